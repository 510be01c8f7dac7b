/*
 * Plays a step-by-step effect animation whose layout is loaded by effect id. The data comes from a
 * shared cache entry or from a bundled resource parsed by parseData; when loading throws, the data
 * is requested over the network while a placeholder sits in the cache. parseData fills frames with
 * source rectangles, layers with one pair of bottom and top part lists per step, and frameOrder
 * with the sequence of layer indices. update advances stepIndex through frameOrder to choose
 * layerIndex, and paintBottom and paintTop draw that layer's two lists from a sheet looked up by
 * the same id. Between passes the effect can pause for duration milliseconds, and it draws nothing
 * while paused.
 */
package game9;

import com.team.sttt3.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class SkillEffect3 {

    /**
     * Holds one DtPair per step: sourceList holds the parts with state 0 and targetList the rest.
     */
    public ObjectList layers = new ObjectList();
    /**
     * Source rectangles, indexed by each part's sortKey.
     */
    public BigSprites[] frames;
    /**
     * parseData fills slots 0, 1 and 3 from the stream; it does not fill slot 2.
     */
    public byte[][] stepData = new byte[4][];
    /**
     * Layer indices visited in order by update; each entry is a stream short cut to a byte.
     */
    public byte[] frameOrder;
    private byte layerIndex;
    private byte stepIndex;
    private boolean loaded;
    /**
     * Shared by all effects and keyed by effect id; after clears, initStatics must run again
     * before another effect loads.
     */
    public static ValueStore cache;
    public short effectId = 0;
    /**
     * Modes 0 and 1 flag finished after a pass, mode 2 repeats until endTime, and mode 3 repeats
     * without end.
     */
    public byte playMode = 0;
    /**
     * Four offsets read at the end of the stream; the fourth copies the third.
     */
    public byte[] offsets = new byte[4];
    /**
     * Wall-clock milliseconds after which mode 2 flags finished; the values -1 and 0 select other
     * modes instead.
     */
    public long endTime;
    /**
     * Time the current pause ends, set when a pause starts.
     */
    private long resetTime;
    /**
     * Pause length in milliseconds between passes; zero or less turns pausing off.
     */
    public int duration;
    private boolean paused;
    /**
     * Holds the width of the first frame, while rangeY holds the largest absolute vertical part
     * offset.
     */
    public int rangeX;
    public int rangeY;
    /**
     * Set when a pass of frameOrder completes in modes 0 and 1, or on the last step after endTime
     * in mode 2; update never clears it.
     */
    public boolean finished;

    static {
        Static.regClass(84);
        initStatics();
    }

    public static void initStatics() {
        cache = new ValueStore();
    }

    public SkillEffect3() {
    }

    /**
     * Called from the constructor and again by ensureLoaded while unloaded, so it keeps retrying
     * until some path sets loaded.
     */
    private void loadData() {
        try {
            EffectData data = null;
            // The cache is keyed by the decimal string of effectId. A cache miss opens the
            // resource and parses its bytes into this effect.
            if ((data = (EffectData) cache.get(this.effectId + "")) == null) {
                // The parsed data stays in this instance only; the cache gains an entry just in
                // the failure path below.
                DataInputStream in = GameMidlet.openResource("/map/effauto/" + this.effectId);
                byte[] bytes = new byte[in.available()];
                in.readFully(bytes);
                this.parseData(bytes);
                return;
            }

            System.currentTimeMillis();
            SkillEffect3 target = this;
            EffectData source = data;
            // An entry is used only once its loaded flag is set, so a placeholder leaves this
            // effect unloaded and the next paint retries; the arrays and list are shared with the
            // entry by reference.
            if (source != null && source.loaded) {
                target.layers = source.entities;
                target.frames = source.scripts;
                target.rangeX = source.width;
                target.rangeY = source.height;
                target.frameOrder = source.tileTypes;
                target.offsets = source.flags;
                target.stepData = source.tileRows;
                target.loaded = source.loaded;
            }
        } catch (Exception e) {
            (">>>>Err loadData Effauto: " + e.toString()).toString();
            short id = this.effectId;
            EffectData entry = null;
            // A failure such as a missing resource caches a placeholder and sends one network
            // request; later failures for the same id find the entry and send nothing.
            if ((entry = (EffectData) cache.get(id + "")) == null) {
                // placeholder entry, the data itself is requested from the server
                entry = new EffectData();
                System.currentTimeMillis();
                cache.put(new StringBuffer().append(id).toString(), entry);
                Network.getInstance().sendEffectAuto(id);
            } else {
                System.currentTimeMillis();
            }

            EffectData result = entry;
        }
    }

    /**
     * Reads, in order: a byte frame count with five unsigned bytes per frame; a short layer count,
     * with a byte part count per layer and, for each part, two shorts and a byte for ItemSlot plus
     * flag and state bytes; an unsigned byte order length followed by that many shorts; one
     * skipped byte; three byte-length-prefixed byte arrays; and three offset bytes. Any exception
     * is swallowed and keeps whatever was read so far.
     */
    public final void parseData(byte[] bytes) {
        if (bytes == null) {
            return;
        }

        DataInputStream stream = null;

        try {
            this.layers.clear();
            this.frames = null;
            stream = new DataInputStream(new ByteArrayInputStream(bytes));
            byte frameCount = stream.readByte();
            this.frames = new BigSprites[frameCount];

            int frame;
            for (frame = 0; frame < frameCount; ++frame) {
                this.frames[frame] = new BigSprites(stream.readUnsignedByte(), stream.readUnsignedByte(),
                        stream.readUnsignedByte(), stream.readUnsignedByte(), stream.readUnsignedByte());
            }

            int maxOffsetY = 0;
            short layerCount = stream.readShort();

            int layer;
            int part;
            for (layer = 0; layer < layerCount; ++layer) {
                byte partCount = stream.readByte();
                ObjectList bottomParts = new ObjectList();
                ObjectList topParts = new ObjectList();

                ItemSlot slot;
                for (part = 0; part < partCount; ++part) {
                    slot = new ItemSlot(stream.readShort(), stream.readShort(), stream.readByte());
                    slot.flag = stream.readByte();
                    slot.state = stream.readByte();
                    if (slot.state == 0) {
                        bottomParts.add(slot);
                    } else {
                        topParts.add(slot);
                    }

                    // Tracks the largest absolute vertical offset, so parts at count -12 and 8
                    // give rangeY 12.
                    if (maxOffsetY < MathUtil.abs(slot.count)) {
                        maxOffsetY = MathUtil.abs(slot.count);
                    }
                }

                this.layers.add(new DtPair(bottomParts, topParts));
            }

            // With zero frames this throws and is caught, so loaded stays false.
            this.rangeX = this.frames[0].srcW;
            this.rangeY = (short) maxOffsetY;
            short orderLength = (short) stream.readUnsignedByte();
            this.frameOrder = new byte[orderLength];

            for (part = 0; part < orderLength; ++part) {
                this.frameOrder[part] = (byte) stream.readShort();
            }

            stream.readByte();
            byte length = stream.readByte();
            this.stepData[0] = new byte[length];

            int index;
            for (index = 0; index < length; ++index) {
                this.stepData[0][index] = stream.readByte();
            }

            length = stream.readByte();
            this.stepData[1] = new byte[length];

            for (index = 0; index < length; ++index) {
                this.stepData[1][index] = stream.readByte();
            }

            length = stream.readByte();
            this.stepData[3] = new byte[length];

            for (index = 0; index < length; ++index) {
                this.stepData[3][index] = stream.readByte();
            }

            // loaded is set before the offset bytes are read, so a stream that ends after the step
            // arrays still counts as loaded and keeps the defaults below.
            this.loaded = true;

            try {
                // The defaults are each step array's length minus 7, so a 10-byte array gives 3;
                // the reads below replace them when the bytes are present.
                this.offsets[0] = (byte) (this.stepData[0].length - 7);
                this.offsets[1] = (byte) (this.stepData[1].length - 7);
                this.offsets[2] = (byte) (this.stepData[3].length - 7);
                this.offsets[3] = (byte) (this.stepData[3].length - 7);
            } catch (Exception ignored) {
            }

            this.offsets[0] = stream.readByte();
            this.offsets[1] = stream.readByte();
            this.offsets[2] = stream.readByte();
            this.offsets[3] = this.offsets[2];
        } catch (Exception ignored) {
        } finally {
            try {
                stream.close();
            } catch (Exception ignored) {
            }

        }

    }

    /**
     * loadData runs before the play mode is chosen and does not read playMode.
     */
    public SkillEffect3(short effectId, long endTime, int duration) {
        this.effectId = effectId;
        this.endTime = endTime;
        this.duration = duration;
        (">>>>>>>>>>id eff:" + effectId + ":" + endTime + ":" + duration).toString();
        this.loadData();
        // -1: repeat forever, 0: play once, otherwise repeat until endTime
        if (endTime == -1L) {
            this.playMode = 3;
        } else if (endTime == 0L) {
            this.playMode = 1;
        } else {
            this.playMode = 2;
        }

    }

    /**
     * Returns false on the call that starts loading even when that load succeeds, so drawing
     * begins on the next paint.
     */
    private boolean ensureLoaded() {
        if (this.loaded) {
            return true;
        } else {
            this.loadData();
            return false;
        }
    }

    /**
     * Looks the sheet up by name through ImageCache for each part drawn; a null result or a null
     * target skips that part.
     */
    private static TimedRef loadEffectImage(short id) {
        Object image = null;
        return (TimedRef) (image = ImageCache.getImageByName((byte) 8, "/effauto/", "eauto_" + id, ImageCache.cacheGeneric));
    }

    public final void paintBottom(ScaledGraphics g, int x, int y, int direction, boolean shifted) {
        try {
            if (!this.ensureLoaded()) {
                return;
            }

            // Nothing is drawn during the pause between passes.
            if (this.paused) {
                return;
            }

            if (this.layerIndex < this.layers.size()) {
                DtPair pair = (DtPair) this.layers.get(this.layerIndex);
                ObjectList parts = pair.sourceList;

                for (int index = 0; index < parts.size(); ++index) {
                    ItemSlot part = (ItemSlot) parts.get(index);
                    // sortKey picks the source rectangle, itemId gives the horizontal offset and
                    // count the vertical one.
                    BigSprites frame = this.frames[part.sortKey];
                    TimedRef image = null;
                    if ((image = loadEffectImage(this.effectId)) != null && image.target != null) {
                        short partX = part.itemId;
                        int width = frame.srcW;
                        int height = frame.srcH;
                        short srcX = frame.srcX;
                        short srcY = frame.srcY;
                        // The source rectangle is clamped to the sheet: an origin past an edge
                        // resets to 0, and the size is cut to fit, so a sheet 64 wide with srcX 50
                        // and srcW 20 gives width 14.
                        if (srcX > image.target.tilesWide()) {
                            srcX = 0;
                        }

                        if (srcY > image.target.tilesHigh()) {
                            srcY = 0;
                        }

                        if (srcX + width > image.target.tilesWide()) {
                            width = image.target.tilesWide() - srcX;
                        }

                        if (srcY + height > image.target.tilesHigh()) {
                            height = image.target.tilesHigh() - srcY;
                        }

                        int drawX = x + partX;
                        int drawY = y + part.count;
                        // A non-zero direction mirrors the horizontal offset and uses anchor 24
                        // instead of 0; parts with flag 1 get transform 2.
                        if (direction != 0) {
                            drawX = x - partX;
                        }

                        // shifted moves bottom parts 15 pixels, to the right when direction is
                        // non-zero and to the left otherwise.
                        if (shifted) {
                            if (direction != 0) {
                                drawX += 15;
                            } else {
                                drawX -= 15;
                            }
                        }

                        int anchor = direction == 0 ? 0 : 24;
                        g.drawRegion(image.target, srcX, srcY, width, height, part.flag == 1 ? 2 : 0, drawX, drawY, anchor);
                    }
                }

                return;
            }

        } catch (Exception e) {
            Exception caught = e;
            e.printStackTrace();
            ("Err DataSkillEff  paintBottomEff:" + this.effectId).toString();
        }
    }

    public final void paintTop(ScaledGraphics g, int x, int y, int direction, boolean shifted) {
        try {
            if (!this.ensureLoaded()) {
                return;
            }

            if (this.paused) {
                return;
            }

            if (this.layerIndex < this.layers.size()) {
                DtPair pair = (DtPair) this.layers.get(this.layerIndex);
                // Works like paintBottom but on the top list, and its shifted move is 10 pixels in
                // the opposite direction to the bottom list's.
                ObjectList parts = pair.targetList;

                for (int index = 0; index < parts.size(); ++index) {
                    ItemSlot part = (ItemSlot) parts.get(index);
                    BigSprites frame = this.frames[part.sortKey];
                    TimedRef image = null;
                    if ((image = loadEffectImage(this.effectId)) != null && image.target != null) {
                        short partX = part.itemId;
                        int width = frame.srcW;
                        int height = frame.srcH;
                        short srcX = frame.srcX;
                        short srcY = frame.srcY;
                        if (srcX > image.target.tilesWide()) {
                            srcX = 0;
                        }

                        if (srcY > image.target.tilesHigh()) {
                            srcY = 0;
                        }

                        if (srcX + width > image.target.tilesWide()) {
                            width = image.target.tilesWide() - srcX;
                        }

                        if (srcY + height > image.target.tilesHigh()) {
                            height = image.target.tilesHigh() - srcY;
                        }

                        int drawX = x + partX;
                        int drawY = y + part.count;
                        if (direction != 0) {
                            drawX = x - partX;
                        }

                        if (shifted) {
                            if (direction != 0) {
                                drawX -= 10;
                            } else {
                                drawX += 10;
                            }
                        }

                        int anchor = direction == 0 ? 0 : 24;
                        g.drawRegion(image.target, srcX, srcY, width, height, part.flag == 1 ? 2 : 0, drawX, drawY, anchor);
                    }
                }

                return;
            }

        } catch (Exception e) {
            Exception caught = e;
            e.printStackTrace();
            ("Err DataSkillEff  paintBottomEff:" + this.effectId).toString();
        }
    }

    /**
     * A pause starts only when duration is positive; resetTime = now + duration, so a duration of
     * 500 hides the effect for half a second.
     */
    private void setPaused(boolean paused) {
        if (this.duration > 0) {
            this.paused = paused;
            if (this.paused) {
                this.resetTime = System.currentTimeMillis() + (long) this.duration;
            }
        } else {
            this.paused = false;
        }

    }

    public final void update() {
        // Does nothing until layers exist, so an effect that has not loaded does not advance.
        if (this.layers.size() > 0) {
            try {
                if (!this.paused) {
                    // Each unpaused call advances one step and sets layerIndex from frameOrder;
                    // once stepIndex passes the end, it wraps to 0.
                    switch (this.playMode) {
                        case 0:
                            ++this.stepIndex;
                            if (this.stepIndex > this.frameOrder.length) {
                                this.finished = true;
                                this.stepIndex = 0;
                            }

                            this.layerIndex = this.frameOrder[this.stepIndex];
                            break;
                        case 1:
                            ++this.stepIndex;
                            if (this.stepIndex > this.frameOrder.length) {
                                this.stepIndex = 0;
                                this.finished = true;
                            }

                            this.layerIndex = this.frameOrder[this.stepIndex];
                            break;
                        case 2:
                            ++this.stepIndex;
                            // finished is set only on the step at the last index of frameOrder,
                            // and only once endTime has passed.
                            if (this.stepIndex == (byte) (this.frameOrder.length - 1) && this.endTime - System.currentTimeMillis() < 0L) {
                                this.finished = true;
                            }

                            // After a full pass, modes 2 and 3 pause for duration before the next
                            // pass begins.
                            if (this.stepIndex > this.frameOrder.length) {
                                this.stepIndex = 0;
                                this.setPaused(true);
                            }

                            this.layerIndex = this.frameOrder[this.stepIndex];
                            break;
                        case 3:
                            ++this.stepIndex;
                            if (this.stepIndex > this.frameOrder.length) {
                                this.stepIndex = 0;
                                this.setPaused(true);
                            }

                            this.layerIndex = this.frameOrder[this.stepIndex];
                    }
                } else {
                    // While paused, calls return until resetTime passes, and the call that ends
                    // the pause does not advance a step.
                    if (this.resetTime - System.currentTimeMillis() >= 0L) {
                        return;
                    }

                    this.setPaused(false);
                }

            } catch (Exception ignored) {
            }
        }
    }

    public static void clears() {
        cache = null;
    }
}

/*
 * Plays a frame-based effect animation whose layout comes from binary data kept in a shared cache,
 * keyed by effect id. `loadData` copies the data from its cache entry once that entry is marked
 * loaded, and otherwise asks for it to be fetched; `parseData` decodes raw bytes into sprite
 * clips, per-frame part lists, a frame sequence, layer arrays and offsets. `update` steps through
 * the sequence according to a mode derived from the start time, and `paintBottom` and `paintTop`
 * draw the current frame's two part lists from the image `eauto_<id>`. Both paint methods retry
 * loading until the data is present.
 */
package unnamed;

import com.team.sttt.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class SkillEffect4 {
    public short effectId;
    public long startTime;
    public int duration;

    public int width;
    public int height;

    /**
     * Frame indices into `frames`, played in this order; each entry is read from the stream as a
     * short and narrowed to a byte.
     */
    public byte[] frameSequence;
    /**
     * One `ListPair` per frame: `first` holds the parts drawn by `paintBottom`, `second` the parts
     * drawn by `paintTop`.
     */
    public ObjectList frames;
    /**
     * Source rectangles in the effect image, indexed by each part's `defense` value.
     */
    public BigSpriteTable[] clips;
    /**
     * `parseData` fills slots 0, 1 and 3; slot 2 stays null.
     */
    public byte[][] layers;

    /**
     * 0 from the default constructor; otherwise 1, 2 or 3, chosen from the start time in the
     * three-argument constructor.
     */
    public byte mode;
    public byte[] offsets;

    /**
     * Set by `update` when a sequence pass ends (modes 0 and 1) or when a timed effect in mode 2
     * has passed its start time.
     */
    public boolean finished;
    private boolean paused;
    /**
     * Absolute time in milliseconds at which a paused effect resumes.
     */
    private long expireTime;

    private byte frameIndex;
    /**
     * Position in `frameSequence`; `frameIndex` is the frame it currently maps to.
     */
    private byte sequenceIndex;
    private boolean loaded;

    /**
     * Leaves the id and mode at 0 and does not call `loadData`, so data arrives only through an
     * explicit `parseData` call.
     */
    public SkillEffect4() {
        this.frames = new ObjectList();
        this.layers = new byte[4][];
        this.frames = new ObjectList();
        this.effectId = 0;
        this.mode = 0;
        this.offsets = new byte[4];
        this.frames = new ObjectList();
    }

    /**
     * Reads the cache entry for this effect id. When no entry exists, it asks the midlet for the
     * resource file; any exception falls into the catch block, which registers an empty entry and
     * requests the data, so later calls find that entry.
     */
    private void loadData() {
        try {
            LevelData data;
            if ((data = (LevelData)cache.lookup(this.effectId + "")) == null) {
                GameMidlet.requestResource("/map/effauto/" + this.effectId);
                this.parseData((byte[])null);
                return;
            }

            // An entry that exists but is not yet marked loaded leaves this effect empty;
            // `ensureLoaded` calls back here on each paint until it is loaded.
            if (data == null || !data.loaded) {
                return;
            }

            this.frames = data.items;
            this.clips = data.layers;
            this.width = data.width;
            this.height = data.height;
            this.frameSequence = data.mask;
            this.offsets = data.data;
            this.layers = data.tileData;
            this.loaded = data.loaded;
            return;
        } catch (Exception e) {
            // register an empty entry and ask for the data to be fetched
            short id;
            LevelData data;
            // An empty `LevelData` is stored before the request, so repeated failures do not queue
            // more requests for the same id.
            if ((data = (LevelData)cache.lookup((id = this.effectId) + "")) == null) {
                data = new LevelData();
                cache.store(id + "", data);
                ActionDispatcher.getInstance().requestEffectData(id);
            }

        }
    }

    /**
     * Stream layout: a clip count and five unsigned bytes per clip; a frame count and, per frame,
     * its parts; the sequence; one skipped byte; three length-prefixed layers; then three offsets.
     * A null array does nothing, and read errors are swallowed, keeping whatever was decoded so
     * far.
     */
    public final void parseData(byte[] bytes) {
        if (bytes == null) {
            return;
        }

        DataInputStream stream = null;

        try {
            // Clears earlier frames so that decoding the same effect twice does not append
            // duplicate frames.
            this.frames.clear();
            this.clips = null;
            stream = new DataInputStream(new ByteArrayInputStream(bytes));
            byte clipCount;
            this.clips = new BigSpriteTable[clipCount = stream.readByte()];

            int index;
            int maxY;
            for(index = 0; index < clipCount; ++index) {
                this.clips[index] = new BigSpriteTable(stream.readUnsignedByte(), stream.readUnsignedByte(), stream.readUnsignedByte(), stream.readUnsignedByte(), stream.readUnsignedByte());
            }

            maxY = 0;
            short sequenceLength;
            short frameCount = stream.readShort();
            int frame = 0;

            while(true) {
                if (frame >= frameCount) {
                    // Width comes from the first clip only, and height is the largest absolute
                    // vertical offset of any part, e.g. parts at -12 and 30 give height 30.
                    this.width = this.clips[0].srcWidth;
                    this.height = (short)maxY;
                    sequenceLength = (short) stream.readUnsignedByte();
                    this.frameSequence = new byte[sequenceLength];

                    int i;
                    byte layerLength;
                    for(i = 0; i < sequenceLength; ++i) {
                        this.frameSequence[i] = (byte) stream.readShort();
                    }

                    // One byte between the sequence and the layers is read and discarded.
                    stream.readByte();
                    layerLength = stream.readByte();
                    this.layers[0] = new byte[layerLength];

                    for(i = 0; i < layerLength; ++i) {
                        this.layers[0][i] = stream.readByte();
                    }

                    layerLength = stream.readByte();
                    this.layers[1] = new byte[layerLength];

                    for(i = 0; i < layerLength; ++i) {
                        this.layers[1][i] = stream.readByte();
                    }

                    layerLength = stream.readByte();
                    this.layers[3] = new byte[layerLength];

                    for(i = 0; i < layerLength; ++i) {
                        this.layers[3][i] = stream.readByte();
                    }

                    // Marked loaded before the offsets are read, so a stream that ends inside the
                    // offsets still counts as loaded.
                    this.loaded = true;

                    try {
                        // These length-based values are replaced just below by the offsets read
                        // from the stream.
                        this.offsets[0] = (byte)(this.layers[0].length - 7);
                        this.offsets[1] = (byte)(this.layers[1].length - 7);
                        this.offsets[2] = (byte)(this.layers[3].length - 7);
                        this.offsets[3] = (byte)(this.layers[3].length - 7);
                    } catch (Exception ignored) {
                    }

                    this.offsets[0] = stream.readByte();
                    this.offsets[1] = stream.readByte();
                    this.offsets[2] = stream.readByte();
                    // the fourth offset mirrors the third
                    this.offsets[3] = this.offsets[2];
                    break;
                }

                byte partCount;
                ObjectList bottomParts = new ObjectList();
                ObjectList topParts = new ObjectList();
                partCount = stream.readByte();

                for(int part = 0; part < partCount; ++part) {
                    StatBlock statBlock;
                    (statBlock = new StatBlock(stream.readShort(), stream.readShort(), stream.readByte())).flagD = stream.readByte();
                    statBlock.flagE = stream.readByte();
                    if (statBlock.flagE == 0) {
                        bottomParts.add(statBlock);
                    } else {
                        topParts.add(statBlock);
                    }

                    if (maxY < MathUtil.abs(statBlock.speed)) {
                        maxY = MathUtil.abs(statBlock.speed);
                    }
                }

                this.frames.add(new ListPair(bottomParts, topParts));
                ++frame;
            }
        } catch (Exception ignored) {
        } finally {
            try {
                stream.close();
            } catch (Exception ignored) {
            }

        }
    }

    /**
     * Sets the timing fields first because `loadData` may run immediately and the mode must not
     * depend on it.
     */
    public SkillEffect4(final short effectId, final long startTime, final int duration) {
        this.frames = new ObjectList();
        this.layers = new byte[4][];
        this.frames = new ObjectList();
        this.effectId = 0;
        this.mode = 0;
        this.offsets = new byte[4];
        this.frames = new ObjectList();
        this.effectId = effectId;
        this.startTime = startTime;
        this.duration = duration;
        this.loadData();
        // A start time of -1 gives mode 3, 0 gives mode 1, and any other value gives mode 2, where
        // it acts as a deadline in milliseconds.
        if (startTime == -1L) {
            this.mode = 3;
        } else if (startTime == 0L) {
            this.mode = 1;
        } else {
            this.mode = 2;
        }
    }

    /**
     * Returns false, and retries loading, until data is present, so callers skip drawing for that
     * frame.
     */
    private boolean ensureLoaded() {
        if (this.loaded) {
            return true;
        }
        this.loadData();
        return false;
    }

    /**
     * Builds the name `eauto_<id>` under `/effauto/` and looks it up in `ImageCache` with type 8.
     */
    private static TimedRef loadEffectImage(final short n) {
        final byte b = 8;
        final String s = "/effauto/";
        final StringBuffer sb = new StringBuffer("eauto_");
        sb.append(n);
        return ImageCache.getEntryByName(b, s, new String(sb), ImageCache.cacheOther);
    }

    /**
     * Draws the bottom parts of the current frame, with each part offset from (n, n2). A nonzero
     * `n3` mirrors the horizontal offsets and changes the anchor; `b` adds a 15-pixel shift whose
     * direction depends on `n3`. Nothing is drawn while paused or while `frameIndex` is past the
     * frame list.
     */
    public final void paintBottom(final GraphicsWrapper graphicsWrapper, int n, int n2, final int n3, boolean b) {
        try {
            if (!this.ensureLoaded()) {
                return;
            }
            if (!this.paused && this.frameIndex < this.frames.size()) {
                // The image is fetched once per part, and a part is skipped while the image is
                // unavailable.
                for (int i = 0; i < ((ObjectList)((ListPair)this.frames.get(this.frameIndex)).first).size(); ++i) {
                    final StatBlock statBlock = (StatBlock)((ObjectList)((ListPair)this.frames.get(this.frameIndex)).first).get(i);
                    final BigSpriteTable bigSpriteTable = this.clips[statBlock.defense];
                    final TimedRef loadEffectImage;
                    if ((loadEffectImage = loadEffectImage(this.effectId)) != null && loadEffectImage.data != null) {
                        final short attack = statBlock.attack;
                        int n4 = bigSpriteTable.srcWidth;
                        int n5 = bigSpriteTable.srcHeight;
                        short srcX = bigSpriteTable.srcX;
                        short srcY = bigSpriteTable.srcY;
                        // Clips the source rectangle to the image: with an image width of 100,
                        // srcX 80 and clip width 40, the drawn width becomes 20. A start beyond
                        // the image resets to 0.
                        if (srcX > loadEffectImage.data.getWidth()) {
                            srcX = 0;
                        }
                        if (srcY > loadEffectImage.data.getHeight()) {
                            srcY = 0;
                        }
                        if (srcX + n4 > loadEffectImage.data.getWidth()) {
                            n4 = loadEffectImage.data.getWidth() - srcX;
                        }
                        if (srcY + n5 > loadEffectImage.data.getHeight()) {
                            n5 = loadEffectImage.data.getHeight() - srcY;
                        }
                        // Parts are placed at `attack` pixels across and `speed` pixels down from
                        // the origin; mirroring subtracts `attack` instead, so attack 10 at n = 50
                        // draws at 60 normally and at 40 when mirrored.
                        int n6 = n + attack;
                        final int drawY = n2 + statBlock.speed;
                        if (n3 != 0) {
                            n6 = n - attack;
                        }
                        if (b) {
                            if (n3 != 0) {
                                n6 += 15;
                            } else {
                                n6 -= 15;
                            }
                        }
                        final int n7 = (n3 == 0) ? 0 : 24;
                        // A `flagD` of 1 selects transform 2 for this part; every other value
                        // draws untransformed.
                        final int n8 = (statBlock.flagD == 1) ? 2 : 0;
                        graphicsWrapper.drawRegion(loadEffectImage.data, srcX, srcY, n4, n5, n8, n6, drawY, n7);
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same drawing rules as `paintBottom`, but for the frame's top list, and `b` shifts by 10
     * pixels in the opposite direction to the bottom layer's 15.
     */
    public final void paintTop(final GraphicsWrapper graphicsWrapper, int n, int n2, final int n3, boolean b) {
        try {
            if (!this.ensureLoaded()) {
                return;
            }
            if (!this.paused && this.frameIndex < this.frames.size()) {
                for (int i = 0; i < ((ObjectList)((ListPair)this.frames.get(this.frameIndex)).second).size(); ++i) {
                    final StatBlock statBlock = (StatBlock)((ObjectList)((ListPair)this.frames.get(this.frameIndex)).second).get(i);
                    final BigSpriteTable bigSpriteTable = this.clips[statBlock.defense];
                    final TimedRef loadEffectImage;
                    if ((loadEffectImage = loadEffectImage(this.effectId)) != null && loadEffectImage.data != null) {
                        final short attack = statBlock.attack;
                        int n4 = bigSpriteTable.srcWidth;
                        int n5 = bigSpriteTable.srcHeight;
                        short srcX = bigSpriteTable.srcX;
                        short srcY = bigSpriteTable.srcY;
                        if (srcX > loadEffectImage.data.getWidth()) {
                            srcX = 0;
                        }
                        if (srcY > loadEffectImage.data.getHeight()) {
                            srcY = 0;
                        }
                        if (srcX + n4 > loadEffectImage.data.getWidth()) {
                            n4 = loadEffectImage.data.getWidth() - srcX;
                        }
                        if (srcY + n5 > loadEffectImage.data.getHeight()) {
                            n5 = loadEffectImage.data.getHeight() - srcY;
                        }
                        int n6 = n + attack;
                        final int drawY = n2 + statBlock.speed;
                        if (n3 != 0) {
                            n6 = n - attack;
                        }
                        if (b) {
                            if (n3 != 0) {
                                n6 -= 10;
                            } else {
                                n6 += 10;
                            }
                        }
                        final int n7 = (n3 == 0) ? 0 : 24;
                        final int n8 = (statBlock.flagD == 1) ? 2 : 0;
                        graphicsWrapper.drawRegion(loadEffectImage.data, srcX, srcY, n4, n5, n8, n6, drawY, n7);
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Pausing takes effect only with a positive duration, and it sets the resume time to now plus
     * that duration; with no duration the effect is always unpaused.
     */
    private void setPaused(final boolean b) {
        if (this.duration > 0) {
            this.paused = b;
            if (this.paused) {
                this.expireTime = System.currentTimeMillis() + this.duration;
            }
        }
        else {
            this.paused = false;
        }
    }

    /**
     * Called once per tick. It advances one step in `frameSequence` and maps it to `frameIndex`,
     * or, while paused, waits for `expireTime` to pass. It returns at once when no frames are
     * decoded, and any exception leaves the state unchanged for that tick.
     */
    public final void update() {
        if (this.frames.size() <= 0) {
            return;
        }
        try {
            if (!this.paused) {
                switch (this.mode) {
                    // Modes 0 and 1 loop the sequence forever and raise `finished` each time it
                    // wraps.
                    case 0: {
                        ++this.sequenceIndex;
                        if (this.sequenceIndex > this.frameSequence.length) {
                            this.finished = true;
                            this.sequenceIndex = 0;
                        }
                        this.frameIndex = this.frameSequence[this.sequenceIndex];
                        break;
                    }
                    case 1: {
                        ++this.sequenceIndex;
                        if (this.sequenceIndex > this.frameSequence.length) {
                            this.sequenceIndex = 0;
                            this.finished = true;
                        }
                        this.frameIndex = this.frameSequence[this.sequenceIndex];
                        break;
                    }
                    case 2: {
                        ++this.sequenceIndex;
                        // In mode 2, reaching the last sequence entry after the start time has
                        // passed marks the effect finished.
                        if (this.sequenceIndex == (byte)(this.frameSequence.length - 1) && this.startTime - System.currentTimeMillis() < 0L) {
                            this.finished = true;
                        }
                        // Modes 2 and 3 pause for `duration` milliseconds after each full pass,
                        // then resume from the start.
                        if (this.sequenceIndex > this.frameSequence.length) {
                            this.sequenceIndex = 0;
                            this.setPaused(true);
                        }
                        this.frameIndex = this.frameSequence[this.sequenceIndex];
                        break;
                    }
                    case 3: {
                        ++this.sequenceIndex;
                        if (this.sequenceIndex > this.frameSequence.length) {
                            this.sequenceIndex = 0;
                            this.setPaused(true);
                        }
                        this.frameIndex = this.frameSequence[this.sequenceIndex];
                        break;
                    }
                }
            }
            else if (this.expireTime - System.currentTimeMillis() < 0L) {
                this.setPaused(false);
            }
        }
        catch (Exception ex) {}
    }

    static {
        Static.regClass(84);
        cinitclone();
    }

    public static void cinitclone() {
        // Creates the shared cache of decoded effect data; `clears` drops it, and `loadData` then
        // fails until this runs again.
        SkillEffect4.cache = new ValueStore();
    }

    public static void clears() {
        SkillEffect4.cache = null;
    }

    /**
     * Maps an effect id, as a decimal string, to its `LevelData`; the entry is created empty on
     * first request and marked loaded once it is filled.
     */
    public static ValueStore cache;
}

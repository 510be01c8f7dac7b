/*
 * Plays an animated effect identified by effectId. Its binary description is copied from a dirty
 * LevelData in the static cache or read from a resource and parsed by parseData. It contains
 * sprite rectangles, per-frame position lists split into front and back, a frame sequence, byte
 * layers and offsets. update() advances through the sequence by one step per call, following a
 * mode derived from expireTime. paintFront and paintBack draw the current frame's two position
 * lists. Until a load succeeds, each paint retries loading. A failed load caches an empty entry
 * and asks PacketSender for the data.
 */
package game7;

import game.com.team.sttt2.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class SkillEffect4 {

    /**
     * One DataPair per animation frame; paintFront draws its primary list and paintBack its
     * secondary list.
     */
    public ItemList frames;
    /**
     * Source rectangles in the effect image, indexed by each PositionData's slot.
     */
    public SpriteFrames[] parts;
    /**
     * parseData fills indexes 0, 1 and 3 only; index 2 is filled only from a cached level.
     */
    public byte[][] layers;
    /**
     * Frame indexes into frames, stepped through by update() into currentFrame.
     */
    public byte[] sequence;
    private byte currentFrame;
    private byte sequenceIndex;
    private boolean loaded;
    public short effectId;
    /**
     * The timed constructor sets 3 for expireTime −1, 1 for 0 and 2 otherwise; the no-argument
     * constructor leaves 0.
     */
    public byte mode;
    public byte[] offsets;
    /**
     * Wall-clock millisecond time compared with System.currentTimeMillis in mode 2; resumeTime is
     * when a pause ends.
     */
    public long expireTime;
    private long resumeTime;
    /**
     * Pause length in milliseconds after each full pass; 0 or less means no pause.
     */
    public int duration;
    public boolean finished;
    private boolean paused;
    public int width;
    public int height;
    /**
     * Keyed by the decimal text of effectId and holding LevelData; it also stores the empty
     * entries that mark a pending data request.
     */
    public static KeyValueStore cache;

    static {
        Static.regClass(84);
        cinitclone();
    }

    public static void cinitclone() {
        // Runs from the static initializer; calling it again replaces the cache with an empty
        // store.
        cache = new KeyValueStore();
    }

    /**
     * Loads nothing and leaves effectId 0 and mode 0; parseData has to be called to make the
     * effect drawable.
     */
    public SkillEffect4() {
        frames = new ItemList();
        new ItemList();
        layers = new byte[4][];
        new ItemList();
        effectId = 0;
        mode = 0;
        offsets = new byte[4];
        new ItemList();
    }

    /**
     * A cache miss opens the resource and hands its bytes to parseData. On a hit, the cached level
     * is copied in only when its dirty flag is set.
     */
    private void loadData() {
        try {
            LevelData data;
            if ((data = (LevelData) cache.get(this.effectId + "")) == null) {
                DataInputStream in = GameMidlet.openResource("/map/effauto/" + this.effectId);
                // The buffer is sized from available() and readFully fills exactly that many
                // bytes, which parseData then reads.
                byte[] bytes = new byte[in.available()];
                in.readFully(bytes);
                parseData(bytes);
            } else {
                System.currentTimeMillis();
                LevelData level = data;
                // An entry whose dirty flag is clear, such as the empty one stored below, copies
                // nothing and leaves loaded false, so the next paint tries again.
                if (level != null && level.dirty) {
                    this.frames = level.entries;
                    this.parts = level.tiles;
                    this.width = level.width;
                    this.height = level.height;
                    this.sequence = level.collision;
                    this.offsets = level.attributes;
                    this.layers = level.layers;
                    this.loaded = level.dirty;
                }
            }
        } catch (Exception e1) {
            new StringBuffer(">>>>Err loadData Effauto: ").append(e1.toString()).toString();
            // A missing resource or read error lands here. The empty entry is stored only once per
            // id, so the data request goes out once and later failures just find the entry.
            short id = this.effectId;
            LevelData tile = (LevelData) cache.get(new StringBuffer(String.valueOf(id)).toString());
            if (tile == null) {
                // cache an empty entry and ask for the data
                tile = new LevelData();
                System.currentTimeMillis();
                cache.put("" + id, tile);
                PacketSender.getInstance().requestEffectData(id);
            } else {
                System.currentTimeMillis();
            }
        }
    }

    /**
     * Reads in order: a byte part count with five unsigned bytes per part, and a short frame count
     * with positions per frame. Then an unsigned-byte sequence length with short entries, one
     * skipped byte, three length-prefixed byte arrays for layers 0, 1 and 3, and three offset
     * bytes. Any read error ends parsing silently.
     */
    public final void parseData(byte[] data) {
        if (data == null) {
            return;
        }
        DataInputStream dis = null;

        try {
            int count = 0;

            this.frames.clear();
            this.parts = null;
            dis = new DataInputStream(new ByteArrayInputStream(data));

            // readByte is signed, so a count above 127 becomes negative, array creation throws,
            // and the effect stays unloaded.
            count = dis.readByte();
            this.parts = new SpriteFrames[count];

            for (int i = 0; i < count; i++) {
                this.parts[i] = new SpriteFrames(dis.readUnsignedByte(),
                        dis.readUnsignedByte(),
                        dis.readUnsignedByte(),
                        dis.readUnsignedByte(),
                        dis.readUnsignedByte());
            }

            int maxY = 0;
            short count2 = dis.readShort();
            for (int i = 0; i < count2; i++) {
                byte positionCount = dis.readByte();
                ItemList primary = new ItemList();
                ItemList secondary = new ItemList();

                for (int j = 0; j < positionCount; j++) {
                    PositionData position;
                    (position = new PositionData(
                            dis.readShort(),
                            dis.readShort(),
                            dis.readByte())).flags = dis.readByte();
                    position.state = dis.readByte();
                    // State 0 puts the position in the front list; any other state puts it in the
                    // back list.
                    if (position.state == 0) {
                        primary.add(position);
                    } else {
                        secondary.add(position);
                    }
                    // height becomes the largest absolute y over every position: y values −40 and
                    // 25 give 40.
                    if (maxY < MathUtil.abs(position.y)) {
                        maxY = MathUtil.abs(position.y);
                    }
                }
                this.frames.add(new DataPair(primary, secondary));
            }

            // The width comes from the first part, so data with zero parts throws here and loaded
            // stays false.
            this.width = this.parts[0].clipW;
            this.height = (short) maxY;

            short count3 = (short) dis.readUnsignedByte();
            this.sequence = new byte[count3];

            for (int i = 0; i < count3; i++) {
                // Each entry is stored as a short but only its low byte is kept.
                this.sequence[i] = (byte) dis.readShort();
            }

            dis.readByte();
            count = dis.readByte();
            this.layers[0] = new byte[count];
            for (int i = 0; i < count; i++) {
                this.layers[0][i] = dis.readByte();
            }

            count = dis.readByte();
            this.layers[1] = new byte[count];
            for (int i = 0; i < count; i++) {
                this.layers[1][i] = dis.readByte();
            }

            count = dis.readByte();
            this.layers[3] = new byte[count];
            for (int i = 0; i < count; i++) {
                this.layers[3][i] = dis.readByte();
            }

            // Set before the offset bytes are read, so data that ends early is still drawable with
            // the defaults computed next.
            this.loaded = true;

            try {
                // Defaults are each array length minus 7: a 10-byte layer gives 3. The reads below
                // overwrite them one by one, and a read that hits the end keeps the remaining
                // defaults.
                this.offsets[0] = (byte) (this.layers[0].length - 7);
                this.offsets[1] = (byte) (this.layers[1].length - 7);
                this.offsets[2] = (byte) (this.layers[3].length - 7);
                this.offsets[3] = (byte) (this.layers[3].length - 7);
            } catch (Exception e) {
            }

            this.offsets[0] = dis.readByte();
            this.offsets[1] = dis.readByte();
            this.offsets[2] = dis.readByte();
            this.offsets[3] = this.offsets[2];
        } catch (Exception e) {
        } finally {
            try {
                dis.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Loads at once, then derives the playback mode from expireTime.
     */
    public SkillEffect4(short effectId, long expireTime, int duration) {
        this.frames = new ItemList();
        new ItemList();
        layers = new byte[4][];
        new ItemList();
        this.effectId = 0;
        this.mode = 0;
        this.offsets = new byte[4];
        new ItemList();
        this.effectId = effectId;
        this.expireTime = expireTime;
        this.duration = duration;
        new StringBuffer(">>>>>>>>>>id eff:").append(effectId).append(":").append(expireTime).append(":").append(duration).toString();

        loadData();

        if (expireTime == -1L) {
            mode = 3;
        } else if (expireTime == 0L) {
            mode = 1;
        } else {
            mode = 2;
        }
    }

    /**
     * Returns false on the call that starts a load, even if that load succeeds, so drawing begins
     * on the following call.
     */
    private boolean ensureLoaded() {
        if (loaded) {
            return true;
        }
        loadData();
        return false;
    }

    /**
     * Looked up through ImageCache on every position of every paint, by the name built from the
     * effect id.
     */
    private static TimedHolder loadEffectImage(short key) {
        return ImageCache.loadImageNamed(
                (byte) 8, 
                "/effauto/", 
                "eauto_" + key, 
                ImageCache.store);
    }

    /**
     * Draws the current frame's front positions, clamping each source rectangle to the image. An
     * origin past the tile resets to 0, and an overhang is trimmed: tile width 100, origin 80,
     * clip 40 gives clip 20.
     */
    public final void paintFront(ScaledGraphics g, int centerX, int centerY, int flipMode, boolean adjustForPlayer) {
        try {
            if (!ensureLoaded()) {
                return;
            }
            if (paused) {
                return;
            }
            
            if (currentFrame < this.frames.size()) {
                DataPair pair;
                ItemList positions = (pair = (DataPair) this.frames.get(currentFrame)).primary;
                for (int i = 0; i < positions.size(); i++) {
                    PositionData position = (PositionData) positions.get(i);
                    SpriteFrames part = this.parts[position.slot];
                    TimedHolder image;
                    if ((image = loadEffectImage(this.effectId)) != null && image.holder != null) {
                        short offsetX = position.x;
                        int clipW = part.clipW;
                        int clipH = part.clipH;
                        short clipX = part.originX;
                        short clipY = part.originY;
                        if (clipX > image.holder.getTileWidth()) {
                            clipX = 0;
                        }
                        if (clipY > image.holder.getTileHeight()) {
                            clipY = 0;
                        }
                        if (clipX + clipW > image.holder.getTileWidth()) {
                            clipW = image.holder.getTileWidth() - clipX;
                        }
                        if (clipY + clipH > image.holder.getTileHeight()) {
                            clipH = image.holder.getTileHeight() - clipY;
                        }
                        int drawX = centerX + offsetX;
                        int drawY = centerY + position.y;
                        // Flipping mirrors the x offset around centerX and passes 24 instead of 0
                        // as the last drawRegion argument. A position flag of 1 passes transform
                        // 2.
                        if (flipMode != 0) {
                            drawX = centerX - offsetX;
                        }
                        // The front layer moves 15 pixels left when not flipped and right when
                        // flipped; paintBack moves 10 pixels the opposite way.
                        if (adjustForPlayer) {
                            if (flipMode != 0) {
                                drawX += 15;
                            } else {
                                drawX -= 15;
                            }
                        }
                        g.drawRegion(image.holder, clipX, clipY, clipW, clipH, (position.flags == 1) ? 2 : 0, drawX, drawY, (flipMode == 0) ? 0 : 24);

                    }
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            new StringBuffer("Err DataSkillEff  paintBottomEff:").append(this.effectId).toString();
            return;
        }

    }

    /**
     * Same steps as paintFront on the back list, with the opposite 10-pixel player shift.
     */
    public final void paintBack(ScaledGraphics g, int centerX, int centerY, int flipMode, boolean adjustForPlayer) {
        try {
            if (!ensureLoaded()) {
                return;
            }
            if (paused) {
                return;
            }
            
            if (currentFrame < this.frames.size()) {
                DataPair pair;
                ItemList positions = (pair = (DataPair) this.frames.get(currentFrame)).secondary;
                for (int i = 0; i < positions.size(); i++) {
                    PositionData position = (PositionData) positions.get(i);
                    SpriteFrames part = this.parts[position.slot];
                    TimedHolder image;
                    if ((image = loadEffectImage(this.effectId)) != null && image.holder != null) {
                        short offsetX = position.x;
                        int clipW = part.clipW;
                        int clipH = part.clipH;
                        short clipX = part.originX;
                        short clipY = part.originY;
                        if (clipX > image.holder.getTileWidth()) {
                            clipX = 0;
                        }
                        if (clipY > image.holder.getTileHeight()) {
                            clipY = 0;
                        }
                        if (clipX + clipW > image.holder.getTileWidth()) {
                            clipW = image.holder.getTileWidth() - clipX;
                        }
                        if (clipY + clipH > image.holder.getTileHeight()) {
                            clipH = image.holder.getTileHeight() - clipY;
                        }
                        int drawX = centerX + offsetX;
                        int drawY = centerY + position.y;
                        if (flipMode != 0) {
                            drawX = centerX - offsetX;
                        }
                        if (adjustForPlayer) {
                            if (flipMode != 0) {
                                drawX -= 10;
                            } else {
                                drawX += 10;
                            }
                        }
                        g.drawRegion(image.holder, clipX, clipY, clipW, clipH, (position.flags == 1) ? 2 : 0, drawX, drawY, (flipMode == 0) ? 0 : 24);

                    }
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            new StringBuffer("Err DataSkillEff  paintBottomEff:").append(this.effectId).toString();
            return;
        }

    }

    /**
     * Pausing happens only when duration is positive, ending duration milliseconds from now;
     * otherwise paused is forced false, so looping modes restart at once.
     */
    private void setPaused(boolean pause) {
        if (duration > 0) {
            this.paused = pause;
            if (this.paused) {
                this.resumeTime = System.currentTimeMillis() + duration;
            }
        } else {
            this.paused = false;
        }
    }

    /**
     * Advances one sequence step per call. Modes 0 and 1 wrap and mark finished; mode 2 marks
     * finished on its last step after expireTime and pauses on wrap; mode 3 pauses on wrap and
     * never finishes. While paused, each call only checks for resumeTime.
     */
    public final void update() {
        if (this.frames.size() <= 0) {
            return;
        }
        try {
            if (!this.paused) {
                switch (mode) {
                    case 0:
                        this.sequenceIndex++;
                        if (this.sequenceIndex > this.sequence.length) {
                            this.finished = true;
                            this.sequenceIndex = 0;
                        }
                        this.currentFrame = this.sequence[this.sequenceIndex];
                        break;

                    case 1:
                        this.sequenceIndex++;
                        if (this.sequenceIndex > this.sequence.length) {
                            this.sequenceIndex = 0;
                            this.finished = true;
                        }
                        this.currentFrame = this.sequence[this.sequenceIndex];
                        break;

                    case 2:
                        this.sequenceIndex++;
                        // timed effect: finishes on the last frame once expired
                        if (this.sequenceIndex == (byte) (this.sequence.length - 1)
                                && (this.expireTime - System.currentTimeMillis()) < 0) {
                            this.finished = true;
                        }
                        if (this.sequenceIndex > this.sequence.length) {

                            this.sequenceIndex = 0;
                            // Wrapping restarts at index 0 and then waits duration milliseconds
                            // before the next pass.
                            setPaused(true);
                        }
                        this.currentFrame = this.sequence[this.sequenceIndex];
                        break;

                    case 3:
                        this.sequenceIndex++;
                        if (this.sequenceIndex > this.sequence.length) {

                            this.sequenceIndex = 0;
                            setPaused(true);
                        }
                        this.currentFrame = this.sequence[this.sequenceIndex];
                        break;

                }
            } else {
                // The call that ends the pause does not advance a frame; stepping resumes on the
                // next call.
                if ((this.resumeTime - System.currentTimeMillis()) < 0) {
                    setPaused(false);
                }
            }
        } catch (Exception e) {
        }
    }

    public static void clears() {
       // Drops the shared cache for every effect; cinitclone creates a fresh one.
       cache = null;
    }
}

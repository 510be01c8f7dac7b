/*
 * Loads and plays one skill effect animation chosen by effectId. Construction calls loadData,
 * which takes parsed data from the shared static cache or parses a bundled resource through
 * readData. When that fails, it stores a placeholder in the cache and asks the server for the
 * effect. On each call, update steps sequenceIndex through sequence to pick frameIndex, and
 * playMode decides whether a loop end sets finished or pauses for duration. paintBottom and
 * paintTop draw the state-0 entries and the other entries of the current frame, clipping each cell
 * to the sprite sheet.
 */
package game10;

import h.com.team.sttt.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class SkillEffect3 {

    /**
     * Keys the static cache, the resource path and the sprite-sheet name.
     */
    public short effectId;
    /**
     * Source rectangles on the sprite sheet; each ItemEntry picks one through itemKind.
     */
    public BigImageTable[] cells;
    /**
     * One ListPair per frame: left holds entries whose state is 0, drawn by paintBottom, and right
     * holds the rest, drawn by paintTop.
     */
    public ObjectList effects;
    /**
     * Milliseconds to pause after each loop in modes 2 and 3; zero or less means no pause, as
     * setPaused shows.
     */
    public int duration;
    /**
     * Set by update when the sequence wraps in modes 0 and 1, or after endTime in mode 2; update
     * keeps advancing afterwards, so callers must read the flag themselves.
     */
    public boolean finished;
    /**
     * Index into effects for the frame being drawn, taken from sequence.
     */
    private byte frameIndex;
    /**
     * Compared with System.currentTimeMillis in mode 2; the constructor treats -1 and 0 as
     * selectors for the other modes.
     */
    public long endTime;
    /**
     * Parsed effects shared by id string; also holds placeholders for ids already requested from
     * the server.
     */
    public static PropertyMap cache;
    /**
     * Time at which a pause started by setPaused ends.
     */
    private long pauseUntil;
    /**
     * readData fills slots 0, 1 and 3 and leaves slot 2 null.
     */
    public byte[][] animFrames;
    private boolean paused;
    private boolean loaded;
    /**
     * Stays 0 unless the timed constructor sets it: 1 plays once, 2 loops until endTime, 3 loops
     * with pauses and never sets finished.
     */
    public byte playMode;
    /**
     * Width of the first cell, set in readData.
     */
    public int width;
    /**
     * Largest absolute vertical entry offset across all frames, set in readData.
     */
    public int height;
    /**
     * Frame indices in play order, stored as shorts in the data but narrowed to bytes.
     */
    public byte[] sequence;
    private byte sequenceIndex;
    /**
     * Four values read from the data; slot 3 copies slot 2.
     */
    public byte[] offsets;

    static {
        Static.regClass(84);
        cinitclone();
    }

    /**
     * Creates the shared cache; clears drops it, so this must run again before any effect loads,
     * or cache.getValue fails on null.
     */
    public static void cinitclone() {
        cache = new PropertyMap();
    }

    /**
     * Leaves playMode 0 and loads nothing; ensureLoaded loads the data on the first paint.
     */
    public SkillEffect3() {
        this.effects = new ObjectList();
        this.animFrames = new byte[4][];
        this.effects = new ObjectList();
        this.effectId = 0;
        this.playMode = 0;
        this.offsets = new byte[4];
        this.effects = new ObjectList();
    }

    /**
     * A cache miss reads the resource and passes its bytes to readData. A missing resource throws,
     * and the catch below then asks the server for the effect once.
     */
    private void loadData() {
        try {
            // The id in decimal string form is the cache key, the same form the failure path
            // stores under.
            LevelData cached = (LevelData) cache.getValue(new StringBuffer(String.valueOf(this.effectId)).toString());

            if (cached == null) {
                // available() is taken as the full resource length, so the whole stream is read
                // with one readFully.
                DataInputStream in = GameMidlet.openResourceStream(new StringBuffer("/map/effauto/").append(this.effectId).toString());
                byte[] data = new byte[in.available()];
                in.readFully(data);
                this.readData(data);
                return;
            }

            System.currentTimeMillis();

            // If the cached entry is not loaded, nothing is copied and loaded stays false, so each
            // later paint calls loadData again through ensureLoaded.
            if (cached != null && cached.loaded) {
                // These are reference assignments, so the arrays and lists are shared with the
                // cached entry rather than copied.
                this.effects = cached.entries;
                this.cells = cached.parts;
                this.width = cached.width;
                this.height = cached.height;
                this.sequence = cached.data;
                this.offsets = cached.palette;
                this.animFrames = cached.frames;
                this.loaded = cached.loaded;
            }
        } catch (Exception e) {
            new StringBuffer(">>>>Err loadData Effauto: ").append(e.toString()).toString();
            short id = this.effectId;
            LevelData pending;

            if ((pending = (LevelData) cache.getValue(new StringBuffer(String.valueOf(id)).toString())) == null) {
                pending = new LevelData();
                System.currentTimeMillis();
                // Stored under the same decimal string key as the lookups, so a second failure for
                // this id finds the placeholder and sends nothing.
                cache.setValue(new StringBuffer().append(id).toString(), pending);

                CommandSender.getInstance().sendEffectAuto(id);
            } else {
                System.currentTimeMillis();
            }
        }
    }

    /**
     * Parses the effect format in order: a cell count with five unsigned bytes per cell, a frame
     * count with per-frame entries of two shorts and three bytes, a sequence length with shorts,
     * one skipped byte, three byte lists and three offset bytes. Any read error is swallowed and
     * leaves the fields as far as parsing got.
     */
    public final void readData(byte[] data) {
        if (data == null) {
            return;
        }

        DataInputStream stream = null;

        try {
            // Cleared first so that a reparse does not append frames to the old ones.
            this.effects.clear();
            this.cells = null;
            // A negative count throws NegativeArraySizeException, which the outer catch swallows
            // with loaded still false.
            byte cellCount = (stream = new DataInputStream(new ByteArrayInputStream(data))).readByte();
            this.cells = new BigImageTable[cellCount];

            for (int i = 0; i < cellCount; i++) {
                this.cells[i] = new BigImageTable(stream.readUnsignedByte(), stream.readUnsignedByte(), stream.readUnsignedByte(), stream.readUnsignedByte(), stream.readUnsignedByte());
            }

            int maxHeight = 0;
            short frameCount = stream.readShort();

            for (int i = 0; i < frameCount; i++) {
                byte entryCount = stream.readByte();
                ObjectList bottomList = new ObjectList();
                ObjectList topList = new ObjectList();

                for (int j = 0; j < entryCount; j++) {
                    ItemEntry entry;
                    (entry = new ItemEntry(stream.readShort(), stream.readShort(), stream.readByte())).flags = stream.readByte();
                    entry.state = stream.readByte();

                    // A state of 0 goes to the bottom list for paintBottom; any other value goes
                    // to the top list for paintTop.
                    if (entry.state == 0) {
                        bottomList.add(entry);
                    } else {
                        topList.add(entry);
                    }

                    // Example: entries with itemCount -12 and 7 give a maxHeight of 12.
                    if (maxHeight < MathUtil.abs(entry.itemCount)) {
                        maxHeight = MathUtil.abs(entry.itemCount);
                    }
                }

                this.effects.add(new ListPair(bottomList, topList));
            }

            // With zero cells this throws, and parsing stops before loaded is set.
            this.width = this.cells[0].width;
            this.height = (short) maxHeight;
            short sequenceLength = (short) stream.readUnsignedByte();
            this.sequence = new byte[sequenceLength];

            for (int i = 0; i < sequenceLength; i++) {
                // Each step is stored as a short but only its low byte is kept, so 300 becomes 44.
                this.sequence[i] = (byte) stream.readShort();
            }

            // One byte is read and discarded so that the frame lists start at the right position.
            stream.readByte();
            byte length = stream.readByte();
            this.animFrames[0] = new byte[length];

            for (int i = 0; i < length; i++) {
                this.animFrames[0][i] = stream.readByte();
            }

            length = stream.readByte();
            this.animFrames[1] = new byte[length];

            for (int i = 0; i < length; i++) {
                this.animFrames[1][i] = stream.readByte();
            }

            length = stream.readByte();
            // The third list goes to slot 3; slot 2 is not filled here.
            this.animFrames[3] = new byte[length];

            for (int i = 0; i < length; i++) {
                this.animFrames[3][i] = stream.readByte();
            }

            // Set before the offsets are read, so data that ends after the frame lists still
            // counts as loaded.
            this.loaded = true;

            // Defaults from the frame lists, replaced by the stored offsets below
            try {
                this.offsets[0] = (byte) (this.animFrames[0].length - 7);
                this.offsets[1] = (byte) (this.animFrames[1].length - 7);
                this.offsets[2] = (byte) (this.animFrames[3].length - 7);
                this.offsets[3] = (byte) (this.animFrames[3].length - 7);
            } catch (Exception e) {
            }

            // If the stream ends here, the EOFException goes to the outer catch and the defaults
            // above stay; a 10-byte first list, for example, leaves offsets[0] at 3.
            this.offsets[0] = stream.readByte();
            this.offsets[1] = stream.readByte();
            this.offsets[2] = stream.readByte();
            this.offsets[3] = this.offsets[2];
        } catch (Exception e) {
        } finally {
            try {
                // stream is null only if creating it failed; the NullPointerException that follows
                // is swallowed here too.
                stream.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Loads data at once. endTime -1 selects mode 3, 0 selects mode 1, and any other value selects
     * mode 2, with endTime as the deadline.
     */
    public SkillEffect3(short id, long endTime, int duration) {
        this.effects = new ObjectList();
        this.animFrames = new byte[4][];
        this.effects = new ObjectList();
        this.effectId = 0;
        this.playMode = 0;
        this.offsets = new byte[4];
        this.effects = new ObjectList();
        this.effectId = id;
        this.endTime = endTime;
        this.duration = duration;
        new StringBuffer(">>>>>>>>>>id eff:").append(id).append(":").append(endTime).append(":").append(duration).toString();
        this.loadData();

        if (endTime == -1L) {
            this.playMode = 3;
        } else if (endTime == 0L) {
            this.playMode = 1;
        } else {
            this.playMode = 2;
        }
    }

    /**
     * Returns false even when this call's loadData succeeds, so drawing starts on the next paint.
     */
    private boolean ensureLoaded() {
        if (this.loaded) {
            return true;
        }

        this.loadData();
        return false;
    }

    /**
     * Looks up the sprite sheet for the id in the misc image cache; when the ref or its item is
     * null, the painters skip the entry.
     */
    private static TimedRef loadAnimation(short id) {
        return ImageCache.loadImageByName((byte) 8, "/effauto/", new StringBuffer("eauto_").append(id).toString(), ImageCache.cacheMisc);
    }

    /**
     * Draws the left list of the current frame. A non-zero dir mirrors each entry's x offset about
     * x, and b shifts every entry 15 pixels, left for dir 0 and right otherwise. Nothing is drawn
     * while unloaded, while paused, or when frameIndex has no frame.
     */
    public final void paintBottom(ScaledGraphics g, int x, int y, int dir, boolean b) {
        try {
            if (!this.ensureLoaded()) {
                return;
            }

            if (this.paused) {
                return;
            }

            if (this.frameIndex < this.effects.size()) {
                ObjectList list = ((ListPair) this.effects.get(this.frameIndex)).left;

                for (int i = 0; i < list.size(); i++) {
                    ItemEntry entry = (ItemEntry) list.get(i);
                    // itemKind must index cells; an out-of-range value throws, and the catch
                    // abandons the rest of this frame.
                    BigImageTable port = this.cells[entry.itemKind];
                    TimedRef ref = loadAnimation(this.effectId);

                    if (ref != null && ref.item != null) {
                        short ix = entry.itemId;
                        int w = port.width;
                        int h = port.height;
                        short sx = port.srcX;
                        short sy = port.srcY;

                        // Source coordinates past the sheet restart at 0 and sizes are cut to fit:
                        // on a 100-wide sheet, srcX 90 with width 20 draws 10 columns.
                        if (sx > ref.item.getWidth()) {
                            sx = 0;
                        }

                        if (sy > ref.item.getHeight()) {
                            sy = 0;
                        }

                        if (sx + w > ref.item.getWidth()) {
                            w = ref.item.getWidth() - sx;
                        }

                        if (sy + h > ref.item.getHeight()) {
                            h = ref.item.getHeight() - sy;
                        }

                        int dx = x + ix;
                        int dy = y + entry.itemCount;

                        // Mirroring: an itemId of 8 draws at x - 8 instead of x + 8.
                        if (dir != 0) {
                            dx = x - ix;
                        }

                        if (b) {
                            if (dir != 0) {
                                dx += 15;
                            } else {
                                dx -= 15;
                            }
                        }

                        int trans = dir == 0 ? 0 : 24;
                        int flipFlag = entry.flags == 1 ? 2 : 0;

                        g.drawImageRegion(ref.item, sx, sy,
                                w, h, flipFlag, dx, dy,
                                trans);
                    }
                }
            }

            return;
        } catch (Exception e) {
            e.printStackTrace();
            new StringBuffer("Err DataSkillEff  paintBottomEff:").append(this.effectId).toString();
            return;
        }

    }

    /**
     * Works like paintBottom on the right list, except that b shifts by 10 pixels the other way:
     * right for dir 0, left otherwise.
     */
    public final void paintTop(ScaledGraphics g, int x, int y, int dir, boolean b) {
        try {
            if (!this.ensureLoaded()) {
                return;
            }

            if (this.paused) {
                return;
            }

            if (this.frameIndex < this.effects.size()) {
                ObjectList list = ((ListPair) this.effects.get(this.frameIndex)).right;

                for (int i = 0; i < list.size(); i++) {
                    ItemEntry entry = (ItemEntry) list.get(i);
                    BigImageTable port = this.cells[entry.itemKind];
                    TimedRef ref = loadAnimation(this.effectId);

                    if (ref != null && ref.item != null) {
                        short ix = entry.itemId;
                        int w = port.width;
                        int h = port.height;
                        short sx = port.srcX;
                        short sy = port.srcY;

                        if (sx > ref.item.getWidth()) {
                            sx = 0;
                        }

                        if (sy > ref.item.getHeight()) {
                            sy = 0;
                        }

                        if (sx + w > ref.item.getWidth()) {
                            w = ref.item.getWidth() - sx;
                        }

                        if (sy + h > ref.item.getHeight()) {
                            h = ref.item.getHeight() - sy;
                        }

                        int dx = x + ix;
                        int dy = y + entry.itemCount;

                        if (dir != 0) {
                            dx = x - ix;
                        }

                        if (b) {
                            if (dir != 0) {
                                dx -= 10;
                            } else {
                                dx += 10;
                            }
                        }

                        int trans = dir == 0 ? 0 : 24;
                        int flipFlag = entry.flags == 1 ? 2 : 0;

                        g.drawImageRegion(ref.item, sx, sy,
                                w, h, flipFlag, dx, dy,
                                trans);
                    }
                }
            }

            return;
        } catch (Exception e) {
            e.printStackTrace();
            new StringBuffer("Err DataSkillEff  paintBottomEff:").append(this.effectId).toString();
            return;
        }

    }

    /**
     * Pauses only when duration is positive, ending at now plus duration, so a duration of 500
     * gives 500 ms. Otherwise paused is always cleared, and unpausing leaves pauseUntil unchanged.
     */
    private void setPaused(boolean paused) {
        if (this.duration > 0) {
            this.paused = paused;

            if (this.paused) {
                this.pauseUntil = System.currentTimeMillis() + this.duration;
            }
        } else {
            this.paused = false;
        }
    }

    /**
     * Advances one sequence step per call while not paused; while paused it only checks whether
     * pauseUntil has passed. Nothing happens until effects has frames, and exceptions end the call
     * silently.
     */
    public final void update() {
        if (this.effects.size() <= 0) {
            return;
        }

        try {
            if (!this.paused) {
                switch (this.playMode) {
                    case 0:
                        // Modes 0 and 1 wrap to the start and set finished, and playback continues
                        // on later calls.
                        this.sequenceIndex++;

                        if (this.sequenceIndex > this.sequence.length) {
                            this.finished = true;
                            this.sequenceIndex = 0;
                        }

                        this.frameIndex = this.sequence[this.sequenceIndex];
                        break;

                    case 1:
                        this.sequenceIndex++;

                        if (this.sequenceIndex > this.sequence.length) {
                            this.sequenceIndex = 0;
                            this.finished = true;
                        }

                        this.frameIndex = this.sequence[this.sequenceIndex];
                        break;

                    case 2:
                        this.sequenceIndex++;

                        // Mode 2 finishes only when the last step is reached after endTime; the
                        // byte cast matches the type of sequenceIndex.
                        if (this.sequenceIndex == (byte) (this.sequence.length - 1) && this.endTime - System.currentTimeMillis() < 0L) {
                            this.finished = true;
                        }

                        if (this.sequenceIndex > this.sequence.length) {
                            this.sequenceIndex = 0;
                            // Wrapping pauses for duration before the next loop starts.
                            this.setPaused(true);
                        }

                        this.frameIndex = this.sequence[this.sequenceIndex];
                        break;

                    case 3:
                        // Mode 3 never sets finished; it loops and pauses between loops.
                        this.sequenceIndex++;

                        if (this.sequenceIndex > this.sequence.length) {
                            this.sequenceIndex = 0;
                            this.setPaused(true);
                        }

                        this.frameIndex = this.sequence[this.sequenceIndex];

                    default:
                        return;
                }

                return;
            } else {
                // Negative once pauseUntil has passed; stepping then resumes on the next call.
                long elapsed = this.pauseUntil - System.currentTimeMillis();

                if (elapsed < 0L) {
                    this.setPaused(false);
                }

                return;
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Drops the shared cache; cinitclone must run again before effects load.
     */
    public static void clears() {
        cache = null;
    }
}

/*
 * Plays a frame-based effect identified by effectId: frame data is parsed from a bundled binary
 * resource or copied from a shared TileMap in effectCache, and each frame's cells are drawn from
 * one cached sprite sheet in a bottom and a top layer. The constructor loads data at once and
 * picks a playback mode from expireTime. update then steps seqPos through sequence, setting frame
 * and finished, and in modes 2 and 3 pausing for duration milliseconds between loops. paintBottom
 * and paintTop retry loading through isLoaded until loaded is true. Loading, parsing, updating and
 * painting each catch their own exceptions.
 */
package game12;

import game.com.team.sttt3.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class SkillEffect2 {
    /**
     * One CardPair per frame: first holds cells with flags 0, drawn by paintBottom; second holds
     * the rest, drawn by paintTop.
     */
    public ItemList frames = new ItemList();
    /**
     * Source rectangles in the effect's sprite sheet, indexed by each cell's kind.
     */
    public ImageTable[] regions;
    public byte[][] frameData;
    /**
     * Playback order: each entry is an index into frames, stepped through by update.
     */
    public byte[] sequence;
    /**
     * Index into frames currently drawn; seqPos below is its position in sequence.
     */
    private byte frame;
    private byte seqPos;
    private boolean loaded;
    public short effectId;
    /**
     * 0 from the default constructor, otherwise 3 when expireTime is -1, 1 when it is 0, and 2 for
     * any other value.
     */
    public byte mode;
    public byte[] offsets;
    public long expireTime;
    /**
     * Time in milliseconds at which a pause started by setPaused ends.
     */
    private long restUntil;
    public int duration;
    public boolean finished;
    private boolean paused;
    public int width;
    public int height;
    /**
     * TileMaps keyed by the effect id as a decimal string; this class adds a key only as a
     * placeholder after a failed local load.
     */
    public static PropertyMap effectCache;

    static {
        Static.regClass(84);
        cinitclone();
    }

    /**
     * With no cache entry, the resource is parsed into this instance alone, not the cache, so each
     * new instance reads it again. With an entry, its fields are copied only once its loaded flag
     * is true; until then each call does nothing.
     */
    private void ensureLoaded() {
        try {
            TileMap cached;
            if ((cached = (TileMap) effectCache.get(this.effectId + "")) == null) {
                // The data shipped in the jar is parsed; without it the stream reads throw, and the
                // catch below asks the server for it.
                DataInputStream in = GameMidlet.loadResource("/map/effauto/" + this.effectId);
                byte[] data = new byte[in.available()];
                in.readFully(data);
                // parse catches its own errors, so malformed data leaves loaded false without any
                // server request, and later isLoaded calls parse it again.
                parse(data);
                return;
            }
            System.currentTimeMillis();
            TileMap tileMap = cached;

            SkillEffect2 e = this;

            if (tileMap != null && tileMap.loaded) {
                e.frames = tileMap.entries;
                e.regions = tileMap.items;
                e.width = tileMap.width;
                e.height = tileMap.height;
                e.sequence = tileMap.tiles;
                e.offsets = tileMap.data;
                e.frameData = tileMap.tileRows;
                e.loaded = tileMap.loaded;
            }
        } catch (Exception x) {
            new StringBuffer(">>>>Err loadData Effauto: ").append(x.toString()).toString();
            // The empty TileMap is registered before the request, so later calls find it and this
            // method sends at most one request per id while the key stays cached.
            short id = this.effectId;
            TileMap cached = (TileMap) SkillEffect2.effectCache.get(id + "");
            if (cached == null) {
                // register a placeholder and ask the server for the effect data
                cached = new TileMap();
                System.currentTimeMillis();
                SkillEffect2.effectCache.put(id + "", cached);
                ServerCommands.getInstance().sendEffectAuto(id);
            } else {
                System.currentTimeMillis();
            }
        }
    }

    public static void clears() {
        SkillEffect2.effectCache = null;
    }

    /**
     * Looked up again for every cell on every paint; a cell is skipped while the entry or its
     * source image is missing.
     */
    private static CacheEntry2 loadAsset(short effectId) {
        return ImageCache.getImageByName((byte) 8, "/effauto/", "eauto_" + effectId, ImageCache.cacheMisc);
    }

    /**
     * Draws nothing until data is loaded, while paused, or when frame is past the last frame;
     * cells land at graphX plus or minus index and graphY plus count.
     */
    public final void paintBottom(final ScaledGraphics g, final int graphX, final int graphY, final int facing, final boolean shifted) {
        try {
            if (!this.isLoaded()) {
                return;
            }
            if (this.paused) {
                return;
            }
            if (this.frame < this.frames.size()) {
                final ItemList list = ((CardPair) this.frames.get(this.frame)).first;
                for (int i = 0; i < list.size(); ++i) {
                    final Cell cell = (Cell) list.get(i);
                    final ImageTable region = this.regions[cell.kind];
                    final CacheEntry2 asset;
                    if ((asset = loadAsset(this.effectId)) != null && asset.source != null) {
                        final short cellX = cell.index;
                        int width = region.width;
                        int height = region.height;
                        final short srcX = region.srcX;
                        final short srcY = region.srcY;
                        int left = srcX;
                        // Regions are clamped to the sheet: an origin past its edge restarts at 0
                        // and the size is cut to fit, e.g. sheet width 100, srcX 80, width 40
                        // gives width 20.
                        if (srcX > asset.source.getWidth()) {
                            left = 0;
                        }
                        int top = srcY;
                        if (srcY > asset.source.getHeight()) {
                            top = 0;
                        }
                        if (left + width > asset.source.getWidth()) {
                            width = asset.source.getWidth() - left;
                        }
                        if (top + height > asset.source.getHeight()) {
                            height = asset.source.getHeight() - top;
                        }
                        // A non-zero facing mirrors the x offset and switches the anchor from 0 to
                        // 24.
                        int drawX = graphX + cellX;
                        final int drawY = graphY + cell.count;
                        if (facing != 0) {
                            drawX = graphX - cellX;
                        }
                        // Bottom cells move 15 pixels, right when facing is non-zero and left
                        // otherwise; paintTop moves 10 pixels the opposite way.
                        if (shifted) {
                            if (facing != 0) {
                                drawX += 15;
                            } else {
                                drawX -= 15;
                            }
                        }
                        int anchor = 0;
                        if (facing != 0) {
                            anchor = 24;
                        }
                        // Transform 2 is used for cells whose level is 1, whatever the facing.
                        g.drawRegion(asset.source, left, top, width, height, (cell.level == 1) ? 2 : 0, drawX, drawY, anchor);
                    }
                }
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            new StringBuffer("Err DataSkillEff  paintBottomEff:").append(this.effectId).toString();
        }
    }

    /**
     * Same steps as paintBottom but over the second cell list, with a 10-pixel shift in the
     * opposite direction.
     */
    public final void paintTop(ScaledGraphics g, int graphX, int graphY, final int facing, final boolean shifted) {
        try {
            if (!this.isLoaded()) {
                return;
            }
            if (this.paused) {
                return;
            }
            if (this.frame < this.frames.size()) {
                final ItemList list = ((CardPair) this.frames.get(this.frame)).second;
                for (int i = 0; i < list.size(); ++i) {
                    final Cell cell = (Cell) list.get(i);
                    final ImageTable region = this.regions[cell.kind];
                    final CacheEntry2 asset;
                    if ((asset = loadAsset(this.effectId)) != null && asset.source != null) {
                        final short cellX = cell.index;
                        int width = region.width;
                        int height = region.height;
                        final short srcX = region.srcX;
                        final short srcY = region.srcY;
                        int left = srcX;
                        if (srcX > asset.source.getWidth()) {
                            left = 0;
                        }
                        int top = srcY;
                        if (srcY > asset.source.getHeight()) {
                            top = 0;
                        }
                        if (left + width > asset.source.getWidth()) {
                            width = asset.source.getWidth() - left;
                        }
                        if (top + height > asset.source.getHeight()) {
                            height = asset.source.getHeight() - top;
                        }
                        int drawX = graphX + cellX;
                        final int drawY = graphY + cell.count;
                        if (facing != 0) {
                            drawX = graphX - cellX;
                        }
                        if (shifted) {
                            if (facing != 0) {
                                drawX += -10;
                            } else {
                                drawX += 10;
                            }
                        }
                        int anchor = 0;
                        if (facing != 0) {
                            anchor = 24;
                        }
                        g.drawRegion(asset.source, left, top, width, height, (cell.level == 1) ? 2 : 0, drawX, drawY, anchor);
                    }
                }
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            new StringBuffer("Err DataSkillEff  paintBottomEff:").append(this.effectId).toString();
        }
    }

    /**
     * A pause needs a positive duration and ends at now plus duration; with duration 0 or less the
     * effect is always left unpaused.
     */
    private void setPaused(final boolean paused) {
        if (this.duration > 0) {
            this.paused = paused;
            if (this.paused) {
                this.restUntil = System.currentTimeMillis() + this.duration;
            }
        } else {
            this.paused = false;
        }
    }

    public static void cinitclone() {
        SkillEffect2.effectCache = new PropertyMap();
    }

    /**
     * Leaves effectId and mode at 0 and loads nothing; data must come through parse.
     */
    public SkillEffect2() {
        new ItemList();
        this.frameData = new byte[4][];
        new ItemList();
        this.effectId = 0;
        this.mode = 0;
        this.offsets = new byte[4];
        new ItemList();
    }

    public SkillEffect2(final short effectId, final long expireTime, final int duration) {
        new ItemList();
        this.frameData = new byte[4][];
        new ItemList();
        this.effectId = 0;
        this.mode = 0;
        this.offsets = new byte[4];
        new ItemList();
        this.effectId = effectId;
        this.expireTime = expireTime;
        this.duration = duration;

        new StringBuffer(">>>>>>>>>>id eff:").append(effectId).append(":").append(expireTime).append(":").append(duration).toString();
        this.ensureLoaded();
        if (expireTime == -1L) {
            this.mode = 3;
            return;
        }
        if (expireTime == 0L) {
            this.mode = 1;
            return;
        }
        this.mode = 2;
    }

    /**
     * Layout: signed byte region count, five unsigned bytes per region; short frame count; per
     * frame a signed byte cell count, and per cell two shorts, a byte, then level and flags bytes;
     * unsigned byte sequence length with one short per entry; one skipped byte; three
     * byte-length-prefixed arrays; three offset bytes.
     */
    public final void parse(final byte[] array) {
        if (array == null) {
            return;
        }
        DataInputStream dataInputStream = null;
        try {
            // Old frames and regions are dropped first, so a parse that fails part-way keeps only
            // what was read before the failure.
            this.frames.clear();
            this.regions = null;
            dataInputStream = new DataInputStream(new ByteArrayInputStream(array));
            final byte regionCount = dataInputStream.readByte();
            this.regions = new ImageTable[regionCount];
            for (int i = 0; i < regionCount; ++i) {
                this.regions[i] = new ImageTable(dataInputStream.readUnsignedByte(), dataInputStream.readUnsignedByte(), dataInputStream.readUnsignedByte(), dataInputStream.readUnsignedByte(), dataInputStream.readUnsignedByte());
            }
            int altitude = 0;
            final short frameCount = dataInputStream.readShort();
            for (int frameIndex = 0; frameIndex < frameCount; ++frameIndex) {
                final byte cellCount = dataInputStream.readByte();
                final ItemList bottomCells = new ItemList();
                final ItemList topCells = new ItemList();
                for (int cellIndex = 0; cellIndex < cellCount; ++cellIndex) {
                    final Cell cell = new Cell(dataInputStream.readShort(), dataInputStream.readShort(), dataInputStream.readByte());
                    cell.level = dataInputStream.readByte();
                    cell.flags = dataInputStream.readByte();
                    if (cell.flags == 0) {
                        bottomCells.add(cell);
                    } else {
                        topCells.add(cell);
                    }
                    // height becomes the largest absolute y offset of any cell, e.g. counts -12
                    // and 8 give 12.
                    if (altitude < MathUtil.abs(cell.count)) {
                        altitude = MathUtil.abs(cell.count);
                    }
                }
                this.frames.add(new CardPair(bottomCells, topCells));
            }
            // Throws when there are no regions; the catch below absorbs it with loaded still
            // false.
            this.width = this.regions[0].width;
            this.height = (short) altitude;
            final short sequenceLength = (short) dataInputStream.readUnsignedByte();
            this.sequence = new byte[sequenceLength];
            for (int j = 0; j < sequenceLength; ++j) {
                // Each entry is read as a short and kept only in its low byte.
                this.sequence[j] = (byte) dataInputStream.readShort();
            }
            dataInputStream.readByte();
            final byte firstLength = dataInputStream.readByte();
            // Only slots 0, 1 and 3 are filled; slot 2 stays null.
            this.frameData[0] = new byte[firstLength];
            for (int k = 0; k < firstLength; ++k) {
                this.frameData[0][k] = dataInputStream.readByte();
            }
            final byte secondLength = dataInputStream.readByte();
            this.frameData[1] = new byte[secondLength];
            for (int l = 0; l < secondLength; ++l) {
                this.frameData[1][l] = dataInputStream.readByte();
            }
            final byte fourthLength = dataInputStream.readByte();
            this.frameData[3] = new byte[fourthLength];
            for (int m = 0; m < fourthLength; ++m) {
                this.frameData[3][m] = dataInputStream.readByte();
            }
            // Set before the trailing offset bytes, so a stream ending there still counts as
            // loaded.
            this.loaded = true;
            try {
                // Provisional offsets of array length minus 7, e.g. length 10 gives 3; one
                // survives only if the stream ends before its own byte is read below.
                this.offsets[0] = (byte) (this.frameData[0].length - 7);
                this.offsets[1] = (byte) (this.frameData[1].length - 7);
                this.offsets[2] = (byte) (this.frameData[3].length - 7);
                this.offsets[3] = (byte) (this.frameData[3].length - 7);
            } catch (Exception ex) {
            }
            this.offsets[0] = dataInputStream.readByte();
            this.offsets[1] = dataInputStream.readByte();
            this.offsets[2] = dataInputStream.readByte();
            // The fourth offset copies the third one read.
            this.offsets[3] = this.offsets[2];
        } catch (Exception ex) {
        } finally {
            try {
                dataInputStream.close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Returns false on the call that starts loading even when the load succeeds; the next call
     * returns true.
     */
    private boolean isLoaded() {
        if (this.loaded) {
            return true;
        }
        this.ensureLoaded();
        return false;
    }

    /**
     * Advances one step per call unless there are no frames or a pause is still running; ending a
     * pause uses up the call without moving the frame.
     */
    public final void update() {
        if (this.frames.size() <= 0) {
            return;
        }
        try {
            if (this.paused) {
                if (this.restUntil - System.currentTimeMillis() >= 0L) {
                    return;
                }
                this.setPaused(false);
                return;
            } else {
                final byte mode = this.mode;
                switch (mode) {
                    // Modes 0 and 1 loop, setting finished each time seqPos runs past the end and
                    // wraps to 0.
                    case 0: {
                        this.seqPos += 1;
                        if (this.seqPos > this.sequence.length) {
                            this.finished = true;
                            this.seqPos = 0;
                        }
                        this.frame = this.sequence[this.seqPos];
                        return;
                    }
                    case 1: {
                        this.seqPos += 1;
                        if (this.seqPos > this.sequence.length) {
                            this.seqPos = 0;
                            this.finished = true;
                        }
                        this.frame = this.sequence[this.seqPos];
                        return;
                    }
                    case 2: {
                        this.seqPos += 1;
                        // Mode 2 sets finished at the last sequence entry only once expireTime has
                        // passed, and pauses for duration at each wrap.
                        if (this.seqPos == (byte) (this.sequence.length - 1) && this.expireTime - System.currentTimeMillis() < 0L) {
                            this.finished = true;
                        }
                        if (this.seqPos > this.sequence.length) {
                            this.seqPos = 0;
                            this.setPaused(true);
                        }
                        this.frame = this.sequence[this.seqPos];
                        return;
                    }
                    // Mode 3 loops with a pause at each wrap and never sets finished.
                    case 3: {
                        this.seqPos += 1;
                        if (this.seqPos > this.sequence.length) {
                            this.seqPos = 0;
                            this.setPaused(true);
                        }
                        this.frame = (byte) (this.sequence[this.seqPos]);
                        return;
                    }
                }
                return;
            }
        } catch (Exception ex) {
        }
    }
}

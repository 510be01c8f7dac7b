/*
 * Loads a tile map from a byte stream (a bundled resource or bytes passed in) and turns each tile
 * byte into a collision type kept per cell. It then reads an item-map stream whose entries are
 * looked up in a shared item-template table; each placed item marks its cells blocked and joins
 * one of six static item lists by its list index. The template table must be filled by
 * loadTableMap or parseItemTable before any item map is read, or every entry is skipped.
 * drawTiles, drawPortals, drawBoats and drawBackground render the visible part each frame, and
 * updateTimers, called once per frame, drives the animation phase and eases the background scroll.
 * getTileAt and the predicates built on it answer collision queries in pixel coordinates.
 */
package game10;

import h.com.team.sttt.GameCanvas;
import h.com.team.sttt.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * Each instance holds one grid and its images; item templates, portals, placed-item lists and
 * several sprites are static and shared by every instance.
 */
public final class TileMap {

    /**
     * Compared against the id tables by the isXxxMap checks, and used by loadItemMaps to build the
     * item file name when no bytes are given.
     */
    public int mapId = -1;

    public int selectedIndex = -1;

    /**
     * Width in tiles, read as a signed byte, so widths above 127 read as negative; cell index is
     * row * mapCols + col.
     */
    public int mapCols;

    /**
     * Largest camera x, pixelX - screenWidth; getTileAt adds screenWidth back, so its right bound
     * is exactly the map's pixel width.
     */
    public int viewX;

    /**
     * Map width in pixels, mapCols * tileSize.
     */
    public int pixelX;

    public int pixelY;

    /**
     * Tile-set number; it picks the tile, water and song images and the animated-tile table. Its
     * initial -1 differs from any real type and so forces the first image load.
     */
    public int mapType = -1;

    public int spawnIndex;

    public String mapName = "";

    public static String[] mapNames;

    private GameImage tileImage;

    private GameImage waterImage;

    /**
     * Raw tile byte per cell in row-major order; drawTiles subtracts 1, so a stored 0 draws
     * nothing.
     */
    private int[] tileIds;

    /**
     * Collision code per cell: 0 plain, 1 to 4 from the threshold bands, 5 for the
     * rangeMin..rangeMax band, and 2 also written by markBlocked under placed items.
     */
    private int[] tileTypes;

    /**
     * Pixel size of one cell; drawTiles shifts by tileShift instead of multiplying, so the two
     * must stay consistent (16 == 1 << 4).
     */
    public static int tileSize;

    public static ObjectList portalList;

    /**
     * Lower bounds of the tile-byte bands used to classify cells; readMapHeader resets them on
     * every load.
     */
    private int levelOneMin;
    private int levelTwoMin;
    private int levelThreeMin;
    private int levelFourMin;
    private int rangeMin;
    private int rangeMax;

    /**
     * Sheet indices (tile byte minus 1) that draw from a separate animated image; {-1} when the
     * tile set has none.
     */
    private int[] animTileIds;

    /**
     * Per animated tile, chooses the frame rule in drawTiles: 1 or 2 holds the second frame while
     * phaseFlag is set, and 2 also spawns an effect; any other value alternates frames every 4
     * ticks while phaseFlag is set.
     */
    private int[] animFrameCounts;

    /**
     * Filled lazily by drawTiles, parallel to animTileIds.
     */
    private GameImage[] animImages;

    private static short[] specialMapIds;

    public static short[] altMapIds;

    public static short[] noSpawnMapIds;

    /**
     * Absolute time in milliseconds at which updateTimers next flips phaseFlag.
     */
    private static long phaseTimer;

    /**
     * While set, animated tiles show their moving frames; while clear they show frame 0.
     */
    private static boolean phaseFlag;

    /**
     * Mode 1 makes readMapHeader build boatSprite from the song image.
     */
    public byte loadMode = 0;

    /**
     * 24x24 frames drawn four in a row beside each boat on the upper layer.
     */
    private static AnimFrame boatSprite;

    /**
     * Last non-null byte array passed to loadMapBytes.
     */
    public static byte[] mapData;

    /**
     * Stays true until readMapHeader has read every tile byte without an exception.
     */
    public boolean dirty = true;
    /**
     * log2 of tileSize; col << tileShift gives the cell's pixel x.
     */
    private int tileShift = 4;
    public static AnimFrame portalSprite;
    public static AnimFrame focusSprite;
    /**
     * Counts 0..100 and wraps; drives the portal frame.
     */
    private int animTick;
    /**
     * Item templates from parseItemTable; the record's position in the table is its id for
     * findItemById.
     */
    private static ObjectList itemList;
    /**
     * Placed items bucketed by template listIndex; index 3 also gets one null entry per label
     * record.
     */
    public static ObjectList[] itemLists;
    public static byte[] itemMapData;
    private int mapRows;
    private int viewY;
    private int tileCount;
    /**
     * Tiles across the screen plus one, e.g. a 240-pixel screen gives 240 / 16 + 1 = 16.
     */
    private int visibleCols;
    private int visibleRows;
    /**
     * One entry per kind-1 portal, rebuilt by rebuildBoats.
     */
    public ObjectList boatList = new ObjectList("vecBoat");

    /**
     * Loaded once by drawBackground and kept while non-null.
     */
    private GameImage bgTop;

    private GameImage bgBottom;

    private int bgIndex = 18;

    /**
     * World y where the first background row starts before the scroll offset is subtracted.
     */
    private int bgBaseY;

    /**
     * Current background shift, eased toward scrollTarget by updateTimers.
     */
    private int scrollOffset;

    private int scrollTarget;

    /**
     * Largest magnitude setScrollTarget can produce; 64 at start, raised to 200 by resetScroll for
     * kind-2 targets.
     */
    private static int scrollSpeed;

    static {
        Static.regClass(65);
        // cinitclone sets every static field to its starting value; clears() nulls or zeroes them,
        // so cinitclone has to run again before a TileMap is built or drawn after clears().
        cinitclone();
    }

    public static void cinitclone() {
        mapNames = Strings.mapNames;

        tileSize = 16;

        portalList = new ObjectList("LoadMap vecPointChange");

        specialMapIds = new short[] {
            5, 6, 7, 8, 9
        };

        altMapIds = new short[] {
            4
        };

        // A one-element array holding 0, so isNoSpawnMap matches map 0.
        noSpawnMapIds = new short[1];

        itemList = new ObjectList("vecMapItem");

        // Six empty slots; the constructor fills them, so they stay null until a TileMap is built.
        itemLists = new ObjectList[6];

        scrollSpeed = 64;
    }

    /**
     * Each new instance also replaces all six shared itemLists with fresh empty lists, dropping
     * whatever the previous ones held.
     */
    public TileMap() {
        visibleCols = GameCanvas.screenWidth / tileSize + 1;

        visibleRows = GameCanvas.screenHeight / tileSize + 1;

        for (int i = 0; i < itemLists.length; i++) {
            itemLists[i] = new ObjectList("mItemMap");
        }
    }

    /**
     * Fixed lookup from tile type 0..17 to a group number, e.g. 3 gives 10 and 8 gives 1; every
     * value outside 0..17 gives 0.
     */
    public static int getTileGroup(int tileType) {
        int group = 0;

        if (tileType == 0) {
            group = 0;
        }
        if (tileType == 1) {
            group = 1;
        }
        if (tileType == 2) {
            group = 2;
        }
        if (tileType == 3) {
            group = 10;
        }
        if (tileType == 4) {
            group = 8;
        }
        if (tileType == 5) {
            group = 5;
        }
        if (tileType == 6) {
            group = 9;
        }
        if (tileType == 7) {
            group = 11;
        }
        if (tileType == 8) {
            group = 1;
        }
        if (tileType == 9) {
            group = 3;
        }
        if (tileType == 10) {
            group = 4;
        }
        if (tileType == 11) {
            group = 6;
        }
        if (tileType == 12) {
            group = 10;
        }
        if (tileType == 13) {
            group = 1;
        }
        if (tileType == 14) {
            group = 7;
        }
        if (tileType == 15) {
            group = 7;
        }
        if (tileType == 16) {
            group = 4;
        }
        if (tileType == 17) {
            group = 4;
        }

        return group;
    }

    /**
     * True for maps 5 to 9.
     */
    public final boolean isSpecialMap() {
        for (int i = 0; i < specialMapIds.length; i++) {
            if (mapId == specialMapIds[i]) {
                return true;
            }
        }

        return false;
    }

    public final boolean isAltMap() {
        for (int i = 0; i < altMapIds.length; i++) {
            if (mapId == altMapIds[i]) {
                return true;
            }
        }

        return false;
    }

    /**
     * True only when a HUD target exists and its map id equals this map's id.
     */
    public final boolean isCurrentTarget() {
        if (GameHudScreen.targetInfo != null && mapId == GameHudScreen.targetInfo.mapId) {
            return true;
        }
        return false;
    }

    /**
     * True for maps 27 and 28.
     */
    public final boolean isBoatMap() {
        if (mapId != 27 && mapId != 28) {
            return false;
        }
        return true;
    }

    public final boolean isNoSpawnMap() {
        for (int i = 0; i < noSpawnMapIds.length; i++) {
            if (mapId == noSpawnMapIds[i]) {
                return true;
            }
        }

        return false;
    }

    public final boolean isSeaMap() {
        if (mapId == 26) {
            return true;
        }
        return false;
    }

    /**
     * Linear search returning the slot in animTileIds or -1. The default table holds -1, so a tile
     * of -1 would match slot 0, but drawTiles only calls this with tile > -1.
     */
    private int findAnimIndex(int tile) {
        for (int i = 0; i < animTileIds.length; i++) {
            if (tile == animTileIds[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds the image name from the type, e.g. type 3 gives "tile3" under "/tile/"; a negative
     * type returns null without touching the cache.
     */
    private static GameImage loadTileImage(int type) {
        if (type < 0) {
            return null;
        }
        String name = new StringBuffer("tile").append(type).toString();
        return ImageCache.loadImageByName((byte) 14, "/tile/", name, ImageCache.cacheType14).image;
    }

    /**
     * Same lookup with the "water_" prefix, e.g. type 3 gives "water_3".
     */
    public static GameImage loadWaterImage(int type) {
        if (type < 0) {
            return null;
        }
        String name = new StringBuffer("water_").append(type).toString();
        return ImageCache.loadImageByName((byte) 14, "/tile/", name, ImageCache.cacheType14).image;
    }

    /**
     * Same lookup with the "song" prefix, used for the boat-side sprite.
     */
    public static GameImage loadSongImage(int type) {
        if (type < 0) {
            return null;
        }
        String name = new StringBuffer("song").append(type).toString();
        return ImageCache.loadImageByName((byte) 14, "/tile/", name, ImageCache.cacheType14).image;
    }

    // forcedType overrides the map type stored in the stream unless it is -1
    private void readMapHeader(DataInputStream stream, int forcedType, byte mode) {
        // Stream layout: three signed bytes (columns, rows, type), then one byte per cell. An
        // exception is printed and leaves the fields set so far, with dirty still true.
        try {
            mapCols = stream.readByte();

            mapRows = stream.readByte();

            int type = stream.readByte();

            if (forcedType != -1) {
                type = forcedType;
            }

            // Images are reloaded only when the type changes or the current tile image is missing,
            // so reloading the same map keeps the cached images.
            if (this.mapType != type || tileImage == null || tileImage.nativeImage == null) {
                this.mapType = type;

                tileImage = null;

                tileImage = loadTileImage(mapType);

                waterImage = null;

                waterImage = loadWaterImage(mapType);
            }

            loadMode = mode;

            // Outside mode 1 the boat sprite is cleared; drawBoats reloads it the next time it
            // draws the upper boat layer.
            if (loadMode == 1) {
                boatSprite = new AnimFrame(loadSongImage(mapType), 24, 24);
            } else {
                boatSprite = null;
            }

            pixelX = mapCols * tileSize;

            pixelY = mapRows * tileSize;

            // Camera limits, e.g. a 640-pixel map on a 240-pixel screen gives viewX 400; they go
            // negative when the map is smaller than the screen.
            viewX = pixelX - GameCanvas.screenWidth;

            viewY = pixelY - GameCanvas.screenHeight;

            // Centres the camera on the main player, or on the origin when there is none.
            if (GameScreen.mainPlayer != null) {
                MainScreen.screenA.setView(viewX, viewY, GameScreen.mainPlayer.x - GameCanvas.halfWidth, GameScreen.mainPlayer.y - GameCanvas.halfHeight);
            } else {
                MainScreen.screenA.setView(viewX, viewY, -GameCanvas.halfWidth, -GameCanvas.halfHeight);
            }

            tileIds = new int[mapCols * mapRows];

            tileTypes = new int[mapCols * mapRows];

            tileCount = mapCols * mapRows;

            // Bands for classifying tile bytes: 7..10 gives 5, 28..36 gives 1, 37..42 gives 2,
            // 43..44 gives 3 and 45 and above gives 4.
            this.rangeMin = 7;

            this.rangeMax = 10;

            this.levelOneMin = 28;

            this.levelTwoMin = 37;

            this.levelThreeMin = 43;

            this.levelFourMin = 45;

            // Animated tiles per tile set; any type without a case gets the {-1} table, so no tile
            // of that set animates.
            switch (mapType) {
                case 0:
                    this.animTileIds = new int[] {
                        15, 16
                    };

                    // new int[n] leaves every frame count 0, which drawTiles treats as the
                    // alternating-frame rule.
                    this.animFrameCounts = new int[2];
                    break;

                case 1:
                    this.animTileIds = new int[] {
                        17
                    };

                    this.animFrameCounts = new int[1];
                    break;

                case 2:
                    this.animTileIds = new int[] {
                        18, 23
                    };

                    this.animFrameCounts = new int[] {
                        2, 0
                    };

                    break;

                case 3:
                    this.animTileIds = new int[] {
                        17
                    };

                    this.animFrameCounts = new int[1];
                    break;

                case 6:
                    this.animTileIds = new int[] {
                        16, 17, 18, 19, 21
                    };

                    this.animFrameCounts = new int[] {
                        1, 1, 1, 1, 0
                    };

                    break;

                case 7:
                    this.animTileIds = new int[] {
                        23
                    };

                    this.animFrameCounts = new int[1];
                    break;

                case 8:
                    this.animTileIds = new int[] {
                        15
                    };

                    this.animFrameCounts = new int[1];
                    break;

                case 11:
                    this.animTileIds = new int[] {
                        24, 25
                    };

                    this.animFrameCounts = new int[2];
                    break;

                default:
                    this.animTileIds = new int[] {
                        -1
                    };

                    this.animFrameCounts = new int[1];
                    break;
            }

            // Slots start null; drawTiles loads each one the first time that tile is seen.
            animImages = new GameImage[this.animTileIds.length];

            for (int i = 0; i < mapCols * mapRows; i++) {
                // The int from read() is cast to a signed byte: bytes above 127 and end-of-stream
                // (-1) become negative and so fall through to type 0.
                final byte tile = (byte) stream.read();

                tileIds[i] = tile;

                // Checked from the highest band down so each byte lands in exactly one band, e.g.
                // 44 gives 3, 30 gives 1, 8 gives 5 and 5 gives 0.
                if (tile >= this.levelFourMin) {
                    tileTypes[i] = 4;
                } else if (tile >= this.levelThreeMin) {
                    tileTypes[i] = 3;
                } else if (tile >= this.levelTwoMin) {
                    tileTypes[i] = 2;
                } else if (tile >= this.levelOneMin) {
                    tileTypes[i] = 1;
                } else if (tile >= this.rangeMin && tile <= this.rangeMax) {
                    tileTypes[i] = 5;
                } else {
                    tileTypes[i] = 0;
                }
            }

            dirty = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ids at or beyond the table length give ""; a negative id throws.
     */
    public static String getMapName(final int mapId) {
        if (mapId < mapNames.length) {
            return mapNames[mapId];
        }
        return "";
    }

    /**
     * Fixed lookup, e.g. 0 and 17 both give 11; every value not listed gives -1.
     */
    public static byte getRegionOf(final int value) {
        if (value == 0) {
            return (byte) 11;
        }
        if (value == 1) {
            return (byte) 4;
        }
        if (value == 3) {
            return (byte) 8;
        }
        if (value == 4) {
            return (byte) 6;
        }
        if (value == 7) {
            return (byte) 3;
        }
        if (value == 8) {
            return (byte) 5;
        }
        if (value == 10) {
            return (byte) 2;
        }
        if (value == 17) {
            return (byte) 11;
        }
        if (value == 19) {
            return (byte) 3;
        }
        return -1;
    }

    /**
     * Null bytes leave mapData unchanged, and the ByteArrayInputStream built from null throws,
     * which is caught and printed, so nothing loads. Passing -1 keeps the type stored in the
     * stream.
     */
    public final void loadMapBytes(final byte[] bytes, final byte mode) {
        if (bytes != null) {
            mapData = bytes;
        }

        try {
            final ByteArrayInputStream bais = new ByteArrayInputStream(bytes);

            readMapHeader(new DataInputStream(bais), -1, mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The grid file is read before the item file, and blocked cells are written into the tileTypes
     * of the shared Game.tileMap as it stands at that moment.
     */
    public final void loadMapById(final int id, final int forcedType, final byte mode) {
        // item positions are marked on the shared game map, not necessarily this instance
        final TileMap target = Game.tileMap;

        // Placed items from the previous map are dropped before the new ones are read.
        for (int i = 0; i < itemLists.length; i++) {
            itemLists[i].clear();
        }

        // Resource name from the id, e.g. id 12 gives "/map/map12".
        String path = new StringBuffer("/map/map").append(id).toString();

        try {
            readMapHeader(GameMidlet.openResourceStream(path), forcedType, mode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            final DataInputStream in = GameMidlet.openResourceStream(new StringBuffer("/map/itemmap/item_map_").append(id).toString());

            // Item stream: a short count, then per entry a template id and x and y cell shorts,
            // then an optional label section.
            final short count = in.readShort();

            for (int i = 0; i < count; i++) {
                final MapSprite itemTemplate = findItemById(in.readShort());

                if (itemTemplate == null) {
                    // Unknown template ids still consume their x and y shorts so the following
                    // entries stay aligned.
                    in.readShort();

                    in.readShort();
                } else {
                    final AnimatedItem missionNpc = new AnimatedItem(itemTemplate.id, itemTemplate.sourceId, itemTemplate.width, itemTemplate.height, itemTemplate.offsets, itemTemplate.listIndex);

                    final short public_x = in.readShort();

                    final short public_y = in.readShort();

                    // On low resolution only items in lists 2 and 3 are placed and block cells;
                    // the rest are read and dropped.
                    if (!GameMidlet.lowResolution || itemTemplate.listIndex == 2 || itemTemplate.listIndex == 3) {
                        target.markBlocked(public_x, public_y, itemTemplate.offsets);

                        // Cell coordinates become pixels, e.g. cell (5, 3) gives (80, 48).
                        missionNpc.setPosition(public_x * tileSize, public_y * tileSize);

                        // A listIndex of 6 or more still blocks cells but is kept in no list.
                        if (itemTemplate.listIndex < itemLists.length) {
                            itemLists[itemTemplate.listIndex].add(missionNpc);
                        }
                    }
                }
            }

            short labelCount;
            // The label section is read only when not low resolution. Each label is two strings,
            // each a length byte followed by that many single-byte characters, and each adds one
            // null entry to list 3.
            if (!GameMidlet.lowResolution && (labelCount = in.readShort()) > 0 && !GameMidlet.lowResolution) {
                for (int i = 0; i < labelCount; i++) {
                    byte length = in.readByte();

                    String first = "";

                    for (int j = 0; j < length; j++) {
                        first = new StringBuffer(String.valueOf(first)).append((char) in.readByte()).toString();
                    }

                    length = in.readByte();

                    String second = "";

                    for (int j = 0; j < length; j++) {
                        second = new StringBuffer(String.valueOf(second)).append((char) in.readByte()).toString();
                    }

                    itemLists[3].add(null);
                }
            }

            for (int i = 0; i < itemLists.length; i++) {
                MathUtil.releaseList(itemLists[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the fixed resource "/map/map_0" with the type stored in the stream and mode 0, which
     * also clears boatSprite.
     */
    public final void loadDefaultMap(final int id, final int forcedType, final byte mode) {
        String path = new StringBuffer("/map/map_").append(0).toString();

        try {
            readMapHeader(GameMidlet.openResourceStream(path), -1, (byte) 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void drawTiles(ScaledGraphics g, final boolean flag) {
        try {
            // Visible window starts one tile before the camera, e.g. posX 100 gives column 100 /
            // 16 - 1 = 5, clamped at 0.
            int startCol = MainScreen.screenA.posX / tileSize - 1;

            int startRow = MainScreen.screenA.posY / tileSize - 1;

            if (startCol < 0) {
                startCol = 0;
            }

            if (startRow < 0) {
                startRow = 0;
            }

            // Spans the screen plus margins on both sides, clamped to the map size.
            int endCol = startCol + this.visibleCols + 2;

            int endRow = startRow + this.visibleRows + 2;

            if (endCol > mapCols) {
                endCol = mapCols;
            }

            if (endRow > mapRows) {
                endRow = mapRows;
            }

            for (int col = startCol; col < endCol; col++) {
                for (int row = startRow; row < endRow && tileIds != null; row++) {
                    // Stored ids are one-based; 0 becomes -1 and is skipped.
                    final int tile = tileIds[row * mapCols + col] - 1;

                    if (tile > -1) {
                        // source position in the 8-column tile sheet
                        final int srcX = (tile % 8) << this.tileShift;

                        // For example, tile 19 reads from (48, 32), the cell at column 3 and row 2
                        // of the sheet.
                        final int srcY = (tile / 8) << this.tileShift;

                        if (GameScreen.isInView((col << this.tileShift) + tileSize, (row << this.tileShift) + tileSize, tileSize, tileSize)) {
                            boolean isAnimated = false;

                            for (int i = 0; i < this.animTileIds.length; i++) {
                                if (tile == this.animTileIds[i]) {
                                    isAnimated = true;

                                    break;
                                }
                            }

                            // Animated tiles draw from their own vertical strip once loaded; until
                            // then the static sheet is drawn in their place.
                            if (isAnimated) {
                                if (findAnimIndex(tile) > -1) {
                                    if (animImages[findAnimIndex(tile)] != null && animImages[findAnimIndex(tile)].nativeImage != null) {
                                        final GameImage loadedImage = animImages[findAnimIndex(tile)];

                                        final int x = col << this.tileShift;

                                        final int y = row << this.tileShift;

                                        final int frameCount = this.animFrameCounts[findAnimIndex(tile)];

                                        try {
                                            if (loadedImage != null && loadedImage.nativeImage != null) {
                                                int frameY = 0;

                                                // With phaseFlag clear every animated tile shows
                                                // frame 0.
                                                if (phaseFlag) {
                                                    switch (frameCount) {
                                                        case 1:
                                                        case 2:
                                                            frameY = 1;

                                                            // Tiles with frame count 2 spawn effect 157 on every
                                                            // 100th frame, placed at a random x within the
                                                            // middle half of the image.
                                                            if (frameCount == 2 && Game.frameCounter % 100 == 0) {
                                                                GameScreen.spawnEffect(157,
                                                                        x + MathUtil.randomRange(loadedImage.getWidth() / 4, loadedImage.getWidth() - loadedImage.getWidth() / 4),
                                                                        y + loadedImage.getHeight() / 2 - MathUtil.jitter(5),
                                                                        1,
                                                                        0);
                                                            }
                                                            break;

                                                        default:
                                                            // Toggles every 4 frames: counter 0..3 gives frame
                                                            // 0, 4..7 gives frame 1.
                                                            frameY = Game.frameCounter / 4 % 2;
                                                            break;
                                                    }
                                                }

                                                g.drawImageRegion(loadedImage, 0, frameY * tileSize, tileSize, tileSize, 0, x, y, 0);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // Skips the water and static branches once the animated
                                        // frame has been drawn.
                                        continue;
                                    }

                                    // Loads the strip, e.g. type 2 and tile 18 give
                                    // "animate_2_18". On low resolution the slot stays null, so
                                    // this branch runs every frame and the static sheet is drawn
                                    // instead.
                                    if (animTileIds[findAnimIndex(tile)] != -1) {
                                        final int animIndex = findAnimIndex(tile);

                                        final String imageKey = new StringBuffer("animate_").append(mapType).append("_").append(animTileIds[findAnimIndex(tile)]).toString();

                                        GameImage loadedImage;

                                        if (GameMidlet.lowResolution) {
                                            loadedImage = null;
                                        } else {
                                            loadedImage = ImageCache.loadImageByName((byte) 14, "/tile/", imageKey, ImageCache.cacheType14).image;
                                        }

                                        animImages[animIndex] = loadedImage;

                                        if (tileImage != null && tileImage.nativeImage != null) {
                                            g.drawImageRegion(tileImage, srcX, srcY, tileSize, tileSize, 0, col << this.tileShift, row << this.tileShift, 0);
                                        } else {
                                            tileImage = loadTileImage(mapType);
                                        }
                                    }
                                }
                            } else if (tile >= this.levelThreeMin - 1 && tile < this.levelFourMin - 1) {
                                if (waterImage != null && waterImage.nativeImage != null) {
                                    // alternate water frames on neighbouring columns
                                    if (Game.frameCounter % 14 < 7 && col % 2 == 0 || Game.frameCounter % 14 > 7 && col % 2 != 0) {
                                        // Each water tile has two stacked frames: frame rows (tile
                                        // - 42) * 2 and the next one, e.g. tile 43 uses pixel y 32
                                        // or 48.
                                        g.drawImageRegion(waterImage, 0, ((tile - (this.levelThreeMin - 1) << 1) + 1) << this.tileShift, tileSize, tileSize, 0, col << this.tileShift, row << this.tileShift, 0);
                                    } else {
                                        g.drawImageRegion(waterImage, 0, (tile - (this.levelThreeMin - 1) << 1) << this.tileShift, tileSize, tileSize, 0, col << this.tileShift, row << this.tileShift, 0);
                                    }
                                } else {
                                    // While the water image is missing it is reloaded and the tile
                                    // is drawn from the static sheet.
                                    waterImage = loadWaterImage(mapType);

                                    if (tileImage != null && tileImage.nativeImage != null) {
                                        g.drawImageRegion(tileImage, srcX, srcY, tileSize, tileSize, 0, col << this.tileShift, row << this.tileShift, 0);
                                    } else {
                                        tileImage = loadTileImage(mapType);
                                    }
                                }
                            } else if (tile > -1) {
                                if (tileImage != null && tileImage.nativeImage != null) {
                                    g.drawImageRegion(tileImage, srcX, srcY, tileSize, tileSize, 0, col << this.tileShift, row << this.tileShift, 0);
                                } else {
                                    tileImage = loadTileImage(mapType);
                                }
                            }
                        }
                    }
                }
            }

            // The lower boat layer is drawn after the tiles so the boats sit on top of them.
            this.drawBoats(g, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void drawPortals(final ScaledGraphics g) {
        // Portals draw only once loading has reached the ready step.
        if (Game.loadStep != Game.readyStep) {
            return;
        }

        for (int i = 0; i < portalList.size(); i++) {
            final EffectPoint p = (EffectPoint) portalList.get(i);

            AnimFrame sprite = null;

            if (portalSprite != null && portalSprite.image != null) {
                sprite = portalSprite;
            } else {
                // On the call that loads the sprite nothing is drawn for that portal; drawing
                // starts on the next call.
                portalSprite = UiPainter.loadTileSheet("/misc/", "m_portal", 4);
            }

            if (sprite != null && sprite.image != null) {
                // Advances one frame every 4 animTick steps.
                int frameIdx = this.animTick / 4 % sprite.frameCount;

                // Kind-1 portals use fixed frame 1 of the focus sprite. offsetY is 2 in the left
                // half of the map and 0 otherwise, and targetId cycles 0..3 every 4 ages as a
                // small x nudge.
                if (p.kind == 1) {
                    if (focusSprite != null && focusSprite.image != null) {
                        sprite = focusSprite;
                    } else {
                        focusSprite = UiPainter.loadTileSheet("/interface/btn_icon/", "btn_focus_1", 5);
                    }

                    frameIdx = 1;

                    p.offsetY = 0;

                    if (p.posX < pixelX / 2) {
                        p.offsetY = 2;
                    }

                    p.age++;

                    if (p.age % 4 == 0) {
                        p.targetId++;
                    }

                    if (p.targetId > 3) {
                        p.targetId = 0;
                    }
                }

                sprite.drawFrameFromStart(frameIdx, p.posX + p.targetId, p.posY + sprite.frameHeight / 2, p.offsetY, 3, g);

                int textX = p.posX;

                // Places the label above the sprite, lifted a further 10 pixels and shifted by the
                // overlay offset.
                int textY = p.posY - sprite.frameHeight + Game.overlayY - 10;

                int anchor = 2;

                final int textWidth = Fonts.mainFont.stringWidth(p.text);

                // keep the label inside the map horizontally
                if (textX - textWidth / 2 < 10) {
                    textX = 10;

                    anchor = 0;
                } else if (textX + textWidth / 2 > Game.tileMap.pixelX) {
                    textX = Game.tileMap.pixelX - 10;

                    anchor = 1;
                }

                // Labels that would start above the sprite height move below the portal instead.
                if (textY < sprite.frameHeight) {
                    textY = p.posY + sprite.frameHeight - 10;
                }

                if (!GameHudScreen.menuVisible) {
                    // The label bobs 0..3 pixels, changing every 2 frames, and is hidden while the
                    // HUD menu is open.
                    Fonts.mainFont.drawString(g, p.text, textX, textY + Game.frameCounter / 2 % 4, anchor, Fonts.textColor);
                }
            }
        }
    }

    public final void updateTimers() {
        // animTick runs 0..100 and then wraps to 0.
        this.animTick++;

        if (this.animTick > 100) {
            this.animTick = 0;
        }

        // Comparing by subtraction stays correct if the millisecond clock wraps. Clearing the flag
        // schedules the next set 2000..3000 ms ahead, and setting it schedules the next clear
        // 1000..3000 ms ahead.
        if (phaseFlag) {
            if (Game.frameTimeMillis - phaseTimer > 0L) {
                phaseTimer = Game.frameTimeMillis + MathUtil.randomRange(2000, 3000);

                phaseFlag = false;
            }
        } else if (Game.frameTimeMillis - phaseTimer > 0L) {
            phaseTimer = Game.frameTimeMillis + MathUtil.randomRange(1000, 3000);

            phaseFlag = true;
        }

        if (Game.frameCounter % 2 == 0) {
            // On even frames the offset moves halfway to the target, e.g. 0 toward 64 gives 32,
            // 48, 56, 60, 62.
            this.scrollOffset = (this.scrollTarget + this.scrollOffset) / 2;
        }

        // Runs every frame, so once within 2 the offset snaps to the target, e.g. 62 snaps to 64.
        if (MathUtil.abs(this.scrollOffset - this.scrollTarget) <= 2) {
            this.scrollOffset = this.scrollTarget;
        }
    }

    public final int getTileAt(final int x, final int y) {
        // Pixel to cell index, e.g. (35, 20) with 40 columns gives 1 * 40 + 2 = 42.
        final int index = y / tileSize * mapCols + x / tileSize;

        // Positions above the map read as plain (0).
        if (y < 0) {
            return 0;
        }

        // Positions left of, right of or below the map read as 2, the same code markBlocked
        // writes; an unloaded grid reads as 0.
        if (index <= tileCount && x >= 0 && x < viewX + GameCanvas.screenWidth && y < viewY + GameCanvas.screenHeight) {
            if (tileTypes != null) {
                return tileTypes[index];
            }
            return 0;
        }

        return 2;
    }

    /**
     * Offsets are relative cells, e.g. an item at (5, 3) with offsets {0,0} and {1,0} blocks (5,
     * 3) and (6, 3); cells outside the map are skipped.
     */
    private void markBlocked(final int mapX, final int mapY, final int[][] offsets) {
        try {
            for (int i = 0; i < offsets.length; i++) {
                if (mapX + offsets[i][0] >= 0 && mapX + offsets[i][0] < mapCols && mapY + offsets[i][1] >= 0 && mapY + offsets[i][1] < mapRows) {
                    tileTypes[(mapY + offsets[i][1]) * mapCols + (mapX + offsets[i][0])] = 2;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadTableMap(final DataInputStream stream, final boolean cs) {
        // Without a stream, the data is requested from the server with code 8 and nothing is
        // parsed yet.
        if (stream == null) {
            CommandSender.getInstance().sendGetData((byte) 8);

            return;
        }
        try {
            final int n = stream.available();
            final DataInputStream stream2 = stream;

            try {
                byte[] array = null;
                // An empty stream leaves the array null, so parseItemTable falls back to the
                // bundled table resource.
                if (n > 0) {
                    array = new byte[n];
                    stream2.read(array);
                }

                parseItemTable(array);
            } catch (Exception e) {
                new StringBuffer("err load_Table_Map:").append(e.toString()).toString();
            }

            // Marks data 8 as done even when parsing failed.
            CommandSender.getInstance().doneFlags[8] = true;

            // When cs is set the command short for data 8 is saved under "vertablemap".
            if (cs) {
                SaveData.saveBytes(CommandSender.cmdShort8, "vertablemap");
            }
        } catch (Exception e) {
            new StringBuffer("err LoadDataTableMap:").append(e.toString()).toString();
        }
    }

    private static void parseItemTable(final byte[] array) {
        try {
            // The previous table is dropped before reading, so a failed parse leaves only the
            // records read before the error.
            itemList.clear();

            final DataInputStream in;
            if (array != null) {
                final ByteArrayInputStream bais = new ByteArrayInputStream(array);
                in = new DataInputStream(bais);
            } else {
                in = GameMidlet.openResourceStream("/map/item_Table_sttt_data");
            }

            // Record layout: short level, byte listIndex, short image id, short source image id,
            // byte offset count, then that many pairs of signed cell offsets.
            final short count = in.readShort();

            for (short i = 0; i < count; i++) {
                final short level = in.readShort();

                final byte listIndex = in.readByte();

                final short imgId = in.readShort();

                final short imgSrcId = in.readShort();

                final byte offsetCount = in.readByte();

                final int[][] array2 = ArrayFactory.newPointArray(offsetCount, 2);

                for (int j = 0; j < offsetCount; j++) {
                    array2[j][0] = in.readByte();

                    array2[j][1] = in.readByte();
                }

                // The template id is the loop index, so item-map entries refer to records by
                // position.
                itemList.add(new MapSprite(i, level, imgId, imgSrcId, array2, listIndex));
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Reads the same item format as loadMapById but marks cells on this instance. Null bytes fall
     * back to the resource named by mapId; non-null bytes are kept in itemMapData. The template
     * table must already be loaded, or every entry is skipped.
     */
    public final void loadItemMaps(final byte[] itemMapBytes) {
        for (int i = 0; i < itemLists.length; i++) {
            itemLists[i].clear();
        }

        try {
            final DataInputStream in;
            if (itemMapBytes != null) {
                itemMapData = itemMapBytes;

                final ByteArrayInputStream bais = new ByteArrayInputStream(itemMapBytes);

                in = new DataInputStream(bais);
            } else {
                in = GameMidlet.openResourceStream(new StringBuffer("/map/itemmap/item_map_").append(mapId).toString());
            }

            final short count = in.readShort();

            for (int i = 0; i < count; i++) {
                final MapSprite itemTemplate = findItemById(in.readShort());

                if (itemTemplate == null) {
                    in.readShort();

                    in.readShort();
                } else {
                    final AnimatedItem missionNpc = new AnimatedItem(itemTemplate.id, itemTemplate.sourceId, itemTemplate.width, itemTemplate.height, itemTemplate.offsets,
                            itemTemplate.listIndex);

                    final short public_x = in.readShort();

                    final short public_y = in.readShort();

                    if (!GameMidlet.lowResolution || itemTemplate.listIndex == 2 || itemTemplate.listIndex == 3) {
                        markBlocked(public_x, public_y, itemTemplate.offsets);

                        missionNpc.setPosition(public_x * tileSize, public_y * tileSize);

                        if (itemTemplate.listIndex < itemLists.length) {
                            itemLists[itemTemplate.listIndex].add(missionNpc);
                        }
                    }
                }
            }

            short labelCount;
            if (!GameMidlet.lowResolution && (labelCount = in.readShort()) > 0 && !GameMidlet.lowResolution) {
                for (int i = 0; i < labelCount; i++) {
                    byte length = in.readByte();

                    String first = "";

                    for (int j = 0; j < length; j++) {
                        first = new StringBuffer(String.valueOf(first)).append((char) in.readByte()).toString();
                    }

                    length = in.readByte();

                    String second = "";

                    for (int j = 0; j < length; j++) {
                        second = new StringBuffer(String.valueOf(second)).append((char) in.readByte()).toString();
                    }

                    itemLists[3].add(null);
                }
            }

            for (int i = 0; i < itemLists.length; i++) {
                MathUtil.releaseList(itemLists[i]);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void clearItemLists() {
        for (int i = 0; i < itemLists.length; i++) {
            itemLists[i].clear();
        }
    }

    /**
     * Returns the first template with the id, or null.
     */
    private static MapSprite findItemById(final int code) {
        for (int i = 0; i < itemList.size(); i++) {
            final MapSprite item = (MapSprite) itemList.get(i);

            if (item.id == code) {
                return item;
            }
        }

        return null;
    }

    /**
     * Tests the cell at (x + offsetX, y) against the given collision code.
     */
    public final boolean checkTileAt(final int x, final int y, final int offsetX, final int offsetY, final byte type) {
        boolean result = false;

        if (getTileAt(x + offsetX, y) == type) {
            result = true;
        }

        return result;
    }

    public final boolean matchesTile(final int px, final int py, final byte mapTile) {
        boolean result = false;

        if (getTileAt(px, py) == mapTile) {
            result = true;
        }

        return result;
    }

    /**
     * True on collision code 3.
     */
    public final boolean isSolidAt(final int px, final int py) {
        if (getTileAt(px, py) == 3) {
            return true;
        }
        return false;
    }

    /**
     * True on codes 1, 2, 4 or 5; since getTileAt reports 2 outside the map, positions left, right
     * or below it count as walkable, while positions above it do not.
     */
    public final boolean isWalkable(final int x, final int y) {
        if (getTileAt(x, y) != 1 && getTileAt(x, y) != 2 && getTileAt(x, y) != 4 && getTileAt(x, y) != 5) {
            return false;
        }

        return true;
    }

    /**
     * True on collision code 1.
     */
    public final boolean isWaterAt(final int x, final int y) {
        if (getTileAt(x, y) == 1) {
            return true;
        }

        return false;
    }

    public static boolean isWaterCode(final int mType) {
        return mType == 1;
    }

    /**
     * Same code set as isWalkable, applied to an already-read code.
     */
    public static boolean isWalkableCode(final int mType) {
        return mType == 1 || mType == 2 || mType == 4 || mType == 5;
    }

    // returns which corner (1..4) of the box has the given tile type, or 0
    public final int getTileEdgeType(final int mType, final int pX, final int pY, final int w, final int h) {
        // Corners are tested in the order top-left, bottom-right, top-right, bottom-left and the
        // first match wins, e.g. a match at both top-right and bottom-left returns 2.
        final int p1 = getTileAt(pX, pY);

        final int p2 = getTileAt(pX + w, pY);

        final int p3 = getTileAt(pX + w, pY + h);

        final int p4 = getTileAt(pX, pY + h);

        if (p1 == mType) {
            return 1;
        }

        if (p3 == mType) {
            return 3;
        }

        if (p2 == mType) {
            return 2;
        }

        if (p4 == mType) {
            return 4;
        }
        return 0;
    }

    /**
     * Integer division truncates toward zero, e.g. 35 gives 2 and -5 gives 0.
     */
    public static int toTileIndex(final int pixels) {
        return pixels / tileSize;
    }

    public static void pauseBriefly() {
        try {
            MathUtil.jitter(10);
        } catch (Exception e) {
        }
    }

    public final void rebuildBoats() {
        // Replaces the list, so boat age and position from before are lost.
        boatList = new ObjectList("vecBoat");

        for (int i = 0; i < portalList.size(); i++) {
            final EffectPoint ptPortal = (EffectPoint) portalList.get(i);

            if (ptPortal.kind == 1) {
                final EffectPoint ptBoat = new EffectPoint();

                // A boat sits 74 pixels outward from its portal, to the right with offsetY 0 in
                // the right half and to the left with offsetY 2 otherwise, and 5 * 16 - 5 = 75
                // pixels below it.
                if (ptPortal.posX > pixelX / 2) {
                    ptBoat.posX = ptPortal.posX + 74;
                    ptBoat.offsetY = 0;
                } else {
                    ptBoat.posX = ptPortal.posX - 74;
                    ptBoat.offsetY = 2;
                }

                ptBoat.posY = ptPortal.posY + 5 * tileSize - 5;
                boatList.add(ptBoat);
            }
        }
    }

    public final void updateBoats() {
        for (int i = 0; i < boatList.size(); i++) {
            final EffectPoint ptBoat = (EffectPoint) boatList.get(i);

            ptBoat.bobOffset = 0;

            // Age wraps to 0 after 99999; the boat sits one pixel lower while age % 12 is 0..4.
            ptBoat.age++;

            if (ptBoat.age > 99999) {
                ptBoat.age = 0;
            }

            if (ptBoat.age % 12 < 5) {
                ptBoat.bobOffset = 1;
            } else {
                ptBoat.bobOffset = 0;
            }

            // A looping boat moves 2 pixels outward, right for offsetY 0 and left otherwise, only
            // when the player's x equals its x exactly.
            if (ptBoat.loop && GameScreen.mainPlayer != null && GameScreen.mainPlayer.x == ptBoat.posX) {
                if (ptBoat.offsetY == 0) {
                    ptBoat.posX += 2;
                } else {
                    ptBoat.posX -= 2;
                }
            }
        }
    }

    /**
     * Layer 0 draws the hull frame 0 plus the wave; layer 1 draws the wave, hull frame 1 and four
     * song frames spaced by frame width from x - 40 at the unbobbed y + 9. A missing image is
     * loaded and that part is skipped for the call.
     */
    public final void drawBoats(final ScaledGraphics g, final int wave) {
        try {
            for (int i = 0; i < boatList.size(); i++) {
                final EffectPoint ptBoat = (EffectPoint) boatList.get(i);

                final int pY = ptBoat.posY + ptBoat.bobOffset;

                if (BoatScreen.boatBodyImage != null && BoatScreen.boatBodyImage.image != null) {
                    if (wave == 0) {
                        BoatScreen.boatBodyImage.drawFrameFromStart(0, ptBoat.posX, pY, ptBoat.offsetY, 33, g);
                    }

                    if (BoatScreen.boatWaveImage != null && BoatScreen.boatWaveImage.image != null) {
                        BoatScreen.boatWaveImage.drawFrameFromStart(Game.frameCounter / 3 % BoatScreen.boatWaveImage.frameCount, ptBoat.posX, pY - 37, ptBoat.offsetY, 33, g);
                    } else {
                        BoatScreen.boatWaveImage = UiPainter.loadTileSheet("/misc/", "boad1", 2);
                    }

                    if (wave == 1) {
                        BoatScreen.boatBodyImage.drawFrameFromStart(1, ptBoat.posX, pY, ptBoat.offsetY, 33, g);

                        if (boatSprite != null && boatSprite.image != null) {
                            for (int i2 = 0; i2 < 4; i2++) {
                                final int frame = ptBoat.age / 4 % boatSprite.frameCount;

                                boatSprite.drawFrameFromStart(frame, ptBoat.posX - 40 + i2 * boatSprite.frameWidth, ptBoat.posY + 9, ptBoat.offsetY, 33, g);
                            }
                        } else {
                            boatSprite = new AnimFrame(loadSongImage(mapType), 24, 24);
                        }
                    }
                } else {
                    BoatScreen.boatBodyImage = UiPainter.loadTileSheet("/misc/", "boad", 2);
                }
            }
        } catch (Exception e) {
        }
    }

    public final void resetScroll(int mapIndex, int baseY) {
        // The background number is always reset to 18, and the offset and target restart at 0.
        bgIndex = 18;
        bgBaseY = baseY;
        scrollTarget = 0;
        scrollOffset = 0;

        // For kind-2 targets the scroll speed becomes 200 and stays there, since nothing here sets
        // it back to 64.
        if (GameHudScreen.targetInfo != null && GameHudScreen.targetInfo.kind == 2) {
            scrollSpeed = 200;
            Game.tileMap.setScrollTarget(GameHudScreen.targetInfo.targetX, GameHudScreen.targetInfo.targetY, GameHudScreen.targetInfo.targetZ);
        }
    }

    public final void setScrollTarget(int cx, int cy, int tx) {
        int dir = 0;
        // The sign of the direction is reversed when tx is 6.
        if (tx == 6) {
            if (cx > cy) {
                dir = -1;
            } else if (cx < cy) {
                dir = 1;
            }
        } else if (cx > cy) {
            dir = 1;
        } else if (cx < cy) {
            dir = -1;
        }

        // Needs a HUD target with non-zero range. For example, range 50, cx 40 and cy 10 give |80
        // - 20| = 60, capped at 100, so with speed 200 and tx not 6 the target is 60 * 200 / 100 *
        // 1 = 120.
        int diff = MathUtil.abs(cx * 100 / GameHudScreen.targetInfo.range - cy * 100 / GameHudScreen.targetInfo.range);
        if (diff > 100) {
            diff = 100;
        }

        scrollTarget = diff * scrollSpeed / 100 * dir;
    }

    public final void drawBackground(ScaledGraphics g) {
        // Names come from bgIndex, e.g. 18 gives "b18_0_0" and "b18_0_1"; once loaded they are not
        // reloaded. If either is missing nothing is drawn.
        if (bgTop == null) {
            bgTop = UiPainter.loadImage("/bg/", new StringBuffer("b").append(bgIndex).append("_0_0").toString());
        }
        if (bgBottom == null) {
            bgBottom = UiPainter.loadImage("/bg/", new StringBuffer("b").append(bgIndex).append("_0_1").toString());
        }
        if (bgTop == null || bgBottom == null) {
            return;
        }

        int bgW = bgBottom.getWidth();
        int bgH = bgBottom.getHeight();
        // Height to fill, from the scrolled first row down to the map bottom.
        int bgDY = Game.tileMap.pixelY - (bgBaseY - scrollOffset);
        // Rounds up, e.g. a 640-pixel map with 240-pixel images needs 2 + 1 = 3 columns.
        int bgNX = Game.tileMap.pixelX / bgW + (Game.tileMap.pixelX % bgW > 0 ? 1 : 0);
        int bgNY = bgDY / bgH + (bgDY % bgH > 0 ? 1 : 0);

        for (int it = 0; it < bgNY; it++) {
            for (int ix = 0; ix < bgNX; ix++) {
                int bx = ix * bgW;
                int by = bgBaseY - scrollOffset + it * bgH;
                if (GameScreen.isInView(bx, by, bgW, bgH)) {
                    // The top image is drawn only above the first row, ending where that row
                    // starts.
                    if (it == 0) {
                        g.drawImage(bgTop, bx, by - bgTop.getHeight(), 0);
                    }
                    g.drawImage(bgBottom, bx, by, 0);
                }
            }
        }
    }

    /**
     * Leaves the class unusable, with tileSize 0 and null lists, until cinitclone runs again.
     */
    public static void clears() {
        mapNames = null;

        tileSize = 0;

        portalList = null;

        specialMapIds = null;

        altMapIds = null;

        noSpawnMapIds = null;

        phaseTimer = 0L;

        phaseFlag = false;

        boatSprite = null;

        mapData = null;

        portalSprite = null;

        focusSprite = null;

        itemList = null;

        itemLists = null;

        itemMapData = null;

        scrollSpeed = 0;
    }
}

/*
 * Loads, stores and draws a tile map and the objects placed on it, and answers tile-type queries
 * for movement code. readMap parses a byte stream of width, height, tile set and one byte per
 * cell, then classifies each cell into a movement type by index ranges. loadMapById or loadItemMap
 * then reads an item map that places shared item definitions (filled by loadItemTable) into six
 * static layer lists and marks their footprint cells as type 2. Drawing runs per frame: drawTiles
 * culls to the camera and lazily loads animated and water strips, while updateAnimation advances
 * the shared toggle and background scroll that drawTiles, drawBoats and drawBackground read. Most
 * static state is set by cinitclone and wiped by clears, so cinitclone must run again before
 * another instance is built.
 */
package unnamed;

import com.team.sttt.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * Instances read the static item lists, tile size and toggle timer, so every GameMap shares them;
 * only grid, image and scroll fields belong to one map.
 */
public final class GameMap {
    private static Sprite boatSprite;
    private static int boatMaxSpeed;
    /**
     * Replaced wholesale by createBoats; entries are Particle objects, one per portal of kind 1.
     */
    public ObjectList boatList = new ObjectList("vecBoat");
    public static String[] mapNames;
    public static byte[] mapData;
    /**
     * Picks the background image pair b<bgIndex>_0_0 and b<bgIndex>_0_1; drawBackground loads them
     * once and does not reload when this changes.
     */
    private int bgIndex = 18;
    private Image2 bgTopImage;
    private Image2 bgBottomImage;
    public int mapId = -1;
    public int mapIndex = -1;
    public int cols;
    private int rows;
    /**
     * Largest camera x, pixelWidth minus screen width, so screenX plus screen width equals
     * pixelWidth; getTileTypeAt uses that sum as its right edge.
     */
    public int screenX;
    private int screenY;
    private int tileCount;
    private int viewTilesWide;
    private int viewTilesHigh;
    public int pixelWidth;
    public int pixelHeight;
    public int tileSetId = -1;
    public int pendingState;
    public String mapName = "";
    public byte mapType = 0;
    private Image2 tileImage;
    private Image2 waterImage;
    /**
     * Raw per-cell indexes, row-major (row * cols + col); drawTiles subtracts one, so a stored 0
     * draws nothing.
     */
    private int[] tileIndexes;
    /**
     * Parallel to tileIndexes: 0 to 5 from readMap, with markBlocked overwriting footprint cells
     * to 2.
     */
    private int[] tileTypes;
    public static int tileSize;
    /**
     * Pixel coordinates are formed by shifting by this, so it must stay equal to log2 of tileSize
     * (4 for 16).
     */
    private int tileShift = 4;
    public static ObjectList pointChanges;
    public static Sprite portalSprite;
    public static Sprite focusSprite;
    private int frameCounter;
    /**
     * Lower bounds of stored-index ranges: at or above type4Start is type 4, then type 3, 2 and 1
     * down to type1Start; readMap sets the same values for every tile set.
     */
    private int type1Start;
    private int type2Start;
    private int type3Start;
    private int type4Start;
    /**
     * Inclusive range for type 5, tested only for indexes below type1Start.
     */
    private int type5Min;
    private int type5Max;
    /**
     * Zero-based tile indexes drawn from an animation strip instead of the tile sheet;
     * layerFrameCounts and animTiles are parallel arrays of the same length.
     */
    private int[] layerTileIds;
    private int[] layerFrameCounts;
    private Image2[] animTiles;
    /**
     * Shared deadline and phase for tile animation; updateAnimation flips toggleState whenever
     * Game.time passes toggleTime.
     */
    private static long toggleTime;
    private static boolean toggleState;
    private static ObjectList itemDefs;
    /**
     * Six lists indexed by item layer; cinitclone creates the array with empty slots and the
     * constructor fills them.
     */
    public static ObjectList[] itemLists;
    public static byte[] itemMapData;
    private static short[] outdoorMapIds;
    public static short[] cityMapIds;
    public static short[] specialMapIds;
    /**
     * Current vertical background offset, eased toward bgScrollTarget by updateAnimation.
     */
    private int bgScroll;
    private int bgScrollTarget;
    private int bgBaseY;
    public boolean needsRedraw = true;

    public GameMap() {
        // Visible tile counts, one extra for a partly shown tile: a width of 240 gives 240 / 16 +
        // 1 = 16. tileSize must be non-zero here, so this fails after clears until cinitclone
        // runs.
        viewTilesWide = com.team.sttt.Config.screenWidth / tileSize + 1;
        viewTilesHigh = com.team.sttt.Config.screenHeight / tileSize + 1;

        // Each new instance replaces the shared static lists, dropping items a previous instance
        // loaded.
        for(int i = 0; i < itemLists.length; ++i) {
            itemLists[i] = new ObjectList("mItemMap");
        }

    }

    /**
     * Each if is independent and tile values are distinct, so at most one assignment fires; any
     * tile outside 0 to 17 gives 0. Several inputs share a result, such as 1, 8 and 13 all giving
     * 1.
     */
    public static int tileToType(int tile) {
        int a = 0;
        if (tile == 0) {
            a = 0;
        }

        if (tile == 1) {
            a = 1;
        }

        if (tile == 2) {
            a = 2;
        }

        if (tile == 3) {
            a = 10;
        }

        if (tile == 4) {
            a = 8;
        }

        if (tile == 5) {
            a = 5;
        }

        if (tile == 6) {
            a = 9;
        }

        if (tile == 7) {
            a = 11;
        }

        if (tile == 8) {
            a = 1;
        }

        if (tile == 9) {
            a = 3;
        }

        if (tile == 10) {
            a = 4;
        }

        if (tile == 11) {
            a = 6;
        }

        if (tile == 12) {
            a = 10;
        }

        if (tile == 13) {
            a = 1;
        }

        if (tile == 14) {
            a = 7;
        }

        if (tile == 15) {
            a = 7;
        }

        if (tile == 16) {
            a = 4;
        }

        if (tile == 17) {
            a = 4;
        }

        return a;
    }

    public final boolean isOutdoorMap() {
        for(int i = 0; i < outdoorMapIds.length; ++i) {
            if (mapId == outdoorMapIds[i]) {
                return true;
            }
        }

        return false;
    }

    public final boolean isCityMap() {
        for(int i = 0; i < cityMapIds.length; ++i) {
            if (mapId == cityMapIds[i]) {
                return true;
            }
        }

        return false;
    }

    public final boolean isAtTargetMap() {
        // False when no target is set, so callers need not check GameState.target first.
        return GameState.target != null && mapId == GameState.target.mapId;
    }

    public final boolean isPortMap() {
        return mapId == 27 || mapId == 28;
    }

    public final boolean isSpecialMap() {
        for(int i = 0; i < specialMapIds.length; ++i) {
            if (mapId == specialMapIds[i]) {
                return true;
            }
        }

        return false;
    }

    public final boolean isHomeMap() {
        return mapId == 26;
    }

    /**
     * Linear search giving the slot in the parallel layer arrays, or -1; drawTiles calls it
     * several times per animated tile.
     */
    private int indexOfLayerTile(int tileId) {
        for(int i = 0; i < layerTileIds.length; ++i) {
            if (tileId == layerTileIds[i]) {
                return i;
            }
        }

        return -1;
    }

    /**
     * All three loaders take images from /tile/ through ResourceLoader's default cache and return
     * null for a negative id without loading anything.
     */
    private static Image2 loadTileImage(int tileSet) {
        if (tileSet < 0) {
            return null;
        } else {
            String name = "tile" + tileSet;
            return ResourceLoader.load((byte)14, "/tile/", name, ResourceLoader.defaultCache).image;
        }
    }

    public static Image2 loadWaterImage(int waterType) {
        if (waterType < 0) {
            return null;
        } else {
            String name = "water_" + waterType;
            return ResourceLoader.load((byte)14, "/tile/", name, ResourceLoader.defaultCache).image;
        }
    }

    public static Image2 loadSongImage(int songId) {
        if (songId < 0) {
            return null;
        } else {
            String name = "song" + songId;
            return ResourceLoader.load((byte)14, "/tile/", name, ResourceLoader.defaultCache).image;
        }
    }

    /**
     * Format: signed byte columns, signed byte rows, signed byte tile set, then columns times rows
     * cell bytes. Any read error is printed and stops parsing part way, leaving needsRedraw
     * unchanged.
     */
    private void readMap(DataInputStream dis, int forceTileSet, byte type) {
        try {
            this.cols = dis.readByte();
            this.rows = dis.readByte();
            int newTileSet = dis.readByte();
            // A non-negative-one forceTileSet overrides the tile set stored in the data, but the
            // stored byte is still read so the stream stays aligned.
            if (forceTileSet != -1) {
                newTileSet = forceTileSet;
            }

            // Tile images are only reloaded when the tile set changes or the current image is missing
            boolean reloadTiles = true;
            if (this.tileSetId != newTileSet) {
                this.tileSetId = newTileSet;
            } else if (this.tileImage != null && this.tileImage.handle != null) {
                reloadTiles = false;
            }

            if (reloadTiles) {
                this.tileImage = null;
                this.tileImage = loadTileImage(this.tileSetId);
                this.waterImage = null;
                this.waterImage = loadWaterImage(this.tileSetId);
            }

            this.mapType = type;
            int i;
            if (this.mapType == 1) {
                // Only type 1 maps keep a boat strip, cut into 24 by 24 frames from the song image
                // of the same tile set.
                boatSprite = new Sprite(loadSongImage(this.tileSetId), 24, 24);
            } else {
                boatSprite = null;
            }

            this.pixelWidth = this.cols * tileSize;
            this.pixelHeight = this.rows * tileSize;
            this.screenX = this.pixelWidth - com.team.sttt.Config.screenWidth;
            this.screenY = this.pixelHeight - com.team.sttt.Config.screenHeight;
            // Camera limits are screenX and screenY; the start point is the player minus the
            // configured offsets, or minus the offsets alone with no player.
            if (Game2.player != null) {
                Screen.camera.reset(this.screenX, this.screenY, Game2.player.posX - com.team.sttt.Config.cameraOffsetX, Game2.player.posY - com.team.sttt.Config.cameraOffsetY);
            } else {
                Screen.camera.reset(this.screenX, this.screenY, -com.team.sttt.Config.cameraOffsetX, -com.team.sttt.Config.cameraOffsetY);
            }

            this.tileIndexes = new int[this.cols * this.rows];
            this.tileTypes = new int[this.cols * this.rows];
            this.tileCount = this.cols * this.rows;
            this.type5Min = 7;
            this.type5Max = 10;
            // Only the layer tile arrays differ between tile sets; the default case uses -1, which
            // never matches because drawTiles only tests indexes above -1.
            switch (this.tileSetId) {
                case 0:
                    this.type1Start = 28;
                    this.type2Start = 37;
                    this.type3Start = 43;
                    this.type4Start = 45;
                    this.layerTileIds = new int[]{15, 16};
                    this.layerFrameCounts = new int[2];
                    break;
                case 1:
                    this.type1Start = 28;
                    this.type2Start = 37;
                    this.type3Start = 43;
                    this.type4Start = 45;
                    this.layerTileIds = new int[]{17};
                    this.layerFrameCounts = new int[1];
                    break;
                case 2:
                    this.type1Start = 28;
                    this.type2Start = 37;
                    this.type3Start = 43;
                    this.type4Start = 45;
                    this.layerTileIds = new int[]{18, 23};
                    this.layerFrameCounts = new int[]{2, 0};
                    break;
                case 3:
                    this.type1Start = 28;
                    this.type2Start = 37;
                    this.type3Start = 43;
                    this.type4Start = 45;
                    this.layerTileIds = new int[]{17};
                    this.layerFrameCounts = new int[1];
                    break;
                case 4:
                case 5:
                case 9:
                case 10:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                default:
                    this.type1Start = 28;
                    this.type2Start = 37;
                    this.type3Start = 43;
                    this.type4Start = 45;
                    this.layerTileIds = new int[]{-1};
                    this.layerFrameCounts = new int[1];
                    break;
                case 6:
                    this.type1Start = 28;
                    this.type2Start = 37;
                    this.type3Start = 43;
                    this.type4Start = 45;
                    this.layerTileIds = new int[]{16, 17, 18, 19, 21};
                    this.layerFrameCounts = new int[]{1, 1, 1, 1, 0};
                    break;
                case 7:
                    this.type1Start = 28;
                    this.type2Start = 37;
                    this.type3Start = 43;
                    this.type4Start = 45;
                    this.layerTileIds = new int[]{23};
                    this.layerFrameCounts = new int[1];
                    break;
                case 8:
                    this.type1Start = 28;
                    this.type2Start = 37;
                    this.type3Start = 43;
                    this.type4Start = 45;
                    this.layerTileIds = new int[]{15};
                    this.layerFrameCounts = new int[1];
                    break;
                case 11:
                    this.type1Start = 28;
                    this.type2Start = 37;
                    this.type3Start = 43;
                    this.type4Start = 45;
                    this.layerTileIds = new int[]{24, 25};
                    this.layerFrameCounts = new int[2];
            }

            this.animTiles = new Image2[this.layerTileIds.length];

            // Classify each tile by the range its index falls into
            for(i = 0; i < this.cols * this.rows; ++i) {
                // read() returns 0 to 255 and the cast makes 128 to 255 negative, which falls to
                // type 0. Example: 44 is at least 43 but under 45, so type 3; 8 lies in 7 to 10,
                // so type 5.
                byte tileIdx = (byte)dis.read();
                this.tileIndexes[i] = tileIdx;
                if (tileIdx >= this.type4Start) {
                    this.tileTypes[i] = 4;
                } else if (tileIdx >= this.type3Start) {
                    this.tileTypes[i] = 3;
                } else if (tileIdx >= this.type2Start) {
                    this.tileTypes[i] = 2;
                } else if (tileIdx >= this.type1Start) {
                    this.tileTypes[i] = 1;
                } else if (tileIdx >= this.type5Min && tileIdx <= this.type5Max) {
                    this.tileTypes[i] = 5;
                } else {
                    this.tileTypes[i] = 0;
                }
            }

            // Reached only when every cell byte was read.
            this.needsRedraw = false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public static String getMapName(int mapIndex) {
        // Out-of-range high indexes give an empty name; a negative index throws.
        return mapIndex < mapNames.length ? mapNames[mapIndex] : "";
    }

    /**
     * Ids with no branch, such as 2, give -1.
     */
    public static byte mapIdToType(int mapId) {
        if (mapId == 0) {
            return 11;
        } else if (mapId == 1) {
            return 4;
        } else if (mapId == 3) {
            return 8;
        } else if (mapId == 4) {
            return 6;
        } else if (mapId == 7) {
            return 3;
        } else if (mapId == 8) {
            return 5;
        } else if (mapId == 10) {
            return 2;
        } else if (mapId == 17) {
            return 11;
        } else {
            return (byte)(mapId == 19 ? 3 : -1);
        }
    }

    public final void loadMap(byte[] data, byte type) {
        // A null array leaves the previous mapData in place; the stream constructor then throws,
        // which is caught and printed, so nothing is parsed.
        if (data != null) {
            mapData = data;
        }

        try {
            ByteArrayInputStream stream = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(stream);
            this.readMap(dis, -1, type);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * The tile map is read before the item map, so the cells that markBlocked sets to blocked
     * during the item read stay in the tileTypes array that readMap allocated.
     */
    public final void loadMapById(int mapId, int forceTileSet, byte type) {
        try {
            DataInputStream dis = GameMidlet.openResource("/map/map" + mapId);
            this.readMap(dis, forceTileSet, type);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Blocking goes through Game.map rather than this, so the cells set are that instance's
        // tileTypes.
        GameMap map = Game.map;
        // Items from the previous map are cleared even when the tile map failed to load.
        for(int i = 0; i < itemLists.length; ++i) {
            itemLists[i].clear();
        }

        try {
            DataInputStream dis = GameMidlet.openResource("/map/itemmap/item_map_" + mapId);
            // Item map format: short count, then per entry a short definition id and short tile x
            // and y.
            short count = dis.readShort();

            for(int i = 0; i < count; ++i) {
                short defId = dis.readShort();
                MapObject def = findItemDef(defId);
                // Unknown definitions still consume their two coordinate shorts so the next entry
                // starts on the right bytes.
                if (def == null) {
                    dis.readShort();
                    dis.readShort();
                } else {
                    MapItem item = new MapItem(def.id, def.imageId, def.width, def.height, def.offsets, def.layer);
                    short tileX = dis.readShort();
                    short tileY = dis.readShort();
                    // In lite mode only layers 2 and 3 are placed and block tiles. A layer of 6 or
                    // more still blocks tiles but is not stored in any list.
                    if (!GameMidlet.liteMode || def.layer == 2 || def.layer == 3) {
                        map.markBlocked(tileX, tileY, def.offsets);
                        item.setPosition(tileX * tileSize, tileY * tileSize);
                        if (def.layer < itemLists.length) {
                            itemLists[def.layer].add(item);
                        }
                    }
                }
            }

            // Optional text section, present only outside lite mode: a short count, then two
            // byte-length-prefixed strings per entry, each byte taken as one char. The strings are
            // read to advance the stream, and a null goes into layer 3 for each entry.
            if (!GameMidlet.liteMode) {
                short textCount = dis.readShort();
                if (textCount > 0 && !GameMidlet.liteMode) {
                    for(int i = 0; i < textCount; ++i) {
                        byte length = dis.readByte();
                        String first = "";

                        for(int j = 0; j < length; ++j) {
                            first = (new StringBuffer(String.valueOf(first))).append((char)dis.readByte()).toString();
                        }

                        length = dis.readByte();
                        String second = "";

                        for(int j = 0; j < length; ++j) {
                            second = (new StringBuffer(String.valueOf(second))).append((char)dis.readByte()).toString();
                        }

                        itemLists[3].add((Object)null);
                    }
                }
            }

            // Each layer list is sorted after all adds.
            for(int i = 0; i < itemLists.length; ++i) {
                MathUtil.sort(itemLists[i]);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Reads the resource /map/map_0 with the stored tile set and type 0, whatever arguments are
     * passed.
     */
    public final void loadDefaultMap(int mapId, int forceTileSet, byte type) {
        try {
            DataInputStream dis = GameMidlet.openResource("/map/map_" + 0);
            this.readMap(dis, -1, (byte)0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public final void drawTiles(Graphics2 g, boolean force) {
        try {
            // Start one tile before the camera's tile, clamped at 0, and span the view plus two
            // more tiles, clamped to the grid, so partly visible edge tiles are included.
            int startX = Screen.camera.x / tileSize - 1;
            int startY = Screen.camera.y / tileSize - 1;
            if (startX < 0) {
                startX = 0;
            }

            if (startY < 0) {
                startY = 0;
            }

            int endX = startX + this.viewTilesWide + 2;
            int endY = startY + this.viewTilesHigh + 2;
            if (endX > this.cols) {
                endX = this.cols;
            }

            if (endY > this.rows) {
                endY = this.rows;
            }

            for(int x = startX; x < endX; ++x) {
                for(int y = startY; y < endY && this.tileIndexes != null; ++y) {
                    // Converts the stored 1-based index to the sheet's 0-based index; 0 and
                    // negatives become below zero and are skipped.
                    int tileIndex = this.tileIndexes[y * this.cols + x] - 1;
                    if (tileIndex > -1) {
                        // Tile sheet is eight tiles wide: index 19 gives column 3 and row 2, so
                        // source 48, 32 with 16-pixel tiles.
                        int srcX = tileIndex % 8;
                        int srcY = tileIndex / 8;
                        srcX <<= this.tileShift;
                        srcY <<= this.tileShift;
                        int destX = x << this.tileShift;
                        int destY = y << this.tileShift;
                        // The visibility test is given the tile's position shifted by one tile in
                        // each axis.
                        if (Game2.isVisible(destX + tileSize, destY + tileSize, tileSize, tileSize)) {
                            boolean isLayerTile = false;

                            for(int i = 0; i < this.layerTileIds.length; ++i) {
                                if (tileIndex == this.layerTileIds[i]) {
                                    isLayerTile = true;
                                    break;
                                }
                            }

                            // Animated tiles read from a vertical strip named
                            // animate_<tileSet>_<tile>, loaded lazily the first time the tile is
                            // drawn.
                            if (isLayerTile) {
                                if (this.indexOfLayerTile(tileIndex) > -1) {
                                    if (this.animTiles[this.indexOfLayerTile(tileIndex)] != null && this.animTiles[this.indexOfLayerTile(tileIndex)].handle != null) {
                                        Image2 animImage = this.animTiles[this.indexOfLayerTile(tileIndex)];
                                        int frameCount = this.layerFrameCounts[this.indexOfLayerTile(tileIndex)];
                                        Graphics2 g2 = g;
                                        try {
                                            if (animImage != null && animImage.handle != null) {
                                                int frame = 0;
                                                // With the toggle off, frame 0 is drawn. With it on,
                                                // a frame count of 1 or 2 shows frame 1, and 0 or
                                                // any other count alternates 0 and 1 every four
                                                // ticks.
                                                if (toggleState) {
                                                    switch (frameCount) {
                                                        case 1:
                                                        case 2:
                                                            frame = 1;
                                                            // Two-frame tiles also spawn effect 157 on every
                                                            // hundredth tick, placed within the middle half of
                                                            // the strip's width and near its vertical middle.
                                                            if (frameCount == 2 && Game.tick % 100 == 0) {
                                                                Game2.spawnEffect(157, destX + MathUtil.randomRange(animImage.getWidth() / 4, animImage.getWidth() - animImage.getWidth() / 4), destY + animImage.getHeight() / 2 - MathUtil.random(5), 1, 0);
                                                            }
                                                            break;
                                                        default:
                                                            frame = Game.tick / 4 % 2;
                                                    }
                                                }

                                                g2.drawRegion(animImage, 0, frame * tileSize, tileSize, tileSize, 0, destX, destY, 0);
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    } else if (this.layerTileIds[this.indexOfLayerTile(tileIndex)] != -1) {
                                        String animName = "animate_" + this.tileSetId + "_" + this.layerTileIds[this.indexOfLayerTile(tileIndex)];
                                        Image2 loaded;
                                        if (GameMidlet.liteMode) {
                                            loaded = null;
                                        } else {
                                            loaded = ResourceLoader.load((byte)14, "/tile/", animName, ResourceLoader.defaultCache).image;
                                        }

                                        this.animTiles[this.indexOfLayerTile(tileIndex)] = loaded;
                                        if (this.tileImage != null && this.tileImage.handle != null) {
                                            g.drawRegion(this.tileImage, srcX, srcY, tileSize, tileSize, 0, x << this.tileShift, y << this.tileShift, 0);
                                        } else {
                                            this.tileImage = loadTileImage(this.tileSetId);
                                        }
                                    }
                                }
                            } else if (tileIndex >= this.type3Start - 1 && tileIndex < this.type4Start - 1) {
                                if (this.waterImage != null && this.waterImage.handle != null) {
                                    // Alternate water frames between neighbouring columns
                                    if (Game.tick % 14 < 7 && x % 2 == 0 || Game.tick % 14 > 7 && x % 2 != 0) {
                                        g.drawRegion(this.waterImage, 0, (tileIndex - (this.type3Start - 1)) * 2 + 1 << this.tileShift, tileSize, tileSize, 0, x << this.tileShift, y << this.tileShift, 0);
                                    } else {
                                        g.drawRegion(this.waterImage, 0, (tileIndex - (this.type3Start - 1)) * 2 << this.tileShift, tileSize, tileSize, 0, x << this.tileShift, y << this.tileShift, 0);
                                    }
                                } else {
                                    // Missing water strip: retry its load and fall back to the
                                    // plain sheet tile.
                                    this.waterImage = loadWaterImage(this.tileSetId);
                                    if (this.tileImage != null && this.tileImage.handle != null) {
                                        g.drawRegion(this.tileImage, srcX, srcY, tileSize, tileSize, 0, x << this.tileShift, y << this.tileShift, 0);
                                    } else {
                                        this.tileImage = loadTileImage(this.tileSetId);
                                    }
                                }
                            } else if (tileIndex > -1) {
                                if (this.tileImage != null && this.tileImage.handle != null) {
                                    g.drawRegion(this.tileImage, srcX, srcY, tileSize, tileSize, 0, x << this.tileShift, y << this.tileShift, 0);
                                } else {
                                    this.tileImage = loadTileImage(this.tileSetId);
                                }
                            }
                        }
                    }
                }
            }

            // Boat layer 0 is drawn over the tiles; layer 1 has to be drawn by a separate call.
            this.drawBoats(g, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public final void drawPortals(Graphics2 g) {
        // Portals show only in the play state; pointChanges holds Particle entries.
        if (Game.currentState == Game.playState) {
            for(int i = 0; i < pointChanges.size(); ++i) {
                Particle pcl = (Particle)pointChanges.get(i);
                Sprite img_portal = null;
                // img_portal is reset for each entry, so the entry that triggers the first load
                // draws nothing until a later iteration or frame.
                if (portalSprite != null && portalSprite.image != null) {
                    img_portal = portalSprite;
                } else {
                    portalSprite = Images.loadSprite("/misc/", "m_portal", 4);
                }

                if (img_portal != null && img_portal.image != null) {
                    // frameCounter wraps at 100, so the portal frame advances every four updates,
                    // modulo the sprite's frame count.
                    int frame = this.frameCounter / 4 % img_portal.frameCount;
                    // Kind 1 entries use frame 1 of the focus icon, face 0 or 2 depending on which
                    // half of the map they are in, and shift sideways by 0 to 3 pixels, one step
                    // every four of their own ticks.
                    if (pcl.kind == 1) {
                        if (focusSprite != null && focusSprite.image != null) {
                            img_portal = focusSprite;
                        } else {
                            focusSprite = Images.loadSprite("/interface/btn_icon/", "btn_focus_1", 5);
                        }

                        frame = 1;
                        pcl.direction = 0;
                        if (pcl.posX < this.pixelWidth / 2) {
                            pcl.direction = 2;
                        }

                        ++pcl.ticks;
                        if (pcl.ticks % 4 == 0) {
                            ++pcl.frameOffset;
                        }

                        if (pcl.frameOffset > 3) {
                            pcl.frameOffset = 0;
                        }
                    }

                    img_portal.drawFrame(frame, pcl.posX + pcl.frameOffset, pcl.posY + img_portal.frameHeight / 2, pcl.direction, 3, g);
                    int posX = pcl.posX;
                    int posY = pcl.posY - img_portal.frameHeight + Game.labelOffset - 10;
                    int align = 2;
                    int textWidth = Font.normal.stringWidth(pcl.label);
                    // A label running past the left margin is pinned at x 10 with alignment 0;
                    // past the map's right edge it is pinned at pixelWidth - 10 with alignment 1;
                    // otherwise it stays at the portal's x with alignment 2.
                    if (posX - textWidth / 2 < 10) {
                        posX = 10;
                        align = 0;
                    } else if (posX + textWidth / 2 > Game.map.pixelWidth) {
                        posX = Game.map.pixelWidth - 10;
                        align = 1;
                    }

                    // A label too close to the top is moved below the portal.
                    if (posY < img_portal.frameHeight) {
                        posY = pcl.posY + img_portal.frameHeight - 10;
                    }

                    if (!GameState.hideNames) {
                        // The label bobs by 0 to 3 pixels, stepping every two ticks.
                        Font.normal.drawString(g, pcl.label, posX, posY + Game.tick / 2 % 4, align, Font.defaultStyle);
                    }
                }
            }

        }
    }

    public final void updateAnimation() {
        ++this.frameCounter;
        if (this.frameCounter > 100) {
            this.frameCounter = 0;
        }

        long now = Game.time;
        // Once the deadline passes, the phase flips and the next deadline is set: the off phase
        // lasts 2000 to 3000 time units and the on phase 1000 to 3000. The static state means one
        // toggle drives every map instance.
        if (toggleState) {
            if (now - toggleTime > 0L) {
                toggleTime = now + MathUtil.randomRange(2000, 3000);
                toggleState = false;
            }
        } else if (now - toggleTime > 0L) {
            toggleTime = now + MathUtil.randomRange(1000, 3000);
            toggleState = true;
        }

        // Every second tick halves the gap to the target. The snap below is what finally reaches
        // it, since integer halving can stall one short: from 0 toward 64 the values run 32, 48,
        // 56, 60, 62, then 64.
        if (Game.tick % 2 == 0) {
            this.bgScroll = (this.bgScrollTarget + this.bgScroll) / 2;
        }

        if (MathUtil.abs(this.bgScroll - this.bgScrollTarget) <= 2) {
            this.bgScroll = this.bgScrollTarget;
        }

    }

    /**
     * Takes pixel coordinates. With 30 columns, pixel (40, 20) is tile 1 * 30 + 2 = 32. Negative y
     * gives 0; x below 0, x at or past pixelWidth, or y at or past pixelHeight gives 2.
     */
    public final int getTileTypeAt(int tx, int ty) {
        int tile = ty / tileSize * this.cols + tx / tileSize;
        if (ty < 0) {
            return 0;
        } else if (tile <= this.tileCount && tx >= 0 && tx < this.screenX + com.team.sttt.Config.screenWidth && ty < this.screenY + com.team.sttt.Config.screenHeight) {
            // A map that never loaded has null tileTypes and reports 0 everywhere inside the
            // bounds.
            return this.tileTypes != null ? this.tileTypes[tile] : 0;
        } else {
            return 2;
        }
    }

    /**
     * Tile coordinates plus offset pairs {dx, dy} per footprint cell; cells outside the grid are
     * skipped. Example: (5, 3) with {{0, 0}, {1, 0}} marks cells (5, 3) and (6, 3) as type 2.
     */
    private void markBlocked(int tx, int ty, int[][] offsets) {
        try {
            for(int i = 0; i < offsets.length; ++i) {
                if (tx + offsets[i][0] >= 0 && tx + offsets[i][0] < this.cols && ty + offsets[i][1] >= 0 && ty + offsets[i][1] < this.rows) {
                    this.tileTypes[(ty + offsets[i][1]) * this.cols + (tx + offsets[i][0])] = 2;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public static void loadTableMap(DataInputStream dis, boolean is) {
        // A null stream asks the network layer for table 8 instead of parsing.
        if (dis == null) {
            Network.getInstance().request((byte)8);
        } else {
            try {
                int len = dis.available();

                try {
                    byte[] ex = null;
                    // An empty stream passes null to loadItemTable, which then reads the bundled
                    // table.
                    if (len > 0) {
                        ex = new byte[len];
                        dis.read(ex);
                    }

                    loadItemTable(ex);
                } catch (Exception e) {
                    String message = (new StringBuffer("err load_Table_Map:")).append(e.toString()).toString();
                }

                // The loaded flag is set even when parsing failed; only when the second argument
                // is true is the table version saved.
                Network.getInstance().loadedFlags[8] = true;
                if (is) {
                    Persistence.saveBytes(Network.tableMapVersion, "vertablemap");
                }
            } catch (Exception e) {
                String message = (new StringBuffer("err LoadDataTableMap:")).append(e.toString()).toString();
            }

        }
    }

    /**
     * Clears the definitions, then reads a short count and, per record, a short width, byte type,
     * two shorts, and a byte count of signed-byte offset pairs. Each definition's id is its
     * position in the table, which findItemDef later matches. A read error ends the loop and keeps
     * the definitions already added.
     */
    private static void loadItemTable(byte[] data) {
        try {
            itemDefs.clear();
            DataInputStream dis;
            if (data != null) {
                ByteArrayInputStream stream = new ByteArrayInputStream(data);
                dis = new DataInputStream(stream);
            } else {
                dis = GameMidlet.openResource("/map/item_Table_sttt_data");
            }

            short itemCount = dis.readShort();

            for(short i = 0; i < itemCount; ++i) {
                short width = dis.readShort();
                byte type = dis.readByte();
                short defA = dis.readShort();
                short defB = dis.readShort();
                byte countB = dis.readByte();
                int[][] list = ArrayUtil.newIntMatrix(countB, 2);

                for(int j = 0; j < countB; ++j) {
                    list[j][0] = dis.readByte();
                    list[j][1] = dis.readByte();
                }

                itemDefs.add(new MapObject(i, width, defA, defB, list, type));
            }
        } catch (Exception ex) {
            ;
        }

    }

    /**
     * Same item format as loadMapById, but reads the given bytes, keeping them in itemMapData, or
     * falls back to this map's resource when data is null; blocking applies to this instance.
     */
    public final void loadItemMap(byte[] data) {
        for(int i = 0; i < itemLists.length; ++i) {
            itemLists[i].clear();
        }

        try {
            DataInputStream dis;
            if (data != null) {
                itemMapData = data;
                ByteArrayInputStream stream = new ByteArrayInputStream(data);
                dis = new DataInputStream(stream);
            } else {
                dis = GameMidlet.openResource("/map/itemmap/item_map_" + this.mapId);
            }

            short count = dis.readShort();

            for(int i = 0; i < count; ++i) {
                short defId = dis.readShort();
                MapObject def = findItemDef(defId);
                if (def == null) {
                    dis.readShort();
                    dis.readShort();
                } else {
                    MapItem pmif = new MapItem(def.id, def.imageId, def.width, def.height, def.offsets, def.layer);
                    // uid and type hold the item's tile column and row.
                    short uid = dis.readShort();
                    short type = dis.readShort();
                    if (!GameMidlet.liteMode || def.layer == 2 || def.layer == 3) {
                        this.markBlocked(uid, type, def.offsets);
                        pmif.setPosition(uid * tileSize, type * tileSize);
                        if (def.layer < itemLists.length) {
                            itemLists[def.layer].add(pmif);
                        }
                    }
                }
            }

            if (!GameMidlet.liteMode) {
                short textCount = dis.readShort();
                if (textCount > 0 && !GameMidlet.liteMode) {
                    for(int i = 0; i < textCount; ++i) {
                        byte se = dis.readByte();
                        String isFire = "";

                        int j;
                        char c;
                        for(j = 0; j < se; ++j) {
                            c = (char)dis.readByte();
                            isFire = (new StringBuffer(String.valueOf(isFire))).append(c).toString();
                        }

                        se = dis.readByte();
                        String isEnergy = "";

                        for(j = 0; j < se; ++j) {
                            c = (char)dis.readByte();
                            isEnergy = (new StringBuffer(String.valueOf(isEnergy))).append(c).toString();
                        }

                        itemLists[3].add((Object)null);
                    }
                }
            }

            for(int i = 0; i < itemLists.length; ++i) {
                MathUtil.sort(itemLists[i]);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Empties the layer lists but keeps the array; after clears it is null and this throws.
     */
    public static void resetItemLists() {
        for(int i = 0; i < itemLists.length; ++i) {
            itemLists[i].clear();
        }

    }

    /**
     * Linear search by id; the first match wins and null means no such definition.
     */
    private static MapObject findItemDef(int defId) {
        for(int i = 0; i < itemDefs.size(); ++i) {
            MapObject df = (MapObject)itemDefs.get(i);
            if (df.id == defId) {
                return df;
            }
        }

        return null;
    }

    /**
     * Tests the pixel shifted horizontally by dx on row y.
     */
    public final boolean isTypeAtOffset(int x, int y, int dx, int dy, byte targetType) {
        boolean result2 = false;
        int type = this.getTileTypeAt(x + dx, y);
        if (type == targetType) {
            result2 = true;
        }

        return result2;
    }

    public final boolean isTypeAt(int x, int y, byte targetType) {
        boolean result2 = false;
        int type = this.getTileTypeAt(x, y);
        if (type == targetType) {
            result2 = true;
        }

        return result2;
    }

    public final boolean isWallAt(int x, int y) {
        return this.getTileTypeAt(x, y) == 3;
    }

    /**
     * Types 1, 2, 4 and 5 count, so tiles blocked by items (type 2) and off-map points, which also
     * report 2, pass this test.
     */
    public final boolean isWalkableAt(int x, int y) {
        return this.getTileTypeAt(x, y) == 1 || this.getTileTypeAt(x, y) == 2 || this.getTileTypeAt(x, y) == 4 || this.getTileTypeAt(x, y) == 5;
    }

    /**
     * Type 1 covers stored indexes from type1Start up to just under type2Start.
     */
    public final boolean isWaterAt(int x, int y) {
        return this.getTileTypeAt(x, y) == 1;
    }

    public static boolean isWaterType(int type) {
        return type == 1;
    }

    public static boolean isWalkableType(int type) {
        return type == 1 || type == 2 || type == 4 || type == 5;
    }

    /**
     * Checks the box's corners in the order top-left, bottom-right, top-right, bottom-left and
     * returns 1, 3, 2 or 4 for the first match, or 0. If both top corners match, 1 wins over 2.
     */
    public final int findCornerMatch(int targetType, int x, int y, int width, int height) {
        int topLeft = this.getTileTypeAt(x, y);
        int topRight = this.getTileTypeAt(x + width, y);
        int bottomRight = this.getTileTypeAt(x + width, y + height);
        int bottomLeft = this.getTileTypeAt(x, y + height);
        if (topLeft == targetType) {
            return 1;
        }

        if (bottomRight == targetType) {
            return 3;
        }

        if (topRight == targetType) {
            return 2;
        }

        if (bottomLeft == targetType) {
            return 4;
        }

        return 0;
    }

    /**
     * Division truncates toward zero, so pixels -15 to 15 all map to tile 0.
     */
    public static int toTileCoord(int pixelCoord) {
        return pixelCoord / tileSize;
    }

    public static void vibrate() {
        try {
            MathUtil.random(10);
        } catch (Exception ex) {
            ;
        }

    }

    /**
     * One boat per portal of kind 1, set 74 pixels beyond it toward the nearer map edge and facing
     * away from the centre. Its y is the portal's plus five tiles less five, so 75 pixels lower
     * with 16-pixel tiles.
     */
    public final void createBoats() {
        this.boatList = new ObjectList("vecBoat");

        for(int i = 0; i < pointChanges.size(); ++i) {
            Particle pcl = (Particle)pointChanges.get(i);
            if (pcl.kind == 1) {
                Particle bot = new Particle();
                if (pcl.posX > this.pixelWidth / 2) {
                    bot.posX = pcl.posX + 74;
                    bot.direction = 0;
                } else {
                    bot.posX = pcl.posX - 74;
                    bot.direction = 2;
                }

                bot.posY = pcl.posY + 5 * tileSize - 5;
                this.boatList.add(bot);
            }
        }

    }

    /**
     * Boats ride one pixel lower for 5 of every 12 ticks, with ticks wrapping past 99999.
     */
    public final void updateBoats() {
        for(int i = 0; i < this.boatList.size(); ++i) {
            Particle bot = (Particle)this.boatList.get(i);
            bot.bobOffset = 0;
            ++bot.ticks;
            if (bot.ticks > 99999) {
                bot.ticks = 0;
            }

            if (bot.ticks % 12 < 5) {
                bot.bobOffset = 1;
            } else {
                bot.bobOffset = 0;
            }

            // A boat moves two pixels in its facing direction only on updates where its moving
            // flag is set and the player's x equals the boat's x.
            if (bot.moving && Game2.player != null && Game2.player.posX == bot.posX) {
                if (bot.direction == 0) {
                    bot.posX += 2;
                } else {
                    bot.posX -= 2;
                }
            }
        }

    }

    /**
     * Layer 0 draws hull frame 0 and layer 1 draws hull frame 1 plus four animated strip frames
     * starting 40 pixels left. The overlay, 37 pixels higher, is drawn on any layer. Missing
     * sprites are loaded instead of drawn, and exceptions are dropped silently.
     */
    public final void drawBoats(Graphics2 g, int layer) {
        try {
            for(int i = 0; i < this.boatList.size(); ++i) {
                Particle particle = (Particle)this.boatList.get(i);
                int posY = particle.posY + particle.bobOffset;
                if (BoatImages.baseSprite != null && BoatImages.baseSprite.image != null) {
                    if (layer == 0) {
                        BoatImages.baseSprite.drawFrame(0, particle.posX, posY, particle.direction, 33, g);
                    }

                    if (BoatImages.overlaySprite != null && BoatImages.overlaySprite.image != null) {
                        BoatImages.overlaySprite.drawFrame(Game.tick / 3 % BoatImages.overlaySprite.frameCount, particle.posX, posY - 37, particle.direction, 33, g);
                    } else {
                        BoatImages.overlaySprite = Images.loadSprite("/misc/", "boad1", 2);
                    }

                    if (layer == 1) {
                        BoatImages.baseSprite.drawFrame(1, particle.posX, posY, particle.direction, 33, g);
                        if (boatSprite != null && boatSprite.image != null) {
                            for(int j = 0; j < 4; ++j) {
                                int sindex = particle.ticks / 4 % boatSprite.frameCount;
                                boatSprite.drawFrame(sindex, particle.posX - 40 + j * boatSprite.frameWidth, particle.posY + 9, particle.direction, 33, g);
                            }
                        } else {
                            boatSprite = new Sprite(loadSongImage(this.tileSetId), 24, 24);
                        }
                    }
                } else {
                    BoatImages.baseSprite = Images.loadSprite("/misc/", "boad", 2);
                }
            }

        } catch (Exception ex) {
        }
    }

    /**
     * Resets the background to image set 18 with its surface at screenY and no scroll. A target of
     * kind 2 raises the boat's top speed to 200 and derives a scroll target from the current
     * touch.
     */
    public final void resetBoatState(int screenX, int screenY) {
        this.bgIndex = 18;
        this.bgBaseY = screenY;
        this.bgScrollTarget = 0;
        this.bgScroll = 0;
        if (GameState.target != null && GameState.target.kind == 2) {
            boatMaxSpeed = 200;
            Game.map.steerBoat(GameState.target.current, GameState.target.start, GameState.target.mode);
        }

    }

    /**
     * Direction follows the sign of currentTouch minus startTouch, reversed for mode 6. Speed is
     * the gap as a percentage of the target's range, capped at 100, and range must be non-zero.
     * Example: range 200, current 150, start 50 gives 75 - 25 = 50, so a top speed of 200 yields
     * 50 * 200 / 100 = 100 times direction 1.
     */
    public final void steerBoat(int currentTouch, int startTouch, int mode) {
        int direction = 0;
        if (mode == 6) {
            if (currentTouch > startTouch) {
                direction = -1;
            } else if (currentTouch < startTouch) {
                direction = 1;
            }
        } else if (currentTouch > startTouch) {
            direction = 1;
        } else if (currentTouch < startTouch) {
            direction = -1;
        }

        int speedFactor = MathUtil.abs(currentTouch * 100 / GameState.target.range - startTouch * 100 / GameState.target.range);
        if (speedFactor > 100) {
            speedFactor = 100;
        }

        this.bgScrollTarget = speedFactor * boatMaxSpeed / 100 * direction;
    }

    public final void drawBackground(Graphics2 g) {
        if (this.bgTopImage == null) {
            this.bgTopImage = Images.loadImage("/bg/", "b" + this.bgIndex + "_0_0");
        }

        if (this.bgBottomImage == null) {
            this.bgBottomImage = Images.loadImage("/bg/", "b" + this.bgIndex + "_0_1");
        }

        if (this.bgTopImage != null && this.bgBottomImage != null) {
            int segmentWidth = this.bgBottomImage.getWidth();
            int segmentHeight = this.bgBottomImage.getHeight();
            // Water fills from the surface line bgBaseY - bgScroll down to the map bottom, so a
            // positive scroll raises it. Column and row counts round up, so 480 pixels of
            // 100-pixel segments give 5 columns.
            int surfaceHeight = Game.map.pixelHeight - (this.bgBaseY - this.bgScroll);
            int cols = Game.map.pixelWidth / segmentWidth + (Game.map.pixelWidth % segmentWidth > 0 ? 1 : 0);
            int rows = surfaceHeight / segmentHeight + (surfaceHeight % segmentHeight > 0 ? 1 : 0);

            for(int y = 0; y < rows; ++y) {
                for(int x = 0; x < cols; ++x) {
                    int destX = x * segmentWidth;
                    int destY = this.bgBaseY - this.bgScroll + y * segmentHeight;
                    if (Game2.isVisible(destX, destY, segmentWidth, segmentHeight)) {
                        // The top image sits above the first row to form the surface edge; rows
                        // below show only the repeating bottom image.
                        if (y == 0) {
                            g.drawImage(this.bgTopImage, destX, destY - this.bgTopImage.getHeight(), 0);
                        }

                        g.drawImage(this.bgBottomImage, destX, destY, 0);
                    }
                }
            }

        }
    }

    /**
     * Leaves tileSize at 0 and itemLists null, so constructing a GameMap or clearing item lists
     * before cinitclone runs again throws.
     */
    public static void clears() {
        mapNames = null;
        tileSize = 0;
        pointChanges = null;
        outdoorMapIds = null;
        cityMapIds = null;
        specialMapIds = null;
        toggleTime = 0L;
        toggleState = false;
        boatSprite = null;
        mapData = null;
        portalSprite = null;
        focusSprite = null;
        itemDefs = null;
        itemLists = null;
        itemMapData = null;
        boatMaxSpeed = 0;
    }

    static {
        Static.regClass(65);
        // Statics are filled once when the class loads; cinitclone is public so it can fill them
        // again after clears.
        cinitclone();
    }

    public static void cinitclone() {
        mapNames = Strings.mapNames;
        tileSize = 16;
        pointChanges = new ObjectList("LoadMap vecPointChange");
        outdoorMapIds = new short[]{5, 6, 7, 8, 9};
        cityMapIds = new short[]{4};
        // A one-element array whose element is the default value 0.
        specialMapIds = new short[1];
        itemDefs = new ObjectList("vecMapItem");
        // Slots start null; the constructor fills all six.
        itemLists = new ObjectList[6];
        // Default top speed for steerBoat; resetBoatState raises it to 200 for targets of kind 2.
        boatMaxSpeed = 64;
    }
}

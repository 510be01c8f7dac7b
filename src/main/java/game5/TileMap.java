/*
 * Loads a tile map and its placed items, classifies every cell into a movement type, and draws the
 * visible part of the map with animated tiles, water, portals, boats and a bobbing water
 * background. Static setup in cinitclone fills the shared lists and tileSize. loadMapTable and
 * parseItemTable then build the item table that later item loads look up. loadMapById or
 * loadMapFromBytes run readMapData to size the grid and fill tileMap_Data and tileMap_dataType,
 * and the item loaders then mark item cells as type 2 through markBlocked. getTileAt and its
 * predicates answer movement queries, updateTimers and updateBoats advance per-frame state, and
 * the draw methods read all of it; clears empties the statics, and cinitclone must run again after
 * it.
 */
package game5;

import game5.GameCanvas;
import com.team.sttt.game.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class TileMap {

    /**
     * Stays -1 until set from outside this class; the map predicates compare it against their id
     * lists, and loadMapItems uses it to name the item resource when given no bytes.
     */
    public int tileMapId = -1;
    public int tileMapIdRequest = -1;

    /**
     * Map size in tiles, read from the first two bytes of the map data; cells are stored row by
     * row, so a cell's index is row * tileMap_loadWidth + column.
     */
    public int tileMap_loadWidth;
    private int tileMap_loadHeight;
    /**
     * Pixel size of the map minus the screen size, the largest camera offset. It is passed to the
     * camera bounds, and getTileAt adds the screen size back to get the map's pixel edge.
     */
    public int posXCam;
    private int posYCam;
    private int tileMap_countTile;
    /**
     * Number of tiles that fit on screen plus one. For example, a 240-pixel-wide screen gives 240
     * / 16 + 1 = 16 columns. drawMap adds two more to this as a margin.
     */
    private int tileMap_LOAD_WIDTH;
    private int tileMap_LOAD_HEIGHT;
    public int pixelWidth;
    public int pixelHeight;
    /**
     * Starts at -1 so the first readMapData call always sees a change of tile set and loads the
     * images.
     */
    public int tileSetId = -1;
    public int amount;
    public int startPosLayerX;
    public int shakeTicks;
    public int zoneId;
    public String tileMapName = "";

    public static String fileNames_Map[];

    /**
     * tileText is a tile sheet eight tiles wide, and imgWave is a vertical strip of water frames;
     * both are reloaded lazily whenever their image is missing.
     */
    private GameImage tileText;
    private GameImage imgWave;

    /**
     * tileMap_Data holds the raw tile value of each cell, and tileMap_dataType holds the movement
     * type 0 to 5 derived from it; both are indexed row by row.
     */
    private int tileMap_Data[];
    private int tileMap_dataType[];

    public static int tileSize;

    /**
     * MovingObject portals drawn by drawPortals; the type 1 entries also get a boat in
     * rebuildBoats.
     */
    public static ObjectList vecPointChange;

    /**
     * Lower bounds on the raw tile value that readMapData uses to pick a cell's type; they are set
     * on every load rather than at declaration.
     */
    private int tileMap_SET_DATATYPE1;
    private int tileMap_SET_DATATYPE2;
    private int tileMap_SET_DATATYPE3;
    private int tileMap_SET_DATATYPE4;
    private int tileMap_SET_DATATYPE5;
    private int tileMap_SET_DATATYPE;
    /**
     * animTile lists the tile indices (raw value minus 1) that animate for the current tile set,
     * anim_type gives the animation mode at the same position, and animTile_Draw caches each
     * animation strip as drawMap loads it.
     */
    private int animTile[];
    private int anim_type[];
    private GameImage animTile_Draw[];
    /**
     * Map ids tested by isWarMap, isHiddenMap and isSkyMap.
     */
    private static short idMapWar[];
    public static short idMapUndepth[];
    public static short idMapSky[];

    /**
     * Shared by every instance: updateTimers flips isStart whenever the frame time passes
     * nextTime, and drawMap animates tiles only while isStart is true.
     */
    private static long nextTime;
    private static boolean isStart;
    public byte typeMap = 0;
    private static Animation imgBoat;
    /**
     * Last non-null map byte array given to loadMapFromBytes.
     */
    public static byte _SAVE_INFO_MAP[];
    /**
     * Cleared only when readMapData reaches its end without an exception.
     */
    public boolean isLoadMapConfirm = true;
    /**
     * Shift amount used as a multiply by 16, matching tileSize.
     */
    private int tileMapOffsetY = 4;
    public static Animation imgPointChange;
    public static Animation imgPointEff;
    /**
     * Runs from 0 to 100 in updateTimers and picks the portal sprite frame.
     */
    private int castleAnimFrame;
    /**
     * MapEntity records parsed by parseItemTable; findIMap_Item searches them by xIndex when item
     * placements are read.
     */
    private static ObjectList itemLayer_List;
    /**
     * Six sprite layers indexed by entity kind; item loads clear them all first and sort them at
     * the end.
     */
    public static ObjectList _ITEM_MAPS[];
    public static byte _SAVE_INFO_ITEMMAPS[];
    public ObjectList vecBoat = new ObjectList("vecBoat");

    private GameImage imgBgWaveTop;
    private GameImage imgBgWaveBody;
    /**
     * Background image id, the water line, the current bob offset and its target; updateTimers
     * moves bobOffset toward bobTarget and drawWaterBackground draws at waterY minus bobOffset.
     */
    private int idBg = 18;
    private int waterY;
    private int bobOffset;
    private int bobTarget;
    /**
     * Scale in updateBoatSpeed: a full 100 percent difference moves bobTarget by this many pixels.
     */
    private static int speedBoat;

    static {
        Static.regClass(65);
        // Runs at class load so the statics exist before any constructor; after clears they are
        // null or zero until cinitclone is called again.
        cinitclone();
    }

    /**
     * Rebuilds the shared statics. idMapSky is a one-element short array, so its only entry is 0
     * and isSkyMap is true for map 0.
     */
    public static void cinitclone() {
        fileNames_Map = Images.mapNames;
        tileSize = 16;
        vecPointChange = new ObjectList("LoadMap vecPointChange");
        int[] idItem = new int[]{5, 4, 1, 0};

        idMapWar = new short[]{ 5, 6, 7, 8, 9 };
        idMapUndepth = new short[]{4};
        idMapSky = new short[1];

        itemLayer_List = new ObjectList("vecMapItem");
        _ITEM_MAPS = new ObjectList[6];
        speedBoat = 64;
    }

    /**
     * The view sizes depend on the screen size at construction time. Every new instance replaces
     * the six shared item layers with empty lists, so sprites held by earlier layers are dropped
     * from _ITEM_MAPS.
     */
    public TileMap() {
        tileMap_LOAD_WIDTH = (GameCanvas.screenWidth / tileSize) + 1;
        tileMap_LOAD_HEIGHT = (GameCanvas.screenHeight / tileSize) + 1;

        for (int i = 0; i < _ITEM_MAPS.length; i++) {
            _ITEM_MAPS[i] = new ObjectList("mItemMap");
        }
    }

    /**
     * Fixed table from map kind to a type number. Each test is a separate if, and only one can
     * match; for example, kind 3 and kind 12 both give 10. Any kind outside 0 to 17 returns 0.
     */
    public static int mapTileKind(int kindMap) {
        int type = 0;
        if (kindMap == 0) {
            type = 0;
        }
        if (kindMap == 1) {
            type = 1;
        }
        if (kindMap == 2) {
            type = 2;
        }
        if (kindMap == 3) {
            type = 10;
        }
        if (kindMap == 4) {
            type = 8;
        }
        if (kindMap == 5) {
            type = 5;
        }
        if (kindMap == 6) {
            type = 9;
        }
        if (kindMap == 7) {
            type = 11;
        }
        if (kindMap == 8) {
            type = 1;
        }
        if (kindMap == 9) {
            type = 3;
        }
        if (kindMap == 10) {
            type = 4;
        }
        if (kindMap == 11) {
            type = 6;
        }
        if (kindMap == 12) {
            type = 10;
        }
        if (kindMap == 13) {
            type = 1;
        }
        if (kindMap == 14) {
            type = 7;
        }
        if (kindMap == 15) {
            type = 7;
        }
        if (kindMap == 16) {
            type = 4;
        }
        if (kindMap == 17) {
            type = 4;
        }
        return type;
    }

    /**
     * True only for map ids 5 to 9.
     */
    public final boolean isWarMap() {
        for (int i = 0; i < idMapWar.length; i++) {
            if (tileMapId == idMapWar[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only for map id 4.
     */
    public final boolean isHiddenMap() {
        for (int i = 0; i < idMapUndepth.length; i++) {
            if (tileMapId == idMapUndepth[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when a battle is set and its level equals this map's id; with no battle it is false.
     */
    public final boolean isEventMap() {
        if (GameInfoScreen.battleInfo != null && tileMapId == GameInfoScreen.battleInfo.level) {
            return true;
        }
        return false;
    }

    public final boolean isSpecialZone() {
        if (tileMapId == 27 || tileMapId == 28) {
            return true;
        }
        return false;
    }

    public final boolean isSkyMap() {
        for (int i = 0; i < idMapSky.length; i++) {
            if (tileMapId == idMapSky[i]) {
                return true;
            }
        }
        return false;
    }

    public final boolean isPointChange() {
        if (tileMapId == 26) {
            return true;
        }
        return false;
    }

    /**
     * Linear search that returns the position in animTile, or -1 when the tile is not animated.
     * drawMap calls it several times for each animated tile.
     */
    private int findAnimTileId(int idTile) {
        for (int j = 0; j < animTile.length; j++) {
            if (idTile == animTile[j]) {
                return j;
            }
        }
        return -1;
    }

    /**
     * A negative id gives null without touching the cache; otherwise the tile sheet /tile/tile<id>
     * comes from image cache category 14, and the same holds for the wave and boat-strip loaders
     * below.
     */
    private static GameImage loadTile(int id) {
        if (id < 0) {
            return null;
        }
        return ImageCache.loadCachedImage((byte) 14, "/tile/", "tile" + id, ImageCache.imageTier14).item;
    }

    public static GameImage loadWaveTile(int id) {
        if (id < 0) {
            return null;
        }
        return ImageCache.loadCachedImage((byte) 14, "/tile/", "water_" + id, ImageCache.imageTier14).item;
    }

    public static GameImage loadSong(int id) {
        if (id < 0) {
            return null;
        }
        return ImageCache.loadCachedImage((byte) 14, "/tile/", "song" + id, ImageCache.imageTier14).item;
    }

    /**
     * Map data layout: a signed byte width, a signed byte height, a signed byte tile set id, then
     * one byte per cell row by row. Because readByte is signed, a width or height can be at most
     * 127. Any exception is printed, which can leave the arrays partly filled and isLoadMapConfirm
     * unchanged.
     */
    private void readMapData(DataInputStream dis, int idTile, byte typeMap) {
        try {
            tileMap_loadWidth = dis.readByte();
            tileMap_loadHeight = dis.readByte();
            // The tile set byte is always consumed, and a non-negative idTile argument replaces
            // it.
            int _idTile = dis.readByte();
            if (idTile != -1) {
                _idTile = idTile;
            }
            // Images are reloaded when the tile set changes, or when it is the same but the tile
            // sheet is missing; the wave strip is reloaded only alongside the tile sheet.
            if (tileSetId != _idTile) {
                tileSetId = _idTile;
                tileText = null;
                tileText = loadTile(tileSetId);
                imgWave = null;
                imgWave = loadWaveTile(tileSetId);
            } else {
                if (tileText == null || tileText.image == null) {
                    tileText = null;
                    tileText = loadTile(tileSetId);
                    imgWave = null;
                    imgWave = loadWaveTile(tileSetId);
                }
            }

            this.typeMap = typeMap;
            // Only map type 1 gets the 24-by-24 boat strip for this tile set; every other type
            // clears it, and drawBoats reloads it on demand.
            if (this.typeMap == 1) {
                imgBoat = new Animation(loadSong(tileSetId), 24, 24);
            } else {
                imgBoat = null;
            }
            // For example, 50 by 30 tiles gives 800 by 480 pixels, and on a 240 by 320 screen the
            // camera limits become 560 and 160.
            pixelWidth = tileMap_loadWidth * tileSize;
            pixelHeight = tileMap_loadHeight * tileSize;
            posXCam = pixelWidth - GameCanvas.screenWidth;
            posYCam = pixelHeight - (GameCanvas.screenHeight);
            // The view is centred on the player when there is one, otherwise on the origin.
            if (WorldScreen.player != null) {
                MainScreen.worldCamera.setBounds(posXCam, posYCam,
                        WorldScreen.player.posX - GameCanvas.halfWidth, WorldScreen.player.posY - GameCanvas.halfHeight);
            } else {
                MainScreen.worldCamera.setBounds(posXCam, posYCam,
                        -GameCanvas.halfWidth, -GameCanvas.halfHeight);
            }

            tileMap_Data = new int[tileMap_loadWidth * tileMap_loadHeight];
            tileMap_dataType = new int[tileMap_loadWidth * tileMap_loadHeight];
            tileMap_countTile = tileMap_loadWidth * tileMap_loadHeight;
            // With these bounds a raw value of 45 or more is type 4, 43 to 44 is type 3, 37 to 42
            // is type 2, 28 to 36 is type 1, 7 to 10 is type 5, and every other value is type 0.
            tileMap_SET_DATATYPE5 = 7;
            tileMap_SET_DATATYPE = 10;
            tileMap_SET_DATATYPE1 = 28;
            tileMap_SET_DATATYPE2 = 37;
            tileMap_SET_DATATYPE3 = 43;
            tileMap_SET_DATATYPE4 = 45;

            // Animated tile indices for each tile set. anim_type 0 alternates two frames, 1 shows
            // frame 1, and 2 shows frame 1 and now and then spawns an effect. The default entry -1
            // never equals a drawn index, because only indices of 0 and up are drawn.
            switch (tileSetId) {
                case 2: {
                    animTile = new int[]{18, 23};
                    anim_type = new int[2];
                    anim_type[0] = 2;
                    break;
                }

                case 11: {
                    animTile = new int[]{24, 25};
                    anim_type = new int[2];
                    break;
                }
                case 1: {
                    animTile = new int[]{17};
                    anim_type = new int[1];
                    break;
                }
                case 7: {
                    animTile = new int[]{23};
                    anim_type = new int[1];
                    break;
                }
                case 0: {
                    animTile = new int[]{15, 16};
                    anim_type = new int[2];
                    break;
                }
                case 3: {
                    animTile = new int[]{17};
                    anim_type = new int[1];
                    break;
                }
                case 6: {
                    animTile = new int[]{16, 17, 18, 19, 21};
                    anim_type = new int[5];
                    anim_type[0] = 1;
                    anim_type[1] = 1;
                    anim_type[2] = 1;
                    anim_type[3] = 1;
                    break;
                }

                case 8: {
                    animTile = new int[]{15};
                    anim_type = new int[1];
                    break;
                }

                default: {
                    animTile = new int[]{-1};
                    anim_type = new int[1];
                    break;
                }
            }
            // A fresh array on each load means every animation strip is fetched again lazily the
            // first time its tile is drawn.
            this.animTile_Draw = new GameImage[this.animTile.length];
            for (int i = 0; i < tileMap_loadWidth * tileMap_loadHeight; i++) {
                // read returns 0 to 255, or -1 at end of stream, and the byte cast turns 128 to
                // 255 into negatives. Negative values become type 0 and draw nothing, because
                // drawMap draws only indices of 0 and up.
                tileMap_Data[i] = (byte) dis.read();
                // The tests run from the highest bound down, so each value takes the first range
                // it reaches; for example, 40 fails 45 and 43 but passes 37, so it becomes type 2.
                if (tileMap_Data[i] >= tileMap_SET_DATATYPE4) {
                    tileMap_dataType[i] = 4;
                } else if (tileMap_Data[i] >= tileMap_SET_DATATYPE3) {
                    tileMap_dataType[i] = 3;
                } else if (tileMap_Data[i] >= tileMap_SET_DATATYPE2) {
                    tileMap_dataType[i] = 2;
                } else if (tileMap_Data[i] >= tileMap_SET_DATATYPE1) {
                    tileMap_dataType[i] = 1;
                } else if (tileMap_Data[i] >= tileMap_SET_DATATYPE5 && tileMap_Data[i] <= tileMap_SET_DATATYPE) {
                    tileMap_dataType[i] = 5;
                } else {
                    tileMap_dataType[i] = 0;
                }

            }

            isLoadMapConfirm = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ids past the end of the name list give an empty string.
     */
    public static String getMapName(int id) {
        if (id < fileNames_Map.length) {
            return fileNames_Map[id];
        } else {
            return "";
        }
    }

    /**
     * Fixed table from map id to an item type; any id not listed gives -1.
     */
    public static byte mapItemType(int idMap) {
        if (idMap == 0) {
            return 11;
        }
        if (idMap == 1) {
            return 4;
        }
        if (idMap == 3) {
            return 8;
        }
        if (idMap == 4) {
            return 6;
        }
        if (idMap == 7) {
            return 3;
        }
        if (idMap == 8) {
            return 5;
        }
        if (idMap == 10) {
            return 2;
        }
        if (idMap == 17) {
            return 11;
        }
        if (idMap == 19) {
            return 3;
        }
        return -1;
    }

    /**
     * A null array is not stored, and the ByteArrayInputStream constructor then throws
     * NullPointerException, which is caught and printed, so the map stays as it was. The tile set
     * always comes from the data.
     */
    public final void loadMapFromBytes(byte mapBytes[], byte typeMap) {
        if (mapBytes != null) {
            TileMap._SAVE_INFO_MAP = mapBytes;
        }
        try {
            ByteArrayInputStream is = new ByteArrayInputStream(mapBytes);
            DataInputStream dis = new DataInputStream(is);
            readMapData(dis, -1, typeMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads /map/map<id>, then places items from /map/itemmap/item_map_<id>; the two reads are in
     * separate try blocks, so a missing item file still leaves the map loaded. tileMapId is not
     * set here.
     */
    public final void loadMapById(int id, int idTile, byte typeMap) {
        // markBlocked is called on GameCanvas.worldTileMap, so items block cells on this map only
        // when this instance is that one.
        TileMap m = GameCanvas.worldTileMap;
        for (int i = 0; i < TileMap._ITEM_MAPS.length; i++) {
            TileMap._ITEM_MAPS[i].clear();
        }
        String mapPath = "/map/map" + id;
        try {
            DataInputStream dis = GameMidlet.openResource(mapPath);
            readMapData(dis, idTile, typeMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The tile data is read first, so markBlocked writes into the new map's
            // tileMap_dataType.
            DataInputStream dis = GameMidlet.openResource("/map/itemmap/item_map_" + id);
            // Item file layout: a short count, then for each item a short item id and short tile x
            // and y. Unknown ids still consume their two coordinates so the stream stays aligned.
            short length = dis.readShort();
            for (int i = 0; i < length; i++) {
                short itemId = dis.readShort();
                MapEntity entity = findIMap_Item(itemId);
                if (entity == null) {
                    dis.readShort();
                    dis.readShort();
                } else {
                    AnimatedSprite sprite = new AnimatedSprite(entity.xIndex, entity.imageId, entity.offsetX, entity.offsetY, entity.frames, entity.kind);
                    short x = dis.readShort();
                    short y = dis.readShort();
                    // Under low memory only kinds 2 and 3 are placed and block cells; other items
                    // are read and skipped.
                    if (!GameMidlet.isLowMemory || entity.kind == 2 || entity.kind == 3) {
                        m.markBlocked(x, y, entity.frames);
                        // Sprites are placed in pixels from tile coordinates, so tile (5, 3) is
                        // drawn at (80, 48). Kinds of 6 or more still block cells but are not
                        // added to any layer.
                        sprite.setPosition(x * tileSize, y * tileSize);
                        if (entity.kind < _ITEM_MAPS.length) {
                            _ITEM_MAPS[entity.kind].add(sprite);
                        }
                    }
                }
            }
            // An optional second section holds entries of two length-prefixed byte strings, read
            // character by character so the stream advances past them. Each entry appends a null
            // to layer 3.
            if (!GameMidlet.isLowMemory) {
                length = dis.readShort();
                if (length > 0) {
                    if (!GameMidlet.isLowMemory) {
                        for (int i = 0; i < length; i++) {
                            byte textLength = dis.readByte();
                            String label = "";
                            for (int j = 0; j < textLength; j++) {
                                label += (char) (dis.readByte());
                            }
                            textLength = dis.readByte();
                            String by = "";
                            for (int j = 0; j < textLength; j++) {
                                by += (char) (dis.readByte());
                            }
                            TileMap._ITEM_MAPS[3].add(null);
                        }
                    }
                }
            }

            // Each layer is sorted with Utils.sort once all entries are in.
            for (int i = 0; i < TileMap._ITEM_MAPS.length; i++) {
                Utils.sort(TileMap._ITEM_MAPS[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All three parameters are ignored: the method always reads /map/map_0 with the tile set from
     * the file and map type 0.
     */
    public final void loadDefaultMap(int id, int idTile, byte typeMap) {
        String mapPath = "/map/map_" + 0;
        try {
            DataInputStream dis = GameMidlet.openResource(mapPath);
            readMapData(dis, -1, (byte) 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws only the tiles near the camera. The start tile is one less than the camera tile,
     * clamped at 0, and the end is start plus the screen tile count plus 2, clamped to the map.
     * For example, camera x 100 gives start column 100 / 16 - 1 = 5.
     */
    public final void drawMap(ScaledGraphics g, boolean drawBoatBelow) {
        try {
            int j = 0;
            int i = 0;
            int startCol = MainScreen.worldCamera.x / tileSize - 1;
            int startRow = MainScreen.worldCamera.y / tileSize - 1;

            if (startCol < 0) {
                startCol = 0;
            }
            if (startRow < 0) {
                startRow = 0;
            }

            int endCol = startCol + tileMap_LOAD_WIDTH + 2;
            int endRow = startRow + tileMap_LOAD_HEIGHT + 2;

            if (endCol > tileMap_loadWidth) {
                endCol = tileMap_loadWidth;
            }
            if (endRow > tileMap_loadHeight) {
                endRow = tileMap_loadHeight;
            }

            // j walks columns and i walks rows, so the cell index is i * width + j.
            for (j = startCol; j < endCol; j++) {
                for (i = startRow; i < endRow; i++) {
                    if (tileMap_Data != null) {
                        // stored tile values start at 1; 0 marks an empty cell
                        int tileIndex = tileMap_Data[(i * tileMap_loadWidth) + j] - 1;
                        if (tileIndex > -1) {
                            // The sheet is eight tiles per row, so index 19 is column 3, row 2,
                            // which the shifts below turn into source pixel (48, 32).
                            int tileX = (tileIndex % 8);
                            int tileY = tileIndex / 8;
                            // Shifting by tileMapOffsetY (4) multiplies by 16, which matches
                            // tileSize; the shift and tileSize must change together.
                            tileX = tileX << tileMapOffsetY;
                            tileY = tileY << tileMapOffsetY;
                            boolean onScreen = WorldScreen.isOnScreen((j << tileMapOffsetY) + tileSize, (i << tileMapOffsetY) + tileSize, tileSize, tileSize);
                            if (onScreen) {
                                boolean animated = false;
                                for (int k = 0; k < animTile.length; k++) {
                                    if (tileIndex == animTile[k]) {
                                        animated = true;
                                        break;
                                    }
                                }
                                // Animated tiles draw from their strip once it is loaded. Until
                                // then the strip is requested and the plain sheet tile is drawn
                                // instead.
                                if (animated) {
                                    if (findAnimTileId(tileIndex) > -1) {
                                        if (animTile_Draw[findAnimTileId(tileIndex)] != null
                                                && animTile_Draw[findAnimTileId(tileIndex)].image != null) {
                                            GameImage animStrip = animTile_Draw[findAnimTileId(tileIndex)];
                                            try {
                                                int animFrame = 0;
                                                // While isStart is false every animated tile shows
                                                // frame 0, so all animations pause together.
                                                if (isStart) {
                                                    switch (this.anim_type[findAnimTileId(tileIndex)]) {
                                                        case 1:
                                                        case 2: {
                                                            animFrame = 1;
                                                            if (this.anim_type[findAnimTileId(tileIndex)] == 2) {
                                                                // Every 100th frame spawns effect 157 at a random x
                                                                // between a quarter and three quarters of the strip
                                                                // width inside the tile, and a little above the
                                                                // strip's middle.
                                                                if (GameCanvas.frameCounter % 100 == 0) {
                                                                    WorldScreen.addSkillEffect(157, ((j << tileMapOffsetY) + Utils.nextInRange(animStrip.getWidth() / 4, animStrip.getWidth() - animStrip.getWidth() / 4)),
                                                                            ((i << tileMapOffsetY) + animStrip.getHeight() / 2 - Utils.nextInt(5)), 1, 0);
                                                                }
                                                            }
                                                            break;
                                                        }

                                                        default: {
                                                            // Switches frame every 4 game frames: counters 0 to
                                                            // 3 give frame 0, and 4 to 7 give frame 1.
                                                            animFrame = GameCanvas.frameCounter / 4 % 2;
                                                            break;
                                                        }
                                                    }
                                                }
                                                // Strips are vertical, so frame f is read from y = f
                                                // * 16.
                                                g.drawRegion(animStrip, 0, animFrame * tileSize, tileSize, tileSize, 0, ((j << tileMapOffsetY)), ((i << tileMapOffsetY)), 0);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            if (animTile[findAnimTileId(tileIndex)] != -1) {
                                                GameImage animImage;
                                                // Under low memory null is cached, so the tile keeps
                                                // falling back to the sheet image on every frame.
                                                if (GameMidlet.isLowMemory) {
                                                    animImage = null;
                                                } else {
                                                    animImage = ImageCache.loadCachedImage((byte) 14, "/tile/",
                                                            "animate_" + this.tileSetId + "_" + animTile[findAnimTileId(tileIndex)], ImageCache.imageTier14).item;
                                                }
                                                animTile_Draw[this.findAnimTileId(tileIndex)] = animImage;
                                                if (tileText != null && tileText.image != null) {
                                                    g.drawRegion(tileText, tileX, tileY, tileSize, tileSize, 0,
                                                            ((j << tileMapOffsetY)), ((i << tileMapOffsetY)), 0);
                                                } else {
                                                    // If the sheet is missing it is requested again, and
                                                    // the tile is skipped this frame.
                                                    tileText = null;
                                                    tileText = loadTile(tileSetId);
                                                }

                                            }
                                        }
                                    }
                                } else {
                                    // water tiles
                                    if (tileIndex >= tileMap_SET_DATATYPE3 - 1 && tileIndex < tileMap_SET_DATATYPE4 - 1) {
                                        // Water cells are tile indices 42 and 43 (raw values 43
                                        // and 44, type 3).
                                        if (imgWave != null && imgWave.image != null) {
                                            // Even columns show the second frame during the first
                                            // half of a 14-frame cycle, and odd columns during the
                                            // second half; at counter 7 both show the first frame.
                                            // Each water tile owns two strip rows, (index - 42) *
                                            // 2 and the next one, so index 43 reads y 32 or 48.
                                            if ((GameCanvas.frameCounter % 14 < 7)
                                                    && (j % 2 == 0) || (GameCanvas.frameCounter % 14 > 7)
                                                    && (j % 2 != 0)) {
                                                g.drawRegion(imgWave, 0, (((tileIndex - (tileMap_SET_DATATYPE3 - 1)) << 1) + 1) << tileMapOffsetY, tileSize, tileSize, 0,
                                                        ((j << tileMapOffsetY)), ((i << tileMapOffsetY)), 0);
                                            } else {
                                                g.drawRegion(imgWave, 0, ((tileIndex - (tileMap_SET_DATATYPE3 - 1)) << 1) << tileMapOffsetY, tileSize, tileSize, 0,
                                                        ((j << tileMapOffsetY)), ((i << tileMapOffsetY)), 0);
                                            }
                                        } else {
                                            // If the wave strip is missing, it is requested and
                                            // the plain sheet tile is drawn meanwhile.
                                            imgWave = loadWaveTile(tileSetId);
                                            if (tileText != null && tileText.image != null) {
                                                g.drawRegion(tileText, tileX, tileY, tileSize, tileSize, 0,
                                                        ((j << tileMapOffsetY)), ((i << tileMapOffsetY)), 0);
                                            } else {
                                                tileText = loadTile(tileSetId);
                                            }
                                        }
                                    } else { // other tiles
                                        if (tileIndex > -1) {
                                            if (tileText != null && tileText.image != null) {
                                                g.drawRegion(tileText, tileX, tileY, tileSize, tileSize, 0,
                                                        ((j << tileMapOffsetY)), ((i << tileMapOffsetY)), 0);
                                            } else {
                                                tileText = loadTile(tileSetId);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Only boat layer 0 is drawn here; the hull's second frame and the water strip come
            // from drawBoats with layer 1.
            drawBoats(g, 0);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Draws portals only while the world screen is current. When the portal sprite is missing, the
     * first pass only requests it and draws nothing.
     */
    public final void drawPortals(ScaledGraphics g) {
        if (GameCanvas.currentScreen != GameCanvas.worldScreen) {
            return;
        }
        for (int i = 0; i < vecPointChange.size(); i++) {
            MovingObject portal = (MovingObject) vecPointChange.get(i);
            Animation animation = null;
            if (imgPointChange == null || imgPointChange.image == null) {
                imgPointChange = Overlay.loadSprite("/misc/", "m_portal", 4);
            } else {
                animation = imgPointChange;
            }
            if (animation != null && animation.image != null) {
                // The sprite frame advances every 4 ticks of castleAnimFrame, wrapped to the
                // sprite's frame count.
                int animFrame = castleAnimFrame / 4 % animation.frameCount;
                // Type 1 portals switch to the focus sprite once it is loaded, show frame 1, face
                // by map half, and shift x by 0 to 3 pixels, a step every 4 ages. Until the focus
                // sprite loads, they draw the portal sprite at frame 1.
                if (portal.type == 1) {
                    if (imgPointEff == null || imgPointEff.image == null) {
                        imgPointEff = Overlay.loadSprite("/interface/btn_icon/", "btn_focus_1", 5);
                    } else {
                        animation = imgPointEff;
                    }
                    animFrame = 1;
                    portal.wobble = 0;
                    // wobble is 2 for portals in the left half of the map and 0 otherwise, the
                    // same split rebuildBoats uses.
                    if (portal.posX < pixelWidth / 2) {
                        portal.wobble = 2;
                    }
                    portal.age++;
                    if (portal.age % 4 == 0) {
                        portal.frame++;
                    }
                    if (portal.frame > 3) {
                        portal.frame = 0;
                    }
                }

                animation.drawFrameFromStart(animFrame, portal.posX + portal.frame, portal.posY + (animation.frameHeight / 2), portal.wobble, 3, g);
                int pointX = portal.posX;
                int pointY = portal.posY - animation.frameHeight + GameCanvas.tabHeight - 10;
                int anchor = 2;
                int labelWidth = Font.defaultFont.getWidth(portal.label);
                // Keeps the label on the map: near the left edge it is pinned at x 10 with anchor
                // 0, past the right edge at pixelWidth - 10 with anchor 1, and otherwise it keeps
                // the portal x with anchor 2.
                if (pointX - (labelWidth / 2) < 10) {
                    pointX = 10;
                    anchor = 0;
                } else if (pointX + (labelWidth / 2) > GameCanvas.worldTileMap.pixelWidth) {
                    pointX = GameCanvas.worldTileMap.pixelWidth - 10;
                    anchor = 1;
                }
                // A label that would sit above the sprite's height from the top is moved below the
                // portal.
                if (pointY < animation.frameHeight) {
                    pointY = portal.posY + animation.frameHeight - 10;
                }
                if (!GameInfoScreen.showDebug) {
                    // The label bobs 0 to 3 pixels, stepping every two frames.
                    Font.defaultFont.drawText(g, portal.label, pointX, pointY + ((GameCanvas.frameCounter / 2) % 4), anchor,
                            Font.colorIndex);
                }
            }
        }

    }

    /**
     * Call once per frame. castleAnimFrame wraps from 101 to 0. isStart is false for 2000 to 3000
     * units of lastFrameTime, then true for 1000 to 3000. Comparing the difference with zero,
     * rather than comparing the values directly, decides when nextTime has passed.
     */
    public final void updateTimers() {
        this.castleAnimFrame++;
        if (this.castleAnimFrame > 100) {
            this.castleAnimFrame = 0;
        }
        if (isStart) {
            if (GameCanvas.lastFrameTime - nextTime > 0) {
                nextTime = GameCanvas.lastFrameTime + Utils.nextInRange(2000, 3000);
                isStart = false;
            }
        } else if (GameCanvas.lastFrameTime - nextTime > 0) {
            nextTime = GameCanvas.lastFrameTime + Utils.nextInRange(1000, 3000);
            isStart = true;
        }
        // Every second frame, bobOffset moves halfway toward the target bobTarget. Once the two
        // are within 2 it snaps to the target so the halving stops. Example: from 0 toward 100 it
        // goes 50, 75, 87, 93, 96, 98, then snaps to 100.
        if (GameCanvas.frameCounter % 2 == 0) {
            this.bobOffset = (this.bobTarget + this.bobOffset) / 2;
        }
        if (Utils.abs(this.bobOffset - this.bobTarget) <= 2) {
            this.bobOffset = this.bobTarget;
        }
    }

    /**
     * Returns the cell's type for a pixel point. y below 0 gives 0; x below 0, or x or y at or
     * past the map's pixel size (posXCam plus screen width equals pixelWidth), gives 2; before any
     * map data it gives 0. For example, (40, 20) on a 50-wide map reads index 1 * 50 + 2 = 52.
     */
    public final int getTileAt(int x, int y) {
        int index = (y / tileSize) * tileMap_loadWidth + (x / tileSize);
        if (y < 0) {
            return 0;
        }

        if (index <= tileMap_countTile && x >= 0 && x < (posXCam + GameCanvas.screenWidth)
                && y < (posYCam + GameCanvas.screenHeight)) {
            if (tileMap_dataType != null) {
                return tileMap_dataType[index];
            } else {
                return 0;
            }
        } else {
            return 2;
        }
    }

    /**
     * Each (dx, dy) pair in offsets marks one cell, relative to the item's tile, as type 2. Cells
     * outside the map are skipped, so items near an edge only block their in-bounds part.
     */
    private void markBlocked(int xIndex, int yIndex, int offsets[][]) {
        try {
            for (int i = 0; i < offsets.length; i++) {
                if (xIndex + offsets[i][0] >= 0 && xIndex + offsets[i][0] < tileMap_loadWidth
                        && yIndex + offsets[i][1] >= 0 && yIndex + offsets[i][1] < tileMap_loadHeight) {
                    // For example, offset (1, 0) on an item at tile (5, 3) of a 50-wide map marks
                    // index 3 * 50 + 6 = 156.
                    tileMap_dataType[(yIndex + offsets[i][1]) * tileMap_loadWidth + (xIndex + offsets[i][0])] = 2;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null stream asks the server for data set 8 and returns. Otherwise all available bytes are
     * read, and zero bytes gives null data, which makes parseItemTable use the bundled table. The
     * set is flagged received even if parsing fails, and the table version is saved only when
     * isSaveStore is true.
     */
    public static void loadMapTable(final DataInputStream d, boolean isSaveStore) {
        if (d == null) {
            GameServerClient.getInstance().requestData((byte) 8);
            return;
        }
        try {
            int size = d.available();
            try {
                byte data[] = null;
                if (size > 0) {
                    data = new byte[size];
                    d.read(data);
                }
                parseItemTable(data);
            } catch (final Exception e) {
                final String message = "err load_Table_Map:" + e.toString();
            }
            GameServerClient.getInstance().dataReceived[8] = true;
            if (!isSaveStore) {
                return;
            }
            RecordStorage.saveShort(GameServerClient.tableMapVersion, "vertablemap");
        } catch (final Exception e) {
            final String message = "err LoadDataTableMap:" + e.toString();
        }
    }

    /**
     * Table layout: a short count, then per entry a short id, a byte kind, short ix and iy, a byte
     * count, and that many signed byte pairs for the blocked-cell offsets. The list is cleared
     * first, and an exception silently keeps the entries read so far.
     */
    private static void parseItemTable(byte data[]) {
        try {
            TileMap.itemLayer_List.clear();
            DataInputStream dis;
            if (data != null) {
                ByteArrayInputStream is = new ByteArrayInputStream(data);
                dis = new DataInputStream(is);
            } else {
                dis = GameMidlet.openResource("/map/item_Table_sttt_data");
            }
            short entryCount = dis.readShort();
            for (short i = 0; i < entryCount; i++) {
                short id = dis.readShort();
                byte kind = dis.readByte();
                short ix = dis.readShort();
                short iy = dis.readShort();
                byte count = dis.readByte();
                int offsets[][] = GridFactory.newGrid(count, 2);
                for (int j = 0; j < count; j++) {
                    offsets[j][0] = dis.readByte();
                    offsets[j][1] = dis.readByte();
                }
                MapEntity entity = new MapEntity(i, id, ix, iy, offsets, kind);
                itemLayer_List.add(entity);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same item layout and placement rules as in loadMapById, but blocking goes into this
     * instance, so map data must be loaded first to size tileMap_dataType. Given bytes are kept in
     * _SAVE_INFO_ITEMMAPS; null bytes read the resource named by tileMapId.
     */
    public final void loadMapItems(byte mapBytes[]) {
        for (int i = 0; i < TileMap._ITEM_MAPS.length; i++) {
            TileMap._ITEM_MAPS[i].clear();
        }
        try {
            DataInputStream dis;
            if (mapBytes != null) {
                TileMap._SAVE_INFO_ITEMMAPS = mapBytes;
                ByteArrayInputStream is = new ByteArrayInputStream(mapBytes);
                dis = new DataInputStream(is);
            } else {
                dis = GameMidlet.openResource("/map/itemmap/item_map_" + tileMapId);
            }

            short length = dis.readShort();
            for (int i = 0; i < length; i++) {
                short itemId = dis.readShort();
                MapEntity entity = findIMap_Item(itemId);
                if (entity == null) {
                    dis.readShort();
                    dis.readShort();
                } else {
                    AnimatedSprite sprite = new AnimatedSprite(entity.xIndex, entity.imageId, entity.offsetX, entity.offsetY, entity.frames, entity.kind);
                    short x = dis.readShort();
                    short y = dis.readShort();
                    if (!GameMidlet.isLowMemory || entity.kind == 2 || entity.kind == 3) {
                        markBlocked(x, y, entity.frames);
                        sprite.setPosition(x * tileSize, y * tileSize);
                        if (entity.kind < _ITEM_MAPS.length) {
                            _ITEM_MAPS[entity.kind].add(sprite);
                        }
                    }
                }
            }

            if (!GameMidlet.isLowMemory) {
                length = dis.readShort();
                if (length > 0) {
                    if (!GameMidlet.isLowMemory) {
                        for (int i = 0; i < length; i++) {
                            byte textLength = dis.readByte();
                            String label = "";
                            for (int j = 0; j < textLength; j++) {
                                label += (char) (dis.readByte());
                            }
                            textLength = dis.readByte();
                            String by = "";
                            for (int j = 0; j < textLength; j++) {
                                by += (char) (dis.readByte());
                            }
                            TileMap._ITEM_MAPS[3].add(null);
                        }
                    }
                }
            }
            for (int i = 0; i < TileMap._ITEM_MAPS.length; i++) {
                Utils.sort(TileMap._ITEM_MAPS[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearItemLayers() {
        for (int i = 0; i < TileMap._ITEM_MAPS.length; i++) {
            TileMap._ITEM_MAPS[i].clear();
        }
    }

    /**
     * Returns the first entry whose xIndex equals the id, or null when none does.
     */
    private static MapEntity findIMap_Item(int itemId) {
        for (int i = 0; i < itemLayer_List.size(); i++) {
            MapEntity entity = (MapEntity) itemLayer_List.get(i);
            if (entity.xIndex == itemId) {
                return entity;
            }
        }
        return null;
    }

    /**
     * Tests the type at (x + offsetX, y) against the given type.
     */
    public final boolean isTileOfType(int x, int y, int offsetX, int offsetY, byte type) {
        boolean found = false;
        int value = getTileAt(x + offsetX, y);
        if (value == type) {
            found = true;
        }
        return found;
    }

    public final boolean isTileAt(int x, int y, byte type) {
        boolean found = false;
        int value = getTileAt(x, y);
        if (value == type) {
            found = true;
        }
        return found;
    }

    /**
     * Type 3 is the raw 43 to 44 range that drawMap draws as water.
     */
    public final boolean isBlockedTile(int x, int y) {
        if (getTileAt(x, y) == 3) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Whether the pixel point lies inside the loaded map.
     */
    public final boolean contains(int x, int y) {
        return x >= 0 && y >= 0 && x < this.pixelWidth && y < this.pixelHeight;
    }

    /**
     * Types 1, 2, 4 and 5 count as walkable and types 0 and 3 do not; because getTileAt gives 2
     * off the map's left, right and bottom edges, points there are walkable too.
     */
    public final boolean isWalkable(int x, int y) {
        if (getTileAt(x, y) == 1
                || getTileAt(x, y) == 2
                || getTileAt(x, y) == 4
                || getTileAt(x, y) == 5) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Type 1 comes from raw tile values 28 to 36.
     */
    public final boolean isShoreTile(int x, int y) {
        if (getTileAt(x, y) == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Static forms of the shore and walkable tests that take a type value instead of a pixel
     * point.
     */
    public static boolean isShallowType(int kind) {
        if (kind == 1) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isPassableType(int kind) {
        if (kind == 1 || kind == 2
                || kind == 4 || kind == 5) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks the four corners of the box in the order top-left (1), bottom-right (3), top-right
     * (2), bottom-left (4), and returns the code of the first one of the given type, or 0 if none
     * is.
     */
    public final int findEdgeDirection(int type, int x, int y, int width, int height) {
        int topLeft = getTileAt(x, y);
        int topRight = getTileAt(x + width, y);
        int bottomRight = getTileAt(x + width, y + height);
        int bottomLeft = getTileAt(x, y + height);
        if (topLeft == type) {
            return 1;
        }
        if (bottomRight == type) {
            return 3;
        }
        if (topRight == type) {
            return 2;
        }
        if (bottomLeft == type) {
            return 4;
        }
        return 0;
    }

    public static int toTileIndex(int pixelValue) {
        return pixelValue / tileSize;
    }

    public static void refreshWater() {
        try {
            int index = Utils.nextInt(10);
        } catch (Exception e) {
        }
    }

    /**
     * Replaces the boat list with one boat per type 1 portal, 74 pixels toward the nearer side
     * edge and 75 pixels below it. For example, a portal at (700, 100) on an 800-wide map gives a
     * boat at (774, 175) with wobble 0.
     */
    public final void rebuildBoats() {
        vecBoat = new ObjectList("vecBoat");
        for (int i = 0; i < vecPointChange.size(); i++) {
            MovingObject autoMove = (MovingObject) vecPointChange.get(i);
            if (autoMove.type == 1) {
                MovingObject boat = new MovingObject();
                if (autoMove.posX > pixelWidth / 2) {
                    boat.posX = autoMove.posX + 74;
                    boat.wobble = 0;
                } else {
                    boat.posX = autoMove.posX - 74;
                    boat.wobble = 2;
                }
                boat.posY = autoMove.posY + (tileSize * 5) - 5;
                vecBoat.add(boat);
            }
        }
    }

    /**
     * Call once per frame. age wraps after 99999, and hits is 1 for 5 of every 12 ages, which
     * drawBoats adds to y as a one-pixel bob.
     */
    public final void updateBoats() {
        for (int i = 0; i < vecBoat.size(); i++) {
            MovingObject boat = (MovingObject) vecBoat.get(i);
            boat.hits = 0;
            boat.age++;
            if (boat.age > 99999) {
                boat.age = 0;
            }
            if (boat.age % 12 < 5) {
                boat.hits = 1;
            } else {
                boat.hits = 0;
            }

            // A finished boat is pushed 2 pixels away, in its facing direction, when the player
            // is at exactly its x.
            if (boat.finished && WorldScreen.player != null) {
                if (WorldScreen.player.posX == boat.posX) {
                    if (boat.wobble == 0) {
                        boat.posX += 2;
                    } else {
                        boat.posX -= 2;
                    }
                }
            }
        }
    }

    /**
     * Sprites load lazily, so the first call after a load only requests them. Layer 0 draws hull
     * frame 0, and layer 1 draws hull frame 1 plus four strip frames side by side from 40 pixels
     * left of the boat. The overlay 37 pixels up is drawn on both layers, and exceptions are
     * swallowed.
     */
    public final void drawBoats(ScaledGraphics g, int layer) {
        try {
            for (int i = 0; i < vecBoat.size(); i++) {
                MovingObject boat = (MovingObject) vecBoat.get(i);
                int drawY = boat.posY + boat.hits;
                if (BoatScreen.hullSprite == null || BoatScreen.hullSprite.image == null) {
                    BoatScreen.hullSprite = Overlay.loadSprite("/misc/", "boad", 2);
                } else {
                    if (layer == 0) {
                        BoatScreen.hullSprite.drawFrameFromStart(0, boat.posX, drawY, boat.wobble, 33, g);
                    }
                    if (BoatScreen.hullOverlaySprite == null || BoatScreen.hullOverlaySprite.image == null) {
                        BoatScreen.hullOverlaySprite = Overlay.loadSprite("/misc/", "boad1", 2);
                    } else {
                        BoatScreen.hullOverlaySprite.drawFrameFromStart(GameCanvas.frameCounter / 3 % BoatScreen.hullOverlaySprite.frameCount, boat.posX, drawY - 37, boat.wobble, 33, g);
                    }
                    if (layer == 1) {
                        BoatScreen.hullSprite.drawFrameFromStart(1, boat.posX, drawY, boat.wobble, 33, g);

                        if (imgBoat == null || imgBoat.image == null) {
                            imgBoat = new Animation(loadSong(tileSetId), 24, 24);
                        } else {
                            for (int j = 0; j < 4; j++) {
                                int ageFrame = boat.age / 4 % imgBoat.frameCount;
                                imgBoat.drawFrameFromStart(ageFrame, boat.posX - 40 + j * imgBoat.frameWidth, boat.posY + 9, boat.wobble, 33, g);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Resets the bob to zero and sets the water line. In a kind 2 battle it raises speedBoat to
     * 200, which stays until clears or cinitclone, and sets the target through
     * GameCanvas.worldTileMap rather than this instance.
     */
    public final void resetBoatMotion(int unused1, int waterLevel) {
        this.idBg = 18;
        this.waterY = waterLevel;
        this.bobTarget = 0;
        this.bobOffset = 0;
        if (GameInfoScreen.battleInfo != null
                && GameInfoScreen.battleInfo.kind == 2) {
            speedBoat = 200;
            GameCanvas.worldTileMap.updateBoatSpeed(GameInfoScreen.battleInfo.index, GameInfoScreen.battleInfo.phase, GameInfoScreen.battleInfo.speedA);
        }
    }

    /**
     * Needs a battle with a non-zero posX. Both values become whole percentages of posX before
     * subtracting, and the gap is capped at 100. For example, posX 10, zone 7, slot 3 and team
     * type not 6 give 70 - 30 = 40, direction +1 and, at speed 200, bobTarget 80. Team type 6
     * flips the direction.
     */
    public final void updateBoatSpeed(int zone, int slot, int teamType) {
        int percentage = 0;
        int direction = 0;
        if (teamType == 6) {
            if (zone > slot) {
                direction = -1;
            } else if (zone < slot) {
                direction = 1;
            }
        } else {
            if (zone > slot) {
                direction = 1;
            } else if (zone < slot) {
                direction = -1;
            }
        }
        percentage = Utils.abs(
                zone * 100 / GameInfoScreen.battleInfo.posX - slot * 100 / GameInfoScreen.battleInfo.posX);
        if (percentage > 100) {
            percentage = 100;
        }
        this.bobTarget = percentage * speedBoat / 100 * direction;
    }

    /**
     * The two images are loaded only while their fields are null, so changing idBg later does not
     * reload them; a failed load is retried on each call.
     */
    public final void drawWaterBackground(ScaledGraphics g) {
        // Draw water
        if (imgBgWaveTop == null) {
            imgBgWaveTop = Overlay.loadIcon("/bg/", "b" + this.idBg + "_0_0");
        }
        if (imgBgWaveBody == null) {
            imgBgWaveBody = Overlay.loadIcon("/bg/", "b" + this.idBg + "_0_1");
        }

        if (imgBgWaveTop != null && imgBgWaveBody != null) {
            int width = imgBgWaveBody.getWidth();
            int height = imgBgWaveBody.getHeight();
            // The water starts at waterY minus the bob offset and is tiled down to the map bottom,
            // using ceiling division for both counts. Example: width 500 with 64-pixel tiles gives
            // 8 columns.
            int maxHeightW = GameCanvas.worldTileMap.pixelHeight - (this.waterY - this.bobOffset);
            int twidth = GameCanvas.worldTileMap.pixelWidth / width + (GameCanvas.worldTileMap.pixelWidth % width > 0 ? 1 : 0);
            int theight = maxHeightW / height + (maxHeightW % height > 0 ? 1 : 0);
            for (int i = 0; i < theight; i++) {
                for (int j = 0; j < twidth; j++) {
                    int ix = j * width;
                    int iy = this.waterY - this.bobOffset + i * height;
                    if (WorldScreen.isOnScreen(ix, iy, width, height)) {
                        if (i == 0) {
                            // The top image is drawn only for the first row, sitting just above
                            // the water line.
                            g.drawImage(imgBgWaveTop, ix, iy - imgBgWaveTop.getHeight(), 0); //top
                        }
                        g.drawImage(imgBgWaveBody, ix, iy, 0); // bottom
                    }
                }
            }
        }
    }

    /**
     * This resets statics to empty; cinitclone must run again before any TileMap is used, since
     * tileSize 0 would make divisions fail.
     */
    public static void clears() {
        fileNames_Map = null;
        tileSize = 0;
        vecPointChange = null;
        idMapWar = null;
        idMapUndepth = null;
        idMapSky = null;
        nextTime = 0;
        isStart = false;
        imgBoat = null;
        _SAVE_INFO_MAP = null;
        imgPointChange = null;
        imgPointEff = null;
        itemLayer_List = null;
        _ITEM_MAPS = null;
        _SAVE_INFO_ITEMMAPS = null;
        speedBoat = 0;
    }
}

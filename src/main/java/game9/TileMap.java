/*
 * Holds one loaded map: it turns a stream of tile bytes into a grid of tileset indexes and a
 * parallel grid of collision types, then places map items from a shared item table into six layer
 * lists, marking the cells they cover as blocked. The item table (readItemTable, via loadTableMap)
 * has to be filled before loadMap or setItemData, because findItem searches it, and readMap has to
 * run before the item pass so the blocking lands in the new collision grid. Each frame, update
 * advances the shared blink timer and the background scroll, and paintTiles, paintPortals,
 * drawBoats and drawBackground draw the visible part of the map from the camera position. The
 * static lists and images are shared by every instance; clears nulls them and cinitclone rebuilds
 * them.
 */
package game9;

import com.team.sttt3.GameMidlet;
import game9.com.team.sttt.MainCanvas;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * TileMap -- Tile Map Manager
 *
 * Loads a map's tile grid, its item layers and the item table, and draws
 * tiles, portals, boats and the scrolling background.
 */
public final class TileMap {

    /**
     * Checked against the id tables below and used by setItemData to pick the item-map resource;
     * -1 matches none of the tables built in cinitclone.
     */
    public int mapId = -1;
    public int nextMapId = -1;
    /**
     * Grid width in tiles, read as a signed byte; cell (col,row) sits at index row*cols+col in
     * both tile arrays.
     */
    public int cols;
    private int rows;
    /**
     * Map pixel width minus screen width, passed to the camera as its x limit; tileAt adds the
     * screen width back to get the map's right edge.
     */
    public int offsetX;
    private int offsetY;
    /**
     * cols*rows, the upper bound tileAt checks before indexing tileTypes.
     */
    private int tileCount;
    /**
     * Tiles needed to cover the screen plus one, fixed at construction from tileSize; paintTiles
     * adds two more as a margin.
     */
    private int viewTilesX;
    private int viewTilesY;
    public int pixelWidth;
    public int pixelHeight;
    /**
     * Tileset number that names the tile, water, river and animation images; -1 makes the first
     * readMap load them.
     */
    public int mapType = -1;
    public int revision;
    public String mapName = "";
    public static String mapNames[];

    private GameImage tileImage; // hinh tileset
    private GameImage waterImage; // hinh waters

    private int tileIds[];   // index -> tile
    /**
     * Collision class per cell: 0 free, 1 wall, 2 and 4 solid, 3 water, 5 the 7..10 tile range;
     * markBlocked also writes 2 under items.
     */
    private int tileTypes[];
    /**
     * Tile edge in pixels; tileShift must stay its base-2 log because paintTiles mixes shifts and
     * multiplications by this value.
     */
    public static int tileSize;
    /**
     * Portal actors; those of kind 1 get the icon sprite in paintPortals and a boat in resetBoats.
     */
    public static ObjectList pointChanges;

    /**
     * Tile-id thresholds that readMap checks from highest to lowest, so each id lands in the first
     * range it reaches.
     */
    private int gradeLow;
    private int gradeMid;
    private int gradeHigh;
    private int gradeTop;

    private int lowTile;
    private int highTile;

    // animated tile ids of the current tileset and their animation modes
    private int layerIds[];
    /**
     * Animation mode per layerIds entry: 0 swaps two frames every 4 ticks while blinkOn, 1 and 2
     * show frame 1 while blinkOn, and 2 also spawns an effect.
     */
    private int[] layerFrames;
    /**
     * Animation strips, one per layerIds entry, loaded the first time paintTiles meets that tile.
     */
    private GameImage animFrames[];

    private static short zoneMapIds[];
    public static short safeMapIds[]; // Mapid khu an toan
    public static short bossMapIds[]; // Mapid khu co boss

    /**
     * Shared blink timer: update flips blinkOn each time lastFrameMillis passes toggleTime, and
     * paintTiles reads blinkOn for animated tiles.
     */
    private static long toggleTime;
    private static boolean blinkOn;

    /**
     * Mode passed to readMap; 1 loads the river strip that drawBoats draws under the hulls.
     */
    public byte layerType = 0;
    private static SpriteFrames boatFrame;
    /**
     * Last byte array handed to loadMapData; a null argument leaves the earlier array in place.
     */
    public static byte[] mapData;
    /**
     * Cleared only once readMap has read every tile byte without an exception.
     */
    public boolean loading = true;
    private int tileShift = 4;
    public static SpriteFrames portalImage;
    public static SpriteFrames portalIconImage;
    /**
     * Portal animation counter; update keeps it in 0..100.
     */
    private int frameTick;
    /**
     * MapObject table filled by readItemTable and searched by findItem.
     */
    private static ObjectList itemList;
    /**
     * Six item lists indexed by an item's layer; loadMap and setItemData rebuild them.
     */
    public static ObjectList itemMaps[];
    public static byte[] itemMapData;

    public ObjectList boatList = new ObjectList("vecBoat");

    /**
     * Background images loaded on the first drawBackground call and reused after that.
     */
    private GameImage bgTop;
    private GameImage bgFill;
    private int bgStyle = 18;
    /**
     * Y at which the first fill row starts before the scroll offset is subtracted.
     */
    private int bgBaseY;
    /**
     * update moves scrollOffset toward scrollTarget; moveBoats sets scrollTarget as a share of
     * maxScroll.
     */
    private int scrollOffset;
    private int scrollTarget;
    private static int maxScroll;

    static {
        Static.regClass(65);
        // Builds the shared tables when the class loads; calling it again after clears restores
        // them.
        cinitclone();
    }

    public static void cinitclone() {
        mapNames = Strings.mapNames;
        tileSize = 16;

        pointChanges = new ObjectList("LoadMap vecPointChange");

        int[] order = new int[4];
        order[0] = 5;
        order[1] = 4;
        order[2] = 1;

        zoneMapIds = new short[] { 5, 6, 7, 8, 9 };
        safeMapIds = new short[] { 4 };
        // A new short array holds a single 0, so isBossMap is true only for map 0.
        bossMapIds = new short[1];

        itemList = new ObjectList("vecMapItem");
        itemMaps = new ObjectList[6];
        // Default scroll range; setBoatTarget raises it to 200 for kind-2 targets, and it stays
        // static across maps.
        maxScroll = 64;
    }

    /**
     * Needs cinitclone to have run, because the view size divides by tileSize and the loop fills
     * itemMaps. Each new instance replaces all six shared item lists, so items held in the old
     * lists are dropped.
     */
    public TileMap() {
        viewTilesX = MainCanvas.screenWidth / tileSize + 1;
        viewTilesY = MainCanvas.screenHeight / tileSize + 1;

        for (int i = 0; i < itemMaps.length; i++) {
            itemMaps[i] = new ObjectList("mItemMap");
        }
    }

    /**
     * Maps a type 0..17 to a group number, with later tests taking over earlier ones; any other
     * value, negatives included, gives 0. For example, 3 and 12 both give 10, and 8 gives 1.
     */
    public static int getMapGroup(int t) {
        int i = 0;
        if (t == 0)
            i = 0;
        if (t == 1)
            i = 1;
        if (t == 2)
            i = 2;
        if (t == 3)
            i = 10;
        if (t == 4)
            i = 8;
        if (t == 5)
            i = 5;
        if (t == 6)
            i = 9;
        if (t == 7)
            i = 11;
        if (t == 8)
            i = 1;
        if (t == 9)
            i = 3;
        if (t == 10)
            i = 4;
        if (t == 11)
            i = 6;
        if (t == 12)
            i = 10;
        if (t == 13)
            i = 1;
        if (t == 14)
            i = 7;

        if (t == 15)
            i = 7;

        if (t == 16)
            i = 4;

        if (t == 17)
            i = 4;
        return i;
    }

    public final boolean isZoneMap() {
        for (int i = 0; i < zoneMapIds.length; i++) {
            if (mapId == zoneMapIds[i])
                return true;
        }
        return false;
    }

    public final boolean isSafeMap() {
        for (int i = 0; i < safeMapIds.length; i++) {
            if (mapId == safeMapIds[i])
                return true;
        }
        return false;
    }

    /**
     * True only while GameScreen.currentTarget exists and names this map id.
     */
    public final boolean isTargetMap() {
        if (GameScreen.currentTarget != null && mapId == GameScreen.currentTarget.mapId)
            return true;
        return false;

    }

    /**
     * Maps 27 and 28 are the only ones counted.
     */
    public final boolean isTrainingMap() {
        if (mapId != 27 && mapId != 28)
            return false;
        return true;
    }

    public final boolean isBossMap() {
        for (int i = 0; i < bossMapIds.length; i++) {
            if (mapId == bossMapIds[i])
                return true;
        }
        return false;
    }

    public final boolean isBoatMap() {
        if (mapId == 26)
            return true;
        return false;
    }

    /**
     * Returns the position of tileset index f in layerIds, or -1. The default {-1} entry never
     * matches because paintTiles only asks for f > -1.
     */
    private int layerIndexOf(int f) {
        for (int i = 0; i < layerIds.length; i++) {
            if (f == layerIds[i])
                return i;
        }
        return -1;
    }

    /**
     * Loads "/tile/tile<type>"; a negative type returns null, so mapType -1 leaves the tileset
     * unset.
     */
    private static GameImage loadTileImage(int type) {
        if (type < 0)
            return null;
        return ImageCache.load((byte) 14, "/tile/", "tile" + type, ImageCache.storage).image;
    }

    public static GameImage loadWaterImage(int type) {
        if (type < 0)
            return null;
        return ImageCache.load((byte) 14, "/tile/", "water_" + type, ImageCache.storage).image;
    }

    public static GameImage loadRiverImage(int type) {
        if (type < 0)
            return null;
        return ImageCache.load((byte) 14, "/tile/", "song" + type, ImageCache.storage).image;
    }

    /**
     * Stream layout: signed bytes cols, rows and tileset type, then cols*rows tile bytes. Any
     * exception is printed and leaves loading true, with the arrays possibly part filled.
     */
    private void readMap(DataInputStream stream, int forcedType, byte mode) {
        try {
            cols = stream.readByte();
            rows = stream.readByte();

            int loadingType = stream.readByte();

            // A caller-forced tileset overrides the one stored in the map file.
            if (forcedType != -1)
                loadingType = forcedType;

            // reload the tileset when the type changes or the image is missing
            if (mapType != loadingType || tileImage == null || tileImage.image == null) {
                mapType = loadingType;
                tileImage = null;
                tileImage = loadTileImage(mapType);
                waterImage = null;
                waterImage = loadWaterImage(mapType);
            }

            layerType = mode;

            // Only mode 1 keeps a river strip of 24x24 frames; other modes clear it.
            if (layerType == 1)
                boatFrame = new SpriteFrames(loadRiverImage(mapType), 24, 24);
            else
                boatFrame = null;

            // For example, 40 cols give 640 px, and with a 240 px screen offsetX is 400.
            pixelWidth = cols * tileSize;
            pixelHeight = rows * tileSize;
            offsetX = pixelWidth - MainCanvas.screenWidth;
            offsetY = pixelHeight - MainCanvas.screenHeight;

            // The camera gets the scroll limits and a start point half a screen up and left of
            // GameScreen2.map's position, or of the origin when there is no map object.
            if (GameScreen2.map != null) {
                GameCamera.instance.setPosition(offsetX, offsetY, GameScreen2.map.posX - MainCanvas.halfWidth,
                        GameScreen2.map.posY - MainCanvas.halfHeight);
            } else {
                GameCamera.instance.setPosition(offsetX, offsetY, -MainCanvas.halfWidth, -MainCanvas.halfHeight);
            }

            tileIds = new int[cols * rows];
            tileTypes = new int[cols * rows];
            tileCount = cols * rows;

            // Tile ids 28..36 become type 1, 37..42 type 2, 43..44 type 3, 45 and up type 4, and
            // 7..10 type 5.
            lowTile = 7;
            highTile = 10;
            gradeLow = 28;
            gradeMid = 37;
            gradeHigh = 43;
            gradeTop = 45;

            // Lists which tileset indexes (tile id minus one) animate for each tileset. For
            // tileset 0, ids 16 and 17 animate, because paintTiles compares id-1 against 15 and
            // 16.
            switch (mapType) {

                case 0:
                    layerIds = (new int[] { 15, 16 });

                    layerFrames = (new int[2]);
                    break;

                case 1:
                    layerIds = (new int[] { 17 });

                    layerFrames = (new int[1]);
                    break;

                case 2:
                    layerIds = (new int[] { 18, 23 });

                    layerFrames = (new int[] { 2, 0 });
                    break;

                case 3:
                    layerIds = (new int[] { 17 });

                    layerFrames = (new int[1]);

                    break;

                case 6:
                    layerIds = (new int[] { 16, 17, 18, 19, 21 });

                    layerFrames = (new int[] { 1, 1, 1, 1, 0 });
                    break;

                case 7:
                    layerIds = (new int[] { 23 });

                    layerFrames = (new int[] { 0 });
                    break;

                case 8:
                    layerIds = (new int[] { 15 });

                    layerFrames = (new int[] { 0 });
                    break;

                case 11:
                    layerIds = (new int[] { 24, 25 });

                    layerFrames = (new int[2]);
                    break;

                // Tilesets without animation get a -1 entry, which no drawn tile index can match.
                default:
                    layerIds = (new int[] { -1 });

                    layerFrames = (new int[1]);
                    break;
            }

            // Sized to match layerIds so that layerIndexOf results index it directly.
            animFrames = new GameImage[layerIds.length];

            for (int i = 0; i < cols * rows; i++) {

                // read() returns -1 at end of stream, and bytes over 127 turn negative after the
                // cast; every negative id falls through to type 0.
                byte id = (byte) stream.read();
                tileIds[i] = id;

                if (id >= gradeTop) {
                    tileTypes[i] = 4;

                } else if (id >= gradeHigh) {
                    tileTypes[i] = 3;

                } else if (id >= gradeMid) {
                    tileTypes[i] = 2;

                } else if (id >= gradeLow) {
                    tileTypes[i] = 1;

                } else if (id >= lowTile && id <= highTile) {
                    tileTypes[i] = 5;

                } else {
                    tileTypes[i] = 0;
                }
            }

            // Reached only after every tile byte was read and classified.
            loading = false;

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns "" for indexes at or past the end of the name table.
     */
    public static String getMapName(int g) {
        if (g < mapNames.length)
            return mapNames[g];
        return "";
    }

    /**
     * Status codes for map indexes 0, 1, 3, 4, 7, 8, 10, 17 and 19; every other index gives -1.
     */
    public static byte getMapStatus(int i) {
        if (i == 0)
            return 11;

        if (i == 1)
            return 4;

        if (i == 3)
            return 8;

        if (i == 4)
            return 6;

        if (i == 7)
            return 3;

        if (i == 8)
            return 5;

        if (i == 10)
            return 2;

        if (i == 17)
            return 11;

        if (i == 19)
            return 3;

        return -1;

    }

    /**
     * Parses the bytes with readMap using the map's own tileset, in the given mode.
     */
    public final void loadMapData(byte[] b, byte mode) {
        if (b != null)
            mapData = b;

        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(b);
            readMap(new DataInputStream(bais), -1, mode);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // ===================TẢI DỮ LIỆU MAP ==================================
    public final void loadMap(int mapId, int forcedType, byte mode) {
        // Item layers are emptied first, so a failed read leaves no items from the previous map.
        TileMap map = GameCanvas.currentMap;

        for (int i = 0; i < itemMaps.length; i++) {
            itemMaps[i].remove();
        }

        // The grid is read before the item layers, so collision marks placed below land in the
        // fresh tile arrays of the new map.
        String path = "/map/map" + mapId;

        // Reads "/map/map<id>" into the grid; a failure is printed and the item pass still runs.
        try {
            readMap(GameMidlet.openResource(path), forcedType, mode);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Item map layout: short count, then per item a short table id and short tile x and y,
            // then a short extra count, where each extra entry is two byte-length-prefixed
            // strings.
            DataInputStream inputstream = GameMidlet.openResource("/map/itemmap/item_map_" + mapId);
            short size = inputstream.readShort();// so luong item trong map item
            for (int i = 0; i < size; i++) {
                short id = inputstream.readShort();// id item
                MapObject mapItem = findItem(id);// lay ve item tu item table
                // An id missing from the table still consumes its two coordinates, so the next
                // item is read at the right offset.
                if (mapItem == null) {
                    inputstream.readShort();
                    inputstream.readShort();
                    continue;
                }

                ItemAnimation a = new ItemAnimation(mapItem.spriteId, mapItem.imageId, mapItem.anchorX,
                        mapItem.anchorY, mapItem.collisionBoxes, mapItem.layer);
                short x = inputstream.readShort();// toa do x va y
                short y = inputstream.readShort();

                // In debug mode only layers 2 and 3 are placed, and the coordinates have already
                // been read, so the stream stays aligned.
                if (GameMidlet.debugMode && mapItem.layer != 2 && mapItem.layer != 3)
                    continue;
                // Blocking is written into this instance's tileTypes for the grid read above.
                markBlocked(x, y, mapItem.collisionBoxes);
                // Coordinates are in tiles; for example, x 3 and y 5 put the item at pixels 48,80.
                a.setPosition(x * tileSize, y * tileSize);
                // Items with layer 6 or above still block cells but go into no draw list.
                if (mapItem.layer < itemMaps.length) {
                    itemMaps[mapItem.layer].add(a);
                }
            }

            short count;
            // The extra section is read only outside debug mode; each entry's strings are built
            // one byte per char, and each entry adds one element to layer 3.
            if (!GameMidlet.debugMode && (count = inputstream.readShort()) > 0 && !GameMidlet.debugMode) {
                for (int i = 0; i < count; i++) {
                    byte len = inputstream.readByte();
                    String miniMapId = "";
                    for (int j = 0; j < len; j++) {
                        miniMapId += ((char) (inputstream.readByte()));
                    }

                    len = inputstream.readByte();
                    String a = "";
                    for (int j = 0; j < len; j++) {
                        a += ((char) (inputstream.readByte()));
                    }

                    Object o = null;
                    itemMaps[3].add(o);
                }
            }

            // Each layer list is passed to MathUtil.sort only after all its items are added.
            for (int i = 0; i < itemMaps.length; i++)
                MathUtil.sort(itemMaps[i]);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Ignores its arguments and reads "/map/map_0" with the file's own tileset in mode 0.
     */
    public final void loadDefaultMap(int mapId, int forcedType, byte mode) {
        String path = "/map/map_" + 0;

        try {
            readMap(GameMidlet.openResource(path), -1, (byte) 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws only cells near the camera, then the front boat layer. Any exception is printed and
     * ends this frame's drawing.
     */
    public final void paintTiles(ScaledGraphics g, boolean b) {
        try {
            // One tile of margin before the camera and viewTiles+2 after, clamped to the grid. For
            // example, camera x 100 gives startCol 100/16-1 = 5.
            int startCol = (GameCamera.instance.x / tileSize) - 1;
            int startRow = (GameCamera.instance.y / tileSize) - 1;

            if (startCol < 0)
                startCol = 0;

            if (startRow < 0)
                startRow = 0;

            int endCol = startCol + viewTilesX + 2;
            int endRow = startRow + viewTilesY + 2;

            if (endCol > cols)
                endCol = cols;

            if (endRow > rows)
                endRow = rows;

            for (int h = startCol; h < endCol; h++) {
                for (int k = startRow; k < endRow && tileIds != null; k++) {

                    // Stored ids are one-based and 0 means an empty cell, so f is the tileset
                    // index.
                    int f = (tileIds[k * cols + h] - 1);

                    if (f > -1) {
                        // tiles are laid out 8 per row in the tileset
                        int wdx = f % 8;
                        // For example, f 19 is column 3, row 2, which is source pixels 48,32.
                        int wdy = f / 8;

                        int srcX = wdx << tileShift;
                        int srcY = wdy << tileShift;

                        if (GameScreen2.isOnScreen((h << tileShift) + tileSize, (k << tileShift) + tileSize,
                                tileSize, tileSize)) {
                            boolean animated = false;
                            for (int n = 0; n < layerIds.length; n++) {
                                if (f == layerIds[n]) {
                                    animated = true;
                                    break;
                                }
                            }

                            if (animated) {
                                if (layerIndexOf(f) > -1) {
                                    // Animation strips stack frames vertically, so frame n starts
                                    // at y n*tileSize.
                                    if (animFrames[layerIndexOf(f)] != null
                                            && animFrames[layerIndexOf(f)].image != null) {
                                        GameImage img = animFrames[layerIndexOf(f)];
                                        int xx = h << tileShift;
                                        int yy = k << tileShift;
                                        int frameMode = layerFrames[layerIndexOf(f)];
                                        try {
                                            if (img != null && img.image != null) {
                                                int layerFrame = 0;
                                                if (blinkOn) {
                                                    switch (frameMode) {
                                                        case 1:
                                                        case 2:
                                                            layerFrame = 1;
                                                            // Mode 2 tiles spawn effect 157 on frames where the
                                                            // counter is a multiple of 100, with a random offset
                                                            // inside the tile strip.
                                                            if (frameMode == 2 && GameCanvas.frameCounter % 100 == 0) {
                                                                GameScreen2.addEffect(157,
                                                                        xx + MathUtil.random(img.tilesWide() / 4,
                                                                                img.tilesWide() - img.tilesWide() / 4),
                                                                        yy + img.tilesHigh() / 2 - MathUtil.nextInt(5),
                                                                        1, 0);
                                                            }
                                                            break;
                                                        default:
                                                            // While blinking, mode 0 switches between frames 0
                                                            // and 1 every 4 frames.
                                                            layerFrame = GameCanvas.frameCounter / 4 % 2;
                                                            break;
                                                    }
                                                }
                                                g.drawRegion(img, 0, layerFrame * tileSize, tileSize, tileSize, 0,
                                                        xx, yy, 0);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // An animated tile that was drawn skips the static drawing
                                        // below.
                                        continue;
                                    }
                                    // On the first encounter the strip "animate_<tileset>_<index>"
                                    // is loaded and the static tile is drawn meanwhile; in debug
                                    // mode the strip stays null, so the static tile is always
                                    // used.
                                    if (layerIds[layerIndexOf(f)] != -1) {
                                        String name = "animate_" + mapType + "_" + layerIds[layerIndexOf(f)];
                                        animFrames[layerIndexOf(f)] = GameMidlet.debugMode ? null
                                                : ImageCache.load((byte) 14, "/tile/", name, ImageCache.storage).image;
                                        if (tileImage != null && tileImage.image != null) {
                                            g.drawRegion(tileImage, srcX, srcY, tileSize, tileSize, 0,
                                                    h << tileShift, k << tileShift, 0);
                                        } else {
                                            // With no tileset the cell is skipped this frame while
                                            // the image reloads.
                                            tileImage = loadTileImage(mapType);
                                        }
                                    }
                                }
                            } else if ((f >= gradeHigh - 1 && f < gradeTop - 1)) {
                                // water tiles alternate between two frames by column
                                if (waterImage != null && waterImage.image != null) {
                                    // Water tiles f 42 and 43 each own two strip frames, at rows
                                    // 2*(f-42) and the row after it; for example, f 43 uses y 32
                                    // and 48. Even and odd columns show opposite frames over a
                                    // 14-frame cycle, and at counter 7 both use the first frame.
                                    if (((GameCanvas.frameCounter % (14)) < (7) && ((h % 2) == 0))
                                            || ((GameCanvas.frameCounter % 14) > 7 && (h % 2) != 0)) {
                                        g.drawRegion(waterImage, 0, ((((f - (gradeHigh - 1)) << 1) + 1) << tileShift),
                                                tileSize, tileSize, 0, h << tileShift, k << tileShift, 0);

                                    } else {
                                        g.drawRegion(waterImage, 0, ((((f - (gradeHigh - 1)) << 1)) << tileShift),
                                                tileSize, tileSize, 0, h << tileShift, k << tileShift, 0);
                                    }
                                } else {
                                    // Without the water strip the tile is drawn from the tileset
                                    // while the strip reloads.
                                    waterImage = loadWaterImage(mapType);

                                    if (tileImage != null && tileImage.image != null) {
                                        g.drawRegion(tileImage, srcX, srcY, tileSize, tileSize, 0,
                                                h << tileShift, k << tileShift, 0);
                                    } else {
                                        tileImage = loadTileImage(mapType);
                                    }
                                }
                            } else if (f > -1) {
                                if (tileImage != null && tileImage.image != null) {
                                    g.drawRegion(tileImage, srcX, srcY, tileSize, tileSize, 0,
                                            h << tileShift, k << tileShift, 0);
                                } else {
                                    tileImage = loadTileImage(mapType);
                                }
                            }
                        }
                    }
                }
            }

            // Layer 0 draws hull frame 0 and the sails; layer 1, drawn elsewhere, adds frame 1 and
            // the river.
            drawBoats(g, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Portals are drawn only while the clan screen is current.
     */
    public final void paintPortals(ScaledGraphics g) {
        if (GameCanvas.currentScreen != GameCanvas.clanScreen)
            return;
        // ve cong dac biet
        for (int i = 0; i < pointChanges.size(); i++) {
            Actor a = (Actor) pointChanges.get(i);

            SpriteFrames img = null;

            // A missing portal sprite is requested, and this portal is skipped until it has
            // loaded.
            if (portalImage != null && portalImage.image != null) {
                img = portalImage;
            } else {
                portalImage = GameOverlay.loadSprite("/misc/", "m_portal", 4);
            }
            if (img == null || img.image == null)
                continue;

            // frameTick runs 0..100, so the frame cycles every 4 ticks through the sprite's
            // frames.
            int frame = frameTick / 4 % img.frameCount;

            // Kind-1 portals use the icon sprite once it has loaded, fixed at frame 1. They face
            // right on the left half of the map and bob sideways 0..3 px, one step every 4 ages.
            if (a.kind == 1) {
                if (portalIconImage != null && portalIconImage.image != null)
                    img = portalIconImage;
                else
                    portalIconImage = GameOverlay.loadSprite("/interface/btn_icon/", "btn_focus_1", 5);
                frame = 1;
                a.rotation = 0;
                if (a.x < pixelWidth / 2)
                    a.rotation = 2;
                a.age++;
                if (a.age % 4 == 0)
                    a.minY++;
                if (a.minY > 3)
                    a.minY = 0;
            }

            img.drawFrame(frame, a.x + a.minY, a.y + img.frameHeight / 2, a.rotation, 3, g);

            int X = a.x;
            // The label sits above the sprite, offset by the font line height.
            int Y = a.y - img.frameHeight + GameCanvas.lineHeight - 10;
            int AlignX = 2;
            int w = Font.normal.getWidth(a.label);
            // keep the label inside the map
            if (X - w / 2 < 10) {
                // Labels that would cross the left edge are pinned at x 10 with AlignX 0, and
                // those past the right edge at pixelWidth-10 with AlignX 1.
                X = 10;
                AlignX = 0;
            } else if (X + w / 2 > GameCanvas.currentMap.pixelWidth) {
                X = GameCanvas.currentMap.pixelWidth - 10;
                AlignX = 1;
            }
            // A label that would sit too close to the top goes below the portal instead.
            if (Y < img.frameHeight)
                Y = a.y + img.frameHeight - 10;

            // The label bobs 0..3 px with the frame counter.
            if (!GameScreen.debugOverlay)
                Font.normal.drawString(g, a.label, X, Y + (GameCanvas.frameCounter / 2) % 4, AlignX, Font.outline);
        }

    }

    /**
     * frameTick wraps from 101 back to 0, keeping it in 0..100.
     */
    public final void update() {
        frameTick++;
        if (frameTick > 100)
            frameTick = 0;

        // hieu ung nhap nhay
        if (blinkOn) {
            // On phases last 1..3 s and off phases 2..3 s, each set from lastFrameMillis when the
            // phase starts; the timer is static, so all maps share it.
            if (GameCanvas.lastFrameMillis - toggleTime > 0L) {
                toggleTime = GameCanvas.lastFrameMillis + MathUtil.random(2000, 3000);
                blinkOn = false;
            }
        } else if (GameCanvas.lastFrameMillis - toggleTime > 0L) {
            toggleTime = GameCanvas.lastFrameMillis + MathUtil.random(1000, 3000);
            blinkOn = true;
        }

        // ease the background scroll towards its target
        if (GameCanvas.frameCounter % 2 == 0)
            scrollOffset = (scrollTarget + scrollOffset) / 2;
        // The offset halves its distance to the target on even frames and snaps once within 2. For
        // example, a target of 100 from 0 goes 50, 75, 87, 93, 96, 98 and then 100.
        if (MathUtil.abs(scrollOffset - scrollTarget) <= 2)
            scrollOffset = scrollTarget;
    }

    /**
     * Takes pixel coordinates and returns a collision type. Above the map gives 0, and left of it,
     * past the right edge or below the bottom gives 2. For example, x 40, y 20 and 30 cols give
     * index 1*30+2 = 32.
     */
    public final int tileAt(int x, int y) {
        int w = y / tileSize * cols + x / tileSize;

        if (y < 0)
            return 0;

        if (w <= tileCount && x >= 0 && x < offsetX + MainCanvas.screenWidth
                && y < offsetY + MainCanvas.screenHeight) {
            // Before any grid is read every point reads as free.
            if (tileTypes != null)
                return tileTypes[w];
            return 0;
        }

        return 2;
    }

    /**
     * Each box is a tile offset pair from the item's tile. Cells that fall inside the grid become
     * type 2 whatever their classification; cells outside are skipped.
     */
    private void markBlocked(int x, int y, int[][] jxoBox) {
        try {
            for (int i = 0; i < (jxoBox.length); i++) {
                if ((x + jxoBox[i][0]) >= 0 && (x + jxoBox[i][0]) < cols &&
                        (y + jxoBox[i][1]) >= 0 && (y + jxoBox[i][1]) < rows) {
                    tileTypes[((y + jxoBox[i][1]) * cols + (x + jxoBox[i][0]))] = 2;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null stream asks the server for data set 8 instead. Otherwise all available bytes are
     * parsed, with zero bytes passed as null so readItemTable falls back to the bundled table.
     * loaded[8] is then set, and with loadData true CommandSender.skillPoints is saved under
     * "vertablemap".
     */
    public static void loadTableMap(DataInputStream d, boolean loadData) {
        if (d == null) {
            CommandSender.getInstance().sendGetData((byte) 8);
            return;
        }

        try {
            int l = d.available();

            try {
                byte[] b = null;
                if (l > 0) {
                    b = new byte[l];
                    d.read(b);
                }

                readItemTable(b);
            } catch (Exception e) {
                String str = "err load_Table_Map:" + e.toString();
            }

            CommandSender.getInstance().loaded[8] = true;

            if (!loadData)
                return;

            SettingsStore.saveBytes(CommandSender.skillPoints, "vertablemap");
        } catch (Exception e) {
            String str = "err LoadDataTableMap:" + e.toString();
        }
    }

    /**
     * Table layout: short count, then per entry a short id, byte layer, two short anchors, byte
     * box count and that many signed byte pairs. A read error stops silently, keeping the entries
     * already added.
     */
    private static void readItemTable(byte[] abyte0) {
        DataInputStream inputStream;

        try {
            itemList.remove();

            if (abyte0 != null) {
                ByteArrayInputStream is = new ByteArrayInputStream(abyte0);
                inputStream = new DataInputStream(is);
            } else
                inputStream = GameMidlet.openResource("/map/item_Table_sttt_data");

            short size = inputStream.readShort();
            for (short i = 0; i < size; i++) {
                short id = inputStream.readShort();
                byte layer = inputStream.readByte();
                short anchorX = inputStream.readShort();
                short anchorY = inputStream.readShort();
                byte JxoBoxCount = inputStream.readByte();// amount jxo
                int[][] JxoBox = ArrayFactory.newIntPairs(JxoBoxCount, 2);
                for (int j = 0; j < JxoBoxCount; j++) {
                    JxoBox[j][0] = inputStream.readByte();
                    JxoBox[j][1] = inputStream.readByte();
                }

                itemList.add(new MapObject(i, id, anchorX, anchorY, JxoBox, layer));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same item pass as loadMap, but from the given bytes, which are kept in itemMapData, or from
     * this map's resource. It must follow readMap for the same map because blocking goes into the
     * current tileTypes.
     */
    public final void setItemData(byte[] data) {
        for (int i = 0; i < itemMaps.length; i++) {
            itemMaps[i].remove();
        }
        try {
            DataInputStream inputstream;
            if (data != null) {
                itemMapData = data;
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                inputstream = new DataInputStream(bais);
            } else
                inputstream = GameMidlet.openResource("/map/itemmap/item_map_" + mapId);

            short size = inputstream.readShort();// so luong item trong map item
            for (int i = 0; i < size; i++) {
                short id = inputstream.readShort();// id item
                MapObject mapItem = findItem(id);// lay ve item tu item table
                if (mapItem == null) {
                    inputstream.readShort();
                    inputstream.readShort();
                    continue;
                }

                ItemAnimation a = new ItemAnimation(mapItem.spriteId, mapItem.imageId, mapItem.anchorX,
                        mapItem.anchorY, mapItem.collisionBoxes, mapItem.layer);
                short x = inputstream.readShort();// toa do x va y
                short y = inputstream.readShort();

                if (GameMidlet.debugMode && mapItem.layer != 2 && mapItem.layer != 3)
                    continue;
                markBlocked(x, y, mapItem.collisionBoxes);
                a.setPosition(x * tileSize, y * tileSize);
                if (mapItem.layer < itemMaps.length) {
                    itemMaps[mapItem.layer].add(a);
                }
            }

            short count;
            if (!GameMidlet.debugMode && (count = inputstream.readShort()) > 0 && !GameMidlet.debugMode) {
                for (int i = 0; i < count; i++) {
                    byte len = inputstream.readByte();
                    String miniMapId = "";
                    for (int j = 0; j < len; j++) {
                        miniMapId += ((char) (inputstream.readByte()));
                    }

                    len = inputstream.readByte();
                    String a = "";
                    for (int j = 0; j < len; j++) {
                        a += ((char) (inputstream.readByte()));
                    }

                    Object o = null;
                    itemMaps[3].add(o);
                }
            }

            for (int i = 0; i < itemMaps.length; i++)
                MathUtil.sort(itemMaps[i]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearItemMaps() {
        for (int i = 0; i < itemMaps.length; i++) {
            itemMaps[i].remove();
        }
    }

    /**
     * Linear search on spriteId; with duplicate ids the first entry wins, and null tells callers
     * to skip the item.
     */
    private static MapObject findItem(int id) {
        for (int i = 0; i < itemList.size(); i++) {
            MapObject pp = (MapObject) itemList.get(i);
            if (pp.spriteId == id)
                return pp;
        }
        return null;
    }

    /**
     * Tests the single point (X0+X, Y0) against the type.
     */
    public final boolean isTypeAt(int X0, int Y0, int X, int Y, byte type) {
        boolean flag = false;
        int xtile;
        if ((xtile = tileAt(X0 + X, Y0)) == type)
            flag = true;
        return flag;
    }

    public final boolean isTypeAt(int X0, int Y0, byte type) {
        boolean flag = false;
        int xtile;
        if ((xtile = tileAt(X0, Y0)) == type)
            flag = true;
        return flag;
    }

    /**
     * Type 3 is produced only by tile ids 43 and 44.
     */
    public final boolean isWater(int X, int Y) {
        if (tileAt(X, Y) == 3)
            return true;
        return false;
    }

    /**
     * Types 1, 2, 4 and 5 block; 0 and 3 let movement through.
     */
    public final boolean isBlocked(int X, int Y) {
        if (tileAt(X, Y) != 1
                && tileAt(X, Y) != 2
                && tileAt(X, Y) != 4
                && tileAt(X, Y) != 5)
            return false;
        return true;
    }

    public final boolean isWall(int X, int Y) {
        if (tileAt(X, Y) == 1) {
            return true;
        }
        return false;
    }

    public static boolean isWallType(int type) {
        if (type == 1) {
            return true;
        }
        return false;
    }

    public static boolean isBlockedType(int type) {
        if (type != 1
                && type != 2
                && type != 4
                && type != 5) {
            return false;
        }
        return true;
    }

    /**
     * Checks the origin, diagonal, horizontal and vertical neighbours and returns 1, 3, 2 or 4 for
     * the first match in that order, or 0. A match at both the diagonal and the horizontal point
     * gives 3.
     */
    public final int tileDirection(int type, int X, int Y, int dX, int dY) {
        int type1 = tileAt(X, Y);
        int type2 = tileAt(X + dX, Y);
        int type3 = tileAt(X + dX, Y + dY);
        int type4 = tileAt(X, Y + dY);
        if (type1 == type)
            return 1;
        if (type3 == type)
            return 3;
        if (type2 == type)
            return 2;
        if (type4 == type)
            return 4;
        return 0;
    }

    /**
     * Integer division truncates toward zero, so pixels -15..15 all give tile 0.
     */
    public static int toTile(int i) {
        return i / tileSize;
    }

    public static void delayBriefly() {
        try {
            MathUtil.nextInt(10);
        } catch (Exception e) {
        }
    }

    /**
     * Builds one boat for each kind-1 portal, 74 px further from the map centre than the portal
     * and facing away from it, 75 px below the portal. It needs pointChanges filled first.
     */
    public void resetBoats() {
        boatList = new ObjectList("vecBoat");

        for (int i = 0; i < pointChanges.size(); i++) {
            Actor p = (Actor) pointChanges.get(i);
            if (p.kind == 1) {
                Actor b = new Actor();
                if (p.x > pixelWidth / 2) {
                    b.x = p.x + 74;
                    b.rotation = 0;
                } else {
                    b.x = p.x - 74;
                    b.rotation = 2;
                }

                b.y = p.y + 5 * tileSize - 5;

                boatList.add(b);
            }
        }

    }

    /**
     * score is the bob offset: 1 for ages 0..4 of each 12 and 0 otherwise. Hidden boats at the
     * player's x drift 2 px per call in their facing direction.
     */
    public final void updateBoats() {
        for (int i = 0; i < boatList.size(); i++) {
            Actor b = (Actor) boatList.get(i);
            b.score = 0;
            b.age++;
            if (b.age > 99999)
                b.age = 0;
            // hieu ung thuyen cao xuoong
            if (b.age % 12 < 5) {
                b.score = 1;
            } else {
                b.score = 0;
            }
            if (b.hidden && GameScreen2.map != null && GameScreen2.map.posX == b.x) {
                if (b.rotation == 0) {
                    b.x += 2;
                } else {
                    b.x -= 2;
                }
            }
        }
    }

    /**
     * Layer 0 draws hull frame 0, and layer 1 draws hull frame 1 plus four river frames from x-40.
     * Sails are drawn in both layers. Missing sprites are requested and that boat is skipped or
     * partly drawn until they load.
     */
    public final void drawBoats(ScaledGraphics g, int layer) {
        try {
            for (int i = 0; i < boatList.size(); i++) {
                Actor b = (Actor) boatList.get(i);
                int y = b.y + b.score;

                if (BoatImages.hull != null && BoatImages.hull.image != null) {
                    if (layer == 0)// ve than thuyen truoc
                        BoatImages.hull.drawFrame(0, b.x, y, b.rotation, 33, g);

                    if (BoatImages.sail != null && BoatImages.sail.image != null)
                        BoatImages.sail.drawFrame(GameCanvas.frameCounter / 3 % BoatImages.sail.frameCount, b.x,
                                y - 37, b.rotation, 33, g);
                    else
                        BoatImages.sail = GameOverlay.loadSprite("/misc/", "boad1", 2);

                    if (layer == 1) {
                        BoatImages.hull.drawFrame(1, b.x, y, b.rotation, 33, g);

                        if (boatFrame != null && boatFrame.image != null) {
                            for (int i1 = 0; i1 < 4; i1++) {
                                int frame = b.age / 4 % boatFrame.frameCount;
                                boatFrame.drawFrame(frame, b.x - 40 + i1 * boatFrame.frameWidth, b.y + 9,
                                        b.rotation, 33, g);
                            }
                        } else
                            boatFrame = new SpriteFrames(loadRiverImage(mapType), 24, 24);
                    }
                } else {
                    BoatImages.hull = GameOverlay.loadSprite("/misc/", "boad", 2);
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Resets the scroll to 0. A kind-2 target raises maxScroll to 200 and sets the new scroll
     * target through the current map's moveBoats.
     */
    public final void setBoatTarget(int mapIndex, int baseY) {
        bgStyle = 18;
        bgBaseY = baseY;

        scrollTarget = 0;
        scrollOffset = 0;
        if (GameScreen.currentTarget != null && GameScreen.currentTarget.kind == 2) {
            maxScroll = 200;
            GameCanvas.currentMap.moveBoats(GameScreen.currentTarget.fromIndex, GameScreen.currentTarget.toIndex,
                    GameScreen.currentTarget.moveType);
        }
    }

    /**
     * Type 6 scrolls positive when index2 is larger, and other types the other way. Both indexes
     * become percentages of the target's total. For example, total 10, indexes 2 and 7, type 6 and
     * maxScroll 200 give 20 and 70, so 50*200/100*1 = 100.
     */
    public final void moveBoats(int index1, int index2, int type) {
        int xIndex = 0;
        int d = 0;

        if (type == 6) {
            if (index1 > index2) {
                d = -1;
            } else if (index1 < index2) {
                d = 1;
            }

        } else {
            if (index1 > index2) {
                d = 1;
            } else if (index1 < index2) {
                d = -1;
            }
        }

        int currentMapIndex = (index1 * 100 / GameScreen.currentTarget.total);
        int requestMapIndex = (index2 * 100 / GameScreen.currentTarget.total);
        xIndex = MathUtil.abs(currentMapIndex - requestMapIndex);
        if (xIndex > 100)
            xIndex = 100;

        scrollTarget = xIndex * maxScroll / 100 * d;
    }

    /**
     * Tiles the fill image from bgBaseY-scrollOffset down to the map bottom, with the top image
     * placed above the first row. Column and row counts round up; for example, a 500 px map with
     * 64 px tiles gives 8 columns.
     */
    public final void drawBackground(ScaledGraphics g) {
        if (bgTop == null) {
            bgTop = GameOverlay.loadImage("/bg/", "b" + bgStyle + "_0_" + 0);
        }
        if (bgFill == null) {
            bgFill = GameOverlay.loadImage("/bg/", "b" + bgStyle + "_0_" + 1);
        }

        if (!(bgTop != null && bgFill != null))
            return;

        int width = bgFill.tilesWide();
        int height = bgFill.tilesHigh();
        int screen_h = GameCanvas.currentMap.pixelHeight - (bgBaseY - scrollOffset);
        int cols2 = GameCanvas.currentMap.pixelWidth / width + (GameCanvas.currentMap.pixelWidth % width > 0 ? 1 : 0);
        int rows2 = screen_h / height + (screen_h % height > 0 ? 1 : 0);

        for (int i = 0; i < rows2; i++) {
            for (int j = 0; j < cols2; j++) {
                int x2 = j * width;
                int y2 = bgBaseY - scrollOffset + i * height;

                if (GameScreen2.isOnScreen(x2, y2, width, height)) {
                    if (i == 0) {
                        g.drawImage(bgTop, x2, y2 - bgTop.tilesHigh(), 0);
                    }
                    g.drawImage(bgFill, x2, y2, 0);
                }
            }
        }
    }

    /**
     * After this, cinitclone must run before any TileMap is built or toTile is called, since both
     * divide by tileSize.
     */
    public static void clears() {
        mapNames = null;
        tileSize = 0;
        pointChanges = null;
        zoneMapIds = null;
        safeMapIds = null;
        bossMapIds = null;
        toggleTime = 0L;
        blinkOn = false;
        boatFrame = null;
        mapData = null;
        portalImage = null;
        portalIconImage = null;
        itemList = null;
        itemMaps = null;
        itemMapData = null;
        maxScroll = 0;
    }

}

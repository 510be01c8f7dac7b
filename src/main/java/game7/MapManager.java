/*
 * Loads a tile map from a byte stream and sorts every tile into a collision flag. It then places
 * item objects, built from a shared template table, onto six per-layer lists and marks each item's
 * footprint as blocked. It also draws the visible tile window with animated and water tiles,
 * portals with labels, boats, and a scrolling background band. The tile arrays belong to one
 * instance, while the template table, item lists and portal list are static and shared. Order
 * matters: cinitclone must run before construction, loadTable must run before any item map, and
 * readMapStream must run before markBlocked writes flags.
 */
package game7;

import game.com.team.sttt2.GameCanvas;
import game.com.team.sttt2.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class MapManager {

    /**
     * Stays -1 until set from outside; the isXxxMap tests compare it, and loadItemMap builds its
     * resource name from it when given no data.
     */
    public int mapId = -1;
    public int spawnIndex = -1;
    /**
     * Also serves as the row stride of tileIds and tileFlags: the cell for tile (x, y) is at y *
     * mapColumns + x.
     */
    public int mapColumns;
    private int mapRows;
    /**
     * Map pixel width minus the screen width, i.e. the largest camera x; negative when the map is
     * narrower than the screen. getTileFlagAt adds the screen width back to get the map's right
     * edge.
     */
    public int offsetX;
    private int offsetY;
    /**
     * Cell count, columns * rows, set by readMapStream; getTileFlagAt uses it as its index bound.
     */
    private int tileCount;
    /**
     * Width of the screen in whole tiles plus one, computed once in the constructor; drawTiles
     * adds two more as a margin.
     */
    private int visibleColumns;
    private int visibleRows;
    public int pixelWidth;
    public int pixelHeight;
    /**
     * Tile set index, from the map header or an override. It starts at -1 so the first load always
     * loads images. It picks the tile, water, song and animate image names and the animated tile
     * ids.
     */
    public int mapType;
    public int mapParam;
    public String mapName;
    public static String[] stringTable;
    private GameImage tileImage;
    private GameImage waterImage;
    /**
     * Raw signed tile bytes in row-major order, stored one above the sheet index; values of 0 or
     * below are empty and never drawn.
     */
    private int[] tileIds;
    /**
     * Collision flag per cell: 0 free, 1 to 4 from the threshold bands, 5 for the 7..10 band, and
     * 2 also written by markBlocked under items.
     */
    private int[] tileFlags;
    public static int TILE_SIZE;
    public static ItemList pointChangeList;
    /**
     * The five threshold fields are reset to the same values on every readMapStream call, whatever
     * the tile set.
     */
    private int tileLevel1Min;
    private int tileLevel2Min;
    private int tileLevel3Min;
    private int tileLevel4Min;
    private int levelFiveMin;
    private int levelFiveMax;
    /**
     * animTileIds, animFrames and animImages are parallel arrays indexed alike; indexOfAnim maps a
     * tile id to that shared index.
     */
    private int[] animTileIds;
    private int[] animFrames;
    private GameImage[] animImages;
    /**
     * Static id sets used by isSpecialMap, isTownMap and isDungeonMap, filled by cinitclone and
     * nulled by clears.
     */
    private static short[] areaMapIds;
    public static short[] townMapIds;
    public static short[] dungeonMapIds;
    /**
     * update flips weatherActive whenever GameManager.currentTime passes nextToggleTime, giving
     * alternating random-length phases; drawTiles reads the flag to choose animated strip slices.
     */
    private static long nextToggleTime;
    private static boolean weatherActive;
    public byte loadMode;
    private static Sprite boatSprite;
    public static byte[] mapData;
    public boolean needsRebuild;
    /**
     * Shift used in place of multiplying by TILE_SIZE; x << 4 equals x * 16 only while TILE_SIZE
     * is 16, so the two must change together.
     */
    private int tileShift;
    public static Sprite portalSprite;
    public static Sprite portalIcon;
    /**
     * Counts 0..100 and wraps in update; drawPortals derives the portal frame from it.
     */
    private int frameTick;
    private static ItemList mapItemList;
    /**
     * Six item lists indexed by an item's layer value and shared by every instance; items whose
     * layer is 6 or more still block tiles but are never listed.
     */
    public static ItemList[] itemLists;
    public static byte[] itemMapData;
    public ItemList boatList;
    private GameImage bgTopImage;
    private GameImage bgBottomImage;
    private int bgIndex;
    /**
     * scrollBase is the y where the background band starts; scrollOffset eases toward scrollTarget
     * in update, and the band is drawn at scrollBase - scrollOffset.
     */
    private int scrollBase;
    private int scrollOffset;
    private int scrollTarget;
    /**
     * Largest scroll distance in pixels: updateScroll scales a 0..100 percentage by it.
     */
    private static int scrollSpeed;

    static {
        Static.regClass(65);
        // The static block delegates to cinitclone so that the same setup can run again after
        // clears has reset the statics.
        cinitclone();
    }

    /**
     * Must run before any MapManager is built, because the constructor fills itemLists and divides
     * by TILE_SIZE.
     */
    public static void cinitclone() {
        stringTable = Texts.mapNames;
        TILE_SIZE = 16;
        pointChangeList = new ItemList("LoadMap vecPointChange");
        int[] levels = new int[]{5, 4, 1, 0};
        areaMapIds = new short[]{5, 6, 7, 8, 9};
        townMapIds = new short[]{4};
        // A new short[1] holds a single 0, so isDungeonMap is true only for map id 0.
        dungeonMapIds = new short[1];
        mapItemList = new ItemList("vecMapItem");
        itemLists = new ItemList[6];
        scrollSpeed = 64;
    }

    /**
     * Constructing any instance replaces every entry of the static itemLists with a fresh list,
     * dropping items held for other instances.
     */
    public MapManager() {

        this.mapName = "";
        this.mapType = -1;
        this.loadMode = 0;
        this.needsRebuild = true;
        this.tileShift = 4;
        this.frameTick = 0;
        this.bgTopImage = null;
        this.bgBottomImage = null;
        this.bgIndex = 18;
        this.boatList = new ItemList("vecBoat");
        // Example: with a width of 240, 240 / 16 + 1 = 16 visible columns.
        this.visibleColumns = GameCanvas.screenTilesWidth / TILE_SIZE + 1;
        this.visibleRows = GameCanvas.screenTilesHeight / TILE_SIZE + 1;
        for (int i = 0; i < itemLists.length; i++) {
            itemLists[i] = new ItemList("mItemMap");
        }
    }

    /**
     * Each test is independent and the last match wins; values outside 0..17 fall through to 0.
     * Example: 3 and 12 both give 10, while 1, 8 and 13 all give 1.
     */
    public static int mapIdToArea(int v) {
        int area = 0;
        if (v == 0) {
            area = 0;
        }
        if (v == 1) {
            area = 1;
        }
        if (v == 2) {
            area = 2;
        }
        if (v == 3) {
            area = 10;
        }
        if (v == 4) {
            area = 8;
        }
        if (v == 5) {
            area = 5;
        }
        if (v == 6) {
            area = 9;
        }
        if (v == 7) {
            area = 11;
        }
        if (v == 8) {
            area = 1;
        }
        if (v == 9) {
            area = 3;
        }
        if (v == 10) {
            area = 4;
        }
        if (v == 11) {
            area = 6;
        }
        if (v == 12) {
            area = 10;
        }
        if (v == 13) {
            area = 1;
        }
        if (v == 14) {
            area = 7;
        }
        if (v == 15) {
            area = 7;
        }
        if (v == 16) {
            area = 4;
        }
        if (v == 17) {
            area = 4;
        }
        return area;
    }

    /**
     * True only for map ids 5 to 9, the values placed in areaMapIds by cinitclone.
     */
    public final boolean isSpecialMap() {
        for (int i = 0; i < areaMapIds.length; i++) {
            if (mapId == areaMapIds[i]) {
                return true;
            }
        }
        return false;
    }

    public final boolean isTownMap() {
        for (int i = 0; i < townMapIds.length; i++) {
            if (mapId == townMapIds[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Guards against a null targetInfo, so it returns false when no target is set.
     */
    public final boolean isTargetMap() {
        return InGameScreen.targetInfo != null && mapId == InGameScreen.targetInfo.mapId;
    }

    public final boolean isSeaMap() {
        return mapId == 27 || mapId == 28;
    }

    public final boolean isDungeonMap() {
        for (int i = 0; i < dungeonMapIds.length; i++) {
            if (mapId == dungeonMapIds[i]) {
                return true;
            }
        }
        return false;
    }

    public final boolean isMap26() {
        return mapId == 26;
    }

    /**
     * Linear search returning the slot index or -1. The default set {-1} would match -1 at slot 0,
     * but drawTiles only asks for ids of 0 or above.
     */
    private int indexOfAnim(int value) {
        for (int i = 0; i < animTileIds.length; i++) {
            if (value == animTileIds[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A negative index returns null, so while mapType is still -1 the sheet stays unloaded.
     * Otherwise it loads the image named "tile" plus the index from /tile/, e.g. tile3 for index
     * 3.
     */
    private static GameImage loadTileImage(int index) {
        if (index < 0) {
            return null;
        }
        return ImageCache.loadImageNamed((byte) 14, "/tile/", new StringBuffer("tile").append(index).toString(), ImageCache.defaultSource).gameImage;
    }

    /**
     * Same scheme as loadTileImage with the "water_" prefix; drawTiles reads two 16-pixel rows per
     * water tile from this image.
     */
    public static GameImage loadWaterImage(int index) {
        if (index < 0) {
            return null;
        }
        return ImageCache.loadImageNamed((byte) 14, "/tile/", new StringBuffer("water_").append(index).toString(), ImageCache.defaultSource).gameImage;
    }

    /**
     * Same scheme with the "song" prefix; the result is cut into 24x24 frames for the strip drawn
     * under boats.
     */
    public static GameImage loadSongImage(int index) {
        if (index < 0) {
            return null;
        }
        return ImageCache.loadImageNamed((byte) 14, "/tile/", new StringBuffer("song").append(index).toString(), ImageCache.defaultSource).gameImage;
    }

    /**
     * Stream format: three signed header bytes (columns, rows, tile type), then columns * rows
     * tile bytes. Because readByte is signed, dimensions fit only up to 127. Any exception is
     * printed and leaves a partly loaded map with needsRebuild unchanged.
     */
    private void readMapStream(DataInputStream stream, int overrideId, byte loadMode) {
        try {
            this.mapColumns = stream.readByte();
            this.mapRows = stream.readByte();
            int tileType = stream.readByte();

            // loadMapById passes its targetIndex here to force a tile set; loadMap and
            // loadDefaultMap pass -1 and keep the header value.
            if (overrideId != -1) {
                tileType = overrideId;
            }

            // The sheet and water images load again only when the tile set changes or the cached
            // sheet is missing, so loading the same set twice reuses images.
            boolean needReload = false;
            if (this.mapType != tileType) {
                this.mapType = tileType;
                needReload = true;
            } else if (this.tileImage == null || this.tileImage.image == null) {
                needReload = true;
            }

            if (needReload) {
                this.tileImage = null;
                this.tileImage = loadTileImage(this.mapType);
                this.waterImage = null;
                this.waterImage = loadWaterImage(this.mapType);
            }

            // Only mode 1 builds the boat strip sprite here; drawBoats still recreates it on layer
            // 1 whenever it is null.
            this.loadMode = loadMode;
            if (this.loadMode == 1) {
                boatSprite = new Sprite(loadSongImage(this.mapType), 24, 24);
            } else {
                boatSprite = null;
            }

            // Example: 20 columns * 16 = 320 pixels wide; with a 240-wide screen, offsetX = 80.
            this.pixelWidth = this.mapColumns * TILE_SIZE;
            this.pixelHeight = this.mapRows * TILE_SIZE;
            this.offsetX = this.pixelWidth - GameCanvas.screenTilesWidth;
            this.offsetY = this.pixelHeight - GameCanvas.screenTilesHeight;
            // The camera gets the map bounds and a start point half a screen up and left of the
            // player, or of the origin when there is no player yet.
            if (GameScreen.player != null) {
                Camera.instance.setPosition(this.offsetX, this.offsetY, GameScreen.player.posX - GameCanvas.halfTilesWidth, GameScreen.player.posY - GameCanvas.halfTilesHeight);
            } else {
                Camera.instance.setPosition(this.offsetX, this.offsetY, -GameCanvas.halfTilesWidth, -GameCanvas.halfTilesHeight);
            }

            // Both arrays are reallocated on every load, so no flags from an earlier map survive,
            // and item blocking must be applied after this point.
            this.tileIds = new int[this.mapColumns * this.mapRows];
            this.tileFlags = new int[this.mapColumns * this.mapRows];
            this.tileCount = this.mapColumns * this.mapRows;

            MapManager self = this;
            self.levelFiveMin = 7;
            self.levelFiveMax = 10;
            self.tileLevel1Min = 28;
            self.tileLevel2Min = 37;
            self.tileLevel3Min = 43;
            self.tileLevel4Min = 45;

            MapManager target = self;
            int tile;
            // animFrames sets how drawTiles animates each id. A value of 0 alternates strip slices
            // while weather is active; 1 or 2 holds slice 1; 2 also spawns effects. Unlisted tile
            // sets get {-1}, which matches no drawn tile.
            switch(target.mapType) {
                case 0:
                    target.animTileIds = new int[]{15, 16};
                    target.animFrames = new int[2];
                    break;
                case 1:
                    target.animTileIds = new int[]{17};
                    target.animFrames = new int[1];
                    break;
                case 2:
                    target.animTileIds = new int[]{18, 23};
                    target.animFrames = new int[]{2, 0};
                    break;
                case 3:
                    target.animTileIds = new int[]{17};
                    target.animFrames = new int[1];
                    break;
                case 6:
                    target.animTileIds = new int[]{16, 17, 18, 19, 21};
                    target.animFrames = new int[]{1, 1, 1, 1, 0};
                    break;
                case 7:
                    target.animTileIds = new int[]{23};
                    target.animFrames = new int[1];
                    break;
                case 8:
                    target.animTileIds = new int[]{15};
                    target.animFrames = new int[1];
                    break;
                case 11:
                    target.animTileIds = new int[]{24, 25};
                    target.animFrames = new int[2];
                    break;
                default:
                    target.animTileIds = new int[]{-1};
                    target.animFrames = new int[1];
                    break;
            }
            // Starts all null; drawTiles loads each strip the first time its tile is visible.
            target.animImages = new GameImage[target.animTileIds.length];

            for (int i = 0; i < this.mapColumns * this.mapRows; i++) {
                // read returns 0..255, or -1 at the end of the stream; the byte cast turns 200
                // into -56 and keeps -1, and both then count as empty and free.
                tile = (byte) stream.read();
                this.tileIds[i] = tile;
                // Bands by stored value: 45 and up gives 4, 43..44 gives 3, 37..42 gives 2, 28..36
                // gives 1, 7..10 gives 5, everything else 0. Example: 30 gives 1, 8 gives 5, 12
                // gives 0.
                if (tile >= this.tileLevel4Min) {
                    this.tileFlags[i] = 4;
                } else if (tile >= this.tileLevel3Min) {
                    this.tileFlags[i] = 3;
                } else if (tile >= this.tileLevel2Min) {
                    this.tileFlags[i] = 2;
                } else if (tile >= this.tileLevel1Min) {
                    this.tileFlags[i] = 1;
                } else if (tile < this.levelFiveMin || tile > this.levelFiveMax) {
                    this.tileFlags[i] = 0;
                } else {
                    this.tileFlags[i] = 5;
                }
            }
            // Reached only when every tile byte was read without an exception.
            this.needsRebuild = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" for indexes past the end; callers must pass a non-negative index, since a
     * negative one throws and is not caught here.
     */
    public static String getString(int index) {
        if (index < stringTable.length) {
            return stringTable[index];
        }
        return "";
    }

    /**
     * Fixed lookup: 0 and 17 give 11, 7 and 19 give 3, 1 gives 4, 3 gives 8, 4 gives 6, 8 gives 5,
     * 10 gives 2, and any other id gives -1.
     */
    public static byte getItemKind(int id) {
        if (id == 0) {
            return 11;
        }
        if (id == 1) {
            return 4;
        }
        if (id == 3) {
            return 8;
        }
        if (id == 4) {
            return 6;
        }
        if (id == 7) {
            return 3;
        }
        if (id == 8) {
            return 5;
        }
        if (id == 10) {
            return 2;
        }
        if (id == 17) {
            return 11;
        }
        return id == 19 ? (byte) 3 : (byte) -1;
    }

    /**
     * Keeps the last non-null buffer in mapData. A null buffer makes ByteArrayInputStream throw
     * NullPointerException, which is caught and printed, leaving the current map unchanged.
     */
    public final void loadMap(byte[] data, byte loadMode) {
        if (data != null) {
            mapData = data;
        }
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            this.readMapStream(new DataInputStream(bis), -1, loadMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears every item list, reads /map/map plus the id with targetIndex as the forced tile set,
     * then places items from /map/itemmap/item_map_ plus the id. The two reads fail separately, so
     * items can still load after a failed tile read.
     */
    public final void loadMapById(int mapId, int targetIndex, byte loadMode) {
        MapManager target = GameManager.mapManager;
        for (int i = 0; i < itemLists.length; i++) {
            itemLists[i].clear();
        }
        try {
            this.readMapStream(GameMidlet.openResource(new StringBuffer("/map/map").append(mapId).toString()), targetIndex, loadMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Item map format: a short count, then per item a template short and x, y shorts in
            // tile units; unknown templates still consume their x and y so the stream stays
            // aligned.
            DataInputStream dis = GameMidlet.openResource(new StringBuffer("/map/itemmap/item_map_").append(mapId).toString());
            short itemCount = dis.readShort();
            for (int i = 0; i < itemCount; i++) {
                short templateId = dis.readShort();
                WorldObject itemSprite = findItemDef(templateId);
                if (itemSprite == null) {
                    dis.readShort();
                    dis.readShort();
                } else {
                    AnimatedSprite effect = new AnimatedSprite(itemSprite.spriteId, itemSprite.frameId, itemSprite.posX, itemSprite.posY, itemSprite.hitBoxes, itemSprite.layer);
                    short x = dis.readShort();
                    short y = dis.readShort();
                    // On small screens only layers 2 and 3 are kept; skipped items neither block
                    // tiles nor get listed.
                    if (!GameMidlet.smallScreen || itemSprite.layer == 2 || itemSprite.layer == 3) {
                        // Blocking is written into target's flags, which must already match the
                        // map being loaded; readMapStream has run before and built tileFlags.
                        target.markBlocked(x, y, itemSprite.hitBoxes);
                        // Tile units to pixels, e.g. tile (5, 3) becomes (80, 48).
                        effect.setPosition(x * TILE_SIZE, y * TILE_SIZE);
                        if (itemSprite.layer < itemLists.length) {
                            itemLists[itemSprite.layer].add(effect);
                        }
                    }
                }
            }
            short textCount;
            // The text section is read only off small screens. Each record holds two
            // length-prefixed byte strings, each byte widened to a char, and adds one null entry
            // to list 3.
            if (!GameMidlet.smallScreen && (textCount = dis.readShort()) > 0 && !GameMidlet.smallScreen) {
                for (int i = 0; i < textCount; i++) {
                    byte len1 = dis.readByte();
                    String name = "";
                    for (int j = 0; j < len1; j++) {
                        name = new StringBuffer().append(name).append((char) dis.readByte()).toString();
                    }
                    byte len2 = dis.readByte();
                    String extra = "";
                    for (int j = 0; j < len2; j++) {
                        extra = new StringBuffer().append(extra).append((char) dis.readByte()).toString();
                    }
                    itemLists[3].add(null);
                }
            }
            // Runs once over all six lists after every item and text record has been added.
            for (int i = 0; i < itemLists.length; i++) {
                MathUtil.trimList(itemLists[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always reads the resource map_0 with its header tile set and mode 0, and leaves the item
     * lists as they are.
     */
    public final void loadDefaultMap(int mapId, int targetIndex, byte loadMode) {
        try {
            this.readMapStream(GameMidlet.openResource(new StringBuffer("/map/map_").append(0).toString()), -1, (byte) 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Visits only tiles near the camera and culls again per tile with GameScreen.isInView. Sheet
     * tiles are read from an 8-column sheet. Missing images are requested lazily, and a tile is
     * skipped for that frame when nothing is loaded yet. Boats are drawn last, on layer 0.
     */
    public final void drawTiles(ScaledGraphics graphics, boolean transparent) {
        try {
            int tileId = 0;
            // Example: camera x of 40 gives 40 / 16 - 1 = 1, and with 16 visible columns the end
            // is 1 + 16 + 2 = 19, clamped to mapColumns.
            int startTileX = Camera.instance.x / TILE_SIZE - 1;
            int startTileY = Camera.instance.y / TILE_SIZE - 1;
            if (startTileX < 0) {
                startTileX = 0;
            }
            if (startTileY < 0) {
                startTileY = 0;
            }
            int endTileX = startTileX + this.visibleColumns + 2;
            int endTileY = startTileY + this.visibleRows + 2;
            if (endTileX > this.mapColumns) {
                endTileX = this.mapColumns;
            }
            if (endTileY > this.mapRows) {
                endTileY = this.mapRows;
            }

            for (int x = startTileX; x < endTileX; x++) {
                for (int y = startTileY; y < endTileY; y++) {
                    if (this.tileIds == null) {
                        break;
                    }

                    // Stored values are one above the sheet index, so a stored 0 (and any negative
                    // byte) is skipped.
                    tileId = this.tileIds[y * this.mapColumns + x] - 1;
                    if (tileId <= -1) {
                        continue;
                    }

                    // source position of the tile inside the 8-column tile sheet
                    int localIndex = tileId % 8;
                    int tileRow = tileId / 8;
                    // Example: stored 10 gives tileId 9, sheet column 1 and row 1, so the source
                    // is (16, 16).
                    int srcX = localIndex << this.tileShift;
                    int srcY = tileRow << this.tileShift;

                    if (GameScreen.isInView((x << this.tileShift) + TILE_SIZE, (y << this.tileShift) + TILE_SIZE, TILE_SIZE, TILE_SIZE)) {
                        boolean isAnim = false;
                        for (int i = 0; i < this.animTileIds.length; i++) {
                            if (tileId == this.animTileIds[i]) {
                                isAnim = true;
                                break;
                            }
                        }
                        if (isAnim) {
                            // Recomputed at every use below; the search is linear over at most
                            // five ids.
                            if (indexOfAnim(tileId) <= -1) {
                                continue;
                            }
                            if (this.animImages[indexOfAnim(tileId)] != null && this.animImages[indexOfAnim(tileId)].image != null) {
                                GameImage img = this.animImages[indexOfAnim(tileId)];
                                int drawX = x << this.tileShift;
                                int drawY = y << this.tileShift;
                                int frameStep = this.animFrames[indexOfAnim(tileId)];
                                try {
                                    if (img != null && img.image != null) {
                                        int slice = 0;
                                        // With weather inactive the slice stays 0. With it active,
                                        // steps 1 and 2 hold slice 1, and step 0 alternates every
                                        // four frames via frameCounter / 4 % 2.
                                        if (weatherActive) {
                                            switch (frameStep) {
                                                case 1:
                                                case 2:
                                                    slice = 1;
                                                    // Every 100th frame a step-2 tile spawns effect 157
                                                    // at a random x inside the middle half of the tile
                                                    // and about half a tile down.
                                                    if (frameStep == 2 && GameManager.frameCounter % 100 == 0) {
                                                        int fx = drawX + MathUtil.randomRange(img.getTileWidth() / 4, img.getTileWidth() - img.getTileWidth() / 4);
                                                        int fy = drawY + img.getTileHeight() / 2 - MathUtil.randomOffset(5);
                                                        GameScreen.addEffect(157, fx, fy, 1, 0);
                                                    }
                                                    break;
                                                default:
                                                    slice = GameManager.frameCounter / 4 % 2;
                                                    break;
                                            }
                                        }
                                        graphics.drawRegion(img, 0, slice * TILE_SIZE, TILE_SIZE, TILE_SIZE, 0, drawX, drawY, 0);
                                    }
                                    continue;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    continue;
                                }
                            }
                            // The strip is not loaded yet: it requests animate_ plus the tile set
                            // and id. On small screens the strip stays null, so the plain sheet
                            // tile is drawn every frame instead.
                            if (this.animTileIds[indexOfAnim(tileId)] != -1) {
                                String animName = new StringBuffer("animate_").append(this.mapType).append("_").append(this.animTileIds[indexOfAnim(tileId)]).toString();
                                this.animImages[indexOfAnim(tileId)] = GameMidlet.smallScreen ? null : ImageCache.loadImageNamed((byte) 14, "/tile/", animName, ImageCache.defaultSource).gameImage;
                                if (this.tileImage != null && this.tileImage.image != null) {
                                    graphics.drawRegion(this.tileImage, srcX, srcY, TILE_SIZE, TILE_SIZE, 0, x << this.tileShift, y << this.tileShift, 0);
                                    continue;
                                }
                                this.tileImage = loadTileImage(this.mapType);
                            }
                        } else {
                            // The water band is tileId 42..43 (stored 43..44, flag 3). Each water
                            // tile owns two image rows. Even and odd columns swap rows over a
                            // 14-frame cycle, and at exactly frame 7 of the cycle all columns show
                            // the even row. Example: tileId 43 reads srcY 32 or 48.
                            if (tileId >= this.tileLevel3Min - 1 && tileId < this.tileLevel4Min - 1) {
                                if (this.waterImage != null && this.waterImage.image != null) {
                                    if ((GameManager.frameCounter % 14 < 7 && x % 2 == 0) || (GameManager.frameCounter % 14 > 7 && x % 2 != 0)) {
                                        graphics.drawRegion(this.waterImage, 0, ((tileId - (this.tileLevel3Min - 1)) << 1) + 1 << this.tileShift, TILE_SIZE, TILE_SIZE, 0, x << this.tileShift, y << this.tileShift, 0);
                                    } else {
                                        graphics.drawRegion(this.waterImage, 0, (tileId - (this.tileLevel3Min - 1)) << 1 << this.tileShift, TILE_SIZE, TILE_SIZE, 0, x << this.tileShift, y << this.tileShift, 0);
                                    }
                                } else {
                                    // Until the water image arrives the plain sheet tile stands
                                    // in, or the sheet is requested when it is also missing.
                                    this.waterImage = loadWaterImage(this.mapType);
                                    if (this.tileImage != null && this.tileImage.image != null) {
                                        graphics.drawRegion(this.tileImage, srcX, srcY, TILE_SIZE, TILE_SIZE, 0, x << this.tileShift, y << this.tileShift, 0);
                                    } else {
                                        this.tileImage = loadTileImage(this.mapType);
                                    }
                                }
                            } else if (tileId > -1) {
                                if (this.tileImage != null && this.tileImage.image != null) {
                                    graphics.drawRegion(this.tileImage, srcX, srcY, TILE_SIZE, TILE_SIZE, 0, x << this.tileShift, y << this.tileShift, 0);
                                } else {
                                    this.tileImage = loadTileImage(this.mapType);
                                }
                            }
                        }
                    }
                }
            }
            this.drawBoats(graphics, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void drawPortals(ScaledGraphics graphics) {
        // Portals are not drawn while a screen change is pending.
        if (GameManager.currentScreen != GameManager.nextScreen) {
            return;
        }
        for (int i = 0; i < pointChangeList.size(); i++) {
            SpriteEffect entry = (SpriteEffect) pointChangeList.get(i);
            Sprite sprite = null;
            // On the frame that starts the load, sprite stays null and this entry is skipped.
            if (portalSprite != null && portalSprite.image != null) {
                sprite = portalSprite;
            } else {
                portalSprite = Hud.loadTiles("/misc/", "m_portal", 4);
            }
            if (sprite == null || sprite.image == null) {
                continue;
            }
            // frameTick runs 0..100, so with 4 frames the animation advances every four updates.
            int frame = this.frameTick / 4 % sprite.frameCount;
            // Kind-1 entries use the focus icon at frame 1, with a horizontal bob of 0..3 pixels
            // advancing every fourth call. While the icon loads, the portal sprite is drawn at
            // frame 1. offsetY is 2 left of the map's middle, matching the value initBoats gives
            // its boats.
            if (entry.kind == 1) {
                if (portalIcon != null && portalIcon.image != null) {
                    sprite = portalIcon;
                } else {
                    portalIcon = Hud.loadTiles("/interface/btn_icon/", "btn_focus_1", 5);
                }
                frame = 1;
                entry.offsetY = 0;
                if (entry.x < this.pixelWidth / 2) {
                    entry.offsetY = 2;
                }
                ++entry.age;
                if (entry.age % 4 == 0) {
                    ++entry.angle;
                }
                if (entry.angle > 3) {
                    entry.angle = 0;
                }
            }
            sprite.drawFrameAt(frame, entry.x + entry.angle, entry.y + sprite.frameHeight / 2, entry.offsetY, 3, graphics);
            int nameX = entry.x;
            // Label placement: centered (align 2) unless it would cross the map's left or right
            // edge, where it is pinned 10 pixels inside with align 0 or 1. When it would sit too
            // high it moves below the sprite, and it bobs 0..3 pixels with frameCounter.
            int nameY = entry.y - sprite.frameHeight + GameManager.fontSize - 10;
            int align = 2;
            int width = Fonts.defaultFont.getWidth(entry.label);
            if (nameX - width / 2 < 10) {
                nameX = 10;
                align = 0;
            } else if (nameX + width / 2 > GameManager.mapManager.pixelWidth) {
                nameX = GameManager.mapManager.pixelWidth - 10;
                align = 1;
            }
            if (nameY < sprite.frameHeight) {
                nameY = entry.y + sprite.frameHeight - 10;
            }
            if (!InGameScreen.showDebugUi) {
                Fonts.defaultFont.drawText(graphics, entry.label, nameX, nameY + GameManager.frameCounter / 2 % 4, align, Fonts.textStyle);
            }
        }
    }

    /**
     * Call once per frame: it advances frameTick, toggles the weather phase, and eases the
     * background scroll.
     */
    public final void update() {
        this.frameTick++;
        if (this.frameTick > 100) {
            this.frameTick = 0;
        }
        // Comparing with a subtraction still works if the time counter wraps. Inactive phases last
        // 2000..3000 and active phases 1000..3000 time units, drawn at random on each switch.
        if (weatherActive) {
            if (GameManager.currentTime - nextToggleTime > 0L) {
                nextToggleTime = GameManager.currentTime + MathUtil.randomRange(2000, 3000);
                weatherActive = false;
            }
        } else if (GameManager.currentTime - nextToggleTime > 0L) {
            nextToggleTime = GameManager.currentTime + MathUtil.randomRange(1000, 3000);
            weatherActive = true;
        }
        // Every other frame the offset moves halfway to the target and snaps once within 2.
        // Example: target 64 from 0 goes 32, 48, 56, 60, 62, then snaps to 64.
        if (GameManager.frameCounter % 2 == 0) {
            this.scrollOffset = (this.scrollTarget + this.scrollOffset) / 2;
        }
        if (MathUtil.abs(this.scrollOffset - this.scrollTarget) <= 2) {
            this.scrollOffset = this.scrollTarget;
        }
    }

    /**
     * Takes pixel coordinates. Negative y gives 0 (free), points outside the map give 2 (blocked),
     * and a map not yet loaded gives 0. Example: (40, 20) on a 20-column map reads index 1 * 20 +
     * 2 = 22.
     */
    public final int getTileFlagAt(int x, int y) {
        int index = y / TILE_SIZE * this.mapColumns + x / TILE_SIZE;
        if (y < 0) {
            return 0;
        }
        // offsetX plus the screen width equals pixelWidth, so the x test is the map's right edge;
        // negative x falls through to 2.
        if (index <= this.tileCount && x >= 0 && x < this.offsetX + GameCanvas.screenTilesWidth && y < this.offsetY + GameCanvas.screenTilesHeight) {
            if (this.tileFlags != null) {
                return this.tileFlags[index];
            }
            return 0;
        }
        return 2;
    }

    /**
     * Each hit box pair is a tile offset from (tileX, tileY); cells inside the map become flag 2
     * and others are skipped. Example: an item at (5, 3) with box {1, 0} blocks tile (6, 3). A
     * null tileFlags throws, and the exception is caught and printed.
     */
    private void markBlocked(int tileX, int tileY, int[][] hitBoxes) {
        try {
            for (int i = 0; i < hitBoxes.length; i++) {
                if (tileX + hitBoxes[i][0] >= 0 && tileX + hitBoxes[i][0] < this.mapColumns && tileY + hitBoxes[i][1] >= 0 && tileY + hitBoxes[i][1] < this.mapRows) {
                    this.tileFlags[(tileY + hitBoxes[i][1]) * this.mapColumns + (tileX + hitBoxes[i][0])] = 2;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadTableMap(DataInputStream stream, boolean save) {
        // A null stream only asks DataManager for data kind 8 and returns; a later call with the
        // stream does the loading.
        if (stream == null) {
            DataManager.getInstance().requestData((byte) 8);
            return;
        }
        try {
            int available = stream.available();
            try {
                byte[] data = null;
                // With nothing available, data stays null and loadTable falls back to the bundled
                // table resource.
                if (available > 0) {
                    data = new byte[available];
                    stream.read(data);
                }
                loadTable(data);
            } catch (Exception e) {
                new StringBuffer("err load_Table_Map:").append(e.toString()).toString();
            }
            // Marked loaded even when loadTable failed, since its errors are caught inside it.
            // When save is true the current DataManager version is stored under "vertablemap".
            DataManager.getInstance().loaded[8] = true;
            if (!save) {
                return;
            }
            Storage.save(DataManager.version, "vertablemap");
        } catch (Exception e) {
            new StringBuffer("err LoadDataTableMap:").append(e.toString()).toString();
        }
    }

    /**
     * Record format: count short, then per record a template short, layer byte, x and y shorts, a
     * box count byte, and that many byte pairs for the hit box offsets. The record index is stored
     * as the object's first field. Errors are swallowed, keeping the records read so far.
     */
    private static void loadTable(byte[] data) {
        try {
            mapItemList.clear();
            DataInputStream dis;
            if (data != null) {
                ByteArrayInputStream bis = new ByteArrayInputStream(data);
                dis = new DataInputStream(bis);
            } else {
                dis = GameMidlet.openResource("/map/item_Table_sttt_data");
            }
            short count = dis.readShort();
            for (short index = 0; index < count; index++) {
                short templateId = dis.readShort();
                byte layer = dis.readByte();
                short posX = dis.readShort();
                short posY = dis.readShort();
                byte boxCount = dis.readByte();
                int[][] hitBoxes = ArrayUtil.newIntMatrix(boxCount, 2);
                for (int i = 0; i < boxCount; i++) {
                    hitBoxes[i][0] = dis.readByte();
                    hitBoxes[i][1] = dis.readByte();
                }
                mapItemList.add(new WorldObject(index, templateId, posX, posY, hitBoxes, layer));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same item placement as loadMapById, but from the given buffer (kept in itemMapData) or from
     * the resource for this.mapId. It blocks cells in this instance, so readMapStream for the same
     * map must run first.
     */
    public final void loadItemMap(byte[] data) {
        for (int i = 0; i < itemLists.length; i++) {
            itemLists[i].clear();
        }
        try {
            DataInputStream dis;
            if (data != null) {
                itemMapData = data;
                ByteArrayInputStream bis = new ByteArrayInputStream(data);
                dis = new DataInputStream(bis);
            } else {
                dis = GameMidlet.openResource(new StringBuffer("/map/itemmap/item_map_").append(this.mapId).toString());
            }
            short itemCount = dis.readShort();
            for (int i = 0; i < itemCount; i++) {
                short templateId = dis.readShort();
                WorldObject itemSprite = findItemDef(templateId);
                if (itemSprite == null) {
                    dis.readShort();
                    dis.readShort();
                } else {
                    AnimatedSprite effect = new AnimatedSprite(itemSprite.spriteId, itemSprite.frameId, itemSprite.posX, itemSprite.posY, itemSprite.hitBoxes, itemSprite.layer);
                    short x = dis.readShort();
                    short y = dis.readShort();
                    if (!GameMidlet.smallScreen || itemSprite.layer == 2 || itemSprite.layer == 3) {
                        markBlocked(x, y, itemSprite.hitBoxes);
                        effect.setPosition(x * TILE_SIZE, y * TILE_SIZE);
                        if (itemSprite.layer < itemLists.length) {
                            itemLists[itemSprite.layer].add(effect);
                        }
                    }
                }
            }
            short textCount;
            if (!GameMidlet.smallScreen && (textCount = dis.readShort()) > 0 && !GameMidlet.smallScreen) {
                for (int i = 0; i < textCount; i++) {
                    byte len1 = dis.readByte();
                    String name = "";
                    for (int j = 0; j < len1; j++) {
                        name = new StringBuffer().append(name).append((char) dis.readByte()).toString();
                    }
                    byte len2 = dis.readByte();
                    String extra = "";
                    for (int j = 0; j < len2; j++) {
                        extra = new StringBuffer().append(extra).append((char) dis.readByte()).toString();
                    }
                    itemLists[3].add(null);
                }
            }
            for (int i = 0; i < itemLists.length; i++) {
                MathUtil.trimList(itemLists[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearItemLists() {
        for (int i = 0; i < itemLists.length; i++) {
            itemLists[i].clear();
        }
    }

    /**
     * Returns the first template whose spriteId matches, or null when none does, including when
     * loadTable has not filled the table yet.
     */
    private static WorldObject findItemDef(int templateId) {
        for (int i = 0; i < mapItemList.size(); i++) {
            WorldObject item = (WorldObject) mapItemList.get(i);
            if (item.spriteId == templateId) {
                return item;
            }
        }
        return null;
    }

    /**
     * Tests only the single point (x + width, y).
     */
    public final boolean isRightEdgeFlag(int x, int y, int width, int height, byte flag) {
        boolean matches = false;
        if (getTileFlagAt(x + width, y) == flag) {
            matches = true;
        }
        return matches;
    }

    public final boolean hasTileFlag(int x, int y, byte flag) {
        boolean matches = false;
        if (getTileFlagAt(x, y) == flag) {
            matches = true;
        }
        return matches;
    }

    public final boolean isWaterAt(int x, int y) {
        return getTileFlagAt(x, y) == 3;
    }

    /**
     * Solid means flags 1, 2, 4 or 5; free (0) and water (3) are not. It calls getTileFlagAt up to
     * four times.
     */
    public final boolean isSolidAt(int x, int y) {
        return getTileFlagAt(x, y) == 1 || getTileFlagAt(x, y) == 2 || getTileFlagAt(x, y) == 4 || getTileFlagAt(x, y) == 5;
    }

    public final boolean isTypeOneAt(int x, int y) {
        return getTileFlagAt(x, y) == 1;
    }

    public static boolean isTypeOne(int flag) {
        return flag == 1;
    }

    /**
     * Same set as isSolidAt, applied to a flag value already read.
     */
    public static boolean isSolid(int flag) {
        return flag == 1 || flag == 2 || flag == 4 || flag == 5;
    }

    // returns 1..4 for the first corner of the box carrying the flag, 0 if none
    public final int findCornerWithFlag(int flag, int x, int y, int width, int height) {
        // All four corners are read, then tested in the order top-left, bottom-right, top-right,
        // bottom-left. When both right corners match, the result is 3.
        int topLeft = getTileFlagAt(x, y);
        int topRight = getTileFlagAt(x + width, y);
        int bottomRight = getTileFlagAt(x + width, y + height);
        int bottomLeft = getTileFlagAt(x, y + height);
        if (topLeft == flag) {
            return 1;
        }
        if (bottomRight == flag) {
            return 3;
        }
        if (topRight == flag) {
            return 2;
        }
        if (bottomLeft == flag) {
            return 4;
        }
        return 0;
    }

    /**
     * Integer division truncates toward zero, so pixels -1 to -15 map to tile 0, not -1.
     */
    public static int pixelToTile(int pixel) {
        return pixel / TILE_SIZE;
    }

    public static void pollRandom() {
        try {
            // The result is discarded, and any exception is ignored.
            MathUtil.randomOffset(10);
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds the list with one boat per kind-1 entry in pointChangeList. A boat sits 74 pixels
     * outside its entry on the far side from the map's middle, offsetY 0 when right and 2 when
     * left, and 75 pixels lower. It needs pixelWidth and pointChangeList set first.
     */
    public final void initBoats() {
        this.boatList = new ItemList("vecBoat");
        for (int i = 0; i < pointChangeList.size(); i++) {
            SpriteEffect portal = (SpriteEffect) pointChangeList.get(i);
            if (portal.kind == 1) {
                SpriteEffect boat = new SpriteEffect();
                if (portal.x > this.pixelWidth / 2) {
                    boat.x = portal.x + 74;
                    boat.offsetY = 0;
                } else {
                    boat.x = portal.x - 74;
                    boat.offsetY = 2;
                }
                boat.y = portal.y + 5 * TILE_SIZE - 5;
                this.boatList.add(boat);
            }
        }
    }

    /**
     * Age wraps after 99999, and pauses is 1 for the first 5 ticks of every 12, giving the 1-pixel
     * bob drawBoats adds. An active boat moves 2 pixels outward only when the player's x equals
     * its x exactly.
     */
    public final void updateBoats() {
        for (int i = 0; i < this.boatList.size(); i++) {
            SpriteEffect boat = (SpriteEffect) this.boatList.get(i);
            boat.pauses = 0;
            boat.age++;
            if (boat.age > 99999) {
                boat.age = 0;
            }
            if (boat.age % 12 < 5) {
                boat.pauses = 1;
            } else {
                boat.pauses = 0;
            }
            if (boat.active && GameScreen.player != null && GameScreen.player.posX == boat.x) {
                if (boat.offsetY == 0) {
                    boat.x += 2;
                } else {
                    boat.x -= 2;
                }
            }
        }
    }

    /**
     * Layer 0 draws hull frame 0, and layer 1 draws frame 1 plus four song-strip tiles starting 40
     * pixels left. The frame overlay 37 pixels up is drawn on both layers. A missing sprite is
     * requested instead of drawn, and all errors are swallowed.
     */
    public final void drawBoats(ScaledGraphics graphics, int layer) {
        try {
            for (int i = 0; i < this.boatList.size(); i++) {
                SpriteEffect boat = (SpriteEffect) this.boatList.get(i);
                int drawY = boat.y + boat.pauses;
                if (BoatGame.boatSprite != null && BoatGame.boatSprite.image != null) {
                    if (layer == 0) {
                        BoatGame.boatSprite.drawFrameAt(0, boat.x, drawY, boat.offsetY, 33, graphics);
                    }
                    if (BoatGame.boatFrameSprite != null && BoatGame.boatFrameSprite.image != null) {
                        BoatGame.boatFrameSprite.drawFrameAt(GameManager.frameCounter / 3 % BoatGame.boatFrameSprite.frameCount, boat.x, drawY - 37, boat.offsetY, 33, graphics);
                    }
                    else {
                        BoatGame.boatFrameSprite = Hud.loadTiles("/misc/", "boad1", 2);
                    }
                    if (layer == 1) {
                        BoatGame.boatSprite.drawFrameAt(1, boat.x, drawY, boat.offsetY, 33, graphics);
                        if (boatSprite != null && boatSprite.image != null) {
                            for (int j = 0; j < 4; j++) {
                                int animFrame = boat.age / 4 % boatSprite.frameCount;
                                boatSprite.drawFrameAt(animFrame, boat.x - 40 + j * boatSprite.frameWidth, boat.y + 9, boat.offsetY, 33, graphics);
                            }
                        } else {
                            boatSprite = new Sprite(loadSongImage(this.mapType), 24, 24);
                        }
                    }
                } else {
                    BoatGame.boatSprite = Hud.loadTiles("/misc/", "boad", 2);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * type is not read. When the target kind is 2, the static scrollSpeed becomes 200 and stays
     * there until cinitclone runs again. The cached background images are not cleared, so a
     * changed bgIndex would not reload them.
     */
    public final void resetBackground(int type, int mode) {

        this.bgIndex = 18;
        this.scrollBase = mode;
        this.scrollTarget = 0;
        this.scrollOffset = 0;

        if (InGameScreen.targetInfo != null && InGameScreen.targetInfo.kind == 2) {
            scrollSpeed = 200;
            GameManager.mapManager.updateScroll(InGameScreen.targetInfo.targetX, InGameScreen.targetInfo.targetY, InGameScreen.targetInfo.targetZ);
        }
    }

    /**
     * Requires a non-null targetInfo with a non-zero range. Type 6 reverses the direction. Example
     * with range 100, type not 6, current 30, target 80: percent -50, delta 50, direction -1, so
     * the target is 50 * 64 / 100 * -1 = -32.
     */
    public final void updateScroll(int currentPos, int targetPos, int targetType) {
        int delta = 0;
        int direction = 0;

        // Movement direction
        if (targetType == 6) {
            if (currentPos > targetPos) {
                direction = -1;
            } else if (currentPos < targetPos) {
                direction = 1;
            }
        } else {
            if (currentPos > targetPos) {
                direction = 1;
            } else if (currentPos < targetPos) {
                direction = -1;
            }
        }

        // Calculate distance percentage
        int percent = (currentPos * 100 / InGameScreen.targetInfo.range)
                - (targetPos * 100 / InGameScreen.targetInfo.range);
        delta = MathUtil.abs(percent);
        if (delta > 100) {
            delta = 100;
        }

        this.scrollTarget = (delta * scrollSpeed) / 100 * direction;
    }

    /**
     * Requests b plus bgIndex with _0_0 (top) and _0_1 (bottom) until both load. It then tiles the
     * bottom image from the scrolled band start down to the map's pixel height, using
     * GameManager.mapManager's sizes. Example: width 320 with 100-wide tiles gives 3 + 1 = 4
     * columns.
     */
    public final void drawBackground(ScaledGraphics graphics) {
        if (this.bgTopImage == null) {
            this.bgTopImage = Hud.loadSprite("/bg/", new StringBuffer("b").append(this.bgIndex).append("_0_0").toString());
        }
        if (this.bgBottomImage == null) {
            this.bgBottomImage = Hud.loadSprite("/bg/", new StringBuffer("b").append(this.bgIndex).append("_0_1").toString());
        }

        if (this.bgTopImage != null && this.bgBottomImage != null) {

            int tileWidth = this.bgBottomImage.getTileWidth();
            int tileHeight = this.bgBottomImage.getTileHeight();
            int remainingHeight = GameManager.mapManager.pixelHeight - (this.scrollBase - this.scrollOffset);
            int cols = GameManager.mapManager.pixelWidth / tileWidth + ((GameManager.mapManager.pixelWidth % tileWidth > 0) ? 1 : 0);
            int rows = remainingHeight / tileHeight + ((remainingHeight % tileHeight > 0) ? 1 : 0);

            for (int y = 0; y < rows; y++) {
                for (int x = 0; x < cols; x++) {
                    int drawX = x * tileWidth;
                    int drawY = this.scrollBase - this.scrollOffset + y * tileHeight;
                    if (GameScreen.isInView(drawX, drawY, tileWidth, tileHeight)) {
                        // The top image sits just above the first row only, capping the band.
                        if (y == 0) {
                            graphics.drawImage(this.bgTopImage, drawX, drawY - this.bgTopImage.getTileHeight(), 0);
                        }
                        graphics.drawImage(this.bgBottomImage, drawX, drawY, 0);
                    }
                }
            }
        }
    }

    /**
     * After this, TILE_SIZE is 0, so any pixel-to-tile division and the constructor throw
     * ArithmeticException until cinitclone runs again.
     */
    public static void clears() {
        stringTable = null;
        TILE_SIZE = 0;
        pointChangeList = null;
        areaMapIds = null;
        townMapIds = null;
        dungeonMapIds = null;
        nextToggleTime = 0;
        weatherActive = false;
        boatSprite = null;
        mapData = null;
        portalSprite = null;
        portalIcon = null;
        mapItemList = null;
        itemLists = null;
        itemMapData = null;
        scrollSpeed = 0;
    }
}

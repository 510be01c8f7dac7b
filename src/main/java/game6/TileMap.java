package game6;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import game.com.team.sttt.GameMidlet;
import game.com.team.sttt.GameView;

/**
 * TileMap - class xử lý toàn bộ map (tile) trong game 
 */
public final class TileMap {

/**
 * Compared with portalTypes, shopTypes, trapTypes and fixed numbers in the is* checks below; with
 * the arrays set by cinitclone, -1 matches none of them.
 */
public int mapId = -1;
public static String[] tileNames; // tên các loại tile
/**
 * Set to 16 by cinitclone. Drawing shifts by tileShift = 4 instead of multiplying, so the two only
 * agree while this stays 16.
 */
public static int TILE_SIZE; // kích thước 1 tile
/**
 * Holds PointEffect entries; those with kind 1 get the button sprite in drawPortals and a boat in
 * rebuildBoats.
 */
public static VectorList portalList; // danh sách portal
/**
 * cinitclone makes this a one-element array holding 0, so isTrapType is true only for mapId 0.
 */
public static short[] trapTypes;
private static short[] portalTypes;
public static short[] shopTypes;

/**
 * Set by readMapData when mapType is 1, cleared otherwise, and rebuilt on demand by drawBoats.
 */
private static SpriteAnimation boatSprite;
/**
 * Kept so that loadMapBytes(null, ...) can parse the last map bytes again.
 */
public static byte[] rawMapData; // dữ liệu map dưới dạng byte[]

public byte mapType = 0;
/**
 * Equal to mapHeight * TILE_SIZE after readMapData; pixelWidth below is derived the same way.
 */
public int pixelHeight; // độ cao map theo pixel
public int pixelWidth; // chiều rộng map theo pixel

// Giới hạn cuộn camera
public int offsetX; // độ lệch tối đa của camera (trục x)
/**
 * pixelHeight - viewHeight; tileAt adds viewHeight back, so its bottom bound is pixelHeight.
 */
private int offsetY; // độ lệch tối đa của camera (trục y)
public int mapWidth; // độ rộng map theo tile
private int mapHeight; // chiều cao map theo tile

// Flag - kiểm tra map cần set lại ban đầu hay không
public boolean needsRebuild = true;
// Chỉ số dịch (Bitshift) theo tile (TILE_SIZE = 16 ---> tileShift = 4)
private int tileShift = 4;

// portal 
public static SpriteAnimation portalSprite;
public static SpriteAnimation buttonSprite;
private int frameTick;

/**
 * viewWidth / TILE_SIZE + 1, for example a 240-pixel view gives 16 columns; drawTiles adds two
 * more as margin.
 */
private int viewTilesX; // số tile thấy chiều x
private int viewTilesY; // số tile thấy chiều y
private int tileCount; // tổng số tile

/**
 * Row-major: cell (i, j) is at j * mapWidth + i. Raw values are stored, and drawTiles subtracts 1,
 * so 0 means an empty cell.
 */
private int[] tileData; // mảng chỉ số tile 
/**
 * Flag codes from readMapData: 1 for values 28 to 36, 2 for 37 to 42, 3 for 43 to 44, 4 for 45 and
 * up, 5 for 7 to 10, and 0 otherwise. markBlocked also writes 2.
 */
private int[] tileFlags; // mảng type tile  
public int tileSetId = -1; // id của bộ tile
public String mapName = ""; // tên map

private ResourceImage tileImage; // ảnh các tile cùng bộ
private ResourceImage waterImage; // ảnh nước

// ngưỡng chỉ số tile để phân loại tileFlags
private int levelA;
private int levelB;
private int levelC;
private int levelD;
/**
 * rangeMin and rangeMax are inclusive bounds for flag 5. They are tested only after every level
 * threshold has failed.
 */
private int rangeMin;
private int rangeMax;

public int spareField;

/**
 * Compared with the sheet index (stored value minus 1), not the raw value; the default {-1} never
 * matches a drawn tile.
 */
private int[] animatedTileIds; // chỉ số tile dạng animation
/**
 * Read in drawTiles as a wind state. While the wind blows, 1 and 2 hold frame row 1, 2 also spawns
 * a particle effect every 100th frame, and any other value alternates rows 0 and 1.
 */
private int[] animatedFrameCounts; // số frame của tile animation
/**
 * Parallel to animatedTileIds and filled lazily by drawTiles the first time each animated tile is
 * seen.
 */
private ResourceImage[] animatedImages; // hình animation

/**
 * Filled by readItemTable and searched linearly by findItemTemplate.
 */
private static VectorList mapItems; // bảng mẫu item map
/**
 * Six lists, indexed by a template's shape; items whose shape is outside 0 to 5 are dropped when a
 * map is loaded.
 */
public static VectorList[] itemLists; // các item map dạng vector
public static byte[] itemData; // dữ liệu item map dạng byte[]

/**
 * Compared with GameCanvas.frameTime by subtraction, so the check depends only on the difference.
 */
private static long nextToggleTime; // thời điểm đổi trạng thái gió tiếp theo
private static boolean windBlowing; // trạng thái gió hiện tại

public VectorList boats = new VectorList("vecBoat"); // list thuyền 

public boolean isPortalType() {
    for (int i = 0; i < portalTypes.length; ++i) if (this.mapId == portalTypes[i]) return true;
    return false;
}

public boolean isShopType() {
    for (int i = 0; i < shopTypes.length; ++i) if (this.mapId == shopTypes[i]) return true;
    return false;
}

/**
 * False when there is no active target; otherwise compares mapId with the target's specialFrames
 * field.
 */
public boolean matchesTargetId() {
    if (GameHud.activeTarget != null && this.mapId == GameHud.activeTarget.specialFrames) {
        return true;
    }
    return false;
}

public boolean isLadderTile() {
    return this.mapId == 27 || this.mapId == 28;
}

public boolean isTrapType() {
    for (int i = 0; i < trapTypes.length; ++i) if (this.mapId == trapTypes[i]) return true;
    return false;
}

public boolean isCaveTile() {
    return this.mapId == 26;
}

/**
 * Tìm vị trí của tile trong danh sách tile động, -1 nếu không có
 */
private int findPassAreaTypes(int currentType) {
    for (int i = 0; i < this.animatedTileIds.length; ++i) {
        if (currentType == this.animatedTileIds[i]) {
            return i;
        }
    }
    return -1;
}

/**
 * Builds a name such as "tile3" for tile set 3 under "/tile/"; a negative id returns null, so
 * callers re-check the image before drawing.
 */
private static ResourceImage loadTileImage(int tileSetId) {
    if (tileSetId < 0) return null;
    String s = new StringBuffer().append("tile").append(tileSetId).toString();
    return ImageCache.getImageByName((byte) 14, "/tile/", s, ImageCache.cache14k).resource;
}

public static ResourceImage loadWaterImage(int tileSetId) {
    if (tileSetId < 0) return null;
    String s = new StringBuffer().append("water_").append(tileSetId).toString();
    return ImageCache.getImageByName((byte) 14, "/tile/", s, ImageCache.cache14k).resource;
}

public static ResourceImage loadSongImage(int tileSetId) {
    if (tileSetId < 0) return null;
    String s = new StringBuffer().append("song").append(tileSetId).toString();
    return ImageCache.getImageByName((byte) 14, "/tile/", s, ImageCache.cache14k).resource;
}

/**
 * Always reads "/map/map_0", takes the tile set stored in that resource, and uses mapType 0.
 * Failures are printed and leave the previous map state in place.
 */
public void loadDefaultMap(int mapId, int tileSet, byte mapType) {
    String f = new StringBuffer().append("/map/map_").append(0).toString();
    try {
        DataInputStream dis = GameMidlet.openResource(f);
        this.readMapData(dis, -1 , (byte) 0);
    } catch (Exception e) {
        e.printStackTrace();
    }
}

/**
 * Must run after the static initializer, since it divides by TILE_SIZE and fills every slot of the
 * shared itemLists with fresh lists, replacing whatever lists another instance held.
 */
public TileMap() {
    this.mapId = -1;
    this.lastIndex = -1;
    this.tileSetId = -1;
    this.spareField = 0;
    this.mapName = "";
    this.mapType = 0;
    this.needsRebuild = true;
    this.tileShift = 4;
    this.frameTick = 0;
    this.boats = new VectorList("vecBoat");
    this.bgIndex = 18;
    this.viewTilesX = GameView.viewWidth / TILE_SIZE + 1;
    this.viewTilesY = GameView.viewHeight / TILE_SIZE + 1;
    for (int i = 0; i < itemLists.length; ++i) {
        itemLists[i] = new VectorList("mItemMap");
    }
}

/**
 * frameTick wraps from 101 to 0. The wind toggles between a blowing phase of 1000 to 3000 and a
 * calm phase of 2000 to 3000 frame-time units.
 */
public void updateTick() {
    // cập nhật frame render map
    this.frameTick++;
    if (this.frameTick > 100) this.frameTick = 0;
    // bật/tắt gió cho các tile động
    if (windBlowing) {
        // nếu thời gian đã thổi hết
        if (GameCanvas.frameTime - nextToggleTime > 0) {
            nextToggleTime = GameCanvas.frameTime + GameUtil.randomRange(2000, 3000);
            windBlowing = false;
        }
    } else {
        if (GameCanvas.frameTime - nextToggleTime > 0) {
            nextToggleTime = GameCanvas.frameTime + GameUtil.randomRange(1000, 3000);
            windBlowing = true;
        }
    }
    // cập nhật slow background
    if (GameCanvas.frameCount % 2 == 0) this.bgOffset = (this.bgTarget + this.bgOffset) / 2;
    if (GameUtil.abs(this.bgOffset - this.bgTarget) <= 2) this.bgOffset = this.bgTarget;
    // end cập nhật slow background
}


/**
 * Loads tiles from "/map/map<mapId>" and then placed items from the matching item_map_ file.
 * Unlike loadItemMap, it marks item footprints on GameCanvas.itemPanelA rather than on this
 * instance, and it does not store mapId.
 */
public void loadMapById(int mapId, int tileSetId, byte mapType) {
    String f = new StringBuffer().append("/map/map").append(mapId).toString();
    try {
        DataInputStream dis = GameMidlet.openResource(f);
        this.readMapData(dis, tileSetId, mapType);
    } catch (Exception e) {
        e.printStackTrace();
    }
    // Cleared before reading, so items from the previous map are gone even if the item file fails
    // to open.
    for (int i = 0; i < itemLists.length; ++i) itemLists[i].clear();
    try {
        DataInputStream dis = GameMidlet.openResource(new StringBuffer().append("/map/itemmap/item_map_").append(mapId).toString());
        short numItems = dis.readShort();
        for (int i = 0; i < numItems; ++i) {
            int itemId = dis.readShort();
            MapTrigger itemTpl = findItemTemplate(itemId);
            // An unknown item id still has its x and y shorts read, which keeps the stream aligned
            // for the next record.
            if (itemTpl == null) {
                dis.readShort();
                dis.readShort();
            } else {
                AnimatedSprite singleItemMap = new AnimatedSprite(itemTpl.originX, itemTpl.originY, itemTpl.width, itemTpl.height, itemTpl.frames, itemTpl.shape);
                int x = dis.readShort();
                int y = dis.readShort();
                // In low-memory mode, only items whose shape is 2 or 3 are placed and marked.
                if (!GameMidlet.lowMemory || itemTpl.shape == 2 || itemTpl.shape == 3) {
                    GameCanvas.itemPanelA.markBlocked(x, y, itemTpl.frames);
                    singleItemMap.setPosition(x * TILE_SIZE, y * TILE_SIZE);
                    if (itemTpl.shape < itemLists.length) itemLists[itemTpl.shape].add(singleItemMap);
                }
            }
        }
        short goodsCount;
        // The goods section is read only outside low-memory mode, and then the count short is not
        // read at all. Each record's name and clan are read only to advance the stream, and a null
        // is added to list 3 in its place.
        if (!GameMidlet.lowMemory && (goodsCount = dis.readShort()) > 0 && !GameMidlet.lowMemory) {
            for (int i = 0; i < goodsCount; ++i) {
                int len = dis.readByte();
                String name = "";
                for (int j = 0; j < len; ++j) name = new StringBuffer().append(name).append((char) dis.readByte()).toString();
                len = dis.readByte();
                String clan = "";
                for (int j = 0; j < len; ++j) clan = new StringBuffer().append(clan).append((char) dis.readByte()).toString();
                itemLists[3].add(null);
            }
        }
        for (int i = 0; i < itemLists.length; ++i) {
            GameUtil.sortList(itemLists[i]);
        }
    } catch (Exception e) {
        e.printStackTrace();
    }
}

/**
 * A null argument reuses the stored rawMapData; the tile set always comes from the data, since -1
 * is passed as the override.
 */
public void loadMapBytes(byte[] rawMapData, byte mapType) {
    if (rawMapData != null) TileMap.rawMapData = rawMapData;
    try {
    	DataInputStream dataInput  = new DataInputStream(new ByteArrayInputStream(TileMap.rawMapData));
        this.readMapData(dataInput, -1, mapType);
    } catch (Exception e) {
        e.printStackTrace();
    }
}
public int lastIndex = -1;
/**
 * Format: signed byte width, signed byte height, byte tile set, then width * height tile bytes.
 * Any exception is printed and stops the read, leaving needsRebuild unchanged.
 */
private void readMapData(DataInputStream dataInput, int tileType, byte mapType) {
    try {

        this.mapWidth = dataInput.readByte();
        this.mapHeight = dataInput.readByte();
        
        int tileach = dataInput.readByte();
        // A caller's tile set overrides the one in the data unless it is -1.
        if (tileType != -1) tileach = tileType;
        
        // Images are reloaded only when the tile set changes or the sheet is missing; the water
        // sheet is always reloaded together with it.
        if (this.tileSetId != tileach || tileImage == null || tileImage.image == null) {
            tileImage = null;
            tileImage = loadTileImage(tileSetId = tileach);
            waterImage = null;
            waterImage = loadWaterImage(tileSetId);
        }
        
        this.mapType = mapType;
        // Only mapType 1 gets the boat sprite, cut into 24 by 24 frames from the "song" image of
        // the current tile set.
        if (this.mapType == 1) TileMap.boatSprite = new SpriteAnimation(loadSongImage(tileSetId), 24, 24);
        else  TileMap.boatSprite = null;
        this.pixelWidth = this.mapWidth * TILE_SIZE;
        this.pixelHeight = this.mapHeight * TILE_SIZE;
        // Maximum camera scroll, for example a 40-tile map is 640 pixels wide, so with a 240-pixel
        // view offsetX is 400.
        this.offsetX = this.pixelWidth - GameView.viewWidth;
        this.offsetY = this.pixelHeight - GameView.viewHeight;
        // The camera starts centred on the player, or on the map origin when there is no player.
        if (GameScreen.player != null) MenuScreen2.cachedA.setup(offsetX, offsetY, GameScreen.player.posX - GameView.viewHalfWidth, GameScreen.player.posY - GameView.viewHalfHeight);
        else MenuScreen2.cachedA.setup(offsetX, offsetY, -GameView.viewHalfWidth, -GameView.viewHalfHeight);

        this.tileData = new int[this.mapWidth * this.mapHeight];
        this.tileFlags = new int[this.mapWidth * this.mapHeight];
        this.tileCount = this.mapWidth * this.mapHeight;
      
        this.rangeMin = 7;
        this.rangeMax = 10;
        this.levelA = 28;
        this.levelB = 37;
        this.levelC = 43;
        this.levelD = 45;
        
        // Picks the animated sheet indexes per tile set; tile sets not listed get {-1}, so they
        // have no animated tiles.
        switch (this.tileSetId) {
        case 0:
        	 animatedTileIds=new int[]{15,16};
        	 animatedFrameCounts=new int[2];
        	break;
        case 2:
        	animatedTileIds=new int[]{18,23};
        	animatedFrameCounts=new int[]{2,0};
        	break;
        case 8:
        	animatedTileIds=new int[]{15};
        	animatedFrameCounts=new int[1];
        	break;
        case 3:
        	animatedTileIds=new int[]{17};
        	animatedFrameCounts=new int[1];
        	break;
        case 6:
        	animatedTileIds=new int[]{16,17,18,19,21};
        	animatedFrameCounts=new int[]{1,1,1,1,0};
        	break;
        case 7:
        	animatedTileIds=new int[]{23};
        	animatedFrameCounts=new int[1];
        	break;
        case 11:
        	animatedTileIds=new int[]{24,25};
        	animatedFrameCounts=new int[2];
        	break;
        case 1:
        	animatedTileIds=new int[]{17};
        	animatedFrameCounts=new int[1];
        	break;
        default:
        	 animatedTileIds=new int[]{-1};
        	 animatedFrameCounts=new int[1];
        	break;
        } 
      
        this.animatedImages = new ResourceImage[this.animatedTileIds.length];
       
        for (int i = 0; i < this.mapWidth * this.mapHeight; ++i) {
            // read() gives 0 to 255, or -1 at the end of the stream. The byte cast turns values
            // above 127 negative, for example 200 becomes -56. Such cells get flag 0 and are
            // skipped by drawTiles, because t is below 0.
            int temp = (byte)dataInput.read();
         
            this.tileData[i] = temp;
            // Highest threshold first, for example 44 gives 3, 30 gives 1, 8 gives 5 and 20 gives
            // 0.
            if (temp >= this.levelD) this.tileFlags[i] = 4;
            else if (temp >= this.levelC) this.tileFlags[i] = 3;
            else if (temp >= this.levelB) this.tileFlags[i] = 2;
            else if (temp >= this.levelA) this.tileFlags[i] = 1;
            else if (temp >= this.rangeMin && temp <= this.rangeMax) this.tileFlags[i] = 5;
            else this.tileFlags[i] = 0;
            
        }
        // Reached only when every tile byte has been read without an exception.
        this.needsRebuild = false;
    } catch (Exception e) {
        e.printStackTrace();
    }
}

/**
 * Indexes at or past the array length give "".
 */
public static String getTileName(int index) {
    if (index < tileNames.length) return tileNames[index];
    return "";
}

/**
 * Fixed lookup; any mapId not listed gives -1.
 */
public static byte mapGroupOf(int mapId) {
    if (mapId == 0) return 11;
    if (mapId == 1) return 4;
    if (mapId == 3) return 8;
    if (mapId == 4) return 6;
    if (mapId == 7) return 3;
    if (mapId == 8) return 5;
    if (mapId == 10) return 2;
    if (mapId == 17) return 11;
    if (mapId == 19) return 3;
    return -1;
}

/**
 * Draws only the tiles near the camera, one column at a time. For example, camX 100 gives startX
 * 100 / 16 - 1 = 5, and with 16 view columns endX is 23, clamped to mapWidth. Each value minus 1
 * is a sheet index on an 8-wide sheet, so t = 19 is column 3, row 2, source (48, 32).
 */
public void drawTiles(ScaledGraphics graphics, boolean mapType) {
    try {
    	int t = 0 , indi =0;
    	int startX = MenuScreen2.cachedA.camX / TILE_SIZE - 1;
        int startY = MenuScreen2.cachedA.camY / TILE_SIZE - 1;
        if (startX < 0) startX = 0;
        if (startY < 0) startY = 0;
        int endX = startX + this.viewTilesX + 2;
        int endY = startY + this.viewTilesY + 2;
        if (endX > this.mapWidth) endX = this.mapWidth;
        if (endY > this.mapHeight) endY = this.mapHeight;
        	for (int i = startX; i < endX; ++i) {
        		for (int j = startY; j < endY && this.tileData != null; ++j) {
                    t = this.tileData[j * this.mapWidth + i] - 1;
                    if (t > -1) {
                    	indi =t;
                        int col = t % 8;
                        int row = t / 8;
                        int x = col << tileShift;
                        int y = row << tileShift;
                        // Visibility is checked with the tile's corner shifted by one tile size,
                        // matching how GameScreen.isInView is called elsewhere in this class.
                        if (GameScreen.isInView((i << tileShift) + TILE_SIZE, (j << tileShift) + TILE_SIZE, TILE_SIZE, TILE_SIZE)) {
                        	// tile có thuộc danh sách tile động không
                        	boolean isAnimated = false;
                        	for (int k = 0; k < this.animatedTileIds.length; ++k) {
                        		if (indi == this.animatedTileIds[k]) {
                        			isAnimated = true;
                        			break;
                        		}
                        	}
                        	// Three paths follow: animated tiles from their own images, water
                        	// tiles (sheet indexes 42 to 43, the flag 3 values) from the water
                        	// sheet, and everything else from the main sheet.
                        	if (isAnimated) {
                        		if (findPassAreaTypes(t) > -1) {
                        			int windEffectIndex = 0;
                        			if (this.animatedImages[findPassAreaTypes(t)] != null && this.animatedImages[findPassAreaTypes(t)].image != null) {
                            			ResourceImage img = this.animatedImages[findPassAreaTypes(t)];
                            			int dx = i << tileShift;
                            			int dy = j << tileShift;
                            			int state = this.animatedFrameCounts[findPassAreaTypes(t)];
                            			try {
                            				if (img != null && img.image != null) {
                            					if (windBlowing) {
                            						switch (state) {
                            						case 1:
                            						case 2:
                            							windEffectIndex = 1;
                            							if (state == 2 && GameCanvas.frameCount % 100 == 0) {
                                							final int fx = dx + GameUtil.randomRange(img.getTilesWide() / 4, img.getTilesWide() - img.getTilesWide() / 4);
                                							final int fy = dy + img.getTilesHigh() / 2 - GameUtil.random(5);
                                							GameScreen.addBoomEffect(157, fx, fy, 1, 0);
                                						}
                            							break;
                            						default:
                            							// With state 0 while the wind blows, the row flips
                            							// between 0 and 1 every 4 frames; in calm weather
                            							// every animated tile shows row 0.
                            							windEffectIndex = GameCanvas.frameCount / 4 % 2;
                            							break;
                            						}
                            					}
                            					graphics.drawImageRegion(img, 0, windEffectIndex * TILE_SIZE, TILE_SIZE, TILE_SIZE, 0, dx, dy, 0);
                            				}
                            			} catch (Exception e) {
                            				e.printStackTrace();
                            			}
                        			}
                        			else if (this.animatedTileIds[findPassAreaTypes(t)] != -1) {
                            			// The first time an animated tile is seen, its
                            			// "animate_<set>_<id>" image is fetched. In low-memory
                            			// mode it stays null, so such tiles are drawn from the
                            			// main sheet every frame.
                            			this.animatedImages[findPassAreaTypes(t)] = (GameMidlet.lowMemory ? null : ImageCache.getImageByName((byte)14, "/tile/", new StringBuffer().append("animate_").append(this.tileSetId).append("_").append(this.animatedTileIds[findPassAreaTypes(t)]).toString(), ImageCache.cache14k).resource);
                            			if (tileImage == null || tileImage.image == null) {
                                			tileImage = loadTileImage(this.tileSetId);
                                		}
                            			else graphics.drawImageRegion(tileImage, x, y, TILE_SIZE, TILE_SIZE, 0, i << tileShift, j << tileShift, 0);
                            		}
                        		}
                        	}
                        	else if (t >= this.levelC - 1 && t < this.levelD - 1) {
                        		// tile nước: hai khung xen kẽ theo cột
                        		if (waterImage != null && waterImage.image != null) {
                        			// Columns alternate in a 14-frame cycle. Even columns use the
                        			// odd row during frames 0 to 6 and odd columns use it during
                        			// frames 8 to 13; frame 7 shows the even row in every column.
                        			if (GameCanvas.frameCount % 14 < 7 && i % 2 == 0 || GameCanvas.frameCount % 14 > 7 && i % 2 != 0) {
                        				// Each water tile w = t - 42 owns rows 2w and 2w + 1, for
                        				// example t = 43 uses y 32 or 48.
                        				graphics.drawImageRegion(waterImage, 0, ((t - (this.levelC - 1) << 1) + 1) << tileShift, TILE_SIZE, TILE_SIZE, 0, i << tileShift, j << tileShift, 0);
                        			}
                        			else {
                        				graphics.drawImageRegion(waterImage, 0, t - (this.levelC - 1) << 1 << tileShift, TILE_SIZE, TILE_SIZE, 0, i << tileShift, j << tileShift, 0);
                        			}
                        		}
                        		else {
                        			waterImage = loadWaterImage(this.tileSetId);
                        			if (tileImage == null || tileImage.image == null) {
                            			tileImage = loadTileImage(this.tileSetId);
                            		}
                        			else graphics.drawImageRegion(tileImage, x, y, TILE_SIZE, TILE_SIZE, 0, i << tileShift, j << tileShift, 0);
                        		}
                        	}
                        	else {
                        		// When the sheet is missing, a reload is started and the tile is
                        		// skipped this frame rather than drawn.
                        		if (tileImage == null || tileImage.image == null) {
                            			tileImage = loadTileImage(this.tileSetId);
                            	}
                        		else graphics.drawImageRegion(tileImage, x, y, TILE_SIZE, TILE_SIZE, 0, i << tileShift, j << tileShift, 0);
                        	}
                        }
                    }
                }
            }
            // Boats are drawn after the tiles in phase 0, which draws hull frame 0 and the wave.
            drawBoats(graphics, 0);
    } catch (Exception e) {
        e.printStackTrace();
    }
}

/**
 * Draws only while the login screen is current. On the first call the portal sprite is loaded, and
 * that pass draws nothing.
 */
public void drawPortals(ScaledGraphics g) {
    if (GameCanvas.currentScreen != GameCanvas.loginScreen) return;
    for (int i = 0; i < portalList.size(); ++i) {
        PointEffect p = (PointEffect)portalList.get(i);
        SpriteAnimation sprite = null;
        if (TileMap.portalSprite == null || TileMap.portalSprite.image == null) TileMap.portalSprite = HudRenderer.loadTileSet("/misc/", "m_portal", 4);
        else sprite = TileMap.portalSprite;
        if (sprite == null || sprite.image == null) continue;
        // The animation advances one frame per 4 ticks of frameTick, wrapping at the sprite's
        // frame count.
        int i2 = this.frameTick / 4 % sprite.frameCount;
        // Kind 1 portals use frame 1 of the button sprite. They face flip 2 on the left half of
        // the map, and animFrame cycles 0 to 3 every 4 calls as a horizontal nudge.
        if (p.kind == 1) {
            if (TileMap.buttonSprite == null || TileMap.buttonSprite.image == null) TileMap.buttonSprite = HudRenderer.loadTileSet("/interface/btn_icon/", "btn_focus_1", 5);
            else sprite = TileMap.buttonSprite;
            i2 = 1;
            p.flip = 0;
            if (p.x < this.pixelWidth / 2) p.flip = 2;
            ++p.frame;
            if (p.frame % 4 == 0) ++p.animFrame;
            if (p.animFrame > 3) p.animFrame = 0;
        }
        sprite.drawFrame(i2, p.x + p.animFrame, p.y + sprite.frameHeight / 2, p.flip, 3, g);
        int y = p.y - sprite.frameHeight + GameCanvas.lineHeight - 10;
        int x = p.x;
        int align = 2;
        int width = Font.font.getWidth(p.label);
        // The label is kept 10 pixels inside the panel: near the left edge it is pinned at x = 10,
        // near the right edge at width - 10, each with its own alignment code.
        if (x - width / 2 < 10) {
            x = 10;
            align = 0;
        }
        else if (x + width / 2 > GameCanvas.itemPanelA.pixelWidth) {
            x = GameCanvas.itemPanelA.pixelWidth - 10;
            align = 1;
        }
        // A label that would sit too near the top is moved below the portal instead.
        if (y < sprite.frameHeight) y = p.y + sprite.frameHeight - 10;
        if (!GameHud.debugOverlay) Font.font.drawString(g, p.label, x, y + GameCanvas.frameCount / 2 % 4, align, Font.fontAlt);
    }
}

// ngoài phạm vi map trả về 2
public int tileAt(int x, int y) {
    int index = y / TILE_SIZE * this.mapWidth + x / TILE_SIZE;
    if (y < 0) return 0;
    if (index > this.tileCount || x < 0 || x >= this.offsetX + GameView.viewWidth || y >= this.offsetY + GameView.viewHeight) return 2;
    if (this.tileFlags != null) return this.tileFlags[index];
    return 0;
}

/**
 * poly holds tile offsets from (x, y). Cells outside the map are skipped, and the rest get flag 2,
 * which isWalkable and isWalkableType both count.
 */
private void markBlocked(int x, int y, int[][] poly) {
    try {
        for (int i = 0; i < poly.length; ++i) {
            if (x + poly[i][0] >= 0 && x + poly[i][0] < this.mapWidth && y + poly[i][1] >= 0 && y + poly[i][1] < this.mapHeight) {
                this.tileFlags[(y + poly[i][1]) * this.mapWidth + (x + poly[i][0])] = 2;
            }
        }
    } catch (Exception e) {
        e.printStackTrace();
    }
}

/**
 * A null stream asks the server for data type 8 instead. Otherwise every available byte is read,
 * and an empty stream falls back to the bundled table inside readItemTable. loadedFlags[8] is set
 * in both the success and error cases, and the table is saved only when save is true.
 */
public static void loadTableMap(DataInputStream ds, boolean save) {
    if (ds == null) {
        ServerCommands.getInstance().requestGameData((byte) 8);
        return;
    }
    try {
        int tmp = ds.available();
        DataInputStream dataInput  = ds;
        try {
            byte[] tb = null;
            if (tmp > 0) {
                tb = new byte[tmp];
                dataInput.read(tb);
            }
            readItemTable(tb);
        } catch (Exception e) {
            new StringBuffer().append("err load_Table_Map:").append(e.toString()).toString();
        }
        ServerCommands.getInstance().loadedFlags[8] = true;
        if (!save) return;
        SaveStorage.saveTable(ServerCommands.attackPower, "vertablemap");
    } catch (Exception e) {
        new StringBuffer().append("err LoadDataTableMap:").append(e.toString()).toString();
    }
}

/**
 * Đọc table map item
 */
private static void readItemTable(byte[] data) {
    try {
        DataInputStream dataInput = null;
        mapItems.clear();
        if (data != null) dataInput = new DataInputStream(new ByteArrayInputStream(data));
        else dataInput = GameMidlet.openResource("/map/item_Table_sttt_data");
        int numItems = dataInput.readShort();
        for (short i = 0; i < numItems; ++i) {
            int originX = dataInput.readShort();
            int layer = dataInput.readByte();
            int width = dataInput.readShort();
            int height = dataInput.readShort();
            int[][] frames = GridFactory.create(dataInput.readByte(), 2);
            for (int j = 0; j < frames.length; ++j) {
                frames[j][0] = dataInput.readByte();
                frames[j][1] = dataInput.readByte();
            }
            mapItems.add(new MapTrigger(i, originX, width, height, frames, layer));
        }
    } catch (Exception ex) {}
}

/**
 * Same record format as the item section of loadMapById, but footprints are marked on this
 * instance. Given bytes are stored in itemData; with null, the resource for the current mapId is
 * read.
 */
public void loadItemMap(byte[] dataBytes) {
    for (int i = 0; i < itemLists.length; ++i) itemLists[i].clear();
    try {
        DataInputStream dataInput;
        if (dataBytes != null) {
            TileMap.itemData = dataBytes;
            dataInput = new DataInputStream(new ByteArrayInputStream(dataBytes));
        }
        else dataInput = GameMidlet.openResource(new StringBuffer().append("/map/itemmap/item_map_").append(this.mapId).toString());
        short numItems = dataInput.readShort();
        for (int i = 0; i < numItems; ++i) {
            int itemId = dataInput.readShort();
            MapTrigger itemTpl = findItemTemplate(itemId);
            if (itemTpl == null) {
                dataInput.readShort();
                dataInput.readShort();
            } else {
                AnimatedSprite singleItemMap = new AnimatedSprite(itemTpl.originX, itemTpl.originY, itemTpl.width, itemTpl.height, itemTpl.frames, itemTpl.shape);
                int x = dataInput.readShort();
                int y = dataInput.readShort();
                if (!GameMidlet.lowMemory || itemTpl.shape == 2 || itemTpl.shape == 3) {
                    markBlocked(x, y, itemTpl.frames);
                    singleItemMap.setPosition(x * TILE_SIZE, y * TILE_SIZE);
                    if (itemTpl.shape < itemLists.length) itemLists[itemTpl.shape].add(singleItemMap);
                }
            }
        }
        short goodsCount;
        if (!GameMidlet.lowMemory && (goodsCount = dataInput.readShort()) > 0 && !GameMidlet.lowMemory) {
            for (int i = 0; i < goodsCount; ++i) {
                int len = dataInput.readByte();
                String name = "";
                for (int j = 0; j < len; ++j) name = new StringBuffer().append(name).append((char) dataInput.readByte()).toString();
                len = dataInput.readByte();
                String clan = "";
                for (int j = 0; j < len; ++j) clan = new StringBuffer().append(clan).append((char) dataInput.readByte()).toString();
                itemLists[3].add(null);
            }
        }
        for (int i = 0; i < itemLists.length; ++i) {
            GameUtil.sortList(itemLists[i]);
        }
    } catch (Exception e) {
        e.printStackTrace();
    }
}

public static void disposeItemLists() {
    for (int i = 0; i < itemLists.length; ++i) {
        itemLists[i].clear();
    }
}

/**
 * Matches on the id stored in originX; the first match wins, and null means no template, which
 * callers treat as an item to skip.
 */
private static MapTrigger findItemTemplate(int originX) {
    for (int i = 0; i < mapItems.size(); ++i) {
        MapTrigger t;
        if ((t = (MapTrigger)mapItems.get(i)).originX == originX) return t;
    }
    return null;
}

public boolean matchesTile(int x, int y, byte tileType) {
    int tt;
    if ((tt = tileAt(x, y)) == tileType) return true;
    return false;
}

/**
 * Only x is shifted, by entityX; y is tested as given.
 */
public boolean isTileAt(int x, int y, int entityX, int entityY, byte tileType) {
    int tt;
    if ((tt = tileAt(x + entityX, y)) == tileType) {
        return true;
    }
    return false;
}

/**
 * Flag 3 comes from stored values 43 to 44, the same tiles drawTiles renders from the water sheet.
 */
public boolean isWaterTile(int x, int y) {
    if (tileAt(x, y) == 3) return true;
    return false;
}

/**
 * Accepts flags 1, 2, 4 and 5, calling tileAt up to four times for the same point.
 */
public boolean isWalkable(int x, int y) {
    if (tileAt(x, y) == 1 || tileAt(x, y) == 2 || tileAt(x, y) == 4 || tileAt(x, y) == 5) {
        return true;
    }
    return false;
}

public boolean isLandTile(int x, int y) {
    if (tileAt(x, y) == 1) return true;
    return false;
}

public static boolean isLandType(int tileType) {
    if (tileType == 1) return true;
    return false;
}

public static boolean isWalkableType(int tileType) {
    if (tileType != 1 && tileType != 2 && tileType != 4 && tileType != 5) return false;
    return true;
}

/**
 * Corners are checked in a fixed order: top-left 1, bottom-right 3, top-right 2, bottom-left 4,
 * and 0 when none holds tileType. For example, if both the top-right and bottom-right corners
 * match, the result is 3.
 */
public int tileDirection(int tileType, int startX, int startY, int dx, int dy) {
    int tl = tileAt(startX, startY);
    int tr = tileAt(startX + dx, startY);
    int br = tileAt(startX + dx, startY + dy);
    int bl = tileAt(startX, startY + dy);
    if (tl == tileType) return 1;
    if (br == tileType) return 3;
    if (tr == tileType) return 2;
    if (bl == tileType) return 4;
    return 0;
}

/**
 * Integer division, for example 35 gives 2; negative values round toward zero, so -5 gives 0.
 */
public static int toTileIndex(int pixelOrWhatever) {
    return pixelOrWhatever / TILE_SIZE;
}

public static void shakeScreen() {
    try {
        GameUtil.random(10);
    } catch (Exception e3) {
        return;
    }
}

/**
 * Fixed lookup; any mapId not listed gives 0, the same as mapId 0.
 */
public static int mapTypeOf(int mapId) {
    int result = 0;
    if (mapId == 0) result = 0;
    if (mapId == 1) result = 1;
    if (mapId == 2) result = 2;
    if (mapId == 3) result = 10;
    if (mapId == 4) result = 8;
    if (mapId == 5) result = 5;
    if (mapId == 6) result = 9;
    if (mapId == 7) result = 11;
    if (mapId == 8) result = 1;
    if (mapId == 9) result = 3;
    if (mapId == 10) result = 4;
    if (mapId == 11) result = 6;
    if (mapId == 12) result = 10;
    if (mapId == 13) result = 1;
    if (mapId == 14) result = 7;
    if (mapId == 15) result = 7;
    if (mapId == 16) result = 4;
    if (mapId == 17) result = 4;
    return result;
}

/**
 * Creates one boat per kind 1 portal, 74 pixels outward. A portal on the right half places the
 * boat to its right with flip 0, otherwise to its left with flip 2. The boat's y is 5 tiles below
 * the portal minus 5, which is 75 with TILE_SIZE 16.
 */
public void rebuildBoats() {
    this.boats = new VectorList("vecBoat");
    for (int i = 0; i < TileMap.portalList.size(); ++i) {
        PointEffect p = (PointEffect)TileMap.portalList.get(i);
        if (p.kind == 1) {
            PointEffect b = new PointEffect();
            if (p.x > this.pixelWidth / 2) {
                b.x = p.x + 74;
                b.flip = 0;
            }
            else {
                b.x = p.x - 74;
                b.flip = 2;
            }
            b.y = p.y + 5 * TILE_SIZE - 5;
            this.boats.add(b);
        }
    }
}

/**
 * The frame counter wraps after 99999, and bobOffset is 1 for the first 5 of every 12 frames.
 */
public void updateBoats() {
    for (int i = 0; i < this.boats.size(); ++i) {
        PointEffect b = (PointEffect)this.boats.get(i);
        b.bobOffset = 0;
        ++b.frame;
        if (b.frame > 99999) b.frame = 0;
        if (b.frame % 12 < 5) b.bobOffset = 1;
        else b.bobOffset = 0;
        // A boarded boat moves 2 pixels per call in its facing direction, and only while the
        // player's x equals the boat's x exactly.
        if (b.onBoard && GameScreen.player != null && GameScreen.player.posX == b.x) {
            if (b.flip == 0) b.x += 2;
            else b.x -= 2;
        }
    }
}

/**
 * Phase 0 draws hull frame 0. Phase 1 draws hull frame 1 and four song sprites side by side
 * starting 40 pixels left. Both phases draw the wave 37 pixels up. While an image is missing, the
 * call only loads it, and any exception is swallowed.
 */
public void drawBoats(ScaledGraphics g, int searchPhase) {
    try {
        for (int i = 0; i < this.boats.size(); ++i) {
            PointEffect b = (PointEffect)this.boats.get(i);
            int wobbleY = b.y + b.bobOffset;
            if (BoatScreen.boatImage == null || BoatScreen.boatImage.image == null) BoatScreen.boatImage = HudRenderer.loadTileSet("/misc/", "boad", 2);
            else {
                if (searchPhase == 0) BoatScreen.boatImage.drawFrame(0, b.x, wobbleY, b.flip, 33, g);
                if (BoatScreen.waveImage == null || BoatScreen.waveImage.image == null) BoatScreen.waveImage = HudRenderer.loadTileSet("/misc/", "boad1", 2);
                else BoatScreen.waveImage.drawFrame(GameCanvas.frameCount / 3 % BoatScreen.waveImage.frameCount, b.x, wobbleY - 37, b.flip, 33, g);
                if (searchPhase == 1) {
                    BoatScreen.boatImage.drawFrame(1, b.x, wobbleY, b.flip, 33, g);
                    if (TileMap.boatSprite == null || TileMap.boatSprite.image == null) TileMap.boatSprite = new SpriteAnimation(loadSongImage(this.tileSetId), 24, 24);
                    else {
                        for (int c = 0; c < 4; ++c) {
                            int frameIndex = b.frame / 4 % TileMap.boatSprite.frameCount;
                            TileMap.boatSprite.drawFrame(frameIndex, b.x - 40 + c * TileMap.boatSprite.frameWidth, b.y + 9, b.flip, 33, g);
                        }
                    }
                }
            }
        }
    } catch (Exception e3) {}
}

/**
 * Slow Background
 */
private int bgIndex;
private ResourceImage bgTop;
private ResourceImage bgBottom;
private int bgY; // vị trí gốc của background
private int bgOffset; // vi tri hien tai
private int bgTarget; // vi tri diem dich
/**
 * 64 after cinitclone; resetScroll raises it to 200 when the active target's spriteIdle is 2.
 */
private static int scrollSpeed;


{
	bgIndex= 18;
}


/**
 * changeMap becomes the background's base y. Offset and target are zeroed, so the background jumps
 * back rather than easing.
 */
public void resetScroll(int mapId, int changeMap) {
    this.bgIndex = 18;
    this.bgY= changeMap;
    this.bgOffset=this.bgTarget =0;
    if (GameHud.activeTarget!=null&&GameHud.activeTarget.spriteIdle==2) {
        scrollSpeed=200;
        GameCanvas.itemPanelA.setScrollTarget(GameHud.activeTarget.lastSkillSlot, GameHud.activeTarget.targetY, GameHud.activeTarget.walkFrames);
    }
}

/**
 * d == 6 reverses the sign. For example, with x 50, y 150 and a speechBubble of 200: dir is -1, m
 * = |25 - 75| = 50, and the target is 50 * 64 / 100 * -1 = -32. It needs an active target with a
 * nonzero speechBubble.
 */
public void setScrollTarget(int x, int y, int d) {
    int dir=0;
    if (d==6) {
        if (x>y) dir=-1;
        else if (x<y) dir=1;
    }else {
        if (x>y)dir=1;
        else if (x<y) dir =-1;
    }
    int m = GameUtil.abs(x*100/GameHud.activeTarget.speechBubble-y*100/GameHud.activeTarget.speechBubble);
    // Capping at 100 limits the target to scrollSpeed pixels either way.
    if (m>100)m=100;
    this.bgTarget = ((m)*scrollSpeed)/100*dir;
}

/**
 * Images are loaded once and cached, and nothing is drawn while either is missing. Copies repeat
 * across the panel, rounding up, for example a 240 width with 100-pixel images gives 3 columns.
 * Rows run from bgY - bgOffset down to the panel bottom, with the top image only above the first
 * row.
 */
public void drawBackground(ScaledGraphics g) {
	if (this.bgTop == null)this.bgTop =  HudRenderer.loadImage("/bg/" , new StringBuffer().append("b").append(this.bgIndex).append("_0_0").toString());
	if (this.bgBottom == null) this.bgBottom =  HudRenderer.loadImage("/bg/" , new StringBuffer().append("b").append(this.bgIndex).append("_0_1").toString());
    
	if (this.bgTop == null || this.bgBottom == null) return;
	int imgw = this.bgBottom.getTilesWide();
    int imgh = this.bgBottom.getTilesHigh();
  
    int obY = (GameCanvas.itemPanelA.pixelHeight - (this.bgY-this.bgOffset) )	;
    
    int reNgang = GameCanvas.itemPanelA.pixelWidth / imgw + (GameCanvas.itemPanelA.pixelWidth % imgw > 0 ? 1 : 0);
    int reDoc = obY / imgh + (obY % imgh > 0 ? 1 : 0);
    for (int j = 0; j < reDoc; ++j) {
        for (int i = 0; i < reNgang; ++i) {
            int x = i * imgw;
            int y = this.bgY - this.bgOffset  + j * imgh;
            if (GameScreen.isInView(x, y, imgw, imgh)) {
                if (j == 0) g.drawImage(this.bgTop, x, y - this.bgTop.getTilesHigh(), 0);
                g.drawImage(this.bgBottom, x, y, 0);
            }
        }
    }
}

/**
 * Nulls the shared statics; a constructor called afterwards needs cinitclone to run again first.
 */
public static void clears() {
    TileMap.tileNames = null;
    TileMap.TILE_SIZE = 0;
    TileMap.portalList = null;
    TileMap.portalTypes = null;
    TileMap.shopTypes = null;
    TileMap.trapTypes = null;
    TileMap.nextToggleTime = 0L;
    TileMap.windBlowing = false;
    TileMap.boatSprite = null;
    TileMap.rawMapData = null;
    TileMap.portalSprite = null;
    TileMap.buttonSprite = null;
    TileMap.mapItems = null;
    TileMap.itemLists = null;
    TileMap.itemData = null;
    TileMap.scrollSpeed = 0;
}

static {

    // Registers the class under id 65 and then fills the statics, so they are ready before any
    // instance is built.
    Static.regClass(65);
    cinitclone();
}

/**
 * itemLists gets six empty slots here; the constructor fills them.
 */
public static void cinitclone() {
    TileMap.tileNames = Strings.tileNames;
    TileMap.TILE_SIZE = 16;
    TileMap.portalList = new VectorList("LoadMap vecPointChange");
    TileMap.portalTypes = new short[]{
            5,
            6,
            7,
            8,
            9
    };
    TileMap.shopTypes = new short[]{
            4
    };
    TileMap.trapTypes = new short[1];
    TileMap.mapItems = new VectorList("vecMapItem");
    TileMap.itemLists = new VectorList[6];
    TileMap.scrollSpeed= 64;
}
}

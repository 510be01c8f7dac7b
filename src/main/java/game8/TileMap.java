/*
 * Loads a grid map from a byte stream (column count, row count and tile set id as bytes, then one
 * byte per cell) and sorts each cell into a movement type by its id. It places decorative map
 * items from a shared definition table onto six shared per-layer lists and marks the cells each
 * item covers as type 2. It draws the visible tiles, including water and animated tiles, plus
 * point markers, boats and a tiled scrolling background. Much of the state is static and shared by
 * every instance: the item table, the item lists, the point list and the animation toggle timer.
 * The item table must be filled through loadTableMap before any item map is read, or findItemDef
 * finds nothing and every item record is skipped. readMapData must run before items are placed,
 * because markBlocked writes into the cellTypes array it allocates; update advances the animation
 * and scroll state once per frame.
 */
package game8;

import com.team.sttt2.GameCanvas;
import com.team.sttt2.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class TileMap {


	/**
	 * Furthest camera x, equal to the map's pixel width minus the screen width; cellTypeAt adds
	 * the screen width back, so its right edge test is against the map width.
	 */
	public int offsetX;
	private int offsetY;

	/**
	 * Stays -1 until a caller assigns it; loadItemMap uses it to name the item resource when no
	 * bytes are given.
	 */
	public int mapId = -1;

	public int pixelX;
	public int pixelY;
	public int cols;
	private int rows;

	private int viewCols;
	private int viewRows;

	/**
	 * Cell id thresholds for the movement types; readMapData resets them to fixed values on every
	 * load.
	 */
	private int levelOne;
	private int levelTwo;
	private int levelThree;
	private int levelFour;

	private int lowBound;
	private int highBound;

	public int tileSetId = -1;
	private GameImage tileImage;
	private GameImage waterImage;

	/**
	 * Set to false once readMapData has read every cell without an exception.
	 */
	public boolean loaded = true;
	private int cellCount;
	/**
	 * Shifting left by 4 multiplies by 16, so the shift-based pixel positions only agree with
	 * tileSize while tileSize is 16.
	 */
	private int tileShift = 4;
	/**
	 * cellIds holds the raw cell bytes and cellTypes their movement types, both in row-major
	 * order; animIds, animFrames and animImages are parallel arrays indexed together.
	 */
	private int[] cellIds;
	private int[] cellTypes;
	private int[] animIds;
	private int[] animFrames;
	private GameImage[] animImages;
	public int prevTileId = -1;


	public int lowestY;

	private static short[] portalMapIds;
	public static short[] specialMapIds;
	public static short[] altMapIds;
	/**
	 * Time at which animToggle flips next; update sets it from Game.currentTime.
	 */
	private static long nextToggleTime;
	private static boolean animToggle;

	public String label = "";
	
	public static String[] nameTable;
	
	private static FrameSprite boatSprite;

	public static byte[] mapData;
	
	public static FrameSprite portalSprite;
	public static FrameSprite focusSprite;
	private int animCounter;
	private static ItemList itemTable;
	public static ItemList[] itemLists;
	public static byte[] itemMapData;
	
	public ItemList boats = new ItemList("vecBoat");
	
	public static ItemList pointList;

	public byte layerType = 0;

	private GameImage bgTop;
	private GameImage bgBottom;
	/**
	 * Picks the background images "b18_0_0" and "b18_0_1" used by drawBackground.
	 */
	private int bgIndex = 18;
	/**
	 * scrollY is the background's top edge; scrollOffset eases toward scrollSpeed in update and is
	 * subtracted from scrollY when drawing.
	 */
	private int scrollY;
	private int scrollOffset;
	private int scrollSpeed;
	private static int maxScroll;
	
	public static int tileSize;

	static {
		Static.regClass(65);
		cinitclone();
	}

	/**
	 * Sets every static field that clears() empties, so it must run again after clears() before
	 * the class is used. Each call replaces itemTable with an empty list, which drops all loaded
	 * item definitions.
	 */
	public static void cinitclone() {
		nameTable = Strings.mapNames;
		tileSize = 16;
		pointList = new ItemList("LoadMap vecPointChange");
		int[] defaults = new int[4];
		defaults[0] = 5;
		defaults[1] = 4;
		defaults[2] = 1;
		portalMapIds = new short[] { 5, 6, 7, 8, 9 };
		specialMapIds = new short[] { 4 };
		altMapIds = new short[1];
		itemTable = new ItemList("vecMapItem");
		itemLists = new ItemList[6];
		maxScroll = 64;
	}


	/**
	 * Tiles needed to cover the screen plus one, e.g. a 240 px wide screen gives 240 / 16 + 1 = 16
	 * columns. All six shared item lists are replaced, so building a map throws away items placed
	 * by any earlier instance.
	 */
	public TileMap() {
		viewCols = GameCanvas.screenWidth / tileSize + 1;
		viewRows = GameCanvas.screenHeight / tileSize + 1;
		
		for (int i = 0; i < itemLists.length; i++) {
			itemLists[i] = new ItemList("mItemMap");
		}
	}

	/**
	 * Maps 0 to 17 to a style value through a fixed table, e.g. 3 gives 10 and 9 gives 3; any
	 * other input gives 0.
	 */
	public static int styleIndexOf(int a) {
		int a1 = 0;
		if (a == 0) {
			a1 = 0;
		}
		if (a == 1) {
			a1 = 1;
		}
		if (a == 2) {
			a1 = 2;
		}
		if (a == 3) {
			a1 = 10;
		}
		if (a == 4) {
			a1 = 8;
		}
		if (a == 5) {
			a1 = 5;
		}
		if (a == 6) {
			a1 = 9;
		}
		if (a == 7) {
			a1 = 11;
		}
		if (a == 8) {
			a1 = 1;
		}
		if (a == 9) {
			a1 = 3;
		}
		if (a == 10) {
			a1 = 4;
		}
		if (a == 11) {
			a1 = 6;
		}
		if (a == 12) {
			a1 = 10;
		}
		if (a == 13) {
			a1 = 1;
		}
		if (a == 14) {
			a1 = 7;
		}
		if (a == 15) {
			a1 = 7;
		}
		if (a == 16) {
			a1 = 4;
		}
		if (a == 17) {
			a1 = 4;
		}
		return a1;
	}

	public final boolean isPortalMap() {
		for (int i = 0; i < portalMapIds.length; i++) {
			if (mapId == portalMapIds[i]) {
				return true;
			}
		}
		return false;
	}

	public final boolean isSpecialMap() {
		for (int i = 0; i < specialMapIds.length; i++) {
			if (mapId == specialMapIds[i]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns false when no status panel exists.
	 */
	public final boolean isTargetMap() {
		if (GameScreen.statusPanel != null && mapId == GameScreen.statusPanel.targetMapId) {
			return true;
		}
		return false;
	}

	public final boolean isBossMap() {
		if (mapId == 27 || mapId == 28) {
			return true;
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

	public final boolean isDockMap() {
		if (mapId == 26) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the position of a tile index in animIds, or -1 if absent.
	 */
	private int indexOfAnim(int a) {
		for (int i = 0; i < animIds.length; i++) {
			if (a == animIds[i]) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * A negative id returns null; otherwise the image "tile<id>" is loaded from "/tile/" through
	 * cache type 14.
	 */
	private static GameImage loadTileImage(int a) {
		if (a < 0) {
			return null;
		}
		return ImageCache.loadImageByName((byte) 14, "/tile/", "tile" + a, ImageCache.cacheType14).image;
	}

	public static GameImage loadWaterImage(int a) {
		if (a < 0) {
			return null;
		}
		return ImageCache.loadImageByName((byte) 14, "/tile/", "water_" + a, ImageCache.cacheType14).image;
	}

	public static GameImage loadSongImage(int a) {
		if (a < 0) {
			return null;
		}
		return ImageCache.loadImageByName((byte) 14, "/tile/", "song" + a, ImageCache.cacheType14).image;
	}

	/**
	 * Header bytes are read as signed, so a map can have at most 127 columns and rows. A tileId
	 * other than -1 overrides the tile set named in the stream.
	 */
	private void readMapData(DataInputStream dis, int tileId, byte layerType) {
		try {
			cols = dis.readByte();
			rows = dis.readByte();
			int val = dis.readByte();
			if (tileId != -1) {
				val = tileId;
			}
			
			// images are reloaded when the tile set changes or is not loaded yet
			if (tileSetId != val || tileImage == null || tileImage.image == null) {
				tileSetId = val;
				tileImage = null;
				tileImage = loadTileImage(tileSetId);
				waterImage = null;
				waterImage = loadWaterImage(tileSetId);
			}
			
			this.layerType = layerType;
			// Layer type 1 gets a boat strip sprite cut into 24 by 24 frames from the "song" image
			// of this tile set; any other type clears it.
			if (this.layerType == 1) {
				boatSprite = new FrameSprite(loadSongImage(tileSetId), 24, 24);
			} else {
				boatSprite = null;
			}
			
			// Example: 40 columns give 640 px, and on a 240 px screen offsetX is 400, the camera's
			// right limit.
			pixelX = cols * tileSize;
			pixelY = rows * tileSize;
			offsetX = pixelX - GameCanvas.screenWidth;
			offsetY = pixelY - GameCanvas.screenHeight;
			// Centers the camera on the player when one exists, otherwise places it half a screen
			// up and to the left of the origin.
			if (GameScreen4.player != null) {
				GameScreen3.camera.configure(offsetX, offsetY, GameScreen4.player.x - GameCanvas.halfWidth, GameScreen4.player.y - GameCanvas.halfHeight);
			} else {
				GameScreen3.camera.configure(offsetX, offsetY, -GameCanvas.halfWidth, -GameCanvas.halfHeight);
			}
			cellIds = new int[cols * rows];
			cellTypes = new int[cols * rows];
			cellCount = cols * rows;

			// With these values cells sort as follows: id 45 and above gives type 4, 43 and 44
			// give 3, 37 to 42 give 2, 28 to 36 give 1, 7 to 10 give 5, and every other id below
			// 28 gives 0.
			lowBound = 7;
			highBound = 10;
			levelOne = 28;
			levelTwo = 37;
			levelThree = 43;
			levelFour = 45;
			// Picks the animated tile indexes for this tile set and, for each, a frame mode: 0
			// alternates rows, 1 holds row 1, and 2 holds row 1 and also spawns effects. The
			// default -1 matches no drawable index.
			switch (tileSetId) {
				case 0:
					animIds = new int[] { 15, 16 };
					animFrames = new int[2];
					break;
				case 11:
					animIds = new int[] { 24, 25 };
					animFrames = new int[2];
					break;
				case 2:
					animIds = new int[] { 18, 23 };
					animFrames = new int[] { 2, 0 };
					break;
				case 6:
					animIds = new int[] { 16, 17, 18, 19, 21 };
					animFrames = new int[] { 1, 1, 1, 1, 0 };
					break;
				case 1:
				case 3:
					animIds = new int[] { 17 };
					animFrames = new int[1];
					break;
				case 8:
					animIds = new int[] { 15 };
					animFrames = new int[1];
					break;
				case 7:
					animIds = new int[] { 23 };
					animFrames = new int[1];
					break;
				default:
					animIds = new int[] { -1 };
					animFrames = new int[1];
					break;
			}
			animImages = new GameImage[animIds.length];

			for (int i = 0; i < cols * rows; i++) {
				// read() returns 0 to 255, or -1 at end of stream; the byte cast turns 128 to 255
				// negative, and negative ids get type 0 and are never drawn.
				byte id = (byte) dis.read();
				cellIds[i] = id;
				if (id >= levelFour) {
					cellTypes[i] = 4;
				} else if (id >= levelThree) {
					cellTypes[i] = 3;
				} else if (id >= levelTwo) {
					cellTypes[i] = 2;
				} else if (id >= levelOne) {
					cellTypes[i] = 1;
				} else if (id < lowBound || id > highBound) {
					cellTypes[i] = 0;
				} else {
					cellTypes[i] = 5;
				}
			}
			loaded = false;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Indexes at or past the table length give an empty string.
	 */
	public static String nameAt(int a) {
		if (a < nameTable.length) {
			return nameTable[a];
		}
		return "";
	}

	/**
	 * Inputs outside the table give -1, e.g. 4 gives 6 and 2 gives -1.
	 */
	public static byte codeOf(int a) {
		if (a == 0) {
			return 11;
		}
		if (a == 1) {
			return 4;
		}
		if (a == 3) {
			return 8;
		}
		if (a == 4) {
			return 6;
		}
		if (a == 7) {
			return 3;
		}
		if (a == 8) {
			return 5;
		}
		if (a == 10) {
			return 2;
		}
		if (a == 17) {
			return 11;
		}
		if (a == 19) {
			return 3;
		}
		return -1;
	}

	/**
	 * Non-null data is also kept in the static mapData. With null data the stream cannot be built;
	 * the exception is printed and the map is left unchanged.
	 */
	public final void load(byte[] data, byte layerType) {
		if (data != null) {
			mapData = data;
		}
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			readMapData(dis, -1, layerType);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reads "/map/map<mapId>", passing the second argument as the tile set override (-1 keeps the
	 * file's value) and the third as the layer type, then rebuilds the item layers from
	 * "item_map_<mapId>".
	 */
	public final void loadMapFile(int mapId, int offsetX, byte col) {
		// Blocking marks go onto this instance, after readMapData has set its cellTypes.
		int id = mapId;
		String a1 = "/map/map" + id;
		try {
			DataInputStream dis = GameMidlet.openResource(a1);
			readMapData(dis, offsetX, col);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		for (int i = 0; i < itemLists.length; i++) {
			itemLists[i].clear();
		}
		try {
			DataInputStream dis2 = GameMidlet.openResource("/map/itemmap/item_map_" + id);
			// Each item record is a short id and then short x and short y in tiles; for an unknown
			// id the two coordinates are still read so later records stay aligned.
			short size = dis2.readShort();
			for (int i = 0; i < size; i++) {
				short itemId = dis2.readShort();
				MapSprite itemData = findItemDef(itemId);
				if (itemData == null) {
					dis2.readShort();
					dis2.readShort();
				} else {
					ItemAnimation mobj = new ItemAnimation(itemData.tileX, itemData.spriteId, itemData.width, itemData.height, itemData.frameCells, itemData.layer);
					short x = dis2.readShort();
					short y = dis2.readShort();
					// On low-memory devices only layers 2 and 3 are kept. Skipped items are read
					// in full but neither listed nor marked as blocking.
					if (GameMidlet.lowMemory && itemData.layer != 2 && itemData.layer != 3) {
						continue;
					}
					markBlocked(x, y, itemData.frameCells);
					mobj.setPosition(x * tileSize, y * tileSize);
					// Items whose layer is 6 or higher still block cells but are not drawn from
					// any list.
					if (itemData.layer < itemLists.length) {
						itemLists[itemData.layer].add(mobj);
					}
				}
			}
			// A trailing section, read only when memory is not low, holds length-prefixed name and
			// value strings of single-byte characters; each pair adds one entry to layer 3.
			if (!GameMidlet.lowMemory) {
				short count = dis2.readShort();
				if (count > 0) {
					if (!GameMidlet.lowMemory) {
						for (int i = 0; i < count; i++) {
							byte len = dis2.readByte();
							String name = "";

							int k;
							for (k = 0; k < len; ++k) {
								name = name + (char) dis2.readByte();
							}

							len = dis2.readByte();

							String value = "";

							for (k = 0; k < len; ++k) {
								value = value + (char) dis2.readByte();
							}

							itemLists[3].add((Object) null);
						}
					}
				}
			}

			// Sorting runs only after every record has been read; a read error jumps to the catch
			// and leaves the lists unsorted.
			for (int i = 0; i < itemLists.length; i++) {
				MathUtil.sort(itemLists[i]);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Ignores all three arguments and always reads "/map/map_0" with its own tile set and layer
	 * type 0.
	 */
	public final void loadDefaultMap(int mapId, int offsetX, byte col) {
		String a1 = "/map/map_" + 0;
		try {
			DataInputStream dis = GameMidlet.openResource(a1);
			readMapData(dis, -1, (byte)0);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Draws only the cells around the camera. Example: camera x 100 gives start column 100 / 16 -
	 * 1 = 5 and end column 5 + 16 + 2 = 23, clipped to cols; the extra columns cover partly
	 * visible edges.
	 */
	public final void drawTiles(ScaledGraphics g, boolean draw) {
		try {
			int posX = 0;
			int posY = 0;
			int startCol = GameScreen3.camera.x / tileSize - 1;
			int startRow = GameScreen3.camera.y / tileSize - 1;
			if (startCol < 0) {
				startCol = 0;
			}
			if (startRow < 0) {
				startRow = 0;
			}
			int endCol = startCol + viewCols + 2;
			int endRow = startRow + viewRows + 2;
			if (endCol > cols) {
				endCol = cols;
			}
			if (endRow > rows) {
				endRow = rows;
			}
			for (int x = startCol; x < endCol; x++) {
				for (int y = startRow; y < endRow; y++) {
					// Before the first load there is nothing to draw; the break leaves only the
					// inner loop, so every column is still walked.
					if (cellIds == null) {
						break;
					}

					// Cell ids are 1-based and 0 means empty. The sheet is 8 tiles wide (2 << 2),
					// so id 20 gives index 19, which is sheet column 3 and row 2, a source corner
					// of (48, 32).
					int index = cellIds[y * cols + x] - 1;
					if (index > -1) {
						int mapX = index % (2 << 2);
						int mapY = index / (2 << 2);
						int spriteX = mapX << tileShift;
						int spriteY = mapY << tileShift;
						if (GameScreen4.isVisible((x << tileShift) + tileSize, (y << tileShift) + tileSize, tileSize, tileSize)) {
							boolean isAnim = false;
							int i = 0;
							while (true) {
								if (i >= animIds.length) {
									break;
								}
								if (index == animIds[i]) {
									isAnim = true;
									break;
								}
								i++;
							}
							if (isAnim) {
								if (indexOfAnim(index) > -1) {
									// An animated tile is drawn from its own image once that image
									// is loaded; until then the plain tile is drawn and the load
									// is tried again.
									if (animImages[indexOfAnim(index)] != null && animImages[indexOfAnim(index)].image != null) {
										GameImage img = animImages[indexOfAnim(index)];
										int tx = x << tileShift;
										int ty = y << tileShift;
										int frame = animFrames[indexOfAnim(index)];
										int offsetY = ty;
										int offsetX = tx;
										GameImage image = img;
										try {
											if (image != null && image.image != null) {
												int xS = 0;
												// While animToggle is off the image's first row is
												// always drawn. While it is on, mode 0 switches rows
												// every 4 ticks, and mode 2 adds effect 157 every
												// 100 ticks at a random x in the middle half of the
												// tile.
												if (animToggle) {
													int frameRow = 0;
													switch (frame) {
														default:
															frameRow = Game.tick / 4 % 2;
															break;
														case 1:
														case 2:
															frameRow = 1;
															if (frame == 2) {
																if (Game.tick % 100 == 0) {
																	GameScreen4.addEffect(157, (offsetX + MathUtil.randomRange(image.getWidth() / 4, image.getWidth() - image.getWidth() / 4)),
																			offsetY + image.getHeight() / 2 - MathUtil.random(5), 1, 0);
																}
															}
															break;

													}
													xS = frameRow;
												}
												g.drawRegion(image, 0, xS * tileSize, tileSize, tileSize, 0, offsetX, offsetY, 0);
											}
										} catch (Exception ex) {
											ex.printStackTrace();
										}
									} else {
										if (animIds[indexOfAnim(index)] != -1) {
											// On low-memory devices the image stays null, so the
											// plain tile is drawn every frame.
											animImages[indexOfAnim(index)] = GameMidlet.lowMemory ? null
													: ImageCache.loadImageByName((byte) 14, "/tile/", "animate_" + tileSetId + "_" + animIds[indexOfAnim(index)],
															ImageCache.cacheType14).image;
											if (tileImage != null && tileImage.image != null) {
												g.drawRegion(tileImage, spriteX, spriteY, tileSize, tileSize, 0, x << tileShift, y << tileShift, 0);
											} else {
												tileImage = loadTileImage(tileSetId);
											}
										}
									}
								}
							} else if (index >= levelThree - 1 && index < levelFour - 1) {
								if (waterImage != null && waterImage.image != null) {
									int row = 0;
									// The water sheet has two rows per water tile; even and odd
									// columns swap rows every 7 ticks, so neighbouring columns
									// ripple out of phase. Example: index 43 uses rows 2 and 3.
									if ((Game.tick % 14 < 7 && x % 2 == 0) || (Game.tick % 14 > 7 && x % 2 != 0)) {
										row = ((index - (levelThree - 1)) << 1) + 1;
									} else {
										row = (index - (levelThree - 1)) << 1;
									}
									g.drawRegion(waterImage, 0, row << tileShift, tileSize, tileSize, 0, x << tileShift, y << tileShift, 0);
								} else {
									// Until the water image loads, the plain tile is drawn in its
									// place.
									waterImage = loadWaterImage(tileSetId);
									if (tileImage != null && tileImage.image != null) {
										g.drawRegion(tileImage, spriteX, spriteY, tileSize, tileSize, 0, x << tileShift, y << tileShift, 0);
									} else {
										tileImage = loadTileImage(tileSetId);
									}
								}
							} else if (index > -1) {
								if (tileImage != null && tileImage.image != null) {
									g.drawRegion(tileImage, spriteX, spriteY, tileSize, tileSize, 0, x << tileShift, y << tileShift, 0);
								} else {
									tileImage = loadTileImage(tileSetId);
								}
							}
						}
					}
				}
			}
			// Boats are drawn in pass 0 right after the tiles.
			drawBoats(g, 0);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Runs only in the play state. The portal sprite is loaded on the first call, and points drawn
	 * before it loads are left out for that frame.
	 */
	public final void drawPoints(ScaledGraphics g) {
		if (Game.state != Game.playState) {
			return;
		}

		for (int i = 0; i < pointList.size(); i++) {
			Sprite x = (Sprite) pointList.get(i);
			FrameSprite sprite = null;

			if (portalSprite != null && portalSprite.image != null) {
				sprite = portalSprite;
			} else {
				portalSprite = HudRenderer.loadTiles("/misc/", "m_portal", 4);
			}

			if (sprite != null && sprite.image != null) {
				int frame = animCounter / 4 % sprite.frameCount;
				// Kind-1 points use frame 1 of the focus sprite, face toward the map's center, and
				// move right by 0 to 3 px, one step every 4 counter increments.
				if (x.kind == 1) {
					if (focusSprite != null && focusSprite.image != null) {
						sprite = focusSprite;
					} else {
						focusSprite = HudRenderer.loadTiles("/interface/btn_icon/", "btn_focus_1", 5);
					}
					frame = 1;
					x.transform = 0;
					if (x.x < pixelX / 2) {
						x.transform = 2;
					}
					x.counter++;
					if (x.counter % 4 == 0) {
						++x.shift;
					}

					if (x.shift > 3) {
						x.shift = 0;
					}
				}

				sprite.drawFrameNoOffset(frame, x.x + x.shift, x.y + sprite.frameHeight / 2, x.transform, 3, g);
				int labelX = x.x;
				// The label sits above the sprite. Near the left edge it is pinned at x 10 with
				// align 0, and near the right edge at the map width minus 10 with align 1.
				int labelY = x.y - sprite.frameHeight + Game.textOffsetY - 10;
				int align = 2;
				int textWidth = Font.normal.getWidth(x.label);
				if (labelX - textWidth / 2 < 10) {
					labelX = 10;
					align = 0;
				} else if (labelX + textWidth / 2 > Game.currentMap.pixelX) {
					labelX = Game.currentMap.pixelX - 10;
					align = 1;
				}

				// A label that would rise above the sprite's height is moved below the point.
				if (labelY < sprite.frameHeight) {
					labelY = x.y + sprite.frameHeight - 10;
				}

				if (!GameScreen.lastFlag) {
					// The label bobs through 0 to 3 px as the tick advances.
					Font.normal.drawString(g, x.label, labelX, labelY + Game.tick / 2 % 4, align, Font.defaultStyle);
				}

			}
		}
	}

	/**
	 * animCounter cycles through 0 to 100. The off phase of animToggle lasts 2000 to 3000 time
	 * units and the on phase 1000 to 3000.
	 */
	public final void update() {
		animCounter++;
		if (animCounter > 100) {
			animCounter = 0;
		}

		if (animToggle) {
			if (Game.currentTime - nextToggleTime > 0L) {
				nextToggleTime = Game.currentTime + MathUtil.randomRange(2000, 3000);
				animToggle = false;
			}
		} else if (Game.currentTime - nextToggleTime > 0L) {
			nextToggleTime = Game.currentTime + MathUtil.randomRange(1000, 3000);
			animToggle = true;
		}
		if (Game.tick % 2 == 0) {
			// Every second tick the offset closes half of its gap to scrollSpeed, and it snaps
			// once within 2. Example: speed 64 from 0 goes to 32, 48, 56, 60 and 62, then snaps to
			// 64.
			scrollOffset = (scrollSpeed + scrollOffset) / 2;
		}

		if (MathUtil.abs(scrollOffset - scrollSpeed) <= 2) {
			scrollOffset = scrollSpeed;
		}
	}

	/**
	 * Turns pixel coordinates into a cell index. Example: x 35, y 20 with 40 columns gives row 1,
	 * column 2, index 42.
	 */
	public final int cellTypeAt(int x, int y) {
		int index = y / tileSize * cols + x / tileSize;
		// Anything above the map counts as type 0.
		if (y < 0) {
			return 0;
		}
		// Left of the map, right of it or below it counts as type 2, the same type markBlocked
		// gives to item cells.
		if (index > cellCount || x < 0 || x >= offsetX + GameCanvas.screenWidth || y >= offsetY + GameCanvas.screenHeight) {
			return 2;
		}
		// Returns 0 before any map has been loaded.
		if (cellTypes != null) {
			return cellTypes[index];
		}
		return 0;
	}

	/**
	 * Each frameCells pair is a column and row offset from the item's tile; cells that fall
	 * outside the map are skipped.
	 */
	private void markBlocked(int startX, int startY, int[][] array) {
		try {
			for (int i = 0; i < array.length; i++) {
				if (startX + array[i][0] >= 0 && startX + array[i][0] < cols && startY + array[i][1] >= 0 && startY + array[i][1] < rows) {
					cellTypes[(startY + array[i][1]) * cols + (startX + array[i][0])] = 2;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * With no stream it asks the server for data set 8 and returns. Otherwise it reads every
	 * available byte into the item table, and an empty stream makes loadItemTable read the bundled
	 * table instead.
	 */
	public static void loadTableMap(DataInputStream dis, boolean a) {
		if (dis == null) {
			NetCommands.getInstance().sendGetData((byte) 8);
			return;
		}
		try {
			int size = dis.available();
			byte[] data;
			try {
				data = null;
				if (size > 0) {
					data = new byte[size];
					dis.read(data);
				}
				loadItemTable(data);
			} catch (Exception ex) {
				new StringBuffer("err load_Table_Map:").append(ex.toString()).toString();
			}
			// The received flag is set even when parsing failed; when a is true the current level
			// is saved under "vertablemap".
			NetCommands.getInstance().flags[8] = true;
			if (!a) {
				return;
			}
			SaveManager.save(NetCommands.level, "vertablemap");
		} catch (Exception ex) {
			new StringBuffer("err LoadDataTableMap:").append(ex.toString()).toString();
		}
	}

	/**
	 * Record layout: short count, then per record a short, a layer byte, two shorts, a length byte
	 * and that many signed byte pairs. A read error stops quietly and leaves the records read so
	 * far.
	 */
	private static void loadItemTable(byte[] data) {
		try {
			itemTable.clear();
			DataInputStream dis = null;
			if (data != null) {
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				dis = new DataInputStream(bais);
			} else {
				dis = GameMidlet.openResource("/map/item_Table_sttt_data");
			}
			short size = dis.readShort();
			for (short i = 0; i < size; i++) {
				short idx = dis.readShort();
				byte layer = dis.readByte();
				short tileX = dis.readShort();
				short tileY = dis.readShort();
				byte len = dis.readByte();
				int[][] frameCells = IntTableFactory.newPairTable(len, 2);
				for (int j = 0; j < len; j++) {
					frameCells[j][0] = dis.readByte();
					frameCells[j][1] = dis.readByte();
				}				
				itemTable.add(new MapSprite(i, idx, tileX, tileY, frameCells, layer));
			}
		} catch (Exception ex) {
		}

	}

	/**
	 * Same item reading as loadMapFile but from given bytes, which are kept in itemMapData, or
	 * from the resource of the current mapId. The map must be loaded first, since marking uses
	 * cols, rows and cellTypes.
	 */
	public final void loadItemMap(byte[] data) {
		for (int i = 0; i < itemLists.length; i++) {
			itemLists[i].clear();
		}

		try {
			DataInputStream dis = null;
			if (data != null) {
				itemMapData = data;
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				dis = new DataInputStream(bais);
			} else {
				dis = GameMidlet.openResource("/map/itemmap/item_map_" + mapId);
			}
			short size = dis.readShort();
			for (int i = 0; i < size; i++) {
				short id = dis.readShort();
				MapSprite itemData = findItemDef(id);
				if (itemData == null) {
					dis.readShort();
					dis.readShort();
				} else {
					ItemAnimation mobj = new ItemAnimation(itemData.tileX, itemData.spriteId, itemData.width, itemData.height, itemData.frameCells,
							itemData.layer);
					short x = dis.readShort();
					short y = dis.readShort();
					if (GameMidlet.lowMemory && itemData.layer != 2 && itemData.layer != 3) {
						continue;
					}
					markBlocked(x, y, itemData.frameCells);
					mobj.setPosition(x * tileSize, y * tileSize);
					if (itemData.layer < itemLists.length) {
						itemLists[itemData.layer].add(mobj);
					}
				}
			}
			if (!GameMidlet.lowMemory) {
				short count = dis.readShort();
				if (count > 0) {
					if (!GameMidlet.lowMemory) {
						for (int i = 0; i < count; i++) {
							byte len = dis.readByte();
							String name = "";

							int k;
							for (k = 0; k < len; ++k) {
								name = name + (char) dis.readByte();
							}

							len = dis.readByte();

							String value = "";

							for (k = 0; k < len; ++k) {
								value = value + (char) dis.readByte();
							}

							itemLists[3].add((Object) null);
						}
					}
				}
			}

			for (int i = 0; i < itemLists.length; i++) {
				MathUtil.sort(itemLists[i]);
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
	 * Linear search that returns the first definition whose tileX equals the id, or null.
	 */
	private static MapSprite findItemDef(int id) {
		for (int i = 0; i < itemTable.size(); i++) {
			MapSprite itemData = (MapSprite) itemTable.get(i);
			if (itemData.tileX == id) {
				return itemData;
			}
		}
		return null;
	}

	/**
	 * Tests only the cell at (x + deltaX, y).
	 */
	public final boolean isTypeAt(int x, int y, int deltaX, int deltaY, byte type) {
		int cellType = -1;
		boolean a = false;
		cellType = cellTypeAt(x + deltaX, y);
		if (cellType == type) {
			a = true;
		}
		return a;
	}

	public final boolean isCellType(int x, int y, byte type) {
		int cellType = -1;
		boolean a = false;
		cellType = cellTypeAt(x, y);
		if (cellType == type) {
			a = true;
		}
		return a;
	}

	public final boolean isSolidAt(int x, int y) {
		if (cellTypeAt(x, y) == 3) {
			return true;
		}
		return false;
	}

	public final boolean isWalkable(int x, int y) {
		// Types 1, 2, 4 and 5 count as walkable, and so does any point left of, right of or below
		// the map, because those give 2.
		if (cellTypeAt(x, y) != 1 && cellTypeAt(x, y) != 2 && cellTypeAt(x, y) != 4 && cellTypeAt(x, y) != 5) {
			return false;
		}
		return true;
	}

	public final boolean isGroundAt(int x, int y) {
		if (cellTypeAt(x, y) == 1) {
			return true;
		}
		return false;
	}

	public static boolean isGroundType(int a) {
		if (a == 1) {
			return true;
		}
		return false;
	}

	public static boolean isWalkableType(int a) {
		if (a != 1 && a != 2 && a != 4 && a != 5) {
			return false;
		}
		return true;
	}

	/**
	 * Checks the four corners of a box for the given type. It returns 1 for the origin, 3 for the
	 * far corner, 2 for the corner across in x and 4 for the corner across in y, in that order of
	 * priority, and 0 when none match.
	 */
	public final int cornerType(int a, int x, int y, int deltaX, int deltaY) {
		int i1 = cellTypeAt(x, y);
		int i2 = cellTypeAt(x + deltaX, y);
		int i3 = cellTypeAt(x + deltaX, y + deltaY);
		int i4 = cellTypeAt(x, y + deltaY);
		if (i1 == a) {
			return 1;
		}
		if (i3 == a) {
			return 3;
		}
		if (i2 == a) {
			return 2;
		}
		if (i4 == a) {
			return 4;
		}
		return 0;
	}

	/**
	 * Integer division rounds toward zero, so -5 gives cell 0, the same as 5.
	 */
	public static int toCell(int a) {
		return a / tileSize;
	}

	public static void vibrate() {
		try {
			MathUtil.random(10);
		} catch (Exception ex) {
		}
	}

	/**
	 * Rebuilds the boats from the kind-1 points. Each boat sits 74 px outward, to the right of
	 * points in the right half and to the left otherwise, and 5 tiles minus 5 px lower (75 px with
	 * 16 px tiles).
	 */
	public final void resetBoats() {
		boats = new ItemList("vecBoat");
		for (int i = 0; i < pointList.size(); i++) {
			Sprite obj = (Sprite) pointList.get(i);
			if (obj.kind == 1) {
				Sprite med = new Sprite();
				if (obj.x > pixelX / 2) {
					med.x = obj.x + 74;
					med.transform = 0;
				} else {
					med.x = obj.x - 74;
					med.transform = 2;
				}
				med.y = obj.y + 5 * tileSize - 5;
				boats.add(med);
			}
		}
	}

	public final void updateBoats() {
		for (int i = 0; i < boats.size(); i++) {
			Sprite obj = (Sprite) boats.get(i);
			obj.bob = 0;
			obj.counter++;
			if (obj.counter > 99999) {
				obj.counter = 0;
			}
			// The boat rises by 1 px for 5 of every 12 counts; the counter wraps after 99999.
			if (obj.counter % 12 < 5) {
				obj.bob = 1;
			} else {
				obj.bob = 0;
			}
			// A moving boat advances 2 px in its facing direction on each update, but only while
			// the player's x equals the boat's x.
			if (obj.moving) {
				if (GameScreen4.player != null) {
					if (GameScreen4.player.x == obj.x) {
						if (obj.transform == 0) {
							obj.x += 2;
						} else {
							obj.x -= 2;
						}
					}
				}
			}
		}
	}

	/**
	 * Pass 0 draws the hull frame 0, pass 1 draws frame 1 and then four strip frames starting 40
	 * px left of the boat, and the animated overlay 37 px higher is drawn in every pass. Sprites
	 * that are not ready are loaded instead of drawn, and any exception is silently dropped.
	 */
	public final void drawBoats(ScaledGraphics g, int pass) {
		try {
			for (int i = 0; i < boats.size(); i++) {
				Sprite x = (Sprite) boats.get(i);
				int drawY = x.y + x.bob;
				if (BoatScreen.boatSprite != null && BoatScreen.boatSprite.image != null) {
					
					if (pass == 0) {
						BoatScreen.boatSprite.drawFrameNoOffset(0, x.x, drawY, x.transform, 33, g);
					}
					
					if (BoatScreen.boatOverlay != null && BoatScreen.boatOverlay.image != null) {
						BoatScreen.boatOverlay.drawFrameNoOffset(Game.tick / 3 % BoatScreen.boatOverlay.frameCount, x.x, drawY - 37, x.transform, 33, g);
					} else {
						BoatScreen.boatOverlay = HudRenderer.loadTiles("/misc/", "boad1", 2);
					}
					
					if (pass == 1) {
						
						BoatScreen.boatSprite.drawFrameNoOffset(1, x.x, drawY, x.transform, 33, g);
						
						if (boatSprite != null && boatSprite.image != null) {
							
							for (int j = 0; j < 4; j++) {
								int frame = x.counter / 4 % boatSprite.frameCount;
								boatSprite.drawFrameNoOffset(frame, x.x - 40 + j * boatSprite.frameWidth, x.y + 9, x.transform, 33, g);
							}
							
						} else {
							boatSprite = new FrameSprite(loadSongImage(tileSetId), 24, 24);
						}
						
					}

				} else {
					BoatScreen.boatSprite = HudRenderer.loadTiles("/misc/", "boad", 2);
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * The first argument is ignored. A type-2 status panel raises the static maxScroll to 200,
	 * which stays in effect for later maps until cinitclone runs.
	 */
	public final void reset(int unusedX, int startY) {
		bgIndex = 18;
		scrollY = startY;
		scrollSpeed = 0;
		scrollOffset = 0;
		if (GameScreen.statusPanel != null && GameScreen.statusPanel.type == 2) {
			maxScroll = 200;
			Game.currentMap.startScroll(GameScreen.statusPanel.fromValue, GameScreen.statusPanel.toValue, GameScreen.statusPanel.scrollMode);
		}
	}

	public final void startScroll(int fromY, int toY, int mode) {
		int percent = 0;
		int direction = 0;
		// In mode 6 the sign follows toY - fromY; in every other mode it is reversed.
		if (mode == 6) {
			if (fromY > toY) {
				direction = -1;
			} else if (fromY < toY) {
				direction = 1;
			}
		} else {
			if (fromY > toY) {
				direction = 1;
			} else if (fromY < toY) {
				direction = -1;
			}
		}
		// Needs a status panel with a nonzero range. Example: range 1000, from 300 and to 800 in
		// mode 6 give a direction of 1 and a percent of |30 - 80| = 50, so with maxScroll 200 the
		// speed is 100.
		percent = MathUtil.abs(fromY * 100 / GameScreen.statusPanel.range - toY * 100 / GameScreen.statusPanel.range);
		if (percent > 100) {
			percent = 100;
		}
		scrollSpeed = (maxScroll * percent / 100) * direction;
	}

	/**
	 * Images load on first use, and nothing is drawn until both exist. The bottom image is tiled
	 * across the map width from the scrolled top down to the map's bottom, and the top image is
	 * drawn once above each tile of the first row.
	 */
	public final void drawBackground(ScaledGraphics g) {
		if (bgTop == null) {
			bgTop = HudRenderer.loadImage("/bg/", "b" + bgIndex + "_0_0");
		}
		if (bgBottom == null) {
			bgBottom = HudRenderer.loadImage("/bg/", "b" + bgIndex + "_0_1");
		}
		if (bgTop == null || bgBottom == null) {
			return;
		} else {
			int imgWidth = bgBottom.getWidth();
			int imgHeight = bgBottom.getHeight();
			int endY = Game.currentMap.pixelY - (scrollY - scrollOffset);
			// Rounds up so the last partial column is covered, e.g. a 640 px map with 100 px
			// images needs 7 columns.
			int colCount = Game.currentMap.pixelX / imgWidth + (Game.currentMap.pixelX % imgWidth > 0 ? 1 : 0);
			int rowCount = endY / imgHeight + (endY % imgHeight > 0 ? 1 : 0);
			for (int i = 0; i < rowCount; i++) {
				for (int j = 0; j < colCount; j++) {
					int posX = j * imgWidth;
					int posY = scrollY - scrollOffset + i * imgHeight;
					if (GameScreen4.isVisible(posX, posY, imgWidth, imgHeight)) {
						if (i == 0) {
							g.drawImage(bgTop, posX, posY - bgTop.getHeight(), 0);
						}
						g.drawImage(bgBottom, posX, posY, 0);
					}
				}
			}
			return;
		}
	}

	/**
	 * Leaves tileSize at 0, so the constructor and toCell divide by zero until cinitclone runs
	 * again.
	 */
	public static void clears() {
		nameTable = null;
		tileSize = 0;
		pointList = null;
		portalMapIds = null;
		specialMapIds = null;
		altMapIds = null;
		nextToggleTime = 0L;
		animToggle = false;
		boatSprite = null;
		mapData = null;
		portalSprite = null;
		focusSprite = null;
		itemTable = null;
		itemLists = null;
		itemMapData = null;
		maxScroll = 0;
	}
}

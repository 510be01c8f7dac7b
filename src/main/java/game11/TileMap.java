/*
 * Loads a tile map from a resource or a byte array, sorts each cell into a numeric collision type,
 * and places item sprites from an item-map stream onto per-kind layers, marking their footprint
 * cells as type 2. It also draws the tiles, animated tiles, water strips, portal markers, boats
 * and a scrolling background. Every load goes through loadFromStream, which sizes the grid, swaps
 * tileset images only when the tileset changes, and repositions the camera through
 * GameScreen3.primaryCache. The item table in mapItems must be filled by loadTableMap or
 * loadItemTable before loadMap or loadItems run, because findItemData looks each item id up there.
 * Static state is shared by all instances; it is set by cinitclone from the static initializer and
 * emptied by clears.
 */
package game11;

import com.team.sttt4.GameCanvas;
import com.team.sttt4.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * Tile map — loads and renders one map (tiles, items, boats, water background).
 */
public final class TileMap
{
	/**
	 * Compared against the group tables, and used by loadItems to build the item-map resource name
	 * when no bytes are given.
	 */
	public int mapId = -1;
	public int defaultMapId = -1;

	/**
	 * Pixel side of one tile, 16 after cinitclone; tileShift must stay its base-2 logarithm
	 * because drawing uses shifts instead of multiplication.
	 */
	public static int tileSize;

	/**
	 * Cleared only when loadFromStream has read the whole grid without an exception.
	 */
	public boolean loadPending = true;

	/**
	 * 1 << 4 == 16 == tileSize, so col << tileShift is the pixel x of a column.
	 */
	private int tileShift = 4;

	private static short[] mapIdsA;

	public static short[] mapIdsB;

	public static short[] mapIdsC;
	/**
	 * Grid size in tiles, read as signed bytes, so a usable dimension is at most 127.
	 */
	public int widthTiles;
	private int heightTiles;
	/**
	 * Largest camera offsets (map pixels minus screen size); tileAt treats originX + screenWidth,
	 * which equals pixelWidth, as the right edge of the map.
	 */
	public int originX;
	private int originY;
	public int originY2;
	public int pixelWidth;
	public int pixelHeight;
	/**
	 * -1 means no tileset yet, so the first load always fetches the tileset images.
	 */
	public int tileSet = -1;

	private int tileCount;

	/**
	 * Tile-id thresholds for classification, reset on every load to 7, 10, 28, 37, 43 and 45.
	 */
	private int type5Min;

	private int type5Max;

	private int type1Min;

	private int type2Min;

	private int type3Min;

	private int type4Min;

	/**
	 * Holds Particle points; renderPortals draws them, and the kind 1 points also get the focus
	 * icon and a boat from rebuildBoats.
	 */
	public static ObjectList pointChanges;

	private GameImage tileImage;

	private GameImage waterImage;

	/**
	 * Raw id per cell in row-major order, index row * widthTiles + col; id 0 draws nothing because
	 * rendering subtracts one first.
	 */
	private int[] tileIds;

	/**
	 * Collision type per cell, derived from tileIds and then overwritten with 2 under item
	 * footprints.
	 */
	private int[] tileTypes;

	/**
	 * Parallel arrays indexed alike: animated tile id, frame rule and the lazily loaded strip
	 * image for that id.
	 */
	private int[] animTileIds;

	private int[] animFrames;

	private GameImage[] animImages;

	public static String[] tileNames;

	/**
	 * Timestamp at which flashOn next flips; tick compares it with GameScreen2.lastFrameTime.
	 */
	private static long nextToggleTime;

	private static boolean flashOn;

	/**
	 * Rower sprite with 24x24 frames, built when mode is 1 and drawn by drawBoats in stage 1.
	 */
	private static FrameSprite crewSprite;

	public byte mode = 0;

	/**
	 * Last bytes handed to loadBytes, kept so that a later loadBytes(null, ...) parses them again.
	 */
	public static byte[] mapData;

	public static FrameSprite portalSprite;

	public static FrameSprite focusSprite;

	/**
	 * Counts 0..100 in tick and drives the portal animation frame.
	 */
	private int animTick;

	/**
	 * Item definitions parsed by loadItemTable; findItemData searches them in order.
	 */
	private static ObjectList mapItems;

	/**
	 * Six lists indexed by item kind; items whose kind is 6 or more still block cells but are not
	 * stored.
	 */
	public static ObjectList[] itemLayers;

	public static byte[] itemMapData;

	public ObjectList boats = new ObjectList("vecBoat");

	private GameImage bgTopImage;

	private GameImage bgBottomImage;

	/**
	 * Number used in the background image names b<bgIndex>_0_0 and b<bgIndex>_0_1.
	 */
	private int bgIndex = 18;

	/**
	 * waterBaseY is the top of the water; waterOffset eases toward waterSpeed in tick and lifts
	 * the water by that many pixels.
	 */
	private int waterBaseY;

	private int waterOffset;

	private int waterSpeed;

	/**
	 * Scale for setWaterSpeed; 64 by default, and initWater raises it to 200 for maps whose
	 * mapInfo kind is 2.
	 */
	private static int maxWaterSpeed;

	/**
	 * Tiles that fit on screen plus one, which bounds the loops in renderTiles.
	 */
	private int visibleCols;

	private int visibleRows;

	public String name = "";

	/**
	 * Runs before any constructor, which depends on tileSize and itemLayers being set.
	 */
	static
	{
		// Static.regClass(65) is called before the static fields are filled.
		Static.regClass(65);

		cinitclone();
	}

	public TileMap()
	{
		// Needs tileSize to be nonzero, so cinitclone must have run again after clears; for
		// example a 240-pixel-wide screen gives 240 / 16 + 1 = 16 columns.
		visibleCols = GameCanvas.screenWidth / tileSize + 1;
		visibleRows = GameCanvas.screenHeight / tileSize + 1;

		// itemLayers is static, so creating another TileMap replaces the lists and drops every
		// item loaded so far.
		for (int i = 0; i < itemLayers.length; i++)
		{
			itemLayers[i] = new ObjectList("mItemMap");
		}
	}

	/**
	 * Maps tile numbers 0..17 to a type code, and any other number to 0. The tests are
	 * independent, but at most one can match; several numbers share a code (1, 8 and 13 all give
	 * 1), and for example 3 gives 10.
	 */
	public static int mapTileType(int tilenum)
	{
		int type = 0;

		if (tilenum == 0)
		{
			type = 0; // nen trong
		}
		if (tilenum == 1)
		{
			type = 1; // nu ti'
		}
		if (tilenum == 2)
		{
			type = 2; // trabg' ko qa duoc
		}
		if (tilenum == 3)
		{
			type = 10; // cua
		}
		if (tilenum == 4)
		{
			type = 8; // songsua
		}
		if (tilenum == 5)
		{
			type = 5; // can cau
		}
		if (tilenum == 6)
		{
			type = 9; // bong giay
		}
		if (tilenum == 7)
		{
			type = 11; // k duoc chay
		}
		if (tilenum == 8)
		{
			type = 1; // nu ti'
		}
		if (tilenum == 9)
		{
			type = 3; // buoc ham
		}
		if (tilenum == 10)
		{
			type = 4; // choi
		}
		if (tilenum == 11)
		{
			type = 6;
		}
		if (tilenum == 12)
		{
			type = 10; // cua
		}
		if (tilenum == 13)
		{
			type = 1; // nu ti'
		}
		if (tilenum == 14)
		{
			type = 7; // k di dc
		}
		if (tilenum == 15)
		{
			type = 7; // 15 k duoc di
		}
		if (tilenum == 16)
		{
			type = 4;
		}
		if (tilenum == 17)
		{
			type = 4;
		}

		return type;
	}

	/**
	 * Fills the static tables; it runs from the static initializer and must run again after clears
	 * before any instance is used.
	 */
	public static void cinitclone() {
		tileNames = Strings.names;
		tileSize = 16;
		pointChanges = new ObjectList("LoadMap vecPointChange");
		mapIdsA = new short[] {5, 6, 7, 8, 9 };
		mapIdsB = new short[] {4 };
		// A one-element array holds 0, so isMapGroupC is true when mapId is 0.
		mapIdsC = new short[1];
		mapItems = new ObjectList("vecMapItem");
		// Six empty slots; each constructor fills them with fresh lists.
		itemLayers = new ObjectList[6];
		maxWaterSpeed = 64;
	}

	/**
	 * True when mapId is one of 5 to 9.
	 */
	public final boolean isMapGroupA() {
		for (int i = 0; i < TileMap.mapIdsA.length; i++)
		{
			if (mapId == TileMap.mapIdsA[i])
			{
				return true;
			}
		}
		return false;
	}

	public final boolean isMapGroupB() {
		for (int i = 0; i < TileMap.mapIdsB.length; i++)
		{
			if (mapId == TileMap.mapIdsB[i])
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * False whenever GameScreen.mapInfo is null.
	 */
	public final boolean matchesMapInfo() {
		if (GameScreen.mapInfo != null && mapId == GameScreen.mapInfo.mapId)
		{
			return true;
		}
		return false;
	}

	public final boolean isSpecialMap() {
		if (mapId == 27 || mapId == 28)
		{
			return true;
		}
		return false;
	}

	public final boolean isMapGroupC() {
		for (int i = 0; i < TileMap.mapIdsC.length; i++)
		{
			if (mapId == TileMap.mapIdsC[i])
			{
				return true;
			}
		}
		return false;
	}

	public final boolean isMap26() {
		if (mapId == 26)
		{
			return true;
		}
		return false;
	}

	/**
	 * Linear search returning the slot of id in animTileIds, or -1 if it is not there.
	 */
	private int animIndexOf(int id) {
		int i = 0;
		while (i < animTileIds.length)
		{
			if (id == animTileIds[i])
			{
				return i;
			}
			else
			{
				i++;
			}
		}
		return -1;
	}

	/**
	 * Returns null for a negative tileset; otherwise fetches /tile/tile<n> through image cache 14.
	 */
	private static GameImage loadTileImage(int tileNum) {
		if (tileNum < 0)
		{
			return null;
		}

		GameImage tileImage = null;
		String filePath = "/tile/";
		String fileName = "tile" + tileNum;

		tileImage = ImageCache2.getImage((byte) 14, filePath, fileName, ImageCache2.cache14).image;
		return tileImage;
	}

	/**
	 * Same lookup as loadTileImage, for /tile/water_<n>, whose rows hold the two-frame water
	 * strips.
	 */
	public static GameImage loadWaterImage(int tileNum) {
		if (tileNum < 0)
		{
			return null;
		}

		GameImage waterImage = null;
		String filePath = "/tile/";
		String fileName = "water_" + tileNum;

		waterImage = ImageCache2.getImage((byte) 14, filePath, fileName, ImageCache2.cache14).image;
		return waterImage;
	}

	/**
	 * Same lookup, for /tile/song<n>, the strip that the rower sprite is cut from.
	 */
	public static GameImage loadSongImage(int tileNum) {
		if (tileNum < 0)
		{
			return null;
		}

		GameImage songImage = null;
		String filePath = "/tile/";
		String fileName = "song" + tileNum;

		songImage = ImageCache2.getImage((byte) 14, filePath, fileName, ImageCache2.cache14).image;
		return songImage;
	}

	/**
	 * Stream layout: width byte, height byte, tileset byte, then one byte per cell in row-major
	 * order. Exceptions are printed and swallowed, so a short stream leaves the new arrays partly
	 * filled and loadPending unchanged.
	 */
	private void loadFromStream(DataInputStream di, int newTileSet, byte newMode) {
		try
		{
			this.widthTiles = di.readByte();
			heightTiles = di.readByte();
			int readTileSet = di.readByte();

			// A caller-supplied tileset overrides the one stored in the map data.
			if (newTileSet != -1)
			{
				readTileSet = newTileSet;
			}

			// Images are reloaded only when the tileset changes or a previous load produced no
			// image, so maps that share a tileset reuse them.
			if (this.tileSet != readTileSet || tileImage == null || tileImage.image == null)
			{
				tileSet = readTileSet;
				tileImage = null;
				tileImage = loadTileImage(this.tileSet);
				waterImage = null;
				waterImage = loadWaterImage(this.tileSet);
			}

			mode = newMode;
			if (this.mode == 1)
			{
				crewSprite = new FrameSprite(loadSongImage(this.tileSet), 24, 24);
			}
			else
			{
				crewSprite = null;
			}
			pixelWidth = this.widthTiles * tileSize;
			pixelHeight = heightTiles * tileSize;
			// For example, a 40x30 map on a 240x320 screen gives pixelWidth 640 and originX 400,
			// and pixelHeight 480 and originY 160.
			originX = this.pixelWidth - GameCanvas.screenWidth;
			originY = this.pixelHeight - GameCanvas.screenHeight;

			// The camera target puts the Pointer at screen centre, or shows the top-left corner
			// when there is no Pointer.
			if (Game.Pointer != null)
			{
				GameScreen3.primaryCache.followTarget(originX, this.originY, Game.Pointer.posX - GameCanvas.SCREEN_CENTER_X, Game.Pointer.posY - GameCanvas.SCREEN_CENTER_Y);
			}
			else
			{
				GameScreen3.primaryCache.followTarget(originX, this.originY, -GameCanvas.SCREEN_CENTER_X, -GameCanvas.SCREEN_CENTER_Y);
			}

			// tileCount holds the same product and is the bound that tileAt checks.
			int cellCount = this.widthTiles * heightTiles;
			tileIds = new int[cellCount];
			tileTypes = new int[cellCount];
			tileCount = this.widthTiles * heightTiles;
			type5Min = 7;
			this.type5Max = 10;
			this.type1Min = 28;
			this.type2Min = 37;
			this.type3Min = 43;
			this.type4Min = 45;

			// Animated ids per tileset. Frame rule 1 or 2 shows the second strip row while flashOn
			// is set, 2 also spawns an effect now and then, and any other rule alternates rows
			// every four frames. The default {-1} matches no real id, since renderTiles only looks
			// up ids of 0 or more.
			switch (this.tileSet)
			{
				case 0:
					animTileIds = new int[] {15, 16 };
					animFrames = new int[2];
					break;
				case 1:
					animTileIds = new int[] {17 };
					animFrames = new int[1];
					break;
				case 2:
					animTileIds = new int[] {18, 23 };
					animFrames = new int[] {2, 0 };
					break;
				case 3:
					animTileIds = new int[] {17 };
					animFrames = new int[1];
					break;
				case 7:
					animTileIds = new int[] {23 };
					animFrames = new int[1];
					break;
				case 8:
					animTileIds = new int[] {15 };
					animFrames = new int[1];
					break;
				case 6:
					animTileIds = new int[] {16, 17, 18, 19, 21 };
					animFrames = new int[] {1, 1, 1, 1, 0 };
					break;
				case 11:
					animTileIds = new int[] {24, 25 };
					animFrames = new int[2];
					break;
				default:
					animTileIds = new int[] {-1 };
					animFrames = new int[1];
			}

			// Filled lazily by renderTiles the first time each animated tile is seen.
			animImages = new GameImage[animTileIds.length];

			int idx = 0;
			while (idx < widthTiles * heightTiles)
			{
				// read() gives 0..255, or -1 at end of stream; the byte cast turns 128..255 and -1
				// into negative ids, which fall through to type 0.
				byte tileId = (byte) di.read();
				tileIds[idx] = tileId;

				// Thresholds are tested from high to low. Id 44 gives type 3, id 30 gives 1, id 8
				// gives 5, and id 27 gives 0 because it is below 28 and above 10.
				if (tileId >= type4Min)
				{
					tileTypes[idx] = 4; // nuoc
				}
				else if (tileId >= this.type3Min)
				{
					tileTypes[idx] = 3;
				}
				else if (tileId >= this.type2Min)
				{
					tileTypes[idx] = 2; // tuong khong qua duoc
				}
				else if (tileId >= this.type1Min)
				{
					tileTypes[idx] = 1; // nui`
				}
				else if (tileId >= this.type5Min && tileId <= this.type5Max)
				{
					tileTypes[idx] = 5;
				}
				else
				{
					tileTypes[idx] = 0; // nen trong
				}
				++idx;
			}
			loadPending = false;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns an empty string for an index at or past the end of tileNames.
	 */
	public static String tileName(int idx) {
		return idx < tileNames.length ? tileNames[idx] : "";
	}

	/**
	 * Returns a fixed code for the indexes listed and -1 for every other index.
	 */
	public static byte soundFor(int index) {
		if (index == 0)
		{
			return 11;
		}
		if (index == 1)
		{
			return 4;
		}
		if (index == 3)
		{
			return 8;
		}
		if (index == 4)
		{
			return 6;
		}
		if (index == 7)
		{
			return 3;
		}
		if (index == 8)
		{
			return 5;
		}
		if (index == 10)
		{
			return 2;
		}
		if (index == 17)
		{
			return 11;
		}
		if (index == 19)
		{
			return 3;
		}
		return -1;
	}

	/**
	 * A null argument reuses the previously stored mapData; the tileset always comes from the data
	 * itself (override -1).
	 */
	public final void loadBytes(byte[] extraMapData, byte newMode) {
		if (extraMapData != null)
		{
			mapData = extraMapData;
		}

		try
		{
			ByteArrayInputStream inputStream = new ByteArrayInputStream(mapData);
			DataInputStream dataInputStream = new DataInputStream(inputStream);
			loadFromStream(dataInputStream, -1, newMode);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reads /map/map<id> with the given tileset and mode, then /map/itemmap/item_map_<id>; the two
	 * parts fail separately, and each failure is printed.
	 */
	public final void loadMap(int newMapId, int newTileSet, byte mode) {
		TileMap instance = GameScreen2.tileMap;

		int i = newMapId;
		// Layers are emptied first, so items from the previous map never carry over, even if the
		// item file fails to open.
		for (int layer = 0; layer < itemLayers.length; ++layer)
		{
			itemLayers[layer].clear();
		}

		String mapPath = "/map/map" + i;

		try
		{
			DataInputStream mapStream = GameMidlet.openResource(mapPath);
			loadFromStream(mapStream, newTileSet, mode);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			DataInputStream stream = GameMidlet.openResource("/map/itemmap/item_map_" + i);
			// Item section: a short count, then for each item a short id, a short cell x and a
			// short cell y.
			short itemCount = stream.readShort();

			for (int n = 0; n < itemCount; ++n)
			{
				short itemId = stream.readShort();
				ClickableSprite temp = findItemData(itemId); // MapItem
				// Unknown ids still consume their two coordinates, which keeps the stream aligned
				// for the next record.
				if (temp == null)
				{
					// x
					stream.readShort();
					// y
					stream.readShort();
					continue;
				}
				else
				{
					ItemSprite ia = new ItemSprite(temp.tileX, temp.tileY, temp.offsetX, temp.offsetY, temp.cells, temp.kind);

					short cellX = stream.readShort();
					short cellY = stream.readShort();

					// In low-memory mode only kinds 2 and 3 are kept; other items are dropped
					// after their coordinates are read, so their footprint cells keep their
					// terrain type.
					if (GameMidlet.lowMemory && temp.kind != 2 && temp.kind != 3)
					{
						continue;
					}
					else
					{
						// Footprints are written into the map held in GameScreen2.tileMap.
						instance.markBlocked(cellX, cellY, temp.cells);

						// Cell to pixel: cell (5, 3) becomes (80, 48).
						ia.setPosition(cellX * tileSize, cellY * tileSize);
						if (temp.kind < itemLayers.length)
						{
							itemLayers[temp.kind].add(ia);
						}
					}

				}
			}

			// A trailing section, read only when memory allows: a short count of entries, each
			// made of two strings with a byte length prefix, and each adding a null entry to layer
			// 3, so users of layer 3 must accept null.
			if (!GameMidlet.lowMemory)
			{
				short extraCount = stream.readShort();

				if (extraCount > 0 && !GameMidlet.lowMemory)
				{
					for (int n = 0; n < extraCount; ++n)
					{
						short firstLength = stream.readByte();
						String first = "";
						int c = 0;
						while (c < firstLength)
						{
							first += (char) stream.readByte();
							++c;
						}
						short secondLength = stream.readByte();

						String second = "";
						c = 0;
						while (c < secondLength)
						{
							second += (char) stream.readByte();
							++c;
						}
						itemLayers[3].add((Object) null);
					}
				}
			}

			for (int layer = 0; layer < itemLayers.length; ++layer)
			{
				MathUtil.releaseList(itemLayers[layer]);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Ignores its arguments: it always parses /map/map_0 with no tileset override and mode 0.
	 */
	public final void loadDefaultMap(int mapIndex, int newTileSet, byte newMode) {
		int defaultIndex = 0;
		String mapPath = "/map/map_" + defaultIndex;
		try
		{
			DataInputStream mapStream = GameMidlet.openResource(mapPath);
			loadFromStream(mapStream, -1, (byte) 0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Draws only the visible window of the grid, then stage 0 of the boats; any exception ends the
	 * pass and is printed.
	 */
	public final void renderTiles(ScaledGraphics g, boolean flag) {
		try
		{
			int row = 0;
			int text_speed = 0;
			// The first column and row come from the camera position, one tile early and clamped
			// at 0; for example posX 100 gives 100 / 16 - 1 = 5.
			int bg_image = GameScreen3.primaryCache.posX / tileSize - 1;
			int bg_ingame = GameScreen3.primaryCache.posY / tileSize - 1;

			if (bg_image < 0)
			{
				bg_image = 0;
			}

			if (bg_ingame < 0)
			{
				bg_ingame = 0;
			}

			// Two tiles of margin past the screen, clamped to the map: start 5 with 16 visible
			// columns ends before 23, or at widthTiles if that is smaller.
			int bg_guide = bg_image + visibleCols + 2;
			int bg_map1 = bg_ingame + visibleRows + 2;

			if (bg_guide > widthTiles)
			{
				bg_guide = widthTiles;
			}

			if (bg_map1 > heightTiles)
			{
				bg_map1 = heightTiles;
			}

			for (int col = bg_image; col < bg_guide; ++col)
			{
				for (int tile = bg_ingame; tile < bg_map1 && tileIds != null; ++tile)
				{
					// Stored ids are shifted down by one, so 0 means empty. The tileset image is 8
					// tiles wide: tid 10 is column 2, row 1, source (32, 16).
					int tid = tileIds[tile * widthTiles + col] - 1;
					if (tid > -1)
					{
						int tcol = tid % 8;
						int trow = tid / 8;
						int tx = tcol << tileShift;
						int ty = trow << tileShift;

						if (Game.isRectVisible((col << tileShift) + tileSize, (tile << tileShift) + tileSize, tileSize, tileSize))
						{
							int searchId = tid;
							int si = 0;
							boolean isAnimated;
							// Same search as animIndexOf, repeated inline to decide whether the
							// tile is animated.
							while (true)
							{
								if (si >= this.animTileIds.length)
								{
									isAnimated = false;
									break;
								}

								if (searchId == animTileIds[si])
								{
									isAnimated = true;
									break;
								}

								++si;
							}

							if (isAnimated)
							{
								if (animIndexOf(tid) > -1)
								{
									if (animImages[animIndexOf(tid)] != null && animImages[animIndexOf(tid)].image != null)
									{
										GameImage dg = animImages[this.animIndexOf(tid)];
										int px = col << tileShift;
										int py = tile << tileShift;
										int fps = animFrames[animIndexOf(tid)];
										int fw = px;
										int sy = py;

										try
										{
											if (dg != null && dg.image != null)
											{
												int frameRow = 0;

												// With flashOn clear, frameRow stays 0 and every
												// animated tile shows its first row.
												if (flashOn)
												{
													switch (fps)
													{
														case 1:
														case 2:
															frameRow = 1;
															// Every 100th frame, rule 2 spawns effect 157 at a
															// random x in the middle half of the strip; a
															// 16-pixel-wide strip gives random(4, 12).
															if (fps == 2 && GameScreen2.frameCounter % 100 == 0)
															{
																row = MathUtil.random(dg.getWidth() / 4, dg.getWidth() - dg.getWidth() / 4);
																Game.showEffect(157, fw + row, sy + dg.getHeight() / 2 - MathUtil.jitter(5), 1, 0);
															}
															break;
														default:
															frameRow = GameScreen2.frameCounter / 4 % 2;
													}
												}

												g.drawImageRegion(dg, 0, frameRow * tileSize, tileSize, tileSize, 0, fw, sy, 0);
											}
										}
										catch (Exception e)
										{
											e.printStackTrace();
										}
									}
									else if (animTileIds[this.animIndexOf(tid)] != -1)
									{
										GameImage[] images = this.animImages;
										int slot = animIndexOf(tid);
										String animName = "animate_" + tileSet + "_" + animTileIds[animIndexOf(tid)];
										GameImage animImage;
										if (GameMidlet.lowMemory)
										{
											animImage = null;
										}
										else
										{
											String path = "/tile/";
											animImage = ImageCache2.getImage((byte) 14, path, animName, ImageCache2.cache14).image;
										}
										images[slot] = animImage;

										if (this.tileImage != null && this.tileImage.image != null)
										{
											g.drawImageRegion(this.tileImage, tx, ty, tileSize, tileSize, 0, col << this.tileShift, tile << this.tileShift, 0);
										}
										else
										{
											this.tileImage = loadTileImage(this.tileSet);
										}
									}
								}
							}
							else if (tid >= this.type3Min - 1 && tid < this.type4Min - 1)
							{
								if (this.waterImage != null && this.waterImage.image != null)
								{
									// Even and odd columns take opposite rows in each 14-frame
									// cycle, so neighbouring water tiles ripple out of phase; at
									// exactly 7 both tests fail and the base row is used.
									if (GameScreen2.frameCounter % 14 < 7 && col % 2 == 0 || GameScreen2.frameCounter % 14 > 7 && col % 2 != 0)
									{
										g.drawImageRegion(this.waterImage, 0, (tid - (this.type3Min - 1) << 1) + 1 << this.tileShift, tileSize, tileSize, 0, col << this.tileShift, tile << this.tileShift, 0);
									}
									else
									{
										g.drawImageRegion(this.waterImage, 0, tid - (this.type3Min - 1) << 1 << this.tileShift, tileSize, tileSize, 0, col << this.tileShift, tile << this.tileShift, 0);
									}
								}
								else
								{
									this.waterImage = loadWaterImage(this.tileSet);
									if (this.tileImage != null && this.tileImage.image != null)
									{
										g.drawImageRegion(this.tileImage, tx, ty, tileSize, tileSize, 0, col << this.tileShift, tile << this.tileShift, 0);
									}
									else
									{
										this.tileImage = loadTileImage(this.tileSet);
									}
								}
							}
							else if (tid > -1)
							{
								if (this.tileImage != null && this.tileImage.image != null)
								{
									g.drawImageRegion(this.tileImage, tx, ty, tileSize, tileSize, 0, col << this.tileShift, tile << this.tileShift, 0);
								}
								else
								{
									this.tileImage = loadTileImage(this.tileSet);
								}
							}
						}
					}
				}
			}
			// Stage 0 only: hulls and waves go under whatever is drawn after the tiles.
			drawBoats(g, 0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Draws only while the current scene is GameScreen2.globalLogic. Sprites load lazily: on the
	 * pass that creates portalSprite, sprite is still null and the point is skipped.
	 */
	public final void renderPortals(ScaledGraphics g) {
		if (GameScreen2.currentScene != GameScreen2.globalLogic)
		{
			return;
		}

		for (int i = 0; i < pointChanges.size(); ++i)
		{
			Particle system = (Particle) pointChanges.get(i);
			FrameSprite sprite = null;
			if (portalSprite == null
					|| portalSprite.image == null)
			{
				portalSprite = HudPanels.createSprite(
						"/misc/", "m_portal", 4);
			}
			else
			{
				sprite = portalSprite;
			}

			if (sprite == null || sprite.image == null)
			{
				continue;
			}

			// Cycles portal frames every four ticks of animTick.
			int frame = animTick / 4 % sprite.frameCount;

			// Kind 1 points use the focus icon at fixed frame 1, face 2 in the left half of the
			// map and 0 otherwise, and step subFrame 0..3 every four ages, which shifts the icon
			// right by up to 3 pixels; on the pass that creates focusSprite, the portal sprite is
			// drawn instead.
			if (system.kind == 1)
			{
				if (focusSprite == null
						|| focusSprite.image == null)
				{
					focusSprite = HudPanels
							.createSprite("/interface/btn_icon/", "btn_focus_1", 5);
				}
				else
				{
					sprite = focusSprite;
				}

				frame = 1;

				system.facing = 0;
				if (system.x < pixelWidth / 2)
				{
					system.facing = 2;
				}

				++system.age;
				if (system.age % 4 == 0)
				{
					++system.subFrame;
				}

				if (system.subFrame > 3)
				{
					system.subFrame = 0;
				}
			}

			sprite.drawFrameAt(frame, system.x + system.subFrame,
					system.y + sprite.frameHeight / 2, system.facing,
					3, g);

			int labelX = system.x;
			int labelY = system.y - sprite.frameHeight
					+ GameScreen2.chatLineHeight - 10;
			int alignment = 2;
			int textWidth = TextRenderer.font.stringWidth(system.text);

			// The label is centred (alignment 2) unless half its width would cross x 10 or the
			// map's right edge; then it is pinned there with alignment 0 or 1.
			if (labelX - textWidth / 2 < 10)
			{
				labelX = 10;
				alignment = 0;
			}
			else if (labelX + textWidth / 2 > GameScreen2.tileMap.pixelWidth)
			{
				labelX = GameScreen2.tileMap.pixelWidth - 10;
				alignment = 1;
			}

			// A label that would sit above the sprite height is moved below the point.
			if (labelY < sprite.frameHeight)
			{
				labelY = system.y + sprite.frameHeight - 10;
			}

			// frameCounter / 2 % 4 makes the label bob 0 to 3 pixels; it is hidden while a menu is
			// open.
			if (!GameScreen.menuOpen)
			{
				TextRenderer.font.drawString(g, system.text, labelX, labelY
						+ GameScreen2.frameCounter / 2 % 4, alignment,
						TextRenderer.textColor);
			}
		}
	}

	/**
	 * Advances the per-frame timers: the animation tick, the flash state and the water easing.
	 */
	public final void tick() {
		this.animTick++;

		if (this.animTick > 100)
		{
			this.animTick = 0;
		}

		// flashOn stays set for MathUtil.random(2000, 3000) units of GameScreen2.lastFrameTime and
		// stays clear for random(1000, 3000).
		if (flashOn)
		{
			if (GameScreen2.lastFrameTime - nextToggleTime > 0L)
			{
				nextToggleTime = GameScreen2.lastFrameTime
						+ MathUtil.random(2000, 3000);
				flashOn = false;
			}
		}
		else if (GameScreen2.lastFrameTime - nextToggleTime > 0L)
		{
			nextToggleTime = GameScreen2.lastFrameTime
					+ MathUtil.random(1000, 3000);
			flashOn = true;
		}

		if (GameScreen2.frameCounter % 2 == 0)
		{
			// On even frames the offset moves halfway toward the target speed, and it snaps once
			// within 2 because integer halving slows near the target: 0 toward 40 goes 20, 30, 35,
			// 37, 38, then snaps to 40.
			waterOffset = (waterSpeed + waterOffset) / 2;
		}

		if (MathUtil.abs(waterOffset - waterSpeed) <= 2)
		{
			waterOffset = waterSpeed;
		}
	}

	/**
	 * Pixel point to collision type: 0 above the map (y < 0), 2 left of, right of or below the
	 * map, otherwise the cell's type. For example x 35, y 20 on a 40-wide map reads index 1 * 40 +
	 * 2 = 42.
	 */
	public final int tileAt(int x, int y) {
		int type = 0;

		int index = y / tileSize * widthTiles + x / tileSize;

		if (y < 0)
		{
			return 0;
		}
		else if (index <= this.tileCount && x >= 0 && x < this.originX + GameCanvas.screenWidth && y < this.originY + GameCanvas.screenHeight)
		{
			if (tileTypes != null)
			{
				type = tileTypes[index];
			}

			return type;
		}
		else
		{
			return 2;
		}
	}

	/**
	 * cells holds (dx, dy) offsets from cell (cx, cy); each target inside the grid becomes type 2
	 * and the rest are skipped. For example (3, 4) with (1, -1) marks (4, 3).
	 */
	private void markBlocked(int cx, int cy, int[][] cells) {
		try
		{
			int i = 0;

			while (true)
			{
				if (i >= cells.length)
				{
					return;
				}

				if (cx + cells[i][0] >= 0 && cx + cells[i][0] < widthTiles && cy + cells[i][1] >= 0 && cy + cells[i][1] < heightTiles)
				{
					tileTypes[(cy + cells[i][1]) * widthTiles + cx + cells[i][0]] = 2;
				}

				++i;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * A null stream requests table data kind 8 from the server and returns. Otherwise every
	 * available byte is parsed, and flags[8] is set even if the parse threw.
	 */
	public static void loadTableMap(DataInputStream stream, boolean save) {
		if (stream == null)
		{
			ServerCommands.getInstance().sendGetData((byte) 8);

			return;
		}

		try
		{
			int available = stream.available();

			try
			{
				byte[] data = null;
				// With no bytes available, data stays null and loadItemTable reads the bundled
				// /map/item_Table_sttt_data instead.
				if (available > 0)
				{
					data = new byte[available];
					stream.read(data);
				}

				loadItemTable(data);
			}
			catch (Exception e)
			{
				(new StringBuffer()).append("err load_Table_Map:")
						.append(e.toString()).toString();
			}
			ServerCommands.getInstance().flags[8] = true;

			if (save)
			{
				// Stores ServerCommands.speedValue under the key vertablemap only when save is
				// true.
				GameStorage.saveBytes(ServerCommands.speedValue, "vertablemap");
			}
		}
		catch (Exception e)
		{
			(new StringBuffer()).append("err LoadDataTableMap:").append(e.toString()).toString();
		}
	}

	/**
	 * Record layout after a short count: short code, byte kind, short offsetX, short offsetY, byte
	 * pairCount, then pairCount signed (dx, dy) byte pairs. A read error ends parsing silently and
	 * keeps the records already added.
	 */
	private static void loadItemTable(byte[] data) {
		try
		{
			mapItems.clear();

			DataInputStream stream;
			if (data != null)
			{
				ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
				stream = new DataInputStream(byteStream);
			}
			else
			{
				stream = GameMidlet.openResource("/map/item_Table_sttt_data");
			}

			short count = stream.readShort();
			short index = 0;
			while (true)
			{
				if (index >= count)
				{
					return;
				}

				short itemCode = stream.readShort();
				byte kind = stream.readByte();
				short offsetX = stream.readShort();
				short offsetY = stream.readShort();
				byte pairCount = stream.readByte();
				int[][] cells = IntPairs.createPairs(pairCount, 2);

				for (int p = 0; p < pairCount; ++p)
				{
					cells[p][0] = stream.readByte();
					cells[p][1] = stream.readByte();
				}

				// The position in the table and the code go into ClickableSprite; findItemData
				// later matches item ids against its tileX.
				mapItems.add(new ClickableSprite(index, itemCode, offsetX, offsetY, cells, kind));
				++index;
			}
		}
		catch (Exception e)
		{
			return;
		}
	}

	/**
	 * Same item-map layout as loadMap, but blocked cells go into this instance. Given bytes are
	 * kept in itemMapData; null reads the resource for the current mapId.
	 */
	public final void loadItems(byte[] data) {
		for (int layer = 0; layer < itemLayers.length; ++layer)
		{
			itemLayers[layer].clear();
		}

		try
		{
			DataInputStream stream;
			if (data != null)
			{
				itemMapData = data;
				ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
				stream = new DataInputStream(byteStream);
			}
			else
			{
				stream = GameMidlet.openResource("/map/itemmap/item_map_" + mapId);
			}

			// tinh readShort read ra x,y
			// tinh voi so loai item ko vuot qua 2 byte
			short itemCount = stream.readShort();

			for (int n = 0; n < itemCount; ++n)
			{
				short itemId = stream.readShort();

				ClickableSprite item = findItemData(itemId); // MapItem

				if (item == null)
				{
					// x
					stream.readShort();
					// y
					stream.readShort();
				}
				else
				{
					ItemSprite sprite = new ItemSprite(item.tileX, item.tileY, item.offsetX, item.offsetY, item.cells, item.kind);

					short cellX = stream.readShort();
					short cellY = stream.readShort();

					// Same low-memory filter as loadMap: every kind is kept normally, only kinds 2
					// and 3 in low-memory mode.
					if (!GameMidlet.lowMemory || item.kind == 2 || item.kind == 3)
					{
						markBlocked(cellX, cellY, item.cells);

						sprite.setPosition(cellX * tileSize, cellY * tileSize);
						if (item.kind < itemLayers.length)
						{
							itemLayers[item.kind].add(sprite);
						}
					}
				}
			}

			if (!GameMidlet.lowMemory)
			{
				short extraCount = stream.readShort();
				if (extraCount > 0 && !GameMidlet.lowMemory)
				{
					for (int n = 0; n < extraCount; ++n)
					{
						byte firstLength = stream.readByte();
						String first = "";

						for (int c = 0; c < firstLength; ++c)
						{
							first = first + (char) stream.readByte();
						}

						byte secondLength = stream.readByte();
						String second = "";

						for (int c = 0; c < secondLength; ++c)
						{
							second = second + (char) stream.readByte();
						}

						itemLayers[3].add((Object) null);
					}
				}
			}

			for (int layer = 0; layer < itemLayers.length; ++layer)
			{
				MathUtil.releaseList(itemLayers[layer]);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void clearItemLists() {
		for (int layer = 0; layer < itemLayers.length; ++layer)
		{
			itemLayers[layer].clear();
		}
	}

	/**
	 * Returns the first definition whose tileX equals the id, or null if none does.
	 */
	private static ClickableSprite findItemData(int tilex) {
		for (int i = 0; i < mapItems.size(); i++)
		{
			ClickableSprite item = (ClickableSprite) mapItems.get(i);

			if (item.tileX == tilex)
			{
				return item;
			}
		}
		return null;
	}

	/**
	 * Compares tileAt(x + pixOffsetx, y) with targetTile.
	 */
	public final boolean isTileAt(int x, int y, int pixOffsetx, int pixOffsety,
			byte targetTile) {
		boolean result = false;

		int type;
		if ((type = tileAt(x + pixOffsetx, y)) == targetTile)
		{
			result = true;
		}

		return result;
	}

	public final boolean isTileOfType(int x, int y, byte targetTile) {
		boolean result = false;

		int type;
		if ((type = tileAt(x, y)) == targetTile)
		{
			result = true;
		}

		return result;
	}

	/**
	 * True only for collision type 3.
	 */
	public final boolean isBlockedTile(int x, int y) {
		return tileAt(x, y) == 3;
	}

	/**
	 * True for types 1, 2, 4 and 5, and false for 0 and 3; it calls tileAt up to four times.
	 */
	public final boolean isPassable(int x, int y) {
		return tileAt(x, y) == 1 || tileAt(x, y) == 2 || tileAt(x, y) == 4 || tileAt(x, y) == 5;
	}

	public final boolean isSolidTile(int x, int y) {
		return tileAt(x, y) == 1;
	}

	public static boolean isSolidType(int type) {
		return type == 1;
	}

	public static boolean isPassableType(int type) {
		return type == 1 || type == 2 || type == 4 || type == 5;
	}

	/**
	 * Checks corners in this order: top-left 1, bottom-right 3, top-right 2, bottom-left 4,
	 * returning the first that matches or 0. If top-right and bottom-right both match, the result
	 * is 3.
	 */
	public final int findCorner(int targetTile, int x, int y, int width,
			int height) {
		int topLeft = tileAt(x, y);
		int topRight = tileAt(x + width, y);
		int bottomRight = tileAt(x + width, y + height);
		int bottomLeft = tileAt(x, y + height);
		if (topLeft == targetTile)
		{
			return 1;
		}
		else if (bottomRight == targetTile)
		{
			return 3;
		}
		else if (topRight == targetTile)
		{
			return 2;
		}
		else
		{
			return bottomLeft == targetTile ? 4 : 0;
		}
	}

	/**
	 * Integer division truncates toward zero, so 35 gives 2 and -5 gives 0.
	 */
	public static int toTileIndex(int px) {
		return px / tileSize;
	}

	public static void pauseBriefly() {
		try
		{
			MathUtil.jitter(10);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Replaces the boat list with one boat per kind 1 point, placed 74 pixels outward from the map
	 * centre and facing back toward it. It sits 5 tiles minus 5 pixels below the point, which is
	 * 75 pixels with 16-pixel tiles.
	 */
	public final void rebuildBoats() {
		this.boats = new ObjectList("vecBoat");

		for (int i = 0; i < pointChanges.size(); ++i)
		{
			Particle point = (Particle) pointChanges.get(i);

			if (point.kind != 1)
			{
				continue;
			}

			Particle boat = new Particle();
			if (point.x > this.pixelWidth / 2)
			{
				boat.x = point.x + 74;
				boat.facing = 0;
			}
			else
			{
				boat.x = point.x - 74;
				boat.facing = 2;
			}
			boat.y = point.y + 5 * tileSize - 5;

			this.boats.add(boat);
		}
	}

	/**
	 * blink is 1 for 5 of every 12 ages and adds a one-pixel bob to the drawn y; age wraps after
	 * 99999.
	 */
	public final void updateBoats() {
		for (int i = 0; i < this.boats.size(); ++i)
		{
			Particle boat = (Particle) this.boats.get(i);

			boat.blink = 0;
			++boat.age;

			if (boat.age > 99999)
			{
				boat.age = 0;
			}

			if (boat.age % 12 < 5)
			{
				boat.blink = 1;
			}
			else
			{
				boat.blink = 0;
			}

			// A following boat moves 2 pixels, right when facing 0 and left otherwise, only on
			// frames where the Pointer x equals the boat x.
			if (boat.following
					&& Game.Pointer != null
					&& Game.Pointer.posX == boat.x)
			{
				if (boat.facing == 0)
				{
					boat.x += 2;
				}
				else
				{
					boat.x -= 2;
				}
			}
		}
	}

	/**
	 * Stage 0 draws hull frame 0, and stage 1 draws frame 1 plus four rowers; the wave is drawn 37
	 * pixels up in either stage. Each missing sprite is created and nothing more is drawn for that
	 * boat on that pass.
	 */
	public final void drawBoats(ScaledGraphics g, int drawStage) {
		try
		{
			for (int i = 0; i < boats.size(); i++)
			{
				Particle b = (Particle) boats.get(i);

				int yy = b.y + b.blink;

				if (BoatScreen.boatSprite == null
						|| BoatScreen.boatSprite.image == null)
				{
					BoatScreen.boatSprite = HudPanels.createSprite("/misc/", "boad", 2);
				}
				else
				{
					if (drawStage == 0)
					{
						BoatScreen.boatSprite.drawFrameAt(0, b.x, yy, b.facing,
								33, g);
					}

					if (BoatScreen.waveSprite == null
							|| BoatScreen.waveSprite.image == null)
					{
						BoatScreen.waveSprite = HudPanels.createSprite("/misc/",
								"boad1", 2);
					}
					else
					{
						int waveFrame = GameScreen2.frameCounter / 3 % BoatScreen.waveSprite.frameCount;

						BoatScreen.waveSprite.drawFrameAt(waveFrame, b.x, yy - 37, b.facing,
								33, g);
					}

					if (drawStage == 1)
					{
						BoatScreen.boatSprite.drawFrameAt(1, b.x, yy, b.facing,
								33, g);

						if (crewSprite != null
								&& crewSprite.image != null)
						{
							// four rowers lined up along the boat
							int startX = b.x - 40;
							// All four rowers share one paddle frame and are spaced by the
							// sprite's offsetX, starting 40 pixels left of the boat.
							int spacing = crewSprite.offsetX;

							for (int p = 0; p < 4; p++)
							{
								int paddleFrame = b.age / 4 % crewSprite.frameCount;
								crewSprite.drawFrameAt(paddleFrame,
										startX + p * spacing,
										b.y + 9,
										b.facing,
										33, g);
							}
						}
						else
						{
							// A missing rower sprite is rebuilt from the current tileset's song
							// image, whatever the mode.
							crewSprite = new FrameSprite(loadSongImage(tileSet), 24, 24);
						}
					}
				}
			}

		}
		catch (Exception e)
		{
			return;
		}
	}

	/**
	 * Resets the background index and water motion. For mapInfo kind 2 the scale rises to 200,
	 * staying there until cinitclone runs, and the target speed comes from mapInfo.
	 */
	public final void initWater(int x, int waterY) {
		this.bgIndex = 18;

		waterBaseY = waterY;
		waterSpeed = 0;
		waterOffset = 0;

		if (GameScreen.mapInfo != null && GameScreen.mapInfo.kind == 2)
		{
			maxWaterSpeed = 200;
			GameScreen2.tileMap.setWaterSpeed(GameScreen.mapInfo.tileX, GameScreen.mapInfo.tileY, GameScreen.mapInfo.level);
		}
	}

	/**
	 * The direction sign is reversed for objType 6. The distance is the gap between from and to as
	 * percentages of mapInfo.size, capped at 100. For example size 200, from 50, to 150 gives 25
	 * and 75, so 50, times a scale of 200 / 100 gives 100, which becomes -100 since from < to.
	 * mapInfo must be non-null with a nonzero size.
	 */
	public final void setWaterSpeed(int from, int to, int objType) {
		int direction = 0;

		if (objType == 6)
		{
			if (from > to)
			{
				direction = -1;
			}
			else if (from < to)
			{
				direction = 1;
			}
		}
		else if (from > to)
		{
			direction = 1;
		}
		else if (from < to)
		{
			direction = -1;
		}

		int dist = MathUtil.abs(from * 100 / GameScreen.mapInfo.size - to * 100 / GameScreen.mapInfo.size);

		if (dist > 100)
		{
			dist = 100;
		}

		waterSpeed = dist * maxWaterSpeed / 100 * direction;
	}

	/**
	 * Loads both background images lazily and returns if either is missing. It then tiles the
	 * bottom image across the map width, from the raised water line down to the map bottom, with
	 * the top image once above each column of the first row.
	 */
	public final void drawWater(ScaledGraphics g) {
		if (this.bgTopImage == null)
		{
			this.bgTopImage = HudPanels.loadImage("/bg/", "b" + this.bgIndex + "_" + "0" + "_" + "0");
		}

		if (this.bgBottomImage == null)
		{
			this.bgBottomImage = HudPanels.loadImage("/bg/", "b" + this.bgIndex + "_" + "0" + "_" + "1");
		}

		if (this.bgTopImage == null || this.bgBottomImage == null)
		{
			return;
		}

		int iw = this.bgBottomImage.getWidth();
		int ih = this.bgBottomImage.getHeight();

		int waterHeight = GameScreen2.tileMap.pixelHeight - (this.waterBaseY - this.waterOffset);
		// Ceiling division: a 640-pixel map and a 100-pixel image give 7 columns; a water height
		// of zero or less gives no rows.
		int tilesX = GameScreen2.tileMap.pixelWidth / iw + (GameScreen2.tileMap.pixelWidth % iw > 0 ? 1 : 0);
		int tilesY = waterHeight / ih + (waterHeight % ih > 0 ? 1 : 0);

		for (int y = 0; y < tilesY; y++)
		{
			for (int x = 0; x < tilesX; x++)
			{
				int px = x * iw;
				int py = this.waterBaseY - this.waterOffset + y * ih;

				if (!Game.isRectVisible(px, py, iw, ih))
				{
					continue;
				}

				if (y == 0)
				{
					g.drawImage(this.bgTopImage, px, py - this.bgTopImage.getHeight(), 0);
				}

				g.drawImage(this.bgBottomImage, px, py, 0);
			}
		}
	}

	/**
	 * Releases the static state; tileSize becomes 0, so cinitclone must run before any constructor
	 * or rendering.
	 */
	public static void clears() {
		tileNames = null;
		tileSize = 0;
		pointChanges = null;
		mapIdsA = null;
		mapIdsB = null;
		mapIdsC = null;
		nextToggleTime = 0;
		flashOn = false;
		crewSprite = null;
		mapData = null;
		portalSprite = null;
		focusSprite = null;
		mapItems = null;
		itemLayers = null;
		itemMapData = null;
		maxWaterSpeed = 0;
	}
}

/*
 * Builds and draws a multi-layer parallax backdrop for each numbered level, with all state kept in
 * static fields. loadLevel fills the per-layer tables (scroll shift, first x, base y) and the sky
 * band colors from a switch on the level. It loads that level's slot images once, derives per-slot
 * offsets and per-layer repeat steps from the image sizes, and seeds the light, cloud and
 * self-scrolling sprite lists. Each slot belongs to the layer named in layerIds, and most painters
 * tile every slot of one layer across the map width, shifted horizontally by a share of camX and
 * vertically by a capped share of camY. update advances the counter behind strip animation and the
 * level-12 flash, render draws a level's layers in a fixed order so that later calls cover earlier
 * ones, and paint adds a few layers for some levels. loadLevel must run before update, render or
 * paint, and after clears, cinitclone must run before loadLevel.
 */
package game7;

import game.com.team.sttt2.GameCanvas;
import game.com.team.sttt2.GameMidlet;

public final class Background {
	/**
	 * Level whose slot images, sizes and slot offsets are held now. -1 matches no level, so the
	 * first loadLevel always loads images, and a repeat loadLevel of the same level reuses what is
	 * held.
	 */
	private static byte loadedLevel;
	/**
	 * Level picked by the last loadLevel; it selects the tables set in loadLevel and the draw
	 * sequences in render, paint and update. A value with no case keeps most tables from the
	 * previous level, and render then draws only the skyColor fill.
	 */
	public static byte level;
	/**
	 * Rows of image files scanned while loading: 1 for every level but 50, which scans 12 rows
	 * into one run of slots.
	 */
	private static byte rowCount;
	/**
	 * Slot count for the level, sizing tileImages, tileWidths, tileHeights, layerOffsetX and
	 * layerOffsetY. Slots beyond the end of layerIds belong to no layer and are drawn only by
	 * paintLight, through cloudSpriteIds.
	 */
	private static byte tileCount;
	/**
	 * Images by slot. A slot whose file is missing holds null, and its freshly allocated width and
	 * height stay 0; a painter that reaches such a slot throws inside its try block, which ends
	 * that painter's call.
	 */
	private static GameImage[] tileImages;
	/**
	 * Sun image for paintSun; only levels that load one set it, and loadLevel does not clear it.
	 */
	private static GameImage sunImage;
	/**
	 * Per-slot image sizes from getTileWidth and getTileHeight; setLayerOffsets, setLayerYOffsets
	 * and setLayerSteps read them, so those run only after the images load.
	 */
	private static int[] tileWidths;
	private static int[] tileHeights;
	private static String currentPath;
	/**
	 * Sun anchor in map pixels; paintSun adds a share of camX to the x and subtracts cameraOffset
	 * from the y.
	 */
	private static int sunX;
	private static int sunY;
	/**
	 * Color filled over the whole camera rectangle at the start of render; render skips that fill
	 * only for -1.
	 */
	private static int skyColor;
	/**
	 * Color drawn over the screen while flashActive is set; loadLevel resets it to the value
	 * render uses for its flat fill, and level 12 sets its own.
	 */
	private static int bgColor;
	/**
	 * When true, render draws the layered scene; when false, render draws a flat fill and turns
	 * this back on through togglePause once more than 5 canvas frames have passed since
	 * pauseStartTime. loadLevel clears it on entry and sets it at the end, so it stays false after
	 * a load only when the load throws.
	 */
	private static boolean paused;
	/**
	 * Copied from GameMidlet.smallScreen on each load. When set, no images load, no self-scrolling
	 * or cloud-row sprites are built, update skips the sprite groups, and render and paint draw no
	 * layers.
	 */
	private static boolean lowDetail;
	/**
	 * Per layer id, the right shift applied to camX for horizontal parallax: with shift 3 a layer
	 * moves 1 pixel per 8 pixels of camera travel, and 0 keeps it fixed.
	 */
	private static int[] layerShifts;
	/**
	 * Per band, the fill colors for paintSkyBand; only levels that set this array call
	 * paintSkyBand.
	 */
	private static int[] skyColors;
	private static ItemList randBgLayer;
	private static ItemList fishLayer;
	private static ItemList lightWaterLayer;
	/**
	 * Per slot, the layer id it belongs to. The tiling painters scan it from the last slot down,
	 * so within one layer copy lower-numbered slots are drawn over higher ones. Some ids appear
	 * only in cloudLayerIds and have no entry in the per-layer tables.
	 */
	private static byte[] layerIds;
	/**
	 * Slots that spawnClouds assigns to light sprites. paintLight draws each chosen slot as the
	 * head and the slot after it as the repeated segment, so every entry needs a loaded slot after
	 * it.
	 */
	private static byte[] cloudSpriteIds;
	/**
	 * Per slot, the x offset from the origin of its layer copy; reallocated to tileCount entries
	 * whenever a new level's images load, and filled by setLayerOffsets.
	 */
	private static int[] layerOffsetX;
	/**
	 * Per slot, the y offset added to its layer's base y; filled by setLayerYOffsets.
	 */
	private static int[] layerOffsetY;
	/**
	 * Per layer id, the base y in map pixels, mostly measured from groundY or bottomY.
	 */
	private static int[] layerBaseY;
	/**
	 * Per layer id, the x of the first copy before the parallax share of camX is subtracted.
	 */
	private static int[] layerStartX;
	/**
	 * Per layer id, the horizontal distance between copies, filled by setLayerSteps. It must be
	 * positive, or the tiling loops, which run until x reaches the map width, never end.
	 */
	private static int[] layerStepX;
	/**
	 * Per band, the top y of the fill that paintSkyBand draws below a layer; 0 skips that fill.
	 */
	private static int[] layerTopY;
	/**
	 * Per band, the bottom y of the fill that paintSkyBand draws from the camera top down when it
	 * is called with its cut flag.
	 */
	private static int[] layerCutY;
	/**
	 * Y at which paintSkyLine switches from the first to the second gradient color; several levels
	 * also place the sun and the cloud rows relative to it.
	 */
	private static int horizonY;
	private static int[] skyGradient;
	/**
	 * Light sprites from spawnClouds; their colorB holds a slot index.
	 */
	private static ItemList lightSprites;
	/**
	 * Reference line for most layer y values; loadLevel derives it from the map pixel height,
	 * TILE_SIZE and mapOffset with a formula that varies by level.
	 */
	private static int groundY;
	/**
	 * Map bottom line used by a few levels' lowest layers; defaults to the map pixel height.
	 */
	private static int bottomY;
	/**
	 * Layer ids whose copies scroll by themselves (levels 12 and 16). It is null when the level
	 * has none, and buildAnimLayers then builds nothing.
	 */
	private static int[] animLayerIds;
	/**
	 * Per entry of animLayerIds, the pixels a copy moves left each time it moves.
	 */
	private static int[] animFrameDelays;
	/**
	 * One sprite list per entry of animLayerIds, built by buildAnimLayers and walked by
	 * paintAnimLayers.
	 */
	private static ItemList[] animLayers;
	/**
	 * Cloud-row sprites from spawnCloudLayer; their colorB holds a layer id, not a slot.
	 */
	private static ItemList cloudLayer;
	/**
	 * Per cloud row, the layer ids one sprite may pick from; null when the level has no rows.
	 */
	private static int[][] cloudLayerIds;
	/**
	 * Per cloud row, the start x and the base y.
	 */
	private static int[][] cloudPositions;
	/**
	 * Per cloud row, the least x gap and the least y jitter; each is widened by a random amount
	 * from that value toward 50 more.
	 */
	private static int[][] cloudSpacing;
	/**
	 * Counter advanced by update, running up to 2000 and then back to 0; it times strip frames in
	 * paintLayer and restarts the level-3 water timer.
	 */
	private static int frameCounter;
	/**
	 * Level-3 water timer flag: set when frameCounter hits a multiple of 50 and cleared once
	 * flashTimer reaches 119.
	 */
	private static boolean flashOn;
	/**
	 * Counts up while flashOn and selects the water strip frame.
	 */
	private static int flashTimer;
	/**
	 * Level 12: the time after which the next burst of flashes may start, in MainCanvas.frameTime
	 * units.
	 */
	private static long nextFlashTime;
	/**
	 * Update calls spent in the current flash; the flash ends when this reaches 5.
	 */
	private static short flashTick;
	/**
	 * Flashes left in the current burst; -1 or 0 makes the next due update schedule a new burst.
	 */
	private static short flashLeft;
	/**
	 * True while a flash shows; render then lays bgColor over the screen.
	 */
	private static boolean flashActive;
	/**
	 * MainCanvas.frameCounter at the last togglePause, used for the 5-frame wait in render.
	 */
	private static long pauseStartTime;

	static {
		// Registers the class under id 62 with Static.regClass, then cinitclone builds the
		// starting lists and arrays that loadLevel clears.
		Static.regClass(62);
		cinitclone();
	}

	/**
	 * Sets the starting state: fresh lists, six-entry per-slot and per-layer arrays, no level held
	 * and no level-12 burst pending. It must run again after clears, which nulls the lists that
	 * loadLevel clears first.
	 */
	public static void cinitclone() {
		loadedLevel = -1;
		randBgLayer = new ItemList("vec_randbg");
		fishLayer = new ItemList("vec_fish");
		lightWaterLayer = new ItemList("vec_lightwater");
		layerOffsetX = new int[6];
		layerOffsetY = new int[6];
		layerBaseY = new int[6];
		layerStartX = new int[6];
		layerStepX = new int[6];
		layerTopY = new int[6];
		layerCutY = new int[6];
		horizonY = 0;
		skyGradient = new int[2];
		lightSprites = new ItemList("vecLight");
		animLayerIds = new int[2];
		animFrameDelays = new int[2];
		cloudLayer = new ItemList("vecCloud_Big");
		flashTimer = 0;
		// With flashLeft at -1 and nextFlashTime at 0, the first level-12 update finds the time
		// passed and no flashes left, so it schedules a burst rather than flashing.
		flashLeft = -1;
		flashActive = false;
	}

	/**
	 * Resets the sprite lists and flags, fills every table for levelIndex, and loads that level's
	 * images when another level is held. It then derives slot offsets and layer steps from the
	 * image sizes and seeds the self-scrolling and cloud-row sprites. A larger mapOffset moves
	 * groundY up. Levels 2 and 12 first cut mapOffset by 20, level 10 ignores it, and level 15
	 * adds it back to its first four base y values.
	 */
	public static void loadLevel(int levelIndex, int mapOffset) {
		flashActive = false;
		paused = false;
		// Emptied before the switch so sprites from a previous load do not pile up; spawnClouds
		// below refills lightSprites, and spawnCloudLayer refills cloudLayer.
		fishLayer.clear();
		lightWaterLayer.clear();
		randBgLayer.clear();
		lightSprites.clear();
		cloudLayer.clear();
		// Null means no self-scrolling layers and no cloud rows unless the level's case sets them;
		// buildAnimLayers and spawnCloudLayer both check for that.
		animLayerIds = null;
		cloudLayerIds = null;
		frameCounter = 0;
		// Read on each load, so a change to smallScreen takes effect at the next load.
		lowDetail = GameMidlet.smallScreen;
		try {
			// Both sprite groups are emptied so the SpriteLayer objects a case adds below replace
			// those of the last load instead of joining them.
			ObjectGroups.spareGroup.removeAll();
			ObjectGroups.extraGroup.removeAll();
			level = (byte) levelIndex;
			// Default kept only by a level with no case; every case replaces it with one entry per
			// layer id.
			layerShifts = new int[] {
					3, 4, 5, 6, 7, 8
			};
			// Default ground line, four tiles plus mapOffset above the map bottom: with a
			// 480-pixel map, 16-pixel tiles and mapOffset 10 it is 480 - 64 - 10 = 406. Several
			// cases recompute it.
			groundY = MainCanvas.mapManager.pixelHeight - 4 * MapManager.TILE_SIZE - mapOffset;
			bottomY = MainCanvas.mapManager.pixelHeight;
			rowCount = 1;
			bgColor = -855308;
			// Each case sets one level's tables. layerShifts, layerStartX and layerBaseY need an
			// entry for each layer id drawn through the tiling painters, and layerIds needs an
			// entry for each slot that belongs to a layer.
			switch (level) {
				case 0:
					// Adds one SpriteLayer to the spare group, its second argument taken from
					// MathUtil.randomBelow(5); render draws that group between layers for this
					// level.
					ObjectGroups.spareGroup.add(new SpriteLayer((byte) 21, (byte) MathUtil.randomBelow(5), 0));
					tileCount = 26;
					// Slots 0 to 19 belong to layers 0 to 10, while slots 20 to 25 belong to none
					// and serve as the light pairs named by cloudSpriteIds. Layers 8, 9 and 10
					// appear only in cloudLayerIds, so the per-layer tables stop at eight entries.
					layerIds = new byte[] {
							0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 4, 4, 5, 6, 6, 7, 8, 9, 10
					};
					layerShifts = new int[] {
							3, 3, 4, 4, 5, 6, 6, 6
					};
					layerStartX = new int[] {
							140, 0, 0, 285, 0, 30, 0, 0
					};
					// Layer 7's base y, 100 above the ground line, equals the horizonY set below.
					layerBaseY = new int[] {
							groundY - 20, groundY, groundY - 25, groundY - 35, groundY - 45, groundY - 73, groundY - 60, groundY - 100
					};
					// Colors for bands 0 to 3, whose top y values follow in layerTopY.
					skyColors = new int[] {
							-9588871, -6831470, -4533593, -2892624
					};
					layerTopY = new int[] {
							groundY, groundY - 25, groundY - 45, groundY - 60
					};
					horizonY = groundY - 100;
					skyGradient = new int[] {
							-2891349, -1774127
					};
					sunImage = GameImage.load("/bg/b0_sun_0.png");
					sunX = GameCanvas.screenTilesWidth;
					// Sun 100 pixels above the horizon line.
					sunY = horizonY - 100;
					cloudSpriteIds = new byte[] {
							20, 22, 24
					};
					// Light sprites get a y 50 above the horizon; this runs whether or not
					// lowDetail is set.
					spawnClouds(horizonY - 50);
					// Three cloud rows, each drawing a single layer id. In row 0, sprite j sits at
					// 0 plus j times a random gap from 200 toward 250, and 190 above the horizon
					// plus its jitter.
					cloudLayerIds = new int[][] {
							{ 8 }, { 9 }, { 10 }
					};
					cloudPositions = new int[][] {
							new int[] { 0, horizonY - 190 },
							new int[] { -20, horizonY - 160 },
							new int[] { -20, horizonY - 130 }
					};
					cloudSpacing = new int[][] {
							new int[] { 200, 10 },
							new int[] { 100, 10 },
							new int[] { 50, 10 }
					};
					skyColor = -2891349;
					break;
				case 1:
					// Level 1 has six bands, four of which are painted with the cut fill, and an
					// extra-group sprite layer placed from layer 4's base.
					ObjectGroups.spareGroup.add(new SpriteLayer((byte) 4, (byte) MathUtil.randomBelow(5), 0));
					tileCount = 15;
					layerIds = new byte[] {
							0, 1, 1, 2, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 6
					};
					// Layers 0 and 5 use shift 1, so they scroll at half the camera speed.
					layerShifts = new int[] {
							1, 2, 3, 4, 5, 1, 1
					};
					layerStartX = new int[] {
							0, 0, 0, -80, -46, 0, 20
					};
					layerBaseY = new int[] {
							groundY, groundY - 30, groundY - 70, groundY - 80, groundY - 90, groundY - 190, groundY - 260
					};
					// Six band colors: bands 2 to 5 are painted with the cut fill, bands 0 and 1
					// without it.
					skyColors = new int[] {
							-12433357, -11315136, -10130350, -7696777, -5460077, -11249849
					};
					// Band 5's top y is 0, so paintSkyBand draws only its cut fill.
					layerTopY = new int[] {
							groundY, groundY - 30, groundY - 70, groundY - 80, groundY - 90, 0
					};
					// Bands 0 and 1 are painted without the cut fill, so their zero entries are
					// not read.
					layerCutY = new int[] {
							0, 0, groundY - 192, groundY - 160, groundY - 160, groundY - 205
					};
					skyColor = -3551818;
					// Adds to the extra group a SpriteLayer placed 15 pixels above layer 4's base,
					// with its second argument from MathUtil.randomRange(2, 5).
					ObjectGroups.extraGroup.add(new SpriteLayer((byte) 14, (byte) MathUtil.randomRange(2, 5), layerBaseY[4] - 15));
					break;
				case 2:
					// mapOffset is cut by 20 before use, so groundY = map height - 130 - original
					// mapOffset; a 480-pixel map with mapOffset 10 gives 340.
					mapOffset -= 20;
					groundY = MainCanvas.mapManager.pixelHeight - 150 - mapOffset;
					ObjectGroups.spareGroup.add(new SpriteLayer((byte) 20, (byte) MathUtil.randomBelow(5), 0));
					tileCount = 16;
					layerIds = new byte[] {
							0, 0, 1, 2, 3, 4, 5, 6, 7, 7
					};
					// Layers 0 and 7 have shift 0 and do not scroll horizontally.
					layerShifts = new int[] {
							0, 3, 3, 4, 4, 5, 5, 0
					};
					layerStartX = new int[] {
							0, 10, 60, 0, 130, 5, 45, 0
					};
					layerBaseY = new int[] {
							groundY + 15, groundY - 10, groundY - 10, groundY - 35, groundY - 35, groundY - 40, groundY - 40, groundY - 20
					};
					// Every band top is the ground line; this level sets no skyColors and draws no
					// sky bands.
					layerTopY = new int[] {
							groundY, groundY, groundY, groundY, groundY, groundY, groundY, groundY
					};
					horizonY = groundY - 150;
					skyGradient = new int[] {
							-16741732, -16746859
					};
					cloudSpriteIds = new byte[] {
							10, 12, 14
					};
					// Level 2 sets no cloudLayerIds, so only these light sprites appear, 10 pixels
					// below the horizon.
					spawnClouds(horizonY + 10);
					skyColor = -16741732;
					break;
				// Level 3 has no sky gradient, sun or clouds; render draws it with its own
				// vertical row loop.
				case 3:
					tileCount = 6;
					layerIds = new byte[] {
							0, 1, 2, 2, 3, 2
					};
					layerShifts = new int[] {
							1, 1, 1, 1
					};
					// Zero-filled by Java, so all four layers start at x 0.
					layerStartX = new int[4];
					layerBaseY = new int[] {
							groundY, groundY - 20, groundY - 21, groundY - 21
					};
					skyColor = -13750225;
					break;
				case 4:
					ObjectGroups.spareGroup.add(new SpriteLayer((byte) 6, (byte) MathUtil.randomBelow(5), 0));
					// Level 4's ground line is the map bottom less mapOffset, with no tile margin.
					groundY = MainCanvas.mapManager.pixelHeight - mapOffset;
					tileCount = 24;
					layerIds = new byte[] {
							0, 0, 0, 1, 1, 1, 2, 2, 3, 3, 4, 5, 6, 7, 8, 9, 10, 11
					};
					layerShifts = new int[] {
							3, 4, 5, 6, 3, 5, 6, 6, 3
					};
					layerStartX = new int[] {
							0, 0, 0, 0, 100, 50, 10, 150, 0
					};
					// Layer 8's base y is 180 above the ground line, equal to the horizonY set
					// below.
					layerBaseY = new int[] {
							groundY, groundY - 60, groundY - 80, groundY - 100, groundY - 60, groundY - 100, groundY - 115, groundY - 115, groundY - 180
					};
					skyColors = new int[] {
							-9604945, -7167294, -5782318, -5186341
					};
					layerTopY = new int[] {
							groundY, groundY - 60, groundY - 80, groundY - 100
					};
					horizonY = groundY - 180;
					skyGradient = new int[] {
							-5382175, -2954515
					};
					sunImage = GameImage.load("/bg/b4_sun_0.png");
					sunX = GameCanvas.screenTilesWidth << 1;
					sunY = horizonY - 100;
					cloudSpriteIds = new byte[] {
							18, 20, 22
					};
					// Light sprites sit 40 pixels above the horizon.
					spawnClouds(horizonY - 40);
					cloudLayerIds = new int[][] {
							{ 9 }, { 10 }, { 11 }
					};
					cloudPositions = new int[][] {
							new int[] { 0, horizonY - 190 },
							new int[] { -20, horizonY - 150 },
							new int[] { -10, horizonY - 130 }
					};
					cloudSpacing = new int[][] {
							new int[] { 200, 30 },
							new int[] { 120, 30 },
							new int[] { 120, 30 }
					};
					skyColor = -5382175;
					break;
				case 5:
					groundY = MainCanvas.mapManager.pixelHeight - 200 - mapOffset;
					bottomY = MainCanvas.mapManager.pixelHeight - 3 * MapManager.TILE_SIZE;
					tileCount = 16;
					// Slot 1 belongs to layer 11, and slots 13 to 15 belong to cloud layers 13 to
					// 15; the per-layer tables cover layers 0 to 12.
					layerIds = new byte[] {
							0, 11, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 13, 14, 15
					};
					layerShifts = new int[] {
							3, 4, 4, 4, 5, 5, 6, 6, 6, 3, 3, 3, 3
					};
					layerStartX = new int[] {
							0, 550, 300, 0, 30, 150, 20, 0, 0, 0, 0, 0, 0
					};
					// Layers 0 and 11 hang from bottomY; layer 10 sits 143 + 37 = 180 below the
					// ground line.
					layerBaseY = new int[] {
							bottomY, groundY + 110, groundY + 110, groundY + 115, groundY + 80, groundY + 85, groundY + 45, groundY + 40, groundY + 35, groundY + 143,
							groundY + 143 + 37, bottomY + 22, groundY + 30
					};
					// Here the horizon is 30 pixels below the ground line, not above it.
					horizonY = groundY + 30;
					skyGradient = new int[] {
							-403540, -67106
					};
					sunImage = GameImage.load("/bg/b5_sun_0.png");
					sunX = MainCanvas.mapManager.pixelWidth / 2;
					sunY = horizonY - 25;
					cloudLayerIds = new int[][] {
							{ 13 }, { 14 }, { 15 }
					};
					cloudPositions = new int[][] {
							new int[] { 0, horizonY - 200 },
							new int[] { -20, horizonY - 150 },
							new int[] { -20, horizonY - 100 }
					};
					cloudSpacing = new int[][] {
							new int[] { 200, 30 },
							new int[] { 120, 30 },
							new int[] { 120, 30 }
					};
					// The extra group's SpriteLayer sits 100 above the horizon, and the spare
					// group's sits at layer 8's base.
					ObjectGroups.extraGroup.add(new SpriteLayer((byte) 15, (byte) MathUtil.randomBelow(5), horizonY - 100));
					ObjectGroups.spareGroup.add(new SpriteLayer((byte) 18, (byte) MathUtil.randomBelow(5), layerBaseY[8]));
					skyColor = -403540;
					break;
				case 6:
					// Unlike most levels, this SpriteLayer gets a fixed second argument of 1.
					ObjectGroups.spareGroup.add(new SpriteLayer((byte) 10, (byte) 1, 0));
					// Ground line two tiles plus mapOffset above the map bottom.
					groundY = MainCanvas.mapManager.pixelHeight - 2 * MapManager.TILE_SIZE - mapOffset;
					tileCount = 33;
					// 33 slots over 16 layer ids; layers 14 and 15 appear only in cloudLayerIds,
					// so the per-layer tables stop at 14 entries.
					layerIds = new byte[] {
							0, 1, 2, 2, 2, 2, 2, 3, 3, 3, 4, 5, 5, 5, 5, 6, 6, 6, 7, 8, 8, 9, 9, 9, 10, 11, 11, 12, 12, 12, 13, 14, 15
					};
					// Layer 13 has shift 0 and keeps a fixed x; its base y below equals horizonY.
					layerShifts = new int[] {
							3, 3, 3, 3, 4, 4, 4, 5, 5, 5, 6, 6, 6, 0
					};
					layerStartX = new int[] {
							0, 0, 225, 146, 0, 170, 45, 0, 22, 130, 0, 60, 15, 0
					};
					layerBaseY = new int[] {
							groundY, groundY - 30, groundY - 20, groundY - 45, groundY - 50, groundY - 48, groundY - 67, groundY - 75, groundY - 85, groundY - 93,
							groundY - 95, groundY - 107, groundY - 112, groundY - 110
					};
					skyColors = new int[] {
							-15197140, -14210242, -12830390, -11712165, -10922395
					};
					layerTopY = new int[] {
							groundY, groundY - 30, groundY - 50, groundY - 75, groundY - 95
					};
					horizonY = groundY - 110;
					skyGradient = new int[] {
							-10658971, -9409159
					};
					sunImage = GameImage.load("/bg/b6_sun_0.png");
					sunX = GameCanvas.screenTilesWidth;
					sunY = horizonY - 170;
					// Only two cloud rows, so spawnCloudLayer builds rows 0 and 1.
					cloudLayerIds = new int[][] {
							{ 14 }, { 15 }
					};
					cloudPositions = new int[][] {
							new int[] { 0, horizonY - 190 },
							new int[] { -20, horizonY - 150 }
					};
					cloudSpacing = new int[][] {
							new int[] { 200, 30 },
							new int[] { 120, 30 }
					};
					skyColor = -10658971;
					break;
				case 7:
					// Level 7 keeps the default ground line.
					tileCount = 26;
					layerIds = new byte[] {
							0, 0, 1, 2, 2, 2, 2, 2, 3, 3, 4, 5, 6, 6, 5, 6, 5, 7, 8, 8, 9, 9, 9, 10, 11, 12
					};
					layerShifts = new int[] {
							3, 4, 4, 4, 5, 5, 5, 6, 6, 3, 0
					};
					layerStartX = new int[] {
							0, 0, 0, 0, 0, 20, 20, 0, 50, 0, 0
					};
					// Layer 9's base y is the fixed value 23, not measured from groundY; paint
					// draws that layer.
					layerBaseY = new int[] {
							groundY, groundY - 40, groundY - 43, groundY - 43, groundY - 52, groundY - 65, groundY - 65, groundY - 65, groundY - 80, 23, groundY - 108
					};
					skyColors = new int[] {
							-15330542, -13489367, -12043206, -10793654
					};
					layerTopY = new int[] {
							groundY, groundY - 40, groundY - 52, groundY - 65
					};
					horizonY = groundY - 150;
					skyGradient = new int[] {
							-10399410, -9150115
					};
					sunImage = GameImage.load("/bg/b7_sun_0.png");
					sunX = GameCanvas.screenTilesWidth << 1;
					sunX = GameCanvas.halfTilesWidth;
					sunY = horizonY - 50;
					cloudLayerIds = new int[][] {
							{ 11 }, { 12 }
					};
					cloudPositions = new int[][] {
							new int[] { 0, horizonY - 50 },
							new int[] { -20, horizonY - 100 }
					};
					cloudSpacing = new int[][] {
							new int[] { 200, 30 },
							new int[] { 100, 30 }
					};
					skyColor = -10399410;
					break;
				case 8:
					// Level 8's ground line is the map bottom less mapOffset.
					ObjectGroups.spareGroup.add(new SpriteLayer((byte) 5, (byte) MathUtil.randomBelow(5), 0));
					groundY = MainCanvas.mapManager.pixelHeight - mapOffset;
					tileCount = 30;
					// Slots 24 to 29 belong to no layer and serve as the light pairs named by
					// cloudSpriteIds 24, 26 and 28; layers 8 to 10 appear only in cloudLayerIds.
					layerIds = new byte[] {
							0, 0, 0, 1, 1, 1, 1, 1, 1, 2, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 8, 9, 10
					};
					layerShifts = new int[] {
							3, 3, 4, 4, 5, 5, 6, 3
					};
					layerStartX = new int[] {
							0, 70, 0, 245, 0, 6, 0, 0
					};
					layerBaseY = new int[] {
							groundY, groundY, groundY - 47, groundY - 47, groundY - 63, groundY - 70, groundY - 80, groundY - 145
					};
					skyColors = new int[] {
							-9592657, -7159105, -5778751, -5186373
					};
					layerTopY = new int[] {
							groundY, groundY - 47, groundY - 63, groundY - 80
					};
					horizonY = groundY - 155;
					skyGradient = new int[] {
							-4329777, -3019301
					};
					cloudSpriteIds = new byte[] {
							24, 26, 28
					};
					spawnClouds(horizonY + 10);
					cloudLayerIds = new int[][] {
							{ 8 }, { 9 }, { 10 }
					};
					cloudPositions = new int[][] {
							new int[] { 0, horizonY - 170 },
							new int[] { -20, horizonY - 100 },
							new int[] { 0, horizonY - 60 }
					};
					cloudSpacing = new int[][] {
							new int[] { 230, 30 },
							new int[] { 200, 20 },
							new int[] { 150, 15 }
					};
					skyColor = -4329777;
					break;
				case 9:
					// Level 9 has three layers, all with shift 1, and light sprites but no cloud
					// rows.
					tileCount = 16;
					layerIds = new byte[] {
							0, 0, 0, 0, 0, 0, 1, 1, 2, 2
					};
					layerShifts = new int[] {
							1, 1, 1
					};
					layerStartX = new int[] {
							15, 0, 0
					};
					layerBaseY = new int[] {
							groundY, groundY - 50, groundY - 10
					};
					layerTopY = new int[] {
							groundY, groundY, groundY
					};
					horizonY = groundY - 50;
					skyGradient = new int[] {
							-11683931, -12274526
					};
					cloudSpriteIds = new byte[] {
							10, 12, 14
					};
					spawnClouds(horizonY + 10);
					ObjectGroups.spareGroup.add(new SpriteLayer((byte) 19, (byte) MathUtil.randomBelow(5), 0));
					skyColor = -11683931;
					break;
				case 10:
					// Level 10's ground line ignores mapOffset: four tiles plus 10 pixels above
					// the map bottom.
					groundY = MainCanvas.mapManager.pixelHeight - 4 * MapManager.TILE_SIZE - 10;
					ObjectGroups.spareGroup.add(new SpriteLayer((byte) 2, (byte) MathUtil.randomBelow(5), 0));
					// bottomY moves 10 pixels below the map bottom, and layer 0 hangs from it.
					bottomY += 10;
					tileCount = 31;
					// Layer 0's slots 22 to 24 come after layers 1 to 7 in slot order, and slots
					// 25 to 30 are layers 8 to 13, which are reached only as cloud rows.
					layerIds = new byte[] {
							1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 4, 4, 4, 5, 6, 7, 7, 0, 0, 0, 8, 9, 10, 11, 12, 13
					};
					layerShifts = new int[] {
							3, 4, 4, 5, 6, 7, 7, 8
					};
					layerStartX = new int[] {
							0, -15, -5, -10, 0, 0, 0, 0
					};
					layerBaseY = new int[] {
							bottomY, groundY, groundY - 20, groundY - 50, groundY - 60, groundY - 75, groundY - 75, groundY - 45
					};
					horizonY = groundY - 220;
					skyGradient = new int[] {
							-3366534, -3368296
					};
					// Six cloud rows; row i moves left one pixel every 1 + 15i canvas frames, so
					// row 5 moves once per 76 frames.
					cloudLayerIds = new int[][] {
							new int[] { 10 },
							new int[] { 11 },
							new int[] { 13 },
							new int[] { 12 },
							new int[] { 8 },
							new int[] { 9 }
					};
					cloudPositions = new int[][] {
							new int[] { 0, horizonY - 170 },
							new int[] { -20, horizonY - 100 },
							new int[] { 0, horizonY - 60 },
							new int[] { -20, horizonY - 20 },
							new int[] { 10, horizonY + 25 },
							new int[] { -10, horizonY + 35 }
					};
					cloudSpacing = new int[][] {
							new int[] { 230, 30 },
							new int[] { 200, 30 },
							new int[] { 250, 15 },
							new int[] { 200, 15 },
							new int[] { 30, 10 },
							new int[] { 20, 5 }
					};
					skyColor = -3368296;
					break;
				case 11:
					// Level 11 has four layers, each with its own band, and all four bands are
					// painted with the cut fill.
					tileCount = 23;
					layerIds = new byte[] {
							0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3
					};
					layerShifts = new int[] {
							3, 4, 5, 6
					};
					layerStartX = new int[4];
					layerBaseY = new int[] {
							groundY, groundY - 35, groundY - 60, groundY - 90
					};
					horizonY = groundY;
					skyColors = new int[] {
							-14537411, -14402236, -14333368, -14003117
					};
					layerTopY = new int[] {
							groundY, groundY - 35, groundY - 60, groundY - 90
					};
					// Cut fills end 257, 215, 215 and 195 pixels above the ground line for bands 0
					// to 3.
					layerCutY = new int[] {
							groundY - 257, groundY - 230 + 15, groundY - 215, groundY - 195
					};
					skyColor = -13345457;
					ObjectGroups.spareGroup.add(new SpriteLayer((byte) 8, (byte) MathUtil.randomBelow(5), 0));
					break;
				case 12:
					// Level 12 cuts mapOffset by 20 and puts the ground line at the map bottom
					// less the result, so a 480-pixel map with mapOffset 10 gives 490; it also has
					// its own flash color and raises bottomY by 15.
					mapOffset -= 20;
					bgColor = -9356972;
					groundY = MainCanvas.mapManager.pixelHeight - mapOffset;
					bottomY -= 15;
					tileCount = 14;
					layerIds = new byte[] {
							0, 0, 1, 1, 2, 2, 3, 4, 4, 5, 5, 6, 6, 7
					};
					int upperY = groundY - 290;
					layerShifts = new int[] {
							3, 4, 5, 6, 3, 4, 5, 6
					};
					layerStartX = new int[] {
							0, -20, -15, -30, -5, -10, -25, -10
					};
					layerBaseY = new int[] {
							bottomY, groundY + 45, groundY - 5, groundY - 60, upperY - 85, upperY - 80, upperY - 55, upperY
					};
					horizonY = groundY;
					skyColors = new int[] {
							-5867374, -7379592, -9746334, -10865596, -10075305, -10798263, -11718337, -12638415
					};
					// Bands 4 to 7 have a top y of 0, so only their cut fills are drawn.
					layerTopY = new int[] {
							bottomY, groundY + 45, groundY - 5, groundY - 60, 0, 0, 0, 0
					};
					layerCutY = new int[] {
							0, 0, 0, 0, upperY - 85, upperY - 80, upperY - 55, upperY
					};
					skyColor = -12705489;
					// All eight layers scroll by themselves; with every delay at 1, a copy moves
					// one pixel each time paintAnimLayers lets it move.
					animLayerIds = new int[] {
							0, 1, 2, 3, 4, 5, 6, 7
					};
					animFrameDelays = new int[] {
							1, 1, 1, 1, 1, 1, 1, 1
					};
					// The spare group's SpriteLayer sits at layer 7's base.
					ObjectGroups.spareGroup.add(new SpriteLayer((byte) 7, (byte) MathUtil.randomRange(2, 5), layerBaseY[7]));
					break;
				case 13:
					// Level 13's ground line is the map bottom less mapOffset.
					groundY = MainCanvas.mapManager.pixelHeight - mapOffset;
					tileCount = 28;
					layerIds = new byte[] {
							0, 0, 1, 2, 3, 3, 3, 3, 3, 3, 3, 4, 5, 5, 5, 5, 5, 5, 6, 7, 7, 8, 8, 9, 10, 11, 12, 13
					};
					// Layers 7 to 12 have shift 0 and appear in cloudLayerIds as pairs, so each
					// cloud sprite picks one of two layers.
					layerShifts = new int[] {
							3, 4, 4, 5, 5, 6, 6, 0, 0, 0, 0, 0, 0, 3
					};
					layerStartX = new int[] {
							0, -10, 0, 30, 0, 155, 20, 0, 0, 0, 0, 0, 0, 0
					};
					layerBaseY = new int[] {
							groundY + 20, groundY - 40, groundY - 90, groundY - 100, groundY - 120, groundY - 145, groundY - 155, groundY - 190, groundY, groundY, groundY,
							groundY, groundY, groundY - 150
					};
					skyColors = new int[] {
							-14210274, -13420505, -12235723, -11182528, -10458552
					};
					layerTopY = new int[] {
							groundY + 20, groundY - 40, groundY - 90, groundY - 120, groundY - 155
					};
					horizonY = groundY - 200;
					skyGradient = new int[] {
							-9867445, -8222115
					};
					sunImage = GameImage.load("/bg/b13_sun_0.png");
					sunX = GameCanvas.screenTilesWidth << 1;
					sunX = GameCanvas.halfTilesWidth;
					sunY = horizonY - 120;
					cloudLayerIds = new int[][] {
							{ 7, 8 }, { 9, 10 }, { 11, 12 }
					};
					cloudPositions = new int[][] {
							new int[] { 0, horizonY - 180 },
							new int[] { -20, horizonY - 120 },
							new int[] { -30, horizonY - 70 }
					};
					cloudSpacing = new int[][] {
							new int[] { 200, 30 },
							new int[] { 100, 20 },
							new int[] { 50, 10 }
					};
					// The spare group's SpriteLayer sits at the horizon, its second argument from
					// MathUtil.randomRange(1, 3).
					ObjectGroups.spareGroup.add(new SpriteLayer((byte) 16, (byte) MathUtil.randomRange(1, 3), horizonY));
					skyColor = -9867445;
					break;
				case 14:
					// Level 14 keeps the default ground line and puts bottomY two tiles above the
					// map bottom; layer 11 hangs from it.
					bottomY = MainCanvas.mapManager.pixelHeight - 2 * MapManager.TILE_SIZE;
					tileCount = 28;
					layerIds = new byte[] {
							0, 0, 1, 1, 1, 0, 0, 2, 2, 3, 3, 3, 2, 2, 4, 4, 5, 5, 5, 4, 4, 6, 6, 7, 8, 9, 10, 11
					};
					// Layer 6 has shift 0; for this level paint, not render, draws layer 11.
					layerShifts = new int[] {
							3, 3, 4, 4, 5, 5, 0, 5, 5, 5, 5, 3
					};
					layerStartX = new int[12];
					layerBaseY = new int[] {
							groundY, groundY, groundY - 26, groundY - 26, groundY - 40, groundY - 40, groundY - 62, groundY - 230, groundY - 230, groundY - 230,
							groundY - 230, bottomY
					};
					skyColors = new int[] {
							-12642025, -11130574, -9226710, -563399
					};
					layerTopY = new int[] {
							groundY, groundY - 26, groundY - 40, bottomY
					};
					// Only three cut values, for bands 0 to 2, which are the bands render paints
					// with the cut flag; band 3 is painted by paint without it.
					layerCutY = new int[] {
							groundY - 280, groundY - 249, groundY - 241
					};
					skyColor = -7318974;
					horizonY = groundY - 130;
					break;
				case 15:
					// Level 15's ground line is five tiles plus mapOffset above the map bottom.
					groundY = MainCanvas.mapManager.pixelHeight - 5 * MapManager.TILE_SIZE - mapOffset;
					tileCount = 32;
					layerIds = new byte[] {
							0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 3, 3, 3, 4, 4, 4, 5, 6, 7, 7, 7, 7, 8, 8, 9, 9, 10, 2, 0, 1, 2, 3
					};
					layerShifts = new int[] {
							3, 3, 3, 3, 3, 4, 5, 6, 3, 3, 3
					};
					layerStartX = new int[11];
					// The first four base y values add mapOffset back and cancel it: layer 0 sits
					// at the map bottom minus five tiles plus 90, whatever the offset.
					layerBaseY = new int[] {
							groundY + 90 + mapOffset, groundY + 85 + mapOffset, groundY + 180 + mapOffset, groundY + 95 + mapOffset, groundY + 70, groundY + 50, groundY + 30, groundY,
							groundY + 100, groundY + 100, groundY - 10
					};
					horizonY = groundY - 80;
					skyColors = new int[] {
							-7881831, -6895961, -5321029, -5911598
					};
					layerTopY = new int[] {
							groundY + 70, groundY + 50, groundY + 20, groundY - 10
					};
					skyGradient = new int[] {
							-6895624, -4595468
					};
					cloudLayerIds = new int[][] {
							new int[] { 8 },
							new int[] { 9 }
					};
					cloudPositions = new int[][] {
							new int[] { 0, horizonY - 100 },
							new int[] { -20, horizonY - 70 }
					};
					cloudSpacing = new int[][] {
							new int[] { 200, 10 },
							new int[] { 100, 10 }
					};
					// The spare group's SpriteLayer sits at the ground line.
					ObjectGroups.spareGroup.add(new SpriteLayer((byte) 17, (byte) MathUtil.randomRange(1, 3), groundY));
					skyColor = -6895624;
					break;
				case 16:
					// Level 16's ground line is seven tiles plus mapOffset above the map bottom.
					groundY = MainCanvas.mapManager.pixelHeight - 7 * MapManager.TILE_SIZE - mapOffset;
					tileCount = 13;
					layerIds = new byte[] {
							0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12
					};
					// Layers 0 to 8 keep a fixed x, and layers 9 to 12 scroll at shift 3; layers 8
					// to 12 also move by themselves through animLayerIds.
					layerShifts = new int[] {
							0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 3, 3, 3
					};
					layerStartX = new int[] {
							0, 0, 0, 0, 0, 0, 0, 85, 0, 0, 0, 0, 0
					};
					layerBaseY = new int[] {
							groundY, groundY + 4, groundY, groundY + 1, groundY, groundY - 40, groundY - 76, groundY - 93, groundY - 93, groundY - 93, groundY - 93,
							groundY - 93, groundY - 93
					};
					horizonY = groundY - 100;
					skyGradient = new int[] {
							-4531731, -2822158
					};
					// Layers 8 to 12 scroll by themselves, one pixel per move; render sets each
					// layer's move interval.
					animLayerIds = new int[] {
							8, 9, 10, 11, 12
					};
					animFrameDelays = new int[] {
							1, 1, 1, 1, 1
					};
					skyColor = -4531731;
					break;
				case 17:
					groundY = MainCanvas.mapManager.pixelHeight - mapOffset;
					tileCount = 17;
					// Slot 4 belongs to layer 5 and slots 5 to 12 to layer 4; layers 6 to 9 are
					// the four cloud rows, so the per-layer tables stop at six entries.
					layerIds = new byte[] {
							0, 1, 2, 3, 5, 4, 4, 4, 4, 4, 4, 4, 4, 6, 7, 8, 9
					};
					layerShifts = new int[] {
							3, 4, 5, 6, 4, 4
					};
					layerStartX = new int[] {
							0, 0, 0, 0, 50, 50
					};
					layerBaseY = new int[] {
							groundY, groundY - 100, groundY - 70, groundY - 105, groundY - 45, groundY - 45
					};
					horizonY = groundY - 200;
					skyGradient = new int[] {
							-16746042, -1247245
					};
					// Only two bands, for layers 0 and 1.
					skyColors = new int[] {
							-13470911, -13207482
					};
					layerTopY = new int[] {
							groundY, groundY - 100
					};
					sunImage = GameImage.load("/bg/b17_sun_0.png");
					sunX = GameCanvas.halfTilesWidth;
					sunY = horizonY - 100;
					cloudLayerIds = new int[][] {
							new int[] { 6 },
							new int[] { 7 },
							new int[] { 8 },
							new int[] { 9 }
					};
					cloudPositions = new int[][] {
							new int[] { 0, horizonY - 190 },
							new int[] { -20, horizonY - 130 },
							new int[] { -20, horizonY - 100 },
							new int[] { -20, horizonY - 80 }
					};
					cloudSpacing = new int[][] {
							new int[] { 200, 30 },
							new int[] { 100, 25 },
							new int[] { 70, 10 },
							new int[] { 50, 10 }
					};
					// The spare group's SpriteLayer sits 30 above layer 5's base.
					ObjectGroups.spareGroup.add(new SpriteLayer((byte) 13, (byte) MathUtil.randomRange(2, 5), layerBaseY[5] - 30));
					skyColor = -16746042;
					break;
				case 18:
					// Level 18 repeats level 5's layer tables but has its own gradient, no sun and
					// a single spare-group sprite layer.
					groundY = MainCanvas.mapManager.pixelHeight - 200 - mapOffset;
					bottomY = MainCanvas.mapManager.pixelHeight - 3 * MapManager.TILE_SIZE;
					tileCount = 16;
					layerIds = new byte[] {
							0, 11, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 13, 14, 15
					};
					layerShifts = new int[] {
							3, 4, 4, 4, 5, 5, 6, 6, 6, 3, 3, 3, 3
					};
					layerStartX = new int[] {
							0, 550, 300, 0, 30, 150, 20, 0, 0, 0, 0, 0, 0
					};
					layerBaseY = new int[] {
							bottomY, groundY + 110, groundY + 110, groundY + 115, groundY + 80, groundY + 85, groundY + 45, groundY + 40, groundY + 35, groundY + 143,
							groundY + 143 + 37, bottomY + 22, groundY + 30
					};
					horizonY = groundY + 30;
					skyGradient = new int[] {
							-6822913, -5577987
					};
					cloudLayerIds = new int[][] {
							new int[] { 13 },
							new int[] { 14 },
							new int[] { 15 }
					};
					cloudPositions = new int[][] {
							new int[] { 0, horizonY - 200 },
							new int[] { -20, horizonY - 150 },
							new int[] { -20, horizonY - 100 }
					};
					cloudSpacing = new int[][] {
							new int[] { 200, 30 },
							new int[] { 120, 30 },
							new int[] { 120, 30 }
					};
					ObjectGroups.spareGroup.add(new SpriteLayer((byte) 22, (byte) MathUtil.randomBelow(5), layerBaseY[9]));
					skyColor = -6822913;
					break;
				case 19:
					// Level 19 follows level 18 but moves layers 1 to 3 to x 100, 200 and 250 with
					// base y 36 below the ground line, and moves layer 4 to 180 below it.
					groundY = MainCanvas.mapManager.pixelHeight - 200 - mapOffset;
					bottomY = MainCanvas.mapManager.pixelHeight - 3 * MapManager.TILE_SIZE;
					tileCount = 16;
					layerIds = new byte[] {
							0, 11, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 13, 14, 15
					};
					layerShifts = new int[] {
							3, 4, 4, 4, 5, 5, 6, 6, 6, 3, 3, 3, 3
					};
					layerStartX = new int[] {
							0, 100, 200, 250, 30, 150, 20, 0, 0, 0, 0, 0, 0
					};
					layerBaseY = new int[] {
							bottomY, groundY + 36, groundY + 36, groundY + 36, groundY + 180, groundY + 85, groundY + 45, groundY + 40, groundY + 35, groundY + 143,
							groundY + 143 + 37, bottomY + 22, groundY + 30
					};
					horizonY = groundY + 30;
					skyGradient = new int[] {
							-15642752, -14438944
					};
					cloudLayerIds = new int[][] {
							new int[] { 13 },
							new int[] { 14 },
							new int[] { 15 }
					};
					cloudPositions = new int[][] {
							new int[] { 0, horizonY - 200 },
							new int[] { -20, horizonY - 150 },
							new int[] { -20, horizonY - 100 }
					};
					cloudSpacing = new int[][] {
							new int[] { 200, 30 },
							new int[] { 120, 30 },
							new int[] { 120, 30 }
					};
					ObjectGroups.spareGroup.add(new SpriteLayer((byte) 23, (byte) MathUtil.randomBelow(5), layerBaseY[9]));
					skyColor = -15642752;
					break;
				case 50:
					// Level 50 scans 12 image rows into its 24 slots.
					rowCount = 12;
					tileCount = 24;
					layerIds = new byte[] {
							0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 4, 4, 4, 5, 5, 5, 6, 7, 8, 8, 9, 10, 11, 11
					};
					// Layers come in threes that share shifts 1, 3, 5 and 7.
					layerShifts = new int[] {
							1, 1, 1, 3, 3, 3, 5, 5, 5, 7, 7, 7
					};
					layerStartX = new int[] {
							-10, 0, 270, 180, -30, -95, -50, 100, -10, 30, 80, 0
					};
					layerBaseY = new int[] {
							groundY - 20, groundY, groundY - 20, groundY - 40, groundY - 40, groundY - 15, groundY - 40, groundY - 40, groundY - 20, groundY - 50,
							groundY - 50, groundY - 35
					};
					skyColors = new int[] {
							-9588871, -6831470, -4533593, -1774127
					};
					layerTopY = new int[] {
							groundY, groundY - 15, groundY - 30, groundY - 45
					};
					// The horizon is a third of the screen height, not tied to the ground line.
					horizonY = GameCanvas.screenTilesHeight / 3;
					skyGradient = new int[] {
							-2891349, -1774127
					};
					sunImage = GameImage.load("/bg/b0_sun_0.png");
					sunX = GameCanvas.screenTilesWidth << 1;
					sunY = horizonY;
					break;
				// An unmatched level keeps the previous level's tables, apart from the values
				// reset above.
				default:
					break;
			}
			if (!lowDetail) {
				// Images and offsets load only when the level changes. The offsets and steps
				// depend only on the level and the image sizes, so reloading the same level with a
				// new mapOffset can keep them.
				if (loadedLevel != level) {
					loadedLevel = level;
					tileImages = new GameImage[tileCount];
					tileWidths = new int[tileCount];
					tileHeights = new int[tileCount];
					layerOffsetX = new int[tileCount];
					layerOffsetY = new int[tileCount];
					// One step per layer id, sized from layerStartX.
					layerStepX = new int[layerStartX.length];
					// n3 is the next slot to fill and carries over from row to row.
					int n3 = 0;
					for (int i = 0; i < rowCount; i++) {
						// For level 50, if row 0 holds files 0 to 2, slots 0 to 2 fill, the
						// missing file 3 ends the row, and row 1's file 0 goes into slot 3.
						for (int j = 0; j < tileCount && n3 < tileCount; j++, n3++) {
							// Paths take the form /bg/b<level>_<row>_<index>.png, so level 4, row
							// 0, slot 7 reads /bg/b4_0_7.png.
							currentPath = new StringBuffer("/bg/b").append(level).append("_").append(i).append("_").append(j).append(".png").toString();
							tileImages[n3] = GameImage.load(currentPath);
							// A missing file ends the row without advancing n3, so the next row
							// overwrites that slot; with only one row, every later slot stays null
							// with size 0.
							if (tileImages[n3] == null) {
								break;
							}
							tileWidths[n3] = tileImages[n3].getTileWidth();
							tileHeights[n3] = tileImages[n3].getTileHeight();
						}
					}
					// Offsets and steps come after loading because they read tileWidths and
					// tileHeights.
					setLayerOffsets(level);
					setLayerYOffsets(level, 0);
					setLayerSteps(level);
				}
				// Rebuilt on every load, even when images were kept, because the lists were
				// cleared above and both read the tables the switch just set.
				buildAnimLayers();
				spawnCloudLayer();
			}
			// The flag was cleared on entry, so a load that reaches here ends with it set and
			// render draws layers.
			if (paused) {
				return;
			}
			paused = true;
			return;
		} catch (Exception ex) {
			new StringBuffer("Err mapBg:").append(ex.toString()).toString();
			return;
		}
	}

	/**
	 * Adds a random number of light sprites at y n, spread along the map about 100 pixels apart,
	 * each using one slot pair from cloudSpriteIds.
	 */
	private static void spawnClouds(final int n) {
		int randomRange;
		// The random count from 20 toward 50 is capped by the map width in columns: a count of 42
		// on a 30-column map becomes 15.
		if ((randomRange = MathUtil.randomRange(20, 50)) > MainCanvas.mapManager.mapColumns) {
			randomRange = MainCanvas.mapManager.mapColumns / 2;
		}
		for (int i = 0; i < randomRange; i++) {
			// Sprite i lands at i * 100 plus 30 up to about 200, so sprite 4 falls between 430 and
			// about 600, and neighbours can overlap.
			final SpriteEffect spriteEffect;
			(spriteEffect = new SpriteEffect()).x = i * 100 + MathUtil.randomRange(30, 200);
			spriteEffect.y = n;
			// colorB is a slot index; paintLight draws that slot as the head and the next slot as
			// the segment.
			spriteEffect.colorB = cloudSpriteIds[MathUtil.randomRange(0, cloudSpriteIds.length)];
			lightSprites.add(spriteEffect);
		}
	}

	/**
	 * Fills cloudLayer with one row of sprites per cloudLayerIds entry, using the matching
	 * cloudPositions and cloudSpacing entries; does nothing for a level without cloud rows.
	 */
	private static void spawnCloudLayer() {
		if (cloudLayerIds == null) {
			return;
		}
		for (int length = cloudLayerIds.length, i = 0; i < length; i++) {
			// Each row tries 20 to about 30 sprites.
			final int randomRange = MathUtil.randomRange(20, 30);
			final int n = cloudSpacing[i][0];
			final int n2 = cloudSpacing[i][1];
			for (int j = 0; j < randomRange; j++) {
				// Sprite j sits at the start x plus j times a fresh random gap, not a running sum:
				// in level 0's row 1, sprite 3 lands at -20 + 3 * (100 to about 150), between 280
				// and about 430.
				final SpriteEffect spriteEffect;
				(spriteEffect = new SpriteEffect()).x = cloudPositions[i][0] + j * MathUtil.randomRange(n, n + 50);
				// The row stops at the first sprite past the map width and skips the remaining
				// tries.
				if (spriteEffect.x > MainCanvas.mapManager.pixelWidth) {
					break;
				}
				// Y is the row's base y plus the least jitter plus up to about 50 more.
				spriteEffect.y = cloudPositions[i][1] + MathUtil.randomRange(n2, n2 + 50);
				// colorB is a layer id picked from the row's list; paintCloudLayer draws every
				// slot of that layer.
				spriteEffect.colorB = cloudLayerIds[i][MathUtil.randomRange(0, cloudLayerIds[i].length)];
				// vx is the frame divisor used by paintCloudLayer: row 0 moves every canvas frame,
				// row 1 every 16 and row 2 every 31.
				spriteEffect.vx = 1 + i * 15;
				cloudLayer.add(spriteEffect);
			}
		}
	}

	/**
	 * Places each slot of the level relative to the origin of its layer copy; many slots are
	 * packed side by side by adding the widths of the slots before them.
	 */
	private static void setLayerOffsets(final byte b) {
		// Zero-filled first so any slot a case does not name sits at the origin and nothing
		// carries over from another level.
		for (int i = 0; i < layerOffsetX.length; i++) {
			layerOffsetX[i] = 0;
		}
		switch (b) {
			case 0:
				layerOffsetX[0] = 0;
				// Slots 1 and 2 of layer 0 use fixed offsets of 500 and 514, while slots 3 to 5
				// are packed edge to edge.
				layerOffsetX[1] = layerOffsetX[0] + 500;
				layerOffsetX[2] = layerOffsetX[1] + 14;
				layerOffsetX[3] = 0;
				// With widths 100, 120 and 80 for slots 3 to 5, the offsets become 0, 100 and 220,
				// and layer 1's step of 300 makes the next copy start where slot 5 ends.
				layerOffsetX[4] = tileWidths[3];
				layerOffsetX[5] = tileWidths[3] + tileWidths[4];
				layerOffsetX[6] = 0;
				layerOffsetX[7] = tileWidths[6];
				layerOffsetX[8] = tileWidths[6] + tileWidths[7];
				layerOffsetX[9] = 0;
				layerOffsetX[10] = layerOffsetX[9] + 222;
				layerOffsetX[11] = 0;
				layerOffsetX[12] = tileWidths[11];
				layerOffsetX[14] = 0;
				layerOffsetX[14] = tileWidths[15];
				// Light pairs 20-21, 22-23 and 24-25: paintLight shifts a head's segments right by
				// the head offset 10, and the segment offset 5 is the x step between segments.
				layerOffsetX[20] = 10;
				layerOffsetX[21] = 5;
				layerOffsetX[22] = 10;
				layerOffsetX[23] = 5;
				layerOffsetX[24] = 10;
				layerOffsetX[25] = 5;
				return;
			case 1:
				// Level 1 packs slots into runs starting at slots 1, 3, 6, 8, 10 and 12; slots 13
				// and 14 sit 50 and 120 right of slot 12.
				layerOffsetX[1] = 0;
				layerOffsetX[2] = layerOffsetX[1] + tileWidths[1];
				layerOffsetX[3] = 0;
				layerOffsetX[4] = layerOffsetX[3] + tileWidths[3];
				layerOffsetX[5] = layerOffsetX[4] + tileWidths[4];
				layerOffsetX[6] = 0;
				layerOffsetX[7] = layerOffsetX[6] + tileWidths[6];
				layerOffsetX[8] = 0;
				layerOffsetX[9] = layerOffsetX[8] + tileWidths[8];
				layerOffsetX[10] = 0;
				layerOffsetX[11] = layerOffsetX[10] + tileWidths[10];
				layerOffsetX[12] = 0;
				layerOffsetX[13] = layerOffsetX[12] + 50;
				layerOffsetX[14] = layerOffsetX[12] + 120;
				return;
			case 2:
				layerOffsetX[0] = 0;
				// Level 2's slot 1 sits after slot 0, and slots 10 to 15 are light pairs with head
				// offset 10 and segment step 5.
				layerOffsetX[1] = tileWidths[0];
				layerOffsetX[10] = 10;
				layerOffsetX[11] = 5;
				layerOffsetX[12] = 10;
				layerOffsetX[13] = 5;
				layerOffsetX[14] = 10;
				layerOffsetX[15] = 5;
				return;
			case 3:
				layerOffsetX[2] = 0;
				// Slots 3 to 5 sit 55, 39 and 27 pixels left of slot 2.
				layerOffsetX[3] = layerOffsetX[2] - 55;
				layerOffsetX[4] = layerOffsetX[2] - 39;
				layerOffsetX[5] = layerOffsetX[2] - 27;
				return;
			case 4:
				// Level 4 packs slots 0 to 2, 3 to 5, 6 to 7 and 8 to 9, matching layer steps
				// built from the same widths; slots 18 to 23 are light pairs.
				layerOffsetX[0] = 0;
				layerOffsetX[1] = tileWidths[0];
				layerOffsetX[2] = tileWidths[0] + tileWidths[1];
				layerOffsetX[3] = 0;
				layerOffsetX[4] = tileWidths[3];
				layerOffsetX[5] = tileWidths[3] + tileWidths[4];
				layerOffsetX[6] = 0;
				layerOffsetX[7] = tileWidths[6];
				layerOffsetX[8] = 0;
				layerOffsetX[9] = tileWidths[8];
				layerOffsetX[18] = 10;
				layerOffsetX[19] = 5;
				layerOffsetX[20] = 10;
				layerOffsetX[21] = 5;
				layerOffsetX[22] = 10;
				layerOffsetX[23] = 5;
				return;
			case 5:
				// Level 5 leaves every slot at 0.
				return;
			case 6:
				// Level 6 places each layer's slots at fixed distances from its first slot; for
				// example, slot 6 lands at 219 + 42 = 261.
				layerOffsetX[2] = 0;
				layerOffsetX[3] = layerOffsetX[2] - 28;
				layerOffsetX[4] = layerOffsetX[2] + 219;
				layerOffsetX[5] = layerOffsetX[4] - 53;
				layerOffsetX[6] = layerOffsetX[4] + 42;
				layerOffsetX[7] = 0;
				layerOffsetX[8] = layerOffsetX[7] + 192;
				layerOffsetX[9] = layerOffsetX[7] + 298;
				layerOffsetX[11] = 0;
				layerOffsetX[12] = layerOffsetX[11] - 18;
				layerOffsetX[13] = layerOffsetX[11] + 158;
				layerOffsetX[14] = layerOffsetX[13] - 36;
				layerOffsetX[15] = 0;
				layerOffsetX[16] = layerOffsetX[15] + 197;
				layerOffsetX[17] = layerOffsetX[15] + 377;
				layerOffsetX[19] = 0;
				layerOffsetX[20] = layerOffsetX[19] + 124;
				layerOffsetX[21] = 0;
				layerOffsetX[22] = layerOffsetX[21] + 92;
				layerOffsetX[23] = layerOffsetX[21] + 219;
				layerOffsetX[25] = 0;
				layerOffsetX[26] = layerOffsetX[25] - 90;
				layerOffsetX[27] = 0;
				layerOffsetX[28] = layerOffsetX[27] + 110;
				layerOffsetX[29] = layerOffsetX[27] + 197;
				return;
			case 7:
				// Level 7 spreads slots 4 to 9 at fixed distances from slot 3 and packs slots 20
				// to 22 edge to edge.
				layerOffsetX[0] = 0;
				layerOffsetX[1] = tileWidths[0];
				layerOffsetX[3] = 0;
				layerOffsetX[4] = 64 + layerOffsetX[3];
				layerOffsetX[5] = 400 + layerOffsetX[3];
				layerOffsetX[6] = layerOffsetX[3] + 200;
				layerOffsetX[7] = layerOffsetX[3] + 275;
				layerOffsetX[8] = layerOffsetX[3] + 230;
				layerOffsetX[9] = layerOffsetX[3] + 420;
				layerOffsetX[11] = 0;
				layerOffsetX[12] = layerOffsetX[11] + 24;
				layerOffsetX[13] = layerOffsetX[11] + 168;
				layerOffsetX[14] = layerOffsetX[11] + 137;
				layerOffsetX[15] = layerOffsetX[11] + 55;
				layerOffsetX[16] = layerOffsetX[11] + 98;
				layerOffsetX[18] = 0;
				layerOffsetX[19] = layerOffsetX[18] + 145;
				layerOffsetX[20] = 0;
				layerOffsetX[21] = layerOffsetX[20] + tileWidths[20];
				layerOffsetX[22] = layerOffsetX[21] + tileWidths[21];
				return;
			case 8:
				// Level 8 packs slots 0 to 2, places slots 4 to 6 at fixed distances from slot 3
				// with slot 7 ten pixels left of slot 6, and uses slots 24 to 29 as light pairs.
				layerOffsetX[0] = 0;
				layerOffsetX[1] = layerOffsetX[0] + tileWidths[0];
				layerOffsetX[2] = layerOffsetX[0] + tileWidths[0] + tileWidths[1];
				layerOffsetX[3] = 0;
				layerOffsetX[4] = layerOffsetX[3] + 2;
				layerOffsetX[5] = layerOffsetX[3] + 89;
				layerOffsetX[6] = layerOffsetX[3] + 365;
				layerOffsetX[7] = layerOffsetX[6] - 10;
				layerOffsetX[8] = layerOffsetX[7] + tileWidths[7];
				layerOffsetX[9] = 0;
				layerOffsetX[10] = layerOffsetX[9] + tileWidths[10];
				layerOffsetX[11] = layerOffsetX[9] + tileWidths[10] + tileWidths[11];
				layerOffsetX[12] = 0;
				layerOffsetX[13] = layerOffsetX[12] + 363;
				layerOffsetX[14] = 0;
				layerOffsetX[15] = layerOffsetX[14] + tileWidths[14];
				layerOffsetX[16] = 0;
				layerOffsetX[17] = layerOffsetX[16] + 260;
				layerOffsetX[18] = 0;
				layerOffsetX[19] = layerOffsetX[18] + tileWidths[18];
				layerOffsetX[24] = 10;
				layerOffsetX[25] = 5;
				layerOffsetX[26] = 10;
				layerOffsetX[27] = 5;
				layerOffsetX[28] = 10;
				layerOffsetX[29] = 5;
				return;
			case 9:
				// Level 9 puts slots 1 to 5 at fixed distances from slot 0 and slot 7 after slot
				// 6, and uses slots 10 to 15 as light pairs.
				layerOffsetX[0] = 0;
				layerOffsetX[1] = layerOffsetX[0] + 25;
				layerOffsetX[2] = layerOffsetX[0] + 170;
				layerOffsetX[3] = layerOffsetX[0] + 115;
				layerOffsetX[4] = layerOffsetX[0] + 172;
				layerOffsetX[5] = layerOffsetX[0] + 65;
				layerOffsetX[6] = 0;
				layerOffsetX[7] = layerOffsetX[6] + tileWidths[6];
				layerOffsetX[10] = 10;
				layerOffsetX[11] = 5;
				layerOffsetX[12] = 10;
				layerOffsetX[13] = 5;
				layerOffsetX[14] = 10;
				layerOffsetX[15] = 5;
				return;
			case 10:
				// Level 10 spreads each layer's slots at fixed distances, some negative, from the
				// layer's first slot.
				layerOffsetX[0] = 0;
				layerOffsetX[1] = layerOffsetX[0] + 160;
				layerOffsetX[2] = layerOffsetX[0] + 240;
				layerOffsetX[3] = layerOffsetX[0] + 97;
				layerOffsetX[4] = layerOffsetX[0] + 293;
				layerOffsetX[5] = 0;
				layerOffsetX[6] = layerOffsetX[5] - 94;
				layerOffsetX[7] = layerOffsetX[5] + 113;
				layerOffsetX[8] = layerOffsetX[5] + 66;
				layerOffsetX[9] = layerOffsetX[5] - 47;
				layerOffsetX[10] = 0;
				layerOffsetX[11] = layerOffsetX[10] + 58;
				layerOffsetX[12] = layerOffsetX[10] + 87;
				layerOffsetX[13] = layerOffsetX[10] + 127;
				layerOffsetX[14] = layerOffsetX[10] + 121;
				layerOffsetX[15] = 0;
				layerOffsetX[16] = layerOffsetX[15] - 22;
				layerOffsetX[17] = layerOffsetX[15] + 35;
				layerOffsetX[22] = 0;
				layerOffsetX[23] = layerOffsetX[22] + 50;
				layerOffsetX[24] = layerOffsetX[22] - 85;
				return;
			case 11:
				// Level 11 builds rows outward from a zero point: slots to the right add widths,
				// and slots to the left subtract them.
				layerOffsetX[0] = 0;
				layerOffsetX[1] = layerOffsetX[0] + tileWidths[0];
				layerOffsetX[2] = layerOffsetX[1] + tileWidths[1];
				layerOffsetX[3] = layerOffsetX[2] + 20;
				layerOffsetX[4] = layerOffsetX[2] + 1;
				// Slot 6 ends where slot 4 begins, and slot 5 ends where slot 6 begins: with slot
				// 4 at 201 and widths 30 and 40 for slots 5 and 6, slot 6 lands at 161 and slot 5
				// at 131.
				layerOffsetX[6] = layerOffsetX[4] - tileWidths[6];
				layerOffsetX[5] = layerOffsetX[6] - tileWidths[5];
				layerOffsetX[7] = 0;
				layerOffsetX[8] = layerOffsetX[7] + tileWidths[7];
				layerOffsetX[9] = layerOffsetX[8] + tileWidths[8];
				layerOffsetX[10] = layerOffsetX[8] + 26;
				layerOffsetX[11] = layerOffsetX[10] - 38;
				layerOffsetX[12] = layerOffsetX[11] + tileWidths[11] + 20;
				layerOffsetX[13] = 0;
				// Slot 16 ends at x 0, and slots 15 and 14 sit sixteen pixels to either side of
				// its start.
				layerOffsetX[16] = layerOffsetX[13] - tileWidths[16];
				layerOffsetX[15] = layerOffsetX[16] + 16;
				layerOffsetX[14] = layerOffsetX[16] - 16;
				layerOffsetX[17] = layerOffsetX[14] + tileWidths[14];
				layerOffsetX[18] = 0;
				layerOffsetX[21] = layerOffsetX[18] + tileWidths[18];
				layerOffsetX[18] = 0;
				layerOffsetX[21] = layerOffsetX[18] + tileWidths[18];
				layerOffsetX[20] = layerOffsetX[21] + 14;
				layerOffsetX[19] = layerOffsetX[20] - 32;
				layerOffsetX[22] = layerOffsetX[19] - tileWidths[22];
				return;
			case 12:
				layerOffsetX[0] = 0;
				layerOffsetX[1] = layerOffsetX[0] + tileWidths[0];
				layerOffsetX[2] = 0;
				layerOffsetX[3] = layerOffsetX[2] + tileWidths[2];
				layerOffsetX[4] = 0;
				layerOffsetX[5] = layerOffsetX[4] + tileWidths[4];
				layerOffsetX[7] = 0;
				layerOffsetX[8] = layerOffsetX[7] + tileWidths[7];
				layerOffsetX[9] = 0;
				layerOffsetX[10] = layerOffsetX[9] + tileWidths[9];
				layerOffsetX[11] = 0;
				layerOffsetX[12] = layerOffsetX[11] + tileWidths[11];
				return;
			case 13:
				layerOffsetX[0] = 0;
				layerOffsetX[1] = layerOffsetX[0] + tileWidths[0];
				layerOffsetX[4] = 0;
				layerOffsetX[5] = layerOffsetX[4] + 86;
				layerOffsetX[6] = layerOffsetX[4] + 144;
				layerOffsetX[7] = layerOffsetX[4] + 229;
				layerOffsetX[8] = layerOffsetX[4] + 274;
				layerOffsetX[9] = layerOffsetX[4] + 428;
				layerOffsetX[10] = layerOffsetX[4] + 500;
				layerOffsetX[12] = 0;
				layerOffsetX[13] = layerOffsetX[12] + 42;
				layerOffsetX[14] = layerOffsetX[12] + 80;
				layerOffsetX[15] = layerOffsetX[12] + 113;
				layerOffsetX[16] = layerOffsetX[12] + 160;
				layerOffsetX[17] = layerOffsetX[12] + 248;
				layerOffsetX[19] = 0;
				layerOffsetX[20] = layerOffsetX[19] + tileWidths[19];
				layerOffsetX[21] = 0;
				layerOffsetX[22] = layerOffsetX[21] + tileWidths[21];
				return;
			case 14:
				layerOffsetX[0] = 0;
				layerOffsetX[1] = layerOffsetX[0] + tileWidths[0];
				layerOffsetX[5] = layerOffsetX[0];
				layerOffsetX[6] = layerOffsetX[5] + tileWidths[5];
				layerOffsetX[2] = 0;
				layerOffsetX[3] = layerOffsetX[2] + 18;
				layerOffsetX[4] = layerOffsetX[2] + 58;
				layerOffsetX[7] = 0;
				layerOffsetX[8] = layerOffsetX[7] + tileWidths[8];
				layerOffsetX[12] = layerOffsetX[7];
				layerOffsetX[13] = layerOffsetX[12] + tileWidths[12];
				layerOffsetX[9] = 0;
				layerOffsetX[10] = layerOffsetX[9] + 11;
				layerOffsetX[11] = layerOffsetX[9] + 9;
				layerOffsetX[14] = 0;
				layerOffsetX[15] = layerOffsetX[14] + tileWidths[14];
				layerOffsetX[19] = layerOffsetX[14];
				layerOffsetX[20] = layerOffsetX[19] + tileWidths[19];
				layerOffsetX[16] = 0;
				layerOffsetX[17] = layerOffsetX[16] + 11;
				layerOffsetX[18] = layerOffsetX[16] + 5;
				return;
			case 15:
				// Level 15 runs slots 0 to 3 right from 0 and slots 6, 5 and 4 left from 0, edge
				// to edge, and places slots 27 to 31 relative to slots 8, 3, 7, 9 and 11.
				layerOffsetX[0] = 0;
				layerOffsetX[1] = layerOffsetX[0] + tileWidths[0];
				layerOffsetX[2] = layerOffsetX[1] + tileWidths[1];
				layerOffsetX[3] = layerOffsetX[2] + 28;
				layerOffsetX[28] = layerOffsetX[3] - 13;
				// Widths 50, 60 and 70 for slots 4 to 6 would give x -70 for slot 6, -130 for slot
				// 5 and -180 for slot 4.
				layerOffsetX[6] = -tileWidths[6];
				layerOffsetX[5] = layerOffsetX[6] - tileWidths[5];
				layerOffsetX[4] = layerOffsetX[5] - tileWidths[4];
				layerOffsetX[7] = layerOffsetX[4] + 9;
				layerOffsetX[29] = layerOffsetX[7] + 5;
				layerOffsetX[8] = layerOffsetX[6] - 250;
				layerOffsetX[9] = layerOffsetX[8] + 14;
				layerOffsetX[27] = layerOffsetX[8] + tileWidths[8];
				layerOffsetX[30] = layerOffsetX[9] + 13;
				layerOffsetX[12] = layerOffsetX[0] + 285;
				// The chained assignment gives slots 10 and 11 the same x, just past slot 12's
				// width.
				layerOffsetX[10] = layerOffsetX[11] = layerOffsetX[12] + tileWidths[12];
				layerOffsetX[31] = layerOffsetX[11];
				layerOffsetX[13] = 0;
				layerOffsetX[14] = layerOffsetX[13] + tileWidths[13];
				layerOffsetX[15] = layerOffsetX[13] + tileWidths[13] + tileWidths[14];
				layerOffsetX[18] = 0;
				layerOffsetX[19] = layerOffsetX[18] + tileWidths[18];
				layerOffsetX[20] = layerOffsetX[18] + tileWidths[18] + tileWidths[19];
				layerOffsetX[21] = layerOffsetX[18] + tileWidths[18] + tileWidths[19] + tileWidths[20];
				return;
			case 16:
				// Level 16 places only slots 2 to 4: slot 3 after slot 2, and slot 4 eleven pixels
				// beyond slot 3.
				layerOffsetX[2] = 0;
				layerOffsetX[3] = layerOffsetX[2] + tileWidths[2];
				layerOffsetX[4] = layerOffsetX[3] + 11;
				return;
			case 17:
				// Level 17 shifts slots 5 to 11 left of slot 4 and puts slot 12 35 pixels right of
				// it.
				layerOffsetX[4] = 0;
				layerOffsetX[5] = layerOffsetX[4] - 157;
				layerOffsetX[6] = layerOffsetX[4] - 111;
				layerOffsetX[7] = layerOffsetX[4] - 96;
				layerOffsetX[8] = layerOffsetX[4] - 18;
				layerOffsetX[9] = layerOffsetX[4] - 157;
				layerOffsetX[10] = layerOffsetX[4] - 77;
				layerOffsetX[11] = layerOffsetX[4] - 35;
				layerOffsetX[12] = layerOffsetX[4] + 35;
				return;
			case 18:
			case 19:
				// Levels 18 and 19 leave every slot at 0.
				return;
			case 50:
				layerOffsetX[0] = 0;
				// Level 50 places slot 8 so it ends 2 pixels before slot 6 ends: with widths 120
				// and 40 it starts at 78.
				layerOffsetX[1] = tileWidths[0];
				layerOffsetX[2] = tileWidths[0] + 1;
				layerOffsetX[3] = 0;
				layerOffsetX[4] = tileWidths[3];
				layerOffsetX[5] = tileWidths[3] + tileWidths[4];
				layerOffsetX[6] = 0;
				layerOffsetX[7] = tileWidths[6];
				layerOffsetX[8] = tileWidths[6] - tileWidths[8] - 2;
				layerOffsetX[9] = 0;
				layerOffsetX[10] = 0;
				layerOffsetX[11] = tileWidths[10];
				layerOffsetX[12] = tileWidths[10] - 15;
				layerOffsetX[13] = 0;
				layerOffsetX[14] = tileWidths[13];
				layerOffsetX[15] = tileWidths[13] + tileWidths[14];
				layerOffsetX[16] = 0;
				layerOffsetX[17] = 0;
				layerOffsetX[18] = 0;
				layerOffsetX[19] = tileWidths[18];
				layerOffsetX[20] = 0;
				layerOffsetX[21] = 0;
				layerOffsetX[22] = 0;
				layerOffsetX[23] = tileWidths[22];
				break;
			default:
				break;
		}
	}

	/**
	 * Sets each layer's repeat distance. Layers a level does not name keep 20, and many steps
	 * equal the summed widths of the layer's slots so that copies join edge to edge.
	 */
	private static void setLayerSteps(final byte b) {
		for (int i = 0; i < layerStepX.length; i++) {
			// Default for unnamed layers: 20 keeps the tiling loops finite but draws a copy every
			// 20 pixels.
			layerStepX[i] = 20;
		}
		switch (b) {
			case 0:
				// Layers 0 and 3 repeat every 960 pixels and layer 5 every 400; the other layers
				// repeat at the total width of their slots.
				layerStepX[0] = 960;
				layerStepX[1] = tileWidths[3] + tileWidths[4] + tileWidths[5];
				layerStepX[2] = tileWidths[6] + tileWidths[7] + tileWidths[8];
				layerStepX[3] = 960;
				layerStepX[4] = tileWidths[11] + tileWidths[12];
				layerStepX[5] = 400;
				layerStepX[6] = tileWidths[14] + tileWidths[15];
				layerStepX[7] = tileWidths[16];
				return;
			case 1:
				layerStepX[0] = tileWidths[0];
				layerStepX[1] = tileWidths[1] + tileWidths[2];
				layerStepX[2] = tileWidths[3] + tileWidths[4] + tileWidths[5];
				layerStepX[3] = tileWidths[6] + tileWidths[7];
				layerStepX[4] = tileWidths[8] + tileWidths[9];
				layerStepX[5] = tileWidths[10] + tileWidths[11];
				layerStepX[6] = 250;
				return;
			case 2:
				// Level 2 leaves layer 0 at 20; render draws that layer once through
				// paintLayerHardX, which does not read the step.
				layerStepX[1] = 350;
				layerStepX[2] = 500;
				layerStepX[3] = 200;
				layerStepX[4] = 150;
				layerStepX[5] = 50;
				layerStepX[6] = 80;
				layerStepX[7] = tileWidths[9];
				return;
			case 3:
				layerStepX[0] = tileWidths[0];
				layerStepX[1] = tileWidths[1];
				layerStepX[2] = 70;
				layerStepX[3] = 70;
				return;
			case 4:
				layerStepX[0] = tileWidths[0] + tileWidths[1] + tileWidths[2];
				layerStepX[1] = tileWidths[3] + tileWidths[4] + tileWidths[5];
				layerStepX[2] = tileWidths[6] + tileWidths[7];
				layerStepX[3] = tileWidths[8] + tileWidths[9];
				layerStepX[4] = 500;
				layerStepX[5] = 350;
				layerStepX[6] = 200;
				layerStepX[7] = 150;
				layerStepX[8] = tileWidths[14];
				return;
			case 17:
				layerStepX[4] = 300;
				layerStepX[0] = tileWidths[0];
				layerStepX[1] = tileWidths[1];
				layerStepX[2] = tileWidths[2];
				layerStepX[3] = tileWidths[3];
				return;
			case 16:
				layerStepX[2] = tileWidths[2];
				layerStepX[3] = 312;
				layerStepX[4] = layerStepX[3];
				layerStepX[5] = tileWidths[5];
				layerStepX[6] = tileWidths[6];
				layerStepX[7] = 350;
				// The chained assignment gives layers 8 to 12 the width of slot 8 as their step.
				layerStepX[12] = layerStepX[11] = layerStepX[10] = layerStepX[9] = layerStepX[8] = tileWidths[8];
				return;
			case 12:
				layerStepX[0] = tileWidths[0] + tileWidths[1];
				layerStepX[1] = tileWidths[2] + tileWidths[3];
				layerStepX[2] = tileWidths[4] + tileWidths[5];
				layerStepX[3] = tileWidths[6];
				layerStepX[4] = tileWidths[7] + tileWidths[8];
				layerStepX[5] = tileWidths[9] + tileWidths[10];
				layerStepX[6] = tileWidths[11] + tileWidths[12];
				layerStepX[7] = tileWidths[13];
				return;
			case 13:
				layerStepX[0] = tileWidths[0] + tileWidths[1];
				layerStepX[1] = tileWidths[2];
				layerStepX[2] = tileWidths[3];
				layerStepX[3] = 700;
				layerStepX[4] = tileWidths[11];
				layerStepX[5] = 620;
				layerStepX[6] = 282;
				// Layer 13 steps by the width of slot 27, its only slot.
				layerStepX[13] = tileWidths[27];
				return;
			case 11:
				layerStepX[0] = tileWidths[4] + tileWidths[5] + tileWidths[6];
				layerStepX[1] = tileWidths[7] + tileWidths[8] + tileWidths[9];
				layerStepX[2] = tileWidths[13] + tileWidths[16];
				layerStepX[3] = tileWidths[18] + tileWidths[21];
				return;
			case 50:
				layerStepX[0] = 550;
				layerStepX[1] = tileWidths[3] + tileWidths[4] + tileWidths[5];
				layerStepX[2] = 900;
				layerStepX[3] = 310;
				layerStepX[4] = 300;
				layerStepX[5] = tileWidths[13] + tileWidths[14] + tileWidths[15];
				layerStepX[6] = 350;
				layerStepX[7] = 200;
				layerStepX[8] = tileWidths[18] + tileWidths[19];
				layerStepX[9] = 100;
				layerStepX[10] = 80;
				layerStepX[11] = tileWidths[22] + tileWidths[23];
				return;
			case 10:
				layerStepX[0] = 190;
				layerStepX[1] = 200;
				layerStepX[2] = 160;
				layerStepX[3] = 150;
				layerStepX[4] = 82;
				layerStepX[6] = tileWidths[19];
				layerStepX[7] = tileWidths[20];
				return;
			case 9:
				layerStepX[0] = 300;
				layerStepX[1] = tileWidths[6] + tileWidths[7];
				layerStepX[2] = tileWidths[8];
				return;
			case 8:
				layerStepX[0] = tileWidths[0] + tileWidths[1] + tileWidths[2];
				layerStepX[1] = 720;
				// Subtracting 1 makes consecutive copies of layer 2 overlap by one pixel.
				layerStepX[2] = tileWidths[9] + tileWidths[10] + tileWidths[11] - 1;
				layerStepX[3] = 800;
				layerStepX[4] = tileWidths[14] + tileWidths[15];
				layerStepX[5] = 550;
				layerStepX[6] = tileWidths[18] + tileWidths[19];
				layerStepX[7] = tileWidths[20];
				return;
			case 7:
				layerStepX[0] = tileWidths[0] + tileWidths[1];
				layerStepX[1] = tileWidths[2];
				layerStepX[2] = 624;
				layerStepX[3] = 624;
				layerStepX[4] = tileWidths[10];
				layerStepX[5] = 300;
				layerStepX[6] = 300;
				layerStepX[7] = tileWidths[17];
				layerStepX[8] = 200;
				layerStepX[9] = tileWidths[20] + tileWidths[21] + tileWidths[22];
				layerStepX[10] = tileWidths[23];
				return;
			case 6:
				layerStepX[0] = tileWidths[0];
				layerStepX[1] = tileWidths[1];
				layerStepX[2] = 420;
				layerStepX[3] = 430;
				layerStepX[4] = tileWidths[10];
				layerStepX[5] = 390;
				layerStepX[6] = 450;
				layerStepX[7] = tileWidths[18];
				layerStepX[8] = 280;
				layerStepX[9] = 350;
				layerStepX[10] = tileWidths[24];
				layerStepX[11] = 380;
				layerStepX[12] = 280;
				return;
			case 15:
				layerStepX[5] = tileWidths[16];
				layerStepX[6] = tileWidths[17];
				// Layer 7 repeats at the total width of slots 18 to 21, matching their packed
				// offsets.
				layerStepX[7] = tileWidths[18] + tileWidths[19] + tileWidths[20] + tileWidths[21];
				layerStepX[10] = tileWidths[26];
				layerStepX[4] = tileWidths[13] + tileWidths[14] + tileWidths[15];
				return;
			case 14:
				layerStepX[0] = tileWidths[0] + tileWidths[1];
				layerStepX[1] = 400;
				layerStepX[2] = tileWidths[7] + tileWidths[8];
				layerStepX[3] = 320;
				layerStepX[4] = tileWidths[14] + tileWidths[15];
				layerStepX[5] = 300;
				layerStepX[6] = tileWidths[21];
				layerStepX[7] = 230;
				layerStepX[8] = 500;
				layerStepX[9] = 300;
				layerStepX[10] = 400;
				layerStepX[11] = tileWidths[27];
				return;
			case 5:
				layerStepX[0] = tileWidths[0];
				layerStepX[1] = 500;
				layerStepX[2] = 600;
				layerStepX[3] = 900;
				layerStepX[4] = 350;
				layerStepX[5] = 700;
				layerStepX[6] = 350;
				layerStepX[7] = 200;
				layerStepX[8] = 100;
				layerStepX[9] = tileWidths[10];
				layerStepX[10] = tileWidths[11];
				// Layer 11's step is the width of slot 1, its only slot.
				layerStepX[11] = tileWidths[1];
				layerStepX[12] = tileWidths[12];
				return;
			case 18:
			case 19:
				// Levels 18 and 19 use the same steps as level 5.
				layerStepX[0] = tileWidths[0];
				layerStepX[1] = 500;
				layerStepX[2] = 600;
				layerStepX[3] = 900;
				layerStepX[4] = 350;
				layerStepX[5] = 700;
				layerStepX[6] = 350;
				layerStepX[7] = 200;
				layerStepX[8] = 100;
				layerStepX[9] = tileWidths[10];
				layerStepX[10] = tileWidths[11];
				layerStepX[11] = tileWidths[1];
				layerStepX[12] = tileWidths[12];
				return;
			default:
				break;
		}
	}

	/**
	 * Sets each slot's y offset from its layer's base; stacked slots subtract the heights of the
	 * slots beneath them.
	 */
	private static void setLayerYOffsets(final byte b, final int n) {
		// Zero-filled first so any slot a case does not name sits on its layer's base line.
		for (int i = 0; i < layerOffsetY.length; i++) {
			layerOffsetY[i] = 0;
		}
		switch (b) {
			case 0:
				layerOffsetY[1] = 0;
				// Slot 2 sits the height of slot 1 above it.
				layerOffsetY[2] = layerOffsetY[1] - tileHeights[1];
				return;
			case 1:
				layerOffsetY[14] = 0;
				layerOffsetY[13] = layerOffsetY[14] - 13;
				layerOffsetY[12] = layerOffsetY[14] - 20;
				return;
			case 2:
				layerOffsetY[9] = 0;
				// Slot 8 sits the height of slot 9 above it.
				layerOffsetY[8] = layerOffsetY[9] - tileHeights[9];
				return;
			case 3:
				layerOffsetY[2] = 0;
				layerOffsetY[3] = layerOffsetY[2];
				layerOffsetY[4] = layerOffsetY[2] - 36;
				// Slot 4 sits 36 pixels above slot 2, and slot 5 sits the height of slot 2 above
				// it.
				layerOffsetY[5] = layerOffsetY[2] - tileHeights[2];
				return;
			case 4:
			case 5:
				return;
			case 6:
				layerOffsetY[2] = 0;
				// Level 6 stacks the slots inside each layer group; for example, slot 5 sits the
				// height of slot 4 above slot 4's offset of -21.
				layerOffsetY[3] = layerOffsetY[2] - tileHeights[2];
				layerOffsetY[4] = layerOffsetY[2] - 21;
				layerOffsetY[5] = layerOffsetY[4] - tileHeights[4];
				layerOffsetY[6] = layerOffsetY[4] - tileHeights[4];
				layerOffsetY[7] = 0;
				layerOffsetY[8] = layerOffsetY[7] + 4;
				layerOffsetY[9] = layerOffsetY[7];
				layerOffsetY[11] = 0;
				layerOffsetY[12] = layerOffsetY[11] - tileHeights[11];
				layerOffsetY[13] = layerOffsetY[11] - 14;
				layerOffsetY[14] = layerOffsetY[13] - tileHeights[13];
				layerOffsetY[19] = 0;
				layerOffsetY[20] = layerOffsetY[19] - 5;
				layerOffsetY[21] = 0;
				layerOffsetY[22] = layerOffsetY[21] + 1;
				layerOffsetY[23] = layerOffsetY[21] + 1;
				layerOffsetY[25] = 0;
				layerOffsetY[26] = layerOffsetY[25] - 5;
				layerOffsetY[27] = 0;
				layerOffsetY[28] = layerOffsetY[27] + 1;
				layerOffsetY[29] = layerOffsetY[27];
				return;
			case 7:
				layerOffsetY[3] = 0;
				layerOffsetY[4] = layerOffsetY[3] + 11;
				layerOffsetY[5] = layerOffsetY[3] + 17;
				layerOffsetY[6] = layerOffsetY[3] + 2;
				layerOffsetY[7] = layerOffsetY[3] - 3;
				layerOffsetY[8] = layerOffsetY[3] - 2;
				layerOffsetY[9] = layerOffsetY[3] - 7;
				layerOffsetY[11] = 0;
				layerOffsetY[12] = layerOffsetY[11] + 4;
				layerOffsetY[13] = layerOffsetY[11];
				layerOffsetY[14] = layerOffsetY[11];
				layerOffsetY[15] = layerOffsetY[11];
				layerOffsetY[16] = layerOffsetY[11] - 4;
				layerOffsetY[18] = 0;
				layerOffsetY[19] = layerOffsetY[18] - 3;
				layerOffsetY[20] = 0;
				layerOffsetY[21] = layerOffsetY[20] + 9;
				layerOffsetY[22] = layerOffsetY[20] + 12;
				return;
			case 8:
				layerOffsetY[3] = 0;
				// Integer halving: a 45-pixel slot 3 gives slot 4 an offset of -22 + 1 = -21.
				layerOffsetY[4] = layerOffsetY[3] - tileHeights[3] / 2 + 1;
				layerOffsetY[5] = layerOffsetY[3] - tileHeights[3] / 2 + 24;
				layerOffsetY[6] = layerOffsetY[3] - 7;
				layerOffsetY[7] = layerOffsetY[3] - tileHeights[3] / 2;
				layerOffsetY[8] = layerOffsetY[7];
				layerOffsetY[16] = 0;
				layerOffsetY[17] = layerOffsetY[16] - 5;
				return;
			case 9:
				layerOffsetY[0] = 0;
				layerOffsetY[1] = layerOffsetY[0] - 26;
				layerOffsetY[2] = layerOffsetY[0] - 30;
				layerOffsetY[3] = layerOffsetY[0] + 7;
				layerOffsetY[4] = layerOffsetY[0] - 11;
				layerOffsetY[5] = layerOffsetY[0] - 28;
				layerOffsetY[9] = 0;
				layerOffsetY[8] = layerOffsetY[9] - tileHeights[9];
				return;
			case 10:
				layerOffsetY[0] = 0;
				layerOffsetY[1] = layerOffsetY[0];
				layerOffsetY[2] = layerOffsetY[0] - 15;
				layerOffsetY[3] = layerOffsetY[0];
				layerOffsetY[4] = layerOffsetY[0] - 5;
				layerOffsetY[5] = 0;
				layerOffsetY[6] = layerOffsetY[5] - 24;
				layerOffsetY[7] = layerOffsetY[5] - 36;
				layerOffsetY[8] = layerOffsetY[5] + 5;
				layerOffsetY[9] = layerOffsetY[5] - 6;
				layerOffsetY[10] = 0;
				layerOffsetY[11] = layerOffsetY[10];
				layerOffsetY[12] = layerOffsetY[10] + 6;
				layerOffsetY[13] = layerOffsetY[10] + 8;
				layerOffsetY[14] = layerOffsetY[10] - 8;
				layerOffsetY[15] = 0;
				layerOffsetY[16] = layerOffsetY[15] - 6;
				layerOffsetY[17] = layerOffsetY[15] - 2;
				layerOffsetY[21] = 0;
				layerOffsetY[20] = layerOffsetY[21] - tileHeights[21];
				layerOffsetY[22] = 0;
				layerOffsetY[23] = layerOffsetY[22] - 12;
				layerOffsetY[24] = layerOffsetY[22] + 5;
				return;
			case 11:
				layerOffsetY[2] = layerOffsetY[1] = layerOffsetY[0] = 0;
				// Heights chain upward: with heights 40, 30, 20 and 10 for slots 2 to 5, slot 3
				// gets -40, slot 4 gets -70 and slot 5 gets -70 - 20 + 10 = -80.
				layerOffsetY[3] = layerOffsetY[2] - tileHeights[2];
				layerOffsetY[4] = layerOffsetY[3] - tileHeights[3];
				layerOffsetY[5] = layerOffsetY[4] - tileHeights[4] + tileHeights[5];
				layerOffsetY[6] = layerOffsetY[4] - tileHeights[4] + tileHeights[6];
				layerOffsetY[9] = layerOffsetY[8] = layerOffsetY[7] = 0;
				layerOffsetY[10] = layerOffsetY[8] - tileHeights[8];
				layerOffsetY[11] = layerOffsetY[10] - tileHeights[10];
				layerOffsetY[12] = layerOffsetY[11] - tileHeights[11] + tileHeights[12];
				// Both slots start at 0, with slot 15 and then slot 14 stacked above slot 16.
				layerOffsetY[16] = layerOffsetY[13] = 0;
				layerOffsetY[15] = layerOffsetY[16] - tileHeights[16];
				layerOffsetY[14] = layerOffsetY[15] - tileHeights[15];
				layerOffsetY[17] = layerOffsetY[14] - tileHeights[14] + tileHeights[17];
				layerOffsetY[21] = layerOffsetY[18] = 0;
				layerOffsetY[20] = layerOffsetY[21] - tileHeights[21];
				layerOffsetY[19] = layerOffsetY[20] - tileHeights[20];
				layerOffsetY[22] = layerOffsetY[19] - tileHeights[19] + tileHeights[22];
				return;
			case 12:
				return;
			case 13:
				layerOffsetY[4] = 0;
				layerOffsetY[5] = layerOffsetY[4] - 2;
				layerOffsetY[6] = layerOffsetY[4] - 14;
				layerOffsetY[7] = layerOffsetY[4] - 14;
				layerOffsetY[8] = layerOffsetY[4] - 8;
				layerOffsetY[9] = layerOffsetY[4] - 11;
				layerOffsetY[10] = layerOffsetY[4] - 8;
				layerOffsetY[12] = 0;
				layerOffsetY[13] = layerOffsetY[12];
				layerOffsetY[14] = layerOffsetY[12] - 6;
				layerOffsetY[15] = layerOffsetY[12] - 7;
				layerOffsetY[16] = layerOffsetY[12] - 3;
				layerOffsetY[17] = layerOffsetY[12] - 3;
				layerOffsetY[19] = 0;
				layerOffsetY[20] = layerOffsetY[19] - 12;
				layerOffsetY[21] = 0;
				layerOffsetY[22] = layerOffsetY[22] - 9;
				return;
			case 14:
				layerOffsetY[1] = layerOffsetY[0] = 0;
				// Slot 5 sits 205 above slot 0, and slot 6's offset is slot 5's adjusted by the
				// difference of their heights.
				layerOffsetY[5] = layerOffsetY[0] - 205;
				layerOffsetY[6] = layerOffsetY[5] - tileHeights[5] + tileHeights[6];
				layerOffsetY[2] = 0;
				layerOffsetY[3] = layerOffsetY[2] - tileHeights[2];
				layerOffsetY[4] = layerOffsetY[3] - tileHeights[3];
				layerOffsetY[8] = layerOffsetY[7] = 0;
				layerOffsetY[12] = layerOffsetY[7] - 169;
				layerOffsetY[13] = layerOffsetY[12] - tileHeights[12] + tileHeights[13];
				layerOffsetY[9] = 0;
				layerOffsetY[10] = layerOffsetY[9] - tileHeights[9];
				layerOffsetY[11] = layerOffsetY[10] - tileHeights[10];
				layerOffsetY[15] = layerOffsetY[14] = 0;
				layerOffsetY[19] = layerOffsetY[14] - 169;
				layerOffsetY[20] = layerOffsetY[19] - tileHeights[19] + tileHeights[20];
				layerOffsetY[16] = 0;
				layerOffsetY[17] = layerOffsetY[16] - tileHeights[16];
				layerOffsetY[18] = layerOffsetY[17] - tileHeights[17];
				layerOffsetY[22] = 0;
				layerOffsetY[21] = layerOffsetY[22] - tileHeights[22];
				return;
			case 15:
				// Level 15 stacks upward from four bottom slots, 28, 29, 30 and 31, through the
				// slots above each.
				layerOffsetY[28] = 0;
				layerOffsetY[3] = layerOffsetY[28] - tileHeights[28];
				layerOffsetY[2] = layerOffsetY[3] - tileHeights[3];
				layerOffsetY[1] = layerOffsetY[2] - 15;
				layerOffsetY[0] = layerOffsetY[2] - 8;
				layerOffsetY[29] = 0;
				layerOffsetY[7] = layerOffsetY[29] - tileHeights[29];
				layerOffsetY[4] = layerOffsetY[5] = layerOffsetY[7] - tileHeights[7];
				layerOffsetY[6] = layerOffsetY[5] + 5;
				layerOffsetY[30] = 0;
				layerOffsetY[9] = layerOffsetY[30] - tileHeights[30];
				layerOffsetY[8] = layerOffsetY[9] - tileHeights[9];
				layerOffsetY[27] = layerOffsetY[9] - 151;
				layerOffsetY[31] = 0;
				layerOffsetY[11] = layerOffsetY[31] - tileHeights[31];
				layerOffsetY[10] = layerOffsetY[11] - tileHeights[11];
				layerOffsetY[12] = layerOffsetY[11] - 116;
				return;
			case 16:
				// Slot 3's offset is still 0 from the zero-fill, so slot 4 sits the height of slot
				// 3 above the base; slots 12 down to 8 stack upward.
				layerOffsetY[4] = layerOffsetY[3] - tileHeights[3];
				layerOffsetY[12] = 0;
				layerOffsetY[11] = layerOffsetY[12] - tileHeights[12];
				layerOffsetY[10] = layerOffsetY[11] - tileHeights[11];
				layerOffsetY[9] = layerOffsetY[10] - tileHeights[10];
				layerOffsetY[8] = layerOffsetY[9] - tileHeights[9];
				return;
			case 17:
				layerOffsetY[4] = 0;
				layerOffsetY[5] = layerOffsetY[4] - 37;
				layerOffsetY[6] = layerOffsetY[4] - 40;
				layerOffsetY[7] = layerOffsetY[4] - 32;
				layerOffsetY[8] = layerOffsetY[4] - 30;
				layerOffsetY[9] = layerOffsetY[4] - 40;
				layerOffsetY[10] = layerOffsetY[4] - 30;
				layerOffsetY[11] = layerOffsetY[4] - 60;
				layerOffsetY[12] = layerOffsetY[4] - 60;
				return;
			case 18:
			case 19:
				return;
			case 50:
				layerOffsetY[2] = 0;
				// Slot 1 sits the height of slot 2 above it, and slot 0 sits 7 pixels below slot
				// 1.
				layerOffsetY[1] = layerOffsetY[2] - tileHeights[2];
				layerOffsetY[0] = layerOffsetY[1] + 7;
				layerOffsetY[5] = layerOffsetY[4] = layerOffsetY[3] = 0;
				layerOffsetY[8] = 0;
				layerOffsetY[7] = layerOffsetY[8] - tileHeights[8] + 22;
				layerOffsetY[6] = layerOffsetY[8] - tileHeights[8];
				layerOffsetY[9] = 0;
				layerOffsetY[12] = 0;
				layerOffsetY[11] = layerOffsetY[12] - tileHeights[12] + 10;
				layerOffsetY[10] = layerOffsetY[12] - tileHeights[12];
				layerOffsetY[15] = layerOffsetY[14] = layerOffsetY[13] = 0;
				layerOffsetY[16] = 0;
				layerOffsetY[17] = 0;
				layerOffsetY[19] = layerOffsetY[18] = 0;
				layerOffsetY[20] = 0;
				layerOffsetY[21] = 0;
				layerOffsetY[23] = layerOffsetY[22] = 0;
				break;
			default:
				break;
		}
	}

	// Draws one frame of a vertically stacked sprite strip (n2 frames, advancing every n3 ticks).
	private static void paintLayer(final ScaledGraphics scaledGraphics, final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final boolean b) {
		// n is the layer id, n4 the cameraOffset shift, n5 a fixed x (0 means tile across the
		// map), n6 an absolute base y (0 or less means use layerBaseY), and b repeats the strip
		// downward to the map bottom.
		try {
			final int x = BaseScreen.sharedLayerA.camX;
			final int cameraOffset = cameraOffset(n4);
			// Slots are scanned from last to first, so lower slots are drawn on top.
			for (int i = layerIds.length - 1; i >= 0; --i) {
				if (layerIds[i] == n) {
					if (n5 == 0) {
						int n7 = 0;
						if (layerShifts[n] > 0) {
							n7 = x >> layerShifts[n];
						}
						// First copy x: with camX 400 and shift 3 the layer moves 50 left, so a
						// start of 140 gives 90.
						int n8 = -n7 + layerStartX[n];
						while (n8 < MainCanvas.mapManager.pixelWidth) {
							int n9 = n8 + layerOffsetX[i];
							int n10 = layerBaseY[n] + layerOffsetY[i] - cameraOffset;
							// A positive n6 replaces the layer's base y.
							if (n6 > 0) {
								n10 = n6 + layerOffsetY[i] - cameraOffset;
							}
							if (b) {
								int n11;
								// Rows needed to reach below the map bottom: a 480-pixel map, y
								// 300 and a 64-pixel strip of 2 frames give (480 - 300 + 64) / 32
								// + 1 = 8 rows, with at least 1.
								if ((n11 = (MainCanvas.mapManager.pixelHeight - n10 + tileHeights[i]) / (tileHeights[i] / n2) + 1) < 1) {
									n11 = 1;
								}
								for (int j = 0; j < n11; ++j) {
									if (GameScreen.isInView(n9, n10, tileImages[i].image.getWidth(), tileImages[i].image.getHeight())) {
										// Source y picks the frame: with 2 frames in a 64-pixel
										// strip and 20 ticks per frame, frameCounter 0 to 19 reads
										// from y 0 and 20 to 39 from y 32; each row sits one frame
										// height below the last.
										scaledGraphics.drawRegion(tileImages[i], 0, frameCounter / n3 % n2 * tileHeights[i] / n2, tileWidths[i], tileHeights[i] / n2, 0, n9, n10 + j * (tileHeights[i] / n2), 36);
									}
								}
							} else if (GameScreen.isInView(n9, n10, tileImages[i].image.getWidth(), tileImages[i].image.getHeight())) {
								scaledGraphics.drawRegion(tileImages[i], 0, frameCounter / n3 % n2 * tileHeights[i] / n2, tileWidths[i], tileHeights[i] / n2, 0, n9, n10, 36);
							}
							n8 += layerStepX[n];
						}
					} else {
						// Fixed-position mode draws each slot once at (n5, n6 less the offset),
						// without slot offsets or parallax.
						final int n12 = n5;
						final int n13 = n6 - cameraOffset;
						if (GameScreen.isInView(n12, n13, tileImages[i].image.getWidth(), tileImages[i].image.getHeight())) {
							scaledGraphics.drawRegion(tileImages[i], 0, frameCounter / n3 % n2 * tileHeights[i] / n2, tileWidths[i], tileHeights[i] / n2, 0, n12, n13, 36);
						}
					}
				}
			}
		} catch (Exception ex) {
			new StringBuffer("Err paintBgLayer_new:").append(ex.toString()).toString();
		}
	}

	/**
	 * Creates, for each self-scrolling layer, enough copies of each of its slots to span the map
	 * plus one step; the copies later move left and wrap by the full span.
	 */
	private static void buildAnimLayers() {
		if (animLayerIds == null) {
			return;
		}
		animLayers = new ItemList[animLayerIds.length];
		for (int i = 0; i < animLayerIds.length; ++i) {
			animLayers[i] = new ItemList();
			for (int j = 0; j < layerIds.length; ++j) {
				if (layerIds[j] == animLayerIds[i]) {
					final int n;
					// Copies and span: a 960-pixel map with a 300 step needs 960 / 300 + 1 = 4
					// copies, covering 1200 pixels.
					final int n2 = (n = MainCanvas.mapManager.pixelWidth / layerStepX[animLayerIds[i]] + 1) * layerStepX[animLayerIds[i]];
					for (int k = 0; k < n; ++k) {
						// The sprite fields carry layer data: vx is the move distance, colorB the
						// slot, frameIndex the wrap span and phase the layer id.
						final SpriteEffect spriteEffect;
						(spriteEffect = new SpriteEffect()).vx = animFrameDelays[i];
						// Copy k sits one step further right: with start 0, slot offset 10 and
						// step 300, the copies sit at 10, 310, 610 and 910.
						spriteEffect.x = layerStartX[animLayerIds[i]] + layerOffsetX[j] + k * layerStepX[animLayerIds[i]];
						spriteEffect.y = layerBaseY[animLayerIds[i]] + layerOffsetY[j];
						spriteEffect.colorB = j;
						spriteEffect.frameIndex = n2;
						spriteEffect.phase = animLayerIds[i];
						animLayers[i].add(spriteEffect);
					}
				}
			}
		}
	}

	/**
	 * Moves and draws the copies of layer n: n2 is the cameraOffset shift, n3 of -1 selects anchor
	 * 0 instead of 36, and n4 is the number of ticks between moves.
	 */
	private static void paintAnimLayers(final ScaledGraphics scaledGraphics, final int n, final int n2, final int n3, final int n4) {
		try {
			final int x = BaseScreen.sharedLayerA.camX;
			final int cameraOffset = cameraOffset(n2);
			for (int i = 0; i < animLayers.length; ++i) {
				if (animLayers[i] != null) {
					for (int j = 0; j < animLayers[i].size(); ++j) {
						final SpriteEffect spriteEffect;
						if ((spriteEffect = (SpriteEffect) animLayers[i].get(j)).phase == n) {
							// age runs 1 to 100 and then 0, a 101-tick cycle; with n4 at 40 a copy
							// moves at ages 0, 40 and 80, three moves per cycle.
							spriteEffect.age++;
							if (spriteEffect.age > 100) {
								spriteEffect.age = 0;
							}
							if (spriteEffect.age % n4 == 0) {
								spriteEffect.x -= spriteEffect.vx;
							}
							// Adds the share of camX given by the layer's shift, or nothing for
							// shift 0.
							final int n8 = spriteEffect.x + (layerShifts[spriteEffect.phase] > 0 ? x >> layerShifts[spriteEffect.phase] : 0);
							final int n9 = spriteEffect.y - cameraOffset;
							int n10 = 36;
							if (n3 == -1) {
								n10 = 0;
							}
							if (GameScreen.isInView(n8, n9, tileImages[spriteEffect.colorB].image.getWidth(), tileImages[spriteEffect.colorB].image.getHeight())) {
								scaledGraphics.drawImage(tileImages[spriteEffect.colorB], n8, n9, n10);
							}
							// Once a copy is wholly left of x 0 it jumps right by the full span,
							// landing one step past the last copy.
							if (n8 + tileWidths[spriteEffect.colorB] < 0) {
								spriteEffect.x += spriteEffect.frameIndex;
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			new StringBuffer("Err paintBgLayer_move:").append(ex.toString()).toString();
		}
	}

	/**
	 * Tiles layer n across the map like paintLayerNew, but with the shift-3 camera offset and
	 * lifted by n4 pixels; render uses it to repeat level 3's rows up the map.
	 */
	private static void paintLayerLoopY(final ScaledGraphics scaledGraphics, final int n, final int n2, final int n3, final int n4) {
		try {
			final int x = BaseScreen.sharedLayerA.camX;
			final int cameraOffset = cameraOffset(3);
			for (int i = layerIds.length - 1; i >= 0; --i) {
				if (layerIds[i] == n) {
					int n5 = 0;
					if (layerShifts[n] > 0) {
						n5 = x >> layerShifts[n];
					}
					int n6 = -n5 + layerStartX[n];
					while (n6 < MainCanvas.mapManager.pixelWidth) {
						final int n7 = n6 + layerOffsetX[i];
						// n4 lifts the whole row; level 3 passes multiples of 122.
						final int n8 = layerBaseY[n] + layerOffsetY[i] - cameraOffset - n4;
						if (GameScreen.isInView(n7, n8, tileImages[i].image.getWidth(), tileImages[i].image.getHeight())) {
							scaledGraphics.drawImage(tileImages[i], n7, n8, 36);
						}
						n6 += layerStepX[n];
					}
				}
			}
		} catch (Exception ex) {
			new StringBuffer("Err paintBgLayer_loopY:").append(ex.toString()).toString();
		}
	}

	/**
	 * Tiles every slot of layer n across the map width with horizontal parallax, at the layer's
	 * base y less cameraOffset(n2).
	 */
	private static void paintLayerNew(final ScaledGraphics scaledGraphics, final int n, final int n2, final int n3) {
		try {
			final int x = BaseScreen.sharedLayerA.camX;
			final int cameraOffset = cameraOffset(n2);
			for (int i = layerIds.length - 1; i >= 0; --i) {
				if (layerIds[i] == n) {
					int n4 = 0;
					if (layerShifts[n] > 0) {
						n4 = x >> layerShifts[n];
					}
					// With camX 800, shift 4 and start 30, the copies start at -20 and, with a
					// step of 400, follow at 380, 780 and so on while below the map width.
					int n5 = -n4 + layerStartX[n];
					while (n5 < MainCanvas.mapManager.pixelWidth) {
						final int n6 = n5 + layerOffsetX[i];
						final int n7 = layerBaseY[n] + layerOffsetY[i] - cameraOffset;
						if (GameScreen.isInView(n6, n7, tileImages[i].image.getWidth(), tileImages[i].image.getHeight())) {
							scaledGraphics.drawImage(tileImages[i], n6, n7, 36);
						}
						n5 += layerStepX[n];
					}
				}
			}
		} catch (Exception ex) {
			new StringBuffer("Err paintBgLayer_new:").append(ex.toString()).toString();
		}
	}

	/**
	 * Stacks each slot of layer n downward enough times to fill n4 pixels, at every copy across
	 * the map.
	 */
	private static void paintLayerFill(final ScaledGraphics scaledGraphics, final int n, final int n2, int n3, final int n4) {
		try {
			final int x = BaseScreen.sharedLayerA.camX;
			final int cameraOffset = cameraOffset(n2);
			for (int i = layerIds.length - 1; i >= 0; --i) {
				if (layerIds[i] == n) {
					final int n5;
					int n6;
					// Tiles per column round up: 100 pixels of 32-pixel tiles is 3 with a
					// remainder, so 4.
					if ((n4 % tileHeights[i]) == 0) {
						n5 = n4 / tileHeights[i];
					} else {
						n5 = n4 / tileHeights[i] + 1;
					}
					int n7 = 0;
					if (layerShifts[n] > 0) {
						n7 = x >> layerShifts[n];
					}
					n6 = -n7 + layerStartX[n];
					while (n6 < MainCanvas.mapManager.pixelWidth) {
						final int n8 = n6 + layerOffsetX[i];
						int n9 = layerBaseY[n] + layerOffsetY[i] - cameraOffset;
						// An n3 other than 0 and -1 sets an absolute top y from its absolute
						// value, while -1 keeps the base y but switches the anchor to 0. Level 3
						// passes 1, so its fill starts at y 1.
						if (n3 != -1 && n3 != 0) {
							n9 = (n3 = MathUtil.abs(n3)) + layerOffsetY[i] - cameraOffset;
						}
						int n10 = 36;
						if (n3 == -1) {
							n10 = 0;
						}
						for (int j = 0; j < n5; ++j) {
							final int n11;
							if (GameScreen.isInView(n8, n11 = n9 + j * tileHeights[i], tileImages[i].image.getWidth(), tileImages[i].image.getHeight())) {
								scaledGraphics.drawImage(tileImages[i], n8, n11, n10);
							}
						}
						n6 += layerStepX[n];
					}
				}
			}
		} catch (Exception ex) {
			new StringBuffer("Err paintBgLayer_fill:").append(ex.toString()).toString();
		}
	}

	/**
	 * Covers an area 280 pixels wide and 10 tall with slot 12, rounded up to whole tiles, starting
	 * at (n2, n3); both coordinates subtract cameraOffset(4).
	 */
	private static void paintLayerFillWithImg(final ScaledGraphics scaledGraphics, final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int n7) {
		try {
			final int cameraOffset = cameraOffset(4);
			int n10;
			// Columns round up: with a 64-pixel slot, 280 / 64 is 4 with a remainder, so 5
			// columns.
			if ((280 % tileWidths[12]) == 0) {
				n10 = 280 / tileWidths[12];
			} else {
				n10 = 280 / tileWidths[12] + 1;
			}
			int n11;
			if ((10 % tileHeights[12]) == 0) {
				n11 = 10 / tileHeights[12];
			} else {
				n11 = 10 / tileHeights[12] + 1;
			}
			if (n10 < 1) {
				n10 = 1;
			}
			if (n11 < 1) {
				n11 = 1;
			}
			for (int i = 0; i < n11; ++i) {
				final int n12 = n3 + i * tileHeights[12] - cameraOffset;
				for (int j = 0; j < n10; ++j) {
					final int n14;
					if (GameScreen.isInView(n14 = n2 + j * tileWidths[12] - cameraOffset, n12, tileWidths[12], tileHeights[12])) {
						scaledGraphics.drawImage(tileImages[12], n14, n12, 36);
					}
				}
			}
		} catch (Exception ex) {
			new StringBuffer("Err paintBgLayer_fill_with_img:").append(ex.toString()).toString();
		}
	}

	/**
	 * Draws each slot of layer n once at fixed x n3 plus the slot offset, with no horizontal
	 * parallax.
	 */
	private static void paintLayerHardX(final ScaledGraphics scaledGraphics, final int n, final int n2, final int n3, final int n4) {
		try {
			final int cameraOffset = cameraOffset(n2);
			for (int i = layerIds.length - 1; i >= 0; --i) {
				if (layerIds[i] == n) {
					final int n5;
					final int n6;
					if (GameScreen.isInView(n5 = n3 + layerOffsetX[i], n6 = layerBaseY[n] + layerOffsetY[i] - cameraOffset, tileImages[i].image.getWidth(), tileImages[i].image.getHeight())) {
						// The whole image is the source region, and n4 is passed straight to
						// drawRegion as the transform.
						scaledGraphics.drawRegion(tileImages[i], 0, 0, tileWidths[i], tileHeights[i], n4, n5, n6, 36);
					}
				}
			}
		} catch (Exception ex) {
			new StringBuffer("Err paintBgLayer_Hard_X:").append(ex.toString()).toString();
		}
	}

	/**
	 * Paints the two-color sky split at horizonY less cameraOffset(5), one screen wide starting at
	 * camX.
	 */
	private static void paintSkyLine(final ScaledGraphics scaledGraphics, final int n) {
		try {
			final int cameraOffset = cameraOffset(5);
			final int x = BaseScreen.sharedLayerA.camX;
			final int n2 = horizonY - cameraOffset;
			scaledGraphics.setColor(skyGradient[0]);
			// The upper color fills from map y 0 down to the horizon line.
			scaledGraphics.fillRect(x, 0, GameCanvas.screenTilesWidth, n2);
			scaledGraphics.setColor(skyGradient[1]);
			// The lower color fills from the horizon line down a full map height.
			scaledGraphics.fillRect(x, n2, GameCanvas.screenTilesWidth, MainCanvas.mapManager.pixelHeight);
		} catch (Exception ex) {
			new StringBuffer("Err paintSkyLine:").append(ex.toString()).toString();
		}
	}

	/**
	 * Draws each light sprite as a head image plus a column of segment images: n 0 runs the column
	 * down to the map bottom, and n 1 runs it up toward camY; n2 is the cameraOffset shift.
	 */
	private static void paintLight(final ScaledGraphics scaledGraphics, final int n, final int n2) {
		try {
			final int cameraOffset = cameraOffset(n2);
			for (int i = 0; i < lightSprites.size(); ++i) {
				final SpriteEffect spriteEffect = (SpriteEffect) lightSprites.get(i);
				if (n == 0) {
					// The segment count covers the distance to the map bottom: a head at y 300 on
					// a 480-pixel map with 20-pixel segments gives 180 / 20 + 1 = 10.
					spriteEffect.phase = MathUtil.abs(spriteEffect.y - MainCanvas.mapManager.pixelHeight) / tileHeights[spriteEffect.colorB + 1] + 1;
					if (spriteEffect.phase < 1) {
						spriteEffect.phase = 1;
					}
					for (int j = 0; j < spriteEffect.phase; ++j) {
						// Segment j starts below the head by the head's height less 3, and steps
						// down by its own height and right by the segment slot's x offset; in
						// level 0 the x shift is 10 + 5j.
						if (GameScreen.isInView(spriteEffect.x + layerOffsetX[spriteEffect.colorB] + j * layerOffsetX[spriteEffect.colorB + 1], spriteEffect.y + tileHeights[spriteEffect.colorB] + j * tileHeights[spriteEffect.colorB + 1] - 3 - cameraOffset, tileImages[spriteEffect.colorB + 1].image.getWidth(), tileImages[spriteEffect.colorB + 1].image.getHeight())) {
							scaledGraphics.drawImage(tileImages[spriteEffect.colorB + 1], spriteEffect.x + layerOffsetX[spriteEffect.colorB] + j * layerOffsetX[spriteEffect.colorB + 1], spriteEffect.y + tileHeights[spriteEffect.colorB] + j * tileHeights[spriteEffect.colorB + 1] - 3 - cameraOffset, 0);
						}
					}
					// The head is drawn after its segments, so it covers them, and it is skipped
					// when off screen.
					if (!GameScreen.isInView(spriteEffect.x, spriteEffect.y - cameraOffset, tileImages[spriteEffect.colorB].image.getWidth(), tileImages[spriteEffect.colorB].image.getHeight())) {
						continue;
					}
					scaledGraphics.drawImage(tileImages[spriteEffect.colorB], spriteEffect.x, spriteEffect.y - cameraOffset, 0);
				} else if (n == 1) {
					// Mode 1 counts segments to camY instead and draws them without the camera
					// offset, stepping up and to the left.
					spriteEffect.phase = MathUtil.abs(spriteEffect.y - BaseScreen.sharedLayerA.camY) / tileHeights[spriteEffect.colorB + 1] + 1;
					if (spriteEffect.phase < 1) {
						spriteEffect.phase = 1;
					}
					for (int j = 0; j < spriteEffect.phase; ++j) {
						if (GameScreen.isInView(spriteEffect.x - (j + 1) * layerOffsetX[spriteEffect.colorB + 1], spriteEffect.y - j * tileHeights[spriteEffect.colorB + 1], tileImages[spriteEffect.colorB + 1].image.getWidth(), tileImages[spriteEffect.colorB + 1].image.getHeight())) {
							scaledGraphics.drawImage(tileImages[spriteEffect.colorB + 1], spriteEffect.x - (j + 1) * layerOffsetX[spriteEffect.colorB + 1], spriteEffect.y - j * tileHeights[spriteEffect.colorB + 1], 36);
						}
					}
					if (!GameScreen.isInView(spriteEffect.x, spriteEffect.y, tileImages[spriteEffect.colorB].image.getWidth(), tileImages[spriteEffect.colorB].image.getHeight())) {
						continue;
					}
					scaledGraphics.drawImage(tileImages[spriteEffect.colorB], spriteEffect.x, spriteEffect.y, 0);
				}
			}
		} catch (Exception ex) {
			new StringBuffer("Err paintLight:").append(ex.toString()).toString();
		}
	}

	/**
	 * Moves and draws the cloud-row sprites; each sprite draws every slot of the layer in its
	 * colorB, with camX >> 5 parallax and cameraOffset(5).
	 */
	private static void paintCloudLayer(final ScaledGraphics scaledGraphics, final int n, final int n2, final int n3) {
		try {
			final int x = BaseScreen.sharedLayerA.camX;
			final int cameraOffset = cameraOffset(5);
			for (int i = 0; i < cloudLayer.size(); ++i) {
				final SpriteEffect spriteEffect = (SpriteEffect) cloudLayer.get(i);
				// vx 1 moves every canvas frame, and vx 16 every sixteenth.
				if (MainCanvas.frameCounter % spriteEffect.vx == 0) {
					--spriteEffect.x;
				}
				final int n4 = spriteEffect.x + (x >> 5);
				final int n5 = spriteEffect.y - cameraOffset;
				for (int j = layerIds.length - 1; j >= 0; --j) {
					if (layerIds[j] == spriteEffect.colorB && GameScreen.isInView(n4 + layerOffsetX[j], n5 + layerOffsetY[j], tileWidths[j], tileHeights[j])) {
						scaledGraphics.drawImage(tileImages[j], n4 + layerOffsetX[j], n5 + layerOffsetY[j], 36);
					}
				}
				// A sprite fully past the left edge restarts at the map width.
				if (n4 + tileWidths[spriteEffect.colorB] < 0) {
					spriteEffect.x = MainCanvas.mapManager.pixelWidth;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Draws a few more layers for levels 5, 7, 10, 12 and 14, then has the map manager draw its
	 * background when the target info matches; draws nothing when lowDetail is set.
	 */
	public static void paint(final ScaledGraphics scaledGraphics) {
		if (!lowDetail) {
			switch (level) {
				case 5:
					paintLayerNew(scaledGraphics, 0, 0, 0);
					// Fills layer 11 from its base down to 22 pixels past the map bottom: a base
					// of 440 on a 480-pixel map gives a 62-pixel fill.
					paintLayerFill(scaledGraphics, 11, 0, 0, MainCanvas.mapManager.pixelHeight - layerBaseY[11] + 22);
					break;
				case 7:
					paintLayerNew(scaledGraphics, 9, 1, 0);
					break;
				case 10:
					paintLayerNew(scaledGraphics, 0, 0, 0);
					break;
				case 12:
					paintSkyBand(scaledGraphics, 0, 5, false);
					paintAnimLayers(scaledGraphics, 0, 5, 0, 1);
					break;
				case 14:
					// Map 25 skips both band 3 and layer 11.
					if (MainCanvas.mapManager.mapId != 25) {
						paintSkyBand(scaledGraphics, 3, 0, false);
						paintLayer(scaledGraphics, 11, 2, 14, 0, 0, 0, false);
					}
					break;
				default:
					break;
			}
			// The map manager's background is drawn only when a target info exists with kind 2 and
			// the current map id.
			if (InGameScreen.targetInfo != null && InGameScreen.targetInfo.kind == 2 && InGameScreen.targetInfo.mapId == MainCanvas.mapManager.mapId) {
				MainCanvas.mapManager.drawBackground(scaledGraphics);
			}
		}
	}

	/**
	 * Advances the animation counter, updates the sprite groups unless lowDetail is set, and runs
	 * the flash bursts for level 12.
	 */
	public static void update() {
		// The counter runs 1 to 2000 and then resets to 0.
		if (++frameCounter > 2000) {
			frameCounter = 0;
		}
		if (!lowDetail) {
			ObjectGroups.spareGroup.updateAll();
			ObjectGroups.extraGroup.updateAll();
		}
		switch (level) {
			case 12:
				final int n = 5;
				// Nothing happens until frameTime passes nextFlashTime; after that, each call
				// either advances the current flash or, with no flashes left, schedules the next
				// burst.
				if (MainCanvas.frameTime - nextFlashTime > 0L) {
					if (flashLeft > 0) {
						// Each flash spans 5 calls: ticks 1 to 4 set flashActive, and tick 5
						// clears it, resets the tick and uses up one flash, so a burst of 3 lasts
						// 15 calls.
						if (++flashTick < n) {
							flashActive = true;
							return;
						}
						flashActive = false;
						flashTick = 0;
						--flashLeft;
						return;
					} else {
						// The next burst is 2000 to about 5000 frameTime units away.
						nextFlashTime = MainCanvas.frameTime + MathUtil.randomRange(2000, 5000);
						// Burst length comes from randomBelow(5), with values under 3 raised to 3.
						if ((flashLeft = (short) MathUtil.randomBelow(5)) < 3) {
							flashLeft = 3;
						}
						flashTick = 0;
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Fills the screen with skyColor and any active flash, then, once loading has finished, draws
	 * the level's layers in a fixed order so later calls cover earlier ones; otherwise it shows a
	 * flat fill.
	 */
	public static void render(final ScaledGraphics scaledGraphics) {
		if (skyColor != -1) {
			scaledGraphics.setColor(skyColor);
			scaledGraphics.fillRect(BaseScreen.sharedLayerA.camX, BaseScreen.sharedLayerA.camY, GameCanvas.screenTilesWidth, GameCanvas.screenTilesHeight);
			if (flashActive) {
				scaledGraphics.setColor(bgColor);
				scaledGraphics.fillRect(BaseScreen.sharedLayerA.camX, BaseScreen.sharedLayerA.camY, GameCanvas.screenTilesWidth, GameCanvas.screenTilesHeight);
			}
		}
		if (paused) {
			if (!lowDetail) {
				switch (level) {
					// Level 0 draws the sky line, far layer, sun, lights and clouds first; each
					// paintSkyBand then paints a solid color from its band top down before the
					// nearer layers go over it, hiding the lower parts of the layers behind.
					case 0:
						paintSkyLine(scaledGraphics, 5);
						paintLayerNew(scaledGraphics, 7, 5, 0);
						paintSun(scaledGraphics, 5, 0);
						paintLight(scaledGraphics, 0, 2);
						paintCloudLayer(scaledGraphics, 1, 5, 5);
						paintSkyBand(scaledGraphics, 3, 5, false);
						paintLayerNew(scaledGraphics, 5, 5, 0);
						paintLayerNew(scaledGraphics, 6, 5, 0);
						ObjectGroups.spareGroup.renderAllWithFlag(scaledGraphics, (byte) -1);
						paintSkyBand(scaledGraphics, 2, 5, false);
						paintLayerNew(scaledGraphics, 4, 5, 0);
						paintSkyBand(scaledGraphics, 1, 4, false);
						paintLayerNew(scaledGraphics, 3, 4, 0);
						paintLayerNew(scaledGraphics, 2, 4, 0);
						paintSkyBand(scaledGraphics, 0, 3, false);
						paintLayerNew(scaledGraphics, 0, 3, 0);
						paintLayerNew(scaledGraphics, 1, 3, 0);
						return;
					case 1:
						paintSkyBand(scaledGraphics, 4, 5, true);
						paintLayerNew(scaledGraphics, 4, 5, 0);
						paintSkyBand(scaledGraphics, 3, 5, true);
						paintLayerNew(scaledGraphics, 3, 5, 0);
						// The spare and extra groups are drawn between layer 3 and band 2.
						ObjectGroups.spareGroup.renderAllWithFlag(scaledGraphics, (byte) -1);
						ObjectGroups.extraGroup.renderAllWithFlag(scaledGraphics, (byte) -1);
						paintSkyBand(scaledGraphics, 2, 4, true);
						paintLayerNew(scaledGraphics, 2, 4, 0);
						paintSkyBand(scaledGraphics, 5, 2, true);
						// Layers 5 and 6 animate as two-frame strips, switching every 20 and 14
						// frameCounter ticks.
						paintLayer(scaledGraphics, 5, 2, 20, 2, 0, 0, false);
						paintLayer(scaledGraphics, 6, 2, 14, 2, 0, 0, false);
						paintSkyBand(scaledGraphics, 1, 3, false);
						paintLayerNew(scaledGraphics, 1, 3, 0);
						paintSkyBand(scaledGraphics, 0, 2, false);
						paintLayerNew(scaledGraphics, 0, 2, 0);
						return;
					case 2:
						paintSkyLine(scaledGraphics, 5);
						paintLayerNew(scaledGraphics, 7, 5, 0);
						paintLight(scaledGraphics, 1, 5);
						paintLayerNew(scaledGraphics, 6, 5, 0);
						paintLayerNew(scaledGraphics, 4, 5, 0);
						paintLayerNew(scaledGraphics, 3, 5, 0);
						paintLayerNew(scaledGraphics, 2, 5, 0);
						paintLayerNew(scaledGraphics, 1, 5, 0);
						// Layer 0 is drawn once at x of 20 tiles, without horizontal parallax.
						paintLayerHardX(scaledGraphics, 0, 5, 20 * MapManager.TILE_SIZE, 0);
						ObjectGroups.spareGroup.renderAllWithFlag(scaledGraphics, (byte) -1);
						return;
					case 3: {
						// The row count rounds up: a 500-pixel map gives 500 / 122 = 4 with
						// remainder 12, so 5 rows 122 pixels apart.
						final int n2 = MainCanvas.mapManager.pixelHeight % 122 == 0 ? MainCanvas.mapManager.pixelHeight / 122 : MainCanvas.mapManager.pixelHeight / 122 + 1;
						// Layer 1 fills the full map height from y 1 before the rows are drawn.
						paintLayerFill(scaledGraphics, 1, 3, 1, MainCanvas.mapManager.pixelHeight);
						for (int n3 = 0; n3 < n2; ++n3) {
							final int n4 = n3 * 122;
							paintLayerLoopY(scaledGraphics, 2, 3, 0, n4);
							// Water strips sit between rows, so the last row gets none.
							if (n3 < n2 - 1) {
								// animated water strip between two rows (3 frames of layer 3)
								int waterY = groundY + tileHeights[4];
								// The timer restarts whenever frameCounter is a multiple of 50,
								// advances once per strip drawn and falls back to 0 at 119; with
								// several rows it advances several times per render call.
								try {
									if (frameCounter % 50 == 0) {
										flashOn = true;
										flashTimer = 0;
									}
									if (flashOn && ++flashTimer >= 119) {
										flashTimer = 0;
										flashOn = false;
									}
									final int x = BaseScreen.sharedLayerA.camX;
									final int cameraOffset = cameraOffset(3);
									for (int i = layerIds.length - 1; i >= 0; i--) {
										if (layerIds[i] == 3) {
											int shift;
											// Same tiling as paintLayerNew for layer 3, shifted by
											// camX >> layerShifts[3].
											for (int n5 = -(shift = layerShifts[3] > 0 ? x >> layerShifts[3] : 0) + layerStartX[3]; n5 < MainCanvas.mapManager.pixelWidth; n5 += layerStepX[3]) {
												int n6 = n5 + layerOffsetX[i];
												int n7 = layerBaseY[3] + layerOffsetY[i] - cameraOffset - n4;
												// When waterY is not 0 or -1, it replaces layer 3's
												// base y with groundY plus slot 4's height, lifted
												// by the row offset.
												if (waterY != -1 && waterY != 0) {
													n7 = (waterY = MathUtil.abs(waterY)) + layerOffsetY[i] - cameraOffset - n4;
												}
												if (GameScreen.isInView(n6, n7, tileImages[i].image.getWidth(), tileImages[i].image.getHeight())) {
													// Frame from the timer: flashTimer 0 to 3 reads
													// frame 0, 4 to 7 frame 1, 8 to 11 frame 2, and 12
													// frame 0 again, each frame a third of the strip
													// height.
													scaledGraphics.drawRegion(tileImages[i], 0, flashTimer / 4 % 3 * tileHeights[i] / 3, tileWidths[i], tileHeights[i] / 3, 0, n6, n7, 36);
												}
											}
										}
									}
								} catch (Exception ex) {
									new StringBuffer("Err paintBgLayer_new:").append(ex.toString()).toString();
								}
							}
							// Layer 0 goes over the water strip of the same row.
							paintLayerLoopY(scaledGraphics, 0, 3, 0, n4);
						}
						return;
					}
					case 4:
						paintSkyLine(scaledGraphics, 5);
						paintLayerNew(scaledGraphics, 8, 5, 0);
						// Level 4's sun moves with camX >> 2 and cameraOffset(2).
						paintSun(scaledGraphics, 2, 2);
						paintLight(scaledGraphics, 0, 2);
						paintCloudLayer(scaledGraphics, 0, 5, 5);
						paintSkyBand(scaledGraphics, 3, 5, false);
						paintSkyBand(scaledGraphics, 2, 4, false);
						paintSkyBand(scaledGraphics, 1, 3, false);
						paintLayerNew(scaledGraphics, 7, 5, 0);
						paintLayerNew(scaledGraphics, 6, 5, 0);
						paintLayerNew(scaledGraphics, 3, 5, 0);
						paintLayerNew(scaledGraphics, 5, 4, 0);
						paintLayerNew(scaledGraphics, 2, 4, 0);
						paintLayerNew(scaledGraphics, 1, 3, 0);
						paintLayerNew(scaledGraphics, 4, 2, 0);
						ObjectGroups.spareGroup.renderAllWithFlag(scaledGraphics, (byte) -1);
						paintSkyBand(scaledGraphics, 0, 2, false);
						paintLayerNew(scaledGraphics, 0, 2, 0);
						return;
					case 5:
						paintSkyLine(scaledGraphics, 5);
						paintLayerNew(scaledGraphics, 12, 5, 0);
						ObjectGroups.extraGroup.renderAllWithFlag(scaledGraphics, (byte) -1);
						paintCloudLayer(scaledGraphics, 0, 5, 5);
						// Layers 9 and 10 are two-frame strips switching every 20 ticks, and layer
						// 10 repeats downward to the map bottom.
						paintLayer(scaledGraphics, 9, 2, 20, 5, 0, 0, false);
						paintLayer(scaledGraphics, 10, 2, 20, 5, 0, 0, true);
						paintSun(scaledGraphics, 2, 5);
						paintLayerNew(scaledGraphics, 6, 5, 0);
						paintLayerNew(scaledGraphics, 7, 5, 0);
						paintLayerNew(scaledGraphics, 8, 5, 0);
						paintLayerNew(scaledGraphics, 4, 5, 0);
						paintLayerNew(scaledGraphics, 5, 5, 0);
						paintLayerNew(scaledGraphics, 1, 5, 0);
						paintLayerNew(scaledGraphics, 2, 5, 0);
						paintLayerNew(scaledGraphics, 3, 5, 0);
						ObjectGroups.spareGroup.renderAllWithFlag(scaledGraphics, (byte) -1);
						return;
					case 6:
						paintSkyLine(scaledGraphics, 5);
						paintLayerNew(scaledGraphics, 13, 5, 0);
						paintSun(scaledGraphics, 2, 5);
						paintCloudLayer(scaledGraphics, 0, 5, 5);
						paintSkyBand(scaledGraphics, 4, 4, false);
						paintLayerNew(scaledGraphics, 12, 4, 0);
						paintLayerNew(scaledGraphics, 11, 4, 0);
						paintLayer(scaledGraphics, 10, 2, 25, 4, 0, 0, false);
						// The spare group is drawn twice, with flags 1 and 0, at two depths among
						// the layers.
						ObjectGroups.spareGroup.renderAllWithFlag(scaledGraphics, (byte) 1);
						paintSkyBand(scaledGraphics, 3, 3, false);
						paintLayerNew(scaledGraphics, 9, 3, 0);
						paintLayerNew(scaledGraphics, 8, 3, 0);
						paintSkyBand(scaledGraphics, 2, 2, false);
						paintLayer(scaledGraphics, 7, 2, 20, 3, 0, 0, false);
						paintLayerNew(scaledGraphics, 6, 2, 0);
						paintLayerNew(scaledGraphics, 5, 2, 0);
						paintLayer(scaledGraphics, 4, 2, 15, 2, 0, 0, false);
						paintSkyBand(scaledGraphics, 1, 1, false);
						paintLayerNew(scaledGraphics, 3, 1, 0);
						paintLayerNew(scaledGraphics, 2, 1, 0);
						paintLayer(scaledGraphics, 1, 2, 10, 1, 0, 0, false);
						ObjectGroups.spareGroup.renderAllWithFlag(scaledGraphics, (byte) 0);
						paintSkyBand(scaledGraphics, 0, 1, false);
						paintLayerNew(scaledGraphics, 0, 1, 0);
						return;
					case 7:
						paintSkyLine(scaledGraphics, 5);
						paintLayerNew(scaledGraphics, 10, 4, 0);
						paintSun(scaledGraphics, 2, 5);
						paintCloudLayer(scaledGraphics, 0, 5, 5);
						paintSkyBand(scaledGraphics, 3, 4, false);
						paintLayer(scaledGraphics, 7, 2, 25, 4, 0, 0, false);
						paintLayer(scaledGraphics, 8, 2, 15, 4, 0, 0, false);
						paintSkyBand(scaledGraphics, 2, 3, false);
						paintLayer(scaledGraphics, 4, 2, 20, 3, 0, 0, false);
						paintLayer(scaledGraphics, 5, 2, 13, 3, 0, 0, false);
						paintLayerNew(scaledGraphics, 6, 3, 0);
						paintSkyBand(scaledGraphics, 1, 2, false);
						paintLayer(scaledGraphics, 1, 2, 15, 2, 0, 0, false);
						paintLayer(scaledGraphics, 3, 2, 10, 2, 0, 0, false);
						paintLayerNew(scaledGraphics, 2, 2, 0);
						paintSkyBand(scaledGraphics, 0, 1, false);
						paintLayerNew(scaledGraphics, 0, 1, 0);
						return;
					case 8:
						paintSkyLine(scaledGraphics, 5);
						paintLayerNew(scaledGraphics, 7, 5, 0);
						paintCloudLayer(scaledGraphics, 0, 5, 5);
						paintLight(scaledGraphics, 0, 2);
						paintSkyBand(scaledGraphics, 3, 5, false);
						paintSkyBand(scaledGraphics, 2, 4, false);
						paintSkyBand(scaledGraphics, 1, 3, false);
						paintLayerNew(scaledGraphics, 6, 5, 0);
						paintLayer(scaledGraphics, 5, 2, 17, 4, 0, 0, false);
						paintLayerNew(scaledGraphics, 4, 4, 0);
						paintLayer(scaledGraphics, 3, 2, 15, 3, 0, 0, false);
						paintLayerNew(scaledGraphics, 2, 3, 0);
						ObjectGroups.spareGroup.renderAllWithFlag(scaledGraphics, (byte) -1);
						paintSkyBand(scaledGraphics, 0, 2, false);
						paintLayer(scaledGraphics, 1, 2, 10, 2, 0, 0, false);
						paintLayerNew(scaledGraphics, 0, 2, 0);
						return;
					case 9:
						paintSkyLine(scaledGraphics, 5);
						paintLayerNew(scaledGraphics, 2, 5, 0);
						paintLight(scaledGraphics, 1, 2);
						paintLayerNew(scaledGraphics, 1, 5, 0);
						paintLayerNew(scaledGraphics, 0, 5, 0);
						ObjectGroups.spareGroup.renderAllWithFlag(scaledGraphics, (byte) -1);
						return;
					case 10:
						paintSkyLine(scaledGraphics, 5);
						paintLayerNew(scaledGraphics, 7, 5, 0);
						paintCloudLayer(scaledGraphics, 0, 5, 5);
						paintLayerNew(scaledGraphics, 6, 0, 0);
						// Layer 5 is drawn twice at fixed x: at 675 with transform 0 and at 675
						// plus slot 18's width with transform 2.
						paintLayerHardX(scaledGraphics, 5, 0, 675, 0);
						paintLayerHardX(scaledGraphics, 5, 0, 675 + tileWidths[18], 2);
						paintLayerNew(scaledGraphics, 4, 0, 0);
						paintLayerNew(scaledGraphics, 3, 0, 0);
						paintLayerNew(scaledGraphics, 2, 0, 0);
						paintLayerNew(scaledGraphics, 1, 0, 0);
						ObjectGroups.spareGroup.renderAllWithFlag(scaledGraphics, (byte) -1);
						return;
					case 11:
						paintSkyBand(scaledGraphics, 3, 4, true);
						paintLayerNew(scaledGraphics, 3, 4, 0);
						paintSkyBand(scaledGraphics, 2, 3, true);
						paintLayerNew(scaledGraphics, 2, 3, 0);
						paintSkyBand(scaledGraphics, 1, 2, true);
						paintLayerNew(scaledGraphics, 1, 2, 0);
						ObjectGroups.spareGroup.renderAllWithFlag(scaledGraphics, (byte) -1);
						paintSkyBand(scaledGraphics, 0, 1, true);
						paintLayerNew(scaledGraphics, 0, 1, 0);
						return;
					case 12:
						paintSkyBand(scaledGraphics, 4, 4, true);
						// Layers 7, 6, 5 and 4 move once per 40, 20, 2 and 1 ticks and draw with
						// anchor 0; layers 3 to 1 use anchor 36.
						paintAnimLayers(scaledGraphics, 7, 1, -1, 40);
						paintAnimLayers(scaledGraphics, 6, 2, -1, 20);
						ObjectGroups.spareGroup.renderAllWithFlag(scaledGraphics, (byte) -1);
						paintAnimLayers(scaledGraphics, 5, 3, -1, 2);
						paintAnimLayers(scaledGraphics, 4, 4, -1, 1);
						paintSkyBand(scaledGraphics, 3, 3, false);
						paintAnimLayers(scaledGraphics, 3, 3, 0, 30);
						paintSkyBand(scaledGraphics, 2, 2, false);
						paintAnimLayers(scaledGraphics, 2, 2, 0, 20);
						paintSkyBand(scaledGraphics, 1, 1, false);
						paintAnimLayers(scaledGraphics, 1, 1, 0, 2);
						return;
					case 13:
						paintSkyLine(scaledGraphics, 5);
						paintLayerNew(scaledGraphics, 13, 5, 0);
						paintSun(scaledGraphics, 2, 5);
						paintCloudLayer(scaledGraphics, 1, 5, 5);
						paintSkyBand(scaledGraphics, 4, 5, false);
						paintLayerNew(scaledGraphics, 6, 5, 0);
						paintSkyBand(scaledGraphics, 3, 4, false);
						// These strips repeat downward to the map bottom.
						paintLayer(scaledGraphics, 4, 2, 20, 4, 0, 0, true);
						paintLayerNew(scaledGraphics, 5, 4, 0);
						paintSkyBand(scaledGraphics, 2, 3, false);
						paintLayer(scaledGraphics, 2, 2, 15, 3, 0, 0, true);
						paintLayerNew(scaledGraphics, 3, 3, 0);
						paintSkyBand(scaledGraphics, 1, 2, false);
						paintLayer(scaledGraphics, 1, 2, 10, 2, 0, 0, true);
						paintSkyBand(scaledGraphics, 0, 1, false);
						paintLayerNew(scaledGraphics, 0, 1, 0);
						ObjectGroups.spareGroup.renderAllWithFlag(scaledGraphics, (byte) -1);
						return;
					case 14:
						paintLayerNew(scaledGraphics, 9, 4, 0);
						paintLayerNew(scaledGraphics, 6, 4, 0);
						// Layers 10, 9, 8 and 7 are two-frame strips repeated down to the map
						// bottom, switching every 8, 5, 6 and 4 ticks.
						paintLayer(scaledGraphics, 10, 2, 8, 3, 0, 0, true);
						paintLayer(scaledGraphics, 9, 2, 5, 3, 0, 0, true);
						paintSkyBand(scaledGraphics, 2, 3, true);
						paintLayerNew(scaledGraphics, 4, 3, 0);
						paintLayerNew(scaledGraphics, 5, 3, 0);
						paintLayer(scaledGraphics, 8, 2, 6, 2, 0, 0, true);
						paintLayer(scaledGraphics, 7, 2, 4, 2, 0, 0, true);
						paintSkyBand(scaledGraphics, 1, 2, true);
						paintLayerNew(scaledGraphics, 2, 2, 0);
						paintLayerNew(scaledGraphics, 3, 2, 0);
						paintSkyBand(scaledGraphics, 0, 1, true);
						paintLayerNew(scaledGraphics, 1, 1, 0);
						paintLayerNew(scaledGraphics, 0, 1, 0);
						return;
					case 15: {
						paintSkyLine(scaledGraphics, 5);
						paintLayerNew(scaledGraphics, 10, 2, 0);
						paintSkyBand(scaledGraphics, 3, 3, false);
						paintLayerNew(scaledGraphics, 7, 3, 0);
						paintSkyBand(scaledGraphics, 2, 3, false);
						paintLayerNew(scaledGraphics, 6, 3, 0);
						paintCloudLayer(scaledGraphics, 0, 5, 5);
						paintSkyBand(scaledGraphics, 1, 3, false);
						paintLayerNew(scaledGraphics, 5, 3, 0);
						paintSkyBand(scaledGraphics, 0, 3, false);
						paintLayerNew(scaledGraphics, 4, 3, 0);
						ObjectGroups.spareGroup.renderAllWithFlag(scaledGraphics, (byte) -1);
						// Level 15 frames the scene with solid columns at both map edges, each
						// topped by a slot-12 grid or a fixed-x layer; the columns rise with camY
						// >> 4 or camY >> 5.
						final int pixelWidth = MainCanvas.mapManager.pixelWidth;
						scaledGraphics.setColor(5655107);
						// The right inner column is 310 wide, with its top 290 above layer 2's
						// base, and is taller than the map so it reaches the bottom.
						scaledGraphics.fillRect(pixelWidth - 310, layerBaseY[2] - 290 - (BaseScreen.sharedLayerA.camY >> 4), 310, MainCanvas.mapManager.pixelHeight + 5);
						paintLayerFillWithImg(scaledGraphics, 12, pixelWidth - 270, layerBaseY[2] - 270, 280, 10, 4, 0);
						paintLayerHardX(scaledGraphics, 2, 4, pixelWidth, 0);
						scaledGraphics.fillRect(-150, layerBaseY[3] - 200 - (BaseScreen.sharedLayerA.camY >> 4), 320, MainCanvas.mapManager.pixelHeight + 5);
						paintLayerFillWithImg(scaledGraphics, 12, -150, layerBaseY[3] - 185, 280, 10, 4, 0);
						paintLayerHardX(scaledGraphics, 3, 4, -150, 0);
						scaledGraphics.setColor(5391163);
						// The outer columns use the second color and the slower camY >> 5 shift.
						scaledGraphics.fillRect(-150, layerBaseY[0] - 250 - (BaseScreen.sharedLayerA.camY >> 5), 270, MainCanvas.mapManager.pixelHeight + 5);
						paintLayerHardX(scaledGraphics, 0, 5, -150, 0);
						scaledGraphics.fillRect(pixelWidth - 270, layerBaseY[1] - 240 - (BaseScreen.sharedLayerA.camY >> 5), 270, MainCanvas.mapManager.pixelHeight + 5);
						paintLayerHardX(scaledGraphics, 1, 5, pixelWidth, 0);
						return;
					}
					case 16: {
						paintSkyLine(scaledGraphics, 5);
						paintAnimLayers(scaledGraphics, 8, 2, 0, 20);
						paintAnimLayers(scaledGraphics, 9, 2, 0, 5);
						paintAnimLayers(scaledGraphics, 10, 2, 0, 15);
						paintAnimLayers(scaledGraphics, 11, 2, 0, 5);
						paintAnimLayers(scaledGraphics, 12, 2, 0, 10);
						paintLayerFill(scaledGraphics, 0, 2, 0, MainCanvas.mapManager.pixelHeight - layerBaseY[0] + 50);
						paintLayerNew(scaledGraphics, 7, 2, 0);
						paintLayerNew(scaledGraphics, 6, 2, 0);
						paintLayerNew(scaledGraphics, 5, 2, 0);
						paintLayerNew(scaledGraphics, 2, 2, 0);
						paintLayerNew(scaledGraphics, 3, 2, 0);
						paintLayer(scaledGraphics, 4, 2, 8, 2, 0, 0, false);
						// Y for two extra fixed copies of layer 4's strip: layer 1's base plus
						// slot 1's y offset, less slot 1's height.
						int n8 = layerBaseY[1] + layerOffsetY[1] - tileHeights[1];
						// Fixed-position mode at x 170 and 248, which skips the slot offsets.
						paintLayer(scaledGraphics, 4, 2, 8, 2, 170, n8, false);
						paintLayer(scaledGraphics, 4, 2, 8, 2, 248, n8, false);
						// Layer 1 is drawn once at x 160.
						paintLayerHardX(scaledGraphics, 1, 2, 160, 0);
						return;
					}
					case 17:
						paintSkyLine(scaledGraphics, 5);
						paintLayerNew(scaledGraphics, 3, 2, 0);
						paintSun(scaledGraphics, 2, 1);
						paintCloudLayer(scaledGraphics, 1, 5, 5);
						paintSkyBand(scaledGraphics, 1, 2, false);
						paintLayerNew(scaledGraphics, 1, 2, 0);
						paintSkyBand(scaledGraphics, 0, 1, false);
						paintLayerNew(scaledGraphics, 0, 1, 0);
						paintLayerNew(scaledGraphics, 4, 2, 0);
						ObjectGroups.spareGroup.renderAllWithFlag(scaledGraphics, (byte) -1);
						return;
					case 18:
						paintSkyLine(scaledGraphics, 5);
						paintLayerNew(scaledGraphics, 12, 5, 0);
						ObjectGroups.extraGroup.renderAllWithFlag(scaledGraphics, (byte) -1);
						paintCloudLayer(scaledGraphics, 0, 5, 5);
						paintLayer(scaledGraphics, 9, 2, 20, 5, 0, 0, false);
						paintLayer(scaledGraphics, 10, 2, 20, 4, 0, 0, true);
						paintLayerNew(scaledGraphics, 6, 5, 0);
						paintLayerNew(scaledGraphics, 7, 5, 0);
						paintLayerNew(scaledGraphics, 8, 5, 0);
						paintLayer(scaledGraphics, 4, 4, 6, 5, 0, 0, false);
						paintLayerNew(scaledGraphics, 5, 5, 0);
						paintLayerNew(scaledGraphics, 1, 5, 0);
						paintLayerNew(scaledGraphics, 2, 5, 0);
						paintLayerNew(scaledGraphics, 3, 5, 0);
						ObjectGroups.spareGroup.renderAllWithFlag(scaledGraphics, (byte) -1);
						return;
					case 19:
						paintSkyLine(scaledGraphics, 5);
						paintLayerNew(scaledGraphics, 12, 5, 0);
						ObjectGroups.extraGroup.renderAllWithFlag(scaledGraphics, (byte) -1);
						paintCloudLayer(scaledGraphics, 0, 5, 5);
						paintLayer(scaledGraphics, 9, 2, 20, 5, 0, 0, false);
						paintLayer(scaledGraphics, 10, 2, 20, 4, 0, 0, true);
						paintLayerNew(scaledGraphics, 1, 5, 0);
						paintLayerNew(scaledGraphics, 2, 5, 0);
						paintLayerNew(scaledGraphics, 3, 5, 0);
						ObjectGroups.spareGroup.renderAllWithFlag(scaledGraphics, (byte) -1);
						paintLayerNew(scaledGraphics, 4, 5, 0);
						return;
					case 50:
						paintSkyLine(scaledGraphics, 5);
						paintSun(scaledGraphics, 2, 5);
						paintLayerNew(scaledGraphics, 9, 3, 0);
						paintLayerNew(scaledGraphics, 10, 3, 0);
						paintLayerNew(scaledGraphics, 11, 3, 0);
						paintSkyBand(scaledGraphics, 3, 3, false);
						paintLayerNew(scaledGraphics, 6, 3, 0);
						paintLayerNew(scaledGraphics, 7, 3, 0);
						paintLayerNew(scaledGraphics, 8, 3, 0);
						paintSkyBand(scaledGraphics, 2, 3, false);
						paintLayerNew(scaledGraphics, 3, 4, 0);
						paintLayerNew(scaledGraphics, 4, 4, 0);
						paintLayerNew(scaledGraphics, 5, 4, 0);
						paintSkyBand(scaledGraphics, 1, 4, false);
						paintLayerNew(scaledGraphics, 2, 5, 0);
						paintLayerNew(scaledGraphics, 0, 5, 0);
						paintLayerNew(scaledGraphics, 1, 5, 0);
						paintSkyBand(scaledGraphics, 0, 5, false);
						return;
					default:
						return;
				}
			}
		} else {
			// Flat fill while paused is false; once more than 5 canvas frames have passed since
			// the last toggle, this turns layer drawing on.
			scaledGraphics.setColor(-855308);
			scaledGraphics.fillRect(BaseScreen.sharedLayerA.camX, BaseScreen.sharedLayerA.camY, GameCanvas.screenTilesWidth, GameCanvas.screenTilesHeight);
			if (MainCanvas.frameCounter - pauseStartTime > 5L && !paused) {
				togglePause();
			}
		}
	}

	/**
	 * Draws the sun at sunX plus camX >> n and at sunY less cameraOffset(n2); draws nothing while
	 * sunImage is null.
	 */
	private static void paintSun(final ScaledGraphics scaledGraphics, final int n, final int n2) {
		if (sunImage != null) {
			final int x = BaseScreen.sharedLayerA.camX;
			final int cameraOffset = cameraOffset(n2);
			int n3 = 0;
			if (n > 0) {
				n3 = x >> n;
			}
			scaledGraphics.drawImage(sunImage, sunX + n3, sunY - cameraOffset, 0);
		}
	}

	/**
	 * Fills band n's color below the band's top y and, with b set, also from the camera top down
	 * to the band's cut y.
	 */
	private static void paintSkyBand(final ScaledGraphics scaledGraphics, final int n, final int n2, final boolean b) {
		final int cameraOffset = cameraOffset(n2);
		scaledGraphics.setColor(skyColors[n]);
		if (b) {
			final int n3;
			// The cut fill is the cut y less camY tall: a cut of 300 with camY 120 gives 180, and
			// zero or less draws nothing. The rectangle starts at camY less the camera offset.
			if ((n3 = layerCutY[n] - BaseScreen.sharedLayerA.camY) > 0) {
				scaledGraphics.fillRect(BaseScreen.sharedLayerA.camX, BaseScreen.sharedLayerA.camY - cameraOffset, GameCanvas.screenTilesWidth, n3);
			}
		}
		// The lower fill is one screen tall, starting at the top y; a top of 0 skips it.
		if (layerTopY[n] != 0) {
			scaledGraphics.fillRect(BaseScreen.sharedLayerA.camX, layerTopY[n] - cameraOffset, GameCanvas.screenTilesWidth, GameCanvas.screenTilesHeight);
		}
	}

	/**
	 * Flips whether render draws layers and restarts the 5-frame wait.
	 */
	public static void togglePause() {
		paused = !paused;
		pauseStartTime = MainCanvas.frameCounter;
	}

	// Vertical parallax offset for a layer, capped at 20 pixels.
	private static int cameraOffset(final int n) {
		// camY 80 with n 3 gives 10, camY 400 with n 3 gives 50, which is cut to 20, and n 0 gives
		// 0; a negative camY gives a negative result with no lower limit.
		final int y = BaseScreen.sharedLayerA.camY;
		int n2 = 0;
		if (n > 0) {
			n2 = y >> n;
		}
		if (n2 > 20) {
			n2 = 20;
		}
		return n2;
	}

	/**
	 * Drops every table, image and list; the lists stay null until cinitclone runs, so loadLevel
	 * must not be called before then.
	 */
	public static void clears() {
		loadedLevel = 0;
		level = 0;
		rowCount = 0;
		tileCount = 0;
		tileImages = null;
		sunImage = null;
		tileWidths = null;
		tileHeights = null;
		currentPath = null;
		sunX = 0;
		sunY = 0;
		skyColor = 0;
		bgColor = 0;
		paused = false;
		lowDetail = false;
		layerShifts = null;
		skyColors = null;
		randBgLayer = null;
		fishLayer = null;
		lightWaterLayer = null;
		layerIds = null;
		cloudSpriteIds = null;
		layerOffsetX = null;
		layerOffsetY = null;
		layerBaseY = null;
		layerStartX = null;
		layerStepX = null;
		layerTopY = null;
		layerCutY = null;
		horizonY = 0;
		skyGradient = null;
		lightSprites = null;
		groundY = 0;
		bottomY = 0;
		animLayerIds = null;
		animFrameDelays = null;
		animLayers = null;
		cloudLayer = null;
		cloudLayerIds = null;
		cloudPositions = null;
		cloudSpacing = null;
		frameCounter = 0;
		flashOn = false;
		flashTimer = 0;
		nextFlashTime = 0L;
		flashTick = 0;
		flashLeft = 0;
		flashActive = false;
		pauseStartTime = 0L;
	}
}

/*
 * Draws a layered parallax backdrop for each level and keeps its animation state, all in static
 * fields. loadLevel fills the per-level tables: which tile belongs to which layer, parallax
 * shifts, start x, base y, fill colours, sky, sun, lights and clouds. When the level id changes it
 * also loads the tile images, then derives per-tile offsets, per-layer spacing and the moving
 * particles from their sizes, so it must run before any painting. update advances the shared tick
 * and the level-12 flash cycle once per frame. paintBack draws sky and layers from far to near,
 * with the sprite groups slotted in between, and paintFront draws the pieces that belong in front.
 * Every painter scrolls a layer by camera x shifted right by its layerShift, plus a capped
 * vertical amount from computeScrollShift, and repeats its tiles every layerSpacing pixels up to
 * the view width.
 */
package game11;

import com.team.sttt4.GameCanvas;
import com.team.sttt4.GameMidlet;

/**
 * All members are static, so only one backdrop exists at a time, and every painter reads the
 * tables that the most recent loadLevel call filled.
 */
public final class Backdrop {

    /**
     * Level id whose tile images are currently loaded. cinitclone starts it at -1 so the first
     * loadLevel always loads images, and loadLevel skips loading while it equals level.
     */
    private static byte currentLevel;
    /**
     * Level id chosen by the last loadLevel. Every painter and update switch on it, and an id with
     * no case draws nothing beyond the sky fill.
     */
    public  static byte level;
    /**
     * Number of file-name columns loadLevel scans for tile images. It is 1 for every level except
     * 50, which scans 12.
     */
    private static byte layerCount;
    /**
     * Capacity of tiles, tileWidths, tileHeights, layerOffsetX and layerOffsetY, set by the
     * level's case before those arrays are allocated.
     */
    private static byte tileCount;
    /**
     * Tile images by tile index. The same index addresses layerIds, layerOffsetX, layerOffsetY,
     * tileWidths and tileHeights.
     */
    private static GameImage[] tiles;
    private static GameImage sunImage;
    /**
     * Width of each loaded tile, cached at load time. Many offsets and spacings are sums of these,
     * and a slot whose file failed to load keeps 0.
     */
    private static int[] tileWidths;
    /**
     * Height of each loaded tile. It is used to stack tiles vertically and to cut animated strips
     * into equal slices.
     */
    private static int[] tileHeights;
    /**
     * Path of the tile image most recently tried, rebuilt for each file.
     */
    private static String tilePath;
    /**
     * Sun position before parallax. paintSun adds camera x shifted right by its first argument.
     */
    private static int sunX;
    private static int sunY;
    /**
     * Colour that paintBack first fills over the whole camera rectangle; the value -1 turns that
     * fill off.
     */
    private static int skyColor;
    /**
     * Colour of the overlay that paintBack draws over the sky fill while flashing is true.
     */
    private static int bgColor;
    /**
     * While true, paintBack draws the level's layers. While false it fills a plain colour, and
     * once more than 5 frames have passed it turns this back on through togglePaused.
     */
    private static boolean paused;
    /**
     * Copied from GameMidlet.lowMemory on each load. When true, no tiles are loaded, sprites are
     * not updated, paintFront returns at once and paintBack draws only the sky fill.
     */
    private static boolean demoMode;
    /**
     * Per layer, how far camera x is shifted right before it is subtracted, so a larger value
     * scrolls slower and 0 keeps the layer fixed. With camera x 640, shift 3 moves a layer 80
     * pixels and shift 6 only 10.
     */
    private static int[] layerShift;
    /**
     * Per-layer fill colours for paintLayerPartial. Only layers passed to that method need an
     * entry.
     */
    private static int[] layerColors;
    private static ObjectList randBgVec;
    private static ObjectList fishVec;
    private static ObjectList lightWaterVec;
    /**
     * Maps each tile index to its layer number, and painters scan it from the end to find a
     * layer's tiles. Tile indices past its length belong to no layer and are reached directly by
     * index, as the light tiles are.
     */
    private static byte[] layerIds;
    /**
     * Tile indices a light head may use. The body tile drawn with that head is always the next
     * index.
     */
    private static byte[] lightTypes;
    /**
     * Per tile, horizontal offset inside its layer's repeat cell. For light body tiles it is the
     * sideways step that paintLights applies per copy.
     */
    private static int[] layerOffsetX;
    /**
     * Per tile, vertical offset added to its layer's base y. It is mostly used to lift one tile by
     * the height of another.
     */
    private static int[] layerOffsetY;
    /**
     * Per layer, the y that every tile of that layer is placed against before vertical scroll.
     */
    private static int[] layerBaseY;
    /**
     * Per layer, x of the first repeat before parallax. Its length also sizes layerSpacing when
     * the images load.
     */
    private static int[] layerStartX;
    /**
     * Per layer, the step between horizontal repeats. It must stay positive, or the painters'
     * repeat loops never reach the view width.
     */
    private static int[] layerSpacing;
    /**
     * Per layer, the y from which paintLayerPartial fills a screen-tall band of the layer colour;
     * 0 means no band.
     */
    private static int[] layerFillY;
    /**
     * Per layer, the y down to which paintLayerPartial fills from the camera top when it is called
     * with its clip flag.
     */
    private static int[] layerTopY;
    /**
     * Y where paintSkyLine switches from the first sky colour to the second. Sun, lights and cloud
     * rows are placed relative to it.
     */
    private static int horizonY;
    /**
     * Upper and lower sky colours for paintSkyLine.
     */
    private static int[] skyColors;
    /**
     * Light particles created by initLights and drawn by paintLights; the list is cleared on every
     * load.
     */
    private static ObjectList lightVec;
    /**
     * Per-level reference y derived from view height, tile size and the load offset. Most layer
     * base values are written relative to it.
     */
    private static int groundY;
    /**
     * Reference y for layers placed near the view bottom; it defaults to the view height.
     */
    private static int cloudY;
    /**
     * Layers drawn as independently drifting pieces by paintLayerMoving. Only levels 12 and 16 set
     * it, and every other level leaves it null after loadLevel.
     */
    private static int[] cloudLayerIds;
    /**
     * Pixels each drifting piece moves per step, in the same order as cloudLayerIds.
     */
    private static int[] cloudSpeeds;
    /**
     * One particle list per entry of cloudLayerIds, built by initCloudSprites.
     */
    private static ObjectList[] cloudVecs;
    /**
     * Free-floating cloud particles made by initClouds and drawn by paintClouds.
     */
    private static ObjectList cloudVec;
    /**
     * Per cloud group, the layer ids a cloud may take. A cloud draws every tile of the layer it
     * picked.
     */
    private static int[][] cloudTypes;
    /**
     * Per cloud group, the start x and the base y of the row.
     */
    private static int[][] cloudRanges;
    /**
     * Per cloud group, the minimum x step between clouds and the minimum y jitter. Each is widened
     * by up to 50 when drawn at random.
     */
    private static int[][] cloudSizes;
    /**
     * Frame count kept in 0..2000 by update. It selects the frames of animated strips.
     */
    private static int tick;
    /**
     * Level 3 only: whether the animated strip is running its 119-step cycle.
     */
    private static boolean shakeActive;
    /**
     * Level 3 only: position in that cycle, turned into one of three frames.
     */
    private static int flashStep;
    /**
     * Level 12: the lastFrameTime after which the next flash burst may begin.
     */
    private static long nextFlashTime;
    /**
     * Level 12: updates spent on the current flash. Values 1 to 4 keep it showing, and 5 ends it.
     */
    private static short flashCounter;
    /**
     * Level 12: flashes left in the current burst. The -1 from cinitclone makes the first update
     * schedule a burst.
     */
    private static short flashLeft;
    /**
     * True while paintBack should draw the bgColor overlay.
     */
    private static boolean flashing;
    /**
     * Value of frameCounter recorded by togglePaused, from which paintBack measures its 5-frame
     * wait.
     */
    private static long pauseStart;

    static {
        Static.regClass(62);
        // Starting values come from cinitclone, which is public and can be run again later.
        cinitclone();
    }

    /**
     * Sets starting values: no level loaded, empty particle lists, six-slot tables that loadLevel
     * replaces, and flashLeft -1 so level 12 schedules its first burst on its first update. clears
     * sets these lists to null, and loadLevel calls clear on them without a null check, so this
     * must run again after clears and before the next load.
     */
    public static void cinitclone() {
        currentLevel = -1;
        randBgVec = new ObjectList("vec_randbg");
        fishVec = new ObjectList("vec_fish");
        lightWaterVec = new ObjectList("vec_lightwater");
        layerOffsetX = new int[6];
        layerOffsetY = new int[6];
        layerBaseY = new int[6];
        layerStartX = new int[6];
        layerSpacing = new int[6];
        layerFillY = new int[6];
        layerTopY = new int[6];
        horizonY = 0;
        skyColors = new int[2];
        lightVec = new ObjectList("vecLight");
        cloudLayerIds = new int[2];
        cloudSpeeds = new int[2];
        cloudVec = new ObjectList("vecCloud_Big");
        flashStep = 0;
        flashLeft = -1;
        flashing = false;
    }

    // ==================================================================
    // loadLevel
    // ==================================================================
    public static void loadLevel(int levelId, int yOffset) {
        // Rebuilds all backdrop state for levelId. yOffset lifts groundY on most levels: view
        // height 320, tile size 16 and offset 10 give 320 - 64 - 10 = 246. The order matters:
        // per-level tables first, then images, then the offsets and spacing that read image sizes,
        // then the particles that read those. Resetting flashing here keeps a level-12 flash
        // overlay from carrying into the next level.
        flashing = false;
        paused = false;
        // initLights and initClouds append to these lists, so they are emptied first; otherwise
        // they would grow with each load.
        fishVec.clear();
        lightWaterVec.clear();
        randBgVec.clear();
        lightVec.clear();
        cloudVec.clear();
        // With these nulled, initCloudSprites and initClouds do nothing unless the level's case
        // sets them again.
        cloudLayerIds = null;
        cloudTypes = null;
        // Restarts every strip animation at frame 0.
        tick = 0;
        demoMode = GameMidlet.lowMemory;
        try {
            // Drops the previous level's ambience sprites; the cases below add the new ones.
            Hud.sprites.removeAll();
            Hud.overlaySprites.removeAll();
            level = (byte) levelId;
            // Fallback shift table. Every listed case replaces it with one entry per layer.
            layerShift = new int[] { 3, 4, 5, 6, 7, 8 };
            // Default ground, four tiles above the view bottom less yOffset. Several cases
            // recompute it.
            groundY = GameScreen2.view.height - 4 * TileMap.tileSize - yOffset;
            cloudY = GameScreen2.view.height;
            // Only level 50 spreads its tile files over several name columns.
            layerCount = 1;
            // Default flash colour. Level 12 is the only case that changes it.
            bgColor = -855308;
            // Each case fills the tables for one level. Arrays indexed by layer (layerShift,
            // layerStartX, layerBaseY) need an entry for every layer a painter is asked to draw,
            // and layerIds decides which tile indices make up each layer.
            switch (level) {
                case 0: {
                    // Ambience goes into the main sprite group, which paintBack draws between the
                    // background and foreground layers.
                    Hud.sprites.addToGroupB(new Ambience((byte) 21, (byte) MathUtil.randomBelow(5), 0));
                    tileCount = 26;
                    // Twenty tiles map to layers 0..10. Tiles 20..25 of the 26 are left out so
                    // they can serve as the light heads and bodies named by lightTypes.
                    byte lid0; layerIds = new byte[] { lid0 = 0, lid0, lid0, (byte) 1, (byte) 1, (byte) 1, (byte) 2, (byte) 2, (byte) 2, (byte) 3, (byte) 3, (byte) 4, (byte) 4, (byte) 5, (byte) 6, (byte) 6, (byte) 7, (byte) 8, (byte) 9, (byte) 10 };
                    // Eight shift entries for layers 0..7. The cloud layers 8..10 need none,
                    // because paintClouds uses its own fixed shift.
                    layerShift = new int[] { 3, 3, 4, 4, 5, 6, 6, 6 };
                    layerStartX = new int[8];
                    layerStartX[0] = 140;
                    layerStartX[3] = 285;
                    layerStartX[5] = 30;
                    // Base y per layer; layer 7 sits highest, on the horizon line.
                    layerBaseY = new int[] { groundY - 20, groundY, groundY - 25, groundY - 35, groundY - 45, groundY - 73, groundY - 60, groundY - 100 };
                    // Only layers 0..3 get colour bands, the layers this level passes to
                    // paintLayerPartial.
                    layerColors = new int[] { -9588871, -6831470, -4533593, -2892624 };
                    layerFillY = new int[] { groundY, groundY - 25, groundY - 45, groundY - 60 };
                    // The sky is placed from this value: sun 100 above it, lights 50 above it, and
                    // cloud rows 130 to 190 above it.
                    horizonY = groundY - 100;
                    skyColors = new int[] { -2891349, -1774127 };
                    sunImage = GameImage.load("/bg/b0_sun_0.png");
                    // The sun starts one screen width to the right, and paintSun adds a fraction
                    // of camera x to that.
                    sunX = GameCanvas.screenWidth;
                    sunY = horizonY - 100;
                    // lightTypes must be set before initLights, which picks from it.
                    lightTypes = new byte[] { 20, 22, 24 };
                    initLights(horizonY - 50);
                    // Three cloud groups, each drawing the tiles of one layer: 8, 9 or 10.
                    cloudTypes = new int[][] { new int[] { 8 }, new int[] { 9 }, new int[] { 10 } };
                    // Each row starts at the given x and sits the given distance above the
                    // horizon, plus random jitter from cloudSizes.
                    cloudRanges = new int[][] { new int[] { 0, horizonY - 190 }, new int[] { -20, horizonY - 160 }, new int[] { -20, horizonY - 130 } };
                    cloudSizes = new int[][] { new int[] { 200, 10 }, new int[] { 100, 10 }, new int[] { 50, 10 } };
                    // Same value as skyColors[0], so the full-screen fill matches the upper sky
                    // band.
                    skyColor = -2891349;
                    break;
                }
                case 1: {
                    Hud.sprites.addToGroupB(new Ambience((byte) 4, (byte) MathUtil.randomBelow(5), 0));
                    tileCount = 15;
                    // Layer 0 has one tile, and layers 2 and 6 have three tiles each.
                    byte lid1; layerIds = new byte[] { lid1 = 0, (byte) 1, (byte) 1, (byte) 2, (byte) 2, (byte) 2, (byte) 3, (byte) 3, (byte) 4, (byte) 4, (byte) 5, (byte) 5, (byte) 6, (byte) 6, (byte) 6 };
                    // Layers 5 and 6 use shift 1, so they follow camera x at half speed, faster
                    // than layers 1..4.
                    layerShift = new int[] { 1, 2, 3, 4, 5, 1, 1 };
                    layerStartX = new int[7];
                    layerStartX[3] = -80;
                    layerStartX[4] = -46;
                    layerStartX[6] = 20;
                    // Layers 5 and 6 sit far above the ground, 190 and 260 pixels up.
                    layerBaseY = new int[] { groundY, groundY - 30, groundY - 70, groundY - 80, groundY - 90, groundY - 190, groundY - 260 };
                    layerColors = new int[] { -12433357, -11315136, -10130350, -7696777, -5460077, -11249849 };
                    // Layer 5 has a fill y of 0, so paintLayerPartial draws only its top band.
                    layerFillY = new int[] { groundY, groundY - 30, groundY - 70, groundY - 80, groundY - 90, 0 };
                    // Top bands for layers 2..5, which paintBack draws with the clip flag on this
                    // level; layers 0 and 1 stay 0.
                    layerTopY = new int[6];
                    layerTopY[2] = groundY - 192;
                    layerTopY[3] = groundY - 160;
                    layerTopY[4] = groundY - 160;
                    layerTopY[5] = groundY - 205;
                    skyColor = -3551818;
                    // Placed relative to layerBaseY[4], so it has to come after that array is
                    // built.
                    Hud.overlaySprites.addToGroupB(new Ambience((byte) 14, (byte) MathUtil.randomBetween(2, 5), layerBaseY[4] - 15));
                    break;
                }
                case 2: {
                    // Lowering yOffset raises groundY below. With view height 320 and yOffset 0,
                    // groundY becomes 320 - 150 + 20 = 190.
                    yOffset -= 20;
                    groundY = GameScreen2.view.height - 150 - yOffset;
                    Hud.sprites.addToGroupB(new Ambience((byte) 20, (byte) MathUtil.randomBelow(5), 0));
                    tileCount = 16;
                    // Layer 0 has two tiles, set side by side by initLayerOffsets. Tiles 10..15
                    // fall outside the map and serve as lights.
                    byte lid2; layerIds = new byte[] { lid2 = 0, lid2, (byte) 1, (byte) 2, (byte) 3, (byte) 4, (byte) 5, (byte) 6, (byte) 7, (byte) 7 };
                    // Layers 0 and 7 have shift 0 and do not scroll sideways; paintLayerHardX
                    // draws layer 0 at a fixed x.
                    layerShift = new int[] { 0, 3, 3, 4, 4, 5, 5, 0 };
                    layerStartX = new int[8];
                    layerStartX[1] = 10;
                    layerStartX[2] = 60;
                    layerStartX[4] = 130;
                    layerStartX[5] = 5;
                    layerStartX[6] = 45;
                    layerBaseY = new int[] { groundY + 15, groundY - 10, groundY - 10, groundY - 35, groundY - 35, groundY - 40, groundY - 40, groundY - 20 };
                    layerFillY = new int[] { groundY, groundY, groundY, groundY, groundY, groundY, groundY, groundY };
                    horizonY = groundY - 150;
                    skyColors = new int[] { -16741732, -16746859 };
                    lightTypes = new byte[] { 10, 12, 14 };
                    // Lights stand 10 below the horizon, and paintBack draws them in paintLights
                    // mode 1, with bodies stacked upward.
                    initLights(horizonY + 10);
                    skyColor = -16741732;
                    break;
                }
                case 3: {
                    // No sky band, sun or clouds. paintBack instead repeats layers 0, 2 and 3 in
                    // rows stacked up the screen.
                    tileCount = 6;
                    // Tile 5 joins layer 2 with tiles 2 and 3, and layer 3 is the single animated
                    // tile 4.
                    byte lid3; layerIds = new byte[] { lid3 = 0, (byte) 1, (byte) 2, (byte) 2, (byte) 3, (byte) 2 };
                    // Every layer follows camera x at half speed.
                    layerShift = new int[] { 1, 1, 1, 1 };
                    layerStartX = new int[4];
                    layerBaseY = new int[] { groundY, groundY - 20, groundY - 21, groundY - 21 };
                    skyColor = -13750225;
                    break;
                }
                case 4: {
                    Hud.sprites.addToGroupB(new Ambience((byte) 6, (byte) MathUtil.randomBelow(5), 0));
                    // Ground sits at the view bottom less yOffset, with no tile margin.
                    groundY = GameScreen2.view.height - yOffset;
                    tileCount = 24;
                    // Tiles 18..23, past the 18 mapped ones, are the lights named by lightTypes
                    // 18, 20 and 22.
                    byte lid4; layerIds = new byte[] { lid4 = 0, lid4, lid4, (byte) 1, (byte) 1, (byte) 1, (byte) 2, (byte) 2, (byte) 3, (byte) 3, (byte) 4, (byte) 5, (byte) 6, (byte) 7, (byte) 8, (byte) 9, (byte) 10, (byte) 11 };
                    // Layers 4..7 are scattered pieces with constant gaps from initLayerSpacing,
                    // and layer 8 is the far layer drawn right after the sky.
                    layerShift = new int[] { 3, 4, 5, 6, 3, 5, 6, 6, 3 };
                    layerStartX = new int[9];
                    layerStartX[4] = 100;
                    layerStartX[5] = 50;
                    layerStartX[6] = 10;
                    layerStartX[7] = 150;
                    layerBaseY = new int[] { groundY, groundY - 60, groundY - 80, groundY - 100, groundY - 60, groundY - 100, groundY - 115, groundY - 115, groundY - 180 };
                    layerColors = new int[] { -9604945, -7167294, -5782318, -5186341 };
                    layerFillY = new int[] { groundY, groundY - 60, groundY - 80, groundY - 100 };
                    horizonY = groundY - 180;
                    skyColors = new int[] { -5382175, -2954515 };
                    sunImage = GameImage.load("/bg/b4_sun_0.png");
                    // The sun starts two screen widths to the right.
                    sunX = GameCanvas.screenWidth << 1;
                    sunY = horizonY - 100;
                    lightTypes = new byte[] { 18, 20, 22 };
                    initLights(horizonY - 40);
                    cloudTypes = new int[][] { new int[] { 9 }, new int[] { 10 }, new int[] { 11 } };
                    cloudRanges = new int[][] { new int[] { 0, horizonY - 190 }, new int[] { -20, horizonY - 150 }, new int[] { -10, horizonY - 130 } };
                    cloudSizes = new int[][] { new int[] { 200, 30 }, new int[] { 120, 30 }, new int[] { 120, 30 } };
                    skyColor = -5382175;
                    break;
                }
                case 5: {
                    // Ground is lifted 200 above the view bottom while cloudY stays three tiles
                    // above it. Layers 0 and 11 hang off cloudY, and the rest hang off groundY.
                    groundY = GameScreen2.view.height - 200 - yOffset;
                    cloudY = GameScreen2.view.height - 3 * TileMap.tileSize;
                    tileCount = 16;
                    // Tile 1 maps to layer 11, the layer paintFront fills to the bottom. The
                    // remaining tiles each get a layer of their own.
                    byte lid5; layerIds = new byte[] { lid5 = 0, (byte) 11, (byte) 1, (byte) 2, (byte) 3, (byte) 4, (byte) 5, (byte) 6, (byte) 7, (byte) 8, (byte) 9, (byte) 10, (byte) 12, (byte) 13, (byte) 14, (byte) 15 };
                    layerShift = new int[] { 3, 4, 4, 4, 5, 5, 6, 6, 6, 3, 3, 3, 3 };
                    layerStartX = new int[13];
                    layerStartX[1] = 550;
                    layerStartX[2] = 300;
                    layerStartX[4] = 30;
                    layerStartX[5] = 150;
                    layerStartX[6] = 20;
                    // Layers 9 and 10 are animated strips, with layer 10 sitting 37 below layer 9.
                    layerBaseY = new int[] { cloudY, groundY + 110, groundY + 110, groundY + 115, groundY + 80, groundY + 85, groundY + 45, groundY + 40, groundY + 35, groundY + 143, groundY + 143 + 37, cloudY + 22, groundY + 30 };
                    horizonY = groundY + 30;
                    skyColors = new int[] { -403540, -67106 };
                    sunImage = GameImage.load("/bg/b5_sun_0.png");
                    // Sun centred horizontally in the view.
                    sunX = GameScreen2.view.width / 2;
                    sunY = horizonY - 25;
                    cloudTypes = new int[][] { new int[] { 13 }, new int[] { 14 }, new int[] { 15 } };
                    cloudRanges = new int[][] { new int[] { 0, horizonY - 200 }, new int[] { -20, horizonY - 150 }, new int[] { -20, horizonY - 100 } };
                    cloudSizes = new int[][] { new int[] { 200, 30 }, new int[] { 120, 30 }, new int[] { 120, 30 } };
                    // Overlay ambience 100 above the horizon; paintBack draws it before the
                    // clouds.
                    Hud.overlaySprites.addToGroupB(new Ambience((byte) 15, (byte) MathUtil.randomBelow(5), horizonY - 100));
                    // Reads layerBaseY[8], so it must follow that array.
                    Hud.sprites.addToGroupB(new Ambience((byte) 18, (byte) MathUtil.randomBelow(5), layerBaseY[8]));
                    skyColor = -403540;
                    break;
                }
                case 6: {
                    // The second argument is fixed at 1 here, where other levels draw it at
                    // random.
                    Hud.sprites.addToGroupB(new Ambience((byte) 10, (byte) 1, 0));
                    // Ground two tiles above the bottom.
                    groundY = GameScreen2.view.height - 2 * TileMap.tileSize - yOffset;
                    tileCount = 33;
                    // 33 tiles with one to five per layer; the multi-tile layers are spread out by
                    // fixed offsets in initLayerOffsets.
                    byte lid6; layerIds = new byte[] { lid6 = 0, (byte) 1, (byte) 2, (byte) 2, (byte) 2, (byte) 2, (byte) 2, (byte) 3, (byte) 3, (byte) 3, (byte) 4, (byte) 5, (byte) 5, (byte) 5, (byte) 5, (byte) 6, (byte) 6, (byte) 6, (byte) 7, (byte) 8, (byte) 8, (byte) 9, (byte) 9, (byte) 9, (byte) 10, (byte) 11, (byte) 11, (byte) 12, (byte) 12, (byte) 12, (byte) 13, (byte) 14, (byte) 15 };
                    // Layer 13 has shift 0 and stays put; paintBack draws it right after the sky.
                    layerShift = new int[] { 3, 3, 3, 3, 4, 4, 4, 5, 5, 5, 6, 6, 6, 0 };
                    layerStartX = new int[14];
                    layerStartX[2] = 225;
                    layerStartX[3] = 146;
                    layerStartX[5] = 170;
                    layerStartX[6] = 45;
                    layerStartX[8] = 22;
                    layerStartX[9] = 130;
                    layerStartX[11] = 60;
                    layerStartX[12] = 15;
                    layerBaseY = new int[] { groundY, groundY - 30, groundY - 20, groundY - 45, groundY - 50, groundY - 48, groundY - 67, groundY - 75, groundY - 85, groundY - 93, groundY - 95, groundY - 107, groundY - 112, groundY - 110 };
                    // Five band colours for layers 0..4, the layers this level passes to
                    // paintLayerPartial.
                    layerColors = new int[] { -15197140, -14210242, -12830390, -11712165, -10922395 };
                    layerFillY = new int[] { groundY, groundY - 30, groundY - 50, groundY - 75, groundY - 95 };
                    horizonY = groundY - 110;
                    skyColors = new int[] { -10658971, -9409159 };
                    sunImage = GameImage.load("/bg/b6_sun_0.png");
                    sunX = GameCanvas.screenWidth;
                    sunY = horizonY - 170;
                    cloudTypes = new int[][] { new int[] { 14 }, new int[] { 15 } };
                    cloudRanges = new int[][] { new int[] { 0, horizonY - 190 }, new int[] { -20, horizonY - 150 } };
                    cloudSizes = new int[][] { new int[] { 200, 30 }, new int[] { 120, 30 } };
                    skyColor = -10658971;
                    break;
                }
                case 7: {
                    tileCount = 26;
                    // Layers 5 and 6 interleave over tiles 11..16, and each tile still gets its
                    // own offset from initLayerOffsets.
                    byte lid7; layerIds = new byte[] { lid7 = 0, lid7, (byte) 1, (byte) 2, (byte) 2, (byte) 2, (byte) 2, (byte) 2, (byte) 3, (byte) 3, (byte) 4, (byte) 5, (byte) 6, (byte) 6, (byte) 5, (byte) 6, (byte) 5, (byte) 7, (byte) 8, (byte) 8, (byte) 9, (byte) 9, (byte) 9, (byte) 10, (byte) 11, (byte) 12 };
                    // Layer 10 does not move sideways. Layer 9 is the foreground that paintFront
                    // draws.
                    layerShift = new int[] { 3, 4, 4, 4, 5, 5, 5, 6, 6, 3, 0 };
                    layerStartX = new int[11];
                    layerStartX[5] = 20;
                    layerStartX[6] = 20;
                    layerStartX[8] = 50;
                    // layerBaseY[9] is an absolute 23 rather than a value relative to groundY.
                    layerBaseY = new int[] { groundY, groundY - 40, groundY - 43, groundY - 43, groundY - 52, groundY - 65, groundY - 65, groundY - 65, groundY - 80, 23, groundY - 108 };
                    layerColors = new int[] { -15330542, -13489367, -12043206, -10793654 };
                    layerFillY = new int[] { groundY, groundY - 40, groundY - 52, groundY - 65 };
                    horizonY = groundY - 150;
                    skyColors = new int[] { -10399410, -9150115 };
                    sunImage = GameImage.load("/bg/b7_sun_0.png");
                    sunX = GameCanvas.screenWidth << 1;
                    // This second assignment is the one that holds, so the sun is centred.
                    sunX = GameCanvas.centerX;
                    sunY = horizonY - 50;
                    cloudTypes = new int[][] { new int[] { 11 }, new int[] { 12 } };
                    cloudRanges = new int[][] { new int[] { 0, horizonY - 50 }, new int[] { -20, horizonY - 100 } };
                    cloudSizes = new int[][] { new int[] { 200, 30 }, new int[] { 100, 30 } };
                    skyColor = -10399410;
                    break;
                }
                case 8: {
                    Hud.sprites.addToGroupB(new Ambience((byte) 5, (byte) MathUtil.randomBelow(5), 0));
                    groundY = GameScreen2.view.height - yOffset;
                    tileCount = 30;
                    // Tiles 24..29, past the 24 mapped ones, are the lights named by lightTypes
                    // 24, 26 and 28.
                    byte lid8; layerIds = new byte[] { lid8 = 0, lid8, lid8, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 2, (byte) 2, (byte) 2, (byte) 3, (byte) 3, (byte) 4, (byte) 4, (byte) 5, (byte) 5, (byte) 6, (byte) 6, (byte) 7, (byte) 8, (byte) 9, (byte) 10 };
                    layerShift = new int[] { 3, 3, 4, 4, 5, 5, 6, 3 };
                    layerStartX = new int[8];
                    layerStartX[1] = 70;
                    layerStartX[3] = 245;
                    layerStartX[5] = 6;
                    layerBaseY = new int[] { groundY, groundY, groundY - 47, groundY - 47, groundY - 63, groundY - 70, groundY - 80, groundY - 145 };
                    layerColors = new int[] { -9592657, -7159105, -5778751, -5186373 };
                    layerFillY = new int[] { groundY, groundY - 47, groundY - 63, groundY - 80 };
                    horizonY = groundY - 155;
                    skyColors = new int[] { -4329777, -3019301 };
                    lightTypes = new byte[] { 24, 26, 28 };
                    initLights(horizonY + 10);
                    cloudTypes = new int[][] { new int[] { 8 }, new int[] { 9 }, new int[] { 10 } };
                    cloudRanges = new int[][] { new int[] { 0, horizonY - 170 }, new int[] { -20, horizonY - 100 }, new int[] { 0, horizonY - 60 } };
                    // The lower rows use smaller minimum steps, so their clouds are packed more
                    // densely.
                    cloudSizes = new int[][] { new int[] { 230, 30 }, new int[] { 200, 20 }, new int[] { 150, 15 } };
                    skyColor = -4329777;
                    break;
                }
                case 9: {
                    tileCount = 16;
                    // Layer 0 holds six pieces at hand-set offsets, and tiles 10..15 beyond the
                    // map are lights.
                    byte lid9; layerIds = new byte[] { lid9 = 0, lid9, lid9, lid9, lid9, lid9, (byte) 1, (byte) 1, (byte) 2, (byte) 2 };
                    layerShift = new int[] { 1, 1, 1 };
                    layerStartX = new int[3];
                    layerStartX[0] = 15;
                    layerBaseY = new int[] { groundY, groundY - 50, groundY - 10 };
                    layerFillY = new int[] { groundY, groundY, groundY };
                    horizonY = groundY - 50;
                    skyColors = new int[] { -11683931, -12274526 };
                    lightTypes = new byte[] { 10, 12, 14 };
                    initLights(horizonY + 10);
                    Hud.sprites.addToGroupB(new Ambience((byte) 19, (byte) MathUtil.randomBelow(5), 0));
                    skyColor = -11683931;
                    break;
                }
                case 10: {
                    // Here ground ignores yOffset and sits four tiles plus 10 above the bottom.
                    groundY = GameScreen2.view.height - 4 * TileMap.tileSize - 10;
                    Hud.sprites.addToGroupB(new Ambience((byte) 2, (byte) MathUtil.randomBelow(5), 0));
                    // cloudY moves down 10 before layer 0 takes it as its base.
                    cloudY += 10;
                    tileCount = 31;
                    // The layer-0 tiles (22..24) come after the others in the map, and paintFront
                    // draws them in front. Tiles 25..30 map to layers 8..13, which the six cloud
                    // groups use.
                    layerIds = new byte[] { (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 2, (byte) 2, (byte) 2, (byte) 2, (byte) 2, (byte) 3, (byte) 3, (byte) 3, (byte) 3, (byte) 3, (byte) 4, (byte) 4, (byte) 4, (byte) 5, (byte) 6, (byte) 7, (byte) 7, (byte) 0, (byte) 0, (byte) 0, (byte) 8, (byte) 9, (byte) 10, (byte) 11, (byte) 12, (byte) 13 };
                    layerShift = new int[] { 3, 4, 4, 5, 6, 7, 7, 8 };
                    layerStartX = new int[8];
                    layerStartX[1] = -15;
                    layerStartX[2] = -5;
                    layerStartX[3] = -10;
                    layerBaseY = new int[] { cloudY, groundY, groundY - 20, groundY - 50, groundY - 60, groundY - 75, groundY - 75, groundY - 45 };
                    horizonY = groundY - 220;
                    skyColors = new int[] { -3366534, -3368296 };
                    // Six cloud groups, more than any other level, spread from 170 above the
                    // horizon to 35 below it.
                    cloudTypes = new int[][] { new int[] { 10 }, new int[] { 11 }, new int[] { 13 }, new int[] { 12 }, new int[] { 8 }, new int[] { 9 } };
                    cloudRanges = new int[][] { new int[] { 0, horizonY - 170 }, new int[] { -20, horizonY - 100 }, new int[] { 0, horizonY - 60 }, new int[] { -20, horizonY - 20 }, new int[] { 10, horizonY + 25 }, new int[] { -10, horizonY + 35 } };
                    cloudSizes = new int[][] { new int[] { 230, 30 }, new int[] { 200, 30 }, new int[] { 250, 15 }, new int[] { 200, 15 }, new int[] { 30, 10 }, new int[] { 20, 5 } };
                    // Here the sky fill uses the lower sky colour rather than the upper one.
                    skyColor = -3368296;
                    break;
                }
                case 11: {
                    tileCount = 23;
                    // Four layers of five to seven tiles each; initLayerOffsets and
                    // initLayerYOffsets chain and stack them.
                    byte lid11; layerIds = new byte[] { lid11 = 0, lid11, lid11, lid11, lid11, lid11, lid11, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 2, (byte) 2, (byte) 2, (byte) 2, (byte) 2, (byte) 3, (byte) 3, (byte) 3, (byte) 3, (byte) 3 };
                    layerShift = new int[] { 3, 4, 5, 6 };
                    layerStartX = new int[4];
                    layerBaseY = new int[] { groundY, groundY - 35, groundY - 60, groundY - 90 };
                    // horizonY equals groundY. No skyColors are set, because this level does not
                    // call paintSkyLine.
                    horizonY = groundY;
                    layerColors = new int[] { -14537411, -14402236, -14333368, -14003117 };
                    layerFillY = new int[] { groundY, groundY - 35, groundY - 60, groundY - 90 };
                    // Top bands for all four layers, each ending this far above ground.
                    layerTopY = new int[] { groundY - 257, groundY - 230 + 15, groundY - 215, groundY - 195 };
                    skyColor = -13345457;
                    Hud.sprites.addToGroupB(new Ambience((byte) 8, (byte) MathUtil.randomBelow(5), 0));
                    break;
                }
                case 12: {
                    // Same lift as level 2, 20 pixels higher than yOffset alone would give.
                    yOffset -= 20;
                    // Colour of the overlay that update's flash cycle shows on this level.
                    bgColor = -9356972;
                    groundY = GameScreen2.view.height - yOffset;
                    // cloudY moves up 15 before layer 0 uses it.
                    cloudY -= 15;
                    tileCount = 14;
                    byte lid12; layerIds = new byte[] { lid12 = 0, lid12, (byte) 1, (byte) 1, (byte) 2, (byte) 2, (byte) 3, (byte) 4, (byte) 4, (byte) 5, (byte) 5, (byte) 6, (byte) 6, (byte) 7 };
                    // Reference for the upper layers 4..7, 290 above ground.
                    int upperY = groundY - 290;
                    layerShift = new int[] { 3, 4, 5, 6, 3, 4, 5, 6 };
                    layerStartX = new int[8];
                    layerStartX[1] = -20;
                    layerStartX[2] = -15;
                    layerStartX[3] = -30;
                    layerStartX[4] = -5;
                    layerStartX[5] = -10;
                    layerStartX[6] = -25;
                    layerStartX[7] = -10;
                    // Layers 0..3 rise from the bottom, and layers 4..7 hang around upperY.
                    layerBaseY = new int[] { cloudY, groundY + 45, groundY - 5, groundY - 60, upperY - 85, upperY - 80, upperY - 55, upperY };
                    horizonY = groundY;
                    // Eight colours: layers 0..3 use bottom bands through layerFillY, and layers
                    // 4..7 top bands through layerTopY.
                    layerColors = new int[] { -5867374, -7379592, -9746334, -10865596, -10075305, -10798263, -11718337, -12638415 };
                    layerFillY = new int[8];
                    layerFillY[0] = cloudY;
                    layerFillY[1] = groundY + 45;
                    layerFillY[2] = groundY - 5;
                    layerFillY[3] = groundY - 60;
                    layerTopY = new int[8];
                    layerTopY[4] = upperY - 85;
                    layerTopY[5] = upperY - 80;
                    layerTopY[6] = upperY - 55;
                    layerTopY[7] = upperY;
                    skyColor = -12705489;
                    // Every layer drifts, so initCloudSprites builds one piece list per layer,
                    // each moving 1 pixel per step.
                    cloudLayerIds = new int[] { 0, 1, 2, 3, 4, 5, 6, 7 };
                    cloudSpeeds = new int[] { 1, 1, 1, 1, 1, 1, 1, 1 };
                    // Ambience placed at the top layer's base.
                    Hud.sprites.addToGroupB(new Ambience((byte) 7, (byte) MathUtil.randomBetween(2, 5), layerBaseY[7]));
                    break;
                }
                case 13: {
                    groundY = GameScreen2.view.height - yOffset;
                    tileCount = 28;
                    byte lid13; layerIds = new byte[] { lid13 = 0, lid13, (byte) 1, (byte) 2, (byte) 3, (byte) 3, (byte) 3, (byte) 3, (byte) 3, (byte) 3, (byte) 3, (byte) 4, (byte) 5, (byte) 5, (byte) 5, (byte) 5, (byte) 5, (byte) 5, (byte) 6, (byte) 7, (byte) 7, (byte) 8, (byte) 8, (byte) 9, (byte) 10, (byte) 11, (byte) 12, (byte) 13 };
                    layerShift = new int[] { 3, 4, 4, 5, 5, 6, 6, 0, 0, 0, 0, 0, 0, 3 };
                    layerStartX = new int[14];
                    layerStartX[1] = -10;
                    layerStartX[3] = 30;
                    layerStartX[5] = 155;
                    layerStartX[6] = 20;
                    // Layers 7..12 have shift 0. Layers 8..12 share groundY and layer 13 sits 150
                    // above it.
                    layerBaseY = new int[] { groundY + 20, groundY - 40, groundY - 90, groundY - 100, groundY - 120, groundY - 145, groundY - 155, groundY - 190, groundY, groundY, groundY, groundY, groundY, groundY - 150 };
                    layerColors = new int[] { -14210274, -13420505, -12235723, -11182528, -10458552 };
                    layerFillY = new int[] { groundY + 20, groundY - 40, groundY - 90, groundY - 120, groundY - 155 };
                    horizonY = groundY - 200;
                    skyColors = new int[] { -9867445, -8222115 };
                    sunImage = GameImage.load("/bg/b13_sun_0.png");
                    sunX = GameCanvas.screenWidth << 1;
                    // This later assignment holds, so the sun is centred.
                    sunX = GameCanvas.centerX;
                    sunY = horizonY - 120;
                    // Each group picks one of two layers for every cloud.
                    cloudTypes = new int[][] { new int[] { 7, 8 }, new int[] { 9, 10 }, new int[] { 11, 12 } };
                    cloudRanges = new int[][] { new int[] { 0, horizonY - 180 }, new int[] { -20, horizonY - 120 }, new int[] { -30, horizonY - 70 } };
                    cloudSizes = new int[][] { new int[] { 200, 30 }, new int[] { 100, 20 }, new int[] { 50, 10 } };
                    // Ambience placed at the horizon.
                    Hud.sprites.addToGroupB(new Ambience((byte) 16, (byte) MathUtil.randomBetween(1, 3), horizonY));
                    skyColor = -9867445;
                    break;
                }
                case 14: {
                    // cloudY two tiles above the bottom; it is the base of layer 11 and the fill
                    // start of band 3.
                    cloudY = GameScreen2.view.height - 2 * TileMap.tileSize;
                    tileCount = 28;
                    // Tiles 5 and 6 return to layer 0, 12 and 13 to layer 2, and 19 and 20 to
                    // layer 4, so these layers mix pieces placed by the offset initializers.
                    byte lid14; layerIds = new byte[] { lid14 = 0, lid14, (byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 2, (byte) 2, (byte) 3, (byte) 3, (byte) 3, (byte) 2, (byte) 2, (byte) 4, (byte) 4, (byte) 5, (byte) 5, (byte) 5, (byte) 4, (byte) 4, (byte) 6, (byte) 6, (byte) 7, (byte) 8, (byte) 9, (byte) 10, (byte) 11 };
                    layerShift = new int[] { 3, 3, 4, 4, 5, 5, 0, 5, 5, 5, 5, 3 };
                    layerStartX = new int[12];
                    layerBaseY = new int[] { groundY, groundY, groundY - 26, groundY - 26, groundY - 40, groundY - 40, groundY - 62, groundY - 230, groundY - 230, groundY - 230, groundY - 230, cloudY };
                    layerColors = new int[] { -12642025, -11130574, -9226710, -563399 };
                    layerFillY = new int[] { groundY, groundY - 26, groundY - 40, cloudY };
                    // Only three entries, because paintBack uses the clip flag for layers 0..2
                    // only.
                    layerTopY = new int[] { groundY - 280, groundY - 249, groundY - 241 };
                    skyColor = -7318974;
                    // No skyColors here, since this level never calls paintSkyLine.
                    horizonY = groundY - 130;
                    break;
                }
                case 15: {
                    // Ground five tiles above the bottom.
                    groundY = GameScreen2.view.height - 5 * TileMap.tileSize - yOffset;
                    tileCount = 32;
                    // Tiles 27..31 add extra pieces to layers 2, 0, 1, 2 and 3.
                    byte lid15; layerIds = new byte[] { lid15 = 0, lid15, lid15, lid15, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 2, (byte) 2, (byte) 3, (byte) 3, (byte) 3, (byte) 4, (byte) 4, (byte) 4, (byte) 5, (byte) 6, (byte) 7, (byte) 7, (byte) 7, (byte) 7, (byte) 8, (byte) 8, (byte) 9, (byte) 9, (byte) 10, (byte) 2, (byte) 0, (byte) 1, (byte) 2, (byte) 3 };
                    layerShift = new int[] { 3, 3, 3, 3, 3, 4, 5, 6, 3, 3, 3 };
                    layerStartX = new int[11];
                    // Layers 0..3 add yOffset back, which cancels it. Layer 0 ends at view height
                    // minus 5 tiles plus 90, whatever yOffset is.
                    layerBaseY = new int[] { groundY + 90 + yOffset, groundY + 85 + yOffset, groundY + 180 + yOffset, groundY + 95 + yOffset, groundY + 70, groundY + 50, groundY + 30, groundY, groundY + 100, groundY + 100, groundY - 10 };
                    horizonY = groundY - 80;
                    layerColors = new int[] { -7881831, -6895961, -5321029, -5911598 };
                    layerFillY = new int[] { groundY + 70, groundY + 50, groundY + 20, groundY - 10 };
                    skyColors = new int[] { -6895624, -4595468 };
                    cloudTypes = new int[][] { new int[] { 8 }, new int[] { 9 } };
                    cloudRanges = new int[][] { new int[] { 0, horizonY - 100 }, new int[] { -20, horizonY - 70 } };
                    cloudSizes = new int[][] { new int[] { 200, 10 }, new int[] { 100, 10 } };
                    // Ambience placed at groundY.
                    Hud.sprites.addToGroupB(new Ambience((byte) 17, (byte) MathUtil.randomBetween(1, 3), groundY));
                    skyColor = -6895624;
                    break;
                }
                case 16: {
                    // Ground seven tiles above the bottom.
                    groundY = GameScreen2.view.height - 7 * TileMap.tileSize - yOffset;
                    tileCount = 13;
                    byte lid16; layerIds = new byte[] { lid16 = 0, (byte) 1, (byte) 2, (byte) 3, (byte) 4, (byte) 5, (byte) 6, (byte) 7, (byte) 8, (byte) 9, (byte) 10, (byte) 11, (byte) 12 };
                    // Layers 0..8 are fixed horizontally; the drifting layers 9..12 follow camera
                    // x shifted by 3.
                    layerShift = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 3, 3, 3 };
                    layerStartX = new int[13];
                    layerStartX[7] = 85;
                    layerBaseY = new int[] { groundY, groundY + 4, groundY, groundY + 1, groundY, groundY - 40, groundY - 76, groundY - 93, groundY - 93, groundY - 93, groundY - 93, groundY - 93, groundY - 93 };
                    horizonY = groundY - 100;
                    skyColors = new int[] { -4531731, -2822158 };
                    // Layers 8..12 drift as pieces, and initLayerSpacing gives them all tile 8's
                    // width as their repeat.
                    cloudLayerIds = new int[] { 8, 9, 10, 11, 12 };
                    cloudSpeeds = new int[] { 1, 1, 1, 1, 1 };
                    skyColor = -4531731;
                    break;
                }
                case 17: {
                    groundY = GameScreen2.view.height - yOffset;
                    tileCount = 17;
                    // Tile 4 maps to layer 5, and tiles 5..12 form layer 4.
                    byte lid17; layerIds = new byte[] { lid17 = 0, (byte) 1, (byte) 2, (byte) 3, (byte) 5, (byte) 4, (byte) 4, (byte) 4, (byte) 4, (byte) 4, (byte) 4, (byte) 4, (byte) 4, (byte) 6, (byte) 7, (byte) 8, (byte) 9 };
                    layerShift = new int[] { 3, 4, 5, 6, 4, 4 };
                    layerStartX = new int[6];
                    layerStartX[4] = 50;
                    layerStartX[5] = 50;
                    layerBaseY = new int[] { groundY, groundY - 100, groundY - 70, groundY - 105, groundY - 45, groundY - 45 };
                    horizonY = groundY - 200;
                    skyColors = new int[] { -16746042, -1247245 };
                    // Colours for layers 0 and 1, the only layers passed to paintLayerPartial.
                    layerColors = new int[] { -13470911, -13207482 };
                    layerFillY = new int[] { groundY, groundY - 100 };
                    sunImage = GameImage.load("/bg/b17_sun_0.png");
                    sunX = GameCanvas.centerX;
                    sunY = horizonY - 100;
                    cloudTypes = new int[][] { new int[] { 6 }, new int[] { 7 }, new int[] { 8 }, new int[] { 9 } };
                    cloudRanges = new int[][] { new int[] { 0, horizonY - 190 }, new int[] { -20, horizonY - 130 }, new int[] { -20, horizonY - 100 }, new int[] { -20, horizonY - 80 } };
                    cloudSizes = new int[][] { new int[] { 200, 30 }, new int[] { 100, 25 }, new int[] { 70, 10 }, new int[] { 50, 10 } };
                    // Placed from layerBaseY[5], so it must follow that array.
                    Hud.sprites.addToGroupB(new Ambience((byte) 13, (byte) MathUtil.randomBetween(2, 5), layerBaseY[5] - 30));
                    skyColor = -16746042;
                    break;
                }
                case 18: {
                    groundY = GameScreen2.view.height - 200 - yOffset;
                    cloudY = GameScreen2.view.height - 3 * TileMap.tileSize;
                    tileCount = 16;
                    // Same layout as level 5. Colours, ambience and parts of the paint order
                    // differ.
                    byte lid18; layerIds = new byte[] { lid18 = 0, (byte) 11, (byte) 1, (byte) 2, (byte) 3, (byte) 4, (byte) 5, (byte) 6, (byte) 7, (byte) 8, (byte) 9, (byte) 10, (byte) 12, (byte) 13, (byte) 14, (byte) 15 };
                    layerShift = new int[] { 3, 4, 4, 4, 5, 5, 6, 6, 6, 3, 3, 3, 3 };
                    layerStartX = new int[13];
                    layerStartX[1] = 550;
                    layerStartX[2] = 300;
                    layerStartX[4] = 30;
                    layerStartX[5] = 150;
                    layerStartX[6] = 20;
                    layerBaseY = new int[] { cloudY, groundY + 110, groundY + 110, groundY + 115, groundY + 80, groundY + 85, groundY + 45, groundY + 40, groundY + 35, groundY + 143, groundY + 143 + 37, cloudY + 22, groundY + 30 };
                    horizonY = groundY + 30;
                    skyColors = new int[] { -6822913, -5577987 };
                    cloudTypes = new int[][] { new int[] { 13 }, new int[] { 14 }, new int[] { 15 } };
                    cloudRanges = new int[][] { new int[] { 0, horizonY - 200 }, new int[] { -20, horizonY - 150 }, new int[] { -20, horizonY - 100 } };
                    cloudSizes = new int[][] { new int[] { 200, 30 }, new int[] { 120, 30 }, new int[] { 120, 30 } };
                    Hud.sprites.addToGroupB(new Ambience((byte) 22, (byte) MathUtil.randomBelow(5), layerBaseY[9]));
                    skyColor = -6822913;
                    break;
                }
                case 19: {
                    groundY = GameScreen2.view.height - 200 - yOffset;
                    cloudY = GameScreen2.view.height - 3 * TileMap.tileSize;
                    tileCount = 16;
                    byte lid19; layerIds = new byte[] { lid19 = 0, (byte) 11, (byte) 1, (byte) 2, (byte) 3, (byte) 4, (byte) 5, (byte) 6, (byte) 7, (byte) 8, (byte) 9, (byte) 10, (byte) 12, (byte) 13, (byte) 14, (byte) 15 };
                    layerShift = new int[] { 3, 4, 4, 4, 5, 5, 6, 6, 6, 3, 3, 3, 3 };
                    layerStartX = new int[13];
                    // Compared with level 18, layers 1..3 start at other x values and layers 1..4
                    // sit at other heights.
                    layerStartX[1] = 100;
                    layerStartX[2] = 200;
                    layerStartX[3] = 250;
                    layerStartX[4] = 30;
                    layerStartX[5] = 150;
                    layerStartX[6] = 20;
                    layerBaseY = new int[] { cloudY, groundY + 36, groundY + 36, groundY + 36, groundY + 180, groundY + 85, groundY + 45, groundY + 40, groundY + 35, groundY + 143, groundY + 143 + 37, cloudY + 22, groundY + 30 };
                    horizonY = groundY + 30;
                    skyColors = new int[] { -15642752, -14438944 };
                    cloudTypes = new int[][] { new int[] { 13 }, new int[] { 14 }, new int[] { 15 } };
                    cloudRanges = new int[][] { new int[] { 0, horizonY - 200 }, new int[] { -20, horizonY - 150 }, new int[] { -20, horizonY - 100 } };
                    cloudSizes = new int[][] { new int[] { 200, 30 }, new int[] { 120, 30 }, new int[] { 120, 30 } };
                    Hud.sprites.addToGroupB(new Ambience((byte) 23, (byte) MathUtil.randomBelow(5), layerBaseY[9]));
                    skyColor = -15642752;
                    break;
                }
                case 50: {
                    // Tiles come from twelve file-name columns, scanned in order into consecutive
                    // indices.
                    layerCount = 12;
                    tileCount = 24;
                    byte lid50; layerIds = new byte[] { lid50 = 0, lid50, lid50, (byte) 1, (byte) 1, (byte) 1, (byte) 2, (byte) 2, (byte) 2, (byte) 3, (byte) 4, (byte) 4, (byte) 4, (byte) 5, (byte) 5, (byte) 5, (byte) 6, (byte) 7, (byte) 8, (byte) 8, (byte) 9, (byte) 10, (byte) 11, (byte) 11 };
                    layerShift = new int[] { 1, 1, 1, 3, 3, 3, 5, 5, 5, 7, 7, 7 };
                    layerStartX = new int[12];
                    layerStartX[0] = -10;
                    layerStartX[2] = 270;
                    layerStartX[3] = 180;
                    layerStartX[4] = -30;
                    layerStartX[5] = -95;
                    layerStartX[6] = -50;
                    layerStartX[7] = 100;
                    layerStartX[8] = -10;
                    layerStartX[9] = 30;
                    layerStartX[10] = 80;
                    layerBaseY = new int[] { groundY - 20, groundY, groundY - 20, groundY - 40, groundY - 40, groundY - 15, groundY - 40, groundY - 40, groundY - 20, groundY - 50, groundY - 50, groundY - 35 };
                    layerColors = new int[] { -9588871, -6831470, -4533593, -1774127 };
                    layerFillY = new int[] { groundY, groundY - 15, groundY - 30, groundY - 45 };
                    // Horizon at one third of the screen height, independent of groundY.
                    horizonY = GameCanvas.screenHeight / 3;
                    skyColors = new int[] { -2891349, -1774127 };
                    sunImage = GameImage.load("/bg/b0_sun_0.png");
                    sunX = GameCanvas.screenWidth << 1;
                    sunY = horizonY;
                    break;
                }
                // Any other id keeps the defaults set above and whatever the previous level left
                // in the other tables.
                default:
                    break;
            }
            // In low-memory mode the images, offsets and particles are skipped.
            if (!demoMode) {
                // Reload tiles only when the level changed
                if (currentLevel != level) {
                    currentLevel = level;
                    // Arrays indexed by tile get tileCount slots; layerSpacing gets one slot per
                    // layer.
                    tiles = new GameImage[tileCount];
                    tileWidths = new int[tileCount];
                    tileHeights = new int[tileCount];
                    layerOffsetX = new int[tileCount];
                    layerOffsetY = new int[tileCount];
                    layerSpacing = new int[layerStartX.length];
                    int idx = 0;
                    // Files are named /bg/b<level>_<column>_<row>.png. With layerCount 1, rows
                    // 0..tileCount-1 go to indices 0..tileCount-1. On level 50 each column
                    // restarts at row 0 but continues the same index, so a column of three files
                    // fills three indices and the next column begins right after them.
                    for (int col = 0; col < layerCount; col++) {
                        int row = 0;
                        while (row < tileCount && idx < tileCount) {
                            tilePath = new StringBuffer().append("/bg/b").append(level).append("_").append(col).append("_").append(row).append(".png").toString();
                            tiles[idx] = GameImage.load(tilePath);
                            // The slot that failed stays null until the next column's first file
                            // overwrites it, and slots never reached keep width and height 0.
                            if (tiles[idx] == null) break; // skip rest of this column if tile missing
                            tileWidths[idx] = tiles[idx].getWidth();
                            tileHeights[idx] = tiles[idx].getHeight();
                            idx++;
                            row++;
                        }
                    }
                    // These read tileWidths and tileHeights, so they must follow loading, and
                    // initLayerSpacing must also precede initCloudSprites.
                    initLayerOffsets(level);
                    initLayerYOffsets(level, 0);
                    initLayerSpacing(level);
                }
                // Runs on every load, even when the images were reused, using the offsets and
                // spacing from the last time the images loaded.
                initCloudSprites();
                initClouds();
            }
            // Reaching this point sets paused, which lets paintBack draw the layers. If any step
            // above throws, paused stays false from the top of the method, and paintBack shows a
            // plain fill until togglePaused flips it.
            if (paused) return;
            paused = true;
        } catch (Exception e) {
            new StringBuffer().append("Err mapBg:").append(e.toString()).toString();
        }
    }

    // ==================================================================
    // initLights
    // ==================================================================
    private static void initLights(int baseY) {
        // Places a row of lights at baseY with random types. count comes from randomBetween(20,
        // 50); if it exceeds view.maxCount, half of maxCount is used instead.
        int count;
        if ((count = MathUtil.randomBetween(20, 50)) > GameScreen2.view.maxCount) {
            count = GameScreen2.view.maxCount / 2;
        }
        for (int i = 0; i < count; i++) {
            Particle p;
            (p = new Particle()).x = i * 100 + MathUtil.randomBetween(30, 200);
            p.y = baseY;
            // Stores a tile index taken from lightTypes; paintLights also draws the tile after it.
            p.sprite = lightTypes[MathUtil.randomBetween(0, lightTypes.length)];
            lightVec.add(p);
        }
    }

    // ==================================================================
    // initClouds
    // ==================================================================
    private static void initClouds() {
        // Scatters free clouds for each group in cloudTypes. It returns at once for levels that
        // leave cloudTypes null.
        if (cloudTypes == null)
            return;
        int len = cloudTypes.length;
        for (int i = 0; i < len; i++) {
            // Upper bound on the clouds in this group; the loop below may stop earlier.
            int count = MathUtil.randomBetween(20, 30);
            int min = cloudSizes[i][0];
            int max = cloudSizes[i][1];
            for (int j = 0; j < count; j++) {
                Particle p = new Particle();
                // Each cloud is the j-th step from the row start, with a fresh random step each
                // time. For group 0 of level 0 (start 0, min 200), j = 2 lands between 400 and
                // 500.
                p.x = cloudRanges[i][0] + j * MathUtil.randomBetween(min, min + 50);
                // Stops the group at the first cloud placed beyond the view width, so wide steps
                // give fewer clouds.
                if (p.x > GameScreen2.view.width) break;
                p.y = cloudRanges[i][1] + MathUtil.randomBetween(max, max + 50);
                // The sprite is a layer id here, not a tile index; paintClouds draws every tile of
                // that layer.
                p.sprite = cloudTypes[i][MathUtil.randomBetween(0, cloudTypes[i].length)];
                // velX is a frame divisor in paintClouds, not a speed. Group 0 moves every frame,
                // group 1 every 16th frame and group 2 every 31st.
                p.velX = 1 + i * 15;
                cloudVec.add(p);
            }
        }
    }

    // ==================================================================
    // initLayerOffsets
    // ==================================================================
    private static void initLayerOffsets(byte lvl) {
        // Zeroes every slot first, because each case sets only the tiles it moves and some cases
        // read slots they never write.
        int n = layerOffsetX.length;
        for (int i = 0; i < n; i++) layerOffsetX[i] = 0;

        // Offsets are mostly chained: a tile that follows another in the same strip gets the
        // previous offset plus that tile's width, so the pieces touch.
        switch (lvl) {
            case 0:
                layerOffsetX[0] = 0;
                // Level 0 layer 0: tile 1 sits 500 to the right of tile 0, and tile 2 sits 14 past
                // tile 1.
                layerOffsetX[1] = layerOffsetX[0] + 500;
                layerOffsetX[2] = layerOffsetX[1] + 14;
                layerOffsetX[3] = 0;
                // Tiles 3..5 form one seamless strip, and initLayerSpacing repeats it every w3 +
                // w4 + w5.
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
                // Slots 20..25 belong to the light tiles. paintLights shifts the first body copy
                // by the even slot and each further copy by the odd slot, 10 and 5 here.
                layerOffsetX[20] = 10; layerOffsetX[21] = 5; layerOffsetX[22] = 10;
                layerOffsetX[23] = 5;  layerOffsetX[24] = 10; layerOffsetX[25] = 5;
                break;
            case 1:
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
                // Tiles 13 and 14 sit 50 and 120 to the right of tile 12.
                layerOffsetX[13] = layerOffsetX[12] + 50;
                layerOffsetX[14] = layerOffsetX[12] + 120;
                break;
            case 2:
                layerOffsetX[0] = 0;
                layerOffsetX[1] = tileWidths[0];
                layerOffsetX[10] = 10; layerOffsetX[11] = 5; layerOffsetX[12] = 10;
                layerOffsetX[13] = 5;  layerOffsetX[14] = 10; layerOffsetX[15] = 5;
                break;
            case 3:
                layerOffsetX[2] = 0;
                // Level 3: tiles 3..5 sit left of tile 2 by 55, 39 and 27.
                layerOffsetX[3] = layerOffsetX[2] - 55;
                layerOffsetX[4] = layerOffsetX[2] - 39;
                layerOffsetX[5] = layerOffsetX[2] - 27;
                break;
            case 4:
                // Level 4 strips. With widths 200, 180 and 220, tiles 0..2 start at 0, 200 and
                // 380, and the spacing of 600 set in initLayerSpacing repeats the strip without
                // gaps.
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
                layerOffsetX[18] = 10; layerOffsetX[19] = 5; layerOffsetX[20] = 10;
                layerOffsetX[21] = 5;  layerOffsetX[22] = 10; layerOffsetX[23] = 5;
                break;
            // No per-tile offsets on level 5.
            case 5:
                break;
            case 6:
                // Level 6 places each piece relative to the first tile of its group, some to the
                // left through negative offsets.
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
                break;
            case 7:
                layerOffsetX[0] = 0;
                layerOffsetX[1] = tileWidths[0];
                layerOffsetX[3] = 0;
                layerOffsetX[4] = layerOffsetX[3] + 64;
                // Level 7 layer 2 spreads five pieces over 420 pixels from tile 3.
                layerOffsetX[5] = layerOffsetX[3] + 400;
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
                // Tiles 20..22 chain into one strip, which initLayerSpacing repeats for layer 9.
                layerOffsetX[21] = layerOffsetX[20] + tileWidths[20];
                layerOffsetX[22] = layerOffsetX[21] + tileWidths[21];
                break;
            case 8:
                layerOffsetX[0] = 0;
                layerOffsetX[1] = layerOffsetX[0] + tileWidths[0];
                layerOffsetX[2] = layerOffsetX[0] + tileWidths[0] + tileWidths[1];
                layerOffsetX[3] = 0;
                // Level 8 puts tiles 4..6 at 2, 89 and 365 from tile 3, and tile 7 10 to the left
                // of tile 6.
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
                layerOffsetX[24] = 10; layerOffsetX[25] = 5; layerOffsetX[26] = 10;
                layerOffsetX[27] = 5;  layerOffsetX[28] = 10; layerOffsetX[29] = 5;
                break;
            case 9:
                // Six pieces of layer 0 at fixed distances from tile 0.
                layerOffsetX[0] = 0;
                layerOffsetX[1] = layerOffsetX[0] + 25;
                layerOffsetX[2] = layerOffsetX[0] + 170;
                layerOffsetX[3] = layerOffsetX[0] + 115;
                layerOffsetX[4] = layerOffsetX[0] + 172;
                layerOffsetX[5] = layerOffsetX[0] + 65;
                layerOffsetX[6] = 0;
                layerOffsetX[7] = layerOffsetX[6] + tileWidths[6];
                // Slots 10..15 are the light tiles of level 9, with the same 10 and 5 steps as the
                // other light levels.
                layerOffsetX[10] = 10; layerOffsetX[11] = 5; layerOffsetX[12] = 10;
                layerOffsetX[13] = 5;  layerOffsetX[14] = 10; layerOffsetX[15] = 5;
                break;
            case 10:
                layerOffsetX[0] = 0;
                // Level 10 spreads the pieces of each layer around that layer's first tile, some
                // to the left.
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
                break;
            case 11:
                // Level 11 layer 0 chains tiles 0..2 rightwards and then sets tiles 3 and 4 just
                // past tile 2.
                layerOffsetX[0] = 0;
                layerOffsetX[1] = layerOffsetX[0] + tileWidths[0];
                layerOffsetX[2] = layerOffsetX[1] + tileWidths[1];
                layerOffsetX[3] = layerOffsetX[2] + 20;
                layerOffsetX[4] = layerOffsetX[2] + 1;
                // Tiles 6 and 5 chain leftwards: tile 6 ends where tile 4 starts, and tile 5 ends
                // where tile 6 starts.
                layerOffsetX[6] = layerOffsetX[4] - tileWidths[6];
                layerOffsetX[5] = layerOffsetX[6] - tileWidths[5];
                layerOffsetX[7] = 0;
                layerOffsetX[8] = layerOffsetX[7] + tileWidths[7];
                layerOffsetX[9] = layerOffsetX[8] + tileWidths[8];
                layerOffsetX[10] = layerOffsetX[8] + 26;
                layerOffsetX[11] = layerOffsetX[10] - 38;
                layerOffsetX[12] = layerOffsetX[11] + tileWidths[11] + 20;
                layerOffsetX[13] = 0;
                // Tile 16 sits one width to the left of tile 13, and tiles 15 and 14 sit 16 to
                // either side of it.
                layerOffsetX[16] = layerOffsetX[13] - tileWidths[16];
                layerOffsetX[15] = layerOffsetX[16] + 16;
                layerOffsetX[14] = layerOffsetX[16] - 16;
                layerOffsetX[17] = layerOffsetX[14] + tileWidths[14];
                layerOffsetX[18] = 0;
                layerOffsetX[21] = layerOffsetX[18] + tileWidths[18];
                layerOffsetX[18] = 0;
                layerOffsetX[21] = layerOffsetX[18] + tileWidths[18];
                // Tiles 20, 19 and 22 are placed from tile 21, each further to the left.
                layerOffsetX[20] = layerOffsetX[21] + 14;
                layerOffsetX[19] = layerOffsetX[20] - 32;
                layerOffsetX[22] = layerOffsetX[19] - tileWidths[22];
                break;
            case 12:
                // Level 12 pairs tiles into strips, with each second tile following its partner by
                // the partner's width.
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
                break;
            case 13:
                layerOffsetX[0] = 0;
                layerOffsetX[1] = layerOffsetX[0] + tileWidths[0];
                layerOffsetX[4] = 0;
                // Level 13 spreads the layer-3 pieces 86 to 500 pixels from tile 4, and the
                // layer-5 pieces 42 to 248 from tile 12.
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
                break;
            case 14:
                layerOffsetX[0] = 0;
                layerOffsetX[1] = layerOffsetX[0] + tileWidths[0];
                // Tile 5 shares tile 0's x and tile 6 follows it, an upper strip that
                // initLayerYOffsets lifts 205.
                layerOffsetX[5] = layerOffsetX[0];
                layerOffsetX[6] = layerOffsetX[5] + tileWidths[5];
                layerOffsetX[2] = 0;
                layerOffsetX[3] = layerOffsetX[2] + 18;
                layerOffsetX[4] = layerOffsetX[2] + 58;
                layerOffsetX[7] = 0;
                layerOffsetX[8] = layerOffsetX[7] + tileWidths[8];
                // Tiles 12 and 13 copy that pattern for layer 2, and tiles 19 and 20 for layer 4.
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
                break;
            case 15:
                layerOffsetX[0] = 0;
                layerOffsetX[1] = layerOffsetX[0] + tileWidths[0];
                layerOffsetX[2] = layerOffsetX[1] + tileWidths[1];
                layerOffsetX[3] = layerOffsetX[2] + 28;
                layerOffsetX[28] = layerOffsetX[3] - 13;
                // Tiles 6, 5 and 4 chain leftwards from 0, so this group ends exactly where tile 0
                // begins.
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
                // Tiles 10 and 11 share one x right after tile 12, and tile 31 takes the same x.
                layerOffsetX[10] = layerOffsetX[11] = layerOffsetX[12] + tileWidths[12];
                layerOffsetX[31] = layerOffsetX[11];
                layerOffsetX[13] = 0;
                layerOffsetX[14] = layerOffsetX[13] + tileWidths[13];
                layerOffsetX[15] = layerOffsetX[13] + tileWidths[13] + tileWidths[14];
                layerOffsetX[18] = 0;
                layerOffsetX[19] = layerOffsetX[18] + tileWidths[18];
                layerOffsetX[20] = layerOffsetX[18] + tileWidths[18] + tileWidths[19];
                layerOffsetX[21] = layerOffsetX[18] + tileWidths[18] + tileWidths[19] + tileWidths[20];
                break;
            case 16:
                // Tile 3 follows tile 2, and tile 4 sits 11 past tile 3.
                layerOffsetX[2] = 0;
                layerOffsetX[3] = layerOffsetX[2] + tileWidths[2];
                layerOffsetX[4] = layerOffsetX[3] + 11;
                break;
            case 17:
                // Layer 4 pieces of level 17 sit left of tile 4 (tiles 5..11) or 35 to its right
                // (tile 12).
                layerOffsetX[4] = 0;
                layerOffsetX[5] = layerOffsetX[4] - 157;
                layerOffsetX[6] = layerOffsetX[4] - 111;
                layerOffsetX[7] = layerOffsetX[4] - 96;
                layerOffsetX[8] = layerOffsetX[4] - 18;
                layerOffsetX[9] = layerOffsetX[4] - 157;
                layerOffsetX[10] = layerOffsetX[4] - 77;
                layerOffsetX[11] = layerOffsetX[4] - 35;
                layerOffsetX[12] = layerOffsetX[4] + 35;
                break;
            // Every offset stays 0, so each tile sits at its layer's start x.
            case 18:
            case 19:
                break;
            case 50:
                // Level 50 butts pieces against each other by width. Tile 8 is placed so that it
                // ends 2 before the right edge of tile 6, and tile 12 starts 15 before the end of
                // tile 10.
                layerOffsetX[0] = 0;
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

    // ==================================================================
    // initLayerSpacing
    // ==================================================================
    private static void initLayerSpacing(byte lvl) {
        // Every layer defaults to a 20-pixel step so the repeat loops always advance. Cases then
        // set either a constant gap for scattered pieces or the sum of a strip's widths for
        // seamless repeats.
        int n = layerSpacing.length;
        for (int i = 0; i < n; i++) layerSpacing[i] = 20;

        switch (lvl) {
            case 0:
                // Layers 0 and 3 of level 0 use a constant 960 gap.
                layerSpacing[0] = 960;
                // Layer 1 repeats at exactly the width of the strip formed by tiles 3..5.
                layerSpacing[1] = tileWidths[3] + tileWidths[4] + tileWidths[5];
                layerSpacing[2] = tileWidths[6] + tileWidths[7] + tileWidths[8];
                layerSpacing[3] = 960;
                layerSpacing[4] = tileWidths[11] + tileWidths[12];
                layerSpacing[5] = 400;
                layerSpacing[6] = tileWidths[14] + tileWidths[15];
                layerSpacing[7] = tileWidths[16];
                break;
            case 1:
                // Level 1 repeats each layer at the combined width of its tiles, except the
                // drifting-speed layer 6 with a constant 250.
                layerSpacing[0] = tileWidths[0];
                layerSpacing[1] = tileWidths[1] + tileWidths[2];
                layerSpacing[2] = tileWidths[3] + tileWidths[4] + tileWidths[5];
                layerSpacing[3] = tileWidths[6] + tileWidths[7];
                layerSpacing[4] = tileWidths[8] + tileWidths[9];
                layerSpacing[5] = tileWidths[10] + tileWidths[11];
                layerSpacing[6] = 250;
                break;
            case 2:
                // Level 2 scatters layers 1..6 with constant gaps; layer 0 keeps the default
                // because it is drawn once by paintLayerHardX.
                layerSpacing[1] = 350;
                layerSpacing[2] = 500;
                layerSpacing[3] = 200;
                layerSpacing[4] = 150;
                layerSpacing[5] = 50;
                layerSpacing[6] = 80;
                // Layer 7 holds tiles 8 and 9 and repeats at tile 9's width.
                layerSpacing[7] = tileWidths[9];
                break;
            case 3:
                layerSpacing[0] = tileWidths[0];
                layerSpacing[1] = tileWidths[1];
                layerSpacing[2] = 70;
                layerSpacing[3] = 70;
                break;
            case 4:
                layerSpacing[0] = tileWidths[0] + tileWidths[1] + tileWidths[2];
                layerSpacing[1] = tileWidths[3] + tileWidths[4] + tileWidths[5];
                layerSpacing[2] = tileWidths[6] + tileWidths[7];
                layerSpacing[3] = tileWidths[8] + tileWidths[9];
                layerSpacing[4] = 500;
                layerSpacing[5] = 350;
                layerSpacing[6] = 200;
                layerSpacing[7] = 150;
                // Layer 8 repeats at the width of its only tile, tile 14.
                layerSpacing[8] = tileWidths[14];
                break;
            case 5:
                layerSpacing[0] = tileWidths[0];
                layerSpacing[1] = 500;
                layerSpacing[2] = 600;
                layerSpacing[3] = 900;
                layerSpacing[4] = 350;
                layerSpacing[5] = 700;
                layerSpacing[6] = 350;
                layerSpacing[7] = 200;
                layerSpacing[8] = 100;
                // Layers 9..12 repeat at the width of their only tile: tile 10, 11, 1 and 12
                // respectively.
                layerSpacing[9] = tileWidths[10];
                layerSpacing[10] = tileWidths[11];
                layerSpacing[11] = tileWidths[1];
                layerSpacing[12] = tileWidths[12];
                break;
            case 6:
                layerSpacing[0] = tileWidths[0];
                layerSpacing[1] = tileWidths[1];
                layerSpacing[2] = 420;
                layerSpacing[3] = 430;
                layerSpacing[4] = tileWidths[10];
                layerSpacing[5] = 390;
                layerSpacing[6] = 450;
                layerSpacing[7] = tileWidths[18];
                layerSpacing[8] = 280;
                layerSpacing[9] = 350;
                layerSpacing[10] = tileWidths[24];
                layerSpacing[11] = 380;
                layerSpacing[12] = 280;
                break;
            case 7:
                layerSpacing[0] = tileWidths[0] + tileWidths[1];
                layerSpacing[1] = tileWidths[2];
                layerSpacing[2] = 624;
                layerSpacing[3] = 624;
                layerSpacing[4] = tileWidths[10];
                layerSpacing[5] = 300;
                layerSpacing[6] = 300;
                layerSpacing[7] = tileWidths[17];
                layerSpacing[8] = 200;
                layerSpacing[9] = tileWidths[20] + tileWidths[21] + tileWidths[22];
                layerSpacing[10] = tileWidths[23];
                break;
            case 8:
                layerSpacing[0] = tileWidths[0] + tileWidths[1] + tileWidths[2];
                layerSpacing[1] = 720;
                // The minus 1 makes neighbouring copies overlap by one pixel.
                layerSpacing[2] = tileWidths[9] + tileWidths[10] + tileWidths[11] - 1;
                layerSpacing[3] = 800;
                layerSpacing[4] = tileWidths[14] + tileWidths[15];
                layerSpacing[5] = 550;
                layerSpacing[6] = tileWidths[18] + tileWidths[19];
                layerSpacing[7] = tileWidths[20];
                break;
            case 9:
                layerSpacing[0] = 300;
                layerSpacing[1] = tileWidths[6] + tileWidths[7];
                layerSpacing[2] = tileWidths[8];
                break;
            case 10:
                layerSpacing[0] = 190;
                layerSpacing[1] = 200;
                layerSpacing[2] = 160;
                layerSpacing[3] = 150;
                layerSpacing[4] = 82;
                // Layer 5 keeps the default, because it is drawn at a fixed x by paintLayerHardX
                // on this level.
                layerSpacing[6] = tileWidths[19];
                layerSpacing[7] = tileWidths[20];
                break;
            case 11:
                layerSpacing[0] = tileWidths[4] + tileWidths[5] + tileWidths[6];
                layerSpacing[1] = tileWidths[7] + tileWidths[8] + tileWidths[9];
                // Layers 2 and 3 repeat at the widths of the two pieces sitting at y offset 0:
                // tiles 13 and 16, and tiles 18 and 21.
                layerSpacing[2] = tileWidths[13] + tileWidths[16];
                layerSpacing[3] = tileWidths[18] + tileWidths[21];
                break;
            case 12:
                layerSpacing[0] = tileWidths[0] + tileWidths[1];
                layerSpacing[1] = tileWidths[2] + tileWidths[3];
                layerSpacing[2] = tileWidths[4] + tileWidths[5];
                layerSpacing[3] = tileWidths[6];
                layerSpacing[4] = tileWidths[7] + tileWidths[8];
                layerSpacing[5] = tileWidths[9] + tileWidths[10];
                layerSpacing[6] = tileWidths[11] + tileWidths[12];
                layerSpacing[7] = tileWidths[13];
                break;
            case 13:
                layerSpacing[0] = tileWidths[0] + tileWidths[1];
                layerSpacing[1] = tileWidths[2];
                layerSpacing[2] = tileWidths[3];
                layerSpacing[3] = 700;
                layerSpacing[4] = tileWidths[11];
                layerSpacing[5] = 620;
                layerSpacing[6] = 282;
                // Layers 7..12 are drawn only as clouds, which ignore spacing, and layer 13
                // repeats at tile 27's width.
                layerSpacing[13] = tileWidths[27];
                break;
            case 14:
                layerSpacing[0] = tileWidths[0] + tileWidths[1];
                layerSpacing[1] = 400;
                layerSpacing[2] = tileWidths[7] + tileWidths[8];
                layerSpacing[3] = 320;
                layerSpacing[4] = tileWidths[14] + tileWidths[15];
                layerSpacing[5] = 300;
                layerSpacing[6] = tileWidths[21];
                layerSpacing[7] = 230;
                layerSpacing[8] = 500;
                layerSpacing[9] = 300;
                layerSpacing[10] = 400;
                layerSpacing[11] = tileWidths[27];
                break;
            case 15:
                layerSpacing[4] = tileWidths[13] + tileWidths[14] + tileWidths[15];
                layerSpacing[5] = tileWidths[16];
                layerSpacing[6] = tileWidths[17];
                layerSpacing[7] = tileWidths[18] + tileWidths[19] + tileWidths[20] + tileWidths[21];
                layerSpacing[10] = tileWidths[26];
                break;
            case 16:
                layerSpacing[2] = tileWidths[2];
                layerSpacing[3] = 312;
                // Layer 4 repeats with the same 312 step as layer 3.
                layerSpacing[4] = layerSpacing[3];
                layerSpacing[5] = tileWidths[5];
                layerSpacing[6] = tileWidths[6];
                layerSpacing[7] = 350;
                // The drifting layers 8..12 share tile 8's width as their wrap step.
                layerSpacing[12] = layerSpacing[11] = layerSpacing[10] = layerSpacing[9] = layerSpacing[8] = tileWidths[8];
                break;
            case 17:
                layerSpacing[0] = tileWidths[0];
                layerSpacing[1] = tileWidths[1];
                layerSpacing[2] = tileWidths[2];
                layerSpacing[3] = tileWidths[3];
                layerSpacing[4] = 300;
                break;
            case 18:
            case 19:
                // Identical to level 5, matching the shared layout.
                layerSpacing[0] = tileWidths[0];
                layerSpacing[1] = 500;
                layerSpacing[2] = 600;
                layerSpacing[3] = 900;
                layerSpacing[4] = 350;
                layerSpacing[5] = 700;
                layerSpacing[6] = 350;
                layerSpacing[7] = 200;
                layerSpacing[8] = 100;
                layerSpacing[9] = tileWidths[10];
                layerSpacing[10] = tileWidths[11];
                layerSpacing[11] = tileWidths[1];
                layerSpacing[12] = tileWidths[12];
                break;
            case 50:
                // Level 50 mixes constant gaps with strip widths across its twelve layers.
                layerSpacing[0] = 550;
                layerSpacing[1] = tileWidths[3] + tileWidths[4] + tileWidths[5];
                layerSpacing[2] = 900;
                layerSpacing[3] = 310;
                layerSpacing[4] = 300;
                layerSpacing[5] = tileWidths[13] + tileWidths[14] + tileWidths[15];
                layerSpacing[6] = 350;
                layerSpacing[7] = 200;
                layerSpacing[8] = tileWidths[18] + tileWidths[19];
                layerSpacing[9] = 100;
                layerSpacing[10] = 80;
                layerSpacing[11] = tileWidths[22] + tileWidths[23];
                break;
            default:
                break;
        }
    }

    // ==================================================================
    // initLayerYOffsets
    // ==================================================================
    private static void initLayerYOffsets(byte lvl, int extra) {
        // Fills per-tile vertical offsets for lvl, mostly lifting a tile by another tile's height
        // so pieces stack. Every slot is zeroed first, because cases rely on untouched slots
        // reading 0.
        int n = layerOffsetY.length;
        for (int i = 0; i < n; i++) layerOffsetY[i] = 0;

        switch (lvl) {
            case 0:
                layerOffsetY[1] = 0;
                // Tile 2 is raised by tile 1's height.
                layerOffsetY[2] = layerOffsetY[1] - tileHeights[1];
                break;
            case 1:
                layerOffsetY[14] = 0;
                // Tiles 13 and 12 sit 13 and 20 above tile 14.
                layerOffsetY[13] = layerOffsetY[14] - 13;
                layerOffsetY[12] = layerOffsetY[14] - 20;
                break;
            case 2:
                layerOffsetY[9] = 0;
                // Tile 8 is raised by tile 9's height, as in level 9.
                layerOffsetY[8] = layerOffsetY[9] - tileHeights[9];
                break;
            case 3:
                layerOffsetY[2] = 0;
                layerOffsetY[3] = layerOffsetY[2];
                // Level 3: tile 4 is 36 up, and tile 5 is raised by tile 2's height.
                layerOffsetY[4] = layerOffsetY[2] - 36;
                layerOffsetY[5] = layerOffsetY[2] - tileHeights[2];
                break;
            case 4:
                break;
            case 5:
                break;
            case 6:
                layerOffsetY[2] = 0;
                layerOffsetY[3] = layerOffsetY[2] - tileHeights[2];
                layerOffsetY[4] = layerOffsetY[2] - 21;
                // Tiles 5 and 6 share one y, raised by tile 4's height from tile 4.
                layerOffsetY[6] = layerOffsetY[5] = layerOffsetY[4] - tileHeights[4];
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
                layerOffsetY[23] = layerOffsetY[22] = layerOffsetY[21] + 1;
                layerOffsetY[25] = 0;
                layerOffsetY[26] = layerOffsetY[25] - 5;
                layerOffsetY[27] = 0;
                layerOffsetY[28] = layerOffsetY[27] + 1;
                layerOffsetY[29] = layerOffsetY[27];
                break;
            case 7:
                layerOffsetY[3] = 0;
                // Level 7 nudges each piece of layer 2 a few pixels up or down relative to tile 3.
                layerOffsetY[4] = layerOffsetY[3] + 11;
                layerOffsetY[5] = layerOffsetY[3] + 17;
                layerOffsetY[6] = layerOffsetY[3] + 2;
                layerOffsetY[7] = layerOffsetY[3] - 3;
                layerOffsetY[8] = layerOffsetY[3] - 2;
                layerOffsetY[9] = layerOffsetY[3] - 7;
                layerOffsetY[11] = 0;
                layerOffsetY[12] = layerOffsetY[11] + 4;
                layerOffsetY[16] = layerOffsetY[15] = layerOffsetY[14] = layerOffsetY[13] = layerOffsetY[11];
                layerOffsetY[16] = layerOffsetY[11] - 4;
                layerOffsetY[18] = 0;
                layerOffsetY[19] = layerOffsetY[18] - 3;
                layerOffsetY[20] = 0;
                layerOffsetY[21] = layerOffsetY[20] + 9;
                layerOffsetY[22] = layerOffsetY[20] + 12;
                break;
            case 8:
                layerOffsetY[3] = 0;
                // Offsets use half of tile 3's height with integer division, so a height of 45
                // gives 22.
                layerOffsetY[4] = layerOffsetY[3] - tileHeights[3] / 2 + 1;
                layerOffsetY[5] = layerOffsetY[3] - tileHeights[3] / 2 + 24;
                layerOffsetY[6] = layerOffsetY[3] - 7;
                layerOffsetY[7] = layerOffsetY[3] - tileHeights[3] / 2;
                layerOffsetY[8] = layerOffsetY[7];
                layerOffsetY[16] = 0;
                layerOffsetY[17] = layerOffsetY[16] - 5;
                break;
            case 9:
                layerOffsetY[0] = 0;
                // Level 9 varies the six layer-0 pieces between 30 up and 7 down.
                layerOffsetY[1] = layerOffsetY[0] - 26;
                layerOffsetY[2] = layerOffsetY[0] - 30;
                layerOffsetY[3] = layerOffsetY[0] + 7;
                layerOffsetY[4] = layerOffsetY[0] - 11;
                layerOffsetY[5] = layerOffsetY[0] - 28;
                layerOffsetY[9] = 0;
                layerOffsetY[8] = layerOffsetY[9] - tileHeights[9];
                break;
            case 10:
                layerOffsetY[0] = 0;
                // Level 10 nudges pieces of each group by small amounts relative to the group's
                // first tile.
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
                break;
            case 11: {
                layerOffsetY[2] = 0;
                layerOffsetY[1] = 0;
                layerOffsetY[0] = 0;
                // Tiles 0..2 sit on the base, and tiles 3 and 4 are each raised by the height of
                // the tile before. Tiles 5 and 6 add their own height to tile 4's lifted value, so
                // pieces of different height share one edge with tile 4.
                layerOffsetY[3] = layerOffsetY[2] - tileHeights[2];
                layerOffsetY[4] = layerOffsetY[3] - tileHeights[3];
                layerOffsetY[5] = layerOffsetY[4] - tileHeights[4] + tileHeights[5];
                layerOffsetY[6] = layerOffsetY[4] - tileHeights[4] + tileHeights[6];
                layerOffsetY[9] = 0;
                layerOffsetY[8] = layerOffsetY[9];
                layerOffsetY[7] = layerOffsetY[8];
                layerOffsetY[10] = layerOffsetY[8] - tileHeights[8];
                layerOffsetY[11] = layerOffsetY[10] - tileHeights[10];
                layerOffsetY[12] = layerOffsetY[11] - tileHeights[11] + tileHeights[12];
                layerOffsetY[13] = 0;
                layerOffsetY[16] = layerOffsetY[13];
                // Layers 2 and 3 repeat that stacking from tiles 16 and 21 upwards, in reverse
                // index order.
                layerOffsetY[15] = layerOffsetY[16] - tileHeights[16];
                layerOffsetY[14] = layerOffsetY[15] - tileHeights[15];
                layerOffsetY[17] = layerOffsetY[14] - tileHeights[14] + tileHeights[17];
                layerOffsetY[18] = 0;
                layerOffsetY[21] = layerOffsetY[18];
                layerOffsetY[20] = layerOffsetY[21] - tileHeights[21];
                layerOffsetY[19] = layerOffsetY[20] - tileHeights[20];
                layerOffsetY[22] = layerOffsetY[19] - tileHeights[19] + tileHeights[22];
                break;
            }
            case 12:
                break;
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
                // Tile 22 takes its own zeroed slot minus 9.
                layerOffsetY[22] = layerOffsetY[22] - 9;
                break;
            case 14: {
                layerOffsetY[1] = 0;
                layerOffsetY[0] = 0;
                // Tile 5 is lifted 205 above tile 0, and tile 6 lines up with it in the same way
                // as on level 11.
                layerOffsetY[5] = layerOffsetY[0] - 205;
                layerOffsetY[6] = layerOffsetY[5] - tileHeights[5] + tileHeights[6];
                layerOffsetY[2] = 0;
                layerOffsetY[3] = layerOffsetY[2] - tileHeights[2];
                layerOffsetY[4] = layerOffsetY[3] - tileHeights[3];
                layerOffsetY[8] = 0;
                layerOffsetY[7] = 0;
                // Tiles 12 and 19 are lifted 169 and paired in the same way.
                layerOffsetY[12] = layerOffsetY[7] - 169;
                layerOffsetY[13] = layerOffsetY[12] - tileHeights[12] + tileHeights[13];
                layerOffsetY[9] = 0;
                layerOffsetY[10] = layerOffsetY[9] - tileHeights[9];
                layerOffsetY[11] = layerOffsetY[10] - tileHeights[10];
                layerOffsetY[15] = 0;
                layerOffsetY[14] = 0;
                layerOffsetY[19] = layerOffsetY[14] - 169;
                layerOffsetY[20] = layerOffsetY[19] - tileHeights[19] + tileHeights[20];
                layerOffsetY[16] = 0;
                layerOffsetY[17] = layerOffsetY[16] - tileHeights[16];
                layerOffsetY[18] = layerOffsetY[17] - tileHeights[17];
                layerOffsetY[22] = 0;
                layerOffsetY[21] = layerOffsetY[22] - tileHeights[22];
                break;
            }
            case 15: {
                layerOffsetY[28] = 0;
                // Level 15 stacks tile 3 on tile 28 and tile 2 on tile 3, then puts tiles 1 and 0
                // slightly below tile 2.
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
                // Tile 27 sits 151 above tile 9.
                layerOffsetY[27] = layerOffsetY[9] - 151;
                layerOffsetY[31] = 0;
                layerOffsetY[11] = layerOffsetY[31] - tileHeights[31];
                layerOffsetY[10] = layerOffsetY[11] - tileHeights[11];
                layerOffsetY[12] = layerOffsetY[11] - 116;
                break;
            }
            case 16:
                // Reads slot 3, which this case never writes and the reset left at 0, so tile 4 is
                // raised by tile 3's height.
                layerOffsetY[4] = layerOffsetY[3] - tileHeights[3];
                layerOffsetY[12] = 0;
                // Tiles 11 down to 8 each stack on the next higher index, forming a column above
                // tile 12.
                layerOffsetY[11] = layerOffsetY[12] - tileHeights[12];
                layerOffsetY[10] = layerOffsetY[11] - tileHeights[11];
                layerOffsetY[9] = layerOffsetY[10] - tileHeights[10];
                layerOffsetY[8] = layerOffsetY[9] - tileHeights[9];
                break;
            case 17:
                layerOffsetY[4] = 0;
                // Level 17 lifts each layer-4 piece 30 to 60 pixels relative to tile 4.
                layerOffsetY[5] = layerOffsetY[4] - 37;
                layerOffsetY[6] = layerOffsetY[4] - 40;
                layerOffsetY[7] = layerOffsetY[4] - 32;
                layerOffsetY[8] = layerOffsetY[4] - 30;
                layerOffsetY[9] = layerOffsetY[4] - 40;
                layerOffsetY[10] = layerOffsetY[4] - 30;
                layerOffsetY[11] = layerOffsetY[4] - 60;
                layerOffsetY[12] = layerOffsetY[4] - 60;
                break;
            case 18:
            case 19:
                break;
            case 50: {
                layerOffsetY[2] = 0;
                // Tile 1 is raised by tile 2's height, and tile 0 sits 7 below tile 1.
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
            }
            default:
                break;
        }
    }

    // ==================================================================
    // paintTiledLayer
    // ==================================================================
    private static void paintTiledLayer(Graphics2 g2, int layerIdx, int sliceCount, int speed,
                                        int shift, int px, int py, boolean clamp) {
        // Draws the tiles of layerIdx as animated strips: each image holds sliceCount frames
        // stacked vertically, and frame tick / speed % sliceCount is shown. With height 60, 2
        // slices and speed 20, ticks 0..19 show the slice at y 0 and ticks 20..39 the slice at y
        // 30. shift sets the vertical scroll. px 0 repeats the strip across the view; any other px
        // draws each tile once.
        try {
            int xRef = Camera.current.x;
            int scrollY = computeScrollShift(shift);
            for (int i = layerIds.length - 1; i >= 0; i--) {
                if (layerIds[i] != layerIdx) continue;
                // In the repeated case, a py above 0 replaces the layer's base y with py.
                if (px == 0) {
                    int hShift = 0;
                    if (layerShift[layerIdx] > 0) hShift = xRef >> layerShift[layerIdx];
                    int x = -hShift + layerStartX[layerIdx];
                    while (x < GameScreen2.view.width) {
                        int sx = x + layerOffsetX[i];
                        int sy = layerBaseY[layerIdx] + layerOffsetY[i] - scrollY;
                        if (py > 0)
                            sy = py + layerOffsetY[i] - scrollY;
                        if (clamp) {
                            // repeat the animated slice down to the bottom of the view
                            int rows = (GameScreen2.view.height - sy + tileHeights[i]) / (tileHeights[i] / sliceCount) + 1;
                            // At least one copy is drawn even when sy is below the view.
                            if (rows < 1) rows = 1;
                            for (int r = 0; r < rows; r++) {
                                if (ActionQueue.isVisible(sx, sy, tiles[i].image.getWidth(), tiles[i].image.getHeight())) {
                                    g2.drawImageRegion(tiles[i], 0,
                                        tick / speed % sliceCount * tileHeights[i] / sliceCount,
                                        tileWidths[i], tileHeights[i] / sliceCount,
                                        0, sx, sy + r * (tileHeights[i] / sliceCount), 36);
                                }
                            }
                        } else if (ActionQueue.isVisible(sx, sy, tiles[i].image.getWidth(), tiles[i].image.getHeight())) {
                            g2.drawImageRegion(tiles[i], 0,
                                tick / speed % sliceCount * tileHeights[i] / sliceCount,
                                tileWidths[i], tileHeights[i] / sliceCount,
                                0, sx, sy, 36);
                        }
                        // Moves to the next repeat; a non-positive spacing would keep this loop
                        // from ending.
                        x += layerSpacing[layerIdx];
                    }
                } else {
                    // Fixed-position draw: x gets no parallax, only y is scrolled.
                    int abs_px = px;
                    int abs_py = py - scrollY;
                    if (ActionQueue.isVisible(abs_px, abs_py, tiles[i].image.getWidth(), tiles[i].image.getHeight())) {
                        g2.drawImageRegion(tiles[i], 0,
                            tick / speed % sliceCount * tileHeights[i] / sliceCount,
                            tileWidths[i], tileHeights[i] / sliceCount,
                            0, abs_px, abs_py, 36);
                    }
                }
            }
        } catch (Exception e) {
            new StringBuffer().append("Err paintBgLayer_new:").append(e.toString()).toString();
        }
    }

    /**
     * Builds the drifting pieces for each layer in cloudLayerIds: for every tile of that layer,
     * enough copies to span the view width plus one. With view width 480 and spacing 200, 480 /
     * 200 + 1 = 3 copies, 200 apart, wrapping after 600. It reads layerSpacing, layerStartX and
     * both offset tables, so those must be filled first.
     */
    private static void initCloudSprites() {
        if (cloudLayerIds == null)
            return;

        cloudVecs = new ObjectList[cloudLayerIds.length];

        for (int i = 0; i < cloudLayerIds.length; i++) {
            cloudVecs[i] = new ObjectList();

            for (int j = 0; j < layerIds.length; j++) {
                if (layerIds[j] == cloudLayerIds[i]) {

                    int repeatCount = GameScreen2.view.width / layerSpacing[cloudLayerIds[i]] + 1;
                    int wrapWidth = repeatCount * layerSpacing[cloudLayerIds[i]];

                    for (int k = 0; k < repeatCount; k++) {

                        Particle p = new Particle();
                        p.velX = cloudSpeeds[i];
                        p.x = layerStartX[cloudLayerIds[i]] + layerOffsetX[j] + k * layerSpacing[cloudLayerIds[i]];
                        p.y = layerBaseY[cloudLayerIds[i]] + layerOffsetY[j];
                        // Here the sprite is a tile index, unlike cloudVec, where it is a layer
                        // id.
                        p.sprite = j;
                        // Adding wrapWidth to a piece that left on the left puts it behind the
                        // last copy and keeps the spacing even.
                        p.wrapWidth = wrapWidth;
                        p.layer = cloudLayerIds[i];

                        cloudVecs[i].add(p);
                    }
                }
            }
        }
    }

    /**
     * Moves and draws the drifting pieces of one layer. Each piece counts a timer through 1..100
     * and then 0, moving left by velX whenever the timer is a multiple of step. Step 1 moves every
     * call, and step 20 moves six times per 101 calls. A flag of -1 draws with anchor 0, and any
     * other value with 36. shift sets the vertical scroll.
     */
    private static void paintLayerMoving(Graphics2 g2, int layer, int shift, int flag, int step) {
        try {
            int xRef = Camera.current.x;
            int scroll = computeScrollShift(shift);

            // Each list holds the pieces of one layer, but the layer match is checked per piece.
            for (int i = 0; i < cloudVecs.length; i++) {
                if (cloudVecs[i] == null)
                    continue;

                for (int j = 0; j < cloudVecs[i].size(); j++) {
                    Particle p = (Particle) cloudVecs[i].get(j);
                    if (p.layer != layer)
                        continue;

                    // The timer advances only for pieces that are drawn, so a layer not painted
                    // this frame does not drift.
                    p.timer++;
                    if (p.timer > 100)
                        p.timer = 0;
                    if (p.timer % step == 0)
                        p.x -= p.velX;

                    // Camera x is subtracted here, as in the other painters, so these pieces move
                    // against the camera.
                    int drawX = p.x - (layerShift[p.layer] > 0 ? xRef >> layerShift[p.layer] : 0);
                    int drawY = p.y - scroll;
                    int anchor = 36;
                    if (flag == -1)
                        anchor = 0;

                    if (ActionQueue.isVisible(drawX, drawY, tiles[p.sprite].image.getWidth(), tiles[p.sprite].image.getHeight()))
                        g2.drawImage(tiles[p.sprite], drawX, drawY, anchor);

                    // wrap around once the piece scrolled off the left edge
                    if (drawX + tileWidths[p.sprite] < 0)
                        p.x += p.wrapWidth;
                }
            }
        } catch (Exception e) {
            new StringBuffer().append("Err paintBgLayer_move:").append(e.toString()).toString();
        }
    }

    /**
     * The same repeat loop as paintLayerFlat, lifted further by offsetY so level 3 can stack
     * copies 122 apart. Its vertical scroll always uses a shift of 3.
     */
    private static void paintLayerLoopY(Graphics2 g2, int layer, int offsetDiv, int flag, int offsetY) {
        try {
            int xRef = Camera.current.x;
            int scroll = computeScrollShift(3);

            for (int t = layerIds.length - 1; t >= 0; t--) {
                if (layerIds[t] != layer)
                    continue;

                int horizontalShift = (layerShift[layer] > 0) ? (xRef >> layerShift[layer]) : 0;
                int tileX = -horizontalShift + layerStartX[layer];

                while (tileX < GameScreen2.view.width) {
                    int drawX = tileX + layerOffsetX[t];
                    int drawY = layerBaseY[layer] + layerOffsetY[t] - scroll - offsetY;

                    if (ActionQueue.isVisible(drawX, drawY, tiles[t].image.getWidth(), tiles[t].image.getHeight()))
                        g2.drawImage(tiles[t], drawX, drawY, 36);

                    tileX += layerSpacing[layer];
                }
            }
        } catch (Exception e) {
            new StringBuffer().append("Err paintBgLayer_loopY:").append(e.toString()).toString();
        }
    }

    /**
     * Covers a block with tile 12 in columns and rows from (x, y). Both coordinates are reduced by
     * the vertical scroll from a shift of 4.
     */
    private static void paintLayerFillWithImg(Graphics2 g2, int layer, int x, int y, int width, int height, int shift, int flag) {
        try {
            int scrollShift = computeScrollShift(4);

            // Columns: 280 divided by the width, rounded up. A width of 64 gives 4 with remainder
            // 24, so 5 columns.
            int tilesX = (280 % tileWidths[12] == 0)
                         ? (280 / tileWidths[12])
                         : (280 / tileWidths[12] + 1);

            // Rows: 10 divides evenly only by heights 1, 2, 5 or 10, so other heights give 10 /
            // height + 1 rows; a height of 32 gives 1 row.
            int tilesY = (10 % tileHeights[12] == 0)
                         ? (280 / tileHeights[12])
                         : (10 / tileHeights[12] + 1);

            // Guarantees at least one column and one row.
            if (tilesX < 1) tilesX = 1;
            if (tilesY < 1) tilesY = 1;

            for (int row = 0; row < tilesY; row++) {
                int destY = y + row * tileHeights[12] - scrollShift;

                for (int col = 0; col < tilesX; col++) {
                    int destX = x + col * tileWidths[12] - scrollShift;

                    if (ActionQueue.isVisible(destX, destY, tileWidths[12], tileHeights[12]))
                        g2.drawImage(tiles[12], destX, destY, 36);
                }
            }
        } catch (Exception e) {
            new StringBuffer().append("Err paintBgLayer_fill_with_img:").append(e.toString()).toString();
        }
    }

    /**
     * Draws every tile of a layer, repeated every layerSpacing from layerStartX minus the parallax
     * shift until x passes the view width. Tiles are walked from the highest index, so lower
     * indices are drawn last and cover the others. With camera x 640, shift 3, start 140 and
     * spacing 960, the first copy is at 60 and the next at 1020.
     */
    private static void paintLayerFlat(Graphics2 g2, int layer, int offsetDiv, int flag) {
        try {
            int xRef = Camera.current.x;
            int scroll = computeScrollShift(offsetDiv);

            for (int t = layerIds.length - 1; t >= 0; t--) {
                if (layerIds[t] != layer)
                    continue;

                int horizontalShift = (layerShift[layer] > 0) ? (xRef >> layerShift[layer]) : 0;
                int tileX = -horizontalShift + layerStartX[layer];

                while (tileX < GameScreen2.view.width) {
                    int drawX = tileX + layerOffsetX[t];
                    int drawY = layerBaseY[layer] + layerOffsetY[t] - scroll;

                    if (ActionQueue.isVisible(drawX, drawY, tiles[t].image.getWidth(), tiles[t].image.getHeight()))
                        g2.drawImage(tiles[t], drawX, drawY, 36);

                    // A non-positive spacing would keep this loop from ending.
                    tileX += layerSpacing[layer];
                }
            }
        } catch (Exception e) {
            new StringBuffer().append("Err paintBgLayer_new:").append(e.toString()).toString();
        }
    }

    /**
     * Like paintLayerFlat, but each repeat is a column of copies that reaches fillY pixels down.
     * The count is fillY divided by the tile height, rounded up, so 130 with height 40 gives 4.
     */
    private static void paintLayerFill(Graphics2 g2, int layer, int offsetDiv, int k, int fillY) {
        try {
            int xRef = Camera.current.x;
            int scroll = computeScrollShift(offsetDiv);

            for (int t = layerIds.length - 1; t >= 0; t--) {
                if (layerIds[t] != layer)
                    continue;

                int repeats;
                if (fillY % tileHeights[t] == 0)
                    repeats = fillY / tileHeights[t];
                else
                    repeats = fillY / tileHeights[t] + 1;

                int horizontalShift = (layerShift[layer] > 0) ? (xRef >> layerShift[layer]) : 0;
                int tileX = -horizontalShift + layerStartX[layer];

                while (tileX < GameScreen2.view.width) {

                    int drawX = tileX + layerOffsetX[t];
                    int yDisplace = layerBaseY[layer] + layerOffsetY[t] - scroll;

                    // Any k other than -1 and 0 replaces the base y with |k|. Level 3 passes 1, so
                    // its columns start from y 1 plus the tile offset.
                    if (k != -1 && k != 0) {
                        k = MathUtil.abs(k);
                        yDisplace = k + layerOffsetY[t] - scroll;
                    }

                    // k of -1 selects anchor 0, and every other k selects 36.
                    int alpha = (k == -1) ? 0 : 36;

                    for (int r = 0; r < repeats; r++) {
                        int drawY = yDisplace + r * tileHeights[t];

                        if (ActionQueue.isVisible(drawX, drawY, tiles[t].image.getWidth(), tiles[t].image.getHeight()))
                            g2.drawImage(tiles[t], drawX, drawY, alpha);
                    }

                    tileX += layerSpacing[layer];
                }
            }
        } catch (Exception e) {
            new StringBuffer().append("Err paintBgLayer_fill:").append(e.toString()).toString();
        }
    }

    /**
     * Draws each tile of the layer once at px plus its offset, with no horizontal parallax and no
     * repeat. r goes into the region call where other painters pass 0; level 10 passes 2 for its
     * second copy.
     */
    private static void paintLayerHardX(Graphics2 g2, int layer, int offsetDiv, int px, int r) {
        try {
            int scroll = computeScrollShift(offsetDiv);

            for (int t = layerIds.length - 1; t >= 0; t--) {
                if (layerIds[t] != layer)
                    continue;

                int drawX = px + layerOffsetX[t];
                int drawY = layerBaseY[layer] + layerOffsetY[t] - scroll;

                if (ActionQueue.isVisible(drawX, drawY, tiles[t].image.getWidth(), tiles[t].image.getHeight()))
                    g2.drawImageRegion(tiles[t], 0, 0,
                                       tileWidths[t], tileHeights[t],
                                       r, drawX, drawY, 36);
            }
        } catch (Exception e) {
            new StringBuffer().append("Err paintBgLayer_Hard_X:").append(e.toString()).toString();
        }
    }

    /**
     * Fills two bands: skyColors[0] from 0 down to the horizon, and skyColors[1] from there on.
     * The horizon follows camera y shifted by 5 and capped at 20, so horizon 120 with camera y 320
     * gives 120 - 10 = 110.
     */
    private static void paintSkyLine(Graphics2 g2, int offsetDiv) {
        try {
            int scroll = computeScrollShift(5);
            int xRef = Camera.current.x;
            int lineY = horizonY - scroll;

            g2.setColor(skyColors[0]);
            g2.fillRect(xRef, 0, GameCanvas.screenWidth, lineY);

            g2.setColor(skyColors[1]);
            g2.fillRect(xRef, lineY, GameCanvas.screenWidth, GameScreen2.view.height);
        } catch (Exception e) {
            new StringBuffer().append("Err paintSkyLine:").append(e.toString()).toString();
        }
    }

    /**
     * Draws each light as a head tile with a column of body tiles from the next index. Mode 0
     * stacks bodies downward, past the view bottom, with vertical scroll from k2. Mode 1 stacks
     * them upward toward camera y, each stepping sideways, without scroll. Any other k1 draws
     * nothing.
     */
    private static void paintLights(Graphics2 g2, int k1, int k2) {
        try {
            int offsetIdx = computeScrollShift(k2);

            for (int idx = 0; idx < lightVec.size(); idx++) {
                Particle p = (Particle) lightVec.get(idx);

                if (k1 == 0) {
                    // p.layer is reused as the body count. With p.y 100, view height 320 and body
                    // height 40: |100 - 320| / 40 + 1 = 6.
                    p.layer = MathUtil.abs(p.y - GameScreen2.view.height) / tileHeights[p.sprite + 1] + 1;

                    if (p.layer < 1)
                        p.layer = 1;

                    for (int i = 0; i < p.layer; i++) {
                        // Bodies start one head height down and 3 pixels higher. The first copy is
                        // shifted by the even slot, and each further copy by the odd slot, of
                        // layerOffsetX.
                        int drawX = p.x + layerOffsetX[p.sprite] + i * layerOffsetX[p.sprite + 1];
                        int drawY = p.y + tileHeights[p.sprite] + i * tileHeights[p.sprite + 1] - 3 - offsetIdx;

                        if (ActionQueue.isVisible(drawX, drawY, tiles[p.sprite + 1].image.getWidth(), tiles[p.sprite + 1].image.getHeight()))
                            g2.drawImage(tiles[p.sprite + 1], drawX, drawY, 0);
                    }

                    // The head is drawn after the bodies, so it covers them.
                    int drawX = p.x;
                    int drawY = p.y - offsetIdx;

                    if (ActionQueue.isVisible(drawX, drawY, tiles[p.sprite].image.getWidth(), tiles[p.sprite].image.getHeight()))
                        g2.drawImage(tiles[p.sprite], drawX, drawY, 0);

                } else if (k1 == 1) {
                    // In mode 1 the count comes from the distance to camera y instead of the view
                    // bottom.
                    p.layer = MathUtil.abs(p.y - Camera.current.y) / tileHeights[p.sprite + 1] + 1;

                    if (p.layer < 1)
                        p.layer = 1;

                    for (int i = 0; i < p.layer; i++) {
                        // Each copy moves left by the body's x offset and up by its height.
                        int drawX = p.x - (i + 1) * layerOffsetX[p.sprite + 1];
                        int drawY = p.y - i * tileHeights[p.sprite + 1];

                        if (ActionQueue.isVisible(drawX, drawY, tiles[p.sprite + 1].image.getWidth(), tiles[p.sprite + 1].image.getHeight()))
                            g2.drawImage(tiles[p.sprite + 1], drawX, drawY, 36);
                    }

                    int drawX = p.x;
                    int drawY = p.y;

                    if (ActionQueue.isVisible(drawX, drawY, tiles[p.sprite].image.getWidth(), tiles[p.sprite].image.getHeight()))
                        g2.drawImage(tiles[p.sprite], drawX, drawY, 0);
                }
            }
        } catch (Exception e) {
            new StringBuffer().append("Err paintLight:").append(e.toString()).toString();
        }
    }

    /**
     * Moves and draws the free clouds. A cloud moves 1 pixel left whenever frameCounter is a
     * multiple of its velX, and it draws every tile of the layer its sprite names, placed by those
     * tiles' offsets.
     */
    private static void paintClouds(Graphics2 g2, int k1, int k2, int k3) {
        try {
            int xRef = Camera.current.x;
            int offset = computeScrollShift(5);

            for (int idx = 0; idx < cloudVec.size(); idx++) {
                Particle p = (Particle) cloudVec.get(idx);

                if (GameScreen2.frameCounter % p.velX == 0)
                    p.x--;

                // Clouds add camera x / 32 instead of subtracting a shifted camera x as the layer
                // painters do.
                int px = p.x + (xRef >> 5);
                int py = p.y - offset;

                for (int k = layerIds.length - 1; k >= 0; k--) {
                    if (layerIds[k] != p.sprite)
                        continue;

                    if (!ActionQueue.isVisible(px + layerOffsetX[k], py + layerOffsetY[k],
                                               tileWidths[k], tileHeights[k]))
                        continue;

                    g2.drawImage(tiles[k],
                                 px + layerOffsetX[k],
                                 py + layerOffsetY[k],
                                 36);
                }

                // Once the cloud is off the left edge, judged by tileWidths at its sprite value,
                // it restarts at the view's right edge.
                if (px + tileWidths[p.sprite] < 0)
                    p.x = GameScreen2.view.width;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ==================================================================
    // paintFront
    // ==================================================================
    public static void paintFront(Graphics2 g2) {
        // Draws the pieces that belong in front: per-level front layers, then the map overlay.
        // Low-memory mode draws neither.
        if (demoMode)
            return;
        switch (level) {
            case 5:
                paintLayerFlat(g2, 0, 0, 0);
                // The fill reaches from layer 11's base to 22 past the view bottom. View 320 and
                // base 250 give 92.
                paintLayerFill(g2, 11, 0, 0, GameScreen2.view.height - layerBaseY[11] + 22);
                break;
            case 7:
                paintLayerFlat(g2, 9, 1, 0);
                break;
            case 10:
                paintLayerFlat(g2, 0, 0, 0);
                break;
            case 12:
                // Level 12 draws the band and the drifting pieces of layer 0, moving one step per
                // call.
                paintLayerPartial(g2, 0, 5, false);
                paintLayerMoving(g2, 0, 5, 0, 1);
                break;
            case 14:
                // Skipped while view.mode is 25.
                if (GameScreen2.view.mode != 25) {
                    paintLayerPartial(g2, 3, 0, false);
                    paintTiledLayer(g2, 11, 2, 14, 0, 0, 0, false);
                }
                break;
            default:
                break;
        }
        // The overlay is drawn only when map info exists, has type 2, and its mode matches the
        // view's.
        if (GameScreen.mapInfo != null
                && GameScreen.mapInfo.type == 2
                && GameScreen.mapInfo.mode == GameScreen2.view.mode) {
            GameScreen2.view.drawOverlay(g2);
        }
    }

    // ==================================================================
    // update
    // ==================================================================
    public static void update() {
        // Advances the shared tick through 0..2000, updates the sprite groups unless in low-memory
        // mode, and runs level 12's flash cycle.
        if (++tick > 2000)
            tick = 0;

        if (!demoMode) {
            Hud.sprites.updateAll();
            Hud.overlaySprites.updateAll();
        }

        switch (level) {
            case 12: {
                int i = 5;
                // Nothing changes until lastFrameTime passes nextFlashTime.
                if (GameScreen2.lastFrameTime - nextFlashTime > 0L) {
                    // Inside a burst each flash shows for 4 updates followed by one dark update:
                    // counter values 1..4 keep flashing true, and 5 turns it off and spends one
                    // flash.
                    if (flashLeft > 0) {
                        if (++flashCounter < 5) {
                            flashing = true;
                        } else {
                            flashing = false;
                            flashLeft = (short)(flashLeft - 1);
                            flashCounter = 0;
                        }
                    } else {
                        // When the burst is spent, the next one waits 2000..5000 units of
                        // lastFrameTime and holds at least 3 flashes.
                        nextFlashTime = GameScreen2.lastFrameTime
                            + MathUtil.randomBetween(2000, 5000);
                        flashLeft = (short) MathUtil.randomBelow(i);
                        if (flashLeft < 3)
                            flashLeft = 3;
                        flashCounter = 0;
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    // ==================================================================
    // paintBack
    // ==================================================================
    public static void paintBack(Graphics2 g2) {
        // Base fill over the camera rectangle, followed by the flash overlay when update set
        // flashing.
        if (skyColor != -1) {
            g2.setColor(skyColor);
            g2.fillRect(Camera.current.x, Camera.current.y, GameCanvas.screenWidth, GameCanvas.screenHeight);
            if (flashing) {
                int flashColor = bgColor;
                g2.setColor(flashColor);
                g2.fillRect(Camera.current.x, Camera.current.y, GameCanvas.screenWidth, GameCanvas.screenHeight);
            }
        }

        // Layers are drawn from far to near. Each paintLayerPartial band comes just before tiles
        // of the same layer so the tiles cover it, and the sprite groups are slotted in where
        // their ambience should show.
        if (paused) {
            if (!demoMode) {
                switch (level) {
                    case 0:
                        // Level 0: sky, the far layer 7, sun, lights and clouds come first, using
                        // the largest vertical shifts.
                        paintSkyLine(g2, 5);
                        paintLayerFlat(g2, 7, 5, 0);
                        paintSun(g2, 5, 0);
                        paintLights(g2, 0, 2);
                        paintClouds(g2, 1, 5, 5);
                        paintLayerPartial(g2, 3, 5, false);
                        paintLayerFlat(g2, 5, 5, 0);
                        paintLayerFlat(g2, 6, 5, 0);
                        // Ambience sprites sit between the middle layers and the near ones.
                        Hud.sprites.drawAllLayered(g2, (byte) -1);
                        paintLayerPartial(g2, 2, 5, false);
                        paintLayerFlat(g2, 4, 5, 0);
                        paintLayerPartial(g2, 1, 4, false);
                        paintLayerFlat(g2, 3, 4, 0);
                        paintLayerFlat(g2, 2, 4, 0);
                        paintLayerPartial(g2, 0, 3, false);
                        paintLayerFlat(g2, 0, 3, 0);
                        paintLayerFlat(g2, 1, 3, 0);
                        break;
                    case 1:
                        // Level 1 starts with top-clipped bands, since its far layers hang from
                        // above.
                        paintLayerPartial(g2, 4, 5, true);
                        paintLayerFlat(g2, 4, 5, 0);
                        paintLayerPartial(g2, 3, 5, true);
                        paintLayerFlat(g2, 3, 5, 0);
                        Hud.sprites.drawAllLayered(g2, (byte) -1);
                        Hud.overlaySprites.drawAllLayered(g2, (byte) -1);
                        paintLayerPartial(g2, 2, 4, true);
                        paintLayerFlat(g2, 2, 4, 0);
                        paintLayerPartial(g2, 5, 2, true);
                        // Animated layers 5 and 6 have 2 frames each, at 20 and 14 ticks per
                        // frame.
                        paintTiledLayer(g2, 5, 2, 20, 2, 0, 0, false);
                        paintTiledLayer(g2, 6, 2, 14, 2, 0, 0, false);
                        paintLayerPartial(g2, 1, 3, false);
                        paintLayerFlat(g2, 1, 3, 0);
                        paintLayerPartial(g2, 0, 2, false);
                        paintLayerFlat(g2, 0, 2, 0);
                        break;
                    case 2:
                        paintSkyLine(g2, 5);
                        paintLayerFlat(g2, 7, 5, 0);
                        paintLights(g2, 1, 5);
                        paintLayerFlat(g2, 6, 5, 0);
                        paintLayerFlat(g2, 4, 5, 0);
                        paintLayerFlat(g2, 3, 5, 0);
                        paintLayerFlat(g2, 2, 5, 0);
                        paintLayerFlat(g2, 1, 5, 0);
                        // Layer 0 is fixed 20 tiles from the left.
                        paintLayerHardX(g2, 0, 5, 20 * TileMap.tileSize, 0);
                        Hud.sprites.drawAllLayered(g2, (byte) -1);
                        break;
                    case 3: {
                        // Rows of 122 pixels, rounded up: view height 320 gives 2 with remainder
                        // 76, so 3 rows.
                        int heightCount = GameScreen2.view.height / 122;
                        if (GameScreen2.view.height % 122 != 0)
                            heightCount++;
                        // k of 1 makes the fill columns start from y 1.
                        paintLayerFill(g2, 1, 3, 1, GameScreen2.view.height);
                        for (int i = 0; i < heightCount; i++) {
                            int heightOffsetV6 = i * 122;
                            // Each row draws layer 2, then the animated layer 3 strip, then layer
                            // 0, all lifted by i * 122.
                            paintLayerLoopY(g2, 2, 3, 0, heightOffsetV6);
                            // The animated strip is left out of the last, highest row.
                            if (i < heightCount - 1) {
                                // animated layer 3 drawn between the repeated rows
                                int kRef = groundY + tileHeights[4];
                                try {
                                    // Every 50 ticks the cycle restarts. This block runs once per
                                    // row except the last, so with 3 rows flashStep advances twice
                                    // per frame.
                                    if (tick % 50 == 0) {
                                        shakeActive = true;
                                        flashStep = 0;
                                    }
                                    if (shakeActive) {
                                        flashStep++;
                                        // After 119 steps the cycle stops until the next multiple
                                        // of 50.
                                        if (flashStep >= 119) {
                                            flashStep = 0;
                                            shakeActive = false;
                                        }
                                    }
                                    int xRef = Camera.current.x;
                                    int scrollShift = computeScrollShift(3);
                                    for (int t = layerIds.length - 1; t >= 0; t--) {
                                        if (layerIds[t] != 3) continue;
                                        int tileX = 0;
                                        if (layerShift[3] > 0) tileX = xRef >> layerShift[3];
                                        int x = -tileX + layerStartX[3];
                                        while (x < GameScreen2.view.width) {
                                            int drawX = x + layerOffsetX[t];
                                            int drawY = layerBaseY[3] + layerOffsetY[t] - scrollShift - heightOffsetV6;
                                            if (kRef != -1 && kRef != 0) {
                                                kRef = MathUtil.abs(kRef);
                                                drawY = kRef + layerOffsetY[t] - scrollShift - heightOffsetV6;
                                            }
                                            if (ActionQueue.isVisible(drawX, drawY, tiles[t].image.getWidth(), tiles[t].image.getHeight())) {
                                                // Frame (flashStep / 4) % 3: step 13 shows frame 0,
                                                // step 17 frame 1 and step 21 frame 2, each a third
                                                // of the tile height.
                                                g2.drawImageRegion(tiles[t], 0, (flashStep / 4) % 3 * tileHeights[t] / 3, tileWidths[t], tileHeights[t] / 3, 0, drawX, drawY, 36);
                                            }
                                            x += layerSpacing[3];
                                        }
                                    }
                                } catch (Exception e) {
                                    new StringBuffer().append("Err paintBgLayer_new:").append(e.toString()).toString();
                                }
                            }
                            paintLayerLoopY(g2, 0, 3, 0, heightOffsetV6);
                        }
                        break;
                    }
                    case 4:
                        paintSkyLine(g2, 5);
                        paintLayerFlat(g2, 8, 5, 0);
                        // The sun moves with camera x shifted by 2 and a vertical shift of 2.
                        paintSun(g2, 2, 2);
                        paintLights(g2, 0, 2);
                        paintClouds(g2, 0, 5, 5);
                        paintLayerPartial(g2, 3, 5, false);
                        paintLayerPartial(g2, 2, 4, false);
                        paintLayerPartial(g2, 1, 3, false);
                        paintLayerFlat(g2, 7, 5, 0);
                        paintLayerFlat(g2, 6, 5, 0);
                        paintLayerFlat(g2, 3, 5, 0);
                        paintLayerFlat(g2, 5, 4, 0);
                        paintLayerFlat(g2, 2, 4, 0);
                        paintLayerFlat(g2, 1, 3, 0);
                        // Layer 4 is drawn late with shift 2, so it lies over the middle layers.
                        paintLayerFlat(g2, 4, 2, 0);
                        Hud.sprites.drawAllLayered(g2, (byte) -1);
                        paintLayerPartial(g2, 0, 2, false);
                        paintLayerFlat(g2, 0, 2, 0);
                        break;
                    case 5:
                        paintSkyLine(g2, 5);
                        // The far layer 12 and the overlay ambience come before the clouds.
                        paintLayerFlat(g2, 12, 5, 0);
                        Hud.overlaySprites.drawAllLayered(g2, (byte) -1);
                        paintClouds(g2, 0, 5, 5);
                        paintTiledLayer(g2, 9, 2, 20, 5, 0, 0, false);
                        // The layer 10 strip repeats down to the view bottom (clamp on).
                        paintTiledLayer(g2, 10, 2, 20, 5, 0, 0, true);
                        paintSun(g2, 2, 5);
                        paintLayerFlat(g2, 6, 5, 0);
                        paintLayerFlat(g2, 7, 5, 0);
                        paintLayerFlat(g2, 8, 5, 0);
                        paintLayerFlat(g2, 4, 5, 0);
                        paintLayerFlat(g2, 5, 5, 0);
                        paintLayerFlat(g2, 1, 5, 0);
                        paintLayerFlat(g2, 2, 5, 0);
                        paintLayerFlat(g2, 3, 5, 0);
                        Hud.sprites.drawAllLayered(g2, (byte) -1);
                        break;
                    case 6:
                        paintSkyLine(g2, 5);
                        paintLayerFlat(g2, 13, 5, 0);
                        paintSun(g2, 2, 5);
                        paintClouds(g2, 0, 5, 5);
                        paintLayerPartial(g2, 4, 4, false);
                        paintLayerFlat(g2, 12, 4, 0);
                        paintLayerFlat(g2, 11, 4, 0);
                        paintTiledLayer(g2, 10, 2, 25, 4, 0, 0, false);
                        // Level 6 draws the sprite group twice, with arguments 1 and 0, between
                        // different layers.
                        Hud.sprites.drawAllLayered(g2, (byte) 1);
                        paintLayerPartial(g2, 3, 3, false);
                        paintLayerFlat(g2, 9, 3, 0);
                        paintLayerFlat(g2, 8, 3, 0);
                        paintLayerPartial(g2, 2, 2, false);
                        paintTiledLayer(g2, 7, 2, 20, 3, 0, 0, false);
                        paintLayerFlat(g2, 6, 2, 0);
                        paintLayerFlat(g2, 5, 2, 0);
                        paintTiledLayer(g2, 4, 2, 15, 2, 0, 0, false);
                        paintLayerPartial(g2, 1, 1, false);
                        paintLayerFlat(g2, 3, 1, 0);
                        paintLayerFlat(g2, 2, 1, 0);
                        paintTiledLayer(g2, 1, 2, 10, 1, 0, 0, false);
                        Hud.sprites.drawAllLayered(g2, (byte) 0);
                        paintLayerPartial(g2, 0, 1, false);
                        paintLayerFlat(g2, 0, 1, 0);
                        break;
                    case 7:
                        paintSkyLine(g2, 5);
                        paintLayerFlat(g2, 10, 4, 0);
                        paintSun(g2, 2, 5);
                        paintClouds(g2, 0, 5, 5);
                        paintLayerPartial(g2, 3, 4, false);
                        paintTiledLayer(g2, 7, 2, 25, 4, 0, 0, false);
                        paintTiledLayer(g2, 8, 2, 15, 4, 0, 0, false);
                        paintLayerPartial(g2, 2, 3, false);
                        paintTiledLayer(g2, 4, 2, 20, 3, 0, 0, false);
                        paintTiledLayer(g2, 5, 2, 13, 3, 0, 0, false);
                        paintLayerFlat(g2, 6, 3, 0);
                        paintLayerPartial(g2, 1, 2, false);
                        paintTiledLayer(g2, 1, 2, 15, 2, 0, 0, false);
                        paintTiledLayer(g2, 3, 2, 10, 2, 0, 0, false);
                        paintLayerFlat(g2, 2, 2, 0);
                        paintLayerPartial(g2, 0, 1, false);
                        paintLayerFlat(g2, 0, 1, 0);
                        break;
                    case 8:
                        paintSkyLine(g2, 5);
                        paintLayerFlat(g2, 7, 5, 0);
                        paintClouds(g2, 0, 5, 5);
                        paintLights(g2, 0, 2);
                        paintLayerPartial(g2, 3, 5, false);
                        paintLayerPartial(g2, 2, 4, false);
                        paintLayerPartial(g2, 1, 3, false);
                        paintLayerFlat(g2, 6, 5, 0);
                        paintTiledLayer(g2, 5, 2, 17, 4, 0, 0, false);
                        paintLayerFlat(g2, 4, 4, 0);
                        paintTiledLayer(g2, 3, 2, 15, 3, 0, 0, false);
                        paintLayerFlat(g2, 2, 3, 0);
                        Hud.sprites.drawAllLayered(g2, (byte) -1);
                        paintLayerPartial(g2, 0, 2, false);
                        paintTiledLayer(g2, 1, 2, 10, 2, 0, 0, false);
                        paintLayerFlat(g2, 0, 2, 0);
                        break;
                    case 9:
                        paintSkyLine(g2, 5);
                        paintLayerFlat(g2, 2, 5, 0);
                        paintLights(g2, 1, 2);
                        paintLayerFlat(g2, 1, 5, 0);
                        paintLayerFlat(g2, 0, 5, 0);
                        Hud.sprites.drawAllLayered(g2, (byte) -1);
                        break;
                    case 10:
                        paintSkyLine(g2, 5);
                        paintLayerFlat(g2, 7, 5, 0);
                        paintClouds(g2, 0, 5, 5);
                        paintLayerFlat(g2, 6, 0, 0);
                        // Layer 5 is drawn twice at a fixed x: once at 675, and once just to the
                        // right by tile 18's width, with 2 in the region argument.
                        paintLayerHardX(g2, 5, 0, 675, 0);
                        paintLayerHardX(g2, 5, 0, 675 + tileWidths[18], 2);
                        paintLayerFlat(g2, 4, 0, 0);
                        paintLayerFlat(g2, 3, 0, 0);
                        paintLayerFlat(g2, 2, 0, 0);
                        paintLayerFlat(g2, 1, 0, 0);
                        Hud.sprites.drawAllLayered(g2, (byte) -1);
                        break;
                    case 11:
                        // Level 11 gives every layer a top-clipped band before its tiles.
                        paintLayerPartial(g2, 3, 4, true);
                        paintLayerFlat(g2, 3, 4, 0);
                        paintLayerPartial(g2, 2, 3, true);
                        paintLayerFlat(g2, 2, 3, 0);
                        paintLayerPartial(g2, 1, 2, true);
                        paintLayerFlat(g2, 1, 2, 0);
                        Hud.sprites.drawAllLayered(g2, (byte) -1);
                        paintLayerPartial(g2, 0, 1, true);
                        paintLayerFlat(g2, 0, 1, 0);
                        break;
                    case 12:
                        // Only layer 4 gets a top band. The drifting layers 7..4 use anchor 0
                        // (flag -1), and layers 3..1 use anchor 36.
                        paintLayerPartial(g2, 4, 4, true);
                        paintLayerMoving(g2, 7, 1, -1, 40);
                        paintLayerMoving(g2, 6, 2, -1, 20);
                        Hud.sprites.drawAllLayered(g2, (byte) -1);
                        paintLayerMoving(g2, 5, 3, -1, 2);
                        paintLayerMoving(g2, 4, 4, -1, 1);
                        paintLayerPartial(g2, 3, 3, false);
                        paintLayerMoving(g2, 3, 3, 0, 30);
                        paintLayerPartial(g2, 2, 2, false);
                        paintLayerMoving(g2, 2, 2, 0, 20);
                        paintLayerPartial(g2, 1, 1, false);
                        paintLayerMoving(g2, 1, 1, 0, 2);
                        break;
                    case 13:
                        paintSkyLine(g2, 5);
                        paintLayerFlat(g2, 13, 5, 0);
                        paintSun(g2, 2, 5);
                        paintClouds(g2, 1, 5, 5);
                        paintLayerPartial(g2, 4, 5, false);
                        paintLayerFlat(g2, 6, 5, 0);
                        paintLayerPartial(g2, 3, 4, false);
                        paintTiledLayer(g2, 4, 2, 20, 4, 0, 0, true);
                        paintLayerFlat(g2, 5, 4, 0);
                        paintLayerPartial(g2, 2, 3, false);
                        paintTiledLayer(g2, 2, 2, 15, 3, 0, 0, true);
                        paintLayerFlat(g2, 3, 3, 0);
                        paintLayerPartial(g2, 1, 2, false);
                        paintTiledLayer(g2, 1, 2, 10, 2, 0, 0, true);
                        paintLayerPartial(g2, 0, 1, false);
                        paintLayerFlat(g2, 0, 1, 0);
                        Hud.sprites.drawAllLayered(g2, (byte) -1);
                        break;
                    case 14:
                        // Level 14 draws no sky band; the sky fill from skyColor shows behind its
                        // layers.
                        paintLayerFlat(g2, 9, 4, 0);
                        paintLayerFlat(g2, 6, 4, 0);
                        paintTiledLayer(g2, 10, 2, 8, 3, 0, 0, true);
                        paintTiledLayer(g2, 9, 2, 5, 3, 0, 0, true);
                        paintLayerPartial(g2, 2, 3, true);
                        paintLayerFlat(g2, 4, 3, 0);
                        paintLayerFlat(g2, 5, 3, 0);
                        paintTiledLayer(g2, 8, 2, 6, 2, 0, 0, true);
                        paintTiledLayer(g2, 7, 2, 4, 2, 0, 0, true);
                        paintLayerPartial(g2, 1, 2, true);
                        paintLayerFlat(g2, 2, 2, 0);
                        paintLayerFlat(g2, 3, 2, 0);
                        paintLayerPartial(g2, 0, 1, true);
                        paintLayerFlat(g2, 1, 1, 0);
                        paintLayerFlat(g2, 0, 1, 0);
                        break;
                    case 15: {
                        paintSkyLine(g2, 5);
                        paintLayerFlat(g2, 10, 2, 0);
                        paintLayerPartial(g2, 3, 3, false);
                        paintLayerFlat(g2, 7, 3, 0);
                        paintLayerPartial(g2, 2, 3, false);
                        paintLayerFlat(g2, 6, 3, 0);
                        paintClouds(g2, 0, 5, 5);
                        paintLayerPartial(g2, 1, 3, false);
                        paintLayerFlat(g2, 5, 3, 0);
                        paintLayerPartial(g2, 0, 3, false);
                        paintLayerFlat(g2, 4, 3, 0);
                        Hud.sprites.drawAllLayered(g2, (byte) -1);
                        // Side pillars are built from plain rects, tile-12 fills and fixed-x
                        // layers. The rects move with camera y shifted by 4 or 5 directly, without
                        // computeScrollShift's cap of 20.
                        int width = GameScreen2.view.width;
                        g2.setColor(5655107);
                        g2.fillRect(width - 310, layerBaseY[2] - 290 - (Camera.current.y >> 4), 310, GameScreen2.view.height + 5);
                        // The fill block starts 270 above layer 2's base, with its left edge 270
                        // in from the right.
                        paintLayerFillWithImg(g2, 12, width - 270, layerBaseY[2] - 270, 280, 10, 4, 0);
                        paintLayerHardX(g2, 2, 4, width, 0);
                        g2.fillRect(-150, layerBaseY[3] - 200 - (Camera.current.y >> 4), 320, GameScreen2.view.height + 5);
                        paintLayerFillWithImg(g2, 12, -150, layerBaseY[3] - 185, 280, 10, 4, 0);
                        paintLayerHardX(g2, 3, 4, -150, 0);
                        g2.setColor(5391163);
                        g2.fillRect(-150, layerBaseY[0] - 250 - (Camera.current.y >> 5), 270, GameScreen2.view.height + 5);
                        paintLayerHardX(g2, 0, 5, -150, 0);
                        g2.fillRect(width - 270, layerBaseY[1] - 240 - (Camera.current.y >> 5), 270, GameScreen2.view.height + 5);
                        paintLayerHardX(g2, 1, 5, width, 0);
                        break;
                    }
                    case 16: {
                        paintSkyLine(g2, 5);
                        // Drifting layers 8..12 move with steps 20, 5, 15, 5 and 10.
                        paintLayerMoving(g2, 8, 2, 0, 20);
                        paintLayerMoving(g2, 9, 2, 0, 5);
                        paintLayerMoving(g2, 10, 2, 0, 15);
                        paintLayerMoving(g2, 11, 2, 0, 5);
                        paintLayerMoving(g2, 12, 2, 0, 10);
                        // Layer 0 is repeated downward to 50 past the view bottom.
                        paintLayerFill(g2, 0, 2, 0, GameScreen2.view.height - layerBaseY[0] + 50);
                        paintLayerFlat(g2, 7, 2, 0);
                        paintLayerFlat(g2, 6, 2, 0);
                        paintLayerFlat(g2, 5, 2, 0);
                        paintLayerFlat(g2, 2, 2, 0);
                        paintLayerFlat(g2, 3, 2, 0);
                        paintTiledLayer(g2, 4, 2, 8, 2, 0, 0, false);
                        // Y for two extra single copies of animated layer 4: tile 1's placed y
                        // raised by its height.
                        int ii = layerBaseY[1] + layerOffsetY[1] - tileHeights[1];
                        paintTiledLayer(g2, 4, 2, 8, 2, 170, ii, false);
                        paintTiledLayer(g2, 4, 2, 8, 2, 248, ii, false);
                        // Layer 1 is fixed at x 160.
                        paintLayerHardX(g2, 1, 2, 160, 0);
                        break;
                    }
                    case 17:
                        paintSkyLine(g2, 5);
                        paintLayerFlat(g2, 3, 2, 0);
                        // The sun follows camera x shifted by 2 and a vertical shift of 1.
                        paintSun(g2, 2, 1);
                        paintClouds(g2, 1, 5, 5);
                        paintLayerPartial(g2, 1, 2, false);
                        paintLayerFlat(g2, 1, 2, 0);
                        paintLayerPartial(g2, 0, 1, false);
                        paintLayerFlat(g2, 0, 1, 0);
                        paintLayerFlat(g2, 4, 2, 0);
                        Hud.sprites.drawAllLayered(g2, (byte) -1);
                        break;
                    case 18:
                        paintSkyLine(g2, 5);
                        paintLayerFlat(g2, 12, 5, 0);
                        Hud.overlaySprites.drawAllLayered(g2, (byte) -1);
                        paintClouds(g2, 0, 5, 5);
                        paintTiledLayer(g2, 9, 2, 20, 5, 0, 0, false);
                        // Unlike level 5, this strip scrolls with shift 4.
                        paintTiledLayer(g2, 10, 2, 20, 4, 0, 0, true);
                        paintLayerFlat(g2, 6, 5, 0);
                        paintLayerFlat(g2, 7, 5, 0);
                        paintLayerFlat(g2, 8, 5, 0);
                        paintTiledLayer(g2, 4, 4, 6, 5, 0, 0, false);
                        paintLayerFlat(g2, 5, 5, 0);
                        paintLayerFlat(g2, 1, 5, 0);
                        paintLayerFlat(g2, 2, 5, 0);
                        paintLayerFlat(g2, 3, 5, 0);
                        Hud.sprites.drawAllLayered(g2, (byte) -1);
                        break;
                    case 19:
                        paintSkyLine(g2, 5);
                        paintLayerFlat(g2, 12, 5, 0);
                        Hud.overlaySprites.drawAllLayered(g2, (byte) -1);
                        paintClouds(g2, 0, 5, 5);
                        paintTiledLayer(g2, 9, 2, 20, 5, 0, 0, false);
                        paintTiledLayer(g2, 10, 2, 20, 4, 0, 0, true);
                        paintLayerFlat(g2, 1, 5, 0);
                        paintLayerFlat(g2, 2, 5, 0);
                        paintLayerFlat(g2, 3, 5, 0);
                        Hud.sprites.drawAllLayered(g2, (byte) -1);
                        // Layer 4 is drawn after the sprites, so it covers them.
                        paintLayerFlat(g2, 4, 5, 0);
                        break;
                    case 50:
                        // Level 50 draws its twelve layers far to near in groups of three with
                        // shifts 3, 4 and 5.
                        paintSkyLine(g2, 5);
                        paintSun(g2, 2, 5);
                        paintLayerFlat(g2, 9, 3, 0);
                        paintLayerFlat(g2, 10, 3, 0);
                        paintLayerFlat(g2, 11, 3, 0);
                        paintLayerPartial(g2, 3, 3, false);
                        paintLayerFlat(g2, 6, 3, 0);
                        paintLayerFlat(g2, 7, 3, 0);
                        paintLayerFlat(g2, 8, 3, 0);
                        paintLayerPartial(g2, 2, 3, false);
                        paintLayerFlat(g2, 3, 4, 0);
                        paintLayerFlat(g2, 4, 4, 0);
                        paintLayerFlat(g2, 5, 4, 0);
                        paintLayerPartial(g2, 1, 4, false);
                        paintLayerFlat(g2, 2, 5, 0);
                        paintLayerFlat(g2, 0, 5, 0);
                        paintLayerFlat(g2, 1, 5, 0);
                        paintLayerPartial(g2, 0, 5, false);
                        break;
                    default:
                        break;
                }
            }
        } else {
            // While paused is false, a plain fill hides the layers.
            g2.setColor(-855308);
            g2.fillRect(Camera.current.x, Camera.current.y, GameCanvas.screenWidth, GameCanvas.screenHeight);
            // More than 5 frames after the last toggle, layer painting is switched on.
            if (GameScreen2.frameCounter - pauseStart > 5L && !paused) {
                togglePaused();
            }
        }
    }

    /**
     * Draws the sun when the level loaded one. x adds camera x shifted by k1 when k1 is positive,
     * and y uses the capped vertical scroll for k2.
     */
    private static void paintSun(Graphics2 g, int k1, int k2)
    {
        if (sunImage == null) return;
        int offsetX = Camera.current.x;
        int offsetY = computeScrollShift(k2);
        int xPos = sunX + (k1 > 0 ? (offsetX >> k1) : 0);
        g.drawImage(sunImage, xPos, sunY - offsetY, 0);
    }

    /**
     * Paints the solid colour behind a layer's tiles. With clip on it first fills from camera y
     * down to layerTopY: top 100 and camera y 40 give a 60-pixel band, and nothing is drawn once
     * camera y reaches the top. Then, if layerFillY is nonzero, a screen-tall band starts at that
     * y. Both move up by the vertical scroll for k2.
     */
    private static void paintLayerPartial(Graphics2 g, int layer, int k2, boolean clipAsECan)
    {
        int offsetY = computeScrollShift(k2);
        g.setColor(layerColors[layer]);
        if (clipAsECan)
        {
            int height = layerTopY[layer] - Camera.current.y;
            if (height > 0)
                g.fillRect(Camera.current.x, Camera.current.y - offsetY, GameCanvas.screenWidth, height);
        }
        if (layerFillY[layer] != 0)
            g.fillRect(Camera.current.x, layerFillY[layer] - offsetY, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    /**
     * Flips paused and records the frame, so paintBack's 5-frame wait counts from here.
     */
    public static void togglePaused() {
        paused = !paused;
        pauseStart = GameScreen2.frameCounter;
    }

    /**
     * Vertical parallax: camera y shifted right by k and capped at 20, or 0 for k of 0 or less.
     * Camera y 400 gives 50 at k 3, capped to 20, and 12 at k 5. A negative camera y gives a
     * negative result, which the cap does not limit.
     */
    private static int computeScrollShift(int k) {
        int backgroundEffect = Camera.current.y;
        int m = k > 0 ? backgroundEffect >> k : 0;
        if (m > 20)
            m = 20;
        return m;
    }

    /**
     * Drops every table, image and list and resets the counters and flags. The particle lists
     * become null, so cinitclone has to run before the next loadLevel.
     */
    public static void clears() {
        currentLevel = 0;
        level = 0;
        layerCount = 0;
        tileCount = 0;
        tiles = null;
        sunImage = null;
        tileWidths = null;
        tileHeights = null;
        tilePath = null;
        sunX = 0;
        sunY = 0;
        skyColor = 0;
        bgColor = 0;
        paused = false;
        demoMode = false;
        layerShift = null;
        layerColors = null;
        randBgVec = null;
        fishVec = null;
        lightWaterVec = null;
        layerIds = null;
        lightTypes = null;
        layerOffsetX = null;
        layerOffsetY = null;
        layerBaseY = null;
        layerStartX = null;
        layerSpacing = null;
        layerFillY = null;
        layerTopY = null;
        horizonY = 0;
        skyColors = null;
        lightVec = null;
        groundY = 0;
        cloudY = 0;
        cloudLayerIds = null;
        cloudSpeeds = null;
        cloudVecs = null;
        cloudVec = null;
        cloudTypes = null;
        cloudRanges = null;
        cloudSizes = null;
        tick = 0;
        shakeActive = false;
        flashStep = 0;
        nextFlashTime = 0L;
        flashCounter = 0;
        flashLeft = 0;
        flashing = false;
        pauseStart = 0L;
    }
}

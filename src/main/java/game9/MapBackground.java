/*
 * Builds and paints a level's scrolling background from static tables. loadLevel fills the
 * per-level layout arrays and loads the frame images once per distinct level. It then derives
 * per-frame offsets and per-layer repeat spacing, and spawns lights, clouds and moving strips.
 * update advances the shared tick and the level 12 flash cycle. render fills the sky and draws
 * that level's layers back to front with the paint helpers, and paintForeground draws extra layers
 * for a few levels. All state is static and shared, so loadLevel must run before render or
 * paintForeground, and cinitclone must re-create the lists after clears.
 */
package game9;

import com.team.sttt3.GameMidlet;
import game9.com.team.sttt.Screen;

public final class MapBackground {

    /**
     * Level id set by loadLevel; it selects the branch in loadLevel, computeOffsetX,
     * computeOffsetY, computeSpacing, render, paintForeground and update, and is the first number
     * in each frame image path.
     */
    public static byte level;
    /**
     * Level whose images are currently held in frames; loadLevel reloads images and recomputes
     * offsets and spacing only when this differs from level, and the -1 set in cinitclone makes
     * the first load always read images.
     */
    private static byte cachedLevel;
    /**
     * Number of image groups loadLevel reads, used as the middle number of each image path; the
     * default is 1 and only level 50 sets 12.
     */
    private static byte layerCount;
    /**
     * Size of frames, frameWidths, frameHeights, offsetX and offsetY after a reload, and the cap
     * on images loaded; every frame index used by layerIds, lightTypes and the offset tables must
     * stay below it.
     */
    private static byte frameCount;
    /**
     * Loaded background images indexed by frame number, the same index used by layerIds, offsetX,
     * offsetY, frameWidths and frameHeights.
     */
    private static GameImage[] frames;
    private static GameImage sunImage;
    /**
     * Per-frame values from tilesWide(), used as the frame's pixel width when frames are placed
     * end to end, when repeat spacing is summed and as the drawRegion source width.
     */
    private static int[] frameWidths;
    /**
     * Per-frame values from tilesHigh(); offset code subtracts them to stack frames, and tiled
     * layers divide them by their number of animation rows.
     */
    private static int[] frameHeights;
    private static String framePath;
    /**
     * Sun position before paintSun adds its horizontal camera term and subtracts the vertical
     * camera shift.
     */
    private static int sunX;
    private static int sunY;
    /**
     * Colour render fills the whole camera view with before anything else; a value of -1 skips
     * that fill and the flash overlay with it.
     */
    private static int skyColor;
    /**
     * Overlay colour render draws over the sky fill while flashOn; loadLevel resets it to a
     * default and level 12 replaces it.
     */
    private static int flashColor;
    /**
     * When false, render draws only a flat fill; loadLevel sets it true only after finishing
     * without an exception, and toggleReady flips it.
     */
    private static boolean ready;
    /**
     * Copied from GameMidlet.debugMode on each load; when true no images are loaded, and only the
     * sky fill is painted, with no layers, sprites or foreground.
     */
    private static boolean bgDisabled;
    /**
     * Per-layer right shift applied to camera x: shift 3 gives camX / 8, so a layer with 3 scrolls
     * by 1 px for every 8 the camera moves, and 0 leaves it fixed to the map.
     */
    private static int[] parallax;
    /**
     * Per-band colours used by paintBand, indexed by the band number render passes.
     */
    private static int[] skyColors;
    private static ObjectList randBgVec;
    private static ObjectList fishVec;
    private static ObjectList lightWaterVec;
    /**
     * Maps each frame index to its layer number; paint helpers draw every frame whose entry equals
     * the requested layer, so one layer can be composed of several images. Frames past the end of
     * this array are never matched by a layer paint.
     */
    private static byte[] layerIds;
    /**
     * Frame indexes a light may use as its head image; paintLights draws the following frame index
     * as the repeated trail, so each entry needs a loaded frame right after it.
     */
    private static byte[] lightTypes;
    /**
     * Per-frame horizontal offsets added to the position of each repeated copy of the frame's
     * layer, so several frames line up into one composed strip.
     */
    private static int[] offsetX;
    /**
     * Per-frame vertical offsets added to the layer's baseY; negative values raise a frame above
     * its layer line.
     */
    private static int[] offsetY;
    /**
     * Per-layer vertical line each frame of the layer is drawn against, before offsetY and the
     * camera shift are applied.
     */
    private static int[] baseY;
    /**
     * Per-layer horizontal start added to the scrolled origin of the layer's repeating copies.
     */
    private static int[] baseX;
    /**
     * Per-layer horizontal repeat distance; the paint loops step by it across the map width, and
     * buildMovers divides the map width by it.
     */
    private static int[] spacing;
    /**
     * Per-band y where paintBand's lower fill starts; 0 turns that fill off for the band.
     */
    private static int[] lightTopY;
    /**
     * Per-band y down to which paintBand fills from the camera top when called with fillTop.
     */
    private static int[] bandY;
    /**
     * Line where paintSkyLine switches colours; several levels also place the sun, lights and
     * clouds relative to it.
     */
    private static int horizonY;
    /**
     * Two colours for paintSkyLine: index 0 above horizonY and index 1 below it.
     */
    private static int[] skyFills;
    /**
     * Actors made by spawnLights; each uses x, y and frame, and lifeSpan holds the trail segment
     * count that paintLights recomputes on every draw.
     */
    private static ObjectList lights;
    /**
     * Ground line most levels measure their layer baseY values from; loadLevel recomputes it on
     * each call.
     */
    private static int groundY;
    /**
     * Lower reference line, the map's pixel height by default, that some levels use as the base of
     * their nearest layer.
     */
    private static int topY;
    /**
     * Layer numbers drawn as moving strips by paintMovingLayer; null means buildMovers creates
     * nothing for the level.
     */
    private static int[] moverLayers;
    /**
     * Pixels a mover of the same index shifts left on each of its move steps.
     */
    private static int[] moverSpeeds;
    /**
     * One list per entry of moverLayers, holding the Actor copies buildMovers lays across the map.
     */
    private static ObjectList[] movers;
    private static ObjectList clouds;
    /**
     * Per cloud row, the layer ids a cloud in that row may use; null means spawnClouds adds no
     * clouds.
     */
    private static int[][] cloudIds;
    /**
     * Per cloud row, the x and y of the row's starting point.
     */
    private static int[][] cloudPos;
    /**
     * Per cloud row, the minimum horizontal step and vertical offset; spawnClouds widens each with
     * randRange up to 50 more.
     */
    private static int[][] cloudRange;
    /**
     * Counter advanced by update and reset to 0 after it passes 2000; it picks the animation row
     * in paintTiledLayer and starts the level 3 wave.
     */
    private static int tick;
    /**
     * True while the level 3 wave animation is running.
     */
    private static boolean flashing;
    /**
     * Steps taken by the level 3 wave; render ends the wave at 119 and derives the wave's image
     * row from it.
     */
    private static int flashTimer;
    /**
     * Time, in GameCanvas.lastFrameMillis units, after which the level 12 flash burst may run.
     */
    private static long nextFlashTime;
    /**
     * Updates spent so far in the current flash of a level 12 burst.
     */
    private static short flashStep;
    /**
     * Flashes left in the current burst; the initial -1 makes the first check schedule a burst
     * instead of flashing.
     */
    private static short flashCount;
    /**
     * True while render should draw the flash colour over the sky fill.
     */
    private static boolean flashOn;
    /**
     * GameCanvas.frameCounter value at the last toggleReady; render waits more than 5 frames past
     * it before turning ready back on.
     */
    private static long pauseTime;
    static { Static.regClass(62); cinitclone(); }

    /**
     * Creates the lists and placeholder arrays loadLevel expects to find. The six-element arrays
     * are only placeholders: the level branches and the image reload replace them with arrays of
     * the proper length. Setting cachedLevel to -1 forces the first load to read images.
     */
    public static void cinitclone() {
        cachedLevel = -1;
        randBgVec = new ObjectList("vec_randbg");
        fishVec = new ObjectList("vec_fish");
        lightWaterVec = new ObjectList("vec_lightwater");
        offsetX = new int[6];
        offsetY = new int[6];
        baseY = new int[6];
        baseX = new int[6];
        spacing = new int[6];
        lightTopY = new int[6];
        bandY = new int[6];
        horizonY = 0;
        skyFills = new int[2];
        lights = new ObjectList("vecLight");
        moverLayers = new int[2];
        moverSpeeds = new int[2];
        clouds = new ObjectList("vecCloud_Big");
        flashTimer = 0;
        flashCount = -1;
        flashOn = false;
    }

    /**
     * Sets up everything for newLevel; groundOffset moves the default ground line up, and most
     * branches use it again when they recompute groundY. Example with pixelHeight 640, tileSize 16
     * and groundOffset 0: groundY = 640 - 64 - 0 = 576 and topY = 640. Anything thrown inside the
     * try is caught, which leaves ready false.
     */
    public static void loadLevel(int newLevel, int groundOffset) {
        flashOn = false;
        ready = false;
        fishVec.clear();
        lightWaterVec.clear();
        randBgVec.clear();
        // Lights and clouds are respawned on each load, and moverLayers and cloudIds go back to
        // null so a level that sets neither gets no movers or clouds.
        lights.clear();
        clouds.clear();
        moverLayers = null;
        cloudIds = null;
        tick = 0;
        bgDisabled = GameMidlet.debugMode;
        try {
            // Both Scenery sprite lists are reset before the switch below adds this level's
            // Scenery sprites.
            SpriteLists.hudSprites.resetAll();
            SpriteLists.overlaySprites.resetAll();
            level = (byte) newLevel;
            // Default parallax used only when no branch replaces it; every listed level sets its
            // own.
            parallax = new int[]{3, 4, 5, 6, 7, 8};
            // Default ground line four tiles above the map bottom, lifted further by groundOffset;
            // branches that need another line recompute it before using it.
            groundY = GameCanvas.tileMap.pixelHeight - 4 * TileMap.tileSize - groundOffset;
            topY = GameCanvas.tileMap.pixelHeight;
            layerCount = 1;
            flashColor = -855308;
            // Each branch fills the per-layer arrays parallax, baseX and baseY, plus layerIds with
            // one entry per frame. Where used, it also sets the band, sky, sun, light and cloud
            // settings. The per-layer arrays need an entry for every layer number that layerIds
            // and that level's render sequence use.
            switch (level) {
                case 0:
                    // Adds this level's Scenery sprite to hudSprites, which update advances and
                    // render paints at a fixed point in the level's layer order.
                    SpriteLists.hudSprites.add((Object)(new Scenery((byte)21, (byte)(MathUtil.randomBelow(5)),0)));
                    // frameCount is larger than layerIds here: frames 20–25 are light heads and
                    // trails reached only through lightTypes {20, 22, 24}, so layer paints never
                    // draw them.
                    frameCount = 26;
                    layerIds = new byte[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 4, 4, 5, 6, 6, 7, 8, 9, 10};
                    parallax = new int[]{3, 3, 4, 4, 5, 6, 6, 6};
                    baseX = new int[]{140, 0, 0, 285, 0, 30, 0, 0};
                    // Layer lines rise with distance: layer 0 sits 20 px above groundY and layer
                    // 7, the farthest, 100 px above it.
                    baseY = new int[]{groundY - 20, groundY, groundY - 25, groundY - 35, groundY - 45, groundY - 73,
                            groundY - 60, groundY - 100};
                    skyColors = new int[]{-9588871, -6831470, -4533593, -2892624};
                    lightTopY = new int[]{groundY, groundY - 25, groundY - 45, groundY - 60};
                    horizonY = groundY - 100;
                    skyFills = new int[]{-2891349, -1774127};
                    // The sun image is loaded on every load of this level, unlike the frame
                    // images, which are reused while cachedLevel matches.
                    sunImage = GameImage.loadImage("/bg/b0_sun_0.png");
                    sunX = Screen.screenWidth;
                    sunY = horizonY - 100;
                    lightTypes = new byte[]{20, 22, 24};
                    // Lights are placed 50 px above the horizon and drawn by paintLights type 0,
                    // whose trails run down to the map bottom.
                    spawnLights(horizonY - 50);
                    // Three cloud rows, each using one layer id: row 0 starts 190 px above the
                    // horizon with steps from randRange(200, 250), and the nearer rows use shorter
                    // steps.
                    cloudIds = new int[][]{{8}, {9}, {10}};
                    cloudPos = new int[][]{{0, horizonY - 190}, {-20, horizonY - 160}, {-20, horizonY - 130}};
                    cloudRange = new int[][]{{200, 10}, {100, 10}, {50, 10}};
                    skyColor = -2891349;
                    break;
                // Level 1 has no sky line; bands 0–5 draw its sky, and band 5's lightTopY of 0
                // means paintBand draws only that band's top fill, down to bandY[5].
                case 1:
                    SpriteLists.hudSprites.add((Object)(new Scenery((byte)4, (byte)(MathUtil.randomBelow(5)),0)));
                    frameCount = 15;
                    layerIds = new byte[]{0, 1, 1, 2, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 6};
                    parallax = new int[]{1, 2, 3, 4, 5, 1, 1};
                    baseX = new int[]{0, 0, 0, -80, -46, 0, 20};
                    baseY = new int[]{groundY, groundY - 30, groundY - 70, groundY - 80, groundY - 90, groundY - 190,
                            groundY - 260};
                    skyColors = new int[]{-12433357, -11315136, -10130350, -7696777, -5460077, -11249849};
                    lightTopY = new int[]{groundY, groundY - 30, groundY - 70, groundY - 80, groundY - 90, 0};
                    bandY = new int[]{0, 0, groundY - 192, groundY - 160, groundY - 160, groundY - 205};
                    skyColor = -3551818;
                    // Reads baseY[4], so it must follow the baseY assignment above.
                    SpriteLists.overlaySprites.add((Object)(new Scenery((byte)14, (byte)(MathUtil.randRange(2, 5)), baseY[4] -15)));
                    break;
                case 2:
                    // groundOffset is first reduced by 20, and groundY is then measured 150 px
                    // above the map bottom instead of four tiles; pixelHeight 640 and groundOffset
                    // 30 give 640 - 150 - 10 = 480.
                    groundOffset -=  20;
                    groundY = GameCanvas.tileMap.pixelHeight - 150 - groundOffset;
                    SpriteLists.hudSprites.add((Object)(new Scenery((byte)20, (byte)(MathUtil.randomBelow(5)),0)));
                    frameCount = 16;
                    layerIds = new byte[]{0, 0, 1, 2, 3, 4, 5, 6, 7, 7};
                    // Layers 0 and 7 have parallax 0 and stay fixed to the map while the layers
                    // between them scroll.
                    parallax = new int[]{0, 3, 3, 4, 4, 5, 5, 0};
                    baseX = new int[]{0, 10, 60, 0, 130, 5, 45, 0};
                    baseY = new int[]{groundY + 15, groundY - 10, groundY - 10, groundY - 35, groundY - 35,
                            groundY - 40, groundY - 40, groundY - 20};
                    lightTopY = new int[]{groundY, groundY, groundY, groundY, groundY, groundY, groundY, groundY};
                    horizonY = groundY - 150;
                    skyFills = new int[]{-16741732, -16746859};
                    lightTypes = new byte[]{10, 12, 14};
                    // Lights start 10 px below the horizon; render draws them with paintLights
                    // type 1, whose trails climb toward the camera top.
                    spawnLights(horizonY + 10);
                    skyColor = -16741732;
                    break;
                case 3:
                    // Level 3 sets no sky line, lights or clouds; render builds it from stacked
                    // rows of layers 0 and 2, with an animated layer 3 between the rows.
                    frameCount = 6;
                    layerIds = new byte[]{0, 1, 2, 2, 3, 2};
                    parallax = new int[]{1, 1, 1, 1};
                    baseX = new int[]{0, 0, 0, 0};
                    baseY = new int[]{groundY, groundY - 20, groundY - 21, groundY - 21};
                    skyColor = -13750225;
                    break;
                case 4:
                    SpriteLists.hudSprites.add((Object)(new Scenery((byte)6, (byte)(MathUtil.randomBelow(5)),0)));
                    // groundY here is just the map bottom minus groundOffset, with no tile margin.
                    groundY = GameCanvas.tileMap.pixelHeight - groundOffset;
                    frameCount = 24;
                    layerIds = new byte[]{0, 0, 0, 1, 1, 1, 2, 2, 3, 3, 4, 5, 6, 7, 8, 9, 10, 11};
                    parallax = new int[]{3, 4, 5, 6, 3, 5, 6, 6, 3};
                    baseX = new int[]{0, 0, 0, 0, 100, 50, 10, 150, 0};
                    baseY = new int[]{groundY, groundY - 60, groundY - 80, groundY - 100, groundY - 60,
                            groundY - 100, groundY - 115, groundY - 115, groundY - 180};
                    skyColors = new int[]{-9604945, -7167294, -5782318, -5186341};
                    lightTopY = new int[]{groundY, groundY - 60, groundY - 80, groundY - 100};
                    horizonY = groundY - 180;
                    skyFills = new int[]{-5382175, -2954515};
                    sunImage = GameImage.loadImage("/bg/b4_sun_0.png");
                    // The sun starts two screen widths across.
                    sunX = Screen.screenWidth << 1;
                    sunY = horizonY - 100;
                    lightTypes = new byte[]{18, 20, 22};
                    // Lights are placed 40 px above the horizon.
                    spawnLights(horizonY - 40);
                    cloudIds = new int[][]{{9}, {10}, {11}};
                    cloudPos = new int[][]{{0, horizonY - 190}, {-20, horizonY - 150}, {-10, horizonY - 130}};
                    cloudRange = new int[][]{{200, 30}, {120, 30}, {120, 30}};
                    skyColor = -5382175;
                    break;
                case 5:
                    groundY = GameCanvas.tileMap.pixelHeight - 200 - groundOffset;
                    topY = GameCanvas.tileMap.pixelHeight - 3 * TileMap.tileSize;
                    frameCount = 16;
                    // Frame 1 belongs to layer 11, so frame indexes and layer numbers are offset
                    // by one from frame 2 on.
                    layerIds = new byte[]{0, 11, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 13, 14, 15};
                    parallax = new int[]{3, 4, 4, 4, 5, 5, 6, 6, 6, 3, 3, 3, 3};
                    baseX = new int[]{0, 550, 300, 0, 30, 150, 20, 0, 0, 0, 0, 0, 0};
                    baseY = new int[]{topY, groundY + 110, groundY + 110, groundY + 115, groundY + 80, groundY + 85,
                            groundY + 45,
                            groundY + 40, groundY + 35, groundY + 143, groundY + 143 + 37, topY + 22, groundY + 30};
                    horizonY = groundY + 30;
                    skyFills = new int[]{-403540, -67106};
                    sunImage = GameImage.loadImage("/bg/b5_sun_0.png");
                    // The sun is centred on the map's width rather than on the screen.
                    sunX = GameCanvas.tileMap.pixelWidth / 2;
                    sunY = horizonY - 25;
                    cloudIds = new int[][]{{13}, {14}, {15}};
                    cloudPos = new int[][]{{0, horizonY - 200}, {-20, horizonY - 150}, {-20, horizonY - 100}};
                    cloudRange = new int[][]{{200, 30}, {120, 30}, {120, 30}};
                    SpriteLists.overlaySprites.add((Object)(new Scenery((byte)15, (byte)(MathUtil.randomBelow(5)),horizonY - 100)));
                    // Uses baseY[8], so it must follow the baseY assignment above.
                    SpriteLists.hudSprites.add((Object)(new Scenery((byte)18, (byte)(MathUtil.randomBelow(5)), baseY[8])));
                    skyColor = -403540;
                    break;
                case 6:
                    SpriteLists.hudSprites.add((Object)(new Scenery((byte)10, (byte)(1),0)));
                    // Ground line two tiles above the map bottom, lifted by groundOffset.
                    groundY = GameCanvas.tileMap.pixelHeight - 2 * TileMap.tileSize - groundOffset;
                    frameCount = 33;
                    layerIds = new byte[]{0, 1, 2, 2, 2, 2, 2, 3, 3, 3, 4, 5, 5, 5, 5, 6, 6, 6, 7, 8, 8, 9, 9, 9, 10,
                            11, 11, 12, 12, 12, 13, 14, 15};
                    // The last layer, 13, has parallax 0 and stays fixed to the map.
                    parallax = new int[]{3, 3, 3, 3, 4, 4, 4, 5, 5, 5, 6, 6, 6, 0};
                    baseX = new int[]{0, 0, 225, 146, 0, 170, 45, 0, 22, 130, 0, 60, 15, 0};
                    baseY = new int[]{groundY, groundY - 30, groundY - 20, groundY - 45, groundY - 50,
                            groundY - 48, groundY - 67, groundY - 75, groundY - 85, groundY - 93, groundY - 95,
                            groundY - 107, groundY - 112, groundY - 110};
                    skyColors = new int[]{-15197140, -14210242, -12830390, -11712165, -10922395};
                    lightTopY = new int[]{groundY, groundY - 30, groundY - 50, groundY - 75, groundY - 95};
                    horizonY = groundY - 110;
                    skyFills = new int[]{-10658971, -9409159};
                    sunImage = GameImage.loadImage("/bg/b6_sun_0.png");
                    sunX = Screen.screenWidth;
                    sunY = horizonY - 170;
                    cloudIds = new int[][]{{14}, {15}};
                    cloudPos = new int[][]{{0, horizonY - 190}, {-20, horizonY - 150}};
                    cloudRange = new int[][]{{200, 30}, {120, 30}};
                    skyColor = -10658971;
                    break;
                // Level 7 keeps the default ground line; layer 9's baseY of 23 is an absolute y,
                // not measured from groundY, and paintForeground draws that layer.
                case 7:
                    frameCount = 26;
                    layerIds = new byte[]{0, 0, 1, 2, 2, 2, 2, 2, 3, 3, 4, 5, 6, 6, 5, 6, 5, 7, 8, 8, 9, 9, 9, 10,
                            11, 12};
                    parallax = new int[]{3, 4, 4, 4, 5, 5, 5, 6, 6, 3, 0};
                    baseX = new int[]{0, 0, 0, 0, 0, 20, 20, 0, 50, 0, 0};
                    baseY = new int[]{groundY, groundY - 40, groundY - 43, groundY - 43, groundY - 52, groundY - 65,
                            groundY - 65, groundY - 65, groundY - 80, 23, groundY - 108};
                    skyColors = new int[]{-15330542, -13489367, -12043206, -10793654};
                    lightTopY = new int[]{groundY, groundY - 40, groundY - 52, groundY - 65};
                    horizonY = groundY - 150;
                    skyFills = new int[]{-10399410, -9150115};
                    sunImage = GameImage.loadImage("/bg/b7_sun_0.png");
                    sunX = Screen.screenWidth << 1;
                    sunX = Screen.halfWidth;
                    sunY = horizonY - 50;
                    cloudIds = new int[][]{{11}, {12}};
                    cloudPos = new int[][]{{0, horizonY - 50}, {-20, horizonY - 100}};
                    cloudRange = new int[][]{{200, 30}, {100, 30}};
                    skyColor = -10399410;
                    break;
                case 8:
                    SpriteLists.hudSprites.add((Object)(new Scenery((byte)5, (byte)(MathUtil.randomBelow(5)),0)));
                    // groundY is the map bottom minus groundOffset only.
                    groundY = GameCanvas.tileMap.pixelHeight - groundOffset;
                    frameCount = 30;
                    // layerIds stops at frame 23; frames 24–29 are the light heads and trails for
                    // lightTypes {24, 26, 28}.
                    layerIds = new byte[]{0, 0, 0, 1, 1, 1, 1, 1, 1, 2, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 8, 9, 10};
                    parallax = new int[]{3, 3, 4, 4, 5, 5, 6, 3};
                    baseX = new int[]{0, 70, 0, 245, 0, 6, 0, 0};
                    baseY = new int[]{groundY, groundY, groundY - 47, groundY - 47, groundY - 63, groundY - 70,
                            groundY - 80,
                            groundY - 145};
                    skyColors = new int[]{-9592657, -7159105, -5778751, -5186373};
                    lightTopY = new int[]{groundY, groundY - 47, groundY - 63, groundY - 80};
                    horizonY = groundY - 155;
                    skyFills = new int[]{-4329777, -3019301};
                    lightTypes = new byte[]{24, 26, 28};
                    // Lights are placed 10 px below the horizon.
                    spawnLights(horizonY + 10);
                    cloudIds = new int[][]{{8}, {9}, {10}};
                    cloudPos = new int[][]{{0, horizonY - 170}, {-20, horizonY - 100}, {0, horizonY - 60}};
                    cloudRange = new int[][]{{230, 30}, {200, 20}, {150, 15}};
                    skyColor = -4329777;
                    break;
                case 9:
                    // layerIds covers frames 0–9; frames 10–15 serve lightTypes {10, 12, 14} and
                    // their trails.
                    frameCount = 16;
                    layerIds = new byte[]{0, 0, 0, 0, 0, 0, 1, 1, 2, 2};
                    parallax = new int[]{1, 1, 1};
                    baseX = new int[]{15, 0, 0};
                    baseY = new int[]{groundY, groundY - 50, groundY - 10};
                    lightTopY = new int[]{groundY, groundY, groundY};
                    horizonY = groundY - 50;
                    skyFills = new int[]{-11683931, -12274526};
                    lightTypes = new byte[]{10, 12, 14};
                    spawnLights(horizonY + 10);
                    SpriteLists.hudSprites.add((Object)(new Scenery((byte)19, (byte)(MathUtil.randomBelow(5)),0)));
                    skyColor = -11683931;
                    break;
                case 10:
                    // groundY ignores groundOffset and sits four tiles plus 10 px above the map
                    // bottom; topY below is pushed 10 px past the map bottom for layer 0.
                    groundY = GameCanvas.tileMap.pixelHeight - 4 * TileMap.tileSize - 10;
                    SpriteLists.hudSprites.add((Object)(new Scenery((byte)2, (byte)(MathUtil.randomBelow(5)),0)));
                    topY += 10;
                    frameCount = 31;
                    // Frames 22–24 belong to layer 0 even though they come after layers 1–7 in the
                    // array.
                    layerIds = new byte[]{1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 4, 4, 4, 5, 6, 7, 7, 0, 0, 0, 8,
                            9, 10, 11, 12, 13};
                    parallax = new int[]{3, 4, 4, 5, 6, 7, 7, 8};
                    baseX = new int[]{0, -15, -5, -10, 0, 0, 0, 0};
                    baseY = new int[]{topY, groundY, groundY - 20, groundY - 50, groundY - 60, groundY - 75,
                            groundY - 75, groundY - 45};
                    horizonY = groundY - 220;
                    skyFills = new int[]{-3366534, -3368296};
                    // Six cloud rows; rows 4 and 5 sit below the horizon with short steps, filling
                    // the low sky.
                    cloudIds = new int[][]{{10}, {11}, {13}, {12}, {8}, {9}};
                    cloudPos = new int[][]{{0, horizonY - 170}, {-20, horizonY - 100}, {0, horizonY - 60},
                            {-20, horizonY - 20}, {10, horizonY + 25}, {-10, horizonY + 35}};
                    cloudRange = new int[][]{{230, 30}, {200, 30}, {250, 15}, {200, 15}, {30, 10}, {20, 5}};
                    skyColor = -3368296;
                    break;
                case 11:
                    // Level 11 has no sky line; each of bands 0–3 fills from the camera top down
                    // to bandY and again from lightTopY down.
                    frameCount = 23;
                    layerIds = new byte[]{0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3};
                    parallax = new int[]{3, 4, 5, 6};
                    baseX = new int[]{0, 0, 0, 0};
                    baseY = new int[]{groundY, groundY - 35, groundY - 60, groundY - 90};
                    horizonY = groundY;
                    skyColors = new int[]{-14537411, -14402236, -14333368, -14003117};
                    lightTopY = new int[]{groundY, groundY - 35, groundY - 60, groundY - 90};
                    bandY = new int[]{groundY - 257, groundY - 230 + 15, groundY - 215, groundY - 195};
                    skyColor = -13345457;
                    SpriteLists.hudSprites.add((Object)(new Scenery((byte)8, (byte)(MathUtil.randomBelow(5)),0)));
                    break;
                // The braces scope upperY to this branch.
                case 12: {
                    // groundOffset is reduced by 20, and the ground line is the map bottom minus
                    // what remains; topY is raised 15 px.
                    groundOffset -=  20;
                    flashColor = -9356972;
                    groundY = GameCanvas.tileMap.pixelHeight - groundOffset;
                    topY -= 15;
                    frameCount = 14;
                    layerIds = new byte[]{0, 0, 1, 1, 2, 2, 3, 4, 4, 5, 5, 6, 6, 7};
                    // Base line for layers 4–7, 290 px above the ground; those bands have
                    // lightTopY 0 and draw only a top fill down to bandY.
                    int upperY = groundY - 290;
                    parallax = new int[]{3, 4, 5, 6, 3, 4, 5, 6};
                    baseX = new int[]{0, -20, -15, -30, -5, -10, -25, -10};
                    baseY = new int[]{topY, groundY + 45, groundY - 5, groundY - 60, upperY - 85, upperY - 80,
                            upperY - 55, upperY};
                    horizonY = groundY;
                    skyColors = new int[]{-5867374, -7379592, -9746334, -10865596, -10075305, -10798263, -11718337,
                            -12638415};
                    lightTopY = new int[]{topY, groundY + 45, groundY - 5, groundY - 60, 0, 0, 0, 0};
                    bandY = new int[]{0, 0, 0, 0, upperY - 85, upperY - 80, upperY - 55, upperY};
                    skyColor = -12705489;
                    // All eight layers move: buildMovers creates scrolling copies for layers 0–7,
                    // each stepping 1 px at a time, and render and paintForeground drive them with
                    // different delays.
                    moverLayers = new int[]{0, 1, 2, 3, 4, 5, 6, 7};
                    moverSpeeds = new int[]{1, 1, 1, 1, 1, 1, 1, 1};
                    SpriteLists.hudSprites.add((Object)(new Scenery((byte)7, (byte)(MathUtil.randRange(2, 5)), baseY[7])));
                    break;
                }
                case 13:
                    // groundY is the map bottom minus groundOffset only.
                    groundY = GameCanvas.tileMap.pixelHeight - groundOffset;
                    frameCount = 28;
                    layerIds = new byte[]{0, 0, 1, 2, 3, 3, 3, 3, 3, 3, 3, 4, 5, 5, 5, 5, 5, 5, 6, 7, 7, 8, 8, 9, 10,
                            11, 12, 13};
                    // Layers 7–12 have parallax 0 and sit on groundY, fixed to the map.
                    parallax = new int[]{3, 4, 4, 5, 5, 6, 6, 0, 0, 0, 0, 0, 0, 3};
                    baseX = new int[]{0, -10, 0, 30, 0, 155, 20, 0, 0, 0, 0, 0, 0, 0};
                    baseY = new int[]{groundY + 20, groundY - 40, groundY - 90, groundY - 100, groundY - 120,
                            groundY - 145, groundY - 155, groundY - 190, groundY, groundY, groundY, groundY, groundY,
                            groundY - 150};
                    skyColors = new int[]{-14210274, -13420505, -12235723, -11182528, -10458552};
                    lightTopY = new int[]{groundY + 20, groundY - 40, groundY - 90, groundY - 120, groundY - 155};
                    horizonY = groundY - 200;
                    skyFills = new int[]{-9867445, -8222115};
                    sunImage = GameImage.loadImage("/bg/b13_sun_0.png");
                    sunX = Screen.screenWidth << 1;
                    sunX = Screen.halfWidth;
                    sunY = horizonY - 120;
                    // Each cloud row here may pick between two layer ids.
                    cloudIds = new int[][]{{7, 8}, {9, 10}, {11, 12}};
                    cloudPos = new int[][]{{0, horizonY - 180}, {-20, horizonY - 120}, {-30, horizonY - 70}};
                    cloudRange = new int[][]{{200, 30}, {100, 20}, {50, 10}};
                    SpriteLists.hudSprites.add((Object)(new Scenery((byte)16, (byte)(MathUtil.randRange(1, 3)), horizonY)));
                    skyColor = -9867445;
                    break;
                case 14:
                    // Only topY changes, two tiles above the map bottom; groundY keeps the default
                    // four-tile line.
                    topY = GameCanvas.tileMap.pixelHeight - 2 * TileMap.tileSize;
                    frameCount = 28;
                    layerIds = new byte[]{0, 0, 1, 1, 1, 0, 0, 2, 2, 3, 3, 3, 2, 2, 4, 4, 5, 5, 5, 4, 4, 6, 6, 7, 8,
                            9, 10, 11};
                    parallax = new int[]{3, 3, 4, 4, 5, 5, 0, 5, 5, 5, 5, 3};
                    baseX = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                    baseY = new int[]{groundY, groundY, groundY - 26, groundY - 26, groundY - 40, groundY - 40,
                            groundY - 62,
                            groundY - 230, groundY - 230, groundY - 230, groundY - 230, topY};
                    skyColors = new int[]{-12642025, -11130574, -9226710, -563399};
                    lightTopY = new int[]{groundY, groundY - 26, groundY - 40, topY};
                    // bandY has entries only for bands 0–2, the ones render paints with fillTop;
                    // band 3 is drawn without it from paintForeground.
                    bandY = new int[]{groundY - 280, groundY - 249, groundY - 241};
                    skyColor = -7318974;
                    horizonY = groundY - 130;
                    break;
                case 15:
                    // Ground line five tiles above the map bottom, lifted by groundOffset.
                    groundY = GameCanvas.tileMap.pixelHeight - 5 * TileMap.tileSize - groundOffset;
                    frameCount = 32;
                    // Frames 27–31 return to layers 2, 0, 1, 2 and 3; computeOffsetX and
                    // computeOffsetY use them as bases for those layers' columns.
                    layerIds = new byte[]{0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 3, 3, 3, 4, 4, 4, 5, 6, 7, 7, 7, 7, 8, 8, 9,
                            9, 10, 2, 0, 1, 2, 3};
                    parallax = new int[]{3, 3, 3, 3, 3, 4, 5, 6, 3, 3, 3};
                    baseX = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                    // Layers 0–3 add groundOffset back, so their lines depend only on pixelHeight
                    // and tileSize: groundY + 90 + groundOffset = pixelHeight - 5 * tileSize + 90.
                    baseY = new int[]{groundY + 90 + groundOffset, groundY + 85 + groundOffset,
                            groundY + 180 + groundOffset, groundY + 95 + groundOffset, groundY + 70,
                            groundY + 50,
                            groundY + 30, groundY, groundY + 100, groundY + 100, groundY - 10};
                    horizonY = groundY - 80;
                    skyColors = new int[]{-7881831, -6895961, -5321029, -5911598};
                    lightTopY = new int[]{groundY + 70, groundY + 50, groundY + 20, groundY - 10};
                    skyFills = new int[]{-6895624, -4595468};
                    cloudIds = new int[][]{{8}, {9}};
                    cloudPos = new int[][]{{0, horizonY - 100}, {-20, horizonY - 70}};
                    cloudRange = new int[][]{{200, 10}, {100, 10}};
                    SpriteLists.hudSprites.add((Object)(new Scenery((byte)17, (byte)(MathUtil.randRange(1, 3)), groundY)));
                    skyColor = -6895624;
                    break;
                case 16:
                    // Ground line seven tiles above the map bottom, lifted by groundOffset.
                    groundY = GameCanvas.tileMap.pixelHeight - 7 * TileMap.tileSize - groundOffset;
                    frameCount = 13;
                    layerIds = new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
                    // Layers 0–8 have parallax 0 and stay fixed to the map; layers 9–12 scroll.
                    parallax = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 3, 3, 3};
                    baseX = new int[]{0, 0, 0, 0, 0, 0, 0, 85, 0, 0, 0, 0, 0};
                    baseY = new int[]{groundY, groundY + 4, groundY, groundY + 1, groundY, groundY - 40, groundY - 76,
                            groundY - 93, groundY - 93, groundY - 93, groundY - 93, groundY - 93, groundY - 93};
                    horizonY = groundY - 100;
                    skyFills = new int[]{-4531731, -2822158};
                    // Layers 8–12 are moving strips, each stepping 1 px; render gives them
                    // different delays.
                    moverLayers = new int[]{8, 9, 10, 11, 12};
                    moverSpeeds = new int[]{1, 1, 1, 1, 1};
                    skyColor = -4531731;
                    break;
                case 17:
                    // groundY is the map bottom minus groundOffset only.
                    groundY = GameCanvas.tileMap.pixelHeight - groundOffset;
                    frameCount = 17;
                    layerIds = new byte[]{0, 1, 2, 3, 5, 4, 4, 4, 4, 4, 4, 4, 4, 6, 7, 8, 9};
                    parallax = new int[]{3, 4, 5, 6, 4, 4};
                    baseX = new int[]{0, 0, 0, 0, 50, 50};
                    baseY = new int[]{groundY, groundY - 100, groundY - 70, groundY - 105, groundY - 45,
                            groundY - 45};
                    horizonY = groundY - 200;
                    skyFills = new int[]{-16746042, -1247245};
                    skyColors = new int[]{-13470911, -13207482};
                    lightTopY = new int[]{groundY, groundY - 100};
                    sunImage = GameImage.loadImage("/bg/b17_sun_0.png");
                    sunX = Screen.halfWidth;
                    sunY = horizonY - 100;
                    cloudIds = new int[][]{{6}, {7}, {8}, {9}};
                    cloudPos = new int[][]{{0, horizonY - 190}, {-20, horizonY - 130}, {-20, horizonY - 100},
                            {-20, horizonY - 80}};
                    cloudRange = new int[][]{{200, 30}, {100, 25}, {70, 10}, {50, 10}};
                    // Uses baseY[5], so it must follow the baseY assignment above.
                    SpriteLists.hudSprites.add((Object)(new Scenery((byte)13, (byte)(MathUtil.randRange(2, 5)),baseY[5] - 30)));
                    skyColor = -16746042;
                    break;
                case 18:
                    // Same layer tables as level 5 apart from the sky colours and the sprite;
                    // computeOffsetX, computeOffsetY and computeSpacing also treat levels 5, 18
                    // and 19 alike.
                    groundY = GameCanvas.tileMap.pixelHeight - 200 - groundOffset;
                    topY = GameCanvas.tileMap.pixelHeight - 3 * TileMap.tileSize;
                    frameCount = 16;
                    layerIds = new byte[]{0, 11, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 13, 14, 15};
                    parallax = new int[]{3, 4, 4, 4, 5, 5, 6, 6, 6, 3, 3, 3, 3};
                    baseX = new int[]{0, 550, 300, 0, 30, 150, 20, 0, 0, 0, 0, 0, 0};
                    baseY = new int[]{topY, groundY + 110, groundY + 110, groundY + 115, groundY + 80, groundY + 85,
                            groundY + 45, groundY + 40, groundY + 35, groundY + 143, groundY + 143 + 37, topY + 22,
                            groundY + 30};
                    horizonY = groundY + 30;
                    skyFills = new int[]{-6822913, -5577987};
                    cloudIds = new int[][]{{13}, {14}, {15}};
                    cloudPos = new int[][]{{0, horizonY - 200}, {-20, horizonY - 150}, {-20, horizonY - 100}};
                    cloudRange = new int[][]{{200, 30}, {120, 30}, {120, 30}};
                    SpriteLists.hudSprites.add((Object)(new Scenery((byte)22, (byte)(MathUtil.randomBelow(5)), baseY[9] )));
                    skyColor = -6822913;
                    break;
                // Same tables as level 18 except baseX and baseY for layers 1–4 and the sky
                // colours.
                case 19:
                    groundY = GameCanvas.tileMap.pixelHeight - 200 - groundOffset;
                    topY = GameCanvas.tileMap.pixelHeight - 3 * TileMap.tileSize;
                    frameCount = 16;
                    layerIds = new byte[]{0, 11, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 13, 14, 15};
                    parallax = new int[]{3, 4, 4, 4, 5, 5, 6, 6, 6, 3, 3, 3, 3};
                    baseX = new int[]{0, 100, 200, 250, 30, 150, 20, 0, 0, 0, 0, 0, 0};
                    baseY = new int[]{topY, groundY + 36, groundY + 36, groundY + 36, groundY + 180, groundY + 85,
                            groundY + 45, groundY + 40, groundY + 35, groundY + 143, groundY + 143 + 37, topY + 22,
                            groundY + 30};
                    horizonY = groundY + 30;
                    skyFills = new int[]{-15642752, -14438944};
                    cloudIds = new int[][]{{13}, {14}, {15}};
                    cloudPos = new int[][]{{0, horizonY - 200}, {-20, horizonY - 150}, {-20, horizonY - 100}};
                    cloudRange = new int[][]{{200, 30}, {120, 30}, {120, 30}};
                    SpriteLists.hudSprites.add((Object)(new Scenery((byte)23, (byte)(MathUtil.randomBelow(5)), baseY[9] )));
                    skyColor = -15642752;
                    break;
                // Level 50 loads twelve image groups. Slots fill from group 0, part 0 onward, and
                // a missing part moves loading on to the next group.
                case 50:
                    layerCount = 12;
                    frameCount = 24;
                    layerIds = new byte[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 4, 4, 4, 5, 5, 5, 6, 7, 8, 8, 9, 10, 11, 11};
                    parallax = new int[]{1, 1, 1, 3, 3, 3, 5, 5, 5, 7, 7, 7};
                    baseX = new int[]{-10, 0, 270, 180, -30, -95, -50, 100, -10, 30, 80, 0};
                    baseY = new int[]{groundY - 20, groundY, groundY - 20, groundY - 40, groundY - 40, groundY - 15,
                            groundY - 40, groundY - 40, groundY - 20, groundY - 50, groundY - 50, groundY - 35};
                    skyColors = new int[]{-9588871, -6831470, -4533593, -1774127};
                    lightTopY = new int[]{groundY, groundY - 15, groundY - 30, groundY - 45};
                    // The horizon comes from the screen height, a third of the way down, not from
                    // the ground line.
                    horizonY = Screen.screenHeight / 3;
                    skyFills = new int[]{-2891349, -1774127};
                    sunImage = GameImage.loadImage("/bg/b0_sun_0.png");
                    sunX = Screen.screenWidth << 1;
                    sunY = horizonY;
                    break;
                // An unlisted level only gets the defaults set above the switch; tables that the
                // branches would set keep what the previous load left.
                default:
                    break;
            }
            if (!bgDisabled) {
                // images are only reloaded when the level changes
                if (cachedLevel != level) {
                    cachedLevel = level;
                    // The per-frame arrays are reallocated at frameCount, and spacing gets one
                    // entry per layer (baseX.length) before any image is loaded.
                    frames = new GameImage[frameCount];
                    frameWidths = new int[frameCount];
                    frameHeights = new int[frameCount];
                    offsetX = new int[frameCount];
                    offsetY = new int[frameCount];
                    spacing = new int[baseX.length];
                    // loaded counts filled slots across all groups, so a group's first image goes
                    // right after the previous group's last one.
                    int loaded = 0;
                    for (int layer = 0; layer < layerCount; layer++) {
                        // The inner loop stops at frameCount images in total or at the first
                        // missing part. A missing part ends its group without advancing loaded, so
                        // the next group overwrites that empty slot. Example for level 50: if part
                        // 3 of group 0 is missing, slots 0–2 hold group 0 and group 1's part 0
                        // lands in slot 3.
                        for (int part = 0; part < frameCount && loaded < frameCount; loaded++, part++) {
                            framePath = new StringBuffer("/bg/b").append(level).append("_").append(layer).append("_")
                                    .append(part).append(".png").toString();
                            frames[loaded] = GameImage.loadImage(framePath);
                            if (frames[loaded] == null)
                                break;
                            frameWidths[loaded] = frames[loaded].tilesWide();
                            frameHeights[loaded] = frames[loaded].tilesHigh();
                        }
                    }
                    // The offset and spacing tables read frameWidths and frameHeights, so they
                    // must run after all images are loaded. They also run only on a reload, so
                    // returning to the same level reuses the values computed before.
                    computeOffsetX(level);
                    computeOffsetY(level, 0);
                    computeSpacing(level);
                }
                // Movers and clouds are rebuilt on every load; without a reload they use the
                // cached spacing and offsets.
                buildMovers();
                spawnClouds();
            }
            // Reached only if nothing above threw. After an exception ready stays false, and
            // render keeps its flat fill until more than 5 frames have passed since pauseTime.
            if (ready)
                return;
            ready = true;
            return;
        } catch (Exception e) {
            new StringBuffer("Err mapBg:").append(e.toString()).toString();
        }
    }

    /**
     * Places a row of lights at height y across the map, about 100 px apart. The count comes from
     * randRange(20, 50) but drops to half of tileMap.cols when it exceeds the column count.
     * Example: index 3 gets x = 300 plus randRange(30, 200). lightTypes must be set first, as each
     * calling branch does.
     */
    private static void spawnLights(int y) {
        int count;
        if ((count = MathUtil.randRange(20, 50)) > GameCanvas.tileMap.cols)
            count = GameCanvas.tileMap.cols / 2;
        for (int index = 0; index < count; ++index) {
            Actor light = new Actor();
            light.x = index * 100 + MathUtil.randRange(30, 200);
            light.y = y;
            light.frame = lightTypes[MathUtil.randRange(0, lightTypes.length)];
            lights.add(light);
        }
    }

    /**
     * Fills clouds row by row from cloudIds, cloudPos and cloudRange, which need the same number
     * of rows. Each row tries randRange(20, 30) clouds at x = start + index * a fresh random step,
     * so gaps vary. Example for a row starting at 0 with step 200: index 2 lands between about 400
     * and 500.
     */
    private static void spawnClouds() {
        if (cloudIds == null)
            return;
        int rowCount = cloudIds.length;
        for (int row = 0; row < rowCount; row++) {
            int count = MathUtil.randRange(20, 30);
            int stepX = cloudRange[row][0];
            int stepY = cloudRange[row][1];
            for (int index = 0; index < count; index++) {
                Actor cloud;
                (cloud = new Actor()).x = cloudPos[row][0] + index * MathUtil.randRange(stepX, stepX + 50);
                // The row ends at the first cloud past the map width.
                if (cloud.x > GameCanvas.tileMap.pixelWidth)
                    break;
                cloud.y = cloudPos[row][1] + MathUtil.randRange(stepY, stepY + 50);
                cloud.frame = cloudIds[row][MathUtil.randRange(0, cloudIds[row].length)];
                // Not a pixel speed: paintClouds moves a cloud 1 px only on frames divisible by
                // this value, so row 0 moves every frame, row 1 every 16th frame and row 2 every
                // 31st.
                cloud.velocityX = 1 + row * 15;
                clouds.add(cloud);
            }
        }
    }

    /**
     * Sets each frame's horizontal offset within its layer's repeating strip, zeroing first so
     * unnamed frames sit at the strip origin. The pattern offsetX[k + 1] = offsetX[k] +
     * frameWidths[k] butts frames end to end: level 4's layer 0 puts frames 0, 1, 2 at 0, w0 and
     * w0 + w1. computeSpacing repeats that layer every w0 + w1 + w2, so copies meet without gaps.
     * Fixed numbers place decorations by hand.
     */
    private static void computeOffsetX(byte level) {
        for (int index = 0; index < offsetX.length; index++) {
            offsetX[index] = 0;
        }
        switch (level) {
            case 0:
                offsetX[0] = 0;
                offsetX[1] = offsetX[0] + 500;
                offsetX[2] = offsetX[1] + 14;
                offsetX[3] = 0;
                offsetX[4] = frameWidths[3];
                offsetX[5] = frameWidths[3] + frameWidths[4];
                offsetX[6] = 0;
                offsetX[7] = frameWidths[6];
                offsetX[8] = frameWidths[6] + frameWidths[7];
                offsetX[9] = 0;
                offsetX[10] = offsetX[9] + 222;
                offsetX[11] = 0;
                offsetX[12] = frameWidths[11];
                offsetX[14] = 0;
                offsetX[14] = frameWidths[15];
                // Frames 20–25 are the light heads and trails: heads get 10 and trails 5, which
                // paintLights uses as the head's x shift and each trail segment's extra x step.
                offsetX[20] = 10;
                offsetX[21] = 5;
                offsetX[22] = 10;
                offsetX[23] = 5;
                offsetX[24] = 10;
                offsetX[25] = 5;
                break;
            case 1:
                offsetX[1] = 0;
                offsetX[2] = offsetX[1] + frameWidths[1];
                offsetX[3] = 0;
                offsetX[4] = offsetX[3] + frameWidths[3];
                offsetX[5] = offsetX[4] + frameWidths[4];
                offsetX[6] = 0;
                offsetX[7] = offsetX[6] + frameWidths[6];
                offsetX[8] = 0;
                offsetX[9] = offsetX[8] + frameWidths[8];
                offsetX[10] = 0;
                offsetX[11] = offsetX[10] + frameWidths[10];
                offsetX[12] = 0;
                offsetX[13] = offsetX[12] + 50;
                offsetX[14] = offsetX[12] + 120;
                break;
            case 2:
                offsetX[0] = 0;
                offsetX[1] = frameWidths[0];
                // Light frames 10–15 for lightTypes {10, 12, 14}, with heads at 10 and trails at 5
                // as for level 0.
                offsetX[10] = 10;
                offsetX[11] = 5;
                offsetX[12] = 10;
                offsetX[13] = 5;
                offsetX[14] = 10;
                offsetX[15] = 5;
                break;
            // Negative offsets place level 3's decorations to the left of the layer origin.
            case 3:
                offsetX[2] = 0;
                offsetX[3] = offsetX[2] - 55;
                offsetX[4] = offsetX[2] - 39;
                offsetX[5] = offsetX[2] - 27;
                break;
            case 4:
                offsetX[0] = 0;
                offsetX[1] = frameWidths[0];
                offsetX[2] = frameWidths[0] + frameWidths[1];
                offsetX[3] = 0;
                offsetX[4] = frameWidths[3];
                offsetX[5] = frameWidths[3] + frameWidths[4];
                offsetX[6] = 0;
                offsetX[7] = frameWidths[6];
                offsetX[8] = 0;
                offsetX[9] = frameWidths[8];
                // Light frames 18–23 for lightTypes {18, 20, 22}, with heads at 10 and trails at
                // 5.
                offsetX[18] = 10;
                offsetX[19] = 5;
                offsetX[20] = 10;
                offsetX[21] = 5;
                offsetX[22] = 10;
                offsetX[23] = 5;
                break;
            case 5:
                break;
            // Offsets chain from each group's first frame: frame 5 is 53 px left of frame 4, which
            // is 219 px right of frame 2.
            case 6:
                offsetX[2] = 0;
                offsetX[3] = offsetX[2] - 28;
                offsetX[4] = offsetX[2] + 219;
                offsetX[5] = offsetX[4] - 53;
                offsetX[6] = offsetX[4] + 42;
                offsetX[7] = 0;
                offsetX[8] = offsetX[7] + 192;
                offsetX[9] = offsetX[7] + 298;
                offsetX[11] = 0;
                offsetX[12] = offsetX[11] - 18;
                offsetX[13] = offsetX[11] + 158;
                offsetX[14] = offsetX[13] - 36;
                offsetX[15] = 0;
                offsetX[16] = offsetX[15] + 197;
                offsetX[17] = offsetX[15] + 377;
                offsetX[19] = 0;
                offsetX[20] = offsetX[19] + 124;
                offsetX[21] = 0;
                offsetX[22] = offsetX[21] + 92;
                offsetX[23] = offsetX[21] + 219;
                offsetX[25] = 0;
                offsetX[26] = offsetX[25] - 90;
                offsetX[27] = 0;
                offsetX[28] = offsetX[27] + 110;
                offsetX[29] = offsetX[27] + 197;
                break;
            case 7:
                offsetX[0] = 0;
                offsetX[1] = frameWidths[0];
                offsetX[3] = 0;
                offsetX[4] = offsetX[3] + 64;
                offsetX[5] = offsetX[3] + 400;
                offsetX[6] = offsetX[3] + 200;
                offsetX[7] = offsetX[3] + 275;
                offsetX[8] = offsetX[3] + 230;
                offsetX[9] = offsetX[3] + 420;
                offsetX[11] = 0;
                offsetX[12] = offsetX[11] + 24;
                offsetX[13] = offsetX[11] + 168;
                offsetX[14] = offsetX[11] + 137;
                offsetX[15] = offsetX[11] + 55;
                offsetX[16] = offsetX[11] + 98;
                offsetX[18] = 0;
                offsetX[19] = offsetX[18] + 145;
                offsetX[20] = 0;
                offsetX[21] = offsetX[20] + frameWidths[20];
                offsetX[22] = offsetX[21] + frameWidths[21];
                break;
            case 8:
                offsetX[0] = 0;
                offsetX[1] = offsetX[0] + frameWidths[0];
                offsetX[2] = offsetX[0] + frameWidths[0] + frameWidths[1];
                offsetX[3] = 0;
                offsetX[4] = offsetX[3] + 2;
                offsetX[5] = offsetX[3] + 89;
                offsetX[6] = offsetX[3] + 365;
                offsetX[7] = offsetX[6] - 10;
                offsetX[8] = offsetX[7] + frameWidths[7];
                offsetX[9] = 0;
                offsetX[10] = offsetX[9] + frameWidths[10];
                offsetX[11] = offsetX[9] + frameWidths[10] + frameWidths[11];
                offsetX[12] = 0;
                offsetX[13] = offsetX[12] + 363;
                offsetX[14] = 0;
                offsetX[15] = offsetX[14] + frameWidths[14];
                offsetX[16] = 0;
                offsetX[17] = offsetX[16] + 260;
                offsetX[18] = 0;
                offsetX[19] = offsetX[18] + frameWidths[18];
                // Light frames 24–29 for lightTypes {24, 26, 28}, with heads at 10 and trails at
                // 5.
                offsetX[24] = 10;
                offsetX[25] = 5;
                offsetX[26] = 10;
                offsetX[27] = 5;
                offsetX[28] = 10;
                offsetX[29] = 5;
                break;
            case 9:
                offsetX[0] = 0;
                offsetX[1] = offsetX[0] + 25;
                offsetX[2] = offsetX[0] + 170;
                offsetX[3] = offsetX[0] + 115;
                offsetX[4] = offsetX[0] + 172;
                offsetX[5] = offsetX[0] + 65;
                offsetX[6] = 0;
                offsetX[7] = offsetX[6] + frameWidths[6];
                // Light frames 10–15 for lightTypes {10, 12, 14}, with heads at 10 and trails at
                // 5.
                offsetX[10] = 10;
                offsetX[11] = 5;
                offsetX[12] = 10;
                offsetX[13] = 5;
                offsetX[14] = 10;
                offsetX[15] = 5;
                break;
            case 10:
                offsetX[0] = 0;
                offsetX[1] = offsetX[0] + 160;
                offsetX[2] = offsetX[0] + 240;
                offsetX[3] = offsetX[0] + 97;
                offsetX[4] = offsetX[0] + 293;
                offsetX[5] = 0;
                offsetX[6] = offsetX[5] - 94;
                offsetX[7] = offsetX[5] + 113;
                offsetX[8] = offsetX[5] + 66;
                offsetX[9] = offsetX[5] - 47;
                offsetX[10] = 0;
                offsetX[11] = offsetX[10] + 58;
                offsetX[12] = offsetX[10] + 87;
                offsetX[13] = offsetX[10] + 127;
                offsetX[14] = offsetX[10] + 121;
                offsetX[15] = 0;
                offsetX[16] = offsetX[15] - 22;
                offsetX[17] = offsetX[15] + 35;
                offsetX[22] = 0;
                offsetX[23] = offsetX[22] + 50;
                offsetX[24] = offsetX[22] - 85;
                break;
            // Order matters here, because each offset reads one assigned just before: frame 6 is
            // placed leftward from frame 4 by its own width, and frame 5 further left from frame
            // 6.
            case 11:
                offsetX[0] = 0;
                offsetX[1] = offsetX[0] + frameWidths[0];
                offsetX[2] = offsetX[1] + frameWidths[1];
                offsetX[3] = offsetX[2] + 20;
                offsetX[4] = offsetX[2] + 1;
                offsetX[6] = offsetX[4] - frameWidths[6];
                offsetX[5] = offsetX[6] - frameWidths[5];
                offsetX[7] = 0;
                offsetX[8] = offsetX[7] + frameWidths[7];
                offsetX[9] = offsetX[8] + frameWidths[8];
                offsetX[10] = offsetX[8] + 26;
                offsetX[11] = offsetX[10] - 38;
                offsetX[12] = offsetX[11] + frameWidths[11] + 20;
                offsetX[13] = 0;
                offsetX[16] = offsetX[13] - frameWidths[16];
                offsetX[15] = offsetX[16] + 16;
                offsetX[14] = offsetX[16] - 16;
                offsetX[17] = offsetX[14] + frameWidths[14];
                offsetX[18] = 0;
                offsetX[21] = offsetX[18] + frameWidths[18];
                offsetX[18] = 0;
                offsetX[21] = offsetX[18] + frameWidths[18];
                offsetX[20] = offsetX[21] + 14;
                offsetX[19] = offsetX[20] - 32;
                offsetX[22] = offsetX[19] - frameWidths[22];
                break;
            case 12:
                offsetX[0] = 0;
                offsetX[1] = offsetX[0] + frameWidths[0];
                offsetX[2] = 0;
                offsetX[3] = offsetX[2] + frameWidths[2];
                offsetX[4] = 0;
                offsetX[5] = offsetX[4] + frameWidths[4];
                offsetX[7] = 0;
                offsetX[8] = offsetX[7] + frameWidths[7];
                offsetX[9] = 0;
                offsetX[10] = offsetX[9] + frameWidths[9];
                offsetX[11] = 0;
                offsetX[12] = offsetX[11] + frameWidths[11];
                break;
            case 13:
                offsetX[0] = 0;
                offsetX[1] = offsetX[0] + frameWidths[0];
                offsetX[4] = 0;
                offsetX[5] = offsetX[4] + 86;
                offsetX[6] = offsetX[4] + 144;
                offsetX[7] = offsetX[4] + 229;
                offsetX[8] = offsetX[4] + 274;
                offsetX[9] = offsetX[4] + 428;
                offsetX[10] = offsetX[4] + 500;
                offsetX[12] = 0;
                offsetX[13] = offsetX[12] + 42;
                offsetX[14] = offsetX[12] + 80;
                offsetX[15] = offsetX[12] + 113;
                offsetX[16] = offsetX[12] + 160;
                offsetX[17] = offsetX[12] + 248;
                offsetX[19] = 0;
                offsetX[20] = offsetX[19] + frameWidths[19];
                offsetX[21] = 0;
                offsetX[22] = offsetX[21] + frameWidths[21];
                break;
            // Frames 5, 6, 12, 13, 19 and 20 start at the same x as their groups' first frames;
            // computeOffsetY lifts them by 205 or 169 px, so they form a second row above.
            case 14:
                offsetX[0] = 0;
                offsetX[1] = offsetX[0] + frameWidths[0];
                offsetX[5] = offsetX[0];
                offsetX[6] = offsetX[5] + frameWidths[5];
                offsetX[2] = 0;
                offsetX[3] = offsetX[2] + 18;
                offsetX[4] = offsetX[2] + 58;
                offsetX[7] = 0;
                offsetX[8] = offsetX[7] + frameWidths[8];
                offsetX[12] = offsetX[7];
                offsetX[13] = offsetX[12] + frameWidths[12];
                offsetX[9] = 0;
                offsetX[10] = offsetX[9] + 11;
                offsetX[11] = offsetX[9] + 9;
                offsetX[14] = 0;
                offsetX[15] = offsetX[14] + frameWidths[14];
                offsetX[19] = offsetX[14];
                offsetX[20] = offsetX[19] + frameWidths[19];
                offsetX[16] = 0;
                offsetX[17] = offsetX[16] + 11;
                offsetX[18] = offsetX[16] + 5;
                break;
            // Frames 4–6 are placed left of the origin, working backward from frame 6 by each
            // frame's own width; frame 8 starts 250 px further left than frame 6.
            case 15:
                offsetX[0] = 0;
                offsetX[1] = offsetX[0] + frameWidths[0];
                offsetX[2] = offsetX[1] + frameWidths[1];
                offsetX[3] = offsetX[2] + 28;
                offsetX[28] = offsetX[3] - 13;
                offsetX[6] = -frameWidths[6];
                offsetX[5] = offsetX[6] - frameWidths[5];
                offsetX[4] = offsetX[5] - frameWidths[4];
                offsetX[7] = offsetX[4] + 9;
                offsetX[29] = offsetX[7] + 5;
                offsetX[8] = offsetX[6] - 250;
                offsetX[9] = offsetX[8] + 14;
                offsetX[27] = offsetX[8] + frameWidths[8];
                offsetX[30] = offsetX[9] + 13;
                offsetX[12] = offsetX[0] + 285;
                // Frames 10 and 11 both start right after frame 12, at 285 + w12.
                offsetX[10] = offsetX[11] = offsetX[12] + frameWidths[12];
                offsetX[31] = offsetX[11];
                offsetX[13] = 0;
                offsetX[14] = offsetX[13] + frameWidths[13];
                offsetX[15] = offsetX[13] + frameWidths[13] + frameWidths[14];
                offsetX[18] = 0;
                offsetX[19] = offsetX[18] + frameWidths[18];
                offsetX[20] = offsetX[18] + frameWidths[18] + frameWidths[19];
                offsetX[21] = offsetX[18] + frameWidths[18] + frameWidths[19] + frameWidths[20];
                break;
            case 16:
                offsetX[2] = 0;
                offsetX[3] = offsetX[2] + frameWidths[2];
                offsetX[4] = offsetX[3] + 11;
                break;
            case 17:
                offsetX[4] = 0;
                offsetX[5] = offsetX[4] - 157;
                offsetX[6] = offsetX[4] - 111;
                offsetX[7] = offsetX[4] - 96;
                offsetX[8] = offsetX[4] - 18;
                offsetX[9] = offsetX[4] - 157;
                offsetX[10] = offsetX[4] - 77;
                offsetX[11] = offsetX[4] - 35;
                offsetX[12] = offsetX[4] + 35;
                break;
            case 18:
            case 19:
                break;
            // Frame 8 ends 2 px short of frame 6's right edge, at w6 - w8 - 2.
            case 50:
                offsetX[0] = 0;
                offsetX[1] = frameWidths[0];
                offsetX[2] = frameWidths[0] + 1;
                offsetX[3] = 0;
                offsetX[4] = frameWidths[3];
                offsetX[5] = frameWidths[3] + frameWidths[4];
                offsetX[6] = 0;
                offsetX[7] = frameWidths[6];
                offsetX[8] = frameWidths[6] - frameWidths[8] - 2;
                offsetX[9] = 0;
                offsetX[10] = 0;
                offsetX[11] = frameWidths[10];
                offsetX[12] = frameWidths[10] - 15;
                offsetX[13] = 0;
                offsetX[14] = frameWidths[13];
                offsetX[15] = frameWidths[13] + frameWidths[14];
                offsetX[16] = 0;
                offsetX[17] = 0;
                offsetX[18] = 0;
                offsetX[19] = frameWidths[18];
                offsetX[20] = 0;
                offsetX[21] = 0;
                offsetX[22] = 0;
                offsetX[23] = frameWidths[22];
                break;
            default:
                break;
        }
    }

    /**
     * Sets each layer's repeat distance for the paint loops and buildMovers, starting every layer
     * at 20. A sum of frame widths makes a seamless strip, and a larger fixed number leaves gaps
     * between copies of a decoration. Example: level 1 layer 2 repeats every w3 + w4 + w5, exactly
     * the width its frames 3–5 cover.
     */
    private static void computeSpacing(byte level) {
        for (int index = 0; index < spacing.length; index++) {
            spacing[index] = 20;
        }
        switch (level) {
            case 0:
                spacing[0] = 960;
                spacing[1] = frameWidths[3] + frameWidths[4] + frameWidths[5];
                spacing[2] = frameWidths[6] + frameWidths[7] + frameWidths[8];
                spacing[3] = 960;
                spacing[4] = frameWidths[11] + frameWidths[12];
                spacing[5] = 400;
                spacing[6] = frameWidths[14] + frameWidths[15];
                spacing[7] = frameWidths[16];
                break;
            case 1:
                spacing[0] = frameWidths[0];
                spacing[1] = frameWidths[1] + frameWidths[2];
                spacing[2] = frameWidths[3] + frameWidths[4] + frameWidths[5];
                spacing[3] = frameWidths[6] + frameWidths[7];
                spacing[4] = frameWidths[8] + frameWidths[9];
                spacing[5] = frameWidths[10] + frameWidths[11];
                spacing[6] = 250;
                break;
            case 2:
                spacing[1] = 350;
                spacing[2] = 500;
                spacing[3] = 200;
                spacing[4] = 150;
                spacing[5] = 50;
                spacing[6] = 80;
                spacing[7] = frameWidths[9];
                break;
            case 3:
                spacing[0] = frameWidths[0];
                spacing[1] = frameWidths[1];
                spacing[2] = 70;
                spacing[3] = 70;
                break;
            case 4:
                spacing[0] = frameWidths[0] + frameWidths[1] + frameWidths[2];
                spacing[1] = frameWidths[3] + frameWidths[4] + frameWidths[5];
                spacing[2] = frameWidths[6] + frameWidths[7];
                spacing[3] = frameWidths[8] + frameWidths[9];
                spacing[4] = 500;
                spacing[5] = 350;
                spacing[6] = 200;
                spacing[7] = 150;
                spacing[8] = frameWidths[14];
                break;
            case 5:
                spacing[0] = frameWidths[0];
                spacing[1] = 500;
                spacing[2] = 600;
                spacing[3] = 900;
                spacing[4] = 350;
                spacing[5] = 700;
                spacing[6] = 350;
                spacing[7] = 200;
                spacing[8] = 100;
                spacing[9] = frameWidths[10];
                spacing[10] = frameWidths[11];
                spacing[11] = frameWidths[1];
                spacing[12] = frameWidths[12];
                break;
            case 6:
                spacing[0] = frameWidths[0];
                spacing[1] = frameWidths[1];
                spacing[2] = 420;
                spacing[3] = 430;
                spacing[4] = frameWidths[10];
                spacing[5] = 390;
                spacing[6] = 450;
                spacing[7] = frameWidths[18];
                spacing[8] = 280;
                spacing[9] = 350;
                spacing[10] = frameWidths[24];
                spacing[11] = 380;
                spacing[12] = 280;
                break;
            case 7:
                spacing[0] = frameWidths[0] + frameWidths[1];
                spacing[1] = frameWidths[2];
                spacing[2] = 624;
                spacing[3] = 624;
                spacing[4] = frameWidths[10];
                spacing[5] = 300;
                spacing[6] = 300;
                spacing[7] = frameWidths[17];
                spacing[8] = 200;
                spacing[9] = frameWidths[20] + frameWidths[21] + frameWidths[22];
                spacing[10] = frameWidths[23];
                break;
            case 8:
                spacing[0] = frameWidths[0] + frameWidths[1] + frameWidths[2];
                spacing[1] = 720;
                // Subtracting 1 overlaps neighbouring copies by one pixel.
                spacing[2] = frameWidths[9] + frameWidths[10] + frameWidths[11] - 1;
                spacing[3] = 800;
                spacing[4] = frameWidths[14] + frameWidths[15];
                spacing[5] = 550;
                spacing[6] = frameWidths[18] + frameWidths[19];
                spacing[7] = frameWidths[20];
                break;
            case 9:
                spacing[0] = 300;
                spacing[1] = frameWidths[6] + frameWidths[7];
                spacing[2] = frameWidths[8];
                break;
            case 10:
                spacing[0] = 190;
                spacing[1] = 200;
                spacing[2] = 160;
                spacing[3] = 150;
                spacing[4] = 82;
                spacing[6] = frameWidths[19];
                spacing[7] = frameWidths[20];
                break;
            case 11:
                spacing[0] = frameWidths[4] + frameWidths[5] + frameWidths[6];
                spacing[1] = frameWidths[7] + frameWidths[8] + frameWidths[9];
                spacing[2] = frameWidths[13] + frameWidths[16];
                spacing[3] = frameWidths[18] + frameWidths[21];
                break;
            case 12:
                spacing[0] = frameWidths[0] + frameWidths[1];
                spacing[1] = frameWidths[2] + frameWidths[3];
                spacing[2] = frameWidths[4] + frameWidths[5];
                spacing[3] = frameWidths[6];
                spacing[4] = frameWidths[7] + frameWidths[8];
                spacing[5] = frameWidths[9] + frameWidths[10];
                spacing[6] = frameWidths[11] + frameWidths[12];
                spacing[7] = frameWidths[13];
                break;
            case 13:
                spacing[0] = frameWidths[0] + frameWidths[1];
                spacing[1] = frameWidths[2];
                spacing[2] = frameWidths[3];
                spacing[3] = 700;
                spacing[4] = frameWidths[11];
                spacing[5] = 620;
                spacing[6] = 282;
                spacing[13] = frameWidths[27];
                break;
            case 14:
                spacing[0] = frameWidths[0] + frameWidths[1];
                spacing[1] = 400;
                spacing[2] = frameWidths[7] + frameWidths[8];
                spacing[3] = 320;
                spacing[4] = frameWidths[14] + frameWidths[15];
                spacing[5] = 300;
                spacing[6] = frameWidths[21];
                spacing[7] = 230;
                spacing[8] = 500;
                spacing[9] = 300;
                spacing[10] = 400;
                spacing[11] = frameWidths[27];
                break;
            case 15:
                spacing[4] = frameWidths[13] + frameWidths[14] + frameWidths[15];
                spacing[5] = frameWidths[16];
                spacing[6] = frameWidths[17];
                spacing[7] = frameWidths[18] + frameWidths[19] + frameWidths[20] + frameWidths[21];
                spacing[10] = frameWidths[26];
                break;
            case 16: {
                spacing[2] = frameWidths[2];
                spacing[3] = 312;
                spacing[4] = spacing[3];
                spacing[5] = frameWidths[5];
                spacing[6] = frameWidths[6];
                spacing[7] = 350;
                // Layers 8–12, this level's movers, all repeat at frame 8's width; buildMovers
                // uses this to decide how many copies cover the map.
                int width = frameWidths[8];
                spacing[12] = spacing[11] = spacing[10] = spacing[9] = spacing[8] = width;
                break;
            }
            case 17:
                spacing[0] = frameWidths[0];
                spacing[1] = frameWidths[1];
                spacing[2] = frameWidths[2];
                spacing[3] = frameWidths[3];
                spacing[4] = 300;
                break;
            // Levels 18 and 19 repeat level 5's spacing exactly.
            case 18:
            case 19:
                spacing[0] = frameWidths[0];
                spacing[1] = 500;
                spacing[2] = 600;
                spacing[3] = 900;
                spacing[4] = 350;
                spacing[5] = 700;
                spacing[6] = 350;
                spacing[7] = 200;
                spacing[8] = 100;
                spacing[9] = frameWidths[10];
                spacing[10] = frameWidths[11];
                spacing[11] = frameWidths[1];
                spacing[12] = frameWidths[12];
                break;
            case 50:
                spacing[0] = 550;
                spacing[1] = frameWidths[3] + frameWidths[4] + frameWidths[5];
                spacing[2] = 900;
                spacing[3] = 310;
                spacing[4] = 300;
                spacing[5] = frameWidths[13] + frameWidths[14] + frameWidths[15];
                spacing[6] = 350;
                spacing[7] = 200;
                spacing[8] = frameWidths[18] + frameWidths[19];
                spacing[9] = 100;
                spacing[10] = 80;
                spacing[11] = frameWidths[22] + frameWidths[23];
                break;
            default:
                break;
        }
    }

    /**
     * Sets vertical offsets per frame, relative to its layer's baseY, zeroing first. Frames are
     * drawn with their bottom edge on the line, so subtracting a frame's height stacks the next
     * frame on top of it. Level 0 frame 2 gets -frameHeights[1] and sits directly above frame 1.
     * Levels 4, 5, 12, 18 and 19 keep all zeros.
     */
    private static void computeOffsetY(byte level, int offset) {
        for (int index = 0; index < offsetY.length; index++) {
            offsetY[index] = 0;
        }
        switch (level) {
            case 0:
                offsetY[1] = 0;
                offsetY[2] = offsetY[1] - frameHeights[1];
                break;
            case 1:
                offsetY[14] = 0;
                offsetY[13] = offsetY[14] - 13;
                offsetY[12] = offsetY[14] - 20;
                break;
            case 2:
                offsetY[9] = 0;
                offsetY[8] = offsetY[9] - frameHeights[9];
                break;
            case 3:
                offsetY[2] = 0;
                offsetY[3] = offsetY[2];
                offsetY[4] = offsetY[2] - 36;
                offsetY[5] = offsetY[2] - frameHeights[2];
                break;
            case 4:
                break;
            case 5:
                break;
            case 6:
                offsetY[2] = 0;
                offsetY[3] = offsetY[2] - frameHeights[2];
                offsetY[4] = offsetY[2] - 21;
                offsetY[5] = offsetY[4] - frameHeights[4];
                offsetY[6] = offsetY[4] - frameHeights[4];
                offsetY[7] = 0;
                offsetY[8] = offsetY[7] + 4;
                offsetY[9] = offsetY[7];
                offsetY[11] = 0;
                offsetY[12] = offsetY[11] - frameHeights[11];
                offsetY[13] = offsetY[11] - 14;
                offsetY[14] = offsetY[13] - frameHeights[13];
                offsetY[19] = 0;
                offsetY[20] = offsetY[19] - 5;
                offsetY[21] = 0;
                offsetY[22] = offsetY[21] + 1;
                offsetY[23] = offsetY[21] + 1;
                offsetY[25] = 0;
                offsetY[26] = offsetY[25] - 5;
                offsetY[27] = 0;
                offsetY[28] = offsetY[27] + 1;
                offsetY[29] = offsetY[27];
                break;
            case 7:
                offsetY[3] = 0;
                offsetY[4] = offsetY[3] + 11;
                offsetY[5] = offsetY[3] + 17;
                offsetY[6] = offsetY[3] + 2;
                offsetY[7] = offsetY[3] - 3;
                offsetY[8] = offsetY[3] - 2;
                offsetY[9] = offsetY[3] - 7;
                offsetY[11] = 0;
                offsetY[12] = offsetY[11] + 4;
                offsetY[13] = offsetY[11];
                offsetY[14] = offsetY[11];
                offsetY[15] = offsetY[11];
                offsetY[16] = offsetY[11] - 4;
                offsetY[18] = 0;
                offsetY[19] = offsetY[18] - 3;
                offsetY[20] = 0;
                offsetY[21] = offsetY[20] + 9;
                offsetY[22] = offsetY[20] + 12;
                break;
            case 8:
                offsetY[3] = 0;
                // Frames 4, 5, 7 and 8 are placed relative to half of frame 3's height, so they
                // line up with its middle.
                offsetY[4] = offsetY[3] - frameHeights[3] / 2 + 1;
                offsetY[5] = offsetY[3] - frameHeights[3] / 2 + 24;
                offsetY[6] = offsetY[3] - 7;
                offsetY[7] = offsetY[3] - frameHeights[3] / 2;
                offsetY[8] = offsetY[7];
                offsetY[16] = 0;
                offsetY[17] = offsetY[16] - 5;
                break;
            case 9:
                offsetY[0] = 0;
                offsetY[1] = offsetY[0] - 26;
                offsetY[2] = offsetY[0] - 30;
                offsetY[3] = offsetY[0] + 7;
                offsetY[4] = offsetY[0] - 11;
                offsetY[5] = offsetY[0] - 28;
                offsetY[9] = 0;
                offsetY[8] = offsetY[9] - frameHeights[9];
                break;
            case 10:
                offsetY[0] = 0;
                offsetY[1] = offsetY[0];
                offsetY[2] = offsetY[0] - 15;
                offsetY[3] = offsetY[0];
                offsetY[4] = offsetY[0] - 5;
                offsetY[5] = 0;
                offsetY[6] = offsetY[5] - 24;
                offsetY[7] = offsetY[5] - 36;
                offsetY[8] = offsetY[5] + 5;
                offsetY[9] = offsetY[5] - 6;
                offsetY[10] = 0;
                offsetY[11] = offsetY[10];
                offsetY[12] = offsetY[10] + 6;
                offsetY[13] = offsetY[10] + 8;
                offsetY[14] = offsetY[10] - 8;
                offsetY[15] = 0;
                offsetY[16] = offsetY[15] - 6;
                offsetY[17] = offsetY[15] - 2;
                offsetY[21] = 0;
                offsetY[20] = offsetY[21] - frameHeights[21];
                offsetY[22] = 0;
                offsetY[23] = offsetY[22] - 12;
                offsetY[24] = offsetY[22] + 5;
                break;
            case 11:
                // Negative heights build towers: frame 3 sits on frame 2 and frame 4 on frame 3.
                // Frames 5 and 6 add their own height back, so their tops line up with frame 4's
                // top.
                offsetY[0] = offsetY[1] = offsetY[2] = 0;
                offsetY[3] = offsetY[2] - frameHeights[2];
                offsetY[4] = offsetY[3] - frameHeights[3];
                offsetY[5] = offsetY[4] - frameHeights[4] + frameHeights[5];
                offsetY[6] = offsetY[4] - frameHeights[4] + frameHeights[6];
                offsetY[7] = offsetY[8] = offsetY[9] = 0;
                offsetY[10] = offsetY[8] - frameHeights[8];
                offsetY[11] = offsetY[10] - frameHeights[10];
                offsetY[12] = offsetY[11] - frameHeights[11] + frameHeights[12];
                offsetY[13] = offsetY[16] = 0;
                offsetY[15] = offsetY[16] - frameHeights[16];
                offsetY[14] = offsetY[15] - frameHeights[15];
                offsetY[17] = offsetY[14] - frameHeights[14] + frameHeights[17];
                offsetY[18] = offsetY[21] = 0;
                offsetY[20] = offsetY[21] - frameHeights[21];
                offsetY[19] = offsetY[20] - frameHeights[20];
                offsetY[22] = offsetY[19] - frameHeights[19] + frameHeights[22];
                break;
            case 12:
                break;
            case 13:
                offsetY[4] = 0;
                offsetY[5] = offsetY[4] - 2;
                offsetY[6] = offsetY[4] - 14;
                offsetY[7] = offsetY[4] - 14;
                offsetY[8] = offsetY[4] - 8;
                offsetY[9] = offsetY[4] - 11;
                offsetY[10] = offsetY[4] - 8;
                offsetY[12] = 0;
                offsetY[13] = offsetY[12];
                offsetY[14] = offsetY[12] - 6;
                offsetY[15] = offsetY[12] - 7;
                offsetY[16] = offsetY[12] - 3;
                offsetY[17] = offsetY[12] - 3;
                offsetY[19] = 0;
                offsetY[20] = offsetY[19] - 12;
                offsetY[21] = 0;
                offsetY[22] = offsetY[22] - 9;
                break;
            case 14:
                offsetY[1] = 0;
                offsetY[0] = 0;
                offsetY[5] = offsetY[0] - 205;
                offsetY[6] = offsetY[5] - frameHeights[5] + frameHeights[6];
                offsetY[2] = 0;
                offsetY[3] = offsetY[2] - frameHeights[2];
                offsetY[4] = offsetY[3] - frameHeights[3];
                offsetY[8] = offsetY[7] = 0;
                offsetY[12] = offsetY[7] - 169;
                offsetY[13] = offsetY[12] - frameHeights[12] + frameHeights[13];
                offsetY[9] = 0;
                offsetY[10] = offsetY[9] - frameHeights[9];
                offsetY[11] = offsetY[10] - frameHeights[10];
                offsetY[15] = offsetY[14] = 0;
                offsetY[19] = offsetY[14] - 169;
                offsetY[20] = offsetY[19] - frameHeights[19] + frameHeights[20];
                offsetY[16] = 0;
                offsetY[17] = offsetY[16] - frameHeights[16];
                offsetY[18] = offsetY[17] - frameHeights[17];
                offsetY[22] = 0;
                offsetY[21] = offsetY[22] - frameHeights[22];
                break;
            case 15:
                // Frames 28–31 are bases, and each column is built upward from one of them by
                // subtracting the heights of the frames below.
                offsetY[28] = 0;
                offsetY[3] = offsetY[28] - frameHeights[28];
                offsetY[2] = offsetY[3] - frameHeights[3];
                offsetY[1] = offsetY[2] - 15;
                offsetY[0] = offsetY[2] - 8;
                offsetY[29] = 0;
                offsetY[7] = offsetY[29] - frameHeights[29];
                offsetY[4] = offsetY[5] = offsetY[7] - frameHeights[7];
                offsetY[6] = offsetY[5] + 5;
                offsetY[30] = 0;
                offsetY[9] = offsetY[30] - frameHeights[30];
                offsetY[8] = offsetY[9] - frameHeights[9];
                offsetY[27] = offsetY[9] - 151;
                offsetY[31] = 0;
                offsetY[11] = offsetY[31] - frameHeights[31];
                offsetY[10] = offsetY[11] - frameHeights[11];
                offsetY[12] = offsetY[11] - 116;
                break;
            case 16:
                // offsetY[3] is still 0 from the reset loop, so frame 4 sits directly on top of
                // frame 3.
                offsetY[4] = offsetY[3] - frameHeights[3];
                offsetY[12] = 0;
                offsetY[11] = offsetY[12] - frameHeights[12];
                offsetY[10] = offsetY[11] - frameHeights[11];
                offsetY[9] = offsetY[10] - frameHeights[10];
                offsetY[8] = offsetY[9] - frameHeights[9];
                break;
            case 17:
                offsetY[4] = 0;
                offsetY[5] = offsetY[4] - 37;
                offsetY[6] = offsetY[4] - 40;
                offsetY[7] = offsetY[4] - 32;
                offsetY[8] = offsetY[4] - 30;
                offsetY[9] = offsetY[4] - 40;
                offsetY[10] = offsetY[4] - 30;
                offsetY[11] = offsetY[4] - 60;
                offsetY[12] = offsetY[4] - 60;
                break;
            case 18:
            case 19:
                break;
            case 50:
                // Frames 0–2 and 6–8 are stacked above frames 2 and 8, and frames 10–12 above
                // frame 12; small fixed amounts lower two of them.
                offsetY[2] = 0;
                offsetY[1] = offsetY[2] - frameHeights[2];
                offsetY[0] = offsetY[1] + 7;
                offsetY[5] = offsetY[4] = offsetY[3] = 0;
                offsetY[8] = 0;
                offsetY[7] = offsetY[8] - frameHeights[8] + 22;
                offsetY[6] = offsetY[8] - frameHeights[8];
                offsetY[9] = 0;
                offsetY[12] = 0;
                offsetY[11] = offsetY[12] - frameHeights[12] + 10;
                offsetY[10] = offsetY[12] - frameHeights[12];
                offsetY[15] = offsetY[14] = offsetY[13] = 0;
                offsetY[16] = 0;
                offsetY[17] = 0;
                offsetY[19] = offsetY[18] = 0;
                offsetY[20] = 0;
                offsetY[21] = 0;
                offsetY[23] = offsetY[22] = 0;
                break;
            default:
                break;
        }
    }

    // Draws a layer whose images are vertical strips of animation frames
    private static void paintTiledLayer(ScaledGraphics g, int layer, int frameRows, int frameDelay, int cam,
            int fixedX, int fixedY, boolean fillDown) {
        // Each image holds frameRows rows, each frameHeights[frame] / frameRows tall, and the row
        // shown is tick / frameDelay % frameRows. With 2 rows and delay 20, ticks 0–19 show row 0
        // and ticks 20–39 row 1. cam picks the vertical shift through cameraOffset. A fixedX of 0
        // repeats the layer across the map, with fixedY > 0 replacing baseY. A nonzero fixedX
        // draws each frame once at fixedX, fixedY.
        try {
            int camX = BaseScreen2.Camera.x;
            int shiftY = cameraOffset(cam);
            // Frames are visited from the highest index down, so lower-numbered frames of the same
            // layer are drawn last and end up on top.
            for (int frame = layerIds.length - 1; frame >= 0; frame--) {
                if (layerIds[frame] == layer) {
                    if (fixedX == 0) {
                        // Camera x 800 with parallax 3 gives scroll 100, so copies start at baseX
                        // - 100 and step right by spacing until past the map width.
                        int scroll = parallax[layer] > 0 ? camX >> parallax[layer] : 0;
                        for (int left = -scroll + baseX[layer]; left < GameCanvas.tileMap.pixelWidth; left += spacing[layer]) {
                            int drawX = left + offsetX[frame];
                            int drawY = baseY[layer] + offsetY[frame] - shiftY;
                            if (fixedY > 0)
                                drawY = fixedY + offsetY[frame] - shiftY;
                            if (fillDown) {
                                int repeats;
                                // Enough rows to reach the map bottom. Example: pixelHeight 640,
                                // drawY 400 and an 80 px image with 2 rows give (640 - 400 + 80) /
                                // 40 + 1 = 9 repeats, each 40 px lower than the last.
                                if ((repeats = (GameCanvas.tileMap.pixelHeight - drawY + frameHeights[frame])
                                        / (frameHeights[frame] / frameRows) + 1) < 1)
                                    repeats = 1;
                                for (int repeat = 0; repeat < repeats; repeat++) {
                                    if (GameScreen2.isOnScreen(drawX, drawY, frames[frame].image.getWidth(),
                                            frames[frame].image.getHeight())) {
                                        // The source y selects the animation row: the row index
                                        // times one row's height, taking the full frame width and
                                        // one row's height.
                                        g.drawRegion(frames[frame], 0, tick / frameDelay % frameRows * frameHeights[frame] / frameRows,
                                                frameWidths[frame], frameHeights[frame] / frameRows, 0, drawX,
                                                drawY + repeat * (frameHeights[frame] / frameRows), 4 | 32);
                                    }
                                }
                            } else if (GameScreen2.isOnScreen(drawX, drawY, frames[frame].image.getWidth(),
                                    frames[frame].image.getHeight())) {
                                g.drawRegion(frames[frame], 0, tick / frameDelay % frameRows * frameHeights[frame] / frameRows,
                                        frameWidths[frame], frameHeights[frame] / frameRows, 0, drawX, drawY, 4 | 32);
                            }
                        }
                    } else {
                        // A fixed draw ignores baseY and offsetY and applies only the vertical
                        // camera shift to fixedY.
                        int drawY = fixedY - shiftY;
                        if (GameScreen2.isOnScreen(fixedX, drawY, frames[frame].image.getWidth(),
                                frames[frame].image.getHeight())) {
                            g.drawRegion(frames[frame], 0, tick / frameDelay % frameRows * frameHeights[frame] / frameRows,
                                    frameWidths[frame], frameHeights[frame] / frameRows, 0, fixedX, drawY, 4 | 32);
                        }
                    }
                }
            }
        } catch (Exception e) {
            new StringBuffer("Err paintBgLayer_new:").append(e.toString()).toString();
        }
    }

    /**
     * For each layer in moverLayers, makes one more copy of every frame of that layer than fits
     * the map width, spaced by the layer's spacing. Example: pixelWidth 1000 and spacing 312 give
     * 1000 / 312 + 1 = 4 copies and a wrap width of 1248. Each Actor keeps speed in velocityX,
     * wrap width in minX and its layer in lifeSpan. Needs spacing and offsets computed first.
     */
    private static void buildMovers() {
        if (moverLayers == null)
            return;
        // The movers array is replaced on each call, so pieces from an earlier level are not
        // reused.
        movers = new ObjectList[moverLayers.length];
        for (int mover = 0; mover < moverLayers.length; mover++) {
            movers[mover] = new ObjectList();
            for (int frame = 0; frame < layerIds.length; frame++) {
                if (layerIds[frame] != moverLayers[mover])
                    continue;
                int count = GameCanvas.tileMap.pixelWidth / spacing[moverLayers[mover]] + 1;
                int wrapWidth = count * spacing[moverLayers[mover]];
                for (int index = 0; index < count; index++) {
                    Actor piece;
                    (piece = new Actor()).velocityX = moverSpeeds[mover];
                    piece.x = baseX[moverLayers[mover]] + offsetX[frame] + index * spacing[moverLayers[mover]];
                    piece.y = baseY[moverLayers[mover]] + offsetY[frame];
                    piece.frame = frame;
                    piece.minX = wrapWidth;
                    piece.lifeSpan = moverLayers[mover];
                    movers[mover].add(piece);
                }
            }
        }
    }

    /**
     * Advances and draws the movers whose stored layer equals layer, so movement happens while
     * painting, once per call. age counts calls from 0 to 100, and a piece steps left by velocityX
     * whenever age is a multiple of delay. With delay 20 it moves at ages 0, 20, 40, 60, 80 and
     * 100: six steps per 101 calls. anchorMode -1 uses anchor 0 and any other value uses 4 | 32.
     */
    private static void paintMovingLayer(ScaledGraphics g, int layer, int cam, int anchorMode, int delay) {
        try {
            int camX = BaseScreen2.Camera.x;
            int shiftY = cameraOffset(cam);
            for (int mover = 0; mover < movers.length; mover++) {
                if (movers[mover] != null)
                    for (int index = 0; index < movers[mover].size(); index++) {
                        Actor piece = (Actor) movers[mover].get(index);
                        if (piece.lifeSpan == layer) {
                            piece.age++;
                            if (piece.age > 100)
                                piece.age = 0;
                            if (piece.age % delay == 0)
                                piece.x -= piece.velocityX;
                            // The parallax term is added to the stored x rather than subtracted as
                            // in paintLoopX.
                            int drawX = piece.x + (parallax[piece.lifeSpan] > 0 ? camX >> parallax[piece.lifeSpan] : 0);
                            int drawY = piece.y - shiftY;
                            int anchor = 4 | 32;
                            if (anchorMode == -1)
                                anchor = 0;
                            if (GameScreen2.isOnScreen(drawX, drawY, frames[piece.frame].image.getWidth(),
                                    frames[piece.frame].image.getHeight())) {
                                g.drawImage(frames[piece.frame], drawX, drawY, anchor);
                            }
                            // wrap around once the piece has left the screen on the left
                            if (drawX + frameWidths[piece.frame] < 0)
                                piece.x += piece.minX;
                        }
                    }
            }
        } catch (Exception e) {
            new StringBuffer("Err paintBgLayer_move:").append(e.toString()).toString();
        }
    }

    /**
     * Works like paintLoopX, but always takes the vertical shift from cameraOffset(3), whatever
     * cam is, and raises the layer by drawY. Level 3 passes drawY = row * 122 to stack copies of a
     * layer up the map.
     */
    private static void paintLoopY(ScaledGraphics g, int layer, int cam, int offset, int drawY) {
        try {
            int camX = BaseScreen2.Camera.x;
            int shiftY = cameraOffset(3);
            for (int frame = layerIds.length - 1; frame >= 0; frame--) {
                if (layerIds[frame] == layer) {
                    int scroll = parallax[layer] > 0 ? camX >> parallax[layer] : 0;
                    for (int left = -scroll + baseX[layer]; left < GameCanvas.tileMap.pixelWidth; left += spacing[layer]) {
                        int x = left + offsetX[frame];
                        int y = baseY[layer] + offsetY[frame] - shiftY - drawY;
                        if (GameScreen2.isOnScreen(x, y, frames[frame].image.getWidth(),
                                frames[frame].image.getHeight())) {
                            g.drawImage(frames[frame], x, y, 4 | 32);
                        }
                    }
                }
            }
        } catch (Exception e) {
            new StringBuffer("Err paintBgLayer_loopY:").append(e.toString()).toString();
        }
    }

    /**
     * The plain repeating draw. For each frame of layer, copies start at baseX[layer] minus the
     * parallax scroll and step right by spacing[layer] until past the map width. Each copy sits at
     * baseY[layer] + offsetY[frame], less the vertical shift for cam. In the MIDP Graphics
     * constants 4 | 32 is LEFT | BOTTOM, so that y is the image's bottom edge. Copies that
     * GameScreen2.isOnScreen rejects are skipped.
     */
    private static void paintLoopX(ScaledGraphics g, int layer, int cam, int dummy) {
        try {
            int camX = BaseScreen2.Camera.x;
            int shiftY = cameraOffset(cam);
            for (int frame = layerIds.length - 1; frame >= 0; frame--) {
                if (layerIds[frame] == layer) {
                    int scroll = parallax[layer] > 0 ? camX >> parallax[layer] : 0;
                    for (int left = -scroll + baseX[layer]; left < GameCanvas.tileMap.pixelWidth; left += spacing[layer]) {
                        int x = left + offsetX[frame];
                        int y = baseY[layer] + offsetY[frame] - shiftY;
                        if (GameScreen2.isOnScreen(x, y, frames[frame].image.getWidth(),
                                frames[frame].image.getHeight())) {
                            g.drawImage(frames[frame], x, y, 4 | 32);
                        }
                    }
                }
            }
        } catch (Exception e) {
            new StringBuffer("Err paintBgLayer_new:").append(e.toString()).toString();
        }
    }

    /**
     * Draws each frame of layer as a column of images stacked downward to cover height pixels,
     * repeated across the map like paintLoopX. rows rounds up: height 300 with a 64 px frame gives
     * 4 rows.
     */
    private static void paintFillLayer(ScaledGraphics g, int layer, int cam, int offset, int height) {
        try {
            int camX = BaseScreen2.Camera.x;
            int shiftY = cameraOffset(cam);
            for (int frame = layerIds.length - 1; frame >= 0; frame--) {
                if (layerIds[frame] == layer) {
                    int rows = height % frameHeights[frame] == 0 ? height / frameHeights[frame] : height / frameHeights[frame] + 1;
                    int scroll = parallax[layer] > 0 ? camX >> parallax[layer] : 0;
                    for (int left = -scroll + baseX[layer]; left < GameCanvas.tileMap.pixelWidth; left += spacing[layer]) {
                        int x = left + offsetX[frame];
                        int y = baseY[layer] + offsetY[frame] - shiftY;
                        // An offset of 0 keeps baseY, and -1 keeps baseY but switches to anchor 0.
                        // Any other value is made positive and replaces baseY as the column's
                        // line; level 3 passes 1.
                        if (offset != -1 && offset != 0) {
                            offset = MathUtil.abs(offset);
                            y = offset + offsetY[frame] - shiftY;
                        }
                        int anchor = 4 | 32;
                        if (offset == -1)
                            anchor = 0;
                        for (int row = 0; row < rows; row++) {
                            int rowY = y + row * frameHeights[frame];
                            if (GameScreen2.isOnScreen(x, rowY, frames[frame].image.getWidth(),
                                    frames[frame].image.getHeight())) {
                                g.drawImage(frames[frame], x, rowY, anchor);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            new StringBuffer("Err paintBgLayer_fill:").append(e.toString()).toString();
        }
    }

    /**
     * Tiles frame 12 in a grid starting at x, y; layer, width, height, cam and transform do not
     * change what is drawn. columns is 280 divided by frame 12's width, rounded up, so a 64 px
     * frame needs 5 columns. Both counts are forced to at least 1. The vertical shift is always
     * cameraOffset(4).
     */
    private static void paintFillImage(ScaledGraphics g, int layer, int x, int y, int width, int height, int cam,
            int transform) {
        try {
            int shiftY = cameraOffset(4);
            int columns = 280 % frameWidths[12] == 0 ? 280 / frameWidths[12] : 280 / frameWidths[12] + 1;
            int rows = 10 % frameHeights[12] == 0 ? 280 / frameHeights[12] : 10 / frameHeights[12] + 1;
            if (columns < 1)
                columns = 1;
            if (rows < 1)
                rows = 1;
            for (int row = 0; row < rows; row++) {
                int drawY = y + row * frameHeights[12] - shiftY;
                for (int column = 0; column < columns; column++) {
                    int drawX;
                    if (GameScreen2.isOnScreen(drawX = x + column * frameWidths[12] - shiftY, drawY, frameWidths[12],
                            frameHeights[12])) {
                        g.drawImage(frames[12], drawX, drawY, 4 | 32);
                    }
                }
            }
        } catch (Exception e) {
            new StringBuffer("Err paintBgLayer_fill_with_img:").append(e.toString()).toString();
        }
    }

    /**
     * Draws each frame of layer once at x + offsetX[frame], with no horizontal scrolling, and
     * passes transform to drawRegion. Level 10 places layer 5 twice this way, the second copy
     * shifted by frame 18's width and drawn with transform 2.
     */
    private static void paintFixedX(ScaledGraphics g, int layer, int cam, int x, int transform) {
        try {
            int shiftY = cameraOffset(cam);
            for (int frame = layerIds.length - 1; frame >= 0; frame--) {
                if (layerIds[frame] == layer) {
                    int drawX = x + offsetX[frame];
                    int drawY = baseY[layer] + offsetY[frame] - shiftY;
                    if (GameScreen2.isOnScreen(drawX, drawY, frames[frame].image.getWidth(),
                            frames[frame].image.getHeight())) {
                        g.drawRegion(frames[frame], 0, 0, frameWidths[frame], frameHeights[frame], transform, drawX, drawY, 4 | 32);
                    }
                }
            }
        } catch (Exception e) {
            new StringBuffer("Err paintBgLayer_Hard_X:").append(e.toString()).toString();
        }
    }

    /**
     * Splits the view at horizonY less the vertical shift; with camera y 320, cameraOffset(5) is
     * 10, so the split is 10 px higher. skyFills[0] covers map y 0 to the split, and skyFills[1]
     * covers from the split down by a full map height, one screen wide at the camera's x.
     */
    private static void paintSkyLine(ScaledGraphics g, int layer) {
        try {
            int shiftY = cameraOffset(5);
            int camX = BaseScreen2.Camera.x;
            int lineY = horizonY - shiftY;
            g.setColor(skyFills[0]);
            g.fillRect(camX, 0, Screen.screenWidth, lineY);
            g.setColor(skyFills[1]);
            g.fillRect(camX, lineY, Screen.screenWidth, GameCanvas.tileMap.pixelHeight);
        } catch (Exception e) {
            new StringBuffer("Err paintSkyLine:").append(e.toString()).toString();
        }
    }

    /**
     * Draws each light as its head frame plus a trail made of the next frame index. Type 0 trails
     * run down from the head toward the map bottom; type 1 trails rise toward the camera's y, each
     * segment shifted left. lifeSpan stores the segment count: distance / trail height + 1. A
     * light at y 300 on a 640 px map with 20 px segments gets 340 / 20 + 1 = 18.
     */
    private static void paintLights(ScaledGraphics g, int type, int cam) {
        try {
            int shiftY = cameraOffset(cam);
            for (int index = 0; index < lights.size(); index++) {
                Actor light = (Actor) lights.get(index);
                if (type == 0) {
                    light.lifeSpan = MathUtil.abs(light.y - GameCanvas.tileMap.pixelHeight) / frameHeights[light.frame + 1] + 1;
                    if (light.lifeSpan < 1)
                        light.lifeSpan = 1;
                    for (int segment = 0; segment < light.lifeSpan; segment++) {
                        // x starts at the head's offset and adds the trail's offset per segment;
                        // with level 0's 10 and 5, segment 4 is 10 + 4 * 5 = 30 px right of
                        // light.x.
                        int x = light.x + offsetX[light.frame] + segment * offsetX[light.frame + 1];
                        if (GameScreen2.isOnScreen(x,
                                light.y + frameHeights[light.frame] + segment * frameHeights[light.frame + 1] - 3 - shiftY,
                                frames[light.frame + 1].image.getWidth(), frames[light.frame + 1].image.getHeight())) {
                            // The first segment starts at the head's height below light.y, less 3
                            // px, and each later segment starts one trail height lower.
                            g.drawImage(frames[light.frame + 1], x,
                                    light.y + frameHeights[light.frame] + segment * frameHeights[light.frame + 1] - 3 - shiftY,
                                    0);
                        }
                    }
                    if (GameScreen2.isOnScreen(light.x, light.y - shiftY, frames[light.frame].image.getWidth(),
                            frames[light.frame].image.getHeight())) {
                        g.drawImage(frames[light.frame], light.x, light.y - shiftY, 0);
                    }
                } else if (type == 1) {
                    light.lifeSpan = MathUtil.abs(light.y - BaseScreen2.Camera.y) / frameHeights[light.frame + 1] + 1;
                    if (light.lifeSpan < 1)
                        light.lifeSpan = 1;
                    for (int segment = 0; segment < light.lifeSpan; segment++) {
                        // Type 1 segments shift left by (segment + 1) trail offsets and rise one
                        // trail height each, without the vertical camera shift.
                        int x = light.x - (segment + 1) * offsetX[light.frame + 1];
                        if (GameScreen2.isOnScreen(x, light.y - segment * frameHeights[light.frame + 1],
                                frames[light.frame + 1].image.getWidth(), frames[light.frame + 1].image.getHeight())) {
                            g.drawImage(frames[light.frame + 1], x, light.y - segment * frameHeights[light.frame + 1],
                                    4 | 32);
                        }
                    }
                    if (GameScreen2.isOnScreen(light.x, light.y, frames[light.frame].image.getWidth(),
                            frames[light.frame].image.getHeight())) {
                        g.drawImage(frames[light.frame], light.x, light.y, 0);
                    }
                }
            }
        } catch (Exception e) {
            new StringBuffer("Err paintLight:").append(e.toString()).toString();
        }
    }

    /**
     * Moves and draws every cloud. A cloud steps 1 px left on frames where GameCanvas.frameCounter
     * is a multiple of its velocityX, and is drawn at its x plus camX >> 5. Its layer id in
     * cloud.frame selects which frames are drawn. Once past the left edge it restarts at the map's
     * right edge.
     */
    private static void paintClouds(ScaledGraphics g, int layer, int cam, int delay) {
        try {
            int camX = BaseScreen2.Camera.x;
            int shiftY = cameraOffset(5);
            for (int index = 0; index < clouds.size(); index++) {
                Actor cloud = (Actor) clouds.get(index);
                if (GameCanvas.frameCounter % cloud.velocityX == 0)
                    cloud.x--;
                int x = cloud.x + (camX >> 5);
                int y = cloud.y - shiftY;
                for (int frame = layerIds.length - 1; frame >= 0; frame--) {
                    if (layerIds[frame] == cloud.frame && GameScreen2.isOnScreen(x + offsetX[frame],
                            y + offsetY[frame], frameWidths[frame], frameHeights[frame])) {
                        g.drawImage(frames[frame], x + offsetX[frame], y + offsetY[frame], 4 | 32);
                    }
                }
                if (x + frameWidths[cloud.frame] < 0)
                    cloud.x = GameCanvas.tileMap.pixelWidth;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws extra layers for levels 5, 7, 10, 12 and 14 with the same helpers render uses. The
     * tile map draws its background when GameScreen.currentTarget has kind 2 and a minX equal to
     * the current mapId. Nothing is drawn while bgDisabled.
     */
    public static void paintForeground(ScaledGraphics g) {
        if (!bgDisabled) {
            switch (level) {
                case 5:
                    paintLoopX(g, 0, 0, 0);
                    // The height passed is chosen so that layer 11, whose line is baseY[11], is
                    // filled down to the map bottom plus 22 px.
                    paintFillLayer(g, 11, 0, 0, GameCanvas.tileMap.pixelHeight - baseY[11] + 22);
                    break;
                case 7:
                    paintLoopX(g, 9, 1, 0);
                    break;
                case 10:
                    paintLoopX(g, 0, 0, 0);
                    break;
                case 12:
                    paintBand(g, 0, 5, false);
                    // Layer 0 moves with delay 1, one step on every call.
                    paintMovingLayer(g, 0, 5, 0, 1);
                    break;
                case 14:
                    // On map 25 level 14 draws no foreground layers.
                    if (GameCanvas.tileMap.mapId != 25) {
                        paintBand(g, 3, 0, false);
                        paintTiledLayer(g, 11, 2, 14, 0, 0, 0, false);
                    }
                    break;
                default:
                    break;
            }
            if (GameScreen.currentTarget != null && GameScreen.currentTarget.kind == 2
                    && GameScreen.currentTarget.minX == GameCanvas.tileMap.mapId) {
                GameCanvas.tileMap.drawBackground(g);
            }
        }
    }

    /**
     * Advances shared animation state once per call: tick runs from 1 to 2000 and then restarts at
     * 0. The hud and overlay sprite lists update unless bgDisabled. Only level 12 does more here,
     * running its flash bursts.
     */
    public static void update() {
        if (++tick > 2000) {
            tick = 0;
        }

        if (!bgDisabled) {
            SpriteLists.hudSprites.updateAll();
            SpriteLists.overlaySprites.updateAll();
        }

        switch (level) {
            case 12:
                // Once lastFrameMillis passes nextFlashTime, each call in a burst advances
                // flashStep. Steps 1–4 keep flashOn true; step 5 turns it off, resets the step and
                // uses up one flash. When no flashes are left, the next burst is scheduled
                // randRange(2000, 5000) ms ahead with flashCount from randomBelow(5), raised to 3
                // when smaller.
                byte flashFrames = 5;
                if (GameCanvas.lastFrameMillis - nextFlashTime > 0L) {
                    if (flashCount > 0) {
                        if (++flashStep < flashFrames) {
                            flashOn = true;
                            return;
                        }
                        flashOn = false;
                        flashStep = 0;
                        --flashCount;
                        return;
                    }
                    nextFlashTime = GameCanvas.lastFrameMillis + MathUtil.randRange(2000, 5000);
                    flashCount = (short) MathUtil.randomBelow(flashFrames);
                    if (flashCount < 3) {
                        flashCount = 3;
                    }
                    flashStep = 0;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Paints one frame of background: the sky fill over the camera view and the flash overlay
     * while flashOn. If ready and not bgDisabled, the level's layers follow, farthest first. Each
     * level mixes paintBand fills, repeating and moving layers, sun, lights, clouds and the
     * Scenery lists. While not ready, only a flat fill is drawn, and toggleReady turns drawing
     * back on after more than 5 frames.
     */
    public static void render(ScaledGraphics g) {
        if (skyColor != -1) {
            g.setColor(skyColor);
            g.fillRect(BaseScreen2.Camera.x, BaseScreen2.Camera.y, Screen.screenWidth, Screen.screenHeight);
            if (flashOn) {
                g.setColor(flashColor);
                g.fillRect(BaseScreen2.Camera.x, BaseScreen2.Camera.y, Screen.screenWidth,
                        Screen.screenHeight);
            }
        }
        if (ready) {
            if (!bgDisabled) {
                switch (level) {
                    case 0:
                        // Farthest first: sky line, layer 7, sun, lights and clouds, then bands
                        // and layers toward the ground, so nearer layers cover farther ones.
                        paintSkyLine(g, 5);
                        paintLoopX(g, 7, 5, 0);
                        paintSun(g, 5, 0);
                        paintLights(g, 0, 2);
                        paintClouds(g, 1, 5, 5);
                        paintBand(g, 3, 5, false);
                        paintLoopX(g, 5, 5, 0);
                        paintLoopX(g, 6, 5, 0);
                        SpriteLists.hudSprites.paintAll(g, (byte) -1);
                        paintBand(g, 2, 5, false);
                        paintLoopX(g, 4, 5, 0);
                        // Vertical shift shrinks with distance: far layers use cam 5 (camera y /
                        // 32) and the nearest cam 3 (camera y / 8), both capped at 20 px by
                        // cameraOffset.
                        paintBand(g, 1, 4, false);
                        paintLoopX(g, 3, 4, 0);
                        paintLoopX(g, 2, 4, 0);
                        paintBand(g, 0, 3, false);
                        paintLoopX(g, 0, 3, 0);
                        paintLoopX(g, 1, 3, 0);
                        break;
                    case 1:
                        paintBand(g, 4, 5, true);
                        paintLoopX(g, 4, 5, 0);
                        paintBand(g, 3, 5, true);
                        paintLoopX(g, 3, 5, 0);
                        SpriteLists.hudSprites.paintAll(g, (byte) -1);
                        SpriteLists.overlaySprites.paintAll(g, (byte) -1);
                        paintBand(g, 2, 4, true);
                        paintLoopX(g, 2, 4, 0);
                        paintBand(g, 5, 2, true);
                        // Layers 5 and 6 are two-row animations switching every 20 and 14 ticks.
                        paintTiledLayer(g, 5, 2, 20, 2, 0, 0, false);
                        paintTiledLayer(g, 6, 2, 14, 2, 0, 0, false);
                        paintBand(g, 1, 3, false);
                        paintLoopX(g, 1, 3, 0);
                        paintBand(g, 0, 2, false);
                        paintLoopX(g, 0, 2, 0);
                        break;
                    case 2:
                        paintSkyLine(g, 5);
                        paintLoopX(g, 7, 5, 0);
                        paintLights(g, 1, 5);
                        paintLoopX(g, 6, 5, 0);
                        paintLoopX(g, 4, 5, 0);
                        paintLoopX(g, 3, 5, 0);
                        paintLoopX(g, 2, 5, 0);
                        paintLoopX(g, 1, 5, 0);
                        // Layer 0 is drawn once at a fixed x 20 tiles into the map.
                        paintFixedX(g, 0, 5, 20 * TileMap.tileSize, 0);
                        SpriteLists.hudSprites.paintAll(g, (byte) -1);
                        break;
                    case 3: {
                        // rows is pixelHeight / 122 rounded up, so 500 gives 5. Each row draws
                        // layers 2 and 0 122 px higher than the previous row. The animated layer 3
                        // is drawn on every row but the last, highest one.
                        int rows = GameCanvas.tileMap.pixelHeight % 122 == 0 ? GameCanvas.tileMap.pixelHeight / 122
                                : GameCanvas.tileMap.pixelHeight / 122 + 1;
                        paintFillLayer(g, 1, 3, 1, GameCanvas.tileMap.pixelHeight);
                        for (int row = 0; row < rows; row++) {
                            int rowY = row * 122;
                            paintLoopY(g, 2, 3, 0, rowY);
                            if (row < rows - 1) {
                                // waveY is nonzero whenever the ground line plus frame 4's height
                                // is, so layer 3 is positioned from it instead of from baseY[3].
                                int waveY = groundY + frameHeights[4];
                                try {
                                    // a short wave animation starts every 50 ticks
                                    if (tick % 50 == 0) {
                                        // Starting the wave resets its timer, so the animation
                                        // always begins at its first row.
                                        flashing = true;
                                        flashTimer = 0;
                                    }
                                    // The wave ends after 119 advances; this block runs once per
                                    // row except the last, so flashTimer advances rows - 1 times
                                    // per render call.
                                    if (flashing && ++flashTimer >= 119) {
                                        flashTimer = 0;
                                        flashing = false;
                                    }
                                    int camX = BaseScreen2.Camera.x;
                                    int shiftY = cameraOffset(3);
                                    for (int frame = layerIds.length - 1; frame >= 0; frame--) {
                                        if (layerIds[frame] == 3) {
                                            int scroll = parallax[3] > 0 ? camX >> parallax[3] : 0;
                                            for (int left = -scroll + baseX[3]; left < GameCanvas.tileMap.pixelWidth; left += spacing[3]) {
                                                int drawX = left + offsetX[frame];
                                                int drawY = baseY[3] + offsetY[frame] - shiftY - rowY;
                                                if (waveY != -1 && waveY != 0) {
                                                    drawY = (waveY = MathUtil.abs(waveY)) + offsetY[frame] - shiftY - rowY;
                                                }
                                                if (GameScreen2.isOnScreen(drawX, drawY, frames[frame].image.getWidth(),
                                                        frames[frame].image.getHeight())) {
                                                    // Three image rows, each shown for 4 advances of
                                                    // flashTimer: values 0–3 show row 0, 4–7 row 1, 8–11
                                                    // row 2, then the cycle repeats.
                                                    g.drawRegion(frames[frame], 0, flashTimer / 4 % 3 * frameHeights[frame] / 3,
                                                            frameWidths[frame], frameHeights[frame] / 3, 0, drawX, drawY, 4 | 32);
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    new StringBuffer("Err paintBgLayer_new:").append(e.toString()).toString();
                                }
                            }
                            paintLoopY(g, 0, 3, 0, rowY);
                        }
                        break;
                    }
                    case 4:
                        paintSkyLine(g, 5);
                        paintLoopX(g, 8, 5, 0);
                        paintSun(g, 2, 2);
                        paintLights(g, 0, 2);
                        paintClouds(g, 0, 5, 5);
                        paintBand(g, 3, 5, false);
                        paintBand(g, 2, 4, false);
                        paintBand(g, 1, 3, false);
                        paintLoopX(g, 7, 5, 0);
                        paintLoopX(g, 6, 5, 0);
                        paintLoopX(g, 3, 5, 0);
                        paintLoopX(g, 5, 4, 0);
                        paintLoopX(g, 2, 4, 0);
                        paintLoopX(g, 1, 3, 0);
                        paintLoopX(g, 4, 2, 0);
                        SpriteLists.hudSprites.paintAll(g, (byte) -1);
                        paintBand(g, 0, 2, false);
                        paintLoopX(g, 0, 2, 0);
                        break;
                    case 5:
                        paintSkyLine(g, 5);
                        paintLoopX(g, 12, 5, 0);
                        SpriteLists.overlaySprites.paintAll(g, (byte) -1);
                        paintClouds(g, 0, 5, 5);
                        paintTiledLayer(g, 9, 2, 20, 5, 0, 0, false);
                        // Layer 10 is drawn with fillDown, so its animated rows repeat down to the
                        // map bottom.
                        paintTiledLayer(g, 10, 2, 20, 5, 0, 0, true);
                        paintSun(g, 2, 5);
                        paintLoopX(g, 6, 5, 0);
                        paintLoopX(g, 7, 5, 0);
                        paintLoopX(g, 8, 5, 0);
                        paintLoopX(g, 4, 5, 0);
                        paintLoopX(g, 5, 5, 0);
                        paintLoopX(g, 1, 5, 0);
                        paintLoopX(g, 2, 5, 0);
                        paintLoopX(g, 3, 5, 0);
                        SpriteLists.hudSprites.paintAll(g, (byte) -1);
                        break;
                    case 6:
                        paintSkyLine(g, 5);
                        paintLoopX(g, 13, 5, 0);
                        paintSun(g, 2, 5);
                        paintClouds(g, 0, 5, 5);
                        paintBand(g, 4, 4, false);
                        paintLoopX(g, 12, 4, 0);
                        paintLoopX(g, 11, 4, 0);
                        paintTiledLayer(g, 10, 2, 25, 4, 0, 0, false);
                        // Level 6 paints the hud sprites twice with different arguments, placing
                        // them at two depths among its layers.
                        SpriteLists.hudSprites.paintAll(g, (byte) 1);
                        paintBand(g, 3, 3, false);
                        paintLoopX(g, 9, 3, 0);
                        paintLoopX(g, 8, 3, 0);
                        paintBand(g, 2, 2, false);
                        paintTiledLayer(g, 7, 2, 20, 3, 0, 0, false);
                        paintLoopX(g, 6, 2, 0);
                        paintLoopX(g, 5, 2, 0);
                        paintTiledLayer(g, 4, 2, 15, 2, 0, 0, false);
                        paintBand(g, 1, 1, false);
                        paintLoopX(g, 3, 1, 0);
                        paintLoopX(g, 2, 1, 0);
                        paintTiledLayer(g, 1, 2, 10, 1, 0, 0, false);
                        SpriteLists.hudSprites.paintAll(g, (byte) 0);
                        paintBand(g, 0, 1, false);
                        paintLoopX(g, 0, 1, 0);
                        break;
                    case 7:
                        paintSkyLine(g, 5);
                        paintLoopX(g, 10, 4, 0);
                        paintSun(g, 2, 5);
                        paintClouds(g, 0, 5, 5);
                        paintBand(g, 3, 4, false);
                        paintTiledLayer(g, 7, 2, 25, 4, 0, 0, false);
                        paintTiledLayer(g, 8, 2, 15, 4, 0, 0, false);
                        paintBand(g, 2, 3, false);
                        paintTiledLayer(g, 4, 2, 20, 3, 0, 0, false);
                        paintTiledLayer(g, 5, 2, 13, 3, 0, 0, false);
                        paintLoopX(g, 6, 3, 0);
                        paintBand(g, 1, 2, false);
                        paintTiledLayer(g, 1, 2, 15, 2, 0, 0, false);
                        paintTiledLayer(g, 3, 2, 10, 2, 0, 0, false);
                        paintLoopX(g, 2, 2, 0);
                        paintBand(g, 0, 1, false);
                        paintLoopX(g, 0, 1, 0);
                        break;
                    case 8:
                        paintSkyLine(g, 5);
                        paintLoopX(g, 7, 5, 0);
                        paintClouds(g, 0, 5, 5);
                        paintLights(g, 0, 2);
                        paintBand(g, 3, 5, false);
                        paintBand(g, 2, 4, false);
                        paintBand(g, 1, 3, false);
                        paintLoopX(g, 6, 5, 0);
                        paintTiledLayer(g, 5, 2, 17, 4, 0, 0, false);
                        paintLoopX(g, 4, 4, 0);
                        paintTiledLayer(g, 3, 2, 15, 3, 0, 0, false);
                        paintLoopX(g, 2, 3, 0);
                        SpriteLists.hudSprites.paintAll(g, (byte) -1);
                        paintBand(g, 0, 2, false);
                        paintTiledLayer(g, 1, 2, 10, 2, 0, 0, false);
                        paintLoopX(g, 0, 2, 0);
                        break;
                    case 9:
                        paintSkyLine(g, 5);
                        paintLoopX(g, 2, 5, 0);
                        paintLights(g, 1, 2);
                        paintLoopX(g, 1, 5, 0);
                        paintLoopX(g, 0, 5, 0);
                        SpriteLists.hudSprites.paintAll(g, (byte) -1);
                        break;
                    case 10:
                        paintSkyLine(g, 5);
                        paintLoopX(g, 7, 5, 0);
                        paintClouds(g, 0, 5, 5);
                        paintLoopX(g, 6, 0, 0);
                        paintFixedX(g, 5, 0, 675, 0);
                        // The second copy of layer 5 starts right after the first, at 675 plus
                        // frame 18's width, and is drawn with transform 2.
                        paintFixedX(g, 5, 0, 675 + frameWidths[18], 2);
                        paintLoopX(g, 4, 0, 0);
                        paintLoopX(g, 3, 0, 0);
                        paintLoopX(g, 2, 0, 0);
                        paintLoopX(g, 1, 0, 0);
                        SpriteLists.hudSprites.paintAll(g, (byte) -1);
                        break;
                    case 11:
                        paintBand(g, 3, 4, true);
                        paintLoopX(g, 3, 4, 0);
                        paintBand(g, 2, 3, true);
                        paintLoopX(g, 2, 3, 0);
                        paintBand(g, 1, 2, true);
                        paintLoopX(g, 1, 2, 0);
                        SpriteLists.hudSprites.paintAll(g, (byte) -1);
                        paintBand(g, 0, 1, true);
                        paintLoopX(g, 0, 1, 0);
                        break;
                    case 12:
                        paintBand(g, 4, 4, true);
                        paintMovingLayer(g, 7, 1, -1, 40);
                        paintMovingLayer(g, 6, 2, -1, 20);
                        SpriteLists.hudSprites.paintAll(g, (byte) -1);
                        paintMovingLayer(g, 5, 3, -1, 2);
                        paintMovingLayer(g, 4, 4, -1, 1);
                        paintBand(g, 3, 3, false);
                        paintMovingLayer(g, 3, 3, 0, 30);
                        paintBand(g, 2, 2, false);
                        paintMovingLayer(g, 2, 2, 0, 20);
                        paintBand(g, 1, 1, false);
                        paintMovingLayer(g, 1, 1, 0, 2);
                        break;
                    case 13:
                        paintSkyLine(g, 5);
                        paintLoopX(g, 13, 5, 0);
                        paintSun(g, 2, 5);
                        paintClouds(g, 1, 5, 5);
                        paintBand(g, 4, 5, false);
                        paintLoopX(g, 6, 5, 0);
                        paintBand(g, 3, 4, false);
                        paintTiledLayer(g, 4, 2, 20, 4, 0, 0, true);
                        paintLoopX(g, 5, 4, 0);
                        paintBand(g, 2, 3, false);
                        paintTiledLayer(g, 2, 2, 15, 3, 0, 0, true);
                        paintLoopX(g, 3, 3, 0);
                        paintBand(g, 1, 2, false);
                        paintTiledLayer(g, 1, 2, 10, 2, 0, 0, true);
                        paintBand(g, 0, 1, false);
                        paintLoopX(g, 0, 1, 0);
                        SpriteLists.hudSprites.paintAll(g, (byte) -1);
                        break;
                    case 14:
                        paintLoopX(g, 9, 4, 0);
                        paintLoopX(g, 6, 4, 0);
                        paintTiledLayer(g, 10, 2, 8, 3, 0, 0, true);
                        paintTiledLayer(g, 9, 2, 5, 3, 0, 0, true);
                        paintBand(g, 2, 3, true);
                        paintLoopX(g, 4, 3, 0);
                        paintLoopX(g, 5, 3, 0);
                        paintTiledLayer(g, 8, 2, 6, 2, 0, 0, true);
                        paintTiledLayer(g, 7, 2, 4, 2, 0, 0, true);
                        paintBand(g, 1, 2, true);
                        paintLoopX(g, 2, 2, 0);
                        paintLoopX(g, 3, 2, 0);
                        paintBand(g, 0, 1, true);
                        paintLoopX(g, 1, 1, 0);
                        paintLoopX(g, 0, 1, 0);
                        break;
                    case 15: {
                        paintSkyLine(g, 5);
                        paintLoopX(g, 10, 2, 0);
                        paintBand(g, 3, 3, false);
                        paintLoopX(g, 7, 3, 0);
                        paintBand(g, 2, 3, false);
                        paintLoopX(g, 6, 3, 0);
                        paintClouds(g, 0, 5, 5);
                        paintBand(g, 1, 3, false);
                        paintLoopX(g, 5, 3, 0);
                        paintBand(g, 0, 3, false);
                        paintLoopX(g, 4, 3, 0);
                        SpriteLists.hudSprites.paintAll(g, (byte) -1);
                        // Solid panels at both map edges. Each rect rises with the camera by
                        // camera y / 16 or / 32, without the 20 px cap of cameraOffset. The images
                        // from paintFillImage and paintFixedX are drawn over the panels.
                        int width = GameCanvas.tileMap.pixelWidth;
                        g.setColor(5655107);
                        g.fillRect(width - 310, baseY[2] - 290 - (BaseScreen2.Camera.y >> 4), 310,
                                GameCanvas.tileMap.pixelHeight + 5);
                        paintFillImage(g, 12, width - 270, baseY[2] - 270, 280, 10, 4, 0);
                        paintFixedX(g, 2, 4, width, 0);
                        g.fillRect(-150, baseY[3] - 200 - (BaseScreen2.Camera.y >> 4), 320,
                                GameCanvas.tileMap.pixelHeight + 5);
                        paintFillImage(g, 12, -150, baseY[3] - 185, 280, 10, 4, 0);
                        paintFixedX(g, 3, 4, -150, 0);
                        g.setColor(5391163);
                        g.fillRect(-150, baseY[0] - 250 - (BaseScreen2.Camera.y >> 5), 270,
                                GameCanvas.tileMap.pixelHeight + 5);
                        paintFixedX(g, 0, 5, -150, 0);
                        g.fillRect(width - 270, baseY[1] - 240 - (BaseScreen2.Camera.y >> 5), 270,
                                GameCanvas.tileMap.pixelHeight + 5);
                        paintFixedX(g, 1, 5, width, 0);
                        break;
                    }
                    case 16: {
                        paintSkyLine(g, 5);
                        paintMovingLayer(g, 8, 2, 0, 20);
                        paintMovingLayer(g, 9, 2, 0, 5);
                        paintMovingLayer(g, 10, 2, 0, 15);
                        paintMovingLayer(g, 11, 2, 0, 5);
                        paintMovingLayer(g, 12, 2, 0, 10);
                        // The fill height covers from layer 0's line to the map bottom plus 50 px.
                        paintFillLayer(g, 0, 2, 0, GameCanvas.tileMap.pixelHeight - baseY[0] + 50);
                        paintLoopX(g, 7, 2, 0);
                        paintLoopX(g, 6, 2, 0);
                        paintLoopX(g, 5, 2, 0);
                        paintLoopX(g, 2, 2, 0);
                        paintLoopX(g, 3, 2, 0);
                        paintTiledLayer(g, 4, 2, 8, 2, 0, 0, false);
                        // The top edge of frame 1 (its line minus its height) becomes fixedY for
                        // two extra single copies of layer 4, at x 170 and 248, drawn over it.
                        int topOfLayer = baseY[1] + offsetY[1] - frameHeights[1];
                        paintTiledLayer(g, 4, 2, 8, 2, 170, topOfLayer, false);
                        paintTiledLayer(g, 4, 2, 8, 2, 248, topOfLayer, false);
                        paintFixedX(g, 1, 2, 160, 0);
                        break;
                    }
                    case 17:
                        paintSkyLine(g, 5);
                        paintLoopX(g, 3, 2, 0);
                        paintSun(g, 2, 1);
                        paintClouds(g, 1, 5, 5);
                        paintBand(g, 1, 2, false);
                        paintLoopX(g, 1, 2, 0);
                        paintBand(g, 0, 1, false);
                        paintLoopX(g, 0, 1, 0);
                        paintLoopX(g, 4, 2, 0);
                        SpriteLists.hudSprites.paintAll(g, (byte) -1);
                        break;
                    case 18:
                        paintSkyLine(g, 5);
                        paintLoopX(g, 12, 5, 0);
                        SpriteLists.overlaySprites.paintAll(g, (byte) -1);
                        paintClouds(g, 0, 5, 5);
                        paintTiledLayer(g, 9, 2, 20, 5, 0, 0, false);
                        paintTiledLayer(g, 10, 2, 20, 4, 0, 0, true);
                        paintLoopX(g, 6, 5, 0);
                        paintLoopX(g, 7, 5, 0);
                        paintLoopX(g, 8, 5, 0);
                        paintTiledLayer(g, 4, 4, 6, 5, 0, 0, false);
                        paintLoopX(g, 5, 5, 0);
                        paintLoopX(g, 1, 5, 0);
                        paintLoopX(g, 2, 5, 0);
                        paintLoopX(g, 3, 5, 0);
                        SpriteLists.hudSprites.paintAll(g, (byte) -1);
                        break;
                    case 19:
                        paintSkyLine(g, 5);
                        paintLoopX(g, 12, 5, 0);
                        SpriteLists.overlaySprites.paintAll(g, (byte) -1);
                        paintClouds(g, 0, 5, 5);
                        paintTiledLayer(g, 9, 2, 20, 5, 0, 0, false);
                        paintTiledLayer(g, 10, 2, 20, 4, 0, 0, true);
                        paintLoopX(g, 1, 5, 0);
                        paintLoopX(g, 2, 5, 0);
                        paintLoopX(g, 3, 5, 0);
                        SpriteLists.hudSprites.paintAll(g, (byte) -1);
                        paintLoopX(g, 4, 5, 0);
                        break;
                    case 50:
                        paintSkyLine(g, 5);
                        paintSun(g, 2, 5);
                        paintLoopX(g, 9, 3, 0);
                        paintLoopX(g, 10, 3, 0);
                        paintLoopX(g, 11, 3, 0);
                        paintBand(g, 3, 3, false);
                        paintLoopX(g, 6, 3, 0);
                        paintLoopX(g, 7, 3, 0);
                        paintLoopX(g, 8, 3, 0);
                        paintBand(g, 2, 3, false);
                        paintLoopX(g, 3, 4, 0);
                        paintLoopX(g, 4, 4, 0);
                        paintLoopX(g, 5, 4, 0);
                        paintBand(g, 1, 4, false);
                        paintLoopX(g, 2, 5, 0);
                        paintLoopX(g, 0, 5, 0);
                        paintLoopX(g, 1, 5, 0);
                        paintBand(g, 0, 5, false);
                        break;
                    default:
                        break;
                }
            }
        } else {
            g.setColor(-855308);
            g.fillRect(BaseScreen2.Camera.x, BaseScreen2.Camera.y, Screen.screenWidth, Screen.screenHeight);
            // Runs only while not ready: once more than 5 frames have passed since the last
            // toggle, drawing is switched back on.
            if (GameCanvas.frameCounter - pauseTime > 5L && !ready)
                toggleReady();
        }
    }

    /**
     * Draws the sun, if this level loaded one, at sunX plus camX shifted right by shift, and at
     * sunY less the vertical shift for cam. With shift 2 the horizontal term is camX / 4, and a
     * shift of 0 adds nothing.
     */
    private static void paintSun(ScaledGraphics g, int shift, int cam) {
        if (sunImage != null) {
            int camX = BaseScreen2.Camera.x;
            int shiftY = cameraOffset(cam);
            g.drawImage(sunImage, sunX + (shift > 0 ? camX >> shift : 0), sunY - shiftY, 0);
        }
    }

    /**
     * Fills a colour band. With fillTop, it fills from the camera top down to bandY[band] when
     * that line is below the camera. Then, unless lightTopY[band] is 0, it fills a screen-high
     * block from lightTopY[band] less the vertical shift. Level 12's bands 4–7 have lightTopY 0
     * and only get the top fill.
     */
    private static void paintBand(ScaledGraphics g, int band, int cam, boolean fillTop) {
        int shiftY = cameraOffset(cam);
        g.setColor(skyColors[band]);
        int topHeight;
        // Example: bandY 100 with camera y 40 gives a 60 px top fill; a camera at or below the
        // line skips it.
        if (fillTop && (topHeight = bandY[band] - BaseScreen2.Camera.y) > 0) {
            g.fillRect(BaseScreen2.Camera.x, BaseScreen2.Camera.y - shiftY, Screen.screenWidth, topHeight);
        }
        if (lightTopY[band] != 0) {
            g.fillRect(BaseScreen2.Camera.x, lightTopY[band] - shiftY, Screen.screenWidth, Screen.screenHeight);
        }
    }

    /**
     * Flips ready and records the frame it happened on. Turning ready off makes render show its
     * flat fill, and more than 5 frames later render calls this again to turn it back on.
     */
    public static void toggleReady() {
        ready = !ready;
        pauseTime = GameCanvas.frameCounter;
    }

    // Vertical parallax shift for the camera, capped at 20 pixels
    private static int cameraOffset(int shift) {
        // With camera y 400, shift 3 gives 50, capped to 20, and shift 5 gives 12; a shift of 0
        // gives 0, which is how cam 0 keeps a layer fixed vertically.
        int camY = BaseScreen2.Camera.y;
        int offset;
        if ((offset = shift > 0 ? camY >> shift : 0) > 20)
            offset = 20;
        return offset;
    }

    /**
     * Drops every reference and zeroes every value. The lists become null, so cinitclone has to
     * run again before loadLevel, whose first statements call clear on them outside its try block.
     */
    public static void clears() {
        cachedLevel = 0;
        level = 0;
        layerCount = 0;
        frameCount = 0;
        frames = null;
        sunImage = null;
        frameWidths = null;
        frameHeights = null;
        framePath = null;
        sunX = 0;
        sunY = 0;
        skyColor = 0;
        flashColor = 0;
        ready = false;
        bgDisabled = false;
        parallax = null;
        skyColors = null;
        randBgVec = null;
        fishVec = null;
        lightWaterVec = null;
        layerIds = null;
        lightTypes = null;
        offsetX = null;
        offsetY = null;
        baseY = null;
        baseX = null;
        spacing = null;
        lightTopY = null;
        bandY = null;
        horizonY = 0;
        skyFills = null;
        lights = null;
        groundY = 0;
        topY = 0;
        moverLayers = null;
        moverSpeeds = null;
        movers = null;
        clouds = null;
        cloudIds = null;
        cloudPos = null;
        cloudRange = null;
        tick = 0;
        flashing = false;
        flashTimer = 0;
        nextFlashTime = 0L;
        flashStep = 0;
        flashCount = 0;
        flashOn = false;
        pauseTime = 0L;
    }
}

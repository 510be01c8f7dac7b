/*
 * Draws and animates a multi-layer parallax background for each game level, with all state kept in
 * static fields. loadLevel must run first. It fills per-level tables: which tile belongs to which
 * layer, each layer's base y, start x and parallax shift, strip colors, sun, lights and clouds. It
 * then loads the numbered tile images when the level differs from the one already held, derives
 * per-tile offsets and per-layer repeat distances, and builds the moving sprite lists. Each frame,
 * updateBackground advances the shared counter, the ambient effects and the level 12 flashes,
 * while renderBackground and paintBackground paint layers in fixed per-level orders, later calls
 * drawing over earlier ones. Every painter reaches the tile arrays through layerIds, so tile
 * numbers and layer numbers must agree across the level table and the three init methods.
 */
package game12;

import game.com.team.sttt3.GameCanvas;
import game.com.team.sttt3.GameMidlet;

public final class BackgroundRenderer {

    /**
     * Level whose tile images and derived offset and step tables are currently held. It is
     * compared with levelId so that loading the same level again skips the image loading and the
     * init methods. cinitclone sets it to -1, which guarantees that the first loadLevel after it
     * loads everything.
     */
    private static byte loadedLevel;
    /**
     * Current level number. It selects the case in loadLevel and the paint order in
     * renderBackground, paintBackground and updateBackground. Levels 0 to 19 and 50 have cases;
     * any other value falls to the empty defaults.
     */
    public static byte levelId;
    /**
     * rowCount is how many image rows of the form /bg/b<level>_<row>_<col>.png are scanned: 12 for
     * level 50, 1 for every other level. layerCount caps the total tile slots and sizes every
     * per-tile array.
     */
    private static byte rowCount, layerCount;
    /**
     * Per-tile images, indexed by tile number in load order across rows. A slot stays null when
     * its file is not found.
     */
    private static GameImage[] tileImages;
    private static GameImage sunImage;
    /**
     * Pixel width and height of each tile image, cached at load time so that the init methods and
     * painters can chain tiles edge to edge without asking the images again.
     */
    private static int[] tileWidths, tileHeights;
    private static String tilePath;
    /**
     * Sun position before camera shift; the color that fills the whole view; and the color painted
     * over it while a level 12 flash is on.
     */
    private static int sunX, sunY, skyColor, bgColor;
    /**
     * paused gates layer painting: renderBackground draws the level layers only while it is true,
     * and loadLevel sets it to true. inMenu copies GameMidlet.lowResolution. When it is true,
     * image loading, sprite building, effect updates and all layer painting are skipped.
     */
    private static boolean paused, inMenu;
    /**
     * layerShifts is indexed by layer. A layer moves by camera x shifted right by that many bits,
     * and 0 keeps it in place. skylineColors holds one solid color per strip index for paintStrip.
     */
    private static int[] layerShifts, skylineColors;
    /**
     * Lists created by cinitclone and emptied at the start of every loadLevel.
     */
    private static ItemList randomBgLayer, fishLayer, waterLightLayer;
    /**
     * layerIds maps each tile index to its layer number, so several tiles can make up one layer.
     * Its length, not layerCount, bounds the painter loops. lightTypes lists the tile indices a
     * light may use as its head; paintLights draws the tile right after each one as the repeated
     * segment.
     */
    private static byte[] layerIds, lightTypes;
    /**
     * layerOffsetX and layerOffsetY are per tile slot. layerY, layerSpacing and layerSteps are per
     * layer: base y, start x and horizontal repeat distance. layerBottoms and lightBottoms are per
     * strip index: the top of the solid fill below and the bottom of the fill above.
     */
    private static int[] layerOffsetX, layerOffsetY, layerY, layerSpacing, layerSteps, layerBottoms, lightBottoms;
    /**
     * Y where paintSkyLine changes from the first tint to the second, before vertical scroll is
     * applied.
     */
    private static int horizonY;
    private static int[] skylineTints;
    /**
     * Lights made by spawnLights. Each sprite's x and y place the head image, and its range field
     * holds the head's tile index.
     */
    private static ItemList lightSprites;
    /**
     * groundY is the base from which most per-level y values are measured. topY starts at the
     * screen height, and some levels move it.
     */
    private static int groundY, topY;
    /**
     * Layers whose tiles are drawn as separately moving sprites, with how many pixels each one
     * moves per step. The array is null when a level has none, and buildFillSprites then builds
     * nothing.
     */
    private static int[] fillLayerIds, fillSteps;
    /**
     * One sprite list per entry of fillLayerIds, built by buildFillSprites and drawn by
     * paintLayerScrolling.
     */
    private static ItemList[] fillSprites;
    /**
     * Cloud sprites from spawnClouds. Each sprite's range holds the layer number whose tiles make
     * up that cloud.
     */
    private static ItemList cloudSprites;
    /**
     * Indexed by cloud row. cloudTypes gives the layer numbers to pick from, cloudRanges gives
     * {start x, base y}, and cloudSpeeds gives {x spacing, y jitter} as spawnClouds reads them.
     */
    private static int[][] cloudTypes, cloudRanges, cloudSpeeds;
    /**
     * Background frame count, from 0 to 2000. It drives the choice of animation frame in
     * paintLayerWrapped and the level 3 shimmer timing.
     */
    private static int frameCounter;
    /**
     * flashActive and flashTimer run the level 3 shimmer inside renderBackground.
     */
    private static boolean flashActive;
    private static int flashTimer;
    /**
     * nextFlashTime, flashStep, flashCount and flashOn run the level 12 flashes. While flashOn is
     * true, renderBackground paints bgColor over the sky.
     */
    private static long nextFlashTime;
    private static short flashStep;
    private static short flashCount;
    private static boolean flashOn;
    /**
     * MainGameScreen frame at the last togglePause. renderBackground waits until more than 5
     * frames have passed before toggling back.
     */
    private static long pauseStart;

    static {
        // Registers the class with Static, then builds the initial state. cinitclone is split out
        // so it can be called again after clears.
        Static.regClass(62);
        cinitclone();
    }

    /**
     * Restores the starting state. It creates fresh empty sprite lists and small default tables,
     * sets loadedLevel to -1 so the next load reads images, and sets flashCount to -1 so the first
     * level 12 check schedules a burst instead of running one. loadLevel calls clear() on these
     * lists outside its try block, so after clears this must run before the next load.
     */
    public static void cinitclone() {
        loadedLevel = -1;
        randomBgLayer = new ItemList("vec_randbg");
        fishLayer = new ItemList("vec_fish");
        waterLightLayer = new ItemList("vec_lightwater");
        // Six-entry placeholders. loadLevel replaces layerOffsetX, layerOffsetY and layerSteps
        // with arrays sized for the level whenever it loads images.
        layerOffsetX = new int[6];
        layerOffsetY = new int[6];
        layerY = new int[6];
        layerSpacing = new int[6];
        layerSteps = new int[6];
        layerBottoms = new int[6];
        lightBottoms = new int[6];
        horizonY = 0;
        skylineTints = new int[2];
        lightSprites = new ItemList("vecLight");
        fillLayerIds = new int[2];
        fillSteps = new int[2];
        cloudSprites = new ItemList("vecCloud_Big");
        flashTimer = 0;
        flashCount = -1;
        flashOn = false;
    }

    /**
     * Configures the given level and builds everything the painters read. The order matters: the
     * switch fills the per-layer tables, image loading then uses layerCount, and the three init
     * methods read tileWidths and tileHeights, so they run only after the loading loop.
     * groundOffset raises the ground base; most cases subtract it from the screen height.
     */
    public static void loadLevel(int level, int groundOffset) {
        flashOn = false;
        paused = false;
        // Emptying the sprite lists keeps repeated loads from adding lights or clouds on top of
        // old ones.
        fishLayer.clear();
        waterLightLayer.clear();
        randomBgLayer.clear();
        lightSprites.clear();
        cloudSprites.clear();
        // Both go null so that a level setting neither gets no fill sprites and no clouds.
        // buildFillSprites and spawnClouds test exactly these two fields.
        fillLayerIds = null;
        cloudTypes = null;
        // Restarting the counter makes every animated layer begin on frame 0.
        frameCounter = 0;
        // When GameMidlet.lowResolution is true, the level tables are still set, but nothing is
        // loaded or painted.
        inMenu = GameMidlet.lowResolution;

        try {
            // Effects left from the previous level are dropped before the case adds its own. The
            // effects added below are updated in updateBackground and drawn at the drawLayer calls
            // in renderBackground.
            ObjectGroups.frontEffects.reset();
            ObjectGroups.backEffects.reset();
            levelId = (byte)level;
            // Default shift table. Every listed case replaces it, so it survives only for a level
            // without a case.
            layerShifts = new int[]{3, 4, 5, 6, 7, 8};
            // Default ground base, four tile rows above the bottom minus groundOffset. For
            // example, height 320, tileSize 16 and offset 10 give 320 - 64 - 10 = 246. Several
            // cases overwrite it.
            groundY = MainGameScreen.screen.height - 4 * TileMap2.tileSize - groundOffset;
            // topY defaults to the screen bottom. Levels 5, 10, 12, 14, 18 and 19 move it.
            topY = MainGameScreen.screen.height;
            // One image row unless the level says otherwise; only level 50 raises it.
            rowCount = 1;
            // Color painted over the sky during a flash. Only level 12 changes it, and only level
            // 12 turns flashes on.
            bgColor = -855308;
            // Each case sets layerCount and layerIds, and then per-layer layerShifts, layerSpacing
            // and layerY whose lengths give the level's number of tiled layers. Layer numbers
            // beyond those lengths are used only as cloud layers, which paintClouds shifts by a
            // fixed 5 bits rather than through layerShifts.
            switch(levelId) {
                case 0:
                    ObjectGroups.frontEffects.add(new AmbientEffects((byte)21, (byte)MathUtil.randomBelow(5), 0));
                    // 26 tile slots, but layerIds covers only tiles 0 to 19. Slots 20 to 25 belong
                    // to no layer and serve as light heads and segments through lightTypes {20,
                    // 22, 24}.
                    layerCount = 26;
                    layerIds = new byte[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 4, 4, 5, 6, 6, 7, 8, 9, 10};
                    // Eight entries cover the tiled layers 0 to 7. Layers 8 to 10 (tiles 17 to 19)
                    // appear only as clouds, through cloudTypes.
                    layerShifts = new int[]{3, 3, 4, 4, 5, 6, 6, 6};
                    layerSpacing = new int[]{140, 0, 0, 285, 0, 30, 0, 0};
                    layerY = new int[]{groundY - 20, groundY, groundY - 25, groundY - 35, groundY - 45, groundY - 73, groundY - 60, groundY - 100};
                    skylineColors = new int[]{-9588871, -6831470, -4533593, -2892624};
                    // Strip i fills from layerBottoms[i] downward, and paintStrip is called just
                    // before the layers standing on that strip, so the solid color shows under
                    // their images.
                    layerBottoms = new int[]{groundY, groundY - 25, groundY - 45, groundY - 60};
                    horizonY = groundY - 100;
                    skylineTints = new int[]{-2891349, -1774127};
                    sunImage = GameImage.loadImage("/bg/b0_sun_0.png");
                    // paintSun adds camera x shifted right by its shift argument to this start x.
                    sunX = GameCanvas.canvasWidth;
                    sunY = horizonY - 100;
                    lightTypes = new byte[]{20, 22, 24};
                    // Lights stand 50 pixels above the horizon. Only their tile indices are stored
                    // here, so it does not matter that the images are loaded later.
                    spawnLights(horizonY - 50);
                    // Row r of cloudTypes, cloudRanges and cloudSpeeds describe the same cloud
                    // row. For example, row 0 draws layer 8 from x 0 at base y horizonY - 190,
                    // with step 200 to 250 and y jitter 10 to 60.
                    cloudTypes = new int[][]{{8}, {9}, {10}};
                    cloudRanges = new int[][]{{0, horizonY - 190}, {-20, horizonY - 160}, {-20, horizonY - 130}};
                    cloudSpeeds = new int[][]{{200, 10}, {100, 10}, {50, 10}};
                    skyColor = -2891349;
                    break;
                case 1:
                    ObjectGroups.frontEffects.add(new AmbientEffects((byte)4, (byte)MathUtil.randomBelow(5), 0));
                    // 15 tiles on seven layers (0 to 6), one layerIds entry per slot. This level
                    // has no lights, sun or clouds.
                    layerCount = 15;
                    layerIds = new byte[]{0, 1, 1, 2, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 6};
                    layerShifts = new int[]{1, 2, 3, 4, 5, 1, 1};
                    layerSpacing = new int[]{0, 0, 0, -80, -46, 0, 20};
                    layerY = new int[]{groundY, groundY - 30, groundY - 70, groundY - 80, groundY - 90, groundY - 190, groundY - 260};
                    // Six strip colors; paintStrip indexes them by strip number, not by layer.
                    skylineColors = new int[]{-12433357, -11315136, -10130350, -7696777, -5460077, -11249849};
                    // Strip 5 has layerBottoms 0, so paintStrip draws no lower fill for it, only
                    // the fill above down to lightBottoms[5].
                    layerBottoms = new int[]{groundY, groundY - 30, groundY - 70, groundY - 80, groundY - 90, 0};
                    // Used only by strips painted with fillAbove. Those fills end at these y
                    // values minus the scroll offset.
                    lightBottoms = new int[]{0, 0, groundY - 192, groundY - 160, groundY - 160, groundY - 205};
                    skyColor = -3551818;
                    // The back effect sits 15 pixels above layer 4's base, read from the layerY
                    // array set just above.
                    ObjectGroups.backEffects.add(new AmbientEffects((byte)14, (byte)MathUtil.randomRange(2, 5), layerY[4] - 15));
                    break;
                case 2:
                    // Level 2 lifts groundOffset by 20 before measuring from 150 above the bottom.
                    // For example, height 320 and offset 30 give 320 - 150 - 10 = 160.
                    groundOffset -= 20;
                    groundY = MainGameScreen.screen.height - 150 - groundOffset;
                    ObjectGroups.frontEffects.add(new AmbientEffects((byte)20, (byte)MathUtil.randomBelow(5), 0));
                    layerCount = 16;
                    layerIds = new byte[]{0, 0, 1, 2, 3, 4, 5, 6, 7, 7};
                    layerShifts = new int[]{0, 3, 3, 4, 4, 5, 5, 0};
                    layerSpacing = new int[]{0, 10, 60, 0, 130, 5, 45, 0};
                    layerY = new int[]{groundY + 15, groundY - 10, groundY - 10, groundY - 35, groundY - 35, groundY - 40, groundY - 40, groundY - 20};
                    // Every layer shares groundY as its strip bottom.
                    layerBottoms = new int[]{groundY, groundY, groundY, groundY, groundY, groundY, groundY, groundY};
                    horizonY = groundY - 150;
                    skylineTints = new int[]{-16741732, -16746859};
                    lightTypes = new byte[]{10, 12, 14};
                    // Lights stand 10 pixels below the horizon. renderBackground draws them in
                    // mode 1, with segments rising up and to the left.
                    spawnLights(horizonY + 10);
                    skyColor = -16741732;
                    break;
                case 3:
                    // Six tiles on four layers. Layer 2 is tiles 2, 3 and 5, and layer 3 is tile
                    // 4, the three-frame shimmer image. Level 3 sets no strips, sun or tints
                    // because renderBackground paints it with its own row loop.
                    layerCount = 6;
                    layerIds = new byte[]{0, 1, 2, 2, 3, 2};
                    layerShifts = new int[]{1, 1, 1, 1};
                    layerSpacing = new int[]{0, 0, 0, 0};
                    layerY = new int[]{groundY, groundY - 20, groundY - 21, groundY - 21};
                    skyColor = -13750225;
                    break;
                case 4:
                    ObjectGroups.frontEffects.add(new AmbientEffects((byte)6, (byte)MathUtil.randomBelow(5), 0));
                    // Here the ground base ignores tile rows and sits groundOffset above the
                    // screen bottom.
                    groundY = MainGameScreen.screen.height - groundOffset;
                    layerCount = 24;
                    layerIds = new byte[]{0, 0, 0, 1, 1, 1, 2, 2, 3, 3, 4, 5, 6, 7, 8, 9, 10, 11};
                    // Nine tiled layers (0 to 8); layers 9 to 11 are clouds.
                    layerShifts = new int[]{3, 4, 5, 6, 3, 5, 6, 6, 3};
                    layerSpacing = new int[]{0, 0, 0, 0, 100, 50, 10, 150, 0};
                    layerY = new int[]{groundY, groundY - 60, groundY - 80, groundY - 100, groundY - 60, groundY - 100, groundY - 115, groundY - 115, groundY - 180};
                    skylineColors = new int[]{-9604945, -7167294, -5782318, -5186341};
                    layerBottoms = new int[]{groundY, groundY - 60, groundY - 80, groundY - 100};
                    horizonY = groundY - 180;
                    skylineTints = new int[]{-5382175, -2954515};
                    sunImage = GameImage.loadImage("/bg/b4_sun_0.png");
                    // The sun starts at twice the canvas width.
                    sunX = GameCanvas.canvasWidth << 1;
                    sunY = horizonY - 100;
                    lightTypes = new byte[]{18, 20, 22};
                    spawnLights(horizonY - 40);
                    cloudTypes = new int[][]{{9}, {10}, {11}};
                    cloudRanges = new int[][]{{0, horizonY - 190}, {-20, horizonY - 150}, {-10, horizonY - 130}};
                    cloudSpeeds = new int[][]{{200, 30}, {120, 30}, {120, 30}};
                    skyColor = -5382175;
                    break;
                case 5:
                    // The ground base is 200 pixels above the bottom and topY three tile rows up.
                    // Levels 18 and 19 use the same tile-to-layer table, shift table and layer
                    // steps.
                    groundY = MainGameScreen.screen.height - 200 - groundOffset;
                    topY = MainGameScreen.screen.height - 3 * TileMap2.tileSize;
                    layerCount = 16;
                    // Tile 1 belongs to layer 11 and tiles 2 to 11 to layers 1 to 10, so from tile
                    // 1 onward the tile index and layer number differ. Tiles 12 to 15 are layers
                    // 12 to 15, of which 13 to 15 are cloud layers.
                    layerIds = new byte[]{0, 11, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 13, 14, 15};
                    layerShifts = new int[]{3, 4, 4, 4, 5, 5, 6, 6, 6, 3, 3, 3, 3};
                    layerSpacing = new int[]{0, 550, 300, 0, 30, 150, 20, 0, 0, 0, 0, 0, 0};
                    // Layer 10 sits 37 pixels below layer 9, and layer 11 sits 22 pixels below
                    // topY. paintBackground fills layer 11 down to the screen bottom.
                    layerY = new int[]{topY, groundY + 110, groundY + 110, groundY + 115, groundY + 80, groundY + 85, groundY + 45, groundY + 40, groundY + 35, groundY + 143, groundY + 143 + 37, topY + 22, groundY + 30};
                    horizonY = groundY + 30;
                    skylineTints = new int[]{-403540, -67106};
                    sunImage = GameImage.loadImage("/bg/b5_sun_0.png");
                    sunX = MainGameScreen.screen.width / 2;
                    sunY = horizonY - 25;
                    cloudTypes = new int[][]{{13}, {14}, {15}};
                    cloudRanges = new int[][]{{0, horizonY - 200}, {-20, horizonY - 150}, {-20, horizonY - 100}};
                    cloudSpeeds = new int[][]{{200, 30}, {120, 30}, {120, 30}};
                    ObjectGroups.backEffects.add(new AmbientEffects((byte)15, (byte)MathUtil.randomBelow(5), horizonY - 100));
                    // The front effect is placed at layer 8's base y.
                    ObjectGroups.frontEffects.add(new AmbientEffects((byte)18, (byte)MathUtil.randomBelow(5), layerY[8]));
                    skyColor = -403540;
                    break;
                case 6:
                    // Unlike the other levels, this effect gets a fixed second argument of 1
                    // instead of a random one.
                    ObjectGroups.frontEffects.add(new AmbientEffects((byte)10, (byte)1, 0));
                    groundY = MainGameScreen.screen.height - 2 * TileMap2.tileSize - groundOffset;
                    // 33 tiles on 16 layers. The 14-entry shift table covers layers 0 to 13, and
                    // layers 14 and 15 are clouds.
                    layerCount = 33;
                    layerIds = new byte[]{0, 1, 2, 2, 2, 2, 2, 3, 3, 3, 4, 5, 5, 5, 5, 6, 6, 6, 7, 8, 8, 9, 9, 9, 10, 11, 11, 12, 12, 12, 13, 14, 15};
                    layerShifts = new int[]{3, 3, 3, 3, 4, 4, 4, 5, 5, 5, 6, 6, 6, 0};
                    layerSpacing = new int[]{0, 0, 225, 146, 0, 170, 45, 0, 22, 130, 0, 60, 15, 0};
                    layerY = new int[]{groundY, groundY - 30, groundY - 20, groundY - 45, groundY - 50, groundY - 48, groundY - 67, groundY - 75, groundY - 85, groundY - 93, groundY - 95, groundY - 107, groundY - 112, groundY - 110};
                    // Five strips, painted at depths 1 to 4 between the matching tile layers.
                    skylineColors = new int[]{-15197140, -14210242, -12830390, -11712165, -10922395};
                    layerBottoms = new int[]{groundY, groundY - 30, groundY - 50, groundY - 75, groundY - 95};
                    horizonY = groundY - 110;
                    skylineTints = new int[]{-10658971, -9409159};
                    sunImage = GameImage.loadImage("/bg/b6_sun_0.png");
                    sunX = GameCanvas.canvasWidth;
                    sunY = horizonY - 170;
                    cloudTypes = new int[][]{{14}, {15}};
                    cloudRanges = new int[][]{{0, horizonY - 190}, {-20, horizonY - 150}};
                    cloudSpeeds = new int[][]{{200, 30}, {120, 30}};
                    skyColor = -10658971;
                    break;
                case 7:
                    layerCount = 26;
                    // 26 tiles on layers 0 to 12. The shift table covers layers 0 to 10, and
                    // layers 11 and 12 are clouds.
                    layerIds = new byte[]{0, 0, 1, 2, 2, 2, 2, 2, 3, 3, 4, 5, 6, 6, 5, 6, 5, 7, 8, 8, 9, 9, 9, 10, 11, 12};
                    layerShifts = new int[]{3, 4, 4, 4, 5, 5, 5, 6, 6, 3, 0};
                    layerSpacing = new int[]{0, 0, 0, 0, 0, 20, 20, 0, 50, 0, 0};
                    // Layer 9 uses y 23 on its own, not measured from groundY. paintBackground
                    // draws that layer.
                    layerY = new int[]{groundY, groundY - 40, groundY - 43, groundY - 43, groundY - 52, groundY - 65, groundY - 65, groundY - 65, groundY - 80, 23, groundY - 108};
                    skylineColors = new int[]{-15330542, -13489367, -12043206, -10793654};
                    layerBottoms = new int[]{groundY, groundY - 40, groundY - 52, groundY - 65};
                    horizonY = groundY - 150;
                    skylineTints = new int[]{-10399410, -9150115};
                    sunImage = GameImage.loadImage("/bg/b7_sun_0.png");
                    sunX = GameCanvas.canvasWidth << 1;
                    sunX = GameCanvas.canvasCenterX;
                    sunY = horizonY - 50;
                    cloudTypes = new int[][]{{11}, {12}};
                    cloudRanges = new int[][]{{0, horizonY - 50}, {-20, horizonY - 100}};
                    cloudSpeeds = new int[][]{{200, 30}, {100, 30}};
                    skyColor = -10399410;
                    break;
                case 8:
                    ObjectGroups.frontEffects.add(new AmbientEffects((byte)5, (byte)MathUtil.randomBelow(5), 0));
                    groundY = MainGameScreen.screen.height - groundOffset;
                    layerCount = 30;
                    // 30 slots with 24 layerIds entries. Slots 24 to 29 are the light heads and
                    // segments named by lightTypes {24, 26, 28}.
                    layerIds = new byte[]{0, 0, 0, 1, 1, 1, 1, 1, 1, 2, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 8, 9, 10};
                    layerShifts = new int[]{3, 3, 4, 4, 5, 5, 6, 3};
                    layerSpacing = new int[]{0, 70, 0, 245, 0, 6, 0, 0};
                    layerY = new int[]{groundY, groundY, groundY - 47, groundY - 47, groundY - 63, groundY - 70, groundY - 80, groundY - 145};
                    skylineColors = new int[]{-9592657, -7159105, -5778751, -5186373};
                    layerBottoms = new int[]{groundY, groundY - 47, groundY - 63, groundY - 80};
                    horizonY = groundY - 155;
                    skylineTints = new int[]{-4329777, -3019301};
                    lightTypes = new byte[]{24, 26, 28};
                    spawnLights(horizonY + 10);
                    cloudTypes = new int[][]{{8}, {9}, {10}};
                    cloudRanges = new int[][]{{0, horizonY - 170}, {-20, horizonY - 100}, {0, horizonY - 60}};
                    // A larger first value spreads the clouds of a row further apart; see
                    // spawnClouds.
                    cloudSpeeds = new int[][]{{230, 30}, {200, 20}, {150, 15}};
                    skyColor = -4329777;
                    break;
                case 9:
                    layerCount = 16;
                    // Ten tiles on three layers, all with shift 1. Slots 10 to 15 hold the lights.
                    layerIds = new byte[]{0, 0, 0, 0, 0, 0, 1, 1, 2, 2};
                    layerShifts = new int[]{1, 1, 1};
                    layerSpacing = new int[]{15, 0, 0};
                    layerY = new int[]{groundY, groundY - 50, groundY - 10};
                    layerBottoms = new int[]{groundY, groundY, groundY};
                    horizonY = groundY - 50;
                    skylineTints = new int[]{-11683931, -12274526};
                    lightTypes = new byte[]{10, 12, 14};
                    spawnLights(horizonY + 10);
                    ObjectGroups.frontEffects.add(new AmbientEffects((byte)19, (byte)MathUtil.randomBelow(5), 0));
                    skyColor = -11683931;
                    break;
                case 10:
                    // This ground base ignores groundOffset and sits four tile rows plus 10 pixels
                    // above the bottom.
                    groundY = MainGameScreen.screen.height - 4 * TileMap2.tileSize - 10;
                    ObjectGroups.frontEffects.add(new AmbientEffects((byte)2, (byte)MathUtil.randomBelow(5), 0));
                    // topY becomes the screen height plus 10, the base of layer 0.
                    topY += 10;
                    layerCount = 31;
                    // Tiles 0 to 4 are layer 1, tiles 22 to 24 are layer 0, and tiles 25 to 30 are
                    // layers 8 to 13, which serve only as clouds.
                    layerIds = new byte[]{1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 4, 4, 4, 5, 6, 7, 7, 0, 0, 0, 8, 9, 10, 11, 12, 13};
                    layerShifts = new int[]{3, 4, 4, 5, 6, 7, 7, 8};
                    layerSpacing = new int[]{0, -15, -5, -10, 0, 0, 0, 0};
                    layerY = new int[]{topY, groundY, groundY - 20, groundY - 50, groundY - 60, groundY - 75, groundY - 75, groundY - 45};
                    horizonY = groundY - 220;
                    skylineTints = new int[]{-3366534, -3368296};
                    // Six cloud rows, so paintClouds moves row 5 one pixel every 76 frames
                    // (velocityX 1 + 5 * 15).
                    cloudTypes = new int[][]{{10}, {11}, {13}, {12}, {8}, {9}};
                    cloudRanges = new int[][]{{0, horizonY - 170}, {-20, horizonY - 100}, {0, horizonY - 60}, {-20, horizonY - 20}, {10, horizonY + 25}, {-10, horizonY + 35}};
                    cloudSpeeds = new int[][]{{230, 30}, {200, 30}, {250, 15}, {200, 15}, {30, 10}, {20, 5}};
                    skyColor = -3368296;
                    break;
                case 11:
                    layerCount = 23;
                    // 23 tiles on four layers, with tiles 0 to 6 forming layer 0.
                    layerIds = new byte[]{0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3};
                    layerShifts = new int[]{3, 4, 5, 6};
                    layerSpacing = new int[]{0, 0, 0, 0};
                    layerY = new int[]{groundY, groundY - 35, groundY - 60, groundY - 90};
                    // The horizon equals the ground base, and no sky tints or clouds are set,
                    // since renderBackground paints only strips and layers here.
                    horizonY = groundY;
                    skylineColors = new int[]{-14537411, -14402236, -14333368, -14003117};
                    layerBottoms = new int[]{groundY, groundY - 35, groundY - 60, groundY - 90};
                    lightBottoms = new int[]{groundY - 257, groundY - 230 + 15, groundY - 215, groundY - 195};
                    skyColor = -13345457;
                    ObjectGroups.frontEffects.add(new AmbientEffects((byte)8, (byte)MathUtil.randomBelow(5), 0));
                    break;
                case 12:
                    // Level 12 lifts groundOffset by 20 and then measures straight from the
                    // bottom. For example, height 320 and offset 30 give groundY 310.
                    groundOffset -= 20;
                    // This is the color the flashes paint over the whole view.
                    bgColor = -9356972;
                    groundY = MainGameScreen.screen.height - groundOffset;
                    topY -= 15;
                    layerCount = 14;
                    layerIds = new byte[]{0, 0, 1, 1, 2, 2, 3, 4, 4, 5, 5, 6, 6, 7};
                    // Layers 4 to 7 are measured from this second base, 290 pixels above the
                    // ground.
                    int upperGroundY = groundY - 290;
                    layerShifts = new int[]{3, 4, 5, 6, 3, 4, 5, 6};
                    layerSpacing = new int[]{0, -20, -15, -30, -5, -10, -25, -10};
                    layerY = new int[]{topY, groundY + 45, groundY - 5, groundY - 60, upperGroundY - 85, upperGroundY - 80, upperGroundY - 55, upperGroundY};
                    horizonY = groundY;
                    skylineColors = new int[]{-5867374, -7379592, -9746334, -10865596, -10075305, -10798263, -11718337, -12638415};
                    // Strips 4 to 7 have layerBottoms 0, so they get only the above-fill, which
                    // ends at lightBottoms.
                    layerBottoms = new int[]{topY, groundY + 45, groundY - 5, groundY - 60, 0, 0, 0, 0};
                    lightBottoms = new int[]{0, 0, 0, 0, upperGroundY - 85, upperGroundY - 80, upperGroundY - 55, upperGroundY};
                    skyColor = -12705489;
                    // All eight layers become fill sprites moving 1 pixel per step. Each
                    // paintLayerScrolling call sets how often a step happens.
                    fillLayerIds = new int[]{0, 1, 2, 3, 4, 5, 6, 7};
                    fillSteps = new int[]{1, 1, 1, 1, 1, 1, 1, 1};
                    ObjectGroups.frontEffects.add(new AmbientEffects((byte)7, (byte)MathUtil.randomRange(2, 5), layerY[7]));
                    break;
                case 13:
                    groundY = MainGameScreen.screen.height - groundOffset;
                    layerCount = 28;
                    layerIds = new byte[]{0, 0, 1, 2, 3, 3, 3, 3, 3, 3, 3, 4, 5, 5, 5, 5, 5, 5, 6, 7, 7, 8, 8, 9, 10, 11, 12, 13};
                    // Layers 7 to 12 have shift 0 and are never tiled here; they are the cloud
                    // layers named in cloudTypes.
                    layerShifts = new int[]{3, 4, 4, 5, 5, 6, 6, 0, 0, 0, 0, 0, 0, 3};
                    layerSpacing = new int[]{0, -10, 0, 30, 0, 155, 20, 0, 0, 0, 0, 0, 0, 0};
                    layerY = new int[]{groundY + 20, groundY - 40, groundY - 90, groundY - 100, groundY - 120, groundY - 145, groundY - 155, groundY - 190, groundY, groundY, groundY, groundY, groundY, groundY - 150};
                    skylineColors = new int[]{-14210274, -13420505, -12235723, -11182528, -10458552};
                    layerBottoms = new int[]{groundY + 20, groundY - 40, groundY - 90, groundY - 120, groundY - 155};
                    horizonY = groundY - 200;
                    skylineTints = new int[]{-9867445, -8222115};
                    sunImage = GameImage.loadImage("/bg/b13_sun_0.png");
                    sunX = GameCanvas.canvasWidth << 1;
                    sunX = GameCanvas.canvasCenterX;
                    sunY = horizonY - 120;
                    // Each row names two layers, and spawnClouds picks one of them at random for
                    // each cloud.
                    cloudTypes = new int[][]{{7, 8}, {9, 10}, {11, 12}};
                    cloudRanges = new int[][]{{0, horizonY - 180}, {-20, horizonY - 120}, {-30, horizonY - 70}};
                    cloudSpeeds = new int[][]{{200, 30}, {100, 20}, {50, 10}};
                    ObjectGroups.frontEffects.add(new AmbientEffects((byte)16, (byte)MathUtil.randomRange(1, 3), horizonY));
                    skyColor = -9867445;
                    break;
                case 14:
                    // topY is two tile rows above the bottom, and layer 11 and strip 3 are based
                    // on it.
                    topY = MainGameScreen.screen.height - 2 * TileMap2.tileSize;
                    layerCount = 28;
                    layerIds = new byte[]{0, 0, 1, 1, 1, 0, 0, 2, 2, 3, 3, 3, 2, 2, 4, 4, 5, 5, 5, 4, 4, 6, 6, 7, 8, 9, 10, 11};
                    layerShifts = new int[]{3, 3, 4, 4, 5, 5, 0, 5, 5, 5, 5, 3};
                    // A zeroed table of twelve entries, so every layer starts at x 0 before shift.
                    layerSpacing = new int[12];
                    layerY = new int[]{groundY, groundY, groundY - 26, groundY - 26, groundY - 40, groundY - 40, groundY - 62, groundY - 230, groundY - 230, groundY - 230, groundY - 230, topY};
                    skylineColors = new int[]{-12642025, -11130574, -9226710, -563399};
                    layerBottoms = new int[]{groundY, groundY - 26, groundY - 40, topY};
                    lightBottoms = new int[]{groundY - 280, groundY - 249, groundY - 241};
                    skyColor = -7318974;
                    horizonY = groundY - 130;
                    break;
                case 15:
                    groundY = MainGameScreen.screen.height - 5 * TileMap2.tileSize - groundOffset;
                    layerCount = 32;
                    // Tiles 27 to 31 add more tiles to layers 2, 0, 1, 2 and 3. initLayerOffsetY
                    // stacks the other tiles of those layers on top of tiles 28 to 31.
                    layerIds = new byte[]{0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 3, 3, 3, 4, 4, 4, 5, 6, 7, 7, 7, 7, 8, 8, 9, 9, 10, 2, 0, 1, 2, 3};
                    layerShifts = new int[]{3, 3, 3, 3, 3, 4, 5, 6, 3, 3, 3};
                    layerSpacing = new int[11];
                    // The first four layers add groundOffset back, so they stay at height - 5 *
                    // tileSize plus a constant whatever the offset. For example, layer 0 is at
                    // height - 5 * tileSize + 90.
                    layerY = new int[]{groundY + 90 + groundOffset, groundY + 85 + groundOffset, groundY + 180 + groundOffset, groundY + 95 + groundOffset, groundY + 70, groundY + 50, groundY + 30, groundY, groundY + 100, groundY + 100, groundY - 10};
                    horizonY = groundY - 80;
                    skylineColors = new int[]{-7881831, -6895961, -5321029, -5911598};
                    layerBottoms = new int[]{groundY + 70, groundY + 50, groundY + 20, groundY - 10};
                    skylineTints = new int[]{-6895624, -4595468};
                    cloudTypes = new int[][]{{8}, {9}};
                    cloudRanges = new int[][]{{0, horizonY - 100}, {-20, horizonY - 70}};
                    cloudSpeeds = new int[][]{{200, 10}, {100, 10}};
                    ObjectGroups.frontEffects.add(new AmbientEffects((byte)17, (byte)MathUtil.randomRange(1, 3), groundY));
                    skyColor = -6895624;
                    break;
                case 16:
                    // The ground base is seven tile rows above the bottom.
                    groundY = MainGameScreen.screen.height - 7 * TileMap2.tileSize - groundOffset;
                    layerCount = 13;
                    // Tile i is layer i. Layers 0 to 8 have shift 0, and layers 9 to 12 shift by
                    // 3.
                    layerIds = new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
                    layerShifts = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 3, 3, 3};
                    layerSpacing = new int[]{0, 0, 0, 0, 0, 0, 0, 85, 0, 0, 0, 0, 0};
                    layerY = new int[]{groundY, groundY + 4, groundY, groundY + 1, groundY, groundY - 40, groundY - 76, groundY - 93, groundY - 93, groundY - 93, groundY - 93, groundY - 93, groundY - 93};
                    horizonY = groundY - 100;
                    skylineTints = new int[]{-4531731, -2822158};
                    // Layers 8 to 12 are drawn as moving fill sprites, each stepping one pixel at
                    // a time.
                    fillLayerIds = new int[]{8, 9, 10, 11, 12};
                    fillSteps = new int[]{1, 1, 1, 1, 1};
                    skyColor = -4531731;
                    break;
                case 17:
                    groundY = MainGameScreen.screen.height - groundOffset;
                    layerCount = 17;
                    // Tile 4 is layer 5, and tiles 5 to 12 all belong to layer 4. The shift table
                    // covers layers 0 to 5; layers 6 to 9 are clouds.
                    layerIds = new byte[]{0, 1, 2, 3, 5, 4, 4, 4, 4, 4, 4, 4, 4, 6, 7, 8, 9};
                    layerShifts = new int[]{3, 4, 5, 6, 4, 4};
                    layerSpacing = new int[]{0, 0, 0, 0, 50, 50};
                    layerY = new int[]{groundY, groundY - 100, groundY - 70, groundY - 105, groundY - 45, groundY - 45};
                    horizonY = groundY - 200;
                    skylineTints = new int[]{-16746042, -1247245};
                    skylineColors = new int[]{-13470911, -13207482};
                    layerBottoms = new int[]{groundY, groundY - 100};
                    sunImage = GameImage.loadImage("/bg/b17_sun_0.png");
                    sunX = GameCanvas.canvasCenterX;
                    sunY = horizonY - 100;
                    cloudTypes = new int[][]{{6}, {7}, {8}, {9}};
                    cloudRanges = new int[][]{{0, horizonY - 190}, {-20, horizonY - 130}, {-20, horizonY - 100}, {-20, horizonY - 80}};
                    cloudSpeeds = new int[][]{{200, 30}, {100, 25}, {70, 10}, {50, 10}};
                    ObjectGroups.frontEffects.add(new AmbientEffects((byte)13, (byte)MathUtil.randomRange(2, 5), layerY[5] - 30));
                    skyColor = -16746042;
                    break;
                case 18:
                    groundY = MainGameScreen.screen.height - 200 - groundOffset;
                    topY = MainGameScreen.screen.height - 3 * TileMap2.tileSize;
                    layerCount = 16;
                    // Same tile-to-layer and shift tables as level 5, with other tints, sky color
                    // and front effect.
                    layerIds = new byte[]{0, 11, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 13, 14, 15};
                    layerShifts = new int[]{3, 4, 4, 4, 5, 5, 6, 6, 6, 3, 3, 3, 3};
                    layerSpacing = new int[]{0, 550, 300, 0, 30, 150, 20, 0, 0, 0, 0, 0, 0};
                    layerY = new int[]{topY, groundY + 110, groundY + 110, groundY + 115, groundY + 80, groundY + 85, groundY + 45, groundY + 40, groundY + 35, groundY + 143, groundY + 143 + 37, topY + 22, groundY + 30};
                    horizonY = groundY + 30;
                    skylineTints = new int[]{-6822913, -5577987};
                    cloudTypes = new int[][]{{13}, {14}, {15}};
                    cloudRanges = new int[][]{{0, horizonY - 200}, {-20, horizonY - 150}, {-20, horizonY - 100}};
                    cloudSpeeds = new int[][]{{200, 30}, {120, 30}, {120, 30}};
                    ObjectGroups.frontEffects.add(new AmbientEffects((byte)22, (byte)MathUtil.randomBelow(5), layerY[9]));
                    skyColor = -6822913;
                    break;
                case 19:
                    groundY = MainGameScreen.screen.height - 200 - groundOffset;
                    topY = MainGameScreen.screen.height - 3 * TileMap2.tileSize;
                    layerCount = 16;
                    layerIds = new byte[]{0, 11, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 13, 14, 15};
                    layerShifts = new int[]{3, 4, 4, 4, 5, 5, 6, 6, 6, 3, 3, 3, 3};
                    // Differs from level 18 in the start x of layers 1 to 3 and, below, in the
                    // base y of layers 1 to 4.
                    layerSpacing = new int[]{0, 100, 200, 250, 30, 150, 20, 0, 0, 0, 0, 0, 0};
                    layerY = new int[]{topY, groundY + 36, groundY + 36, groundY + 36, groundY + 180, groundY + 85, groundY + 45, groundY + 40, groundY + 35, groundY + 143, groundY + 143 + 37, topY + 22, groundY + 30};
                    horizonY = groundY + 30;
                    skylineTints = new int[]{-15642752, -14438944};
                    cloudTypes = new int[][]{{13}, {14}, {15}};
                    cloudRanges = new int[][]{{0, horizonY - 200}, {-20, horizonY - 150}, {-20, horizonY - 100}};
                    cloudSpeeds = new int[][]{{200, 30}, {120, 30}, {120, 30}};
                    ObjectGroups.frontEffects.add(new AmbientEffects((byte)23, (byte)MathUtil.randomBelow(5), layerY[9]));
                    skyColor = -15642752;
                    break;
                case 50:
                    // Up to twelve image rows are scanned, and their tiles are numbered in
                    // sequence; see the loading loop below.
                    rowCount = 12;
                    layerCount = 24;
                    layerIds = new byte[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 4, 4, 4, 5, 5, 5, 6, 7, 8, 8, 9, 10, 11, 11};
                    layerShifts = new int[]{1, 1, 1, 3, 3, 3, 5, 5, 5, 7, 7, 7};
                    layerSpacing = new int[]{-10, 0, 270, 180, -30, -95, -50, 100, -10, 30, 80, 0};
                    layerY = new int[]{groundY - 20, groundY, groundY - 20, groundY - 40, groundY - 40, groundY - 15, groundY - 40, groundY - 40, groundY - 20, groundY - 50, groundY - 50, groundY - 35};
                    skylineColors = new int[]{-9588871, -6831470, -4533593, -1774127};
                    layerBottoms = new int[]{groundY, groundY - 15, groundY - 30, groundY - 45};
                    // The horizon is a third of the canvas height down, independent of the ground
                    // base.
                    horizonY = GameCanvas.canvasHeight / 3;
                    skylineTints = new int[]{-2891349, -1774127};
                    sunImage = GameImage.loadImage("/bg/b0_sun_0.png");
                    sunX = GameCanvas.canvasWidth << 1;
                    sunY = horizonY;
                    break;
                // For an unlisted level, the tables keep whatever the previous load left, apart
                // from the fields reset before the switch.
                default:
                    break;
            }
            // Skipped in low-resolution mode, so painters are never reached without images.
            if (!inMenu) {
                // tile images are only reloaded when the level changes
                if (loadedLevel != levelId) {
                    // Recorded before loading, so a level whose load throws part way is not loaded
                    // again by the next call for the same level.
                    loadedLevel = levelId;
                    tileImages = new GameImage[layerCount];
                    tileWidths = new int[layerCount];
                    tileHeights = new int[layerCount];
                    layerOffsetX = new int[layerCount];
                    layerOffsetY = new int[layerCount];
                    // layerSteps is sized per layer (layerSpacing.length), while the image and
                    // offset arrays are sized per tile slot.
                    layerSteps = new int[layerSpacing.length];

                    // tileIndex carries on across rows while col restarts at 0. A missing file
                    // ends only the current row, and its null slot is overwritten by the next
                    // row's first image. For example, if row 0 has 3 files and row 1 has 2, slots
                    // 0 to 2 come from row 0 and slots 3 and 4 from row 1.
                    int tileIndex = 0;
                    for (int row = 0; row < rowCount; ++row) {
                        int col = 0;
                        while (col < layerCount && tileIndex < layerCount) {
                            tilePath = "/bg/b" + levelId + "_" + row + "_" + col + ".png";
                            tileImages[tileIndex] = GameImage.loadImage(tilePath);
                            if (tileImages[tileIndex] == null) {
                                break;
                            }
                            // Cached so that the init methods and painters read plain ints.
                            tileWidths[tileIndex] = tileImages[tileIndex].getWidth();
                            tileHeights[tileIndex] = tileImages[tileIndex].getHeight();
                            ++tileIndex;
                            ++col;
                        }
                    }
                    // These read tileWidths and tileHeights, so they must come after the loop.
                    // Their results depend only on the level and its images, which is why they run
                    // only when the level changes.
                    initLayerPositions(levelId);
                    initLayerOffsetY(levelId, 0);
                    initLayerSteps(levelId);
                }

                // Run on every load, so fill sprites and clouds are rebuilt with fresh random
                // placement even when the images were kept.
                buildFillSprites();
                spawnClouds();
            }
            // Turns on layer painting in renderBackground.
            if (!paused) {
                paused = true;
            }
        } catch (Exception e) {
            // Any exception stops the remaining load steps at that point; the handler only builds
            // a message string.
            new StringBuffer("Err mapBg:").append(e.toString()).toString();
        }
    }

    /**
     * Adds a random number of lights in a row at height y, 100 pixels apart plus a random offset
     * from randomRange(30, 200). For example, light 3 lands at x 300 + r. When the random count
     * exceeds the screen's maxCount, half of maxCount is used instead. Each light's range is a
     * tile index chosen from lightTypes. paintLights draws that tile as the head and the next tile
     * as the repeated segment.
     */
    private static void spawnLights(int y) {
        int count = MathUtil.randomRange(20, 50);
        if (count > MainGameScreen.screen.maxCount) {
            count = MainGameScreen.screen.maxCount / 2;
        }

        for (int i = 0; i < count; ++i) {
            Sprite light = new Sprite();
            light.x = i * 100 + MathUtil.randomRange(30, 200);
            light.y = y;
            light.range = lightTypes[MathUtil.randomRange(0, lightTypes.length)];
            lightSprites.add(light);
        }

    }

    /**
     * For each cloud row, lays out 20 to 30 clouds. Cloud i starts at the row's start x plus i
     * times a random step between spacing and spacing + 50, and the row stops at the first cloud
     * beyond the screen width. For example, level 0 row 0 (spacing 200) puts cloud 2 between x 400
     * and 500. Its y is the row base plus a random value from jitter to jitter + 50.
     */
    private static void spawnClouds() {
        // Null for levels without clouds, since loadLevel clears this field before the switch.
        if (cloudTypes != null) {
            int rows = cloudTypes.length;

            for (int row = 0; row < rows; ++row) {
                int count = MathUtil.randomRange(20, 30);
                int spacing = cloudSpeeds[row][0];
                int jitter = cloudSpeeds[row][1];

                for (int i = 0; i < count; ++i) {
                    Sprite cloud = new Sprite();
                    cloud.x = cloudRanges[row][0] + i * MathUtil.randomRange(spacing, spacing + 50);
                    if (cloud.x > MainGameScreen.screen.width) {
                        break;
                    }

                    cloud.y = cloudRanges[row][1] + MathUtil.randomRange(jitter, jitter + 50);
                    cloud.range = cloudTypes[row][MathUtil.randomRange(0, cloudTypes[row].length)];
                    // paintClouds uses this as a frame divisor: row 0 moves every frame, row 1
                    // every 16th and row 2 every 31st.
                    cloud.velocityX = 1 + row * 15;
                    cloudSprites.add(cloud);
                }
            }

        }
    }

    /**
     * Zeroes every per-tile x offset, then sets the offsets this level needs; unlisted tiles stay
     * at 0. Each offset is added to every tiled copy of its layer, so tiles of one layer either
     * sit side by side, chained through tileWidths, or at set distances. For example, in level 0
     * tiles 3, 4 and 5 form layer 1, so tile 4 starts at tileWidths[3] and tile 5 at tileWidths[3]
     * + tileWidths[4].
     */
    private static void initLayerPositions(byte level) {
        int i = 0;

        while (true) {
            // The zeroing pass runs first; once the index passes the end, the level switch runs
            // and the method returns.
            if (i >= layerOffsetX.length) {
                switch (level) {
                    case 0:
                        // Level 0's layer 0 tiles sit at 0, 500 and 514; initLayerSteps repeats
                        // that group every 960 pixels.
                        layerOffsetX[0] = 0;
                        layerOffsetX[1] = layerOffsetX[0] + 500;
                        layerOffsetX[2] = layerOffsetX[1] + 14;
                        layerOffsetX[3] = 0;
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
                        // Light tiles: heads 20, 22 and 24 get 10 and segments 21, 23 and 25 get
                        // 5. In mode 0, paintLights starts the segments 10 pixels right of the
                        // light and moves each further one 5 pixels right.
                        layerOffsetX[20] = 10;
                        layerOffsetX[21] = 5;
                        layerOffsetX[22] = 10;
                        layerOffsetX[23] = 5;
                        layerOffsetX[24] = 10;
                        layerOffsetX[25] = 5;
                        return;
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
                        layerOffsetX[13] = layerOffsetX[12] + 50;
                        layerOffsetX[14] = layerOffsetX[12] + 120;
                        return;
                    case 2:
                        layerOffsetX[0] = 0;
                        layerOffsetX[1] = tileWidths[0];
                        // Level 2 lights use mode 1, where segment n is drawn (n + 1) * 5 pixels
                        // left of the light.
                        layerOffsetX[10] = 10;
                        layerOffsetX[11] = 5;
                        layerOffsetX[12] = 10;
                        layerOffsetX[13] = 5;
                        layerOffsetX[14] = 10;
                        layerOffsetX[15] = 5;
                        return;
                    case 3:
                        layerOffsetX[2] = 0;
                        // Negative offsets place tiles 3 to 5 left of tile 2's start within the
                        // same repeat.
                        layerOffsetX[3] = layerOffsetX[2] - 55;
                        layerOffsetX[4] = layerOffsetX[2] - 39;
                        layerOffsetX[5] = layerOffsetX[2] - 27;
                        return;
                    case 4:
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
                        return;
                    case 6:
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
                        layerOffsetX[0] = 0;
                        layerOffsetX[1] = tileWidths[0];
                        layerOffsetX[3] = 0;
                        layerOffsetX[4] = layerOffsetX[3] + 64;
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
                        layerOffsetX[21] = layerOffsetX[20] + tileWidths[20];
                        layerOffsetX[22] = layerOffsetX[21] + tileWidths[21];
                        return;
                    case 8:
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
                        layerOffsetX[0] = 0;
                        layerOffsetX[1] = layerOffsetX[0] + tileWidths[0];
                        layerOffsetX[2] = layerOffsetX[1] + tileWidths[1];
                        layerOffsetX[3] = layerOffsetX[2] + 20;
                        layerOffsetX[4] = layerOffsetX[2] + 1;
                        // Tile 6 is placed so its right edge meets tile 4's start, and tile 5 so
                        // its right edge meets tile 6's start; the group runs leftward.
                        layerOffsetX[6] = layerOffsetX[4] - tileWidths[6];
                        layerOffsetX[5] = layerOffsetX[6] - tileWidths[5];
                        layerOffsetX[7] = 0;
                        layerOffsetX[8] = layerOffsetX[7] + tileWidths[7];
                        layerOffsetX[9] = layerOffsetX[8] + tileWidths[8];
                        layerOffsetX[10] = layerOffsetX[8] + 26;
                        layerOffsetX[11] = layerOffsetX[10] - 38;
                        layerOffsetX[12] = layerOffsetX[11] + tileWidths[11] + 20;
                        layerOffsetX[13] = 0;
                        layerOffsetX[16] = layerOffsetX[13] - tileWidths[16];
                        layerOffsetX[15] = layerOffsetX[16] + 16;
                        layerOffsetX[14] = layerOffsetX[16] - 16;
                        layerOffsetX[17] = layerOffsetX[14] + tileWidths[14];
                        // Tile 21 ends up at tileWidths[18], to the right of tile 18, with tile 20
                        // 14 pixels past it and tile 19 32 pixels left of tile 20.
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
                        layerOffsetX[0] = 0;
                        layerOffsetX[1] = layerOffsetX[0] + tileWidths[0];
                        layerOffsetX[2] = layerOffsetX[1] + tileWidths[1];
                        layerOffsetX[3] = layerOffsetX[2] + 28;
                        layerOffsetX[28] = layerOffsetX[3] - 13;
                        // Tiles 6, 5 and 4 are chained leftward from x 0, each ending where the
                        // next begins.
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
                        // Tiles 10 and 11 both start at the right edge of tile 12, and tile 31 is
                        // aligned with them.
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
                        layerOffsetX[2] = 0;
                        layerOffsetX[3] = layerOffsetX[2] + tileWidths[2];
                        layerOffsetX[4] = layerOffsetX[3] + 11;
                        return;
                    case 17:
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
                        return;
                    case 50:
                        // Level 50 tiles come from several image rows but follow the same
                        // chaining.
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

                return;
            }

            // Zeroing pass; the offsets of every tile start from 0 before the level switch.
            layerOffsetX[i] = 0;
            ++i;
        }
    }

    /**
     * Same shape as initLayerPositions, but for y. Every tile is zeroed, then tiles are moved
     * relative to their layer's base y. Painters use anchor 36, BOTTOM|LEFT in the MIDP anchor
     * constants, so subtracting a tile's height stacks the next tile directly on top. For example,
     * in level 0 tile 1 stays at 0 and tile 2 at -tileHeights[1], so tile 2's bottom meets tile
     * 1's top.
     */
    private static void initLayerOffsetY(byte level, int baseOffset) {
        int i = 0;

        while (true) {
            if (i >= layerOffsetY.length) {
                switch (level) {
                    case 0:
                        layerOffsetY[1] = 0;
                        layerOffsetY[2] = layerOffsetY[1] - tileHeights[1];
                        return;
                    case 1:
                        layerOffsetY[14] = 0;
                        // Tiles 13 and 12 of layer 6 are raised 13 and 20 pixels above tile 14.
                        layerOffsetY[13] = layerOffsetY[14] - 13;
                        layerOffsetY[12] = layerOffsetY[14] - 20;
                        return;
                    case 2:
                        layerOffsetY[9] = 0;
                        layerOffsetY[8] = layerOffsetY[9] - tileHeights[9];
                        return;
                    case 3:
                        layerOffsetY[2] = 0;
                        layerOffsetY[3] = layerOffsetY[2];
                        layerOffsetY[4] = layerOffsetY[2] - 36;
                        // Tile 5 stands on top of tile 2; tile 4, the shimmer image, is not moved
                        // by this case when it is drawn through the level 3 row loop.
                        layerOffsetY[5] = layerOffsetY[2] - tileHeights[2];
                        return;
                    case 4:
                        return;
                    case 5:
                        return;
                    case 6:
                        layerOffsetY[2] = 0;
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
                        // Offsets are measured from half of tile 3's height. For example, a
                        // 40-pixel tile 3 puts tile 4 at -19 and tile 7 at -20.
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
                        // Tiles 0 to 2 sit on the base and tiles 3 and 4 stack upward. Tile 5 uses
                        // tile 4's offset minus tile 4's height plus its own height, so its top
                        // lines up with tile 4's top.
                        layerOffsetY[0] = layerOffsetY[1] = layerOffsetY[2] = 0;
                        layerOffsetY[3] = layerOffsetY[2] - tileHeights[2];
                        layerOffsetY[4] = layerOffsetY[3] - tileHeights[3];
                        layerOffsetY[5] = layerOffsetY[4] - tileHeights[4] + tileHeights[5];
                        layerOffsetY[6] = layerOffsetY[4] - tileHeights[4] + tileHeights[6];
                        layerOffsetY[7] = layerOffsetY[8] = layerOffsetY[9] = 0;
                        layerOffsetY[10] = layerOffsetY[8] - tileHeights[8];
                        layerOffsetY[11] = layerOffsetY[10] - tileHeights[10];
                        layerOffsetY[12] = layerOffsetY[11] - tileHeights[11] + tileHeights[12];
                        layerOffsetY[13] = layerOffsetY[16] = 0;
                        layerOffsetY[15] = layerOffsetY[16] - tileHeights[16];
                        layerOffsetY[14] = layerOffsetY[15] - tileHeights[15];
                        layerOffsetY[17] = layerOffsetY[14] - tileHeights[14] + tileHeights[17];
                        layerOffsetY[18] = layerOffsetY[21] = 0;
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
                        layerOffsetY[0] = layerOffsetY[1] = 0;
                        layerOffsetY[5] = layerOffsetY[0] - 205;
                        layerOffsetY[6] = layerOffsetY[5] - tileHeights[5] + tileHeights[6];
                        layerOffsetY[2] = 0;
                        layerOffsetY[3] = layerOffsetY[2] - tileHeights[2];
                        layerOffsetY[4] = layerOffsetY[3] - tileHeights[3];
                        layerOffsetY[7] = layerOffsetY[8] = 0;
                        layerOffsetY[12] = layerOffsetY[7] - 169;
                        layerOffsetY[13] = layerOffsetY[12] - tileHeights[12] + tileHeights[13];
                        layerOffsetY[9] = 0;
                        layerOffsetY[10] = layerOffsetY[9] - tileHeights[9];
                        layerOffsetY[11] = layerOffsetY[10] - tileHeights[10];
                        layerOffsetY[14] = layerOffsetY[15] = 0;
                        layerOffsetY[19] = layerOffsetY[14] - 169;
                        layerOffsetY[20] = layerOffsetY[19] - tileHeights[19] + tileHeights[20];
                        layerOffsetY[16] = 0;
                        layerOffsetY[17] = layerOffsetY[16] - tileHeights[16];
                        layerOffsetY[18] = layerOffsetY[17] - tileHeights[17];
                        layerOffsetY[22] = 0;
                        layerOffsetY[21] = layerOffsetY[22] - tileHeights[22];
                        return;
                    case 15:
                        layerOffsetY[28] = 0;
                        // Tiles 3 and 2 stack on tile 28, and tiles 1 and 0 sit 15 and 8 pixels up
                        // from tile 2.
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
                        // Tile 3's offset is still 0 from the zeroing pass, so tile 4 stands on
                        // top of tile 3.
                        layerOffsetY[4] = layerOffsetY[3] - tileHeights[3];
                        layerOffsetY[12] = 0;
                        // Tiles 12 down to 8 stack upward, each on top of the next higher-numbered
                        // one. buildFillSprites copies these offsets into the sprites' y.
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
                        // Tile 1 stands on tile 2, and tile 0 sits 7 pixels lower than tile 1.
                        layerOffsetY[1] = layerOffsetY[2] - tileHeights[2];
                        layerOffsetY[0] = layerOffsetY[1] + 7;
                        layerOffsetY[3] = layerOffsetY[4] = layerOffsetY[5] = 0;
                        layerOffsetY[8] = 0;
                        layerOffsetY[7] = layerOffsetY[8] - tileHeights[8] + 22;
                        layerOffsetY[6] = layerOffsetY[8] - tileHeights[8];
                        layerOffsetY[9] = 0;
                        layerOffsetY[12] = 0;
                        layerOffsetY[11] = layerOffsetY[12] - tileHeights[12] + 10;
                        layerOffsetY[10] = layerOffsetY[12] - tileHeights[12];
                        layerOffsetY[13] = layerOffsetY[14] = layerOffsetY[15] = 0;
                        layerOffsetY[16] = 0;
                        layerOffsetY[17] = 0;
                        layerOffsetY[18] = layerOffsetY[19] = 0;
                        layerOffsetY[20] = 0;
                        layerOffsetY[21] = 0;
                        layerOffsetY[22] = layerOffsetY[23] = 0;
                        break;
                    default:
                        break;
                }

                return;
            }

            // Zeroing pass run before the level switch.
            layerOffsetY[i] = 0;
            ++i;
        }
    }

    /**
     * Fills the per-layer horizontal repeat distance used by the tiled painters and by
     * buildFillSprites. Every layer starts at 20 and each level then sets its own values. A step
     * equal to the summed widths of a layer's tiles gives an unbroken band, while a larger fixed
     * step leaves gaps between copies. For example, level 1 layer 2 is tiles 3, 4 and 5, so its
     * step is their summed width.
     */
    private static void initLayerSteps(byte level) {
        int i = 0;

        while (true) {
            if (i >= layerSteps.length) {
                switch (level) {
                    case 0:
                        // Layer 0's three tiles, placed at 0, 500 and 514, repeat as a group every
                        // 960 pixels.
                        layerSteps[0] = 960;
                        layerSteps[1] = tileWidths[3] + tileWidths[4] + tileWidths[5];
                        layerSteps[2] = tileWidths[6] + tileWidths[7] + tileWidths[8];
                        layerSteps[3] = 960;
                        layerSteps[4] = tileWidths[11] + tileWidths[12];
                        layerSteps[5] = 400;
                        layerSteps[6] = tileWidths[14] + tileWidths[15];
                        layerSteps[7] = tileWidths[16];
                        return;
                    case 1:
                        layerSteps[0] = tileWidths[0];
                        layerSteps[1] = tileWidths[1] + tileWidths[2];
                        layerSteps[2] = tileWidths[3] + tileWidths[4] + tileWidths[5];
                        layerSteps[3] = tileWidths[6] + tileWidths[7];
                        layerSteps[4] = tileWidths[8] + tileWidths[9];
                        layerSteps[5] = tileWidths[10] + tileWidths[11];
                        layerSteps[6] = 250;
                        return;
                    case 2:
                        layerSteps[1] = 350;
                        layerSteps[2] = 500;
                        layerSteps[3] = 200;
                        layerSteps[4] = 150;
                        layerSteps[5] = 50;
                        layerSteps[6] = 80;
                        layerSteps[7] = tileWidths[9];
                        return;
                    case 3:
                        layerSteps[0] = tileWidths[0];
                        layerSteps[1] = tileWidths[1];
                        layerSteps[2] = 70;
                        layerSteps[3] = 70;
                        return;
                    case 4:
                        layerSteps[0] = tileWidths[0] + tileWidths[1] + tileWidths[2];
                        layerSteps[1] = tileWidths[3] + tileWidths[4] + tileWidths[5];
                        layerSteps[2] = tileWidths[6] + tileWidths[7];
                        layerSteps[3] = tileWidths[8] + tileWidths[9];
                        layerSteps[4] = 500;
                        layerSteps[5] = 350;
                        layerSteps[6] = 200;
                        layerSteps[7] = 150;
                        layerSteps[8] = tileWidths[14];
                        return;
                    case 5:
                        layerSteps[0] = tileWidths[0];
                        layerSteps[1] = 500;
                        layerSteps[2] = 600;
                        layerSteps[3] = 900;
                        layerSteps[4] = 350;
                        layerSteps[5] = 700;
                        layerSteps[6] = 350;
                        layerSteps[7] = 200;
                        layerSteps[8] = 100;
                        layerSteps[9] = tileWidths[10];
                        layerSteps[10] = tileWidths[11];
                        layerSteps[11] = tileWidths[1];
                        layerSteps[12] = tileWidths[12];
                        return;
                    case 6:
                        layerSteps[0] = tileWidths[0];
                        layerSteps[1] = tileWidths[1];
                        layerSteps[2] = 420;
                        layerSteps[3] = 430;
                        layerSteps[4] = tileWidths[10];
                        layerSteps[5] = 390;
                        layerSteps[6] = 450;
                        layerSteps[7] = tileWidths[18];
                        layerSteps[8] = 280;
                        layerSteps[9] = 350;
                        layerSteps[10] = tileWidths[24];
                        layerSteps[11] = 380;
                        layerSteps[12] = 280;
                        return;
                    case 7:
                        layerSteps[0] = tileWidths[0] + tileWidths[1];
                        layerSteps[1] = tileWidths[2];
                        layerSteps[2] = 624;
                        layerSteps[3] = 624;
                        layerSteps[4] = tileWidths[10];
                        layerSteps[5] = 300;
                        layerSteps[6] = 300;
                        layerSteps[7] = tileWidths[17];
                        layerSteps[8] = 200;
                        layerSteps[9] = tileWidths[20] + tileWidths[21] + tileWidths[22];
                        layerSteps[10] = tileWidths[23];
                        return;
                    case 8:
                        layerSteps[0] = tileWidths[0] + tileWidths[1] + tileWidths[2];
                        layerSteps[1] = 720;
                        // The repeat is one pixel shorter than the three widths, so neighbouring
                        // copies overlap by a pixel.
                        layerSteps[2] = tileWidths[9] + tileWidths[10] + tileWidths[11] - 1;
                        layerSteps[3] = 800;
                        layerSteps[4] = tileWidths[14] + tileWidths[15];
                        layerSteps[5] = 550;
                        layerSteps[6] = tileWidths[18] + tileWidths[19];
                        layerSteps[7] = tileWidths[20];
                        return;
                    case 9:
                        layerSteps[0] = 300;
                        layerSteps[1] = tileWidths[6] + tileWidths[7];
                        layerSteps[2] = tileWidths[8];
                        return;
                    case 10:
                        layerSteps[0] = 190;
                        layerSteps[1] = 200;
                        layerSteps[2] = 160;
                        layerSteps[3] = 150;
                        layerSteps[4] = 82;
                        layerSteps[6] = tileWidths[19];
                        layerSteps[7] = tileWidths[20];
                        return;
                    case 11:
                        layerSteps[0] = tileWidths[4] + tileWidths[5] + tileWidths[6];
                        layerSteps[1] = tileWidths[7] + tileWidths[8] + tileWidths[9];
                        layerSteps[2] = tileWidths[13] + tileWidths[16];
                        layerSteps[3] = tileWidths[18] + tileWidths[21];
                        return;
                    case 12:
                        layerSteps[0] = tileWidths[0] + tileWidths[1];
                        layerSteps[1] = tileWidths[2] + tileWidths[3];
                        layerSteps[2] = tileWidths[4] + tileWidths[5];
                        layerSteps[3] = tileWidths[6];
                        layerSteps[4] = tileWidths[7] + tileWidths[8];
                        layerSteps[5] = tileWidths[9] + tileWidths[10];
                        layerSteps[6] = tileWidths[11] + tileWidths[12];
                        layerSteps[7] = tileWidths[13];
                        return;
                    case 13:
                        layerSteps[0] = tileWidths[0] + tileWidths[1];
                        layerSteps[1] = tileWidths[2];
                        layerSteps[2] = tileWidths[3];
                        layerSteps[3] = 700;
                        layerSteps[4] = tileWidths[11];
                        layerSteps[5] = 620;
                        layerSteps[6] = 282;
                        layerSteps[13] = tileWidths[27];
                        return;
                    case 14:
                        layerSteps[0] = tileWidths[0] + tileWidths[1];
                        layerSteps[1] = 400;
                        layerSteps[2] = tileWidths[7] + tileWidths[8];
                        layerSteps[3] = 320;
                        layerSteps[4] = tileWidths[14] + tileWidths[15];
                        layerSteps[5] = 300;
                        layerSteps[6] = tileWidths[21];
                        layerSteps[7] = 230;
                        layerSteps[8] = 500;
                        layerSteps[9] = 300;
                        layerSteps[10] = 400;
                        layerSteps[11] = tileWidths[27];
                        return;
                    case 15:
                        layerSteps[4] = tileWidths[13] + tileWidths[14] + tileWidths[15];
                        layerSteps[5] = tileWidths[16];
                        layerSteps[6] = tileWidths[17];
                        layerSteps[7] = tileWidths[18] + tileWidths[19] + tileWidths[20] + tileWidths[21];
                        layerSteps[10] = tileWidths[26];
                        return;
                    case 16:
                        layerSteps[2] = tileWidths[2];
                        layerSteps[3] = 312;
                        layerSteps[4] = layerSteps[3];
                        layerSteps[5] = tileWidths[5];
                        layerSteps[6] = tileWidths[6];
                        layerSteps[7] = 350;
                        // All five fill layers repeat at tile 8's width, which also sets how many
                        // sprites buildFillSprites makes for each.
                        layerSteps[8] = layerSteps[9] = layerSteps[10] = layerSteps[11] = layerSteps[12] = tileWidths[8];
                        return;
                    case 17:
                        layerSteps[0] = tileWidths[0];
                        layerSteps[1] = tileWidths[1];
                        layerSteps[2] = tileWidths[2];
                        layerSteps[3] = tileWidths[3];
                        layerSteps[4] = 300;
                        return;
                    case 18:
                    case 19:
                        // Levels 18 and 19 use the same steps as level 5.
                        layerSteps[0] = tileWidths[0];
                        layerSteps[1] = 500;
                        layerSteps[2] = 600;
                        layerSteps[3] = 900;
                        layerSteps[4] = 350;
                        layerSteps[5] = 700;
                        layerSteps[6] = 350;
                        layerSteps[7] = 200;
                        layerSteps[8] = 100;
                        layerSteps[9] = tileWidths[10];
                        layerSteps[10] = tileWidths[11];
                        layerSteps[11] = tileWidths[1];
                        layerSteps[12] = tileWidths[12];
                        return;
                    case 50:
                        layerSteps[0] = 550;
                        layerSteps[1] = tileWidths[3] + tileWidths[4] + tileWidths[5];
                        layerSteps[2] = 900;
                        layerSteps[3] = 310;
                        layerSteps[4] = 300;
                        layerSteps[5] = tileWidths[13] + tileWidths[14] + tileWidths[15];
                        layerSteps[6] = 350;
                        layerSteps[7] = 200;
                        layerSteps[8] = tileWidths[18] + tileWidths[19];
                        layerSteps[9] = 100;
                        layerSteps[10] = 80;
                        layerSteps[11] = tileWidths[22] + tileWidths[23];
                        break;
                    default:
                        break;
                }

                return;
            }

            // Default repeat distance for any layer the level switch does not set.
            layerSteps[i] = 20;
            ++i;
        }
    }

    // Draws a layer whose image holds frameCount animation frames stacked vertically.
    private static void paintLayerWrapped(ScaledGraphics g, int layer, int frameCount, int frameDelay, int depth, int fixedX, int fixedY, boolean fillDown) {
        // Picks the frame as frameCounter / frameDelay % frameCount, with source y = frame *
        // tileHeight / frameCount. For example, with 2 frames, delay 20 and tile height 60,
        // frameCounter 45 gives 2 % 2 = 0 (source y 0) and 65 gives 3 % 2 = 1 (source y 30). With
        // fixedX 0 the layer is tiled across the screen; otherwise each tile is drawn once at
        // fixedX with no camera shift.
        try {
            int cameraX = MainScreen.Camera.x;
            int scrollY = getScrollOffset(depth);

            // Tiles are visited from the highest index down, so among tiles of one layer the lower
            // index is drawn last and ends on top.
            for (int tile = layerIds.length - 1; tile >= 0; --tile) {
                if (layerIds[tile] == layer) {
                    if (fixedX == 0) {
                        // For example, camera x 400 with shift 3 moves the layer 50 pixels. A
                        // shift of 0 keeps the layer fixed.
                        int shift = layerShifts[layer] > 0 ? cameraX >> layerShifts[layer] : 0;

                        // Copies repeat every layerSteps pixels until the screen width. Copies
                        // left of the screen are still visited and rejected by isInView.
                        for (int tileX = layerSpacing[layer] + -shift; tileX < MainGameScreen.screen.width; tileX += layerSteps[layer]) {
                            int drawX = tileX + layerOffsetX[tile];
                            int drawY = layerY[layer] + layerOffsetY[tile] - scrollY;
                            // A positive fixedY replaces the layer's base y while keeping the
                            // tile's own y offset.
                            if (fixedY > 0) {
                                drawY = fixedY + layerOffsetY[tile] - scrollY;
                            }

                            if (fillDown) {
                                int repeats;
                                // Repeats the frame slice downward to the screen bottom. For
                                // example, height 320, drawY 200 and a 60-pixel tile with 2 frames
                                // give (320 - 200 + 60) / 30 + 1 = 7 copies, 30 pixels apart. The
                                // count is kept at least 1.
                                if ((repeats = (MainGameScreen.screen.height - drawY + tileHeights[tile]) / (tileHeights[tile] / frameCount) + 1) < 1) {
                                    repeats = 1;
                                }

                                for (int repeat = 0; repeat < repeats; ++repeat) {
                                    // The visibility test uses the full image size, not the
                                    // one-frame slice.
                                    if (ObjectList.isInView(drawX, drawY, tileImages[tile].image.getWidth(), tileImages[tile].image.getHeight())) {
                                        g.drawRegion(tileImages[tile], 0, frameCounter / frameDelay % frameCount * tileHeights[tile] / frameCount, tileWidths[tile], tileHeights[tile] / frameCount, 0, drawX, drawY + repeat * (tileHeights[tile] / frameCount), 36);
                                    }
                                }
                            } else if (ObjectList.isInView(drawX, drawY, tileImages[tile].image.getWidth(), tileImages[tile].image.getHeight())) {
                                g.drawRegion(tileImages[tile], 0, frameCounter / frameDelay % frameCount * tileHeights[tile] / frameCount, tileWidths[tile], tileHeights[tile] / frameCount, 0, drawX, drawY, 36);
                            }
                        }
                        continue;
                    }
                    // Single-copy path for a fixed x: only the scroll offset moves it vertically.
                    int drawY = fixedY - scrollY;
                    if (ObjectList.isInView(fixedX, drawY, tileImages[tile].image.getWidth(), tileImages[tile].image.getHeight())) {
                        g.drawRegion(tileImages[tile], 0, frameCounter / frameDelay % frameCount * tileHeights[tile] / frameCount, tileWidths[tile], tileHeights[tile] / frameCount, 0, fixedX, drawY, 36);
                    }
                }
            }

        } catch (Exception e) {
            // A failure, such as a layer beyond the tables, ends this call; the handler only
            // builds a message string.
            new StringBuffer("Err paintBgLayer_new:").append(e.toString()).toString();
        }
    }

    /**
     * For each fill layer, makes enough sprites per tile to cover the screen width plus one,
     * spaced one layer step apart. For example, a 480-pixel screen with step 200 gives 3 sprites
     * at x0, x0 + 200 and x0 + 400, and a wrap width of 600.
     */
    private static void buildFillSprites() {
        if (fillLayerIds != null) {
            fillSprites = new ItemList[fillLayerIds.length];

            for (int i = 0; i < fillLayerIds.length; ++i) {
                fillSprites[i] = new ItemList();

                for (int tile = 0; tile < layerIds.length; ++tile) {
                    if (layerIds[tile] == fillLayerIds[i]) {
                        // One extra copy ensures that a full screen width is still covered while
                        // one copy is sliding off the left edge.
                        int count = MainGameScreen.screen.width / layerSteps[fillLayerIds[i]] + 1;
                        int wrapWidth = count * layerSteps[fillLayerIds[i]];

                        for (int n = 0; n < count; ++n) {
                            Sprite sprite = new Sprite();
                            // The Sprite fields are reused here: velocityX is pixels per step,
                            // range is the tile index, maxHp is the wrap width and speedBonus is
                            // the layer number.
                            sprite.velocityX = fillSteps[i];
                            sprite.x = layerSpacing[fillLayerIds[i]] + layerOffsetX[tile] + n * layerSteps[fillLayerIds[i]];
                            sprite.y = layerY[fillLayerIds[i]] + layerOffsetY[tile];
                            sprite.range = tile;
                            sprite.maxHp = wrapWidth;
                            sprite.speedBonus = fillLayerIds[i];
                            fillSprites[i].add(sprite);
                        }
                    }
                }
            }

        }
    }

    /**
     * Moves and draws the fill sprites of one layer. Each sprite's age counts 1 to 100 and then 0,
     * so it takes all 101 values in turn, and the sprite steps left when age % stepDelay is 0. For
     * example, stepDelay 40 moves it at ages 0, 40 and 80, three steps every 101 frames, while
     * stepDelay 1 moves it every frame. anchorFlag -1 switches the anchor to 0.
     */
    private static void paintLayerScrolling(ScaledGraphics g, int layer, int depth, int anchorFlag, int stepDelay) {
        try {
            int cameraX = MainScreen.Camera.x;
            int scrollY = getScrollOffset(depth);

            for (int i = 0; i < fillSprites.length; ++i) {
                if (fillSprites[i] != null) {
                    for (int n = 0; n < fillSprites[i].size(); ++n) {
                        Sprite sprite;
                        // Only sprites tagged with this layer number are drawn; the rest belong to
                        // other calls.
                        if ((sprite = (Sprite)fillSprites[i].get(n)).speedBonus == layer) {
                            ++sprite.age;
                            if (sprite.age > 100) {
                                sprite.age = 0;
                            }

                            if (sprite.age % stepDelay == 0) {
                                sprite.x -= sprite.velocityX;
                            }

                            // Camera x, shifted by the layer's parallax bits, is added to the
                            // sprite's own x.
                            int drawX = sprite.x + (layerShifts[sprite.speedBonus] > 0 ? cameraX >> layerShifts[sprite.speedBonus] : 0);
                            int drawY = sprite.y - scrollY;
                            int anchor = 36;
                            if (anchorFlag == -1) {
                                anchor = 0;
                            }

                            if (ObjectList.isInView(drawX, drawY, tileImages[sprite.range].image.getWidth(), tileImages[sprite.range].image.getHeight())) {
                                g.drawImage(tileImages[sprite.range], drawX, drawY, anchor);
                            }

                            // wrap around once the tile has left the screen on the left
                            if (drawX + tileWidths[sprite.range] < 0) {
                                // Adding the wrap width moves the sprite behind the last copy. For
                                // example, with three copies over 600 pixels, a copy at x -210
                                // returns at 390.
                                sprite.x += sprite.maxHp;
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // A failure ends this call; the handler only builds a message string.
            new StringBuffer("Err paintBgLayer_move:").append(e.toString()).toString();
        }
    }

    /**
     * Tiles a layer the same way as paintLayerTiledX, but always takes the scroll offset at depth
     * 3 and then raises the result by yShift. Level 3 uses it to stack copies of layers 0 and 2
     * every 122 pixels upward.
     */
    private static void paintLayerLoopY(ScaledGraphics g, int layer, int depth, int unused, int yShift) {
        try {
            int cameraX = MainScreen.Camera.x;
            int scrollY = getScrollOffset(3);

            for (int tile = layerIds.length - 1; tile >= 0; --tile) {
                if (layerIds[tile] == layer) {
                    int shift = layerShifts[layer] > 0 ? cameraX >> layerShifts[layer] : 0;

                    for (int tileX = layerSpacing[layer] + -shift; tileX < MainGameScreen.screen.width; tileX += layerSteps[layer]) {
                        int drawX = tileX + layerOffsetX[tile];
                        int drawY = layerY[layer] + layerOffsetY[tile] - scrollY - yShift;
                        if (ObjectList.isInView(drawX, drawY, tileImages[tile].image.getWidth(), tileImages[tile].image.getHeight())) {
                            g.drawImage(tileImages[tile], drawX, drawY, 36);
                        }
                    }
                }
            }

        } catch (Exception e) {
            new StringBuffer("Err paintBgLayer_loopY:").append(e.toString()).toString();
        }
    }

    /**
     * The common painter. For each tile of the layer, it draws copies from layerSpacing minus the
     * shifted camera x, every layerSteps pixels, up to the screen width. Each copy sits at layerY
     * plus the tile's y offset minus the scroll offset. For example, camera x 640, shift 4,
     * spacing 30, step 300 and a 480-pixel screen give copies at -10 and 290 before tile offsets;
     * 590 ends the loop.
     */
    private static void paintLayerTiledX(ScaledGraphics g, int layer, int depth, int unused) {
        try {
            int cameraX = MainScreen.Camera.x;
            int scrollY = getScrollOffset(depth);

            for (int tile = layerIds.length - 1; tile >= 0; --tile) {
                if (layerIds[tile] == layer) {
                    int shift = layerShifts[layer] > 0 ? cameraX >> layerShifts[layer] : 0;

                    for (int tileX = layerSpacing[layer] + -shift; tileX < MainGameScreen.screen.width; tileX += layerSteps[layer]) {
                        int drawX = tileX + layerOffsetX[tile];
                        int drawY = layerY[layer] + layerOffsetY[tile] - scrollY;
                        if (ObjectList.isInView(drawX, drawY, tileImages[tile].image.getWidth(), tileImages[tile].image.getHeight())) {
                            g.drawImage(tileImages[tile], drawX, drawY, 36);
                        }
                    }
                }
            }

        } catch (Exception e) {
            new StringBuffer("Err paintBgLayer_new:").append(e.toString()).toString();
        }
    }

    /**
     * Tiles a layer across the screen and repeats each copy downward to cover fillHeight. The row
     * count is rounded up: for example, fillHeight 130 with a 50-pixel tile gives 3 rows at drawY,
     * drawY + 50 and drawY + 100. A fixedY other than 0 or -1 replaces the base y with its
     * absolute value, and -1 switches the anchor to 0.
     */
    private static void paintLayerFill(ScaledGraphics g, int layer, int depth, int fixedY, int fillHeight) {
        try {
            int cameraX = MainScreen.Camera.x;
            int scrollY = getScrollOffset(depth);

            for (int tile = layerIds.length - 1; tile >= 0; --tile) {
                if (layerIds[tile] == layer) {
                    int rows;
                    if (fillHeight % tileHeights[tile] == 0) {
                        rows = fillHeight / tileHeights[tile];
                    } else {
                        rows = fillHeight / tileHeights[tile] + 1;
                    }

                    int shift = layerShifts[layer] > 0 ? cameraX >> layerShifts[layer] : 0;

                    for (int tileX = layerSpacing[layer] + -shift; tileX < MainGameScreen.screen.width; tileX += layerSteps[layer]) {
                        int drawX = tileX + layerOffsetX[tile];
                        int drawY = layerY[layer] + layerOffsetY[tile] - scrollY;
                        if (fixedY != -1 && fixedY != 0) {
                            // fixedY is overwritten with its absolute value, so every copy after
                            // the first uses the positive value.
                            fixedY = MathUtil.abs(fixedY);
                            drawY = fixedY + layerOffsetY[tile] - scrollY;
                        }

                        int anchor = 36;
                        if (fixedY == -1) {
                            anchor = 0;
                        }

                        for (int row = 0; row < rows; ++row) {
                            int rowY = drawY + row * tileHeights[tile];
                            if (ObjectList.isInView(drawX, rowY, tileImages[tile].image.getWidth(), tileImages[tile].image.getHeight())) {
                                g.drawImage(tileImages[tile], drawX, rowY, anchor);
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
     * Covers a block with copies of tile 12, with enough columns to span 280 pixels. For example,
     * a 64-pixel tile gives 280 % 64 = 24, so 5 columns. Both x and y are reduced by the depth-4
     * scroll offset, and the row and column counts are kept at least 1. Level 15 uses it for the
     * panels under its side layers.
     */
    private static void paintFillWithImage(ScaledGraphics g, int layer, int x, int y, int width, int height, int depth, int unused) {
        try {
            int scrollY = getScrollOffset(4);
            int columns = 280 % tileWidths[12] == 0 ? 280 / tileWidths[12] : 280 / tileWidths[12] + 1;
            int rows = 10 % tileHeights[12] == 0 ? 280 / tileHeights[12] : 10 / tileHeights[12] + 1;

            if (columns < 1) {
                columns = 1;
            }

            if (rows < 1) {
                rows = 1;
            }

            for (int row = 0; row < rows; ++row) {
                int drawY = y + row * tileHeights[12] - scrollY;

                for (int column = 0; column < columns; ++column) {
                    int drawX;
                    if (ObjectList.isInView(drawX = x + column * tileWidths[12] - scrollY, drawY, tileWidths[12], tileHeights[12])) {
                        g.drawImage(tileImages[12], drawX, drawY, 36);
                    }
                }
            }

        } catch (Exception e) {
            new StringBuffer("Err paintBgLayer_fill_with_img:").append(e.toString()).toString();
        }
    }

    /**
     * Draws each tile of the layer once at x plus its x offset, with no horizontal parallax. It
     * uses drawRegion so a transform can be applied. Level 10 passes 2, TRANS_MIRROR in the MIDP
     * Sprite constants, to draw a mirrored copy beside the first.
     */
    private static void paintLayerHardX(ScaledGraphics g, int layer, int depth, int x, int transform) {
        try {
            int scrollY = getScrollOffset(depth);

            for (int tile = layerIds.length - 1; tile >= 0; --tile) {
                if (layerIds[tile] == layer) {
                    int drawX = x + layerOffsetX[tile];
                    int drawY = layerY[layer] + layerOffsetY[tile] - scrollY;
                    if (ObjectList.isInView(drawX, drawY, tileImages[tile].image.getWidth(), tileImages[tile].image.getHeight())) {
                        g.drawRegion(tileImages[tile], 0, 0, tileWidths[tile], tileHeights[tile], transform, drawX, drawY, 36);
                    }
                }
            }

        } catch (Exception e) {
            new StringBuffer("Err paintBgLayer_Hard_X:").append(e.toString()).toString();
        }
    }

    /**
     * Paints two flat bands: the first tint from y 0 down to the horizon, the second from the
     * horizon down a full screen height. The horizon is moved by the depth-5 scroll offset; for
     * example, horizonY 200 with an offset of 10 puts the split at 190.
     */
    private static void paintSkyLine(ScaledGraphics g, int unused) {
        try {
            int scrollY = getScrollOffset(5);
            int cameraX = MainScreen.Camera.x;
            int lineY = horizonY - scrollY;
            g.setColor(skylineTints[0]);
            g.fillRect(cameraX, 0, GameCanvas.canvasWidth, lineY);
            g.setColor(skylineTints[1]);
            g.fillRect(cameraX, lineY, GameCanvas.canvasWidth, MainGameScreen.screen.height);
        } catch (Exception e) {
            new StringBuffer("Err paintSkyLine:").append(e.toString()).toString();
        }
    }

    /**
     * Draws every light as a head plus a column of segment images. In mode 0 the segments run down
     * from the head's bottom toward the screen bottom. Their count is |y - screen height| /
     * segment height + 1; for example, y 150, height 320 and 20-pixel segments give 170 / 20 + 1 =
     * 9. Mode 1 counts from the distance to camera y and runs the segments up and left without
     * scroll.
     */
    private static void paintLights(ScaledGraphics g, int mode, int depth) {
        try {
            int scrollY = getScrollOffset(depth);

            for (int i = 0; i < lightSprites.size(); ++i) {
                Sprite light = (Sprite)lightSprites.get(i);
                if (mode == 0) {
                    // Recomputed every frame and stored in speedBonus, with at least one segment.
                    light.speedBonus = MathUtil.abs(light.y - MainGameScreen.screen.height) / tileHeights[light.range + 1] + 1;
                    if (light.speedBonus < 1) {
                        light.speedBonus = 1;
                    }

                    for (int n = 0; n < light.speedBonus; ++n) {
                        // Each segment is placed 3 pixels up into the previous one and shifted by
                        // the segment tile's x offset, as set in initLayerPositions.
                        if (ObjectList.isInView(light.x + layerOffsetX[light.range] + n * layerOffsetX[light.range + 1], light.y + tileHeights[light.range] + n * tileHeights[light.range + 1] - 3 - scrollY, tileImages[light.range + 1].image.getWidth(), tileImages[light.range + 1].image.getHeight())) {
                            g.drawImage(tileImages[light.range + 1], light.x + layerOffsetX[light.range] + n * layerOffsetX[light.range + 1], light.y + tileHeights[light.range] + n * tileHeights[light.range + 1] - 3 - scrollY, 0);
                        }
                    }

                    // The head is drawn after its segments so it sits on top of them.
                    if (ObjectList.isInView(light.x, light.y - scrollY, tileImages[light.range].image.getWidth(), tileImages[light.range].image.getHeight())) {
                        g.drawImage(tileImages[light.range], light.x, light.y - scrollY, 0);
                    }
                } else if (mode == 1) {
                    light.speedBonus = MathUtil.abs(light.y - MainScreen.Camera.y) / tileHeights[light.range + 1] + 1;
                    if (light.speedBonus < 1) {
                        light.speedBonus = 1;
                    }

                    for (int n = 0; n < light.speedBonus; ++n) {
                        if (ObjectList.isInView(light.x - (n + 1) * layerOffsetX[light.range + 1], light.y - n * tileHeights[light.range + 1], tileImages[light.range + 1].image.getWidth(), tileImages[light.range + 1].image.getHeight())) {
                            // Mode 1 segments use anchor 36 and no scroll offset; segment n sits
                            // (n + 1) x-offsets to the left and n segment heights above the light.
                            g.drawImage(tileImages[light.range + 1], light.x - (n + 1) * layerOffsetX[light.range + 1], light.y - n * tileHeights[light.range + 1], 36);
                        }
                    }

                    if (ObjectList.isInView(light.x, light.y, tileImages[light.range].image.getWidth(), tileImages[light.range].image.getHeight())) {
                        g.drawImage(tileImages[light.range], light.x, light.y, 0);
                    }
                }
            }

        } catch (Exception e) {
            new StringBuffer("Err paintLight:").append(e.toString()).toString();
        }
    }

    /**
     * Moves each cloud one pixel left whenever MainGameScreen's frame counter is a multiple of the
     * cloud's velocityX. It then draws every tile whose layer number equals the cloud's range,
     * each at its own offsets, with camera x shifted by a fixed 5 bits. For example, camera x 640
     * adds 20 pixels.
     */
    private static void paintClouds(ScaledGraphics g, int layer, int depth, int speed) {
        try {
            int cameraX = MainScreen.Camera.x;
            int scrollY = getScrollOffset(5);

            for (int i = 0; i < cloudSprites.size(); ++i) {
                Sprite cloud = (Sprite)cloudSprites.get(i);
                if (MainGameScreen.frameCounter % cloud.velocityX == 0) {
                    --cloud.x;
                }

                int drawX = cloud.x + (cameraX >> 5);
                int drawY = cloud.y - scrollY;

                for (int tile = layerIds.length - 1; tile >= 0; --tile) {
                    if (layerIds[tile] == cloud.range && ObjectList.isInView(drawX + layerOffsetX[tile], drawY + layerOffsetY[tile], tileWidths[tile], tileHeights[tile])) {
                        g.drawImage(tileImages[tile], drawX + layerOffsetX[tile], drawY + layerOffsetY[tile], 36);
                    }
                }

                // Once the cloud has moved far enough left, it restarts at the screen's right
                // edge.
                if (drawX + tileWidths[cloud.range] < 0) {
                    cloud.x = MainGameScreen.screen.width;
                }
            }

        } catch (Exception e) {
            // Unlike the other painters, this handler prints the stack trace.
            e.printStackTrace();
        }
    }

    /**
     * Paints the layers that renderBackground leaves out for levels 5, 7, 10, 12 and 14. It then
     * draws the StageEvent overlay when the current event is type 2 and set for the current screen
     * mode. For level 5, height 320 and topY 272 put layer 11 at 294, so it is filled over 320 -
     * 294 + 22 = 48 pixels.
     */
    public static void paintBackground(ScaledGraphics g) {
        if (!inMenu) {
            switch (levelId) {
                case 5:
                    paintLayerTiledX(g, 0, 0, 0);
                    paintLayerFill(g, 11, 0, 0, MainGameScreen.screen.height - layerY[11] + 22);
                    break;
                case 7:
                    paintLayerTiledX(g, 9, 1, 0);
                    break;
                case 10:
                    paintLayerTiledX(g, 0, 0, 0);
                    break;
                case 12:
                    paintStrip(g, 0, 5, false);
                    paintLayerScrolling(g, 0, 5, 0, 1);
                    break;
                case 14:
                    // Level 14's strip 3 and animated layer 11 are left out in screen mode 25.
                    if (MainGameScreen.screen.mode != 25) {
                        paintStrip(g, 3, 0, false);
                        paintLayerWrapped(g, 11, 2, 14, 0, 0, 0, false);
                    }
                    break;
                default:
                    break;
            }

            if (StageEvent.current != null && StageEvent.current.type == 2 && StageEvent.current.mode == MainGameScreen.screen.mode) {
                MainGameScreen.screen.drawOverlay(g);
            }
        }

    }

    /**
     * Advances the background counter, which runs from 0 to 2000 and then wraps. Outside
     * low-resolution mode it also updates both effect groups. For level 12 it runs the flash
     * bursts that renderBackground shows through flashOn.
     */
    public static void updateBackground() {
        ++frameCounter;
        if (frameCounter > 2000) {
            frameCounter = 0;
        }

        if (!inMenu) {
            ObjectGroups.frontEffects.updateAll();
            ObjectGroups.backEffects.updateAll();
        }

        switch (levelId) {
            case 12:
                // lightning flashes: a burst of flashCount short flashes every 2-5 seconds
                if (MainGameScreen.frameTime - nextFlashTime > 0L) {
                    // While a burst is pending, each update advances flashStep: steps 1 to 4 keep
                    // flashOn true, and step 5 turns it off, resets the step and uses up one
                    // flash. A burst of 3 flashes therefore takes 15 updates. The early return
                    // keeps the burst going without rescheduling.
                    if (flashCount > 0) {
                        ++flashStep;
                        if (flashStep < 5) {
                            flashOn = true;
                        } else {
                            flashOn = false;
                            flashStep = 0;
                            --flashCount;
                        }
                        return;
                    }

                    // Once the burst is used up, or flashCount is still at its starting -1, the
                    // next burst is set 2000 to 5000 frameTime units ahead.
                    nextFlashTime = MainGameScreen.frameTime + (long) MathUtil.randomRange(2000, 5000);
                    flashCount = (short)MathUtil.randomBelow(5);
                    // Bursts have at least 3 flashes.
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
     * Fills the view with skyColor unless it is -1, and over that with bgColor while a level 12
     * flash is on. When paused is true and inMenu is false, it paints the level's layers in a
     * fixed order, each call drawing over the earlier ones, with strips just before the layers
     * they back. When paused is false, it fills with the default bgColor value instead.
     */
    public static void renderBackground(ScaledGraphics g) {
        if (skyColor != -1) {
            g.setColor(skyColor);
            g.fillRect(MainScreen.Camera.x, MainScreen.Camera.y, GameCanvas.canvasWidth, GameCanvas.canvasHeight);
            if (flashOn) {
                g.setColor(bgColor);
                g.fillRect(MainScreen.Camera.x, MainScreen.Camera.y, GameCanvas.canvasWidth, GameCanvas.canvasHeight);
            }
        }

        if (paused) {
            if (!inMenu) {
                switch (levelId) {
                    case 0:
                        // Level 0: sky bands and layer 7, then the sun, lights and clouds. Each
                        // strip is painted just before the layers standing on it, and the front
                        // effects sit between layer 6 and strip 2.
                        paintSkyLine(g, 5);
                        paintLayerTiledX(g, 7, 5, 0);
                        paintSun(g, 5, 0);
                        paintLights(g, 0, 2);
                        paintClouds(g, 1, 5, 5);
                        paintStrip(g, 3, 5, false);
                        paintLayerTiledX(g, 5, 5, 0);
                        paintLayerTiledX(g, 6, 5, 0);
                        ObjectGroups.frontEffects.drawLayer(g, (byte)-1);
                        paintStrip(g, 2, 5, false);
                        paintLayerTiledX(g, 4, 5, 0);
                        paintStrip(g, 1, 4, false);
                        paintLayerTiledX(g, 3, 4, 0);
                        paintLayerTiledX(g, 2, 4, 0);
                        paintStrip(g, 0, 3, false);
                        paintLayerTiledX(g, 0, 3, 0);
                        paintLayerTiledX(g, 1, 3, 0);
                        return;
                    case 1:
                        // Level 1 strips use fillAbove, so each also fills upward from the camera
                        // to its lightBottoms value.
                        paintStrip(g, 4, 5, true);
                        paintLayerTiledX(g, 4, 5, 0);
                        paintStrip(g, 3, 5, true);
                        paintLayerTiledX(g, 3, 5, 0);
                        ObjectGroups.frontEffects.drawLayer(g, (byte)-1);
                        ObjectGroups.backEffects.drawLayer(g, (byte)-1);
                        paintStrip(g, 2, 4, true);
                        paintLayerTiledX(g, 2, 4, 0);
                        paintStrip(g, 5, 2, true);
                        paintLayerWrapped(g, 5, 2, 20, 2, 0, 0, false);
                        paintLayerWrapped(g, 6, 2, 14, 2, 0, 0, false);
                        paintStrip(g, 1, 3, false);
                        paintLayerTiledX(g, 1, 3, 0);
                        paintStrip(g, 0, 2, false);
                        paintLayerTiledX(g, 0, 2, 0);
                        return;
                    case 2:
                        paintSkyLine(g, 5);
                        paintLayerTiledX(g, 7, 5, 0);
                        paintLights(g, 1, 5);
                        paintLayerTiledX(g, 6, 5, 0);
                        paintLayerTiledX(g, 4, 5, 0);
                        paintLayerTiledX(g, 3, 5, 0);
                        paintLayerTiledX(g, 2, 5, 0);
                        paintLayerTiledX(g, 1, 5, 0);
                        // Layer 0 is drawn once, 20 tile widths from the left, without horizontal
                        // parallax. The front effects go over everything.
                        paintLayerHardX(g, 0, 5, 20 * TileMap2.tileSize, 0);
                        ObjectGroups.frontEffects.drawLayer(g, (byte)-1);
                        return;
                    case 3: {
                        // Number of 122-pixel bands needed to cover the screen, rounded up. For
                        // example, height 320 leaves 76 over, so 3 bands.
                        int rows = MainGameScreen.screen.height % 122 == 0 ? MainGameScreen.screen.height / 122 : MainGameScreen.screen.height / 122 + 1;
                        // fixedY 1 makes the base y 1 instead of layer 1's own layerY.
                        paintLayerFill(g, 1, 3, 1, MainGameScreen.screen.height);

                        for (int row = 0; row < rows; ++row) {
                            int rowY = row * 122;
                            // Each band raises layer 2 by another 122 pixels. The shimmer is drawn
                            // only between bands, not after the last one.
                            paintLayerLoopY(g, 2, 3, 0, rowY);
                            if (row < rows - 1) {
                                // Base y for the shimmer: the ground base plus the shimmer tile's
                                // height. A value other than 0 or -1 replaces layerY[3] below.
                                int shimmerY = groundY + tileHeights[4];
                                try {
                                    // the shimmer animation runs for a while every 50 frames
                                    if (frameCounter % 50 == 0) {
                                        flashActive = true;
                                        flashTimer = 0;
                                    }
                                    // The timer runs to 119 and then stops until the next multiple
                                    // of 50. It advances once per band drawn, that is rows - 1
                                    // times per frame, and frameCounter may be checked more than
                                    // once in the same frame.
                                    if (flashActive && ++flashTimer >= 119) {
                                        flashTimer = 0;
                                        flashActive = false;
                                    }
                                    int cameraX = MainScreen.Camera.x;
                                    int scrollY = getScrollOffset(3);
                                    for (int tile = layerIds.length - 1; tile >= 0; --tile) {
                                        if (layerIds[tile] == 3) {
                                            int shift = layerShifts[3] > 0 ? cameraX >> layerShifts[3] : 0;
                                            for (int tileX = -shift + layerSpacing[3]; tileX < MainGameScreen.screen.width; tileX += layerSteps[3]) {
                                                int drawX = tileX + layerOffsetX[tile];
                                                int drawY = layerY[3] + layerOffsetY[tile] - scrollY - rowY;
                                                if (shimmerY != -1 && shimmerY != 0) {
                                                    drawY = (shimmerY = MathUtil.abs(shimmerY)) + layerOffsetY[tile] - scrollY - rowY;
                                                }
                                                if (ObjectList.isInView(drawX, drawY, tileImages[tile].image.getWidth(), tileImages[tile].image.getHeight())) {
                                                    // Three frames stacked vertically, each shown for
                                                    // four timer ticks. For example, flashTimer 20 gives
                                                    // 5 % 3 = 2, so the slice starts at two thirds of
                                                    // the tile height. While inactive the timer stays 0,
                                                    // which shows frame 0.
                                                    g.drawRegion(tileImages[tile], 0, flashTimer / 4 % 3 * tileHeights[tile] / 3, tileWidths[tile], tileHeights[tile] / 3, 0, drawX, drawY, 36);
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    // A failure skips only that band's shimmer; the handler only
                                    // builds a message string.
                                    new StringBuffer("Err paintBgLayer_new:").append(e.toString()).toString();
                                }
                            }

                            // Layer 0 is drawn last in each band, over layer 2 and the shimmer.
                            paintLayerLoopY(g, 0, 3, 0, rowY);
                        }
                        return;
                    }
                    case 4:
                        paintSkyLine(g, 5);
                        paintLayerTiledX(g, 8, 5, 0);
                        // Sun shift 2 with scroll depth 2; the strips and layers that follow are
                        // grouped by strip first.
                        paintSun(g, 2, 2);
                        paintLights(g, 0, 2);
                        paintClouds(g, 0, 5, 5);
                        paintStrip(g, 3, 5, false);
                        paintStrip(g, 2, 4, false);
                        paintStrip(g, 1, 3, false);
                        paintLayerTiledX(g, 7, 5, 0);
                        paintLayerTiledX(g, 6, 5, 0);
                        paintLayerTiledX(g, 3, 5, 0);
                        paintLayerTiledX(g, 5, 4, 0);
                        paintLayerTiledX(g, 2, 4, 0);
                        paintLayerTiledX(g, 1, 3, 0);
                        paintLayerTiledX(g, 4, 2, 0);
                        ObjectGroups.frontEffects.drawLayer(g, (byte)-1);
                        paintStrip(g, 0, 2, false);
                        paintLayerTiledX(g, 0, 2, 0);
                        return;
                    case 5:
                        paintSkyLine(g, 5);
                        paintLayerTiledX(g, 12, 5, 0);
                        ObjectGroups.backEffects.drawLayer(g, (byte)-1);
                        paintClouds(g, 0, 5, 5);
                        // Layers 9 and 10 are two-frame animations; layer 10 is repeated down to
                        // the screen bottom.
                        paintLayerWrapped(g, 9, 2, 20, 5, 0, 0, false);
                        paintLayerWrapped(g, 10, 2, 20, 5, 0, 0, true);
                        paintSun(g, 2, 5);
                        paintLayerTiledX(g, 6, 5, 0);
                        paintLayerTiledX(g, 7, 5, 0);
                        paintLayerTiledX(g, 8, 5, 0);
                        paintLayerTiledX(g, 4, 5, 0);
                        paintLayerTiledX(g, 5, 5, 0);
                        paintLayerTiledX(g, 1, 5, 0);
                        paintLayerTiledX(g, 2, 5, 0);
                        paintLayerTiledX(g, 3, 5, 0);
                        ObjectGroups.frontEffects.drawLayer(g, (byte)-1);
                        return;
                    case 6:
                        paintSkyLine(g, 5);
                        paintLayerTiledX(g, 13, 5, 0);
                        paintSun(g, 2, 5);
                        paintClouds(g, 0, 5, 5);
                        paintStrip(g, 4, 4, false);
                        paintLayerTiledX(g, 12, 4, 0);
                        paintLayerTiledX(g, 11, 4, 0);
                        paintLayerWrapped(g, 10, 2, 25, 4, 0, 0, false);
                        // Effects drawn with argument 1 go between the depth-4 layers and strip 3,
                        // and those with 0 go just before the nearest strip, so the two groups sit
                        // at different depths.
                        ObjectGroups.frontEffects.drawLayer(g, (byte)1);
                        paintStrip(g, 3, 3, false);
                        paintLayerTiledX(g, 9, 3, 0);
                        paintLayerTiledX(g, 8, 3, 0);
                        paintStrip(g, 2, 2, false);
                        paintLayerWrapped(g, 7, 2, 20, 3, 0, 0, false);
                        paintLayerTiledX(g, 6, 2, 0);
                        paintLayerTiledX(g, 5, 2, 0);
                        paintLayerWrapped(g, 4, 2, 15, 2, 0, 0, false);
                        paintStrip(g, 1, 1, false);
                        paintLayerTiledX(g, 3, 1, 0);
                        paintLayerTiledX(g, 2, 1, 0);
                        paintLayerWrapped(g, 1, 2, 10, 1, 0, 0, false);
                        ObjectGroups.frontEffects.drawLayer(g, (byte)0);
                        paintStrip(g, 0, 1, false);
                        paintLayerTiledX(g, 0, 1, 0);
                        return;
                    case 7:
                        paintSkyLine(g, 5);
                        paintLayerTiledX(g, 10, 4, 0);
                        paintSun(g, 2, 5);
                        paintClouds(g, 0, 5, 5);
                        paintStrip(g, 3, 4, false);
                        paintLayerWrapped(g, 7, 2, 25, 4, 0, 0, false);
                        paintLayerWrapped(g, 8, 2, 15, 4, 0, 0, false);
                        paintStrip(g, 2, 3, false);
                        paintLayerWrapped(g, 4, 2, 20, 3, 0, 0, false);
                        paintLayerWrapped(g, 5, 2, 13, 3, 0, 0, false);
                        paintLayerTiledX(g, 6, 3, 0);
                        paintStrip(g, 1, 2, false);
                        paintLayerWrapped(g, 1, 2, 15, 2, 0, 0, false);
                        paintLayerWrapped(g, 3, 2, 10, 2, 0, 0, false);
                        paintLayerTiledX(g, 2, 2, 0);
                        paintStrip(g, 0, 1, false);
                        paintLayerTiledX(g, 0, 1, 0);
                        return;
                    case 8:
                        paintSkyLine(g, 5);
                        paintLayerTiledX(g, 7, 5, 0);
                        paintClouds(g, 0, 5, 5);
                        paintLights(g, 0, 2);
                        paintStrip(g, 3, 5, false);
                        paintStrip(g, 2, 4, false);
                        paintStrip(g, 1, 3, false);
                        paintLayerTiledX(g, 6, 5, 0);
                        paintLayerWrapped(g, 5, 2, 17, 4, 0, 0, false);
                        paintLayerTiledX(g, 4, 4, 0);
                        paintLayerWrapped(g, 3, 2, 15, 3, 0, 0, false);
                        paintLayerTiledX(g, 2, 3, 0);
                        ObjectGroups.frontEffects.drawLayer(g, (byte)-1);
                        paintStrip(g, 0, 2, false);
                        paintLayerWrapped(g, 1, 2, 10, 2, 0, 0, false);
                        paintLayerTiledX(g, 0, 2, 0);
                        return;
                    case 9:
                        paintSkyLine(g, 5);
                        paintLayerTiledX(g, 2, 5, 0);
                        paintLights(g, 1, 2);
                        paintLayerTiledX(g, 1, 5, 0);
                        paintLayerTiledX(g, 0, 5, 0);
                        ObjectGroups.frontEffects.drawLayer(g, (byte)-1);
                        return;
                    case 10:
                        paintSkyLine(g, 5);
                        paintLayerTiledX(g, 7, 5, 0);
                        paintClouds(g, 0, 5, 5);
                        paintLayerTiledX(g, 6, 0, 0);
                        // Layer 5, which is tile 18, is drawn at x 675 and again mirrored,
                        // starting one tile width to the right.
                        paintLayerHardX(g, 5, 0, 675, 0);
                        paintLayerHardX(g, 5, 0, 675 + tileWidths[18], 2);
                        paintLayerTiledX(g, 4, 0, 0);
                        paintLayerTiledX(g, 3, 0, 0);
                        paintLayerTiledX(g, 2, 0, 0);
                        paintLayerTiledX(g, 1, 0, 0);
                        ObjectGroups.frontEffects.drawLayer(g, (byte)-1);
                        return;
                    case 11:
                        paintStrip(g, 3, 4, true);
                        paintLayerTiledX(g, 3, 4, 0);
                        paintStrip(g, 2, 3, true);
                        paintLayerTiledX(g, 2, 3, 0);
                        paintStrip(g, 1, 2, true);
                        paintLayerTiledX(g, 1, 2, 0);
                        ObjectGroups.frontEffects.drawLayer(g, (byte)-1);
                        paintStrip(g, 0, 1, true);
                        paintLayerTiledX(g, 0, 1, 0);
                        return;
                    case 12:
                        // The scrolling layers step at different rates: every 40, 20, 2 and 1 age
                        // ticks for layers 7 to 4 and 30, 20 and 2 for layers 3 to 1. Layers 4 to
                        // 7 use anchor 0.
                        paintStrip(g, 4, 4, true);
                        paintLayerScrolling(g, 7, 1, -1, 40);
                        paintLayerScrolling(g, 6, 2, -1, 20);
                        ObjectGroups.frontEffects.drawLayer(g, (byte)-1);
                        paintLayerScrolling(g, 5, 3, -1, 2);
                        paintLayerScrolling(g, 4, 4, -1, 1);
                        paintStrip(g, 3, 3, false);
                        paintLayerScrolling(g, 3, 3, 0, 30);
                        paintStrip(g, 2, 2, false);
                        paintLayerScrolling(g, 2, 2, 0, 20);
                        paintStrip(g, 1, 1, false);
                        paintLayerScrolling(g, 1, 1, 0, 2);
                        return;
                    case 13:
                        paintSkyLine(g, 5);
                        paintLayerTiledX(g, 13, 5, 0);
                        paintSun(g, 2, 5);
                        paintClouds(g, 1, 5, 5);
                        paintStrip(g, 4, 5, false);
                        paintLayerTiledX(g, 6, 5, 0);
                        paintStrip(g, 3, 4, false);
                        // The animated layers are repeated down to the screen bottom, so no strip
                        // shows beneath them.
                        paintLayerWrapped(g, 4, 2, 20, 4, 0, 0, true);
                        paintLayerTiledX(g, 5, 4, 0);
                        paintStrip(g, 2, 3, false);
                        paintLayerWrapped(g, 2, 2, 15, 3, 0, 0, true);
                        paintLayerTiledX(g, 3, 3, 0);
                        paintStrip(g, 1, 2, false);
                        paintLayerWrapped(g, 1, 2, 10, 2, 0, 0, true);
                        paintStrip(g, 0, 1, false);
                        paintLayerTiledX(g, 0, 1, 0);
                        ObjectGroups.frontEffects.drawLayer(g, (byte)-1);
                        return;
                    case 14:
                        paintLayerTiledX(g, 9, 4, 0);
                        paintLayerTiledX(g, 6, 4, 0);
                        // Layers 7 to 10 are two-frame animations repeated downward, drawn between
                        // the strips.
                        paintLayerWrapped(g, 10, 2, 8, 3, 0, 0, true);
                        paintLayerWrapped(g, 9, 2, 5, 3, 0, 0, true);
                        paintStrip(g, 2, 3, true);
                        paintLayerTiledX(g, 4, 3, 0);
                        paintLayerTiledX(g, 5, 3, 0);
                        paintLayerWrapped(g, 8, 2, 6, 2, 0, 0, true);
                        paintLayerWrapped(g, 7, 2, 4, 2, 0, 0, true);
                        paintStrip(g, 1, 2, true);
                        paintLayerTiledX(g, 2, 2, 0);
                        paintLayerTiledX(g, 3, 2, 0);
                        paintStrip(g, 0, 1, true);
                        paintLayerTiledX(g, 1, 1, 0);
                        paintLayerTiledX(g, 0, 1, 0);
                        return;
                    case 15: {
                        paintSkyLine(g, 5);
                        paintLayerTiledX(g, 10, 2, 0);
                        paintStrip(g, 3, 3, false);
                        paintLayerTiledX(g, 7, 3, 0);
                        paintStrip(g, 2, 3, false);
                        paintLayerTiledX(g, 6, 3, 0);
                        paintClouds(g, 0, 5, 5);
                        paintStrip(g, 1, 3, false);
                        paintLayerTiledX(g, 5, 3, 0);
                        paintStrip(g, 0, 3, false);
                        paintLayerTiledX(g, 4, 3, 0);
                        ObjectGroups.frontEffects.drawLayer(g, (byte)-1);
                        int screenWidth = MainGameScreen.screen.width;
                        // Two panels on each side. Each is a filled rectangle reaching below the
                        // screen, with a grid of tile 12 over it and one layer drawn once on top.
                        // The right pieces are placed from the screen width and the left ones from
                        // x -150. The rectangles move with camera y shifted by 4 bits for layers 2
                        // and 3, and by 5 bits for layers 0 and 1.
                        g.setColor(5655107);
                        g.fillRect(screenWidth - 310, layerY[2] - 290 - (MainScreen.Camera.y >> 4), 310, MainGameScreen.screen.height + 5);
                        paintFillWithImage(g, 12, screenWidth - 270, layerY[2] - 270, 280, 10, 4, 0);
                        paintLayerHardX(g, 2, 4, screenWidth, 0);
                        g.fillRect(-150, layerY[3] - 200 - (MainScreen.Camera.y >> 4), 320, MainGameScreen.screen.height + 5);
                        paintFillWithImage(g, 12, -150, layerY[3] - 185, 280, 10, 4, 0);
                        paintLayerHardX(g, 3, 4, -150, 0);
                        g.setColor(5391163);
                        g.fillRect(-150, layerY[0] - 250 - (MainScreen.Camera.y >> 5), 270, MainGameScreen.screen.height + 5);
                        paintLayerHardX(g, 0, 5, -150, 0);
                        g.fillRect(screenWidth - 270, layerY[1] - 240 - (MainScreen.Camera.y >> 5), 270, MainGameScreen.screen.height + 5);
                        paintLayerHardX(g, 1, 5, screenWidth, 0);
                        return;
                    }
                    case 16: {
                        paintSkyLine(g, 5);
                        // Fill sprites of layers 8 to 12 step at different rates, after which
                        // layer 0 fills downward 50 pixels past the screen bottom.
                        paintLayerScrolling(g, 8, 2, 0, 20);
                        paintLayerScrolling(g, 9, 2, 0, 5);
                        paintLayerScrolling(g, 10, 2, 0, 15);
                        paintLayerScrolling(g, 11, 2, 0, 5);
                        paintLayerScrolling(g, 12, 2, 0, 10);
                        paintLayerFill(g, 0, 2, 0, MainGameScreen.screen.height - layerY[0] + 50);
                        paintLayerTiledX(g, 7, 2, 0);
                        paintLayerTiledX(g, 6, 2, 0);
                        paintLayerTiledX(g, 5, 2, 0);
                        paintLayerTiledX(g, 2, 2, 0);
                        paintLayerTiledX(g, 3, 2, 0);
                        paintLayerWrapped(g, 4, 2, 8, 2, 0, 0, false);
                        // Top edge of tile 1 as drawn with a bottom anchor. The two layer 4 copies
                        // at x 170 and 248 stand on it, and tile 1 itself is drawn last at x 160.
                        int topOfLayer = layerY[1] + layerOffsetY[1] - tileHeights[1];
                        paintLayerWrapped(g, 4, 2, 8, 2, 170, topOfLayer, false);
                        paintLayerWrapped(g, 4, 2, 8, 2, 248, topOfLayer, false);
                        paintLayerHardX(g, 1, 2, 160, 0);
                        return;
                    }
                    case 17:
                        paintSkyLine(g, 5);
                        paintLayerTiledX(g, 3, 2, 0);
                        paintSun(g, 2, 1);
                        paintClouds(g, 1, 5, 5);
                        paintStrip(g, 1, 2, false);
                        paintLayerTiledX(g, 1, 2, 0);
                        paintStrip(g, 0, 1, false);
                        paintLayerTiledX(g, 0, 1, 0);
                        paintLayerTiledX(g, 4, 2, 0);
                        ObjectGroups.frontEffects.drawLayer(g, (byte)-1);
                        return;
                    case 18:
                        paintSkyLine(g, 5);
                        paintLayerTiledX(g, 12, 5, 0);
                        ObjectGroups.backEffects.drawLayer(g, (byte)-1);
                        paintClouds(g, 0, 5, 5);
                        paintLayerWrapped(g, 9, 2, 20, 5, 0, 0, false);
                        paintLayerWrapped(g, 10, 2, 20, 4, 0, 0, true);
                        paintLayerTiledX(g, 6, 5, 0);
                        paintLayerTiledX(g, 7, 5, 0);
                        paintLayerTiledX(g, 8, 5, 0);
                        paintLayerWrapped(g, 4, 4, 6, 5, 0, 0, false);
                        paintLayerTiledX(g, 5, 5, 0);
                        paintLayerTiledX(g, 1, 5, 0);
                        paintLayerTiledX(g, 2, 5, 0);
                        paintLayerTiledX(g, 3, 5, 0);
                        ObjectGroups.frontEffects.drawLayer(g, (byte)-1);
                        return;
                    case 19:
                        paintSkyLine(g, 5);
                        paintLayerTiledX(g, 12, 5, 0);
                        ObjectGroups.backEffects.drawLayer(g, (byte)-1);
                        paintClouds(g, 0, 5, 5);
                        paintLayerWrapped(g, 9, 2, 20, 5, 0, 0, false);
                        paintLayerWrapped(g, 10, 2, 20, 4, 0, 0, true);
                        paintLayerTiledX(g, 1, 5, 0);
                        paintLayerTiledX(g, 2, 5, 0);
                        paintLayerTiledX(g, 3, 5, 0);
                        ObjectGroups.frontEffects.drawLayer(g, (byte)-1);
                        paintLayerTiledX(g, 4, 5, 0);
                        return;
                    case 50:
                        paintSkyLine(g, 5);
                        paintSun(g, 2, 5);
                        paintLayerTiledX(g, 9, 3, 0);
                        paintLayerTiledX(g, 10, 3, 0);
                        paintLayerTiledX(g, 11, 3, 0);
                        paintStrip(g, 3, 3, false);
                        paintLayerTiledX(g, 6, 3, 0);
                        paintLayerTiledX(g, 7, 3, 0);
                        paintLayerTiledX(g, 8, 3, 0);
                        paintStrip(g, 2, 3, false);
                        paintLayerTiledX(g, 3, 4, 0);
                        paintLayerTiledX(g, 4, 4, 0);
                        paintLayerTiledX(g, 5, 4, 0);
                        paintStrip(g, 1, 4, false);
                        paintLayerTiledX(g, 2, 5, 0);
                        paintLayerTiledX(g, 0, 5, 0);
                        paintLayerTiledX(g, 1, 5, 0);
                        paintStrip(g, 0, 5, false);
                        return;
                    default:
                        return;
                }
            }
        } else {
            // The same color loadLevel uses as bgColor by default.
            g.setColor(-855308);
            g.fillRect(MainScreen.Camera.x, MainScreen.Camera.y, GameCanvas.canvasWidth, GameCanvas.canvasHeight);
            // Once more than 5 MainGameScreen frames have passed since togglePause, painting is
            // turned back on.
            if (MainGameScreen.frameCounter - pauseStart > 5L && !paused) {
                togglePause();
            }
        }

    }

    /**
     * Draws the sun once, moved right by camera x shifted by shift bits (0 keeps it fixed) and up
     * by the depth's scroll offset. Levels that set no sun keep sunImage from an earlier load, or
     * null after clears.
     */
    private static void paintSun(ScaledGraphics g, int shift, int depth) {
        if (sunImage != null) {
            int cameraX = MainScreen.Camera.x;
            int scrollY = getScrollOffset(depth);
            g.drawImage(sunImage, sunX + (shift > 0 ? cameraX >> shift : 0), sunY - scrollY, 0);
        }
    }

    /**
     * Fills the solid color of a strip under and, optionally, above its layers. The lower fill
     * starts at layerBottoms minus the scroll and is one canvas tall; a layerBottoms of 0 skips
     * it. With fillAbove, the fill from camera y ends at lightBottoms minus the scroll. For
     * example, lightBottoms 100 and camera y 40 give a 60-pixel fill.
     */
    private static void paintStrip(ScaledGraphics g, int index, int depth, boolean fillAbove) {
        int scrollY = getScrollOffset(depth);
        g.setColor(skylineColors[index]);
        int aboveHeight;
        if (fillAbove && (aboveHeight = lightBottoms[index] - MainScreen.Camera.y) > 0) {
            g.fillRect(MainScreen.Camera.x, MainScreen.Camera.y - scrollY, GameCanvas.canvasWidth, aboveHeight);
        }

        if (layerBottoms[index] != 0) {
            g.fillRect(MainScreen.Camera.x, layerBottoms[index] - scrollY, GameCanvas.canvasWidth, GameCanvas.canvasHeight);
        }

    }

    /**
     * Flips whether layers are painted and records the frame. While painting is off,
     * renderBackground turns it back on after more than 5 frames.
     */
    public static void togglePause() {
        paused = !paused;
        pauseStart = MainGameScreen.frameCounter;
    }

    // Vertical parallax offset for the given depth, capped at 20 pixels.
    private static int getScrollOffset(int depth) {
        // Camera y shifted right by depth bits, with depth 0 giving no offset. For example, camera
        // y 200 at depth 5 gives 6, while at depth 3 it gives 25 and is held to 20. Negative
        // camera values give negative offsets with no lower bound.
        int cameraY = MainScreen.Camera.y;
        int offset;
        if ((offset = depth > 0 ? cameraY >> depth : 0) > 20) {
            offset = 20;
        }

        return offset;
    }

    /**
     * Resets every field to 0, false or null, including the sprite lists. loadLevel calls clear()
     * on those lists before its try block, so cinitclone has to rebuild them before the next load.
     */
    public static void clears() {
        loadedLevel = 0;
        levelId = 0;
        rowCount = 0;
        layerCount = 0;
        tileImages = null;
        sunImage = null;
        tileWidths = null;
        tileHeights = null;
        tilePath = null;
        sunX = 0;
        sunY = 0;
        skyColor = 0;
        bgColor = 0;
        paused = false;
        inMenu = false;
        layerShifts = null;
        skylineColors = null;
        randomBgLayer = null;
        fishLayer = null;
        waterLightLayer = null;
        layerIds = null;
        lightTypes = null;
        layerOffsetX = null;
        layerOffsetY = null;
        layerY = null;
        layerSpacing = null;
        layerSteps = null;
        layerBottoms = null;
        lightBottoms = null;
        horizonY = 0;
        skylineTints = null;
        lightSprites = null;
        groundY = 0;
        topY = 0;
        fillLayerIds = null;
        fillSteps = null;
        fillSprites = null;
        cloudSprites = null;
        cloudTypes = null;
        cloudRanges = null;
        cloudSpeeds = null;
        frameCounter = 0;
        flashActive = false;
        flashTimer = 0;
        nextFlashTime = 0L;
        flashStep = 0;
        flashCount = 0;
        flashOn = false;
        pauseStart = 0L;
    }
}

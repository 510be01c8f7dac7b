/*
 * Builds and draws a stage's layered, scrolling backdrop. loadStage picks per-stage tables of
 * layer positions, colours and parallax speeds, and loads the stage's numbered tile images once.
 * It then derives per-tile offsets and per-layer repeat widths from the measured image sizes.
 * update, paint and paintBackground run every frame and read those tables for the current stageId,
 * so all state is static and shared between them. Each tile belongs to one layer through
 * layerTypes, and each layer is repeated across the screen. The layers are shifted by the camera x
 * divided by a power of two, and by a capped share of the camera y. Particle lists add drifting
 * clouds, columns of light spots and self-wrapping moving layers, and stage 12 adds timed
 * full-view flashes.
 */
package game10;

import h.com.team.sttt.GameMidlet;
import game10.com.team.sttt.MainMidlet;

public final class SceneBackground {
    /**
     * Stage whose tile images, sizes, offsets and repeat widths are currently cached. loadStage
     * rebuilds that cache only when stageId differs from this value. The -1 set by cinitclone
     * matches no stage, so the first load always builds it.
     */
    private static byte loadedStage;
    /**
     * Stage chosen by the last loadStage call, stored as a byte so values above 127 wrap. The
     * per-frame switches in update, paint and paintBackground all branch on it.
     */
    public static byte stageId;
    /**
     * How many values of the middle number in tile file names loadStage tries. Every stage uses 1
     * except stage 50, which sets 12 and continues one shared tile index across all twelve groups.
     */
    private static byte layerCount;
    /**
     * Length of the per-tile arrays and the cap on how many images loadStage loads. In every stage
     * case it is at least the length of layerTypes, whose indexes are tile indexes into
     * tileImages. Extra tiles past that length are the light-spot tiles named by cloudTypes.
     */
    private static byte tileCount;
    /**
     * Tile images, indexed by the same global tile index that layerTypes, layerOffsetX and
     * layerOffsetY use. Slots after a failed load stay null.
     */
    private static GameImage[] tileImages;
    private static GameImage sunImage;
    /**
     * Widths and heights copied from each loaded image at load time. The painters and the offset
     * builders read these copies; a slot whose image failed to load stays 0.
     */
    private static int[] tileWidths;
    private static int[] tileHeights;
    /**
     * Path of the most recently requested tile image, built as /bg/b, then the stage, an
     * underscore, the group, an underscore, the tile, then .png.
     */
    private static String tileName;
    /**
     * Sun image position. paintSun adds the camera x shifted right by its shift argument to the x,
     * and subtracts a capped vertical scroll from the y.
     */
    private static int sunX;
    private static int sunY;
    /**
     * Colour paint fills the whole view with first on every frame. A value of -1 skips both that
     * fill and the flash overlay.
     */
    private static int skyColor;
    /**
     * Colour of the full-view overlay paint draws while flashing is true. Stage 12 sets its own
     * value; every other stage keeps the default that loadStage assigns before its switch.
     */
    private static int fillColor;
    /**
     * Gate for drawing stage layers. When false, paint draws only a plain fill, and after more
     * than five canvas frames since the last toggle it calls toggleFlash to turn the gate back on.
     * loadStage clears it at the start and sets it only at the end of a setup that threw nothing.
     */
    private static boolean flashOn;
    /**
     * Copy of GameMidlet.lowResolution taken on each load. When true, no tile images are loaded
     * and the sprite groups are not updated. paint and paintBackground then skip all layer
     * drawing, leaving only the colour fills.
     */
    private static boolean lowDetail;
    /**
     * Per-layer parallax shift, indexed by layer id rather than tile index. A layer is offset by
     * camera x >> shift, so 3 moves it at one eighth of the camera's speed and 0 keeps it fixed to
     * the screen.
     */
    private static int[] layerSpeedShift;
    /**
     * Per-band fill colours for paintHill. They are indexed by its index argument, together with
     * hillY and skyLineY.
     */
    private static int[] skyColors;
    private static ObjectList vecRandBg;
    private static ObjectList vecFish;
    private static ObjectList vecLightWater;
    /**
     * Maps each tile index to its layer id. Every layer painter scans this array to find the tiles
     * of one layer, so a tile is reachable by them only if its index is inside this array.
     */
    private static byte[] layerTypes;
    /**
     * Tile indexes that addLightSpots picks from for each spot. paintLight draws the chosen tile t
     * as the spot's base and tile t+1 as its repeated trail, so both tiles must load.
     */
    private static byte[] cloudTypes;
    /**
     * Per-tile x offset from the layer's repeat origin, indexed by tile despite the name. For
     * light-spot tiles it doubles as the sideways shift and step between trail copies in
     * paintLight.
     */
    private static int[] layerOffsetX;
    /**
     * Per-tile y offset added to the layer's base y. Negative values lift a tile, often by a
     * neighbour's height so that tiles stack.
     */
    private static int[] layerOffsetY;
    /**
     * Per-layer y where a layer's tiles are placed before tile offsets and vertical scroll are
     * applied. Values are mostly relative to groundY or bottomY.
     */
    private static int[] layerBaseY;
    /**
     * Per-layer x of the first repeat before parallax. Its length also sizes layerStep, so it must
     * cover every layer id the stage paints with a repeating painter.
     */
    private static int[] layerSpacing;
    /**
     * Per-layer horizontal repeat distance, set by setLayerSizes. The painters step by it until
     * they pass the screen width, and initMovingLayers divides by it, so it has to stay positive.
     */
    private static int[] layerStep;
    /**
     * Per-band top y of the solid fill that paintHill draws down to the screen bottom. A value of
     * 0 disables that fill for the band.
     */
    private static int[] hillY;
    /**
     * Per-band y down to which paintHill fills from the top of the view, but only when it is asked
     * to overdraw.
     */
    private static int[] skyLineY;
    /**
     * Y where paintSkyLine switches from the first to the second skyPaints colour. Most stages
     * also place the sun, the clouds and the light spots relative to it.
     */
    private static int horizonY;
    /**
     * Two sky colours: index 0 is used above horizonY and index 1 below it.
     */
    private static int[] skyPaints;
    /**
     * Light-spot particles created by addLightSpots. posX and posY place each spot and radius
     * holds its base tile index. paintLight overwrites priority with the spot's trail copy count
     * on every frame.
     */
    private static ObjectList vecLight;
    /**
     * Reference y most layer positions derive from. loadStage computes it from the screen height,
     * the tile size and the caller's offset, and many stage cases override it.
     */
    private static int groundY;
    /**
     * Second reference y, the screen height by default. Stages whose lowest layer sits at or near
     * the bottom edge anchor that layer to it.
     */
    private static int bottomY;
    /**
     * Layer ids whose tiles are drawn as free-moving, wrapping particles. null means the stage has
     * none, and initMovingLayers then does nothing.
     */
    private static int[] movingLayers;
    /**
     * Pixels each particle of the matching moving layer moves left per step, parallel to
     * movingLayers.
     */
    private static int[] movingSteps;
    /**
     * One particle list per entry of movingLayers, rebuilt by initMovingLayers on every load.
     */
    private static ObjectList[] movingSprites;
    /**
     * Cloud particles built by spawnBigClouds. radius holds a layer id, and velX holds the number
     * of canvas frames between one-pixel moves.
     */
    private static ObjectList vecCloudBig;
    /**
     * Per cloud row, the layer ids a cloud in that row may use. null means the stage has no
     * clouds.
     */
    private static int[][] cloudRows;
    /**
     * Per cloud row, the start x and the base y of the clouds.
     */
    private static int[][] cloudPos;
    /**
     * Per cloud row, the minimum x gap between clouds and the minimum extra y. spawnBigClouds
     * draws each with randRange from that minimum to the minimum plus 50.
     */
    private static int[][] cloudSpeeds;
    /**
     * Animation counter used for tile frame selection. update increments it and resets it to 0
     * once it passes 2000, so it runs from 0 to 2000.
     */
    private static int frameCounter;
    /**
     * State of stage 3's three-frame strip drawn in paint. The flag is raised every 50 frames, and
     * the tick count selects the frame.
     */
    private static boolean lightningFlag;
    private static int lightningTicks;
    /**
     * Time in GameCanvas.frameTimeMillis units after which stage 12 begins its next burst of
     * flashes.
     */
    private static long nextFlashTime;
    /**
     * Frames into the current stage 12 flash. Steps 1 to 4 are lit, and step 5 ends the flash.
     */
    private static short flashStep;
    /**
     * Flashes left in the current burst. The -1 from cinitclone makes the first due check schedule
     * a burst rather than flash.
     */
    private static short flashCount;
    /**
     * True while a stage 12 flash frame is lit. paint then overlays fillColor on top of the sky
     * fill.
     */
    private static boolean flashing;
    /**
     * GameCanvas.frameCounter value at the last toggleFlash. paint uses it to delay the automatic
     * re-enable of the layers.
     */
    private static long lastToggleTime;

    static {
        Static.regClass(62);
        cinitclone();
    }

    /**
     * Gives the static fields their starting values: empty particle lists, six-entry placeholder
     * arrays that loadStage replaces, and loadedStage -1 so the first load builds its cache.
     * flashCount starts at -1 so stage 12 schedules before flashing. It must have run before
     * loadStage, which calls clear on these lists outside its try block.
     */
    public static void cinitclone() {
        loadedStage = -1;
        vecRandBg = new ObjectList("vec_randbg");
        vecFish = new ObjectList("vec_fish");
        vecLightWater = new ObjectList("vec_lightwater");
        layerOffsetX = new int[6];
        layerOffsetY = new int[6];
        layerBaseY = new int[6];
        layerSpacing = new int[6];
        layerStep = new int[6];
        hillY = new int[6];
        skyLineY = new int[6];
        horizonY = 0;
        skyPaints = new int[2];
        vecLight = new ObjectList("vecLight");
        movingLayers = new int[2];
        movingSteps = new int[2];
        vecCloudBig = new ObjectList("vecCloud_Big");
        lightningTicks = 0;
        flashCount = -1;
        flashing = false;
    }

    /**
     * Sets up stage `stage` with its ground lifted by posYOffset pixels. It clears the particle
     * lists and sprite groups, then fills the per-stage tables in the switch. Unless lowDetail is
     * set, it loads and measures tiles only when the stage differs from the cached one, and it
     * rebuilds the moving layers and clouds every time.
     */
    public static void loadStage(int stage, int posYOffset) {
        // Stops any stage 12 flash in progress and hides the layers until setup completes at the
        // end of the try.
        flashing = false;
        flashOn = false;
        vecFish.clear();
        vecLightWater.clear();
        vecRandBg.clear();
        vecLight.clear();
        vecCloudBig.clear();
        // Nulling these means a stage whose case does not set them gets no moving layers and no
        // clouds carried over from the previous stage.
        movingLayers = null;
        cloudRows = null;
        frameCounter = 0;
        lowDetail = GameMidlet.lowResolution;

        try {
            // Both sprite groups are emptied before the stage case adds its own Effect2 entries,
            // so only this stage's entries remain afterwards.
            SpriteGroups.itemGroup.clearAll();
            SpriteGroups.labelGroup.clearAll();
            stageId = (byte) stage;
            // Defaults used only by stage numbers without a case; every listed case replaces the
            // speed shifts with its own array.
            layerSpeedShift = new int[]{3, 4, 5, 6, 7, 8};
            // Default ground reference: four tiles above the screen bottom, raised further by
            // posYOffset. For example, a 320-pixel screen with 16-pixel tiles and posYOffset 10
            // gives 320 - 64 - 10 = 246.
            groundY = GameCanvas.screen.height - 4 * TileMap.tileSize - posYOffset;
            bottomY = GameCanvas.screen.height;
            layerCount = 1;
            fillColor = -855308;

            // Each case fills the per-layer tables (one entry per layer id) and the per-band
            // tables, then adds its effects and sets the sky colours. Array lengths differ by
            // stage. The paint and paintBackground cases for the same stage use these layer ids
            // and band indexes, so the two must change together.
            switch (stageId) {
                case 0:
                    // Effect2 entries take a type byte, a byte chosen by MathUtil, and a y. The
                    // group's update and drawLayer run them on each frame.
                    SpriteGroups.itemGroup.add(new Effect2((byte) 21, (byte) MathUtil.randInt(5), 0));
                    // tileCount 26 is larger than the 20 layerTypes entries. Tiles 20 to 25 are
                    // the light-spot tiles named by cloudTypes below; they load like the others
                    // but are reached only through paintLight.
                    tileCount = 26;

                    layerTypes = new byte[]{
                        0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 4, 4, 5, 6, 6, 7, 8, 9, 10
                    };
                    layerSpeedShift = new int[]{3, 3, 4, 4, 5, 6, 6, 6};
                    layerSpacing = new int[]{140, 0, 0, 285, 0, 30, 0, 0};

                    layerBaseY = new int[]{
                        groundY - 20, groundY, groundY - 25, groundY - 35, groundY - 45, groundY - 73, groundY - 60, groundY - 100
                    };
                    // Band colours for paintHill, paired with hillY below. hillY gives each band's
                    // top, from the ground band at index 0 upwards.
                    skyColors = new int[]{-9588871, -6831470, -4533593, -2892624};

                    hillY = new int[]{groundY, groundY - 25, groundY - 45, groundY - 60};
                    horizonY = groundY - 100;
                    skyPaints = new int[]{-2891349, -1774127};

                    // Every stage whose paint case calls paintSun loads its own sun image here.
                    // Stages without a sun leave sunImage as an earlier stage set it, but they
                    // never draw it.
                    sunImage = GameImage.load("/bg/b0_sun_0.png");
                    sunX = MainMidlet.screenWidth;
                    sunY = horizonY - 100;

                    // cloudTypes must be assigned before addLightSpots, which picks each spot's
                    // tile from it. Every case that calls addLightSpots assigns it just before.
                    cloudTypes = new byte[]{20, 22, 24};
                    addLightSpots(horizonY - 50);

                    // Three cloud rows, each offering a single layer id. cloudPos places each row
                    // above the horizon, and cloudSpeeds gives its gap and vertical jitter
                    // minimums.
                    cloudRows = new int[][]{{8}, {9}, {10}};
                    cloudPos = new int[][]{{0, horizonY - 190}, {-20, horizonY - 160}, {-20, horizonY - 130}};
                    cloudSpeeds = new int[][]{{200, 10}, {100, 10}, {50, 10}};
                    skyColor = -2891349;
                    break;

                // No sun, clouds or sky split in this stage. Layers sit over paintHill bands, and
                // skyLineY lets bands 2 to 5 also fill upwards to the top of the view.
                case 1:
                    SpriteGroups.itemGroup.add(new Effect2((byte) 4, (byte) MathUtil.randInt(5), 0));
                    tileCount = 15;

                    layerTypes = new byte[]{
                        0, 1, 1, 2, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 6
                    };
                    layerSpeedShift = new int[]{1, 2, 3, 4, 5, 1, 1};
                    layerSpacing = new int[]{0, 0, 0, -80, -46, 0, 20};

                    layerBaseY = new int[]{
                        groundY, groundY - 30, groundY - 70, groundY - 80, groundY - 90, groundY - 190, groundY - 260
                    };
                    skyColors = new int[]{-12433357, -11315136, -10130350, -7696777, -5460077, -11249849};

                    // hillY[5] is 0, so band 5 draws only its overdraw fill, down to skyLineY[5].
                    hillY = new int[]{groundY, groundY - 30, groundY - 70, groundY - 80, groundY - 90, 0};
                    skyLineY = new int[]{0, 0, groundY - 192, groundY - 160, groundY - 160, groundY - 205};
                    skyColor = -3551818;
                    SpriteGroups.labelGroup.add(new Effect2((byte) 14, (byte) MathUtil.randRange(2, 5), layerBaseY[4] - 15));
                    break;

                case 2:
                    // Lowering posYOffset by 20 and measuring from 150 above the bottom puts the
                    // ground 130 + posYOffset above the screen bottom. For example, posYOffset 60
                    // places it 190 pixels above the bottom.
                    posYOffset -= 20;
                    groundY = GameCanvas.screen.height - 150 - posYOffset;
                    SpriteGroups.itemGroup.add(new Effect2((byte) 20, (byte) MathUtil.randInt(5), 0));
                    tileCount = 16;

                    layerTypes = new byte[]{
                        0, 0, 1, 2, 3, 4, 5, 6, 7, 7
                    };
                    layerSpeedShift = new int[]{0, 3, 3, 4, 4, 5, 5, 0};
                    layerSpacing = new int[]{0, 10, 60, 0, 130, 5, 45, 0};

                    layerBaseY = new int[]{groundY + 15, groundY - 10, groundY - 10, groundY - 35, groundY - 35, groundY - 40, groundY - 40, groundY - 20};
                    hillY = new int[]{groundY, groundY, groundY, groundY, groundY, groundY, groundY, groundY};
                    horizonY = groundY - 150;
                    skyPaints = new int[]{-16741732, -16746859};
                    cloudTypes = new byte[]{10, 12, 14};
                    addLightSpots(horizonY + 10);
                    skyColor = -16741732;
                    break;

                case 3:
                    // Stage 3 has no sky split, hills, clouds or sun. Its paint case stacks layers
                    // vertically in 122-pixel segments instead, and all four spacings are 0.
                    tileCount = 6;
                    layerTypes = new byte[]{0, 1, 2, 2, 3, 2};
                    layerSpeedShift = new int[]{1, 1, 1, 1};
                    layerSpacing = new int[4];
                    layerBaseY = new int[]{groundY, groundY - 20, groundY - 21, groundY - 21};
                    skyColor = -13750225;
                    break;

                case 4:
                    SpriteGroups.itemGroup.add(new Effect2((byte) 6, (byte) MathUtil.randInt(5), 0));
                    // Ground sits posYOffset above the screen bottom, with no tile margin.
                    groundY = GameCanvas.screen.height - posYOffset;
                    tileCount = 24;

                    layerTypes = new byte[]{
                        0, 0, 0, 1, 1, 1, 2, 2, 3, 3, 4, 5, 6, 7, 8, 9, 10, 11
                    };
                    layerSpeedShift = new int[]{3, 4, 5, 6, 3, 5, 6, 6, 3};
                    layerSpacing = new int[]{0, 0, 0, 0, 100, 50, 10, 150, 0};

                    layerBaseY = new int[]{
                        groundY, groundY - 60, groundY - 80, groundY - 100, groundY - 60, groundY - 100, groundY - 115, groundY - 115, groundY - 180
                    };
                    skyColors = new int[]{-9604945, -7167294, -5782318, -5186341};
                    hillY = new int[]{groundY, groundY - 60, groundY - 80, groundY - 100};
                    horizonY = groundY - 180;
                    skyPaints = new int[]{-5382175, -2954515};

                    sunImage = GameImage.load("/bg/b4_sun_0.png");
                    // The sun's base x is twice the screen width. paintSun then adds the camera x
                    // shifted by the shift argument that stage 4's paint case passes.
                    sunX = MainMidlet.screenWidth << 1;
                    sunY = horizonY - 100;

                    cloudTypes = new byte[]{18, 20, 22};
                    addLightSpots(horizonY - 40);

                    cloudRows = new int[][]{{9}, {10}, {11}};
                    cloudPos = new int[][]{{0, horizonY - 190}, {-20, horizonY - 150}, {-10, horizonY - 130}};
                    cloudSpeeds = new int[][]{{200, 30}, {120, 30}, {120, 30}};
                    skyColor = -5382175;
                    break;

                case 5:
                    // groundY is 200 + posYOffset above the bottom, and bottomY sits three tiles
                    // above it. Stages 18 and 19 repeat this setup with their own colours and
                    // effects.
                    groundY = GameCanvas.screen.height - 200 - posYOffset;
                    bottomY = GameCanvas.screen.height - 3 * TileMap.tileSize;
                    tileCount = 16;
                    // Tile 1 belongs to layer 11, so from tile 2 through tile 11 each tile index
                    // is one more than its layer id. This is why the step of layer 9 reads tile
                    // 10's width and layer 11 reads tile 1's.
                    layerTypes = new byte[]{
                        0, 11, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 13, 14, 15
                    };
                    layerSpeedShift = new int[]{3, 4, 4, 4, 5, 5, 6, 6, 6, 3, 3, 3, 3};
                    layerSpacing = new int[]{0, 550, 300, 0, 30, 150, 20, 0, 0, 0, 0, 0, 0};

                    // Layers 0 and 11 are anchored to bottomY, and the rest to groundY. Layer 10's
                    // entry, groundY + 143 + 37, sits 37 pixels below layer 9.
                    layerBaseY = new int[]{bottomY, groundY + 110, groundY + 110, groundY + 115, groundY + 80, groundY + 85, groundY + 45, groundY + 40, groundY + 35, groundY + 143, groundY + 143 + 37, bottomY + 22, groundY + 30};
                    horizonY = groundY + 30;
                    skyPaints = new int[]{-403540, -67106};

                    sunImage = GameImage.load("/bg/b5_sun_0.png");
                    sunX = GameCanvas.screen.width / 2;
                    sunY = horizonY - 25;

                    cloudRows = new int[][]{{13}, {14}, {15}};
                    cloudPos = new int[][]{{0, horizonY - 200}, {-20, horizonY - 150}, {-20, horizonY - 100}};
                    cloudSpeeds = new int[][]{{200, 30}, {120, 30}, {120, 30}};

                    SpriteGroups.labelGroup.add(new Effect2((byte) 15, (byte) MathUtil.randInt(5), horizonY - 100));
                    // This reads layerBaseY after the new array is assigned above. Every case that
                    // positions an Effect2 from layerBaseY does so after that assignment.
                    SpriteGroups.itemGroup.add(new Effect2((byte) 18, (byte) MathUtil.randInt(5), layerBaseY[8]));
                    skyColor = -403540;
                    break;

                case 6:
                    SpriteGroups.itemGroup.add(new Effect2((byte) 10, (byte) 1, 0));
                    // Ground sits two tiles above the bottom, less posYOffset.
                    groundY = GameCanvas.screen.height - 2 * TileMap.tileSize - posYOffset;
                    tileCount = 33;

                    layerTypes = new byte[]{
                        0, 1, 2, 2, 2, 2, 2, 3, 3, 3, 4, 5, 5, 5, 5, 6, 6, 6, 7, 8, 8, 9, 9, 9, 10, 11, 11, 12, 12, 12, 13, 14, 15
                    };

                    // Layer 13 has shift 0, and stage 6's paint case draws it right after the sky
                    // split. It therefore stays fixed horizontally while the layers in front of it
                    // scroll.
                    layerSpeedShift = new int[]{3, 3, 3, 3, 4, 4, 4, 5, 5, 5, 6, 6, 6, 0};
                    layerSpacing = new int[]{0, 0, 225, 146, 0, 170, 45, 0, 22, 130, 0, 60, 15, 0};

                    layerBaseY = new int[]{groundY, groundY - 30, groundY - 20, groundY - 45, groundY - 50, groundY - 48, groundY - 67, groundY - 75, groundY - 85, groundY - 93, groundY - 95, groundY - 107, groundY - 112, groundY - 110};
                    skyColors = new int[]{-15197140, -14210242, -12830390, -11712165, -10922395};

                    hillY = new int[]{groundY, groundY - 30, groundY - 50, groundY - 75, groundY - 95};
                    horizonY = groundY - 110;
                    skyPaints = new int[]{-10658971, -9409159};

                    sunImage = GameImage.load("/bg/b6_sun_0.png");
                    sunX = MainMidlet.screenWidth;
                    sunY = horizonY - 170;

                    cloudRows = new int[][]{{14}, {15}};
                    cloudPos = new int[][]{{0, horizonY - 190}, {-20, horizonY - 150}};
                    cloudSpeeds = new int[][]{{200, 30}, {120, 30}};
                    skyColor = -10658971;
                    break;

                case 7:
                    tileCount = 26;

                    layerTypes = new byte[]{
                        0, 0, 1, 2, 2, 2, 2, 2, 3, 3, 4, 5, 6, 6, 5, 6, 5, 7, 8, 8, 9, 9, 9, 10, 11, 12
                    };

                    layerSpeedShift = new int[]{3, 4, 4, 4, 5, 5, 5, 6, 6, 3, 0};
                    layerSpacing = new int[]{0, 0, 0, 0, 0, 20, 20, 0, 50, 0, 0};

                    // Layer 9's base is the absolute y 23 rather than a groundY offset.
                    // paintBackground draws that layer for stage 7, so it stays near the top
                    // whatever the screen height.
                    layerBaseY = new int[]{groundY, groundY - 40, groundY - 43, groundY - 43, groundY - 52, groundY - 65, groundY - 65, groundY - 65, groundY - 80, 23, groundY - 108};
                    skyColors = new int[]{-15330542, -13489367, -12043206, -10793654};

                    hillY = new int[]{groundY, groundY - 40, groundY - 52, groundY - 65};
                    horizonY = groundY - 150;
                    skyPaints = new int[]{-10399410, -9150115};

                    sunImage = GameImage.load("/bg/b7_sun_0.png");
                    sunX = MainMidlet.screenWidth << 1;
                    sunX = MainMidlet.screenHalfWidth;
                    sunY = horizonY - 50;

                    cloudRows = new int[][]{{11}, {12}};
                    cloudPos = new int[][]{{0, horizonY - 50}, {-20, horizonY - 100}};
                    cloudSpeeds = new int[][]{{200, 30}, {100, 30}};
                    skyColor = -10399410;
                    break;

                case 8:
                    SpriteGroups.itemGroup.add(new Effect2((byte) 5, (byte) MathUtil.randInt(5), 0));
                    groundY = GameCanvas.screen.height - posYOffset;
                    tileCount = 30;

                    layerTypes = new byte[]{
                        0, 0, 0, 1, 1, 1, 1, 1, 1, 2, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 8, 9, 10
                    };

                    layerSpeedShift = new int[]{3, 3, 4, 4, 5, 5, 6, 3};
                    layerSpacing = new int[]{0, 70, 0, 245, 0, 6, 0, 0};

                    layerBaseY = new int[]{groundY, groundY, groundY - 47, groundY - 47, groundY - 63, groundY - 70, groundY - 80, groundY - 145};
                    skyColors = new int[]{-9592657, -7159105, -5778751, -5186373};

                    hillY = new int[]{groundY, groundY - 47, groundY - 63, groundY - 80};
                    horizonY = groundY - 155;
                    skyPaints = new int[]{-4329777, -3019301};

                    cloudTypes = new byte[]{24, 26, 28};
                    addLightSpots(horizonY + 10);

                    cloudRows = new int[][]{{8}, {9}, {10}};
                    cloudPos = new int[][]{{0, horizonY - 170}, {-20, horizonY - 100}, {0, horizonY - 60}};
                    cloudSpeeds = new int[][]{{230, 30}, {200, 20}, {150, 15}};
                    skyColor = -4329777;
                    break;

                case 9:
                    tileCount = 16;
                    layerTypes = new byte[]{0, 0, 0, 0, 0, 0, 1, 1, 2, 2};
                    layerSpeedShift = new int[]{1, 1, 1};
                    layerSpacing = new int[]{15, 0, 0};
                    layerBaseY = new int[]{groundY, groundY - 50, groundY - 10};
                    hillY = new int[]{groundY, groundY, groundY};
                    horizonY = groundY - 50;
                    skyPaints = new int[]{-11683931, -12274526};
                    cloudTypes = new byte[]{10, 12, 14};
                    addLightSpots(horizonY + 10);

                    SpriteGroups.itemGroup.add(new Effect2((byte) 19, (byte) MathUtil.randInt(5), 0));
                    skyColor = -11683931;
                    break;

                case 10:
                    // Ground ignores posYOffset and sits four tiles plus 10 pixels above the
                    // bottom. bottomY is moved 10 pixels below the screen edge.
                    groundY = GameCanvas.screen.height - 4 * TileMap.tileSize - 10;
                    SpriteGroups.itemGroup.add(new Effect2((byte) 2, (byte) MathUtil.randInt(5), 0));
                    bottomY += 10;
                    tileCount = 31;

                    layerTypes = new byte[]{1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 4, 4, 4, 5, 6, 7, 7, 0, 0, 0, 8, 9, 10, 11, 12, 13};
                    layerSpeedShift = new int[]{3, 4, 4, 5, 6, 7, 7, 8};
                    layerSpacing = new int[]{0, -15, -5, -10, 0, 0, 0, 0};

                    // Layer 0 is anchored to bottomY. paintBackground draws it for stage 10, while
                    // paint draws layers 1 to 7.
                    layerBaseY = new int[]{bottomY, groundY, groundY - 20, groundY - 50, groundY - 60, groundY - 75, groundY - 75, groundY - 45};
                    horizonY = groundY - 220;
                    skyPaints = new int[]{-3366534, -3368296};

                    // Six cloud rows, two of them below the horizon. paintBigClouds draws
                    // particles in creation order, so clouds of later rows overlap those of
                    // earlier rows.
                    cloudRows = new int[][]{{10}, {11}, {13}, {12}, {8}, {9}};
                    cloudPos = new int[][]{{0, horizonY - 170}, {-20, horizonY - 100}, {0, horizonY - 60}, {-20, horizonY - 20}, {10, horizonY + 25}, {-10, horizonY + 35}};
                    cloudSpeeds = new int[][]{{230, 30}, {200, 30}, {250, 15}, {200, 15}, {30, 10}, {20, 5}};
                    skyColor = -3368296;
                    break;

                case 11:
                    tileCount = 23;
                    // Four layers built from stacked pieces, whose heights setLayerBaseY chains
                    // together. The bands use skyLineY overdraw, and horizonY equals groundY.
                    layerTypes = new byte[]{0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3};
                    layerSpeedShift = new int[]{3, 4, 5, 6};
                    layerSpacing = new int[4];
                    layerBaseY = new int[]{groundY, groundY - 35, groundY - 60, groundY - 90};
                    horizonY = groundY;
                    skyColors = new int[]{-14537411, -14402236, -14333368, -14003117};

                    hillY = new int[]{groundY, groundY - 35, groundY - 60, groundY - 90};
                    skyLineY = new int[]{groundY - 257, groundY - 230 + 15, groundY - 215, groundY - 195};
                    skyColor = -13345457;
                    SpriteGroups.itemGroup.add(new Effect2((byte) 8, (byte) MathUtil.randInt(5), 0));
                    break;

                case 12:
                    // Ground is height - (posYOffset - 20), which is 20 pixels lower than
                    // posYOffset alone would give. bottomY sits 15 pixels above the screen bottom.
                    posYOffset -= 20;
                    fillColor = -9356972;
                    groundY = GameCanvas.screen.height - posYOffset;
                    bottomY -= 15;
                    tileCount = 14;

                    layerTypes = new byte[]{0, 0, 1, 1, 2, 2, 3, 4, 4, 5, 5, 6, 6, 7};
                    // Top of the upper band, 290 pixels above the ground. Layers 4 to 7 hang from
                    // it.
                    int bgCloudTopY = groundY - 290;
                    layerSpeedShift = new int[]{3, 4, 5, 6, 3, 4, 5, 6};
                    layerSpacing = new int[]{0, -20, -15, -30, -5, -10, -25, -10};

                    layerBaseY = new int[]{bottomY, groundY + 45, groundY - 5, groundY - 60, bgCloudTopY - 85, bgCloudTopY - 80, bgCloudTopY - 55, bgCloudTopY};
                    horizonY = groundY;
                    skyColors = new int[]{-5867374, -7379592, -9746334, -10865596, -10075305, -10798263, -11718337, -12638415};

                    // Bands 4 to 7 have hillY 0, so paintHill draws them only through the skyLineY
                    // overdraw fill.
                    hillY = new int[]{bottomY, groundY + 45, groundY - 5, groundY - 60, 0, 0, 0, 0};
                    skyLineY = new int[]{0, 0, 0, 0, bgCloudTopY - 85, bgCloudTopY - 80, bgCloudTopY - 55, bgCloudTopY};
                    skyColor = -12705489;

                    // Every layer of stage 12 becomes moving particles, each moving 1 pixel per
                    // step. The rate argument that paint passes per layer sets how often that step
                    // happens.
                    movingLayers = new int[]{0, 1, 2, 3, 4, 5, 6, 7};
                    movingSteps = new int[]{1, 1, 1, 1, 1, 1, 1, 1};
                    SpriteGroups.itemGroup.add(new Effect2((byte) 7, (byte) MathUtil.randRange(2, 5), layerBaseY[7]));
                    break;

                case 13:
                    groundY = GameCanvas.screen.height - posYOffset;
                    tileCount = 28;

                    layerTypes = new byte[]{
                        0, 0, 1, 2, 3, 3, 3, 3, 3, 3, 3, 4, 5, 5, 5, 5, 5, 5, 6, 7, 7, 8, 8, 9, 10, 11, 12, 13};
                    layerSpeedShift = new int[]{3, 4, 4, 5, 5, 6, 6, 0, 0, 0, 0, 0, 0, 3};
                    layerSpacing = new int[]{0, -10, 0, 30, 0, 155, 20, 0, 0, 0, 0, 0, 0, 0};

                    layerBaseY = new int[]{groundY + 20, groundY - 40, groundY - 90, groundY - 100, groundY - 120, groundY - 145, groundY - 155, groundY - 190, groundY, groundY, groundY, groundY, groundY, groundY - 150};
                    skyColors = new int[]{-14210274, -13420505, -12235723, -11182528, -10458552};

                    hillY = new int[]{groundY + 20, groundY - 40, groundY - 90, groundY - 120, groundY - 155};
                    horizonY = groundY - 200;
                    skyPaints = new int[]{-9867445, -8222115};

                    sunImage = GameImage.load("/bg/b13_sun_0.png");
                    sunX = MainMidlet.screenWidth << 1;
                    sunX = MainMidlet.screenHalfWidth;
                    sunY = horizonY - 120;

                    // Each row offers two layer ids, and one is picked at random for each cloud.
                    cloudRows = new int[][]{{7, 8}, {9, 10}, {11, 12}};
                    cloudPos = new int[][]{{0, horizonY - 180}, {-20, horizonY - 120}, {-30, horizonY - 70}};
                    cloudSpeeds = new int[][]{{200, 30}, {100, 20}, {50, 10}};

                    SpriteGroups.itemGroup.add(new Effect2((byte) 16, (byte) MathUtil.randRange(1, 3), horizonY));
                    skyColor = -9867445;
                    break;

                case 14:
                    // bottomY sits two tiles above the screen bottom, while groundY keeps the
                    // default four-tile reference.
                    bottomY = GameCanvas.screen.height - 2 * TileMap.tileSize;
                    tileCount = 28;

                    layerTypes = new byte[]{
                        0, 0, 1, 1, 1, 0, 0, 2, 2, 3, 3, 3, 2, 2, 4, 4, 5, 5, 5, 4, 4, 6, 6, 7, 8, 9, 10, 11
                    };

                    layerSpeedShift = new int[]{3, 3, 4, 4, 5, 5, 0, 5, 5, 5, 5, 3};
                    layerSpacing = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

                    layerBaseY = new int[]{groundY, groundY, groundY - 26, groundY - 26, groundY - 40, groundY - 40, groundY - 62, groundY - 230, groundY - 230, groundY - 230, groundY - 230, bottomY};
                    skyColors = new int[]{-12642025, -11130574, -9226710, -563399};

                    hillY = new int[]{groundY, groundY - 26, groundY - 40, bottomY};
                    // Only three skyLineY entries exist; stage 14's paint case overdraws only
                    // bands 0 to 2. paintBackground draws band 3 without overdraw, which never
                    // reads skyLineY.
                    skyLineY = new int[]{groundY - 280, groundY - 249, groundY - 241};
                    skyColor = -7318974;
                    horizonY = groundY - 130;
                    break;

                case 15:
                    // Ground sits five tiles plus posYOffset above the bottom. The first four
                    // layerBaseY entries add posYOffset back, so they stay fixed. For example,
                    // groundY + 90 + posYOffset equals the screen height minus five tiles plus 90.
                    groundY = GameCanvas.screen.height - 5 * TileMap.tileSize - posYOffset;
                    tileCount = 32;

                    layerTypes = new byte[]{
                        0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 3, 3, 3, 4, 4, 4, 5, 6, 7, 7, 7, 7, 8, 8, 9, 9, 10, 2, 0, 1, 2, 3
                    };

                    layerSpeedShift = new int[]{3, 3, 3, 3, 3, 4, 5, 6, 3, 3, 3};
                    layerSpacing = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

                    layerBaseY = new int[]{groundY + 90 + posYOffset, groundY + 85 + posYOffset, groundY + 180 + posYOffset, groundY + 95 + posYOffset, groundY + 70, groundY + 50, groundY + 30, groundY, groundY + 100, groundY + 100, groundY - 10};
                    horizonY = groundY - 80;
                    skyColors = new int[]{-7881831, -6895961, -5321029, -5911598};

                    hillY = new int[]{groundY + 70, groundY + 50, groundY + 20, groundY - 10};
                    skyPaints = new int[]{-6895624, -4595468};

                    cloudRows = new int[][]{{8}, {9}};
                    cloudPos = new int[][]{{0, horizonY - 100}, {-20, horizonY - 70}};
                    cloudSpeeds = new int[][]{{200, 10}, {100, 10}};

                    SpriteGroups.itemGroup.add(new Effect2((byte) 17, (byte) MathUtil.randRange(1, 3), groundY));
                    skyColor = -6895624;
                    break;

                case 16:
                    groundY = GameCanvas.screen.height - 7 * TileMap.tileSize - posYOffset;
                    tileCount = 13;

                    layerTypes = new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
                    // Layers 0 to 8 have shift 0 and stay fixed in x; only layers 9 to 12 follow
                    // the camera.
                    layerSpeedShift = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 3, 3, 3};
                    layerSpacing = new int[]{0, 0, 0, 0, 0, 0, 0, 85, 0, 0, 0, 0, 0};

                    layerBaseY = new int[]{groundY, groundY + 4, groundY, groundY + 1, groundY, groundY - 40, groundY - 76, groundY - 93, groundY - 93, groundY - 93, groundY - 93, groundY - 93, groundY - 93};
                    horizonY = groundY - 100;
                    skyPaints = new int[]{-4531731, -2822158};

                    // Layers 8 to 12 drift as particles. setLayerSizes gives them all tile 8's
                    // width as their step.
                    movingLayers = new int[]{8, 9, 10, 11, 12};
                    movingSteps = new int[]{1, 1, 1, 1, 1};
                    skyColor = -4531731;
                    break;

                case 17:
                    groundY = GameCanvas.screen.height - posYOffset;
                    tileCount = 17;

                    layerTypes = new byte[]{
                        0, 1, 2, 3, 5, 4, 4, 4, 4, 4, 4, 4, 4, 6, 7, 8, 9
                    };
                    layerSpeedShift = new int[]{3, 4, 5, 6, 4, 4};
                    layerSpacing = new int[]{0, 0, 0, 0, 50, 50};

                    layerBaseY = new int[]{groundY, groundY - 100, groundY - 70, groundY - 105, groundY - 45, groundY - 45};
                    horizonY = groundY - 200;
                    skyPaints = new int[]{-16746042, -1247245};
                    skyColors = new int[]{-13470911, -13207482};

                    hillY = new int[]{groundY, groundY - 100};
                    sunImage = GameImage.load("/bg/b17_sun_0.png");
                    sunX = MainMidlet.screenHalfWidth;
                    sunY = horizonY - 100;

                    cloudRows = new int[][]{{6}, {7}, {8}, {9}};
                    cloudPos = new int[][]{{0, horizonY - 190}, {-20, horizonY - 130}, {-20, horizonY - 100}, {-20, horizonY - 80}};
                    cloudSpeeds = new int[][]{{200, 30}, {100, 25}, {70, 10}, {50, 10}};

                    SpriteGroups.itemGroup.add(new Effect2((byte) 13, (byte) MathUtil.randRange(2, 5), layerBaseY[5] - 30));
                    skyColor = -16746042;
                    break;

                case 18:
                    groundY = GameCanvas.screen.height - 200 - posYOffset;
                    bottomY = GameCanvas.screen.height - 3 * TileMap.tileSize;
                    tileCount = 16;
                    layerTypes = new byte[]{
                        0, 11, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 13, 14, 15
                    };
                    layerSpeedShift = new int[]{3, 4, 4, 4, 5, 5, 6, 6, 6, 3, 3, 3, 3};
                    layerSpacing = new int[]{0, 550, 300, 0, 30, 150, 20, 0, 0, 0, 0, 0, 0};

                    layerBaseY = new int[]{bottomY, groundY + 110, groundY + 110, groundY + 115, groundY + 80, groundY + 85, groundY + 45, groundY + 40, groundY + 35, groundY + 143, groundY + 143 + 37, bottomY + 22, groundY + 30};
                    horizonY = groundY + 30;
                    skyPaints = new int[]{-6822913, -5577987};

                    cloudRows = new int[][]{{13}, {14}, {15}};
                    cloudPos = new int[][]{{0, horizonY - 200}, {-20, horizonY - 150}, {-20, horizonY - 100}};
                    cloudSpeeds = new int[][]{{200, 30}, {120, 30}, {120, 30}};

                    SpriteGroups.itemGroup.add(new Effect2((byte) 22, (byte) MathUtil.randInt(5), layerBaseY[9]));
                    skyColor = -6822913;
                    break;

                case 19:
                    groundY = GameCanvas.screen.height - 200 - posYOffset;
                    bottomY = GameCanvas.screen.height - 3 * TileMap.tileSize;
                    tileCount = 16;
                    layerTypes = new byte[]{
                        0, 11, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 13, 14, 15
                    };
                    layerSpeedShift = new int[]{3, 4, 4, 4, 5, 5, 6, 6, 6, 3, 3, 3, 3};
                    layerSpacing = new int[]{0, 100, 200, 250, 30, 150, 20, 0, 0, 0, 0, 0, 0};

                    layerBaseY = new int[]{bottomY, groundY + 36, groundY + 36, groundY + 36, groundY + 180, groundY + 85, groundY + 45, groundY + 40, groundY + 35, groundY + 143, groundY + 143 + 37, bottomY + 22, groundY + 30};
                    horizonY = groundY + 30;
                    skyPaints = new int[]{-15642752, -14438944};

                    cloudRows = new int[][]{{13}, {14}, {15}};
                    cloudPos = new int[][]{{0, horizonY - 200}, {-20, horizonY - 150}, {-20, horizonY - 100}};
                    cloudSpeeds = new int[][]{{200, 30}, {120, 30}, {120, 30}};

                    SpriteGroups.itemGroup.add(new Effect2((byte) 23, (byte) MathUtil.randInt(5), layerBaseY[9]));
                    skyColor = -15642752;
                    break;

                case 50:
                    // Stage 50 is the only one loading several name groups (layerCount 12). Its
                    // horizon is a third of the screen height rather than relative to the ground.
                    // It adds no clouds, light spots or effects.
                    layerCount = 12;
                    tileCount = 24;

                    layerTypes = new byte[]{
                        0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 4, 4, 4, 5, 5, 5, 6, 7, 8, 8, 9, 10, 11, 11
                    };
                    layerSpeedShift = new int[]{1, 1, 1, 3, 3, 3, 5, 5, 5, 7, 7, 7};
                    layerSpacing = new int[]{-10, 0, 270, 180, -30, -95, -50, 100, -10, 30, 80, 0};

                    layerBaseY = new int[]{groundY - 20, groundY, groundY - 20, groundY - 40, groundY - 40, groundY - 15, groundY - 40, groundY - 40, groundY - 20, groundY - 50, groundY - 50, groundY - 35};
                    skyColors = new int[]{-9588871, -6831470, -4533593, -1774127};

                    hillY = new int[]{groundY, groundY - 15, groundY - 30, groundY - 45};
                    horizonY = MainMidlet.screenHeight / 3;
                    skyPaints = new int[]{-2891349, -1774127};
                    sunImage = GameImage.load("/bg/b0_sun_0.png");
                    sunX = MainMidlet.screenWidth << 1;
                    sunY = horizonY;
                    break;

                // An unknown stage keeps the defaults above plus whatever tileCount, layerTypes
                // and other tables the previous stage left.
                default:
                    break;
            }

            // Low-detail mode skips image loading, the offset and step tables, the moving layers
            // and the clouds entirely.
            if (!lowDetail) {
                // Tile images and the derived offset and step tables are cached per stage.
                // Reloading the same stage keeps them, so a new posYOffset changes layerBaseY but
                // not these width-derived tables.
                if (loadedStage != stageId) {
                    loadedStage = stageId;
                    // Arrays are sized by this stage's tileCount, so the offset arrays are indexed
                    // by global tile index. layerStep gets one slot per layerSpacing entry, that
                    // is, one per layer id.
                    tileImages = new GameImage[tileCount];
                    tileWidths = new int[tileCount];
                    tileHeights = new int[tileCount];
                    layerOffsetX = new int[tileCount];
                    layerOffsetY = new int[tileCount];
                    layerStep = new int[layerSpacing.length];
                    // index is the global tile number, shared across name groups. For stage 50 it
                    // loads b50_0_0, b50_0_1 and so on until a load returns null, then continues
                    // with b50_1_0 at the next index. Loading stops once tileCount images exist.
                    int index = 0;
                    for (int layer = 0; layer < layerCount; layer++) {
                        for (int tile = 0; tile < tileCount; tile++) {
                            if (index >= tileCount) {
                                break;
                            }

                            // Produces names such as /bg/b0_0_5.png for stage 0, group 0, tile 5.
                            tileName = new StringBuffer()
                                    .append("/bg/b")
                                    .append(stageId)
                                    .append("_")
                                    .append(layer)
                                    .append("_")
                                    .append(tile)
                                    .append(".png")
                                    .toString();

                            tileImages[index] = GameImage.load(tileName);
                            // A missing image ends the current group and moves on to the next. For
                            // single-group stages that ends loading, leaving the remaining slots
                            // null with zero sizes.
                            if (tileImages[index] == null) {
                                break;
                            }

                            tileWidths[index] = tileImages[index].getWidth();
                            tileHeights[index] = tileImages[index].getHeight();
                            index++;
                        }
                    }

                    // Offsets and steps are computed from the measured sizes, so these calls must
                    // follow the loading loop. Offsets come first, but setLayerSizes reads only
                    // widths, so their relative order is free.
                    setLayerOffsets(stageId);
                    setLayerBaseY(stageId, 0);
                    setLayerSizes(stageId);
                }

                // Particles are rebuilt on every load, even when the images come from the cache.
                // initMovingLayers reads the cached steps and offsets with this load's layerBaseY.
                initMovingLayers();
                spawnBigClouds();
            }

            // Reaching here means nothing above threw; paint starts drawing this stage's layers
            // from the next frame.
            if (!flashOn) {
                flashOn = true;
            }
        } catch (Exception e) {
            // Any setup failure lands here. flashOn then stays false from the start of this call,
            // so paint shows the plain fill, and after a few canvas frames toggleFlash re-enables
            // drawing with whatever tables were filled.
            Exception e1 = e;
            new StringBuffer()
                    .append("Err mapBg:")
                    .append(e1.toString())
                    .toString();
        }
    }

    /**
     * Creates light-spot particles along y = baseY, spaced about 100 pixels apart. Spot i gets x =
     * i * 100 plus randRange(30, 200), and a tile index picked from cloudTypes. For example, i = 3
     * with a random 50 gives x = 350.
     */
    private static void addLightSpots(int baseY) {
        int count;
        // The count comes from randRange(20, 50) but drops to half of screen.maxCount when it
        // exceeds that limit.
        if ((count = MathUtil.randRange(20, 50)) > GameCanvas.screen.maxCount) {
            count = GameCanvas.screen.maxCount / 2;
        }

        for (int i = 0; i < count; i++) {
            Particle particle;
            (particle = new Particle()).posX = i * 100 + MathUtil.randRange(30, 200);
            particle.posY = baseY;
            particle.radius = cloudTypes[MathUtil.randRange(0, cloudTypes.length)];
            vecLight.add(particle);
        }
    }

    /**
     * For each cloud row, tries randRange(20, 30) clouds. Cloud j gets x = row start + j times a
     * random gap drawn from the row's minimum to that minimum plus 50. For example, stage 0's row
     * 0 (start 0, minimum 200) puts clouds 1 and 2 near 200 to 250 and 400 to 500.
     */
    private static void spawnBigClouds() {
        if (cloudRows != null) {
            int length = cloudRows.length;

            for (int i = 0; i < length; i++) {
                int count = MathUtil.randRange(20, 30);
                int minX = cloudSpeeds[i][0];
                // minX and minY are read from cloudSpeeds: the x gap minimum and the y jitter
                // minimum.
                int minY = cloudSpeeds[i][1];

                for (int j = 0; j < count; j++) {
                    Particle particle;
                    (particle = new Particle()).posX = cloudPos[i][0] + j * MathUtil.randRange(minX, minX + 50);
                    // Clouds are placed left to right, so the first one past the screen width ends
                    // the row.
                    if (particle.posX > GameCanvas.screen.width) {
                        break;
                    }

                    particle.posY = cloudPos[i][1] + MathUtil.randRange(minY, minY + 50);
                    particle.radius = cloudRows[i][MathUtil.randRange(0, cloudRows[i].length)];
                    // velX is the frame interval between one-pixel moves: row 0 moves every frame,
                    // row 1 every 16th frame and row 2 every 31st, so later rows drift more
                    // slowly.
                    particle.velX = 1 + i * 15;
                    vecCloudBig.add(particle);
                }
            }
        }
    }

    /**
     * Fills layerOffsetX per tile for the stage. A tile offset by the summed widths of the tiles
     * before it abuts them, while fixed numbers place props at set distances inside the layer's
     * repeat. For example, with stage 4 widths 240, 240 and 200, tiles 0 to 2 get offsets 0, 240
     * and 480.
     */
    private static void setLayerOffsets(byte stage) {
        // The array is cleared first, so tiles a case does not mention sit at their layer's
        // origin.
        for (int i = 0; i < layerOffsetX.length; i++) {
            layerOffsetX[i] = 0;
        }

        switch (stage) {
            case 0:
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

                // Tiles 20 to 25 are stage 0's light-spot pairs. paintLight uses the base tile's
                // 10 as the first trail copy's shift and the trail tile's 5 as the step. For
                // example, a spot of tile 20 at x 100 gets trail copies at 110, 115, 120 and so
                // on.
                layerOffsetX[20] = 10;
                layerOffsetX[21] = 5;
                layerOffsetX[22] = 10;
                layerOffsetX[23] = 5;
                layerOffsetX[24] = 10;
                layerOffsetX[25] = 5;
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
                layerOffsetX[13] = layerOffsetX[12] + 50;
                layerOffsetX[14] = layerOffsetX[12] + 120;
                break;

            case 2:
                layerOffsetX[0] = 0;
                layerOffsetX[1] = tileWidths[0];

                // Same light-spot shift and step pattern as stage 0, here for tiles 10 to 15.
                layerOffsetX[10] = 10;
                layerOffsetX[11] = 5;
                layerOffsetX[12] = 10;
                layerOffsetX[13] = 5;
                layerOffsetX[14] = 10;
                layerOffsetX[15] = 5;
                break;

            case 3:
                layerOffsetX[2] = 0;
                // Negative offsets start these tiles left of the layer origin, so parts of one
                // repeat overlap the previous one.
                layerOffsetX[3] = layerOffsetX[2] - 55;
                layerOffsetX[4] = layerOffsetX[2] - 39;
                layerOffsetX[5] = layerOffsetX[2] - 27;
                break;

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

                // Light-spot pairs for stage 4's cloudTypes 18, 20 and 22.
                layerOffsetX[18] = 10;
                layerOffsetX[19] = 5;
                layerOffsetX[20] = 10;
                layerOffsetX[21] = 5;
                layerOffsetX[22] = 10;
                layerOffsetX[23] = 5;
                break;

            case 5:
                break;

            case 6:
                layerOffsetX[2] = 0;
                layerOffsetX[3] = layerOffsetX[2] - 28;

                layerOffsetX[4] = layerOffsetX[2] + 219;
                layerOffsetX[5] = layerOffsetX[4] - 53;
                layerOffsetX[6] = layerOffsetX[4] + 42;

                layerOffsetX[7] = 0;
                // Values added to a shared base tile place several props within one repeat of the
                // layer. Changing the base tile's offset moves the whole group.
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
                break;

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

                // Light-spot pairs for stage 8's cloudTypes 24, 26 and 28.
                layerOffsetX[24] = 10;
                layerOffsetX[25] = 5;
                layerOffsetX[26] = 10;
                layerOffsetX[27] = 5;
                layerOffsetX[28] = 10;
                layerOffsetX[29] = 5;
                break;

            case 9:
                layerOffsetX[0] = 0;
                layerOffsetX[1] = layerOffsetX[0] + 25;
                layerOffsetX[2] = layerOffsetX[0] + 170;
                layerOffsetX[3] = layerOffsetX[0] + 115;
                layerOffsetX[4] = layerOffsetX[0] + 172;
                layerOffsetX[5] = layerOffsetX[0] + 65;
                layerOffsetX[6] = 0;
                layerOffsetX[7] = layerOffsetX[6] + tileWidths[6];

                // Light-spot pairs for stage 9's cloudTypes 10, 12 and 14.
                layerOffsetX[10] = 10;
                layerOffsetX[11] = 5;
                layerOffsetX[12] = 10;
                layerOffsetX[13] = 5;
                layerOffsetX[14] = 10;
                layerOffsetX[15] = 5;
                break;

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
                break;

            case 11:
                layerOffsetX[0] = 0;
                layerOffsetX[1] = layerOffsetX[0] + tileWidths[0];
                layerOffsetX[2] = layerOffsetX[1] + tileWidths[1];
                layerOffsetX[3] = layerOffsetX[2] + 20;
                layerOffsetX[4] = layerOffsetX[2] + 1;
                // Tiles 6 and 5 chain leftwards from tile 4 by subtracting their own widths, so
                // each ends where the next begins.
                layerOffsetX[6] = layerOffsetX[4] - tileWidths[6];
                layerOffsetX[5] = layerOffsetX[6] - tileWidths[5];

                layerOffsetX[7] = 0;
                layerOffsetX[8] = layerOffsetX[7] + tileWidths[7];
                layerOffsetX[9] = layerOffsetX[8] + tileWidths[8];
                layerOffsetX[10] = layerOffsetX[8] + 26;
                layerOffsetX[11] = layerOffsetX[10] - 38;
                layerOffsetX[12] = layerOffsetX[11] + tileWidths[11] + 20;

                layerOffsetX[13] = 0;
                // Tile 16 ends at tile 13's origin, and tiles 15 and 14 are placed 16 pixels
                // either side of it.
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
                break;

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
                break;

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
                break;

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
                break;

            case 15:
                layerOffsetX[0] = 0;
                layerOffsetX[1] = layerOffsetX[0] + tileWidths[0];
                layerOffsetX[2] = layerOffsetX[1] + tileWidths[1];
                layerOffsetX[3] = layerOffsetX[2] + 28;
                layerOffsetX[28] = layerOffsetX[3] - 13;

                // Tile 6 starts one tile-width left of the origin, and tiles 5 and 4 chain further
                // left by their own widths.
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
                // Tiles 10 and 11 both start at the right edge of tile 12, which itself sits 285
                // pixels from tile 0.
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
                layerOffsetX[2] = 0;
                layerOffsetX[3] = layerOffsetX[2] + tileWidths[2];
                layerOffsetX[4] = layerOffsetX[3] + 11;
                break;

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
                break;

            case 18:
            case 19:
                break;

            case 50:
                layerOffsetX[0] = 0;
                layerOffsetX[1] = tileWidths[0];
                layerOffsetX[2] = tileWidths[0] + 1;

                layerOffsetX[3] = 0;
                layerOffsetX[4] = tileWidths[3];
                layerOffsetX[5] = tileWidths[3] + tileWidths[4];

                layerOffsetX[6] = 0;
                layerOffsetX[7] = tileWidths[6];
                // Tile 8 is placed so that its right edge ends 2 pixels before tile 6's right
                // edge.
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
     * Sets each layer's repeat distance. Every layer starts at 20 because a zero step would never
     * advance the painters' repeat loops. Cases then use either the summed widths of the tiles
     * forming one seamless copy, or a fixed gap for scattered props. For example, stage 1 tiles 1
     * and 2, 180 and 150 wide, repeat layer 1 every 330.
     */
    private static void setLayerSizes(byte stage) {
        for (int i = 0; i < layerStep.length; i++) {
            layerStep[i] = 20;
        }

        switch (stage) {
            case 0:
                // A step of 960 far exceeds layer 0's tile widths, so its tiles appear once per
                // 960 pixels with open sky between copies.
                layerStep[0] = 960;
                layerStep[1] = tileWidths[3] + tileWidths[4] + tileWidths[5];
                layerStep[2] = tileWidths[6] + tileWidths[7] + tileWidths[8];
                layerStep[3] = 960;
                layerStep[4] = tileWidths[11] + tileWidths[12];
                layerStep[5] = 400;
                layerStep[6] = tileWidths[14] + tileWidths[15];
                layerStep[7] = tileWidths[16];
                break;

            case 1:
                layerStep[0] = tileWidths[0];
                layerStep[1] = tileWidths[1] + tileWidths[2];
                layerStep[2] = tileWidths[3] + tileWidths[4] + tileWidths[5];
                layerStep[3] = tileWidths[6] + tileWidths[7];
                layerStep[4] = tileWidths[8] + tileWidths[9];
                layerStep[5] = tileWidths[10] + tileWidths[11];
                layerStep[6] = 250;
                break;

            case 2:
                layerStep[1] = 350;
                layerStep[2] = 500;
                layerStep[3] = 200;
                layerStep[4] = 150;
                layerStep[5] = 50;
                layerStep[6] = 80;
                layerStep[7] = tileWidths[9];
                break;

            case 3:
                layerStep[0] = tileWidths[0];
                layerStep[1] = tileWidths[1];
                layerStep[2] = 70;
                layerStep[3] = 70;
                break;

            case 4:
                // Matches setLayerOffsets for stage 4: three abutting tiles, so the step is their
                // total width and the copies join without a gap.
                layerStep[0] = tileWidths[0] + tileWidths[1] + tileWidths[2];
                layerStep[1] = tileWidths[3] + tileWidths[4] + tileWidths[5];
                layerStep[2] = tileWidths[6] + tileWidths[7];
                layerStep[3] = tileWidths[8] + tileWidths[9];
                layerStep[4] = 500;
                layerStep[5] = 350;
                layerStep[6] = 200;
                layerStep[7] = 150;
                layerStep[8] = tileWidths[14];
                break;

            case 5:
                layerStep[0] = tileWidths[0];
                layerStep[1] = 500;
                layerStep[2] = 600;
                layerStep[3] = 900;
                layerStep[4] = 350;
                layerStep[5] = 700;
                layerStep[6] = 350;
                layerStep[7] = 200;
                layerStep[8] = 100;
                layerStep[9] = tileWidths[10];
                layerStep[10] = tileWidths[11];
                layerStep[11] = tileWidths[1];
                layerStep[12] = tileWidths[12];
                break;

            case 6:
                layerStep[0] = tileWidths[0];
                layerStep[1] = tileWidths[1];
                layerStep[2] = 420;
                layerStep[3] = 430;
                layerStep[4] = tileWidths[10];
                layerStep[5] = 390;
                layerStep[6] = 450;
                layerStep[7] = tileWidths[18];
                layerStep[8] = 280;
                layerStep[9] = 350;
                layerStep[10] = tileWidths[24];
                layerStep[11] = 380;
                layerStep[12] = 280;
                break;

            case 7:
                layerStep[0] = tileWidths[0] + tileWidths[1];
                layerStep[1] = tileWidths[2];
                layerStep[2] = 624;
                layerStep[3] = 624;
                layerStep[4] = tileWidths[10];
                layerStep[5] = 300;
                layerStep[6] = 300;
                layerStep[7] = tileWidths[17];
                layerStep[8] = 200;
                layerStep[9] = tileWidths[20] + tileWidths[21] + tileWidths[22];
                layerStep[10] = tileWidths[23];
                break;

            case 8:
                layerStep[0] = tileWidths[0] + tileWidths[1] + tileWidths[2];
                layerStep[1] = 720;
                // One pixel less than the summed widths makes neighbouring copies overlap by a
                // pixel.
                layerStep[2] = tileWidths[9] + tileWidths[10] + tileWidths[11] - 1;
                layerStep[3] = 800;
                layerStep[4] = tileWidths[14] + tileWidths[15];
                layerStep[5] = 550;
                layerStep[6] = tileWidths[18] + tileWidths[19];
                layerStep[7] = tileWidths[20];
                break;

            case 9:
                layerStep[0] = 300;
                layerStep[1] = tileWidths[6] + tileWidths[7];
                layerStep[2] = tileWidths[8];
                break;

            case 10:
                layerStep[0] = 190;
                layerStep[1] = 200;
                layerStep[2] = 160;
                layerStep[3] = 150;
                layerStep[4] = 82;
                // Layer 5 keeps the default 20; paint draws it with paintLayerHardX, which places
                // it once and ignores the step.
                layerStep[6] = tileWidths[19];
                layerStep[7] = tileWidths[20];
                break;

            case 11:
                layerStep[0] = tileWidths[4] + tileWidths[5] + tileWidths[6];
                layerStep[1] = tileWidths[7] + tileWidths[8] + tileWidths[9];
                layerStep[2] = tileWidths[13] + tileWidths[16];
                layerStep[3] = tileWidths[18] + tileWidths[21];
                break;

            case 12:
                layerStep[0] = tileWidths[0] + tileWidths[1];
                layerStep[1] = tileWidths[2] + tileWidths[3];
                layerStep[2] = tileWidths[4] + tileWidths[5];
                layerStep[3] = tileWidths[6];
                layerStep[4] = tileWidths[7] + tileWidths[8];
                layerStep[5] = tileWidths[9] + tileWidths[10];
                layerStep[6] = tileWidths[11] + tileWidths[12];
                layerStep[7] = tileWidths[13];
                break;

            case 13:
                layerStep[0] = tileWidths[0] + tileWidths[1];
                layerStep[1] = tileWidths[2];
                layerStep[2] = tileWidths[3];
                layerStep[3] = 700;
                layerStep[4] = tileWidths[11];
                layerStep[5] = 620;
                layerStep[6] = 282;
                layerStep[13] = tileWidths[27];
                break;

            case 14:
                layerStep[0] = tileWidths[0] + tileWidths[1];
                layerStep[1] = 400;
                layerStep[2] = tileWidths[7] + tileWidths[8];
                layerStep[3] = 320;
                layerStep[4] = tileWidths[14] + tileWidths[15];
                layerStep[5] = 300;
                layerStep[6] = tileWidths[21];
                layerStep[7] = 230;
                layerStep[8] = 500;
                layerStep[9] = 300;
                layerStep[10] = 400;
                layerStep[11] = tileWidths[27];
                break;

            case 15:
                layerStep[4] = tileWidths[13] + tileWidths[14] + tileWidths[15];
                layerStep[5] = tileWidths[16];
                layerStep[6] = tileWidths[17];
                layerStep[7] = tileWidths[18] + tileWidths[19] + tileWidths[20] + tileWidths[21];
                layerStep[10] = tileWidths[26];
                break;

            case 16:
                layerStep[2] = tileWidths[2];
                layerStep[4] = layerStep[3] = 312;
                layerStep[5] = tileWidths[5];
                layerStep[6] = tileWidths[6];
                layerStep[7] = 350;
                // All moving layers of stage 16 share tile 8's width, so initMovingLayers gives
                // them the same copy count and wrap width.
                layerStep[8] = layerStep[9] = layerStep[10] = layerStep[11] = layerStep[12] = tileWidths[8];
                break;

            case 17:
                layerStep[0] = tileWidths[0];
                layerStep[1] = tileWidths[1];
                layerStep[2] = tileWidths[2];
                layerStep[3] = tileWidths[3];
                layerStep[4] = 300;
                break;

            case 18:
            case 19:
                layerStep[0] = tileWidths[0];
                layerStep[1] = 500;
                layerStep[2] = 600;
                layerStep[3] = 900;
                layerStep[4] = 350;
                layerStep[5] = 700;
                layerStep[6] = 350;
                layerStep[7] = 200;
                layerStep[8] = 100;
                layerStep[9] = tileWidths[10];
                layerStep[10] = tileWidths[11];
                layerStep[11] = tileWidths[1];
                layerStep[12] = tileWidths[12];
                break;

            case 50:
                layerStep[0] = 550;
                layerStep[1] = tileWidths[3] + tileWidths[4] + tileWidths[5];
                layerStep[2] = 900;
                layerStep[3] = 310;
                layerStep[4] = 300;
                layerStep[5] = tileWidths[13] + tileWidths[14] + tileWidths[15];
                layerStep[6] = 350;
                layerStep[7] = 200;
                layerStep[8] = tileWidths[18] + tileWidths[19];
                layerStep[9] = 100;
                layerStep[10] = 80;
                layerStep[11] = tileWidths[22] + tileWidths[23];
                break;
        }

    }

    /**
     * Fills layerOffsetY per tile, mostly by stacking. A tile set to a neighbour's offset minus
     * the neighbour's height is drawn that much higher. For example, in stage 0 tile 2 gets
     * -tileHeights[1], so with tile 1 48 pixels tall tile 2 is drawn 48 pixels higher.
     */
    private static void setLayerBaseY(byte stage, int useAltOffset) {
        // Cleared first, so unmentioned tiles sit at their layer's base y.
        for (int i = 0; i < layerOffsetY.length; i++) {
            layerOffsetY[i] = 0;
        }

        switch (stage) {
            case 0:
                layerOffsetY[1] = 0;
                layerOffsetY[2] = layerOffsetY[1] - tileHeights[1];
                break;

            case 1:
                layerOffsetY[14] = 0;
                layerOffsetY[13] = layerOffsetY[14] - 13;
                layerOffsetY[12] = layerOffsetY[14] - 20;
                break;

            case 2:
                layerOffsetY[9] = 0;
                layerOffsetY[8] = layerOffsetY[9] - tileHeights[9];
                break;

            case 3:
                layerOffsetY[2] = 0;
                layerOffsetY[3] = layerOffsetY[2];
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
                break;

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
                break;

            case 8:
                layerOffsetY[3] = 0;
                // Half of tile 3's height lifts these tiles to about its middle; for a 60-pixel
                // tile 3, tile 4 ends up at -29 and tile 5 at -6.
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

            case 11:
                layerOffsetY[2] = 0;
                layerOffsetY[1] = layerOffsetY[2];

                layerOffsetY[0] = layerOffsetY[1];
                layerOffsetY[3] = layerOffsetY[2] - tileHeights[2];
                layerOffsetY[4] = layerOffsetY[3] - tileHeights[3];
                // Tile 5's offset is tile 4's offset, minus tile 4's height, plus tile 5's height.
                // For example, tile 4 at -60 with heights 30 and 20 gives -70.
                layerOffsetY[5] = layerOffsetY[4] - tileHeights[4] + tileHeights[5];
                layerOffsetY[6] = layerOffsetY[4] - tileHeights[4] + tileHeights[6];

                layerOffsetY[9] = 0;
                layerOffsetY[8] = layerOffsetY[9];

                layerOffsetY[7] = layerOffsetY[8];
                layerOffsetY[10] = layerOffsetY[8] - tileHeights[8];
                layerOffsetY[11] = layerOffsetY[10] - tileHeights[10];
                layerOffsetY[12] = layerOffsetY[11] - tileHeights[11] + tileHeights[12];

                layerOffsetY[16] = 0;

                layerOffsetY[13] = layerOffsetY[16];
                // Tiles 15 and 14 stack upwards from tile 16, each lifted by the height of the
                // tile below.
                layerOffsetY[15] = layerOffsetY[16] - tileHeights[16];
                layerOffsetY[14] = layerOffsetY[15] - tileHeights[15];
                layerOffsetY[17] = layerOffsetY[14] - tileHeights[14] + tileHeights[17];

                layerOffsetY[21] = 0;
                layerOffsetY[20] = layerOffsetY[21] - tileHeights[21];

                layerOffsetY[18] = layerOffsetY[21];
                layerOffsetY[19] = layerOffsetY[20] - tileHeights[20];
                layerOffsetY[22] = layerOffsetY[19] - tileHeights[19] + tileHeights[22];
                break;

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
                layerOffsetY[22] = layerOffsetY[22] - 9;
                break;

            case 14:
                layerOffsetY[1] = 0;
                layerOffsetY[0] = layerOffsetY[1];

                // The fixed 205 lifts tile 5 well above tile 0, and tile 6 is aligned to tile 5 by
                // their height difference.
                layerOffsetY[5] = layerOffsetY[0] - 205;
                layerOffsetY[6] = layerOffsetY[5] - tileHeights[5] + tileHeights[6];

                layerOffsetY[2] = 0;
                layerOffsetY[3] = layerOffsetY[2] - tileHeights[2];
                layerOffsetY[4] = layerOffsetY[3] - tileHeights[3];

                layerOffsetY[8] = 0;
                layerOffsetY[7] = layerOffsetY[8];

                layerOffsetY[12] = layerOffsetY[7] - 169;
                layerOffsetY[13] = layerOffsetY[12] - tileHeights[12] + tileHeights[13];

                layerOffsetY[9] = 0;
                layerOffsetY[10] = layerOffsetY[9] - tileHeights[9];
                layerOffsetY[11] = layerOffsetY[10] - tileHeights[10];

                layerOffsetY[15] = 0;
                layerOffsetY[14] = layerOffsetY[15];

                layerOffsetY[19] = layerOffsetY[14] - 169;
                layerOffsetY[20] = layerOffsetY[19] - tileHeights[19] + tileHeights[20];

                layerOffsetY[16] = 0;
                layerOffsetY[17] = layerOffsetY[16] - tileHeights[16];
                layerOffsetY[18] = layerOffsetY[17] - tileHeights[17];

                layerOffsetY[22] = 0;
                layerOffsetY[21] = layerOffsetY[22] - tileHeights[22];
                break;

            case 15:
                layerOffsetY[28] = 0;
                layerOffsetY[3] = layerOffsetY[28] - tileHeights[28];
                layerOffsetY[2] = layerOffsetY[3] - tileHeights[3];
                layerOffsetY[1] = layerOffsetY[2] - 15;
                layerOffsetY[0] = layerOffsetY[2] - 8;

                layerOffsetY[29] = 0;
                layerOffsetY[7] = layerOffsetY[29] - tileHeights[29];

                // Chained assignment: tiles 4 and 5 both sit one tile-7 height above tile 7, and
                // tile 6 sits 5 pixels below them.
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
                break;

            case 16:
                layerOffsetY[4] = layerOffsetY[3] - tileHeights[3];

                layerOffsetY[12] = 0;
                // Tiles 12 down to 8 stack upwards, each one tile height above the previous,
                // forming one column from separate images.
                layerOffsetY[11] = layerOffsetY[12] - tileHeights[12];
                layerOffsetY[10] = layerOffsetY[11] - tileHeights[11];
                layerOffsetY[9] = layerOffsetY[10] - tileHeights[10];
                layerOffsetY[8] = layerOffsetY[9] - tileHeights[9];
                break;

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
                break;

            // Stages 18, 19 and unknown stages keep every tile at offset 0. Case 50 below is still
            // matched by its own label.
            case 18:
            case 19:
            default:
                break;

            case 50:
                layerOffsetY[2] = 0;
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
                layerOffsetY[16] = layerOffsetY[17] = 0;

                layerOffsetY[18] = layerOffsetY[19] = 0;
                layerOffsetY[20] = layerOffsetY[21] = 0;

                layerOffsetY[22] = layerOffsetY[23] = 0;
                break;
        }

    }

    /**
     * Draws an animated layer whose images hold `segments` frames stacked vertically, selected by
     * frameCounter / timeDiv % segments. With posX 0 it repeats the layer like paintLayerNew, and
     * with another posX it draws one copy at posX, posY. offsetY is the scroll shift.
     */
    private static void paintLayerTiled(ScaledGraphics g, int layer, int segments, int timeDiv, int offsetY, int posX, int posY, boolean autoFill) {
        try {
            int camX = MainScreen.screenA.x;
            int scroll = getScrollOffset(offsetY);

            for (int i = layerTypes.length - 1; i >= 0; i--) {
                if (layerTypes[i] != layer) {
                    continue;
                }

                if (posX == 0) {
                    int shift;
                    // Start x is the spacing minus camera x >> shift, and copies follow every
                    // layerStep until past the screen width. For example, camX 800 with shift 3
                    // and spacing 140 starts at 40; with a 960 step that is the only copy on
                    // screens narrower than 1000.
                    int drawX = -(shift = layerSpeedShift[layer] > 0 ? camX >> layerSpeedShift[layer] : 0) + layerSpacing[layer];
                    for (; drawX < GameCanvas.screen.width; drawX += layerStep[layer]) {
                        int rowX = drawX + layerOffsetX[i];
                        int rowY = layerBaseY[layer] + layerOffsetY[i] - scroll;
                        // A positive posY replaces the layer's base y, letting a caller draw a
                        // layer at another height.
                        if (posY > 0) {
                            rowY = posY + layerOffsetY[i] - scroll;
                        }

                        if (autoFill) {
                            int count;
                            // Counts strips from the copy's top to below the screen bottom, at
                            // least 1. For example, screen 320, rowY 200, height 64 and 2 segments
                            // give (320 - 200 + 64) / 32 + 1 = 6 strips.
                            if ((count = (GameCanvas.screen.height - rowY + tileHeights[i]) / (tileHeights[i] / segments) + 1) < 1) {
                                count = 1;
                            }

                            for (int row = 0; row < count; row++) {
                                if (GameScreen.isInView(rowX, rowY, tileImages[i].image.getWidth(), tileImages[i].image.getHeight())) {
                                    // The source y selects the frame. For example, segments 2,
                                    // timeDiv 20 and height 64 read y 0 on counter values 0 to 19
                                    // and y 32 on 20 to 39, each strip 32 pixels tall.
                                    g.drawImageRegion(tileImages[i], 0, frameCounter / timeDiv % segments * tileHeights[i] / segments, tileWidths[i], tileHeights[i] / segments, 0, rowX, rowY + row * (tileHeights[i] / segments), 36);
                                }
                            }
                        } else if (GameScreen.isInView(rowX, rowY, tileImages[i].image.getWidth(), tileImages[i].image.getHeight())) {
                            g.drawImageRegion(tileImages[i], 0, frameCounter / timeDiv % segments * tileHeights[i] / segments, tileWidths[i], tileHeights[i] / segments, 0, rowX, rowY, 36);
                        }
                    }
                } else {
                    // Single-copy mode uses posX and posY as given, with no parallax and no tile
                    // offsets.
                    int rowX = posX;
                    int rowY = posY - scroll;
                    if (GameScreen.isInView(rowX, rowY, tileImages[i].image.getWidth(), tileImages[i].image.getHeight())) {
                        g.drawImageRegion(tileImages[i], 0, frameCounter / timeDiv % segments * tileHeights[i] / segments, tileWidths[i], tileHeights[i] / segments, 0, rowX, rowY, 36);
                    }
                }
            }
        } catch (Exception e) {
            // Failures such as a null image or an index past a table end only this call; the
            // frame's other layers still draw.
            Exception e1 = e;
            new StringBuffer()
                    .append("Err paintBgLayer_new:")
                    .append(e1.toString())
                    .toString();
        }
    }

    /**
     * Turns each moving layer's tiles into particles. Per tile it makes screen width / step + 1
     * copies spaced by the step, all wrapping by width = copies * step. For example, width 360 and
     * step 200 give 2 copies at 0 and 200 (plus spacing and tile offset) and a wrap of 400.
     */
    private static void initMovingLayers() {
        if (movingLayers == null) {
            return;
        }

        movingSprites = new ObjectList[movingLayers.length];
        for (int i = 0; i < movingLayers.length; i++) {
            movingSprites[i] = new ObjectList();

            for (int j = 0; j < layerTypes.length; j++) {
                if (layerTypes[j] != movingLayers[i]) {
                    continue;
                }

                int count = GameCanvas.screen.width / layerStep[movingLayers[i]] + 1;
                int width = count * layerStep[movingLayers[i]];

                for (int j2 = 0; j2 < count; j2++) {
                    Particle particle;
                    (particle = new Particle()).velX = movingSteps[i];
                    particle.posX = layerSpacing[movingLayers[i]] + layerOffsetX[j] + j2 * layerStep[movingLayers[i]];
                    particle.posY = layerBaseY[movingLayers[i]] + layerOffsetY[j];
                    // radius keeps the tile index to draw, and priority keeps the layer id that
                    // paintMovingSprites filters on.
                    particle.radius = j;
                    particle.width = width;
                    particle.priority = movingLayers[i];
                    movingSprites[i].add(particle);
                }
            }
        }
    }

    /**
     * Moves and draws the moving-layer particles whose layer id equals `priority`. Screen x adds
     * camera x >> the layer's speed shift, and screen y subtracts the capped scroll for shift. An
     * alpha of -1 switches the anchor argument from 36 to 0.
     */
    private static void paintMovingSprites(ScaledGraphics g, int priority, int shift, int alpha, int rate) {
        try {
            int camX = MainScreen.screenA.x;
            int scroll = getScrollOffset(shift);

            for (int i = 0; i < movingSprites.length; i++) {
                if (movingSprites[i] == null) {
                    continue;
                }

                for (int j = 0; j < movingSprites[i].size(); j++) {
                    Particle particle;
                    if ((particle = (Particle) movingSprites[i].get(j)).priority != priority) {
                        continue;
                    }

                    // Age cycles 0 to 100, and a particle steps left by velX when age is a
                    // multiple of rate. Rate 20 moves it 6 times per 101 calls, and rate 1 moves
                    // it on every call, so movement depends on this being called each frame.
                    particle.age++;
                    if (particle.age > 100) {
                        particle.age = 0;
                    }
                    if (particle.age % rate == 0) {
                        particle.posX -= particle.velX;
                    }

                    int drawX = particle.posX + (layerSpeedShift[particle.priority] > 0 ? camX >> layerSpeedShift[particle.priority] : 0);
                    int drawY = particle.posY - scroll;
                    int alt = 36;
                    if (alpha == -1) {
                        alt = 0;
                    }

                    if (GameScreen.isInView(drawX, drawY, tileImages[particle.radius].image.getWidth(), tileImages[particle.radius].image.getHeight())) {
                        g.drawImage(tileImages[particle.radius], drawX, drawY, alt);
                    }
                    // Once a copy's right edge passes x 0 it jumps right by the wrap width. For
                    // example, a 200-pixel tile at drawX -210 with a 400 wrap reappears at 190.
                    if (drawX + tileWidths[particle.radius] < 0) {
                        particle.posX += particle.width;
                    }
                }
            }
        } catch (Exception e) {
            Exception e1 = e;
            new StringBuffer()
                    .append("Err paintBgLayer_move:")
                    .append(e1.toString())
                    .toString();
        }
    }

    /**
     * Same repeat as paintLayerNew, but with a fixed scroll shift of 3, and every copy is lifted
     * by tileLoopCount pixels. Stage 3 uses it to stack one layer in 122-pixel segments.
     */
    private static void paintLayerLoopY(ScaledGraphics g, int layer, int offsetY, int direction, int tileLoopCount) {
        try {
            int camX = MainScreen.screenA.x;
            int scroll = getScrollOffset(3);

            for (int i = layerTypes.length - 1; i >= 0; i--) {
                if (layerTypes[i] != layer) {
                    continue;
                }

                int shift;
                int drawX = -(shift = layerSpeedShift[layer] > 0 ? camX >> layerSpeedShift[layer] : 0) + layerSpacing[layer];
                for (; drawX < GameCanvas.screen.width; drawX += layerStep[layer]) {
                    int drawX2 = drawX + layerOffsetX[i];
                    int drawY = layerBaseY[layer] + layerOffsetY[i] - scroll - tileLoopCount;
                    if (GameScreen.isInView(drawX2, drawY, tileImages[i].image.getWidth(), tileImages[i].image.getHeight())) {
                        g.drawImage(tileImages[i], drawX2, drawY, 36);
                    }
                }
            }
        } catch (Exception e) {
            Exception e1 = e;
            new StringBuffer()
                    .append("Err paintBgLayer_loopY:")
                    .append(e1.toString())
                    .toString();
        }
    }

    /**
     * Main layer painter. It scans layerTypes from the end, so lower tile indexes draw later and
     * on top. Copies run from spacing minus camera x >> shift, every layerStep past the screen
     * width. Each is drawn at layerBaseY plus the tile's offsets minus the capped scroll for
     * offsetY.
     */
    private static void paintLayerNew(ScaledGraphics g, int layer, int offsetY, int direction) {
        try {
            int camX = MainScreen.screenA.x;
            int scroll = getScrollOffset(offsetY);

            for (int i = layerTypes.length - 1; i >= 0; i--) {
                if (layerTypes[i] != layer) {
                    continue;
                }

                int shift;
                // Large camera x values start far left. For example, camX 16000 with shift 3
                // starts at -2000, then a 960 step walks -1040 and -80 before reaching the view;
                // GameScreen.isInView skips the off-screen copies.
                int drawX = -(shift = layerSpeedShift[layer] > 0 ? camX >> layerSpeedShift[layer] : 0) + layerSpacing[layer];
                for (; drawX < GameCanvas.screen.width; drawX += layerStep[layer]) {
                    int drawX2 = drawX + layerOffsetX[i];
                    int drawY = layerBaseY[layer] + layerOffsetY[i] - scroll;
                    if (GameScreen.isInView(drawX2, drawY, tileImages[i].image.getWidth(), tileImages[i].image.getHeight())) {
                        g.drawImage(tileImages[i], drawX2, drawY, 36);
                    }
                }
            }
        } catch (Exception e) {
            Exception e1 = e;
            new StringBuffer()
                    .append("Err paintBgLayer_new:")
                    .append(e1.toString())
                    .toString();
        }
    }

    /**
     * Repeats a layer horizontally like paintLayerNew and also vertically, with `direction` as the
     * height to cover in ceil(direction / tile height) rows. A fillHeight other than 0 and -1
     * replaces the base y with its absolute value, while -1 keeps the base y and switches the
     * anchor to 0.
     */
    private static void paintLayerFill(ScaledGraphics g, int layer, int offsetY, int fillHeight, int direction) {
        try {
            int camX = MainScreen.screenA.x;
            int scroll = getScrollOffset(offsetY);

            for (int i = layerTypes.length - 1; i >= 0; i--) {
                if (layerTypes[i] != layer) {
                    continue;
                }

                // For example, direction 100 with a 40-pixel tile gives 100 % 40 = 20, so 2 + 1 =
                // 3 rows, drawn at the base y, +40 and +80.
                int rows = direction % tileHeights[i] == 0 ? direction / tileHeights[i] : direction / tileHeights[i] + 1;

                int shift;
                int startX = -(shift = layerSpeedShift[layer] > 0 ? camX >> layerSpeedShift[layer] : 0) + layerSpacing[layer];
                for (; startX < GameCanvas.screen.width; startX += layerStep[layer]) {
                    int drawX = startX + layerOffsetX[i];
                    int baseY = layerBaseY[layer] + layerOffsetY[i] - scroll;

                    if (fillHeight != -1 && fillHeight != 0) {
                        // fillHeight is overwritten with its absolute value, so its sign matters
                        // only on the first pass.
                        baseY = (fillHeight = MathUtil.abs(fillHeight)) + layerOffsetY[i] - scroll;
                    }

                    int alpha = 36;
                    if (fillHeight == -1) {
                        alpha = 0;
                    }

                    for (int row = 0; row < rows; row++) {
                        int drawY = baseY + row * tileHeights[i];
                        if (GameScreen.isInView(drawX, drawY, tileImages[i].image.getWidth(), tileImages[i].image.getHeight())) {
                            g.drawImage(tileImages[i], drawX, drawY, alpha);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Exception e1 = e;
            new StringBuffer()
                    .append("Err paintBgLayer_fill:")
                    .append(e1.toString())
                    .toString();
        }
    }

    /**
     * Covers a block from baseX, baseY with copies of tile 12, which is always the tile drawn.
     * Columns are ceil(280 / tile 12's width), so a 64-pixel tile gives 5; rows come from the
     * constant 10 and tile 12's height. Both counts are at least 1, and both x and y subtract the
     * capped scroll for shift 4.
     */
    private static void paintFillWithImage(ScaledGraphics g, int tile, int baseX, int baseY, int fillWidth, int fillHeight, int shift, int anchor) {
        try {
            int scroll = getScrollOffset(4);

            int cols = 280 % tileWidths[12] == 0 ? 280 / tileWidths[12] : 280 / tileWidths[12] + 1;
            int rows = 10 % tileHeights[12] == 0 ? 280 / tileHeights[12] : 10 / tileHeights[12] + 1;
            if (cols < 1) {
                cols = 1;
            }
            if (rows < 1) {
                rows = 1;
            }

            for (int row = 0; row < rows; row++) {
                int drawY = baseY + row * tileHeights[12] - scroll;
                for (int col = 0; col < cols; col++) {
                    int drawX;
                    if (GameScreen.isInView(drawX = baseX + col * tileWidths[12] - scroll, drawY, tileWidths[12], tileHeights[12])) {
                        g.drawImage(tileImages[12], drawX, drawY, 36);
                    }
                }
            }
        } catch (Exception e) {
            Exception e1 = e;
            new StringBuffer()
                    .append("Err paintBgLayer_fill_with_img:")
                    .append(e1.toString())
                    .toString();
        }
    }

    /**
     * Draws each tile of a layer once at x = alpha + its offset, with no parallax or repeats,
     * passing direction as drawImageRegion's sixth argument. Stage 10 draws layer 5 at 675 and
     * again one tile-18 width further right with direction 2.
     */
    private static void paintLayerHardX(ScaledGraphics g, int layer, int offsetY, int alpha, int direction) {
        try {
            int scroll = getScrollOffset(offsetY);

            for (int i = layerTypes.length - 1; i >= 0; i--) {
                if (layerTypes[i] != layer) {
                    continue;
                }

                int drawX = alpha + layerOffsetX[i];
                int drawY = layerBaseY[layer] + layerOffsetY[i] - scroll;
                if (GameScreen.isInView(drawX, drawY, tileImages[i].image.getWidth(), tileImages[i].image.getHeight())) {
                    g.drawImageRegion(tileImages[i], 0, 0, tileWidths[i], tileHeights[i], direction, drawX, drawY, 36);
                }
            }
        } catch (Exception e) {
            Exception e1 = e;
            new StringBuffer()
                    .append("Err paintBgLayer_Hard_X:")
                    .append(e1.toString())
                    .toString();
        }
    }

    /**
     * Splits the sky at horizonY minus the capped scroll for shift 5, with skyPaints[0] above and
     * skyPaints[1] below to the screen height. For example, horizonY 300 and camera y 320 give a
     * scroll of 10, so the colour changes at 290.
     */
    private static void paintSkyLine(ScaledGraphics g, int shift) {
        try {
            int scroll = getScrollOffset(5);
            int camX = MainScreen.screenA.x;
            int y = horizonY - scroll;
            g.setColor(skyPaints[0]);

            g.fillRectScaled(camX, 0, MainMidlet.screenWidth, y);
            g.setColor(skyPaints[1]);

            g.fillRectScaled(camX, y, MainMidlet.screenWidth, GameCanvas.screen.height);
        } catch (Exception e) {
            Exception e1 = e;
            new StringBuffer()
                    .append("Err paintSkyLine:")
                    .append(e1.toString())
                    .toString();
        }
    }

    /**
     * Draws each light spot as its base tile plus a trail of copies of the next tile. Layer 0
     * trails downward toward the screen bottom with vertical scroll. Layer 1 trails upward and to
     * the left, counts copies from the camera y instead, and applies no scroll.
     */
    private static void paintLight(ScaledGraphics g, int layer, int shift) {
        try {
            int scroll = getScrollOffset(shift);

            for (int i = 0; i < vecLight.size(); i++) {
                Particle particle = (Particle) vecLight.get(i);

                if (layer == 0) {
                    // The trail copy count is reused in priority and recomputed every frame as
                    // |posY - screen height| / trail tile height + 1, at least 1. For example,
                    // posY 200, screen 320 and a 40-pixel tile give 4 copies.
                    particle.priority = MathUtil.abs(particle.posY - GameCanvas.screen.height) / tileHeights[particle.radius + 1] + 1;
                    if (particle.priority < 1) {
                        particle.priority = 1;
                    }

                    for (int j = 0; j < particle.priority; j++) {
                        // Copy j sits at the base tile's height plus j trail heights below posY,
                        // less 3 pixels. It is shifted sideways by the base tile's offset plus j
                        // times the trail tile's offset.
                        if (GameScreen.isInView(particle.posX + layerOffsetX[particle.radius] + j * layerOffsetX[particle.radius + 1], particle.posY + tileHeights[particle.radius] + j * tileHeights[particle.radius + 1] - 3 - scroll, tileImages[particle.radius + 1].image.getWidth(), tileImages[particle.radius + 1].image.getHeight())) {
                            g.drawImage(tileImages[particle.radius + 1], particle.posX + layerOffsetX[particle.radius] + j * layerOffsetX[particle.radius + 1], particle.posY + tileHeights[particle.radius] + j * tileHeights[particle.radius + 1] - 3 - scroll, 0);
                        }
                    }
                    if (GameScreen.isInView(particle.posX, particle.posY - scroll, tileImages[particle.radius].image.getWidth(), tileImages[particle.radius].image.getHeight())) {
                        g.drawImage(tileImages[particle.radius], particle.posX, particle.posY - scroll, 0);
                    }
                } else if (layer == 1) {
                    particle.priority = MathUtil.abs(particle.posY - MainScreen.screenA.y) / tileHeights[particle.radius + 1] + 1;
                    if (particle.priority < 1) {
                        particle.priority = 1;
                    }

                    for (int j = 0; j < particle.priority; j++) {
                        // In layer 1 each copy moves one trail-tile offset further left and one
                        // trail height higher than the previous one.
                        if (GameScreen.isInView(particle.posX - (j + 1) * layerOffsetX[particle.radius + 1], particle.posY - j * tileHeights[particle.radius + 1], tileImages[particle.radius + 1].image.getWidth(), tileImages[particle.radius + 1].image.getHeight())) {
                            g.drawImage(tileImages[particle.radius + 1], particle.posX - (j + 1) * layerOffsetX[particle.radius + 1], particle.posY - j * tileHeights[particle.radius + 1], 36);
                        }
                    }
                    if (GameScreen.isInView(particle.posX, particle.posY, tileImages[particle.radius].image.getWidth(), tileImages[particle.radius].image.getHeight())) {
                        g.drawImage(tileImages[particle.radius], particle.posX, particle.posY, 0);
                    }
                }
            }
        } catch (Exception e) {
            Exception e1 = e;
            new StringBuffer()
                    .append("Err paintLight:")
                    .append(e1.toString())
                    .toString();
        }
    }

    /**
     * Drifts and draws the cloud particles. Each moves 1 pixel left on canvas frames that are
     * multiples of its velX, then is offset by camera x >> 5 and by the capped scroll for shift 5.
     * It draws every tile whose layer id equals its radius.
     */
    private static void paintBigClouds(ScaledGraphics g, int shift, int drawType, int drawY) {
        try {
            int camX = MainScreen.screenA.x;
            int scroll = getScrollOffset(5);

            for (int i = 0; i < vecCloudBig.size(); i++) {
                Particle particle = (Particle) vecCloudBig.get(i);
                // The cloud timing uses GameCanvas.frameCounter, not this class's wrapping
                // counter.
                if (GameCanvas.frameCounter % particle.velX == 0) {
                    particle.posX--;
                }

                int cloudX = particle.posX + (camX >> 5);
                int cloudY = particle.posY - scroll;

                for (int i2 = layerTypes.length - 1; i2 >= 0; i2--) {
                    if (layerTypes[i2] == particle.radius && GameScreen.isInView(cloudX + layerOffsetX[i2], cloudY + layerOffsetY[i2], tileWidths[i2], tileHeights[i2])) {
                        g.drawImage(tileImages[i2], cloudX + layerOffsetX[i2], cloudY + layerOffsetY[i2], 36);
                    }
                }

                // When cloudX plus tileWidths[radius] drops below 0, the cloud restarts at the
                // screen width.
                if (cloudX + tileWidths[particle.radius] < 0) {
                    particle.posX = GameCanvas.screen.width;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Extra drawing pass for stages 5, 7, 10, 12 and 14, each drawing chosen layers or stage 12's
     * moving layer 0 with its own scroll shift. It then draws GameCanvas.screen when targetInfo
     * has type 2 and belongs to the current screen stage. In low-detail mode it does nothing.
     */
    public static void paintBackground(ScaledGraphics g) {
        if (!lowDetail) {
            switch (stageId) {
                case 5:
                    paintLayerNew(g, 0, 0, 0);
                    // Fill height is the screen height - layerBaseY[11] + 22, enough rows to reach
                    // past the bottom; fillHeight 0 keeps layer 11's own base y. For example,
                    // height 320 with base 290 gives 52.
                    paintLayerFill(g, 11, 0, 0, GameCanvas.screen.height - layerBaseY[11] + 22);
                    break;
                case 7:
                    paintLayerNew(g, 9, 1, 0);
                    break;
                case 10:
                    paintLayerNew(g, 0, 0, 0);
                    break;
                case 12:
                    paintHill(g, 0, 5, false);
                    paintMovingSprites(g, 0, 5, 0, 1);
                    break;
                case 14:
                    // Stage 14's extra band and layer are skipped while screen.stage is 25.
                    if (GameCanvas.screen.stage != 25) {
                        paintHill(g, 3, 0, false);
                        paintLayerTiled(g, 11, 2, 14, 0, 0, 0, false);
                    }
                    break;
                default:
                    break;
            }

            if (GameHudScreen.targetInfo != null && GameHudScreen.targetInfo.type == 2 && GameHudScreen.targetInfo.stage == GameCanvas.screen.stage) {
                GameCanvas.screen.draw(g);
            }
        }
    }

    /**
     * Per-frame tick: advances the animation counter, updates the sprite groups unless lowDetail
     * is set, and for stage 12 runs the flash schedule. Each burst flashes flashCount times, each
     * flash lasting 4 lit updates and 1 dark update. A count of 3 therefore lasts 15 updates.
     */
    public static void update() {
        // The counter wraps once it passes 2000, so frame choices based on it restart every 2001
        // updates.
        if (++frameCounter > 2000) {
            frameCounter = 0;
        }

        if (!lowDetail) {
            SpriteGroups.itemGroup.update();
            SpriteGroups.labelGroup.update();
        }

        switch (stageId) {
            case 12:
                int i = 5;
                // Nothing happens until frameTimeMillis passes nextFlashTime; during a burst that
                // condition stays true, so every update advances the flash.
                if (GameCanvas.frameTimeMillis - nextFlashTime > 0L) {
                    if (flashCount > 0) {
                        if (++flashStep < 5) {
                            flashing = true;
                            return;
                        }

                        flashing = false;
                        flashStep = 0;
                        flashCount = (short) (flashCount - 1);
                        return;
                    }

                    // A flashCount of 0, or the initial -1, lands here. The next burst is
                    // scheduled randRange(2000, 5000) later, with a randInt(5) count raised to at
                    // least 3.
                    nextFlashTime = GameCanvas.frameTimeMillis + MathUtil.randRange(2000, 5000);
                    if ((flashCount = (short) MathUtil.randInt(i)) < 3) {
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
     * Main per-frame draw. It fills the view with skyColor, then with fillColor while flashing,
     * and when flashOn is set and lowDetail is not it draws the stage's layers from back to front.
     * While flashOn is false it draws a plain fill and re-enables drawing after more than 5 canvas
     * frames.
     */
    public static void paint(ScaledGraphics g) {
        if (skyColor != -1) {
            g.setColor(skyColor);

            g.fillRectScaled(MainScreen.screenA.x, MainScreen.screenA.y, MainMidlet.screenWidth, MainMidlet.screenHeight);

            if (flashing) {
                int m = fillColor;
                ScaledGraphics g2 = g;

                g.setColor(m);
                g2.fillRectScaled(MainScreen.screenA.x, MainScreen.screenA.y, MainMidlet.screenWidth, MainMidlet.screenHeight);
            }
        }

        if (flashOn) {
            if (!lowDetail) {
                // Each case draws from farthest to nearest, interleaving paintHill bands and
                // sprite groups between depths. Farther layers mostly get larger scroll shifts:
                // shift 5 moves a layer by 1/32 of the camera y and shift 2 by 1/4, both capped at
                // 20.
                switch (stageId) {
                    case 0:
                        paintSkyLine(g, 5);
                        paintLayerNew(g, 7, 5, 0);
                        paintSun(g, 5, 0);
                        paintLight(g, 0, 2);
                        paintBigClouds(g, 1, 5, 5);
                        paintHill(g, 3, 5, false);
                        paintLayerNew(g, 5, 5, 0);
                        paintLayerNew(g, 6, 5, 0);
                        // The item group is drawn between depths, so the layers and bands painted
                        // after it cover it.
                        SpriteGroups.itemGroup.drawLayer(g, (byte) -1);
                        paintHill(g, 2, 5, false);
                        paintLayerNew(g, 4, 5, 0);
                        paintHill(g, 1, 4, false);
                        paintLayerNew(g, 3, 4, 0);
                        paintLayerNew(g, 2, 4, 0);
                        paintHill(g, 0, 3, false);
                        paintLayerNew(g, 0, 3, 0);
                        paintLayerNew(g, 1, 3, 0);
                        return;

                    case 1:
                        paintHill(g, 4, 5, true);
                        paintLayerNew(g, 4, 5, 0);
                        paintHill(g, 3, 5, true);
                        paintLayerNew(g, 3, 5, 0);
                        SpriteGroups.itemGroup.drawLayer(g, (byte) -1);
                        SpriteGroups.labelGroup.drawLayer(g, (byte) -1);
                        paintHill(g, 2, 4, true);
                        paintLayerNew(g, 2, 4, 0);
                        paintHill(g, 5, 2, true);
                        paintLayerTiled(g, 5, 2, 20, 2, 0, 0, false);
                        paintLayerTiled(g, 6, 2, 14, 2, 0, 0, false);
                        paintHill(g, 1, 3, false);
                        paintLayerNew(g, 1, 3, 0);
                        paintHill(g, 0, 2, false);
                        paintLayerNew(g, 0, 2, 0);
                        return;

                    case 2:
                        paintSkyLine(g, 5);
                        paintLayerNew(g, 7, 5, 0);
                        paintLight(g, 1, 5);
                        paintLayerNew(g, 6, 5, 0);
                        paintLayerNew(g, 4, 5, 0);
                        paintLayerNew(g, 3, 5, 0);
                        paintLayerNew(g, 2, 5, 0);
                        paintLayerNew(g, 1, 5, 0);
                        paintLayerHardX(g, 0, 5, 20 * TileMap.tileSize, 0);
                        SpriteGroups.itemGroup.drawLayer(g, (byte) -1);
                        return;

                    case 3:
                        int count;
                        int yOffset;

                        // Stage 3 stacks segments 122 pixels apart up the screen, using
                        // ceil(height / 122) of them. For example, height 320 gives 3 segments at
                        // offsets 0, 122 and 244, with the layer 3 strip drawn between segments,
                        // one fewer times than the count.
                        count = GameCanvas.screen.height % 122 == 0 ? GameCanvas.screen.height / 122 : GameCanvas.screen.height / 122 + 1;
                        // Layer 1 is tiled over the full screen height, starting near y 1, as the
                        // backdrop behind the stacked segments.
                        paintLayerFill(g, 1, 3, 1, GameCanvas.screen.height);

                        for (int p = 0; p < count; p++) {
                            yOffset = p * 122;
                            paintLayerLoopY(g, 2, 3, 0, yOffset);
                            if (p < count - 1) {
                                // floorY is nonzero here, so the strip is placed from groundY plus
                                // tile 4's height rather than from layer 3's base y.
                                int floorY = groundY + tileHeights[4];

                                // animated strip of layer 3 between two stacked segments
                                try {
                                    // The strip animation restarts every 50 frames. The tick
                                    // counter advances once per strip drawn, so with 3 segments it
                                    // advances twice per frame.
                                    if (frameCounter % 50 == 0) {
                                        lightningFlag = true;
                                        lightningTicks = 0;
                                    }
                                    if (lightningFlag && ++lightningTicks >= 119) {
                                        lightningTicks = 0;
                                        lightningFlag = false;
                                    }

                                    int camX = MainScreen.screenA.x;
                                    int scroll = getScrollOffset(3);

                                    for (int tile = layerTypes.length - 1; tile >= 0; tile--) {
                                        if (layerTypes[tile] != 3) {
                                            continue;
                                        }

                                        int shift;
                                        int startX = -(shift = layerSpeedShift[3] > 0 ? camX >> layerSpeedShift[3] : 0) + layerSpacing[3];
                                        for (; startX < GameCanvas.screen.width; startX += layerStep[3]) {
                                            int drawX = startX + layerOffsetX[tile];
                                            int drawY = layerBaseY[3] + layerOffsetY[tile] - scroll - yOffset;
                                            if (floorY != -1 && floorY != 0) {
                                                floorY = MathUtil.abs(floorY);
                                                drawY = floorY + layerOffsetY[tile] - scroll - yOffset;
                                            }
                                            if (GameScreen.isInView(drawX, drawY, tileImages[tile].image.getWidth(), tileImages[tile].image.getHeight())) {
                                                // The row drawn is ticks / 4 % 3 of three frames
                                                // stacked in the image: ticks 0 to 3 read the top
                                                // third, 4 to 7 the middle, 8 to 11 the bottom, and
                                                // 12 the top again.
                                                g.drawImageRegion(tileImages[tile], 0, lightningTicks / 4 % 3 * tileHeights[tile] / 3, tileWidths[tile],
                                                        tileHeights[tile] / 3, 0, drawX, drawY, 36);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    new StringBuffer().append("Err paintBgLayer_new:").append(e.toString()).toString();
                                }
                            }

                            paintLayerLoopY(g, 0, 3, 0, yOffset);
                        }
                        return;

                    case 4:
                        paintSkyLine(g, 5);
                        paintLayerNew(g, 8, 5, 0);
                        paintSun(g, 2, 2);
                        paintLight(g, 0, 2);
                        paintBigClouds(g, 0, 5, 5);
                        paintHill(g, 3, 5, false);
                        paintHill(g, 2, 4, false);
                        paintHill(g, 1, 3, false);
                        paintLayerNew(g, 7, 5, 0);
                        paintLayerNew(g, 6, 5, 0);
                        paintLayerNew(g, 3, 5, 0);
                        paintLayerNew(g, 5, 4, 0);
                        paintLayerNew(g, 2, 4, 0);
                        paintLayerNew(g, 1, 3, 0);
                        paintLayerNew(g, 4, 2, 0);
                        SpriteGroups.itemGroup.drawLayer(g, (byte) -1);
                        paintHill(g, 0, 2, false);
                        paintLayerNew(g, 0, 2, 0);
                        return;

                    case 5:
                        paintSkyLine(g, 5);
                        paintLayerNew(g, 12, 5, 0);
                        SpriteGroups.labelGroup.drawLayer(g, (byte) -1);
                        paintBigClouds(g, 0, 5, 5);
                        paintLayerTiled(g, 9, 2, 20, 5, 0, 0, false);
                        paintLayerTiled(g, 10, 2, 20, 5, 0, 0, true);
                        paintSun(g, 2, 5);
                        paintLayerNew(g, 6, 5, 0);
                        paintLayerNew(g, 7, 5, 0);
                        paintLayerNew(g, 8, 5, 0);
                        paintLayerNew(g, 4, 5, 0);
                        paintLayerNew(g, 5, 5, 0);
                        paintLayerNew(g, 1, 5, 0);
                        paintLayerNew(g, 2, 5, 0);
                        paintLayerNew(g, 3, 5, 0);
                        SpriteGroups.itemGroup.drawLayer(g, (byte) -1);
                        return;

                    case 6:
                        paintSkyLine(g, 5);
                        paintLayerNew(g, 13, 5, 0);
                        paintSun(g, 2, 5);
                        paintBigClouds(g, 0, 5, 5);
                        paintHill(g, 4, 4, false);
                        paintLayerNew(g, 12, 4, 0);
                        paintLayerNew(g, 11, 4, 0);
                        paintLayerTiled(g, 10, 2, 25, 4, 0, 0, false);
                        // The item group is drawn in two parts, with 1 behind the middle layers
                        // and 0 just before the nearest band.
                        SpriteGroups.itemGroup.drawLayer(g, (byte) 1);
                        paintHill(g, 3, 3, false);
                        paintLayerNew(g, 9, 3, 0);
                        paintLayerNew(g, 8, 3, 0);
                        paintHill(g, 2, 2, false);
                        paintLayerTiled(g, 7, 2, 20, 3, 0, 0, false);
                        paintLayerNew(g, 6, 2, 0);
                        paintLayerNew(g, 5, 2, 0);
                        paintLayerTiled(g, 4, 2, 15, 2, 0, 0, false);
                        paintHill(g, 1, 1, false);
                        paintLayerNew(g, 3, 1, 0);
                        paintLayerNew(g, 2, 1, 0);
                        paintLayerTiled(g, 1, 2, 10, 1, 0, 0, false);
                        SpriteGroups.itemGroup.drawLayer(g, (byte) 0);
                        paintHill(g, 0, 1, false);
                        paintLayerNew(g, 0, 1, 0);
                        return;

                    case 7:
                        paintSkyLine(g, 5);
                        paintLayerNew(g, 10, 4, 0);
                        paintSun(g, 2, 5);
                        paintBigClouds(g, 0, 5, 5);
                        paintHill(g, 3, 4, false);
                        paintLayerTiled(g, 7, 2, 25, 4, 0, 0, false);
                        paintLayerTiled(g, 8, 2, 15, 4, 0, 0, false);
                        paintHill(g, 2, 3, false);
                        paintLayerTiled(g, 4, 2, 20, 3, 0, 0, false);
                        paintLayerTiled(g, 5, 2, 13, 3, 0, 0, false);
                        paintLayerNew(g, 6, 3, 0);
                        paintHill(g, 1, 2, false);
                        paintLayerTiled(g, 1, 2, 15, 2, 0, 0, false);
                        paintLayerTiled(g, 3, 2, 10, 2, 0, 0, false);
                        paintLayerNew(g, 2, 2, 0);
                        paintHill(g, 0, 1, false);
                        paintLayerNew(g, 0, 1, 0);
                        return;

                    case 8:
                        paintSkyLine(g, 5);
                        paintLayerNew(g, 7, 5, 0);
                        paintBigClouds(g, 0, 5, 5);
                        paintLight(g, 0, 2);
                        paintHill(g, 3, 5, false);
                        paintHill(g, 2, 4, false);
                        paintHill(g, 1, 3, false);
                        paintLayerNew(g, 6, 5, 0);
                        paintLayerTiled(g, 5, 2, 17, 4, 0, 0, false);
                        paintLayerNew(g, 4, 4, 0);
                        paintLayerTiled(g, 3, 2, 15, 3, 0, 0, false);
                        paintLayerNew(g, 2, 3, 0);
                        SpriteGroups.itemGroup.drawLayer(g, (byte) -1);
                        paintHill(g, 0, 2, false);
                        paintLayerTiled(g, 1, 2, 10, 2, 0, 0, false);
                        paintLayerNew(g, 0, 2, 0);
                        return;

                    case 9:
                        paintSkyLine(g, 5);
                        paintLayerNew(g, 2, 5, 0);
                        paintLight(g, 1, 2);
                        paintLayerNew(g, 1, 5, 0);
                        paintLayerNew(g, 0, 5, 0);
                        SpriteGroups.itemGroup.drawLayer(g, (byte) -1);
                        return;

                    case 10:
                        paintSkyLine(g, 5);
                        paintLayerNew(g, 7, 5, 0);
                        paintBigClouds(g, 0, 5, 5);
                        paintLayerNew(g, 6, 0, 0);
                        paintLayerHardX(g, 5, 0, 675, 0);
                        paintLayerHardX(g, 5, 0, 675 + tileWidths[18], 2);
                        paintLayerNew(g, 4, 0, 0);
                        paintLayerNew(g, 3, 0, 0);
                        paintLayerNew(g, 2, 0, 0);
                        paintLayerNew(g, 1, 0, 0);
                        SpriteGroups.itemGroup.drawLayer(g, (byte) -1);
                        return;

                    case 11:
                        paintHill(g, 3, 4, true);
                        paintLayerNew(g, 3, 4, 0);
                        paintHill(g, 2, 3, true);
                        paintLayerNew(g, 2, 3, 0);
                        paintHill(g, 1, 2, true);
                        paintLayerNew(g, 1, 2, 0);
                        SpriteGroups.itemGroup.drawLayer(g, (byte) -1);
                        paintHill(g, 0, 1, true);
                        paintLayerNew(g, 0, 1, 0);
                        return;

                    case 12:
                        paintHill(g, 4, 4, true);
                        // Upper layers move rarely (rates 40 and 20) and nearer ones often (rates
                        // 2 and 1). An alpha of -1 draws them with anchor 0.
                        paintMovingSprites(g, 7, 1, -1, 40);
                        paintMovingSprites(g, 6, 2, -1, 20);
                        SpriteGroups.itemGroup.drawLayer(g, (byte) -1);
                        paintMovingSprites(g, 5, 3, -1, 2);
                        paintMovingSprites(g, 4, 4, -1, 1);
                        paintHill(g, 3, 3, false);
                        paintMovingSprites(g, 3, 3, 0, 30);
                        paintHill(g, 2, 2, false);
                        paintMovingSprites(g, 2, 2, 0, 20);
                        paintHill(g, 1, 1, false);
                        paintMovingSprites(g, 1, 1, 0, 2);
                        return;

                    case 13:
                        paintSkyLine(g, 5);
                        paintLayerNew(g, 13, 5, 0);
                        paintSun(g, 2, 5);
                        paintBigClouds(g, 1, 5, 5);
                        paintHill(g, 4, 5, false);
                        paintLayerNew(g, 6, 5, 0);
                        paintHill(g, 3, 4, false);
                        paintLayerTiled(g, 4, 2, 20, 4, 0, 0, true);
                        paintLayerNew(g, 5, 4, 0);
                        paintHill(g, 2, 3, false);
                        paintLayerTiled(g, 2, 2, 15, 3, 0, 0, true);
                        paintLayerNew(g, 3, 3, 0);
                        paintHill(g, 1, 2, false);
                        paintLayerTiled(g, 1, 2, 10, 2, 0, 0, true);
                        paintHill(g, 0, 1, false);
                        paintLayerNew(g, 0, 1, 0);
                        SpriteGroups.itemGroup.drawLayer(g, (byte) -1);
                        return;

                    case 14:
                        paintLayerNew(g, 9, 4, 0);
                        paintLayerNew(g, 6, 4, 0);
                        paintLayerTiled(g, 10, 2, 8, 3, 0, 0, true);
                        paintLayerTiled(g, 9, 2, 5, 3, 0, 0, true);
                        paintHill(g, 2, 3, true);
                        paintLayerNew(g, 4, 3, 0);
                        paintLayerNew(g, 5, 3, 0);
                        paintLayerTiled(g, 8, 2, 6, 2, 0, 0, true);
                        paintLayerTiled(g, 7, 2, 4, 2, 0, 0, true);
                        paintHill(g, 1, 2, true);
                        paintLayerNew(g, 2, 2, 0);
                        paintLayerNew(g, 3, 2, 0);
                        paintHill(g, 0, 1, true);
                        paintLayerNew(g, 1, 1, 0);
                        paintLayerNew(g, 0, 1, 0);
                        return;

                    case 15:
                        paintSkyLine(g, 5);
                        paintLayerNew(g, 10, 2, 0);

                        paintHill(g, 3, 3, false);
                        paintLayerNew(g, 7, 3, 0);
                        paintHill(g, 2, 3, false);
                        paintLayerNew(g, 6, 3, 0);

                        paintBigClouds(g, 0, 5, 5);

                        paintHill(g, 1, 3, false);
                        paintLayerNew(g, 5, 3, 0);
                        paintHill(g, 0, 3, false);
                        paintLayerNew(g, 4, 3, 0);
                        SpriteGroups.itemGroup.drawLayer(g, (byte) -1);
                        int screenW = GameCanvas.screen.width;
                        g.setColor(5655107);
                        // These side rectangles subtract camera y >> 4 or >> 5 directly, without
                        // getScrollOffset's cap of 20, so they keep moving as the camera y grows.
                        g.fillRectScaled(screenW - 310, layerBaseY[2] - 290 - (MainScreen.screenA.y >> 4), 310, GameCanvas.screen.height + 5);
                        paintFillWithImage(g, 12, screenW - 270, layerBaseY[2] - 270, 280, 10, 4, 0);
                        paintLayerHardX(g, 2, 4, screenW, 0);
                        g.fillRectScaled(-150, layerBaseY[3] - 200 - (MainScreen.screenA.y >> 4), 320, GameCanvas.screen.height + 5);
                        paintFillWithImage(g, 12, -150, layerBaseY[3] - 185, 280, 10, 4, 0);
                        paintLayerHardX(g, 3, 4, -150, 0);
                        g.setColor(5391163);
                        g.fillRectScaled(-150, layerBaseY[0] - 250 - (MainScreen.screenA.y >> 5), 270, GameCanvas.screen.height + 5);
                        paintLayerHardX(g, 0, 5, -150, 0);
                        g.fillRectScaled(screenW - 270, layerBaseY[1] - 240 - (MainScreen.screenA.y >> 5), 270, GameCanvas.screen.height + 5);
                        paintLayerHardX(g, 1, 5, screenW, 0);
                        return;

                    case 16:
                        paintSkyLine(g, 5);
                        paintMovingSprites(g, 8, 2, 0, 20);
                        paintMovingSprites(g, 9, 2, 0, 5);
                        paintMovingSprites(g, 10, 2, 0, 15);
                        paintMovingSprites(g, 11, 2, 0, 5);
                        paintMovingSprites(g, 12, 2, 0, 10);
                        paintLayerFill(g, 0, 2, 0, GameCanvas.screen.height - layerBaseY[0] + 50);
                        paintLayerNew(g, 7, 2, 0);
                        paintLayerNew(g, 6, 2, 0);
                        paintLayerNew(g, 5, 2, 0);
                        paintLayerNew(g, 2, 2, 0);
                        paintLayerNew(g, 3, 2, 0);
                        paintLayerTiled(g, 4, 2, 8, 2, 0, 0, false);

                        // Two extra single copies of layer 4 at x 170 and 248. They sit at layer
                        // 1's base y plus tile 1's offset, lifted by tile 1's height.
                        int tileY = layerBaseY[1] + layerOffsetY[1] - tileHeights[1];
                        paintLayerTiled(g, 4, 2, 8, 2, 170, tileY, false);
                        paintLayerTiled(g, 4, 2, 8, 2, 248, tileY, false);
                        paintLayerHardX(g, 1, 2, 160, 0);
                        return;

                    case 17:
                        paintSkyLine(g, 5);
                        paintLayerNew(g, 3, 2, 0);
                        paintSun(g, 2, 1);
                        paintBigClouds(g, 1, 5, 5);
                        paintHill(g, 1, 2, false);
                        paintLayerNew(g, 1, 2, 0);
                        paintHill(g, 0, 1, false);
                        paintLayerNew(g, 0, 1, 0);
                        paintLayerNew(g, 4, 2, 0);
                        SpriteGroups.itemGroup.drawLayer(g, (byte) -1);
                        return;

                    case 18:
                        paintSkyLine(g, 5);
                        paintLayerNew(g, 12, 5, 0);
                        SpriteGroups.labelGroup.drawLayer(g, (byte) -1);
                        paintBigClouds(g, 0, 5, 5);

                        paintLayerTiled(g, 9, 2, 20, 5, 0, 0, false);
                        paintLayerTiled(g, 10, 2, 20, 4, 0, 0, true);

                        paintLayerNew(g, 6, 5, 0);
                        paintLayerNew(g, 7, 5, 0);
                        paintLayerNew(g, 8, 5, 0);
                        paintLayerTiled(g, 4, 4, 6, 5, 0, 0, false);

                        paintLayerNew(g, 5, 5, 0);
                        paintLayerNew(g, 1, 5, 0);
                        paintLayerNew(g, 2, 5, 0);
                        paintLayerNew(g, 3, 5, 0);
                        SpriteGroups.itemGroup.drawLayer(g, (byte) -1);
                        return;

                    case 19:
                        paintSkyLine(g, 5);
                        paintLayerNew(g, 12, 5, 0);
                        SpriteGroups.labelGroup.drawLayer(g, (byte) -1);
                        paintBigClouds(g, 0, 5, 5);

                        paintLayerTiled(g, 9, 2, 20, 5, 0, 0, false);
                        paintLayerTiled(g, 10, 2, 20, 4, 0, 0, true);

                        paintLayerNew(g, 1, 5, 0);
                        paintLayerNew(g, 2, 5, 0);
                        paintLayerNew(g, 3, 5, 0);
                        SpriteGroups.itemGroup.drawLayer(g, (byte) -1);
                        paintLayerNew(g, 4, 5, 0);
                        return;

                    case 50:
                        paintSkyLine(g, 5);
                        paintSun(g, 2, 5);
                        paintLayerNew(g, 9, 3, 0);
                        paintLayerNew(g, 10, 3, 0);
                        paintLayerNew(g, 11, 3, 0);
                        paintHill(g, 3, 3, false);
                        paintLayerNew(g, 6, 3, 0);
                        paintLayerNew(g, 7, 3, 0);
                        paintLayerNew(g, 8, 3, 0);
                        paintHill(g, 2, 3, false);
                        paintLayerNew(g, 3, 4, 0);
                        paintLayerNew(g, 4, 4, 0);
                        paintLayerNew(g, 5, 4, 0);
                        paintHill(g, 1, 4, false);
                        paintLayerNew(g, 2, 5, 0);
                        paintLayerNew(g, 0, 5, 0);
                        paintLayerNew(g, 1, 5, 0);
                        paintHill(g, 0, 5, false);
                        return;

                    default:
                        return;
                }
            }
        } else {
            // Plain fill used while flashOn is false, the same value loadStage assigns as the
            // default fillColor.
            g.setColor(-855308);
            g.fillRectScaled(MainScreen.screenA.x, MainScreen.screenA.y, MainMidlet.screenWidth, MainMidlet.screenHeight);

            // The wait is counted in GameCanvas.frameCounter frames, the same counter toggleFlash
            // stamps.
            if (GameCanvas.frameCounter - lastToggleTime > 5L && !flashOn) {
                toggleFlash();
            }
        }
    }

    /**
     * Draws the sun at sunX plus camera x >> shift, and at sunY minus the capped scroll for
     * offsetY. It does nothing while sunImage is null.
     */
    private static void paintSun(ScaledGraphics g, int shift, int offsetY) {
        if (sunImage != null) {
            int camX = MainScreen.screenA.x;
            int scroll = getScrollOffset(offsetY);
            g.drawImage(sunImage, sunX + (shift > 0 ? camX >> shift : 0), sunY - scroll, 0);
        }
    }

    /**
     * Fills one colour band from hillY[index] minus the scroll for a full view height; a hillY of
     * 0 skips this. With overdraw it also fills from the view top down by skyLineY[index] minus
     * the camera y, when that is positive. Unlike the layer painters it has no catch, so errors
     * propagate to paint.
     */
    private static void paintHill(ScaledGraphics g, int index, int shift, boolean overdraw) {
        int scroll = getScrollOffset(shift);
        g.setColor(skyColors[index]);

        int y;
        if (overdraw && (y = skyLineY[index] - MainScreen.screenA.y) > 0) {
            g.fillRectScaled(MainScreen.screenA.x, MainScreen.screenA.y - scroll, MainMidlet.screenWidth, y);
        }

        if (hillY[index] != 0) {
            g.fillRectScaled(MainScreen.screenA.x, hillY[index] - scroll, MainMidlet.screenWidth, MainMidlet.screenHeight);
        }
    }

    /**
     * Flips flashOn and stamps the canvas frame count. Calling it while flashOn is true hides the
     * layers, and paint turns them back on by itself after more than 5 canvas frames.
     */
    public static void toggleFlash() {
        flashOn = !flashOn;
        lastToggleTime = GameCanvas.frameCounter;
    }

    /**
     * Vertical scroll for a depth: camera y >> shift, 0 when shift is 0 or less, capped at 20 but
     * not bounded below. For example, camera y 400 gives 50 capped to 20 at shift 3, and 12 at
     * shift 5; camera y -64 at shift 3 gives -8.
     */
    private static int getScrollOffset(int shift) {
        int scrollY = MainScreen.screenA.y;
        int result;

        if ((result = shift > 0 ? scrollY >> shift : 0) > 20) {
            result = 20;
        }

        return result;
    }

    /**
     * Resets every static field to zero, false or null, dropping the images and particle lists.
     * loadStage clears these lists before its try block, so cinitclone has to run again before the
     * next loadStage.
     */
    public static void clears() {
        loadedStage = 0;
        stageId = 0;
        layerCount = 0;
        tileCount = 0;
        tileImages = null;
        sunImage = null;
        tileWidths = null;
        tileHeights = null;
        tileName = null;
        sunX = 0;
        sunY = 0;
        skyColor = 0;
        fillColor = 0;
        flashOn = false;
        lowDetail = false;
        layerSpeedShift = null;
        skyColors = null;
        vecRandBg = null;
        vecFish = null;
        vecLightWater = null;
        layerTypes = null;
        cloudTypes = null;
        layerOffsetX = null;
        layerOffsetY = null;
        layerBaseY = null;
        layerSpacing = null;
        layerStep = null;
        hillY = null;
        skyLineY = null;
        horizonY = 0;
        skyPaints = null;
        vecLight = null;
        groundY = 0;
        bottomY = 0;
        movingLayers = null;
        movingSteps = null;
        movingSprites = null;
        vecCloudBig = null;
        cloudRows = null;
        cloudPos = null;
        cloudSpeeds = null;
        frameCounter = 0;
        lightningFlag = false;
        lightningTicks = 0;
        nextFlashTime = 0L;
        flashStep = 0;
        flashCount = 0;
        flashing = false;
        lastToggleTime = 0L;
    }
}

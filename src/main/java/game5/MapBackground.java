/*
 * Draws a level's layered background and a few overlay layers, all through static state.
 * init(levelId, offset) fills per-level tables: layer base y, start x, repeat spacing and parallax
 * shift by layer, and x/y offsets by image index. Unless memory is flagged low and only when the
 * level differs from the one already loaded, it also loads the level's images and derives the
 * offset and spacing tables from their sizes, and on every such init it rebuilds the cloud, light
 * and moving-copy lists. update advances the animation counter, scenery entities and the level-12
 * flash, while paint and paintForeground call the private painters in a fixed back-to-front order
 * per level. The painters read the camera and these shared tables, so init must have run for the
 * current level first, and after clears only cinitclone makes init usable again.
 */
package game5;

import com.team.sttt.game.GameLoopCanvas;
import com.team.sttt.game.GameMidlet;

public final class MapBackground {
    /**
     * Level whose images, sizes and offset tables are currently loaded; init reloads only when
     * this differs from level, and cinitclone sets it to -1 so the first init always loads.
     */
    private static byte loadedLevel;
    /**
     * Selects the per-level branch in init, update, paint and paintForeground, and is also part of
     * every image path built while loading.
     */
    public static byte level;
    /**
     * Number of file groups read by the loading loop in init; it is 1 for every level except 50,
     * which sets 12 and appends the files of twelve groups into one images array.
     */
    private static byte layerGroups;
    /**
     * Size of images, imgWidths, imgHeights, offsetX and offsetY after a fresh load. In the levels
     * that add lights it exceeds imageLayers.length, and the extra slots hold the light images, as
     * in level 0 with 26 images but 20 layer entries.
     */
    private static byte imageCount;
    /**
     * Loaded images by image index; imageLayers maps each index to its layer. A slot stays null
     * when its file fails to load, and an exception from reading it ends that painter's pass
     * inside its catch block.
     */
    private static GameImage[] images;
    private static GameImage sunImg;
    /**
     * Widths cached at load time; they feed the side-by-side chains in initOffsetX and the strip
     * periods in initSpacing, so a missing image leaves 0 here.
     */
    private static int[] imgWidths;
    /**
     * Heights cached at load time; initOffsetY stacks images with them and the animated painters
     * divide them by the frame count.
     */
    private static int[] imgHeights;
    /**
     * Path of the most recently requested image, rebuilt for each slot in the loading loop.
     */
    private static String imagePath;
    /**
     * Sun x before parallax; paintSun adds the camera x shifted right by its parallax argument.
     */
    private static int sunX;
    /**
     * Sun top y before the vertical scroll offset is subtracted.
     */
    private static int sunY;
    /**
     * Color painted over the whole camera view at the start of paint; that fill is skipped only
     * when this equals -1.
     */
    private static int skyColor;
    /**
     * Overlay color painted over the sky fill while flashing is true; init resets it on every call
     * and only level 12 replaces it.
     */
    private static int flashColor;
    /**
     * Set true at the end of a successful init and flipped by toggleReady; while false, paint
     * shows only a plain fill.
     */
    private static boolean ready;
    /**
     * Snapshot of GameMidlet.isLowMemory taken in init; when set, no background images are loaded,
     * scenery entities are not updated, and paint draws only the sky fill.
     */
    private static boolean lowMemory;
    /**
     * Per-layer right shift applied to the camera x: each copy of a layer is offset left by camX
     * >> shift, and a shift of 0 adds no offset. For example camX 640 with shift 3 gives 80
     * pixels.
     */
    private static int[] parallaxShift;
    /**
     * Fill colors for paintSkyBand, indexed by band number rather than by layer.
     */
    private static int[] bandColors;
    private static ObjectList randBgList;
    private static ObjectList fishList;
    private static ObjectList lightWaterList;
    // layer of each loaded background image
    private static byte[] imageLayers;
    /**
     * Image indexes of the light heads that addLights picks from; the image at index + 1 is the
     * segment image paintLight repeats next to each head.
     */
    private static byte[] lightImages;
    /**
     * Per-image x offset added to the layer's repeat position. For light images the head's entry
     * is the x shift of its segment run and the segment's entry is the step between segments.
     */
    private static int[] offsetX;
    /**
     * Per-image y offset added to the layer's base y; negative values move an image up, and
     * initOffsetY uses them to stack images on top of each other.
     */
    private static int[] offsetY;
    /**
     * Per-layer base y in world pixels, mostly derived from groundY or baseY in init; the painters
     * subtract the vertical scroll offset from it.
     */
    private static int[] layerY;
    /**
     * Per-layer x of the first copy before parallax; its length also fixes the layer count, since
     * layerSpacing is allocated to the same length.
     */
    private static int[] layerStartX;
    /**
     * Per-layer repeat period: painters draw a layer every layerSpacing pixels up to the map
     * width. It must stay positive for those loops to end, and using the sum of a strip's piece
     * widths makes the strip tile with no gap.
     */
    private static int[] layerSpacing;
    /**
     * Per-band y where the lower fill of a band starts; 0 means the band has no lower fill.
     */
    private static int[] bandY;
    /**
     * Per-band y where the upper fill ends. It is read only when paintSkyBand is called with
     * fillTop true, so a level may leave it short or unset for bands drawn without a top fill.
     */
    private static int[] bandTopY;
    /**
     * World y where the two-color sky switches from skyColors[0] to skyColors[1]; it is also the
     * reference for sun, light and cloud heights.
     */
    private static int horizonY;
    /**
     * Two colors: index 0 is drawn above horizonY and index 1 from horizonY down.
     */
    private static int[] skyColors;
    /**
     * Light objects built by addLights and drawn by paintLight; init clears it before a level may
     * refill it.
     */
    private static ObjectList lightList;
    /**
     * Ground reference for most layer and band heights; init computes a default from the map
     * height, tile size and offset, and several levels replace it.
     */
    private static int groundY;
    /**
     * The map's pixel height by default; some levels move it to a tile row, and it anchors layers
     * that sit at the very bottom.
     */
    private static int baseY;
    /**
     * Layer numbers animated as scrolling copies; null for levels without moving layers, which
     * makes initMovingLayers return at once.
     */
    private static int[] movingLayers;
    /**
     * Per-entry step in pixels, matched to movingLayers by position, not by layer number.
     */
    private static int[] movingSpeeds;
    /**
     * One list of copies per entry of movingLayers, rebuilt by initMovingLayers on every init that
     * is not low memory.
     */
    private static ObjectList[] movingLists;
    /**
     * Cloud objects built by initClouds; each holds a layer id in frame and a frame divisor in
     * speed.
     */
    private static ObjectList cloudList;
    /**
     * Per cloud row, the layer ids from which one is picked for each cloud; null means the level
     * has no clouds.
     */
    private static int[][] cloudImages;
    /**
     * Per cloud row, the {x, y} start of the first cloud.
     */
    private static int[][] cloudOrigins;
    /**
     * Per cloud row, {step, spread}: initClouds draws each step from nextInRange(step, step + 50)
     * and the vertical offset from nextInRange(spread, spread + 50).
     */
    private static int[][] cloudSpacing;
    /**
     * Counts update calls for animation timing and is reset to 0 when it reaches 2001, so it runs
     * 0 to 2000 and frame phases jump once per wrap.
     */
    private static int frameCounter;
    /**
     * Whether the level-3 flow animation is running; paint sets it each time frameCounter is a
     * multiple of 50.
     */
    private static boolean flowActive;
    /**
     * Step of the level-3 flow animation; it advances only while flowActive and returns to 0 at
     * 119.
     */
    private static int flowFrame;
    /**
     * GameCanvas.lastFrameTime after which the next level-12 flash sequence may run.
     */
    private static long nextFlashTime;
    /**
     * Updates spent on the current flash: the overlay is on while it counts 1 to 4, and the fifth
     * update resets it.
     */
    private static short flashTick;
    /**
     * Flashes left in the current sequence; the -1 from cinitclone makes the first due check
     * schedule a sequence instead of flashing.
     */
    private static short flashCount;
    /**
     * True while the flash overlay is drawn; set only by update in level 12 and cleared by init.
     */
    private static boolean flashing;
    /**
     * GameCanvas.frameCounter at the last toggleReady, read by paint's waiting branch.
     */
    private static long toggleTime;

    static {
        // Calls Static.regClass(62), then takes the initial field values from cinitclone, which
        // can be called again later to restore them.
        Static.regClass(62);
        cinitclone();
    }

    /**
     * Sets the starting values of the fields: empty named lists, six-slot arrays and a loadedLevel
     * of -1 that forces the next init to load images. Running it after clears restores the lists
     * that init clears before its try block.
     */
    public static void cinitclone() {
        loadedLevel = -1;
        randBgList = new ObjectList("vec_randbg");
        fishList = new ObjectList("vec_fish");
        lightWaterList = new ObjectList("vec_lightwater");
        // Most of these arrays are replaced in init, either by the level case or by arrays sized
        // to imageCount or the level's layer count on a fresh load.
        offsetX = new int[6];
        offsetY = new int[6];
        layerY = new int[6];
        layerStartX = new int[6];
        layerSpacing = new int[6];
        bandY = new int[6];
        bandTopY = new int[6];
        horizonY = 0;
        skyColors = new int[2];
        lightList = new ObjectList("vecLight");
        movingLayers = new int[2];
        movingSpeeds = new int[2];
        cloudList = new ObjectList("vecCloud_Big");
        flowFrame = 0;
        flashCount = -1;
        flashing = false;
    }

    /**
     * Prepares the background for levelId. offset lowers groundY in most levels; the default is
     * map height - 4 tiles - offset. It resets the lists and scenery groups, fills the layer
     * tables in the level switch, then, unless memory is low, loads images if the level changed
     * and builds offsets, spacing, moving copies and clouds. Levels with no case keep the defaults
     * set here and the previous level's tables.
     */
    public static void init(int levelId, int offset) {
        // flashing and ready are cleared first, so paint shows the waiting fill until this call
        // finishes; the list clears below run outside the try, so the lists must not be null.
        flashing = false;
        ready = false;
        fishList.clear();
        lightWaterList.clear();
        randBgList.clear();
        lightList.clear();
        cloudList.clear();
        // Only levels 12 and 16 set movingLayers and only some levels set cloudImages, so nulling
        // both here keeps a previous level's moving layers and clouds from being rebuilt.
        movingLayers = null;
        cloudImages = null;
        frameCounter = 0;
        lowMemory = GameMidlet.isLowMemory;
        try {
            // The previous level's scenery entities are dropped; most cases add new ones to
            // entityListF and a few to entityListG, which paint renders between layers.
            EntityGroup.entityListF.removeAll();
            EntityGroup.entityListG.removeAll();
            level = (byte) levelId;
            // Default parallax table, replaced by every numbered level case.
            parallaxShift = new int[]{3, 4, 5, 6, 7, 8};
            // Default ground line: a 640-pixel-high map with 16-pixel tiles and offset 0 gives 640
            // - 64 - 0 = 576.
            groundY = GameCanvas.worldTileMap.pixelHeight - 4 * TileMap.tileSize - offset;
            baseY = GameCanvas.worldTileMap.pixelHeight;
            // A single file group unless level 50 changes it.
            layerGroups = 1;
            // Default flash color, restored on every init because level 12 replaces it.
            flashColor = -855308;
            // In each case, every value in imageLayers must index parallaxShift, layerStartX,
            // layerY and the layerSpacing derived from layerStartX. lightImages holds image
            // indexes, and cloudImages holds layer ids.
            switch (level) {
                case 0:
                    {
                        // A Scenery built from (21, Utils.nextInt(5), 0) joins entityListF, which
                        // paint renders between the far and near layers.
                        EntityGroup.entityListF.add((Object) new Scenery((byte) 21, (byte) Utils.nextInt(5), 0));
                        imageCount = 26;
                        // Twenty layer entries for 26 images: indexes 20 to 25 belong to no layer
                        // and hold the three head/segment pairs named by lightImages {20, 22, 24}.
                        // Indexes 17 to 19 are layers 8 to 10, the cloud rows.
                        imageLayers = new byte[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 4, 4, 5, 6, 6, 7, 8, 9, 10};
                        parallaxShift = new int[]{3, 3, 4, 4, 5, 6, 6, 6};
                        layerStartX = new int[]{140, 0, 0, 285, 0, 30, 0, 0};
                        // Layer 7 sits highest at groundY - 100, which equals horizonY below.
                        layerY = new int[]{groundY - 20, groundY, groundY - 25, groundY - 35, groundY - 45, groundY - 73,
                                groundY - 60, groundY - 100};
                        bandColors = new int[]{-9588871, -6831470, -4533593, -2892624};
                        // The band lines repeat layer base lines: groundY, -25, -45 and -60 match
                        // layers 1, 2, 4 and 6, so each band's color shows beneath the layers
                        // drawn after it.
                        bandY = new int[]{groundY, groundY - 25, groundY - 45, groundY - 60};
                        horizonY = groundY - 100;
                        skyColors = new int[]{-2891349, -1774127};
                        // The sun image is loaded on every init of this level, outside the
                        // once-per-level image loading below.
                        sunImg = GameImage.load("/bg/b0_sun_0.png");
                        // sunX is one screen width, e.g. 240 on a 240-pixel screen, before
                        // paintSun adds the camera parallax.
                        sunX = GameLoopCanvas.screenWidth;
                        sunY = horizonY - 100;
                        // Light heads are images 20, 22 and 24; paintLight draws 21, 23 and 25 as
                        // their segments.
                        lightImages = new byte[]{20, 22, 24};
                        // Lights sit 50 pixels above the horizon; addLights needs lightImages set
                        // first and appends to lightList, which was cleared above.
                        addLights(horizonY - 50);
                        // Three cloud rows, each with one candidate layer id (8, 9 or 10).
                        cloudImages = new int[][]{{8}, {9}, {10}};
                        // Cloud rows start 190, 160 and 130 pixels above the horizon, the first at
                        // x 0 and the other two 20 pixels to the left.
                        cloudOrigins = new int[][]{{0, horizonY - 190}, {-20, horizonY - 160}, {-20, horizonY - 130}};
                        // Rows step at least 200, 100 and 50 pixels apart, with a vertical spread
                        // of at least 10.
                        cloudSpacing = new int[][]{{200, 10}, {100, 10}, {50, 10}};
                        // The sky fill equals skyColors[0], the upper sky color.
                        skyColor = -2891349;
                        break;
                    }
                case 1:
                    {
                        EntityGroup.entityListF.add((Object) new Scenery((byte) 4, (byte) Utils.nextInt(5), 0));
                        imageCount = 15;
                        // Fifteen images over seven layers; layer 6 is images 12 to 14, which
                        // initOffsetX spreads 50 and 120 pixels apart.
                        imageLayers = new byte[]{0, 1, 1, 2, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 6};
                        // Layers 5 and 6 use shift 1, so they take half of camX as their
                        // horizontal offset, the largest in this level.
                        parallaxShift = new int[]{1, 2, 3, 4, 5, 1, 1};
                        layerStartX = new int[]{0, 0, 0, -80, -46, 0, 20};
                        layerY = new int[]{groundY, groundY - 30, groundY - 70, groundY - 80, groundY - 90, groundY - 190,
                                groundY - 260};
                        bandColors = new int[]{-12433357, -11315136, -10130350, -7696777, -5460077, -11249849};
                        // Band 5 has bandY 0, so only its top fill is drawn, and paint calls it
                        // with fillTop true.
                        bandY = new int[]{groundY, groundY - 30, groundY - 70, groundY - 80, groundY - 90, 0};
                        // Bands 0 and 1 get no top edge; paint draws them with fillTop false.
                        bandTopY = new int[]{0, 0, groundY - 192, groundY - 160, groundY - 160, groundY - 205};
                        skyColor = -3551818;
                        // The Scenery's third argument is layer 4's base y minus 15, so layerY
                        // must be assigned before this line.
                        EntityGroup.entityListG.add((Object) new Scenery((byte) 14, (byte) Utils.nextInRange(2, 5), layerY[4] - 15));
                        break;
                    }
                case 2:
                    {
                        // offset drops by 20 before use, so groundY = map height - 130 - offset;
                        // with offset 0 and a 640-pixel map that is 510.
                        offset -= 20;
                        groundY = GameCanvas.worldTileMap.pixelHeight - 150 - offset;
                        EntityGroup.entityListF.add((Object) new Scenery((byte) 20, (byte) Utils.nextInt(5), 0));
                        imageCount = 16;
                        // Ten layer entries for 16 images; indexes 10 to 15 are the light heads
                        // {10, 12, 14} and their segments.
                        imageLayers = new byte[]{0, 0, 1, 2, 3, 4, 5, 6, 7, 7};
                        // Layers 0 and 7 have shift 0 and get no camera offset; layer 0 is drawn
                        // once by paintLayerHardX at 20 tiles.
                        parallaxShift = new int[]{0, 3, 3, 4, 4, 5, 5, 0};
                        layerStartX = new int[]{0, 10, 60, 0, 130, 5, 45, 0};
                        layerY = new int[]{groundY + 15, groundY - 10, groundY - 10, groundY - 35, groundY - 35, groundY - 40,
                                groundY - 40, groundY - 20};
                        // Every band line is groundY; paint draws no bands for this level.
                        bandY = new int[]{groundY, groundY, groundY, groundY, groundY, groundY, groundY, groundY};
                        horizonY = groundY - 150;
                        skyColors = new int[]{-16741732, -16746859};
                        lightImages = new byte[]{10, 12, 14};
                        // Lights sit 10 pixels below the horizon and are drawn in mode 1, with
                        // their segments stacked above them.
                        addLights(horizonY + 10);
                        skyColor = -16741732;
                        break;
                    }
                case 3:
                    {
                        // Level 3 has no sky line, bands or lights; paint stacks layers 0, 2 and
                        // the animated layer 3 in rows 122 pixels apart.
                        imageCount = 6;
                        // Layer 2 owns images 2, 3 and 5, and image 4 alone is the three-frame
                        // flow layer 3.
                        imageLayers = new byte[]{0, 1, 2, 2, 3, 2};
                        parallaxShift = new int[]{1, 1, 1, 1};
                        layerStartX = new int[4];
                        layerY = new int[]{groundY, groundY - 20, groundY - 21, groundY - 21};
                        skyColor = -13750225;
                        break;
                    }
                case 4:
                    {
                        EntityGroup.entityListF.add((Object) new Scenery((byte) 6, (byte) Utils.nextInt(5), 0));
                        // Level 4 drops the 4-tile margin: groundY = map height - offset.
                        groundY = GameCanvas.worldTileMap.pixelHeight - offset;
                        imageCount = 24;
                        // Eighteen layer entries for 24 images; 18 to 23 are the lights {18, 20,
                        // 22} and their segments, and 15 to 17 are the cloud layers 9 to 11.
                        imageLayers = new byte[]{0, 0, 0, 1, 1, 1, 2, 2, 3, 3, 4, 5, 6, 7, 8, 9, 10, 11};
                        parallaxShift = new int[]{3, 4, 5, 6, 3, 5, 6, 6, 3};
                        layerStartX = new int[]{0, 0, 0, 0, 100, 50, 10, 150, 0};
                        layerY = new int[]{groundY, groundY - 60, groundY - 80, groundY - 100, groundY - 60, groundY - 100,
                                groundY - 115, groundY - 115, groundY - 180};
                        bandColors = new int[]{-9604945, -7167294, -5782318, -5186341};
                        bandY = new int[]{groundY, groundY - 60, groundY - 80, groundY - 100};
                        horizonY = groundY - 180;
                        skyColors = new int[]{-5382175, -2954515};
                        sunImg = GameImage.load("/bg/b4_sun_0.png");
                        // The sun starts two screen widths to the right (screenWidth << 1).
                        sunX = GameLoopCanvas.screenWidth << 1;
                        sunY = horizonY - 100;
                        lightImages = new byte[]{18, 20, 22};
                        addLights(horizonY - 40);
                        cloudImages = new int[][]{{9}, {10}, {11}};
                        cloudOrigins = new int[][]{{0, horizonY - 190}, {-20, horizonY - 150}, {-10, horizonY - 130}};
                        cloudSpacing = new int[][]{{200, 30}, {120, 30}, {120, 30}};
                        skyColor = -5382175;
                        break;
                    }
                case 5:
                    {
                        // groundY sits 200 pixels above the map bottom less offset, and baseY
                        // three tiles above the bottom; layers 0 and 11 rest on baseY.
                        groundY = GameCanvas.worldTileMap.pixelHeight - 200 - offset;
                        baseY = GameCanvas.worldTileMap.pixelHeight - 3 * TileMap.tileSize;
                        imageCount = 16;
                        // Image 1 belongs to layer 11 and images 12 to 15 to layers 12 to 15;
                        // layers 13 to 15 have no entry in layerY and are drawn only by
                        // paintClouds.
                        imageLayers = new byte[]{0, 11, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 13, 14, 15};
                        parallaxShift = new int[]{3, 4, 4, 4, 5, 5, 6, 6, 6, 3, 3, 3, 3};
                        layerStartX = new int[]{0, 550, 300, 0, 30, 150, 20, 0, 0, 0, 0, 0, 0};
                        // Layer 10 sits 37 pixels below layer 9 (groundY + 180), and layer 11 sits
                        // 22 pixels below baseY.
                        layerY = new int[]{baseY, groundY + 110, groundY + 110, groundY + 115, groundY + 80, groundY + 85,
                                groundY + 45, groundY + 40, groundY + 35, groundY + 143, groundY + 143 + 37, baseY + 22,
                                groundY + 30};
                        // The horizon matches layer 12's base, 30 pixels lower than groundY.
                        horizonY = groundY + 30;
                        skyColors = new int[]{-403540, -67106};
                        sunImg = GameImage.load("/bg/b5_sun_0.png");
                        // sunX is half the map width before parallax.
                        sunX = GameCanvas.worldTileMap.pixelWidth / 2;
                        sunY = horizonY - 25;
                        cloudImages = new int[][]{{13}, {14}, {15}};
                        cloudOrigins = new int[][]{{0, horizonY - 200}, {-20, horizonY - 150}, {-20, horizonY - 100}};
                        cloudSpacing = new int[][]{{200, 30}, {120, 30}, {120, 30}};
                        // entityListG gets a Scenery at horizonY - 100 and entityListF one at
                        // layer 8's base; paint renders G behind the clouds and F after the near
                        // layers.
                        EntityGroup.entityListG.add((Object) new Scenery((byte) 15, (byte) Utils.nextInt(5), horizonY - 100));
                        EntityGroup.entityListF.add((Object) new Scenery((byte) 18, (byte) Utils.nextInt(5), layerY[8]));
                        skyColor = -403540;
                        break;
                    }
                case 6:
                    {
                        EntityGroup.entityListF.add((Object) new Scenery((byte) 10, (byte) 1, 0));
                        // groundY keeps a 2-tile margin instead of 4.
                        groundY = GameCanvas.worldTileMap.pixelHeight - 2 * TileMap.tileSize - offset;
                        imageCount = 33;
                        // Thirty-three images over 16 layer ids; layers 14 and 15 are the cloud
                        // rows.
                        imageLayers = new byte[]{0, 1, 2, 2, 2, 2, 2, 3, 3, 3, 4, 5, 5, 5, 5, 6, 6, 6, 7, 8, 8, 9, 9, 9, 10,
                                11, 11, 12, 12, 12, 13, 14, 15};
                        // Layer 13, drawn first after the sky line, has shift 0 and gets no camera
                        // offset.
                        parallaxShift = new int[]{3, 3, 3, 3, 4, 4, 4, 5, 5, 5, 6, 6, 6, 0};
                        layerStartX = new int[]{0, 0, 225, 146, 0, 170, 45, 0, 22, 130, 0, 60, 15, 0};
                        layerY = new int[]{groundY, groundY - 30, groundY - 20, groundY - 45, groundY - 50, groundY - 48,
                                groundY - 67, groundY - 75, groundY - 85, groundY - 93, groundY - 95, groundY - 107,
                                groundY - 112, groundY - 110};
                        bandColors = new int[]{-15197140, -14210242, -12830390, -11712165, -10922395};
                        bandY = new int[]{groundY, groundY - 30, groundY - 50, groundY - 75, groundY - 95};
                        horizonY = groundY - 110;
                        skyColors = new int[]{-10658971, -9409159};
                        sunImg = GameImage.load("/bg/b6_sun_0.png");
                        sunX = GameLoopCanvas.screenWidth;
                        sunY = horizonY - 170;
                        // Two cloud rows, using layers 14 and 15.
                        cloudImages = new int[][]{{14}, {15}};
                        cloudOrigins = new int[][]{{0, horizonY - 190}, {-20, horizonY - 150}};
                        cloudSpacing = new int[][]{{200, 30}, {120, 30}};
                        skyColor = -10658971;
                        break;
                    }
                case 7:
                    {
                        imageCount = 26;
                        // Layers 5 and 6 are interleaved at indexes 11 to 16; each painter finds a
                        // layer's images by scanning the whole table, so order within the table
                        // only changes draw order.
                        imageLayers = new byte[]{0, 0, 1, 2, 2, 2, 2, 2, 3, 3, 4, 5, 6, 6, 5, 6, 5, 7, 8, 8, 9, 9, 9, 10,
                                11, 12};
                        parallaxShift = new int[]{3, 4, 4, 4, 5, 5, 5, 6, 6, 3, 0};
                        layerStartX = new int[]{0, 0, 0, 0, 0, 20, 20, 0, 50, 0, 0};
                        // Layer 9 uses the absolute y 23 instead of a groundY offset;
                        // paintForeground draws it.
                        layerY = new int[]{groundY, groundY - 40, groundY - 43, groundY - 43, groundY - 52, groundY - 65,
                                groundY - 65, groundY - 65, groundY - 80, 23, groundY - 108};
                        bandColors = new int[]{-15330542, -13489367, -12043206, -10793654};
                        bandY = new int[]{groundY, groundY - 40, groundY - 52, groundY - 65};
                        horizonY = groundY - 150;
                        skyColors = new int[]{-10399410, -9150115};
                        sunImg = GameImage.load("/bg/b7_sun_0.png");
                        sunX = GameLoopCanvas.screenWidth << 1;
                        sunX = GameLoopCanvas.halfWidth;
                        sunY = horizonY - 50;
                        cloudImages = new int[][]{{11}, {12}};
                        cloudOrigins = new int[][]{{0, horizonY - 50}, {-20, horizonY - 100}};
                        cloudSpacing = new int[][]{{200, 30}, {100, 30}};
                        skyColor = -10399410;
                        break;
                    }
                case 8:
                    {
                        EntityGroup.entityListF.add((Object) new Scenery((byte) 5, (byte) Utils.nextInt(5), 0));
                        // groundY = map height - offset, as in level 4.
                        groundY = GameCanvas.worldTileMap.pixelHeight - offset;
                        imageCount = 30;
                        // Twenty-four layer entries for 30 images: lights {24, 26, 28} use 24 to
                        // 29, and layers 8 to 10 are the three cloud rows.
                        imageLayers = new byte[]{0, 0, 0, 1, 1, 1, 1, 1, 1, 2, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 8, 9, 10};
                        parallaxShift = new int[]{3, 3, 4, 4, 5, 5, 6, 3};
                        layerStartX = new int[]{0, 70, 0, 245, 0, 6, 0, 0};
                        layerY = new int[]{groundY, groundY, groundY - 47, groundY - 47, groundY - 63, groundY - 70,
                                groundY - 80, groundY - 145};
                        bandColors = new int[]{-9592657, -7159105, -5778751, -5186373};
                        bandY = new int[]{groundY, groundY - 47, groundY - 63, groundY - 80};
                        horizonY = groundY - 155;
                        skyColors = new int[]{-4329777, -3019301};
                        lightImages = new byte[]{24, 26, 28};
                        addLights(horizonY + 10);
                        cloudImages = new int[][]{{8}, {9}, {10}};
                        cloudOrigins = new int[][]{{0, horizonY - 170}, {-20, horizonY - 100}, {0, horizonY - 60}};
                        cloudSpacing = new int[][]{{230, 30}, {200, 20}, {150, 15}};
                        skyColor = -4329777;
                        break;
                    }
                case 9:
                    {
                        imageCount = 16;
                        // Ten layer entries for 16 images; images 10 to 15 are the light pairs,
                        // drawn in mode 1.
                        imageLayers = new byte[]{0, 0, 0, 0, 0, 0, 1, 1, 2, 2};
                        parallaxShift = new int[]{1, 1, 1};
                        layerStartX = new int[]{15, 0, 0};
                        // Layer 1 is the highest at groundY - 50, level with the horizon.
                        layerY = new int[]{groundY, groundY - 50, groundY - 10};
                        bandY = new int[]{groundY, groundY, groundY};
                        horizonY = groundY - 50;
                        skyColors = new int[]{-11683931, -12274526};
                        lightImages = new byte[]{10, 12, 14};
                        addLights(horizonY + 10);
                        EntityGroup.entityListF.add((Object) new Scenery((byte) 19, (byte) Utils.nextInt(5), 0));
                        skyColor = -11683931;
                        break;
                    }
                case 10:
                    {
                        // Level 10 does not read offset: groundY is map height - 4 tiles - 10, and
                        // baseY moves 10 below the map bottom.
                        groundY = GameCanvas.worldTileMap.pixelHeight - 4 * TileMap.tileSize - 10;
                        EntityGroup.entityListF.add((Object) new Scenery((byte) 2, (byte) Utils.nextInt(5), 0));
                        baseY += 10;
                        imageCount = 31;
                        // Layer 0 is images 22 to 24, listed after layers 1 to 7; images 25 to 30
                        // are layers 8 to 13, the six cloud rows.
                        imageLayers = new byte[]{1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 4, 4, 4, 5, 6, 7, 7, 0, 0, 0,
                                8, 9, 10, 11, 12, 13};
                        parallaxShift = new int[]{3, 4, 4, 5, 6, 7, 7, 8};
                        layerStartX = new int[]{0, -15, -5, -10, 0, 0, 0, 0};
                        layerY = new int[]{baseY, groundY, groundY - 20, groundY - 50, groundY - 60, groundY - 75,
                                groundY - 75, groundY - 45};
                        // horizonY is 220 above groundY; the two lowest cloud rows start 25 and 35
                        // pixels below it.
                        horizonY = groundY - 220;
                        skyColors = new int[]{-3366534, -3368296};
                        cloudImages = new int[][]{{10}, {11}, {13}, {12}, {8}, {9}};
                        cloudOrigins = new int[][]{{0, horizonY - 170}, {-20, horizonY - 100}, {0, horizonY - 60},
                                {-20, horizonY - 20}, {10, horizonY + 25}, {-10, horizonY + 35}};
                        cloudSpacing = new int[][]{{230, 30}, {200, 30}, {250, 15}, {200, 15}, {30, 10}, {20, 5}};
                        // The sky fill uses skyColors[1], the lower sky color.
                        skyColor = -3368296;
                        break;
                    }
                case 11:
                    {
                        imageCount = 23;
                        // Twenty-three images over four layers; initOffsetX and initOffsetY
                        // assemble each layer from stacked and side-by-side pieces.
                        imageLayers = new byte[]{0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3};
                        parallaxShift = new int[]{3, 4, 5, 6};
                        layerStartX = new int[4];
                        layerY = new int[]{groundY, groundY - 35, groundY - 60, groundY - 90};
                        // horizonY equals groundY; this level draws bands instead of a sky line.
                        horizonY = groundY;
                        bandColors = new int[]{-14537411, -14402236, -14333368, -14003117};
                        bandY = new int[]{groundY, groundY - 35, groundY - 60, groundY - 90};
                        // Top fills end between 257 and 195 pixels above groundY; paint draws all
                        // four bands with fillTop true.
                        bandTopY = new int[]{groundY - 257, groundY - 230 + 15, groundY - 215, groundY - 195};
                        skyColor = -13345457;
                        EntityGroup.entityListF.add((Object) new Scenery((byte) 8, (byte) Utils.nextInt(5), 0));
                        break;
                    }
                case 12:
                    {
                        // offset drops by 20, then groundY = map height - offset, so with offset 0
                        // the ground line is 20 below the map bottom; baseY is 15 above the
                        // bottom.
                        offset -= 20;
                        flashColor = -9356972;
                        groundY = GameCanvas.worldTileMap.pixelHeight - offset;
                        baseY -= 15;
                        imageCount = 14;
                        imageLayers = new byte[]{0, 0, 1, 1, 2, 2, 3, 4, 4, 5, 5, 6, 6, 7};
                        // topY, 290 above groundY, is the base for the four upper layers 4 to 7,
                        // which paint draws with anchor 0 so their layerY gives the top edge.
                        int topY = groundY - 290;
                        parallaxShift = new int[]{3, 4, 5, 6, 3, 4, 5, 6};
                        layerStartX = new int[]{0, -20, -15, -30, -5, -10, -25, -10};
                        layerY = new int[]{baseY, groundY + 45, groundY - 5, groundY - 60, topY - 85, topY - 80,
                                topY - 55, topY};
                        horizonY = groundY;
                        bandColors = new int[]{-5867374, -7379592, -9746334, -10865596, -10075305, -10798263, -11718337,
                                -12638415};
                        // Bands 0 to 3 have lower fills at the lower layers' lines; bands 4 to 7
                        // have bandY 0 and only top fills, ending at the upper layers' lines.
                        bandY = new int[]{baseY, groundY + 45, groundY - 5, groundY - 60, 0, 0, 0, 0};
                        bandTopY = new int[]{0, 0, 0, 0, topY - 85, topY - 80, topY - 55, topY};
                        skyColor = -12705489;
                        // All eight layers scroll on their own: each becomes copies moving 1 pixel
                        // per step, at a rate set by the delay paint passes to paintLayerMove.
                        movingLayers = new int[]{0, 1, 2, 3, 4, 5, 6, 7};
                        movingSpeeds = new int[]{1, 1, 1, 1, 1, 1, 1, 1};
                        // This Scenery's third argument is layer 7's base, which is topY.
                        EntityGroup.entityListF.add((Object) new Scenery((byte) 7, (byte) Utils.nextInRange(2, 5), layerY[7]));
                        break;
                    }
                case 13:
                    {
                        groundY = GameCanvas.worldTileMap.pixelHeight - offset;
                        imageCount = 28;
                        imageLayers = new byte[]{0, 0, 1, 2, 3, 3, 3, 3, 3, 3, 3, 4, 5, 5, 5, 5, 5, 5, 6, 7, 7, 8, 8, 9, 10,
                                11, 12, 13};
                        // Layers 7 to 12 have shift 0; they are the cloud layers, and paintClouds
                        // applies its own camX >> 5.
                        parallaxShift = new int[]{3, 4, 4, 5, 5, 6, 6, 0, 0, 0, 0, 0, 0, 3};
                        layerStartX = new int[]{0, -10, 0, 30, 0, 155, 20, 0, 0, 0, 0, 0, 0, 0};
                        layerY = new int[]{groundY + 20, groundY - 40, groundY - 90, groundY - 100, groundY - 120,
                                groundY - 145, groundY - 155, groundY - 190, groundY, groundY, groundY, groundY, groundY,
                                groundY - 150};
                        bandColors = new int[]{-14210274, -13420505, -12235723, -11182528, -10458552};
                        bandY = new int[]{groundY + 20, groundY - 40, groundY - 90, groundY - 120, groundY - 155};
                        horizonY = groundY - 200;
                        skyColors = new int[]{-9867445, -8222115};
                        sunImg = GameImage.load("/bg/b13_sun_0.png");
                        sunX = GameLoopCanvas.screenWidth << 1;
                        sunX = GameLoopCanvas.halfWidth;
                        sunY = horizonY - 120;
                        // Each cloud row picks one of two layer ids at random; row 0 uses layer 7
                        // or 8.
                        cloudImages = new int[][]{{7, 8}, {9, 10}, {11, 12}};
                        cloudOrigins = new int[][]{{0, horizonY - 180}, {-20, horizonY - 120}, {-30, horizonY - 70}};
                        cloudSpacing = new int[][]{{200, 30}, {100, 20}, {50, 10}};
                        EntityGroup.entityListF.add((Object) new Scenery((byte) 16, (byte) Utils.nextInRange(1, 3), horizonY));
                        skyColor = -9867445;
                        break;
                    }
                case 14:
                    {
                        // Level 14 keeps the default groundY and moves baseY up two tiles; layer
                        // 11, drawn animated in paintForeground, rests on it.
                        baseY = GameCanvas.worldTileMap.pixelHeight - 2 * TileMap.tileSize;
                        imageCount = 28;
                        imageLayers = new byte[]{0, 0, 1, 1, 1, 0, 0, 2, 2, 3, 3, 3, 2, 2, 4, 4, 5, 5, 5, 4, 4, 6, 6, 7, 8,
                                9, 10, 11};
                        // Layer 6 has shift 0 and gets no camera offset.
                        parallaxShift = new int[]{3, 3, 4, 4, 5, 5, 0, 5, 5, 5, 5, 3};
                        layerStartX = new int[12];
                        layerY = new int[]{groundY, groundY, groundY - 26, groundY - 26, groundY - 40, groundY - 40,
                                groundY - 62, groundY - 230, groundY - 230, groundY - 230, groundY - 230, baseY};
                        bandColors = new int[]{-12642025, -11130574, -9226710, -563399};
                        bandY = new int[]{groundY, groundY - 26, groundY - 40, baseY};
                        // Only three top edges: paint draws bands 0 to 2 with fillTop true, and
                        // paintForeground draws band 3 with fillTop false, so bandTopY[3] is never
                        // read.
                        bandTopY = new int[]{groundY - 280, groundY - 249, groundY - 241};
                        skyColor = -7318974;
                        horizonY = groundY - 130;
                        break;
                    }
                case 15:
                    {
                        // groundY keeps a 5-tile margin plus offset.
                        groundY = GameCanvas.worldTileMap.pixelHeight - 5 * TileMap.tileSize - offset;
                        imageCount = 32;
                        // Indexes 27 to 31 reuse layers 2, 0, 1, 2 and 3; initOffsetX and
                        // initOffsetY place them relative to the first pieces of those layers.
                        imageLayers = new byte[]{0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 3, 3, 3, 4, 4, 4, 5, 6, 7, 7, 7, 7, 8, 8, 9,
                                9, 10, 2, 0, 1, 2, 3};
                        parallaxShift = new int[]{3, 3, 3, 3, 3, 4, 5, 6, 3, 3, 3};
                        layerStartX = new int[11];
                        // Layers 0 to 3 add offset back, cancelling the one in groundY: groundY +
                        // 90 + offset = map height - 5 tiles + 90 whatever offset is.
                        layerY = new int[]{groundY + 90 + offset, groundY + 85 + offset, groundY + 180 + offset,
                                groundY + 95 + offset, groundY + 70, groundY + 50, groundY + 30, groundY, groundY + 100,
                                groundY + 100, groundY - 10};
                        horizonY = groundY - 80;
                        bandColors = new int[]{-7881831, -6895961, -5321029, -5911598};
                        bandY = new int[]{groundY + 70, groundY + 50, groundY + 20, groundY - 10};
                        skyColors = new int[]{-6895624, -4595468};
                        cloudImages = new int[][]{{8}, {9}};
                        cloudOrigins = new int[][]{{0, horizonY - 100}, {-20, horizonY - 70}};
                        cloudSpacing = new int[][]{{200, 10}, {100, 10}};
                        EntityGroup.entityListF.add((Object) new Scenery((byte) 17, (byte) Utils.nextInRange(1, 3), groundY));
                        skyColor = -6895624;
                        break;
                    }
                case 16:
                    {
                        // groundY keeps a 7-tile margin plus offset.
                        groundY = GameCanvas.worldTileMap.pixelHeight - 7 * TileMap.tileSize - offset;
                        imageCount = 13;
                        // Each image is its own layer here, so layer n is image n.
                        imageLayers = new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
                        // Layers 0 to 8 take no camera offset; layers 9 to 12 take camX >> 3.
                        parallaxShift = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 3, 3, 3};
                        layerStartX = new int[]{0, 0, 0, 0, 0, 0, 0, 85, 0, 0, 0, 0, 0};
                        layerY = new int[]{groundY, groundY + 4, groundY, groundY + 1, groundY, groundY - 40, groundY - 76,
                                groundY - 93, groundY - 93, groundY - 93, groundY - 93, groundY - 93, groundY - 93};
                        horizonY = groundY - 100;
                        skyColors = new int[]{-4531731, -2822158};
                        // Layers 8 to 12 become moving copies, one pixel per step.
                        movingLayers = new int[]{8, 9, 10, 11, 12};
                        movingSpeeds = new int[]{1, 1, 1, 1, 1};
                        skyColor = -4531731;
                        break;
                    }
                case 17:
                    {
                        groundY = GameCanvas.worldTileMap.pixelHeight - offset;
                        imageCount = 17;
                        // Image 4 is layer 5, images 5 to 12 are layer 4, and images 13 to 16 are
                        // layers 6 to 9, the four cloud rows.
                        imageLayers = new byte[]{0, 1, 2, 3, 5, 4, 4, 4, 4, 4, 4, 4, 4, 6, 7, 8, 9};
                        parallaxShift = new int[]{3, 4, 5, 6, 4, 4};
                        layerStartX = new int[]{0, 0, 0, 0, 50, 50};
                        layerY = new int[]{groundY, groundY - 100, groundY - 70, groundY - 105, groundY - 45, groundY - 45};
                        horizonY = groundY - 200;
                        skyColors = new int[]{-16746042, -1247245};
                        bandColors = new int[]{-13470911, -13207482};
                        bandY = new int[]{groundY, groundY - 100};
                        sunImg = GameImage.load("/bg/b17_sun_0.png");
                        sunX = GameLoopCanvas.halfWidth;
                        sunY = horizonY - 100;
                        cloudImages = new int[][]{{6}, {7}, {8}, {9}};
                        cloudOrigins = new int[][]{{0, horizonY - 190}, {-20, horizonY - 130}, {-20, horizonY - 100},
                                {-20, horizonY - 80}};
                        cloudSpacing = new int[][]{{200, 30}, {100, 25}, {70, 10}, {50, 10}};
                        EntityGroup.entityListF.add((Object) new Scenery((byte) 13, (byte) Utils.nextInRange(2, 5), layerY[5] - 30));
                        skyColor = -16746042;
                        break;
                    }
                case 18:
                    {
                        // Same layout as level 5 apart from the sky colors, the absent sun and
                        // entity G, and an entityListF Scenery placed on layer 9's base.
                        groundY = GameCanvas.worldTileMap.pixelHeight - 200 - offset;
                        baseY = GameCanvas.worldTileMap.pixelHeight - 3 * TileMap.tileSize;
                        imageCount = 16;
                        imageLayers = new byte[]{0, 11, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 13, 14, 15};
                        parallaxShift = new int[]{3, 4, 4, 4, 5, 5, 6, 6, 6, 3, 3, 3, 3};
                        layerStartX = new int[]{0, 550, 300, 0, 30, 150, 20, 0, 0, 0, 0, 0, 0};
                        layerY = new int[]{baseY, groundY + 110, groundY + 110, groundY + 115, groundY + 80, groundY + 85,
                                groundY + 45, groundY + 40, groundY + 35, groundY + 143, groundY + 143 + 37, baseY + 22,
                                groundY + 30};
                        horizonY = groundY + 30;
                        skyColors = new int[]{-6822913, -5577987};
                        cloudImages = new int[][]{{13}, {14}, {15}};
                        cloudOrigins = new int[][]{{0, horizonY - 200}, {-20, horizonY - 150}, {-20, horizonY - 100}};
                        cloudSpacing = new int[][]{{200, 30}, {120, 30}, {120, 30}};
                        EntityGroup.entityListF.add((Object) new Scenery((byte) 22, (byte) Utils.nextInt(5), layerY[9]));
                        skyColor = -6822913;
                        break;
                    }
                case 19:
                    {
                        groundY = GameCanvas.worldTileMap.pixelHeight - 200 - offset;
                        baseY = GameCanvas.worldTileMap.pixelHeight - 3 * TileMap.tileSize;
                        imageCount = 16;
                        imageLayers = new byte[]{0, 11, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 13, 14, 15};
                        parallaxShift = new int[]{3, 4, 4, 4, 5, 5, 6, 6, 6, 3, 3, 3, 3};
                        // Level 19 moves layers 1 to 3 to start at x 100, 200 and 250 and up to
                        // groundY + 36, and layer 4 down to groundY + 180.
                        layerStartX = new int[]{0, 100, 200, 250, 30, 150, 20, 0, 0, 0, 0, 0, 0};
                        layerY = new int[]{baseY, groundY + 36, groundY + 36, groundY + 36, groundY + 180, groundY + 85,
                                groundY + 45, groundY + 40, groundY + 35, groundY + 143, groundY + 143 + 37, baseY + 22,
                                groundY + 30};
                        horizonY = groundY + 30;
                        skyColors = new int[]{-15642752, -14438944};
                        cloudImages = new int[][]{{13}, {14}, {15}};
                        cloudOrigins = new int[][]{{0, horizonY - 200}, {-20, horizonY - 150}, {-20, horizonY - 100}};
                        cloudSpacing = new int[][]{{200, 30}, {120, 30}, {120, 30}};
                        EntityGroup.entityListF.add((Object) new Scenery((byte) 23, (byte) Utils.nextInt(5), layerY[9]));
                        skyColor = -15642752;
                        break;
                    }
                case 50:
                    {
                        // Twelve file groups; images from successive groups are appended to one
                        // array, so imageLayers must follow the number of files in each group.
                        layerGroups = 12;
                        imageCount = 24;
                        imageLayers = new byte[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 4, 4, 4, 5, 5, 5, 6, 7, 8, 8, 9, 10, 11, 11};
                        parallaxShift = new int[]{1, 1, 1, 3, 3, 3, 5, 5, 5, 7, 7, 7};
                        layerStartX = new int[]{-10, 0, 270, 180, -30, -95, -50, 100, -10, 30, 80, 0};
                        layerY = new int[]{groundY - 20, groundY, groundY - 20, groundY - 40, groundY - 40, groundY - 15,
                                groundY - 40, groundY - 40, groundY - 20, groundY - 50, groundY - 50, groundY - 35};
                        bandColors = new int[]{-9588871, -6831470, -4533593, -1774127};
                        bandY = new int[]{groundY, groundY - 15, groundY - 30, groundY - 45};
                        // horizonY is a third of the screen height, not tied to groundY.
                        horizonY = GameLoopCanvas.screenHeight / 3;
                        skyColors = new int[]{-2891349, -1774127};
                        sunImg = GameImage.load("/bg/b0_sun_0.png");
                        sunX = GameLoopCanvas.screenWidth << 1;
                        sunY = horizonY;
                        break;
                    }
                // Unknown levels keep every table from the previous init plus the defaults set
                // above.
                default:
                    break;
            }
            // In low memory no images, offsets, moving copies or clouds are built, and paint skips
            // all layer drawing.
            if (!lowMemory) {
                // Images and the offset and spacing tables are built once per level; repeated
                // inits of the same level reuse them and only rebuild moving copies and clouds.
                if (loadedLevel != level) {
                    loadedLevel = level;
                    // These arrays are sized to imageCount, so every index used by the offset
                    // tables and the light code must stay below it.
                    images = new GameImage[imageCount];
                    imgWidths = new int[imageCount];
                    imgHeights = new int[imageCount];
                    offsetX = new int[imageCount];
                    offsetY = new int[imageCount];
                    // One spacing per layer, matching the length of layerStartX.
                    layerSpacing = new int[layerStartX.length];
                    int index = 0;
                    // For level 50 each group continues at the index where the previous one
                    // stopped: if group 0 has parts 0 to 2 and part 3 is missing, index stays 3
                    // and group 1's part 0 fills slot 3.
                    for (int group = 0; group < layerGroups; group++) {
                        int part = 0;
                        // Both counters advance together; the loop ends when the array is full or
                        // a file is missing.
                        for (; part < imageCount && index < imageCount; index++, part++) {
                            // For level 0, group 0, part 7 the path is /bg/b0_0_7.png.
                            imagePath = new StringBuffer("/bg/b").append(level).append("_").append(group).append("_")
                                    .append(part).append(".png").toString();
                            images[index] = GameImage.load(imagePath);
                            // A missing file ends this group without advancing index, so its null
                            // slot is overwritten by the next group or stays null if none follows.
                            if (images[index] == null) {
                                break;
                            }
                            imgWidths[index] = images[index].getWidth();
                            imgHeights[index] = images[index].getHeight();
                        }
                    }
                    // initOffsetX and initSpacing read imgWidths and initOffsetY reads imgHeights,
                    // so they run only after loading has finished.
                    initOffsetX(level);
                    initOffsetY(level, 0);
                    initSpacing(level);
                }
                // Runs after the tables because it reads layerSpacing and the offsets; it and
                // initClouds rebuild their lists on every such init, since movingLists is
                // reallocated and cloudList was cleared above.
                initMovingLayers();
                initClouds();
            }
            // On the path without exceptions, ready ends up true either way.
            if (ready) {
                return;
            }
            ready = true;
            return;
        } catch (Exception e) {
            new StringBuffer("Err mapBg:").append(e.toString()).toString();
            return;
        }
    }

    /**
     * Scatters lights along row y at about one per 100 pixels: light n gets x = n * 100 +
     * Utils.nextInRange(30, 200) and a random head from lightImages, so light 3 with a draw of 50
     * lands at x 350.
     */
    private static void addLights(int y) {
        int count;
        // The count comes from Utils.nextInRange(20, 50); if it exceeds tileMap_loadWidth it is
        // cut to half of that value.
        if ((count = Utils.nextInRange(20, 50)) > GameCanvas.worldTileMap.tileMap_loadWidth) {
            count = GameCanvas.worldTileMap.tileMap_loadWidth / 2;
        }
        for (int n = 0; n < count; n++) {
            MovingObject light;
            (light = new MovingObject()).posX = n * 100 + Utils.nextInRange(30, 200);
            light.posY = y;
            // frame holds an image index from lightImages, not a layer id; paintLight draws frame
            // and frame + 1.
            light.frame = lightImages[Utils.nextInRange(0, lightImages.length)];
            lightList.add(light);
        }
    }

    /**
     * Builds cloudList from cloudImages, cloudOrigins and cloudSpacing, which must have the same
     * row count. Each row gets Utils.nextInRange(20, 30) clouds, fewer when they pass the map
     * width, and nothing happens when the level set no clouds.
     */
    private static void initClouds() {
        if (cloudImages != null) {
            int length = cloudImages.length;
            for (int n = 0; n < length; n++) {
                int count = Utils.nextInRange(20, 30);
                int spacing = cloudSpacing[n][0];
                int spread = cloudSpacing[n][1];
                for (int m = 0; m < count; m++) {
                    MovingObject cloud;
                    (cloud = new MovingObject()).posX = cloudOrigins[n][0] + m * Utils.nextInRange(spacing, spacing + 50);
                    // The first cloud past the map width ends its row early.
                    if (cloud.posX > GameCanvas.worldTileMap.pixelWidth) {
                        break;
                    }
                    // The vertical position is the row's origin y plus Utils.nextInRange(spread,
                    // spread + 50).
                    cloud.posY = cloudOrigins[n][1] + Utils.nextInRange(spread, spread + 50);
                    // frame stores a layer id from the row's candidates; paintClouds draws every
                    // image of that layer.
                    cloud.frame = cloudImages[n][Utils.nextInRange(0, cloudImages[n].length)];
                    // speed is a frame divisor for paintClouds: rows 0, 1 and 2 get 1, 16 and 31,
                    // so row 0 moves a pixel every frame and row 2 every 31st frame.
                    cloud.speed = 1 + n * 15;
                    cloudList.add(cloud);
                }
            }
            return;
        }
    }

    /**
     * Fills offsetX for the loaded level. Every entry is zeroed first, so an index a case does not
     * set sits at its layer's position. A common pattern places strip pieces side by side by
     * adding the previous piece's width, and initSpacing uses the strip's total width as its
     * repeat period.
     */
    private static void initOffsetX(byte levelId) {
        for (int n = 0; n < offsetX.length; n++) {
            offsetX[n] = 0;
        }
        switch (levelId) {
            // Layer 0's three images sit at 0, 500 and 514; layers 1 and 2 are three-piece strips
            // laid end to end by width.
            case 0:
                offsetX[0] = 0;
                offsetX[1] = offsetX[0] + 500;
                offsetX[2] = offsetX[1] + 14;
                offsetX[3] = 0;
                offsetX[4] = imgWidths[3];
                offsetX[5] = imgWidths[3] + imgWidths[4];
                offsetX[6] = 0;
                offsetX[7] = imgWidths[6];
                offsetX[8] = imgWidths[6] + imgWidths[7];
                offsetX[9] = 0;
                offsetX[10] = offsetX[9] + 222;
                offsetX[11] = 0;
                offsetX[12] = imgWidths[11];
                offsetX[14] = 0;
                offsetX[14] = imgWidths[15];
                // Light heads 20, 22 and 24 get 10 as their segment run's x shift; their segments
                // 21, 23 and 25 get 5, the step between segments in paintLight.
                offsetX[20] = 10;
                offsetX[21] = 5;
                offsetX[22] = 10;
                offsetX[23] = 5;
                offsetX[24] = 10;
                offsetX[25] = 5;
                return;
            // The pieces of each two- or three-image layer are laid end to end, e.g. offsetX[5] =
            // width of image 3 + width of image 4.
            case 1:
                offsetX[1] = 0;
                offsetX[2] = offsetX[1] + imgWidths[1];
                offsetX[3] = 0;
                offsetX[4] = offsetX[3] + imgWidths[3];
                offsetX[5] = offsetX[4] + imgWidths[4];
                offsetX[6] = 0;
                offsetX[7] = offsetX[6] + imgWidths[6];
                offsetX[8] = 0;
                offsetX[9] = offsetX[8] + imgWidths[8];
                offsetX[10] = 0;
                offsetX[11] = offsetX[10] + imgWidths[10];
                offsetX[12] = 0;
                offsetX[13] = offsetX[12] + 50;
                offsetX[14] = offsetX[12] + 120;
                return;
            // Image 1 follows image 0; entries 10 to 15 are the light values (10 for heads, 5 for
            // segments).
            case 2:
                offsetX[0] = 0;
                offsetX[1] = imgWidths[0];
                offsetX[10] = 10;
                offsetX[11] = 5;
                offsetX[12] = 10;
                offsetX[13] = 5;
                offsetX[14] = 10;
                offsetX[15] = 5;
                return;
            // Images 3 to 5 sit left of image 2 by 55, 39 and 27 pixels.
            case 3:
                offsetX[2] = 0;
                offsetX[3] = offsetX[2] - 55;
                offsetX[4] = offsetX[2] - 39;
                offsetX[5] = offsetX[2] - 27;
                return;
            // With layer 0 widths 200, 180 and 160, offsets are 0, 200 and 380, and initSpacing
            // sets layer 0's period to 540, so the next copy starts right after the strip.
            case 4:
                offsetX[0] = 0;
                offsetX[1] = imgWidths[0];
                offsetX[2] = imgWidths[0] + imgWidths[1];
                offsetX[3] = 0;
                offsetX[4] = imgWidths[3];
                offsetX[5] = imgWidths[3] + imgWidths[4];
                offsetX[6] = 0;
                offsetX[7] = imgWidths[6];
                offsetX[8] = 0;
                offsetX[9] = imgWidths[8];
                // Light entries: heads 18, 20 and 22 get 10, segments get 5.
                offsetX[18] = 10;
                offsetX[19] = 5;
                offsetX[20] = 10;
                offsetX[21] = 5;
                offsetX[22] = 10;
                offsetX[23] = 5;
                return;
            // Level 5 keeps every offset at 0; its layers are placed by layerStartX and layerY
            // alone.
            case 5:
                return;
            // Decor pieces are placed relative to the first image of their group, e.g. image 5 at
            // 219 - 53 = 166.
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
                return;
            // Images 3 to 9 are spread from 0 to 420 pixels; images 20 to 22, all layer 9, form an
            // end-to-end strip whose total width initSpacing uses.
            case 7:
                offsetX[0] = 0;
                offsetX[1] = imgWidths[0];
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
                offsetX[21] = offsetX[20] + imgWidths[20];
                offsetX[22] = offsetX[21] + imgWidths[21];
                return;
            // Layer 0, images 0 to 2, is a three-piece strip; entries 24 to 29 are the light
            // values.
            case 8:
                offsetX[0] = 0;
                offsetX[1] = offsetX[0] + imgWidths[0];
                offsetX[2] = offsetX[0] + imgWidths[0] + imgWidths[1];
                offsetX[3] = 0;
                offsetX[4] = offsetX[3] + 2;
                offsetX[5] = offsetX[3] + 89;
                offsetX[6] = offsetX[3] + 365;
                offsetX[7] = offsetX[6] - 10;
                offsetX[8] = offsetX[7] + imgWidths[7];
                offsetX[9] = 0;
                offsetX[10] = offsetX[9] + imgWidths[10];
                offsetX[11] = offsetX[9] + imgWidths[10] + imgWidths[11];
                offsetX[12] = 0;
                offsetX[13] = offsetX[12] + 363;
                offsetX[14] = 0;
                offsetX[15] = offsetX[14] + imgWidths[14];
                offsetX[16] = 0;
                offsetX[17] = offsetX[16] + 260;
                offsetX[18] = 0;
                offsetX[19] = offsetX[18] + imgWidths[18];
                offsetX[24] = 10;
                offsetX[25] = 5;
                offsetX[26] = 10;
                offsetX[27] = 5;
                offsetX[28] = 10;
                offsetX[29] = 5;
                return;
            // Layer 0's six images are spread from 0 to 172 pixels; entries 10 to 15 are the light
            // values.
            case 9:
                offsetX[0] = 0;
                offsetX[1] = offsetX[0] + 25;
                offsetX[2] = offsetX[0] + 170;
                offsetX[3] = offsetX[0] + 115;
                offsetX[4] = offsetX[0] + 172;
                offsetX[5] = offsetX[0] + 65;
                offsetX[6] = 0;
                offsetX[7] = offsetX[6] + imgWidths[6];
                offsetX[10] = 10;
                offsetX[11] = 5;
                offsetX[12] = 10;
                offsetX[13] = 5;
                offsetX[14] = 10;
                offsetX[15] = 5;
                return;
            // Each group of pieces is placed relative to its first image; negative values, such as
            // -94 for image 6, put a piece left of the layer's repeat position.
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
                return;
            // Pieces also extend leftwards: image 6 ends where image 4 starts (offsetX[4] - width
            // of 6), and image 5 ends where image 6 starts.
            case 11:
                offsetX[0] = 0;
                offsetX[1] = offsetX[0] + imgWidths[0];
                offsetX[2] = offsetX[1] + imgWidths[1];
                offsetX[3] = offsetX[2] + 20;
                offsetX[4] = offsetX[2] + 1;
                offsetX[6] = offsetX[4] - imgWidths[6];
                offsetX[5] = offsetX[6] - imgWidths[5];
                offsetX[7] = 0;
                offsetX[8] = offsetX[7] + imgWidths[7];
                offsetX[9] = offsetX[8] + imgWidths[8];
                offsetX[10] = offsetX[8] + 26;
                offsetX[11] = offsetX[10] - 38;
                offsetX[12] = offsetX[11] + imgWidths[11] + 20;
                offsetX[13] = 0;
                offsetX[16] = offsetX[13] - imgWidths[16];
                offsetX[15] = offsetX[16] + 16;
                offsetX[14] = offsetX[16] - 16;
                offsetX[17] = offsetX[14] + imgWidths[14];
                offsetX[18] = 0;
                offsetX[21] = offsetX[18] + imgWidths[18];
                offsetX[18] = 0;
                offsetX[21] = offsetX[18] + imgWidths[18];
                offsetX[20] = offsetX[21] + 14;
                offsetX[19] = offsetX[20] - 32;
                offsetX[22] = offsetX[19] - imgWidths[22];
                return;
            // Layers 0 to 2 and 4 to 6 are two-piece strips; image 6 alone is layer 3 and image 13
            // alone is layer 7.
            case 12:
                offsetX[0] = 0;
                offsetX[1] = offsetX[0] + imgWidths[0];
                offsetX[2] = 0;
                offsetX[3] = offsetX[2] + imgWidths[2];
                offsetX[4] = 0;
                offsetX[5] = offsetX[4] + imgWidths[4];
                offsetX[7] = 0;
                offsetX[8] = offsetX[7] + imgWidths[7];
                offsetX[9] = 0;
                offsetX[10] = offsetX[9] + imgWidths[9];
                offsetX[11] = 0;
                offsetX[12] = offsetX[11] + imgWidths[11];
                return;
            // Images 4 to 10 are spread from 0 to 500 pixels and layer 5's images 12 to 17 from 0
            // to 248; the cloud pairs 19/20 and 21/22 are laid end to end.
            case 13:
                offsetX[0] = 0;
                offsetX[1] = offsetX[0] + imgWidths[0];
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
                offsetX[20] = offsetX[19] + imgWidths[19];
                offsetX[21] = 0;
                offsetX[22] = offsetX[21] + imgWidths[21];
                return;
            // Layers 0, 2 and 4 each hold two strips: images 5 and 6 share the x of images 0 and 1
            // but are lifted 205 pixels by initOffsetY.
            case 14:
                offsetX[0] = 0;
                offsetX[1] = offsetX[0] + imgWidths[0];
                offsetX[5] = offsetX[0];
                offsetX[6] = offsetX[5] + imgWidths[5];
                offsetX[2] = 0;
                offsetX[3] = offsetX[2] + 18;
                offsetX[4] = offsetX[2] + 58;
                offsetX[7] = 0;
                offsetX[8] = offsetX[7] + imgWidths[8];
                offsetX[12] = offsetX[7];
                offsetX[13] = offsetX[12] + imgWidths[12];
                offsetX[9] = 0;
                offsetX[10] = offsetX[9] + 11;
                offsetX[11] = offsetX[9] + 9;
                offsetX[14] = 0;
                offsetX[15] = offsetX[14] + imgWidths[14];
                offsetX[19] = offsetX[14];
                offsetX[20] = offsetX[19] + imgWidths[19];
                offsetX[16] = 0;
                offsetX[17] = offsetX[16] + 11;
                offsetX[18] = offsetX[16] + 5;
                return;
            // Images 0 to 3 form a group growing right from 0, while images 6, 5 and 4 are laid
            // leftwards ending at 0; the extra indexes 27 to 31 are placed beside those pieces.
            case 15:
                offsetX[0] = 0;
                offsetX[1] = offsetX[0] + imgWidths[0];
                offsetX[2] = offsetX[1] + imgWidths[1];
                offsetX[3] = offsetX[2] + 28;
                offsetX[28] = offsetX[3] - 13;
                offsetX[6] = -imgWidths[6];
                offsetX[5] = offsetX[6] - imgWidths[5];
                offsetX[4] = offsetX[5] - imgWidths[4];
                offsetX[7] = offsetX[4] + 9;
                offsetX[29] = offsetX[7] + 5;
                offsetX[8] = offsetX[6] - 250;
                offsetX[9] = offsetX[8] + 14;
                offsetX[27] = offsetX[8] + imgWidths[8];
                offsetX[30] = offsetX[9] + 13;
                offsetX[12] = offsetX[0] + 285;
                // Images 10 and 11 share one x, right after image 12, and image 31 copies it.
                offsetX[10] = offsetX[11] = offsetX[12] + imgWidths[12];
                offsetX[31] = offsetX[11];
                offsetX[13] = 0;
                offsetX[14] = offsetX[13] + imgWidths[13];
                offsetX[15] = offsetX[13] + imgWidths[13] + imgWidths[14];
                offsetX[18] = 0;
                offsetX[19] = offsetX[18] + imgWidths[18];
                offsetX[20] = offsetX[18] + imgWidths[18] + imgWidths[19];
                offsetX[21] = offsetX[18] + imgWidths[18] + imgWidths[19] + imgWidths[20];
                return;
            // Image 3 follows image 2, and image 4 sits 11 pixels past image 3's start.
            case 16:
                offsetX[2] = 0;
                offsetX[3] = offsetX[2] + imgWidths[2];
                offsetX[4] = offsetX[3] + 11;
                return;
            // Images 5 to 12, all of layer 4, are spread from -157 to 35 pixels.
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
                return;
            // Levels 18 and 19 keep every offset at 0, like level 5.
            case 18:
            case 19:
                return;
            // Level 50 builds strips per group; image 8 is set back so its right edge ends 2
            // pixels before image 7 starts.
            case 50:
                offsetX[0] = 0;
                offsetX[1] = imgWidths[0];
                offsetX[2] = imgWidths[0] + 1;
                offsetX[3] = 0;
                offsetX[4] = imgWidths[3];
                offsetX[5] = imgWidths[3] + imgWidths[4];
                offsetX[6] = 0;
                offsetX[7] = imgWidths[6];
                offsetX[8] = imgWidths[6] - imgWidths[8] - 2;
                offsetX[9] = 0;
                offsetX[10] = 0;
                offsetX[11] = imgWidths[10];
                offsetX[12] = imgWidths[10] - 15;
                offsetX[13] = 0;
                offsetX[14] = imgWidths[13];
                offsetX[15] = imgWidths[13] + imgWidths[14];
                offsetX[16] = 0;
                offsetX[17] = 0;
                offsetX[18] = 0;
                offsetX[19] = imgWidths[18];
                offsetX[20] = 0;
                offsetX[21] = 0;
                offsetX[22] = 0;
                offsetX[23] = imgWidths[22];
                break;
            default:
                break;
        }
    }

    /**
     * Sets each layer's repeat period. Every layer starts at 20, so a layer a case skips repeats
     * every 20 pixels. Fixed numbers space scattered decor, while sums of widths make strips tile
     * with no gap.
     */
    private static void initSpacing(byte levelId) {
        for (int n = 0; n < layerSpacing.length; n++) {
            layerSpacing[n] = 20;
        }
        switch (levelId) {
            // Layers 0 and 3 repeat every 960 pixels; layers 1 and 2 repeat every strip width.
            case 0:
                layerSpacing[0] = 960;
                layerSpacing[1] = imgWidths[3] + imgWidths[4] + imgWidths[5];
                layerSpacing[2] = imgWidths[6] + imgWidths[7] + imgWidths[8];
                layerSpacing[3] = 960;
                layerSpacing[4] = imgWidths[11] + imgWidths[12];
                layerSpacing[5] = 400;
                layerSpacing[6] = imgWidths[14] + imgWidths[15];
                layerSpacing[7] = imgWidths[16];
                return;
            // Each layer repeats at the total width of its pieces, and layer 6 every 250 pixels.
            case 1:
                layerSpacing[0] = imgWidths[0];
                layerSpacing[1] = imgWidths[1] + imgWidths[2];
                layerSpacing[2] = imgWidths[3] + imgWidths[4] + imgWidths[5];
                layerSpacing[3] = imgWidths[6] + imgWidths[7];
                layerSpacing[4] = imgWidths[8] + imgWidths[9];
                layerSpacing[5] = imgWidths[10] + imgWidths[11];
                layerSpacing[6] = 250;
                return;
            // Layer 0 keeps the default 20; it is drawn only by paintLayerHardX, which does not
            // repeat.
            case 2:
                layerSpacing[1] = 350;
                layerSpacing[2] = 500;
                layerSpacing[3] = 200;
                layerSpacing[4] = 150;
                layerSpacing[5] = 50;
                layerSpacing[6] = 80;
                layerSpacing[7] = imgWidths[9];
                return;
            // Layers 2 and 3 repeat every 70 pixels, so the level-3 flow appears every 70 pixels.
            case 3:
                layerSpacing[0] = imgWidths[0];
                layerSpacing[1] = imgWidths[1];
                layerSpacing[2] = 70;
                layerSpacing[3] = 70;
                return;
            case 4:
                layerSpacing[0] = imgWidths[0] + imgWidths[1] + imgWidths[2];
                layerSpacing[1] = imgWidths[3] + imgWidths[4] + imgWidths[5];
                layerSpacing[2] = imgWidths[6] + imgWidths[7];
                layerSpacing[3] = imgWidths[8] + imgWidths[9];
                layerSpacing[4] = 500;
                layerSpacing[5] = 350;
                layerSpacing[6] = 200;
                layerSpacing[7] = 150;
                layerSpacing[8] = imgWidths[14];
                return;
            // Layer 11 repeats every width of image 1, its only image, and layer 0 every width of
            // image 0.
            case 5:
                layerSpacing[0] = imgWidths[0];
                layerSpacing[1] = 500;
                layerSpacing[2] = 600;
                layerSpacing[3] = 900;
                layerSpacing[4] = 350;
                layerSpacing[5] = 700;
                layerSpacing[6] = 350;
                layerSpacing[7] = 200;
                layerSpacing[8] = 100;
                layerSpacing[9] = imgWidths[10];
                layerSpacing[10] = imgWidths[11];
                layerSpacing[11] = imgWidths[1];
                layerSpacing[12] = imgWidths[12];
                return;
            // Layers 2, 3, 5, 6, 8, 9, 11 and 12 use fixed periods; the others use the width of a
            // single piece.
            case 6:
                layerSpacing[0] = imgWidths[0];
                layerSpacing[1] = imgWidths[1];
                layerSpacing[2] = 420;
                layerSpacing[3] = 430;
                layerSpacing[4] = imgWidths[10];
                layerSpacing[5] = 390;
                layerSpacing[6] = 450;
                layerSpacing[7] = imgWidths[18];
                layerSpacing[8] = 280;
                layerSpacing[9] = 350;
                layerSpacing[10] = imgWidths[24];
                layerSpacing[11] = 380;
                layerSpacing[12] = 280;
                return;
            // Layers 2 and 3 share a 624-pixel period; layer 9 repeats at its three-piece strip
            // width.
            case 7:
                layerSpacing[0] = imgWidths[0] + imgWidths[1];
                layerSpacing[1] = imgWidths[2];
                layerSpacing[2] = 624;
                layerSpacing[3] = 624;
                layerSpacing[4] = imgWidths[10];
                layerSpacing[5] = 300;
                layerSpacing[6] = 300;
                layerSpacing[7] = imgWidths[17];
                layerSpacing[8] = 200;
                layerSpacing[9] = imgWidths[20] + imgWidths[21] + imgWidths[22];
                layerSpacing[10] = imgWidths[23];
                return;
            case 8:
                layerSpacing[0] = imgWidths[0] + imgWidths[1] + imgWidths[2];
                layerSpacing[1] = 720;
                // Layer 2's period is one pixel shorter than its strip width, so neighbouring
                // copies overlap by a pixel.
                layerSpacing[2] = imgWidths[9] + imgWidths[10] + imgWidths[11] - 1;
                layerSpacing[3] = 800;
                layerSpacing[4] = imgWidths[14] + imgWidths[15];
                layerSpacing[5] = 550;
                layerSpacing[6] = imgWidths[18] + imgWidths[19];
                layerSpacing[7] = imgWidths[20];
                return;
            case 9:
                layerSpacing[0] = 300;
                layerSpacing[1] = imgWidths[6] + imgWidths[7];
                layerSpacing[2] = imgWidths[8];
                return;
            // Layer 5 keeps 20, but level 10 draws it only with paintLayerHardX; layer 0's
            // 190-pixel period spaces its three images.
            case 10:
                layerSpacing[0] = 190;
                layerSpacing[1] = 200;
                layerSpacing[2] = 160;
                layerSpacing[3] = 150;
                layerSpacing[4] = 82;
                layerSpacing[6] = imgWidths[19];
                layerSpacing[7] = imgWidths[20];
                return;
            // Level 11 periods are sums of piece widths, e.g. layer 0 repeats at the widths of
            // images 4, 5 and 6.
            case 11:
                layerSpacing[0] = imgWidths[4] + imgWidths[5] + imgWidths[6];
                layerSpacing[1] = imgWidths[7] + imgWidths[8] + imgWidths[9];
                layerSpacing[2] = imgWidths[13] + imgWidths[16];
                layerSpacing[3] = imgWidths[18] + imgWidths[21];
                return;
            // Each layer repeats at the total width of its pieces, so the moving copies built from
            // these periods stay evenly spaced when they wrap.
            case 12:
                layerSpacing[0] = imgWidths[0] + imgWidths[1];
                layerSpacing[1] = imgWidths[2] + imgWidths[3];
                layerSpacing[2] = imgWidths[4] + imgWidths[5];
                layerSpacing[3] = imgWidths[6];
                layerSpacing[4] = imgWidths[7] + imgWidths[8];
                layerSpacing[5] = imgWidths[9] + imgWidths[10];
                layerSpacing[6] = imgWidths[11] + imgWidths[12];
                layerSpacing[7] = imgWidths[13];
                return;
            case 13:
                layerSpacing[0] = imgWidths[0] + imgWidths[1];
                layerSpacing[1] = imgWidths[2];
                layerSpacing[2] = imgWidths[3];
                layerSpacing[3] = 700;
                layerSpacing[4] = imgWidths[11];
                layerSpacing[5] = 620;
                layerSpacing[6] = 282;
                // Layer 13, image 27, repeats every width of that image.
                layerSpacing[13] = imgWidths[27];
                return;
            // The two-strip layers 0, 2 and 4 repeat at the width of one strip pair; layers 7 to
            // 10 repeat every 230 to 500 pixels.
            case 14:
                layerSpacing[0] = imgWidths[0] + imgWidths[1];
                layerSpacing[1] = 400;
                layerSpacing[2] = imgWidths[7] + imgWidths[8];
                layerSpacing[3] = 320;
                layerSpacing[4] = imgWidths[14] + imgWidths[15];
                layerSpacing[5] = 300;
                layerSpacing[6] = imgWidths[21];
                layerSpacing[7] = 230;
                layerSpacing[8] = 500;
                layerSpacing[9] = 300;
                layerSpacing[10] = 400;
                layerSpacing[11] = imgWidths[27];
                return;
            // Layers 0 to 3 keep 20; level 15 draws them once with paintLayerHardX.
            case 15:
                layerSpacing[4] = imgWidths[13] + imgWidths[14] + imgWidths[15];
                layerSpacing[5] = imgWidths[16];
                layerSpacing[6] = imgWidths[17];
                layerSpacing[7] = imgWidths[18] + imgWidths[19] + imgWidths[20] + imgWidths[21];
                layerSpacing[10] = imgWidths[26];
                return;
            case 16:
                {
                    layerSpacing[2] = imgWidths[2];
                    layerSpacing[3] = 312;
                    layerSpacing[4] = layerSpacing[3];
                    layerSpacing[5] = imgWidths[5];
                    layerSpacing[6] = imgWidths[6];
                    layerSpacing[7] = 350;
                    // Moving layers 8 to 12 share the width of image 8 as their period.
                    int width = imgWidths[8];
                    layerSpacing[12] = width;
                    layerSpacing[11] = width;
                    layerSpacing[10] = width;
                    layerSpacing[9] = width;
                    layerSpacing[8] = width;
                    return;
                }
            case 17:
                layerSpacing[0] = imgWidths[0];
                layerSpacing[1] = imgWidths[1];
                layerSpacing[2] = imgWidths[2];
                layerSpacing[3] = imgWidths[3];
                layerSpacing[4] = 300;
                return;
            // Levels 18 and 19 use level 5's periods.
            case 18:
            case 19:
                layerSpacing[0] = imgWidths[0];
                layerSpacing[1] = 500;
                layerSpacing[2] = 600;
                layerSpacing[3] = 900;
                layerSpacing[4] = 350;
                layerSpacing[5] = 700;
                layerSpacing[6] = 350;
                layerSpacing[7] = 200;
                layerSpacing[8] = 100;
                layerSpacing[9] = imgWidths[10];
                layerSpacing[10] = imgWidths[11];
                layerSpacing[11] = imgWidths[1];
                layerSpacing[12] = imgWidths[12];
                return;
            // Level 50 mixes fixed periods with strip widths of groups 1, 5, 8 and 11.
            case 50:
                layerSpacing[0] = 550;
                layerSpacing[1] = imgWidths[3] + imgWidths[4] + imgWidths[5];
                layerSpacing[2] = 900;
                layerSpacing[3] = 310;
                layerSpacing[4] = 300;
                layerSpacing[5] = imgWidths[13] + imgWidths[14] + imgWidths[15];
                layerSpacing[6] = 350;
                layerSpacing[7] = 200;
                layerSpacing[8] = imgWidths[18] + imgWidths[19];
                layerSpacing[9] = 100;
                layerSpacing[10] = 80;
                layerSpacing[11] = imgWidths[22] + imgWidths[23];
                break;
            default:
                break;
        }
    }

    /**
     * Fills offsetY for the loaded level after zeroing it. Painters mostly draw with anchor 36,
     * MIDP's BOTTOM|LEFT, so offsetY[k] = offsetY[j] - height of j puts image k directly on top of
     * image j; small constants nudge decor pieces.
     */
    private static void initOffsetY(byte levelId, int baseOffset) {
        for (int n = 0; n < offsetY.length; n++) {
            offsetY[n] = 0;
        }
        switch (levelId) {
            // Image 2 stands on image 1.
            case 0:
                offsetY[1] = 0;
                offsetY[2] = offsetY[1] - imgHeights[1];
                return;
            // Images 12 and 13 are lifted 20 and 13 pixels above image 14.
            case 1:
                offsetY[14] = 0;
                offsetY[13] = offsetY[14] - 13;
                offsetY[12] = offsetY[14] - 20;
                return;
            case 2:
                offsetY[9] = 0;
                offsetY[8] = offsetY[9] - imgHeights[9];
                return;
            // Image 5 stands on image 2, and the flow image 4 is lifted 36 pixels.
            case 3:
                offsetY[2] = 0;
                offsetY[3] = offsetY[2];
                offsetY[4] = offsetY[2] - 36;
                offsetY[5] = offsetY[2] - imgHeights[2];
                return;
            case 4:
                return;
            case 5:
                return;
            // Pairs are stacked: image 3 on 2, images 5 and 6 on 4, 12 on 11 and 14 on 13.
            case 6:
                offsetY[2] = 0;
                offsetY[3] = offsetY[2] - imgHeights[2];
                offsetY[4] = offsetY[2] - 21;
                offsetY[5] = offsetY[4] - imgHeights[4];
                offsetY[6] = offsetY[4] - imgHeights[4];
                offsetY[7] = 0;
                offsetY[8] = offsetY[7] + 4;
                offsetY[9] = offsetY[7];
                offsetY[11] = 0;
                offsetY[12] = offsetY[11] - imgHeights[11];
                offsetY[13] = offsetY[11] - 14;
                offsetY[14] = offsetY[13] - imgHeights[13];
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
                return;
            // Small nudges of a few pixels for the decor of layers 2, 3, 5, 6, 8 and 9.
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
                return;
            // Images 4, 5 and 7 are placed around half of image 3's height: with image 3 60 pixels
            // tall, image 4 sits 29 pixels up and image 5 6 pixels up.
            case 8:
                offsetY[3] = 0;
                offsetY[4] = offsetY[3] - imgHeights[3] / 2 + 1;
                offsetY[5] = offsetY[3] - imgHeights[3] / 2 + 24;
                offsetY[6] = offsetY[3] - 7;
                offsetY[7] = offsetY[3] - imgHeights[3] / 2;
                offsetY[8] = offsetY[7];
                offsetY[16] = 0;
                offsetY[17] = offsetY[16] - 5;
                return;
            // Layer 0's decor is nudged by up to 30 pixels, and image 8 stands on image 9.
            case 9:
                offsetY[0] = 0;
                offsetY[1] = offsetY[0] - 26;
                offsetY[2] = offsetY[0] - 30;
                offsetY[3] = offsetY[0] + 7;
                offsetY[4] = offsetY[0] - 11;
                offsetY[5] = offsetY[0] - 28;
                offsetY[9] = 0;
                offsetY[8] = offsetY[9] - imgHeights[9];
                return;
            // Image 20 stands on image 21; the other entries are small nudges.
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
                offsetY[20] = offsetY[21] - imgHeights[21];
                offsetY[22] = 0;
                offsetY[23] = offsetY[22] - 12;
                offsetY[24] = offsetY[22] + 5;
                return;
            // Each layer is a column: for layer 0, images 3 and 4 stack on image 2, and 5 and 6
            // line up their tops with image 4's top.
            case 11:
                offsetY[2] = 0;
                offsetY[1] = 0;
                offsetY[0] = 0;
                offsetY[3] = offsetY[2] - imgHeights[2];
                offsetY[4] = offsetY[3] - imgHeights[3];
                // Adding the image's own height aligns its top rather than its bottom: the top of
                // image 5 equals the top of image 4.
                offsetY[5] = offsetY[4] - imgHeights[4] + imgHeights[5];
                offsetY[6] = offsetY[4] - imgHeights[4] + imgHeights[6];
                offsetY[9] = 0;
                offsetY[8] = 0;
                offsetY[7] = 0;
                offsetY[10] = offsetY[8] - imgHeights[8];
                offsetY[11] = offsetY[10] - imgHeights[10];
                offsetY[12] = offsetY[11] - imgHeights[11] + imgHeights[12];
                offsetY[16] = 0;
                offsetY[13] = 0;
                offsetY[15] = offsetY[16] - imgHeights[16];
                offsetY[14] = offsetY[15] - imgHeights[15];
                offsetY[17] = offsetY[14] - imgHeights[14] + imgHeights[17];
                offsetY[21] = 0;
                offsetY[18] = 0;
                offsetY[20] = offsetY[21] - imgHeights[21];
                offsetY[19] = offsetY[20] - imgHeights[20];
                offsetY[22] = offsetY[19] - imgHeights[19] + imgHeights[22];
                return;
            case 12:
                return;
            // Nudges for the decor of layers 3 and 5 and for the cloud pieces 20 and 22.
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
                return;
            // Images 5, 12 and 19 lift the second strip of layers 0, 2 and 4 by 205 or 169 pixels,
            // and 6, 13 and 20 line up their tops with them.
            case 14:
                offsetY[1] = 0;
                offsetY[0] = 0;
                offsetY[5] = offsetY[0] - 205;
                offsetY[6] = offsetY[5] - imgHeights[5] + imgHeights[6];
                offsetY[2] = 0;
                offsetY[3] = offsetY[2] - imgHeights[2];
                offsetY[4] = offsetY[3] - imgHeights[3];
                offsetY[8] = 0;
                offsetY[7] = 0;
                offsetY[12] = offsetY[7] - 169;
                offsetY[13] = offsetY[12] - imgHeights[12] + imgHeights[13];
                offsetY[9] = 0;
                offsetY[10] = offsetY[9] - imgHeights[9];
                offsetY[11] = offsetY[10] - imgHeights[10];
                offsetY[15] = 0;
                offsetY[14] = 0;
                offsetY[19] = offsetY[14] - 169;
                offsetY[20] = offsetY[19] - imgHeights[19] + imgHeights[20];
                offsetY[16] = 0;
                offsetY[17] = offsetY[16] - imgHeights[16];
                offsetY[18] = offsetY[17] - imgHeights[17];
                offsetY[22] = 0;
                offsetY[21] = offsetY[22] - imgHeights[22];
                return;
            // Columns are built up from the extra indexes: image 3 stands on 28, image 2 on 3, and
            // images 0 and 1 sit 8 and 15 above image 2's base.
            case 15:
                offsetY[28] = 0;
                offsetY[3] = offsetY[28] - imgHeights[28];
                offsetY[2] = offsetY[3] - imgHeights[3];
                offsetY[1] = offsetY[2] - 15;
                offsetY[0] = offsetY[2] - 8;
                offsetY[29] = 0;
                offsetY[7] = offsetY[29] - imgHeights[29];
                // Images 4 and 5 share one y, on top of image 7.
                offsetY[4] = offsetY[5] = offsetY[7] - imgHeights[7];
                offsetY[6] = offsetY[5] + 5;
                offsetY[30] = 0;
                offsetY[9] = offsetY[30] - imgHeights[30];
                offsetY[8] = offsetY[9] - imgHeights[9];
                offsetY[27] = offsetY[9] - 151;
                offsetY[31] = 0;
                offsetY[11] = offsetY[31] - imgHeights[31];
                offsetY[10] = offsetY[11] - imgHeights[11];
                offsetY[12] = offsetY[11] - 116;
                return;
            // Moving layers 8 to 12 are stacked as one column from image 12 up, so their copies
            // share x but not y; image 4 stands on image 3.
            case 16:
                offsetY[4] = offsetY[3] - imgHeights[3];
                offsetY[12] = 0;
                offsetY[11] = offsetY[12] - imgHeights[12];
                offsetY[10] = offsetY[11] - imgHeights[11];
                offsetY[9] = offsetY[10] - imgHeights[10];
                offsetY[8] = offsetY[9] - imgHeights[9];
                return;
            // Layer 4's decor images are lifted 30 to 60 pixels.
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
                return;
            case 18:
            case 19:
                return;
            // Level 50 stacks image 1 on image 2 with image 0 7 pixels lower, images 6 and 7 on 8,
            // and 10 and 11 on 12; the rest stay at 0.
            case 50:
                offsetY[2] = 0;
                offsetY[1] = offsetY[2] - imgHeights[2];
                offsetY[0] = offsetY[1] + 7;
                offsetY[5] = 0;
                offsetY[4] = 0;
                offsetY[3] = 0;
                offsetY[8] = 0;
                offsetY[7] = offsetY[8] - imgHeights[8] + 22;
                offsetY[6] = offsetY[8] - imgHeights[8];
                offsetY[9] = 0;
                offsetY[12] = 0;
                offsetY[11] = offsetY[12] - imgHeights[12] + 10;
                offsetY[10] = offsetY[12] - imgHeights[12];
                offsetY[15] = 0;
                offsetY[14] = 0;
                offsetY[13] = 0;
                offsetY[16] = 0;
                offsetY[17] = 0;
                offsetY[19] = 0;
                offsetY[18] = 0;
                offsetY[20] = 0;
                offsetY[21] = 0;
                offsetY[23] = 0;
                offsetY[22] = 0;
                break;
            default:
                break;
        }
    }

    // draws an animated layer whose images hold "frames" frames stacked vertically
    private static void paintLayerTiled(ScaledGraphics g, int layer, int frames, int frameDelay, int shift, int fixedX,
            int fixedY, boolean fill) {
        // Each image is split into frames bands of equal height, and the band shown is
        // (frameCounter / frameDelay) % frames: frames 2, delay 20 and counter 65 give 3 % 2 = 1,
        // the lower half. With fixedX 0 the layer repeats like paintLayerRepeat; a positive fixedY
        // replaces the base y, and fill repeats the band down to the map bottom. Exceptions end
        // the pass silently.
        try {
            int camX = MainScreen.worldCamera.x;
            // dy is the capped vertical parallax for the given shift.
            int dy = scrollOffsetY(shift);
            // Scanning from the last image down means a layer's lower-indexed images are drawn
            // last and end on top.
            for (int n = imageLayers.length - 1; n >= 0; n--) {
                if (imageLayers[n] == layer) {
                    if (fixedX == 0) {
                        // Offset camX >> parallaxShift[layer]; shift 0 gives none, and camX 320
                        // with shift 2 gives 80.
                        int parallax = parallaxShift[layer] > 0 ? camX >> parallaxShift[layer] : 0;
                        // Copies start at layerStartX - parallax and step by layerSpacing up to
                        // the map width.
                        for (int x = -parallax + layerStartX[layer]; x < GameCanvas.worldTileMap.pixelWidth; x += layerSpacing[layer]) {
                            int drawX = x + offsetX[n];
                            int drawY = layerY[layer] + offsetY[n] - dy;
                            // A positive fixedY replaces the layer's base y but keeps the
                            // per-image offsetY.
                            if (fixedY > 0) {
                                drawY = fixedY + offsetY[n] - dy;
                            }
                            if (fill) {
                                int rows;
                                // rows = (map height - drawY + image height) / band height + 1, at
                                // least 1: a 640-pixel map, drawY 500 and a 40-pixel two-frame
                                // image give (640 - 500 + 40) / 20 + 1 = 10.
                                if ((rows = (GameCanvas.worldTileMap.pixelHeight - drawY + imgHeights[n]) / (imgHeights[n] / frames) + 1) < 1) {
                                    rows = 1;
                                }
                                for (int r = 0; r < rows; r++) {
                                    if (WorldScreen.isOnScreen(drawX, drawY, images[n].image.getWidth(), images[n].image.getHeight())) {
                                        // The source rectangle selects one band, and rows are
                                        // stacked one band height apart.
                                        g.drawRegion(images[n], 0, frameCounter / frameDelay % frames * imgHeights[n] / frames,
                                                imgWidths[n], imgHeights[n] / frames, 0, drawX, drawY + r * (imgHeights[n] / frames), 36);
                                    }
                                }
                            } else if (WorldScreen.isOnScreen(drawX, drawY, images[n].image.getWidth(), images[n].image.getHeight())) {
                                g.drawRegion(images[n], 0, frameCounter / frameDelay % frames * imgHeights[n] / frames,
                                        imgWidths[n], imgHeights[n] / frames, 0, drawX, drawY, 36);
                            }
                        }
                    } else {
                        // A fixed x draws one copy at (fixedX, fixedY - dy), with no layer base,
                        // offsets or repeats.
                        int drawX = fixedX;
                        int drawY = fixedY - dy;
                        if (WorldScreen.isOnScreen(drawX, drawY, images[n].image.getWidth(), images[n].image.getHeight())) {
                            g.drawRegion(images[n], 0, frameCounter / frameDelay % frames * imgHeights[n] / frames,
                                    imgWidths[n], imgHeights[n] / frames, 0, drawX, drawY, 36);
                        }
                    }
                }
            }
            return;
        } catch (Exception e) {
            new StringBuffer("Err paintBgLayer_new:").append(e.toString()).toString();
            return;
        }
    }

    /**
     * For each moving layer, builds enough copies of each of its images to span the map plus one
     * period, and stores that span in trail so paintLayerMove can wrap a copy from the left end
     * back to the right. A map width of 1000 with period 312 gives 1000 / 312 + 1 = 4 copies and a
     * span of 1248.
     */
    private static void initMovingLayers() {
        if (movingLayers == null) {
            return;
        }
        // A fresh array on each call replaces the previous level's lists.
        movingLists = new ObjectList[movingLayers.length];
        for (int n = 0; n < movingLayers.length; n++) {
            movingLists[n] = new ObjectList();
            for (int m = 0; m < imageLayers.length; m++) {
                if (imageLayers[m] == movingLayers[n]) {
                    int copies;
                    int wrapWidth = (copies = GameCanvas.worldTileMap.pixelWidth / layerSpacing[movingLayers[n]] + 1)
                            * layerSpacing[movingLayers[n]];
                    for (int c = 0; c < copies; c++) {
                        MovingObject copy;
                        (copy = new MovingObject()).speed = movingSpeeds[n];
                        // Copy c starts c periods right of the layer's first position, plus the
                        // image's offsets; frame keeps the image index and layer the layer id for
                        // paintLayerMove.
                        copy.posX = layerStartX[movingLayers[n]] + offsetX[m] + c * layerSpacing[movingLayers[n]];
                        copy.posY = layerY[movingLayers[n]] + offsetY[m];
                        copy.frame = m;
                        copy.trail = wrapWidth;
                        copy.layer = movingLayers[n];
                        movingLists[n].add(copy);
                    }
                }
            }
        }
    }

    /**
     * Moves and draws the copies of one layer; motion happens here in paint, not in update. A
     * copy's age counts 1 to 100 and then 0, and on each multiple of delay it moves left by its
     * speed, so delay 20 gives 6 moves per 101 paints (ages 20, 40, 60, 80, 100 and 0). anchorMode
     * -1 draws with anchor 0 instead of 36.
     */
    private static void paintLayerMove(ScaledGraphics g, int layer, int shift, int anchorMode, int delay) {
        try {
            int camX = MainScreen.worldCamera.x;
            int dy = scrollOffsetY(shift);
            // Every moving list is scanned and filtered by layer, so each call for a layer
            // advances that layer's copies once.
            for (int n = 0; n < movingLists.length; n++) {
                if (movingLists[n] != null) {
                    for (int m = 0; m < movingLists[n].size(); m++) {
                        MovingObject copy;
                        if ((copy = (MovingObject) movingLists[n].get(m)).layer == layer) {
                            copy.age++;
                            if (copy.age > 100) {
                                copy.age = 0;
                            }
                            if (copy.age % delay == 0) {
                                copy.posX -= copy.speed;
                            }
                            // The parallax offset comes from the copy's own layer.
                            int drawX = copy.posX - (parallaxShift[copy.layer] > 0 ? camX >> parallaxShift[copy.layer] : 0);
                            int drawY = copy.posY - dy;
                            int anchor = 36;
                            if (anchorMode == -1) {
                                anchor = 0;
                            }
                            if (WorldScreen.isOnScreen(drawX, drawY, images[copy.frame].image.getWidth(),
                                    images[copy.frame].image.getHeight())) {
                                g.drawImage(images[copy.frame], drawX, drawY, anchor);
                            }
                            // Once the copy's right edge is left of x 0 after parallax, it jumps
                            // right by trail, the span of all its copies, which keeps the spacing
                            // between copies unchanged.
                            if (drawX + imgWidths[copy.frame] < 0) {
                                copy.posX += copy.trail;
                            }
                        }
                    }
                }
            }
            return;
        } catch (Exception e) {
            new StringBuffer("Err paintBgLayer_move:").append(e.toString()).toString();
            return;
        }
    }

    /**
     * Same repeat drawing as paintLayerRepeat but lifted by shiftY, so level 3 can draw a layer
     * again for each 122-pixel row; the vertical scroll offset is taken at shift 3.
     */
    private static void paintLayerLoopY(ScaledGraphics g, int layer, int shift, int mode, int shiftY) {
        try {
            int camX = MainScreen.worldCamera.x;
            int dy = scrollOffsetY(3);
            for (int n = imageLayers.length - 1; n >= 0; n--) {
                if (imageLayers[n] == layer) {
                    int parallax = parallaxShift[layer] > 0 ? camX >> parallaxShift[layer] : 0;
                    for (int x = -parallax + layerStartX[layer]; x < GameCanvas.worldTileMap.pixelWidth; x += layerSpacing[layer]) {
                        int drawX = x + offsetX[n];
                        int drawY = layerY[layer] + offsetY[n] - dy - shiftY;
                        if (WorldScreen.isOnScreen(drawX, drawY, images[n].image.getWidth(), images[n].image.getHeight())) {
                            g.drawImage(images[n], drawX, drawY, 36);
                        }
                    }
                }
            }
            return;
        } catch (Exception e) {
            new StringBuffer("Err paintBgLayer_loopY:").append(e.toString()).toString();
            return;
        }
    }

    /**
     * Basic layer painter: for every image of the layer, draws copies from layerStartX - (camX >>
     * parallaxShift[layer]) every layerSpacing pixels up to the map width, at base y plus offsets
     * minus scrollOffsetY(shift). layerStartX 30, camX 400, parallax shift 3 and spacing 200 put
     * copies at -20, 180, 380 and so on, plus offsetX.
     */
    private static void paintLayerRepeat(ScaledGraphics g, int layer, int shift, int mode) {
        try {
            int camX = MainScreen.worldCamera.x;
            int dy = scrollOffsetY(shift);
            for (int n = imageLayers.length - 1; n >= 0; n--) {
                if (imageLayers[n] == layer) {
                    int parallax = parallaxShift[layer] > 0 ? camX >> parallaxShift[layer] : 0;
                    for (int x = -parallax + layerStartX[layer]; x < GameCanvas.worldTileMap.pixelWidth; x += layerSpacing[layer]) {
                        int drawX = x + offsetX[n];
                        int drawY = layerY[layer] + offsetY[n] - dy;
                        if (WorldScreen.isOnScreen(drawX, drawY, images[n].image.getWidth(), images[n].image.getHeight())) {
                            // Anchor 36 is MIDP's BOTTOM|LEFT, so layerY plus offsetY gives each
                            // image's bottom edge.
                            g.drawImage(images[n], drawX, drawY, 36);
                        }
                    }
                }
            }
            return;
        } catch (Exception e) {
            new StringBuffer("Err paintBgLayer_new:").append(e.toString()).toString();
            return;
        }
    }

    /**
     * Like paintLayerRepeat, but stacks each copy downward in rows until it covers height pixels;
     * rows = height / image height rounded up, so 250 over 100-pixel images gives 3. startY 0
     * keeps the layer base y, -1 keeps it but draws with anchor 0, and any other value gives the y
     * for every copy as its absolute value.
     */
    private static void paintLayerFill(ScaledGraphics g, int layer, int shift, int startY, int height) {
        try {
            int camX = MainScreen.worldCamera.x;
            int dy = scrollOffsetY(shift);
            for (int n = imageLayers.length - 1; n >= 0; n--) {
                if (imageLayers[n] == layer) {
                    int rows = height % imgHeights[n] == 0 ? height / imgHeights[n] : height / imgHeights[n] + 1;
                    int parallax = parallaxShift[layer] > 0 ? camX >> parallaxShift[layer] : 0;
                    for (int x = -parallax + layerStartX[layer]; x < GameCanvas.worldTileMap.pixelWidth; x += layerSpacing[layer]) {
                        int drawX = x + offsetX[n];
                        int drawY = layerY[layer] + offsetY[n] - dy;
                        // startY is overwritten with its absolute value, so a negative start other
                        // than -1 turns positive on the first copy and stays so.
                        if (startY != -1 && startY != 0) {
                            drawY = (startY = Utils.abs(startY)) + offsetY[n] - dy;
                        }
                        int anchor = 36;
                        if (startY == -1) {
                            anchor = 0;
                        }
                        for (int r = 0; r < rows; r++) {
                            // Rows go down from the first copy, one image height apart.
                            int rowY = drawY + r * imgHeights[n];
                            if (WorldScreen.isOnScreen(drawX, rowY, images[n].image.getWidth(), images[n].image.getHeight())) {
                                g.drawImage(images[n], drawX, rowY, anchor);
                            }
                        }
                    }
                }
            }
            return;
        } catch (Exception e) {
            new StringBuffer("Err paintBgLayer_fill:").append(e.toString()).toString();
            return;
        }
    }

    /**
     * Tiles image 12 in a grid from (x, y): enough columns to cover 280 pixels and rows to cover
     * 10, each rounded up and at least 1, so a 32 x 8 tile gives 9 columns and 2 rows. The scroll
     * offset at shift 4 is subtracted from both coordinates.
     */
    private static void paintGround(ScaledGraphics g, int layer, int x, int y, int width, int height, int shift, int mode) {
        try {
            int dy = scrollOffsetY(4);
            int cols = 280 % imgWidths[12] == 0 ? 280 / imgWidths[12] : 280 / imgWidths[12] + 1;
            int rows = 10 % imgHeights[12] == 0 ? 10 / imgHeights[12] : 10 / imgHeights[12] + 1;
            if (cols < 1) {
                cols = 1;
            }
            if (rows < 1) {
                rows = 1;
            }
            for (int r = 0; r < rows; r++) {
                int rowY = y + r * imgHeights[12] - dy;
                for (int c = 0; c < cols; c++) {
                    int colX;
                    if (WorldScreen.isOnScreen(colX = x + c * imgWidths[12] - dy, rowY, imgWidths[12], imgHeights[12])) {
                        g.drawImage(images[12], colX, rowY, 36);
                    }
                }
            }
            return;
        } catch (Exception e) {
            new StringBuffer("Err paintBgLayer_fill_with_img:").append(e.toString()).toString();
            return;
        }
    }

    /**
     * Draws each image of the layer once at x plus its offsetX, with no parallax or repeats,
     * passing transform to drawRegion; level 10 passes 2, MIDP's Sprite.TRANS_MIRROR, for a
     * mirrored copy.
     */
    private static void paintLayerHardX(ScaledGraphics g, int layer, int shift, int x, int transform) {
        try {
            int dy = scrollOffsetY(shift);
            for (int n = imageLayers.length - 1; n >= 0; n--) {
                if (imageLayers[n] == layer) {
                    int drawX = x + offsetX[n];
                    int drawY = layerY[layer] + offsetY[n] - dy;
                    if (WorldScreen.isOnScreen(drawX, drawY, images[n].image.getWidth(), images[n].image.getHeight())) {
                        g.drawRegion(images[n], 0, 0, imgWidths[n], imgHeights[n], transform, drawX, drawY, 36);
                    }
                }
            }
            return;
        } catch (Exception e) {
            new StringBuffer("Err paintBgLayer_Hard_X:").append(e.toString()).toString();
            return;
        }
    }

    /**
     * Fills the camera's column with the upper sky color above the horizon and the lower color
     * from the horizon down for a map height. The horizon moves by scrollOffsetY(5), so camera y
     * 320 raises it 10 pixels.
     */
    private static void paintSkyLine(ScaledGraphics g, int shift) {
        try {
            int dy = scrollOffsetY(5);
            int camX = MainScreen.worldCamera.x;
            int lineY = horizonY - dy;
            g.setColor(skyColors[0]);
            g.fillRect(camX, 0, GameLoopCanvas.screenWidth, lineY);
            g.setColor(skyColors[1]);
            g.fillRect(camX, lineY, GameLoopCanvas.screenWidth, GameCanvas.worldTileMap.pixelHeight);
            return;
        } catch (Exception e) {
            new StringBuffer("Err paintSkyLine:").append(e.toString()).toString();
            return;
        }
    }

    /**
     * Draws every light as a head image (frame) plus a run of segment images (frame + 1). Mode 0
     * hangs the run below the head down to the map bottom, stepping right; mode 1 stacks it upward
     * toward the camera's y, stepping left. The segment count is stored back into the light's
     * layer field on each paint.
     */
    private static void paintLight(ScaledGraphics g, int mode, int shift) {
        try {
            int dy = scrollOffsetY(shift);
            for (int n = 0; n < lightList.size(); n++) {
                MovingObject light = (MovingObject) lightList.get(n);
                if (mode == 0) {
                    // Count = |posY - map height| / segment height + 1: a light at y 200 on a
                    // 480-pixel map with 40-pixel segments gets 280 / 40 + 1 = 8 segments.
                    light.layer = Utils.abs(light.posY - GameCanvas.worldTileMap.pixelHeight) / imgHeights[light.frame + 1] + 1;
                    if (light.layer < 1) {
                        light.layer = 1;
                    }
                    for (int r = 0; r < light.layer; r++) {
                        // Segment r starts 3 pixels above the head's bottom (anchor 0 is top-left)
                        // and one segment height lower per step; all start offsetX[frame] right of
                        // the head and step a further offsetX[frame + 1], giving 10 + 5r in level
                        // 0.
                        if (WorldScreen.isOnScreen(light.posX + offsetX[light.frame] + r * offsetX[light.frame + 1],
                                light.posY + imgHeights[light.frame] + r * imgHeights[light.frame + 1] - 3 - dy,
                                images[light.frame + 1].image.getWidth(), images[light.frame + 1].image.getHeight())) {
                            g.drawImage(images[light.frame + 1], light.posX + offsetX[light.frame] + r * offsetX[light.frame + 1],
                                    light.posY + imgHeights[light.frame] + r * imgHeights[light.frame + 1] - 3 - dy, 0);
                        }
                    }
                    // The head is drawn after its segments, so it covers their top.
                    if (WorldScreen.isOnScreen(light.posX, light.posY - dy, images[light.frame].image.getWidth(),
                            images[light.frame].image.getHeight())) {
                        g.drawImage(images[light.frame], light.posX, light.posY - dy, 0);
                    }
                } else if (mode == 1) {
                    // Mode 1 counts segments from the distance to the camera y rather than the map
                    // bottom, and applies no vertical scroll offset.
                    light.layer = Utils.abs(light.posY - MainScreen.worldCamera.y) / imgHeights[light.frame + 1] + 1;
                    if (light.layer < 1) {
                        light.layer = 1;
                    }
                    for (int r = 0; r < light.layer; r++) {
                        // Segment r has its bottom at posY - r * segment height (anchor 36), so
                        // the first rests on the head's top, and each sits (r + 1) segment offsets
                        // further left.
                        if (WorldScreen.isOnScreen(light.posX - (r + 1) * offsetX[light.frame + 1],
                                light.posY - r * imgHeights[light.frame + 1], images[light.frame + 1].image.getWidth(),
                                images[light.frame + 1].image.getHeight())) {
                            g.drawImage(images[light.frame + 1], light.posX - (r + 1) * offsetX[light.frame + 1],
                                    light.posY - r * imgHeights[light.frame + 1], 36);
                        }
                    }
                    if (WorldScreen.isOnScreen(light.posX, light.posY, images[light.frame].image.getWidth(),
                            images[light.frame].image.getHeight())) {
                        g.drawImage(images[light.frame], light.posX, light.posY, 0);
                    }
                }
            }
            return;
        } catch (Exception e) {
            new StringBuffer("Err paintLight:").append(e.toString()).toString();
            return;
        }
    }

    /**
     * Moves and draws every cloud: it moves 1 pixel left on frames where GameCanvas.frameCounter
     * is a multiple of its speed, is drawn at posX + (camX >> 5) with the images of its layer id,
     * and returns to the map's right edge once it passes x 0.
     */
    private static void paintClouds(ScaledGraphics g, int layer, int shift, int mode) {
        try {
            int camX = MainScreen.worldCamera.x;
            int dy = scrollOffsetY(5);
            for (int n = 0; n < cloudList.size(); n++) {
                MovingObject cloud = (MovingObject) cloudList.get(n);
                if (GameCanvas.frameCounter % cloud.speed == 0) {
                    cloud.posX--;
                }
                // Clouds shift right by camX >> 5, e.g. 20 pixels at camX 640, and use the fixed
                // shift 5 for y.
                int drawX = cloud.posX + (camX >> 5);
                int drawY = cloud.posY - dy;
                // Every image whose layer equals the cloud's frame is drawn, so a cloud layer with
                // two pieces draws both.
                for (int m = imageLayers.length - 1; m >= 0; m--) {
                    if (imageLayers[m] == cloud.frame
                            && WorldScreen.isOnScreen(drawX + offsetX[m], drawY + offsetY[m], imgWidths[m], imgHeights[m])) {
                        g.drawImage(images[m], drawX + offsetX[m], drawY + offsetY[m], 36);
                    }
                }
                // Here cloud.frame is used as an image index, while above it is used as a layer
                // id.
                if (drawX + imgWidths[cloud.frame] < 0) {
                    // The cloud restarts at the world's right end.
                    cloud.posX = GameCanvas.worldTileMap.pixelWidth;
                }
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Draws the layers that paint leaves out for levels 5, 7, 10, 12 and 14, then the tile map's
     * water background during a battle of kind 2 on this map; it draws nothing in low memory.
     */
    public static void paintForeground(ScaledGraphics g) {
        if (!lowMemory) {
            switch (level) {
                case 5:
                    paintLayerRepeat(g, 0, 0, 0);
                    // Layer 11, at baseY + 22, is filled to the map bottom: height = map height -
                    // baseY, three tiles, which is 48 pixels for 16-pixel tiles.
                    paintLayerFill(g, 11, 0, 0, GameCanvas.worldTileMap.pixelHeight - layerY[11] + 22);
                    break;
                case 7:
                    paintLayerRepeat(g, 9, 1, 0);
                    break;
                case 10:
                    paintLayerRepeat(g, 0, 0, 0);
                    break;
                case 12:
                    paintSkyBand(g, 0, 5, false);
                    // Calling paintLayerMove here also advances layer 0's copies, once per call.
                    paintLayerMove(g, 0, 5, 0, 1);
                    break;
                case 14:
                    // Tile map 25 skips the level-14 overlay.
                    if (GameCanvas.worldTileMap.tileMapId != 25) {
                        paintSkyBand(g, 3, 0, false);
                        paintLayerTiled(g, 11, 2, 14, 0, 0, 0, false);
                    }
                    break;
                default:
                    break;
            }
            // battleInfo is checked for null before its kind and level are read.
            if (GameInfoScreen.battleInfo != null && GameInfoScreen.battleInfo.kind == 2 && GameInfoScreen.battleInfo.level == GameCanvas.worldTileMap.tileMapId) {
                GameCanvas.worldTileMap.drawWaterBackground(g);
            }
        }
    }

    /**
     * Per-frame state step: advances the animation counter, updates scenery entities unless memory
     * is low, and in level 12 runs the flash sequence.
     */
    public static void update() {
        // frameCounter goes 1 to 2000 and then 0, so animations based on it repeat every 2001
        // updates.
        if (++frameCounter > 2000) {
            frameCounter = 0;
        }
        // Scenery entities update only when memory is not low, matching paint, which renders them
        // only then.
        if (!lowMemory) {
            EntityGroup.entityListF.updateAll();
            EntityGroup.entityListG.updateAll();
        }
        switch (level) {
            case 12:
                {
                    // periodic screen flash
                    if (GameCanvas.lastFrameTime - nextFlashTime > 0L) {
                        // While flashes remain, each lasts five updates: flashing is true on ticks
                        // 1 to 4 and false on tick 5, which resets the tick and uses up one flash.
                        if (flashCount > 0) {
                            if (++flashTick < 5) {
                                flashing = true;
                                return;
                            }
                            flashing = false;
                            flashTick = 0;
                            flashCount--;
                            return;
                        }
                        // With none left, the next sequence is scheduled Utils.nextInRange(2000,
                        // 5000) units of lastFrameTime ahead, with a count from Utils.nextInt(5)
                        // raised to 3 when lower; 3 flashes take 15 updates once due.
                        nextFlashTime = GameCanvas.lastFrameTime + Utils.nextInRange(2000, 5000);
                        if ((flashCount = (short) Utils.nextInt(5)) < 3) {
                            flashCount = 3;
                        }
                        flashTick = 0;
                    }
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Main background pass: fills the view with skyColor, and the flash color over it when
     * flashing. If ready and not in low memory, it draws the level's layers back to front,
     * interleaving band fills and scenery entities; while not ready it shows a plain fill and
     * turns ready on after more than 5 GameCanvas frames.
     */
    public static void paint(ScaledGraphics g) {
        if (skyColor != -1) {
            g.setColor(skyColor);
            g.fillRect(MainScreen.worldCamera.x, MainScreen.worldCamera.y, GameLoopCanvas.screenWidth,
                    GameLoopCanvas.screenHeight);
            // The flash color is drawn right over the sky fill, so layers drawn later still cover
            // it.
            if (flashing) {
                g.setColor(flashColor);
                g.fillRect(MainScreen.worldCamera.x, MainScreen.worldCamera.y, GameLoopCanvas.screenWidth,
                        GameLoopCanvas.screenHeight);
            }
        }
        if (ready) {
            if (!lowMemory) {
                switch (level) {
                    // Level 0 order: sky line, far layer 7, sun, lights and clouds, then band and
                    // layer pairs from band 3 to band 0, each band fill drawn before the layers in
                    // front of it.
                    case 0:
                        paintSkyLine(g, 5);
                        paintLayerRepeat(g, 7, 5, 0);
                        paintSun(g, 5, 0);
                        paintLight(g, 0, 2);
                        paintClouds(g, 1, 5, 5);
                        paintSkyBand(g, 3, 5, false);
                        paintLayerRepeat(g, 5, 5, 0);
                        paintLayerRepeat(g, 6, 5, 0);
                        // entityListF is rendered with renderLayer(-1) between layer 6 and band 2.
                        EntityGroup.entityListF.renderLayer(g, (byte) -1);
                        paintSkyBand(g, 2, 5, false);
                        paintLayerRepeat(g, 4, 5, 0);
                        paintSkyBand(g, 1, 4, false);
                        paintLayerRepeat(g, 3, 4, 0);
                        paintLayerRepeat(g, 2, 4, 0);
                        paintSkyBand(g, 0, 3, false);
                        paintLayerRepeat(g, 0, 3, 0);
                        paintLayerRepeat(g, 1, 3, 0);
                        return;
                    case 1:
                        // Level 1 has no sky line; bands drawn with top fills cover the sky area
                        // behind layers 4 to 2.
                        paintSkyBand(g, 4, 5, true);
                        paintLayerRepeat(g, 4, 5, 0);
                        paintSkyBand(g, 3, 5, true);
                        paintLayerRepeat(g, 3, 5, 0);
                        EntityGroup.entityListF.renderLayer(g, (byte) -1);
                        EntityGroup.entityListG.renderLayer(g, (byte) -1);
                        paintSkyBand(g, 2, 4, true);
                        paintLayerRepeat(g, 2, 4, 0);
                        paintSkyBand(g, 5, 2, true);
                        // Layers 5 and 6 animate two frames, switching every 20 and 14 updates.
                        paintLayerTiled(g, 5, 2, 20, 2, 0, 0, false);
                        paintLayerTiled(g, 6, 2, 14, 2, 0, 0, false);
                        paintSkyBand(g, 1, 3, false);
                        paintLayerRepeat(g, 1, 3, 0);
                        paintSkyBand(g, 0, 2, false);
                        paintLayerRepeat(g, 0, 2, 0);
                        return;
                    // Level 2 draws lights in mode 1 between the far layers 7 and 6, and scenery
                    // last.
                    case 2:
                        paintSkyLine(g, 5);
                        paintLayerRepeat(g, 7, 5, 0);
                        paintLight(g, 1, 5);
                        paintLayerRepeat(g, 6, 5, 0);
                        paintLayerRepeat(g, 4, 5, 0);
                        paintLayerRepeat(g, 3, 5, 0);
                        paintLayerRepeat(g, 2, 5, 0);
                        paintLayerRepeat(g, 1, 5, 0);
                        // Layer 0's two images are drawn once from world x 20 tiles, 320 for
                        // 16-pixel tiles.
                        paintLayerHardX(g, 0, 5, 20 * TileMap.tileSize, 0);
                        EntityGroup.entityListF.renderLayer(g, (byte) -1);
                        return;
                    case 3:
                        {
                            // Rows of 122 pixels cover the map height, rounded up: a 640-pixel map
                            // gives 6 rows.
                            int rows = GameCanvas.worldTileMap.pixelHeight % 122 == 0 ? GameCanvas.worldTileMap.pixelHeight / 122
                                    : GameCanvas.worldTileMap.pixelHeight / 122 + 1;
                            // Layer 1 is filled from y 1 (startY 1) down the whole map height
                            // before the rows.
                            paintLayerFill(g, 1, 3, 1, GameCanvas.worldTileMap.pixelHeight);
                            // Each row redraws layers 2, 3 and 0 lifted by row * 122; the flow is
                            // skipped for the last row.
                            for (int row = 0; row < rows; row++) {
                                int rowY = row * 122;
                                paintLayerLoopY(g, 2, 3, 0, rowY);
                                if (row < rows - 1) {
                                    // flowY is groundY plus the flow image's height; being
                                    // nonzero, it replaces the layer's base y below.
                                    int flowY = groundY + imgHeights[4];
                                    try {
                                        // animated flow between the stacked rows
                                        if (frameCounter % 50 == 0) {
                                            // When frameCounter is a multiple of 50 the flow
                                            // restarts at frame 0.
                                            flowActive = true;
                                            flowFrame = 0;
                                        }
                                        // flowFrame advances once per row in this loop, not once
                                        // per paint, so 6 rows add 5 per paint; at 119 it stops
                                        // until the next restart.
                                        if (flowActive && ++flowFrame >= 119) {
                                            flowFrame = 0;
                                            flowActive = false;
                                        }
                                        int camX = MainScreen.worldCamera.x;
                                        int dy = scrollOffsetY(3);
                                        for (int n = imageLayers.length - 1; n >= 0; n--) {
                                            if (imageLayers[n] == 3) {
                                                int parallax = parallaxShift[3] > 0 ? camX >> parallaxShift[3] : 0;
                                                for (int x = -parallax + layerStartX[3]; x < GameCanvas.worldTileMap.pixelWidth; x += layerSpacing[3]) {
                                                    int drawX = x + offsetX[n];
                                                    int drawY = layerY[3] + offsetY[n] - dy - rowY;
                                                    // Follows paintLayerFill's startY rule: a flowY
                                                    // other than 0 or -1 replaces the base y.
                                                    if (flowY != -1 && flowY != 0) {
                                                        drawY = (flowY = Utils.abs(flowY)) + offsetY[n] - dy - rowY;
                                                    }
                                                    if (WorldScreen.isOnScreen(drawX, drawY, images[n].image.getWidth(),
                                                            images[n].image.getHeight())) {
                                                        // Three frames stacked vertically, each shown for 4
                                                        // flow steps: flowFrame 9 gives 9 / 4 % 3 = 2, the
                                                        // bottom third.
                                                        g.drawRegion(images[n], 0, flowFrame / 4 % 3 * imgHeights[n] / 3,
                                                                imgWidths[n], imgHeights[n] / 3, 0, drawX, drawY, 36);
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        new StringBuffer("Err paintBgLayer_new:").append(e.toString()).toString();
                                    }
                                }
                                // Layer 0 is drawn last in each row, over the flow.
                                paintLayerLoopY(g, 0, 3, 0, rowY);
                            }
                            return;
                        }
                    // Level 4 draws bands 3 to 1 before the middle layers, and entityListF before
                    // band 0 and layer 0.
                    case 4:
                        paintSkyLine(g, 5);
                        paintLayerRepeat(g, 8, 5, 0);
                        paintSun(g, 2, 2);
                        paintLight(g, 0, 2);
                        paintClouds(g, 0, 5, 5);
                        paintSkyBand(g, 3, 5, false);
                        paintSkyBand(g, 2, 4, false);
                        paintSkyBand(g, 1, 3, false);
                        paintLayerRepeat(g, 7, 5, 0);
                        paintLayerRepeat(g, 6, 5, 0);
                        paintLayerRepeat(g, 3, 5, 0);
                        paintLayerRepeat(g, 5, 4, 0);
                        paintLayerRepeat(g, 2, 4, 0);
                        paintLayerRepeat(g, 1, 3, 0);
                        paintLayerRepeat(g, 4, 2, 0);
                        EntityGroup.entityListF.renderLayer(g, (byte) -1);
                        paintSkyBand(g, 0, 2, false);
                        paintLayerRepeat(g, 0, 2, 0);
                        return;
                    // Level 5 draws clouds after the far layer 12 and entityListG; the animated
                    // layers 9 and 10 sit behind the sun, and layer 10 is filled downward.
                    case 5:
                        paintSkyLine(g, 5);
                        paintLayerRepeat(g, 12, 5, 0);
                        EntityGroup.entityListG.renderLayer(g, (byte) -1);
                        paintClouds(g, 0, 5, 5);
                        paintLayerTiled(g, 9, 2, 20, 5, 0, 0, false);
                        paintLayerTiled(g, 10, 2, 20, 5, 0, 0, true);
                        paintSun(g, 2, 5);
                        paintLayerRepeat(g, 6, 5, 0);
                        paintLayerRepeat(g, 7, 5, 0);
                        paintLayerRepeat(g, 8, 5, 0);
                        paintLayerRepeat(g, 4, 5, 0);
                        paintLayerRepeat(g, 5, 5, 0);
                        paintLayerRepeat(g, 1, 5, 0);
                        paintLayerRepeat(g, 2, 5, 0);
                        paintLayerRepeat(g, 3, 5, 0);
                        EntityGroup.entityListF.renderLayer(g, (byte) -1);
                        return;
                    // Level 6 interleaves five bands, fourteen layers (four of them animated) and
                    // two entity passes with renderLayer arguments 1 and 0.
                    case 6:
                        paintSkyLine(g, 5);
                        paintLayerRepeat(g, 13, 5, 0);
                        paintSun(g, 2, 5);
                        paintClouds(g, 0, 5, 5);
                        paintSkyBand(g, 4, 4, false);
                        paintLayerRepeat(g, 12, 4, 0);
                        paintLayerRepeat(g, 11, 4, 0);
                        paintLayerTiled(g, 10, 2, 25, 4, 0, 0, false);
                        EntityGroup.entityListF.renderLayer(g, (byte) 1);
                        paintSkyBand(g, 3, 3, false);
                        paintLayerRepeat(g, 9, 3, 0);
                        paintLayerRepeat(g, 8, 3, 0);
                        paintSkyBand(g, 2, 2, false);
                        paintLayerTiled(g, 7, 2, 20, 3, 0, 0, false);
                        paintLayerRepeat(g, 6, 2, 0);
                        paintLayerRepeat(g, 5, 2, 0);
                        paintLayerTiled(g, 4, 2, 15, 2, 0, 0, false);
                        paintSkyBand(g, 1, 1, false);
                        paintLayerRepeat(g, 3, 1, 0);
                        paintLayerRepeat(g, 2, 1, 0);
                        paintLayerTiled(g, 1, 2, 10, 1, 0, 0, false);
                        EntityGroup.entityListF.renderLayer(g, (byte) 0);
                        paintSkyBand(g, 0, 1, false);
                        paintLayerRepeat(g, 0, 1, 0);
                        return;
                    // Level 7 animates six layers with two frames each at different rates.
                    case 7:
                        paintSkyLine(g, 5);
                        paintLayerRepeat(g, 10, 4, 0);
                        paintSun(g, 2, 5);
                        paintClouds(g, 0, 5, 5);
                        paintSkyBand(g, 3, 4, false);
                        paintLayerTiled(g, 7, 2, 25, 4, 0, 0, false);
                        paintLayerTiled(g, 8, 2, 15, 4, 0, 0, false);
                        paintSkyBand(g, 2, 3, false);
                        paintLayerTiled(g, 4, 2, 20, 3, 0, 0, false);
                        paintLayerTiled(g, 5, 2, 13, 3, 0, 0, false);
                        paintLayerRepeat(g, 6, 3, 0);
                        paintSkyBand(g, 1, 2, false);
                        paintLayerTiled(g, 1, 2, 15, 2, 0, 0, false);
                        paintLayerTiled(g, 3, 2, 10, 2, 0, 0, false);
                        paintLayerRepeat(g, 2, 2, 0);
                        paintSkyBand(g, 0, 1, false);
                        paintLayerRepeat(g, 0, 1, 0);
                        return;
                    // Level 8 draws its lights after the clouds, unlike level 0.
                    case 8:
                        paintSkyLine(g, 5);
                        paintLayerRepeat(g, 7, 5, 0);
                        paintClouds(g, 0, 5, 5);
                        paintLight(g, 0, 2);
                        paintSkyBand(g, 3, 5, false);
                        paintSkyBand(g, 2, 4, false);
                        paintSkyBand(g, 1, 3, false);
                        paintLayerRepeat(g, 6, 5, 0);
                        paintLayerTiled(g, 5, 2, 17, 4, 0, 0, false);
                        paintLayerRepeat(g, 4, 4, 0);
                        paintLayerTiled(g, 3, 2, 15, 3, 0, 0, false);
                        paintLayerRepeat(g, 2, 3, 0);
                        EntityGroup.entityListF.renderLayer(g, (byte) -1);
                        paintSkyBand(g, 0, 2, false);
                        paintLayerTiled(g, 1, 2, 10, 2, 0, 0, false);
                        paintLayerRepeat(g, 0, 2, 0);
                        return;
                    // Level 9 draws lights in mode 1 between layers 2 and 1.
                    case 9:
                        paintSkyLine(g, 5);
                        paintLayerRepeat(g, 2, 5, 0);
                        paintLight(g, 1, 2);
                        paintLayerRepeat(g, 1, 5, 0);
                        paintLayerRepeat(g, 0, 5, 0);
                        EntityGroup.entityListF.renderLayer(g, (byte) -1);
                        return;
                    case 10:
                        paintSkyLine(g, 5);
                        paintLayerRepeat(g, 7, 5, 0);
                        paintClouds(g, 0, 5, 5);
                        paintLayerRepeat(g, 6, 0, 0);
                        // Layer 5, image 18, is drawn once at x 675 and again, mirrored with
                        // transform 2, right after it at 675 plus its width.
                        paintLayerHardX(g, 5, 0, 675, 0);
                        paintLayerHardX(g, 5, 0, 675 + imgWidths[18], 2);
                        paintLayerRepeat(g, 4, 0, 0);
                        paintLayerRepeat(g, 3, 0, 0);
                        paintLayerRepeat(g, 2, 0, 0);
                        paintLayerRepeat(g, 1, 0, 0);
                        EntityGroup.entityListF.renderLayer(g, (byte) -1);
                        return;
                    // Level 11 draws each of its four bands with a top fill before its layer.
                    case 11:
                        paintSkyBand(g, 3, 4, true);
                        paintLayerRepeat(g, 3, 4, 0);
                        paintSkyBand(g, 2, 3, true);
                        paintLayerRepeat(g, 2, 3, 0);
                        paintSkyBand(g, 1, 2, true);
                        paintLayerRepeat(g, 1, 2, 0);
                        EntityGroup.entityListF.renderLayer(g, (byte) -1);
                        paintSkyBand(g, 0, 1, true);
                        paintLayerRepeat(g, 0, 1, 0);
                        return;
                    // Level 12 moves every layer; larger delays move slower, from 40 for layer 7
                    // down to 1 for layer 4, and layers 4 to 7 use anchor 0 because their layerY
                    // gives the top edge.
                    case 12:
                        paintSkyBand(g, 4, 4, true);
                        paintLayerMove(g, 7, 1, -1, 40);
                        paintLayerMove(g, 6, 2, -1, 20);
                        EntityGroup.entityListF.renderLayer(g, (byte) -1);
                        paintLayerMove(g, 5, 3, -1, 2);
                        paintLayerMove(g, 4, 4, -1, 1);
                        paintSkyBand(g, 3, 3, false);
                        paintLayerMove(g, 3, 3, 0, 30);
                        paintSkyBand(g, 2, 2, false);
                        paintLayerMove(g, 2, 2, 0, 20);
                        paintSkyBand(g, 1, 1, false);
                        paintLayerMove(g, 1, 1, 0, 2);
                        return;
                    // Level 13 animates layers 4, 2 and 1 with fill, repeating their frames
                    // downward.
                    case 13:
                        paintSkyLine(g, 5);
                        paintLayerRepeat(g, 13, 5, 0);
                        paintSun(g, 2, 5);
                        paintClouds(g, 1, 5, 5);
                        paintSkyBand(g, 4, 5, false);
                        paintLayerRepeat(g, 6, 5, 0);
                        paintSkyBand(g, 3, 4, false);
                        paintLayerTiled(g, 4, 2, 20, 4, 0, 0, true);
                        paintLayerRepeat(g, 5, 4, 0);
                        paintSkyBand(g, 2, 3, false);
                        paintLayerTiled(g, 2, 2, 15, 3, 0, 0, true);
                        paintLayerRepeat(g, 3, 3, 0);
                        paintSkyBand(g, 1, 2, false);
                        paintLayerTiled(g, 1, 2, 10, 2, 0, 0, true);
                        paintSkyBand(g, 0, 1, false);
                        paintLayerRepeat(g, 0, 1, 0);
                        EntityGroup.entityListF.renderLayer(g, (byte) -1);
                        return;
                    // Level 14 has no sky line; the animated layers 10, 9, 8 and 7 repeat their
                    // two frames downward.
                    case 14:
                        paintLayerRepeat(g, 9, 4, 0);
                        paintLayerRepeat(g, 6, 4, 0);
                        paintLayerTiled(g, 10, 2, 8, 3, 0, 0, true);
                        paintLayerTiled(g, 9, 2, 5, 3, 0, 0, true);
                        paintSkyBand(g, 2, 3, true);
                        paintLayerRepeat(g, 4, 3, 0);
                        paintLayerRepeat(g, 5, 3, 0);
                        paintLayerTiled(g, 8, 2, 6, 2, 0, 0, true);
                        paintLayerTiled(g, 7, 2, 4, 2, 0, 0, true);
                        paintSkyBand(g, 1, 2, true);
                        paintLayerRepeat(g, 2, 2, 0);
                        paintLayerRepeat(g, 3, 2, 0);
                        paintSkyBand(g, 0, 1, true);
                        paintLayerRepeat(g, 1, 1, 0);
                        paintLayerRepeat(g, 0, 1, 0);
                        return;
                    case 15:
                        {
                            paintSkyLine(g, 5);
                            paintLayerRepeat(g, 10, 2, 0);
                            paintSkyBand(g, 3, 3, false);
                            paintLayerRepeat(g, 7, 3, 0);
                            paintSkyBand(g, 2, 3, false);
                            paintLayerRepeat(g, 6, 3, 0);
                            paintClouds(g, 0, 5, 5);
                            paintSkyBand(g, 1, 3, false);
                            paintLayerRepeat(g, 5, 3, 0);
                            paintSkyBand(g, 0, 3, false);
                            paintLayerRepeat(g, 4, 3, 0);
                            EntityGroup.entityListF.renderLayer(g, (byte) -1);
                            // The remaining steps draw two solid columns with ground tiles and
                            // one-off pieces at each map edge; their tops move with camera y >> 4
                            // or >> 5 rather than scrollOffsetY, so they are not capped at 20.
                            int width = GameCanvas.worldTileMap.pixelWidth;
                            g.setColor(5655107);
                            // A 310-pixel column at the right map edge starts 290 above layer 2's
                            // base and runs a map height plus 5 down.
                            g.fillRect(width - 310, layerY[2] - 290 - (MainScreen.worldCamera.y >> 4), 310,
                                    GameCanvas.worldTileMap.pixelHeight + 5);
                            // Ground tiles from image 12 start 270 above layer 2's base.
                            paintGround(g, 12, width - 270, layerY[2] - 270, 280, 10, 4, 0);
                            // Layer 2's images are drawn once from x = map width plus their
                            // offsets.
                            paintLayerHardX(g, 2, 4, width, 0);
                            g.fillRect(-150, layerY[3] - 200 - (MainScreen.worldCamera.y >> 4), 320,
                                    GameCanvas.worldTileMap.pixelHeight + 5);
                            paintGround(g, 12, -150, layerY[3] - 185, 280, 10, 4, 0);
                            paintLayerHardX(g, 3, 4, -150, 0);
                            // The two outer columns use a second fill color.
                            g.setColor(5391163);
                            g.fillRect(-150, layerY[0] - 250 - (MainScreen.worldCamera.y >> 5), 270,
                                    GameCanvas.worldTileMap.pixelHeight + 5);
                            paintLayerHardX(g, 0, 5, -150, 0);
                            g.fillRect(width - 270, layerY[1] - 240 - (MainScreen.worldCamera.y >> 5), 270,
                                    GameCanvas.worldTileMap.pixelHeight + 5);
                            paintLayerHardX(g, 1, 5, width, 0);
                            return;
                        }
                    case 16:
                        {
                            paintSkyLine(g, 5);
                            // Moving layers 8 to 12 step every 20, 5, 15, 5 and 10 paints.
                            paintLayerMove(g, 8, 2, 0, 20);
                            paintLayerMove(g, 9, 2, 0, 5);
                            paintLayerMove(g, 10, 2, 0, 15);
                            paintLayerMove(g, 11, 2, 0, 5);
                            paintLayerMove(g, 12, 2, 0, 10);
                            // Layer 0 is filled from its base down to 50 pixels past the map
                            // bottom.
                            paintLayerFill(g, 0, 2, 0, GameCanvas.worldTileMap.pixelHeight - layerY[0] + 50);
                            paintLayerRepeat(g, 7, 2, 0);
                            paintLayerRepeat(g, 6, 2, 0);
                            paintLayerRepeat(g, 5, 2, 0);
                            paintLayerRepeat(g, 2, 2, 0);
                            paintLayerRepeat(g, 3, 2, 0);
                            paintLayerTiled(g, 4, 2, 8, 2, 0, 0, false);
                            // fixedY is the top edge of image 1 (layer 1's base + offset -
                            // height), so the two extra animated copies at x 170 and 248 have
                            // their bottoms on that edge.
                            int fixedY = layerY[1] + offsetY[1] - imgHeights[1];
                            paintLayerTiled(g, 4, 2, 8, 2, 170, fixedY, false);
                            paintLayerTiled(g, 4, 2, 8, 2, 248, fixedY, false);
                            // Layer 1 is drawn once at x 160.
                            paintLayerHardX(g, 1, 2, 160, 0);
                            return;
                        }
                    // Level 17 draws layer 4 after layer 0, just before the scenery.
                    case 17:
                        paintSkyLine(g, 5);
                        paintLayerRepeat(g, 3, 2, 0);
                        paintSun(g, 2, 1);
                        paintClouds(g, 1, 5, 5);
                        paintSkyBand(g, 1, 2, false);
                        paintLayerRepeat(g, 1, 2, 0);
                        paintSkyBand(g, 0, 1, false);
                        paintLayerRepeat(g, 0, 1, 0);
                        paintLayerRepeat(g, 4, 2, 0);
                        EntityGroup.entityListF.renderLayer(g, (byte) -1);
                        return;
                    // Level 18 follows level 5's order without a sun, fills layer 10 with scroll
                    // shift 4 and animates layer 4 with four frames.
                    case 18:
                        paintSkyLine(g, 5);
                        paintLayerRepeat(g, 12, 5, 0);
                        EntityGroup.entityListG.renderLayer(g, (byte) -1);
                        paintClouds(g, 0, 5, 5);
                        paintLayerTiled(g, 9, 2, 20, 5, 0, 0, false);
                        paintLayerTiled(g, 10, 2, 20, 4, 0, 0, true);
                        paintLayerRepeat(g, 6, 5, 0);
                        paintLayerRepeat(g, 7, 5, 0);
                        paintLayerRepeat(g, 8, 5, 0);
                        paintLayerTiled(g, 4, 4, 6, 5, 0, 0, false);
                        paintLayerRepeat(g, 5, 5, 0);
                        paintLayerRepeat(g, 1, 5, 0);
                        paintLayerRepeat(g, 2, 5, 0);
                        paintLayerRepeat(g, 3, 5, 0);
                        EntityGroup.entityListF.renderLayer(g, (byte) -1);
                        return;
                    // Level 19 renders entityListF before the nearest layer 4.
                    case 19:
                        paintSkyLine(g, 5);
                        paintLayerRepeat(g, 12, 5, 0);
                        EntityGroup.entityListG.renderLayer(g, (byte) -1);
                        paintClouds(g, 0, 5, 5);
                        paintLayerTiled(g, 9, 2, 20, 5, 0, 0, false);
                        paintLayerTiled(g, 10, 2, 20, 4, 0, 0, true);
                        paintLayerRepeat(g, 1, 5, 0);
                        paintLayerRepeat(g, 2, 5, 0);
                        paintLayerRepeat(g, 3, 5, 0);
                        EntityGroup.entityListF.renderLayer(g, (byte) -1);
                        paintLayerRepeat(g, 4, 5, 0);
                        return;
                    // Level 50 draws from the farthest groups (layers 9 to 11) to the nearest (0
                    // to 2), with band 0 last.
                    case 50:
                        paintSkyLine(g, 5);
                        paintSun(g, 2, 5);
                        paintLayerRepeat(g, 9, 3, 0);
                        paintLayerRepeat(g, 10, 3, 0);
                        paintLayerRepeat(g, 11, 3, 0);
                        paintSkyBand(g, 3, 3, false);
                        paintLayerRepeat(g, 6, 3, 0);
                        paintLayerRepeat(g, 7, 3, 0);
                        paintLayerRepeat(g, 8, 3, 0);
                        paintSkyBand(g, 2, 3, false);
                        paintLayerRepeat(g, 3, 4, 0);
                        paintLayerRepeat(g, 4, 4, 0);
                        paintLayerRepeat(g, 5, 4, 0);
                        paintSkyBand(g, 1, 4, false);
                        paintLayerRepeat(g, 2, 5, 0);
                        paintLayerRepeat(g, 0, 5, 0);
                        paintLayerRepeat(g, 1, 5, 0);
                        paintSkyBand(g, 0, 5, false);
                        return;
                    default:
                        return;
                }
            }
        } else {
            // Waiting screen: a fixed fill over the view, the same value as the default flash
            // color.
            g.setColor(-855308);
            g.fillRect(MainScreen.worldCamera.x, MainScreen.worldCamera.y, GameLoopCanvas.screenWidth,
                    GameLoopCanvas.screenHeight);
            // More than 5 GameCanvas frames after the last toggle, ready is turned on, so layers
            // appear on a later paint even if init failed.
            if (GameCanvas.frameCounter - toggleTime > 5L && !ready) {
                toggleReady();
            }
        }
    }

    /**
     * Draws the sun at sunX plus camX >> parallax (none when parallax is 0) and sunY minus the
     * scroll offset, with anchor 0; camX 400 with parallax 2 moves it 100 pixels right.
     */
    private static void paintSun(ScaledGraphics g, int parallax, int shift) {
        if (sunImg != null) {
            int camX = MainScreen.worldCamera.x;
            int dy = scrollOffsetY(shift);
            g.drawImage(sunImg, sunX + (parallax > 0 ? camX >> parallax : 0), sunY - dy, 0);
        }
    }

    /**
     * Fills one band across the view in bandColors[band]: an optional top fill from the camera top
     * down to bandTopY, and a lower fill one screen high from bandY, both raised by the scroll
     * offset. bandY 0 skips the lower fill, and bandTopY is read only when fillTop is true.
     */
    private static void paintSkyBand(ScaledGraphics g, int band, int shift, boolean fillTop) {
        int dy = scrollOffsetY(shift);
        g.setColor(bandColors[band]);
        int topHeight;
        // The top fill runs only when bandTopY is below the camera top; bandTopY 300 with camera y
        // 100 gives 200 pixels.
        if (fillTop && (topHeight = bandTopY[band] - MainScreen.worldCamera.y) > 0) {
            g.fillRect(MainScreen.worldCamera.x, MainScreen.worldCamera.y - dy, GameLoopCanvas.screenWidth, topHeight);
        }
        if (bandY[band] != 0) {
            g.fillRect(MainScreen.worldCamera.x, bandY[band] - dy, GameLoopCanvas.screenWidth, GameLoopCanvas.screenHeight);
        }
    }

    /**
     * Flips ready and stamps GameCanvas.frameCounter, which paint uses to wait more than 5 frames
     * before the next flip.
     */
    public static void toggleReady() {
        ready = !ready;
        toggleTime = GameCanvas.frameCounter;
    }

    // vertical parallax offset of the camera, capped at 20 pixels
    private static int scrollOffsetY(int shift) {
        int camY = MainScreen.worldCamera.y;
        int offset;
        // Camera y 96 at shift 3 gives 12; camera y 400 at shift 4 gives 25, capped to 20. Only
        // the upper bound is capped, so a negative camera y gives a negative offset, and a shift
        // of 0 or less gives 0.
        if ((offset = shift > 0 ? camY >> shift : 0) > 20) {
            offset = 20;
        }
        return offset;
    }

    /**
     * Drops every reference and zeroes every field. cinitclone must run before the next init: init
     * clears the lists outside its try block, and cinitclone also puts loadedLevel back to -1,
     * whereas the 0 left here would make an init of level 0 skip loading into the null images
     * array.
     */
    public static void clears() {
        loadedLevel = 0;
        level = 0;
        layerGroups = 0;
        imageCount = 0;
        images = null;
        sunImg = null;
        imgWidths = null;
        imgHeights = null;
        imagePath = null;
        sunX = 0;
        sunY = 0;
        skyColor = 0;
        flashColor = 0;
        ready = false;
        lowMemory = false;
        parallaxShift = null;
        bandColors = null;
        randBgList = null;
        fishList = null;
        lightWaterList = null;
        imageLayers = null;
        lightImages = null;
        offsetX = null;
        offsetY = null;
        layerY = null;
        layerStartX = null;
        layerSpacing = null;
        bandY = null;
        bandTopY = null;
        horizonY = 0;
        skyColors = null;
        lightList = null;
        groundY = 0;
        baseY = 0;
        movingLayers = null;
        movingSpeeds = null;
        movingLists = null;
        cloudList = null;
        cloudImages = null;
        cloudOrigins = null;
        cloudSpacing = null;
        frameCounter = 0;
        flowActive = false;
        flowFrame = 0;
        nextFlashTime = 0L;
        flashTick = 0;
        flashCount = 0;
        flashing = false;
        toggleTime = 0L;
    }
}

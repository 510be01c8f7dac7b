/*
 * Builds and draws the layered, scrolling scenery for each world, keeping all of its state in
 * static fields. loadLevel fills per-world tables of layer ids, scroll shifts, positions and
 * colors. When the world differs from the cached one, it also loads the numbered background images
 * and derives tile offsets and repeat steps from their sizes. It then seeds the light, cloud and
 * moving sprites. tick advances the frame counter that animated strips read and runs world 12's
 * flash timer. paintBackground draws sky, color bands and layers back to front, and paint adds the
 * layers a few worlds show in front.
 */
package game;

import game.com.team.sttt.GameMidlet;
import game.com.team.sttt.GameView;

/**
 * Every member is static, so only one set of scenery exists at a time. loadLevel must run before
 * the paint methods, because they index the tables it fills. clears drops the tables and lists,
 * and cinitclone rebuilds the empty lists and arrays.
 */
public final class Effects {

    /**
     * World index from the last loadLevel. Every switch in the load, init, paint and tick methods
     * branches on it, so a new world needs matching cases in each of them. Worlds 0 to 19 and 50
     * have cases.
     */
    public static byte currentLevel;
    /**
     * World whose images, sizes, offsets and repeat steps are currently loaded. loadLevel reloads
     * them only when this differs from currentLevel, so loading the same world again skips the
     * image reads. cinitclone starts it at -1, which matches no case number.
     */
    private static byte cachedLevel;
    /**
     * Number of image rows the loader tries. It is 1 except in world 50, which scans 12 rows of
     * files named by row and column.
     */
    private static byte rowCount;
    /**
     * Maximum number of images loaded, and the size of the per-tile arrays. It can be larger than
     * layerIds.length. Tiles past the end of layerIds belong to no layer and are addressed
     * directly, as the light tiles named by cloudTypes are.
     */
    private static byte tileCount;
    /**
     * Loaded images indexed by tile number in load order. Entries after the last file found stay
     * null. A draw that reaches one throws inside that paint method's try block, which ends the
     * rest of that call's drawing.
     */
    private static ResourceImage[] tileImages;
    private static ResourceImage sunImage;
    /**
     * Width and height of each tile, taken from getTilesWide and getTilesHigh. The offset and
     * spacing tables are computed from these, so both arrays must be filled before
     * initLayerOffsets, initLayerYOffsets and initLayerSpacing run.
     */
    private static int[] tileWidths;
    private static int[] tileHeights;
    private static String currentPath;
    private static int sunX;
    private static int sunY;
    /**
     * Color that paintBackground fills over the whole view before anything else. The fill is
     * skipped when the value is -1.
     */
    private static int skyColor;
    /**
     * Color painted over skyColor while flashOn is set. It is reset to -855308 on each load and
     * changed only by world 12.
     */
    private static int bgColor;
    /**
     * Set by loadLevel only when its try block reaches the end without an exception, and flipped
     * by togglePause. While it is false, paintBackground shows a flat placeholder fill instead of
     * any layers.
     */
    private static boolean ready;
    /**
     * Copy of GameMidlet.lowMemory taken at load time. When true, no images, clouds or moving
     * sprites are built. paint then draws nothing, and paintBackground draws only the sky and
     * flash colors.
     */
    private static boolean simpleMode;
    /**
     * Per layer id, the right-shift applied to camera x to get the layer's scroll. With shift 3
     * and camera x 400, the layer's first copy starts 50 pixels left of its start x. A shift of 0
     * leaves the layer unscrolled.
     */
    private static int[] layerShifts;
    /**
     * Per band index, the fill color used by paintHorizonBand. Band indexes are separate from
     * layer ids, although the draw order usually pairs band n with the layers just in front of it.
     */
    private static int[] skyColors;
    private static VectorList randomBgList;
    private static VectorList fishList;
    private static VectorList lightWaterList;
    /**
     * Maps each tile index to its layer id. The draw methods scan this array to find every tile of
     * a layer, so several tiles can form one layer and are drawn together at their own offsets.
     * For example, world 0's tiles 0 to 2 are all layer 0.
     */
    private static byte[] layerIds;
    /**
     * Tile indexes that can serve as light heads. paintLights also draws the tile right after the
     * head as the repeated trail, so each entry needs a loaded tile at entry + 1.
     */
    private static byte[] cloudTypes;
    /**
     * Per tile index, the x offset of that tile inside its layer's repeated strip. It starts with
     * six slots and is resized to tileCount whenever images are reloaded.
     */
    private static int[] layerOffsetX;
    private static int[] layerOffsetY;
    /**
     * Per layer id, the baseline y before the tile's own y offset and the capped vertical camera
     * offset are applied.
     */
    private static int[] layerY;
    /**
     * Per layer id, the x of the strip's first copy before the camera shift is subtracted.
     */
    private static int[] layerStartX;
    /**
     * Per layer id, the distance between copies of a layer's strip. The simple, tiled, fill and
     * loop draws keep adding it until x reaches the world width, so it must be positive.
     * initLayerSpacing gives every layer 20 before applying world values.
     */
    private static int[] layerSpacing;
    /**
     * Per band index, the top of the lower fill drawn by paintHorizonBand. A value of 0 means the
     * band has no lower fill, as with world 12's bands 4 to 7.
     */
    private static int[] skylineY;
    /**
     * Per band index, the y that the top fill of paintHorizonBand reaches down to. Worlds that do
     * not assign it keep the previous array, so its entries only matter for bands drawn with the
     * top fill.
     */
    private static int[] skyTopY;
    /**
     * The y where paintSkyGradient switches from the first gradient color to the second. Several
     * worlds also measure their sun, cloud and light heights from it.
     */
    private static int horizonY;
    private static int[] skyGradient;
    /**
     * Lights made by spawnLights and drawn by paintLights. Each entry's layerId field is
     * overwritten on every draw with the number of trail steps.
     */
    private static VectorList lightList;
    /**
     * Baseline from which most layer heights are measured. It is computed at load from the world
     * height, tile size and yOffset, and some worlds use their own formula.
     */
    private static int groundY;
    /**
     * Starts each load at the world height. Some worlds move it and hang their lowest or topmost
     * layer from it.
     */
    private static int topY;
    /**
     * Layer ids drawn as sprites that drift on their own rather than as camera-shifted strips. It
     * is null for worlds without them and is reset on each load. animSpeeds gives each entry's
     * step in pixels and must be at least as long.
     */
    private static int[] animatedLayers;
    private static int[] animSpeeds;
    /**
     * One sprite list per entry of animatedLayers, rebuilt by buildAnimLists on every load.
     */
    private static VectorList[] animLists;
    private static VectorList cloudList;
    /**
     * Per cloud group, the layer ids a cloud may use; paintClouds draws every tile of the chosen
     * layer. Null means the world has no clouds. Whenever it is set, cloudPos and cloudSizes are
     * set with the same number of groups.
     */
    private static int[][] cloudSpriteIds;
    /**
     * Per cloud group, the start x and base y of its clouds.
     */
    private static int[][] cloudPos;
    /**
     * Per cloud group, the minimum gap between clouds and the minimum drop below the base y.
     * spawnClouds rolls each one up to 50 higher.
     */
    private static int[][] cloudSizes;
    /**
     * Incremented by tick and reset to 0 once it passes 2000. Frame indexes for the animated
     * strips and world 3's band are computed from it.
     */
    private static int frameCounter;
    /**
     * World 3's band animation. flashing starts whenever frameCounter is a multiple of 50, and
     * flashTimer counts up while flashing until it reaches 119.
     */
    private static boolean flashing;
    private static int flashTimer;
    /**
     * World 12's flash schedule: the time after which the next burst may start, the step within
     * the current flash, the flashes left in the burst, and whether the flash color is currently
     * showing.
     */
    private static long nextFlashTime;
    private static short flashStep;
    private static short flashCount;
    private static boolean flashOn;
    /**
     * Value of GameCanvas.frameCount at the last togglePause call. paintBackground compares it
     * with the current frame count to decide when to leave the placeholder.
     */
    private static long pauseTime;

    static {
        Static.regClass(62);
        // The initializer runs the same reset as cinitclone, so the lists and arrays exist before
        // any loadLevel call.
        cinitclone();
    }

    /**
     * Rebuilds the empty sprite lists and the default arrays, sets cachedLevel to -1 and clears
     * the flash state. loadLevel calls clear on the lists before its try block, so after clears
     * has nulled them, this must run again before the next loadLevel.
     */
    public static void cinitclone() {
        cachedLevel = (byte) -1;
        randomBgList = new VectorList("vec_randbg");
        fishList = new VectorList("vec_fish");
        lightWaterList = new VectorList("vec_lightwater");
        layerOffsetX = new int[6];
        layerOffsetY = new int[6];
        layerY = new int[6];
        layerStartX = new int[6];
        layerSpacing = new int[6];
        skylineY = new int[6];
        skyTopY = new int[6];
        horizonY = 0;
        skyGradient = new int[2];
        lightList = new VectorList("vecLight");
        animatedLayers = new int[2];
        animSpeeds = new int[2];
        cloudList = new VectorList("vecCloud_Big");
        flashTimer = 0;
        // A count of -1 makes the first world 12 tick that passes nextFlashTime schedule a burst
        // instead of flashing.
        flashCount = (short) -1;
        flashOn = false;
    }

    /**
     * Rebuilds all scenery for worldIndex. yOffset is subtracted from most ground baselines, so a
     * larger yOffset raises the layers. The sprite lists are emptied first, then the world's case
     * fills the tables. Images, offsets and spacing are reloaded only for a new world. Finally the
     * moving sprites and clouds are rebuilt, and ready is set.
     */
    public static void loadLevel(int worldIndex, int yOffset) {
        flashOn = false;
        ready = false;
        fishList.clear();
        lightWaterList.clear();
        randomBgList.clear();
        lightList.clear();
        cloudList.clear();
        // Nulled so that worlds which set neither table skip buildAnimLists and spawnClouds.
        animatedLayers = null;
        cloudSpriteIds = null;
        frameCounter = 0;
        simpleMode = GameMidlet.lowMemory;
        try {
            EntityManager.tileList.clear();
            EntityManager.uiList.clear();
            // Stored before the switch because the switch, the cache check and all later paint and
            // tick calls branch on it.
            currentLevel = (byte) worldIndex;
            // Default shift table. Every listed case replaces it, so only an unlisted world keeps
            // these values.
            layerShifts = new int[]{3, 4, 5, 6, 7, 8};
            // Default baseline, four tiles above the bottom of the world, raised by yOffset. For
            // example, a world 480 high with 16-pixel tiles and yOffset 10 gives 480 - 64 - 10 =
            // 406.
            groundY = GameCanvas.world.height - 4 * TileMap.TILE_SIZE - yOffset;
            topY = GameCanvas.world.height;
            rowCount = 1;
            // Same value as the placeholder fill in paintBackground. Only world 12 changes it, to
            // get a distinct flash color.
            bgColor = -855308;
            // Each case sets layerShifts, layerStartX and layerY with one entry per layer id. In
            // every case these three have equal length, and initLayerSpacing sizes layerSpacing
            // from layerStartX. In most worlds the layer ids past the end of those tables are the
            // cloud layers named in cloudSpriteIds, which need no per-layer entries.
            switch (currentLevel) {
            case 0:
                // The first 20 tiles form layers 0 to 10. Tiles 20 to 25 are the light heads and
                // trails named by cloudTypes {20, 22, 24}. Layer ids 8 to 10 appear only as the
                // three cloud groups.
                EntityManager.tileList.add(new DecorLayer((byte) 21, (byte) MathUtil.randomIndex(5), 0));
                tileCount = 26;
                layerIds = new byte[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 4, 4, 5, 6, 6, 7, 8, 9, 10};
                layerShifts = new int[]{3, 3, 4, 4, 5, 6, 6, 6};
                layerStartX = new int[]{140, 0, 0, 285, 0, 30, 0, 0};
                layerY = new int[]{groundY - 20, groundY, groundY - 25, groundY - 35, groundY - 45, groundY - 73,
                        groundY - 60, groundY - 100};
                skyColors = new int[]{-9588871, -6831470, -4533593, -2892624};
                skylineY = new int[]{groundY, groundY - 25, groundY - 45, groundY - 60};
                horizonY = groundY - 100;
                skyGradient = new int[]{-2891349, -1774127};
                sunImage = ResourceImage.loadImage("/bg/b0_sun_0.png");
                sunX = GameView.viewWidth;
                sunY = horizonY - 100;
                cloudTypes = new byte[]{20, 22, 24};
                // cloudTypes has to be assigned before this call, because spawnLights picks each
                // light's head tile from it.
                spawnLights(horizonY - 50);
                cloudSpriteIds = new int[][]{new int[]{8}, new int[]{9}, new int[]{10}};
                cloudPos = new int[][]{new int[]{0, horizonY - 190}, new int[]{-20, horizonY - 160},
                        new int[]{-20, horizonY - 130}};
                // Group 0 clouds are at least 200 apart. Cloud c of that group sits at 0 + c times
                // a roll between 200 and 250, and its y is 10 to 60 below horizonY - 190.
                cloudSizes = new int[][]{new int[]{200, 10}, new int[]{100, 10}, new int[]{50, 10}};
                skyColor = -2891349;
                break;
            case 1:
                // World 1 has no sky gradient, clouds or lights. skyTopY is needed because
                // paintBackground draws its bands 2 to 5 with the top fill. Band 5 has skylineY 0,
                // so it fills only from the top.
                EntityManager.tileList.add(new DecorLayer((byte) 4, (byte) MathUtil.randomIndex(5), 0));
                tileCount = 15;
                layerIds = new byte[]{0, 1, 1, 2, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 6};
                layerShifts = new int[]{1, 2, 3, 4, 5, 1, 1};
                layerStartX = new int[]{0, 0, 0, -80, -46, 0, 20};
                layerY = new int[]{groundY, groundY - 30, groundY - 70, groundY - 80, groundY - 90, groundY - 190,
                        groundY - 260};
                skyColors = new int[]{-12433357, -11315136, -10130350, -7696777, -5460077, -11249849};
                skylineY = new int[]{groundY, groundY - 30, groundY - 70, groundY - 80, groundY - 90, 0};
                skyTopY = new int[]{0, 0, groundY - 192, groundY - 160, groundY - 160, groundY - 205};
                skyColor = -3551818;
                // The decor is placed 15 above layer 4's baseline, so layerY has to be assigned
                // before this line.
                EntityManager.uiList.add(new DecorLayer((byte) 14, (byte) MathUtil.randomBetween(2, 5), layerY[4] - 15));
                break;
            case 2:
                // yOffset drops by 20 before groundY is recomputed with a 150 margin. With yOffset
                // 0, groundY becomes height - 150 + 20 = height - 130.
                yOffset -= 20;
                groundY = GameCanvas.world.height - 150 - yOffset;
                EntityManager.tileList.add(new DecorLayer((byte) 20, (byte) MathUtil.randomIndex(5), 0));
                tileCount = 16;
                layerIds = new byte[]{0, 0, 1, 2, 3, 4, 5, 6, 7, 7};
                layerShifts = new int[]{0, 3, 3, 4, 4, 5, 5, 0};
                layerStartX = new int[]{0, 10, 60, 0, 130, 5, 45, 0};
                layerY = new int[]{groundY + 15, groundY - 10, groundY - 10, groundY - 35, groundY - 35, groundY - 40,
                        groundY - 40, groundY - 20};
                skylineY = new int[]{groundY, groundY, groundY, groundY, groundY, groundY, groundY, groundY};
                horizonY = groundY - 150;
                skyGradient = new int[]{-16741732, -16746859};
                cloudTypes = new byte[]{10, 12, 14};
                // Lights sit 10 below horizonY and use tiles 10 to 15, which follow the 10 layered
                // tiles.
                spawnLights(horizonY + 10);
                skyColor = -16741732;
                break;
            case 3:
                // World 3 has no sky tables. Its paintBackground case repeats layers 0 to 3 in
                // 122-pixel sections instead of drawing bands. Tile 4 is the only layer-3 tile,
                // and its height sets that band's baseline.
                tileCount = 6;
                layerIds = new byte[]{0, 1, 2, 2, 3, 2};
                layerShifts = new int[]{1, 1, 1, 1};
                layerStartX = new int[]{0, 0, 0, 0};
                layerY = new int[]{groundY, groundY - 20, groundY - 21, groundY - 21};
                skyColor = -13750225;
                break;
            case 4:
                EntityManager.tileList.add(new DecorLayer((byte) 6, (byte) MathUtil.randomIndex(5), 0));
                // groundY here has no tile margin, only yOffset, so the baseline starts at the
                // bottom of the world.
                groundY = GameCanvas.world.height - yOffset;
                tileCount = 24;
                layerIds = new byte[]{0, 0, 0, 1, 1, 1, 2, 2, 3, 3, 4, 5, 6, 7, 8, 9, 10, 11};
                layerShifts = new int[]{3, 4, 5, 6, 3, 5, 6, 6, 3};
                layerStartX = new int[]{0, 0, 0, 0, 100, 50, 10, 150, 0};
                layerY = new int[]{groundY, groundY - 60, groundY - 80, groundY - 100, groundY - 60, groundY - 100,
                        groundY - 115, groundY - 115, groundY - 180};
                skyColors = new int[]{-9604945, -7167294, -5782318, -5186341};
                skylineY = new int[]{groundY, groundY - 60, groundY - 80, groundY - 100};
                horizonY = groundY - 180;
                skyGradient = new int[]{-5382175, -2954515};
                sunImage = ResourceImage.loadImage("/bg/b4_sun_0.png");
                // The sun starts two view widths to the right. paintSun adds a camera-based term
                // to this at draw time.
                sunX = GameView.viewWidth << 1;
                sunY = horizonY - 100;
                cloudTypes = new byte[]{18, 20, 22};
                spawnLights(horizonY - 40);
                cloudSpriteIds = new int[][]{new int[]{9}, new int[]{10}, new int[]{11}};
                cloudPos = new int[][]{new int[]{0, horizonY - 190}, new int[]{-20, horizonY - 150},
                        new int[]{-10, horizonY - 130}};
                cloudSizes = new int[][]{new int[]{200, 30}, new int[]{120, 30}, new int[]{120, 30}};
                skyColor = -5382175;
                break;
            case 5:
                // World 5 puts groundY 200 above the bottom and topY three tiles above it. Layer 0
                // hangs from topY. layerIds gives tile 1 to layer 11, which is why layer 11's
                // spacing uses tile 1's width.
                groundY = GameCanvas.world.height - 200 - yOffset;
                topY = GameCanvas.world.height - 3 * TileMap.TILE_SIZE;
                tileCount = 16;
                layerIds = new byte[]{0, 11, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 13, 14, 15};
                layerShifts = new int[]{3, 4, 4, 4, 5, 5, 6, 6, 6, 3, 3, 3, 3};
                layerStartX = new int[]{0, 550, 300, 0, 30, 150, 20, 0, 0, 0, 0, 0, 0};
                layerY = new int[]{topY, groundY + 110, groundY + 110, groundY + 115, groundY + 80, groundY + 85,
                        groundY + 45, groundY + 40, groundY + 35, groundY + 143, groundY + 143 + 37, topY + 22,
                        groundY + 30};
                horizonY = groundY + 30;
                skyGradient = new int[]{-403540, -67106};
                sunImage = ResourceImage.loadImage("/bg/b5_sun_0.png");
                sunX = GameCanvas.world.width / 2;
                sunY = horizonY - 25;
                cloudSpriteIds = new int[][]{new int[]{13}, new int[]{14}, new int[]{15}};
                cloudPos = new int[][]{new int[]{0, horizonY - 200}, new int[]{-20, horizonY - 150},
                        new int[]{-20, horizonY - 100}};
                cloudSizes = new int[][]{new int[]{200, 30}, new int[]{120, 30}, new int[]{120, 30}};
                EntityManager.uiList.add(new DecorLayer((byte) 15, (byte) MathUtil.randomIndex(5), horizonY - 100));
                // Decor is placed at layer 8's baseline, so layerY must already be set.
                EntityManager.tileList.add(new DecorLayer((byte) 18, (byte) MathUtil.randomIndex(5), layerY[8]));
                skyColor = -403540;
                break;
            case 6:
                EntityManager.tileList.add(new DecorLayer((byte) 10, (byte) 1, 0));
                // The baseline sits two tiles up. Layers 0 to 13 have tables. Layer ids 14 and 15
                // exist only as the two cloud groups.
                groundY = GameCanvas.world.height - 2 * TileMap.TILE_SIZE - yOffset;
                tileCount = 33;
                layerIds = new byte[]{0, 1, 2, 2, 2, 2, 2, 3, 3, 3, 4, 5, 5, 5, 5, 6, 6, 6, 7, 8, 8, 9, 9, 9, 10, 11,
                        11, 12, 12, 12, 13, 14, 15};
                layerShifts = new int[]{3, 3, 3, 3, 4, 4, 4, 5, 5, 5, 6, 6, 6, 0};
                layerStartX = new int[]{0, 0, 225, 146, 0, 170, 45, 0, 22, 130, 0, 60, 15, 0};
                layerY = new int[]{groundY, groundY - 30, groundY - 20, groundY - 45, groundY - 50, groundY - 48,
                        groundY - 67, groundY - 75, groundY - 85, groundY - 93, groundY - 95, groundY - 107,
                        groundY - 112, groundY - 110};
                skyColors = new int[]{-15197140, -14210242, -12830390, -11712165, -10922395};
                skylineY = new int[]{groundY, groundY - 30, groundY - 50, groundY - 75, groundY - 95};
                horizonY = groundY - 110;
                skyGradient = new int[]{-10658971, -9409159};
                sunImage = ResourceImage.loadImage("/bg/b6_sun_0.png");
                sunX = GameView.viewWidth;
                sunY = horizonY - 170;
                cloudSpriteIds = new int[][]{new int[]{14}, new int[]{15}};
                cloudPos = new int[][]{new int[]{0, horizonY - 190}, new int[]{-20, horizonY - 150}};
                cloudSizes = new int[][]{new int[]{200, 30}, new int[]{120, 30}};
                skyColor = -10658971;
                break;
            case 7:
                // World 7 keeps the default groundY. Layer 9's baseline is the constant 23 rather
                // than an offset from groundY. That layer is drawn by paint in front of the world,
                // not by paintBackground.
                tileCount = 26;
                layerIds = new byte[]{0, 0, 1, 2, 2, 2, 2, 2, 3, 3, 4, 5, 6, 6, 5, 6, 5, 7, 8, 8, 9, 9, 9, 10, 11, 12};
                layerShifts = new int[]{3, 4, 4, 4, 5, 5, 5, 6, 6, 3, 0};
                layerStartX = new int[]{0, 0, 0, 0, 0, 20, 20, 0, 50, 0, 0};
                layerY = new int[]{groundY, groundY - 40, groundY - 43, groundY - 43, groundY - 52, groundY - 65,
                        groundY - 65, groundY - 65, groundY - 80, 23, groundY - 108};
                skyColors = new int[]{-15330542, -13489367, -12043206, -10793654};
                skylineY = new int[]{groundY, groundY - 40, groundY - 52, groundY - 65};
                horizonY = groundY - 150;
                skyGradient = new int[]{-10399410, -9150115};
                sunImage = ResourceImage.loadImage("/bg/b7_sun_0.png");
                sunX = GameView.viewWidth << 1;
                sunX = GameView.viewHalfWidth;
                sunY = horizonY - 50;
                cloudSpriteIds = new int[][]{new int[]{11}, new int[]{12}};
                cloudPos = new int[][]{new int[]{0, horizonY - 50}, new int[]{-20, horizonY - 100}};
                cloudSizes = new int[][]{new int[]{200, 30}, new int[]{100, 30}};
                skyColor = -10399410;
                break;
            case 8:
                EntityManager.tileList.add(new DecorLayer((byte) 5, (byte) MathUtil.randomIndex(5), 0));
                // The baseline is at the bottom of the world, less yOffset. Tiles 24 to 29, after
                // the 24 layered tiles, are the light pairs named by cloudTypes {24, 26, 28}.
                groundY = GameCanvas.world.height - yOffset;
                tileCount = 30;
                layerIds = new byte[]{0, 0, 0, 1, 1, 1, 1, 1, 1, 2, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 8, 9, 10};
                layerShifts = new int[]{3, 3, 4, 4, 5, 5, 6, 3};
                layerStartX = new int[]{0, 70, 0, 245, 0, 6, 0, 0};
                layerY = new int[]{groundY, groundY, groundY - 47, groundY - 47, groundY - 63, groundY - 70,
                        groundY - 80, groundY - 145};
                skyColors = new int[]{-9592657, -7159105, -5778751, -5186373};
                skylineY = new int[]{groundY, groundY - 47, groundY - 63, groundY - 80};
                horizonY = groundY - 155;
                skyGradient = new int[]{-4329777, -3019301};
                cloudTypes = new byte[]{24, 26, 28};
                spawnLights(horizonY + 10);
                cloudSpriteIds = new int[][]{new int[]{8}, new int[]{9}, new int[]{10}};
                cloudPos = new int[][]{new int[]{0, horizonY - 170}, new int[]{-20, horizonY - 100},
                        new int[]{0, horizonY - 60}};
                cloudSizes = new int[][]{new int[]{230, 30}, new int[]{200, 20}, new int[]{150, 15}};
                skyColor = -4329777;
                break;
            case 9:
                // Three layers, with six tiles sharing layer 0. Tiles 10 to 15 follow the layered
                // tiles and serve as lights 10 below horizonY.
                tileCount = 16;
                layerIds = new byte[]{0, 0, 0, 0, 0, 0, 1, 1, 2, 2};
                layerShifts = new int[]{1, 1, 1};
                layerStartX = new int[]{15, 0, 0};
                layerY = new int[]{groundY, groundY - 50, groundY - 10};
                skylineY = new int[]{groundY, groundY, groundY};
                horizonY = groundY - 50;
                skyGradient = new int[]{-11683931, -12274526};
                cloudTypes = new byte[]{10, 12, 14};
                spawnLights(horizonY + 10);
                EntityManager.tileList.add(new DecorLayer((byte) 19, (byte) MathUtil.randomIndex(5), 0));
                skyColor = -11683931;
                break;
            case 10:
                // This baseline ignores yOffset: four tiles plus 10 above the bottom. topY is then
                // pushed 10 lower, and layer 0 hangs from it.
                groundY = GameCanvas.world.height - 4 * TileMap.TILE_SIZE - 10;
                EntityManager.tileList.add(new DecorLayer((byte) 2, (byte) MathUtil.randomIndex(5), 0));
                topY += 10;
                tileCount = 31;
                layerIds = new byte[]{1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 4, 4, 4, 5, 6, 7, 7, 0, 0, 0, 8, 9,
                        10, 11, 12, 13};
                layerShifts = new int[]{3, 4, 4, 5, 6, 7, 7, 8};
                layerStartX = new int[]{0, -15, -5, -10, 0, 0, 0, 0};
                layerY = new int[]{topY, groundY, groundY - 20, groundY - 50, groundY - 60, groundY - 75, groundY - 75,
                        groundY - 45};
                horizonY = groundY - 220;
                skyGradient = new int[]{-3366534, -3368296};
                // Six cloud groups. Because spawnClouds sets a cloud's dx to 1 + group * 15, group
                // 5 moves one pixel every 76 frames while group 0 moves every frame.
                cloudSpriteIds = new int[][]{new int[]{10}, new int[]{11}, new int[]{13}, new int[]{12},
                        new int[]{8}, new int[]{9}};
                cloudPos = new int[][]{new int[]{0, horizonY - 170}, new int[]{-20, horizonY - 100},
                        new int[]{0, horizonY - 60}, new int[]{-20, horizonY - 20}, new int[]{10, horizonY + 25},
                        new int[]{-10, horizonY + 35}};
                cloudSizes = new int[][]{new int[]{230, 30}, new int[]{200, 30}, new int[]{250, 15},
                        new int[]{200, 15}, new int[]{30, 10}, new int[]{20, 5}};
                skyColor = -3368296;
                break;
            case 11:
                // World 11 has no gradient or sun. Its four bands use both fills, with skyTopY
                // giving each band's upper reach.
                tileCount = 23;
                layerIds = new byte[]{0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3};
                layerShifts = new int[]{3, 4, 5, 6};
                layerStartX = new int[]{0, 0, 0, 0};
                layerY = new int[]{groundY, groundY - 35, groundY - 60, groundY - 90};
                horizonY = groundY;
                skyColors = new int[]{-14537411, -14402236, -14333368, -14003117};
                skylineY = new int[]{groundY, groundY - 35, groundY - 60, groundY - 90};
                skyTopY = new int[]{groundY - 257, groundY - 230 + 15, groundY - 215, groundY - 195};
                skyColor = -13345457;
                EntityManager.tileList.add(new DecorLayer((byte) 8, (byte) MathUtil.randomIndex(5), 0));
                break;
            case 12:
                // World 12 lowers yOffset by 20 and sets groundY to the world height less that
                // value. bgColor becomes the flash color that tick switches on and off.
                yOffset -= 20;
                bgColor = -9356972;
                groundY = GameCanvas.world.height - yOffset;
                topY -= 15;
                tileCount = 14;
                layerIds = new byte[]{0, 0, 1, 1, 2, 2, 3, 4, 4, 5, 5, 6, 6, 7};
                // Layers 4 to 7 hang from upperY, 290 above the ground. Their bands have skylineY
                // 0, so they fill only down from the top to skyTopY.
                int upperY = groundY - 290;
                layerShifts = new int[]{3, 4, 5, 6, 3, 4, 5, 6};
                layerStartX = new int[]{0, -20, -15, -30, -5, -10, -25, -10};
                layerY = new int[]{topY, groundY + 45, groundY - 5, groundY - 60, upperY - 85, upperY - 80,
                        upperY - 55, upperY};
                horizonY = groundY;
                skyColors = new int[]{-5867374, -7379592, -9746334, -10865596, -10075305, -10798263, -11718337,
                        -12638415};
                skylineY = new int[]{topY, groundY + 45, groundY - 5, groundY - 60, 0, 0, 0, 0};
                skyTopY = new int[]{0, 0, 0, 0, upperY - 85, upperY - 80, upperY - 55, upperY};
                skyColor = -12705489;
                // All eight layers become drifting sprites moving 1 pixel per step.
                // paintBackground therefore draws them with paintMovingLayer rather than as
                // strips.
                animatedLayers = new int[]{0, 1, 2, 3, 4, 5, 6, 7};
                animSpeeds = new int[]{1, 1, 1, 1, 1, 1, 1, 1};
                EntityManager.tileList.add(new DecorLayer((byte) 7, (byte) MathUtil.randomBetween(2, 5), layerY[7]));
                break;
            case 13:
                // The baseline is at the bottom less yOffset. Layers 7 to 12 have shift 0 and sit
                // on groundY, and they are the layers named as cloud groups here.
                groundY = GameCanvas.world.height - yOffset;
                tileCount = 28;
                layerIds = new byte[]{0, 0, 1, 2, 3, 3, 3, 3, 3, 3, 3, 4, 5, 5, 5, 5, 5, 5, 6, 7, 7, 8, 8, 9, 10, 11,
                        12, 13};
                layerShifts = new int[]{3, 4, 4, 5, 5, 6, 6, 0, 0, 0, 0, 0, 0, 3};
                layerStartX = new int[]{0, -10, 0, 30, 0, 155, 20, 0, 0, 0, 0, 0, 0, 0};
                layerY = new int[]{groundY + 20, groundY - 40, groundY - 90, groundY - 100, groundY - 120,
                        groundY - 145, groundY - 155, groundY - 190, groundY, groundY, groundY, groundY, groundY,
                        groundY - 150};
                skyColors = new int[]{-14210274, -13420505, -12235723, -11182528, -10458552};
                skylineY = new int[]{groundY + 20, groundY - 40, groundY - 90, groundY - 120, groundY - 155};
                horizonY = groundY - 200;
                skyGradient = new int[]{-9867445, -8222115};
                sunImage = ResourceImage.loadImage("/bg/b13_sun_0.png");
                sunX = GameView.viewWidth << 1;
                sunX = GameView.viewHalfWidth;
                sunY = horizonY - 120;
                cloudSpriteIds = new int[][]{new int[]{7, 8}, new int[]{9, 10}, new int[]{11, 12}};
                cloudPos = new int[][]{new int[]{0, horizonY - 180}, new int[]{-20, horizonY - 120},
                        new int[]{-30, horizonY - 70}};
                cloudSizes = new int[][]{new int[]{200, 30}, new int[]{100, 20}, new int[]{50, 10}};
                EntityManager.tileList.add(new DecorLayer((byte) 16, (byte) MathUtil.randomBetween(1, 3), horizonY));
                skyColor = -9867445;
                break;
            case 14:
                // topY is two tiles above the bottom. Band 3 uses it as its skyline and is drawn
                // by paint in front of the world. skyTopY covers only bands 0 to 2, which are the
                // ones drawn with the top fill.
                topY = GameCanvas.world.height - 2 * TileMap.TILE_SIZE;
                tileCount = 28;
                layerIds = new byte[]{0, 0, 1, 1, 1, 0, 0, 2, 2, 3, 3, 3, 2, 2, 4, 4, 5, 5, 5, 4, 4, 6, 6, 7, 8, 9,
                        10, 11};
                layerShifts = new int[]{3, 3, 4, 4, 5, 5, 0, 5, 5, 5, 5, 3};
                layerStartX = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                layerY = new int[]{groundY, groundY, groundY - 26, groundY - 26, groundY - 40, groundY - 40,
                        groundY - 62, groundY - 230, groundY - 230, groundY - 230, groundY - 230, topY};
                skyColors = new int[]{-12642025, -11130574, -9226710, -563399};
                skylineY = new int[]{groundY, groundY - 26, groundY - 40, topY};
                skyTopY = new int[]{groundY - 280, groundY - 249, groundY - 241};
                skyColor = -7318974;
                horizonY = groundY - 130;
                break;
            case 15:
                // The baseline is five tiles up, less yOffset. Layers 0 to 3 add yOffset back,
                // which cancels it, so their heights do not change with yOffset.
                groundY = GameCanvas.world.height - 5 * TileMap.TILE_SIZE - yOffset;
                tileCount = 32;
                layerIds = new byte[]{0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 3, 3, 3, 4, 4, 4, 5, 6, 7, 7, 7, 7, 8, 8, 9, 9,
                        10, 2, 0, 1, 2, 3};
                layerShifts = new int[]{3, 3, 3, 3, 3, 4, 5, 6, 3, 3, 3};
                layerStartX = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                layerY = new int[]{groundY + 90 + yOffset, groundY + 85 + yOffset, groundY + 180 + yOffset,
                        groundY + 95 + yOffset, groundY + 70, groundY + 50, groundY + 30, groundY, groundY + 100,
                        groundY + 100, groundY - 10};
                horizonY = groundY - 80;
                skyColors = new int[]{-7881831, -6895961, -5321029, -5911598};
                skylineY = new int[]{groundY + 70, groundY + 50, groundY + 20, groundY - 10};
                skyGradient = new int[]{-6895624, -4595468};
                cloudSpriteIds = new int[][]{new int[]{8}, new int[]{9}};
                cloudPos = new int[][]{new int[]{0, horizonY - 100}, new int[]{-20, horizonY - 70}};
                cloudSizes = new int[][]{new int[]{200, 10}, new int[]{100, 10}};
                EntityManager.tileList.add(new DecorLayer((byte) 17, (byte) MathUtil.randomBetween(1, 3), groundY));
                skyColor = -6895624;
                break;
            case 16:
                // The baseline is seven tiles up. Layers 0 to 8 have shift 0, so they do not
                // scroll with the camera. Layers 8 to 12 all sit 93 above the ground, and 8 to 12
                // are the drifting sprite layers.
                groundY = GameCanvas.world.height - 7 * TileMap.TILE_SIZE - yOffset;
                tileCount = 13;
                layerIds = new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
                layerShifts = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 3, 3, 3};
                layerStartX = new int[]{0, 0, 0, 0, 0, 0, 0, 85, 0, 0, 0, 0, 0};
                layerY = new int[]{groundY, groundY + 4, groundY, groundY + 1, groundY, groundY - 40, groundY - 76,
                        groundY - 93, groundY - 93, groundY - 93, groundY - 93, groundY - 93, groundY - 93};
                horizonY = groundY - 100;
                skyGradient = new int[]{-4531731, -2822158};
                animatedLayers = new int[]{8, 9, 10, 11, 12};
                animSpeeds = new int[]{1, 1, 1, 1, 1};
                skyColor = -4531731;
                break;
            case 17:
                // A single sky band pair and four cloud groups. Layer 5's decor is placed 30 above
                // its baseline, which needs layerY first.
                groundY = GameCanvas.world.height - yOffset;
                tileCount = 17;
                layerIds = new byte[]{0, 1, 2, 3, 5, 4, 4, 4, 4, 4, 4, 4, 4, 6, 7, 8, 9};
                layerShifts = new int[]{3, 4, 5, 6, 4, 4};
                layerStartX = new int[]{0, 0, 0, 0, 50, 50};
                layerY = new int[]{groundY, groundY - 100, groundY - 70, groundY - 105, groundY - 45, groundY - 45};
                horizonY = groundY - 200;
                skyGradient = new int[]{-16746042, -1247245};
                skyColors = new int[]{-13470911, -13207482};
                skylineY = new int[]{groundY, groundY - 100};
                sunImage = ResourceImage.loadImage("/bg/b17_sun_0.png");
                sunX = GameView.viewHalfWidth;
                sunY = horizonY - 100;
                cloudSpriteIds = new int[][]{new int[]{6}, new int[]{7}, new int[]{8}, new int[]{9}};
                cloudPos = new int[][]{new int[]{0, horizonY - 190}, new int[]{-20, horizonY - 130},
                        new int[]{-20, horizonY - 100}, new int[]{-20, horizonY - 80}};
                cloudSizes = new int[][]{new int[]{200, 30}, new int[]{100, 25}, new int[]{70, 10}, new int[]{50, 10}};
                EntityManager.tileList.add(new DecorLayer((byte) 13, (byte) MathUtil.randomBetween(2, 5), layerY[5] - 30));
                skyColor = -16746042;
                break;
            case 18:
                // Same layer layout as world 5, with different colors and decor. Decor here is
                // placed at layer 9's baseline.
                groundY = GameCanvas.world.height - 200 - yOffset;
                topY = GameCanvas.world.height - 3 * TileMap.TILE_SIZE;
                tileCount = 16;
                layerIds = new byte[]{0, 11, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 13, 14, 15};
                layerShifts = new int[]{3, 4, 4, 4, 5, 5, 6, 6, 6, 3, 3, 3, 3};
                layerStartX = new int[]{0, 550, 300, 0, 30, 150, 20, 0, 0, 0, 0, 0, 0};
                layerY = new int[]{topY, groundY + 110, groundY + 110, groundY + 115, groundY + 80, groundY + 85,
                        groundY + 45, groundY + 40, groundY + 35, groundY + 143, groundY + 143 + 37, topY + 22,
                        groundY + 30};
                horizonY = groundY + 30;
                skyGradient = new int[]{-6822913, -5577987};
                cloudSpriteIds = new int[][]{new int[]{13}, new int[]{14}, new int[]{15}};
                cloudPos = new int[][]{new int[]{0, horizonY - 200}, new int[]{-20, horizonY - 150},
                        new int[]{-20, horizonY - 100}};
                cloudSizes = new int[][]{new int[]{200, 30}, new int[]{120, 30}, new int[]{120, 30}};
                EntityManager.tileList.add(new DecorLayer((byte) 22, (byte) MathUtil.randomIndex(5), layerY[9]));
                skyColor = -6822913;
                break;
            case 19:
                // Like world 18, except that layers 1 to 4 start at other x and y values.
                groundY = GameCanvas.world.height - 200 - yOffset;
                topY = GameCanvas.world.height - 3 * TileMap.TILE_SIZE;
                tileCount = 16;
                layerIds = new byte[]{0, 11, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 13, 14, 15};
                layerShifts = new int[]{3, 4, 4, 4, 5, 5, 6, 6, 6, 3, 3, 3, 3};
                layerStartX = new int[]{0, 100, 200, 250, 30, 150, 20, 0, 0, 0, 0, 0, 0};
                layerY = new int[]{topY, groundY + 36, groundY + 36, groundY + 36, groundY + 180, groundY + 85,
                        groundY + 45, groundY + 40, groundY + 35, groundY + 143, groundY + 143 + 37, topY + 22,
                        groundY + 30};
                horizonY = groundY + 30;
                skyGradient = new int[]{-15642752, -14438944};
                cloudSpriteIds = new int[][]{new int[]{13}, new int[]{14}, new int[]{15}};
                cloudPos = new int[][]{new int[]{0, horizonY - 200}, new int[]{-20, horizonY - 150},
                        new int[]{-20, horizonY - 100}};
                cloudSizes = new int[][]{new int[]{200, 30}, new int[]{120, 30}, new int[]{120, 30}};
                EntityManager.tileList.add(new DecorLayer((byte) 23, (byte) MathUtil.randomIndex(5), layerY[9]));
                skyColor = -15642752;
                break;
            case 50:
                // World 50 scans 12 image rows. Its 24 tiles are numbered across those rows in
                // load order, and horizonY is a third of the view height, independent of the world
                // height.
                rowCount = 12;
                tileCount = 24;
                layerIds = new byte[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 4, 4, 4, 5, 5, 5, 6, 7, 8, 8, 9, 10, 11, 11};
                layerShifts = new int[]{1, 1, 1, 3, 3, 3, 5, 5, 5, 7, 7, 7};
                layerStartX = new int[]{-10, 0, 270, 180, -30, -95, -50, 100, -10, 30, 80, 0};
                layerY = new int[]{groundY - 20, groundY, groundY - 20, groundY - 40, groundY - 40, groundY - 15,
                        groundY - 40, groundY - 40, groundY - 20, groundY - 50, groundY - 50, groundY - 35};
                skyColors = new int[]{-9588871, -6831470, -4533593, -1774127};
                skylineY = new int[]{groundY, groundY - 15, groundY - 30, groundY - 45};
                horizonY = GameView.viewHeight / 3;
                skyGradient = new int[]{-2891349, -1774127};
                sunImage = ResourceImage.loadImage("/bg/b0_sun_0.png");
                sunX = GameView.viewWidth << 1;
                sunY = horizonY;
                break;
            // An unlisted index keeps the defaults set above and any tables left from the previous
            // world.
            default:
                break;
            }
            // In simple mode, no images, offsets, moving sprites or clouds are built, and
            // cachedLevel is not updated.
            if (!simpleMode) {
                if (cachedLevel != currentLevel) {
                    cachedLevel = currentLevel;
                    tileImages = new ResourceImage[tileCount];
                    tileWidths = new int[tileCount];
                    tileHeights = new int[tileCount];
                    // The offset tables are sized per tile, and the spacing table per layer from
                    // this world's start-x table. They must be replaced before the init methods
                    // write into them.
                    layerOffsetX = new int[tileCount];
                    layerOffsetY = new int[tileCount];
                    layerSpacing = new int[layerStartX.length];
                    // Tiles are loaded row by row until an image is missing
                    int idx = 0;
                    // idx keeps counting across rows, so tile numbers continue from one row to the
                    // next. If row 0 has three files, row 1's first file becomes tile 3. A missing
                    // file ends only the current row, and the slot is reused by the next row. No
                    // files are read once tileCount tiles are loaded.
                    for (int row = 0; row < rowCount; row++) {
                        for (int col = 0; col < tileCount && idx < tileCount; col++) {
                            // For example, world 4, row 0, column 2 gives the path /bg/b4_0_2.png.
                            currentPath = new StringBuffer().append("/bg/b").append(currentLevel).append("_")
                                    .append(row).append("_").append(col).append(".png").toString();
                            tileImages[idx] = ResourceImage.loadImage(currentPath);
                            if (tileImages[idx] == null) {
                                break;
                            }
                            tileWidths[idx] = tileImages[idx].getTilesWide();
                            tileHeights[idx] = tileImages[idx].getTilesHigh();
                            idx++;
                        }
                    }
                    // These three must follow the loading loop, because their formulas read the
                    // tile sizes filled above.
                    initLayerOffsets(currentLevel);
                    initLayerYOffsets(currentLevel, 0);
                    initLayerSpacing(currentLevel);
                }
                // Both run on every non-simple load, including cached worlds, because the lists
                // were emptied at the top. buildAnimLists reads the offsets and spacing kept from
                // the cached tables.
                buildAnimLists();
                spawnClouds();
            }
            // ready was cleared at the start, so reaching this point sets it. An exception thrown
            // earlier leaves it false, and paintBackground shows the placeholder until togglePause
            // flips it.
            if (ready) {
                return;
            }
            ready = true;
        } catch (Exception e) {
            new StringBuffer().append("Err mapBg:").append(e.toString()).toString();
        }
    }

    /**
     * Places a random number of lights, 20 to 50 as rolled by randomBetween, roughly 100 pixels
     * apart at height baseY. If the roll exceeds world.maxCount, the count becomes half of
     * maxCount instead. With maxCount 30 and a roll of 40, 15 lights are made.
     */
    private static void spawnLights(int baseY) {
        int count = MathUtil.randomBetween(20, 50);
        if (count > GameCanvas.world.maxCount) {
            count = GameCanvas.world.maxCount / 2;
        }
        for (int i = 0; i < count; i++) {
            PointEffect light = new PointEffect();
            // Light i lands between i * 100 + 30 and i * 100 + 200, so light 3 falls in 330 to 500
            // and neighbors may overlap.
            light.x = i * 100 + MathUtil.randomBetween(30, 200);
            light.y = baseY;
            // randomBetween(0, cloudTypes.length) is used directly as the index that picks the
            // head tile.
            light.spriteIndex = cloudTypes[MathUtil.randomBetween(0, cloudTypes.length)];
            lightList.add(light);
        }
    }

    /**
     * For each cloud group, rolls 20 to 30 clouds and places them left to right from the group's
     * start. The first cloud past the world width ends that group. It returns at once when the
     * world defines no clouds.
     */
    private static void spawnClouds() {
        if (cloudSpriteIds == null) {
            return;
        }
        int groups = cloudSpriteIds.length;
        for (int g = 0; g < groups; g++) {
            int count = MathUtil.randomBetween(20, 30);
            int minGap = cloudSizes[g][0];
            int minOffset = cloudSizes[g][1];
            for (int c = 0; c < count; c++) {
                PointEffect cloud = new PointEffect();
                // The gap is rolled once per cloud and multiplied by c, so positions are not
                // cumulative. With a minimum of 200, cloud 3 lands at start + 600 to 750.
                cloud.x = cloudPos[g][0] + c * MathUtil.randomBetween(minGap, minGap + 50);
                if (cloud.x > GameCanvas.world.width) {
                    break;
                }
                cloud.y = cloudPos[g][1] + MathUtil.randomBetween(minOffset, minOffset + 50);
                cloud.spriteIndex = cloudSpriteIds[g][MathUtil.randomBetween(0, cloudSpriteIds[g].length)];
                // paintClouds moves a cloud one pixel on frames divisible by dx. Group 0 therefore
                // moves every frame, group 1 every 16th and group 2 every 31st.
                cloud.dx = 1 + g * 15;
                cloudList.add(cloud);
            }
        }
    }

    /**
     * Zeroes every tile's x offset, then positions tiles inside their layer's strip for the given
     * world. The pattern offset[k+1] = offset[k] + width[k] lays tiles edge to edge. For world 4's
     * layer 0 (tiles 0 to 2) that gives 0, w0 and w0+w1, and initLayerSpacing repeats the strip
     * every w0+w1+w2, so copies meet without a gap. Constants place single tiles at fixed pixel
     * positions.
     */
    private static void initLayerOffsets(byte level) {
        for (int i = 0; i < layerOffsetX.length; i++) {
            layerOffsetX[i] = 0;
        }
        switch (level) {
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
            // Tiles 20 to 25 are world 0's light pairs. paintLights adds the head's value (10)
            // once and the trail's value (5) on each trail step.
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
            // World 2's light pairs, tiles 10 to 15, with head offset 10 and trail step 5.
            layerOffsetX[10] = 10;
            layerOffsetX[11] = 5;
            layerOffsetX[12] = 10;
            layerOffsetX[13] = 5;
            layerOffsetX[14] = 10;
            layerOffsetX[15] = 5;
            break;
        case 3:
            layerOffsetX[2] = 0;
            // Negative values place a tile left of the strip's origin. Tile 3 starts 55 pixels
            // before tile 2.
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
            // World 4's light pairs, tiles 18 to 23, use the same 10 and 5 pattern.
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
            // World 8's light pairs are tiles 24 to 29.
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
            // World 9's light pairs are tiles 10 to 15.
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
            // Built leftward from tile 4. Tile 6 ends where tile 4 begins, and tile 5 ends where
            // tile 6 begins, so the order of these two assignments matters.
            layerOffsetX[6] = layerOffsetX[4] - tileWidths[6];
            layerOffsetX[5] = layerOffsetX[6] - tileWidths[5];
            layerOffsetX[7] = 0;
            layerOffsetX[8] = layerOffsetX[7] + tileWidths[7];
            layerOffsetX[9] = layerOffsetX[8] + tileWidths[8];
            layerOffsetX[10] = layerOffsetX[8] + 26;
            layerOffsetX[11] = layerOffsetX[10] - 38;
            layerOffsetX[12] = layerOffsetX[11] + tileWidths[11] + 20;
            layerOffsetX[13] = 0;
            // Tile 16 ends at x 0, and tiles 15 and 14 are placed 16 to either side of it before
            // tile 17 follows tile 14.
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
            // World 15 builds its left side backward from 0. Tile 6 ends at 0, tile 5 ends where 6
            // starts, and tile 4 ends where 5 starts.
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
            // The chained assignment gives tiles 10 and 11 the same x, right after tile 12's right
            // edge.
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
            // Tile 8's right edge lands 2 pixels left of tile 6's right edge, since offset + width
            // = w6 - 2.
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
     * Sets every layer's repeat step to 20, then applies the world's values. Sums of tile widths
     * make a layer's tiles repeat with no gap. For world 1, layer 2 holds tiles 3 to 5 at offsets
     * 0, w3 and w3+w4, so a step of w3+w4+w5 joins the copies. Constants leave space between
     * copies.
     */
    private static void initLayerSpacing(byte level) {
        for (int i = 0; i < layerSpacing.length; i++) {
            layerSpacing[i] = 20;
        }
        switch (level) {
        case 0:
            layerSpacing[0] = 960;
            layerSpacing[1] = tileWidths[3] + tileWidths[4] + tileWidths[5];
            layerSpacing[2] = tileWidths[6] + tileWidths[7] + tileWidths[8];
            layerSpacing[3] = 960;
            layerSpacing[4] = tileWidths[11] + tileWidths[12];
            layerSpacing[5] = 400;
            layerSpacing[6] = tileWidths[14] + tileWidths[15];
            layerSpacing[7] = tileWidths[16];
            break;
        case 1:
            layerSpacing[0] = tileWidths[0];
            layerSpacing[1] = tileWidths[1] + tileWidths[2];
            layerSpacing[2] = tileWidths[3] + tileWidths[4] + tileWidths[5];
            layerSpacing[3] = tileWidths[6] + tileWidths[7];
            layerSpacing[4] = tileWidths[8] + tileWidths[9];
            layerSpacing[5] = tileWidths[10] + tileWidths[11];
            layerSpacing[6] = 250;
            break;
        case 2:
            layerSpacing[1] = 350;
            layerSpacing[2] = 500;
            layerSpacing[3] = 200;
            layerSpacing[4] = 150;
            layerSpacing[5] = 50;
            layerSpacing[6] = 80;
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
            layerSpacing[9] = tileWidths[10];
            layerSpacing[10] = tileWidths[11];
            // In world 5, tile 1 is the only tile of layer 11, so that layer steps by tile 1's
            // width.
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
            // Subtracting 1 makes consecutive copies of layer 2 overlap by a pixel.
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
            layerSpacing[6] = tileWidths[19];
            layerSpacing[7] = tileWidths[20];
            break;
        case 11:
            layerSpacing[0] = tileWidths[4] + tileWidths[5] + tileWidths[6];
            layerSpacing[1] = tileWidths[7] + tileWidths[8] + tileWidths[9];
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
            // Layer 4 repeats with layer 3's step of 312.
            layerSpacing[4] = layerSpacing[3];
            layerSpacing[5] = tileWidths[5];
            layerSpacing[6] = tileWidths[6];
            layerSpacing[7] = 350;
            // Layers 8 to 12, world 16's drifting layers, all use tile 8's width as their step,
            // which buildAnimLists also uses for their copies.
            layerSpacing[12] = tileWidths[8];
            layerSpacing[11] = tileWidths[8];
            layerSpacing[10] = tileWidths[8];
            layerSpacing[9] = tileWidths[8];
            layerSpacing[8] = tileWidths[8];
            break;
        case 17:
            layerSpacing[0] = tileWidths[0];
            layerSpacing[1] = tileWidths[1];
            layerSpacing[2] = tileWidths[2];
            layerSpacing[3] = tileWidths[3];
            layerSpacing[4] = 300;
            break;
        // Worlds 18 and 19 share world 5's steps, including tile 1 as layer 11.
        case 18:
        case 19:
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
            // An unlisted world keeps a step of 20 for every layer.
            return;
        }
    }

    /**
     * Zeroes every tile's y offset, then stacks or nudges tiles per world. offset[k] = offset[j] -
     * tileHeights[j] places tile k one tile-j height above tile j, since y grows downward. For
     * world 0 with a tile-1 height of 30, tile 2 sits at -30.
     */
    private static void initLayerYOffsets(byte level, int yOffset) {
        for (int i = 0; i < layerOffsetY.length; i++) {
            layerOffsetY[i] = 0;
        }
        switch (level) {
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
            // tileHeights[3] / 2 is integer division. With a height of 45 it gives 22, so tile 4
            // lands at -21.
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
            layerOffsetY[1] = 0;
            layerOffsetY[0] = 0;
            layerOffsetY[3] = layerOffsetY[2] - tileHeights[2];
            layerOffsetY[4] = layerOffsetY[3] - tileHeights[3];
            // Going up by tile 4's height and back down by tile 5's: with h4 40 and h5 10, tile 5
            // ends at offset[4] - 30.
            layerOffsetY[5] = layerOffsetY[4] - tileHeights[4] + tileHeights[5];
            layerOffsetY[6] = layerOffsetY[4] - tileHeights[4] + tileHeights[6];
            layerOffsetY[9] = 0;
            layerOffsetY[8] = 0;
            layerOffsetY[7] = 0;
            layerOffsetY[10] = layerOffsetY[8] - tileHeights[8];
            layerOffsetY[11] = layerOffsetY[10] - tileHeights[10];
            layerOffsetY[12] = layerOffsetY[11] - tileHeights[11] + tileHeights[12];
            layerOffsetY[16] = 0;
            layerOffsetY[13] = 0;
            layerOffsetY[15] = layerOffsetY[16] - tileHeights[16];
            layerOffsetY[14] = layerOffsetY[15] - tileHeights[15];
            layerOffsetY[17] = layerOffsetY[14] - tileHeights[14] + tileHeights[17];
            layerOffsetY[21] = 0;
            layerOffsetY[18] = 0;
            layerOffsetY[20] = layerOffsetY[21] - tileHeights[21];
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
            layerOffsetY[0] = 0;
            layerOffsetY[5] = layerOffsetY[0] - 205;
            layerOffsetY[6] = layerOffsetY[5] - tileHeights[5] + tileHeights[6];
            layerOffsetY[2] = 0;
            layerOffsetY[3] = layerOffsetY[2] - tileHeights[2];
            layerOffsetY[4] = layerOffsetY[3] - tileHeights[3];
            layerOffsetY[8] = 0;
            layerOffsetY[7] = 0;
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
        case 15:
            layerOffsetY[28] = 0;
            layerOffsetY[3] = layerOffsetY[28] - tileHeights[28];
            layerOffsetY[2] = layerOffsetY[3] - tileHeights[3];
            layerOffsetY[1] = layerOffsetY[2] - 15;
            layerOffsetY[0] = layerOffsetY[2] - 8;
            layerOffsetY[29] = 0;
            layerOffsetY[7] = layerOffsetY[29] - tileHeights[29];
            // The chained assignment gives tiles 4 and 5 the same offset, one tile-7 height above
            // tile 7.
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
            // offset[3] is still 0 from the reset, so tile 4 sits one tile-3 height up. Tiles 8 to
            // 12 then stack upward from tile 12.
            layerOffsetY[4] = layerOffsetY[3] - tileHeights[3];
            layerOffsetY[12] = 0;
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
        case 18:
        case 19:
            break;
        case 50:
            layerOffsetY[2] = 0;
            layerOffsetY[1] = layerOffsetY[2] - tileHeights[2];
            layerOffsetY[0] = layerOffsetY[1] + 7;
            layerOffsetY[5] = 0;
            layerOffsetY[4] = 0;
            layerOffsetY[3] = 0;
            layerOffsetY[8] = 0;
            layerOffsetY[7] = layerOffsetY[8] - tileHeights[8] + 22;
            layerOffsetY[6] = layerOffsetY[8] - tileHeights[8];
            layerOffsetY[9] = 0;
            layerOffsetY[12] = 0;
            layerOffsetY[11] = layerOffsetY[12] - tileHeights[12] + 10;
            layerOffsetY[10] = layerOffsetY[12] - tileHeights[12];
            layerOffsetY[15] = 0;
            layerOffsetY[14] = 0;
            layerOffsetY[13] = 0;
            layerOffsetY[16] = 0;
            layerOffsetY[17] = 0;
            layerOffsetY[19] = 0;
            layerOffsetY[18] = 0;
            layerOffsetY[20] = 0;
            layerOffsetY[21] = 0;
            layerOffsetY[23] = 0;
            layerOffsetY[22] = 0;
            break;
        default:
            return;
        }
    }

    /**
     * Draws a layer whose images hold several animation frames stacked vertically; each frame is
     * tileHeights[i] / frames tall. With fixedX 0, the layer repeats across the world like
     * paintLayerSimple, and a positive fixedY replaces its baseline. With fixedX non-zero, each
     * tile is drawn once at fixedX and fixedY. fillDown repeats the current frame down toward the
     * bottom of the world.
     */
    private static void paintTiledLayer(ScaledGraphics sg, int level, int frames, int frameDelay, int layerDepth,
            int fixedX, int fixedY, boolean fillDown) {
        try {
            int cam = MenuScreen2.cachedA.cameraX;
            int offsetY = computeOffset(layerDepth);
            // Tiles are visited from the highest index down, so lower-numbered tiles of a layer
            // are drawn last and cover the others.
            for (int i = layerIds.length - 1; i >= 0; i--) {
                if (layerIds[i] != level) {
                    continue;
                }
                if (fixedX == 0) {
                    int shift = 0;
                    if (layerShifts[level] > 0) {
                        shift = cam >> layerShifts[level];
                    }
                    // With camera x 400, shift 3 and start x 140, the first copy is at 140 - 50 =
                    // 90. Further copies follow every layerSpacing[level] until x reaches the
                    // world width.
                    for (int startX = -shift + layerStartX[level]; startX < GameCanvas.world.width; startX += layerSpacing[level]) {
                        int drawX = startX + layerOffsetX[i];
                        int drawY = layerY[level] + layerOffsetY[i] - offsetY;
                        if (fixedY > 0) {
                            drawY = fixedY + layerOffsetY[i] - offsetY;
                        }
                        if (fillDown) {
                            // Repeat the current frame down to the bottom of the world
                            int repeat = (GameCanvas.world.height - drawY + tileHeights[i]) / (tileHeights[i] / frames) + 1;
                            // For example, world height 480, drawY 400 and a 40-pixel tile with 2
                            // frames give (480 - 400 + 40) / 20 + 1 = 7 copies. A drawY far below
                            // the world makes the result negative, so it is raised to 1.
                            if (repeat < 1) {
                                repeat = 1;
                            }
                            for (int r = 0; r < repeat; r++) {
                                if (GameScreen.isInView(drawX, drawY, tileImages[i].image.getWidth(), tileImages[i].image.getHeight())) {
                                    // The frame index is frameCounter / frameDelay % frames. With
                                    // delay 20 and 2 frames, frameCounter 45 gives 2 % 2 = 0 and
                                    // source y 0, while 25 gives frame 1 and source y of half the
                                    // tile height.
                                    sg.drawImageRegion(tileImages[i], 0, frameCounter / frameDelay % frames * tileHeights[i] / frames, tileWidths[i], tileHeights[i] / frames, 0, drawX,
                                            drawY + r * (tileHeights[i] / frames), 0x24);
                                }
                            }
                        } else if (GameScreen.isInView(drawX, drawY, tileImages[i].image.getWidth(), tileImages[i].image.getHeight())) {
                            sg.drawImageRegion(tileImages[i], 0, frameCounter / frameDelay % frames * tileHeights[i] / frames, tileWidths[i], tileHeights[i] / frames, 0, drawX, drawY, 0x24);
                        }
                    }
                    continue;
                }
                // The fixed position ignores camera x. Only the capped vertical offset moves it.
                int drawX = fixedX;
                int drawY = fixedY - offsetY;
                if (GameScreen.isInView(drawX, drawY, tileImages[i].image.getWidth(), tileImages[i].image.getHeight())) {
                    sg.drawImageRegion(tileImages[i], 0, frameCounter / frameDelay % frames * tileHeights[i] / frames, tileWidths[i], tileHeights[i] / frames, 0, drawX, drawY, 0x24);
                }
            }
        } catch (Exception e) {
            new StringBuffer().append("Err paintBgLayer_new:").append(e.toString()).toString();
        }
    }

    /**
     * For each animated layer and each of its tiles, makes enough sprite copies to span the world
     * plus one, spaced by the layer's step. With world width 960 and step 300, that is 4 copies,
     * and the wrap distance is 1200. It needs layerSpacing, layerOffsetX and layerOffsetY to be
     * ready.
     */
    private static void buildAnimLists() {
        if (animatedLayers == null) {
            return;
        }
        animLists = new VectorList[animatedLayers.length];
        for (int i = 0; i < animatedLayers.length; i++) {
            animLists[i] = new VectorList();
            for (int t = 0; t < layerIds.length; t++) {
                if (layerIds[t] != animatedLayers[i]) {
                    continue;
                }
                int repeat = GameCanvas.world.width / layerSpacing[animatedLayers[i]] + 1;
                int wrap = repeat * layerSpacing[animatedLayers[i]];
                for (int n = 0; n < repeat; n++) {
                    PointEffect anim = new PointEffect();
                    anim.dx = animSpeeds[i];
                    anim.x = layerStartX[animatedLayers[i]] + layerOffsetX[t] + n * layerSpacing[animatedLayers[i]];
                    anim.y = layerY[animatedLayers[i]] + layerOffsetY[t];
                    // spriteIndex holds the tile index here, while layerId holds the layer.
                    // paintMovingLayer uses the first to pick the image and the second to filter.
                    anim.spriteIndex = t;
                    anim.wrapWidth = wrap;
                    anim.layerId = animatedLayers[i];
                    animLists[i].add(anim);
                }
            }
        }
    }

    /**
     * Moves and draws the sprites of one animated layer. Each sprite's own frame counter cycles
     * from 0 to 100, and the sprite steps left by dx on frames divisible by rate. With rate 20
     * that is frames 0, 20, 40, 60, 80 and 100, so 6 steps per 101 draws. spriteIdx chooses the
     * vertical offset depth. An alphaFlag of -1 passes 0 as the last draw argument instead of
     * 0x24.
     */
    private static void paintMovingLayer(ScaledGraphics sg, int level, int spriteIdx, int alphaFlag, int rate) {
        try {
            int cam = MenuScreen2.cachedA.cameraX;
            int offsetY = computeOffset(spriteIdx);
            for (int i = 0; i < animLists.length; i++) {
                if (animLists[i] == null) {
                    continue;
                }
                for (int j = 0; j < animLists[i].size(); j++) {
                    PointEffect anim = (PointEffect) animLists[i].get(j);
                    if (anim.layerId != level) {
                        continue;
                    }
                    anim.frame++;
                    if (anim.frame > 100) {
                        anim.frame = 0;
                    }
                    if (anim.frame % rate == 0) {
                        anim.x -= anim.dx;
                    }
                    // The camera term is added to the sprite's own x. A shift of 0 adds nothing.
                    int drawX = anim.x + (layerShifts[anim.layerId] > 0 ? cam >> layerShifts[anim.layerId] : 0);
                    int drawY = anim.y - offsetY;
                    int alpha = 0x24;
                    if (alphaFlag == -1) {
                        alpha = 0;
                    }
                    if (GameScreen.isInView(drawX, drawY, tileImages[anim.spriteIndex].image.getWidth(), tileImages[anim.spriteIndex].image.getHeight())) {
                        sg.drawImage(tileImages[anim.spriteIndex], drawX, drawY, alpha);
                    }
                    // Once a sprite's right edge passes x 0, it jumps forward by the wrap
                    // distance, to the far end of its row, so the row never runs out.
                    if (drawX + tileWidths[anim.spriteIndex] < 0) {
                        anim.x += anim.wrapWidth;
                    }
                }
            }
        } catch (Exception e) {
            new StringBuffer().append("Err paintBgLayer_move:").append(e.toString()).toString();
        }
    }

    /**
     * Same strip draw as paintLayerSimple, but the vertical offset is computed at depth 3 and
     * param5 is subtracted from y. World 3 passes section * 122 to draw copies stacked upward.
     */
    private static void paintLoopYLayer(ScaledGraphics sg, int level, int layerDepth, int shiftBase, int param5) {
        try {
            int cam = MenuScreen2.cachedA.cameraX;
            int offsetY = computeOffset(3);
            for (int i = layerIds.length - 1; i >= 0; i--) {
                if (layerIds[i] != level) {
                    continue;
                }
                int shift = 0;
                if (layerShifts[level] > 0) {
                    shift = cam >> layerShifts[level];
                }
                int startX = -shift + layerStartX[level];
                while (startX < GameCanvas.world.width) {
                    int drawX = startX + layerOffsetX[i];
                    int drawY = layerY[level] + layerOffsetY[i] - offsetY - param5;
                    if (GameScreen.isInView(drawX, drawY, tileImages[i].image.getWidth(), tileImages[i].image.getHeight())) {
                        sg.drawImage(tileImages[i], drawX, drawY, 0x24);
                    }
                    startX += layerSpacing[level];
                }
            }
        } catch (Exception e) {
            new StringBuffer().append("Err paintBgLayer_loopY:").append(e.toString()).toString();
        }
    }

    /**
     * Draws a static layer: every tile of the layer, repeated from the camera-shifted start x
     * every layerSpacing[level] until the world width. Its y is the baseline plus the tile's
     * offset, less the capped vertical camera offset.
     */
    private static void paintLayerSimple(ScaledGraphics sg, int level, int layerDepth, int param4) {
        try {
            int cam = MenuScreen2.cachedA.cameraX;
            int offsetY = computeOffset(layerDepth);
            for (int i = layerIds.length - 1; i >= 0; i--) {
                if (layerIds[i] != level) {
                    continue;
                }
                int shift = 0;
                if (layerShifts[level] > 0) {
                    shift = cam >> layerShifts[level];
                }
                int startX = -shift + layerStartX[level];
                while (startX < GameCanvas.world.width) {
                    int drawX = startX + layerOffsetX[i];
                    int drawY = layerY[level] + layerOffsetY[i] - offsetY;
                    if (GameScreen.isInView(drawX, drawY, tileImages[i].image.getWidth(), tileImages[i].image.getHeight())) {
                        sg.drawImage(tileImages[i], drawX, drawY, 0x24);
                    }
                    startX += layerSpacing[level];
                }
            }
        } catch (Exception e) {
            new StringBuffer().append("Err paintBgLayer_new:").append(e.toString()).toString();
        }
    }

    /**
     * Like paintLayerSimple, but each copy is repeated downward enough tiles to cover fillToY:
     * ceil(fillToY / tile height). With fillToY 250 and a 100-pixel tile, that is 3. A fillTo of 0
     * or -1 keeps the layer baseline, and any other value is clamped and used as the top y. A
     * fillTo of -1 also passes 0 as the last draw argument.
     */
    private static void paintFillLayer(ScaledGraphics sg, int level, int layerDepth, int fillTo, int fillToY) {
        try {
            int cam = MenuScreen2.cachedA.cameraX;
            int offsetY = computeOffset(layerDepth);
            for (int i = layerIds.length - 1; i >= 0; i--) {
                if (layerIds[i] != level) {
                    continue;
                }
                int repeat = (fillToY % tileHeights[i] == 0) ? fillToY / tileHeights[i] : fillToY / tileHeights[i] + 1;
                int shift = 0;
                if (layerShifts[level] > 0) {
                    shift = cam >> layerShifts[level];
                }
                int startX = -shift + layerStartX[level];
                while (startX < GameCanvas.world.width) {
                    int drawX = startX + layerOffsetX[i];
                    int drawY = layerY[level] + layerOffsetY[i] - offsetY;
                    if (fillTo == -1 || fillTo == 0) {
                        drawY = layerY[level] + layerOffsetY[i] - offsetY;
                    } else {
                        drawY = (fillTo = MathUtil.clampPositive(fillTo)) + layerOffsetY[i] - offsetY;
                    }
                    int alpha = 0x24;
                    if (fillTo == -1) {
                        alpha = 0;
                    }
                    for (int r = 0; r < repeat; r++) {
                        int tileY = drawY + r * tileHeights[i];
                        if (GameScreen.isInView(drawX, tileY, tileImages[i].image.getWidth(), tileImages[i].image.getHeight())) {
                            sg.drawImage(tileImages[i], drawX, tileY, alpha);
                        }
                    }
                    startX += layerSpacing[level];
                }
            }
        } catch (Exception e) {
            new StringBuffer().append("Err paintBgLayer_fill:").append(e.toString()).toString();
        }
    }

    /**
     * Tiles image 12 in a grid covering spanH by spanV from baseX, baseY, with at least one tile
     * each way. A 280-wide span over a 100-wide tile needs 3 columns. Both coordinates are reduced
     * by the offset at depth 4.
     */
    private static void paintFillWithImage(ScaledGraphics sg, int unused1, int baseX, int baseY, int spanH, int spanV, int depth, int unused2) {
        try {
            int offsetY = computeOffset(4);
            int hCount = spanH % tileWidths[12] == 0 ? spanH / tileWidths[12] : spanH / tileWidths[12] + 1;
            int vCount = spanV % tileHeights[12] == 0 ? spanV / tileHeights[12] : spanV / tileHeights[12] + 1;
            if (hCount < 1) {
                hCount = 1;
            }
            if (vCount < 1) {
                vCount = 1;
            }
            for (int r = 0; r < vCount; r++) {
                int drawY = baseY + r * tileHeights[12] - offsetY;
                for (int c = 0; c < hCount; c++) {
                    int drawX = baseX + c * tileWidths[12] - offsetY;
                    if (GameScreen.isInView(drawX, drawY, tileWidths[12], tileHeights[12])) {
                        sg.drawImage(tileImages[12], drawX, drawY, 0x24);
                    }
                }
            }
        } catch (Exception e) {
            new StringBuffer().append("Err paintBgLayer_fill_with_img:").append(e.toString()).toString();
        }
    }

    /**
     * Draws every tile of a layer once, at baseX plus the tile's x offset, without camera x
     * scrolling. transform is passed to drawImageRegion, and world 10 uses 2 for its second copy.
     */
    private static void paintHardXLayer(ScaledGraphics sg, int level, int layerDepth, int baseX, int transform) {
        try {
            int offsetY = computeOffset(layerDepth);
            for (int i = layerIds.length - 1; i >= 0; i--) {
                if (layerIds[i] != level) {
                    continue;
                }
                int drawX = baseX + layerOffsetX[i];
                int drawY = layerY[level] + layerOffsetY[i] - offsetY;
                if (GameScreen.isInView(drawX, drawY, tileImages[i].image.getWidth(), tileImages[i].image.getHeight())) {
                    sg.drawImageRegion(tileImages[i], 0, 0, tileWidths[i], tileHeights[i], transform, drawX, drawY, 0x24);
                }
            }
        } catch (Exception e) {
            new StringBuffer().append("Err paintBgLayer_Hard_X:").append(e.toString()).toString();
        }
    }

    /**
     * Fills from y 0 down to the split with the first gradient color and from the split downward
     * with the second. The split is horizonY minus the offset at depth 5. Both fills start at
     * camera x and span one view width.
     */
    private static void paintSkyGradient(ScaledGraphics sg, int layerDepth) {
        try {
            int offsetY = computeOffset(5);
            int cam = MenuScreen2.cachedA.cameraX;
            int split = horizonY - offsetY;
            sg.setColor(skyGradient[0]);
            sg.fillRect(cam, 0, GameView.viewWidth, split);
            sg.setColor(skyGradient[1]);
            sg.fillRect(cam, split, GameView.viewWidth, GameCanvas.world.height);
        } catch (Exception e) {
            new StringBuffer().append("Err paintSkyLine:").append(e.toString()).toString();
        }
    }

    /**
     * Draws each light's head tile and a trail made of the tile after it. With direction 0 the
     * trail runs downward, starting one head height below the head, and its length comes from the
     * light's distance below the world height. With direction 1 it runs up and to the left, and
     * its length comes from the distance below camera y. The step count is stored in the light's
     * layerId.
     */
    private static void paintLights(ScaledGraphics sg, int direction, int layerDepth) {
        try {
            int offsetY = computeOffset(layerDepth);
            for (int i = 0; i < lightList.size(); i++) {
                PointEffect light = (PointEffect) lightList.get(i);
                if (direction == 0) {
                    // The count is the clamped distance divided by the trail tile's height, plus
                    // one, so when the clamp returns 0 exactly one trail tile is drawn.
                    light.layerId = MathUtil.clampPositive(light.y - GameCanvas.world.height) / tileHeights[light.spriteIndex + 1] + 1;
                    if (light.layerId < 1) {
                        light.layerId = 1;
                    }
                    for (int step = 0; step < light.layerId; step++) {
                        // For world 0's head tile 20 (offset 10) and trail tile 21 (offset 5),
                        // step 2 is drawn at light x + 10 + 10, and its y is one head height plus
                        // two trail heights, less 3, below the head.
                        if (GameScreen.isInView(light.x + layerOffsetX[light.spriteIndex] + step * layerOffsetX[light.spriteIndex + 1], light.y + tileHeights[light.spriteIndex] + step * tileHeights[light.spriteIndex + 1] - 3 - offsetY, tileImages[light.spriteIndex + 1].image.getWidth(), tileImages[light.spriteIndex + 1].image.getHeight())) {
                            sg.drawImage(tileImages[light.spriteIndex + 1], light.x + layerOffsetX[light.spriteIndex] + step * layerOffsetX[light.spriteIndex + 1], light.y + tileHeights[light.spriteIndex] + step * tileHeights[light.spriteIndex + 1] - 3 - offsetY, 0);
                        }
                    }
                    if (GameScreen.isInView(light.x, light.y - offsetY, tileImages[light.spriteIndex].image.getWidth(), tileImages[light.spriteIndex].image.getHeight())) {
                        sg.drawImage(tileImages[light.spriteIndex], light.x, light.y - offsetY, 0);
                    }
                } else if (direction == 1) {
                    light.layerId = MathUtil.clampPositive(light.y - MenuScreen2.cachedA.cameraY) / tileHeights[light.spriteIndex + 1] + 1;
                    if (light.layerId < 1) {
                        light.layerId = 1;
                    }
                    for (int step = 0; step < light.layerId; step++) {
                        if (GameScreen.isInView(light.x - (step + 1) * layerOffsetX[light.spriteIndex + 1], light.y - step * tileHeights[light.spriteIndex + 1], tileImages[light.spriteIndex + 1].image.getWidth(), tileImages[light.spriteIndex + 1].image.getHeight())) {
                            sg.drawImage(tileImages[light.spriteIndex + 1], light.x - (step + 1) * layerOffsetX[light.spriteIndex + 1], light.y - step * tileHeights[light.spriteIndex + 1], 0x24);
                        }
                    }
                    if (GameScreen.isInView(light.x, light.y, tileImages[light.spriteIndex].image.getWidth(), tileImages[light.spriteIndex].image.getHeight())) {
                        sg.drawImage(tileImages[light.spriteIndex], light.x, light.y, 0);
                    }
                }
            }
        } catch (Exception e) {
            new StringBuffer().append("Err paintLight:").append(e.toString()).toString();
        }
    }

    /**
     * Moves and draws every cloud. A cloud steps one pixel left on frames divisible by its dx. It
     * is offset by camera x >> 5 and by the vertical offset at depth 5, and every tile whose layer
     * id matches the cloud's spriteIndex is drawn at its own offsets.
     */
    private static void paintClouds(ScaledGraphics sg, int unused1, int unused2, int unused3) {
        try {
            int cam = MenuScreen2.cachedA.cameraX;
            int offsetY = computeOffset(5);
            for (int i = 0; i < cloudList.size(); i++) {
                PointEffect cloud = (PointEffect) cloudList.get(i);
                if (GameCanvas.frameCount % cloud.dx == 0) {
                    cloud.x--;
                }
                int drawX = cloud.x + (cam >> 5);
                int drawY = cloud.y - offsetY;
                for (int l = layerIds.length - 1; l >= 0; l--) {
                    if (layerIds[l] == cloud.spriteIndex && GameScreen.isInView(drawX + layerOffsetX[l], drawY + layerOffsetY[l], tileWidths[l], tileHeights[l])) {
                        sg.drawImage(tileImages[l], drawX + layerOffsetX[l], drawY + layerOffsetY[l], 0x24);
                    }
                }
                // Once the cloud's right edge, measured with tile spriteIndex's width, passes x 0,
                // it restarts at the world's right edge.
                if (drawX + tileWidths[cloud.spriteIndex] < 0) {
                    cloud.x = GameCanvas.world.width;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the layers some worlds show in front of play. It does nothing in simple mode. World 14
     * skips its overlay when world.level is 25. Afterwards, applyCameraWithHud is called when the
     * HUD's active target has spriteIdle 2 and specialFrames equal to the world level.
     */
    public static void paint(ScaledGraphics sg) {
        if (simpleMode) {
            return;
        }
        switch (currentLevel) {
        case 5:
            paintLayerSimple(sg, 0, 0, 0);
            // Layer 11 is filled down from its baseline far enough to cover the rest of the world
            // plus 22 pixels.
            paintFillLayer(sg, 11, 0, 0, GameCanvas.world.height - layerY[11] + 22);
            break;
        case 7:
            paintLayerSimple(sg, 9, 1, 0);
            break;
        case 10:
            paintLayerSimple(sg, 0, 0, 0);
            break;
        case 12:
            paintHorizonBand(sg, 0, 5, false);
            // Layer 0 is drawn as drifting sprites that move on every draw, since rate 1 divides
            // every frame.
            paintMovingLayer(sg, 0, 5, 0, 1);
            break;
        case 14:
            if (GameCanvas.world.level != 25) {
                paintHorizonBand(sg, 3, 0, false);
                paintTiledLayer(sg, 11, 2, 14, 0, 0, 0, false);
            }
            break;
        default:
            break;
        }
        if (GameHud.activeTarget != null && GameHud.activeTarget.spriteIdle == 2 && GameHud.activeTarget.specialFrames == GameCanvas.world.level) {
            GameCanvas.world.applyCameraWithHud(sg);
        }
    }

    /**
     * Advances the shared frame counter and, outside simple mode, updates the decor entity lists.
     * In world 12 it also runs the flash state machine that paintBackground reads through flashOn.
     */
    public static void tick() {
        // The counter resets to 0 after 2000, so frame indexes computed from it jump once every
        // 2001 ticks.
        if (++frameCounter > 2000) {
            frameCounter = 0;
        }
        if (!simpleMode) {
            EntityManager.tileList.update();
            EntityManager.uiList.update();
        }
        switch (currentLevel) {
        case 12:
            // Level 12 flashes the screen a few times at random intervals
            if (GameCanvas.frameTime - nextFlashTime > 0L) {
                // While a burst is running, flashStep counts 1 to 4 with flashOn set. Step 5 turns
                // it off, resets the step and uses up one flash. A burst of 3 therefore shows 4
                // on-ticks and 1 off-tick three times.
                if (flashCount > 0) {
                    if (++flashStep < 5) {
                        flashOn = true;
                        return;
                    }
                    flashOn = false;
                    flashStep = 0;
                    flashCount--;
                    return;
                }
                // When the burst is over, the next one is scheduled 2000 to 5000 time units ahead
                // with a random count of at least 3.
                nextFlashTime = GameCanvas.frameTime + MathUtil.randomBetween(2000, 5000);
                flashCount = (short) MathUtil.randomIndex(5);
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
     * Draws the back scenery. First the sky color, with the flash color over it while flashOn is
     * set. Then a placeholder fill while the level is not ready. Then, outside simple mode, the
     * world's bands and layers from farthest to nearest, so later calls cover earlier ones. Decor
     * entity lists are painted between layers to set their depth.
     */
    public static void paintBackground(ScaledGraphics sg) {
        if (skyColor != -1) {
            sg.setColor(skyColor);
            sg.fillRect(MenuScreen2.cachedA.cameraX, MenuScreen2.cachedA.cameraY, GameView.viewWidth, GameView.viewHeight);
            if (flashOn) {
                sg.setColor(bgColor);
                sg.fillRect(MenuScreen2.cachedA.cameraX, MenuScreen2.cachedA.cameraY, GameView.viewWidth, GameView.viewHeight);
            }
        }
        if (!ready) {
            sg.setColor(-855308);
            sg.fillRect(MenuScreen2.cachedA.cameraX, MenuScreen2.cachedA.cameraY, GameView.viewWidth, GameView.viewHeight);
            // The placeholder ends by itself. If pauseTime is 100 and frameCount reaches 106, the
            // difference 6 exceeds 5 and togglePause sets ready again.
            if (GameCanvas.frameCount - pauseTime > 5L && !ready) {
                togglePause();
            }
            return;
        }
        if (simpleMode) {
            return;
        }
        switch (currentLevel) {
        case 0:
            paintSkyGradient(sg, 5);
            paintLayerSimple(sg, 7, 5, 0);
            paintSun(sg, 5, 0);
            paintLights(sg, 0, 2);
            paintClouds(sg, 1, 5, 5);
            paintHorizonBand(sg, 3, 5, false);
            paintLayerSimple(sg, 5, 5, 0);
            paintLayerSimple(sg, 6, 5, 0);
            EntityManager.tileList.paintLayer(sg, (byte) -1);
            paintHorizonBand(sg, 2, 5, false);
            paintLayerSimple(sg, 4, 5, 0);
            paintHorizonBand(sg, 1, 4, false);
            paintLayerSimple(sg, 3, 4, 0);
            paintLayerSimple(sg, 2, 4, 0);
            paintHorizonBand(sg, 0, 3, false);
            paintLayerSimple(sg, 0, 3, 0);
            paintLayerSimple(sg, 1, 3, 0);
            break;
        case 1:
            paintHorizonBand(sg, 4, 5, true);
            paintLayerSimple(sg, 4, 5, 0);
            paintHorizonBand(sg, 3, 5, true);
            paintLayerSimple(sg, 3, 5, 0);
            EntityManager.tileList.paintLayer(sg, (byte) -1);
            EntityManager.uiList.paintLayer(sg, (byte) -1);
            paintHorizonBand(sg, 2, 4, true);
            paintLayerSimple(sg, 2, 4, 0);
            paintHorizonBand(sg, 5, 2, true);
            // Layers 5 and 6 are two-frame strips with delays of 20 and 14, so they change frames
            // at different rates.
            paintTiledLayer(sg, 5, 2, 20, 2, 0, 0, false);
            paintTiledLayer(sg, 6, 2, 14, 2, 0, 0, false);
            paintHorizonBand(sg, 1, 3, false);
            paintLayerSimple(sg, 1, 3, 0);
            paintHorizonBand(sg, 0, 2, false);
            paintLayerSimple(sg, 0, 2, 0);
            break;
        case 2:
            paintSkyGradient(sg, 5);
            paintLayerSimple(sg, 7, 5, 0);
            paintLights(sg, 1, 5);
            paintLayerSimple(sg, 6, 5, 0);
            paintLayerSimple(sg, 4, 5, 0);
            paintLayerSimple(sg, 3, 5, 0);
            paintLayerSimple(sg, 2, 5, 0);
            paintLayerSimple(sg, 1, 5, 0);
            // Layer 0 is drawn once, at a fixed x 20 tiles from the world's left edge.
            paintHardXLayer(sg, 0, 5, 20 * TileMap.TILE_SIZE, 0);
            EntityManager.tileList.paintLayer(sg, (byte) -1);
            break;
        case 3: {
            // The number of 122-pixel sections needed to cover the world height, rounded up. A
            // 480-high world gives 3 with remainder 114, so 4 sections. Between consecutive
            // sections, the animated band of layer 3 is drawn.
            int repeat = GameCanvas.world.height % 122 == 0 ? GameCanvas.world.height / 122 : GameCanvas.world.height / 122 + 1;
            paintFillLayer(sg, 1, 3, 1, GameCanvas.world.height);
            for (int i = 0; i < repeat; i++) {
                int tileY = i * 122;
                paintLoopYLayer(sg, 2, 3, 0, tileY);
                if (i < repeat - 1) {
                    // Animated band of layer 3 between the repeated sections
                    int baseY = groundY + tileHeights[4];
                    try {
                        // The band animation restarts whenever frameCounter is a multiple of 50.
                        // flashTimer advances once for each band drawn in this frame, so with 4
                        // sections it climbs 3 per frame until it reaches 119.
                        if (frameCounter % 50 == 0) {
                            flashing = true;
                            flashTimer = 0;
                        }
                        if (flashing && ++flashTimer >= 119) {
                            flashTimer = 0;
                            flashing = false;
                        }
                        int cam = MenuScreen2.cachedA.cameraX;
                        int offsetY = computeOffset(3);
                        for (int l = layerIds.length - 1; l >= 0; l--) {
                            if (layerIds[l] != 3) {
                                continue;
                            }
                            int shift = 0;
                            if (layerShifts[3] > 0) {
                                shift = cam >> layerShifts[3];
                            }
                            int startX = -shift + layerStartX[3];
                            while (startX < GameCanvas.world.width) {
                                int drawX = startX + layerOffsetX[l];
                                int drawY = layerY[3] + layerOffsetY[l] - offsetY - tileY;
                                // baseY is one layer-3 tile height below groundY, so the band's y
                                // comes from it rather than from layerY[3] unless it is 0 or -1.
                                if (baseY != -1 && baseY != 0) {
                                    drawY = (baseY = MathUtil.clampPositive(baseY)) + layerOffsetY[l] - offsetY - tileY;
                                }
                                if (GameScreen.isInView(drawX, drawY, tileImages[l].image.getWidth(), tileImages[l].image.getHeight())) {
                                    // The band image has three frames. flashTimer / 4 % 3 shows
                                    // frame 0 for timer values 0 to 3, frame 1 for 4 to 7, frame 2
                                    // for 8 to 11, and then repeats.
                                    sg.drawImageRegion(tileImages[l], 0, flashTimer / 4 % 3 * tileHeights[l] / 3, tileWidths[l], tileHeights[l] / 3, 0, drawX, drawY, 0x24);
                                }
                                startX += layerSpacing[3];
                            }
                        }
                    } catch (Exception e) {
                        new StringBuffer().append("Err paintBgLayer_new:").append(e.toString()).toString();
                    }
                }
                paintLoopYLayer(sg, 0, 3, 0, tileY);
            }
            break;
        }
        case 4:
            paintSkyGradient(sg, 5);
            paintLayerSimple(sg, 8, 5, 0);
            paintSun(sg, 2, 2);
            paintLights(sg, 0, 2);
            paintClouds(sg, 0, 5, 5);
            paintHorizonBand(sg, 3, 5, false);
            paintHorizonBand(sg, 2, 4, false);
            paintHorizonBand(sg, 1, 3, false);
            paintLayerSimple(sg, 7, 5, 0);
            paintLayerSimple(sg, 6, 5, 0);
            paintLayerSimple(sg, 3, 5, 0);
            paintLayerSimple(sg, 5, 4, 0);
            paintLayerSimple(sg, 2, 4, 0);
            paintLayerSimple(sg, 1, 3, 0);
            paintLayerSimple(sg, 4, 2, 0);
            EntityManager.tileList.paintLayer(sg, (byte) -1);
            paintHorizonBand(sg, 0, 2, false);
            paintLayerSimple(sg, 0, 2, 0);
            break;
        case 5:
            paintSkyGradient(sg, 5);
            paintLayerSimple(sg, 12, 5, 0);
            EntityManager.uiList.paintLayer(sg, (byte) -1);
            paintClouds(sg, 0, 5, 5);
            paintTiledLayer(sg, 9, 2, 20, 5, 0, 0, false);
            paintTiledLayer(sg, 10, 2, 20, 5, 0, 0, true);
            paintSun(sg, 2, 5);
            paintLayerSimple(sg, 6, 5, 0);
            paintLayerSimple(sg, 7, 5, 0);
            paintLayerSimple(sg, 8, 5, 0);
            paintLayerSimple(sg, 4, 5, 0);
            paintLayerSimple(sg, 5, 5, 0);
            paintLayerSimple(sg, 1, 5, 0);
            paintLayerSimple(sg, 2, 5, 0);
            paintLayerSimple(sg, 3, 5, 0);
            EntityManager.tileList.paintLayer(sg, (byte) -1);
            break;
        case 6:
            paintSkyGradient(sg, 5);
            paintLayerSimple(sg, 13, 5, 0);
            paintSun(sg, 2, 5);
            paintClouds(sg, 0, 5, 5);
            paintHorizonBand(sg, 4, 4, false);
            paintLayerSimple(sg, 12, 4, 0);
            paintLayerSimple(sg, 11, 4, 0);
            paintTiledLayer(sg, 10, 2, 25, 4, 0, 0, false);
            EntityManager.tileList.paintLayer(sg, (byte) 1);
            paintHorizonBand(sg, 3, 3, false);
            paintLayerSimple(sg, 9, 3, 0);
            paintLayerSimple(sg, 8, 3, 0);
            paintHorizonBand(sg, 2, 2, false);
            paintTiledLayer(sg, 7, 2, 20, 3, 0, 0, false);
            paintLayerSimple(sg, 6, 2, 0);
            paintLayerSimple(sg, 5, 2, 0);
            paintTiledLayer(sg, 4, 2, 15, 2, 0, 0, false);
            paintHorizonBand(sg, 1, 1, false);
            paintLayerSimple(sg, 3, 1, 0);
            paintLayerSimple(sg, 2, 1, 0);
            paintTiledLayer(sg, 1, 2, 10, 1, 0, 0, false);
            EntityManager.tileList.paintLayer(sg, (byte) 0);
            paintHorizonBand(sg, 0, 1, false);
            paintLayerSimple(sg, 0, 1, 0);
            break;
        case 7:
            paintSkyGradient(sg, 5);
            paintLayerSimple(sg, 10, 4, 0);
            paintSun(sg, 2, 5);
            paintClouds(sg, 0, 5, 5);
            paintHorizonBand(sg, 3, 4, false);
            paintTiledLayer(sg, 7, 2, 25, 4, 0, 0, false);
            paintTiledLayer(sg, 8, 2, 15, 4, 0, 0, false);
            paintHorizonBand(sg, 2, 3, false);
            paintTiledLayer(sg, 4, 2, 20, 3, 0, 0, false);
            paintTiledLayer(sg, 5, 2, 13, 3, 0, 0, false);
            paintLayerSimple(sg, 6, 3, 0);
            paintHorizonBand(sg, 1, 2, false);
            paintTiledLayer(sg, 1, 2, 15, 2, 0, 0, false);
            paintTiledLayer(sg, 3, 2, 10, 2, 0, 0, false);
            paintLayerSimple(sg, 2, 2, 0);
            paintHorizonBand(sg, 0, 1, false);
            paintLayerSimple(sg, 0, 1, 0);
            break;
        case 8:
            paintSkyGradient(sg, 5);
            paintLayerSimple(sg, 7, 5, 0);
            paintClouds(sg, 0, 5, 5);
            paintLights(sg, 0, 2);
            paintHorizonBand(sg, 3, 5, false);
            paintHorizonBand(sg, 2, 4, false);
            paintHorizonBand(sg, 1, 3, false);
            paintLayerSimple(sg, 6, 5, 0);
            paintTiledLayer(sg, 5, 2, 17, 4, 0, 0, false);
            paintLayerSimple(sg, 4, 4, 0);
            paintTiledLayer(sg, 3, 2, 15, 3, 0, 0, false);
            paintLayerSimple(sg, 2, 3, 0);
            EntityManager.tileList.paintLayer(sg, (byte) -1);
            paintHorizonBand(sg, 0, 2, false);
            paintTiledLayer(sg, 1, 2, 10, 2, 0, 0, false);
            paintLayerSimple(sg, 0, 2, 0);
            break;
        case 9:
            paintSkyGradient(sg, 5);
            paintLayerSimple(sg, 2, 5, 0);
            paintLights(sg, 1, 2);
            paintLayerSimple(sg, 1, 5, 0);
            paintLayerSimple(sg, 0, 5, 0);
            EntityManager.tileList.paintLayer(sg, (byte) -1);
            break;
        case 10:
            paintSkyGradient(sg, 5);
            paintLayerSimple(sg, 7, 5, 0);
            paintClouds(sg, 0, 5, 5);
            paintLayerSimple(sg, 6, 0, 0);
            // Tile 18 is layer 5's only tile. The second copy starts where the first ends, with
            // transform 2.
            paintHardXLayer(sg, 5, 0, 675, 0);
            paintHardXLayer(sg, 5, 0, 675 + tileWidths[18], 2);
            paintLayerSimple(sg, 4, 0, 0);
            paintLayerSimple(sg, 3, 0, 0);
            paintLayerSimple(sg, 2, 0, 0);
            paintLayerSimple(sg, 1, 0, 0);
            EntityManager.tileList.paintLayer(sg, (byte) -1);
            break;
        case 11:
            paintHorizonBand(sg, 3, 4, true);
            paintLayerSimple(sg, 3, 4, 0);
            paintHorizonBand(sg, 2, 3, true);
            paintLayerSimple(sg, 2, 3, 0);
            paintHorizonBand(sg, 1, 2, true);
            paintLayerSimple(sg, 1, 2, 0);
            EntityManager.tileList.paintLayer(sg, (byte) -1);
            paintHorizonBand(sg, 0, 1, true);
            paintLayerSimple(sg, 0, 1, 0);
            break;
        case 12:
            paintHorizonBand(sg, 4, 4, true);
            // The upper layers 4 to 7 drift at rates 40, 20, 2 and 1, passing -1 so their draws
            // use 0 as the last argument. The nearer layers 1 to 3 pass 0 and keep 0x24.
            paintMovingLayer(sg, 7, 1, -1, 40);
            paintMovingLayer(sg, 6, 2, -1, 20);
            EntityManager.tileList.paintLayer(sg, (byte) -1);
            paintMovingLayer(sg, 5, 3, -1, 2);
            paintMovingLayer(sg, 4, 4, -1, 1);
            paintHorizonBand(sg, 3, 3, false);
            paintMovingLayer(sg, 3, 3, 0, 30);
            paintHorizonBand(sg, 2, 2, false);
            paintMovingLayer(sg, 2, 2, 0, 20);
            paintHorizonBand(sg, 1, 1, false);
            paintMovingLayer(sg, 1, 1, 0, 2);
            break;
        case 13:
            paintSkyGradient(sg, 5);
            paintLayerSimple(sg, 13, 5, 0);
            paintSun(sg, 2, 5);
            paintClouds(sg, 1, 5, 5);
            paintHorizonBand(sg, 4, 5, false);
            paintLayerSimple(sg, 6, 5, 0);
            paintHorizonBand(sg, 3, 4, false);
            paintTiledLayer(sg, 4, 2, 20, 4, 0, 0, true);
            paintLayerSimple(sg, 5, 4, 0);
            paintHorizonBand(sg, 2, 3, false);
            paintTiledLayer(sg, 2, 2, 15, 3, 0, 0, true);
            paintLayerSimple(sg, 3, 3, 0);
            paintHorizonBand(sg, 1, 2, false);
            paintTiledLayer(sg, 1, 2, 10, 2, 0, 0, true);
            paintHorizonBand(sg, 0, 1, false);
            paintLayerSimple(sg, 0, 1, 0);
            EntityManager.tileList.paintLayer(sg, (byte) -1);
            break;
        case 14:
            paintLayerSimple(sg, 9, 4, 0);
            paintLayerSimple(sg, 6, 4, 0);
            paintTiledLayer(sg, 10, 2, 8, 3, 0, 0, true);
            paintTiledLayer(sg, 9, 2, 5, 3, 0, 0, true);
            paintHorizonBand(sg, 2, 3, true);
            paintLayerSimple(sg, 4, 3, 0);
            paintLayerSimple(sg, 5, 3, 0);
            paintTiledLayer(sg, 8, 2, 6, 2, 0, 0, true);
            paintTiledLayer(sg, 7, 2, 4, 2, 0, 0, true);
            paintHorizonBand(sg, 1, 2, true);
            paintLayerSimple(sg, 2, 2, 0);
            paintLayerSimple(sg, 3, 2, 0);
            paintHorizonBand(sg, 0, 1, true);
            paintLayerSimple(sg, 1, 1, 0);
            paintLayerSimple(sg, 0, 1, 0);
            break;
        case 15: {
            paintSkyGradient(sg, 5);
            paintLayerSimple(sg, 10, 2, 0);
            paintHorizonBand(sg, 3, 3, false);
            paintLayerSimple(sg, 7, 3, 0);
            paintHorizonBand(sg, 2, 3, false);
            paintLayerSimple(sg, 6, 3, 0);
            paintClouds(sg, 0, 5, 5);
            paintHorizonBand(sg, 1, 3, false);
            paintLayerSimple(sg, 5, 3, 0);
            paintHorizonBand(sg, 0, 3, false);
            paintLayerSimple(sg, 4, 3, 0);
            EntityManager.tileList.paintLayer(sg, (byte) -1);
            // col is the world width. The right-hand block is a color fill topped with a grid of
            // tile 12 and layer 2 at the right edge. The left-hand block does the same with layer
            // 3, and layers 0 and 1 follow with a second color.
            int col = GameCanvas.world.width;
            sg.setColor(5655107);
            // These fills shift with camera y >> 4 or >> 5 directly, so unlike computeOffset their
            // shift is not capped at 20.
            sg.fillRect(col - 310, layerY[2] - 290 - (MenuScreen2.cachedA.cameraY >> 4), 310, GameCanvas.world.height + 5);
            paintFillWithImage(sg, 12, col - 270, layerY[2] - 270, 280, 10, 4, 0);
            paintHardXLayer(sg, 2, 4, col, 0);
            sg.fillRect(-150, layerY[3] - 200 - (MenuScreen2.cachedA.cameraY >> 4), 320, GameCanvas.world.height + 5);
            paintFillWithImage(sg, 12, -150, layerY[3] - 185, 280, 10, 4, 0);
            paintHardXLayer(sg, 3, 4, -150, 0);
            sg.setColor(5391163);
            sg.fillRect(-150, layerY[0] - 250 - (MenuScreen2.cachedA.cameraY >> 5), 270, GameCanvas.world.height + 5);
            paintHardXLayer(sg, 0, 5, -150, 0);
            sg.fillRect(col - 270, layerY[1] - 240 - (MenuScreen2.cachedA.cameraY >> 5), 270, GameCanvas.world.height + 5);
            paintHardXLayer(sg, 1, 5, col, 0);
            break;
        }
        case 16: {
            paintSkyGradient(sg, 5);
            paintMovingLayer(sg, 8, 2, 0, 20);
            paintMovingLayer(sg, 9, 2, 0, 5);
            paintMovingLayer(sg, 10, 2, 0, 15);
            paintMovingLayer(sg, 11, 2, 0, 5);
            paintMovingLayer(sg, 12, 2, 0, 10);
            paintFillLayer(sg, 0, 2, 0, GameCanvas.world.height - layerY[0] + 50);
            paintLayerSimple(sg, 7, 2, 0);
            paintLayerSimple(sg, 6, 2, 0);
            paintLayerSimple(sg, 5, 2, 0);
            paintLayerSimple(sg, 2, 2, 0);
            paintLayerSimple(sg, 3, 2, 0);
            paintTiledLayer(sg, 4, 2, 8, 2, 0, 0, false);
            // The two fixed copies of layer 4 are placed one tile-1 height above layer 1's tile,
            // at x 170 and 248.
            int overlayY = layerY[1] + layerOffsetY[1] - tileHeights[1];
            paintTiledLayer(sg, 4, 2, 8, 2, 170, overlayY, false);
            paintTiledLayer(sg, 4, 2, 8, 2, 248, overlayY, false);
            paintHardXLayer(sg, 1, 2, 160, 0);
            break;
        }
        case 17:
            paintSkyGradient(sg, 5);
            paintLayerSimple(sg, 3, 2, 0);
            paintSun(sg, 2, 1);
            paintClouds(sg, 1, 5, 5);
            paintHorizonBand(sg, 1, 2, false);
            paintLayerSimple(sg, 1, 2, 0);
            paintHorizonBand(sg, 0, 1, false);
            paintLayerSimple(sg, 0, 1, 0);
            paintLayerSimple(sg, 4, 2, 0);
            EntityManager.tileList.paintLayer(sg, (byte) -1);
            break;
        case 18:
            paintSkyGradient(sg, 5);
            paintLayerSimple(sg, 12, 5, 0);
            EntityManager.uiList.paintLayer(sg, (byte) -1);
            paintClouds(sg, 0, 5, 5);
            paintTiledLayer(sg, 9, 2, 20, 5, 0, 0, false);
            paintTiledLayer(sg, 10, 2, 20, 4, 0, 0, true);
            paintLayerSimple(sg, 6, 5, 0);
            paintLayerSimple(sg, 7, 5, 0);
            paintLayerSimple(sg, 8, 5, 0);
            paintTiledLayer(sg, 4, 4, 6, 5, 0, 0, false);
            paintLayerSimple(sg, 5, 5, 0);
            paintLayerSimple(sg, 1, 5, 0);
            paintLayerSimple(sg, 2, 5, 0);
            paintLayerSimple(sg, 3, 5, 0);
            EntityManager.tileList.paintLayer(sg, (byte) -1);
            break;
        case 19:
            paintSkyGradient(sg, 5);
            paintLayerSimple(sg, 12, 5, 0);
            EntityManager.uiList.paintLayer(sg, (byte) -1);
            paintClouds(sg, 0, 5, 5);
            paintTiledLayer(sg, 9, 2, 20, 5, 0, 0, false);
            paintTiledLayer(sg, 10, 2, 20, 4, 0, 0, true);
            paintLayerSimple(sg, 1, 5, 0);
            paintLayerSimple(sg, 2, 5, 0);
            paintLayerSimple(sg, 3, 5, 0);
            EntityManager.tileList.paintLayer(sg, (byte) -1);
            paintLayerSimple(sg, 4, 5, 0);
            break;
        case 50:
            paintSkyGradient(sg, 5);
            paintSun(sg, 2, 5);
            paintLayerSimple(sg, 9, 3, 0);
            paintLayerSimple(sg, 10, 3, 0);
            paintLayerSimple(sg, 11, 3, 0);
            paintHorizonBand(sg, 3, 3, false);
            paintLayerSimple(sg, 6, 3, 0);
            paintLayerSimple(sg, 7, 3, 0);
            paintLayerSimple(sg, 8, 3, 0);
            paintHorizonBand(sg, 2, 3, false);
            paintLayerSimple(sg, 3, 4, 0);
            paintLayerSimple(sg, 4, 4, 0);
            paintLayerSimple(sg, 5, 4, 0);
            paintHorizonBand(sg, 1, 4, false);
            paintLayerSimple(sg, 2, 5, 0);
            paintLayerSimple(sg, 0, 5, 0);
            paintLayerSimple(sg, 1, 5, 0);
            paintHorizonBand(sg, 0, 5, false);
            break;
        default:
            break;
        }
    }

    /**
     * Draws the sun if this world loaded one. depth right-shifts camera x to get the sun's
     * horizontal scroll, and layer chooses the vertical offset depth. With camera x 300 and depth
     * 2, the sun is drawn 75 pixels right of sunX.
     */
    private static void paintSun(ScaledGraphics sg, int depth, int layer) {
        if (sunImage == null) {
            return;
        }
        int cam = MenuScreen2.cachedA.cameraX;
        int offsetY = computeOffset(layer);
        sg.drawImage(sunImage, sunX + (depth > 0 ? cam >> depth : 0), sunY - offsetY, 0);
    }

    /**
     * Fills one sky band with its color. With fillTop, it covers from camera y less the offset
     * down to skyTopY, but only when skyTopY is below camera y. A skyTopY of 100 with camera y 40
     * gives a band 60 tall. The lower fill starts at skylineY less the offset and is one view
     * height tall, and a skylineY of 0 skips it.
     */
    private static void paintHorizonBand(ScaledGraphics sg, int level, int layerDepth, boolean fillTop) {
        int offsetY = computeOffset(layerDepth);
        sg.setColor(skyColors[level]);
        int band;
        if (fillTop && (band = skyTopY[level] - MenuScreen2.cachedA.cameraY) > 0) {
            sg.fillRect(MenuScreen2.cachedA.cameraX, MenuScreen2.cachedA.cameraY - offsetY, GameView.viewWidth, band);
        }
        if (skylineY[level] != 0) {
            sg.fillRect(MenuScreen2.cachedA.cameraX, skylineY[level] - offsetY, GameView.viewWidth, GameView.viewHeight);
        }
    }

    /**
     * Flips ready and records the frame count. paintBackground uses that frame count to flip ready
     * back once more than 5 frames have passed while it is false.
     */
    public static void togglePause() {
        ready = !ready;
        pauseTime = GameCanvas.frameCount;
    }

    /**
     * Vertical scroll for a layer: camera y right-shifted by the depth, capped at 20. A depth of 0
     * or less gives 0. With camera y 160, depth 3 gives 20 and depth 4 gives 10, while depth 2
     * gives 40, which is capped to 20. A negative camera y gives a negative result, which the cap
     * does not limit.
     */
    private static int computeOffset(int layerDepth) {
        int offsetY = MenuScreen2.cachedA.cameraY;
        if (layerDepth > 0) {
            offsetY >>= layerDepth;
        } else {
            offsetY = 0;
        }
        if (offsetY > 20) {
            offsetY = 20;
        }
        return offsetY;
    }

    /**
     * Drops every table, image and list and zeroes the counters and flags. It sets cachedLevel to
     * 0 rather than -1, and leaves the lists null until cinitclone recreates them.
     */
    public static void clears() {
        cachedLevel = 0;
        currentLevel = 0;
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
        ready = false;
        simpleMode = false;
        layerShifts = null;
        skyColors = null;
        randomBgList = null;
        fishList = null;
        lightWaterList = null;
        layerIds = null;
        cloudTypes = null;
        layerOffsetX = null;
        layerOffsetY = null;
        layerY = null;
        layerStartX = null;
        layerSpacing = null;
        skylineY = null;
        skyTopY = null;
        horizonY = 0;
        skyGradient = null;
        lightList = null;
        groundY = 0;
        topY = 0;
        animatedLayers = null;
        animSpeeds = null;
        animLists = null;
        cloudList = null;
        cloudSpriteIds = null;
        cloudPos = null;
        cloudSizes = null;
        frameCounter = 0;
        flashing = false;
        flashTimer = 0;
        nextFlashTime = 0L;
        flashStep = 0;
        flashCount = 0;
        flashOn = false;
        pauseTime = 0L;
    }
}

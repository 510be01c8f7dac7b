/*
 * Builds and paints a multi-layer parallax backdrop chosen by a map number, plus a few sprite
 * effects over it. loadMap fills static per-map tables: layer ids per image slot, scroll shifts,
 * start X, base Y, sky colours, the sun, and seeded light and cloud sprites. When the map differs
 * from the cached one and low detail is off, it also loads the slot images and derives offsets and
 * repeat steps from their sizes. tick advances frame counters and the map-12 flash; draw fills the
 * sky and runs a fixed back-to-front call sequence per map, and paintForeground adds front layers.
 * All state is static and shared, so loadMap has to run before draw.
 */
package game4;

import app.com.team.sttt.GameMidlet;
import game4.com.team.sttt.ScreenConfig;

/**
 * Holds only static state. Arrays indexed by layer id (layerSpeedShift, layerStartX, layerBaseY,
 * layerStep) need one entry per layer. Arrays indexed by slot (bgImages, tileWidths, tileHeights,
 * layerOffsetX, layerOffsetY) need one entry per loaded image. The painters mix both through
 * layerIds.
 */
public final class Effects {
    /**
     * Map whose images, offsets and steps are currently loaded. loadMap compares it with mapId
     * and, when they match, skips the image loading and the three setup calls, so reloading the
     * same map keeps the earlier arrays.
     */
    private static byte cachedMapId;
    /**
     * Current map number, set by loadMap from its int argument through a byte cast, so arguments
     * above 127 wrap to negative values. It selects the case in loadMap, the setup methods, tick,
     * draw and paintForeground; an unknown value falls to the empty default branches.
     */
    public static byte mapId;
    /**
     * How many image-name rows the load loop tries. Every map leaves it at 1 except map 50, which
     * sets 12 and so reads rows 0 to 11 into consecutive slots.
     */
    private static byte layerRows;
    /**
     * Number of image slots. It is the length of bgImages, tileWidths, tileHeights, layerOffsetX
     * and layerOffsetY after a reload, and the cap on how many images the load loop stores.
     */
    private static byte tileCount;
    /**
     * One image per slot, in load order. Slot i belongs to layer layerIds[i] when layerIds has an
     * entry for it; slots past layerIds's length belong to no layer, and the light sprites reach
     * them by tint.
     */
    private static GameImage[] bgImages;
    /**
     * Sun image for maps that load one; paintSun draws nothing while it is null.
     */
    private static GameImage sunImage;
    /**
     * Width and height of each loaded slot image, cached at load time. The setup methods add them
     * up into offsets and steps, and the painters divide heights into animation frames.
     */
    private static int[] tileWidths;
    private static int[] tileHeights;
    /**
     * Path of the last image the load loop tried.
     */
    private static String imagePath;
    /**
     * Sun position before parallax. paintSun adds a camera-x term to sunX and subtracts a camera-y
     * shift from sunY.
     */
    private static int sunX;
    private static int sunY;
    /**
     * Colour that draw fills over the whole view first on each frame; the value -1 skips that
     * fill.
     */
    private static int skyColor;
    /**
     * Colour painted over the sky fill while flashing is true. loadMap resets it to a common value
     * on every load, and map 12 then replaces it.
     */
    private static int flashColor;
    /**
     * draw paints the layers only while this is true and otherwise fills a plain colour. loadMap
     * clears it at the start and sets it at the very end. A load cut short by an exception
     * therefore leaves it false until draw toggles it.
     */
    private static boolean paused;
    /**
     * Copied from GameMidlet.wideScreen on each load. When true, loadMap loads no images and
     * builds no moving strips or clouds, and tick skips the SceneLayers updates. draw and
     * paintForeground then paint nothing beyond the colour fills.
     */
    private static boolean lowDetail;
    /**
     * Per-layer right shift applied to camera x for horizontal parallax. A bigger shift scrolls
     * slower, and 0 pins the layer. With camera x 640, shift 3 moves the layer 80 px and shift 6
     * moves it 10 px.
     */
    private static int[] layerSpeedShift;
    /**
     * Band colours for paintSkyBand, indexed by band number. Maps whose draw sequence never calls
     * paintSkyBand do not assign it.
     */
    private static int[] skyColors;
    private static ObjectList randomBgVec;
    private static ObjectList fishVec;
    private static ObjectList lightWaterVec;
    /**
     * Layer id of each slot. A layer may own several slots, each placed by its own layerOffsetX
     * and layerOffsetY, so one layer can be built from several images.
     */
    private static byte[] layerIds;
    /**
     * Slot numbers that paintFillLayerHelper picks from as light-sprite tints. paintLight draws
     * slot t as the head and slot t+1 as the repeated trail.
     */
    private static byte[] cloudTypes;
    /**
     * Per-slot X offset added to the layer origin. It is reallocated to tileCount on a reload and
     * zeroed before setupLayerOffsets writes it.
     */
    private static int[] layerOffsetX;
    /**
     * Per-slot Y offset added to the layer base Y. Negative values lift a slot, which
     * setupLayerOffsetY uses to stack images upward.
     */
    private static int[] layerOffsetY;
    /**
     * Per-layer Y anchor for drawing, mostly derived from groundY or bottomY in loadMap.
     */
    private static int[] layerBaseY;
    /**
     * Per-layer X where the first copy starts before the camera term is subtracted.
     */
    private static int[] layerStartX;
    /**
     * Per-layer horizontal distance between repeated copies. setupLayerSteps sets every entry to
     * 20 first and then overrides entries per map.
     */
    private static int[] layerStep;
    /**
     * Per-band Y where paintSkyBand starts its main fill; an entry of 0 turns that fill off.
     */
    private static int[] horizonY;
    /**
     * Per-band Y bound for paintSkyBand's upper fill, read only when that call's flag argument is
     * true.
     */
    private static int[] cloudY;
    /**
     * Y of the split in paintSkyLine between the two skyFillColors. loadMap also places the sun,
     * the light sprites and the cloud rows relative to it.
     */
    private static int horizonLine;
    /**
     * Colours for paintSkyLine: index 0 above horizonLine, index 1 from horizonLine down.
     */
    private static int[] skyFillColors;
    /**
     * Light sprites seeded by paintFillLayerHelper and drawn by paintLight. Each sprite's tint
     * holds a slot number, and its tag holds the trail length computed on the last paint.
     */
    private static ObjectList lightVec;
    /**
     * Reference Y for most layer positions, recomputed on every load from the screen height,
     * TileMap.tileSize and the caller's shift.
     */
    private static int groundY;
    /**
     * Lowest Y reference. It is the screen height by default, some maps move it, and it serves as
     * the base of their bottom layers.
     */
    private static int bottomY;
    /**
     * Layer ids drawn as moving sprite strips by paintAnimLayers. loadMap nulls it, only maps 12
     * and 16 assign it, and buildAnimLayers does nothing while it is null.
     */
    private static int[] animLayerIds;
    /**
     * Per entry of animLayerIds, the pixels a sprite moves each time its tick matches the period
     * given to paintAnimLayers.
     */
    private static int[] animFrameStep;
    /**
     * Sprite lists built by buildAnimLayers, one per animLayerIds entry and in the same order.
     */
    private static ObjectList[] animLists;
    /**
     * Cloud sprites seeded by spawnClouds and drawn by paintCloudBig. Here tint holds a layer id,
     * and speed holds the frame period of the cloud's one-pixel moves.
     */
    private static ObjectList cloudVec;
    /**
     * For each cloud row, the layer ids a sprite may take; spawnClouds picks one per sprite.
     */
    private static int[][] cloudIdGroups;
    /**
     * For each cloud row, the starting X and the base Y of its sprites.
     */
    private static int[][] cloudOffsets;
    /**
     * For each cloud row, the lower ends of the random spacing and Y ranges that spawnClouds draws
     * from; each range ends 50 above its lower end.
     */
    private static int[][] cloudSizes;
    /**
     * Frame count of this class, advanced in tick and wrapped back to 0. paintLayerRepeat divides
     * it into animation frames, and map 3 times its thunder strip with it.
     */
    private static int frameCounter;
    /**
     * True while map 3's thunder strip is cycling; thunderCounter runs up to 119 before both
     * reset.
     */
    private static boolean thunderPending;
    private static int thunderCounter;
    /**
     * Map 12 flash timing. nextFlashTime is the GameCanvas.frameTimeMillis after which a burst
     * runs, flashCount the flashes left in it, flashStep the tick within the current flash, and
     * flashing whether draw paints flashColor.
     */
    private static long nextFlashTime;
    private static short flashStep;
    private static short flashCount;
    private static boolean flashing;
    /**
     * GameCanvas.frameCounter when paused last flipped. draw waits until more than 5 frames have
     * passed before flipping it back.
     */
    private static long pauseTime;

    static {
        // Class initialisation passes 62 to Static.regClass and then builds the initial state
        // through cinitclone, so a later cinitclone call restores that same state.
        Static.regClass(62);
        cinitclone();
    }

    /**
     * Restores the initial state: fresh sprite lists, placeholder arrays of length 6 or 2 that
     * loadMap may replace per map, and the flash counters. clears nulls the lists, so this has to
     * run again before the next loadMap.
     */
    public static void cinitclone() {
        // -1 matches no map id, so the first loadMap always loads images.
        cachedMapId = -1;
        randomBgVec = new ObjectList("vec_randbg");
        fishVec = new ObjectList("vec_fish");
        lightWaterVec = new ObjectList("vec_lightwater");
        layerOffsetX = new int[6];
        layerOffsetY = new int[6];
        layerBaseY = new int[6];
        layerStartX = new int[6];
        layerStep = new int[6];
        horizonY = new int[6];
        cloudY = new int[6];
        horizonLine = 0;
        skyFillColors = new int[2];
        lightVec = new ObjectList("vecLight");
        animLayerIds = new int[2];
        animFrameStep = new int[2];
        cloudVec = new ObjectList("vecCloud_Big");
        thunderCounter = 0;
        // A negative count sends tick's first flash check into the branch that schedules a burst.
        flashCount = -1;
        flashing = false;
    }

    /**
     * Prepares map mapIdArg; most maps subtract shift from groundY, which raises their layers. It
     * resets the effect state, fills the per-map tables in the switch, and then, unless low detail
     * is on, reloads images and derived tables when the map changed. The moving strips and clouds
     * are rebuilt on every load. Everything after the list resets runs inside a try, so an
     * exception ends the load early and leaves paused false.
     */
    public static void loadMap(int mapIdArg, int shift) {
        flashing = false;
        paused = false;
        // Sprite lists are emptied before the switch re-seeds them, so repeated loads do not pile
        // up lights or clouds.
        fishVec.clear();
        lightWaterVec.clear();
        randomBgVec.clear();
        lightVec.clear();
        cloudVec.clear();
        // Nulled so that maps which do not assign them get no moving strips and no clouds;
        // buildAnimLayers and spawnClouds test for null.
        animLayerIds = null;
        cloudIdGroups = null;
        // Restarting at 0 makes the frame animations and the map-3 thunder timer begin from their
        // first frame.
        frameCounter = 0;
        lowDetail = GameMidlet.wideScreen;

        try {
            // clearAll is called on both SceneLayers groups before the switch adds this map's
            // AmbientLayer entries.
            SceneLayers.pickups.clearAll();
            SceneLayers.particles.clearAll();
            mapId = (byte) mapIdArg;
            // Default shifts for a map the switch does not match; every listed case assigns its
            // own array.
            layerSpeedShift = new int[]{3, 4, 5, 6, 7, 8};
            // Default ground reference. For example, screen height 320, tileSize 16 and shift 0
            // give 320 - 64 = 256. Several maps recompute it with a different number of tiles or a
            // fixed margin.
            groundY = GameCanvas.screen.height - 4 * TileMap.tileSize - shift;
            bottomY = GameCanvas.screen.height;
            layerRows = 1;
            flashColor = -855308;
            // Each case sets the map's tables. Arrays indexed by layer id share one length, which
            // fixes the layer count. When layerIds names ids beyond that count, those ids appear
            // in the map's cloudIdGroups.
            switch (mapId) {
                case 0:
                    SceneLayers.pickups.add((Object) new AmbientLayer((byte) 21, (byte) MathUtil.random(5), 0));
                    tileCount = 26;
                    // Twenty layer entries for 26 slots. Slots 20 to 25 have no layer; through
                    // cloudTypes below they serve as the light sprites' heads and trails.
                    layerIds = new byte[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 4, 4, 5, 6, 6, 7, 8, 9, 10};
                    // Eight layers, 0 to 7. Ids 8 to 10 in layerIds are the cloud rows set further
                    // down.
                    layerSpeedShift = new int[]{3, 3, 4, 4, 5, 6, 6, 6};
                    layerStartX = new int[]{140, 0, 0, 285, 0, 30, 0, 0};
                    layerBaseY = new int[]{groundY - 20, groundY, groundY - 25, groundY - 35, groundY - 45,
                            groundY - 73, groundY - 60, groundY - 100};
                    skyColors = new int[]{-9588871, -6831470, -4533593, -2892624};
                    horizonY = new int[]{groundY, groundY - 25, groundY - 45, groundY - 60};
                    horizonLine = groundY - 100;
                    skyFillColors = new int[]{-2891349, -1774127};
                    sunImage = GameImage.load("/bg/b0_sun_0.png");
                    sunX = ScreenConfig.screenWidth;
                    sunY = horizonLine - 100;
                    // Each picked tint t pairs with slot t+1, so the lights use slots 20 to 25.
                    // setupLayerOffsets gives those slots X offsets of 10 and 5, which paintLight
                    // uses as the trail's start shift and per-segment shift.
                    cloudTypes = new byte[]{20, 22, 24};
                    // Must follow the cloudTypes assignment, because the helper picks tints from
                    // it. The lights sit 50 px above horizonLine.
                    paintFillLayerHelper(horizonLine - 50);
                    cloudIdGroups = new int[][]{{8}, {9}, {10}};
                    // Three cloud rows from high to low. spawnClouds gives row 0 the shortest move
                    // period and later rows longer ones.
                    cloudOffsets = new int[][]{{0, horizonLine - 190}, {-20, horizonLine - 160}, {-20, horizonLine - 130}};
                    cloudSizes = new int[][]{{200, 10}, {100, 10}, {50, 10}};
                    skyColor = -2891349;
                    break;
                case 1:
                    SceneLayers.pickups.add((Object) new AmbientLayer((byte) 4, (byte) MathUtil.random(5), 0));
                    tileCount = 15;
                    layerIds = new byte[]{0, 1, 1, 2, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 6};
                    layerSpeedShift = new int[]{1, 2, 3, 4, 5, 1, 1};
                    layerStartX = new int[]{0, 0, 0, -80, -46, 0, 20};
                    layerBaseY = new int[]{groundY, groundY - 30, groundY - 70, groundY - 80, groundY - 90,
                            groundY - 190, groundY - 260};
                    // Six bands. Band 5 has horizonY 0, so paintSkyBand draws only its upper fill,
                    // bounded by cloudY[5].
                    skyColors = new int[]{-12433357, -11315136, -10130350, -7696777, -5460077, -11249849};
                    horizonY = new int[]{groundY, groundY - 30, groundY - 70, groundY - 80, groundY - 90, 0};
                    // draw paints bands 2 to 5 with the upper fill enabled, so they need these
                    // bounds; bands 0 and 1 are painted without it.
                    cloudY = new int[]{0, 0, groundY - 192, groundY - 160, groundY - 160, groundY - 205};
                    skyColor = -3551818;
                    // Placed relative to layerBaseY[4], so it must follow the layerBaseY
                    // assignment.
                    SceneLayers.particles.add((Object) new AmbientLayer((byte) 14, (byte) MathUtil.randomRange(2, 5), layerBaseY[4] - 15));
                    break;
                case 2:
                    // shift changes only locally. Lowering it by 20 moves groundY 20 px down: with
                    // height 320 and shift 0, shift becomes -20 and groundY = 320 - 150 + 20 =
                    // 190.
                    shift -= 20;
                    groundY = GameCanvas.screen.height - 150 - shift;
                    SceneLayers.pickups.add((Object) new AmbientLayer((byte) 20, (byte) MathUtil.random(5), 0));
                    tileCount = 16;
                    layerIds = new byte[]{0, 0, 1, 2, 3, 4, 5, 6, 7, 7};
                    layerSpeedShift = new int[]{0, 3, 3, 4, 4, 5, 5, 0};
                    layerStartX = new int[]{0, 10, 60, 0, 130, 5, 45, 0};
                    layerBaseY = new int[]{groundY + 15, groundY - 10, groundY - 10, groundY - 35, groundY - 35,
                            groundY - 40, groundY - 40, groundY - 20};
                    // All eight horizonY entries equal groundY. This map's draw sequence never
                    // calls paintSkyBand and sets no skyColors.
                    horizonY = new int[]{groundY, groundY, groundY, groundY, groundY, groundY, groundY, groundY};
                    horizonLine = groundY - 150;
                    skyFillColors = new int[]{-16741732, -16746859};
                    cloudTypes = new byte[]{10, 12, 14};
                    // Lights start 10 px below horizonLine. Map 2's draw passes mode 1 to
                    // paintLight, which builds the trail upward toward the camera.
                    paintFillLayerHelper(horizonLine + 10);
                    skyColor = -16741732;
                    break;
                case 3:
                    tileCount = 6;
                    // Six slots for four layers, with layer 2 using slots 2, 3 and 5. This map
                    // sets no sky band or cloud tables, and draw tiles its layers in rows instead.
                    layerIds = new byte[]{0, 1, 2, 2, 3, 2};
                    layerSpeedShift = new int[]{1, 1, 1, 1};
                    layerStartX = new int[4];
                    layerBaseY = new int[]{groundY, groundY - 20, groundY - 21, groundY - 21};
                    skyColor = -13750225;
                    break;
                case 4:
                    SceneLayers.pickups.add((Object) new AmbientLayer((byte) 6, (byte) MathUtil.random(5), 0));
                    // Ground sits shift above the screen bottom, with no tile margin.
                    groundY = GameCanvas.screen.height - shift;
                    tileCount = 24;
                    layerIds = new byte[]{0, 0, 0, 1, 1, 1, 2, 2, 3, 3, 4, 5, 6, 7, 8, 9, 10, 11};
                    layerSpeedShift = new int[]{3, 4, 5, 6, 3, 5, 6, 6, 3};
                    layerStartX = new int[]{0, 0, 0, 0, 100, 50, 10, 150, 0};
                    layerBaseY = new int[]{groundY, groundY - 60, groundY - 80, groundY - 100, groundY - 60,
                            groundY - 100, groundY - 115, groundY - 115, groundY - 180};
                    skyColors = new int[]{-9604945, -7167294, -5782318, -5186341};
                    horizonY = new int[]{groundY, groundY - 60, groundY - 80, groundY - 100};
                    horizonLine = groundY - 180;
                    skyFillColors = new int[]{-5382175, -2954515};
                    sunImage = GameImage.load("/bg/b4_sun_0.png");
                    // Twice the screen width, e.g. 480 for width 240, before paintSun adds its
                    // camera term.
                    sunX = ScreenConfig.screenWidth << 1;
                    sunY = horizonLine - 100;
                    cloudTypes = new byte[]{18, 20, 22};
                    paintFillLayerHelper(horizonLine - 40);
                    // Cloud rows use layer ids 9 to 11, beyond the nine per-layer entries.
                    cloudIdGroups = new int[][]{{9}, {10}, {11}};
                    cloudOffsets = new int[][]{{0, horizonLine - 190}, {-20, horizonLine - 150}, {-10, horizonLine - 130}};
                    cloudSizes = new int[][]{{200, 30}, {120, 30}, {120, 30}};
                    skyColor = -5382175;
                    break;
                case 5:
                    // groundY sits 200 above the bottom less shift, and bottomY three tiles up.
                    // With height 320, tile 16 and shift 0, that gives groundY 120 and bottomY
                    // 272.
                    groundY = GameCanvas.screen.height - 200 - shift;
                    bottomY = GameCanvas.screen.height - 3 * TileMap.tileSize;
                    tileCount = 16;
                    // Slot 1 carries layer 11, so setupLayerSteps uses tileWidths[1] for layer
                    // 11's step.
                    layerIds = new byte[]{0, 11, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 13, 14, 15};
                    layerSpeedShift = new int[]{3, 4, 4, 4, 5, 5, 6, 6, 6, 3, 3, 3, 3};
                    layerStartX = new int[]{0, 550, 300, 0, 30, 150, 20, 0, 0, 0, 0, 0, 0};
                    layerBaseY = new int[]{bottomY, groundY + 110, groundY + 110, groundY + 115, groundY + 80,
                            groundY + 85, groundY + 45, groundY + 40, groundY + 35, groundY + 143,
                            groundY + 143 + 37, bottomY + 22, groundY + 30};
                    horizonLine = groundY + 30;
                    skyFillColors = new int[]{-403540, -67106};
                    sunImage = GameImage.load("/bg/b5_sun_0.png");
                    sunX = GameCanvas.screen.width / 2;
                    sunY = horizonLine - 25;
                    cloudIdGroups = new int[][]{{13}, {14}, {15}};
                    cloudOffsets = new int[][]{{0, horizonLine - 200}, {-20, horizonLine - 150}, {-20, horizonLine - 100}};
                    cloudSizes = new int[][]{{200, 30}, {120, 30}, {120, 30}};
                    SceneLayers.particles.add((Object) new AmbientLayer((byte) 15, (byte) MathUtil.random(5), horizonLine - 100));
                    // Uses layerBaseY[8], so it follows the layerBaseY assignment.
                    SceneLayers.pickups.add((Object) new AmbientLayer((byte) 18, (byte) MathUtil.random(5), layerBaseY[8]));
                    skyColor = -403540;
                    break;
                case 6:
                    SceneLayers.pickups.add((Object) new AmbientLayer((byte) 10, (byte) 1, 0));
                    // Two tiles of margin instead of the default four.
                    groundY = GameCanvas.screen.height - 2 * TileMap.tileSize - shift;
                    tileCount = 33;
                    layerIds = new byte[]{0, 1, 2, 2, 2, 2, 2, 3, 3, 3, 4, 5, 5, 5, 5, 6, 6, 6, 7, 8, 8, 9, 9, 9,
                            10, 11, 11, 12, 12, 12, 13, 14, 15};
                    layerSpeedShift = new int[]{3, 3, 3, 3, 4, 4, 4, 5, 5, 5, 6, 6, 6, 0};
                    layerStartX = new int[]{0, 0, 225, 146, 0, 170, 45, 0, 22, 130, 0, 60, 15, 0};
                    layerBaseY = new int[]{groundY, groundY - 30, groundY - 20, groundY - 45, groundY - 50,
                            groundY - 48, groundY - 67, groundY - 75, groundY - 85, groundY - 93, groundY - 95,
                            groundY - 107, groundY - 112, groundY - 110};
                    skyColors = new int[]{-15197140, -14210242, -12830390, -11712165, -10922395};
                    horizonY = new int[]{groundY, groundY - 30, groundY - 50, groundY - 75, groundY - 95};
                    horizonLine = groundY - 110;
                    skyFillColors = new int[]{-10658971, -9409159};
                    sunImage = GameImage.load("/bg/b6_sun_0.png");
                    sunX = ScreenConfig.screenWidth;
                    sunY = horizonLine - 170;
                    cloudIdGroups = new int[][]{{14}, {15}};
                    cloudOffsets = new int[][]{{0, horizonLine - 190}, {-20, horizonLine - 150}};
                    cloudSizes = new int[][]{{200, 30}, {120, 30}};
                    skyColor = -10658971;
                    break;
                case 7:
                    tileCount = 26;
                    layerIds = new byte[]{0, 0, 1, 2, 2, 2, 2, 2, 3, 3, 4, 5, 6, 6, 5, 6, 5, 7, 8, 8, 9, 9, 9, 10,
                            11, 12};
                    layerSpeedShift = new int[]{3, 4, 4, 4, 5, 5, 5, 6, 6, 3, 0};
                    layerStartX = new int[]{0, 0, 0, 0, 0, 20, 20, 0, 50, 0, 0};
                    // Layer 9 gets a fixed Y of 23 rather than a groundY-relative one;
                    // paintForeground draws that layer.
                    layerBaseY = new int[]{groundY, groundY - 40, groundY - 43, groundY - 43, groundY - 52,
                            groundY - 65, groundY - 65, groundY - 65, groundY - 80, 23, groundY - 108};
                    skyColors = new int[]{-15330542, -13489367, -12043206, -10793654};
                    horizonY = new int[]{groundY, groundY - 40, groundY - 52, groundY - 65};
                    horizonLine = groundY - 150;
                    skyFillColors = new int[]{-10399410, -9150115};
                    sunImage = GameImage.load("/bg/b7_sun_0.png");
                    sunX = ScreenConfig.screenWidth << 1;
                    sunX = ScreenConfig.screenHalfWidth;
                    sunY = horizonLine - 50;
                    cloudIdGroups = new int[][]{{11}, {12}};
                    cloudOffsets = new int[][]{{0, horizonLine - 50}, {-20, horizonLine - 100}};
                    cloudSizes = new int[][]{{200, 30}, {100, 30}};
                    skyColor = -10399410;
                    break;
                case 8:
                    SceneLayers.pickups.add((Object) new AmbientLayer((byte) 5, (byte) MathUtil.random(5), 0));
                    groundY = GameCanvas.screen.height - shift;
                    tileCount = 30;
                    layerIds = new byte[]{0, 0, 0, 1, 1, 1, 1, 1, 1, 2, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 8, 9, 10};
                    layerSpeedShift = new int[]{3, 3, 4, 4, 5, 5, 6, 3};
                    layerStartX = new int[]{0, 70, 0, 245, 0, 6, 0, 0};
                    layerBaseY = new int[]{groundY, groundY, groundY - 47, groundY - 47, groundY - 63, groundY - 70,
                            groundY - 80, groundY - 145};
                    skyColors = new int[]{-9592657, -7159105, -5778751, -5186373};
                    horizonY = new int[]{groundY, groundY - 47, groundY - 63, groundY - 80};
                    horizonLine = groundY - 155;
                    skyFillColors = new int[]{-4329777, -3019301};
                    cloudTypes = new byte[]{24, 26, 28};
                    paintFillLayerHelper(horizonLine + 10);
                    cloudIdGroups = new int[][]{{8}, {9}, {10}};
                    cloudOffsets = new int[][]{{0, horizonLine - 170}, {-20, horizonLine - 100}, {0, horizonLine - 60}};
                    cloudSizes = new int[][]{{230, 30}, {200, 20}, {150, 15}};
                    skyColor = -4329777;
                    break;
                case 9:
                    tileCount = 16;
                    // Six slots of layer 0 form a scattered group placed by fixed offsets. Layer
                    // 1's two slots tile end to end, and layer 2's two slots are stacked
                    // vertically.
                    layerIds = new byte[]{0, 0, 0, 0, 0, 0, 1, 1, 2, 2};
                    layerSpeedShift = new int[]{1, 1, 1};
                    layerStartX = new int[]{15, 0, 0};
                    layerBaseY = new int[]{groundY, groundY - 50, groundY - 10};
                    horizonY = new int[]{groundY, groundY, groundY};
                    horizonLine = groundY - 50;
                    skyFillColors = new int[]{-11683931, -12274526};
                    cloudTypes = new byte[]{10, 12, 14};
                    paintFillLayerHelper(horizonLine + 10);
                    SceneLayers.pickups.add((Object) new AmbientLayer((byte) 19, (byte) MathUtil.random(5), 0));
                    skyColor = -11683931;
                    break;
                case 10:
                    // groundY here ignores shift and keeps a fixed extra 10 px margin; bottomY
                    // likewise moves 10 px down.
                    groundY = GameCanvas.screen.height - 4 * TileMap.tileSize - 10;
                    SceneLayers.pickups.add((Object) new AmbientLayer((byte) 2, (byte) MathUtil.random(5), 0));
                    bottomY += 10;
                    tileCount = 31;
                    // Layer 0 sits in slots 22 to 24, after the groups of layers 1 to 4. Slots 19
                    // and 20 carry layers 6 and 7, and setupLayerSteps sizes those layers' steps
                    // from them.
                    layerIds = new byte[]{1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 4, 4, 4, 5, 6, 7, 7, 0, 0, 0,
                            8, 9, 10, 11, 12, 13};
                    layerSpeedShift = new int[]{3, 4, 4, 5, 6, 7, 7, 8};
                    layerStartX = new int[]{0, -15, -5, -10, 0, 0, 0, 0};
                    layerBaseY = new int[]{bottomY, groundY, groundY - 20, groundY - 50, groundY - 60, groundY - 75,
                            groundY - 75, groundY - 45};
                    horizonLine = groundY - 220;
                    skyFillColors = new int[]{-3366534, -3368296};
                    cloudIdGroups = new int[][]{{10}, {11}, {13}, {12}, {8}, {9}};
                    cloudOffsets = new int[][]{{0, horizonLine - 170}, {-20, horizonLine - 100}, {0, horizonLine - 60},
                            {-20, horizonLine - 20}, {10, horizonLine + 25}, {-10, horizonLine + 35}};
                    cloudSizes = new int[][]{{230, 30}, {200, 30}, {250, 15}, {200, 15}, {30, 10}, {20, 5}};
                    skyColor = -3368296;
                    break;
                case 11:
                    tileCount = 23;
                    layerIds = new byte[]{0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3};
                    layerSpeedShift = new int[]{3, 4, 5, 6};
                    layerStartX = new int[4];
                    layerBaseY = new int[]{groundY, groundY - 35, groundY - 60, groundY - 90};
                    horizonLine = groundY;
                    skyColors = new int[]{-14537411, -14402236, -14333368, -14003117};
                    horizonY = new int[]{groundY, groundY - 35, groundY - 60, groundY - 90};
                    // Upper-fill bounds for the four bands; draw paints all four bands with the
                    // flag set.
                    cloudY = new int[]{groundY - 257, groundY - 230 + 15, groundY - 215, groundY - 195};
                    skyColor = -13345457;
                    SceneLayers.pickups.add((Object) new AmbientLayer((byte) 8, (byte) MathUtil.random(5), 0));
                    break;
                case 12: {
                    // As in map 2, lowering shift by 20 moves groundY 20 px down; groundY here has
                    // no tile margin.
                    shift -= 20;
                    flashColor = -9356972;
                    groundY = GameCanvas.screen.height - shift;
                    bottomY -= 15;
                    tileCount = 14;
                    layerIds = new byte[]{0, 0, 1, 1, 2, 2, 3, 4, 4, 5, 5, 6, 6, 7};
                    // Anchor for the four upper layers, 290 px above groundY.
                    int upperY = groundY - 290;
                    layerSpeedShift = new int[]{3, 4, 5, 6, 3, 4, 5, 6};
                    layerStartX = new int[]{0, -20, -15, -30, -5, -10, -25, -10};
                    layerBaseY = new int[]{bottomY, groundY + 45, groundY - 5, groundY - 60, upperY - 85,
                            upperY - 80, upperY - 55, upperY};
                    horizonLine = groundY;
                    skyColors = new int[]{-5867374, -7379592, -9746334, -10865596, -10075305, -10798263, -11718337,
                            -12638415};
                    // Bands 4 to 7 have horizonY 0 and so draw only their upper fill down to
                    // cloudY. Bands 0 to 3 fill from their horizon.
                    horizonY = new int[]{bottomY, groundY + 45, groundY - 5, groundY - 60, 0, 0, 0, 0};
                    cloudY = new int[]{0, 0, 0, 0, upperY - 85, upperY - 80, upperY - 55, upperY};
                    skyColor = -12705489;
                    // All eight layers are moving strips. buildAnimLayers turns each into sprites,
                    // and draw and paintForeground call paintAnimLayers per layer with different
                    // periods.
                    animLayerIds = new int[]{0, 1, 2, 3, 4, 5, 6, 7};
                    animFrameStep = new int[]{1, 1, 1, 1, 1, 1, 1, 1};
                    // Uses layerBaseY[7], which is the top anchor upperY.
                    SceneLayers.pickups.add((Object) new AmbientLayer((byte) 7, (byte) MathUtil.randomRange(2, 5), layerBaseY[7]));
                    break;
                }
                case 13:
                    groundY = GameCanvas.screen.height - shift;
                    tileCount = 28;
                    layerIds = new byte[]{0, 0, 1, 2, 3, 3, 3, 3, 3, 3, 3, 4, 5, 5, 5, 5, 5, 5, 6, 7, 7, 8, 8, 9, 10,
                            11, 12, 13};
                    layerSpeedShift = new int[]{3, 4, 4, 5, 5, 6, 6, 0, 0, 0, 0, 0, 0, 3};
                    layerStartX = new int[]{0, -10, 0, 30, 0, 155, 20, 0, 0, 0, 0, 0, 0, 0};
                    layerBaseY = new int[]{groundY + 20, groundY - 40, groundY - 90, groundY - 100, groundY - 120,
                            groundY - 145, groundY - 155, groundY - 190, groundY, groundY, groundY, groundY, groundY,
                            groundY - 150};
                    skyColors = new int[]{-14210274, -13420505, -12235723, -11182528, -10458552};
                    horizonY = new int[]{groundY + 20, groundY - 40, groundY - 90, groundY - 120, groundY - 155};
                    horizonLine = groundY - 200;
                    skyFillColors = new int[]{-9867445, -8222115};
                    sunImage = GameImage.load("/bg/b13_sun_0.png");
                    sunX = ScreenConfig.screenWidth << 1;
                    sunX = ScreenConfig.screenHalfWidth;
                    sunY = horizonLine - 120;
                    // Each row lists two layer ids, so spawnClouds mixes two cloud images within a
                    // row.
                    cloudIdGroups = new int[][]{{7, 8}, {9, 10}, {11, 12}};
                    cloudOffsets = new int[][]{{0, horizonLine - 180}, {-20, horizonLine - 120}, {-30, horizonLine - 70}};
                    cloudSizes = new int[][]{{200, 30}, {100, 20}, {50, 10}};
                    SceneLayers.pickups.add((Object) new AmbientLayer((byte) 16, (byte) MathUtil.randomRange(1, 3), horizonLine));
                    skyColor = -9867445;
                    break;
                case 14:
                    bottomY = GameCanvas.screen.height - 2 * TileMap.tileSize;
                    tileCount = 28;
                    layerIds = new byte[]{0, 0, 1, 1, 1, 0, 0, 2, 2, 3, 3, 3, 2, 2, 4, 4, 5, 5, 5, 4, 4, 6, 6, 7, 8,
                            9, 10, 11};
                    layerSpeedShift = new int[]{3, 3, 4, 4, 5, 5, 0, 5, 5, 5, 5, 3};
                    // All twelve layers start at X 0.
                    layerStartX = new int[12];
                    layerBaseY = new int[]{groundY, groundY, groundY - 26, groundY - 26, groundY - 40, groundY - 40,
                            groundY - 62, groundY - 230, groundY - 230, groundY - 230, groundY - 230, bottomY};
                    skyColors = new int[]{-12642025, -11130574, -9226710, -563399};
                    // Band 3's horizon is bottomY. paintForeground paints band 3 over the scene
                    // unless GameCanvas.screen.mapId is 25.
                    horizonY = new int[]{groundY, groundY - 26, groundY - 40, bottomY};
                    cloudY = new int[]{groundY - 280, groundY - 249, groundY - 241};
                    skyColor = -7318974;
                    horizonLine = groundY - 130;
                    break;
                case 15:
                    groundY = GameCanvas.screen.height - 5 * TileMap.tileSize - shift;
                    tileCount = 32;
                    layerIds = new byte[]{0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 3, 3, 3, 4, 4, 4, 5, 6, 7, 7, 7, 7, 8, 8, 9,
                            9, 10, 2, 0, 1, 2, 3};
                    layerSpeedShift = new int[]{3, 3, 3, 3, 3, 4, 5, 6, 3, 3, 3};
                    layerStartX = new int[11];
                    // The first four entries add shift back, so they depend only on the screen.
                    // With height 320, tile 16 and shift 10, groundY = 230 and groundY + 90 +
                    // shift = 330, the same as with shift 0.
                    layerBaseY = new int[]{groundY + 90 + shift, groundY + 85 + shift, groundY + 180 + shift,
                            groundY + 95 + shift, groundY + 70, groundY + 50, groundY + 30, groundY, groundY + 100,
                            groundY + 100, groundY - 10};
                    horizonLine = groundY - 80;
                    skyColors = new int[]{-7881831, -6895961, -5321029, -5911598};
                    horizonY = new int[]{groundY + 70, groundY + 50, groundY + 20, groundY - 10};
                    skyFillColors = new int[]{-6895624, -4595468};
                    cloudIdGroups = new int[][]{{8}, {9}};
                    cloudOffsets = new int[][]{{0, horizonLine - 100}, {-20, horizonLine - 70}};
                    cloudSizes = new int[][]{{200, 10}, {100, 10}};
                    SceneLayers.pickups.add((Object) new AmbientLayer((byte) 17, (byte) MathUtil.randomRange(1, 3), groundY));
                    skyColor = -6895624;
                    break;
                case 16:
                    // Seven tiles of margin: height 320, tile 16 and shift 0 give groundY 208.
                    groundY = GameCanvas.screen.height - 7 * TileMap.tileSize - shift;
                    tileCount = 13;
                    layerIds = new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
                    // Layers 0 to 8 get shift 0 and take no horizontal camera term; layers 9 to 12
                    // scroll with the camera.
                    layerSpeedShift = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 3, 3, 3};
                    layerStartX = new int[]{0, 0, 0, 0, 0, 0, 0, 85, 0, 0, 0, 0, 0};
                    layerBaseY = new int[]{groundY, groundY + 4, groundY, groundY + 1, groundY, groundY - 40,
                            groundY - 76, groundY - 93, groundY - 93, groundY - 93, groundY - 93, groundY - 93,
                            groundY - 93};
                    horizonLine = groundY - 100;
                    skyFillColors = new int[]{-4531731, -2822158};
                    animLayerIds = new int[]{8, 9, 10, 11, 12};
                    animFrameStep = new int[]{1, 1, 1, 1, 1};
                    skyColor = -4531731;
                    break;
                case 17:
                    groundY = GameCanvas.screen.height - shift;
                    tileCount = 17;
                    // Slot 4 carries layer 5 and slots 5 to 12 carry layer 4, which
                    // setupLayerOffsets scatters around slot 4's X.
                    layerIds = new byte[]{0, 1, 2, 3, 5, 4, 4, 4, 4, 4, 4, 4, 4, 6, 7, 8, 9};
                    layerSpeedShift = new int[]{3, 4, 5, 6, 4, 4};
                    layerStartX = new int[]{0, 0, 0, 0, 50, 50};
                    layerBaseY = new int[]{groundY, groundY - 100, groundY - 70, groundY - 105, groundY - 45,
                            groundY - 45};
                    horizonLine = groundY - 200;
                    skyFillColors = new int[]{-16746042, -1247245};
                    skyColors = new int[]{-13470911, -13207482};
                    horizonY = new int[]{groundY, groundY - 100};
                    sunImage = GameImage.load("/bg/b17_sun_0.png");
                    sunX = ScreenConfig.screenHalfWidth;
                    sunY = horizonLine - 100;
                    cloudIdGroups = new int[][]{{6}, {7}, {8}, {9}};
                    cloudOffsets = new int[][]{{0, horizonLine - 190}, {-20, horizonLine - 130}, {-20, horizonLine - 100},
                            {-20, horizonLine - 80}};
                    cloudSizes = new int[][]{{200, 30}, {100, 25}, {70, 10}, {50, 10}};
                    // Uses layerBaseY[5], so it follows the layerBaseY assignment.
                    SceneLayers.pickups.add((Object) new AmbientLayer((byte) 13, (byte) MathUtil.randomRange(2, 5), layerBaseY[5] - 30));
                    skyColor = -16746042;
                    break;
                case 18:
                    groundY = GameCanvas.screen.height - 200 - shift;
                    bottomY = GameCanvas.screen.height - 3 * TileMap.tileSize;
                    tileCount = 16;
                    // Same slot layout as map 5. setupLayerSteps handles 18 and 19 in one case
                    // with map 5's values.
                    layerIds = new byte[]{0, 11, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 13, 14, 15};
                    layerSpeedShift = new int[]{3, 4, 4, 4, 5, 5, 6, 6, 6, 3, 3, 3, 3};
                    layerStartX = new int[]{0, 550, 300, 0, 30, 150, 20, 0, 0, 0, 0, 0, 0};
                    layerBaseY = new int[]{bottomY, groundY + 110, groundY + 110, groundY + 115, groundY + 80,
                            groundY + 85, groundY + 45, groundY + 40, groundY + 35, groundY + 143,
                            groundY + 143 + 37, bottomY + 22, groundY + 30};
                    horizonLine = groundY + 30;
                    skyFillColors = new int[]{-6822913, -5577987};
                    cloudIdGroups = new int[][]{{13}, {14}, {15}};
                    cloudOffsets = new int[][]{{0, horizonLine - 200}, {-20, horizonLine - 150}, {-20, horizonLine - 100}};
                    cloudSizes = new int[][]{{200, 30}, {120, 30}, {120, 30}};
                    SceneLayers.pickups.add((Object) new AmbientLayer((byte) 22, (byte) MathUtil.random(5), layerBaseY[9]));
                    skyColor = -6822913;
                    break;
                case 19:
                    groundY = GameCanvas.screen.height - 200 - shift;
                    bottomY = GameCanvas.screen.height - 3 * TileMap.tileSize;
                    tileCount = 16;
                    layerIds = new byte[]{0, 11, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 13, 14, 15};
                    layerSpeedShift = new int[]{3, 4, 4, 4, 5, 5, 6, 6, 6, 3, 3, 3, 3};
                    layerStartX = new int[]{0, 100, 200, 250, 30, 150, 20, 0, 0, 0, 0, 0, 0};
                    layerBaseY = new int[]{bottomY, groundY + 36, groundY + 36, groundY + 36, groundY + 180,
                            groundY + 85, groundY + 45, groundY + 40, groundY + 35, groundY + 143,
                            groundY + 143 + 37, bottomY + 22, groundY + 30};
                    horizonLine = groundY + 30;
                    skyFillColors = new int[]{-15642752, -14438944};
                    cloudIdGroups = new int[][]{{13}, {14}, {15}};
                    cloudOffsets = new int[][]{{0, horizonLine - 200}, {-20, horizonLine - 150}, {-20, horizonLine - 100}};
                    cloudSizes = new int[][]{{200, 30}, {120, 30}, {120, 30}};
                    SceneLayers.pickups.add((Object) new AmbientLayer((byte) 23, (byte) MathUtil.random(5), layerBaseY[9]));
                    skyColor = -15642752;
                    break;
                case 50:
                    // Twelve image rows. The load loop reads row 0 until an image is missing, then
                    // row 1 and so on, storing all of them in consecutive slots until 24 are held.
                    layerRows = 12;
                    tileCount = 24;
                    layerIds = new byte[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 4, 4, 4, 5, 5, 5, 6, 7, 8, 8, 9, 10, 11, 11};
                    layerSpeedShift = new int[]{1, 1, 1, 3, 3, 3, 5, 5, 5, 7, 7, 7};
                    layerStartX = new int[]{-10, 0, 270, 180, -30, -95, -50, 100, -10, 30, 80, 0};
                    layerBaseY = new int[]{groundY - 20, groundY, groundY - 20, groundY - 40, groundY - 40,
                            groundY - 15, groundY - 40, groundY - 40, groundY - 20, groundY - 50, groundY - 50,
                            groundY - 35};
                    skyColors = new int[]{-9588871, -6831470, -4533593, -1774127};
                    horizonY = new int[]{groundY, groundY - 15, groundY - 30, groundY - 45};
                    // Horizon at a third of the screen height rather than relative to groundY.
                    horizonLine = ScreenConfig.screenHeight / 3;
                    skyFillColors = new int[]{-2891349, -1774127};
                    sunImage = GameImage.load("/bg/b0_sun_0.png");
                    sunX = ScreenConfig.screenWidth << 1;
                    sunY = horizonLine;
                    break;
                default:
                    break;
            }

            // Low detail skips all image work and the building of moving strips and clouds.
            if (!lowDetail) {
                // Images and the offset and step tables depend only on the map, so they are
                // rebuilt only when the map changes.
                if (cachedMapId != mapId) {
                    cachedMapId = mapId;
                    bgImages = new GameImage[tileCount];
                    tileWidths = new int[tileCount];
                    tileHeights = new int[tileCount];
                    layerOffsetX = new int[tileCount];
                    layerOffsetY = new int[tileCount];
                    // One repeat step per layer, sized by layerStartX because that array holds one
                    // entry per layer.
                    layerStep = new int[layerStartX.length];
                    int i = 0;

                    // Images are named /bg/b<map>_<row>_<col>.png; a missing image ends the row.
                    for (int i1 = 0; i1 < layerRows; ++i1) {
                        // i counts filled slots across all rows, so rows fill slots in sequence
                        // and loading stops once tileCount images are held. Map 3, for example,
                        // tries /bg/b3_0_0.png to /bg/b3_0_5.png into slots 0 to 5.
                        for (int i2 = 0; i2 < tileCount && i < tileCount; ++i2) {
                            imagePath = "/bg/b" + mapId + "_" + i1 + "_" + i2 + ".png";
                            bgImages[i] = GameImage.load(imagePath);
                            // A null slot is not counted, so the next row's first image overwrites
                            // it. tileWidths and tileHeights stay 0 for slots never filled.
                            if (bgImages[i] == null) {
                                break;
                            }

                            tileWidths[i] = bgImages[i].getWidth();
                            tileHeights[i] = bgImages[i].getHeight();
                            ++i;
                        }
                    }

                    // The setup calls read tileWidths and tileHeights, so they must follow the
                    // loop.
                    setupLayerOffsets(mapId);
                    setupLayerOffsetY(mapId, 0);
                    setupLayerSteps(mapId);
                }

                // Rebuilt on every load, cached or not, so moving strips and clouds restart from
                // their seeded positions.
                buildAnimLayers();
                spawnClouds();
            }

            // Both branches leave paused true; reaching this point means no exception cut the load
            // short.
            if (paused) {
                return;
            }

            paused = true;
        } catch (Exception e) {
            new StringBuffer("Err mapBg:").append(e.toString()).toString();
        }
    }

    /**
     * Seeds lightVec with a row of light sprites whose posY is baseY and whose tint comes from
     * cloudTypes.
     */
    private static void paintFillLayerHelper(int baseY) {
        int count;
        // The count comes from randomRange(20, 50). If it exceeds GameCanvas.screen.count, half of
        // screen.count is used instead: 45 against a count of 40 becomes 20, while 35 stays 35.
        if ((count = MathUtil.randomRange(20, 50)) > GameCanvas.screen.count) {
            count = GameCanvas.screen.count / 2;
        }

        for (int i = 0; i < count; i++) {
            BgSprite light;
            (light = new BgSprite()).posX = i * 100 + MathUtil.randomRange(30, 200);
            light.posY = baseY;
            // The random result is used directly as an index into cloudTypes, so every map that
            // calls this sets cloudTypes first.
            light.tint = cloudTypes[MathUtil.randomRange(0, cloudTypes.length)];
            lightVec.add(light);
        }

    }

    /**
     * Seeds cloudVec row by row from cloudIdGroups, cloudOffsets and cloudSizes. Each row tries
     * randomRange(20, 30) sprites, and nothing is added while cloudIdGroups is null.
     */
    private static void spawnClouds() {
        if (cloudIdGroups != null) {
            int length = cloudIdGroups.length;

            for (int i = 0; i < length; ++i) {
                int c = MathUtil.randomRange(20, 30);
                int i1 = cloudSizes[i][0];
                int i2 = cloudSizes[i][1];

                for (int i3 = 0; i3 < c; ++i3) {
                    BgSprite cloud;
                    (cloud = new BgSprite()).posX = cloudOffsets[i][0] + i3 * MathUtil.randomRange(i1, i1 + 50);
                    // The first sprite beyond the screen width ends the row early. In the example
                    // above, sprite 2 at 420 ends it on a 240-wide screen.
                    if (cloud.posX > GameCanvas.screen.width) {
                        break;
                    }

                    // Y lies in a random range that starts cloudSizes[i][1] below the row's base
                    // Y.
                    cloud.posY = cloudOffsets[i][1] + MathUtil.randomRange(i2, i2 + 50);
                    cloud.tint = cloudIdGroups[i][MathUtil.randomRange(0, cloudIdGroups[i].length)];
                    // speed is a frame period for paintCloudBig's one-pixel steps. Row 0 gets 1
                    // and moves every frame, row 1 gets 16 and row 2 gets 31, so later rows drift
                    // more slowly. The value is never 0, so the modulo in paintCloudBig is
                    // defined.
                    cloud.speed = 1 + i * 15;
                    cloudVec.add(cloud);
                }
            }

        }
    }

    /**
     * Zeroes every slot's X offset, then sets the map's values; many entries chain widths so that
     * a layer's images sit side by side. In map 4, layer 0's slots 0, 1 and 2 get 0, w0 and w0 +
     * w1, and setupLayerSteps gives layer 0 the step w0 + w1 + w2, so the three images repeat
     * without gaps. Fixed numbers place scattered pieces instead.
     */
    private static void setupLayerOffsets(byte b1) {
        for (int i = 0; i < layerOffsetX.length; ++i) {
            layerOffsetX[i] = 0;
        }

        switch (b1) {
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
                // X offsets for the light slots 20 to 25. paintLight starts each trail
                // layerOffsetX[t] right of the head and shifts each further segment by
                // layerOffsetX[t+1], here 10 and 5.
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
                // Light slots 10 to 15, reached through cloudTypes 10, 12 and 14, get the trail
                // offsets 10 and 5.
                layerOffsetX[10] = 10;
                layerOffsetX[11] = 5;
                layerOffsetX[12] = 10;
                layerOffsetX[13] = 5;
                layerOffsetX[14] = 10;
                layerOffsetX[15] = 5;
                break;
            case 3:
                layerOffsetX[2] = 0;
                // Layer 2's slots 3 and 5 and layer 3's slot 4 are placed slightly left of slot 2:
                // 55, 27 and 39 px.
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
                // Light slots 18 to 23, reached through cloudTypes 18, 20 and 22, get the trail
                // offsets 10 and 5.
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
                // Fixed distances place each layer's pieces relative to its first slot; some are
                // negative, so a piece may start left of its layer origin.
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
                // Light slots 24 to 29, reached through cloudTypes 24, 26 and 28, get the trail
                // offsets 10 and 5.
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
                // Light slots 10 to 15, past this map's ten layer entries, get the trail offsets
                // 10 and 5.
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
                // Subtracting a width places a slot to the left of its reference. Slot 6 ends
                // where slot 4 starts, and slot 5 ends where slot 6 starts.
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
                // Slots 27 to 31 carry layers 2, 0, 1, 2 and 3. Each is placed from a slot of its
                // own layer: 28 from 3, 29 from 7, 27 from 8, 30 from 9 and 31 from 11.
                layerOffsetX[0] = 0;
                layerOffsetX[1] = layerOffsetX[0] + tileWidths[0];
                layerOffsetX[2] = layerOffsetX[1] + tileWidths[1];
                layerOffsetX[3] = layerOffsetX[2] + 28;
                layerOffsetX[28] = layerOffsetX[3] - 13;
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
                // Slot 8's right edge sits 2 px left of slot 7's start, tucking it under the end
                // of slot 6.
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
     * Sets the repeat distance per layer: 20 by default, then per map either the summed widths of
     * the layer's slots, which makes copies abut, or a fixed spacing for scattered pieces. In map
     * 1, layer 1 has slots 1 and 2 at offsets 0 and w1, and its step w1 + w2 puts the next pair
     * right after slot 2.
     */
    private static void setupLayerSteps(byte b1) {
        int i = 0;

        while (i < layerStep.length) {
            layerStep[i] = 20;
            ++i;
        }

        switch (b1) {
            case 0:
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
                // Layer 0 keeps the default 20. draw paints it once through paintHardEdge, which
                // does not use steps.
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
                // Layer 11 sits in slot 1, so its step is slot 1's width.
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
                // The - 1 makes consecutive copies overlap by one pixel.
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
                // Layer 13 is slot 27, the last entry of this map's layerIds.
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
                layerStep[3] = 312;
                layerStep[4] = layerStep[3];
                layerStep[5] = tileWidths[5];
                layerStep[6] = tileWidths[6];
                layerStep[7] = 350;
                // Layers 8 to 12 all take slot 8's width as their step.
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
            default:
                break;
        }

    }

    /**
     * Zeroes each slot's Y offset, then sets the map's values. Painters add the offset to the
     * layer base Y, so negative values lift a slot and chains of heights stack images. In map 2,
     * slot 8 sits tileHeights[9] higher than slot 9.
     */
    private static void setupLayerOffsetY(byte b1, int i) {
        int i1 = 0;

        while (i1 < layerOffsetY.length) {
            layerOffsetY[i1] = 0;
            ++i1;
        }

        switch (b1) {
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
                // Half of slot 3's height, truncated, is the shared lift for slots 4, 5, 7 and 8.
                // With h3 = 41, h3 / 2 is 20, so slot 4 gets -19 and slot 5 gets 4.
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
                // Columns stack upward: slot 3 sits one slot-2 height above slot 2, and slot 4 one
                // slot-3 height above slot 3. For slot 5, the term - h4 + h5 lifts it by slot 4's
                // height and lowers it by its own.
                layerOffsetY[2] = layerOffsetY[1] = layerOffsetY[0] = 0;
                layerOffsetY[3] = layerOffsetY[2] - tileHeights[2];
                layerOffsetY[4] = layerOffsetY[3] - tileHeights[3];
                layerOffsetY[5] = layerOffsetY[4] - tileHeights[4] + tileHeights[5];
                layerOffsetY[6] = layerOffsetY[4] - tileHeights[4] + tileHeights[6];
                layerOffsetY[9] = layerOffsetY[8] = layerOffsetY[7] = 0;
                layerOffsetY[10] = layerOffsetY[8] - tileHeights[8];
                layerOffsetY[11] = layerOffsetY[10] - tileHeights[10];
                layerOffsetY[12] = layerOffsetY[11] - tileHeights[11] + tileHeights[12];
                layerOffsetY[16] = layerOffsetY[13] = 0;
                layerOffsetY[15] = layerOffsetY[16] - tileHeights[16];
                layerOffsetY[14] = layerOffsetY[15] - tileHeights[15];
                layerOffsetY[17] = layerOffsetY[14] - tileHeights[14] + tileHeights[17];
                layerOffsetY[21] = layerOffsetY[18] = 0;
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
                layerOffsetY[0] = layerOffsetY[1] = 0;
                // Slots 5, 12 and 19 are lifted by fixed amounts of 205, 169 and 169. The slot
                // after each is aligned against it by the difference of their heights.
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
                break;
            case 15:
                // Slots 28 to 31 each act as a base at 0, and the pieces of the same layer are
                // stacked above them by their heights.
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
                break;
            case 16:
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

    /**
     * Draws layer i like paintScrollLayer, but each slot image is a vertical strip of i1 equal
     * frames. The frame is frameCounter / i2 % i1, and its source top is frame * h / i1. With h
     * 60, i1 2 and i2 20, counts 0 to 19 show rows 0 to 29 and counts 20 to 39 show rows 30 to 59.
     * i3 is the depth given to cameraShift.
     */
    private static void paintLayerRepeat(ScaledGraphics ad1, int i, int i1, int i2, int i3, int i4, int i5, boolean z) {
        try {
            int a1 = Camera.current.x;
            int b1 = cameraShift(i3);

            // Scans slots from last to first and draws every slot of layer i, so with two slots of
            // one layer the lower-numbered one is painted last, over the other. The other scan
            // painters use the same order.
            for (int i6 = layerIds.length - 1; i6 >= 0; --i6) {
                if (layerIds[i6] == i) {
                    if (i4 == 0) {
                        int i7;
                        // The start is the camera term subtracted from layerStartX and is not
                        // reduced by the step, so the loop walks from the far-left copy and
                        // isInView drops those off screen. With camera x 800, shift 4, start 0 and
                        // step 150 on a 240-wide screen, copies go at -50 and 100.
                        for (int i8 = -(i7 = layerSpeedShift[i] > 0 ? a1 >> layerSpeedShift[i] : 0) + layerStartX[i]; i8 < GameCanvas.screen.width; i8 += layerStep[i]) {
                            int i9 = i8 + layerOffsetX[i6];
                            int i10 = layerBaseY[i] + layerOffsetY[i6] - b1;
                            if (i5 > 0) {
                                i10 = i5 + layerOffsetY[i6] - b1;
                            }

                            if (z) {
                                int i11;
                                // With z set, this counts copies down to the screen bottom, one
                                // frame height apart. Height 320, y 200, h 60 and i1 2 give (320 -
                                // 200 + 60) / 30 + 1 = 7, and the count is at least 1. A frame
                                // height that truncates to 0 makes this divide by zero, and the
                                // catch then ends the call.
                                if ((i11 = (GameCanvas.screen.height - i10 + tileHeights[i6]) / (tileHeights[i6] / i1) + 1) < 1) {
                                    i11 = 1;
                                }

                                for (int i12 = 0; i12 < i11; ++i12) {
                                    if (GameScreen.isInView(i9, i10, bgImages[i6].image.getWidth(), bgImages[i6].image.getHeight())) {
                                        ad1.drawRegion(bgImages[i6], 0, frameCounter / i2 % i1 * tileHeights[i6] / i1, tileWidths[i6], tileHeights[i6] / i1, 0, i9, i10 + i12 * (tileHeights[i6] / i1), 36);
                                    }
                                }
                            } else if (GameScreen.isInView(i9, i10, bgImages[i6].image.getWidth(), bgImages[i6].image.getHeight())) {
                                ad1.drawRegion(bgImages[i6], 0, frameCounter / i2 % i1 * tileHeights[i6] / i1, tileWidths[i6], tileHeights[i6] / i1, 0, i9, i10, 36);
                            }
                        }
                    } else {
                        // Fixed-position mode uses i5 directly as the base Y and adds neither
                        // layerOffsetX nor layerOffsetY.
                        int drawX = i4;
                        int drawY = i5 - b1;
                        if (GameScreen.isInView(drawX, drawY, bgImages[i6].image.getWidth(), bgImages[i6].image.getHeight())) {
                            ad1.drawRegion(bgImages[i6], 0, frameCounter / i2 % i1 * tileHeights[i6] / i1, tileWidths[i6], tileHeights[i6] / i1, 0, drawX, drawY, 36);
                        }
                    }
                }
            }
        } catch (Exception e) {
            new StringBuffer("Err paintBgLayer_new:").append(e.toString()).toString();
        }

    }

    /**
     * Turns each layer in animLayerIds into sprites spaced one layerStep apart, one set per slot
     * of that layer. It needs layerStep and the slot offsets, so it runs after the setup methods;
     * a step of 0 would throw.
     */
    private static void buildAnimLayers() {
        if (animLayerIds == null) {
            return;
        }
        animLists = new ObjectList[animLayerIds.length];

        for (int i = 0; i < animLayerIds.length; ++i) {
            animLists[i] = new ObjectList();

            for (int i1 = 0; i1 < layerIds.length; ++i1) {
                if (layerIds[i1] == animLayerIds[i]) {
                    int i2;
                    // n = width / step + 1 copies cover the screen plus one more, and wrapLength
                    // is n * step. With width 240 and step 100, that is 3 copies and 300 px, so a
                    // sprite leaving on the left can jump 300 px right, behind the last copy.
                    int i3 = (i2 = GameCanvas.screen.width / layerStep[animLayerIds[i]] + 1) * layerStep[animLayerIds[i]];

                    for (int i4 = 0; i4 < i2; ++i4) {
                        BgSprite sprite;
                        (sprite = new BgSprite()).speed = animFrameStep[i];
                        sprite.posX = layerStartX[animLayerIds[i]] + layerOffsetX[i1] + i4 * layerStep[animLayerIds[i]];
                        sprite.posY = layerBaseY[animLayerIds[i]] + layerOffsetY[i1];
                        // tint stores the slot index rather than a colour, and paintAnimLayers
                        // uses it to pick the image and its width. tag stores the layer id that
                        // paintAnimLayers filters on.
                        sprite.tint = i1;
                        sprite.wrapLength = i3;
                        sprite.tag = animLayerIds[i];
                        animLists[i].add(sprite);
                    }
                }
            }
        }

    }

    /**
     * Moves and draws the sprites whose tag equals layer i. i1 is the vertical depth; i2 of -1
     * selects anchor 0 instead of 36, and i3 is the tick period of the moves.
     */
    private static void paintAnimLayers(ScaledGraphics ad1, int i, int i1, int i2, int i3) {
        try {
            int a1 = Camera.current.x;
            int b1 = cameraShift(i1);

            for (int i4 = 0; i4 < animLists.length; ++i4) {
                if (animLists[i4] != null) {
                    for (int i5 = 0; i5 < animLists[i4].size(); ++i5) {
                        BgSprite sprite;
                        if ((sprite = (BgSprite) animLists[i4].get(i5)).tag == i) {
                            ++sprite.tick;
                            if (sprite.tick > 100) {
                                sprite.tick = 0;
                            }

                            // tick runs 1 to 100 and then wraps to 0. With i3 20, moves happen at
                            // ticks 0, 20, 40, 60, 80 and 100, six per 101 calls. Ticks advance
                            // per paint call, so the speed follows the draw rate.
                            if (sprite.tick % i3 == 0) {
                                sprite.posX -= sprite.speed;
                            }

                            int i6 = sprite.posX + (layerSpeedShift[sprite.tag] > 0 ? a1 >> layerSpeedShift[sprite.tag] : 0);
                            int i7 = sprite.posY - b1;
                            int i8 = 36;
                            if (i2 == -1) {
                                i8 = 0;
                            }

                            if (GameScreen.isInView(i6, i7, bgImages[sprite.tint].image.getWidth(), bgImages[sprite.tint].image.getHeight())) {
                                ad1.drawImage(bgImages[sprite.tint], i6, i7, i8);
                            }

                            // Once the sprite's right edge passes the left border, it jumps ahead
                            // by wrapLength, which keeps the strip continuous.
                            if (i6 + tileWidths[sprite.tint] < 0) {
                                sprite.posX += sprite.wrapLength;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            new StringBuffer("Err paintBgLayer_move:").append(e.toString()).toString();
        }

    }

    /**
     * Same repeat as paintScrollLayer, but the vertical depth is fixed at 3 and i3 is subtracted
     * from Y. Map 3 uses this to draw the same layer once per 122 px row.
     */
    private static void paintLayerLoopY(ScaledGraphics ad1, int i, int i1, int i2, int i3) {
        try {
            int a1 = Camera.current.x;
            int b1 = cameraShift(3);

            for (int i4 = layerIds.length - 1; i4 >= 0; --i4) {
                if (layerIds[i4] == i) {
                    int i5;
                    for (int i6 = -(i5 = layerSpeedShift[i] > 0 ? a1 >> layerSpeedShift[i] : 0) + layerStartX[i]; i6 < GameCanvas.screen.width; i6 += layerStep[i]) {
                        int i7 = i6 + layerOffsetX[i4];
                        int i8 = layerBaseY[i] + layerOffsetY[i4] - b1 - i3;
                        if (GameScreen.isInView(i7, i8, bgImages[i4].image.getWidth(), bgImages[i4].image.getHeight())) {
                            ad1.drawImage(bgImages[i4], i7, i8, 36);
                        }
                    }
                }
            }
        } catch (Exception e) {
            new StringBuffer("Err paintBgLayer_loopY:").append(e.toString()).toString();
        }

    }

    /**
     * Draws every slot of layer i repeated across the screen. Copies start at layerStartX minus
     * camera x shifted by the layer's shift and advance by layerStep up to the screen width. Y is
     * layerBaseY plus the slot's Y offset minus cameraShift(i1). With camera x 320, shift 3, start
     * 30 and step 200 on a 240-wide screen, copies go at -10 and 190, each plus the slot's X
     * offset.
     */
    private static void paintScrollLayer(ScaledGraphics ad1, int i, int i1, int i2) {
        try {
            int a1 = Camera.current.x;
            int b1 = cameraShift(i1);

            for (int i3 = layerIds.length - 1; i3 >= 0; --i3) {
                if (layerIds[i3] == i) {
                    int i4;
                    for (int i5 = -(i4 = layerSpeedShift[i] > 0 ? a1 >> layerSpeedShift[i] : 0) + layerStartX[i]; i5 < GameCanvas.screen.width; i5 += layerStep[i]) {
                        int i6 = i5 + layerOffsetX[i3];
                        int i7 = layerBaseY[i] + layerOffsetY[i3] - b1;
                        if (GameScreen.isInView(i6, i7, bgImages[i3].image.getWidth(), bgImages[i3].image.getHeight())) {
                            ad1.drawImage(bgImages[i3], i6, i7, 36);
                        }
                    }
                }
            }
        } catch (Exception e) {
            new StringBuffer("Err paintBgLayer_new:").append(e.toString()).toString();
        }

    }

    /**
     * Draws layer i repeated across and stacked down. Each copy is drawn ceil(i3 / h) times, one
     * image height apart, so a fill height of 100 with h 40 gives 3 rows. i2 of -1 or 0 keeps
     * layerBaseY, and -1 also switches the anchor to 0; any other value replaces the base with its
     * absolute value.
     */
    private static void paintFillLayer(ScaledGraphics ad1, int i, int i1, int i2, int i3) {
        try {
            int a1 = Camera.current.x;
            int b1 = cameraShift(i1);

            for (int i4 = layerIds.length - 1; i4 >= 0; --i4) {
                if (layerIds[i4] == i) {
                    int i5 = i3 % tileHeights[i4] == 0 ? i3 / tileHeights[i4] : i3 / tileHeights[i4] + 1;
                    int i6;
                    for (int i7 = -(i6 = layerSpeedShift[i] > 0 ? a1 >> layerSpeedShift[i] : 0) + layerStartX[i]; i7 < GameCanvas.screen.width; i7 += layerStep[i]) {
                        int i8 = i7 + layerOffsetX[i4];
                        int i9 = layerBaseY[i] + layerOffsetY[i4] - b1;
                        if (i2 != -1 && i2 != 0) {
                            // On the first copy i2 becomes its absolute value, so from then on it
                            // is positive and the anchor stays 36.
                            i9 = (i2 = MathUtil.abs(i2)) + layerOffsetY[i4] - b1;
                        }

                        int i10 = 36;
                        if (i2 == -1) {
                            i10 = 0;
                        }

                        for (int i11 = 0; i11 < i5; ++i11) {
                            int i12 = i9 + i11 * tileHeights[i4];
                            if (GameScreen.isInView(i8, i12, bgImages[i4].image.getWidth(), bgImages[i4].image.getHeight())) {
                                ad1.drawImage(bgImages[i4], i8, i12, i10);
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
     * Tiles slot 12 over a 280 by 10 area whose corner comes from i1 and i2. Columns are ceil(280
     * / w12) and rows ceil(10 / h12), each at least 1, so w12 64 and h12 20 give 5 by 1.
     * cameraShift(4) is subtracted from both X and Y.
     */
    private static void paintFillWithImage(ScaledGraphics ad1, int i, int i1, int i2, int i3, int i4, int i5, int i6) {
        try {
            int b1 = cameraShift(4);
            int i7 = 280 % tileWidths[12] == 0 ? 280 / tileWidths[12] : 280 / tileWidths[12] + 1;
            int i8 = 10 % tileHeights[12] == 0 ? 10 / tileHeights[12] : 10 / tileHeights[12] + 1;
            if (i7 < 1) {
                i7 = 1;
            }

            if (i8 < 1) {
                i8 = 1;
            }

            for (int i9 = 0; i9 < i8; ++i9) {
                int i10 = i2 + i9 * tileHeights[12] - b1;

                for (int i11 = 0; i11 < i7; ++i11) {
                    int i12;
                    if (GameScreen.isInView(i12 = i1 + i11 * tileWidths[12] - b1, i10, tileWidths[12], tileHeights[12])) {
                        ad1.drawImage(bgImages[12], i12, i10, 36);
                    }
                }
            }
        } catch (Exception e) {
            new StringBuffer("Err paintBgLayer_fill_with_img:").append(e.toString()).toString();
        }

    }

    /**
     * Draws each slot of layer i once at X i2 plus its offset, with no horizontal parallax and no
     * repeat, passing i3 to drawRegion as the transform. Map 10 draws one pair at 675 and 675 +
     * tileWidths[18] with transforms 0 and 2.
     */
    private static void paintHardEdge(ScaledGraphics ad1, int i, int i1, int i2, int i3) {
        try {
            int b1 = cameraShift(i1);

            for (int i4 = layerIds.length - 1; i4 >= 0; --i4) {
                if (layerIds[i4] == i) {
                    int i5 = i2 + layerOffsetX[i4];
                    int i6 = layerBaseY[i] + layerOffsetY[i4] - b1;
                    if (GameScreen.isInView(i5, i6, bgImages[i4].image.getWidth(), bgImages[i4].image.getHeight())) {
                        ad1.drawRegion(bgImages[i4], 0, 0, tileWidths[i4], tileHeights[i4], i3, i5, i6, 36);
                    }
                }
            }
        } catch (Exception e) {
            new StringBuffer("Err paintBgLayer_Hard_X:").append(e.toString()).toString();
        }

    }

    /**
     * Splits the view at horizonLine minus cameraShift(5) into two colour rectangles. With camera
     * y 320 the shift is 10, so the split moves 10 px up. The second rectangle runs a full screen
     * height down from the split.
     */
    private static void paintSkyLine(ScaledGraphics ad1, int i) {
        try {
            int b1 = cameraShift(5);
            int a1 = Camera.current.x;
            int i1 = horizonLine - b1;
            ad1.setColor(skyFillColors[0]);
            ad1.fillRect(a1, 0, ScreenConfig.screenWidth, i1);
            ad1.setColor(skyFillColors[1]);
            ad1.fillRect(a1, i1, ScreenConfig.screenWidth, GameCanvas.screen.height);
        } catch (Exception e) {
            new StringBuffer("Err paintSkyLine:").append(e.toString()).toString();
        }

    }

    /**
     * Draws each light as a head image (slot tint) over a trail of tint+1 images; the head is
     * drawn after the trail. Mode 0 runs the trail down toward the screen bottom with depth i1.
     * Mode 1 runs it up toward camera y with no camera shift.
     */
    private static void paintLight(ScaledGraphics ad1, int i, int i1) {
        try {
            int b1 = cameraShift(i1);

            for (int i2 = 0; i2 < lightVec.size(); ++i2) {
                BgSprite light = (BgSprite) lightVec.get(i2);

                if (i == 0) {
                    // Trail length in mode 0: with posY 100, screen height 320 and h(t+1) 40, the
                    // count is 220 / 40 + 1 = 6 segments.
                    light.tag = MathUtil.abs(light.posY - GameCanvas.screen.height) / tileHeights[light.tint + 1] + 1;
                    if (light.tag < 1) {
                        light.tag = 1;
                    }

                    for (int i3 = 0; i3 < light.tag; ++i3) {
                        // Segment i3 starts h(t) - 3 below the head and steps h(t+1) down and
                        // layerOffsetX[t+1] right for each further segment.
                        if (GameScreen.isInView(light.posX + layerOffsetX[light.tint] + i3 * layerOffsetX[light.tint + 1], light.posY + tileHeights[light.tint] + i3 * tileHeights[light.tint + 1] - 3 - b1, bgImages[light.tint + 1].image.getWidth(), bgImages[light.tint + 1].image.getHeight())) {
                            ad1.drawImage(bgImages[light.tint + 1], light.posX + layerOffsetX[light.tint] + i3 * layerOffsetX[light.tint + 1], light.posY + tileHeights[light.tint] + i3 * tileHeights[light.tint + 1] - 3 - b1, 0);
                        }
                    }

                    if (GameScreen.isInView(light.posX, light.posY - b1, bgImages[light.tint].image.getWidth(), bgImages[light.tint].image.getHeight())) {
                        ad1.drawImage(bgImages[light.tint], light.posX, light.posY - b1, 0);
                    }
                } else if (i == 1) {
                    // In mode 1 the count comes from the distance to camera y. Segments step
                    // layerOffsetX[t+1] left, starting one step out, and h(t+1) up.
                    light.tag = MathUtil.abs(light.posY - Camera.current.y) / tileHeights[light.tint + 1] + 1;
                    if (light.tag < 1) {
                        light.tag = 1;
                    }

                    for (int i3 = 0; i3 < light.tag; ++i3) {
                        if (GameScreen.isInView(light.posX - (i3 + 1) * layerOffsetX[light.tint + 1], light.posY - i3 * tileHeights[light.tint + 1], bgImages[light.tint + 1].image.getWidth(), bgImages[light.tint + 1].image.getHeight())) {
                            ad1.drawImage(bgImages[light.tint + 1], light.posX - (i3 + 1) * layerOffsetX[light.tint + 1], light.posY - i3 * tileHeights[light.tint + 1], 36);
                        }
                    }

                    if (GameScreen.isInView(light.posX, light.posY, bgImages[light.tint].image.getWidth(), bgImages[light.tint].image.getHeight())) {
                        ad1.drawImage(bgImages[light.tint], light.posX, light.posY, 0);
                    }
                }
            }
        } catch (Exception e) {
            new StringBuffer("Err paintLight:").append(e.toString()).toString();
        }

    }

    /**
     * Moves each cloud one pixel left every speed frames of GameCanvas.frameCounter, then draws
     * it. X adds camera x >> 5, and Y subtracts cameraShift(5).
     */
    private static void paintCloudBig(ScaledGraphics ad1, int i, int i1, int i2) {
        try {
            int a1 = Camera.current.x;
            int b1 = cameraShift(5);

            for (int i3 = 0; i3 < cloudVec.size(); ++i3) {
                BgSprite cloud = (BgSprite) cloudVec.get(i3);
                if (GameCanvas.frameCounter % cloud.speed == 0) {
                    --cloud.posX;
                }

                int i4 = cloud.posX + (a1 >> 5);
                int i5 = cloud.posY - b1;

                for (int i6 = layerIds.length - 1; i6 >= 0; --i6) {
                    // Every slot whose layer id equals the cloud's tint is drawn at that slot's
                    // offsets, so one cloud can combine several images.
                    if (layerIds[i6] == cloud.tint && GameScreen.isInView(i4 + layerOffsetX[i6], i5 + layerOffsetY[i6], tileWidths[i6], tileHeights[i6])) {
                        ad1.drawImage(bgImages[i6], i4 + layerOffsetX[i6], i5 + layerOffsetY[i6], 36);
                    }
                }

                // A cloud whose right edge, measured with tileWidths[tint], has passed the left
                // border restarts at the screen width.
                if (i4 + tileWidths[cloud.tint] < 0) {
                    cloud.posX = GameCanvas.screen.width;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Draws the layers each map lists for the front. It then draws the screen's overlay when
     * HudScreen.activeUnit has kind 2 and a level equal to GameCanvas.screen.mapId. Low detail
     * skips both.
     */
    public static void paintForeground(ScaledGraphics ad1) {
        if (!lowDetail) {
            switch (mapId) {
                case 5:
                    paintScrollLayer(ad1, 0, 0, 0);
                    // The fill height H - layerBaseY[11] + 22 equals 3 * tileSize for map 5,
                    // because layerBaseY[11] is bottomY + 22; with tile 16 that is 48 px.
                    paintFillLayer(ad1, 11, 0, 0, GameCanvas.screen.height - layerBaseY[11] + 22);
                    break;
                case 7:
                    paintScrollLayer(ad1, 9, 1, 0);
                    break;
                case 10:
                    paintScrollLayer(ad1, 0, 0, 0);
                    break;
                case 12:
                    paintSkyBand(ad1, 0, 5, false);
                    paintAnimLayers(ad1, 0, 5, 0, 1);
                    break;
                case 14:
                    if (GameCanvas.screen.mapId != 25) {
                        paintSkyBand(ad1, 3, 0, false);
                        paintLayerRepeat(ad1, 11, 2, 14, 0, 0, 0, false);
                    }
                    break;
                default:
                    break;
            }

            if (HudScreen.activeUnit != null && HudScreen.activeUnit.kind == 2 && HudScreen.activeUnit.level == GameCanvas.screen.mapId) {
                GameCanvas.screen.drawOverlay(ad1);
            }
        }

    }

    /**
     * Advances this class's frame counter, updates the SceneLayers groups outside low detail, and
     * runs map 12's lightning timer.
     */
    public static void tick() {
        // Counts 1 to 2000 and then resets to 0, a period of 2001 ticks.
        if (++frameCounter > 2000) {
            frameCounter = 0;
        }

        if (!lowDetail) {
            SceneLayers.pickups.updateAll();
            SceneLayers.particles.updateAll();
        }

        switch (mapId) {
            case 12:
                int flashFrames = 5;
                // Nothing happens until frameTimeMillis passes nextFlashTime. The burst then runs
                // on consecutive ticks without moving nextFlashTime.
                if (GameCanvas.frameTimeMillis - nextFlashTime > 0L) {
                    // Each flash is 4 lit ticks (flashStep 1 to 4) followed by one dark tick that
                    // resets the step and uses up one flash, so a count of 3 takes 15 ticks.
                    if (flashCount > 0) {
                        ++flashStep;
                        if (flashStep < flashFrames) {
                            flashing = true;
                        } else {
                            flashing = false;
                            flashStep = 0;
                            --flashCount;
                        }
                    } else {
                        // Schedules the next burst randomRange(2000, 5000) ms ahead, with
                        // random(5) flashes raised to at least 3.
                        nextFlashTime = GameCanvas.frameTimeMillis + MathUtil.randomRange(2000, 5000);
                        flashCount = (short) MathUtil.random(5);
                        if (flashCount < 3) {
                            flashCount = 3;
                        }

                        flashStep = 0;
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Paints the backdrop for the frame. The skyColor fill and optional flash overlay come first.
     * Then, while paused is true and detail is normal, the map's fixed sequence draws from far to
     * near, each later call painting over earlier ones.
     */
    public static void draw(ScaledGraphics ad1) {
        // The flash overlay sits inside this test, so a map with skyColor -1 shows no flash
        // either.
        if (skyColor != -1) {
            ad1.setColor(skyColor);
            ad1.fillRect(Camera.current.x, Camera.current.y, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
            if (flashing) {
                ad1.setColor(flashColor);
                ad1.fillRect(Camera.current.x, Camera.current.y, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
            }
        }

        if (paused) {
            if (!lowDetail) {
                // A paintSkyBand call usually precedes the layers that stand on it: the band fills
                // solid from its horizon down, hiding farther layers below that line, and nearer
                // layers are drawn on it. The second argument of most painters is the depth for
                // cameraShift; smaller values give a larger vertical shift.
                switch (mapId) {
                    case 0:
                        paintSkyLine(ad1, 5);
                        paintScrollLayer(ad1, 7, 5, 0);
                        paintSun(ad1, 5, 0);
                        paintLight(ad1, 0, 2);
                        paintCloudBig(ad1, 1, 5, 5);
                        paintSkyBand(ad1, 3, 5, false);
                        paintScrollLayer(ad1, 5, 5, 0);
                        paintScrollLayer(ad1, 6, 5, 0);
                        // Pickups are drawn between the middle and near layers, so the layers
                        // painted after them cover them.
                        SceneLayers.pickups.drawLayer(ad1, (byte) -1);
                        paintSkyBand(ad1, 2, 5, false);
                        paintScrollLayer(ad1, 4, 5, 0);
                        paintSkyBand(ad1, 1, 4, false);
                        paintScrollLayer(ad1, 3, 4, 0);
                        paintScrollLayer(ad1, 2, 4, 0);
                        paintSkyBand(ad1, 0, 3, false);
                        paintScrollLayer(ad1, 0, 3, 0);
                        paintScrollLayer(ad1, 1, 3, 0);
                        break;
                    case 1:
                        paintSkyBand(ad1, 4, 5, true);
                        paintScrollLayer(ad1, 4, 5, 0);
                        paintSkyBand(ad1, 3, 5, true);
                        paintScrollLayer(ad1, 3, 5, 0);
                        SceneLayers.pickups.drawLayer(ad1, (byte) -1);
                        SceneLayers.particles.drawLayer(ad1, (byte) -1);
                        paintSkyBand(ad1, 2, 4, true);
                        paintScrollLayer(ad1, 2, 4, 0);
                        paintSkyBand(ad1, 5, 2, true);
                        // Layers 5 and 6 are two-frame strips that switch frame every 20 and every
                        // 14 counts.
                        paintLayerRepeat(ad1, 5, 2, 20, 2, 0, 0, false);
                        paintLayerRepeat(ad1, 6, 2, 14, 2, 0, 0, false);
                        paintSkyBand(ad1, 1, 3, false);
                        paintScrollLayer(ad1, 1, 3, 0);
                        paintSkyBand(ad1, 0, 2, false);
                        paintScrollLayer(ad1, 0, 2, 0);
                        break;
                    case 2:
                        paintSkyLine(ad1, 5);
                        paintScrollLayer(ad1, 7, 5, 0);
                        paintLight(ad1, 1, 5);
                        paintScrollLayer(ad1, 6, 5, 0);
                        paintScrollLayer(ad1, 4, 5, 0);
                        paintScrollLayer(ad1, 3, 5, 0);
                        paintScrollLayer(ad1, 2, 5, 0);
                        paintScrollLayer(ad1, 1, 5, 0);
                        paintHardEdge(ad1, 0, 5, 20 * TileMap.tileSize, 0);
                        SceneLayers.pickups.drawLayer(ad1, (byte) -1);
                        break;
                    case 3: {
                        // Rows 122 px apart cover the screen height: ceil(320 / 122) = 3 rows for
                        // height 320. After layer 1's fill, each row draws layer 2, then the
                        // animated layer 3 in every row but the last, then layer 0 on top.
                        int rows = GameCanvas.screen.height % 122 == 0 ? GameCanvas.screen.height / 122 : GameCanvas.screen.height / 122 + 1;
                        paintFillLayer(ad1, 1, 3, 1, GameCanvas.screen.height);

                        for (int row = 0; row < rows; ++row) {
                            int rowOffset = row * 122;
                            paintLayerLoopY(ad1, 2, 3, 0, rowOffset);
                            if (row < rows - 1) {
                                // Base Y for the thunder strip. Being nonzero, it always replaces
                                // layerBaseY[3] below.
                                int fillY = groundY + tileHeights[4];
                                // Layer 3 is drawn as a three-frame strip animated by thunderCounter.
                                try {
                                    // A thunder cycle starts whenever frameCounter is a multiple
                                    // of 50, and the counter then runs to 119. This block runs
                                    // once per row except the last, so the counter advances rows -
                                    // 1 times per draw.
                                    if (frameCounter % 50 == 0) {
                                        thunderPending = true;
                                        thunderCounter = 0;
                                    }

                                    if (thunderPending && ++thunderCounter >= 119) {
                                        thunderCounter = 0;
                                        thunderPending = false;
                                    }

                                    int a1 = Camera.current.x;
                                    int b1 = cameraShift(3);

                                    for (int i14 = layerIds.length - 1; i14 >= 0; --i14) {
                                        if (layerIds[i14] == 3) {
                                            int i15;
                                            for (int i16 = -(i15 = layerSpeedShift[3] > 0 ? a1 >> layerSpeedShift[3] : 0) + layerStartX[3]; i16 < GameCanvas.screen.width; i16 += layerStep[3]) {
                                                int i17 = i16 + layerOffsetX[i14];
                                                int i18 = layerBaseY[3] + layerOffsetY[i14] - b1 - rowOffset;
                                                if (fillY != -1 && fillY != 0) {
                                                    i18 = (fillY = MathUtil.abs(fillY)) + layerOffsetY[i14] - b1 - rowOffset;
                                                }

                                                if (GameScreen.isInView(i17, i18, bgImages[i14].image.getWidth(), bgImages[i14].image.getHeight())) {
                                                    // The frame is thunderCounter / 4 % 3. Counts 0 to 3
                                                    // show the first third of the image, 4 to 7 the
                                                    // second and 8 to 11 the third, and the cycle then
                                                    // repeats.
                                                    ad1.drawRegion(bgImages[i14], 0, thunderCounter / 4 % 3 * tileHeights[i14] / 3, tileWidths[i14], tileHeights[i14] / 3, 0, i17, i18, 36);
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    new StringBuffer("Err paintBgLayer_new:").append(e.toString()).toString();
                                }
                            }

                            paintLayerLoopY(ad1, 0, 3, 0, rowOffset);
                        }
                        break;
                    }
                    case 4:
                        paintSkyLine(ad1, 5);
                        paintScrollLayer(ad1, 8, 5, 0);
                        paintSun(ad1, 2, 2);
                        paintLight(ad1, 0, 2);
                        paintCloudBig(ad1, 0, 5, 5);
                        paintSkyBand(ad1, 3, 5, false);
                        paintSkyBand(ad1, 2, 4, false);
                        paintSkyBand(ad1, 1, 3, false);
                        paintScrollLayer(ad1, 7, 5, 0);
                        paintScrollLayer(ad1, 6, 5, 0);
                        paintScrollLayer(ad1, 3, 5, 0);
                        paintScrollLayer(ad1, 5, 4, 0);
                        paintScrollLayer(ad1, 2, 4, 0);
                        paintScrollLayer(ad1, 1, 3, 0);
                        paintScrollLayer(ad1, 4, 2, 0);
                        SceneLayers.pickups.drawLayer(ad1, (byte) -1);
                        paintSkyBand(ad1, 0, 2, false);
                        paintScrollLayer(ad1, 0, 2, 0);
                        break;
                    case 5:
                        paintSkyLine(ad1, 5);
                        paintScrollLayer(ad1, 12, 5, 0);
                        SceneLayers.particles.drawLayer(ad1, (byte) -1);
                        paintCloudBig(ad1, 0, 5, 5);
                        paintLayerRepeat(ad1, 9, 2, 20, 5, 0, 0, false);
                        paintLayerRepeat(ad1, 10, 2, 20, 5, 0, 0, true);
                        paintSun(ad1, 2, 5);
                        paintScrollLayer(ad1, 6, 5, 0);
                        paintScrollLayer(ad1, 7, 5, 0);
                        paintScrollLayer(ad1, 8, 5, 0);
                        paintScrollLayer(ad1, 4, 5, 0);
                        paintScrollLayer(ad1, 5, 5, 0);
                        paintScrollLayer(ad1, 1, 5, 0);
                        paintScrollLayer(ad1, 2, 5, 0);
                        paintScrollLayer(ad1, 3, 5, 0);
                        SceneLayers.pickups.drawLayer(ad1, (byte) -1);
                        break;
                    case 6:
                        paintSkyLine(ad1, 5);
                        paintScrollLayer(ad1, 13, 5, 0);
                        paintSun(ad1, 2, 5);
                        paintCloudBig(ad1, 0, 5, 5);
                        paintSkyBand(ad1, 4, 4, false);
                        paintScrollLayer(ad1, 12, 4, 0);
                        paintScrollLayer(ad1, 11, 4, 0);
                        paintLayerRepeat(ad1, 10, 2, 25, 4, 0, 0, false);
                        // Pickups are drawn at two points in this sequence, passing 1 here and 0
                        // after the nearest layers.
                        SceneLayers.pickups.drawLayer(ad1, (byte) 1);
                        paintSkyBand(ad1, 3, 3, false);
                        paintScrollLayer(ad1, 9, 3, 0);
                        paintScrollLayer(ad1, 8, 3, 0);
                        paintSkyBand(ad1, 2, 2, false);
                        paintLayerRepeat(ad1, 7, 2, 20, 3, 0, 0, false);
                        paintScrollLayer(ad1, 6, 2, 0);
                        paintScrollLayer(ad1, 5, 2, 0);
                        paintLayerRepeat(ad1, 4, 2, 15, 2, 0, 0, false);
                        paintSkyBand(ad1, 1, 1, false);
                        paintScrollLayer(ad1, 3, 1, 0);
                        paintScrollLayer(ad1, 2, 1, 0);
                        paintLayerRepeat(ad1, 1, 2, 10, 1, 0, 0, false);
                        SceneLayers.pickups.drawLayer(ad1, (byte) 0);
                        paintSkyBand(ad1, 0, 1, false);
                        paintScrollLayer(ad1, 0, 1, 0);
                        break;
                    case 7:
                        paintSkyLine(ad1, 5);
                        paintScrollLayer(ad1, 10, 4, 0);
                        paintSun(ad1, 2, 5);
                        paintCloudBig(ad1, 0, 5, 5);
                        paintSkyBand(ad1, 3, 4, false);
                        paintLayerRepeat(ad1, 7, 2, 25, 4, 0, 0, false);
                        paintLayerRepeat(ad1, 8, 2, 15, 4, 0, 0, false);
                        paintSkyBand(ad1, 2, 3, false);
                        paintLayerRepeat(ad1, 4, 2, 20, 3, 0, 0, false);
                        paintLayerRepeat(ad1, 5, 2, 13, 3, 0, 0, false);
                        paintScrollLayer(ad1, 6, 3, 0);
                        paintSkyBand(ad1, 1, 2, false);
                        paintLayerRepeat(ad1, 1, 2, 15, 2, 0, 0, false);
                        paintLayerRepeat(ad1, 3, 2, 10, 2, 0, 0, false);
                        paintScrollLayer(ad1, 2, 2, 0);
                        paintSkyBand(ad1, 0, 1, false);
                        paintScrollLayer(ad1, 0, 1, 0);
                        break;
                    case 8:
                        paintSkyLine(ad1, 5);
                        paintScrollLayer(ad1, 7, 5, 0);
                        paintCloudBig(ad1, 0, 5, 5);
                        paintLight(ad1, 0, 2);
                        paintSkyBand(ad1, 3, 5, false);
                        paintSkyBand(ad1, 2, 4, false);
                        paintSkyBand(ad1, 1, 3, false);
                        paintScrollLayer(ad1, 6, 5, 0);
                        paintLayerRepeat(ad1, 5, 2, 17, 4, 0, 0, false);
                        paintScrollLayer(ad1, 4, 4, 0);
                        paintLayerRepeat(ad1, 3, 2, 15, 3, 0, 0, false);
                        paintScrollLayer(ad1, 2, 3, 0);
                        SceneLayers.pickups.drawLayer(ad1, (byte) -1);
                        paintSkyBand(ad1, 0, 2, false);
                        paintLayerRepeat(ad1, 1, 2, 10, 2, 0, 0, false);
                        paintScrollLayer(ad1, 0, 2, 0);
                        break;
                    case 9:
                        paintSkyLine(ad1, 5);
                        paintScrollLayer(ad1, 2, 5, 0);
                        paintLight(ad1, 1, 2);
                        paintScrollLayer(ad1, 1, 5, 0);
                        paintScrollLayer(ad1, 0, 5, 0);
                        SceneLayers.pickups.drawLayer(ad1, (byte) -1);
                        break;
                    case 10:
                        paintSkyLine(ad1, 5);
                        paintScrollLayer(ad1, 7, 5, 0);
                        paintCloudBig(ad1, 0, 5, 5);
                        paintScrollLayer(ad1, 6, 0, 0);
                        paintHardEdge(ad1, 5, 0, 675, 0);
                        paintHardEdge(ad1, 5, 0, 675 + tileWidths[18], 2);
                        paintScrollLayer(ad1, 4, 0, 0);
                        paintScrollLayer(ad1, 3, 0, 0);
                        paintScrollLayer(ad1, 2, 0, 0);
                        paintScrollLayer(ad1, 1, 0, 0);
                        SceneLayers.pickups.drawLayer(ad1, (byte) -1);
                        break;
                    case 11:
                        paintSkyBand(ad1, 3, 4, true);
                        paintScrollLayer(ad1, 3, 4, 0);
                        paintSkyBand(ad1, 2, 3, true);
                        paintScrollLayer(ad1, 2, 3, 0);
                        paintSkyBand(ad1, 1, 2, true);
                        paintScrollLayer(ad1, 1, 2, 0);
                        SceneLayers.pickups.drawLayer(ad1, (byte) -1);
                        paintSkyBand(ad1, 0, 1, true);
                        paintScrollLayer(ad1, 0, 1, 0);
                        break;
                    case 12:
                        paintSkyBand(ad1, 4, 4, true);
                        // Every layer of map 12 is a moving strip. The last argument is the tick
                        // period, so layer 7 moves every 40th tick and layer 4 on every call.
                        paintAnimLayers(ad1, 7, 1, -1, 40);
                        paintAnimLayers(ad1, 6, 2, -1, 20);
                        SceneLayers.pickups.drawLayer(ad1, (byte) -1);
                        paintAnimLayers(ad1, 5, 3, -1, 2);
                        paintAnimLayers(ad1, 4, 4, -1, 1);
                        paintSkyBand(ad1, 3, 3, false);
                        paintAnimLayers(ad1, 3, 3, 0, 30);
                        paintSkyBand(ad1, 2, 2, false);
                        paintAnimLayers(ad1, 2, 2, 0, 20);
                        paintSkyBand(ad1, 1, 1, false);
                        paintAnimLayers(ad1, 1, 1, 0, 2);
                        break;
                    case 13:
                        paintSkyLine(ad1, 5);
                        paintScrollLayer(ad1, 13, 5, 0);
                        paintSun(ad1, 2, 5);
                        paintCloudBig(ad1, 1, 5, 5);
                        paintSkyBand(ad1, 4, 5, false);
                        paintScrollLayer(ad1, 6, 5, 0);
                        paintSkyBand(ad1, 3, 4, false);
                        paintLayerRepeat(ad1, 4, 2, 20, 4, 0, 0, true);
                        paintScrollLayer(ad1, 5, 4, 0);
                        paintSkyBand(ad1, 2, 3, false);
                        paintLayerRepeat(ad1, 2, 2, 15, 3, 0, 0, true);
                        paintScrollLayer(ad1, 3, 3, 0);
                        paintSkyBand(ad1, 1, 2, false);
                        paintLayerRepeat(ad1, 1, 2, 10, 2, 0, 0, true);
                        paintSkyBand(ad1, 0, 1, false);
                        paintScrollLayer(ad1, 0, 1, 0);
                        SceneLayers.pickups.drawLayer(ad1, (byte) -1);
                        break;
                    case 14:
                        paintScrollLayer(ad1, 9, 4, 0);
                        paintScrollLayer(ad1, 6, 4, 0);
                        // Layers 7 to 10 are two-frame strips stacked down to the screen bottom,
                        // because z is true.
                        paintLayerRepeat(ad1, 10, 2, 8, 3, 0, 0, true);
                        paintLayerRepeat(ad1, 9, 2, 5, 3, 0, 0, true);
                        paintSkyBand(ad1, 2, 3, true);
                        paintScrollLayer(ad1, 4, 3, 0);
                        paintScrollLayer(ad1, 5, 3, 0);
                        paintLayerRepeat(ad1, 8, 2, 6, 2, 0, 0, true);
                        paintLayerRepeat(ad1, 7, 2, 4, 2, 0, 0, true);
                        paintSkyBand(ad1, 1, 2, true);
                        paintScrollLayer(ad1, 2, 2, 0);
                        paintScrollLayer(ad1, 3, 2, 0);
                        paintSkyBand(ad1, 0, 1, true);
                        paintScrollLayer(ad1, 1, 1, 0);
                        paintScrollLayer(ad1, 0, 1, 0);
                        break;
                    case 15: {
                        paintSkyLine(ad1, 5);
                        paintScrollLayer(ad1, 10, 2, 0);
                        paintSkyBand(ad1, 3, 3, false);
                        paintScrollLayer(ad1, 7, 3, 0);
                        paintSkyBand(ad1, 2, 3, false);
                        paintScrollLayer(ad1, 6, 3, 0);
                        paintCloudBig(ad1, 0, 5, 5);
                        paintSkyBand(ad1, 1, 3, false);
                        paintScrollLayer(ad1, 5, 3, 0);
                        paintSkyBand(ad1, 0, 3, false);
                        paintScrollLayer(ad1, 4, 3, 0);
                        SceneLayers.pickups.drawLayer(ad1, (byte) -1);
                        // Solid rectangles behind layers 0 to 3 reach a screen height plus 5
                        // downward. Their tops follow camera y >> 4 or >> 5 without cameraShift's
                        // cap. Those behind layers 2 and 3 also get a strip of slot 12 near the
                        // top, and each is then edged by paintHardEdge.
                        int right = GameCanvas.screen.width;
                        ad1.setColor(5655107);
                        ad1.fillRect(right - 310, layerBaseY[2] - 290 - (Camera.current.y >> 4), 310, GameCanvas.screen.height + 5);
                        paintFillWithImage(ad1, 12, right - 270, layerBaseY[2] - 270, 280, 10, 4, 0);
                        paintHardEdge(ad1, 2, 4, right, 0);
                        ad1.fillRect(-150, layerBaseY[3] - 200 - (Camera.current.y >> 4), 320, GameCanvas.screen.height + 5);
                        paintFillWithImage(ad1, 12, -150, layerBaseY[3] - 185, 280, 10, 4, 0);
                        paintHardEdge(ad1, 3, 4, -150, 0);
                        ad1.setColor(5391163);
                        ad1.fillRect(-150, layerBaseY[0] - 250 - (Camera.current.y >> 5), 270, GameCanvas.screen.height + 5);
                        paintHardEdge(ad1, 0, 5, -150, 0);
                        ad1.fillRect(right - 270, layerBaseY[1] - 240 - (Camera.current.y >> 5), 270, GameCanvas.screen.height + 5);
                        paintHardEdge(ad1, 1, 5, right, 0);
                        break;
                    }
                    case 16: {
                        paintSkyLine(ad1, 5);
                        paintAnimLayers(ad1, 8, 2, 0, 20);
                        paintAnimLayers(ad1, 9, 2, 0, 5);
                        paintAnimLayers(ad1, 10, 2, 0, 15);
                        paintAnimLayers(ad1, 11, 2, 0, 5);
                        paintAnimLayers(ad1, 12, 2, 0, 10);
                        // Fills from layer 0's base to 50 px below the screen bottom, in rows of
                        // the image height.
                        paintFillLayer(ad1, 0, 2, 0, GameCanvas.screen.height - layerBaseY[0] + 50);
                        paintScrollLayer(ad1, 7, 2, 0);
                        paintScrollLayer(ad1, 6, 2, 0);
                        paintScrollLayer(ad1, 5, 2, 0);
                        paintScrollLayer(ad1, 2, 2, 0);
                        paintScrollLayer(ad1, 3, 2, 0);
                        paintLayerRepeat(ad1, 4, 2, 8, 2, 0, 0, false);
                        // Top edge of slot 1. Layer 4 is drawn again on it at X 170 and 248, using
                        // paintLayerRepeat's fixed-position mode.
                        int topY = layerBaseY[1] + layerOffsetY[1] - tileHeights[1];
                        paintLayerRepeat(ad1, 4, 2, 8, 2, 170, topY, false);
                        paintLayerRepeat(ad1, 4, 2, 8, 2, 248, topY, false);
                        paintHardEdge(ad1, 1, 2, 160, 0);
                        break;
                    }
                    case 17:
                        paintSkyLine(ad1, 5);
                        paintScrollLayer(ad1, 3, 2, 0);
                        paintSun(ad1, 2, 1);
                        paintCloudBig(ad1, 1, 5, 5);
                        paintSkyBand(ad1, 1, 2, false);
                        paintScrollLayer(ad1, 1, 2, 0);
                        paintSkyBand(ad1, 0, 1, false);
                        paintScrollLayer(ad1, 0, 1, 0);
                        paintScrollLayer(ad1, 4, 2, 0);
                        SceneLayers.pickups.drawLayer(ad1, (byte) -1);
                        break;
                    case 18:
                        paintSkyLine(ad1, 5);
                        paintScrollLayer(ad1, 12, 5, 0);
                        SceneLayers.particles.drawLayer(ad1, (byte) -1);
                        paintCloudBig(ad1, 0, 5, 5);
                        paintLayerRepeat(ad1, 9, 2, 20, 5, 0, 0, false);
                        paintLayerRepeat(ad1, 10, 2, 20, 4, 0, 0, true);
                        paintScrollLayer(ad1, 6, 5, 0);
                        paintScrollLayer(ad1, 7, 5, 0);
                        paintScrollLayer(ad1, 8, 5, 0);
                        paintLayerRepeat(ad1, 4, 4, 6, 5, 0, 0, false);
                        paintScrollLayer(ad1, 5, 5, 0);
                        paintScrollLayer(ad1, 1, 5, 0);
                        paintScrollLayer(ad1, 2, 5, 0);
                        paintScrollLayer(ad1, 3, 5, 0);
                        SceneLayers.pickups.drawLayer(ad1, (byte) -1);
                        break;
                    case 19:
                        paintSkyLine(ad1, 5);
                        paintScrollLayer(ad1, 12, 5, 0);
                        SceneLayers.particles.drawLayer(ad1, (byte) -1);
                        paintCloudBig(ad1, 0, 5, 5);
                        paintLayerRepeat(ad1, 9, 2, 20, 5, 0, 0, false);
                        paintLayerRepeat(ad1, 10, 2, 20, 4, 0, 0, true);
                        paintScrollLayer(ad1, 1, 5, 0);
                        paintScrollLayer(ad1, 2, 5, 0);
                        paintScrollLayer(ad1, 3, 5, 0);
                        SceneLayers.pickups.drawLayer(ad1, (byte) -1);
                        paintScrollLayer(ad1, 4, 5, 0);
                        break;
                    case 50:
                        paintSkyLine(ad1, 5);
                        paintSun(ad1, 2, 5);
                        paintScrollLayer(ad1, 9, 3, 0);
                        paintScrollLayer(ad1, 10, 3, 0);
                        paintScrollLayer(ad1, 11, 3, 0);
                        paintSkyBand(ad1, 3, 3, false);
                        paintScrollLayer(ad1, 6, 3, 0);
                        paintScrollLayer(ad1, 7, 3, 0);
                        paintScrollLayer(ad1, 8, 3, 0);
                        paintSkyBand(ad1, 2, 3, false);
                        paintScrollLayer(ad1, 3, 4, 0);
                        paintScrollLayer(ad1, 4, 4, 0);
                        paintScrollLayer(ad1, 5, 4, 0);
                        paintSkyBand(ad1, 1, 4, false);
                        paintScrollLayer(ad1, 2, 5, 0);
                        paintScrollLayer(ad1, 0, 5, 0);
                        paintScrollLayer(ad1, 1, 5, 0);
                        paintSkyBand(ad1, 0, 5, false);
                        break;
                    default:
                        break;
                }
            }
        } else {
            // Shown while paused is false, for example after a load cut short. More than 5 frames
            // later togglePause sets paused true again.
            ad1.setColor(-855308);
            ad1.fillRect(Camera.current.x, Camera.current.y, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
            if (GameCanvas.frameCounter - pauseTime > 5L && !paused) {
                togglePause();
            }
        }
    }

    /**
     * Draws the sun at sunX plus camera x >> i (no term when i is 0) and at sunY minus
     * cameraShift(i1). It draws nothing while sunImage is null.
     */
    private static void paintSun(ScaledGraphics ad1, int i, int i1) {
        if (sunImage != null) {
            int a1 = Camera.current.x;
            int b1 = cameraShift(i1);
            ad1.drawImage(sunImage, sunX + (i > 0 ? a1 >> i : 0), sunY - b1, 0);
        }

    }

    /**
     * Fills band i with skyColors[i] in up to two rectangles, both shifted by cameraShift(i1).
     */
    private static void paintSkyBand(ScaledGraphics ad1, int i, int i1, boolean z) {
        int b1 = cameraShift(i1);
        ad1.setColor(skyColors[i]);
        int i2;
        // The upper fill runs from the view top down to cloudY[i], and only when that bound lies
        // below camera y. With camera y 40 and cloudY 100, it is 60 px high.
        if (z && (i2 = cloudY[i] - Camera.current.y) > 0) {
            ad1.fillRect(Camera.current.x, Camera.current.y - b1, ScreenConfig.screenWidth, i2);
        }

        // The main fill starts at horizonY[i] minus the shift and runs one screen height down;
        // horizonY 256 with shift 10 starts at 246.
        if (horizonY[i] != 0) {
            ad1.fillRect(Camera.current.x, horizonY[i] - b1, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
        }

    }

    /**
     * Flips paused and stamps the frame, so draw's plain-colour branch can time its 5-frame wait.
     */
    public static void togglePause() {
        paused = !paused;
        pauseTime = GameCanvas.frameCounter;
    }

    // Vertical parallax offset: camera y shifted by the layer depth, capped at 20.
    private static int cameraShift(int i) {
        int b1 = Camera.current.y;
        int i1;
        // Camera y 400 with i 4 gives 25, capped to 20; with i 5 it gives 12. An i of 0 or less
        // gives 0, and a negative camera y yields a negative shift that the cap does not limit.
        if ((i1 = i > 0 ? b1 >> i : 0) > 20) {
            i1 = 20;
        }

        return i1;
    }

    /**
     * Zeros or nulls every static field, the sprite lists included. loadMap begins by clearing
     * fishVec and the other lists outside its try, so cinitclone has to run before the next load.
     */
    public static void clears() {
        cachedMapId = 0;
        mapId = 0;
        layerRows = 0;
        tileCount = 0;
        bgImages = null;
        sunImage = null;
        tileWidths = null;
        tileHeights = null;
        imagePath = null;
        sunX = 0;
        sunY = 0;
        skyColor = 0;
        flashColor = 0;
        paused = false;
        lowDetail = false;
        layerSpeedShift = null;
        skyColors = null;
        randomBgVec = null;
        fishVec = null;
        lightWaterVec = null;
        layerIds = null;
        cloudTypes = null;
        layerOffsetX = null;
        layerOffsetY = null;
        layerBaseY = null;
        layerStartX = null;
        layerStep = null;
        horizonY = null;
        cloudY = null;
        horizonLine = 0;
        skyFillColors = null;
        lightVec = null;
        groundY = 0;
        bottomY = 0;
        animLayerIds = null;
        animFrameStep = null;
        animLists = null;
        cloudVec = null;
        cloudIdGroups = null;
        cloudOffsets = null;
        cloudSizes = null;
        frameCounter = 0;
        thunderPending = false;
        thunderCounter = 0;
        nextFlashTime = 0L;
        flashStep = 0;
        flashCount = 0;
        flashing = false;
        pauseTime = 0L;
    }
}

/*
 * Builds and draws a layered, scrolling backdrop for the current map, with all state held in
 * static fields. loadMap clears the effect lists and fills per-map tables: layer groups,
 * baselines, gaps, parallax shifts, sky colours, sun, light and cloud settings. When the map
 * differs from the cached one and fastMode is off, it also loads the numbered tile images and
 * derives per-tile offsets and per-group repeat spacing from their sizes. Each frame, update
 * advances the shared frame counter, the entity groups and the map 12 flash timer; paintScene
 * fills the sky and runs the map's painter sequence, and paintSkyLayers adds a second pass for a
 * few maps. Painters take a vertical shift from camera Y capped at 20 px, most also offset copies
 * by a right-shifted camera X, and most image draws are first checked with GameScreen4.isInView.
 * clears nulls all state, after which cinitclone must run before the next loadMap.
 */
package unnamed;

import com.team.sttt.Config;
import com.team.sttt.GameMidlet;

/**
 * Has no instances. Every member is static, so only one backdrop is active at a time, and each
 * loadMap overwrites the previous map's tables and, on a map change, its images.
 */
public final class BackgroundScene {

    /**
     * Map id whose images are in tileImages. loadMap compares it with mapId and re-reads images
     * and the derived offset and spacing tables only when the two differ. The -1 set by cinitclone
     * matches no map, so the first load always reads files.
     */
    private static byte loadedMapId;
    /**
     * Current map id, narrowed to a byte in loadMap. It selects the case in loadMap, paintScene,
     * paintSkyLayers, update and the offset and spacing initialisers. Ids other than 0-19 and 50
     * reach default branches that set or draw nothing.
     */
    public static byte mapId;
    /**
     * Number of file rows read when loading tiles. loadMap resets it to 1 and only map 50 raises
     * it, to 12.
     */
    private static byte layerRowCount;
    /**
     * Upper bound on how many tile images are loaded; it sizes tileImages, tileWidths,
     * tileHeights, layerOffsetX and layerOffsetY. It can exceed layerTypes.length, and the extra
     * tiles are then reached only by direct index, as light head and trail images.
     */
    private static byte layerCount;
    /**
     * Images by tile index, in the order their files were found. Slots past the last loaded file
     * stay null; a painter that reaches one stops inside its own try block for that call.
     */
    private static GameImage[] tileImages;
    private static GameImage sunImage;
    /**
     * Widths and heights copied from each loaded image, so the offset, spacing and frame-slice
     * arithmetic needs no image calls. A slot without an image keeps 0.
     */
    private static int[] tileWidths;
    private static int[] tileHeights;
    /**
     * Path of the most recent tile file requested, rebuilt for every slot during loading.
     */
    private static String tileFile;
    /**
     * Sun anchor. paintSun adds camera X, shifted right by its speedShift argument, to sunX and
     * subtracts the depth shift from sunY.
     */
    private static int sunX;
    private static int sunY;
    /**
     * paintScene fills the whole view with this colour first. The fill is skipped when the value
     * is -1.
     */
    private static int skyColor;
    /**
     * Colour laid over the sky fill while flashing is true. loadMap sets a default and map 12
     * replaces it.
     */
    private static int flashColor;
    /**
     * paintScene draws layers only while this is true. loadMap clears it on entry and sets it
     * again at the end of a load that threw nothing; togglePause flips it and stamps
     * pauseStartTime.
     */
    private static boolean paused;
    /**
     * Copy of GameMidlet.fastMode taken at each load. When true, no images, sprites or cloud rows
     * are built, entity groups are not updated and paintSkyLayers draws nothing, but paintScene
     * still paints the sky fill.
     */
    private static boolean fastMode;
    /**
     * Per group: how many bits camera X is shifted right to get that group's horizontal parallax.
     * A larger value gives a smaller offset; 0 disables it, so that group's copies do not follow
     * camera X.
     */
    private static int[] layerSpeedShift;
    /**
     * Colour of each sky band. paintSkyBand pairs band i with skyLineY[i] and skyLineTopY[i].
     */
    private static int[] skyLayerColors;
    /**
     * Emptied at the start of every loadMap, together with lightVec and cloudVec.
     */
    private static ObjectList randBgVec;
    private static ObjectList fishVec;
    private static ObjectList lightWaterVec;
    /**
     * Group number of each tile index, in file order. Painters walk this array to find every tile
     * of a group, and the group number then indexes layerSpeedShift, layerGapX, layerBaseY and
     * layerSpacing.
     */
    private static byte[] layerTypes;
    /**
     * Tile indexes that spawnClouds may assign to a light entry as its head image. paintLight
     * draws the next index as the repeated trail piece, so each listed tile needs a loaded tile
     * right after it.
     */
    private static byte[] lightTypes;
    /**
     * Per-tile position inside one copy of its group, added to the copy's x and to the group
     * baseline. For light head and trail tiles, layerOffsetX holds x steps instead of positions.
     */
    private static int[] layerOffsetX;
    private static int[] layerOffsetY;
    /**
     * Baseline y of each group, before per-tile offsets and the camera's vertical shift are
     * applied.
     */
    private static int[] layerBaseY;
    /**
     * Per group: the x where the first copy starts before parallax is subtracted. Negative values
     * start the row further left.
     */
    private static int[] layerGapX;
    /**
     * Per group: the distance between consecutive copies across the panel width. It must stay
     * positive, because the tiling loops advance by it until they pass the panel width.
     */
    private static int[] layerSpacing;
    /**
     * Per sky band: the y where paintSkyBand starts its lower fill. A value of 0 means the band
     * has no lower fill.
     */
    private static int[] skyLineY;
    /**
     * Per sky band: the y that bounds the upper fill drawn when paintSkyBand is called with
     * fillTop true.
     */
    private static int[] skyLineTopY;
    /**
     * Split line between skyColors[0] and skyColors[1] in paintSkyLine. Several maps also place
     * the sun, the lights and the cloud rows relative to it.
     */
    private static int horizonY;
    /**
     * Two sky colours: the first fills above horizonY, the second from horizonY down.
     */
    private static int[] skyColors;
    /**
     * Light entries made by spawnClouds and drawn by paintLight. x, y and dirY (the head tile
     * index) are set once; phase is recomputed as the trail length on every paint.
     */
    private static ObjectList lightVec;
    /**
     * Reference y for most per-map baselines. loadMap sets it from the panel height, tile size and
     * yOffset before any case reads it.
     */
    private static int groundY;
    /**
     * Baseline for groups placed near the panel bottom, independent of yOffset. Maps 5, 10, 12,
     * 14, 18 and 19 place groups on it.
     */
    private static int cloudBaseY;
    /**
     * Groups drawn as individually moving sprites, and the pixel step each one moves, paired by
     * position. Null for maps without such groups.
     */
    private static int[] movingLayers;
    private static int[] movingSpeeds;
    /**
     * One list per entry of movingLayers, built by buildMovingSprites. Each sprite stores its tile
     * index in dirY and its group in phase.
     */
    private static ObjectList[] movingSprites;
    /**
     * Cloud entries from spawnCloudRows. Each holds a group number in dirY and a frame divisor in
     * velocityX.
     */
    private static ObjectList cloudVec;
    /**
     * Per cloud row: the groups a cloud may use, the row's start x and y, and its base x step and
     * y jitter. The row count is cloudTypesByRow.length, and cloudPos and cloudSpan must have at
     * least as many rows.
     */
    private static int[][] cloudTypesByRow;
    private static int[][] cloudPos;
    private static int[][] cloudSpan;
    /**
     * Frame count local to this class, stepped by update through 0..2000. It drives tile animation
     * frames in paintTiledLayer and the map 3 animation.
     */
    private static int frameCounter;
    /**
     * Map 3 animation state. While flashOn is true, flashTick advances and selects one of three
     * frames; the animation restarts on every 50th frame count.
     */
    private static boolean flashOn;
    private static int flashTick;
    /**
     * Map 12 flash timing. nextFlashTime is compared with GameScreen.lastFrameTime, flashCount is
     * the number of flashes left in the current burst, flashStep counts calls inside one flash,
     * and paintScene reads flashing.
     */
    private static long nextFlashTime;
    private static short flashStep;
    private static short flashCount;
    private static boolean flashing;
    /**
     * GameScreen.frameCounter value at the last togglePause. paintScene waits until more than 5
     * frames have passed since this value before turning paused back on.
     */
    private static long pauseStartTime;

    static {
        // Runs when the class initialises: registers it with Static under 62, then cinitclone
        // creates the lists that loadMap clears.
        Static.regClass(62);
        cinitclone();
    }

    /**
     * Restores starting values for the lists, placeholder arrays and flash state. loadedMapId -1
     * forces the next load to read images. flashCount -1 makes the first map 12 update start a new
     * burst instead of counting one down. It also recreates what clears nulls, so it has to run
     * between clears and the next loadMap.
     */
    public static void cinitclone() {
        loadedMapId = (byte)-1;
        randBgVec = new ObjectList("vec_randbg");
        fishVec = new ObjectList("vec_fish");
        lightWaterVec = new ObjectList("vec_lightwater");
        // Six-slot placeholders. loadMap replaces the ones a map uses with arrays sized for that
        // map.
        layerOffsetX = new int[6];
        layerOffsetY = new int[6];
        layerBaseY = new int[6];
        layerGapX = new int[6];
        layerSpacing = new int[6];
        skyLineY = new int[6];
        skyLineTopY = new int[6];
        horizonY = 0;
        // Placeholder sky pair, kept until a map sets its own.
        skyColors = new int[2];
        lightVec = new ObjectList("vecLight");
        movingLayers = new int[2];
        movingSpeeds = new int[2];
        cloudVec = new ObjectList("vecCloud_Big");
        flashTick = 0;
        flashCount = -1;
        flashing = false;
    }

    /**
     * Switches the backdrop to map `map`. In most cases yOffset is subtracted from groundY, so a
     * larger value moves most baselines toward smaller y. The steps run in a fixed order: reset
     * state; fill the per-map tables, where the cases also add particles and light entries; load
     * images and derive offsets and spacing from their sizes; then build moving sprites and cloud
     * rows, which read the derived tables.
     */
    public static void loadMap(int map, int yOffset) {

        // Cleared on entry. paused is set again only after the whole load runs without an
        // exception, so a failed load leaves paintScene showing its plain fill.
        flashing = false;
        paused = false;

        // These clears run before the try, so a list nulled by clears makes loadMap throw to its
        // caller.
        fishVec.clear();
        lightWaterVec.clear();
        randBgVec.clear();
        lightVec.clear();
        cloudVec.clear();
        // Nulled so that maps which assign no moving groups or cloud rows make buildMovingSprites
        // and spawnCloudRows return without building anything.
        movingLayers = null;
        cloudTypesByRow = null;
        frameCounter = 0;
        // Read once per load; changing GameMidlet.fastMode later has no effect until the next
        // loadMap.
        fastMode = GameMidlet.fastMode;

        try {
            // Removes existing background entities before the case adds the new map's
            // BackgroundEffects.
            EntityGroup.particles.killAll();
            EntityGroup.overlays.killAll();
            mapId = (byte)map;
            // Six-group default. Every handled case replaces it with one entry per painted group.
            layerSpeedShift = new int[]{3, 4, 5, 6, 7, 8};
            // Default reference line. For example, height 640, tileSize 16 and yOffset 0 give 640
            // - 64 = 576. Cases that need another line reassign groundY before computing their
            // baselines.
            groundY = GameScreen.infoPanel.height - 4 * GameMap.tileSize - yOffset;
            // Default baseline for bottom-anchored groups: the panel height.
            cloudBaseY = GameScreen.infoPanel.height;
            layerRowCount = 1;
            // Default flash colour; only case 12 changes it.
            flashColor = -855308;

            // Each case sets layerCount and layerTypes for the tile files and the per-group
            // tables, one entry per painted group. Where the map uses them, it also sets sky
            // colours, sun, lights and cloud rows. A table a case leaves unset keeps its value
            // from the previous load.
            switch(mapId) {
                case 0:
                    EntityGroup.particles.add(new BackgroundEffects((byte)21, (byte)MathUtil.randomIndex(5), 0));
                    layerCount = 26;
                    // 20 group entries for 26 slots. Tiles 20-25 have no group and serve only as
                    // light head and trail images (lightTypes 20, 22 and 24). Groups 8-10 are the
                    // cloud images named in cloudTypesByRow.
                    layerTypes = new byte[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 4, 4, 5, 6, 6, 7, 8, 9, 10};
                    layerSpeedShift = new int[]{3, 3, 4, 4, 5, 6, 6, 6};
                    layerGapX = new int[]{140, 0, 0, 285, 0, 30, 0, 0};
                    // Per-group baselines. With groundY 576, group 0 sits at 556 and group 7 at
                    // 476.
                    layerBaseY = new int[]{groundY - 20, groundY, groundY - 25, groundY - 35, groundY - 45, groundY - 73, groundY - 60, groundY - 100};
                    // Band i uses skyLayerColors[i] and fills from skyLineY[i] onward when
                    // painted.
                    skyLayerColors = new int[]{-9588871, -6831470, -4533593, -2892624};
                    skyLineY = new int[]{groundY, groundY - 25, groundY - 45, groundY - 60};
                    // The sun, lights and cloud rows below are placed relative to this value, so
                    // it must be set before them.
                    horizonY = groundY - 100;
                    skyColors = new int[]{-2891349, -1774127};
                    sunImage = GameImage.loadImage("/bg/b0_sun_0.png");
                    // Starts one view width along; paintSun later adds camera X shifted by its
                    // speedShift.
                    sunX = Config.viewWidth;
                    sunY = horizonY - 100;
                    // Assigned before spawnClouds, because that method picks each light's head
                    // tile from this array.
                    lightTypes = new byte[]{20, 22, 24};
                    spawnClouds(horizonY - 50);
                    // Three cloud rows with one group each. Row r starts at cloudPos[r], and
                    // spawnCloudRows uses cloudSpan[r] as that row's base x step and base y
                    // jitter.
                    cloudTypesByRow = new int[][]{{8}, {9}, {10}};
                    cloudPos = new int[][]{{0, horizonY - 190}, {-20, horizonY - 160}, {-20, horizonY - 130}};
                    cloudSpan = new int[][]{{200, 10}, {100, 10}, {50, 10}};
                    // Equals skyColors[0], so the flat fill matches the upper sky colour.
                    skyColor = -2891349;
                    break;

                case 1:
                    // Map 1 sets no horizon, sun, lights or cloud rows; its scene is built from
                    // sky bands and groups only.
                    EntityGroup.particles.add(new BackgroundEffects((byte)4, (byte)MathUtil.randomIndex(5), 0));
                    layerCount = 15;
                    layerTypes = new byte[]{0, 1, 1, 2, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 6};
                    layerSpeedShift = new int[]{1, 2, 3, 4, 5, 1, 1};
                    layerGapX = new int[]{0, 0, 0, -80, -46, 0, 20};
                    layerBaseY = new int[]{groundY, groundY - 30, groundY - 70, groundY - 80, groundY - 90, groundY - 190, groundY - 260};
                    skyLayerColors = new int[]{-12433357, -11315136, -10130350, -7696777, -5460077, -11249849};
                    // Band 5 has skyLineY 0, so paintSkyBand draws only its upper fill for it,
                    // bounded by skyLineTopY[5].
                    skyLineY = new int[]{groundY, groundY - 30, groundY - 70, groundY - 80, groundY - 90, 0};
                    skyLineTopY = new int[]{0, 0, groundY - 192, groundY - 160, groundY - 160, groundY - 205};
                    skyColor = -3551818;
                    // Placed 15 px from group 4's baseline, which is why this line follows the
                    // layerBaseY assignment.
                    EntityGroup.overlays.add(new BackgroundEffects((byte)14, (byte)MathUtil.randomRange(2, 5), layerBaseY[4] - 15));
                    break;

                case 2:
                    // yOffset is reduced by 20 first, so height 640 and yOffset 0 give groundY =
                    // 640 - 150 + 20 = 510.
                    yOffset -= 20;
                    groundY = GameScreen.infoPanel.height - 150 - yOffset;
                    EntityGroup.particles.add(new BackgroundEffects((byte)20, (byte)MathUtil.randomIndex(5), 0));
                    layerCount = 16;
                    layerTypes = new byte[]{0, 0, 1, 2, 3, 4, 5, 6, 7, 7};
                    // Groups 0 and 7 have shift 0 and do not follow camera X.
                    layerSpeedShift = new int[]{0, 3, 3, 4, 4, 5, 5, 0};
                    layerGapX = new int[]{0, 10, 60, 0, 130, 5, 45, 0};
                    layerBaseY = new int[]{groundY + 15, groundY - 10, groundY - 10, groundY - 35, groundY - 35, groundY - 40, groundY - 40, groundY - 20};
                    skyLineY = new int[]{groundY, groundY, groundY, groundY, groundY, groundY, groundY, groundY};
                    horizonY = groundY - 150;
                    skyColors = new int[]{-16741732, -16746859};
                    // Light heads 10, 12 and 14, with trails at 11, 13 and 15. layerTypes has only
                    // 10 entries, so these tiles belong to no group.
                    lightTypes = new byte[]{10, 12, 14};
                    // Lights start 10 px past horizonY.
                    spawnClouds(horizonY + 10);
                    skyColor = -16741732;
                    break;

                case 3:
                    // Map 3 sets no horizon, sun, lights or clouds; paintScene draws it as stacked
                    // strips with one animated group.
                    layerCount = 6;
                    // Tile 4 is the only member of group 3, the animated image. paintScene also
                    // uses tileHeights[4] to place it.
                    layerTypes = new byte[]{0, 1, 2, 2, 3, 2};
                    layerSpeedShift = new int[]{1, 1, 1, 1};
                    layerGapX = new int[4];
                    layerBaseY = new int[]{groundY, groundY - 20, groundY - 21, groundY - 21};
                    skyColor = -13750225;
                    break;

                case 4:
                    EntityGroup.particles.add(new BackgroundEffects((byte)6, (byte)MathUtil.randomIndex(5), 0));
                    // This groundY has no tile-size term, so it sits yOffset away from the panel
                    // height.
                    groundY = GameScreen.infoPanel.height - yOffset;
                    layerCount = 24;
                    // 18 group entries for 24 slots. Tiles 18-23 are the light images chosen
                    // through lightTypes 18, 20 and 22.
                    layerTypes = new byte[]{0, 0, 0, 1, 1, 1, 2, 2, 3, 3, 4, 5, 6, 7, 8, 9, 10, 11};
                    layerSpeedShift = new int[]{3, 4, 5, 6, 3, 5, 6, 6, 3};
                    layerGapX = new int[]{0, 0, 0, 0, 100, 50, 10, 150, 0};
                    layerBaseY = new int[]{groundY, groundY - 60, groundY - 80, groundY - 100, groundY - 60, groundY - 100, groundY - 115, groundY - 115, groundY - 180};
                    skyLayerColors = new int[]{-9604945, -7167294, -5782318, -5186341};
                    skyLineY = new int[]{groundY, groundY - 60, groundY - 80, groundY - 100};
                    horizonY = groundY - 180;
                    skyColors = new int[]{-5382175, -2954515};
                    sunImage = GameImage.loadImage("/bg/b4_sun_0.png");
                    // Twice the view width, so the sun starts further along than on map 0.
                    sunX = Config.viewWidth << 1;
                    sunY = horizonY - 100;
                    lightTypes = new byte[]{18, 20, 22};
                    spawnClouds(horizonY - 40);
                    cloudTypesByRow = new int[][]{{9}, {10}, {11}};
                    cloudPos = new int[][]{{0, horizonY - 190}, {-20, horizonY - 150}, {-10, horizonY - 130}};
                    cloudSpan = new int[][]{{200, 30}, {120, 30}, {120, 30}};
                    skyColor = -5382175;
                    break;

                case 5:
                    // groundY is 200 px inside the panel height here, but most baselines below add
                    // 30-180 back. Groups 0 and 11 follow cloudBaseY instead, three tiles inside
                    // the panel height.
                    groundY = GameScreen.infoPanel.height - 200 - yOffset;
                    cloudBaseY = GameScreen.infoPanel.height - 3 * GameMap.tileSize;
                    layerCount = 16;
                    // Tile 1 is group 11, out of numeric order. It is the image paintSkyLayers
                    // fills downward from that group's baseline.
                    layerTypes = new byte[]{0, 11, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 13, 14, 15};
                    layerSpeedShift = new int[]{3, 4, 4, 4, 5, 5, 6, 6, 6, 3, 3, 3, 3};
                    layerGapX = new int[]{0, 550, 300, 0, 30, 150, 20, 0, 0, 0, 0, 0, 0};
                    // 13 baselines for groups 0-12; groups 13-15 are cloud images and need none.
                    // Group 10's baseline is 37 greater than group 9's.
                    layerBaseY = new int[]{cloudBaseY, groundY + 110, groundY + 110, groundY + 115, groundY + 80, groundY + 85, groundY + 45, groundY + 40, groundY + 35, groundY + 143, groundY + 143 + 37, cloudBaseY + 22, groundY + 30};
                    horizonY = groundY + 30;
                    skyColors = new int[]{-403540, -67106};
                    sunImage = GameImage.loadImage("/bg/b5_sun_0.png");
                    sunX = GameScreen.infoPanel.width / 2;
                    sunY = horizonY - 25;
                    cloudTypesByRow = new int[][]{{13}, {14}, {15}};
                    cloudPos = new int[][]{{0, horizonY - 200}, {-20, horizonY - 150}, {-20, horizonY - 100}};
                    cloudSpan = new int[][]{{200, 30}, {120, 30}, {120, 30}};
                    // The overlay sits 100 from the horizon and the particles on group 8's
                    // baseline; both read values set just above.
                    EntityGroup.overlays.add(new BackgroundEffects((byte)15, (byte)MathUtil.randomIndex(5), horizonY - 100));
                    EntityGroup.particles.add(new BackgroundEffects((byte)18, (byte)MathUtil.randomIndex(5), layerBaseY[8]));
                    skyColor = -403540;
                    break;

                case 6:
                    // Passes a fixed 1 as the second argument instead of a random index.
                    EntityGroup.particles.add(new BackgroundEffects((byte)10, (byte)1, 0));
                    groundY = GameScreen.infoPanel.height - 2 * GameMap.tileSize - yOffset;
                    layerCount = 33;
                    // All 33 slots are grouped. Groups 14 and 15 serve as the cloud images.
                    layerTypes = new byte[]{0, 1, 2, 2, 2, 2, 2, 3, 3, 3, 4, 5, 5, 5, 5, 6, 6, 6, 7, 8, 8, 9, 9, 9, 10, 11, 11, 12, 12, 12, 13, 14, 15};
                    // Group 13 has shift 0, so its copies do not follow camera X.
                    layerSpeedShift = new int[]{3, 3, 3, 3, 4, 4, 4, 5, 5, 5, 6, 6, 6, 0};
                    layerGapX = new int[]{0, 0, 225, 146, 0, 170, 45, 0, 22, 130, 0, 60, 15, 0};
                    layerBaseY = new int[]{groundY, groundY - 30, groundY - 20, groundY - 45, groundY - 50, groundY - 48, groundY - 67, groundY - 75, groundY - 85, groundY - 93, groundY - 95, groundY - 107, groundY - 112, groundY - 110};
                    skyLayerColors = new int[]{-15197140, -14210242, -12830390, -11712165, -10922395};
                    skyLineY = new int[]{groundY, groundY - 30, groundY - 50, groundY - 75, groundY - 95};
                    horizonY = groundY - 110;
                    skyColors = new int[]{-10658971, -9409159};
                    sunImage = GameImage.loadImage("/bg/b6_sun_0.png");
                    sunX = Config.viewWidth;
                    sunY = horizonY - 170;
                    // Only two cloud rows on this map.
                    cloudTypesByRow = new int[][]{{14}, {15}};
                    cloudPos = new int[][]{{0, horizonY - 190}, {-20, horizonY - 150}};
                    cloudSpan = new int[][]{{200, 30}, {120, 30}};
                    skyColor = -10658971;
                    break;

                case 7:
                    // groundY keeps the default computed before the switch.
                    layerCount = 26;
                    layerTypes = new byte[]{0, 0, 1, 2, 2, 2, 2, 2, 3, 3, 4, 5, 6, 6, 5, 6, 5, 7, 8, 8, 9, 9, 9, 10, 11, 12};
                    layerSpeedShift = new int[]{3, 4, 4, 4, 5, 5, 5, 6, 6, 3, 0};
                    layerGapX = new int[]{0, 0, 0, 0, 0, 20, 20, 0, 50, 0, 0};
                    // Group 9's baseline is the absolute value 23, not derived from groundY.
                    // paintSkyLayers draws this group.
                    layerBaseY = new int[]{groundY, groundY - 40, groundY - 43, groundY - 43, groundY - 52, groundY - 65, groundY - 65, groundY - 65, groundY - 80, 23, groundY - 108};
                    skyLayerColors = new int[]{-15330542, -13489367, -12043206, -10793654};
                    skyLineY = new int[]{groundY, groundY - 40, groundY - 52, groundY - 65};
                    horizonY = groundY - 150;
                    skyColors = new int[]{-10399410, -9150115};
                    sunImage = GameImage.loadImage("/bg/b7_sun_0.png");
                    sunX = Config.viewWidth << 1;
                    sunX = Config.sunOffsetX;
                    // Sun 50 px from the horizon.
                    sunY = horizonY - 50;
                    cloudTypesByRow = new int[][]{{11}, {12}};
                    cloudPos = new int[][]{{0, horizonY - 50}, {-20, horizonY - 100}};
                    cloudSpan = new int[][]{{200, 30}, {100, 30}};
                    skyColor = -10399410;
                    break;

                case 8:
                    EntityGroup.particles.add(new BackgroundEffects((byte)5, (byte)MathUtil.randomIndex(5), 0));
                    groundY = GameScreen.infoPanel.height - yOffset;
                    layerCount = 30;
                    // 24 group entries for 30 slots. Tiles 24-29 are the light images picked
                    // through lightTypes 24, 26 and 28.
                    layerTypes = new byte[]{0, 0, 0, 1, 1, 1, 1, 1, 1, 2, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 8, 9, 10};
                    layerSpeedShift = new int[]{3, 3, 4, 4, 5, 5, 6, 3};
                    layerGapX = new int[]{0, 70, 0, 245, 0, 6, 0, 0};
                    layerBaseY = new int[]{groundY, groundY, groundY - 47, groundY - 47, groundY - 63, groundY - 70, groundY - 80, groundY - 145};
                    skyLayerColors = new int[]{-9592657, -7159105, -5778751, -5186373};
                    skyLineY = new int[]{groundY, groundY - 47, groundY - 63, groundY - 80};
                    horizonY = groundY - 155;
                    skyColors = new int[]{-4329777, -3019301};
                    lightTypes = new byte[]{24, 26, 28};
                    spawnClouds(horizonY + 10);
                    cloudTypesByRow = new int[][]{{8}, {9}, {10}};
                    cloudPos = new int[][]{{0, horizonY - 170}, {-20, horizonY - 100}, {0, horizonY - 60}};
                    cloudSpan = new int[][]{{230, 30}, {200, 20}, {150, 15}};
                    skyColor = -4329777;
                    break;

                case 9:
                    // 16 slots but only 10 grouped. Tiles 10-15 are the light heads 10, 12 and 14
                    // and their trails.
                    layerCount = 16;
                    layerTypes = new byte[]{0, 0, 0, 0, 0, 0, 1, 1, 2, 2};
                    // Every group shifts camera X by 1, halving it.
                    layerSpeedShift = new int[]{1, 1, 1};
                    layerGapX = new int[]{15, 0, 0};
                    layerBaseY = new int[]{groundY, groundY - 50, groundY - 10};
                    skyLineY = new int[]{groundY, groundY, groundY};
                    horizonY = groundY - 50;
                    skyColors = new int[]{-11683931, -12274526};
                    lightTypes = new byte[]{10, 12, 14};
                    spawnClouds(horizonY + 10);
                    EntityGroup.particles.add(new BackgroundEffects((byte)19, (byte)MathUtil.randomIndex(5), 0));
                    skyColor = -11683931;
                    break;

                case 10:
                    // This groundY uses a fixed 10 where other cases use yOffset, so map 10 does
                    // not read the yOffset argument.
                    groundY = GameScreen.infoPanel.height - 4 * GameMap.tileSize - 10;
                    EntityGroup.particles.add(new BackgroundEffects((byte)2, (byte)MathUtil.randomIndex(5), 0));
                    // Group 0's baseline becomes 10 past the panel height.
                    cloudBaseY += 10;
                    layerCount = 31;
                    // Tiles 0-21 are groups 1-7, tiles 22-24 are group 0, and tiles 25-30 are
                    // groups 8-13, the six cloud groups.
                    layerTypes = new byte[]{1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 4, 4, 4, 5, 6, 7, 7, 0, 0, 0, 8, 9, 10, 11, 12, 13};
                    layerSpeedShift = new int[]{3, 4, 4, 5, 6, 7, 7, 8};
                    layerGapX = new int[]{0, -15, -5, -10, 0, 0, 0, 0};
                    layerBaseY = new int[]{cloudBaseY, groundY, groundY - 20, groundY - 50, groundY - 60, groundY - 75, groundY - 75, groundY - 45};
                    horizonY = groundY - 220;
                    skyColors = new int[]{-3366534, -3368296};
                    // Six rows with one group each. Their y increases row by row around horizonY,
                    // and spawnCloudRows gives later rows larger frame divisors, so they drift
                    // less often.
                    cloudTypesByRow = new int[][]{{10}, {11}, {13}, {12}, {8}, {9}};
                    cloudPos = new int[][]{{0, horizonY - 170}, {-20, horizonY - 100}, {0, horizonY - 60}, {-20, horizonY - 20}, {10, horizonY + 25}, {-10, horizonY + 35}};
                    cloudSpan = new int[][]{{230, 30}, {200, 30}, {250, 15}, {200, 15}, {30, 10}, {20, 5}};
                    skyColor = -3368296;
                    break;

                case 11:
                    // 23 tiles in four groups of seven, six, five and five; horizonY equals
                    // groundY.
                    layerCount = 23;
                    layerTypes = new byte[]{0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3};
                    layerSpeedShift = new int[]{3, 4, 5, 6};
                    layerGapX = new int[4];
                    layerBaseY = new int[]{groundY, groundY - 35, groundY - 60, groundY - 90};
                    horizonY = groundY;
                    skyLayerColors = new int[]{-14537411, -14402236, -14333368, -14003117};
                    skyLineY = new int[]{groundY, groundY - 35, groundY - 60, groundY - 90};
                    // Upper fill limits for the four bands, which paintScene draws with fillTop
                    // true.
                    skyLineTopY = new int[]{groundY - 257, groundY - 230 + 15, groundY - 215, groundY - 195};
                    skyColor = -13345457;
                    EntityGroup.particles.add(new BackgroundEffects((byte)8, (byte)MathUtil.randomIndex(5), 0));
                    break;

                case 12: {
                    // Same reduction by 20 as map 2 before computing groundY; height 640 and
                    // yOffset 0 give groundY 660.
                    yOffset -= 20;
                    flashColor = -9356972;
                    groundY = GameScreen.infoPanel.height - yOffset;
                    // Group 0 and band 0 sit 15 px inside the panel height.
                    cloudBaseY -= 15;
                    layerCount = 14;
                    layerTypes = new byte[]{0, 0, 1, 1, 2, 2, 3, 4, 4, 5, 5, 6, 6, 7};
                    // Reference for the far groups, 290 from groundY. With groundY 660 it is 370,
                    // and group 4's baseline is 285.
                    int topY = groundY - 290;
                    layerSpeedShift = new int[]{3, 4, 5, 6, 3, 4, 5, 6};
                    layerGapX = new int[]{0, -20, -15, -30, -5, -10, -25, -10};
                    layerBaseY = new int[]{cloudBaseY, groundY + 45, groundY - 5, groundY - 60, topY - 85, topY - 80, topY - 55, topY};
                    horizonY = groundY;
                    skyLayerColors = new int[]{-5867374, -7379592, -9746334, -10865596, -10075305, -10798263, -11718337, -12638415};
                    skyLineY = new int[]{cloudBaseY, groundY + 45, groundY - 5, groundY - 60, 0, 0, 0, 0};
                    skyLineTopY = new int[]{0, 0, 0, 0, topY - 85, topY - 80, topY - 55, topY};
                    skyColor = -12705489;
                    // Every group is drawn as moving sprites that step 1 px per move.
                    // paintMovingLayer's stepDelay decides how often each group moves.
                    movingLayers = new int[]{0, 1, 2, 3, 4, 5, 6, 7};
                    movingSpeeds = new int[]{1, 1, 1, 1, 1, 1, 1, 1};
                    // Particles placed on group 7's baseline, which equals topY.
                    EntityGroup.particles.add(new BackgroundEffects((byte)7, (byte)MathUtil.randomRange(2, 5), layerBaseY[7]));
                    break;
                }

                case 13:
                    groundY = GameScreen.infoPanel.height - yOffset;
                    layerCount = 28;
                    layerTypes = new byte[]{0, 0, 1, 2, 3, 3, 3, 3, 3, 3, 3, 4, 5, 5, 5, 5, 5, 5, 6, 7, 7, 8, 8, 9, 10, 11, 12, 13};
                    // Groups 7-12 have shift 0; group 13 shifts by 3.
                    layerSpeedShift = new int[]{3, 4, 4, 5, 5, 6, 6, 0, 0, 0, 0, 0, 0, 3};
                    layerGapX = new int[]{0, -10, 0, 30, 0, 155, 20, 0, 0, 0, 0, 0, 0, 0};
                    layerBaseY = new int[]{groundY + 20, groundY - 40, groundY - 90, groundY - 100, groundY - 120, groundY - 145, groundY - 155, groundY - 190, groundY, groundY, groundY, groundY, groundY, groundY - 150};
                    skyLayerColors = new int[]{-14210274, -13420505, -12235723, -11182528, -10458552};
                    skyLineY = new int[]{groundY + 20, groundY - 40, groundY - 90, groundY - 120, groundY - 155};
                    horizonY = groundY - 200;
                    skyColors = new int[]{-9867445, -8222115};
                    sunImage = GameImage.loadImage("/bg/b13_sun_0.png");
                    sunX = Config.viewWidth << 1;
                    sunX = Config.sunOffsetX;
                    sunY = horizonY - 120;
                    // Each row here lists two groups, so every cloud picks one of the pair at
                    // random.
                    cloudTypesByRow = new int[][]{{7, 8}, {9, 10}, {11, 12}};
                    cloudPos = new int[][]{{0, horizonY - 180}, {-20, horizonY - 120}, {-30, horizonY - 70}};
                    cloudSpan = new int[][]{{200, 30}, {100, 20}, {50, 10}};
                    // Effect anchored on horizonY, with a second argument drawn by randomRange(1,
                    // 3).
                    EntityGroup.particles.add(new BackgroundEffects((byte)16, (byte)MathUtil.randomRange(1, 3), horizonY));
                    skyColor = -9867445;
                    break;

                case 14:
                    // Group 11 and band 3 sit two tiles inside the panel height; groundY keeps the
                    // default.
                    cloudBaseY = GameScreen.infoPanel.height - 2 * GameMap.tileSize;
                    layerCount = 28;
                    layerTypes = new byte[]{0, 0, 1, 1, 1, 0, 0, 2, 2, 3, 3, 3, 2, 2, 4, 4, 5, 5, 5, 4, 4, 6, 6, 7, 8, 9, 10, 11};
                    layerSpeedShift = new int[]{3, 3, 4, 4, 5, 5, 0, 5, 5, 5, 5, 3};
                    layerGapX = new int[12];
                    layerBaseY = new int[]{groundY, groundY, groundY - 26, groundY - 26, groundY - 40, groundY - 40, groundY - 62, groundY - 230, groundY - 230, groundY - 230, groundY - 230, cloudBaseY};
                    skyLayerColors = new int[]{-12642025, -11130574, -9226710, -563399};
                    skyLineY = new int[]{groundY, groundY - 26, groundY - 40, cloudBaseY};
                    // Only three top limits. Bands 0-2 are the ones paintScene draws with fillTop
                    // true; band 3 is drawn only with fillTop false.
                    skyLineTopY = new int[]{groundY - 280, groundY - 249, groundY - 241};
                    skyColor = -7318974;
                    horizonY = groundY - 130;
                    break;

                case 15:
                    groundY = GameScreen.infoPanel.height - 5 * GameMap.tileSize - yOffset;
                    layerCount = 32;
                    // All 32 slots are grouped. Tiles 27-31 (groups 2, 0, 1, 2, 3) are positioned
                    // from tiles 8, 3, 7, 9 and 11 in initLayerX and initLayerY.
                    layerTypes = new byte[]{0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 3, 3, 3, 4, 4, 4, 5, 6, 7, 7, 7, 7, 8, 8, 9, 9, 10, 2, 0, 1, 2, 3};
                    layerSpeedShift = new int[]{3, 3, 3, 3, 3, 4, 5, 6, 3, 3, 3};
                    layerGapX = new int[11];
                    // For groups 0-3, the + yOffset cancels the - yOffset inside groundY, so their
                    // baselines depend only on panel height and tile size. For example, height 640
                    // and tileSize 16 give 640 - 80 + 90 = 650 for group 0.
                    layerBaseY = new int[]{groundY + 90 + yOffset, groundY + 85 + yOffset, groundY + 180 + yOffset, groundY + 95 + yOffset, groundY + 70, groundY + 50, groundY + 30, groundY, groundY + 100, groundY + 100, groundY - 10};
                    horizonY = groundY - 80;
                    skyLayerColors = new int[]{-7881831, -6895961, -5321029, -5911598};
                    skyLineY = new int[]{groundY + 70, groundY + 50, groundY + 20, groundY - 10};
                    skyColors = new int[]{-6895624, -4595468};
                    cloudTypesByRow = new int[][]{{8}, {9}};
                    cloudPos = new int[][]{{0, horizonY - 100}, {-20, horizonY - 70}};
                    cloudSpan = new int[][]{{200, 10}, {100, 10}};
                    EntityGroup.particles.add(new BackgroundEffects((byte)17, (byte)MathUtil.randomRange(1, 3), groundY));
                    skyColor = -6895624;
                    break;

                case 16:
                    groundY = GameScreen.infoPanel.height - 7 * GameMap.tileSize - yOffset;
                    layerCount = 13;
                    // One tile per group, 13 groups.
                    layerTypes = new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
                    // Groups 0-8 have no parallax; groups 9-12 shift by 3.
                    layerSpeedShift = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 3, 3, 3};
                    layerGapX = new int[]{0, 0, 0, 0, 0, 0, 0, 85, 0, 0, 0, 0, 0};
                    // Groups 7-12 share one baseline, 93 from groundY.
                    layerBaseY = new int[]{groundY, groundY + 4, groundY, groundY + 1, groundY, groundY - 40, groundY - 76, groundY - 93, groundY - 93, groundY - 93, groundY - 93, groundY - 93, groundY - 93};
                    horizonY = groundY - 100;
                    skyColors = new int[]{-4531731, -2822158};
                    // Groups 8-12 become moving sprites at 1 px per move. Their x comes from the
                    // sprites, not from the tiling loop.
                    movingLayers = new int[]{8, 9, 10, 11, 12};
                    movingSpeeds = new int[]{1, 1, 1, 1, 1};
                    skyColor = -4531731;
                    break;

                case 17:
                    groundY = GameScreen.infoPanel.height - yOffset;
                    layerCount = 17;
                    // Tile 4 is group 5 and tiles 5-12 are group 4, listed out of numeric order.
                    layerTypes = new byte[]{0, 1, 2, 3, 5, 4, 4, 4, 4, 4, 4, 4, 4, 6, 7, 8, 9};
                    layerSpeedShift = new int[]{3, 4, 5, 6, 4, 4};
                    layerGapX = new int[]{0, 0, 0, 0, 50, 50};
                    layerBaseY = new int[]{groundY, groundY - 100, groundY - 70, groundY - 105, groundY - 45, groundY - 45};
                    horizonY = groundY - 200;
                    skyColors = new int[]{-16746042, -1247245};
                    // Only two band colours; paintScene uses bands 0 and 1 on this map.
                    skyLayerColors = new int[]{-13470911, -13207482};
                    skyLineY = new int[]{groundY, groundY - 100};
                    sunImage = GameImage.loadImage("/bg/b17_sun_0.png");
                    sunX = Config.sunOffsetX;
                    sunY = horizonY - 100;
                    cloudTypesByRow = new int[][]{{6}, {7}, {8}, {9}};
                    cloudPos = new int[][]{{0, horizonY - 190}, {-20, horizonY - 130}, {-20, horizonY - 100}, {-20, horizonY - 80}};
                    cloudSpan = new int[][]{{200, 30}, {100, 25}, {70, 10}, {50, 10}};
                    // Effect 30 px from group 5's baseline.
                    EntityGroup.particles.add(new BackgroundEffects((byte)13, (byte)MathUtil.randomRange(2, 5), layerBaseY[5] - 30));
                    skyColor = -16746042;
                    break;

                case 18:
                    // Same layout as map 5, with different sky colours and a different particle
                    // effect.
                    groundY = GameScreen.infoPanel.height - 200 - yOffset;
                    cloudBaseY = GameScreen.infoPanel.height - 3 * GameMap.tileSize;
                    layerCount = 16;
                    layerTypes = new byte[]{0, 11, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 13, 14, 15};
                    layerSpeedShift = new int[]{3, 4, 4, 4, 5, 5, 6, 6, 6, 3, 3, 3, 3};
                    layerGapX = new int[]{0, 550, 300, 0, 30, 150, 20, 0, 0, 0, 0, 0, 0};
                    layerBaseY = new int[]{cloudBaseY, groundY + 110, groundY + 110, groundY + 115, groundY + 80, groundY + 85, groundY + 45, groundY + 40, groundY + 35, groundY + 143, groundY + 143 + 37, cloudBaseY + 22, groundY + 30};
                    horizonY = groundY + 30;
                    skyColors = new int[]{-6822913, -5577987};
                    cloudTypesByRow = new int[][]{{13}, {14}, {15}};
                    cloudPos = new int[][]{{0, horizonY - 200}, {-20, horizonY - 150}, {-20, horizonY - 100}};
                    cloudSpan = new int[][]{{200, 30}, {120, 30}, {120, 30}};
                    EntityGroup.particles.add(new BackgroundEffects((byte)22, (byte)MathUtil.randomIndex(5), layerBaseY[9]));
                    skyColor = -6822913;
                    break;

                case 19:
                    groundY = GameScreen.infoPanel.height - 200 - yOffset;
                    cloudBaseY = GameScreen.infoPanel.height - 3 * GameMap.tileSize;
                    layerCount = 16;
                    layerTypes = new byte[]{0, 11, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 13, 14, 15};
                    layerSpeedShift = new int[]{3, 4, 4, 4, 5, 5, 6, 6, 6, 3, 3, 3, 3};
                    // Map 19 reuses map 5's layout but changes the gaps of groups 1-3 and the
                    // baselines of groups 1-4.
                    layerGapX = new int[]{0, 100, 200, 250, 30, 150, 20, 0, 0, 0, 0, 0, 0};
                    layerBaseY = new int[]{cloudBaseY, groundY + 36, groundY + 36, groundY + 36, groundY + 180, groundY + 85, groundY + 45, groundY + 40, groundY + 35, groundY + 143, groundY + 143 + 37, cloudBaseY + 22, groundY + 30};
                    horizonY = groundY + 30;
                    skyColors = new int[]{-15642752, -14438944};
                    cloudTypesByRow = new int[][]{{13}, {14}, {15}};
                    cloudPos = new int[][]{{0, horizonY - 200}, {-20, horizonY - 150}, {-20, horizonY - 100}};
                    cloudSpan = new int[][]{{200, 30}, {120, 30}, {120, 30}};
                    EntityGroup.particles.add(new BackgroundEffects((byte)23, (byte)MathUtil.randomIndex(5), layerBaseY[9]));
                    skyColor = -15642752;
                    break;

                case 50:
                    // The only map read from several file rows. The 12 rows share the 24 slots,
                    // and each row adds tiles until its first image that loads as null.
                    layerRowCount = 12;
                    layerCount = 24;
                    layerTypes = new byte[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 4, 4, 4, 5, 5, 5, 6, 7, 8, 8, 9, 10, 11, 11};
                    // Groups come in threes with equal shift: 0-2 by 1, 3-5 by 3, 6-8 by 5 and
                    // 9-11 by 7.
                    layerSpeedShift = new int[]{1, 1, 1, 3, 3, 3, 5, 5, 5, 7, 7, 7};
                    layerGapX = new int[]{-10, 0, 270, 180, -30, -95, -50, 100, -10, 30, 80, 0};
                    layerBaseY = new int[]{groundY - 20, groundY, groundY - 20, groundY - 40, groundY - 40, groundY - 15, groundY - 40, groundY - 40, groundY - 20, groundY - 50, groundY - 50, groundY - 35};
                    skyLayerColors = new int[]{-9588871, -6831470, -4533593, -1774127};
                    skyLineY = new int[]{groundY, groundY - 15, groundY - 30, groundY - 45};
                    // Horizon at a third of the view height, independent of groundY; view height
                    // 240 gives 80.
                    horizonY = Config.viewHeight / 3;
                    skyColors = new int[]{-2891349, -1774127};
                    sunImage = GameImage.loadImage("/bg/b0_sun_0.png");
                    sunX = Config.viewWidth << 1;
                    sunY = horizonY;
                    break;

                // An unhandled id sets nothing here, so every per-map table except layerSpeedShift
                // keeps its previous value.
                default:
                    break;
            }

            // In fastMode, no images, sprites or cloud rows are built.
            if (!fastMode) {
                // Images and the derived offset and spacing tables are reused while the map stays
                // the same.
                if (loadedMapId != mapId) {
                    loadedMapId = mapId;
                    // Fresh arrays sized for the new map; slots stay null or 0 for tiles that are
                    // never loaded.
                    tileImages = new GameImage[layerCount];
                    tileWidths = new int[layerCount];
                    tileHeights = new int[layerCount];
                    layerOffsetX = new int[layerCount];
                    layerOffsetY = new int[layerCount];
                    // One spacing per group, matching the length of layerGapX.
                    layerSpacing = new int[layerGapX.length];
                    // Shared across rows, so each row continues filling slots where the previous
                    // row stopped.
                    int index = 0;

                    // Reads b{map}_{row}_{col}.png for increasing col. An image that loads as null
                    // ends the row without advancing index, so the next row starts at that same
                    // slot. For map 50, if row 0 has cols 0-2, slots 0-2 are filled, col 3 leaves
                    // index at 3, and row 1's col 0 goes to slot 3.
                    for (int row = 0; row < layerRowCount; row++) {
                        for (int col = 0; col < layerCount && index < layerCount; index++, col++) {
                            // For map 4, row 0, col 2 this builds /bg/b4_0_2.png.
                            tileFile = new StringBuffer("/bg/b").append(mapId).append("_").append(row).append("_").append(col).append(".png").toString();
                            tileImages[index] = GameImage.loadImage(tileFile);
                            // A null from loadImage marks the end of this row's files.
                            if (tileImages[index] == null) {
                                break;
                            }

                            // Sizes cached here feed the offset, spacing and painting arithmetic.
                            tileWidths[index] = tileImages[index].getWidth();
                            tileHeights[index] = tileImages[index].getHeight();
                        }
                    }

                    // These read tileWidths and tileHeights, so they must follow the loading loop.
                    // Their results depend only on the map's images, so they run only when the map
                    // changes.
                    initLayerX(mapId);
                    initLayerY(mapId, 0);
                    initLayerSpacing(mapId);
                }

                // buildMovingSprites reads layerSpacing, layerGapX and the per-tile offsets, so it
                // must come after them. Both calls rebuild their lists on every non-fast load,
                // including reloads of the same map.
                buildMovingSprites();
                spawnCloudRows();
            }

            // paused was cleared on entry, so reaching this point sets it to true and enables
            // paintScene's layer drawing.
            if (paused) {
                return;
            }
            paused = true;

        } catch (Exception e) {
            // Any exception from the switch or the loading lands here and is not rethrown, leaving
            // paused false and the tables partly filled.
            new StringBuffer("Err mapBg:").append(e.toString()).toString();
        }
    }

    /**
     * Creates light entries in lightVec, not cloud images. Each entry gets an x, the shared y, and
     * a head tile index from lightTypes, which the caller must assign first. The count is drawn
     * between 20 and 50 and limited by the panel's maxCount.
     */
    private static void spawnClouds(int y) {
        int count;
        // A draw above maxCount is replaced by half of maxCount; for example, maxCount 30 and a
        // draw of 42 give 15 entries.
        if ((count = MathUtil.randomRange(20, 50)) > GameScreen.infoPanel.maxCount) {
            count = GameScreen.infoPanel.maxCount / 2;
        }

        for (int i = 0; i < count; ++i) {
            Effects light;
            (light = new Effects()).x = i * 100 + MathUtil.randomRange(30, 200);
            light.y = y;
            // Head tile picked at random; paintLight draws dirY + 1 as its trail.
            light.dirY = lightTypes[MathUtil.randomRange(0, lightTypes.length)];
            lightVec.add(light);
        }

    }

    /**
     * Fills cloudVec from the per-row tables set by loadMap, and does nothing when cloudTypesByRow
     * is null. Each row plans 20-30 clouds but stops at the first one whose x passes the panel
     * width.
     */
    private static void spawnCloudRows() {
        if (cloudTypesByRow != null) {
            int rows = cloudTypesByRow.length;

            for (int row = 0; row < rows; ++row) {
                // Planned cloud count for this row; the width check below may cut it short.
                int count = MathUtil.randomRange(20, 30);
                int gapX = cloudSpan[row][0];
                int gapY = cloudSpan[row][1];

                for (int i = 0; i < count; ++i) {
                    Effects cloud;
                    (cloud = new Effects()).x = cloudPos[row][0] + i * MathUtil.randomRange(gapX, gapX + 50);
                    // Ends the row at the first cloud past the panel width, so later values of i
                    // are never tried.
                    if (cloud.x > GameScreen.infoPanel.width) {
                        break;
                    }

                    // y is the row's base plus a random jitter from randomRange(gapY, gapY + 50).
                    cloud.y = cloudPos[row][1] + MathUtil.randomRange(gapY, gapY + 50);
                    cloud.dirY = cloudTypesByRow[row][MathUtil.randomRange(0, cloudTypesByRow[row].length)];
                    // Frame divisor used by paintCloudRows: row 0 moves every frame, row 1 every
                    // 16th and row 2 every 31st.
                    cloud.velocityX = 1 + row * 15;
                    cloudVec.add(cloud);
                }
            }

        }
    }

    /**
     * Sets each tile's x within one copy of its group. Slots start at 0, and tiles meant to sit
     * side by side add the widths of those before them: widths 100, 120 and 80 give offsets 0, 100
     * and 220. For light tiles, the head's value shifts the first trail piece and the trail's
     * value is the x step per piece in paintLight. Other numbers are fixed pixel placements.
     */
    private static void initLayerX(byte map) {
        // Zeroes every slot, so tiles a case does not mention have no offset.
        for (int i = 0; i < layerOffsetX.length; ++i) {
            layerOffsetX[i] = 0;
        }

        switch(map) {
            case 0:
                layerOffsetX[0] = 0;
                layerOffsetX[1] = layerOffsetX[0] + 500;
                layerOffsetX[2] = layerOffsetX[1] + 14;
                layerOffsetX[3] = 0;
                // Group 1's tiles 3-5 are laid end to end, and group 2's tiles 6-8 likewise.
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
                // Light tiles 20-25: each head gets 10 and each trail 5.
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
                // Fixed placements 50 and 120 px from tile 12.
                layerOffsetX[13] = layerOffsetX[12] + 50;
                layerOffsetX[14] = layerOffsetX[12] + 120;
                break;
            case 2:
                layerOffsetX[0] = 0;
                layerOffsetX[1] = tileWidths[0];
                // Light pairs for lightTypes 10, 12 and 14.
                layerOffsetX[10] = 10;
                layerOffsetX[11] = 5;
                layerOffsetX[12] = 10;
                layerOffsetX[13] = 5;
                layerOffsetX[14] = 10;
                layerOffsetX[15] = 5;
                break;
            case 3:
                layerOffsetX[2] = 0;
                // Negative offsets place tiles 3-5 before the copy origin that tile 2 uses.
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
                // Light pairs for lightTypes 18, 20 and 22.
                layerOffsetX[18] = 10;
                layerOffsetX[19] = 5;
                layerOffsetX[20] = 10;
                layerOffsetX[21] = 5;
                layerOffsetX[22] = 10;
                layerOffsetX[23] = 5;
                break;
            // No per-tile offsets; every tile of this map sits at its copy origin.
            case 5:
                break;
            case 6:
                layerOffsetX[2] = 0;
                layerOffsetX[3] = layerOffsetX[2] - 28;
                // Offsets chain from earlier entries: tile 5 is 219 - 53 = 166 and tile 6 is 219 +
                // 42 = 261.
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
                // Tiles 20-22 are laid end to end.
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
                // Light pairs for lightTypes 24, 26 and 28.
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
                // Light pairs for lightTypes 10, 12 and 14.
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
                // Mixed positive and negative fixed offsets scatter group 2's five tiles around
                // its copy origin.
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
                // Tiles 6 and 5 run back from tile 4. Each is shifted by its own width, so its far
                // edge meets the start of the tile after it; tile 4 at 300 and a 40 px tile 6 put
                // tile 6 at 260.
                layerOffsetX[6] = layerOffsetX[4] - tileWidths[6];
                layerOffsetX[5] = layerOffsetX[6] - tileWidths[5];
                layerOffsetX[7] = 0;
                layerOffsetX[8] = layerOffsetX[7] + tileWidths[7];
                layerOffsetX[9] = layerOffsetX[8] + tileWidths[8];
                layerOffsetX[10] = layerOffsetX[8] + 26;
                layerOffsetX[11] = layerOffsetX[10] - 38;
                layerOffsetX[12] = layerOffsetX[11] + tileWidths[11] + 20;
                layerOffsetX[13] = 0;
                // Tile 16 ends at x 0, and tiles 15 and 14 sit 16 px to either side of it.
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
                // Tile 22 ends where tile 19 begins.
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
                // Tile 5 shares tile 0's x origin; initLayerY separates them vertically.
                layerOffsetX[5] = layerOffsetX[0];
                layerOffsetX[6] = layerOffsetX[5] + tileWidths[5];
                layerOffsetX[2] = 0;
                layerOffsetX[3] = layerOffsetX[2] + 18;
                layerOffsetX[4] = layerOffsetX[2] + 58;
                layerOffsetX[7] = 0;
                layerOffsetX[8] = layerOffsetX[7] + tileWidths[8];
                // Tile 12 shares tile 7's origin, just as tile 5 shares tile 0's.
                layerOffsetX[12] = layerOffsetX[7];
                layerOffsetX[13] = layerOffsetX[12] + tileWidths[12];
                layerOffsetX[9] = 0;
                layerOffsetX[10] = layerOffsetX[9] + 11;
                layerOffsetX[11] = layerOffsetX[9] + 9;
                layerOffsetX[14] = 0;
                layerOffsetX[15] = layerOffsetX[14] + tileWidths[14];
                // Tile 19 shares tile 14's origin in the same way.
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
                // Tiles 6, 5 and 4 run back from x 0, each ending where the one after it starts.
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
                // Tiles 10 and 11 both start right after tile 12, and tile 31 matches them.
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
                // Tile 8 ends 2 px before tile 6's far edge.
                layerOffsetX[8] = tileWidths[6] - tileWidths[8] - 2;
                layerOffsetX[9] = 0;
                layerOffsetX[10] = 0;
                layerOffsetX[11] = tileWidths[10];
                // Tile 12 starts 15 px before the end of tile 10's width.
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
     * Sets the per-group distance between copies. Every slot starts at 20, so a group the case
     * skips repeats every 20 px. For groups built from side-by-side tiles, the spacing is the sum
     * of their widths so copies join without a gap, for example 100 + 120 + 80 = 300; fixed values
     * such as 960 leave space between copies.
     */
    private static void initLayerSpacing(byte map) {
        for (int i = 0; i < layerSpacing.length; ++i) {
            layerSpacing[i] = 20;
        }

        switch(map) {
            case 0:
                layerSpacing[0] = 960;
                // Group 1 repeats every combined width of tiles 3-5.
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
                // Copies of group 2 overlap by 1 px.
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
                // Only group 13 is set beyond group 6; groups 7-12 keep 20.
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
                // Group 4 and groups 9-12 copy a spacing set just above them, so the order of
                // these lines matters.
                layerSpacing[4] = layerSpacing[3];
                layerSpacing[5] = tileWidths[5];
                layerSpacing[6] = tileWidths[6];
                layerSpacing[7] = 350;
                layerSpacing[8] = tileWidths[8];
                layerSpacing[9] = layerSpacing[8];
                layerSpacing[10] = layerSpacing[8];
                layerSpacing[11] = layerSpacing[8];
                layerSpacing[12] = layerSpacing[8];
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
                // Maps 18 and 19 share spacings for groups 0-8; groups 9-12 keep 20.
                layerSpacing[0] = tileWidths[0];
                layerSpacing[1] = 500;
                layerSpacing[2] = 600;
                layerSpacing[3] = 900;
                layerSpacing[4] = 350;
                layerSpacing[5] = 700;
                layerSpacing[6] = 350;
                layerSpacing[7] = 200;
                layerSpacing[8] = 100;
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
                break;
        }

    }

    /**
     * Sets each tile's y within its group, added to the group baseline. Slots start at 0. An entry
     * set to another entry minus a tile height puts the two images exactly one tile height apart,
     * stacking them; fixed numbers nudge single tiles.
     */
    private static void initLayerY(byte map, int unused) {
        for (int i = 0; i < layerOffsetY.length; ++i) {
            layerOffsetY[i] = 0;
        }

        switch(map) {
            case 0:
                layerOffsetY[1] = 0;
                // With tile 1 80 px tall, tile 2 sits at -80.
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
                // Tiles 4, 5 and 7 are placed from half of tile 3's height; with height 60, tile 4
                // gets 0 - 30 + 1 = -29.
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
                // The chained assignment zeroes tiles 0-4 before tiles 3 and 4 are stacked on tile
                // 2.
                layerOffsetY[3] = layerOffsetY[4] = layerOffsetY[2] = layerOffsetY[1] = layerOffsetY[0] = 0;
                layerOffsetY[3] = layerOffsetY[2] - tileHeights[2];
                layerOffsetY[4] = layerOffsetY[3] - tileHeights[3];
                // Tiles 5 and 6 move one tile-4 height past tile 4, then back by their own height.
                // With tile 4 at -100 and height 40, and tile 5 30 px tall, tile 5 gets -110.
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
                // Tile 5 is moved 205 px from tile 0, and tile 6 is aligned to it through the
                // height difference.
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
                layerOffsetY[28] = 0;
                // Tiles 3 and 2 stack from tile 28 at 0, and tiles 1 and 0 sit 15 and 8 px from
                // tile 2.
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
                // Tile 4 stacks on tile 3, which this case does not set, so tile 3 stays at 0.
                layerOffsetY[4] = layerOffsetY[3] - tileHeights[3];
                layerOffsetY[12] = 0;
                // Tiles 12 down to 8 stack one tile height apart.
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
                layerOffsetY[18] = layerOffsetY[17] = layerOffsetY[16] = 0;
                layerOffsetY[21] = layerOffsetY[20] = layerOffsetY[19] = 0;
                layerOffsetY[23] = layerOffsetY[22] = 0;
                break;
            default:
                break;
        }
    }

    /**
     * Draws every tile of group `layer` as an animation strip: each image holds `frames` frames
     * stacked vertically, and the frame shown changes every frameDelay counts of frameCounter.
     * With fixedX 0 the group is tiled across the panel as in paintLayerLoop; a positive fixedY
     * overrides the baseline, and fill repeats rows downward. With a nonzero fixedX, one copy of
     * each tile is drawn at fixedX and fixedY - shift, without parallax or per-tile offsets.
     */
    private static void paintTiledLayer(GraphicsWrapper g, int layer, int frames, int frameDelay, int depth, int fixedX, int fixedY, boolean fill) {
        try {
            int cameraX = GameScreen3.cachedPanelA.cameraX;
            // Vertical shift from depth; a larger depth makes the layer follow camera Y less.
            int shift = cameraShift(depth);

            // Walks tile indexes from last to first, so the lower-index tiles of a group are drawn
            // last and end up over the others.
            for (int index = layerTypes.length - 1; index >= 0; index--) {
                if (layerTypes[index] == layer) {
                    if (fixedX == 0) {
                        // Camera X 800 and shift 3 give 100, so copies start 100 px before the
                        // group's gap.
                        int parallax = layerSpeedShift[layer] > 0 ? cameraX >> layerSpeedShift[layer] : 0;

                        // Copies step by layerSpacing until they reach the panel width. With gap
                        // 140, parallax 100 and spacing 300, copies start at 40, 340, 640 and so
                        // on.
                        for (int baseX = -parallax + layerGapX[layer]; baseX < GameScreen.infoPanel.width; baseX += layerSpacing[layer]) {
                            int drawX = baseX + layerOffsetX[index];
                            int drawY = layerBaseY[layer] + layerOffsetY[index] - shift;
                            // A positive fixedY replaces the group baseline.
                            if (fixedY > 0) {
                                drawY = fixedY + layerOffsetY[index] - shift;
                            }

                            if (fill) {
                                int rows;
                                // Rows needed to reach the panel height, counted in frame heights.
                                // Height 320, drawY 200 and an 80 px tile with 2 frames give (320
                                // - 200 + 80) / 40 + 1 = 6; the result is never below 1.
                                if ((rows = (GameScreen.infoPanel.height - drawY + tileHeights[index]) / (tileHeights[index] / frames) + 1) < 1) {
                                    rows = 1;
                                }

                                for (int row = 0; row < rows; ++row) {
                                    if (GameScreen4.isInView(drawX, drawY, tileImages[index].image.getWidth(), tileImages[index].image.getHeight())) {
                                        // Source y selects the frame. With frameCounter 65, delay
                                        // 20, 2 frames and an 80 px tile: 65 / 20 = 3, 3 % 2 = 1,
                                        // 1 * 80 / 2 = 40. Each row is drawn one frame height
                                        // further along.
                                        g.drawRegion(tileImages[index], 0, frameCounter / frameDelay % frames * tileHeights[index] / frames, tileWidths[index], tileHeights[index] / frames, 0, drawX, drawY + row * (tileHeights[index] / frames), 36);
                                    }
                                }
                            } else if (GameScreen4.isInView(drawX, drawY, tileImages[index].image.getWidth(), tileImages[index].image.getHeight())) {
                                g.drawRegion(tileImages[index], 0, frameCounter / frameDelay % frames * tileHeights[index] / frames, tileWidths[index], tileHeights[index] / frames, 0, drawX, drawY, 36);
                            }
                        }
                        // Tiled mode is done for this tile, so the fixed-position branch below is
                        // skipped.
                        continue;
                    }

                    // Fixed position: no parallax and no per-tile offsets.
                    int drawX = fixedX;
                    int drawY = fixedY - shift;
                    if (GameScreen4.isInView(drawX, drawY, tileImages[index].image.getWidth(), tileImages[index].image.getHeight())) {
                        g.drawRegion(tileImages[index], 0, frameCounter / frameDelay % frames * tileHeights[index] / frames, tileWidths[index], tileHeights[index] / frames, 0, drawX, drawY, 36);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends drawing for this call.
            new StringBuffer("Err paintBgLayer_new:").append(e.toString()).toString();
        }
    }

    /**
     * For each moving group, creates sprites for each of its tiles: enough copies to cover the
     * panel width plus one, placed where the tiling loop would put them. Each sprite carries its
     * tile index (dirY), group (phase), speed (velocityX) and wrap distance (maxX). Returns at
     * once when movingLayers is null.
     */
    private static void buildMovingSprites() {
        if (movingLayers == null) {
            return;
        }
        movingSprites = new ObjectList[movingLayers.length];

        for (int i = 0; i < movingLayers.length; ++i) {
            // One list per moving group, in movingLayers order.
            movingSprites[i] = new ObjectList();

            for (int index = 0; index < layerTypes.length; ++index) {
                if (layerTypes[index] == movingLayers[i]) {
                    // Width 240 and spacing 100 give 3 copies and a wrap span of 300, the full
                    // length of the row of copies.
                    int count = GameScreen.infoPanel.width / layerSpacing[movingLayers[i]] + 1;
                    int span = count * layerSpacing[movingLayers[i]];

                    for (int n = 0; n < count; ++n) {
                        Effects sprite;
                        (sprite = new Effects()).velocityX = movingSpeeds[i];
                        // Same start as the tiling loop without parallax: gap + tile offset + n *
                        // spacing.
                        sprite.x = layerGapX[movingLayers[i]] + layerOffsetX[index] + n * layerSpacing[movingLayers[i]];
                        sprite.y = layerBaseY[movingLayers[i]] + layerOffsetY[index];
                        sprite.dirY = index;
                        sprite.maxX = span;
                        sprite.phase = movingLayers[i];
                        movingSprites[i].add(sprite);
                    }
                }
            }
        }
    }

    /**
     * Draws and advances the sprites of group `layer` built by buildMovingSprites. Each call steps
     * a sprite's tick counter and moves it left by its speed when the tick is a multiple of
     * stepDelay. The sprite is drawn with parallax added and wrapped forward by maxX once it has
     * passed x 0. stepDelay must be nonzero.
     */
    private static void paintMovingLayer(GraphicsWrapper g, int layer, int depth, int anchorFlag, int stepDelay) {
        try {
            int cameraX = GameScreen3.cachedPanelA.cameraX;
            int shift = cameraShift(depth);

            // Scans every list and filters by phase, so `layer` need not match the list's
            // position.
            for (int i = 0; i < movingSprites.length; ++i) {
                if (movingSprites[i] != null) {
                    for (int n = 0; n < movingSprites[i].size(); ++n) {
                        Effects sprite;
                        if ((sprite = (Effects) movingSprites[i].get(n)).phase == layer) {
                            // Ticks run 1..100 and then 0, a cycle of 101 calls.
                            ++sprite.ticks;
                            if (sprite.ticks > 100) {
                                sprite.ticks = 0;
                            }

                            // With stepDelay 40 a sprite moves at ticks 40, 80 and 0, three steps
                            // per 101 calls; stepDelay 1 moves it on every call.
                            if (sprite.ticks % stepDelay == 0) {
                                sprite.x -= sprite.velocityX;
                            }

                            // cameraX >> layerSpeedShift is added to the stored x; the stored x
                            // itself changes only through velocityX and the wrap.
                            int drawX = sprite.x + (layerSpeedShift[sprite.phase] > 0 ? cameraX >> layerSpeedShift[sprite.phase] : 0);
                            int drawY = sprite.y - shift;
                            int anchor = 36;
                            // anchorFlag -1 draws with anchor 0 instead of 36.
                            if (anchorFlag == -1) {
                                anchor = 0;
                            }

                            if (GameScreen4.isInView(drawX, drawY, tileImages[sprite.dirY].image.getWidth(), tileImages[sprite.dirY].image.getHeight())) {
                                g.drawImage(tileImages[sprite.dirY], drawX, drawY, anchor);
                            }

                            // wrap around once the sprite has left the screen
                            if (drawX + tileWidths[sprite.dirY] < 0) {
                                // With maxX 300, a 100 px wide sprite at drawX -110 moves forward
                                // 300 and is next drawn at 190.
                                sprite.x += sprite.maxX;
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
     * Tiles group `layer` like paintLayerLoop, but the vertical shift uses a fixed depth of 3 and
     * offsetY is subtracted from every copy's y. paintScene's map 3 passes multiples of 122 to
     * draw the same group as stacked strips.
     */
    private static void paintLayerLoopY(GraphicsWrapper g, int layer, int depth, int unused, int offsetY) {
        try {
            int cameraX = GameScreen3.cachedPanelA.cameraX;
            int shift = cameraShift(3);

            for (int index = layerTypes.length - 1; index >= 0; index--) {
                if (layerTypes[index] == layer) {
                    int parallax = layerSpeedShift[layer] > 0 ? cameraX >> layerSpeedShift[layer] : 0;

                    for (int baseX = -parallax + layerGapX[layer]; baseX < GameScreen.infoPanel.width; baseX += layerSpacing[layer]) {
                        int drawX = baseX + layerOffsetX[index];
                        // With base 500, shift 12 and offsetY 244, the copy is drawn at 244 for a
                        // zero tile offset.
                        int drawY = layerBaseY[layer] + layerOffsetY[index] - shift - offsetY;
                        if (GameScreen4.isInView(drawX, drawY, tileImages[index].image.getWidth(), tileImages[index].image.getHeight())) {
                            g.drawImage(tileImages[index], drawX, drawY, 36);
                        }
                    }
                }
            }
        } catch (Exception e) {
            new StringBuffer("Err paintBgLayer_loopY:").append(e.toString()).toString();
        }
    }

    /**
     * Main repeating painter. For each tile of group `layer`, it draws copies from the gap minus
     * parallax up to the panel width, every layerSpacing px, at the baseline plus tile offsets
     * minus the depth shift. Camera X 640, shift 4, gap 0 and spacing 200 put copies at -40, 160,
     * 360 and so on.
     */
    private static void paintLayerLoop(GraphicsWrapper g, int layer, int depth, int unused) {
        try {
            int cameraX = GameScreen3.cachedPanelA.cameraX;
            int shift = cameraShift(depth);

            for (int index = layerTypes.length - 1; index >= 0; index--) {
                if (layerTypes[index] == layer) {
                    int parallax = layerSpeedShift[layer] > 0 ? cameraX >> layerSpeedShift[layer] : 0;

                    for (int baseX = -parallax + layerGapX[layer]; baseX < GameScreen.infoPanel.width; baseX += layerSpacing[layer]) {
                        int drawX = baseX + layerOffsetX[index];
                        // The same y for every copy of a tile; only x varies along the row.
                        int drawY = layerBaseY[layer] + layerOffsetY[index] - shift;
                        if (GameScreen4.isInView(drawX, drawY, tileImages[index].image.getWidth(), tileImages[index].image.getHeight())) {
                            g.drawImage(tileImages[index], drawX, drawY, 36);
                        }
                    }
                }
            }
        } catch (Exception e) {
            new StringBuffer("Err paintBgLayer_new:").append(e.toString()).toString();
        }
    }

    /**
     * Tiles group `layer` horizontally like paintLayerLoop and repeats each copy downward in
     * enough rows to cover fillHeight. fixedY selects the start: 0 keeps the baseline, -1 keeps it
     * but draws with anchor 0, and for any other value its absolute value replaces the baseline.
     */
    private static void paintLayerFill(GraphicsWrapper g, int layer, int depth, int fixedY, int fillHeight) {
        try {
            int cameraX = GameScreen3.cachedPanelA.cameraX;
            int shift = cameraShift(depth);

            for (int index = layerTypes.length - 1; index >= 0; index--) {
                if (layerTypes[index] == layer) {
                    // Ceiling division: fillHeight 250 and tile height 80 give 3 rows plus 1 for
                    // the remainder, 4 rows.
                    int rows = fillHeight % tileHeights[index] == 0 ? fillHeight / tileHeights[index] : fillHeight / tileHeights[index] + 1;
                    int parallax = layerSpeedShift[layer] > 0 ? cameraX >> layerSpeedShift[layer] : 0;

                    for (int baseX = -parallax + layerGapX[layer]; baseX < GameScreen.infoPanel.width; baseX += layerSpacing[layer]) {
                        int drawX = baseX + layerOffsetX[index];
                        int drawY = layerBaseY[layer] + layerOffsetY[index] - shift;
                        if (fixedY != -1 && fixedY != 0) {
                            // fixedY keeps its absolute value for later copies; -40 becomes 40.
                            fixedY = MathUtil.abs(fixedY);
                            drawY = fixedY + layerOffsetY[index] - shift;
                        }

                        int anchor = 36;
                        if (fixedY == -1) {
                            anchor = 0;
                        }

                        for (int row = 0; row < rows; ++row) {
                            // Rows are stacked one full tile height apart, with no gap.
                            int rowY = drawY + row * tileHeights[index];
                            if (GameScreen4.isInView(drawX, rowY, tileImages[index].image.getWidth(), tileImages[index].image.getHeight())) {
                                g.drawImage(tileImages[index], drawX, rowY, anchor);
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
     * Covers a grid with the map's tile 12 whatever `layer` is. Columns and rows come from the
     * fixed 280 by 10 area, the same numbers map 15 passes, and the depth-4 shift is subtracted
     * from both x and y.
     */
    private static void paintFillWithImage(GraphicsWrapper g, int layer, int x, int y, int width, int height, int depth, int unused) {
        try {
            int shift = cameraShift(4);
            // Ceiling of 280 / width: width 48 gives 5 + 1 = 6 columns, and a 16 px tall tile
            // gives 1 row.
            int cols = 280 % tileWidths[12] == 0 ? 280 / tileWidths[12] : 280 / tileWidths[12] + 1;
            int rows = 10 % tileHeights[12] == 0 ? 10 / tileHeights[12] : 10 / tileHeights[12] + 1;
            // These clamps keep at least one column and one row.
            if (cols < 1) {
                cols = 1;
            }

            if (rows < 1) {
                rows = 1;
            }

            for (int row = 0; row < rows; ++row) {
                int drawY = y + row * tileHeights[12] - shift;

                for (int col = 0; col < cols; ++col) {
                    int drawX;
                    if (GameScreen4.isInView(drawX = x + col * tileWidths[12] - shift, drawY, tileWidths[12], tileHeights[12])) {
                        g.drawImage(tileImages[12], drawX, drawY, 36);
                    }
                }
            }

        } catch (Exception e) {
            new StringBuffer("Err paintBgLayer_fill_with_img:").append(e.toString()).toString();
        }
    }

    /**
     * Draws each tile of group `layer` once, at x plus its offset, with the given drawRegion
     * transform and without parallax or repetition. Map 10 draws the same group twice, the second
     * time with transform 2 and one tile-18 width further along.
     */
    private static void paintHardX(GraphicsWrapper g, int layer, int depth, int x, int transform) {
        try {
            int shift = cameraShift(depth);

            for (int index = layerTypes.length - 1; index >= 0; index--) {
                if (layerTypes[index] == layer) {
                    int drawX = x + layerOffsetX[index];
                    int drawY = layerBaseY[layer] + layerOffsetY[index] - shift;
                    if (GameScreen4.isInView(drawX, drawY, tileImages[index].image.getWidth(), tileImages[index].image.getHeight())) {
                        g.drawRegion(tileImages[index], 0, 0, tileWidths[index], tileHeights[index], transform, drawX, drawY, 36);
                    }
                }
            }
        } catch (Exception e) {
            new StringBuffer("Err paintBgLayer_Hard_X:").append(e.toString()).toString();
        }
    }

    /**
     * Fills the view width at camera X with skyColors[0] from y 0 to the horizon, shifted by depth
     * 5, then with skyColors[1] from there for the panel height.
     */
    private static void paintSkyLine(GraphicsWrapper g, int unused) {
        try {
            int shift = cameraShift(5);
            int cameraX = GameScreen3.cachedPanelA.cameraX;
            int lineY = horizonY - shift;
            g.setColor(skyColors[0]);
            g.fillRect(cameraX, 0, Config.viewWidth, lineY);
            g.setColor(skyColors[1]);
            g.fillRect(cameraX, lineY, Config.viewWidth, GameScreen.infoPanel.height);
        } catch (Exception e) {
            new StringBuffer("Err paintSkyLine:").append(e.toString()).toString();
        }
    }

    /**
     * Draws each light entry as a head image (tile dirY) plus a column of trail pieces (tile dirY
     * + 1). In mode 0 the trail runs from the head's far edge toward the panel height, stepping by
     * the trail tile's layerOffsetX, with the depth shift applied. In mode 1 it runs back toward
     * camera Y, each piece one tile height further and stepped the other way, without the shift.
     */
    private static void paintLight(GraphicsWrapper g, int mode, int depth) {
        try {
            int shift = cameraShift(depth);

            for (int i = 0; i < lightVec.size(); ++i) {
                Effects light = (Effects) lightVec.get(i);
                if (mode == 0) {
                    // Trail length in pieces: light y 200, panel height 320 and a 40 px trail tile
                    // give 120 / 40 + 1 = 4 pieces.
                    light.phase = MathUtil.abs(light.y - GameScreen.infoPanel.height) / tileHeights[light.dirY + 1] + 1;
                    if (light.phase < 1) {
                        light.phase = 1;
                    }

                    for (int n = 0; n < light.phase; ++n) {
                        // The first piece starts 3 px short of the head's height, and piece n is n
                        // trail heights further on.
                        if (GameScreen4.isInView(light.x + layerOffsetX[light.dirY] + n * layerOffsetX[light.dirY + 1], light.y + tileHeights[light.dirY] + n * tileHeights[light.dirY + 1] - 3 - shift, tileImages[light.dirY + 1].image.getWidth(), tileImages[light.dirY + 1].image.getHeight())) {
                            g.drawImage(tileImages[light.dirY + 1], light.x + layerOffsetX[light.dirY] + n * layerOffsetX[light.dirY + 1], light.y + tileHeights[light.dirY] + n * tileHeights[light.dirY + 1] - 3 - shift, 0);
                        }
                    }

                    if (GameScreen4.isInView(light.x, light.y - shift, tileImages[light.dirY].image.getWidth(), tileImages[light.dirY].image.getHeight())) {
                        g.drawImage(tileImages[light.dirY], light.x, light.y - shift, 0);
                    }
                } else if (mode == 1) {
                    // Same count, but measured to camera Y instead of the panel height.
                    light.phase = MathUtil.abs(light.y - GameScreen3.cachedPanelA.cameraY) / tileHeights[light.dirY + 1] + 1;
                    if (light.phase < 1) {
                        light.phase = 1;
                    }

                    for (int n = 0; n < light.phase; ++n) {
                        if (GameScreen4.isInView(light.x - (n + 1) * layerOffsetX[light.dirY + 1], light.y - n * tileHeights[light.dirY + 1], tileImages[light.dirY + 1].image.getWidth(), tileImages[light.dirY + 1].image.getHeight())) {
                            // Mode 1 draws trail pieces with anchor 36, while mode 0 uses 0.
                            g.drawImage(tileImages[light.dirY + 1], light.x - (n + 1) * layerOffsetX[light.dirY + 1], light.y - n * tileHeights[light.dirY + 1], 36);
                        }
                    }

                    if (GameScreen4.isInView(light.x, light.y, tileImages[light.dirY].image.getWidth(), tileImages[light.dirY].image.getHeight())) {
                        g.drawImage(tileImages[light.dirY], light.x, light.y, 0);
                    }
                }
            }

        } catch (Exception e) {
            new StringBuffer("Err paintLight:").append(e.toString()).toString();
        }
    }

    /**
     * Moves and draws every cloud. Each cloud moves 1 px left whenever GameScreen.frameCounter is
     * a multiple of its velocityX, and is drawn with camera X >> 5 parallax, with every tile of
     * its group at that tile's offsets. A cloud whose drawn x passes below zero by more than its
     * width jumps back to the panel width.
     */
    private static void paintCloudRows(GraphicsWrapper g, int unused, int depth, int unusedToo) {
        try {
            int cameraX = GameScreen3.cachedPanelA.cameraX;
            int shift = cameraShift(5);

            for (int i = 0; i < cloudVec.size(); ++i) {
                Effects cloud = (Effects) cloudVec.get(i);
                // Entries from spawnCloudRows have velocityX of at least 1; row 1's value of 16
                // moves a cloud on every 16th frame.
                if (GameScreen.frameCounter % cloud.velocityX == 0) {
                    --cloud.x;
                }

                int drawX = cloud.x + (cameraX >> 5);
                int drawY = cloud.y - shift;

                // dirY is a group number here, and every tile of that group is drawn at its
                // per-tile offsets.
                for (int index = layerTypes.length - 1; index >= 0; --index) {
                    if (layerTypes[index] == cloud.dirY && GameScreen4.isInView(drawX + layerOffsetX[index], drawY + layerOffsetY[index], tileWidths[index], tileHeights[index])) {
                        g.drawImage(tileImages[index], drawX + layerOffsetX[index], drawY + layerOffsetY[index], 36);
                    }
                }

                // Resetting x to the panel width brings the cloud back in from the far side.
                if (drawX + tileWidths[cloud.dirY] < 0) {
                    cloud.x = GameScreen.infoPanel.width;
                }
            }

        } catch (Exception e) {
            // Unlike the other painters, this one prints a stack trace when it fails.
            e.printStackTrace();
        }
    }

    /**
     * Second drawing pass for maps 5, 7, 10, 12 and 14, skipped in fastMode. It draws groups
     * paintScene leaves out, such as map 5's group 0 and group 11 fill and map 12's moving group
     * 0. It then paints the info panel slots when the current PaintInfoGameScreen has kind 2 and
     * targets the panel's map.
     */
    public static void paintSkyLayers(GraphicsWrapper g) {
        if (!fastMode) {
            switch (mapId) {
            case 5:
                paintLayerLoop(g, 0, 0, 0);
                // layerBaseY[11] is cloudBaseY + 22, so this height equals three tile sizes, 48 px
                // with 16 px tiles.
                paintLayerFill(g, 11, 0, 0, GameScreen.infoPanel.height - layerBaseY[11] + 22);
                break;
            case 7:
                paintLayerLoop(g, 9, 1, 0);
                break;
            case 10:
                paintLayerLoop(g, 0, 0, 0);
                break;
            case 12:
                paintSkyBand(g, 0, 5, false);
                paintMovingLayer(g, 0, 5, 0, 1);
                break;
            case 14:
                // Skipped when the info panel's map id is 25.
                if (GameScreen.infoPanel.mapId != 25) {
                    paintSkyBand(g, 3, 0, false);
                    paintTiledLayer(g, 11, 2, 14, 0, 0, 0, false);
                }
                break;
            default:
                break;
            }
            // Slots are painted only inside the non-fast branch.
            if (PaintInfoGameScreen.current != null && PaintInfoGameScreen.current.kind == 2 && PaintInfoGameScreen.current.targetMap == GameScreen.infoPanel.mapId) {
                GameScreen.infoPanel.paintSlots(g);
            }
        }
    }

    /**
     * Called once per frame. Advances frameCounter, updates the entity groups unless fastMode is
     * on, and for map 12 runs the flash schedule that paintScene reads.
     */
    public static void update() {
        // Wraps after 2000, so the counter cycles through 0..2000.
        if (++frameCounter > 2000) {
            frameCounter = 0;
        }
        if (!fastMode) {
            EntityGroup.particles.updateEntities();
            EntityGroup.overlays.updateEntities();
        }
        switch (mapId) {
        case 12:
            int raw = 5;
            // The schedule acts only once GameScreen.lastFrameTime passes nextFlashTime; with
            // nextFlashTime at 0 it acts as soon as lastFrameTime exceeds 0.
            if (GameScreen.lastFrameTime - nextFlashTime > 0L) {
                if (flashCount > 0) {
                    // One flash spans five calls: steps 1-4 keep flashing true, and step 5 clears
                    // it and uses up one flash. A burst of 3 gives three 4-call flashes separated
                    // by 1-call gaps, 15 calls in all, before the next call picks a new time.
                    if (++flashStep < raw) {
                        flashing = true;
                        return;
                    }
                    flashing = false;
                    flashStep = 0;
                    flashCount--;
                    return;
                }
                // The next burst starts 2000-5000 lastFrameTime units later, drawn by randomRange.
                nextFlashTime = GameScreen.lastFrameTime + MathUtil.randomRange(2000, 5000);
                // Burst length is randomIndex(5), raised to at least 3.
                if ((flashCount = (short) MathUtil.randomIndex(5)) < 3) {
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
     * Per-frame backdrop draw. Fills the view with skyColor plus the flash overlay. Then, while
     * paused is true and fastMode is off, it runs the current map's painters in the order listed,
     * so later calls draw over earlier ones. While paused is false it fills with a fixed colour
     * instead and turns paused on once more than 5 GameScreen frames have passed since the last
     * toggle.
     */
    public static void paintScene(GraphicsWrapper g) {
        if (skyColor != -1) {
            g.setColor(skyColor);
            g.fillRect(GameScreen3.cachedPanelA.cameraX, GameScreen3.cachedPanelA.cameraY, Config.viewWidth, Config.viewHeight);
            if (flashing) {
                g.setColor(flashColor);
                g.fillRect(GameScreen3.cachedPanelA.cameraX, GameScreen3.cachedPanelA.cameraY, Config.viewWidth, Config.viewHeight);
            }
        }
        if (paused) {
            if (!fastMode) {
                switch (mapId) {
                case 0:
                    // Map 0: sky split, group 7, sun, lights and clouds, then each sky band is
                    // filled before the groups drawn over it, with depth falling from 5 to 3
                    // toward the end.
                    paintSkyLine(g, 5);
                    paintLayerLoop(g, 7, 5, 0);
                    paintSun(g, 5, 0);
                    paintLight(g, 0, 2);
                    paintCloudRows(g, 1, 5, 5);
                    paintSkyBand(g, 3, 5, false);
                    paintLayerLoop(g, 5, 5, 0);
                    paintLayerLoop(g, 6, 5, 0);
                    EntityGroup.particles.drawEntitiesLayer(g, (byte) -1);
                    paintSkyBand(g, 2, 5, false);
                    paintLayerLoop(g, 4, 5, 0);
                    paintSkyBand(g, 1, 4, false);
                    paintLayerLoop(g, 3, 4, 0);
                    paintLayerLoop(g, 2, 4, 0);
                    paintSkyBand(g, 0, 3, false);
                    paintLayerLoop(g, 0, 3, 0);
                    paintLayerLoop(g, 1, 3, 0);
                    return;
                case 1:
                    // Map 1's first bands use fillTop true, so their upper fills up to skyLineTopY
                    // are drawn too; groups 5 and 6 are two-frame animations.
                    paintSkyBand(g, 4, 5, true);
                    paintLayerLoop(g, 4, 5, 0);
                    paintSkyBand(g, 3, 5, true);
                    paintLayerLoop(g, 3, 5, 0);
                    EntityGroup.particles.drawEntitiesLayer(g, (byte) -1);
                    EntityGroup.overlays.drawEntitiesLayer(g, (byte) -1);
                    paintSkyBand(g, 2, 4, true);
                    paintLayerLoop(g, 2, 4, 0);
                    paintSkyBand(g, 5, 2, true);
                    paintTiledLayer(g, 5, 2, 20, 2, 0, 0, false);
                    paintTiledLayer(g, 6, 2, 14, 2, 0, 0, false);
                    paintSkyBand(g, 1, 3, false);
                    paintLayerLoop(g, 1, 3, 0);
                    paintSkyBand(g, 0, 2, false);
                    paintLayerLoop(g, 0, 2, 0);
                    return;
                case 2:
                    paintSkyLine(g, 5);
                    paintLayerLoop(g, 7, 5, 0);
                    paintLight(g, 1, 5);
                    paintLayerLoop(g, 6, 5, 0);
                    paintLayerLoop(g, 4, 5, 0);
                    paintLayerLoop(g, 3, 5, 0);
                    paintLayerLoop(g, 2, 5, 0);
                    paintLayerLoop(g, 1, 5, 0);
                    // Group 0 is drawn once at 20 tile widths, without parallax.
                    paintHardX(g, 0, 5, 20 * GameMap.tileSize, 0);
                    EntityGroup.particles.drawEntitiesLayer(g, (byte) -1);
                    return;
                case 3: {
                    // Strip count is the ceiling of panel height / 122: height 320 gives 2 + 1 = 3
                    // strips, at offsets 0, 122 and 244.
                    int strips = GameScreen.infoPanel.height % 122 == 0 ? GameScreen.infoPanel.height / 122 : GameScreen.infoPanel.height / 122 + 1;
                    // fixedY 1 makes the fill start at y 1 plus offsets instead of at group 1's
                    // baseline.
                    paintLayerFill(g, 1, 3, 1, GameScreen.infoPanel.height);
                    for (int strip = 0; strip < strips; strip++) {
                        int stripY = strip * 122;
                        paintLayerLoopY(g, 2, 3, 0, stripY);
                        // The animated group is skipped in the last strip.
                        if (strip < strips - 1) {
                            // Base y for the animated tiles: groundY plus tile 4's height. Being
                            // nonzero, it replaces the group 3 baseline below.
                            int waterY = groundY + tileHeights[4];
                            // animated layer 3: three frames stacked vertically in the tile
                            try {
                                // Every 50th count of frameCounter restarts the animation.
                                if (frameCounter % 50 == 0) {
                                    flashOn = true;
                                    flashTick = 0;
                                }
                                // The tick advances once for each strip that reaches here, so with
                                // 3 strips it gains 2 per frame; the animation stops at 119.
                                if (flashOn && ++flashTick >= 119) {
                                    flashTick = 0;
                                    flashOn = false;
                                }
                                int cameraX = GameScreen3.cachedPanelA.cameraX;
                                int shift = cameraShift(3);
                                for (int index = layerTypes.length - 1; index >= 0; index--) {
                                    if (layerTypes[index] == 3) {
                                        int parallax = layerSpeedShift[3] > 0 ? cameraX >> layerSpeedShift[3] : 0;
                                        for (int baseX = -parallax + layerGapX[3]; baseX < GameScreen.infoPanel.width; baseX += layerSpacing[3]) {
                                            int drawX = baseX + layerOffsetX[index];
                                            int drawY = layerBaseY[3] + layerOffsetY[index] - shift - stripY;
                                            if (waterY != -1 && waterY != 0) {
                                                waterY = MathUtil.abs(waterY);
                                                drawY = waterY + layerOffsetY[index] - shift - stripY;
                                            }
                                            if (GameScreen4.isInView(drawX, drawY, tileImages[index].image.getWidth(), tileImages[index].image.getHeight())) {
                                                // Frame = flashTick / 4 % 3: tick 10 gives 2 and
                                                // source y 2 * height / 3. While flashOn is false
                                                // the tick stays 0, so frame 0 shows.
                                                g.drawRegion(tileImages[index], 0, flashTick / 4 % 3 * tileHeights[index] / 3, tileWidths[index], tileHeights[index] / 3,
                                                        0, drawX, drawY, 36);
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                new StringBuffer("Err paintBgLayer_new:").append(e.toString()).toString();
                            }
                        }
                        // Group 0 is drawn last in each strip, over group 2 and the animation.
                        paintLayerLoopY(g, 0, 3, 0, stripY);
                    }
                    return;
                }
                case 4:
                    paintSkyLine(g, 5);
                    paintLayerLoop(g, 8, 5, 0);
                    // Sun with parallax shift 2 and vertical depth 2.
                    paintSun(g, 2, 2);
                    paintLight(g, 0, 2);
                    paintCloudRows(g, 0, 5, 5);
                    paintSkyBand(g, 3, 5, false);
                    paintSkyBand(g, 2, 4, false);
                    paintSkyBand(g, 1, 3, false);
                    paintLayerLoop(g, 7, 5, 0);
                    paintLayerLoop(g, 6, 5, 0);
                    paintLayerLoop(g, 3, 5, 0);
                    paintLayerLoop(g, 5, 4, 0);
                    paintLayerLoop(g, 2, 4, 0);
                    paintLayerLoop(g, 1, 3, 0);
                    paintLayerLoop(g, 4, 2, 0);
                    EntityGroup.particles.drawEntitiesLayer(g, (byte) -1);
                    paintSkyBand(g, 0, 2, false);
                    paintLayerLoop(g, 0, 2, 0);
                    return;
                case 5:
                    paintSkyLine(g, 5);
                    paintLayerLoop(g, 12, 5, 0);
                    EntityGroup.overlays.drawEntitiesLayer(g, (byte) -1);
                    paintCloudRows(g, 0, 5, 5);
                    // Group 9 is a two-frame animation; group 10 also fills downward in
                    // frame-height rows.
                    paintTiledLayer(g, 9, 2, 20, 5, 0, 0, false);
                    paintTiledLayer(g, 10, 2, 20, 5, 0, 0, true);
                    paintSun(g, 2, 5);
                    paintLayerLoop(g, 6, 5, 0);
                    paintLayerLoop(g, 7, 5, 0);
                    paintLayerLoop(g, 8, 5, 0);
                    paintLayerLoop(g, 4, 5, 0);
                    paintLayerLoop(g, 5, 5, 0);
                    paintLayerLoop(g, 1, 5, 0);
                    paintLayerLoop(g, 2, 5, 0);
                    paintLayerLoop(g, 3, 5, 0);
                    EntityGroup.particles.drawEntitiesLayer(g, (byte) -1);
                    return;
                case 6:
                    paintSkyLine(g, 5);
                    paintLayerLoop(g, 13, 5, 0);
                    paintSun(g, 2, 5);
                    paintCloudRows(g, 0, 5, 5);
                    paintSkyBand(g, 4, 4, false);
                    paintLayerLoop(g, 12, 4, 0);
                    paintLayerLoop(g, 11, 4, 0);
                    paintTiledLayer(g, 10, 2, 25, 4, 0, 0, false);
                    // Particles are drawn at two points in this sequence, with layer arguments 1
                    // and 0.
                    EntityGroup.particles.drawEntitiesLayer(g, (byte) 1);
                    paintSkyBand(g, 3, 3, false);
                    paintLayerLoop(g, 9, 3, 0);
                    paintLayerLoop(g, 8, 3, 0);
                    paintSkyBand(g, 2, 2, false);
                    paintTiledLayer(g, 7, 2, 20, 3, 0, 0, false);
                    paintLayerLoop(g, 6, 2, 0);
                    paintLayerLoop(g, 5, 2, 0);
                    paintTiledLayer(g, 4, 2, 15, 2, 0, 0, false);
                    paintSkyBand(g, 1, 1, false);
                    paintLayerLoop(g, 3, 1, 0);
                    paintLayerLoop(g, 2, 1, 0);
                    paintTiledLayer(g, 1, 2, 10, 1, 0, 0, false);
                    EntityGroup.particles.drawEntitiesLayer(g, (byte) 0);
                    paintSkyBand(g, 0, 1, false);
                    paintLayerLoop(g, 0, 1, 0);
                    return;
                case 7:
                    paintSkyLine(g, 5);
                    paintLayerLoop(g, 10, 4, 0);
                    paintSun(g, 2, 5);
                    paintCloudRows(g, 0, 5, 5);
                    paintSkyBand(g, 3, 4, false);
                    paintTiledLayer(g, 7, 2, 25, 4, 0, 0, false);
                    paintTiledLayer(g, 8, 2, 15, 4, 0, 0, false);
                    paintSkyBand(g, 2, 3, false);
                    paintTiledLayer(g, 4, 2, 20, 3, 0, 0, false);
                    paintTiledLayer(g, 5, 2, 13, 3, 0, 0, false);
                    paintLayerLoop(g, 6, 3, 0);
                    paintSkyBand(g, 1, 2, false);
                    paintTiledLayer(g, 1, 2, 15, 2, 0, 0, false);
                    paintTiledLayer(g, 3, 2, 10, 2, 0, 0, false);
                    paintLayerLoop(g, 2, 2, 0);
                    paintSkyBand(g, 0, 1, false);
                    paintLayerLoop(g, 0, 1, 0);
                    return;
                case 8:
                    paintSkyLine(g, 5);
                    paintLayerLoop(g, 7, 5, 0);
                    paintCloudRows(g, 0, 5, 5);
                    paintLight(g, 0, 2);
                    paintSkyBand(g, 3, 5, false);
                    paintSkyBand(g, 2, 4, false);
                    paintSkyBand(g, 1, 3, false);
                    paintLayerLoop(g, 6, 5, 0);
                    paintTiledLayer(g, 5, 2, 17, 4, 0, 0, false);
                    paintLayerLoop(g, 4, 4, 0);
                    paintTiledLayer(g, 3, 2, 15, 3, 0, 0, false);
                    paintLayerLoop(g, 2, 3, 0);
                    EntityGroup.particles.drawEntitiesLayer(g, (byte) -1);
                    paintSkyBand(g, 0, 2, false);
                    paintTiledLayer(g, 1, 2, 10, 2, 0, 0, false);
                    paintLayerLoop(g, 0, 2, 0);
                    return;
                case 9:
                    paintSkyLine(g, 5);
                    paintLayerLoop(g, 2, 5, 0);
                    paintLight(g, 1, 2);
                    paintLayerLoop(g, 1, 5, 0);
                    paintLayerLoop(g, 0, 5, 0);
                    EntityGroup.particles.drawEntitiesLayer(g, (byte) -1);
                    return;
                case 10:
                    paintSkyLine(g, 5);
                    paintLayerLoop(g, 7, 5, 0);
                    paintCloudRows(g, 0, 5, 5);
                    paintLayerLoop(g, 6, 0, 0);
                    // Group 5 is drawn twice without parallax, at x 675 and one tile-18 width
                    // later, the second time with transform 2.
                    paintHardX(g, 5, 0, 675, 0);
                    paintHardX(g, 5, 0, 675 + tileWidths[18], 2);
                    paintLayerLoop(g, 4, 0, 0);
                    paintLayerLoop(g, 3, 0, 0);
                    paintLayerLoop(g, 2, 0, 0);
                    paintLayerLoop(g, 1, 0, 0);
                    EntityGroup.particles.drawEntitiesLayer(g, (byte) -1);
                    return;
                case 11:
                    paintSkyBand(g, 3, 4, true);
                    paintLayerLoop(g, 3, 4, 0);
                    paintSkyBand(g, 2, 3, true);
                    paintLayerLoop(g, 2, 3, 0);
                    paintSkyBand(g, 1, 2, true);
                    paintLayerLoop(g, 1, 2, 0);
                    EntityGroup.particles.drawEntitiesLayer(g, (byte) -1);
                    paintSkyBand(g, 0, 1, true);
                    paintLayerLoop(g, 0, 1, 0);
                    return;
                case 12:
                    // stepDelay is 40, 20, 2 and 1 for groups 7-4 and 30, 20 and 2 for groups 3-1;
                    // anchorFlag -1 draws groups 4-7 with anchor 0.
                    paintSkyBand(g, 4, 4, true);
                    paintMovingLayer(g, 7, 1, -1, 40);
                    paintMovingLayer(g, 6, 2, -1, 20);
                    EntityGroup.particles.drawEntitiesLayer(g, (byte) -1);
                    paintMovingLayer(g, 5, 3, -1, 2);
                    paintMovingLayer(g, 4, 4, -1, 1);
                    paintSkyBand(g, 3, 3, false);
                    paintMovingLayer(g, 3, 3, 0, 30);
                    paintSkyBand(g, 2, 2, false);
                    paintMovingLayer(g, 2, 2, 0, 20);
                    paintSkyBand(g, 1, 1, false);
                    paintMovingLayer(g, 1, 1, 0, 2);
                    return;
                case 13:
                    paintSkyLine(g, 5);
                    paintLayerLoop(g, 13, 5, 0);
                    paintSun(g, 2, 5);
                    paintCloudRows(g, 1, 5, 5);
                    paintSkyBand(g, 4, 5, false);
                    paintLayerLoop(g, 6, 5, 0);
                    paintSkyBand(g, 3, 4, false);
                    paintTiledLayer(g, 4, 2, 20, 4, 0, 0, true);
                    paintLayerLoop(g, 5, 4, 0);
                    paintSkyBand(g, 2, 3, false);
                    paintTiledLayer(g, 2, 2, 15, 3, 0, 0, true);
                    paintLayerLoop(g, 3, 3, 0);
                    paintSkyBand(g, 1, 2, false);
                    paintTiledLayer(g, 1, 2, 10, 2, 0, 0, true);
                    paintSkyBand(g, 0, 1, false);
                    paintLayerLoop(g, 0, 1, 0);
                    EntityGroup.particles.drawEntitiesLayer(g, (byte) -1);
                    return;
                case 14:
                    paintLayerLoop(g, 9, 4, 0);
                    paintLayerLoop(g, 6, 4, 0);
                    paintTiledLayer(g, 10, 2, 8, 3, 0, 0, true);
                    paintTiledLayer(g, 9, 2, 5, 3, 0, 0, true);
                    paintSkyBand(g, 2, 3, true);
                    paintLayerLoop(g, 4, 3, 0);
                    paintLayerLoop(g, 5, 3, 0);
                    paintTiledLayer(g, 8, 2, 6, 2, 0, 0, true);
                    paintTiledLayer(g, 7, 2, 4, 2, 0, 0, true);
                    paintSkyBand(g, 1, 2, true);
                    paintLayerLoop(g, 2, 2, 0);
                    paintLayerLoop(g, 3, 2, 0);
                    paintSkyBand(g, 0, 1, true);
                    paintLayerLoop(g, 1, 1, 0);
                    paintLayerLoop(g, 0, 1, 0);
                    return;
                case 15: {
                    paintSkyLine(g, 5);
                    paintLayerLoop(g, 10, 2, 0);
                    paintSkyBand(g, 3, 3, false);
                    paintLayerLoop(g, 7, 3, 0);
                    paintSkyBand(g, 2, 3, false);
                    paintLayerLoop(g, 6, 3, 0);
                    paintCloudRows(g, 0, 5, 5);
                    paintSkyBand(g, 1, 3, false);
                    paintLayerLoop(g, 5, 3, 0);
                    paintSkyBand(g, 0, 3, false);
                    paintLayerLoop(g, 4, 3, 0);
                    EntityGroup.particles.drawEntitiesLayer(g, (byte) -1);
                    // Draws four blocks, two at each side of the panel. Each is a coloured rect
                    // whose top follows camera Y shifted by 4 or 5, and one group is drawn once at
                    // the block's edge; the first two blocks also get a strip of tile 12 along
                    // their top.
                    int screenWidth = GameScreen.infoPanel.width;
                    g.setColor(5655107);
                    g.fillRect(screenWidth - 310, layerBaseY[2] - 290 - (GameScreen3.cachedPanelA.cameraY >> 4), 310, GameScreen.infoPanel.height + 5);
                    paintFillWithImage(g, 12, screenWidth - 270, layerBaseY[2] - 270, 280, 10, 4, 0);
                    paintHardX(g, 2, 4, screenWidth, 0);
                    g.fillRect(-150, layerBaseY[3] - 200 - (GameScreen3.cachedPanelA.cameraY >> 4), 320, GameScreen.infoPanel.height + 5);
                    paintFillWithImage(g, 12, -150, layerBaseY[3] - 185, 280, 10, 4, 0);
                    paintHardX(g, 3, 4, -150, 0);
                    g.setColor(5391163);
                    g.fillRect(-150, layerBaseY[0] - 250 - (GameScreen3.cachedPanelA.cameraY >> 5), 270, GameScreen.infoPanel.height + 5);
                    paintHardX(g, 0, 5, -150, 0);
                    g.fillRect(screenWidth - 270, layerBaseY[1] - 240 - (GameScreen3.cachedPanelA.cameraY >> 5), 270, GameScreen.infoPanel.height + 5);
                    paintHardX(g, 1, 5, screenWidth, 0);
                    return;
                }
                case 16: {
                    paintSkyLine(g, 5);
                    paintMovingLayer(g, 8, 2, 0, 20);
                    paintMovingLayer(g, 9, 2, 0, 5);
                    paintMovingLayer(g, 10, 2, 0, 15);
                    paintMovingLayer(g, 11, 2, 0, 5);
                    paintMovingLayer(g, 12, 2, 0, 10);
                    // Fill height runs from group 0's baseline to 50 past the panel height.
                    paintLayerFill(g, 0, 2, 0, GameScreen.infoPanel.height - layerBaseY[0] + 50);
                    paintLayerLoop(g, 7, 2, 0);
                    paintLayerLoop(g, 6, 2, 0);
                    paintLayerLoop(g, 5, 2, 0);
                    paintLayerLoop(g, 2, 2, 0);
                    paintLayerLoop(g, 3, 2, 0);
                    paintTiledLayer(g, 4, 2, 8, 2, 0, 0, false);
                    // Tile 1's y minus its height. Two extra fixed copies of group 4 sit on this
                    // line at x 170 and 248.
                    int fixedY = layerBaseY[1] + layerOffsetY[1] - tileHeights[1];
                    paintTiledLayer(g, 4, 2, 8, 2, 170, fixedY, false);
                    paintTiledLayer(g, 4, 2, 8, 2, 248, fixedY, false);
                    paintHardX(g, 1, 2, 160, 0);
                    return;
                }
                case 17:
                    paintSkyLine(g, 5);
                    paintLayerLoop(g, 3, 2, 0);
                    paintSun(g, 2, 1);
                    paintCloudRows(g, 1, 5, 5);
                    paintSkyBand(g, 1, 2, false);
                    paintLayerLoop(g, 1, 2, 0);
                    paintSkyBand(g, 0, 1, false);
                    paintLayerLoop(g, 0, 1, 0);
                    paintLayerLoop(g, 4, 2, 0);
                    EntityGroup.particles.drawEntitiesLayer(g, (byte) -1);
                    return;
                case 18:
                    paintSkyLine(g, 5);
                    paintLayerLoop(g, 12, 5, 0);
                    EntityGroup.overlays.drawEntitiesLayer(g, (byte) -1);
                    paintCloudRows(g, 0, 5, 5);
                    paintTiledLayer(g, 9, 2, 20, 5, 0, 0, false);
                    paintTiledLayer(g, 10, 2, 20, 4, 0, 0, true);
                    paintLayerLoop(g, 6, 5, 0);
                    paintLayerLoop(g, 7, 5, 0);
                    paintLayerLoop(g, 8, 5, 0);
                    paintTiledLayer(g, 4, 4, 6, 5, 0, 0, false);
                    paintLayerLoop(g, 5, 5, 0);
                    paintLayerLoop(g, 1, 5, 0);
                    paintLayerLoop(g, 2, 5, 0);
                    paintLayerLoop(g, 3, 5, 0);
                    EntityGroup.particles.drawEntitiesLayer(g, (byte) -1);
                    return;
                case 19:
                    paintSkyLine(g, 5);
                    paintLayerLoop(g, 12, 5, 0);
                    EntityGroup.overlays.drawEntitiesLayer(g, (byte) -1);
                    paintCloudRows(g, 0, 5, 5);
                    paintTiledLayer(g, 9, 2, 20, 5, 0, 0, false);
                    paintTiledLayer(g, 10, 2, 20, 4, 0, 0, true);
                    paintLayerLoop(g, 1, 5, 0);
                    paintLayerLoop(g, 2, 5, 0);
                    paintLayerLoop(g, 3, 5, 0);
                    EntityGroup.particles.drawEntitiesLayer(g, (byte) -1);
                    paintLayerLoop(g, 4, 5, 0);
                    return;
                case 50:
                    paintSkyLine(g, 5);
                    paintSun(g, 2, 5);
                    paintLayerLoop(g, 9, 3, 0);
                    paintLayerLoop(g, 10, 3, 0);
                    paintLayerLoop(g, 11, 3, 0);
                    paintSkyBand(g, 3, 3, false);
                    paintLayerLoop(g, 6, 3, 0);
                    paintLayerLoop(g, 7, 3, 0);
                    paintLayerLoop(g, 8, 3, 0);
                    paintSkyBand(g, 2, 3, false);
                    paintLayerLoop(g, 3, 4, 0);
                    paintLayerLoop(g, 4, 4, 0);
                    paintLayerLoop(g, 5, 4, 0);
                    paintSkyBand(g, 1, 4, false);
                    paintLayerLoop(g, 2, 5, 0);
                    paintLayerLoop(g, 0, 5, 0);
                    paintLayerLoop(g, 1, 5, 0);
                    paintSkyBand(g, 0, 5, false);
                    return;
                default:
                    return;
                }
            }
        } else {
            // Same constant as the default flashColor.
            g.setColor(-855308);
            g.fillRect(GameScreen3.cachedPanelA.cameraX, GameScreen3.cachedPanelA.cameraY, Config.viewWidth, Config.viewHeight);
            // paused is false inside this branch, so the first frame more than 5 GameScreen frames
            // after the last toggle turns it on.
            if (GameScreen.frameCounter - pauseStartTime > 5L && !paused) {
                togglePause();
            }
        }

    }

    /**
     * Draws the sun with horizontal parallax cameraX >> speedShift (none when speedShift is 0) and
     * the depth shift. Does nothing while sunImage is null.
     */
    private static void paintSun(GraphicsWrapper g, int speedShift, int depth) {
        if (sunImage != null) {
            int cameraX = GameScreen3.cachedPanelA.cameraX;
            int shift = cameraShift(depth);
            g.drawImage(sunImage, sunX + (speedShift > 0 ? cameraX >> speedShift : 0), sunY - shift, 0);
        }
    }

    /**
     * Fills one sky band. With fillTop, it fills from camera Y minus the shift up to
     * skyLineTopY[band] when that limit exceeds camera Y. Then, when skyLineY[band] is nonzero, it
     * fills from that line minus the shift for one view height. Both rects span the view width at
     * camera X.
     */
    private static void paintSkyBand(GraphicsWrapper g, int band, int depth, boolean fillTop) {
        int shift = cameraShift(depth);
        g.setColor(skyLayerColors[band]);
        int topHeight;
        // skyLineTopY 300 and camera Y 100 fill 200 px; a camera Y of 300 or more skips the upper
        // fill.
        if (fillTop && (topHeight = skyLineTopY[band] - GameScreen3.cachedPanelA.cameraY) > 0) {
            g.fillRect(GameScreen3.cachedPanelA.cameraX, GameScreen3.cachedPanelA.cameraY - shift, Config.viewWidth, topHeight);
        }

        if (skyLineY[band] != 0) {
            g.fillRect(GameScreen3.cachedPanelA.cameraX, skyLineY[band] - shift, Config.viewWidth, Config.viewHeight);
        }

    }

    /**
     * Flips paused and records the frame; paintScene uses the stamp to delay turning paused back
     * on.
     */
    public static void togglePause() {
        paused = !paused;
        pauseStartTime = GameScreen.frameCounter;
    }

    /**
     * Vertical parallax: camera Y shifted right by depth and capped at 20, with depth 0 giving 0.
     * Camera Y 400 gives 20 at depth 3 (50, capped) and 12 at depth 5. A negative camera Y gives a
     * negative shift, which the cap does not limit.
     */
    private static int cameraShift(int depth) {
        int cameraY = GameScreen3.cachedPanelA.cameraY;
        int shift;
        if ((shift = depth > 0 ? cameraY >> depth : 0) > 20) {
            shift = 20;
        }

        return shift;
    }

    /**
     * Releases everything: every field becomes 0, false or null, including the lists, so
     * cinitclone has to run before loadMap is used again.
     */
    public static void clears() {
        // 0 here, not -1. It matches map 0 until cinitclone restores -1, which makes the next load
        // read images again.
        loadedMapId = 0;
        mapId = 0;
        layerRowCount = 0;
        layerCount = 0;
        tileImages = null;
        sunImage = null;
        tileWidths = null;
        tileHeights = null;
        tileFile = null;
        sunX = 0;
        sunY = 0;
        skyColor = 0;
        flashColor = 0;
        paused = false;
        fastMode = false;
        layerSpeedShift = null;
        skyLayerColors = null;
        randBgVec = null;
        fishVec = null;
        lightWaterVec = null;
        layerTypes = null;
        lightTypes = null;
        layerOffsetX = null;
        layerOffsetY = null;
        layerBaseY = null;
        layerGapX = null;
        layerSpacing = null;
        skyLineY = null;
        skyLineTopY = null;
        horizonY = 0;
        skyColors = null;
        lightVec = null;
        groundY = 0;
        cloudBaseY = 0;
        movingLayers = null;
        movingSpeeds = null;
        movingSprites = null;
        cloudVec = null;
        cloudTypesByRow = null;
        cloudPos = null;
        cloudSpan = null;
        frameCounter = 0;
        flashOn = false;
        flashTick = 0;
        nextFlashTime = 0L;
        flashStep = 0;
        flashCount = 0;
        flashing = false;
        pauseStartTime = 0L;
    }

}

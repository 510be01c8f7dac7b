/*
 * Draws a per-map parallax background behind the play field and keeps its animation state, all in
 * static fields. loadMap fills the tables for one map: each layer's scroll shift, start gap, base
 * height and band colour, plus sky colours, sun, light rows and sky-line sprites. When the map
 * index changes it also loads that map's numbered tile images, then derives each tile's offsets
 * and each layer's repeat spacing from the image sizes. tileLayerIds links the tile-indexed arrays
 * (images, sizes, offsets) to the layer-indexed ones (speeds, gaps, base Y, spacing), and every
 * painter walks it to find a layer's tiles. Each frame, tick advances the shared counter and the
 * map 12 flash cycle, and paintBack and paintFront draw the layers in a fixed per-map order from
 * the camera position, so later calls overdraw earlier ones. loadMap has to run before the
 * painters, since they index the tables it builds.
 */
package game8;

import com.team.sttt2.GameCanvas;
import com.team.sttt2.GameMidlet;

/**
 * All state is static, so there is one background at a time; loadMap overwrites it map by map and
 * clears drops it.
 */
public final class SceneBackground
{
    static {
        // Registration with Static comes before cinitclone gives the fields their starting values.
        Static.regClass(62);
        // cinitclone is public, so the same starting values can be restored later. loadMap needs
        // this after clears has nulled the lists it empties first.
        cinitclone();
    }


    /**
     * Map whose images, tile offsets and spacing are loaded now. loadMap compares it with mapIndex
     * and skips the image loop and the offset builders when the same map is loaded again.
     */
    private static byte loadedMapIndex;
    /**
     * Map chosen by the last loadMap, narrowed to a byte. It selects the case in loadMap, in the
     * offset and spacing builders, in paintBack, in paintFront and in tick.
     */
    public static byte mapIndex;
    /**
     * Number of image rows the loader scans: 1 for every map except 50, which sets 12.
     */
    private static byte rowCount;
    /**
     * Size of the tile arrays and the most images the loader reads. For maps 0, 2, 4, 8 and 9 it
     * is six more than the length of tileLayerIds. Those six extra slots hold the light head and
     * beam tiles named by lightTypes, which the layer painters never reach through tileLayerIds.
     */
    private static byte frameCount;
    /**
     * Tile images by tile index; a slot whose file does not load stays null.
     */
    private static GameImage[] tileImages;
    private static GameImage sunImage;
    /**
     * Pixel width of each tile, read once after loading. The offset and spacing builders and all
     * painters depend on it, and a tile that did not load keeps width 0.
     */
    private static int[] tileWidths;
    /**
     * Pixel height of each tile. For animated tiles it covers all frames stacked vertically, and
     * the painters divide it by the frame count to get one strip.
     */
    private static int[] tileHeights;
    /**
     * Path of the image the loader requested last; it is rebuilt for every tile.
     */
    private static String imagePath;
    /**
     * Sun position before paintSunImage adds the scaled camera X and subtracts the vertical shift.
     */
    private static int sunX;
    private static int sunY;
    /**
     * Colour that fills the whole view at the start of paintFront. The value -1 skips that fill,
     * and the flash overlay with it.
     */
    private static int skyColor;
    /**
     * Colour laid over the whole view while flashing is true. Only map 12 sets its own; the other
     * maps keep the default loadMap assigns.
     */
    private static int backColor;
    /**
     * paintFront draws a map's layers only while this is true and draws its plain fallback fill
     * otherwise. loadMap sets it to true at the end of a load, and togglePause flips it.
     */
    private static boolean paused;
    /**
     * Copy of GameMidlet.lowMemory taken at each load. When true, no tile images are loaded and
     * paintBack and the layer part of paintFront draw nothing; the solid sky fill in paintFront
     * still runs.
     */
    private static boolean disabled;
    /**
     * Per-layer right shift applied to camera X: a layer scrolls left by cameraX >> speed pixels.
     * Speed 3 moves it one pixel for every 8 the camera moves; speed 0 keeps it fixed.
     */
    private static int[] layerSpeeds;
    /**
     * Colour of each sky band, indexed by the band number paintSkyBand receives.
     */
    private static int[] bandColors;
    private static ItemList randBgLayer;
    private static ItemList fishLayer;
    private static ItemList lightWaterLayer;
    /**
     * tileLayerIds[i] is the layer that tile i belongs to. Painters walk this array to collect a
     * layer's tiles, so several tiles can make up one layer. Layer ids used only by sky-line
     * sprites may exceed the length of the layer tables.
     */
    private static byte[] tileLayerIds;
    /**
     * Tile indexes a light may use. Each light draws tile t as its head and tile t + 1 as its
     * repeated beam, so both slots must be loaded.
     */
    private static byte[] lightTypes;
    /**
     * X offset of each tile from its layer's column start, sized to frameCount on load. For light
     * tiles it holds the beam's start offset in the head tile's slot and the sideways step per
     * segment in the beam tile's slot.
     */
    private static int[] layerOffsetX;
    /**
     * Y offset of each tile from its layer's base Y; negative values move a tile up.
     */
    private static int[] layerOffsetY;
    /**
     * Screen Y of each layer before the per-tile offsets and the vertical shift are applied.
     */
    private static int[] layerBaseY;
    /**
     * X of a layer's first copy before scrolling; a negative value starts it left of the view
     * edge. Its length also sets how many layerSpacing slots are allocated.
     */
    private static int[] layerGapX;
    /**
     * Distance between repeats of a layer's tile group. The column loops in the painters step by
     * it until they pass the view width.
     */
    private static int[] layerSpacing;
    /**
     * Top Y of each band's solid rectangle; 0 tells paintSkyBand to skip that rectangle.
     */
    private static int[] skyBandY;
    /**
     * Lower edge, per band, of the strip paintSkyBand fills from the camera top when fillTop is
     * set.
     */
    private static int[] cloudY;
    /**
     * Y where paintSkyLine switches between the two sky colours. Several maps also place the sun,
     * lights and sky-line rows relative to it.
     */
    private static int horizonY;
    /**
     * Sky colours above and below horizonY, in that order.
     */
    private static int[] skyColors;
    /**
     * Light sprites made by spawnLights. Each stores its head tile index in alpha, and paintLights
     * keeps its beam segment count in phase.
     */
    private static ItemList lightLayer;
    /**
     * Reference Y for a map's layers, derived in loadMap from the view height, the tile size and
     * the bottom margin.
     */
    private static int baseY;
    /**
     * Second reference Y: the full view height unless a map moves it. Some maps hang their lowest
     * layers from it.
     */
    private static int groundY;
    /**
     * Layers whose tiles drift on their own. Only maps 12 and 16 set it; it is null elsewhere,
     * which makes initCloudLayers return at once.
     */
    private static int[] cloudLayerIds;
    /**
     * Pixels each drifting sprite of the matching cloudLayerIds entry moves per step; every entry
     * is 1 in the maps that set it.
     */
    private static int[] cloudFrames;
    /**
     * One sprite list per cloudLayerIds entry, built by initCloudLayers and drawn by
     * paintCloudLayer.
     */
    private static ItemList[] cloudLayers;
    /**
     * Sky-line sprites from spawnSkyLines, moved and drawn by paintBigClouds.
     */
    private static ItemList bigCloudLayer;
    /**
     * For each sky-line row, the layer ids its sprites choose from; null when the map has none.
     */
    private static int[][] skyLineIds;
    /**
     * For each sky-line row, the start X and base Y of its sprites.
     */
    private static int[][] skyLinePos;
    /**
     * For each sky-line row, the smallest X step and the smallest Y spread. spawnSkyLines adds a
     * random extra of up to 50 to both.
     */
    private static int[][] skyLineParams;
    /**
     * Animation counter advanced by tick. It wraps to 0 once it passes 2000, and animated tiles
     * derive their frame from it.
     */
    private static int tick;
    /**
     * Set while the animated band of map 3 is running; thunderTicks counts its calls and chooses
     * the frame.
     */
    private static boolean thunder;
    private static int thunderTicks;
    /**
     * Map 12 flash state: the time after which flashes run, the step within the current flash, the
     * flashes left in the burst, and whether the overlay is on.
     */
    private static long nextFlashTime;
    private static short flashStep;
    private static short flashCount;
    private static boolean flashing;
    /**
     * GameScreen2.frameCount at the last togglePause. paintFront waits until more than 5 frames
     * have passed before it toggles again.
     */
    private static long lastToggleTime;

    /**
     * Restores the starting values the rest of the class relies on: fresh lists, small arrays that
     * loadMap replaces, and counters set so that the first load reads images and the first map 12
     * tick schedules a flash.
     */
    public static void cinitclone()
    {
        // No map case uses -1, so the next loadMap always runs the image loop.
        loadedMapIndex = -1;
        randBgLayer = new ItemList("vec_randbg");
        fishLayer = new ItemList("vec_fish");
        lightWaterLayer = new ItemList("vec_lightwater");
        // Six-entry arrays. loadMap swaps in map-sized ones, though it replaces skyBandY and
        // cloudY only for maps that set them.
        layerOffsetX = new int[6];
        layerOffsetY = new int[6];
        layerBaseY = new int[6];
        layerGapX = new int[6];
        layerSpacing = new int[6];
        skyBandY = new int[6];
        cloudY = new int[6];
        horizonY = 0;
        skyColors = new int[2];
        lightLayer = new ItemList("vecLight");
        cloudLayerIds = new int[2];
        cloudFrames = new int[2];
        bigCloudLayer = new ItemList("vecCloud_Big");
        thunderTicks = 0;
        // With flashCount at -1, the first map 12 tick past the start time takes the scheduling
        // branch, because flash steps only run while flashCount is above 0.
        flashCount = -1;
        flashing = false;
    }

    /**
     * Sets the background up for mapId, with bottomMargin raising the layers above the bottom of
     * the view. It resets lists and counters and fills the map's tables in the switch. Unless
     * memory is low, it then loads images and builds offsets if the map changed, and rebuilds the
     * drifting and sky-line sprites. Fields a case does not assign, such as sunImage, lightTypes,
     * horizonY, skyBandY or cloudY, keep the previous map's values.
     */
    public static void loadMap(final int mapId, int bottomMargin) {
        // Both flags start false; paused turns true again only at the end of a load that throws
        // nothing.
        SceneBackground.flashing = false;
        SceneBackground.paused = false;
        // These clears run before the try block, so the lists must exist: after clears has nulled
        // them, cinitclone has to run before loadMap.
        SceneBackground.fishLayer.clear();
        SceneBackground.lightWaterLayer.clear();
        SceneBackground.randBgLayer.clear();
        SceneBackground.lightLayer.clear();
        SceneBackground.bigCloudLayer.clear();
        // Nulling these makes initCloudLayers and spawnSkyLines do nothing unless the chosen case
        // assigns them again.
        SceneBackground.cloudLayerIds = null;
        SceneBackground.skyLineIds = null;
        // Restarting tick puts the new map's animated tiles on their first frame.
        SceneBackground.tick = 0;

        // With low memory the tables are still filled, but loading and drawing images are skipped.
        disabled = GameMidlet.lowMemory;

        try {
            // Ambient sprite groups of the previous map are emptied before the case adds the new
            // map's ones.
            SpriteGroups.pickups.removeAll();
            SpriteGroups.menus.removeAll();

            // The id is narrowed to a byte. Cases 0 to 19 and 50 are handled; any other value sets
            // only the defaults below and leaves the other tables as the previous map left them.
            mapIndex = (byte)mapId;
            // Six-layer defaults; every case in the switch replaces them.
            SceneBackground.layerSpeeds = new int[] { 3, 4, 5, 6, 7, 8 };
            // The default reference sits four tiles plus the margin above the view bottom. For
            // example, a 320-pixel view, 16-pixel tiles and a 10-pixel margin give 320 - 64 - 10 =
            // 246.
            SceneBackground.baseY = GameScreen2.instance.height - 4 * TileMap.tileSize - bottomMargin;
            // groundY starts at the full view height; maps 5, 10, 12, 14, 18 and 19 adjust it.
            SceneBackground.groundY = GameScreen2.instance.height;
            // One image row unless the map sets more.
            rowCount = 1;
            // Default flash overlay colour. paintFront's plain fill uses the same value, and only
            // map 12 changes it.
            SceneBackground.backColor = -855308;

            switch (mapIndex) {
                case 0:{
                    // A case may add ambient sprites to pickups or menus. paintFront draws those
                    // groups between layers, so their depth depends on that map's paint order.
                    SpriteGroups.pickups.add((Object) new AmbientScene((byte)21, (byte)MathUtil.random(5), 0));
                    // 26 slots: tiles 0 to 19 make up layers 0 to 10, and tiles 20 to 25 are the
                    // light heads and beams named by lightTypes.
                    frameCount = 26;
                    // Layers 8, 9 and 10 lie beyond the eight-entry layer tables. Their tiles are
                    // drawn only through the sky-line sprites that name them in skyLineIds.
                    SceneBackground.tileLayerIds = new byte[] { 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 4, 4, 5, 6, 6, 7, 8, 9, 10 };
                    SceneBackground.layerSpeeds = new int[] { 3, 3, 4, 4, 5, 6, 6, 6 };
                    // Gaps of 140 and 285 push the first copies of layers 0 and 3 right of the
                    // left edge before scrolling.
                    SceneBackground.layerGapX = new int[] { 140, 0, 0, 285, 0, 30, 0, 0 };
                    // Farther layers sit higher above baseY; layer 7, at baseY - 100, lines up
                    // with the horizonY set below.
                    SceneBackground.layerBaseY = new int[] { SceneBackground.baseY - 20, SceneBackground.baseY, SceneBackground.baseY - 25, SceneBackground.baseY - 35, SceneBackground.baseY - 45, SceneBackground.baseY - 73, SceneBackground.baseY - 60, SceneBackground.baseY - 100 };
                    SceneBackground.bandColors = new int[] { -9588871, -6831470, -4533593, -2892624 };
                    SceneBackground.skyBandY = new int[] { SceneBackground.baseY, SceneBackground.baseY - 25, SceneBackground.baseY - 45, SceneBackground.baseY - 60 };
                    // horizonY splits the two sky colours and anchors this map's sun, lights and
                    // sky-line rows.
                    SceneBackground.horizonY = SceneBackground.baseY - 100;
                    SceneBackground.skyColors = new int[] { -2891349, -1774127 };
                    SceneBackground.sunImage = GameImage.loadImage("/bg/b0_sun_0.png");
                    // For map 0, paintSunImage adds cameraX >> 5 to this X; for example, camera X
                    // 640 moves the sun 20 pixels.
                    SceneBackground.sunX = GameCanvas.screenWidth;
                    SceneBackground.sunY = SceneBackground.horizonY - 100;
                    // Light head tiles. spawnLights picks from this array, so it has to be set
                    // before that call.
                    SceneBackground.lightTypes = new byte[] { 20, 22, 24 };
                    // The row of lights sits 50 pixels above the horizon.
                    spawnLights(SceneBackground.horizonY - 50);
                    // Three sky-line rows, each drawing one layer. The lower rows use smaller X
                    // steps, 100 and 50 against 200, so they are denser.
                    SceneBackground.skyLineIds = new int[][] { { 8 }, { 9 }, { 10 } };
                    SceneBackground.skyLinePos = new int[][] { { 0, SceneBackground.horizonY - 190 }, { -20, SceneBackground.horizonY - 160 }, { -20, SceneBackground.horizonY - 130 } };
                    SceneBackground.skyLineParams = new int[][] { { 200, 10 }, { 100, 10 }, { 50, 10 } };
                    // Whole-view fill drawn first in paintFront; here it equals the upper sky
                    // colour.
                    SceneBackground.skyColor = -2891349;
                    break;
                }
                // Map 1 has no sun, lights or sky lines. paintFront draws bands 2 to 5 with
                // fillTop, so cloudY gives each of those bands a strip down from the camera top.
                case 1:{
                    SpriteGroups.pickups.add((Object) new AmbientScene((byte)4, (byte)MathUtil.random(5), 0));
                    frameCount = 15;
                    SceneBackground.tileLayerIds = new byte[] { 0, 1, 1, 2, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 6 };
                    // Layers 5 and 6 scroll with speed 1, half the camera motion, and paintFront
                    // animates them with paintTiledLayer.
                    SceneBackground.layerSpeeds = new int[] { 1, 2, 3, 4, 5, 1, 1 };
                    // Negative gaps start layers 3 and 4 left of the view edge.
                    SceneBackground.layerGapX = new int[] { 0, 0, 0, -80, -46, 0, 20 };
                    SceneBackground.layerBaseY = new int[] { SceneBackground.baseY, SceneBackground.baseY - 30, SceneBackground.baseY - 70, SceneBackground.baseY - 80, SceneBackground.baseY - 90, SceneBackground.baseY - 190, SceneBackground.baseY - 260 };
                    SceneBackground.bandColors = new int[] { -12433357, -11315136, -10130350, -7696777, -5460077, -11249849 };
                    // Band 5 has skyBandY 0, so only its fillTop strip down to cloudY[5] is drawn.
                    SceneBackground.skyBandY = new int[] { SceneBackground.baseY, SceneBackground.baseY - 30, SceneBackground.baseY - 70, SceneBackground.baseY - 80, SceneBackground.baseY - 90, 0 };
                    SceneBackground.cloudY = new int[] { 0, 0, SceneBackground.baseY - 192, SceneBackground.baseY - 160, SceneBackground.baseY - 160, SceneBackground.baseY - 205 };
                    SceneBackground.skyColor = -3551818;
                    // The menus group's ambient sprites are placed 15 pixels above layer 4.
                    SpriteGroups.menus.add((Object) new AmbientScene((byte)14, (byte)MathUtil.randomRange(2, 5), SceneBackground.layerBaseY[4] - 15));
                    break;
                }
                case 2:{
                    // Map 2 lowers the margin by 20 and sets the reference 150 pixels above it
                    // instead of four tiles. For example, height 320 and margin 30 give 320 - 150
                    // - 10 = 160.
                    bottomMargin -= 20;
                    SceneBackground.baseY = GameScreen2.instance.height - 150 - bottomMargin;
                    SpriteGroups.pickups.add((Object) new AmbientScene((byte)20, (byte)MathUtil.random(5), 0));
                    frameCount = 16;
                    SceneBackground.tileLayerIds = new byte[] { 0, 0, 1, 2, 3, 4, 5, 6, 7, 7 };
                    // Layers 0 and 7 have speed 0. Layer 7 repeats without scrolling, and layer 0
                    // is drawn once at a fixed X by paintLayerHardX.
                    SceneBackground.layerSpeeds = new int[] { 0, 3, 3, 4, 4, 5, 5, 0 };
                    SceneBackground.layerGapX = new int[] { 0, 10, 60, 0, 130, 5, 45, 0 };
                    SceneBackground.layerBaseY = new int[] { SceneBackground.baseY + 15, SceneBackground.baseY - 10, SceneBackground.baseY - 10, SceneBackground.baseY - 35, SceneBackground.baseY - 35, SceneBackground.baseY - 40, SceneBackground.baseY - 40, SceneBackground.baseY - 20 };
                    SceneBackground.skyBandY = new int[] { SceneBackground.baseY, SceneBackground.baseY, SceneBackground.baseY, SceneBackground.baseY, SceneBackground.baseY, SceneBackground.baseY, SceneBackground.baseY, SceneBackground.baseY };
                    // The horizon is 150 pixels above the reference, and the lights stand 10
                    // pixels below it.
                    SceneBackground.horizonY = SceneBackground.baseY - 150;
                    SceneBackground.skyColors = new int[] { -16741732, -16746859 };
                    // paintFront draws map 2's lights in mode 1, with the beams running up and to
                    // the left of each head.
                    SceneBackground.lightTypes = new byte[] { 10, 12, 14 };
                    spawnLights(SceneBackground.horizonY + 10);
                    SceneBackground.skyColor = -16741732;
                    break;
                }
                case 3:{
                    // Map 3 sets only layer tables and skyColor; paintFront stacks its layers
                    // vertically every 122 pixels instead of drawing bands.
                    frameCount = 6;
                    // Tiles 2, 3 and 5 form layer 2, and tile 4 is layer 3, the animated band
                    // drawn by paintLayerFillEx.
                    SceneBackground.tileLayerIds = new byte[] { 0, 1, 2, 2, 3, 2 };
                    SceneBackground.layerSpeeds = new int[] { 1, 1, 1, 1 };
                    SceneBackground.layerGapX = new int[4];
                    SceneBackground.layerBaseY = new int[] { SceneBackground.baseY, SceneBackground.baseY - 20, SceneBackground.baseY - 21, SceneBackground.baseY - 21 };
                    SceneBackground.skyColor = -13750225;
                    break;
                }
                case 4:{
                    SpriteGroups.pickups.add((Object) new AmbientScene((byte)6, (byte)MathUtil.random(5), 0));
                    // Map 4 puts the reference at the margin itself, with no tile rows above it.
                    SceneBackground.baseY = GameScreen2.instance.height - bottomMargin;
                    frameCount = 24;
                    SceneBackground.tileLayerIds = new byte[] { 0, 0, 0, 1, 1, 1, 2, 2, 3, 3, 4, 5, 6, 7, 8, 9, 10, 11 };
                    // Nine layers are in the tables; layers 9 to 11 appear only as sky-line
                    // sprites.
                    SceneBackground.layerSpeeds = new int[] { 3, 4, 5, 6, 3, 5, 6, 6, 3 };
                    SceneBackground.layerGapX = new int[] { 0, 0, 0, 0, 100, 50, 10, 150, 0 };
                    SceneBackground.layerBaseY = new int[] { SceneBackground.baseY, SceneBackground.baseY - 60, SceneBackground.baseY - 80, SceneBackground.baseY - 100, SceneBackground.baseY - 60, SceneBackground.baseY - 100, SceneBackground.baseY - 115, SceneBackground.baseY - 115, SceneBackground.baseY - 180 };
                    SceneBackground.bandColors = new int[] { -9604945, -7167294, -5782318, -5186341 };
                    SceneBackground.skyBandY = new int[] { SceneBackground.baseY, SceneBackground.baseY - 60, SceneBackground.baseY - 80, SceneBackground.baseY - 100 };
                    SceneBackground.horizonY = SceneBackground.baseY - 180;
                    SceneBackground.skyColors = new int[] { -5382175, -2954515 };
                    SceneBackground.sunImage = GameImage.loadImage("/bg/b4_sun_0.png");
                    // sunX is twice the screen width; paintFront calls paintSunImage with speed 2
                    // here, adding cameraX >> 2.
                    SceneBackground.sunX = GameCanvas.screenWidth << 1;
                    SceneBackground.sunY = SceneBackground.horizonY - 100;
                    SceneBackground.lightTypes = new byte[] { 18, 20, 22 };
                    // The lights sit 40 pixels above the horizon.
                    spawnLights(SceneBackground.horizonY - 40);
                    SceneBackground.skyLineIds = new int[][] { { 9 }, { 10 }, { 11 } };
                    SceneBackground.skyLinePos = new int[][] { { 0, SceneBackground.horizonY - 190 }, { -20, SceneBackground.horizonY - 150 }, { -10, SceneBackground.horizonY - 130 } };
                    SceneBackground.skyLineParams = new int[][] { { 200, 30 }, { 120, 30 }, { 120, 30 } };
                    SceneBackground.skyColor = -5382175;
                    break;
                }
                case 5:{
                    // Maps 5, 18 and 19 share this layout: the reference is 200 pixels above the
                    // margin and the ground is three tiles above the view bottom.
                    SceneBackground.baseY = GameScreen2.instance.height - 200 - bottomMargin;
                    SceneBackground.groundY = GameScreen2.instance.height - 3 * TileMap.tileSize;
                    frameCount = 16;
                    // Tile 1 is layer 11, which paintBack fills down to the ground, and tiles 12
                    // to 15 are layers 12 to 15. Layers 13 to 15 are drawn only by the sky-line
                    // sprites.
                    SceneBackground.tileLayerIds = new byte[] { 0, 11, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 13, 14, 15 };
                    SceneBackground.layerSpeeds = new int[] { 3, 4, 4, 4, 5, 5, 6, 6, 6, 3, 3, 3, 3 };
                    // Gaps of 550 and 300 place the first copies of layers 1 and 2 well right of
                    // the view edge before scrolling.
                    SceneBackground.layerGapX = new int[] { 0, 550, 300, 0, 30, 150, 20, 0, 0, 0, 0, 0, 0 };
                    // Layers 0 and 11 hang from groundY and the others from baseY; layer 10 sits
                    // 37 pixels below layer 9.
                    SceneBackground.layerBaseY = new int[] { SceneBackground.groundY, SceneBackground.baseY + 110, SceneBackground.baseY + 110, SceneBackground.baseY + 115, SceneBackground.baseY + 80, SceneBackground.baseY + 85, SceneBackground.baseY + 45, SceneBackground.baseY + 40, SceneBackground.baseY + 35, SceneBackground.baseY + 143, SceneBackground.baseY + 143 + 37, SceneBackground.groundY + 22, SceneBackground.baseY + 30 };
                    SceneBackground.horizonY = SceneBackground.baseY + 30;
                    SceneBackground.skyColors = new int[] { -403540, -67106 };
                    SceneBackground.sunImage = GameImage.loadImage("/bg/b5_sun_0.png");
                    // The sun is placed at half the view width and 25 pixels above the horizon.
                    SceneBackground.sunX = GameScreen2.instance.width / 2;
                    SceneBackground.sunY = SceneBackground.horizonY - 25;
                    SceneBackground.skyLineIds = new int[][] { { 13 }, { 14 }, { 15 } };
                    SceneBackground.skyLinePos = new int[][] { { 0, SceneBackground.horizonY - 200 }, { -20, SceneBackground.horizonY - 150 }, { -20, SceneBackground.horizonY - 100 } };
                    SceneBackground.skyLineParams = new int[][] { { 200, 30 }, { 120, 30 }, { 120, 30 } };
                    // menus sprites float 100 pixels above the horizon, and pickups sprites sit at
                    // layer 8's height.
                    SpriteGroups.menus.add((Object) new AmbientScene((byte)15, (byte)MathUtil.random(5), SceneBackground.horizonY - 100));
                    SpriteGroups.pickups.add((Object) new AmbientScene((byte)18, (byte)MathUtil.random(5), SceneBackground.layerBaseY[8]));
                    SceneBackground.skyColor = -403540;
                    break;
                }
                case 6:{
                    // Map 6 passes a fixed 1 where other maps pass a random value.
                    SpriteGroups.pickups.add((Object) new AmbientScene((byte)10, (byte)1, 0));
                    // The reference is two tiles plus the margin above the view bottom.
                    SceneBackground.baseY = GameScreen2.instance.height - 2 * TileMap.tileSize - bottomMargin;
                    frameCount = 33;
                    // 33 tiles across 16 layer ids; layers 14 and 15 are drawn only as sky-line
                    // sprites.
                    SceneBackground.tileLayerIds = new byte[] { 0, 1, 2, 2, 2, 2, 2, 3, 3, 3, 4, 5, 5, 5, 5, 6, 6, 6, 7, 8, 8, 9, 9, 9, 10, 11, 11, 12, 12, 12, 13, 14, 15 };
                    // Layer 13 has speed 0 and does not scroll sideways.
                    SceneBackground.layerSpeeds = new int[] { 3, 3, 3, 3, 4, 4, 4, 5, 5, 5, 6, 6, 6, 0 };
                    SceneBackground.layerGapX = new int[] { 0, 0, 225, 146, 0, 170, 45, 0, 22, 130, 0, 60, 15, 0 };
                    SceneBackground.layerBaseY = new int[] { SceneBackground.baseY, SceneBackground.baseY - 30, SceneBackground.baseY - 20, SceneBackground.baseY - 45, SceneBackground.baseY - 50, SceneBackground.baseY - 48, SceneBackground.baseY - 67, SceneBackground.baseY - 75, SceneBackground.baseY - 85, SceneBackground.baseY - 93, SceneBackground.baseY - 95, SceneBackground.baseY - 107, SceneBackground.baseY - 112, SceneBackground.baseY - 110 };
                    SceneBackground.bandColors = new int[] { -15197140, -14210242, -12830390, -11712165, -10922395 };
                    SceneBackground.skyBandY = new int[] { SceneBackground.baseY, SceneBackground.baseY - 30, SceneBackground.baseY - 50, SceneBackground.baseY - 75, SceneBackground.baseY - 95 };
                    SceneBackground.horizonY = SceneBackground.baseY - 110;
                    SceneBackground.skyColors = new int[] { -10658971, -9409159 };
                    SceneBackground.sunImage = GameImage.loadImage("/bg/b6_sun_0.png");
                    SceneBackground.sunX = GameCanvas.screenWidth;
                    SceneBackground.sunY = SceneBackground.horizonY - 170;
                    // Only two sky-line rows for this map.
                    SceneBackground.skyLineIds = new int[][] { { 14 }, { 15 } };
                    SceneBackground.skyLinePos = new int[][] { { 0, SceneBackground.horizonY - 190 }, { -20, SceneBackground.horizonY - 150 } };
                    SceneBackground.skyLineParams = new int[][] { { 200, 30 }, { 120, 30 } };
                    SceneBackground.skyColor = -10658971;
                    break;
                }
                case 7:{
                    frameCount = 26;
                    SceneBackground.tileLayerIds = new byte[] { 0, 0, 1, 2, 2, 2, 2, 2, 3, 3, 4, 5, 6, 6, 5, 6, 5, 7, 8, 8, 9, 9, 9, 10, 11, 12 };
                    SceneBackground.layerSpeeds = new int[] { 3, 4, 4, 4, 5, 5, 5, 6, 6, 3, 0 };
                    SceneBackground.layerGapX = new int[] { 0, 0, 0, 0, 0, 20, 20, 0, 50, 0, 0 };
                    // Layer 9 uses an absolute Y of 23 rather than an offset from baseY; paintBack
                    // draws it.
                    SceneBackground.layerBaseY = new int[] { SceneBackground.baseY, SceneBackground.baseY - 40, SceneBackground.baseY - 43, SceneBackground.baseY - 43, SceneBackground.baseY - 52, SceneBackground.baseY - 65, SceneBackground.baseY - 65, SceneBackground.baseY - 65, SceneBackground.baseY - 80, 23, SceneBackground.baseY - 108 };
                    SceneBackground.bandColors = new int[] { -15330542, -13489367, -12043206, -10793654 };
                    SceneBackground.skyBandY = new int[] { SceneBackground.baseY, SceneBackground.baseY - 40, SceneBackground.baseY - 52, SceneBackground.baseY - 65 };
                    // The horizon is 150 pixels above the reference, and the sun is 50 pixels
                    // above the horizon.
                    SceneBackground.horizonY = SceneBackground.baseY - 150;
                    SceneBackground.skyColors = new int[] { -10399410, -9150115 };
                    SceneBackground.sunImage = GameImage.loadImage("/bg/b7_sun_0.png");
                    SceneBackground.sunX = GameCanvas.screenWidth << 1;
                    SceneBackground.sunX = GameCanvas.halfWidth;
                    SceneBackground.sunY = SceneBackground.horizonY - 50;
                    // Two sky-line rows: the first sits closer to the horizon than the second.
                    SceneBackground.skyLineIds = new int[][] { { 11 }, { 12 } };
                    SceneBackground.skyLinePos = new int[][] { { 0, SceneBackground.horizonY - 50 }, { -20, SceneBackground.horizonY - 100 } };
                    SceneBackground.skyLineParams = new int[][] { { 200, 30 }, { 100, 30 } };
                    SceneBackground.skyColor = -10399410;
                    break;
                }
                case 8:{
                    SpriteGroups.pickups.add((Object) new AmbientScene((byte)5, (byte)MathUtil.random(5), 0));
                    // Map 8 puts the reference at the margin itself.
                    SceneBackground.baseY = GameScreen2.instance.height - bottomMargin;
                    frameCount = 30;
                    // 24 layered tiles, with tiles 24 to 29 after them holding the lights named in
                    // lightTypes.
                    SceneBackground.tileLayerIds = new byte[] { 0, 0, 0, 1, 1, 1, 1, 1, 1, 2, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 8, 9, 10 };
                    SceneBackground.layerSpeeds = new int[] { 3, 3, 4, 4, 5, 5, 6, 3 };
                    SceneBackground.layerGapX = new int[] { 0, 70, 0, 245, 0, 6, 0, 0 };
                    SceneBackground.layerBaseY = new int[] { SceneBackground.baseY, SceneBackground.baseY, SceneBackground.baseY - 47, SceneBackground.baseY - 47, SceneBackground.baseY - 63, SceneBackground.baseY - 70, SceneBackground.baseY - 80, SceneBackground.baseY - 145 };
                    SceneBackground.bandColors = new int[] { -9592657, -7159105, -5778751, -5186373 };
                    SceneBackground.skyBandY = new int[] { SceneBackground.baseY, SceneBackground.baseY - 47, SceneBackground.baseY - 63, SceneBackground.baseY - 80 };
                    SceneBackground.horizonY = SceneBackground.baseY - 155;
                    SceneBackground.skyColors = new int[] { -4329777, -3019301 };
                    SceneBackground.lightTypes = new byte[] { 24, 26, 28 };
                    // The lights stand 10 pixels below the horizon.
                    spawnLights(SceneBackground.horizonY + 10);
                    SceneBackground.skyLineIds = new int[][] { { 8 }, { 9 }, { 10 } };
                    SceneBackground.skyLinePos = new int[][] { { 0, SceneBackground.horizonY - 170 }, { -20, SceneBackground.horizonY - 100 }, { 0, SceneBackground.horizonY - 60 } };
                    // Rows have wide steps of 230, 200 and 150, with smaller vertical spreads
                    // further down.
                    SceneBackground.skyLineParams = new int[][] { { 230, 30 }, { 200, 20 }, { 150, 15 } };
                    SceneBackground.skyColor = -4329777;
                    break;
                }
                case 9:{
                    // Map 9 has three layers; tiles 0 to 5 all belong to layer 0 and are spread
                    // out by fixed offsets.
                    frameCount = 16;
                    SceneBackground.tileLayerIds = new byte[] { 0, 0, 0, 0, 0, 0, 1, 1, 2, 2 };
                    SceneBackground.layerSpeeds = new int[] { 1, 1, 1 };
                    SceneBackground.layerGapX = new int[] { 15, 0, 0 };
                    SceneBackground.layerBaseY = new int[] { SceneBackground.baseY, SceneBackground.baseY - 50, SceneBackground.baseY - 10 };
                    // Every band starts at baseY.
                    SceneBackground.skyBandY = new int[] { SceneBackground.baseY, SceneBackground.baseY, SceneBackground.baseY };
                    SceneBackground.horizonY = SceneBackground.baseY - 50;
                    SceneBackground.skyColors = new int[] { -11683931, -12274526 };
                    SceneBackground.lightTypes = new byte[] { 10, 12, 14 };
                    // Lights 10 pixels below the horizon; paintFront draws them in mode 1.
                    spawnLights(SceneBackground.horizonY + 10);
                    SpriteGroups.pickups.add((Object) new AmbientScene((byte)19, (byte)MathUtil.random(5), 0));
                    SceneBackground.skyColor = -11683931;
                    break;
                }
                case 10:{
                    // Map 10 ignores bottomMargin and sits four tiles plus 10 pixels above the
                    // view bottom.
                    SceneBackground.baseY = GameScreen2.instance.height - 4 * TileMap.tileSize - 10;
                    SpriteGroups.pickups.add((Object) new AmbientScene((byte)2, (byte)MathUtil.random(5), 0));
                    // The ground moves 10 pixels lower, and layer 0 hangs from it.
                    SceneBackground.groundY += 10;
                    frameCount = 31;
                    // Layer 0 is tiles 22 to 24, listed after layers 1 to 7; tiles 25 to 30 are
                    // layers 8 to 13, drawn only as sky-line sprites.
                    SceneBackground.tileLayerIds = new byte[] { 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 4, 4, 4, 5, 6, 7, 7, 0, 0, 0, 8, 9, 10, 11, 12, 13 };
                    SceneBackground.layerSpeeds = new int[] { 3, 4, 4, 5, 6, 7, 7, 8 };
                    SceneBackground.layerGapX = new int[] { 0, -15, -5, -10, 0, 0, 0, 0 };
                    SceneBackground.layerBaseY = new int[] { SceneBackground.groundY, SceneBackground.baseY, SceneBackground.baseY - 20, SceneBackground.baseY - 50, SceneBackground.baseY - 60, SceneBackground.baseY - 75, SceneBackground.baseY - 75, SceneBackground.baseY - 45 };
                    // The horizon is 220 pixels above the reference.
                    SceneBackground.horizonY = SceneBackground.baseY - 220;
                    SceneBackground.skyColors = new int[] { -3366534, -3368296 };
                    // Six sky-line rows, the last two just below the horizon.
                    SceneBackground.skyLineIds = new int[][] { { 10 }, { 11 }, { 13 }, { 12 }, { 8 }, { 9 } };
                    SceneBackground.skyLinePos = new int[][] { { 0, SceneBackground.horizonY - 170 }, { -20, SceneBackground.horizonY - 100 }, { 0, SceneBackground.horizonY - 60 }, { -20, SceneBackground.horizonY - 20 }, { 10, SceneBackground.horizonY + 25 }, { -10, SceneBackground.horizonY + 35 } };
                    SceneBackground.skyLineParams = new int[][] { { 230, 30 }, { 200, 30 }, { 250, 15 }, { 200, 15 }, { 30, 10 }, { 20, 5 } };
                    // Here skyColor equals the lower sky colour.
                    SceneBackground.skyColor = -3368296;
                    break;
                }
                case 11:{
                    // Map 11 has four layers of 7, 6, 5 and 5 tiles, and no sky lines or lights.
                    frameCount = 23;
                    SceneBackground.tileLayerIds = new byte[] { 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3 };
                    SceneBackground.layerSpeeds = new int[] { 3, 4, 5, 6 };
                    SceneBackground.layerGapX = new int[4];
                    SceneBackground.layerBaseY = new int[] { SceneBackground.baseY, SceneBackground.baseY - 35, SceneBackground.baseY - 60, SceneBackground.baseY - 90 };
                    SceneBackground.horizonY = SceneBackground.baseY;
                    SceneBackground.bandColors = new int[] { -14537411, -14402236, -14333368, -14003117 };
                    // Band tops equal the layer base heights, so each band starts where its layer
                    // stands.
                    SceneBackground.skyBandY = new int[] { SceneBackground.baseY, SceneBackground.baseY - 35, SceneBackground.baseY - 60, SceneBackground.baseY - 90 };
                    // paintFront draws every band with fillTop, so cloudY ends each band's strip
                    // from the camera top.
                    SceneBackground.cloudY = new int[] { SceneBackground.baseY - 257, SceneBackground.baseY - 230 + 15, SceneBackground.baseY - 215, SceneBackground.baseY - 195 };
                    SceneBackground.skyColor = -13345457;
                    SpriteGroups.pickups.add((Object) new AmbientScene((byte)8, (byte)MathUtil.random(5), 0));
                    break;
                }
                case 12:{
                    // Map 12 lowers the margin by 20, sets its own flash colour and raises the
                    // ground by 15.
                    bottomMargin -= 20;
                    SceneBackground.backColor = -9356972;
                    SceneBackground.baseY = GameScreen2.instance.height - bottomMargin;
                    SceneBackground.groundY -= 15;
                    frameCount = 14;
                    SceneBackground.tileLayerIds = new byte[] { 0, 0, 1, 1, 2, 2, 3, 4, 4, 5, 5, 6, 6, 7 };
                    // upperY is the base of the four floating layers, 290 pixels above the
                    // reference.
                    final int upperY = SceneBackground.baseY - 290;
                    SceneBackground.layerSpeeds = new int[] { 3, 4, 5, 6, 3, 4, 5, 6 };
                    SceneBackground.layerGapX = new int[] { 0, -20, -15, -30, -5, -10, -25, -10 };
                    // Layers 0 to 3 stand on the ground and the reference, while layers 4 to 7
                    // float near upperY.
                    SceneBackground.layerBaseY = new int[] { SceneBackground.groundY, SceneBackground.baseY + 45, SceneBackground.baseY - 5, SceneBackground.baseY - 60, upperY - 85, upperY - 80, upperY - 55, upperY };
                    SceneBackground.horizonY = SceneBackground.baseY;
                    SceneBackground.bandColors = new int[] { -5867374, -7379592, -9746334, -10865596, -10075305, -10798263, -11718337, -12638415 };
                    // Bands 4 to 7 have skyBandY 0, so they draw only their fillTop strip, which
                    // ends at cloudY.
                    SceneBackground.skyBandY = new int[] { SceneBackground.groundY, SceneBackground.baseY + 45, SceneBackground.baseY - 5, SceneBackground.baseY - 60, 0, 0, 0, 0 };
                    SceneBackground.cloudY = new int[] { 0, 0, 0, 0, upperY - 85, upperY - 80, upperY - 55, upperY };
                    SceneBackground.skyColor = -12705489;
                    // Every layer of map 12 drifts, so initCloudLayers builds one sprite list per
                    // layer, and paintBack and paintFront draw them with paintCloudLayer.
                    SceneBackground.cloudLayerIds = new int[] { 0, 1, 2, 3, 4, 5, 6, 7 };
                    SceneBackground.cloudFrames = new int[] { 1, 1, 1, 1, 1, 1, 1, 1 };
                    // The ambient sprites sit at the highest floating layer.
                    SpriteGroups.pickups.add((Object) new AmbientScene((byte)7, (byte)MathUtil.randomRange(2, 5), SceneBackground.layerBaseY[7]));
                    break;
                }
                case 13:{
                    // Map 13 puts the reference at the margin itself.
                    SceneBackground.baseY = GameScreen2.instance.height - bottomMargin;
                    frameCount = 28;
                    // 28 tiles: layers 7 to 12 are drawn only as sky-line sprites, and tile 27 is
                    // layer 13.
                    SceneBackground.tileLayerIds = new byte[] { 0, 0, 1, 2, 3, 3, 3, 3, 3, 3, 3, 4, 5, 5, 5, 5, 5, 5, 6, 7, 7, 8, 8, 9, 10, 11, 12, 13 };
                    // The sky-line layers keep speed 0 in the table; layer 13 scrolls at speed 3.
                    SceneBackground.layerSpeeds = new int[] { 3, 4, 4, 5, 5, 6, 6, 0, 0, 0, 0, 0, 0, 3 };
                    SceneBackground.layerGapX = new int[] { 0, -10, 0, 30, 0, 155, 20, 0, 0, 0, 0, 0, 0, 0 };
                    SceneBackground.layerBaseY = new int[] { SceneBackground.baseY + 20, SceneBackground.baseY - 40, SceneBackground.baseY - 90, SceneBackground.baseY - 100, SceneBackground.baseY - 120, SceneBackground.baseY - 145, SceneBackground.baseY - 155, SceneBackground.baseY - 190, SceneBackground.baseY, SceneBackground.baseY, SceneBackground.baseY, SceneBackground.baseY, SceneBackground.baseY, SceneBackground.baseY - 150 };
                    SceneBackground.bandColors = new int[] { -14210274, -13420505, -12235723, -11182528, -10458552 };
                    SceneBackground.skyBandY = new int[] { SceneBackground.baseY + 20, SceneBackground.baseY - 40, SceneBackground.baseY - 90, SceneBackground.baseY - 120, SceneBackground.baseY - 155 };
                    SceneBackground.horizonY = SceneBackground.baseY - 200;
                    SceneBackground.skyColors = new int[] { -9867445, -8222115 };
                    SceneBackground.sunImage = GameImage.loadImage("/bg/b13_sun_0.png");
                    SceneBackground.sunX = GameCanvas.screenWidth << 1;
                    SceneBackground.sunX = GameCanvas.halfWidth;
                    SceneBackground.sunY = SceneBackground.horizonY - 120;
                    // Each row picks one of two layers per sprite at random, so the rows mix
                    // shapes.
                    SceneBackground.skyLineIds = new int[][] { { 7, 8 }, { 9, 10 }, { 11, 12 } };
                    SceneBackground.skyLinePos = new int[][] { { 0, SceneBackground.horizonY - 180 }, { -20, SceneBackground.horizonY - 120 }, { -30, SceneBackground.horizonY - 70 } };
                    SceneBackground.skyLineParams = new int[][] { { 200, 30 }, { 100, 20 }, { 50, 10 } };
                    // The ambient sprites stand at the horizon.
                    SpriteGroups.pickups.add((Object) new AmbientScene((byte)16, (byte)MathUtil.randomRange(1, 3), SceneBackground.horizonY));
                    SceneBackground.skyColor = -9867445;
                    break;
                }
                case 14:{
                    // Map 14 keeps the default reference but moves the ground two tiles up.
                    SceneBackground.groundY = GameScreen2.instance.height - 2 * TileMap.tileSize;
                    frameCount = 28;
                    // Tiles 0, 1, 5 and 6 make layer 0 and tiles 2 to 4 make layer 1; the same
                    // pattern repeats for layers 2 and 3 and for layers 4 and 5.
                    SceneBackground.tileLayerIds = new byte[] { 0, 0, 1, 1, 1, 0, 0, 2, 2, 3, 3, 3, 2, 2, 4, 4, 5, 5, 5, 4, 4, 6, 6, 7, 8, 9, 10, 11 };
                    SceneBackground.layerSpeeds = new int[] { 3, 3, 4, 4, 5, 5, 0, 5, 5, 5, 5, 3 };
                    SceneBackground.layerGapX = new int[12];
                    // Layers 7 to 10 sit 230 pixels above the reference, and layer 11 stands on
                    // the ground.
                    SceneBackground.layerBaseY = new int[] { SceneBackground.baseY, SceneBackground.baseY, SceneBackground.baseY - 26, SceneBackground.baseY - 26, SceneBackground.baseY - 40, SceneBackground.baseY - 40, SceneBackground.baseY - 62, SceneBackground.baseY - 230, SceneBackground.baseY - 230, SceneBackground.baseY - 230, SceneBackground.baseY - 230, SceneBackground.groundY };
                    SceneBackground.bandColors = new int[] { -12642025, -11130574, -9226710, -563399 };
                    SceneBackground.skyBandY = new int[] { SceneBackground.baseY, SceneBackground.baseY - 26, SceneBackground.baseY - 40, SceneBackground.groundY };
                    // Three cloudY entries for bands 0 to 2, which paintFront draws with fillTop.
                    SceneBackground.cloudY = new int[] { SceneBackground.baseY - 280, SceneBackground.baseY - 249, SceneBackground.baseY - 241 };
                    SceneBackground.skyColor = -7318974;
                    SceneBackground.horizonY = SceneBackground.baseY - 130;
                    break;
                }
                case 15:{
                    // Map 15 puts the reference five tiles plus the margin above the view bottom.
                    SceneBackground.baseY = GameScreen2.instance.height - 5 * TileMap.tileSize - bottomMargin;
                    frameCount = 32;
                    // Tiles 27 to 31 are extra pieces of layers 2, 0, 1, 2 and 3, which the offset
                    // builders stack onto the side walls.
                    SceneBackground.tileLayerIds = new byte[] { 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 3, 3, 3, 4, 4, 4, 5, 6, 7, 7, 7, 7, 8, 8, 9, 9, 10, 2, 0, 1, 2, 3 };
                    SceneBackground.layerSpeeds = new int[] { 3, 3, 3, 3, 3, 4, 5, 6, 3, 3, 3 };
                    SceneBackground.layerGapX = new int[11];
                    // The first four layers add bottomMargin back, so they stay at a fixed height
                    // whatever the margin: baseY + 90 + margin works out to height - 5 tiles + 90.
                    SceneBackground.layerBaseY = new int[] { SceneBackground.baseY + 90 + bottomMargin, SceneBackground.baseY + 85 + bottomMargin, SceneBackground.baseY + 180 + bottomMargin, SceneBackground.baseY + 95 + bottomMargin, SceneBackground.baseY + 70, SceneBackground.baseY + 50, SceneBackground.baseY + 30, SceneBackground.baseY, SceneBackground.baseY + 100, SceneBackground.baseY + 100, SceneBackground.baseY - 10 };
                    SceneBackground.horizonY = SceneBackground.baseY - 80;
                    SceneBackground.bandColors = new int[] { -7881831, -6895961, -5321029, -5911598 };
                    SceneBackground.skyBandY = new int[] { SceneBackground.baseY + 70, SceneBackground.baseY + 50, SceneBackground.baseY + 20, SceneBackground.baseY - 10 };
                    SceneBackground.skyColors = new int[] { -6895624, -4595468 };
                    SceneBackground.skyLineIds = new int[][] { { 8 }, { 9 } };
                    SceneBackground.skyLinePos = new int[][] { { 0, SceneBackground.horizonY - 100 }, { -20, SceneBackground.horizonY - 70 } };
                    SceneBackground.skyLineParams = new int[][] { { 200, 10 }, { 100, 10 } };
                    SpriteGroups.pickups.add((Object) new AmbientScene((byte)17, (byte)MathUtil.randomRange(1, 3), SceneBackground.baseY));
                    SceneBackground.skyColor = -6895624;
                    break;
                }
                case 16:{
                    // Map 16 puts the reference seven tiles plus the margin above the view bottom.
                    SceneBackground.baseY = GameScreen2.instance.height - 7 * TileMap.tileSize - bottomMargin;
                    frameCount = 13;
                    // One tile per layer, layers 0 to 12.
                    SceneBackground.tileLayerIds = new byte[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 };
                    // Layers 0 to 8 stay still and layers 9 to 12 scroll at speed 3.
                    SceneBackground.layerSpeeds = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 3, 3, 3 };
                    SceneBackground.layerGapX = new int[] { 0, 0, 0, 0, 0, 0, 0, 85, 0, 0, 0, 0, 0 };
                    SceneBackground.layerBaseY = new int[] { SceneBackground.baseY, SceneBackground.baseY + 4, SceneBackground.baseY, SceneBackground.baseY + 1, SceneBackground.baseY, SceneBackground.baseY - 40, SceneBackground.baseY - 76, SceneBackground.baseY - 93, SceneBackground.baseY - 93, SceneBackground.baseY - 93, SceneBackground.baseY - 93, SceneBackground.baseY - 93, SceneBackground.baseY - 93 };
                    SceneBackground.horizonY = SceneBackground.baseY - 100;
                    SceneBackground.skyColors = new int[] { -4531731, -2822158 };
                    // Layers 8 to 12 drift, each of their tiles copied across the view by
                    // initCloudLayers.
                    SceneBackground.cloudLayerIds = new int[] { 8, 9, 10, 11, 12 };
                    SceneBackground.cloudFrames = new int[] { 1, 1, 1, 1, 1 };
                    SceneBackground.skyColor = -4531731;
                    break;
                }
                case 17:{
                    // Map 17 puts the reference at the margin itself.
                    SceneBackground.baseY = GameScreen2.instance.height - bottomMargin;
                    frameCount = 17;
                    // Tiles 5 to 12 all make layer 4, and tile 4 is layer 5.
                    SceneBackground.tileLayerIds = new byte[] { 0, 1, 2, 3, 5, 4, 4, 4, 4, 4, 4, 4, 4, 6, 7, 8, 9 };
                    SceneBackground.layerSpeeds = new int[] { 3, 4, 5, 6, 4, 4 };
                    SceneBackground.layerGapX = new int[] { 0, 0, 0, 0, 50, 50 };
                    SceneBackground.layerBaseY = new int[] { SceneBackground.baseY, SceneBackground.baseY - 100, SceneBackground.baseY - 70, SceneBackground.baseY - 105, SceneBackground.baseY - 45, SceneBackground.baseY - 45 };
                    SceneBackground.horizonY = SceneBackground.baseY - 200;
                    SceneBackground.skyColors = new int[] { -16746042, -1247245 };
                    SceneBackground.bandColors = new int[] { -13470911, -13207482 };
                    SceneBackground.skyBandY = new int[] { SceneBackground.baseY, SceneBackground.baseY - 100 };
                    SceneBackground.sunImage = GameImage.loadImage("/bg/b17_sun_0.png");
                    SceneBackground.sunX = GameCanvas.halfWidth;
                    SceneBackground.sunY = SceneBackground.horizonY - 100;
                    // Four sky-line rows for layers 6 to 9, each above the next-lower one.
                    SceneBackground.skyLineIds = new int[][] { { 6 }, { 7 }, { 8 }, { 9 } };
                    SceneBackground.skyLinePos = new int[][] { { 0, SceneBackground.horizonY - 190 }, { -20, SceneBackground.horizonY - 130 }, { -20, SceneBackground.horizonY - 100 }, { -20, SceneBackground.horizonY - 80 } };
                    SceneBackground.skyLineParams = new int[][] { { 200, 30 }, { 100, 25 }, { 70, 10 }, { 50, 10 } };
                    SpriteGroups.pickups.add((Object) new AmbientScene((byte)13, (byte)MathUtil.randomRange(2, 5), SceneBackground.layerBaseY[5] - 30));
                    SceneBackground.skyColor = -16746042;
                    break;
                }
                case 18:{
                    // Map 18 copies map 5's layout and spacing with different sky colours and no
                    // sun.
                    SceneBackground.baseY = GameScreen2.instance.height - 200 - bottomMargin;
                    SceneBackground.groundY = GameScreen2.instance.height - 3 * TileMap.tileSize;
                    frameCount = 16;
                    SceneBackground.tileLayerIds = new byte[] { 0, 11, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 13, 14, 15 };
                    SceneBackground.layerSpeeds = new int[] { 3, 4, 4, 4, 5, 5, 6, 6, 6, 3, 3, 3, 3 };
                    SceneBackground.layerGapX = new int[] { 0, 550, 300, 0, 30, 150, 20, 0, 0, 0, 0, 0, 0 };
                    SceneBackground.layerBaseY = new int[] { SceneBackground.groundY, SceneBackground.baseY + 110, SceneBackground.baseY + 110, SceneBackground.baseY + 115, SceneBackground.baseY + 80, SceneBackground.baseY + 85, SceneBackground.baseY + 45, SceneBackground.baseY + 40, SceneBackground.baseY + 35, SceneBackground.baseY + 143, SceneBackground.baseY + 143 + 37, SceneBackground.groundY + 22, SceneBackground.baseY + 30 };
                    SceneBackground.horizonY = SceneBackground.baseY + 30;
                    SceneBackground.skyColors = new int[] { -6822913, -5577987 };
                    SceneBackground.skyLineIds = new int[][] { { 13 }, { 14 }, { 15 } };
                    SceneBackground.skyLinePos = new int[][] { { 0, SceneBackground.horizonY - 200 }, { -20, SceneBackground.horizonY - 150 }, { -20, SceneBackground.horizonY - 100 } };
                    SceneBackground.skyLineParams = new int[][] { { 200, 30 }, { 120, 30 }, { 120, 30 } };
                    SpriteGroups.pickups.add((Object) new AmbientScene((byte)22, (byte)MathUtil.random(5), SceneBackground.layerBaseY[9]));
                    SceneBackground.skyColor = -6822913;
                    break;
                }
                case 19:{
                    // Map 19 keeps map 5's tiles and spacing but uses other gaps and lower heights
                    // for layers 1 to 4.
                    SceneBackground.baseY = GameScreen2.instance.height - 200 - bottomMargin;
                    SceneBackground.groundY = GameScreen2.instance.height - 3 * TileMap.tileSize;
                    frameCount = 16;
                    SceneBackground.tileLayerIds = new byte[] { 0, 11, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 13, 14, 15 };
                    SceneBackground.layerSpeeds = new int[] { 3, 4, 4, 4, 5, 5, 6, 6, 6, 3, 3, 3, 3 };
                    SceneBackground.layerGapX = new int[] { 0, 100, 200, 250, 30, 150, 20, 0, 0, 0, 0, 0, 0 };
                    SceneBackground.layerBaseY = new int[] { SceneBackground.groundY, SceneBackground.baseY + 36, SceneBackground.baseY + 36, SceneBackground.baseY + 36, SceneBackground.baseY + 180, SceneBackground.baseY + 85, SceneBackground.baseY + 45, SceneBackground.baseY + 40, SceneBackground.baseY + 35, SceneBackground.baseY + 143, SceneBackground.baseY + 143 + 37, SceneBackground.groundY + 22, SceneBackground.baseY + 30 };
                    SceneBackground.horizonY = SceneBackground.baseY + 30;
                    SceneBackground.skyColors = new int[] { -15642752, -14438944 };
                    SceneBackground.skyLineIds = new int[][] { { 13 }, { 14 }, { 15 } };
                    SceneBackground.skyLinePos = new int[][] { { 0, SceneBackground.horizonY - 200 }, { -20, SceneBackground.horizonY - 150 }, { -20, SceneBackground.horizonY - 100 } };
                    SceneBackground.skyLineParams = new int[][] { { 200, 30 }, { 120, 30 }, { 120, 30 } };
                    SpriteGroups.pickups.add((Object) new AmbientScene((byte)23, (byte)MathUtil.random(5), SceneBackground.layerBaseY[9]));
                    SceneBackground.skyColor = -15642752;
                    break;
                }
                case 50:{
                    // Map 50 scans 12 image rows, unlike every other map.
                    rowCount = 12;
                    frameCount = 24;
                    SceneBackground.tileLayerIds = new byte[] { 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 4, 4, 4, 5, 5, 5, 6, 7, 8, 8, 9, 10, 11, 11 };
                    SceneBackground.layerSpeeds = new int[] { 1, 1, 1, 3, 3, 3, 5, 5, 5, 7, 7, 7 };
                    SceneBackground.layerGapX = new int[] { -10, 0, 270, 180, -30, -95, -50, 100, -10, 30, 80, 0 };
                    SceneBackground.layerBaseY = new int[] { SceneBackground.baseY - 20, SceneBackground.baseY, SceneBackground.baseY - 20, SceneBackground.baseY - 40, SceneBackground.baseY - 40, SceneBackground.baseY - 15, SceneBackground.baseY - 40, SceneBackground.baseY - 40, SceneBackground.baseY - 20, SceneBackground.baseY - 50, SceneBackground.baseY - 50, SceneBackground.baseY - 35 };
                    SceneBackground.bandColors = new int[] { -9588871, -6831470, -4533593, -1774127 };
                    SceneBackground.skyBandY = new int[] { SceneBackground.baseY, SceneBackground.baseY - 15, SceneBackground.baseY - 30, SceneBackground.baseY - 45 };
                    // The horizon is a third of the screen height, independent of baseY.
                    SceneBackground.horizonY = GameCanvas.screenHeight / 3;
                    SceneBackground.skyColors = new int[] { -2891349, -1774127 };
                    SceneBackground.sunImage = GameImage.loadImage("/bg/b0_sun_0.png");
                    SceneBackground.sunX = GameCanvas.screenWidth << 1;
                    // The sun's Y equals the horizon.
                    SceneBackground.sunY = SceneBackground.horizonY;
                    break;
                }
            }

            // Everything below needs images, so with low memory the load stops after the tables.
            if (!SceneBackground.disabled) {
                // Reloading the same map reuses the images, offsets and spacing; only the sprite
                // lists are rebuilt.
                if (SceneBackground.loadedMapIndex != mapIndex) {
                    SceneBackground.loadedMapIndex = mapIndex;
                    SceneBackground.tileImages = new GameImage[frameCount];
                    SceneBackground.tileWidths = new int[frameCount];
                    SceneBackground.tileHeights = new int[frameCount];
                    SceneBackground.layerOffsetX = new int[frameCount];
                    SceneBackground.layerOffsetY = new int[frameCount];
                    // Offsets are per tile and spacing per layer; layerSpacing takes the length of
                    // layerGapX, giving one slot to each layer with a gap entry.
                    SceneBackground.layerSpacing = new int[SceneBackground.layerGapX.length];

                    // Tile images are numbered /bg/b<map>_<row>_<col>.png; a row ends at the first missing image
                    int tileIdx = 0;
                    // tileIdx keeps counting across rows, so the first image of row 1 takes the
                    // slot after the last image of row 0.
                    for (int row = 0; row < rowCount; ++row) {
                        int col = 0;
                        // Both bounds stop at frameCount; map 50, with 12 rows, stops after 24
                        // images in total however many files exist.
                        while (col < frameCount && tileIdx < frameCount) {
                            // For example, map 4, row 0, column 2 gives /bg/b4_0_2.png.
                            SceneBackground.imagePath = new StringBuffer("/bg/b").append(mapIndex).append("_").append(row).append("_").append(col).append(".png").toString();
                            SceneBackground.tileImages[tileIdx] = GameImage.loadImage(SceneBackground.imagePath);
                            // A null result ends the row without advancing tileIdx, so the slot
                            // stays null until the next row's first image lands in it.
                            if (SceneBackground.tileImages[tileIdx] == null) {
                                break;
                            }
                            // Sizes are recorded here because the offset builders and painters use
                            // these arrays rather than querying the images.
                            SceneBackground.tileWidths[tileIdx] = SceneBackground.tileImages[tileIdx].getWidth();
                            SceneBackground.tileHeights[tileIdx] = SceneBackground.tileImages[tileIdx].getHeight();
                            ++tileIdx;
                            ++col;
                        }
                    }

                    // The offset and spacing builders read tileWidths and tileHeights, so they
                    // must run after the image loop.
                    initLayerPosX(mapIndex);
                    initLayerPosY(mapIndex, 0);
                    initLayerSpacing(mapIndex);
                }

                // These run on every load, even for the same map, because the lists were emptied
                // at the start; initCloudLayers reads the spacing built just above.
                initCloudLayers();
                spawnSkyLines();
            }

            // If paused is already true the method just returns; otherwise it is set to true,
            // which lets paintFront draw the layers.
            if (SceneBackground.paused) {
                return;
            }
            SceneBackground.paused = true;
        }
        catch (Exception ex) {
            new StringBuffer("Err mapBg:").append(ex.toString()).toString();
        }
    }

    /**
     * Places a row of light sprites at height y, roughly 100 pixels apart with random jitter, each
     * using one of the current map's light types.
     */
    private static void spawnLights(final int y) {
        // The count comes from randomRange(20, 50). If it exceeds the screen's spawnLimit, half
        // the limit is used instead; for example, a limit of 30 and a draw of 40 give 15.
        int count = MathUtil.randomRange(20, 50);
        if (count > GameScreen2.instance.spawnLimit) {
            count = GameScreen2.instance.spawnLimit / 2;
        }
        for (int i = 0; i < count; ++i) {
            final Sprite light = new Sprite();
            // Each light starts 100 pixels further right than the previous one plus
            // randomRange(30, 200); light 3 with a roll of 50 sits at 350.
            light.x = i * 100 + MathUtil.randomRange(30, 200);
            light.y = y;
            // randomRange(0, length) is used directly as an index, so it has to stay below the
            // array length. alpha then holds the head tile index that paintLights reads.
            light.alpha = SceneBackground.lightTypes[MathUtil.randomRange(0, SceneBackground.lightTypes.length)];
            SceneBackground.lightLayer.add(light);
        }
    }

    /**
     * Builds the sky-line sprites: for each row, up to 20 to 30 sprites spread rightward from the
     * row's start until one would begin past the view width.
     */
    private static void spawnSkyLines() {
        if (SceneBackground.skyLineIds != null) {
            for (int length = SceneBackground.skyLineIds.length, i = 0; i < length; ++i) {
                // Each row draws its own random count.
                final int count = MathUtil.randomRange(20, 30);
                final int gap = SceneBackground.skyLineParams[i][0];
                final int spreadY = SceneBackground.skyLineParams[i][1];
                for (int j = 0; j < count; ++j) {
                    final Sprite cloud = new Sprite();
                    // The step is rolled anew for each sprite and multiplied by its position, so
                    // positions do not accumulate. With gap 200, rolls of 210 and then 230 put
                    // sprites 1 and 2 at start + 210 and start + 460.
                    cloud.x = SceneBackground.skyLinePos[i][0] + j * MathUtil.randomRange(gap, gap + 50);
                    // The row stops at the first sprite beyond the view width, so it may hold
                    // fewer sprites than its count.
                    if (cloud.x > GameScreen2.instance.width) {
                        break;
                    }
                    // The vertical spread is rolled per sprite, scattering the row's heights
                    // within about 50 pixels.
                    cloud.y = SceneBackground.skyLinePos[i][1] + MathUtil.randomRange(spreadY, spreadY + 50);
                    // Here alpha holds a layer id, not a tile index; paintBigClouds draws every
                    // tile of that layer for the sprite.
                    cloud.alpha = SceneBackground.skyLineIds[i][MathUtil.randomRange(0, SceneBackground.skyLineIds[i].length)];
                    // dx divides the frame count in paintBigClouds. Row 0 gets 1 and moves every
                    // frame, row 1 gets 16 and row 2 gets 31, so lower rows drift more slowly.
                    cloud.dx = 1 + i * 15;
                    SceneBackground.bigCloudLayer.add(cloud);
                }
            }
        }
    }

    /**
     * Fills layerOffsetX for the current map. Two patterns recur: offset[n] = offset[n-1] +
     * tileWidths[n-1] lines a layer's tiles up edge to edge, and fixed numbers place a tile
     * relative to the first tile of its group. Entries no case touches stay 0, so maps without a
     * case here, such as 5, 18 and 19, draw every tile at its layer's column start. It reads
     * tileWidths, so it runs only after the image loop.
     */
    private static void initLayerPosX(final byte map) {
        for (int i = 0; i < SceneBackground.layerOffsetX.length; ++i) {
            // Zeroed first so every tile not listed starts at its column position.
            SceneBackground.layerOffsetX[i] = 0;
        }
        switch (map) {
            case 0: {
                // Map 0, layer 0: tile 1 sits 500 pixels right of tile 0, and tile 2 another 14
                // further.
                SceneBackground.layerOffsetX[0] = 0;
                SceneBackground.layerOffsetX[1] = SceneBackground.layerOffsetX[0] + 500;
                SceneBackground.layerOffsetX[2] = SceneBackground.layerOffsetX[1] + 14;
                SceneBackground.layerOffsetX[3] = 0;
                // Tiles 3 to 5 sit edge to edge. initLayerSpacing gives layer 1 their summed
                // widths, so the copies join up; widths 120, 90 and 150 put the tiles at 0, 120
                // and 210, repeating every 360.
                SceneBackground.layerOffsetX[4] = SceneBackground.tileWidths[3];
                SceneBackground.layerOffsetX[5] = SceneBackground.tileWidths[3] + SceneBackground.tileWidths[4];
                SceneBackground.layerOffsetX[6] = 0;
                SceneBackground.layerOffsetX[7] = SceneBackground.tileWidths[6];
                SceneBackground.layerOffsetX[8] = SceneBackground.tileWidths[6] + SceneBackground.tileWidths[7];
                SceneBackground.layerOffsetX[9] = 0;
                SceneBackground.layerOffsetX[10] = SceneBackground.layerOffsetX[9] + 222;
                SceneBackground.layerOffsetX[11] = 0;
                SceneBackground.layerOffsetX[12] = SceneBackground.tileWidths[11];
                SceneBackground.layerOffsetX[14] = 0;
                SceneBackground.layerOffsetX[14] = SceneBackground.tileWidths[15];
                // Light tiles: heads 20, 22 and 24 get 10 as the beam's start offset, and beams
                // 21, 23 and 25 get 5 as the sideways step per segment, both read by paintLights.
                SceneBackground.layerOffsetX[20] = 10;
                SceneBackground.layerOffsetX[21] = 5;
                SceneBackground.layerOffsetX[22] = 10;
                SceneBackground.layerOffsetX[23] = 5;
                SceneBackground.layerOffsetX[24] = 10;
                SceneBackground.layerOffsetX[25] = 5;
                break;
            }
            case 1: {
                // Map 1 places pairs and triples edge to edge; tiles 13 and 14 sit 50 and 120
                // pixels right of tile 12.
                SceneBackground.layerOffsetX[1] = 0;
                SceneBackground.layerOffsetX[2] = SceneBackground.layerOffsetX[1] + SceneBackground.tileWidths[1];
                SceneBackground.layerOffsetX[3] = 0;
                SceneBackground.layerOffsetX[4] = SceneBackground.layerOffsetX[3] + SceneBackground.tileWidths[3];
                SceneBackground.layerOffsetX[5] = SceneBackground.layerOffsetX[4] + SceneBackground.tileWidths[4];
                SceneBackground.layerOffsetX[6] = 0;
                SceneBackground.layerOffsetX[7] = SceneBackground.layerOffsetX[6] + SceneBackground.tileWidths[6];
                SceneBackground.layerOffsetX[8] = 0;
                SceneBackground.layerOffsetX[9] = SceneBackground.layerOffsetX[8] + SceneBackground.tileWidths[8];
                SceneBackground.layerOffsetX[10] = 0;
                SceneBackground.layerOffsetX[11] = SceneBackground.layerOffsetX[10] + SceneBackground.tileWidths[10];
                SceneBackground.layerOffsetX[12] = 0;
                SceneBackground.layerOffsetX[13] = SceneBackground.layerOffsetX[12] + 50;
                SceneBackground.layerOffsetX[14] = SceneBackground.layerOffsetX[12] + 120;
                break;
            }
            case 2: {
                // Map 2: tile 1 follows tile 0.
                SceneBackground.layerOffsetX[0] = 0;
                SceneBackground.layerOffsetX[1] = SceneBackground.tileWidths[0];
                // Map 2's light tiles, 10 to 15, get the same beam values as map 0's.
                SceneBackground.layerOffsetX[10] = 10;
                SceneBackground.layerOffsetX[11] = 5;
                SceneBackground.layerOffsetX[12] = 10;
                SceneBackground.layerOffsetX[13] = 5;
                SceneBackground.layerOffsetX[14] = 10;
                SceneBackground.layerOffsetX[15] = 5;
                break;
            }
            case 3: {
                // Map 3 pulls tiles 3, 4 and 5 left of tile 2 by 55, 39 and 27.
                SceneBackground.layerOffsetX[2] = 0;
                SceneBackground.layerOffsetX[3] = SceneBackground.layerOffsetX[2] - 55;
                SceneBackground.layerOffsetX[4] = SceneBackground.layerOffsetX[2] - 39;
                SceneBackground.layerOffsetX[5] = SceneBackground.layerOffsetX[2] - 27;
                break;
            }
            case 4: {
                // Map 4: tiles 0 to 2, 3 to 5, 6 and 7, and 8 and 9 each sit edge to edge; these
                // groups match the summed widths in initLayerSpacing.
                SceneBackground.layerOffsetX[0] = 0;
                SceneBackground.layerOffsetX[1] = SceneBackground.tileWidths[0];
                SceneBackground.layerOffsetX[2] = SceneBackground.tileWidths[0] + SceneBackground.tileWidths[1];
                SceneBackground.layerOffsetX[3] = 0;
                SceneBackground.layerOffsetX[4] = SceneBackground.tileWidths[3];
                SceneBackground.layerOffsetX[5] = SceneBackground.tileWidths[3] + SceneBackground.tileWidths[4];
                SceneBackground.layerOffsetX[6] = 0;
                SceneBackground.layerOffsetX[7] = SceneBackground.tileWidths[6];
                SceneBackground.layerOffsetX[8] = 0;
                SceneBackground.layerOffsetX[9] = SceneBackground.tileWidths[8];
                // Map 4's light tiles, 18 to 23, get beam values 10 and 5.
                SceneBackground.layerOffsetX[18] = 10;
                SceneBackground.layerOffsetX[19] = 5;
                SceneBackground.layerOffsetX[20] = 10;
                SceneBackground.layerOffsetX[21] = 5;
                SceneBackground.layerOffsetX[22] = 10;
                SceneBackground.layerOffsetX[23] = 5;
                break;
            }
            case 6: {
                // Map 6 is placed by hand, mixing leftward steps (tile 3 sits 28 left of tile 2)
                // with rightward ones.
                SceneBackground.layerOffsetX[2] = 0;
                SceneBackground.layerOffsetX[3] = SceneBackground.layerOffsetX[2] - 28;
                SceneBackground.layerOffsetX[4] = SceneBackground.layerOffsetX[2] + 219;
                SceneBackground.layerOffsetX[5] = SceneBackground.layerOffsetX[4] - 53;
                SceneBackground.layerOffsetX[6] = SceneBackground.layerOffsetX[4] + 42;
                SceneBackground.layerOffsetX[7] = 0;
                SceneBackground.layerOffsetX[8] = SceneBackground.layerOffsetX[7] + 192;
                SceneBackground.layerOffsetX[9] = SceneBackground.layerOffsetX[7] + 298;
                SceneBackground.layerOffsetX[11] = 0;
                SceneBackground.layerOffsetX[12] = SceneBackground.layerOffsetX[11] - 18;
                SceneBackground.layerOffsetX[13] = SceneBackground.layerOffsetX[11] + 158;
                SceneBackground.layerOffsetX[14] = SceneBackground.layerOffsetX[13] - 36;
                SceneBackground.layerOffsetX[15] = 0;
                SceneBackground.layerOffsetX[16] = SceneBackground.layerOffsetX[15] + 197;
                SceneBackground.layerOffsetX[17] = SceneBackground.layerOffsetX[15] + 377;
                SceneBackground.layerOffsetX[19] = 0;
                SceneBackground.layerOffsetX[20] = SceneBackground.layerOffsetX[19] + 124;
                SceneBackground.layerOffsetX[21] = 0;
                SceneBackground.layerOffsetX[22] = SceneBackground.layerOffsetX[21] + 92;
                SceneBackground.layerOffsetX[23] = SceneBackground.layerOffsetX[21] + 219;
                SceneBackground.layerOffsetX[25] = 0;
                SceneBackground.layerOffsetX[26] = SceneBackground.layerOffsetX[25] - 90;
                SceneBackground.layerOffsetX[27] = 0;
                SceneBackground.layerOffsetX[28] = SceneBackground.layerOffsetX[27] + 110;
                SceneBackground.layerOffsetX[29] = SceneBackground.layerOffsetX[27] + 197;
                break;
            }
            case 7: {
                // Map 7: tiles 0 and 1 sit edge to edge; tiles 4 to 9 are spread right of tile 3
                // by fixed amounts.
                SceneBackground.layerOffsetX[0] = 0;
                SceneBackground.layerOffsetX[1] = SceneBackground.tileWidths[0];
                SceneBackground.layerOffsetX[3] = 0;
                SceneBackground.layerOffsetX[4] = SceneBackground.layerOffsetX[3] + 64;
                SceneBackground.layerOffsetX[5] = SceneBackground.layerOffsetX[3] + 400;
                SceneBackground.layerOffsetX[6] = SceneBackground.layerOffsetX[3] + 200;
                SceneBackground.layerOffsetX[7] = SceneBackground.layerOffsetX[3] + 275;
                SceneBackground.layerOffsetX[8] = SceneBackground.layerOffsetX[3] + 230;
                SceneBackground.layerOffsetX[9] = SceneBackground.layerOffsetX[3] + 420;
                SceneBackground.layerOffsetX[11] = 0;
                SceneBackground.layerOffsetX[12] = SceneBackground.layerOffsetX[11] + 24;
                SceneBackground.layerOffsetX[13] = SceneBackground.layerOffsetX[11] + 168;
                SceneBackground.layerOffsetX[14] = SceneBackground.layerOffsetX[11] + 137;
                SceneBackground.layerOffsetX[15] = SceneBackground.layerOffsetX[11] + 55;
                SceneBackground.layerOffsetX[16] = SceneBackground.layerOffsetX[11] + 98;
                SceneBackground.layerOffsetX[18] = 0;
                SceneBackground.layerOffsetX[19] = SceneBackground.layerOffsetX[18] + 145;
                SceneBackground.layerOffsetX[20] = 0;
                // Tiles 20 to 22 sit edge to edge, and their widths sum to layer 9's spacing.
                SceneBackground.layerOffsetX[21] = SceneBackground.layerOffsetX[20] + SceneBackground.tileWidths[20];
                SceneBackground.layerOffsetX[22] = SceneBackground.layerOffsetX[21] + SceneBackground.tileWidths[21];
                break;
            }
            case 8: {
                // Map 8: tiles 0 to 2 sit edge to edge; tiles 4 to 6 are spread right of tile 3.
                SceneBackground.layerOffsetX[0] = 0;
                SceneBackground.layerOffsetX[1] = SceneBackground.layerOffsetX[0] + SceneBackground.tileWidths[0];
                SceneBackground.layerOffsetX[2] = SceneBackground.layerOffsetX[0] + SceneBackground.tileWidths[0] + SceneBackground.tileWidths[1];
                SceneBackground.layerOffsetX[3] = 0;
                SceneBackground.layerOffsetX[4] = SceneBackground.layerOffsetX[3] + 2;
                SceneBackground.layerOffsetX[5] = SceneBackground.layerOffsetX[3] + 89;
                SceneBackground.layerOffsetX[6] = SceneBackground.layerOffsetX[3] + 365;
                // Tile 7 starts 10 pixels left of tile 6, and tile 8 follows tile 7.
                SceneBackground.layerOffsetX[7] = SceneBackground.layerOffsetX[6] - 10;
                SceneBackground.layerOffsetX[8] = SceneBackground.layerOffsetX[7] + SceneBackground.tileWidths[7];
                SceneBackground.layerOffsetX[9] = 0;
                SceneBackground.layerOffsetX[10] = SceneBackground.layerOffsetX[9] + SceneBackground.tileWidths[10];
                SceneBackground.layerOffsetX[11] = SceneBackground.layerOffsetX[9] + SceneBackground.tileWidths[10] + SceneBackground.tileWidths[11];
                SceneBackground.layerOffsetX[12] = 0;
                SceneBackground.layerOffsetX[13] = SceneBackground.layerOffsetX[12] + 363;
                SceneBackground.layerOffsetX[14] = 0;
                SceneBackground.layerOffsetX[15] = SceneBackground.layerOffsetX[14] + SceneBackground.tileWidths[14];
                SceneBackground.layerOffsetX[16] = 0;
                SceneBackground.layerOffsetX[17] = SceneBackground.layerOffsetX[16] + 260;
                SceneBackground.layerOffsetX[18] = 0;
                SceneBackground.layerOffsetX[19] = SceneBackground.layerOffsetX[18] + SceneBackground.tileWidths[18];
                // Map 8's light tiles, 24 to 29, get beam values 10 and 5.
                SceneBackground.layerOffsetX[24] = 10;
                SceneBackground.layerOffsetX[25] = 5;
                SceneBackground.layerOffsetX[26] = 10;
                SceneBackground.layerOffsetX[27] = 5;
                SceneBackground.layerOffsetX[28] = 10;
                SceneBackground.layerOffsetX[29] = 5;
                break;
            }
            case 9: {
                // Map 9 spreads five tiles right of tile 0 by fixed steps; tiles 10 to 15 are its
                // lights.
                SceneBackground.layerOffsetX[0] = 0;
                SceneBackground.layerOffsetX[1] = SceneBackground.layerOffsetX[0] + 25;
                SceneBackground.layerOffsetX[2] = SceneBackground.layerOffsetX[0] + 170;
                SceneBackground.layerOffsetX[3] = SceneBackground.layerOffsetX[0] + 115;
                SceneBackground.layerOffsetX[4] = SceneBackground.layerOffsetX[0] + 172;
                SceneBackground.layerOffsetX[5] = SceneBackground.layerOffsetX[0] + 65;
                SceneBackground.layerOffsetX[6] = 0;
                SceneBackground.layerOffsetX[7] = SceneBackground.layerOffsetX[6] + SceneBackground.tileWidths[6];
                SceneBackground.layerOffsetX[10] = 10;
                SceneBackground.layerOffsetX[11] = 5;
                SceneBackground.layerOffsetX[12] = 10;
                SceneBackground.layerOffsetX[13] = 5;
                SceneBackground.layerOffsetX[14] = 10;
                SceneBackground.layerOffsetX[15] = 5;
                break;
            }
            case 10: {
                // Map 10 places every layer's tiles by fixed steps, some to the left of the
                // group's first tile.
                SceneBackground.layerOffsetX[0] = 0;
                SceneBackground.layerOffsetX[1] = SceneBackground.layerOffsetX[0] + 160;
                SceneBackground.layerOffsetX[2] = SceneBackground.layerOffsetX[0] + 240;
                SceneBackground.layerOffsetX[3] = SceneBackground.layerOffsetX[0] + 97;
                SceneBackground.layerOffsetX[4] = SceneBackground.layerOffsetX[0] + 293;
                SceneBackground.layerOffsetX[5] = 0;
                SceneBackground.layerOffsetX[6] = SceneBackground.layerOffsetX[5] - 94;
                SceneBackground.layerOffsetX[7] = SceneBackground.layerOffsetX[5] + 113;
                SceneBackground.layerOffsetX[8] = SceneBackground.layerOffsetX[5] + 66;
                SceneBackground.layerOffsetX[9] = SceneBackground.layerOffsetX[5] - 47;
                SceneBackground.layerOffsetX[10] = 0;
                SceneBackground.layerOffsetX[11] = SceneBackground.layerOffsetX[10] + 58;
                SceneBackground.layerOffsetX[12] = SceneBackground.layerOffsetX[10] + 87;
                SceneBackground.layerOffsetX[13] = SceneBackground.layerOffsetX[10] + 127;
                SceneBackground.layerOffsetX[14] = SceneBackground.layerOffsetX[10] + 121;
                SceneBackground.layerOffsetX[15] = 0;
                SceneBackground.layerOffsetX[16] = SceneBackground.layerOffsetX[15] - 22;
                SceneBackground.layerOffsetX[17] = SceneBackground.layerOffsetX[15] + 35;
                SceneBackground.layerOffsetX[22] = 0;
                SceneBackground.layerOffsetX[23] = SceneBackground.layerOffsetX[22] + 50;
                SceneBackground.layerOffsetX[24] = SceneBackground.layerOffsetX[22] - 85;
                break;
            }
            case 11: {
                // Map 11: tiles 0 to 2 sit edge to edge, with tiles 3 and 4 placed just after tile
                // 2.
                SceneBackground.layerOffsetX[0] = 0;
                SceneBackground.layerOffsetX[1] = SceneBackground.layerOffsetX[0] + SceneBackground.tileWidths[0];
                SceneBackground.layerOffsetX[2] = SceneBackground.layerOffsetX[1] + SceneBackground.tileWidths[1];
                SceneBackground.layerOffsetX[3] = SceneBackground.layerOffsetX[2] + 20;
                SceneBackground.layerOffsetX[4] = SceneBackground.layerOffsetX[2] + 1;
                // Tiles 6 and then 5 are placed leftward from tile 4 by subtracting their own
                // widths; for example, tile 4 at 300 and tile 6 of width 40 put tile 6 at 260.
                SceneBackground.layerOffsetX[6] = SceneBackground.layerOffsetX[4] - SceneBackground.tileWidths[6];
                SceneBackground.layerOffsetX[5] = SceneBackground.layerOffsetX[6] - SceneBackground.tileWidths[5];
                SceneBackground.layerOffsetX[7] = 0;
                SceneBackground.layerOffsetX[8] = SceneBackground.layerOffsetX[7] + SceneBackground.tileWidths[7];
                SceneBackground.layerOffsetX[9] = SceneBackground.layerOffsetX[8] + SceneBackground.tileWidths[8];
                SceneBackground.layerOffsetX[10] = SceneBackground.layerOffsetX[8] + 26;
                SceneBackground.layerOffsetX[11] = SceneBackground.layerOffsetX[10] - 38;
                SceneBackground.layerOffsetX[12] = SceneBackground.layerOffsetX[11] + SceneBackground.tileWidths[11] + 20;
                SceneBackground.layerOffsetX[13] = 0;
                // Tiles 16, 15 and 14 are placed to the left of tile 13 in the same way, and tile
                // 17 follows tile 14.
                SceneBackground.layerOffsetX[16] = SceneBackground.layerOffsetX[13] - SceneBackground.tileWidths[16];
                SceneBackground.layerOffsetX[15] = SceneBackground.layerOffsetX[16] + 16;
                SceneBackground.layerOffsetX[14] = SceneBackground.layerOffsetX[16] - 16;
                SceneBackground.layerOffsetX[17] = SceneBackground.layerOffsetX[14] + SceneBackground.tileWidths[14];
                SceneBackground.layerOffsetX[18] = 0;
                SceneBackground.layerOffsetX[21] = SceneBackground.layerOffsetX[18] + SceneBackground.tileWidths[18];
                SceneBackground.layerOffsetX[18] = 0;
                SceneBackground.layerOffsetX[21] = SceneBackground.layerOffsetX[18] + SceneBackground.tileWidths[18];
                // Tile 20 sits 14 pixels beyond tile 21, tile 19 32 pixels before tile 20, and
                // tile 22 a whole width left of tile 19.
                SceneBackground.layerOffsetX[20] = SceneBackground.layerOffsetX[21] + 14;
                SceneBackground.layerOffsetX[19] = SceneBackground.layerOffsetX[20] - 32;
                SceneBackground.layerOffsetX[22] = SceneBackground.layerOffsetX[19] - SceneBackground.tileWidths[22];
                break;
            }
            case 12: {
                SceneBackground.layerOffsetX[0] = 0;
                SceneBackground.layerOffsetX[1] = SceneBackground.layerOffsetX[0] + SceneBackground.tileWidths[0];
                SceneBackground.layerOffsetX[2] = 0;
                SceneBackground.layerOffsetX[3] = SceneBackground.layerOffsetX[2] + SceneBackground.tileWidths[2];
                SceneBackground.layerOffsetX[4] = 0;
                SceneBackground.layerOffsetX[5] = SceneBackground.layerOffsetX[4] + SceneBackground.tileWidths[4];
                SceneBackground.layerOffsetX[7] = 0;
                SceneBackground.layerOffsetX[8] = SceneBackground.layerOffsetX[7] + SceneBackground.tileWidths[7];
                SceneBackground.layerOffsetX[9] = 0;
                SceneBackground.layerOffsetX[10] = SceneBackground.layerOffsetX[9] + SceneBackground.tileWidths[9];
                SceneBackground.layerOffsetX[11] = 0;
                SceneBackground.layerOffsetX[12] = SceneBackground.layerOffsetX[11] + SceneBackground.tileWidths[11];
                break;
            }
            case 13: {
                SceneBackground.layerOffsetX[0] = 0;
                SceneBackground.layerOffsetX[1] = SceneBackground.layerOffsetX[0] + SceneBackground.tileWidths[0];
                SceneBackground.layerOffsetX[4] = 0;
                SceneBackground.layerOffsetX[5] = SceneBackground.layerOffsetX[4] + 86;
                SceneBackground.layerOffsetX[6] = SceneBackground.layerOffsetX[4] + 144;
                SceneBackground.layerOffsetX[7] = SceneBackground.layerOffsetX[4] + 229;
                SceneBackground.layerOffsetX[8] = SceneBackground.layerOffsetX[4] + 274;
                SceneBackground.layerOffsetX[9] = SceneBackground.layerOffsetX[4] + 428;
                SceneBackground.layerOffsetX[10] = SceneBackground.layerOffsetX[4] + 500;
                SceneBackground.layerOffsetX[12] = 0;
                SceneBackground.layerOffsetX[13] = SceneBackground.layerOffsetX[12] + 42;
                SceneBackground.layerOffsetX[14] = SceneBackground.layerOffsetX[12] + 80;
                SceneBackground.layerOffsetX[15] = SceneBackground.layerOffsetX[12] + 113;
                SceneBackground.layerOffsetX[16] = SceneBackground.layerOffsetX[12] + 160;
                SceneBackground.layerOffsetX[17] = SceneBackground.layerOffsetX[12] + 248;
                SceneBackground.layerOffsetX[19] = 0;
                SceneBackground.layerOffsetX[20] = SceneBackground.layerOffsetX[19] + SceneBackground.tileWidths[19];
                SceneBackground.layerOffsetX[21] = 0;
                SceneBackground.layerOffsetX[22] = SceneBackground.layerOffsetX[21] + SceneBackground.tileWidths[21];
                break;
            }
            case 14: {
                // Map 14: tiles 0 and 1 and tiles 5 and 6 each sit edge to edge, both pairs
                // starting at the same X; tiles 2 to 4 are spread by fixed steps.
                SceneBackground.layerOffsetX[0] = 0;
                SceneBackground.layerOffsetX[1] = SceneBackground.layerOffsetX[0] + SceneBackground.tileWidths[0];
                SceneBackground.layerOffsetX[5] = SceneBackground.layerOffsetX[0];
                SceneBackground.layerOffsetX[6] = SceneBackground.layerOffsetX[5] + SceneBackground.tileWidths[5];
                SceneBackground.layerOffsetX[2] = 0;
                SceneBackground.layerOffsetX[3] = SceneBackground.layerOffsetX[2] + 18;
                SceneBackground.layerOffsetX[4] = SceneBackground.layerOffsetX[2] + 58;
                SceneBackground.layerOffsetX[7] = 0;
                // Tile 8 is offset by its own width, and tiles 12 and 13 repeat the pair pattern
                // at tile 7's X.
                SceneBackground.layerOffsetX[8] = SceneBackground.layerOffsetX[7] + SceneBackground.tileWidths[8];
                SceneBackground.layerOffsetX[12] = SceneBackground.layerOffsetX[7];
                SceneBackground.layerOffsetX[13] = SceneBackground.layerOffsetX[12] + SceneBackground.tileWidths[12];
                SceneBackground.layerOffsetX[9] = 0;
                SceneBackground.layerOffsetX[10] = SceneBackground.layerOffsetX[9] + 11;
                SceneBackground.layerOffsetX[11] = SceneBackground.layerOffsetX[9] + 9;
                SceneBackground.layerOffsetX[14] = 0;
                SceneBackground.layerOffsetX[15] = SceneBackground.layerOffsetX[14] + SceneBackground.tileWidths[14];
                SceneBackground.layerOffsetX[19] = SceneBackground.layerOffsetX[14];
                SceneBackground.layerOffsetX[20] = SceneBackground.layerOffsetX[19] + SceneBackground.tileWidths[19];
                SceneBackground.layerOffsetX[16] = 0;
                SceneBackground.layerOffsetX[17] = SceneBackground.layerOffsetX[16] + 11;
                SceneBackground.layerOffsetX[18] = SceneBackground.layerOffsetX[16] + 5;
                break;
            }
            case 15: {
                // Map 15: tiles 0 to 2 sit edge to edge, with tile 3 28 pixels after tile 2 and
                // the extra tile 28 13 pixels before tile 3.
                SceneBackground.layerOffsetX[0] = 0;
                SceneBackground.layerOffsetX[1] = SceneBackground.layerOffsetX[0] + SceneBackground.tileWidths[0];
                SceneBackground.layerOffsetX[2] = SceneBackground.layerOffsetX[1] + SceneBackground.tileWidths[1];
                SceneBackground.layerOffsetX[3] = SceneBackground.layerOffsetX[2] + 28;
                SceneBackground.layerOffsetX[28] = SceneBackground.layerOffsetX[3] - 13;
                // Tiles 6, 5 and 4 chain leftward from X 0, so this wall piece extends left of the
                // X that paintLayerHardX receives.
                SceneBackground.layerOffsetX[6] = -SceneBackground.tileWidths[6];
                SceneBackground.layerOffsetX[5] = SceneBackground.layerOffsetX[6] - SceneBackground.tileWidths[5];
                SceneBackground.layerOffsetX[4] = SceneBackground.layerOffsetX[5] - SceneBackground.tileWidths[4];
                SceneBackground.layerOffsetX[7] = SceneBackground.layerOffsetX[4] + 9;
                SceneBackground.layerOffsetX[29] = SceneBackground.layerOffsetX[7] + 5;
                SceneBackground.layerOffsetX[8] = SceneBackground.layerOffsetX[6] - 250;
                SceneBackground.layerOffsetX[9] = SceneBackground.layerOffsetX[8] + 14;
                SceneBackground.layerOffsetX[27] = SceneBackground.layerOffsetX[8] + SceneBackground.tileWidths[8];
                SceneBackground.layerOffsetX[30] = SceneBackground.layerOffsetX[9] + 13;
                SceneBackground.layerOffsetX[12] = SceneBackground.layerOffsetX[0] + 285;
                // The chained assignment gives tiles 10 and 11 the same X, right after tile 12,
                // and tile 31 copies it.
                SceneBackground.layerOffsetX[10] = SceneBackground.layerOffsetX[11] = SceneBackground.layerOffsetX[12] + SceneBackground.tileWidths[12];
                SceneBackground.layerOffsetX[31] = SceneBackground.layerOffsetX[11];
                SceneBackground.layerOffsetX[13] = 0;
                // Tiles 13 to 15 and tiles 18 to 21 each sit edge to edge, and their summed widths
                // become layer 4's and layer 7's spacing.
                SceneBackground.layerOffsetX[14] = SceneBackground.layerOffsetX[13] + SceneBackground.tileWidths[13];
                SceneBackground.layerOffsetX[15] = SceneBackground.layerOffsetX[13] + SceneBackground.tileWidths[13] + SceneBackground.tileWidths[14];
                SceneBackground.layerOffsetX[18] = 0;
                SceneBackground.layerOffsetX[19] = SceneBackground.layerOffsetX[18] + SceneBackground.tileWidths[18];
                SceneBackground.layerOffsetX[20] = SceneBackground.layerOffsetX[18] + SceneBackground.tileWidths[18] + SceneBackground.tileWidths[19];
                SceneBackground.layerOffsetX[21] = SceneBackground.layerOffsetX[18] + SceneBackground.tileWidths[18] + SceneBackground.tileWidths[19] + SceneBackground.tileWidths[20];
                break;
            }
            case 16: {
                // Map 16: tile 3 follows tile 2, and tile 4 starts 11 pixels beyond tile 3.
                SceneBackground.layerOffsetX[2] = 0;
                SceneBackground.layerOffsetX[3] = SceneBackground.layerOffsetX[2] + SceneBackground.tileWidths[2];
                SceneBackground.layerOffsetX[4] = SceneBackground.layerOffsetX[3] + 11;
                break;
            }
            case 17: {
                // Map 17 places tiles 5 to 12 at fixed distances, mostly left of tile 4.
                SceneBackground.layerOffsetX[4] = 0;
                SceneBackground.layerOffsetX[5] = SceneBackground.layerOffsetX[4] - 157;
                SceneBackground.layerOffsetX[6] = SceneBackground.layerOffsetX[4] - 111;
                SceneBackground.layerOffsetX[7] = SceneBackground.layerOffsetX[4] - 96;
                SceneBackground.layerOffsetX[8] = SceneBackground.layerOffsetX[4] - 18;
                SceneBackground.layerOffsetX[9] = SceneBackground.layerOffsetX[4] - 157;
                SceneBackground.layerOffsetX[10] = SceneBackground.layerOffsetX[4] - 77;
                SceneBackground.layerOffsetX[11] = SceneBackground.layerOffsetX[4] - 35;
                SceneBackground.layerOffsetX[12] = SceneBackground.layerOffsetX[4] + 35;
                break;
            }
            case 50: {
                // Map 50: groups of tiles sit edge to edge, with small overlaps.
                SceneBackground.layerOffsetX[0] = 0;
                SceneBackground.layerOffsetX[1] = SceneBackground.tileWidths[0];
                SceneBackground.layerOffsetX[2] = SceneBackground.tileWidths[0] + 1;
                SceneBackground.layerOffsetX[3] = 0;
                SceneBackground.layerOffsetX[4] = SceneBackground.tileWidths[3];
                SceneBackground.layerOffsetX[5] = SceneBackground.tileWidths[3] + SceneBackground.tileWidths[4];
                SceneBackground.layerOffsetX[6] = 0;
                SceneBackground.layerOffsetX[7] = SceneBackground.tileWidths[6];
                // tileWidths[6] - tileWidths[8] - 2; for example, widths 100 and 40 give 58.
                SceneBackground.layerOffsetX[8] = SceneBackground.tileWidths[6] - SceneBackground.tileWidths[8] - 2;
                SceneBackground.layerOffsetX[9] = 0;
                SceneBackground.layerOffsetX[10] = 0;
                SceneBackground.layerOffsetX[11] = SceneBackground.tileWidths[10];
                SceneBackground.layerOffsetX[12] = SceneBackground.tileWidths[10] - 15;
                SceneBackground.layerOffsetX[13] = 0;
                SceneBackground.layerOffsetX[14] = SceneBackground.tileWidths[13];
                SceneBackground.layerOffsetX[15] = SceneBackground.tileWidths[13] + SceneBackground.tileWidths[14];
                SceneBackground.layerOffsetX[16] = 0;
                SceneBackground.layerOffsetX[17] = 0;
                SceneBackground.layerOffsetX[18] = 0;
                SceneBackground.layerOffsetX[19] = SceneBackground.tileWidths[18];
                SceneBackground.layerOffsetX[20] = 0;
                SceneBackground.layerOffsetX[21] = 0;
                SceneBackground.layerOffsetX[22] = 0;
                SceneBackground.layerOffsetX[23] = SceneBackground.tileWidths[22];
                break;
            }
        }
    }

    /**
     * Sets how far apart each layer's copies repeat. Where a layer is a row of edge-to-edge tiles,
     * its spacing is their summed width, so the copies join without a seam; elsewhere a fixed
     * distance leaves space between copies. Like the X builder, it depends on tileWidths from the
     * image loop.
     */
    private static void initLayerSpacing(final byte map) {
        for (int i = 0; i < SceneBackground.layerSpacing.length; ++i) {
            // A default of 20 for layers a case leaves out, so the column loops in the painters
            // still advance.
            SceneBackground.layerSpacing[i] = 20;
        }
        switch (map) {
            case 0: {
                // Map 0: layers 0 and 3 repeat every 960 pixels, and layer 5 every 400.
                SceneBackground.layerSpacing[0] = 960;
                SceneBackground.layerSpacing[1] = SceneBackground.tileWidths[3] + SceneBackground.tileWidths[4] + SceneBackground.tileWidths[5];
                SceneBackground.layerSpacing[2] = SceneBackground.tileWidths[6] + SceneBackground.tileWidths[7] + SceneBackground.tileWidths[8];
                SceneBackground.layerSpacing[3] = 960;
                SceneBackground.layerSpacing[4] = SceneBackground.tileWidths[11] + SceneBackground.tileWidths[12];
                SceneBackground.layerSpacing[5] = 400;
                SceneBackground.layerSpacing[6] = SceneBackground.tileWidths[14] + SceneBackground.tileWidths[15];
                SceneBackground.layerSpacing[7] = SceneBackground.tileWidths[16];
                break;
            }
            case 1: {
                // Map 1 joins each layer's tiles seamlessly, except layer 6, which repeats every
                // 250 pixels.
                SceneBackground.layerSpacing[0] = SceneBackground.tileWidths[0];
                SceneBackground.layerSpacing[1] = SceneBackground.tileWidths[1] + SceneBackground.tileWidths[2];
                SceneBackground.layerSpacing[2] = SceneBackground.tileWidths[3] + SceneBackground.tileWidths[4] + SceneBackground.tileWidths[5];
                SceneBackground.layerSpacing[3] = SceneBackground.tileWidths[6] + SceneBackground.tileWidths[7];
                SceneBackground.layerSpacing[4] = SceneBackground.tileWidths[8] + SceneBackground.tileWidths[9];
                SceneBackground.layerSpacing[5] = SceneBackground.tileWidths[10] + SceneBackground.tileWidths[11];
                SceneBackground.layerSpacing[6] = 250;
                break;
            }
            case 2: {
                // Map 2 uses fixed distances, except layer 7, which repeats at tile 9's width.
                SceneBackground.layerSpacing[1] = 350;
                SceneBackground.layerSpacing[2] = 500;
                SceneBackground.layerSpacing[3] = 200;
                SceneBackground.layerSpacing[4] = 150;
                SceneBackground.layerSpacing[5] = 50;
                SceneBackground.layerSpacing[6] = 80;
                SceneBackground.layerSpacing[7] = SceneBackground.tileWidths[9];
                break;
            }
            case 3: {
                // Map 3: layers 0 and 1 repeat at their tile widths, and layers 2 and 3 every 70
                // pixels.
                SceneBackground.layerSpacing[0] = SceneBackground.tileWidths[0];
                SceneBackground.layerSpacing[1] = SceneBackground.tileWidths[1];
                SceneBackground.layerSpacing[2] = 70;
                SceneBackground.layerSpacing[3] = 70;
                break;
            }
            case 4: {
                // Map 4, layer 0: widths 200, 180 and 220 make the three-tile group repeat every
                // 600 pixels with no gap.
                SceneBackground.layerSpacing[0] = SceneBackground.tileWidths[0] + SceneBackground.tileWidths[1] + SceneBackground.tileWidths[2];
                SceneBackground.layerSpacing[1] = SceneBackground.tileWidths[3] + SceneBackground.tileWidths[4] + SceneBackground.tileWidths[5];
                SceneBackground.layerSpacing[2] = SceneBackground.tileWidths[6] + SceneBackground.tileWidths[7];
                SceneBackground.layerSpacing[3] = SceneBackground.tileWidths[8] + SceneBackground.tileWidths[9];
                SceneBackground.layerSpacing[4] = 500;
                SceneBackground.layerSpacing[5] = 350;
                SceneBackground.layerSpacing[6] = 200;
                SceneBackground.layerSpacing[7] = 150;
                SceneBackground.layerSpacing[8] = SceneBackground.tileWidths[14];
                break;
            }
            case 5: {
                // Map 5: layer 0 repeats seamlessly, layers 1 to 8 are spread widely, and layers 9
                // to 12 use single tile widths.
                SceneBackground.layerSpacing[0] = SceneBackground.tileWidths[0];
                SceneBackground.layerSpacing[1] = 500;
                SceneBackground.layerSpacing[2] = 600;
                SceneBackground.layerSpacing[3] = 900;
                SceneBackground.layerSpacing[4] = 350;
                SceneBackground.layerSpacing[5] = 700;
                SceneBackground.layerSpacing[6] = 350;
                SceneBackground.layerSpacing[7] = 200;
                SceneBackground.layerSpacing[8] = 100;
                SceneBackground.layerSpacing[9] = SceneBackground.tileWidths[10];
                SceneBackground.layerSpacing[10] = SceneBackground.tileWidths[11];
                SceneBackground.layerSpacing[11] = SceneBackground.tileWidths[1];
                SceneBackground.layerSpacing[12] = SceneBackground.tileWidths[12];
                break;
            }
            // Maps 18 and 19 use the same values as map 5.
            case 18:
            case 19: {
                SceneBackground.layerSpacing[0] = SceneBackground.tileWidths[0];
                SceneBackground.layerSpacing[1] = 500;
                SceneBackground.layerSpacing[2] = 600;
                SceneBackground.layerSpacing[3] = 900;
                SceneBackground.layerSpacing[4] = 350;
                SceneBackground.layerSpacing[5] = 700;
                SceneBackground.layerSpacing[6] = 350;
                SceneBackground.layerSpacing[7] = 200;
                SceneBackground.layerSpacing[8] = 100;
                SceneBackground.layerSpacing[9] = SceneBackground.tileWidths[10];
                SceneBackground.layerSpacing[10] = SceneBackground.tileWidths[11];
                SceneBackground.layerSpacing[11] = SceneBackground.tileWidths[1];
                SceneBackground.layerSpacing[12] = SceneBackground.tileWidths[12];
                break;
            }
            case 6: {
                // Map 6 alternates seamless layers, at tile widths, with widely spaced ones.
                SceneBackground.layerSpacing[0] = SceneBackground.tileWidths[0];
                SceneBackground.layerSpacing[1] = SceneBackground.tileWidths[1];
                SceneBackground.layerSpacing[2] = 420;
                SceneBackground.layerSpacing[3] = 430;
                SceneBackground.layerSpacing[4] = SceneBackground.tileWidths[10];
                SceneBackground.layerSpacing[5] = 390;
                SceneBackground.layerSpacing[6] = 450;
                SceneBackground.layerSpacing[7] = SceneBackground.tileWidths[18];
                SceneBackground.layerSpacing[8] = 280;
                SceneBackground.layerSpacing[9] = 350;
                SceneBackground.layerSpacing[10] = SceneBackground.tileWidths[24];
                SceneBackground.layerSpacing[11] = 380;
                SceneBackground.layerSpacing[12] = 280;
                break;
            }
            case 7: {
                // Map 7: layers 2 and 3 repeat every 624 pixels, and layer 9 repeats at the summed
                // width of tiles 20 to 22.
                SceneBackground.layerSpacing[0] = SceneBackground.tileWidths[0] + SceneBackground.tileWidths[1];
                SceneBackground.layerSpacing[1] = SceneBackground.tileWidths[2];
                SceneBackground.layerSpacing[2] = 624;
                SceneBackground.layerSpacing[3] = 624;
                SceneBackground.layerSpacing[4] = SceneBackground.tileWidths[10];
                SceneBackground.layerSpacing[5] = 300;
                SceneBackground.layerSpacing[6] = 300;
                SceneBackground.layerSpacing[7] = SceneBackground.tileWidths[17];
                SceneBackground.layerSpacing[8] = 200;
                SceneBackground.layerSpacing[9] = SceneBackground.tileWidths[20] + SceneBackground.tileWidths[21] + SceneBackground.tileWidths[22];
                SceneBackground.layerSpacing[10] = SceneBackground.tileWidths[23];
                break;
            }
            case 8: {
                SceneBackground.layerSpacing[0] = SceneBackground.tileWidths[0] + SceneBackground.tileWidths[1] + SceneBackground.tileWidths[2];
                SceneBackground.layerSpacing[1] = 720;
                // Layer 2 uses the summed width minus 1, so consecutive copies overlap by one
                // pixel.
                SceneBackground.layerSpacing[2] = SceneBackground.tileWidths[9] + SceneBackground.tileWidths[10] + SceneBackground.tileWidths[11] - 1;
                SceneBackground.layerSpacing[3] = 800;
                SceneBackground.layerSpacing[4] = SceneBackground.tileWidths[14] + SceneBackground.tileWidths[15];
                SceneBackground.layerSpacing[5] = 550;
                SceneBackground.layerSpacing[6] = SceneBackground.tileWidths[18] + SceneBackground.tileWidths[19];
                SceneBackground.layerSpacing[7] = SceneBackground.tileWidths[20];
                break;
            }
            case 9: {
                // Map 9: layer 0 every 300 pixels, and the other two layers seamless.
                SceneBackground.layerSpacing[0] = 300;
                SceneBackground.layerSpacing[1] = SceneBackground.tileWidths[6] + SceneBackground.tileWidths[7];
                SceneBackground.layerSpacing[2] = SceneBackground.tileWidths[8];
                break;
            }
            case 10: {
                // Map 10: layer 5 is drawn only by paintLayerHardX and keeps the default 20.
                SceneBackground.layerSpacing[0] = 190;
                SceneBackground.layerSpacing[1] = 200;
                SceneBackground.layerSpacing[2] = 160;
                SceneBackground.layerSpacing[3] = 150;
                SceneBackground.layerSpacing[4] = 82;
                SceneBackground.layerSpacing[6] = SceneBackground.tileWidths[19];
                SceneBackground.layerSpacing[7] = SceneBackground.tileWidths[20];
                break;
            }
            case 11: {
                // Map 11 uses each layer's summed tile widths.
                SceneBackground.layerSpacing[0] = SceneBackground.tileWidths[4] + SceneBackground.tileWidths[5] + SceneBackground.tileWidths[6];
                SceneBackground.layerSpacing[1] = SceneBackground.tileWidths[7] + SceneBackground.tileWidths[8] + SceneBackground.tileWidths[9];
                SceneBackground.layerSpacing[2] = SceneBackground.tileWidths[13] + SceneBackground.tileWidths[16];
                SceneBackground.layerSpacing[3] = SceneBackground.tileWidths[18] + SceneBackground.tileWidths[21];
                break;
            }
            case 12: {
                // Map 12's spacings also set how many drifting copies initCloudLayers creates per
                // tile.
                SceneBackground.layerSpacing[0] = SceneBackground.tileWidths[0] + SceneBackground.tileWidths[1];
                SceneBackground.layerSpacing[1] = SceneBackground.tileWidths[2] + SceneBackground.tileWidths[3];
                SceneBackground.layerSpacing[2] = SceneBackground.tileWidths[4] + SceneBackground.tileWidths[5];
                SceneBackground.layerSpacing[3] = SceneBackground.tileWidths[6];
                SceneBackground.layerSpacing[4] = SceneBackground.tileWidths[7] + SceneBackground.tileWidths[8];
                SceneBackground.layerSpacing[5] = SceneBackground.tileWidths[9] + SceneBackground.tileWidths[10];
                SceneBackground.layerSpacing[6] = SceneBackground.tileWidths[11] + SceneBackground.tileWidths[12];
                SceneBackground.layerSpacing[7] = SceneBackground.tileWidths[13];
                break;
            }
            case 13: {
                // Map 13: layers 7 to 12 keep the default 20, and layer 13 repeats at tile 27's
                // width.
                SceneBackground.layerSpacing[0] = SceneBackground.tileWidths[0] + SceneBackground.tileWidths[1];
                SceneBackground.layerSpacing[1] = SceneBackground.tileWidths[2];
                SceneBackground.layerSpacing[2] = SceneBackground.tileWidths[3];
                SceneBackground.layerSpacing[3] = 700;
                SceneBackground.layerSpacing[4] = SceneBackground.tileWidths[11];
                SceneBackground.layerSpacing[5] = 620;
                SceneBackground.layerSpacing[6] = 282;
                SceneBackground.layerSpacing[13] = SceneBackground.tileWidths[27];
                break;
            }
            case 14: {
                // Map 14 mixes seamless pairs with fixed distances.
                SceneBackground.layerSpacing[0] = SceneBackground.tileWidths[0] + SceneBackground.tileWidths[1];
                SceneBackground.layerSpacing[1] = 400;
                SceneBackground.layerSpacing[2] = SceneBackground.tileWidths[7] + SceneBackground.tileWidths[8];
                SceneBackground.layerSpacing[3] = 320;
                SceneBackground.layerSpacing[4] = SceneBackground.tileWidths[14] + SceneBackground.tileWidths[15];
                SceneBackground.layerSpacing[5] = 300;
                SceneBackground.layerSpacing[6] = SceneBackground.tileWidths[21];
                SceneBackground.layerSpacing[7] = 230;
                SceneBackground.layerSpacing[8] = 500;
                SceneBackground.layerSpacing[9] = 300;
                SceneBackground.layerSpacing[10] = 400;
                SceneBackground.layerSpacing[11] = SceneBackground.tileWidths[27];
                break;
            }
            case 15: {
                // Map 15 sets only the layers painted with paintLayerRepeat; the wall layers 0 to
                // 3 keep the default 20.
                SceneBackground.layerSpacing[4] = SceneBackground.tileWidths[13] + SceneBackground.tileWidths[14] + SceneBackground.tileWidths[15];
                SceneBackground.layerSpacing[5] = SceneBackground.tileWidths[16];
                SceneBackground.layerSpacing[6] = SceneBackground.tileWidths[17];
                SceneBackground.layerSpacing[7] = SceneBackground.tileWidths[18] + SceneBackground.tileWidths[19] + SceneBackground.tileWidths[20] + SceneBackground.tileWidths[21];
                SceneBackground.layerSpacing[10] = SceneBackground.tileWidths[26];
                break;
            }
            case 16: {
                // Map 16: layer 4 copies layer 3's 312 pixels.
                SceneBackground.layerSpacing[2] = SceneBackground.tileWidths[2];
                SceneBackground.layerSpacing[3] = 312;
                SceneBackground.layerSpacing[4] = SceneBackground.layerSpacing[3];
                SceneBackground.layerSpacing[5] = SceneBackground.tileWidths[5];
                SceneBackground.layerSpacing[6] = SceneBackground.tileWidths[6];
                SceneBackground.layerSpacing[7] = 350;
                // The chained assignment makes layers 8 to 12 all repeat at tile 8's width.
                SceneBackground.layerSpacing[8] = SceneBackground.layerSpacing[9] = SceneBackground.layerSpacing[10] = SceneBackground.layerSpacing[11] = SceneBackground.layerSpacing[12] = SceneBackground.tileWidths[8];
                break;
            }
            case 17: {
                // Map 17: layers 0 to 3 repeat at their tile widths, and layer 4 every 300 pixels.
                SceneBackground.layerSpacing[0] = SceneBackground.tileWidths[0];
                SceneBackground.layerSpacing[1] = SceneBackground.tileWidths[1];
                SceneBackground.layerSpacing[2] = SceneBackground.tileWidths[2];
                SceneBackground.layerSpacing[3] = SceneBackground.tileWidths[3];
                SceneBackground.layerSpacing[4] = 300;
                break;
            }
            case 50: {
                // Map 50 spreads its twelve layers between 80 and 900 pixels.
                SceneBackground.layerSpacing[0] = 550;
                SceneBackground.layerSpacing[1] = SceneBackground.tileWidths[3] + SceneBackground.tileWidths[4] + SceneBackground.tileWidths[5];
                SceneBackground.layerSpacing[2] = 900;
                SceneBackground.layerSpacing[3] = 310;
                SceneBackground.layerSpacing[4] = 300;
                SceneBackground.layerSpacing[5] = SceneBackground.tileWidths[13] + SceneBackground.tileWidths[14] + SceneBackground.tileWidths[15];
                SceneBackground.layerSpacing[6] = 350;
                SceneBackground.layerSpacing[7] = 200;
                SceneBackground.layerSpacing[8] = SceneBackground.tileWidths[18] + SceneBackground.tileWidths[19];
                SceneBackground.layerSpacing[9] = 100;
                SceneBackground.layerSpacing[10] = 80;
                SceneBackground.layerSpacing[11] = SceneBackground.tileWidths[22] + SceneBackground.tileWidths[23];
                break;
            }
        }
    }

    /**
     * Fills layerOffsetY in the same way as the X builder. Subtracting a tile's height moves
     * another tile up by that height, stacking pieces, while fixed numbers nudge tiles up or down.
     * Maps without a case here, such as 4, 5, 12, 18 and 19, keep 0 for every tile.
     */
    private static void initLayerPosY(final byte map, final int unused) {
        for (int i = 0; i < SceneBackground.layerOffsetY.length; ++i) {
            // Zeroed first so unlisted tiles sit on their layer's base Y.
            SceneBackground.layerOffsetY[i] = 0;
        }
        switch (map) {
            case 0: {
                SceneBackground.layerOffsetY[1] = 0;
                // Map 0: tile 2 is raised by tile 1's height, so it stands on tile 1.
                SceneBackground.layerOffsetY[2] = SceneBackground.layerOffsetY[1] - SceneBackground.tileHeights[1];
                break;
            }
            case 1: {
                // Map 1: tiles 13 and 12 sit 13 and 20 pixels higher than tile 14.
                SceneBackground.layerOffsetY[14] = 0;
                SceneBackground.layerOffsetY[13] = SceneBackground.layerOffsetY[14] - 13;
                SceneBackground.layerOffsetY[12] = SceneBackground.layerOffsetY[14] - 20;
                break;
            }
            case 2: {
                SceneBackground.layerOffsetY[9] = 0;
                // Map 2: tile 8 sits one tile-9 height above tile 9.
                SceneBackground.layerOffsetY[8] = SceneBackground.layerOffsetY[9] - SceneBackground.tileHeights[9];
                break;
            }
            case 3: {
                SceneBackground.layerOffsetY[2] = 0;
                SceneBackground.layerOffsetY[3] = SceneBackground.layerOffsetY[2];
                // Map 3: tile 4, the animated band, sits 36 pixels up, and tile 5 is raised by
                // tile 2's height.
                SceneBackground.layerOffsetY[4] = SceneBackground.layerOffsetY[2] - 36;
                SceneBackground.layerOffsetY[5] = SceneBackground.layerOffsetY[2] - SceneBackground.tileHeights[2];
                break;
            }
            case 6: {
                SceneBackground.layerOffsetY[2] = 0;
                // Map 6 stacks several pairs, each upper tile raised by the height of the one
                // below.
                SceneBackground.layerOffsetY[3] = SceneBackground.layerOffsetY[2] - SceneBackground.tileHeights[2];
                SceneBackground.layerOffsetY[4] = SceneBackground.layerOffsetY[2] - 21;
                SceneBackground.layerOffsetY[5] = SceneBackground.layerOffsetY[4] - SceneBackground.tileHeights[4];
                SceneBackground.layerOffsetY[6] = SceneBackground.layerOffsetY[4] - SceneBackground.tileHeights[4];
                SceneBackground.layerOffsetY[7] = 0;
                SceneBackground.layerOffsetY[8] = SceneBackground.layerOffsetY[7] + 4;
                SceneBackground.layerOffsetY[9] = SceneBackground.layerOffsetY[7];
                SceneBackground.layerOffsetY[11] = 0;
                SceneBackground.layerOffsetY[12] = SceneBackground.layerOffsetY[11] - SceneBackground.tileHeights[11];
                SceneBackground.layerOffsetY[13] = SceneBackground.layerOffsetY[11] - 14;
                SceneBackground.layerOffsetY[14] = SceneBackground.layerOffsetY[13] - SceneBackground.tileHeights[13];
                SceneBackground.layerOffsetY[19] = 0;
                SceneBackground.layerOffsetY[20] = SceneBackground.layerOffsetY[19] - 5;
                SceneBackground.layerOffsetY[21] = 0;
                SceneBackground.layerOffsetY[22] = SceneBackground.layerOffsetY[21] + 1;
                SceneBackground.layerOffsetY[23] = SceneBackground.layerOffsetY[21] + 1;
                SceneBackground.layerOffsetY[25] = 0;
                SceneBackground.layerOffsetY[26] = SceneBackground.layerOffsetY[25] - 5;
                SceneBackground.layerOffsetY[27] = 0;
                SceneBackground.layerOffsetY[28] = SceneBackground.layerOffsetY[27] + 1;
                SceneBackground.layerOffsetY[29] = SceneBackground.layerOffsetY[27];
                break;
            }
            case 7: {
                SceneBackground.layerOffsetY[3] = 0;
                // Map 7 nudges tiles by a few pixels relative to the first tile of each group.
                SceneBackground.layerOffsetY[4] = SceneBackground.layerOffsetY[3] + 11;
                SceneBackground.layerOffsetY[5] = SceneBackground.layerOffsetY[3] + 17;
                SceneBackground.layerOffsetY[6] = SceneBackground.layerOffsetY[3] + 2;
                SceneBackground.layerOffsetY[7] = SceneBackground.layerOffsetY[3] - 3;
                SceneBackground.layerOffsetY[8] = SceneBackground.layerOffsetY[3] - 2;
                SceneBackground.layerOffsetY[9] = SceneBackground.layerOffsetY[3] - 7;
                SceneBackground.layerOffsetY[11] = 0;
                SceneBackground.layerOffsetY[12] = SceneBackground.layerOffsetY[11] + 4;
                SceneBackground.layerOffsetY[13] = SceneBackground.layerOffsetY[11];
                SceneBackground.layerOffsetY[14] = SceneBackground.layerOffsetY[11];
                SceneBackground.layerOffsetY[15] = SceneBackground.layerOffsetY[11];
                SceneBackground.layerOffsetY[16] = SceneBackground.layerOffsetY[11] - 4;
                SceneBackground.layerOffsetY[18] = 0;
                SceneBackground.layerOffsetY[19] = SceneBackground.layerOffsetY[18] - 3;
                SceneBackground.layerOffsetY[20] = 0;
                SceneBackground.layerOffsetY[21] = SceneBackground.layerOffsetY[20] + 9;
                SceneBackground.layerOffsetY[22] = SceneBackground.layerOffsetY[20] + 12;
                break;
            }
            case 8: {
                SceneBackground.layerOffsetY[3] = 0;
                // Map 8 uses half of tile 3's height, truncated: a height of 61 gives 30, putting
                // tile 7 30 pixels up and tile 4 29 pixels up.
                SceneBackground.layerOffsetY[4] = SceneBackground.layerOffsetY[3] - SceneBackground.tileHeights[3] / 2 + 1;
                SceneBackground.layerOffsetY[5] = SceneBackground.layerOffsetY[3] - SceneBackground.tileHeights[3] / 2 + 24;
                SceneBackground.layerOffsetY[6] = SceneBackground.layerOffsetY[3] - 7;
                SceneBackground.layerOffsetY[7] = SceneBackground.layerOffsetY[3] - SceneBackground.tileHeights[3] / 2;
                SceneBackground.layerOffsetY[8] = SceneBackground.layerOffsetY[7];
                SceneBackground.layerOffsetY[16] = 0;
                SceneBackground.layerOffsetY[17] = SceneBackground.layerOffsetY[16] - 5;
                break;
            }
            case 9: {
                SceneBackground.layerOffsetY[0] = 0;
                // Map 9 nudges tiles 1 to 5 relative to tile 0, and places tile 8 above tile 9.
                SceneBackground.layerOffsetY[1] = SceneBackground.layerOffsetY[0] - 26;
                SceneBackground.layerOffsetY[2] = SceneBackground.layerOffsetY[0] - 30;
                SceneBackground.layerOffsetY[3] = SceneBackground.layerOffsetY[0] + 7;
                SceneBackground.layerOffsetY[4] = SceneBackground.layerOffsetY[0] - 11;
                SceneBackground.layerOffsetY[5] = SceneBackground.layerOffsetY[0] - 28;
                SceneBackground.layerOffsetY[9] = 0;
                SceneBackground.layerOffsetY[8] = SceneBackground.layerOffsetY[9] - SceneBackground.tileHeights[9];
                break;
            }
            case 10: {
                // Map 10 nudges each group's tiles by small amounts; tile 20 sits one tile-21
                // height above tile 21.
                SceneBackground.layerOffsetY[0] = 0;
                SceneBackground.layerOffsetY[1] = SceneBackground.layerOffsetY[0];
                SceneBackground.layerOffsetY[2] = SceneBackground.layerOffsetY[0] - 15;
                SceneBackground.layerOffsetY[3] = SceneBackground.layerOffsetY[0];
                SceneBackground.layerOffsetY[4] = SceneBackground.layerOffsetY[0] - 5;
                SceneBackground.layerOffsetY[5] = 0;
                SceneBackground.layerOffsetY[6] = SceneBackground.layerOffsetY[5] - 24;
                SceneBackground.layerOffsetY[7] = SceneBackground.layerOffsetY[5] - 36;
                SceneBackground.layerOffsetY[8] = SceneBackground.layerOffsetY[5] + 5;
                SceneBackground.layerOffsetY[9] = SceneBackground.layerOffsetY[5] - 6;
                SceneBackground.layerOffsetY[10] = 0;
                SceneBackground.layerOffsetY[11] = SceneBackground.layerOffsetY[10];
                SceneBackground.layerOffsetY[12] = SceneBackground.layerOffsetY[10] + 6;
                SceneBackground.layerOffsetY[13] = SceneBackground.layerOffsetY[10] + 8;
                SceneBackground.layerOffsetY[14] = SceneBackground.layerOffsetY[10] - 8;
                SceneBackground.layerOffsetY[15] = 0;
                SceneBackground.layerOffsetY[16] = SceneBackground.layerOffsetY[15] - 6;
                SceneBackground.layerOffsetY[17] = SceneBackground.layerOffsetY[15] - 2;
                SceneBackground.layerOffsetY[21] = 0;
                SceneBackground.layerOffsetY[20] = SceneBackground.layerOffsetY[21] - SceneBackground.tileHeights[21];
                SceneBackground.layerOffsetY[22] = 0;
                SceneBackground.layerOffsetY[23] = SceneBackground.layerOffsetY[22] - 12;
                SceneBackground.layerOffsetY[24] = SceneBackground.layerOffsetY[22] + 5;
                break;
            }
            case 11: {
                SceneBackground.layerOffsetY[0] = SceneBackground.layerOffsetY[1] = SceneBackground.layerOffsetY[2] = 0;
                // Map 11 stacks tiles 2, 3 and 4 upward. Tiles 5 and 6 subtract tile 4's height
                // and add their own, giving each a Y one tile-4 height above tile 4 plus its own
                // height.
                SceneBackground.layerOffsetY[3] = SceneBackground.layerOffsetY[2] - SceneBackground.tileHeights[2];
                SceneBackground.layerOffsetY[4] = SceneBackground.layerOffsetY[3] - SceneBackground.tileHeights[3];
                SceneBackground.layerOffsetY[5] = SceneBackground.layerOffsetY[4] - SceneBackground.tileHeights[4] + SceneBackground.tileHeights[5];
                SceneBackground.layerOffsetY[6] = SceneBackground.layerOffsetY[4] - SceneBackground.tileHeights[4] + SceneBackground.tileHeights[6];
                SceneBackground.layerOffsetY[7] = SceneBackground.layerOffsetY[8] = SceneBackground.layerOffsetY[9] = 0;
                // The same stacking repeats for tiles 8 to 12, 13 to 17, and 18 to 22.
                SceneBackground.layerOffsetY[10] = SceneBackground.layerOffsetY[8] - SceneBackground.tileHeights[8];
                SceneBackground.layerOffsetY[11] = SceneBackground.layerOffsetY[10] - SceneBackground.tileHeights[10];
                SceneBackground.layerOffsetY[12] = SceneBackground.layerOffsetY[11] - SceneBackground.tileHeights[11] + SceneBackground.tileHeights[12];
                SceneBackground.layerOffsetY[13] = SceneBackground.layerOffsetY[16] = 0;
                SceneBackground.layerOffsetY[15] = SceneBackground.layerOffsetY[16] - SceneBackground.tileHeights[16];
                SceneBackground.layerOffsetY[14] = SceneBackground.layerOffsetY[15] - SceneBackground.tileHeights[15];
                SceneBackground.layerOffsetY[17] = SceneBackground.layerOffsetY[14] - SceneBackground.tileHeights[14] + SceneBackground.tileHeights[17];
                SceneBackground.layerOffsetY[18] = SceneBackground.layerOffsetY[21] = 0;
                SceneBackground.layerOffsetY[20] = SceneBackground.layerOffsetY[21] - SceneBackground.tileHeights[21];
                SceneBackground.layerOffsetY[19] = SceneBackground.layerOffsetY[20] - SceneBackground.tileHeights[20];
                SceneBackground.layerOffsetY[22] = SceneBackground.layerOffsetY[19] - SceneBackground.tileHeights[19] + SceneBackground.tileHeights[22];
                break;
            }
            case 13: {
                SceneBackground.layerOffsetY[4] = 0;
                SceneBackground.layerOffsetY[5] = SceneBackground.layerOffsetY[4] - 2;
                SceneBackground.layerOffsetY[6] = SceneBackground.layerOffsetY[4] - 14;
                SceneBackground.layerOffsetY[7] = SceneBackground.layerOffsetY[4] - 14;
                SceneBackground.layerOffsetY[8] = SceneBackground.layerOffsetY[4] - 8;
                SceneBackground.layerOffsetY[9] = SceneBackground.layerOffsetY[4] - 11;
                SceneBackground.layerOffsetY[10] = SceneBackground.layerOffsetY[4] - 8;
                SceneBackground.layerOffsetY[12] = 0;
                SceneBackground.layerOffsetY[13] = SceneBackground.layerOffsetY[12];
                SceneBackground.layerOffsetY[14] = SceneBackground.layerOffsetY[12] - 6;
                SceneBackground.layerOffsetY[15] = SceneBackground.layerOffsetY[12] - 7;
                SceneBackground.layerOffsetY[16] = SceneBackground.layerOffsetY[12] - 3;
                SceneBackground.layerOffsetY[17] = SceneBackground.layerOffsetY[12] - 3;
                SceneBackground.layerOffsetY[19] = 0;
                SceneBackground.layerOffsetY[20] = SceneBackground.layerOffsetY[19] - 12;
                SceneBackground.layerOffsetY[21] = 0;
                SceneBackground.layerOffsetY[22] = SceneBackground.layerOffsetY[22] - 9;
                break;
            }
            case 14: {
                SceneBackground.layerOffsetY[0] = SceneBackground.layerOffsetY[1] = 0;
                // Map 14: tile 5 sits 205 pixels above tile 0, and tile 6 is aligned with it by
                // adding its own height after removing tile 5's.
                SceneBackground.layerOffsetY[5] = SceneBackground.layerOffsetY[0] - 205;
                SceneBackground.layerOffsetY[6] = SceneBackground.layerOffsetY[5] - SceneBackground.tileHeights[5] + SceneBackground.tileHeights[6];
                SceneBackground.layerOffsetY[2] = 0;
                SceneBackground.layerOffsetY[3] = SceneBackground.layerOffsetY[2] - SceneBackground.tileHeights[2];
                SceneBackground.layerOffsetY[4] = SceneBackground.layerOffsetY[3] - SceneBackground.tileHeights[3];
                SceneBackground.layerOffsetY[7] = SceneBackground.layerOffsetY[8] = 0;
                // Tiles 12 and 19 sit 169 pixels above their groups.
                SceneBackground.layerOffsetY[12] = SceneBackground.layerOffsetY[7] - 169;
                SceneBackground.layerOffsetY[13] = SceneBackground.layerOffsetY[12] - SceneBackground.tileHeights[12] + SceneBackground.tileHeights[13];
                SceneBackground.layerOffsetY[9] = 0;
                SceneBackground.layerOffsetY[10] = SceneBackground.layerOffsetY[9] - SceneBackground.tileHeights[9];
                SceneBackground.layerOffsetY[11] = SceneBackground.layerOffsetY[10] - SceneBackground.tileHeights[10];
                SceneBackground.layerOffsetY[14] = SceneBackground.layerOffsetY[15] = 0;
                SceneBackground.layerOffsetY[19] = SceneBackground.layerOffsetY[14] - 169;
                SceneBackground.layerOffsetY[20] = SceneBackground.layerOffsetY[19] - SceneBackground.tileHeights[19] + SceneBackground.tileHeights[20];
                SceneBackground.layerOffsetY[16] = 0;
                SceneBackground.layerOffsetY[17] = SceneBackground.layerOffsetY[16] - SceneBackground.tileHeights[16];
                SceneBackground.layerOffsetY[18] = SceneBackground.layerOffsetY[17] - SceneBackground.tileHeights[17];
                SceneBackground.layerOffsetY[22] = 0;
                SceneBackground.layerOffsetY[21] = SceneBackground.layerOffsetY[22] - SceneBackground.tileHeights[22];
                break;
            }
            case 15: {
                SceneBackground.layerOffsetY[28] = 0;
                // Map 15 builds the walls upward from the extra tiles 28 to 31: each piece is
                // raised by the height of the one below.
                SceneBackground.layerOffsetY[3] = SceneBackground.layerOffsetY[28] - SceneBackground.tileHeights[28];
                SceneBackground.layerOffsetY[2] = SceneBackground.layerOffsetY[3] - SceneBackground.tileHeights[3];
                SceneBackground.layerOffsetY[1] = SceneBackground.layerOffsetY[2] - 15;
                SceneBackground.layerOffsetY[0] = SceneBackground.layerOffsetY[2] - 8;
                SceneBackground.layerOffsetY[29] = 0;
                SceneBackground.layerOffsetY[7] = SceneBackground.layerOffsetY[29] - SceneBackground.tileHeights[29];
                SceneBackground.layerOffsetY[4] = SceneBackground.layerOffsetY[5] = SceneBackground.layerOffsetY[7] - SceneBackground.tileHeights[7];
                SceneBackground.layerOffsetY[6] = SceneBackground.layerOffsetY[5] + 5;
                SceneBackground.layerOffsetY[30] = 0;
                SceneBackground.layerOffsetY[9] = SceneBackground.layerOffsetY[30] - SceneBackground.tileHeights[30];
                SceneBackground.layerOffsetY[8] = SceneBackground.layerOffsetY[9] - SceneBackground.tileHeights[9];
                SceneBackground.layerOffsetY[27] = SceneBackground.layerOffsetY[9] - 151;
                SceneBackground.layerOffsetY[31] = 0;
                SceneBackground.layerOffsetY[11] = SceneBackground.layerOffsetY[31] - SceneBackground.tileHeights[31];
                SceneBackground.layerOffsetY[10] = SceneBackground.layerOffsetY[11] - SceneBackground.tileHeights[11];
                // Tile 12 sits 116 pixels above tile 11.
                SceneBackground.layerOffsetY[12] = SceneBackground.layerOffsetY[11] - 116;
                break;
            }
            case 16: {
                // Map 16: tile 4 stands on tile 3, whose offset is still 0 from the reset, and
                // tiles 11 down to 8 stack upward from tile 12.
                SceneBackground.layerOffsetY[4] = SceneBackground.layerOffsetY[3] - SceneBackground.tileHeights[3];
                SceneBackground.layerOffsetY[12] = 0;
                SceneBackground.layerOffsetY[11] = SceneBackground.layerOffsetY[12] - SceneBackground.tileHeights[12];
                SceneBackground.layerOffsetY[10] = SceneBackground.layerOffsetY[11] - SceneBackground.tileHeights[11];
                SceneBackground.layerOffsetY[9] = SceneBackground.layerOffsetY[10] - SceneBackground.tileHeights[10];
                SceneBackground.layerOffsetY[8] = SceneBackground.layerOffsetY[9] - SceneBackground.tileHeights[9];
                break;
            }
            case 17: {
                // Map 17 raises tiles 5 to 12 between 30 and 60 pixels above tile 4.
                SceneBackground.layerOffsetY[4] = 0;
                SceneBackground.layerOffsetY[5] = SceneBackground.layerOffsetY[4] - 37;
                SceneBackground.layerOffsetY[6] = SceneBackground.layerOffsetY[4] - 40;
                SceneBackground.layerOffsetY[7] = SceneBackground.layerOffsetY[4] - 32;
                SceneBackground.layerOffsetY[8] = SceneBackground.layerOffsetY[4] - 30;
                SceneBackground.layerOffsetY[9] = SceneBackground.layerOffsetY[4] - 40;
                SceneBackground.layerOffsetY[10] = SceneBackground.layerOffsetY[4] - 30;
                SceneBackground.layerOffsetY[11] = SceneBackground.layerOffsetY[4] - 60;
                SceneBackground.layerOffsetY[12] = SceneBackground.layerOffsetY[4] - 60;
                break;
            }
            case 50: {
                // Map 50: tile 1 stands on tile 2, and tile 0 sits 7 pixels lower than tile 1.
                SceneBackground.layerOffsetY[2] = 0;
                SceneBackground.layerOffsetY[1] = SceneBackground.layerOffsetY[2] - SceneBackground.tileHeights[2];
                SceneBackground.layerOffsetY[0] = SceneBackground.layerOffsetY[1] + 7;
                SceneBackground.layerOffsetY[3] = SceneBackground.layerOffsetY[4] = SceneBackground.layerOffsetY[5] = 0;
                SceneBackground.layerOffsetY[8] = 0;
                // Tiles 7 and 11 sit 22 and 10 pixels lower than a full stack on tiles 8 and 12.
                SceneBackground.layerOffsetY[7] = SceneBackground.layerOffsetY[8] - SceneBackground.tileHeights[8] + 22;
                SceneBackground.layerOffsetY[6] = SceneBackground.layerOffsetY[8] - SceneBackground.tileHeights[8];
                SceneBackground.layerOffsetY[9] = 0;
                SceneBackground.layerOffsetY[12] = 0;
                SceneBackground.layerOffsetY[11] = SceneBackground.layerOffsetY[12] - SceneBackground.tileHeights[12] + 10;
                SceneBackground.layerOffsetY[10] = SceneBackground.layerOffsetY[12] - SceneBackground.tileHeights[12];
                SceneBackground.layerOffsetY[13] = SceneBackground.layerOffsetY[14] = SceneBackground.layerOffsetY[15] = 0;
                SceneBackground.layerOffsetY[16] = 0;
                SceneBackground.layerOffsetY[17] = 0;
                SceneBackground.layerOffsetY[18] = SceneBackground.layerOffsetY[19] = 0;
                SceneBackground.layerOffsetY[20] = 0;
                SceneBackground.layerOffsetY[21] = 0;
                SceneBackground.layerOffsetY[22] = SceneBackground.layerOffsetY[23] = 0;
                break;
            }
        }
    }

    /**
     * Draws a layer whose images hold several frames stacked vertically, with tick choosing the
     * frame. frames is the strip count, frameDelay the ticks per frame and shift the vertical
     * parallax. A non-zero fixedX draws each tile once at that X and fixedY. Otherwise the layer
     * repeats across the view like paintLayerRepeat; a fixedY above 0 replaces the base Y, and
     * fillDown stacks the current strip down to the view bottom.
     */
    private static void paintTiledLayer(final ScaledGraphics graphics, final int layer, final int frames, final int frameDelay, final int shift, final int fixedX, final int fixedY, final boolean fillDown) {
        try {
            final int cameraX = GameScreen3.camera.x;
            // A single vertical shift for all tiles of the call, capped at 20 by clampedShift.
            final int shiftY = clampedShift(shift);
            // Tiles are walked from last to first, so within one layer the lower-numbered tiles
            // are drawn later and end up on top.
            for (int i = SceneBackground.tileLayerIds.length - 1; i >= 0; --i) {
                if (SceneBackground.tileLayerIds[i] == layer) {
                    if (fixedX == 0) {
                        int scrollX = 0;
                        if (SceneBackground.layerSpeeds[layer] > 0) {
                            // For example, camera X 640 and speed 3 give a scroll of 80, so the
                            // first copy starts at gap - 80.
                            scrollX = cameraX >> SceneBackground.layerSpeeds[layer];
                        }
                        // With view width 480, spacing 200 and gap 0, the columns are -80, 120 and
                        // 320, giving three copies.
                        for (int col = -scrollX + SceneBackground.layerGapX[layer]; col < GameScreen2.instance.width; col += SceneBackground.layerSpacing[layer]) {
                            final int drawX = col + SceneBackground.layerOffsetX[i];
                            int drawY = SceneBackground.layerBaseY[layer] + SceneBackground.layerOffsetY[i] - shiftY;
                            // A positive fixedY replaces the layer's base Y but keeps the tile's
                            // own Y offset.
                            if (fixedY > 0) {
                                drawY = fixedY + SceneBackground.layerOffsetY[i] - shiftY;
                            }
                            if (fillDown) {
                                // Repeat the frame downwards to cover the screen below the layer
                                int rows = (GameScreen2.instance.height - drawY + SceneBackground.tileHeights[i]) / (SceneBackground.tileHeights[i] / frames) + 1;
                                // For example, height 320, drawY 200, tile height 60 and 2 frames
                                // give a 30-pixel strip and (320 - 200 + 60) / 30 + 1 = 7 rows.
                                // The guard keeps at least one row when the layer starts below the
                                // view.
                                if (rows < 1) {
                                    rows = 1;
                                }
                                for (int j = 0; j < rows; ++j) {
                                    if (GameScreen4.isVisible(drawX, drawY, SceneBackground.tileImages[i].image.getWidth(), SceneBackground.tileImages[i].image.getHeight())) {
                                        // Source Y is frame * height / frames. With delay 20, 2
                                        // frames and height 100, tick 45 gives frame 0 at Y 0, and
                                        // tick 65 gives frame 1 at Y 50.
                                        graphics.drawRegion(SceneBackground.tileImages[i], 0, SceneBackground.tick / frameDelay % frames * SceneBackground.tileHeights[i] / frames, SceneBackground.tileWidths[i], SceneBackground.tileHeights[i] / frames, 0, drawX, drawY + j * (SceneBackground.tileHeights[i] / frames), 36);
                                    }
                                }
                            }
                            else if (GameScreen4.isVisible(drawX, drawY, SceneBackground.tileImages[i].image.getWidth(), SceneBackground.tileImages[i].image.getHeight())) {
                                graphics.drawRegion(SceneBackground.tileImages[i], 0, SceneBackground.tick / frameDelay % frames * SceneBackground.tileHeights[i] / frames, SceneBackground.tileWidths[i], SceneBackground.tileHeights[i] / frames, 0, drawX, drawY, 36);
                            }
                        }
                    }
                    else {
                        // In the fixed path the layer's base Y and the tiles' offsets are not
                        // used, so every tile of the layer lands at the same point.
                        final int drawX = fixedX;
                        final int drawY = fixedY - shiftY;
                        if (GameScreen4.isVisible(drawX, drawY, SceneBackground.tileImages[i].image.getWidth(), SceneBackground.tileImages[i].image.getHeight())) {
                            graphics.drawRegion(SceneBackground.tileImages[i], 0, SceneBackground.tick / frameDelay % frames * SceneBackground.tileHeights[i] / frames, SceneBackground.tileWidths[i], SceneBackground.tileHeights[i] / frames, 0, drawX, drawY, 36);
                        }
                    }
                }
            }
        }
        catch (Exception ex) {
            new StringBuffer("Err paintBgLayer_new:").append(ex.toString()).toString();
        }
    }

    /**
     * For each drifting layer, creates enough copies of each of its tiles to span the view plus
     * one. Each sprite stores its tile index in alpha, its layer in phase, its step in dx and, in
     * speed, the distance it jumps when it wraps.
     */
    private static void initCloudLayers() {
        // Only maps 12 and 16 set cloudLayerIds; for others loadMap has just nulled it.
        if (SceneBackground.cloudLayerIds == null) {
            return;
        }
        SceneBackground.cloudLayers = new ItemList[SceneBackground.cloudLayerIds.length];
        for (int i = 0; i < SceneBackground.cloudLayerIds.length; ++i) {
            SceneBackground.cloudLayers[i] = new ItemList();
            for (int j = 0; j < SceneBackground.tileLayerIds.length; ++j) {
                if (SceneBackground.tileLayerIds[j] == SceneBackground.cloudLayerIds[i]) {
                    // For example, view width 480 and spacing 200 give 480 / 200 + 1 = 3 copies.
                    final int count = GameScreen2.instance.width / SceneBackground.layerSpacing[SceneBackground.cloudLayerIds[i]] + 1;
                    // The wrap length is the whole row of copies, here 3 * 200 = 600, so a sprite
                    // that leaves on the left re-enters behind the last copy.
                    final int wrapLength = count * SceneBackground.layerSpacing[SceneBackground.cloudLayerIds[i]];
                    for (int k = 0; k < count; ++k) {
                        final Sprite cloud = new Sprite();
                        cloud.dx = SceneBackground.cloudFrames[i];
                        // Copies start at the layer gap plus the tile's offset, one spacing apart.
                        cloud.x = SceneBackground.layerGapX[SceneBackground.cloudLayerIds[i]] + SceneBackground.layerOffsetX[j] + k * SceneBackground.layerSpacing[SceneBackground.cloudLayerIds[i]];
                        // Y is fixed at creation; paintCloudLayer only subtracts the vertical
                        // shift.
                        cloud.y = SceneBackground.layerBaseY[SceneBackground.cloudLayerIds[i]] + SceneBackground.layerOffsetY[j];
                        cloud.alpha = j;
                        cloud.speed = wrapLength;
                        cloud.phase = SceneBackground.cloudLayerIds[i];
                        SceneBackground.cloudLayers[i].add(cloud);
                    }
                }
            }
        }
    }

    /**
     * Moves and draws the drifting sprites of one layer. Each sprite counts its own calls in age
     * and steps left by dx when age is a multiple of moveDelay. The layer's camera scroll is added
     * to its X, and once it is fully off the left edge it jumps right by its wrap length, so the
     * copies keep cycling.
     */
    private static void paintCloudLayer(final ScaledGraphics graphics, final int layer, final int shift, final int mode, final int moveDelay) {
        try {
            final int cameraX = GameScreen3.camera.x;
            final int shiftY = clampedShift(shift);
            // Every list is scanned, and sprites are matched to the layer by phase.
            for (int i = 0; i < SceneBackground.cloudLayers.length; ++i) {
                if (SceneBackground.cloudLayers[i] != null) {
                    for (int j = 0; j < SceneBackground.cloudLayers[i].size(); ++j) {
                        final Sprite cloud = (Sprite)SceneBackground.cloudLayers[i].get(j);
                        if (cloud.phase == layer) {
                            // age runs 0 to 100. With moveDelay 20, a sprite steps at ages 20, 40,
                            // 60, 80, 100 and 0, six steps per 101 calls.
                            cloud.age++;
                            if (cloud.age > 100) {
                                cloud.age = 0;
                            }
                            if (cloud.age % moveDelay == 0) {
                                cloud.x -= cloud.dx;
                            }
                            // The camera scroll is added here, the opposite sign from the column
                            // painters, which subtract it.
                            final int drawX = cloud.x + ((SceneBackground.layerSpeeds[cloud.phase] > 0) ? (cameraX >> SceneBackground.layerSpeeds[cloud.phase]) : 0);
                            final int drawY = cloud.y - shiftY;
                            int anchor = 36;
                            // mode -1 switches the anchor from 36 to 0; map 12's floating layers
                            // use it.
                            if (mode == -1) {
                                anchor = 0;
                            }
                            // alpha is the tile index here, so the image and its size come from
                            // the sprite's own tile.
                            if (GameScreen4.isVisible(drawX, drawY, SceneBackground.tileImages[cloud.alpha].image.getWidth(), SceneBackground.tileImages[cloud.alpha].image.getHeight())) {
                                graphics.drawImage(SceneBackground.tileImages[cloud.alpha], drawX, drawY, anchor);
                            }
                            // Wrap around once the cloud has left the screen on the left
                            if (drawX + SceneBackground.tileWidths[cloud.alpha] < 0) {
                                // For example, with wrap length 600, a sprite at drawX -150 and
                                // width 120 moves 600 to the right.
                                cloud.x += cloud.speed;
                            }
                        }
                    }
                }
            }
        }
        catch (Exception ex) {
            new StringBuffer("Err paintBgLayer_move:").append(ex.toString()).toString();
        }
    }

    /**
     * Like paintLayerRepeat, but every Y is raised by offsetY; map 3 calls it once per 122-pixel
     * pass to stack copies down the view. The vertical shift is clampedShift(3).
     */
    private static void paintLayerLoopY(final ScaledGraphics graphics, final int layer, final int shift, final int unused, final int offsetY) {
        try {
            final int cameraX = GameScreen3.camera.x;
            final int shiftY = clampedShift(3);
            for (int i = SceneBackground.tileLayerIds.length - 1; i >= 0; --i) {
                if (SceneBackground.tileLayerIds[i] == layer) {
                    int scrollX = 0;
                    if (SceneBackground.layerSpeeds[layer] > 0) {
                        scrollX = cameraX >> SceneBackground.layerSpeeds[layer];
                    }
                    // Columns from the scrolled start to the view width, one spacing apart.
                    for (int col = -scrollX + SceneBackground.layerGapX[layer]; col < GameScreen2.instance.width; col += SceneBackground.layerSpacing[layer]) {
                        final int drawX = col + SceneBackground.layerOffsetX[i];
                        final int drawY = SceneBackground.layerBaseY[layer] + SceneBackground.layerOffsetY[i] - shiftY - offsetY;
                        if (GameScreen4.isVisible(drawX, drawY, SceneBackground.tileImages[i].image.getWidth(), SceneBackground.tileImages[i].image.getHeight())) {
                            graphics.drawImage(SceneBackground.tileImages[i], drawX, drawY, 36);
                        }
                    }
                }
            }
        }
        catch (Exception ex) {
            new StringBuffer("Err paintBgLayer_loopY:").append(ex.toString()).toString();
        }
    }

    /**
     * Plain repeat painter used by most maps: it draws every tile of a layer at each column from
     * the scrolled start to the view width, with no animation.
     */
    private static void paintLayerRepeat(final ScaledGraphics graphics, final int layer, final int shift, final int unused) {
        try {
            final int cameraX = GameScreen3.camera.x;
            final int shiftY = clampedShift(shift);
            for (int i = SceneBackground.tileLayerIds.length - 1; i >= 0; --i) {
                if (SceneBackground.tileLayerIds[i] == layer) {
                    int scrollX = 0;
                    if (SceneBackground.layerSpeeds[layer] > 0) {
                        // Speed 0 leaves the layer unscrolled, so its copies stay in place.
                        scrollX = cameraX >> SceneBackground.layerSpeeds[layer];
                    }
                    for (int col = -scrollX + SceneBackground.layerGapX[layer]; col < GameScreen2.instance.width; col += SceneBackground.layerSpacing[layer]) {
                        final int drawX = col + SceneBackground.layerOffsetX[i];
                        // Y is the layer base plus the tile's offset, minus the capped vertical
                        // shift.
                        final int drawY = SceneBackground.layerBaseY[layer] + SceneBackground.layerOffsetY[i] - shiftY;
                        if (GameScreen4.isVisible(drawX, drawY, SceneBackground.tileImages[i].image.getWidth(), SceneBackground.tileImages[i].image.getHeight())) {
                            graphics.drawImage(SceneBackground.tileImages[i], drawX, drawY, 36);
                        }
                    }
                }
            }
        }
        catch (Exception ex) {
            new StringBuffer("Err paintBgLayer_new:").append(ex.toString()).toString();
        }
    }

    /**
     * Draws a layer repeated across the view and stacked down by whole tiles to cover fillHeight.
     * fixedY selects the start: 0 keeps the layer base, -1 keeps the base and switches the anchor
     * to 0, and any other value is made positive and used as the Y.
     */
    private static void paintLayerFill(final ScaledGraphics graphics, final int layer, final int shift, int fixedY, final int fillHeight) {
        try {
            final int cameraX = GameScreen3.camera.x;
            final int shiftY = clampedShift(shift);
            for (int i = SceneBackground.tileLayerIds.length - 1; i >= 0; --i) {
                if (SceneBackground.tileLayerIds[i] == layer) {
                    // The row count rounds up: fillHeight 100 with 30-pixel tiles gives 3
                    // remainder 10, so 4 rows.
                    final int rows = (fillHeight % SceneBackground.tileHeights[i] == 0) ? (fillHeight / SceneBackground.tileHeights[i]) : (fillHeight / SceneBackground.tileHeights[i] + 1);
                    int scrollX = 0;
                    if (SceneBackground.layerSpeeds[layer] > 0) {
                        scrollX = cameraX >> SceneBackground.layerSpeeds[layer];
                    }
                    for (int col = -scrollX + SceneBackground.layerGapX[layer]; col < GameScreen2.instance.width; col += SceneBackground.layerSpacing[layer]) {
                        final int drawX = col + SceneBackground.layerOffsetX[i];
                        int drawY = SceneBackground.layerBaseY[layer] + SceneBackground.layerOffsetY[i] - shiftY;
                        if (fixedY != -1 && fixedY != 0) {
                            // The absolute value is written back into fixedY, so later columns and
                            // tiles see the positive number.
                            fixedY = MathUtil.abs(fixedY);
                            drawY = fixedY + SceneBackground.layerOffsetY[i] - shiftY;
                        }
                        int anchor = 36;
                        if (fixedY == -1) {
                            anchor = 0;
                        }
                        for (int j = 0; j < rows; ++j) {
                            // Each row sits one tile height below the previous one.
                            final int rowY = drawY + j * SceneBackground.tileHeights[i];
                            if (GameScreen4.isVisible(drawX, rowY, SceneBackground.tileImages[i].image.getWidth(), SceneBackground.tileImages[i].image.getHeight())) {
                                graphics.drawImage(SceneBackground.tileImages[i], drawX, rowY, anchor);
                            }
                        }
                    }
                }
            }
        }
        catch (Exception ex) {
            new StringBuffer("Err paintBgLayer_fill:").append(ex.toString()).toString();
        }
    }

    /**
     * Draws tile 12 as a grid starting at (x, y). The grid size comes from fixed sizes of 280 by
     * 10 pixels rather than from the width and height arguments. Map 15 uses it for strips under
     * its wall tops.
     */
    private static void paintFillWithImage(final ScaledGraphics graphics, final int layer, final int x, final int y, final int width, final int height, final int shift, final int unused) {
        try {
            final int shiftY = clampedShift(4);
            // Columns round up: a 40-pixel-wide tile gives 280 / 40 = 7 columns.
            int cols = (280 % SceneBackground.tileWidths[12] == 0) ? (280 / SceneBackground.tileWidths[12]) : (280 / SceneBackground.tileWidths[12] + 1);
            // Rows round up the same way: a 12-pixel-high tile gives 1 row.
            int rows = (10 % SceneBackground.tileHeights[12] == 0) ? (10 / SceneBackground.tileHeights[12]) : (10 / SceneBackground.tileHeights[12] + 1);
            if (cols < 1) {
                cols = 1;
            }
            if (rows < 1) {
                rows = 1;
            }
            for (int i = 0; i < rows; ++i) {
                final int drawY = y + i * SceneBackground.tileHeights[12] - shiftY;
                for (int j = 0; j < cols; ++j) {
                    // The capped vertical shift is subtracted from X as well as from Y.
                    final int drawX = x + j * SceneBackground.tileWidths[12] - shiftY;
                    if (GameScreen4.isVisible(drawX, drawY, SceneBackground.tileWidths[12], SceneBackground.tileHeights[12])) {
                        graphics.drawImage(SceneBackground.tileImages[12], drawX, drawY, 36);
                    }
                }
            }
        }
        catch (Exception ex) {
            new StringBuffer("Err paintBgLayer_fill_with_img:").append(ex.toString()).toString();
        }
    }

    /**
     * Draws each tile of a layer once, at x plus the tile's offset, with no horizontal scroll, and
     * passes transform to drawRegion. It serves fixed pieces such as map 15's side walls and map
     * 10's doubled layer 5.
     */
    private static void paintLayerHardX(final ScaledGraphics graphics, final int layer, final int shift, final int x, final int transform) {
        try {
            final int shiftY = clampedShift(shift);
            for (int i = SceneBackground.tileLayerIds.length - 1; i >= 0; --i) {
                if (SceneBackground.tileLayerIds[i] == layer) {
                    final int drawX = x + SceneBackground.layerOffsetX[i];
                    // Vertical placement still follows the layer base, the tile offset and the
                    // capped shift.
                    final int drawY = SceneBackground.layerBaseY[layer] + SceneBackground.layerOffsetY[i] - shiftY;
                    if (GameScreen4.isVisible(drawX, drawY, SceneBackground.tileImages[i].image.getWidth(), SceneBackground.tileImages[i].image.getHeight())) {
                        graphics.drawRegion(SceneBackground.tileImages[i], 0, 0, SceneBackground.tileWidths[i], SceneBackground.tileHeights[i], transform, drawX, drawY, 36);
                    }
                }
            }
        }
        catch (Exception ex) {
            new StringBuffer("Err paintBgLayer_Hard_X:").append(ex.toString()).toString();
        }
    }

    /**
     * Fills the two sky colours, split at horizonY minus the capped vertical shift for step 5.
     */
    private static void paintSkyLine(final ScaledGraphics graphics, final int unused) {
        try {
            final int shiftY = clampedShift(5);
            final int cameraX = GameScreen3.camera.x;
            final int horizon = SceneBackground.horizonY - shiftY;
            graphics.setColor(SceneBackground.skyColors[0]);
            // The upper colour runs from the top down to the horizon.
            graphics.fillRect(cameraX, 0, GameCanvas.screenWidth, horizon);
            graphics.setColor(SceneBackground.skyColors[1]);
            // The lower colour starts at the horizon with the full view height, so it reaches past
            // the bottom of the view.
            graphics.fillRect(cameraX, horizon, GameCanvas.screenWidth, GameScreen2.instance.height);
        }
        catch (Exception ex) {
            new StringBuffer("Err paintSkyLine:").append(ex.toString()).toString();
        }
    }

    /**
     * Draws each light as a head tile plus a column of beam segments. In mode 0 the beams run
     * downward from below the head toward the view bottom, shifted with the camera; in mode 1 they
     * run upward and to the left, without vertical shift. Head tile alpha and beam tile alpha + 1
     * must both be loaded.
     */
    private static void paintLights(final ScaledGraphics graphics, final int mode, final int shift) {
        try {
            final int shiftY = clampedShift(shift);
            for (int i = 0; i < SceneBackground.lightLayer.size(); ++i) {
                final Sprite sprite = (Sprite)SceneBackground.lightLayer.get(i);
                if (mode == 0) {
                    // For example, a light at y 100, view height 320 and a 22-pixel beam tile give
                    // 220 / 22 + 1 = 11 segments; the result is kept in phase.
                    sprite.phase = MathUtil.abs(sprite.y - GameScreen2.instance.height) / SceneBackground.tileHeights[sprite.alpha + 1] + 1;
                    if (sprite.phase < 1) {
                        sprite.phase = 1;
                    }
                    for (int j = 0; j < sprite.phase; ++j) {
                        // For map 0's type 20 the beam starts 10 pixels right of the head and
                        // moves 5 pixels further right per segment, so segment 2 is at x + 20.
                        final int beamX = sprite.x + SceneBackground.layerOffsetX[sprite.alpha] + j * SceneBackground.layerOffsetX[sprite.alpha + 1];
                        // Segments start at the bottom of the head, 3 pixels higher, and stack
                        // down one beam height each.
                        final int beamY = sprite.y + SceneBackground.tileHeights[sprite.alpha] + j * SceneBackground.tileHeights[sprite.alpha + 1] - 3 - shiftY;
                        if (GameScreen4.isVisible(beamX, beamY, SceneBackground.tileImages[sprite.alpha + 1].image.getWidth(), SceneBackground.tileImages[sprite.alpha + 1].image.getHeight())) {
                            graphics.drawImage(SceneBackground.tileImages[sprite.alpha + 1], beamX, beamY, 0);
                        }
                    }
                    final int drawX = sprite.x;
                    final int drawY = sprite.y - shiftY;
                    if (GameScreen4.isVisible(drawX, drawY, SceneBackground.tileImages[sprite.alpha].image.getWidth(), SceneBackground.tileImages[sprite.alpha].image.getHeight())) {
                        graphics.drawImage(SceneBackground.tileImages[sprite.alpha], drawX, drawY, 0);
                    }
                }
                else if (mode == 1) {
                    // Mode 1 counts segments from the distance to the camera top instead of to the
                    // view bottom.
                    sprite.phase = MathUtil.abs(sprite.y - GameScreen3.camera.y) / SceneBackground.tileHeights[sprite.alpha + 1] + 1;
                    if (sprite.phase < 1) {
                        sprite.phase = 1;
                    }
                    for (int j = 0; j < sprite.phase; ++j) {
                        // Each segment steps left by the beam tile's X value and up by its height,
                        // starting one step left of the head.
                        final int beamX = sprite.x - (j + 1) * SceneBackground.layerOffsetX[sprite.alpha + 1];
                        final int beamY = sprite.y - j * SceneBackground.tileHeights[sprite.alpha + 1];
                        if (GameScreen4.isVisible(beamX, beamY, SceneBackground.tileImages[sprite.alpha + 1].image.getWidth(), SceneBackground.tileImages[sprite.alpha + 1].image.getHeight())) {
                            graphics.drawImage(SceneBackground.tileImages[sprite.alpha + 1], beamX, beamY, 36);
                        }
                    }
                    final int drawX = sprite.x;
                    // No vertical shift in mode 1; heads and beams stay at their sprite Y.
                    final int drawY = sprite.y;
                    if (GameScreen4.isVisible(drawX, drawY, SceneBackground.tileImages[sprite.alpha].image.getWidth(), SceneBackground.tileImages[sprite.alpha].image.getHeight())) {
                        graphics.drawImage(SceneBackground.tileImages[sprite.alpha], drawX, drawY, 0);
                    }
                }
            }
        }
        catch (Exception ex) {
            new StringBuffer("Err paintLight:").append(ex.toString()).toString();
        }
    }

    /**
     * Moves and draws the sky-line sprites. Each sprite steps one pixel left on frames divisible
     * by its dx and is drawn as every tile of the layer stored in alpha, offset by a fixed camera
     * scroll of cameraX >> 5. Once it is off the left edge it restarts at the view width.
     */
    private static void paintBigClouds(final ScaledGraphics graphics, final int unused, final int shift, final int unusedMode) {
        try {
            final int cameraX = GameScreen3.camera.x;
            final int shiftY = clampedShift(5);
            for (int i = 0; i < SceneBackground.bigCloudLayer.size(); ++i) {
                final Sprite sprite = (Sprite)SceneBackground.bigCloudLayer.get(i);
                // Row 0's dx of 1 moves every frame, and row 1's 16 moves every 16th frame.
                if (GameScreen2.frameCount % sprite.dx == 0) {
                    sprite.x--;
                }
                final int drawX = sprite.x + (cameraX >> 5);
                final int drawY = sprite.y - shiftY;
                // All tiles of the sprite's layer are drawn at their own offsets, last tile first.
                for (int j = SceneBackground.tileLayerIds.length - 1; j >= 0; --j) {
                    if (SceneBackground.tileLayerIds[j] == sprite.alpha && GameScreen4.isVisible(drawX + SceneBackground.layerOffsetX[j], drawY + SceneBackground.layerOffsetY[j], SceneBackground.tileWidths[j], SceneBackground.tileHeights[j])) {
                        graphics.drawImage(SceneBackground.tileImages[j], drawX + SceneBackground.layerOffsetX[j], drawY + SceneBackground.layerOffsetY[j], 36);
                    }
                }
                // The off-screen test reads tileWidths at the layer id in alpha. The reset X does
                // not subtract the camera term, so the sprite reappears at the view width plus
                // that term.
                if (drawX + SceneBackground.tileWidths[sprite.alpha] < 0) {
                    sprite.x = GameScreen2.instance.width;
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Draws the layers that sit behind the rest for maps 5, 7, 10, 12 and 14, then draws the scene
     * through drawScene when statusPanel is in state 2 for the current scene. With disabled set,
     * nothing is drawn.
     */
    public static void paintBack(final ScaledGraphics graphics) {
        if (!SceneBackground.disabled) {
            switch (SceneBackground.mapIndex) {
                case 5: {
                    paintLayerRepeat(graphics, 0, 0, 0);
                    // For map 5, layerBaseY[11] is groundY + 22, so the fill height works out to
                    // height - groundY, which is three tiles.
                    paintLayerFill(graphics, 11, 0, 0, GameScreen2.instance.height - SceneBackground.layerBaseY[11] + 22);
                    break;
                }
                case 7: {
                    paintLayerRepeat(graphics, 9, 1, 0);
                    break;
                }
                case 10: {
                    paintLayerRepeat(graphics, 0, 0, 0);
                    break;
                }
                case 12: {
                    paintSkyBand(graphics, 0, 5, false);
                    // Layer 0 of map 12 moves every call, since moveDelay is 1.
                    paintCloudLayer(graphics, 0, 5, 0, 1);
                    break;
                }
                case 14: {
                    // Map 14's back layers are skipped for scene 25.
                    if (GameScreen2.instance.sceneId != 25) {
                        paintSkyBand(graphics, 3, 0, false);
                        paintTiledLayer(graphics, 11, 2, 14, 0, 0, 0, false);
                    }
                    break;
                }
            }
            if (GameScreen.statusPanel != null && GameScreen.statusPanel.state == 2 && GameScreen.statusPanel.sceneId == GameScreen2.instance.sceneId) {
                GameScreen2.instance.drawScene(graphics);
            }
        }
    }

    /**
     * Per-frame update: it advances the animation counter, updates the ambient sprite groups and,
     * for map 12, runs the flash schedule that paintFront reads through flashing.
     */
    public static void tick() {
        // The counter wraps to 0 after passing 2000, so frame choices stay small.
        if (++SceneBackground.tick > 2000) {
            SceneBackground.tick = 0;
        }
        if (!SceneBackground.disabled) {
            // The sprite groups update only when not disabled; the counter and the flash schedule
            // run either way.
            SpriteGroups.pickups.updateAll();
            SpriteGroups.menus.updateAll();
        }
        switch (SceneBackground.mapIndex) {
            case 12: {
                final int n = 5;
                // Nothing happens until frame time passes nextFlashTime; after that, the flash
                // steps advance one per tick.
                if (GameScreen2.frameTimeMillis - SceneBackground.nextFlashTime > 0L) {
                    if (SceneBackground.flashCount > 0) {
                        ++SceneBackground.flashStep;
                        // A flash lasts five ticks: four with the overlay on, then one off, when
                        // the step resets and one fewer flash remains. A burst of 3 therefore
                        // spans 15 ticks.
                        if (SceneBackground.flashStep < n) {
                            SceneBackground.flashing = true;
                            break;
                        }
                        SceneBackground.flashing = false;
                        SceneBackground.flashStep = 0;
                        --SceneBackground.flashCount;
                        break;
                    }
                    else {
                        // Once the burst is used up, or at the start with -1, the next burst is
                        // scheduled 2 to 5 seconds ahead.
                        SceneBackground.nextFlashTime = GameScreen2.frameTimeMillis + MathUtil.randomRange(2000, 5000);
                        SceneBackground.flashCount = (short)MathUtil.random(n);
                        // The burst size from random(n) is raised to at least 3.
                        if (SceneBackground.flashCount < 3) {
                            SceneBackground.flashCount = 3;
                        }
                        SceneBackground.flashStep = 0;
                        break;
                    }
                }
                else {
                    break;
                }
            }
        }
    }

    /**
     * Draws the layered background for the current map. First the whole view is filled with
     * skyColor, with the flash colour on top while flashing. Then, once paused is true and memory
     * allows, the map's layers and sky pieces are drawn in its fixed order, with later calls
     * covering earlier ones. Before a load completes, it shows a plain fill and sets paused itself
     * after more than 5 frames.
     */
    public static void paintFront(final ScaledGraphics graphics) {
        if (SceneBackground.skyColor != -1) {
            graphics.setColor(SceneBackground.skyColor);
            // The fill starts at the camera position, so it covers the view wherever the camera
            // is.
            graphics.fillRect(GameScreen3.camera.x, GameScreen3.camera.y, GameCanvas.screenWidth, GameCanvas.screenHeight);
            if (SceneBackground.flashing) {
                graphics.setColor(SceneBackground.backColor);
                graphics.fillRect(GameScreen3.camera.x, GameScreen3.camera.y, GameCanvas.screenWidth, GameCanvas.screenHeight);
            }
        }
        if (SceneBackground.paused) {
            if (!SceneBackground.disabled) {
                switch (SceneBackground.mapIndex) {
                    case 0: {
                        // Map 0 order: sky, farthest layer, sun, lights and sky lines, then bands
                        // and layers from the top band down to band 0, with the ambient sprites
                        // after layer 6.
                        paintSkyLine(graphics, 5);
                        paintLayerRepeat(graphics, 7, 5, 0);
                        paintSunImage(graphics, 5, 0);
                        paintLights(graphics, 0, 2);
                        paintBigClouds(graphics, 1, 5, 5);
                        paintSkyBand(graphics, 3, 5, false);
                        paintLayerRepeat(graphics, 5, 5, 0);
                        paintLayerRepeat(graphics, 6, 5, 0);
                        SpriteGroups.pickups.drawLayer(graphics, (byte)(-1));
                        paintSkyBand(graphics, 2, 5, false);
                        paintLayerRepeat(graphics, 4, 5, 0);
                        paintSkyBand(graphics, 1, 4, false);
                        paintLayerRepeat(graphics, 3, 4, 0);
                        paintLayerRepeat(graphics, 2, 4, 0);
                        paintSkyBand(graphics, 0, 3, false);
                        paintLayerRepeat(graphics, 0, 3, 0);
                        paintLayerRepeat(graphics, 1, 3, 0);
                        break;
                    }
                    case 1: {
                        // Map 1 draws bands with fillTop and animates layers 5 and 6 with
                        // two-frame strips at delays of 20 and 14 ticks.
                        paintSkyBand(graphics, 4, 5, true);
                        paintLayerRepeat(graphics, 4, 5, 0);
                        paintSkyBand(graphics, 3, 5, true);
                        paintLayerRepeat(graphics, 3, 5, 0);
                        SpriteGroups.pickups.drawLayer(graphics, (byte)(-1));
                        SpriteGroups.menus.drawLayer(graphics, (byte)(-1));
                        paintSkyBand(graphics, 2, 4, true);
                        paintLayerRepeat(graphics, 2, 4, 0);
                        paintSkyBand(graphics, 5, 2, true);
                        paintTiledLayer(graphics, 5, 2, 20, 2, 0, 0, false);
                        paintTiledLayer(graphics, 6, 2, 14, 2, 0, 0, false);
                        paintSkyBand(graphics, 1, 3, false);
                        paintLayerRepeat(graphics, 1, 3, 0);
                        paintSkyBand(graphics, 0, 2, false);
                        paintLayerRepeat(graphics, 0, 2, 0);
                        break;
                    }
                    case 2: {
                        paintSkyLine(graphics, 5);
                        paintLayerRepeat(graphics, 7, 5, 0);
                        paintLights(graphics, 1, 5);
                        paintLayerRepeat(graphics, 6, 5, 0);
                        paintLayerRepeat(graphics, 4, 5, 0);
                        paintLayerRepeat(graphics, 3, 5, 0);
                        paintLayerRepeat(graphics, 2, 5, 0);
                        paintLayerRepeat(graphics, 1, 5, 0);
                        // Layer 0 of map 2 stands at a fixed X of 20 tiles and does not scroll.
                        paintLayerHardX(graphics, 0, 5, 20 * TileMap.tileSize, 0);
                        SpriteGroups.pickups.drawLayer(graphics, (byte)(-1));
                        break;
                    }
                    case 3: {
                        // The pass count rounds up: a 320-pixel view gives 320 / 122 = 2 remainder
                        // 76, so 3 passes at offsets 0, 122 and 244.
                        final int rows = (GameScreen2.instance.height % 122 == 0) ? (GameScreen2.instance.height / 122) : (GameScreen2.instance.height / 122 + 1);
                        // A fixedY of 1 puts the fill at Y 1 plus the tile offsets, covering the
                        // whole view height.
                        paintLayerFill(graphics, 1, 3, 1, GameScreen2.instance.height);
                        for (int i = 0; i < rows; ++i) {
                            final int offsetY = i * 122;
                            paintLayerLoopY(graphics, 2, 3, 0, offsetY);
                            // The animated band goes between passes, so it is drawn one time fewer
                            // than the other layers; each call advances thunderTicks.
                            if (i < rows - 1) {
                                paintLayerFillEx(graphics, offsetY, SceneBackground.baseY + SceneBackground.tileHeights[4]);
                            }
                            paintLayerLoopY(graphics, 0, 3, 0, offsetY);
                        }
                        break;
                    }
                    case 4: {
                        paintSkyLine(graphics, 5);
                        paintLayerRepeat(graphics, 8, 5, 0);
                        // The sun uses speed 2, moving with a quarter of the camera X, and
                        // vertical step 2.
                        paintSunImage(graphics, 2, 2);
                        paintLights(graphics, 0, 2);
                        paintBigClouds(graphics, 0, 5, 5);
                        paintSkyBand(graphics, 3, 5, false);
                        paintSkyBand(graphics, 2, 4, false);
                        paintSkyBand(graphics, 1, 3, false);
                        paintLayerRepeat(graphics, 7, 5, 0);
                        paintLayerRepeat(graphics, 6, 5, 0);
                        paintLayerRepeat(graphics, 3, 5, 0);
                        paintLayerRepeat(graphics, 5, 4, 0);
                        paintLayerRepeat(graphics, 2, 4, 0);
                        paintLayerRepeat(graphics, 1, 3, 0);
                        paintLayerRepeat(graphics, 4, 2, 0);
                        SpriteGroups.pickups.drawLayer(graphics, (byte)(-1));
                        paintSkyBand(graphics, 0, 2, false);
                        paintLayerRepeat(graphics, 0, 2, 0);
                        break;
                    }
                    case 5: {
                        paintSkyLine(graphics, 5);
                        paintLayerRepeat(graphics, 12, 5, 0);
                        SpriteGroups.menus.drawLayer(graphics, (byte)(-1));
                        paintBigClouds(graphics, 0, 5, 5);
                        // Layers 9 and 10 animate two-frame strips every 20 ticks, and layer 10 is
                        // also stacked to the view bottom.
                        paintTiledLayer(graphics, 9, 2, 20, 5, 0, 0, false);
                        paintTiledLayer(graphics, 10, 2, 20, 5, 0, 0, true);
                        paintSunImage(graphics, 2, 5);
                        paintLayerRepeat(graphics, 6, 5, 0);
                        paintLayerRepeat(graphics, 7, 5, 0);
                        paintLayerRepeat(graphics, 8, 5, 0);
                        paintLayerRepeat(graphics, 4, 5, 0);
                        paintLayerRepeat(graphics, 5, 5, 0);
                        paintLayerRepeat(graphics, 1, 5, 0);
                        paintLayerRepeat(graphics, 2, 5, 0);
                        paintLayerRepeat(graphics, 3, 5, 0);
                        SpriteGroups.pickups.drawLayer(graphics, (byte)(-1));
                        break;
                    }
                    case 6: {
                        paintSkyLine(graphics, 5);
                        paintLayerRepeat(graphics, 13, 5, 0);
                        paintSunImage(graphics, 2, 5);
                        paintBigClouds(graphics, 0, 5, 5);
                        paintSkyBand(graphics, 4, 4, false);
                        paintLayerRepeat(graphics, 12, 4, 0);
                        paintLayerRepeat(graphics, 11, 4, 0);
                        paintTiledLayer(graphics, 10, 2, 25, 4, 0, 0, false);
                        // Map 6 draws the ambient group in two parts, passing 1 and then 0 to
                        // drawLayer, with middle layers between them.
                        SpriteGroups.pickups.drawLayer(graphics, (byte)1);
                        paintSkyBand(graphics, 3, 3, false);
                        paintLayerRepeat(graphics, 9, 3, 0);
                        paintLayerRepeat(graphics, 8, 3, 0);
                        paintSkyBand(graphics, 2, 2, false);
                        paintTiledLayer(graphics, 7, 2, 20, 3, 0, 0, false);
                        paintLayerRepeat(graphics, 6, 2, 0);
                        paintLayerRepeat(graphics, 5, 2, 0);
                        paintTiledLayer(graphics, 4, 2, 15, 2, 0, 0, false);
                        paintSkyBand(graphics, 1, 1, false);
                        paintLayerRepeat(graphics, 3, 1, 0);
                        paintLayerRepeat(graphics, 2, 1, 0);
                        paintTiledLayer(graphics, 1, 2, 10, 1, 0, 0, false);
                        SpriteGroups.pickups.drawLayer(graphics, (byte)0);
                        paintSkyBand(graphics, 0, 1, false);
                        paintLayerRepeat(graphics, 0, 1, 0);
                        break;
                    }
                    case 7: {
                        paintSkyLine(graphics, 5);
                        paintLayerRepeat(graphics, 10, 4, 0);
                        paintSunImage(graphics, 2, 5);
                        paintBigClouds(graphics, 0, 5, 5);
                        paintSkyBand(graphics, 3, 4, false);
                        // Map 7 animates several layers with different delays, so their frames do
                        // not change together.
                        paintTiledLayer(graphics, 7, 2, 25, 4, 0, 0, false);
                        paintTiledLayer(graphics, 8, 2, 15, 4, 0, 0, false);
                        paintSkyBand(graphics, 2, 3, false);
                        paintTiledLayer(graphics, 4, 2, 20, 3, 0, 0, false);
                        paintTiledLayer(graphics, 5, 2, 13, 3, 0, 0, false);
                        paintLayerRepeat(graphics, 6, 3, 0);
                        paintSkyBand(graphics, 1, 2, false);
                        paintTiledLayer(graphics, 1, 2, 15, 2, 0, 0, false);
                        paintTiledLayer(graphics, 3, 2, 10, 2, 0, 0, false);
                        paintLayerRepeat(graphics, 2, 2, 0);
                        paintSkyBand(graphics, 0, 1, false);
                        paintLayerRepeat(graphics, 0, 1, 0);
                        break;
                    }
                    case 8: {
                        paintSkyLine(graphics, 5);
                        paintLayerRepeat(graphics, 7, 5, 0);
                        paintBigClouds(graphics, 0, 5, 5);
                        paintLights(graphics, 0, 2);
                        paintSkyBand(graphics, 3, 5, false);
                        paintSkyBand(graphics, 2, 4, false);
                        paintSkyBand(graphics, 1, 3, false);
                        paintLayerRepeat(graphics, 6, 5, 0);
                        paintTiledLayer(graphics, 5, 2, 17, 4, 0, 0, false);
                        paintLayerRepeat(graphics, 4, 4, 0);
                        paintTiledLayer(graphics, 3, 2, 15, 3, 0, 0, false);
                        paintLayerRepeat(graphics, 2, 3, 0);
                        SpriteGroups.pickups.drawLayer(graphics, (byte)(-1));
                        paintSkyBand(graphics, 0, 2, false);
                        paintTiledLayer(graphics, 1, 2, 10, 2, 0, 0, false);
                        paintLayerRepeat(graphics, 0, 2, 0);
                        break;
                    }
                    case 9: {
                        paintSkyLine(graphics, 5);
                        paintLayerRepeat(graphics, 2, 5, 0);
                        paintLights(graphics, 1, 2);
                        paintLayerRepeat(graphics, 1, 5, 0);
                        paintLayerRepeat(graphics, 0, 5, 0);
                        SpriteGroups.pickups.drawLayer(graphics, (byte)(-1));
                        break;
                    }
                    case 10: {
                        paintSkyLine(graphics, 5);
                        paintLayerRepeat(graphics, 7, 5, 0);
                        paintBigClouds(graphics, 0, 5, 5);
                        paintLayerRepeat(graphics, 6, 0, 0);
                        // Tile 18 is layer 5's only tile, so the second copy starts where the
                        // first ends and is drawn with transform 2.
                        paintLayerHardX(graphics, 5, 0, 675, 0);
                        paintLayerHardX(graphics, 5, 0, 675 + SceneBackground.tileWidths[18], 2);
                        paintLayerRepeat(graphics, 4, 0, 0);
                        paintLayerRepeat(graphics, 3, 0, 0);
                        paintLayerRepeat(graphics, 2, 0, 0);
                        paintLayerRepeat(graphics, 1, 0, 0);
                        SpriteGroups.pickups.drawLayer(graphics, (byte)(-1));
                        break;
                    }
                    case 11: {
                        paintSkyBand(graphics, 3, 4, true);
                        paintLayerRepeat(graphics, 3, 4, 0);
                        paintSkyBand(graphics, 2, 3, true);
                        paintLayerRepeat(graphics, 2, 3, 0);
                        paintSkyBand(graphics, 1, 2, true);
                        paintLayerRepeat(graphics, 1, 2, 0);
                        SpriteGroups.pickups.drawLayer(graphics, (byte)(-1));
                        paintSkyBand(graphics, 0, 1, true);
                        paintLayerRepeat(graphics, 0, 1, 0);
                        break;
                    }
                    case 12: {
                        paintSkyBand(graphics, 4, 4, true);
                        // Map 12's floating layers drift at moveDelay 40, 20, 2 and 1, with anchor
                        // 0; the lower layers use anchor 36.
                        paintCloudLayer(graphics, 7, 1, -1, 40);
                        paintCloudLayer(graphics, 6, 2, -1, 20);
                        SpriteGroups.pickups.drawLayer(graphics, (byte)(-1));
                        paintCloudLayer(graphics, 5, 3, -1, 2);
                        paintCloudLayer(graphics, 4, 4, -1, 1);
                        paintSkyBand(graphics, 3, 3, false);
                        paintCloudLayer(graphics, 3, 3, 0, 30);
                        paintSkyBand(graphics, 2, 2, false);
                        paintCloudLayer(graphics, 2, 2, 0, 20);
                        paintSkyBand(graphics, 1, 1, false);
                        paintCloudLayer(graphics, 1, 1, 0, 2);
                        break;
                    }
                    case 13: {
                        paintSkyLine(graphics, 5);
                        paintLayerRepeat(graphics, 13, 5, 0);
                        paintSunImage(graphics, 2, 5);
                        paintBigClouds(graphics, 1, 5, 5);
                        paintSkyBand(graphics, 4, 5, false);
                        paintLayerRepeat(graphics, 6, 5, 0);
                        paintSkyBand(graphics, 3, 4, false);
                        paintTiledLayer(graphics, 4, 2, 20, 4, 0, 0, true);
                        paintLayerRepeat(graphics, 5, 4, 0);
                        paintSkyBand(graphics, 2, 3, false);
                        paintTiledLayer(graphics, 2, 2, 15, 3, 0, 0, true);
                        paintLayerRepeat(graphics, 3, 3, 0);
                        paintSkyBand(graphics, 1, 2, false);
                        paintTiledLayer(graphics, 1, 2, 10, 2, 0, 0, true);
                        paintSkyBand(graphics, 0, 1, false);
                        paintLayerRepeat(graphics, 0, 1, 0);
                        SpriteGroups.pickups.drawLayer(graphics, (byte)(-1));
                        break;
                    }
                    case 14: {
                        paintLayerRepeat(graphics, 9, 4, 0);
                        paintLayerRepeat(graphics, 6, 4, 0);
                        // Map 14 stacks its animated layers to the view bottom with short delays
                        // of 4 to 8 ticks.
                        paintTiledLayer(graphics, 10, 2, 8, 3, 0, 0, true);
                        paintTiledLayer(graphics, 9, 2, 5, 3, 0, 0, true);
                        paintSkyBand(graphics, 2, 3, true);
                        paintLayerRepeat(graphics, 4, 3, 0);
                        paintLayerRepeat(graphics, 5, 3, 0);
                        paintTiledLayer(graphics, 8, 2, 6, 2, 0, 0, true);
                        paintTiledLayer(graphics, 7, 2, 4, 2, 0, 0, true);
                        paintSkyBand(graphics, 1, 2, true);
                        paintLayerRepeat(graphics, 2, 2, 0);
                        paintLayerRepeat(graphics, 3, 2, 0);
                        paintSkyBand(graphics, 0, 1, true);
                        paintLayerRepeat(graphics, 1, 1, 0);
                        paintLayerRepeat(graphics, 0, 1, 0);
                        break;
                    }
                    case 15: {
                        paintSkyLine(graphics, 5);
                        paintLayerRepeat(graphics, 10, 2, 0);
                        paintSkyBand(graphics, 3, 3, false);
                        paintLayerRepeat(graphics, 7, 3, 0);
                        paintSkyBand(graphics, 2, 3, false);
                        paintLayerRepeat(graphics, 6, 3, 0);
                        paintBigClouds(graphics, 0, 5, 5);
                        paintSkyBand(graphics, 1, 3, false);
                        paintLayerRepeat(graphics, 5, 3, 0);
                        paintSkyBand(graphics, 0, 3, false);
                        paintLayerRepeat(graphics, 4, 3, 0);
                        SpriteGroups.pickups.drawLayer(graphics, (byte)(-1));
                        // Map 15 draws two walls on each side. Each is a solid rectangle, then for
                        // the upper two a strip of tile 12, then the layer's tiles at a fixed X.
                        // The rectangles shift with camera Y >> 4 or >> 5, which is not capped at
                        // 20 as clampedShift is.
                        final int screenW = GameScreen2.instance.width;
                        graphics.setColor(5655107);
                        graphics.fillRect(screenW - 310, SceneBackground.layerBaseY[2] - 290 - (GameScreen3.camera.y >> 4), 310, GameScreen2.instance.height + 5);
                        paintFillWithImage(graphics, 12, screenW - 270, SceneBackground.layerBaseY[2] - 270, 280, 10, 4, 0);
                        paintLayerHardX(graphics, 2, 4, screenW, 0);
                        graphics.fillRect(-150, SceneBackground.layerBaseY[3] - 200 - (GameScreen3.camera.y >> 4), 320, GameScreen2.instance.height + 5);
                        paintFillWithImage(graphics, 12, -150, SceneBackground.layerBaseY[3] - 185, 280, 10, 4, 0);
                        paintLayerHardX(graphics, 3, 4, -150, 0);
                        graphics.setColor(5391163);
                        graphics.fillRect(-150, SceneBackground.layerBaseY[0] - 250 - (GameScreen3.camera.y >> 5), 270, GameScreen2.instance.height + 5);
                        paintLayerHardX(graphics, 0, 5, -150, 0);
                        graphics.fillRect(screenW - 270, SceneBackground.layerBaseY[1] - 240 - (GameScreen3.camera.y >> 5), 270, GameScreen2.instance.height + 5);
                        paintLayerHardX(graphics, 1, 5, screenW, 0);
                        break;
                    }
                    case 16: {
                        paintSkyLine(graphics, 5);
                        // Map 16 drifts layers 8 to 12 at different move delays before drawing the
                        // still layers in front.
                        paintCloudLayer(graphics, 8, 2, 0, 20);
                        paintCloudLayer(graphics, 9, 2, 0, 5);
                        paintCloudLayer(graphics, 10, 2, 0, 15);
                        paintCloudLayer(graphics, 11, 2, 0, 5);
                        paintCloudLayer(graphics, 12, 2, 0, 10);
                        // Layer 0 is filled from its base down to 50 pixels past the view bottom.
                        paintLayerFill(graphics, 0, 2, 0, GameScreen2.instance.height - SceneBackground.layerBaseY[0] + 50);
                        paintLayerRepeat(graphics, 7, 2, 0);
                        paintLayerRepeat(graphics, 6, 2, 0);
                        paintLayerRepeat(graphics, 5, 2, 0);
                        paintLayerRepeat(graphics, 2, 2, 0);
                        paintLayerRepeat(graphics, 3, 2, 0);
                        paintTiledLayer(graphics, 4, 2, 8, 2, 0, 0, false);
                        // topY is the top of tile 1, from its base and offset minus its height;
                        // layer 4 is drawn twice more at X 170 and 248 on that line through the
                        // fixed path.
                        final int topY = SceneBackground.layerBaseY[1] + SceneBackground.layerOffsetY[1] - SceneBackground.tileHeights[1];
                        paintTiledLayer(graphics, 4, 2, 8, 2, 170, topY, false);
                        paintTiledLayer(graphics, 4, 2, 8, 2, 248, topY, false);
                        paintLayerHardX(graphics, 1, 2, 160, 0);
                        break;
                    }
                    case 17: {
                        paintSkyLine(graphics, 5);
                        paintLayerRepeat(graphics, 3, 2, 0);
                        paintSunImage(graphics, 2, 1);
                        paintBigClouds(graphics, 1, 5, 5);
                        paintSkyBand(graphics, 1, 2, false);
                        paintLayerRepeat(graphics, 1, 2, 0);
                        paintSkyBand(graphics, 0, 1, false);
                        paintLayerRepeat(graphics, 0, 1, 0);
                        paintLayerRepeat(graphics, 4, 2, 0);
                        SpriteGroups.pickups.drawLayer(graphics, (byte)(-1));
                        break;
                    }
                    case 18: {
                        paintSkyLine(graphics, 5);
                        paintLayerRepeat(graphics, 12, 5, 0);
                        SpriteGroups.menus.drawLayer(graphics, (byte)(-1));
                        paintBigClouds(graphics, 0, 5, 5);
                        paintTiledLayer(graphics, 9, 2, 20, 5, 0, 0, false);
                        // Unlike map 5, layer 10 uses vertical step 4 here.
                        paintTiledLayer(graphics, 10, 2, 20, 4, 0, 0, true);
                        paintLayerRepeat(graphics, 6, 5, 0);
                        paintLayerRepeat(graphics, 7, 5, 0);
                        paintLayerRepeat(graphics, 8, 5, 0);
                        paintTiledLayer(graphics, 4, 4, 6, 5, 0, 0, false);
                        paintLayerRepeat(graphics, 5, 5, 0);
                        paintLayerRepeat(graphics, 1, 5, 0);
                        paintLayerRepeat(graphics, 2, 5, 0);
                        paintLayerRepeat(graphics, 3, 5, 0);
                        SpriteGroups.pickups.drawLayer(graphics, (byte)(-1));
                        break;
                    }
                    case 19: {
                        paintSkyLine(graphics, 5);
                        paintLayerRepeat(graphics, 12, 5, 0);
                        SpriteGroups.menus.drawLayer(graphics, (byte)(-1));
                        paintBigClouds(graphics, 0, 5, 5);
                        paintTiledLayer(graphics, 9, 2, 20, 5, 0, 0, false);
                        paintTiledLayer(graphics, 10, 2, 20, 4, 0, 0, true);
                        paintLayerRepeat(graphics, 1, 5, 0);
                        paintLayerRepeat(graphics, 2, 5, 0);
                        paintLayerRepeat(graphics, 3, 5, 0);
                        SpriteGroups.pickups.drawLayer(graphics, (byte)(-1));
                        // Map 19 draws layer 4 after the ambient sprites, so it covers them.
                        paintLayerRepeat(graphics, 4, 5, 0);
                        break;
                    }
                    case 50: {
                        paintSkyLine(graphics, 5);
                        paintSunImage(graphics, 2, 5);
                        // Map 50 draws its twelve layers in threes, each group after its band,
                        // with farther groups first.
                        paintLayerRepeat(graphics, 9, 3, 0);
                        paintLayerRepeat(graphics, 10, 3, 0);
                        paintLayerRepeat(graphics, 11, 3, 0);
                        paintSkyBand(graphics, 3, 3, false);
                        paintLayerRepeat(graphics, 6, 3, 0);
                        paintLayerRepeat(graphics, 7, 3, 0);
                        paintLayerRepeat(graphics, 8, 3, 0);
                        paintSkyBand(graphics, 2, 3, false);
                        paintLayerRepeat(graphics, 3, 4, 0);
                        paintLayerRepeat(graphics, 4, 4, 0);
                        paintLayerRepeat(graphics, 5, 4, 0);
                        paintSkyBand(graphics, 1, 4, false);
                        paintLayerRepeat(graphics, 2, 5, 0);
                        paintLayerRepeat(graphics, 0, 5, 0);
                        paintLayerRepeat(graphics, 1, 5, 0);
                        paintSkyBand(graphics, 0, 5, false);
                        break;
                    }
                }
            }
        }
        else {
            // Same value as the default backColor.
            graphics.setColor(-855308);
            graphics.fillRect(GameScreen3.camera.x, GameScreen3.camera.y, GameCanvas.screenWidth, GameCanvas.screenHeight);
            // Waits more than 5 frames after the last toggle before setting paused.
            if (GameScreen2.frameCount - SceneBackground.lastToggleTime > 5L && !SceneBackground.paused) {
                togglePause();
            }
        }
    }

    /**
     * Draws the sun image if the map loaded one, offset by cameraX >> speed and raised by the
     * capped shift; speed 0 keeps it fixed.
     */
    private static void paintSunImage(final ScaledGraphics graphics, final int speed, final int shift) {
        if (SceneBackground.sunImage != null) {
            final int cameraX = GameScreen3.camera.x;
            final int shiftY = clampedShift(shift);
            // For example, sunX 240, camera X 400 and speed 2 give X 340.
            graphics.drawImage(SceneBackground.sunImage, SceneBackground.sunX + ((speed > 0) ? (cameraX >> speed) : 0), SceneBackground.sunY - shiftY, 0);
        }
    }

    /**
     * Fills one sky band with its colour: when fillTop is set, a strip from the camera top down to
     * cloudY, then the band's rectangle from skyBandY down over a full screen height unless
     * skyBandY is 0.
     */
    private static void paintSkyBand(final ScaledGraphics graphics, final int band, final int shift, final boolean fillTop) {
        final int shiftY = clampedShift(shift);
        graphics.setColor(SceneBackground.bandColors[band]);
        if (fillTop) {
            // For example, cloudY 150 and camera Y 100 give a 50-pixel strip; at camera Y 150 or
            // more, the strip is skipped.
            final int topHeight = SceneBackground.cloudY[band] - GameScreen3.camera.y;
            if (topHeight > 0) {
                // The strip starts at the camera Y minus the shift, so it moves with the camera.
                graphics.fillRect(GameScreen3.camera.x, GameScreen3.camera.y - shiftY, GameCanvas.screenWidth, topHeight);
            }
        }
        if (SceneBackground.skyBandY[band] != 0) {
            // The rectangle is a full screen tall, so it covers everything below the band's top.
            graphics.fillRect(GameScreen3.camera.x, SceneBackground.skyBandY[band] - shiftY, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
    }

    // Animated layer 3 of map 3, cycling its frames while the thunder timer runs
    private static void paintLayerFillEx(final ScaledGraphics graphics, final int offsetY, int fixedY) {
        // Every 50th tick restarts the timer at 0; each call then advances it, and it stops at
        // 119.
        try {
            if (SceneBackground.tick % 50 == 0) {
                SceneBackground.thunder = true;
                SceneBackground.thunderTicks = 0;
            }
            // Calls made on the same tick all advance the counter, so with several passes in map 3
            // it rises faster than once per frame.
            if (SceneBackground.thunder && ++SceneBackground.thunderTicks >= 119) {
                SceneBackground.thunderTicks = 0;
                SceneBackground.thunder = false;
            }
            final int cameraX = GameScreen3.camera.x;
            final int shiftY = clampedShift(3);
            for (int i = SceneBackground.tileLayerIds.length - 1; i >= 0; --i) {
                if (SceneBackground.tileLayerIds[i] == 3) {
                    // Layer 3's scroll follows the same shift rule as the other painters.
                    final int scrollX = SceneBackground.layerSpeeds[3] > 0 ? cameraX >> SceneBackground.layerSpeeds[3] : 0;
                    for (int col = -scrollX + SceneBackground.layerGapX[3]; col < GameScreen2.instance.width; col += SceneBackground.layerSpacing[3]) {
                        final int drawX = col + SceneBackground.layerOffsetX[i];
                        int drawY = SceneBackground.layerBaseY[3] + SceneBackground.layerOffsetY[i] - shiftY - offsetY;
                        // As in paintLayerFill, any fixedY other than 0 and -1 is made positive
                        // and replaces the layer base.
                        if (fixedY != -1 && fixedY != 0) {
                            fixedY = MathUtil.abs(fixedY);
                            drawY = fixedY + SceneBackground.layerOffsetY[i] - shiftY - offsetY;
                        }
                        if (GameScreen4.isVisible(drawX, drawY, SceneBackground.tileImages[i].image.getWidth(), SceneBackground.tileImages[i].image.getHeight())) {
                            // Three frames stacked vertically, each shown for 4 counts:
                            // thunderTicks 9 gives 9 / 4 = 2, the third strip. When the timer
                            // stops, the count is 0 and the first strip is shown.
                            graphics.drawRegion(SceneBackground.tileImages[i], 0, SceneBackground.thunderTicks / 4 % 3 * SceneBackground.tileHeights[i] / 3, SceneBackground.tileWidths[i], SceneBackground.tileHeights[i] / 3, 0, drawX, drawY, 36);
                        }
                    }
                }
            }
        }
        catch (Exception ex) {
            new StringBuffer("Err paintBgLayer_new:").append(ex.toString()).toString();
        }
    }

    /**
     * Flips the flag that gates paintFront's layer drawing and records the frame, so paintFront
     * waits more than 5 frames before toggling again.
     */
    public static void togglePause() {
        SceneBackground.paused = !SceneBackground.paused;
        SceneBackground.lastToggleTime = GameScreen2.frameCount;
    }

    // Vertical parallax offset of the camera, limited to 20 pixels
    private static int clampedShift(final int shift) {
        // Camera Y drives the vertical parallax: a higher shift moves a layer less.
        final int cameraY = GameScreen3.camera.y;
        int offset = 0;
        if (shift > 0) {
            // For example, camera Y 200 and shift 3 give 25, and shift 5 gives 6; shift 0 or less
            // gives 0.
            offset = cameraY >> shift;
        }
        // Only the upper bound is capped: 25 becomes 20, while a negative camera Y gives a
        // negative offset.
        if (offset > 20) {
            offset = 20;
        }
        return offset;
    }

    /**
     * Drops every reference and zeroes every counter, releasing the images and lists. The lists
     * and the -1 load marker come back only through cinitclone, which therefore has to run before
     * the next loadMap.
     */
    public static void clears() {
        SceneBackground.loadedMapIndex = 0;
        SceneBackground.mapIndex = 0;
        SceneBackground.rowCount = 0;
        SceneBackground.frameCount = 0;
        SceneBackground.tileImages = null;
        SceneBackground.sunImage = null;
        SceneBackground.tileWidths = null;
        SceneBackground.tileHeights = null;
        SceneBackground.imagePath = null;
        SceneBackground.sunX = 0;
        SceneBackground.sunY = 0;
        SceneBackground.skyColor = 0;
        SceneBackground.backColor = 0;
        SceneBackground.paused = false;
        SceneBackground.disabled = false;
        SceneBackground.layerSpeeds = null;
        SceneBackground.bandColors = null;
        SceneBackground.randBgLayer = null;
        SceneBackground.fishLayer = null;
        SceneBackground.lightWaterLayer = null;
        SceneBackground.tileLayerIds = null;
        SceneBackground.lightTypes = null;
        SceneBackground.layerOffsetX = null;
        SceneBackground.layerOffsetY = null;
        SceneBackground.layerBaseY = null;
        SceneBackground.layerGapX = null;
        SceneBackground.layerSpacing = null;
        SceneBackground.skyBandY = null;
        SceneBackground.cloudY = null;
        SceneBackground.horizonY = 0;
        SceneBackground.skyColors = null;
        SceneBackground.lightLayer = null;
        SceneBackground.baseY = 0;
        SceneBackground.groundY = 0;
        SceneBackground.cloudLayerIds = null;
        SceneBackground.cloudFrames = null;
        SceneBackground.cloudLayers = null;
        SceneBackground.bigCloudLayer = null;
        SceneBackground.skyLineIds = null;
        SceneBackground.skyLinePos = null;
        SceneBackground.skyLineParams = null;
        SceneBackground.tick = 0;
        SceneBackground.thunder = false;
        SceneBackground.thunderTicks = 0;
        SceneBackground.nextFlashTime = 0L;
        SceneBackground.flashStep = 0;
        SceneBackground.flashCount = 0;
        SceneBackground.flashing = false;
        SceneBackground.lastToggleTime = 0L;
    }
}

/*
 * Animates map triggers whose originY matches an id in a static table, using strip images with
 * frames stacked vertically. updatePhase flips one on/off phase shared by every instance. tick
 * picks a frame only while that phase is on, and mode-1 ids also spawn boom effects. render loads
 * each strip lazily by table index, so initFrames must run before the first render.
 */
package game6;

public final class AnimatedSprite extends MapTrigger {
    /**
     * Rows of {id, mode}; a row's index also indexes animImages, and tick does nothing for ids
     * that are not listed.
     */
    private static int[][] animTable;

    private static ResourceImage[] animImages;
    private int frameCounter;
    private int frameLimit;
    /**
     * Random per-instance delay before mode-1 effects start; frameLimit counts on top of it.
     */
    private int startDelay = MathUtil.randomRange(4, 10);
    private boolean finished;
    private static long nextToggleTime;
    private static boolean phaseOn;
    private static int frameCount;

    static {
        Static.regClass(87);
        cinitclone();
    }

    public static void cinitclone() {
        // item id and mode: 0 = plain loop, 1 = loop that also spawns effects
        animTable = new int[][]{
            {0, 0}, {1, 0}, {2, 0}, {12, 1}, {13, 1}, {14, 1},
            {15, 1}, {16, 1}, {17, 1}, {31, 0}, {32, 0},
            {40, 0}, {41, 0}, {42, 0}
        };
        // Number of frames stacked in each strip; render divides the strip height by it.
        frameCount = 2;
    }

    public AnimatedSprite(short x, short y, int w, int h, int[][] col, byte order) {
        super(x, y, w, h, col, order);
        this.frameLimit = MathUtil.randomRange(10, 60);
        this.finished = false;
    }

    public final void setPosition(int x, int y) {
        this.posX = x;
        this.posY = y;
        this.lastPosY = y;
    }

    public static void initFrames() {
        animImages = new ResourceImage[animTable.length];
    }

    /**
     * Call once per frame: each deadline is set when the previous one passes, so the on phase
     * lasts randomRange(1000, 2000) frameTime units and the off phase randomRange(3000, 5000).
     */
    public static void updatePhase() {
        if (phaseOn) {
            if (GameCanvas.frameTime - nextToggleTime > 0L) {
                nextToggleTime = GameCanvas.frameTime + MathUtil.randomRange(3000, 5000);
                phaseOn = false;
            }
        } else if (GameCanvas.frameTime - nextToggleTime > 0L) {
            nextToggleTime = GameCanvas.frameTime + MathUtil.randomRange(1000, 2000);
            phaseOn = true;
        }
    }

    public final void tick() {
        int id = this.originY;
        boolean valid = false;
        for (int i = 0; i < animTable.length; i++) {
            if (id == animTable[i][0]) {
                valid = true;
                break;
            }
        }
        if (!valid) return;

        // Frame 0 is the default and is shown for the whole off phase.
        this.frame = 0;
        if (phaseOn) {
            int type = animTable[indexOf(this.originY)][1];
            switch (type) {
            case 0:
            case 1:
                // Advances every 7 canvas frames: a frameCount of 15 gives 15 / 7 = 2 and 2 % 2 =
                // frame 0.
                this.frame = GameCanvas.frameCount / 7 % frameCount;
                if (type == 1 && !this.finished) {
                    this.frameCounter++;
                    // With startDelay 5 and frameLimit 20, effects fire at counts 10 and 20 and
                    // the run ends at 25; finished then stays set until the phase turns off.
                    if (this.frameCounter >= this.frameLimit + this.startDelay) {
                        this.finished = true;
                        return;
                    }
                    if (this.frameCounter > this.startDelay && this.frameCounter % 10 == 0) {
                        GameScreen.addBoomEffect(157, this.posX + MathUtil.randomBelow(30), this.posY - MathUtil.randomRange(5, 10), 1, 0);
                    }
                }
                break;
            default:
                return;
            }
        } else {
            // The off phase re-arms mode-1 effects for the next on phase.
            this.finished = false;
            this.frameCounter = 0;
        }
    }

    private static int indexOf(int id) {
        for (int i = 0; i < animTable.length; i++) {
            if (id == animTable[i][0]) return i;
        }
        return -1;
    }

    public final void render(ScaledGraphics g) {
        TimedEntry entry = ImageCache.getImage((byte)0, this.originY, ImageCache.cacheMisc);
        if (entry.item == null) return;

        int idx = indexOf(this.originY);
        // Ids missing from the table draw the cached image whole.
        if (idx < 0) {
            g.drawImage(entry.item, this.posX + this.drawOffsetX, this.posY + this.drawOffsetY, 0);
            return;
        }

        if (animImages[idx] != null && animImages[idx].image != null) {
            // Frame f starts f band-heights down the strip; a 40-high strip gives 20-high bands at
            // y 0 and 20.
            int y = this.frame * (ResourceImage.tilesHigh(animImages[idx].image) / frameCount);
            int w = ResourceImage.tilesWide(animImages[idx].image);
            int h = ResourceImage.tilesHigh(animImages[idx].image) / frameCount;
            g.drawImageRegion(animImages[idx], 0, y, w, h, 0, this.posX + this.drawOffsetX, this.posY + this.drawOffsetY, 0);
        } else {
            // The first render for an id only starts the load; nothing is drawn until the strip
            // exists.
            animImages[idx] = HudRenderer.loadImage("/item_map/", "animate_" + animTable[idx][0]);
        }
    }

    /**
     * Resets the shared state; cinitclone must run again before tick or render use the table.
     */
    public static void clears() {
        animTable = null;
        animImages = null;
        nextToggleTime = 0L;
        phaseOn = false;
        frameCount = 0;
    }
}

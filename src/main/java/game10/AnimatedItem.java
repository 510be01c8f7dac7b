/*
 * Map item sprite that animates the item ids listed in animTable by cycling two frames stacked in
 * a lazily loaded strip, and for mode 1 ids also emits effect 157 above itself. One static phase,
 * flipped by updateTiming on clock intervals, drives every instance at once, so updateTiming runs
 * per frame alongside update, and initFrames has to run before draw. The static block registers
 * the class and seeds the table through cinitclone; clears empties that static state.
 */
package game10;

public final class AnimatedItem extends MapSprite {
    // item id, animation mode (mode 1 also spawns effects)
    private static int[][] animTable;
    private static GameImage[] animFrames;
    private int frameTimer;
    private int frameDelay;
    /**
     * Per-instance delay in ticks before effects start in each on phase, so items sharing an id
     * don't emit in step.
     */
    private int frameOffset = MathUtil.randomRange(4, 10);
    private boolean finished;
    private static long nextToggleTime;
    private static boolean animPhase;
    private static int frameCount;

    static {
        Static.regClass(87);
        cinitclone();
    }

    public static void cinitclone() {
        animTable = new int[][]{
                {0, 0},
                {1, 0},
                {2, 0},
                {12, 1},
                {13, 1},
                {14, 1},
                {15, 1},
                {16, 1},
                {17, 1},
                {31, 0},
                {32, 0},
                {40, 0},
                {41, 0},
                {42, 0}
        };
        // Each strip holds this many frames top to bottom; draw divides the strip height by it.
        frameCount = 2;
    }

    public AnimatedItem(short id, short kind, int x, int y, int[][] data, byte flags) {
        super(id, kind, x, y, data, flags);
        this.frameDelay = MathUtil.randomRange(10, 60);
        this.finished = false;
    }

    public final void setPosition(int x, int y) {
        this.posX = x;
        this.posY = y;
        this.lastY = y;
    }

    public static void initFrames() {
        // One slot per animTable row, indexed the same way; draw fills a slot the first time that
        // row is drawn.
        animFrames = new GameImage[animTable.length];
    }

    public static void updateTiming() {
        if (animPhase) {
            // Compares by subtraction instead of ordering the two times. With nextToggleTime at
            // its initial 0, the first call with a positive clock turns the phase on; on periods
            // last 1000 to 2000 ms, off periods 3000 to 5000 ms.
            if (GameCanvas.frameTimeMillis - nextToggleTime > 0L) {
                nextToggleTime = GameCanvas.frameTimeMillis + (long) MathUtil.randomRange(3000, 5000);
                animPhase = false;
            }
        } else if (GameCanvas.frameTimeMillis - nextToggleTime > 0L) {
            nextToggleTime = GameCanvas.frameTimeMillis + (long) MathUtil.randomRange(1000, 2000);
            animPhase = true;
        }

    }

    public final void update() {
        short type = this.itemId;
        boolean animated = false;

        for (int i = 0; i < animTable.length; ++i) {
            if (type == animTable[i][0]) {
                animated = true;
                break;
            }
        }

        if (animated) {
            this.frameIndex = 0;
            if (animPhase) {
                switch (animTable[setAnimState(this.itemId)][1]) {
                    case 0:
                        // The frame flips every 7 counter ticks: counter 15 gives 15/7=2, 2%2=0;
                        // counter 7 gives frame 1. Mode 0 falls into default and stops here.
                        this.frameIndex = GameCanvas.frameCounter / 7 % frameCount;
                    default:
                        break;
                    case 1:
                        this.frameIndex = GameCanvas.frameCounter / 7 % frameCount;
                        if (!this.finished) {
                            // Counts update calls in the current on phase. With offset 5 and delay
                            // 30, effects spawn at ticks 10, 20 and 30, then tick 35 marks the
                            // item finished until the phase turns off and resets the counter.
                            ++this.frameTimer;
                            if (this.frameTimer < this.frameDelay + this.frameOffset) {
                                if (this.frameTimer > this.frameOffset && this.frameTimer % 10 == 0) {
                                    GameScreen.spawnEffect(157, this.posX + MathUtil.randomBelow(30), this.posY - MathUtil.randomRange(5, 10), 1, 0);
                                }
                            } else {
                                this.finished = true;
                            }
                        }
                        break;
                }
            } else {
                this.finished = false;
                this.frameTimer = 0;
            }
        }
    }

    /**
     * Returns the animTable row for an item id, or -1 when it isn't listed; draw uses -1 to fall
     * back to the plain image.
     */
    private static int setAnimState(int state) {
        for (int i = 0; i < animTable.length; ++i) {
            if (state == animTable[i][0]) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public final void draw(ScaledGraphics g) {
        TimedRef ref;
        if ((ref = ImageCache.loadImage((byte) 0, this.itemId, ImageCache.cacheBase)).item != null) {
            int stateIdx;
            if ((stateIdx = setAnimState(this.itemId)) >= 0) {
                if (animFrames[stateIdx] != null && animFrames[stateIdx].image != null) {
                    // Rows are height/frameCount tall: a 64-pixel strip gives 32-pixel rows, and
                    // frame 1 starts at y 32.
                    int srcY = this.frameIndex * (GameImage.getHeight(animFrames[stateIdx].image) / frameCount);
                    int srcWidth = GameImage.getWidth(animFrames[stateIdx].image);
                    int tileSize = GameImage.getHeight(animFrames[stateIdx].image) / frameCount;
                    g.drawImageRegion(animFrames[stateIdx], 0, srcY, srcWidth, tileSize, 0, this.posX + this.drawOffsetX, this.posY + this.drawOffsetY, 0);
                } else {
                    // Nothing is drawn on the call that loads the strip; later calls draw from the
                    // filled slot.
                    animFrames[stateIdx] = UiPainter.loadImage("/item_map/", "animate_" + animTable[stateIdx][0]);
                }
            } else {
                g.drawImage(ref.item, this.posX + this.drawOffsetX, this.posY + this.drawOffsetY, 0);
            }

        }
    }

    public static void clears() {
        animTable = null;
        animFrames = null;
        nextToggleTime = 0L;
        animPhase = false;
        frameCount = 0;
    }
}

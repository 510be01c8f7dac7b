/*
 * Map object whose frame id may appear in a shared table of animated ids; such objects cycle two
 * frames stacked vertically in a strip image loaded on first draw, while all others draw their
 * single cached image. A class-wide blink phase, advanced by updateBlink from the frame clock,
 * gates animation: tick animates only while the phase is on and resets each sprite's particle
 * timer while it is off. Ids flagged 1 in the table also emit effect 157 at intervals for a random
 * span. fallToGround must allocate the frame cache before drawPanels runs, and clears drops both
 * table and cache.
 */
package game7;

public final class AnimatedSprite extends WorldObject {
    /**
     * Strip image per table row, filled lazily by drawPanels and indexed like animTable.
     */
    private static GameImage[] animFrames;
    /**
     * Rows of {frame id, flag}; flag 1 makes tick emit particles, flag 0 only animates.
     */
    private static int[][] animTable;
    /**
     * Ticks counted during the current blink phase for particle timing.
     */
    private int frameTimer;
    private int frameLimit;
    private int randomOffset;
    private boolean finished;
    /**
     * Frame-clock time at which the shared blink phase next flips.
     */
    private static long nextBlinkTime;
    private static boolean blinkPhase;
    /**
     * Frames stacked in each strip; one frame's height is the image height divided by this.
     */
    private static int frameCount;

    static {
        Static.regClass(87);
        cinitclone();
    }

    public static void cinitclone() {
        AnimatedSprite.animTable = new int[][] { new int[2], { 1, 0 }, { 2, 0 }, { 12, 1 }, { 13, 1 }, { 14, 1 }, { 15, 1 }, { 16, 1 }, { 17, 1 }, { 31, 0 }, { 32, 0 }, { 40, 0 }, { 41, 0 }, { 42, 0 } };
        AnimatedSprite.frameCount = 2;
    }

    public AnimatedSprite(final short n, final short n2, final int n3, final int n4, final int[][] array, final byte b) {
        super(n, n2, n3, n4, array, b);
        // Particles start after 4..10 ticks and stop 10..60 ticks later, so sprites sharing an id
        // do not emit in step.
        this.randomOffset = MathUtil.randomInt(4, 10);
        this.frameLimit = MathUtil.randomInt(10, 60);
        this.finished = false;
    }

    public final void setPosition(final int posX, final int n) {
        this.posX = posX;
        this.posY = n;
        // The label's y follows the new y.
        this.labelY = n;
    }

    public static void fallToGround() {
        // drawPanels indexes this array for every table id, so it must exist before the first
        // draw.
        AnimatedSprite.animFrames = new GameImage[AnimatedSprite.animTable.length];
    }

    /**
     * The phase stays on for 1000..2000 ms and off for 3000..5000 ms; comparing by subtraction
     * keeps the check correct as the clock grows.
     */
    public static void updateBlink() {
        if (AnimatedSprite.blinkPhase) {
            if (MainCanvas.frameTime - AnimatedSprite.nextBlinkTime > 0L) {
                AnimatedSprite.nextBlinkTime = MainCanvas.frameTime + MathUtil.randomInt(3000, 5000);
                AnimatedSprite.blinkPhase = false;
            }
        }
        else if (MainCanvas.frameTime - AnimatedSprite.nextBlinkTime > 0L) {
            AnimatedSprite.nextBlinkTime = MainCanvas.frameTime + MathUtil.randomInt(1000, 2000);
            AnimatedSprite.blinkPhase = true;
        }
    }

    @Override
    public final void tick() {
        // Ids not in the table leave animIndex untouched and do nothing here.
        final short frameId = this.frameId;
        boolean b = false;
        for (int i = 0; i < AnimatedSprite.animTable.length; ++i) {
            if (frameId == AnimatedSprite.animTable[i][0]) {
                b = true;
                break;
            }
        }
        if (b) {
            this.animIndex = 0;
            if (AnimatedSprite.blinkPhase) {
                switch (AnimatedSprite.animTable[indexOf(this.frameId)][1]) {
                    case 1:
                    case 0: {
                        // Frame changes every 7 counter steps: counter 15 gives 2 % 2 = 0, counter
                        // 21 gives 3 % 2 = 1.
                        this.animIndex = MainCanvas.frameCounter / 7 % AnimatedSprite.frameCount;
                        // Only flag-1 ids go on to particles, and only until finished.
                        if (AnimatedSprite.animTable[indexOf(this.frameId)][1] != 1 || this.finished) {
                            return;
                        }
                        ++this.frameTimer;
                        // With randomOffset 6 and frameLimit 30, effects spawn at ticks 10, 20 and
                        // 30, and the sprite finishes at tick 36.
                        if (this.frameTimer < this.frameLimit + this.randomOffset) {
                            if (this.frameTimer > this.randomOffset && this.frameTimer % 10 == 0) {
                                GameScreen.addEffect(157, this.posX + MathUtil.randomBelow(30), this.posY - MathUtil.randomInt(5, 10), 1, 0);
                            }
                            return;
                        }
                        // Stays finished until the blink phase ends, which clears this and the
                        // timer.
                        this.finished = true;
                    }
                    default: {}
                }
            }
            else {
                this.finished = false;
                this.frameTimer = 0;
            }
        }
    }

    /**
     * Returns the table row whose id matches, or -1 when none does.
     */
    private static int indexOf(final int n) {
        for (int i = 0; i < AnimatedSprite.animTable.length; ++i) {
            if (n == AnimatedSprite.animTable[i][0]) {
                return i;
            }
        }
        return -1;
    }

    public final void drawPanels(final ScaledGraphics scaledGraphics) {
        final TimedHolder loadImage = ImageCache.loadImage((byte)0, this.frameId, ImageCache.cacheBase);
        // Nothing is drawn while the cached image is missing, even for animated ids.
        if (loadImage.target == null) {
            return;
        }
        final int index;
        if ((index = indexOf(this.frameId)) >= 0) {
            // The first draw of an id only starts loading /item_map/animate_<id> and skips drawing
            // this frame.
            if (AnimatedSprite.animFrames[index] == null || AnimatedSprite.animFrames[index].image == null) {
                AnimatedSprite.animFrames[index] = Hud.loadSprite("/item_map/", new StringBuffer("animate_").append(AnimatedSprite.animTable[index][0]).toString());
                return;
            }
            // Copies one full-width band: for a 64-px strip, frame 1 starts at y 32 and is 32
            // tall.
            scaledGraphics.drawRegion(AnimatedSprite.animFrames[index], 0, this.animIndex * (GameImage.tileHeightOf(AnimatedSprite.animFrames[index].image) / AnimatedSprite.frameCount), GameImage.tileWidthOf(AnimatedSprite.animFrames[index].image), GameImage.tileHeightOf(AnimatedSprite.animFrames[index].image) / AnimatedSprite.frameCount, 0, this.posX + this.drawOffsetX, this.posY + this.drawOffsetY, 0);
        }
        else {
            scaledGraphics.drawImage(loadImage.target, this.posX + this.drawOffsetX, this.posY + this.drawOffsetY, 0);
        }
    }

    /**
     * Leaves the class unusable until cinitclone refills the table and fallToGround reallocates
     * the cache.
     */
    public static void clears() {
        AnimatedSprite.animTable = null;
        AnimatedSprite.animFrames = null;
        AnimatedSprite.nextBlinkTime = 0L;
        AnimatedSprite.blinkPhase = false;
        AnimatedSprite.frameCount = 0;
    }
}

/*
 * Draws animated map items as strips of frames stacked vertically, and runs one static blink timer
 * that switches every such sprite between moving and still. updateBlink flips the shared phase on
 * a random schedule. While the phase is on, updateTimer picks each sprite's frame from the global
 * frame counter, and type 1 rows also emit a short run of effects. renderOverlay cuts that frame
 * out of the strip, and draws ids missing from the table as their single cached frame. The strip
 * array comes from resetImageCache, which must run before renderOverlay draws an id from the
 * table.
 */
package game5;

public final class AnimatedSprite extends MapEntity
{
    /**
     * Each row is {image id, animation type}. Type 0 rows only cycle frames, and type 1 rows also
     * emit effects.
     */
    private static int[][] itemTable;
    /**
     * Matches itemTable row by row. A null slot means renderOverlay has not loaded that strip yet.
     */
    private static GameImage[] itemImages;
    /**
     * Counts updates during the current blink phase. It is reset when the phase ends.
     */
    private int animTicks;
    private int randomDelay;
    /**
     * Ticks to wait before the first effect. Together with randomDelay it sets the tick at which
     * the run of effects stops.
     */
    private int startDelay = Utils.nextInRange(4, 10);
    /**
     * Set once the run of effects is over, and held until the blink phase ends.
     */
    private boolean waiting;
    /**
     * Compared against GameCanvas.lastFrameTime. At its start value of 0, the first updateBlink
     * call toggles at once.
     */
    private static long nextToggleTime;
    private static boolean blinkPhase;
    /**
     * The height of one frame is the strip height divided by this.
     */
    private static int frameCount;

    static {
        Static.regClass(87);
        cinitclone();
    }

    public static void cinitclone() {
        // image id and animation type of each animated map item
        AnimatedSprite.itemTable = new int[][] { { 0, 0 }, { 1, 0 }, { 2, 0 }, { 12, 1 }, { 13, 1 }, { 14, 1 }, { 15, 1 }, { 16, 1 }, { 17, 1 }, { 31, 0 }, { 32, 0 }, { 40, 0 }, { 41, 0 }, { 42, 0 } };
        AnimatedSprite.frameCount = 2;
    }

    public AnimatedSprite(final short imageId, final short imageWidth, final int columns, final int rows, final int[][] cells, final byte layer) {
        super(imageId, imageWidth, columns, rows, cells, layer);
        randomDelay = Utils.nextInRange(10, 60);
        waiting = false;
    }

    /**
     * drawY is kept equal to posY whenever the position changes.
     */
    public final void setPosition(final int posX, final int posY) {
        this.posX = posX;
        this.posY = posY;
        drawY = posY;
    }

    /**
     * Forgets every loaded strip, so renderOverlay loads each one again when it next draws it.
     */
    public static void resetImageCache() {
        AnimatedSprite.itemImages = new GameImage[AnimatedSprite.itemTable.length];
    }

    /**
     * A still period lasts 3000 to 5000 time units and an active period 1000 to 2000, each drawn
     * fresh at every toggle.
     */
    public static void updateBlink() {
        if (AnimatedSprite.blinkPhase) {
            if (GameCanvas.lastFrameTime - AnimatedSprite.nextToggleTime > 0L) {
                AnimatedSprite.nextToggleTime = GameCanvas.lastFrameTime + Utils.nextInRange(3000, 5000);
                AnimatedSprite.blinkPhase = false;
            }
        }
        else if (GameCanvas.lastFrameTime - AnimatedSprite.nextToggleTime > 0L) {
            AnimatedSprite.nextToggleTime = GameCanvas.lastFrameTime + Utils.nextInRange(1000, 2000);
            AnimatedSprite.blinkPhase = true;
        }
    }

    @Override
    public final void updateTimer() {
        final short imageId = this.imageId;
        boolean animated = false;
        for (int i = 0; i < AnimatedSprite.itemTable.length; ++i) {
            if (imageId == AnimatedSprite.itemTable[i][0]) {
                animated = true;
                break;
            }
        }
        if (animated) {
            // Outside the blink phase, animated sprites stay on frame 0.
            curFrame = 0;
            if (AnimatedSprite.blinkPhase) {
                final int type;
                switch (type = AnimatedSprite.itemTable[findItemRow(this.imageId)][1]) {
                    case 0:
                    case 1: {
                        // The frame advances every 7 counter steps. Counter 20 gives 20 / 7 = 2
                        // and 2 % 2 = 0, while counter 21 gives 3 % 2 = 1.
                        curFrame = GameCanvas.frameCounter / 7 % AnimatedSprite.frameCount;
                        if (type != 1 || waiting) {
                            return;
                        }
                        ++animTicks;
                        if (animTicks < randomDelay + startDelay) {
                            // With startDelay 5 and randomDelay 30, effects appear at ticks 10, 20
                            // and 30, and waiting is set at tick 35.
                            if (animTicks > startDelay && animTicks % 10 == 0) {
                                WorldScreen.addSkillEffect(157, posX + Utils.nextInt(30), posY - Utils.nextInRange(5, 10), 1, 0);
                            }
                            return;
                        }
                        waiting = true;
                        return;
                    }
                    default: {
                        return;
                    }
                }
            }
            else {
                // Clearing these here lets the next blink phase start a new run of effects.
                waiting = false;
                animTicks = 0;
            }
        }
    }

    /**
     * Returns the row index in itemTable, or -1 when the id is not listed.
     */
    private static int findItemRow(final int id) {
        for (int i = 0; i < AnimatedSprite.itemTable.length; ++i) {
            if (id == AnimatedSprite.itemTable[i][0]) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final void renderOverlay(final ScaledGraphics scaledGraphics) {
        final CacheEntry cacheEntry;
        // Nothing is drawn until the cache holds the base frame, and this holds for animated ids
        // as well.
        if ((cacheEntry = ImageCache.loadCachedFrame((byte)0, imageId, ImageCache.imageTier0)).item == null) {
            return;
        }
        final int row;
        if ((row = findItemRow(imageId)) >= 0) {
            if (AnimatedSprite.itemImages[row] != null && AnimatedSprite.itemImages[row].image != null) {
                // The source rectangle is one frame tall. For a 64 px strip with two frames, frame
                // 1 starts at y 32 and is 32 px high.
                scaledGraphics.drawRegion(AnimatedSprite.itemImages[row], 0, curFrame * (GameImage.heightOf(AnimatedSprite.itemImages[row].image) / AnimatedSprite.frameCount), GameImage.widthOf(AnimatedSprite.itemImages[row].image), GameImage.heightOf(AnimatedSprite.itemImages[row].image) / AnimatedSprite.frameCount, 0, posX + offsetX, posY + offsetY, 0);
                return;
            }
            // The frame that loads the strip draws nothing; drawing starts on the next call.
            AnimatedSprite.itemImages[row] = Overlay.loadIcon("/item_map/", "animate_" + AnimatedSprite.itemTable[row][0]);
        }
        else {
            scaledGraphics.drawImage(cacheEntry.item, posX + offsetX, posY + offsetY, 0);
        }
    }

    /**
     * After this, updateTimer and renderOverlay read null tables until cinitclone runs again.
     */
    public static void clears() {
        AnimatedSprite.itemTable = null;
        AnimatedSprite.itemImages = null;
        AnimatedSprite.nextToggleTime = 0L;
        AnimatedSprite.blinkPhase = false;
        AnimatedSprite.frameCount = 0;
    }
}

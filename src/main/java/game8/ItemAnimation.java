/*
 * Drives the map animation of a fixed set of item ids. A static table maps each id to a type, and
 * updateBlink flips one shared on/off phase for all such items. update picks each item's frame
 * and, for type 1 items, spawns effects. drawOverlay cuts that frame out of a lazily loaded
 * vertical strip. initCache must run after the table is built and before any drawOverlay call,
 * since drawOverlay indexes frameCache, and items with no table row fall back to the plain item
 * image.
 */
package game8;

// Describes the info of an animated item
public final class ItemAnimation extends MapSprite
{
    // Item id to type mapping
    // 0 - animated item
    // 1 - animated item that also emits effects
    private static int[][] itemTable;

    // Animated item's image
    private static GameImage[] frameCache;

    /**
     * Ticks counted during one animated phase for a type 1 item; reset to 0 whenever the idle
     * phase is seen.
     */
    private int frameTimer;
    /**
     * Length of the effect window in ticks after idleDelay, picked once per instance in 10 to 60.
     */
    private int frameLimit;
    /**
     * Ticks to wait at the start of each animated phase before effects may spawn, picked once per
     * instance in 4 to 10.
     */
    private int idleDelay = MathUtil.randomRange(4, 10);
    /**
     * Set when the effect window ends, so the item spawns nothing more until the idle phase clears
     * it.
     */
    private boolean finished;
    /**
     * Frame time at which blinkPhase flips next; shared by every animated item.
     */
    private static long nextToggleTime;
    private static boolean blinkPhase;
    /**
     * Frames stacked vertically in each animation strip; drawOverlay splits the strip height
     * evenly by this count.
     */
    private static int frameCount = 2;

    public ItemAnimation(short id, short variant, int x, int y, int[][] data, byte flags)
    {
        super(id, variant, x, y, data, flags);
        this.frameLimit = MathUtil.randomRange(10, 60);
        this.finished = false;
    }

    public final void setPosition(int x, int y)
    {
        int newX = x;
        int newY = y;
        this.posX = newX;
        this.posY = newY;
        this.labelY = newY;
    }

    // Cache for item's image
    public static void initCache()
    {
        frameCache = new GameImage[itemTable.length];
    }

    // Alternates between animated and idle periods of random length
    public static void updateBlink()
    {
        // Animated periods last 1000 to 2000 ms and idle ones 3000 to 5000 ms; e.g. switching on
        // at 10000 ms schedules the switch off between 11000 and 12000 ms.
        if(blinkPhase)
        {
            if(GameScreen2.frameTimeMillis - nextToggleTime > 0L)
            {
                nextToggleTime = GameScreen2.frameTimeMillis + MathUtil.randomRange(3000, 5000);
                blinkPhase = false;
            }
        }
        else if(GameScreen2.frameTimeMillis - nextToggleTime > 0L)
        {
            nextToggleTime = GameScreen2.frameTimeMillis + MathUtil.randomRange(1000, 2000);
            blinkPhase = true;
        }
    }

    public final void update()
    {
        short id = this.spriteId;
        int index = 0;
        boolean animated = false;

        // Confirms the id has a table row first, so the findIndex call below never returns -1 into
        // the table lookup.
        while(true)
        {
            if(index >= itemTable.length)
            {
                animated = false;
                break;
            }

            if(id == itemTable[index][0])
            {
                animated = true;
                break;
            }

            ++index;
        }

        if(animated)
        {
            // Outside the animated phase the item always shows frame 0.
            this.currentFrame = 0;

            if(blinkPhase)
            {
                int type;
                switch(type = itemTable[findIndex(this.spriteId)][1])
                {
                    case 0:
					case 1:
                        // The frame steps every 7 frame counts and alternates between the two
                        // frames; e.g. counts 14 to 20 give 2 % 2 = 0, and 21 to 27 give 1.
                        this.currentFrame = GameScreen2.frameCount / 7 % frameCount;

                        if(type == 1 &&
							!this.finished)
                        {
                            // With idleDelay 6 and frameLimit 30, ticks 10, 20 and 30 spawn effect
                            // 157, and tick 36 marks the item finished.
                            ++this.frameTimer;

                            if(this.frameTimer < this.frameLimit + this.idleDelay)
                            {
                                if(this.frameTimer > this.idleDelay &&
									this.frameTimer % 10 == 0)
                                {
                                    // The effect x is jittered by MathUtil.randomOffset(30), and
                                    // its y is 5 to 10 pixels above posY.
                                    GameScreen4.spawnEffect(157, this.posX + MathUtil.randomOffset(30), this.posY - MathUtil.randomRange(5, 10), 1, 0);
                                }
                            }
                            else
                            {
                                this.finished = true;
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
            else
            {
                // Clearing both here lets the next animated phase run a fresh round of effects.
                this.finished = false;
                this.frameTimer = 0;
			}
        }
    }

    /**
     * Returns the table row for id, or -1 when the id has no row.
     */
    private static int findIndex(int id)
    {
        for(int index = 0; index < itemTable.length; ++index)
        {
            if(id == itemTable[index][0])
            {
                return index;
            }
        }

        return -1;
    }

    public final void drawOverlay(ScaledGraphics g)
    {
        TimedHolder holder;
        // Nothing is drawn until the loader reports the base item image as loaded.
        if((holder = Loader.loadImage((byte)0, this.spriteId, Loader.itemGroup)).ref == null)
        {
            return;
        }
        else
        {
            int index;

            if((index = findIndex(this.spriteId)) >= 0)
            {
                // The first draw that finds an empty cache slot only starts loading the strip and
                // returns, so the item is not drawn on that call.
                if(frameCache[index] == null ||
					frameCache[index].image == null)
                {
                    frameCache[index] = HudRenderer.loadImage("/item_map/", (new StringBuffer()).append("animate_").append(itemTable[index][0]).toString());
                    return;
                }

                // With a 64 pixel strip and frameCount 2, each frame is 32 pixels high and frame 1
                // starts at srcY 32.
                int srcY = this.currentFrame * (GameImage.getImageHeight(frameCache[index].image) / frameCount);
                int width = GameImage.getImageWidth(frameCache[index].image);
                int height = GameImage.getImageHeight(frameCache[index].image) / frameCount;
                g.drawRegion(frameCache[index], 0, srcY, width, height, 0, this.posX + this.offsetX, this.posY + this.offsetY, 0);
                return;
            }
            else
            {
                g.drawImage(holder.ref, this.posX + this.offsetX, this.posY + this.offsetY, 0);
                return;
            }
        }
    }

    /**
     * Drops the table and cache; cinitclone must run again before update or drawOverlay, since
     * both index itemTable.
     */
    public static void clears()
    {
        itemTable = null;
        frameCache = null;
        nextToggleTime = 0L;
        blinkPhase = false;
        frameCount = 0;
    }

    static
    {
        Static.regClass(87);
        cinitclone();
    }

    /**
     * Fills the id table; ids 12 to 17 are type 1 and also emit effects, while the other ids only
     * animate.
     */
    public static void cinitclone()
    {
        int[][] table = new int[14][];
        table[0] = new int[] {0, 0};
        table[1] = new int[] {1, 0};
        table[2] = new int[] {2, 0};
        table[3] = new int[]{12, 1};
        table[4] = new int[]{13, 1};
        table[5] = new int[]{14, 1};
        table[6] = new int[]{15, 1};
        table[7] = new int[]{16, 1};
        table[8] = new int[]{17, 1};
        table[9] = new int[]{31, 0};
        table[10] = new int[]{32, 0};
        table[11] = new int[]{40, 0};
        table[12] = new int[]{41, 0};
        table[13] = new int[]{42, 0};
        itemTable = table;
        frameCount = 2;
    }
}

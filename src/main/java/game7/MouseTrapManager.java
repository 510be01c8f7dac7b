/*
 * Runs a one-round trap minigame: a framed box centred on a point holds one slot per column, and
 * each revealed slot drops to the box floor, may carry an ItemDrop, and after a pause sends it
 * toward a target. The constructor lays out the slots and starts a shared deadline. attachItem
 * binds drops to slots that are still hidden, and setLocked reveals slots so they start falling.
 * update runs every frame to move slots, tick drops and gate the game's UI, then resets that UI
 * once every slot is done and empty. render draws the frame, the slots and their labels, loading
 * each static image the first time it is reached, so each image first appears on the call after it
 * loads.
 */
package game7;

public final class MouseTrapManager
{
    public static byte rngSeed;
    private int left;
    private int top;
    private int width;
    private int trapHeight;
    private int slotWidth;
    private int slotCount;
    private int idleTicks;
    private ItemList trapList;
    private boolean released;
    /**
     * Shared by every instance; update skips its uiEnabled gating entirely while this is -1, and
     * clears() sets it to 0.
     */
    public static long deadline; //frameTime + 1500

    /**
     * These images stay null until render first reaches them, and clears() drops them so they
     * reload later.
     */
    private static GameImage frameImage;
    private static GameImage springImage;
    private static GameImage oddImage;
    private static GameImage evenImage;

    public static Sprite sprite;

    static
    {
        Static.regClass(50);
        cinitclone();
    }

    public static void cinitclone()
    {
        rngSeed = 57;
    }

    /**
     * Layout example: count 3 gives width 3*40+5 = 125, left = centerX-62 and top = baseY-100, so
     * the box floor sits at baseY.
     */
    public MouseTrapManager(final int centerX, final int baseY, final int count)
    {
        // Buttons are re-enabled here and disabled again by index in update as slots finish, so
        // monsterButtons needs at least count entries.
        for (int i = 0; i < InGameScreen.monsterButtons.length; ++i)
        {
            InGameScreen.monsterButtons[i].disabled = false;
        }
        slotCount = count;
        slotWidth = 40;
        width = this.slotCount * this.slotWidth + 5;
        left = centerX - this.width / 2;
        trapHeight = 100;
        top = baseY - this.trapHeight;
        trapList = new ItemList("vecJar");
        for (int i = 0; i < slotCount; ++i)
        {
            final SpriteEffect trapDrip = new SpriteEffect();
            trapDrip.offsetX = MathUtil.randomInt(5);
            // Parity of the random offsetX picks both the start height, 59 or 67 above the floor,
            // and which stripe image render uses.
            if (trapDrip.offsetX % 2 == 0)
            {
                trapDrip.y = top + trapHeight - 59;
            }
            else
            {
                trapDrip.y = top + trapHeight - 67;
            }
            // This reduces to left + 22 + 40*i, so with left 100 the slots sit at x 122, 162, 202.
            trapDrip.x = left + (slotWidth - 10) / 2 + slotWidth * i - 3 + 10;
            trapDrip.visible = false;
            trapDrip.done = false;
            // colorA serves as a start delay: update lets the slot fall only once its age exceeds
            // this value.
            trapDrip.colorA = MathUtil.randomInt(15);
            // A phase of -1 marks that the attached drop has not yet been seen at rest.
            trapDrip.phase = -1;
            trapList.add(trapDrip);
        }
        released = false;
        deadline = MainCanvas.frameTime + 1500L;
        idleTicks = 0;
    }

    public final void attachItem(final short slot, final ItemDrop drip, final Actor target)
    {
        final SpriteEffect item = (SpriteEffect)trapList.get(slot);
        // Only a slot that has not been revealed takes a drop, which is placed at the slot's x on
        // the box floor.
        if (item != null && !item.visible)
        {
            drip.setPosition(item.x, top + trapHeight);
            item.effect = drip;
            item.target = target;
        }
    }

    /**
     * Reveals one slot, but the released flag applies to the whole manager whatever slot is
     * passed.
     */
    public final void setLocked(final int slot, final boolean locked)
    {
        final SpriteEffect trapDrip = (SpriteEffect)trapList.get(slot);
        if (trapDrip != null && !trapDrip.visible)
        {
            trapDrip.visible = true;
        }
        // While released is true, update keeps uiEnabled false, and each finished drop reveals
        // every slot still hidden.
        released = locked;
    }

    public static void resetState()
    {
        GameScreen.player.active = false;
        InGameScreen.uiEnabled = true;
        if (InGameScreen.overlay != null)
        {
            InGameScreen.overlay = null;
        }
        for (int i = 0; i < InGameScreen.monsterButtons.length; ++i)
        {
            InGameScreen.monsterButtons[i].disabled = false;
        }
    }

    public final void update()
    {
        int finishedCnt = 0;

        if (MouseTrapManager.deadline != -1L)
        {
            if (MainCanvas.frameTime - MouseTrapManager.deadline > 0L)
            {
                InGameScreen.uiEnabled = true;
            }
            else
            {
                InGameScreen.uiEnabled = false;
            }
            // Example with left 100 and width 125: the UI stays enabled only while the player's
            // posX is within 80..245 and nothing is released.
            if (GameScreen.player.posX < this.left - 20 || GameScreen.player.posX > this.left + this.width + 20 || this.released)
            {
                InGameScreen.uiEnabled = false;
            }
        }

        SpriteEffect drip = null;
        for (int i = 0; i < trapList.size(); ++i)
        {
            if ((drip = (SpriteEffect)trapList.get(i)) != null)
            {
                if (drip.visible)
                {
                    // Age advances only for revealed slots, and vy grows by one each falling tick,
                    // so every step moves one pixel further than the last.
                    ++drip.age;
                    if (drip.age > drip.colorA)
                    {
                        ++drip.vy;
                        drip.y += drip.vy;
                        if (drip.y >= top + trapHeight)
                        {
                            // Clamping to the floor keeps the slot from sinking through it once vy
                            // overshoots.
                            drip.y = top + trapHeight;
                            if (!drip.done)
                            {
                                drip.done = true;
                            }
                        }
                    }
                }
                if (drip.done)
                {
                    if (drip.effect != null)
                    {
                        drip.effect.tick();
                        if (drip.effect.velX == 0 && drip.effect.velY == 0)
                        {
                            // The first tick the drop is at rest records its age. More than 20
                            // ticks later it is switched to homing, and the homing flag is set
                            // even without a target so this branch runs once.
                            if (drip.phase == -1)
                            {
                                drip.phase = drip.age;
                            }
                            else if (drip.age - drip.phase > 20 && !drip.effect.homing)
                            {
                                if (drip.target != null)
                                {
                                    drip.effect.followTarget = drip.target;
                                    drip.effect.velY = -10;
                                }
                                drip.effect.homing = true;
                            }
                        }
                        // A finished drop is detached. Under released, this also reveals every
                        // still-hidden slot, so they all drop.
                        if (drip.effect.finished)
                        {
                            drip.effect = null;
                            if (released)
                            {
                                for (int index = 0; index < trapList.size(); ++index)
                                {
                                    final SpriteEffect trapDrip = (SpriteEffect)trapList.get(index);
                                    if (trapDrip != null && !trapDrip.visible)
                                    {
                                        trapDrip.visible = true;
                                    }
                                }
                            }
                        }
                    }
                    // finishedCnt restarts at zero on each update, and button i is disabled
                    // because slot index and button index are assumed to match.
                    if (drip.effect == null)
                    {
                        ++finishedCnt;
                        InGameScreen.monsterButtons[i].disabled = true;
                    }
                    // This can only hold at the last slot. idleTicks is never reset here, so once
                    // past 20 the reset runs on every later update in which all slots are done.
                    if (finishedCnt >= trapList.size())
                    {
                        ++idleTicks;
                        if (idleTicks > 20)
                        {
                            MouseTrapManager.resetState();
                        }
                    }
                }
            }
        }
    }

    public final void render(final ScaledGraphics graphics)
    {
        // Each image is drawn only if it loaded on an earlier call, so the first render of a fresh
        // state draws nothing from that image.
        if (frameImage != null)
        {
            graphics.drawRegion(frameImage, 0, 0, 15, 15, 0, left, top, 0);
            graphics.drawRegion(frameImage, 0, 0, 15, 15, 2, left + width - 15, top, 0);
            // round the tile count up so a partial tile still gets drawn
            final int n = (width - 30) / 15;
            // With width 125: 95/15 gives 6 with remainder 5, so 7 tiles. The last one is drawn at
            // left+width-30, flush with the right corner, and overlaps the tile before it.
            int hTileCount = (width - 30) % 15 != 0 ? (n + 1) : n;
            for (int i = 0; i < hTileCount; ++i)
            {
                if (i == hTileCount - 1)
                {
                    graphics.drawRegion(frameImage, 0, 30, 15, 15, 0, left + width - 30, top, 0);
                }
                else
                {
                    graphics.drawRegion(frameImage, 0, 30, 15, 15, 0, left + (i + 1) * 15, top, 0);
                }
            }

            final int n2 = (trapHeight - 15) / 15;
            // With trapHeight 100: 85/15 gives 5 with remainder 10, so 6 rows. The last row is
            // pinned at top+85, against the box floor.
            int vTileCount = (trapHeight - 15) % 15 != 0 ? (n2 + 1) : n2;
            for (int i = 0; i < vTileCount; ++i)
            {
                if (i == vTileCount - 1)
                {
                    graphics.drawRegion(frameImage, 0, 15, 15, 15, 0, left, top + trapHeight - 15, 0);
                    graphics.drawRegion(frameImage, 0, 15, 15, 15, 2, left + width - 15, top + trapHeight - 15, 0);
                }
                else
                {
                    graphics.drawRegion(frameImage, 0, 15, 15, 15, 0, left, top + (i + 1) * 15, 0);
                    graphics.drawRegion(frameImage, 0, 15, 15, 15, 2, left + width - 15, top + (i + 1) * 15, 0);
                }
            }
        }
        else
        {
            frameImage = GameImage.load("/interface/dapnieu_0.png");
        }
        if (springImage != null)
        {
            graphics.drawRegion(springImage, 0, 0, springImage.getTileWidth(), springImage.getTileHeight(), 0, left + width / 2, top + 4, 33);
        }
        else
        {
            springImage = GameImage.load("/interface/dapnieu_1.png");
        }
        if (sprite != null)
        {
            SpriteEffect trapDrip = null;
            for (int i = 0; i < trapList.size(); ++i)
            {
                if ((trapDrip = (SpriteEffect)trapList.get(i)) != null)
                {
                    // Frame 1 is shown once the slot has landed and frame 0 while it is pending or
                    // falling.
                    final int spriteFrame = (trapDrip.done) ? 1 : 0;
                    sprite.drawFrameAt(spriteFrame, trapDrip.x, trapDrip.y, 0, 33, graphics);
                    if (!trapDrip.done)
                    {
                        GameImage stripe = null;
                        // The stripe matching the slot's parity loads on first need, so that frame
                        // draws the slot without its stripe.
                        if (trapDrip.offsetX % 2 == 0)
                        {
                            if (evenImage != null)
                            {
                                stripe = evenImage;
                            }
                            else
                            {
                                evenImage = GameImage.load("/interface/dapnieu_4.png");
                            }
                        }
                        else if (oddImage != null)
                        {
                            stripe = oddImage;
                        }
                        else
                        {
                            oddImage = GameImage.load("/interface/dapnieu_3.png");
                        }
                        if (stripe != null)
                        {
                            graphics.drawRegion(stripe, 0, 0, stripe.getTileWidth(), stripe.getTileHeight(), 0, trapDrip.x, trapDrip.y - 8, 33);
                        }
                        Font optionFont = Font.defaultFont;
                        // The default label is the 1-based slot number. Without pointer events it
                        // comes from slotLabels where one exists, in the small font when there are
                        // more than 5 slots.
                        String label = new StringBuffer(String.valueOf(i + 1)).toString();
                        if (!MainCanvas.hasPointerEvents)
                        {
                            if (i < InGameScreen.slotLabels.length)
                            {
                                label = InGameScreen.slotLabels[i];
                            }
                            if (trapList.size() > 5)
                            {
                                optionFont = Font.smallFont;
                            }
                        }
                        optionFont.drawText(graphics, label, trapDrip.x, trapDrip.y - 7, 2);
                    }
                    else if (trapDrip.effect != null)
                    {
                        trapDrip.effect.drawPanels(graphics);
                    }
                }
            }
        }
        else if (sprite == null)
        {
            sprite = new Sprite(GameImage.load("/interface/dapnieu_2.png"), 21, 11);
        }
    }

    /**
     * Resets all static state, so the next render reloads every image and the next constructor
     * sets a new deadline.
     */
    public static void clears()
    {
        rngSeed = 0;
        MouseTrapManager.deadline = 0L;
        MouseTrapManager.frameImage = null;
        MouseTrapManager.springImage = null;
        MouseTrapManager.oddImage = null;
        MouseTrapManager.evenImage = null;
        MouseTrapManager.sprite = null;
    }
}

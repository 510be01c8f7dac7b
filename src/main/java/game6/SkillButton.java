/*
 * Draws one HUD button in one of three modes, chosen by what setTarget last stored: a plain icon
 * frame from a SpriteAnimation when nothing is targeted, a piece drawn by its own draw method, or
 * a skill icon with a cooldown overlay read from ItemCooldown. The three background images are
 * static and shared by every button. paintButton resizes the button to the background on each
 * draw, replacing the size setImages took from the icon set. A pressed, enabled button shifts its
 * background and icon one pixel right and down.
 */
package game6;

/**
 * Button that draws an icon, a skill or an item, with an optional
 * cooldown overlay for skills.
 */
public final class SkillButton {

    public int posX;
    public int posY;
    public int width;
    public int height;
    /**
     * Frame index passed to drawFrame; the pressed icon set is drawn with the same frame index.
     */
    private byte frameType;
    public static Image normalImage;
    public static Image pressedImage;
    public static Image disabledImage;
    private SpriteAnimation normalSet;
    private SpriteAnimation pressedSet;
    /**
     * A disabled button ignores pressed when choosing its background and its one-pixel offset.
     */
    public boolean pressed;
    public boolean disabled;
    /**
     * When true, the icon and piece modes grey the button out while the player is busy.
     */
    private boolean showOnSpecial;
    private SkillInfo item;
    private Item animation;

    public SkillButton(int x, int y, byte frame, SpriteAnimation norm,
                      SpriteAnimation press, boolean special) {
        posX = x;
        posY = y;
        setImages(frame, norm, press);
        pressed = false;
        disabled = false;
        showOnSpecial = special;
        item = null;
        animation = null;
    }

    /**
     * Puts the button back in icon mode, so paintButton draws from normalSet again.
     */
    public final void clearTargets() {
        animation = null;
        item = null;
    }

    public final void setImages(byte frame, SpriteAnimation norm, SpriteAnimation press) {
        frameType = frame;
        normalSet = norm;
        pressedSet = press;
        if (norm != null) {
            width = norm.frameWidth;
            height = norm.frameHeight;
        }
    }

    /**
     * A slot holding both a target and a piece ends in piece mode, because the piece check runs
     * second. A slot with neither leaves the previous choice unchanged.
     */
    public final void setTarget(SlotManager slot) {
        if (slot.target != null) {
            item = slot.target;
            animation = null;
        }
        if (slot.piece != null) {
            animation = slot.piece;
            item = null;
        }
    }

    public final void paintButton(ScaledGraphics gfx) {
        try {
            if (item == null && animation == null) {
                Image bgImg = normalImage;
                SpriteAnimation icon = normalSet;
                // Without an icon set nothing is drawn, and the size stays as it was.
                if (icon == null) return;
                width = Image.tilesWide(normalImage.image);
                height = Image.tilesHigh(normalImage.image);
                if (showOnSpecial && GameScreen.player.isBusy())
                    bgImg = disabledImage;
                if (disabled)
                    bgImg = disabledImage;
                int offset = 0;
                if (pressed && !disabled) {
                    offset = 1;
                    bgImg = pressedImage;
                    if (icon != null) icon = pressedSet;
                }
                // Centres the icon on the background: posX 10 and width 32 give a centre x of 26,
                // or 27 when pressed.
                int iconCX = posX + width / 2 + offset;
                int iconCY = posY + height / 2 + offset;
                gfx.drawImage(bgImg, posX + offset, posY + offset, 0);
                icon.drawFrame(frameType, iconCX, iconCY, 0, 3, gfx);
                return;
            }
            if (animation != null) {
                Image bg = normalImage;
                if (showOnSpecial && GameScreen.player.isBusy())
                    bg = disabledImage;
                width = Image.tilesWide(bg.image);
                height = Image.tilesHigh(bg.image);
                int off = 0;
                if (pressed && !disabled) {
                    bg = pressedImage;
                    off = 1;
                }
                gfx.drawImage(bg, posX + off, posY + off, 0);
                animation.draw(gfx, posX + off, posY + off, width, false, true);
                return;
            }
            if (item == null) return;

            int cooldownFrame = 4;
            Image btnImg = normalImage;
            width = Image.tilesWide(normalImage.image);
            height = Image.tilesHigh(normalImage.image);
            ItemCooldown bq;
            // For skill buttons the cooldown state sets disabled on every paint, overwriting any
            // value set from outside.
            if ((bq = ItemCooldown.forId(item.skillId)).isReady())
                disabled = false;
            else
                disabled = true;

            if (disabled) {
                cooldownFrame = 5;
                btnImg = disabledImage;
            }
            // Because && binds tighter than ||, a busy player greys the button even when
            // showOnSpecial is false.
            if (showOnSpecial && GameScreen.player.playerLevel < item.cooldown
                || GameScreen.player.isBusy())
                btnImg = disabledImage;
            int iconOff = 0;
            if (pressed && !disabled) {
                cooldownFrame = 5;
                btnImg = pressedImage;
                iconOff = 1;
            }
            if (GameScreen.player.canUse(item))
                btnImg = disabledImage;

            gfx.drawImage(btnImg, posX + iconOff, posY + iconOff, 0);
            Skill.drawIconById(gfx, (byte) cooldownFrame, posX + iconOff, posY + iconOff, width, item.flags);

            ScaledGraphics scaledGfx = gfx;
            int bx = posX;
            int by = posY;
            int bs = width;
            // The overlay is at most 32 pixels square. Sizes of 24 or less use the star tile strip
            // instead of the slot tiles.
            if (bs > 32) bs = 32;
            int finalSize = bs;
            ItemCooldown targetBq = bq;
            SpriteAnimation anim = HudRenderer.slotTiles;
            int framePos = bs;
            if (framePos <= 24) anim = HudRenderer.starTiles;

            if (targetBq.count > 0) {
                if (targetBq.cooldown > 0) {
                    int remaining;
                    // Picks one of six overlay frames stacked vertically in the strip. With count
                    // 5000 and cooldown 2000 the step is 1000, so remaining is 4 - 2 = 2 and the
                    // region starts two frame heights down.
                    if ((remaining = 4 - targetBq.cooldown / (targetBq.count / 5)) >= 0 && remaining <= 5)
                        scaledGfx.drawImageRegion(anim.image, anim.frameWidth / 2 - finalSize / 2,
                            anim.frameWidth / 2 - finalSize / 2 + anim.frameHeight * remaining,
                            finalSize, finalSize, 0, bx, by, 0);

                    // From one second up the label shows whole seconds; below that it shows one
                    // decimal. 2500 ms gives "2" and 750 ms gives "0.7".
                    int seconds = targetBq.cooldown / 1000;
                    String timeLabel = null;
                    if (seconds == 0)
                        timeLabel = new StringBuffer().append("0.").append(targetBq.cooldown % 1000 / 100).toString();
                    else
                        timeLabel = String.valueOf(seconds);

                    // The label sits 8 pixels above the button when GameCanvas.isInputReady is
                    // true, otherwise on the button's bottom edge.
                    int textOff = GameCanvas.isInputReady() ? -8 : finalSize - 1;
                    Font.smallFont.draw(scaledGfx, timeLabel, bx + finalSize / 2, by + textOff, 2);
                } else if (targetBq.cooldown > -150) {
                    scaledGfx.setColor(0xFFEEEECC);
                    scaledGfx.fillRoundRect(bx + 1, by + 1, finalSize - 2, finalSize - 2, 4, 4);
                }
            }
        } catch (Exception e) {
            (new StringBuffer()).append("err paintbutton: ").append(e.toString()).toString();
        }
    }

    public static void cinitclone() {
    }

    /**
     * Every drawing branch reads these shared images, so they must be assigned again before the
     * next paint.
     */
    public static void clears() {
        normalImage = null;
        pressedImage = null;
        disabledImage = null;
    }

    static {
        Static.regClass(0x55);
        cinitclone();
    }
}

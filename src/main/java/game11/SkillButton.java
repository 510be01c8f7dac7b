/*
 * Draws one on-screen button in one of three modes: a plain sprite icon, an item, or a skill with
 * a cooldown overlay. The constructor and setIcons fix the position and icon, setTarget switches
 * the button to item or skill mode, and clearTargets returns it to icon mode. paint picks one of
 * the three static background images from the pressed, disabled and locked flags and from
 * ActionQueue.Pointer state, and shifts the drawing one pixel when pressed. Every button shares
 * those static images, and clears resets all three at once.
 */
package game11;

public final class SkillButton {

    public int posX;
    public int posY;
    public int width;
    public int height;
    /**
     * Passed to drawFrameAt as the frame to draw from the icon sprite.
     */
    private byte kind;
    public static GameImage normalImage;
    public static GameImage pressedImage;
    public static GameImage disabledImage;
    private FrameSprite icon;
    private FrameSprite pressedIcon;
    public boolean pressed;
    public boolean disabled;
    /**
     * When set, the button shows the disabled image while ActionQueue.Pointer is busy. In skill
     * mode it also does so when the pointer's points are below the skill's extra value.
     */
    private boolean locked;
    /**
     * skill and effect are never both non-null: the constructor and clearTargets null both, and
     * setTarget nulls one whenever it sets the other.
     */
    private SkillInfo skill;
    private Item effect;

    static {
        Static.regClass(85);
        cinitclone();
    }

    public SkillButton(int posX, int posY, byte kind, FrameSprite icon, FrameSprite pressedIcon, boolean locked) {
        this.posX = posX;
        this.posY = posY;
        this.setIcons(kind, icon, pressedIcon);
        this.pressed = false;
        this.disabled = false;
        this.locked = locked;
        this.skill = null;
        this.effect = null;
    }

    public final void clearTargets() {
        this.effect = null;
        this.skill = null;
    }

    public final void setIcons(byte kind, FrameSprite icon, FrameSprite pressedIcon) {
        this.kind = kind;
        this.icon = icon;
        this.pressedIcon = pressedIcon;
        // With a null icon the previous size is kept; for a new button that is 0 by 0.
        if (icon != null) {
            this.width = icon.frameWidth;
            this.height = icon.frameHeight;
        }
    }

    /**
     * If the holder has both an owner and a piece, the piece wins because it is checked second. If
     * it has neither, the current target is left unchanged.
     */
    public final void setTarget(PieceHolder owner) {
        if (owner.owner != null) {
            this.skill = owner.owner;
            this.effect = null;
        }
        if (owner.piece != null) {
            this.effect = owner.piece;
            this.skill = null;
        }
    }

    public final void paint(ScaledGraphics g) {
        try {
            // Icon mode, used when no skill or item target is set.
            if (this.skill == null && this.effect == null) {
                GameImage image = normalImage;
                FrameSprite ic = this.icon;
                if (ic == null) {
                    return;
                }
                // The background image's scaled size replaces the icon frame size set in setIcons.
                this.width = GameImage.getScaledWidth(image.image);
                this.height = GameImage.getScaledHeight(image.image);
                if (this.locked && ActionQueue.Pointer.isBusy()) {
                    image = disabledImage;
                }
                if (this.disabled) {
                    image = disabledImage;
                }
                int roffset = 0;
                // Pressed overrides the locked-and-busy disabled image, but never an explicit
                // disabled flag.
                if (this.pressed && !this.disabled) {
                    roffset = 1;
                    image = pressedImage;
                    if (ic != null) {
                        ic = this.pressedIcon;
                    }
                }
                // The icon is centred on the background. For example, posX 10 and width 40 while
                // pressed give 10 + 20 + 1 = 31.
                int ox_icon = this.posX + this.width / 2 + roffset;
                int oy_icon = this.posY + this.height / 2 + roffset;
                g.drawImage(image, this.posX + roffset, this.posY + roffset, 0);
                ic.drawFrameAt(this.kind, ox_icon, oy_icon, 0, 3, g);
            } else if (this.effect != null) {
                GameImage image = normalImage;
                if (this.locked && ActionQueue.Pointer.isBusy()) {
                    image = disabledImage;
                }
                this.width = GameImage.getScaledWidth(image.image);
                this.height = GameImage.getScaledHeight(image.image);
                int roffset = 0;
                if (this.pressed && !this.disabled) {
                    image = pressedImage;
                    roffset = 1;
                }
                g.drawImage(image, this.posX + roffset, this.posY + roffset, 0);
                this.effect.drawItem(g, this.posX + roffset, this.posY + roffset, this.width, false, true);
            } else {
                // Skill mode. Icon index 4 is normal and 5 is disabled or pressed; both are passed
                // to Skill.drawIconOf.
                if (this.skill == null) {
                    return;
                }
                byte index = 4;
                GameImage image = normalImage;
                this.width = GameImage.getScaledWidth(image.image);
                this.height = GameImage.getScaledHeight(image.image);
                Cooldown cooldown = Cooldown.getById(this.skill.skillId);
                // The disabled flag is recomputed from the skill's cooldown on every paint, so any
                // value set from outside is overwritten here.
                if (cooldown.isReady()) {
                    this.disabled = false;
                } else {
                    this.disabled = true;
                }
                if (this.disabled) {
                    index = 5;
                    image = disabledImage;
                }
                if ((this.locked && ActionQueue.Pointer.points < this.skill.extra) || ActionQueue.Pointer.isBusy()) {
                    image = disabledImage;
                }
                int roffset = 0;
                if (this.pressed && !this.disabled) {
                    index = 5;
                    image = pressedImage;
                    roffset = 1;
                }
                // When canUseSkill returns true, the disabled image is used regardless of the
                // earlier choices.
                if (ActionQueue.Pointer.canUseSkill(skill)) {
                    image = disabledImage;
                }
                g.drawImage(image, this.posX + roffset, this.posY + roffset, 0);
                Skill.drawIconOf(g, index, this.posX + roffset, this.posY + roffset, this.width, skill.flag);
                int x = this.posX;
                int y = this.posY;
                int d = this.width;
                int j = y;
                int i = x;
                ScaledGraphics g2 = g;
                Cooldown colddown = cooldown;
                FrameSprite fs = HudPanels.ribbonSprite;
                // The overlay side is capped at 32. Sizes of 24 or less use the badge sprite
                // instead of the ribbon sprite.
                if (d > 32) {
                    d = 32;
                }
                if (d <= 24) {
                    fs = HudPanels.badgeSprite;
                }
                if (colddown.count > 0) {
                    if (colddown.delay > 0) {
                        // Picks a sprite row from the elapsed fraction. For example, count 5000
                        // and delay 3000 give 4 - 3000 / 1000 = 1. Only rows 0 to 5 are drawn,
                        // each offset one frame height further down.
                        int w = 4 - colddown.delay / (colddown.count / 5);
                        if (w >= 0 && (w) <= 5) {
                            g2.drawImageRegion(fs.image, fs.frameWidth / 2 - d / 2, fs.frameWidth / 2 - d / 2 + w * fs.frameHeight, d, d, 0, i, j, 0);
                        }
                        // Whole seconds are shown as an integer. Below one second, tenths are
                        // shown, so a delay of 750 gives "0.7".
                        int delay = colddown.delay / 1000;
                        String text = null;
                        if (delay == 0) {
                            text = new StringBuffer().append("0.").append(colddown.delay % 1000 / 100).toString();
                        } else {
                            text = new StringBuffer().append(delay).toString();
                        }
                        // The countdown text sits 8 pixels above the button when
                        // GameScreen2.canInteract() is true, otherwise at its bottom edge.
                        int off = GameScreen2.canInteract() ? -8 : d - 1;
                        TextRenderer.renderer.drawString(g2, text, i + d / 2, j + off, 2);
                    } else if (colddown.delay > -150) {
                        g2.setColor(-1118516);
                        g2.fillRoundRect(i + 1, j + 1, d - 2, d - 2, 4, 4);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public static void cinitclone() {
    }

    /**
     * Drops the shared images; they must be assigned again before any button paints.
     */
    public static void clears() {
        normalImage = null;
        pressedImage = null;
        disabledImage = null;
    }
}

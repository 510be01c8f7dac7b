/*
 * Paints one skill slot in one of three ways: with no target, a frame of its own sprite; with an
 * Item target, that item; with a SkillInfo target, the skill icon plus a cooldown overlay read
 * from its CacheEntry. The background is one of three shared static images chosen from pressed,
 * disabled, flagged and the main player's locks, and a pressed, enabled button is drawn one pixel
 * down and right. Each time paint draws, it resets width and height from the background image, so
 * the shared images must be assigned before painting.
 */
package game12;

public final class SkillButton {
    public int x;
    public int y;
    public int width;
    public int height;
    /**
     * Frame index passed to drawFrameFromStart when the button has no target; set by setIcons.
     */
    private byte kind;
    private FrameSprite normalIcon;
    private FrameSprite pressedIcon;
    public boolean pressed;
    public boolean disabled;
    /**
     * When true, the first two paint branches show imgDisabled while the main player's controls
     * are locked; the SkillInfo branch uses it only for the level check.
     */
    private boolean flagged;
    /**
     * SkillInfo target; setTarget never leaves it and skillIcon both set, since assigning either
     * one nulls the other.
     */
    private SkillInfo item;
    private Item skillIcon;
    public static GameImage imgNormal;
    public static GameImage imgPressed;
    public static GameImage imgDisabled;

    static {
        Static.regClass(85);
        cinitclone();
    }

    public void clearTarget() {
        this.skillIcon = null;
        this.item = null;
    }

    /**
     * Width and height come from the sprite frame only until the next paint replaces them with the
     * background size; a null normalIcon leaves the size unchanged and makes the untargeted paint
     * draw nothing.
     */
    public void setIcons(final byte kind, final FrameSprite normalIcon, final FrameSprite pressedIcon) {
        this.kind = kind;
        this.normalIcon = normalIcon;
        this.pressedIcon = pressedIcon;
        if (normalIcon != null) {
            this.width = normalIcon.frameWidth;
            this.height = normalIcon.frameHeight;
        }
    }

    /**
     * pending is checked first and current second, so a placement carrying both ends with current
     * set and item null; with both null the targets stay as they were.
     */
    public void setTarget(final Placement placement) {
        if (placement.pending != null) {
            this.item = placement.pending;
            this.skillIcon = null;
        }
        if (placement.current != null) {
            this.skillIcon = placement.current;
            this.item = null;
        }
    }

    public void paint(ScaledGraphics graphics) {
        try {
            if (this.item == null && this.skillIcon == null) {
                ScaledGraphics gfx = graphics;
                GameImage image = SkillButton.imgNormal;
                FrameSprite frameSprite = this.normalIcon;
                if (frameSprite == null) {
                    return;
                }
                // Size is measured from the normal image before any swap to the pressed or
                // disabled image.
                this.width = GameImage.getScaledWidth(image.image);
                this.height = GameImage.getScaledHeight(image.image);
                if (this.flagged && GameScreen.mainPlayer.isControlLocked()) {
                    image = SkillButton.imgDisabled;
                }
                // disabled both forces the disabled image and, through the check below, blocks the
                // pressed look and offset.
                if (this.disabled) {
                    image = SkillButton.imgDisabled;
                }
                int offset = 0;
                if (this.pressed && !this.disabled) {
                    offset = 1;
                    image = SkillButton.imgPressed;
                    if (frameSprite != null) {
                        frameSprite = this.pressedIcon;
                    }
                }

                // Centre of the background, moved with the press: x = 10, width = 40 and pressed
                // give iconX = 10 + 20 + 1 = 31.
                int iconX = this.x + this.width / 2 + offset;
                int iconY = this.y + this.height / 2 + offset;
                gfx.drawImage(image, this.x + offset, this.y + offset, 0);

                byte frameIndex = kind;
                ScaledGraphics graphicScaled = gfx;
                FrameSprite group = frameSprite;
                group.drawFrameFromStart(frameIndex, iconX, iconY, 0, 3, graphicScaled);
                return;
            }
            // Here the size is taken after a possible swap to the disabled image, and the item is
            // drawn from the top-left corner with the button width as its size.
            if (this.skillIcon != null) {
                GameImage image = SkillButton.imgNormal;
                if (this.flagged && GameScreen.mainPlayer.isControlLocked()) {
                    image = SkillButton.imgDisabled;
                }
                this.width = GameImage.getScaledWidth(image.image);
                this.height = GameImage.getScaledHeight(image.image);
                int offset = 0;
                if (this.pressed && !this.disabled) {
                    image = SkillButton.imgPressed;
                    offset = 1;
                }
                graphics.drawImage(image, this.x + offset, this.y + offset, 0);

                ScaledGraphics graphicScaled = graphics;
                Item skillIcon = this.skillIcon;
                final int iconX = this.x + offset;
                final int iconY = this.y + offset;
                final int width = this.width;
                skillIcon.drawItem(graphicScaled, iconX, iconY, width, false, true);
                return;
            }
            if (this.item == null) {
                return;
            }
            int iconStyle = 4;
            GameImage image = SkillButton.imgNormal;
            this.width = GameImage.getScaledWidth(image.image);
            this.height = GameImage.getScaledHeight(image.image);
            CacheEntry entry;
            // disabled is recomputed on every paint from the entry's readiness, so a value set
            // from outside is overwritten in this branch.
            if ((entry = CacheEntry.getEntry(this.item.id)).isReady()) {
                this.disabled = false;
            } else {
                this.disabled = true;
            }
            if (this.disabled) {
                iconStyle = 5;
                image = SkillButton.imgDisabled;
            }
            // The level check applies only to flagged buttons, but a control lock darkens the
            // background of any button.
            if ((this.flagged && GameScreen.mainPlayer.level < this.item.range) || GameScreen.mainPlayer.isControlLocked()) {
                image = SkillButton.imgDisabled;
            }
            int offset = 0;
            if (this.pressed && !this.disabled) {
                iconStyle = 5;
                image = SkillButton.imgPressed;
                offset = 1;
            }
            // A skill lock replaces only the background; the press offset and icon style chosen
            // above are kept.
            if (GameScreen.mainPlayer.isSkillLocked(this.item)) {
                image = SkillButton.imgDisabled;
            }
            graphics.drawImage(image, this.x + offset, this.y + offset, 0);

            ScaledGraphics gfx = graphics;
            final int iconX = this.x + offset;
            final int iconY = this.y + offset;
            final int iconSize = this.width;
            final int grade = this.item.grade;
            Skill.paintSkillIcon(gfx, (byte) iconStyle, iconX, iconY, iconSize, grade);

            final int top = this.y;
            final int left = this.x;
            int size = this.width;
            ScaledGraphics gfx2 = graphics;
            FrameSprite sprite = Sidebar.panelTile5;
            // The overlay square is capped at 32 pixels, and buttons of 24 pixels or less use the
            // smaller tile sprite.
            if (size > 32) {
                size = 32;
            }
            if (size <= 24) {
                sprite = Sidebar.panelTile6;
            }

            if (entry.count <= 0) {
                return;
            }
            if (entry.cooldown > 0) {
                // cooldown overlay frame, advancing as the cooldown runs down
                final int frameRow = 4 - entry.cooldown / (entry.count / 5);
                // With count 5000, cooldown 4500 gives row 4 - 4500 / 1000 = 0 and cooldown 500
                // gives row 4. The source square is offset by half the difference between the
                // tile's frame width and size, then moved down frameRow tiles.
                if (frameRow >= 0 && frameRow <= 5) {
                    gfx2.drawRegion(sprite.image, sprite.frameWidth / 2 - size / 2, sprite.frameWidth / 2 - size / 2 + frameRow * sprite.frameHeight, size, size, 0, left, top, 0);
                }
                String s = null;
                final int cooldown = entry.cooldown;
                // Under one second shows tenths, so 750 prints 0.7; otherwise whole seconds, so
                // 3400 prints 3.
                if (cooldown / 1000 == 0) {
                    s = "0." + entry.cooldown % 1000 / 100;
                } else {
                    s = cooldown / 1000 + "";
                }
                // Text sits 8 pixels above the button when input can be handled, otherwise size -
                // 1 below its top.
                final int textOffsetY = MainGameScreen.canHandleInput() ? -8 : size - 1;
                Fonts.textFont.drawString(gfx2, s, left + size / 2, top + textOffsetY, 2);
                return;
            }
            // Once cooldown is zero or below, a rounded highlight is filled until it reaches -150.
            if (entry.cooldown > -150) {
                gfx2.setColor(-1118516);
                gfx2.fillRoundRect(left + 1, top + 1, size - 2, size - 2, 4, 4);
            }
        } catch (Exception ex) {
            // Any exception ends this paint silently; the message is built and dropped.
            new StringBuffer("err paintbutton: ").append(ex.toString()).toString();
        }
    }

    public SkillButton(final int x, final int y, final byte kind, final FrameSprite normalIcon, final FrameSprite pressedIcon, final boolean flagged) {
        this.x = x;
        this.y = y;
        this.setIcons(kind, normalIcon, pressedIcon);
        this.pressed = false;
        this.disabled = false;
        this.flagged = flagged;
        this.item = null;
        this.skillIcon = null;
    }

    public static void clears() {
        SkillButton.imgNormal = (SkillButton.imgPressed = (SkillButton.imgDisabled = null));
    }

    public static void cinitclone() {
    }
}

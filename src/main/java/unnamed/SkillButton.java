/*
 * Draws one square action button in one of three ways, chosen by what it is bound to: a plain
 * sprite icon, an `Item`, or a skill with a live cooldown overlay. `setTarget` copies the skill or
 * item out of a `SlotManager`, and `clearTarget` returns the button to plain icon mode.
 * `paintButton` picks a background from three static images shared by all buttons, shifts
 * everything one pixel when selected, and recomputes `width` and `height` on every paint. `clears`
 * nulls the shared images, so they must be assigned again before any button paints.
 */
package unnamed;

public final class SkillButton {
    public int x;
    public int y;
    public int width;
    public int height;
    /**
     * Passed straight to `AnimatedSprite.paintFrame` when the plain icon is drawn; no other
     * drawing path uses it.
     */
    private byte drawMode;
    /**
     * Shared by every button and read by `paintButton` without null checks, so all three images
     * must be set before the first paint.
     */
    public static GameImage normalImage;
    public static GameImage selectedImage;
    public static GameImage disabledImage;
    private AnimatedSprite icon;
    private AnimatedSprite altIcon;
    public boolean selected;
    /**
     * In skill mode this is overwritten on each paint from the cooldown's readiness, so a value
     * set from outside only lasts in the other two modes.
     */
    public boolean locked;
    /**
     * When true, the button greys out while the player's actions are locked, and in skill mode
     * also when mana is below the skill's `cooldown` value.
     */
    private boolean forceAlt;
    private SkillData skill;
    private Item animation;

    static {
        // Registers the class with id 85 and then runs the static initialiser, which is empty
        // here.
        Static.regClass(85);
        cinitclone();
    }

    public SkillButton(final int x, final int y, final byte b, final AnimatedSprite sprite, final AnimatedSprite sprite2, boolean b2) {
        this.x = x;
        this.y = y;
        // Sets a provisional size from the icon's frame; the first `paintButton` replaces it with
        // the scaled size of the background image.
        setImages(b, sprite, sprite2);
        this.selected = false;
        this.locked = false;
        this.forceAlt = b2;
        this.skill = null;
        this.animation = null;
    }

    public final void clearTarget() {
        this.animation = null;
        this.skill = null;
    }

    public final void setImages(final byte drawMode, final AnimatedSprite icon, final AnimatedSprite altIcon) {
        this.drawMode = drawMode;
        this.icon = icon;
        this.altIcon = altIcon;
        if (icon != null) {
            this.width = icon.frameWidth;
            this.height = icon.frameHeight;
        }
    }

    /**
     * Both checks run in order, so if the manager has a current marker and a current unit, the
     * unit wins and the skill is cleared.
     */
    public final void setTarget(final SlotManager slotManager) {
        if (slotManager.currentMarker != null) {
            this.skill = slotManager.currentMarker;
            this.animation = null;
        }
        if (slotManager.currentUnit != null) {
            this.animation = slotManager.currentUnit;
            this.skill = null;
        }
    }

    /**
     * The branch depends on the bound target: no target draws the icon, an item draws the item,
     * and a skill draws its icon plus the cooldown state. Any exception is swallowed, so a failing
     * draw leaves that frame incomplete rather than stopping the caller.
     */
    public final void paintButton(final GraphicsWrapper graphicsWrapper) {
        try {
            GameImage gameImage;
            int n2;
            if (this.skill == null && this.animation == null) {
                gameImage = SkillButton.normalImage;
                AnimatedSprite icon;
                if ((icon = this.icon) == null) {
                    return;
                }
                // Size follows the normal background, not the icon, so hit areas match the drawn
                // frame.
                this.width = GameImage.scaledWidthOf(gameImage.image);
                this.height = GameImage.scaledHeightOf(gameImage.image);
                if (this.forceAlt && GameScreen4.myPlayer.isActionLocked()) {
                    gameImage = SkillButton.disabledImage;
                }
                if (this.locked) {
                    gameImage = SkillButton.disabledImage;
                }
                n2 = 0;
                // A selected, unlocked button is drawn one pixel down and right for a pressed
                // look, and the alternate icon replaces the normal one.
                if (this.selected && !this.locked) {
                    n2 = 1;
                    gameImage = SkillButton.selectedImage;
                    if (icon != null) {
                        icon = this.altIcon;
                    }
                }
                // The centre includes the one-pixel press offset, so the icon moves together with
                // its background.
                final int centerX = this.x + this.width / 2 + n2;
                final int centerY = this.y + this.height / 2 + n2;
                graphicsWrapper.drawImage(gameImage, this.x + n2, this.y + n2, 0);
                icon.paintFrame(this.drawMode, centerX, centerY, 0, 3, graphicsWrapper);
            }
            else if (this.animation != null) {
                gameImage = SkillButton.normalImage;
                if (this.forceAlt && GameScreen4.myPlayer.isActionLocked()) {
                    gameImage = SkillButton.disabledImage;
                }
                this.width = GameImage.scaledWidthOf(gameImage.image);
                this.height = GameImage.scaledHeightOf(gameImage.image);
                final int n4 = 0;
                if (this.selected && !this.locked) {
                    gameImage = SkillButton.selectedImage;
                    n2 = 1;
                }
                else {
                    n2 = n4;
                }
                graphicsWrapper.drawImage(gameImage, this.x + n2, this.y + n2, 0);
                // The item is given the button's width as its size and drawn at the same pressed
                // offset as the background.
                this.animation.drawItem(graphicsWrapper, this.x + n2, this.y + n2, this.width, false, true);
            }
            else {
                if (this.skill == null) {
                    return;
                }
                this.width = GameImage.scaledWidthOf(SkillButton.normalImage.image);
                this.height = GameImage.scaledHeightOf(SkillButton.normalImage.image);
                int n5;
                final Cooldown cooldown;
                // Readiness decides `locked` on every paint. The byte passed to `paintSkillIcon`
                // is 4 when ready and 5 otherwise, and selection also forces 5.
                if ((cooldown = Cooldown.forKey(this.skill.id)).isReady()) {
                    this.locked = false;
                    n5 = 4;
                }
                else {
                    this.locked = true;
                    n5 = 5;
                }
                if (this.locked) {
                    n5 = 5;
                    gameImage = SkillButton.disabledImage;
                }
                else {
                    n5 = 4;
                    gameImage = SkillButton.normalImage;
                }
                // Whenever actions are locked, the disabled image is used whatever `forceAlt` is;
                // the mana test applies only when `forceAlt` is set.
                if ((this.forceAlt && GameScreen4.myPlayer.mana < this.skill.cooldown) || GameScreen4.myPlayer.isActionLocked()) {
                    gameImage = SkillButton.disabledImage;
                }
                final int n6 = 0;
                if (this.selected && !this.locked) {
                    n5 = 5;
                    gameImage = SkillButton.selectedImage;
                    n2 = 1;
                }
                else {
                    n2 = n6;
                }
                // Checked last, so a blocked skill shows the disabled image even when it is
                // selected.
                if (GameScreen4.myPlayer.isSkillBlocked(this.skill)) {
                    gameImage = SkillButton.disabledImage;
                }
                graphicsWrapper.drawImage(gameImage, this.x + n2, this.y + n2, 0);
                MonsterFactory.paintSkillIcon(graphicsWrapper, (byte)n5, this.x + n2, this.y + n2, this.width, this.skill.power);
                final int n8 = this.x;
                final int n7 = this.y;
                int n9 = this.width;
                // The overlay square is capped at 32 pixels, and 24 or less switches to the small
                // sprite: width 40 gives 32 with the large sprite, width 20 keeps 20 with the
                // small one.
                AnimatedSprite overlay = CommonSprites.cooldownLarge;
                if (n9 > 32) {
                    n9 = 32;
                }
                if (n9 <= 24) {
                    overlay = CommonSprites.cooldownSmall;
                }
                if (cooldown.total > 0) {
                    if (cooldown.remaining > 0) {
                        // cooldown overlay frame, stepping through fifths of the total time
                        final int frame;
                        // Example: total 10000 gives a step of 2000, so remaining 7000 gives 4 - 3
                        // = frame 1 and remaining 1000 gives frame 4. Frames are stacked
                        // vertically, one frame height apart, in the overlay image.
                        if ((frame = 4 - cooldown.remaining / (cooldown.total / 5)) >= 0 && frame <= 5) {
                            graphicsWrapper.drawRegion(overlay.image, overlay.frameWidth / 2 - n9 / 2, overlay.frameWidth / 2 - n9 / 2 + frame * overlay.frameHeight, n9, n9, 0, n8, n7, 0);
                        }
                        // Under one second, tenths are shown (remaining 750 gives "0.7");
                        // otherwise whole seconds with the fraction dropped (2500 gives "2").
                        final int seconds = cooldown.remaining / 1000;
                        String text;
                        if (seconds == 0) {
                            text = "0." + cooldown.remaining % 1000 / 100;
                        }
                        else {
                            text = "" + seconds;
                        }
                        // On small screens the number sits 8 pixels above the button; otherwise it
                        // sits at the bottom edge of the overlay square.
                        final int textOffset = ScreenConfig.isSmall() ? -8 : n9 - 1;
                        Fonts.numberFont.drawString(graphicsWrapper, text, n8 + n9 / 2, n7 + textOffset, 2);
                        return;
                    }
                    // Once remaining is at or below zero but above -150, a filled rounded square
                    // in a fixed colour is drawn over the icon.
                    if (cooldown.remaining > -150) {
                        graphicsWrapper.setColor(-1118516);
                        graphicsWrapper.fillRoundRect(n8 + 1, n7 + 1, n9 - 2, n9 - 2, 4, 4);
                    }
                }
            }
        }
        catch (Exception ex) {
        }
    }

    public static void cinitclone() {
    }

    /**
     * Drops the shared images; any later `paintButton` in icon mode fails silently until they are
     * assigned again.
     */
    public static void clears() {
        SkillButton.normalImage = null;
        SkillButton.selectedImage = null;
        SkillButton.disabledImage = null;
    }
}

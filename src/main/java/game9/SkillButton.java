/*
 * Draws one on-screen action button in one of three modes, chosen by what it is bound to: a plain
 * sprite icon, an item view, or a skill with a live cooldown overlay. setIcons sets the icon and
 * an initial size, and setTarget or clearTargets switch the binding. paint renders the button
 * every frame from that state, the shared background images and the current map state. The three
 * background images are static and shared by every button, so they must be assigned before
 * painting and again after clears.
 */
package game9;

public final class SkillButton {

    /**
     * paint replaces width and height with the background image's size, so the icon frame size
     * from setIcons lasts only until the first paint that draws.
     */
    public int x;
    public int y;
    public int width;
    public int height;
    /**
     * Frame style passed to the icon sprite when the unbound button draws its icon.
     */
    private byte style;
    public static GameImage imageNormal;
    public static GameImage imageFocus;
    public static GameImage imageDisabled;
    private SpriteFrames icon;
    /**
     * Icon swapped in while the unbound button is pressed.
     */
    private SpriteFrames altIcon;
    /**
     * Only while not disabled does this select the focus image and shift the drawing one pixel
     * right and down.
     */
    public boolean pressed;
    public boolean disabled;
    /**
     * When set, a locked map draws the disabled background even though the button is not disabled.
     */
    private boolean lockWhenInactive;
    /**
     * skill and effectView are never both set by the setters, because each setter clears the
     * other; paint picks its branch from whichever is non-null.
     */
    private SkillInfo skill;
    private Item effectView;

    /**
     * Starts unpressed, enabled and unbound, and takes its size from the icon's frame when an icon
     * is given.
     */
    public SkillButton(int x, int y, byte style, SpriteFrames icon, SpriteFrames altIcon, boolean lockWhenInactive) {
        this.x = x;
        this.y = y;
        this.setIcons(style, icon, altIcon);
        this.pressed = false;
        boolean notDisabled = false;
        SkillButton self = this;
        this.disabled = notDisabled;
        this.lockWhenInactive = lockWhenInactive;
        this.skill = null;
        this.effectView = null;
    }

    public final void clearTargets() {
        this.effectView = null;
        this.skill = null;
    }

    /**
     * A null icon leaves width and height unchanged, and paint then returns early when the button
     * is unbound.
     */
    public final void setIcons(byte style, SpriteFrames icon, SpriteFrames altIcon) {
        this.style = style;
        this.icon = icon;
        this.altIcon = altIcon;
        if (icon != null) {
            this.width = icon.frameWidth;
            this.height = icon.frameHeight;
        }
    }

    /**
     * Both checks run in order, so when the manager has both a target and a selected piece, the
     * piece wins; when it has neither, the current binding stays.
     */
    public final void setTarget(SlotManager manager) {
        if (manager.target != null) {
            this.skill = manager.target;
            this.effectView = null;
        }

        if (manager.selectedPiece != null) {
            this.effectView = manager.selectedPiece;
            this.skill = null;
        }

    }

    /**
     * Any exception is caught and dropped, so a missing image or binding leaves the button undrawn
     * for that frame.
     */
    public final void paint(ScaledGraphics g) {
        try {
            if (this.skill == null && this.effectView == null) {
                GameImage image = imageNormal;
                SpriteFrames sprite;
                if ((sprite = this.icon) == null) {
                    return;
                }

                this.width = GameImage.tilesWideOf(image.image);
                this.height = GameImage.tilesHighOf(image.image);
                // A lock only greys the background; unlike disabled, it does not block the pressed
                // look below.
                if (this.lockWhenInactive && GameScreen2.map.isMapLocked()) {
                    image = imageDisabled;
                }

                if (this.disabled) {
                    image = imageDisabled;
                }

                int press = 0;
                if (this.pressed && !this.disabled) {
                    press = 1;
                    image = imageFocus;
                    if (sprite != null) {
                        sprite = this.altIcon;
                    }
                }

                // Centres the icon in the background, e.g. x 10, width 40 and pressed give centerX
                // 10 + 20 + 1 = 31.
                int centerX = this.x + this.width / 2 + press;
                int centerY = this.y + this.height / 2 + press;
                g.drawImage(image, this.x + press, this.y + press, 0);
                sprite.drawFrameFromStart(this.style, centerX, centerY, 0, 3, g);
                return;
            }

            // The bound item draws itself at the pressed offset, using the button width as its
            // size.
            if (this.effectView != null) {
                GameImage image = imageNormal;
                if (this.lockWhenInactive && GameScreen2.map.isMapLocked()) {
                    image = imageDisabled;
                }

                this.width = GameImage.tilesWideOf(image.image);
                this.height = GameImage.tilesHighOf(image.image);
                int press = 0;
                if (this.pressed && !this.disabled) {
                    image = imageFocus;
                    press = 1;
                }

                g.drawImage(image, this.x + press, this.y + press, 0);
                this.effectView.draw(g, this.x + press, this.y + press, this.width, false, true);
                return;
            }

            if (this.skill == null) {
                return;
            }

            int iconStyle = 4;
            GameImage image = imageNormal;
            this.width = GameImage.tilesWideOf(image.image);
            this.height = GameImage.tilesHighOf(image.image);
            Cooldown cooldown;
            // disabled is recomputed from the cooldown on every paint, so in this branch any value
            // set from outside is overwritten.
            if ((cooldown = Cooldown.getOrCreate(this.skill.skillId)).isReady()) {
                boolean notReady = false;
                SkillButton self = this;
                this.disabled = notReady;
            } else {
                boolean notReady = true;
                SkillButton self = this;
                this.disabled = notReady;
            }

            // Style 4 is used when the skill is ready and unpressed; disabled or pressed switches
            // it to 5.
            if (this.disabled) {
                iconStyle = 5;
                image = imageDisabled;
            }

            // && binds before ||, so a locked map greys every skill button, while the
            // level-against-range check applies only with lockWhenInactive.
            if (this.lockWhenInactive && GameScreen2.map.requiredLevel < this.skill.range || GameScreen2.map.isMapLocked()) {
                image = imageDisabled;
            }

            int press = 0;
            if (this.pressed && !this.disabled) {
                iconStyle = 5;
                image = imageFocus;
                press = 1;
            }

            // This check runs last, so a skill the map reports active shows the disabled
            // background even while pressed.
            if (GameScreen2.map.isSkillActive(this.skill)) {
                image = imageDisabled;
            }

            g.drawImage(image, this.x + press, this.y + press, 0);
            Skill.drawIconById(g, (byte) iconStyle, this.x + press, this.y + press, this.width, this.skill.cost);
            int left = this.x;
            int top = this.y;
            int size = this.width;
            ScaledGraphics target = g;
            Cooldown timer = cooldown;
            SpriteFrames overlay = GameOverlay.spriteE;
            // The overlay is at most 32 pixels square; buttons 24 pixels or smaller use the other
            // overlay sprite.
            if (size > 32) {
                size = 32;
            }

            if (size <= 24) {
                overlay = GameOverlay.spriteF;
            }

            if (timer.count > 0) {
                if (timer.remaining > 0) {
                    int frame;
                    // With frame = 4 - remaining / (count / 5), count 5000 and remaining 3000 give
                    // 3000 / 1000 = 3, so frame 1; only frames 0 to 5 are drawn, taken from a
                    // square centred in the frame width and moved down by whole frame heights.
                    if ((frame = 4 - timer.remaining / (timer.count / 5)) >= 0 && frame <= 5) {
                        target.drawRegion(overlay.image, overlay.frameWidth / 2 - size / 2, overlay.frameWidth / 2 - size / 2 + frame * overlay.frameHeight, size, size, 0, left, top, 0);
                    }

                    // Shows whole seconds from one second up, otherwise tenths: remaining 3400
                    // shows 3, and remaining 450 shows 0.4.
                    int seconds = timer.remaining / 1000;
                    Object placeholder = null;
                    String label;
                    if (seconds == 0) {
                        label = (new StringBuffer()).append("0.").append(timer.remaining % 1000 / 100).toString();
                    } else {
                        label = (new StringBuffer()).append(seconds).toString();
                    }

                    // With a pointer the label sits 8 pixels above the button's top; otherwise it
                    // sits size - 1 below the top.
                    int textOffset = GameCanvas.isPointerReady() ? -8 : size - 1;
                    Font.renderer.drawText(target, label, left + size / 2, top + textOffset, 2);
                } else if (timer.remaining > -150) {
                    target.setColor(-1118516);
                    target.fillRoundRect(left + 1, top + 1, size - 2, size - 2, 4, 4);
                }
            }

        } catch (Exception e) {
            (new StringBuffer()).append("err paintbutton: ").append(e.toString()).toString();
        }
    }

    public static void initStatics() {
    }

    /**
     * paint reads imageNormal's image in every bound mode, so these must be assigned again before
     * the next paint.
     */
    public static void clears() {
        imageNormal = null;
        imageFocus = null;
        imageDisabled = null;
    }

    static {
        Static.regClass(85);
        initStatics();
    }
}

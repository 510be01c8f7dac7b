/*
 * Draws one on-screen action button that shows whichever target is set: none, with an animated
 * frame, an item overlay, or a skill with its cooldown. setTarget takes the skill or item from a
 * SlotHandler. paint picks the normal, pressed or disabled background from pressed, inactive and
 * the main player's state, then paintTimerOverlay draws the cooldown from the skill's
 * TimedThrottle. The three static icons are shared by every slot and read on each paint.
 */
package game10;

public final class SkillSlot {

    /**
     * Set from the frame, then replaced by the background icon's size on each paint.
     */
    public int width;
    public int height;
    public static GameImage iconNormal;
    public static GameImage iconPressed;
    public static GameImage iconDisabled;
    private AnimFrame frame;
    private AnimFrame altFrame;
    private Item overlay;
    /**
     * Recomputed from the cooldown timer on each paint while a skill is shown; in the other states
     * it keeps whatever callers set.
     */
    public boolean inactive;
    private SkillInfo skill;
    public boolean pressed;
    public int screenY;
    /**
     * Passed to drawFrameFromStart for the empty-slot animation.
     */
    private byte align;
    public int screenX;
    /**
     * In the empty and item states, a locked player gets the disabled icon only when this is set;
     * for skills it gates just the mana check.
     */
    private boolean useAltIcon;

    static {
        Static.regClass(85);
        cinitclone();
    }

    public SkillSlot(int x, int y, byte align, AnimFrame frame, AnimFrame altFrame, boolean useAlt) {
        this.screenX = x;
        this.screenY = y;
        this.setFrames(align, frame, altFrame);
        this.pressed = false;
        this.inactive = false;
        this.useAltIcon = useAlt;
        this.skill = null;
        this.overlay = null;
    }

    public final void clearSkill() {
        this.overlay = null;
        this.skill = null;
    }

    public final void setFrames(byte align, AnimFrame frame, AnimFrame frameAlt) {
        this.align = align;
        this.frame = frame;
        this.altFrame = frameAlt;

        if (frame != null) {
            this.width = frame.frameWidth;
            this.height = frame.frameHeight;
        }
    }

    /**
     * Hover sets a skill and selected sets an item, each clearing the other. When both are
     * non-null the item wins because it is applied last, and when both are null nothing changes.
     */
    public final void setTarget(SlotHandler handler) {
        if (handler.hover != null) {
            this.skill = handler.hover;
            this.overlay = null;
        }

        if (handler.selected != null) {
            this.overlay = handler.selected;
            this.skill = null;
        }
    }

    public final void paint(ScaledGraphics g) {
        try {
            int yOffset;

            // Empty slot: the background, with the frame animation centred on it.
            if (this.skill == null && this.overlay == null) {
                GameImage btn = iconNormal;
                AnimFrame aframe;

                if ((aframe = this.frame) == null) {
                    return;
                }

                this.width = GameImage.getWidth(btn.image);
                this.height = GameImage.getHeight(btn.image);

                if (this.useAltIcon && GameScreen.mainPlayer.isSkillLocked()) {
                    btn = iconDisabled;
                }

                if (this.inactive) {
                    btn = iconDisabled;
                }

                yOffset = 0;

                // Pressing an active slot shifts everything by one pixel and swaps in altFrame.
                if (this.pressed && !this.inactive) {
                    yOffset = 1;
                    btn = iconPressed;

                    if (aframe != null) {
                        aframe = this.altFrame;
                    }
                }

                // Example: screenX 10 and width 40 with the slot pressed give a centre x of 31.
                int x = this.screenX + (this.width / 2) + yOffset;
                int y = this.screenY + (this.height / 2) + yOffset;

                g.drawImage(btn, this.screenX + yOffset,
                        this.screenY + yOffset, 0);

                aframe.drawFrameFromStart(this.align,
                        x, y, 0, 3, g);

                return;
            }

            // Item state: inactive here only blocks the pressed look and never selects the
            // disabled icon.
            if (this.overlay != null) {
                GameImage btn = iconNormal;

                if (this.useAltIcon && GameScreen.mainPlayer.isSkillLocked()) {
                    btn = iconDisabled;
                }

                this.width = GameImage.getWidth(btn.image);
                this.height = GameImage.getHeight(btn.image);
                yOffset = 0;

                if (this.pressed && !this.inactive) {
                    btn = iconPressed;
                    yOffset = 1;
                }

                g.drawImage(btn, this.screenX + yOffset,
                        this.screenY + yOffset, 0);

                this.overlay.drawItem(g,
                        this.screenX + yOffset, this.screenY + yOffset, this.width, false, true);

                return;
            }

            if (this.skill == null) {
                return;
            }

            // Passed to Skill.paintIconAt as its byte argument: 4 normally, 5 when the slot is
            // inactive or pressed.
            yOffset = 4;

            GameImage btn = iconNormal;
            this.width = GameImage.getWidth(btn.image);
            this.height = GameImage.getHeight(btn.image);

            TimedThrottle timer = TimedThrottle.get(this.skill.skillId);

            // inactive follows the skill's cooldown timer and overwrites any value set by callers.
            if (timer.isReady()) {
                this.inactive = false;
            } else {
                this.inactive = true;
            }

            if (this.inactive) {
                yOffset = 5;
                btn = iconDisabled;
            }

            // && binds first, so a locked player disables the icon even when useAltIcon is false;
            // the mana check applies only with useAltIcon.
            if (this.useAltIcon && GameScreen.mainPlayer.mana < this.skill.count || GameScreen.mainPlayer.isSkillLocked()) {
                btn = iconDisabled;
            }

            int yOff = 0;

            if (this.pressed && !this.inactive) {
                yOffset = 5;
                btn = iconPressed;
                yOff = 1;
            }

            // A blocked skill shows the disabled icon even when pressed, though the one-pixel
            // press offset stays.
            if (GameScreen.mainPlayer.isSkillBlocked(this.skill)) {
                btn = iconDisabled;
            }

            g.drawImage(btn, this.screenX + yOff,
                    this.screenY + yOff, 0);

            Skill.paintIconAt(g,
                    (byte) yOffset, this.screenX + yOff, this.screenY + yOff, this.width, this.skill.value);

            // The overlay is drawn at the unshifted position, so it does not move when the slot is
            // pressed.
            this.paintTimerOverlay(g, this.screenX, this.screenY, this.width, timer);
        } catch (Exception e) {
            new StringBuffer("err paintbutton: ").append(e.toString()).toString();
        }
    }

    /**
     * Draws nothing when level is zero or less. A positive failCount shows a chip frame and the
     * remaining time; a failCount from -149 to 0 shows a filled rounded square instead.
     */
    private void paintTimerOverlay(ScaledGraphics g, int x,
                                   int y, int size, TimedThrottle timer) {
        AnimFrame chip = UiPainter.chipA;

        // Size is capped at 32, and a size of 24 or less uses the smaller chip set.
        if (size > 32) {
            size = 32;
        }

        if (size <= 24) {
            chip = UiPainter.chipB;
        }

        if (timer.level <= 0) {
            return;
        }

        if (timer.failCount > 0) {
            // Example: level 5000 with failCount 3000 gives 4 - 3000/1000 = frame 1; frames
            // outside 0 to 5 are not drawn.
            int frame = 4 - (timer.failCount / (timer.level / 5));

            if (frame >= 0 && frame <= 5) {
                // The source square of side size is centred horizontally in the chip and moved
                // down by frame rows of frameHeight.
                g.drawImageRegion(
                        chip.image,
                        chip.frameWidth / 2 - size / 2,
                        chip.frameWidth / 2 - size / 2 + frame * chip.frameHeight,
                        size, size, 0, x, y, 0);
            }

            String text;
            // failCount is read as milliseconds: 2300 prints 2 and 750 prints 0.7.
            int seconds = timer.failCount / 1000;

            if (seconds == 0) {
                int tenths = timer.failCount % 1000 / 100;
                text = new StringBuffer("0.").append(tenths).toString();
            } else {
                text = new StringBuffer().append(seconds).toString();
            }

            int textY = GameCanvas.isCompactLayout()
                    ? -8
                    : size - 1;

            Fonts.numberFont.drawString(g, text, x + size / 2, y + textY, 2);
        } else if (timer.failCount > -150) {
            g.setColor(0xFFEEEECC);
            g.fillRoundRect(x + 1, y + 1, size - 2, size - 2, 4, 4);
        }
    }

    public static void cinitclone() {
    }

    /**
     * Every later paint that reaches an icon then throws into its catch and draws nothing until
     * the icons are set again.
     */
    public static void clears() {
        iconNormal = null;
        iconPressed = null;
        iconDisabled = null;
    }
}

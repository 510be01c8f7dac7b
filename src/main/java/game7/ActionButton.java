/*
 * Draws a clickable slot over one of three static background tiles shared by every button (normal,
 * hover, disabled). On top it draws a sprite frame, an item, or a skill icon with a cooldown
 * overlay. setTarget and clearTarget choose which of these paintButton draws. The caller sets
 * hovered and disabled between paints, and the static images must be assigned before painting
 * because clears() nulls them.
 */
package game7;

public final class ActionButton {

    public int posX;
    public int posY;
    public int imageWidth;
    public int imageHeight;
    /**
     * Passed unchanged as the first argument to drawFrameAt when the button is in frame mode.
     */
    private byte flags;
    /**
     * Static, so every button shares one set of tiles; paintButton reads normalImage in every
     * branch, and clears() empties all three.
     */
    public static GameImage normalImage, hoverImage, disabledImage;
    private Sprite primaryFrame;
    private Sprite secondaryFrame;
    public boolean hovered;
    public boolean disabled;
    /**
     * When true, the disabled tile is shown while the player's actions are locked, and in skill
     * mode also when the player's points are below the skill's count.
     */
    private boolean alternate;
    /**
     * At most one of skill and effect is non-null: setTarget clears the other, and with neither
     * set paintButton uses frame mode.
     */
    private SkillData skill;
    private Item effect;

    static {
        Static.regClass(85);
        cinitclone();
    }

    /**
     * Size comes from setFrames, taken from the primary sprite's frame size when one is given.
     */
    public ActionButton(int x, int y, byte flags, Sprite primary, Sprite secondary, boolean alternate) {
        this.posX = x;
        this.posY = y;
        setFrames(flags, primary, secondary);
        hovered = false;
        disabled = false;
        this.alternate = alternate;
        skill = null;
        effect = null;
    }

    public static void cinitclone() {
    }

    public final void clearTarget() {
        effect = null;
        skill = null;
    }

    /**
     * With a null primary, imageWidth and imageHeight keep their earlier values.
     */
    public final void setFrames(byte flagsValue, Sprite primary, Sprite secondary) {
        flags = flagsValue;
        primaryFrame = primary;
        secondaryFrame = secondary;
        if (primary != null) {
            imageWidth = primaryFrame.frameWidth;
            imageHeight = primaryFrame.frameHeight;
        }
    }

    /**
     * The piece is checked second, so if both holder and piece are set the item wins; if both are
     * null the current target is kept.
     */
    public final void setTarget(Target target) {
        if (target.holder != null) {
            effect = null;
            skill = target.holder;
        }
        if (target.piece != null) {
            skill = null;
            effect = target.piece;
        }
    }

    /**
     * Chooses a branch by target: neither set draws the sprite frames, an item draws the item, a
     * skill draws the icon plus cooldown; width and height are refreshed from the tile on each
     * paint.
     */
    public final void paintButton(ScaledGraphics g) {
        try {
            if (this.skill == null && this.effect == null) {
                GameImage tile = normalImage;
                Sprite frame = primaryFrame;
                if (frame == null) {
                    return;
                }
                // In frame mode the size always comes from normalImage's tile, overriding what
                // setFrames stored from the sprite.
                imageWidth = GameImage.tileWidthOf(normalImage.image);
                imageHeight = GameImage.tileHeightOf(normalImage.image);
                
                if (alternate && GameScreen.player.isActionLocked()) {
                    tile = disabledImage;
                }
                // Either the lock or disabled picks the disabled tile, but hover is checked later
                // and only when not disabled. So a locked, hovered, enabled button still shows
                // hoverImage.
                if (disabled) {
                    tile = disabledImage;
                }
                
                int delta = 0;
                // Hovering shifts the whole drawing one pixel right and down and swaps in the
                // secondary sprite frame.
                if (hovered && !disabled) {
                    delta = 1;
                    tile = hoverImage;
                    if (frame != null) {
                        frame = secondaryFrame;
                    }
                }
                
                // The frame is centred on the tile: posX 10, imageWidth 24, hovered gives centerX
                // 10 + 12 + 1 = 23.
                int centerX = this.posX + (imageWidth / 2) + delta;
                int centerY = this.posY + (imageHeight / 2) + delta;
                g.drawImage(tile, this.posX + delta,
                        this.posY + delta, 0);
                frame.drawFrameAt(this.flags, centerX,
                        centerY, 0, 3, g);
                return;
            } 
            
            if (this.effect != null) {
                GameImage tile = normalImage;
                if (alternate && GameScreen.player.isActionLocked()) {
                    tile = disabledImage;
                }

                // Unlike frame mode, the size here comes from whichever tile was picked, so a
                // locked button is measured from disabledImage.
                imageWidth = GameImage.tileWidthOf(tile.image);
                imageHeight = GameImage.tileHeightOf(tile.image);
                int offset = 0;
                if (this.hovered && !this.disabled) {
                    tile = hoverImage;
                    offset = 1;
                }
                g.drawImage(tile, this.posX + offset,
                        this.posY + offset, 0);
                effect.drawItem(g, this.posX + offset, this.posY + offset, imageWidth, false, true);
                return;
            }
            
            if (this.skill == null) {
                return;
            }
            
            byte imageId = 4;
            GameImage tile = normalImage;
            imageWidth = GameImage.tileWidthOf(tile.image);
            imageHeight = GameImage.tileHeightOf(tile.image);
            Cooldown cooldown;
            // Any disabled value set by the caller is overwritten on each paint in skill mode,
            // from the skill's cooldown readiness.
            if ((cooldown = Cooldown.getCooldown(this.skill.skillId)).isReady()) {
                this.disabled = false;
            } else {
                this.disabled = true;
            }
            
            if (this.disabled) {
                imageId = 5;
                tile = disabledImage;
            }
            
            // && binds tighter than ||, so a locked player always gets the disabled tile, while
            // the points check applies only to alternate buttons.
            if (alternate && GameScreen.player.points < skill.count || GameScreen.player.isActionLocked()) {
                tile = disabledImage;
            }
            
            int offset = 0;
            // Hovering selects icon 5, the same icon used when disabled, plus the one-pixel shift.
            if (this.hovered && !this.disabled) {
                imageId = 5;
                offset = 1;
                tile = hoverImage;
            }
            
            // Checked last, so a locked skill shows the disabled tile even when hovered.
            if (GameScreen.player.isSkillLocked(this.skill)) {
                tile = disabledImage;
            }
            
            g.drawImage(tile, this.posX + offset, this.posY + offset, 0);
            Skill.drawIconById(g, imageId, this.posX + offset, this.posY + offset, imageWidth, skill.power);

            // cooldown overlay, drawn at most 32 pixels wide
            int size = imageWidth;
            // The overlay is at most 32 wide and picks its gauge by size: imageWidth 40 gives size
            // 32 with gaugeTileA, and 20 gives gaugeTileB.
            Sprite gauge = Hud.gaugeTileA;
            if (size > 32) {
                size = 32;
            }
            if (size <= 24) {
                gauge = Hud.gaugeTileB;
            }
            if (cooldown.stage > 0) {
                if (cooldown.remaining > 0) {
                    int step;
                    // Splits stage into fifths: stage 5000, remaining 3000 gives step 4 −
                    // 3000/1000 = 1. Only steps 0 to 5 are drawn. A stage of 1 to 4 makes the
                    // divisor zero, and the resulting exception ends the paint through the catch.
                    if ((step = 4 - cooldown.remaining / (cooldown.stage / 5)) >= 0 && step <= 5) {
                        // Centres a size-wide window in the gauge frame; the vertical offset adds
                        // step frame heights. With frameWidth 40 and size 32, clipX is 4 and clipY
                        // is 4 + step × frameHeight.
                        int clipX = gauge.frameWidth / 2 - size / 2;
                        int clipY = gauge.frameWidth / 2 - size / 2 + step * gauge.frameHeight;
                        g.drawRegion(gauge.image, clipX, clipY, size, size, 0,
                                this.posX, this.posY, 0);
                    }

                    // Whole seconds from 1 s upward, tenths below: remaining 2500 shows "2", 450
                    // shows "0.4".
                    int seconds = cooldown.remaining / 1000;
                    String text;
                    if (seconds == 0) {
                        text = new StringBuffer("0.").append(cooldown.remaining % 1000 / 100).toString();
                    } else {
                        text = new StringBuffer().append(seconds).toString();
                    }

                    // When MainCanvas reports ready, the text sits 8 pixels above posY; otherwise
                    // it sits at size − 1 below posY.
                    int textOffsetY = MainCanvas.isReady() ? -8
                            : (size - 1);
                    Font.small.drawString(g, text, this.posX + (size / 2),
                            this.posY + textOffsetY, 2);
                    return;
                }
                // Once the countdown reaches zero, the rounded fill is drawn while remaining stays
                // between −149 and 0.
                if (cooldown.remaining > -150) {
                    g.setColor(-1118516);
                    g.fillRoundRect(this.posX + 1, this.posY + 1, size - 2, size - 2, 4, 4);
                }
            }
            return;
        } catch (Exception e) {
            // Any exception while painting ends this call quietly, leaving whatever was already
            // drawn.
            new StringBuffer("err paintbutton: ").append(e.toString()).toString();
            return;
        }

    }

    /**
     * Affects every button; the shared tiles must be assigned again before paintButton can draw
     * anything.
     */
    public static void clears() {
        normalImage = hoverImage = disabledImage = null;
    }
}

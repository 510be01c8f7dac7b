/*
 * Draws one square action button in one of three ways: a plain animated icon when nothing is
 * bound, an item over the background when setTarget bound a current item, or a skill with a
 * cooldown sweep and remaining time when a pending skill is bound. The three background images are
 * shared statics that paint reads without a null check, and clears drops them. pressed and locked
 * pick the hover or disabled background, and for skills paint recomputes locked each frame from
 * the cooldown. Any exception in paint is caught inside it.
 */
package game5;

public final class SkillButton
{

    static
    {
        Static.regClass(85);
        cinitclone();
    }

    public static GameImage normalBg;
    public static GameImage hoverBg;
    public static GameImage disabledBg;

    private Animation iconNormal;
    private Animation iconPressed;
    private byte kind;
    public boolean pressed;
    public boolean locked;
    private boolean highlight;
    private SkillCast skillInfo;
    private Item effect;

    /**
     * setIcons sets the size from the icon frame, but paint replaces it with the background size
     * on every call.
     */
    public SkillButton(int x, int y, byte kind, Animation icon, Animation hoverIcon, boolean highlight)
    {

        this.x = x;
        this.y = y;
        setIcons(kind, icon, hoverIcon);
        pressed = false;
        locked = false;
        this.highlight = highlight;
        skillInfo = null;
        effect = null;
    }

    public final void clearTargets()
    {
        effect = null;
        skillInfo = null;
    }

    public final void setIcons(byte kind, Animation icon, Animation hoverIcon)
    {
        this.kind = kind;
        iconNormal = icon;
        iconPressed = hoverIcon;
        if(iconNormal != null)
        {
            width = icon.frameWidth;
            height = icon.frameHeight;
        }
    }

    /**
     * If both fields are set, the item wins because its check runs second; if both are null, the
     * old binding stays.
     */
    public final void setTarget(SlotManager t)
    {
        if(t.pending != null)
        {
            skillInfo = t.pending;
            effect = null;
        }
        if(t.current != null)
        {
            effect = t.current;
            skillInfo = null;
        }
    }

    public final void paint(ScaledGraphics g)
    {
        try
        {
            if(skillInfo == null && effect == null)
            {
                GameImage bg = normalBg;
                Animation icon;
                if((icon = iconNormal) == null)
                {
                    return;
                }
                // Overrides the frame size from setIcons with the background size.
                width = GameImage.widthOf(bg.image);
                height = GameImage.heightOf(bg.image);
                if(highlight && WorldScreen.player.isUnactionable())
                {
                    bg = disabledBg;
                }
                if(locked)
                {
                    bg = disabledBg;
                }
                int offset = 0;
                // A pressed button shifts everything by one pixel and shows the hover background
                // and the pressed icon.
                if(pressed && !locked)
                {
                    offset = 1;
                    bg = hoverBg;
                    if(icon != null)
                    {
                        icon = iconPressed;
                    }
                }
                int cx = x + width / 2 + offset;
                int cy = y + height / 2 + offset;
                g.drawImage(bg, x + offset, y + offset, 0);
                icon.drawFrameFromStart(kind, cx, cy, 0, 3, g);
                return;
            }
            if(effect != null)
            {
                GameImage bg = normalBg;
                if(highlight && WorldScreen.player.isUnactionable())
                {
                    bg = disabledBg;
                }
                width = GameImage.widthOf(bg.image);
                height = GameImage.heightOf(bg.image);
                int ox = 0;
                if(pressed && !locked)
                {
                    bg = hoverBg;
                    ox = 1;
                }
                g.drawImage(bg, x + ox, y + ox, 0);
                effect.draw(g, x + ox, y + ox, width, false, true);
                return;
            }
            if(skillInfo == null)
            {
                return;
            }
            // 4 is passed to drawIconById for the normal state and 5 when locked or pressed.
            byte stateIcon = 4;
            GameImage bg = normalBg;
            width = GameImage.widthOf(bg.image);
            height = GameImage.heightOf(bg.image);
            Cooldown cooldown;
            // locked is rewritten from the cooldown on every paint, so a value set from outside
            // lasts only until the next skill paint.
            if((cooldown = Cooldown.forKey(skillInfo.skillId)).isReady())
            {
                locked = false;
            } else
            {
                locked = true;
            }
            if(locked)
            {
                stateIcon = 5;
                bg = disabledBg;
            }
            // && binds tighter than ||, so a player who cannot act always greys the button, whatever
            // highlight is.
            if(highlight && WorldScreen.player.mp < skillInfo.count || WorldScreen.player.isUnactionable())
            {
                bg = disabledBg;
            }
            int ox = 0;
            if(pressed && !locked)
            {
                stateIcon = 5;
                bg = hoverBg;
                ox = 1;
            }
            // Checked last, so a wrong weapon shows the disabled background even while pressed.
            if(WorldScreen.player.isWrongWeapon(skillInfo))
            {
                bg = disabledBg;
            }
            g.drawImage(bg, x + ox, y + ox, 0);
            SkillInfo.drawIconById(g, stateIcon, x + ox, y + ox, width, skillInfo.costValue);
            int topY = y;
            int leftX = x;
            int size = width;
            // The overlay size is capped at 32; buttons 24 wide or smaller use the marker sprites.
            Animation sprite = Overlay.barSprites;
            if(size > 32)
            {
                size = 32;
            }
            if(size <= 24)
            {
                sprite = Overlay.markerSprites;
            }
            // cooldown overlay: sweep frame and remaining seconds
            if(cooldown.stage > 0)
            {
                if(cooldown.remaining > 0)
                {
                    int frameIdx;
                    // The sweep frame is 4 - remaining / (stage / 5); with stage 5000 and
                    // remaining 3000 it is 4 - 3 = 1, and frames below 0 are skipped.
                    if((frameIdx = 4 - cooldown.remaining / (cooldown.stage / 5)) >= 0 && frameIdx <= 5)
                    {
                        // Cuts a size-by-size square at offset frameWidth / 2 - size / 2, stepping
                        // down one frameHeight per frame.
                        g.drawRegion(sprite.image, sprite.frameWidth / 2 - size / 2, sprite.frameWidth / 2 - size / 2 + frameIdx * sprite.frameHeight, size, size, 0, leftX, topY, 0);
                    }
                    int seconds = cooldown.remaining / 1000;
                    // Under one second shows tenths, so 750 gives "0.7"; otherwise whole seconds,
                    // so 2400 gives "2".
                    String label = seconds == 0 ? (new StringBuffer("0.")).append((cooldown.remaining % 1000) / 100).toString() : (new StringBuffer()).append(seconds).toString();
                    // The text goes 8 pixels above the button when input is ready, otherwise at
                    // its bottom edge.
                    int textOffset = GameCanvas.isInputReady() ? -8 : size - 1;
                    Font.main.drawString(g, label, leftX + size / 2, topY + textOffset, 2);
                    return;
                }
                // Once the cooldown ends, a rounded highlight covers the button while remaining is
                // between 0 and -149.
                if(cooldown.remaining > -150)
                {
                    g.setColor(0xffeeeecc);
                    g.fillRoundRect(leftX + 1, topY + 1, size - 2, size - 2, 4, 4);
                }
            }
        }
        catch(Exception e)
        {
            new StringBuffer("err paintbutton: ").append(e.toString()).toString();
        }
    }

    public static void cinitclone()
    {
    }

    public static void clears()
    {
        normalBg = null;
        hoverBg = null;
        disabledBg = null;
    }

    public int x;
    public int y;
    public int width;
    public int height;
}

/*
 * Implements a clickable button with text, an optional icon and an optional countdown. The layout
 * setters fix position and size and mark the button sized. isActive counts a button as placed only
 * if it is sized or has positive coordinates. Each frame, updateAndDraw advances the timer and
 * cooldown and draws the background plus either text or an icon, while checkClick tests hover and
 * press and calls activate. activate sends slot and variant to the command, or else to the first
 * of the open dialog, Messenger, sub-dialog or current screen. expired acts as both the pressed
 * highlight and a timer flag: it shifts text by 1 px and picks the panel style.
 */
package game9;

public final class TimedButton {
    public String text;
    /**
     * Wrapped rows, set only when setLayout's wrap gives two or more lines; otherwise text is
     * drawn as one centred line.
     */
    private String[] lines;
    public ActionListener listener;
    public GameOverlay command;
    /**
     * slot and variant are the values passed to onClick or onPointerPress when the button fires.
     */
    public int slot;
    public int variant = -1;
    public boolean expired = false;
    private boolean disabled = false;
    public int frameCount;
    public int frame;
    /**
     * Set to 5 by activate and counted down once per updateAndDraw.
     */
    public int cooldown;
    public SpriteFrames icon;
    private SpriteFrames altIcon;
    /**
     * posX and posY start at -1, so a new button is not placed until it is laid out.
     */
    public int posX = -1;
    public int posY = -1;
    private int hoverState;
    public static int defaultWidth;
    public static int defaultHeight;
    private boolean visible = true;
    public boolean useAltDraw = true;
    private boolean active = true;
    private boolean sized = false;
    public int width;
    public int height;
    public int iconWidth;
    private int textWidth;
    public int offsetX;
    public int offsetY;
    private long deadline;
    /**
     * Threshold compared with PlayerCharacter.clanTimer in updateAndDraw while timed.
     */
    private long timeout;
    private int secondsLeft;
    private String baseText;
    private String overrideText;
    private boolean showCountdown;
    private boolean timed = false;
    private int iconNormal;
    private int iconHover;
    private Font font = Font.DEFAULT;
    public int iconYOffset = 0;
    public int iconMode;
    public int align = 2;

    public TimedButton() {}

    static {
        Static.regClass(8);
        cinitclone();
    }

    public static void cinitclone() {
        defaultWidth = 60;
        defaultHeight = 20;
    }

    /**
     * Width is at least defaultWidth and grows to fit the text plus 10 px: with defaultWidth 60
     * and text 70 px wide, width is 80.
     */
    public TimedButton(String text, int slot) {
        this.text = text;
        baseText = text;
        this.slot = slot;
        width = defaultWidth;
        if (width < font.stringWidth(text) + 10) {
            width = font.stringWidth(text) + 10;
        }

        height = defaultHeight;
        sized = false;
    }

    public TimedButton(String text, int slot, GameOverlay command) {
        this.text = text;
        baseText = text;
        this.slot = slot;
        this.command = command;
        width = defaultWidth;
        if (width < font.stringWidth(text) + 10) {
            width = font.stringWidth(text) + 10;
        }

        height = defaultHeight;
        sized = false;
    }

    public TimedButton(String text, int slot, int variant, GameOverlay command) {
        this.text = text;
        baseText = text;
        this.slot = slot;
        this.variant = variant;
        this.command = command;
        width = defaultWidth;
        if (width < font.stringWidth(text) + 10) {
            width = font.stringWidth(text) + 10;
        }

        height = defaultHeight;
        sized = false;
    }

    public TimedButton(String text, int slot, int variant) {
        this.text = text;
        baseText = text;
        this.slot = slot;
        this.variant = variant;
        width = defaultWidth;
        if (width < font.stringWidth(text) + 10) {
            width = font.stringWidth(text) + 10;
        }

        height = defaultHeight;
        sized = false;
    }

    public TimedButton(String text, ActionListener listener) {
        this.text = text;
        baseText = text;
        this.listener = null;
        width = defaultWidth;
        if (width < font.stringWidth(text) + 10) {
            width = font.stringWidth(text) + 10;
        }

        height = defaultHeight;
        sized = false;
    }

    public final void setOffsetX(int dx) {
        offsetX = dx;
    }

    public final void setOffsetY(int dy) {
        offsetY = dy;
    }

    public final void setTimeout(int timeout) {
        this.timeout = (long)timeout;
    }

    /**
     * While seconds is positive the button stays inactive until the deadline, and afterwards
     * overrideText replaces baseText. With seconds 3 the deadline is lastFrameMillis + 3000, and
     * the text reads "base 2s" once 2500 ms remain, because secondsLeft truncates.
     */
    public final void startTimer(int seconds, String overrideText) {
        timed = true;
        showCountdown = true;
        deadline = Game.lastFrameMillis + (long)(seconds * 1000);
        this.overrideText = overrideText;
        if (seconds > 0) {
            this.active = false;
        } else {
            this.active = true;
        }

    }

    public final void startTimerNoText(int seconds) {
        timed = true;
        showCountdown = false;
        // seconds - seconds is 0, so the deadline is always 1000 ms after the last frame.
        deadline = Game.lastFrameMillis + (long)(seconds - seconds + 1000);
        overrideText = null;
        active = false;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final void setAltDraw(boolean altDraw) {
        useAltDraw = altDraw;
    }

    /**
     * A single wrapped line clears lines so the text is drawn centred. With more lines the height
     * grows to fit: 3 lines at lineHeight 12 need at least 42 px.
     */
    public final void setLayout(int x, int y, int w, int h, String text) {
        this.text = text;
        baseText = text;
        posX = x;
        posY = y;
        width = w;
        height = h;
        visible = true;
        useAltDraw = true;
        active = true;
        textWidth = GameOverlay.getFont(0, 0).stringWidth(text);
        lines = GameOverlay.getFont(0, 0).wrap(text, width - 8);
        if (lines.length < 2) {
            lines = null;
        } else if (height < lines.length * Game.lineHeight + 6) {
            height = lines.length * Game.lineHeight + 6;
        }

        sized = true;
    }

    /**
     * With isCenter, the width fits the icon, the text and 14 px of padding; otherwise it fits the
     * icon alone. col, row and x become frameCount, frame and align.
     */
    public final void setIcon(SpriteFrames img, int col, int row, int x, int y, int effect2, boolean isCenter) {
        textWidth = font.stringWidth(text);
        icon = img;
        iconWidth = img.frameWidth;
        if (isCenter) {
            width = img.frameWidth + textWidth + 10 + 4;
        } else {
            width = img.frameWidth;
        }

        if (img != null && height < img.frameHeight + 6) {
            height = img.frameHeight + 6;
        }

        frameCount = col;
        frame = row;
        align = x;
        iconYOffset = y;
        iconMode = effect2;
        visible = true;
        useAltDraw = isCenter;
        active = true;
        sized = true;
    }

    public final void setIconText(int x, int y, String text, SpriteFrames img, int imageRow2, int imageRow3) {
        this.text = text;
        baseText = text;
        posX = x;
        posY = y;
        icon = img;
        width = img.frameWidth;
        iconWidth = img.frameWidth;
        height = img.frameHeight;
        frameCount = 2;
        frame = 0;
        textWidth = Font.MAIN.stringWidth(text);
        visible = true;
        sized = true;
    }

    /**
     * Both icons use frame 2, and iconMode 1 makes drawMarker show the second icon while expired.
     */
    public final void setIconPair(int x, int y, int iconW, int boxH, SpriteFrames img, int iconRow, SpriteFrames img2, int iconRow2, byte iconColor) {
        text = "";
        baseText = "";
        posX = x;
        posY = y;
        icon = img;
        iconNormal = 2;
        altIcon = img2;
        iconHover = 2;
        iconWidth = iconW;
        width = iconW;
        height = boxH;
        visible = true;
        active = true;
        iconMode = 1;
        sized = true;
    }

    /**
     * An open popup menu is closed only once its typewriter text is absent or has passed its last
     * line.
     */
    public final void activate() {
        TypewriterText tw;
        if (Game.popupMenu.open) {
            boolean typingDone = Game.popupMenu.typing == null || (tw = Game.popupMenu.typing).lineIndex >= tw.lines.length;
            if (typingDone) {
                Game.popupMenu.close();
            }
        }

        if (active) {
            cooldown = 5;
            if (listener == null) {
                // With no command, the target is chosen in priority order: dialog, Messenger,
                // sub-dialog, current screen. Only the dialog path clears the touch flags before
                // returning.
                if (command == null) {
                    if (Game.dialog != null) {
                        Game.dialog.onClick(slot, variant);
                        Game.touchReleased[0] = false;
                        Game.clearRightFlags();
                        Game.clearFlagsAndDrag();
                        return;
                    } else if (Messenger.enabled) {
                        Messenger.getInstance().onClick(slot, variant);
                        return;
                    } else if (Game.subDialog != null) {
                        Game.subDialog.onClick(slot, variant);
                        return;
                    } else {
                        Game.currentScreen.onClick(slot, variant);
                        return;
                    }
                } else {
                    command.onPointerPress(slot, variant);
                }
            }

            Game.touchReleased[0] = false;
            Game.clearRightFlags();
            Game.clearFlagsAndDrag();
        }

    }

    /**
     * Before the deadline, the button is inactive, marked expired and shows the countdown; after
     * it, the base or override text returns. The timeout gate then overrides this, keeping the
     * button inactive while clanTimer is below timeout. Placed buttons draw at posX/posY, others
     * at the given coordinates.
     */
    public final void updateAndDraw(ScaledGraphics g, int drawX, int drawY) {
        if (timed) {
            // The difference stays negative while the deadline is still in the future.
            if (Game.lastFrameMillis - deadline < 0L) {
                active = false;
                secondsLeft = (int)((deadline - Game.lastFrameMillis) / 1000L);
                if (showCountdown) {
                    text = baseText + " " + secondsLeft + "s";
                }

                expired = true;
            } else {
                text = baseText;
                if (overrideText != null) {
                    text = overrideText;
                }

                active = true;
            }

            if (timeout > 0L) {
                if (PlayerCharacter.clanTimer < timeout) {
                    active = false;
                    expired = true;
                } else {
                    active = true;
                }
            }
        }

        if (cooldown > 0) {
            --cooldown;
        }

        if (!isActive()) {
            if (visible) {
                drawBackground(g, drawX, drawY);
            }

            if (!useAltDraw) {
                drawIconState(g, drawX, drawY, iconMode);
            } else {
                drawText(g, drawX, drawY);
            }
        } else {
            if (visible) {
                drawBackground(g, posX, posY);
            }

            if (!useAltDraw) {
                drawIconState(g, posX, posY, iconMode);
            } else {
                drawText(g, posX, posY);
            }
        }

    }

    // Makes the text blink
    public final void lock(boolean flag) {
        disabled = true;
    }

    private void drawText(ScaledGraphics g, int drawX, int drawY) {
        // Once lock has been called, text and icon are skipped on the 4 of every 20 frames where
        // frameCounter % 20 is above 15.
        if (!disabled || Game.frameCounter % 20 <= 15) {
            int textOffX = 0;
            int textOffY = 0;
            if (expired) {
                textOffX = 1;
                textOffY = 1;
            }

            // By default the text is pushed right and the icon sits to its left; with align 2 both
            // are centred; with align 1 the text shifts left and the icon goes to its right. With
            // width 80, iconWidth 16 and 30 px of text: the default gives x2 50 and iconX 15, and
            // align 1 gives x2 30 and iconX 47.
            int x2 = drawX + width / 2 + (iconWidth + 4) / 2 + textOffX;
            int iconX = x2 - font.stringWidth(text) / 2 - (iconWidth + 4);
            if (align == 2) {
                x2 = drawX + width / 2 + textOffX;
                iconX = x2 - iconWidth / 2;
            } else if (align == 1) {
                x2 = drawX + width / 2 - (iconWidth + 4) / 2 + textOffX;
                iconX = x2 + (font.stringWidth(text) + 4) / 2;
            }

            if (icon != null) {
                // iconWidth also serves as the icon height when centring the icon vertically.
                drawIconState(g, iconX, drawY + height / 2 - iconWidth / 2 + iconYOffset + textOffY, iconMode);
            }

            if (lines != null) {
                for(int i = 0; i < lines.length; ++i) {
                    font.drawString(g, lines[i], x2, drawY + 3 + i * Game.lineHeight + textOffY, 2);
                }
            } else if (text != null) {
                font.drawString(g, text, x2, drawY + height / 2 - Game.lineHeight / 2 + textOffY, 2);
            }

        }
    }

    /**
     * The anchor is the centre, the right edge minus 4, or the left edge plus 4, and offset is
     * added to it.
     */
    public final void drawTextAligned(ScaledGraphics g, int drawX, int drawY, int offset, int align) {
        if (visible) {
            drawBackground(g, drawX, drawY);
        }

        int x2;
        if (align == 2) {
            x2 = drawX + width / 2;
        } else if (align == 1) {
            x2 = drawX + width - 4;
        } else {
            x2 = drawX + 4;
        }

        int textOffX = 0;
        int textOffY = 0;
        if (expired) {
            textOffX = 1;
            textOffY = 1;
        }

        x2 += textOffX;
        int y2 = drawY + textOffY;
        if (lines != null) {
            for(int i = 0; i < lines.length; ++i) {
                font.drawString(g, lines[i], x2 + offset, y2 + 3 + i * Game.lineHeight, align);
            }
        } else {
            y2 = drawY + height / 2 - font.height() / 2 + textOffY;
            if (text != null) {
                font.drawString(g, text, x2 + offset, y2, align);
            }
        }

    }

    public final void drawIconFrame(ScaledGraphics g, int drawX, int drawY, int animOffset, byte flag) {
        icon.drawFrameFromStart(frame + 0 % frameCount, drawX, drawY, 0, 3, g);
    }

    public final void drawMarker(ScaledGraphics g, int drawX, int drawY, boolean flag, int value) {
        if (visible) {
            drawBackground(g, drawX, drawY);
        }

        // iconX holds a vertical centre; the icons are anchored at the right edge, x = drawX +
        // width.
        int iconX = drawY + height / 2;
        int anchorX = drawX + width;
        // Nothing is drawn unless both icons are set. Mode 0 switches icons every 10 frames, mode
        // 1 follows expired, mode 3 shows frame on 4 of 20 frames, and other modes show the normal
        // icon.
        if (icon != null && altIcon != null) {
            if (iconMode == 0) {
                if (Game.frameCounter % 20 < 10) {
                    altIcon.drawFrameFromStart(iconHover, anchorX, iconX, 0, 10, g);
                } else {
                    icon.drawFrameFromStart(iconNormal, anchorX, iconX, 0, 10, g);
                }
            } else if (iconMode == 1) {
                if (expired) {
                    altIcon.drawFrameFromStart(iconHover, anchorX, iconX, 0, 10, g);
                } else {
                    icon.drawFrameFromStart(iconNormal, anchorX, iconX, 0, 10, g);
                }
            } else if (iconMode == 3) {
                if (Game.frameCounter % 20 > 15) {
                    icon.drawFrameFromStart(frame, anchorX, iconX, 0, 10, g);
                }
            } else {
                icon.drawFrameFromStart(iconNormal, anchorX, iconX, 0, 10, g);
            }
        }

    }

    public final void drawIconState(ScaledGraphics g, int drawX, int drawY, int effect) {
        if (icon != null) {
            int iconIndex;
            // Effect 0 cycles from frame through frame + frameCount - 1, one step every 3 frames:
            // with frame 0 and frameCount 2, counters 0 to 2 show frame 0 and counters 3 to 5 show
            // frame 1.
            if (effect == 0) {
                iconIndex = frame + (Game.frameCounter / 3 + 0) % frameCount;
                icon.drawFrameFromStart(iconIndex, drawX, drawY, 0, 0, g);
            } else if (effect == 1) {
                // Effect 1 offsets by the hover state, falling back to frame - 1 if the index
                // passes frameCount.
                iconIndex = frame + hoverState;
                if (iconIndex > frameCount) {
                    iconIndex = frame - 1;
                }

                icon.drawFrameFromStart(iconIndex, drawX, drawY, 0, 0, g);
            } else if (effect != 3 || Game.frameCounter % 20 > 15) {
                icon.drawFrameFromStart(frame, drawX, drawY, 0, 0, g);
            }
        }

    }

    public final void checkHover(int x, int y, int w, int h) {
        // With no touch down or drag, the highlight clears; otherwise it follows whether the touch
        // is inside the area shifted by offsetX and offsetY.
        if (!Game.touchDown[0] && !Game.touchMoved[0]) {
            hoverState = 0;
            expired = false;
        } else if (Game.isInside(x - offsetX, y - offsetY, w, h, 0)) {
            expired = true;
            hoverState = 1;
        } else {
            hoverState = 0;
            expired = false;
        }

    }

    /**
     * The hit area extends 3 px beyond each edge, and the offsets shift it to match where the
     * button is drawn. After a press, the hover state and highlight are reset.
     */
    public final void checkClick() {
        if (isActive()) {
            checkHover(posX - 3, posY - 3, width + 6, height + 6);
            if (Game.isPressedIn(posX - 3 - offsetX, posY - 3 - offsetY, width + 6, height + 6, 0)) {
                activate();
                Game.touchReleased[0] = false;
                hoverState = 0;
                expired = false;
            }
        }

    }

    private void drawBackground(ScaledGraphics g, int drawX, int drawY) {
        GameOverlay.drawPanel(g, drawX, drawY, width, height, expired ? 1 : 0);
    }

    public final boolean isActive() {
        // A button counts as placed once both coordinates are positive or a layout setter has
        // marked it sized.
        return posX > 0 && posY > 0 || sized;
    }

    /**
     * With the defaults at 0, new buttons take their width from the text plus 10 px and have
     * height 0 until cinitclone runs again.
     */
    public static void clears() {
        defaultWidth = 0;
        defaultHeight = 0;
    }
}

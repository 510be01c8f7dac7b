/*
 * Models one on-screen button: label, position, size, optional icons and a timed lock, plus its
 * own drawing, hover and click handling. render runs each frame: first it updates the label and
 * active flag from the countdown deadline and the player's points, then it draws the background
 * tile and either the label (with optional icon) or a state icon. checkClick tests the pointer
 * against a rectangle 3px larger on each side and calls onClick. onClick hands index and subIndex
 * to the first handler that exists: the sprite, the open dialog, the popup, the sub-dialog, or the
 * current screen. defaultWidth and defaultHeight are shared sizing values set by cinitclone to 60
 * by 20 and zeroed by clears.
 */
package unnamed;

public final class MenuItem {

    /**
     * When non-null, onClick only clears pointer and key state and calls no handler.
     */
    public MenuHost owner;

    public String label;

    /**
     * Wrapped label lines, kept by setLabelLayout only when the text needs two or more lines; null
     * means single-line drawing.
     */
    private String[] lines;

    public int index;

    /**
     * Passed with index to the chosen handler; -1 unless a constructor sets it.
     */
    public int subIndex = -1;

    /**
     * Gives the pressed look (tile variant 1, 1px shift); render also forces it true while the
     * item is locked.
     */
    public boolean hovered;

    /**
     * When set, clicks go to its onMove instead of the dialog and screen chain.
     */
    public HudRenderer sprite;

    private AnimatedSprite altIcon;

    public AnimatedSprite icon;

    /**
     * Frame count used for animation wrap-around and as the upper limit of the hover frame.
     */
    public int tileBase;

    public int frame;

    public int posX;

    public int posY;

    /**
     * Controls only whether the background tile is drawn.
     */
    private boolean visible;

    /**
     * True draws the label with an optional icon; false draws only the state icon.
     */
    public boolean simpleDraw;

    /**
     * Clicks do nothing while false.
     */
    private boolean active;

    /**
     * When set, isActive is true whatever the position.
     */
    private boolean sized;

    public int width;

    public int height;

    public int iconWidth;

    private int textWidth;

    /**
     * Subtracted from the hit rectangle, so a container can shift the item without moving posX.
     */
    public int offsetX;

    public int offsetY;

    /**
     * Absolute time in the same units as GameScreen.lastFrameTime (ms).
     */
    private long deadline;

    /**
     * Minimum player points before render enables a timed item.
     */
    private long timeout;

    private int secondsLeft;

    private String baseLabel;

    private String overrideLabel;

    private boolean countdownActive;

    private boolean timed;

    public int cooldown;

    private int iconIdleIndex;

    private int iconActiveIndex;

    public int iconYOffset;

    private boolean blinking;

    public int iconMode;

    /**
     * 0 or 1; added to frame in icon mode 1.
     */
    private int hoverState;

    public int alignment;

    public static int defaultWidth;

    public static int defaultHeight;

    private Font font;

    static {
        Static.regClass(8);
        cinitclone();
    }

    public MenuItem() {
        hovered = false;
        posX = posY = -1;
        visible = true;
        simpleDraw = true;
        active = true;
        sized = false;
        timed = false;
        iconYOffset = 0;
        blinking = false;
        alignment = 2;
        font = Font.menuFont;
    }

    /**
     * Width is defaultWidth, widened to text width + 10 when the text is wider: 70px of text gives
     * 80. The constructors below size the same way.
     */
    public MenuItem(String text, MenuHost host) {
        this();
        label = text;
        baseLabel = text;
        owner = null;
        width = defaultWidth;
        if (width < font.stringWidth(text) + 10) {
            width = font.stringWidth(text) + 10;
        }

        height = defaultHeight;
        sized = false;
    }

    public MenuItem(String text, int index) {
        this();
        label = text;
        baseLabel = text;
        this.index = index;
        width = defaultWidth;
        if (width < font.stringWidth(text) + 10) {
            width = font.stringWidth(text) + 10;
        }

        height = defaultHeight;
        sized = false;
    }

    public MenuItem(String text, int index, HudRenderer sprite) {
        this();
        label = text;
        baseLabel = text;
        this.index = index;
        this.sprite = sprite;
        width = defaultWidth;
        if (width < font.stringWidth(text) + 10) {
            width = font.stringWidth(text) + 10;
        }

        height = defaultHeight;
        sized = false;
    }

    public MenuItem(String text, int index, int subIndex, HudRenderer sprite) {
        this();
        label = text;
        baseLabel = text;
        this.index = index;
        this.subIndex = subIndex;
        this.sprite = sprite;
        width = defaultWidth;
        if (width < font.stringWidth(text) + 10) {
            width = font.stringWidth(text) + 10;
        }

        height = defaultHeight;
        sized = false;
    }

    public MenuItem(String text, int index, int subIndex) {
        this();
        label = text;
        baseLabel = text;
        this.index = index;
        this.subIndex = subIndex;
        width = defaultWidth;
        if (width < font.stringWidth(text) + 10) {
            width = font.stringWidth(text) + 10;
        }

        height = defaultHeight;
        sized = false;
    }

    public final void setOffsetX(int x) {
        offsetX = x;
    }

    public final void setOffsetY(int y) {
        offsetY = y;
    }

    public final void setTimeout(int value) {
        timeout = value;
    }

    public final void startCountdown(int seconds, String text) {
        timed = true;
        countdownActive = true;
        // Example: seconds 3 at time 10000 gives deadline 13000; at 11500, render shows "label
        // 1s". With seconds 0 or less, the item stays clickable.
        deadline = GameScreen.lastFrameTime + seconds * 1000;
        overrideLabel = text;
        if (seconds > 0) {
            active = false;
        } else {
            active = true;
        }

    }

    /**
     * Locks the item for one second after the last frame, with no seconds suffix and the base
     * label restored afterwards.
     */
    public final void startDefaultCountdown(int seconds) {
        timed = true;
        countdownActive = false;
        deadline = GameScreen.lastFrameTime + 1000;
        overrideLabel = null;
        active = false;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final void setSimpleDraw(boolean simpleDraw) {
        this.simpleDraw = simpleDraw;
    }

    /**
     * Wraps to width - 8 and grows height to lines * lineHeight + 6 when wrapped text would not
     * fit; a single line keeps lines null.
     */
    public final void setLabelLayout(int x, int y, int width, int height, String text) {
        label = text;
        baseLabel = text;
        posX = x;
        posY = y;
        this.width = width;
        this.height = height;
        visible = true;
        simpleDraw = true;
        active = true;
        textWidth = HudRenderer.getFont(0, 0).stringWidth(text);
        lines = HudRenderer.getFont(0, 0).wrapText(text, this.width - 8);
        if (lines.length < 2) {
            lines = null;
        } else if (this.height < lines.length * GameScreen.lineHeight + 6) {
            this.height = lines.length * GameScreen.lineHeight + 6;
        }

        sized = true;
    }

    /**
     * newIcon must be non-null, since its width is read before the null check. With text, width =
     * icon + text + 14; height becomes at least icon height + 6.
     */
    public final void attachIcon(AnimatedSprite newIcon, int frameCount, int startFrame, int align, int yOffset, int mode, boolean withText) {
        textWidth = font.stringWidth(label);
        icon = newIcon;
        iconWidth = icon.frameWidth;
        if (withText) {
            width = icon.frameWidth + textWidth + 10 + 4;
        } else {
            width = icon.frameWidth;
        }

        if (icon != null && height < icon.frameHeight + 6) {
            height = icon.frameHeight + 6;
        }

        tileBase = frameCount;
        frame = startFrame;
        alignment = align;
        iconYOffset = yOffset;
        iconMode = mode;
        visible = true;
        simpleDraw = withText;
        active = true;
        sized = true;
    }

    /**
     * The item takes the icon frame's size, with a two-frame cycle starting at frame 0; simpleDraw
     * keeps its earlier value.
     */
    public final void initWithIcon(int x, int y, String text, AnimatedSprite newIcon, int frameCount, int startFrame) {
        label = text;
        baseLabel = text;
        posX = x;
        posY = y;
        icon = newIcon;
        iconWidth = icon.frameWidth;
        width = icon.frameWidth;
        height = icon.frameHeight;
        tileBase = 2;
        frame = 0;
        textWidth = Font.mainFont.stringWidth(text);
        visible = true;
        sized = true;
    }

    /**
     * Both icons show frame 2; iconMode 1 makes drawBlinkingIcon show the active icon while
     * hovered.
     */
    public final void initBlankWithIcons(int x, int y, int width, int height, AnimatedSprite idleIcon, int idleFrame, AnimatedSprite activeIcon, int activeFrame, byte flags) {
        label = "";
        baseLabel = "";
        posX = x;
        posY = y;
        icon = idleIcon;
        iconIdleIndex = 2;
        altIcon = activeIcon;
        iconActiveIndex = 2;
        iconWidth = width;
        this.width = width;
        this.height = height;
        visible = true;
        active = true;
        iconMode = 1;
        sized = true;
    }

    public final void onClick() {
        TypewriterText text;
        // A finished or absent typewriter text is closed first, so a tap both dismisses it and
        // acts.
        if (GameScreen.activeView.textShowing && ((text = GameScreen.activeView.typewriter) == null || text.visibleLines >= text.lines.length)) {
            GameScreen.activeView.hide();
        }

        if (!active) {
            return;
        }

        // Set on each accepted click; render counts it down once per frame.
        cooldown = 5;
        if (owner == null) {
            if (sprite == null) {
                // Only this branch clears pointer and key state before returning; the popup,
                // sub-dialog and screen branches return without clearing.
                if (GameScreen.dialog != null) {
                    GameScreen.dialog.performAction(index, subIndex);
                    GameScreen.pointerDragged[0] = false;
                    GameScreen.clearDownKeys();
                    GameScreen.clearAllKeys();
                    return;
                }

                if (Popup.isOpen) {
                    Popup.getInstance().performAction(index, subIndex);
                    return;
                }

                if (GameScreen.subDialog != null) {
                    GameScreen.subDialog.performAction(index, subIndex);
                    return;
                }

                GameScreen.currentScreen.performAction(index, subIndex);
                return;
            } else {
                sprite.onMove(index, subIndex);
            }
        }

        GameScreen.pointerDragged[0] = false;
        GameScreen.clearDownKeys();
        GameScreen.clearAllKeys();
    }

    public final void render(GraphicsWrapper g, int x, int y) {
        if (timed) {
            // disabled while the countdown runs, then the label is restored
            if (GameScreen.lastFrameTime - deadline < 0L) {
                active = false;
                secondsLeft = (int) ((deadline - GameScreen.lastFrameTime) / 1000L);
                if (countdownActive) {
                    label = baseLabel + " " + secondsLeft + "s";
                }

                hovered = true;
            } else {
                label = baseLabel;
                if (overrideLabel != null) {
                    label = overrideLabel;
                }

                active = true;
            }

            // The points check runs after the countdown, so too few points keep the item disabled
            // even when the time is up.
            if (timeout > 0L) {
                if (PlayerCharacter.points < timeout) {
                    active = false;
                    hovered = true;
                } else {
                    active = true;
                }
            }
        }

        if (cooldown > 0) {
            --cooldown;
        }

        // A placed or sized item draws at its own position; otherwise it draws at the caller's x
        // and y.
        if (isActive()) {
            if (visible) {
                drawFrame(g, posX, posY);
            }

            if (!simpleDraw) {
                drawStateIcon(g, posX, posY, iconMode);
            } else {
                drawLabel(g, posX, posY);
            }
        } else {
            if (visible) {
                drawFrame(g, x, y);
            }

            if (!simpleDraw) {
                drawStateIcon(g, x, y, iconMode);
            } else {
                drawLabel(g, x, y);
            }
        }
    }

    public final void setBlinking(boolean blinking) {
        this.blinking = blinking;
    }

    private void drawLabel(GraphicsWrapper g, int x, int y) {
        // Blinking hides the label on 4 of every 20 frames.
        if (!blinking || GameScreen.frameCounter % 20 <= 15) {
            int pressX = hovered ? 1 : 0;
            int pressY = hovered ? 1 : 0;
            // By default the icon sits left of the text. Example: x 0, width 80, icon 16, label 40
            // gives textX 50 and iconX 10. Alignment 2 centres both on the same x; alignment 1
            // puts the icon to the right.
            int textX = x + width / 2 + (iconWidth + 4) / 2 + pressX;
            int iconX = textX - font.stringWidth(label) / 2 - (iconWidth + 4);
            if (alignment == 2) {
                textX = x + width / 2 + pressX;
                iconX = textX - iconWidth / 2;
            } else if (alignment == 1) {
                textX = x + width / 2 - (iconWidth + 4) / 2 + pressX;
                iconX = textX + (font.stringWidth(label) + 4) / 2;
            }

            if (icon != null) {
                // x is reused here as the icon's vertical position: centred on the height using
                // iconWidth, plus iconYOffset.
                x = y + height / 2 - iconWidth / 2 + iconYOffset + pressY;
                drawStateIcon(g, iconX, x, iconMode);
            }

            if (lines != null) {
                for (int line = 0; line < lines.length; ++line) {
                    font.drawString(g, lines[line], textX, y + 3 + line * GameScreen.lineHeight + pressY, 2);
                }
            } else if (label != null) {
                font.drawString(g, label, textX, y + height / 2 - GameScreen.lineHeight / 2 + pressY, 2);
            }
        }

    }

    public final void drawAligned(GraphicsWrapper g, int x, int y, int offset, int align) {
        if (visible) {
            drawFrame(g, x, y);
        }

        // Anchor x: centre for 2, 4px inside the right edge for 1, else 4px inside the left edge;
        // offset is then added.
        if (align == 2) {
            x += width / 2;
        } else if (align == 1) {
            x += width - 4;
        } else {
            x += 4;
        }

        if (hovered) {
            ++x;
            ++y;
        }

        if (lines != null) {
            for (int line = 0; line < lines.length; ++line) {
                font.drawString(g, lines[line], x + offset, y + 3 + line * GameScreen.lineHeight, align);
            }
        } else {
            int textY = y + height / 2 - font.getHeight() / 2;
            if (label != null) {
                font.drawString(g, label, x + offset, textY, align);
            }
        }

    }

    public final void drawIcon(GraphicsWrapper g, int x, int y, int mode, byte flags) {
        // Adding 0 % tileBase leaves the index at frame.
        icon.drawFrameAt(frame + 0 % tileBase, x, y, 0, 3, g);
    }

    public final void drawBlinkingIcon(GraphicsWrapper g, int x, int y, boolean highlighted, int mode) {
        if (visible) {
            drawFrame(g, x, y);
        }

        // Icons are anchored at the right edge, halfway down; nothing is drawn unless both icons
        // exist.
        y = y + height / 2;
        x += width;
        if (icon != null && altIcon != null) {
            if (iconMode == 0) {
                // Mode 0 switches icons every 10 frames; mode 3 shows frame on only 4 of 20
                // frames.
                if (GameScreen.frameCounter % 20 < 10) {
                    altIcon.drawFrameAt(iconActiveIndex, x, y, 0, 10, g);
                } else {
                    icon.drawFrameAt(iconIdleIndex, x, y, 0, 10, g);
                }
            } else if (iconMode == 1) {
                if (hovered) {
                    altIcon.drawFrameAt(iconActiveIndex, x, y, 0, 10, g);
                } else {
                    icon.drawFrameAt(iconIdleIndex, x, y, 0, 10, g);
                }
            } else if (iconMode == 3) {
                if (GameScreen.frameCounter % 20 > 15) {
                    icon.drawFrameAt(frame, x, y, 0, 10, g);
                }
            } else {
                icon.drawFrameAt(iconIdleIndex, x, y, 0, 10, g);
            }

        }
    }

    // mode 0 animates, 1 follows the hover state, 3 blinks, others draw a still frame
    public final void drawStateIcon(GraphicsWrapper g, int x, int y, int mode) {
        if (icon != null) {
            int frameIndex;
            // Mode 0 advances one frame every 3 ticks. Mode 1 steps back when the index passes
            // tileBase: frame 2, tileBase 2, hovered gives 3, drawn as 1.
            if (mode == 0) {
                icon.drawFrameAt(frame + GameScreen.frameCounter
                        / 3 % tileBase, x, y, 0, 0, g);
            } else if (mode == 1) {
                frameIndex = frame + hoverState;
                if (frameIndex > tileBase) {
                    frameIndex = frame - 1;
                }

                icon.drawFrameAt(frameIndex, x, y, 0, 0, g);
            } else if (mode != 3 || GameScreen.frameCounter % 20 <= 15) {
                icon.drawFrameAt(frame, x, y, 0, 0, g);
            }
        }

    }

    public final void checkHover(int x, int y, int width, int height) {
        // Without pointer down or movement, the hover state always resets.
        if (GameScreen.pointerDown[0] || GameScreen.pointerMoved[0]) {
            if (GameScreen.isPointInRect(x - offsetX, y - offsetY, width, height, 0)) {
                hovered = true;
                hoverState = 1;
                return;
            }

            hoverState = 0;
            hovered = false;
        } else {
            hoverState = 0;
            hovered = false;
        }

    }

    public final void checkClick() {
        if (isActive()) {
            // The hit area extends 3px beyond each edge; the click test shifts it by the same
            // offsets as checkHover.
            checkHover(posX - 3, posY - 3, width + 6, height + 6);
            if (GameScreen.hitTestSlotZero(posX - 3 - offsetX, posY - 3 - offsetY, width + 6, height + 6, 0)) {
                onClick();
                GameScreen.pointerDragged[0] = false;
                // Hover is cleared after the click, so the pressed look does not stay.
                hoverState = 0;
                hovered = false;
            }
        }

    }

    private void drawFrame(GraphicsWrapper g, int x, int y) {
        HudRenderer.drawTileAt(g, x, y, width, height, hovered ? 1 : 0);
    }

    public final boolean isActive() {
        // An unsized item at the default position (-1, -1) is inactive, so render places it at the
        // caller's coordinates.
        return (posX <= 0 || posY <= 0) && !sized ? false : true;
    }

    public static void clears() {
        defaultWidth = 0;
        defaultHeight = 0;
    }

    /**
     * The constructors read these defaults, so this must run before any item is created.
     */
    public static void cinitclone() {
        defaultWidth = 60;
        defaultHeight = 20;
    }
}

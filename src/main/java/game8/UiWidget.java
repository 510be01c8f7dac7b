/*
 * Draws a clickable button: an optional background, then a sprite alone or a label with an
 * optional sprite beside it, and routes a press to a handler. Once placed, by positive posX and
 * posY or by an init method, it draws at its own position, and updateClick hit-tests it, setting
 * the pressed look through updateHover and calling activate on release. activate sends the action
 * to the HudRenderer callback when one is set, otherwise to the top dialog, the open Messenger,
 * the input dialog or the current screen, whichever comes first. Timed widgets stay inactive until
 * expireTime, which draw checks each frame and can show as a countdown of seconds.
 */
package game8;

public final class UiWidget {
    /**
     * Text drawn now; draw may rewrite it from baseLabel while a timer runs.
     */
    public String label;
    private String[] wrappedLines;
    public Marker listener;
    public HudRenderer callback;
    public int actionId;
    /**
     * Passed with actionId to whichever handler activate picks; -1 unless a constructor sets it.
     */
    public int actionArg = -1;
    /**
     * Pressed look: shifts content by one pixel and picks the highlighted background.
     */
    public boolean highlighted = false;
    private boolean blinkHidden = false;
    /**
     * Number of animation frames after baseFrame, used by drawSprite modes 0 and 1.
     */
    public int frameCount;
    public int baseFrame;
    /**
     * Set to 5 by activate and counted down once per draw call until zero.
     */
    public int cooldown;
    public FrameSprite sprite;
    private FrameSprite cursorSprite;
    /**
     * -1 means not placed; hasLayout treats positive coordinates as placed.
     */
    public int posX = -1;
    public int posY = -1;
    /**
     * 0 or 1, added to baseFrame in drawSprite mode 1 while the pointer is on the widget.
     */
    private int hoverFrame;
    /**
     * Defaults come from cinitclone: 60 by 20.
     */
    public static int defaultWidth;
    public static int defaultHeight;
    private boolean drawBackground = true;
    /**
     * True draws the label, with the sprite beside it if present; false draws only the sprite.
     */
    public boolean textMode = true;
    /**
     * An inactive widget ignores activate entirely, including the dialog-closing check's
     * follow-up.
     */
    private boolean active = true;
    private boolean layoutDone = false;
    public int width;
    public int height;
    public int spriteWidth;
    private int textWidth;
    /**
     * Subtracted from the hit-test rectangle in updateHover and updateClick, so a widget drawn in
     * a shifted frame is still hit where it appears.
     */
    public int offsetX;
    public int offsetY;
    /**
     * Frame time in milliseconds when the timer ends.
     */
    private long expireTime;
    /**
     * When positive, a timed widget stays inactive while Player.bonusB is below it.
     */
    private long timeLimit;
    private int secondsLeft;
    private String baseLabel;
    /**
     * Shown instead of baseLabel once the timer ends, if not null.
     */
    private String overrideLabel;
    private boolean showCountdown;
    private boolean timed = false;
    /**
     * Both set to 2 by initCursorSprite and used by drawCursor.
     */
    private int normalFrame;
    private int cursorFrame;
    public int spriteOffset = 0;
    public int drawMode;
    /**
     * 2 centres the sprite on the text, 1 puts the sprite right of the text, any other value puts
     * it on the left.
     */
    public int alignment = 2;
    private Font font = Font.buttonFont;

    static {
        Static.regClass(8);
        cinitclone();
    }

    /**
     * Sets the size new widgets start from.
     */
    public static void cinitclone() {
        defaultWidth = 60;
        defaultHeight = 20;
    }

    public UiWidget() {
    }

    /**
     * Width is the label width plus 10 pixels of padding when that exceeds the default; example: a
     * 70-pixel label gives 80 instead of 60. The same sizing is used by every labelled
     * constructor.
     */
    public UiWidget(String label, Marker owner) {
        this.label = label;
        this.baseLabel = label;
        this.listener = null;
        this.width = defaultWidth;
        if (this.width < this.font.getWidth(label) + 10) {
            this.width = this.font.getWidth(label) + 10;
        }

        this.height = defaultHeight;
        this.layoutDone = false;
    }

    public UiWidget(String label, int actionId) {
        this.label = label;
        this.baseLabel = label;
        this.actionId = actionId;
        this.width = defaultWidth;
        if (this.width < this.font.getWidth(label) + 10) {
            this.width = this.font.getWidth(label) + 10;
        }

        this.height = defaultHeight;
        this.layoutDone = false;
    }

    public UiWidget(String label, int actionId, HudRenderer callback) {
        this.label = label;
        this.baseLabel = label;
        this.actionId = actionId;
        this.callback = callback;
        this.width = defaultWidth;
        if (this.width < this.font.getWidth(label) + 10) {
            this.width = this.font.getWidth(label) + 10;
        }

        this.height = defaultHeight;
        this.layoutDone = false;
    }

    public UiWidget(String label, int actionId, int actionArg, HudRenderer callback) {
        this.label = label;
        this.baseLabel = label;
        this.actionId = actionId;
        this.actionArg = actionArg;
        this.callback = callback;
        this.width = defaultWidth;
        if (this.width < this.font.getWidth(label) + 10) {
            this.width = this.font.getWidth(label) + 10;
        }

        this.height = defaultHeight;
        this.layoutDone = false;
    }

    public UiWidget(String label, int actionId, int actionArg) {
        this.label = label;
        this.baseLabel = label;
        this.actionId = actionId;
        this.actionArg = actionArg;
        this.width = defaultWidth;
        if (this.width < this.font.getWidth(label) + 10) {
            this.width = this.font.getWidth(label) + 10;
        }

        this.height = defaultHeight;
        this.layoutDone = false;
    }

    public final void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public final void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public final void setTimeLimit(int limit) {
        this.timeLimit = (long)limit;
    }

    /**
     * Blocks the widget for the given seconds; draw appends the remaining seconds to baseLabel and
     * switches to doneLabel afterwards. Example: 3 seconds at frame time 10000 expires at 13000;
     * at 11500 it shows "label 1s" because the seconds are truncated. Zero or less leaves it
     * active at once.
     */
    public final void startTimer(int seconds, String doneLabel) {
        this.timed = true;
        this.showCountdown = true;
        this.expireTime = GameScreen2.frameTimeMillis + (long)(seconds * 1000);
        this.overrideLabel = doneLabel;
        if (seconds > 0) {
            this.active = false;
        } else {
            this.active = true;
        }

    }

    /**
     * Blocks the widget for one second with no countdown; afterwards the label returns to
     * baseLabel.
     */
    public final void startFlashTimer(int seconds) {
        this.timed = true;
        this.showCountdown = false;
        this.expireTime = GameScreen2.frameTimeMillis + 1000L;
        this.overrideLabel = null;
        this.active = false;
    }

    public final void setDrawBackground(boolean drawBackground) {
        this.drawBackground = drawBackground;
    }

    public final void setTextMode(boolean textMode) {
        this.textMode = textMode;
    }

    /**
     * Places and sizes a text button, wrapping the text to width - 8 for 4 pixels of margin on
     * each side.
     */
    public final void initText(int x, int y, int width, int height, String text) {
        this.label = text;
        this.baseLabel = text;
        this.posX = x;
        this.posY = y;
        this.width = width;
        this.height = height;
        this.drawBackground = true;
        this.textMode = true;
        this.active = true;
        this.textWidth = HudRenderer.getFont(0, 0).getWidth(text);
        this.wrappedLines = HudRenderer.getFont(0, 0).wrapText(text, this.width - 8);
        // single-line text is drawn from label; only keep wrapped lines when there are several
        if (this.wrappedLines.length < 2) {
            this.wrappedLines = null;
        } else if (this.height < this.wrappedLines.length * GameScreen2.lineHeight + 6) {
            this.height = this.wrappedLines.length * GameScreen2.lineHeight + 6;
        }

        this.layoutDone = true;
    }

    /**
     * Width is the sprite alone, or sprite + text + 14 pixels with text; example: 16-pixel sprite
     * and 40-pixel text give 70. Height grows to the sprite height plus 6 when smaller.
     */
    public final void initSprite(FrameSprite sprite, int frameCount, int baseFrame, int alignment, int spriteOffset, int drawMode, boolean withText) {
        this.textWidth = this.font.getWidth(this.label);
        this.sprite = sprite;
        this.width = this.spriteWidth = sprite.frameWidth;
        if (withText) {
            this.width = sprite.frameWidth + this.textWidth + 10 + 4;
        } else {
            this.width = sprite.frameWidth;
        }

        if (this.sprite != null && this.height < sprite.frameHeight + 6) {
            this.height = sprite.frameHeight + 6;
        }

        this.frameCount = frameCount;
        this.baseFrame = baseFrame;
        this.alignment = alignment;
        this.spriteOffset = spriteOffset;
        this.drawMode = drawMode;
        this.drawBackground = true;
        this.textMode = withText;
        this.active = true;
        this.layoutDone = true;
    }

    /**
     * Sizes the widget exactly to one sprite frame, with two frames starting at 0.
     */
    public final void initSpriteLabel(int x, int y, String text, FrameSprite sprite, int frameIndex, int mode) {
        this.label = text;
        this.baseLabel = text;
        this.posX = x;
        this.posY = y;
        this.sprite = sprite;
        this.width = this.spriteWidth = sprite.frameWidth;
        this.height = sprite.frameHeight;
        this.frameCount = 2;
        this.baseFrame = 0;
        this.textWidth = Font.textFont.getWidth(text);
        this.drawBackground = true;
        this.layoutDone = true;
    }

    /**
     * Sets up a sprite-only widget that drawCursor shows in drawMode 1, swapping sprites when
     * highlighted.
     */
    public final void initCursorSprite(int x, int y, int width, int height, FrameSprite normalSprite, int normalArg, FrameSprite cursorSprite, int cursorArg, byte flags) {
        this.label = "";
        this.baseLabel = "";
        this.posX = x;
        this.posY = y;
        this.sprite = normalSprite;
        this.normalFrame = 2;
        this.cursorSprite = cursorSprite;
        this.cursorFrame = 2;
        this.spriteWidth = width;
        this.width = width;
        this.height = height;
        this.drawBackground = true;
        this.active = true;
        this.drawMode = 1;
        this.layoutDone = true;
    }

    public final void activate() {
        TypewriterText text;
        // close the dialog once its text has been fully shown
        if (GameScreen2.dialog.visible && (GameScreen2.dialog.text == null || (text = GameScreen2.dialog.text).lineIndex >= text.lines.length)) {
            GameScreen2.dialog.close();
        }

        // Only the top-dialog path and the callback or listener path clear pointer and key state;
        // the Messenger, input dialog and screen paths return before that.
        if (this.active) {
            this.cooldown = 5;
            if (this.listener == null) {
                if (this.callback == null) {
                    // Handlers are tried in order: top dialog, open Messenger, input dialog, then
                    // the current screen; only the first present one gets the action.
                    if (GameScreen2.topDialog != null) {
                        GameScreen2.topDialog.performAction(this.actionId, this.actionArg);
                        // Clears the release and key state so the same press is not handled again
                        // by another widget this frame.
                        GameScreen2.pointerReleased[0] = false;
                        GameScreen2.resetPointer();
                        GameScreen2.resetKeys();
                        return;
                    }

                    if (Messenger.isOpen) {
                        Messenger.getInstance().performAction(this.actionId, this.actionArg);
                        return;
                    }

                    if (GameScreen2.inputDialog != null) {
                        GameScreen2.inputDialog.performAction(this.actionId, this.actionArg);
                        return;
                    }

                    GameScreen2.currentScreen.performAction(this.actionId, this.actionArg);
                    return;
                }

                this.callback.onPress(this.actionId, this.actionArg);
            }

            GameScreen2.pointerReleased[0] = false;
            GameScreen2.resetPointer();
            GameScreen2.resetKeys();
        }
    }

    /**
     * Updates timer state before drawing, so a timed widget only becomes active again through draw
     * calls.
     */
    public final void draw(ScaledGraphics graphics, int x, int y) {
        if (this.timed) {
            // disabled while the countdown runs, optionally showing the remaining seconds
            if (GameScreen2.frameTimeMillis - this.expireTime < 0L) {
                this.active = false;
                // Whole seconds left, truncated; shows 0 during the last second.
                this.secondsLeft = (int)((this.expireTime - GameScreen2.frameTimeMillis) / 1000L);
                if (this.showCountdown) {
                    this.label = this.baseLabel + " " + this.secondsLeft + "s";
                }

                this.highlighted = true;
            } else {
                this.label = this.baseLabel;
                if (this.overrideLabel != null) {
                    this.label = this.overrideLabel;
                }

                this.active = true;
            }

            // The bonusB check runs after the timer check, so it can keep a widget inactive after
            // the timer has ended.
            if (this.timeLimit > 0L) {
                if (Player.bonusB < this.timeLimit) {
                    this.active = false;
                    this.highlighted = true;
                } else {
                    this.active = true;
                }
            }
        }

        if (this.cooldown > 0) {
            --this.cooldown;
        }

        // A placed widget ignores x and y and draws at posX and posY.
        if (this.hasLayout()) {
            if (this.drawBackground) {
                this.drawBackground(graphics, this.posX, this.posY);
            }

            if (!this.textMode) {
                this.drawSprite(graphics, this.posX, this.posY, this.drawMode);
            } else {
                this.drawLabel(graphics, this.posX, this.posY);
            }

        } else {
            if (this.drawBackground) {
                this.drawBackground(graphics, x, y);
            }

            if (!this.textMode) {
                this.drawSprite(graphics, x, y, this.drawMode);
            } else {
                this.drawLabel(graphics, x, y);
            }
        }
    }

    public final void setBlinkHidden(boolean blinkHidden) {
        this.blinkHidden = true;
    }

    /**
     * With blinkHidden set, the label and sprite are skipped when frameCount % 20 is 16 to 19, 4
     * frames out of each 20.
     */
    private void drawLabel(ScaledGraphics graphics, int x, int y) {
        if (!this.blinkHidden || GameScreen2.frameCount % 20 <= 15) {
            // shift the content by one pixel while pressed
            int pressX = this.highlighted ? 1 : 0;
            int pressY = this.highlighted ? 1 : 0;
            // Default layout: the pair is centred with the sprite left of the text, 4 pixels
            // apart.
            int textX = x + this.width / 2 + (this.spriteWidth + 4) / 2 + pressX;
            int spriteX = textX - this.font.getWidth(this.label) / 2 - (this.spriteWidth + 4);
            if (this.alignment == 2) {
                textX = x + this.width / 2 + pressX;
                spriteX = textX - this.spriteWidth / 2;
            } else if (this.alignment == 1) {
                textX = x + this.width / 2 - (this.spriteWidth + 4) / 2 + pressX;
                spriteX = textX + (this.font.getWidth(this.label) + 4) / 2;
            }

            if (this.sprite != null) {
                // The sprite is centred vertically using spriteWidth, then moved by spriteOffset.
                this.drawSprite(graphics, spriteX, y + this.height / 2 - this.spriteWidth / 2 + this.spriteOffset + pressY, this.drawMode);
            }

            if (this.wrappedLines != null) {
                for(int line = 0; line < this.wrappedLines.length; ++line) {
                    // Wrapped lines start 3 pixels below the top, one lineHeight apart, centred on
                    // textX.
                    this.font.drawString(graphics, this.wrappedLines[line], textX, y + 3 + line * GameScreen2.lineHeight + pressY, 2);
                }

            } else {
                if (this.label != null) {
                    // A single line is centred vertically using the line height.
                    int textY = y + this.height / 2 - GameScreen2.lineHeight / 2;
                    this.font.drawString(graphics, this.label, textX, textY + pressY, 2);
                }

            }
        }
    }

    /**
     * Draws the text at an anchor: align 2 at the centre, 1 at 4 pixels inside the right edge,
     * otherwise 4 pixels inside the left edge, with shift added to x.
     */
    public final void drawTextAligned(ScaledGraphics graphics, int x, int y, int shift, int align) {
        if (this.drawBackground) {
            this.drawBackground(graphics, x, y);
        }

        if (align == 2) {
            x += this.width / 2;
        } else if (align == 1) {
            x += this.width - 4;
        } else {
            x += 4;
        }

        if (this.highlighted) {
            ++x;
            ++y;
        }

        if (this.wrappedLines != null) {
            for(int line = 0; line < this.wrappedLines.length; ++line) {
                this.font.drawString(graphics, this.wrappedLines[line], x + shift, y + 3 + line * GameScreen2.lineHeight, align);
            }

        } else {
            int textY = y + this.height / 2 - this.font.getHeight() / 2;
            if (this.label != null) {
                this.font.drawString(graphics, this.label, x + shift, textY, align);
            }

        }
    }

    public final void drawSpriteFrame(ScaledGraphics graphics, int x, int y, int frameArg, byte flags) {
        this.sprite.drawFrameNoOffset(this.baseFrame + 0 % this.frameCount, x, y, 0, 3, graphics);
    }

    /**
     * Anchors the sprite at the right edge and vertical middle. Mode 0 alternates sprites every 10
     * frames, mode 1 swaps on highlight, mode 3 shows baseFrame for 4 of each 20 frames, other
     * modes show normalFrame.
     */
    public final void drawCursor(ScaledGraphics graphics, int x, int y, boolean flag, int frameArg) {
        if (this.drawBackground) {
            this.drawBackground(graphics, x, y);
        }

        y += this.height / 2;
        x += this.width;
        if (this.sprite != null && this.cursorSprite != null) {
            if (this.drawMode == 0) {
                if (GameScreen2.frameCount % 20 < 10) {
                    this.cursorSprite.drawFrameNoOffset(this.cursorFrame, x, y, 0, 10, graphics);
                } else {
                    this.sprite.drawFrameNoOffset(this.normalFrame, x, y, 0, 10, graphics);
                }
            } else if (this.drawMode == 1) {
                if (this.highlighted) {
                    this.cursorSprite.drawFrameNoOffset(this.cursorFrame, x, y, 0, 10, graphics);
                } else {
                    this.sprite.drawFrameNoOffset(this.normalFrame, x, y, 0, 10, graphics);
                }
            } else if (this.drawMode == 3) {
                if (GameScreen2.frameCount % 20 > 15) {
                    this.sprite.drawFrameNoOffset(this.baseFrame, x, y, 0, 10, graphics);
                }
            } else {
                this.sprite.drawFrameNoOffset(this.normalFrame, x, y, 0, 10, graphics);
            }

        }
    }

    /**
     * Mode 0 advances one frame every 3 game frames, cycling through frameCount; example:
     * baseFrame 2, frameCount 4, game frame 7 gives 2 + 2 % 4 = 4. Mode 1 shows the hover frame,
     * mode 3 blinks, others show baseFrame.
     */
    public final void drawSprite(ScaledGraphics graphics, int x, int y, int mode) {
        if (this.sprite != null) {
            if (mode == 0) {
                this.sprite.drawFrameNoOffset(this.baseFrame + GameScreen2.frameCount / 3 % this.frameCount, x, y, 0, 0, graphics);
            } else if (mode == 1) {
                int frame;
                // Falls back to baseFrame - 1 when the hover frame would pass frameCount.
                if ((frame = this.baseFrame + this.hoverFrame) > this.frameCount) {
                    frame = this.baseFrame - 1;
                }

                this.sprite.drawFrameNoOffset(frame, x, y, 0, 0, graphics);
            } else if (mode == 3) {
                if (GameScreen2.frameCount % 20 > 15) {
                    this.sprite.drawFrameNoOffset(this.baseFrame, x, y, 0, 0, graphics);
                }
            } else {
                this.sprite.drawFrameNoOffset(this.baseFrame, x, y, 0, 0, graphics);
            }

        }
    }

    /**
     * Highlighted only while the pointer is pressed or dragged inside the rectangle after removing
     * the offsets.
     */
    public final void updateHover(int x, int y, int w, int h) {
        if (!GameScreen2.pointerPressed[0] && !GameScreen2.pointerDragged[0]) {
            this.hoverFrame = 0;
            this.highlighted = false;
        } else if (GameScreen2.isTouchInRect(x - this.offsetX, y - this.offsetY, w, h, 0)) {
            this.highlighted = true;
            this.hoverFrame = 1;
        } else {
            this.hoverFrame = 0;
            this.highlighted = false;
        }
    }

    /**
     * Only placed widgets respond; the hit area is 3 pixels larger on every side. Example: 60x20
     * at (10,10) tests (7,7) with size 66x26.
     */
    public final void updateClick() {
        if (this.hasLayout()) {
            this.updateHover(this.posX - 3, this.posY - 3, this.width + 6, this.height + 6);
            if (GameScreen2.isReleasedInRect(this.posX - 3 - this.offsetX, this.posY - 3 - this.offsetY, this.width + 6, this.height + 6, 0)) {
                this.activate();
                GameScreen2.pointerReleased[0] = false;
                // Clears the pressed look at once so the widget does not stay highlighted after
                // the click.
                this.hoverFrame = 0;
                this.highlighted = false;
            }

        }
    }

    private void drawBackground(ScaledGraphics graphics, int x, int y) {
        // Highlighted widgets use background variant 1, others variant 0.
        HudRenderer.drawProgress(graphics, x, y, this.width, this.height, this.highlighted ? 1 : 0);
    }

    public final boolean hasLayout() {
        // Both coordinates must be positive, so a widget at x 0 counts as placed only through
        // layoutDone.
        return this.posX > 0 && this.posY > 0 || this.layoutDone;
    }

    /**
     * Zeroes the default size; cinitclone must run again before new widgets are sized.
     */
    public static void clears() {
        defaultWidth = 0;
        defaultHeight = 0;
    }
}

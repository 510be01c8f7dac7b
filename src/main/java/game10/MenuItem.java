package game10;

public final class MenuItem {

    /** The display text of this menu item. */
    public String text;

    /**
     * Multi-line text wrapped to fit the item width; null when only a single
     * line fits.
     */
    private String[] lines;

    /** Optional owner; when set, activation skips the command dispatch. */
    public Renderable parent;

    /**
     * Optional handler notified when the item is activated; when null the
     * command goes to the open dialog or the current screen.
     */
    public UiPainter action;

    /** Command id passed to the handler on activation. */
    public int posX;

    /** Second command argument passed to the handler, -1 by default. */
    public int posY = -1;

    /** True while the item is hovered; also forced on while the item is locked. */
    public boolean hovered = false;

    /** When set, the label and icon blink. */
    private boolean highlighted = false;

    /** Number of frames in the item's sprite sheet. */
    public int frameCount;

    /** Base frame index for the item's sprite sheet. */
    public int baseFrame;

    /** Set on activation and counted down on each update. */
    public int cooldown;

    /** Icon sprite sheet drawn with the item label. */
    public AnimFrame sprite;

    /** Optional alternate sprite sheet for highlighted (selected) rendering. */
    private AnimFrame altSprite;

    /** Left edge of the item on screen, or -1 when unpositioned. */
    public int left = -1;

    /** Top edge of the item on screen, or -1 when unpositioned. */
    public int top = -1;

    /**
     * 1 while the pointer is over the item, else 0; shifts the icon frame in
     * icon mode 1.
     */
    private int hoverState;

    /** Default item width used when an item is created. */
    public static int defaultWidth;

    /** Default item height used when an item is created. */
    public static int defaultHeight;

    /** Whether the frame background is drawn. */
    private boolean visible = true;

    /** When true the label is drawn with the icon; otherwise only the icon. */
    public boolean drawInline = true;

    /**
     * Whether the item is currently interactive (false while a timed lockout
     * is active).
     */
    private boolean active = true;

    /** True once the geometry has been assigned explicitly. */
    private boolean sized = false;

    /** Item width in pixels. */
    public int width;

    /** Item height in pixels. */
    public int height;

    /** Width of the icon. */
    public int iconWidth;

    /** Measured width of the item label. */
    private int textWidth;

    /** Horizontal offset subtracted from the pointer hit-test rectangle. */
    public int offsetX;

    /** Vertical offset subtracted from the pointer hit-test rectangle. */
    public int offsetY;

    /** Millisecond timestamp at which the current timed lockout ends. */
    private long endTime;

    /** If positive, the item stays locked while Player.statDex is below it. */
    private long timeLimit;

    /** Seconds remaining in the timed window, recomputed each frame. */
    private int secondsLeft;

    /** The un-decorated label used as the base for the countdown suffix. */
    private String baseText;

    /** Label shown once the timed lockout ends, replacing baseText when set. */
    private String suffixText;

    /** True when the countdown appends "Ns" to the label. */
    private boolean showCountdown;

    /** True while a timed lockout is in flight. */
    private boolean timed = false;

    /** Frame of the normal sprite used by drawSprite. */
    private int normalFrame;

    /** Frame of the alternate sprite used by drawSprite. */
    private int altFrame;

    /** Extra vertical offset for the icon. */
    public int drawOffset = 0;

    /** Display mode for the item's icon sprite (see drawIconState). */
    public int style;

    /** Layout of label and icon used by drawText; 2 centres the icon. */
    public int alignment = 2;

    /** Font used for the item label. */
    private Fonts font = Fonts.menuFont;

    static {
        Static.regClass(8);
        cinitclone();
    }

    /** Sets the shared default item size. */
    public static void cinitclone() {
        defaultWidth = 60;
        defaultHeight = 20;
    }

    public MenuItem() {
    }

    /** Creates a text-only item with no owner. */
    public MenuItem(String text, Renderable parent) {
        this.text = text;
        this.baseText = text;
        // The parent argument is not stored, so activation always goes through action or the
        // command dispatch.
        this.parent = null;
        this.width = defaultWidth;
        // The minimum width is the label width plus 10 pixels of padding; with a default of 60 a
        // 70-pixel label gives a width of 80.
        if (this.width < (this.font.stringWidth(text) + 10)) {
            this.width = this.font.stringWidth(text) + 10;
        }
        this.height = defaultHeight;
        this.sized = false;
    }

    /** Creates a text-only item for the given command id. */
    public MenuItem(String text, int posX) {
        this.text = text;
        this.baseText = text;
        this.posX = posX;
        this.width = defaultWidth;
        if (this.width < (this.font.stringWidth(text) + 10)) {
            this.width = this.font.stringWidth(text) + 10;
        }
        this.height = defaultHeight;
        this.sized = false;
    }

    /** Creates an item that notifies a handler when activated. */
    public MenuItem(String text, int posX, UiPainter action) {
        this.text = text;
        this.baseText = text;
        this.posX = posX;
        this.action = action;
        this.width = defaultWidth;
        if (this.width < (this.font.stringWidth(text) + 10)) {
            this.width = this.font.stringWidth(text) + 10;
        }
        this.height = defaultHeight;
        this.sized = false;
    }

    /** Creates an item that notifies a handler when activated. */
    public MenuItem(String text, int posX, int posY, UiPainter action) {
        this.text = text;
        this.baseText = text;
        this.posX = posX;
        this.posY = posY;
        this.action = action;
        this.width = defaultWidth;
        if (this.width < (this.font.stringWidth(text) + 10)) {
            this.width = this.font.stringWidth(text) + 10;
        }
        this.height = defaultHeight;
        this.sized = false;
    }

    /** Creates a text-only item with two command arguments. */
    public MenuItem(String text, int posX, int posY) {
        this.text = text;
        this.baseText = text;
        this.posX = posX;
        this.posY = posY;
        this.width = defaultWidth;
        if (this.width < (this.font.stringWidth(text) + 10)) {
            this.width = this.font.stringWidth(text) + 10;
        }
        this.height = defaultHeight;
        this.sized = false;
    }

    public final void setOffsetX(int offset) {
        this.offsetX = offset;
    }

    public final void setOffsetY(int offset) {
        this.offsetY = offset;
    }

    public final void setTimeLimit(int seconds) {
        this.timeLimit = seconds;
    }

    /**
     * Locks the item for the given seconds while showing the remaining time;
     * suffix replaces the label afterwards when set.
     */
    public final void startCountdown(int seconds, String suffix) {
        this.timed = true;
        this.showCountdown = true;
        // The end time is measured from the current frame time, not the wall clock, so it advances
        // only as frames are processed.
        this.endTime = GameCanvas.frameTimeMillis + seconds * 1000;
        this.suffixText = suffix;
        // A zero or negative duration leaves the item active, but timed stays set so update still
        // restores the label and applies timeLimit.
        if (seconds > 0) {
            this.active = false;
        } else {
            this.active = true;
        }
    }

    /** Locks the item for one second without a countdown label. */
    public final void startTimedMessage(int ms) {
        this.timed = true;
        this.showCountdown = false;
        // The lockout is always one second; the ms argument is not read.
        this.endTime = GameCanvas.frameTimeMillis + 1000;
        this.suffixText = null;
        this.active = false;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final void setInlineDraw(boolean inline) {
        this.drawInline = inline;
    }

    /** Places the item at x, y sized to the given icon. */
    public final void initWithIcon(int x, int y, String text, AnimFrame icon, int frameCount, int animRate) {
        this.text = text;
        this.baseText = text;
        this.left = x;
        this.top = y;
        this.sprite = icon;
        this.width = icon.frameWidth;
        this.iconWidth = icon.frameWidth;
        this.height = icon.frameHeight;
        // The frame count is always 2 here, whatever frameCount is passed; animRate is not read.
        this.frameCount = 2;
        this.baseFrame = 0;
        this.textWidth = Fonts.textFont.stringWidth(text);
        this.visible = true;
        this.sized = true;
    }

    /** Places the item at a fixed rectangle with a text label. */
    public final void configure(int x, int y, int width, int height, String label) {
        this.text = label;
        this.baseText = label;
        this.left = x;
        this.top = y;
        this.width = width;
        this.height = height;
        this.visible = true;
        this.drawInline = true;
        this.active = true;
        // Wrapping leaves 4 pixels of margin on each side of the label.
        this.textWidth = UiPainter.selectFont(0, 0).stringWidth(this.text);
        this.lines = UiPainter.selectFont(0, 0).wrap(this.text, this.width - 8);
        // A single wrapped line is kept in text rather than lines, so drawing takes the one-line
        // path.
        if (this.lines.length < 2) {
            this.lines = null;
        } else if (this.height < ((this.lines.length * GameCanvas.lineHeight) + 6)) {
            this.height = (this.lines.length * GameCanvas.lineHeight) + 6;
        }
        this.sized = true;
    }

    /**
     * Sets the icon drawn with the label; withText widens the item to hold
     * the label next to the icon.
     */
    public final void setIcon(AnimFrame icon, int frameCount, int baseFrame, int alignment, int drawOffset, int style, boolean withText) {
        // The sprite is dereferenced before the null check below, so icon must not be null.
        this.textWidth = this.font.stringWidth(this.text);
        this.sprite = icon;
        this.iconWidth = this.sprite.frameWidth;
        if (withText) {
            // With text the width is icon plus label plus 14 pixels of padding and gap; a 16-pixel
            // icon and 40-pixel label give 70.
            this.width = this.sprite.frameWidth + this.textWidth + 10 + 4;
        } else {
            this.width = this.sprite.frameWidth;
        }
        if (this.sprite != null && this.height < (this.sprite.frameHeight + 6)) {
            this.height = this.sprite.frameHeight + 6;
        }
        this.frameCount = frameCount;
        this.baseFrame = baseFrame;
        this.alignment = alignment;
        this.drawOffset = drawOffset;
        this.style = style;
        this.visible = true;
        this.drawInline = withText;
        this.active = true;
        this.sized = true;
    }

    /**
     * Places the item at a fixed rectangle using a normal and an alternate
     * (highlighted) sprite.
     */
    public final void initSprites(int x, int y, int width, int height, AnimFrame normal, int normalFrame, AnimFrame alt, int altFrame, byte unused) {
        this.text = "";
        this.baseText = "";
        this.left = x;
        this.top = y;
        this.sprite = normal;
        // Both frame indices are always 2 here; the passed frame arguments are not read.
        this.normalFrame = 2;
        this.altSprite = alt;
        this.altFrame = 2;
        this.iconWidth = width;
        this.width = width;
        this.height = height;
        this.visible = true;
        this.active = true;
        // Style 1 makes drawSprite switch to the alternate sprite while hovered.
        this.style = 1;
        this.sized = true;
    }

    /**
     * Closes a finished guide text, then dispatches the item's command unless
     * the item is locked.
     */
    public final void activate() {
        TypewriterText tutorial;
        if (GameCanvas.guide.isShowing) {
            tutorial = GameCanvas.guide.text;
            // A guide whose text has shown every line, or has no text, is closed on any
            // activation, even of a locked item.
            if ((tutorial == null || (tutorial.lineIndex < tutorial.lines.length ? false : true) != false)) {
                GameCanvas.guide.close();
            }
        }
        // A locked item consumes nothing: pointer and key state are left for others.
        if (!this.active) {
            return;
        }
        this.cooldown = 5;
        if (this.parent == null) {
            if (this.action == null) {
                // Dispatch order is popup, then messenger, then input dialog, then the current
                // screen; only the first open one receives the command.
                if (GameCanvas.popup != null) {
                    GameCanvas.popup.handleCommand(this.posX, this.posY);
                    // Input is cleared so the same click does not also reach the screen under the
                    // popup.
                    GameCanvas.pointerClicked[0] = false;
                    GameCanvas.clearKeys();
                    GameCanvas.clearPointer();
                    return;
                }
                if (Messenger.isOpen) {
                    Messenger.getInstance().handleCommand(this.posX, this.posY);
                    return;
                }
                if (GameCanvas.inputDialog != null) {
                    GameCanvas.inputDialog.handleCommand(this.posX, this.posY);
                    return;
                }
                GameCanvas.currentScreen.handleCommand(this.posX, this.posY);
                return;
            }
            this.action.onPress(this.posX, this.posY);
        }
        GameCanvas.pointerClicked[0] = false;
        GameCanvas.clearKeys();
        GameCanvas.clearPointer();
    }

    /**
     * Updates timed lockouts and draws the item at its own position, or at the
     * given one when it has no position.
     */
    public final void update(ScaledGraphics g, int offsetX, int offsetY) {
        if (this.timed) {
            // The subtraction form stays correct when timestamps are large, unlike comparing the
            // two values directly.
            if ((GameCanvas.frameTimeMillis - this.endTime) < 0) {
                this.active = false;
                // Integer division truncates, so 2500 ms remaining shows as 2s and the last second
                // shows 0s.
                this.secondsLeft = (int) ((this.endTime - GameCanvas.frameTimeMillis) / 1000);
                if (this.showCountdown) {
                    this.text = new StringBuffer(String.valueOf(this.baseText)).append(" ").append(this.secondsLeft).append("s").toString();
                }
                // A locked item is drawn in its pressed state.
                this.hovered = true;
            } else {
                this.text = this.baseText;
                if (this.suffixText != null) {
                    this.text = this.suffixText;
                }
                this.active = true;
            }
            // The statDex gate is checked only while timed is set and overrides the timer's active
            // state either way.
            if (this.timeLimit > 0) {
                if (Player.statDex < this.timeLimit) {
                    this.active = false;
                    this.hovered = true;
                } else {
                    this.active = true;
                }
            }
        }
        if (this.cooldown > 0) {
            this.cooldown--;
        }
        // Positioned items ignore the passed origin and draw at their own left and top.
        if (isPositioned()) {
            if (this.visible) {
                drawFrame(g, this.left, this.top);
            }
            if (!this.drawInline) {
                drawIconState(g, this.left, this.top, this.style);
            } else {
                drawText(g, this.left, this.top);
            }
        } else {
            if (this.visible) {
                drawFrame(g, offsetX, offsetY);
            }
            if (!this.drawInline) {
                drawIconState(g, offsetX, offsetY, this.style);
            } else {
                drawText(g, offsetX, offsetY);
            }
        }
    }

    public final void setHighlighted(boolean highlighted) {
        // The argument is ignored; the item is always set to blink.
        this.highlighted = true;
    }

    /** Draws the icon plus wrapped label for this item. */
    private void drawText(ScaledGraphics g, int originX, int originY) {
        // Blinking hides the label and icon for frames 16 to 19 of every 20.
        if (this.highlighted && ((GameCanvas.frameCounter % 20) > 15)) {
            return;
        }
        // centerX is where the label is drawn, textX where the icon is drawn
        int centerX = originX + (this.width / 2) + ((this.iconWidth + 4) / 2) + (this.hovered ? 1 : 0);
        int textX = centerX - (this.font.stringWidth(this.text) / 2) - (this.iconWidth + 4);
        // Alignment 2 centres both label and icon on the item; alignment 1 puts the icon right of
        // the label.
        if (this.alignment == 2) {
            centerX = originX + (this.width / 2) + (this.hovered ? 1 : 0);
            textX = centerX - (this.iconWidth / 2);
        } else if (this.alignment == 1) {
            centerX = ((originX + (this.width / 2)) - ((this.iconWidth + 4) / 2)) + (this.hovered ? 1 : 0);
            textX = centerX + ((this.font.stringWidth(this.text) + 4) / 2);
        }
        if (this.sprite != null) {
            // The icon is centred vertically using iconWidth, which assumes a square icon.
            drawIconState(g, textX, ((originY + (this.height / 2)) - (this.iconWidth / 2)) + this.drawOffset + (this.hovered ? 1 : 0), this.style);
        }
        if (this.lines != null) {
            for (int i = 0; i < this.lines.length; i++) {
                // The hovered shift of one pixel gives wrapped lines the same pressed look as
                // single lines.
                this.font.drawString(g, this.lines[i], centerX, originY + 3 + (i * GameCanvas.lineHeight) + (this.hovered ? 1 : 0), 2);
            }
        } else if (this.text != null) {
            this.font.drawString(g, this.text, centerX, (originY + (this.height / 2)) - (GameCanvas.lineHeight / 2) + (this.hovered ? 1 : 0), 2);
        }
    }

    /** Draws the item label anchored to a left/center/right edge. */
    public final void drawTextAligned(ScaledGraphics g, int originX, int originY, int shiftX, int align) {
        if (this.visible) {
            drawFrame(g, originX, originY);
        }
        int textX = originX;
        if (align == 2) {
            textX = originX + (this.width / 2);
        } else if (align == 1) {
            // Align 1 anchors text at the right edge with a 4-pixel inset, align 2 at the centre,
            // anything else at the left.
            textX = (originX + this.width) - 4;
        } else {
            textX = originX + 4;
        }
        if (this.hovered) {
            textX++;
            originY++;
        }
        if (this.lines != null) {
            for (int i = 0; i < this.lines.length; i++) {
                this.font.drawString(g, this.lines[i], textX + shiftX, originY + 3 + (i * GameCanvas.lineHeight), align);
            }
            return;
        }
        int textY = (originY + (this.height / 2)) - (this.font.getHeight() / 2);
        if (this.text != null) {
            this.font.drawString(g, this.text, textX + shiftX, textY, align);
        }
    }

    /** Draws the base frame of the icon. */
    public final void drawIconByte(ScaledGraphics g, int x, int y, int unused, byte offset) {
        // The expression always draws baseFrame, because 0 modulo frameCount is 0; frameCount must
        // not be zero.
        this.sprite.drawFrameFromStart(this.baseFrame + (0 % this.frameCount), x, y, 0, 3, g);
    }

    /** Draws the frame and the normal or alternate sprite at the item's right edge. */
    public final void drawSprite(ScaledGraphics g, int x, int y, boolean highlight, int unused) {
        if (this.visible) {
            drawFrame(g, x, y);
        }
        int centerY = y + (this.height / 2);
        int rightX = x + this.width;
        // Nothing is drawn unless both sprites are set, even in styles that only use the normal
        // one.
        if (this.sprite != null && this.altSprite != null) {
            if (this.style == 0) {
                // Style 0 alternates the two sprites every 10 frames.
                if ((GameCanvas.frameCounter % 20) < 10) {
                    this.altSprite.drawFrameFromStart(this.altFrame, rightX, centerY, 0, 10, g);
                } else {
                    this.sprite.drawFrameFromStart(this.normalFrame, rightX, centerY, 0, 10, g);
                }
            } else if (this.style == 1) {
                if (this.hovered) {
                    this.altSprite.drawFrameFromStart(this.altFrame, rightX, centerY, 0, 10, g);
                } else {
                    this.sprite.drawFrameFromStart(this.normalFrame, rightX, centerY, 0, 10, g);
                }
            } else if (this.style == 3) {
                if ((GameCanvas.frameCounter % 20) > 15) {
                    this.sprite.drawFrameFromStart(this.baseFrame, rightX, centerY, 0, 10, g);
                }
            } else {
                this.sprite.drawFrameFromStart(this.normalFrame, rightX, centerY, 0, 10, g);
            }
        }
    }

    /**
     * Draws the item icon in one of several display modes (loop frames for the
     * animated mode, static by state for the others).
     */
    public final void drawIconState(ScaledGraphics g, int x, int y, int mode) {
        if (this.sprite != null) {
            if (mode == 0) {
                // Mode 0 advances one frame every 3 ticks and loops over frameCount frames;
                // frameCount must be positive.
                this.sprite.drawFrameFromStart(this.baseFrame + ((GameCanvas.frameCounter / 3) % this.frameCount), x, y, 0, 0, g);
            } else if (mode == 1) {
                int frame = this.baseFrame + this.hoverState;
                // Past the last frame, the frame before baseFrame is drawn instead.
                if (frame > this.frameCount) {
                    frame = this.baseFrame - 1;
                }
                this.sprite.drawFrameFromStart(frame, x, y, 0, 0, g);
            } else if (mode != 3 || (GameCanvas.frameCounter % 20) > 15) {
                this.sprite.drawFrameFromStart(this.baseFrame, x, y, 0, 0, g);
            }
        }
    }

    /** Sets the hover flag when the pointer is down inside the given bounds. */
    public final void checkHover(int left, int top, int width, int height) {
        // Hover is only true while the pointer is held or dragged, so a released pointer clears
        // it.
        if (!GameCanvas.pointerDown[0] && !GameCanvas.pointerDragged[0]) {
            this.hoverState = 0;
            this.hovered = false;
            return;
        }
        if (GameCanvas.isPointerOver(left - this.offsetX, top - this.offsetY, width, height, 0)) {
            this.hovered = true;
            this.hoverState = 1;
        } else {
            this.hoverState = 0;
            this.hovered = false;
        }
    }

    /** Fires {@link #activate} when the cursor clicks inside the item. */
    public final void handleClick() {
        if (isPositioned()) {
            // The hit area is padded by 3 pixels on every side, making a 60 by 20 item a 66 by 26
            // target.
            checkHover(this.left - 3, this.top - 3, this.width + 6, this.height + 6);
            if (GameCanvas.isPointerReleasedIn(this.left - 3 - this.offsetX, this.top - 3 - this.offsetY, this.width + 6, this.height + 6, 0)) {
                activate();
                // The click is consumed even if the item is locked and activate returned early.
                GameCanvas.pointerClicked[0] = false;
                this.hoverState = 0;
                this.hovered = false;
            }
        }
    }

    /** Draws the item's frame background at the given origin. */
    private void drawFrame(ScaledGraphics g, int x, int y) {
        UiPainter.drawBarLayout(g, x, y, this.width, this.height, this.hovered ? 1 : 0);
    }

    /** True when the item has explicit geometry assigned. */
    public final boolean isPositioned() {
        // Coordinates of 0 count as unpositioned unless sized was set, so an item at x 0 needs
        // explicit geometry.
        if ((this.left > 0 && this.top > 0) || this.sized) {
            return true;
        }
        return false;
    }

    public static void clears() {
        defaultWidth = 0;
        defaultHeight = 0;
    }
}

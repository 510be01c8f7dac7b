/*
 * Represents one selectable button that holds a label, an optional icon animation, a size and a
 * position, and forwards its actionId and actionParam when tapped. handleInput tests pointer hover
 * and taps on a padded area around the item. A tap calls onClick, which sends the command to the
 * item's Overlay if one is set, and otherwise to the first open dialog, the modal menu, the second
 * dialog or the current screen. render first updates timed state, which covers the countdown text
 * and the gem limit lockout, and then draws the background box with text and icon, or with the
 * icon alone. Constructors size the item to fit its text, and the init methods set icon, position
 * and size for other layouts.
 */
package game5;

//Used to define options in a ChoiceMenu.
public final class MenuItem {

    public String text;
    private String[] lines;
    /**
     * When non-null, onClick skips both the action and the default receivers and sends no command.
     */
    public EffectTag listener;
    /**
     * Receives the command when set; otherwise onClick picks a receiver from the canvas.
     */
    public Overlay action;
    public int actionId;
    /**
     * An actionParam of -1 means no second argument was given; it is passed unchanged to onClick and
     * Overlay.onClick.
     */
    public int actionParam = -1;
    /**
     * Set by checkHover while the pointer presses the item and by render while a timed item is
     * locked; it selects the pressed box and a 1 pixel shift of the content.
     */
    public boolean hovered = false;
    private boolean blinking = false;
    /**
     * Frame count used by drawIcon: mode 0 cycles through this many frames from baseFrame, and
     * mode 1 compares its frame against it.
     */
    public int frames;
    public int baseFrame;
    /**
     * Set to 5 on each accepted click and counted down once per render.
     */
    public int timer;
    public Animation icon;
    private Animation iconAlt;
    /**
     * -1 means unplaced, so isVisible is false unless the item is sized, and render then draws at
     * the caller's origin.
     */
    public int posX = -1;
    public int posY = -1;
    /**
     * Set to 0 or 1 by checkHover; drawIcon mode 1 adds it to baseFrame to show a pressed frame.
     */
    private int frameIndex;
    public static int defaultWidth;
    public static int defaultHeight;
    private boolean drawBackground = true;
    /**
     * True draws the text together with any icon; false draws only the icon.
     */
    public boolean iconMode = true;
    /**
     * When false, onClick still closes a finished message box but sends no command; timers and the
     * gem limit switch it.
     */
    private boolean active = true;
    /**
     * Marks an item sized by an init method, which is then always drawn at posX/posY.
     */
    private boolean sized = false;
    public int width;
    public int height;
    public int iconWidth;
    private int textWidth;
    /**
     * Subtracted from the test position in checkHover and handleInput, so hit testing follows an
     * item that is drawn shifted.
     */
    public int offsetX;
    public int offsetY;
    /**
     * Frame time in milliseconds at which a timed item unlocks.
     */
    private long expireTime;
    private long timeLimit;
    private int secondsLeft;
    private String baseText;
    private String suffix;
    /**
     * True appends the remaining seconds to the text while locked; false leaves the text
     * unchanged.
     */
    private boolean countdown;
    /**
     * Turns on the timer handling in render; startTimer and showTimedMessage set it, and no code
     * in this class clears it.
     */
    private boolean timed = false;
    private int idleFrame;
    private int activeFrame;
    public int yOffset = 0;
    public int drawMode;
    /**
     * Picks the icon placement in drawText: 2 centers the icon on the text's center, 1 puts it
     * right of the text, and any other value puts it left.
     */
    public int align = 2;
    private Font font = Font.menuFont;
    
    static {
        Static.regClass(8);
        initDefaults();
    }
    
    public static void initDefaults() {
        // Minimum button size; constructors widen an item past 60 pixels when its text needs more
        // room.
        MenuItem.defaultWidth = 60;
        MenuItem.defaultHeight = 20;
    }
    
    //Default constructor
    public MenuItem() {
        
    }
    
    /**
     * The listener argument is not stored, so onClick takes the action or actionId path for items
     * built here.
     */
    public MenuItem(String text, EffectTag listener) {
        this.text = text;
        baseText = text;
        this.listener = null;
        
        //Widen to fit the text
        this.width = MenuItem.defaultWidth;
        // Width is the larger of defaultWidth and the text width plus 10. Example: text 72 pixels
        // wide gives 82, while text 30 pixels wide keeps 60.
        if (this.width < this.font.stringWidth(text) + 10)
            this.width = this.font.stringWidth(text) + 10;
        
        this.height = MenuItem.defaultHeight;
        // sized stays false, so the item is drawn at the caller's origin until it gets a positive
        // position.
        this.sized = false;
    }
    
    public MenuItem(String text, int actionId) {
        this.text = text;
        this.baseText = text;
        // With no action set, clicks go to whichever canvas receiver is open.
        this.actionId = actionId;
        
        //Widen to fit the text
        this.width = MenuItem.defaultWidth;
        if (this.width < this.font.stringWidth(text) + 10)
            this.width = this.font.stringWidth(text) + 10;
        
        this.height = MenuItem.defaultHeight;
        this.sized = false;
    }

    public MenuItem(String text, int actionId, Overlay action) {
        this.text = text;
        this.baseText = text;
        this.actionId = actionId;
        // With an action set, clicks go to it instead of to the canvas receivers.
        this.action = action;

        //Widen to fit the text
        this.width = MenuItem.defaultWidth;
        if (this.width < this.font.stringWidth(text) + 10)
            this.width = this.font.stringWidth(text) + 10;
        
        this.height = MenuItem.defaultHeight;
        this.sized = false;
    }
        
    public MenuItem(String text, int actionId, int actionParam, Overlay action) {
        this.text = text;
        this.baseText = text;
        this.actionId = actionId;
        this.actionParam = actionParam;
        this.action = action;
        
        //Widen to fit the text
        this.width = MenuItem.defaultWidth;
        if (this.width < this.font.stringWidth(text) + 10)
            this.width = this.font.stringWidth(text) + 10;
        
        this.height = MenuItem.defaultHeight;
        this.sized = false;
    }
    
    public MenuItem(String text, int actionId, int actionParam) {
        this.text = text;
        this.baseText = text;
        this.actionId = actionId;
        this.actionParam = actionParam;
        
        //Widen to fit the text
        this.width = MenuItem.defaultWidth;
        if (this.width < this.font.stringWidth(text) + 10)
            this.width = this.font.stringWidth(text) + 10;
        
        this.height = MenuItem.defaultHeight;
        this.sized = false;
    }
    
    public final void setOffsetX(int x) {
        this.offsetX = x;
    }
    
    public final void setOffsetY(int y) {
        this.offsetY = y;
    }
    
    /**
     * The limit is compared with Player.gemBalance in render while the item is timed; a value of 0
     * turns the check off.
     */
    public final void setTimeLimit(int seconds) {
        this.timeLimit = seconds;
    }
    
    /**
     * Locks the item for delay seconds from the last frame time. render shows the remaining
     * seconds meanwhile and, once the time is up, replaces the text with the given text if it is
     * not null. A delay of 0 or less leaves the item active at once.
     */
    public final void startTimer(int delay, String text) {
        this.timed = true;
        this.countdown = true;
        // Example: delay 3 at lastFrameTime 10000 gives expireTime 13000; at 11500 render shows
        // the label followed by " 1s".
        this.expireTime = GameCanvas.lastFrameTime + delay * 1000;
        this.suffix = text;
        if (delay > 0) {
            this.active = false;
        } else {
            this.active = true;
        }
    }
    
    /**
     * Locks the item for one second from the last frame without changing its text; the base text
     * comes back afterwards because no suffix is set.
     */
    public final void showTimedMessage(int duration) {
        this.timed = true;
        this.countdown = false;
        this.expireTime = GameCanvas.lastFrameTime + 1000;
        this.suffix = null;
        this.active = false;
    }
    
    public final void setDrawBackground(boolean flag) {
        this.drawBackground = flag;
    }
    
    public final void setIconMode(boolean flag) {
        this.iconMode = flag;
    }
    
    /**
     * Places a text item in a fixed box; text that wraps to two or more lines is kept in lines,
     * and the box grows to hold them.
     */
    public final void initTextItem(int x, int y, int width, int height, String text) {
        this.text = text;
        this.baseText = text;
        this.posX = x;
        this.posY = y;
        this.width = width;
        this.height = height;
        this.drawBackground = true;
        this.iconMode = true;
        this.active = true;
        this.textWidth = Overlay.getFont(0, 0).stringWidth(text);
        // Lines wrap at the width minus 8 pixels.
        this.lines = Overlay.getFont(0, 0).splitLines(text, this.width - 8);
        // A single line is drawn from text instead, so lines is dropped.
        if (this.lines.length < 2) {
            this.lines = null;
        } else {
            // Example: 3 lines at tabHeight 12 need 3*12 + 6 = 42 pixels, so a 30 pixel box grows
            // to 42.
            if (this.height < this.lines.length * GameCanvas.tabHeight + 6) {
                this.height = this.lines.length * GameCanvas.tabHeight + 6;
            }
            
        }
        this.sized = true;
    }
    
    /**
     * Adds an icon to an item already given text by a constructor. With drawText, the width holds
     * the icon, the text and 14 pixels; otherwise it is just the icon width. The height grows to
     * the icon height plus 6 when it is smaller.
     */
    public final void initIconItem(Animation anim, int frames, int frame,
                             int align, int offset, int mode, boolean drawText) {
        this.textWidth = this.font.stringWidth(this.text);
        this.icon = anim;
        this.iconWidth = anim.frameWidth;
        if (drawText) {
            this.width = anim.frameWidth + this.textWidth + 10 + 4;
        } else {
            this.width = anim.frameWidth;
        }
        
        if (anim != null && this.height < anim.frameHeight + 6) {
            this.height = anim.frameHeight + 6;
        }
        
        this.frames = frames;
        this.baseFrame = frame;
        this.align = align;
        this.yOffset = offset;
        this.drawMode = mode;
        
        this.drawBackground = true;
        // iconMode follows drawText, so false draws only the icon.
        this.iconMode = drawText;
        this.active = true;
        this.sized = true;
    }
    
    /**
     * Places an item at exactly its icon frame size and measures the text for drawText; animation
     * uses two frames starting at 0.
     */
    public final void initIconLabelItem(int x, int y, String text, Animation anim, int unused_width, int unused_height) {
        this.text = text;
        this.baseText = text;
        this.posX = x;
        this.posY = y;
        this.icon = anim;
        this.width = this.iconWidth = anim.frameWidth;
        this.height = anim.frameHeight;
        this.frames = 2;
        this.baseFrame = 0;
        this.textWidth = Font.defaultFont.stringWidth(text);
        this.drawBackground = true;
        this.sized = true;
    }
    
    /**
     * The width, height, frames, focusFrames and altFrames arguments only partly apply: idle and
     * active frames are fixed at 2, and drawMode 1 chooses the frame by hover.
     */
    public final void initDualIconItem(int x, int y, int width, int height, Animation anim, int frames,
                                 Animation focusIcon, int focusFrames, byte altFrames) {
        this.text = "";
        this.baseText = "";
        this.posX = x;
        this.posY = y;
        this.icon = anim;
        this.idleFrame = 2;
        this.iconAlt = focusIcon;
        this.activeFrame = 2;
        this.iconWidth = width;
        this.width = width;
        this.height = height;
        this.drawBackground = true;
        this.active = true;
        this.drawMode = 1;
        this.sized = true;
    }
    
    public final void onClick() {
        //Close the message box once its text has been fully shown
        if (GameCanvas.activeMenu.active) {
            TextScroller t = GameCanvas.activeMenu.title;
            boolean end = true;
            if (t != null) {
                // The message box counts as finished once its scroller has passed its last line;
                // with no scroller it counts as finished at once.
                if (t.lineIndex < t.lines.length)
                    end = false;
                else
                    end = true;
            }
            if (end) {
                GameCanvas.activeMenu.close();
            }
        }
        // An inactive item still closes a finished message box, but it sends no command.
        if (!this.active) {
            return;
        }
        this.timer = 5;
        if (this.listener == null) {
            if (this.action == null) {
                // With no action, the command goes to the first open receiver in this order, the
                // order in which the canvas draws and updates them: dialog, modal menu, second
                // dialog, and then the current screen. Each branch returns so only one receiver
                // handles it.
                if (GameCanvas.dialog != null) {
                    GameCanvas.dialog.onClick(this.actionId, this.actionParam);
                    // The tap and the keys are cleared after dispatch, so later handlers in this
                    // frame do not see the same input.
                    GameCanvas.pointerTapped[0] = false;
                    GameCanvas.clearKeyBuffer();
                    GameCanvas.clearAllKeys();
                    return;
                }
                if (ModalState.active) {
                    ModalState.getInstance().onClick(this.actionId, this.actionParam);
                    return;
                }
                if (GameCanvas.secondDialog != null) {
                    GameCanvas.secondDialog.onClick(this.actionId, this.actionParam);
                    return;
                }
                GameCanvas.currentScreen.onClick(this.actionId, this.actionParam);
                return;
            } else {
                // The action gets the command, and the input is cleared below.
                this.action.onClick(this.actionId, this.actionParam);
            }
        }
        GameCanvas.pointerTapped[0] = false;
        GameCanvas.clearKeyBuffer();
        GameCanvas.clearAllKeys();
    }
    
    public final void render(ScaledGraphics g, int ox, int oy) {
        if (this.timed) {
            // While the frame time is before expireTime, the item is locked and drawn pressed.
            if (GameCanvas.lastFrameTime - this.expireTime < 0L) {
                this.active = false;
                // Integer division rounds down, so 2500 ms left shows as 2s.
                this.secondsLeft = (int) ((this.expireTime - GameCanvas.lastFrameTime) / 1000L);
                if (this.countdown) {
                    this.text = this.baseText + " " + this.secondsLeft + "s";
                }
                
                this.hovered = true;
            } else {
                // After expiry the base text returns, or the suffix text if one was given, and the
                // item unlocks.
                this.text = this.baseText;
                if (this.suffix != null)
                    this.text = this.suffix;
                this.active = true;
            }
            // The time-limit check runs after the timer, so a gemBalance below the limit disables
            // the item even after its countdown has ended.
            if (this.timeLimit > 0L) {
                if (Player.gemBalance < this.timeLimit) {
                    this.active = false;
                    this.hovered = true;
                } else if (GameCanvas.lastFrameTime - this.expireTime >= 0L) {
                    this.active = true;
                }
            }
        }
        
        // Counts down the 5 frames set by onClick.
        if (this.timer > 0) {
            this.timer--;
        }
        
        // Placed or sized items draw at their own position; the others draw at the origin the
        // caller passes in.
        if (this.isVisible()) {
            if (this.drawBackground) {
                this.drawBackgroundBox(g, this.posX, this.posY);
            }
            if (!this.iconMode) {
                this.drawIcon(g, this.posX, this.posY, this.drawMode);
            } else {
                this.drawText(g, this.posX, this.posY);
            }
        } else {
            if (this.drawBackground) {
                this.drawBackgroundBox(g, ox, oy);
            }
            if (!this.iconMode) {
                this.drawIcon(g, ox, oy, this.drawMode);
            } else {
                this.drawText(g, ox, oy);
            }
        }
    }
    
    public final void setBlinking(boolean blink) {
        this.blinking = blink;
    }
    
    private void drawText(ScaledGraphics g, int ox, int oy) {
        // A blinking item hides its text and icon for 4 of every 20 frames, at counter values 16
        // to 19.
        if (this.blinking && GameCanvas.frameCounter % 20 > 15) {
            return;
        }
        //Pressed items are drawn one pixel down and right
        int hoverX = this.hovered ? 1 : 0;
        int hoverY = this.hovered ? 1 : 0;
        // The default layout puts the icon left of the text. Example: width 80, iconWidth 16 and
        // text 40 wide give textX = ox + 40 + 10 = ox + 50 and iconX = ox + 50 - 20 - 20 = ox +
        // 10.
        int textX = ox + this.width / 2 + (this.iconWidth + 4) / 2 + hoverX;
        int iconX = textX - this.font.stringWidth(this.text) / 2 - (this.iconWidth + 4);
        if (this.align == 2) {
            textX = ox + this.width / 2 + hoverX;
            iconX = textX - this.iconWidth / 2;
        } else if (this.align == 1) {
            textX = ox + this.width / 2 - (this.iconWidth + 4) / 2 + hoverX;
            iconX = textX + (this.font.stringWidth(this.text) + 4) / 2;
        }
        
        if (this.icon != null) {
            // The icon gets the same hover shift as the text and is moved down by yOffset.
            this.drawIcon(g, iconX, oy + this.height / 2 - this.iconWidth / 2 + this.yOffset + hoverY, this.drawMode);
        }
        
        // Wrapped lines start 3 pixels below the top and sit one tabHeight apart; text is not
        // drawn in that case.
        if (this.lines != null) {
            for (int i = 0; i < this.lines.length; i++) {
                this.font.drawString(g, this.lines[i], textX, oy + 3 + i * GameCanvas.tabHeight + hoverY, 2);
            }
            return;
        }
        
        if (this.text != null) {
            this.font.drawString(g, this.text, textX, oy + this.height / 2 - GameCanvas.tabHeight / 2 + hoverY, 2);
        }
    }
    
    /**
     * Draws the text at an anchor the caller chooses: 2 measures from the middle, 1 from 4 pixels
     * inside the right edge, and anything else from 4 pixels inside the left edge. cx adds a
     * further horizontal shift.
     */
    public final void drawTextAligned(ScaledGraphics g, int ox, int oy, int cx, int align) {
        int tx = ox;
        int ty = oy;
        if (this.drawBackground)
            drawBackgroundBox(g, tx, ty);
        if (align == 2)
            tx += this.width / 2;
        else if (align == 1)
            tx += this.width - 4;
        else
            tx += 4;
        if (this.hovered)
            tx++;
        if (this.hovered)
            ty++;
        if (this.lines != null) {
            for (int i = 0; i < this.lines.length; i++)
                this.font.drawString(g, this.lines[i], tx + cx, ty + 3 + i * GameCanvas.tabHeight, align);

            return;
        }
        // Single-line text is centered vertically using the font height, while drawText uses
        // tabHeight.
        int textY = ty + this.height / 2 - font.getHeight() / 2;
        if (this.text != null)
            this.font.drawString(g, this.text, tx + cx, textY, align);
    }
    
    public final void drawIconFrame(ScaledGraphics g, int x, int y, int frame, byte flip) {
        this.icon.drawFrameFromStart(this.baseFrame + 0 % this.frames, x, y, 0, 3, g);
    }
    
    /**
     * Draws one of two icons at the item's right edge and vertical middle. Mode 0 alternates them
     * every 10 frames, mode 1 picks by hover, mode 3 flashes the first icon's baseFrame, and other
     * modes draw the idle frame. Nothing is drawn unless both icons are set.
     */
    public final void drawDualIcon(ScaledGraphics g, int ox, int oy, boolean unused, int scale) {
        if (this.drawBackground) {
            drawBackgroundBox(g, ox, oy);
        }
        int midY = oy + this.height / 2;
        int drawX = ox + this.width;

        if (this.icon != null && this.iconAlt != null) {
            if (this.drawMode == 0) {
                int frameSel = GameCanvas.frameCounter % 20 < 10 ? 0 : 1;
                if (frameSel == 0)
                    this.iconAlt.drawFrameFromStart(this.activeFrame, drawX, midY, 0, 10, g);
                else
                    this.icon.drawFrameFromStart(this.idleFrame, drawX, midY, 0, 10, g);
            } else if (this.drawMode == 1) {
                if (this.hovered)
                    this.iconAlt.drawFrameFromStart(this.activeFrame, drawX, midY, 0, 10, g);
                else
                    this.icon.drawFrameFromStart(this.idleFrame, drawX, midY, 0, 10, g);
            } else if (this.drawMode == 3) {
                if (GameCanvas.frameCounter % 20 > 15)
                    this.icon.drawFrameFromStart(this.baseFrame, drawX, midY, 0, 10, g);
            } else {
                this.icon.drawFrameFromStart(this.idleFrame, drawX, midY, 0, 10, g);
            }
            return;
        }
    }
    
    public final void drawIcon(ScaledGraphics g, int x, int y, int mode) {
        if (this.icon != null) {
            int drawFrame;
            if (mode == 0) {
                // Mode 0 moves to the next frame every 3 counter ticks, cycling through frames
                // from baseFrame. Example: baseFrame 4, frames 2 and counter 9 give 4 + 3 % 2 = 5.
                drawFrame = baseFrame + (GameCanvas.frameCounter / 3) % frames;
                this.icon.drawFrameFromStart(drawFrame, x, y, 0, 0, g);
            } else if (mode == 1) {
                drawFrame = frameIndex;
                // Mode 1 shows baseFrame plus the hover index; when that sum is greater than
                // frames, baseFrame - 1 is drawn instead.
                if ((drawFrame = baseFrame + drawFrame) <= frames) {
                } else {
                    int up = baseFrame - 1;
                    drawFrame = up;
                }
                icon.drawFrameFromStart(drawFrame, x, y, 0, 0, g);
            } else if (mode == 3) {
                // Mode 3 flashes baseFrame for 4 of every 20 frames.
                if (GameCanvas.frameCounter % 20 > 15) {
                    icon.drawFrameFromStart(baseFrame, x, y, 0, 0, g);
                }
            } else {
                icon.drawFrameFromStart(baseFrame, x, y, 0, 0, g);
            }
            return;
        }
    }
    
    public final void checkHover(int x, int y, int width, int height) {
        // Hover requires the pointer to be down or moving inside the rect; otherwise the item goes
        // back to its unpressed frame.
        if (GameCanvas.pointerDown[0] || GameCanvas.pointerMoved[0]) {
            if (GameCanvas.isPointInRect(x - this.offsetX, y - this.offsetY, width, height, 0)) {
                this.hovered = true;
                this.frameIndex = 1;
            } else {
                this.frameIndex = 0;
                this.hovered = false;
            }
        } else {
            this.frameIndex = 0;
            this.hovered = false;
        }
    }
    
    public final void handleInput() {
        if (this.isVisible()) {
            // The hit area extends 3 pixels past every side: x and y move out by 3, and width and
            // height grow by 6.
            int x = this.posX - 3;
            int y = this.posY - 3;
            int width = this.width + 6;
            int height = this.height + 6;
            this.checkHover(x, y, width, height);
            
            // A tap calls onClick once; the tap flag and hover are then reset so the press does
            // not carry into the next frame.
            if (GameCanvas.isTapInRegion(x - offsetX, y - offsetY, width, height, 0)) {
                this.onClick();
                GameCanvas.pointerTapped[0] = false;
                this.frameIndex = 0;
                this.hovered = false;
            }
            
            
        }
    }
    
    private void drawBackgroundBox(ScaledGraphics g, int x, int y) {
        Overlay.drawSpriteFrame(g, x, y, this.width, this.height, this.hovered ? 1 : 0);
    }
    
    public final boolean isVisible() {
        // A coordinate of 0 counts as unplaced, so only positive positions or an init method make
        // an item use posX/posY.
        return (this.posX > 0 && this.posY > 0) || this.sized;
    }
    
    public static void clears() {
        // Sets both default sizes to 0; until initDefaults runs again, constructors size items
        // only from text width plus 10.
        MenuItem.defaultWidth = 0;
        MenuItem.defaultHeight = 0;
    }
}

/*
 * A single on-screen button or menu entry with a label, an optional animated icon, a ribbon box
 * and optional countdown timers. Its slot and subSlot ids are what activation hands on.
 * updateAndDraw runs each frame: it advances timers and cooldown, then draws at the item's own
 * position once positioned, else at the caller's coordinates. handleClick hit-tests the pointer,
 * sets the hover look and calls activate on a tap. activate sends the ids to the first available
 * receiver: an attached command, the open dialog, the messenger, a pending dialog, then the
 * current screen. The init and setIcon methods fix position and size and mark the item sized.
 */
package game4;

public final class MenuItem {
    public String label;
    private String[] lines;
    public ActionListener handler;
    public HudRenderer command;
    /**
     * Ids sent to whichever receiver activate picks; subSlot stays -1 unless a constructor sets
     * it.
     */
    public int slot, subSlot = -1;
    public boolean hovered = false;
    private boolean blinking = false;
    /**
     * frameCount and baseFrame choose icon frames in drawIconState; cooldown counts down per drawn
     * frame from the 5 set in activate.
     */
    public int frameCount, baseFrame, cooldown;
    public FrameSprite icon;
    private FrameSprite altIcon;
    /**
     * A value of -1 marks the item as not placed; see isPositioned.
     */
    public int posX = -1, posY = -1;
    private int hoverStep;
    public static int defaultWidth, defaultHeight;
    private boolean showBox = true;
    public boolean drawAsText = true;
    private boolean active = true, sized = false;
    public int width, height, iconWidth;
    private int textWidth;
    public int offsetX, offsetY;
    /**
     * expireTime is an absolute time on the GameCanvas.frameTimeMillis clock; timeout is compared
     * against Player.intellect, not against time.
     */
    private long expireTime, timeout;
    private int remainingSeconds, normalFrame, altIconFrame;
    /**
     * baseText keeps the plain label so countdown text can be appended each frame and removed on
     * expiry.
     */
    private String baseText, overrideText;
    private boolean showCountdown, timed = false;
    public int iconOffset = 0, style, align = 2;
    private Fonts font = Fonts.buttonFont;
    
    static {
        Static.regClass(8);
        cinitclone();
    }
    static public void cinitclone() {
        // Restores the sizes that clears zeroes.
        defaultWidth = 60;
        defaultHeight = 20;
    }
    
    public MenuItem() {
    }

    public MenuItem(String text, ActionListener listener) {
        this.label = text;
        baseText = text;
        handler = null;
        width = defaultWidth;
        // Width grows to fit the label plus 10 pixels of padding, so a 70-pixel label gives 80
        // instead of 60. This constructor leaves slot at 0 and handler null.
        if (this.width < font.getWidth(text) + 10) {
            this.width = font.getWidth(text) + 10;
        }
        this.height = defaultHeight;
        sized = false;
    }
    
    public MenuItem(String label, int commandId) {
        this.label = label;
        this.baseText = label;
        this.slot = commandId;
        width = defaultWidth;
        if (this.width < font.getWidth(label) + 10) {
            this.width = font.getWidth(label) + 10;
        }
        this.height = defaultHeight;
        sized = false;
    }
    
    public MenuItem(String label, int command, HudRenderer cm) {
        this.label = label;
        this.baseText = label;
        this.slot = command;
        this.command = cm;
        width = defaultWidth;
        if (this.width < font.getWidth(label) + 10) {
            this.width = font.getWidth(label) + 10;
        }
        this.height = defaultHeight;
        sized = false;
    }
    
    public MenuItem(String label, int slot, int subSlot, HudRenderer command) {
        this.label = label;
        this.baseText = label;
        this.slot = slot;
        this.subSlot = subSlot;
        this.command = command;
        width = defaultWidth;
        if (this.width < font.getWidth(label) + 10) {
            this.width = font.getWidth(label) + 10;
        }
        this.height = defaultHeight;
        sized = false;
    }
    
    public MenuItem(String label, int command, int subCommand) {
        this.label = label;
        this.baseText = label;
        this.slot = command;
        this.subSlot = subCommand;
        width = defaultWidth;
        if (this.width < font.getWidth(label) + 10) {
            this.width = font.getWidth(label) + 10;
        }
        this.height = defaultHeight;
        sized = false;
    }
    
    public final void setOffsetX(int x) {
        this.offsetX = x;
    }
    
    public final void setOffsetY(int y) {
        this.offsetY = y;
    }
    
    public final void setTimeout(int duration) {
        this.timeout = duration;
    }
    
    public final void startTimerWithText(int duration, String text) {
        this.timed = true;
        this.showCountdown = true;
        // duration 3 gives an expiry 3000 ms after the current frame time; a duration of 0 or less
        // leaves the item usable at once.
        this.expireTime = GameCanvas.frameTimeMillis + (long) (duration * 1000);
        this.overrideText = text;
        if (duration <= 0) {
            active = true;
        } else {
            active = false;
        }
    }
    
    public final void startTimer(int duration) {
        this.timed = true;
        this.showCountdown = false;
        // Always expires one second after the current frame time, with no countdown text.
        this.expireTime = GameCanvas.frameTimeMillis + (long) 1000;
        this.overrideText = null;
        active = false;
    }
    
    public final void setShowBox(boolean show) {
        this.showBox = show;
    }
    
    public final void setDrawAsText(boolean text) {
        this.drawAsText = text;
    }
    
    public final void initWrapped(int x, int y, int width, int height, String text) {
        this.label = text; this.baseText = text;
        this.posX = x; this.posY = y;
        this.width = width; this.height = height;
        this.showBox = true; this.drawAsText = true; this.active = true;
        this.textWidth = HudRenderer.getFont(0, 0).getWidth(text);
        // Wraps 8 pixels inside the width. One line sets lines to null so the label is centred as
        // a single row. Several lines grow the height to fit: 3 lines at a line height of 15 need
        // at least 51.
        this.lines = HudRenderer.getFont(0, 0).wrapText(text, this.width - 8);
        if (this.lines.length < 2) {
            this.lines = null;
        } else if (this.height < this.lines.length * GameCanvas.lineHeight + 6) {
            this.height = this.lines.length * GameCanvas.lineHeight + 6;
        }
        sized = true;
    }
    
    public final void setIcon(FrameSprite image, int numFrames, int
                              baseFrame, int align, int iconOffset, int style, boolean drawAsText) {
        this.textWidth = font.getWidth(this.label);
        this.icon = image;
        this.iconWidth = this.icon.width;
        if (drawAsText) {
            // With text, width covers icon, label, 10 pixels of padding and a 4-pixel gap;
            // icon-only items are exactly as wide as the icon.
            this.width = image.width + this.textWidth + 10 + 4;
        } else {
            this.width = image.width;
        }
        if (this.icon != null && this.height < this.icon.frameHeight + 6) {
            this.height = this.icon.frameHeight + 6;
        }
        this.frameCount = numFrames;
        this.baseFrame = baseFrame;
        this.align = align;
        this.iconOffset = iconOffset;
        this.style = style;
        this.showBox = true; this.drawAsText = drawAsText; this.active = true;
        sized = true;
    }
    
    public final void initIconItem(int x, int y, String text, FrameSprite icon,
                              int b, int w) {
        this.label = text; this.baseText = text;
        this.posX = x; this.posY = y;
        this.icon = icon;
        // Size is taken from the icon alone, and the icon is given two frames starting at frame 0.
        this.width = (this.iconWidth = this.icon.width); this.height = icon.frameHeight;
        this.frameCount = 2; this.baseFrame = 0;
        this.textWidth = Fonts.textFont.getWidth(text);
        this.showBox = true;
        sized = true;
    }
    
    public final void initDualIcon(int x, int y, int iw, int ih, FrameSprite
                              normal, int d, FrameSprite alt, int w, byte b) {
        this.label = ""; this.baseText = "";
        this.posX = x; this.posY = y;
        this.icon = normal;
        // Frame 2 of each sprite is shown, and style 1 makes drawAltIcon swap to the alternate
        // sprite while hovered.
        this.normalFrame = 2; this.altIcon = alt; this.altIconFrame = 2;
        this.iconWidth = iw; this.width = iw; this.height = ih;
        this.showBox = true; this.active = true; this.style = 1;
        sized = true;
    }
    
    public final void activate() {
        // A visible tab panel is closed first unless its message still has lines left to show;
        // this runs even for an inactive item.
        if (GameCanvas.activeTabPanel.visible) {
            if (GameCanvas.activeTabPanel.message == null ||
                ((GameCanvas.activeTabPanel.message.currentLine < GameCanvas.activeTabPanel.message.lines.length) ? false : true)) {
                GameCanvas.activeTabPanel.close();
            }
        }
        // Inactive items, such as ones whose timer is running, stop here with no command sent.
        if (!active) {
            return;
        }
        this.cooldown = 5;
        if (handler == null) {
            if (this.command == null) {
                // The open dialog wins over the messenger, which wins over a pending dialog, which
                // wins over the current screen. Only the dialog branch clears input before
                // returning.
                if (GameCanvas.activeDialog != null) {
                    GameCanvas.activeDialog.performCommand(this.slot, this.subSlot);
                    GameCanvas.pointerTapped[0] = false;
                    GameCanvas.clearKeysDown();
                    GameCanvas.clearKeysHeld();
                } else {
                    if (Messenger.active) {
                        Messenger.getInstance().performCommand(this.slot, this.subSlot);
                    } else if (GameCanvas.pendingDialog != null) {
                        GameCanvas.pendingDialog.performCommand(this.slot, this.subSlot);
                    } else {
                        GameCanvas.currentScreen.performCommand(this.slot, this.subSlot);
                    }
                }
                return;
            }
            this.command.onPressed(this.slot, this.subSlot);
        }
        GameCanvas.pointerTapped[0] = false;
        GameCanvas.clearKeysDown();
        GameCanvas.clearKeysHeld();
    }
    
    public final void updateAndDraw(Graphics2 g, int x, int y) {
        if (this.timed) {
            // While the timer runs the item is inactive and forced to the hovered look. Whole
            // seconds left are cut down, so 2.9 s shows "2s".
            if (GameCanvas.frameTimeMillis - this.expireTime < (long) 0) {
                active = false;
                this.remainingSeconds = (int) ((this.expireTime - GameCanvas.frameTimeMillis) / 1000L);
                if (this.showCountdown) {
                    this.label = this.baseText + " " + this.remainingSeconds + "s";
                }
                this.hovered = true;
            } else {
                this.label = this.baseText;
                if (this.overrideText != null) {
                    this.label = this.overrideText;
                }
                active = true;
            }
            // A positive timeout keeps the item inactive while Player.intellect is below it, even
            // after the timer ends. It is checked only for timed items.
            if (this.timeout > (long) 0) {
                if ((long) Player.intellect < this.timeout) {
                    active = false;
                    this.hovered = true;
                } else if (GameCanvas.frameTimeMillis - this.expireTime >= (long) 0) {
                    active = true;
                }
            }
        }
        if (cooldown > 0) {
            cooldown--;
        }
        // Positioned items ignore the x and y passed in and draw at posX and posY.
        if (this.isPositioned()) {
            if (this.showBox) {
                drawBox(g, this.posX, this.posY);
            }
            if (!this.drawAsText) {
                drawIconState(g, this.posX, this.posY, this.style);
            } else {
                drawText(g, this.posX, this.posY);
            }
        } else {
            if (this.showBox) {
                drawBox(g, x, y);
            }
            if (!this.drawAsText) {
                drawIconState(g, x, y, this.style);
            } else {
                drawText(g, x, y);
            }
        }
    }
    
    public final void suppressBlink(boolean suppress) {
        this.blinking = true;
    }
    
    private void drawText(Graphics2 g, int x, int y) {
        // Hides the text on 4 of every 20 frames.
        if (this.blinking && GameCanvas.frameCounter % 20 > 15) {
            return;
        }
        
        // A hovered item shifts text and icon 1 pixel right and down, which reads as a pressed
        // button.
        int shiftX = this.hovered ? 1 : 0;
        int shiftY = this.hovered ? 1 : 0;
        // Default layout puts the icon left of the label. With x 0, width 100, icon 16 and label
        // 40 wide, textX is 50 + 10 = 60 and iconX is 60 - 20 - 20 = 20.
        int textX = x + this.width / 2 + (this.iconWidth + 4) / 2 + shiftX;
        int iconX = textX - font.getWidth(this.label) / 2 - (this.iconWidth + 4);
        
        // Align 2 places the icon's left edge half its width left of the label's x; align 1 moves
        // the label left and puts the icon right of it.
        if (this.align == 2) {
            textX = x + this.width / 2 + shiftX;
            iconX = textX - this.iconWidth / 2;
        } else if (this.align == 1) {
            textX = x + this.width / 2 - (this.iconWidth + 4) / 2 + shiftX;
            iconX = textX + (font.getWidth(this.label) + 4) / 2;
        }
        
        if (this.icon != null) {
            // The icon's width stands in for its height when centring it vertically.
            drawIconState(g, iconX, y + this.height / 2 - this.iconWidth / 2 + this.iconOffset + shiftY, this.style);
        }
        
        if (this.lines != null) {
            for (int i = 0; i < this.lines.length; i++) {
                font.drawString(g, this.lines[i], textX, y + 3 + i * GameCanvas.lineHeight + shiftY, 2);
            }
        } else if (this.label != null) {
            font.drawString(g, this.label, textX, y + this.height / 2 - GameCanvas.lineHeight / 2 + shiftY, 2);
        }
    }
    
    public final void drawTextAligned(Graphics2 g, int x, int y, int yOffset, int align) {
        if (this.showBox) {
            drawBox(g, x, y);
        }
        if (align == 2) {
            x += this.width / 2;
        } else if (align == 1) {
            // Align 1 anchors at the right edge less 4 pixels, align 2 at the centre, and any
            // other value at the left edge plus 4. The yOffset argument is then added to x.
            x = x + this.width - 4;
        } else {
            x += 4;
        }
        if (this.hovered) {
            x++;
            y++;
        }
        if (this.lines != null) {
            for (int i = 0; i < this.lines.length; i++) {
                font.drawString(g, this.lines[i], x + yOffset, y + 3 + i * GameCanvas.lineHeight, align);
            }
        } else {
            // Single-line labels are centred vertically using the font height.
            y = y + this.height / 2 - font.getHeight() / 2;
            if (this.label != null) {
                font.drawString(g, this.label, x + yOffset, y, align);
            }
        }
    }
    
    public final void drawIcon(Graphics2 g, int x, int y, int b, byte align) {
        this.icon.drawFrameFromStart(this.baseFrame + 0 % this.frameCount, x, y, 0, 3, g);
    }
    
    public final void drawAltIcon(Graphics2 g, int x, int y, boolean hovered, int iconOffset) {
        if (this.showBox) {
            drawBox(g, x, y);
        }
        
        int centerY = y + this.height / 2;
        // Alternate icons are drawn at the item's right edge and centred on its height, and only
        // when both sprites are set.
        x = x + this.width;
        
        if (this.icon != null && this.altIcon != null) {
            if (this.style == 0) {
                // Style 0 switches between the two sprites every 10 frames; style 3 shows
                // baseFrame on 4 of every 20 frames.
                if (GameCanvas.frameCounter % 20 < 10) {
                    this.altIcon.drawFrameFromStart(this.altIconFrame, x, centerY, 0, 10, g);
                } else {
                    this.icon.drawFrameFromStart(this.normalFrame, x, centerY, 0, 10, g);
                }
            } else if (this.style == 1) {
                if (this.hovered) {
                    this.altIcon.drawFrameFromStart(this.altIconFrame, x, centerY, 0, 10, g);
                } else {
                    this.icon.drawFrameFromStart(this.normalFrame, x, centerY, 0, 10, g);
                }
            } else if (this.style == 3) {
                if (GameCanvas.frameCounter % 20 > 15) {
                    this.icon.drawFrameFromStart(this.baseFrame, x, centerY, 0, 10, g);
                }
            } else {
                this.icon.drawFrameFromStart(this.normalFrame, x, centerY, 0, 10, g);
            }
        }
    }
    
    public final void drawIconState(Graphics2 g, int x, int y, int style) {
        if (this.icon != null) {
            if (style == 0) {
                // Style 0 moves to the next frame every 3 ticks. With frameCount 2 and baseFrame
                // 0, it shows frame 0 for ticks 0–2 and frame 1 for ticks 3–5.
                this.icon.drawFrameFromStart(this.baseFrame + GameCanvas.frameCounter / 3 % this.frameCount,
                                                x, y, 0, 0, g);
            } else if (style == 1) {
                // Style 1 shows baseFrame when idle and the next frame while pressed. A result
                // past frameCount falls back to baseFrame - 1.
                int frame = this.baseFrame + this.hoverStep;
                if (frame > this.frameCount) {
                    frame = this.baseFrame - 1;
                }
                this.icon.drawFrameFromStart(frame, x, y, 0, 0, g);
            } else if (style != 3 || GameCanvas.frameCounter % 20 > 15) {
                this.icon.drawFrameFromStart(this.baseFrame, x, y, 0, 0, g);
            }
        }
    }
    
    public final void checkHover(int x, int y, int w, int h) {
        // Hover holds only while the pointer is down or dragging, so it clears as soon as the
        // pointer lifts.
        if (!GameCanvas.pointerDown[0] && !GameCanvas.pointerDragging[0]) {
            this.hoverStep = 0;
            this.hovered = false;
            return;
        }
        
        // Subtracting the offsets maps the item's position into screen space for the hit test.
        if (GameCanvas.isInsideRect(x - this.offsetX, y - this.offsetY, w, h, 0)) {
            this.hovered = true;
            this.hoverStep = 1;
            return;
        }
        
        this.hoverStep = 0;
        this.hovered = false;
    }
    
    public final void handleClick() {
        if (this.isPositioned()) {
            // Grows the hit area by 3 pixels per side, so a 60×20 item at (10,10) accepts taps in
            // a 66×26 area at (7,7).
            checkHover(this.posX - 3, this.posY - 3, this.width + 6, this.height + 6);
            if (GameCanvas.isTapZone0(this.posX - 3 - this.offsetX, this.posY - 3 - this.offsetY, this.width + 6, this.height + 6, 0)) {
                activate();
                // Consuming the tap stops later items in the same frame from firing on it too.
                GameCanvas.pointerTapped[0] = false;
                this.hoverStep = 0;
                this.hovered = false;
            }
        }
    }
    
    private void drawBox(Graphics2 g, int x , int y) {
        HudRenderer.drawRibbon(g, x, y, this.width, this.height, this.hovered ? 1 : 0);
    }
    
    public final boolean isPositioned() {
        // Sized items count as placed even at coordinate 0; unsized ones need both posX and posY
        // above 0.
        if (this.posX <= 0 || this.posY <= 0) {
            if (!sized) {
                return false;
            }
        }
        return true;
    }
    
    public static void clears() {
        // Zeroed sizes make new items only as wide as their label plus padding until cinitclone
        // runs again.
        defaultWidth = 0;
        defaultHeight = 0;
    }
}

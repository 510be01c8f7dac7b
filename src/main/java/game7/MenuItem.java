/*
 * Models one tappable button or soft-key entry: its label, size and position, an optional icon
 * sprite and timers, plus the code that draws it and dispatches its activation. Constructors size
 * the item from the default size or the label width, and the set* methods give it an explicit
 * layout and mark it fixed size, which makes it active. Each frame a screen calls render, which
 * refreshes timer text and visibility and then draws. handleClick uses checkHover to track the
 * pressed look and calls update when the pointer is released inside the padded rectangle. update
 * hands id and index to the Hud action or, failing that, to the dialog, Messenger, panel or
 * current screen, then clears pending input.
 */
package game7;

public final class MenuItem
{
    public String        text;
    private String[]     lines;
    public ActionListener    target;
    public Hud        action;
    public int           id;
    /**
     * Defaults to -1 for constructors that take no index; update passes it with the id.
     */
    public int           index         = -1;
    /**
     * Set while the pointer is held inside the item, or while a timer is pending. Drawing shifts
     * the item by one pixel and shows the pressed outline while it is set.
     */
    public boolean       expired       = false;
    private boolean      highlighted   = false;
    public int           frameCount;
    public int           frame;
    public int           cooldown;
    public Sprite        icon;
    private Sprite        selectedIcon;
    /**
     * posX and posY stay -1 until a set* method runs. Non-positive values make isActive depend on
     * fixedSize alone.
     */
    public int           posX          = -1;
    public int           posY          = -1;
    private int          frameOffset;
    public static int    defaultWidth;
    public static int    defaultHeight;
    private boolean      drawText      = true;
    public boolean       simpleDraw    = true;
    /**
     * When false, update ignores activation. Timed items stay false until their timer runs out.
     */
    private boolean      visible       = true;
    /**
     * Constructors leave this false; setLayout, setIcon, setIconText and setIconPair set it, which
     * makes isActive return true whatever the position.
     */
    private boolean      fixedSize     = false;
    public int           width;
    public int           height;
    public int           iconWidth;
    private int          textWidth;
    public int           offsetX;
    public int           offsetY;
    private long         expireTime;
    private long         timeoutMs;
    private int          secondsLeft;
    private String       baseText;
    private String       suffix;
    private boolean      countdown;
    private boolean      timed         = false;
    private int          iconIdle;
    private int          iconHover;
    public int           yOffset       = 0;
    public int           iconMode;
    /**
     * Chooses where drawLabel puts the icon: 2 centres icon and text on one point, 1 puts the icon
     * right of the text, and any other value puts it left of the text.
     */
    public int           align         = 2;
    private Font font          = Font.buttonFont;
    
    public MenuItem() {
    }
    
    public MenuItem(final String text, final ActionListener target) {
        this.text = text;
        this.baseText = text;
        this.target = null;
        this.width = MenuItem.defaultWidth;
        // The width is the larger of the default and the label width plus 10. With the default of
        // 60 and a 70 px label, the width becomes 80.
        if (this.width < this.font.stringWidth(text) + 10) {
            this.width = this.font.stringWidth(text) + 10;
        }
        this.height = MenuItem.defaultHeight;
        this.fixedSize = false;
    }
    
    public MenuItem(final String text, final int id) {
        this.text = text;
        this.baseText = text;
        this.id = id;
        this.width = MenuItem.defaultWidth;
        if (this.width < this.font.stringWidth(text) + 10) {
            this.width = this.font.stringWidth(text) + 10;
        }
        this.height = MenuItem.defaultHeight;
        this.fixedSize = false;
    }
    
    public MenuItem(final String text, final int id, final Hud action) {
        this.text = text;
        this.baseText = text;
        this.id = id;
        this.action = action;
        this.width = MenuItem.defaultWidth;
        if (this.width < this.font.stringWidth(text) + 10) {
            this.width = this.font.stringWidth(text) + 10;
        }
        this.height = MenuItem.defaultHeight;
        this.fixedSize = false;
    }
    
    public MenuItem(final String text, final int id, final int index, final Hud action) {
        this.text = text;
        this.baseText = text;
        this.id = id;
        this.index = index;
        this.action = action;
        this.width = MenuItem.defaultWidth;
        if (this.width < this.font.stringWidth(text) + 10) {
            this.width = this.font.stringWidth(text) + 10;
        }
        this.height = MenuItem.defaultHeight;
        this.fixedSize = false;
    }
    
    public MenuItem(final String text, final int id, final int index) {
        this.text = text;
        this.baseText = text;
        this.id = id;
        this.index = index;
        this.width = MenuItem.defaultWidth;
        if (this.width < this.font.stringWidth(text) + 10) {
            this.width = this.font.stringWidth(text) + 10;
        }
        this.height = MenuItem.defaultHeight;
        this.fixedSize = false;
    }
    
    public final void setOffsetX(final int offsetX) {
        this.offsetX = offsetX;
    }
    
    public final void setOffsetY(final int offsetY) {
        this.offsetY = offsetY;
    }
    
    /**
     * Only read by render for timed items: while skillCooldownC is below this value, the item is
     * hidden.
     */
    public final void setTimeout(final int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }
    
    public final void startCountdown(final int seconds, final String suffix) {
        this.timed = true;
        this.countdown = true;
        // Example: seconds 5 hides the item for five seconds, and render shows the label as "label
        // 5s", then 4s and so on. Zero or a negative value leaves it visible at once.
        this.expireTime = MainCanvas.frameTime + seconds * 1000;
        this.suffix = suffix;
        if (seconds > 0) {
            final boolean visible = false;
            final MenuItem menuItem = this;
            final boolean visible2 = visible;
            menuItem.visible = visible2;
        }
        else {
            final boolean visible = true;
            final MenuItem menuItem = this;
            final boolean visible2 = visible;
            menuItem.visible = visible2;
        }
    }
    
    public final void showStaticTimer(final int secs) {
        this.timed = true;
        this.countdown = false;
        // Hides the item for one second without countdown text; afterwards render restores the
        // base label.
        this.expireTime = MainCanvas.frameTime + 1000;
        this.suffix = null;
        final boolean visible = false;
        final MenuItem menuItem = this;
        final boolean visible2 = visible;
        menuItem.visible = visible2;
    }
    
    public final void setDrawText(final boolean drawText) {
        this.drawText = drawText;
    }
    
    public final void setSimpleDraw(final boolean simpleDraw) {
        this.simpleDraw = simpleDraw;
    }
    
    public final void setLayout(final int x, final int y, final int width, final int height, final String text) {
        this.text = text;
        this.baseText = text;
        this.posX = x;
        this.posY = y;
        this.width = width;
        this.height = height;
        final boolean drawText = true;
        final MenuItem menuItem = this;
        final boolean drawText2 = drawText;
        menuItem.drawText = drawText2;
        final boolean simpleDraw = true;
        final MenuItem menuItem2 = this;
        final boolean simpleDraw2 = simpleDraw;
        menuItem2.simpleDraw = simpleDraw2;
        final boolean visible = true;
        final MenuItem menuItem3 = this;
        final boolean visible2 = visible;
        menuItem3.visible = visible2;
        this.textWidth = Hud.fontFor(0, 0).stringWidth(text);
        // Wraps 8 px narrower than the item. A single line clears lines, so drawLabel uses the
        // centred single-line path. Several lines grow the height to lines times fontSize plus 6;
        // three lines at fontSize 12 need at least 42 px.
        this.lines = Hud.fontFor(0, 0).wrapText(text, this.width - 8);
        if (this.lines.length < 2) {
            this.lines = null;
        }
        else if (this.height < this.lines.length * MainCanvas.fontSize + 6) {
            this.height = this.lines.length * MainCanvas.fontSize + 6;
        }
        final boolean fixedSize = true;
        final MenuItem menuItem4 = this;
        final boolean fixedSize2 = fixedSize;
        menuItem4.fixedSize = fixedSize2;
    }
    
    public final void setIcon(final Sprite icon, final int frameCount, final int frame, final int align, final int yOffset, final int iconMode, final boolean b) {
        this.textWidth = this.font.stringWidth(this.text);
        this.icon = icon;
        this.iconWidth = icon.frameWidth;
        // With text, the width covers the icon, the label, 10 px padding and a 4 px gap, and
        // simpleDraw stays true so drawLabel draws both. Without text, the width is the icon alone
        // and render draws only the icon through drawIconMode.
        if (b) {
            this.width = icon.frameWidth + this.textWidth + 10 + 4;
        }
        else {
            this.width = icon.frameWidth;
        }
        if (this.icon != null && this.height < this.icon.frameHeight + 6) {
            this.height = this.icon.frameHeight + 6;
        }
        this.frameCount = frameCount;
        this.frame = frame;
        this.align = align;
        this.yOffset = yOffset;
        this.iconMode = iconMode;
        final boolean drawText = true;
        final MenuItem menuItem = this;
        final boolean drawText2 = drawText;
        menuItem.drawText = drawText2;
        final boolean simpleDraw = b;
        final MenuItem menuItem2 = this;
        final boolean simpleDraw2 = simpleDraw;
        menuItem2.simpleDraw = simpleDraw2;
        final boolean visible = true;
        final MenuItem menuItem3 = this;
        final boolean visible2 = visible;
        menuItem3.visible = visible2;
        final boolean fixedSize = true;
        final MenuItem menuItem4 = this;
        final boolean fixedSize2 = fixedSize;
        menuItem4.fixedSize = fixedSize2;
    }
    
    public final void setIconText(final int posX, final int posY, final String text, final Sprite sprite, final int n, final int n2) {
        this.text = text;
        this.baseText = text;
        this.posX = posX;
        this.posY = posY;
        this.icon = sprite;
        // The item takes the size of one icon frame. It also gets two frames starting at 0, which
        // drawIconMode mode 0 cycles through.
        this.width = (this.iconWidth = this.icon.frameWidth);
        this.height = this.icon.frameHeight;
        this.frameCount = 2;
        this.frame = 0;
        this.textWidth = Font.textFont.stringWidth(text);
        final boolean drawText = true;
        final MenuItem menuItem = this;
        final boolean drawText2 = drawText;
        menuItem.drawText = drawText2;
        final boolean fixedSize = true;
        final MenuItem menuItem2 = this;
        final boolean fixedSize2 = fixedSize;
        menuItem2.fixedSize = fixedSize2;
    }
    
    public final void setIconPair(final int posX, final int posY, final int iconWidth, final int height, final Sprite icon, final int iconIdle, final Sprite selectedIcon, final int iconHover, final byte b) {
        this.text = "";
        this.baseText = "";
        this.posX = posX;
        this.posY = posY;
        this.icon = icon;
        // Both frame indexes are fixed at 2. iconMode 1 makes drawIconPair show selectedIcon while
        // the item is pressed and icon otherwise.
        this.iconIdle = 2;
        this.selectedIcon = selectedIcon;
        this.iconHover = 2;
        this.width = (this.iconWidth = iconWidth);
        this.height = height;
        final boolean drawText = true;
        final MenuItem menuItem = this;
        final boolean drawText2 = drawText;
        menuItem.drawText = drawText2;
        final boolean visible = true;
        final MenuItem menuItem2 = this;
        final boolean visible2 = visible;
        menuItem2.visible = visible2;
        this.iconMode = 1;
        final boolean fixedSize = true;
        final MenuItem menuItem3 = this;
        final boolean fixedSize2 = fixedSize;
        menuItem3.fixedSize = fixedSize2;
    }
    
    public final void update() {
        // Finishes the typewriter effect first when the canvas is running and no text remains to
        // reveal.
        if (MainCanvas.canvas.running && (MainCanvas.canvas.typewriter == null || MainCanvas.canvas.typewriter.lineIndex >= MainCanvas.canvas.typewriter.lines.length)) {
            MainCanvas.canvas.finishTyping();
        }
        if (!this.visible) {
            return;
        }
        // Counts down by one on each render call.
        this.cooldown = 5;
        if (this.target == null) {
            if (this.action == null) {
                // An open dialog takes priority. Its branch clears input itself because it returns
                // before the shared clearing at the end.
                if (MainCanvas.dialog != null) {
                    MainCanvas.dialog.performAction(this.id, this.index);
                    MainCanvas.touchReleased[0] = false;
                    MainCanvas.clearHeldKeys();
                    MainCanvas.clearAllInput();
                    return;
                }
                if (Messenger.enabled) {
                    Messenger.getInstance().performAction(this.id, this.index);
                    return;
                }
                if (MainCanvas.panel != null) {
                    MainCanvas.panel.performAction(this.id, this.index);
                    return;
                }
                MainCanvas.currentScreen.performAction(this.id, this.index);
                return;
            }
            else {
                this.action.onTap(this.id, this.index);
            }
        }
        // Reached after the Hud action runs, or when target is set and no dispatch happens at all.
        MainCanvas.touchReleased[0] = false;
        MainCanvas.clearHeldKeys();
        MainCanvas.clearAllInput();
    }
    
    public final void render(final Graphics2 graphics, final int n, final int n2) {
        if (this.timed) {
            // Before expiry the item is hidden, shown pressed, and for countdowns labelled with
            // whole seconds left, rounded down. After expiry the label returns, replaced by the
            // suffix if one was given.
            if (MainCanvas.frameTime - this.expireTime < 0L) {
                final boolean visible = false;
                final MenuItem menuItem = this;
                final boolean visible2 = visible;
                menuItem.visible = visible2;
                this.secondsLeft = (int)((this.expireTime - MainCanvas.frameTime) / 1000L);
                if (this.countdown) {
                    this.text = String.valueOf(this.baseText) + " " + this.secondsLeft + "s";
                }
                this.expired = true;
            }
            else {
                this.text = this.baseText;
                if (this.suffix != null) {
                    this.text = this.suffix;
                }
                final boolean visible3 = true;
                final MenuItem menuItem2 = this;
                final boolean visible4 = visible3;
                menuItem2.visible = visible4;
            }
            // This check runs after the timer check and overrides its visibility. With timeoutMs 3
            // and skillCooldownC 2 the item is hidden even after its timer has expired.
            if (this.timeoutMs > 0L) {
                if (PlayerCharacter.skillCooldownC < this.timeoutMs) {
                    final boolean visible5 = false;
                    final MenuItem menuItem3 = this;
                    final boolean visible6 = visible5;
                    menuItem3.visible = visible6;
                    this.expired = true;
                }
                else {
                    final boolean visible7 = true;
                    final MenuItem menuItem4 = this;
                    final boolean visible8 = visible7;
                    menuItem4.visible = visible8;
                }
            }
        }
        if (this.cooldown > 0) {
            --this.cooldown;
        }
        // Active items ignore the caller's coordinates and draw at their own position.
        if (this.isActive()) {
            if (this.drawText) {
                this.drawFrame(graphics, this.posX, this.posY);
            }
            if (!this.simpleDraw) {
                this.drawIconMode(graphics, this.posX, this.posY, this.iconMode);
            }
            else {
                this.drawLabel(graphics, this.posX, this.posY);
            }
        }
        else {
            if (this.drawText) {
                this.drawFrame(graphics, n, n2);
            }
            if (!this.simpleDraw) {
                this.drawIconMode(graphics, n, n2, this.iconMode);
            }
            else {
                this.drawLabel(graphics, n, n2);
            }
        }
    }
    
    public final void flash(final boolean highlighted) {
        this.highlighted = true;
    }
    
    public final void handleClick() {
        if (!this.isActive()) {
            return;
        }
        // The hit rectangle is padded 3 px on each side.
        this.checkHover(this.posX - 3, this.posY - 3, this.width + 6, this.height + 6);
        // offsetX and offsetY are subtracted so an item inside a shifted container still matches
        // the screen-space release.
        if (MainCanvas.isReleasedInRect(this.posX - 3 - this.offsetX, this.posY - 3 - this.offsetY, this.width + 6, this.height + 6, 0)) {
            this.update();
            // Clearing the release here covers hidden items too, since update returns early for
            // them before clearing input, so later items in the same pass cannot fire on it.
            MainCanvas.touchReleased[0] = false;
            final int frameOffset = 0;
            final MenuItem menuItem = this;
            final int frameOffset2 = frameOffset;
            menuItem.frameOffset = frameOffset2;
            final boolean expired = false;
            final MenuItem menuItem2 = this;
            final boolean expired2 = expired;
            menuItem2.expired = expired2;
        }
    }
    
    private void drawLabel(final Graphics2 graphics2, final int n, final int n2) {
        // A highlighted item blinks: it is skipped on frames 16 to 19 of every 20.
        if (this.highlighted && MainCanvas.frameCounter % 20 > 15) {
            return;
        }
        int cx;
        int n4;
        // The default layout shifts the text centre right by half of the icon width plus 4, and
        // puts the icon before the text with a 4 px gap. With width 80, icon 16, text 30 and n 0,
        // the text spans 35 to 65 and the icon 15 to 31.
        final int n3 = n4 = (cx = n + this.width / 2 + (this.iconWidth + 4) / 2 + (this.expired ? 1 : 0));
        int topLeftX = cx - this.font.stringWidth(this.text) / 2 - (this.iconWidth + 4);
        if (this.align == 2) {
            cx = n + this.width / 2 + (this.expired ? 1 : 0);
            topLeftX = (n4 = cx - this.iconWidth / 2);
        }
        else if (this.align == 1) {
            cx = n + this.width / 2 - (this.iconWidth + 4) / 2 + (this.expired ? 1 : 0);
            n4 = n + this.width / 2 - (this.iconWidth + 4) / 2 + (this.expired ? 1 : 0);
            // With align 1 the text centre moves left, and the icon starts 2 px past the text's
            // right edge.
            topLeftX = n4 + (this.font.stringWidth(this.text) + 4) / 2;
        }
        if (this.icon != null) {
            this.drawIconMode(graphics2, topLeftX, n2 + this.height / 2 - this.iconWidth / 2 + this.yOffset + (this.expired ? 1 : 0), this.iconMode);
        }
        // Wrapped lines from setLayout take precedence and are stacked from 3 px below the top.
        if (this.lines != null) {
            for (int i = 0; i < this.lines.length; ++i) {
                this.font.drawString(graphics2, this.lines[i], cx, n2 + 3 + i * MainCanvas.fontSize + (this.expired ? 1 : 0), 2);
            }
            return;
        }
        if (this.text != null) {
            this.font.drawString(graphics2, this.text, cx, n2 + this.height / 2 - MainCanvas.fontSize / 2 + (this.expired ? 1 : 0), 2);
        }
    }
    
    private void drawFrame(final Graphics2 graphics2, final int n, final int n2) {
        Hud.drawOutline(graphics2, n, n2, this.width, this.height, this.expired ? 1 : 0);
    }
    
    public final void drawAligned(final Graphics2 graphics2, int n, final int n2, final int n3, final int n4) {
        if (this.drawText) {
            this.drawFrame(graphics2, n, n2);
        }
        int n5 = n2;
        // n4 is the text anchor: 2 centres the text, 1 aligns it 4 px inside the right edge, and
        // anything else 4 px inside the left edge. n3 adds an extra x shift.
        if (n4 == 2) {
            n += this.width / 2;
        }
        else if (n4 == 1) {
            n = n + this.width - 4;
        }
        else {
            n += 4;
        }
        if (this.expired) {
            ++n;
            ++n5;
        }
        if (this.lines != null) {
            for (int i = 0; i < this.lines.length; ++i) {
                this.font.drawString(graphics2, this.lines[i], n + n3, n5 + 3 + i * MainCanvas.fontSize, n4);
            }
            return;
        }
        // Single-line text is centred vertically using the font's own height.
        final int n6 = n5 + this.height / 2 - this.font.getHeight() / 2;
        if (this.text != null) {
            this.font.drawString(graphics2, this.text, n + n3, n6, n4);
        }
    }
    
    public final void drawIcon(final Graphics2 graphics2, final int n, final int n2, final int n3, final byte b) {
        this.icon.drawFrameAt(this.frame + 0 % this.frameCount, n, n2, 0, 3, graphics2);
    }
    
    public final void drawIconPair(final Graphics2 graphics, final int n, final int n2, final boolean b, final int n3) {
        if (this.drawText) {
            this.drawFrame(graphics, n, n2);
        }
        final int n4 = n2 + this.height / 2;
        // Icons are anchored at the right edge and the vertical middle of the item, and both
        // sprites must be set for anything to be drawn.
        final int n5 = n + this.width;
        if (this.icon != null && this.selectedIcon != null) {
            if (this.iconMode == 0) {
                // Mode 0 alternates between the two sprites every 10 frames, and mode 3 shows the
                // icon only 4 of every 20 frames.
                if (MainCanvas.frameCounter % 20 < 10) {
                    this.selectedIcon.drawFrameAt(this.iconHover, n5, n4, 0, 10, graphics);
                }
                else {
                    this.icon.drawFrameAt(this.iconIdle, n5, n4, 0, 10, graphics);
                }
            }
            else if (this.iconMode == 1) {
                if (this.expired) {
                    this.selectedIcon.drawFrameAt(this.iconHover, n5, n4, 0, 10, graphics);
                }
                else {
                    this.icon.drawFrameAt(this.iconIdle, n5, n4, 0, 10, graphics);
                }
            }
            else if (this.iconMode == 3) {
                if (MainCanvas.frameCounter % 20 > 15) {
                    this.icon.drawFrameAt(this.frame, n5, n4, 0, 10, graphics);
                }
            }
            else {
                this.icon.drawFrameAt(this.iconIdle, n5, n4, 0, 10, graphics);
            }
        }
    }
    
    public final void drawIconMode(final Graphics2 graphics2, final int n, final int n2, final int n3) {
        if (this.icon != null) {
            if (n3 == 0) {
                // Mode 0 advances one frame every 3 ticks, looping through frameCount frames from
                // frame. Example: frame 4, frameCount 3, frameCounter 7 gives 4 + 2 = 6.
                this.icon.drawFrameAt(this.frame + MainCanvas.frameCounter / 3 % this.frameCount, n, n2, 0, 0, graphics2);
            }
            else if (n3 == 1) {
                int n4;
                // Mode 1 shows the next frame while pressed. An index above frameCount falls back
                // to frame - 1.
                if ((n4 = this.frame + this.frameOffset) > this.frameCount) {
                    n4 = this.frame - 1;
                }
                this.icon.drawFrameAt(n4, n, n2, 0, 0, graphics2);
            }
            else if (n3 == 3) {
                if (MainCanvas.frameCounter % 20 > 15) {
                    this.icon.drawFrameAt(this.frame, n, n2, 0, 0, graphics2);
                }
            }
            else {
                this.icon.drawFrameAt(this.frame, n, n2, 0, 0, graphics2);
            }
        }
    }
    
    public final boolean isActive() {
        // An item is active when both coordinates are positive, or when a set* method has fixed
        // its size.
        if (this.posX > 0 && this.posY > 0) {
            return true;
        }
        if (this.fixedSize) {
            return true;
        }
        return false;
    }
    
    public final void checkHover(final int n, final int n2, final int n3, final int n4) {
        // With no touch down and no movement, the pressed state is reset.
        if (!MainCanvas.touchDown[0] && !MainCanvas.touchMoved[0]) {
            this.frameOffset = 0;
            this.expired = false;
            return;
        }
        if (MainCanvas.isPointInRect(n - this.offsetX, n2 - this.offsetY, n3, n4, 0)) {
            this.expired = true;
            this.frameOffset = 1;
        }
        else {
            this.frameOffset = 0;
            this.expired = false;
        }
    }
    /**
     * Paired with cinitclone: this zeroes the default size, and cinitclone sets it back to 60 by
     * 20.
     */
    public static void clears() {
        MenuItem.defaultWidth = 0;
        MenuItem.defaultHeight = 0;
    }
    public static void cinitclone() {
        MenuItem.defaultWidth = 60;
        MenuItem.defaultHeight = 20;
    }
    static {
        Static.regClass(8);
        MenuItem.cinitclone();
    }
}

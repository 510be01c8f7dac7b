/*
 * A clickable button that carries a command id and optional parameter. On click it hands them to
 * its target, the open dialog popup, the messenger, a secondary dialog or the active screen,
 * trying them in that order. Text constructors size it to at least defaultWidth and 10 pixels
 * wider than its text. The setup methods position and size it for wrapped text, icons or an icon
 * pair, and mark it sized so it draws at its own position. Each frame, draw applies countdown and
 * coin gating and paints background and content, while checkClick hit-tests touches against a
 * rectangle padded 3 pixels per side.
 */
package game12;

public final class MenuItem {
    /**
     * Default size for the text constructors: 60 by 20 after static setup, 0 after clears.
     */
    public static int defaultWidth;
    public static int defaultHeight;
    public String text;
    public Renderable skin;
    /**
     * When set and skin is null, a click goes to target.onMove instead of the dialogs and active
     * screen.
     */
    public Sidebar target;
    public int cmdId;
    /**
     * Stays -1 unless a constructor is given a parameter; it is passed along with cmdId on click.
     */
    public int cmdParam;
    public Sprite icon;
    /**
     * -1 until placed; isActive treats a non-positive coordinate as unplaced unless the item is
     * sized.
     */
    public int posX;
    public int posY;
    /**
     * Subtracted from the hit-test rectangle in checkHover and checkClick, so touches are tested
     * against a shifted origin.
     */
    public int offsetX;
    public int offsetY;
    public int width;
    public int height;
    public int iconWidth;
    public int iconYOffset;
    /**
     * 2 centres text and icon together, 1 puts the icon right of the text, and any other value
     * puts it left; see drawText.
     */
    public int align;
    /**
     * Selects the icon animation in drawIcon and drawAlertIcon: 0 cycles, 1 follows the press, 3
     * blinks, other values are static.
     */
    public int iconMode;
    public int frameCount;
    public int baseFrame;
    /**
     * Set to 5 by a click and counted down by one on each draw.
     */
    public int blinkTimer;
    /**
     * True while a touch is inside the item, and forced true while a timed item is locked. It
     * nudges text and icon 1 pixel and selects the pressed panel and alt icon.
     */
    public boolean hovered;
    public boolean flat;
    /**
     * Wrapped text from setupText, kept only when it has two or more lines; null means draw text
     * as a single line.
     */
    private String[] lines;
    private Sprite altIcon;
    /**
     * 1 while pressed and 0 otherwise; added to baseFrame in icon mode 1.
     */
    private int frameOffset;
    private boolean visible;
    private boolean enabled;
    private int textWidth;
    /**
     * Set by every setup method; makes isActive true whatever the position.
     */
    private boolean sized;
    private String baseText;
    private String expiredText;
    /**
     * When true, draw runs the countdown and coin checks each frame.
     */
    private boolean timed;
    private boolean showSeconds;
    private int iconNormal;
    private int iconAlt;
    private int secondsLeft;
    /**
     * frameTime in milliseconds at which the countdown ends.
     */
    private long expireTime;
    /**
     * Compared against PlayerCharacter.coins in draw. When positive, a timed item is disabled
     * while coins are below it.
     */
    private long autoHideTime;
    private boolean hidden;
    private Fonts font;

    /**
     * Leaves text null, width and height 0 and sized false until a setup method runs.
     */
    public MenuItem() {
        cmdParam = -1;
        hovered = false;
        posX = -1;
        posY = -1;
        visible = true;
        flat = true;
        enabled = true;
        sized = false;
        timed = false;
        iconYOffset = 0;
        align = 2;
        font = Fonts.defaultFont;
    }
    public MenuItem(final String s, final Renderable skin) {
        this.cmdParam = -1;
        this.hovered = false;
        this.posX = -1;
        this.posY = -1;
        this.visible = true;
        this.flat = true;
        this.enabled = true;
        this.sized = false;
        this.timed = false;
        this.iconYOffset = 0;
        this.align = 2;
        this.font = Fonts.defaultFont;
        this.text = s;
        this.baseText = s;
        this.skin = null;
        this.width = MenuItem.defaultWidth;
        // Widens past the default when the text needs it. Text 70 pixels wide gives width 80
        // instead of 60.
        if (this.width < this.font.stringWidth(this.text) + 10) {
            this.width = this.font.stringWidth(this.text) + 10;
        }
        this.height = MenuItem.defaultHeight;
        this.sized = false;
    }
    public MenuItem(final String text, final int cmdId) {
        this.cmdParam = -1;
        this.hovered = false;
        this.posX = -1;
        this.posY = -1;
        this.visible = true;
        this.flat = true;
        this.enabled = true;
        this.sized = false;
        this.timed = false;
        this.iconYOffset = 0;
        this.align = 2;
        this.font = Fonts.defaultFont;
        this.text = text;
        this.baseText = text;
        this.cmdId = cmdId;
        this.width = MenuItem.defaultWidth;
        if (this.width < this.font.stringWidth(this.text) + 10) {
            this.width = this.font.stringWidth(this.text) + 10;
        }
        this.height = MenuItem.defaultHeight;
        this.sized = false;
    }
    public MenuItem(final String text, final int cmdId, final Sidebar target) {
        this.cmdParam = -1;
        this.hovered = false;
        this.posX = -1;
        this.posY = -1;
        this.visible = true;
        this.flat = true;
        this.enabled = true;
        this.sized = false;
        this.timed = false;
        this.iconYOffset = 0;
        this.align = 2;
        this.font = Fonts.defaultFont;
        this.text = text;
        this.baseText = text;
        this.cmdId = cmdId;
        this.target = target;
        this.width = MenuItem.defaultWidth;
        if (this.width < this.font.stringWidth(this.text) + 10) {
            this.width = this.font.stringWidth(this.text) + 10;
        }
        this.height = MenuItem.defaultHeight;
        this.sized = false;
    }
    public MenuItem(final String text, final int cmdId, final int cmdParam, final Sidebar target) {
        this.cmdParam = -1;
        this.hovered = false;
        this.posX = -1;
        this.posY = -1;
        this.visible = true;
        this.flat = true;
        this.enabled = true;
        this.sized = false;
        this.timed = false;
        this.iconYOffset = 0;
        this.align = 2;
        this.font = Fonts.defaultFont;
        this.text = text;
        this.baseText = text;
        this.cmdId = cmdId;
        this.cmdParam = cmdParam;
        this.target = target;
        this.width = MenuItem.defaultWidth;
        if (this.width < this.font.stringWidth(this.text) + 10) {
            this.width = this.font.stringWidth(this.text) + 10;
        }
        this.height = MenuItem.defaultHeight;
        this.sized = false;
    }
    public MenuItem(final String text, final int cmdId, final int cmdParam) {
        this.cmdParam = -1;
        this.hovered = false;
        this.posX = -1;
        this.posY = -1;
        this.visible = true;
        this.flat = true;
        this.enabled = true;
        this.sized = false;
        this.timed = false;
        this.iconYOffset = 0;
        this.align = 2;
        this.font = Fonts.defaultFont;
        this.text = text;
        this.baseText = text;
        this.cmdId = cmdId;
        this.cmdParam = cmdParam;
        this.width = MenuItem.defaultWidth;
        if (this.width < this.font.stringWidth(this.text) + 10) {
            this.width = this.font.stringWidth(this.text) + 10;
        }
        this.height = MenuItem.defaultHeight;
        this.sized = false;
    }
    public final void setOffsetX(final int offsetX) {
        this.offsetX = offsetX;
    }
    public final void setOffsetY(final int offsetY) {
        this.offsetY = offsetY;
    }
    public final void setAutoHideTime(final int autoHideTime) {
        this.autoHideTime = autoHideTime;
    }
    /**
     * Starts a countdown of n seconds during which the item is disabled and shows its seconds
     * left. At frameTime 5000 with n 10, expireTime is 15000. With n 0 or less it stays enabled.
     * After expiry draw swaps in expiredText when it is non-null.
     */
    public final void showTimed(final int n, final String expiredText) {
        this.timed = true;
        this.showSeconds = true;
        this.expireTime = MainGameScreen.frameTime + n * 1000;
        this.expiredText = expiredText;
        if (n > 0) {
            this.enabled = false;
            return;
        }
        this.enabled = true;
    }
    /**
     * Locks the item for one second without the seconds suffix; afterwards draw restores baseText.
     */
    public final void showUntilClosed(final int n) {
        this.timed = true;
        this.showSeconds = false;
        this.expireTime = MainGameScreen.frameTime + 1000;
        this.expiredText = null;
        this.enabled = false;
    }
    public final void setVisible(final boolean visible) {
        this.visible = visible;
    }
    public final void setFlat(final boolean flat) {
        this.flat = flat;
    }
    public final void setupText(final int posX, final int posY, final int width, final int height, final String text) {
        this.text = text;
        this.baseText = text;
        this.posX = posX;
        this.posY = posY;
        this.width = width;
        this.height = height;
        this.visible = true;
        this.flat = true;
        this.enabled = true;
        this.textWidth = Sidebar.fontFor(0, 0).stringWidth(text);
        // Wraps to width - 8. A single line sets lines to null and keeps the given height. Several
        // lines grow the height to fit them plus 6; three lines at lineHeight 12 need 42.
        this.lines = Sidebar.fontFor(0, 0).wrap(text, this.width - 8);
        if (this.lines.length < 2) {
            this.lines = null;
        }
        else if (this.height < this.lines.length * MainGameScreen.lineHeight + 6) {
            this.height = this.lines.length * MainGameScreen.lineHeight + 6;
        }
        this.sized = true;
    }
    public final void setupIcon(final Sprite icon, final int frameCount, final int baseFrame, final int align, final int iconYOffset, final int iconMode, final boolean b) {
        this.textWidth = this.font.stringWidth(this.text);
        this.icon = icon;
        this.iconWidth = this.icon.frameWidth;
        if (b) {
            // With text, width covers icon, text and 14 pixels of padding; icon-only items are
            // exactly as wide as the icon. flat follows b, so text items draw through drawText and
            // icon-only ones through drawIcon.
            this.width = this.icon.frameWidth + this.textWidth + 10 + 4;
        }
        else {
            this.width = this.icon.frameWidth;
        }
        // Height grows to the icon's frame height plus 6 when smaller.
        if (this.icon != null && this.height < this.icon.frameHeight + 6) {
            this.height = this.icon.frameHeight + 6;
        }
        this.frameCount = frameCount;
        this.baseFrame = baseFrame;
        this.align = align;
        this.iconYOffset = iconYOffset;
        this.iconMode = iconMode;
        this.visible = true;
        this.flat = b;
        this.enabled = true;
        this.sized = true;
    }
    public final void setupTextIcon(final int posX, final int posY, final String text, final Sprite icon, final int iconWidth, final int posY2) {
        this.text = text;
        this.baseText = text;
        this.posX = posX;
        this.posY = posY;
        this.icon = icon;
        // Width and iconWidth both take the icon's frame width, and height its frame height, with
        // two animation frames from frame 0.
        this.width = (this.iconWidth = this.icon.frameWidth);
        this.height = this.icon.frameHeight;
        this.frameCount = 2;
        this.baseFrame = 0;
        this.textWidth = Fonts.instance.stringWidth(text);
        this.visible = true;
        this.sized = true;
    }
    public final void setupIconPair(final int posX, final int posY, final int n, final int height, final Sprite icon, final int iconWidth, final Sprite altIcon, final int iconYOffset, final byte b) {
        this.text = "";
        this.baseText = "";
        this.posX = posX;
        this.posY = posY;
        this.icon = icon;
        // Both icons use frame 2; iconMode 1 makes drawAlertIcon show altIcon while hovered and
        // icon otherwise.
        this.iconNormal = 2;
        this.altIcon = altIcon;
        this.iconAlt = 2;
        this.width = (this.iconWidth = n);
        this.height = height;
        this.visible = true;
        this.enabled = true;
        final int n2 = 1;
        this.iconMode = n2;
        this.sized = true;
    }
    public final void onClick() {
        // Close the tab menu when it is pending and has no text left to show
        if (MainGameScreen.tabMenu.hasPending && (MainGameScreen.tabMenu.current == null || MainGameScreen.tabMenu.current.lineIndex >= MainGameScreen.tabMenu.current.lines.length)) {
            MainGameScreen.tabMenu.close();
        }
        if (!this.enabled) {
            return;
        }
        this.blinkTimer = 5;
        // With a skin set nothing is dispatched and only input is cleared. Otherwise the first
        // match handles the click: target, dialog popup, messenger, secondary dialog, then the
        // active screen. The messenger, secondary dialog and active screen paths return before the
        // input-clearing lines below.
        if (this.skin == null) {
            if (this.target == null) {
                if (MainGameScreen.dialogPopup != null) {
                    MainGameScreen.dialogPopup.handleClick(this.cmdId, this.cmdParam);
                    MainGameScreen.tapped[0] = false;
                    MainGameScreen.clearHeldKeys();
                    MainGameScreen.clearPressedKeys();
                    return;
                }
                if (Messenger.enabled) {
                    Messenger.getInstance().handleClick(this.cmdId, this.cmdParam);
                    return;
                }
                if (MainGameScreen.secondaryDialog != null) {
                    MainGameScreen.secondaryDialog.handleClick(this.cmdId, this.cmdParam);
                    return;
                }
                MainGameScreen.activeScreen.handleClick(this.cmdId, this.cmdParam);
                return;
            }
            this.target.onMove(this.cmdId, this.cmdParam);
        }
        MainGameScreen.tapped[0] = false;
        MainGameScreen.clearHeldKeys();
        MainGameScreen.clearPressedKeys();
    }
    public final void draw(final ScaledGraphics graphics, final int n, final int n2) {
        if (this.timed) {
            // Still counting down. secondsLeft truncates, so 2500 ms left shows "2s".
            if (MainGameScreen.frameTime - this.expireTime < 0L) {
                this.enabled = false;
                this.secondsLeft = (int)((this.expireTime - MainGameScreen.frameTime) / 1000L);
                if (this.showSeconds) {
                    this.text = String.valueOf(this.baseText) + " " + this.secondsLeft + "s";
                }
                this.hovered = true;
            }
            else {
                this.text = this.baseText;
                if (this.expiredText != null) {
                    this.text = this.expiredText;
                }
                this.enabled = true;
            }
            // Coin gating applies only to timed items and overrides the countdown's enabled state
            // for the frame.
            if (this.autoHideTime > 0L) {
                if (PlayerCharacter.coins < this.autoHideTime) {
                    this.enabled = false;
                    this.hovered = true;
                }
                else {
                    this.enabled = true;
                }
            }
        }
        if (this.blinkTimer > 0) {
            --this.blinkTimer;
        }
        // Placed or sized items draw at their own posX/posY and ignore the coordinates passed in;
        // others draw where the caller says.
        if (this.isActive()) {
            if (this.visible) {
                this.drawBackground(graphics, this.posX, this.posY);
            }
            // Flat items draw their text with any icon beside it; non-flat items draw only the
            // icon.
            if (!this.flat) {
                this.drawIcon(graphics, this.posX, this.posY, this.iconMode);
            }
            else {
                this.drawText(graphics, this.posX, this.posY);
            }
        }
        else {
            if (this.visible) {
                this.drawBackground(graphics, n, n2);
            }
            if (!this.flat) {
                this.drawIcon(graphics, n, n2, this.iconMode);
            }
            else {
                this.drawText(graphics, n, n2);
            }
        }
    }
    public final void setHidden(final boolean hidden) {
        this.hidden = true;
    }
    private void drawText(final ScaledGraphics graphics, final int n, final int n2) {
        // A hidden item skips its text and icon on 4 of every 20 frames (counter remainders 16 to
        // 19), so it blinks.
        if (this.hidden && MainGameScreen.frameCounter % 20 > 15) {
            return;
        }
        final int n3 = this.hovered ? 1 : 0;
        final int n4 = this.hovered ? 1 : 0;
        // n5 is the text centre and n6 the icon's x. In the default layout with x 0, width 80,
        // iconWidth 16 and text 40 wide, n5 = 40 + 10 = 50 and n6 = 50 - 20 - 20 = 10. The text
        // spans 30..70 and the icon ends 4 pixels before it.
        int n5 = n + this.width / 2 + (this.iconWidth + 4) / 2 + n3;
        int n6 = n5 - this.font.stringWidth(this.text) / 2 - (this.iconWidth + 4);
        if (this.align == 2) {
            n5 = n + this.width / 2 + n3;
            n6 = n5 - this.iconWidth / 2;
        }
        else if (this.align == 1) {
            n5 = n + this.width / 2 - (this.iconWidth + 4) / 2 + n3;
            n6 = n5 + (this.font.stringWidth(this.text) + 4) / 2;
        }
        if (this.icon != null) {
            // The icon is centred vertically with half of iconWidth and shifted by iconYOffset.
            this.drawIcon(graphics, n6, n2 + this.height / 2 - this.iconWidth / 2 + this.iconYOffset + n4, this.iconMode);
        }
        // Wrapped lines start 3 pixels below the top; single-line text is centred vertically on
        // the item.
        if (this.lines != null) {
            for (int i = 0; i < this.lines.length; ++i) {
                this.font.drawString(graphics, this.lines[i], n5, n2 + 3 + i * MainGameScreen.lineHeight + n4, 2);
            }
        }
        else if (this.text != null) {
            this.font.drawString(graphics, this.text, n5, n2 + this.height / 2 - MainGameScreen.lineHeight / 2 + n4, 2);
        }
    }
    public final void drawTextAligned(final ScaledGraphics graphics, final int n, int n2, final int n3, final int a) {
        if (this.visible) {
            this.drawBackground(graphics, n, n2);
        }
        int n4;
        // The x anchor matches the alignment passed to drawString: centre, 4 pixels in from the
        // right edge, or 4 pixels in from the left. n3 adds a further horizontal shift.
        if (a == 2) {
            n4 = n + this.width / 2;
        }
        else if (a == 1) {
            n4 = n + this.width - 4;
        }
        else {
            n4 = n + 4;
        }
        if (this.hovered) {
            ++n4;
            ++n2;
        }
        if (this.lines != null) {
            for (int i = 0; i < this.lines.length; ++i) {
                this.font.drawString(graphics, this.lines[i], n4 + n3, n2 + 3 + i * MainGameScreen.lineHeight, a);
            }
        }
        else {
            // Single-line centring uses the font's own line height rather than the screen-wide
            // one.
            final int n5 = n2 + this.height / 2 - this.font.lineHeight() / 2;
            if (this.text != null) {
                this.font.drawString(graphics, this.text, n4 + n3, n5, a);
            }
        }
    }
    public final void drawIconOnly(final ScaledGraphics graphics, final int n, final int n2, final int n3, final byte b) {
        this.icon.draw(this.baseFrame + 0 % this.frameCount, n, n2, 0, 3, graphics);
    }
    public final void drawAlertIcon(final ScaledGraphics graphics, final int n, int n2, final boolean b, final int iconMode) {
        if (this.visible) {
            this.drawBackground(graphics, n, n2);
        }
        n2 += this.height / 2;
        // Icons are anchored at the item's right edge and vertical middle. Nothing is drawn unless
        // both icon and altIcon are set.
        final int n3 = n + this.width;
        if (this.icon == null || this.altIcon == null) {
            return;
        }
        if (this.iconMode == 0) {
            // Mode 0 alternates between the two icons every 10 frames; mode 3 shows baseFrame only
            // on 4 of every 20 frames.
            if (MainGameScreen.frameCounter % 20 < 10) {
                this.altIcon.draw(this.iconAlt, n3, n2, 0, 10, graphics);
            }
            else {
                this.icon.draw(this.iconNormal, n3, n2, 0, 10, graphics);
            }
        }
        else if (this.iconMode == 1) {
            if (this.hovered) {
                this.altIcon.draw(this.iconAlt, n3, n2, 0, 10, graphics);
            }
            else {
                this.icon.draw(this.iconNormal, n3, n2, 0, 10, graphics);
            }
        }
        else if (this.iconMode == 3) {
            if (MainGameScreen.frameCounter % 20 > 15) {
                this.icon.draw(this.baseFrame, n3, n2, 0, 10, graphics);
            }
        }
        else {
            this.icon.draw(this.iconNormal, n3, n2, 0, 10, graphics);
        }
    }
    public final void drawIcon(final ScaledGraphics graphics, final int n, final int n2, final int n3) {
        if (this.icon != null) {
            if (n3 == 0) {
                // Advances one frame every 3 counter ticks, cycling frameCount frames from
                // baseFrame. With frameCount 2 and counter 7, 7 / 3 = 2 and 2 % 2 = 0, so
                // baseFrame is drawn.
                this.icon.draw(this.baseFrame + (MainGameScreen.frameCounter / 3 % this.frameCount), n, n2, 0, 0, graphics);
                return;
            }
            if (n3 == 1) {
                int n4 = this.baseFrame + this.frameOffset;
                // The pressed frame is baseFrame + 1. When that exceeds frameCount, baseFrame - 1
                // is drawn instead.
                if (n4 > this.frameCount) {
                    n4 = this.baseFrame - 1;
                }
                this.icon.draw(n4, n, n2, 0, 0, graphics);
                return;
            }
            // Modes other than 0, 1 and 3 show baseFrame constantly; mode 3 shows it on 4 of every
            // 20 frames.
            if (n3 != 3) {
                this.icon.draw(this.baseFrame, n, n2, 0, 0, graphics);
                return;
            }
            if (MainGameScreen.frameCounter % 20 > 15) {
                this.icon.draw(this.baseFrame, n, n2, 0, 0, graphics);
            }
        }
    }
    public final void checkHover(final int n, final int n2, final int n3, final int n4) {
        // Hover is tracked only while a touch is starting or dragging; otherwise the pressed look
        // is cleared.
        if (MainGameScreen.touchStarted[0] || MainGameScreen.touchDragging[0]) {
            if (MainGameScreen.isPointInRect(n - this.offsetX, n2 - this.offsetY, n3, n4, 0)) {
                this.hovered = true;
                this.frameOffset = 1;
            }
            else {
                this.frameOffset = 0;
                this.hovered = false;
            }
        }
        else {
            this.frameOffset = 0;
            this.hovered = false;
        }
    }
    public final void checkClick() {
        if (this.isActive()) {
            // The hit rectangle is padded 3 pixels on every side, so a 60 by 20 item at (10, 10)
            // is tested as (7, 7, 66, 26).
            this.checkHover(this.posX - 3, this.posY - 3, this.width + 6, this.height + 6);
            if (MainGameScreen.isTapInRect(this.posX - 3 - this.offsetX, this.posY - 3 - this.offsetY, this.width + 6, this.height + 6, 0)) {
                this.onClick();
                // Once a click is handled, clears tapped[0] and the pressed look.
                MainGameScreen.tapped[0] = false;
                this.frameOffset = 0;
                this.hovered = false;
            }
        }
    }
    private void drawBackground(final ScaledGraphics graphics, final int n, final int n2) {
        final int hovered = this.hovered ? 1 : 0;
        // Passes 1 or 0 so the panel frame reflects whether the item is pressed.
        Sidebar.drawPanelFrame(graphics, n, n2, this.width, this.height, hovered);
    }
    public final boolean isActive() {
        // Active when both coordinates are positive or a setup method has run; an item at x 0
        // counts as unplaced unless sized.
        return this.posX > 0 && this.posY > 0 || this.sized;
    }
    public static void cinitclone() {
        // After clears has zeroed these, constructors size items from text width plus 10 alone,
        // with height 0.
        MenuItem.defaultWidth = 60;
        MenuItem.defaultHeight = 20;
    }
    public static void clears() {
        MenuItem.defaultWidth = 0;
        MenuItem.defaultHeight = 0;
    }
    static { Static.regClass(8);
        cinitclone();
    }
}

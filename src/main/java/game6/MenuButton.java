/*
 * A clickable menu button that draws a framed background with text, an icon or both, and routes a
 * touch to a handler. A constructor or one of the set*Layout methods sizes it. Each frame,
 * updateAndDraw advances an optional countdown and draws the button at its own position when
 * isActive holds, or at the caller's position otherwise. checkClick tests the touch, sets the
 * pressed look through checkHover and calls activate. activate sends targetId and subId to the
 * HudRenderer given in a constructor, or else to the first open screen among popup, sound options,
 * dialog and main. The default button size is shared static state set by cinitclone.
 */
package game6;

/**
 * 游戏内菜单按钮的渲染与交互组件。
 * 处理按钮绘制（图标+文字）、触屏点击检测、
 * 悬停状态管理及限时按钮的倒计时显示。
 */
public final class MenuButton {

    /**
     * cooldown is set to 5 by activate and decremented once per updateAndDraw call; targetId and
     * subId are the values passed to whichever handler activate picks.
     */
    public int cooldown, drawMode, iconWidth, baseFrame, frameCount, targetId;
    private int frameOffset;
    public String text;
    /**
     * baseText is the label without the countdown suffix; overrideText, when set by startTimer,
     * replaces it once the timer runs out.
     */
    private String baseText, overrideText;
    private boolean showCountdown;
    /**
     * Shared minimum size for text buttons, 60 by 20 after cinitclone.
     */
    public static int defaultWidth, defaultHeight;
    private int textWidth;
    public int posX, posY, offsetX, offsetY, width, height;
    public ActionListener parent;
    /**
     * Frames used by drawIconOverlay: iconIdle is taken from icon and iconAltFrame from iconAlt.
     */
    private int iconIdle, iconAltFrame;
    /**
     * Read only inside the timed branch of updateAndDraw, where Player.bonusInt below this value
     * keeps the button disabled.
     */
    private long timeLimit;
    public int align = 2;
    private long timerEnd;
    /**
     * Wrapped rows set by setBoundsWithText; null means the label is drawn as one line.
     */
    private String[] lines;
    private boolean timed = false;
    public SpriteAnimation icon;
    private SpriteAnimation iconAlt;
    public int subId = -1;
    /**
     * When non-null, activate sends presses to this object's onHover instead of a screen.
     */
    public HudRenderer font;
    private int remainingSeconds;
    private Font textRenderer;
    public int iconOffset = 0;
    public boolean hovered = false;
    private boolean showBackground = true;
    public boolean drawTextOnly = true;
    private boolean enabled = true;
    /**
     * Makes isActive true even when posX or posY is not positive.
     */
    private boolean hasLayout = false;

    static {
        Static.regClass(8);
        cinitclone();
    }

    public MenuButton() {
        this.textRenderer = Font.buttonFont;
        // -1 keeps isActive false until a position or layout is set, so updateAndDraw draws at the
        // caller's coordinates meanwhile.
        this.posX = -1;
        this.posY = -1;
    }

    public MenuButton(String text, ActionListener parent) {
        this.textRenderer = Font.buttonFont;
        this.posX = -1;
        this.posY = -1;
        this.text = text;
        baseText = text;
        this.parent = null;
        width = defaultWidth;
        // The width grows to fit the label plus 10 px of padding when the default is too narrow.
        if (width < textRenderer.getWidth(text) + 10)
            width = textRenderer.getWidth(text) + 10;
        height = defaultHeight;
        hasLayout = false;
    }

    public MenuButton(String text, int targetId) {
        this.textRenderer = Font.buttonFont;
        this.posX = -1;
        this.posY = -1;
        this.text = text;
        baseText = text;
        this.targetId = targetId;
        width = defaultWidth;
        if (width < textRenderer.getWidth(text) + 10)
            width = textRenderer.getWidth(text) + 10;
        height = defaultHeight;
        hasLayout = false;
    }

    public MenuButton(String text, int targetId, HudRenderer font) {
        this.textRenderer = Font.buttonFont;
        this.posX = -1;
        this.posY = -1;
        this.text = text;
        baseText = text;
        this.targetId = targetId;
        this.font = font;
        width = defaultWidth;
        if (width < textRenderer.getWidth(text) + 10)
            width = textRenderer.getWidth(text) + 10;
        height = defaultHeight;
        hasLayout = false;
    }

    public MenuButton(String text, int targetId, int subId, HudRenderer font) {
        this.textRenderer = Font.buttonFont;
        this.posX = -1;
        this.posY = -1;
        this.text = text;
        baseText = text;
        this.targetId = targetId;
        this.subId = subId;
        this.font = font;
        width = defaultWidth;
        if (width < textRenderer.getWidth(text) + 10)
            width = textRenderer.getWidth(text) + 10;
        height = defaultHeight;
        hasLayout = false;
    }

    public MenuButton(String text, int targetId, int subId) {
        this.textRenderer = Font.buttonFont;
        this.posX = -1;
        this.posY = -1;
        this.text = text;
        baseText = text;
        this.targetId = targetId;
        this.subId = subId;
        width = defaultWidth;
        if (width < textRenderer.getWidth(text) + 10)
            width = textRenderer.getWidth(text) + 10;
        height = defaultHeight;
        hasLayout = false;
    }

    public final void setOffsetX(int offsetX) { this.offsetX = offsetX; }

    public final void setOffsetY(int offsetY) { this.offsetY = offsetY; }

    public final void setTimeLimit(int timeLimit) { this.timeLimit = timeLimit; }

    public final void startTimer(int countdownSeconds, String label) {
        timed = true;
        showCountdown = true;
        // For example, 30 seconds sets timerEnd 30000 ms after the current frame time; the button
        // stays disabled until then unless the count is 0 or less.
        timerEnd = GameCanvas.frameTime + countdownSeconds * 1000;
        overrideText = label;
        enabled = countdownSeconds > 0 ? false : true;
    }

    public final void startDefaultTimer(int countdownSeconds) {
        // Disables the button for one second from the current frame, without a countdown suffix;
        // after that the plain base text returns.
        timed = true;
        showCountdown = false;
        timerEnd = GameCanvas.frameTime + 1000;
        overrideText = null;
        enabled = false;
    }

    public final void setShowBackground(boolean showBackground) { this.showBackground = showBackground; }

    public final void setDrawTextOnly(boolean drawTextOnly) { this.drawTextOnly = drawTextOnly; }

    public final void setBoundsWithText(int x, int y, int width, int height, String text) {
        this.text = text;
        baseText = text;
        posX = x;
        posY = y;
        this.width = width;
        this.height = height;
        showBackground = true;
        drawTextOnly = true;
        enabled = true;
        textWidth = HudRenderer.selectFont(0, 0).getWidth(text);
        // Wraps to the width minus 8 px. A single row keeps lines null, and several rows raise the
        // height to fit them, so 3 rows at lineHeight 12 need at least 42 px.
        lines = HudRenderer.selectFont(0, 0).wrapText(text, this.width - 8);
        if (lines.length < 2)
            lines = null;
        else if (this.height < lines.length * GameCanvas.lineHeight + 6)
            this.height = lines.length * GameCanvas.lineHeight + 6;
        hasLayout = true;
    }

    public final void setIconLayout(SpriteAnimation icon, int frameCount, int baseFrame,
                                    int alignMode, int iconOffset, int drawMode, boolean withText) {
        textWidth = textRenderer.getWidth(text);
        this.icon = icon;
        iconWidth = this.icon.frameWidth;

        // With text, the width holds the icon, the label, 10 px of padding and the 4 px icon gap
        // used by drawText.
        if (withText)
            width = this.icon.frameWidth + textWidth + 10 + 4;
        else
            width = this.icon.frameWidth;

        // The height grows to the icon height plus 6 px when the current height is smaller.
        if (this.icon != null && height < this.icon.frameHeight + 6)
            height = this.icon.frameHeight + 6;

        this.frameCount = frameCount;
        this.baseFrame = baseFrame;
        align = alignMode;
        this.iconOffset = iconOffset;
        this.drawMode = drawMode;
        showBackground = true;
        drawTextOnly = withText;
        enabled = true;
        hasLayout = true;
    }

    public final void setTextWithIcon(int x, int y, String text, SpriteAnimation icon,
                                      int activeFrame, int inactiveFrame) {
        this.text = text;
        baseText = text;
        posX = x;
        posY = y;
        this.icon = icon;
        // The button takes the icon's size exactly, so the label measured with textFont does not
        // widen it.
        width = iconWidth = icon.frameWidth;
        height = icon.frameHeight;
        frameCount = 2;
        baseFrame = 0;
        textWidth = Font.textFont.getWidth(text);
        showBackground = true;
        hasLayout = true;
    }

    public final void setFullLayout(int x, int y, int width, int height,
                                    SpriteAnimation icon, int iconIdle,
                                    SpriteAnimation iconAlt, int iconAltFrame,
                                    byte drawMode) {
        // Sets no label; drawIconOverlay uses iconIdle and iconAlt for this layout.
        text = "";
        baseText = "";
        posX = x;
        posY = y;
        this.icon = icon;
        this.iconIdle = iconIdle;
        this.iconAlt = iconAlt;
        this.iconAltFrame = iconAltFrame;
        iconWidth = width;
        this.width = width;
        this.height = height;
        showBackground = true;
        enabled = true;
        this.drawMode = drawMode;
        hasLayout = true;
    }

    public final void activate() {
        // 加载中且文本已显示完毕（或没有文本）时，先关闭当前菜单
        if (GameCanvas.currentMenu.loading) {
            TypewriterText dialog = GameCanvas.currentMenu.pending;
            boolean canClose = dialog == null || dialog.lineIndex >= dialog.lines.length;
            if (canClose) {
                GameCanvas.currentMenu.clearMenu();
            }
        }
        if (!enabled) {
            return;
        }
        cooldown = 5;
        // Without a HudRenderer, the dispatch order is popupScreen, then SoundOptions when
        // enabled, then dialogScreen, then mainScreen. Only the popup path reaches the input
        // reset; the other three return first.
        if (parent == null) {
            if (font == null) {
                if (GameCanvas.popupScreen != null) {
                    GameCanvas.popupScreen.onSelect(targetId, subId);
                } else if (SoundOptions.enabled) {
                    SoundOptions.getInstance().onSelect(targetId, subId);
                    return;
                } else if (GameCanvas.dialogScreen != null) {
                    GameCanvas.dialogScreen.onSelect(targetId, subId);
                    return;
                } else {
                    GameCanvas.mainScreen.onSelect(targetId, subId);
                    return;
                }
                GameCanvas.touchPressed[0] = false;
                GameCanvas.resetPointer();
                GameCanvas.resetKeys();
                return;
            } else {
                // With a HudRenderer, the press goes to its onHover and then the input state is
                // reset below.
                font.onHover(targetId, subId);
            }
        }
        // Reached after the HudRenderer call and also when parent is set, in which case no handler
        // is called at all.
        GameCanvas.touchPressed[0] = false;
        GameCanvas.resetPointer();
        GameCanvas.resetKeys();
    }

    public final void updateAndDraw(Graphics2 g, int i, int j) {
        if (timed) {
            // Negative while the timer runs. For example, 2500 ms left truncates to
            // remainingSeconds 2, so the label reads the base text, a space, then 2s.
            long remainingTime = GameCanvas.frameTime - timerEnd;
            if (remainingTime < 0L) {
                enabled = false;
                remainingSeconds = (int) ((timerEnd - GameCanvas.frameTime) / 1000L);
                if (showCountdown) {
                    text = baseText + " " + remainingSeconds + "s";
                }
                // Forcing hovered shows the pressed background while the countdown runs.
                hovered = true;
            } else {
                // Once the timer expires, the label becomes overrideText when one was given, or
                // the base text otherwise.
                text = baseText;
                if (overrideText != null)
                    text = overrideText;
                enabled = true;
            }

            // Applies only to timed buttons and is checked after the expiry step, so it can keep
            // an expired button disabled.
            if (timeLimit > 0) {
                if (Player.bonusInt < timeLimit) {
                    enabled = false;
                    hovered = true;
                } else {
                    enabled = true;
                }
            }
        }
        if (cooldown > 0)
            cooldown--;
        // Positioned or laid-out buttons ignore i and j and draw at posX, posY; others draw where
        // the caller says.
        if (isActive()) {
            if (showBackground)
                drawBackground(g, posX, posY);
            if (!drawTextOnly)
                drawIconState(g, posX, posY, drawMode);
            else
                drawText(g, posX, posY);
        } else {
            if (showBackground)
                drawBackground(g, i, j);
            if (!drawTextOnly)
                drawIconState(g, i, j, drawMode);
            else
                drawText(g, i, j);
        }
    }

    /**
     * When set, drawText hides the label and icon on 4 of every 20 frames.
     */
    private boolean blinkHidden = false;

    public final void setBlinkHidden(boolean flag) {
        blinkHidden = flag;
    }

    /**
     * 绘制按钮文字和图标。
     * <p>
     * 根据 align 值决定图标与文字的相对位置：
     * - align=2：文字居中，图标也以中心为准
     * - align=1：文字偏左，图标在文字右侧
     * - 其他：文字偏右，图标在文字左侧
     * <p>
     * blinkHidden 模式下，按帧闪烁隐藏。
     */
    private void drawText(Graphics2 g, int x, int y) {
        // blinkHidden 模式：按帧闪烁隐藏文字
        if (blinkHidden && GameCanvas.frameCount % 20 > 15)
            return;

        // 按下时偏移 1px
        int offset = hovered ? 1 : 0;
        int offset2 = hovered ? 1 : 0;

        // The default alignment puts the icon left of centred text. With x 0, width 60, iconWidth
        // 16 and a 20 px label, textX is 40 and iconX is 10, so the icon ends 4 px before the text
        // starts at 30.
        int textX = x + width / 2 + (iconWidth + 4) / 2 + offset;
        int iconX = textX - textRenderer.getWidth(text) / 2 - (iconWidth + 4);

        // 根据对齐模式选择图标和文字的绘制 X 坐标
        if (align == 2) {
            textX = x + width / 2 + offset;
            iconX = textX - iconWidth / 2;
        } else if (align == 1) {
            textX = x + width / 2 - (iconWidth + 4) / 2 + offset;
            // Align 1 shifts the text left by half the icon space and starts the icon 2 px past
            // the text's right edge.
            iconX = textX + (textRenderer.getWidth(text) + 4) / 2;
        }

        if (icon != null) {
            // The icon is centred vertically using iconWidth as its height.
            drawIconState(g, iconX,
                    y + height / 2 - iconWidth / 2 + iconOffset + offset2,
                    drawMode);
        }
        if (lines != null) {
            for (int i = 0; i < lines.length; i++) {
                // Wrapped rows start 3 px from the top, one lineHeight apart; a single label is
                // centred vertically instead.
                textRenderer.drawString(g, lines[i], textX, y + 3 + i * GameCanvas.lineHeight + offset2, 2);
            }
        } else if (text != null) {
            textRenderer.drawString(g, text, textX, y + height / 2 - GameCanvas.lineHeight / 2 + offset2, 2);
        }
    }

    public final void drawAligned(Graphics2 g, int x, int y, int offsetX, int alignMode) {
        if (showBackground)
            drawBackground(g, x, y);
        // alignMode 2 anchors at the centre, 1 at 4 px inside the right edge and anything else 4
        // px inside the left edge; the same value is passed to drawString as its anchor.
        if (alignMode == 2) {
            x += width / 2;
        } else if (alignMode == 1) {
            x = x + width - 4;
        } else {
            x += 4;
        }
        if (hovered) {
            x++;
            y++;
        }
        if (lines != null) {
            for (int j = 0; j < lines.length; j++)
                textRenderer.drawString(g, lines[j], x + offsetX, y + 3 + j * GameCanvas.lineHeight, alignMode);

        } else {
            int k = y + height / 2 - textRenderer.getHeight() / 2;
            if (text != null)
                textRenderer.drawString(g, text, x + offsetX, k, alignMode);
        }
    }

    public final void drawIcon(Graphics2 g, int x, int y, int unused1, byte unused2) {
        // % binds tighter than +, so this draws baseFrame; the last two parameters are not read.
        icon.drawFrame(baseFrame + 0 % frameCount, x, y, 0, 3, g);
    }

    public final void drawIconOverlay(Graphics2 g, int x, int y, boolean hovered, int drawMode) {
        if (showBackground)
            drawBackground(g, x, y);
        // Icons are anchored at the right edge and vertical centre with anchor 10.
        int centerX = x + width;
        int centerY = y + height / 2;
        if (icon != null) {
            // Nothing is drawn unless both icon and iconAlt are set. The choice reads the drawMode
            // and hovered fields: mode 0 alternates the two every 10 frames, mode 1 shows the
            // alternate while pressed, mode 3 shows baseFrame on 4 of every 20 frames, and other
            // modes show the idle frame.
            if (iconAlt != null) {
                if (this.drawMode == 0) {
                    if (GameCanvas.frameCount % 20 < 10)
                        iconAlt.drawFrame(iconAltFrame, centerX, centerY, 0, 10, g);
                    else
                        icon.drawFrame(iconIdle, centerX, centerY, 0, 10, g);
                } else if (this.drawMode == 1) {
                    if (this.hovered)
                        iconAlt.drawFrame(iconAltFrame, centerX, centerY, 0, 10, g);
                    else
                        icon.drawFrame(iconIdle, centerX, centerY, 0, 10, g);
                } else if (this.drawMode == 3) {
                    if (GameCanvas.frameCount % 20 > 15)
                        icon.drawFrame(baseFrame, centerX, centerY, 0, 10, g);
                } else {
                    icon.drawFrame(iconIdle, centerX, centerY, 0, 10, g);
                }
            }
        }
    }

    public final void drawIconState(Graphics2 g, int x, int y, int drawMode) {
        if (icon != null) {
            if (drawMode == 0) {
                // Mode 0 loops through frameCount frames from baseFrame, advancing every 3 frames;
                // with frameCount 4, each frame shows for 3 frames of a 12-frame cycle.
                icon.drawFrame(baseFrame + GameCanvas.frameCount / 3 % frameCount, x, y, 0, 0, g);
            } else if (drawMode == 1) {
                // Mode 1 shows baseFrame + 1 while pressed, using the frameOffset set by
                // checkHover; a result above frameCount falls back to baseFrame - 1.
                int frame = baseFrame + frameOffset;
                if (frame > frameCount)
                    frame = baseFrame - 1;
                icon.drawFrame(frame, x, y, 0, 0, g);
            } else if (drawMode != 3 || GameCanvas.frameCount % 20 > 15) {
                icon.drawFrame(baseFrame, x, y, 0, 0, g);
            }
        }
    }

    public final void checkHover(int x, int y, int width, int height) {
        // The pressed state holds only while the first touch is down or dragging inside the
        // rectangle shifted back by offsetX and offsetY; otherwise both hovered and frameOffset
        // are cleared.
        if (GameCanvas.touchDown[0] || GameCanvas.touchDragged[0]) {
            if (GameCanvas.isPointInRect(x - offsetX, y - offsetY, width, height, 0)) {
                hovered = true;
                frameOffset = 1;
            } else {
                frameOffset = 0;
                hovered = false;
            }
        } else {
            frameOffset = 0;
            hovered = false;
        }
    }

    public final void checkClick() {
        if (isActive()) {
            // The hit area extends 3 px past each edge of the button.
            int x = posX - 3;
            int y = posY - 3;
            int width = this.width + 6;
            int height = this.height + 6;
            checkHover(x, y, width, height);
            // After activation the touch is consumed and the pressed look cleared, so the button
            // is not left drawn pressed.
            if (GameCanvas.isFirstTouchInside(x - offsetX, y - offsetY, width, height, 0)) {
                activate();
                GameCanvas.touchPressed[0] = false;
                frameOffset = 0;
                hovered = false;
            }
        }
    }

    /**
     * 绘制按钮背景，按下时使用另一种样式。
     */
    private void drawBackground(Graphics2 g, int x, int y) {
        int index = 0;
        if (hovered)
            index = 1;
        HudRenderer.drawSimpleFrame(g, x, y, width, height, index);
    }

    public final boolean isActive() {
        // Coordinates at or below 0 count as unplaced, so 0 works as a position only when a layout
        // method has set hasLayout.
        return (posX > 0 && posY > 0) || hasLayout;
    }

    public static void clears() {
        // Resets the shared default size; a constructor run after this starts from width 0 plus
        // the text padding, and height 0.
        defaultWidth = 0;
        defaultHeight = 0;
    }

    public static void cinitclone() {
        // Sets the shared default size, run from the static initializer.
        defaultWidth = 60;
        defaultHeight = 20;
    }
}

/*
 * Models a screen button: its label, an optional icon sprite, position and size, hover/pressed
 * state and an optional timed lock. Each constructor starts from the same defaults and widens the
 * button to fit its label, and the init methods turn it into a text, icon, link or dual-icon
 * button with a fixed size. Each frame, update() tracks hover through updateHover and calls
 * activate() on a hit. activate() hands the id and slot to the handler, the topmost dialog or the
 * current scene. render() first advances any timer, which can rewrite the label and enable the
 * button, then draws the background box and either the icon alone or the label with its icon.
 */
package game11;

public final class MenuItem {
    public String label;
    /**
     * Wrapped label lines, or null when the label fits on one line; drawing code checks this
     * before drawing label.
     */
    private String[] lines;
    public Marker owner;
    public HudPanels handler;
    public int id;
    public int slot;
    public boolean selected;
    private boolean flashing;
    public int frameCount;
    public int baseFrame;
    public int animTimer;
    public FrameSprite icon;
    private FrameSprite altIcon;
    /**
     * A value of -1 means unplaced; isVisible is then false unless an init method has sized the
     * button.
     */
    public int posX;
    public int posY;
    /**
     * Set to 1 while hovered; drawIcon in mode 1 adds it to baseFrame.
     */
    private int frameOffset;
    public static int defaultWidth;
    public static int defaultHeight;
    private boolean showText;
    public boolean iconMode;
    private boolean enabled;
    private boolean hasSize;
    public int width;
    public int height;
    public int iconWidth;
    private int textWidth;
    public int offsetX;
    public int offsetY;
    /**
     * Absolute time in ms, on the same clock as GameScreen2.lastFrameTime, when the timed lock
     * ends.
     */
    private long timerEnd;
    private long timeLimit;
    private int secondsLeft;
    private String baseText;
    private String suffixText;
    private boolean showSeconds;
    private boolean timed;
    private int normalFrame;
    private int altFrame;
    public int iconOffsetY;
    public int alignment;
    public int layout;
    private TextRenderer font;

    /**
     * Sets the shared defaults, but leaves label and size unset.
     */
    public MenuItem() {
        this.slot = -1;
        this.selected = false;
        this.flashing = false;
        this.posX = -1;
        this.posY = -1;
        this.showText = true;
        this.iconMode = true;
        this.enabled = true;
        this.hasSize = false;
        this.timed = false;
        this.iconOffsetY = 0;
        this.layout = 2;
        this.font = TextRenderer.defaultFont;
    }

    /**
     * Width is defaultWidth or label width + 10, whichever is larger. For example, with
     * defaultWidth 60 and a label measuring 70, width becomes 80, while a 30 px label keeps 60.
     * Height is defaultHeight.
     */
    public MenuItem(final String label, final Marker owner) {
        this.slot = -1;
        this.selected = false;
        this.flashing = false;
        this.posX = -1;
        this.posY = -1;
        this.showText = true;
        this.iconMode = true;
        this.enabled = true;
        this.hasSize = false;
        this.timed = false;
        this.iconOffsetY = 0;
        this.layout = 2;
        this.font = TextRenderer.defaultFont;
        this.label = label;
        this.baseText = label;
        this.owner = null;
        this.width = MenuItem.defaultWidth;
        if (this.width < this.font.measure(label) + 10) {
            this.width = this.font.measure(label) + 10;
        }
        this.height = MenuItem.defaultHeight;
        this.hasSize = false;
    }

    /**
     * Same sizing rule as the other labelled constructors; the id is what activate() dispatches.
     */
    public MenuItem(final String label, final int id) {
        this.slot = -1;
        this.selected = false;
        this.flashing = false;
        this.posX = -1;
        this.posY = -1;
        this.showText = true;
        this.iconMode = true;
        this.enabled = true;
        this.hasSize = false;
        this.timed = false;
        this.iconOffsetY = 0;
        this.layout = 2;
        this.font = TextRenderer.defaultFont;
        this.label = label;
        this.baseText = label;
        this.id = id;
        this.width = MenuItem.defaultWidth;
        if (this.width < this.font.measure(label) + 10) {
            this.width = this.font.measure(label) + 10;
        }
        this.height = MenuItem.defaultHeight;
        this.hasSize = false;
    }

    /**
     * Stores a handler, so activate() calls handler.onPointerDown instead of sending the tap to a
     * dialog or scene.
     */
    public MenuItem(final String label, final int id, final HudPanels handler) {
        this.slot = -1;
        this.selected = false;
        this.flashing = false;
        this.posX = -1;
        this.posY = -1;
        this.showText = true;
        this.iconMode = true;
        this.enabled = true;
        this.hasSize = false;
        this.timed = false;
        this.iconOffsetY = 0;
        this.layout = 2;
        this.font = TextRenderer.defaultFont;
        this.label = label;
        this.baseText = label;
        this.id = id;
        this.handler = handler;
        this.width = MenuItem.defaultWidth;
        if (this.width < this.font.measure(label) + 10) {
            this.width = this.font.measure(label) + 10;
        }
        this.height = MenuItem.defaultHeight;
        this.hasSize = false;
    }

    /**
     * Overwrites the default slot of -1 with the given slot, which activate() passes along with
     * the id.
     */
    public MenuItem(final String label, final int id, final int slot, final HudPanels handler) {
        this.slot = -1;
        this.selected = false;
        this.flashing = false;
        this.posX = -1;
        this.posY = -1;
        this.showText = true;
        this.iconMode = true;
        this.enabled = true;
        this.hasSize = false;
        this.timed = false;
        this.iconOffsetY = 0;
        this.layout = 2;
        this.font = TextRenderer.defaultFont;
        this.label = label;
        this.baseText = label;
        this.id = id;
        this.slot = slot;
        this.handler = handler;
        this.width = MenuItem.defaultWidth;
        if (this.width < this.font.measure(label) + 10) {
            this.width = this.font.measure(label) + 10;
        }
        this.height = MenuItem.defaultHeight;
        this.hasSize = false;
    }

    public MenuItem(final String label, final int id, final int slot) {
        this.slot = -1;
        this.selected = false;
        this.flashing = false;
        this.posX = -1;
        this.posY = -1;
        this.showText = true;
        this.iconMode = true;
        this.enabled = true;
        this.hasSize = false;
        this.timed = false;
        this.iconOffsetY = 0;
        this.layout = 2;
        this.font = TextRenderer.defaultFont;
        this.label = label;
        this.baseText = label;
        this.id = id;
        this.slot = slot;
        this.width = MenuItem.defaultWidth;
        if (this.width < this.font.measure(label) + 10) {
            this.width = this.font.measure(label) + 10;
        }
        this.height = MenuItem.defaultHeight;
        this.hasSize = false;
    }

    public final void setOffsetX(final int offsetX) {
        this.offsetX = offsetX;
    }

    public final void setOffsetY(final int offsetY) {
        this.offsetY = offsetY;
    }

    /**
     * Read only while the item is timed: render() then keeps it disabled while
     * PlayerActor.bonusSpd is below this value.
     */
    public final void setTimeLimit(final int timeLimit) {
        this.timeLimit = timeLimit;
    }

    /**
     * Locks the button for n seconds. Example: at lastFrameTime 10000 with n = 3, timerEnd is
     * 13000, and at 11500 render() shows the label followed by " 1s" (1500 / 1000 truncated). Once
     * the time passes, the label becomes suffixText. With n of 0 or less the button stays enabled,
     * and the first render already treats the time as passed.
     */
    public final void setTimedLabel(final int n, final String suffixText) {
        this.timed = true;
        this.showSeconds = true;
        this.timerEnd = GameScreen2.lastFrameTime + n * 1000;
        this.suffixText = suffixText;
        if (n > 0) {
            final boolean b = false;
            this.enabled = b;
        }
        else {
            final boolean b2 = true;
            this.enabled = b2;
        }
    }

    /**
     * A one-second lock that shows no seconds; afterwards render() restores baseText because
     * suffixText is null.
     */
    public final void startCountdown(final int n) {
        this.timed = true;
        this.showSeconds = false;
        this.timerEnd = GameScreen2.lastFrameTime + 1000;
        this.suffixText = null;
        final boolean b = false;
        this.enabled = b;
    }

    /**
     * This flag controls the background box drawn by render and the other draw methods, not the
     * text itself.
     */
    public final void setShowText(final boolean showText) {
        this.showText = showText;
    }

    /**
     * True draws the label with its icon through drawLabel, while false draws only the icon
     * through drawIcon.
     */
    public final void setIconMode(final boolean iconMode) {
        this.iconMode = iconMode;
    }

    /**
     * Measures and wraps with HudPanels.getFont(0, 0), though drawing uses this.font. A
     * single-line result clears lines, so the label is drawn once and centred. More lines make the
     * button taller as needed: three lines at chatLineHeight 12 need 3 * 12 + 6 = 42 px.
     */
    public final void initTextButton(final int posX, final int posY, final int width, final int height, final String s) {
        this.label = s;
        this.baseText = s;
        this.posX = posX;
        this.posY = posY;
        this.width = width;
        this.height = height;
        final boolean b = true;
        this.showText = b;
        final boolean b2 = true;
        this.iconMode = b2;
        final boolean b3 = true;
        this.enabled = b3;
        this.textWidth = HudPanels.getFont(0, 0).measure(s);
        this.lines = HudPanels.getFont(0, 0).wrap(s, this.width - 8);
        if (this.lines.length < 2) {
            this.lines = null;
        }
        else if (this.height < this.lines.length * GameScreen2.chatLineHeight + 6) {
            this.height = this.lines.length * GameScreen2.chatLineHeight + 6;
        }
        this.hasSize = true;
    }

    /**
     * In icon mode the width is icon + text + 14 to fit the icon beside the text, and otherwise it
     * is only the icon width. Height grows to icon height + 6 when needed. The label must already
     * be set, since its width is measured here.
     */
    public final void initIconButton(final FrameSprite icon, final int frameCount, final int baseFrame, final int layout, final int iconOffsetY, final int alignment, final boolean iconMode) {
        this.textWidth = this.font.measure(this.label);
        this.icon = icon;
        this.iconWidth = this.icon.frameWidth;
        if (iconMode) {
            this.width = this.icon.frameWidth + this.textWidth + 10 + 4;
        }
        else {
            this.width = this.icon.frameWidth;
        }
        if (this.icon != null && this.height < this.icon.frameHeight + 6) {
            this.height = this.icon.frameHeight + 6;
        }
        this.frameCount = frameCount;
        this.baseFrame = baseFrame;
        this.layout = layout;
        this.iconOffsetY = iconOffsetY;
        this.alignment = alignment;
        final boolean b = true;
        this.showText = b;
        final boolean iconMode2 = iconMode;
        this.iconMode = iconMode2;
        final boolean b2 = true;
        this.enabled = b2;
        this.hasSize = true;
    }

    /**
     * Sized exactly to the icon frame, with a two-frame animation starting at frame 0.
     */
    public final void initLinkButton(final int posX, final int posY, final String s, final FrameSprite icon, final int n, final int n2) {
        this.label = s;
        this.baseText = s;
        this.posX = posX;
        this.posY = posY;
        this.icon = icon;
        this.width = this.iconWidth = this.icon.frameWidth;
        this.height = this.icon.frameHeight;
        this.frameCount = 2;
        this.baseFrame = 0;
        this.textWidth = TextRenderer.main.measure(s);
        final boolean b = true;
        this.showText = b;
        this.hasSize = true;
    }

    /**
     * Both sprites use frame 2, and alignment 1 makes drawIconState swap to altIcon while
     * selected.
     */
    public final void initDualIconButton(final int posX, final int posY, final int width, final int height, final FrameSprite icon, final int n, final FrameSprite altIcon, final int altFrame, final byte b) {
        this.label = "";
        this.baseText = "";
        this.posX = posX;
        this.posY = posY;
        this.icon = icon;
        this.normalFrame = 2;
        this.altIcon = altIcon;
        this.altFrame = 2;
        this.iconWidth = width;
        this.width = width;
        this.height = height;
        final boolean b2 = true;
        this.showText = b2;
        final boolean b3 = true;
        this.enabled = b3;
        this.alignment = 1;
        this.hasSize = true;
    }

    /**
     * First ends a running scroller whose current text has no entry or has shown all its lines.
     * This happens even for a disabled button, which then returns without doing anything else.
     */
    public final void activate() {
        if (GameScreen2.scroller.running && (GameScreen2.scroller.current == null || GameScreen2.scroller.current.lineIndex >= GameScreen2.scroller.current.lines.length)) {
            GameScreen2.scroller.reset();
        }
        if (!this.enabled) {
            return;
        }
        // Starts a 5-step countdown that render() decrements each time it is called.
        this.animTimer = 5;
        if (this.owner == null) {
            if (this.handler == null) {
                // Without a handler the tap goes to the topmost open dialog, else to the current scene.
                if (GameScreen2.activeDialog != null) {
                    GameScreen2.activeDialog.onTap(this.id, this.slot);
                    GameScreen2.pointerDragged[0] = false;
                    GameScreen2.clearPointerHeld();
                    GameScreen2.clearAllPointers();
                    return;
                }
                if (Dialog.active) {
                    Dialog.getInstance().onTap(this.id, this.slot);
                    return;
                }
                if (GameScreen2.secondaryDialog != null) {
                    GameScreen2.secondaryDialog.onTap(this.id, this.slot);
                    return;
                }
                GameScreen2.currentScene.onTap(this.id, this.slot);
                return;
            }
            else {
                this.handler.onPointerDown(this.id, this.slot);
            }
        }
        // Clearing the pointer state stops the same press from activating this or another button
        // again. The Dialog.active and secondaryDialog paths above return before reaching it.
        GameScreen2.pointerDragged[0] = false;
        GameScreen2.clearPointerHeld();
        GameScreen2.clearAllPointers();
    }

    /**
     * clip1 and clip2 are used as the draw position only when the item has no position of its own
     * (see isVisible).
     */
    public final void render(final ScaledGraphics scaledGraphics, final int clip1, final int clip2) {
        if (this.timed) {
            // Compares with a subtraction, so the check is true while the current time is before
            // timerEnd. During that time the button is locked and drawn pressed.
            if (GameScreen2.lastFrameTime - this.timerEnd < 0L) {
                this.enabled = false;
                this.secondsLeft = (int)((this.timerEnd - GameScreen2.lastFrameTime) / 1000L);
                if (this.showSeconds) {
                    this.label = String.valueOf(this.baseText) + " " + this.secondsLeft + "s";
                }
                this.selected = true;
            }
            else {
                this.label = this.baseText;
                if (this.suffixText != null) {
                    this.label = this.suffixText;
                }
                this.enabled = true;
            }
            // A second lock that applies only to timed items: it depends on PlayerActor.bonusSpd
            // rather than on time.
            if (this.timeLimit > 0L) {
                if (PlayerActor.bonusSpd < this.timeLimit) {
                    this.enabled = false;
                    this.selected = true;
                }
                else {
                    this.enabled = true;
                }
            }
        }
        if (this.animTimer > 0) {
            --this.animTimer;
        }
        if (this.isVisible()) {
            if (this.showText) {
                this.drawBackground(scaledGraphics, this.posX, this.posY);
            }
            if (!this.iconMode) {
                this.drawIcon(scaledGraphics, this.posX, this.posY, this.alignment);
            }
            else {
                this.drawLabel(scaledGraphics, this.posX, this.posY);
            }
        }
        else {
            if (this.showText) {
                this.drawBackground(scaledGraphics, clip1, clip2);
            }
            if (!this.iconMode) {
                this.drawIcon(scaledGraphics, clip1, clip2, this.alignment);
            }
            else {
                this.drawLabel(scaledGraphics, clip1, clip2);
            }
        }
    }

    public final void setFlashing(final boolean flashing) {
        this.flashing = true;
    }

    /**
     * Flashing hides the label on frames 16-19 of every 20. Selected shifts both icon and text by
     * 1 px right and down for a pressed look.
     */
    private void drawLabel(final ScaledGraphics scaledGraphics, final int n, final int n2) {
        if (this.flashing && GameScreen2.frameCounter % 20 > 15) {
            return;
        }
        final int n3 = this.selected ? 1 : 0;
        final int n4 = this.selected ? 1 : 0;
        // In the default layout, the text centre n5 moves right by half of icon + 4, and the icon
        // goes left of the text. Example: n 0, width 60, iconWidth 16, text 30: n5 = 30 + 10 = 40,
        // and the icon x n6 = 40 - 15 - 20 = 5. Layout 2 centres icon and text on the same point,
        // and layout 1 puts the icon to the right of the text.
        int n5 = n + this.width / 2 + (this.iconWidth + 4) / 2 + n3;
        int n6 = n5 - this.font.measure(this.label) / 2 - (this.iconWidth + 4);
        if (this.layout == 2) {
            n6 = (n5 = n + this.width / 2 + n3) - this.iconWidth / 2;
        }
        else if (this.layout == 1) {
            n6 = (n5 = n + this.width / 2 - (this.iconWidth + 4) / 2 + n3) + (this.font.measure(this.label) + 4) / 2;
        }
        if (this.icon != null) {
            // Vertical centring uses iconWidth as the icon's height.
            this.drawIcon(scaledGraphics, n6, n2 + this.height / 2 - this.iconWidth / 2 + this.iconOffsetY + n4, this.alignment);
        }
        if (this.lines != null) {
            for (int i = 0; i < this.lines.length; ++i) {
                this.font.drawText(scaledGraphics, this.lines[i], n5, n2 + 3 + i * GameScreen2.chatLineHeight + n4, 2);
            }
        }
        else if (this.label != null) {
            this.font.drawText(scaledGraphics, this.label, n5, n2 + this.height / 2 - GameScreen2.chatLineHeight / 2 + n4, 2);
        }
    }

    /**
     * n4 chooses the text anchor: 2 for the centre, 1 for the right edge minus 4, and anything
     * else for the left edge plus 4. The same value is passed to drawText, and n3 is an extra x
     * offset added to it.
     */
    public final void drawTextAligned(final ScaledGraphics scaledGraphics, final int n, final int n2, final int n3, final int n4) {
        if (this.showText) {
            this.drawBackground(scaledGraphics, n, n2);
        }
        int n5;
        if (n4 == 2) {
            n5 = n + this.width / 2;
        }
        else if (n4 == 1) {
            n5 = n + this.width - 4;
        }
        else {
            n5 = n + 4;
        }
        int n6 = n2;
        if (this.selected) {
            ++n5;
            ++n6;
        }
        if (this.lines != null) {
            for (int i = 0; i < this.lines.length; ++i) {
                this.font.drawText(scaledGraphics, this.lines[i], n5 + n3, n6 + 3 + i * GameScreen2.chatLineHeight, n4);
            }
        }
        else {
            // Single-line labels are centred using font.lineHeight(), while drawLabel uses
            // GameScreen2.chatLineHeight.
            final int n7 = n6 + this.height / 2 - this.font.lineHeight() / 2;
            if (this.label != null) {
                this.font.drawText(scaledGraphics, this.label, n5 + n3, n7, n4);
            }
        }
    }

    public final void drawIconFrame(final ScaledGraphics scaledGraphics, final int n, final int n2, final int n3, final byte b) {
        this.icon.drawFrameAt(this.baseFrame + 0 % this.frameCount, n, n2, 0, 3, scaledGraphics);
    }

    /**
     * Draws at the right edge and vertical centre. With either sprite missing, only the background
     * box is drawn. Alignment 0 alternates the two sprites every 10 frames, 1 follows selected,
     * and 3 shows the base frame only on frames 16-19 of every 20.
     */
    public final void drawIconState(final ScaledGraphics scaledGraphics, final int n, final int n2, final boolean b, final int n3) {
        if (this.showText) {
            this.drawBackground(scaledGraphics, n, n2);
        }
        final int n4 = n2 + this.height / 2;
        final int n5 = n + this.width;
        if (this.icon == null || this.altIcon == null) {
            return;
        }
        if (this.alignment == 0) {
            if (GameScreen2.frameCounter % 20 < 10) {
                this.altIcon.drawFrameAt(this.altFrame, n5, n4, 0, 10, scaledGraphics);
            }
            else {
                this.icon.drawFrameAt(this.normalFrame, n5, n4, 0, 10, scaledGraphics);
            }
        }
        else if (this.alignment == 1) {
            if (this.selected) {
                this.altIcon.drawFrameAt(this.altFrame, n5, n4, 0, 10, scaledGraphics);
            }
            else {
                this.icon.drawFrameAt(this.normalFrame, n5, n4, 0, 10, scaledGraphics);
            }
        }
        else if (this.alignment == 3) {
            if (GameScreen2.frameCounter % 20 > 15) {
                this.icon.drawFrameAt(this.baseFrame, n5, n4, 0, 10, scaledGraphics);
            }
        }
        else {
            this.icon.drawFrameAt(this.normalFrame, n5, n4, 0, 10, scaledGraphics);
        }
    }

    /**
     * Mode 0 advances one frame every 3 ticks: frameCount 4 at frameCounter 10 gives baseFrame +
     * 3. Mode 1 shows the hover frame, and mode 3 blinks like the flashing label.
     */
    public final void drawIcon(final ScaledGraphics scaledGraphics, final int n, final int n2, final int n3) {
        if (this.icon == null) {
            return;
        }
        if (n3 == 0) {
            this.icon.drawFrameAt(this.baseFrame + GameScreen2.frameCounter / 3 % this.frameCount, n, n2, 0, 0, scaledGraphics);
        }
        else if (n3 == 1) {
            int n4 = this.baseFrame + this.frameOffset;
            if (n4 > this.frameCount) {
                n4 = this.baseFrame - 1;
            }
            this.icon.drawFrameAt(n4, n, n2, 0, 0, scaledGraphics);
        }
        else if (n3 == 3) {
            if (GameScreen2.frameCounter % 20 > 15) {
                this.icon.drawFrameAt(this.baseFrame, n, n2, 0, 0, scaledGraphics);
            }
        }
        else {
            this.icon.drawFrameAt(this.baseFrame, n, n2, 0, 0, scaledGraphics);
        }
    }

    /**
     * With no pointer down or moving, hover is cleared. Otherwise the rectangle is moved by
     * -offsetX, -offsetY before the test.
     */
    public final void updateHover(final int n, final int n2, final int n3, final int n4) {
        if (!GameScreen2.pointerDown[0] && !GameScreen2.pointerMoved[0]) {
            this.frameOffset = 0;
            this.selected = false;
            return;
        }
        if (GameScreen2.checkPointerRect(n - this.offsetX, n2 - this.offsetY, n3, n4, 0)) {
            this.selected = true;
            this.frameOffset = 1;
        }
        else {
            this.frameOffset = 0;
            this.selected = false;
        }
    }

    /**
     * Invisible items are skipped entirely. The hit area extends 3 px beyond each edge: a button
     * at 10,20 sized 60x20 tests 7,17,66,26. After activating, hover is reset so the button does
     * not stay drawn as pressed.
     */
    public final void update() {
        if (!this.isVisible()) {
            return;
        }
        this.updateHover(this.posX - 3, this.posY - 3, this.width + 6, this.height + 6);
        if (GameScreen2.isPointerInFirstRect(this.posX - 3 - this.offsetX, this.posY - 3 - this.offsetY, this.width + 6, this.height + 6, 0)) {
            this.activate();
            GameScreen2.pointerDragged[0] = false;
            this.frameOffset = 0;
            this.selected = false;
        }
    }

    private void drawBackground(final ScaledGraphics scaledGraphics, final int n, final int n2) {
        HudPanels.drawBoxWithStyle(scaledGraphics, n, n2, this.width, this.height, this.selected ? 1 : 0);
    }

    /**
     * True for an item placed at a positive position, or sized by one of the init methods.
     */
    public final boolean isVisible() {
        return (this.posX > 0 && this.posY > 0) || this.hasSize;
    }

    /**
     * Zeroes the default size, so items built before cinitclone runs again are sized to their
     * label width + 10 only.
     */
    public static void clears() {
        MenuItem.defaultWidth = 0;
        MenuItem.defaultHeight = 0;
    }

    static {
        // Registers the class under id 8 when it loads, then cinitclone sets the default 60x20
        // size.
        Static.regClass(8);
        cinitclone();
    }

    public static void cinitclone() {
        MenuItem.defaultWidth = 60;
        MenuItem.defaultHeight = 20;
    }
}

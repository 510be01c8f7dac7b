/*
 * Modal message dialog whose look and behaviour are chosen by super.scrollPos, which each setInfo*
 * method sets: 0 for a plain message with a button row, 1 for a message with animated arrows, 2
 * for the sell prompt, 3 for a vertical menu and 5 for a timed message. Each setter fills or
 * replaces items, computes the panel bounds and button positions, and wraps the text into lines.
 * Every frame, update and updateItems handle input, scrolling, animation and timeouts, and paint
 * then draws the panel, text and buttons. Button presses come back through onCommand or
 * handleCommand, which close the dialog by clearing GameCanvas.activeDialog.
 */
package game6;

public class GameScreen extends Panel {

    /**
     * Passed to GameMidlet.openUrl when handleCommand receives action 10.
     */
    public String text = "";
    public String caption;
    /**
     * Static, so it is shared by every instance; each setInfo* sets it to 10 and clears() resets
     * it to 0. It is the vertical padding used in panel heights and text offsets.
     */
    private static int padding6;
    /**
     * Frame counter for mode 1; it picks the fallback strip frame, and once it passes 1000 the
     * dialog closes.
     */
    private int tick = 0;
    public int yMsg;
    /**
     * Length of the mode 5 countdown in seconds; 0 or less disables both the remaining-time line
     * and the automatic action.
     */
    private int timeoutSeconds;
    /**
     * Forwarded unchanged to sendSellItem when the sell button fires.
     */
    private byte sellType;
    /**
     * Buttons of the dialog, laid out by the setInfo* methods; when more than three share a row,
     * the row scrolls horizontally.
     */
    public VectorList items = new VectorList("MsgChat cmdList");
    /**
     * Activated directly by key 13, whatever button is selected.
     */
    public MenuButton defaultCommand;
    public int focusedIndex = 0;
    public Font textFont = Font.regular;
    private int itemsX;
    private int itemsY;
    private int itemWidth;
    private int itemHeight;
    public int itemGap;
    /**
     * Created only when a row holds more than three buttons; its value is the horizontal pixel
     * offset applied to drawing and hit tests.
     */
    public ScrollBar scrollBar;
    /**
     * Scrollbar whose limit scrollItems recomputes.
     */
    public ScrollBar item;
    /**
     * Keyboard selection index into items, bounded by HudRenderer.clamp against size - 1 after
     * each move.
     */
    private int selectedIndex;
    /**
     * Effect sprites advanced in update and removed once their visible flag turns true; paint
     * draws only those whose repeatCount is 0.
     */
    private VectorList effects = new VectorList();
    /**
     * Activated when the mode 5 countdown expires; if null, the dialog simply closes.
     */
    private MenuButton pendingCommand;
    /**
     * GameCanvas.frameTime captured by setInfoTimed; the timeout compares frameTime against it in
     * milliseconds.
     */
    private long startTime;
    private Item sellItem;
    /**
     * Sprite ids for the two arrows, looked up from SlotTable in setInfoSimple.
     */
    private int leftArrow;
    private int rightArrow;
    /**
     * Horizontal spread of the two arrows, stepping between 0 and 10 in update.
     */
    private int arrowOffset;
    private int animFrame;
    /**
     * Current index of the spark animation, or -1 while none is shown.
     */
    private int arrowFrame;
    /**
     * Running base and velocity that, added together, produce arrowFrame during the return phase.
     */
    private int arrowBase;
    private int arrowVelocity;
    /**
     * True while the arrows move apart; false while they move back together.
     */
    private boolean arrowGoingIn;
    private boolean arrowReturning;
    /**
     * Set when the arrow setup throws; drawArrows then draws a HudRenderer strip instead of the
     * sprites.
     */
    private boolean fallbackDraw;
    private SpriteAnimation spriteAnim;

    
    /**
     * The default command closes the dialog through onCommand action -1.
     */
    public GameScreen() {
        this.defaultCommand = new MenuButton(Strings.close, -1, this);
        new MenuButton(Strings.cancel, 10, this);
    }
    
    /**
     * Held keys and key states are cleared first, so the press that triggered the command does not
     * also reach the next screen. Action 10 opens text as a URL and returns after endDialog. Every
     * other action ends in closeDialog, and action 0 first shows the game screen.
     */
    public final void handleCommand(final int action, final int arg) {
        GameCanvas.clearHeldKeys();
        GameCanvas.clearKeyStates();
        switch (action) {
        case 0:
            GameCanvas.gameScreen.show();
            break;
        case 10:
            game.com.team.sttt.GameMidlet.openUrl(this.text);
            closeDialog();
            GameCanvas.endDialog("MsgDialog commandPointer CMD_OPEN_WEB");
            return;
        }
        closeDialog();
    }

    /**
     * Timed layout (mode 5). Width is viewWidth - 30, capped at 200, and text wraps at width - 20.
     * The height covers only the text lines plus 2 * padding6; no separate row height is added for
     * the buttons, unlike setInfo. It resets items to a new list, so earlier buttons are dropped.
     */
    public final void setInfoTimed(final String text, final int timeoutSeconds, final MenuButton pendingCommand,
            final boolean withDefaultCommand) {
        super.scrollPos = 5;
        this.startTime = GameCanvas.frameTime;
        this.timeoutSeconds = timeoutSeconds;
        this.pendingCommand = pendingCommand;
        this.items = new VectorList("msgdialog setinfo");
        if (withDefaultCommand) {
            this.defaultCommand = new MenuButton(Strings.close, -1, this);
            this.items.add(this.defaultCommand);
            extraButton = this.defaultCommand;
        }
        super.width = game.com.team.sttt.GameView.viewWidth - 30;
        if (super.width > 200) {
            super.width = 200;
        }
        this.itemGap = 10;
        this.itemWidth = 60;
        this.itemHeight = 30;
        padding6 = 10;
        this.lines = this.textFont.splitLines(text,
                super.width - 20);
        super.height = GameCanvas.lineHeight * this.lines.length + 2 * padding6;
        super.x = game.com.team.sttt.GameView.viewHalfWidth - super.width / 2;
        super.y = game.com.team.sttt.GameView.viewHalfHeight - (GameCanvas.minHeight - super.height) / 2
                - 5;
        // Centres the row: with width 200 and one button, itemsX = x + 100 + 5 - 35 = x + 70, so
        // the 60-pixel button spans x+70..x+130 around the middle x+100. With two buttons, itemsX
        // = x + 35, giving x+35..95 and x+105..165.
        this.itemsX = super.x + super.width / 2 + this.itemGap / 2
                - this.items.size() * ((this.itemWidth + this.itemGap) / 2);
        if (this.items.size() <= 3) {
            this.itemsX = super.x + super.width / 2 + this.itemGap / 2
                    - this.items.size() * ((this.itemWidth + this.itemGap) / 2);
        } else {
            // With more than three buttons the row starts at the inner left edge. limit is how far
            // the row overruns the inner width: for 4 buttons and width 200 it is 4 * 70 - 180 =
            // 100.
            this.itemsX = super.x + 10;
            final int limit = this.items.size() * (this.itemWidth + this.itemGap) - (super.width - 20);
            this.scrollBar = new ScrollBar(super.x + 10, super.y,
                    super.width - 20, super.height, 0, 0, limit, true);
        }
        // Buttons sit at the bottom of the panel, lifted by padding6 / 2.
        this.itemsY = super.y + super.height - this.itemHeight - padding6 / 2;
        this.layoutItems(this.itemWidth, this.itemHeight);
    }

    /**
     * Plain layout (mode 0) using the caller's list when one is given. The close button is
     * appended to that same list object. An empty list ends the dialog before any layout is done.
     * The panel height includes one button row, and the panel is anchored above the bottom of the
     * view, minHeight plus 5 pixels up.
     */
    public final void setInfo(final String text, final VectorList items, final boolean withDefaultCommand) {
        super.scrollPos = 0;
        if (items != null) {
            this.items = items;
        } else {
            this.items = new VectorList("msgdialog setinfo");
        }
        if (withDefaultCommand) {
            this.defaultCommand = new MenuButton(Strings.close, -1, this);
            this.items.add(this.defaultCommand);
            extraButton = this.defaultCommand;
        }
        if (this.items.size() == 0) {
            GameCanvas.endDialog("MsgDialog setinfo");
            return;
        }
        super.width = game.com.team.sttt.GameView.viewWidth - 30;
        if (super.width > 200) {
            super.width = 200;
        }
        this.itemGap = 10;
        this.itemWidth = 60;
        this.itemHeight = 30;
        padding6 = 10;
        this.lines = this.textFont.splitLines(text,
                super.width - 20);
        super.height = GameCanvas.lineHeight * this.lines.length + 2 * padding6 + this.itemHeight;
        super.x = game.com.team.sttt.GameView.viewHalfWidth - super.width / 2;
        super.y = game.com.team.sttt.GameView.viewHeight - GameCanvas.minHeight - super.height - 5;
        this.itemsX = super.x + super.width / 2 + this.itemGap / 2
                - this.items.size() * ((this.itemWidth + this.itemGap) / 2);
        if (this.items.size() <= 3) {
            this.itemsX = super.x + super.width / 2 + this.itemGap / 2
                    - this.items.size() * ((this.itemWidth + this.itemGap) / 2);
        } else {
            this.itemsX = super.x + 10;
            final int limit = this.items.size() * (this.itemWidth + this.itemGap) - (super.width - 20);
            this.scrollBar = new ScrollBar(super.x + 10, super.y,
                    super.width - 20, super.height, 0, 0, limit, true);
        }
        this.itemsY = super.y + super.height - this.itemHeight - padding6 / 2;
        this.layoutItems(this.itemWidth, this.itemHeight);
    }

    /**
     * Menu layout (mode 3): buttons are stacked vertically, full panel width minus 10. A close
     * button is added only when pointer input is off, since touch users dismiss the menu by
     * tapping outside it (see updateItems).
     */
    public final void setInfoMenu(final String text, final VectorList items) {
        super.scrollPos = 3;
        if (items != null) {
            this.items = items;
        } else {
            this.items = new VectorList("msgdialog setinfo_menu");
        }
        if (!GameCanvas.pointerEnabled) {
            this.defaultCommand = new MenuButton(Strings.close, -1, this);
            this.items.add(this.defaultCommand);
            extraButton = this.defaultCommand;
        }
        if (this.items.size() == 0) {
            GameCanvas.endDialog("MsgDialog setinfo_menu");
            return;
        }
        // Width only grows here, starting from whatever super.width already holds. It must fit the
        // text plus 35, at least 120, and the widest label plus 35, and it is finally capped at
        // viewWidth.
        if (super.width < Font.regular.getWidth(text) + 35) {
            super.width = Font.regular.getWidth(text) + 35;
        }
        int width = 120;
        for (int n2 = 0; n2 < this.items.size(); ++n2) {
            int a2;
            if ((a2 = Font.regular.getWidth(
                    ((MenuButton) this.items.get(n2)).text) + 35) > width) {
                width = a2;
            }
        }
        if (super.width < width) {
            super.width = width;
        }
        if (super.width > game.com.team.sttt.GameView.viewWidth) {
            super.width = game.com.team.sttt.GameView.viewWidth;
        }
        this.itemGap = 5;
        this.itemWidth = super.width - 10;
        this.itemHeight = GameCanvas.minHeight;
        padding6 = 10;
        this.lines = this.textFont.splitLines(text,
                super.width - 20);
        // Only one text line is reserved above the buttons. With 3 items, minHeight 20 and
        // lineHeight 12, the height is 12 + 5 + 3 * 25 = 92.
        super.height = GameCanvas.lineHeight + 5
                + this.items.size() * (this.itemHeight + this.itemGap);
        super.x = game.com.team.sttt.GameView.viewHalfWidth - super.width / 2;
        super.y = game.com.team.sttt.GameView.viewHalfHeight - super.height / 2 - 5;

        this.itemsX = super.x + super.width / 2
                - this.itemWidth / 2;
        this.itemsY = super.y + GameCanvas.lineHeight + 5;
        // menu entries are stacked vertically
        final int size = this.items.size();
        for (int i = 0; i < size; ++i) {
            final MenuButton menuButton;
            (menuButton = (MenuButton) this.items.get(i)).setBoundsWithText(this.itemsX,
                    this.itemsY + i * (this.itemHeight + this.itemGap), this.itemWidth, this.itemHeight,
                    menuButton.text);
            // With keyboard input ready, the first entry starts highlighted.
            if (GameCanvas.isInputReady() && i == 0) {
                menuButton.hovered = true;
            }
        }
    }

    /**
     * Arrow layout (mode 1). reset() first empties items and the side buttons. The arrow setup is
     * inside try, so any failure switches to fallbackDraw instead of aborting. With the default
     * command it builds a bottom-anchored panel with extra height for the arrow strip. Without it,
     * it builds a compact box in the top-right corner, sized to the text plus the strip width,
     * with 15 more pixels when the arrow sprites are available.
     */
    public final void setInfoSimple(final String text, final boolean withDefaultCommand) {
        reset();
        super.scrollPos = 1;
        this.tick = 0;
        try {
            this.leftArrow = SlotTable.slotValue(6, 10, 3);
            this.rightArrow = SlotTable.slotValue(7, 10, 3);
            this.arrowGoingIn = true;
            this.arrowReturning = false;
            this.arrowOffset = 0;
            this.animFrame = 1;
            this.fallbackDraw = false;
            this.spriteAnim = new SpriteAnimation(6);
            this.arrowFrame = -1;
        } catch (final Exception ex) {
            this.fallbackDraw = true;
        }
        if (withDefaultCommand) {
            this.defaultCommand = new MenuButton(Strings.close, -1, this);
            this.items.add(this.defaultCommand);
            extraButton = this.defaultCommand;
            super.width = game.com.team.sttt.GameView.viewWidth - 30;
            if (super.width > 200) {
                super.width = 200;
            }
            this.itemGap = 10;
            this.itemWidth = 60;
            this.itemHeight = 30;
            padding6 = 10;
            this.lines = this.textFont.splitLines(text,
                    super.width - 20);
            // items was just emptied by reset and then given the close button, so here its size is
            // 1 and n equals itemHeight.
            int n = (this.items.size() > 0) ? this.itemHeight : 0;
            super.height = GameCanvas.lineHeight * this.lines.length + 2 * padding6 + n
                    + HudRenderer.stripTiles.frameHeight;
            super.x = game.com.team.sttt.GameView.viewHalfWidth - super.width / 2;
            super.y = game.com.team.sttt.GameView.viewHeight - (GameCanvas.minHeight << 1) - super.height - 5;
            this.itemsX = super.x + super.width / 2 + this.itemGap / 2
                    - this.items.size() * ((this.itemWidth + this.itemGap) / 2);
            this.itemsY = super.y + super.height - this.itemHeight - padding6 / 2;
            this.layoutItems(this.itemWidth, this.itemHeight);
            return;
        }
        super.width = Font.regular.getWidth(text) + HudRenderer.stripTiles.frameWidth + 10;
        if (!this.fallbackDraw) {
            super.width += 15;
        }
        super.height = HudRenderer.stripTiles.frameHeight;
        // Right-aligned 5 pixels from the view edge, further offset by GameCanvas.zero() on both
        // axes.
        super.x = game.com.team.sttt.GameView.viewWidth - super.width - 5 - GameCanvas.zero();
        super.y = 5 + GameCanvas.zero();
        this.lines = this.textFont.splitLines(text,
                super.width);
    }

    /**
     * Sell prompt (mode 2) with a cancel button (action -1) and a sell button (action 1) carrying
     * n as its argument. onCommand receives that argument and forwards it to sendSellItem. With
     * two buttons, (size - 1) / 2 + 1 reserves one row of height.
     */
    public final void setSellItemInfo(final String text, final Item sellItem, final int n, final byte sellType) {
        super.scrollPos = 2;
        this.sellType = sellType;
        this.items = new VectorList("msgdialog set_SellIem_info");
        this.items.add(new MenuButton(Strings.cancel, -1, this));
        this.items.add(new MenuButton(Strings.sell, 1, n, this));
        this.sellItem = sellItem;
        super.width = game.com.team.sttt.GameView.viewWidth - 30;
        if (super.width > 200) {
            super.width = 200;
        }
        this.itemGap = 10;
        this.itemWidth = 60;
        this.itemHeight = 30;
        padding6 = 10;
        final int size = this.items.size();
        this.lines = this.textFont.splitLines(text,
                super.width - 20);
        super.height = GameCanvas.lineHeight * this.lines.length + 2 * padding6 + ((size - 1) / 2 + 1) * this.itemHeight;
        super.x = game.com.team.sttt.GameView.viewHalfWidth - super.width / 2;
        super.y = game.com.team.sttt.GameView.viewHeight - (GameCanvas.minHeight << 1) - super.height
                - 5;
        this.itemsX = super.x + super.width / 2 + this.itemGap / 2
                - this.items.size() * ((this.itemWidth + this.itemGap) / 2);
        this.itemsY = super.y + super.height - this.itemHeight - padding6 / 2;
        this.layoutItems(this.itemWidth, this.itemHeight);
    }

    /**
     * Places buttons left to right, each starting itemWidth + itemGap after the previous one. n
     * and n2 are the button width and height. itemsX and itemsY must already be set by the caller.
     */
    private void layoutItems(final int n, final int n2) {
        final int size = this.items.size();
        for (int i = 0; i < size; ++i) {
            final MenuButton menuButton;
            (menuButton = (MenuButton) this.items.get(i)).setBoundsWithText(this.itemsX + i * (this.itemWidth + this.itemGap),
                    this.itemsY, n, n2, menuButton.text);
            if (GameCanvas.isInputReady() && i == 0) {
                menuButton.hovered = true;
            }
        }
    }

    /**
     * Clears the inherited top, side and bottom buttons and the item list, then lets the player
     * react to the reset when one exists.
     */
    public final void reset() {
        topButton = null;
        sideButton = null;
        bottomButton = null;
        this.items.clear();
        if (Char.player != null) {
            Char.player.onDialogReset();
        }
    }

    /**
     * Draws according to scrollPos, then draws the buttons and pending effects on top. Text in
     * modes 0, 2 and 5 is anchored at the view's horizontal middle. In mode 3 it is anchored at
     * the panel's middle.
     */
    public void paint(final ScaledGraphics scaledGraphics) {
        GameCanvas.applyCamera(scaledGraphics);
        switch (super.scrollPos) {
        case 0:
            HudRenderer.drawPanel(scaledGraphics, super.x, super.y, super.width, super.height,
                    -1, 0, 0, true);
            for (int i = 0; i < this.lines.length; ++i) {
                this.textFont.drawString(scaledGraphics, this.lines[i],
                        game.com.team.sttt.GameView.viewWidth / 2,
                        super.y + padding6 / 2 + i * GameCanvas.lineHeight, 2);
            }
            break;
        case 1:
            HudRenderer.drawPanel(scaledGraphics, super.x, super.y, super.width, super.height,
                    -1, 0, 0, true);
            // A mode 1 panel with buttons puts the arrows centred under the text. The compact
            // top-right box draws text from the left and arrows near its right edge.
            if (this.items.size() > 0) {
                for (int j = 0; j < this.lines.length; ++j) {
                    this.textFont.drawString(scaledGraphics, this.lines[j],
                            game.com.team.sttt.GameView.viewWidth / 2,
                            super.y + padding6 / 2 + j * GameCanvas.lineHeight, 2);
                }
                this.drawArrows(scaledGraphics, game.com.team.sttt.GameView.viewHalfWidth,
                        super.y + 20 + this.lines.length * GameCanvas.lineHeight);
                break;
            }
            for (int k = 0; k < this.lines.length; ++k) {
                this.textFont.drawString(scaledGraphics, this.lines[k], super.x + 2,
                        super.y + 3 + k * GameCanvas.lineHeight, 0);
            }
            this.drawArrows(scaledGraphics,
                    super.x + super.width - HudRenderer.stripTiles.frameWidth + 7, super.y + 8);
            break;
        case 2:
            HudRenderer.drawPanel(scaledGraphics, super.x, super.y, super.width, super.height,
                    -1, 0, 0, true);
            for (int l = 0; l < this.lines.length; ++l) {
                this.textFont.drawString(scaledGraphics, this.lines[l],
                        game.com.team.sttt.GameView.viewWidth / 2,
                        super.y + padding6 / 2 + l * GameCanvas.lineHeight, 2);
            }
            break;
        case 3:
            HudRenderer.drawWindowFrame(scaledGraphics, super.x, super.y, super.width, super.height,
                    false);
            for (int n = 0; n < this.lines.length; ++n) {
                this.textFont.drawString(scaledGraphics, this.lines[n],
                        super.x + super.width / 2, super.y + 2 + n * GameCanvas.lineHeight, 2);
            }
            break;
        case 5:
            HudRenderer.drawPanel(scaledGraphics, super.x, super.y, super.width, super.height,
                    -1, 0, 0, true);
            for (int n2 = 0; n2 < this.lines.length; ++n2) {
                this.textFont.drawString(scaledGraphics, this.lines[n2],
                        game.com.team.sttt.GameView.viewWidth / 2,
                        super.y + padding6 / 2 + n2 * GameCanvas.lineHeight, 2);
            }
            // Shows the remaining time, formatted by MathUtil, on the line just below the message
            // text.
            if (this.timeoutSeconds > 0) {
                final String a = MathUtil.formatRemaining(this.startTime, this.timeoutSeconds, false);
                this.textFont.drawString(scaledGraphics, a,
                        game.com.team.sttt.GameView.viewWidth / 2,
                        super.y + padding6 / 2 + this.lines.length * GameCanvas.lineHeight, 2);
            }
            break;
        }
        // The camera is applied again before the buttons, after the mode-specific drawing above.
        GameCanvas.applyCamera(scaledGraphics);
        // more than three buttons in a row scroll horizontally inside the panel
        if (this.items.size() > 3 && super.scrollPos != 3) {
            // Buttons are clipped to the inner width and shifted left by the scroll value,
            // matching the setOffsetX offset used for their hit tests in updateItems.
            scaledGraphics.setClip(super.x + 10, super.y, super.width - 20, super.height);
            scaledGraphics.translate(-this.scrollBar.value, 0);
        }
        if (this.items != null) {
            for (int n3 = 0; n3 < this.items.size(); ++n3) {
                ((MenuButton) this.items.get(n3)).updateAndDraw(scaledGraphics,
                        ((MenuButton) this.items.get(n3)).posX, ((MenuButton) this.items.get(n3)).posY);
            }
        }
        for (int n4 = 0; n4 < this.effects.size(); ++n4) {
            final EffectSprite effectSprite;
            // Only effects with repeatCount 0 are drawn; update removes them once their visible
            // flag turns true.
            if ((effectSprite = (EffectSprite) this.effects.get(n4)).repeatCount == 0) {
                effectSprite.paintBase(scaledGraphics);
            }
        }
    }

    /**
     * Arrows are drawn around (n - 15, n2 - 5), spread apart by arrowOffset, with the right one
     * drawn with transform 1. The spark is shown only while arrowFrame lies in [0, (frameCount -
     * 1) * 2), because the shift binds looser than the minus. Each spark frame lasts two
     * arrowFrame steps. In fallback mode, the strip frame advances every two ticks.
     */
    private void drawArrows(final ScaledGraphics scaledGraphics, final int n, final int n2) {
        if (!this.fallbackDraw) {
            final int n3 = n - 15;
            final int n4 = n2 - 5;
            SpriteTable.drawSprite(scaledGraphics, this.leftArrow, n3 - this.arrowOffset,
                    n4, 0, 0);
            SpriteTable.drawSprite(scaledGraphics, this.rightArrow, n3 + this.arrowOffset,
                    n4, 1, 0);
            if (this.spriteAnim != null && this.arrowFrame != -1
                    && this.arrowFrame < this.spriteAnim.frameCount - 1 << 1) {
                this.spriteAnim.drawFrameClamped(this.arrowFrame / 2 % this.spriteAnim.frameCount,
                        n3 + 7, n4 + 5, 0, 3, scaledGraphics);
                return;
            }
        } else {
            HudRenderer.drawStrip(scaledGraphics,
                    this.tick / 2 % HudRenderer.stripTiles.frameCount, n, n2, 3);
        }
    }

    /**
     * Runs once per frame: button clicks and scrolling first, then keys, then the scrollbar
     * animation, then mode-specific work. Effects are advanced last.
     */
    public void update() {
        this.updateItems();
        this.handleInput();
        if (this.items.size() > 3 && super.scrollPos != 3) {
            this.scrollBar.animate();
        }
        if (super.scrollPos == 1) {
            ++this.tick;
            // After more than 1000 frames the dialog closes. If still connected away from the game
            // screen, a timeout message is shown. Otherwise a reconnect prompt is shown with exit,
            // plus back when not on the game screen.
            if (this.tick > 1000) {
                closeDialog();
                if (Connection2.getInstance().isConnected()
                        && GameCanvas.currentScreen != GameCanvas.gameScreen) {
                    GameCanvas.showSimpleDialog(Strings.timeoutMessage, false);
                } else {
                    final VectorList list = new VectorList("msgdialog update");
                    if (GameCanvas.currentScreen != GameCanvas.gameScreen) {
                        list.add(GameCanvas.loginScreen.backCommand);
                    }
                    list.add(GameCanvas.loginScreen.exitCommand);
                    GameCanvas.showDialogWithFlags(Strings.reconnectPrompt, list, false, false);
                }
            }
            // the two arrows slide apart, then fall back together and play the spark animation
            if (this.arrowGoingIn) {
                ++this.animFrame;
                ++this.arrowOffset;
                if (this.arrowOffset > 10) {
                    this.arrowGoingIn = false;
                    this.animFrame = 1;
                    this.arrowOffset = 10;
                }
                this.arrowFrame = -1;
            } else {
                ++this.animFrame;
                --this.arrowOffset;
                if (this.arrowOffset <= 6 && !this.arrowReturning) {
                    this.arrowReturning = true;
                    this.arrowBase = this.arrowOffset;
                    this.arrowVelocity = -this.arrowOffset;
                }
                if (this.arrowReturning) {
                    this.arrowFrame = this.arrowBase + this.arrowVelocity;
                    this.arrowVelocity += 2;
                    --this.arrowBase;
                }
                if (this.arrowOffset < 0) {
                    this.arrowOffset = 0;
                    this.animFrame = 1;
                    this.arrowGoingIn = true;
                    this.arrowReturning = false;
                    this.arrowFrame = -1;
                }
            }
        }
        // Fires strictly after startTime + timeoutSeconds * 1000 ms. For 30 seconds, it fires once
        // frameTime exceeds startTime + 30000.
        if (super.scrollPos == 5 && this.timeoutSeconds > 0 && GameCanvas.frameTime - (
                this.startTime + this.timeoutSeconds * 1000) > 0L) {
            if (this.pendingCommand != null) {
                this.pendingCommand.activate();
            } else {
                closeDialog();
            }
        }
        for (int i = 0; i < this.effects.size(); ++i) {
            ((EffectSprite) this.effects.get(i)).advance();
            if (((EffectSprite) this.effects.get(i)).visible) {
                this.effects.remove((EffectSprite) this.effects.get(i));
                // Stepping back keeps the index on the element that shifted down into the removed
                // slot.
                --i;
            }
        }
    }

    /**
     * Keyboard navigation runs only when pointer input is off. Row layouts move with keys 4 and 6,
     * and the menu layout moves with keys 2 and 8. Each key is cleared after use, so one press
     * moves one step. Key 5 activates the selected button, and key 13 activates defaultCommand.
     */
    public void handleInput() {
        if (this.items != null) {
            int n;
            if ((n = this.items.size()) > 0 && !GameCanvas.pointerEnabled) {
                if (super.scrollPos != 3) {
                    if (GameCanvas.keyHeld[4]) {
                        --this.selectedIndex;
                        GameCanvas.clearHeldKey(4);
                    } else if (GameCanvas.keyHeld[6]) {
                        ++this.selectedIndex;
                        GameCanvas.clearHeldKey(6);
                    }
                } else if (GameCanvas.keyHeld[2]) {
                    --this.selectedIndex;
                    GameCanvas.clearHeldKey(2);
                } else if (GameCanvas.keyHeld[8]) {
                    ++this.selectedIndex;
                    GameCanvas.clearHeldKey(8);
                }
                // After clamping, the selected button is marked hovered. This method never clears
                // hovered on the others.
                this.selectedIndex = HudRenderer.clamp(this.selectedIndex, n - 1, false);
                if (!GameCanvas.pointerEnabled && this.selectedIndex < this.items.size()
                        && this.selectedIndex >= 0) {
                    ((MenuButton) this.items.get(this.selectedIndex)).hovered = true;
                }
            }
        }
        if (GameCanvas.keyHeld[5]) {
            GameCanvas.clearHeldKey(5);
            if (this.items != null) {
                if (this.selectedIndex < this.items.size()) {
                    ((MenuButton) this.items.get(this.selectedIndex)).activate();
                }
            }
        }
        if (this.defaultCommand != null && GameCanvas.keyHeld[13]) {
            this.defaultCommand.activate();
            GameCanvas.clearHeldKey(13);
        }
        super.handleInput();
    }

    public void onLayout(final int n) {
        super.onLayout(n);
    }

    /**
     * For scrolled rows, the bar is updated first so that every button's hit area is shifted by
     * the same value paint uses. In menu mode, a touch that ends outside the panel (grown by 5
     * pixels each side, and by padding6 more at the top) dismisses it.
     */
    public void updateItems() {
        if (this.items.size() > 3 && super.scrollPos != 3) {
            this.scrollBar.updateFromAlt();
        }
        if (this.items != null) {
            for (int i = 0; i < this.items.size(); ++i) {
                final MenuButton menuButton;
                (menuButton = (MenuButton) this.items.get(i)).checkClick();
                if (this.items.size() > 3 && super.scrollPos != 3) {
                    menuButton.setOffsetX(this.scrollBar.value);
                }
            }
        }
        if (super.scrollPos == 3 && GameCanvas.touchEnded[0] && !GameCanvas.isPointInRect(super.x - 5,
                super.y - 5 - padding6, super.width + 10, super.height + 10, 0)) {
            GameCanvas.endDialog("MsgDialog updatePointer");
        }
    }

    /**
     * Static, and clears whichever dialog GameCanvas currently holds, not necessarily this
     * instance.
     */
    public static void closeDialog() {
        if (GameCanvas.activeDialog != null) {
            GameCanvas.activeDialog = null;
        }
    }

    /**
     * -1 just closes. 0 returns to the game screen, then closes. 1 shows a wait dialog and sends
     * the sell request with sellType, the item's type and subId, and the button argument n. It
     * then closes the dialog, ends it, and shows the wait dialog once more.
     */
    public void onCommand(final int i, final int n) {
        super.onCommand(i, n);
        GameCanvas.clearAllInput();
        switch (i) {
        case -1:
            closeDialog();
            return;
        case 0:
            GameCanvas.gameScreen.show();
            closeDialog();
            return;
        case 1:
            GameCanvas.showCommandDialog(Strings.pleaseWait, false);
            if (this.sellItem != null) {
                ServerCommands.getInstance().sendSellItem(this.sellType, this.sellItem.type,
                        this.sellItem.subId, n);
            }
            closeDialog();
            GameCanvas.endDialog("MsgDialog commandPointer CMD_SELL_ITEM");
            GameCanvas.showCommandDialog(Strings.pleaseWait, false);
            break;
        }
    }

    /**
     * Sets the scrollbar limit to n + lineHeight + 5 - n2 and rewinds shown to 0. Nothing happens
     * when item is null.
     */
    public final void scrollItems(final int n, final int n2, final int n3) {
        if (this.item != null) {
            this.item.setLimit(n + 1 * GameCanvas.lineHeight + 5 - n2);
            this.item.shown = 0;
        }
    }

    public static void cinitclone() {
    }

    /**
     * Resets the shared padding; the setInfo* methods set it again before use.
     */
    public static void clears() {
        GameScreen.padding6 = 0;
    }

    static {
        // Registers the class with Static under id 76, then runs cinitclone.
        Static.regClass(76);
        cinitclone();
    }
}

/*
 * Runs one modal dialog at a time in several layouts, picked by the cursor field that each show
 * method sets: 0 from showMessageList, 1 from showTooltip, 2 from showSellDialog, 3 from showMenu
 * and 5 from showMessageWithTimeout. A show method fills items, wraps the text into labels,
 * computes the box from the screen size and positions the MenuItem buttons. Each update runs
 * updateButtons and handleInput, then scrolling, the tooltip arrow animation and timeout, the
 * timed-message deadline and the child projectiles. Button and key commands arrive at onCommand
 * and onKey, which end by clearing GameCanvas.activeDialog.
 */
package game10;

import h.com.team.sttt.GameMidlet;

public class Panel extends Widget {

    public String caption = "";
    public String title;
    public int optionIndex;
    /**
     * Buttons of the current dialog; show methods replace or extend this list and then position
     * every entry.
     */
    public ObjectList items = new ObjectList("MsgChat cmdList");
    public MenuItem confirmButton;
    public int scrollOffset = 0;
    public Font font = Font.defaultFont;
    public int itemGap;
    public ScrollBar scrollBar;
    public ScrollBar hintScroll;
    /**
     * Keyboard focus index into items, passed through UiPainter.clamp against the last index on
     * each handleInput.
     */
    private int selectedIndex;
    /**
     * Projectiles owned by the panel; update advances them and drops each one whose active flag
     * turns true, and draw paints those with no delay left.
     */
    private ObjectList children = new ObjectList();
    private MenuItem onActionButton;
    private int durationSeconds;
    private Item sellItem;
    private byte sellType;
    private int leftArrowFrame;
    private int rightArrowFrame;
    private int arrowOffset;
    private int animFrame;
    private int highlightFrame;
    /**
     * fadeStart and fadeStep drive highlightFrame while the tooltip arrows move back together;
     * update shows the trace.
     */
    private int fadeStart;
    private int fadeStep;
    private boolean bounceForward;
    private boolean fadingOut;
    private boolean useFallbackIcon;
    private AnimFrame arrowAnim;
    /**
     * Counts update calls in tooltip mode; past 1000 the tooltip times out, and drawArrow also
     * uses it to pick fallback tile frames.
     */
    private int tickCounter = 0;
    private long startTime;
    private int textX;
    private int textY;
    private int itemWidth;
    private int itemHeight;
    /**
     * Static, so shared by every Panel; each layout path that reads it sets it to 10 first, and
     * clears sets it to 0.
     */
    private static int dialogPadding;
    static {
        Static.regClass(76);
        cinitclone();
    }

    public static void cinitclone() {
    }

    /**
     * Builds the default close button with command -1, plus a dismiss item with command id 10 that
     * is kept in no field.
     */
    public Panel() {
        confirmButton = new MenuItem(Strings.closeText, -1, this);
        new MenuItem(Strings.dismissText, 10, this);
    }

    /**
     * Id 0 returns to the game screen, id 10 opens caption as a URL and returns after closing, and
     * every other id just closes.
     */
    public final void onCommand(int id, int actionId) {
        GameCanvas.resetInputState();
        GameCanvas.flushInput();
        switch (id) {
            case 0:
                GameCanvas.gameScreen.show();
                break;
            case 10:
                GameMidlet.openUrl(caption);
                closeDialog();
                GameCanvas.log("MsgDialog commandPointer CMD_OPEN_WEB");
                return;
        }
        closeDialog();
    }

    /**
     * Timed message: startTime is the current frame time, and update fires onTimeout, or closes,
     * once durationSeconds have passed; a duration of zero or less never expires and shows no
     * countdown.
     */
    public final void showMessageWithTimeout(String text, int timeoutSeconds, MenuItem onTimeout, boolean showSkip) {
        this.cursor = 5;
        this.startTime = GameCanvas.frameTimeMillis;
        this.durationSeconds = timeoutSeconds;
        this.onActionButton = onTimeout;
        this.items = new ObjectList("msgdialog setinfo");
        if (showSkip) {
            this.confirmButton = new MenuItem(Strings.closeText, -1, this);
            this.items.add(this.confirmButton);
            this.helpButton = this.confirmButton;
        }
        // Box width is screenWidth - 30 capped at 200, so a 240-wide screen gives 200 and a
        // 176-wide one gives 146.
        this.baseX = game10.com.team.sttt.GameCanvas.screenWidth - 30;
        if (this.baseX > 200) {
            this.baseX = 200;
        }
        this.itemGap = 10;
        this.itemWidth = 60;
        this.itemHeight = 30;
        dialogPadding = 10;
        this.labels = this.font.wrapText(text, this.baseX - 20);
        this.height = GameCanvas.lineHeight * this.labels.length + 2 * dialogPadding;
        // baseY becomes the left edge that centres the box, and width the top edge that centres
        // box and button strip vertically.
        this.baseY = game10.com.team.sttt.GameCanvas.halfWidth - this.baseX / 2;
        this.width = game10.com.team.sttt.GameCanvas.halfHeight - (GameCanvas.buttonHeight + this.height) / 2 - 5;
        int itemW = this.itemWidth;
        int itemH = this.itemHeight;
        // Centres the button row: with a 200-wide box and two items, textX = baseY + 100 + 5 - 2 *
        // 35 = baseY + 35, so layoutItems puts them at baseY + 35 and baseY + 105, spanning to
        // baseY + 165 around the middle at baseY + 100.
        this.textX = this.baseY + this.baseX / 2 + this.itemGap / 2 - this.items.size() * ((this.itemWidth + this.itemGap) / 2);
        if (this.items.size() <= 3) {
            this.textX = this.baseY + this.baseX / 2 + this.itemGap / 2 - this.items.size() * ((this.itemWidth + this.itemGap) / 2);
        } else {
            // More than three buttons start at the inner left edge and scroll horizontally: four
            // items give maxScroll = 4 * 70 - 180 = 100.
            this.textX = this.baseY + 10;
            int maxScroll = this.items.size() * (this.itemWidth + this.itemGap) - (this.baseX - 20);
            this.scrollBar = new ScrollBar(this.baseY + 10, this.width, this.baseX - 20, this.height, 0, 0, maxScroll, true);
        }
        // The button row sits along the box bottom, half a padding above its lower edge.
        this.textY = this.width + this.height - this.itemHeight - dialogPadding / 2;
        layoutItems(itemW, itemH);
    }

    /**
     * Message with buttons, docked toward the screen bottom; a null list gets a fresh one, while a
     * passed list is used as is and is extended when showClose adds a close button.
     */
    public final void showMessageList(String text, ObjectList itemList, boolean showClose) {
        this.cursor = 0;
        if (itemList != null) {
            this.items = itemList;
        } else {
            this.items = new ObjectList("msgdialog setinfo");
        }
        if (showClose) {
            this.confirmButton = new MenuItem(Strings.closeText, -1, this);
            this.items.add(this.confirmButton);
            this.helpButton = this.confirmButton;
        }
        // With no buttons nothing is laid out and the previous geometry stays in place.
        if (this.items.size() == 0) {
            GameCanvas.log("MsgDialog setinfo");
            return;
        }
        this.baseX = game10.com.team.sttt.GameCanvas.screenWidth - 30;
        if (this.baseX > 200) {
            this.baseX = 200;
        }
        this.itemGap = 10;
        this.itemWidth = 60;
        this.itemHeight = 30;
        dialogPadding = 10;
        this.labels = this.font.wrapText(text, this.baseX - 20);
        // Height adds one button row to the wrapped lines and padding, unlike the timed message,
        // whose height covers only text and padding.
        this.height = GameCanvas.lineHeight * this.labels.length + 2 * dialogPadding + this.itemHeight;
        this.baseY = game10.com.team.sttt.GameCanvas.halfWidth - this.baseX / 2;
        // Places the top so the box ends 5 units above a button-height strip at the screen bottom.
        this.width = game10.com.team.sttt.GameCanvas.screenHeight - GameCanvas.buttonHeight - this.height - 5;
        int itemW = this.itemWidth;
        int itemH = this.itemHeight;
        this.textX = this.baseY + this.baseX / 2 + this.itemGap / 2 - this.items.size() * ((this.itemWidth + this.itemGap) / 2);
        if (this.items.size() <= 3) {
            this.textX = this.baseY + this.baseX / 2 + this.itemGap / 2 - this.items.size() * ((this.itemWidth + this.itemGap) / 2);
        } else {
            this.textX = this.baseY + 10;
            int maxScroll = this.items.size() * (this.itemWidth + this.itemGap) - (this.baseX - 20);
            this.scrollBar = new ScrollBar(this.baseY + 10, this.width, this.baseX - 20, this.height, 0, 0, maxScroll, true);
        }
        this.textY = this.width + this.height - this.itemHeight - dialogPadding / 2;
        layoutItems(itemW, itemH);
    }

    /**
     * Vertical menu: the box is as wide as the widest of the title and options plus 35, at least
     * 120 and at most the screen width, and is centred in both directions.
     */
    public final void showMenu(String title, ObjectList items) {
        this.cursor = 3;
        if (items != null) {
            this.items = items;
        } else {
            this.items = new ObjectList("msgdialog setinfo_menu");
        }
        if (!GameCanvas.menuDisabled) {
            this.confirmButton = new MenuItem(Strings.closeText, -1, this);
            this.items.add(this.confirmButton);
            this.helpButton = this.confirmButton;
        }
        if (this.items.size() == 0) {
            GameCanvas.log("MsgDialog setinfo_menu");
            return;
        }
        // baseX is only raised here, so a wider value left from an earlier layout on this panel is
        // kept.
        if (this.baseX < Font.defaultFont.stringWidth(title) + 35) {
            this.baseX = Font.defaultFont.stringWidth(title) + 35;
        }
        int widestOption = 120;
        for (int i = 0; i < this.items.size(); i++) {
            MenuItem item = (MenuItem) this.items.get(i);
            int width = Font.defaultFont.stringWidth(item.text) + 35;
            if (width > widestOption) {
                widestOption = width;
            }
        }
        if (this.baseX < widestOption) {
            this.baseX = widestOption;
        }
        if (this.baseX > game10.com.team.sttt.GameCanvas.screenWidth) {
            this.baseX = game10.com.team.sttt.GameCanvas.screenWidth;
        }
        this.itemGap = 5;
        this.itemWidth = this.baseX - 10;
        this.itemHeight = GameCanvas.buttonHeight;
        dialogPadding = 10;
        this.labels = this.font.wrapText(title, this.baseX - 20);
        // Height is one title line plus 5, then one button height plus a 5 gap for each entry.
        this.height = GameCanvas.lineHeight + 5 + this.items.size() * (this.itemHeight + this.itemGap);
        this.baseY = game10.com.team.sttt.GameCanvas.halfWidth - this.baseX / 2;
        this.width = game10.com.team.sttt.GameCanvas.halfHeight - this.height / 2 - 5;
        int itemW = this.itemWidth;
        int itemH = this.itemHeight;
        // Entries are 10 narrower than the box and centred, which puts textX at baseY + 5.
        this.textX = this.baseY + this.baseX / 2 - this.itemWidth / 2;
        this.textY = this.width + GameCanvas.lineHeight + 5;
        // Menu entries are stacked vertically
        int itemCount = this.items.size();
        for (int i = 0; i < itemCount; i++) {
            MenuItem item = (MenuItem) this.items.get(i);
            item.configure(this.textX, this.textY + i * (itemH + this.itemGap), itemW, itemH, item.text);
            if (GameCanvas.canFocusFirst() && i == 0) {
                item.hovered = true;
            }
        }
    }

    /**
     * Tooltip with bouncing arrows; reset first clears items and the soft buttons. With showClose
     * it becomes a centred box with a close button near the screen bottom; without it, a one-row
     * box in the top-right corner sized to the text plus one icon frame.
     */
    public final void showTooltip(String text, boolean showClose) {
        reset();
        this.cursor = 1;
        // If loading the arrow sprites or animation throws, drawArrow falls back to cycling
        // slot-sheet tiles.
        try {
            this.leftArrowFrame = ItemSlots.slotIconId(6, 10, 3);
            this.rightArrowFrame = ItemSlots.slotIconId(7, 10, 3);
            this.bounceForward = true;
            this.fadingOut = false;
            this.arrowOffset = 0;
            this.animFrame = 1;
            this.useFallbackIcon = false;
            this.arrowAnim = new AnimFrame(6);
            this.highlightFrame = -1;
        } catch (Exception e) {
            this.useFallbackIcon = true;
        }
        if (showClose) {
            this.confirmButton = new MenuItem(Strings.closeText, -1, this);
            this.items.add(this.confirmButton);
            this.helpButton = this.confirmButton;
            this.baseX = game10.com.team.sttt.GameCanvas.screenWidth - 30;
            if (this.baseX > 200) {
                this.baseX = 200;
            }
            this.itemGap = 10;
            this.itemWidth = 60;
            this.itemHeight = 30;
            dialogPadding = 10;
            this.labels = this.font.wrapText(text, this.baseX - 20);
            // reset emptied items, so once the close button is added this counts one button row.
            int extraHeight = this.items.size() > 0 ? this.itemHeight : 0;
            this.height = GameCanvas.lineHeight * this.labels.length + 2 * dialogPadding + extraHeight + UiPainter.slotSheet.frameHeight;
            this.baseY = game10.com.team.sttt.GameCanvas.halfWidth - this.baseX / 2;
            this.width = game10.com.team.sttt.GameCanvas.screenHeight - (GameCanvas.buttonHeight << 1) - this.height - 5;
            int itemW = this.itemWidth;
            int itemH = this.itemHeight;
            this.textX = this.baseY + this.baseX / 2 + this.itemGap / 2 - this.items.size() * ((this.itemWidth + this.itemGap) / 2);
            this.textY = this.width + this.height - this.itemHeight - dialogPadding / 2;
            layoutItems(itemW, itemH);
            return;
        }
        // Compact width is the text width plus one slot frame plus 10, with 15 more when the arrow
        // sprites loaded, matching the 15-unit shift drawArrow gives them.
        this.baseX = Font.defaultFont.stringWidth(text) + UiPainter.slotSheet.frameWidth + 10;
        if (!this.useFallbackIcon) {
            this.baseX += 15;
        }
        this.height = UiPainter.slotSheet.frameHeight;
        // Right-aligns the box 5 units plus the top offset from the screen edge, and drops it the
        // same amount from the top.
        this.baseY = game10.com.team.sttt.GameCanvas.screenWidth - this.baseX - 5 - GameCanvas.getTopOffset();
        this.width = 5 + GameCanvas.getTopOffset();
        this.labels = this.font.wrapText(text, this.baseX);
    }

    /**
     * Sell prompt with a dismiss button and a sell button carrying maxQuantity; sellItem and
     * sellType are kept for onKey command 1, which sends the sale.
     */
    public final void showSellDialog(String prompt, Item item, int maxQuantity, byte sellType) {
        this.cursor = 2;
        this.sellType = sellType;
        this.items = new ObjectList("msgdialog set_SellIem_info");
        this.items.add(new MenuItem(Strings.dismissText, -1, this));
        this.items.add(new MenuItem(Strings.sellText, 1, maxQuantity, this));
        this.sellItem = item;
        this.baseX = game10.com.team.sttt.GameCanvas.screenWidth - 30;
        if (this.baseX > 200) {
            this.baseX = 200;
        }
        this.itemGap = 10;
        this.itemWidth = 60;
        this.itemHeight = 30;
        dialogPadding = 10;
        int itemCount = this.items.size();
        this.labels = this.font.wrapText(prompt, this.baseX - 20);
        // Two buttons give (2 - 1) / 2 + 1 = 1 row, so the height holds the text, the padding and
        // one button row.
        this.height = GameCanvas.lineHeight * this.labels.length + 2 * dialogPadding + ((itemCount - 1) / 2 + 1) * this.itemHeight;
        this.baseY = game10.com.team.sttt.GameCanvas.halfWidth - this.baseX / 2;
        this.width = game10.com.team.sttt.GameCanvas.screenHeight - (GameCanvas.buttonHeight << 1) - this.height - 5;
        int itemW = this.itemWidth;
        int itemH = this.itemHeight;
        this.textX = this.baseY + this.baseX / 2 + this.itemGap / 2 - this.items.size() * ((this.itemWidth + this.itemGap) / 2);
        this.textY = this.width + this.height - this.itemHeight - dialogPadding / 2;
        layoutItems(itemW, itemH);
    }

    /**
     * Lays items left to right from textX in steps of itemWidth + itemGap, 70 with the standard
     * sizes, all on textY.
     */
    private void layoutItems(int itemW, int itemH) {
        int itemCount = this.items.size();
        for (int i = 0; i < itemCount; i++) {
            MenuItem item = (MenuItem) this.items.get(i);
            item.configure(this.textX + i * (this.itemWidth + this.itemGap), this.textY, itemW, itemH, item.text);
            if (GameCanvas.canFocusFirst() && i == 0) {
                item.hovered = true;
            }
        }
    }

    /**
     * Clears the soft buttons and items and resets the main player's actions; a list that was
     * passed to showMessageList or showMenu is emptied too.
     */
    public final void reset() {
        this.leftButton = null;
        this.rightButton = null;
        this.centerButton = null;
        this.items.clear();
        if (GameScreen.mainPlayer != null) {
            GameScreen.mainPlayer.resetActions();
        }
    }

    @Override
    public void draw(ScaledGraphics g) {
        int i;
        GameCanvas.renderHud(g);
        // Each layout has its own frame and label placement; cases 0, 2 and 5 centre the lines on
        // the screen midline starting half a padding below the top.
        switch (this.cursor) {
            case 0:
                UiPainter.drawDialogFrame(g, this.baseY, this.width, this.baseX, this.height, -1, 0, 0, true);
                for (i = 0; i < this.labels.length; i++) {
                    this.font.drawString(g, this.labels[i], game10.com.team.sttt.GameCanvas.screenWidth / 2, this.width + dialogPadding / 2 + i * GameCanvas.lineHeight, 2);
                }
                break;
            case 1:
                UiPainter.drawDialogFrame(g, this.baseY, this.width, this.baseX, this.height, -1, 0, 0, true);
                if (this.items.size() > 0) {
                    for (i = 0; i < this.labels.length; i++) {
                        this.font.drawString(g, this.labels[i], game10.com.team.sttt.GameCanvas.screenWidth / 2, this.width + dialogPadding / 2 + i * GameCanvas.lineHeight, 2);
                    }
                    // In the boxed tooltip the arrows go centred under the text; in the compact
                    // one they go at the box's right end beside left-aligned lines.
                    drawArrow(g, game10.com.team.sttt.GameCanvas.halfWidth, this.width + 20 + this.labels.length * GameCanvas.lineHeight);
                    break;
                } else {
                    for (i = 0; i < this.labels.length; i++) {
                        this.font.drawString(g, this.labels[i], this.baseY + 2, this.width + 3 + i * GameCanvas.lineHeight, 0);
                    }
                    drawArrow(g, this.baseY + this.baseX - UiPainter.slotSheet.frameWidth + 7, this.width + 8);
                    break;
                }
            case 2:
                UiPainter.drawDialogFrame(g, this.baseY, this.width, this.baseX, this.height, -1, 0, 0, true);
                for (i = 0; i < this.labels.length; i++) {
                    this.font.drawString(g, this.labels[i], game10.com.team.sttt.GameCanvas.screenWidth / 2, this.width + dialogPadding / 2 + i * GameCanvas.lineHeight, 2);
                }
                break;
            case 3:
                UiPainter.drawFramedBox(g, this.baseY, this.width, this.baseX, this.height, false);
                for (i = 0; i < this.labels.length; i++) {
                    this.font.drawString(g, this.labels[i], this.baseY + this.baseX / 2, this.width + 2 + i * GameCanvas.lineHeight, 2);
                }
                break;
            case 5:
                UiPainter.drawDialogFrame(g, this.baseY, this.width, this.baseX, this.height, -1, 0, 0, true);
                for (i = 0; i < this.labels.length; i++) {
                    this.font.drawString(g, this.labels[i], game10.com.team.sttt.GameCanvas.screenWidth / 2, this.width + dialogPadding / 2 + i * GameCanvas.lineHeight, 2);
                }
                if (this.durationSeconds > 0) {
                    String timeText = MathUtil.formatTime(this.startTime, this.durationSeconds, false);
                    // The countdown takes the line right after the text and is built by
                    // MathUtil.formatTime from startTime and durationSeconds.
                    this.font.drawString(g, timeText, game10.com.team.sttt.GameCanvas.screenWidth / 2, this.width + dialogPadding / 2 + this.labels.length * GameCanvas.lineHeight, 2);
                }
                break;
        }
        GameCanvas.renderHud(g);
        // With more than three buttons outside menu mode, button drawing is clipped to the inner
        // box and shifted left by the scroll bar's displayValue.
        if (this.items.size() > 3 && this.cursor != 3) {
            g.setClip(this.baseY + 10, this.width, this.baseX - 20, this.height);
            g.translate(-this.scrollBar.displayValue, 0);
        }
        if (this.items != null) {
            for (i = 0; i < this.items.size(); i++) {
                MenuItem item = (MenuItem) this.items.get(i);
                item.update(g, item.left, item.top);
            }
        }
        // Children still waiting on delayTicks are skipped until the count reaches 0.
        for (i = 0; i < this.children.size(); i++) {
            Projectile p = (Projectile) this.children.get(i);
            if (p.delayTicks == 0) {
                p.drawBase(g);
            }
        }
    }

    public void update() {
        updateButtons();
        handleInput();
        if (this.items.size() > 3 && this.cursor != 3) {
            this.scrollBar.step();
        }
        if (this.cursor == 1) {
            this.tickCounter++;
            // After more than 1000 tooltip updates the dialog closes and is replaced: a timeout
            // notice when Audio reports a connection and the game screen is not current, otherwise
            // a list of menuSlot2, preceded by menuSlot3 when not in game.
            if (this.tickCounter > 1000) {
                closeDialog();
                if (Audio.getInstance().isConnected() && GameCanvas.currentScreen != GameCanvas.gameScreen) {
                    GameCanvas.showScreen(Strings.timeoutNotice, false);
                } else {
                    ObjectList inputItems = new ObjectList("msgdialog update");
                    if (GameCanvas.currentScreen != GameCanvas.gameScreen) {
                        inputItems.add(GameCanvas.menuScreen.menuSlot3);
                    }
                    inputItems.add(GameCanvas.menuScreen.menuSlot2);
                    GameCanvas.showListScreen(Strings.timeoutMenuTitle, inputItems, false, false);
                }
            }
            // Arrow bounce: arrowOffset rises by one per update up to 10, then falls back below 0
            // and restarts.
            if (this.bounceForward) {
                this.animFrame++;
                this.arrowOffset++;
                if (this.arrowOffset > 10) {
                    this.arrowOffset = 10;
                    this.animFrame = 1;
                    this.bounceForward = false;
                }
                this.highlightFrame = -1;
            } else {
                this.animFrame++;
                this.arrowOffset--;
                // Falling to 6 starts the fade with fadeStart 6 and fadeStep -6, so highlightFrame
                // reads 0, then 5 - 4 = 1, then 4 - 2 = 2, one more per update, until the offset
                // drops below 0 and the highlight resets to -1.
                if (this.arrowOffset <= 6 && !this.fadingOut && !this.fadingOut) {
                    this.fadingOut = true;
                    this.fadeStart = this.arrowOffset;
                    this.fadeStep = -this.arrowOffset;
                }
                if (this.fadingOut) {
                    this.highlightFrame = this.fadeStart + this.fadeStep;
                    this.fadeStep += 2;
                    this.fadeStart--;
                }
                if (this.arrowOffset < 0) {
                    this.arrowOffset = 0;
                    this.animFrame = 1;
                    this.bounceForward = true;
                    this.fadingOut = false;
                    this.highlightFrame = -1;
                }
            }
        }
        if (this.cursor == 5 && this.durationSeconds > 0) {
            // Positive once the frame time is past startTime plus durationSeconds in milliseconds;
            // a 10-second timeout passes 10000 ms after the dialog opened.
            long remaining = GameCanvas.frameTimeMillis - (this.startTime + this.durationSeconds * 1000);
            if (remaining > 0) {
                if (this.onActionButton != null) {
                    this.onActionButton.activate();
                } else {
                    closeDialog();
                }
            }
        }
        // Stepping i back after a removal keeps the element that slides into that slot from being
        // skipped.
        for (int i = 0; i < this.children.size(); i++) {
            Projectile p = (Projectile) this.children.get(i);
            p.advance();
            if (p.active) {
                this.children.remove(p);
                i--;
            }
        }
    }

    /**
     * Menus move focus with keys 2 and 8, every other layout with keys 4 and 6; the index then
     * goes through UiPainter.clamp and, if it lies inside the list, that item is marked hovered.
     */
    public void handleInput() {
        if (this.items != null) {
            int itemCount = this.items.size();
            if (!GameCanvas.menuDisabled && itemCount > 0) {
                if (this.cursor != 3) {
                    if (GameCanvas.keyStates[4]) {
                        this.selectedIndex--;
                        GameCanvas.consumeKey(4);
                    } else if (GameCanvas.keyStates[6]) {
                        this.selectedIndex++;
                        GameCanvas.consumeKey(6);
                    }
                } else {
                    if (GameCanvas.keyStates[2]) {
                        this.selectedIndex--;
                        GameCanvas.consumeKey(2);
                    } else if (GameCanvas.keyStates[8]) {
                        this.selectedIndex++;
                        GameCanvas.consumeKey(8);
                    }
                }
                this.selectedIndex = UiPainter.clamp(this.selectedIndex, itemCount - 1, false);
                if (!GameCanvas.menuDisabled && this.selectedIndex < this.items.size() && this.selectedIndex >= 0) {
                    ((MenuItem) this.items.get(this.selectedIndex)).hovered = true;
                }
            }
        }
        // Key 5 activates the focused item and key 13 activates the close button when there is
        // one.
        if (GameCanvas.keyStates[5]) {
            GameCanvas.consumeKey(5);
            if (this.items != null && this.selectedIndex < this.items.size()) {
                MenuItem selected = (MenuItem) this.items.get(this.selectedIndex);
                selected.activate();
            }
        }
        if (this.confirmButton != null && GameCanvas.keyStates[13]) {
            this.confirmButton.activate();
            GameCanvas.consumeKey(13);
        }
        super.handleInput();
    }

    @Override
    public void onEvent(int eventType) {
        super.onEvent(eventType);
    }

    /**
     * Pointer handling: each item checks its own click, and when scrolling the items are given the
     * same displayValue that draw shifts them by.
     */
    public void updateButtons() {
        if (this.items.size() > 3 && this.cursor != 3) {
            this.scrollBar.updateRight();
        }
        if (this.items != null) {
            for (int i = 0; i < this.items.size(); i++) {
                MenuItem item = (MenuItem) this.items.get(i);
                item.handleClick();
                if (this.items.size() > 3 && this.cursor != 3) {
                    item.setOffsetX(this.scrollBar.displayValue);
                }
            }
        }
        // In menu mode a press outside the box, widened by 5 on each side, is only logged.
        if (this.cursor == 3 && GameCanvas.pointerDown[0] && !GameCanvas.isInside(this.baseY - 5, this.width - 5 - dialogPadding, this.baseX + 10, this.height + 10, 0)) {
            GameCanvas.log("MsgDialog updatePointer");
        }
    }

    /**
     * Static, so it closes whichever dialog GameCanvas holds as active, not only this one.
     */
    public static void closeDialog() {
        if (GameCanvas.activeDialog != null) {
            GameCanvas.activeDialog = null;
        }
    }

    /**
     * Button commands arrive here: -1 closes, 0 returns to the game screen and closes, and 1 sends
     * the sale of sellItem with charCode as the last argument and closes; other keys reach only
     * the superclass and clearPointer.
     */
    @Override
    public void onKey(int key, int charCode) {
        super.onKey(key, charCode);
        GameCanvas.clearPointer();
        switch (key) {
            case -1:
                closeDialog();
                return;
            case 0:
                GameCanvas.gameScreen.show();
                closeDialog();
                return;
            case 1:
                GameCanvas.closeScreen(Strings.sellingText, false);
                if (this.sellItem != null) {
                    CommandSender.getInstance().sendSellItem(this.sellType, this.sellItem.kind, this.sellItem.itemId, charCode);
                }
                closeDialog();
                GameCanvas.log("MsgDialog commandPointer CMD_SELL_ITEM");
                GameCanvas.closeScreen(Strings.sellingText, false);
                break;
        }
    }

    /**
     * Draws the two arrow sprites mirrored and pulled apart by arrowOffset, 15 left and 5 up from
     * the given point, plus the highlight frame while one is set; without sprites it cycles slot
     * tiles, one step every two tooltip updates.
     */
    private void drawArrow(ScaledGraphics g, int x, int y) {
        if (!this.useFallbackIcon) {
            x -= 15;
            y -= 5;
            BigImageTable.drawSprite(g, this.leftArrowFrame, x - this.arrowOffset, y, 0, 0);
            BigImageTable.drawSprite(g, this.rightArrowFrame, x + this.arrowOffset, y, 1, 0);
            if (this.arrowAnim != null && this.highlightFrame != -1) {
                // Shift binds looser than minus, so this is (frameCount - 1) * 2: with a 6-frame
                // animation, highlights 0 to 9 draw frames 0 to 4 and 10 or more draw nothing.
                int maxFrame = this.arrowAnim.frameCount - 1 << 1;
                if (this.highlightFrame < maxFrame) {
                    this.arrowAnim.drawFrame(this.highlightFrame / 2 % this.arrowAnim.frameCount, x + 7, y + 5, 0, 3, g);
                }
            }
        } else {
            UiPainter.drawTile(g, this.tickCounter / 2 % UiPainter.slotSheet.frameCount, x, y, 3);
        }
    }

    public final void scrollHint(int textY, int maxHeight, int panelWidth) {
        if (this.hintScroll != null) {
            int lineCount = 1;
            // The scroll range is how far the text bottom passes maxHeight: textY 100, line height
            // 15 and maxHeight 80 give 100 + 15 + 5 - 80 = 40; the position restarts at 0.
            int contentH = textY + lineCount * GameCanvas.lineHeight + 5 - maxHeight;
            this.hintScroll.setMaxLimit(contentH);
            ScrollBar scroll = this.hintScroll;
            scroll.currentValue = 0;
        }
    }

    /**
     * Resets the shared padding; the next layout sets it again.
     */
    public static void clears() {
        dialogPadding = 0;
    }
}

/*
 * Shows the sell list of the actor found by the screen id as a scrollable list of item rows, with
 * command buttons for the selected row. sizeHint is the selected row index; key input, touch and
 * onHide move or clamp it, and refreshSelection scrolls the row into view, updates selectedItem
 * and rebuilds the buttons through buildMenu and release. When the list belongs to the local
 * player, the commands open, close or advertise the shop, remove items and collect money;
 * otherwise a buy command is offered. tick scrolls an item label or the header message sideways
 * when it is too wide, and onHover turns button ids into server requests.
 */
package game6;

import game.com.team.sttt.GameView;

public final class ShopScreen extends PopupMenu {
    private Item selectedItem;
    private VectorList shopItems = new VectorList("vecShop");
    private VectorList commands = new VectorList("vecCmd");
    /**
     * The button fields are static, so they are shared by all instances; handleAction2 binds them
     * to the most recent screen and clears resets them.
     */
    public static MenuButton buyButton;
    private static MenuButton sellButton;
    private static MenuButton repairButton;
    private static MenuButton craftButton;
    public static MenuButton leaveButton;
    private static MenuButton chatButton;
    private ScrollBar scroller;
    private int itemWidth2;
    private int rowHeight;
    private int scrollStart;
    private int headerHeight;
    /**
     * Passed to getSubList and getCategoryList to pick which item commands are built.
     */
    private byte itemFlag;
    private Actor trader;
    private int hoverTicks;
    /**
     * Horizontal shift of the selected row's label; it only decreases from 0 while scrolling and
     * is reset by onResize.
     */
    private int scrollOffset2;
    private long nextScrollTime;
    private int nameTicks;
    /**
     * Same scheme as scrollOffset2, nameTicks and nextScrollTime, but for the trader message in
     * the header.
     */
    private int nameScroll;
    private long nameNextTime;

    static {
        Static.regClass(18);
        cinitclone();
    }

    public ShopScreen(String title, int screenId) {
        this.trader = new Actor();
        this.style = 7;
        this.itemFlag = 3;
        this.title = title;
        this.ownerId = screenId;
        Actor actor;
        // Falls back to an empty list when no actor matches or it has no sell list, so later
        // size() calls never see null.
        this.shopItems = (actor = Actor.findById(screenId, (byte) 0)) != null
                ? actor.chatSellList
                : null;
        if (this.shopItems == null)
            this.shopItems = new VectorList();
        this.trader = GameScreen.findEntity(screenId, 0);
        // A selection of -1 means no row is highlighted and no command list is built until a row
        // is chosen.
        this.sizeHint = -1;
        this.rowHeight = 23;
        this.itemWidth2 = ResourceImage
                .tilesWide(HudRenderer.frameImages[4].image);
        this.scrollStart = 0;
        this.headerHeight = 20;
        this.selectedItem = (Item) this.shopItems.get(this.sizeHint);
        this.layoutScroller();
        this.resetTimer();
    }

    private void layoutScroller() {
        // Maximum scroll is the total row height minus the visible height below the header; for
        // example, 10 rows of 23 with contentHeight 150 give 230 - 150 + 20 = 100.
        int height = this.shopItems.size() * this.rowHeight
                - PopupMenu.contentHeight + this.headerHeight;
        this.scroller = new ScrollBar(
                PopupMenu.contentX,
                PopupMenu.contentY + this.headerHeight,
                PopupMenu.contentWidth,
                PopupMenu.contentHeight - this.headerHeight,
                0, 0, height, true);
    }

    @Override
    public final void resetTimer() {
        super.resetTimer();
        this.commands.clear();
        init();
        this.refreshSelection(true);
        // Builds the command buttons for the current selection after refreshSelection has cleared
        // them.
        release(this.buildMenu());
        this.shopItems.size();
        this.layoutScroller();
    }

    @Override
    public final void onResize() {
        this.hoverTicks = 0;
        this.scrollOffset2 = 0;
        // Restarts the label scroll: offset back to 0 and a 2000 ms pause before it moves again.
        this.nextScrollTime = GameCanvas.frameTime + 2000L;
    }

    @Override
    public final void render(ScaledGraphics graphics) {
        int labelWidth = 0;
        int textY = PopupMenu.contentY + 2;

        // Only the owner sees the collected-money figure, right-aligned in the header; labelWidth
        // reserves its space so the message clip below stops short of it.
        if (this.ownerId == GameScreen.player.charId) {
            labelWidth = HudRenderer.arrowTiles.width
                    + Font.numbers.width("" + Player.bonusHit);
            int textX = PopupMenu.contentX + PopupMenu.contentWidth - 2
                    - labelWidth;
            HudRenderer.drawIconText(graphics, "" + Player.bonusHit, Font.numbersBold,
                    HudRenderer.arrowTiles, 1, 0, textX, textY, 0, 0, null);
        }
        if (!this.trader.chatMessage.equals("")) {
            int nameWidth = Font.regular.width(Strings.advertLabel + ": ");
            Font.regular.draw(graphics, Strings.advertLabel + ": ", PopupMenu.contentX + 2,
                    textY, 0);
            // Clipped to the header width left after the label and money figure, so a long message
            // scrolled by nameScroll stays inside the header.
            graphics.setClip(PopupMenu.contentX + nameWidth, PopupMenu.contentY,
                    PopupMenu.contentWidth - labelWidth - 5 - nameWidth,
                    this.headerHeight);
            Font.regular.draw(graphics, this.trader.chatMessage, PopupMenu.contentX + 2
                    + nameWidth + this.nameScroll, textY, 0);
        }
        if (this.shopItems.size() <= 0) {
            Font.notice.draw(graphics, Strings.shopEmpty, PopupMenu.contentX + 2, textY + 15,
                    0);
        }
        graphics.setClip(PopupMenu.contentX,
                PopupMenu.contentY + this.headerHeight, PopupMenu.contentWidth,
                PopupMenu.contentHeight - this.headerHeight);
        // Rows are laid out at fixed positions and shifted up by the scroll offset instead of
        // being repositioned.
        graphics.translate(0, -this.scroller.offset);
        if (this.sizeHint >= 0 && this.shopItems.size() > 0) {
            graphics.setColor(0xFF3E3E3E);
            graphics.fillRect(
                    PopupMenu.contentX + 1,
                    PopupMenu.contentY + this.headerHeight + this.sizeHint
                            * this.rowHeight,
                    PopupMenu.contentWidth, this.rowHeight);
        }
        for (int index = 0; index < this.shopItems.size(); ++index) {
            Item item;
            if ((item = (Item) this.shopItems.get(index)) == null)
                continue;
            int iconX = PopupMenu.contentX + 2;
            // Row top is contentY + header + 3 + index*23; for example, row 2 starts at contentY +
            // 69.
            int rowY = PopupMenu.contentY + this.headerHeight + 2 + index
                    * this.rowHeight + 1;
            int offset = 0;
            if (this.sizeHint == index) {
                offset = this.scrollOffset2;
            }
            item.drawStars(graphics, iconX + this.itemWidth2 + offset,
                    rowY - 2, 0);
            // Repaints the icon column of the selected row after its label is drawn shifted left,
            // so scrolled text does not show under the icon.
            if (this.sizeHint == index) {
                graphics.setColor(0xFF3E3E3E);
                graphics.fillRect(PopupMenu.contentX + 1, PopupMenu.contentY
                        + this.headerHeight + this.sizeHint * this.rowHeight,
                        this.itemWidth2 + 2, this.rowHeight);
            }
            item.draw(graphics, iconX, rowY, this.itemWidth2, true, true);
            graphics.drawImageRegion(
                    HudRenderer.frameImages[4],
                    0,
                    0,
                    ResourceImage
                            .tilesWide(HudRenderer.frameImages[4].image),
                    ResourceImage
                            .tilesHigh(HudRenderer.frameImages[4].image),
                    0, iconX, rowY, 0);
            int labelX = iconX + this.itemWidth2;
            int labelY = rowY + this.itemWidth2 - Font.numbers.height() + 3;
            HudRenderer.drawIconText(graphics, "" + item.price, Font.numbersBold,
                    HudRenderer.arrowTiles, 1, 0, labelX, labelY, 0, 0, null);
            if (this.sizeHint == index) {
                graphics.drawImage(HudRenderer.buttonPressed, iconX, rowY, 0);
            }
        }
        drawItemInfo(graphics, this.selectedItem, null, PopupMenu.itemX,
                PopupMenu.itemY, 0);
        GameCanvas.applyCamera(graphics);
        super.render(graphics);
        // Command buttons are drawn by hand only in pointer mode and while no other screen is
        // active.
        if (GameCanvas.pointerEnabled && this.commands != null
                && GameCanvas.isNoScreenActive()) {
            for (int index = 0; index < this.commands.size(); ++index) {
                MenuButton button = (MenuButton) this.commands.get(index);
                button.updateAndDraw(graphics, button.posX, button.posY);
            }
            return;
        }
    }

    @Override
    public final void onHide() {
        super.onHide();
        // Keeps the selection within a list that may have shrunk; an empty list leaves it at -1.
        if (this.sizeHint >= this.shopItems.size()) {
            this.sizeHint = this.shopItems.size() - 1;
        }
        this.refreshSelection(true);
    }

    @Override
    public final void tick() {
        super.tick();
        int prevPos = this.scroller.offset;
        this.scroller.update();
        // While the list is moving or being dragged, the idle check is skipped.
        if (this.scroller.offset != prevPos || this.scroller.dragging) {
            init();
        } else if (this.selectedItem != null) {
            this.checkIdle();
        }
        if (this.selectedItem != null) {
            // Label scrolling condition: needed width is 8 px per star plus text width plus 5.
            this.trackWidth(
                    this.selectedItem.messageHeight,
                    PopupMenu.itemHeight
                            - GameCanvas.lineHeight - 5);
            this.trackOverflow(this.selectedItem);
            Item item = this.selectedItem;
            ShopScreen shop = this;
            int needed;
            // scroll the selected item's label when it is wider than its row
            if ((needed = (item.starCount << 3)
                    + HudRenderer.selectFont(item.iconId, 1).width(item.label)
                    + 5) > PopupMenu.contentWidth - shop.itemWidth2) {
                int excess = MathUtil.abs(
                        needed - (PopupMenu.contentWidth - shop.itemWidth2));
                if (MathUtil.abs(shop.scrollOffset2) < excess) {
                    if (shop.nextScrollTime - GameCanvas.frameTime < 0L) {
                        --shop.scrollOffset2;
                    }
                } else {
                    shop.hoverTicks++;
                    if (shop.hoverTicks > 40) {
                        shop.onResize();
                    }
                }
            }
        }
        ShopScreen shop = this;
        // scroll the shop message in the header when it does not fit
        if (!shop.trader.chatMessage.equals("")) {
            // Space reserved for the money figure and the label before the message, plus 7 px of
            // padding.
            int nameSpace = HudRenderer.arrowTiles.width
                    + Font.numbers.width("" + Player.bonusHit)
                    + Font.regular.width("Rao: ") + 7;
            int nameWidth;
            if ((nameWidth = Font.regular
                    .width(shop.trader.chatMessage)) > PopupMenu.contentWidth
                    - nameSpace) {
                int excess = MathUtil.abs(
                        nameWidth - (PopupMenu.contentWidth - nameSpace));
                if (MathUtil.abs(shop.nameScroll) < excess) {
                    if (shop.nameNextTime - GameCanvas.frameTime < 0L) {
                        --shop.nameScroll;
                    }
                } else {
                    shop.nameTicks++;
                    // Same 40-tick pause and 2000 ms restart as the item label, done inline
                    // because onResize only resets the item label fields.
                    if (shop.nameTicks > 40) {
                        ShopScreen shopAlias = shop;
                        shopAlias.nameScroll = 0;
                        shopAlias.nameTicks = 0;
                        shopAlias.nameNextTime = GameCanvas.frameTime
                                + 2000L;
                    }
                }
            }
        }
        // Clears the shared marked flag once the list is scrolled within 5 px of its end.
        if (this.scroller.offset > this.scroller.maxOffset - 5 && PopupMenu.marked) {
            PopupMenu.marked = false;
        }
    }

    @Override
    public final void handleAction() {
        super.handleAction();
        int handled = 0;
        // Keys move the selection only in list state 1; direction 2 returns to state 0, directions
        // 1 and 3 step up or down clamped to the list bounds, and each handled key is cleared so
        // one press moves one row.
        if (MenuScreen2.isState((byte) 1)) {
            if (GameCanvas.isDirectionHeld(2)) {
                MenuScreen2.setState((byte) 0);
                GameCanvas.clearDirection(2);
                handled = 1;
            } else if (GameCanvas.isDirectionHeld(1)) {
                --this.sizeHint;
                if (this.sizeHint < 0) {
                    this.sizeHint = 0;
                }
                handled = 1;
                GameCanvas.clearDirection(1);
            } else if (GameCanvas.isDirectionHeld(3)) {
                ++this.sizeHint;
                if (this.sizeHint > this.shopItems.size() - 1) {
                    this.sizeHint = this.shopItems.size() - 1;
                }
                handled = 1;
                GameCanvas.clearDirection(3);
            }
            if (handled != 0) {
                this.refreshSelection(true);
            }
        }
    }

    /**
     * The refresh argument is not read.
     */
    private void refreshSelection(boolean refresh) {
        init();
        release((VectorList) null);
        // rowTop is the row's top measured from contentY including the header; the row counts as
        // visible when it fits between the scroll offset and the offset plus visible height.
        int rowTop = this.headerHeight + this.sizeHint * this.rowHeight;
        int needScroll;
        // For example, with header 20, row 23, contentHeight 150 and offset 0: row 4 (rowTop 112)
        // is visible, while row 5 (rowTop 135 > 127) makes the list jump to 115.
        if (rowTop <= PopupMenu.contentHeight + this.scroller.offset
                - this.rowHeight
                && rowTop - this.headerHeight >= this.scroller.offset) {
            needScroll = 0;
        } else {
            needScroll = 1;
        }
        if (needScroll != 0) {
            this.scroller.jumpTo(this.sizeHint * this.rowHeight);
        }
        // When sizeHint is -1, the buttons stay cleared from the earlier release(null).
        this.selectedItem = (Item) this.shopItems.get(this.sizeHint);
        if (this.sizeHint >= 0) {
            this.release(this.buildMenu());
        }
    }

    /**
     * Replaces the active buttons: null leaves none, more items than layoutMode reduces the choice
     * to closeButton, and otherwise the given list itself becomes the command list.
     */
    public final void release(VectorList items) {
        firstButton = null;
        secondButton = null;
        this.commands.clear();
        if (items == null) {
            return;
        }
        if (items.size() > PopupMenu.layoutMode) {
            if (GameCanvas.pointerEnabled) {
                // With too many commands in pointer mode, only closeButton is placed, in slot 1 of
                // layoutMode slots.
                closeButton = PopupMenu.layoutButton(
                        PopupMenu.panelX, PopupMenu.panelY,
                        PopupMenu.panelWidth, PopupMenu.panelHeight,
                        PopupMenu.itemWidth, closeButton, 1,
                        PopupMenu.layoutMode, 1);
                this.commands.add(closeButton);
                return;
            }
            secondButton = closeButton;
            return;
        } else {
            this.commands = items;
            for (int i = 0; i < this.commands.size(); ++i) {
                MenuButton button;
                if ((button = (MenuButton) items
                        .get(i)) == null) {
                    continue;
                }
                // Pointer mode places each button in slot i of the panel; key mode binds only the
                // first three to the soft-key fields.
                if (GameCanvas.pointerEnabled) {
                    PopupMenu.layoutButton(PopupMenu.panelX,
                            PopupMenu.panelY, PopupMenu.panelWidth,
                            PopupMenu.panelHeight, PopupMenu.itemWidth,
                            button, i, PopupMenu.layoutMode,
                            this.commands.size());
                } else {
                    if (i == 0) {
                        firstButton = button;
                    }
                    if (i == 1) {
                        secondButton = button;
                    }
                    if (i == 2) {
                        thirdButton = button;
                    }
                }
            }
        }
        return;
    }

    private VectorList buildMenu() {
        VectorList list = new VectorList();
        if (GameCanvas.currentScreen != null) {
            if (GameScreen.player != null) {
                // While the player's shop is open, repairButton (id 4, close shop) is the only
                // command.
                if (GameScreen.player.selling) {
                    list.add(ShopScreen.repairButton);
                } else {
                    Item item;
                    if ((item = (Item) this.shopItems
                            .get(this.sizeHint)) != null) {
                        this.selectedItem = item;
                    } else {
                        this.selectedItem = null;
                    }
                    // The owner gets id 3 when items exist, the selected item's commands, id 5
                    // only when money is waiting, and always id 7.
                    if (this.ownerId == GameScreen.player.charId) {
                        if (this.shopItems.size() > 0) {
                            list.add(ShopScreen.sellButton);
                        }
                        if (this.selectedItem != null) {
                            this.scrollTo(
                                    this.selectedItem.messageHeight, 2);
                            list.add(this.selectedItem
                                    .getSubList(this.itemFlag));
                        }
                        if (Player.bonusHit > 0) {
                            list.add(ShopScreen.craftButton);
                        }
                        list.add(ShopScreen.chatButton);
                    } else if (this.selectedItem != null) {
                        this.scrollTo(this.selectedItem.messageHeight, 2);
                        // A visitor's menu is replaced entirely by the selected item's category
                        // list.
                        list = this.selectedItem
                                .getCategoryList(this.itemFlag);
                    }
                }
            }
            ScrollBar pane;
            (pane = PopupMenu.scrollPane).cursor = 0;
        }
        return list;
    }

    @Override
    public final void handleAction2() {
        if (GameScreen.player != null) {
            // a visitor only gets the buy command
            if (this.ownerId != GameScreen.player.charId) {
                leaveButton = new MenuButton(Strings.buyLabel, 6, this);
                return;
            }
            // Labels and ids are matched by id in onHover: 2 removes, 3 opens, 4 closes, 5
            // collects money and 7 edits the message.
            buyButton = new MenuButton(Strings.removeLabel, 2, this);
            sellButton = new MenuButton(Strings.openShopLabel, 3, this);
            repairButton = new MenuButton(Strings.closeShopLabel, 4, this);
            craftButton = new MenuButton(Strings.collectMoneyLabel, 5, this);
            chatButton = new MenuButton(Strings.advertLabel, 7, this);
        }
    }

    @Override
    public final void updateButtons() {
        // Any touch in the list column is passed to the scrollbar so it can track dragging.
        if (GameCanvas.isPointInRect(PopupMenu.contentX, 0,
                PopupMenu.contentWidth, GameView.viewHeight,
                0)) {
            this.scroller.press();
        }
        if (GameCanvas.isFirstTouchInside(PopupMenu.contentX,
                PopupMenu.contentY + this.headerHeight,
                PopupMenu.contentWidth, PopupMenu.contentHeight, 0)) {
            // Converts the touch to a row, for example touchY = contentY + 70 at offset 0 gives
            // (70 - 20) / 23 = 2; rows outside the list are ignored.
            int index = (GameCanvas.touchY[0] - PopupMenu.contentY - this.headerHeight
                    + this.scroller.offset)
                    / this.rowHeight;
            int count = this.shopItems.size();
            if (index >= 0 && index < count) {
                if (index != this.sizeHint) {
                    this.sizeHint = index;
                }
                if (!MenuScreen2.isState((byte) 1)) {
                    // Touch switches to list state 1, so key input then moves the selection from
                    // the touched row.
                    MenuScreen2.setState((byte) 1);
                }
                this.refreshSelection(false);
            }
        }
        if (this.commands != null) {
            for (int i = 0; i < this.commands.size(); ++i) {
                MenuButton button;
                if ((button = (MenuButton) this.commands.get(i)) != null) {
                    button.checkClick();
                }
            }
        }
        super.updateButtons();
    }

    @Override
    public final void onDismiss() {
        super.onDismiss();
        if (this.selectedItem != null) {
            this.scrollTo(this.selectedItem.messageHeight, 2);
        }
        // Places the popup beside the selected row, stepping rows by icon width plus margin and
        // offsetting past the pressed button image and frame.
        int baseX = PopupMenu.contentX
                + PopupMenu.topMargin + this.itemWidth2;
        int baseY = PopupMenu.contentY
                + PopupMenu.topMargin
                + this.sizeHint
                * (this.itemWidth2 + PopupMenu.topMargin);
        this.setPosition(
                baseX + PopupMenu.borderWidth + PopupMenu.borderWidth / 2,
                baseY
                        + ResourceImage
                                .tilesHigh(HudRenderer.buttonPressed.image)
                        - 5
                        + ResourceImage
                                .tilesWide(HudRenderer.frameImages[4].image)
                        + this.itemWidth2 / 2);
    }

    @Override
    public final void onHover(int id, int arg) {
        boolean start = false;
        switch (id) {
            case 2:
                // own shop: command on the selected item
                if (this.selectedItem == null)
                    return;
                ServerCommands.getInstance()
                        .sendChatSellRemove(this.selectedItem.type,
                                this.selectedItem.subId);
                break;
            case 3:
                // open the shop unless a nearby shop is too close in level
                if (this.shopItems.size() <= 0 && GameScreen.player.selling)
                    return;
                start = true;
                Player owner = null;
                if (GameCanvas.currentScreen == GameCanvas.loginScreen
                        && GameScreen.player != null) {
                    owner = GameScreen.player;
                }
                if (this.shopItems.size() > 0) {
                    VectorList nearby;
                    boolean conflict = false;
                    // Scans actors within range 32; those with no icon that are not selling, or
                    // more than 10 units apart vertically, are skipped, and the first remaining
                    // one gets a random reply and cancels the opening.
                    nearby = GameScreen.player
                            .findNearby(32);
                    for (int index = 0; index < nearby
                            .size(); ++index) {
                        Actor actor;
                        if ((actor = (Actor) nearby
                                .get(index)) == null) {
                            continue;
                        }
                        if (actor.iconId == -1
                                && !actor.selling) {
                            continue;
                        }
                        if (MathUtil.abs(actor.posY
                                - GameScreen.player.posY) > 10) {
                            continue;
                        }
                        PopupMenu.scrollBar.press();
                        actor.speechText = Strings.nearbyShopReplies[MathUtil
                                .random(Strings.nearbyShopReplies.length)];
                        conflict = true;
                        break;
                    }
                    if (conflict) {
                        start = false;
                    }
                } else {
                    // An empty list shows a notice instead of opening; the owner is passed only
                    // when the current screen is the login screen.
                    GameCanvas.pvpManager.showInfo(Strings.noItemsToSell, owner, false);
                    start = false;
                }
                if (start) {
                    ServerCommands.getInstance()
                            .sendChatSellStart(GameScreen.player.chatMessage);
                }
                break;
            case 4:
                // close the shop
                if (GameScreen.player.selling) {
                    ServerCommands.getInstance().sendChatSellEnd();
                }
                break;
            case 5:
                // collect the money earned by the shop
                if (Player.bonusHit <= 0)
                    return;
                ServerCommands.getInstance().sendChatSellGetMoney();
                break;
            case 6:
                // buy the selected item from another player's shop
                if (this.selectedItem == null)
                    return;
                ServerCommands.getInstance()
                        .sendChatSellBuy(this.ownerId,
                                this.selectedItem.type,
                                this.selectedItem.subId);
                break;
            case 7:
                // edit the shop message
                MenuButton button = new MenuButton(
                        InputDialog.iconTwo.text,
                        InputDialog.iconTwo.targetId);
                GameCanvas.dialogScreen = GameCanvas.createDialog(
                        Strings.advertPrompt, button, false, Strings.advertLabel, 50);
                break;
            case 1:
                // show the command list
                VectorList list;
                if ((list = this.buildMenu()) != null) {
                    GameCanvas.previousMenu.open(list, 2, Strings.menuTitle,
                            true);
                }
                break;
        }
        // Reached for every id except when a case returns early, such as id 2 or 6 with no
        // selection, id 3 blocked, or id 5 with no money.
        super.onHover(id, arg);
    }

    public static void cinitclone() {
    }

    /**
     * Drops the shared button references so a later screen must rebuild them through
     * handleAction2.
     */
    public static void clears() {
        buyButton = null;
        sellButton = null;
        repairButton = null;
        craftButton = null;
        leaveButton = null;
        chatButton = null;
    }
}

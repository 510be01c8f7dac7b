/*
 * Shows the sale list of the character whose id is passed in, which is either another player or
 * the local player. The selected row is held in pad, and selectedIndex keeps the target's player
 * id rather than a row. Arrow keys change pad, and a touch maps its y position to a row; both go
 * through selectItem, which scrolls the row into view, sets selectedItem, and rebuilds the buttons
 * through buildCommands and onSetItems. The owner gets sell, repair and info buttons, while a
 * visitor gets the selected item's own command list. update scrolls over-long item text and the
 * owner's chat text sideways with timed pauses, and onPress turns button codes into CommandSender
 * requests.
 */
package game10;

// Player shop window: lists the items a player offers for sale, with commands for the owner or for visitors.
// Supports key and touch input.
public final class ShopScreen extends SelectionMenu {

    /**
     * This value is replaced in the constructor by GameScreen.findEntity; its chatText becomes the
     * header info line.
     */
    private Character owner = new Character();
    private Item selectedItem;
    /**
     * The constructor replaces this list with the target's chatSells, or with an empty list, so it
     * is non-null after construction.
     */
    private ObjectList shopItems = new ObjectList("vecShop");
    /**
     * These are the buttons on display; onSetItems may replace this list with the very list it was
     * given.
     */
    private ObjectList cmdItems = new ObjectList("vecCmd");

    /**
     * The static buttons are built by getInstance, shared by all instances, and dropped by clears;
     * their codes match the cases in onPress.
     */
    public static MenuItem tradeButton;
    private static MenuItem sellButton;
    private static MenuItem giftButton;
    private static MenuItem repairButton;
    public static MenuItem mapButton;
    private static MenuItem infoButton;

    private ScrollBar scroll;
    private int iconWidth;
    private int rowHeight;
    private int scrollTop = 0;
    /**
     * This is the height in pixels reserved above the rows for the info and coin line; the list
     * area and row positions start below it.
     */
    private int headerHeight = 20;
    /**
     * This mode is passed to the selected item's owner or visitor command builder.
     */
    private byte pageMode = 3;

    /**
     * Horizontal marquee state for the selected row's text: the current shift, the ticks spent at
     * the end of the shift, and the time before shifting starts.
     */
    private int idleCounter;
    private int scrollOffsetX;
    private long nextScrollTime;

    /**
     * Matching marquee state for the owner's chat text in the header.
     */
    private int nameTicks;
    private int nameScrollX;
    private long nameScrollTime;

    static {
        Static.regClass(18);
        cinitclone();
    }

    public ShopScreen(String title, int targetId) {
        anchor = 7;
        label = title;
        // selectedIndex is a player id here, and it is compared with mainPlayer.playerId to tell
        // the owner's view from a visitor's.
        selectedIndex = targetId;
        {
            Character found = Character.findCharacter(targetId, (byte) 0);
            shopItems = found != null ? found.chatSells : null;
        }
        if (shopItems == null) {
            shopItems = new ObjectList();
        }
        owner = GameScreen.findEntity(targetId, 0);
        // A value of -1 means no row is selected, so draw skips the highlight and selectItem adds
        // no buttons.
        pad = -1;
        rowHeight = 23;
        // The width of frame image 4 serves as the square icon cell size and as the x offset of
        // the text beside it.
        iconWidth = GameImage.getWidth(UiPainter.frameImages[4].image);
        scrollTop = 0;
        headerHeight = 20;
        selectedItem = (Item) shopItems.get(pad);
        layoutList();
        resetTimer();
    }

    private void layoutList() {
        int headerOffset = headerHeight;
        // For example, 10 items at 23 px with panelHeight 150 and header 20 give 230 - 150 + 20 =
        // 100 px of scroll; the value is negative when the list fits.
        int maxScroll = shopItems.size() * rowHeight - panelHeight + headerOffset;
        scroll = new ScrollBar(panelX, panelY + headerOffset, panelWidth, panelHeight - headerOffset, 0, 0, maxScroll, true);
    }

    /**
     * Clears the buttons, reselects the current row, and rebuilds the commands, then recomputes
     * the scroll range because the item count may have changed.
     */
    public final void resetTimer() {
        super.resetTimer();
        cmdItems.clear();
        resetForShow();
        selectItem(true);
        onSetItems(buildCommands());
        shopItems.size();
        layoutList();
    }

    public final void onRefresh() {
        scrollOffsetX = 0;
        idleCounter = 0;
        // The next marquee pass starts 2000 ms after this reset.
        nextScrollTime = GameCanvas.frameTimeMillis + 2000L;
    }

    public final void draw(ScaledGraphics g) {
        int nameWidth = 0;
        int labelY = panelY + 2;
        // The coin count is shown only on the local player's own shop; nameWidth keeps the info
        // text clip clear of it.
        if (selectedIndex == GameScreen.mainPlayer.playerId) {
            nameWidth = UiPainter.barFillA.image + Fonts.smallFont.stringWidth(Player.coins + "");
            int x = panelX + panelWidth - 2 - nameWidth;
            UiPainter.drawLabelWithIcon(g, Player.coins + "", Fonts.labelFont, UiPainter.barFillA, 1, 0, x, labelY, 0, 0, null);
        }
        if (!owner.chatText.equals("")) {
            int infowidth = Fonts.plainFont.stringWidth(Strings.infoLabel + ": ");
            Fonts.plainFont.drawString(g, Strings.infoLabel + ": ", panelX + 2, labelY, 0);
            // The clip runs from after the label to before the coin area, so shifting nameScrollX
            // to the left hides the overflow instead of drawing it over the coins.
            g.setClip(panelX + infowidth, panelY, panelWidth - nameWidth - 5 - infowidth, headerHeight);
            Fonts.plainFont.drawString(g, owner.chatText, panelX + 2 + infowidth + nameScrollX, labelY, 0);
        }
        if (shopItems.size() <= 0) {
            Fonts.boldFont.drawString(g, Strings.emptyText, panelX + 2, labelY + 15, 0);
        }
        // Rows are clipped to the area below the header and then translated by the scroll offset,
        // so row y values are list coordinates.
        g.setClip(panelX, panelY + headerHeight, panelWidth, panelHeight - headerHeight);
        g.translate(0, -scroll.offset);
        if (pad >= 0) {
            if (shopItems.size() > 0) {
                g.setColor(-12698050);
                g.fillRectScaled(panelX + 1, panelY + headerHeight + pad * rowHeight, panelWidth, rowHeight);
            }
        }
        for (int i = 0; i < shopItems.size(); i++) {
            Item item;
            if ((item = (Item) shopItems.get(i)) != null) {
                int x = panelX + 2;
                // For example, row 2 with header 20 and rowHeight 23 is drawn at panelY + 20 + 2 +
                // 46 + 1 = panelY + 69.
                int y = panelY + headerHeight + 2 + i * rowHeight + 1;
                int offset = 0;
                if (pad == i) {
                    // Only the selected row's text is shifted by the marquee offset.
                    offset = scrollOffsetX;
                }
                item.drawStars(g, x + iconWidth + offset, y - 2, 0);
                if (pad == i) {
                    // Refilling the icon column after drawing the shifted stars hides any text
                    // that has scrolled left under the icon.
                    g.setColor(-12698050);
                    g.fillRectScaled(panelX + 1, panelY + headerHeight + pad * rowHeight, iconWidth + 2, rowHeight);
                }
                item.drawItem(g, x, y, iconWidth, true, true);
                g.drawImageRegion(UiPainter.frameImages[4], 0, 0, GameImage.getWidth(UiPainter.frameImages[4].image), GameImage.getHeight(UiPainter.frameImages[4].image), 0, x, y, 0);
                int priceX = x + iconWidth;
                // This places the price along the bottom edge of the icon cell.
                int priceY = y + iconWidth - Fonts.smallFont.height() + 3;
                UiPainter.drawLabelWithIcon(g, item.price + "", Fonts.labelFont, UiPainter.barFillA, 1, 0, priceX, priceY, 0, 0, null);
                if (pad == i) {
                    g.drawImage(UiPainter.iconLock, x, y, 0);
                }
            }
        }
        drawItem(g, selectedItem, null, contentX, contentY, 0);
        GameCanvas.renderHud(g);
        super.draw(g);
        // On the wide layout, buttons are drawn directly here, but only while no dialog is open.
        if (GameCanvas.wideLayout && cmdItems != null && GameCanvas.isNoDialogOpen()) {
            for (int i = 0; i < cmdItems.size(); i++) {
                MenuItem cmd;
                (cmd = (MenuItem) cmdItems.get(i)).update(g, cmd.left, cmd.top);
            }
        }
    }

    public final void onHide() {
        super.onHide();
        // If the list has shrunk, pad is clamped to the last row, which becomes -1 when the list
        // is empty.
        if (pad >= shopItems.size()) {
            pad = shopItems.size() - 1;
        }
        selectItem(true);
    }

    public final void update() {
        super.update();
        {
            int prevOffset = scroll.offset;
            scroll.tick();
            // When the scroll moved or is stale, the detail view is reset; otherwise the existing
            // detail is refreshed.
            if (scroll.offset != prevOffset || scroll.stale) {
                resetForShow();
            } else if (selectedItem != null) {
                refreshDetail();
            }
        }
        if (selectedItem != null) {
            trackMouse(selectedItem.height, contentHeight - GameCanvas.hudMargin - 5);
            checkOverflow(selectedItem);
            Item item;
            String text = (item = selectedItem).altText;
            Font f = UiPainter.selectFont(item.imageIndex, 1);
            ShopScreen shop;
            // Each unit of item.count adds 8 px (count << 3) to the measured width.
            int textWidth = f.stringWidth(text) + (item.count << 3);
            // For example, a text width of 150 + 5 against a panel of 160 and an icon of 24
            // overflows by 19. The offset then drops 1 px per tick until it reaches 19, and after
            // 40 more ticks onRefresh resets it and waits 2 s.
            if (textWidth + 5 > panelWidth - (shop = this).iconWidth) {
                int item_w = textWidth + 5;
                int deltaX = MathUtil.abs(item_w - (panelWidth - shop.iconWidth));
                if (MathUtil.abs(shop.scrollOffsetX) < deltaX) {
                    // A negative difference means the pause deadline has passed; comparing by
                    // subtraction avoids comparing the two times directly.
                    if (shop.nextScrollTime - GameCanvas.frameTimeMillis < 0L) {
                        shop.scrollOffsetX--;
                    }
                } else {
                    shop.idleCounter++;
                    if (shop.idleCounter > 40) {
                        shop.onRefresh();
                    }
                }
            }
        }
        {
            ShopScreen shop;
            if (!(shop = this).owner.chatText.equals("")) {
                // The reserved width is the coin icon, the coin text, a fixed label string and a 7
                // px margin, and the chat text overflows past it.
                int textWidth = UiPainter.barFillA.image + Fonts.smallFont.stringWidth(Player.coins + "") + Fonts.plainFont.stringWidth("Rao: ") + 7;
                int strWidth;
                if ((strWidth = Fonts.plainFont.stringWidth(shop.owner.chatText)) > panelWidth - textWidth) {
                    int deltaX = MathUtil.abs(strWidth - (panelWidth - textWidth));
                    if (MathUtil.abs(shop.nameScrollX) < deltaX) {
                        if (shop.nameScrollTime - GameCanvas.frameTimeMillis < 0L) {
                            shop.nameScrollX--;
                        }
                    } else {
                        shop.nameTicks++;
                        if (shop.nameTicks > 40) {
                            // This is the same reset as onRefresh, applied to the name marquee
                            // fields.
                            ShopScreen shop2 = shop;
                            shop.nameScrollX = 0;
                            shop2.nameTicks = 0;
                            shop2.nameScrollTime = GameCanvas.frameTimeMillis + 2000L;
                        }
                    }
                }
            }
        }
        // Scrolling to within 5 px of the bottom clears the highlighted flag.
        if (scroll.offset > scroll.maxOffset - 5) {
            if (highlighted) {
                highlighted = false;
            }
        }
    }

    public final void handleInput() {
        super.handleInput();
        {
            int update = 0;
            // Keys move the selection only in MainScreen state 1; direction 2 returns to state 0.
            if (MainScreen.isState((byte) 1)) {
                if (GameCanvas.isDirectionHeld(2)) {
                    MainScreen.setState((byte) 0);
                    GameCanvas.consumeKey(2);
                    update = 1;
                } else if (GameCanvas.isDirectionHeld(1)) {
                    pad--;
                    if (pad < 0) {
                        // Both moves clamp pad to the list, so on an empty list pad ends at -1.
                        pad = 0;
                    }
                    update = 1;
                    GameCanvas.consumeKey(1);
                } else if (GameCanvas.isDirectionHeld(3)) {
                    pad++;
                    if (pad > shopItems.size() - 1) {
                        pad = shopItems.size() - 1;
                    }
                    update = 1;
                    GameCanvas.consumeKey(3);
                }
                if (update != 0) {
                    selectItem(true);
                }
            }
        }
    }

    // Scrolls to selected row and rebuilds buttons when the active shop item changes.
    private void selectItem(boolean scroll) {
        // The buttons are cleared first, so a negative pad leaves no buttons.
        resetForShow();
        onSetItems(null);
        boolean needScroll;
        int rowTop;
        // For example, with pad 5, rowHeight 23, header 20, panelHeight 120 and offset 0, rowTop
        // is 135, which is greater than 97, so the list scrolls to 115.
        if ((rowTop = pad * rowHeight + headerHeight) > panelHeight + this.scroll.offset - rowHeight || rowTop - headerHeight < this.scroll.offset) {
            needScroll = true;
        } else {
            needScroll = false;
        }
        if (needScroll) {
            this.scroll.scrollTo(pad * rowHeight);
        }
        selectedItem = (Item) shopItems.get(pad);
        if (pad >= 0) {
            onSetItems(buildCommands());
        }
    }

    /**
     * When there are more items than mode allows, they collapse into one okButton (placed as a
     * button on the wide layout, or as the secondary soft key otherwise). When they fit, the first
     * three become the primary, secondary and tertiary soft keys on a narrow layout.
     */
    public final void onSetItems(ObjectList items) {
        primaryCommand = null;
        secondaryCommand = null;
        cmdItems.clear();
        if (items == null) {
            return;
        }
        if (items.size() > mode) {
            if (GameCanvas.wideLayout) {
                okButton = layoutButton(menuX, menuY, menuWidth, menuHeight, contentWidth, okButton, 1, mode, 1);
                cmdItems.add(okButton);
                return;
            }
            secondaryCommand = okButton;
            return;
        }
        // From here cmdItems is the same list the caller passed in.
        this.cmdItems = items;
        for (int i = 0; i < cmdItems.size(); i++) {
            MenuItem cmd;
            if ((cmd = (MenuItem) items.get(i)) != null) {
                if (GameCanvas.wideLayout) {
                    layoutButton(menuX, menuY, menuWidth, menuHeight, contentWidth, cmd, i, mode, cmdItems.size());
                } else {
                    if (i == 0) {
                        primaryCommand = cmd;
                    }
                    if (i == 1) {
                        secondaryCommand = cmd;
                    }
                    if (i == 2) {
                        tertiaryCommand = cmd;
                    }
                }
            }
        }
    }

    private ObjectList buildCommands() {
        ObjectList items = new ObjectList();
        // With no pending owner, an empty list is returned, and a locked player gets only the gift
        // button.
        if (GameCanvas.pendingOwner != null) {
            if (GameScreen.mainPlayer != null) {
                if (GameScreen.mainPlayer.isLocked) {
                    items.add(ShopScreen.giftButton);
                } else {
                    Item item;
                    if ((item = (Item) shopItems.get(pad)) != null) {
                        selectedItem = item;
                    } else {
                        selectedItem = null;
                    }
                    if (selectedIndex == GameScreen.mainPlayer.playerId) {
                        // On the owner's own shop, sell appears only if there are items and repair
                        // only if coins are above zero; info is always added.
                        if (shopItems.size() > 0) {
                            items.add(ShopScreen.sellButton);
                        }
                        if (selectedItem != null) {
                            prepareDetail(selectedItem.height, 2);
                            items.add(selectedItem.ownerCommand(pageMode));
                        }
                        if (Player.coins > 0) {
                            items.add(ShopScreen.repairButton);
                        }
                        items.add(ShopScreen.infoButton);
                    } else if (selectedItem != null) {
                        prepareDetail(selectedItem.height, 2);
                        // A visitor's list is replaced entirely by the item's own commands.
                        items = selectedItem.visitorCommands(pageMode);
                    }
                }
            }
            ScrollBar scroll;
            (scroll = scrollPane).scrollPos = 0;
        }
        return items;
    }

    public final void updateButtons() {
        if (GameCanvas.pointerReleasedIn(panelX, 0, panelWidth, h.com.team.sttt.GameMain.screenHeight, 0)) {
            // Releasing the pointer anywhere in the panel's column ends a scroll drag, even below
            // the list.
            scroll.release();
        }
        if (GameCanvas.pointerPressedIn(panelX, panelY + headerHeight, panelWidth, panelHeight, 0)) {
            // For example, a touch 50 px below the header with offset 0 gives 50 / 23 = row 2.
            int itemId = (GameCanvas.touchY[0] - panelY - headerHeight + scroll.offset) / rowHeight;
            if (itemId >= 0 && itemId < shopItems.size()) {
                if (itemId != pad) {
                    pad = itemId;
                }
                if (!MainScreen.isState((byte) 1)) {
                    // A touch switches to state 1, so arrow keys then move this selection.
                    MainScreen.setState((byte) 1);
                }
                selectItem(false);
            }
        }
        if (cmdItems != null) {
            for (int i = 0; i < cmdItems.size(); i++) {
                MenuItem cmd;
                if ((cmd = (MenuItem) cmdItems.get(i)) != null) {
                    cmd.handleClick();
                }
            }
        }
        super.updateButtons();
    }

    public final void onClose() {
        super.onClose();
        if (selectedItem != null) {
            prepareDetail(selectedItem.height, 2);
        }
        // A point to the right of the selected row's icon is derived from pad and the image sizes
        // and then handed to clampPosition.
        int x1 = panelX + cellGap + iconWidth;
        int y1 = panelY + cellGap + pad * (iconWidth + cellGap);
        int x2 = x1 + itemHeight + itemHeight / 2;
        int y2 = y1 + GameImage.getHeight(UiPainter.iconLock.image) - 5 + GameImage.getWidth(UiPainter.frameImages[4].image) + iconWidth / 2;
        clampPosition(x2, y2);
    }

    public final void getInstance() {
        if (GameScreen.mainPlayer != null) {
            // A visitor gets only the button with code 6 (buy); the owner's five buttons use codes
            // 2, 3, 4, 5 and 7.
            if (selectedIndex != GameScreen.mainPlayer.playerId) {
                ShopScreen.mapButton = new MenuItem(Strings.mapLabel, 6, this);
                return;
            }
            ShopScreen.tradeButton = new MenuItem(Strings.tradeLabel, 2, this);
            ShopScreen.sellButton = new MenuItem(Strings.sellLabel, 3, this);
            ShopScreen.giftButton = new MenuItem(Strings.giftLabel, 4, this);
            ShopScreen.repairButton = new MenuItem(Strings.repairLabel, 5, this);
            ShopScreen.infoButton = new MenuItem(Strings.infoLabel, 7, this);
        }
    }

    /**
     * Each case either sends a CommandSender request or opens a dialog. A case that returns early
     * skips super.onPress, while all others fall through to it.
     */
    public final void onPress(int commandType, int returnScreenId) {
        switch (commandType) {
            case 1: {
                ObjectList cmd;
                if ((cmd = buildCommands()) != null) {
                    // Code 1 shows the current command list in a message box.
                    GameCanvas.messageBox.showList(cmd, 2, Strings.shopTitle, true);
                }
                break;
            }
            case 6: {
                if (selectedItem == null) {
                    return;
                }
                CommandSender.getInstance().sendChatSellBuy(selectedIndex, selectedItem.kind, selectedItem.itemId);
                break;
            }
            case 2: {
                if (selectedItem == null) {
                    return;
                }
                CommandSender.getInstance().sendChatSellRemove(selectedItem.kind, selectedItem.itemId);
                break;
            }
            case 5: {
                if (Player.coins <= 0) {
                    return;
                }
                CommandSender.getInstance().sendChatSellGetMoney();
                break;
            }
            case 4: {
                // Ending the sale is sent only while the main player is locked.
                if (GameScreen.mainPlayer.isLocked) {
                    CommandSender.getInstance().sendChatSellEnd();
                }
                break;
            }
            case 7: {
                MenuItem btn = new MenuItem(InputDialog.tabTwo.text, InputDialog.tabTwo.posX);
                // Code 7 opens a text prompt, with the info label as its title and a limit of 50.
                GameCanvas.inputDialog = GameCanvas.openInputDialog(Strings.inputPrompt, btn, false, Strings.infoLabel, 50);
                break;
            }
            case 3: {
                // Code 3 does nothing when the list is empty and the player is locked.
                if (shopItems.size() <= 0 && GameScreen.mainPlayer.isLocked) {
                    return;
                }
                boolean noSellers = false;
                Player openedOwner = null;
                // openedOwner is set only when the pending owner is the current owner; otherwise
                // the trade dialog receives null.
                if (GameCanvas.pendingOwner == GameCanvas.currentOwner && GameScreen.mainPlayer != null) {
                    openedOwner = GameScreen.mainPlayer;
                }
                if (shopItems.size() > 0) {
                    ObjectList list;
                    searchNearby:
                    {
                        boolean isNearby = false;
                        list = GameScreen.mainPlayer.getNearby(32);
                        for (int i = 0; i < list.size(); i++) {
                            Character npc;
                            // This searches characters within 32 of the player for an NPC within
                            // 10 vertically; the first match closes the menu, shows a random
                            // remark above itself, and ends the search.
                            if ((npc = (Character) list.get(i)) != null && (npc.npcIcon != -1 || npc.isNpc) && MathUtil.abs(npc.y - GameScreen.mainPlayer.posY) <= 10) {
                                SelectionMenu.closeButton.activate();
                                int index = MathUtil.randomIndex(Strings.npcRemarks.length);
                                npc.overheadText = Strings.npcRemarks[index];
                                isNearby = true;
                                break searchNearby;
                            }
                        }

                        if (!isNearby) {
                            // With no such NPC nearby, the character list is requested from the
                            // server below.
                            noSellers = true;
                        }
                    }
                } else {
                    // On an empty list, the trade dialog opens instead of the search.
                    GameCanvas.dialogs.showTrade(Strings.tradeTitle, openedOwner, false);
                }
                if (noSellers) {
                    CommandSender.getInstance().sendCharList(GameScreen.mainPlayer.charId);
                }
                break;
            }
        }
        super.onPress(commandType, returnScreenId);
    }

    public static void cinitclone() {
    }

    public static void clears() {
        // Dropping these shared references makes the next getInstance call build fresh buttons
        // tied to the new screen.
        tradeButton = null;
        sellButton = null;
        giftButton = null;
        repairButton = null;
        mapButton = null;
        infoButton = null;
    }
}

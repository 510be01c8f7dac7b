/*
 * Shows one item list as a grid for a tab mode and turns button presses into server requests,
 * dialogs or player changes for the focused item. getInstance copies the grid entry at
 * selectedIndex into focusItem. tick refreshes the buttons while an item is focused. onHover
 * dispatches on the action id each button gets in createButtons, so those ids and the onHover
 * cases must stay in step. tabMode picks which list onEnter clears (1 clan inventory, 4 chest,
 * else the player inventory) and is sent with most requests.
 */
package game6;

// Inventory tab: item grid with the actions available for the selected item.
public final class InventoryTab extends ShopGridPanel {

    public MenuButton equipButton;
    public MenuButton useButton;
    public MenuButton removeButton;
    public MenuButton dropButton;
    public MenuButton priceButtonA;
    public MenuButton priceButtonB;
    public MenuButton splitButton;
    public MenuButton mergeButton;
    public MenuButton repairButton;
    public MenuButton upgradeButton;
    public MenuButton detailButton;
    public MenuButton reforgeButton;
    public MenuButton gemButton;
    public MenuButton enchantButton;
    // Quantities offered when selling part of a stack
    private int[] sellThresholds = new int[] {1, 10, 999};

    /**
     * Player.hpMaxBase is passed to the base panel and is also the size limit checked in case 15;
     * the grid is one column of 6 rows, or 9 rows in mode 4.
     */
    public InventoryTab(String header, VectorList items, byte mode) {
        super(header, items, Player.hpMaxBase);
        this.columns = 1;
        this.tabMode = mode;
        this.rows = 6;
        if (mode == 4) {
            this.rows = 9;
        }
    }

    public final void onEnter() {
        // Markers are cleared only when entered from menuTabA, null slots are skipped, and
        // super.onEnter runs in every case.
        if (GameCanvas.currentScreen == GameCanvas.menuTabA) {
            if (this.tabMode == 1) {
                for (int i = 0; i < Player.clanInventory.size(); i++) {
                    Item item = (Item) Player.clanInventory.get(i);
                    if (item != null) {
                        item.removeMarkers();
                    }
                }
            } else if (this.tabMode == 4) {
                for (int i = 0; i < Player.chest.size(); i++) {
                    Item item = (Item) Player.chest.get(i);
                    if (item != null) {
                        item.removeMarkers();
                    }
                }
            } else {
                for (int i = 0; i < Player.inventory.size(); i++) {
                    Item item = (Item) Player.inventory.get(i);
                    if (item != null) {
                        item.removeMarkers();
                    }
                }
            }
        }
        super.onEnter();
    }

    public final void tick() {
        super.tick();
        // refreshButtons is skipped while nothing is focused, for example before the first
        // getInstance or when the selected cell is empty.
        if (this.focusItem != null) {
            refreshButtons();
        }
    }

    public final VectorList getInstance() {
        VectorList infoList = null;
        // Focus changes only while a screen is current and MenuScreen2 is in state 1; otherwise
        // nothing is touched and null is returned.
        if (GameCanvas.currentScreen != null && MenuScreen2.isState(1)) {
            // VectorList.get returns null for an index outside the list, so an empty list or
            // selectedIndex -1 clears focusItem instead of throwing.
            Item item = (Item) this.shopItems.get(this.selectedIndex);
            if (item != null) {
                this.focusItem = item;
            } else {
                this.focusItem = null;
            }
            if (this.focusItem != null) {
                setItemCount(this.focusItem.messageHeight, 2);
                // The returned list is the item's sub-list for this tab mode, while the list from
                // Item.buildInfoList is kept in the infoList field; the scroll offset resets on
                // every call that passes the check above.
                infoList = this.focusItem.getSubList(this.tabMode);
                this.infoList = Item.buildInfoList(this.focusItem);
            }
            this.scrollBar.offset = 0;
        }
        return infoList;
    }

    public final void selectCell(boolean asTitle) {
        super.selectCell(asTitle);
        rebuildLayout();
    }

    public final void createButtons() {
        // The second argument is the action id handed back to onHover: 2 equip, 3 use, 4
        // (dropButton) sell, 6 to 16 the rest. Id 5 is not made here but by the quantity buttons
        // built in case 4.
        this.equipButton = new MenuButton(Strings.equipLabel, 2, this);
        this.removeButton = new MenuButton(Strings.removeLabel, 6, this);
        this.useButton = new MenuButton(Strings.useLabel, 3, this);
        this.dropButton = new MenuButton(Strings.dropLabel, 4, this);
        this.priceButtonA = new MenuButton(Strings.priceTitle + ": " + Strings.priceValueA, 7, this);
        this.priceButtonB = new MenuButton(Strings.priceTitle + ": " + Strings.priceValueB, 8, this);
        this.splitButton = new MenuButton(Strings.splitLabel, 9, this);
        this.mergeButton = new MenuButton(Strings.mergeLabel, 10, this);
        this.repairButton = new MenuButton(Strings.repairLabel, 11, this);
        this.upgradeButton = new MenuButton(Strings.upgradeLabel, 12, this);
        this.detailButton = new MenuButton(Strings.detailLabel, 13, this);
        this.reforgeButton = new MenuButton(Strings.repairLabel, 14, this);
        this.gemButton = new MenuButton(Strings.gemLabel, 15, this);
        this.enchantButton = new MenuButton(Strings.enchantLabel, 16, this);
    }

    public final void onHover(int index, int button) {
        switch (index) {
        case 2: {
            if (this.focusItem == null) {
                return;
            }
            InventoryTab self = this;
            // A dialog replaces the direct equip request only for a known item whose category is 1
            // to 4 and equals the player's selectedSlot; the dialog gets a copy of
            // currentMessage.selectedItems.
            if (self.focusItem.known && self.focusItem.category > 0 && self.focusItem.category < 5 && self.focusItem.category == GameScreen.player.selectedSlot) {
                VectorList other = new VectorList();
                other.addAll(GameCanvas.currentMessage.selectedItems);
                GameCanvas.showPanelDialog(Strings.equipDialogTitle, self.focusItem, self.tabMode, other);
                break;
            }
            ServerCommands.getInstance().sendEquipItem(self.tabMode, self.focusItem.type, self.focusItem.subId);
            break;
        }
        case 3: {
            if (this.focusItem == null) {
                return;
            }
            // A known item is used at once; an unknown one opens a dialog with a copy of
            // currentMessage.otherItems.
            if (this.focusItem.known) {
                ServerCommands.getInstance().sendUseItem(this.tabMode, this.focusItem.type, this.focusItem.subId);
                break;
            }
            InventoryTab self = this;
            VectorList other = new VectorList();
            other.addAll(GameCanvas.currentMessage.otherItems);
            GameCanvas.showPanelDialog(Strings.sellUnknown, self.focusItem, self.tabMode, other);
            break;
        }
        case 4: {
            InventoryTab self = this;
            // The command dialog opens even with nothing focused; with a focused item each request
            // below is followed by endDialog and another showCommandDialog.
            GameCanvas.showCommandDialog(Strings.commandDialogTitle, false);
            if (self.focusItem != null) {
                // Items of any type but 4 are sold whole by subId; type 4 stacks take the quantity
                // path below.
                if (self.focusItem.type != 4) {
                    ServerCommands.getInstance().sendSellItemRequest(self.tabMode, self.focusItem.subId);
                    GameCanvas.endDialog("Tab_Inventory doSellItem 2");
                    GameCanvas.showCommandDialog(Strings.commandDialogTitle, false);
                    break;
                }
                // Example: a stack of 50 is above sellThresholds[1] = 10, so buttons 1 and 10 are
                // added (999 exceeds 50) plus sell-all carrying 50, all with action id 5. A stack
                // of 10 or fewer sells one unit at once.
                if (self.focusItem.count > self.sellThresholds[1]) {
                    short countBefore = self.focusItem.count;
                    VectorList other = new VectorList("setCMD_SellItem");
                    for (int i = 0; i < self.sellThresholds.length; i++) {
                        if (countBefore >= self.sellThresholds[i]) {
                            other.add(new MenuButton(new StringBuffer().append(self.sellThresholds[i]).toString(), 5, self.sellThresholds[i], self));
                        }
                    }
                    other.add(new MenuButton(Strings.sellAllLabel, 5, countBefore, self));
                    GameCanvas.showPanel(new StringBuffer(String.valueOf(Strings.sellTitle)).append(" ").append(Strings.sellSuffix).toString(), other);
                    break;
                }
                ServerCommands.getInstance().sendSellPotion(self.tabMode, self.focusItem.subId, 1);
                GameCanvas.endDialog("Tab_Inventory doSellItem 1");
                GameCanvas.showCommandDialog(Strings.commandDialogTitle, false);
            }
            break;
        }
        // Action id 5 is the id the quantity buttons from case 4 are built with; the second
        // argument is sent as the amount.
        case 5:
            GameCanvas.showCommandDialog(Strings.commandDialogTitle, false);
            if (this.focusItem == null) {
                return;
            }
            ServerCommands.getInstance().sendSellPotion(this.tabMode, this.focusItem.subId, button);
            GameCanvas.endDialog("Tab_Inventory commandPointer 5");
            GameCanvas.showCommandDialog(Strings.commandDialogTitle, false);
            break;
        // Cases 6 to 10 and 16 act only on a type 4 item, and 7 to 10 and 16 also need
        // GameScreen.player; otherwise they return early and skip super.onHover.
        case 6:
            if (this.focusItem == null || this.focusItem.type != 4) {
                return;
            }
            this.focusItem.refresh(this.tabMode);
            break;
        case 7:
            if (GameScreen.player == null) {
                return;
            }
            if (this.focusItem == null || this.focusItem.type != 4) {
                return;
            }
            Player.setAutoItem(this.focusItem);
            break;
        case 8:
            if (GameScreen.player == null) {
                return;
            }
            if (this.focusItem == null || this.focusItem.type != 4) {
                return;
            }
            Player.unsetAutoItem(this.focusItem);
            break;
        case 9:
            if (GameScreen.player == null) {
                return;
            }
            if (this.focusItem == null || this.focusItem.type != 4) {
                return;
            }
            SlotManager.placePiece(this.focusItem);
            break;
        case 10:
            if (GameScreen.player == null) {
                return;
            }
            if (this.focusItem == null || this.focusItem.type != 4) {
                return;
            }
            SlotManager.removePiece(this.focusItem);
            break;
        case 11:
            if (this.focusItem == null) {
                return;
            }
            this.focusItem.showPriceDialog(this.focusItem.subId);
            break;
        case 12:
            if (this.focusItem == null) {
                return;
            }
            // Cases 12 and 13 send the same request and differ only in the first byte, 0 or 1.
            ServerCommands.getInstance().sendOpenChest((byte) 0, this.focusItem.type, this.focusItem.subId);
            break;
        case 13:
            if (this.focusItem == null) {
                return;
            }
            ServerCommands.getInstance().sendOpenChest((byte) 1, this.focusItem.type, this.focusItem.subId);
            break;
        case 14:
            if (this.focusItem == null) {
                return;
            }
            Item.updateCount(this.focusItem.subId, this.focusItem.count);
            break;
        case 15:
            if (this.focusItem == null) {
                return;
            }
            // Refused once the inventory holds Player.hpMaxBase entries: the message is shown and
            // super.onHover is skipped.
            if (Player.inventory.size() >= Player.hpMaxBase) {
                GameCanvas.pvpManager.showMessage(Strings.inventoryFullMessage, GameScreen.player, false);
                return;
            }
            String id = "Readmess nangcap dakham";
            VectorList result = new VectorList(id);
            // The focused item is appended to the shared GameCanvas.buyTab list, and a copy of
            // that list becomes menuTabB's items, shown from page 0 with loginScreen as parent.
            GameCanvas.buyTab.add(this.focusItem);
            result.addAll(GameCanvas.buyTab);
            GameCanvas.menuTabB.setItems(result);
            GameCanvas.menuTabB.pageIndex = 0;
            GameCanvas.menuTabB.setParent(GameCanvas.loginScreen);
            MenuScreen2.setState(1);
            GameCanvas.menuTabB.resetTimer();
            break;
        case 16:
            if (GameScreen.player == null) {
                return;
            }
            if (this.focusItem == null || this.focusItem.type != 4) {
                return;
            }
            // unsetAutoItem is called on Player.autoPetItem, not on the focused item, and
            // sendMount is sent only while isRiding is set.
            Player.unsetAutoItem(Player.autoPetItem);
            if (GameScreen.player.isRiding) {
                ServerCommands.getInstance().sendMount();
            }
            break;
        default:
            break;
        }
        super.onHover(index, button);
    }

}

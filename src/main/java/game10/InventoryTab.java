/*
 * Inventory grid tab built on ShopView. It shows the items of one list, keeps the selected item's
 * details current, and maps its menu buttons' action ids to server requests or local menus. The
 * constructor stores the inventory type in filterMode, which later picks the list that onLayout
 * cleans and is sent with most requests. createButtons gives each MenuItem an action id that
 * onPress dispatches on, and the sell path builds extra id 5 entries that come back to onPress
 * with the chosen amount. getInstance acts only while MainScreen is in state 1, the state onPress
 * case 15 sets before it opens the inlay menu.
 */
package game10;

public final class InventoryTab extends ShopView {
    public MenuItem useButton;
    public MenuItem dropButton;
    public MenuItem sellButton;
    public MenuItem infoButton;
    public MenuItem priceButton;
    public MenuItem goldButton;
    public MenuItem nameButton;
    public MenuItem descButton;
    public MenuItem upgradeButton;
    public MenuItem deleteButton;
    public MenuItem equipButton;
    public MenuItem unequipButton;
    public MenuItem repairButton;
    public MenuItem tradeButton;
    /**
     * Quantity steps offered when selling a stack. Index 1 (10) is also the threshold above which
     * onPress shows the quantity menu instead of selling one unit.
     */
    private int[] sellPriceTiers = new int[]{1, 10, 999};

    public final void onLayout() {
        // Cleanup runs only while the item screen is current. filterMode picks the list: 1 is
        // Player.clanInventory, 4 is Player.chest, and any other value is Player.inventory. Null
        // entries are skipped.
        if (GameCanvas.currentScreen == GameCanvas.itemScreen) {
            if (this.filterMode == 1) {
                for (int itemIndex = 0; itemIndex < Player.clanInventory.size(); ++itemIndex) {
                    Item inventoryItem = (Item)Player.clanInventory.get(itemIndex);
                    if (inventoryItem != null) {
                        inventoryItem.removeMarkedLines();
                    }
                }
            } else if (this.filterMode == 4) {
                for (int itemIndex = 0; itemIndex < Player.chest.size(); ++itemIndex) {
                    Item inventoryItem = (Item)Player.chest.get(itemIndex);
                    if (inventoryItem != null) {
                        inventoryItem.removeMarkedLines();
                    }
                }
            } else {
                for (int itemIndex = 0; itemIndex < Player.inventory.size(); ++itemIndex) {
                    Item inventoryItem = (Item)Player.inventory.get(itemIndex);
                    if (inventoryItem != null) {
                        inventoryItem.removeMarkedLines();
                    }
                }
            }
        }
        // The base layout runs after the marked lines are removed, on every call, whichever screen
        // is current.
        super.onLayout();

    }

    public InventoryTab(String tabTitle, ObjectList inventoryItemsList, byte inventoryType) {
        // Player.baseLevel goes to ShopView as the third argument. onPress case 15 also compares
        // the inventory size against it.
        super(tabTitle, inventoryItemsList, Player.baseLevel);
        this.layoutMode = 1;
        this.filterMode = inventoryType;
        this.columnCount = 6;
        // Type 4 gets a nine-column grid; every other type keeps six.
        if (inventoryType == 4) {
            this.columnCount = 9;
        }
    }

    public final void update() {
        super.update();
        // Details are refreshed every update, but only while an item is selected.
        if (this.selectedItem != null) {
            this.refreshDetails();
        }
    }

    public final ObjectList getInstance() {
        ObjectList itemInfoList = null;
        // Nothing changes and null is returned unless a screen is current and MainScreen is in
        // state 1. ObjectList.get returns null for an out-of-range selectedIndex, so the selection
        // is cleared here instead of throwing.
        if (GameCanvas.currentScreen != null && MainScreen.isState((byte)1)) {
            Item inventoryItem = (Item)this.shopItems.get(selectedIndex);
            if (inventoryItem != null) {
                this.selectedItem = inventoryItem;
            } else {
                this.selectedItem = null;
            }
            if (this.selectedItem != null) {
                // The detail pane is sized from the item's height before its equipped list and
                // info lines are fetched.
                this.setDetailSize(this.selectedItem.height, 2);
                itemInfoList = this.selectedItem.getEquipped(this.filterMode);
                this.infoItems = Item.getInfoList(this.selectedItem);
            }
            // The scroll bar returns to the top whenever the guard passes, even when nothing is
            // selected.
            this.scrollBar.position = 0;
        }
        return itemInfoList;
    }

    public final void refreshSelection(boolean checkEquipment) {
        super.refreshSelection(checkEquipment);
        this.rebuildButtons();
    }


    /**
     * Action ids 2 to 16 are created here, except 5. Id 5 is used only by the per-amount entries
     * that onPress case 4 builds.
     */
    public final void createButtons() {
        this.useButton = new MenuItem(Strings.useLabel, 2, this);
        this.sellButton = new MenuItem(Strings.sellLabel, 6, this);
        this.dropButton = new MenuItem(Strings.dropLabel, 3, this);
        this.infoButton = new MenuItem(Strings.infoLabel, 4, this);
        // Both auto buttons share one prefix: autoLabel, a colon and a space, then priceLabel or
        // goldLabel.
        this.priceButton = new MenuItem(new StringBuffer(String.valueOf(Strings.autoLabel)).append(": ").append(Strings.priceLabel).toString(), 7, this);
        this.goldButton = new MenuItem(new StringBuffer(String.valueOf(Strings.autoLabel)).append(": ").append(Strings.goldLabel).toString(), 8, this);
        this.nameButton = new MenuItem(Strings.nameLabel, 9, this);
        this.descButton = new MenuItem(Strings.descLabel, 10, this);
        this.upgradeButton = new MenuItem(Strings.upgradeLabel, 11, this);
        this.deleteButton = new MenuItem(Strings.deleteLabel, 12, this);
        this.equipButton = new MenuItem(Strings.equipLabel, 13, this);
        this.unequipButton = new MenuItem(Strings.upgradeLabel, 14, this);
        this.repairButton = new MenuItem(Strings.repairLabel, 15, this);
        this.tradeButton = new MenuItem(Strings.tradeLabel, 16, this);
    }

    /**
     * A failed guard returns before super.onPress. Every case that reaches break, and any unknown
     * id, falls through to super.onPress at the end.
     */
    public final void onPress(int actionId, int param) {
        switch (actionId) {
            case 2: {
                if (this.selectedItem == null) {
                    return;
                }
                // Only a bound item whose slot is 1 to 4 and equals the main player's active slot
                // opens the use menu. For example, slot 3 with activeSlot 3 opens it, while slot 5
                // or an unbound item sends the use request directly.
                if (this.selectedItem.bound && this.selectedItem.slot > 0 && this.selectedItem.slot < 5 && this.selectedItem.slot == GameScreen.mainPlayer.activeSlot) {
                    ObjectList skillList = new ObjectList();
                    // The options are copied into a new ObjectList for the menu; addAll leaves out
                    // null entries.
                    skillList.addAll(GameCanvas.itemChoices.useOptions);
                    GameCanvas.showItemMenu(Strings.useTitle, this.selectedItem, this.filterMode, skillList);
                    break;
                }
                CommandSender.getInstance().sendUseItem(this.filterMode, this.selectedItem.kind, this.selectedItem.itemId);
                break;
            }
            case 3: {
                if (this.selectedItem == null) {
                    return;
                }
                // Bound items are removed with one request. Unbound ones open a drop menu built
                // from a copy of dropOptions.
                if (this.selectedItem.bound) {
                    CommandSender.getInstance().sendRemoveInventoryItem(this.filterMode, this.selectedItem.kind, this.selectedItem.itemId);
                    break;
                }
                ObjectList excludedTypes = new ObjectList();
                excludedTypes.addAll(GameCanvas.itemChoices.dropOptions);
                GameCanvas.showItemMenu(Strings.dropTitle, this.selectedItem, this.filterMode, excludedTypes);
                break;
            }
            case 4: {
                // The waiting message is shown first, even when no item is selected.
                GameCanvas.showWaiting(Strings.waitMessage, false);
                if (this.selectedItem != null) {
                    // Items of kind 4 go through the quantity-based sell. Any other kind sends one
                    // sell request for the whole item.
                    if (this.selectedItem.kind == 4) {
                        // A stack larger than 10 gets a quantity menu listing each tier it can
                        // cover, plus an All entry. For example, quantity 25 lists 1, 10 and All
                        // (25), and quantity 1200 lists 1, 10, 999 and All. A stack of 10 or fewer
                        // sells one unit straight away.
                        if (this.selectedItem.quantity > this.sellPriceTiers[1]) {
                            short remainingQuantity = this.selectedItem.quantity;
                            ObjectList sellAmountList = new ObjectList("setCMD_SellItem");
                            for (int tierIndex = 0; tierIndex < this.sellPriceTiers.length; ++tierIndex) {
                                if (remainingQuantity >= this.sellPriceTiers[tierIndex]) {
                                    // Each entry carries action id 5 and its amount as param, so
                                    // choosing it returns to case 5.
                                    sellAmountList.add(new MenuItem(new StringBuilder().append(this.sellPriceTiers[tierIndex]).toString(), 5, (int)this.sellPriceTiers[tierIndex], this));
                                }
                            }
                            sellAmountList.add(new MenuItem(Strings.allLabel, 5, (int)remainingQuantity, this));
                            GameCanvas.showMenu(new StringBuffer(String.valueOf(Strings.sellTitle)).append(" ").append(Strings.sellQuantityLabel).toString(), sellAmountList);
                            break;
                        }
                        CommandSender.getInstance().sendSellPotion(this.filterMode, this.selectedItem.itemId, 1);
                        GameCanvas.log("Tab_Inventory doSellItem 1");
                        GameCanvas.showWaiting(Strings.waitMessage, false);
                        break;
                    }
                    CommandSender.getInstance().sendSellItemRequest(this.filterMode, this.selectedItem.itemId);
                    GameCanvas.log("Tab_Inventory doSellItem 2");
                    GameCanvas.showWaiting(Strings.waitMessage, false);
                }
                break;
            }
            case 5: {
                GameCanvas.showWaiting(Strings.waitMessage, false);
                if (this.selectedItem == null) {
                    return;
                }
                // param is the amount stored in the chosen quantity entry, or the whole stack for
                // All.
                CommandSender.getInstance().sendSellPotion(this.filterMode, this.selectedItem.itemId, param);
                GameCanvas.log("Tab_Inventory commandPointer 5");
                GameCanvas.showWaiting(Strings.waitMessage, false);
                break;
            }
            case 6: {
                // Cases 6 to 10 and 16 act only on an item of kind 4. Cases 7 to 10 and 16 also
                // need the main player to exist.
                if (this.selectedItem == null || this.selectedItem.kind != 4) {
                    return;
                }
                this.selectedItem.updateState(this.filterMode);
                break;
            }
            case 7: {
                if (GameScreen.mainPlayer == null) {
                    return;
                }
                if (this.selectedItem == null || this.selectedItem.kind != 4) {
                    return;
                }
                Player.setAutoItem(this.selectedItem);
                break;
            }
            case 8: {
                if (GameScreen.mainPlayer == null) {
                    return;
                }
                if (this.selectedItem == null || this.selectedItem.kind != 4) {
                    return;
                }
                Player.onItemRemoved(this.selectedItem);
                break;
            }
            case 9: {
                if (GameScreen.mainPlayer == null) {
                    return;
                }
                if (this.selectedItem == null || this.selectedItem.kind != 4) {
                    return;
                }
                SlotHandler.placeItem(this.selectedItem);
                break;
            }
            case 10: {
                if (GameScreen.mainPlayer == null) {
                    return;
                }
                if (this.selectedItem == null || this.selectedItem.kind != 4) {
                    return;
                }
                SlotHandler.removeItem(this.selectedItem);
                break;
            }
            case 11: {
                if (this.selectedItem == null) {
                    return;
                }
                this.selectedItem.getOptions(this.selectedItem.itemId);
                break;
            }
            case 12: {
                if (this.selectedItem == null) {
                    return;
                }
                // Cases 12 and 13 send the same request, with a leading flag of 0 or 1 plus the
                // item's kind and id.
                CommandSender.getInstance().sendOpenChest((byte)0, this.selectedItem.kind, this.selectedItem.itemId);
                break;
            }
            case 13: {
                if (this.selectedItem == null) {
                    return;
                }
                CommandSender.getInstance().sendOpenChest((byte)1, this.selectedItem.kind, this.selectedItem.itemId);
                break;
            }
            case 14: {
                if (this.selectedItem == null) {
                    return;
                }
                Item.showOptions(this.selectedItem.itemId, this.selectedItem.quantity);
                break;
            }
            case 15: {
                if (this.selectedItem == null) {
                    return;
                }
                // The inlay menu is refused once the inventory holds Player.baseLevel items or
                // more. The notice is shown and super.onPress is skipped.
                if (Player.inventory.size() >= Player.baseLevel) {
                    GameCanvas.notice.show(Strings.inventoryFullMessage, GameScreen.mainPlayer, false);
                    return;
                }
                ObjectList readMessList = new ObjectList("Readmess nangcap dakham");
                // The shared inlayCommand is bound to the selected item and becomes the inlay
                // menu's only command. The menu opens with that command selected, over the game
                // view.
                GameCanvas.inlayCommand.setItem(this.selectedItem);
                readMessList.add(GameCanvas.inlayCommand);
                GameCanvas.inlayMenu.setCommands(readMessList);
                GameCanvas.inlayMenu.selectedIndex = 0;
                GameCanvas.inlayMenu.setParent(GameCanvas.gameView);
                // State 1 is the state getInstance requires before it updates the selection.
                MainScreen.setState((byte)1);
                GameCanvas.inlayMenu.open();
                break;
            }
            case 16: {
                if (GameScreen.mainPlayer == null) {
                    return;
                }
                if (this.selectedItem == null || this.selectedItem.kind != 4) {
                    return;
                }
                // This removes Player.mountItem, not the selected item. It sends a mount request
                // only while the main player is flying.
                Player.onItemRemoved(Player.mountItem);
                if (GameScreen.mainPlayer.flying) {
                    CommandSender.getInstance().sendMount();
                }
                break;
            }
        }
        super.onPress(actionId, param);
    }
}

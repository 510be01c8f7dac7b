/*
 * Inventory grid tab for one item panel that turns button presses on the selected item into local
 * actions, confirmation or menu dialogs, or NetCommands requests. panelId picks the list that
 * refresh clears separators from: 1 reads equipItems, 4 reads chestItems, and anything else reads
 * bagItems. createButtons gives each widget a command number that is a case label in onPress. The
 * quantity widgets built while selling type-4 items use number 5, with the amount as the second
 * argument. getInstance reloads selectedItem from the grid and returns its command list; onPress
 * then acts on that selection and passes completed presses on to ItemGrid.onPress.
 */
package game8;

public final class InventoryTab extends ItemGrid {
    public UiWidget buttonBuy;
    public UiWidget removeButton;
    public UiWidget applyButton;
    public UiWidget sellButton;
    public UiWidget autoOnButton;
    public UiWidget autoOffButton;
    public UiWidget addSlotButton;
    public UiWidget removeSlotButton;
    public UiWidget infoButton;
    public UiWidget chestPutButton;
    public UiWidget chestTakeButton;
    public UiWidget stackInfoButton;
    public UiWidget upgradeButton;
    public UiWidget autoModeButton;
    /**
     * Sell quantities offered for a type-4 stack; the middle entry (10) is also the threshold
     * above which a quantity menu replaces a direct single-unit sale.
     */
    private int[] quantityTiers = new int[]{1,10,999};

    /**
     * Passes Player.baseHpRate to the grid, the same value case 15 compares the bag size against
     * before opening the upgrade dialog.
     */
    public InventoryTab(String tabLabel, ItemList list, byte panelId) {
        super(tabLabel, list, Player.baseHpRate);
        this.gridMode = 1;
        this.panelId = panelId;
        this.rows = 6;
        // Panel 4 (the chest list in refresh) gets 9 rows; every other panel gets 6.
        if (panelId == 4) {
            this.rows = 9;
        }
    }
    public final void refresh() {
        // Separators are stripped only while the inventory screen is active, but super.refresh
        // runs in every case.
        if (GameScreen2.activeScreen == GameScreen2.inventoryScreen) {
            int i;
            if (this.panelId == 1) {
                for (i = 0; i < Player.equipItems.size(); ++i) {
                    Item item = (Item) Player.equipItems.get(i);
                    if (item == null) continue;
                    item.removeSeparators();
                }
            } else if (this.panelId == 4) {
                for (i = 0; i < Player.chestItems.size(); ++i) {
                    Item item = (Item) Player.chestItems.get(i);
                    if (item != null) {
                        item.removeSeparators();
                        continue;
                    }
                    continue;
                }
            } else {
                for (i = 0; i < Player.bagItems.size(); ++i) {
                    Item item = (Item) Player.bagItems.get(i);
                    if (item == null) continue;
                    item.removeSeparators();
                }
            }
        }
        super.refresh();
    }
    
    
    public final void update() {
        super.update();
        // updateSelection is skipped until getInstance or a grid selection has set selectedItem.
        if (this.selectedItem != null) {
            this.updateSelection();
        }
    }
    /**
     * Returns the selected item's command list for this panel, or null when no screen is active,
     * the mode is not 1, or the selected slot is empty. Case 15 of onPress sets mode 1 before
     * opening its menu.
     */
    public final ItemList getInstance() {
        ItemList tabData = null;
        if (GameScreen2.activeScreen != null && GameScreen3.isMode((byte) 1)) {
            Item item;
            // ItemList.get returns null for an out-of-range selectedIndex, so a bad index clears
            // the selection instead of throwing.
            if ((item = (Item) this.items.get(this.selectedIndex)) != null) {
                this.selectedItem = item;
            } else {
                this.selectedItem = null;
            }
            if (this.selectedItem != null) {
                this.setIcon(this.selectedItem.iconId, 2);
                tabData = this.selectedItem.getCommands(this.panelId);
                this.info = Item.getInfo(this.selectedItem);
            }
            // The scroll resets on every successful call, even when no item is selected, so item
            // info starts from its top.
            this.scroll.position = 0;
        }
        return tabData;
    }

    public final void select(boolean scrollDirection) {
        super.select(scrollDirection);
        this.updateLayout();
    }
    /**
     * Each widget's number matches an onPress case: use 2, remove 3, sell 4, apply 6, auto potion
     * on 7 and off 8, add slot 9, remove slot 10, info 11, chest put 12, chest take 13, stack info
     * 14, upgrade 15, auto mode 16.
     */
    public final void createButtons() {
             this.buttonBuy = new UiWidget(Strings.useLabel, 2, this);
             this.applyButton = new UiWidget(Strings.applyLabel, 6, this);
             this.removeButton = new UiWidget(Strings.removeLabel, 3, this);
             this.sellButton = new UiWidget(Strings.sellLabel, 4, this);
             this.autoOnButton = new UiWidget(Strings.autoPotionLabel + ": " + Strings.onLabel, 7, this);
                  this.autoOffButton = new UiWidget(Strings.autoPotionLabel + ": " + Strings.offLabel, 8, this);
            this.addSlotButton = new UiWidget(Strings.addSlotLabel, 9, this);
            this.removeSlotButton = new UiWidget(Strings.removeSlotLabel, 10, this);
             this.infoButton = new UiWidget(Strings.infoLabel, 11, this);
             this.chestPutButton = new UiWidget(Strings.chestPutLabel, 12, this);
             this.chestTakeButton = new UiWidget(Strings.chestTakeLabel, 13, this);
             this.stackInfoButton = new UiWidget(Strings.infoLabel, 14, this);
              this.upgradeButton = new UiWidget(Strings.upgradeLabel, 15, this);
             this.autoModeButton = new UiWidget(Strings.autoModeLabel, 16, this);
    }

    /**
     * arg is the pressing widget's command number and arg2 its extra value (the sell amount for
     * case 5). Cases that return early skip super.onPress, and unlisted numbers go straight to it.
     */
    public final void onPress(int arg, int arg2) {
        switch (arg) {
            case 2: {
                if (this.selectedItem == null) {
                    return;
                }
                NetCommands netCommand = NetCommands.getInstance();
                // A bound item whose classId is between 1 and 4 and equals the player's class
                // needs confirmation before use; any other item is used at once.
                if (this.selectedItem.bound && this.selectedItem.classId > 0 && this.selectedItem.classId < 5 && this.selectedItem.classId == GameGame.player.classId) {
                    ItemList submenuItems = new ItemList();
                    submenuItems.add(GameScreen2.confirmButtons.useConfirm);
                    GameScreen2.showItemConfirm(Strings.useConfirmText, this.selectedItem, this.panelId, submenuItems);
                    break;
                }
                netCommand.sendUseItem(this.panelId, this.selectedItem.type, this.selectedItem.slot);
                break;
            }
            case 3: {
                if (this.selectedItem == null) {
                    return;
                }
                NetCommands netCommand = NetCommands.getInstance();
                // Bound items are removed without asking; only unbound items get the remove
                // confirmation.
                if (this.selectedItem.bound) {
                    netCommand.sendRemoveItem(this.panelId, this.selectedItem.type, this.selectedItem.slot);
                    break;
                }
                ItemList submenuItems = new ItemList();
                submenuItems.add(GameScreen2.confirmButtons.removeConfirm);
                GameScreen2.showItemConfirm(Strings.removeConfirmText, this.selectedItem, this.panelId, submenuItems);
                break;
            }
            case 4: {
                // The wait dialog is shown even when nothing is selected, and again after each
                // request is sent.
                GameScreen2.showWait(Strings.waitMessage, false);
                if (this.selectedItem != null) {
                    NetCommands netCommand = NetCommands.getInstance();
                    if (this.selectedItem.type == 4) {
                        // Example: a stack of 50 offers widgets for 1 and 10 (999 is skipped
                        // because 50 is less than it) plus an "all" widget carrying 50. A stack of
                        // 10 or fewer sells one unit directly.
                        if (this.selectedItem.quantity > this.quantityTiers[1]) {
                        	 short amount = this.selectedItem.quantity;
                             InventoryTab tab = this;
                             ItemList thang_nay = new ItemList("setCMD_SellItem");
                             for (int i = 0; i < tab.quantityTiers.length; ++i) {
                                 if (amount < tab.quantityTiers[i]) continue;
                                 thang_nay.add(new UiWidget(tab.quantityTiers[i] + "", 5, tab.quantityTiers[i], tab));
                             }
                             // The "all" entry carries the full quantity as its value, which
                             // returns to case 5 as arg2.
                             thang_nay.add(new UiWidget(Strings.allLabel, 5, amount, tab));
                             GameScreen2.showMenu(Strings.sellTitle + " " + Strings.quantityTitle, thang_nay);
                            break;
                        }
                        netCommand.sendSellPotion(this.panelId, this.selectedItem.slot, 1);
                        GameScreen2.log("Tab_Inventory doSellItem 1");
                        GameScreen2.showWait(Strings.waitMessage, false);
                        break;
                    }
                    netCommand.sendSellItemRequest(this.panelId, this.selectedItem.slot);
                    GameScreen2.log("Tab_Inventory doSellItem 2");
                    GameScreen2.showWait(Strings.waitMessage, false);
                }
                break;
            }
            case 5: {
                GameScreen2.showWait(Strings.waitMessage, false);
                if (this.selectedItem == null) {
                    return;
                }
                NetCommands netCommand = NetCommands.getInstance();
                // arg2 is the amount chosen from the quantity menu built in case 4.
                netCommand.sendSellPotion(this.panelId, this.selectedItem.slot, arg2);
                GameScreen2.log("Tab_Inventory commandPointer 5");
                GameScreen2.showWait(Strings.waitMessage, false);
                break;
            }
            case 6: {
                // Cases 6 to 10 and 16 act only on type-4 items; any other type returns without
                // reaching super.onPress.
                if (this.selectedItem == null || this.selectedItem.type != 4) {
                    return;
                }
                this.selectedItem.applyTo(this.panelId);
                break;
            }
            case 7: {
                if (GameGame.player == null) {
                    return;
                }
                if (this.selectedItem == null || this.selectedItem.type != 4) {
                    return;
                }
                Player.setAutoPotion(this.selectedItem);
                break;
            }
            case 8: {
                if (GameGame.player == null) {
                    return;
                }
                if (this.selectedItem == null || this.selectedItem.type != 4) {
                    return;
                }
                Player.onPotionRemoved(this.selectedItem);
                break;
            }
            case 9: {
                if (GameGame.player == null) {
                    return;
                }
                if (this.selectedItem == null || this.selectedItem.type != 4) {
                    return;
                }
                ItemSlot.addQuickSlot(this.selectedItem);
                break;
            }
            case 10: {
                if (GameGame.player == null) {
                    return;
                }
                if (this.selectedItem == null || this.selectedItem.type != 4) {
                    return;
                }
                ItemSlot.removeQuickSlot(this.selectedItem);
                break;
            }
            case 11: {
                if (this.selectedItem == null) {
                    return;
                }
                this.selectedItem.showInfo(this.selectedItem.slot);
                break;
            }
            case 12: {
                if (this.selectedItem == null) {
                    return;
                }
                NetCommands netCommand = NetCommands.getInstance();
                // The first argument selects the direction: 0 for the put button and 1 for the
                // take button in case 13.
                netCommand.sendPlayerChest((byte) 0, this.selectedItem.type, this.selectedItem.slot);
                break;
            }
            case 13: {
                if (this.selectedItem == null) {
                    return;
                }
                NetCommands netCommand = NetCommands.getInstance();
                netCommand.sendPlayerChest((byte) 1, this.selectedItem.type, this.selectedItem.slot);
                break;
            }
            case 14: {
                if (this.selectedItem == null) {
                    return;
                }
                Item.showStackInfo(this.selectedItem.slot, this.selectedItem.quantity);
                break;
            }
            case 15: {
                if (this.selectedItem == null) {
                    return;
                }
                // The upgrade menu refuses to open once the bag holds Player.baseHpRate items or
                // more.
                if (Player.bagItems.size() >= Player.baseHpRate) {
                    GameScreen2.noticeDialog.show(Strings.bagFullText, GameGame.player, false);
                    return;
                }
                ItemList menuItems = new ItemList("Readmess nangcap dakham");
                GameScreen2.upgradeWidget.setItem(this.selectedItem);
                menuItems.add(GameScreen2.upgradeWidget);
                GameScreen2.menuDialog.setItems(menuItems);
                // Selects the single upgrade widget and returns to gameScreen when closed. Mode 1
                // is set before open, which is the mode getInstance requires.
                GameScreen2.menuDialog.selectedIndex = 0;
                GameScreen2.menuDialog.setReturnScreen(GameScreen2.gameScreen);
                GameScreen3.setMode((byte) 1);
                GameScreen2.menuDialog.open();
                break;
            }
            case 16: {
                if (GameGame.player == null) {
                    return;
                }
                if (this.selectedItem == null || this.selectedItem.type != 4) {
                    return;
                }
                // Re-applies the current Player.autoMode value; the auto-sync request is sent only
                // when the player has autoSync enabled.
                Player.setAutoMode(Player.autoMode);
                if (GameGame.player.autoSync) {
                    NetCommands cmd = NetCommands.getInstance();
                    cmd.sendAutoSync();
                }
                break;
            }
        }
        super.onPress(arg, arg2);
    }
}

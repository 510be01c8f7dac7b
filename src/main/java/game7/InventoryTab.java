/*
 * Shows one of the player's item lists as a shop-style tab, keeps selectedItem in step with the
 * cursor, and turns button taps into item actions. createButtons gives each MenuItem an action
 * code, and onTap switches on that code, mostly sending a PacketSender request or opening a
 * MainCanvas dialog for the selected item. A case that ends with break passes the tap on to
 * ShopScreen.onTap, while a case that returns early, for example with no selection, skips it.
 * onClose strips markers from the list the tab was showing before the superclass close runs.
 */
package game7;

public final class InventoryTab extends ShopScreen {
    public MenuItem equipButton;
    public MenuItem dropButton;
    public MenuItem useButton;
    public MenuItem splitButton;
    public MenuItem priceButton;
    public MenuItem countButton;
    public MenuItem sellButton;
    public MenuItem upgradeButton;
    public MenuItem repairButton;
    public MenuItem infoButton;
    public MenuItem moveButton;
    public MenuItem lockButton;
    public MenuItem unlockButton;
    public MenuItem destroyButton;

    /**
     * Preset amounts offered when selling a stackable item; index 1 (10) is also the quantity
     * above which the amount menu appears instead of a single-unit sale.
     */
    private int[] sellAmounts;

    /**
     * PlayerCharacter.maxRage goes to ShopScreen as its third argument. i1 becomes viewMode, and
     * view 4, which onClose treats as the chest, gets nine entries per page instead of six.
     */
    public InventoryTab(String title, ItemList items, byte i1) {
        super(title, items, PlayerCharacter.maxRage);
        sellAmounts = new int[]{1, 10, 999};

        sortMode = 1;
        viewMode = i1;
        pageSize = 6;

        if (i1 == 4) {
            pageSize = 9;
        }
    }

    public final void onClose() {
        // Markers are removed only while the inventory screen is current. The list is picked by
        // viewMode: 1 is the clan inventory, 4 the chest, and any other value the personal
        // inventory; null entries are skipped.
        if (MainCanvas.currentScreen == MainCanvas.inventoryScreen) {
            if (viewMode == 1) {
                for (int i1 = 0; i1 < PlayerCharacter.clanInventory.size(); i1++) {
                    Item entry;
                    if ((entry = (Item) PlayerCharacter.clanInventory.get(i1)) != null) {
                        entry.removeMarkers();
                    }
                }
            } else if (viewMode == 4) {
                for (int i1 = 0; i1 < PlayerCharacter.chest.size(); i1++) {
                    Item entry;
                    if ((entry = (Item) PlayerCharacter.chest.get(i1)) != null) {
                        entry.removeMarkers();
                    }
                }
            } else {
                for (int i1 = 0; i1 < PlayerCharacter.inventory.size(); i1++) {
                    Item entry;
                    if ((entry = (Item) PlayerCharacter.inventory.get(i1)) != null) {
                        entry.removeMarkers();
                    }
                }
            }
        }

        super.onClose();
    }

    public final void tick() {
        super.tick();

        // Runs on every frame while an item is selected; with no selection the refresh is skipped.
        if (selectedItem != null) {
            refreshSelection();
        }
    }

    /**
     * Acts only when a screen is current and the base state is 1; otherwise it returns null and
     * leaves selectedItem alone. The item at selectedSlot becomes selectedItem, and because
     * ItemList.get yields null for an out-of-range slot, such a slot clears the selection. For a
     * selected item it sizes the grid from infoHeight, returns the sub-list for the current
     * viewMode and rebuilds infoItems; the scroll bar goes back to position 0 either way.
     */
    public final ItemList getInstance() {
        ItemList result = null;

        if (MainCanvas.currentScreen != null && BaseScreen.isState((byte) 1)) {
            Item item;

            if ((item = (Item) itemList.get(selectedSlot)) != null) {
                selectedItem = item;
            } else {
                selectedItem = null;
            }

            if (selectedItem != null) {
                setGridSize(selectedItem.infoHeight, 2);
                result = selectedItem.getSubList(viewMode);
                infoItems = Item.buildInfo(selectedItem);
            }

            (scrollBar).position = 0;
        }

        return result;
    }

    /**
     * Buttons are rebuilt only after the superclass has handled the cell selection.
     */
    public final void selectCell(boolean z1) {
        super.selectCell(z1);
        refreshButtons();
    }

    /**
     * The second MenuItem argument is the action code onTap switches on: 2 equip, 6 use, 3 drop, 4
     * split, 7 price, 8 count, 9 sell, 10 upgrade, 11 repair, 12 move, 13 lock, 14 unlock, 15
     * destroy, 16 info.
     */
    public final void createButtons() {
        equipButton = new MenuItem(Strings.equipLabel, 2, this);
        useButton = new MenuItem(Strings.useLabel, 6, this);
        dropButton = new MenuItem(Strings.dropLabel, 3, this);
        splitButton = new MenuItem(Strings.splitLabel, 4, this);
        // Both amount labels are built as Strings.amountLabel, then ": ", then the price or count
        // text.
        priceButton = new MenuItem(new StringBuffer(String.valueOf(Strings.amountLabel)).append(": ").append(Strings.priceText).toString(), 7, this);
        countButton = new MenuItem(new StringBuffer(String.valueOf(Strings.amountLabel)).append(": ").append(Strings.countText).toString(), 8, this);
        sellButton = new MenuItem(Strings.sellLabel, 9, this);
        upgradeButton = new MenuItem(Strings.upgradeLabel, 10, this);
        repairButton = new MenuItem(Strings.repairLabel, 11, this);
        moveButton = new MenuItem(Strings.moveLabel, 12, this);
        lockButton = new MenuItem(Strings.upgradeStoneLabel, 13, this);
        unlockButton = new MenuItem(Strings.repairLabel, 14, this);
        destroyButton = new MenuItem(Strings.destroyLabel, 15, this);
        infoButton = new MenuItem(Strings.infoLabel, 16, this);
    }

    /**
     * arg is read only by action 5, where it is the number of units to sell; every other case
     * ignores it.
     */
    public final void onTap(int action, int arg) {
        switch (action) {
            case 2: {
                if (selectedItem == null) {
                    return;
                }

                InventoryTab self = this;

                // Confirmation is needed only for a tradable item whose grade is 1 to 4 and equals
                // the player's grade, for example grade 3 with a grade-3 player. Any other item is
                // equipped by sending the request at once. The dialog gets a fresh list copied
                // from itemDialog.ownedItems.
                if (selectedItem.tradable && self.selectedItem.grade > 0 && self.selectedItem.grade < 5 && self.selectedItem.grade == Game2.player.grade) {
                    ItemList list;
                    (list = new ItemList()).addAll(MainCanvas.itemDialog.ownedItems);
                    MainCanvas.showDialog(Strings.confirmText, self.selectedItem, self.viewMode, list);
                } else {
                    PacketSender.getInstance().sendEquipItem(self.viewMode, self.selectedItem.kind, self.selectedItem.itemId);
                }
                break;
            }
            case 3:
                if (selectedItem == null) {
                    return;
                } else if (selectedItem.tradable) {
                    PacketSender.getInstance().sendUseItem(viewMode,
                            selectedItem.kind, selectedItem.itemId);
                } else {
                    InventoryTab self = this;
                    ItemList list;
                    (list = new ItemList()).addAll(MainCanvas.itemDialog.sellableItems);
                    MainCanvas.showDialog(Strings.dropConfirmText, self.selectedItem, self.viewMode, list);
                }
                break;
            case 4: {
                InventoryTab tab = this;

                // The text dialog appears before the selection check, so it shows even when
                // nothing is selected.
                MainCanvas.showTextDialog(Strings.cancelText, false);

                if (tab.selectedItem != null) {
                    if (tab.selectedItem.kind == 4) {
                        // A kind-4 stack larger than sellAmounts[1] (10) gets an amount menu. A
                        // stack of 10 or fewer sells exactly one unit straight away.
                        if (tab.selectedItem.quantity > tab.sellAmounts[1]) {
                            short amount = tab.selectedItem.quantity;
                            InventoryTab tab2 = tab;
                            ItemList list = new ItemList("setCMD_SellItem");

                            // Offers each preset not larger than the stack, then an All entry
                            // carrying the full quantity. Every entry uses action 5, whose case
                            // sends arg as the count. Example: a stack of 50 offers 1, 10 and All
                            // (50), because 999 exceeds it.
                            for (int i3 = 0; i3 < tab2.sellAmounts.length; i3++) {
                                if (amount >= tab2.sellAmounts[i3]) {
                                    list.add(new MenuItem(new StringBuffer().append(tab2.sellAmounts[i3]).toString(), 5, tab2.sellAmounts[i3], tab2));
                                }
                            }

                            list.add(new MenuItem(Strings.allLabel, 5, amount, tab2));
                            MainCanvas.showDialog(new StringBuffer(String.valueOf(Strings.sellTitle)).append(" ").append(Strings.sellUnit).toString(), list);
                        } else {
                            // After sending, the open dialog is ended and the text dialog is shown
                            // again.
                            PacketSender.getInstance().sendSellItem(tab.viewMode, tab.selectedItem.itemId, 1);
                            MainCanvas.endDialog("Tab_Inventory doSellItem 1");
                            MainCanvas.showTextDialog(Strings.cancelText, false);
                        }
                    } else {
                        // Items of any other kind are sold with a single-item request that carries
                        // no amount.
                        PacketSender.getInstance().sendSellSingleItem(tab.viewMode, tab.selectedItem.itemId);
                        MainCanvas.endDialog("Tab_Inventory doSellItem 2");
                        MainCanvas.showTextDialog(Strings.cancelText, false);
                    }
                }
                break;
            }
            case 5:
                // Action 5 comes from the amount menu built by action 4. The text dialog is shown
                // before the null check, so it still appears when the tap is dropped.
                MainCanvas.showTextDialog(Strings.cancelText, false);

                if (selectedItem == null) {
                    return;
                }

                PacketSender.getInstance().sendSellItem(viewMode, selectedItem.itemId, arg);
                MainCanvas.endDialog("Tab_Inventory commandPointer 5");
                MainCanvas.showTextDialog(Strings.cancelText, false);
                break;
            case 6:
                // Only kind-4 items change owner; setOwner receives the tab's viewMode.
                if (selectedItem == null || selectedItem.kind != 4) {
                    return;
                }
                selectedItem.setOwner(viewMode);
                break;
            case 7:
                // Actions 7 to 10 share one guard: a player must exist and the selection must be
                // of kind 4. Failing either check returns without calling the superclass.
                if (Game2.player == null) {
                    return;
                }
                if (selectedItem != null && selectedItem.kind == 4) {
                    PlayerCharacter.bindAutoItem(selectedItem);
                    break;
                }
                return;
            case 8:
                if (Game2.player == null) {
                    return;
                }
                if (selectedItem != null && selectedItem.kind == 4) {
                    PlayerCharacter.unbindAutoItem(selectedItem);
                    break;
                }
                return;
            case 9:
                if (Game2.player == null) {
                    return;
                }
                if (selectedItem != null && selectedItem.kind == 4) {
                    PieceSlots.placePiece(selectedItem);
                    break;
                }
                return;
            case 10:
                if (Game2.player == null) {
                    return;
                }
                if (selectedItem != null && selectedItem.kind == 4) {
                    PieceSlots.removePiece(selectedItem);
                    break;
                }
                return;
            case 11:
                // Actions 11 to 14 need only a selection. The two move requests differ only in
                // their first byte: 0 for action 12 and 1 for action 13.
                if (selectedItem == null) {
                    return;
                } else {
                    selectedItem.repair(selectedItem.itemId);
                    break;
                }
            case 12:
                if (selectedItem == null) {
                    return;
                } else {
                    PacketSender.getInstance().sendMoveItem((byte) 0, selectedItem.kind, selectedItem.itemId);
                    break;
                }
            case 13:
                if (selectedItem == null) {
                    return;
                } else {
                    PacketSender.getInstance().sendMoveItem((byte) 1, selectedItem.kind, selectedItem.itemId);
                    break;
                }
            case 14:
                if (selectedItem == null) {
                    return;
                } else {
                    // Converts the whole stack by passing the item's current quantity.
                    Item.convertTo(selectedItem.itemId, selectedItem.quantity);
                    break;
                }
            case 15: {
                if (selectedItem == null) {
                    return;
                }
                // Refused when the inventory already holds PlayerCharacter.maxRage or more
                // entries, so nothing is queued.
                if (PlayerCharacter.inventory.size() >= PlayerCharacter.maxRage) {
                    MainCanvas.messageBox.showSimpleDialog(Strings.fullBagText, Game2.player, false);
                    return;
                }

                ItemList list = new ItemList("Readmess nangcap dakham");
                // The item is appended to the shared MainCanvas.pendingItems, which keeps its
                // earlier entries. The dialog gets a fresh copy of all pending entries, runs in
                // mode 0 over the game screen, and the base state is set to 1 before it opens.
                MainCanvas.pendingItems.add(selectedItem);
                list.addAll(MainCanvas.pendingItems);
                MainCanvas.dialog.setItems(list);
                MainCanvas.dialog.mode = 0;
                MainCanvas.dialog.setScreen(MainCanvas.gameScreen);
                BaseScreen.setState((byte) 1);
                MainCanvas.dialog.open();
                break;
            }
            case 16:
                if (Game2.player == null) {
                    return;
                }
                if (selectedItem != null && selectedItem.kind == 4) {
                    // useSkill is called with the last mode, and a mounted player also ends the
                    // summon.
                    PlayerCharacter.useSkill(PlayerCharacter.lastMode);
                    if ((Game2.player).isMounted) {
                        PacketSender.getInstance().endSummon();
                    }
                    break;
                }
                return;
        }

        // Reached only through break, and also for action codes not listed above; every early
        // return skips this call.
        super.onTap(action, arg);
    }
}

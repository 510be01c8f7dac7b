/*
 * Shows one of the player's item collections as a shop-grid tab and turns commands on the selected
 * item into server requests, dialogs or local slot and auto-item changes. The mode byte given to
 * the constructor travels with every server request. It also picks which collection onHide cleans:
 * the clan inventory for 1, the chest for 4, the personal inventory otherwise. instance() reads
 * the item under the cursor into selectedItem and returns its action list, and onClick then acts
 * on that selectedItem. Each command code handled by onClick matches the number given to a button
 * in createButtons or to a quantity entry in the sell panel.
 */
package game5;

public final class InventoryTab
extends ShopGrid {
    public MenuItem useButton;
    public MenuItem equipButton;
    public MenuItem dropButton;
    public MenuItem sellButton;
    public MenuItem detailButton;
    public MenuItem priceButton;
    public MenuItem lockButton;
    public MenuItem unlockButton;
    public MenuItem discardButton;
    public MenuItem giveButton;
    public MenuItem trashButton;
    public MenuItem repairButton;
    public MenuItem upgradeButton;
    public MenuItem equipSetButton;
    /**
     * Quantities offered when selling part of a type-4 stack. The middle value, 10, is also the
     * size a stack must exceed before the quantity panel appears instead of a single-unit sale.
     */
    private int[] sellAmounts = new int[]{1, 10, 999};
    private int columnCount;
    /**
     * Six for every mode except 4, which gets nine.
     */
    private int pageSize;

    public InventoryTab(String title, ObjectList items, byte by) {
        // Player.baseHpCap is passed to the grid here, the same value case 15 of onClick compares
        // with the personal inventory size.
        super(title, items, Player.baseHpCap);
        this.columnCount = 1;
        // Stored in the inherited mode field, which onHide and every server call in onClick read.
        this.mode = by;
        this.pageSize = 6;
        if (by == 4) {
            this.pageSize = 9;
        }
    }

    /**
     * Strips temporary lines from each item before the grid hides, but only when the player tab
     * screen is the current one; on any other screen the items keep them. Null slots are skipped.
     */
    @Override
    public final void onHide() {
        if (GameCanvas.currentScreen == GameCanvas.playerTabScreen) {
            if (this.mode == 1) {
                for (int i = 0; i < Player.clanInventory.size(); ++i) {
                    Item item;
                    if ((item = (Item)Player.clanInventory.get(i)) != null) {
                        item.removeTempLines();
                    }
                }
            } else if (this.mode == 4) {
                for (int i = 0; i < Player.chest.size(); ++i) {
                    Item item;
                    if ((item = (Item)Player.chest.get(i)) != null) {
                        item.removeTempLines();
                    }
                }
            } else {
                for (int i = 0; i < Player.inventory.size(); ++i) {
                    Item item;
                    if ((item = (Item)Player.inventory.get(i)) != null) {
                        item.removeTempLines();
                    }
                }
            }
        }
        // The base hide runs after the cleanup on every path.
        super.onHide();
    }

    @Override
    public final void updateTimer() {
        super.updateTimer();
        // The detail pane of a selected item keeps ticking open.
        if (this.selectedItem != null) {
            this.tickClose();
        }
    }

    /**
     * Returns null when no screen is current, when MainScreen is not in state 1, or when the
     * cursor is on no item. ObjectList.get gives null for an out-of-range cursor, so stepping past
     * the last item also clears selectedItem.
     */
    @Override
    public final ObjectList instance() {
        ObjectList info = null;
        if (GameCanvas.currentScreen != null && MainScreen.isState((byte)1)) {
            Item item = (Item)this.shopItems.get(this.cursorIndex);
            if (item != null) {
                this.selectedItem = item;
            } else {
                this.selectedItem = null;
            }
            if (this.selectedItem != null) {
                // The selected item's info height is fed to scrollTo before its mode-specific
                // actions and info lines are built.
                this.scrollTo(this.selectedItem.infoListHeight, 2);
                info = this.selectedItem.getInventoryActions(this.mode);
                this.itemInfos = Item.buildInfo(this.selectedItem);
            }
            // Inside the state check, the scroll bar is reset even when nothing is selected.
            this.scrollBar.position = 0;
        }
        return info;
    }

    /**
     * reset runs only after the base class has applied the new selection.
     */
    @Override
    public final void setSelected(boolean scroll) {
        super.setSelected(scroll);
        this.reset();
    }

    /**
     * The number passed to each MenuItem is the command code onClick receives, and the codes, not
     * the field names, decide the effect. Code 11 (discardButton) opens the item popup, and 12 and
     * 13 (giveButton, trashButton) send chest requests. Code 14 (repairButton) shows requirements,
     * and 16 (equipSetButton) clears the auto-recover item and may send a mount request.
     */
    public final void createButtons() {
        this.useButton = new MenuItem(Images.use, 2, this);
        this.equipButton = new MenuItem(Images.equipLabel, 6, this);
        this.dropButton = new MenuItem(Images.discard, 3, this);
        this.sellButton = new MenuItem(Images.sell, 4, this);
        // Codes 7 and 8 set and clear the selected item as the auto item; their labels join
        // useSelf with on or off.
        this.detailButton = new MenuItem(Images.useSelf + ": " + Images.on, 7, this);
        this.priceButton = new MenuItem(Images.useSelf + ": " + Images.off, 8, this);
        this.lockButton = new MenuItem(Images.bindKey, 9, this);
        this.unlockButton = new MenuItem(Images.unbindKey, 10, this);
        this.discardButton = new MenuItem(Images.consign, 11, this);
        this.giveButton = new MenuItem(Images.putInto, 12, this);
        this.trashButton = new MenuItem(Images.takeOut, 13, this);
        // Shares its label with discardButton but sends code 14.
        this.repairButton = new MenuItem(Images.consign, 14, this);
        this.upgradeButton = new MenuItem(Images.upgrade, 15, this);
        this.equipSetButton = new MenuItem(Images.down, 16, this);
    }

    /**
     * A case that returns early skips super.onClick; this happens mostly when nothing is selected
     * or the item is not type 4. Cases that break go on to the base handler.
     */
    @Override
    public final void onClick(int action, int param) {
        switch (action) {
            case 3: {
                if (this.selectedItem == null) {
                    return;
                }
                // An item whose unbound flag is set is removed at once. Any other item gets a
                // confirmation screen with the lock warning and the pending dialog's discard
                // button.
                if (this.selectedItem.unbound) {
                    GameServerClient.getInstance().sendRemoveInventoryItem(this.mode, this.selectedItem.type, this.selectedItem.variant);
                    break;
                }
                ObjectList options;
                (options = new ObjectList()).add(GameCanvas.pendingDialog.confirmDiscardButton);
                GameCanvas.showOptionScreen(Images.lockWarning, this.selectedItem, this.mode, options);
                break;
            }
            case 5: {
                // Code 5 comes from the quantity entries built in case 4, with param holding the
                // amount to sell.
                GameCanvas.showTextDialog(Images.pleaseWaitMsg, false);
                if (this.selectedItem == null) {
                    return;
                }
                GameServerClient.getInstance().sendSellPotion(this.mode, this.selectedItem.variant, param);
                // After the request, the current dialog is closed and the wait message is shown
                // again.
                GameCanvas.closeDialog("Tab_Inventory commandPointer 5");
                GameCanvas.showTextDialog(Images.pleaseWaitMsg, false);
                break;
            }
            case 4: {
                GameCanvas.showTextDialog(Images.pleaseWaitMsg, false);
                if (this.selectedItem != null) {
                    // Type-4 items are sold by quantity; other types go through a single sell
                    // request carrying only the variant.
                    if (this.selectedItem.type == 4) {
                        // Example: a stack of 25 lists 1 and 10 (999 exceeds the stack) plus
                        // sell-all with 25. A stack of 10 does not exceed 10, so it sells one unit
                        // directly.
                        if (this.selectedItem.quantity > this.sellAmounts[1]) {
                            short stackSize = this.selectedItem.quantity;
                            ObjectList amounts = new ObjectList("setCMD_SellItem");
                            int i = 0;
                            while (i < this.sellAmounts.length) {
                                if (stackSize >= this.sellAmounts[i]) {
                                    amounts.add(new MenuItem(this.sellAmounts[i] + "", 5, this.sellAmounts[i], this));
                                }
                                ++i;
                            }
                            // The sell-all entry always carries the whole stack, even when that
                            // equals an amount already offered.
                            amounts.add(new MenuItem(Images.sellAll, 5, stackSize, this));
                            GameCanvas.showPanelDialog(Images.sell + " " + Images.quantityLabel, amounts);
                            break;
                        }
                        GameServerClient.getInstance().sendSellPotion(this.mode, this.selectedItem.variant, 1);
                        GameCanvas.closeDialog("Tab_Inventory doSellItem 1");
                        GameCanvas.showTextDialog(Images.pleaseWaitMsg, false);
                        break;
                    }
                    GameServerClient.getInstance().sendSellItemRequest(this.mode, this.selectedItem.variant);
                    GameCanvas.closeDialog("Tab_Inventory doSellItem 2");
                    GameCanvas.showTextDialog(Images.pleaseWaitMsg, false);
                }
                break;
            }
            case 2: {
                if (this.selectedItem == null) {
                    return;
                }
                // The bind warning is shown only when the unbound flag is set and the item's rank
                // is 1 to 4 and equals the player's job. For example, rank 3 with job 3 asks
                // first, while rank 3 with job 2 sends the use request at once.
                if (this.selectedItem.unbound && this.selectedItem.rank > 0 && this.selectedItem.rank < 5 && this.selectedItem.rank == WorldScreen.player.job) {
                    ObjectList options = new ObjectList();
                    options.add(GameCanvas.pendingDialog.confirmUseButton);
                    GameCanvas.showOptionScreen(Images.bindWarning, this.selectedItem, this.mode, options);
                    break;
                }
                GameServerClient.getInstance().sendUseItem(this.mode, this.selectedItem.type, this.selectedItem.variant);
                break;
            }
            case 10: {
                if (WorldScreen.player == null) {
                    return;
                }
                // Codes 9 and 10 need a player in the world and a type-4 item, then assign or
                // release a slot through SlotManager.
                if (this.selectedItem == null || this.selectedItem.type != 4) {
                    return;
                }
                SlotManager.releaseSlot(this.selectedItem);
                break;
            }
            case 9: {
                if (WorldScreen.player == null) {
                    return;
                }
                if (this.selectedItem == null || this.selectedItem.type != 4) {
                    return;
                }
                SlotManager.assignSlot(this.selectedItem);
                break;
            }
            case 6: {
                // Code 6 ignores anything but type-4 items and lets the item handle its own use in
                // the current mode.
                if (this.selectedItem == null || this.selectedItem.type != 4) {
                    return;
                }
                this.selectedItem.useFromInventory(this.mode);
                break;
            }
            case 7: {
                if (WorldScreen.player == null) {
                    return;
                }
                if (this.selectedItem == null || this.selectedItem.type != 4) {
                    return;
                }
                Player.setAutoItem(this.selectedItem);
                break;
            }
            case 8: {
                if (WorldScreen.player == null) {
                    return;
                }
                if (this.selectedItem == null || this.selectedItem.type != 4) {
                    return;
                }
                Player.clearAutoItem(this.selectedItem);
                break;
            }
            case 11: {
                if (this.selectedItem == null) {
                    return;
                }
                this.selectedItem.showItemPopup(this.selectedItem.variant);
                break;
            }
            case 12: {
                if (this.selectedItem == null) {
                    return;
                }
                // Codes 12 and 13 send the same chest request and differ only in the first byte, 0
                // or 1.
                GameServerClient.getInstance().sendChest((byte)0, this.selectedItem.type, this.selectedItem.variant);
                break;
            }
            case 13: {
                if (this.selectedItem == null) {
                    return;
                }
                GameServerClient.getInstance().sendChest((byte)1, this.selectedItem.type, this.selectedItem.variant);
                break;
            }
            case 14: {
                if (this.selectedItem == null) {
                    return;
                }
                // The variant and the current quantity are both passed to the requirement display.
                Item.showRequirement(this.selectedItem.variant, this.selectedItem.quantity);
                break;
            }
            case 15: {
                if (this.selectedItem == null) {
                    return;
                }
                // Upgrading is refused when the personal inventory holds baseHpCap items or more,
                // whatever the mode.
                if (Player.inventory.size() >= Player.baseHpCap) {
                    GameCanvas.messageBubble.showMessage(Images.bagFullMsg, WorldScreen.player, false);
                    return;
                }
                ObjectList upgradeList = new ObjectList("Readmess nangcap dakham");
                // The level-up tab is opened on the item before it becomes the only tab of
                // tabScreenB. State 1 is then set on MainScreen, the same state instance() checks
                // before reading a selection.
                GameCanvas.levelUpStoneTab.open(this.selectedItem);
                upgradeList.add(GameCanvas.levelUpStoneTab);
                GameCanvas.tabScreenB.setTabs(upgradeList);
                GameCanvas.tabScreenB.selectedIndex = 0;
                GameCanvas.tabScreenB.open(GameCanvas.worldScreen);
                MainScreen.setState((byte)1);
                GameCanvas.tabScreenB.resetTimer();
                break;
            }
            case 16: {
                if (WorldScreen.player == null) {
                    return;
                }
                if (this.selectedItem == null || this.selectedItem.type != 4) {
                    return;
                }
                // Code 16 clears the current auto-recover item, not the selected one; the
                // selection only has to be a type-4 item. A mount request follows only when the
                // player is mounted.
                Player.clearAutoItem(Player.autoRecoverItem);
                if (!WorldScreen.player.isMounted) break;
                GameServerClient.getInstance().sendMount();
            }
        }
        // Reached by every case that breaks, and by action codes no case handles.
        super.onClick(action, param);
    }
}

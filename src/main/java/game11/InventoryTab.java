/*
 * Shows one of the player's item collections as a grid and turns the action chosen for the
 * selected item into server requests, dialogs or local calls. filterMode comes from the
 * constructor's kind and picks the collection: 1 is the clan inventory, 4 the chest, and anything
 * else the personal inventory. It is also sent with most server commands. getInstance stores the
 * item under selectedIndex in selectedItem and returns that item's actions. onPointerDown then
 * switches on an action id and works on selectedItem. tick keeps the selection updated, and
 * refreshGrid rebuilds the buttons after each superclass refresh.
 */
package game11;

public final class InventoryTab extends ShopPanel {
    public MenuItem useButton3;
    public MenuItem equipButton;
    public MenuItem dropButton;
    public MenuItem unequipButton;
    public MenuItem sellButton;
    public MenuItem sellAllButton;
    public MenuItem infoButton;
    public MenuItem splitButton;
    public MenuItem lockButton;
    public MenuItem upgradeButton;
    public MenuItem craftButton;
    public MenuItem repairButton;
    public MenuItem mergeButton;
    public MenuItem dismantleButton;
    /**
     * Preset sale quantities for the quantity menu. A preset is listed only when the stack holds
     * at least that many. The middle value, 10, is also the threshold: only a type 4 stack of more
     * than 10 gets the menu. Example: a stack of 50 lists 1, 10 and All (50), and 999 is left out.
     */
    private int[] sellQuantities = new int[]{1, 10, 999};

    /**
     * kind becomes filterMode, and the chest view (kind 4) uses 9 columns instead of 6. The same
     * PlayerActor.maxHp passed to the superclass is the limit case 15 checks the inventory size
     * against.
     */
    public InventoryTab(String title, ObjectList items, byte kind) {
        super(title, items, PlayerActor.maxHp);
        this.layoutMode = 1;
        this.filterMode = kind;
        this.columnCount = 6;
        if (kind == 4) {
            this.columnCount = 9;
        }
    }

    /**
     * Before the superclass entry logic runs, this strips separators from every non-null item of
     * the collection this tab shows. It does so only while the inventory scene is current; in any
     * other scene the items are left as they are.
     */
    public final void onEnter() {
        if (GameScreen2.currentScene == GameScreen2.inventoryScene) {
            if (this.filterMode == 1) {
                for (int i1 = 0; i1 < PlayerActor.clanInventory.size(); i1++) {
                    Item item;
                    if ((item = (Item) PlayerActor.clanInventory.get(i1)) != null) {
                        item.removeSeparators();
                    }
                }
            } else if (this.filterMode == 4) {
                for (int i1 = 0; i1 < PlayerActor.chest.size(); i1++) {
                    Item item;
                    if ((item = (Item) PlayerActor.chest.get(i1)) != null) {
                        item.removeSeparators();
                    }
                }
            } else {
                for (int i1 = 0; i1 < PlayerActor.inventory.size(); i1++) {
                    Item item;
                    if ((item = (Item) PlayerActor.inventory.get(i1)) != null) {
                        item.removeSeparators();
                    }
                }
            }
        }
        super.onEnter();
    }

    /**
     * The superclass tick runs first, and the selected item is refreshed only when one is
     * selected.
     */
    public final void tick() {
        super.tick();
        if (this.selectedItem != null) {
            updateSelectedItem();
        }
    }

    /**
     * Returns null when there is no current scene, when GameScreen3 is not in state 1, or when the
     * cell is empty. ObjectList.get returns null for an out-of-range index, so a selection past
     * the end clears selectedItem instead of throwing. A found item sizes the detail area,
     * supplies its actions for this filterMode and rebuilds infoList.
     */
    public final ObjectList getInstance() {
        ObjectList actions = null;
        if (GameScreen2.currentScene != null) {
            if (GameScreen3.hasState((byte) 1)) {
                Item item;
                if ((item = (Item) this.itemList.get(this.selectedIndex)) != null) {
                    this.selectedItem = item;
                } else {
                    this.selectedItem = null;
                }
                if (this.selectedItem != null) {
                    setDetailHeight(this.selectedItem.listHeight, 2);
                    actions = this.selectedItem.getActions(this.filterMode);
                    this.infoList = Item.buildInfoList(this.selectedItem);
                }
                ScrollBar bar;
                (bar = this.scrollBar).offset = 0;
            }
        }
        return actions;
    }

    public final void refreshGrid(boolean z1) {
        super.refreshGrid(z1);
        refreshButtons();
    }

    /**
     * Each MenuItem is built with this tab and an integer id. The two sell labels join the sell
     * label and the one/all label with ": ".
     */
    public final void createButtons() {
        this.useButton3 = new MenuItem(Strings.useLabel, 2, this);
        this.dropButton = new MenuItem(Strings.dropLabel, 6, this);
        this.equipButton = new MenuItem(Strings.equipLabel, 3, this);
        this.unequipButton = new MenuItem(Strings.unequipLabel, 4, this);
        this.sellButton = new MenuItem(new StringBuffer(String.valueOf(Strings.sellLabel)).append(": ").append(Strings.sellOneLabel).toString(), 7, this);
        this.sellAllButton = new MenuItem(new StringBuffer(String.valueOf(Strings.sellLabel)).append(": ").append(Strings.sellAllLabel).toString(), 8, this);
        this.infoButton = new MenuItem(Strings.infoLabel, 9, this);
        this.splitButton = new MenuItem(Strings.splitLabel, 10, this);
        this.lockButton = new MenuItem(Strings.lockLabel, 11, this);
        this.upgradeButton = new MenuItem(Strings.upgradeLabel, 12, this);
        this.craftButton = new MenuItem(Strings.craftLabel, 13, this);
        this.repairButton = new MenuItem(Strings.lockLabel, 14, this);
        this.mergeButton = new MenuItem(Strings.mergeLabel, 15, this);
        this.dismantleButton = new MenuItem(Strings.dismantleLabel, 16, this);
    }

    /**
     * i1 is the action id and i2 an extra value, used only by case 5 as the sale quantity. Every
     * early return skips the superclass call at the end, so an action refused for a missing item,
     * a missing player or a wrong type is not passed on. Cases that reach break, and unknown ids,
     * fall through to super.onPointerDown.
     */
    public final void onPointerDown(int i1, int i2) {
        ObjectList options;
        switch (i1) {
            case 2:
                if (this.selectedItem == null) {
                    return;
                } else {
                    // A bound item whose slot is 1 to 4 and equals the player's current slot gets
                    // a dialog with its own copy of the pending dialog's use options. Any other
                    // item is used at once on the server.
                    if (this.selectedItem.bound && this.selectedItem.slot > 0 && this.selectedItem.slot < 5 && this.selectedItem.slot == Game2.player.currentSlot) {
                        options = new ObjectList();
                        options.addAll(GameScreen2.pendingDialog.useOptions);
                        GameScreen2.showItemDialog(Strings.useDialogTitle, this.selectedItem, this.filterMode, options);
                    } else {
                        ServerCommands.getInstance().sendUseItem(this.filterMode, this.selectedItem.type, this.selectedItem.variant);
                    }
                }
                break;
            case 3:
                if (this.selectedItem == null) {
                    return;
                } else {
                    // A bound item is removed through the server. An unbound one opens the equip
                    // dialog with a copied option list.
                    if (this.selectedItem.bound) {
                        ServerCommands.getInstance().sendRemoveInventoryItem(this.filterMode, this.selectedItem.type, this.selectedItem.variant);
                    } else {
                        options = new ObjectList();
                        options.addAll(GameScreen2.pendingDialog.equipOptions);
                        GameScreen2.showItemDialog(Strings.equipDialogTitle, this.selectedItem, this.filterMode, options);
                    }
                }
                break;
            case 4:
                // The loading text is set before the selection is checked, so it shows even when
                // nothing is selected.
                GameScreen2.setStatusText(Strings.loadingText, false);
                if (this.selectedItem != null) {
                    // Type 4 items are sold by quantity. Other types only send a sale request for
                    // the variant, with no quantity.
                    if (this.selectedItem.type == 4) {
                        if (this.selectedItem.count > sellQuantities[1]) {
                            short s = this.selectedItem.count;
                            options = new ObjectList("setCMD_SellItem");
                            for (int i3 = 0; i3 < sellQuantities.length; i3++) {
                                if (s >= sellQuantities[i3]) {
                                    // Each preset entry is built with id 5 and its quantity. Case
                                    // 5 sells i2 units.
                                    options.add(new MenuItem(new StringBuffer().append(sellQuantities[i3]).toString(), 5, sellQuantities[i3], this));
                                }
                            }
                            // The All entry carries the full count s, so choosing it sells the
                            // whole stack.
                            options.add(new MenuItem(Strings.allLabel, 5, s, this));
                            GameScreen2.showMenu(new StringBuffer(String.valueOf(Strings.sellTitle)).append(" ").append(Strings.quantityTitle).toString(), options);
                        } else {
                            ServerCommands.getInstance().sendSellItem(this.filterMode, this.selectedItem.variant, 1);
                            GameScreen2.closeDialog("Tab_Inventory doSellItem 1");
                            GameScreen2.setStatusText(Strings.loadingText, false);
                        }
                    } else {
                        ServerCommands.getInstance().sendRequestSellItem(this.filterMode, this.selectedItem.variant);
                        GameScreen2.closeDialog("Tab_Inventory doSellItem 2");
                        GameScreen2.setStatusText(Strings.loadingText, false);
                    }
                }
                break;
            case 5:
                GameScreen2.setStatusText(Strings.loadingText, false);
                if (this.selectedItem == null) {
                    return;
                } else {
                    ServerCommands.getInstance().sendSellItem(this.filterMode, this.selectedItem.variant, i2);
                    GameScreen2.closeDialog("Tab_Inventory commandPointer 5");
                    GameScreen2.setStatusText(Strings.loadingText, false);
                }
                break;
            case 6:
                // Cases 6 to 10 and 16 accept only type 4 items, and cases 7 to 10 and 16 also
                // need Game2.player to exist.
                if (this.selectedItem == null || this.selectedItem.type != 4) {
                    return;
                }
                this.selectedItem.onUpdate(this.filterMode);
                break;
            case 7:
                if (Game2.player == null) {
                    return;
                } else {
                    if (this.selectedItem != null && this.selectedItem.type == 4) {
                        PlayerActor.setAutoItem(this.selectedItem);
                    } else {
                        return;
                    }
                }
                break;
            case 8:
                if (Game2.player == null) {
                    return;
                } else {
                    if (this.selectedItem != null && this.selectedItem.type == 4) {
                        PlayerActor.onItemRemoved(this.selectedItem);
                    } else {
                        return;
                    }
                }
                break;
            case 9:
                if (Game2.player == null) {
                    return;
                } else {
                    if (this.selectedItem != null && this.selectedItem.type == 4) {
                        PieceHolder.place(this.selectedItem);
                    } else {
                        return;
                    }
                }
                break;
            case 10:
                if (Game2.player == null) {
                    return;
                } else {
                    if (this.selectedItem != null && this.selectedItem.type == 4) {
                        PieceHolder.remove(this.selectedItem);
                    } else {
                        return;
                    }
                }
                break;
            case 11:
                if (this.selectedItem == null) {
                    return;
                } else {
                    this.selectedItem.lock(this.selectedItem.variant);
                }
                break;
            case 12:
                if (this.selectedItem == null) {
                    return;
                } else {
                    // Cases 12 and 13 send the same chest command and differ only in the first
                    // byte, 0 or 1.
                    ServerCommands.getInstance().sendPlayerChest((byte) 0, this.selectedItem.type, this.selectedItem.variant);
                }
                break;
            case 13:
                if (this.selectedItem == null) {
                    return;
                } else {
                    ServerCommands.getInstance().sendPlayerChest((byte) 1, this.selectedItem.type, this.selectedItem.variant);
                }
                break;
            case 14:
                if (this.selectedItem == null) {
                    return;
                } else {
                    Item.repair(this.selectedItem.variant, this.selectedItem.count);
                }
                break;
            case 15:
                if (this.selectedItem == null) {
                    return;
                } else {
                    // Refused when the personal inventory already holds maxHp entries, whichever
                    // collection this tab shows. The message box appears and the superclass call
                    // is skipped.
                    if (PlayerActor.inventory.size() >= PlayerActor.maxHp) {
                        GameScreen2.messageBox.show(Strings.inventoryFullText, Game2.player, false);
                        return;
                    } else {
                        // Otherwise the upgrade screen opens with a one-entry list holding the
                        // shared upgrade button bound to this item. The first entry is selected,
                        // the global logic is its parent, and GameScreen3 has entered state 1.
                        options = new ObjectList("Readmess nangcap dakham");
                        GameScreen2.upgradeItemButton.setItem(this.selectedItem);
                        options.add(GameScreen2.upgradeItemButton);
                        GameScreen2.upgradeScreen.setItems(options);
                        GameScreen2.upgradeScreen.selectedIndex = 0;
                        GameScreen2.upgradeScreen.setParent(GameScreen2.globalLogic);
                        GameScreen3.setState((byte) 1);
                        GameScreen2.upgradeScreen.open();
                    }
                }
                break;
            case 16:
                if (Game2.player == null) {
                    return;
                } else {
                    if (this.selectedItem != null && this.selectedItem.type == 4) {
                        // Restores the player's saved mode, and if the player is mounted, also
                        // sends a mount command.
                        PlayerActor.setMode(PlayerActor.savedMode);
                        if (Game2.player.mounted) {
                            ServerCommands.getInstance().sendMount();
                        }
                    } else {
                        return;
                    }
                }
                break;
        }
        super.onPointerDown(i1, i2);
    }
}

/*
 * A potion shop screen laid out as a grid of 4 columns by 7 rows. onTap lets ShopScreen handle
 * each command first, then adds the potion shop actions: opening a shop for the selected item, a
 * buy menu of fixed quantities whose entries come back as command 4, and sell, sell-all and use
 * confirmations. getInstance refreshes the selected item from game2 once the screen is in state 1,
 * and it updates the shared panel values for tabs 4 and 5. clears releases the static menu items.
 */
package game7;

// Potion shop screen with buy quantity menu; extends ShopScreen
public final class ShopPotionButton extends ShopScreen {
    /**
     * Quantities offered by the buy menu, one dialog entry each in command 3.
     */
    private int[] hvQuantities = new int[]{1, 10, 50};

    public static MenuItem commandUse;
    public static MenuItem commandSell;
    public static MenuItem commandInfo;
    public static MenuItem commandDrop;
    public static MenuItem commandSplit;

    static {
        Static.regClass(46);
        cinitclone();
    }

    public static void cinitclone() {
    }

    public ShopPotionButton(String caption, ItemList items, byte type, byte tabIndex, short pageIndex) {
        super(caption, items, items.size());
        defaultColumns = 4;
        defaultRows = 7;
        viewMode = 2;
        this.tabIndex = tabIndex;
        this.pageIndex = pageIndex;

        // Tabs 4 and 5 start scrolled to 40, and shared slot 5 shows the player's bodyPartHelm
        // until an item is selected.
        if (tabIndex == 4 || tabIndex == 5) {
            scrollPos = 40;
            ShopScreen.setShared(5, Player.player.bodyPartHelm);
        }

        resetDelay();
    }

    // Handle command; extends/overrides ShopScreen.onTap
    public final void onTap(int command, int type) {
        // ShopScreen handles every command first, and the cases below add to it.
        super.onTap(command, type);

        switch (command) {
            case 2:
                // Send the shop request for the selected item
                MainCanvas.showTextDialog(Strings.shopTitle, false);
                // This sends the shop request for pageIndex and the selected item's group, between
                // two showings of the shop dialog.
                ServerCommands.getInstance().sendOpenShop(pageIndex, selectedItem.group);
                MainCanvas.endDialog("Tab_Shop commandPointer 2");
                MainCanvas.showTextDialog(Strings.shopTitle, false);
                break;
            case 3:
                // Only items of kind 4 get the quantity menu.
                if (selectedItem != null && selectedItem.kind == 4) {
                    // Show buy-quantity menu (1 / 10 / 50)
                    ItemList innerMenu = new ItemList("setCMD_BuyItem");
                    for (int i = 0; i < hvQuantities.length; ++i) {
                        // Each entry carries command 4 and its quantity, so the values 1, 10 and
                        // 50 make three entries.
                        innerMenu.add(new MenuItem("" + hvQuantities[i], 4, hvQuantities[i], this));
                    }

                    MainCanvas.showDialog(Strings.buyTitle + " " + Strings.quantityLabel, innerMenu);
                }
                break;
            case 4:
                // Buy the selected item in the chosen quantity
                MainCanvas.showTextDialog(Strings.shopTitle, false);
                // The type argument becomes the third value passed to sendObjMove.
                ServerCommands.getInstance().sendObjMove(pageIndex, selectedItem.group, type);
                MainCanvas.endDialog("Tab_Shop commandPointer 4");
                MainCanvas.showTextDialog(Strings.shopTitle, false);
                break;
            case 5:
                // Sell selected item
                if (selectedItem != null) {
                    ItemList confirm;
                    (confirm = new ItemList()).add(MainCanvas.confirmActions.confirmYes);
                    MainCanvas.showDialog(Strings.sellTitle, selectedItem, pageIndex, confirm);
                }
                break;
            case 6:
                // Sell everything of this type
                if (selectedItem != null) {
                    ItemList confirm;
                    (confirm = new ItemList()).add(MainCanvas.confirmActions.confirmNo);
                    MainCanvas.showDialog(Strings.sellAllTitle, selectedItem, pageIndex, confirm);
                }
                break;
            case 7:
                // Confirm use prompt
                if (selectedItem != null) {
                    ItemList confirm;
                    (confirm = new ItemList()).add(MainCanvas.confirmActions.confirmYes);
                    // The prompt is the confirm text, then the item name, then a question mark.
                    MainCanvas.showDialog(Strings.confirmUseText + " " + selectedItem.name + " ?", selectedItem, pageIndex, confirm);
                }
        }
    }

    // Refresh the selected item and return its shop menu
    public final ItemList getInstance() {
        ItemList menu = null;

        // Outside state 1 nothing changes and null is returned.
        if (BaseScreen.isState((byte) 1)) {
            Item item;
            // pendingItemId picks the item in game2. When it is found, it becomes selectedItem and
            // its menu for viewMode is returned.
            if ((item = (Item) game2.get(pendingItemId)) != null) {
                selectedItem = item;
                setGridSize(selectedItem.infoHeight, 2);
                menu = selectedItem.getSubInfo(viewMode);
                // Tab 4 shows the item's weight in shared slot 5, and tab 5 shows its slot
                // indexes.
                if (tabIndex == 4) {
                    ShopScreen.setShared(5, selectedItem.weight);
                } else if (tabIndex == 5) {
                    ShopScreen.setSharedList(0, selectedItem.slotIndexes);
                }
            } else if (tabIndex == 4) {
                ShopScreen.setShared(5, Player.player.bodyPartHelm);
            } else if (tabIndex == 5) {
                ShopScreen.setSharedList(-1, (short[]) null);
            }

            // The scroll resets to the top whether or not an item was found.
            scroll.position = 0;
        }

        return menu;
    }

    // Release menu items
    public static final void clears() {
        commandUse = null;
        commandSell = null;
        commandInfo = null;
        commandDrop = null;
        commandSplit = null;
    }
}

/*
 * A shop panel for one shop page that turns pointer commands into shop requests and dialogs. The
 * constructor fixes the layout, storing the shop kind in category and the page id in pageIndex,
 * which goes with every request and dialog; kinds 4 and 5 get extra styling. getInstance loads the
 * selected item when GameScreen3 is in state 1, styles the panel for it and returns its actions.
 * onPointerDown handles commands: 2 opens the shop for the item, 3 lists quantities, 4 sends a
 * value, and 5 to 7 show item dialogs.
 */
package game11;

public final class ShopMenu extends ShopPanel {
    public static MenuItem cmdBuyOne;
    public static MenuItem cmdBuyTen;
    public static MenuItem cmdBuyFifty;
    public static MenuItem cmdSellOne;
    public static MenuItem cmdSellAll;

    /**
     * Quantities listed by command 3.
     */
    private int[] amounts = { 1, 10, 50 };
    static {
        Static.regClass(46);
        initStatics();
    }
    public static void initStatics() {
        
    }
    
    

    /**
     * unused is not read; shopAmount becomes category and itemId becomes pageIndex.
     */
    public ShopMenu(String displayName, ObjectList owner, byte unused, byte shopAmount, short itemId) {
        super(displayName, owner, owner.size());
        this.layoutMode = 4;
        this.frameStyle = 7;
        this.filterMode = 2;
        this.category = shopAmount;
        this.pageIndex = itemId;
        if (shopAmount == 4 || shopAmount == 5) {
            // Kinds 4 and 5 get offset 40 and start with style 5 for the hero's capeId until an
            // item is selected.
            this.scrollOffset7 = 40;
            ShopPanel.applyStyle(5, ActionQueue.hero.capeId);
        }
        resetTimer();
    }

    public final void onPointerDown(final int command, final int itemIndex) {
        super.onPointerDown(command, itemIndex);
        switch (command) {
            case 2: {
                GameScreen2.showTab(Strings.shopTab, false);
                // The shop tab is shown before the request and again after the dialog closes.
                ServerCommands.getInstance().sendOpenShop(this.pageIndex, this.selectedItem.itemId);
                GameScreen2.closeDialog("Tab_Shop commandPointer 2");
                GameScreen2.showTab(Strings.shopTab, false);
                break;
            }
            case 3: {
                // Only type-4 items, the type Potion sets, get a quantity list; each entry is
                // labelled with its amount, such as "10", and built with command 4 and that
                // amount.
                if (this.selectedItem != null && this.selectedItem.type == 4) {
                    final ObjectList list = new ObjectList("setCMD_BuyItem");
                    for (int i = 0; i < this.amounts.length; ++i) {
                        list.add(new MenuItem(new StringBuffer().append(this.amounts[i]).toString(), 4, this.amounts[i], this));
                    }
                    GameScreen2.openList(new StringBuffer(String.valueOf(Strings.buyPrefix)).append(" ").append(Strings.buyUnit).toString(), list);
                    break;
                }
                break;
            }
            case 4: {
                GameScreen2.showTab(Strings.shopTab, false);
                // itemIndex is sent as the value argument of the request.
                ServerCommands.getInstance().sendOpenShopWithValue(this.pageIndex, this.selectedItem.itemId, itemIndex);
                GameScreen2.closeDialog("Tab_Shop commandPointer 4");
                GameScreen2.showTab(Strings.shopTab, false);
                break;
            }
            case 5: {
                if (this.selectedItem != null) {
                    final ObjectList list2 = new ObjectList();
                    // Cases 5 and 6 show the same item dialog with different titles, one with a
                    // confirm action and one with a cancel action.
                    list2.add(GameScreen2.pendingDialog.confirmAction);
                    GameScreen2.showItemDialog(Strings.recoverTitle, this.selectedItem, this.pageIndex, list2);
                    break;
                }
                break;
            }
            case 6: {
                if (this.selectedItem != null) {
                    final ObjectList list3 = new ObjectList();
                    list3.add(GameScreen2.pendingDialog.cancelAction);
                    GameScreen2.showItemDialog(Strings.recoverTitle2, this.selectedItem, this.pageIndex, list3);
                    break;
                }
                break;
            }
            case 7: {
                if (this.selectedItem != null) {
                    final ObjectList list4 = new ObjectList();
                    list4.add(GameScreen2.pendingDialog.confirmAction);
                    // The title is the prefix, the item name and " ?", so prefix "Sell" and name
                    // "Elixir" give "Sell Elixir ?".
                    GameScreen2.showItemDialog(new StringBuffer(String.valueOf(Strings.sellConfirmPrefix)).append(" ").append(this.selectedItem.name).append(" ?").toString(), this.selectedItem, this.pageIndex, list4);
                    break;
                }
                break;
            }
        }
    }

    /**
     * Returns null unless GameScreen3 is in state 1 and an item exists for objectId. The actions
     * come from getInfoByKind with filterMode 2, which for a Potion is the buy-ten command.
     */
    public final ObjectList getInstance() {
        ObjectList showItemWindow = null;
        if (GameScreen3.hasState((byte)1)) {
            final Item selectedItem;
            if ((selectedItem = (Item)game2.getItem(this.objectId)) != null) {
                this.selectedItem = selectedItem;
                this.setLayout(selectedItem.listHeight, 2);
                showItemWindow = selectedItem.getInfoByKind(this.filterMode);
                if (this.category == 4) {
                    ShopPanel.applyStyle(5, selectedItem.cost);
                } else if (this.category == 5) {
                    ShopPanel.applyStyleArray(0, selectedItem.slotIds);
                }
            } else if (this.category == 4) {
                ShopPanel.applyStyle(5, ActionQueue.hero.capeId);
            } else if (this.category == 5) {
                ShopPanel.applyStyleArray(-1, (short[])null);
            }
            // Scroll is reset on every refresh in state 1, even when no item was found.
            this.scrollBar.scrollPos = 0;
        }
        return showItemWindow;
    }




    /**
     * Nulls the shared commands; cmdBuyTen is what Potion.getInfoByKind returns for any mode other
     * than 3.
     */
    public static void clearStatics() {
        cmdBuyOne = null;
        cmdBuyTen = null;
        cmdBuyFifty = null;
        cmdSellOne = null;
        cmdSellAll = null;
                
    }
}

/*
 * Shows one shop tab as a 4 by 7 item grid and turns pointer commands on it into shop requests or
 * confirmation dialogs. Modes 4 and 5 add an extra render state showing owned counts, charges or
 * sockets. getInstance runs when screen state 1 is active: it takes the item at the current index
 * as the selection, sizes the panel to it and returns its shop actions.
 */
package game9;

public final class ShopTab extends ShopWindow {
    public static TimedButton commandA;
    public static TimedButton commandB;
    public static TimedButton commandC;
    public static TimedButton commandD;
    public static TimedButton commandE;
    /**
     * Quantities offered by the buy list; each becomes a button that carries command id 4 and the
     * amount.
     */
    private int[] buyAmounts = { 1, 10, 50 };

    static { game9.Static.regClass(46); }

    static { cinitclone(); }

    public ShopTab(String name, g.vector items, byte tabType, byte mode, short filterId) {
        super(name, items, items.size());
        gridWidth = 4;
        gridHeight = 7;
        kind = 2;
        this.mode = mode;
        this.filterId = filterId;
        // Modes 4 and 5 start scrolled to 40, and the render state first shows the player's owned
        // count.
        if (mode == 4 || mode == 5) {
            scrollPos = 40;
            applyRenderState(5, GameScreen2.map.ownedCount);
        }
        resetState();
    }

    public final void onPointerPress(int id, int itemId) {
        super.onPointerPress(id, itemId);
        switch (id) {
            // Cases 2 and 4 read selectedItem without a null check, so a selection must exist
            // before they are used.
            case 2: {
                GameCanvas.showNotice(Strings.shopOpenMsg, false);
                CommandSender.getInstance().sendOpenShop(filterId, selectedItem.typeId);
                GameCanvas.logDebug("Tab_Shop commandPointer 2");
                GameCanvas.showNotice(Strings.shopOpenMsg, false);
                return;
            }
            case 3: {
                // The quantity list opens only for kind 4 items; for any other item, or with no
                // selection, nothing happens.
                if (selectedItem != null && selectedItem.kind == 4) {
                    g.vector list = new g.vector("setCMD_BuyItem");
                    for (int i = 0; i < buyAmounts.length; ++i) {
                        list.add(new TimedButton(buyAmounts[i] + "", 4, buyAmounts[i], this));
                    }
                    GameCanvas.openList(Strings.buyPrefix + " " + Strings.buyCurrency, list);
                    return;
                }
                return;
            }
            case 4: {
                GameCanvas.showNotice(Strings.shopOpenMsg, false);
                // itemId goes to the server as a third argument next to the shop filter and type
                // id.
                CommandSender.getInstance().sendOpenShopPrice(filterId, selectedItem.typeId, itemId);
                GameCanvas.logDebug("Tab_Shop commandPointer 4");
                GameCanvas.showNotice(Strings.shopOpenMsg, false);
                return;
            }
            // Cases 5, 6 and 7 open a dialog for the selected item with one action: yes for 5 and
            // 7, no for 6.
            case 5: {
                if (selectedItem != null) {
                    final g.vector list2 = new g.vector();
                    list2.add(GameCanvas.messageDialog.yesAction);
                    GameCanvas.openDialog(Strings.sellTitle, selectedItem, filterId, list2);
                }
                return;
            }
            case 6: {
                if (selectedItem != null) {
                    final g.vector list2 = new g.vector();
                    list2.add(GameCanvas.messageDialog.noAction);
                    GameCanvas.openDialog(Strings.buyTitle, selectedItem, filterId, list2);
                }
                return;
            }
            case 7: {
                if (selectedItem != null) {
                    final g.vector list2 = new g.vector();
                    list2.add(GameCanvas.messageDialog.yesAction);
                    GameCanvas.openDialog(Strings.confirmPrefix + " " + selectedItem.name + " ?",
                            selectedItem, filterId, list2);
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    public final g.vector getInstance() {
        g.vector list = null;
        if (BaseScreen2.isStateOnScreens((byte) 1)) {
            Item item;
            // When the current index holds no item, mode 4 falls back to the owned count and mode
            // 5 clears the socket data.
            if ((item = (Item) shopItems.get(itemIndex)) != null) {
                selectedItem = item;
                setDimensions(selectedItem.panelHeight, 2);
                list = selectedItem.getAlternates(kind);
                if (mode == 4) {
                    // Mode 4 shows the selected item's charges and mode 5 shows its sockets.
                    applyRenderState(5, selectedItem.charges);
                } else if (mode == 5) {
                    applyRenderData(0, selectedItem.sockets);
                }
            } else if (mode == 4) {
                applyRenderState(5, GameScreen2.map.ownedCount);
            } else if (mode == 5) {
                applyRenderData(-1, (short[]) null);
            }
            // Sends the scroll panel back to the top after every selection change.
            scrollPanel.targetPos = 0;
        }
        return list;
    }

    public static void cinitclone() {
    }

    public static void clears() {
        commandA = null;
        commandB = null;
        commandC = null;
        commandD = null;
        commandE = null;
    }
}

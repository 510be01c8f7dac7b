/*
 * Shop list screen built on ShopView that turns command codes from onPress into shop requests and
 * confirmation menus. The constructor fixes the layout, sets filterMode to 2 and keeps the shop
 * state and sortKey used by every request. In states 4 and 5 the selected item also drives a
 * palette preview. getInstance refreshes the selected item from ObjectPool and returns its option
 * list.
 */
package game10;

public final class ShopMenu extends ShopView {
    
    public static MenuItem buyButton;
    /**
     * Potion.getOptions returns this button for every shop mode except 3.
     */
    public static MenuItem sellButton;
    public static MenuItem closeButton3;
    public static MenuItem backButton;
    public static MenuItem confirmButton;
    /**
     * Quantities offered by command 3 when buying a kind-4 item.
     */
    private int[] quantities = { 1, 10, 50 };

    static {
        Static.regClass(46);
        cinitclone();
    }
    
    public ShopMenu(final String s, final ObjectList list, final byte b, final byte state, final short sortKey) {
        super(s, list, list.size());
        this.style = 4;
        this.alignment = 7;
        this.filterMode = 2;
        this.state = state;
        this.sortKey = sortKey;
        // States 4 and 5 move the scroll position to 40 and start with the player's hair part as
        // the palette.
        if (state == 4 || state == 5) {
            this.scrollPos = 40;
            setPalette(5, GameScreen.mainPlayer.hairPart);
        }
        this.resetTimer();
    }
    
    @Override
    public final void onPress(final int n, final int n2) {
        super.onPress(n, n2);
        switch (n) {
            case 2: {
                GameCanvas.showNotice(Strings.waitMessage, false);
                // Requests the shop for sortKey with the selected item's type.
                CommandSender.getInstance().sendOpenShop(this.sortKey, this.selectedItem.typeId);
                GameCanvas.log("Tab_Shop commandPointer 2");
                GameCanvas.showNotice(Strings.waitMessage, false);
                return;
            }
            case 3: {
                // Only kind-4 items get a quantity choice. Each entry carries command code 4 and
                // its quantity, the code that case 4 handles with n2 as the amount.
                if (this.selectedItem != null && this.selectedItem.kind == 4) {
                    final ObjectList list4 = new ObjectList("setCMD_BuyItem");
                    for (int i = 0; i < this.quantities.length; ++i) {
                        list4.add(new MenuItem(new StringBuffer().append(this.quantities[i]).toString(), 4, this.quantities[i], this));
                    }
                    GameCanvas.showMenu(new StringBuffer(String.valueOf(Strings.chooseText)).append(" ").append(Strings.quantityText).toString(), list4);
                }
                return;
            }
            case 4: {
                GameCanvas.showNotice(Strings.waitMessage, false);
                // n2 is the chosen quantity. For example, picking "10" sends sortKey, the item
                // type and 10.
                CommandSender.getInstance().sendShopBuyInt(this.sortKey, this.selectedItem.typeId, n2);
                GameCanvas.log("Tab_Shop commandPointer 4");
                GameCanvas.showNotice(Strings.waitMessage, false);
                return;
            }
            // Cases 5, 6 and 7 only open a confirmation menu and do nothing when no item is
            // selected. 5 and 7 use the buy action, 6 uses the sell action, and 7 builds the
            // prompt from the item name.
            case 5: {
                if (this.selectedItem != null) {
                    final ObjectList list;
                    (list = new ObjectList()).add(GameCanvas.shopActions.confirmBuyAction);
                    GameCanvas.showItemMenu(Strings.buyPrompt, this.selectedItem, this.sortKey, list);
                }
                return;
            }
            case 6: {
                if (this.selectedItem != null) {
                    final ObjectList list2;
                    (list2 = new ObjectList()).add(GameCanvas.shopActions.confirmSellAction);
                    GameCanvas.showItemMenu(Strings.sellPrompt, this.selectedItem, this.sortKey, list2);
                }
                return;
            }
            case 7: {
                if (this.selectedItem != null) {
                    final ObjectList list3;
                    (list3 = new ObjectList()).add(GameCanvas.shopActions.confirmBuyAction);
                    GameCanvas.showItemMenu(new StringBuffer(String.valueOf(Strings.confirmPrefix)).append(" ").append(this.selectedItem.itemName).append(" ?").toString(), this.selectedItem, this.sortKey, list3);
                }
                break;
            }
            default:
                break;
        }
    }
    
    @Override
    public final ObjectList getInstance() {
        ObjectList itemInfo = null;
        // Returns null unless MainScreen is in state 1 and the pool holds an item at
        // selectedIndex.
        if (MainScreen.isState((byte) 1)) {
            Item selectedItem;
            if ((selectedItem = (Item) ObjectPool.get(this.selectedIndex)) != null) {
                this.selectedItem = selectedItem;
                this.updateDetail(this.selectedItem.height, 2);
                itemInfo = selectedItem.getOptions(this.filterMode);
                // State 4 previews the item's param as palette 5, and state 5 previews its
                // sockets. With no item selected, the hair part or an empty array is restored
                // instead.
                if (this.state == 4) {
                    setPalette(5, this.selectedItem.param);
                } else if (this.state == 5) {
                    setPaletteArray(0, this.selectedItem.sockets);
                }
            } else if (this.state == 4) {
                setPalette(5, GameScreen.mainPlayer.hairPart);
            } else if (this.state == 5) {
                setPaletteArray(-1, (short[]) null);
            }
            // The detail scroll goes back to the top for each refresh.
            this.scrollBar.position = 0;
        }
        return itemInfo;
    }
    
    public static void cinitclone() {
    }
    
    /**
     * cinitclone is empty, so these buttons are not rebuilt by this class after being cleared.
     */
    public static void clears() {
        ShopMenu.buyButton = null;
        ShopMenu.sellButton = null;
        ShopMenu.closeButton3 = null;
        ShopMenu.backButton = null;
        ShopMenu.confirmButton = null;
    }
}

package unnamed;

/**
 * Shop list panel built on ShopPanel2 with a fixed 4-by-7 page. onMove turns menu commands into
 * buy, sell, view and confirm flows, sending shop actions through ActionDispatcher with the shop
 * flags and the selected item's typeId. getInstance refreshes selectedItem from the highlighted
 * row and returns its sub-items. For item indexes 4 and 5 the panel also shows a price or stat
 * preview, fed by the selected item or reset to the player's defaults.
 */
public final class ShopTab extends ShopPanel2 {

    static {
        Static.regClass(46);
        initStatics();
    }

    public static MenuItem commandOne;
    public static MenuItem commandTwo;
    public static MenuItem commandThree;
    public static MenuItem commandFour;
    public static MenuItem commandFive;
    /**
     * Quantities offered in the buy submenu built for command 3.
     */
    private int[] buyQuantities = { 1, 10, 50 };

    public ShopTab(String shopId, ObjectList shopItems, byte sortMode,
            byte itemIndex, short lastIndex) {
        // shopItems must be non-null because its size is read before anything else.
        super(shopId, shopItems, shopItems.size());
        this.pageColumns = 4;
        pageRows = 7;
        // The sortMode argument is not stored. Sub-items are always requested with mode 2.
        this.sortMode = 2;
        this.itemIndex = itemIndex;
        flags = lastIndex;
        // Index 4 or 5 shifts the list down by 40 and starts the price preview from the player's
        // hatSpriteId.
        if (itemIndex == 4 || itemIndex == 5) {
            scrollY = 40;
            ShopPanel2.applyPrices(
                    5,
                    GameScreen4.myPlayer.hatSpriteId);
        }
        resetTimer();
    }

    @Override
	public final void onMove(int cmd, int sel) {
        super.onMove(cmd, sel);
        ObjectList items;
        switch (cmd) {
        case 2:
            GameScreen.showTextDialog(Constants.shopNotice, false);
            // Sends a single-unit shop action. The notice dialog is shown, closed, then shown
            // again around the request.
            ActionDispatcher.getInstance().sendShopAction(flags, selectedItem.typeId);
            GameScreen.closeDialog("Tab_Shop commandPointer 2");
            GameScreen.showTextDialog(Constants.shopNotice, false);
            break;

        case 3:
            // Only items of kind 4 get the quantity submenu. Each entry carries command 4 and its
            // quantity as the value, so 10 builds an entry labelled "10" with value 10.
            if (selectedItem != null && selectedItem.kind == 4) {
                items = new ObjectList("setCMD_BuyItem");
                for (int i = 0; i < buyQuantities.length; i++) {
                    items.add(new MenuItem((new StringBuffer()).append(
                            buyQuantities[i]).toString(), 4, buyQuantities[i], this));
                }
                GameScreen.showEventView((new StringBuffer(
                        String.valueOf(Constants.buyPrefix)))
                        .append(" ").append(Constants.buyTitle).toString(), items);
            }
            break;

        case 4:
            GameScreen.showTextDialog(Constants.shopNotice, false);
            // Same request as command 2 but with sel passed as the quantity, for example 50 from
            // the submenu.
            ActionDispatcher.getInstance().sendShopAction(
                    flags, selectedItem.typeId, sel);
            GameScreen.closeDialog("Tab_Shop commandPointer 4");
            GameScreen.showTextDialog(Constants.shopNotice, false);
            break;

        case 5:
            if (selectedItem != null) {
                items = new ObjectList();
                // Sell view gets a confirm button, plain view a cancel button, and the question
                // view a confirm button under a title such as "<questionPrefix> Sword ?".
                items.add(GameScreen.modalDialog.confirmButton);
                GameScreen.showModalWithView(Constants.sellTitle, selectedItem, flags, items);
            }
            break;

        case 6:
            if (selectedItem != null) {
                items = new ObjectList();
                items.add(GameScreen.modalDialog.cancelButton);
                GameScreen.showModalWithView(Constants.viewTitle, selectedItem, flags, items);
            }
            break;

        case 7:
            if (selectedItem != null) {
                items = new ObjectList();
                items.add(GameScreen.modalDialog.confirmButton);
                GameScreen.showModalWithView(
                        (new StringBuffer(String.valueOf(Constants.questionPrefix)))
                                .append(" ").append(selectedItem.name).append(" ?").toString(), selectedItem, flags,
                        items);
            }
            break;
        }
    }

    @Override
	public final ObjectList getInstance() {
        ObjectList itemList = null;
        // Refreshes only while GameScreen3 reports state 1. Otherwise it returns null and leaves
        // selection and scroll untouched.
        if (GameScreen3.isStateForCurrent((byte) 1)) {
            Item currentItem = (Item) shopItems.get(selectedIndex);
            if (currentItem != null) {
                selectedItem = currentItem;
                setRowLayout(selectedItem.listHeight, 2);
                itemList = selectedItem.getSubItemsOf(sortMode);
                if (itemIndex == 4) {
                    // The price preview is fed by the selected item's cooldown, and the stat
                    // preview by its slotIndices.
                    applyPrices(5, selectedItem.cooldown);
                } else if (itemIndex == 5) {
                    applyStats(0, selectedItem.slotIndices);
                }
            } else {
                // With no item at the index, previews fall back to the player's hatSpriteId or to
                // an empty stat set (-1, null).
                if (itemIndex == 4) {
                    applyPrices(5, GameScreen4.myPlayer.hatSpriteId);
                } else if (itemIndex == 5) {
                    applyStats(-1, (short[]) null);
                }
            }
            // Each refresh scrolls the detail view back to the top.
            scrollBar.scrollPos = 0;
        }
        return itemList;
    }

    public static void initStatics() {
    }

    public static void clearStatics() {
        ShopTab.commandOne = null;
        ShopTab.commandTwo = null;
        ShopTab.commandThree = null;
        ShopTab.commandFour = null;
        ShopTab.commandFive = null;
    }
}

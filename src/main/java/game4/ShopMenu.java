/*
 * Extends ShopGrid with shop-specific setup and actions. The constructor fixes the menu fields,
 * and for tabs 4 and 5 it shows the main character's power. onPressed runs the parent handler,
 * then acts on its own action ids. Ids 2 and 4 send an open-shop request behind a wait prompt. Id
 * 3 offers purchase quantities, and ids 5 to 7 show confirmation dialogs carrying a pending
 * command. buildMenu refreshes the selected item from optionId when the screen state is 1.
 * clears() releases the five static MenuItem fields.
 */
package game4;

// Shop item grid with quantity selection for buying and confirmation prompts for item actions
public final class ShopMenu extends ShopGrid {
    /**
     * Purchase amounts offered by the quantity dialog of action 3.
     */
    private int[] quantities = {
        1, 10, 50
    };
    public static MenuItem buyAction;
    public static MenuItem sellAction;
    public static MenuItem useAction;
    public static MenuItem dropAction;
    public static MenuItem inspectAction;

    public static void initClone() {
    }

    public ShopMenu(String title, ObjectList items, byte category, byte tabIndex, short filterId) {
        // The grid is sized to the current number of items in the list.
        super(title, items, items.size());
        menuType = 4;
        menuSize = 7;
        sortMode = 2;
        this.tabIndex = tabIndex;
        this.filterId = filterId;
        // Tabs 4 and 5 start with scrollOffset 40 and focus on the main character's power before
        // any item is selected.
        if (tabIndex == 4 || tabIndex == 5) {
            scrollOffset = 40;
            setFocus(5, GameScreen.mainChar.power);
        }
        // Called last, after every field it may depend on has been set.
        reset();
    }

    public final void onPressed(int actionId, int detail) {
        // Parent handling runs first, so both react to the same action id.
        super.onPressed(actionId, detail);
        switch (actionId) {
            case 2:
                GameCanvas.showPromptDialog(Strings.waitText, false);
                // Requires a non-null selectedItem; cases 3 and 5 to 7 check for this, but this
                // case does not.
                Network.getInstance().sendOpenShop(filterId, selectedItem.itemId);
                GameCanvas.log("Tab_Shop commandPointer 2");
                GameCanvas.showPromptDialog(Strings.waitText, false);
                return;
            case 3: // '\003'
                ShopMenu shop = this;
                // Only items of kind 4 get the quantity dialog; other kinds, or no selection, do
                // nothing.
                if (selectedItem != null && shop.selectedItem.kind == 4) {
                    ShopMenu menu = shop;
                    ObjectList vg = new ObjectList("setCMD_BuyItem");
                    for (int i = 0; i < menu.quantities.length; i++)
                        vg.add(new MenuItem((new StringBuffer()).append(menu.quantities[i]).toString(), 4, menu.quantities[i], menu));

                    GameCanvas.showDialog((new StringBuffer(String.valueOf(Strings.buyText))).append(" ").append(Strings.quantityText).toString(), vg);
                }
                return;
            case 4: // '\004'
                GameCanvas.showPromptDialog(Strings.waitText, false);
                // Unlike case 2, the request also carries detail, such as a quantity picked in
                // case 3's dialog.
                Network.getInstance().sendOpenShop(filterId, selectedItem.itemId, detail);
                GameCanvas.log("Tab_Shop commandPointer 4");
                GameCanvas.showPromptDialog(Strings.waitText, false);
                return;
            case 5: // '\005'
                {
                    ShopGrid screen = this;
                    if (selectedItem != null) {
                        ObjectList actions = new ObjectList();
                        // Cases 5 and 7 attach confirmCommand, and case 6 attaches
                        // altConfirmCommand with a different prompt text.
                        actions.add(GameCanvas.pendingMessage.confirmCommand);
                        GameCanvas.showOptionWithCommand(Strings.confirmText, screen.selectedItem, screen.filterId, actions);
                    }
                    return;
                }
            case 6: // '\006'
                {
                    ShopGrid screen = this;
                    if (selectedItem != null) {
                        ObjectList actions = new ObjectList();
                        actions.add(GameCanvas.pendingMessage.altConfirmCommand);
                        GameCanvas.showOptionWithCommand(Strings.chooseText, screen.selectedItem, screen.filterId, actions);
                    }
                    return;
                }
            case 7: // '\007'
                {
                    ShopGrid screen = this;
                    if (selectedItem != null) {
                        ObjectList actions = new ObjectList();
                        actions.add(GameCanvas.pendingMessage.confirmCommand);
                        // The prompt reads askText, a space, the item name, then " ?".
                        GameCanvas.showOptionWithCommand((new StringBuffer(String.valueOf(Strings.askText))).append(" ").append(screen.selectedItem.name).append(" ?").toString(), screen.selectedItem, screen.filterId, actions);
                    }
                    break;
                }
        }
    }

    /**
     * Returns the selected item's info for sortMode 2, the value set in the constructor. Returns
     * null when the screen state is not 1 or nothing is at optionId.
     */
    public final ObjectList buildMenu() {
        Object obj = null;
        if (Screen.matchesState((byte)1)) {
            Item item;
            // When a slot at optionId is filled, it becomes selectedItem and the grid is laid out
            // around its gridIndex.
            if ((item = (Item) items.get(optionId)) != null) {
                selectedItem = item;
                layoutGrid(item.gridIndex, 2);
                obj = item.getInfoByKind(sortMode);
                if (tabIndex == 4)
                    setFocus(5, item.power);
                else
                if (tabIndex == 5)
                    setTarget(0, item.slotIds);
            } else
            if (tabIndex == 4)
                setFocus(5, GameScreen.mainChar.power);
            else
            if (tabIndex == 5)
                setTarget(-1, (short[]) null);
            // The scroller target is reset to the top whenever the selection is refreshed.
            scroller.targetOffset = 0;
        }
        return ((ObjectList) (obj));
    }

    /**
     * Nulls the shared static actions so the MenuItems they hold are no longer referenced.
     */
    public static void clears() {
        buyAction = null;
        sellAction = null;
        useAction = null;
        dropAction = null;
        inspectAction = null;
    }

    static {
        // Runs once at class load and registers the class under 46.
        Static.regClass(46);
        initClone();
    }
}

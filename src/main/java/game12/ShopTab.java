/*
 * Shop tab built on ShopPanel that turns command codes into dialogs and shop requests. The
 * constructor fixes the panel layout (4 sections, 7 rows per page, tab 2) and, for view modes 4
 * and 5, an initial shop state. onMove handles each code after the panel's own handling, and
 * getInstance reloads the selected item from pendingId and updates the shop state to match the
 * current mode.
 */
package game12;

public final class ShopTab extends ShopPanel {
  /**
   * Buy amounts offered for items of itemType 4.
   */
  private int[] quantities;
  public static ButtonItem buyOption;
  public static ButtonItem sellOption;
  public static ButtonItem useOption;
  public static ButtonItem dropOption;
  public static ButtonItem examineOption;

  public static void cinitclone()
  {
  }

  /**
   * Nulls the shared option buttons; cinitclone does not recreate them.
   */
  public static void clears() {
  buyOption = null; 
  sellOption = null; 
  useOption = null; 
  dropOption = null; 
  examineOption = null;   
  }

  static {
    Static.regClass(46);
    cinitclone();
  }

  public ShopTab(String title, ItemList items, byte type, byte mode, short shopFilter)
  {
    // items.size() is passed as the item count, so the count is fixed when the tab is built.
    super(title, items, items.size());
    quantities = new int[] { 1, 10, 50 };
    sectionCount = 4;
    pageSize = 7;
    tab = 2;
    viewMode = mode;
    filter = shopFilter;
    // Modes 4 and 5 start scrolled to 40 and put the player's default shop id into state 5, the
    // same value that getInstance falls back to in mode 4 when no item is found.
    if ((mode == 4) || (mode == 5)) {
      scrollY = 40;
      ShopPanel.setShopState(5, GameScreen.mainPlayer.defaultShopId);
    }
    resetTimer();
  }

  /**
   * Runs ShopPanel.onMove first. Code 2 sends the filter and the selected item's id with no
   * amount, code 3 offers amounts, code 4 sends the amount in value, and codes 5 to 7 open
   * confirmation popups for sell, drop and use. Codes 2 and 4 read selectedItem without a null
   * check, so an item must already be selected.
   */
  public final void onMove(int command, int value) {
    super.onMove(command, value);
    switch (command) {
    case 2:
      MainGameScreen.showTextDialog(Strings.closeText, false);
      Network.getInstance().sendShopFilter(filter, selectedItem.itemId);
      MainGameScreen.closeDialog("Tab_Shop commandPointer 2");
      MainGameScreen.showTextDialog(Strings.closeText, false);
      break;
    case 3:
      if ((selectedItem != null) && (selectedItem.itemType == 4)) {
        ItemList options = new ItemList("setCMD_BuyItem");
        for (int i = 0; i < quantities.length; i++) {
          // Each button is labeled with its quantity and built with code 4, the code whose case
          // sends value along with the purchase request.
          options.add(new ButtonItem("" + quantities[i], 4, quantities[i], this));
        }
        MainGameScreen.showPageDialog(Strings.buyTitle + " " + Strings.quantityLabel, options);
      }
      break;
    case 4:
      MainGameScreen.showTextDialog(Strings.closeText, false);
      Network.getInstance().sendShopFilterPrice(filter, selectedItem.itemId, value);
      MainGameScreen.closeDialog("Tab_Shop commandPointer 4");
      MainGameScreen.showTextDialog(Strings.closeText, false);
      break;
    case 5:
      if (selectedItem != null) {
        ItemList options = new ItemList();
        options.add(MainGameScreen.messageBox.yesOption);
        MainGameScreen.showActionPopup(Strings.sellTitle, selectedItem, filter, options);
      }
      break;
    case 6:
      if (selectedItem != null) {
        ItemList options = new ItemList();
        options.add(MainGameScreen.messageBox.noOption);
        MainGameScreen.showActionPopup(Strings.dropTitle, selectedItem, filter, options);
      }
      break;
    case 7:
      if (selectedItem != null) {
        ItemList options = new ItemList();

        options.add(MainGameScreen.messageBox.yesOption);
        MainGameScreen.showActionPopup(Strings.useConfirmText + " " + selectedItem.name + " ?", selectedItem, filter, options);
      }
    }
  }

  /**
   * Acts only while MainScreen state 1 is current; otherwise it returns null. When pendingId
   * resolves to an item, that item becomes selectedItem, the layout follows its lineHeight and its
   * card dialog list is returned; mode 4 then takes the item's durability as state 5 and mode 5
   * takes its socketIds. With no item, mode 4 goes back to the player's default shop id, mode 5 is
   * cleared with -1 and null, and the result stays null.
   */
  public final ItemList getInstance()
  {
    ItemList result = null;
    if (MainScreen.isStateCurrent((byte)1)) {
      Item item;
      if ((item = (Item)game2.lookupObject(pendingId)) != null) {
        selectedItem = item;
        setLayout(selectedItem.lineHeight, 2);
        result = selectedItem.showCardDialog(tab);
        if (viewMode == 4)
          ShopPanel.setShopState(5, selectedItem.durability);
        else if (viewMode == 5)
          ShopPanel.applyShopState(0, selectedItem.socketIds);
      } else {
        if (viewMode == 4)
          ShopPanel.setShopState(5, GameScreen.mainPlayer.defaultShopId);
        else if (viewMode == 5) {
          ShopPanel.applyShopState(-1, (short[]) null);
        }
      }
      ScrollBar bar;
      (bar = scrollBar).position = 0;
    }
    return result;
  }
}

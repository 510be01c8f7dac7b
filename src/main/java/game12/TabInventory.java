/*
 * Shows one inventory tab on top of ShopPanel; tab 4 shows 9 slots instead of 6. getInstance turns
 * the entry at the current index into selectedItem and fills the detail grid from it, and tick
 * keeps those details updated while something is selected. initButtons builds action buttons
 * carrying command codes 2 to 16. onMove turns those codes into server requests, popups, placement
 * calls or the upgrade tab, each acting on selectedItem.
 */
package game12;

public final class TabInventory extends ShopPanel {
      public MenuItem useButton;
      public MenuItem equipButton;
      public MenuItem discardButton;
      public MenuItem sellButton;
      public MenuItem nameButton;
      public MenuItem levelButton;
      public MenuItem upgradeButton;
      public MenuItem extraButton;
      public MenuItem trashButton;
      public MenuItem wearButton;
      public MenuItem unwearButton;
      public MenuItem moveButton;
      public MenuItem repairButton;
      public MenuItem enchantButton;
      /**
       * Quantities offered when selling a type-4 stack. A stack larger than the middle value (10)
       * gets a quantity menu, and each value up to the stack size becomes an option.
       */
      private int[] sellThresholds = {1, 10, 999};
      
      
      /**
       * Passes PlayerCharacter.inventoryLimit to ShopPanel as the capacity. tabIndex is kept in
       * tab, which steers onHide and most server requests in onMove.
       */
      public TabInventory(String title, ItemList items, byte tabIndex) {
            super(title, items, PlayerCharacter.inventoryLimit);
            this.layoutMode = 1;
            this.tab = tabIndex;
            this.visibleSlots = 6;
            if (tabIndex == 4) this.visibleSlots = 9;
      }

      /**
       * Only while the main menu tabs are the active screen, clears placeholders on every non-null
       * item of the matching collection: tab 1 the clan inventory, tab 4 the chest, any other tab
       * the inventory. Runs before ShopPanel hides.
       */
      public final void onHide() {
            int index;
            Item item;
            if (MainGameScreen.activeScreen == MainGameScreen.mainMenuTabs) {
                  if (this.tab == 1) {
                        for (index = 0; index < PlayerCharacter.clanInventory.size(); index++) {
                              if ((item = (Item) PlayerCharacter.clanInventory.get(index)) != null) item.clearPlaceholders();
                        }
                  } else if (this.tab == 4) {
                        for (index = 0; index < PlayerCharacter.chest.size(); index++) {
                              if ((item = (Item) PlayerCharacter.chest.get(index)) != null) item.clearPlaceholders();
                        }
                  } else {
                        for (index = 0; index < PlayerCharacter.inventory.size(); index++) {
                              if ((item = (Item) PlayerCharacter.inventory.get(index)) != null) item.clearPlaceholders();
                        }
                  }
            }
            super.onHide();
      }

      public final void tick() {
            super.tick();
            if (this.selectedItem != null) {
                this.updateDetails();
            }
      }
      
      /**
       * Works only while a screen is active and state 1 is current; otherwise it returns null and
       * leaves the selection as it is. The entry at currentIndex becomes selectedItem, or null. A
       * selection calls setGridLayout with its lineHeight and 2, returns its children for this tab
       * and rebuilds infoSnapshots. The scroll bar goes back to position 0 even when nothing is
       * selected.
       */
      public final ItemList getInstance() {
            ItemList list = null;
            Item item;
            if (MainGameScreen.activeScreen != null && MainScreen.isStateCurrent((byte) 1)) {
                  if ((item = (Item) this.shopItems.get(this.currentIndex)) != null) this.selectedItem = item;
                  else this.selectedItem = null;
                  if (this.selectedItem != null) {
                        this.setGridLayout(this.selectedItem.lineHeight, 2);
                        list = this.selectedItem.getChildren(this.tab);
                        this.infoSnapshots = Item.buildInfoList(this.selectedItem);
                  }
               ScrollBar bar;
                  (bar = this.scrollBar).position = 0;
            }
            return list;
      }

      /**
       * ShopPanel refreshes first, then the items are rebuilt.
       */
      public final void refreshView(boolean forward) {
            super.refreshView(forward);
            this.rebuildItems();
      }

      /**
       * Each button carries the code onMove switches on: 2 use, 6 discard, 3 equip, 4 sell, 7
       * name, 8 level, 9 upgrade, 10 extra, 11 trash, 12 wear, 13 unwear, 14 move, 15 repair, 16
       * enchant. Code 5 belongs to the quantity items the sell menu builds.
       */
      public final void initButtons() {
            this.useButton = new MenuItem(Strings.useLabel, 2, this);
            this.discardButton = new MenuItem(Strings.discardLabel, 6, this);
            this.equipButton = new MenuItem(Strings.equipLabel, 3, this);
            this.sellButton = new MenuItem(Strings.sellLabel, 4, this);
            this.nameButton = new MenuItem(new StringBuffer().append(Strings.itemPrefix).append(": ").append(Strings.nameLabel).toString(), 7, this);
            this.levelButton = new MenuItem(new StringBuffer().append(Strings.itemPrefix).append(": ").append(Strings.levelLabel).toString(), 8, this);
            this.upgradeButton = new MenuItem(Strings.upgradeLabel, 9, this);
            this.extraButton = new MenuItem(Strings.extraLabel, 10, this);
            this.trashButton = new MenuItem(Strings.trashLabel, 11, this);
            this.wearButton = new MenuItem(Strings.wearLabel, 12, this);
            this.unwearButton = new MenuItem(Strings.unwearLabel, 13, this);
            this.moveButton = new MenuItem(Strings.trashLabel, 14, this);
            this.repairButton = new MenuItem(Strings.repairLabel, 15, this);
            this.enchantButton = new MenuItem(Strings.enchantLabel, 16, this);
      }

      /**
       * A case that returns skips super.onMove, while break passes the command on to ShopPanel. A
       * missing selection or a failed check therefore ends the command here.
       */
      public final void onMove(int command, int index) {
            switch (command) {
                case 2: {
                    if (this.selectedItem == null) return;
                    // A hidden item whose tier is 1 to 4 and equals the player's tierLevel opens a
                    // popup with a copy of the message box options. Any other item is used at once
                    // through the server.
                    if (this.selectedItem.hidden && this.selectedItem.tier > 0 && this.selectedItem.tier < 5 && this.selectedItem.tier == GameScreen.mainPlayer.tierLevel) {
                        ItemList list;
                        (list = new ItemList()).addAll(MainGameScreen.messageBox.options);
                        MainGameScreen.showActionPopup(Strings.usePopupTitle, this.selectedItem, this.tab, list);
                        break;
                    }
                    ServerCommands.getInstance().sendUseItem(this.tab, this.selectedItem.itemType, this.selectedItem.itemSubId);
                    break;
                }
                case 3: {
                    if (this.selectedItem == null) return;
                    // A hidden item is removed through the server; otherwise a popup offers a copy
                    // of the message box actions.
                    if (this.selectedItem.hidden) {
                        ServerCommands.getInstance().sendRemoveInventoryItem(this.tab, this.selectedItem.itemType, this.selectedItem.itemSubId);
                        break;
                    }
                    ItemList list;
                    (list = new ItemList()).addAll(MainGameScreen.messageBox.actions);
                    MainGameScreen.showActionPopup(Strings.equipPopupTitle, this.selectedItem, this.tab, list);
                    break;
                }
                case 4: {
                    TabInventory panel = this;
                    MainGameScreen.showTextDialog(Strings.closeLabel, false);
                    if (panel.selectedItem != null) {
                        // A type-4 stack above 10 gets a quantity menu, and a smaller type-4 stack
                        // sells one unit at once. Any other item sends a plain sell request, and
                        // each request closes the text dialog and then reopens it.
                        if (panel.selectedItem.itemType == 4) {
                            // larger stacks offer a choice of how many to sell
                            if (panel.selectedItem.amount > this.sellThresholds[1]) {
                                // Example: amount 25 offers 1 and 10 (999 exceeds the stack), plus
                                // sell-all with 25. Every option is a command-5 item built with
                                // its quantity.
                                short amount = panel.selectedItem.amount;
                                TabInventory panel2 = panel;
                                ItemList list = new ItemList("setCMD_SellItem");
                                for (int i3 = 0; i3 < panel2.sellThresholds.length; i3++) {
                                    if (amount >= panel2.sellThresholds[i3]) list.add(new MenuItem(new StringBuffer().append(panel2.sellThresholds[i3]).toString(), 5, panel2.sellThresholds[i3], panel2));
                                }
                                list.add(new MenuItem(Strings.sellAllLabel, 5, amount, panel2));
                                MainGameScreen.showPageDialog(new StringBuffer().append(Strings.sellTitle).append(" ").append(Strings.sellSubtitle).toString(), list);
                                break;
                            }
                            ServerCommands.getInstance().sendSellPotion(panel.tab, panel.selectedItem.itemSubId, 1);
                            MainGameScreen.closeDialog("Tab_Inventory doSellItem 1");
                            MainGameScreen.showTextDialog(Strings.closeLabel, false);
                            break;
                        }
                        ServerCommands.getInstance().sendSellItemRequest(panel.tab, panel.selectedItem.itemSubId);
                        MainGameScreen.closeDialog("Tab_Inventory doSellItem 2");
                        MainGameScreen.showTextDialog(Strings.closeLabel, false);
                    }
                    break;
                }
                case 5: {
                    MainGameScreen.showTextDialog(Strings.closeLabel, false);
                    if (this.selectedItem == null) return;
                    // Sells index units of the selected item; command-5 items come from the menu
                    // built in case 4.
                    ServerCommands.getInstance().sendSellPotion(this.tab, this.selectedItem.itemSubId, index);
                    MainGameScreen.closeDialog(new StringBuffer("Tab_Inventory commandPointer ").append(command).toString());
                    MainGameScreen.showTextDialog(Strings.closeLabel, false);
                    break;
                }
                case 6: {
                    // Only type-4 items are reset; any other item ends the command here without
                    // reaching ShopPanel.
                    if (this.selectedItem == null || this.selectedItem.itemType != 4) return;
                    this.selectedItem.reset(this.tab);
                    break;
                }
                case 7: {
                    if (GameScreen.mainPlayer == null) return;
                    // Commands 7 to 10 and 16 need a main player and a type-4 selection. 7 and 8
                    // bind and unbind the item as an auto item; 9 and 10 pass it to Placement.
                    if (this.selectedItem != null && this.selectedItem.itemType == 4) PlayerCharacter.bindAutoItem(this.selectedItem);
                    else return;
                    break;
                }
                case 8: {
                    if (GameScreen.mainPlayer == null) return;
                    if (this.selectedItem != null && this.selectedItem.itemType == 4) PlayerCharacter.unbindAutoItem(this.selectedItem);
                    else return;
                    break;
                }
                case 9: {
                   if (GameScreen.mainPlayer == null) return;
                   if (this.selectedItem != null && this.selectedItem.itemType == 4) Placement.place(this.selectedItem);
                   else return;
                   break;
                }
                case 10: {
                   if (GameScreen.mainPlayer == null) return;
                   if (this.selectedItem != null && this.selectedItem.itemType == 4) Placement.remove(this.selectedItem);
                   else return;
                   break;
                }
                case 11: {
                    if (this.selectedItem == null) return;
                    this.selectedItem.showCardDialog(this.selectedItem.itemSubId);
                    break;
                }
                case 12: {
                    if (this.selectedItem == null) return;
                    // Commands 12 and 13 send the same chest request and differ only in the first
                    // byte, 0 or 1.
                    ServerCommands.getInstance().sendPlayerChest((byte) 0, this.selectedItem.itemType, this.selectedItem.itemSubId);
                    break;
                }
                case 13: {
                    if (this.selectedItem == null) return;
                    ServerCommands.getInstance().sendPlayerChest((byte) 1, this.selectedItem.itemType, this.selectedItem.itemSubId);
                    break;
                }
                case 14: {
                    if (this.selectedItem == null) return;
                    // Applies the whole stack amount under the item's sub id.
                    Item.applyAmount(this.selectedItem.itemSubId, this.selectedItem.amount);
                    break;
                }
                case 15: {
                    if (this.selectedItem == null) return;
                    // A full inventory (size at or above inventoryLimit) shows a notice and stops
                    // before the upgrade tab opens.
                    if (PlayerCharacter.inventory.size() >= PlayerCharacter.inventoryLimit) {
                        MainGameScreen.battleManager.showNotice(Strings.battleWarning, GameScreen.mainPlayer, false);
                        return;
                    }
                    // The upgrade tab, loaded with the selected item, becomes the only tab of
                    // clanMenuTabs. That tab is selected, owned by the main menu, and reset after
                    // setStateIfCurrent(1).
                    ItemList list = new ItemList("Readmess nangcap dakham");
                    MainGameScreen.upgradeTab.setItem(this.selectedItem);
                    list.add(MainGameScreen.upgradeTab);
                    MainGameScreen.clanMenuTabs.setItems(list);
                    MainGameScreen.clanMenuTabs.selectedTab = 0;
                    MainGameScreen.clanMenuTabs.setOwner(MainGameScreen.mainMenu);
                    MainScreen.setStateIfCurrent((byte) 1);
                    MainGameScreen.clanMenuTabs.reset();
                    break;
                }
                case 16: {
                   if (GameScreen.mainPlayer == null) return;
                   if (this.selectedItem != null && this.selectedItem.itemType == 4) {
                      // Uses the currently selected skill, then sends a mount request only when
                      // mountReady is set.
                      PlayerCharacter.useSkill(PlayerCharacter.selectedSkill);
                      if (GameScreen.mainPlayer.mountReady) ServerCommands.getInstance().sendMount();
                   } else return;
                   break;
                }
            }
            super.onMove(command, index);
      }


}

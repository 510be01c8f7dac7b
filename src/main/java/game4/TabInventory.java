/*
 * Item grid for one of the player's containers, chosen by sortMode: 1 is the clan inventory, 4 the
 * chest, and any other value the main inventory. The same value goes into the use, drop and sell
 * requests. getInstance copies the item at selectedIndex into selectedItem and returns its info
 * list; update rebuilds the entries while something is selected, and refreshSelection refreshes
 * the buttons. The buttons made in createButtons carry ids that come back through onPressed, which
 * sends requests, opens dialogs or changes buffs, slots and mounts.
 */
package game4;

public final class TabInventory extends ShopGrid {
   public MenuItem useButton;
   public MenuItem equipButton;
   public MenuItem dropButton;
   public MenuItem unequipButton;
   public MenuItem sellButton;
   public MenuItem infoButton;
   public MenuItem stackButton;
   public MenuItem splitButton;
   public MenuItem trashButton;
   public MenuItem dismantleButton;
   public MenuItem upgradeButton;
   public MenuItem detailButton;
   public MenuItem craftButton;
   public MenuItem closeButton;
   /**
    * Quantities offered when selling a kind 4 item that has more than sellThresholds[1] units.
    * Only values not above the owned amount are listed, followed by an "all" entry.
    */
   private int[] sellThresholds = new int[]{1, 10, 999};

   /**
    * Player.maxHp2 goes to the base grid as its third argument, and case 15 of onPressed also uses
    * it as the inventory's size limit. The chest (type 4) gets 9 columns and every other container
    * 6.
    */
   public TabInventory(String title, ObjectList items, byte type) {
      super(title, items, Player.maxHp2);
      this.gridMode = 1;
      this.sortMode = type;
      this.columnCount = 6;
      if (type == 4) {
         this.columnCount = 9;
      }

   }

   /**
    * Markers are cleared only when the current screen is mainTab, and only in the container that
    * sortMode selects. Null slots are skipped, and the clearing runs before super.onShow.
    */
   public final void onShow() {
      int i;
      if (GameCanvas.currentScreen == GameCanvas.mainTab) {
         Item item;
         if (this.sortMode == 1) {
            for(i = 0; i < Player.clanInventory.size(); ++i) {
               item = (Item)Player.clanInventory.get(i);
               if (item != null) {
                  item.removeMarkers();
               }
            }
         } else if (this.sortMode == 4) {
            for(i = 0; i < Player.chest.size(); ++i) {
               item = (Item)Player.chest.get(i);
               if (item != null) {
                  item.removeMarkers();
               }
            }
         } else {
            for(i = 0; i < Player.inventory.size(); ++i) {
               item = (Item)Player.inventory.get(i);
               if (item != null) {
                  item.removeMarkers();
               }
            }
         }
      }

      super.onShow();
   }

   public final void update() {
      super.update();
      // Entries are rebuilt on every tick while an item is selected, not only when the selection
      // changes.
      if (this.selectedItem != null) {
         this.createItemEntries();
      }

   }

   public final ObjectList getInstance() {
      ObjectList result = null;
      // Does anything only when a screen is current and MainScreen is in state 1; otherwise
      // selectedItem is left as it was and null is returned.
      if (GameCanvas.currentScreen != null && MainScreen.matchesState((byte)1)) {
         Item item;
         // An out-of-range selectedIndex makes get return null, which clears the selection.
         if ((item = (Item)this.shopItems.get(this.selectedIndex)) != null) {
            this.selectedItem = item;
         } else {
            this.selectedItem = null;
         }

         if (this.selectedItem != null) {
            // The detail panel height, the returned info list and infoItems all follow the newly
            // selected item.
            this.setDetailHeight(this.selectedItem.panelHeight, 2);
            result = this.selectedItem.getInfoByType(this.sortMode);
            this.infoItems = Item.buildInfo(this.selectedItem);
         }

         // The scroll target goes back to 0 on every call that passes the state check, even when
         // nothing is selected.
         ScrollMotion scroll;
         (scroll = this.scrollMotion).targetOffset = 0;
      }

      return result;
   }

   public final void refreshSelection(boolean z1) {
      super.refreshSelection(z1);
      // Buttons are refreshed after the base class has updated the selection, so they reflect the
      // new item.
      this.refreshButtons();
   }

   /**
    * Each button's second argument is the id that onPressed switches on, and this grid is its
    * listener. Id 5 is not made here; the quantity menu in case 4 creates it.
    */
   public final void createButtons() {
      this.useButton = new MenuItem(Strings.useLabel, 2, this);
      this.equipButton = new MenuItem(Strings.equipLabel, 6, this);
      this.dropButton = new MenuItem(Strings.dropLabel, 3, this);
      this.unequipButton = new MenuItem(Strings.sellLabel, 4, this);
      this.sellButton = new MenuItem(new StringBuffer(String.valueOf(Strings.buffLabel)).append(": ").append(Strings.addLabel).toString(), 7, this);
      this.infoButton = new MenuItem(new StringBuffer(String.valueOf(Strings.buffLabel)).append(": ").append(Strings.removeLabel).toString(), 8, this);
      this.stackButton = new MenuItem(Strings.addSlotLabel, 9, this);
      this.splitButton = new MenuItem(Strings.removeSlotLabel, 10, this);
      this.trashButton = new MenuItem(Strings.infoLabel, 11, this);
      this.dismantleButton = new MenuItem(Strings.chestPutLabel, 12, this);
      this.upgradeButton = new MenuItem(Strings.chestTakeLabel, 13, this);
      this.detailButton = new MenuItem(Strings.infoLabel, 14, this);
      this.craftButton = new MenuItem(Strings.upgradeLabel, 15, this);
      this.closeButton = new MenuItem(Strings.mountLabel, 16, this);
   }

   /**
    * Cases that return early, mostly because there is no selection or no main character, skip
    * super.onPressed. Cases that break, including the quantity-menu path of case 4, still reach
    * it.
    */
   public final void onPressed(int i1, int i2) {
      switch(i1) {
      case 2: {
         if (this.selectedItem == null) {
            return;
         }

         ShopGrid grid = this;
         // A confirmation carrying useCommand is shown only for an identified item whose rank is 1
         // to 4 and equals the main character's direction. Any other item is used at once.
         if (this.selectedItem.identified && grid.selectedItem.rank > 0 && grid.selectedItem.rank < 5 && grid.selectedItem.rank == GameScreen.mainChar.direction) {
            ObjectList list;
            (list = new ObjectList()).add(GameCanvas.pendingMessage.useCommand);
            GameCanvas.showOptionWithCommand(Strings.useConfirmText, grid.selectedItem, grid.sortMode, list);
         } else {
            ServerCommands.getInstance().sendUseItem(grid.sortMode, grid.selectedItem.kind, grid.selectedItem.instanceId);
         }
         break;
      }
      case 3:
         if (this.selectedItem == null) {
            return;
         }

         // Identified items are sent straight away; unidentified ones first ask for confirmation
         // with dropCommand.
         if (this.selectedItem.identified) {
            ServerCommands.getInstance().sendChatsellBuyItem(this.sortMode, this.selectedItem.kind, this.selectedItem.instanceId);
         } else {
            ShopGrid grid = this;
            ObjectList list;
            (list = new ObjectList()).add(GameCanvas.pendingMessage.dropCommand);
            GameCanvas.showOptionWithCommand(Strings.dropConfirmText, grid.selectedItem, grid.sortMode, list);
         }
         break;
      case 4:
         TabInventory tab = this;
         GameCanvas.showPromptDialog(Strings.waitingText, false);
         if (tab.selectedItem != null) {
            short amount;
            // Kind 4 items with more than 10 units get a quantity menu. Example: amount 25 lists 1
            // and 10 (not 999) and then "all" as 25; amount 8 skips the menu and sells 1.
            if (tab.selectedItem.kind == 4) {
               if (tab.selectedItem.amount > tab.sellThresholds[1]) {
                  amount = tab.selectedItem.amount;
                  TabInventory tab2 = tab;
                  ObjectList list = new ObjectList("setCMD_SellItem");

                  int i3;
                  for(i3 = 0; i3 < tab2.sellThresholds.length; ++i3) {
                     if (amount >= tab2.sellThresholds[i3]) {
                        // Each entry uses id 5 and stores its quantity; case 5 sends i2 as the
                        // sell quantity.
                        list.add(new MenuItem(new StringBuffer().append(tab2.sellThresholds[i3]).toString(), 5, tab2.sellThresholds[i3], tab2));
                     }
                  }

                  list.add(new MenuItem(Strings.allLabel, 5, amount, tab2));
                  GameCanvas.showDialog(new StringBuffer(String.valueOf(Strings.sellTitle)).append(" ").append(Strings.quantityTitle).toString(), list);
                  // Leaves the switch without sending anything; the sale happens when an entry is
                  // picked.
                  break;
               }

               // Sells a single unit, closes the dialog and shows a new waiting prompt.
               ServerCommands.getInstance().sendSellPotion(tab.sortMode, tab.selectedItem.instanceId, 1);
               GameCanvas.closeDialog("Tab_Inventory doSellItem 1");
               GameCanvas.showPromptDialog(Strings.waitingText, false);
            } else {
               // Items other than kind 4 are sold by instance id alone, with no quantity.
               ServerCommands.getInstance().sendSellItemRequest(tab.sortMode, tab.selectedItem.instanceId);
               GameCanvas.closeDialog("Tab_Inventory doSellItem 2");
               GameCanvas.showPromptDialog(Strings.waitingText, false);
            }
         }
         break;
      case 5:
         GameCanvas.showPromptDialog(Strings.waitingText, false);
         if (this.selectedItem == null) {
            return;
         }

         ServerCommands.getInstance().sendSellPotion(this.sortMode, this.selectedItem.instanceId, i2);
         GameCanvas.closeDialog("Tab_Inventory commandPointer 5");
         GameCanvas.showPromptDialog(Strings.waitingText, false);
         break;
      case 6:
         // Ids 6 to 10 and 16 act only on kind 4 items, and 7 to 10 and 16 also need a main
         // character.
         if (this.selectedItem == null || this.selectedItem.kind != 4) {
            return;
         }

         this.selectedItem.onTap(this.sortMode);
         break;
      case 7:
         if (GameScreen.mainChar == null) {
            return;
         }

         if (this.selectedItem == null || this.selectedItem.kind != 4) {
            return;
         }

         Player.equipBuffItem(this.selectedItem);
         break;
      case 8:
         if (GameScreen.mainChar == null) {
            return;
         }

         if (this.selectedItem == null || this.selectedItem.kind != 4) {
            return;
         }

         Player.removeBuffItem(this.selectedItem);
         break;
      case 9:
         if (GameScreen.mainChar == null) {
            return;
         }

         if (this.selectedItem == null || this.selectedItem.kind != 4) {
            return;
         }

         SlotManager.addUnit(this.selectedItem);
         break;
      case 10:
         if (GameScreen.mainChar == null) {
            return;
         }

         if (this.selectedItem == null || this.selectedItem.kind != 4) {
            return;
         }

         SlotManager.removeUnit(this.selectedItem);
         break;
      case 11:
         if (this.selectedItem == null) {
            return;
         }

         this.selectedItem.getInfoByKind(this.selectedItem.instanceId);
         break;
      case 12:
         if (this.selectedItem == null) {
            return;
         }

         // The two chest moves differ only in the first byte: 0 for id 12 and 1 for id 13.
         ServerCommands.getInstance().sendPlayerChest((byte)0, this.selectedItem.kind, this.selectedItem.instanceId);
         break;
      case 13:
         if (this.selectedItem == null) {
            return;
         }

         ServerCommands.getInstance().sendPlayerChest((byte)1, this.selectedItem.kind, this.selectedItem.instanceId);
         break;
      case 14:
         if (this.selectedItem == null) {
            return;
         }

         Item.showLimitWarning(this.selectedItem.instanceId, this.selectedItem.amount);
         break;
      case 15:
         if (this.selectedItem == null) {
            return;
         }

         // Refused with a notice on the main character when the inventory already holds
         // Player.maxHp2 or more items.
         if (Player.inventory.size() >= Player.maxHp2) {
            GameCanvas.battleManager.showNotice(Strings.inventoryFullText, GameScreen.mainChar, false);
            return;
         }

         ObjectList list = new ObjectList("Readmess nangcap dakham");
         // tradeTab is loaded with the selected item and becomes the only entry of clanTab.
         // clanTab is attached under hudPanel and opened after every MainScreen is put in state 1.
         GameCanvas.tradeTab.setItem(this.selectedItem);
         list.add(GameCanvas.tradeTab);
         GameCanvas.clanTab.setItems(list);
         GameCanvas.clanTab.cursor = 0;
         GameCanvas.clanTab.setParent(GameCanvas.hudPanel);
         MainScreen.setAllState((byte)1);
         GameCanvas.clanTab.open();
         break;
      case 16:
         if (GameScreen.mainChar == null) {
            return;
         }

         if (this.selectedItem == null || this.selectedItem.kind != 4) {
            return;
         }

         // The mount request is sent only if using the mount skill left mainChar.mountReady set.
         Player.useSkill(Player.mountSkill);
         if (GameScreen.mainChar.mountReady) {
            ServerCommands.getInstance().sendMount();
         }
      }

      super.onPressed(i1, i2);
   }
}

/*
 * Lists the items of one collection, picked by the type given at construction and kept in
 * sortMode, and turns menu commands on the selected item into dispatcher calls, confirmation
 * modals or sub-menus. createButtons gives each button a command id from 2 to 16, and onMove
 * switches on that id. Command 5 has no button here: it comes from the sell-quantity menu that
 * command 4 builds, with the amount in param. getInstance re-reads selectedItem from selectedIndex
 * and fetches its detail lists. tick keeps the slots refreshed while an item is selected.
 */
package unnamed;

public final class InventoryTab extends ShopPanel2 {
	public MenuItem useButton;
	public MenuItem detailButton;
	public MenuItem selectButton;
	public MenuItem sellButton;
	public MenuItem equipButton;
	public MenuItem unequipButton;
	public MenuItem enhanceButton;
	public MenuItem dismantleButton;
	public MenuItem destroyButton;
	public MenuItem putOnButton;
	public MenuItem takeOffButton;
	public MenuItem moveButton;
	public MenuItem upgradeButton;
	public MenuItem useItemButton;
	/**
	 * Preset amounts for the sell-quantity menu. The middle value, 10, is also the count a stack
	 * must exceed before that menu appears.
	 */
	private int[] sellQuantities;

	public InventoryTab(String name, ObjectList items, byte type) {
		// The capacity passed up is PlayerCharacter.maxHp3. Command 15 checks the inventory size
		// against the same limit.
		super(name, items, PlayerCharacter.maxHp3);
		sellQuantities = new int[]{ 1, 10, 999
		};
		layoutMode = 1;
		sortMode = type;
		maxItems = 6;
		// Type 4, the chest collection in onEnter, raises maxItems from 6 to 9.
		if(type == (byte)4) {
			maxItems = 9;
		}
	}
	public final void onEnter() {
		// Cleanup runs only while the main tab screen is current. sortMode 1 cleans the clan
		// inventory, 4 the chest, and any other value the player's own inventory; null slots are
		// skipped.
		if(GameScreen.currentScreen == GameScreen.tabMain) {
			if(sortMode == (byte)1) {
				for(int i = 0; i < PlayerCharacter.clanInventoryList.size(); i++) {
					Item item = (Item)PlayerCharacter.clanInventoryList.get(i);
					if(item != null) {
						item.removeMarkedLines();
					}
				}
			} else if(sortMode == (byte)4) {
				for(int i = 0; i < PlayerCharacter.chestList.size(); i++) {
					Item item = (Item)PlayerCharacter.chestList.get(i);
					if(item != null) {
						item.removeMarkedLines();
					}
				}
			} else {
				for(int i = 0; i < PlayerCharacter.inventoryList.size(); i++) {
					Item item = (Item)PlayerCharacter.inventoryList.get(i);
					if(item != null) {
						item.removeMarkedLines();
					}
				}
			}
		}
		super.onEnter();
	}
	public final void tick() {
		super.tick();
		// Slots are rebuilt on every tick while an item is selected, and not at all otherwise.
		if(selectedItem != null) {
			refreshSlots();
		}
	}
	/**
	 * Returns null and leaves the selection untouched when no screen is current or the current
	 * screen is not in state 1, the state command 15 sets. Otherwise it re-reads the item at
	 * selectedIndex; ObjectList.get yields null for an out-of-range index, which clears the
	 * selection. A selected item sizes the rows from its listHeight, supplies the returned
	 * sub-items for sortMode and fills infoItems. The scroll bar goes back to the top either way.
	 */
	public final ObjectList getInstance() {
		ObjectList subItems = null;
		if(GameScreen.currentScreen == null) {
			return subItems;
		}
		if(!GameScreen3.isStateForCurrent((byte)1)) {
			return subItems;
		}
		Item item = (Item)shopItems.get(selectedIndex);
		if(item != null) {
			selectedItem = item;
		} else {
			selectedItem = null;
		}
		if(selectedItem != null) {
			setupItems(selectedItem.listHeight, 2);
			subItems = selectedItem.getSubItems(sortMode);
			infoItems = Item.getMainInfo(selectedItem);
		}
		ScrollBar sb;
		(sb = scrollBar).offset = 0;
		return subItems;
	}
	public final void select(boolean selected) {
		super.select(selected);
		refreshLayout();
	}
	/**
	 * The second argument is the command id onMove switches on: 2 use, 3 detail, 4 sell, 6 select,
	 * 7 and 8 auto on and off, then 9 to 16 in the order written.
	 */
	public final void createButtons() {
		useButton = new MenuItem(Constants.useText, 2, this);
		selectButton = new MenuItem(Constants.selectText, 6, this);
		detailButton = new MenuItem(Constants.detailText, 3, this);
		sellButton = new MenuItem(Constants.sellText, 4, this);
		equipButton = new MenuItem(Constants.autoText + ": " +
			Constants.onText, 7, this);
		unequipButton = new MenuItem(Constants.autoText + ": " +
			Constants.offText, 8, this);
		enhanceButton = new MenuItem(Constants.enhanceText, 9, this);
		dismantleButton = new MenuItem(Constants.dismantleText, 10, this);
		destroyButton = new MenuItem(Constants.destroyText, 11, this);
		putOnButton = new MenuItem(Constants.putOnText, 12, this);
		takeOffButton = new MenuItem(Constants.takeOffText, 13, this);
		moveButton = new MenuItem(Constants.destroyText, 14, this);
		upgradeButton = new MenuItem(Constants.upgradeText, 15, this);
		useItemButton = new MenuItem(Constants.useItemText, 16, this);
	}
	/**
	 * super.onMove runs after each case. Any early return skips it, such as no selection, wrong
	 * kind, no player or a full inventory.
	 */
	public final void onMove(int commandId, int param) {
		switch(commandId) {
		case 2: {
			if(selectedItem == null) {
				return;
			}
			InventoryTab self = this;
			// Confirmation is needed only for an unbound item whose status is 1 to 4 and equals
			// the player's class type; that modal offers just the accept button. Any other item
			// goes straight to the dispatcher with its kind and id.
			if(selectedItem.unbound && (self.selectedItem.status > 0) &&
				(self.selectedItem.status < 5) &&
				(self.selectedItem.status == GameScreen4.myPlayer.classType)) {
				ObjectList items = new ObjectList();
				items.add(GameScreen.modalDialog.acceptButton);
				GameScreen.showModalWithView(Constants.useConfirmText, self.selectedItem,
					self.sortMode, items);
			} else {
				ActionDispatcher.getInstance().dispatchOther(self.sortMode,
					selectedItem.kind, selectedItem.itemId);
			}
			break;
		}
		case 3: {
			if(selectedItem == null) {
				return;
			}
			// Unbound items ask the dispatcher for details. Bound ones show the view locally with
			// only a close button.
			if(selectedItem.unbound) {
				ActionDispatcher.getInstance().dispatch(sortMode, selectedItem.kind, selectedItem.itemId);
			} else {
				InventoryTab self = this;
				ObjectList items = new ObjectList();
				items.add(GameScreen.modalDialog.closeButton);
				GameScreen.showModalWithView(Constants.detailConfirmText, self.selectedItem,
					self.sortMode, items);
			}
			break;
		}
		case 4: {
			InventoryTab self = this;
			GameScreen.showTextDialog(Constants.waitingText, false);
			if(self.selectedItem != null) {
				if(self.selectedItem.kind == (byte)4) {
					// A kind 4 stack above 10 gets a quantity menu. Each preset not above the
					// count becomes a command-5 entry carrying that amount, and an "all" entry
					// carrying the full count comes last. A count of 25 gives 1, 10 and all (25);
					// a count of 1000 gives 1, 10, 999 and all (1000).
					if(self.selectedItem.count > self.sellQuantities[1]) {
						short count = self.selectedItem.count;
						InventoryTab self2 = self;
						ObjectList items = new ObjectList("setCMD_SellItem");
						for(int k = 0; k < self2.sellQuantities.length; k++) {
							if(count >= self2.sellQuantities[k]) {
								items.add(new MenuItem("" +
										self2.sellQuantities[k], 5,
										self2.sellQuantities[k], self2));
							}
						}
						items.add(new MenuItem(Constants.allText, 5, count,
								self2));
						GameScreen.showEventView(Constants.sellTitle + " " +
							Constants.quantityText, items);
					} else {
						// A kind 4 stack of 10 or fewer is sold with quantity 1, the argument case
						// 5 fills from the chosen entry. Other kinds below are sold by id alone.
						ActionDispatcher.getInstance().dispatch(
							self.sortMode, self.selectedItem.itemId, 1);
						GameScreen.closeDialog(
							"Tab_Inventory doSellItem 1");
						GameScreen.showTextDialog(Constants.waitingText,
							false);
					}
				} else {
					ActionDispatcher.getInstance().dispatchOther(
						self.sortMode, self.selectedItem.itemId);
					GameScreen.closeDialog(
						"Tab_Inventory doSellItem 2");
					GameScreen.showTextDialog(Constants.waitingText,
						false);
				}
			}
			break;
		}
		// Reached from the quantity entries built in case 4, with param holding the chosen amount.
		case 5:
			InventoryTab self = this;
			GameScreen.showTextDialog(Constants.waitingText, false);
			if(self.selectedItem == null) {
				return;
			}
			ActionDispatcher.getInstance().dispatch(self.sortMode,
				self.selectedItem.itemId, param);
			GameScreen.closeDialog("Tab_Inventory commandPointer 5");
			GameScreen.showTextDialog(Constants.waitingText, false);
			break;
		case 6:
			// Commands 6 to 10 and 16 act only on kind 4 items. Commands 7 to 10 and 16 also need
			// the local player to exist.
			if(selectedItem == null || selectedItem.kind != (byte)4) {
				return;
			}
			selectedItem.onEvent(sortMode);
			break;
		case 7:
			if(GameScreen4.myPlayer == null) {
				return;
			}
			if(selectedItem == null || selectedItem.kind != (byte)4) {
				return;
			}
			PlayerCharacter.setAutoItem(selectedItem);
			break;
		case 8:
			if(GameScreen4.myPlayer == null) {
				return;
			}
			if(selectedItem == null || selectedItem.kind != (byte)4) {
				return;
			}
			PlayerCharacter.onItemRemoved(selectedItem);
			break;
		case 9:
			if(GameScreen4.myPlayer == null) {
				return;
			}
			if(selectedItem == null || selectedItem.kind != (byte)4) {
				return;
			}
			SlotManager.placeUnit(selectedItem);
			break;
		case 10:
			if(GameScreen4.myPlayer == null) {
				return;
			}
			if(selectedItem == null || selectedItem.kind != (byte)4) {
				return;
			}
			SlotManager.removeUnit(selectedItem);
			break;
		case 11:
			if(selectedItem == null) {
				return;
			}
			selectedItem.showInfoDialog(selectedItem.itemId);
			break;
		case 12:
			if(selectedItem == null) {
				return;
			}
			ActionDispatcher.getInstance().dispatchAlt((byte)0, selectedItem.kind, selectedItem.itemId);
			break;
		case 13:
			if(selectedItem == null) {
				return;
			}
			ActionDispatcher.getInstance().dispatchAlt((byte)1, selectedItem.kind, selectedItem.itemId);
			break;
		case 14:
			if(selectedItem == null) {
				return;
			}
			Item.showQuantityDialog(selectedItem.itemId,
				selectedItem.count);
			break;
		case 15:
			if(selectedItem == null) {
				return;
			}
			// While the inventory holds maxHp3 or more items, the full-inventory tutorial is shown
			// and the upgrade view does not open.
			if(PlayerCharacter.inventoryList.size() >= PlayerCharacter.maxHp3) {
				GameScreen.tutorialHandler.showTutorial(Constants.inventoryFullText, GameScreen4.myPlayer, false);
				return;
			}
			// The upgrade tab, loaded with the selected item, becomes the only entry of the social
			// tab. State 1 is then set for the current screen, which is the state getInstance
			// requires.
			ObjectList items = new ObjectList("Readmess nangcap dakham");
			GameScreen.upgradeTab.setItem(selectedItem);
			items.add(GameScreen.upgradeTab);
			GameScreen.tabSocial.setItems(items);
			GameScreen.tabSocial.selectedIndex = 0;
			GameScreen.tabSocial.setPanel(GameScreen.gameMenu);
			GameScreen3.setStateForCurrent((byte)1);
			GameScreen.tabSocial.resetTimer();
			break;
		case 16:
			if(GameScreen4.myPlayer == null) {
				return;
			}
			if(selectedItem == null || selectedItem.kind != (byte)4) {
				return;
			}
			// Clears PlayerCharacter.autoOtherItem, not the selected item. The dispatcher is
			// refreshed only while the player is mounted.
			PlayerCharacter.onItemRemoved(PlayerCharacter.autoOtherItem);
			if(GameScreen4.myPlayer.isMounted) {
				ActionDispatcher.getInstance().refresh();
			}
			break;
		}
		super.onMove(commandId, param);
	}
}

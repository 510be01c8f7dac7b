/*
 * Backs one item tab of a shop window and turns its button presses into item actions. The tab kind
 * given to the constructor picks the player list it works with: 1 is the clan inventory, 4 is the
 * chest (with 9 cells instead of 6), and any other value is the main inventory. getInstance makes
 * the item at the selected index current and builds its info list. tick then refreshes the action
 * buttons for that item on each frame. Each button made in createButtons carries a command number
 * that comes back to onPointerPress, which acts on the selected item and usually sends a request
 * through CommandSender.
 */
package game9;

public final class InventoryTab extends ShopWindow {
	public TimedButton useButton;
	public TimedButton infoButton;
	public TimedButton enchantButton;
	public TimedButton sellButton;
	public TimedButton lockButton;
	public TimedButton unlockButton;
	public TimedButton upgradeButton;
	public TimedButton repairButton;
	public TimedButton discardButton;
	public TimedButton unequipButton;
	public TimedButton equipButton;
	public TimedButton splitButton;
	public TimedButton readButton;
	public TimedButton extendButton;
	/**
	 * Sell quantity steps. A stack must be larger than the middle value, 10, before a quantity
	 * chooser appears. Each step that is no larger than the stack becomes one button in that
	 * chooser.
	 */
	private int[] sellAmountSteps = new int[] { 1, 10, 999 };

	public InventoryTab(String title, ObjectList list, byte kind) {
		// The third argument is PlayerCharacter.maxHpBase, the same value that command 15 in
		// onPointerPress uses as the inventory-full limit.
		super(title, list, PlayerCharacter.maxHpBase);
		this.listStyle = 1;
		this.kind = kind;
		this.cellCount = 6;
		if (kind == 4) {
			this.cellCount = 9;
		}

	}

	public final void onEnter() {
		Item item;
		// Items are ticked only while the inventory screen is current, and only the items in the
		// list that matches this tab's kind. Null slots are skipped.
		if (GameCore.currentScreen == GameCore.inventoryScreen) {
			int index;
			if (this.kind == 1) {
				for (index = 0; index < PlayerCharacter.clanInvenList.size(); ++index) {
					if ((item = (Item) PlayerCharacter.clanInvenList.get(index)) != null) {
						item.tick();
					}
				}
			} else if (this.kind == 4) {
				for (index = 0; index < PlayerCharacter.chestList.size(); ++index) {
					if ((item = (Item) PlayerCharacter.chestList.get(index)) != null) {
						item.tick();
					}
				}
			} else {
				for (index = 0; index < PlayerCharacter.inventoryList.size(); ++index) {
					if ((item = (Item) PlayerCharacter.inventoryList.get(index)) != null) {
						item.tick();
					}
				}
			}
		}

		super.onEnter();
	}

	public final void tick() {
		super.tick();
		// refreshButtons runs on every tick while an item is selected, and is skipped when nothing
		// is selected.
		if (this.selectedItem != null) {
			this.refreshButtons();
		}

	}

	/**
	 * Returns the child list of the selected item for this tab's kind. It returns null when the
	 * state check fails or no item is at the selected index. As side effects it replaces
	 * selectedItem, rebuilds infoList and moves the scroll bar target back to 0.
	 */
	public final ObjectList getInstance() {
		ObjectList result = null;
		Item item;
		// Nothing changes, not even selectedItem, unless a screen is current and
		// isStateOnScreens(1) holds.
		if (GameCore.currentScreen != null && isStateOnScreens((byte) 1)) {
			if ((item = (Item) this.shopItems.get(this.selectedIndex)) != null) {
				this.selectedItem = item;
			} else {
				this.selectedItem = null;
			}

			if (this.selectedItem != null) {
				this.refreshList(this.selectedItem.panelHeight, 2);
				result = this.selectedItem.getChildren(this.kind);
				this.infoList = Item.buildMainInfoList(this.selectedItem);
			}

			this.scrollBar9.targetPos = 0;
		}

		return result;
	}

	public final void onSelect(boolean selected) {
		super.onSelect(selected);
		// clearRefs runs only after the base class has handled the selection change.
		this.clearRefs();
	}

	/**
	 * Each button's number is the command that onPointerPress receives when the button is pressed,
	 * running from 2 (use) to 16 (extend). The two lock buttons share a label prefix and differ
	 * only in the on or off suffix.
	 */
	public final void createButtons() {
		this.useButton = new TimedButton(Strings.useText, 2, this);
		this.enchantButton = new TimedButton(Strings.enchantText, 6, this);
		this.infoButton = new TimedButton(Strings.infoText, 3, this);
		this.sellButton = new TimedButton(Strings.sellText, 4, this);
		this.lockButton = new TimedButton(
				new StringBuffer(String.valueOf(Strings.lockLabel)).append(": ").append(Strings.onText).toString(), 7, this);
		this.unlockButton = new TimedButton(
				new StringBuffer(String.valueOf(Strings.lockLabel)).append(": ").append(Strings.offText).toString(), 8, this);
		this.equipButton = new TimedButton(Strings.equipText, 9, this);
		this.unequipButton = new TimedButton(Strings.unequipText, 10, this);
		this.upgradeButton = new TimedButton(Strings.upgradeText, 11, this);
		this.repairButton = new TimedButton(Strings.repairText, 12, this);
		this.discardButton = new TimedButton(Strings.discardText, 13, this);
		this.splitButton = new TimedButton(Strings.upgradeText, 14, this);
		this.readButton = new TimedButton(Strings.readText, 15, this);
		this.extendButton = new TimedButton(Strings.extendText, 16, this);
	}

	/**
	 * Commands that end in break go on to ShopWindow.onPointerPress at the bottom. Every early
	 * return, such as for a missing selection or player, skips that base handling. Commands 0, 1
	 * and any unknown number go straight to the base class.
	 */
	public final void onPointerPress(int command, int value) {
		switch (command) {
		case 0:
		case 1:
		default:
			break;
		case 2:
			if (this.selectedItem == null) {
				return;
			}

			ShopWindow useWindow = this;
			// An unbound item asks for confirmation first when its category is 1 to 4 and matches
			// the player's class id. Every other use is sent at once. Example: category 3 with
			// classId 3 opens the choice, while category 0 never does.
			if (this.selectedItem.unbound && useWindow.selectedItem.category > 0 && useWindow.selectedItem.category < 5
					&& useWindow.selectedItem.category == Pointer.player.classId) {
				ObjectList useChoices;
				(useChoices = new ObjectList()).add(GameCore.choices.useChoice);
				GameCore.openChoice(Strings.useConfirmText, useWindow.selectedItem, useWindow.kind, useChoices);
			} else {
				CommandSender.getInstance().sendUseItem(useWindow.kind, useWindow.selectedItem.kind,
						useWindow.selectedItem.instanceId);
			}
			break;
		case 3:
			if (this.selectedItem == null) {
				return;
			}

			// An unbound item sends a remove request. Any other item opens a confirmation choice
			// with the bind text.
			if (this.selectedItem.unbound) {
				CommandSender.getInstance().sendRemoveItem(this.kind, this.selectedItem.kind,
						this.selectedItem.instanceId);
			} else {
				ShopWindow infoWindow = this;
				ObjectList infoChoices;
				(infoChoices = new ObjectList()).add(GameCore.choices.infoChoice);
				GameCore.openChoice(Strings.bindConfirmText, infoWindow.selectedItem, infoWindow.kind, infoChoices);
			}
			break;
		case 4:
			InventoryTab tab = this;
			GameCore.openDialog(Strings.waitText, false);
			if (tab.selectedItem != null) {
				// Only item kind 4 can be sold in parts. Any other kind is sold whole with
				// sendSellItem.
				if (tab.selectedItem.kind == 4) {
					// Larger stacks offer a choice of how many to sell.
					if (tab.selectedItem.quantity > tab.sellAmountSteps[1]) {
						short quantity = tab.selectedItem.quantity;
						InventoryTab sellTab = tab;
						ObjectList amounts = new ObjectList("setCMD_SellItem");

						int step;
						// Each step that is not larger than the stack gets a button with command 5
						// and that step as its value. An All button carrying the full stack comes
						// last. Example: a stack of 25 gives buttons 1, 10 and All (25), and a
						// stack of 1500 also gets 999.
						for (step = 0; step < sellTab.sellAmountSteps.length; ++step) {
							if (quantity >= sellTab.sellAmountSteps[step]) {
								amounts.add(new TimedButton(new StringBuffer().append(sellTab.sellAmountSteps[step]).toString(),
										5, sellTab.sellAmountSteps[step], sellTab));
							}
						}

						amounts.add(new TimedButton(Strings.allText, 5, quantity, sellTab));
						GameCore.openChoiceList(new StringBuffer(String.valueOf(Strings.sellTitle)).append(" ").append(Strings.quantityText).toString(),
								amounts);
					} else {
						// Stacks of 10 or fewer are sold one at a time, with no chooser.
						CommandSender.getInstance().sendSellPotion(tab.kind, tab.selectedItem.instanceId, 1);
						GameCore.log("Tab_Inventory doSellItem 1");
						GameCore.openDialog(Strings.waitText, false);
					}
				} else {
					CommandSender.getInstance().sendSellItem(tab.kind, tab.selectedItem.instanceId);
					GameCore.log("Tab_Inventory doSellItem 2");
					GameCore.openDialog(Strings.waitText, false);
				}
			}
			break;
		case 5:
			GameCore.openDialog(Strings.waitText, false);
			if (this.selectedItem == null) {
				return;
			}

			// This command comes from a chooser button built under command 4, so value holds the
			// amount to sell.
			CommandSender.getInstance().sendSellPotion(this.kind, this.selectedItem.instanceId, value);
			GameCore.log("Tab_Inventory commandPointer 5");
			GameCore.openDialog(Strings.waitText, false);
			break;
		case 6:
			// Enchant works only on item kind 4. The item itself handles it through onSelect with
			// this tab's kind.
			if (this.selectedItem != null && this.selectedItem.kind == 4) {
				this.selectedItem.onSelect(this.kind);
			} else {
				return;
			}
			break;
		case 7:
			// Commands 7 to 10 and command 16 need a player and a selected item of kind 4.
			// Otherwise they return without the base handling.
			if (Pointer.player == null) {
				return;
			}

			if (this.selectedItem != null && this.selectedItem.kind == 4) {
				PlayerCharacter.lockItem(this.selectedItem);
			} else {
				return;
			}
			break;
		case 8:
			if (Pointer.player == null) {
				return;
			}

			if (this.selectedItem != null && this.selectedItem.kind == 4) {
				PlayerCharacter.unlockItem(this.selectedItem);
			} else {
				return;
			}
			break;
		case 9:
			if (Pointer.player == null) {
				return;
			}

			if (this.selectedItem != null && this.selectedItem.kind == 4) {
				// Equip and unequip go through SlotManager rather than through a direct
				// CommandSender request.
				SlotManager.placePiece(this.selectedItem);
			} else {
				return;
			}
			break;
		case 10:
			if (Pointer.player == null) {
				return;
			}

			if (this.selectedItem != null && this.selectedItem.kind == 4) {
				SlotManager.removePiece(this.selectedItem);
			} else {
				return;
			}
			break;
		case 11:
			if (this.selectedItem == null) {
				return;
			}

			this.selectedItem.showInfoDialog(this.selectedItem.instanceId);
			break;
		case 12:
			if (this.selectedItem == null) {
				return;
			}

			// Commands 12 and 13 send the same chest request and differ only in the first byte: 0
			// for the repair button and 1 for the discard button.
			CommandSender.getInstance().sendPlayerChest((byte) 0, this.selectedItem.kind,
					this.selectedItem.instanceId);
			break;
		case 13:
			if (this.selectedItem == null) {
				return;
			}

			CommandSender.getInstance().sendPlayerChest((byte) 1, this.selectedItem.kind,
					this.selectedItem.instanceId);
			break;
		case 14:
			if (this.selectedItem == null) {
				return;
			}

			Item.showLevelRequirement(this.selectedItem.instanceId, this.selectedItem.quantity);
			break;
		case 15:
			if (this.selectedItem == null) {
				return;
			}

			// Reading is refused with a message once the inventory holds PlayerCharacter.maxHpBase
			// items or more. Otherwise the item panel is pushed onto the confirm screen with its
			// first entry selected, followed by the clan screen.
			if (PlayerCharacter.inventoryList.size() >= PlayerCharacter.maxHpBase) {
				GameCore.battleState.showMessage(Strings.inventoryFullText, Pointer.player, false);
				return;
			} else {
				ObjectList readList = new ObjectList("Readmess nangcap dakham");
				GameCore.itemPanel.setItem(this.selectedItem);
				readList.add(GameCore.itemPanel);
				GameCore.confirmScreen.addAll(readList);
				GameCore.confirmScreen.selectedItem = 0;
				GameCore.confirmScreen.add(GameCore.clanScreen);
				BaseScreen2.setStateOnScreens((byte) 1);
				GameCore.confirmScreen.resetState();
			}
			break;
		case 16:
			if (Pointer.player == null) {
				return;
			}

			if (this.selectedItem != null && this.selectedItem.kind == 4) {
				// Uses the skill in PlayerCharacter.buffSlot. If the player is mounted, a mount
				// request is also sent.
				PlayerCharacter.useSkill(PlayerCharacter.buffSlot);
				if (Pointer.player.mounted) {
					CommandSender.getInstance().sendMount();
				}
			} else {
				return;
			}
		}

		super.onPointerPress(command, value);
	}
}

/*
 * A shop tab grid over an item list that turns button presses into shop requests and command
 * menus. onPress lets ItemGrid handle the press first, then acts on the command code. It can send
 * an open-shop or buy request for the selected template, offer quantities 1, 10 and 50 for kind 4
 * items, or open move, delete or sell-confirm menus. While game state 1 is current, getInstance
 * looks up the selected item in ItemRegistry by selectedId and returns its shop actions. Modes 4
 * and 5 also call applyStyleA or applyStyleB.
 */
package game8;

public final class ShopBuyTab extends ItemGrid {

	public static UiWidget commandFirst;
	public static UiWidget commandSecond;
	public static UiWidget commandThird;
	public static UiWidget commandFourth;
	public static UiWidget commandFifth;
	/**
	 * Amounts offered in the quantity menu; each becomes a command-4 widget whose value reaches
	 * onPress as kind.
	 */
	private int[] quantities = {1, 10, 50};

	static {
		Static.regClass(46);
		cinitclone();
	}

	public ShopBuyTab(final String beginIndex, final ItemList itemList, final byte b, final byte mode,
			final short kind) {
		super(beginIndex, itemList, itemList.size());
		this.visibleCols = 4;
		this.visibleRows = 7;
		this.tab = 2;
		this.mode = mode;
		this.kind = kind;
		// Modes 4 and 5 start scrolled to 40 and styled with the local player's accessoryId.
		if (mode == 4 || mode == 5) {
			this.scrollPos = 40;
			applyStyleA(5, GameScreen4.localPlayer.accessoryId);
		}
		this.resetTimer();
	}

	/**
	 * n is the command code and kind is the widget's value; for code 4 that value is the chosen
	 * quantity.
	 */
	public final void onPress(final int n, final int kind) {
		super.onPress(n, kind);
		switch (n) {
		default: {
			return;
		}
		case 2: {
			GameScreen2.showStatus(Strings.msgWait, false);
			// Code 2 requests the shop of this tab's kind for the selected template, with the wait
			// status shown before and after sending.
			NetCommands.getInstance().sendOpenShop(this.kind, this.selectedItem.templateId);
			GameScreen2.debugLog("Tab_Shop commandPointer 2");
			GameScreen2.showStatus(Strings.msgWait, false);
			break;
		}
		case 4: {
			GameScreen2.showStatus(Strings.msgWait, false);
			// Code 4 comes back from the quantity menu built under code 3, so kind holds 1, 10 or
			// 50.
			NetCommands.getInstance().sendShopBuyInt(this.kind, this.selectedItem.templateId, kind);
			GameScreen2.debugLog("Tab_Shop commandPointer 4");
			GameScreen2.showStatus(Strings.msgWait, false);
			return;
		}
		case 3: {
			// Only kind 4 items get a quantity menu; other items break out and nothing is shown.
			if (this.selectedItem != null && this.selectedItem.kind == 4) {
				final ItemList list = new ItemList("setCMD_BuyItem");
				for (int i = 0; i < this.quantities.length; ++i) {
					list.add(new UiWidget(new StringBuffer().append(this.quantities[i]).toString(), 4, this.quantities[i],
							this));
				}
				GameScreen2.showCommandList(
						new StringBuffer(String.valueOf(Strings.titleBuyQuantity)).append(" ").append(Strings.labelPiece)
								.toString(),
						list);
				return;
			}
			break;
		}
		case 5: {
			if (this.selectedItem != null) {
				final ItemList itemList;
				(itemList = new ItemList()).add(GameScreen2.itemCommands.moveCommand);
				GameScreen2.showCommandMenu(Strings.titleMoveItem, this.selectedItem, this.kind, itemList);
				return;
			}
			break;
		}
		case 6: {
			if (this.selectedItem != null) {
				final ItemList itemList2;
				(itemList2 = new ItemList()).add(GameScreen2.itemCommands.deleteCommand);
				GameScreen2.showCommandMenu(Strings.titleDeleteItem, this.selectedItem, this.kind, itemList2);
				return;
			}
			break;
		}
		case 7: {
			if (this.selectedItem != null) {
				final ItemList itemList3;
				(itemList3 = new ItemList()).add(GameScreen2.itemCommands.moveCommand);
				// Code 7 builds the title from the sell-confirm text, the item name and " ?", and
				// offers the move command.
				GameScreen2.showCommandMenu(
						new StringBuffer(String.valueOf(Strings.titleSellConfirm)).append(" ")
								.append(this.selectedItem.itemName).append(" ?").toString(),
						this.selectedItem, this.kind, itemList3);
				break;
			}
			break;
		}
		}
	}

	/**
	 * Returns null outside state 1, or when nothing is registered under selectedId; in that case
	 * modes 4 and 5 reset the styling to the player's accessory or to none.
	 */
	public final ItemList getInstance() {
		ItemList panelInfo = null;
		if (GameScreen3.isCurrentState((byte) 1)) {
			Item selectedItem;
			if ((selectedItem = (Item) ItemRegistry.get(this.selectedId)) != null) {
				this.selectedItem = selectedItem;
				this.setLayoutSize(this.selectedItem.infoHeight, 2);
				panelInfo = this.selectedItem.getActionShop(this.tab);
				if (this.mode == 4) {
					applyStyleA(5, this.selectedItem.power);
				} else if (this.mode == 5) {
					applyStyleB(0, this.selectedItem.slotIds);
				}
			} else if (this.mode == 4) {
				applyStyleA(5, GameScreen4.localPlayer.accessoryId);
			} else if (this.mode == 5) {
				applyStyleB(-1, (short[]) null);
			}
			// The scroll bar goes back to position 0 on every call made in state 1.
			this.scrollBar.position = 0;
		}
		return panelInfo;
	}

	public static void cinitclone() {
	}

	/**
	 * Clears the five shared command widgets.
	 */
	public static void clears() {
		ShopBuyTab.commandFirst = null;
		ShopBuyTab.commandSecond = null;
		ShopBuyTab.commandThird = null;
		ShopBuyTab.commandFourth = null;
		ShopBuyTab.commandFifth = null;
	}
}

/*
 * Shop grid for trading with an NPC: it builds the action list for the highlighted cell and turns
 * command indices into shop requests or confirmation screens. The npc id is kept in the inherited
 * count field and sent with each request and option screen. Submodes 4 and 5 also drive a cursor
 * state from the selected item, which instance keeps in step as the cursor moves.
 */
package game5;

public final class NpcShopMenu extends ShopGrid {
	/**
	 * Quantities offered by the buy menu in case 3.
	 */
	private int[] buyAmounts = new int[]{1, 10, 50};
	private int displayCols;
	private int displayRows;
	public static MenuItem buyOption = null;
	public static MenuItem sellOption = null;
	public static MenuItem tradeOption = null;
	public static MenuItem inspectOption = null;
	public static MenuItem dropOption = null;

	public NpcShopMenu(String title, ObjectList items, byte id, byte sub, short npcId) {
		super(title, items, items.size());
		this.displayCols = 4;
		this.displayRows = 7;
		// instance passes mode 2 to getShopActions; for a Potion, any mode other than 3 yields
		// sellOption.
		this.mode = 2;
		this.subMode = sub;
		this.count = npcId;
		// For submodes 4 and 5 the view starts scrolled to 40, and the cursor state shows the
		// player's current wingPartId.
		if(sub == 4 || sub == 5) {
			this.scrollPos = 40;
			setCursorState(5, WorldScreen.player.wingPartId);
		}

		this.resetTimer();
	}

	public final void onClick(int index, int clickX) {
		// The base class handles the click first; the cases below then act on selectedItem.
		super.onClick(index, clickX);
		Item item;
		ObjectList options;
		switch(index) {
		case 2:
			GameCanvas.showTextDialog(Images.pleaseWait, false);
			GameServerClient.getInstance().sendOpenShop(this.count, this.selectedItem.itemId);
			// The wait dialog is shown again after closeDialog, so it is the last dialog opened
			// while the request is pending.
			GameCanvas.closeDialog("Tab_Shop commandPointer 2");
			GameCanvas.showTextDialog(Images.pleaseWait, false);
			break;
		case 3: // Mua
			item = this.selectedItem;
			// Only items of type 4 get the quantity menu; each option pairs code 4 and this menu
			// with its amount, for example label "10" with value 10.
			if(item != null && this.selectedItem.type == 4) {
				options = new ObjectList("setCMD_BuyItem");
				for(int i = 0; i < this.buyAmounts.length; ++i) {
					options.add(new MenuItem(this.buyAmounts[i] + "", 4, this.buyAmounts[i], this));
				}
				String title = Images.buy + " " + Images.quantityLabel;
				GameCanvas.showPanelDialog(title, options);
			}
			break;
		case 4:
			GameCanvas.showTextDialog(Images.pleaseWait, false);
			// Here clickX is forwarded as the value of the request.
			GameServerClient.getInstance().sendOpenShopWithValue(this.count, this.selectedItem.itemId, clickX);
			GameCanvas.closeDialog("Tab_Shop commandPointer 4");
			GameCanvas.showTextDialog(Images.pleaseWait, false);
			break;
		case 5: // Ban 1
			item = this.selectedItem;
			if(item != null) {
				options = new ObjectList();
				// Cases 5 and 7 use the same confirm button and differ only in the title; case 6
				// uses the sell-all button.
				options.add(GameCanvas.pendingDialog.btn6);
				GameCanvas.showOptionScreen(Images.sell, this.selectedItem, this.count, options);
			}
			break;
		case 6: // Ban tat ca
			item = this.selectedItem;
			if(item != null) {
				options = new ObjectList();
				options.add(GameCanvas.pendingDialog.confirmSellAllButton);
				GameCanvas.showOptionScreen(Images.sellAll, this.selectedItem, this.count, options);
			}
			break;
		case 7: // bo
			item = this.selectedItem;
			if(item != null) {
				options = new ObjectList();
				options.add(GameCanvas.pendingDialog.btn6);
				GameCanvas.showOptionScreen(Images.discard + " " + this.selectedItem.name + " ?", this.selectedItem, this.count, options);
			}
			break;
		}

	}

	public final ObjectList instance() {
		ObjectList options = null;
		// Outside state 1 nothing is selected, and null is returned.
		if(MainScreen.isState((byte)1)) {
			Item item;
			// An empty cell leaves selectedItem unchanged and resets the cursor state for the
			// submode: wingPartId for 4, and -1 with no indices for 5.
			if((item = (Item) this.shopItems.get(this.cursorIndex)) != null) {
				this.selectedItem = item;
				this.scrollTo(this.selectedItem.infoListHeight, 2);
				options = this.selectedItem.getShopActions(this.mode);
				if(this.subMode == 4) {
					setCursorState(5, this.selectedItem.weight);
				} else if(this.subMode == 5) {
					setCursorStateArray(0, this.selectedItem.slotIndices);
				}
			} else if(this.subMode == 4) {
				setCursorState(5, WorldScreen.player.wingPartId);
			} else if(this.subMode == 5) {
				setCursorStateArray(-1, (short[]) null);
			}
			// The scroll bar returns to the top on every refresh in state 1.
			this.scrollBar.position = 0;
		}
		return options;
	}

	public static void cinitclone() {
	}

	public static void clears() {
		// Drops the shared option items; since Potion.getShopActions returns sellOption, it yields
		// null until sellOption is reassigned.
		buyOption = null;
		sellOption = null;
		tradeOption = null;
		inspectOption = null;
		dropOption = null;
	}
	static {
		Static.regClass(46);
		cinitclone();
	}
}

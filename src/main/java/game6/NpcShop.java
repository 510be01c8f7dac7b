/*
 * Shows an NPC shop as a 4 by 7 grid panel and turns menu commands on the focused item into
 * dialogs or server requests. onHover handles command codes 2 to 7 after the superclass has seen
 * them. When the menu is in state 1, getInstance focuses the item whose id is selectedId and
 * returns its action list from showPriceDialog. The static MenuButtons are shared by the class and
 * are nulled by clears.
 */
package game6;

public final class NpcShop extends ShopGridPanel {
	public static MenuButton firstAction;
	public static MenuButton actionBuy;
	public static MenuButton thirdAction;
	public static MenuButton fourthAction;
	public static MenuButton fifthAction;
	/**
	 * Amounts offered by the buy menu of command 3, one button each.
	 */
	private int[] quantities = { 1, 10, 50 };

	static {
		Static.regClass(46);
		cinitclone();
	}

	public NpcShop(final String s, final ObjectList list, final byte b, final byte visualStyle, final short shopFlag) {
		super(s, list, list.size());
		gridCols = 4;
		gridRows = 7;
		tabMode = 2;
		viewMode = visualStyle;
		this.shopFlag = shopFlag;
		// View modes 4 and 5 shift the grid by 40 and restyle it, starting from the player's
		// hatId.
		if (viewMode == 4 || viewMode == 5) {
			scrollOffset3 = 40;
			ShopGridPanel.applyStyle(5, GameScreen.player.hatId);
		}
		resetTimer();
	}

	@Override
	public final void onHover(final int command, final int currentActionIndex) {
		super.onHover(command, currentActionIndex);
		switch (command) {
			case 2:
				// The command dialog is shown, the request sent, the dialog ended and then shown
				// again; command 4 follows the same pattern.
				GameCanvas.showCommandDialog(Strings.commandText, false);
				ServerCommands.getInstance().sendListMap(shopFlag, focusItem.typeId);
				GameCanvas.endDialog("Tab_Shop commandPointer 2");
				GameCanvas.showCommandDialog(Strings.commandText, false);
				break;
			case 3: {
				// Only type 4 items get the quantity menu. Each button is labelled with its amount
				// and built with command 4, that amount and this panel.
				if (focusItem != null && focusItem.type == 4) {
					final NpcShop npcShop = this;
					final ObjectList list = new ObjectList("setCMD_BuyItem");
					for (int i = 0; i < npcShop.quantities.length; ++i) {
						list.add(new MenuButton(new StringBuffer().append(npcShop.quantities[i]).toString(), 4, npcShop.quantities[i], npcShop));
					}
					GameCanvas.showPanel(new StringBuffer(String.valueOf(Strings.buyPrefix)).append(" ").append(Strings.buyCurrency).toString(), list);
					break;
				}
				break;
			}
			case 4:
				GameCanvas.showCommandDialog(Strings.commandText, false);
				ServerCommands.getInstance().sendNpcAction(shopFlag, focusItem.typeId, currentActionIndex);
				GameCanvas.endDialog("Tab_Shop commandPointer 4");
				GameCanvas.showCommandDialog(Strings.commandText, false);
				break;
			case 5: {
				if (focusItem != null) {
					final ShopGridPanel shopGridPanel = this;
					// Commands 5 to 7 open a panel dialog on the focused item with one action from
					// the current message. Command 5 uses typeAction under the sell title, 6 uses
					// typeBuy under the buy title, and 7 uses typeAction under a confirm title
					// that names the item.
					final ObjectList list2;
					(list2 = new ObjectList()).add(GameCanvas.currentMessage.typeAction);
					GameCanvas.showPanelDialog(Strings.sellTitle, shopGridPanel.focusItem, shopGridPanel.shopFlag, list2);
					break;
				}
				break;
			}
			case 6: {
				if (focusItem != null) {
					final ShopGridPanel shopGridPanel2 = this;
					final ObjectList list3;
					(list3 = new ObjectList()).add(GameCanvas.currentMessage.typeBuy);
					GameCanvas.showPanelDialog(Strings.buyTitle, shopGridPanel2.focusItem, shopGridPanel2.shopFlag, list3);
					break;
				}
				break;
			}
			case 7: {
				if (focusItem != null) {
					final ShopGridPanel shopGridPanel3 = this;
					final ObjectList list4;
					(list4 = new ObjectList()).add(GameCanvas.currentMessage.typeAction);
					GameCanvas.showPanelDialog(new StringBuffer(String.valueOf(Strings.confirmPrefix)).append(" ").append(shopGridPanel3.focusItem.displayName).append(" ?").toString(), shopGridPanel3.focusItem, shopGridPanel3.shopFlag, list4);
					break;
				}
				break;
			}
		}
	}

	@Override
	public final ObjectList getInstance() {
		ObjectList instance = null;
		// Returns null unless the menu is in state 1, and also when no item matches selectedId; in
		// that case the style falls back, mode 4 to the player's hatId and mode 5 to index -1 with
		// no array.
		if (MenuScreen2.isState((byte) 1)) {
			final Item item;
			if ((item = (Item) game2.findById(selectedId)) != null) {
				focusItem = item;
				applyLayout(item.messageHeight, 2);
				instance = item.showPriceDialog(tabMode);
				if (viewMode == 4) {
					ShopGridPanel.applyStyle(5, item.essenceCount);
				} else if (viewMode == 5) {
					ShopGridPanel.applyStyleArray(0, item.extraData);
				}
			} else if (viewMode == 4) {
				ShopGridPanel.applyStyle(5, GameScreen.player.hatId);
			} else if (viewMode == 5) {
				ShopGridPanel.applyStyleArray(-1, (short[]) null);
			}
			// The scroll bar goes back to its first item whenever state 1 holds, whether or not an
			// item was found.
			scrollBar5.currentitem = 0;
		}
		return instance;

	}

	public static void cinitclone() {
	}

	public static void clears() {
		firstAction = null;
		actionBuy = null;
		thirdAction = null;
		fourthAction = null;
		fifthAction = null;
	}
}

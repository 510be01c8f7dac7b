/*
 * A Creature whose move handler acts on the menu's selected entry for actions 2 and 3.
 */
package game12;

public final class PanelItem extends Creature {

	public PanelItem(String str, ItemList itemList) {
		super((byte) 1, str, -1, itemList);
	}

	public final void onMove(int action, int value) {
		switch (action) {
		// Both cases need an open menu with a selection, otherwise nothing extra happens.
		case 2:
			if ((this.menu != null) && (this.menu.selectedItem != null))
				ServerCommands.getInstance().sendRequestInfo(this.menu.selectedItem.name);
			break;
		case 3:
			if ((this.menu != null) && (this.menu.selectedItem != null))
				GameScreen.addChatInbox(this.menu.selectedItem.name, this.menu.selectedItem.id);
			break;
		}
		// Reached for every action, so cases 2 and 3 extend the parent behaviour rather than
		// replace it.
		super.onMove(action, value);
	}
}

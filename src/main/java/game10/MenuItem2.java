/*
 * A chat-screen variant whose press handler acts on the selected line's owner. Type 2 sends a
 * message to that owner's target, type 3 opens a dialog with it, and the base handling then runs.
 */
package game10;

public final class MenuItem2 extends ChatScreen {

	public MenuItem2(String spriteName, ObjectList menuList) {
		super((byte) 1, spriteName, -1, menuList);
	}

	public final void onPress(int type, int indexSelect) {
		switch (type) {
			case 2:
				if (selectedLine != null && selectedLine.owner != null)
					CommandSender.getInstance().sendMessage(selectedLine.owner.target);
			break;
			case 3:
				if (selectedLine != null && selectedLine.owner != null)
					GameScreen.showDialog(selectedLine.owner.target, selectedLine.owner.message);
			break;
		}
		super.onPress(type, indexSelect);
	}
}

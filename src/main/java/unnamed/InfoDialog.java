/*
 * Builds its parent with style byte 2, the message, -1 and the items.
 */
package unnamed;

public final class InfoDialog extends ClanChatPanel {

	public InfoDialog(String message, ObjectList items) {
		super((byte)2, message, -1, items);
	}
}

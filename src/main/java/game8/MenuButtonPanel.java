/*
 * A Dialog2 whose action 2 first sends the current entry's id as a system chat request and then
 * runs the normal dialog handling.
 */
package game8;

public final class MenuButtonPanel extends Dialog2
{
	public MenuButtonPanel(String label, ItemList entries)
	{
		super(label, entries);
	}

	public final void onPress(int action, int arg)
	{
		switch (action)
		{
			case 2:
				if (current != null)
				{
					Network.getInstance().sendChatSystem(current.id);
				}
			// Case 2 falls through on purpose, so the base handler also runs after the chat
			// request is sent.
			default:
				super.onPress(action, arg);
				return;
		}
	}
}

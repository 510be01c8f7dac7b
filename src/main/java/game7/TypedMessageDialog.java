/*
 * A ClanChatTab preset with the values 2 and -1 plus the given text and list.
 */
package game7;

public final class TypedMessageDialog extends ClanChatTab
{
	public TypedMessageDialog(final String s, final ItemList list)
	{
		super((byte)2, s, -1, list);
	}
}

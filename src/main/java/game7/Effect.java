/*
 * A ClanChatTab of kind 3 whose w is set to 10.
 */
package game7;

public final class Effect extends ClanChatTab {
	public Effect(final String s, final int n, final ItemList list) {
		super((byte) 3, s, n, list);
		this.w = 10;
	}
}

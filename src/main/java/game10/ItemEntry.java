/*
 * Holds one item stack as an id, count and kind, each narrowed to a short.
 */
package game10;

public final class ItemEntry {
	public short itemKind;
	public short itemId;
	public short itemCount;
	public byte flags;
	public byte state = 0;

	public ItemEntry(int id, int count, int kind) {
		this.itemId = (short) id;
		this.itemCount = (short) count;
		this.itemKind = (short) kind;
	}
}

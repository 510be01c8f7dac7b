/*
 * Holds an item id, level and count, each narrowed to a short; state starts at 0.
 */
package game8;

public final class ItemRecord2 {
	public short count;
	public short id;
	public short level;
	public byte flags;
	public byte state;

	public ItemRecord2(int id2, int lv2, int count2) {
		state = 0;
		count = (short) count2;
		id = (short) id2;
		level = (short) lv2;
	}
}

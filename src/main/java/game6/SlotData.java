/*
 * Plain slot record: three shorts narrowed from the constructor's int arguments, plus byte flags
 * and level.
 */
package game6;

public final class SlotData {

	public short kind;
	public short index;
	public short count;
	public byte flags;
	public byte level = 0;

	public SlotData(int index, int kind, int count) {
		this.kind = (short) count;
		this.index = (short) index;
		this.count = (short) kind;
	}
}

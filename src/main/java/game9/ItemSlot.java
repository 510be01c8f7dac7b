/*
 * Holds one item entry; the constructor narrows id, count and sort key from int to short, so
 * out-of-range values wrap.
 */
package game9;

// Item slot entry
public final class ItemSlot {
    public short sortKey;
    public short itemId;
    public short count;
    public byte flag;
    public byte state;

    public ItemSlot(final int itemId, final int count, final int sortKey) {
        this.state = 0;
        this.sortKey = (short)sortKey;
        this.itemId = (short)itemId;
        this.count = (short)count;
    }
}

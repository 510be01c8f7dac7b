/*
 * Holds a kind, index and count, each narrowed from int to short by the constructor, with level
 * and flags starting at zero.
 */
package game12;

public final class Cell {
    public short kind;
    public short index;
    public short count;
    public byte level;
    public byte flags;

    public Cell(final int index, final int count, final int kind) {
        this.flags = 0;
        this.kind = (short) kind;
        this.index = (short) index;
        this.count = (short) count;
    }
}

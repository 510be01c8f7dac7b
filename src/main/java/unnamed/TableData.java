/*
 * Plain holder of a flag byte array and x and y offset arrays.
 */
package unnamed;

public final class TableData {
    public byte[] flags;
    public short[] xOffsets;
    public short[] yOffsets;

    public TableData() {
    }
}

/*
 * Holds an item's level, kind and flags as plain public fields.
 */
package game10;

public final class ItemData2 {
    public short level;
    public byte kind;
    public byte flags;
}

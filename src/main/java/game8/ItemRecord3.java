/*
 * Holds one item's id together with its byte quantity and rank.
 */
package game8;

public final class ItemRecord3
{
    public short itemId;
    public byte quantity;
    public byte rank;
}

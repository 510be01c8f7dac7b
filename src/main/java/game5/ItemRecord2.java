package game5;

/**
 * Plain record of an item id with kind and flags bytes.
 */
public final class ItemRecord2
{
    public short rawId;
    public byte kind;
    public byte flags;
}

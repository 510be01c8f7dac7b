package game12;

/**
 * Cấu trúc dữ liệu gồm ba trường: count, rank, kind
 */
public final class ItemInfo3 {
    /**
     * count is a short; rank and kind are signed bytes.
     */
    public short count;
    public byte rank;
    public byte kind;
}

/*
 * Placement record: signed 16-bit x and y with optional label, kind, flags and group bytes; each
 * constructor fills only some fields and leaves the rest at defaults.
 */
package game11;

/**
 * Placement data: coordinates plus an optional label and type bytes.
 */
public final class Placement2
{
    public short x, y;
    public String label;
    public byte kind;
    public byte flags;
    public byte group;

    public Placement2(byte group, short x, short y)
    {
        this.group = group;
        this.x = x;
        this.y = y;
    }

    public Placement2(short x, short y)
    {
        this.x = x;
        this.y = y;
    }

    public Placement2(short x, short y, short width, short height)
    {
        this.x = x;
        this.y = y;
    }

    /**
     * The byte x widens into the short field. y and group stay 0, and kind and flags take
     * groupType and mapId.
     */
    public Placement2(byte x, String name, String label, byte groupType, byte mapId)
    {
        this.x = x;
        this.label = label;
        this.kind = groupType;
        this.flags = mapId;
    }
}

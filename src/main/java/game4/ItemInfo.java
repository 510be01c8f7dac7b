/*
 * Plain holder for an item's position, label, kind, flags and level; each constructor fills only
 * some fields and leaves the rest at 0 or null.
 */
package game4;

public final class ItemInfo {
    public short x;
    public short y;
    public String label;
    public byte kind;
    public byte flags;
    public byte level;

    public ItemInfo(byte level, short x, short y) {
        this.level = level;
        this.x = x;
        this.y = y;
    }

    public ItemInfo(short x, short y) {
        this.x = x;
        this.y = y;
    }

    public ItemInfo(short x, short y, short extra1, short extra2) {
        this.x = x;
        this.y = y;
    }

    public ItemInfo(byte x, String name, String label, byte kind, byte flags) {
        this.x = x;
        this.label = label;
        this.kind = kind;
        this.flags = flags;
    }
}

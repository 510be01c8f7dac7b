/*
 * Mutable item record with two constructors: one sets id, label, kind and flags, the other sets
 * id, value and level, and every field it skips keeps its Java default.
 */
package game5;

public final class ItemRecord {

    public String label;
    public short id;
    public short value;
    public short level;
    public byte kind;
    public byte flags;

    public ItemRecord(short id, String label, byte kind, byte flags) {
        this.id = id;
        this.label = label;
        this.kind = kind;
        this.flags = flags;
    }

    public ItemRecord(short id, short value, short level) {
        this.id = id;
        this.value = value;
        this.level = level;
    }
}

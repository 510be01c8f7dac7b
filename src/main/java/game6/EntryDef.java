/*
 * Plain data record with two constructors: one fills the id, name, kind and level, and the other
 * stores a slot index in typeId with a min and max value pair.
 */
package game6;

public final class EntryDef {

    public short typeId;
    public String name;
    public byte kind;
    public byte level;
    public short minValue;
    public short maxValue;

    public EntryDef(short typeId, String name, byte kind, byte level) {
        this.typeId = typeId;
        this.name = name;
        this.kind = kind;
        this.level = level;
    }

    public EntryDef(short slotIndex, short value1, short value2) {
        typeId = slotIndex;
        minValue = value1;
        maxValue = value2;
    }
}

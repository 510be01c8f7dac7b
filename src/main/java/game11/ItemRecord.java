/*
 * Holds one item definition in public fields. One constructor fills code, label, kind and grade;
 * the other fills code, tertiary and secondary.
 */
package game11;

// An item definition record
public final class ItemRecord
{
    // Item type and kind
    public short code;
    public byte kind;
    public byte grade;

    public short secondary;
    public short tertiary;

    public String label;

    public ItemRecord(short code, String label, byte kind, byte grade) {
        this.code = code;
        this.label = label;
        this.kind = kind;
        this.grade = grade;
    }

    public ItemRecord(short code, short tertiary, short secondary) {
        this.code = code;
        this.tertiary = tertiary;
        this.secondary = secondary;
    }
}

/*
 * Plain mutable record of an actor's position, label, kind, group and flags. Each constructor
 * fills only the fields it takes, so the rest keep the Java defaults of zero or null.
 */
package game6;

public final class ActorSpec {
    public short x;
    public short y;
    public String label;
    public byte kind;
    public byte group;
    public byte flags;

    public ActorSpec(final byte flags, final short x, final short y) {
        this.flags = flags;
        this.x = x;
        this.y = y;
    }

    public ActorSpec(final short x, final short y) {
        this.x = x;
        this.y = y;
    }

    public ActorSpec(final short x, final short y, final short x2, final short y2) {
        this.x = x;
        this.y = y;
    }

    /**
     * The byte x is widened into the short field x.
     */
    public ActorSpec(final byte x, final String s, final String label, final byte kind, final byte group) {
        this.x = x;
        this.label = label;
        this.kind = kind;
        this.group = group;
    }
}

/*
 * Plain holder for a short x/y pair with optional label, kind, flag and tag; each constructor sets
 * only some fields and leaves the rest at Java defaults.
 */
package game8;

public final class PosInfo {
    public short x;
    public short y;
    public String label;
    public byte kind;
    public byte flag;
    public byte tag;

    public PosInfo(final byte tag, final short x, final short y) {
        this.tag = tag;
        this.x = x;
        this.y = y;
    }

    public PosInfo(final short x, final short y) {
        this.x = x;
        this.y = y;
    }

    public PosInfo(final short x, final short y, final short n, final short n2) {
        this.x = x;
        this.y = y;
    }

    /**
     * x takes the byte b widened to short, and y stays 0.
     */
    public PosInfo(final byte b, final String s, final String label, final byte kind, final byte flag) {
        this.x = (short)b;
        this.label = label;
        this.kind = kind;
        this.flag = flag;
    }
}

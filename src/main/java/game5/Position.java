/*
 * Mutable point holding integer x and y plus a one-byte type tag.
 */
package game5;

public final class Position {

    public int x;
    public int y;
    public byte type;

    public Position() {
    }

    public Position(int x, int y, byte type) {
        this.x = x;
        this.y = y;
        this.type = type;
    }
}

/*
 * Holds a slot number and an x, y position as shorts, plus flags and a state byte starting at 0.
 */
package game7;

public final class PositionData {

    public short slot;
    public short x;
    public short y;
    public byte flags;
    public byte state = 0;

    /**
     * Arguments are narrowed to short, so values beyond the short range wrap.
     */
    public PositionData(int x, int y, int slot) {
        this.slot = (short) slot;
        this.x = (short) x;
        this.y = (short) y;
    }
}

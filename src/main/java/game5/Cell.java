/*
 * Holds a typed entry with short x and y coordinates, a label, a font style and a value format as
 * public fields; each constructor sets only some of them and leaves the rest at zero or null.
 */
package game5;

public final class Cell {
    public short x;
    public short y;
    public String label;
    public byte fontStyle;
    public byte valueFormat;
    public byte type;

    public Cell(byte type, short x, short y) {
        this.type = type;
        this.x = x;
        this.y = y;
    }

    public Cell(short x, short y) {
        this.x = x;
        this.y = y;
    }

    public Cell(short x, short y, short w, short h) {
        this.x = x;
        this.y = y;
    }

    /**
     * The byte x is widened to short, while y and type keep their default of zero.
     */
    public Cell(byte x, String text, String label, byte fontStyle, byte valueFormat) {
        this.x = x;
        this.label = label;
        this.fontStyle = fontStyle;
        this.valueFormat = valueFormat;
    }
}

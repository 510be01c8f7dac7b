/*
 * Describes one line of text, optionally with an animated icon, and draws it. One constructor sets
 * mode 1 and a font size of 3; the other two set mode 0 and size 0 and also hold a number value.
 * drawRow draws either plain aligned text or, for align 3, a label on the left with its value
 * right-aligned at the far edge and the icon placed just before the value. drawWithIcon draws the
 * icon followed by the text, offset according to the alignment.
 */
package game6;

public final class TextLine {
    private String text;
    private String suffix;
    private byte fontStyle;
    public byte mode;
    private byte fontSize;
    public int dataIndex;
    private int numValue;
    public int align;
    private int frameCount;
    private int frameOffset;
    public SpriteAnimation icon;

    /**
     * Sets mode 1 and font size 3; iconW and iconH are not stored and the frame count is 1, so the
     * icon always shows frame iconFrames.
     */
    public TextLine(int dataIndex, String label, byte fontStyle, int align, SpriteAnimation icon, int iconW, int iconFrames, byte iconH) {
        this.mode = 1;
        this.dataIndex = dataIndex;
        this.text = label;
        this.fontStyle = fontStyle;
        this.align = align;
        this.icon = icon;
        this.frameCount = 1;
        this.frameOffset = iconFrames;
        this.fontSize = 3;
    }

    /**
     * Sets mode 0 with no icon; dataIndex holds writtenCount, so a value of 0 or more makes
     * drawRow format numValue through Item.formatValue.
     */
    public TextLine(int writtenCount, int readValue, String label, byte fontStyle, int align, byte iconSize) {
        this.mode = 0;
        this.dataIndex = writtenCount;
        this.numValue = readValue;
        this.text = label;
        this.fontStyle = fontStyle;
        this.align = align;
        this.fontSize = 0;
    }

    /**
     * Sets dataIndex to -1, so drawRow shows numValue followed by suffix instead of an
     * item-formatted value.
     */
    public TextLine(int readCount, int writtenCount, String label, String suffix, byte fontStyle, int align, SpriteAnimation icon, int iconW, int iconFrames, byte iconH) {
        this.mode = 0;
        this.suffix = suffix;
        this.dataIndex = -1;
        this.text = label;
        this.numValue = writtenCount;
        this.fontStyle = fontStyle;
        this.align = align;
        this.icon = icon;
        this.frameCount = 1;
        this.frameOffset = iconFrames;
        this.fontSize = 0;
    }

    public final void drawRow(game6.ScaledGraphics g, int x, int y, int width) {
        // Align 3 is the two-column label and value layout; every other align value draws the text
        // alone with that anchor.
        if (this.align == 3) {
            String value = new StringBuffer().append(this.numValue).append(this.suffix).toString();
            // A value of -1 shows only the suffix; a dataIndex of 0 or more replaces the value
            // again, so item formatting wins over both.
            if (this.numValue == -1) {
                value = this.suffix;
            }
            if (this.dataIndex > -1) {
                value = Item.formatValue(this.numValue, Item.itemNames[this.dataIndex].e);
            }
            HudRenderer.selectFont(this.fontStyle, this.fontSize).a(g, this.text, x, y, 0);
            // The value is anchored at x + width - 4 with anchor 1, the same anchor drawWithIcon
            // treats as right-aligned.
            HudRenderer.selectFont(this.fontStyle, this.fontSize).a(g, value, x + width - 4, y, 1);
            if (this.icon != null) {
                // The icon is placed left of the value: the font's a() result for the value and
                // the icon's a field are both subtracted from the right edge.
                int iconX = x + width - 3 - HudRenderer.selectFont(this.fontStyle, 0).a(value) - this.icon.a;
                // frameCount is 1 in every constructor, so the modulo always yields 0 and the
                // frame equals frameOffset; e.g. frame 30 gives 30 / 3 % 1 = 0.
                int frame = this.frameOffset + Game.frameCount / 3 % this.frameCount;
                int iconY = HudRenderer.selectFont(this.fontStyle, this.fontSize).b() / 2;
                this.icon.b(frame, iconX, y + iconY, 0, 6, g);
            }
        } else {
            HudRenderer.selectFont(this.fontStyle, this.fontSize).a(g, this.text, x, y, this.align);
        }
    }

    public final void drawWithIcon(game6.ScaledGraphics g, int x, int y) {
        if (this.icon == null) {
            return;
        }
        int tx = x;
        int ty = y;
        // Align 1 shifts the start left by the text's a() result plus the icon's a field so the
        // pair ends at x; align 2 shifts by half of each so the pair is centred on x.
        if (this.align == 1) {
            tx = x - HudRenderer.selectFont(this.fontStyle, this.fontSize).a(this.text) - this.icon.a;
        } else if (this.align == 2) {
            tx = x - HudRenderer.selectFont(this.fontStyle, this.fontSize).a(this.text) / 2 - this.icon.a / 2;
        }
        // The icon is drawn half the font's b() value below y, and the text starts right after the
        // icon's a offset.
        int ty2 = HudRenderer.selectFont(this.fontStyle, this.fontSize).b() / 2;
        int frame = this.frameOffset + Game.frameCount / 3 % this.frameCount;
        this.icon.b(frame, tx, ty + ty2, 0, 6, g);
        HudRenderer.selectFont(this.fontStyle, this.fontSize).a(g, this.text, tx + this.icon.a, ty, 0);
    }

}

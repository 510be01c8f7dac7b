/*
 * Holds one menu line: a label, a number with a suffix, an optional animated icon, and font and
 * alignment choices, all drawn through HudPanels fonts. paint draws either a single aligned label
 * or, when align is 3, a label on the left and a value on the right with the icon just before the
 * value. paintAligned draws the icon and label together, aligned at a point. The three
 * constructors differ in mode, fontVariant and whether dataIndex and icon are set.
 */
package game11;

public final class MenuEntry {

    public byte mode;
    public int dataIndex;
    public int align;
    public FrameSprite icon;
    private String label;
    private String suffix;
    private int value;
    private byte font;
    private byte fontVariant;
    private int animPeriod;
    private int animOffset;

    public MenuEntry(final int dataIndex, final int value, final String label,
                     final byte font, final int align, final byte flags) {
        super();
        this.mode = 0;
        this.dataIndex = dataIndex;
        this.value = value;
        this.label = label;
        this.font = font;
        this.align = align;
        this.fontVariant = 0;
    }

    public MenuEntry(final int index, final int value, final String label,
                     final String suffix, final byte font, final int align,
                     final FrameSprite icon, final int frameCount, final int animOffset,
                     final byte flags) {
        super();
        this.mode = 0;
        this.suffix = suffix;
        this.dataIndex = -1;
        this.label = label;
        this.value = value;
        this.font = font;
        this.align = align;
        this.icon = icon;
        // With animPeriod 1 the frame expression always yields animOffset; e.g. an offset of 4
        // gives frame 4 on every tick.
        this.animPeriod = 1;
        this.animOffset = animOffset;
        this.fontVariant = 0;
    }

    public MenuEntry(final int dataIndex, final String label, final byte font,
                     final int align, final FrameSprite icon, final int frameCount,
                     final int animOffset, final byte flags) {
        super();
        this.mode = 1;
        this.dataIndex = dataIndex;
        this.label = label;
        this.font = font;
        this.align = align;
        this.icon = icon;
        this.animPeriod = 1;
        this.animOffset = animOffset;
        this.fontVariant = 3;
    }

    public final void paint(final ScaledGraphics scaledGraphics, int x, final int y,
                            final int width) {
        if (this.align == 3) {
            // The value text defaults to value plus suffix, e.g. 250 with "g" gives "250g". It
            // becomes just the suffix when value is -1 and is replaced by Item.formatValue
            // whenever dataIndex is not below 0.
            String s = new StringBuffer(String.valueOf(this.value)).append(this.suffix).toString();
            if (this.value == -1) {
                s = this.suffix;
            }
            if (this.dataIndex > -1) {
                s = Item.formatValue(this.value,
                        Item.itemInfoTable[this.dataIndex].level);
            }
            HudPanels.getFont(this.font, this.fontVariant).drawString(scaledGraphics, this.label, x, y, 0);
            HudPanels.getFont(this.font, this.fontVariant).drawString(scaledGraphics, s, x + width - 4, y, 1);
            if (this.icon != null) {
                // The icon sits left of the right-aligned value: the right edge minus 3, minus the
                // value's width, minus the icon's offsetX.
                x = x + width - 3 - HudPanels.getFont(this.font, 0).stringWidth(s) - this.icon.offsetX;
                final int frame = this.animOffset + GameScreen2.frameCounter / 3 % this.animPeriod;
                final int halfHeight = HudPanels.getFont(this.font, this.fontVariant)
                        .getHeight() / 2;
                this.icon.drawFrameAt(frame, x, y + halfHeight, 0, 6,
                        scaledGraphics);
            }
        } else {
            HudPanels.getFont(this.font, this.fontVariant).drawString(scaledGraphics, this.label, x, y,
                    this.align);
        }
    }

    public final void paintAligned(final ScaledGraphics scaledGraphics, final int x, final int y) {
        // Nothing is drawn without an icon. Align 1 shifts the icon and label left by their full
        // width so they end at x, and align 2 shifts by half so they centre on x; e.g. label width
        // 40, offsetX 10 and x 100 give drawX 50 for align 1 and 75 for align 2.
        if (this.icon != null) {
            int drawX = x;
            final int drawY = y;
            if (this.align == 1) {
                drawX = x - HudPanels.getFont(this.font, this.fontVariant).stringWidth(this.label)
                        - this.icon.offsetX;
            } else if (this.align == 2) {
                drawX = x - HudPanels.getFont(this.font, this.fontVariant).stringWidth(this.label) / 2
                        - this.icon.offsetX / 2;
            }
            final int halfHeight = HudPanels.getFont(this.font, this.fontVariant).getHeight() / 2;
            final int frame = this.animOffset + GameScreen2.frameCounter / 3 % this.animPeriod;
            this.icon.drawFrameAt(frame, drawX, drawY + halfHeight, 0, 6, scaledGraphics);
            HudPanels.getFont(this.font, this.fontVariant)
                    .drawString(scaledGraphics, this.label, drawX + this.icon.offsetX, drawY, 0);
        }
    }

}

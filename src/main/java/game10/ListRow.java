/*
 * Holds one line of a list, either a label with an optional animated icon or a label with a value
 * drawn at the right edge, and draws it in the font picked by fontId and fontIndex. The
 * constructors differ in what they set: the first makes a non-selectable value row with value -1,
 * the second a selectable row in font index 3 whose value is an id, and the third a non-selectable
 * row without an icon. drawIconLabel and drawRow use the same frame formula to animate the icon.
 */
package game10;

public final class ListRow
{
    private byte fontId;
    private byte fontIndex;
    /**
     * When above -1 in an align-3 row, indexes Item.nameTable to pick the unit used to format
     * valueBase.
     */
    public int value;
    private int valueBase;
    private int animStep;
    private int animOffset;
    private String label;
    private String suffix;
    
    /**
     * 1 only for rows from the second constructor.
     */
    public byte selectable;
    /**
     * In drawIconLabel, 1 makes the icon and label end at x and 2 centers them on x; in drawRow, 3
     * selects the label-and-value layout and other values are passed to drawText as its alignment.
     */
    public int align;
    public AnimFrame icon;
    
    public ListRow(int index, int valueBase, String label, String suffix, byte fontId, int align, AnimFrame icon, int animStep, int animOffset, byte unused)
    {
        this.selectable = 0;
        this.suffix = suffix;
        this.value = -1;
        this.label = label;
        this.valueBase = valueBase;
        this.fontId = fontId;
        this.align = align;
        this.icon = icon;
        // animStep is fixed at 1, so the icon stays on frame animOffset.
        this.animStep = 1;
        this.animOffset = animOffset;
        this.fontIndex = 0;
    }

    public ListRow(int id, String text, byte alignment, int normalX, AnimFrame icon, int width, int animOffset, byte isMultiLine)
    {
        this.selectable = 1;
        this.value = id;
        this.label = text;
        this.fontId = alignment;
        this.align = normalX;
        this.icon = icon;
        this.animStep = 1;
        this.animOffset = animOffset;
        this.fontIndex = 3;
    }

    public ListRow(int id, int x, String text, byte fontId, int normalX, byte unused)
    {
        this.selectable = 0;
        this.value = id;
        this.valueBase = x;
        this.label = text;
        this.fontId = fontId;
        this.align = normalX;
        // animStep stays 0 here, but icon is null too, so neither draw method reaches the modulo
        // by animStep unless icon is set later.
        this.fontIndex = 0;
    }

    public final void drawIconLabel(Graphics2 g, int x, int y)
    {
        if (this.icon == null)
            return;

        int textX = x;
        int textY = y;

        if (this.align == 1)
        {
            // Right align
            int textWidth = UiPainter.selectFont(this.fontId, this.fontIndex).stringWidth(this.label);
            int iconWidth = this.icon.frameWidth;
            // Example: x 200, a 50-wide label and a 16-wide icon give textX 134, so the icon
            // starts at 134 and the label ends at 200.
            textX = x - textWidth - iconWidth;
        }
        else if (this.align == 2)
        {
            // Center align
            int textWidth = UiPainter.selectFont(this.fontId, this.fontIndex).stringWidth(this.label) / 2;
            int iconWidth = this.icon.frameWidth / 2;
            // Halving both widths centers the icon-and-label block on x.
            textX = x - textWidth - iconWidth;
        }

        int fontHeight = UiPainter.selectFont(this.fontId, this.fontIndex).getHeight();
        int vCenterOffset = fontHeight / 2;

        // Animation tick
        int elapsed = Game.frameCounter / 3 % this.animStep;
        int frame = this.animOffset + elapsed;

        // Draw
        this.icon.drawFrameFromStart(frame, textX, textY + vCenterOffset, 0, 6, g);
        UiPainter.selectFont(this.fontId, this.fontIndex).drawText(g, this.label, textX + this.icon.frameWidth, textY, 0);
    }

    public final void drawRow(Graphics2 g, int x, int y, int width)
    {
        // align 3: label on the left, value right-aligned with an optional icon
        if (this.align == 3)
        {
            String displayText = new StringBuffer(String.valueOf(this.valueBase)).append(this.suffix).toString();

            // Example: valueBase 250 and suffix " g" show "250 g"; valueBase -1 shows the suffix
            // alone; a value above -1 replaces both with Item.formatValue.
            if (this.valueBase == -1)
                displayText = this.suffix;

            if (this.value > -1)
                displayText = Item.formatValue(this.valueBase, Item.nameTable[this.value].unit);

            UiPainter.selectFont(this.fontId, this.fontIndex).drawText(g, this.label, x, y, 0);
            UiPainter.selectFont(this.fontId, this.fontIndex).drawText(g, displayText, x + width - 4, y, 1);

            if (this.icon != null)
            {
                int textWidth = UiPainter.selectFont(this.fontId, 0).stringWidth(displayText);
                int iconWidth = this.icon.frameWidth;
                // The icon sits just left of the value text, whose width is measured with font
                // index 0.
                int iconX = x + width - 3 - textWidth - iconWidth;

                int elapsed = Game.frameCounter / 3 % this.animStep;
                int frame = this.animOffset + elapsed;

                int fontHeight = UiPainter.selectFont(this.fontId, this.fontIndex).getHeight();
                int vCenterOffset = fontHeight / 2;
                int iconY = y + vCenterOffset;

                this.icon.drawFrameFromStart(frame, iconX, iconY, 0, 6, g);
            }
        }
        else
        {
            UiPainter.selectFont(this.fontId, this.fontIndex).drawText(g, this.label, x, y, this.align);
        }
    }
}

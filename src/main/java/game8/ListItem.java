/*
 * One text row for a list or panel, optionally with an animated icon and a right-aligned value.
 * For style 3, drawRow draws a label on the left and a formatted value on the right, with the icon
 * just before the value; for other styles it draws plain text with style passed as the draw mode.
 * drawIconAt draws the icon and text as a pair aligned by style. kind records the constructor
 * used: 0 for the plain and label-value forms, 1 for the icon form.
 */
package game8;

public final class ListItem
{

    /**
     * An index into Item.nameAttributes when above -1. The label-value constructor sets it to -1,
     * so the number and suffix are shown instead.
     */
    public int value;
    private int number;
    private String text;
    private byte font;
    private byte align;
    public int style;
    public FrameSprite icon;
    /**
     * Frame count of the icon animation. Both icon constructors set it to 1, so the drawn frame
     * index always equals offset.
     */
    private int period;
    private int offset;
    public byte kind;
    private String suffix;

    public ListItem(int i, int n, String s, byte fnt, int ln, byte _f)
    {
        kind = 0;
        value = i;
        number = n;
        text = s;
        font = fnt;
        style = ln;
        align = 0;
    }

    public ListItem(int _value, String pStr, byte fnt, int ln, FrameSprite icon, int p, int ofs, byte _f)
    {
        kind = 1;
        value = _value;
        text = pStr;
        font = fnt;
        style = ln;
        this.icon = icon;
        period = 1;
        offset = ofs;
        align = 3;
    }

    public ListItem(int p1, int p2, String pStr, String pSuffix, byte fnt, int ln, FrameSprite icon, int p3, int ofs, byte _f)
    {
        kind = 0;
        suffix = pSuffix;
        value = -1;
        text = pStr;
        number = p2;
        font = fnt;
        style = ln;
        this.icon = icon;
        period = 1;
        offset = ofs;
        align = 0;
    }

    public final void drawRow(ScaledGraphics g, int posX, int posY, int width)
    {
        if(style == 3)
        {
            // The value text defaults to number plus suffix, so 25 and "%" give "25%". A number of
            // -1 shows the suffix alone, and a value above -1 overrides both with
            // Item.formatValue.
            String valueText = new StringBuffer(String.valueOf(number)).append(suffix).toString();
            if(number == -1)
            {
                valueText = suffix;
            }
            if(value > -1)
            {
                valueText = Item.formatValue(number, Item.nameAttributes[value].code);
            }
            HudRenderer.getFont(font, align).drawString(g, text, posX, posY, 0);
            HudRenderer.getFont(font, align).drawString(g, valueText, (posX + width) - 4, posY, 1);
            if(icon != null)
            {
                // The icon sits just left of the right-aligned value: the right edge minus 3,
                // minus the value's width, minus one frame width.
                int posX_0 = (posX + width) - 3 - HudRenderer.getFont(font, 0).stringWidth(valueText) - icon.frameWidth;
                // Computes offset + (frameCount / 3) % period; with period 1 this is just offset.
                int idx = offset + GameScreen2.frameCount / 3 % period;
                int j = HudRenderer.getFont(font, align).getHeight() / 2;
                icon.drawFrameNoOffset(idx, posX_0, posY + j, 0, 6, g);
            }
        } else
        {
            HudRenderer.getFont(font, align).drawString(g, text, posX, posY, style);
        }
    }

    public final void drawIconAt(ScaledGraphics g, int tx, int ty)
    {
        if(icon == null)
        {
            return;
        }
        int ix = tx;
        int iy = ty;
        // Style 1 makes the text end at tx, style 2 centres icon plus text on tx, and other styles
        // start the icon at tx. With text width 40, frame width 10, tx 100 and style 2, ix = 100 -
        // 20 - 5 = 75 and the text runs from 85 to 125, so the pair spans 75 to 125 around 100.
        if(style == 1)
        {
            ix = tx - HudRenderer.getFont(font, align).stringWidth(text) - icon.frameWidth;
        } else
        if(style == 2)
        {
            ix = (tx - HudRenderer.getFont(font, align).stringWidth(text) / 2) - icon.frameWidth / 2;
        }
        // The icon is placed half a font height below the text top, so it sits level with the
        // text.
        int i = HudRenderer.getFont(font, align).getHeight() / 2;
        int idx = offset + GameScreen2.frameCount / 3 % period;
        icon.drawFrameNoOffset(idx, ix, iy + i, 0, 6, g);
        HudRenderer.getFont(font, align).drawString(g, text, ix + icon.frameWidth, iy, 0);
    }
}

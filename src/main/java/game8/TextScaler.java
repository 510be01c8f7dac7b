/*
 * Draws left-aligned text on a baseline pushed down by an amount chosen from the size; getOffset
 * always returns 0.
 */
package game8;

import javax.microedition.lcdui.Graphics;

public final class TextScaler
{
    private float scale;

    /**
     * Sizes up to 7 and size 24 shift by 3.0, sizes 8 to 15 and 25 by 1.5, and all others by 1.0;
     * e.g. size 12 at y 10 draws at 11.
     */
    public TextScaler(int size)
    {
        if(size > 7 && size != 24)
        {
            if(size > 7 && size <= 15 || size == 25)
            {
                this.scale = 1.5F;
                return;
            }

            this.scale = 1.0F;
            return;
        }

        this.scale = 3.0F;
    }

    public final int getOffset()
    {
        return 0;
    }

    public final void drawText(ScaledGraphics g, String text, int x, int y)
    {
        text.trim();
        g.drawText(text, x, (int)((float)y + this.scale), Graphics.BASELINE | Graphics.LEFT);
    }

    public static void clears()
    {
    }

    static
    {
        Static.regClass(89);
        cinitclone();
    }

    public static void cinitclone()
    {
    }
}

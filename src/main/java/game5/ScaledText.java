/*
 * Draws trimmed text whose baseline is pushed down by a scale factor chosen from a size code.
 */
package game5;

import javax.microedition.lcdui.Graphics;

public final class ScaledText
{
    private float scale;

    static {
        Static.regClass(89);
        cinitclone();
    }

    public static void cinitclone() {
    }

    public ScaledText(final int size) {
        // Sizes up to 7, and size 24, give 3.0, while 8 to 15, and 25, give 1.5. Size 12 at y 100
        // therefore draws at (int) 101.5 = 101.
        if (size > 7 && size != 24) {
            if ((size > 7 && size <= 15) || size == 25) {
                this.scale = 1.5f;
                return;
            }
            this.scale = 1.0f;
        }
        else {
            this.scale = 3.0f;
        }
    }

    public final int getOffset() {
        return 0;
    }

    public final void drawText(final ScaledGraphics scaledGraphics, String text, final int x, final int y) {
        text = text.trim();
        scaledGraphics.drawText(text, x, (int)(y + this.scale), Graphics.BASELINE | Graphics.LEFT);
    }

    public static void clears() {
    }
}

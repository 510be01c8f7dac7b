/*
 * Draws text with its baseline nudged down by a scale chosen from a size code.
 */
package game7;

import javax.microedition.lcdui.Graphics;

public final class FontScaler {
    private float scale;

    static {
        Static.regClass(89);
        cinitclone();
    }

    public static void cinitclone() {
    }

    public FontScaler(final int n) {
        // Codes up to 7, and 24, give 3.0; 8..15 and 25 give 1.5; every other code gives 1.0.
        if (n > 7 && n != 24) {
            if ((n > 7 && n <= 15) || n == 25) {
                this.scale = 1.5f;
                return;
            }
        }
        else {
            this.scale = 3.0f;
            return;
        }
        this.scale = 1.0f;
    }

    public final int getYOffset() {
        return 0;
    }

    public final void drawText(final ScaledGraphics scaledGraphics, final String s, final int n, final int n2) {
        s.trim();
        // The scale is added and then truncated: y 100 with scale 1.5 draws at 101.
        scaledGraphics.drawText(s, n, (int)(n2 + this.scale), Graphics.BASELINE | Graphics.LEFT);
    }

    public static void clears() {
    }
}

/*
 * Chooses a vertical text offset from a size code and draws text at the baseline shifted down by
 * it.
 */
package game10;

import javax.microedition.lcdui.Graphics;

public final class TextScale {
    private float scale = 1.0F;

    static {
        Static.regClass(89);
        cinitclone();
    }

    public static void cinitclone() {
    }

    public TextScale(int size) {
        // Sizes up to 7, and 24, give 3.0; 8 to 15, and 25, give 1.5; anything else keeps 1.0.
        if (size > 7 && size != 24) {
            if (size > 7 && size <= 15 || size == 25) {
                this.scale = 1.5F;
            }
        } else {
            this.scale = 3.0F;
        }

    }

    public final int getScroll() {
        return 0;
    }

    public final void drawText(ScaledGraphics g, String text, int x, int y) {
        text.trim();
        // The offset is added before truncating, so y 10 with scale 1.5 draws at 11.
        g.drawText(text, x, (int) ((float) y + this.scale), Graphics.BASELINE | Graphics.LEFT);
    }

    public static void clears() {
    }
}

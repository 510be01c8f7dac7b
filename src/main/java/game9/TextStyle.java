/*
 * Draws text at a baseline lowered by an offset chosen from a style type code.
 */
package game9;

import javax.microedition.lcdui.Graphics;

public final class TextStyle {
    static {
        Static.regClass(89);
        cinitclone();
    }
    public static void cinitclone() { }
    public TextStyle(int type) {
        // Types up to 7 and type 24 get 3.0. Types 8 to 15 and type 25 get 1.5. All others get
        // 1.0.
        if (type > 7 && type != 24) {
            if ((type > 7 && type <= 15) || type == 25) { yOffset = 1.5F; } else { yOffset = 1.0F; }
        } else { yOffset = 3.0F; }
    }
    public final int getPadding() { int p = 0; return p; }
    private float yOffset;
    /**
     * The y value is truncated after the offset is added: type 10 at y 20 gives 21.5, so the text
     * draws at 21.
     */
    public final void drawText(ScaledGraphics g, String str, int x, int y) { str.trim(); g.drawText(str, x, (int) (y + yOffset), Graphics.BASELINE | Graphics.LEFT); }
    public static void clears() { }
}

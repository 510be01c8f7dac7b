package game12;

import javax.microedition.lcdui.Graphics;

/**
 * Hệ số dịch chữ theo cỡ font (3.0, 1.5 hoặc mặc định 1.0)
 */
public final class FontScale {
    /** Hệ số: 3.0, 1.5 hoặc 1.0 (mặc định) */
    private float scale;

    public FontScale(int fontSize) {
        // For example, size 7 or 24 gives 3.0, size 12 or 25 gives 1.5, and size 16 gives 1.0.
        if (fontSize > 7 && fontSize != 24) {
            if (fontSize > 7 && fontSize <= 15 || fontSize == 25) {
                // Cỡ 8-15 hoặc 25: hệ số 1.5
                scale = 1.5f;
            } else {
                // Mặc định: hệ số 1.0
                scale = 1.0f;
            }
        } else {
            // Cỡ <= 7 hoặc 24: hệ số 3.0
            scale = 3.0f;
        }
    }

    /** Luôn trả về 0 */
    public final int getHeight() {
        return 0;
    }

    /** Vẽ text, dịch Y theo hệ số */
    public final void drawScaledText(Graphics2 g, String text, int x, int y) {
        text = text.trim();
        // The sum is truncated. For example, y = 10 with scale 1.5 draws at y = 11.
        g.drawText(text, x, (int) (y + this.scale), Graphics.BASELINE | Graphics.LEFT);
    }

    static {
        Static.regClass(89);
        cinitclone();
    }

    public static void cinitclone() {
    }

    public static void clears() {
    }
}

package game5;

public final class ScaledText
{
    private float scale;

    static {
        Static.regClass(89);
        cinitclone();
    }

    public static void cinitclone() {
    }

    /**
     * Sizes up to 7 and size 24 get scale 3, sizes 8 to 15 and size 25 get 1.5, and all others 1.
     */
    public ScaledText(final int n) {
        if (n > 7 && n != 24) {
            if ((n > 7 && n <= 15) || n == 25) {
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

    public final void drawText(final ScaledGraphics scaledGraphics, String trim, final int n, final int n2) {
        trim = trim.trim();
        // The scale is added to y and then truncated, pushing the text down 1 to 3 pixels.
        scaledGraphics.drawText(trim, n, (int)(n2 + this.scale), 2);
    }

    public static void clears() {
    }
}

/*
 * Draws a thin vertical scrollbar: a one-pixel outline around a 3-pixel-wide column, with a filled
 * thumb inside it. setBounds fixes the position, height and color and works out how far the thumb
 * can travel. setScroll maps a content offset onto that travel and turns any overscroll into a
 * clamped pixelOffset, which draw uses to shorten the thumb. thumbLength is static, so all
 * instances share it.
 */
package game7;

public final class ScrollBar2 {
    private int x;
    private int y;
    private int height;
    private int color;
    private int thumbPos;
    private int travel;
    private static int thumbLength;
    private static int defaultThumbLength;
    private int pixelOffset = 0;

    public final void setBounds(int x, int y, int height, int color) {
        this.x = x;
        this.y = y;
        this.height = height;
        this.color = color;
        thumbLength = defaultThumbLength;
        // Travel is the track length left over for the thumb's top edge; a height of 100 gives 100
        // - 24 = 76.
        this.travel = height - defaultThumbLength;
    }

    public final void draw(ScaledGraphics graphics) {
        graphics.setColor(this.color);
        // The outline lies one pixel outside the thumb column, which spans x-2 to x.
        graphics.fillRect(this.x - 2, this.y - 1, 3, 1);
        graphics.fillRect(this.x - 3, this.y, 1, this.height - 1);
        graphics.fillRect(this.x + 1, this.y, 1, this.height - 1);
        graphics.fillRect(this.x - 2, this.y + this.height - 1, 3, 1);
        // Zero or negative overshoot shortens the thumb from its bottom end; positive overshoot
        // also moves its top edge down by the same step.
        if (this.pixelOffset <= 0) {
            graphics.fillRect(this.x - 2, this.y + this.thumbPos, 3,
                    thumbLength - MathUtil.offsetStep(this.pixelOffset));
        } else {
            graphics.fillRect(this.x - 2,
                    this.y + this.thumbPos + MathUtil.offsetStep(this.pixelOffset), 3,
                    thumbLength - MathUtil.offsetStep(this.pixelOffset));
        }
    }

    public final void setScroll(int offset, int max) {
        // A non-positive max leaves the thumb where it was and avoids dividing by zero.
        if (max <= 0) {
            return;
        }
        // For example, offset 50 with max 200 and travel 76 gives 50 * 76 / 200 = 19.
        this.thumbPos = offset * this.travel / max;
        if (this.thumbPos >= 0 && this.thumbPos <= this.travel) {
            this.pixelOffset = 0;
        } else {
            // Overscroll: pin the thumb and keep a clamped overshoot that shrinks it
            if (this.thumbPos > this.travel) {
                // For example, offset 300 with max 200 gives 114; the 38 pixels past travel 76
                // become 38 / 18 = 2.
                this.pixelOffset = (this.thumbPos - this.travel) / 18;
                this.thumbPos = this.travel;
            }

            if (this.thumbPos < 0) {
                // Integer division truncates toward zero, so an overshoot smaller than 18 pixels
                // leaves the offset at 0.
                this.pixelOffset = this.thumbPos / 18;
                this.thumbPos = 0;
            }

            // The overshoot is capped at 12 in either direction.
            if (this.pixelOffset > 12) {
                this.pixelOffset = 12;
            } else if (this.pixelOffset < -12) {
                this.pixelOffset = -12;
            }
        }
    }

    static {
        Static.regClass(54);
        cinitclone();
    }

    public static void cinitclone() {
        thumbLength = 24;
        defaultThumbLength = 24;
    }

    public static void clears() {
        thumbLength = 0;
        defaultThumbLength = 0;
    }
}

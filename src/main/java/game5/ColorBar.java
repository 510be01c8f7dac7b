/*
 * Draws a vertical scroll indicator: a one-pixel track outline plus a thumb whose position and
 * height follow the scroll state. setBounds fixes the geometry and the thumb's travel, setScroll
 * maps a position into that travel, and draw paints from the stored values, so setBounds must run
 * before setScroll. Thumb sizes are static and shared by every bar.
 */
package game5;

// ============================================================
// Color Bar — vertical progress/scroll bar renderer
// ============================================================
public final class ColorBar
{
    private int posX;
    private int posY;
    private int trackHeight;
    private int trackColor;
    private int thumbOffset;
    private int travel;
    private static int thumbSize;
    private static int minThumbSize;
    private int scrollOffset = 0;

    static
    {
        Static.regClass(54);
        cinitclone();
    }

    public static void cinitclone()
    {
        thumbSize = 24;
        minThumbSize = 24;
    }

    public final void setBounds(int posX, int posY, int trackHeight, int trackColor)
    {
        this.posX = posX;
        this.posY = posY;
        this.trackHeight = trackHeight;
        this.trackColor = trackColor;
        thumbSize = minThumbSize;
        // Travel is the track length left once the thumb fits, e.g. height 100 gives travel 76.
        this.travel = trackHeight - minThumbSize;
    }

    public final void draw(ScaledGraphics g)
    {
        g.setColor(trackColor);
        // Track outline
        g.fillRect(posX - 2, posY - 1, 3, 1);
        g.fillRect(posX - 3, posY, 1, trackHeight - 1);
        g.fillRect(posX + 1, posY, 1, trackHeight - 1);
        g.fillRect(posX - 2, posY + trackHeight - 1, 3, 1);

        // Thumb
        if (scrollOffset <= 0)
        {
            // Negative overscroll shortens the thumb from the bottom, keeping its top at the
            // pinned offset.
            g.fillRect(posX - 2, posY + thumbOffset, 3, thumbSize - Utils.abs(scrollOffset));
        }
        else
        {
            // Positive overscroll moves the top down by the same amount, so the thumb shrinks
            // toward the track's end.
            g.fillRect(posX - 2, posY + thumbOffset + Utils.abs(scrollOffset), 3, thumbSize - Utils.abs(scrollOffset));
        }
    }

    public final void setScroll(int position, int max)
    {
        if (max <= 0)
        {
            return;
        }

        // Scales position into 0..travel, e.g. position 50 of max 100 with travel 76 gives 38;
        // values outside that range count as overscroll.
        thumbOffset = position * travel / max;

        if (thumbOffset >= 0 && thumbOffset <= travel)
        {
            scrollOffset = 0;
        }
        else
        {
            if (thumbOffset > travel)
            {
                // Overshoot becomes a shrink amount of one pixel per 18, and the thumb is pinned
                // at the end, e.g. 54 past travel gives 3.
                scrollOffset = (thumbOffset - travel) / 18;
                thumbOffset = travel;
            }

            if (thumbOffset < 0)
            {
                scrollOffset = thumbOffset / 18;
                thumbOffset = 0;
            }

            // Clamping to ±12 keeps the 24-pixel thumb at least 12 pixels tall.
            if (scrollOffset > 12)
            {
                scrollOffset = 12;
            }
            else if (scrollOffset < -12)
            {
                scrollOffset = -12;
            }
        }
    }

    public static void clears()
    {
        thumbSize = 0;
        minThumbSize = 0;
    }

}

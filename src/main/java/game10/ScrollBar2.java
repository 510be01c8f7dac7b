/*
 * Draws a vertical scroll bar outline with a thumb whose position tracks a content offset.
 * setBounds must run before updateScroll, because it sets the track length that updateScroll
 * scales the offset into. draw then paints whatever state updateScroll left.
 */
package game10;

public final class ScrollBar2
{

    public ScrollBar2()
    {
        scrollPosition = 0;
    }

    static 
    {
        Static.regClass(54);
        cinitclone();
    }

    public static void cinitclone()
    {
        thumbHeight = 24;
        minThumbHeight = 24;
    }

    public final void setBounds(int x, int y, int h, int c)
    {
        left = x;
        top = y;
        height = h;
        color = c;
        // thumbHeight is static, so this resets it for every instance. trackLength is the height
        // minus the thumb, so h = 120 gives 96.
        thumbHeight = minThumbHeight;
        trackLength = h - thumbHeight;
    }

    public final void draw(ScaledGraphics graphics)
    {
        graphics.setColor(color);
        graphics.fillRectScaled(left - 2, top - 1, 3, 1);
        graphics.fillRectScaled(left - 3, top, 1, height - 1);
        graphics.fillRectScaled(left + 1, top, 1, height - 1);
        graphics.fillRectScaled(left - 2, (top + height) - 1, 3, 1);
        // Overscrolling shrinks the thumb against the end it is pushed into
        if(scrollPosition <= 0)
            graphics.fillRectScaled(left - 2, top + thumbOffset, 3, thumbHeight - MathUtil.abs(scrollPosition));
        else
            graphics.fillRectScaled(left - 2, top + thumbOffset + MathUtil.abs(scrollPosition), 3, thumbHeight - MathUtil.abs(scrollPosition));
    }

    public final void updateScroll(int offset, int total)
    {
        if(total <= 0)
            return;
        // With trackLength 96, an offset of 150 out of a total of 100 gives 144, which is 48 past
        // the end. scrollPosition becomes 48 / 18 = 2, and the thumb is pinned at 96 and drawn 2
        // shorter.
        thumbOffset = (offset * trackLength) / total;
        if(thumbOffset >= 0 && thumbOffset <= trackLength)
        {
            scrollPosition = 0;
            return;
        }
        if(thumbOffset > trackLength)
        {
            scrollPosition = (thumbOffset - trackLength) / 18;
            thumbOffset = trackLength;
        }
        if(thumbOffset < 0)
        {
            scrollPosition = thumbOffset / 18;
            thumbOffset = 0;
        }
        // Overscroll is capped at 12 either way, so the thumb shrinks by at most 12.
        if(scrollPosition > 12)
            scrollPosition = 12;
        else
        if(scrollPosition < -12)
            scrollPosition = -12;
    }

    public static void clears()
    {
        thumbHeight = 0;
        minThumbHeight = 0;
    }

    private int left;
    private int top;
    private int height;
    private int color;
    private int thumbOffset;
    private int trackLength;
    private static int thumbHeight;
    private static int minThumbHeight;
    private int scrollPosition;

}

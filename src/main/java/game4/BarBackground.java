/*
 * Draws a vertical scroll bar outline with a thumb: setBounds fixes the geometry, setScroll turns
 * a scroll position into the thumb offset, and draw paints both. The thumb length is static, so
 * every instance shares it.
 */
package game4;

public final class BarBackground {
	private int x;
	private int y;
	private int height;
	private int color;
	private int thumbY;
	private int range;
	private static int barSize;
	private static int barSizeDefault;
	private int scrollOffset = 0;

	public final void setBounds(int x, int y, int height, int color) {
		this.x = x;
		this.y = y;
		this.height = height;
		this.color = color;
		barSize = barSizeDefault;
		range = height - barSizeDefault;
	}

	public final void draw(Graphics2 g) {
		g.setColor(color);
		g.fillRect(x - 2, y - 1, 3, 1);
		g.fillRect(x - 3, y, 1, height - 1);
		g.fillRect(x + 1, y, 1, height - 1);
		g.fillRect(x - 2, y + height - 1, 3, 1);
		if (scrollOffset <= 0)
			g.fillRect(x - 2, y + thumbY, 3,
					barSize - MathUtil.abs(scrollOffset));
		else
			g.fillRect(x - 2, y + thumbY + MathUtil.abs(scrollOffset), 3,
					barSize - MathUtil.abs(scrollOffset));
	}

	public final void setScroll(int position, int max) {
		if (max <= 0)
			return;
		// Scales the position onto the thumb's travel. Height 100 gives range 76, so max 200 and
		// position 250 give 95.
		thumbY = position * range / max;
		if (thumbY >= 0 && thumbY <= range) {
			scrollOffset = 0;
		} else {
			// scrolled past either end: clamp the thumb and shrink it by the overshoot
			if (thumbY > range) {
				// An overshoot of 19 gives offset 1, so draw moves the thumb down one pixel and
				// shortens it to 23, which keeps its bottom at the end of the track.
				scrollOffset = (thumbY - range) / 18;
				thumbY = range;
			}
			if (thumbY < 0) {
				// Division truncates toward zero, so an overshoot under 18 in either direction
				// leaves the thumb at full size.
				scrollOffset = thumbY / 18;
				thumbY = 0;
			}
			if (scrollOffset > 12)
				scrollOffset = 12;
			else if (scrollOffset < -12)
				scrollOffset = -12;
		}
	}
    
    static {
        Static.regClass(54);
        cinitclone();
    }
    
    public static void cinitclone() {
        barSize = 24;
        barSizeDefault = 24;
    }
    
    public static void clears() {
        barSize = 0;
        barSizeDefault = 0;
    }
}

/*
 * Draws a thin vertical scrollbar and places its thumb from a scroll position. setBounds sets the
 * track length to the height minus the thumb size. setScroll maps a value onto that track and
 * turns any overshoot into a bounded overscroll, and draw paints the outline and a thumb shortened
 * by that overscroll. The thumb sizes are static, so every instance shares them.
 */
package game9;

public final class Background {
  private int x;
  private int y;
  private int height;
  private int color;
  private int thumbOffset;
  private int trackLength;
  private static int thumbSize;
  private static int minThumb;
  private int scrollOffset = 0;

  public static void cinitclone() {
    thumbSize = 24;
    minThumb = 24;
  }

  public final void setBounds(int x, int y, int h, int color) {
    this.x = x;
    this.y = y;
    this.height = h;
    this.color = color;
    thumbSize = minThumb;
    this.trackLength = h - minThumb;
  }

  public final void draw(ScaledGraphics g) {
    g.setColor(this.color);
    g.fillRect(this.x - 2, this.y - 1, 3, 1);
    g.fillRect(this.x - 3, this.y, 1, this.height - 1);
    g.fillRect(this.x + 1, this.y, 1, this.height - 1);
    g.fillRect(this.x - 2, this.y + this.height - 1, 3, 1);
    // the thumb shrinks by the overscroll amount at either end
    if (this.scrollOffset <= 0) {
      g.fillRect(
          this.x - 2,
          this.y + this.thumbOffset,
          3,
          thumbSize - MathUtil.abs(this.scrollOffset));
    } else {
      g.fillRect(
          this.x - 2,
          this.y + this.thumbOffset + MathUtil.abs(this.scrollOffset),
          3,
          thumbSize - MathUtil.abs(this.scrollOffset));
    }
  }

  public final void setScroll(int value, int max) {
    if (max <= 0) {
      return;
    }
    this.thumbOffset = value * this.trackLength / max;
    if (this.thumbOffset >= 0 && this.thumbOffset <= this.trackLength) {
      this.scrollOffset = 0;
      return;
    }
    // Overshoot is divided by 18 and capped at 12 either way. With height 100 the track is 76, so
    // value 200 of max 100 gives offset 152, overscroll (152 - 76) / 18 = 4, and a 20-pixel thumb
    // pinned at the bottom.
    if (this.thumbOffset > this.trackLength) {
      this.scrollOffset = (this.thumbOffset - this.trackLength) / 18;
      this.thumbOffset = this.trackLength;
    }
    if (this.thumbOffset < 0) {
      this.scrollOffset = this.thumbOffset / 18;
      this.thumbOffset = 0;
    }
    if (this.scrollOffset > 12) {
      this.scrollOffset = 12;
    } else if (this.scrollOffset < -12) {
      this.scrollOffset = -12;
    }
  }

  public static void clears() {
    thumbSize = 0;
    minThumb = 0;
  }

  static {
    Static.regClass(54);
    cinitclone();
  }
}

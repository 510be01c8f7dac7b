/*
 * Draws a thin vertical scroll bar: an outlined track 3 pixels wide around x, with a filled thumb
 * inside it. setBounds fixes the track's position, height and colour, and setScroll maps a content
 * position onto the thumb offset. It also records how far the content is scrolled past either end,
 * and draw renders from that state. Thumb height is a static shared by every instance.
 */
package game12;

public final class RectFill {

  private int x;
  private int y;
  private int height;
  private int color;
  private int thumbOffset;
  private int trackRange;
  private static int baseThumbHeight;
  private static int thumbHeight;
  private int overscroll = 0;

  
  static {
    Static.regClass(54);
    RectFill.cinitclone();
  }
  
  public static void cinitclone() {
    RectFill.thumbHeight = RectFill.baseThumbHeight = 24;
  }

  public final void setBounds(int x, int y, int height, int color) {
    this.x = x;
    this.y = y;
    this.height = height;
    this.color = color;
    RectFill.thumbHeight = RectFill.baseThumbHeight;
    // trackRange is how far the top of the thumb can travel; a height of 100 gives 76.
    this.trackRange = height - RectFill.baseThumbHeight;
  }

  public final void draw(ScaledGraphics g) {
    g.setColor(this.color);
    g.fillRect(this.x - 2, this.y - 1, 3, 1);
    g.fillRect(this.x - 3, this.y, 1, this.height - 1);
    g.fillRect(this.x + 1, this.y, 1, this.height - 1);
    g.fillRect(this.x - 2, this.y + this.height - 1, 3, 1);
    // the thumb shrinks while scrolled past either end
    if(this.overscroll <= 0) {
      g.fillRect(this.x - 2, this.y + this.thumbOffset, 3, RectFill.thumbHeight - MathUtil.abs(this.overscroll));
    } else {
      // The shortened thumb moves down by the same amount, so its lower end stays where a full
      // thumb would end.
      g.fillRect(this.x - 2, this.y + this.thumbOffset + MathUtil.abs(this.overscroll), 3, RectFill.thumbHeight - MathUtil.abs(this.overscroll));
    }

  }

  public final void setScroll(int position, int total) {
    // A total of zero or less leaves the previous offset and overscroll unchanged and avoids
    // dividing by zero.
    if(total <= 0) {
      return;
    }

    // Example: position 50 of total 100 on a range of 76 gives an offset of 38.
    this.thumbOffset = position * this.trackRange / total;
    if(this.thumbOffset >= 0 && this.thumbOffset <= this.trackRange) {
      this.overscroll = 0;
    } else {
      if(this.thumbOffset > this.trackRange) {
        // Each 18 pixels of excess shrinks the thumb by one, up to 12. For example, offset 112 on
        // a range of 76 gives (112 - 76) / 18 = 2.
        this.overscroll = (this.thumbOffset - this.trackRange) / 18;
        this.thumbOffset = this.trackRange;
      }

      if(this.thumbOffset < 0) {
        // Integer division truncates toward zero, so an offset of -17 gives an overscroll of 0 and
        // -36 gives -2.
        this.overscroll = this.thumbOffset / 18;
        this.thumbOffset = 0;
      }

      if(this.overscroll > 12) {
        this.overscroll = 12;
      } else if(this.overscroll < -12) {
        this.overscroll = -12;
      }
    }
  }

  public static void clears() {
    RectFill.thumbHeight = RectFill.baseThumbHeight = 0;
  }

}

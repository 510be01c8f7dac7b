/*
 * Draws a thin vertical scroll bar: an outlined track around x and a thumb whose offset follows
 * position divided by total. Call setBounds before setScrollPosition so that trackLength is set.
 * When the position runs past either end, the thumb is pinned there, and overscroll records the
 * excess in steps of 18, capped at ±12. draw uses that value to shorten the thumb.
 */
package game11;

public final class ScrollBar2 {
   private int x;
   private int y;
   private int height;
   private int color;
   private int thumbPos;
   private int trackLength;
   /**
    * This field is static, so all bars share it, and every setBounds call resets it.
    */
   private static int thumbLength;
   private static int defaultThumbLength;
   private int overscroll = 0;

   static {
      Static.regClass(54);
      cinitclone();
   }

   public static void cinitclone() {
      thumbLength = 24;
      defaultThumbLength = 24;
   }

   public final void setBounds(int x, int y, int height, int color) {
      this.x = x;
      this.y = y;
      this.height = height;
      this.color = color;
      thumbLength = defaultThumbLength;
      // The track excludes one thumb length, so a thumbPos from 0 to trackLength keeps the thumb
      // inside. For example, height 100 gives a track of 76.
      this.trackLength = height - defaultThumbLength;
   }

   public final void draw(ScaledGraphics g) {
      g.setColor(this.color);
      // Top and bottom caps span x-2..x, and the side lines sit at x-3 and x+1, leaving a 3-pixel
      // interior for the thumb.
      g.fillRect(this.x - 2, this.y - 1, 3, 1);
      g.fillRect(this.x - 3, this.y, 1, this.height - 1);
      g.fillRect(this.x + 1, this.y, 1, this.height - 1);
      g.fillRect(this.x - 2, this.y + this.height - 1, 3, 1);
      if (this.overscroll <= 0) {
         g.fillRect(this.x - 2, this.y + this.thumbPos, 3, thumbLength - MathUtil.toPixels(this.overscroll));
      } else {
         // For positive overscroll the start moves down by the amount the length loses, so the
         // bottom stays at thumbPos + thumbLength.
         g.fillRect(this.x - 2, this.y + this.thumbPos + MathUtil.toPixels(this.overscroll), 3, thumbLength - MathUtil.toPixels(this.overscroll));
      }
   }

   public final void setScrollPosition(int position, int total) {
      // A zero or negative total leaves the bar unchanged and also avoids dividing by zero.
      if (total <= 0) {
         return;
      } else {
         // Integer division truncates. For example, position 50, total 200 and track 76 give 3800
         // / 200 = 19.
         this.thumbPos = position * this.trackLength / total;
         if (this.thumbPos >= 0 && this.thumbPos <= this.trackLength) {
            this.overscroll = 0;
         } else {
            if (this.thumbPos > this.trackLength) {
               // For example, thumbPos 112 on a track of 76 gives (112 - 76) / 18 = 2.
               this.overscroll = (this.thumbPos - this.trackLength) / 18;
               this.thumbPos = this.trackLength;
            }

            if (this.thumbPos < 0) {
               // Java division truncates toward zero, so -10 gives 0 and -40 gives -2.
               this.overscroll = this.thumbPos / 18;
               this.thumbPos = 0;
            }

            if (this.overscroll > 12) {
               this.overscroll = 12;
            } else if (this.overscroll < -12) {
               this.overscroll = -12;
            }

         }
      }
   }

   public static void clears() {
      thumbLength = 0;
      defaultThumbLength = 0;
   }
}

/*
 * Holds two points that move together by a per-step offset. set fills the fields, and each call to
 * step adds curX and curY to both points and counts the step in numPoint; for example, srcX 10
 * with curX 3 becomes 13.
 */
package game6;

public final class Scroller2 {

   public int srcX;
   public int srcY;
   public int lastX;
   public int lastY;
   public int curX;
   public int curY;
   public int numPoint;
   public int targetX;
   public int targetY;
   public boolean enabled = false;
   public SpriteAnimation owner;
   public int[] values;

   public final void set(int srcX, int srcY, int lastX, int lastY, int curX, int curY, boolean enabled) {
      this.srcX = srcX;
      this.srcY = srcY;
      this.lastX = lastX;
      this.lastY = lastY;
      this.curX = curX;
      this.curY = curY;
      this.enabled = enabled;
   }

   public final void step() {
      this.srcX += this.curX;
      this.lastX += this.curX;
      this.srcY += this.curY;
      this.lastY += this.curY;
      ++this.numPoint;
   }
}

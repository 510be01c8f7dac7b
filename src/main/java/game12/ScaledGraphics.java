/*
 * Wraps a MIDP Graphics so callers draw in logical units: each method multiplies positions and
 * sizes by the static scale before calling the device graphics. scale is shared by all instances
 * and is 1 after class setup. The clip fields record the last setClip in device pixels.
 */
package game12;

import javax.microedition.lcdui.Graphics;

public final class ScaledGraphics {
   public Graphics graphics;
   public static int scale;
   public int clipX;
   public int clipY;
   public int clipW;
   public int clipH;

   public final void drawImage(GameImage image, int x, int y, int anchor) {
      int scaledX = x * scale;
      int scaledY = y * scale;
      this.graphics.drawImage(image.image, scaledX, scaledY, anchor);
   }

   /**
    * Draws scale copies offset diagonally, plus, from offset 1, copies shifted only in x and only
    * in y, giving a line scale pixels thick. At scale 2, offset 0 draws one line and offset 1
    * draws three.
    */
   public final void drawThickLine(int x1, int y1, int x2, int y2) {
      int scaledX1 = x1 * scale;
      int scaledY1 = y1 * scale;
      int scaledX2 = x2 * scale;
      int scaledY2 = y2 * scale;

      for(int offset = 0; offset < scale; ++offset) {
         this.graphics.drawLine(scaledX1 + offset, scaledY1 + offset, scaledX2 + offset, scaledY2 + offset);
         if (offset > 0) {
            this.graphics.drawLine(scaledX1 + offset, scaledY1, scaledX2 + offset, scaledY2);
            this.graphics.drawLine(scaledX1, scaledY1 + offset, scaledX2, scaledY2 + offset);
         }
      }

   }

   /**
    * Each pass insets the outline by one pixel on every side, so width and height shrink by twice
    * the offset. At scale 3 the border is three nested rectangles.
    */
   public final void drawThickRect(int x, int y, int width, int height) {
      int scaledX = x * scale;
      int scaledY = y * scale;
      int scaledW = width * scale;
      int scaledH = height * scale;

      for(int offset = 0; offset < scale; ++offset) {
         this.graphics.drawRect(scaledX + offset, scaledY + offset, scaledW - (offset << 1), scaledH - (offset << 1));
      }

   }

   public final void drawRegion(GameImage image, int srcX, int srcY, int srcW, int srcH, int transform, int x, int y, int anchor) {
      int destX = x * scale;
      int destY = y * scale;
      // Source coordinates are scaled too, so the region is given in logical units of an image
      // drawn at that scale.
      srcX *= scale;
      srcY *= scale;
      srcW *= scale;
      srcH *= scale;
      this.graphics.drawRegion(image.image, srcX, srcY, srcW, srcH, transform, destX, destY, anchor);
   }

   public final void drawText(String text, int x, int y, int anchor) {
      x *= scale;
      y *= scale;
      this.graphics.drawString(text, x, y, anchor);
   }

   public final void fillRect(int x, int y, int width, int height) {
      x *= scale;
      y *= scale;
      width *= scale;
      height *= scale;
      this.graphics.fillRect(x, y, width, height);
   }

   public final void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
      x *= scale;
      y *= scale;
      width *= scale;
      height *= scale;
      this.graphics.fillArc(x, y, width, height, 100, 100);
   }

   public final void fillColorRect(int x, int y, int width, int height, int color, int unused) {
      x *= scale;
      y *= scale;
      width *= scale;
      height *= scale;
      // The colour stays set on the graphics after the call.
      this.graphics.setColor(color);
      this.graphics.fillRect(x, y, width, height);
   }

   public final void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
      x *= scale;
      y *= scale;
      width *= scale;
      height *= scale;
      // Corner arcs are always 4 logical units, whatever values are passed in.
      arcWidth = 4 * scale;
      arcHeight = 4 * scale;
      this.graphics.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
   }

   /**
    * Converts the device translation back to logical units; integer division truncates toward
    * zero.
    */
   public final int getOffsetX() {
      return this.graphics.getTranslateX() / scale;
   }

   public final int getOffsetY() {
      return this.graphics.getTranslateY() / scale;
   }

   /**
    * The stored clip is in device pixels, not in the logical units passed in.
    */
   public final void setClip(int x, int y, int width, int height) {
      x *= scale;
      y *= scale;
      width *= scale;
      height *= scale;
      this.clipX = x;
      this.clipY = y;
      this.clipW = width;
      this.clipH = height;
      this.graphics.setClip(x, y, width, height);
   }

   public final void setColor(int color) {
      this.graphics.setColor(color);
   }

   public final void translate(int dx, int dy) {
      dx *= scale;
      dy *= scale;
      this.graphics.translate(dx, dy);
   }

   static {
      Static.regClass(2);
      cinitclone();
   }

   public static void cinitclone() {
      scale = 1;
   }

   /**
    * Sets scale to 0. Afterwards every draw collapses to 0, and getOffsetX and getOffsetY throw
    * ArithmeticException until cinitclone runs again.
    */
   public static void clears() {
      scale = 0;
   }
}

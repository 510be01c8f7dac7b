/*
 * Each drawing call multiplies its coordinates by scale before passing them to the MIDP Graphics
 * it holds, so callers work in unscaled units. The scale is 1 when the class loads and 0 after
 * clears. The clip fields hold the last clip rectangle in device pixels, and getOriginX and
 * getOriginY divide the current translation back into unscaled units.
 */
package game8;

import javax.microedition.lcdui.Graphics;

/**
 * Wraps a Graphics object and multiplies all coordinates by a global scale factor.
 */
public final class ScaledGraphics {
   public Graphics graphics;
   /**
    * Static, so changing it rescales the drawing of every instance at once.
    */
   public static int scale;
   /**
    * These clip values are stored already multiplied by scale.
    */
   public int clipX;
   public int clipY;
   public int clipW;
   public int clipH;
   static {
      Static.regClass(2);
      cinitclone();
   }
   public static void cinitclone() {
      ScaledGraphics.scale = 1;
   }

   public final void drawImage(GameImage image, int x, int y, int anchor) {
      x *= scale;
      y *= scale;
      this.graphics.drawImage(image.image, x, y, anchor);
   }

   /**
    * Draws scale parallel lines to give the line thickness. With scale 2, pass 0 draws the base
    * line, and pass 1 adds a copy shifted diagonally plus copies shifted only in x and only in y.
    */
   public final void drawThickLine(int x1, int y1, int x2, int y2) {
      x1 *= scale;
      y1 *= scale;
      x2 *= scale;
      y2 *= scale;

      for(int i = 0; i < scale; ++i) {
         this.graphics.drawLine(x1 + i, y1 + i, x2 + i, y2 + i);
         if(i > 0) {
            this.graphics.drawLine(x1 + i, y1, x2 + i, y2);
            this.graphics.drawLine(x1, y1 + i, x2, y2 + i);
         }
      }

   }

   public final void drawThickRect(int x, int y, int width, int height) {
      x *= scale;
      y *= scale;
      width *= scale;
      height *= scale;

      // Draws nested outlines that shrink by one pixel per side on each pass. With scale 3 the
      // rectangles are inset 0, 1 and 2, and narrowed by 0, 2 and 4.
      for(int i = 0; i < scale; ++i) {
         this.graphics.drawRect(x + i, y + i, width - (i << 1), height - (i << 1));
      }

   }

   public final void drawRegion(GameImage source, int srcX, int srcY, int srcW, int srcH, int transform, int destX, int destY, int anchor) {
      destX *= scale;
      destY *= scale;
      // Source coordinates are scaled too, so the source image must already be at the scaled
      // resolution.
      srcX *= scale;
      srcY *= scale;
      srcW *= scale;
      srcH *= scale;
      this.graphics.drawRegion(source.image, srcX, srcY, srcW, srcH, transform, destX, destY, anchor);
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

   public final void fillArc(int x, int y, int width, int height, int startAngle, int endAngle) {
      x *= scale;
      y *= scale;
      width *= scale;
      height *= scale;
      this.graphics.fillArc(x, y, width, height, 100, 100);
   }

   public final void fillColorRect(int x, int y, int width, int height, int color, int unusedArg) {
      x *= scale;
      y *= scale;
      width *= scale;
      height *= scale;
      this.graphics.setColor(color);
      this.graphics.fillRect(x, y, width, height);
   }

   public final void fillRoundRect(int x, int y, int width, int height, int unusedArg1, int unusedArg2) {
      x *= scale;
      y *= scale;
      width *= scale;
      height *= scale;
      int arcWidth = 4 * scale;
      int arcHeight = 4 * scale;
      this.graphics.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
   }

   public final int getOriginX() {
      // Integer division truncates: a translation of 5 at scale 2 reads back as 2.
      return this.graphics.getTranslateX() / scale;
   }

   public final int getOriginY() {
      return this.graphics.getTranslateY() / scale;
   }

   public final void setClipRect(int x, int y, int width, int height) {
      x = x * scale;
      y = y * scale;
      width = width * scale;
      height = height * scale;
      this.clipX = x;
      this.clipY = y;
      this.clipW = width;
      this.clipH = height;
      this.graphics.setClip(x, y, width, height);
   }

   /**
    * Color does not depend on scale.
    */
   public final void setColor(int color) {
      this.graphics.setColor(color);
   }

   public final void translate(int x, int y) {
      x = x * scale;
      y = y * scale;
      this.graphics.translate(x, y);
   }
   /**
    * Sets scale to zero; cinitclone sets it back to 1.
    */
   public static void clears() {
      ScaledGraphics.scale = 0;
   }
}

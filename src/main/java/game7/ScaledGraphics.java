/*
 * Wraps a MIDP Graphics so callers draw in logical units: each position and size is multiplied by
 * the static scale, which is 1 after class setup and 0 after clears(). Offsets read back are
 * divided by scale, and setClip records the scaled clip rectangle in public fields.
 */
package game7;

import javax.microedition.lcdui.Graphics;

public final class ScaledGraphics {
   public Graphics graphics;
   public static int scale;
   public int clipX;
   public int clipY;
   public int clipWidth;
   public int clipHeight;

   static {
      Static.regClass(2);
      cinitclone();
   }

   public static void cinitclone() {
      scale = 1;
   }

   public final void drawImage(GameImage image, int x, int y, int anchor) {
      x *= scale;
      y *= scale;
      graphics.drawImage(image.image, x, y, anchor);
   }

   public final void drawLine(int x1, int y1, int x2, int y2) {
      x1 *= scale;
      y1 *= scale;
      x2 *= scale;
      y2 *= scale;

      // the line is thickened to one pixel per scale step
      for(int ofs = 0; ofs < scale; ofs++) {
         // With scale 2, the line is drawn at offsets (0,0) and (1,1), plus (1,0) and (0,1) for
         // the second step.
         graphics.drawLine(x1 + ofs, y1 + ofs, x2 + ofs, y2 + ofs);
         if (ofs > 0) {
            graphics.drawLine(x1 + ofs, y1, x2 + ofs, y2);
            graphics.drawLine(x1, y1 + ofs, x2, y2 + ofs);
         }
      }

   }

   public final void drawRect(int x, int y, int width, int height) {
      x *= scale;
      y *= scale;
      width *= scale;
      height *= scale;

      for(int ofs = 0; ofs < scale; ofs++) {
         // Each step draws a rectangle inset by one more pixel, building a border scale pixels
         // thick. With scale 2, the second rectangle starts one pixel in and is two pixels
         // narrower.
         graphics.drawRect(x + ofs, y + ofs, width - (ofs << 1), height - (ofs << 1));
      }

   }

   public final void drawRegion(GameImage image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor) {
      x *= scale;
      y *= scale;
      // Source coordinates are scaled too, so the image must already be stored at the scaled size.
      srcX *= scale;
      srcY *= scale;
      width *= scale;
      height *= scale;
      graphics.drawRegion(image.image, srcX, srcY, width, height, transform, x, y, anchor);
   }

   public final void drawString(String text, int x, int y, int anchor) {
      x *= scale;
      // Only the position is scaled; the font keeps its device size.
      y *= scale;
      // Text is drawn with the caller's anchor.
      graphics.drawString(text, x, y, anchor);
   }

   public final void fillRect(int x, int y, int width, int height) {
      x *= scale;
      y *= scale;
      width *= scale;
      height *= scale;
      graphics.fillRect(x, y, width, height);
   }

   public final void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
      x *= scale;
      y *= scale;
      width *= scale;
      height *= scale;
      graphics.fillArc(x, y, width, height, 100, 100);
   }

   public final void fillColorRect(int x, int y, int width, int height, int color, int alpha) {
      x *= scale;
      y *= scale;
      width *= scale;
      height *= scale;
      graphics.setColor(color);
      graphics.fillRect(x, y, width, height);
   }

   public final void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
      x *= scale;
      y *= scale;
      width *= scale;
      height *= scale;
      // Corner arcs are always 4 logical pixels, whatever values are passed in.
      arcWidth = 4 * scale;
      arcHeight = 4 * scale;
      graphics.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
   }

   public final int getOffsetX() {
      // Converts the device translation back into logical units, so a translation of 6 at scale 2
      // reads as 3.
      return graphics.getTranslateX() / scale;
   }

   public final int getOffsetY() {
      return graphics.getTranslateY() / scale;
   }

   public final void setClip(int x, int y, int width, int height) {
      x *= scale;
      y *= scale;
      width *= scale;
      height *= scale;
      // The stored clip is in device pixels, not logical units.
      clipX = x;
      clipY = y;
      clipWidth = width;
      clipHeight = height;
      graphics.setClip(x, y, width, height);
   }

   public final void setColor(int color) {
      graphics.setColor(color);
   }

   public final void translate(int x, int y) {
      x *= scale;
      y *= scale;
      graphics.translate(x, y);
   }

   public static void clears() {
      scale = 0;
   }
}

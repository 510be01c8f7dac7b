/*
 * Wraps a MIDP Graphics and turns logical coordinates into device pixels by multiplying positions
 * and sizes by the static scale, which starts at 1. The clip set through setClipRect is kept in
 * device pixels, while getOffsetX and getOffsetY divide the translation back into logical units.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GraphicsWrapper {
  public Graphics graphics;
  public static int scale;
  public int clipX;
  public int clipY;
  public int clipWidth;
  public int clipHeight;

  static {
    Static.regClass(2);
    clinit:
    {
      cinitclone();
      break clinit;
    }
  }

  public static void cinitclone() {
    scale = 1;
  }

  public final void drawImage(GameImage image, int x, int y, int anchor) {
    x *= scale;
    y *= scale;
    this.graphics.drawImage(image.image, x, y, anchor);
  }

  // Draws the line several times with offsets so it looks thicker at higher scales.
  public final void drawThickLine(int x1, int y1, int x2, int y2) {
    x1 *= scale;
    y1 *= scale;
    x2 *= scale;
    y2 *= scale;

    // With scale 3, offsets 0 to 2 draw diagonal copies, and offsets 1 and 2 add copies shifted
    // only in x and only in y, five lines in all.
    for(int offset = 0; offset < scale; ++offset) {
      this.graphics.drawLine(x1 + offset, y1 + offset, x2 + offset, y2 + offset);
      if (offset > 0) {
        this.graphics.drawLine(x1 + offset, y1, x2 + offset, y2);
        this.graphics.drawLine(x1, y1 + offset, x2, y2 + offset);
      }
    }
  }

  public final void drawThickRect(int x, int y, int width, int height) {
    x *= scale;
    y *= scale;
    width *= scale;
    height *= scale;

    // Draws scale nested outlines, each inset one pixel per side; at scale 2 that is the full
    // rectangle plus one a pixel inside it and 2 pixels smaller.
    for(int offset = 0; offset < scale; ++offset) {
      this.graphics.drawRect(x + offset, y + offset, width - (offset << 1), height - (offset << 1));
    }
  }

  public final void drawRegion(GameImage image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor) {
    x *= scale;
    y *= scale;
    // Source coordinates are scaled too, so callers give the region in the image's logical units.
    srcX *= scale;
    srcY *= scale;
    width *= scale;
    height *= scale;
    this.graphics.drawRegion(image.image, srcX, srcY, width, height, transform, x, y, anchor);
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

  public final void fillColorRect(int x, int y, int width, int height, int color, int flags) {
    x *= scale;
    y *= scale;
    width *= scale;
    height *= scale;
    this.graphics.setColor(color);
    this.graphics.fillRect(x, y, width, height);
  }

  public final void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
    x *= scale;
    y *= scale;
    width *= scale;
    height *= scale;
    arcWidth = 4 * scale;
    arcHeight = 4 * scale;
    this.graphics.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
  }

  public final int getOffsetX() {
    // Integer division drops any part of the translation that is not a multiple of scale.
    return this.graphics.getTranslateX() / scale;
  }

  public final int getOffsetY() {
    return this.graphics.getTranslateY() / scale;
  }

  public final void setClipRect(int x, int y, int width, int height) {
    x *= scale;
    y *= scale;
    width *= scale;
    height *= scale;
    // These fields hold device pixels, not the logical values passed in.
    clipX = x;
    clipY = y;
    clipWidth = width;
    clipHeight = height;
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

  public static void clears() {
    scale = 0;
  }
}

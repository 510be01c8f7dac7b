/*
 * Wraps a MIDP Graphics and forwards each drawing call after multiplying every coordinate and size
 * by the shared scale factor, so callers work in unscaled units. cinitclone sets the factor to 1
 * and clears sets it to 0.
 */
package game5;

import javax.microedition.lcdui.Graphics;

/**
 * A wrapper defining utility functions for drawing, with all coordinates
 * multiplied by a shared scale factor.
 */
public final class ScaledGraphics {
  
  public Graphics graphics;
  
  public static int scale;
  
  /**
   * Holds the clip rectangle last passed to setClip, stored in scaled device pixels rather than
   * caller units.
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
    scale = 1;
  }
  
  public void drawImage(GameImage img, int x, int y, int anchor) {
    x*=scale;
    y*=scale;
    graphics.drawImage(img.image, x, y, anchor);
  }
  
  public void drawThickLine(int x1, int y1, int x2, int y2) {
    x1*=scale;
    y1*=scale;
    x2*=scale;
    y2*=scale;
    // Draws scale parallel copies of the line, each shifted by i on both axes. From the second
    // copy on, two more lines shifted on one axis only fill the gaps. For example, scale 2 draws
    // lines at offsets (0,0), (1,1), (1,0) and (0,1).
    for (int i=0; i< scale; i++ ) {
      graphics.drawLine(x1+i, y1+i, x2+i, y2+i);
      if (i>0) {
        graphics.drawLine(x1+i, y1, x2+i, y2);
        graphics.drawLine(x1, y1+i, x2, y2+i);
      }
    }
  }
  
  public void drawThickRect(int x, int y, int width, int height) {
    x*=scale;
    y*=scale;
    width *= scale;
    height *= scale;
    for (int i=0;i<scale;i++) {
      // Each pass insets by i on every side, so the stroke grows inward. At scale 3 the widths are
      // w, w-2 and w-4.
      graphics.drawRect(x+i, y+i, width-(i<<1), height-(i<<1));
    }
  }
  
  public void drawRegion(GameImage img, int x_src, int y_src, int w, int h, int trans, int x, int y, int anchor) {
    x *= scale;
    y *= scale;
    // The source region is scaled as well, so callers give it in the image's unscaled units.
    x_src *= scale;
    y_src *= scale;
    w *= scale;
    h *= scale;     
    graphics.drawRegion(img.image, x_src, y_src, w, h, trans, x, y, anchor);
  }
  
  public void drawText(String txt, int x, int y, int anchor) {
    x *= scale;
    y *= scale;
    graphics.drawString(txt, x, y, anchor);
  }
  
  public void fillRect(int x, int y, int w, int h) {
    x *= scale; y *= scale; w *= scale; h *= scale;
    graphics.fillRect(x, y, w, h); 
  }
  
  public void fillCircle(int x, int y, int w, int h, int start_angle, int arc) {
    x *= scale; y *= scale; w *= scale; h *= scale;
    graphics.fillArc(x, y, w, h, start_angle, arc);  
  }
  
  public void fillRectColor(int x, int y, int w, int h, int color, int alpha) {
    x *= scale; y *= scale; w *= scale; h *= scale;  
    graphics.setColor(color);
    graphics.fillRect(x, y, w, h);  
  }
  
  public void fillRoundRect(int x, int y, int w, int h, int alpha, int arcWidth) {
    x *= scale; y *= scale; w *= scale; h *= scale;  
    arcWidth = 4 * scale;
    int arcHeight = 4 * scale;    
    graphics.fillRoundRect(x, y, w, h, arcWidth, arcHeight);
  }
  
  public int getOffsetX() {
    // Converts the device translation back to caller units with truncating division, so a
    // translation of 5 at scale 2 reads back as 2.
    return graphics.getTranslateX() / scale;
  }
  
  public int getOffsetY() {
    return graphics.getTranslateY() / scale;
  }
    
  public void setClip(int x, int y, int w, int h) {
    x *= scale; y *= scale; w *= scale; h *= scale;
    clipX = x;
    clipY = y;
    clipW = w;
    clipH = h;
    graphics.setClip(x, y, w, h);
  }
  
  public void setColor(int color) {
    graphics.setColor(color);
  }
  
  public void translate(int x, int y) {
    x *= scale; y *= scale;    
    graphics.translate(x, y); 
  }
  
  public static void clears() {
    scale = 0;
  }
  
}

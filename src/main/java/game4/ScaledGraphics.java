/*
 * Wraps a MIDP Graphics and multiplies every coordinate and size it is given by the shared static
 * scale, so callers draw in logical units while output lands in device pixels. scale is set to 1
 * when the class is initialized and applies to every instance.
 */
package game4;

import javax.microedition.lcdui.Graphics;

public final class ScaledGraphics {

	/**
	 * Must be assigned before any drawing call, since each one uses it directly.
	 */
	public Graphics graphics;
	
	public static int scale;

	public int clipX, clipY, clipWidth, clipHeight;

	public static void cinitclone(){
		scale = 1;
	}
	
	static {
		Static.regClass(2);
		cinitclone();
	}
	
	public final void drawImage(GameImage img, int x, int y, int anchor) {
		x = x * scale;
		y = y * scale;
		graphics.drawImage(img.image, x, y, anchor);
	}
	
	/**
	 * With scale 2, i = 0 draws the line itself and i = 1 adds copies shifted by (1,1), (1,0) and
	 * (0,1), giving a line two pixels thick.
	 */
	public final void drawThickLine(int x0, int y0, int x1, int y1) {
		x0 = x0 * scale;
		y0 = y0 * scale;
		x1 = x1 * scale;
		y1 = y1 * scale;
		for (int i = 0; i < scale; ++i) {
			graphics.drawLine(x0 + i, y0 + i, x1 + i, y1 + i);
			if (i > 0) {
				graphics.drawLine(x0 + i, y0, x1 + i, y1);
				graphics.drawLine(x0, y0 + i, x1, y1 + i);
			}
		}
	}

	public final void drawRect( int x, int y, int width, int height )
	{
		
		x = x * scale;
		y = y * scale;
		width = width * scale;
		height = height * scale;
		// Draws nested outlines, each one pixel further in and two pixels smaller, e.g. scale 2
		// and width 10 give widths 20 and 18, a border two pixels wide.
		for (int i = 0; i < scale; ++i) {
			graphics.drawRect(x + i, y + i, width - (i << 1), height - (i << 1));
		}
	}
	
	public final void drawRegion(GameImage image, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor) {
		x_dest = x_dest * scale;
		y_dest = y_dest * scale;
		
		// The source rectangle is scaled too, so it addresses the image in device pixels.
		x_src = x_src * scale;
		y_src = y_src * scale;
		width = width * scale;
		height = height * scale;
		
		graphics.drawRegion(image.image, x_src, y_src, width, height, transform, x_dest, y_dest, anchor);
	}
	
	public final void drawText(final String s, int x, int y, int anchor) {
		x = x * scale;
		y = y * scale;
		graphics.drawString(s, x, y, anchor);
	}
	

	public final void fillRect(int x, int y, int width, int height) {
		x = x * scale;
		y = y * scale;
		width = width * scale;
		height = height * scale;
		
		graphics.fillRect( x, y, width, height);
	}
	
	public final void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		x = x * scale;
		y = y * scale;
		width = width * scale;
		height = height * scale;
		
		graphics.fillArc(x, y, width, height, 100, 100);
	}

	public final void fillRectColor(int x, int y, int width, int height, int color, int s) {
		x = x * scale;
		y = y * scale;
		width = width * scale;
		height = height * scale;
		graphics.setColor(color);
		graphics.fillRect(x, y, width, height);
	}
	
	public final void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		x = x * scale;
		y = y * scale;
		width = width * scale;
		height = height * scale;
		
		arcWidth = 4 * scale;
		arcHeight = 4 * scale;
		
		graphics.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
	}

	public final int getX(){
		// Converts the device translation back to logical units; the division truncates, so a
		// translation of 5 at scale 2 reads as 2.
		return graphics.getTranslateX() / scale;
	}
	
	public final int getY(){
		return graphics.getTranslateY() / scale;
	}
	
	public final void setClip(int x, int y, int width, int height) {
		x = x * scale;
		y = y * scale;
		width = width * scale;
		height = height * scale;
		// The clip is stored in device pixels, not in the logical units passed in.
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
		x = x * scale;
		y = y * scale;
		graphics.translate(x, y);
	}

	public static void clears(){
		// Sets scale to 0; cinitclone sets it back to 1.
		scale = 0;
	}

}

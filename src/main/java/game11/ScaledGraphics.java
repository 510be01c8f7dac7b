/*
 * Wraps an MIDP Graphics and converts logical coordinates to device pixels with the static scale,
 * which class loading sets to 1 and clears() sets to 0.
 */
package game11;

import javax.microedition.lcdui.Graphics;

// Draw calls take unscaled coordinates and multiply them by scale before drawing.
public final class ScaledGraphics {
	public Graphics graphics;
	/**
	 * Shared by every instance, so changing it rescales all drawing.
	 */
	public static int scale;
	public int clipX;
	public int clipY;
	public int clipWidth;
	public int clipHeight;

	public final void drawImage(GameImage image, int x, int y, int anchor) {
		int scaledX = x * scale;
		int scaledY = y * scale;
		graphics.drawImage(image.image, scaledX, scaledY, anchor);
	}

	public final void drawThickLine(int x1, int y1, int x2, int y2) {
		x1 *= scale;
		y1 *= scale;
		x2 *= scale;
		y2 *= scale;
		// Draws scale parallel copies to thicken the line. At scale 2, the second pass adds a
		// diagonal copy plus a horizontal and a vertical copy offset by one pixel.
		for (int i = 0; i < scale; i++) {
			graphics.drawLine(x1 + i, y1 + i, x2 + i, y2 + i);
			if (i > 0) {
				graphics.drawLine(x1 + i, y1, x2 + i, y2);
				graphics.drawLine(x1, y1 + i, x2, y2 + i);
			}
		}
	}

	public final void drawThickRect(int x, int y, int width, int height) {
		x *= scale;
		y *= scale;
		width *= scale;
		height *= scale;
		for (int i = 0; i < scale; i++) {
			// Each pass insets the rectangle by one device pixel on every side, giving a border
			// scale pixels thick.
			graphics.drawRect(x + i, y + i, width - (i << 1), height - (i << 1));
		}
	}

	public final void drawImageRegion(GameImage image, int srcX, int srcY, int width, int height, int transform,
			int destX, int destY, int anchor) {
		destY *= scale;
		destX *= scale;
		// The source region is scaled too, so the image is expected at device resolution.
		srcX *= scale;
		srcY *= scale;
		width *= scale;
		height *= scale;
		graphics.drawRegion(image.image, srcX, srcY, width, height, transform, destX, destY, anchor);
	}

	public final void drawText(String text, int x, int y, int anchor) {
		x *= scale;
		y *= scale;
		graphics.drawString(text, x, y, anchor);
	}

	public final void fillRect(int x, int y, int width, int height) {
		x *= scale;
		y *= scale;
		width *= scale;
		height *= scale;
		graphics.fillRect(x, y, width, height);
	}

	public final void fillCircle(int x, int y, int width, int height, int startAngle, int arcAngle) {
		x *= scale;
		y *= scale;
		width *= scale;
		height *= scale;
		graphics.fillArc(x, y, width, height, startAngle, arcAngle);
	}

	public final void fillRectWithColor(int x, int y, int width, int height, int color, int unused) {
		x *= scale;
		y *= scale;
		width *= scale;
		height *= scale;
		graphics.setColor(color);
		graphics.fillRect(x, y, width, height);
	}

	public final void fillRoundRect(int x, int y, int width, int height, int unused1, int unused2) {
		x *= scale;
		y *= scale;
		width *= scale;
		height *= scale;
		// The corner arcs are 4 logical pixels, whatever the last two arguments are.
		int arcWidth = 4 * scale;
		int arcHeight = 4 * scale;
		graphics.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
	}

	public final int getOffsetX() {
		// Converts the device translation back to logical units with truncating division; at scale
		// 0 this throws ArithmeticException.
		return graphics.getTranslateX() / scale;
	}

	public final int getOffsetY() {
		return graphics.getTranslateY() / scale;
	}

	public final void setClipRect(int x, int y, int width, int height) {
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

	public final void translate(int dx, int dy) {
		dx *= scale;
		dy *= scale;
		graphics.translate(dx, dy);
	}

	public static void clears() {
		scale = 0;
	}

	public static void cinitclone() {
		scale = 1;
	}

	static {
		Static.regClass(2);
		cinitclone();
	}
}

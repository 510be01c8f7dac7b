/*
 * Wraps a MIDP Graphics so callers can draw in unscaled units. Each method multiplies positions
 * and sizes by the static scale before passing them on, and getOffsetX/Y divide the translation
 * back. scale is shared by all instances: cinitclone sets it to 1 and clears sets it to 0.
 */
package game6;

import javax.microedition.lcdui.Graphics;

public final class ScaledGraphics {
	
	public Graphics graphics;
	public static int scale;
	/**
	 * Last clip rectangle set through setClip, kept in scaled pixels.
	 */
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

	public final void drawImage(ResourceImage image, int x, int y, int anchor) {
		int scaledX = x * scale;
		int scaledY = y * scale;
		this.graphics.drawImage(image.image, scaledX, scaledY, anchor);
	}

	public final void drawThickLine(int x1, int y1, int x2, int y2) {
		int sx1 = x1 * scale;
		int sy1 = y1 * scale;
		int sx2 = x2 * scale;
		int sy2 = y2 * scale;
		// Draws the line scale times: once shifted diagonally by k, and for k > 0 also once
		// shifted right and once shifted down. Scale 3 makes 7 drawLine calls and a stroke about 3
		// pixels wide.
		for (int k = 0; k < scale; k++) {
			this.graphics.drawLine(sx1 + k, sy1 + k, sx2 + k, sy2 + k);
			if (k > 0) {
				this.graphics.drawLine(sx1 + k, sy1, sx2 + k, sy2);
				this.graphics.drawLine(sx1, sy1 + k, sx2, sy2 + k);
			}
		}
	}

	public final void drawThickRect(int x, int y, int w, int h) {
		int sx = x * scale;
		int sy = y * scale;
		int sw = w * scale;
		int sh = h * scale;
		for (int k = 0; k < scale; k++) {
			// Each pass insets the rectangle by k on every side, shrinking width and height by 2k;
			// scale 2 with w 10 draws widths 20 and 18.
			this.graphics.drawRect(sx + k, sy + k, sw - (k << 1), sh - (k << 1));
		}
	}

	public final void drawImageRegion(ResourceImage image, int srcX, int srcY, int srcWidth, int srcHeight, int transform, int x, int y, int anchor) {
		int dstX = x * scale;
		int dstY = y * scale;
		// Source coordinates are scaled too, so the region is given in the same unscaled units as
		// the position.
		int sx = srcX * scale;
		int sy = srcY * scale;
		int sw = srcWidth * scale;
		int sh = srcHeight * scale;
		this.graphics.drawRegion(image.image, sx, sy, sw, sh, transform, dstX, dstY, anchor);
	}

	public final void drawText(String text, int x, int y, int unused) {
		int scaledX = x * scale;
		int scaledY = y * scale;
		// The last argument is ignored; anchor TOP | LEFT is always passed to Graphics.drawString.
		this.graphics.drawString(text, scaledX, scaledY, Graphics.TOP | Graphics.LEFT);
	}

	public final void fillRect(int x, int y, int w, int h) {
		int sx = x * scale;
		int sy = y * scale;
		int sw = w * scale;
		int sh = h * scale;
		this.graphics.fillRect(sx, sy, sw, sh);
	}

	public final void fillArc(int x, int y, int w, int h, int unusedA, int unusedB) {
		int sx = x * scale;
		int sy = y * scale;
		int sw = w * scale;
		int sh = h * scale;
		// The last two arguments are ignored; the start and arc angles are fixed at 100 degrees
		// each.
		this.graphics.fillArc(sx, sy, sw, sh, 100, 100);
	}

	public final void fillColorRect(int x, int y, int w, int h, int color, int unusedA) {
		int sx = x * scale;
		int sy = y * scale;
		int sw = w * scale;
		int sh = h * scale;
		// The colour stays set on the Graphics for later calls.
		this.graphics.setColor(color);
		this.graphics.fillRect(sx, sy, sw, sh);
	}

	public final void fillRoundRect(int x, int y, int w, int h, int unusedA, int unusedB) {
		int sx = x * scale;
		int sy = y * scale;
		int sw = w * scale;
		int sh = h * scale;
		// Corner arcs are 4 units, scaled like everything else; the last two arguments are
		// ignored.
		int arcWidth = 4 * scale;
		int arcHeight = 4 * scale;
		this.graphics.fillRoundRect(sx, sy, sw, sh, arcWidth, arcHeight);
	}

	public final int getOffsetX() {
		// Integer division drops the remainder: a translation of 7 at scale 2 reads back as 3. A
		// scale of 0 after clears makes this throw ArithmeticException.
		return this.graphics.getTranslateX() / scale;
	}

	public final int getOffsetY() {
		return this.graphics.getTranslateY() / scale;
	}

	public final void setClip(int x, int y, int w, int h) {
		int sx = x * scale;
		int sy = y * scale;
		int sw = w * scale;
		int sh = h * scale;
		this.clipX = sx;
		this.clipY = sy;
		this.clipWidth = sw;
		this.clipHeight = sh;
		this.graphics.setClip(sx, sy, sw, sh);
	}

	public final void setColor(int color) {
		this.graphics.setColor(color);
	}

	public final void translate(int x, int y) {
		int sx = x * scale;
		int sy = y * scale;
		// Graphics.translate adds to the current translation, so successive calls accumulate.
		this.graphics.translate(sx, sy);
	}

	public static void clears() {
		scale = 0;
	}
}

/*
 * Wraps an MIDP Graphics and multiplies coordinates and sizes by the static scale factor, so
 * callers draw in logical pixels while the device receives scaled ones. The clip fields record the
 * last clip in device pixels, and getOffsetX/Y convert the translation back to logical units.
 * scale is 1 after class initialisation; clears() sets it to 0, after which the offset getters
 * divide by zero until cinitclone runs again.
 */
package game9;

import javax.microedition.lcdui.Graphics;

public final class ScaledGraphics {
    public Graphics graphics;
    public static int scale;
    public int clipX;
    public int clipY;
    public int clipW;
    public int clipH;

    public final void drawImage(GameImage img, int x, int y, int anchor) {
        x *= scale;
        y *= scale;
        this.graphics.drawImage(img.image, x, y, anchor);
    }

    // Draws a line thickened to the current scale
    public final void drawLines(int x1, int y1, int x2, int y2) {
        x1 *= scale;
        y1 *= scale;
        x2 *= scale;
        y2 *= scale;

        for(int i = 0; i < scale; ++i) {
            // Each pass shifts the line by i diagonally and, after the first pass, also only
            // across and only down, thickening it to scale pixels; at scale 2 the second pass adds
            // copies shifted by (1,1), (1,0) and (0,1).
            this.graphics.drawLine(x1 + i, y1 + i, x2 + i, y2 + i);
            if(i > 0) {
            	this.graphics.drawLine(x1 + i, y1, x2 + i, y2);
            	this.graphics.drawLine(x1, y1 + i, x2, y2 + i);
            }
        }

    }

    public final void drawRect(int x, int y, int w, int h) {
        x *= scale;
        y *= scale;
        w *= scale;
        h *= scale;

        for(int i = 0; i < scale; ++i) {
            // Nested outlines, each inset by one more pixel per side, make a border scale pixels
            // thick; at scale 2, a rect 20 logical pixels wide draws outlines 40 and then 38
            // device pixels wide.
            this.graphics.drawRect(x + i, y + i, w - (i << 1), h - (i << 1));
        }

    }

    public final void drawRegion(GameImage img, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor) {
        x *= scale;
        y *= scale;
        // The source offset and size are scaled as well, so the region is cut from the image at
        // device resolution.
        srcX *= scale;
        srcY *= scale;
        width *= scale;
        height *= scale;
        this.graphics.drawRegion(img.image, srcX, srcY, width, height, transform, x, y, anchor);
    }

    public final void drawText(String text, int x, int y, int anchor) {
        x *= scale;
        y *= scale;
        // Only the position scales; the text keeps the font's own size.
        this.graphics.drawString(text, x, y, anchor);
    }

    public final void fillRect(int x, int y, int w, int h) {
        x *= scale;
        y *= scale;
        w *= scale;
        h *= scale;
        this.graphics.fillRect(x, y, w, h);
    }

    public final void fillArc(int x, int y, int w, int h, int startAngle, int arcAngle) {
        x *= scale;
        y *= scale;
        w *= scale;
        h *= scale;
        this.graphics.fillArc(x, y, w, h, startAngle, arcAngle);
    }

    public final void fillRectColor(int x, int y, int w, int h, int color, int alpha) {
        x *= scale;
        y *= scale;
        w *= scale;
        h *= scale;
        // The colour stays set for later draws on this Graphics.
        this.graphics.setColor(color);
        this.graphics.fillRect(x, y, w, h);
    }

    public final void fillRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
        x *= scale;
        y *= scale;
        w *= scale;
        h *= scale;
        // Corners are always 4 logical pixels, whatever arcW and arcH were passed.
        arcW = 4 * scale;
        arcH = 4 * scale;
        this.graphics.fillRoundRect(x, y, w, h, arcW, arcH);
    }

    public final int getOffsetX() {
        // Integer division truncates toward zero: a translation of -5 at scale 2 gives -2.
        return this.graphics.getTranslateX() / scale;
    }

    public final int getOffsetY() {
        return this.graphics.getTranslateY() / scale;
    }

    public final void setClipRect(int x, int y, int w, int h) {
        x *= scale;
        y *= scale;
        w *= scale;
        h *= scale;
        this.clipX = x;
        this.clipY = y;
        this.clipW = w;
        this.clipH = h;
        this.graphics.setClip(x, y, w, h);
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

    public static void cinitclone() {
        scale = 1;
    }

    static {
        Static.regClass(2);
        cinitclone();
    }
}

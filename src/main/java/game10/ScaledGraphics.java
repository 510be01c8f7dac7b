/*
 * Callers draw in logical units, and each method converts them to device pixels through the one
 * static scale shared by all instances, using graphics, which must already be set. setClip also
 * records the scaled clip in the public clip fields, and getOffsetX and getOffsetY convert the
 * translation back to logical units.
 */
package game10;

import javax.microedition.lcdui.Graphics;

/**
 * Wraps a Graphics and multiplies every coordinate and size by a global scale factor.
 */
public final class ScaledGraphics
{
    public Graphics graphics;
    /**
     * Shared by all instances; cinitclone sets it to 1.
     */
    public static int scale;
    /**
     * Stored in device pixels, already multiplied by scale.
     */
    public int clipX;
    public int clipY;
    public int clipWidth;
    public int clipHeight;

    static
    {
        Static.regClass(2);
        cinitclone();
    }

    public static void cinitclone()
    {
        scale = 1;
    }

    public final void drawImage(GameImage sprite, int x, int y, int anchor)
    {
        // Only the position is scaled; the image is drawn at its own size.
        x *= scale;
        y *= scale;
        this.graphics.drawImage(sprite.image, x, y, anchor);
    }

    public final void drawThickLine(int x, int y, int x2, int y2)
    {
        x *= scale;
        y *= scale;
        x2 *= scale;
        y2 *= scale;
        // Draws scale parallel lines offset diagonally, plus lines shifted only in x and only in
        // y. At scale 2 this gives offsets (0,0), (1,1), (1,0) and (0,1).
        for (int i = 0; i < scale; i++)
        {
            this.graphics.drawLine(x + i, y + i, x2 + i, y2 + i);
            if (i > 0)
            {
                this.graphics.drawLine(x + i, y, x2 + i, y2);
                this.graphics.drawLine(x, y + i, x2, y2 + i);
            }
        }
    }

    public final void drawRectFrame(int x, int y, int width, int height)
    {
        x *= scale;
        y *= scale;
        width *= scale;
        height *= scale;
        // Each pass insets the rectangle by 1 on every side, making a border scale pixels thick;
        // scale 3 draws three nested rectangles.
        for (int i = 0; i < scale; i++)
        {
            this.graphics.drawRect(x + i, y + i, width - (i << 1), height - (i << 1));
        }
    }

    public final void drawImageRegion(GameImage sprite, int sourceX, int sourceY, int width, int height, int transform, int x, int y, int anchor)
    {
        x *= scale;
        y *= scale;
        // Source coordinates are scaled too, so the region is read at scale times the logical
        // values.
        sourceX *= scale;
        sourceY *= scale;
        width *= scale;
        height *= scale;
        this.graphics.drawRegion(sprite.image, sourceX, sourceY, width, height, transform, x, y, anchor);
    }

    public final void drawText(String text, int x, int y, int anchor)
    {
        x *= scale;
        y *= scale;
        this.graphics.drawString(text, x, y, anchor);
    }

    public final void fillRectScaled(int x, int y, int width, int height)
    {
        x *= scale;
        y *= scale;
        width *= scale;
        height *= scale;
        this.graphics.fillRect(x, y, width, height);
    }

    public final void fillArcScaled(int x, int y, int width, int height, int startAngle, int arcAngle)
    {
        x *= scale;
        y *= scale;
        width *= scale;
        height *= scale;
        this.graphics.fillArc(x, y, width, height, startAngle, arcAngle);
    }

    public final void fillRectColor(int x, int y, int width, int height, int color, int alpha)
    {
        x *= scale;
        y *= scale;
        width *= scale;
        height *= scale;
        this.graphics.setColor(color);
        this.graphics.fillRect(x, y, width, height);
    }

    public final void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
    {
        x *= scale;
        y *= scale;
        width *= scale;
        height *= scale;
        arcWidth = 4 * scale;
        arcHeight = 4 * scale;
        this.graphics.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public final int getOffsetX()
    {
        // Integer division converts the device translation back to logical units, rounding toward
        // zero.
        return this.graphics.getTranslateX() / scale;
    }

    public final int getOffsetY()
    {
        return this.graphics.getTranslateY() / scale;
    }

    public final void setClip(int x, int y, int width, int height)
    {
        x *= scale;
        y *= scale;
        width *= scale;
        height *= scale;
        this.clipX = x;
        this.clipY = y;
        this.clipWidth = width;
        this.clipHeight = height;
        this.graphics.setClip(x, y, width, height);
    }

    public final void setColor(int color)
    {
        this.graphics.setColor(color);
    }

    public final void translate(int dx, int dy)
    {
        dx *= scale;
        dy *= scale;
        this.graphics.translate(dx, dy);
    }

    public static void clears()
    {
        // With scale 0 every coordinate collapses to 0 and getOffsetX and getOffsetY divide by
        // zero, so cinitclone must run again before use.
        scale = 0;
    }

}

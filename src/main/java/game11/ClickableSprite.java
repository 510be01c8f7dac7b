/*
 * A creature anchored to a tile, with pixel offsets, a table of click areas and a kind byte. It
 * draws no HUD and does nothing per tick. Its one check, barHeight, lazily takes its size from a
 * cached sprite frame and reports whether its bounds reach into the camera view.
 */
package game11;

import game11.com.team.sttt.GameCanvas;

public class ClickableSprite extends Creature
{

    public ClickableSprite()
    {
    }

    public ClickableSprite(short tileX, short tileY, int nX, int nY, int areas[][], byte kind)
    {
        this.tileX = tileX;
        this.tileY = tileY;
        offsetX = nX;
        offsetY = nY;
        clickAreas = areas;
        this.kind = kind;
    }

    public void renderHud(ScaledGraphics graphics)
    {
    }

    public void tick()
    {
    }

    public final boolean barHeight()
    {
        // Size is read once from the frame cached under tileY. If that frame has no image yet,
        // width and height stay zero and the lookup is retried on the next call.
        if(height == 0 || width == 0)
        {
            TimedRef frameImage;
            if((frameImage = ImageCache2.getSprite((byte)0, tileY, ImageCache2.cache0)).frameImage != null)
            {
                width = frameImage.frameImage.getWidth();
                height = frameImage.frameImage.getHeight();
            }
        }
        // The box is padded by one width and one height on each side, so a sprite partly off
        // screen still counts as visible.
        if(posX + offsetX + width >= Screen.Camera.x && (posX + offsetX) - width <= Screen.Camera.x + GameCanvas.screenWidth && posY + offsetY + height >= Screen.Camera.y && (posY + offsetY) - height <= Screen.Camera.y + GameCanvas.screenHeight)
            return true;
        return false;
    }

    public short tileX;
    public short tileY;
    public byte kind;
    public int clickAreas[][];
}

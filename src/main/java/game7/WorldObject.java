/*
 * Actor with no behaviour of its own that holds a sprite id, frame id, hit boxes and a layer. tick
 * and drawPanels do nothing, and isOnScreen tests its area against the view of
 * BaseScreen.sharedLayerA.
 */
package game7;

import game7.com.team.sttt.GameCanvas;

public class WorldObject extends Actor
{
    public short spriteId;
    public short frameId;
    public int[][] hitBoxes;
    public byte layer;

    public WorldObject() {}

    public WorldObject(short sprite, short frame, int px, int py, int[][] boxes, byte layer)
    {
        this.spriteId = sprite;
        this.frameId = frame;
        drawOffsetX = px;
        drawOffsetY = py;
        hitBoxes = boxes;
        this.layer = layer;
    }

    public void tick()
    {
    }

    public void drawPanels(ScaledGraphics g)
    {
    }

    // checks if the object's area overlaps the camera viewport;
    // takes the size from the image first if it is still unknown.
    public final boolean isOnScreen()
    {
        // Size comes from the cached image for frameId only while width or height is 0, and stays
        // 0 if that image is not available yet.
        if ((height == 0 || width == 0))
        {
            TimedHolder holder = ImageCache.loadImage((byte) 0, frameId, ImageCache.cacheBase);
            if (holder.target != null)
            {
                width = holder.target.getWidth();
                height = holder.target.getHeight();
            }
        }

        // Each side is padded by the full width or height, so an object up to one size beyond the
        // view edge still counts as on screen.
        if (posX + drawOffsetX + width >= BaseScreen.sharedLayerA.viewX
                && posX + drawOffsetX - width <= BaseScreen.sharedLayerA.viewX + GameCanvas.screenTilesWidth
                && posY + drawOffsetY + height >= BaseScreen.sharedLayerA.viewY
                && posY + drawOffsetY - height <= BaseScreen.sharedLayerA.viewY + GameCanvas.screenTilesHeight)
        {
            return true;
        }
        return false;
    }
}

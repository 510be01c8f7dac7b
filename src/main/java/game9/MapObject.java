/*
 * A map object anchored at posX and posY plus offsets, carrying sprite and image ids, collision
 * boxes and a layer; render and tick do nothing. isOnScreen takes its size lazily from the cached
 * image and tests overlap with a screen-sized rectangle starting at BaseScreen2.leftCommand.
 */
package game9;

import game9.com.team.sttt.MainCanvas;

public class MapObject extends Creature
{
    public short spriteId;
    public short imageId;
    public int[][] collisionBoxes;
    public byte layer;

    public MapObject() {

    }

    public MapObject(final short spriteId, final short imageId, final int offsetX, final int offsetY, final int[][] collisionBoxes, final byte layer) {
        this.spriteId = spriteId;
        this.imageId = imageId;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.collisionBoxes = collisionBoxes;
        this.layer = layer;
    }

    public void render(final ScaledGraphics g) {
    }

    public void tick() {
    }

    /**
     * Size is read from the image only while width or height is zero and the image is loaded;
     * until then the test runs with zero size. The box extends the full width and height on both
     * sides of the anchor.
     */
    public final boolean isOnScreen() {
        if (this.height == 0 || this.width == 0) {
            final TimedRef imgCache;
            if ((imgCache = ImageCache.getImage((byte)0, this.imageId, ImageCache.cacheBase)).target != null) {
                this.width = imgCache.target.tilesWide();
                this.height = imgCache.target.tilesHigh();
            }
        }
        return this.posX + this.offsetX + this.width >= BaseScreen2.leftCommand.x
                && this.posX + this.offsetX - this.width <= BaseScreen2.leftCommand.x + MainCanvas.screenWidth
                && this.posY + this.offsetY + this.height >= BaseScreen2.leftCommand.y
                && this.posY + this.offsetY - this.height <= BaseScreen2.leftCommand.y + MainCanvas.screenHeight;
    }
}

/*
 * A Creature placed on the map from an image id, offset, frame table and kind; its overlay and
 * timer hooks do nothing, and isInView tests it against the camera.
 */
package game5;

import com.team.sttt.game.GameLoopCanvas;

public class MapEntity extends Creature {
    public byte kind;

    public short xIndex;

    public short imageId;

    public int[][] frames;

    public MapEntity() {
    }

    public MapEntity(short xIndex, short imageId, int offsetX, int offsetY, int[][] frames, byte kind) {
        this.xIndex = xIndex;
        this.imageId = imageId;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.frames = frames;
        this.kind = kind;
    }

    @Override
    public void renderOverlay(ScaledGraphics g) {
    }

    @Override
    public void updateTimer() {
    }

    public final boolean isInView() {
        // The size is read lazily from the cached image while width or height is 0; if the image
        // is not loaded yet, both stay 0 and the lookup repeats on the next call.
        if (height == 0 || width == 0) {
            CacheEntry entry = ImageCache.loadCachedFrame((byte) 0, imageId, ImageCache.imageTier0);
            if (entry.item != null) {
                width = entry.item.getWidth();
                height = entry.item.getHeight();
            }
        }

        // width and height act as margins on both sides of the anchor, so the entity counts as in
        // view while that doubled box overlaps the camera.
        if (posX + offsetX + width < MainScreen.worldCamera.x || posX + offsetX - width > MainScreen.worldCamera.x + GameLoopCanvas.screenWidth
                || posY + offsetY + height < MainScreen.worldCamera.y
                || posY + offsetY - height > MainScreen.worldCamera.y + GameLoopCanvas.screenHeight) {
            return false;
        } else {
            return true;
        }
    }
}

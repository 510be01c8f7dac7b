/*
 * Actor for a fixed map decoration placed by tile coordinates, with a draw offset, a frame table
 * and a kind byte. render and update are empty, so on-screen testing is the only behavior this
 * class adds.
 */
package game4;

import app.com.team.sttt.MainCanvas;

public class MapSprite extends Actor {
    public byte kind3;
    public short tileX;
    public short tileY;
    public int[][] frames;

    public MapSprite() {
    }

    public MapSprite(short x, short y, int ox, int oy, int[][] f, byte kind3) {
        this.tileX = x;
        this.tileY = y;
        this.offsetX = ox;
        this.offsetY = oy;
        this.frames = f;
        this.kind3 = kind3;
    }

    public void render(ScaledGraphics g) {
    }

    public void update() {
    }

    /**
     * When width or height is 0, the size is read from the cached image at index tileY. If that
     * image is not loaded yet, the size stays 0 and the lookup repeats on the next call. The
     * sprite counts as visible unless the box from position + offset minus its size to plus its
     * size lies wholly past one camera edge.
     */
    public final boolean isOnScreen() {
        if (this.height == 0 || this.width == 0) {
            TimedRef entry = ResourceLoader.getCachedImage((byte) 0, this.tileY, ResourceLoader.defaultImages);
            if (entry.data != null) {
                this.width = entry.data.getWidth();
                this.height = entry.data.getHeight();
            }
        }
        if (this.posX + this.offsetX + this.width < MainScreen.camera.x || this.posX + this.offsetX - this.width > MainScreen.camera.x + MainCanvas.screenWidth || this.posY + this.offsetY + this.height < MainScreen.camera.y || this.posY + this.offsetY - this.height > MainScreen.camera.y + MainCanvas.screenHeight) {
            return false;
        }
        return true;
    }
}

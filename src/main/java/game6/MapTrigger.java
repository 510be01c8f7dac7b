/*
 * Map actor placed at an origin with draw offsets, animation frames and a shape byte. tick and
 * render do nothing here, so the visibility test against the camera is its only behaviour.
 */
package game6;

import game.com.team.sttt.GameView;

public class MapTrigger extends Actor {
    public byte shape;
    public short originX;
    public short originY;
    public int[][] frames;

    public MapTrigger(){}

    public MapTrigger(short originX, short originY, int drawOffsetX, int drawOffsetY, int[][] frames, byte shape){
        this();
        this.originX = originX;
        this.originY = originY;
        this.drawOffsetX = drawOffsetX;
        this.drawOffsetY = drawOffsetY;
        this.frames = frames;
        this.shape = shape;
    }

    public void tick(){
    }

    public void render(ScaledGraphics g){
    }

    /**
     * Tries to fill a zero width or height from the image stored under originY in the misc cache,
     * when that image is loaded. The box is then tested against the camera origin in
     * MenuScreen2.cachedA plus the view size, with width and height used as margins on both sides.
     * Example: camera x 100, view width 240, width 20: posX plus drawOffsetX must lie between 80
     * and 360.
     */
    public final boolean isVisible(){
        TimedEntry image = null;
        if((this.height == 0 || this.width == 0) && (image = ResourceLoader.getImage((byte)0, this.originY, ResourceLoader.cacheMisc)).item != null){
            this.width = image.item.getTilesWide();
            this.height = image.item.getTilesHigh();
        }
        if(this.posX + this.drawOffsetX + this.width < MenuScreen2.cachedA.x || this.posX + this.drawOffsetX - this.width > MenuScreen2.cachedA.x + GameView.viewWidth || this.posY + this.drawOffsetY + this.height < MenuScreen2.cachedA.y || this.posY + this.drawOffsetY - this.height > MenuScreen2.cachedA.y + GameView.viewHeight){
            return false;
        }
        return true;
    }

}  // MapTrigger

/*
 * Turns a touch drag in the lower-left of the screen into a virtual stick. steer anchors a base
 * point where the drag began and keeps a knob point (targetX, targetY) within speed pixels of it.
 * It then calls moveLeft or moveRight on the main player according to the drag angle. With no
 * touch, base and knob rest to the right of the stats panel, 50 pixels above the bottom. The
 * tracking flag persists between calls, so the base is fixed only on a drag's first frame.
 */
package game12;

import game.com.team.sttt3.GameCanvas;

public final class Aimer
{

    public Aimer()
    {
        tracking = false;
        speed = 28;
    }

    public final void steer(int i)
    {
        if(!MainGameScreen.touchStarted[0] || MainGameScreen.touchReleasedFlags[0])
        {
            targetX = startX = GameHudScreen.statsPanel.x + GameHudScreen.statsPanel.width + GameHudScreen.statsPanel.width / 2;
            targetY = startY = GameCanvas.screenHeight - 50;
            tracking = false;
            return;
        }
        dragX = MainGameScreen.dragStartX[0];
        dragY = MainGameScreen.dragStartY[0];
        // Drags that began right of half the width minus 100, or in the upper half of the screen,
        // are ignored and leave the stick as it was.
        if(dragX > (GameCanvas.screenWidth >> 1) - 100)
            return;
        if(dragY < GameCanvas.screenHeight >> 1)
            return;
        if(!tracking)
        {
            startX = targetX = dragX;
            startY = targetY = dragY;
        }
        tracking = true;
        deltaX = MainGameScreen.touchX[0] - startX;
        deltaY = MainGameScreen.touchY[0] - startY;
        distSq = deltaX * deltaX + deltaY * deltaY;
        distance = MathUtil.sqrt(distSq);
        // Moves within 4 pixels on both axes are a dead zone.
        if(MathUtil.abs(deltaX) <= 4 && MathUtil.abs(deltaY) <= 4)
            return;
        angle = MathUtil.angleOf(deltaX, deltaY);
        if(!MainGameScreen.isTouchedIn(startX - speed, startY - speed, 2 * speed, 2 * speed, 0))
            if(distance != 0)
            {
                // Outside the square, the knob is scaled onto a circle of radius speed: delta (60,
                // 80), distance 100 and speed 28 give (16, 22) from the base, using integer
                // division.
                targetY = deltaY * speed / distance;
                targetX = deltaX * speed / distance;
                targetX += startX;
                targetY += startY;
                if(!MathUtil.isInRect(startX - speed, startY - speed, 2 * speed, 2 * speed, targetX, targetY))
                {
                    targetX = lastTargetX;
                    targetY = lastTargetY;
                } else
                {
                    lastTargetX = targetX;
                    lastTargetY = targetY;
                }
            } else
            {
                targetX = lastTargetX;
                targetY = lastTargetY;
            }
        else
        {
            targetX = MainGameScreen.touchX[0];
            targetY = MainGameScreen.touchY[0];
        }
        // Angles 281 to 360 or 1 to 80 call moveLeft, 110 to 259 call moveRight, and any other
        // angle moves nothing.
        if(angle <= 360 && angle > 280 || angle > 0 && angle <= 80)
        {
            GameScreen.mainPlayer.moveLeft();
            return;
        }
        if(angle >= 110 && angle < 260)
            GameScreen.mainPlayer.moveRight();
    }

    public int startX;
    public int startY;
    public int targetX;
    public int targetY;
    private int lastTargetX;
    private int lastTargetY;
    public int speed;
    private int distance;
    private int dragX;
    private int dragY;
    private int deltaX;
    private int deltaY;
    private int distSq;
    private int angle;
    private boolean tracking;
    public static GameImage targetPanel = null;
    public static GameImage panel = null;

    static 
    {
        Static.regClass(33);
        cinitclone();
    }

    public static void cinitclone()
    {
    }

    public static void clears()
    {
        targetPanel = null;
        panel = null;
    }
}

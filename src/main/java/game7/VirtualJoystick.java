/*
 * An on-screen stick driven by the first touch point. While that point is down and not dragged in
 * the lower-left region, the first frame sets the anchor at the press. Later frames move the stick
 * toward the current touch, kept within 28 units of the anchor. A large enough angle in one range
 * calls the player's g(), and in another range its f(). Without such a touch, the anchor and stick
 * rest beside skillSlot1 near the bottom of the screen and the stick disengages.
 */
package game7;

import game.com.team.sttt2.GameCanvas;

public final class VirtualJoystick
{
  /**
   * Last projected stick position that stayed inside the anchor square; used as a fallback.
   */
  private int lastX;
  private int lastY;
  public int stickX;
  public int stickY;
  public int anchorX;
  public int anchorY;
  /**
   * Reach of the stick from the anchor, used both for projection and for the square test.
   */
  public int radius;
  private int distance;
  private int touchX;
  private int touchY;
  private int deltaX;
  private int deltaY;
  private int distSq;
  private int angle;
  public static GameImage activeTarget;
  public static GameImage pendingTarget;
  private boolean engaged = false;
  
  static
  {
    Static.regClass(33);
    cinitclone();
  }
  
  public VirtualJoystick()
  {
    this.radius = 28;
  }
  
  public final void update(int frameTick)
  {
    if ((MainCanvas.touchDown[0]) && (!MainCanvas.touchDragged[0]))
    {
      this.touchX = MainCanvas.lastTouchX[0];
      this.touchY = MainCanvas.lastTouchY[0];
      // Only the lower left part of the screen drives the stick
      if ((this.touchX <= (GameCanvas.screenTilesWidth >> 1) - 100) && (this.touchY >= GameCanvas.screenTilesHeight >> 1))
      {
        // The anchor is set only on the first engaged frame, so it stays fixed while the touch
        // moves.
        if (!this.engaged)
        {
          this.anchorX = (this.stickX = this.touchX);this.anchorY = (this.stickY = this.touchY);
        }
        this.engaged = true;
        this.deltaX = (MainCanvas.touchX[0] - this.anchorX);
        this.deltaY = (MainCanvas.touchY[0] - this.anchorY);
        
        this.distSq = (this.deltaX * this.deltaX + this.deltaY * this.deltaY);
        this.distance = MathUtil.sqrt(this.distSq);
        // A dead zone of 4 on each axis: smaller offsets change neither the stick nor the player.
        if ((MathUtil.abs(this.deltaX) > 4) || (MathUtil.abs(this.deltaY) > 4))
        {
          this.angle = MathUtil.angle(this.deltaX, this.deltaY);
          // Outside the square the offset is scaled onto the radius; delta (60, 80) has distance
          // 100, giving 60 * 28 / 100 = 16 and 80 * 28 / 100 = 22 with integer division.
          if (!MainCanvas.isTouchInRect(this.anchorX - this.radius, this.anchorY - this.radius, 2 * this.radius, 2 * this.radius, 0)) {
            if (this.distance != 0)
            {
              this.stickY = (this.deltaY * this.radius / this.distance);
              this.stickX = (this.deltaX * this.radius / this.distance);
              this.stickX += this.anchorX;
              this.stickY += this.anchorY;
              // If the scaled point is not inside the square, the last valid position is kept.
              if (!MathUtil.pointInRect(this.anchorX - this.radius, this.anchorY - this.radius, 2 * this.radius, 2 * this.radius, this.stickX, this.stickY))
              {
                this.stickX = this.lastX;
                this.stickY = this.lastY;
              }
              else
              {
                this.lastX = this.stickX;
                this.lastY = this.stickY;
              }
            }
            else
            {
              this.stickX = this.lastX;
              this.stickY = this.lastY;
            }
          } else {
            // Inside the square the stick sits right under the finger.
            this.stickX = MainCanvas.touchX[0];this.stickY = MainCanvas.touchY[0];
          }
          // Angles above 280 up to 360, or above 0 up to 80, call g(); angles from 110 up to below
          // 260 call f(); angles in the gaps, and exactly 0, call neither.
          if (((this.angle <= 360) && (this.angle > 280)) || ((this.angle > 0) && (this.angle <= 80)))
          {
            GameScreen.player.g();
          }
          else if ((this.angle >= 110) && (this.angle < 260))
          {
            GameScreen.player.f();
            return;
          }
        }
      }
    }
    else
    {
      // The resting spot is half a slot width past the right edge of skillSlot1, 50 above the
      // bottom of the screen.
      this.stickX = (this.anchorX = InGameScreen.skillSlot1.x + InGameScreen.skillSlot1.width + InGameScreen.skillSlot1.width / 2);this.stickY = (this.anchorY = GameCanvas.screenTilesHeight - 50);
      this.engaged = false;
    }
  }
  
  public static void cinitclone() {}
  
  public static void clears()
  {
    activeTarget = null;
    pendingTarget = null;
  }
}

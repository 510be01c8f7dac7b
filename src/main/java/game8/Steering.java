/*
 * Implements an on-screen touch joystick. When touch 0 lands in the lower-left region, the first
 * touch point becomes the anchor. The knob (targetX, targetY) then follows the finger, held within
 * a square of half-side distance around the anchor. The angle of the drag turns the pointer right
 * or left. Without a touch, the anchor and knob return to a rest spot beside the attack button.
 */
package game8;

import com.team.sttt2.GameCanvas;

public final class Steering
{

    public Steering()
    {
        startX = 0;
        startY = 0;
        targetX = 0;
        targetY = 0;
        // distance (28) is both the half-side of the knob's square and the radius used to project
        // far drags.
        distance = 28;
        initialized = false;
    }

    public final void steer(int w)
    {
        if(GameScreen2.touchDown[0] && !GameScreen2.touchHandled[0])
        {
            s = GameScreen2.touchX[0];
            m2 = GameScreen2.touchY[0];
            // On an 800x480 screen the region is x ≤ 300 and y ≥ 240.
            if(s <= (GameCanvas.screenWidth >> 1) - 100 && m2 >= GameCanvas.screenHeight >> 1)
            {
                // The anchor is fixed on the first frame of a touch and stays there until the
                // finger is released.
                if(!initialized)
                {
                    targetX = s;
                    startX = s;
                    targetY = m2;
                    startY = m2;
                }
                initialized = true;
                p2 = GameScreen2.touchTargetX[0] - startX;
                q2 = GameScreen2.touchTargetY[0] - startY;
                p2r2 = p2 * p2 + q2 * q2;
                lp2r2 = MathUtil.sqrt(p2r2);
                int deadZone = 4;
                // Drags of 4 px or less on both axes leave the knob and the movement unchanged.
                if(MathUtil.abs(p2) <= deadZone && MathUtil.abs(q2) <= deadZone);
                else
                {
                    int scale = 4;
                    int u2 = 0;
                    int v2 = 0;
                    angle = MathUtil.angle(p2, q2);
                    // Inside the square the knob sits under the finger. Outside it, the offset is
                    // scaled to length distance (scale 4 and /4 cancel). For example, an offset of
                    // (60,80) has length 100 and gives (1680/100, 2240/100) = (16,22) from the
                    // anchor.
                    if(!GameScreen2.isTouchInRect(startX - distance, startY - distance, 2 * distance, 2 * distance, 0))
                    {
                        
                        if(lp2r2 != 0)
                        {
                            u2 = (distance * (p2 * scale)) / 4;
                            v2 = (distance * (q2 * scale)) / 4;
                            u2 /= lp2r2;
                            v2 /= lp2r2;
                            u2 += startX;
                            v2 += startY;
                            if(!MathUtil.pointInRect(startX - distance, startY - distance, 2 * distance, 2 * distance, u2, v2))
                            {
                                // A projection outside the square, or a zero length, falls back to
                                // the last valid knob position.
                                u2 = lastX;
                                v2 = lastY;
                            } else
                            {
                                lastX = u2;
                                lastY = v2;
                            }
                        } else
                        {
                            u2 = lastX;
                            v2 = lastY;
                        }
                    } else
                    {
                        u2 = GameScreen2.touchTargetX[0];
                        v2 = GameScreen2.touchTargetY[0];
                    }
                    targetX = u2;
                    targetY = v2;
                    // Angles in (280,360] or (0,80] move right, and angles in [110,260) move left.
                    // The bands between them, including exactly 0, move neither way.
                    if((angle <= 360 && angle > 280) || (angle > 0 && angle <= 80))
                        GameScreen4.pointer.moveRight();
                    else
                    if(angle >= 110 && angle < 260)
                        GameScreen4.pointer.moveLeft();
                }
            }
        } else
        {
            GameImage button = GameScreen.attackButton;
            // The rest spot is half a button width past the attack button's right edge, 50 px
            // above the bottom of the screen.
            targetX = startX = button.x + button.width + button.width / 2;
            targetY = startY = GameCanvas.screenHeight - 50;
            initialized = false;
        }
    }

    public int startX;
    public int startY;
    public int targetX;
    public int targetY;
    private int lastX;
    private int lastY;
    public int distance;
    /**
     * Together with the next fields, this is scratch state rewritten on every steer call.
     */
    private int lp2r2;
    private int s;
    private int m2;
    private int p2;
    private int q2;
    private int p2r2;
    private int angle;
    private boolean initialized;
    /**
     * Static and only cleared by resetStatics.
     */
    public static GameImage sharedTarget;
    public static GameImage sharedNode;

    static 
    {
        Static.regClass(33);
        initStatics();
    }

    public static void initStatics()
    {
    }

    public static void resetStatics()
    {
        sharedTarget = null;
        sharedNode = null;
    }
}

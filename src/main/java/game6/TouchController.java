/*
 * Virtual joystick driven by the first touch pointer. A touch that starts in the lower-left region
 * fixes the stick origin at its start point. Later moves compute the drag offset, keep the knob
 * within speed pixels of the origin, and turn the drag angle into moveRight or moveLeft on
 * GameScreen.player. With no active touch, origin and knob rest beside GameHud.joystickArea, and
 * started is cleared so the next touch sets a new origin.
 */
package game6;

import game.com.team.sttt.GameView;

public final class TouchController
{
    public static ResourceImage currentScreen;
    public static ResourceImage currentTarget;
    public int originX;
    public int originY;
    public int targetX;
    public int targetY;
    private int lastTargetX;
    private int lastTargetY;
    /**
     * Radius of knob travel in pixels, 28 by default; it also sets the half-width of the square in
     * which the knob follows the finger directly.
     */
    public int speed;
    private int distance;
    private int tapX;
    private int tapY;
    private int dx;
    private int dy;
    private int distSq;
    private int angle;
    /**
     * True from the first frame of a qualifying touch until it is released, so the origin is set
     * only once per touch.
     */
    private boolean started;
    
    static {
        Static.regClass(0x21);
        cinitclone();
    }
    
    public TouchController() {
        this.started = false;
        this.speed = 28;
    }
    
    public final void steer(final int n) {
        if (Game.touchDown[0] && !Game.touchReleased[0]) {
            this.tapX = Game.dragStartX[0];
            this.tapY = Game.dragStartY[0];
            // Only touches in the lower left part of the screen drive the stick
            if (this.tapX > (GameView.viewWidth >> 1) - 100) {
                return;
            }
            if (this.tapY < GameView.viewHeight >> 1) {
                return;
            }
            if (!this.started) {
                this.originX = this.tapX;
                this.targetX = this.tapX;
                this.originY = this.tapY;
                this.targetY = this.tapY;
            }
            this.started = true;
            this.dx = Game.touchX[0] - this.originX;
            this.dy = Game.touchY[0] - this.originY;
            this.distSq = this.dx * this.dx + this.dy * this.dy;
            this.distance = MathUtil.isqrt(this.distSq);
            // Dead zone: an offset of 4 pixels or less on both axes changes neither the knob nor
            // the player.
            if (MathUtil.abs(this.dx) <= 4 && MathUtil.abs(this.dy) <= 4) {
                return;
            }
            this.angle = MathUtil.angle(this.dx, this.dy);
            // Inside the square of side 2*speed around the origin, the knob tracks the finger
            // exactly.
            if (Game.isTouchInside(this.originX - this.speed, this.originY - this.speed, 2 * this.speed, 2 * this.speed, 0)) {
                this.targetX = Game.touchX[0];
                this.targetY = Game.touchY[0];
            }
            else if (this.distance != 0) {
                // Clamp the knob to the edge of the stick's circle
                this.targetY = this.dy * this.speed / this.distance;
                this.targetX = this.dx * this.speed / this.distance;
                this.targetX += this.originX;
                this.targetY += this.originY;
                // If rounding puts the point outside the square, the last good knob point is kept.
                if (MathUtil.pointInRect(this.originX - this.speed, this.originY - this.speed, 2 * this.speed, 2 * this.speed, this.targetX, this.targetY)) {
                    this.lastTargetX = this.targetX;
                    this.lastTargetY = this.targetY;
                }
                else {
                    this.targetX = this.lastTargetX;
                    this.targetY = this.lastTargetY;
                }
            }
            else {
                this.targetX = this.lastTargetX;
                this.targetY = this.lastTargetY;
            }
            // Angles 281 to 360 and 1 to 80 move right, and 110 to 259 move left; 0, 81 to 109 and
            // 260 to 280 move neither way.
            if ((this.angle <= 360 && this.angle > 280) || (this.angle > 0 && this.angle <= 80)) {
                GameScreen.player.moveRight();
            }
            else if (this.angle >= 110 && this.angle < 260) {
                GameScreen.player.moveLeft();
            }
        }
        else {
            // The rest point is half a width to the right of joystickArea's right edge and 50
            // pixels above the bottom of the view.
            this.targetX = GameHud.joystickArea.x + GameHud.joystickArea.width + GameHud.joystickArea.width / 2;
            this.originX = this.targetX;
            this.targetY = GameView.viewHeight - 50;
            this.originY = GameView.viewHeight - 50;
            this.started = false;
        }
    }
    
    public static void cinitclone() {
    }
    
    public static void clears() {
        TouchController.currentScreen = null;
        TouchController.currentTarget = null;
    }
}

/*
 * A touch joystick that moves GameScreen2.map left or right. steer reads touch slot 0. A press
 * starting in the lower-left area anchors the stick there, and the knob point targetX/targetY
 * follows the finger inside the radius or is pulled onto the circle's edge. The drag angle then
 * chooses moveRight or moveLeft. Outside that touch state, the stick returns to a rest spot beside
 * GameScreen.primaryBtn, 50 px above the screen bottom.
 */
package game9;

import game9.com.team.sttt.Viewport;

public final class Joystick {
    public int anchorX;
    public int anchorY;
    private int lastX;
    private int lastY;
    /**
     * The knob may move within the 56-by-56 square centred on the anchor.
     */
    public int radius;
    private boolean active;
    private int distance;
    private int touchX;
    private int touchY;
    private int deltaX;
    private int deltaY;
    private int distSq;
    private int angle;
    public int targetX;
    public int targetY;
    public static GameImage lastTarget;
    public static GameImage currentTarget;

    static {
        Static.regClass(33);
    }

    public Joystick() {
        this.active = false;
        this.radius = 28;
    }

    public final void steer(int unused) {
        if (GameCanvas.touchDown[0] && !GameCanvas.touchDragged[0]) {
            this.touchX = GameCanvas.touchStartX[0];
            this.touchY = GameCanvas.touchStartY[0];
            // Starts right of screenWidth / 2 - 100 or in the top half are ignored and leave the
            // stick as it was; on a 480-by-320 screen only x <= 140 with y >= 160 count.
            if (this.touchX > (Viewport.screenWidth >> 1) - 100 || this.touchY < Viewport.screenHeight >> 1) {
                return;
            }

            // The anchor is set only on the first call of a touch; afterwards active keeps it
            // fixed so later drags are measured from it.
            if (!this.active) {
                this.anchorY = this.targetY = this.touchY;
                this.anchorX = this.targetX = this.touchX;
            }

            this.active = true;
            this.deltaX = GameCanvas.touchX[0] - this.anchorX;
            this.deltaY = GameCanvas.touchY[0] - this.anchorY;
            this.distSq = this.deltaX * this.deltaX + this.deltaY * this.deltaY;
            this.distance = MathUtil.sqrt(this.distSq);
            // Moves of 4 px or less on both axes are a dead zone: angle, knob and movement are
            // left alone.
            if (MathUtil.abs(this.deltaX) > 4 || MathUtil.abs(this.deltaY) > 4) {
                this.angle = MathUtil.angleOf(this.deltaX, this.deltaY);
                if (GameCanvas.isTouchInRect(this.anchorX - this.radius, this.anchorY - this.radius, 2 * this.radius, 2 * this.radius, 0)) {
                    this.targetX = GameCanvas.touchX[0];
                    this.targetY = GameCanvas.touchY[0];
                } else if (this.distance != 0) {
                    // Clamp the knob to the edge of the stick's circle.
                    this.targetY = this.deltaY * this.radius / this.distance;
                    // Scaling by radius / distance puts the point on the circle, with integer
                    // truncation: delta (30, 40), distance 50 and radius 28 give (16, 22) before
                    // the anchor is added.
                    this.targetX = this.deltaX * this.radius / this.distance;
                    this.targetX += this.anchorX;
                    this.targetY += this.anchorY;
                    // If the rounded point falls outside the square, the last accepted knob
                    // position is kept.
                    if (MathUtil.inRect(this.anchorX - this.radius, this.anchorY - this.radius, 2 * this.radius, 2 * this.radius, this.targetX, this.targetY)) {
                        this.lastX = this.targetX;
                        this.lastY = this.targetY;
                    } else {
                        this.targetX = this.lastX;
                        this.targetY = this.lastY;
                    }
                } else {
                    this.targetX = this.lastX;
                    this.targetY = this.lastY;
                }

                // Angles above 280 up to 360, or above 0 up to 80, move right; 110 up to 259 moves
                // left; 0, 81 to 109 and 260 to 280 cause no move.
                if (this.angle <= 360 && this.angle > 280 || this.angle > 0 && this.angle <= 80) {
                    GameScreen2.map.moveRight();
                } else if (this.angle >= 110 && this.angle < 260) {
                    GameScreen2.map.moveLeft();
                }
            }
        } else {
            // The rest spot is half a button width past the right edge of primaryBtn.
            this.targetX = this.anchorX = GameScreen.primaryBtn.x + GameScreen.primaryBtn.width + GameScreen.primaryBtn.width / 2;
            this.targetY = this.anchorY = Viewport.screenHeight - 50;
            this.active = false;
        }

    }

    public static void cinitclone() {
    }

    public static void clears() {
        lastTarget = null;
        currentTarget = null;
    }

    static {
        cinitclone();
    }
}

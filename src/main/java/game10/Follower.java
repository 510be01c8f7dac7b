/*
 * Touch joystick driven by pointer 0. While the finger is held in the lower-left area, the first
 * touch point becomes the centre. The knob follows the finger, or is pulled onto a circle of
 * radius 28. The drag angle moves the main player left or right. When the finger is up, the centre
 * resets to a rest point beside menuSlot0 near the bottom of the screen.
 */
package game10;

import h.com.team.sttt.ScreenInfo;

public final class Follower {
    public int startX;
    public int startY;
    public int posX;
    public int posY;
    private int lastX;
    private int lastY;
    public int radius;
    private int dist;
    private int curX;
    private int curY;
    private int deltaX;
    private int deltaY;
    private int distSq;
    private int angle;
    private boolean started = false;
    public static GameImage lastTarget;
    public static GameImage sharedTarget;

    static {
        Static.regClass(33);
        cinitclone();
    }

    public Follower() {
        this.radius = 28;
    }

    public final void follow(int threshold) {
        if (GameCanvas.touchDown[0] && !GameCanvas.touchReleased[0]) {
            this.curX = GameCanvas.touchDownX[0];
            this.curY = GameCanvas.touchDownY[0];
            // The active zone is x up to 100 pixels left of the screen's middle and y in the lower
            // half. On an 800x480 screen that means x ≤ 300 and y ≥ 240.
            if (this.curX <= (ScreenInfo.screenWidth >> 1) - 100 && this.curY >= ScreenInfo.screenHeight >> 1) {
                // The first frame of a drag fixes the centre, and started stays true until the
                // touch ends.
                if (!this.started) {
                    this.startX = this.posX = this.curX;
                    this.startY = this.posY = this.curY;
                }
                this.started = true;
                this.deltaX = GameCanvas.touchX[0] - this.startX;
                this.deltaY = GameCanvas.touchY[0] - this.startY;
                this.distSq = this.deltaX * this.deltaX + this.deltaY * this.deltaY;
                this.dist = MathUtil.sqrt(this.distSq);
                // A drag of 4 pixels or less on both axes is a dead zone: no knob update and no
                // movement.
                if (MathUtil.abs(this.deltaX) > 4 || MathUtil.abs(this.deltaY) > 4) {
                    this.angle = MathUtil.angle(this.deltaX, this.deltaY);
                    // When isRectFree accepts the centre square, the knob sits on the finger.
                    // Otherwise the delta is scaled onto the radius with integer division.
                    // Example: delta (30, 40), dist 50 and radius 28 give an offset of (16, 22).
                    if (GameCanvas.isRectFree(this.startX - this.radius, this.startY - this.radius, this.radius * 2, this.radius * 2, 0)) {
                        this.posX = GameCanvas.touchX[0];
                        this.posY = GameCanvas.touchY[0];
                    } else if (this.dist != 0) {
                        this.posY = this.deltaY * this.radius / this.dist;
                        this.posX = this.deltaX * this.radius / this.dist;
                        this.posX += this.startX;
                        this.posY += this.startY;
                        // A projected point that fails the test falls back to the last accepted
                        // knob position.
                        if (!MathUtil.isRectFreeAt(this.startX - this.radius, this.startY - this.radius, 2 * this.radius, 2 * this.radius, this.posX, this.posY)) {
                            this.posX = this.lastX;
                            this.posY = this.lastY;
                        } else {
                            this.lastX = this.posX;
                            this.lastY = this.posY;
                        }
                    } else {
                        this.posX = this.lastX;
                        this.posY = this.lastY;
                    }
                    // Moves right for angles in (0, 80] or (280, 360] and left for [110, 260).
                    // Angles of 0 or below, in (80, 110), in [260, 280] or above 360 move neither
                    // way.
                    if ((this.angle > 360 || this.angle <= 280) && (this.angle <= 0 || this.angle > 80)) {
                        if (this.angle >= 110 && this.angle < 260) {
                            GameScreen.mainPlayer.moveLeft();
                        }
                    } else {
                        GameScreen.mainPlayer.moveRight();
                    }
                }
            }
        } else {
            // The rest x is menuSlot0.x plus one and a half slot widths, and the rest y is 50
            // pixels above the screen bottom.
            this.posX = this.startX = GameHudScreen.menuSlot0.x + GameHudScreen.menuSlot0.width + GameHudScreen.menuSlot0.width / 2;
            this.posY = this.startY = ScreenInfo.screenHeight - 50;
            this.started = false;
        }
    }

    public static void cinitclone() {
    }

    public static void clears() {
        lastTarget = null;
        sharedTarget = null;
    }
}

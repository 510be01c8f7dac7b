/*
 * Turns pointer 0 drags in the lower-left part of the screen into left and right presses for
 * WorldScreen.player. A drag fixes the stick centre where it began. The knob position
 * targetX/targetY follows the finger inside a square of side 2*radius around that centre, or is
 * pulled back to the radius, and the drag angle picks the direction. With no active pointer, the
 * stick rests beside GameInfoScreen.homeCell.
 */
package game5;

import com.team.sttt.game.GameLoopCanvas;

public final class VirtualJoystick {
    
    public static GameImage baseImage;
    public static GameImage knobImage;
    private boolean touched;
    public int startX;
    public int startY;
    public int targetX;
    public int targetY;
    private int lastX;
    private int lastY;
    public int radius;
    private int distance;
    private int touchX;
    private int touchY;
    private int deltaX;
    private int deltaY;
    private int distSq;
    private int angle;
    
    public VirtualJoystick() {
        this.touched = false;
        this.radius = 28;
    }
    
    public final void updateJoystick(final int frame) {
        // Acts while pointerDown[0] is set and pointerPressed[0] is clear; any other state resets
        // the stick to its rest position.
        if (GameCanvas.pointerDown[0] && !GameCanvas.pointerPressed[0]) {
            this.touchX = GameCanvas.pressX[0];
            this.touchY = GameCanvas.pressY[0];
            // Presses right of half the width minus 100, or above mid-height, are ignored. On a
            // 480 by 320 screen, for example, x must be at most 140 and y at least 160.
            if (this.touchX > (GameLoopCanvas.screenWidth >> 1) - 100 || this.touchY < GameLoopCanvas.screenHeight >> 1) {
                return;
            }
            // The first accepted frame of a drag fixes the centre at the press point.
            if (!this.touched) {
                this.startX = (this.targetX = this.touchX);
                this.startY = (this.targetY = this.touchY);
            }
            this.touched = true;
            this.deltaX = GameCanvas.touchX[0] - this.startX;
            this.deltaY = GameCanvas.touchY[0] - this.startY;
            this.distSq = this.deltaX * this.deltaX + this.deltaY * this.deltaY;
            this.distance = Utils.sqrt(this.distSq);
            // Moves of 4 pixels or less on both axes form a dead zone: the angle is not updated
            // and no press is sent.
            if (Utils.abs(this.deltaX) > 4 || Utils.abs(this.deltaY) > 4) {
                this.angle = Utils.atan2(this.deltaX, this.deltaY);
                if (GameCanvas.isTouchInRegion(this.startX - this.radius, this.startY - this.radius, 2 * this.radius, 2 * this.radius, 0)) {
                    this.targetX = GameCanvas.touchX[0];
                    this.targetY = GameCanvas.touchY[0];
                }
                else if (this.distance != 0) {
                    // Outside the square, the offset is scaled to the radius with integer
                    // division. A delta of (60, 80) at distance 100 gives (16, 22) from the
                    // centre.
                    this.targetY = this.deltaY * this.radius / this.distance;
                    this.targetX = this.deltaX * this.radius / this.distance;
                    this.targetX += this.startX;
                    this.targetY += this.startY;
                    // If the scaled point still lies outside the square, the last accepted knob
                    // position is kept.
                    if (!Utils.pointInRect(this.startX - this.radius, this.startY - this.radius, 2 * this.radius, 2 * this.radius, this.targetX, this.targetY)) {
                        this.targetX = this.lastX;
                        this.targetY = this.lastY;
                    }
                    else {
                        this.lastX = this.targetX;
                        this.lastY = this.targetY;
                    }
                }
                else {
                    this.targetX = this.lastX;
                    this.targetY = this.lastY;
                }
                // Angles in (280, 360] or (0, 80] press right, and angles in [110, 260) press
                // left. The bands between them, and exactly 0, press nothing.
                if ((this.angle <= 360 && this.angle > 280) || (this.angle > 0 && this.angle <= 80)) {
                    WorldScreen.player.pressRight();
                    return;
                }
                if (this.angle >= 110 && this.angle < 260) {
                    WorldScreen.player.pressLeft();
                    return;
                }
            }
        }
        else {
            // The rest position is 1.5 homeCell widths right of the cell's x and 50 pixels above
            // the bottom; an x of 10 and a width of 40, for example, give 70.
            this.targetX = (this.startX = GameInfoScreen.homeCell.x + GameInfoScreen.homeCell.width + GameInfoScreen.homeCell.width / 2);
            this.targetY = (this.startY = GameLoopCanvas.screenHeight - 50);
            this.touched = false;
        }
    }
    
    static {
        Static.regClass(33);
        initStatics();
    }
    
    public static void initStatics() {
    }
    
    public static void clearStatics() {
        VirtualJoystick.baseImage = null;
        VirtualJoystick.knobImage = null;
    }
}

/*
 * Virtual joystick driven by the first pointer. While that pointer is down and its touch began in
 * the lower-left area, updateJoystick anchors the stick at the start point. It moves the knob
 * (posX, posY) toward the pointer while keeping it within radius of the anchor. It also turns the
 * drag angle into player moveRight or moveLeft calls. When the pointer is up, anchor and knob
 * return to a rest spot beside the main menu button.
 */
package game11;

import com.team.sttt4.GameCanvas;

public final class TouchJoystick {

    public static GameImage hoverTarget;
    public static GameImage selectedTarget;

    /**
     * Anchor of the current drag, or the rest spot when idle.
     */
    public int startX;
    public int startY;
    /**
     * Knob position drawn by the HUD, in screen pixels.
     */
    public int posX;
    public int posY;

    /**
     * Last knob position that fell inside the anchor square, reused when a new one does not.
     */
    private int lastX;
    private int lastY;

    public int radius;
    private int dist;
    private int curX;
    private int curY;
    private int dxPointer;
    private int dyPointer;
    private int distSq;
    private int angle;

    /**
     * True during a drag, so the anchor is taken only from its first frame.
     */
    private boolean active = false;

    static {
        Static.regClass(33);
        initStatics();
    }

    public TouchJoystick() {
        this.radius = 28;
    }

    public final void updateJoystick(int step) {

        if (GameScreen2.pointerDown[0] && !GameScreen2.pointerReleased[0]) {

            this.curX = GameScreen2.pointerStartX[0];
            this.curY = GameScreen2.pointerStartY[0];

            // only touches in the lower left part of the screen steer
            if (this.curX > (GameCanvas.screenWidth >> 1) - 100
                    || this.curY < GameCanvas.screenHeight >> 1) {
                // Example: on a 480x320 screen, a touch starting at x 141 or more, or y 159 or
                // less, is ignored. The test uses the start point, so a drag that began inside
                // keeps steering wherever it moves.
                return;
            }

            if (!this.active) {

                this.posX = this.curX;
                this.startX = this.posX;
                this.posY = this.curY;
                this.startY = this.posY;
            }

            this.active = true;

            // Pointer offset from the anchor; its length, dist, is used for clamping the knob.
            this.dxPointer = GameScreen2.pointerX[0] - this.startX;
            this.dyPointer = GameScreen2.pointerY[0] - this.startY;
            this.distSq = this.dxPointer * this.dxPointer + this.dyPointer * this.dyPointer;
            this.dist = MathUtil.sqrt(this.distSq);

            // Dead zone: within 4 pixels on both axes, the knob stays put and the player gets no
            // move call.
            if (MathUtil.abs(this.dxPointer) <= 4 && MathUtil.abs(this.dyPointer) <= 4) {
                return;
            }

            this.angle = MathUtil.angle(this.dxPointer, this.dyPointer);

            // When the pointer leaves the square of side twice the radius around the anchor, the
            // knob is placed at radius along the drag direction. Example: dx 60, dy 80 and dist
            // 100 with radius 28 put it 16 right of and 22 below the anchor.
            if (!GameScreen2.isPointerInRect(this.startX - this.radius, this.startY - this.radius, 2 * this.radius, 2 * this.radius, 0)) {

                if (this.dist != 0) {

                    this.posY = this.dyPointer * this.radius / this.dist;
                    this.posX = this.dxPointer * this.radius / this.dist;

                    this.posX += this.startX;
                    this.posY += this.startY;

                    if (!MathUtil.rectContains(this.startX - this.radius,
                            this.startY - this.radius,
                            2 * this.radius,
                            2 * this.radius,
                            this.posX,
                            this.posY)) {

                        // If integer rounding leaves the scaled knob outside the square, the last
                        // valid position is kept.
                        this.posX = this.lastX;
                        this.posY = this.lastY;

                    } else {
                        this.lastX = this.posX;
                        this.lastY = this.posY;
                    }

                } else {
                    // A zero distance would divide by zero, so the last position is reused.
                    this.posX = this.lastX;
                    this.posY = this.lastY;
                }

            } else {
                // Inside the square, the knob follows the pointer exactly.
                this.posX = GameScreen2.pointerX[0];
                this.posY = GameScreen2.pointerY[0];
            }

            // Angles above 280 or from 1 to 80 move the player right, and 110 to 259 move it left.
            // An angle of 0, 81 to 109, or 260 to 280 gives no horizontal move.
            if (this.angle <= 360 && this.angle > 280 || this.angle > 0 && this.angle <= 80) {

                ActionQueue.player.moveRight();

            } else {

                if (this.angle >= 110 && this.angle < 260) {
                    ActionQueue.player.moveLeft();
                }
            }

        } else {

            // Rest spot: one and a half button widths to the right of the main menu button, 50
            // pixels above the screen bottom.
            this.posX = GameScreen.btnMenuMain.x + GameScreen.btnMenuMain.width + GameScreen.btnMenuMain.width / 2;
            this.startX = this.posX;
            this.posY = GameCanvas.screenHeight - 50;
            this.startY = this.posY;
            this.active = false;
        }

    }

    public static void initStatics() {
    }

    public static void clearStatics() {
        hoverTarget = null;
        selectedTarget = null;
    }
}

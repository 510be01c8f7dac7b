/*
 * Turns touches from the first pointer into a virtual joystick that walks the main character left
 * or right. aim is meant to run each frame. While a drag that began in the lower-left region is
 * held, it fixes a stick center on the first such frame, measures the drag vector, clamps the knob
 * to the stick radius and maps the drag angle to moveRight or moveLeft. When the pointer is up or
 * released, the stick goes back to a rest position beside the HUD joystick button, and tracking
 * resets so the next touch sets a new center.
 */
package game4;

import game.com.team.sttt.GameView;

public final class AimController {
   public static GameImage sharedTarget;
   public static GameImage sharedOwner;
   public int startX;
   public int startY;
   public int aimX;
   public int aimY;
   /**
    * Last knob position that fell inside the stick's bounding square; it is reused when a new
    * clamped position lands outside it or the drag length is zero.
    */
   private int lastX;
   private int lastY;
   public int radius;
   private int distance;
   private int hitX;
   private int hitY;
   private int deltaX;
   private int deltaY;
   private int distSq;
   private int angle;
   /**
    * Set on the first qualifying frame and cleared only by the rest branch, so startX/startY stay
    * fixed for the whole drag.
    */
   private boolean tracking;

   static {
      Static.regClass(33);
      cinitclone();
   }

   public AimController() {
      this.tracking = false;
      this.radius = 28;
   }

   // Only the first pointer drives the virtual stick
   public final void aim(int x) {
      if (GameCanvas.pointerDown[0] && !GameCanvas.pointerReleased[0]) {
         this.hitX = GameCanvas.dragStartX[0];
         this.hitY = GameCanvas.dragStartY[0];
         // The drag must start at least 100 px left of the screen center and in the lower half. On
         // an 800x480 screen that means hitX <= 300 and hitY >= 240. Otherwise nothing changes
         // this frame, not even the rest position.
         if (this.hitX <= (GameView.screenWidth >> 1) - 100 && this.hitY >= GameView.screenHeight >> 1) {
            if (!this.tracking) {
               this.startX = this.aimX = this.hitX;
               this.startY = this.aimY = this.hitY;
            }

            this.tracking = true;
            this.deltaX = GameCanvas.touchX[0] - this.startX;
            this.deltaY = GameCanvas.touchY[0] - this.startY;
            this.distSq = this.deltaX * this.deltaX + this.deltaY * this.deltaY;
            this.distance = MathUtil.sqrt(this.distSq);
            // Dead zone: unless the drag exceeds 4 px on at least one axis, neither the knob nor
            // the character moves.
            if (MathUtil.abs(this.deltaX) > 4 || MathUtil.abs(this.deltaY) > 4) {
               this.angle = MathUtil.angleOf(this.deltaX, this.deltaY);
               // If the touch is outside the stick's square, the knob is projected onto the
               // circle; inside the square, it follows the finger directly.
               if (!GameCanvas.isTapInRect(this.startX - this.radius, this.startY - this.radius, 2 * this.radius, 2 * this.radius, 0)) {
                  if (this.distance != 0) {
                     // Clamp the knob to the stick's radius
                     this.aimY = this.deltaY * this.radius / this.distance;
                     this.aimX = this.deltaX * this.radius / this.distance;
                     this.aimX += this.startX;
                     this.aimY += this.startY;
                     // If rounding ever puts the point outside the square, the previous in-square
                     // position is kept instead.
                     if (!MathUtil.inRect(this.startX - this.radius, this.startY - this.radius, 2 * this.radius, 2 * this.radius, this.aimX, this.aimY)) {
                        this.aimX = this.lastX;
                        this.aimY = this.lastY;
                     } else {
                        this.lastX = this.aimX;
                        this.lastY = this.aimY;
                     }
                  } else {
                     this.aimX = this.lastX;
                     this.aimY = this.lastY;
                  }
               } else {
                  this.aimX = GameCanvas.touchX[0];
                  this.aimY = GameCanvas.touchY[0];
               }

               // Angles in (280, 360] or (0, 80] move right and angles in [110, 260) move left. An
               // angle of exactly 0 or one in the gaps between these bands causes no movement.
               if (this.angle <= 360 && this.angle > 280 || this.angle > 0 && this.angle <= 80) {
                  GameScreen.mainChar.moveRight();
               } else if (this.angle >= 110 && this.angle < 260) {
                  GameScreen.mainChar.moveLeft();
               }
            }
         }
      } else {
         // Rest center: the joystick button's label plus one and a half times its command, at 50
         // px above the bottom edge.
         this.aimX = this.startX = HudScreen.joystickButton.label + HudScreen.joystickButton.command + HudScreen.joystickButton.command / 2;
         this.aimY = this.startY = GameView.screenHeight - 50;
         this.tracking = false;
      }

   }

   public static void cinitclone() {
   }

   public static void clears() {
      sharedTarget = null;
      sharedOwner = null;
   }
}

/*
 * Two-axis scroll position that eases toward a target. setBounds and setPosition clamp to [0, max]
 * and snap the target to the position, while setTarget only moves the target. Each step call
 * closes about an eighth of the remaining gap.
 */
package game8;

public final class Scroller {

   public int posX;
   public int posY;
   public int targetX;
   public int targetY;
   public int maxX;
   public int maxY;
   private int velocityX;
   private int accelX;
   private int velocityY;
   private int accelY;


   public final void setBounds(int maxX, int maxY, int x, int y) {
      this.maxX = maxX;
      this.maxY = maxY;
      // A negative maximum, meaning content smaller than the view, becomes 0 and pins that axis.
      if(this.maxY < 0) {
         this.maxY = 0;
      }

      if(this.maxX < 0) {
         this.maxX = 0;
      }

      if(x > maxX) {
         x = maxX;
      }

      if(x < 0) {
         x = 0;
      }

      if(y > maxY) {
         y = maxY;
      }

      if(y < 0) {
         y = 0;
      }

      this.posX = x;
      this.posY = y;
      this.targetX = this.posX;
      this.targetY = this.posY;
   }

   public final void setPosition(int x, int y) {
      if(x < 0) {
         x = 0;
      }

      if(x > this.maxX) {
         x = this.maxX;
      }

      if(y < 0) {
         y = 0;
      }

      if(y > this.maxY) {
         y = this.maxY;
      }

      this.posX = x;
      this.posY = y;
      this.targetX = x;
      this.targetY = y;
   }

   public final void setTarget(int x, int y) {
      this.targetX = x;
      this.targetY = y;
   }

   // Eases the position toward the target in 1/16 fixed-point steps.
   public final void step() {
      if(this.posX != this.targetX) {
         // With a gap of 40, velocity is 80, accel is 80, the move is 5 and the remainder is 0. A
         // gap of 3 moves nothing for two steps and 1 px on the third, with the low 4 bits
         // carrying the fraction. A target outside [0, max] is never reached, so the easing runs
         // on every call.
         this.velocityX = this.targetX - this.posX << 1;
         this.accelX += this.velocityX;
         this.posX += this.accelX >> 4;
         this.accelX &= 15;
         if(this.posX < 0) {
            this.posX = 0;
         }

         if(this.posX > this.maxX) {
            this.posX = this.maxX;
         }
      }

      if(this.posY != this.targetY) {
         this.velocityY = this.targetY - this.posY << 1;
         this.accelY += this.velocityY;
         this.posY += this.accelY >> 4;
         this.accelY &= 15;
         if(this.posY < 0) {
            this.posY = 0;
         }

         if(this.posY > this.maxY) {
            this.posY = this.maxY;
         }
      }

   }
}

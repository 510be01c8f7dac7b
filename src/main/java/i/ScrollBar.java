/*
 * Tracks a one-axis scroll offset driven by the first pointer: curPos is the shown position and
 * targetPos the one it moves toward, both bounded by 0 and maxPos. updateHorizontal follows
 * pointer Y and updateVertical follows pointer X, once a press starts inside the bar's rectangle.
 * While the finger drags, both move with it; on release the bar stops, snaps to an end or starts a
 * fling. applyInertia advances a fling through velocity and eases curPos toward targetPos, but
 * only while no drag is under way. The pointer arrays and the pointerConsumed flag are shared with
 * GameScreen2, and the release branch clears that flag.
 */
package i;

public final class ScrollBar {
   public int targetPos;
   public int left;
   public int top;
   public int maxPos;
   public int curPos;
   public boolean dragging;
   /**
    * Coordinate where the press began, or -1000 once the press is held still. That value is far
    * enough away that the later short-move check fails.
    */
   private int startPos;
   /**
    * Carries the sixteenths of a unit left over by easing, kept within 0 to 15.
    */
   private int accum;
   /**
    * Starts at 0 and becomes -1 at the first frame with any movement.
    */
   private int dragDirection;
   private int holdFrames;
   private int delta;
   /**
    * Fling speed in hundredths of a unit per applyInertia call.
    */
   private int velocity;
   public int bottom;
   public int right;
   /**
    * Pointer coordinate of the last three frames, with the newest at index 0.
    */
   private int[] history = new int[3];
   /**
    * Set when a fling was still moving as the press began; such a press only stops the fling.
    */
   private boolean inertiaPrev;

   public ScrollBar() {
   }

   /**
    * A negative maximum becomes 0, and both positions are pulled down under the new maximum so
    * they stay in range.
    */
   public final void setMaxPos(int max) {
      this.maxPos = max < 0 ? 0 : max;
      if (this.curPos > this.maxPos) {
         this.curPos = this.maxPos;
      }

      if (this.targetPos > this.maxPos) {
         this.targetPos = this.maxPos;
      }

   }

   /**
    * Only the four edges and maxPos are kept, with a negative maxPos raised to 0. The edges go to
    * isPointerInRect in the same top, right, left, bottom order.
    */
   public ScrollBar(int top, int right, int left, int bottom, int unused1, int unused2, int maxPos, boolean unusedFlag) {
      this.top = top;
      this.right = right;
      this.left = left;
      this.bottom = bottom;
      this.maxPos = maxPos;
      this.maxPos = this.maxPos < 0 ? 0 : this.maxPos;
   }

   public final void updateHorizontal() {
      if (this.maxPos > 0) {
         if (GameScreen2.pointerDown[0]) {
            if (!this.dragging && GameScreen2.isPointerInRect(this.top, this.right, this.left, this.bottom, 0)) {
               // Filling the history with the press point makes the first step zero and keeps
               // earlier motion out of the fling sum.
               for(int i = 0; i < this.history.length; ++i) {
                  this.history[i] = GameScreen2.pointerY[0];
               }

               this.startPos = GameScreen2.pointerY[0];
               this.dragging = true;
               this.inertiaPrev = this.velocity != 0;
               this.velocity = 0;
            } else if (this.dragging) {
               ++this.holdFrames;
               // After more than five frames held at the start coordinate, the start is discarded,
               // so a release there no longer counts as a short move.
               if (this.holdFrames > 5 && this.startPos == GameScreen2.pointerY[0] && !this.inertiaPrev) {
                  this.startPos = -1000;
               }

               int step;
               // step is the movement since the previous frame, taken before the history shifts.
               if ((step = GameScreen2.pointerY[0] - this.history[0]) != 0 && this.dragDirection != -1) {
                  this.dragDirection = -1;
               }

               int i;
               for(i = this.history.length - 1; i > 0; --i) {
                  this.history[i] = this.history[i - 1];
               }

               this.history[0] = GameScreen2.pointerY[0];
               // Dragging down by 5 lowers both positions by 5, so the content follows the finger.
               this.targetPos -= step;
               if (this.targetPos < 0) {
                  this.targetPos = 0;
               }

               if (this.targetPos > this.maxPos) {
                  this.targetPos = this.maxPos;
               }

               // moving past either end follows the pointer at half speed
               if (this.curPos < 0 || this.curPos > this.maxPos) {
                  step /= 2;
               }

               this.curPos -= step;
            }
         }

         // If the move is short, pointerDragged is set and no fling was interrupted, the release
         // stops everything where it is. Otherwise, a moved drag that stopped no fling snaps to
         // the nearer end when curPos is out of range, or else flings.
         if (GameScreen2.pointerConsumed[0] && this.dragging) {
            int distance = GameScreen2.pointerY[0] - this.history[0];
            GameScreen2.pointerConsumed[0] = false;
            if (MathUtil.abs(distance) < 20 && MathUtil.abs(GameScreen2.pointerY[0] - this.startPos) < 20 && !this.inertiaPrev && GameScreen2.pointerDragged[0]) {
               this.velocity = 0;
               this.targetPos = this.curPos;
               this.startPos = -1000;
               this.holdFrames = 0;
            } else if (this.dragDirection == -1 || this.holdFrames <= 5) {
               if (this.dragDirection == -1 && !this.inertiaPrev) {
                  if (this.curPos < 0) {
                     this.targetPos = 0;
                  } else if (this.curPos > this.maxPos) {
                     this.targetPos = this.maxPos;
                  } else {
                     // movement over the last frames decides the fling direction
                     distance = GameScreen2.pointerY[0] - this.history[0] + (this.history[0] - this.history[1]) + (this.history[1] - this.history[2]);
                     // The sum telescopes to the pointer minus history[2], and any magnitude above
                     // 10 gives a fixed speed of 1000. With history 110, 118, 130 (newest first)
                     // and the pointer at 100, the sum is -30, clamped to -10, so velocity is 1000
                     // and targetPos grows. A sum within -10 to 10 gives no fling.
                     if (distance > 10) {
                        distance = 10;
                     } else if (distance < -10) {
                        distance = -10;
                     } else {
                        distance = 0;
                     }

                     this.velocity = -distance * 100;
                  }
               }
            } else {
               this.holdFrames = 0;
            }

            this.dragging = false;
            this.holdFrames = 0;
            GameScreen2.pointerConsumed[0] = false;
         }

         // curPos is clamped on every call, so after this method it lies within 0 to maxPos.
         if (this.curPos <= 0) {
            this.curPos = 0;
         }

         if (this.curPos >= this.maxPos) {
            this.curPos = this.maxPos;
         }

      } else {
         return;
      }
   }

   /**
    * Uses the same drag and release logic on pointer X, but it runs even when maxPos is 0 and does
    * not clamp curPos afterwards.
    */
   public final void updateVertical() {
      if (GameScreen2.pointerDown[0]) {
         if (!this.dragging && GameScreen2.isPointerInRect(this.top, this.right, this.left, this.bottom, 0)) {
            for(int i = 0; i < this.history.length; ++i) {
               this.history[i] = GameScreen2.pointerX[0];
            }

            this.startPos = GameScreen2.pointerX[0];
            this.dragging = true;
            this.inertiaPrev = this.velocity != 0;
            this.velocity = 0;
         } else if (this.dragging) {
            ++this.holdFrames;
            if (this.holdFrames > 5 && this.startPos == GameScreen2.pointerX[0] && !this.inertiaPrev) {
               this.startPos = -1000;
            }

            int step;
            if ((step = GameScreen2.pointerX[0] - this.history[0]) != 0 && this.dragDirection != -1) {
               this.dragDirection = -1;
            }

            int i;
            for(i = this.history.length - 1; i > 0; --i) {
               this.history[i] = this.history[i - 1];
            }

            this.history[0] = GameScreen2.pointerX[0];
            this.targetPos -= step;
            if (this.targetPos < 0) {
               this.targetPos = 0;
            }

            if (this.targetPos > this.maxPos) {
               this.targetPos = this.maxPos;
            }

            if (this.curPos < 0 || this.curPos > this.maxPos) {
               step /= 2;
            }

            this.curPos -= step;
         }
      }

      if (GameScreen2.pointerConsumed[0] && this.dragging) {
         int distance = GameScreen2.pointerX[0] - this.history[0];
         GameScreen2.pointerConsumed[0] = false;
         if (MathUtil.abs(distance) < 20 && MathUtil.abs(GameScreen2.pointerX[0] - this.startPos) < 20 && !this.inertiaPrev && GameScreen2.pointerDragged[0]) {
            this.velocity = 0;
            this.targetPos = this.curPos;
            this.startPos = -1000;
            this.holdFrames = 0;
         } else if (this.dragDirection == -1 || this.holdFrames <= 5) {
            if (this.dragDirection == -1 && !this.inertiaPrev) {
               if (this.curPos < 0) {
                  this.targetPos = 0;
               } else if (this.curPos > this.maxPos) {
                  this.targetPos = this.maxPos;
               } else {
                  distance = GameScreen2.pointerX[0] - this.history[0] + (this.history[0] - this.history[1]) + (this.history[1] - this.history[2]);
                  if (distance > 10) {
                     distance = 10;
                  } else if (distance < -10) {
                     distance = -10;
                  } else {
                     distance = 0;
                  }

                  this.velocity = -distance * 100;
               }
            }
         } else {
            this.holdFrames = 0;
         }

         this.dragging = false;
         this.holdFrames = 0;
         GameScreen2.pointerConsumed[0] = false;
      }

   }

   /**
    * Each call adds velocity/100 to targetPos, then velocity loses a tenth with integer division
    * and stops below 100. From 1000 the steps are 10, 9, 8, 7, 6, 5, 5, 4 and so on, about 81
    * units over 22 calls. At an end the target is clamped and curPos is left to the easing below.
    */
   public final void applyInertia() {
      if (this.velocity != 0 && !this.dragging) {
         this.targetPos += this.velocity / 100;
         if (this.targetPos < 0) {
            this.targetPos = 0;
         } else if (this.targetPos > this.maxPos) {
            this.targetPos = this.maxPos;
         } else {
            this.curPos = this.targetPos;
         }

         this.velocity = this.velocity * 9 / 10;
         if (this.velocity < 100 && this.velocity > -100) {
            this.velocity = 0;
         }
      }

      // ease toward the target, keeping the fractional remainder in accum
      if (this.curPos != this.targetPos && !this.dragging) {
         // Moves a quarter of the gap per call, counted in sixteenths: a gap of 10 gives 40, so
         // curPos advances 2 and 8 carries over. The arithmetic shift rounds down, so from an
         // empty remainder a gap of -1 moves at once while a gap of 1 takes four calls.
         this.delta = this.targetPos - this.curPos << 2;
         this.accum += this.delta;
         this.curPos += this.accum >> 4;
         this.accum &= 15;
      }

   }

   /**
    * Clamps the value to 0..maxPos. curPos reaches the new target only through the easing in
    * applyInertia.
    */
   public final void setTargetPos(int pos) {
      if (pos < 0) {
         pos = 0;
      }

      if (pos > this.maxPos) {
         pos = this.maxPos;
      }

      this.targetPos = pos;
   }
}

/*
 * Drives a one-axis drag-and-fling scroller whose position is kept within 0..maxPos. Each frame,
 * update() (using touchY) or updateTouch() (using touchX) reads pointer 0 from MainGameScreen's
 * static arrays. A touch starting inside the bounds begins a drag that moves targetPos and
 * currentPos with the finger. On release, the scroller either stops on a tap or starts a fling
 * whose speed comes from the last three samples. step() then runs the fling with decay and eases
 * currentPos toward targetPos. Both input methods clear the shared releasedFlags[0], so a release
 * is consumed by whichever scroller handles it first.
 */
package game12;

public final class ScrollBar {
  public int targetPos;
  public int currentPos;
  public int maxPos;
  /**
   * Recent pointer coordinates, newest at index 0; used for the per-frame delta and the fling
   * estimate.
   */
  private int[] history = new int[3];
  public boolean active;
  private int delta;
  public int boundRight, boundTop, boundLeft, boundBottom;
  /**
   * Counts frames the touch has been held since touch-down.
   */
  private int stillCount;
  /**
   * Coordinate at touch-down; -1000 marks it cleared, which makes the tap distance test fail.
   */
  private int lastTarget;
  /**
   * Carries four fractional bits of easing movement between step() calls.
   */
  private int velocityAcc;
  /**
   * Starts at 0 and becomes -1 on the first frame with nonzero movement; nothing in this class
   * sets it back.
   */
  private int lastDir;
  /**
   * Fling speed in hundredths of a unit per step().
   */
  private int pendingVelocity;
  /**
   * True when the touch began while a fling was running; such a touch only stops the fling and
   * cannot count as a tap.
   */
  private boolean wasMoving;

  public ScrollBar() {

  }

  /**
   * Negative limits become 0, and both positions are pulled inside the new limit; shrinking to 50
   * moves a currentPos of 80 to 50.
   */
  public final void setMaxPos(int maxPos) {
    if (maxPos < 0) {
      maxPos = 0;
    }
    this.maxPos = maxPos;
    if (this.currentPos > this.maxPos) {
      this.currentPos = this.maxPos;
    }
    if (this.targetPos > this.maxPos) {
      this.targetPos = this.maxPos;
    }
  }

  public ScrollBar(int boundRight, int boundBottom, int boundLeft, int boundTop, int style, int type, int maxPos, boolean flag) {
    this.boundRight = boundRight;
    this.boundBottom = boundBottom;
    this.boundLeft = boundLeft;
    this.boundTop = boundTop;
    this.maxPos = maxPos;
    if (this.maxPos < 0) {
      this.maxPos = 0;
    }
  }

  /**
   * Does nothing when there is no range to scroll.
   */
  public final void update() {
    if (this.maxPos <= 0) {
      return;
    }
    int pointer = 0;
    if (MainGameScreen.touchStarted[pointer]) {
      // Seeding every history slot with the touch-down coordinate makes the first drag delta 0.
      if (!this.active && MainGameScreen.isTouchedIn(this.boundRight, this.boundBottom, this.boundLeft, this.boundTop, pointer)) {
        for (int i = 0; i < this.history.length; ++i) {
          this.history[i] = MainGameScreen.touchY[pointer];
        }
        this.lastTarget = MainGameScreen.touchY[pointer];
        this.active = true;
        this.wasMoving = this.pendingVelocity != 0;
        this.pendingVelocity = 0;
      } else if (this.active) {
        ++this.stillCount;
        // After more than five frames held at the touch-down point, that point is cleared so a
        // long press is not taken as a tap.
        if (this.stillCount > 5 && this.lastTarget == MainGameScreen.touchY[pointer] && !this.wasMoving) {
          this.lastTarget = -1000;
        }
        int moved = MainGameScreen.touchY[pointer] - this.history[0];
        if (moved != 0 && this.lastDir != -1) {
          this.lastDir = -1;
        }
        for (int i = this.history.length - 1; i > 0; --i) {
          this.history[i] = this.history[i - 1];
        }
        this.history[0] = MainGameScreen.touchY[pointer];
        // Moving the finger down lowers the target, so content follows the finger; going from
        // history[0]=100 to 110 gives moved 10 and targetPos falls by 10.
        this.targetPos -= moved;
        if (this.targetPos < 0) {
          this.targetPos = 0;
        }
        if (this.targetPos > this.maxPos) {
          this.targetPos = this.maxPos;
        }
        // While currentPos is outside the range, a drag moves it at half speed.
        if (this.currentPos < 0 || this.currentPos > this.maxPos) {
          moved /= 2;
        }
        this.currentPos -= moved;
      }
    }
    if (MainGameScreen.releasedFlags[pointer] && this.active) {
      int moved = MainGameScreen.touchY[pointer] - this.history[0];
      MainGameScreen.releasedFlags[pointer] = false;
      // A release within 20 of both the last sample and the touch-down point, with no fling
      // running and the tap flag set, is a tap; it stops scrolling by setting the target to the
      // current position.
      if (MathUtil.abs(moved) < 20 && MathUtil.abs(MainGameScreen.touchY[pointer] - this.lastTarget) < 20 && !this.wasMoving && MainGameScreen.tapped[pointer]) {
        this.pendingVelocity = 0;
        this.targetPos = this.currentPos;
        this.lastTarget = -1000;
        this.stillCount = 0;
      } else if (this.lastDir != -1 && this.stillCount > 5) {
        this.stillCount = 0;
      } else if (this.lastDir == -1 && !this.wasMoving) {
        if (this.currentPos < 0) {
          this.targetPos = 0;
        } else if (this.currentPos > this.maxPos) {
          this.targetPos = this.maxPos;
        } else {
          // The sum telescopes to touch minus history[2]. With history {120,110,100} and touch 125
          // it is 25, which exceeds 10, so pendingVelocity becomes -1000 and the first step()
          // moves the target by -10.
          int totalMove = MainGameScreen.touchY[pointer] - this.history[0] + (this.history[0] - this.history[1]) + (this.history[1] - this.history[2]);
          int direction;
          if (totalMove > 10) {
            direction = 10;
          } else if (totalMove < -10) {
            direction = -10;
          } else {
            direction = 0;
          }
          this.pendingVelocity = -direction * 100;
        }
      }
      this.active = false;
      this.stillCount = 0;
      MainGameScreen.releasedFlags[pointer] = false;
    }
    // This final clamp keeps currentPos inside the range after update(); updateTouch() has no such
    // clamp and no early return for an empty range.
    if (this.currentPos <= 0) {
      this.currentPos = 0;
    }
    if (this.currentPos >= this.maxPos) {
      this.currentPos = this.maxPos;
    }
  }

  /**
   * Works like update() but on the x coordinate.
   */
  public final void updateTouch() {
    int pointer = 0;
    if (MainGameScreen.touchStarted[pointer]) {
      if (!this.active && MainGameScreen.isTouchedIn(this.boundRight, this.boundBottom, this.boundLeft, this.boundTop, pointer)) {
        for (int i = 0; i < this.history.length; ++i) {
          this.history[i] = MainGameScreen.touchX[pointer];
        }
        this.lastTarget = MainGameScreen.touchX[pointer];
        this.active = true;
        this.wasMoving = this.pendingVelocity != 0;
        this.pendingVelocity = 0;
      } else if (this.active) {
        ++this.stillCount;
        if (this.stillCount > 5 && this.lastTarget == MainGameScreen.touchX[pointer] && !this.wasMoving) {
          this.lastTarget = -1000;
        }
        int moved = MainGameScreen.touchX[pointer] - this.history[0];
        if (moved != 0 && this.lastDir != -1) {
          this.lastDir = -1;
        }
        for (int i = this.history.length - 1; i > 0; --i) {
          this.history[i] = this.history[i - 1];
        }
        this.history[0] = MainGameScreen.touchX[pointer];
        this.targetPos -= moved;
        if (this.targetPos < 0) {
          this.targetPos = 0;
        }
        if (this.targetPos > this.maxPos) {
          this.targetPos = this.maxPos;
        }
        if (this.currentPos < 0 || this.currentPos > this.maxPos) {
          moved /= 2;
        }
        this.currentPos -= moved;
      }
    }
    if (MainGameScreen.releasedFlags[pointer] && this.active) {
      int moved = MainGameScreen.touchX[pointer] - this.history[0];
      MainGameScreen.releasedFlags[pointer] = false;
      if (MathUtil.abs(moved) < 20 && MathUtil.abs(MainGameScreen.touchX[pointer] - this.lastTarget) < 20 && !this.wasMoving && MainGameScreen.tapped[pointer]) {
        this.pendingVelocity = 0;
        this.targetPos = this.currentPos;
        this.lastTarget = -1000;
        this.stillCount = 0;
      } else if (this.lastDir != -1 && this.stillCount > 5) {
        this.stillCount = 0;
      } else if (this.lastDir == -1 && !this.wasMoving) {
        if (this.currentPos < 0) {
          this.targetPos = 0;
        } else if (this.currentPos > this.maxPos) {
          this.targetPos = this.maxPos;
        } else {
          int totalMove = MainGameScreen.touchX[pointer] - this.history[0] + (this.history[0] - this.history[1]) + (this.history[1] - this.history[2]);
          int direction;
          if (totalMove > 10) {
            direction = 10;
          } else if (totalMove < -10) {
            direction = -10;
          } else {
            direction = 0;
          }
          this.pendingVelocity = -direction * 100;
        }
      }
      this.active = false;
      this.stillCount = 0;
      MainGameScreen.releasedFlags[pointer] = false;
    }
  }

  /**
   * Each call adds a hundredth of the velocity to the target, then scales the velocity by 9/10 and
   * zeroes it below a magnitude of 100; -1000 moves by -10, then -9, then -8, and so on.
   */
  public final void step() {
    if (this.pendingVelocity != 0 && !this.active) {
      this.targetPos += this.pendingVelocity / 100;
      if (this.targetPos < 0) {
        this.targetPos = 0;
      } else if (this.targetPos > this.maxPos) {
        this.targetPos = this.maxPos;
      } else {
        // While inside the range, currentPos jumps to the target; at a limit, only the target is
        // clamped and the easing below brings currentPos in.
        this.currentPos = this.targetPos;
      }
      this.pendingVelocity = this.pendingVelocity * 9 / 10;
      if (this.pendingVelocity < 100 && this.pendingVelocity > -100) {
        this.pendingVelocity = 0;
      }
    }
    if (this.currentPos != this.targetPos && !this.active) {
      // Adds four times the gap to the accumulator and moves by the accumulator divided by 16,
      // which is about a quarter of the gap per step; a gap of 10 moves 2 and keeps 8 in the
      // accumulator.
      this.delta = this.targetPos - this.currentPos << 2;
      this.velocityAcc += this.delta;
      this.currentPos += this.velocityAcc >> 4;
      this.velocityAcc &= 15;
    }
  }

  /**
   * Clamps into 0..maxPos; currentPos then catches up over later step() calls.
   */
  public final void setTargetPos(int targetPos) {
    if (targetPos < 0) {
      targetPos = 0;
    }
    if (targetPos > this.maxPos) {
      targetPos = this.maxPos;
    }
    this.targetPos = targetPos;
  }
}

/*
 * Tracks a one-axis scroll offset from touch pointer 0 of GameCanvas; update reads touchY and
 * updateFromSecondary reads touchX. A press inside the origin/size rectangle starts a drag that
 * moves currentPos and targetPos against the finger. On release the scroll either stops in place,
 * snaps to a bound or starts a fling. applyMomentum acts only while no drag is engaged: it spends
 * the fling and eases currentPos toward targetPos, which stays within 0 to maxPos.
 */
package game9;

public final class ScrollPhysics {

  /**
   * Fling speed in hundredths of a unit per applyMomentum call; a release sets it to 0 or to plus
   * or minus 1000.
   */
  private int momentum;   /** 惯性 */
  /**当前位置 */
  public int currentPos;
  /** 目标位置 */
  public int targetPos;
  /** 组件的位置 */
  public int originX;
  public int originY;
  /** 组件的宽高 */
  public int width;

  public int height;

  public int maxPos;
  /** 上一个触点的移动方向 */
  private int lastDirection;
  /** 手势是否按下 */
  public boolean engaged;

  /**
   * Frames counted while engaged; once past 5 with the finger still on the anchor, the anchor is
   * voided so the release cannot count as a tap.
   */
  private int idleFrames;

  private int anchor;
  private int[] history = new int[3];

  /**
   * True when a fling was running at the press; such a press only halts the fling, and its release
   * is neither a tap nor a new fling.
   */
  private boolean hadMomentum;

  private int stepDelta;

  private int fraction;


  public final void setMaxPos(int max) {
    if (max < 0) {
      max = 0;
    }
    this.maxPos = max;
    // Pulls positions down when the range shrinks: with max 300 and currentPos 450, both end at
    // most at 300.
    if (this.currentPos > this.maxPos) {
      this.currentPos = this.maxPos;
    }
    if (this.targetPos > this.maxPos) {
      this.targetPos = this.maxPos;
    }
  }

  public ScrollPhysics() {}

  public ScrollPhysics(int absX,
                       int absY,
                       int width,
                       int height,
                       int start,
                       int end,
                       int max,
                       boolean isDown) {

    this.originX = absX;
    this.originY = absY;
    this.width = width;
    this.height = height;
    this.maxPos = max;
    if (this.maxPos < 0) {
      this.maxPos = 0;
    }
  }

  public final void update() {
    if (maxPos <= 0){
      return;
    }
    if (GameCanvas.touchDown[0]) {
      if ((!engaged) && GameCanvas.isTouchInRect(originX, originY, width, height, 0)) {
        for (int idx = 0; idx < history.length; idx++) {
          history[idx] = GameCanvas.touchY[0];
        }
        anchor = GameCanvas.touchY[0];
        engaged = true;
        hadMomentum = momentum != 0;
        momentum = 0;
      }
      else if (engaged) {
        idleFrames++;
        if (idleFrames > 5 && anchor == GameCanvas.touchY[0] && (!hadMomentum)) {
          anchor = -1000;
        }
        // A finger moving down by 8 gives delta 8 and lowers both positions by 8, so the content
        // follows the finger.
        int delta = GameCanvas.touchY[0] - history[0];
        if (delta != 0 && lastDirection != -1) {
          lastDirection = -1;
        }
        for (int idx = history.length - 1; idx > 0; idx--) {
          history[idx] = history[idx - 1];
        }
        history[0] = GameCanvas.touchY[0];
        targetPos -= delta;
        if (targetPos < 0) {
          targetPos = 0;
        }
        if (targetPos > maxPos) {
          targetPos = maxPos;
        }
        if (currentPos < 0 || currentPos > maxPos) {
          delta /= 2;
        }
        currentPos -= delta;
      }
    }
    if (GameCanvas.touchHandled[0] && engaged) {
      int delta = GameCanvas.touchY[0] - history[0];
      GameCanvas.touchHandled[0] = false;
      // Tap test: the last frame moved under 20, the finger ended within 20 of the press point, no
      // fling was halted, and the touch is released; all motion then stops where it is.
      if (MathUtil.abs(delta) < 20
          && MathUtil.abs(GameCanvas.touchY[0] - anchor) < 20
          && (!hadMomentum)
          && GameCanvas.touchReleased[0]) {
        momentum = 0;
        targetPos = currentPos;
        anchor = -1000;
        idleFrames = 0;
      }
      else if (lastDirection != -1 && idleFrames > 5) {
        // lastDirection starts at 0 and is only ever set to -1, so this branch is a hold longer
        // than 5 frames before any drag has moved.
        idleFrames = 0;
      }
      else {
        if (lastDirection == -1 && (!hadMomentum)) {
          if (currentPos < 0) {
            targetPos = 0;
          }
          else if (currentPos > maxPos) {
            targetPos = maxPos;
          }
          else {
            // The terms telescope to touchY minus history[2]; travel beyond 10 either way gives a
            // fling of minus or plus 1000, otherwise no fling.
            int historyDelta =  GameCanvas.touchY[0] - history[0]
                                + (history[0] - history[1])
                                + (history[1] - history[2]);

            int direction = historyDelta > 10 ? 10 : historyDelta < -10 ? -10 : 0;
            momentum = -direction * 100;
          }
        }
      }
      engaged = false;
      idleFrames = 0;
      GameCanvas.touchHandled[0] = false;
    }
    if (currentPos <= 0) {
      currentPos = 0;
    }
    if (currentPos >= maxPos) {
      currentPos = maxPos;
    }
  }

  /**
   * 横向拖动
   */
  public final void updateFromSecondary() {
    if (GameCanvas.touchDown[0]) {
      if ((!engaged) && GameCanvas.isTouchInRect(originX, originY, width, height, 0)) {
        for (int idx = 0; idx < history.length; idx++) {
          history[idx] = GameCanvas.touchX[0];
        }
        anchor = GameCanvas.touchX[0];
        engaged = true;
        hadMomentum = momentum != 0;
        momentum = 0;
      }
      else if (engaged) {
        idleFrames++;
        if (idleFrames > 5 && anchor == GameCanvas.touchX[0] && (!hadMomentum)) {
          anchor = -1000;
        }
        int delta = GameCanvas.touchX[0] - history[0];
        if (delta != 0 && lastDirection != -1) {
          lastDirection = -1;
        }
        for (int idx = history.length - 1; idx > 0; idx--) {
          history[idx] = history[idx - 1];
        }
        history[0] = GameCanvas.touchX[0];
        targetPos -= delta;
        if (targetPos < 0) {
          targetPos = 0;
        }
        if (targetPos > maxPos) {
          targetPos = maxPos;
        }
        if (currentPos < 0 || currentPos > maxPos) {
          delta /= 2;
        }
        currentPos -= delta;
      }
    }
    if (GameCanvas.touchHandled[0] && engaged) {
      int delta = GameCanvas.touchX[0] - history[0];
      GameCanvas.touchHandled[0] = false;
      if (MathUtil.abs(delta) < 20
          && MathUtil.abs(GameCanvas.touchX[0] - anchor) < 20
          && (!hadMomentum)
          && GameCanvas.touchReleased[0]) {
        momentum = 0;
        targetPos = currentPos;
        anchor = -1000;
        idleFrames = 0;
      }
      else if (lastDirection != -1 && idleFrames > 5) {
        idleFrames = 0;
      }
      else {
        if (lastDirection == -1 && (!hadMomentum)) {
          if (currentPos < 0) {
            targetPos = 0;
          }
          else if (currentPos > maxPos) {
            targetPos = maxPos;
          }
          else {
            int historyDelta =  GameCanvas.touchX[0] - history[0]
                                + (history[0] - history[1])
                                + (history[1] - history[2]);

            int direction = historyDelta > 10 ? 10 : historyDelta < -10 ? -10 : 0;
            momentum = -direction * 100;
          }
        }
      }
      engaged = false;
      idleFrames = 0;
      GameCanvas.touchHandled[0] = false;
    }
  }

  public final void applyMomentum() {
    if (momentum != 0 && (!engaged)) {
      // A -1000 fling moves targetPos by -10, -9, -8, -7 and so on as momentum decays by a tenth
      // per call, ending inside plus or minus 100. Within range currentPos follows exactly; at a
      // bound targetPos stops and currentPos eases.
      targetPos += momentum / 100;
      if (targetPos < 0) {
        targetPos = 0;
      }
      else if (targetPos > maxPos) {
        targetPos = maxPos;
      }
      else {
        currentPos = targetPos;
      }
      momentum = momentum * 9 / 10;
      if (momentum < 100 && momentum > -100) {
        momentum = 0;
      }
    }
    if (currentPos != targetPos && (!engaged)) {
      // Four times the gap is added in sixteenths, so currentPos moves about a quarter of the gap
      // per call; a gap of 10 with fraction 0 gives 40, a step of 2, and 8 carried over.
      stepDelta = (targetPos - currentPos) << 2;
      fraction += stepDelta;
      currentPos += fraction >> 4;
      fraction &= 15;
    }
  }

  public final void setTargetPos(int pos) {
    if (pos < 0) {
      pos = 0;
    }
    if (pos > maxPos) {
      pos = maxPos;
    }
    this.targetPos = pos;
  }

}

/*
 * Tracks a scroll offset from 0 to maxPos, driven by touch point 0 from MainCanvas. position is
 * the value that moves on screen. shownPos is the target it eases toward. A frame first calls one
 * update method (updateScrollX reads touchY, updateScrollY reads touchX) to handle press, drag and
 * release, then animateSettle to apply fling momentum and spring position toward shownPos.
 * setMaxPos and setDisplayPos clamp values passed in from outside.
 */
package game7;

public final class ScrollBar {

    public int regionW;
    public int regionH;
    public int regionX;
    public int regionY;
    /**
     * Upper bound. It is never negative after the constructor or setMaxPos.
     */
    public int maxPos;
    /**
     * During a drag it can leave 0..maxPos; updateScrollX clamps it again at the end of each call.
     */
    public int position;
    /**
     * Clamped to 0..maxPos on drag, fling and setDisplayPos.
     */
    public int shownPos;
    public boolean engaged;
    private int direction;
    /**
     * The last three sampled coordinates, newest at index 0. They give the per-frame delta and the
     * release velocity.
     */
    private int[] history;
    /**
     * The coordinate at press. It is set to -1000 so that the within-20 tap test on release fails.
     */
    private int anchorValue;
    /**
     * Fling speed scaled by 100. animateSettle moves shownPos by momentum / 100 each frame.
     */
    private int momentum;
    /**
     * Counts frames while engaged and is reset on release.
     */
    private int stillFrames;
    private int springForce;
    /**
     * Keeps the fractional remainder of spring movement in its low 4 bits from one frame to the
     * next.
     */
    private int springVelocity;
    /**
     * True when the press came while a fling was still moving. Such a press only stops the fling
     * and is never taken as a tap or a new fling.
     */
    private boolean wasHeld;

    public ScrollBar() {
        history = new int[3];
    }

    /**
     * A negative max becomes 0, then position and shownPos are pulled down if they are above it.
     * Values below 0 are left as they are.
     */
    public final void setMaxPos(int max) {
        if (max < 0) {
            max = 0;
        }
        maxPos = max;
        if (position > maxPos) {
            position = maxPos;
        }
        if (shownPos > maxPos) {
            shownPos = maxPos;
        }
    }

    public ScrollBar(int regionW, int regionH, int regionX, int regionY, int ignored1, int ignored2, int maxPos, boolean ignoredFlag) {
        history = new int[3];
        this.regionW = regionW;
        this.regionH = regionH;
        this.regionX = regionX;
        this.regionY = regionY;
        this.maxPos = maxPos;

        if (this.maxPos < 0) {
            this.maxPos = 0;
        }
    }

    public final void updateScrollX() {
        // With nothing to scroll, all touch handling is skipped, including release.
        if (maxPos <= 0) {
            return;
        }

        if (MainCanvas.touchDown[0]) {
            // A drag starts only inside the region. Every history slot is filled with the press
            // coordinate, so the first delta and the release velocity start at zero.
            if ((!engaged) && (MainCanvas.isTouchInRect(regionW, regionH, regionX, regionY, 0))) {
                for (int i = 0; i < history.length; i++) {
                    history[i] = MainCanvas.touchY[0];
                }
                anchorValue = MainCanvas.touchY[0];
                engaged = true;
                // Whether a fling was running must be read before momentum is zeroed.
                wasHeld = momentum != 0;
                momentum = 0;
            } else if (engaged) {
                stillFrames += 1;
                // A finger resting on the press point for more than 5 frames cancels tap
                // detection.
                if ((stillFrames > 5) && (anchorValue == MainCanvas.touchY[0]) && (!wasHeld)) {
                    anchorValue = -1000;
                }
                int dx = MainCanvas.touchY[0] - history[0];
                if ((dx != 0) &&
                        (direction != -1)) {
                    direction = -1;
                }

                for (int i = history.length - 1; i > 0; i--) {
                    history[i] = history[(i - 1)];
                }
                history[0] = MainCanvas.touchY[0];
                // shownPos follows the finger and stays clamped. position follows without clamping
                // but at half speed while outside the range. For example, dx 8 moves it by 4 when
                // position is -3.
                shownPos -= dx;
                if (shownPos < 0) {
                    shownPos = 0;
                }
                if (shownPos > maxPos) {
                    shownPos = maxPos;
                }

                if ((position < 0) || (position > maxPos)) {
                    dx /= 2;
                }
                position -= dx;
            }
        }
        int dx;
        // Release is handled once per touchFired event, and the flag is cleared to use it up.
        if ((MainCanvas.touchFired[0]) && (engaged)) {
            dx = MainCanvas.touchY[0] - history[0];
            MainCanvas.touchFired[0] = false;

            // A tap, meaning little movement with no fling interrupted, stops all motion and pins
            // the target to the current position.
            if ((MathUtil.abs(dx) < 20) &&
                    (MathUtil.abs(MainCanvas.touchY[0] - anchorValue) < 20) &&
                    (!wasHeld) && (MainCanvas.touchReleased[0])) {
                momentum = 0;
                shownPos = position;
                anchorValue = -1000;
                stillFrames = 0;
            } else if ((direction != -1) &&
                    (stillFrames > 5)) {
                stillFrames = 0;
            } else if ((direction == -1) &&
                    (!wasHeld)) {
                // Overscroll snaps the target to the nearest bound so animateSettle springs back.
                // Otherwise the three deltas sum to touchY - history[2]. That sum is clamped to
                // ±10 and inverted. For example, a sum of 25 gives momentum -1000, while sums from
                // -10 to 10 give no fling.
                if (position < 0) {
                    shownPos = 0;
                } else if (position > maxPos) {
                    shownPos = maxPos;
                } else {
                    int i = MainCanvas.touchY[0] - history[0] + (history[0] - history[1]) + (history[1] - history[2]);
                    int j = 0;
                    if (i > 10) {
                        j = 10;
                    } else if (i < -10) {
                        j = -10;
                    }
                    momentum = (-j * 100);
                }
            }
            engaged = false;
            stillFrames = 0;
            MainCanvas.touchFired[0] = false;
        }

        // Final clamp, so position never stays out of range after this method.
        if (position <= 0) {
            position = 0;
        }

        if (position >= maxPos) {
            position = maxPos;
        }
    }

    /**
     * Same logic as updateScrollX but on touchX. It has no maxPos guard and no final clamp of
     * position, so any overscroll is left for animateSettle to resolve.
     */
    public final void updateScrollY() {
        if (MainCanvas.touchDown[0]) {
            if ((!engaged) && (MainCanvas.isTouchInRect(regionW, regionH, regionX, regionY, 0))) {
                for (int i = 0; i < history.length; i++) {
                    history[i] = MainCanvas.touchX[0];
                }
                anchorValue = MainCanvas.touchX[0];
                engaged = true;
                wasHeld = momentum != 0;
                momentum = 0;
            } else if (engaged) {
                stillFrames += 1;
                if ((stillFrames > 5) && (anchorValue == MainCanvas.touchX[0]) && (!wasHeld)) {
                    anchorValue = -1000;
                }
                int dx = MainCanvas.touchX[0] - history[0];
                if ((dx != 0) &&
                        (direction != -1)) {
                    direction = -1;
                }

                for (int i = history.length - 1; i > 0; i--) {
                    history[i] = history[(i - 1)];
                }
                history[0] = MainCanvas.touchX[0];
                shownPos -= dx;
                if (shownPos < 0) {
                    shownPos = 0;
                }
                if (shownPos > maxPos) {
                    shownPos = maxPos;
                }

                if ((position < 0) || (position > maxPos)) {
                    dx /= 2;
                }
                position -= dx;
            }
        }

        int dx;

        if ((MainCanvas.touchFired[0]) && (engaged)) {
            dx = MainCanvas.touchX[0] - history[0];
            MainCanvas.touchFired[0] = false;

            if ((MathUtil.abs(dx) < 20) &&
                    (MathUtil.abs(MainCanvas.touchX[0] - anchorValue) < 20) &&
                    (!wasHeld) && (MainCanvas.touchReleased[0])) {
                momentum = 0;
                shownPos = position;
                anchorValue = -1000;
                stillFrames = 0;
            } else if ((direction != -1) &&
                    (stillFrames > 5)) {
                stillFrames = 0;
            } else if ((direction == -1) &&
                    (!wasHeld)) {
                if (position < 0) {
                    shownPos = 0;
                } else if (position > maxPos) {
                    shownPos = maxPos;
                } else {
                    int i = MainCanvas.touchX[0] - history[0] + (history[0] - history[1]) + (history[1] - history[2]);
                    int j = 0;
                    if (i > 10) {
                        j = 10;
                    } else if (i < -10) {
                        j = -10;
                    }
                    momentum = (-j * 100);
                }
            }
            engaged = false;
            stillFrames = 0;
            MainCanvas.touchFired[0] = false;
        }
    }

    /**
     * Fling trace starting at momentum -1000: shownPos moves -10, then -9, then -8, decaying by
     * 9/10 each frame until |momentum| drops below 100. At a bound, shownPos is clamped and
     * position is not synced, so the spring below takes over.
     */
    public final void animateSettle() {
        if ((momentum != 0) && (!engaged)) {
            shownPos += momentum / 100;
            if (shownPos < 0) {
                shownPos = 0;
            } else if (shownPos > maxPos) {
                shownPos = maxPos;
            } else {
                position = shownPos;
            }

            momentum = (momentum * 9 / 10);
            if ((momentum < 100) && (momentum > -100)) {
                momentum = 0;
            }
        }

        // ease position toward shownPos, keeping the fractional remainder in the low 4 bits
        if ((position != shownPos) && (!engaged)) {
            // Example with a gap of 10 and springVelocity 0: force 40, so position moves 40 >> 4 =
            // 2 and 8 is carried to the next frame.
            springForce = ((shownPos - position) * 4);
            springVelocity += springForce;
            position += (springVelocity >> 4);
            springVelocity &= 0xF;
        }
    }

    /**
     * Sets only the target; position reaches it gradually through animateSettle.
     */
    public final void setDisplayPos(int idx) {
        if (idx < 0) {
            idx = 0;
        }
        if (idx > maxPos) {
            idx = maxPos;
        }
        shownPos = idx;
    }
}

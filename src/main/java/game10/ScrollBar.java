/*
 * Turns pointer drags into a scroll position kept in 0..maxLimit, with fling momentum and an eased
 * display value. updateLeft reads vertical touches from touchY and updateRight horizontal ones
 * from touchX; both move currentValue with the finger, keep the last three positions, and on
 * release treat the gesture as a tap, a still hold or a fling that loads pending. step, called
 * each frame, applies and decays that momentum and eases displayValue toward currentValue. The
 * update methods share pointer state with GameCanvas and clear pointerUp[0] once they consume a
 * release.
 */
package game10;

public final class ScrollBar {
    /**
     * minValue, maxValue, baseValue and limit are passed unchanged to GameCanvas.isPointerInside
     * as the hit area; only a press inside it starts a drag.
     */
    public int minValue;
    public int maxValue;
    public int baseValue;
    public int limit;
    /**
     * Upper bound of the range, never negative after the constructor or setMaxLimit; with the
     * no-argument constructor it stays 0 and updateLeft does nothing.
     */
    public int maxLimit;
    public int currentValue;
    public int displayValue;
    public boolean active;
    /**
     * Set when a press lands while momentum is still running; that press stops the momentum, and
     * its release counts as neither a tap nor a new fling.
     */
    private boolean locked;
    private int frames;
    /**
     * Last three touch coordinates, newest at index 0.
     */
    private int[] history = new int[3];
    /**
     * Coordinate where the drag began; set to -1000 after a still hold of more than 5 frames or a
     * tap, so the within-20 tap test then fails.
     */
    private int lastTarget;
    /**
     * Momentum times 100: -1000 moves currentValue by -10 on the next step.
     */
    private int pending;
    /**
     * Becomes -1 at the first nonzero move, which the release logic uses to tell a drag from a
     * still hold.
     */
    private int lastDelta;
    private int diff;
    private int velocity;

    public ScrollBar() {
    }

    /**
     * Negative input becomes 0, and both values are pulled down so none exceeds the new bound;
     * shrinking 300 to 200 with currentValue 250 leaves 200.
     */
    public final void setMaxLimit(int newMaxLimit) {
        if (newMaxLimit < 0) {
            newMaxLimit = 0;
        }

        this.maxLimit = newMaxLimit;
        if (this.displayValue > this.maxLimit) {
            this.displayValue = this.maxLimit;
        }

        if (this.currentValue > this.maxLimit) {
            this.currentValue = this.maxLimit;
        }

    }

    public ScrollBar(int baseValue, int limit, int minValue, int maxValue, int spare1, int spare2, int maxLimit, boolean spareFlag) {
        this.baseValue = baseValue;
        this.limit = limit;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.maxLimit = maxLimit;
        if (this.maxLimit < 0) {
            this.maxLimit = 0;
        }

    }

    public final void updateLeft() {
        if (this.maxLimit > 0) {
            int delta;
            int fling;
            if (GameCanvas.pointerDown[0]) {
                if (!this.active && GameCanvas.isPointerInside(this.baseValue, this.limit, this.minValue, this.maxValue, 0)) {
                    // Filling every slot with the press point makes the first move delta and the
                    // release fling measure from where the finger landed.
                    for(delta = 0; delta < this.history.length; ++delta) {
                        this.history[delta] = GameCanvas.touchY[0];
                    }

                    this.lastTarget = GameCanvas.touchY[0];
                    this.active = true;
                    this.locked = this.pending != 0;
                    this.pending = 0;
                } else if (this.active) {
                    ++this.frames;
                    if (this.frames > 5 && this.lastTarget == GameCanvas.touchY[0] && !this.locked) {
                        this.lastTarget = -1000;
                    }

                    if ((delta = GameCanvas.touchY[0] - this.history[0]) != 0 && this.lastDelta != -1) {
                        this.lastDelta = -1;
                    }

                    for(fling = this.history.length - 1; fling > 0; --fling) {
                        this.history[fling] = this.history[fling - 1];
                    }

                    this.history[0] = GameCanvas.touchY[0];
                    // The content moves against the finger: a 10 px drag downward lowers
                    // currentValue by 10, clamped to 0..maxLimit.
                    this.currentValue -= delta;
                    if (this.currentValue < 0) {
                        this.currentValue = 0;
                    }

                    if (this.currentValue > this.maxLimit) {
                        this.currentValue = this.maxLimit;
                    }

                    // Halving while displayValue is past an end gives a stretched feel: the finger
                    // travels twice as far as the displayed overshoot.
                    if (this.displayValue < 0 || this.displayValue > this.maxLimit) {
                        delta /= 2;
                    }

                    this.displayValue -= delta;
                }
            }

            if (GameCanvas.pointerUp[0] && this.active) {
                delta = GameCanvas.touchY[0] - this.history[0];
                GameCanvas.pointerUp[0] = false;
                // A tap must end within 20 of both the previous sample and the press point,
                // without a lock and with GameCanvas.tapped[0] set; it stops momentum and fixes
                // the target at the shown value.
                if (MathUtil.abs(delta) < 20 && MathUtil.abs(GameCanvas.touchY[0] - this.lastTarget) < 20 && !this.locked && GameCanvas.tapped[0]) {
                    this.pending = 0;
                    this.currentValue = this.displayValue;
                    this.lastTarget = -1000;
                    this.frames = 0;
                } else if (this.lastDelta != -1 && this.frames > 5) {
                    this.frames = 0;
                } else if (this.lastDelta == -1 && !this.locked) {
                    if (this.displayValue < 0) {
                        this.currentValue = 0;
                    } else if (this.displayValue > this.maxLimit) {
                        this.currentValue = this.maxLimit;
                    } else {
                        // The three differences telescope to touchY minus history[2], the travel
                        // over the last three samples; beyond 10 either way it becomes a fixed 10,
                        // anything smaller starts no fling. Travel of 25 px downward gives fling
                        // 10 and pending -1000.
                        if ((fling = GameCanvas.touchY[0] - this.history[0] + (this.history[0] - this.history[1]) + (this.history[1] - this.history[2])) > 10) {
                            fling = 10;
                        } else if (fling < -10) {
                            fling = -10;
                        } else {
                            fling = 0;
                        }

                        this.pending = -fling * 100;
                    }
                }

                this.active = false;
                this.frames = 0;
                GameCanvas.pointerUp[0] = false;
            }

            // Pins displayValue back into 0..maxLimit on every call, drag or not.
            if (this.displayValue <= 0) {
                this.displayValue = 0;
            }

            if (this.displayValue >= this.maxLimit) {
                this.displayValue = this.maxLimit;
            }

        }
    }

    /**
     * Same gesture logic as updateLeft on touchX, but without the maxLimit guard or the final
     * clamp of displayValue, so overshoot stays visible until step eases it back: from 0, two 10
     * px moves right give -10, then -15 after halving.
     */
    public final void updateRight() {
        if (GameCanvas.pointerDown[0]) {
            int delta;
            int index;
            if (!this.active && GameCanvas.isPointerInside(this.baseValue, this.limit, this.minValue, this.maxValue, 0)) {
                for(delta = 0; delta < this.history.length; ++delta) {
                    this.history[delta] = GameCanvas.touchX[0];
                }

                this.lastTarget = GameCanvas.touchX[0];
                this.active = true;
                this.locked = this.pending != 0;
                this.pending = 0;
            } else if (this.active) {
                ++this.frames;
                if (this.frames > 5 && this.lastTarget == GameCanvas.touchX[0] && !this.locked) {
                    this.lastTarget = -1000;
                }

                if ((delta = GameCanvas.touchX[0] - this.history[0]) != 0 && this.lastDelta != -1) {
                    this.lastDelta = -1;
                }

                for(index = this.history.length - 1; index > 0; --index) {
                    this.history[index] = this.history[index - 1];
                }

                this.history[0] = GameCanvas.touchX[0];
                this.currentValue -= delta;
                if (this.currentValue < 0) {
                    this.currentValue = 0;
                }

                if (this.currentValue > this.maxLimit) {
                    this.currentValue = this.maxLimit;
                }

                if (this.displayValue < 0 || this.displayValue > this.maxLimit) {
                    delta /= 2;
                }

                this.displayValue -= delta;
            }
        }

        if (GameCanvas.pointerUp[0] && this.active) {
            int releaseDelta = GameCanvas.touchX[0] - this.history[0];
            GameCanvas.pointerUp[0] = false;
            if (MathUtil.abs(releaseDelta) < 20 && MathUtil.abs(GameCanvas.touchX[0] - this.lastTarget) < 20 && !this.locked && GameCanvas.tapped[0]) {
                this.pending = 0;
                this.currentValue = this.displayValue;
                this.lastTarget = -1000;
                this.frames = 0;
            } else if (this.lastDelta != -1 && this.frames > 5) {
                this.frames = 0;
            } else if (this.lastDelta == -1 && !this.locked) {
                if (this.displayValue < 0) {
                    this.currentValue = 0;
                } else if (this.displayValue > this.maxLimit) {
                    this.currentValue = this.maxLimit;
                } else {
                    int fling;
                    if ((fling = GameCanvas.touchX[0] - this.history[0] + (this.history[0] - this.history[1]) + (this.history[1] - this.history[2])) > 10) {
                        fling = 10;
                    } else if (fling < -10) {
                        fling = -10;
                    } else {
                        fling = 0;
                    }

                    this.pending = -fling * 100;
                }
            }

            this.active = false;
            this.frames = 0;
            GameCanvas.pointerUp[0] = false;
        }

    }

    // 손을 뗀 뒤의 관성 이동과 표시값 보간
    public final void step() {
        // Each call moves currentValue by pending/100 and keeps nine tenths of pending, zeroing it
        // once below 100 in size: pending 1000 moves 10, 9, 8 and so on, 81 in all over 22 calls.
        // At an end currentValue is clamped and displayValue is left for the easing below.
        if (this.pending != 0 && !this.active) {
            this.currentValue += this.pending / 100;
            if (this.currentValue < 0) {
                this.currentValue = 0;
            } else if (this.currentValue > this.maxLimit) {
                this.currentValue = this.maxLimit;
            } else {
                this.displayValue = this.currentValue;
            }

            this.pending = this.pending * 9 / 10;
            if (this.pending < 100 && this.pending > -100) {
                this.pending = 0;
            }
        }

        if (this.displayValue != this.currentValue && !this.active) {
            // Moves a quarter of the gap in sixteenths: velocity >> 4 gives whole steps and & 15
            // keeps the 0..15 remainder for the next call. A gap of 100 moves 25 with nothing
            // kept; the remaining 75 moves 18 and keeps 12.
            this.diff = this.currentValue - this.displayValue << 2;
            this.velocity += this.diff;
            this.displayValue += this.velocity >> 4;
            this.velocity &= 15;
        }

    }

    /**
     * Clamps into 0..maxLimit; pending momentum is left running, and step eases displayValue to
     * the new target.
     */
    public final void setTarget(int value) {
        if (value < 0) {
            value = 0;
        }
        if (value > this.maxLimit) {
            value = this.maxLimit;
        }
        this.currentValue = value;
    }
}

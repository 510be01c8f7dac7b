/*
 * Tracks a touch-driven scroll offset with drag, fling and smooth easing. current is the target
 * offset, clamped to 0..max. position is the shown offset, which follows current. An update method
 * runs each frame to read pointer 0 from GameScreen, on Y or on X. A press inside the bar's
 * rectangle starts a drag, moving both offsets by the finger's movement. Release may stop the
 * scroll or start a fling. step() then decays the fling velocity into current and eases position
 * toward current.
 */
package unnamed;

public final class ScrollBar
{
    public int x;
    public int y;
    public int width;
    public int height;
    /**
     * Largest offset; never below 0.
     */
    public int max;
    /**
     * Shown offset; it moves with the finger while dragging and eases toward current otherwise.
     */
    public int position;
    /**
     * Fling speed in hundredths of a pixel per frame; 1000 moves current 10 pixels in a frame.
     */
    private int velocity;
    /**
     * Leftover easing movement in sixteenths of a pixel, carried between frames.
     */
    private int momentum;
    private int delta;
    /**
     * Target offset, always kept within 0..max.
     */
    public int current;
    /**
     * Frames held since the drag began; it only matters once it exceeds 5.
     */
    private int idleFrames;
    /**
     * Set to -1 on the first frame the finger moves; it marks the gesture as a drag.
     */
    private int direction;
    /**
     * Touch coordinate at press time. It is set to -1000 once the finger has been held still for
     * over 5 frames, so the tap-to-stop test can no longer match.
     */
    private int lastTarget;
    /**
     * Whether a fling was running when the finger went down; the press zeroes it to catch the
     * scroll.
     */
    private boolean wasMoving;
    /**
     * Last three touch samples, newest at index 0.
     */
    private int[] history;
    /**
     * True from a press inside the bar until release.
     */
    public boolean active;
    
    public ScrollBar() {
        this.history = new int[3];
    }
    
    /**
     * Negative values become 0. Both offsets are pulled down so they never exceed the new max.
     */
    public final void setMax(int value)
    {
        if (value < 0) {
            value = 0;
        }
        this.max = value;
        if (this.position > this.max) {
            this.position = this.max;
        }
        if (this.current > this.max) {
            this.current = this.max;
        }
    }
    
    /**
     * Only the rectangle and max are kept; offsets and velocity start at 0.
     */
    public ScrollBar(int x, int y, int width, int height, int idleLimit, int speed, int max, boolean active) {
        this.history = new int[3];
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.max = max;
        if (this.max < 0) {
            this.max = 0;
        }
    }

    public final void updateFromPrimary() {
        // With nothing to scroll, input is ignored entirely, including releases.
        if (this.max <= 0) {
            return;
        }
        if (GameScreen.pointerDown[0]) {
            // On press inside the rectangle, all history slots take the press coordinate, so the
            // first delta is measured from the press point.
            if (!this.active && GameScreen.hitTestSlot(this.x, this.y, this.width, this.height, 0)) {
                for (int historyIndex = 0; historyIndex < this.history.length; ++historyIndex) {
                    this.history[historyIndex] = GameScreen.touchY[0];
                }
                this.lastTarget = GameScreen.touchY[0];
                this.active = true;
                this.wasMoving = this.velocity != 0;
                this.velocity = 0;
            } else if (this.active) {
                ++this.idleFrames;
                if (this.idleFrames > 5 && this.lastTarget == GameScreen.touchY[0] && !this.wasMoving) {
                    this.lastTarget = -1000;
                }
                int delta = GameScreen.touchY[0] - this.history[0];
                if (delta != 0 && this.direction != -1) {
                    this.direction = -1;
                }
                for (int historyIndex = this.history.length - 1; historyIndex > 0; --historyIndex) {
                    this.history[historyIndex] = this.history[historyIndex - 1];
                }
                this.history[0] = GameScreen.touchY[0];
                this.current -= delta;
                if (this.current < 0) {
                    this.current = 0;
                }
                if (this.current > this.max) {
                    this.current = this.max;
                }
                // While position is outside 0..max, the drag moves it half as far.
                if (this.position < 0 || this.position > this.max) {
                    delta /= 2;
                }
                this.position -= delta;
            }
        }
        // Release is handled only for a gesture this bar started, and it consumes the tap flag.
        if (GameScreen.pointerTapped[0] && this.active) {
            int delta = GameScreen.touchY[0] - this.history[0];
            GameScreen.pointerTapped[0] = false;
            // A short release near the press point, with no fling running at press, stops the
            // scroll where it is shown.
            if (MathUtil.abs(delta) < 20 && MathUtil.abs(GameScreen.touchY[0] - this.lastTarget) < 20 && !this.wasMoving && GameScreen.pointerDragged[0]) {
                this.velocity = 0;
                this.current = this.position;
                this.lastTarget = -1000;
                this.idleFrames = 0;
            } else if (this.direction != -1 && this.idleFrames > 5) {
                this.idleFrames = 0;
            } else if (this.direction == -1 && !this.wasMoving) {
                if (this.position < 0) {
                    this.current = 0;
                } else if (this.position > this.max) {
                    this.current = this.max;
                } else {
                    // The sum telescopes to the current coordinate minus history[2]. For example,
                    // a finger moving up 15 pixels gives -15, capped to -10, so velocity is 1000.
                    // Any sum within -10..10 gives no fling.
                    int deltaSum = GameScreen.touchY[0] - this.history[0] + (this.history[0] - this.history[1]) + (this.history[1] - this.history[2]);
                    int cappedDelta;
                    if (deltaSum > 10) {
                        cappedDelta = 10;
                    } else if (deltaSum < -10) {
                        cappedDelta = -10;
                    } else {
                        cappedDelta = 0;
                    }
                    this.velocity = -cappedDelta * 100;
                }
            }
            this.active = false;
            this.idleFrames = 0;
            GameScreen.pointerTapped[0] = false;
        }
        // Keeps position within 0..max after the drag and after the release.
        if (this.position <= 0) {
            this.position = 0;
        }
        if (this.position >= this.max) {
            this.position = this.max;
        }
    }

    /**
     * Same gesture logic as updateFromPrimary but on the X coordinate. Unlike updateFromPrimary,
     * it has no early return for max 0 and no final clamp of position.
     */
    public final void updateFromSecondary() {
        if (GameScreen.pointerDown[0]) {
            if (!this.active && GameScreen.hitTestSlot(this.x, this.y, this.width, this.height, 0)) {
                for (int historyIndex = 0; historyIndex < this.history.length; ++historyIndex) {
                    this.history[historyIndex] = GameScreen.touchX[0];
                }
                this.lastTarget = GameScreen.touchX[0];
                this.active = true;
                this.wasMoving = this.velocity != 0;
                this.velocity = 0;
            } else if (this.active) {
                ++this.idleFrames;
                if (this.idleFrames > 5 && this.lastTarget == GameScreen.touchX[0] && !this.wasMoving) {
                    this.lastTarget = -1000;
                }
                int delta = GameScreen.touchX[0] - this.history[0];
                if (delta != 0 && this.direction != -1) {
                    this.direction = -1;
                }
                for (int historyIndex = this.history.length - 1; historyIndex > 0; --historyIndex) {
                    this.history[historyIndex] = this.history[historyIndex - 1];
                }
                this.history[0] = GameScreen.touchX[0];
                this.current -= delta;
                if (this.current < 0) {
                    this.current = 0;
                }
                if (this.current > this.max) {
                    this.current = this.max;
                }
                if (this.position < 0 || this.position > this.max) {
                    delta /= 2;
                }
                this.position -= delta;
            }
        }
        if (GameScreen.pointerTapped[0] && this.active) {
            int delta = GameScreen.touchX[0] - this.history[0];
            GameScreen.pointerTapped[0] = false;
            if (MathUtil.abs(delta) < 20 && MathUtil.abs(GameScreen.touchX[0] - this.lastTarget) < 20 && !this.wasMoving && GameScreen.pointerDragged[0]) {
                this.velocity = 0;
                this.current = this.position;
                this.lastTarget = -1000;
                this.idleFrames = 0;
            } else if (this.direction != -1 && this.idleFrames > 5) {
                this.idleFrames = 0;
            } else if (this.direction == -1 && !this.wasMoving) {
                if (this.position < 0) {
                    this.current = 0;
                } else if (this.position > this.max) {
                    this.current = this.max;
                } else {
                    int deltaSum = GameScreen.touchX[0] - this.history[0] + (this.history[0] - this.history[1]) + (this.history[1] - this.history[2]);
                    int cappedDelta;
                    if (deltaSum > 10) {
                        cappedDelta = 10;
                    } else if (deltaSum < -10) {
                        cappedDelta = -10;
                    } else {
                        cappedDelta = 0;
                    }
                    this.velocity = -cappedDelta * 100;
                }
            }
            this.active = false;
            this.idleFrames = 0;
            GameScreen.pointerTapped[0] = false;
        }
    }

    // Applies fling velocity, then eases position toward current in 1/16 steps.
    public final void step() {
        // Fling runs only while not dragging. If current is clamped at an end, position is not
        // synced here and is left for the easing below.
        if (this.velocity != 0 && !this.active) {
            this.current += this.velocity / 100;
            if (this.current < 0) {
                this.current = 0;
            } else if (this.current > this.max) {
                this.current = this.max;
            } else {
                this.position = this.current;
            }
            // Decays by a tenth per frame and stops below 100. For example, 1000 gives current
            // steps of 10, 9, 8, 7, 6, 5… until about the 22nd frame.
            this.velocity = this.velocity * 9 / 10;
            if (this.velocity < 100 && this.velocity > -100) {
                this.velocity = 0;
            }
        }
        if (this.position != this.current && !this.active) {
            // Each frame moves position by about a quarter of the gap. A gap of 40 makes delta
            // 160, so position moves 10 and momentum returns to 0. A gap of 1 adds 4 each frame,
            // so position moves 1 only on the fourth frame.
            this.delta = this.current - this.position << 2;
            this.momentum += this.delta;
            this.position += this.momentum >> 4;
            this.momentum &= 0xF;
        }
    }
    
    /**
     * Clamps the target to 0..max; position then follows through step().
     */
    public final void setCurrent(int value)
    {
        if (value < 0) {
            value = 0;
        }
        if (value > this.max) {
            value = this.max;
        }
        this.current = value;
    }
}

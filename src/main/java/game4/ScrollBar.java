/*
 * Turns pointer drags inside a rectangle into a scroll position between 0 and maxOffset, with a
 * fling after release and eased movement toward a target. update follows the vertical pointer
 * coordinate and updateSecondary the horizontal one. Both read the shared Game pointer arrays for
 * pointer 0 and clear Game.pointerPressedFrame[0] when they handle a release. animate must also be
 * called every frame, because it alone carries out a fling and moves offset toward targetOffset
 * once the pointer is up.
 */
package game4;

public final class ScrollBar
{
    public int originX;
    public int originY;	
    public int areaWidth;
    public int areaHeight;
    /**
     * offset is the position shown now and targetOffset is where it is heading; animate closes the
     * gap between them.
     */
    public int offset ;
    public int targetOffset;	
    public int maxOffset;	
    /**
     * The last three pointer positions, newest at index 0, used for per-frame drag deltas and for
     * the fling speed.
     */
    private int[] history;
    
    public boolean active;
    private boolean wasActive;
    private int delta;
    private int velocity;
    /**
     * Starts at 0 and is only ever set to -1, on the first drag frame in which the pointer moves.
     */
    private int lastDir;
    private int idleFrames;
    /**
     * Position where the press began; the value -1000 marks that the press can no longer count as
     * a tap.
     */
    private int lastValue;
    /**
     * Fling speed in hundredths of an offset unit per frame; animate adds pendingSpeed / 100 to
     * the target each frame.
     */
    private int pendingSpeed;
    
    /**
     * A negative limit becomes 0, and offset and target are pulled down to the new limit. For
     * example, shrinking the limit from 200 to 50 with offset 80 leaves offset at 50.
     */
    public void setMaxOffset(int offsetY) {
        if (offsetY < 0) {
            offsetY = 0;
        }
        this.maxOffset = offsetY;
        if (this.offset > this.maxOffset) {
            this.offset = this.maxOffset;
        }
        if (this.targetOffset > this.maxOffset) {
            this.targetOffset = this.maxOffset;
        }
    }
    
    public ScrollBar() {
        this.history = new int[3];
    }
    
    public ScrollBar(final int sx, final int sy, final int w, final int h, final int itemCount, final int rowHeight, final int maxOffset, final boolean b) {
        this.history = new int[3];
        this.originX = sx;
        this.originY = sy;
        this.areaWidth = w;
        this.areaHeight = h;
        this.maxOffset = maxOffset;
        if (this.maxOffset < 0) {
            this.maxOffset = 0;
        }
    }
    
    public final void update() {
        // With nothing to scroll it returns before looking at the pointer. A release in this state
        // therefore leaves pointerPressedFrame[0] set for other code.
        if (this.maxOffset <= 0) {
            return;
        }
        if (Game.pointerDown[0]) {
            if (!this.active && Game.isTapInRect(this.originX, this.originY, this.areaWidth, this.areaHeight, 0)) {
                // Filling the whole history with the press position makes the first drag delta 0.
                for (int i = 0; i < this.history.length; ++i) {
                    this.history[i] = Game.touchY[0];
                }
                this.lastValue = Game.touchY[0];
                this.active = true;
                // Remembers whether a fling was still running, so a touch that stops a fling is
                // not treated as a tap on release.
                this.wasActive = (this.pendingSpeed != 0);
                this.pendingSpeed = 0;
            }
            else if (this.active) {
                ++this.idleFrames;
                // Once the press has lasted more than five frames with the pointer still at its
                // start, the tap anchor is cleared, so the release cannot count as a tap.
                if (this.idleFrames > 5 && this.lastValue == Game.touchY[0] && !this.wasActive) {
                    this.lastValue = -1000;
                }
                int n = Game.touchY[0] - this.history[0];
                if (n != 0 && this.lastDir != -1) {
                    this.lastDir = -1;
                }
                for (int j = this.history.length - 1; j > 0; --j) {
                    this.history[j] = this.history[j - 1];
                }
                this.history[0] = Game.touchY[0];
                // Moving the pointer down by n lowers the target by n, so the content follows the
                // finger. offset moves by the same amount, but only half as far when it lies
                // outside 0 to maxOffset.
                this.targetOffset -= n;
                if (this.targetOffset < 0) {
                    this.targetOffset = 0;
                }
                if (this.targetOffset > this.maxOffset) {
                    this.targetOffset = this.maxOffset;
                }
                if (this.offset < 0 || this.offset > this.maxOffset) {
                    n /= 2;
                }
                this.offset -= n;
            }
        }
        if (Game.pointerPressedFrame[0] && this.active) {
            final int distance = Game.touchY[0] - this.history[0];
            Game.pointerPressedFrame[0] = false;
            // A tap is a release within 20 of both the previous position and the start, with no
            // fling interrupted and pointerClicked set. A tap stops scrolling at the current
            // offset.
            if (MathUtil.abs(distance) < 20 && MathUtil.abs(Game.touchY[0] - this.lastValue) < 20 && !this.wasActive && Game.pointerClicked[0]) {
                this.pendingSpeed = 0;
                this.targetOffset = this.offset;
                this.lastValue = -1000;
                this.idleFrames = 0;
            }
            else if (this.lastDir == -1 || this.idleFrames <= 5) {
                if (this.lastDir == -1 && !this.wasActive) {
                    if (this.offset < 0) {
                        this.targetOffset = 0;
                    }
                    else if (this.offset > this.maxOffset) {
                        this.targetOffset = this.maxOffset;
                    }
                    else {
                        // The three differences telescope to touchY minus history[2], the move
                        // over the last three frames. A move of -30 clamps step to -10, so
                        // pendingSpeed is 1000 and animate pushes the target forward by 10, 9, 8
                        // and so on each frame. A move within 10 either way gives no fling.
                        final int recentMove = Game.touchY[0] - this.history[0] + (this.history[0] - this.history[1]) + (this.history[1] - this.history[2]);
                        int step;
                        if (recentMove > 10) {
                            step = 10;
                        }
                        else if (recentMove < -10) {
                            step = -10;
                        }
                        else {
                            step = 0;
                        }
                        this.pendingSpeed = -step * 100;
                    }
                }
            }
            else {
                this.idleFrames = 0;
            }
            this.active = false;
            this.idleFrames = 0;
            Game.pointerPressedFrame[0] = false;
        }
        if (this.offset <= 0) {
            this.offset = 0;
        }
        if (this.offset >= this.maxOffset) {
            this.offset = this.maxOffset;
        }
    }
    
    /**
     * Follows the same steps as update on Game.touchX, except that it runs even when maxOffset is
     * 0 or less and does not clamp offset at the end.
     */
    public final void updateSecondary() {
        if (Game.pointerDown[0]) {
            if (!this.active && Game.isTapInRect(this.originX, this.originY, this.areaWidth, this.areaHeight, 0)) {
                for (int i = 0; i < this.history.length; ++i) {
                    this.history[i] = Game.touchX[0];
                }
                this.lastValue = Game.touchX[0];
                this.active = true;
                this.wasActive = (this.pendingSpeed != 0);
                this.pendingSpeed = 0;
            }
            else if (this.active) {
                ++this.idleFrames;
                if (this.idleFrames > 5 && this.lastValue == Game.touchX[0] && !this.wasActive) {
                    this.lastValue = -1000;
                }
                int n = Game.touchX[0] - this.history[0];
                if (n != 0 && this.lastDir != -1) {
                    this.lastDir = -1;
                }
                for (int j = this.history.length - 1; j > 0; --j) {
                    this.history[j] = this.history[j - 1];
                }
                this.history[0] = Game.touchX[0];
                this.targetOffset -= n;
                if (this.targetOffset < 0) {
                    this.targetOffset = 0;
                }
                if (this.targetOffset > this.maxOffset) {
                    this.targetOffset = this.maxOffset;
                }
                if (this.offset < 0 || this.offset > this.maxOffset) {
                    n /= 2;
                }
                this.offset -= n;
            }
        }
        if (Game.pointerPressedFrame[0] && this.active) {
            final int distance = Game.touchX[0] - this.history[0];
            Game.pointerPressedFrame[0] = false;
            if (MathUtil.abs(distance) < 20 && MathUtil.abs(Game.touchX[0] - this.lastValue) < 20 && !this.wasActive && Game.pointerClicked[0]) {
                this.pendingSpeed = 0;
                this.targetOffset = this.offset;
                this.lastValue = -1000;
                this.idleFrames = 0;
            }
            else if (this.lastDir == -1 || this.idleFrames <= 5) {
                if (this.lastDir == -1 && !this.wasActive) {
                    if (this.offset < 0) {
                        this.targetOffset = 0;
                    }
                    else if (this.offset > this.maxOffset) {
                        this.targetOffset = this.maxOffset;
                    }
                    else {
                        final int recentMove = Game.touchX[0] - this.history[0] + (this.history[0] - this.history[1]) + (this.history[1] - this.history[2]);
                        int step;
                        if (recentMove > 10) {
                            step = 10;
                        }
                        else if (recentMove < -10) {
                            step = -10;
                        }
                        else {
                            step = 0;
                        }
                        this.pendingSpeed = -step * 100;
                    }
                }
            }
            else {
                this.idleFrames = 0;
            }
            this.active = false;
            this.idleFrames = 0;
            Game.pointerPressedFrame[0] = false;
        }
    }
    
    public final void animate() {
        // While a fling runs, the target moves by a hundredth of pendingSpeed. offset jumps along
        // with it only while the target stays inside the range; otherwise easing carries it to the
        // clamped edge. The speed then loses a tenth each frame and stops once its size is under
        // 100.
        if (this.pendingSpeed != 0 && !this.active) {
            this.targetOffset += this.pendingSpeed / 100;
            if (this.targetOffset < 0) {
                this.targetOffset = 0;
            }
            else if (this.targetOffset > this.maxOffset) {
                this.targetOffset = this.maxOffset;
            }
            else {
                this.offset = this.targetOffset;
            }
            this.pendingSpeed = this.pendingSpeed * 9 / 10;
            if (this.pendingSpeed < 100 && this.pendingSpeed > -100) {
                this.pendingSpeed = 0;
            }
        }
        // eases offset toward targetOffset, keeping the low 4 bits as a fixed-point remainder
        if (this.offset != this.targetOffset && !this.active) {
            // Each frame offset moves about a quarter of the remaining gap. For offset 0, target
            // 100 and velocity 0, velocity becomes 400, offset gains 25 and the carry is 0. On the
            // next frame 300 is added, offset gains 18 and 12 is carried.
            this.delta = this.targetOffset - this.offset << 2;
            this.velocity += this.delta;
            this.offset += this.velocity >> 4;
            this.velocity &= 0xF;
        }
    }
    
    /**
     * Sets only the target, clamped to 0 to maxOffset; animate then eases offset toward it.
     */
    public final void setOffset(int i) {
    	int j = i;
    	if (j < 0) {
    		j = 0;
    	}
    	
    	if (j > this.maxOffset) {
    		j = this.maxOffset;
   		}
    	
    	this.targetOffset = j;
    }
}

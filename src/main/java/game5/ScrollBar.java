/*
 * Turns drags on one touch pointer inside a rectangle into a scroll offset, with flinging and
 * easing. update or updateHorizontal runs once per frame while input arrives: it moves value, the
 * target offset kept within 0 to maxValue, and position, the shown offset, and on release it
 * decides between a tap, a held release and a fling. settle, also called each frame, spends any
 * fling speed on value and eases position toward value. The touch state comes from static arrays
 * in GameCanvas.
 */
package game5;

public final class ScrollBar
{
    /**
     * Edges of the touch region tested with isTouchInRegion when a drag starts.
     */
    public int top;
    public int left;
    public int right;
    public int bottom;

    public int maxValue;
    public int value;
    public boolean active;
    /**
     * Frames counted since the drag began; once above 5 it marks the press as held rather than
     * quick.
     */
    private int stillCount;
    /**
     * Coordinate where the drag began, set to -1000 once the finger has been held there long
     * enough, so the release is no longer read as a tap.
     */
    private int lastTarget;
    /**
     * Starts at 0 and becomes -1 on the first frame with nonzero movement; no code in this class
     * sets it back.
     */
    private int trend;

    private boolean wasMoving;
    /**
     * Fling speed in hundredths of a unit per settle call; nonzero means the bar is still
     * coasting.
     */
    private int velocityBias;
    /**
     * Last three touch coordinates, newest at index 0, used for the per-frame step and the fling
     * estimate.
     */
    private int[] history = new int[3];
    public int position;
    private int velocity;
    private int delta;

    public ScrollBar()
    {
        
    }

    /**
     * A negative maximum becomes 0, and position and value are pulled down so neither is left
     * above the new maximum.
     */
    public final void setMaxValue(int val)
    {
        if (val < 0)
        {
            val = 0;
        }
        maxValue = val;

        if (position > maxValue)
        {
            position = maxValue;
        }

        if (value > maxValue)
        {
            value = maxValue;
        }
    }

    /**
     * Only the rectangle and the maximum are stored from these arguments, with a negative maximum
     * raised to 0.
     */
    public ScrollBar(int left, int top, int right, int bottom, int busyCheck, int idleTrend, int maxValue, boolean s)
    {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.maxValue = maxValue;

        if (this.maxValue < 0)
        {
            this.maxValue = 0;
        }
    }

    public final void update()
    {
        int moveDelta;

        // With nothing to scroll, touches are ignored and position is not clamped.
        if (maxValue <= 0)
        {
            return;
        }
        if (GameCanvas.pointerDown[0])
        {
            // A new drag starts only when the pointer is inside the rectangle; history is filled
            // with the current coordinate so the first step is 0.
            if (!active && GameCanvas.isTouchInRegion(left, top, right, bottom, 0))
            {
                for (int i = 0; i < history.length; i++)
                {
                    history[i] = GameCanvas.touchY[0];
                }

                lastTarget = GameCanvas.touchY[0];

                active = true;
                // A touch that lands while the bar is coasting is recorded as stopping the coast,
                // which later rules out treating it as a tap.
                wasMoving = velocityBias != 0;
                velocityBias = 0;
            }
            else
            {
                if (active)
                {
                    stillCount++;
                    if (stillCount > 5 && lastTarget == GameCanvas.touchY[0] && !wasMoving)
                    {
                        lastTarget = -1000;
                    }

                    // Content follows the finger, so moving the finger down 8 makes moveDelta 8
                    // and lowers value by 8.
                    moveDelta = GameCanvas.touchY[0] - history[0];

                    if (moveDelta != 0 && trend != -1)
                    {
                        trend = -1;
                    }

                    for (int i = (history.length - 1); i > 0; i--)
                    {
                        history[i] = history[i - 1];
                    }

                    history[0] = GameCanvas.touchY[0];
                    value -= moveDelta;

                    if (value < 0)
                    {
                        value = 0;
                    }

                    if (value > maxValue)
                    {
                        value = maxValue;
                    }

                    // Beyond either end, the step is halved, so position moves only half as far as
                    // the finger.
                    if (position < 0 || position > maxValue)
                    {
                        moveDelta /= 2;
                    }
                    position -= moveDelta;
                }
            }
        }

        if (GameCanvas.pointerReleased[0] && active)
        {
            // Distance moved since the last frame, checked by the tap test below.
            int totalDelta = GameCanvas.touchY[0] - history[0];

            // The flag is cleared as soon as the release is handled, so later readers of the
            // shared array in the same frame do not act on it again.
            GameCanvas.pointerReleased[0] = false;
            
            // A tap must move less than 20 in the last frame, end within 20 of where it began, not
            // stop a coast and be flagged as a tap by GameCanvas; it then jumps value to the shown
            // position and stops motion.
            if (Utils.abs(totalDelta) < 20 && Utils.abs(GameCanvas.touchY[0] - lastTarget) < 20 && !wasMoving && GameCanvas.pointerTapped[0])
            {
                velocityBias = 0;
                setValue(position);
                lastTarget = -1000;
                stillCount = 0;
            }
            else if (trend != -1 && stillCount > 5)
            {
                stillCount = 0;
            }
            else if (trend == -1 && !wasMoving)
            {
                if (position < 0)
                {
                    value = 0;
                }
                else if (position > maxValue)
                {
                    value = maxValue;
                }
                else
                {
                    // The three terms add up to the current coordinate minus history[2], the
                    // movement over the last few frames. For example, -15 is clamped to -10, which
                    // gives velocityBias 1000, and anything within ±10 gives no fling.
                    totalDelta = GameCanvas.touchY[0] - history[0];
                    totalDelta += (history[0] - history[1]);
                    totalDelta += (history[1] - history[2]);
                    if (totalDelta > 10)
                    {
                        moveDelta = 10;
                    }
                    else if (totalDelta < -10)
                    {
                        moveDelta = -10;
                    }
                    else
                    {
                        moveDelta = 0;
                    }
                    velocityBias = -moveDelta * 100;
                }
            }

            active = false;
            stillCount = 0;
            GameCanvas.pointerReleased[0] = false;
        }

        // After handling input, position is kept within 0 to maxValue, so overshoot from dragging
        // lasts only within this call.
        if (position <= 0)
        {
            position = 0;
        }

        if (position >= maxValue)
        {
            position = maxValue;
        }
    }

    /**
     * Same drag, tap and fling logic as update but on the x coordinate, without the early return
     * for maxValue <= 0 and without the final clamp on position.
     */
    public final void updateHorizontal()
    {
        int moveDelta;

        if (GameCanvas.pointerDown[0])
        {
            if (!active && GameCanvas.isTouchInRegion(left, top, right, bottom, 0))
            {
                for (int i = 0; i < history.length; i++)
                {
                    history[i] = GameCanvas.touchX[0];
                }

                lastTarget = GameCanvas.touchX[0];

                active = true;
                wasMoving = velocityBias != 0;
                velocityBias = 0;
            }
            else
            {
                if (active)
                {
                    stillCount++;
                    if (stillCount > 5 && lastTarget == GameCanvas.touchX[0] && !wasMoving)
                    {
                        lastTarget = -1000;
                    }
                    
                    moveDelta = GameCanvas.touchX[0] - history[0];

                    if (moveDelta != 0 && trend != -1)
                    {
                        trend = -1;
                    }

                    for (int i = (history.length - 1); i > 0; i--)
                    {
                        history[i] = history[i - 1];
                    }

                    history[0] = GameCanvas.touchX[0];
                    value -= moveDelta;

                    if (value < 0)
                    {
                        value = 0;
                    }

                    if (value > maxValue)
                    {
                        value = maxValue;
                    }

                    if (position < 0 || position > maxValue)
                    {
                        moveDelta /= 2;
                    }
                    position -= moveDelta;
                }
            }
        }
        if (GameCanvas.pointerReleased[0] && active)
        {
            int totalDelta = GameCanvas.touchX[0] - history[0];
            GameCanvas.pointerReleased[0] = false;
            
            if (Utils.abs(totalDelta) < 20 && Utils.abs(GameCanvas.touchX[0] - lastTarget) < 20 && !wasMoving && GameCanvas.pointerTapped[0])
            {
                velocityBias = 0;
                // Assigned directly rather than through setValue, so an out-of-range position is
                // not clamped here.
                value = position;
                lastTarget = -1000;
                stillCount = 0;
            }
            else if (trend != -1 && stillCount > 5)
            {
                stillCount = 0;
            }
            else if (trend == -1 && !wasMoving)
            {
                if (position < 0)
                {
                    value = 0;
                }
                else if (position > maxValue)
                {
                    value = maxValue;
                }
                else
                {
                    totalDelta = GameCanvas.touchX[0] - history[0];
                    totalDelta += (history[0] - history[1]);
                    totalDelta += (history[1] - history[2]);
                    if (totalDelta > 10)
                    {
                        moveDelta = 10;
                    }
                    else if (totalDelta < -10)
                    {
                        moveDelta = -10;
                    }
                    else
                    {
                        moveDelta = 0;
                    }
                    velocityBias = -moveDelta * 100;
                }
            }

            active = false;
            stillCount = 0;
            GameCanvas.pointerReleased[0] = false;
        }
    }

    public final void settle()
    {
        if (velocityBias != 0 && !active)
        {
            // A bias of 1000 adds 10, then 9, then 8 and so on, since it shrinks to nine tenths
            // each call and is zeroed once below 100 in size.
            value += velocityBias / 100;
            if (value < 0)
            {
                value = 0;
            }
            else if (value > maxValue)
            {
                value = maxValue;
            }
            else
            {
                // While the fling stays in range, position follows value directly; at an end,
                // value is clamped and the easing below moves position instead.
                position = value;
            }
            velocityBias = velocityBias * 9 / 10;

            if (velocityBias < 100 && velocityBias > -100)
            {
                velocityBias = 0;
            }
        }
        
        // Ease the displayed position towards the target value
        if (position != value && !active)
        {
            // The gap is scaled by 4 and shifted down by 4, so each call closes about a quarter of
            // it: value 100, position 0 gives delta 400 and moves position by 25.
            delta = value - position << 2;
            velocity += delta;
            position += velocity >> 4;
            // Keeps the low four bits as a sub-step remainder, so small gaps build up over several
            // calls and still move position by 1.
            velocity &= 0xf;
        }
    }

    /**
     * Clamps into 0 to maxValue before storing; position is left for settle to ease toward the new
     * value.
     */
    public final void setValue(int val)
    {
        if (val < 0)
        {
            val = 0;
        }
        if (val > maxValue)
        {
            val = maxValue;
        }
        value = val;
    }
}

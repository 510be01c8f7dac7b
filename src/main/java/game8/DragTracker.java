/*
 * Turns pointer-0 drags that begin inside a rectangle into a scroll offset with fling momentum.
 * Each frame a caller runs updateHorizontal or updateVertical, which read GameScreen2's pointer
 * arrays and shift the offset by the finger's movement, then applyMomentum, which coasts position
 * by velocity and eases lastPosition toward it. position is the target and stays within
 * 0..maxPosition; lastPosition trails it and, in updateVertical, can run past the range during a
 * drag before being eased back.
 */
package game8;

public final class DragTracker
{

    public int width;
    public int height;
    public int originX;
    public int originY;
    /**
     * Starts at 0 and becomes -1 on the first frame with finger movement; no shown code sets it
     * back.
     */
    private int lastDir;
    public int position;
    public int lastPosition;
    public int maxPosition;
    private int frames;
    /**
     * Coordinate where the drag began, or -1000 once the finger has held still there for more than
     * 5 frames, so the release cannot count as a tap.
     */
    private int anchor;
    private int history[];
    public boolean tracking;
    /**
     * True when the drag began while velocity was non-zero, so that touch only stops the coasting
     * and neither taps nor flings.
     */
    private boolean flung;
    private int velocity;
    private int delta;
    private int momentum;

    public DragTracker()
    {
        history = new int[3];
    }

    /**
     * A negative limit becomes 0, and offsets above the new limit are pulled down to it; offsets
     * below 0 are left alone.
     */
    public final void setMaxPosition(int max)
    {
        if(max < 0)
        {
            max = 0;
        }
        maxPosition = max;
        if(lastPosition > maxPosition)
        {
            lastPosition = maxPosition;
        }
        if(position > maxPosition)
        {
            position = maxPosition;
        }
    }

    public DragTracker(int x, int y, int w, int h, int ignoredValue, int ignoredValue2, int max, boolean ignoredFlag)
    {
        history = new int[3];
        originX = x;
        originY = y;
        width = w;
        height = h;
        maxPosition = max;
        if(maxPosition < 0)
        {
            maxPosition = 0;
        }
    }

    public final void updateHorizontal()
    {
        // With nothing to scroll, a tracker from the no-argument constructor stays idle here until
        // setMaxPosition gets a positive limit.
        if(maxPosition <= 0)
        {
            return;
        }
        if(GameScreen2.pointerDown[0])
        {
            if(!tracking && GameScreen2.isTouchInRect(originX, originY, width, height, 0))
            {
                for(int i = 0; i < history.length; i++)
                {
                    history[i] = GameScreen2.pointerX[0];
                }

                anchor = GameScreen2.pointerX[0];
                tracking = true;
                flung = velocity != 0;
                velocity = 0;
            } else
            if(tracking)
            {
                frames++;
                if(frames > 5 && anchor == GameScreen2.pointerX[0] && !flung)
                {
                    anchor = -1000;
                }
                int moved;
                if((moved = GameScreen2.pointerX[0] - history[0]) != 0 && lastDir != -1)
                {
                    lastDir = -1;
                }
                for(int k = history.length - 1; k > 0; k--)
                {
                    history[k] = history[k - 1];
                }

                history[0] = GameScreen2.pointerX[0];
                // The offset moves opposite to the finger: a move of -12 (leftward) raises
                // position by 12, then it is clamped to 0..maxPosition.
                position -= moved;
                if(position < 0)
                {
                    position = 0;
                }
                if(position > maxPosition)
                {
                    position = maxPosition;
                }
                if(lastPosition < 0 || lastPosition > maxPosition)
                {
                    moved /= 2;
                }
                lastPosition -= moved;
            }
        }
        if(GameScreen2.pointerReleased[0] && tracking)
        {
            int moved = GameScreen2.pointerX[0] - history[0];
            GameScreen2.pointerReleased[0] = false;
            // A tap moved under 20 since the last frame and under 20 from anchor, did not stop a
            // fling, and is marked by GameScreen2 as a click; it snaps position to lastPosition
            // and stops motion.
            if(MathUtil.abs(moved) < 20 && MathUtil.abs(GameScreen2.pointerX[0] - anchor) < 20 && !flung && GameScreen2.pointerClick[0])
            {
                velocity = 0;
                position = lastPosition;
                anchor = -1000;
                frames = 0;
            } else
            if(lastDir != -1 && frames > 5)
            {
                frames = 0;
            } else
            if(lastDir == -1 && !flung)
            {
                if(lastPosition < 0)
                {
                    position = 0;
                } else
                if(lastPosition > maxPosition)
                {
                    position = maxPosition;
                } else
                {
                    // The three differences telescope to the pointer minus history[2]: history
                    // 100, 110, 120 (newest first) and a release at 90 give -30, clamped to -10,
                    // so velocity becomes 1000.
                    int recentMove = GameScreen2.pointerX[0] - history[0] + (history[0] - history[1]) + (history[1] - history[2]);
                    int flingStep;
                    // Any move beyond 10 gives the same fixed speed and 10 or less gives none, so
                    // a slow release does not coast.
                    if(recentMove > 10)
                    {
                        flingStep = 10;
                    } else
                    if(recentMove < -10)
                    {
                        flingStep = -10;
                    } else
                    {
                        flingStep = 0;
                    }

                    velocity = -flingStep * 100;
                }
            }
            tracking = false;
            frames = 0;
            GameScreen2.pointerReleased[0] = false;
        }
        if(lastPosition <= 0)
        {
            lastPosition = 0;
        }
        if(lastPosition >= maxPosition)
        {
            lastPosition = maxPosition;
        }
    }

    /**
     * Works like updateHorizontal on the y axis, but runs even when maxPosition is 0 and takes
     * taps through setPosition.
     */
    public final void updateVertical()
    {
        if(GameScreen2.pointerDown[0])
        {
            if(!tracking && GameScreen2.isTouchInRect(originX, originY, width, height, 0))
            {
                for(int i = 0; i < history.length; i++)
                {
                    history[i] = GameScreen2.pointerY[0];
                }

                anchor = GameScreen2.pointerY[0];
                tracking = true;
                flung = velocity != 0;
                velocity = 0;
            } else
            if(tracking)
            {
                frames++;
                if(frames > 5 && anchor == GameScreen2.pointerY[0] && !flung)
                {
                    anchor = -1000;
                }
                int moved;
                if((moved = GameScreen2.pointerY[0] - history[0]) != 0 && lastDir != -1)
                {
                    lastDir = -1;
                }
                for(int k = history.length - 1; k > 0; k--)
                {
                    history[k] = history[k - 1];
                }

                history[0] = GameScreen2.pointerY[0];
                position -= moved;
                if(position < 0)
                {
                    position = 0;
                }
                if(position > maxPosition)
                {
                    position = maxPosition;
                }
                if(lastPosition < 0 || lastPosition > maxPosition)
                {
                    // Once lastPosition is past an end it follows the finger at half speed;
                    // integer division rounds toward zero, so a 1-unit move adds nothing there.
                    moved /= 2;
                }
                lastPosition -= moved;
            }
        }
        if(GameScreen2.pointerReleased[0] && tracking)
        {
            int moved = GameScreen2.pointerY[0] - history[0];
            GameScreen2.pointerReleased[0] = false;
            if(MathUtil.abs(moved) < 20 && MathUtil.abs(GameScreen2.pointerY[0] - anchor) < 20 && !flung && GameScreen2.pointerClick[0])
            {
                velocity = 0;
                setPosition(lastPosition);
                anchor = -1000;
                frames = 0;
            } else
            if(lastDir != -1 && frames > 5)
            {
                frames = 0;
            } else
            if(lastDir == -1 && !flung)
            {
                // A release past an end sets position to that end and starts no fling;
                // applyMomentum then eases lastPosition back.
                if(lastPosition < 0)
                {
                    position = 0;
                } else
                if(lastPosition > maxPosition)
                {
                    position = maxPosition;
                } else
                {
                    int recentMove = GameScreen2.pointerY[0] - history[0] + (history[0] - history[1]) + (history[1] - history[2]);
                    int flingStep;
                    if(recentMove > 10)
                    {
                        flingStep = 10;
                    } else
                    if(recentMove < -10)
                    {
                        flingStep = -10;
                    } else
                    {
                        flingStep = 0;
                    }

                    velocity = -flingStep * 100;
                }
            }
            tracking = false;
            frames = 0;
            GameScreen2.pointerReleased[0] = false;
        }
    }

    public final void applyMomentum()
    {
        // Skipped during a drag. Velocity 1000 adds 10, then 9, 8, 7 and so on as it shrinks by
        // 9/10 per frame, and is zeroed once under 100; at an end lastPosition is left to the
        // easing.
        if(velocity != 0 && !tracking)
        {
            position += velocity / 100;
            if(position < 0)
            {
                position = 0;
            } else
            if(position > maxPosition)
            {
                position = maxPosition;
            } else
            {
                lastPosition = position;
            }
            velocity = velocity * 9 / 10;
            if(velocity < 100 && velocity > -100)
            {
                velocity = 0;
            }
        }
        if(lastPosition != position && !tracking)
        {
            // ease lastPosition toward position in 1/16 steps, carrying the remainder
            delta = position - lastPosition << 2;
            // Each frame closes about a quarter of the gap: position 100 and lastPosition 0 give
            // momentum 400, a step of 25 and remainder 0; the next gap of 75 gives 300, a step of
            // 18 and remainder 12.
            momentum += delta;
            lastPosition += momentum >> 4;
            momentum &= 0xf;
        }
    }

    /**
     * Clamps to 0..maxPosition and sets only position; lastPosition follows through
     * applyMomentum's easing.
     */
    public final void setPosition(int value)
    {
        if(value < 0)
        {
            value = 0;
        }
        if(value > maxPosition)
        {
            value = maxPosition;
        }
        position = value;
    }
}

/*
 * Eases a 2D scroll position toward a target, keeping each axis inside 0 to its max. setBounds and
 * setPosition clamp the position and snap the target to it. setTarget starts a move, and each
 * animate call closes part of the gap.
 */
package game5;

public final class SmoothScroller {

    public int x;
    public int y;
    public int targetX;
    public int targetY;
    private int velocityX;
    private int velocityY;
    public int maxX;
    public int maxY;
    private int accumulatorX;
    private int accumulatorY;

    public final void setBounds(int newMaxX, int newMaxY, int newX, int newY) {
        maxX = newMaxX;
        maxY = newMaxY;
        if (maxY < 0) maxY = 0;
        if (maxX < 0) maxX = 0;
        if (newX > newMaxX) newX = newMaxX;
        if (newX < 0) newX = 0;
        if (newY > newMaxY) newY = newMaxY;
        if (newY < 0) newY = 0;
        x = newX;
        y = newY;
        targetX = newX;
        targetY = newY;
    }

    public final void setPosition(int newX, int newY) {
        if (newX < 0) newX = 0;
        if (newX > maxX) newX = maxX;
        if (newY < 0) newY = 0;
        if (newY > maxY) newY = maxY;
        x = newX;
        y = newY;
        targetX = newX;
        targetY = newY;
    }

    public final void setTarget(int newTargetX, int newTargetY) {
        targetX = newTargetX;
        targetY = newTargetY;
    }

    /**
     * Each call moves about one eighth of the remaining distance and carries the remainder in the
     * accumulator's low 4 bits. From x 0 toward 100: 200 >> 4 adds 12 and leaves 8. Next, 176 + 8
     * = 184 adds 11, giving 23.
     */
    public final void animate() {

        if (x != targetX) {
            velocityX = (targetX - x) << 1;
            accumulatorX += velocityX;
            x += accumulatorX >> 4;
            accumulatorX &= 15;
            if (x < 0) x = 0;
            if (x > maxX) x = maxX;
        }

        if (y != targetY) {
            velocityY = (targetY - y) << 1;
            accumulatorY += velocityY;
            y += accumulatorY >> 4;
            accumulatorY &= 15;
            if (y < 0) y = 0;
            if (y > maxY) y = maxY;
        }
    }
}

/*
 * Eased two-axis scroll position: setBounds fixes the limits and a start, setTarget picks a
 * destination, and each step call moves pos a fraction of the remaining distance toward target,
 * clamped to 0..max. setPosition jumps at once and clears any pending movement by setting target
 * equal to pos.
 */
package unnamed;

public final class SmoothScroller {

    public int posX;
    public int posY;
    public int targetX;
    public int targetY;
    public int maxX;
    public int maxY;

    private int velocityX;
    private int accumX;
    private int velocityY;
    private int accumY;

    /**
     * Negative limits become 0; velX and velY are the starting position, clamped to 0..limit, and
     * both pos and target take it so nothing moves until a new target is set.
     */
    public final void setBounds(int targetX, int targetY, int velX, int velY) {
        this.maxX = targetX;
        this.maxY = targetY;
        if (this.maxY < 0) {
            this.maxY = 0;
        }
        if (this.maxX < 0) {
            this.maxX = 0;
        }
        if (velX > targetX) {
            velX = targetX;
        }
        if (velX < 0) {
            velX = 0;
        }
        if (velY > targetY) {
            velY = targetY;
        }
        if (velY < 0) {
            velY = 0;
        }
        this.posX = velX;
        this.posY = velY;
        this.targetX = velX;
        this.targetY = velY;
    }

    public final void setPosition(int x, int y) {
        if (x < 0) {
            x = 0;
        }
        if (x > this.maxX) {
            x = this.maxX;
        }
        if (y < 0) {
            y = 0;
        }
        if (y > this.maxY) {
            y = this.maxY;
        }
        this.posX = x;
        this.posY = y;
        this.targetX = x;
        this.targetY = y;
    }

    /**
     * Not clamped; step clamps pos instead, so pos stops at the edge for a target outside the
     * bounds.
     */
    public final void setTarget(int x, int y) {
        this.targetX = x;
        this.targetY = y;
    }

    public final void step() {
        if (this.posX != this.targetX) {
            // Moves 2/16 = 1/8 of the remaining gap per step and keeps the low 4 bits as a carry:
            // a gap of 100 adds 200, pos moves 12 and 8 carries. For small gaps the carry builds
            // up until pos reaches the target.
            this.velocityX = this.targetX - this.posX << 1;
            this.accumX += this.velocityX;
            this.posX += this.accumX >> 4;
            this.accumX &= 15;
            if (this.posX < 0) {
                this.posX = 0;
            }
            if (this.posX > this.maxX) {
                this.posX = this.maxX;
            }
        }
        if (this.posY != this.targetY) {
            this.velocityY = this.targetY - this.posY << 1;
            this.accumY += this.velocityY;
            this.posY += this.accumY >> 4;
            this.accumY &= 15;
            if (this.posY < 0) {
                this.posY = 0;
            }
            if (this.posY > this.maxY) {
                this.posY = this.maxY;
            }
        }
    }
}

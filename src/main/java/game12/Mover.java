/*
 * Holds a 2D position that eases toward a target and stays within 0..maxX and 0..maxY. setBounds
 * and moveTo place the position at once and make it the target. setTarget sets only the target.
 * animate, called once per frame, moves part of the remaining distance.
 */
package game12;

public final class Mover {
    public int posX;
    public int posY;
    public int targetX;
    public int targetY;
    // max horizontal displacement
    public int maxX;
    // max vertical displacement
    public int maxY;
    private int velX;
    private int fracX; 
    private int velY;
    private int fracY;

    /**
     * Negative limits become 0. The position is clamped to the raw limit first and then to 0, so a
     * negative maxDx still gives posX 0.
     */
    public final void setBounds(int maxDx, int maxDy, int posX, int posY) {
        this.maxX = maxDx;
		this.maxY=maxDy;
        if (this.maxY < 0) {
            this.maxY = 0;
        }
        if (this.maxX < 0) {
            this.maxX = 0;
        }
        if (posX > maxDx) {
            posX = maxDx;
        }
        if (posX < 0) {
            posX = 0;
        }
        if (posY > maxDy) {
            posY = maxDy;
        }
        if (posY < 0) {
            posY = 0;
        }
		this.posX=posX;
		this.posY=posY;
        targetX = posX;
        targetY = posY;
    }

    public final void moveTo(int posX, int posY) {
        if (posX < 0) {
            posX = 0;
        }
        if (posX > this.maxX) {
            posX = this.maxX;
        }
        if (posY < 0) {
            posY = 0;
        }
        if (posY > this.maxY) {
            posY = this.maxY;
        }
        this.posX = posX;
        this.posY = posY;
        targetX = posX;
        targetY = posY;
    }

    /**
     * The target is not clamped here. animate clamps the position as it moves.
     */
    public final void setTarget(int dx, int dy) {
        this.targetX = dx;
        this.targetY = dy;
    }

	/**
	 * Eases the position toward the target using 4-bit fixed-point fractions.
	 */
    public final void animate() {
        if (this.posX != this.targetX) {
            // Moves about one eighth of the gap per call, carrying the remainder. From 0 toward
            // 100: velX 200, fracX 200, posX gains 12 and fracX keeps 8. Next call: gap 88, fracX
            // 8 + 176 = 184, posX gains 11.
            velX = ((targetX - posX) << 1);
            fracX += velX;
            posX += fracX >> 4;
            // Keeps the low 4 bits (0..15) as the remainder for the next call. The result is
            // non-negative even when the sum was negative.
            fracX &= 15;
            if (this.posX < 0) {
                this.posX = 0;
            }
            if (this.posX > this.maxX) {
                this.posX = this.maxX;
            }
        }

        if (this.posY != this.targetY) {
            velY = ((targetY - posY) << 1);
            fracY += velY;
            posY += fracY >> 4;
            fracY &= 15;
            if (this.posY < 0) {
                this.posY = 0;
            }
            if (this.posY > this.maxY) {
                this.posY = this.maxY;
            }
        }
    }

}

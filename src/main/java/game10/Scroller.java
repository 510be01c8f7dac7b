/*
 * Tracks a two-dimensional scroll position held within 0..maxX and 0..maxY. setBounds and moveTo
 * jump at once and set the target to the same point, so step does nothing until setTarget records
 * a new goal. step then approaches that goal a little on each call. Targets are not clamped, but
 * step clamps every position it produces.
 */
package game10;

public final class Scroller {
	public int x;
	public int y;
	public int targetX;
	public int targetY;
	public int maxX;
	public int maxY;
	private int accelX;
	private int velocityX;
	private int accelY;
	private int velocityY;

	/**
	 * Negative limits become 0 and the start position is clamped into range.
	 */
	public final void setBounds(int maxX, int maxY, int x, int y) {
		this.maxX = maxX;
		this.maxY = maxY;
		if (this.maxY < 0) {
			this.maxY = 0;
		}

		if (this.maxX < 0) {
			this.maxX = 0;
		}

		if (x > maxX) {
			x = maxX;
		}

		if (x < 0) {
			x = 0;
		}

		if (y > maxY) {
			y = maxY;
		}

		if (y < 0) {
			y = 0;
		}

		this.x = x;
		this.y = y;
		this.targetX = x;
		this.targetY = y;
	}

	public final void moveTo(int x, int y) {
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

		this.x = x;
		this.y = y;
		this.targetX = x;
		this.targetY = y;
	}

	public final void setTarget(int targetX, int targetY) {
		this.targetX = targetX;
		this.targetY = targetY;
	}

	// Eases toward the target in 1/16 steps, keeping the fractional remainder.
	public final void step() {
		if (this.x != this.targetX) {
			// The distance is doubled and added to the carry, and only whole sixteenths move x.
			// From x 0 toward 10, the first call adds 20, moves 1 and carries 4; the next moves 1
			// more. Going down, >> floors and & 15 keeps a carry of 0 to 15, so -20 moves 2 and
			// carries 12.
			this.accelX = this.targetX - this.x << 1;
			this.velocityX += this.accelX;
			this.x += this.velocityX >> 4;
			this.velocityX &= 15;
			if (this.x < 0) {
				this.x = 0;
			}

			if (this.x > this.maxX) {
				this.x = this.maxX;
			}
		}

		if (this.y != this.targetY) {
			this.accelY = this.targetY - this.y << 1;
			this.velocityY += this.accelY;
			this.y += this.velocityY >> 4;
			this.velocityY &= 15;
			if (this.y < 0) {
				this.y = 0;
			}

			if (this.y > this.maxY) {
				this.y = this.maxY;
			}
		}

	}
}

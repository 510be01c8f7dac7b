/*
 * Keeps an x/y scroll position clamped to 0..maxX and 0..maxY and eases it toward a target.
 * setBounds and setPosition clamp the position and snap the target to it. setTarget stores the
 * target unclamped, and animate moves x and y a fraction of the remaining distance on each call.
 */
package game6;

public final class Scroller {

	public int x;
	public int y;
	public int targetX;
	public int targetY;
	public int maxX;
	public int maxY;
	private int speedX;
	private int momentumX;
	private int speedY;
	private int momentumY;
	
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
		this.x = x;
		this.y = y;
		this.targetX = x;
		this.targetY = y;
	}
	
	public final void setTarget(int tx, int ty) {
		this.targetX = tx;
		this.targetY = ty;
	}
	
	public final void animate() {
		if (this.x != this.targetX) {
			this.speedX = this.targetX - this.x << 1;
			this.momentumX += this.speedX;
			// Each step is 1/8 of the distance in 1/16 units, with the low 4 bits carried over.
			// From 0 toward 100, momentum 200 moves x by 12 and keeps 8. The shift and the mask
			// split negative momentum the same way.
			this.x += this.momentumX >> 4;
			this.momentumX &= 0x0F;
			if (this.x < 0) {
				this.x = 0;
			}
			if (this.x > this.maxX) {
				this.x = this.maxX;
			}
		}
		if (this.y != this.targetY) {
			this.speedY = this.targetY - this.y << 1;
			this.momentumY += this.speedY;
			this.y += this.momentumY >> 4;
			this.momentumY &= 0x0F;
			if (this.y < 0) {
				this.y = 0;
			}
			if (this.y > this.maxY) {
				this.y = this.maxY;
			}
		}
	}
}

/*
 * Eases a 2D position toward a target and keeps each axis within 0..max: setBounds and setPosition
 * jump at once, while setTarget followed by one step per frame closes part of the gap each time.
 */
package game11;

public final class Scroller {
	public int currentX;
	public int currentY;
	public int targetX;
	public int targetY;
	public int maxX;
	public int maxY;
	private int velocityX;
	private int accumulatorX;
	private int velocityY;
	private int accumulatorY;


	public final void setBounds(int newMaxX, int newMaxY, int x, int y) {
		maxX = newMaxX;
		maxY = newMaxY;
		if (maxY < 0) {
			maxY = 0;
		}
		if (maxX < 0) {
			maxX = 0;
		}
		if (x > newMaxX) {
			x = newMaxX;
		}
		if (x < 0) {
			x = 0;
		}
		if (y > newMaxY) {
			y = newMaxY;
		}
		if (y < 0) {
			y = 0;
		}
		currentX = x;
		currentY = y;
		targetX = x;
		targetY = y;
	}

	public final void setPosition(int x, int y) {
		if (x < 0) {
			x = 0;
		}
		if (x > maxX) {
			x = maxX;
		}
		if (y < 0) {
			y = 0;
		}
		if (y > maxY) {
			y = maxY;
		}
		currentX = x;
		currentY = y;
		targetX = x;
		targetY = y;
	}

	public final void setTarget(int x, int y) {
		targetX = x;
		targetY = y;
	}

	public final void step() {
		if (currentX != targetX) {
			// Moves by 2 * distance sixteenths and keeps the remainder in the low 4 bits: distance
			// 20 gives 40, a move of 2 and remainder 8, so about an eighth of the gap per step;
			// distance -20 gives -40 >> 4 = -3 with remainder 8.
			velocityX = targetX - currentX << 1;
			accumulatorX += velocityX;
			currentX += accumulatorX >> 4;
			accumulatorX &= 15;
			if (currentX < 0) {
				currentX = 0;
			}
			if (currentX > maxX) {
				currentX = maxX;
			}
		}
		if (currentY != targetY) {
			velocityY = targetY - currentY << 1;
			accumulatorY += velocityY;
			currentY += accumulatorY >> 4;
			accumulatorY &= 15;
			if (currentY < 0) {
				currentY = 0;
			}
			if (currentY > maxY) {
				currentY = maxY;
			}
		}
	}
}

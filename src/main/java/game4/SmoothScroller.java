/*
 * Keeps a 2D position inside 0..maxX and 0..maxY with a separate target. setBoundsAndPosition and
 * moveTo jump the position and the target together, setTarget moves only the goal, and update
 * closes in on the goal on each call.
 */
package game4;

public final class SmoothScroller {
	public int posX, posY;
	
	public int targetX, targetY;

	public int maxX, maxY;
	
	public SmoothScroller() {
	}
	
	public final void setBoundsAndPosition(final int mx, final int my, final int startX, final int startY) {
		maxX = mx;
		maxY = my;
		if (maxY < 0) {
			maxY = 0;    
		}
		if (maxX < 0) {
			maxX = 0;    
		}
		int ax = startX;
		if (ax > maxX) {
			ax = maxX;
		}
		if (ax < 0) {
			ax = 0;
		}
		int ay = startY;
		if (ay > maxY) {
			ay = maxY;
		}
		if (ay < 0) {
			ay = 0;
		}
		targetX = posX = ax;
		targetY = posY = ay;
	}
	
	public final void moveTo(final int newX, final int newY) {
		int ax = newX;
		if (ax < 0) {
			ax = 0;
		}
		if (ax > maxX) {
			ax = maxX;
		}
		
		int ay = newY;
		if (ay < 0) {
			ay = 0;
		}
		if (ay > maxY) {
			ay = maxY;
		}
		
		targetX = posX = ax;
		targetY = posY = ay;
	}

	public final void setTarget(final int x, final int y) {
		targetX = x;
		targetY = y;
	}
	
	private int velocityX,velocityY;
	private int fractionX, fractionY;
	
	// eases the position toward the target in 1/16 steps
	public final void update() {
		int newX = posX, newY = posY;
		if (newX != targetX) {
			// Each call moves an eighth of the gap, with the remainder carried in fraction, e.g.
			// pos 0 and target 10 give fraction 20, which moves 1 and keeps 4. A target outside
			// the bounds is clamped only here.
			velocityX = (targetX - newX) << 1;
			fractionX += velocityX;
			newX += fractionX >> 4;
			fractionX &= 15;
			if (newX < 0) {
				newX = 0;
			}
			if (newX > maxX) {
				newX = maxX;
			}
		}
		if (newY != targetY) {
			velocityY = (targetY - newY) << 1;
			fractionY += velocityY;
			newY += fractionY >> 4;
			fractionY &= 15;
			if (newY < 0) {
				newY = 0;
			}
			if (newY > maxY) {
				newY = maxY;
			}
		}
		
		posX = newX;
		posY = newY;
	}
}

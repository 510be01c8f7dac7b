/*
 * Holds a position, a per-frame velocity, two lists of sub-points and many open parameters for one
 * visual effect. Callers set dx and dy, then call advance, step or moveToward each frame. A new
 * effect has scaleX 1, no flips, and is neither fading nor expired.
 */
package game6;

public final class PointEffect {
	public int x, y;
	public int stepCount;
	public byte kind;
	public boolean flipX;
	public boolean flipY;
	public Sprite sprite;
	public VectorList points;
	public VectorList subPoints;
	public int dx, dy;
	public int elapsed;
	public String label;
	public int phase, delay, cycles;
	public int interval, frame, limit, strength;
	public String tag;
	public Enemy enemy;
	public Actor owner;
	public boolean fading;
	public boolean expired;
	public int speedX, speedY;
	public long startTime, endTime;
	public int radius, level, spread, wobble;
	public int minX, minY;
	public int maxX, startX, scaleX, colorIndex, damage;
	public int altX, altY;
	public int maxFrames;
	public int anchorX;
	public int extra, width, height;

	public PointEffect() {
		this.stepCount = 0;
		this.flipX = false;
		this.flipY = false;
		this.scaleX = 1;
		this.points = new VectorList("VecEff point");
		this.subPoints = new VectorList("VecSubEff point");
		this.colorIndex = 0;
		this.fading = false;
		this.expired = false;
	}

	public PointEffect(int xPos, int yPos) {
		this();
		this.x = xPos;
		this.y = yPos;
	}

	public PointEffect(int xPos, int yPos, int levelValue) {
		this();
		this.x = xPos;
		this.y = yPos;
		this.level = levelValue;
	}

	/**
	 * Moves by one velocity step and counts the frame, while step moves without counting.
	 */
	public final void advance() {
		++this.frame;
		this.x += this.dx;
		this.y += this.dy;
	}

	public final void step() {
		this.x += this.dx;
		this.y += this.dy;
	}

	/**
	 * Each axis either moves a full step or snaps to its target and stops. With x 10, dx 4 and
	 * target 20, x goes to 14 and then 18; the remaining 2 is smaller than 4, so x becomes 20 and
	 * dx becomes 0. A zero velocity snaps at once.
	 */
	public final void moveToward(int targetX, int targetY) {
		if (MathUtil.abs(this.dx) > 0 && MathUtil.abs(this.x - targetX) >= MathUtil.abs(this.dx)) {
			this.x += this.dx;
		} else {
			this.x = targetX;
			this.dx = 0;
		}

		if (MathUtil.abs(this.dy) > 0 && MathUtil.abs(this.y - targetY) >= MathUtil.abs(this.dy)) {
			this.y += this.dy;
		} else {
			this.y = targetY;
			this.dy = 0;
		}

	}

	/**
	 * Empties both point lists, but leaves position and velocity unchanged.
	 */
	public final void clearEffects() {
		this.points.clear();
		this.subPoints.clear();
	}
}

/*
 * Holds the position, motion, timing and drawing state of one moving effect, with two lists of
 * attached effects. Callers set the public fields directly and move the particle each frame.
 * step() adds the velocity once, advance() does the same and also counts age, and moveTo() walks
 * toward a target point and stops exactly on it.
 */
package game11;

public final class Particle {

	public int x;
	public int y;
	public int frame;
	public int extraX;
	public int extraY;
	public int angle = 0;
	public int velX;
	public int velY;
	public int phase;
	public int group;
	public int layer;
	public int flags;
	public int index;
	public int age;
	public int param;
	public int startX;
	public int startY;
	public int stepSize;
	public int timer;

	public int unit;
	public int offsetX;
	public int offsetY;
	public int originX;
	public int originY;
	public int lifeLeft;
	public int extra;
	public int scale = 1;
	public int rotation = 0;
	public int ticks;
	public int spriteId;
	public int extraFlags;
	public int colorId;
	public int startTime;
	public long createdAt;
	public long expiresAt;
	public byte kind;
	public String label;
	public String text;

	public boolean visible = false;
	public boolean finished = false;
	public boolean dead = false;
	public boolean paused = false;
	public FrameSprite image;
	public Creature target;
	public Projectile2 projectile;

	public ObjectList pointEffects = new ObjectList("VecEff point");
	public ObjectList subEffects = new ObjectList("VecSubEff point");

	public Particle() {
	}

	public Particle(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public Particle(int x, int y, int unit) {
		this.x = x;
		this.y = y;
		this.unit = unit;
	}

	/**
	 * Same move as step(), but also counts one tick of age, so age equals the number of advance()
	 * calls since it was last set.
	 */
	public final void advance() {
		age++;
		this.x += this.velX;
		this.y += this.velY;
	}

	public final void step() {
		this.x += this.velX;
		this.y += this.velY;
	}

	/**
	 * Each axis is handled on its own. The velocity is added as it stands, so its sign must
	 * already point at the target. When the gap is smaller than one step, or the velocity is zero,
	 * the axis snaps to the target and its velocity is cleared. Example: x=10, velX=4, target 17
	 * gives 14 (gap 7 ≥ 4), then snaps to 17 with velX=0 (gap 3 < 4).
	 */
	public final void moveTo(int x, int y) {
		if (MathUtil.abs(this.velX) > 0 && MathUtil.abs(this.x - x) >= MathUtil.abs(this.velX)) {
			this.x += this.velX;
		} else {
			this.x = x;
			this.velX = 0;
		}
		if (MathUtil.abs(this.velY) > 0 && MathUtil.abs(this.y - y) >= MathUtil.abs(this.velY)) {
			this.y += this.velY;
		} else {
			this.y = y;
			this.velY = 0;
		}
	}

	/**
	 * Empties both attached-effect lists. The list objects stay in place, so references other code
	 * holds to them remain valid.
	 */
	public final void clearEffects() {
		this.pointEffects.clear();
		this.subEffects.clear();
	}

}

/*
 * Holds the mutable state of one moving effect: position, velocity, timing fields and two child
 * lists, all public for other code to read and set. tick and move add the velocity to the
 * position, and tick also counts ticks. moveTowards steps toward a target and lands on it once the
 * next step would overshoot. The constructors differ only in which of x, y and extra they set.
 */
package unnamed;

public final class SpriteEffect {

    public int x;
    public int y;
    public int targetX;
    public int targetY;
    public int originX;
    public int anchorX;
    public int velocityX;
    public int velocityY;
    public int accelX;
    public int accelY;
    public int maxX;
    public int maxY;
    public int minX;
    public int ticks;
    public int phase;
    public int dirX;
    public int dirY;
    public byte kind;
    public int spawnX;
    public int spawnY;
    public int extra;
    public int size;
    public int alpha;
    public int rotation;
    public long startTime;
    public long endTime;
    public int scale;
    public int layer;
    public int lifetime;
    public boolean visible;
    public boolean active;
    public boolean dead;
    public boolean locked;
    public ObjectList effects;
    public ObjectList subEffects;
    public int step;
    public int delay;
    public int count;
    public int index;
    public int speed;
    public AnimatedSprite animation;
    public int damage;
    public int health;
    public String label;
    public String text;
    public Character owner;
    public Creature sprite;

    /**
     * Starts hidden, inactive, not dead and unlocked, with step 1 and two empty child lists.
     */
    public SpriteEffect() {
        visible = false;
        active = false;
        dead = false;
        locked = false;
        effects = new ObjectList("VecEff point");
        subEffects = new ObjectList("VecSubEff point");
        step = 1;
        delay = 0;
        anchorX = 0;
    }

    public SpriteEffect(final int x, final int y) {
        visible = false;
        active = false;
        dead = false;
        locked = false;
        effects = new ObjectList("VecEff point");
        subEffects = new ObjectList("VecSubEff point");
        step = 1;
        delay = 0;
        anchorX = 0;
        this.x = x;
        this.y = y;
    }

    public SpriteEffect(final int x, final int y, final int extra) {
        visible = false;
        active = false;
        dead = false;
        locked = false;
        effects = new ObjectList("VecEff point");
        subEffects = new ObjectList("VecSubEff point");
        step = 1;
        delay = 0;
        anchorX = 0;
        this.x = x;
        this.y = y;
        this.extra = extra;
    }

    public final void tick() {
        ++ticks;
        x += velocityX;
        y += velocityY;
    }

    public final void move() {
        x += velocityX;
        y += velocityY;
    }

    /**
     * On each axis, moves by the velocity while the remaining distance is at least the velocity's
     * size; otherwise it lands on the target and zeroes the velocity. For example, x 10 with
     * target 13 and velocity 5 snaps to 13. A zero velocity snaps at once.
     */
    public final void moveTowards(final int n, final int n2) {
        if (MathUtil.abs(velocityX) > 0 && MathUtil.abs(x - n) >= MathUtil.abs(velocityX)) {
            x += velocityX;
        }
        else {
            x = n;
            velocityX = 0;
        }
        if (MathUtil.abs(velocityY) > 0 && MathUtil.abs(y - n2) >= MathUtil.abs(velocityY)) {
            y += velocityY;
            return;
        }
        y = n2;
        velocityY = 0;
    }

    /**
     * Empties both child lists and leaves every other field unchanged.
     */
    public final void clearEffects() {
        effects.clear();
        subEffects.clear();
    }
}

/*
 * Holds the state of one moving sprite effect: position, velocity, timing and drawing fields, plus
 * two point lists. Callers step it with advance, move or moveToward, and empty the lists with
 * clearEffects.
 */
package game7;

public final class SpriteEffect {
    public int targetId;
    public int x;
    public int y;
    public Actor actor;
    public int vx;
    public int vy;
    public int frame;
    public int speed;
    public int phase;
    public int loops = 0;
    public int repeat = 1;
    public int gravity;
    public int age;
    public int damage;
    public int burst;
    public int duration;
    public int pauses;
    public int offsetX;
    public int offsetY;
    public int scale;
    public int lifeTicks;
    public int drag;
    public int frameIndex;
    public int colorA;
    public int colorB;
    public int weight;
    public int angle;
    public int alpha = 0;
    public int radius;
    public Sprite animation;
    public int spriteId;
    public boolean looping;
    public boolean paused;
    public boolean done;
    public String tag;
    public String label;
    public long startTime;
    public long endTime;
    public ItemDrop effect;
    public ItemList points;
    public ItemList subPoints;
    public int layer;
    public int sound;
    public byte kind;
    public boolean visible = false;
    public int hitWidth;
    public int hitHeight;


    /**
     * Each constructor creates both point lists fresh. Position and targetId stay 0 unless they
     * are passed in.
     */
    public SpriteEffect() {
        done = false;
        paused = false;
        looping = false;
        points = new ItemList("VecEff point");
        subPoints = new ItemList("VecSubEff point");
    }

    public SpriteEffect(final int x, final int y) {
        done = false;
        paused = false;
        looping = false;
        points = new ItemList("VecEff point");
        subPoints = new ItemList("VecSubEff point");
        this.x = x;
        this.y = y;
    }

    public SpriteEffect(final int x, final int y, final int targetId) {
        done = false;
        paused = false;
        looping = false;
        points = new ItemList("VecEff point");
        subPoints = new ItemList("VecSubEff point");
        this.x = x;
        this.y = y;
        this.targetId = targetId;
    }

    /**
     * Moves the effect like move does, but also counts the step in age.
     */
    public final void advance() {
        ++age;
        x += vx;
        y += vy;
    }

    /**
     * Applies one step of velocity without touching age.
     */
    public final void move() {
        x += vx;
        y += vy;
    }

    // steps toward the target and snaps onto it once the remaining distance is smaller than a step
    public final void moveToward(final int targetX, final int targetY) {
        // Each axis is handled on its own. With x = 10, vx = 3 and target 12, the gap of 2 is
        // smaller than the step of 3, so x snaps to 12 and vx becomes 0. When vx is already 0, x
        // snaps at once.
        if (MathUtil.abs(vx) > 0 && MathUtil.abs(x - targetX) >= MathUtil.abs(vx)) {
            x += vx;
        }
        else {
            x = targetX;
            vx = 0;
        }
        if (MathUtil.abs(vy) > 0 && MathUtil.abs(y - targetY) >= MathUtil.abs(vy)) {
            y += vy;
            return;
        }
        y = targetY;
        vy = 0;
    }

    /**
     * Empties both point lists but keeps the same list objects.
     */
    public final void clearEffects() {
        points.clear();
        subPoints.clear();
    }
}

package game9;

/**
 * Lightweight positioned object with a per-step velocity and two effect lists.
 */
public final class Actor
{
    public byte kind;
    public int x, y;        // position
    public int frameWidth, frameHeight;
    public int startX;
    public int offsetY;
    public int velocityX, velocityY;              // per-step delta
    public int spriteIndex;
    public int frame;
    public int delay;
    public int zIndex;
    public int tint;

    public int age, accel;
    public int minX, maxX, minY;
    public int lifeSpan, layer;
    public int loopCount;
    public int alpha;
    public int scale;
    public int rotation;
    public int depth;
    public int flags;
    public int speed = 1;

    public int state = 0;
    public int targetX, targetY;
    public int hitPoints, maxHitPoints;
    public int score;
    public long startTime, endTime;
    public String label, caption;

    public boolean visible = false;
    public boolean active = false;
    public boolean dead = false;
    public boolean hidden = false;

    public SpriteFrames owner;
    public Creature creatureOwner;
    public Mob effectSource;
    public ObjectList pointEffects = new ObjectList("VecEff point");
    public ObjectList subEffects = new ObjectList("VecSubEff point");

    public Actor()
    {
    }

    public Actor(final int newX, final int newY)
    {
        x = newX;
        y = newY;
    }

    public Actor(final int newX, final int newY, final int newLayer)
    {
        x = newX;
        y = newY;
        layer = newLayer;
    }

    /** Moves one step and increments the age counter. */
    public final void advance()
    {
        ++age;
        x += velocityX;
        y += velocityY;
    }

    /** Moves one step without touching the age counter. */
    public final void move()
    {
        x += velocityX;
        y += velocityY;
    }

    /**
     * Moves one step toward (newX, newY), stopping exactly at the target
     * when the remaining distance is smaller than a single stride — this
     * avoids overshooting. Each axis's velocity is zeroed when that axis arrives.
     */
    public final void moveTowards(final int newX, final int newY)
    {
        // An axis with zero velocity snaps to the target at once. The same happens when the
        // remaining distance is less than one stride. For example, x = 7, target 10, velocity 5:
        // the distance 3 is less than 5, so x becomes 10 and velocityX becomes 0.
        if (MathUtil.abs(velocityX) > 0 && MathUtil.abs(x - newX) >= MathUtil.abs(velocityX))
            x += velocityX;
        else
        {
            // Because it snaps, a velocity pointing away from the target still ends at the target
            // once the gap is small enough.
            x = newX;
            velocityX = 0;
        }
        if (MathUtil.abs(velocityY) > 0 && MathUtil.abs(y - newY) >= MathUtil.abs(velocityY))
            y += velocityY;
        else
        {
            y = newY;
            velocityY = 0;
        }
    }

    /** Clears both effect lists. */
    public final void clearEffects()
    {
        pointEffects.clear();
        subEffects.clear();
    }
}

/*
 * Holds a point's position, velocity and many effect settings in public fields that callers set
 * and read directly. The point moves by one velocity step per call through advance, step or
 * moveTo.
 */
package game5;

/**
 * A point with a velocity and attached effect lists.
 */
public final class MovingObject {

    public byte type = 0;
    public Animation owner = null;

    public int frame = 0;

    public int emitRate = 0;
    public int colorValue = 0;
    public int startX = 0;
    public int startY = 0;

    /** X velocity */
    public int velX = 0;
    /** Y velocity */
    public int velY = 0;
    public boolean visible = false;

    public int alpha = 0;
    public int speed = 1;
    /** the current X position */
    public int posX = 0;
    /** the current Y position */
    public int posY = 0;

    public long startTime = 0;
    public long endTime = 0;
    public boolean finished = false;

    public int bounce = 0;
    public int gravity = 0;
    public int friction = 0;
    public int layer = 0;
    public int hits = 0;
    public int drift = 0;
    public int wobble = 0;
    public int pulse = 0;
    public int jitter = 0;
    public int trail = 0;
    public int glow = 0;
    public int tint = 0;
    public int burst = 0;
    public int fade = 0;
    public int life = 0;
    public int lifetime = 0;
    public int scale = 0;
    public int spin = 0;
    public int age = 0;
    public int radius = 0;
    public String label;
    public String tag;

    public int spawnCount = 0;
    public int spawnDelay = 0;

    public boolean looping = false;

    public boolean active = false;

    public ObjectList effects = new ObjectList("VecEff point");
    public ObjectList subEffects = new ObjectList("VecSubEff point");

    public Creature actor;
    public DroppedItem sprite;

    public MovingObject()
    {
    }

    public MovingObject(int pX, int pY)
    {
        this.posX = pX;
        this.posY = pY;
    }

    /**
     * Also sets the trail value; velocity and every other field keep their defaults.
     */
    public MovingObject(int pX, int pY, int trail)
    {
        this.posX = pX;
        this.posY = pY;
        this.trail = trail;
    }

    /**
     * Moves one velocity step and counts it in age; step makes the same move without aging.
     */
    public final void advance() {
        this.age++;
        this.posX += this.velX;
        this.posY += this.velY;
    }

    public final void step()
    {
        this.posX += this.velX;
        this.posY += this.velY;
    }

    /**
     * Moves each axis one velocity step toward the target. Once the remaining distance is below
     * one step, or the velocity is 0, the axis snaps onto the target and its velocity is zeroed.
     * For example, posX 10, velX 4 and target 20 go to 14, then 18, then snap to 20.
     */
    public final void moveTo(int targetX, int targetY) {
        //X Axis
        if(Utils.abs(velX) > 0 && (Utils.abs(posX - targetX) >= Utils.abs(velX)))
            this.posX += velX;
        else
        {
            this.posX = targetX;
            this.velX = 0;
        }
        //Y Axis
        if(Utils.abs(velY) > 0 && (Utils.abs(posY - targetY) >= Utils.abs(velY)))
            this.posY += velY;
        else
        {
            this.posY = targetY;
            this.velY = 0;
        }
    }

    /**
     * Clears the effect and sub-effect lists.
     */
    public final void clearEffects() {
        this.effects.clear();
        this.subEffects.clear();
    }
}

/*
 * Plain mutable game object holding position, velocity, many public stat and timing fields, an
 * owner and two effect lists. The three constructors set the same defaults and differ only in
 * whether x, y and extraData are given. advance and step move by velocity, and advance also ages
 * the sprite. moveTo steps toward a target and snaps to it, and clearEffects empties both lists.
 */
package game12;

public final class Sprite
{
    
    public int x;
    public int y;
    public int ticks;
    public int frame;
    public int originX;
    public int originY;
    public int velocityX;
    public int velocityY;
    public boolean visible;
    public byte kind;
    public int level;
    public int hp;
    public int maxHp;
    public int attack;
    public int defense;
    public int age;
    public int speedBonus;
    public int stamina;
    public int range;
    public int cooldown;
    public int delay;
    public int extraData;
    public int weight;
    public int count;
    public int cost;
    public int rank;
    public int bonus;
    public int tier;
    public int quantity;
    public int state;
    public int duration;
    public int sequence;
    public int loopCount;
    public int slot;
    public int timeLeft;
    public long startTime;
    public long endTime;
    public String title;
    public String label;
    public boolean dirty;
    public boolean locked;
    public boolean active;
    
    public FrameSprite effect;
    public FollowerSprite skill;
    public Character owner;
    public ItemList effects;
    public ItemList subEffects;
    
    public Sprite()
    {
        originY = 0;
        visible = false;
        // Quantity defaults to 1, the other numbers to 0, and the sprite starts hidden.
        quantity = 1;
        state = 0;

        dirty = false;
        locked = false;
        active = false;
        // Each constructor builds both lists, so clearEffects finds them even on a fresh sprite.
        effects = new ItemList("VecEff point");
        subEffects = new ItemList("VecSubEff point");
    }

    public Sprite(int i, int j, int k)
    {
        originY = 0;
        visible = false;
        quantity = 1;
        state = 0;

        dirty = false;
        locked = false;
        active = false;
        effects = new ItemList("VecEff point");
        subEffects = new ItemList("VecSubEff point");

        x = i;
        y = j;
        // The third argument goes only into extraData.
        extraData = k;
    }

    public Sprite(int i, int j)
    {
        originY = 0;
        visible = false;
        quantity = 1;
        state = 0;

        dirty = false;
        locked = false;
        active = false;
        effects = new ItemList("VecEff point");
        subEffects = new ItemList("VecSubEff point");

        x = i;
        y = j;
    }

    /**
     * Same as step, plus one tick of age.
     */
    public final void advance()
    {
        age++;
        x += velocityX;
        y += velocityY;        
    }

    public final void step()
    {
        x += velocityX;
        y += velocityY;
    }

    // moves towards the target, snapping to it once the next step would overshoot
    public final void moveTo(int i, int j)
    {
        // Works per axis, and a zero velocity snaps at once. Otherwise, x 10 with velocity 4 and
        // target 20 moves to 14, then 18; the 2 left is under 4, so x becomes 20 and velocity 0.
        if(MathUtil.abs(velocityX) > 0 && MathUtil.abs(x - i) >= MathUtil.abs(velocityX))
        {
            x += velocityX;
        } else
        {
            x = i;
            velocityX = 0;
        }
        if(MathUtil.abs(velocityY) > 0 && MathUtil.abs(y - j) >= MathUtil.abs(velocityY))
        {
            y += velocityY;
        } else
        {
            y = j;
            velocityY = 0;
        }
    }

    public final void clearEffects()
    {
        effects.clear();
        subEffects.clear();
    }
}

/*
 * Keeps a shared list of effects, each placed at a fixed position and tied to an owning creature.
 * spawn adds an effect to the static list. updateAll ticks every effect and drops those marked
 * expired, and drawAll draws the ones not hidden. triggerEffect finds effects by id, hides them
 * and, on the first trigger only, casts the skill with that id at the effect's stored position.
 * cinitclone must create the list before spawn or the per-frame methods run, and clears sets it to
 * null.
 */
package game11;

/**
 * Effect drawn at a fixed position until it is triggered by id or its owner
 * dies. Triggering runs the linked skill at the effect's position.
 */
public final class AnimatedEffect
extends HudPanels
{

    private short itemId;

    private short payload;

    public int posX;

    private int posY;

    private int anchorY;

    /**
     * Frame counter; tick wraps it to 0 once it passes 19999, so it stays in 0..19999.
     */
    private int age;

    /**
     * 0 means drawn; triggerEffect sets it to 1 even when the effect has already expired.
     */
    private byte hidden;

    public static ObjectList effects;

    private Creature owner;

    /**
     * Set when the owner dies or the effect is triggered; updateAll removes expired effects from
     * the list.
     */
    private boolean expired;

    static
    {
        Static.regClass(48);
        cinitclone();
    }

    public static void cinitclone()
    {
        effects = new ObjectList();
    }

    /**
     * Private, so spawn is the only way in and every effect created is registered in the list.
     */
    private AnimatedEffect(short itemId, short payload, Creature player, int x, int y, int anchor)
    {
        this.itemId = itemId;
        this.payload = payload;
        owner = player;
        posX = x;
        posY = y;
        anchorY = anchor;
        expired = false;
        hidden = 0;
    }

    public final void tick()
    {
        age++;
        if (age > 19999)
        {
            age = 0;
        }
        // A null owner never expires this way, so such an effect leaves only through triggerEffect
        // or clearAll.
        if (owner != null && owner.isDead)
        {
            expired = true;
        }
    }

    public final void renderHud(GameGraphics g)
    {
        if (hidden == 0)
        {
            drawBar(g, posX, posY, anchorY);
        }
    }

    public static void spawn(short itemId, short payload, Creature player, int x, int y, int anchor)
    {
        AnimatedEffect effect = new AnimatedEffect(itemId, payload, player, x, y, anchor);
        effects.add(effect);
    }

    public static void updateAll()
    {
        for (int i = 0; i < effects.size(); i++)
        {
            AnimatedEffect effect;
            if ((effect = (AnimatedEffect)effects.get(i)) != null)
            {
                effect.tick();
                if (effect.expired)
                {
                    effects.remove(effect);
                }
            }
        }
    }

    public static void drawAll(GameGraphics g)
    {
        for (int i = 0; i < effects.size(); i++)
        {
            AnimatedEffect effect;
            if ((effect = (AnimatedEffect)effects.get(i)) != null)
            {
                effect.renderHud(g);
            }
        }
    }

    public static void triggerEffect(short id, byte kind)
    {
        for (int i = 0; i < effects.size(); i++)
        {
            AnimatedEffect effect;
            if ((effect = (AnimatedEffect)effects.get(i)) != null && effect.itemId == id)
            {
                effect.hidden = 1;
                // Marking it expired first means a second trigger with the same id, before
                // updateAll removes it, casts nothing.
                if (!effect.expired)
                {
                    effect.expired = true;
                    SkillInfo info;
                    (info = new SkillInfo(id)).refId = effect.payload;
                    // Each cast gets its own new, empty list.
                    ObjectList list = new ObjectList();
                    GameWorld.castSkill(id, info, effect.owner, list, effect.posX, effect.posY, effect.anchorY);
                }
            }
        }
    }

    public static void clearAll()
    {
        effects.clear();
    }

    /**
     * After this, effects stays null until cinitclone runs again.
     */
    public static void clears()
    {
        effects = null;
    }
}

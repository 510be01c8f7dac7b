/*
 * Keeps a static list of positioned effects that are ticked and drawn each frame until their owner
 * dies or stopEffect ends them. spawn adds an effect, resetTimer advances the effects and removes
 * those marked finished, and drawAll paints those that are not hidden. stopEffect hides every
 * effect with a given id and launches a projectile from each one's position.
 */
package game10;

public final class TimedEffect extends UiPainter {

    private short     effectId;
    private short     effectParam;
    public int         posX;
    private int         posY;
    private int         lifetime;
    private int         ticks;
    private byte        hidden;
    /**
     * Shared by all the static methods; cinitclone must have run before spawn or resetTimer, and
     * clears sets it to null.
     */
    public static ObjectList effects;
    private Character   owner;
    private boolean     finished;

    private TimedEffect(final short effectId, final short sourceSkillId, final Character owner, final int posX, final int posY, final int lifetime) {
        this.effectId = effectId;
        this.effectParam = sourceSkillId;
        this.owner = owner;
        this.posX = posX;
        this.posY = posY;
        this.lifetime = lifetime;
        this.finished = false;
        this.hidden = 0;
    }

    @Override
    public final void update() {
        // The tick counter goes back to 0 after 19999, so it stays bounded.
        ++this.ticks;
        if (this.ticks > 19999) {
            this.ticks = 0;
        }
        // An effect whose owner is dead is marked finished, so resetTimer removes it right after
        // this update.
        if (this.owner != null && this.owner.dead) {
            this.finished = true;
        }
    }

    @Override
    public final void draw(final ScaledGraphics g) {
        if (this.hidden == 0) {
            this.drawTrail(g, this.posX, this.posY, this.lifetime);
        }
    }

    public static void spawn(final short id, final short param, final Character owner, final int px, final int py, final int remaining) {
        final TimedEffect effect = new TimedEffect(id, param, owner, px, py, remaining);
        TimedEffect.effects.add(effect);
    }

    public static void resetTimer() {
        for (int i = 0; i < TimedEffect.effects.size(); ++i) {
            final TimedEffect effect = (TimedEffect) TimedEffect.effects.get(i);
            if (effect != null) {
                effect.update();
                if (effect.finished) {
                    TimedEffect.effects.remove(effect);
                }
            }
        }
    }

    public static void drawAll(final ScaledGraphics g) {
        for (int i = 0; i < TimedEffect.effects.size(); ++i) {
            final TimedEffect effect = (TimedEffect) TimedEffect.effects.get(i);
            if (effect != null) {
                effect.draw(g);
            }
        }
    }

    // hides matching effects and spawns the follow-up projectile once per effect
    public static void stopEffect(final short id, final byte b) {
        for (int i = 0; i < TimedEffect.effects.size(); ++i) {
            final TimedEffect effect = (TimedEffect) TimedEffect.effects.get(i);
            if (effect != null && effect.effectId == id) {
                // Setting finished here also lets the next resetTimer pass remove the effect.
                effect.hidden = 1;
                if (!effect.finished) {
                    effect.finished = true;
                    // The projectile gets a new SkillInfo for id whose icon is the stored
                    // effectParam, an empty list, and the effect's position and lifetime.
                    final SkillInfo skill = new SkillInfo(id);
                    skill.iconId = effect.effectParam;
                    final ObjectList vector = new ObjectList();
                    GameScreen.spawnProjectileAt(id, skill, effect.owner, vector, effect.posX, effect.posY, effect.lifetime);
                }
            }
        }
    }

    public static void clearAll() {
        TimedEffect.effects.clear();
    }

    static {
        Static.regClass(48);
        cinitclone();
    }
    public static void cinitclone() {
        TimedEffect.effects = new ObjectList();
    }
    public static void clears() {
        TimedEffect.effects = null;
    }
}

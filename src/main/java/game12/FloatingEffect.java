/*
 * Keeps a shared list of timed, positioned effects. spawn appends one, resetTimer advances each
 * effect and drops those marked finished, and drawAll renders the rest. finishById hides every
 * effect of a given type and fires its attack once through GameScreen.dispatchAttackAt. An effect
 * also finishes by itself once its owner Character is flagged removed. Every static method uses
 * the effects list, so after clears sets it to null, cinitclone must run again before any other
 * static call.
 */
package game12;

public final class FloatingEffect
extends Sidebar {
    private short typeId;
    private short level;
    public int posX;
    private int posY;
    private int posZ;
    private int age;
    private byte hidden;
    public static ItemList effects;
    private Character owner;
    private boolean finished;

    static {
        Static.regClass(48);
        cinitclone();
    }

    public static void cinitclone() {
        effects = new ItemList();
    }

    private FloatingEffect(short typeId, short level, Character owner, int posX, int posY, int posZ) {
        this.typeId = typeId;
        this.level = level;
        this.owner = owner;
        this.posX = posX;
        this.posY = posY;
        this.posZ = posZ;
        this.finished = false;
        this.hidden = 0;
    }

    public final void tick() {
        // age counts ticks and wraps to 0 on the tick it would reach 20000, so it stays in
        // 0..19999.
        ++this.age;
        if (this.age > 19999) {
            this.age = 0;
        }
        if (this.owner != null && this.owner.removed) {
            this.finished = true;
        }
    }

    public final void render(ScaledGraphics graphics) {
        if (this.hidden == (byte)0) {
            this.drawCountTiles(graphics, this.posX, this.posY, this.posZ);
        }
    }

    public static void spawn(short typeId, short level, Character owner, int posX, int posY, int posZ) {
        FloatingEffect effect = new FloatingEffect(typeId, level, owner, posX, posY, posZ);
        effects.add((Object)effect);
    }

    public static void resetTimer() {
        int i = 0;
        while (i < effects.size()) {
            FloatingEffect effect = (FloatingEffect)effects.get(i);
            if (effect != null) {
                effect.tick();
                if (effect.finished) {
                    effects.remove((Object)effect);
                }
            }
            ++i;
        }
    }

    public static void drawAll(ScaledGraphics graphics) {
        int i = 0;
        while (i < effects.size()) {
            FloatingEffect effect = (FloatingEffect)effects.get(i);
            if (effect != null) {
                effect.render(graphics);
            }
            ++i;
        }
    }

    public static void finishById(short typeId, byte unused) {
        int i = 0;
        while (i < FloatingEffect.effects.size()) {
            FloatingEffect effect = (FloatingEffect)FloatingEffect.effects.get(i);
            if (effect != null && effect.typeId == typeId) {
                effect.hidden = 1;
                // hidden is set on every matching effect, but the finished check makes the attack
                // dispatch happen only once per effect, even if finishById is called again for the
                // same type. The new DataEntry carries the effect's level.
                if (!effect.finished) {
                    effect.finished = true;
                    DataEntry entry = new DataEntry(typeId);
                    entry.level = effect.level;
                    ItemList list = new ItemList();
                    GameScreen.dispatchAttackAt(typeId, entry, effect.owner, list, effect.posX, effect.posY, effect.posZ);
                }
            }
            ++i;
        }
    }

    public static void clearAll() {
        effects.clear();
    }

    public static void clears() {
        effects = null;
    }
}

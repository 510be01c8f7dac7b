/*
 * Keeps a static list of timed skill effects, each with an optional owner entity. spawn adds an
 * entry. updateAll ages each entry once per call and removes the finished ones. drawAll draws each
 * entry's counter at its stored position. finishEffect ends every entry of one type id and, for
 * each one not already finished, starts a follow-up skill effect through GameScreen4 using the
 * stored level and position.
 */
package game8;

public final class Effect extends HudRenderer {

    private short typeId;
    private short param;
    public int posX;
    private int posY;
    private int offsetY;
    private int age;
    private byte dead;
    /**
     * Shared by all the static methods. clears sets it to null, so cinitclone must run again
     * before any other static call uses it.
     */
    public static ItemList effects;
    private GameEntity owner;
    private boolean finished;

    private Effect(short typeId, short param, GameEntity owner, int posX, int posY, int offsetY) {
        this.typeId = typeId;
        this.param = param;
        this.owner = owner;
        this.posX = posX;
        this.posY = posY;
        this.offsetY = offsetY;
        this.finished = false;
        this.dead = 0;
    }

    public final void update() {
        // The age counter wraps from 20000 back to 0, so it cannot overflow however long an effect
        // lives.
        ++this.age;
        if (this.age > 19999) {
            this.age = 0;
        }
        // An owner in its dead state marks the effect finished, and updateAll removes it in the
        // same pass.
        if (this.owner != null && this.owner.isDeadState) {
            this.finished = true;
        }
    }

    public final void drawOverlay(ScaledGraphics graphics) {
        // Entries that finishEffect marks dead are no longer drawn, even if they are still in the
        // list.
        if (this.dead == 0)
            drawCounter(graphics, this.posX, this.posY, this.offsetY);
    }

    public static void spawn(short typeId, short param, GameEntity owner, int posX, int posY, int offsetY) {
        Effect effect = new Effect(typeId, param, owner, posX, posY, offsetY);
        effects.add(effect);
    }

    public static void updateAll() {
        for (int i = 0; i < effects.size(); i++) {
            Effect effect = (Effect)effects.get(i);
            if (effect != null) {
                effect.update();
                if (effect.finished) {
                    effects.remove(effect);
                }
            }
        }

    }

    public static void drawAll(ScaledGraphics scaledgraphics) {
        for (int i = 0; i < effects.size(); i++) {
            Effect effect = (Effect)effects.get(i);
            if (effect != null) {
                effect.drawOverlay(scaledgraphics);
            }
        }

    }

    public static void finishEffect(short typeId, byte kind) {
        for (int i = 0; i < effects.size(); i++) {
            Effect effect = (Effect)effects.get(i);
            if (effect != null && effect.typeId == typeId) {
                effect.dead = 1;
                // Checking finished first means a repeated finishEffect call, or one after the
                // owner died, spawns no second follow-up effect.
                if (!effect.finished) {
                    effect.finished = true;
                    SkillSnapshot skilltemplateinfo = new SkillSnapshot(typeId);
                    skilltemplateinfo.level = effect.param;
                    ItemList vector = new ItemList();
                    GameScreen4.spawnSkillEffect(typeId, skilltemplateinfo, effect.owner, vector, effect.posX, effect.posY, effect.offsetY);
                }
            }
        }

    }

    public static void clearAll() {
        effects.clear();
    }

    public static void clears() {
        effects = null;
    }

    static {
        Static.regClass(48);
        cinitclone();
    }

    public static void cinitclone() {
        effects = new ItemList();
    }
}

/*
 * Keeps a static list of pending skill effects, each tied to a skill id, an owning actor and a
 * screen position. spawn appends to the list, and reset is the per-frame pass that ages every
 * effect and drops the ones marked done. drawAll draws only the effects still in state 0. trigger
 * finishes every effect with a given skill id and turns each one not yet done into an attack
 * through GameScreen.spawnAttackAt, so an effect fires at most once.
 */
package game4;

public final class Effect extends HudRenderer {
	private short skillId;
	private short skillType;
	public int frameId;
	private int drawX;
	private int drawY;
	private int age;
	private byte state;
	public static ObjectList effects;
	private Actor owner;
	private boolean done;

	static {
		Static.regClass(48);
		cinitclone();
	}

	public static void cinitclone() {
		effects = new ObjectList();
	}

	private Effect(short skillId, short skillType, Actor owner, int frameId, int drawX, int drawY) {
		this.skillId = skillId;
		this.skillType = skillType;
		this.owner = owner;
		this.frameId = frameId;
		this.drawX = drawX;
		this.drawY = drawY;
		this.done = false;
		this.state = 0;
	}

	public final void update() {
		this.age++;
		// Wraps back to 0 after 19999, so the counter cannot grow without bound.
		if (this.age > 19999) {
			this.age = 0;
		}

		if (this.owner != null) {
			if (this.owner.dead) {
				this.done = true;
			}
		}
	}

	public final void render(ScaledGraphics g) {
		if (this.state == 0) {
			this.drawPulse(g, this.frameId, this.drawX, this.drawY);
		}
	}

	public static void spawn(short skillId, short skillType, Actor owner, int frameId, int drawX, int drawY) {
		Effect effect = new Effect(skillId, skillType, owner, frameId, drawX, drawY);
		effects.add(effect);
	}

	public static void reset() {
		for (int i = 0; i < effects.size(); ++i) {
			Effect effect;
			if ((effect = (Effect) effects.get(i)) != null) {
				effect.update();
				if (effect.done) {
					effects.remove(effect);
				}
			}
		}

	}

	public static void drawAll(ScaledGraphics g) {
		for (int i = 0; i < effects.size(); ++i) {
			Effect effect;
			if ((effect = (Effect) effects.get(i)) != null) {
				effect.render(g);
			}
		}

	}

	public static void trigger(short skillId, byte mode) {
		for (int i = 0; i < effects.size(); ++i) {
			Effect effect;
			if ((effect = (Effect) effects.get(i)) != null && effect.skillId == skillId) {
				// State 1 stops render from drawing the effect, even when it was already done and
				// no attack follows.
				effect.state = 1;
				if (!effect.done) {
					effect.done = true;
					SkillSlotInfo info;
					(info = new SkillSlotInfo(skillId)).skillType = effect.skillType;
					ObjectList list = new ObjectList();
					GameScreen.spawnAttackAt(skillId, info, effect.owner, list, effect.frameId, effect.drawX,
							effect.drawY);
				}
			}
		}

	}

	public static void clearAll() {
		effects.clear();
	}

	/**
	 * After this, cinitclone must run again before spawn, reset, drawAll, trigger or clearAll.
	 */
	public static void clears() {
		effects = null;
	}
}

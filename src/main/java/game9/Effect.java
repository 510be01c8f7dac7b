/*
 * Keeps a static list of effects drawn on top of the game view. spawn appends an effect,
 * resetState ticks each one and removes those marked expired, and drawAll renders each one whose
 * finished flag is still 0. An effect expires when its owner creature is dead. finishByCode also
 * expires effects: it marks every effect of one type as finished, and for each one not already
 * expired it passes the type, variant, owner and position to GameScreen2.addEffectAt.
 */
package game9;

public final class Effect extends GameOverlay {
	private short typeId;
	private short variant;
	public int posX;
	private int posY;
	private int height;
	private int age;
	private byte finished;
	public static ObjectList effects;
	private Creature owner;
	private boolean expired;

	private Effect(short typeId, short variant, Creature owner, int posX, int posY, int height) {
		this.typeId = typeId;
		this.variant = variant;
		this.owner = owner;
		this.posX = posX;
		this.posY = posY;
		this.height = height;
		expired = false;
		finished = 0;
	}

	public final void tick() {
		age++;
		// age wraps back to 0 after 19999 ticks, so the counter stays bounded however long an
		// effect lives.
		if (age > 19999) {
			age = 0;
		}
		if (owner != null && owner.dead) {
			expired = true;
		}
	}

	public final void render(ScaledGraphics graphics) {
		if (finished == 0) {
			drawRepeated(graphics, posX, posY, height);
		}
	}

	public static void spawn(short typeId, short variant, Creature owner, int posX, int posY, int height) {
		Effect effect = new Effect(typeId, variant, owner, posX, posY, height);
		effects.add(effect);
	}

	public static void resetState() {
		for (int i = 0; i < effects.size(); i++) {
			Effect effect;
			if ((effect = (Effect) effects.get(i)) != null) {
				effect.tick();
				if (effect.expired) {
					effects.remove(effect);
				}
			}
		}
	}

	public static void drawAll(ScaledGraphics graphics) {
		for (int i = 0; i < effects.size(); i++) {
			Effect effect;
			if ((effect = (Effect) effects.get(i)) != null) {
				effect.render(graphics);
			}
		}
	}

	public static void finishByCode(short typeId, byte code) {
		for (int i = 0; i < Effect.effects.size(); i++) {
			Effect effect;
			if ((effect = (Effect) Effect.effects.get(i)) != null && effect.typeId == typeId) {
				effect.finished = 1;
				// The expired check makes the hand-off to GameScreen2 happen at most once per
				// effect, even if this type is finished again. finished is set in both cases, so
				// drawing stops either way.
				if (!effect.expired) {
					effect.expired = true;
					SkillInfo skill;
					(skill = new SkillInfo(typeId)).sourceId = effect.variant;
					ObjectList targets = new ObjectList();
					GameScreen2.addEffectAt(typeId, skill, effect.owner, targets, effect.posX, effect.posY, effect.height);
				}
			}
		}
	}

	public static void clearAll() {
		effects.clear();
	}

	/**
	 * After this, every static method here fails on the null list until cinitclone creates a new
	 * one.
	 */
	public static void clears() {
		effects = null;
	}

	static {
		Static.regClass(48);
		cinitclone();
	}

	public static void cinitclone() {
		effects = new ObjectList();
	}
}

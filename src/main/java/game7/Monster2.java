/*
 * Monster2 is the shared base for monsters. It covers template lookup and subclass choice,
 * per-tick animation, the death toss and bounce, the low-health aura bubble, and drawing of frame
 * strips and aura quadrants. Attacks arrive through onTrigger into skillFires. tick pops one entry
 * into monsterTarget when none is active and hands it to the subclass startAttack. stopAndReset
 * applies every pending skill at once and empties the queue.
 */
package game7;

import game.com.team.sttt2.GameCanvas;

public class Monster2 extends Actor {
	public boolean returningHome;
	public ItemList monsterSkills;
	/**
	 * Set once the dead body has been launched, so the launch happens only once per death.
	 * stopAndReset clears it.
	 */
	private boolean wasIdle;
	private boolean auraActive;
	private short auraFrame;
	public boolean selected;
	private boolean canBounce;
	/**
	 * frameTime before which the body cannot bounce again.
	 */
	private long bounceTime;
	public ImageRef imageRef;
	private GameImage auraIcon;
	public boolean attackPending;
	private short auraSkillId;
	private FrameSprite auraSprite;

	public Monster2(final int instanceId, final int spawnX, final int spawnY) {
		this.returningHome = false;
		this.monsterSkills = new ItemList("mainmonster vecObjBeFire");
		this.wasIdle = false;
		this.auraActive = false;
		this.selected = false;
		this.bounceTime = 0L;
		this.attackPending = false;
		this.type = 1;
		this.instanceId = instanceId;
		this.spawnX = spawnX;
		this.spawnY = spawnY;
		this.posX = spawnX;
		this.posY = spawnY;
		this.destX = spawnX;
		this.destY = spawnY;
		this.returnX = spawnX;
		this.returnY = spawnY;
		this.showHealthBar = 1;
		// Monsters start at a random animation frame.
		this.animFrame = MathUtil.random(5);
		this.setAura((byte) -1, (short) -1);
	}

	public final byte getSpeed() {
		return 2;
	}

	/**
	 * Linear search of monsterTemplates by id. Returns null when no template matches.
	 */
	public static KeyState findInfo(final int i) {
		for (int j = 0; j < Actor.monsterTemplates.size(); ++j) {
			final KeyState info;
			if ((info = (KeyState) Actor.monsterTemplates.get(j)).id == i) {
				return info;
			}
		}
		return null;
	}

	/**
	 * Returns null for an unknown template. Otherwise builds a BossMonster for kind 2, a Monster
	 * for ranged classes and a Creature2 for everything else, each with walkSpeed 10 and facing
	 * set to direction.
	 */
	public static Monster2 create(final int instanceId, final short templateId, final int x, final int y,
			final int hp, final int maxHpOverride, final byte pkType, final short level, final byte direction) {
		final KeyState info;
		if ((info = findInfo(templateId)) == null) {
			return null;
		}
		int maxHp = info.maxHp;
		// A maxHpOverride of 0 keeps the template's maxHp. A level of 0 or less keeps the
		// template's level.
		if (maxHpOverride != 0) {
			maxHp = maxHpOverride;
		}
		final short actualLevel = (level > 0) ? level : info.level;
		if (info.kind == 2) {
			final BossMonster boss;
			(boss = new BossMonster((short) info.id, instanceId, info.kind, info.npcClass, info.name, x,
					y, maxHp, hp, (short) 10, actualLevel, pkType)).setFacing(direction);
			return boss;
		}
		if (KeyState.isRanged(info.npcClass)) {
			final Monster monster;
			(monster = new Monster((short) info.id, instanceId, info.kind, info.npcClass, info.name, x,
					y, maxHp, hp, (short) 10, actualLevel, pkType)).setFacing(direction);
			return monster;
		}
		final Creature2 creature;
		(creature = new Creature2((short) info.id, instanceId, info.kind, info.npcClass, info.name, x,
				y, maxHp, hp, (short) 10, actualLevel, pkType)).setFacing(direction);
		return creature;
	}

	public void tick() {
		super.tick();
		++this.animFrame;
		// State 3 plays once and then falls back to lastState.
		if (this.animFrame > this.sprites2[this.animState].length - 1
				&& this.animState == 3) {
			this.setState(this.lastState);
		}
		// Only one queued skill is started at a time, and only when no attack target is active.
		if (this.monsterTarget == null && this.skillFires.size() > 0) {
			this.monsterTarget = (SkillEffectTarget) this.skillFires.get(0);
			this.followActor = this.monsterTarget.actor;
			this.resetAttack2();
			this.skillFires.removeAt(0);
			this.skillTable = this.monsterTarget.skill;
			this.startAttack(this.skillTable, this.monsterTarget.targets);
		}
		// Monsters of subType 2 skip the death animation and toss entirely.
		if (this.subType != 2) {
			if (this.isDead) {
				this.setState(4);
				if (!KeyState.isStationary(this.npcClass)) {
					// the corpse is thrown up once and may bounce off the ground
					if (!this.wasIdle) {
						this.setAura((byte) -1, (short) -1);
						if (this.facing == 2) {
							// The horizontal throw is 3 to 5 pixels per tick, positive when facing
							// is 2 and negative otherwise. The vertical throw is upward, between 5
							// and 10.
							this.velX = MathUtil.randomRange(3, 5);
						} else {
							this.velX = -MathUtil.randomRange(3, 5);
						}
						this.velY = -MathUtil.randomRange(5, 10);
						this.wasIdle = true;
						this.canBounce = true;
					} else {
						// Gravity adds 1 to velY per tick.
						++this.velY;
						if (this.canBounce) {
							if (MainCanvas.tileMap.isTile(this.posX,
									this.posY, (byte) 1)
									|| MainCanvas.tileMap.isTile(this.posX,
											this.posY, (byte) 2)) {
								// Landing on tile type 1 or 2 reverses and halves the fall speed
								// with integer division, for example 9 becomes -4. Further bounces
								// then wait 500 frameTime units.
								this.velY = -(this.velY / 2);
								this.canBounce = false;
								this.bounceTime = MainCanvas.frameTime + 500L;
							}
						} else if (MainCanvas.frameTime - this.bounceTime > 0L) {
							this.canBounce = true;
						}
					}
					final int n;
					// The kill line is the map's bottomY plus the sprite height, or
					// halfTilesHeight + 256 when bottomY is 0. Falling below it stops the body and
					// hides it.
					if ((n = (MainCanvas.tileMap.bottomY == 0) ? (GameCanvas.halfTilesHeight + 256)
							: MainCanvas.tileMap.bottomY + this.height) < this.posY) {
						this.velY = 0;
						this.visible = false;
					}
				}
			}
		}
		if (this.auraActive && this.auraSkillId >= 0 && !this.isDead) {
			// The aura bubble appears only below half health, for example 40 of 100 hp gives 40.
			// The icon is fetched on one tick and shown on every 100th frame after that.
			if (this.hp * 100 / this.maxHpSave < 50) {
				if (this.auraIcon != null) {
					if (MainCanvas.frameCounter % 100 == 0) {
						this.showBubble(" ", this.auraIcon, 0);
					}
				} else {
					this.auraIcon = Skill.getIcon((byte) 4, this.auraSkillId).image;
				}
			}
		}
		this.updateFlags();
		if (this.auraActive) {
			++this.auraFrame;
			// auraFrame cycles through 0 to 100 and paces the aura animation in drawPanels.
			if (this.auraFrame > 100) {
				this.auraFrame = 0;
			}
		}
		// Velocity is applied last, after the death and aura updates have changed it.
		this.moveBy(this.velX, this.velY);
	}

	public final void resetAttack() {
		this.attackMode = (byte) (-1);
		this.inAttack = false;
		this.attackPending = false;
	}

	public final void updateActions() {
	}

	public final void onSpawn() {
		if (GameScreen.selectedChar.animState == 4) {
			return;
		}
		GameScreen.player.refresh();
	}

	public final void onTrigger(final SkillData skill, final ItemList list) {
		if (this.monsterTarget != null) {
			this.monsterTarget.finish();
		}
		// The queue stores a fresh SkillData built from only the id and effectType. Any current
		// target is finished first.
		final SkillData copy = new SkillData(skill.id, skill.effectType);
		this.skillFires.add(new SkillEffectTarget(this, list, copy));
	}

	public final void onDamage(final int n) {
		if (GameScreen.selectedChar.animState == 4) {
			GameScreen.setFocus(null);
			return;
		}
		GameScreen.player.select(n);
	}

	public void startAttack(final SkillData skill, final ItemList list) {
	}

	public void drawPanels(final ScaledGraphics g) {
		super.drawPanels(g);
		if (this.visible) {
			final KeyState info;
			// Monsters with no template load their image by npcId instead of a template imageId.
			if ((info = findInfo(this.npcId)) == null) {
				this.imageRef = ImageCache.loadImage((byte) 1,
						this.npcId, ImageCache.cache1000);
			} else {
				this.imageRef = ImageCache.loadImage((byte) 1,
						info.imageId, ImageCache.cache1000);
			}
			int animState;
			// An out-of-range state falls back to 0 for the drawing. The frame check below
			// indexes with the local animState.
			if ((animState = this.animState) > this.sprites2.length - 1) {
				animState = 0;
				this.animFrame = 0;
			}
			if (this.animFrame > this.sprites2[animState].length - 1) {
				this.animFrame = 0;
			}
			// A busy monster is drawn on frame 0 of state 3, whatever its real state.
			if (this.isBusy()) {
				this.animFrame = 0;
				animState = 3;
			}
			if (this.imageRef.image != null) {
				if (this.width != GameImage
						.tileWidthOf(this.imageRef.image.img)) {
					this.width = GameImage.tileWidthOf(
							this.imageRef.image.img);
				}
				// The image holds shadowSize frames stacked vertically. With a tile height of 120
				// and 3 frames, height is 40 and frame index 2 is read from y = 80.
				if (this.height != GameImage.tileHeightOf(
						this.imageRef.image.img) / this.shadowSize) {
					this.height = GameImage
							.tileHeightOf(
									this.imageRef.image.img)
							/ this.shadowSize;
				}
				if (GameScreen.isInView(this.posX, this.posY, this.width,
						this.height) || this.pathing) {
					this.drawUnderlay(g, this.posX, this.posY, 0);
					int height = this.height;
					// anchor 33 is bottom-centre, 17 is top-centre
					int n3 = 33;
					int knockTimer = 0;
					// During death type 1, the drawn height shrinks to deadTimer. The anchor moves
					// to top-centre and the sprite is shifted down by knockTimer.
					if (this.isActing && this.deathType == 1) {
						height = this.deadTimer;
						n3 = 17;
						knockTimer = this.knockTimer;
					}
					g.drawRegion(this.imageRef.image, 0, this.sprites2[animState][this.animFrame] * this.height,
							this.width, height,	(this.facing == 2) ? 2 : 0, this.posX + this.drawOffsetX,
											this.posY + this.drawOffsetY + knockTimer + 1, n3);
					this.drawHealthBar(g, this.showHealthBar);
					final ScaledGraphics g2 = g;
					if (!this.hidden && this.visible && !this.isGhost()
							&& !this.isActing && this.auraActive
							&& this.auraSprite != null) {
						// The aura is four copies of one frame arranged in a 2 by 2 block above
						// the sprite. Each quadrant uses transform code 0, 2, 1 or 3.
						final int n4 = this.posX + this.drawOffsetX
								- this.auraSprite.frameWidth;
						final int n5 = this.posY + this.drawOffsetY
								- this.auraSprite.frameHeight - this.height / 2 + 2;
						// The aura advances one frame every 3 ticks of auraFrame and wraps by the
						// sprite's frameCount.
						this.auraSprite.drawFrame(this.auraFrame / 3 % this.auraSprite.frameCount, n4,
								n5, 0, 0, g2);
						this.auraSprite.drawFrame(this.auraFrame / 3 % this.auraSprite.frameCount,
								n4 + this.auraSprite.frameWidth, n5, 2, 0, g2);
						this.auraSprite.drawFrame(this.auraFrame / 3 % this.auraSprite.frameCount, n4,
								n5 + this.auraSprite.frameHeight, 1, 0, g2);
						this.auraSprite.drawFrame(this.auraFrame / 3 % this.auraSprite.frameCount, n4
								+ this.auraSprite.frameWidth, n5 + this.auraSprite.frameHeight, 3,
								0, g2);
					}
					this.drawOverlay(g, this.posX, this.posY, 0);
				}
				// Drawing uses the plain frame height because it is reset above. Between draws,
				// flying monsters hold that height plus blink.
				if (KeyState.isFlying(this.npcClass) && this.height != GameImage
						.tileHeightOf(this.imageRef.image.img) / this.shadowSize
						+ this.blink) {
					this.height = GameImage.tileHeightOf(
							this.imageRef.image.img) / this.shadowSize
							+ this.blink;
				}
			}
		}
	}

	/**
	 * Does nothing without a followActor, and keeps any attackMode already chosen.
	 */
	public final void chooseTarget(final Actor actor, final SkillData skill) {
		if (this.followActor == null) {
			return;
		}
		final int n = actor.posX - this.posX;
		final int n2 = actor.posY - this.posY;
		if (this.attackMode == -1) {
			if (KeyState.isPatrol(this.npcClass)
					|| KeyState.isStationary(this.npcClass)) {
				this.attackMode = 1;
				return;
			}
			// Melee mode 0 is chosen only for a non-ranged skill effect with the target within 200
			// pixels horizontally. The vertical limit is 20 pixels, or 200 for ranged classes. For
			// example, dx 150 and dy 30 on a non-ranged class gives mode 1.
			if (!SkillEffect.isRangedEffect(skill.effectType)) {
				int n3 = 20;
				if (KeyState.isRanged(this.npcClass)) {
					n3 = 200;
				}
				if (MathUtil.abs(n) < 200 && MathUtil.abs(n2) < n3) {
					this.attackMode = 0;
					return;
				}
			}
			this.attackMode = 1;
		}
	}

	public final void onSpawn(final int n) {
		super.onSpawn(n);
		this.visible = true;
		this.reset();
	}

	public final void reset() {
		super.reset();
		this.selected = false;
		this.destX = this.spawnX;
		this.destY = this.spawnY;
		this.resetPath();
	}

	/**
	 * Any active skill and every queued one are applied immediately, then the queue is emptied.
	 * Clearing wasIdle lets a later death toss the body again.
	 */
	public final void stopAndReset() {
		super.stopAndReset();
		if (this.monsterTarget != null && this.monsterTarget.targets != null && this.skillTable != null) {
			GameScreen.applySkill(this.skillTable, this,
					this.monsterTarget.targets);
		}
		while (0 < this.skillFires.size()) {
			this.monsterTarget = (SkillEffectTarget) this.skillFires.get(0);
			if (this.monsterTarget != null && this.monsterTarget.targets != null
					&& this.monsterTarget.skill != null) {
				GameScreen.applySkill(this.monsterTarget.skill,
						this, this.monsterTarget.targets);
			}
			this.skillFires.remove(this.monsterTarget);
		}
		this.monsterTarget = null;
		this.wasIdle = false;
	}

	/**
	 * Kind -1 clears the aura. Kind 2 stores the skill id without activating it. Kinds 0 and 1
	 * also pick a sprite by whether width is below 50. Other kinds keep the current sprite.
	 */
	public final void setAura(final byte kind, final short skillId) {
		this.auraFrame = (short) MathUtil.random(2);
		if (kind == -1) {
			this.auraSource = null;
			this.auraActive = false;
			this.auraSkillId = -1;
			this.auraIcon = null;
			this.auraSprite = null;
			return;
		}
		if (kind != 2) {
			this.auraActive = true;
		}
		this.auraSkillId = skillId;
		if (kind != 0) {
			if (kind == 1) {
				if (this.width < 50) {
					this.auraSprite = new FrameSprite(178);
				} else {
					this.auraSprite = new FrameSprite(176);
				}
			}
		} else if (this.width < 50) {
			this.auraSprite = new FrameSprite(179);
		} else {
			this.auraSprite = new FrameSprite(177);
		}
	}

	public static void clears() {
	}

	static {
		Static.regClass(73);
		cinitclone();
	}

	public static void cinitclone() {
		new KeyValueStore();
	}
}

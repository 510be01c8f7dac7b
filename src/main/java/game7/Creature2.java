/*
 * Drives a non-ranged, non-boss monster through idle movement and one queued attack at a time, on
 * top of the shared Monster2 logic. Each tick calls Monster2.tick first, which may pop a queued
 * skill and call startAttack here. startAttack sets inAttack, attackPending and an attackMode from
 * chooseTarget. Mode 0 walks to the target, strikes and walks back to returnX/returnY. Mode 1
 * strikes in place. Both modes end in resetAttack, which returns the creature to idle movement.
 */
package game7;

public final class Creature2 extends Monster2 {
	private int turnInterval;

	public Creature2(final short npcId, final int instanceId, final byte subType,
			final byte npcClass, final String name, final int spawnX, final int spawnY,
			final int maxHpSave, final int hp, final short walkSpeed,
			final short level, final byte pkType) {
		super(instanceId, spawnX, spawnY);
		this.turnInterval = 0;
		this.npcId = npcId;
		this.subType = subType;
		this.npcClass = npcClass;
		this.name = name;
		this.level = level;
		this.targetable = false;
		this.sprites2 = KeyState.getFrameTable(this.npcClass);
		this.shadowSize = KeyState.frameCounts[this.npcClass];
		if (KeyState.isFlying(this.npcClass)) {
			this.flagH = false;
			// Monster2.drawPanels adds blink to the frame height of flying classes.
			this.blink = 15;
		} else {
			this.flagH = false;
		}
		this.setFacing(0);
		this.height = -1;
		this.width = -1;
		this.speed = this.getSpeed();
		this.maxHpSave = maxHpSave;
		this.hp = hp;
		this.walkSpeed = walkSpeed;
		// A creature created with zero or negative hp starts dead, so its first tick runs the
		// death handling in Monster2.tick.
		if (hp > 0) {
			this.isDead = false;
		} else {
			this.isDead = true;
		}
		this.flagI = false;
		this.flagJ = false;
		this.flagK = false;
		this.inAttack = false;
		this.attackMode = -1;
		// Each creature gets its own turning period, used as a modulus of the frame counter in
		// tick.
		this.turnInterval = MathUtil.randomRange(50, 150);
		this.pkType = pkType;
	}

	public final void drawPanels(final ScaledGraphics g) {
		super.drawPanels(g);
	}

	public final void tick() {
		super.tick();
		// Dead creatures skip all movement and attack logic here, so only the death toss in
		// Monster2.tick moves them.
		if (this.isDead) {
			return;
		}
		if (!KeyState.isStationary(this.npcClass)) {
			if (this.followActor != null) {
				Actor.faceTowards(this.followActor, this);
			}
		}
		if (!this.inAttack) {
			// A queued movePath takes priority over the per-class home behaviour.
			if (this.movePath.size() <= 0) {
				if (!this.frozen) {
					if (!this.flagC) {
						if (KeyState.isWalker(this.npcClass)) {
							this.moveToward(this.spawnX, this.walkSpeed);
							this
									.updateArea(this.posX, this.posY,
											this.width, this.height);
						} else if (KeyState
								.isPatrol(this.npcClass)) {
							// Patrol classes walk back toward spawnX once 10 or more pixels away
							// and stop within 2, so between 3 and 9 pixels they keep whatever velX
							// they had.
							if (MathUtil.abs(this.posX
									- this.spawnX) >= 10) {
								this.moveToward(this.spawnX,
										this.speed);
							} else if (MathUtil.abs(this.posX
									- this.spawnX) <= 2) {
								this.velX = 0;
							}
							// Turns around only when nothing is followed, the creature is not busy
							// and the frame counter is a multiple of turnInterval. With an
							// interval of 120 this is every 120th frame.
							if (this.followActor == null
									&& !this.isBusy()
									&& MainCanvas.frameCounter
											% this.turnInterval == 0) {
								this.setFacing(
										(this.facing == 2) ? 0 : 2);
							}
						} else if (KeyState
								.isStationary(this.npcClass)) {
							// Stationary classes are pinned to their spawn column every tick.
							this.posX = this.spawnX;
						} else if (KeyState.isFlying(this.npcClass)) {
							this.moveToward(this.spawnX, this.walkSpeed);
							this.updateArea(this.posX, this.posY, this.width,
									this.height);
						}
					}
					// Runs even when the class-specific branch was skipped because flagC is set,
					// as long as the creature is not frozen.
					this.updateMovement();
					if (this.animState == 6) {
						this.finishAction();
					}
				}
			} else {
				this.followPath(false, false);
			}
		} else if (this.attackMode == 0) {
			// Melee mode: freeze in place, close in on the target, then strike.
			if (this.attackPending) {
				this.velX = 0;
				this.velY = 0;
				int n = 0;
				if (this.followActor != null) {
					n = this.followActor.posX - this.posX;
				}
				// The return point is recorded only on the first pending tick, so it keeps the
				// spot where the attack began.
				if (!this.returningHome) {
					this.returningHome = true;
					this.returnX = this.posX;
					this.returnY = this.posY;
				}
				if (this.animState != 2) {
					// strike once the target is reached or can no longer be approached
					if (this.followActor != null && (MathUtil.abs(n) < 10
							|| !this.stepTowards(this.followActor.posX,
									this.posY, this.followActor.width,
									this.followActor.height, 100, 100,
									this.followActor.speed + 2, 5,
									true))) {
						this.velX = 0;
						this.velY = 0;
						this.setState(2);
						this.animFrame = 0;
					}
				} else if (this.animFrame >= 3) {
					GameScreen.applySkill(this.skillTable, this, this.monsterSkills);
					this.attackPending = false;
					this.returningHome = false;
				}
			} else {
				// After the strike, the last frame of the current state switches to state 1 and
				// starts the walk home.
				if (this.animFrame >= this.sprites2[this.animState].length - 1) {
					this.setState(1);
					this.returningHome = true;
				}
				// Home is reached when within 10 pixels horizontally or when stepTowards reports
				// it cannot advance. The position then snaps exactly to returnX/returnY before
				// going idle.
				final int n2 = this.returnX - this.posX;
				if (this.returningHome && (MathUtil.abs(n2) < 10
						|| !this.stepTowards(this.returnX, this.returnY, 1, 1, 100, 100, this.speed, 8,
								true))) {
					this.posX = this.returnX;
					this.posY = this.returnY;
					this.returningHome = false;
					this.setState(0);
					this.resetAttack();
				}
			}
		} else if (this.attackMode == 1) {
			// In-place mode never moves. The skill is applied once the strike animation passes
			// frame 1.
			if (this.attackPending) {
				this.velX = 0;
				this.velY = 0;
				if (this.animState != 2) {
					this.setState(2);
					this.returnX = this.posX;
					this.returnY = this.posY;
				}
				if (this.animFrame > 1) {
					GameScreen.applySkill(this.skillTable, this, this.monsterSkills);
					this.attackPending = false;
				}
			} else if (this.animFrame >= this.sprites2[this.animState].length - 1) {
				this.setState(0);
				this.resetAttack();
			}
		}
		this.updateWalkOnGround();
	}

	/**
	 * Works from monsterTarget, which Monster2.tick fills from skillFires, and does nothing unless
	 * its skill and targets are present. monsterTarget is cleared so the next queued entry can be
	 * taken.
	 */
	public final void startAttack(final SkillData skill, final ItemList list) {
		if (this.monsterTarget != null && this.monsterTarget.skill != null
				&& this.monsterTarget.targets != null) {
			this.animFrame = 0;
			this.monsterSkills = this.monsterTarget.targets;
			this.chooseTarget(this.monsterTarget.actor, this.monsterTarget.skill);
			this.monsterTarget = null;
			this.inAttack = true;
			this.attackPending = true;
			this.returnX = this.posX;
			this.returnY = this.posY;
		}
	}
}

/*
 * A monster that walks back toward its wander or home point until onEvent consumes its marker.
 * That marker makes it aggressive and starts an attack, which update plays out according to mode.
 * In mode 0 it closes on the target, fires its skill on action 2, then returns to the point where
 * the attack began. In mode 1 it attacks in place. Any other mode, including the -1 set by the
 * constructor, does nothing while aggressive.
 */
package game4;

public final class Chaser extends Monster {

	public Chaser(short spriteId, int id, byte typeCode, byte typeId, String name, int x, int y, int level, int hp, short mode, short aggroRange, byte pkType) {
		super(id, x, y);
		this.templateId = spriteId;
		this.typeCode = typeCode;
		this.typeId = typeId;
		this.name = name;
		this.aggroRange = aggroRange;
		this.spawnPending = false;
		this.moveFrames = UnitData.getTypeTable(this.typeId);
      this.sizeIndex = UnitData.sizeTable[this.typeId];
      this.setFacing(0);
      this.height = -1;
      this.width = -1;
      this.attackRange = this.computeAttackRange();
      this.level = level;
      this.hp = hp;
      this.moveStep = 10;
      // A zero or negative hp creates the monster already dead.
      if(hp > 0) {
         this.dead = false;
      } else {
         this.dead = true;
      }

      this.hitStun = false;
      this.knockedBack = false;
      this.invulnerable = false;
      this.aggressive = false;
      this.mode = -1;
      this.pkType = pkType;
	}

	public final void render(ScaledGraphics g) {
		super.render(g);
	}

	public final void update() {
		super.update();
		if(!dead) {
			if(target != null) {
				Actor.linkTo(this.target, this);
			}

			if(!this.aggressive) {
				// Queued moves stop it in place; otherwise it steps and heads home or to its
				// wander point.
				if(this.moveQueue.size() > 0) {
					this.setMoving(false, false);
				} else {
					this.stepMove(this.moveStep);
					if(!this.frozen && !this.stunned) {
						if(this.wandering) {
							if(this.posY != this.wanderY) {
								this.walkTo(this.wanderX, this.wanderY, 3, 100, 15, 7);
							} else {
								this.approach(this.wanderX, this.wanderY, 10);
							}
						} else if(MathUtil.abs(this.posX - this.homeX) > 30 || MathUtil.abs(this.posY - this.homeY) > 30) {
							this.walkTo(this.homeX, this.homeY, 3, 100, 100, 5);
							this.pathX = this.homeX;
							this.pathY = this.homeY;
						} else {
							this.approach(this.homeX, this.homeY, this.moveStep);
						}
					}
				}

				this.checkCollision();
				return;
			}

			if(this.mode == 0) {
				if(this.isAttacking) {
					this.velX = 0;
					this.velY = 0;
					int dx = 0;
					int dy = 0;
					if(this.target != null) {
						dx = this.target.posX - this.posX;
						dy = this.target.posY - this.posY;
					}

					// isReturning works as a latch here, so the return point is saved only on the
					// first attacking frame.
					if(!this.isReturning) {
						this.isReturning = true;
						this.returnX = this.posX;
						this.returnY = this.posY;
					}

					if(this.state != 2) {
						// Starts the strike when within 10 px on both axes or when canReach
						// returns false, resetting to frame 0.
						if(this.target != null && (MathUtil.abs(dx) < 10 && MathUtil.abs(dy) < 10 || !this.canReach(this.target.posX, this.target.posY, this.target.width, this.target.height, 100, 100, this.target.attackRange + 2, 5, false))) {
							this.velX = 0;
							this.velY = 0;
							this.setAction(2);
							this.frameIndex = 0;
							return;
						}
					} else if (this.frameIndex >= 1) {
						GameScreen.addSkillToSet(this.skillEffect, this, this.fireObjects);
						this.isAttacking = false;
						this.isReturning = false;
						return;
					}
				} else {
					// After the strike animation's last frame, it switches to action 1 and heads
					// back.
					if(this.frameIndex >= this.moveFrames[this.state].length - 1) {
						this.setAction(1);
						this.isReturning = true;
					}

					int dx = this.returnX - this.posX;
					int dy = this.returnY - this.posY;
					// Snaps to the saved point when within 10 px on both axes or canReach fails,
					// then ends the attack.
					if(this.isReturning && (MathUtil.abs(dx) < 10 && MathUtil.abs(dy) < 10 || !this.canReach(this.returnX, this.returnY, 1, 1, 100, 100, this.attackRange, 8, false))) {
						this.posX = this.returnX;
						this.posY = this.returnY;
						this.isReturning = false;
						this.setAction(0);
						this.endAttack();
					}
				}

				return;
			}

			if(this.mode == 1) {
				if(this.isAttacking) {
					this.velX = 0;
					this.velY = 0;
					if(this.state != 2) {
						this.setAction(2);
						this.returnX = this.homeX;
						this.returnY = this.homeY;
					}

					// Mode 1 fires on frame 2 of action 2, one frame later than mode 0.
					if(this.frameIndex > 1) {
						GameScreen.addSkillToSet(this.skillEffect, this, this.fireObjects);
						this.isAttacking = false;
						return;
					}
				} else if (this.frameIndex >= this.moveFrames[this.state].length - 1) {
               this.setAction(0);
               this.endAttack();
            }
			}
		}

	}

	/**
	 * Reads the monster's own marker field, not evt, and clears it, so each marker triggers only
	 * one attack.
	 */
	public final void onEvent(Marker evt, ObjectList set) {
		if(marker != null && marker.linkedSkillId != null && marker.level != null) {
			this.fireObjects = this.marker.level;
			this.applyEvent(this.marker.skillId, this.marker.linkedSkillId);
			this.marker = null;
			this.aggressive = true;
			this.isAttacking = true;
			this.returnX = this.posX;
			this.returnY = this.posY;
		}

	}
}

/*
 * Drives a ground monster's per-frame behaviour on top of Monster2's tick. When Monster2 dequeues
 * a hit and calls onEvent, the monster enters casting, and checkAggro chooses aiMode 0 or 1. In
 * aiMode 0 it walks to the target, strikes and walks back to returnX/returnY; in aiMode 1 it
 * strikes in place. The strike applies its entries through GameScreen.spawnAffect at a set
 * animation frame, and reset then ends the sequence. Outside casting, body type decides idle
 * motion: followers and large bodies are pulled toward homeX, patrollers hover near it and flip
 * stance periodically, and stationary ones stay pinned.
 */
package game6;

public final class ChaseMonster extends Monster2 {

    @Override
    public final void onEvent(final SkillInfo si, final VectorList vSK) {
        // A strike starts only when the dequeued slot carries both an action and its entries;
        // otherwise chatTarget is left as it is.
        if (this.chatTarget != null && this.chatTarget.action != null && this.chatTarget.entries != null) {
            this.frameIndex = 0;
            this.fireObjects = this.chatTarget.entries;
            // checkAggro runs before chatTarget is cleared and picks aiMode from the attacker's
            // distance. It does nothing when aiMode is already set or boundTarget is null.
            this.checkAggro(this.chatTarget.item, this.chatTarget.action);
            this.chatTarget = null;
            this.isCasting = true;
            this.dying2 = true;
            // The current spot becomes the point an aiMode 0 strike walks back to.
            this.returnX = this.posX;
            this.returnY = this.posY;
        }
    }

    public ChaseMonster(final short id, final int refIdMob, final byte sid, final byte fb, final String n, final int nX, final int nY, final int hpMax, final int hpCur, final short speed, final short statusHP, final byte btt) {
        super(refIdMob, nX, nY);
        this.attackInterval = 0;
        this.monsterId = id;
        this.monsterKind = sid;
        this.bodyType = fb;
        this.name = n;
        this.statusHp = statusHP;
        this.isKnockedBack = false;
        this.boneFrames = BoatData.getBoneFrames(this.bodyType);
        this.bodyStance = BoatData.stanceScales[this.bodyType];
        if (BoatData.isLarge(this.bodyType)) {
            this.isFrozen = false;
            this.nameOffsetY = 15;
        }
        else {
            this.isFrozen = false;
        }
        this.setStance(0);
        this.height = -1;
        this.width = -1;
        // kind() always returns 2 in Monster2, so moveSpeed is 2 for every ChaseMonster.
        this.moveSpeed = this.kind();
        this.maxHp = hpMax;
        this.hp = hpCur;
        // respawnSpeed is the pull speed for followers and large bodies; create always passes 10.
        this.respawnSpeed = speed;
        // A monster built with zero or negative current hp starts away, so its tick skips all AI.
        if (hpCur > 0) {
            this.isAway = false;
        }
        else {
            this.isAway = true;
        }
        this.isJumping = false;
        this.isFlying = false;
        this.isClimbing = false;
        this.isCasting = false;
        this.aiMode = -1;
        // Frames between patroller stance flips, drawn at random from 50 to 150.
        this.attackInterval = MathUtil.randomRange(50, 150);
        this.pkType = btt;
    }

    public final void render(final ScaledGraphics g) {
        super.render(g);
    }

    public final void tick() {
        super.tick();
        // Away monsters return before any AI and before updateTimers, which leaves Monster2's
        // death fling in charge.
        if (this.isAway) {
            return;
        }
        if (!BoatData.isStationary(this.bodyType) && this.boundTarget != null) {
            Actor.turnToTarget(this.boundTarget, this);
        }
        if (!this.isCasting) {
            if (this.moveQueue.size() <= 0) {
                if (!this.isPausedAnim) {
                    if (!this.isIdle) {
                        if (BoatData.isFollower(this.bodyType)) {
                            this.respawnAt(this.homeX, this.respawnSpeed);
                            this.moveWithCollision(this.posX, this.posY, this.width, this.height);
                        }
                        else if (BoatData.isPatroller(this.bodyType)) {
                            // Patrollers head home only when 10 or more units from homeX and stop
                            // at 2 or less. Between 3 and 9 units they keep their current
                            // velocity.
                            if (MathUtil.abs(this.posX - this.homeX) >= 10) {
                                this.respawnAt(this.homeX, this.moveSpeed);
                            }
                            else if (MathUtil.abs(this.posX - this.homeX) <= 2) {
                                this.velX = 0;
                            }
                            if (this.boundTarget == null && !this.isBusy()) {
                                // With attackInterval 80 the stance flips on frames 80, 160 and so
                                // on: facing 2 sets stance 0, and any other facing sets stance 2.
                                if (GameCanvas.frameCount % this.attackInterval == 0) {
                                    this.setStance((this.facing == 2) ? 0 : 2);
                                }
                            }
                        }
                        else if (BoatData.isStationary(this.bodyType)) {
                            this.posX = this.homeX;
                        }
                        else if (BoatData.isLarge(this.bodyType)) {
                            this.respawnAt(this.homeX, this.respawnSpeed);
                            this.moveWithCollision(this.posX, this.posY, this.width, this.height);
                        }
                    }
                    this.updatePosition();
                    if (this.state == 6) {
                        this.resetAnim();
                    }
                }
            }
            else {
                // A non-empty moveQueue hands control to startAttack instead of idle movement.
                this.startAttack(false, false);
            }
        }
        else {
            // aiMode 0: approach the target, strike, then walk back.
            if (this.aiMode == 0) {
                if (this.dying2) {
                    this.velX = 0;
                    this.velY = 0;
                    int dx = 0;
                    if (this.boundTarget != null) {
                        dx = this.boundTarget.posX - this.posX;
                    }
                    // The first approach tick records the return point. moving stays true until
                    // the strike fires.
                    if (!this.moving) {
                        this.moving = true;
                        this.returnX = this.posX;
                        this.returnY = this.posY;
                    }
                    if (this.state != 2) {
                        // Stops and plays anim 2 once within 10 units horizontally, or when
                        // tryMoveTo reports it can't advance. Example: with the target at x=150
                        // and self at 100, dx is 50, so the monster keeps walking while tryMoveTo
                        // returns true.
                        if (this.boundTarget != null && (MathUtil.abs(dx) < 10 || !this.tryMoveTo(this.boundTarget.posX, this.posY, this.boundTarget.width, this.boundTarget.height, 100, 100, this.boundTarget.moveSpeed + 2, 5, true))) {
                            this.velX = 0;
                            this.velY = 0;
                            this.setAnim(2);
                            this.frameIndex = 0;
                        }
                    }
                    else if (this.frameIndex >= 3) {
                        GameScreen.spawnAffect(this.combatTable, this, this.fireObjects);
                        this.dying2 = false;
                        this.moving = false;
                    }
                }
                else {
                    // When the strike animation reaches its last frame, switch to anim 1 and start
                    // walking back.
                    if (this.frameIndex >= this.boneFrames[this.state].length - 1) {
                        this.setAnim(1);
                        this.moving = true;
                    }
                    final int dx = this.returnX - this.posX;
                    // Snaps onto returnX/returnY once within 10 units or when the path is blocked.
                    // reset then clears aiMode, isCasting and dying2.
                    if (this.moving && (MathUtil.abs(dx) < 10 || !this.tryMoveTo(this.returnX, this.returnY, 1, 1, 100, 100, this.moveSpeed, 8, true))) {
                        this.posX = this.returnX;
                        this.posY = this.returnY;
                        this.moving = false;
                        this.setAnim(0);
                        this.reset();
                    }
                }
            }
            else if (this.aiMode == 1) {
                // aiMode 1: strike in place with no walking.
                if (this.dying2) {
                    this.velX = 0;
                    this.velY = 0;
                    if (this.state != 2) {
                        this.setAnim(2);
                        this.returnX = this.posX;
                        this.returnY = this.posY;
                    }
                    // Effects fire once frameIndex passes 1; reset follows when the animation
                    // reaches its last frame.
                    if (this.frameIndex > 1) {
                        GameScreen.spawnAffect(this.combatTable, this, this.fireObjects);
                        this.dying2 = false;
                    }
                }
                else if (this.frameIndex >= this.boneFrames[this.state].length - 1) {
                    this.setAnim(0);
                    this.reset();
                }
            }
        }
        this.updateTimers();
    }

    /**
     * Modulus for the patroller stance flip, set from a random range in the constructor.
     */
    private int attackInterval;
}

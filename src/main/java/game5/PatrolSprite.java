package game5;

/**
 * Monster that idles around its home point and, when given a party skill, walks to its target,
 * attacks and walks back.
 */
public final class PatrolSprite extends MonsterBase {

    public PatrolSprite(short spawnId, int typeId, byte animSet, byte animIndex, String displayName, int startX, int startY,
            int maxHp, int hp, short reserved, short patrolRange, byte pkType) {
        super(typeId, startX, startY);
        this.spawnId = spawnId;
        this.animSet = animSet;
        this.animIndex = animIndex;
        this.displayName = displayName;
        this.subType = patrolRange;
        this.pathActive = false;
        this.pathFrames = Input.getFrameSequences(this.animIndex);
        this.animSpeeds = Input.speedTable[this.animIndex];
        // Width and height of -1 and the speed from resetTimer are set before hp decides whether
        // it starts dead.
        this.setFacing(0);
        this.height = -1;
        this.width = -1;
        this.speed = this.resetTimer();
        this.maxHp = maxHp;
        this.hp = hp;
        this.idleDelay = 10;
        // Zero or negative hp creates the monster already dead, so updateTimer does nothing for
        // it.
        if (hp > 0) {
            this.isDead = false;
        } else {
            this.isDead = true;
        }

        this.isFalling = false;
        this.isOnGround = false;
        this.isJumping = false;
        this.isBusy = false;
        this.phase = -1;
        this.pkType = pkType;
    }

    public final void renderOverlay(ScaledGraphics g) {
        super.renderOverlay(g);
    }

    public final void updateTimer() {
        super.updateTimer();
        if (!this.isDead) {
            if (this.target != null) {
                Creature.faceEachOther(this.target, this);
            }

            if (this.isBusy) {
                // Phase 0 is a melee approach: walk to the target, play attack state 2, apply the
                // skill, then walk back to where the attack began.
                if (this.phase == 0) {
                    if (this.attacking) {
                        this.velX = 0;
                        this.velY = 0;
                        int dx = 0;
                        int dy = 0;
                        if (this.target != null) {
                            dx = this.target.posX - this.posX;
                            dy = this.target.posY - this.posY;
                        }

                        // Remembers the starting position once per attack; attackRange and returnY
                        // hold the spot to return to.
                        if (!this.canMove) {
                            this.canMove = true;
                            this.attackRange = this.posX;
                            this.returnY = this.posY;
                        }

                        if (this.state != 2) {
                            // Start the attack once the target is reached or can no longer be approached.
                            if (this.target != null && (Utils.abs(dx) < 10 && Utils.abs(dy) < 10
                                    || !this.moveWithCollision(this.target.posX, this.target.posY,
                                    this.target.width, this.target.height, 100, 100, this.target.speed + 2, 5, false))) {
                                this.velX = 0;
                                this.velY = 0;
                                this.setState(2);
                                this.frameIndex = 0;
                                return;
                            }
                        } else if (this.frameIndex >= 1) {
                            GameScreen2.applySkill(this.skillOwner, this, this.fireEffects);
                            this.attacking = false;
                            this.canMove = false;
                            return;
                        }

                        return;
                    }

                    // After the last frame of the current state the monster switches to walk state
                    // 1 and heads back.
                    if (this.frameIndex >= this.pathFrames[this.state].length - 1) {
                        this.setState(1);
                        this.canMove = true;
                    }

                    int backX = this.attackRange - this.posX;
                    int backY = this.returnY - this.posY;
                    // Snaps exactly onto the saved spot once within 10 pixels or blocked, then
                    // returns to idle state 0.
                    if (this.canMove && (Utils.abs(backX) < 10 && Utils.abs(backY) < 10
                            || !this.moveWithCollision(this.attackRange, this.returnY, 1, 1, 100, 100, this.speed, 8, false))) {
                        this.posX = this.attackRange;
                        this.posY = this.returnY;
                        this.canMove = false;
                        this.setState(0);
                        this.computeStepLength();
                    }

                    return;
                }

                // Phase 1 attacks in place and sets the return spot to home instead of the current
                // position.
                if (this.phase == 1) {
                    if (this.attacking) {
                        this.velX = 0;
                        this.velY = 0;
                        if (this.state != 2) {
                            this.setState(2);
                            this.attackRange = this.homeX;
                            this.returnY = this.homeY;
                        }

                        if (this.frameIndex > 1) {
                            GameScreen2.applySkill(this.skillOwner, this, this.fireEffects);
                            this.attacking = false;
                        }

                        return;
                    }

                    // When the attack animation finishes, the monster goes back to idle without
                    // moving.
                    if (this.frameIndex >= this.pathFrames[this.state].length - 1) {
                        this.setState(0);
                        this.computeStepLength();
                        return;
                    }
                }

                return;
            }

            if (this.moveQueue.size() > 0) {
                this.updatePath(false, false);
            } else {
                this.idleBob(this.idleDelay);
                if (!this.isAttackLocked && !this.isNpcFlag) {
                    if (!this.dying) {
                        // Within 30 pixels of home it keeps wandering near it; further away it
                        // walks straight back and resets the wander point to home.
                        if (Utils.abs(this.posX - this.homeX) <= 30 && Utils.abs(this.posY - this.homeY) <= 30) {
                            this.chase(this.homeX, this.homeY, this.idleDelay);
                        } else {
                            this.moveStep(this.homeX, this.homeY, 3, 100, 100, 5);
                            this.wanderX = this.homeX;
                            this.wanderY = this.homeY;
                        }
                    } else if (this.posY != this.patrolY) {
                        this.moveStep(this.patrolX, this.patrolY, 3, 100, 15, 7);
                    } else {
                        this.chase(this.patrolX, this.patrolY, 10);
                    }
                }
            }

            this.advanceFrame();
        }
    }

    public final void onNpc(SkillInfo2 skill, ObjectList targets) {
        // Starts an attack only when the party reference has a linked id and a group; it is used
        // once and cleared.
        if (this.partyRef != null && this.partyRef.linkedId != null && this.partyRef.group != null) {
            this.fireEffects = this.partyRef.group;
            this.onClick(this.partyRef.skillId, this.partyRef.linkedId);
            this.partyRef = null;
            this.isBusy = true;
            this.attacking = true;
            this.attackRange = this.posX;
            this.returnY = this.posY;
        }

    }
}

/*
 * Builds a monster from spawn data and drives it each tick. While busy it plays a skill, either
 * walking to its target, striking and walking back to where it began (aiState 0), or striking in
 * place (aiState 1). When not busy it follows a queued path or wanders near its home point.
 * playSkill puts it in the busy state using currentAction, and the stored effects are spawned when
 * the attack animation reaches its firing frame.
 */
package game5;

public final class PatrolSprite extends MonsterBase {

    public PatrolSprite(short spawnId, int typeId, byte animSet, byte animIndex, String displayName, int startX, int startY,
            int maxHp, int hp, short reserved, short patrolRange, byte pkType) {
        super(typeId, startX, startY);
        this.templateId = spawnId;
        this.npcKind = animSet;
        this.monsterId = animIndex;
        this.displayName = displayName;
        this.subType = patrolRange;
        this.pathActive = false;
        // Animation frames and frameHeight are both looked up by monsterId, so animIndex must be a
        // valid index into those tables.
        this.frameTable = Input.framesFor(this.monsterId);
        this.frameHeight = Input.bodyPartCounts[this.monsterId];
        this.setFacing(0);
        this.height = -1;
        this.width = -1;
        this.speed = this.defaultSpeed();
        this.maxHp = maxHp;
        this.hp = hp;
        this.idleRange = 10;
        // A spawn with zero or negative hp starts dead, and updateTimer then does nothing beyond
        // the base update.
        if (hp > 0) {
            this.isDead = false;
        } else {
            this.isDead = true;
        }

        this.isFalling = false;
        this.isOnGround = false;
        this.isJumping = false;
        this.isBusy = false;
        this.aiState = -1;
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
                // Approach-and-return attack: attackRange and savedY hold the point to walk back
                // to after the strike.
                if (this.aiState == 0) {
                    if (this.attacking) {
                        this.velX = 0;
                        this.velY = 0;
                        int dx = 0;
                        int dy = 0;
                        if (this.target != null) {
                            dx = this.target.posX - this.posX;
                            dy = this.target.posY - this.posY;
                        }

                        // On the first attacking tick canMove is false, so the start position is
                        // recorded once here.
                        if (!this.canMove) {
                            this.canMove = true;
                            this.attackRange = this.posX;
                            this.savedY = this.posY;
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
                            WorldScreen.spawnEffect(this.pendingSlot, this, this.fireEffects);
                            this.attacking = false;
                            this.canMove = false;
                            return;
                        }

                        return;
                    }

                    // After the strike animation's last frame, the monster switches to state 1 and
                    // is allowed to walk back.
                    if (this.frameIndex >= this.frameTable[this.state].length - 1) {
                        this.setState(1);
                        this.canMove = true;
                    }

                    int backX = this.attackRange - this.posX;
                    int backY = this.savedY - this.posY;
                    // Within 10 pixels of the saved point, or when the path is blocked, it snaps
                    // to that point, returns to state 0 and clears its AI state.
                    if (this.canMove && (Utils.abs(backX) < 10 && Utils.abs(backY) < 10
                            || !this.moveWithCollision(this.attackRange, this.savedY, 1, 1, 100, 100, this.speed, 8, false))) {
                        this.posX = this.attackRange;
                        this.posY = this.savedY;
                        this.canMove = false;
                        this.setState(0);
                        this.resetAi();
                    }

                    return;
                }

                // In-place attack: no movement; effects fire once the strike animation passes
                // frame 1.
                if (this.aiState == 1) {
                    if (this.attacking) {
                        this.velX = 0;
                        this.velY = 0;
                        if (this.state != 2) {
                            this.setState(2);
                            this.attackRange = this.homeX;
                            this.savedY = this.homeY;
                        }

                        if (this.frameIndex > 1) {
                            WorldScreen.spawnEffect(this.pendingSlot, this, this.fireEffects);
                            this.attacking = false;
                        }

                        return;
                    }

                    // When the strike animation ends, the monster returns to state 0 and leaves
                    // the busy state through resetAi.
                    if (this.frameIndex >= this.frameTable[this.state].length - 1) {
                        this.setState(0);
                        this.resetAi();
                        return;
                    }
                }

                return;
            }

            if (this.moveQueue.size() > 0) {
                this.updatePath(false, false);
            } else {
                this.bobIdle(this.idleRange);
                if (!this.isAttackLocked && !this.isNpcFlag) {
                    if (!this.dying) {
                        // For example, 30 pixels from home still counts as near, so it wanders; at
                        // 31 it walks back and resets its spawn point to home.
                        if (Utils.abs(this.posX - this.homeX) <= 30 && Utils.abs(this.posY - this.homeY) <= 30) {
                            this.chase(this.homeX, this.homeY, this.idleRange);
                        } else {
                            this.moveToward(this.homeX, this.homeY, 3, 100, 100, 5);
                            this.spawnX = this.homeX;
                            this.spawnY = this.homeY;
                        }
                    } else if (this.posY != this.destY) {
                        this.moveToward(this.destX, this.destY, 3, 100, 15, 7);
                    } else {
                        this.chase(this.destX, this.destY, 10);
                    }
                }
            }

            this.updateAnimation();
        }
    }

    public final void playSkill(SkillCast skill, ObjectList targets) {
        // Starts an attack only when the current action has a slot and entries; it is used once
        // and cleared.
        if (this.currentAction != null && this.currentAction.slot != null && this.currentAction.entries != null) {
            // The effect list is kept in fireEffects because currentAction is cleared below,
            // before the effects are spawned in updateTimer.
            this.fireEffects = this.currentAction.entries;
            this.checkTarget(this.currentAction.target, this.currentAction.slot);
            this.currentAction = null;
            this.isBusy = true;
            this.attacking = true;
            // Records the current position as the return point for the approach-and-return attack.
            this.attackRange = this.posX;
            this.savedY = this.posY;
        }

    }
}

/*
 * Defines a monster that either idles near its spawn point or home, or plays out an attack started
 * by onEvent. The constructor fills stats and sprite tables from MonsterDef by npcCode and sets
 * healthBarStep to -1, a value that matches neither attack style. onEvent consumes a pending
 * confirmDialog: it stores the skill type and the current position and sets isAttacking and
 * chasing. update then runs the style picked by healthBarStep: 0 closes in on the target, strikes
 * and walks back, while 1 strikes in place.
 */
package game8;

public final class Creature extends Monster {
    public Creature(short questId, int templateId, byte npcRole, byte npcCode, String displayName, int startX, int startY, int maxHp, int hp, short speed, short strength, byte factionType) {
        super(templateId, startX, startY);
        this.questId = questId;
        this.npcRole = npcRole;
        this.npcCode = npcCode;
        this.displayName = displayName;
        this.strength = strength;
        this.isReturning = false;
        // Sprite frames and attack range are both looked up by npcCode, so npcCode must be a valid
        // index into the MonsterDef tables.
        this.spriteParts = MonsterDef.tablesFor(this.npcCode);
        this.attackRange = MonsterDef.sizes[this.npcCode];
        this.setActionState(0);
        this.height = -1;
        this.width = -1;
        this.moveSpeed = this.computeSpeed();
        this.maxHp = maxHp;
        this.hp = hp;
        this.attackPower = 10;
        // A creature built with zero or negative hp starts dead, and update then skips all of its
        // behaviour.
        if (hp > 0) {
            this.isDeadState = false;
        } else {
            this.isDeadState = true;
        }

        this.isFalling = false;
        this.isGrounded = false;
        this.isJumping = false;
        this.isAttacking = false;
        this.healthBarStep = -1;
        this.factionType = factionType;
    }

    public final void drawOverlay(ScaledGraphics g) {
        super.drawOverlay(g);
    }

    public final void update() {
        super.update();
        if (!this.isDeadState) {
            Creature self = this;
            if (this.followTarget != null) {
                GameEntity.checkAggro(self.followTarget, self);
            }

            if (!self.isAttacking) {
                // Idle logic runs only when no queued moves remain; otherwise chaseOrHold handles
                // the queue.
                if (self.moveQueue.size() <= 0) {
                    self.tryAttack(self.attackPower);
                    if (!self.isStunned && !self.isTrading) {
                        if (!self.isHoming) {
                            // Within 30 pixels of spawn on both axes, the creature acts at its
                            // spawn point; farther away, it heads back and records spawn as its
                            // move target.
                            if (MathUtil.abs(self.posX - self.spawnX) <= 30 && MathUtil.abs(self.posY - self.spawnY) <= 30) {
                                self.attackAt(self.spawnX, self.spawnY, self.attackPower);
                            } else {
                                self.moveWithSpeed(self.spawnX, self.spawnY, 3, 100, 100, 5);
                                self.moveTargetX = self.spawnX;
                                self.moveTargetY = self.spawnY;
                            }
                        } else if (self.posY != self.homeY) {
                            self.moveWithSpeed(self.homeX, self.homeY, 3, 100, 15, 7);
                        } else {
                            self.attackAt(self.homeX, self.homeY, 10);
                        }
                    }
                } else {
                    self.chaseOrHold(false, false);
                }

                self.updateMovement();
            } else {
                Creature self2 = self;
                // Style 0 moves toward the target. On the first chase frame it saves its position
                // as the return point.
                if (self.healthBarStep == 0) {
                    Creature self3 = self2;
                    if (self2.chasing) {
                        self3.velX = 0;
                        self3.velY = 0;
                        int dx = 0;
                        int dy = 0;
                        if (self3.followTarget != null) {
                            dx = self3.followTarget.posX - self3.posX;
                            dy = self3.followTarget.posY - self3.posY;
                        }

                        if (!self3.isMovingToPoint) {
                            self3.isMovingToPoint = true;
                            self3.returnX = self3.posX;
                            self3.returnY = self3.posY;
                        }

                        if (self3.actionState != 2) {
                            // It stops and enters phase 2 at frame 0 once the target is within 10
                            // pixels on both axes, or when isPathClear toward the target returns
                            // false.
                            if (self3.followTarget != null && (MathUtil.abs(dx) < 10 && MathUtil.abs(dy) < 10 || !self3.isPathClear(self3.followTarget.posX, self3.followTarget.posY, self3.followTarget.width, self3.followTarget.height, 100, 100, self3.followTarget.moveSpeed + 2, 5, false))) {
                                self3.velX = 0;
                                self3.velY = 0;
                                self3.setPhase(2);
                                self3.animFrame = 0;
                                return;
                            }
                        } else if (self3.animFrame >= 1) {
                            // The hit lands once phase 2 reaches frame 1, then chasing ends and
                            // the return leg begins.
                            GameScreen4.onAttackHit(self3.attackTarget, self3, self3.pendingSkillType);
                            self3.chasing = false;
                            self3.isMovingToPoint = false;
                            return;
                        }
                    } else {
                        // After the last frame of the current action, phase 1 starts and the walk
                        // back begins.
                        if (self3.animFrame >= self3.spriteParts[self3.actionState].length - 1) {
                            self3.setPhase(1);
                            self3.isMovingToPoint = true;
                        }

                        int dx = self3.returnX - self3.posX;
                        int dy = self3.returnY - self3.posY;
                        // The creature snaps to the return point when within 10 pixels or when the
                        // path check fails. With the return point at (100, 50) and the creature at
                        // (95, 45), dx and dy are both 5, so it snaps and resets to phase 0.
                        if (self3.isMovingToPoint && (MathUtil.abs(dx) < 10 && MathUtil.abs(dy) < 10 || !self3.isPathClear(self3.returnX, self3.returnY, 1, 1, 100, 100, self3.moveSpeed, 8, false))) {
                            self3.posX = self3.returnX;
                            self3.posY = self3.returnY;
                            self3.isMovingToPoint = false;
                            self3.setPhase(0);
                            self3.reset();
                        }
                    }

                    return;
                }

                // Style 1 stays in place. It enters phase 2 once and sets the return point to
                // spawn.
                if (self2.healthBarStep == 1) {
                    Creature self3 = self2;
                    if (self2.chasing) {
                        self3.velX = 0;
                        self3.velY = 0;
                        if (self3.actionState != 2) {
                            self3.setPhase(2);
                            self3.returnX = self3.spawnX;
                            self3.returnY = self3.spawnY;
                        }

                        // The hit lands only after frame 1, at frame 2 or later.
                        if (self3.animFrame > 1) {
                            GameScreen4.onAttackHit(self3.attackTarget, self3, self3.pendingSkillType);
                            self3.chasing = false;
                            return;
                        }
                    } else if (self3.animFrame >= self3.spriteParts[self3.actionState].length - 1) {
                        self3.setPhase(0);
                        self3.reset();
                    }
                }
            }
        }
    }

    public final void onEvent(SkillSnapshot skill, ItemList list) {
        Creature self = this;
        // Acts only when the dialog has both targets and a skill type; clearing the dialog
        // afterwards makes each pending skill fire once.
        if (this.confirmDialog != null && self.confirmDialog.targets != null && self.confirmDialog.skillType != null) {
            // pendingSkillType is kept for onAttackHit, which update calls when the strike lands.
            self.pendingSkillType = self.confirmDialog.skillType;
            self.useSkill(self.confirmDialog.skill, self.confirmDialog.targets);
            self.confirmDialog = null;
            self.isAttacking = true;
            self.chasing = true;
            // The current position becomes the return point for the attack that update plays out.
            self.returnX = self.posX;
            self.returnY = self.posY;
        }
    }
}

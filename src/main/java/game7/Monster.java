/*
 * Builds an enemy actor and, on each tick while it lives, either keeps it idling near its spawn or
 * patrol point or plays out one queued skill. resumePath starts the skill stored in monsterTarget
 * and records the current position as the anchor. tick then follows skillMode: mode 0 closes in on
 * followActor, fires, waits for the animation and walks back to the anchor, while mode 1 fires in
 * place. Both modes end in state 0 with resetAttack.
 */
package game7;

public final class Monster extends Monster2 {

    /**
     * Sprite frames and shadow size come from KeyState tables indexed by npcClass; an hp at or
     * below zero makes the monster start dead, and tick then skips all behaviour.
     */
    public Monster(short npcId, int kind, byte subType, byte npcClass, String name, int x, int y, int maxHp, int hp, short reserved, short skillId, byte pkType) {
        super(kind, x, y);
        this.npcId = npcId;
        this.subType = subType;
        this.npcClass = npcClass;
        this.name = name;
        this.skillId = skillId;
        this.pathing = false;
        this.sprites2 = KeyState.getFrames(this.npcClass);
        this.shadowSize = KeyState.shadowSizes[this.npcClass];
        this.setAction(0);
        this.height = -1;
        this.width = -1;
        this.direction = this.resetDelay();
        this.maxHpSave = maxHp;
        this.hp = hp;
        this.idleRange = 10;
        if (this.hp > 0) {
            this.isDead = false;
        } else {
            this.isDead = true;
        }

        this.stateLocked = false;
        this.stateHidden = false;
        this.stateMarked = false;
        this.skillActive = false;
        this.skillMode = -1;
        this.pkType = pkType;
    }

    public final void drawPanels(ScaledGraphics graphics) {
        super.drawPanels(graphics);
    }

    public final void tick() {
        super.tick();
        if (!this.isDead) {
            if (this.followActor != null) {
                Actor.trackTarget(this.followActor, this);
            }

            if (!this.skillActive) {
                // With no path left the monster idles, and it stays in place while frozen or flagC
                // is set.
                if (this.movePath.size() <= 0) {
                    this.updateIdle(this.idleRange);
                    if (!this.frozen && !this.flagC) {
                        if (!this.patrols) {
                            // A non-patrolling monster wanders near its spawn while within 30
                            // units on both axes; at 35 units away on x it walks straight home
                            // instead.
                            if (MathUtil.abs(this.posX - this.spawnX) <= 30 && MathUtil.abs(this.posY - this.spawnY) <= 30) {
                                this.wanderAround(this.spawnX, this.spawnY, this.idleRange);
                            } else {
                                this.walkTo(this.spawnX, this.spawnY, 3, 100, 100, 5);
                                this.targetX = this.spawnX;
                                this.targetY = this.spawnY;
                            }
                        } else if (this.posY != this.patrolY) {
                            this.walkTo(this.patrolX, this.patrolY, 3, 100, 15, 7);
                        } else {
                            this.wanderAround(this.patrolX, this.patrolY, 10);
                        }
                    }
                } else {
                    this.followPath(false, false);
                }

                this.updateMovement();
            } else if (this.skillMode == 0) {
                // While attacking in mode 0, the monster cancels its own velocity, closes in, and
                // enters state 2 at frame 0 once within 10 units on both axes or when approach
                // returns false.
                if (this.attacking) {
                    this.velX = 0;
                    this.velY = 0;
                    int offsetX = 0;
                    int offsetY = 0;
                    if (this.followActor != null) {
                        offsetX = this.followActor.posX - this.posX;
                        offsetY = this.followActor.posY - this.posY;
                    }

                    // remember where the attack started so the monster can walk back
                    if (!this.hasTarget2) {
                        this.hasTarget2 = true;
                        this.anchorX = this.posX;
                        this.anchorY = this.posY;
                    }

                    if (this.animState != 2) {
                        if (this.followActor != null && (MathUtil.abs(offsetX) < 10 && MathUtil.abs(offsetY) < 10 || !this.approach(this.followActor.posX, this.followActor.posY, this.followActor.width, this.followActor.height, 100, 100, this.followActor.direction + 2, 5, false))) {
                            this.velX = 0;
                            this.velY = 0;
                            this.setState(2);
                            this.animFrame = 0;
                        }
                    } else if (this.animFrame >= 1) {
                        GameScreen.spawnSkill(this.activeSkill, this, this.moveVec);
                        this.attacking = false;
                        this.hasTarget2 = false;
                    }
                } else {
                    // Here hasTarget2 means walking back; it is set only when the animation
                    // reaches its last frame, so the monster holds still until then.
                    if (this.animFrame >= this.sprites2[this.animState].length - 1) {
                        this.setState(1);
                        this.hasTarget2 = true;
                    }

                    int offsetX = this.anchorX - this.posX;
                    int offsetY = this.anchorY - this.posY;
                    if (this.hasTarget2) {
                        // Snaps to the anchor once within 10 units on both axes, or when approach
                        // fails, then returns to state 0 and clears the attack.
                        if (MathUtil.abs(offsetX) < 10 && MathUtil.abs(offsetY) < 10 || !this.approach(this.anchorX, this.anchorY, 1, 1, 100, 100, this.direction, 8, false)) {
                            this.posX = this.anchorX;
                            this.posY = this.anchorY;
                            this.hasTarget2 = false;
                            this.setState(0);
                            this.resetAttack();
                        }
                    }
                }
            } else if (this.skillMode == 1) {
                // Mode 1 stays in place: the skill spawns once the frame passes 1, one frame later
                // than in mode 0, and state 0 returns when the animation ends.
                if (this.attacking) {
                    this.velX = 0;
                    this.velY = 0;
                    if (this.animState != 2) {
                        this.setState(2);
                        this.anchorX = this.spawnX;
                        this.anchorY = this.spawnY;
                    }

                    if (this.animFrame > 1) {
                        GameScreen.spawnSkill(this.activeSkill, this, this.moveVec);
                        this.attacking = false;
                    }
                } else if (this.animFrame >= this.sprites2[this.animState].length - 1) {
                    this.setState(0);
                    this.resetAttack();
                }
            }

        }
    }

    /**
     * Runs only when monsterTarget has targets and a vector; it starts that skill, clears the
     * queue and sets the anchor that mode 0 walks back to.
     */
    public final void resumePath(SkillData skillData, ItemList targets) {
        if (this.monsterTarget != null && this.monsterTarget.targets != null && this.monsterTarget.vector != null) {
            this.moveVec = this.monsterTarget.vector;
            this.beginSkill(this.monsterTarget.data, this.monsterTarget.targets);
            this.monsterTarget = null;
            this.skillActive = true;
            this.attacking = true;
            this.anchorX = this.posX;
            this.anchorY = this.posY;
        }
    }
}

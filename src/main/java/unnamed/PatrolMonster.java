/*
 * Monster2 subclass that create builds for templates that are neither kind 2 nor a flying kind,
 * adding idle movement and two attack styles. While no attack runs, tick applies the idle
 * behaviour chosen by the template byte, then ground and fall checks. An attack starts when
 * onTouch takes the task that Monster2.tick dequeued, setting isAttacking and engaged. aggroState
 * then selects either walking to the target, attacking and walking back, or attacking in place.
 * Both styles spawn the effect on fireVec partway through the attack animation and end with
 * calcStep.
 */
package unnamed;

public final class PatrolMonster extends Monster2 {
    /**
     * Random 50 to 150 for each instance; an idle guard with no target turns around on frames
     * whose counter is a multiple of it.
     */
    private int attackInterval;

    public final void renderOverlay(GraphicsWrapper g) {
        super.renderOverlay(g);
    }

    /**
     * super.tick runs first, so a task dequeued there has already passed through onTouch and set
     * isAttacking before the branch below.
     */
    public final void tick() {
        super.tick();
        if (!isDying) {
            // Faces the target every tick unless the monster is a snap-home kind, which stays
            // pinned at home.
            if (!MonsterTemplate.isSnapHomeKind(unknownByteB) && targetPlayer != null) {
                Character.faceEach(targetPlayer, this);
            }
            if (!isAttacking) {
                // A pending path takes precedence over the idle behaviour.
                if (movePath.size() > 0) {
                    followPath(false, false);
                } else if (!isStunned) {
                    if (!isFriend) {
                        if (MonsterTemplate.isStationaryKind(unknownByteB)) {
                            wander(homeX, wanderRange);
                            resolveWall(posX, posY, width, height);
                        } else if (MonsterTemplate.isGuardKind(unknownByteB)) {
                            // Guard hysteresis: 10 or more from home walks back, 2 or less stops,
                            // and 3 to 9 keeps the current velocity. For example, an offset of 12
                            // walks, 5 keeps moving and 1 stops.
                            if (MathUtil.abs(posX - homeX) >= 10) {
                                wander(homeX, speed);
                            } else if (MathUtil.abs(posX - homeX) <= 2) {
                                velX = 0;
                            }
                            if (targetPlayer == null && !isBusy()) {
                                if (GameScreen.frameCounter % attackInterval == 0) {
                                    setFacing(facing == 2 ? 0 : 2);
                                }
                            }
                        } else if (MonsterTemplate.isSnapHomeKind(unknownByteB)) {
                           // Snap-home kinds are held at homeX every tick.
                           posX = homeX;
                        } else if (MonsterTemplate.hasHeightBonus(unknownByteB)) {
                            wander(homeX, wanderRange);
                            resolveWall(posX, posY, width, height);
                        }
                    }
                    checkGround();
                    // Falling (state 6) is advanced only after the ground check.
                    if (state == 6) {
                        updateFall();
                    }
                }
            } else {
                PatrolMonster entry;
                int diffBack;
                PatrolMonster entry2 = this;
                // Approach style (aggroState 0); entry and entry2 both refer to this monster.
                if (aggroState == 0) {
                    entry = entry2;
                    if (entry2.engaged) {
                        entry.velX = 0;
                        entry.velY = 0;
                        int diffX = 0;
                        if (entry.targetPlayer != null) {
                            diffX = entry.targetPlayer.posX - entry.posX;
                        }

                        // The first engaged tick stores the start position as the point to walk
                        // back to.
                        if (!entry.turning) {
                            entry.turning = true;
                            entry.returnX = entry.posX;
                            entry.returnY = entry.posY;
                        }

                        if (entry.state != 2) {
                            // The attack state begins once the horizontal gap is under 10 or
                            // moveWithin returns false, with frameIndex restarted.
                            if (entry.targetPlayer != null && (MathUtil.abs(diffX) < 10 || !entry
                                    .moveWithin(entry.targetPlayer.posX, entry.posY,
                                            entry.targetPlayer.width, entry.targetPlayer.height, 100, 100,
                                            entry.targetPlayer.speed + 2, 5, true))) {
                                entry.velX = 0;
                                entry.velY = 0;
                                entry.setState(2);
                                entry.frameIndex = 0;
                            }
                        } else if (entry.frameIndex >= 3) {
                            GameScreen4.spawnEffect(entry.attackData, entry, entry.fireVec);
                            entry.engaged = false;
                            entry.turning = false;
                        }
                    } else {
                        // When the current animation reaches its last frame, the monster switches
                        // to state 1 and starts walking back.
                        if (entry2.frameIndex >= dialogLines[entry2.state].length - 1) {
                            entry2.setState(1);
                            entry2.turning = true;
                        }

                        diffBack = entry2.returnX - entry2.posX;
                        // Within 10 of returnX, or when moveWithin returns false, it snaps onto
                        // the return point, goes idle and ends the attack through calcStep.
                        if (entry2.turning && (MathUtil.abs(diffBack) < 10 || !entry2
                                .moveWithin(entry2.returnX, entry2.returnY, 1, 1, 100, 100, entry2.speed, 8,
                                        true))) {
                            entry2.posX = entry2.returnX;
                            entry2.posY = entry2.returnY;
                            entry2.turning = false;
                            entry2.setState(0);
                            entry2.calcStep();
                        }
                    }
                } else if (entry2.aggroState == 1) {
                    entry = entry2;
                    if (entry2.engaged) {
                        entry.velX = 0;
                        entry.velY = 0;
                        if (entry.state != 2) {
                            entry.setState(2);
                            entry.returnX = entry.posX;
                            entry.returnY = entry.posY;
                        }

                        if (entry.frameIndex > 1) {
                            GameScreen4.spawnEffect(entry.attackData, entry, entry.fireVec);
                            entry.engaged = false;
                        }
                    } else if (entry2.frameIndex >= dialogLines[entry2.state].length - 1) {
                        entry2.setState(0);
                        entry2.calcStep();
                    }
                }
            }

            // Runs on every tick while the monster is not dying, whichever branch ran above.
            updateAction();
        }
    }

    /**
     * Acts only when the taken task has both skill info and an item list. The items become
     * fireVec, the aggro style is chosen from the task's target and skill, and the attack begins
     * at the current position. updateAggro reads the task before mountTask is cleared.
     */
    public final void onTouch(SkillData skillData, ObjectList objectList) {
        PatrolMonster entry2;

        if (mountTask != null) {
            entry2 = this;
            if (entry2.mountTask.slotInfo != null) {
                if (entry2.mountTask.itemList != null) {
                    entry2.frameIndex = 0;
                    entry2.fireVec = entry2.mountTask.itemList;
                    entry2.updateAggro(entry2.mountTask.targetPlayer, entry2.mountTask.slotInfo);
                    entry2.mountTask = null;
                    entry2.isAttacking = true;
                    entry2.engaged = true;
                    entry2.returnX = entry2.posX;
                    entry2.returnY = entry2.posY;
                }
            }
        }
    }

    /**
     * Per-kind tables are indexed by the template byte. Width and height stay -1 until the first
     * renderOverlay measures the image. A currentHp of 0 or less makes the monster start already
     * dying.
     */
    public PatrolMonster(short monsterCode, int id, byte kind, byte unknownB, String name, int homeX, int homeY,
                         int maxHp, int currentHp, short wanderRange, short extra, byte pkType) {
        super(id, homeX, homeY);
        attackInterval = 0;
        this.monsterCode = monsterCode;
        this.kind = kind;
        unknownByteB = unknownB;
        this.name = name;
        this.extraShort = extra;
        isPathing = false;
        dialogLines = MonsterTemplate.dialogLinesOf(unknownByteB);
        pendingDamage = MonsterTemplate.divisors[unknownByteB];
        if (MonsterTemplate.hasHeightBonus(unknownByteB)) {
            isMonsterGroup = false;
            // renderOverlay adds these 15 pixels to the frame height after each draw.
            heightOffset = 15;
        } else {
            isMonsterGroup = false;
        }
        setFacing(0);
        width = height = -1;
        speed = defaultSpeed();
        maxHpBase = maxHp;
        hp = currentHp;
        this.wanderRange = wanderRange;
        if (currentHp > 0) {
            isDying = false;
        } else {
            isDying = true;
        }
        isKnockedBack = false;
        isOnWall = false;
        isJumping = false;
        isAttacking = false;
        aggroState = -1;
        attackInterval = MathUtil.randomRange(50, 150);
        this.pkType = pkType;
    }
}

package game11;

public final class Enemy extends Creature2 {

    public Enemy(short monsterId, int id, byte subType, byte monsterClass, String name, int x, int y, int maxHpCap, int curHp, short size, short rank, byte armor) {
        super(id, x, y);
        this.templateId = monsterId;
        this.subType = subType;
        this.monsterClass = monsterClass;
        this.name = name;
        this.rank = rank;
        isPathing = false;
        // Animation tables are indexed by monsterClass, which must be a valid index into
        // Input.frameTable.
        frameData = Input.getFrameData(this.monsterClass);
        idleFrames = Input.frameTable[this.monsterClass];
        setFacing(0);
        height = -1;
        width = -1;
        moveSpeed = computeMoveSpeed();
        this.maxHpCap = maxHpCap;
        this.curHp = curHp;
        // baseHp is also the walking speed passed to setSpeed and patrolTo when the move queue is
        // empty.
        baseHp = 10;
        // A creature created with zero or negative HP starts dead and does nothing in tick.
        if (curHp > 0) {
            isDead = false;
        } else {
            isDead = true;
        }
        isFalling = false;
        inWater = false;
        isJumping = false;
        isBusy = false;
        attackPhase = -1;
        this.pkType = armor;
    }

    public final void renderHud(ScaledGraphics g) {
        super.renderHud(g);
    }

    /* ---------------------------------------------------------------- */
    /*  Per-frame update (AI / movement)                                 */
    /* ---------------------------------------------------------------- */

    public final void tick() {
        super.tick();

        if (!isDead) {
            // Face follow target
            if (this.followTarget != null) {
                Creature.faceEachOther(this.followTarget, this);
            }

            // If currently performing an action, delegate to updateAction()
            if (isBusy) {
                updateAction();
                return;
            }

            // Process move queue
            if (moveQueue.size() > 0) {
                updatePath(false, false);
            } else {
                setSpeed(baseHp);

                if (!frozen && !isTalking) {
                    if (!inited) {
                        // Not yet initialized: head back to the spawn position
                        if (MathUtil.abs(posX - spawnX) <= 30 && MathUtil.abs(posY - spawnY) <= 30) {
                            patrolTo(spawnX, spawnY, baseHp);
                        } else {
                            moveTowardPos(spawnX, spawnY, 3, 100, 100, 5);
                            moveTargetX = spawnX;
                            moveTargetY = spawnY;
                        }
                    } else if (posY != this.baseY) {
                        // Return to base position
                        moveTowardPos(this.baseX, this.baseY, 3, 100, 15, 7);
                    } else {
                        // Patrol at base level
                        patrolTo(this.baseX, this.baseY, 10);
                    }
                }
            }

            checkGround();
        }
    }

    /* ---------------------------------------------------------------- */
    /*  Action execution                                                 */
    /* ---------------------------------------------------------------- */

    private void updateAction() {
        if (this.attackPhase == 0) {
            // Approach the target, act, then walk back
            int dx = 0, dy = 0;

            // flagF means the effect is not yet queued. flagE is set the first time through so the
            // approach start point is saved only once.
            if (flagF) {
                velX = 0;
                velY = 0;

                if (this.followTarget != null) {
                    dx = this.followTarget.posX - posX;
                    dy = this.followTarget.posY - posY;
                }

                // Remember the starting position to return to
                if (!flagE) {
                    flagE = true;
                    targetX = posX;
                    targetY = posY;
                }

                if (actionState != 2) {
                    // Not in attack animation yet: move toward target
                    if (this.followTarget != null
                            && (MathUtil.abs(dx) < 10 && MathUtil.abs(dy) < 10
                                    || !moveOrPush(this.followTarget.posX, this.followTarget.posY, this.followTarget.width, this.followTarget.height, 100, 100, this.followTarget.moveSpeed + 2, 5, false))) {
                        // In attack range: trigger attack animation
                        velX = 0;
                        velY = 0;
                        setAction(2); // attack
                        frameIndex = 0;
                    }
                    return;
                }

                // In attack animation: wait for frame threshold
                if (frameIndex >= 1) {
                    // Queue the action's effect
                    ActionQueue.enqueue(battleMap, this, fireObjects);
                    flagF = false;
                    flagE = false;
                }
                return;
            }

            // Walk back to (targetX, targetY) once the animation has finished
            if (frameIndex >= frameData[actionState].length - 1) {
                // Animation done, start moving back
                setAction(1);
                flagE = true;
            }

            dx = targetX - posX;
            dy = targetY - posY;

            if (flagE
                    && (MathUtil.abs(dx) < 10 && MathUtil.abs(dy) < 10
                            || !moveOrPush(targetX, targetY, 1, 1, 100, 100, this.moveSpeed, 8, false))) {
                // Arrived back at the starting position
                posX = targetX;
                posY = targetY;
                flagE = false;
                setAction(0); // idle

                computeStep();
            }

        } else if (this.attackPhase == 1) {
            // Act in place without approaching the target
            if (flagF) {
                velX = 0;
                velY = 0;

                if (actionState != 2) {
                    setAction(2);
                    targetX = this.spawnX;
                    targetY = this.spawnY;
                }

                // Wait for the frame threshold, then queue the action's effect
                if (frameIndex > 1) {
                    ActionQueue.enqueue(battleMap, this, fireObjects);
                    flagF = false;
                    return;
                }
                return;
            }

            // Wait for the animation to finish
            if (frameIndex >= frameData[actionState].length - 1) {
                setAction(0);
                computeStep();
            }
        }
    }

    /* ---------------------------------------------------------------- */
    /*  Start a pending action                                           */
    /* ---------------------------------------------------------------- */

    public final void applyPendingAction(SkillInfo skill, ObjectList objects) {
        // Start the pending action once all of its data is present
        if (menuTarget != null && menuTarget.params != null && menuTarget.sprite != null) {
            fireObjects = menuTarget.sprite;

            setAction(menuTarget.action, menuTarget.params);

            menuTarget = null;
            isBusy = true;

            flagF = true;
            // The current position is recorded as the return point before any approach.
            targetX = posX;
            targetY = posY;
        }
    }
}

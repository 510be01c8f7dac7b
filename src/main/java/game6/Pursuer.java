/*
 * Controls a monster that acts only while it is not away. Without a cast, tick runs queued moves
 * or wanders near home or a patrol row, then calls refreshState. onEvent starts a cast by taking
 * objects from chatTarget and setting isCasting, attacking and the origin. In later ticks aiPhase
 * 0 closes on boundTarget, strikes with anim 2, spawns the effect and walks back to the origin.
 * aiPhase 1 strikes in place and then resets.
 */
package game6;

public final class Pursuer extends Monster2 {

    /**
     * The hp argument becomes maxHp and regen becomes the current hp. A regen of 0 or less starts
     * the monster away, which tick skips.
     */
    public Pursuer(short monsterId,
            int id,
            byte typeA,
            byte typeB,
            String name,
            int x,
            int y,
            int hp,
            int regen,
            short scale,
            short atkRange,
            byte type) {
        super(id, x, y);
        this.monsterId = monsterId;
        monsterKind = typeA;
        bodyType = typeB;
        this.name = name;
        attackRange = atkRange;
        isKnockedBack = false;
        // The bone frames and stance are looked up in BoatData by bodyType, so bodyType must be a
        // valid index into stanceTable.
        boneFrames = BoatData.boneFramesFor(this.bodyType);
        bodyStance = BoatData.stanceTable[bodyType];
        setIdleState(0);
        height = -1;
        width = -1;
        // Computed after the body data is set.
        moveSpeed = computeMoveSpeed();
        maxHp = hp;
        this.hp = regen;
        waitTime = 10;
        if (regen > 0) {
            isAway = false;
        } else {
            isAway = true;
        }
        isJumping = false;
        isFlying = false;
        isClimbing = false;
        isCasting = false;
        aiPhase = -1;
        pkType = type;
    }

    public final void render(ScaledGraphics graphics) {
        super.render(graphics);
    }

    public final void tick() {
        super.tick();
        if (!isAway) {
            Pursuer self = this;
            // Re-links the bound target on every active tick.
            if (boundTarget != null) {
                Actor.linkTarget(self.boundTarget, self);
            }
            if (!self.isCasting) {
                // Queued moves are played first; wandering starts only when the queue is empty.
                if (self.moveQueue.size() > 0) {
                    self.updateIdle(false,
                            false);
                } else {
                    self.beginWait(self.waitTime);
                    if (!self.isPausedAnim
                            && !self.isIdle) {
                        // When not idle, the monster walks back if it is more than 30 pixels from
                        // home on either axis and otherwise mills near home. When idle, it walks
                        // to the patrol point until posY matches patrolY, then mills there.
                        if (!idle) {
                            if (MathUtil.abs(self.posX - self.homeX) > 30
                                    || MathUtil.abs(self.posY - self.homeY) > 30) {
                                self.walkTo(self.homeX, self.homeY, 3, 100, 100, 5);
                                self.goalX = self.homeX;
                                self.goalY = self.homeY;
                            } else {
                                self.moveNear(self.homeX, self.homeY, self.waitTime);
                            }
                        } else if (self.posY != self.patrolY) {
                            self.walkTo(self.patrolX, self.patrolY, 3, 100, 15, 7);
                        } else {
                            self.moveNear(self.patrolX, self.patrolY, 10);
                        }
                    }
                }

                // Returning here keeps the cast logic below from running on ticks without a cast.
                self.refreshState();
                return;
            }
            Pursuer same = self;
            if (same.aiPhase == 0) {
                Pursuer mover = same;
                if (mover.attacking) {
                    mover.velX = 0;
                    mover.velY = 0;
                    int dx = 0;
                    int dy = 0;
                    if (mover.boundTarget != null) {
                        dx = mover.boundTarget.posX - mover.posX;
                        dy = mover.boundTarget.posY - mover.posY;
                    }
                    // The origin is recorded only on the first attacking tick, giving the return
                    // point.
                    if (!mover.moving) {
                        mover.moving = true;
                        mover.originX = mover.posX;
                        mover.originY = mover.posY;
                    }
                    // In strike state 2, from frame 1 on the effect spawns with combatTable and
                    // fireObjects, and attacking and moving are cleared so the return branch takes
                    // over.
                    if (mover.state == 2) {
                        if (mover.frameIndex >= 1) {
                            GameScreen.spawnAffect(mover.combatTable, mover, mover.fireObjects);
                            mover.attacking = false;
                            mover.moving = false;
                            return;
                        }
                    } else if (mover.boundTarget != null && (MathUtil.abs(dx) < 10 && MathUtil.abs(dy) < 10 || !mover.hasClearPath(mover.boundTarget.posX, mover.boundTarget.posY, mover.boundTarget.width, mover.boundTarget.height, 100, 100, mover.boundTarget.moveSpeed + 2, 5, false))) {
                        mover.velX = 0;
                        mover.velY = 0;
                        mover.setAnim(2);
                        mover.frameIndex = 0;
                        return;
                    }
                } else {
                    // After the strike animation's last frame, anim 1 plays and moving is set for
                    // the trip back.
                    if (mover.frameIndex >= mover.boneFrames[mover.state].length - 1) {// done with anim
                        mover.setAnim(1);
                        mover.moving = true;
                    }
                    int dx = mover.originX - mover.posX;
                    int dy = mover.originY - mover.posY;
                    // The monster snaps to the origin when close or when hasClearPath returns
                    // false, then goes idle and resets.
                    if (mover.moving && (MathUtil.abs(dx) < 10 && MathUtil.abs(dy) < 10 || !mover.hasClearPath(mover.originX, mover.originY, 1, 1, 100, 100, mover.moveSpeed, 8, false))) {
                        mover.posX = mover.originX;
                        mover.posY = mover.originY;
                        mover.moving = false;
                        mover.setAnim(0);
                        mover.reset();
                    }
                }
            } else if (same.aiPhase == 1) {
                Pursuer mover = same;
                if (mover.attacking) {
                    mover.velX = 0;
                    mover.velY = 0;
                    if (mover.state != 2) {
                        mover.setAnim(2);
                        // Phase 1 does not move, so the origin is taken from home.
                        mover.originX = mover.homeX;
                        mover.originY = mover.homeY;
                    }
                    // The effect fires from frame 2 here, one frame later than in phase 0.
                    if (mover.frameIndex > 1) {
                        GameScreen.spawnAffect(mover.combatTable, mover, mover.fireObjects);
                        mover.attacking = false;
                    }
                } else if (mover.frameIndex >= mover.boneFrames[mover.state].length - 1) { // done with anim
                    mover.setAnim(0);
                    mover.reset();
                }
            }
        }
    }

    public final void onEvent(SkillInfo skill,
            ObjectList list) {
        Pursuer self = this;
        // A cast needs a chatTarget with both y and objects set; otherwise the event is ignored.
        if (chatTarget == null || self.chatTarget.y == null || self.chatTarget.objects == null) {
            return;
        }
        self.fireObjects = self.chatTarget.objects;
        self.onHover(self.chatTarget.x, self.chatTarget.y);
        // Clearing chatTarget means a single target starts at most one cast.
        self.chatTarget = null;
        self.isCasting = true;
        self.attacking = true;
        self.originX = self.posX;
        self.originY = self.posY;
    }
}

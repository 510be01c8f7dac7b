/*
 * A monster that walks home when idle and, once an event engages it, runs one of two attack
 * patterns chosen by `phase`. `onEvent` turns a pending event into targets and a move, then marks
 * the monster engaged and attacking. In `tick`, phase 0 rushes at the leader, plays action 2 and
 * applies the skill, then waits for the animation to finish before walking back to the spot it
 * saved. Phase 1 strikes in place. Both patterns end with `setAction(0)` and `resetState2`.
 */
package game9;

public final class ChaserActor extends Monster {
    public ChaserActor(final short templateId, final int objectId, final byte variant, final byte partType, final String displayName, final int n, final int n2, final int maxHp, final int hp, final short n3, final short tier, final byte pkType) {
        super(objectId, n, n2);
        this.templateId = templateId;
        this.variant = variant;
        this.partType = partType;
        this.displayName = displayName;
        this.tier = tier;
        this.pathing = false;
        this.layoutTable = MonsterData.getLayoutTable(this.partType);
        this.slotCount = MonsterData.slotCounts[this.partType];
        this.initInitialAction(0);
        this.height = -1;
        this.width = -1;
        this.moveSpeed = this.resetState();
        this.maxHp = maxHp;
        this.hp = hp;
        this.stepDelay = 10;
        // A monster built with hp of 0 or less starts dead, so `tick` stops right after the base
        // tick.
        if (hp > 0) {
            this.dead = false;
        } else {
            this.dead = true;
        }
        this.frozen = false;
        this.rooted = false;
        this.stunned = false;
        this.engaged = false;
        this.phase = -1;
        this.pkType = pkType;
    }

    @Override
    public final void render(final ScaledGraphics scaledGraphics) {
        super.render(scaledGraphics);
    }

    @Override
    public final void tick() {
        super.tick();
        if (this.dead) {
            return;
        }
        // Each live tick re-links the monster to its leader before any movement is chosen.
        if (this.leader != null) {
            Creature.linkFollower(this.leader, this);
        }
        // When not engaged, a queued path takes priority; otherwise the monster heads home or to
        // its follow point, and movement is applied every tick.
        if (!this.engaged) {
            if (this.movePath.size() > 0) {
                this.updateChase(false, false);
            } else {
                this.setSpeed(this.stepDelay);
                if (!this.waiting && !this.stuck) {
                    if (!this.isFrozen) {
                        // walk back home when far from it, otherwise settle there
                        if (MathUtil.abs(this.posX - this.homeX) > 30 || MathUtil.abs(this.posY - this.homeY) > 30) {
                            // Either axis over 30 px starts a walk, e.g. 40 px off in x alone is
                            // enough; the anchor moves to home as well.
                            this.walkTo(this.homeX, this.homeY, 3, 100, 100, 5);
                            this.anchorX = this.homeX;
                            this.anchorY = this.homeY;
                        } else {
                            this.returnTo(this.homeX, this.homeY, this.stepDelay);
                        }
                    } else if (this.posY != this.followY) {
                        this.walkTo(this.followX, this.followY, 3, 100, 15, 7);
                    } else {
                        this.returnTo(this.followX, this.followY, 10);
                    }
                }
            }
            this.updateMovement();
            return;
        }
        final ChaserActor chaserActor = this;
        // phase 0: rush to the leader, strike, then walk back to the remembered spot
        if (this.phase == 0) {
            final ChaserActor mob = chaserActor;
            // Velocity is zeroed each tick, and the return spot is captured only once per rush
            // through the `returning` flag.
            if (chaserActor.attacking) {
                final int n5 = 0;
                final int leader = 0;
                mob.velX = n5;
                mob.velY = leader;
                int n2 = 0;
                int n3 = 0;
                if (mob.leader != null) {
                    n2 = mob.leader.posX - mob.posX;
                    n3 = mob.leader.posY - mob.posY;
                }
                if (!mob.returning) {
                    mob.returning = true;
                    mob.returnX = mob.posX;
                    mob.returnY = mob.posY;
                }
                if (mob.state != 2) {
                    // The rush stops when within 10 px of the leader on both axes or when the
                    // leader cannot be reached; the strike animation then starts at frame 0.
                    if (mob.leader != null && ((MathUtil.abs(n2) < 10 && MathUtil.abs(n3) < 10) || !mob.canReach(mob.leader.posX, mob.leader.posY, mob.leader.width, mob.leader.height, 100, 100, mob.leader.moveSpeed + 2, 5, false))) {
                        mob.velX = 0;
                        mob.velY = 0;
                        mob.setAction(2);
                        mob.frameIndex = 0;
                    }
                } else if (mob.frameIndex >= 1) {
                    // The skill effect fires once, from frame 1 of the strike. Clearing
                    // `returning` here means the walk back waits until the animation ends below.
                    GameScreen2.addEffect(mob.skill, mob, mob.targets);
                    mob.attacking = false;
                    mob.returning = false;
                }
            } else {
                final ChaserActor mob2 = chaserActor;
                // When the last frame of the current action's layout is reached, action 1 begins
                // and the walk back is enabled.
                if (chaserActor.frameIndex >= chaserActor.layoutTable[chaserActor.state].length - 1) {
                    final ChaserActor mob3 = mob2;
                    final int transition = 1;
                    final ChaserActor mob4 = mob3;
                    mob3.setAction(transition);
                    mob4.returning = true;
                }
                final int n6 = mob2.returnX - mob2.posX;
                final int n7 = mob2.returnY - mob2.posY;
                // Once within 10 px of the saved spot on both axes, or if it is unreachable, the
                // monster snaps there and resets.
                if (mob2.returning && ((MathUtil.abs(n6) < 10 && MathUtil.abs(n7) < 10) || !mob2.canReach(mob2.returnX, mob2.returnY, 1, 1, 100, 100, mob2.moveSpeed, 8, false))) {
                    mob2.posX = mob2.returnX;
                    mob2.posY = mob2.returnY;
                    mob2.returning = false;
                    mob2.setAction(0);
                    mob2.resetState2();
                }
            }
        } else {
            final ChaserActor mob5 = chaserActor;
            // phase 1: strike in place
            if (chaserActor.phase == 1) {
                final ChaserActor mob6 = mob5;
                if (mob5.attacking) {
                    final int leader2 = 0;
                    final int n8 = 0;
                    mob6.velX = leader2;
                    mob6.velY = n8;
                    // Action 2 and the return point (home) are set once, on the first attacking
                    // tick.
                    if (mob6.state != 2) {
                        mob6.setAction(2);
                        mob6.returnX = mob6.homeX;
                        mob6.returnY = mob6.homeY;
                    }
                    // The effect fires one frame later than in phase 0, from frame 2 on.
                    if (mob6.frameIndex > 1) {
                        GameScreen2.addEffect(mob6.skill, mob6, mob6.targets);
                        mob6.attacking = false;
                    }
                } else if (mob5.frameIndex >= mob5.layoutTable[mob5.state].length - 1)  {
                    mob5.setAction(0);
                    mob5.resetState2();
                }
            }
        }
    }

    @Override
    public final void onEvent(final SkillInfo skillinfo,final ObjectList creatures) { 
        final ChaserActor mob = this;
        if (mob.pendingEvent == null || mob.pendingEvent.path == null || mob.pendingEvent.targets == null) {
            return;
        }
        mob.targets = mob.pendingEvent.targets;
        mob.startMove(mob.pendingEvent.skill, mob.pendingEvent.path);
        // Clearing the event means it is acted on only once.
        mob.pendingEvent = null;
        mob.engaged = true;
        mob.attacking = true;
        mob.returnX = mob.posX;
        mob.returnY = mob.posY;
    }
}

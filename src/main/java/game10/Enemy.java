/*
 * Drives a monster each frame on top of the Monstrous base. The constructor fills in kind,
 * animation data, hp and movement flags. While no action is locked, update chases the attack
 * target, walks back toward home or the wander point, and updates ground contact. onAction starts
 * the skill held in trade and locks the action. update then plays it out by actionState: either
 * rushing the target and returning to a saved point (0) or casting in place (1), calling reset
 * when the animation ends.
 */
package game10;

/**
 * Target for controllable players.
 *
 */
public final class Enemy extends Monstrous {
    /**
     * Animation frames and sprites come from MonsterDataLoader by data index. Width and height
     * start at -1, the monster counts as dead when hp is zero or less, and actionState -1 means no
     * locked action.
     */
    public Enemy(short kind, int id, byte variant, byte data,
                 String text, int targetX, int targetY, int maxHp, int hp,
                 short ind, short hide, byte f) {
        super(id, targetX, targetY);

        this.monsterKind = kind;
        this.variant = variant;
        this.dataIndex = data;
        this.name = text;
        this.spawnId = hide;
        this.moving = false;
        this.animFrames = MonsterDataLoader.getFrames(dataIndex);
        this.sprites = MonsterDataLoader.sprites[dataIndex];
        this.setFacing(0);
        this.height = -1;
        this.width = -1;
        this.speed = this.pickSpeed();
        this.maxHpCache = maxHp;
        this.hp = hp;
        this.attackDelay = 10;

        if (this.hp > 0) {
            this.dead = false;
        } else {
            this.dead = true;
        }

        this.falling = false;
        this.airborne = false;
        this.climbing = false;

        this.actionLocked = false;
        this.actionState = -1;
        this.pkType = f;
    }

    public final void draw(ScaledGraphics g) {
        super.draw(g);
    }

    public final void update() {
        super.update();

        if (!dead) {
            Enemy p = this;

            if (p.attackTarget != null) {
                chase(p.attackTarget, p);
            }

            if (!p.actionLocked) {
                // With an empty move queue it starts its attack timer and picks a move; with moves
                // queued it is set idle instead.
                if (p.moveQueue.size() <= 0) {
                    p.startAttack(p.attackDelay);

                    if (p.frozen || p.blocked) {
                        // Do nothing
                    } else if (!p.returning) {
                        // Outside a 30-pixel box around home on either axis, it walks back and
                        // records home as its destination; inside the box, moveHome handles
                        // short-range movement.
                        if (MathUtil.abs(p.x - p.homeX) > 30
                                || MathUtil.abs(p.y - p.homeY) > 30) {
                            p.moveToward(p.homeX, p.homeY, 3, 100, 100, 5);
                            p.destX = p.homeX;
                            p.destY = p.homeY;
                        } else {
                            p.moveHome(p.homeX, p.homeY, p.attackDelay);
                        }
                    } else if (p.y != p.wanderY) {
                        p.moveToward(p.wanderX, p.wanderY, 3, 100, 15, 7);
                    } else {
                        p.moveHome(p.wanderX, p.wanderY, 10);
                    }
                } else {
                    p.setIdle(false, false);
                }

                p.updateGround();
            } else {
                Enemy p1 = this;

                // Action 0 rushes the target and then comes back. While running, the first pass
                // saves the current spot as the return point, and reachedTarget marks that the
                // spot is saved.
                if (p1.actionState == 0) {
                    Enemy p2 = p1;

                    if (p2.running) {
                        p2.moveDx = 0;
                        p2.moveDy = 0;

                        int dx = 0;
                        int dy = 0;

                        if (p2.attackTarget != null) {
                            dx = p2.attackTarget.x - p2.x;
                            dy = p2.attackTarget.y - p2.y;
                        }

                        if (!p2.reachedTarget) {
                            p2.reachedTarget = true;
                            p2.returnX = p2.x;
                            p2.returnY = p2.y;
                        }

                        // Once in state 2, the projectile spawns after the first animation tick
                        // and running ends.
                        if (p2.state == 2) {
                            if (p2.frameTick >= 1) {
                                GameScreen.spawnProjectile(p2.skill, p2, p2.spawnList);
                                p2.running = false;
                                p2.reachedTarget = false;
                            }
                        } else {
                            if (p2.attackTarget != null) {
                                // When within 10 pixels on both axes, or when canReach returns
                                // false, it stops, switches to state 2 and resets the tick
                                // counter.
                                if ((MathUtil.abs(dx) < 10 && MathUtil.abs(dy) < 10)
                                        || !p2.canReach(p2.attackTarget.x,
                                        p2.attackTarget.y, p2.attackTarget.width, p2.attackTarget.height,
                                        100, 100, p2.attackTarget.speed + 2, 5, false)) {
                                    p2.moveDx = 0;
                                    p2.moveDy = 0;
                                    p2.setState(2);
                                    p2.frameTick = 0;
                                }
                            }
                        }
                    } else {
                        // After running, the end of the state's animation switches to state 1, and
                        // reachedTarget now marks the way back.
                        if (p2.frameTick >= p2.animFrames[p2.state].length - 1) {
                            p2.setState(1);
                            p2.reachedTarget = true;
                        }

                        int dx = p2.returnX - p2.x;
                        int dy = p2.returnY - p2.y;

                        // Uses the same 10-pixel or canReach test as the approach. When it passes,
                        // the monster snaps to the saved spot, clears the flag and resets to state
                        // 0.
                        if (p2.reachedTarget
                                && ((MathUtil.abs(dx) < 10 && MathUtil.abs(dy) < 10)
                                || !p2.canReach(p2.returnX, p2.returnY, 1, 1, 100,
                                100, p2.speed, 8, false))) {
                            p2.x = p2.returnX;
                            p2.y = p2.returnY;
                            p2.reachedTarget = false;
                            p2.setState(0);
                            p2.reset();
                        }
                    }
                } else if (p1.actionState == 1) {
                    Enemy p2 = p1;

                    if (p2.running) {
                        p2.moveDx = 0;
                        p2.moveDy = 0;

                        if (p2.state != 2) {
                            p2.setState(2);
                            p2.returnX = p2.homeX;
                            p2.returnY = p2.homeY;
                        }

                        if (p2.frameTick > 1) {
                            GameScreen.spawnProjectile(p2.skill, p2, p2.spawnList);
                            p2.running = false;
                        }
                    } else if (p2.frameTick >= p2.animFrames[p2.state].length - 1) {
                        p2.setState(0);
                        p2.reset();
                    }
                }
            }
        }
    }

    /**
     * Works from trade rather than from its arguments, and does nothing unless trade, its list and
     * its targets are all present. It consumes the trade, locks the action with running set, and
     * saves the current position as the return point before update carries the action out.
     */
    public final void onAction(SkillInfo skill, ObjectList targets) {
        Enemy p = this;

        if (p.trade == null
                || p.trade.list == null
                || p.trade.targets == null) {
            return;
        }

        p.spawnList = p.trade.targets;
        p.useSkill(p.trade.skill, p.trade.list);
        p.trade = null;
        p.actionLocked = true;
        p.running = true;
        p.returnX = p.x;
        p.returnY = p.y;
    }
}

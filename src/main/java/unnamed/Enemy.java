/*
 * Drives an enemy that is built from given values and then stepped once per tick. When not
 * attacking, it idles and heads back toward a home point, or it follows a queued path. applyTask
 * starts an attack by loading the mount task's path and hit frames and saving the current position
 * as the return point. tick then runs the attack as a small state machine chosen by mode. It fires
 * the attack effect at a set animation frame and, in mode 0, walks back to the return point before
 * resetting to state 0.
 */
package unnamed;

public final class Enemy extends Monster2 {

    /**
     * The enemy starts facing 0, with width and height -1 and combat flags cleared, and is marked
     * dying when hp is 0 or below.
     */
    public Enemy(short monsterCode, int x, byte kind, byte templateId, String name, int homeX, int homeY, int maxHpBase,
            int hp, short speed, short variant, byte pkType) {
        super(x, homeX, homeY);

        this.monsterCode = monsterCode;
        this.kind = kind;
        this.templateId = templateId;
        this.name = name;
        this.variant = variant;
        isPathing = false;
        dialogLines = MonsterTemplate.dialogsFor(this.templateId);
        pendingDamage = MonsterTemplate.frameSets[this.templateId];
        setFacing(0);
        height = -1;
        width = -1;
        this.speed = computeSpeed();
        this.maxHpBase = maxHpBase;
        this.hp = hp;
        moveDelay = 10;
        if (hp > 0)
            isDying = false;
        else
            isDying = true;
        isKnockedBack = false;
        isOnWall = false;
        isJumping = false;
        isAttacking = false;
        mode = -1;
        this.pkType = pkType;
    }

    public final void renderOverlay(Graphics2 g) {
        super.renderOverlay(g);
    }

    public final void tick() {
        super.tick();
        // A dying enemy still gets the base tick but none of the movement or attack logic below.
        if (isDying)
            return;
        Enemy enemy = this;
        if (enemy.attackPartner != null)
            Character.faceEach(enemy.attackPartner, enemy);
        if (!enemy.isAttacking) {
            if (enemy.movePath.size() <= 0) {
                enemy.idle(enemy.moveDelay);
                if (!enemy.stunned && !enemy.isFriend)
                    if (!enemy.hasHome) {
                        // Near home means within 30 px on both axes. At pos (110, 95) with home
                        // (100, 100) the gaps are 10 and 5, so it wanders. At (140, 95) the x gap
                        // of 40 fails, so it chases home and also makes home its target.
                        if (Canvas2.abs(enemy.posX - enemy.homeX)
                                <= 30 && Canvas2.abs(enemy.posY - enemy.homeY) <= 30)
                            enemy.wanderTo(enemy.homeX, enemy.homeY,
                                    enemy.moveDelay);
                        else {
                            enemy.chase(enemy.homeX, enemy.homeY, 3, 100, 100, 5);
                            enemy.targetX = enemy.homeX;
                            enemy.targetY = enemy.homeY;
                        }
                    } else if (enemy.posY != enemy.homeY2)
                        enemy.chase(enemy.homeX2, enemy.homeY2, 3, 100, 15, 7);
                    else
                        enemy.wanderTo(enemy.homeX2, enemy.homeY2, 10);
            } else enemy.followPath(false, false);
            enemy.updateAction();
            return;
        }
        Enemy actor = this;
        // Mode 0 holds still, records where the strike began, closes on the partner, plays state 2
        // and fires the effect, then returns to the recorded spot.
        if (actor.mode == 0) {
            Enemy attacker = actor;
            if (actor.engaged) {
                attacker.velX = 0;
                attacker.velY = 0;

                int dx = 0, dy = 0;
                if (attacker.attackPartner != null) {
                    dx = attacker.attackPartner.posX - attacker.posX;
                    dy = attacker.attackPartner.posY - attacker.posY;
                }
                // The return point is captured only while turning is false, so later engaged ticks
                // keep it.
                if (!attacker.turning) {
                    attacker.turning = true;
                    attacker.returnX = attacker.posX;
                    attacker.returnY = attacker.posY;
                }

                if (attacker.state != 2) {
                    // Contact counts when the partner is under 10 px away on both axes or
                    // isPathBlocked returns false; the strike animation then restarts at frame 0.
                    if (attacker.attackPartner != null
                            && ((Canvas2.abs(dx) < 10 && Canvas2.abs(dy)
                            < 10)
                            || !attacker
                            .isPathBlocked(
                                    attacker.attackPartner.posX,
                                    attacker.attackPartner.posY,
                                    attacker.attackPartner.width,
                                    attacker.attackPartner.height,
                                    100,
                                    100,
                                    attacker.attackPartner.speed + 2,
                                    5, false))) {
                        attacker.velX = 0;

                        attacker.velY = 0;
                        attacker.setState(2);
                        attacker.frameIndex = 0;

                        return;
                    }
                } else if (attacker.frameIndex >= 1) {
                    // Clearing engaged after the effect sends later ticks to the recovery branch
                    // below.
                    GameScreen4.spawnEffect(attacker.attackData, attacker, attacker.hitFrames);
                    attacker.engaged = false;
                    attacker.turning = false;
                    return;
                }

                return;
            }

            // dialogLines is indexed by state, and its length bounds frameIndex; on the last frame
            // the enemy switches to state 1 and starts returning.
            if (actor.frameIndex >= actor.dialogLines[actor.state].length - 1) {
                actor.setState(1);

                actor.turning = true;
            }

            int dx = actor.returnX - actor.posX;
            int dy = actor.returnY - actor.posY;

            if (actor.turning
                    && ((Canvas2.abs(dx) < 10
                    && Canvas2.abs(dy) < 10) ||
                    !actor.isPathBlocked(actor.returnX, actor.returnY, 1, 1, 100, 100, actor.speed, 8, false))) {
                // The position snaps exactly to the return point so small leftover gaps do not
                // accumulate.
                actor.posX = actor.returnX;

                actor.posY = actor.returnY;

                actor.turning = false;

                actor.setState(0);
                actor.calcStep();
            }

            return;
        }
        if (actor.mode == 1) {
            Enemy caster = actor;
            if (actor.engaged) {
                caster.velX = 0;
                caster.velY = 0;
                if (caster.state != 2) {
                    caster.setState(2);
                    // Unlike mode 0, mode 1 returns to home rather than to where the strike began.
                    caster.returnX = caster.homeX;
                    caster.returnY = caster.homeY;
                }
                if (caster.frameIndex > 1) {
                    GameScreen4.spawnEffect(caster.attackData, caster, caster.hitFrames);
                    caster.engaged = false;
                }
            } else if (caster.frameIndex >= caster.dialogLines[caster.state].length - 1) {
                caster.setState(0);
                caster.calcStep();
            }
        }
    }

    public final void applyTask(DataObj data,
                        ObjectList path) {
        Enemy self = this;
        // nothing to do without a complete task
        if (mountTask == null || mountTask.steps == null || mountTask.frames == null) {
            return;
        }

        self.hitFrames = self.mountTask.frames;
        self.setPath(self.mountTask.target, self.mountTask.steps);
        // Clearing mountTask means each task is applied only once.
        self.mountTask = null;

        self.isAttacking = true;
        self.engaged = true;

        self.returnX = self.posX;
        self.returnY = self.posY;
    }

}

/*
 * A helper monster built from template 21 that follows GameScreen2.map, walks to and captures mobs
 * in its minions list, and can run a skill attack. The constructor sets the static expireTime6 two
 * seconds ahead, and tick keeps GameScreen.uiEnabled false until then. Each tick then takes one of
 * four paths: chase minions or follow map when not casting; approach the target and fire effect 48
 * when casting and attacking; reset when casting ended; when dead, travel to the view corner and
 * unhook from map.companion. onEvent starts the casting path. Minions are ticked, rendered and
 * pruned by the companion itself.
 */
package game9;

public final class Companion extends Monster {
    private short templateId;
    public GameImage owner;
    public ObjectList minions;
    /**
     * Static, so the latest constructed Companion sets the deadline that every tick reads.
     */
    public static long expireTime6;
    /**
     * Starts at 0 and is passed to bubble.setTimer whenever tick reopens the greeting bubble.
     */
    int waitTicks;

    static {
        Static.regClass(31);
    }

    public Companion(int x, int y, int id, GameImage owner) {
        super(x, y, id);
        this.templateId = 21;
        this.minions = new ObjectList();
        this.waitTicks = 0;
        this.owner = owner;
        // The template supplies id, tier and name, and its experience value becomes maxHp.
        MonsterData template = Monster.findTemplate(this.templateId);
        this.monsterId = (short) template.monsterId;
        this.mountFlag = 2;
        this.tier = template.tier;
        this.displayName = template.displayName;
        this.pathing = false;
        this.tierData = MonsterData.tierDataFor(this.tier);
        this.slotCount = MonsterData.slotCounts[this.tier];
        this.setMoveMode(0);
        this.height = this.width = -1;
        this.speed = this.baseSpeed();
        this.maxHp = template.experience;
        this.hp = this.maxHp;
        this.followSpeed = 10;
        this.dead = false;
        this.falling = false;
        this.jumping = false;
        this.climbing = false;
        this.casting = false;
        this.actionStep = -1;
        // With an owner, a greeting bubble opens at creation; tick reopens it whenever the bubble
        // is gone.
        if (owner != null) {
            this.showBubble(Strings.companionGreeting, owner, 5);
        }

        this.resetMinions();
        expireTime6 = GameCanvas.lastFrameMillis + 2000L;
    }

    public final void tick() {
        // uiEnabled turns true only once more than 2000 ms have passed since construction; at
        // exactly the deadline it stays false.
        if (GameCanvas.lastFrameMillis - expireTime6 > 0L) {
            GameScreen.uiEnabled = true;
        } else {
            GameScreen.uiEnabled = false;
        }

        // While map is non-null it becomes the target on every tick, before any branch below reads
        // target.
        if (GameScreen2.map != null) {
            this.target = GameScreen2.map;
        }

        if (this.bubble == null && this.owner != null) {
            this.showBubble(Strings.companionGreeting, this.owner, 3);
            if (this.bubble != null) {
                this.bubble.setTimer(this.waitTicks);
            }
        }

        super.tick();
        if (!this.dead) {
            if (!this.casting) {
                if (this.minions.size() != 0) {
                    // Minions exist, so the companion walks to them at speed 5 instead of
                    // following map.
                    this.speed = 5;

                    for (int i = 0; i < this.minions.size(); ++i) {
                        Mob minion = (Mob) this.minions.get(0);
                        // Only a minion at rest is chased.
                        if (minion.velX == 0 && minion.velY == 0) {
                            this.destX = minion.posX;
                            this.destY = minion.posY;
                            int dx = this.destX - this.posX;
                            int dy = this.destY - this.posY;
                            this.moveBy(dx, dy, this.speed);
                            Creature.face(minion, this);
                            // Capture happens within 5 px horizontally of a non-aggressive minion.
                            // The companion stops, and the minion gets the companion as target,
                            // velY -10 and the aggressive flag; its objectId, cast to byte, is
                            // sent by sendCaptcha. The aggressive flag keeps the same minion from
                            // being captured again.
                            if (MathUtil.abs(dx) < 5 && !minion.aggressive) {
                                this.setAction(2);
                                this.destX = this.posX;
                                this.destY = this.posY;
                                this.velX = 0;
                                this.velY = 0;
                                minion.target = this;
                                minion.velY = -10;
                                minion.aggressive = true;
                                CommandSender.getInstance().sendCaptcha((byte) minion.objectId);
                            }
                        }
                    }
                } else {
                    Creature.face(GameScreen2.map, this);
                    // The follow point is 20 px to one side of map (left when facing is 0) at
                    // map's top; map at (100, 200) with height 30 and facing 0 gives (80, 170).
                    this.followX = GameScreen2.map.posX + (this.facing == 0 ? -20 : 20);
                    this.followY = GameScreen2.map.posY - GameScreen2.map.height;
                    // Within 30 px horizontally it glides to the follow point at followSpeed 10;
                    // farther away follow uses map.speed + 1 so it can catch up.
                    if (MathUtil.abs(this.posX - GameScreen2.map.posX) < 30) {
                        this.speed = 2;
                        this.moveTo(this.followX, this.followY, this.followSpeed);
                    } else {
                        this.follow(GameScreen2.map, 30, GameScreen2.map.speed + 1);
                    }
                }
            } else if (this.attacking) {
                if (this.state != 2) {
                    this.setAction(2);
                }

                int dx = 0;
                int dy = 0;
                if (this.target != null) {
                    dx = this.target.posX - this.posX;
                    dy = this.target.posY - this.posY;
                    this.approach(this.target.posX, this.target.posY, this.target.width, this.target.height, 50, 50, this.target.speed + 3, 5, false);
                }

                // dx and dy stay 0 without a target, so the effect then fires on the first
                // attacking tick.
                if (MathUtil.abs(dx) < 20 && MathUtil.abs(dy) < 20) {
                    this.activeSkill.effectId = 48;
                    GameScreen2.addEffect(this.activeSkill, this, this.targets);
                    // Clearing attacking while casting stays set sends the next tick to the branch
                    // that sets action 1 and calls resetState2.
                    this.attacking = false;
                }
            } else {
                this.setAction(1);
                this.resetState2();
            }
        } else {
            // Dead: heads at speed 7 to 10 px past leftCommand's x and y.
            this.speed = 7;
            this.destX = BaseScreen2.leftCommand.x + 10;
            this.destY = BaseScreen2.leftCommand.y + 10;
            int dx = this.destX - this.posX;
            int dy = this.destY - this.posY;
            this.setMoveMode(2);
            // Clearing owner makes the farewell bubble and minion reset happen on the first dead
            // tick only.
            if (this.owner != null) {
                this.owner = null;
                this.showBubble(Strings.companionLeave, (GameImage) null, 0);
                this.resetMinions();
            }

            // Arrival must match dest exactly before the companion unhooks from
            // GameScreen2.map.companion and turns the UI back on.
            if (dx == 0 && dy == 0) {
                GameScreen.uiEnabled = true;
                GameScreen2.map.companion = null;
            } else {
                this.moveBy(dx, dy, this.speed);
            }
        }

        // Runs on every path. A removed minion is taken out and i steps back so the next entry
        // isn't skipped; after death, each resting minion is made aggressive.
        for (int i = 0; i < this.minions.size(); ++i) {
            Mob minion = (Mob) this.minions.get(i);
            if (minion.removed) {
                this.minions.remove(minion);
                --i;
            } else {
                minion.tick();
                if (this.dead && minion.velX == 0 && minion.velY == 0) {
                    minion.aggressive = true;
                }
            }
        }
    }

    /**
     * The bubble is drawn first and minions last, so minions appear over the body.
     */
    public final void render(ScaledGraphics g) {
        if (this.bubble != null && this.bubble.content != null) {
            this.bubble.render(g);
        }

        super.render(g);

        for (int i = 0; i < this.minions.size(); ++i) {
            Mob minion = (Mob) this.minions.get(i);
            minion.render(g);
        }

    }

    /**
     * Acts only when pendingSkill has both a skill and targets. It takes over the targets,
     * consumes pendingSkill and sets casting and attacking, so the next tick takes the attack
     * path. The aim point is the target's position offset by MathUtil.randomRange(10, 20) on each
     * axis.
     */
    public final void onEvent(SkillInfo skill, ObjectList list) {
        if (this.pendingSkill != null && this.pendingSkill.skill != null && this.pendingSkill.targets != null) {
            this.setAction(2);
            this.targets = this.pendingSkill.targets;
            this.actionStep = 0;
            this.pendingSkill = null;
            this.casting = true;
            this.attacking = true;
            this.aimX = this.target.posX + MathUtil.randomRange(10, 20);
            this.aimY = this.target.posY + MathUtil.randomRange(10, 20);
            PlayerCharacter.auraEffects.clear();
            this.showBubble(Strings.companionSkillCast, (GameImage) null, 0);
        }

    }

    /**
     * Also clears the shared PlayerCharacter.auraEffects.
     */
    public final void resetMinions() {
        this.minions.clear();
        PlayerCharacter.auraEffects.clear();
    }

    public static void cinitclone() {
    }

    public static void clears() {
        // Zero puts the deadline in the past, so the next tick enables the UI.
        expireTime6 = 0L;
    }

    static {
        cinitclone();
    }
}

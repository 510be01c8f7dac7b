/*
 * A companion creature that trails the player, walks to each Projectile2 held in units, and runs a
 * scripted attack once onDyEvent arms it. The constructor fills its stats from template row 21 and
 * starts a shared two-second button lockout. tick enables or disables the screen buttons from that
 * lockout and runs one of three behaviours: collecting units, following the player, or the armed
 * attack run. When dead it instead walks to the GameScreen3.primaryCache position. After that,
 * tick always ticks units and drops removed ones. stepDown empties units and the shared
 * damage-text list.
 */
package game11;

public final class AttackerUnit extends Creature2 {

    /**
     * Template row passed to Creature2.setRowFrames in the constructor; that row supplies name,
     * class and maximum hp.
     */
    private short unitType = 21;
    /**
     * Projectile2 entries this unit walks to and ticks every frame; emptied by stepDown.
     */
    public ObjectList units = new ObjectList();
    /**
     * Image the follow speech is anchored to; set to null on the first tick after death.
     */
    public GameImage targetPoint;

    /**
     * Duration given to a speech bubble that tick re-creates; the code shown never changes it from
     * 0.
     */
    int state10 = 0;
    /**
     * Shared time stamp: the screen buttons stay disabled until GameScreen2.lastFrameTime passes
     * it.
     */
    public static long lastTick;

    static {
        Static.regClass(31);
        initStatics();
    }

    public AttackerUnit(int x, int y, int id, GameImage target) {

        super(x, y, id);
        targetPoint = target;

        Input tmpl = Creature2.setRowFrames(unitType);
        this.templateId = (short) tmpl.templateId;
        this.subType = 2;
        this.monsterClass = tmpl.monsterClass;
        this.name = tmpl.name;
        this.isPathing = false;
        this.frameData = Input.lookupFrameData(this.monsterClass);
        this.idleFrames = Input.idleFrameTable[this.monsterClass];
        this.setFacing(0);
        this.height = -1;
        this.width = -1;
        this.moveSpeed = resetTimer();
        // curHp and maxHpCap both start at the template's maxHp.
        this.curHp = this.maxHpCap = tmpl.maxHp;
        // baseHp is later handed to patrolTo as its third argument while following the player.
        this.baseHp = 10;
        this.isDead = false;
        this.isFalling = false;
        this.inWater = false;
        this.isJumping = false;
        this.isBusy = false;
        // Starts at -1; onDyEvent sets it to 0 when the attack is armed.
        this.exp = -1;

        if (target != null) {
            this.speak(Strings.followSpeech, target, 5);
        }

        this.stepDown();
        // Example: with a last frame time of 5000, lastTick becomes 7000 and tick keeps the
        // buttons disabled until a frame after 7000.
        lastTick = GameScreen2.lastFrameTime + 2000L;
    }

    public final void tick() {

        long diff = GameScreen2.lastFrameTime - lastTick;

        // Strictly after lastTick; a frame exactly at lastTick still disables the buttons.
        if (diff > 0L) {
            GameScreen.buttonsEnabled = true;
        } else {
            GameScreen.buttonsEnabled = false;
        }

        if (ActionQueue.player != null) {
            // followTarget is reset to the player every tick, so the armed attack run and
            // onDyEvent both measure from the player's position.
            this.followTarget = ActionQueue.player;
        }

        // The follow speech is re-created whenever the previous bubble is gone, for as long as
        // targetPoint is set.
        if (this.speechBubble == null && this.targetPoint != null) {

            this.speak(Strings.followSpeech, this.targetPoint, 3);

            if (this.speechBubble != null) {
                this.speechBubble.setDuration(this.state10);
            }
        }

        // The base creature update runs before any behaviour chosen below.
        super.tick();

        if (!this.isDead) {

            if (!this.isBusy) {

                // Collecting mode: units has entries, so this unit walks to them at speed 5.
                if (this.units.size() != 0) {

                    Projectile2 proj;
                    this.moveSpeed = 5;

                    for (int i = 0; i < this.units.size(); ++i) {

                        proj = (Projectile2) this.units.get(0);

                        // A unit is approached only while both of its timers are zero.
                        if (proj.lockTimer == 0 && proj.delayTimer == 0) {

                            this.targetX = proj.posX;
                            this.targetY = proj.posY;

                            int dx = this.targetX - this.posX;
                            int dy = this.targetY - this.posY;

                            this.setVelocity(dx, dy, this.moveSpeed);

                            Creature.faceEachOther(proj, this);

                            // Within 5 pixels horizontally of a unit that is not yet chasing, this
                            // unit stops and hands itself to the unit as followTarget. The unit's
                            // delay is set to -10 and it is marked chasing, so this hand-off
                            // happens once per unit, and its id is reported to the server.
                            if (MathUtil.abs(dx) < 5 && !proj.chasing) {

                                this.setAction(2);
                                this.targetX = this.posX;
                                this.targetY = this.posY;
                                this.velX = 0;
                                this.velY = 0;
                                proj.followTarget = this;
                                proj.delayTimer = -10;
                                proj.chasing = true;

                                ServerCommands sc = ServerCommands.getInstance();
                                // The id is narrowed to a byte, so only its low 8 bits are sent.
                                sc.sendCaptcha((byte) proj.id);
                            }
                        }
                    }

                } else {

                    // Following mode: the aim is a spot 20 pixels to one side of the player,
                    // chosen by facingDir (facing 0 gives player x minus 20), and the player's
                    // height above the player's y.
                    Creature.faceEachOther(ActionQueue.player, this);

                    this.spawnX = ActionQueue.player.posX + (this.facingDir == 0 ? -20 : 20);
                    this.spawnY = ActionQueue.player.posY - ActionQueue.player.height;

                    // Closer than 30 pixels horizontally, it patrols slowly to the spot at speed
                    // 2. Farther away, followLeader runs one step faster than the player so the
                    // gap closes.
                    if (MathUtil.abs(this.posX - ActionQueue.player.posX) < 30) {

                        this.moveSpeed = 2;
                        this.patrolTo(this.spawnX, this.spawnY, this.baseHp);

                    } else {
                        this.followLeader(ActionQueue.player, 30, ActionQueue.player.moveSpeed + 1);
                    }
                }

            } else {

                // Busy mode, entered through onDyEvent: flagF marks the approach phase, and once
                // flagF is cleared each tick only sets action 1 and calls computeStep.
                AttackerUnit self = this;

                if (self.flagF) {

                    int dx = 0;
                    int dy = 0;

                    // The action is set only when it changes, so the current animation is not
                    // restarted every tick.
                    if (self.actionState != 2) {
                        self.setAction(2);
                    }

                    // With no followTarget, dx and dy stay 0 and the arrival test below passes at
                    // once.
                    if (self.followTarget != null) {

                        dx = self.followTarget.posX - self.posX;
                        dy = self.followTarget.posY - self.posY;

                        self.moveOrPush(self.followTarget.posX, self.followTarget.posY,
                                self.followTarget.width, self.followTarget.height, 50, 50,
                                self.followTarget.moveSpeed + 3, 5, false);
                    }

                    // Arrival means within 20 pixels on both axes. The battle map is then queued
                    // with a delay of 48 and the stored fire list, and flagF is cleared so this
                    // happens only once.
                    if (MathUtil.abs(dx) < 20 && MathUtil.abs(dy) < 20) {

                        self.battleMap.delay = 48;
                        ActionQueue.enqueue(self.battleMap, self, self.fireObjects);
                        self.flagF = false;
                    }

                } else {

                    self.setAction(1);
                    self.computeStep();
                }
            }

        } else {

            // Dead: the unit moves at speed 7 to a point 10 pixels right of and below the
            // primaryCache position.
            this.moveSpeed = 7;
            this.targetX = GameScreen3.primaryCache.posX + 10;
            this.targetY = GameScreen3.primaryCache.posY + 10;

            int dx = this.targetX - this.posX;
            int dy = this.targetY - this.posY;

            this.setFacing(2);

            // targetPoint works as a once-only flag here: on the first dead tick the speech is
            // cleared and units are emptied.
            if (this.targetPoint != null) {
                this.targetPoint = null;
                this.speak(Strings.clearSpeech, (GameImage) null, 0);
                this.stepDown();
            }

            // On reaching the point exactly, the buttons are re-enabled and the player's attack
            // target is cleared; until then velocity keeps pointing at it.
            if (dx == 0 && dy == 0) {
                GameScreen.buttonsEnabled = true;
                ActionQueue.player.attackTarget = null;
            } else {
                this.setVelocity(dx, dy, this.moveSpeed);
            }
        }

        // Runs in every state: removed entries are dropped and the index is stepped back so the
        // entry shifted into that slot is not skipped.
        for (int i = 0; i < this.units.size(); ++i) {

            Projectile2 proj = (Projectile2) this.units.get(i);

            if (proj.removed) {
                this.units.remove(proj);
                --i;
            } else {

                proj.tick();

                // After death, every unit whose timers are both zero is switched to chasing.
                if (this.isDead && proj.lockTimer == 0 && proj.delayTimer == 0) {
                    proj.chasing = true;
                }
            }
        }

    }

    public final void renderHud(ScaledGraphics graphics) {

        // The bubble is drawn only when it has text, before the creature itself; units are drawn
        // last, on top.
        if (this.speechBubble != null && this.speechBubble.bubbleText != null) {
            this.speechBubble.renderFrame(graphics);
        }

        super.renderHud(graphics);

        for (int i = 0; i < this.units.size(); ++i) {

            Projectile2 proj = (Projectile2) this.units.get(i);
            proj.renderHud(graphics);
        }

    }

    public final void onDyEvent(SkillInfo dialog, ObjectList info) {

        AttackerUnit self = this;

        // Arming needs a menu target that has both an owner and a fire list; otherwise nothing
        // changes.
        if (self.menuTarget != null && self.menuTarget.ownerRef != null
                && self.menuTarget.fireList != null) {

            self.setAction(2);
            // The fire list is kept for the ActionQueue.enqueue call that tick makes on arrival.
            self.fireObjects = self.menuTarget.fireList;
            self.exp = 0;
            self.menuTarget = null;
            // isBusy with flagF true sends tick into the approach phase of the attack run.
            self.isBusy = true;
            self.flagF = true;
            // Here hp and mp hold a point offset from followTarget's position by
            // MathUtil.randomRange(10, 20) on each axis, so followTarget must already be set.
            self.hp = self.followTarget.posX + MathUtil.randomRange(10, 20);
            self.mp = self.followTarget.posY + MathUtil.randomRange(10, 20);
            PlayerActor.damageTexts.clear();
            self.speak(Strings.attackSpeech, (GameImage) null, 0);
        }
    }

    /**
     * Empties units and clears the static PlayerActor.damageTexts list, which is shared beyond
     * this unit.
     */
    public final void stepDown() {
        this.units.clear();
        PlayerActor.damageTexts.clear();
    }

    public static void initStatics() {
    }

    /**
     * Resets the button lockout so that the buttons are enabled on the next tick.
     */
    public static void clearStatics() {
        lastTick = 0L;
    }
}

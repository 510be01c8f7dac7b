/*
 * A companion monster built from template 21 that follows GameScreen.player, moves to the
 * stationary entities in its followers list, and leaves once isAway is set. tick drives three
 * modes: following and collecting when not casting; a casting chase, started by onEvent, that
 * closes on boundTarget and spawns effect 48 within 20 pixels; and departure toward the camera
 * corner, which ends by clearing the player's summon. The static cooldownEnd, set when an instance
 * is constructed, decides GameHud.buttonsEnabled each tick. This object ticks and renders its
 * followers and drops those flagged isBlocked.
 */
package game6;

public final class Follower extends Monster2
{
    private short templateId;
    public ObjectList followers;
    public ResourceImage target;
    /**
     * Line index applied to each new chat bubble in tick.
     */
    int chatSlot;
    /**
     * Shared by all instances; HUD buttons stay disabled in tick until frameTime passes this
     * value, and clears resets it to 0.
     */
    public static long cooldownEnd;
    
    static {
        Static.regClass(0x1F);
        cinitclone();
    }
    
    public Follower(final int n, final int n2, final int n3, final ResourceImage target) {
        super(n, n2, n3);
        this.templateId = 21;
        this.followers = new ObjectList();
        this.chatSlot = 0;
        this.target = target;
        // Identity, body, name and hit points are copied from template 21 and are not read from
        // the constructor arguments.
        final BoatData template = Monster2.findTemplate(this.templateId);
        this.monsterId = (short)template.monsterId;
        this.monsterKind = 2;
        this.bodyType = template.bodyType;
        this.name = template.name;
        this.isKnockedBack = false;
        this.boneFrames = BoatData.framesFor(this.bodyType);
        this.bodyStance = BoatData.bodyStances[this.bodyType];
        this.setMode(0);
        this.height = -1;
        this.width = -1;
        this.moveSpeed = this.defaultSpeed();
        this.maxHp = template.maxHp;
        this.hp = template.maxHp;
        this.walkSpeed = 10;
        this.isAway = false;
        this.isJumping = false;
        this.isFlying = false;
        this.isClimbing = false;
        this.isCasting = false;
        this.attackIndex = -1;
        if (target != null) {
            this.showChat(Strings.followerJoinText, target, 5);
        }
        this.clearFollowers();
        // Example: built at frameTime 5000, this stores 7000; because tick tests with a strict
        // greater-than, buttons turn on from frameTime 7001.
        Follower.cooldownEnd = Game.frameTime + 2000L;
    }
    
    public final void tick() {
        if (Game.frameTime - Follower.cooldownEnd > 0L) {
            GameHud.buttonsEnabled = true;
        }
        else {
            GameHud.buttonsEnabled = false;
        }
        // boundTarget is reset to the player on every tick whenever a player exists, which
        // overrides the target set for a follower it has picked up.
        if (GameScreen.player != null) {
            this.boundTarget = GameScreen.player;
        }
        // Whenever the bubble has gone and a target is still set, the join text is shown again, so
        // it keeps reappearing until departure clears target.
        if (this.bubbleChat == null && this.target != null) {
            this.showChat(Strings.followerJoinText, this.target, 3);
            if (this.bubbleChat != null) {
                this.bubbleChat.setLine(this.chatSlot);
            }
        }
        super.tick();
        if (!this.isAway) {
            if (!this.isCasting) {
                if (this.followers.size() == 0) {
                    // The home point sits 20 pixels to one side of the player, chosen by facing,
                    // at the player's head height (posY minus height). Within 30 pixels
                    // horizontally it walks there slowly; farther away it follows at one more than
                    // the player's speed.
                    Actor.face(GameScreen.player, this);
                    this.homeX = GameScreen.player.posX + ((this.facing == 0) ? -20 : 20);
                    this.homeY = GameScreen.player.posY - GameScreen.player.height;
                    if (MathUtil.abs(this.posX - GameScreen.player.posX) < 30) {
                        this.moveSpeed = 2;
                        this.walkTo(this.homeX, this.homeY, this.walkSpeed);
                    }
                    else {
                        this.follow(GameScreen.player, 30, GameScreen.player.moveSpeed + 1);
                    }
                }
                else {
                    final Follower follower = this;
                    this.moveSpeed = 5;
                    for (int i = 0; i < follower.followers.size(); ++i) {
                        final Actor2 es = (Actor2)follower.followers.get(0);
                        // Only a stationary entity is approached. Within 5 horizontal pixels of
                        // one not yet chasing, the follower stops, binds the entity to itself,
                        // gives it an upward velocity of 10, marks it chasing and sends its id to
                        // the server as a byte.
                        if (es.velX == 0 && es.velY == 0) {
                            follower.goalX = es.posX;
                            follower.goalY = es.posY;
                            final int n;
                            final int e = MathUtil.abs(n = follower.goalX - follower.posX);
                            final int n2 = follower.goalY - follower.posY;
                            follower.moveToward(n, n2, follower.moveSpeed);
                            Actor.face(es, follower);
                            // The chasing flag makes each entity trigger this step only once.
                            if (e < 5 && !es.chasing) {
                                follower.setState(2);
                                follower.goalX = follower.posX;
                                follower.goalY = follower.posY;
                                follower.velX = 0;
                                follower.velY = 0;
                                es.boundTarget = follower;
                                es.velY = -10;
                                es.chasing = true;
                                ServerCommands.getInstance().sendCaptcha((byte)es.id);
                            }
                        }
                    }
                }
            }
            else {
                final Follower follower = this;
                // dying2 is set by onEvent. While it is set the follower chases boundTarget;
                // getting within 20 pixels on both axes spawns effect 48 and clears it, and later
                // ticks take the else branch, setting state 1 and stopping.
                if (follower.dying2) {
                    if (follower.state != 2) {
                        follower.setState(2);
                    }
                    int n2 = 0;
                    int n = 0;
                    // With no boundTarget the offsets stay 0, so the proximity test below passes
                    // at once and the effect spawns immediately.
                    if (follower.boundTarget != null) {
                        n = follower.boundTarget.posX - follower.posX;
                        n2 = follower.boundTarget.posY - follower.posY;
                        follower.chase(follower.boundTarget.posX, follower.boundTarget.posY, follower.boundTarget.width, follower.boundTarget.height, 50, 50, follower.boundTarget.moveSpeed + 3, 5, false);
                    }
                    if (MathUtil.abs(n) < 20 && MathUtil.abs(n2) < 20) {
                        follower.combatTable.effectId = 48;
                        GameScreen.spawnAffect(follower.combatTable, follower, follower.attackFrames);
                        follower.dying2 = false;
                    }
                }
                else {
                    follower.setState(1);
                    follower.stopMoving();
                }
            }
        }
        else {
            // Leaving: head for the camera corner and release the summon once there
            this.moveSpeed = 7;
            // The goal is 10 pixels inside the camera origin, so the follower walks toward the
            // top-left of the view.
            this.goalX = MenuScreen2.camera.x + 10;
            this.goalY = MenuScreen2.camera.y + 10;
            final int n = this.goalX - this.posX;
            final int n2 = this.goalY - this.posY;
            this.setMode(2);
            // Clearing target makes the leave text and clearFollowers run only on the first
            // departure tick.
            if (this.target != null) {
                this.target = null;
                this.showChat(Strings.followerLeaveText, (ResourceImage)null, 0);
                this.clearFollowers();
            }
            // Departure needs exact arrival on both axes before it re-enables buttons and detaches
            // from the player.
            if (n == 0 && n2 == 0) {
                GameHud.buttonsEnabled = true;
                GameScreen.player.summon = null;
            }
            else {
                this.moveToward(n, n2, this.moveSpeed);
            }
        }
        // Stepping i back after a removal keeps the next entry from being skipped. While leaving,
        // stationary followers are marked chasing so the collecting branch cannot trigger them.
        for (int i = 0; i < this.followers.size(); ++i) {
            final Actor2 es = (Actor2)this.followers.get(i);
            if (es.isBlocked) {
                this.followers.remove(es);
                --i;
            }
            else {
                es.tick();
                if (this.isAway && es.velX == 0 && es.velY == 0) {
                    es.chasing = true;
                }
            }
        }
    }
    
    /**
     * Draw order is bubble, then body, then followers, so followers appear on top.
     */
    public final void render(final ScaledGraphics scaledGraphics) {
        if (this.bubbleChat != null && this.bubbleChat.text != null) {
            this.bubbleChat.render(scaledGraphics);
        }
        super.render(scaledGraphics);
        for (int i = 0; i < this.followers.size(); ++i) {
            ((Actor2)this.followers.get(i)).render(scaledGraphics);
        }
    }
    
    /**
     * The skill and list arguments are not read. The event needs a chatTarget with both linkedId
     * and kind; it takes kind as attack frames, starts casting, and sets an approach point 10 to
     * 20 pixels from boundTarget on each axis. Clearing chatTarget means a repeated event does
     * nothing until a new target is set.
     */
    public final void onEvent(final SkillInfo skill, final ObjectList list) {
        final Follower follower = this;
        if (follower.chatTarget == null || follower.chatTarget.linkedId == null || follower.chatTarget.kind == null) {
            return;
        }
        follower.setState(2);
        follower.attackFrames = follower.chatTarget.kind;
        follower.attackIndex = 0;
        follower.chatTarget = null;
        follower.isCasting = true;
        follower.dying2 = true;
        final int n2 = 10;
        final int n3 = 20;
        follower.approachX = follower.boundTarget.posX + MathUtil.randomRange(n2, n3);
        follower.approachY = follower.boundTarget.posY + MathUtil.randomRange(n2, n3);
        Player.damageTexts.clear();
        follower.showChat(Strings.followerCatchText, (ResourceImage)null, 0);
    }
    
    public final void clearFollowers() {
        this.followers.clear();
        // Player.damageTexts is a shared static list, so this also clears texts that other actors
        // added.
        Player.damageTexts.clear();
    }
    
    public static void cinitclone() {
    }
    
    public static void clears() {
        Follower.cooldownEnd = 0L;
    }
}

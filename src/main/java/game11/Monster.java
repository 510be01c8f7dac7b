/*
 * Runs one timed creature effect (a projectile, a status marker, a falling object or a burst)
 * whose whole behaviour is chosen by the numeric spawnCount code fixed at construction. The
 * constructor places the effect from the creature `target` or from an explicit position, sets
 * per-code sprites, timers and flags on the affected creature `currentTarget`, and may end it at
 * once. advance is called once per tick to move, animate and decide completion, and renderFrame
 * draws whatever state advance left behind. update is the one teardown path: it applies pending
 * damage from targetList, undoes creature flags the constructor set, and marks the effect active
 * with tick -1. An effect built with exiting true needs two update calls: the first only switches
 * it to its non-exiting phase.
 */
package game11;

import com.team.sttt4.GameCanvas;

public final class Monster extends SkillEffect3 {
    /**
     * Lifetime in units of 100 of GameScreen2.lastFrameTime, measured from startTime; any value
     * below zero turns the limit off. For example, 30 ends the effect once lastFrameTime has moved
     * 3000 past startTime.
     */
    public short timeLimit;
    /**
     * Effect id passed to fireEffect every tick by codes 28 to 31; the constructor chooses it per
     * code.
     */
    private short animId;
    /**
     * Last argument passed to moveTowards by codes 28 to 31; the constructor chooses it per code.
     */
    private short animOffset;
    /**
     * Taken from GameScreen2.lastFrameTime only when currentTarget and targetList are both
     * non-null; an effect that returns early from the constructor keeps 0 here.
     */
    private long startTime;
    /**
     * Starts at -1; update applies damage from targetList only when this is above zero, so
     * setLinkId must be called with a positive value before teardown for any hit to land.
     */
    private int linkId = -1;

    /**
     * Ticks per animation frame in the tick / frameDivisor % frameCount formula used by
     * renderFrame. Default 4; codes 22 and 303 use 2. With 4 and 6 frames, tick 9 shows frame 2.
     */
    private int frameDivisor;
    /**
     * Countdown used only while active12 is false: advance lowers it each tick and calls update at
     * zero or below. Code 404 sets 110.
     */
    private int waitTicks;

    /**
     * Marks the first of two phases. The constructor sets it for codes 4, 50 and 402; the first
     * update call clears it instead of tearing the effect down.
     */
    private boolean exiting;
    /**
     * Enables the timeLimit check in advance; update's exiting branch clears it, so the second
     * phase is ended only by per-code logic or an outside update call.
     */
    private boolean timed;

    /**
     * When false, advance only counts waitTicks down and renderFrame draws nothing. Only the
     * constructor sets it, to false for a code 404 that finds a matching code 78 effect.
     */
    public boolean active12;

    /**
     * True when a positive weight or originY gave an explicit position; the per-code placement
     * blocks then leave posX and posY alone.
     */
    private boolean positionSet = false;
    /**
     * Set once the falling code 4 object has hit a solid tile, so gravity is not applied again.
     */
    private boolean landed = false;
    private int fadeTicks = 0;
    /**
     * Passed to drawFrameCut by code 4; it starts at 0 and advance sets it to 10 once the object
     * no longer needs to fall.
     */
    private int alpha = 0;
    /**
     * Spawn offset from target for codes 12 to 15, 201 and 202: (7, -7) when target faces 0,
     * otherwise (-8, -7).
     */
    private int offsetX;
    private int offsetY;

    /**
     * Codes for which update damages and animates every entry in targetList rather than only
     * currentTarget's entry.
     */
    public static boolean isSpecialType(final int n) {
        return n == 304 || n == 404 || n == 20 || n == 21 || n == 105 || n == 106 || n == 55;
    }

    /**
     * weight and originY, when above zero, are stored and become the start X and Y, overriding
     * per-code placement. With a null currentTarget or targetList the constructor stops early, so
     * nothing below runs.
     */
    public Monster(final int spawnCount, final Creature target, final Creature currentTarget, final short timeLimit, final ObjectList targetList, final int weight, final int originY) {
        this.spawnCount = spawnCount;
        this.target = target;
        this.timeLimit = timeLimit;
        this.targetList = targetList;
        this.currentTarget = currentTarget;
        if (weight > 0) {
            this.weight = weight;
        }
        if (originY > 0) {
            this.originY = originY;
        }
        // An effect that returns here keeps active12 false and waitTicks 0, so its first advance
        // call goes straight to update.
        if (this.currentTarget == null) {
            return;
        }
        if (this.targetList == null) {
            return;
        }
        this.startTime = GameScreen2.lastFrameTime;
        this.pathIndex = 0;
        this.posX = this.currentTarget.posX;
        // Default start near the top of currentTarget's body: base (posY + offsetY), minus height,
        // plus 5.
        this.posY = this.currentTarget.posY + this.currentTarget.offsetY - this.currentTarget.height + 5;
        // With an explicit X the effect faces currentTarget: 2 when at or left of it, otherwise 0.
        if (weight > 0) {
            this.positionSet = true;
            this.posX = weight;
            if (this.currentTarget != null) {
                this.facingDir = ((this.posX <= this.currentTarget.posX) ? 2 : 0);
            }
            else if (target != null) {
                this.facingDir = ((target.facingDir == 0) ? 2 : 0);
            }
        }
        else if (target != null) {
            this.facingDir = ((target.facingDir == 0) ? 2 : 0);
        }
        if (originY > 0) {
            this.positionSet = true;
            this.posY = originY;
        }
        // facingOffset is the mirror of facingDir (0 becomes 2, anything else 0); spawnProjectiles
        // and code 401 read it when a position was given explicitly.
        this.facingOffset = ((this.facingDir == 0) ? 2 : 0);
        // Divisor for shown damage and for the hp value in applyDamage; only code 401 raises it,
        // to 5.
        this.hitRadius = 1;
        this.exiting = false;
        this.timed = true;
        this.frameDivisor = 4;
        if (target != null) {
            // These offsets are read only by the placement blocks of codes 13, 14, 15, 201 and 202
            // below.
            final byte facingDir = (byte)target.facingDir;
            switch (this.spawnCount) {
                case 12:
                case 13:
                case 14:
                case 15:
                case 201:
                case 202: {
                    if (facingDir == 0) {
                        this.offsetX = 7;
                        this.offsetY = -7;
                        break;
                    }
                    this.offsetX = -8;
                    this.offsetY = -7;
                    break;
                }
            }
        }
        // Per-code setup. Codes with no case here keep the defaults above and rely on advance or
        // renderFrame alone.
        switch (this.spawnCount) {
            case 1: {
                this.headSprite = new FrameSprite(164);
                break;
            }
            case 2: {
                this.headSprite = new FrameSprite(165);
                break;
            }
            case 3: {
                this.headSprite = new FrameSprite(166);
                break;
            }
            case 4: {
                // Unless the position is explicit, the object starts at currentTarget's feet; term
                // 10 and velY 5 set the delay and the first fall speed used in advance.
                if (!this.positionSet) {
                    this.posX = this.currentTarget.posX;
                    this.posY = this.currentTarget.posY;
                }
                // Effect 50 is added only to creatures that are not of a ground class; update's
                // exiting branch removes it again.
                if (!Input.isGroundClass(this.currentTarget.monsterClass)) {
                    this.currentTarget.addEffect(50, this.target, (short)-1, 0, 0, this.targetList, -1, -1);
                }
                this.pathIndex = 1;
                this.headSprite = new FrameSprite(44);
                this.exiting = true;
                // isRooted is what lets advance keep the object on currentTarget's X; update's
                // teardown clears it.
                this.currentTarget.isRooted = true;
                this.term = 10;
                this.velY = 5;
                break;
            }
            case 5: {
                this.headSprite = new FrameSprite(162);
                this.currentTarget.isSleeping = true;
                break;
            }
            case 6: {
                this.headSprite = new FrameSprite(194);
                this.currentTarget.hasHelm = true;
                this.currentTarget.isNpcTalk = true;
                break;
            }
            case 7: {
                this.headSprite = new FrameSprite(37);
                break;
            }
            case 8: {
                this.headSprite = new FrameSprite(191);
                this.bodySprite = new FrameSprite(192);
                this.term = 1;
                // Duration is term plus a random 15 to 20 ticks; advance ends the effect once tick
                // passes it, and renderFrame draws only from tick term on.
                this.duration = this.term + MathUtil.randomRange(15, 20);
                break;
            }
            case 9: {
                ActionQueue.spawnEffect(34, 0, this.currentTarget.posX, this.currentTarget.posY + this.currentTarget.offsetY - 5, this.currentTarget, 0, 0, 2000);
                this.currentTarget.isGhost = true;
                break;
            }
            case 10: {
                this.headSprite = new FrameSprite(162);
                this.needsFire = false;
                // pathStep starts at minus half of currentTarget's height; advance raises it by
                // one per tick and wraps it back after 20. For height 30 it runs -15 to 20.
                this.pathStep = -this.currentTarget.height / 2;
                break;
            }
            case 11: {
                this.headSprite = new FrameSprite(168);
                this.currentTarget.isPoisoned = true;
                break;
            }
            case 12: {
                if (!this.positionSet) {
                    this.posX = this.target.posX;
                    this.posY = this.target.posY + this.target.offsetY;
                }
                // yOffset holds the id of the image drawn from ImageCache in renderFrame; -1
                // suppresses that drawing.
                this.yOffset = this.target.getShieldId(2, 3);
                this.bodySprite = new FrameSprite(2);
                this.speed = 10;
                this.aimAt(this.speed, this.currentTarget);
                // counterA indexes the pattern arrays and starts at 2; counterB 0 means the effect
                // is still travelling to its aim point.
                this.counterA = 2;
                this.counterB = 0;
                break;
            }
            case 13:
            case 201: {
                if (!this.positionSet) {
                    this.posX = this.target.posX + this.offsetX;
                    this.posY = this.target.posY + this.target.offsetY + this.offsetY;
                }
                this.headSprite = new FrameSprite(7);
                this.aimAt(15, this.currentTarget);
                this.term = 4;
                break;
            }
            case 14: {
                if (!this.positionSet) {
                    this.posX = this.target.posX + this.offsetX;
                    this.posY = this.target.posY + this.target.offsetY + this.offsetY;
                }
                this.headSprite = new FrameSprite(117);
                this.aimAt(14, this.currentTarget);
                this.term = 4;
                break;
            }
            case 15: {
                if (!this.positionSet) {
                    this.posX = this.target.posX + this.offsetX;
                    this.posY = this.target.posY + this.target.offsetY + this.offsetY;
                }
                this.duration = 60;
                this.headSprite = new FrameSprite(19);
                this.bodySprite = new FrameSprite(20);
                this.speed = 30;
                // The sprite frame follows the heading, so frameForDistance is recomputed whenever
                // the heading changes in advance.
                this.initHeading(true, this.target);
                this.frameIndex = this.frameForDistance(this.heading);
                break;
            }
            case 16: {
                this.headSprite = new FrameSprite(77);
                // Between 3 and 5 particles are scattered up to 20 pixels left or right and 13 up
                // or down of the start point.
                final int randomRange = MathUtil.randomRange(3, 5);
                this.posX = this.currentTarget.posX;
                this.posY = Viewport.primaryCache.y;
                for (int i = 0; i < randomRange; ++i) {
                    final Particle obj = new Particle();
                    obj.x = this.posX + MathUtil.randomOffset(20);
                    obj.y = this.posY + MathUtil.randomOffset(13);
                    obj.groundY = this.currentTarget.posY;
                    // hitFrame delays each particle's start by up to 15 ticks; advance and
                    // renderFrame ignore a particle until its age reaches it.
                    obj.variant = MathUtil.randomRange(0, this.headSprite.frameCount);
                    obj.sway = MathUtil.randomBelow(2);
                    obj.hitFrame = MathUtil.randomBelow(15);
                    obj.velY = -MathUtil.randomRange(6, 9);
                    // The final velY depends on the variant: 9 to 12 for variant 0, 6 to 8 for
                    // variants 1 and 2, and 3 to 5 otherwise.
                    if (obj.variant == 0) {
                        obj.velY = MathUtil.randomRange(9, 12);
                    }
                    else if (obj.variant == 1 || obj.variant == 2) {
                        obj.velY = MathUtil.randomRange(6, 8);
                    }
                    else {
                        obj.velY = MathUtil.randomRange(3, 5);
                    }
                    this.particles.add(obj);
                }
                break;
            }
            case 17: {
                this.spawnProjectiles();
                break;
            }
            case 18: {
                this.duration = 10;
                this.term = 7;
                this.posX = this.currentTarget.posX;
                this.posY = Viewport.primaryCache.y + 20;
                // The start used from here on is 50 pixels above the top of currentTarget, with X
                // on currentTarget; effect 40 marks that point.
                this.posY = this.currentTarget.posY + this.currentTarget.offsetY - this.currentTarget.height - 50;
                ActionQueue.spawnEffect(40, this.posX, this.posY, 0, this.facingDir);
                break;
            }
            case 21: {
                this.duration = 10;
                this.term = 7;
                this.posX = this.currentTarget.posX;
                // Starts at the middle of currentTarget's body; advance ends the effect once tick
                // passes duration.
                this.posY = this.currentTarget.posY + this.currentTarget.offsetY - this.currentTarget.height / 2;
                ActionQueue.spawnEffect(137, this.posX, this.posY, 0, this.facingDir);
                break;
            }
            case 22: {
                this.headSprite = new FrameSprite(206);
                this.frameDivisor = 2;
                break;
            }
            case 23: {
                this.headSprite = new FrameSprite(205);
                break;
            }
            case 28:
            case 29:
            case 30:
            case 31: {
                if (this.spawnCount == 28) {
                    this.headSprite = new FrameSprite(184);
                    this.animId = 22;
                    this.animOffset = 145;
                }
                else if (this.spawnCount == 29) {
                    this.headSprite = new FrameSprite(185);
                    this.animId = 142;
                    this.animOffset = 119;
                }
                else if (this.spawnCount == 30) {
                    this.headSprite = new FrameSprite(187);
                    this.animId = 143;
                    this.animOffset = 30;
                }
                else if (this.spawnCount == 31) {
                    this.headSprite = new FrameSprite(189);
                    this.animId = 144;
                    this.animOffset = 118;
                }
                if (!this.positionSet) {
                    this.posX = this.target.posX;
                    this.posY = this.target.posY + this.target.offsetY - this.target.height / 2;
                    if (this.target.posX > this.currentTarget.posX) {
                        this.facingDir = 2;
                    }
                    else {
                        this.facingDir = 0;
                    }
                }
                this.speed = 6;
                this.aimAt(this.speed, this.currentTarget);
                this.term = 2;
                break;
            }
            case 32: {
                this.headSprite = new FrameSprite(168);
                // setFollow links currentTarget to target until update's teardown calls
                // clearFollow.
                this.currentTarget.setFollow(this.target);
                break;
            }
            case 33: {
                this.currentTarget.setMoveTarget(this.posX, this.posY);
                break;
            }
            case 34: {
                // Each of codes 34 to 37 sets one mark flag and calls refreshBuffs; teardown
                // clears the same flag and refreshes again.
                this.currentTarget.hasQuestMark = true;
                this.currentTarget.refreshBuffs();
                break;
            }
            case 35: {
                this.currentTarget.hasTalkMark = true;
                this.currentTarget.refreshBuffs();
                break;
            }
            case 36: {
                this.currentTarget.hasTradeMark = true;
                this.currentTarget.refreshBuffs();
                break;
            }
            case 37: {
                this.currentTarget.hasDuelMark = true;
                this.currentTarget.refreshBuffs();
                break;
            }
            case 38: {
                this.headSprite = new FrameSprite(210);
                this.currentTarget.hasHelm = true;
                // isSaved is read by code 6's renderFrame and hasHelm is shared with code 6;
                // teardown clears both.
                this.currentTarget.isSaved = true;
                break;
            }
            case 39: {
                this.headSprite = new FrameSprite(205);
                break;
            }
            case 50: {
                this.headSprite = new FrameSprite(167);
                this.exiting = true;
                break;
            }
            case 55: {
                this.headSprite = new FrameSprite(156);
                if (this.target != null) {
                    ActionQueue.spawnEffect(129, this.target.posX, this.target.posY + this.target.offsetY - this.target.height / 2, 0, 0);
                    break;
                }
                break;
            }
            // trailFrame takes the 30-tick duration here; needsFire false means the object is
            // still falling.
            case 100: {
                this.duration = 30;
                this.trailFrame = this.duration;
                this.headSprite = new FrameSprite(160);
                this.needsFire = false;
                this.posX = this.currentTarget.posX;
                this.posY = Viewport.primaryCache.y;
                this.targetX = this.currentTarget.posX;
                // Scans down from currentTarget in tile-sized steps for up to one screen height
                // and snaps targetY to the top edge of the first solid tile. With tileSize 16 and
                // posY 37, a solid tile at 53 gives 53 / 16 * 16 = 48. If no tile is found,
                // targetY keeps its earlier value.
                for (int j = 0; j < GameCanvas.screenHeight; j += TileMap.tileSize) {
                    if (GameScreen2.tileMap.isSolid(this.currentTarget.posX, this.currentTarget.posY + j)) {
                        this.targetY = (this.currentTarget.posY + j) / TileMap.tileSize * TileMap.tileSize;
                        break;
                    }
                }
                this.setSpeedTo(MathUtil.randomRange(7, 13), this.targetX, this.targetY);
                break;
            }
            case 101: {
                this.spawnProjectiles();
                break;
            }
            case 102: {
                if (!this.positionSet) {
                    this.posX = this.target.posX;
                    this.posY = this.target.posY + this.target.offsetY - 10;
                    if (this.target.posX > this.currentTarget.posX) {
                        this.facingDir = 2;
                    }
                    else {
                        this.facingDir = 0;
                    }
                }
                this.trailFrame = 0;
                this.speed = 10;
                this.headSprite = new FrameSprite(140);
                this.aimAt(this.speed, this.currentTarget);
                break;
            }
            case 103: {
                if (!this.positionSet) {
                    this.posX = this.target.posX;
                    this.posY = this.target.posY + this.target.offsetY - 10;
                    if (this.target.posX > this.currentTarget.posX) {
                        this.facingDir = 2;
                    }
                    else {
                        this.facingDir = 0;
                    }
                }
                this.trailFrame = 0;
                this.speed = 6;
                this.headSprite = new FrameSprite(140);
                this.aimAt(this.speed, this.currentTarget);
                break;
            }
            case 104: {
                this.posX = this.currentTarget.posX;
                // Same downward tile scan as code 100, but it moves posY itself onto the ground.
                for (int k = 0; k < GameCanvas.screenHeight; k += TileMap.tileSize) {
                    if (GameScreen2.tileMap.isSolid(this.currentTarget.posX, this.currentTarget.posY + k)) {
                        this.posY = (this.currentTarget.posY + k) / TileMap.tileSize * TileMap.tileSize;
                        break;
                    }
                }
                this.headSprite = new FrameSprite(149);
                // Duration covers one pass of the sprite at 3 ticks per frame plus 20 ticks of
                // holding the last frame; for 5 frames that is 35.
                this.duration = this.headSprite.frameCount * 3 + 20;
                ActionQueue.spawnEffect(136, this.posX, this.posY, 0, 0);
                break;
            }
            case 202: {
                if (!this.positionSet) {
                    this.posX = this.target.posX + this.offsetX;
                    this.posY = this.target.posY + this.target.offsetY + this.offsetY;
                }
                this.headSprite = new FrameSprite(10);
                this.aimAt(15, this.currentTarget);
                this.term = 4;
                break;
            }
            case 301: {
                this.headSprite = new FrameSprite(156);
                break;
            }
            case 302: {
                ActionQueue.spawnEffect(39, this.currentTarget.posX + ((this.currentTarget.facingDir == 0) ? 15 : -15), this.currentTarget.posY + this.currentTarget.offsetY, 0, 0);
                this.currentTarget.isPoweredUp = true;
                break;
            }
            case 303: {
                this.headSprite = new FrameSprite(130);
                this.frameDivisor = 2;
                break;
            }
            case 304: {
                // The path is horizontal and 10 tiles long, heading toward currentTarget's side;
                // targetY equals the start Y.
                this.xOffset = 10 * TileMap.tileSize;
                this.headSprite = new FrameSprite(132);
                if (!this.positionSet) {
                    this.posY = this.target.posY + this.target.offsetY - 10;
                    this.targetY = this.posY;
                    if (this.target.posX > this.currentTarget.posX) {
                        this.posX = this.target.posX;
                        this.targetX = this.posX - this.xOffset;
                        this.facingDir = 2;
                    }
                    else {
                        this.posX = this.target.posX;
                        this.targetX = this.posX + this.xOffset;
                        this.facingDir = 0;
                    }
                }
                else {
                    // With an explicit position the start is lifted 10 pixels, matching the
                    // default start of target.posY + offsetY - 10.
                    this.posY -= 10;
                    this.targetY = this.posY;
                    if (this.posX > this.currentTarget.posX) {
                        this.targetX = this.posX - this.xOffset;
                        this.facingDir = 2;
                    }
                    else {
                        this.targetX = this.posX + this.xOffset;
                        this.facingDir = 0;
                    }
                }
                // trailFrame selects the drawn frame: 0 until a creature is hit in advance, then
                // 1.
                this.trailFrame = 0;
                this.speed = 7;
                this.aimAt(this.speed, null);
                break;
            }
            case 401: {
                // hitRadius 5 divides the damage shown and applied for this code by five.
                this.hitRadius = 5;
                for (int l = 0; l < 5; ++l) {
                    final Particle obj2 = new Particle();
                    // The local named positionSet is a horizontal offset of 30 pixels ahead, not
                    // the field tested just below.
                    int positionSet = (this.facingOffset == 0) ? 30 : -30;
                    int n = this.posX + positionSet;
                    int n2 = this.posY;
                    if (!this.positionSet) {
                        positionSet = ((this.target.facingDir == 0) ? 30 : -30);
                        n = this.target.posX + positionSet;
                        n2 = this.target.posY + this.target.offsetY - this.target.height / 2;
                    }
                    // n3 is the horizontal step opposite to the forward offset; outer particles
                    // move 3 steps and inner ones 1 step back. Facing forward (offset 30, n3 -2),
                    // x values are n-6, n-2, n, n-2 and n-6 at heights -16, -8, 0, 8 and 16, which
                    // forms a forward-bowed arc.
                    final int n3 = (positionSet < 0) ? 2 : -2;
                    if (l == 0) {
                        obj2.sprite = new FrameSprite(134);
                        obj2.x = n + n3 * 3;
                        obj2.y = n2 - 16;
                    }
                    if (l == 1) {
                        obj2.sprite = new FrameSprite(135);
                        obj2.x = n + n3 * 1;
                        obj2.y = n2 - 8;
                    }
                    if (l == 2) {
                        obj2.sprite = new FrameSprite(20);
                        obj2.x = n;
                        obj2.y = n2;
                    }
                    if (l == 3) {
                        obj2.sprite = new FrameSprite(136);
                        obj2.x = n + n3 * 1;
                        obj2.y = n2 + 8;
                    }
                    if (l == 4) {
                        obj2.sprite = new FrameSprite(137);
                        obj2.x = n + n3 * 3;
                        obj2.y = n2 + 16;
                    }
                    // Each particle homes for 60 ticks; effectCode 15 is handed to homeParticle in
                    // advance.
                    obj2.lifeLimit = 60;
                    obj2.range = 30;
                    obj2.effectCode = 15;
                    setHeading(true, 0, obj2);
                    obj2.variant = 0;
                    this.particles.add(obj2);
                }
                break;
            }
            case 402: {
                this.headSprite = new FrameSprite(152);
                this.exiting = true;
                this.term = 10;
                ActionQueue.spawnEffect(40, this.currentTarget.posX, this.currentTarget.posY + this.currentTarget.offsetY - this.currentTarget.height / 2, 0, 0);
                break;
            }
            case 404: {
                // waitTicks only matters if the scan below sets active12 false; then the effect
                // stays hidden for 110 ticks before update.
                this.waitTicks = 110;
                this.headSprite = new FrameSprite(56);
                this.bodySprite = new FrameSprite(45);
                this.tailSprite = new FrameSprite(147);
                this.duration = 20 + this.headSprite.frameCount * 2;
                this.posX = this.currentTarget.posX;
                // Places the sprite one frame height above the top of currentTarget; duration is
                // 20 ticks plus 2 ticks per frame.
                this.posY = this.currentTarget.posY + this.currentTarget.offsetY - this.currentTarget.height - this.headSprite.frameHeight;
                break;
            }
            case 407: {
                this.headSprite = new FrameSprite(53);
                this.bodySprite = new FrameSprite(54);
                this.term = 10;
                this.duration = this.term + MathUtil.randomRange(15, 20);
                break;
            }
        }

        this.active12 = true;

        // If any code 78 effect in SpriteGroup.groupB shares this target, code 404 stays inactive
        // at that effect's position and only counts down waitTicks.
        if (this.spawnCount == 404) {
            for (int j = 0; j < SpriteGroup.groupB.size(); ++j) {
                final SkillEffect3 skillEffect = (SkillEffect3)SpriteGroup.groupB.get(j);
                if (skillEffect != null && skillEffect.target != null && skillEffect.target == this.target && skillEffect.spawnCount == 78) {
                    this.active12 = false;
                    this.posX = skillEffect.posX;
                    this.posY = skillEffect.posY;
                }
            }
        }

        // b stays true unless a visibility check fails; when it fails, update runs at once from
        // the constructor.
        boolean b = true;

        final Creature found;
        // Fails when target resolves through ActionQueue.findCreature to a creature other than the
        // player, ActionQueue.isRectFree returns false for that creature's bounding box, and
        // forceDraw is off.
        if (target != null && (found = ActionQueue.findCreature(target.id, target.type)) != null && ActionQueue.player != null && found != ActionQueue.player
                && !ActionQueue.isRectFree(found.posX - found.width / 2, found.posY - found.height, found.width, found.height) && !found.forceDraw) {
            b = false;
        }
        // Also fails when both an explicit X and Y were given and isRectFree returns false for the
        // 20 by 20 square around the start point.
        if (weight != 0 && originY != 0 && !ActionQueue.isRectFree(this.posX - 10, this.posY - 10, 20, 20)) {
            b = false;
        }
        if (!b) {
            // On a non-exiting effect this tears it down before its first tick; on an exiting one
            // it only moves it to the second phase.
            this.update();
        }
    }

    /**
     * A positive linkId is what enables damage in update.
     */
    public final void setLinkId(final int linkId, final int n) {
        this.linkId = linkId;
    }

    /**
     * Applies the hit, then activates the entry with hitRadius, so later applyDamage calls for the
     * same entry return early.
     */
    private void applyEffect(final StatusEntry entry) {
        this.applyDamage(entry);
        entry.activate(this.hitRadius);
    }

    /**
     * Without exiting this is the teardown: it clears particles and sub-path points, applies
     * pending damage, reverses the constructor's flags per code, and sets active with tick -1.
     * With exiting it restarts the effect in its second phase.
     */
    public final void update() {
        if (!this.exiting) {
            if (this.particles.size() > 0) {
                this.particles.clear();
            }
            if (this.subPathPoints.size() > 0) {
                this.subPathPoints.clear();
            }
            // With linkId at -1 or 0, no damage is applied and no creature action is set.
            if (this.linkId > 0) {
                if (this.targetList != null && this.targetList.size() != 0) {
                    // For special codes every entry is hit; for the rest only the entry matching
                    // currentTarget's id and type.
                    if (isSpecialType(this.spawnCount)) {
                        for (int i = 0; i < this.targetList.size(); ++i) {
                            this.applyDamage((StatusEntry)this.targetList.get(i));
                        }
                    }
                    else {
                        this.applyDamage(StatusEntry.findEntry(this.targetList, this.currentTarget.id, this.currentTarget.type));
                    }
                }
                // Skipped when targetList is null, like the block above.
                if (isSpecialType(this.spawnCount)) {
                    for (int j = 0; this.targetList != null && j < this.targetList.size(); ++j) {
                        final StatusEntry entry;
                        // Only entries not yet active are animated and activated here; entries
                        // already hit earlier, such as those passed to applyEffect, are skipped.
                        if (!(entry = (StatusEntry)this.targetList.get(j)).active) {
                            final Creature findById = Creature.findById(entry.id, entry.type);
                            if (findById == null) {
                                continue;
                            }
                            findById.setAction(3);
                            entry.activate(this.hitRadius);
                        }
                    }
                }
                else {
                    // For other codes currentTarget gets action 3 whether or not its entry was
                    // already applied.
                    this.currentTarget.setAction(3);
                }
            }
            // Each case reverses what the constructor set for the same code; codes without a case
            // here leave no creature flags behind.
            switch (this.spawnCount) {
                case 4: {
                    this.currentTarget.isRooted = false;
                    break;
                }
                case 5: {
                    this.currentTarget.isSleeping = false;
                    break;
                }
                case 6: {
                    this.currentTarget.isNpcTalk = false;
                    this.currentTarget.hasHelm = false;
                    break;
                }
                case 9: {
                    this.currentTarget.isGhost = false;
                    // The ghost effect 34 is spawned again on removal, with 1000 as its last
                    // argument instead of the 2000 used at construction.
                    ActionQueue.spawnEffect(34, 0, this.currentTarget.posX, this.currentTarget.posY + this.currentTarget.offsetY - 5, this.currentTarget, 0, 0, 1000);
                    break;
                }
                case 11: {
                    this.currentTarget.isPoisoned = false;
                    break;
                }
                case 32: {
                    this.currentTarget.clearFollow();
                    break;
                }
                case 34: {
                    this.currentTarget.hasQuestMark = false;
                    this.currentTarget.refreshBuffs();
                    break;
                }
                case 35: {
                    this.currentTarget.hasTalkMark = false;
                    this.currentTarget.refreshBuffs();
                    break;
                }
                case 36: {
                    this.currentTarget.hasTradeMark = false;
                    this.currentTarget.refreshBuffs();
                    break;
                }
                case 37: {
                    this.currentTarget.hasDuelMark = false;
                    this.currentTarget.refreshBuffs();
                    break;
                }
                case 38: {
                    this.currentTarget.isSaved = false;
                    this.currentTarget.hasHelm = false;
                    break;
                }
                case 302: {
                    this.currentTarget.isPoweredUp = false;
                    ActionQueue.spawnEffect(39, this.currentTarget.posX + ((this.currentTarget.facingDir == 0) ? 15 : -15), this.currentTarget.posY + this.currentTarget.offsetY, 0, 0);
                    break;
                }
            }
            this.active = true;
            this.tick = -1;
            return;
        }
        // Second phase: tick restarts at 0 and timed is cleared, so timeLimit no longer ends the
        // effect; the next update call does the teardown.
        this.tick = 0;
        this.exiting = false;
        this.timed = false;
        switch (this.spawnCount) {
            case 4: {
                // Removes effect 50, which the constructor added for non-ground creatures.
                this.currentTarget.removeEffect(50);
                break;
            }
        }
    }

    /**
     * Shows and applies one StatusEntry hit. It does nothing for a null or active entry, for a
     * creature that cannot be found, or for one that is silenced or stunned. It never activates
     * the entry itself; callers do that.
     */
    private void applyDamage(final StatusEntry entry) {
        if (entry == null) {
            return;
        }
        if (entry.active) {
            return;
        }
        final Creature findById;
        if ((findById = Creature.findById(entry.id, entry.type)) == null || findById.isSilenced || findById.isStunned) {
            return;
        }
        // A positive cost makes the hit creature follow target in mode 1.
        if (entry.cost > 0) {
            findById.setFollowMode((byte)1, this.target);
        }
        SkillEffect.applyHitEffects(entry, findById, this.target);
        // Text style 5 is used for a local creature and 1 for any other.
        int n = 1;
        if (findById.isLocal) {
            n = 5;
        }
        String concat = new StringBuffer().append(entry.cost).toString();
        // With hitRadius above 1 the shown number is divided: cost 50 with hitRadius 5 shows 10.
        if (this.hitRadius > 1) {
            concat = new StringBuffer().append(entry.cost / this.hitRadius).toString();
        }
        // A zero cost shows no text; a negative cost still shows its number but skips the hp and
        // follow steps.
        if (entry.cost != 0) {
            ActionQueue.showText(concat, findById.posX, findById.posY + findById.offsetY - findById.height, (byte)n);
        }
        if (entry.cost > 0) {
            // Only when entry.level is below current hp, the hp timer is set. For a spread hit,
            // curHp 100, cost 50 and hitRadius 5 give 90; a single hit uses entry.level directly.
            if (entry.level < findById.curHp) {
                if (this.hitRadius > 1) {
                    findById.setTimer((byte)0, findById.curHp - entry.cost / this.hitRadius);
                }
                else {
                    findById.setTimer((byte)0, entry.level);
                }
            }
            findById.markHit();
        }
        // triggerHit runs for every entry that passed the early checks, whatever its cost.
        SkillEffect.triggerHit(entry);
    }

    /**
     * Per-tick step. It first handles the hidden countdown, the tick wrap and the time limit, then
     * runs one per-code case. Cases that reach their end call update themselves.
     */
    public final void advance() {
        if (!this.active12) {
            --this.waitTicks;
            if (this.waitTicks <= 0) {
                this.update();
            }
            return;
        }
        ++this.tick;
        // tick wraps to 0 after 300, so every per-code duration or term compared with tick must
        // stay below that.
        if (this.tick > 300) {
            this.tick = 0;
        }
        // Integer division by 100: with startTime 1000 and timeLimit 20, the effect ends on the
        // first tick where lastFrameTime is 3000 or more.
        if (this.timeLimit > -1 && this.timed && (GameScreen2.lastFrameTime - this.startTime) / 100L >= this.timeLimit) {
            this.update();
            return;
        }
        switch (this.spawnCount) {
            // Static markers only animate in renderFrame; they end through timeLimit or an outside
            // update call.
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
            case 11:
            case 22:
            case 23:
            case 32: {
                return;
            }
            case 12: {
                // yOffset is saved before moveTo and written back below, so the image id chosen at
                // construction keeps its value for renderFrame.
                int yOffset = this.yOffset;
                if (this.counterB == 0) {
                    this.moveTo(this.targetX, this.targetY);
                    // On arrival the effect spawns effect 0, sets needsFire and clears particles.
                    // The check further down then ends it on this same tick.
                    if (this.posX == this.targetX && this.posY == this.targetY) {
                        ActionQueue.spawnEffect(0, this.posX, this.posY, 0, this.facingDir);
                        this.needsFire = true;
                        this.particles.clear();
                        this.counterB = 1;
                    }
                }
                // counterA cycles through the pattern indices and wraps to 0 once it passes the
                // last index.
                if (this.counterA > this.dashPattern.length - 1) {
                    this.counterA = 0;
                }
                // The pattern array is chosen by target's current facing, and offsetPatterns maps
                // the resulting facing to the dx and dy drawn in renderFrame.
                if (this.target.facingDir == 0) {
                    this.facingDir = this.dashPattern[this.counterA];
                }
                else {
                    this.facingDir = this.stepPattern[this.counterA];
                }
                this.dx = this.offsetPatterns[this.facingDir][0];
                this.dy = this.offsetPatterns[this.facingDir][1];
                this.pulseTick = this.target.facingDir;
                this.yOffset = yOffset;
                // Each sprite frame lasts two ticks; colorIndex and layerIndex are the fixed draw
                // offsets renderFrame adds to the position.
                this.frameIndex = this.counterA / 2;
                this.colorIndex = -14;
                this.layerIndex = -7;
                ++this.counterA;
                if (this.needsFire && this.particles.size() == 0) {
                    this.update();
                    return;
                }
                break;
            }
            case 4: {
                // While rooted, the object tracks currentTarget's X every tick.
                if (this.currentTarget != null && this.currentTarget.isRooted) {
                    this.posX = this.currentTarget.posX;
                }
                if (this.exiting) {
                    // After term ticks, a ground-class creature that has not landed falls with the
                    // object: velY grows by 1 per tick and is capped at 10.
                    if (this.tick > this.term && Input.isGroundClass(this.currentTarget.monsterClass) && !this.landed) {
                        ++this.velY;
                        if (this.velY > 10) {
                            this.velY = 10;
                        }
                        if (GameScreen2.tileMap.isSolid(this.posX, this.posY + this.velY)) {
                            // Snaps currentTarget to the tile grid. With tileSize 16, posY 100 and
                            // velY 10, it becomes 110 / 16 * 16 = 96.
                            this.currentTarget.posY = (this.currentTarget.posY + this.velY) / TileMap.tileSize * TileMap.tileSize;
                            this.velY = 0;
                            this.posY = this.currentTarget.posY;
                            this.landed = true;
                            ActionQueue.spawnEffect(30, this.posX, this.posY, 0, this.facingDir);
                        }
                        else {
                            this.currentTarget.posY += this.velY;
                            this.posY = this.currentTarget.posY;
                        }
                    }
                    // A non-ground creature, or one whose tile is solid, needs no fall, so the
                    // sprite takes alpha 10 and the tick ends without shaking.
                    if (!Input.isGroundClass(this.currentTarget.monsterClass) || (Input.isGroundClass(this.currentTarget.monsterClass) && GameScreen2.tileMap.isSolid(this.posX, this.posY))) {
                        this.alpha = 10;
                        this.fadeTicks = 0;
                        return;
                    }
                }
                else if (this.tick >= this.term) {
                    this.update();
                    ActionQueue.spawnEffect(30, this.posX, this.posY, 0, this.facingDir);
                    return;
                }
                if (this.exiting) {
                    return;
                }
                // Shakes currentTarget 2 pixels right and left on alternate ticks, so its X
                // returns to where it was every two ticks.
                this.currentTarget.posX += ((this.tick % 2 == 0) ? 2 : -2);
                return;
            }
            case 7: {
                this.posX = this.currentTarget.posX;
                this.posY = this.currentTarget.posY + this.currentTarget.offsetY;
                return;
            }
            case 8: {
                // Ends one tick after tick passes duration; renderFrame draws the orbit only from
                // term on.
                if (this.tick > this.duration) {
                    this.update();
                    return;
                }
                break;
            }
            case 10: {
                final int n5 = this.currentTarget.posY + this.currentTarget.offsetY;
                // Scrolls the sprite down the creature's body and wraps it back to minus half the
                // height after 20; renderFrame draws it only while pathStep is below 5.
                ++this.pathStep;
                if (this.pathStep > 20) {
                    this.pathStep = -this.currentTarget.height / 2;
                }
                this.posX = this.currentTarget.posX;
                this.posY = n5 + this.pathStep;
                return;
            }
            case 13:
            case 201: {
                this.moveTowards(this.targetX, this.targetY, this.term, 21);
                return;
            }
            case 14: {
                this.moveTowards(this.targetX, this.targetY, this.term, 2);
                return;
            }
            case 15: {
                // Homes only while tick is below duration. Once the particles are gone and tick
                // passes duration, it spawns effect 3 at currentTarget's X and its own Y, then
                // ends.
                if (this.tick < this.duration) {
                    this.homeToTarget(this.term);
                    this.frameIndex = this.frameForDistance(this.heading);
                }
                if (this.particles.size() == 0 && this.tick > this.duration) {
                    ActionQueue.spawnEffect(3, this.currentTarget.posX, this.posY, 0, this.facingDir);
                    this.update();
                }
                this.fireEffect(16, this.posX, this.posY, 4, 1, this.facingDir);
                return;
            }
            case 16: {
                // The loop applies only to particles whose delay has passed: they move, gain 1 of
                // velY per tick, and are removed with an effect on a blocked tile or on solid
                // ground near groundY while falling.
                for (int n6 = 0; n6 < this.particles.size(); ++n6) {
                    final Particle particle = (Particle)this.particles.get(n6);
                    final Particle particle2 = particle;
                    final Particle particle3 = particle;
                    ++particle3.age;
                    if (particle2.age >= particle2.hitFrame) {
                        particle2.step();
                        final Particle particle4 = particle2;
                        ++particle4.velY;
                        if (GameScreen2.tileMap.isBlocked(particle2.x, particle2.y)) {
                            ActionQueue.spawnEffect(Effect.pickEffectId(), particle2.x, particle2.y, 0, this.facingDir);
                            // A particle that hit a blocked tile is removed and skips the ground
                            // test that follows.
                            this.particles.removeAt(n6);
                            --n6;
                        }
                        else if (particle2.y > particle2.groundY - 20 && GameScreen2.tileMap.isSolid(particle2.x, particle2.y) && particle2.velY > 0) {
                            ActionQueue.spawnEffect(30, particle2.x, particle2.y, 0, this.facingDir);
                            this.particles.removeAt(n6);
                            --n6;
                        }
                    }
                    // The empty check sits inside the loop, so an effect whose list is already
                    // empty when advance begins is not ended here.
                    if (this.particles.size() == 0) {
                        this.update();
                    }
                }
                return;
            }
            case 17: {
                this.updateProjectiles();
                break;
            }
            case 18: {
                // After term, each tick rebuilds the path from the start toward currentTarget. sin
                // and cos are scaled by 1000 here, so with cos 707 and distance 100 the end X lies
                // 70 pixels along. The end Y is kept in lifeLeft.
                if (this.tick > this.term) {
                    final int posX = this.posX;
                    final int posY = this.posY;
                    final int angleOf = MathUtil.angleOf(this.currentTarget.posX - posX, this.currentTarget.posY - posY);
                    final int distance = MathUtil.abs(Creature.distance(posX, posY, this.currentTarget.posX, this.currentTarget.posY));
                    this.pathEndX = posX + MathUtil.cos(angleOf) * distance / 1000;
                    this.lifeLeft = posY + MathUtil.sin(angleOf) * distance / 1000;
                    this.buildPath(posX, posY, this.pathEndX, this.lifeLeft, true, 30);
                }
                // With term 7 and duration 10 the path is drawn for ticks 8 to 10, and effect 126
                // and teardown follow on tick 11.
                if (this.tick > this.duration) {
                    ActionQueue.spawnEffect(126, this.currentTarget.posX, this.currentTarget.posY + this.currentTarget.offsetY - 5, 0, 0);
                    this.update();
                }
                return;
            }
            case 19: {
                // One-shot: spawns its effect on the first tick and ends.
                ActionQueue.spawnEffect(23, this.currentTarget.posX, this.currentTarget.posY + this.currentTarget.offsetY - this.currentTarget.height / 2, 0, 0);
                this.update();
                return;
            }
            case 20: {
                ActionQueue.spawnEffect(34, 0, this.currentTarget.posX, this.currentTarget.posY + this.currentTarget.offsetY - 5, this.currentTarget, 0, 0, 1000);
                for (int n7 = 0; n7 < this.targetList.size(); ++n7) {
                    // Effect 23 on every creature in the list; creatures no longer present are
                    // skipped.
                    final Creature sprite = StatusEntry.findSprite(this.targetList, n7);
                    if (sprite == null) {
                        continue;
                    }
                    ActionQueue.spawnEffect(23, sprite.posX, sprite.posY + sprite.offsetY - sprite.height / 2, 0, 0);
                }
                this.update();
                return;
            }
            case 21: {
                if (this.tick > this.duration) {
                    this.update();
                    return;
                }
                break;
            }
            case 28:
            case 29:
            case 30:
            case 31: {
                // Codes 28 to 31 differ only in the animOffset and animId the constructor chose.
                this.moveTowards(this.targetX, this.targetY, this.term, this.animOffset);
                this.fireEffect(this.animId, this.posX, this.posY, 4, 1, this.facingDir);
                return;
            }
            case 50: {
                if (this.exiting) {
                    // In the exiting phase the animation stops advancing once its frame index
                    // passes 2. During the first 15 of every 30 frames it is held on frame 1.
                    if (this.tick / this.frameDivisor % this.headSprite.frameCount > 2) {
                        --this.tick;
                    }
                    if (GameScreen2.frameCounter % 30 < 15) {
                        this.tick = this.frameDivisor;
                    }
                }
                else if (this.tick >= this.headSprite.frameCount * this.frameDivisor) {
                    this.update();
                    return;
                }
                break;
            }
            case 100: {
                if (!this.needsFire) {
                    this.moveTowards(this.targetX, this.targetY, this.term, -1);
                    // A ground-class creature is pushed down with the falling object whenever the
                    // object is below it.
                    if (Input.isGroundClass(this.currentTarget.monsterClass) && this.posY > this.currentTarget.posY) {
                        this.currentTarget.posY = this.posY;
                    }
                    // On arrival it spawns effect 52 and resets tick. The branch below then waits
                    // until tick passes 2, spawns effect 132 and ends.
                    if (this.posX == this.targetX && this.posY == this.targetY) {
                        ActionQueue.spawnEffect(52, this.posX, this.posY, 0, 0);
                        this.needsFire = true;
                        this.tick = 0;
                    }
                }
                else if (this.tick > 2) {
                    ActionQueue.spawnEffect(132, this.posX, this.posY, 0, 0);
                    this.update();
                    return;
                }
                break;
            }
            case 101: {
                this.updateProjectiles();
                return;
            }
            case 102: {
                this.moveTowards(this.targetX, this.targetY, 0, 118);
                return;
            }
            case 103: {
                this.moveTowards(this.targetX, this.targetY, 0, -1);
                return;
            }
            case 104: {
                if (this.tick > this.duration) {
                    this.update();
                    ActionQueue.spawnEffect(136, this.posX, this.posY, 0, 0);
                    return;
                }
                break;
            }
            case 105: {
                // One-shot: one effect on target and one on each listed creature that can still be
                // found, then teardown.
                ActionQueue.spawnEffect(129, this.target.posX, this.target.posY + this.target.offsetY - this.target.height / 2, 0, 0);
                for (int n8 = 0; n8 < this.targetList.size(); ++n8) {
                    final StatusEntry entry;
                    final Creature findById;
                    if ((findById = Creature.findById((entry = (StatusEntry)this.targetList.get(n8)).id, entry.type)) != null) {
                        ActionQueue.spawnEffect(119, findById.posX, findById.posY + findById.offsetY - findById.height / 2, 0, 0);
                    }
                }
                this.update();
                return;
            }
            case 106: {
                ActionQueue.spawnEffect(148, this.target.posX, this.target.posY + this.target.offsetY - this.target.height / 2, 0, 0);
                for (int n9 = 0; n9 < this.targetList.size(); ++n9) {
                    final StatusEntry entry2;
                    final Creature findById2;
                    if ((findById2 = Creature.findById((entry2 = (StatusEntry)this.targetList.get(n9)).id, entry2.type)) != null) {
                        ActionQueue.spawnEffect(118, findById2.posX, findById2.posY + findById2.offsetY - findById2.height / 2, 0, 0);
                    }
                }
                this.update();
                return;
            }
            case 202: {
                this.moveTowards(this.targetX, this.targetY, this.term, 21);
                return;
            }
            case 203:
            case 204: {
                // One-shot at the middle of currentTarget's body: effect 118 for code 203 and 123
                // for code 204.
                this.posX = this.currentTarget.posX;
                this.posY = this.currentTarget.posY + this.currentTarget.offsetY - this.currentTarget.height / 2;
                int n10 = 118;
                if (this.spawnCount == 204) {
                    n10 = 123;
                }
                ActionQueue.spawnEffect(n10, this.posX, this.posY, 0, 0);
                this.update();
                return;
            }
            case 205: {
                if (GameScreen2.frameCounter % 20 == 0) {
                    ActionQueue.spawnEffect(141, 0, this.target.posX, this.target.posY + this.target.offsetY + this.target.offsetY - 10, 0, 0);
                    return;
                }
                break;
            }
            case 304: {
                this.moveTowards(this.targetX, this.targetY, -1, -1);
                // Each inactive entry whose creature overlaps the 20 by 20 box at the current
                // position is hit once; applyEffect activates it, and trailFrame switches the
                // drawn frame to 1.
                for (int n11 = 0; n11 < this.targetList.size(); ++n11) {
                    StatusEntry entry3;
                    if (!(entry3 = (StatusEntry)this.targetList.get(n11)).active) {
                        final Creature findById3;
                        if ((findById3 = Creature.findById(entry3.id, entry3.type)) == null) {
                            continue;
                        }
                        if (MathUtil.rectsOverlap(this.posX, this.posY, 20, 20, findById3.posX, findById3.posY, findById3.width, findById3.height)) {
                            ActionQueue.spawnEffect(0, findById3.posX, this.posY, 0, 0);
                            findById3.setAction(3);
                            this.applyEffect(entry3);
                            this.trailFrame = 1;
                        }
                    }
                    // The arrival check sits inside the loop, so with an empty targetList it is
                    // never reached.
                    if (this.posX == this.targetX) {
                        ActionQueue.spawnEffect(0, this.posX, this.posY, 0, 0);
                        this.update();
                    }
                }
                return;
            }
            case 401: {
                for (int index = 0; index < this.particles.size(); ++index) {
                    final Particle particle6 = (Particle) this.particles.get(index);
                    particle6.age++;
                    // At age equal to lifeLimit a particle neither homes nor expires; it is
                    // removed on the next tick.
                    if (particle6.age < particle6.lifeLimit) {
                        homeParticle(particle6.effectCode, this.currentTarget, particle6);
                        particle6.variant = 0;
                    }
                    // Each expiring particle spawns effect 16 and sets action 3. Its applyEffect
                    // activates the entry, so when the five particles expire together only the
                    // first one applies damage.
                    if (particle6.age > particle6.lifeLimit) {
                        this.particles.remove(particle6);
                        index--;
                        ActionQueue.spawnEffect(16, this.currentTarget.posX, particle6.y, 0, this.facingDir);
                        this.currentTarget.setAction(3);
                        this.applyEffect(StatusEntry.findEntry(this.targetList, this.currentTarget.id, this.currentTarget.type));
                    }
                    if (this.particles.size() == 0) {
                        this.update();
                    }
                }
                return;
            }
            case 402: {
                // In its first phase code 402 only waits; after the first update clears exiting,
                // the next tick spawns effect 40 and ends it.
                if (this.exiting) {
                    return;
                }
                ActionQueue.spawnEffect(40, this.currentTarget.posX, this.currentTarget.posY + this.currentTarget.offsetY - this.currentTarget.height / 2, 0, 0);
                this.update();
                return;
            }
            case 403:
            case 405:
            case 406: {
                this.posX = this.currentTarget.posX;
                this.posY = this.currentTarget.posY + this.currentTarget.offsetY - this.currentTarget.height / 2;
                int n12 = 118;
                // One-shot at the middle of currentTarget's body: effect 126 for code 406 and 118
                // for codes 403 and 405.
                if (this.spawnCount == 406) {
                    n12 = 126;
                }
                ActionQueue.spawnEffect(n12, this.posX, this.posY, 0, 0);
                this.update();
                return;
            }
            case 404: {
                // During the first 10 ticks effect 122 is spawned on every third frame, and effect
                // 129 once at tick 24.
                if (this.tick < 10 && GameScreen2.frameCounter % 3 == 0) {
                    ActionQueue.spawnEffect(122, this.posX, this.posY, 0, 0);
                }
                if (this.tick == 24) {
                    ActionQueue.spawnEffect(129, this.posX, this.posY, 0, 0);
                }
                if (this.tick > this.duration) {
                    this.update();
                    return;
                }
                break;
            }
            case 407: {
                if (this.tick > this.duration) {
                    this.update();
                    return;
                }
                break;
            }
        }
    }

    /**
     * Draws the effect's current state; an inactive effect draws nothing. Most codes choose the
     * frame as tick / frameDivisor % frameCount, and some also spawn periodic effects from here
     * using GameScreen2.frameCounter.
     */
    public final void renderFrame(final ScaledGraphics scaledGraphics) {
        if (!this.active12) {
            return;
        }
        switch (this.spawnCount) {
            case 1:
            case 2:
            case 3:
            case 5:
            case 11:
            case 32: {
                // Drawn 5 pixels above the top of currentTarget, so the marker follows the
                // creature without advance moving it.
                this.headSprite.drawFrame(this.tick / this.frameDivisor % this.headSprite.frameCount, this.currentTarget.posX, this.currentTarget.posY + this.currentTarget.offsetY - this.currentTarget.height - 5, 0, 33, scaledGraphics);
                return;
            }
            case 4: {
                // The exiting phase alternates frames 1 and 2 from tick term - 3 on and shows
                // frame 0 on even ticks before that. The second phase does the reverse around term
                // - 5, so frame 0 blinks on odd-tick gaps. With term 10, exiting alternation
                // starts at tick 7.
                if (this.exiting) {
                    if (this.tick >= this.term - 3) {
                        this.headSprite.drawFrameCut((this.tick / this.frameDivisor % 2 == 0) ? 1 : 2, this.posX, this.posY, 0, this.alpha, 0, 33, scaledGraphics);
                        return;
                    }
                    if (this.tick % 2 == 0) {
                        this.headSprite.drawFrameCut(0, this.posX, this.posY, 0, this.alpha, 0, 33, scaledGraphics);
                        return;
                    }
                }
                else {
                    if (this.tick < this.term - 5) {
                        this.headSprite.drawFrameCut((this.tick / this.frameDivisor % 2 == 0) ? 1 : 2, this.posX, this.posY, 0, this.alpha, 0, 33, scaledGraphics);
                        return;
                    }
                    if (this.tick % 2 == 0) {
                        this.headSprite.drawFrameCut(0, this.posX, this.posY, 0, this.alpha, 0, 33, scaledGraphics);
                        return;
                    }
                }
                return;
            }
            case 6: {
                // The marker sits 5 pixels above a creature of type 1 and 10 above any other. It
                // moves 10 left when code 38 has set isSaved, so the two markers can sit side by
                // side.
                int n = 5;
                if (this.currentTarget.type != 1) {
                    n = 10;
                }
                int n2 = 0;
                if (this.currentTarget.isSaved) {
                    n2 = -10;
                }
                this.headSprite.drawFrame(this.tick / this.frameDivisor % this.headSprite.frameCount, this.currentTarget.posX + n2, this.currentTarget.posY + this.currentTarget.offsetY - this.currentTarget.height - n, 0, 33, scaledGraphics);
                return;
            }
            case 7: {
                this.headSprite.drawFrame(this.tick / this.frameDivisor % this.headSprite.frameCount, this.currentTarget.posX, this.currentTarget.posY + 5, 0, 33, scaledGraphics);
                // Besides drawing, spawns effect 31 at currentTarget's feet every 20 frames.
                if (GameScreen2.frameCounter % 20 == 0) {
                    ActionQueue.spawnEffect(31, this.currentTarget.posX, this.currentTarget.posY + 5, this.pathIndex, 0);
                    return;
                }
                break;
            }
            case 8: {
                if (this.tick >= this.term) {
                    this.drawOrbit(scaledGraphics, this.headSprite, this.currentTarget.posX, this.currentTarget.posY, this.bodySprite);
                }
                return;
            }
            case 10: {
                if (this.pathStep < 5) {
                    this.headSprite.drawFrame(this.tick / this.frameDivisor % this.headSprite.frameCount, this.posX, this.posY, 0, 33, scaledGraphics);
                    return;
                }
                break;
            }
            case 12: {
                // Draws only after term, and only when an image id was found; the image uses the
                // pattern offsets and the body sprite uses the fixed draw offsets.
                if (this.tick >= this.term && this.yOffset != -1) {
                    ImageCache.drawFrame(scaledGraphics, this.yOffset, this.posX + this.dx, this.posY + this.dy, this.facingDir, 0);
                    this.bodySprite.drawFrameSimple(this.frameIndex, this.posX + this.colorIndex, this.posY + this.layerIndex, this.pulseTick, scaledGraphics);
                    return;
                }
                break;
            }
            case 13:
            case 201: {
                this.drawSprite(scaledGraphics, this.headSprite, this.frameIndex, this.posX, this.posY, 3, false);
                return;
            }
            case 14: {
                this.drawSprite(scaledGraphics, this.headSprite, this.frameIndex, this.posX, this.posY, 3, false);
                return;
            }
            case 15: {
                this.drawSprite(scaledGraphics, this.headSprite, this.frameIndex, this.posX, this.posY, 3, false);
                return;
            }
            case 16: {
                for (int i = 0; i < this.particles.size(); ++i) {
                    final Particle particle;
                    // A particle is invisible until its age reaches hitFrame, matching the delay
                    // in advance.
                    if ((particle = (Particle)this.particles.get(i)).age >= particle.hitFrame && this.headSprite != null) {
                        this.headSprite.drawFrame(particle.variant, particle.x, particle.y, 0, 33, scaledGraphics);
                    }
                }
                return;
            }
            case 17: {
                this.drawProjectiles(scaledGraphics);
                return;
            }
            case 18: {
                if (this.tick >= this.term) {
                    if (this.headSprite != null) {
                        this.headSprite.drawFrame(this.tick / 2 % this.headSprite.frameCount, this.posX, this.posY, 5, 3, scaledGraphics);
                    }
                    // The path built in advance is drawn together with the head sprite from term
                    // on.
                    this.drawPath(scaledGraphics, -2560, -1);
                    return;
                }
                break;
            }
            case 22: {
                this.drawDouble(scaledGraphics);
                return;
            }
            case 23: {
                this.drawFrame(scaledGraphics, false);
                return;
            }
            case 28:
            case 29:
            case 30:
            case 31: {
                this.drawSprite(scaledGraphics, this.headSprite, this.frameIndex, this.posX, this.posY, 3, false);
                return;
            }
            case 38: {
                int n3 = 5;
                if (this.currentTarget.type != 1) {
                    n3 = 10;
                }
                int n4 = 0;
                // Code 38's marker moves 10 right when code 6 has set isNpcTalk, the mirror of
                // code 6's shift.
                if (this.currentTarget.isNpcTalk) {
                    n4 = 10;
                }
                this.headSprite.drawFrame(this.tick / this.frameDivisor % this.headSprite.frameCount, this.currentTarget.posX + n4, this.currentTarget.posY + this.currentTarget.offsetY - this.currentTarget.height - n3, 0, 33, scaledGraphics);
                return;
            }
            case 39: {
                this.drawFrame(scaledGraphics, false);
                return;
            }
            case 50: {
                this.headSprite.drawFrame(this.tick / this.frameDivisor % this.headSprite.frameCount, this.currentTarget.posX, this.currentTarget.posY, 0, 33, scaledGraphics);
                return;
            }
            case 55: {
                // Spawns effects on a frame rhythm: two every 20 frames and two more at the sides
                // every 50.
                if (GameScreen2.frameCounter % 20 == 0) {
                    ActionQueue.spawnEffect(205, this.currentTarget.posX, this.currentTarget.posY, this.pathIndex, 0);
                    ActionQueue.spawnEffect(31, this.currentTarget.posX, this.currentTarget.posY + 5, this.pathIndex, 0);
                }
                if (GameScreen2.frameCounter % 50 == 0) {
                    ActionQueue.spawnEffect(205, this.currentTarget.posX - 10, this.currentTarget.posY, this.pathIndex, 0);
                    ActionQueue.spawnEffect(205, this.currentTarget.posX + 10, this.currentTarget.posY, this.pathIndex, 0);
                    return;
                }
                break;
            }
            case 100: {
                // Drawn only while tick is below duration; arrival resets tick, so it stays
                // visible for the short wait after landing.
                if (this.tick < this.duration) {
                    this.headSprite.drawFrameAt(0, this.posX, this.posY, 0, 33, scaledGraphics);
                    return;
                }
                break;
            }
            case 101: {
                this.drawProjectiles(scaledGraphics);
                return;
            }
            case 102: {
                if (this.tick >= this.term) {
                    this.headSprite.drawFrame(this.tick / 2 % this.headSprite.frameCount, this.posX, this.posY, this.facingDir, 3, scaledGraphics);
                    return;
                }
                break;
            }
            case 103: {
                if (this.tick >= this.term) {
                    this.headSprite.drawFrame(this.tick / 2 % this.headSprite.frameCount, this.posX, this.posY, this.facingDir, 3, scaledGraphics);
                    return;
                }
                break;
            }
            case 104: {
                // Plays at 3 ticks per frame and then holds the last frame. With 5 frames it shows
                // 0 to 4 over ticks 0 to 14, then frame 4 until duration.
                int n5 = this.tick / 3 % this.headSprite.frameCount;
                if (this.tick >= this.headSprite.frameCount * 3) {
                    n5 = this.headSprite.frameCount - 1;
                }
                if (this.tick <= this.duration) {
                    this.headSprite.drawFrame(n5, this.posX, this.posY, this.facingDir, 33, scaledGraphics);
                    return;
                }
                break;
            }
            case 202: {
                // Three copies: one 5 pixels ahead in the facing direction, one 5 above and one 5
                // below.
                this.drawSprite(scaledGraphics, this.headSprite, this.frameIndex, this.posX + ((this.facingDir == 0) ? 5 : -5), this.posY, 3, false);
                this.drawSprite(scaledGraphics, this.headSprite, this.frameIndex, this.posX, this.posY - 5, 3, false);
                this.drawSprite(scaledGraphics, this.headSprite, this.frameIndex, this.posX, this.posY + 5, 3, false);
                return;
            }
            case 301: {
                this.drawFrame(scaledGraphics, true);
                return;
            }
            case 303: {
                this.drawDouble(scaledGraphics);
                return;
            }
            case 304: {
                // trailFrame shows frame 0 before any creature is hit and frame 1 after.
                this.headSprite.drawFrame(this.trailFrame, this.posX, this.posY, this.facingDir, 3, scaledGraphics);
                return;
            }
            case 401: {
                for (int index = 0; index < this.particles.size(); ++index) {
                    final Particle particle1 = (Particle) this.particles.get(index);
                    // Each particle uses the sprite set for it at construction and its variant as
                    // frame.
                    particle1.sprite.drawFrame(particle1.variant, particle1.x, particle1.y, 0, 3, scaledGraphics);
                }
                return;
            }
            case 402: {
                if (this.tick > this.term) {
                    this.headSprite.drawFrameAt(this.tick / this.frameDivisor % 2, this.currentTarget.posX, this.currentTarget.posY + 5, 0, 33, scaledGraphics);
                    return;
                }
                break;
            }
            case 404: {
                if (this.tick < this.duration) {
                    // For the first 20 ticks, body and tail sprites alternate by frame parity,
                    // animating at 2 ticks per frame until tick 10 and then holding frame 0. After
                    // that the head sprite plays until duration.
                    if (this.tick < 20) {
                        int n6 = this.tick / 2 % this.headSprite.frameCount;
                        if (this.tick > 10) {
                            n6 = 0;
                        }
                        if (GameScreen2.frameCounter % 2 == 0) {
                            if (this.bodySprite != null) {
                                this.bodySprite.drawFrame(n6, this.posX, this.posY, 5, 3, scaledGraphics);
                                return;
                            }
                        }
                        else if (this.tailSprite != null) {
                            this.tailSprite.drawFrame(n6, this.posX, this.posY, 5, 3, scaledGraphics);
                            return;
                        }
                    }
                    else if (this.headSprite != null) {
                        this.headSprite.drawFrame(this.tick / 2 % this.headSprite.frameCount, this.posX, this.posY, 5, 3, scaledGraphics);
                        return;
                    }
                }
                return;
            }
            case 407: {
                if (this.tick >= this.term) {
                    this.drawOrbit(scaledGraphics, this.headSprite, this.currentTarget.posX, this.currentTarget.posY, this.bodySprite);
                    return;
                }
                break;
            }
        }
    }

    /**
     * Draws the head animation at currentTarget's base; with b true it also spawns effect 205
     * there every 20 frames.
     */
    private void drawFrame(final ScaledGraphics scaledGraphics, final boolean b) {
        this.headSprite.drawFrameAt(this.tick / this.frameDivisor % this.headSprite.frameCount, this.currentTarget.posX, this.currentTarget.posY, 0, 33, scaledGraphics);
        if (b && GameScreen2.frameCounter % 20 == 0) {
            ActionQueue.spawnEffect(205, this.currentTarget.posX, this.currentTarget.posY, this.pathIndex, 0);
        }
    }

    /**
     * Two mirrored copies, each 10 pixels outside currentTarget's width: the left one drawn facing
     * 2 and the right one facing 0.
     */
    private void drawDouble(final ScaledGraphics scaledGraphics) {
        this.headSprite.drawFrameAt(this.tick / this.frameDivisor % this.headSprite.frameCount, this.currentTarget.posX - this.currentTarget.width / 2 - 10, this.currentTarget.posY, 2, 33, scaledGraphics);
        this.headSprite.drawFrameAt(this.tick / this.frameDivisor % this.headSprite.frameCount, this.currentTarget.posX + this.currentTarget.width / 2 + 10, this.currentTarget.posY, 0, 33, scaledGraphics);
    }

    /**
     * Sets up 3 to 5 falling shells for codes 17 and 101. The start X lies 10 to 20 pixels behind
     * target's facing, or beside the explicit position by facingOffset, and the start Y is
     * Viewport.primaryCache.y.
     */
    private void spawnProjectiles() {
        this.duration = 60;
        this.headSprite = new FrameSprite(196);
        if (!this.positionSet) {
            this.posX = this.target.posX + ((this.target.facingDir == 0) ? (-MathUtil.randomRange(10, 20)) : MathUtil.randomRange(10, 20));
        }
        else {
            this.posX += ((this.facingOffset == 0) ? (-MathUtil.randomRange(10, 20)) : MathUtil.randomRange(10, 20));
        }
        this.posY = Viewport.primaryCache.y;
        final int randomRange = MathUtil.randomRange(3, 5);
        // n is half the total spread. With 4 shells and a random 25 it is 50, so landing X values
        // run from currentTarget.posX - 50 in steps of about 20.
        final int n = randomRange * MathUtil.randomRange(20, 30) / 2;
        for (int i = 0; i < randomRange; ++i) {
            final Particle obj = new Particle();
            // side is 2 when the start is right of currentTarget and 0 otherwise; each shell
            // starts 20 to 30 pixels toward the target and 20 to 30 above.
            obj.side = ((this.posX > this.currentTarget.posX) ? 2 : 0);
            obj.x = this.posX + MathUtil.randomRange(20, 30) * ((obj.side == 0) ? 1 : -1);
            obj.y = this.posY - MathUtil.randomRange(20, 30);
            obj.variant = MathUtil.randomRange(0, 3);
            // range is passed to aimParticle and is later the landing tolerance in
            // updateProjectiles; variant 0 gets the larger 10 to 13.
            obj.range = MathUtil.randomRange(7, 10);
            if (obj.variant == 0) {
                obj.range = MathUtil.randomRange(10, 13);
            }
            // Side 0 spreads landing points from left to right around currentTarget and side 2
            // from right to left, so the first shell lands farthest on its own side.
            obj.targetX = this.currentTarget.posX + ((obj.side == 0) ? (i * MathUtil.randomRange(20, 21) - n) : (i * (-MathUtil.randomRange(20, 21)) + n));
            obj.groundY = this.currentTarget.posY;
            this.aimParticle(obj.range, null, false, obj);
            obj.lifeLimit = this.duration;
            this.particles.add(obj);
        }
    }

    /**
     * Moves every shell and removes it with a burst (133, or 134 for variant 0) when it lands. The
     * whole effect ends when no shells remain or tick passes duration.
     */
    private void updateProjectiles() {
        for (int i = 0; i < this.particles.size(); ++i) {
            final Particle particle;
            if ((particle = (Particle)this.particles.get(i)) != null) {
                boolean b = true;
                // A shell within 20 pixels of its landing point whose next position is solid is
                // snapped to the tile grid and bursts at that Y.
                if (MathUtil.abs(particle.x - particle.targetX) < 20 && MathUtil.abs(particle.y - particle.groundY) < 20 && GameScreen2.tileMap.isSolid(particle.x + particle.velX, particle.y + particle.velY)) {
                    particle.y = (particle.y + particle.velY) / TileMap.tileSize * TileMap.tileSize;
                    particle.velY = 0;
                    // A landed shell is removed here and is not advanced or tested again this
                    // tick.
                    particle.age = particle.lifeLimit;
                    b = false;
                    int n = 133;
                    if (particle.variant == 0) {
                        n = 134;
                    }
                    final int y = particle.y;
                    ActionQueue.spawnEffect(n, particle.x, y, 0, 0);
                    this.particles.remove(particle);
                    --i;
                    continue;
                }
                particle.advance();
                // Otherwise a shell bursts at groundY when it comes within range of its landing
                // point on both axes, or when its age passes lifeLimit. Both tests are skipped
                // while currentTarget is dead, leaving only the solid-tile landing above.
                if (!this.currentTarget.isDead && ((MathUtil.abs(particle.x - particle.targetX) < MathUtil.abs(particle.range) && MathUtil.abs(particle.y - particle.groundY) < MathUtil.abs(particle.range)) || particle.age > particle.lifeLimit)) {
                    int n2 = 133;
                    if (particle.variant == 0) {
                        n2 = 134;
                    }
                    final int y2 = b ? particle.groundY : particle.y;
                    ActionQueue.spawnEffect(n2, particle.x, y2, 0, 0);
                    this.particles.remove(particle);
                    --i;
                }
            }
        }
        if (this.particles.size() == 0 || this.tick > this.duration) {
            this.update();
        }
    }

    /**
     * Draws shells only while tick is below duration. The frame is variant plus 4 on alternate
     * 2-tick spans of age: variant 1 shows frame 1 at age 0 and frame 5 at age 2.
     */
    private void drawProjectiles(final ScaledGraphics scaledGraphics) {
        if (this.tick < this.duration) {
            for (int i = 0; i < this.particles.size(); ++i) {
                final Particle particle = (Particle)this.particles.get(i);
                this.headSprite.drawFrameAt(particle.variant + (particle.age / 2 % 2 << 2), particle.x, particle.y, particle.side, 3, scaledGraphics);
            }
        }
    }
}

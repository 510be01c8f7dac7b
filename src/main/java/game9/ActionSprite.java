/*
 * Runs one timed skill or status effect against a target creature, with the integer startFrame
 * choosing every behaviour through parallel switch statements. The constructor picks sprites and a
 * start position and may set status flags on the target. advance() is called once per game tick to
 * move, steer or expire the effect, and render() draws it. clearState() either tears the effect
 * down or, while finishing is set, ends a first phase and starts a second one. The teardown path
 * removes the target flags the constructor set and, when pendingHits is positive, applies the
 * damage records held in fireTargets. The shared counters are tick, the timeout measured from
 * startTime, and the particles list.
 */
package game9;

import game9.com.team.sttt.GameMidlet;

/**
 * Timed skill or status effect bound to a target creature; the effect kind is
 * selected by {@code startFrame}.
 */
public final class ActionSprite extends Projectile {
    /**
     * Lifetime in tenths of a second. advance() compares it with (lastFrameMillis - startTime) /
     * 100, so a value of 30 ends the effect after 3000 ms. Any value below 0 turns the time check
     * off.
     */
    public short timeout;
    /**
     * Trail effect id passed to emitTrail for types 28 to 31; no other type sets it.
     */
    private short effectId;
    /**
     * Fourth argument to flyTo for types 28 to 31, chosen together with effectId in the
     * constructor.
     */
    private short effectParam;
    /**
     * Frame time read at construction. It is set only when a target and fireTargets are both
     * present.
     */
    private long startTime;
    /**
     * Stays at -1 until setPendingHits is called. Teardown applies damage and hit reactions only
     * when this is above 0.
     */
    private int pendingHits = -1;
    /**
     * Ticks per animation frame. The default is 4; types 22 and 303 use 2, which plays their
     * frames twice as fast. Every tick / frameInterval % frameCount expression in render divides
     * by it.
     */
    private int frameInterval;
    /**
     * Countdown used only while active9 is false. It is 0 unless type 404 sets 110, so an inactive
     * sprite normally clears on its first advance.
     */
    private int lifetime;
    /**
     * Marks a two-phase effect (types 4, 50 and 402). The first clearState call only resets it and
     * timed, so the effect keeps running. A later clearState call then performs the real teardown.
     */
    private boolean finishing;
    /**
     * Enables the timeout check in advance(). The first-phase branch of clearState turns it off so
     * that the second phase is not cut short by the same timeout.
     */
    private boolean timed;
    /**
     * When false, render draws nothing and advance only counts lifetime down. It is set true at
     * the end of the constructor unless a target or fireTargets is missing, or type 404 attaches
     * to an existing effect.
     */
    public boolean active9;
    /**
     * True when the constructor received a positive x or y. The type branches then keep those
     * coordinates instead of placing the sprite relative to the owner.
     */
    private boolean positionSet = false;
    /**
     * Set once a falling type 4 target has hit a walkable tile, so the fall stops.
     */
    private boolean landed = false;
    private int alphaStep = 0;
    /**
     * Passed to drawFrameCropped for type 4. advance() sets it to 10 during the first phase once
     * the target is grounded or does not fall.
     */
    private int alpha = 0;
    /**
     * Spawn offset from the owner for types 13, 14, 15, 201 and 202. Owner facing 0 gives (7, -7);
     * any other facing gives (-8, -7).
     */
    private int offsetX7;
    private int offsetY7;

    /**
     * Returns true for exactly seven fixed type keys. clearState uses this to decide whether
     * pending damage goes to every record in fireTargets or only to the record that matches
     * target.
     */
    public static boolean isMultiTarget(int key) {
        if (key == 304 || key == 404 ||
                key == 20 || key == 21 || key == 105 ||
                key == 106 || key == 55)
            return true;
        return false;
    }

    /**
     * x and y are optional positions; only positive values are stored and used. Everything past
     * the null-target return also requires a non-null targets list. A null target leaves active9
     * false, so the first advance() calls clearState.
     */
    public ActionSprite(int type, Creature owner, Creature target,
                        short timeout, ObjectList targets, int x, int y) {
        startFrame = type;
        this.owner = owner;
        this.timeout = timeout;
        fireTargets = targets;
        this.target = target;
        if (x > 0)
            spawnCount = x;
        if (y > 0)
            phase = y;
        if (this.target == null)
            return;
        if (fireTargets != null) {
            startTime = GameCanvas.lastFrameMillis;
            stepY = 0;
            // Default anchor sits 5 units below the top of the target's drawn body: posY +
            // drawOffsetY - height + 5. Most types then override it.
            posX = this.target.posX;
            posY = this.target.posY + this.target.drawOffsetY
                    - this.target.height + 5;
            // A positive x overrides the horizontal position and turns the sprite toward the
            // target. Facing becomes 2 when the sprite is at or left of the target, otherwise 0.
            if (x > 0) {
                positionSet = true;
                posX = x;
                if (this.target != null)
                    facing = posX <= this.target.posX ? 2 : 0;
                else if (owner != null)
                    facing = owner.facing == 0 ? 2 : 0;
            } else if (owner != null) {
                // Without an x, the sprite takes the opposite facing code to the owner: 0 becomes
                // 2, and anything else becomes 0.
                facing = owner.facing == 0 ? 2 : 0;
            }
            if (y > 0) {
                positionSet = true;
                posY = y;
            }
            // facingAlt always holds the opposite code to facing. spawnSpores and type 401 use it
            // when a position was supplied.
            facingAlt = facing == 0 ? 2 : 0;
            // Divisor for damage text and per-hit hp loss in applyDamage. A value of 1 shows the
            // full count; type 401 raises it to 5.
            rotation = 1;
            finishing = false;
            timed = true;
            frameInterval = 4;
            // Only these projectile types spawn from an offset point in front of the owner; see
            // offsetX7.
            if (owner != null) {
                switch (startFrame) {
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 201:
                    case 202:
                        if (owner.facing == 0) {
                            offsetX7 = 7;
                            offsetY7 = -7;
                        } else {
                            offsetX7 = -8;
                            offsetY7 = -7;
                        }
                        break;
                }
            }
            switch (startFrame) {
                case 1:
                    mainSprite = new SpriteFrames(164);
                    break;
                case 2:
                    mainSprite = new SpriteFrames(165);
                    break;
                case 3:
                    mainSprite = new SpriteFrames(166);
                    break;
                case 4:
                    // Type 4 is two-phase: finishing starts true. It stuns the target and, unless
                    // isType2Or4 holds, applies effect 50 to it. The first phase ends on timeout;
                    // the second shakes the target for delay ticks before teardown. velY is the
                    // initial fall speed for targets that drop.
                    if (!positionSet) {
                        posX = this.target.posX;
                        posY = this.target.posY;
                    }
                    if (!MonsterData.isType2Or4(this.target.monsterType)) {
                        this.target.applyEffect(50, this.owner, (short) -1, 0, 0,
                                fireTargets, -1, -1);
                    }
                    stepY = 1;
                    mainSprite = new SpriteFrames(44);
                    finishing = true;
                    this.target.stunned = true;
                    delay = 10;
                    velY = 5;
                    break;
                case 5:
                    mainSprite = new SpriteFrames(162);
                    this.target.marked = true;
                    break;
                case 6:
                    mainSprite = new SpriteFrames(194);
                    this.target.invisible = true;
                    this.target.rooted = true;
                    break;
                case 7:
                    mainSprite = new SpriteFrames(37);
                    break;
                case 8:
                    mainSprite = new SpriteFrames(191);
                    subSprite = new SpriteFrames(192);
                    delay = 1;
                    // Ends when tick passes a random value from randomRange(15, 20) plus the
                    // delay. For example, 17 + 1 ends the effect after tick 18. render waits for
                    // the delay before drawing.
                    duration = MathUtil.randomRange(15, 20) + delay;
                    break;
                case 9:
                    // Spawns the attached effect with 2000 here. Teardown spawns it again with
                    // 1000 and clears ghost.
                    GameScreen2.spawnAttachedEffect(34, 0, this.target.posX,
                            this.target.posY + this.target.drawOffsetY - 5,
                            this.target, 0, 0, 2000);
                    this.target.ghost = true;
                    break;
                case 10:
                    mainSprite = new SpriteFrames(162);
                    pendingKill = false;
                    // Starts the bobbing offset at minus half the target's height. For a height of
                    // 40, chainIndex runs from -20 up to 20 and then wraps.
                    chainIndex = -this.target.height / 2;
                    break;
                case 11:
                    mainSprite = new SpriteFrames(168);
                    this.target.blocked = true;
                    break;
                case 12:
                    if (!positionSet) {
                        posX = this.owner.posX;
                        posY = this.owner.posY + this.owner.drawOffsetY;
                    }
                    // render draws type 12 only when pickSprite gives something other than -1.
                    startY = this.owner.pickSprite(2, 3);
                    subSprite = new SpriteFrames(2);
                    speed = 10;
                    aimAt(speed, this.target);
                    // variantA indexes spreadTable or speedTable and cycles one step per tick.
                    // variantB 0 means the sprite is still travelling; it becomes 1 on arrival.
                    variantA = 2;
                    variantB = 0;
                    break;
                case 13:
                case 201:
                    // Types 13 and 201 share a spawn point and aiming. They differ from 202 only
                    // in sprite and in render, where 202 draws three copies.
                    if (!positionSet) {
                        posX = this.owner.posX + offsetX7;
                        posY = this.owner.posY + this.owner.drawOffsetY
                                + offsetY7;
                    }
                    mainSprite = new SpriteFrames(7);
                    aimAt(15, this.target);
                    delay = 4;
                    break;
                case 14:
                    if (!positionSet) {
                        posX = this.owner.posX + offsetX7;
                        posY = this.owner.posY + this.owner.drawOffsetY
                                + offsetY7;
                    }
                    mainSprite = new SpriteFrames(117);
                    aimAt(14, this.target);
                    delay = 4;
                    break;
                case 15:
                    if (!positionSet) {
                        posX = this.owner.posX + offsetX7;
                        posY = this.owner.posY + this.owner.drawOffsetY
                                + offsetY7;
                    }
                    // Steering runs for the first 60 ticks. The angle is recomputed from the
                    // heading each tick so the sprite rotates with its path.
                    duration = 60;
                    mainSprite = new SpriteFrames(19);
                    subSprite = new SpriteFrames(20);
                    speed = 30;
                    initHeading(true, this.owner);
                    angle = lookupCurve(heading);
                    break;
                case 16:
                    mainSprite = new SpriteFrames(77);
                    // Three to five particles start around the target's x at the leftCommand row.
                    // Each waits lifeSpan ticks before falling. maxX holds the target's y as the
                    // landing line, and frame 0 gets the largest initial velocityY.
                    int count = MathUtil.randomRange(3, 5);
                    posX = this.target.posX;
                    posY = BaseScreen2.leftCommand.y;
                    for (int index = 0; index < count; index++) {
                        Particle node = new Particle();
                        node.x = posX + MathUtil.randomOffset(20);
                        node.y = posY + MathUtil.randomOffset(13);
                        node.maxX = this.target.posY;
                        node.frame = MathUtil.randomRange(0, mainSprite.frameCount);
                        node.minY = MathUtil.random(2);
                        node.lifeSpan = MathUtil.random(15);
                        node.velocityY = -MathUtil.randomRange(6, 9);
                        if (node.frame == 0)
                            node.velocityY = MathUtil.randomRange(9, 12);
                        else if (node.frame == 1 || node.frame == 2)
                            node.velocityY = MathUtil.randomRange(6, 8);
                        else
                            node.velocityY = MathUtil.randomRange(3, 5);
                        particles.add(node);
                    }
                    break;
                case 17:
                    // Types 17 and 101 build the same particle volley; advance drives both with
                    // updateMissiles.
                    spawnSpores();
                    break;
                case 18:
                    duration = 10;
                    delay = 7;
                    posX = this.target.posX;
                    posY = BaseScreen2.leftCommand.y + 20;
                    // This assignment decides the anchor: 50 units above the top of the target's
                    // drawn body. The effect path is built from there toward the target after the
                    // delay.
                    posY = this.target.posY + this.target.drawOffsetY
                            - this.target.height - 50;
                    GameScreen2.spawnEffect(40, posX, posY, 0, this.facing);
                    break;
                case 21:
                    duration = 10;
                    delay = 7;
                    posX = this.target.posX;
                    // Centred on the middle of the target's body height.
                    posY = this.target.posY + this.target.drawOffsetY
                            - this.target.height / 2;
                    GameScreen2.spawnEffect(137, posX, posY, 0, this.facing);
                    break;
                case 22:
                    mainSprite = new SpriteFrames(206);
                    frameInterval = 2;
                    break;
                case 23:
                    mainSprite = new SpriteFrames(205);
                    break;
                case 28:
                case 29:
                case 30:
                case 31:
                    // The four types share movement and differ only in sprite, trail effect and
                    // flyTo parameter.
                    if (this.startFrame == 28) {
                        mainSprite = new SpriteFrames(184);
                        effectId = 22;
                        effectParam = 145;
                    } else if (this.startFrame == 29) {
                        mainSprite = new SpriteFrames(185);
                        effectId = 142;
                        effectParam = 119;
                    } else if (this.startFrame == 30) {
                        mainSprite = new SpriteFrames(187);
                        effectId = 143;
                        effectParam = 30;
                    } else if (this.startFrame == 31) {
                        mainSprite = new SpriteFrames(189);
                        effectId = 144;
                        effectParam = 118;
                    }
                    // Starts at the owner's mid-body. Facing is 2 when the owner is right of the
                    // target, otherwise 0.
                    if (!positionSet) {
                        posX = this.owner.posX;
                        posY = this.owner.posY + this.owner.drawOffsetY
                                - this.owner.height / 2;
                        if (this.owner.posX > this.target.posX) {
                            facing = 2;
                        } else
                            facing = 0;
                    }
                    speed = 6;
                    aimAt(speed, this.target);
                    delay = 2;
                    break;
                case 32:
                    mainSprite = new SpriteFrames(168);
                    // Reversed by clearFollowTarget during teardown.
                    this.target.setFollowTarget(this.owner);
                    break;
                case 33:
                    // posX and posY here are the anchor chosen above: the target's head, or the
                    // supplied x and y.
                    this.target.setMoveTarget(posX, posY);
                    break;
                case 34:
                    // Types 34 to 37 each set one aura flag and rebuild the aura. Teardown clears
                    // the same flag and rebuilds again, so the two must stay paired.
                    this.target.shielded = true;
                    this.target.buildAuraEffects();
                    break;
                case 35:
                    this.target.slowed = true;
                    this.target.buildAuraEffects();
                    break;
                case 36:
                    this.target.weakened = true;
                    this.target.buildAuraEffects();
                    break;
                case 37:
                    this.target.enraged = true;
                    this.target.buildAuraEffects();
                    break;
                case 38:
                    mainSprite = new SpriteFrames(210);
                    // Shares invisible with type 6. render shifts type 6 left when silenced is set
                    // and type 38 right when rooted is set, so both icons stay visible when both
                    // effects apply.
                    this.target.invisible = true;
                    this.target.silenced = true;
                    break;
                case 39:
                    mainSprite = new SpriteFrames(205);
                    break;
                case 50:
                    mainSprite = new SpriteFrames(167);
                    // Two-phase like type 4: the first phase loops part of the animation until
                    // timeout, and the second plays it through once.
                    finishing = true;
                    break;
                case 55:
                    mainSprite = new SpriteFrames(156);
                    if (owner != null) {
                        GameScreen2.spawnEffect(129, owner.posX,
                                owner.posY + owner.drawOffsetY - owner.height
                                        / 2, 0, 0);
                    }
                    break;
                case 100:
                    // shootAngle copies the 30-tick duration. The sprite drops from the
                    // leftCommand row toward the first walkable tile found under the target.
                    duration = 30;
                    shootAngle = duration;
                    mainSprite = new SpriteFrames(160);
                    pendingKill = false;
                    posX = this.target.posX;
                    posY = BaseScreen2.leftCommand.y;
                    targetX = this.target.posX;
                    // find the first walkable tile below the target
                    for (int offset = 0; offset < GameMidlet.screenHeight; offset += TileMap.tileSize) {
                        if (GameCanvas.tileMap.isWalkable(
                                this.target.posX,
                                this.target.posY + offset)) {
                            // Rounds down to a tile boundary. With tileSize 24, a hit at 130 gives
                            // 130 / 24 * 24 = 120. If no walkable tile is found within the screen
                            // height, targetY is left unchanged.
                            targetY = (this.target.posY + offset)
                                    / TileMap.tileSize
                                    * TileMap.tileSize;
                            break;
                        }
                    }
                    setVelocity(MathUtil.randomRange(7, 13), targetX,
                            targetY);
                    break;
                case 101:
                    spawnSpores();
                    break;
                case 102:
                    // Types 102 and 103 are set up identically except for speed (10 against 6).
                    // advance also passes 118 or -1 to flyTo.
                    if (!positionSet) {
                        posX = this.owner.posX;
                        posY = this.owner.posY + this.owner.drawOffsetY - 10;
                        if (this.owner.posX > this.target.posX)
                            facing = 2;
                        else
                            facing = 0;
                    }
                    shootAngle = 0;
                    speed = 10;
                    mainSprite = new SpriteFrames(140);
                    aimAt(speed, this.target);
                    break;
                case 103:
                    if (!positionSet) {
                        posX = this.owner.posX;
                        posY = this.owner.posY + this.owner.drawOffsetY - 10;
                        if (this.owner.posX > this.target.posX)
                            facing = 2;
                        else
                            facing = 0;
                    }
                    shootAngle = 0;
                    speed = 6;
                    mainSprite = new SpriteFrames(140);
                    aimAt(speed, this.target);
                    break;
                case 104:
                    posX = this.target.posX;
                    for (int offset = 0; offset < GameMidlet.screenHeight; offset += TileMap.tileSize) {
                        if (GameCanvas.tileMap.isWalkable(
                                this.target.posX,
                                this.target.posY + offset)) {
                            // Same tile scan as type 100, but it moves the sprite itself onto the
                            // ground row.
                            posY = (this.target.posY + offset)
                                    / TileMap.tileSize
                                    * TileMap.tileSize;
                            break;
                        }
                    }
                    mainSprite = new SpriteFrames(149);
                    // The animation runs at 3 ticks per frame plus 20 ticks of hold. With 8 frames
                    // that is 44 ticks, and render holds the last frame after tick 24.
                    duration = mainSprite.frameCount * 3 + 20;
                    GameScreen2
                            .spawnEffect(136, posX, posY, 0, 0);
                    break;
                case 202:
                    if (!positionSet) {
                        posX = this.owner.posX + offsetX7;
                        posY = this.owner.posY + this.owner.drawOffsetY
                                + offsetY7;
                    }
                    mainSprite = new SpriteFrames(10);
                    aimAt(15, this.target);
                    delay = 4;
                    break;
                case 301:
                    mainSprite = new SpriteFrames(156);
                    break;
                case 302:
                    GameScreen2
                            .spawnEffect(39, this.target.posX
                                    + (this.target.facing == 0 ? 15 : -15),
                                    this.target.posY + this.target.drawOffsetY,
                                    0, 0);
                    this.target.frozen = true;
                    break;
                case 303:
                    mainSprite = new SpriteFrames(130);
                    frameInterval = 2;
                    break;
                case 304:
                    // Travel range is ten tiles, for example 160 units with 16-unit tiles. The
                    // path is horizontal toward the target's side at the launch height.
                    startX = 10 * TileMap.tileSize;
                    mainSprite = new SpriteFrames(132);
                    if (!positionSet) {
                        posY = this.owner.posY + this.owner.drawOffsetY - 10;
                        targetY = posY;
                        if (this.owner.posX > this.target.posX) {
                            posX = this.owner.posX;
                            targetX = posX - startX;
                            facing = 2;
                        } else {
                            posX = this.owner.posX;
                            targetX = posX + startX;
                            facing = 0;
                        }
                    } else {
                        // Raised by 10 so a supplied position matches the height used when
                        // launching from the owner.
                        posY = posY - 10;
                        targetY = posY;
                        if (posX > this.target.posX) {
                            targetX = posX - startX;
                            facing = 2;
                        } else {
                            targetX = posX + startX;
                            facing = 0;
                        }
                    }
                    shootAngle = 0;
                    speed = 7;
                    aimAt(speed, null);
                    break;
                case 401:
                    // Five homing particles each hit once. rotation 5 makes applyDamage show a
                    // count of 100 as 20 per hit.
                    rotation = 5;
                    for (int j = 0; j < 5; j++) {
                        Particle particle = new Particle();
                        // Side offset from facingAlt when a position was given, or from the
                        // owner's facing otherwise. add then pulls the outer particles back toward
                        // the caster.
                        int offset = facingAlt == 0 ? 30 : -30;
                        int tempX = posX + offset;
                        int tempY = posY;
                        if (!positionSet) {
                            offset = this.owner.facing == 0 ? 30 : -30;
                            tempX = this.owner.posX + offset;
                            tempY = this.owner.posY + this.owner.drawOffsetY
                                    - this.owner.height / 2;
                        }
                        int add = offset < 0 ? 2 : -2;
                        // The five particles are stacked at -16, -8, 0, +8 and +16 vertically. The
                        // outer pair is set back by 3 * add and the next pair by 1 * add, forming
                        // a chevron.
                        if (j == 0) {
                            particle.owner = new SpriteFrames(134);
                            particle.x = tempX + add * 3;
                            particle.y = tempY - 16;
                        }
                        if (j == 1) {
                            particle.owner = new SpriteFrames(135);
                            particle.x = tempX + add * 1;
                            particle.y = tempY - 8;
                        }
                        if (j == 2) {
                            particle.owner = new SpriteFrames(20);
                            particle.x = tempX;
                            particle.y = tempY;
                        }
                        if (j == 3) {
                            particle.owner = new SpriteFrames(136);
                            particle.x = tempX + add * 1;
                            particle.y = tempY + 8;
                        }
                        if (j == 4) {
                            particle.owner = new SpriteFrames(137);
                            particle.x = tempX + add * 3;
                            particle.y = tempY + 16;
                        }
                        // spriteIndex is the homing time in ticks and loopCount is the steering
                        // value passed to steerNode in advance.
                        particle.spriteIndex = 60;
                        particle.frameHeight = 30;
                        particle.loopCount = 15;
                        Projectile.initNodeHeading(true, 0, particle);
                        particle.frame = 0;
                        particles.add(particle);
                    }
                    break;
                case 402:
                    mainSprite = new SpriteFrames(152);
                    // Two-phase: nothing moves until timeout. Then the first second-phase advance
                    // spawns effect 40 and tears down.
                    finishing = true;
                    delay = 10;
                    GameScreen2
                            .spawnEffect(40, this.target.posX, this.target.posY
                                    + this.target.drawOffsetY - this.target.height / 2, 0,
                                    0);
                    break;
                case 404:
                    // lifetime matters only if this sprite attaches to an existing effect below
                    // and stays inactive. duration gives 20 ticks of intro plus two ticks per
                    // main-sprite frame.
                    lifetime = 110;
                    mainSprite = new SpriteFrames(56);
                    subSprite = new SpriteFrames(45);
                    auxSprite = new SpriteFrames(147);
                    duration = 20 + 2 * mainSprite.frameCount;
                    posX = this.target.posX;
                    // The sprite is lifted a full frame height above the target's head.
                    posY = this.target.posY + this.target.drawOffsetY
                            - this.target.height - mainSprite.frameHeight;
                    break;
                case 407:
                    mainSprite = new SpriteFrames(53);
                    subSprite = new SpriteFrames(54);
                    delay = 10;
                    // Same timing rule as type 8, with a 10-tick delay before drawing.
                    duration = MathUtil.randomRange(15, 20) + delay;
                    break;
            }
            active9 = true;
            if (startFrame == 404) {
                // attach to the owner's pending effect 78, if there is one
                for (int index = 0; index < SpriteLists.playerSprites.size(); index++) {
                    Projectile other = (Projectile) SpriteLists.playerSprites
                            .get(index);
                    if (other != null && other.owner != null) {
                        // The loop does not break, so the last matching effect supplies the
                        // position. The sprite then stays inactive and clears after lifetime (110)
                        // ticks.
                        if (other.owner == owner && other.startFrame == 78) {
                            active9 = false;
                            posX = other.posX;
                            posY = other.posY;
                        }
                    }
                }
            }
            // The effect is dropped at once when the owner's character is off screen and not
            // noCollide. It is also dropped when both x and y are non-zero and the final position
            // lies outside the screen. For two-phase types this call only starts the second phase.
            boolean temp = true;
            if (owner != null) {
                Creature attacker = GameScreen2.findCharacter(owner.objectId, owner.kind);
                if (attacker != null) {
                    if (GameScreen2.map != null && attacker != GameScreen2.map) {
                        if (!GameScreen2.isOnScreen(
                            attacker.posX - attacker.width / 2,
                            attacker.posY - attacker.height, attacker.width,
                            attacker.height)
                                && !attacker.noCollide) {
                            temp = false;
                        }
                    }
                }
            }
            if (x != 0 && y != 0 && !GameScreen2.isOnScreen(posX - 10, posY - 10, 20, 20)) {
                temp = false;
            }
            if (!temp)
                clearState();
        }
    }

    /**
     * Only the first argument is stored. Any positive value makes teardown apply damage and hit
     * reactions.
     */
    public final void setPendingHits(int hits, int unused) {
        pendingHits = hits;
    }

    /**
     * Applies the record's damage, then calls markClaimable with rotation. Records whose claimable
     * flag is set are skipped by applyDamage and by the reaction loop in clearState.
     */
    private void hitTarget(QuestRecord qe) {
        applyDamage(qe);
        qe.markClaimable(rotation);
    }

    /**
     * With finishing false this is the final teardown. It empties both lists, applies pending
     * damage, and undoes every target flag the constructor set. With finishing true it only moves
     * a two-phase effect into its second phase.
     */
    public final void clearState() {
        if (!finishing) {
            if (particles.size() > 0)
                particles.clear();
            if (subPath.size() > 0)
                subPath.clear();
            if (pendingHits > 0) {
                // Multi-target types damage every record. The others look up only the record whose
                // id and kind match target.
                ObjectList targets = fireTargets;
                if (targets != null && targets.size() != 0) {
                    if (isMultiTarget(startFrame)) {
                        for (int m = 0; m < targets.size(); m++) {
                            applyDamage((QuestRecord) targets.get(m));
                        }
                    } else {
                        applyDamage(QuestRecord.find(targets,
                                target.objectId, target.kind));
                    }
                }
                // Every creature with a record not yet claimed plays action 3 and then has its
                // record marked. Single-target types make only target play action 3.
                if (isMultiTarget(startFrame)) {
                    for (int index = 0; index < fireTargets.size(); index++) {
                        QuestRecord qe = (QuestRecord) fireTargets.get(index);
                        if (qe.claimable)
                            continue;
                        Creature caster = Creature.find(qe.id, qe.type);
                        if (caster == null)
                            continue;
                        caster.setAction(3);
                        qe.markClaimable(rotation);
                    }
                } else {
                    target.setAction(3);
                }
            }
            // Each case must mirror the flag set by the same type in the constructor; otherwise
            // the target keeps the status after the effect ends.
            switch (startFrame) {
                case 4:
                    target.stunned = false;
                    break;
                case 5:
                    target.marked = false;
                    break;
                case 6:
                    target.rooted = false;
                    target.invisible = false;
                    break;
                case 9:
                    target.ghost = false;
                    GameScreen2.spawnAttachedEffect(34, 0, target.posX,
                            target.posY + target.drawOffsetY - 5, target, 0,
                            0, 1000);
                    break;
                case 11:
                    target.blocked = false;
                    break;
                case 32:
                    target.clearFollowTarget();
                    break;
                case 34:
                    target.shielded = false;
                    target.buildAuraEffects();
                    break;
                case 35:
                    target.slowed = false;
                    target.buildAuraEffects();
                    break;
                case 36:
                    target.weakened = false;
                    target.buildAuraEffects();
                    break;
                case 37:
                    target.enraged = false;
                    target.buildAuraEffects();
                    break;
                case 38:
                    target.silenced = false;
                    target.invisible = false;
                    break;
                case 302:
                    target.frozen = false;
                    GameScreen2
                            .spawnEffect(39, target.posX
                                    + (target.facing == 0 ? 15 : -15),
                                    target.posY + target.drawOffsetY, 0, 0);
                    break;
            }
            active = true;
            tick = -1;
        } else {
            tick = 0;
            finishing = false;
            timed = false;
            switch (startFrame) {
                case 4:
                    target.setCooldown(50);
                    break;
            }
        }
    }

    /**
     * Returns without effect for a null record, a claimed record, or a creature that is missing,
     * despawned or disabled. The hit state is set only for a positive count. Text is shown for any
     * non-zero count, in colour 5 for the local player and colour 1 otherwise.
     */
    private void applyDamage(QuestRecord qe) {
        if (qe == null)
            return;
        if (qe.claimable)
            return;
        Creature caster = Creature.find(qe.id, qe.type);
        if (caster == null || caster.despawned || caster.disabled)
            return;
        if (qe.count > 0)
            caster.setHitState((byte) 1, owner);
        SkillEffect.playHitFx(qe, caster, owner);
        byte textColor = 1;
        if (caster.isLocalPlayer)
            textColor = 5;
        String damageText = qe.count + "";
        // With rotation 5, a count of 100 is shown as "20" on each of the five hits.
        if (rotation > 1)
            damageText = qe.count / rotation + "";
        if (qe.count != 0)
            GameScreen2.showText(damageText, caster.posX, caster.posY
                    + caster.drawOffsetY - caster.height, textColor);
        if (qe.count > 0) {
            // hp changes only when qe.target is below current hp. Split hits take count / rotation
            // each, so hp 500 with count 100 drops to 480. A single hit sets hp straight to
            // qe.target.
            if (qe.target < caster.hp) {
                if (rotation > 1)
                    caster.setTimedValue((byte) 0, caster.hp
                            - qe.count / rotation);
                else
                    caster.setTimedValue((byte) 0, qe.target);
            }
            caster.startHighlight();
        }
        SkillEffect.triggerHit(qe);
    }

    /**
     * Called once per tick. An inactive sprite only counts lifetime down. tick is capped at 300,
     * after which it returns to 0. The timeout check runs before any type logic, so a timed-out
     * effect does nothing more that tick.
     */
    public final void advance() {
        if (!active9) {
            lifetime--;
            if (lifetime <= 0)
                clearState();
            return;
        }
        tick++;
        if (tick > 300)
            tick = 0;
        if (timeout > -1 && timed) {
            long now = GameCanvas.lastFrameMillis;
            if ((now - startTime) / 100L >= timeout) {
                clearState();
                return;
            }
        }
        // Types in the first group are static icons: they do nothing per tick and end only through
        // the timeout.
        switch (startFrame) {
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
            case 11:
            case 22:
            case 23:
            case 32:
                return;
            case 4:
                // While stunned, the sprite follows the target's x. In the second phase the target
                // jitters by +2 and -2 on alternate ticks until tick reaches delay (10). Then
                // teardown runs and effect 30 spawns.
                if (target != null && target.stunned) {
                    posX = target.posX;
                }
                if (!finishing) {
                    if (tick >= delay) {
                        clearState();
                        GameScreen2.spawnEffect(30, posX, posY, 0, facing);
                    } else
                        target.posX = target.posX + (tick % 2 == 0 ? 2 : -2);
                } else {
                    // First phase: after the delay, an isType2Or4 target falls with velY growing
                    // by 1 per tick up to 10. On a walkable tile it snaps to the tile row, stops,
                    // and spawns effect 30 once.
                    if (tick > delay
                            && MonsterData.isType2Or4(target.monsterType)) {
                        if (!landed) {
                            velY++;
                            if (velY > 10)
                                velY = 10;
                            if (GameCanvas.tileMap.isWalkable(posX, posY
                                    + velY)) {
                                target.posY = (target.posY + velY)
                                        / TileMap.tileSize * TileMap.tileSize;
                                velY = 0;
                                posY = target.posY;
                                landed = true;
                                GameScreen2
                                        .spawnEffect(30, posX, posY, 0, facing);
                            } else {
                                target.posY = target.posY + velY;
                                posY = target.posY;
                            }
                        }
                    }
                    // alpha becomes 10 once the target either does not fall or stands on a
                    // walkable tile. render uses it for the cropped frames.
                    if (!MonsterData.isType2Or4(target.monsterType)
                            || MonsterData.isType2Or4(target.monsterType)
                            && GameCanvas.tileMap.isWalkable(posX, posY)) {
                        alpha = 10;
                        alphaStep = 0;
                    }
                }
                break;
            case 7:
                posX = target.posX;
                posY = target.posY + target.drawOffsetY;
                return;
            case 8:
                if (tick > duration)
                    clearState();
                break;
            case 10:
                // The offset climbs one unit per tick and wraps at 21. render draws the sprite
                // only while the offset is below 5, so it appears once per cycle.
                chainIndex++;
                if (chainIndex > 20)
                    chainIndex = -target.height / 2;
                posX = target.posX;
                posY = target.posY + target.drawOffsetY + chainIndex;
                break;
            case 12:
                boolean flag = false;
                boolean flag1 = false;
                int j = 0;
                int k = startY;
                // On arrival the sprite spawns effect 0, marks pendingKill and empties particles.
                // The end check below therefore tears it down on the same tick.
                if (variantB == 0) {
                    moveSnap(targetX, targetY);
                    if (posX == targetX && posY == targetY) {
                        GameScreen2.spawnEffect(0, posX, posY, 0,
                                facing);
                        pendingKill = true;
                        particles.clear();
                        variantB = 1;
                    }
                }
                // variantA wraps over the table length. The owner's facing picks spreadTable or
                // speedTable, and arcTable gives the draw offsets for the chosen facing.
                if (variantA > spreadTable.length - 1)
                    variantA = 0;
                if (owner.facing == 0)
                    facing = spreadTable[variantA];
                else
                    facing = speedTable[variantA];
                variantC = arcTable[facing][0];
                variantD = arcTable[facing][1];
                variantG = owner.facing;
                startY = k;
                angle = variantA / 2;
                variantE = -14;
                variantF = -7;
                variantA++;
                if (pendingKill && particles.size() == 0)
                    clearState();
                return;
            case 13:
            case 201:
                // Types 13, 201 and 202 pass 21 to flyTo; type 14 passes 2.
                flyTo(targetX, targetY, delay, 21);
                return;
            case 14:
                flyTo(targetX, targetY, delay, 2);
                return;
            case 15:
                // Steers only for the first duration (60) ticks. After that the sprite ends with
                // effect 3 once no particles remain. The trail is emitted on every tick.
                if (tick < duration) {
                    steer(delay);
                    angle = lookupCurve(heading);
                }
                if (particles.size() == 0 && tick > duration) {
                    GameScreen2.spawnEffect(3, target.posX, posY, 0, facing);
                    clearState();
                }
                emitTrail(16, posX, posY, 4, 1, facing);
                return;
            case 16:
                // A particle moves only after waiting lifeSpan ticks, and velocityY grows by 1 per
                // tick. It is removed on reaching liquid, or when it is falling within 20 of its
                // landing line over a walkable tile. The effect ends when the last particle is
                // removed.
                for (int index = 0; index < particles.size(); index++) {
                    Particle particle = (Particle) particles.get(index);
                    particle.age++;
                    if (particle.age >= particle.lifeSpan) {
                        particle.move();
                        particle.velocityY++;
                        if (GameCanvas.tileMap.isLiquid(particle.x, particle.y)) {
                            GameScreen2.spawnEffect(SplashEffect.randomId(),
                                    particle.x, particle.y, 0, facing);
                            particles.removeAt(index);
                            index--;
                        }
                        if (particle.y > particle.maxX - 20
                                && GameCanvas.tileMap.isWalkable(particle.x, particle.y)
                                && particle.velocityY > 0) {
                            GameScreen2.spawnEffect(30, particle.x, particle.y, 0,
                                    facing);
                            particles.removeAt(index);
                            index--;
                        }
                    }
                    if (particles.size() == 0)
                        clearState();
                }
                return;
            case 17:
                updateMissiles();
                break;
            case 18: {
                // After the delay, the end point is rebuilt each tick from direction and distance;
                // cos and sin times distance are divided by 1000. The path is then rebuilt toward
                // that point. After duration (10) ticks, effect 126 spawns on the target.
                if (tick > delay) {
                    int fromX = posX;
                    int fromY = posY;
                    int direction = MathUtil.angleOf(target.posX - fromX,
                            target.posY - fromY);
                    int distance = MathUtil.abs(Creature.distance(fromX, fromY,
                            target.posX, target.posY));
                    pathX = fromX + MathUtil.cos(direction) * distance / 1000;
                    pathY = fromY + MathUtil.sin(direction) * distance / 1000;
                    buildPath(fromX, fromY, pathX, pathY, true, 30);
                }
                if (tick > duration) {
                    GameScreen2.spawnEffect(126, target.posX,
                            target.posY + target.drawOffsetY - 5, 0, 0);
                    clearState();
                }
                return;
            }
            case 19:
                // Types 19 and 20 are one-shot: they spawn their effects on the first active tick
                // and tear down at once.
                GameScreen2.spawnEffect(23, target.posX, target.posY
                        + target.drawOffsetY - target.height / 2, 0, 0);
                clearState();
                return;
            case 20:
                GameScreen2.spawnAttachedEffect(34, 0, target.posX,
                        target.posY + target.drawOffsetY - 5, target, 0, 0, 1000);
                for (int index = 0; index < fireTargets.size(); index++) {
                    Creature hit = QuestRecord.creatureAt(fireTargets, index);
                    GameScreen2.spawnEffect(23, hit.posX, hit.posY
                            + hit.drawOffsetY - hit.height / 2, 0, 0);
                }
                clearState();
                return;
            case 21:
                if (tick > duration)
                    clearState();
                return;
            case 28:
            case 29:
            case 30:
            case 31:
                flyTo(targetX, targetY, delay, effectParam);
                emitTrail(effectId, posX, posY, 4, 1, facing);
                return;
            case 50:
                // First phase: frames past 2 are stepped back, and for 15 of every 30 frames tick
                // resets to frameInterval, so only early frames loop. Second phase: the animation
                // plays once and ends at frameCount * frameInterval ticks, for example 6 * 4 = 24.
                if (finishing) {
                    if (tick / frameInterval % mainSprite.frameCount > 2)
                        tick--;
                    if (GameCanvas.frameCounter % 30 < 15) {
                        tick = frameInterval;
                        break;
                    }
                } else if (tick >= mainSprite.frameCount * frameInterval) {
                    clearState();
                }
                return;
            case 100:
                // While falling, a type 2 or 4 target is dragged down when the sprite passes below
                // it. Arrival spawns effect 52 and resets tick. Teardown with effect 132 follows
                // once tick passes 2.
                if (!pendingKill) {
                    flyTo(targetX, targetY, delay, -1);
                    if (MonsterData.isType2Or4(target.monsterType)
                            && posY > target.posY)
                        target.posY = posY;
                    if (posX == targetX && posY == targetY) {
                        GameScreen2.spawnEffect(52, posX, posY, 0, 0);
                        pendingKill = true;
                        tick = 0;
                        break;
                    }
                } else if (tick > 2) {
                    GameScreen2.spawnEffect(132, posX, posY, 0, 0);
                    clearState();
                }
                return;
            case 101:
                updateMissiles();
                return;
            case 102:
                flyTo(targetX, targetY, 0, 118);
                return;
            case 103:
                flyTo(targetX, targetY, 0, -1);
                return;
            case 104:
                if (tick > duration) {
                    clearState();
                    GameScreen2.spawnEffect(136, posX, posY, 0, 0);
                }
                return;
            case 105:
                // Types 105 and 106 are one-shot. They spawn an effect at the owner, then one on
                // each creature found from fireTargets, then tear down.
                GameScreen2.spawnEffect(129, owner.posX, owner.posY
                        + owner.drawOffsetY - owner.height / 2, 0, 0);
                for (int index = 0; index < fireTargets.size(); index++) {
                    QuestRecord qe = (QuestRecord) fireTargets.get(index);
                    Creature hit = Creature.find(qe.id, qe.type);
                    if (hit != null) {
                        GameScreen2.spawnEffect(119, hit.posX, hit.posY
                                + hit.drawOffsetY - hit.height / 2, 0, 0);
                    }
                }
                clearState();
                return;
            case 106:
                GameScreen2.spawnEffect(148, owner.posX, owner.posY
                        + owner.drawOffsetY - owner.height / 2, 0, 0);
                for (int index = 0; index < fireTargets.size(); index++) {
                    QuestRecord qe = (QuestRecord) fireTargets.get(index);
                    Creature hit = Creature.find(qe.id, qe.type);
                    if (hit != null) {
                        GameScreen2.spawnEffect(118, hit.posX, hit.posY
                                + hit.drawOffsetY - hit.height / 2, 0, 0);
                    }
                }
                clearState();
                return;
            case 202:
                flyTo(targetX, targetY, delay, 21);
                return;
            case 203:
            case 204: {
                // One-shot on the target's mid-body. Type 204 uses effect 123 and type 203 uses
                // 118.
                posX = target.posX;
                posY = target.posY + target.drawOffsetY - target.height / 2;
                int effect = 118;
                if (startFrame == 204)
                    effect = 123;
                GameScreen2.spawnEffect(effect, posX, posY, 0, 0);
                clearState();
                return;
            }
            case 205:
                // Spawns a layer effect at the owner every 20th frame. advance gives this type no
                // end condition, so the timeout check above is what stops it.
                if (GameCanvas.frameCounter % 20 == 0) {
                    GameScreen2.spawnLayerEffect(141, 0, owner.posX, owner.posY
                            + owner.drawOffsetY + owner.drawOffsetY - 10, 0, 0);
                }
                return;
            case 304:
                // Each tick tests a 20-by-20 box at the sprite against every unclaimed creature's
                // rectangle. A hit spawns effect 0, plays action 3 and applies damage. shootAngle
                // 1 then switches the drawn frame. Reaching targetX ends the effect.
                flyTo(targetX, targetY, -1, -1);
                for (int index = 0; index < fireTargets.size(); index++) {
                    QuestRecord qe = (QuestRecord) fireTargets.get(index);
                    if (!qe.claimable) {
                        Creature hit = Creature.find(qe.id, qe.type);
                        if (hit == null)
                            continue;
                        if (MathUtil.rectsOverlap(posX, posY, 20, 20, hit.posX,
                                hit.posY, hit.width, hit.height)) {
                            GameScreen2.spawnEffect(0, hit.posX, posY, 0, 0);
                            hit.setAction(3);
                            hitTarget(qe);
                            shootAngle = 1;
                        }
                    }
                    if (posX == targetX) {
                        GameScreen2.spawnEffect(0, posX, posY, 0, 0);
                        clearState();
                    }
                }
                return;
            case 401:
                // Each particle homes on the target for spriteIndex (60) ticks at frame 0. Once
                // older than that it is removed, spawns effect 16 at its own height, and calls
                // hitTarget on the target's record. Teardown follows the last one.
                for (int index = 0; index < particles.size(); index++) {
                    Particle particle = (Particle) particles.get(index);
                    particle.age++;
                    if (particle.age < particle.spriteIndex) {
                        Projectile.steerNode(particle.loopCount, target, particle);
                        particle.frame = 0;
                    }
                    if (particle.age > particle.spriteIndex) {
                        particles.remove(particle);
                        index--;
                        GameScreen2.spawnEffect(16, target.posX, particle.y, 0,
                                facing);
                        target.setAction(3);
                        hitTarget(QuestRecord.find(fireTargets, target.objectId,
                                target.kind));
                    }
                    if (particles.size() == 0)
                        clearState();
                }
                return;
            case 402:
                // finishing is already false once the first phase has ended, so the second phase
                // lasts a single tick.
                if (!finishing) {
                    GameScreen2.spawnEffect(40, target.posX, target.posY
                            + target.drawOffsetY - target.height / 2, 0, 0);
                    clearState();
                }
                return;
            case 403:
            case 405:
            case 406: {
                // One-shot on the target's mid-body: effect 126 for type 406, effect 118 for types
                // 403 and 405.
                posX = target.posX;
                posY = target.posY + target.drawOffsetY - target.height / 2;
                int effect = 118;
                if (startFrame == 406)
                    effect = 126;
                GameScreen2.spawnEffect(effect, posX, posY, 0, 0);
                clearState();
                return;
            }
            case 404:
                // Effect 122 spawns every third frame during the first 10 ticks, and effect 129
                // spawns once at tick 24.
                if (tick < 10 && GameCanvas.frameCounter % 3 == 0)
                    GameScreen2.spawnEffect(122, posX, posY, 0, 0);
                if (tick == 24)
                    GameScreen2.spawnEffect(129, posX, posY, 0, 0);
                if (tick > duration)
                    clearState();
                return;
            case 407:
                if (tick > duration)
                    clearState();
                return;
        }
    }

    /**
     * Frame choice is mostly tick / frameInterval % frameCount. For example, tick 13 with interval
     * 4 and 3 frames gives 3 % 3 = 0. Nothing is drawn while active9 is false.
     */
    public final void render(ScaledGraphics g) {
        if (!active9)
            return;
        switch (startFrame) {
            case 1:
            case 2:
            case 3:
            case 5:
            case 11:
            case 32:
                mainSprite.drawFrame(tick / frameInterval
                        % mainSprite.frameCount, target.posX, target.posY
                        + target.drawOffsetY - target.height - 5, 0, 33, g);
                break;
            // Second phase: frames 1 and 2 alternate until tick reaches delay - 5, then frame 0
            // blinks on even ticks. First phase: frame 0 blinks until tick reaches delay - 3, then
            // frames 1 and 2 alternate.
            case 4: {
                if (!finishing) {
                    if (tick < delay - 5) {
                        mainSprite.drawFrameCropped(
                                tick / frameInterval % 2 == 0 ? 1 : 2, posX, posY,
                                0, alpha, 0, 33, g);
                    } else if (tick % 2 == 0) {
                        mainSprite.drawFrameCropped(0, posX, posY, 0,
                                alpha, 0, 33, g);
                    }
                } else {
                    if (tick >= delay - 3) {
                        mainSprite.drawFrameCropped(
                                tick / frameInterval % 2 == 0 ? 1 : 2, posX, posY,
                                0, alpha, 0, 33, g);
                    } else if (tick % 2 == 0) {
                        mainSprite.drawFrameCropped(0, posX, posY, 0,
                                alpha, 0, 33, g);
                    }
                }
            }
            break;
            case 7:
                // This type also spawns effect 31 under the target every 20th frame from render.
                mainSprite.drawFrame(tick / frameInterval
                        % mainSprite.frameCount, target.posX, target.posY + 5,
                        0, 33, g);
                if (GameCanvas.frameCounter % 20 == 0)
                    GameScreen2.spawnEffect(31, target.posX,
                            target.posY + 5, stepY, 0);
                break;
            case 6:
                // The icon is lifted 5 units for kind 1 and 10 for other kinds. It moves 10 left
                // while type 38's silenced flag is set.
                int dy = 5;
                if (target.kind != 1)
                    dy = 10;
                int dx = 0;
                if (target.silenced)
                    dx = -10;
                mainSprite.drawFrame(tick / frameInterval
                        % mainSprite.frameCount, target.posX + dx, target.posY
                        + target.drawOffsetY - target.height - dy, 0, 33, g);
                break;
            case 8:
                if (tick >= delay) {
                    drawEmitter(g, mainSprite, target.posX, target.posY,
                            subSprite);
                }
                break;
            case 10:
                if (chainIndex < 5)
                    mainSprite.drawFrame(tick / frameInterval
                            % mainSprite.frameCount, posX, posY, 0, 33, g);
                break;
            case 12:
                // Draws the owner-picked sprite at the arc offset, plus subSprite at (-14, -7).
                // Its frame is variantA / 2.
                if (tick >= delay && startY != -1) {
                    BigSprites.draw(g, startY, posX + variantC, posY
                            + variantD, facing, 0);
                    subSprite.drawFrameSimple(angle, posX + variantE, posY
                            + variantF, variantG, g);
                }
                break;
            case 13:
            case 201: {
                Projectile projectile = this;
                drawSprite(g, projectile.mainSprite, projectile.angle,
                        projectile.posX, projectile.posY, 3, false);
            }
            break;
            case 14: {
                Projectile projectile = this;
                drawSprite(g, projectile.mainSprite, projectile.angle,
                        projectile.posX, projectile.posY, 3, false);
            }
            break;
            case 15: {
                Projectile projectile = this;
                drawSprite(g, projectile.mainSprite, projectile.angle,
                        projectile.posX, projectile.posY, 3, false);
            }
            break;
            case 16: {
                Projectile projectile = this;
                for (int index = 0; index < projectile.particles.size(); index++) {
                    Particle particle = (Particle) projectile.particles
                            .get(index);
                    // Particles still waiting out their lifeSpan are not drawn.
                    if (particle.age >= particle.lifeSpan
                            && projectile.mainSprite != null)
                        projectile.mainSprite.drawFrame(
                                particle.frame, particle.x,
                                particle.y, 0, 33, g);
                }
            }
            break;
            case 17:
                drawMissiles(g);
                break;
            case 18:
                if (tick >= delay) {
                    if (mainSprite != null) {
                        mainSprite.drawFrame(tick / 2 % mainSprite.frameCount,
                                posX, posY, 5, 3, g);
                    }
                    // The built path is drawn only after the delay, at the same time as the
                    // sprite.
                    drawPath(g, -2560, -1);
                }
                break;
            case 22:
                drawPair(g);
                break;
            case 23:
                drawOnTarget(g, false);
                break;
            case 28:
            case 29:
            case 30:
            case 31:
                drawSprite(g, mainSprite, angle,
                        posX, posY, 3, false);
                break;
            case 38:
                // Mirrors type 6: the icon moves 10 right while type 6's rooted flag is set.
                int ey = 5;
                if (target.kind != 1)
                    ey = 10;
                int ex = 0;
                if (target.rooted)
                    ex = 10;
                mainSprite.drawFrame(tick / frameInterval
                        % mainSprite.frameCount, target.posX + ex, target.posY
                        + target.drawOffsetY - target.height - ey, 0, 33, g);
                break;
            case 39:
                drawOnTarget(g, false);
                break;
            case 50:
                mainSprite.drawFrame(tick / frameInterval
                        % mainSprite.frameCount, target.posX, target.posY, 0,
                        33, g);
                break;
            case 55: {
                Projectile projectile = this;
                // Types 55 and 301 spawn their effects from render, so the rate follows
                // frameCounter rather than tick.
                if (GameCanvas.frameCounter % 20 == 0) {
                    GameScreen2.spawnEffect(205, projectile.target.posX,
                            projectile.target.posY, projectile.stepY, 0);
                    GameScreen2.spawnEffect(31, projectile.target.posX,
                            projectile.target.posY + 5, projectile.stepY, 0);
                }
                if (GameCanvas.frameCounter % 50 == 0) {
                    GameScreen2.spawnEffect(205, projectile.target.posX - 10,
                            projectile.target.posY, projectile.stepY, 0);
                    GameScreen2.spawnEffect(205, projectile.target.posX + 10,
                            projectile.target.posY, projectile.stepY, 0);
                }
            }
            break;
            case 100:
                // Drawn only while tick is below duration. On landing tick resets to 0, so the
                // sprite stays visible for the short spell before teardown.
                if (tick < duration)
                    mainSprite.drawFrameFromStart(
                            0, posX, posY, 0, 33, g);
                break;
            case 101:
                drawMissiles(g);
                break;
            case 102: {
                Projectile projectile = this;
                if (tick >= projectile.delay) {
                    projectile.mainSprite.drawFrame(projectile.tick / 2
                                    % projectile.mainSprite.frameCount, projectile.posX,
                            projectile.posY, projectile.facing, 3, g);
                }
            }
            break;
            case 103: {
                Projectile projectile = this;
                if (tick >= projectile.delay) {
                    projectile.mainSprite.drawFrame(projectile.tick / 2
                                    % projectile.mainSprite.frameCount, projectile.posX,
                            projectile.posY, projectile.facing, 3, g);
                }
            }
            break;
            case 104: {
                Projectile projectile = this;
                // With 8 frames at 3 ticks each, frames 0 to 7 play until tick 24. Frame 7 then
                // holds until tick passes duration (44).
                int index = tick / 3 % projectile.mainSprite.frameCount;
                // hold the last frame once the animation has played through
                if (projectile.tick >= projectile.mainSprite.frameCount * 3)
                    index = projectile.mainSprite.frameCount - 1;
                if (projectile.tick <= projectile.duration)
                    projectile.mainSprite.drawFrame(index, projectile.posX,
                            projectile.posY, projectile.facing, 33, g);
            }
            break;
            case 202: {
                Projectile projectile = this;
                // Three copies of the same frame are drawn: one shifted 5 units forward, and two 5
                // units above and below.
                drawSprite(g, projectile.mainSprite, projectile.angle,
                        projectile.posX + (projectile.facing == 0 ? 5 : -5),
                        projectile.posY, 3, false);
                drawSprite(g, projectile.mainSprite, projectile.angle,
                        projectile.posX, projectile.posY - 5, 3, false);
                drawSprite(g, projectile.mainSprite, projectile.angle,
                        projectile.posX, projectile.posY + 5, 3, false);
            }
            break;
            case 301:
                drawOnTarget(g, true);
                break;
            case 303:
                drawPair(g);
                break;
            case 304: {
                Projectile projectile = this;
                // shootAngle picks the frame: 0 until a creature is hit, then 1.
                projectile.mainSprite.drawFrame(projectile.shootAngle,
                        projectile.posX, projectile.posY, projectile.facing, 3,
                        g);
            }
            break;
            case 401: {
                Projectile projectile = this;
                for (int index = 0; index < projectile.particles.size(); index++) {
                    Particle particle = (Particle) projectile.particles
                            .get(index);
                    // Each particle draws its own sprite chosen at construction rather than
                    // mainSprite.
                    particle.owner.drawFrame(particle.frame, particle.x,
                            particle.y, 0, 3, g);
                }
            }
            break;
            case 402: {
                Projectile projectile = this;
                // Only frames 0 and 1 alternate, and only after the delay.
                if (tick > projectile.delay)
                    projectile.mainSprite.drawFrameFromStart(
                            projectile.tick / frameInterval % 2,
                            projectile.target.posX, projectile.target.posY + 5, 0, 33, g);
            }
            break;
            case 404: {
                Projectile projectile = this;
                // For the first 20 ticks subSprite and auxSprite alternate on even and odd frames,
                // with the frame index frozen at 0 after tick 10. After that mainSprite animates
                // at 2 ticks per frame until duration.
                if (tick < projectile.duration) {
                    if (projectile.tick >= 20) {
                        if (projectile.mainSprite != null)
                            projectile.mainSprite.drawFrame(projectile.tick / 2
                                            % projectile.mainSprite.frameCount, projectile.posX,
                                    projectile.posY, 5, 3, g);
                    } else {
                        int index = projectile.tick / 2
                                % projectile.mainSprite.frameCount;
                        if (projectile.tick > 10)
                            index = 0;
                        if (GameCanvas.frameCounter % 2 == 0) {
                            if (projectile.subSprite != null)
                                projectile.subSprite.drawFrame(index,
                                        projectile.posX, projectile.posY, 5, 3,
                                        g);
                        } else if (projectile.auxSprite != null)
                            projectile.auxSprite.drawFrame(index,
                                    projectile.posX, projectile.posY, 5, 3, g);
                    }
                }
            }
            break;
            case 407:
                if (tick >= delay)
                    drawEmitter(g, mainSprite,
                            target.posX, target.posY,
                            subSprite);
                break;
        }
    }

    /**
     * The flag adds effect 205 at the target every 20th frame, as type 301 uses it.
     */
    private void drawOnTarget(ScaledGraphics g, boolean flag) {
        mainSprite.drawFrameFromStart(tick / frameInterval
                % mainSprite.frameCount, target.posX, target.posY, 0, 33, g);
        if (flag && GameCanvas.frameCounter % 20 == 0)
            GameScreen2.spawnEffect(205, target.posX, target.posY,
                    stepY, 0);
    }

    /**
     * Draws two mirrored copies 10 units beyond each side of the target: facing 2 on the left and
     * facing 0 on the right.
     */
    private void drawPair(ScaledGraphics g) {
        mainSprite.drawFrameFromStart(tick / frameInterval
                % mainSprite.frameCount, target.posX - target.width / 2 - 10,
                target.posY, 2, 33, g);
        mainSprite.drawFrameFromStart(tick / frameInterval
                % mainSprite.frameCount, target.posX + target.width / 2 + 10,
                target.posY, 0, 33, g);
    }

    /**
     * Starts 10 to 20 units behind the owner's facing, or behind facingAlt when a position was
     * given. j is half the total spread. With 4 particles and a spread of 25, j = 50, and landing
     * x runs target.posX - 50, -30, -10, 10 when each step is 20.
     */
    private void spawnSpores() {
        duration = 60;
        mainSprite = new SpriteFrames(196);
        if (!positionSet) {
            posX = owner.posX
                    + (owner.facing == 0 ? -MathUtil
                    .randomRange(10, 20) : MathUtil.randomRange(10, 20));
        } else {
            posX = posX
                    + (facingAlt == 0 ? -MathUtil.randomRange(
                    10, 20) : MathUtil.randomRange(10, 20));
        }
        posY = BaseScreen2.leftCommand.y;
        int count = MathUtil.randomRange(3, 5);
        int j = count * MathUtil.randomRange(20, 30) / 2;
        for (int k = 0; k < count; k++) {
            Particle particle = new Particle();
            particle.rotation = posX > target.posX ? 2 : 0;
            particle.x = posX
                    + MathUtil.randomRange(20, 30)
                    * (particle.rotation == 0 ? 1 : -1);
            particle.y = posY - MathUtil.randomRange(20, 30);
            particle.frame = MathUtil.randomRange(0, 3);
            // frameHeight is both the aim speed passed to aimNode and the closeness tolerance in
            // updateMissiles. Frame 0 particles get the faster range, 10 to 13.
            particle.frameHeight = MathUtil.randomRange(7, 10);
            if (particle.frame == 0)
                particle.frameHeight = MathUtil.randomRange(10, 13);
            // spread the landing points around the target
            particle.minX = target.posX
                    + (particle.rotation == 0 ? k
                    * MathUtil.randomRange(20, 21)
                    - j : k
                    * -MathUtil.randomRange(
                    20, 21)
                    + j);
            particle.maxX = target.posY;
            aimNode(particle.frameHeight, null, false, particle);
            // spriteIndex caps each particle's age at the volley duration.
            particle.spriteIndex = duration;
            particles.add(particle);
        }
    }

    private void updateMissiles() {
        for (int index = 0; index < particles.size(); index++) {
            Particle particle = (Particle) particles.get(index);
            if (particle != null) {
                boolean flag = true;
                // A particle within 20 units of its landing point on both axes, whose next step is
                // walkable, lands. It snaps y to the tile row, spawns effect 134 for frame 0 or
                // 133 otherwise, and is removed.
                if (MathUtil.abs(particle.x - particle.minX) < 20
                        && MathUtil.abs(particle.y
                        - particle.maxX) < 20
                        && GameCanvas.tileMap.isWalkable(particle.x
                        + particle.velocityX, particle.y
                        + particle.velocityY)) {
                    particle.y = (particle.y + particle.velocityY)
                            / TileMap.tileSize * TileMap.tileSize;
                    particle.velocityY = 0;
                    particle.age = particle.spriteIndex;
                    flag = false;
                    int effectId = 133;
                    if (particle.frame == 0)
                        effectId = 134;
                    int effectX = particle.x;
                    int effectY = particle.y;
                    GameScreen2.spawnEffect(effectId, effectX, effectY,
                            0, 0);
                    particles.remove(particle);
                    index--;
                    continue;
                }
                particle.advance();
                // Otherwise, after moving, a particle is removed with its effect on the landing
                // line maxX only when the target is not dead and it is either old enough or within
                // frameHeight of its landing point on both axes.
                if (target.dead
                        || (MathUtil.abs(particle.x - particle.minX) >= MathUtil
                        .abs(particle.frameHeight)
                        || MathUtil.abs(particle.y - particle.maxX) >= MathUtil
                        .abs(particle.frameHeight)) && particle.age <= particle.spriteIndex) {
                } else {
                    int effectId = 133;
                    if (particle.frame == 0)
                        effectId = 134;
                    int effectX = particle.x;
                    int effectY = flag ? particle.maxX : particle.y;
                    GameScreen2.spawnEffect(effectId, effectX, effectY,
                            0, 0);
                    particles.remove(particle);
                    index--;
                }
            }
        }
        // The volley ends when every particle is gone or tick passes duration.
        if (particles.size() == 0 || tick > duration)
            clearState();
    }

    private void drawMissiles(ScaledGraphics g) {
        if (tick < duration) {
            for (int index = 0; index < particles.size(); index++) {
                Particle particle = (Particle) particles.get(index);
                // Shifting age / 2 % 2 left by 2 adds 4 on alternate pairs of ticks. Frame 2 shows
                // as frame 6 at ages 2 and 3, then back as frame 2 at ages 4 and 5.
                mainSprite.drawFrameFromStart(
                        particle.frame + ((particle.age / 2 % 2) << 2),
                        particle.x, particle.y, particle.rotation, 3, g);
            }
        }
    }
}

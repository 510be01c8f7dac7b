/*
 * Runs one skill or status effect between a caster and a victim, with the integer passed as
 * eventType (kept in phase) choosing its setup in the constructor, its per-tick behaviour in
 * advance and its drawing in drawOverlay. The constructor places the effect, sets victim flags or
 * launches particles, and starts a clock. advance moves the effect each tick and ends it by
 * calling reset, either when its own motion finishes or when the clock runs out. reset settles the
 * hits in the event list when ownerId is positive, then undoes the victim flags the constructor
 * set. Effects built with expiring set pass through reset twice: the first call restarts tick for
 * a second stage, and the second call tears the effect down.
 */
package game8;

import com.team.sttt2.GameCanvas;

/**
 * phase, target (the caster), target2 (the victim), vecObjects (the events) and tick are inherited
 * fields. A phase added to one switch needs matching cases in the constructor, advance and
 * drawOverlay, and in reset when it sets victim flags.
 */
final public class Spell extends EffectSkill
{
    /**
     * advance compares this with elapsed milliseconds divided by 100, so 25 ends the effect 2500
     * ms after construction. -1 switches the clock off, and 0 ends the effect on the first
     * advance. The test only runs while timed is set.
     */
    public short lifeSeconds;
    /**
     * Effect id that phases 28 to 31 emit at their own position every tick as a trail.
     */
    private short stateAnim;
    /**
     * Last argument that phases 28 to 31 pass to moveToward; the constructor sets it per phase.
     */
    private short stateOffset;
    /**
     * Frame time at construction; the lifetime test in advance measures from it.
     */
    private long startTime;
    /**
     * reset applies damage and status to the event list only when this is positive, so an effect
     * never given an id through setOwnerId ends without hits.
     */
    private int ownerId = -1;
    /**
     * Ticks per animation frame: 4 from the constructor, 2 for phases 22 and 303. The drawn frame
     * is tick / frameDelay modulo the frame count.
     */
    private int frameDelay;
    /**
     * Countdown used only while active8 is false. advance lowers it once per call and calls reset
     * at zero, so phase 404's 110 gives reset on the 110th call.
     */
    private int delayTicks;
    /**
     * When set, reset does not tear down; it zeroes tick, clears this flag and timed, and lets the
     * phase run a second stage. Phases 4, 50 and 402 set it.
     */
    private boolean expiring;
    /**
     * Gates the lifetime clock. It is true after construction and cleared by the first reset of an
     * expiring effect, so the second stage ends only through the phase's own code.
     */
    private boolean timed;
    /**
     * advance and drawOverlay do nothing else while this is false. It is true after construction
     * except for a phase 404 that found a matching phase 78 effect, or a constructor that returned
     * early.
     */
    public boolean active8;
    /**
     * Set when either fixed coordinate is positive; phase setups then keep the given position
     * instead of placing the effect at the caster.
     */
    private boolean posFixed = false;
    /**
     * Phase 4 only: set once a falling victim has been snapped onto a walkable tile, which stops
     * further falling.
     */
    private boolean arrived = false;
    private int pauseTicks = 0;
    /**
     * Value handed to drawFrameCut by phase 4. It starts at 0 and becomes 10 once the victim is
     * not type 2 or 4, or once the effect's spot is walkable.
     */
    private int alpha = 0;
    /**
     * Offset from the caster at which phases 13, 14, 15, 201 and 202 spawn, chosen from the
     * caster's facing.
     */
    private int spawnDx;
    private int spawnDy;

    // Skills whose damage is applied to every event in the list instead of the main target only.
    public static boolean isAreaType(int skillType) {
        // reset also uses this to decide whether status 3 goes to every listed event or to the
        // victim alone.
        switch (skillType)
        {
            case 20:
            case 21:
            case 55:
            case 105:
            case 106:
            case 304:
            case 404:
                return true;
            default:
                return false;
        }
    }

    /**
     * Needs a victim and an event list. If either is null it returns after storing the fixed
     * coordinates, leaving active8 false, so nothing is drawn and the first advance calls reset
     * because delayTicks is still 0.
     */
    public Spell(int eventType, GameEntity caster, GameEntity victim, short lifeSeconds, ItemList events, int fixedX, int fixedY) {
        this.phase = eventType;
        this.target = caster;
        this.lifeSeconds = lifeSeconds;
        this.vecObjects = events;
        this.target2 = victim;
        // Only positive coordinates count as fixed; 0 or less leaves the position derived from the
        // caster or victim below.
        if (fixedX > 0)
            requestedPosX = fixedX;
        if (fixedY > 0)
            oldPosX = fixedY;
        if (target2 == null)
            return;
        if (vecObjects == null)
            return;
        // Starts the lifetime clock that advance checks against lifeSeconds.
        startTime = GameScreen2.frameTimeMillis;
        accumulated = 0;
        posX = target2.posX;
        // Default spot near the top of the victim: with posY 200, offsetY 0 and height 40 it is
        // 165.
        posY = target2.posY + target2.offsetY - target2.height + 5;
        if (fixedX > 0) {
            posFixed = true;
            posX = fixedX;
            if (target2 != null)
                facingDir = posX <= target2.posX ? 2 : 0;
            else if (caster != null)
                facingDir = caster.facingDir == 0 ? 2 : 0;
        } else if (caster != null)
            facingDir = caster.facingDir == 0 ? 2 : 0;
        if (fixedY > 0) {
            posFixed = true;
            posY = fixedY;
        }
        // Mirror of facingDir. spawnShards and phase 401 read it as the caster's side when the
        // position is fixed.
        anchorY = facingDir == 0 ? 2 : 0;
        // Divisor for each hit in damageTarget, and the argument passed to onEvent. At 1 a hit
        // applies the full amount; phase 401 raises it to 5 to share the amount over five
        // missiles.
        cooldown = 1;
        expiring = false;
        timed = true;
        frameDelay = 4;
        if (caster != null) {
            byte casterDir = (byte) caster.facingDir;
            switch (this.phase) {
                case 12:
                case 13:
                case 14:
                case 15:
                case 201:
                case 202:
                    // Facing 0 gives (7, -7); any other facing gives (-8, -7). Phase 12 is in this
                    // list but places itself without the offset.
                    if (casterDir == 0) {
                        spawnDx = 7;
                        spawnDy = -7;
                        break;
                    }
                    spawnDx = -8;
                    spawnDy = -7;
                    break;
                default:
                    break;
            }
        }
        switch (this.phase) {
            case 1:
                sprite = new FrameSprite(164);
                break;
            case 2:
                sprite = new FrameSprite(165);
                break;
            case 3:
                sprite = new FrameSprite(166);
                break;
            case 4: {
                if (!posFixed) {
                    posX = target2.posX;
                    posY = target2.posY;
                }
                // Victims not classed as type 2 or 4 by MonsterDef also get castSkill(50, ...)
                // called on them.
                if (!(MonsterDef.isType2Or4(target2.npcCode))) {
                    target2.castSkill(50, target, (short) -1, 0, 0, vecObjects, -1, -1);
                }
                // With expiring set and startDelay 10, the first reset (from the clock) turns this
                // into a 10-tick shake; startDelay also holds off the fall in the first stage.
                // velY 5 is the starting fall speed.
                accumulated = 1;
                sprite = new FrameSprite(44);
                expiring = true;
                target2.isPoisoned = true;
                startDelay = 10;
                velY = 5;
                break;
            }
            case 5: {
                sprite = new FrameSprite(162);
                target2.isSilenced = true;
                break;
            }
            case 6: {
                sprite = new FrameSprite(194);
                target2.isAlert = true;
                target2.isBlinded = true;
                break;
            }
            case 7:
                sprite = new FrameSprite(37);
                break;
            case 8: {
                sprite = new FrameSprite(191);
                spriteB = new FrameSprite(192);
                startDelay = 1;
                // duration counts from tick 0, so adding startDelay keeps the orbit visible for
                // the random span. For example, 17 + 1 = 18 draws from tick 1 and resets once tick
                // passes 18.
                duration = MathUtil.randRange(15, 20) + startDelay;
                break;
            }
            case 9: {
                GameScreen4.spawnFollowingEffect(34, 0, target2.posX, target2.posY + target2.offsetY - 5, target2, 0, 0, 2000);
                target2.isSleeping = true;
                break;
            }
            case 10: {
                sprite = new FrameSprite(162);
                pendingFire = false;
                // nextIndex is a vertical bob that runs from minus half the victim's height up to
                // 20 before wrapping.
                nextIndex = -target2.height / 2;
                break;
            }
            case 11:
                sprite = new FrameSprite(168);
                target2.isStunnedFlag = true;
                break;
            case 12: {
                if (!posFixed) {
                    posX = target.posX;
                    posY = target.posY + target.offsetY;
                }
                // offsetY holds an image index for BigImages here, not a pixel offset; drawing
                // skips the image when it is -1.
                offsetY = target.randomFrame(2, 3);
                spriteB = new FrameSprite(2);
                speedScale = 10;
                setTarget(speedScale, target2);
                // phaseA indexes pathTable and pathStyles each tick and wraps past their end.
                // pathStage 0 means the effect is still flying.
                phaseA = 2;
                pathStage = 0;
                break;
            }
            case 13:
            case 201: {
                if (!posFixed) {
                    posX = target.posX + spawnDx;
                    posY = target.posY + target.offsetY + spawnDy;
                }
                sprite = new FrameSprite(7);
                setTarget(15, target2);
                startDelay = 4;
                break;
            }
            case 14: {
                if (!posFixed) {
                    posX = target.posX + spawnDx;
                    posY = target.posY + target.offsetY + spawnDy;
                }
                sprite = new FrameSprite(117);
                setTarget(14, target2);
                startDelay = 4;
                break;
            }
            case 15: {
                if (!posFixed) {
                    posX = target.posX + spawnDx;
                    posY = target.posY + target.offsetY + spawnDy;
                }
                duration = 60;
                sprite = new FrameSprite(19);
                spriteB = new FrameSprite(20);
                speedScale = 30;
                // Sets heading, which angleForFrame turns into the sprite frame; advance repeats
                // this each tick while chasing.
                aimAt(true, target);
                spriteIndex = angleForFrame(heading);
                break;
            }
            case 16: {
                sprite = new FrameSprite(77);
                // Particles start scattered around the victim's x at the top y taken from
                // GameScreen3.leftMenu and fall toward the victim's posY.
                int count = MathUtil.randRange(3, 5);
                posX = target2.posX;
                posY = GameScreen3.leftMenu.y;
                for (int i = 0; i < count; i++) {
                    Sprite effect;
                    (effect = new Sprite()).x = posX + MathUtil.randSpread(20);
                    effect.y = posY + MathUtil.randSpread(13);
                    effect.destY = target2.posY;
                    // alpha holds a frame index for this particle. phase holds the number of ticks
                    // it waits before moving, which advance checks against age.
                    effect.alpha = MathUtil.randRange(0, sprite.frameCount);
                    effect.lifeCount = MathUtil.randBelow(2);
                    effect.phase = MathUtil.randBelow(15);
                    effect.dy = -MathUtil.randRange(6, 9);
                    // Fall speed depends on the frame: frame 0 gets randRange(9, 12), frames 1 and
                    // 2 get randRange(6, 8), and other frames get randRange(3, 5).
                    if (effect.alpha == 0)
                        effect.dy = MathUtil.randRange(9, 12);
                    else if (effect.alpha != 1 && effect.alpha != 2)
                        effect.dy = MathUtil.randRange(3, 5);
                    else
                        effect.dy = MathUtil.randRange(6, 8);
                    particles.add(effect);
                }
                break;
            }
            case 17:
                spawnShards();
                break;
            case 18:
                duration = 10;
                startDelay = 7;
                posX = target2.posX;
                posY = GameScreen3.leftMenu.y + 20;
                // The final posY is 50 px above the top of the victim.
                posY = target2.posY + target2.offsetY - target2.height - 50;
                GameScreen4.spawnEffect(40, posX, posY, 0, facingDir);
                break;
            case 21:
                duration = 10;
                startDelay = 7;
                posX = target2.posX;
                posY = target2.posY + target2.offsetY - target2.height / 2;
                GameScreen4.spawnEffect(137, posX, posY, 0, facingDir);
                break;
            case 22:
                sprite = new FrameSprite(206);
                frameDelay = 2;
                break;
            case 23:
                sprite = new FrameSprite(205);
                break;
            case 28:
            case 29:
            case 30:
            case 31: {
                if (phase == 28) {
                    sprite = new FrameSprite(184);
                    // Each of the four variants pairs a sprite with a trail effect id (stateAnim)
                    // and a moveToward argument (stateOffset).
                    stateAnim = 22;
                    stateOffset = 145;
                } else if (phase == 29) {
                    sprite = new FrameSprite(185);
                    stateAnim = 142;
                    stateOffset = 119;
                } else if (phase == 30) {
                    sprite = new FrameSprite(187);
                    stateAnim = 143;
                    stateOffset = 30;
                } else if (phase == 31) {
                    sprite = new FrameSprite(189);
                    stateAnim = 144;
                    stateOffset = 118;
                }
                if (!posFixed) {
                    posX = target.posX;
                    posY = target.posY + target.offsetY - target.height / 2;
                    // Faces 2 when the caster is right of the victim, else 0.
                    if (target.posX > target2.posX)
                        facingDir = 2;
                    else
                        facingDir = 0;
                }
                speedScale = 6;
                setTarget(speedScale, target2);
                startDelay = 2;
                break;
            }
            case 32: {
                sprite = new FrameSprite(168);
                target2.attachTo(target);
                break;
            }
            case 33: {
                // Pushes the victim away from the effect's position, which at this point is the
                // default spot or the fixed coordinates.
                target2.knockback(posX, posY);
                break;
            }
            case 34: {
                // Phases 34 to 37 each set one victim flag and call updateBuffs; reset clears the
                // same flag and calls updateBuffs again.
                target2.hasShield = true;
                target2.updateBuffs();
                break;
            }
            case 35: {
                target2.hasSpeedBuff = true;
                target2.updateBuffs();
                break;
            }
            case 36: {
                target2.hasHealBuff = true;
                target2.updateBuffs();
                break;
            }
            case 37: {
                target2.hasPoison = true;
                target2.updateBuffs();
                break;
            }
            case 38:
                sprite = new FrameSprite(210);
                target2.isAlert = true;
                target2.isCharmed = true;
                break;
            case 39:
                sprite = new FrameSprite(205);
                break;
            case 50: {
                sprite = new FrameSprite(167);
                expiring = true;
                break;
            }
            case 55: {
                sprite = new FrameSprite(156);
                if (target != null)
                    GameScreen4.spawnEffect(129, target.posX, target.posY + target.offsetY - target.height / 2, 0, 0);
                break;
            }
            case 100: {
                duration = 30;
                // altFrame copies the duration. tick restarts at 0 on landing, and drawing stops
                // once tick reaches duration.
                altFrame = duration;
                sprite = new FrameSprite(160);
                pendingFire = false;
                posX = target2.posX;
                posY = GameScreen3.leftMenu.y;
                targetX = target2.posX;
                // Scan downwards for the first walkable tile under the target.
                for (int i = 0; i < GameCanvas.screenHeight; i += TileMap.tileSize) {
                    if (GameScreen2.tileMap.isWalkable(target2.posX, target2.posY + i)) {
                        // Snaps to the tile grid: with tileSize 16, a walkable hit at y 70 gives
                        // 70 / 16 = 4, times 16 = 64. If no walkable tile lies within screenHeight
                        // below the victim, targetY keeps its earlier value.
                        targetY = (target2.posY + i) / TileMap.tileSize;
                        targetY *= TileMap.tileSize;
                        break;
                    }
                }
                // Starts the drop from the top y toward the landing tile at a random speed between
                // 7 and 13.
                setVelocity(MathUtil.randRange(7, 13), targetX, targetY);
                break;
            }
            case 101: {
                spawnShards();
                break;
            }
            case 102: {
                if (!posFixed)
                {
                    posX = target.posX;
                    posY = target.posY + target.offsetY - 10;
                    if (target.posX > target2.posX)
                        facingDir = 2;
                    else
                        facingDir = 0;
                }
                altFrame = 0;
                speedScale = 10;
                sprite = new FrameSprite(140);
                setTarget(speedScale, target2);
                break;
            }
            case 103: {
                if (!posFixed)
                {
                    posX = target.posX;
                    posY = target.posY + target.offsetY - 10;
                    if (target.posX > target2.posX)
                        facingDir = 2;
                    else
                        facingDir = 0;
                }
                altFrame = 0;
                speedScale = 6;
                sprite = new FrameSprite(140);
                setTarget(speedScale, target2);
                break;
            }
            case 104: {
                posX = target2.posX;
                for (int i = 0; i < GameCanvas.screenHeight; i += TileMap.tileSize) {
                    if (GameScreen2.tileMap.isWalkable(target2.posX, target2.posY + i)) {
                        // Same downward scan as phase 100, but the snapped y becomes the effect's
                        // own position.
                        posY = (target2.posY + i) / TileMap.tileSize;
                        posY *= TileMap.tileSize;
                        break;
                    }
                }
                sprite = new FrameSprite(149);
                // Three ticks per frame plus a 20-tick hold: with 6 frames duration is 38, and the
                // last frame stays from tick 18.
                duration = sprite.frameCount * 3 + 20;
                GameScreen4.spawnEffect(136, posX, posY, 0, 0);
                break;
            }
            case 202: {
                if (!posFixed) {
                    posX = target.posX + spawnDx;
                    posY = target.posY + target.offsetY + spawnDy;
                }
                sprite = new FrameSprite(10);
                setTarget(15, target2);
                startDelay = 4;
                break;
            }
            case 301:
                sprite = new FrameSprite(156);
                break;
            case 302:
            {
                GameScreen4.spawnEffect(39, target2.posX + ((target2.facingDir == 0) ? 15 : -15), target2.posY + target2.offsetY, 0, 0);
                target2.hasShieldAura = true;
                break;
            }
            case 303:
            {
                sprite = new FrameSprite(130);
                frameDelay = 2;
                break;
            }
            case 304:
            {
                // A straight sweep 10 tiles long that strikes whatever it crosses in advance.
                rangeX = 10 * TileMap.tileSize;
                sprite = new FrameSprite(132);
                if (!posFixed) {
                    posY = target.posY + target.offsetY - 10;
                    targetY = posY;
                    // Travels from the caster toward the victim's side. A caster right of the
                    // victim sends it left (targetX = posX - rangeX, facing 2); otherwise it goes
                    // right.
                    if (target.posX > target2.posX) {
                        posX = target.posX;
                        targetX = posX - rangeX;
                        facingDir = 2;
                    } else {
                        posX = target.posX;
                        targetX = posX + rangeX;
                        facingDir = 0;
                    }
                } else {
                    // With a fixed position, posX stays as given and only y is lifted by 10.
                    posY -= 10;
                    targetY = posY;
                    if (posX > target2.posX) {
                        targetX = posX - rangeX;
                        facingDir = 2;
                    } else {
                        targetX = posX + rangeX;
                        facingDir = 0;
                    }
                }
                altFrame = 0;
                speedScale = 7;
                // No target entity is given, so the flight ends at targetX and targetY rather than
                // following anyone.
                setTarget(speedScale, null);
                break;
            }
            case 401:
            {
                // Each of the five missiles deals ev.x / 5 through damageTarget.
                cooldown = 5;
                // Five missiles stacked vertically in a slight arc beside the caster.
                for (int i = 0; i < 5; i++) {
                    Sprite spark = new Sprite();
                    // The side comes from anchorY when the position is fixed, otherwise from the
                    // caster's facing; it is 30 px to one side or the other.
                    int sideOffset = anchorY == 0 ? 30 : -30;
                    int baseX = posX + sideOffset;
                    int baseY = posY;
                    if (!posFixed) {
                        sideOffset = target.facingDir == 0 ? 30 : -30;
                        baseX = target.posX + sideOffset;
                        baseY = target.posY + target.offsetY - target.height / 2;
                    }
                    // step points back toward the caster. With sideOffset 30 and step -2, the x
                    // offsets are 24, 28, 30, 28 and 24 for y offsets -16, -8, 0, 8 and 16.
                    int step = sideOffset < 0 ? 2 : -2;
                    if (i == 0) {
                        spark.sprite = new FrameSprite(134);
                        spark.x = baseX + step * 3;
                        spark.y = baseY - 16;
                    }
                    if (i == 1) {
                        spark.sprite = new FrameSprite(135);
                        spark.x = baseX + step * 1;
                        spark.y = baseY - 8;
                    }
                    if (i == 2) {
                        spark.sprite = new FrameSprite(20);
                        spark.x = baseX;
                        spark.y = baseY;
                    }
                    if (i == 3) {
                        spark.sprite = new FrameSprite(136);
                        spark.x = baseX + step * 1;
                        spark.y = baseY + 8;
                    }
                    if (i == 4) {
                        spark.sprite = new FrameSprite(137);
                        spark.x = baseX + step * 3;
                        spark.y = baseY + 16;
                    }
                    // lifetime 60 is when each missile strikes; sizeH is passed to chaseMissile on
                    // every tick before that.
                    spark.lifetime = 60;
                    spark.velY = 30;
                    spark.sizeH = 15;
                    aimParticle(true, 0, spark);
                    spark.alpha = 0;
                    particles.add(spark);
                }
                break;
            }
            case 402:
            {
                sprite = new FrameSprite(152);
                expiring = true;
                startDelay = 10;
                GameScreen4.spawnEffect(40, target2.posX, target2.posY + target2.offsetY - target2.height / 2, 0, 0);
                break;
            }
            case 404:
            {
                delayTicks = 110;
                sprite = new FrameSprite(56);
                spriteB = new FrameSprite(45);
                spriteC = new FrameSprite(147);
                duration = 20 + 2 * sprite.frameCount;
                posX = target2.posX;
                // Sits one frame height above the victim's head.
                posY = target2.posY + target2.offsetY - target2.height - sprite.frameHeight;
                break;
            }
            case 407:
            {
                sprite = new FrameSprite(53);
                spriteB = new FrameSprite(54);
                startDelay = 10;
                duration = MathUtil.randRange(15, 20) + startDelay;
                break;
            }
            default:
                break;
        }
        active8 = true;
        if (this.phase == 404) {
            // Wait for an existing effect 78 of the same caster and take over its position.
            for (int i = 0; i < SpriteGroups.enemies.size(); i++) {
                EffectSkill ef;
                // A match needs the same caster and phase 78; if several match, the last one
                // scanned supplies the position.
                if ((ef = (EffectSkill) SpriteGroups.enemies.get(i)) != null && ef.target != null && ef.target == this.target && ef.phase == 78) {
                    active8 = false;
                    posX = ef.posX;
                    posY = ef.posY;
                }
            }
        }
        // ok turns false in two cases. The first is when the caster's on-screen character is not
        // the hover target, GameScreen4.isFree rejects its body box and forceVisible is off. The
        // second is when both fixed coordinates are nonzero and isFree rejects a 20 by 20 box
        // around the effect. Either way reset runs before the first tick.
        boolean ok = true;
        GameEntity shown;
        if (caster != null && (shown = GameScreen4.characterAt(caster.objectId, caster.objectKind)) != null
                && GameScreen4.hoverTarget != null && shown != GameScreen4.hoverTarget
                && !GameScreen4.isFree(shown.posX - shown.width / 2, shown.posY - shown.height, shown.width, shown.height) && !shown.forceVisible) {
            ok = false;
        }
        if (fixedX != 0 && fixedY != 0 && !GameScreen4.isFree(posX - 10, posY - 10, 20, 20)) {
            ok = false;
        }
        if (!ok) {
            reset();
        }
    }

    /**
     * A positive id lets reset apply damage and status.
     */
    public final void setOwnerId(int id, int timeAlive) {
        ownerId = id;
    }

    /**
     * Applies damage first, then calls onEvent with the cooldown divisor; a null event skips both.
     */
    private void hitTarget(MapEvent ev) {
        damageTarget(ev);
        if (ev != null)
            ev.onEvent(cooldown);
    }

    /**
     * Without expiring, it clears particles and shadow points, settles hits when ownerId is
     * positive, undoes this phase's victim flags, then sets active and sets tick to -1. With
     * expiring, it instead starts the second stage and clears the flags, so the next call tears
     * down.
     */
    public final void reset() {
        if (!(expiring)) {
            if (particles.size() > 0)
                particles.clear();
            if (shadowPoints.size() > 0)
                shadowPoints.clear();
            if (ownerId > 0) {
                ItemList vecEntities = vecObjects;
                if (vecEntities != null && vecEntities.size() != 0) {
                    // Area phases damage every listed event. Other phases look up the event
                    // matching the victim's id and kind, and damageTarget ignores the null from a
                    // failed lookup.
                    if (isAreaType(this.phase)) {
                        for (int n = 0; n < vecEntities.size(); n++) {
                            damageTarget((MapEvent) vecEntities.get(n));
                        }
                    } else {
                        damageTarget(MapEvent.findById(vecEntities, target2.objectId, target2.objectKind));
                    }
                }
                // After damage, status 3 and onEvent go to every listed event that is not
                // triggered and still has an entity. Single-target phases give status 3 to the
                // victim directly.
                if (isAreaType(this.phase)) {
                    for (int n = 0; n < vecObjects.size(); n++) {
                        MapEvent ev;
                        GameEntity object;
                        if (!(ev = (MapEvent) vecObjects.get(n)).triggered && (object = GameEntity.entityAt(ev.id, ev.kind)) != null) {
                            object.applyStatus(3);
                            ev.onEvent(cooldown);
                        }
                    }
                } else {
                    target2.applyStatus(3);
                }
            }
            // Each case here undoes what the matching constructor case set on the victim.
            switch (this.phase) {
                case 4: {
                    target2.isPoisoned = false;
                    break;
                }
                case 5: {
                    target2.isSilenced = false;
                    break;
                }
                case 6: {
                    target2.isBlinded = false;
                    target2.isAlert = false;
                    break;
                }
                case 9: {
                    target2.isSleeping = false;
                    // Ending sleep spawns the same follower effect as the constructor, with 1000
                    // instead of 2000 as the last argument.
                    GameScreen4.spawnFollowingEffect(34, 0, target2.posX, target2.posY + target2.offsetY - 5, target2, 0, 0, 1000);
                    break;
                }
                case 11: {
                    target2.isStunnedFlag = false;
                    break;
                }
                case 32: {
                    target2.clearBuffs();
                    break;
                }
                case 34: {
                    target2.hasShield = false;
                    target2.updateBuffs();
                    break;
                }
                case 35: {
                    target2.hasSpeedBuff = false;
                    target2.updateBuffs();
                    break;
                }
                case 36: {
                    target2.hasHealBuff = false;
                    target2.updateBuffs();
                    break;
                }
                case 37: {
                    target2.hasPoison = false;
                    target2.updateBuffs();
                    break;
                }
                case 38: {
                    target2.isCharmed = false;
                    target2.isAlert = false;
                    break;
                }
                case 302: {
                    target2.hasShieldAura = false;
                    GameScreen4.spawnEffect(39, target2.posX + ((target2.facingDir == 0) ? 15 : -15), target2.posY + target2.offsetY, 0, 0);
                    break;
                }
                default:
                    break;
            }
            // Sets the inherited active flag and leaves tick at -1.
            active = true;
            tick = -1;
            return;
        }
        // An expiring effect gets one more cycle before it is removed.
        tick = 0;
        // timed is cleared so the lifetime clock can no longer end the second stage; the phase's
        // advance code must call reset again.
        expiring = false;
        timed = false;
        switch (this.phase) {
            case 4: {
                // Phase 4's second stage also starts a timer of 50 on the victim.
                target2.setTimer(50);
                break;
            }
            default:
                break;
        }
    }

    /**
     * ev.x is the amount shown and ev.y the hp to leave; triggered events are skipped. With
     * cooldown 1, hp is set to ev.y. With cooldown 5, ev.x 50 and ev.y 50, each call shows "10"
     * and lowers hp 100 to 90, 80, 70, 60, 50, after which hp is no longer above ev.y and stops
     * changing.
     */
    private void damageTarget(MapEvent ev) {
        if (ev == null)
            return;
        if (ev.triggered)
            return;
        GameEntity entity;
        if ((entity = GameEntity.entityAt(ev.id, ev.kind)) != null) {
            // Buffed or invincible entities skip everything below: no hitBy, no text, no hp change
            // and no target effect.
            if (entity.hasBuff || entity.isInvincible)
                return;

            if (ev.x > 0) {
                entity.hitBy((byte) 1, target);
            }
            SkillEffect.showHitEffects(ev, entity, target);
            // Numbers over the local player use style 5; all others use style 1.
            int textStyle = 1;
            if (entity.isLocalPlayer) {
                textStyle = 5;
            }
            String text = "" + ev.x;
            // Uses integer division, so ev.x 52 with cooldown 5 shows "10".
            if (cooldown > 1)
                text = "" + ev.x / cooldown;
            if (ev.x != 0)
                GameScreen4.showText(text, entity.posX, entity.posY + entity.offsetY - entity.height, (byte) textStyle);
            if (ev.x > 0) {
                // hp only changes when ev.y is below the current hp, so a hit never raises it.
                if (ev.y < entity.hp) {
                    if (cooldown > 1)
                        entity.setHp((byte) 0, entity.hp - ev.x / cooldown);
                    else
                        entity.setHp((byte) 0, ev.y);
                }
                entity.refresh();
            }
            // Runs for every entity that got this far, including hits with ev.x of 0 or below.
            SkillEffect.triggerTargetEffect(ev);
        }
    }

    /**
     * Called once per tick. A waiting 404 effect only counts down. Other effects advance tick,
     * check the clock, then run the phase's behaviour, which ends by calling reset.
     */
    public final void advance() {
        if (!active8) {
            delayTicks--;
            if (delayTicks <= 0) {
                this.reset();
            }
            return;
        }
        tick++;
        // tick stays within 0 to 300, so a duration compared with tick > duration must be below
        // 300 to ever be reached.
        if (tick > 300)
            tick = 0;
        if (lifeSeconds > -1) {
            if (timed) {
                // Integer division: 2499 ms gives 24, so lifeSeconds 25 is reached at 2500 ms.
                if (((GameScreen2.frameTimeMillis - startTime) / 100) >= lifeSeconds) {
                    reset();
                    return;
                }
            }
        }
        switch (this.phase) {
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
            case 11:
            case 22:
            case 23:
            case 32:
                // These phases have no per-tick work and end only through the lifetime clock or
                // another call to reset.
                return;
            case 4: {
                // The effect follows the victim's x while the poisoned flag is set; the full reset
                // clears that flag.
                if (target2 != null)
                    if (target2.isPoisoned)
                        posX = target2.posX;
                // Second stage, after the first reset: the victim is shaken until tick reaches
                // startDelay, then the effect tears down and spawns effect 30 at its spot.
                if (!expiring) {
                    if (tick >= startDelay) {
                        reset();
                        GameScreen4.spawnEffect(30, posX, posY, 0, facingDir);
                    } else {
                        // Moves the victim +2 on even ticks and -2 on odd ones.
                        target2.posX += (tick % 2 == 0 ? 2 : -2);
                    }
                } else {
                    // First stage, for type 2 or 4 victims only: after startDelay ticks the victim
                    // falls with speed growing by 1 per tick up to 10, until the next step lands
                    // on a walkable tile.
                    if (tick > startDelay && MonsterDef.isType2Or4(target2.npcCode) && !arrived) {
                        velY++;
                        if (velY > 10)
                            velY = 10;
                        if (GameScreen2.tileMap.isWalkable(posX, posY + velY)) {
                            target2.posY += velY;
                            // Landing snaps the victim to the tile grid: y 70 with tileSize 16
                            // becomes 64.
                            target2.posY = target2.posY / TileMap.tileSize;
                            target2.posY *= TileMap.tileSize;
                            velY = 0;
                            posY = target2.posY;
                            arrived = true;
                            GameScreen4.spawnEffect(30, posX, posY, 0, facingDir);
                        } else {
                            target2.posY += velY;
                            posY = target2.posY;
                        }
                    }
                    // alpha becomes 10 at once for other victims, and for type 2 or 4 victims once
                    // the effect's spot is walkable.
                    if (!(MonsterDef.isType2Or4(target2.npcCode)) || (MonsterDef.isType2Or4(target2.npcCode) && GameScreen2.tileMap.isWalkable(posX, posY))) {
                        alpha = 10;
                        pauseTicks = 0;
                    }
                }
                break;
            }
            case 7: {
                posX = target2.posX;
                posY = target2.posY + target2.offsetY;
                break;
            }
            case 8:
            {
                if (tick > duration) {
                    reset();
                }
                break;
            }
            case 10: {
                int y = target2.posY + target2.offsetY;
                // With height 40 the bob climbs to 20 and then jumps back to -20; drawOverlay
                // shows the effect only below 5.
                nextIndex++;
                if (nextIndex > 20)
                    nextIndex = -target2.height / 2;
                posX = target2.posX;
                posY = y + nextIndex;
                break;
            }
            case 12: {
                int image = offsetY;
                // Flying stage: on reaching the target spot it spawns effect 0, marks pendingFire
                // and empties particles, which ends the effect further down in this same call.
                if (pathStage == 0) {
                    stepTo(targetX, targetY);
                    if (posX == targetX && posY == targetY) {
                        GameScreen4.spawnEffect(0, posX, posY, 0, facingDir);
                        pendingFire = true;
                        particles.clear();
                        pathStage = 1;
                    }
                }
                // Wraps phaseA before it indexes pathTable.
                if (phaseA > pathTable.length - 1)
                    phaseA = 0;
                // Caster facing 0 reads directions from pathTable, otherwise from pathStyles;
                // pathPatterns then gives the image offset for that direction.
                if (target.facingDir == 0) {
                    facingDir = pathTable[phaseA];
                } else
                    facingDir = pathStyles[phaseA];
                imageOffsetX = pathPatterns[facingDir][0];
                imageOffsetY = pathPatterns[facingDir][1];
                stateD = target.facingDir;
                // Writes back the image index saved at the top, since drawOverlay reads it from
                // offsetY.
                offsetY = image;
                // The small sprite's frame advances every second tick.
                spriteIndex = phaseA / 2;
                stateB = -14;
                stateC = -7;
                phaseA++;
                if (this.pendingFire && particles.size() == 0) {
                    reset();
                }
                break;
            }
            case 13:
            case 201: {
                // Homing flight; the last moveToward argument varies by phase: 21 here, 2 for
                // phase 14, stateOffset for 28 to 31.
                moveToward(targetX, targetY, startDelay, 21);
                break;
            }
            case 14: {
                moveToward(targetX, targetY, startDelay, 2);
                break;
            }
            case 15: {
                // Chases for duration (60) ticks, turning the frame with the heading, then waits
                // for particles to empty before the final effect and reset.
                if (this.tick < duration) {
                    chase(startDelay);
                    spriteIndex = angleForFrame(heading);
                }
                if (particles.size() == 0 && tick > duration) {
                    GameScreen4.spawnEffect(3, target2.posX, posY, 0, facingDir);
                    reset();
                }
                // A trail effect 16 is emitted every tick, even after the chase stops.
                emitEffect(16, posX, posY, 4, 1, facingDir);
                break;
            }
            case 16: {
                // Each particle counts age. It stays still and hidden until age reaches its phase
                // delay, then moves with gravity adding 1 to dy per tick.
                for (int i = 0; i < particles.size(); i++) {
                    Sprite spark = (Sprite) particles.get(i);
                    spark.age++;
                    if (spark.age >= spark.phase) {
                        spark.step();
                        spark.dy++;
                        // Hitting a solid tile spawns the next impact effect; the i-- keeps the
                        // loop on the element that shifted into this index.
                        if (GameScreen2.tileMap.isSolidAt(spark.x, spark.y)) {
                            GameScreen4.spawnEffect(ImpactEffects.nextId(), spark.x, spark.y, 0, facingDir);
                            particles.removeAt(i);
                            i--;
                        }
                        else if (spark.y > spark.destY - 20 && GameScreen2.tileMap.isWalkable(spark.x, spark.y) && spark.dy > 0) {
                            GameScreen4.spawnEffect(30, spark.x, spark.y, 0, facingDir);
                            particles.removeAt(i);
                            i--;
                        }
                    }
                    // Checked inside the loop, so the reset comes as soon as the last particle
                    // goes.
                    if (particles.size() == 0)
                        reset();
                }
                break;
            }
            case 17: {
                updateShards();
                break;
            }
            case 18: {
                if (tick > startDelay) {
                    int cX = posX;
                    int cY = posY;
                    // The endpoint lies at the measured distance along the angle to the victim, so
                    // apart from rounding it is the victim's position. For example, angle 90 with
                    // distance 60 gives (cX, cY + 60) when sinFixed(90) is 1000.
                    int destination = MathUtil.atan2Deg(target2.posX - cX, target2.posY - cY);
                    int distance = MathUtil.absValue(GameEntity.distance(cX, cY, target2.posX, target2.posY));
                    stepX = cX + MathUtil.cosFixed(destination) * distance / 1000;
                    stepY = cY + MathUtil.sinFixed(destination) * distance / 1000;
                    buildPath(cX, cY, stepX, stepY, true, 30);
                }
                // Ends after duration (10) ticks with an impact effect on the victim.
                if (this.tick > this.duration) {
                    GameScreen4.spawnEffect(126, this.target2.posX, this.target2.posY + this.target2.offsetY - 5, 0, 0);
                    reset();
                }
                break;
            }
            case 19:
                GameScreen4.spawnEffect(23, target2.posX, target2.posY + target2.offsetY - target2.height / 2, 0, 0);
                reset();
                break;
            case 20:
                GameScreen4.spawnFollowingEffect(34, 0, target2.posX, target2.posY + target2.offsetY - 5, target2, 0, 0, 1000);
                // Spawns one effect 23 per character found in the event list, then resets at once.
                for (int i = 0; i < vecObjects.size(); i++) {
                    GameEntity hit = MapEvent.findCharacter(vecObjects, i);
                    GameScreen4.spawnEffect(23, hit.posX, hit.posY + hit.offsetY - hit.height / 2, 0, 0);
                }
                reset();
                break;
            case 21:
                if (this.tick > duration) {
                    reset();
                }
                break;
            case 28:
            case 29:
            case 30:
            case 31: {
                // Homing flight with a per-variant moveToward argument, leaving a trail of
                // stateAnim effects.
                moveToward(targetX, targetY, startDelay, stateOffset);
                emitEffect(stateAnim, posX, posY, 4, 1, facingDir);
                break;
            }
            case 50: {
                // Expiring loop: once the frame index passes 2, tick is pushed back so the frame
                // holds. During the first 15 of every 30 frames, tick is set to frameDelay, which
                // restarts the animation at frame 1.
                if (expiring) {
                    if ((tick / frameDelay % sprite.frameCount) > 2) {
                        tick--;
                    }
                    if (GameScreen2.frameCount % 30 < 15)
                        tick = frameDelay;
                } else {
                    // The second stage plays the animation once: 6 frames at frameDelay 4 end at
                    // tick 24.
                    if (tick >= sprite.frameCount * frameDelay) {
                        reset();
                    }
                }
                break;
            }
            case 100: {
                // Falling stage: moves to the landing tile and, for type 2 or 4 victims, drags
                // their y down so they never sit above the effect.
                if (!(pendingFire)) {
                    moveToward(targetX, targetY, startDelay, -1);
                    if (MonsterDef.isType2Or4(target2.npcCode)) {
                        if (posY > target2.posY)
                            target2.posY = posY;
                    }
                    // Landing spawns effect 52 and restarts tick, so the final effect and reset
                    // follow 3 ticks later.
                    if (posX == targetX && posY == targetY) {
                        GameScreen4.spawnEffect(52, posX, posY, 0, 0);
                        pendingFire = true;
                        tick = 0;
                    }
                } else {
                    if (tick > 2) {
                        GameScreen4.spawnEffect(132, posX, posY, 0, 0);
                        reset();
                    }
                }
                break;
            }
            case 101: {
                updateShards();
                break;
            }
            case 102: {
                moveToward(targetX, targetY, 0, 118);
                break;
            }
            case 103: {
                moveToward(targetX, targetY, 0, -1);
                break;
            }
            case 104: {
                if (tick > duration) {
                    reset();
                    GameScreen4.spawnEffect(136, posX, posY, 0, 0);
                }
                break;
            }
            case 105:
            {
                GameScreen4.spawnEffect(129, target.posX, target.posY + target.offsetY - target.height / 2, 0, 0);
                for (int i = 0; i < vecObjects.size(); i++) {
                    MapEvent ev = (MapEvent) vecObjects.get(i);
                    GameEntity entity = GameEntity.entityAt(ev.id, ev.kind);
                    if (entity != null) {
                        GameScreen4.spawnEffect(119, entity.posX, entity.posY + entity.offsetY - entity.height / 2, 0, 0);
                    }
                }
                reset();
                break;
            }
            case 106:
            {
                GameScreen4.spawnEffect(148, target.posX, target.posY + target.offsetY - target.height / 2, 0, 0);
                for (int i = 0; i < vecObjects.size(); i++) {
                    MapEvent ev = (MapEvent) vecObjects.get(i);
                    GameEntity entity = GameEntity.entityAt(ev.id, ev.kind);
                    if (entity != null) {
                        GameScreen4.spawnEffect(118, entity.posX, entity.posY + entity.offsetY - entity.height / 2, 0, 0);
                    }
                }
                reset();
                break;
            }
            case 202: {
                moveToward(targetX, targetY, startDelay, 21);
                break;
            }
            case 203:
            case 204:
            case 403:
            case 405:
            case 406: {
                this.posX = this.target2.posX;
                posY = target2.posY + target2.offsetY - target2.height / 2;
                // One-shot on the victim: effect 118, or 126 for phase 406 and 123 for phase 204,
                // then reset. These phases have no setup case in the constructor.
                int eid = 118;
                if (this.phase == 406)
                    eid = 126;
                else if (this.phase == 204)
                    eid = 123;
                GameScreen4.spawnEffect(eid, posX, posY, 0, 0);
                this.reset();
                break;
            }
            case 205: {
                // Spawns every 20 frames; nothing in this case ends it, so the clock or another
                // reset call does.
                if (GameScreen2.frameCount % 20 == 0) {
                    GameScreen4.spawnLayeredEffect(141, 0, target.posX, target.posY + target.offsetY + target.offsetY - 10, 0, 0);
                }
                break;
            }
            case 304: {
                moveToward(targetX, targetY, -1, -1);
                // Each untriggered event whose entity's box overlaps the 20 by 20 box at the
                // effect is struck: impact effect, status 3, damage, and altFrame 1 switches the
                // drawn frame.
                for (int i = 0; i < vecObjects.size(); i++) {
                    MapEvent ev = (MapEvent) vecObjects.get(i);
                    if (!ev.triggered) {
                        GameEntity entity = GameEntity.entityAt(ev.id, ev.kind);
                        if (entity == null)
                            continue;
                        if (MathUtil.rectsOverlap(posX, posY, 20, 20, entity.posX, entity.posY, entity.width, entity.height))
                        {
                            GameScreen4.spawnEffect(0, entity.posX, posY, 0, 0);
                            entity.applyStatus(3);
                            hitTarget(ev);
                            altFrame = 1;
                        }
                    }
                    // Reaching targetX ends the sweep with a final effect.
                    if (posX == targetX) {
                        GameScreen4.spawnEffect(0, posX, posY, 0, 0);
                        reset();
                    }
                }
                break;
            }
            case 401:
            {
                // All five missiles share one age count, since they are created together.
                for (int i = 0; i < particles.size(); i++) {
                    Sprite spark = (Sprite) particles.get(i);
                    spark.age++;
                    // Missiles steer toward the victim while age is below lifetime. At age equal
                    // to lifetime neither branch runs, so with lifetime 60 the strike comes at age
                    // 61.
                    if (spark.age < spark.lifetime) {
                        chaseMissile(spark.sizeH, target2, spark);
                        spark.alpha = 0;
                    }
                    if (spark.age > spark.lifetime) {
                        particles.remove(spark);
                        i--;
                        GameScreen4.spawnEffect(16, target2.posX, spark.y, 0, facingDir);
                        target2.applyStatus(3);
                        // Each strike hits the victim's own event, with damage divided by cooldown
                        // 5.
                        hitTarget(MapEvent.findById(vecObjects, target2.objectId, target2.objectKind));
                    }
                    if (particles.size() == 0)
                        reset();
                }
                break;
            }
            case 402:
            {
                // In the second stage, after the clock's first reset, it spawns effect 40 once and
                // tears down.
                if (!expiring) {
                    GameScreen4.spawnEffect(40, target2.posX, target2.posY + target2.offsetY - target2.height / 2, 0, 0);
                    reset();
                }
                break;
            }
            case 404: {
                // Spawns effect 122 on every third frame during the first 10 ticks and effect 129
                // at tick 24, then resets after duration.
                if (tick < 10) {
                    if (GameScreen2.frameCount % 3 == 0) {
                        GameScreen4.spawnEffect(122, posX, posY, 0, 0);
                    }
                }
                if (tick == 24)
                    GameScreen4.spawnEffect(129, posX, posY, 0, 0);
                if (tick > duration) {
                    reset();
                }
                break;
            }
            case 407: {
                if (tick > duration) {
                    reset();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Draws the effect for its phase; phases without a case here show only the effects they
     * spawned. Most frames come from tick / frameDelay modulo the frame count.
     */
    public final void drawOverlay(ScaledGraphics g) {
        if (!(active8))
            return;
        switch (this.phase) {
            case 1:
            case 2:
            case 3:
            case 5:
            case 11:
            case 32: {
                // With frameDelay 4 and 5 frames, this shows frame 0 for ticks 0 to 3, frame 1 for
                // ticks 4 to 7, and frame 0 again from tick 20, drawn 5 px above the victim's
                // head.
                sprite.drawFrame(tick / frameDelay % sprite.frameCount, target2.posX, target2.posY + target2.offsetY - target2.height - 5, 0, 0x21, g);
                break;
            }
            case 4: {
                // First stage: frames 1 and 2 alternate once tick reaches startDelay - 3; before
                // that, frame 0 shows on even ticks only. The second stage alternates before
                // startDelay - 5 and blinks frame 0 after.
                if (expiring) {
                    if (tick >= startDelay - 3) {
                        sprite.drawFrameCut((tick / frameDelay % 2 == 0 ? 1 : 2), posX, posY, 0, alpha, 0, 33, g);
                    } else {
                        if ((tick % 2 == 0)) {
                            sprite.drawFrameCut(0, posX, posY, 0, alpha, 0, 33, g);
                        }
                    }
                } else {
                    if (tick < startDelay - 5) {
                        sprite.drawFrameCut((tick / frameDelay % 2 == 0 ? 1 : 2), posX, posY, 0, alpha, 0, 33, g);
                    } else {
                        if ((tick % 2 == 0)) {
                            sprite.drawFrameCut(0, posX, posY, 0, alpha, 0, 33, g);
                        }
                    }
                }
                break;
            }
            case 6: {
                // Pairs with phase 38: when the victim is also charmed, this icon moves 10 px
                // left, and phase 38's icon moves 10 px right when blinded, so both show side by
                // side. The gap above the head is 5 for objectKind 1 and 10 otherwise.
                int offset = 5;
                if (target2.objectKind != 1)
                    offset = 10;
                int control = 0;
                if (target2.isCharmed) {
                    control = -10;
                }
                sprite.drawFrame(tick / frameDelay % sprite.frameCount, target2.posX + control, target2.posY + target2.offsetY - target2.height - offset, 0, 0x21, g);
                break;
            }
            case 7: {
                sprite.drawFrame(tick / frameDelay % sprite.frameCount, target2.posX, target2.posY + 5, 0, 33, g);
                // Spawns effect 31 every 20 frames from inside drawing, so the effect depends on
                // draw calls.
                if (GameScreen2.frameCount % 20 == 0)
                    GameScreen4.spawnEffect(31, target2.posX, target2.posY + 5, accumulated, 0);
                break;
            }
            case 8:
            {
                // The orbit shows only from startDelay onward.
                if (tick >= startDelay) {
                    drawOrbit(g, sprite, target2.posX, target2.posY, spriteB);
                }
                break;
            }
            case 10: {
                // Hidden while the bob is at 5 or more.
                if (nextIndex < 5)
                    sprite.drawFrame(tick / frameDelay % sprite.frameCount, posX, posY, 0, 33, g);
                break;
            }
            case 12: {
                // Drawn from startDelay onward, and only with a valid image index in offsetY.
                if (tick >= startDelay && offsetY != -1) {
                    BigImages.drawBigImage(g, offsetY, (posX + imageOffsetX), (posY + imageOffsetY), facingDir, 0);
                    spriteB.drawFrameSimple(spriteIndex, posX + stateB, posY + stateC, stateD, g);
                }
                break;
            }
            case 13:
            case 201:
            case 14:
            case 15: {
                drawSprite(g, sprite, spriteIndex, posX, posY, 3, false);
                break;
            }
            case 16: {
                for (int i = 0; i < particles.size(); i++) {
                    Sprite spark;
                    if ((spark = (Sprite) particles.get(i)).age >= spark.phase && sprite != null) {
                        sprite.drawFrame(spark.alpha, spark.x, spark.y, 0, 33, g);
                    }
                }
                break;
            }
            case 17: {
                renderShards(g);
                break;
            }
            case 18: {
                if (tick >= startDelay) {
                    if (sprite != null)
                        sprite.drawFrame(tick / 2 % sprite.frameCount, posX, posY, 5, 3, g);
                    // Draws the path that advance builds each tick.
                    drawPath(g, -2560, -1);
                }
                break;
            }
            case 22: {
                renderPair(g);
                break;
            }
            case 23: {
                renderSimple(g, false);
                break;
            }
            case 28:
            case 29:
            case 30:
            case 31: {
                drawSprite(g, sprite, spriteIndex, posX, posY, 3, false);
                break;
            }
            case 38: {
                int offset = 5;
                if (target2.objectKind != 1)
                    offset = 10;
                int control = 0;
                if (target2.isBlinded) {
                    control = 10;
                }
                sprite.drawFrame(tick / frameDelay % sprite.frameCount, target2.posX + control, target2.posY + target2.offsetY - target2.height - offset, 0, 0x21, g);
                break;
            }
            case 39: {
                renderSimple(g, false);
                break;
            }
            case 50: {
                sprite.drawFrame(tick / frameDelay % sprite.frameCount, target2.posX, target2.posY, 0, 0x21, g);
                break;
            }
            case 55: {
                // Effects spawn from drawing: 205 and 31 every 20 frames, plus two more 205 beside
                // the victim every 50.
                if (GameScreen2.frameCount % 20 == 0)
                {
                    GameScreen4.spawnEffect(205, target2.posX, target2.posY, accumulated, 0);
                    GameScreen4.spawnEffect(31, target2.posX, target2.posY + 5, accumulated, 0);
                }
                if (GameScreen2.frameCount % 50 == 0) {
                    GameScreen4.spawnEffect(205, target2.posX - 10, target2.posY, accumulated, 0);
                    GameScreen4.spawnEffect(205, target2.posX + 10, target2.posY, accumulated, 0);
                }
                break;
            }
            case 100: {
                // Drawn until tick reaches duration; tick restarts at landing.
                if (tick < duration)
                    sprite.drawFrameNoOffset(0, posX, posY, 0, 33, g);
                break;
            }
            case 101: {
                renderShards(g);
                break;
            }
            case 102:
            case 103: {
                if (tick >= startDelay)
                {
                    sprite.drawFrame(tick / 2 % sprite.frameCount, posX, posY, facingDir, 3, g);
                }
                break;
            }
            case 104:
            {
                // Plays at 3 ticks per frame, then holds the last frame; hidden after duration.
                int frame = tick / 3 % sprite.frameCount;
                if (tick >= 3 * sprite.frameCount)
                    frame = sprite.frameCount - 1;
                if (tick <= duration)
                    sprite.drawFrame(frame, posX, posY, facingDir, 0x21, g);
                break;
            }
            case 202: {
                // Three copies: one 5 px ahead in the facing direction, one 5 px up and one 5 px
                // down.
                drawSprite(g, sprite, spriteIndex,
                        posX + (facingDir == 0 ? 5 : -5), posY, 3, false);
                drawSprite(g, sprite, spriteIndex,
                        posX, posY - 5, 3, false);
                drawSprite(g, sprite, spriteIndex,
                        posX, posY + 5, 3, false);
                break;
            }
            case 301:
            {
                renderSimple(g, true);
                break;
            }
            case 303:
            {
                renderPair(g);
                break;
            }
            case 304:
            {
                // altFrame is 0 before the sweep strikes anyone and 1 after.
                sprite.drawFrame(altFrame, posX, posY, facingDir, 3, g);
                break;
            }
            case 401: {
                for (int i = 0; i < particles.size(); i++) {
                    Sprite spark;
                    (spark = (Sprite) particles.get(i)).sprite.drawFrame(spark.alpha, spark.x, spark.y, 0, 3, g);
                }
                break;
            }
            case 402:
            {
                if (tick > startDelay)
                    sprite.drawFrameNoOffset(tick / frameDelay % 2, target2.posX, target2.posY + 5, 0, 0x21, g);
                break;
            }
            case 404:
            {
                // For the first 20 ticks spriteB and spriteC alternate each frame, frozen on frame
                // 0 after tick 10; after that the main sprite shows until duration. The frame
                // index for the alternates is taken modulo the main sprite's frame count.
                if (tick < duration) {
                    if (tick >= 20) {
                        if (sprite != null)
                            sprite.drawFrame(tick / 2 % sprite.frameCount, posX, posY, 5, 3, g);
                    } else {
                        int f = tick / 2 % sprite.frameCount;
                        if (tick > 10)
                            f = 0;
                        if (GameScreen2.frameCount % 2 == 0) {
                            if (spriteB != null)
                                spriteB.drawFrame(f, posX, posY, 5, 3, g);
                        } else {
                            if (spriteC != null)
                                spriteC.drawFrame(f, posX, posY, 5, 3, g);
                        }
                    }
                }
                break;
            }
            case 407: {
                if (tick >= startDelay) {
                    drawOrbit(g, sprite, target2.posX, target2.posY, spriteB);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Draws at the victim; with flying set it also spawns effect 205 every 20 frames.
     */
    private void renderSimple(ScaledGraphics g, boolean flying) {
        sprite.drawFrameNoOffset(tick / frameDelay % sprite.frameCount, target2.posX, target2.posY, 0, 0x21, g);
        if (flying && (GameScreen2.frameCount % 20 == 0))
            GameScreen4.spawnEffect(205, target2.posX, target2.posY, accumulated, 0);
    }

    /**
     * Two mirrored copies, each width / 2 + 10 px from the victim's centre: facing 2 on the left,
     * facing 0 on the right.
     */
    private void renderPair(ScaledGraphics g) {
        sprite.drawFrameNoOffset(tick / frameDelay % sprite.frameCount, target2.posX - (target2.width / 2 + 10), target2.posY, 2, 0x21, g);
        sprite.drawFrameNoOffset(tick / frameDelay % sprite.frameCount, target2.posX + (target2.width / 2 + 10), target2.posY, 0, 0x21, g);
    }

    /**
     * Shared by phases 17 and 101. Starts 3 to 5 shards above and behind the caster, aimed at a
     * fan of landing points around the victim, with a 60-tick limit.
     */
    private void spawnShards() {
        duration = (60);
        sprite = new FrameSprite(196);
        // Places the start 10 to 20 px behind the caster's facing, or behind the anchorY side when
        // the position is fixed.
        if (!posFixed) {
            posX = target.posX + (target.facingDir == 0 ? -MathUtil.randRange(10, 20) : MathUtil.randRange(10, 20));
        } else
            posX = posX + (anchorY == 0 ? -MathUtil.randRange(10, 20) : MathUtil.randRange(10, 20));
        posY = (GameScreen3.leftMenu.y);

        int total = MathUtil.randRange(3, 5);
        // Half the fan width: 4 shards with a roll of 25 give 50.
        int spread = (total * MathUtil.randRange(20, 30) / 2);

        // Shards fall from above and land spread around the target.
        for (int i = 0; i < total; i++) {
            Sprite effect = new Sprite();
            // anchorX is 2 when the shards start right of the victim, else 0; it mirrors both the
            // start offset and the fan.
            effect.anchorX = posX > target2.posX ? 2:0;
            effect.x = (posX + MathUtil.randRange(20, 30) * (effect.anchorX == 0 ? 1:-1));
            effect.y = posY - MathUtil.randRange(20, 30);
            effect.alpha = MathUtil.randRange(0, 3);
            effect.velY = (MathUtil.randRange(7, 10));
            // Frame variant 0 falls faster.
            if (effect.alpha == 0)
                effect.velY = (MathUtil.randRange(10, 13));
            // Landing x with anchorX 0, spread 50 and a step of 20: shards 0 to 3 land at -50,
            // -30, -10 and +10 from the victim. anchorX 2 gives +50, +30, +10 and -10.
            effect.destX = target2.posX + (effect.anchorX == 0 ? ((i * MathUtil.randRange(20, 21)) - spread) : ((i * -MathUtil.randRange(20, 21)) + spread));
            effect.destY = target2.posY;
            // Aims each shard at its destX and destY at speed velY.
            setTargetFor(effect.velY, null, false, effect);
            effect.lifetime = (duration);
            particles.add(effect);
        }
    }

    /**
     * Moves shards and ends them on landing or timeout, spawning effect 134 for frame variant 0
     * and 133 for others. reset follows once all shards are gone or tick passes duration.
     */
    private void updateShards() {
        for (int i = 0; i < particles.size(); i++) {
            Sprite effect = (Sprite) particles.get(i);
            if (effect != null) {
                boolean inAir = true;
                // Being within 20 px of the target on both axes, with a walkable next step, counts
                // as landing: y is snapped to the tile grid and the effect spawns at the landed y.
                if (MathUtil.absValue(effect.x - effect.destX) < 20 && MathUtil.absValue(effect.y - effect.destY) < 20 && GameScreen2.tileMap.isWalkable(effect.x + effect.dx, effect.y + effect.dy)) {
                    effect.y += effect.dy;
                    effect.y = (effect.y / TileMap.tileSize);
                    effect.y *= TileMap.tileSize;
                    effect.dy = 0;
                    effect.age = effect.lifetime;
                    inAir = false;
                    int spell = 133;
                    if (effect.alpha == 0)
                        spell = 134;
                    int cy = effect.y;
                    GameScreen4.spawnEffect(spell, effect.x, cy, 0, 0);
                    particles.remove(effect);
                    i--;
                }
                effect.move();

                // While the victim is not dead, a shard within one velY step of its target on both
                // axes, or older than its lifetime, ends at destY if it is still in the air.
                if (!target2.isDeadState)
                    if ((MathUtil.absValue(effect.x - effect.destX) < MathUtil.absValue(effect.velY)) && (MathUtil.absValue(effect.y - effect.destY) < MathUtil.absValue(effect.velY))
                            || effect.age > effect.lifetime) {
                        int spell = 133;
                        if (effect.alpha == 0)
                            spell = 134;
                        int y = inAir ? effect.destY : effect.y;
                        GameScreen4.spawnEffect(spell, effect.x, y, 0, 0);
                        particles.remove(effect);
                        i--;
                    }
            }
        }
        if(particles.size()==0 || tick>duration)
            reset();
    }

    /**
     * Hidden once tick reaches duration.
     */
    private void renderShards(ScaledGraphics g) {
        if (tick < duration) {
            for (int i = 0; i < particles.size(); i++) {
                Sprite effect = (Sprite) particles.get(i);
                // The frame alternates between alpha and alpha + 4 every two ages: alpha 1 shows
                // frame 1 at ages 0 and 1, and frame 5 at ages 2 and 3.
                sprite.drawFrameNoOffset(effect.alpha + ((effect.age / 2 % 2) << 2), effect.x, effect.y, effect.anchorX, 3, g);
            }
        }
    }
}

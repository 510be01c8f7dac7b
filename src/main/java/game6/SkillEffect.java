/*
 * Runs one skill or status effect, chosen by the type number kept in tickCount, for a source actor
 * against a target actor and its list of damage entries. The constructor places the effect, sets
 * its timing and sprites, and sets status flags on the target for that type. The game calls
 * advance() once per tick to move it, and paintBase() to draw it, using the frame counter,
 * position, particles and targets inherited from EffectSprite. release() ends it by applying the
 * entries' hits and clearing the target flags that the constructor set. For types that start with
 * attacking set, the first release() only moves the effect into a second phase, and a later call
 * ends it.
 */
package game6;

import game.com.team.sttt.GameView;

public final class SkillEffect extends EffectSprite {
    /**
     * Lifetime in steps of 100 GameCanvas.frameTime units, counted from createdAt; any value below
     * zero turns the timed end off.
     */
    public short lifetimeSec;
    /**
     * Ticks that each animation frame stays on screen, used as frame / frameDelay % frameCount; 4
     * unless the type sets 2.
     */
    private int frameDelay;
    /**
     * Countdown used only while active4 is false; once it reaches zero, advance() calls release().
     */
    private int idleTimer;
    /**
     * Marks the first of two phases: release() called during this phase only resets frame and
     * clears the flag, so the effect keeps running.
     */
    private boolean attacking;
    /**
     * release() applies hits and statuses only when this is positive; it starts at -1 and only
     * setTargetId changes it.
     */
    private int targetId;
    /**
     * Cleared by the first-phase branch of release() so that the lifetime check in advance()
     * cannot end the second phase.
     */
    private boolean lifetimeActive;
    /**
     * When false, paintBase() draws nothing and advance() just counts idleTimer down to release().
     */
    public boolean active4;
    /**
     * Horizontal launch offset from the source for projectile types; filled in only when a source
     * exists.
     */
    private int spawnDx;
    private int spawnDy;
    /**
     * For types 28 to 31: the effect id emitted every tick as a trail.
     */
    private short animId;
    /**
     * For types 28 to 31: the last argument passed to moveTowardsPos.
     */
    private short animOffset;
    /**
     * Start time for the lifetime check, read from GameCanvas.frameTime.
     */
    private long createdAt;
    /**
     * True when the caller gave a positive fixed X or Y; the per-type setup then keeps that
     * position and does not take it from the source.
     */
    private boolean fixedPosition;
    /**
     * Lets a falling boat-bodied target in type 4 land only once.
     */
    private boolean landed;
    private int fadeCounter;
    /**
     * Passed to drawFrameCut for type 4; it is 0 until advance() sets it to 10.
     */
    private int alpha;

    // Effect types that act on every entry of the target list instead of the single target.
    public static boolean isMultiTarget(int i) {
        // release() calls this check twice: once to pick between hitting every entry and finding
        // the single target's entry, and once to pick who gets status 3.
        return i == 304 || i == 404 || i == 20 || i == 21 || i == 105 || i == 106 || i == 55;
    }

    /**
     * tickCount receives the type, and every switch below keys off it; fixedX and fixedY count as
     * set only when greater than zero.
     */
    public SkillEffect(int type, Actor sourceActor, Actor targetActor, short lifetime, ObjectList targetList, int fixedX, int fixedY) {
        targetId = -1;
        fixedPosition = false;
        landed = false;
        fadeCounter = 0;
        alpha = 0;
        tickCount = type;
        source = sourceActor;
        lifetimeSec = lifetime;
        targets = targetList;
        target = targetActor;
        // The fixed coordinates are copied into inherited fields before the null checks, so they
        // are stored even when setup stops early.
        if(fixedX > 0)
            wobble = fixedX;
        if(fixedY > 0)
            xCounter = fixedY;
        // Returning here leaves active4 false and shape unset, so paintBase() draws nothing; the
        // first advance() call, with idleTimer still 0, calls release().
        if(target == null)
            return;
        if(targets == null)
            return;
        // advance() measures the lifetime from this moment.
        createdAt = GameCanvas.frameTime;
        repeatCount = 0;
        posX = target.posX;
        // Starts 5 pixels below the top of the target; for example posY 100, drawOffsetY 0 and
        // height 30 give 75.
        posY = target.posY + target.drawOffsetY - target.height + 5;
        // With a fixed X, the effect faces 2 when it sits at or left of the target and 0 when it
        // sits right of it. Without a fixed X, it takes the mirror of the source's facing: a
        // source facing of 0 gives 2, and any other value gives 0.
        if(fixedX > 0)
        {
            fixedPosition = true;
            posX = fixedX;
            if(target != null)
                facing = posX <= target.posX ? 2 : 0;
            else
            if(sourceActor != null)
                facing = sourceActor.facing != 0 ? 0 : 2;
        } else
        if(sourceActor != null)
            facing = sourceActor.facing != 0 ? 0 : 2;
        if(fixedY > 0)
        {
            fixedPosition = true;
            posY = fixedY;
        }
        // Mirror of facing; spawnParticles and type 401 use it to choose a side when the position
        // is fixed.
        facingOpposite = facing != 0 ? 0 : 2;
        // Divisor for shown damage and for hit-point loss in damageTarget; type 401 raises it to
        // 5.
        frameSkip = 1;
        attacking = false;
        lifetimeActive = true;
        frameDelay = 4;
        // Projectile launch offsets: 7 ahead and 7 up when the source faces 0, otherwise 8 back
        // and 7 up.
        if(sourceActor != null)
            switch(tickCount)
            {
            default:
                break;

            case 12:
            case 13:
            case 14:
            case 15:
            case 201: 
            case 202: 
                if((byte)sourceActor.facing == 0)
                {
                    spawnDx = 7;
                    spawnDy = -7;
                } else
                {
                    spawnDx = -8;
                    spawnDy = -7;
                }
                break;
            }
        switch(tickCount)
        {
        case 1:
            shape = new SpriteAnimation(164);
            break;

        case 2:
            shape = new SpriteAnimation(165);
            break;

        case 3:
            shape = new SpriteAnimation(166);
            break;

        // Pins the effect to the target's feet, stuns the target and, unless it has a boat body,
        // adds a type-50 effect on it. In advance(), startTick 10 and velocityY 5 set when a boat
        // body starts falling and how fast.
        case 4:
            if(!fixedPosition)
            {
                posX = target.posX;
                posY = target.posY;
            }
            // The type-50 effect added here is removed again by the first-phase release() of this
            // type.
            if(!BodyTypes.isBoatBody(target.bodyType))
                target.addEffect(50, source, (short)-1, 0, 0, targets, -1, -1);
            repeatCount = 1;
            shape = new SpriteAnimation(44);
            attacking = true;
            target.isStunned = true;
            startTick = 10;
            velocityY = 5;
            break;

        // Flags set on the target here are cleared in release() for the same type.
        case 5:
            shape = new SpriteAnimation(162);
            target.hasCooldown = true;
            break;

        case 6:
            shape = new SpriteAnimation(194);
            target.isMoving = true;
            target.inTrade = true;
            break;

        case 7:
            shape = new SpriteAnimation(37);
            break;

        case 8:
            shape = new SpriteAnimation(191);
            sprite = new SpriteAnimation(192);
            startTick = 1;
            // The effect is drawn from startTick until frame passes startTick plus a random span
            // from 15 to 20.
            maxTicks = startTick + MathUtil.randomRange(15, 20);
            break;

        case 9:
            // Adds an effect with 2000 while the aura flag is set; release() clears the flag and
            // adds the same effect again with 1000.
            GameScreen.addTargetedEffect(34, 0, target.posX, target.posY + target.drawOffsetY - 5, target, 0, 0, 2000);
            target.hasAura = true;
            break;

        case 10:
            shape = new SpriteAnimation(162);
            fired = false;
            // index starts at minus half the target's height and rises by one each tick. With
            // height 30 it runs from -15 to 21 and then wraps back to -15.
            index = -target.height / 2;
            break;

        case 11:
            shape = new SpriteAnimation(168);
            target.isRooted = true;
            break;

        case 12:
            if(!fixedPosition)
            {
                posX = source.posX;
                posY = source.posY + source.drawOffsetY;
            }
            // maxLife holds a sprite id rolled by the source, which paintBase draws through
            // SpriteTable; a value of -1 stops that drawing.
            maxLife = source.roll(2, 3);
            sprite = new SpriteAnimation(2);
            scale = 10;
            setSpeedToward(scale, target);
            // stepCount starts the index into pattern or pattern2; hitCount stays 0 until the
            // projectile arrives.
            stepCount = 2;
            hitCount = 0;
            break;

        case 13:
        case 201: 
            if(!fixedPosition)
            {
                posX = source.posX + spawnDx;
                posY = source.posY + source.drawOffsetY + spawnDy;
            }
            shape = new SpriteAnimation(7);
            // Flies at speed 15 from the launch offset; startTick 4 is passed to moveTowardsPos
            // each tick.
            setSpeedToward(15, target);
            startTick = 4;
            break;

        case 14:
            if(!fixedPosition)
            {
                posX = source.posX + spawnDx;
                posY = source.posY + source.drawOffsetY + spawnDy;
            }
            shape = new SpriteAnimation(117);
            setSpeedToward(14, target);
            startTick = 4;
            break;

        case 15:
            if(!fixedPosition)
            {
                posX = source.posX + spawnDx;
                posY = source.posY + source.drawOffsetY + spawnDy;
            }
            // Chases the target for the first 60 frames; after that it ends once no particles
            // remain.
            maxTicks = 60;
            shape = new SpriteAnimation(19);
            sprite = new SpriteAnimation(20);
            scale = 30;
            aimAt(true, source);
            angle = angleFor(heading);
            break;

        // Drops 3 to 5 particles from the camera's y above the target. Each one waits duration
        // ticks before it moves. Its fall speed depends on frameIndex: 0 gets 9 to 12, 1 or 2 gets
        // 6 to 8, and any other gets 3 to 5.
        case 16:
            shape = new SpriteAnimation(77);
            int count = MathUtil.randomRange(3, 5);
            posX = target.posX;
            posY = Screen.camera.y;
            for(int i = 0; i < count; i++)
            {
                PointEffect e = new PointEffect();
                e.x = posX + MathUtil.randomSpread(20);
                e.y = posY + MathUtil.randomSpread(13);
                // groundY is kept so that advance() can stop the particle once it comes near the
                // target's feet.
                e.groundY = target.posY;
                e.frameIndex = MathUtil.randomRange(0, shape.frameCount);
                e.rotation = MathUtil.randomBelow(2);
                e.duration = MathUtil.randomBelow(15);
                e.dy = -MathUtil.randomRange(6, 9);
                if(e.frameIndex == 0)
                    e.dy = MathUtil.randomRange(9, 12);
                else
                if(e.frameIndex == 1 || e.frameIndex == 2)
                    e.dy = MathUtil.randomRange(6, 8);
                else
                    e.dy = MathUtil.randomRange(3, 5);
                particles.add(e);
            }

            break;

        case 17:
            spawnParticles();
            break;

        case 18:
            maxTicks = 10;
            startTick = 7;
            posX = target.posX;
            posY = Screen.camera.y + 20;
            // Starts 50 pixels above the top of the target; advance() moves it toward the target
            // after startTick and ends it after maxTicks.
            posY = target.posY + target.drawOffsetY - target.height - 50;
            GameScreen.addBoomEffect(40, posX, posY, 0, facing);
            break;

        case 21:
            maxTicks = 10;
            startTick = 7;
            posX = target.posX;
            // Starts at the target's mid-height and ends after maxTicks.
            posY = target.posY + target.drawOffsetY - target.height / 2;
            GameScreen.addBoomEffect(137, posX, posY, 0, facing);
            break;

        case 22:
            shape = new SpriteAnimation(206);
            frameDelay = 2;
            break;

        case 23:
            shape = new SpriteAnimation(205);
            break;

        case 28:
        case 29:
        case 30:
        case 31:
            // Each of types 28 to 31 pairs its own sprite with a trail effect id and a
            // moveTowardsPos argument.
            if(tickCount == 28)
            {
                shape = new SpriteAnimation(184);
                animId = 22;
                animOffset = 145;
            } else
            if(tickCount == 29)
            {
                shape = new SpriteAnimation(185);
                animId = 142;
                animOffset = 119;
            } else
            if(tickCount == 30)
            {
                shape = new SpriteAnimation(187);
                animId = 143;
                animOffset = 30;
            } else
            if(tickCount == 31)
            {
                shape = new SpriteAnimation(189);
                animId = 144;
                animOffset = 118;
            }
            if(!fixedPosition)
            {
                posX = source.posX;
                // Launches from the source's mid-height, facing 2 when the source is right of the
                // target and 0 otherwise.
                posY = (source.posY + source.drawOffsetY) - source.height / 2;
                if(source.posX > target.posX)
                    facing = 2;
                else
                    facing = 0;
            }
            scale = 6;
            setSpeedToward(scale, target);
            startTick = 2;
            break;

        case 32:
            shape = new SpriteAnimation(168);
            target.applyAttacker(source);
            break;

        case 33:
            // Uses posX and posY as placed above, near the top of the target.
            target.setTarget(posX, posY);
            break;

        case 34:
            target.hasFlag2 = true;
            // Each flag type calls rebuildEffects after setting its flag, and release() clears the
            // flag and rebuilds again.
            target.rebuildEffects();
            break;

        case 35:
            target.hasFlag3 = true;
            target.rebuildEffects();
            break;

        case 36:
            target.hasFlag1 = true;
            target.rebuildEffects();
            break;

        case 37:
            target.hasFlag4 = true;
            target.rebuildEffects();
            break;

        case 38:
            shape = new SpriteAnimation(210);
            target.isMoving = true;
            target.inParty = true;
            break;

        case 39:
            shape = new SpriteAnimation(205);
            break;

        case 50:
            shape = new SpriteAnimation(167);
            attacking = true;
            break;

        case 55:
            shape = new SpriteAnimation(156);
            if(source != null)
                GameScreen.addBoomEffect(129, source.posX, (source.posY + source.drawOffsetY) - source.height / 2, 0, 0);
            break;

        case 100:
            maxTicks = 30;
            // displayAngle copies maxTicks, so both are 30.
            displayAngle = maxTicks;
            shape = new SpriteAnimation(160);
            fired = false;
            posX = target.posX;
            posY = Screen.camera.y;
            lastTargetX = target.posX;
            // Scans down from the target in whole tiles, up to one view height, for the first
            // walkable cell. lastTargetY becomes that cell's top edge: for a tile size of 24, posY
            // + i = 148 gives 144. If no cell is walkable, lastTargetY keeps its earlier value.
            for(int i = 0; i < GameView.viewHeight; i += TileMap.TILE_SIZE)
            {
                if(!GameCanvas.itemPanelA.isWalkable(target.posX, target.posY + i))
                    continue;
                lastTargetY = (target.posY + i) / TileMap.TILE_SIZE * TileMap.TILE_SIZE;
                break;
            }

            // Moves toward that ground point at a random speed from 7 to 13.
            setVelocityTo(MathUtil.randomRange(7, 13), lastTargetX, lastTargetY);
            break;

        case 101:
            spawnParticles();
            break;

        case 102:
            if(!fixedPosition)
            {
                posX = source.posX;
                posY = (source.posY + source.drawOffsetY) - 10;
                if(source.posX > target.posX)
                    facing = 2;
                else
                    facing = 0;
            }
            displayAngle = 0;
            scale = 10;
            shape = new SpriteAnimation(140);
            setSpeedToward(scale, target);
            break;

        case 103:
            if(!fixedPosition)
            {
                posX = source.posX;
                posY = (source.posY + source.drawOffsetY) - 10;
                if(source.posX > target.posX)
                    facing = 2;
                else
                    facing = 0;
            }
            displayAngle = 0;
            scale = 6;
            shape = new SpriteAnimation(140);
            setSpeedToward(scale, target);
            break;

        case 104:
            posX = target.posX;
            // Same downward scan as type 100, but it moves posY itself; with no walkable cell,
            // posY stays at the spot placed at the start.
            for(int j = 0; j < GameView.viewHeight; j += TileMap.TILE_SIZE)
            {
                if(!GameCanvas.itemPanelA.isWalkable(target.posX, target.posY + j))
                    continue;
                posY = (target.posY + j) / TileMap.TILE_SIZE * TileMap.TILE_SIZE;
                break;
            }

            shape = new SpriteAnimation(149);
            // Shows each frame for 3 ticks, then holds the last frame for 20 more ticks before
            // advance() ends it.
            maxTicks = shape.frameCount * 3 + 20;
            GameScreen.addBoomEffect(136, posX, posY, 0, 0);
            break;

        case 202:
            if(!fixedPosition)
            {
                posX = source.posX + spawnDx;
                posY = source.posY + source.drawOffsetY + spawnDy;
            }
            shape = new SpriteAnimation(10);
            setSpeedToward(15, target);
            startTick = 4;
            break;

        case 301:
            shape = new SpriteAnimation(156);
            break;

        case 302:
            GameScreen.addBoomEffect(39, target.posX + (target.facing != 0 ? -15 : 15), target.posY + target.drawOffsetY, 0, 0);
            target.hasBuff = true;
            break;

        case 303:
            shape = new SpriteAnimation(130);
            frameDelay = 2;
            break;

        case 304:
            // Travels ten tiles sideways, away from its start toward the target's side, at its own
            // height 10 pixels above the start.
            lifeTicks = 10 * TileMap.TILE_SIZE;
            shape = new SpriteAnimation(132);
            if(!fixedPosition)
            {
                posY = (source.posY + source.drawOffsetY) - 10;
                lastTargetY = posY;
                if(source.posX > target.posX)
                {
                    posX = source.posX;
                    lastTargetX = posX - lifeTicks;
                    facing = 2;
                } else
                {
                    posX = source.posX;
                    lastTargetX = posX + lifeTicks;
                    facing = 0;
                }
            } else
            {
                posY -= 10;
                lastTargetY = posY;
                if(posX > target.posX)
                {
                    lastTargetX = posX - lifeTicks;
                    facing = 2;
                } else
                {
                    lastTargetX = posX + lifeTicks;
                    facing = 0;
                }
            }
            displayAngle = 0;
            scale = 7;
            // A null target is passed here, unlike the other projectile types.
            setSpeedToward(scale, null);
            break;

        case 401:
            // The value 5 both splits shown damage by five in damageTarget and is passed to each
            // entry's trigger call.
            frameSkip = 5;
            for(int i = 0; i < 5; i++)
            {
                PointEffect e = new PointEffect();
                // Builds five particles in a column 30 pixels ahead of the caster, at heights -16,
                // -8, 0, 8 and 16. The outer ones are pulled back toward the caster. With offset
                // 30 and baseX 100, step is -2, so the x values are 94, 98, 100, 98 and 94.
                int offset = facingOpposite == 0 ? 30 : -30;
                int baseX = posX + offset;
                int baseY = posY;
                if(!fixedPosition)
                {
                    offset = source.facing == 0 ? 30 : -30;
                    baseX = source.posX + offset;
                    baseY = (source.posY + source.drawOffsetY) - source.height / 2;
                }
                int step = offset >= 0 ? -2 : 2;
                if(i == 0)
                {
                    e.icon = new SpriteAnimation(134);
                    e.x = baseX + step * 3;
                    e.y = baseY - 16;
                }
                if(i == 1)
                {
                    e.icon = new SpriteAnimation(135);
                    e.x = baseX + step * 1;
                    e.y = baseY - 8;
                }
                if(i == 2)
                {
                    e.icon = new SpriteAnimation(20);
                    e.x = baseX;
                    e.y = baseY;
                }
                if(i == 3)
                {
                    e.icon = new SpriteAnimation(136);
                    e.x = baseX + step * 1;
                    e.y = baseY + 8;
                }
                if(i == 4)
                {
                    e.icon = new SpriteAnimation(137);
                    e.x = baseX + step * 3;
                    e.y = baseY + 16;
                }
                // Each particle chases the target for 60 ticks at a span of 15; advance() hits the
                // target when the particle runs out.
                e.lifeEnd = 60;
                e.width = 30;
                e.spanTicks = 15;
                aimAtParticle(true, 0, e);
                e.frameIndex = 0;
                particles.add(e);
            }

            break;

        case 402:
            shape = new SpriteAnimation(152);
            attacking = true;
            // First phase until release() is called; in the second phase advance() plays a burst
            // at the target and ends.
            startTick = 10;
            GameScreen.addBoomEffect(40, target.posX, (target.posY + target.drawOffsetY) - target.height / 2, 0, 0);
            break;

        case 404:
            idleTimer = 110;
            shape = new SpriteAnimation(56);
            sprite = new SpriteAnimation(45);
            icon = new SpriteAnimation(147);
            // 20 flicker ticks, then the shape animates at 2 ticks per frame; the effect sits
            // above the target's head by one frame height.
            maxTicks = 20 + 2 * shape.frameCount;
            posX = target.posX;
            posY = (target.posY + target.drawOffsetY) - target.height - shape.frameHeight;
            break;

        case 407:
            shape = new SpriteAnimation(53);
            sprite = new SpriteAnimation(54);
            startTick = 10;
            maxTicks = startTick + MathUtil.randomRange(15, 20);
            break;
        }
        active4 = true;
        // A type-404 effect whose source already has a type-78 effect in playerList goes idle and
        // takes that effect's position; when several match, the last one wins.
        if(tickCount == 404)
        {
            for(int i = 0; i < EntityManager.playerList.size(); i++)
            {
                EffectSprite o = (EffectSprite)EntityManager.playerList.get(i);
                if(o == null || o.source == null || o.source != source || o.tickCount != 78)
                    continue;
                active4 = false;
                posX = o.posX;
                posY = o.posY;
            }

        }
        // Effects of casters outside the view, or placed outside it, are dropped at once.
        boolean activeFlag = true;
        if(sourceActor != null)
        {
            // The caster is looked up again by id and type, and the effect is dropped at once when
            // that caster is not the local player, not in view and not isHidden2.
            Actor caster = GameScreen.findEntity(sourceActor.id, sourceActor.type);
            if(caster != null && GameScreen.player != null && caster != GameScreen.player && !GameScreen.isInView(caster.posX - caster.width / 2, caster.posY - caster.height, caster.width, caster.height) && !caster.isHidden2)
                activeFlag = false;
        }
        // For an effect placed at fixed X and Y, a 20 by 20 box around the point must be in view.
        if(fixedX != 0 && fixedY != 0 && !GameScreen.isInView(posX - 10, posY - 10, 20, 20))
            activeFlag = false;
        if(!activeFlag)
            release();
    }

    /**
     * kind is not stored; any positive id makes release() apply hits and statuses.
     */
    public final void setTargetId(int id, int kind)
    {
        targetId = id;
    }

    /**
     * damageTarget returns early for entries that are already triggered, so it has to run before
     * trigger marks the entry.
     */
    private void applyTo(DataEntry entry)
    {
        damageTarget(entry);
        entry.trigger(frameSkip);
    }

    /**
     * In the second-phase branch, release() does not apply hits or clear flags; it only resets
     * frame and stops the attacking and lifetime handling. Clean-up comes from a later call.
     */
    public final void release()
    {
        if(!attacking)
        {
            if(particles.size() > 0)
                particles.clear();
            if(subEffects.size() > 0)
                subEffects.clear();
            // Hits are applied first, then each entry that is still untriggered gets status 3 on
            // its actor and is triggered. damageTarget does not trigger entries itself, so the
            // second loop reaches every entry that the first one hit.
            if(targetId > 0)
            {
                if(targets != null && targets.size() != 0)
                {
                    if(isMultiTarget(tickCount))
                    {
                        for(int i = 0; i < targets.size(); i++)
                            damageTarget((DataEntry)targets.get(i));

                    } else
                    {
                        // Single-target types look up only the entry that matches the target's id
                        // and type; a missing entry is ignored by damageTarget.
                        DataEntry entry = DataEntry.find(targets, target.id, target.type);
                        damageTarget(entry);
                    }
                }
                if(isMultiTarget(tickCount))
                {
                    for(int j = 0; j < targets.size(); j++)
                    {
                        DataEntry entry = (DataEntry)targets.get(j);
                        if(!entry.triggered)
                        {
                            Actor entity = Actor.findActorAt(entry.entryId, entry.kind);
                            if(entity != null)
                            {
                                entity.setStatus(3);
                                entry.trigger(frameSkip);
                            }
                        }
                    }

                } else
                {
                    target.setStatus(3);
                }
            }
            // Undoes the flags and effects that the constructor set for the same type.
            switch(tickCount)
            {
            case 9:
                target.hasAura = false;
                GameScreen.addTargetedEffect(34, 0, target.posX, target.posY + target.drawOffsetY - 5, target, 0, 0, 1000);
                break;

            case 34:
                target.hasFlag2 = false;
                target.rebuildEffects();
                break;

            case 35:
                target.hasFlag3 = false;
                target.rebuildEffects();
                break;

            case 36:
                target.hasFlag1 = false;
                target.rebuildEffects();
                break;

            case 37:
                target.hasFlag4 = false;
                target.rebuildEffects();
                break;

            case 32:
                target.clearFollow();
                break;

            case 4:
                target.isStunned = false;
                break;

            case 5:
                target.hasCooldown = false;
                break;

            case 6:
                target.inTrade = false;
                target.isMoving = false;
                break;

            case 11:
                target.isRooted = false;
                break;

            case 38:
                target.inParty = false;
                target.isMoving = false;
                break;

            case 302:
                target.hasBuff = false;
                GameScreen.addBoomEffect(39, target.posX + (target.facing != 0 ? -15 : 15), target.posY + target.drawOffsetY, 0, 0);
                break;

            default:
                break;
            }
            visible = true;
            frame = -1;
        } else
        {
            // The second phase begins from frame 0, which timings such as startTick in advance()
            // and paintBase() count from.
            frame = 0;
            attacking = false;
            lifetimeActive = false;
            switch(tickCount)
            {
            case 4:
                target.removeEffect(50);
                break;

            default:
                break;
            }
        }
    }

    /**
     * Does nothing for null or already-triggered entries, or when the actor is missing, blocked or
     * in battle. Floating text uses style 5 for player-controlled actors and 1 for others. With
     * frameSkip 5 and value 50, the text reads 10, and hp 100 drops to 90. With frameSkip 1, hp is
     * set to entry.rank, but only when rank is below the current hp.
     */
    private void damageTarget(DataEntry entry)
    {
        if(entry == null)
            return;
        if(entry.triggered)
            return;
        Actor t = Actor.findActorAt(entry.entryId, entry.kind);
        if(t != null && !t.isBlocked && !t.inBattle)
        {
            if(entry.value > 0)
                t.applyHit((byte)1, source);
            SkillEffect2.playHitEffects(entry, t, source);
            int i = 1;
            if(t.isPlayerControlled)
                i = 5;
            String s = "" + entry.value;
            if(frameSkip > 1)
                s = "" + entry.value / frameSkip;
            if(entry.value != 0)
                GameScreen.showText(s, t.posX, t.posY + t.drawOffsetY - t.height, (byte)i);
            if(entry.value > 0)
            {
                if(entry.rank < t.hp)
                {
                    if(frameSkip > 1)
                        t.setStat((byte)0, t.hp - entry.value / frameSkip);
                    else
                        t.setStat((byte)0, entry.rank);
                }
                t.markCombat();
            }
            // checkDeath runs for every actor that was reached, even when the value is zero or
            // negative.
            SkillEffect2.checkDeath(entry);
        }
    }

    public final void advance()
    {
        // An idle effect only counts down; it is neither animated nor drawn.
        if(!active4)
        {
            idleTimer--;
            if(idleTimer <= 0)
                release();
            return;
        }
        frame++;
        // frame wraps after 300 so that modulo-based animation keeps cycling.
        if(frame > 300)
            frame = 0;
        if(lifetimeSec > -1 && lifetimeActive)
        {
            // Elapsed time in steps of 100: with lifetimeSec 20, the effect ends once 2000
            // frameTime units have passed.
            long l = (GameCanvas.frameTime - createdAt) / 100L;
            if(l >= (long)lifetimeSec)
            {
                release();
                return;
            }
        }
        switch(tickCount)
        {
        default:
            break;

        case 1:
        case 2:
        case 3:
        case 5:
        case 6:
        case 11:
        case 22:
        case 23:
        case 32:
            break;

        // While the target is stunned, the effect's x follows it. In the second phase, the target
        // shakes 2 pixels left and right until frame reaches startTick; then a full release and a
        // burst follow. In the first phase, after startTick, a boat-bodied target falls and lands
        // once.
        case 4:
            if(target != null && target.isStunned)
                posX = target.posX;
            if(!attacking)
            {
                if(frame >= startTick)
                {
                    release();
                    GameScreen.addBoomEffect(30, posX, posY, 0, facing);
                    break;
                }
                target.posX += frame % 2 == 0 ? 2 : -2;
                break;
            }
            if(frame > startTick && BodyTypes.isBoatBody(target.bodyType) && !landed)
            {
                // Fall speed grows by one each tick, starting after 5, up to a cap of 10; a
                // walkable cell below snaps the target to that tile's top edge.
                velocityY++;
                if(velocityY > 10)
                    velocityY = 10;
                if(GameCanvas.itemPanelA.isWalkable(posX, posY + velocityY))
                {
                    target.posY = (target.posY + velocityY) / TileMap.TILE_SIZE * TileMap.TILE_SIZE;
                    velocityY = 0;
                    posY = target.posY;
                    landed = true;
                    GameScreen.addBoomEffect(30, posX, posY, 0, facing);
                } else
                {
                    target.posY += velocityY;
                    posY = target.posY;
                }
            }
            // alpha becomes 10 for non-boat targets, or for boat targets once standing on walkable
            // ground.
            if(!BodyTypes.isBoatBody(target.bodyType) || BodyTypes.isBoatBody(target.bodyType) && GameCanvas.itemPanelA.isWalkable(posX, posY))
            {
                alpha = 10;
                fadeCounter = 0;
            }
            break;

        case 13:
        case 201: 
        {
            moveTowardsPos(lastTargetX, lastTargetY, startTick, 21);
            break;
        }
        case 14:
        {
            moveTowardsPos(lastTargetX, lastTargetY, startTick, 2);
            break;
        }
        case 7:
            posX = target.posX;
            posY = target.posY + target.drawOffsetY;
            break;

        case 28:
        case 29:
        case 30:
        case 31:
            // Moves on and leaves a trail effect every tick.
            moveTowardsPos(lastTargetX, lastTargetY, startTick, animOffset);
            emitEffect(animId, posX, posY, 4, 1, facing);
            break;

        case 50:
            // In the first phase, frame is held so the animation index never passes 2. For the
            // first 15 of every 30 global frames, it is reset to frameDelay, which shows index 1.
            // In the second phase, the effect ends after one full animation pass.
            if(attacking)
            {
                if(frame / frameDelay % shape.frameCount > 2)
                    frame--;
                if(GameCanvas.frameCount % 30 < 15)
                {
                    frame = frameDelay * 1;
                    return;
                }
            } else
            if(frame >= shape.frameCount * frameDelay)
            {
                release();
                return;
            }
            break;

        case 8:
            if(frame > maxTicks)
                release();
            break;

        case 10:
            int baseY = target.posY + target.drawOffsetY;
            // Climbs from minus half the target's height past 20 and wraps, so the effect bobs up
            // the target; paintBase draws it only while index is below 5.
            index++;
            if(index > 20)
                index = -target.height / 2;
            posX = target.posX;
            posY = baseY + index;
            break;

        case 12:
            int savedLife = maxLife;
            int tmpX = 0;
            int tmpY = 0;
            int tmpZ = 0;
            // On arrival, particles are cleared and fired is set in the same tick, so the check at
            // the end of this case releases the effect on that tick.
            if(hitCount == 0)
            {
                stepToward(lastTargetX, lastTargetY);
                if(posX == lastTargetX && posY == lastTargetY)
                {
                    GameScreen.addBoomEffect(0, posX, posY, 0, facing);
                    fired = true;
                    particles.clear();
                    hitCount = 1;
                }
            }
            // stepCount wraps to 0 when it passes the pattern's end. The pattern chosen by the
            // source's facing sets facing, which then picks the drawing offsets from lookup.
            if(stepCount > pattern.length - 1)
                stepCount = 0;
            if(source.facing == 0)
                facing = pattern[stepCount];
            else
                facing = pattern2[stepCount];
            wave = lookup[facing][0];
            spin = lookup[facing][1];
            burst = source.facing;
            maxLife = savedLife;
            angle = stepCount / 2;
            jitter = -14;
            pulse = -7;
            stepCount++;
            if(fired && particles.size() == 0)
                release();
            break;

        case 104:
            if(frame > maxTicks)
            {
                release();
                GameScreen.addBoomEffect(136, posX, posY, 0, 0);
            }
            break;

        case 15:
            // Steers for the first maxTicks frames; once frame passes maxTicks and no particles
            // remain, it bursts and ends.
            if(frame < maxTicks)
            {
                chase(startTick);
                angle = angleFor(heading);
            }
            if(particles.size() == 0 && frame > maxTicks)
            {
                GameScreen.addBoomEffect(3, target.posX, posY, 0, facing);
                release();
            }
            emitEffect(16, posX, posY, 4, 1, facing);
            break;

        case 16:
            // A particle waiting out its duration does not move. Once it moves, dy grows by one
            // each tick. It is removed on a water tile, or below groundY - 20 on walkable ground
            // while falling. The effect ends when none remain.
            for(int i = 0; i < particles.size(); i++)
            {
                PointEffect e = (PointEffect)particles.get(i);
                e.frame++;
                if(e.frame >= e.duration)
                {
                    e.step();
                    e.dy++;
                    if(GameCanvas.itemPanelA.isWaterTile(e.x, e.y))
                    {
                        GameScreen.addBoomEffect(SkillEffect3.hitSpriteId(), e.x, e.y, 0, facing);
                        particles.removeAt(i);
                        i--;
                    }
                    if(e.y > e.groundY - 20 && GameCanvas.itemPanelA.isWalkable(e.x, e.y) && e.dy > 0)
                    {
                        GameScreen.addBoomEffect(30, e.x, e.y, 0, facing);
                        particles.removeAt(i);
                        i--;
                    }
                }
                if(particles.size() == 0)
                    release();
            }

            break;

        case 17:
            updateParticles();
            break;

        case 18:
            if(frame > startTick)
            {
                int startX = posX;
                int startY = posY;
                // cosOf and sinOf results are divided by 1000, so they are read as fixed-point
                // values scaled by 1000; the computed point lies at the target's distance along
                // the direction to it.
                int dir = MathUtil.angleOf(target.posX - startX, target.posY - startY);
                int dist = MathUtil.absValue(Actor.distanceBetween(startX, startY, target.posX, target.posY));
                targetX = startX + (MathUtil.cosOf(dir) * dist) / 1000;
                targetY = startY + (MathUtil.sinOf(dir) * dist) / 1000;
                moveBetween(startX, startY, targetX, targetY, true, 30);
            }
            if(frame > maxTicks)
            {
                GameScreen.addBoomEffect(126, target.posX, (target.posY + target.drawOffsetY) - 5, 0, 0);
                release();
            }
            break;

        case 19:
            GameScreen.addBoomEffect(23, target.posX, (target.posY + target.drawOffsetY) - target.height / 2, 0, 0);
            release();
            break;

        case 20:
            GameScreen.addTargetedEffect(34, 0, target.posX, target.posY + target.drawOffsetY - 5, target, 0, 0, 1000);
            // Plays a burst on each entry's actor at once and ends in the same tick.
            for(int i = 0; i < targets.size(); i++)
            {
                Actor hitActor = DataEntry.resolveEntry(targets, i);
                GameScreen.addBoomEffect(23, hitActor.posX, (hitActor.posY + hitActor.drawOffsetY) - hitActor.height / 2, 0, 0);
            }

            release();
            break;

        case 21:
            if(frame > maxTicks)
                release();
            break;

        case 202:
            moveTowardsPos(lastTargetX, lastTargetY, startTick, 21);
            break;

        case 203:
        case 204:
            // One-shot burst at the target's mid-height: 118 for type 203 and 123 for type 204.
            posX = target.posX;
            posY = (target.posY + target.drawOffsetY) - target.height / 2;
            int effectId = 118;
            if(tickCount == 204)
                effectId = 123;
            GameScreen.addBoomEffect(effectId, posX, posY, 0, 0);
            release();
            break;

        case 205:
            // Emits an effect near the source once every 20 global frames; only the lifetime check
            // or a release() from elsewhere ends it.
            if(GameCanvas.frameCount % 20 == 0)
                GameScreen.addEffect(141, 0, source.posX, source.posY + source.drawOffsetY + source.drawOffsetY - 10, 0, 0);
            break;

        case 304: 
            // Each untriggered entry whose actor overlaps the 20 by 20 box gets status 3 and one
            // hit, and applyTo triggers it so it is not hit again. displayAngle 1 switches the
            // drawn frame after the first hit. The effect ends when posX reaches lastTargetX.
            moveTowardsPos(lastTargetX, lastTargetY, -1, -1);
            for(int i = 0; i < targets.size(); i++)
            {
                DataEntry entry = (DataEntry)targets.get(i);
                if(!entry.triggered)
                {
                    Actor hitActor = Actor.findActorAt(entry.entryId, entry.kind);
                    if(hitActor == null)
                        continue;
                    if(MathUtil.rectOverlap(posX, posY, 20, 20, hitActor.posX, hitActor.posY, hitActor.width, hitActor.height))
                    {
                        GameScreen.addBoomEffect(0, hitActor.posX, posY, 0, 0);
                        hitActor.setStatus(3);
                        applyTo(entry);
                        displayAngle = 1;
                    }
                }
                if(posX == lastTargetX)
                {
                    GameScreen.addBoomEffect(0, posX, posY, 0, 0);
                    release();
                }
            }

            break;

        case 105:
            // One-shot: a burst at the source, a burst on every listed actor that still exists,
            // then release in the same tick.
            GameScreen.addBoomEffect(129, source.posX, (source.posY + source.drawOffsetY) - source.height / 2, 0, 0);
            for(int i = 0; i < targets.size(); i++)
            {
                DataEntry entry = (DataEntry)targets.get(i);
                Actor hitActor = Actor.findActorAt(entry.entryId, entry.kind);
                if(hitActor == null)
                    continue;
                GameScreen.addBoomEffect(119, hitActor.posX, (hitActor.posY + hitActor.drawOffsetY) - hitActor.height / 2, 0, 0);
            }

            release();
            break;

        case 106:
            GameScreen.addBoomEffect(148, source.posX, (source.posY + source.drawOffsetY) - source.height / 2, 0, 0);
            for(int i = 0; i < targets.size(); i++)
            {
                DataEntry entry = (DataEntry)targets.get(i);
                Actor hitActor = Actor.findActorAt(entry.entryId, entry.kind);
                if(hitActor == null)
                    continue;
                GameScreen.addBoomEffect(118, hitActor.posX, (hitActor.posY + hitActor.drawOffsetY) - hitActor.height / 2, 0, 0);
            }

            release();
            break;

        case 100:
            // Falls to the ground point found in the constructor and drags a boat-bodied target
            // down with it. On arrival it bursts and restarts frame; three ticks later, at frame
            // 3, it bursts again and ends.
            if(!fired)
            {
                moveTowardsPos(lastTargetX, lastTargetY, startTick, -1);
                if(BodyTypes.isBoatBody(target.bodyType) && posY > target.posY)
                    target.posY = posY;
                if(posX == lastTargetX && posY == lastTargetY)
                {
                    GameScreen.addBoomEffect(52, posX, posY, 0, 0);
                    fired = true;
                    frame = 0;
                }
            } else
            if(frame > 2)
            {
                GameScreen.addBoomEffect(132, posX, posY, 0, 0);
                release();
            }
            break;

        case 101:
            updateParticles();
            break;

        case 102:
            moveTowardsPos(lastTargetX, lastTargetY, 0, 118);
            break;

        case 103:
        	moveTowardsPos(lastTargetX, lastTargetY, 0, -1);
            break;

        case 401: 
            for(int i = 0; i < particles.size(); i++)
            {
                PointEffect point = (PointEffect)particles.get(i);
                point.frame++;
                // A particle chases the target until lifeEnd. Once past lifeEnd it is removed, the
                // target gets status 3, and its entry takes the hit through applyTo; the effect
                // ends when the last particle is gone.
                if(point.frame < point.lifeEnd)
                {
                    chaseParticle(point.spanTicks, target, point);
                    point.frameIndex = 0;
                }
                if(point.frame > point.lifeEnd)
                {
                    particles.remove(point);
                    i--;
                    GameScreen.addBoomEffect(16, target.posX, point.y, 0, facing);
                    target.setStatus(3);
                    applyTo(DataEntry.find(targets, target.id, target.type));
                }
                if(particles.size() == 0)
                    release();
            }

            break;

        case 402: 
            // Runs only after the first release() has ended the first phase; it then bursts and
            // does the full release.
            if(!attacking)
            {
                GameScreen.addBoomEffect(40, target.posX, (target.posY + target.drawOffsetY) - target.height / 2, 0, 0);
                release();
            }
            break;

        case 403:
        case 405:
        case 406:
            posX = target.posX;
            posY = (target.posY + target.drawOffsetY) - target.height / 2;
            // One-shot burst at the target's mid-height: 126 for type 406 and 118 for 403 or 405.
            int hitEffectId = 118;
            if(tickCount == 406)
                hitEffectId = 126;
            GameScreen.addBoomEffect(hitEffectId, posX, posY, 0, 0);
            release();
            break;

        case 404: 
            // Small bursts every third global frame during the first 10 frames, one burst at frame
            // 24, and the end once frame passes maxTicks.
            if(frame < 10 && GameCanvas.frameCount % 3 == 0)
                GameScreen.addBoomEffect(122, posX, posY, 0, 0);
            if(frame == 24)
                GameScreen.addBoomEffect(129, posX, posY, 0, 0);
            if(frame > maxTicks)
                release();
            break;

        case 407: 
            if(frame > maxTicks)
                release();
            break;
        }
    }

    public final void paintBase(ScaledGraphics g)
    {
        if(!active4)
            return;
        switch(tickCount)
        {
        default:
            break;

        case 12:
            // Drawing waits for startTick and stops when the rolled sprite id is -1; wave, spin,
            // jitter, pulse, angle and burst come from advance().
            if(frame >= startTick && maxLife != -1)
            {
                SpriteTable.drawSprite(g, maxLife, posX + wave, posY + spin, facing, 0);
                sprite.drawFrameFixed(angle, posX + jitter, posY + pulse, burst, g);
            }
            break;

        case 15:
            drawChain(g, shape, angle, posX, posY, 3, false);
            break;

        case 13:
        case 201: 
        case 14:
            drawChain(g, shape, angle, posX, posY, 3, false);
            break;

        case 102:
            if(frame >= startTick)
                shape.drawFrameClamped(frame / 2 % shape.frameCount, posX, posY, facing, 3, g);
            break;

        case 103:
            if(frame >= startTick)
                shape.drawFrameClamped(frame / 2 % shape.frameCount, posX, posY, facing, 3, g);
            break;

        case 104:
        {
            int frameIndex = frame / 3 % shape.frameCount;
            // Past the last frame the index is held at the final frame, and drawing stops after
            // maxTicks.
            if(frame >= shape.frameCount * 3)
                frameIndex = shape.frameCount - 1;
            if(frame <= maxTicks)
                shape.drawFrameClamped(frameIndex, posX, posY, facing, 33, g);
            break;
        }
        case 202: 
            // Three copies: one nudged 5 pixels ahead in the facing direction, and two 5 pixels
            // above and below.
            drawChain(g, shape, angle, posX + (facing != 0 ? -5 : 5), posY, 3, false);
            drawChain(g, shape, angle, posX, posY - 5, 3, false);
            drawChain(g, shape, angle, posX, posY + 5, 3, false);
            break;

        case 28:
        case 29:
        case 30:
        case 31:
            drawChain(g, shape, angle, posX, posY, 3, false);
            break;

        case 1:
        case 2:
        case 3:
        case 5:
        case 11:
        case 32:
        {
        	// Drawn 5 pixels above the target's head, at the target's own position, not at posX
        	// and posY.
        	shape.drawFrameClamped(frame / frameDelay % shape.frameCount, target.posX, target.posY + target.drawOffsetY - target.height - 5, 0, 33, g);
            break;
        }
        case 6:
        {
            // Sits 5 pixels above the head for type-1 targets and 10 for others. It moves 10
            // pixels left when inParty is set, the flag that type 38 sets, while type 38 moves
            // right when inTrade is set, so the two sit side by side.
            int lift = 5;
            if(target.type != 1)
                lift = 10;
            int shiftX = 0;
            if(target.inParty)
                shiftX = -10;
            shape.drawFrameClamped(frame / frameDelay % shape.frameCount, target.posX + shiftX, target.posY + target.drawOffsetY - target.height - lift, 0, 33, g);
            break;
        }
        case 7:
            shape.drawFrameClamped(frame / frameDelay % shape.frameCount, target.posX, target.posY + 5, 0, 33, g);
            // Every 20 global frames this drawing call also starts a new burst.
            if(GameCanvas.frameCount % 20 == 0)
                GameScreen.addBoomEffect(31, target.posX, target.posY + 5, repeatCount, 0);
            break;

        case 23:
            renderAt(g, false);
            break;

        case 39:
            renderAt(g, false);
            break;

        case 301:
            renderAt(g, true);
            break;

        case 22:
            renderPair(g);
            break;

        case 303: 
            renderPair(g);
            break;

        case 16:
            for(int i = 0; i < particles.size(); i++)
            {
                PointEffect e = (PointEffect)particles.get(i);
                // A particle is not drawn until its starting delay has passed.
                if(e.frame < e.duration || shape == null)
                    continue;
                shape.drawFrameClamped(e.frameIndex, e.x, e.y, 0, 33, g);
            }

            break;

        case 17:
            renderParticles(g);
            break;

        case 101:
            renderParticles(g);
            break;

        case 18:
            if(frame >= startTick)
            {
                if(shape != null)
                    shape.drawFrameClamped(frame / 2 % shape.frameCount, posX, posY, 5, 3, g);
                drawTrail(g, -2560, -1);
            }
            break;

        case 4:
            // In the second phase, frames 1 and 2 alternate while frame is below 5, and frame 0
            // then blinks on even ticks. The first phase blinks frame 0 until frame reaches 7 and
            // alternates after that.
            if(!attacking)
            {
                if(frame < startTick - 5)
                {
                    shape.drawFrameCut(frame / frameDelay % 2 == 0 ? 1 : 2, posX, posY, 0, alpha, 0, 33, g);
                    break;
                }
                if(frame % 2 == 0)
                    shape.drawFrameCut(0, posX, posY, 0, alpha, 0, 33, g);
                break;
            }
            if(frame >= startTick - 3)
            {
                shape.drawFrameCut(frame / frameDelay % 2 == 0 ? 1 : 2, posX, posY, 0, alpha, 0, 33, g);
                break;
            }
            if(frame % 2 == 0)
                shape.drawFrameCut(0, posX, posY, 0, alpha, 0, 33, g);
            break;

        case 10:
            if(index < 5)
                shape.drawFrameClamped(frame / frameDelay % shape.frameCount, posX, posY, 0, 33, g);
            break;

        case 304: 
            // displayAngle is used as the frame index: 0 until the first hit in advance(), then 1.
            shape.drawFrameClamped(displayAngle, posX, posY, facing, 3, g);
            break;

        case 100:
            // Drawn while frame is below maxTicks; advance() resets frame to 0 on arrival, so it
            // shows again for the closing ticks.
            if(frame < maxTicks)
                shape.drawFrame(0, posX, posY, 0, 33, g);
            break;

        case 8:
            if(frame >= startTick)
                paintSprite(g, shape, target.posX, target.posY, sprite);
            break;

        case 38:
            int lift = 5;
            if(target.type != 1)
                lift = 10;
            int shiftX = 0;
            if(target.inTrade)
                shiftX = 10;
            shape.drawFrameClamped(frame / frameDelay % shape.frameCount, target.posX + shiftX, target.posY + target.drawOffsetY - target.height - lift, 0, 33, g);
            break;

        case 55:
            // Bursts every 20 global frames, and a pair to either side every 50 frames, started
            // from the drawing call.
            if(GameCanvas.frameCount % 20 == 0)
            {
                GameScreen.addBoomEffect(205, target.posX, target.posY, repeatCount, 0);
                GameScreen.addBoomEffect(31, target.posX, target.posY + 5, repeatCount, 0);
            }
            if(GameCanvas.frameCount % 50 == 0)
            {
                GameScreen.addBoomEffect(205, target.posX - 10, target.posY, repeatCount, 0);
                GameScreen.addBoomEffect(205, target.posX + 10, target.posY, repeatCount, 0);
            }
            break;

        case 401: 
            for(int i = 0; i < particles.size(); i++)
            {
                PointEffect point = (PointEffect)particles.get(i);
                point.icon.drawFrameClamped(point.frameIndex, point.x, point.y, 0, 3, g);
            }

            break;

        case 402: 
            if(frame > startTick)
                shape.drawFrame(frame / frameDelay % 2, target.posX, target.posY + 5, 0, 33, g);
            break;

        case 407: 
            if(frame >= startTick)
                paintSprite(g, shape, target.posX, target.posY, sprite);
            break;

        case 404: 
            // For frames 0 to 19, the drawing flickers between sprite and icon on alternate global
            // frames and holds frame 0 after frame 10. From frame 20 until maxTicks, shape
            // animates at 2 ticks per frame.
            if(frame < maxTicks)
                if(frame >= 20)
                {
                    if(shape != null)
                        shape.drawFrameClamped(frame / 2 % shape.frameCount, posX, posY, 5, 3, g);
                } else
                {
                    int frameIndex = frame / 2 % shape.frameCount;
                    if(frame > 10)
                        frameIndex = 0;
                    if(GameCanvas.frameCount % 2 == 0)
                    {
                        if(sprite != null)
                            sprite.drawFrameClamped(frameIndex, posX, posY, 5, 3, g);
                    } else
                    if(icon != null)
                    {
                        icon.drawFrameClamped(frameIndex, posX, posY, 5, 3, g);
                    }
                }
            break;

        case 50:
            shape.drawFrameClamped(frame / frameDelay % shape.frameCount, target.posX, target.posY, 0, 33, g);
            break;
        }
    }

    private void renderAt(ScaledGraphics graphics, boolean flag)
    {
        shape.drawFrame(frame / frameDelay % shape.frameCount, target.posX, target.posY, 0, 33, graphics);
        // When flag is set, a burst is started every 20 global frames.
        if(flag && GameCanvas.frameCount % 20 == 0)
            GameScreen.addBoomEffect(205, target.posX, target.posY, repeatCount, 0);
    }

    private void renderPair(ScaledGraphics graphics)
    {
        // The same frame is drawn on both sides, 10 pixels beyond half the target's width:
        // direction 2 on the left and 0 on the right.
        shape.drawFrame(frame / frameDelay % shape.frameCount, target.posX - target.width / 2 - 10, target.posY, 2, 33, graphics);
        shape.drawFrame(frame / frameDelay % shape.frameCount, target.posX + target.width / 2 + 10, target.posY, 0, 33, graphics);
    }

    // Spawns a few particles that fly from beside the caster towards points spread around the target.
    private void spawnParticles()
    {
        maxTicks = 60;
        shape = new SpriteAnimation(196);
        // The start sits 10 to 20 pixels to one side of the caster, or of the fixed point, and at
        // the camera's y.
        if(!fixedPosition)
            posX = source.posX + (source.facing == 0 ? -MathUtil.randomRange(10, 20) : MathUtil.randomRange(10, 20));
        else
            posX += facingOpposite == 0 ? -MathUtil.randomRange(10, 20) : MathUtil.randomRange(10, 20);
        posY = Screen.camera.y;
        int count = MathUtil.randomRange(3, 5);
        // Landing points are spaced about 20 apart around the target's x. For example, with 4
        // particles and a random 25, spread is 50, so the offsets are -50, -29, -8 and 13 when
        // each step is 21.
        int spread = (count * MathUtil.randomRange(20, 30)) / 2;
        for(int i = 0; i < count; i++)
        {
            PointEffect e = new PointEffect();
            e.direction = posX > target.posX ? 2 : 0;
            e.x = posX + MathUtil.randomRange(20, 30) * (e.direction == 0 ? 1 : -1);
            e.y = posY - MathUtil.randomRange(20, 30);
            e.frameIndex = MathUtil.randomRange(0, 3);
            // Particles with frameIndex 0 get the larger hit radius, 10 to 13 instead of 7 to 10.
            e.width = MathUtil.randomRange(7, 10);
            if(e.frameIndex == 0)
                e.width = MathUtil.randomRange(10, 13);
            e.targetX = target.posX + (e.direction == 0 ? i * MathUtil.randomRange(20, 21) - spread : i * -MathUtil.randomRange(20, 21) + spread);
            e.groundY = target.posY;
            initParticle(e.width, null, false, e);
            e.lifeEnd = maxTicks;
            particles.add(e);
        }

    }

    private void updateParticles()
    {
        for(int i = 0; i < particles.size(); i++)
        {
            PointEffect e = (PointEffect)particles.get(i);
            if(e == null)
                continue;
            boolean msl = true;
            int effectId;
            // A particle within 20 pixels of its goal whose next step lands on walkable ground
            // snaps to the tile and bursts. It is then removed and skips the check below.
            if(MathUtil.absValue(e.x - e.targetX) < 20 && MathUtil.absValue(e.y - e.groundY) < 20 && GameCanvas.itemPanelA.isWalkable(e.x + e.dx, e.y + e.dy))
            {
                e.y = (e.y + e.dy) / TileMap.TILE_SIZE * TileMap.TILE_SIZE;
                e.dy = 0;
                e.frame = e.lifeEnd;
                msl = false;
                effectId = 133;
                if(e.frameIndex == 0)
                    effectId = 134;
                int hitY = e.y;
                GameScreen.addBoomEffect(effectId, e.x, hitY, 0, 0);
                particles.remove(e);
                i--;
                continue;
            }
            // msl is still true here, so a burst from this branch is drawn at groundY. When the
            // target is away, particles keep flying without bursting until the end check below.
            e.advance();
            if(!target.isAway && (MathUtil.absValue(e.x - e.targetX) < MathUtil.absValue(e.width) && MathUtil.absValue(e.y - e.groundY) < MathUtil.absValue(e.width) || e.frame > e.lifeEnd))
            {
                effectId = 133;
                if(e.frameIndex == 0)
                    effectId = 134;
                int hitY = msl ? e.groundY : e.y;
                GameScreen.addBoomEffect(effectId, e.x, hitY, 0, 0);
                particles.remove(e);
                i--;
            }
        }

        // Ends when every particle is gone or when frame passes maxTicks, even if particles
        // remain.
        if(particles.size() == 0 || frame > maxTicks)
            release();
    }

    private void renderParticles(ScaledGraphics graphics)
    {
        if(frame < maxTicks)
        {
            for(int i = 0; i < particles.size(); i++)
            {
                PointEffect e = (PointEffect)particles.get(i);
                // Adds 0 or 4 to the frame every two ticks, alternating between frames 0 to 3 and
                // 4 to 7; frameIndex 1 at frame 2 draws frame 5.
                shape.drawFrame(e.frameIndex + (e.frame / 2 % 2 << 2), e.x, e.y, e.direction, 3, graphics);
            }

        }
    }
}

/*
 * Runs one timed skill or status effect that links an owner actor to a target actor, with the kind
 * chosen by the integer phase passed in. The constructor sets the sprites, start point, heading
 * and target flags for that phase. advance() then moves, counts and expires the effect one tick at
 * a time, and render() draws it from the same fields, most of them inherited from SkillEffect3.
 * reset() ends the effect: when loot is positive it applies pending hits to the QuestEntry targets
 * through dropItem, it undoes the target flags the constructor set, and it marks the effect hidden
 * with tick -1. Effects flagged attacking end in two stages, because their first reset only
 * restarts the tick for a closing stage.
 */
package game7;

import game.com.team.sttt2.GameCanvas;

public final class Creature extends SkillEffect3
{
    /**
     * Lists the phases that hit every entry in fireTargets rather than only the single target's
     * entry; reset uses it to choose which entries take damage and change state.
     */
    public static boolean isSpellType(int type)
    {
        if (type == 304 || type == 404 || type == 20 || type == 21 || type == 105 || type == 106 || type == 55)
        {
            return true;
        }

        return false;
    }

    /**
     * Hit switch read by reset: with the default -1, or any value of zero or less, ending the
     * effect applies no damage and changes no target state; setLoot sets it.
     */
    private int loot = -1;
    private short animId;              // effect emitted each tick in phases 28-31
    /**
     * Lifetime limit that advance compares with the elapsed MainCanvas.frameTime divided by 100; a
     * value of -1 turns the limit off.
     */
    public short timeout;
    /**
     * Ticks each animation frame is held for in the tick / frameDelay % frameCount frame formulas;
     * 4 by default, 2 for phases 22 and 303.
     */
    private int frameDelay;
    private int idleTimer;          // countdown while inactive (phase 404)
    /**
     * Fourth argument handed to followPoint for phases 28 to 31, fixed per phase in the
     * constructor.
     */
    private short attackRange;
    private int blink = 0;
    /**
     * Passed through to drawFrameCutWh by the phase 4 renderer; advance raises it to 10 once the
     * grab lets go or lands.
     */
    private int alpha = 0;
    /**
     * MainCanvas.frameTime at construction, the zero point of the timeout measure; it stays zero
     * when the constructor returns early.
     */
    private long spawnTime;
    /**
     * Launch offsets from the owner, set only for phases 12 to 15, 201 and 202: (7, -7) when the
     * owner faces 0, else (-8, -7). Phases 13 to 15, 201 and 202 add them to the owner's position.
     */
    private int spawnOffsetX;
    private int spawnOffsetY;
    /**
     * Marks a two-stage effect: while true, reset only restarts the tick and clears this flag and
     * timed instead of ending the effect. Set for phases 4, 50 and 402.
     */
    private boolean attacking;
    /**
     * Lets the timeout end the effect. The first reset of an attacking effect clears it, so the
     * closing stage runs until its own phase code in advance calls reset.
     */
    private boolean timed;
    /**
     * False for an effect held back at creation, either a phase 404 effect whose owner already has
     * a phase 78 bullet or a constructor that returned early. While false, advance only counts
     * idleTimer down and render draws nothing.
     */
    public boolean active5;
    /**
     * True once the caller supplies an x or y above zero; phase setup then keeps that point
     * instead of placing the effect on the owner or the target.
     */
    private boolean hasPosition = false;
    /**
     * Set by phase 4 once the falling target reaches solid ground, so the fall stops for the rest
     * of that stage.
     */
    private boolean hit = false;

    /**
     * Builds the effect for phase effectType. With no victim or no target list it returns before
     * any setup and leaves active5 false. The first advance call then drops idleTimer from 0 to -1
     * and resets the effect.
     */
    public Creature(int effectType, Actor source, Actor victim, short timeoutTicks, ItemList targets, int x, int y)
    {
        this.phase = effectType;
        this.owner = source;
        this.target = victim;
        this.timeout = timeoutTicks;
        this.fireTargets = targets;

        // A positive x or y is kept twice: here in widthPx and damage, and, once past the null
        // checks below, as the start position with hasPosition set.
        if (x > 0)
        {
            this.widthPx = x;
        }

        if (y > 0)
        {
            this.damage = y;
        }

        if (victim == null)
        {
            return;
        }

        if (this.fireTargets == null)
        {
            return;
        }

        // Default anchor: the victim's x, and a y 5 px below the top of its drawn body.
        this.spawnTime = MainCanvas.frameTime;
        this.pulse = 0;
        this.posX = victim.posX;
        this.posY = victim.posY + victim.drawOffsetY - victim.height + 5;

        // With a supplied x the effect faces 2 when that x lies at or left of the victim, else 0.
        // Without one it takes the facing opposite to the source's.
        if (x > 0)
        {
            this.hasPosition = true;
            this.posX = x;

            if (victim != null)
            {
                this.facing = this.posX <= victim.posX ? 2 : 0;
            }
            else if (source != null)
            {
                this.facing = source.facing == 0 ? 2 : 0;
            }
        }
        else if (source != null)
        {
            this.facing = source.facing == 0 ? 2 : 0;
        }

        if (y > 0)
        {
            this.hasPosition = true;
            this.posY = y;
        }

        // facingAlt holds the other facing of the 0/2 pair; spawnSwarm and phase 401 read it.
        this.facingAlt = this.facing == 0 ? 2 : 0;
        // colorIndex 1 lets dropItem show the full damage; phase 401 raises it to 5, so each of
        // its five particles shows a fifth.
        this.colorIndex = 1;
        this.attacking = false;
        this.timed = true;
        this.frameDelay = 4;

        if (source != null)
        {
            // The offset block has no break and falls into the empty default, so only these six
            // phases get non-zero spawn offsets.
            byte ownerFacing = (byte)source.facing;

            switch (this.phase)
            {
                case 12:
                case 13:
                case 14:
                case 15:
                case 201:
                case 202:
                    if (ownerFacing == 0)
                    {
                        this.spawnOffsetX = 7;
                        this.spawnOffsetY = -7;
                    }
                    else
                    {
                        this.spawnOffsetX = -8;
                        this.spawnOffsetY = -7;
                    }

                default:
            }
        }

        Creature creature = this;

        switch (this.phase)
        {
            // Phases 1 to 3 only pick an icon sprite; render draws it above the target's head, and
            // only the timeout ends them.
            case 1:
                creature.animUp = new Sprite(164);
                break;
            case 2:
                creature.animUp = new Sprite(165);
                break;
            case 3:
                creature.animUp = new Sprite(166);
                break;
            // Phase 4 is a grab. Unless KeyState reports the target's npcClass as down, the target
            // casts phase 50 on the source. The target is frozen, and while that key state holds,
            // advance drops it after tick passes startTime 10, with velY starting at 5.
            case 4:
            {
                Creature self = creature;

                if (!creature.hasPosition)
                {
                    self.posX = self.target.posX;
                    self.posY = self.target.posY;
                }

                if (!KeyState.isDown(self.target.npcClass))
                {
                    self.target.castSkill(50, self.owner, (short) - 1, 0, 0, self.fireTargets, -1, -1);
                }

                self.pulse = 1;
                self.animUp = new Sprite(44);
                self.attacking = true;
                self.target.isFrozen = true;
                self.startTime = 10;
                self.velY = 5;
                break;
            }
            // Each target flag set below (isStunned, flagZ and flagL, flagH, isRooted, the follow
            // target, flagD to flagG, flagK, isInvincible) is cleared again in the matching case
            // of reset, as is isFrozen from phase 4.
            case 5:
                creature.animUp = new Sprite(162);
                creature.target.isStunned = true;
                break;
            case 6:
                creature.animUp = new Sprite(194);
                creature.target.flagZ = true;
                creature.target.flagL = true;
                break;
            case 7:
                creature.animUp = new Sprite(37);
                break;
            // Phases 8 and 407 draw a repeated sprite pair from startTime on and end in advance
            // once tick passes duration. A roll of 17 gives duration 18 here and 27 for phase 407.
            case 8:
            {
                SkillEffect3 effect = creature;
                creature.animUp = new Sprite(191);
                effect.animDown = new Sprite(192);
                effect.startTime = 1;
                effect.duration = MathUtil.randomRange(15, 20) + effect.startTime;
                break;
            }
            case 9:
            {
                SkillEffect3 effect = creature;
                // Phase 9 has no sprite of its own: it spawns effect 34 on the target and sets
                // flagH, and reset clears the flag and spawns effect 34 again.
                GameScreen.addEffectOnChar(34, 0, effect.target.posX, effect.target.posY + effect.target.drawOffsetY - 5, effect.target, 0, 0, 2000);
                effect.target.flagH = true;
                break;
            }
            case 10:
            {
                SkillEffect3 effect = creature;
                creature.animUp = new Sprite(162);
                effect.fired = false;
                // The marker starts half the target's height above its base line. advance moves it
                // down one pixel per tick and wraps it after 20, and render shows it only while
                // stageIndex is below 5. For example, height 40 cycles -20 to 20 and is visible
                // from -20 to 4.
                effect.stageIndex = -effect.target.height / 2;
                break;
            }
            case 11:
                creature.animUp = new Sprite(168);
                creature.target.isRooted = true;
                break;
            case 12:
            {
                SkillEffect3 effect = creature;

                if (!creature.hasPosition)
                {
                    effect.posX = effect.owner.posX;
                    effect.posY = effect.owner.posY + effect.owner.drawOffsetY;
                }

                // originY keeps a frame picked by owner.randomFrame(2, 3). advance restores it at
                // the end of each tick, and render draws it only when it is not -1.
                effect.originY = effect.owner.randomFrame(2, 3);
                effect.animDown = new Sprite(2);
                effect.scale = 10;
                effect.aimAt(effect.scale, effect.target);
                // waveIndex starts at the third pattern slot. burstIndex 0 means the shot is still
                // travelling toward its aim point.
                effect.waveIndex = 2;
                effect.burstIndex = 0;
                break;
            }
            // Phases 13 and 201 launch from the owner's hand offset and pass startTime 4 to
            // followPoint each tick in advance; phases 14 and 202 below differ only in sprite and
            // followPoint arguments.
            case 13:
            case 201:
            {
                Creature self = creature;

                if (!creature.hasPosition)
                {
                    self.posX = self.owner.posX + self.spawnOffsetX;
                    self.posY = self.owner.posY + self.owner.drawOffsetY + self.spawnOffsetY;
                }

                self.animUp = new Sprite(7);
                self.aimAt(15, self.target);
                self.startTime = 4;
                break;
            }
            case 14:
            {
                Creature self = creature;

                if (!creature.hasPosition)
                {
                    self.posX = self.owner.posX + self.spawnOffsetX;
                    self.posY = self.owner.posY + self.owner.drawOffsetY + self.spawnOffsetY;
                }

                self.animUp = new Sprite(117);
                self.aimAt(14, self.target);
                self.startTime = 4;
                break;
            }
            case 15:
            {
                Creature self = creature;

                if (!creature.hasPosition)
                {
                    self.posX = self.owner.posX + self.spawnOffsetX;
                    self.posY = self.owner.posY + self.owner.drawOffsetY + self.spawnOffsetY;
                }

                // duration 60 bounds the homing. initHeading with the owner, then angleForTick,
                // gives the starting draw angle, and advance refreshes it each tick while homing.
                self.duration = 60;
                self.animUp = new Sprite(19);
                self.animDown = new Sprite(20);
                self.scale = 30;
                self.initHeading(true, self.owner);
                self.angle = self.angleForTick(self.heading);
                break;
            }
            // Phase 16 drops 3 to 5 sprites from the top of sharedLayerA around the target's x,
            // each scattered by randomOffset(20) horizontally and randomOffset(13) vertically.
            case 16:
            {
                SkillEffect3 effect = creature;
                creature.animUp = new Sprite(77);
                int count = MathUtil.randomRange(3, 5);
                effect.posX = effect.target.posX;
                effect.posY = BaseScreen.sharedLayerA.topY;

                for (int i = 0; i < count; ++i)
                {
                    SpriteEffect particle;
                    (particle = new SpriteEffect()).x = effect.posX + MathUtil.randomOffset(20);
                    particle.y = effect.posY + MathUtil.randomOffset(13);
                    particle.targetY = effect.target.posY;
                    // colorB picks the sprite frame and, below, the fall speed: frame 0 gets 9 to
                    // 12, frames 1 and 2 get 6 to 8, and the rest get 3 to 5. endTime is a start
                    // delay of randomBelow(15) ticks, and the particle neither moves nor draws
                    // until its age reaches it.
                    particle.colorB = MathUtil.randomRange(0, effect.animUp.frameCount);
                    particle.angle = MathUtil.randomBelow(2);
                    particle.endTime = MathUtil.randomBelow(15);
                    particle.vy = -MathUtil.randomRange(6, 9);

                    if (particle.colorB == 0)
                    {
                        particle.vy = MathUtil.randomRange(9, 12);
                    }
                    else if (particle.colorB == 1 || particle.colorB == 2)
                    {
                        particle.vy = MathUtil.randomRange(6, 8);
                    }
                    else
                    {
                        particle.vy = MathUtil.randomRange(3, 5);
                    }

                    effect.particles.add(particle);
                }

                break;
            }
            // Phases 17 and 101 share spawnSwarm, updateProjectiles and drawProjectiles.
            case 17:
                creature.spawnSwarm();
                break;
            case 18:
            {
                SkillEffect3 effect = creature;
                creature.duration = 10;
                effect.startTime = 7;
                effect.posX = effect.target.posX;
                effect.posY = BaseScreen.sharedLayerA.topY + 20;
                // The start point ends 50 px above the top of the target's drawn body; advance
                // aims a path from there and ends the effect once tick passes duration 10.
                effect.posY = effect.target.posY + effect.target.drawOffsetY - effect.target.height - 50;
                GameScreen.addEffect(40, effect.posX, effect.posY, 0, effect.facing);
                break;
            }
            // Phase 21 spawns effect 137 at the target's middle and ends once tick passes duration
            // 10.
            case 21:
            {
                SkillEffect3 effect = creature;
                creature.duration = 10;
                effect.startTime = 7;
                effect.posX = effect.target.posX;
                effect.posY = effect.target.posY + effect.target.drawOffsetY - effect.target.height / 2;
                GameScreen.addEffect(137, effect.posX, effect.posY, 0, effect.facing);
                break;
            }
            case 22:
                creature.animUp = new Sprite(206);
                creature.frameDelay = 2;
                break;
            case 23:
                creature.animUp = new Sprite(205);
                break;
            // Phases 28 to 31 share one flight. Each picks a sprite, the effect it emits every
            // tick as a trail (animId) and the followPoint argument (attackRange).
            case 28:
            case 29:
            case 30:
            case 31:
            {
                Creature self = creature;

                if (creature.phase == 28)
                {
                    self.animUp = new Sprite(184);
                    self.animId = 22;
                    self.attackRange = 145;
                }
                else if (self.phase == 29)
                {
                    self.animUp = new Sprite(185);
                    self.animId = 142;
                    self.attackRange = 119;
                }
                else if (self.phase == 30)
                {
                    self.animUp = new Sprite(187);
                    self.animId = 143;
                    self.attackRange = 30;
                }
                else if (self.phase == 31)
                {
                    self.animUp = new Sprite(189);
                    self.animId = 144;
                    self.attackRange = 118;
                }

                // The default start is the owner's mid-height, facing 2 when the owner stands
                // right of the target.
                if (!self.hasPosition)
                {
                    self.posX = self.owner.posX;
                    self.posY = self.owner.posY + self.owner.drawOffsetY - self.owner.height / 2;

                    if (self.owner.posX > self.target.posX)
                    {
                        self.facing = 2;
                    }
                    else
                    {
                        self.facing = 0;
                    }
                }

                self.scale = 6;
                self.aimAt(self.scale, self.target);
                self.startTime = 2;
                break;
            }
            // The target follows the owner until reset calls clearFollowTarget.
            case 32:
                creature.animUp = new Sprite(168);
                creature.target.setFollowTarget(creature.owner);
                break;
            // Sends the target to the effect's point, which is the victim anchor or the supplied x
            // and y; reset has no matching undo for this phase.
            case 33:
                creature.target.setMoveTarget(creature.posX, creature.posY);
                break;
            case 34:
                creature.target.flagE = true;
                creature.target.refreshEffects();
                break;
            case 35:
                creature.target.flagF = true;
                creature.target.refreshEffects();
                break;
            case 36:
                creature.target.flagD = true;
                creature.target.refreshEffects();
                break;
            case 37:
                creature.target.flagG = true;
                creature.target.refreshEffects();
                break;
            case 38:
                creature.animUp = new Sprite(210);
                creature.target.flagZ = true;
                creature.target.flagK = true;
                break;
            case 39:
                creature.animUp = new Sprite(205);
                break;
            // Phase 50 is two-stage: advance holds its first frames while attacking, then plays
            // one full cycle after the first reset.
            case 50:
                creature.animUp = new Sprite(167);
                creature.attacking = true;
                break;
            // Phase 55 marks the owner with effect 129 here; render spawns its effects around the
            // target on frame-counter intervals.
            case 55:
                creature.animUp = new Sprite(156);

                if (creature.owner != null)
                {
                    GameScreen.addEffect(129, creature.owner.posX, creature.owner.posY + creature.owner.drawOffsetY - creature.owner.height / 2, 0, 0);
                }

                break;
            // Phase 100 falls from the top of sharedLayerA at the target's x to the first solid
            // tile under the target. duration 30 also seeds headAngle.
            case 100:
            {
                SkillEffect3 effect = creature;
                creature.duration = 30;
                effect.headAngle = effect.duration;
                effect.animUp = new Sprite(160);
                effect.fired = false;
                effect.posX = effect.target.posX;
                effect.posY = BaseScreen.sharedLayerA.topY;
                effect.targetX = effect.target.posX;
                int offset = 0;

                // scan downward for the first solid tile below the target
                while (true)
                {
                    // The scan stops once offset reaches GameCanvas.screenTilesHeight; if no solid
                    // tile is met, targetY keeps its earlier value.
                    if (offset >= GameCanvas.screenTilesHeight)
                    {
                        break;
                    }

                    if (MainCanvas.mapManager.isSolidAt(effect.target.posX, effect.target.posY + offset))
                    {
                        // Integer division snaps the hit to the top of its tile. With a 16 px
                        // tile, a hit at y 70 gives 70 / 16 * 16 = 64.
                        effect.targetY = (effect.target.posY + offset) / MapManager.TILE_SIZE * MapManager.TILE_SIZE;
                        break;
                    }

                    offset += MapManager.TILE_SIZE;
                }

                effect.clampMove(MathUtil.randomRange(7, 13), effect.targetX, effect.targetY);
                break;
            }
            case 101:
                creature.spawnSwarm();
                break;
            // Phases 102 and 103 differ only in scale, 10 against 6, and in the last followPoint
            // argument in advance, 118 against -1. Both start at the owner facing the target.
            case 102:
            {
                SkillEffect3 effect = creature;

                if (!creature.hasPosition)
                {
                    effect.posX = effect.owner.posX;
                    effect.posY = effect.owner.posY + effect.owner.drawOffsetY - 10;

                    if (effect.owner.posX > effect.target.posX)
                    {
                        effect.facing = 2;
                    }
                    else
                    {
                        effect.facing = 0;
                    }
                }

                effect.headAngle = 0;
                effect.scale = 10;
                effect.animUp = new Sprite(140);
                effect.aimAt(effect.scale, effect.target);
                break;
            }
            case 103:
            {
                SkillEffect3 effect = creature;

                if (!creature.hasPosition)
                {
                    effect.posX = effect.owner.posX;
                    effect.posY = effect.owner.posY + effect.owner.drawOffsetY - 10;

                    if (effect.owner.posX > effect.target.posX)
                    {
                        effect.facing = 2;
                    }
                    else
                    {
                        effect.facing = 0;
                    }
                }

                effect.headAngle = 0;
                effect.scale = 6;
                effect.animUp = new Sprite(140);
                effect.aimAt(effect.scale, effect.target);
                break;
            }
            // Phase 104 sits on the first solid tile under the target, found with the same
            // downward scan as phase 100, and spawns effect 136 there at both start and end.
            case 104:
            {
                SkillEffect3 effect = creature;
                creature.posX = effect.target.posX;
                int offset = 0;

                // scan downward for the first solid tile below the target
                while (true)
                {
                    if (offset >= GameCanvas.screenTilesHeight)
                    {
                        break;
                    }

                    if (MainCanvas.mapManager.isSolidAt(effect.target.posX, effect.target.posY + offset))
                    {
                        effect.posY = (effect.target.posY + offset) / MapManager.TILE_SIZE * MapManager.TILE_SIZE;
                        break;
                    }

                    offset += MapManager.TILE_SIZE;
                }

                effect.animUp = new Sprite(149);
                // Frames advance every 3 ticks and the last frame is held 20 more ticks. For
                // example, 6 frames give 6 * 3 + 20 = 38 ticks, the span render and advance both
                // use.
                effect.duration = effect.animUp.frameCount * 3 + 20;
                GameScreen.addEffect(136, effect.posX, effect.posY, 0, 0);
                break;
            }
            case 202:
            {
                Creature self = creature;

                if (!creature.hasPosition)
                {
                    self.posX = self.owner.posX + self.spawnOffsetX;
                    self.posY = self.owner.posY + self.owner.drawOffsetY + self.spawnOffsetY;
                }

                self.animUp = new Sprite(10);
                self.aimAt(15, self.target);
                self.startTime = 4;
                break;
            }
            case 301:
                creature.animUp = new Sprite(156);
                break;
            // Phase 302 makes the target invincible and spawns effect 39 15 px to the side it
            // faces; reset clears the flag and spawns the effect again.
            case 302:
            {
                SkillEffect3 effect = creature;
                GameScreen.addEffect(39, effect.target.posX + (effect.target.facing == 0 ? 15 : -15), effect.target.posY + effect.target.drawOffsetY, 0, 0);
                effect.target.isInvincible = true;
                break;
            }
            case 303:
                creature.animUp = new Sprite(130);
                creature.frameDelay = 2;
                break;
            // Phase 304 flies level for ten tiles (originX) from its start toward the target's
            // side. headAngle doubles as the drawn frame: it starts at 0 and becomes 1 after a
            // hit.
            case 304:
            {
                Creature self = creature;
                creature.originX = 10 * MapManager.TILE_SIZE;
                self.animUp = new Sprite(132);

                if (!self.hasPosition)
                {
                    self.posY = self.owner.posY + self.owner.drawOffsetY - 10;
                    self.targetY = self.posY;

                    if (self.owner.posX > self.target.posX)
                    {
                        self.posX = self.owner.posX;
                        self.targetX = self.posX - self.originX;
                        self.facing = 2;
                    }
                    else
                    {
                        self.posX = self.owner.posX;
                        self.targetX = self.posX + self.originX;
                        self.facing = 0;
                    }
                }
                else
                {
                    // With a supplied point, the effect only lifts it by 10 px and takes its
                    // direction from that point instead of from the owner.
                    self.posY -= 10;
                    self.targetY = self.posY;

                    if (self.posX > self.target.posX)
                    {
                        self.targetX = self.posX - self.originX;
                        self.facing = 2;
                    }
                    else
                    {
                        self.targetX = self.posX + self.originX;
                        self.facing = 0;
                    }
                }

                self.headAngle = 0;
                self.scale = 7;
                self.aimAt(self.scale, null);
                break;
            }
            // Phase 401 forms five homing particles into an arrowhead 30 px ahead of the owner, or
            // of the supplied point. Rows sit at y offsets -16, -8, 0, 8 and 16, with x pulled
            // back 6, 2, 0, 2 and 6 px toward the caster. For example, offset 30 gives step -2, so
            // the outer rows sit at baseX - 6.
            case 401:
            {
                Creature self = creature;
                creature.colorIndex = 5;

                for (int i = 0; i < 5; ++i)
                {
                    SpriteEffect particle = new SpriteEffect();
                    int offset = self.facingAlt == 0 ? 30 : -30;
                    int baseX = self.posX + offset;
                    int baseY = self.posY;

                    if (!self.hasPosition)
                    {
                        offset = self.owner.facing == 0 ? 30 : -30;
                        baseX = self.owner.posX + offset;
                        baseY = self.owner.posY + self.owner.drawOffsetY - self.owner.height / 2;
                    }

                    int step = offset < 0 ? 2 : -2;

                    if (i == 0)
                    {
                        particle.animation = new Sprite(134);
                        particle.x = baseX + step * 3;
                        particle.y = baseY - 16;
                    }

                    if (i == 1)
                    {
                        particle.animation = new Sprite(135);
                        particle.x = baseX + step * 1;
                        particle.y = baseY - 8;
                    }

                    if (i == 2)
                    {
                        particle.animation = new Sprite(20);
                        particle.x = baseX;
                        particle.y = baseY;
                    }

                    if (i == 3)
                    {
                        particle.animation = new Sprite(136);
                        particle.x = baseX + step * 1;
                        particle.y = baseY + 8;
                    }

                    if (i == 4)
                    {
                        particle.animation = new Sprite(137);
                        particle.x = baseX + step * 3;
                        particle.y = baseY + 16;
                    }

                    // Each particle homes with speed 15 (its duration) for lifeTicks 60 ticks,
                    // then lands on the target in advance.
                    particle.lifeTicks = 60;
                    particle.hitHeight = 30;
                    particle.duration = 15;
                    SkillEffect3.initParticleHeading(true, 0, particle);
                    particle.colorB = 0;
                    self.particles.add(particle);
                }

                break;
            }
            // Phase 402 is two-stage: it spawns effect 40 on the target now and again in the
            // closing stage, and render draws it only after startTime 10.
            case 402:
            {
                Creature self = creature;
                creature.animUp = new Sprite(152);
                self.attacking = true;
                self.startTime = 10;
                GameScreen.addEffect(40, self.target.posX, self.target.posY + self.target.drawOffsetY - self.target.height / 2, 0, 0);
                break;
            }
            case 404:
            {
                SkillEffect3 effect = creature;
                creature.idleTimer = 110;
                effect.animUp = new Sprite(56);
                effect.animDown = new Sprite(45);
                effect.animIdle = new Sprite(147);
                // The lifetime is 20 ticks of flicker plus animUp played at half speed. For
                // example, 8 frames give 20 + 16 = 36.
                effect.duration = 20 + 2 * effect.animUp.frameCount;
                effect.posX = effect.target.posX;
                effect.posY = effect.target.posY + effect.target.drawOffsetY - effect.target.height - effect.animUp.frameHeight;
                break;
            }
            case 407:
            {
                SkillEffect3 effect = creature;
                creature.animUp = new Sprite(53);
                effect.animDown = new Sprite(54);
                effect.startTime = 10;
                effect.duration = MathUtil.randomRange(15, 20) + effect.startTime;
            }
        }

        Creature self = this;
        this.active5 = true;

        // A phase 404 effect whose owner already has a phase 78 bullet starts inactive at that
        // bullet's position, where the last match wins. It ends when its idleTimer of 110 ticks
        // runs out.
        if (self.phase == 404)
        {
            for (int i = 0; i < ObjectGroups.bulletGroup.size(); ++i)
            {
                SkillEffect3 other;

                if ((other = (SkillEffect3)ObjectGroups.bulletGroup.get(i)) != null && other.owner != null && other.owner == self.owner && other.phase == 78)
                {
                    self.active5 = false;
                    self.posX = other.posX;
                    self.posY = other.posY;
                }
            }
        }

        // An effect whose owner is another actor's off-view, unhidden body is reset at once. So is
        // an effect given a non-zero x and y whose 20 by 20 box is off screen. For an attacking
        // effect this reset only starts the closing stage.
        boolean visible = true;
        Actor ownerChar;

        if (this.owner != null && ((ownerChar = GameScreen.findCharByTypeAndId(this.owner.id, this.owner.type)) != null && GameScreen.player != null && ownerChar != GameScreen.player && !GameScreen.isInView(ownerChar.posX - ownerChar.width / 2, ownerChar.posY - ownerChar.height, ownerChar.width, ownerChar.height) && !ownerChar.hidden))
        {
            visible = false;
        }

        if (x != 0 && y != 0)
        {
            if (!GameScreen.isInView(this.posX - 10, this.posY - 10, 20, 20))
            {
                visible = false;
            }
        }

        if (!visible)
        {
            this.reset();
        }
    }

    /**
     * Arms the damage step of reset: any loot above zero makes reset apply hits to the fire
     * targets and set their state to 3.
     */
    public final void setLoot(int loot, int unused)
    {
        this.loot = loot;
    }

    /**
     * Applies one entry's hit right away, then marks it done with colorIndex. Phases 304 and 401
     * call it on contact instead of waiting for reset.
     */
    private void collectItem(QuestEntry entry)
    {
        this.dropItem(entry);

        if (entry != null)
        {
            entry.markDone(this.colorIndex);
        }
    }

    public final void reset()
    {
        // This branch ends the effect for good; the else branch is the first reset of a two-stage
        // effect.
        if (!this.attacking)
        {
            if (this.particles.size() > 0)
            {
                this.particles.clear();
            }

            if (this.subTrail.size() > 0)
            {
                this.subTrail.clear();
            }

            // Hits come first, then state. dropItem skips entries already done, and the loop after
            // it sets state 3 on each remaining entry whose actor still exists and marks that
            // entry done.
            if (this.loot > 0)
            {
                ItemList targets = this.fireTargets;
                Creature self = this;

                if (targets != null && targets.size() != 0)
                {
                    if (isSpellType(self.phase))
                    {
                        for (int i = 0; i < targets.size(); ++i)
                        {
                            self.dropItem((QuestEntry)targets.get(i));
                        }
                    }
                    else
                    {
                        // Single-target phases apply only the entry matching the target's id and
                        // type.
                        self.dropItem(QuestEntry.findEntry(targets, self.target.id, self.target.type));
                    }
                }

                SkillEffect3 effect = this;

                if (isSpellType(this.phase))
                {
                    for (int i = 0; i < effect.fireTargets.size(); ++i)
                    {
                        QuestEntry entry;
                        Actor actor;

                        if (!(entry = (QuestEntry)effect.fireTargets.get(i)).done && (actor = Actor.findActor(entry.id, entry.type)) != null)
                        {
                            actor.setState(3);
                            entry.markDone(effect.colorIndex);
                        }
                    }
                }
                else
                {
                    effect.target.setState(3);
                }
            }

            // Undoes the target flags the constructor set for this phase; phases not listed leave
            // the target as it is.
            SkillEffect3 effect = this;

            switch (this.phase)
            {
                case 4:
                    effect.target.isFrozen = false;
                    break;
                case 5:
                    effect.target.isStunned = false;
                    break;
                case 6:
                    effect.target.flagL = false;
                    effect.target.flagZ = false;
                    break;
                case 9:
                    effect.target.flagH = false;
                    GameScreen.addEffectOnChar(34, 0, effect.target.posX, effect.target.posY + effect.target.drawOffsetY - 5, effect.target, 0, 0, 1000);
                    break;
                case 11:
                    effect.target.isRooted = false;
                    break;
                case 32:
                    effect.target.clearFollowTarget();
                    break;
                case 34:
                    effect.target.flagE = false;
                    effect.target.refreshEffects();
                    break;
                case 35:
                    effect.target.flagF = false;
                    effect.target.refreshEffects();
                    break;
                case 36:
                    effect.target.flagD = false;
                    effect.target.refreshEffects();
                    break;
                case 37:
                    effect.target.flagG = false;
                    effect.target.refreshEffects();
                    break;
                case 38:
                    effect.target.flagK = false;
                    effect.target.flagZ = false;
                    break;
                case 302:
                    effect.target.isInvincible = false;
                    GameScreen.addEffect(39, effect.target.posX + (effect.target.facing == 0 ? 15 : -15), effect.target.posY + effect.target.drawOffsetY, 0, 0);
            }

            this.hidden = true;
            this.tick = -1;
        }
        else
        {
            // Closing stage: tick restarts at 0 and the timeout no longer applies, so the phase
            // code in advance decides when the final reset comes. For example, phase 4 shakes the
            // target for 10 ticks, and phase 50 plays one full cycle.
            this.tick = 0;
            this.attacking = false;
            this.timed = false;
            SkillEffect3 effect = this;

            switch (this.phase)
            {
                case 4:
                    // Clears the target's phase 50 effects, the type the target cast when this
                    // grab began.
                    effect.target.clearAttackEffects(50);
            }
        }
    }

    /**
     * Applies one entry's hit to its actor. Null or done entries, missing actors and actors with
     * flagB or flagA are skipped. entry.posX is the amount shown and entry.posY the hp to set;
     * with colorIndex above 1 the hp instead drops by posX / colorIndex. For example, posX 100
     * with colorIndex 5 shows "20" and takes 500 hp to 480, provided entry.posY is below the
     * current hp.
     */
    private void dropItem(QuestEntry entry)
    {
        if (entry == null)
        {
            return;
        }

        if (entry.done)
        {
            return;
        }

        Actor victim;

        if ((victim = Actor.findActor(entry.id, entry.type)) != null && !victim.flagB && !victim.flagA)
        {
            // Only positive amounts play the hit reaction and change hp. Zero shows no text, and a
            // negative amount shows its text and nothing else.
            if (entry.posX > 0)
            {
                victim.takeHit((byte)1, this.owner);
            }

            SkillEffect.applyHit(entry, victim, this.owner);
            byte textColor = 1;

            // Players get text colour 5, other actors 1.
            if (victim.isPlayer)
            {
                textColor = 5;
            }

            String text = (new StringBuffer()).append(entry.posX).toString();

            if (this.colorIndex > 1)
            {
                text = (new StringBuffer()).append(entry.posX / this.colorIndex).toString();
            }

            if (entry.posX != 0)
            {
                GameScreen.addText(text, victim.posX, victim.posY + victim.drawOffsetY - victim.height, textColor);
            }

            if (entry.posX > 0)
            {
                if (entry.posY < victim.hp)
                {
                    if (this.colorIndex > 1)
                    {
                        victim.adjustHp((byte)0, victim.hp - entry.posX / this.colorIndex);
                    }
                    else
                    {
                        victim.adjustHp((byte)0, entry.posY);
                    }
                }

                victim.markActive();
            }

            SkillEffect.finishAttack(entry);
        }
    }

    public final void advance()
    {
        // Held-back effects only count idleTimer down and reset when it reaches zero.
        if (!this.active5)
        {
            --this.idleTimer;

            if (this.idleTimer <= 0)
            {
                this.reset();
            }
        }
        else
        {
            ++this.tick;

            if (this.tick > 300)
            {
                this.tick = 0;
            }

            if (this.timeout > -1 && this.timed)
            {
                // Elapsed frameTime is counted in steps of 100. For example, timeout 30 expires
                // once 3000 units have passed since spawnTime. After a two-stage effect's first
                // reset, timed is false and this check is skipped.
                if ((MainCanvas.frameTime - this.spawnTime) / (long) 100 >= (long)this.timeout)
                {
                    this.reset();
                    return;
                }
            }

            switch (this.phase)
            {
                // advance does nothing more for these phases; within advance, only the timeout
                // above ends them.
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
                {
                    Creature self = this;

                    // Once the grab begins the effect tracks the frozen target horizontally.
                    if (self.target != null && self.target.isFrozen)
                    {
                        self.posX = self.target.posX;
                    }

                    if (!self.attacking)
                    {
                        if (self.tick >= self.startTime)
                        {
                            self.reset();
                            GameScreen.addEffect(30, self.posX, self.posY, 0, self.facing);
                        }
                        else
                        {
                            // The closing stage shakes the target 2 px left and right on alternate
                            // ticks until tick reaches startTime 10, then ends with effect 30.
                            self.target.posX += self.tick % 2 == 0 ? 2 : -2;
                        }
                    }
                    else
                    {
                        // The fall adds 1 to velY per tick up to 10, so from 5 it steps 6, 7 and
                        // so on. If the next step meets solid ground, the target snaps to the tile
                        // top and hit stops any further fall.
                        if (self.tick > self.startTime && KeyState.isDown(self.target.npcClass))
                        {
                            if (!self.hit)
                            {
                                ++self.velY;

                                if (self.velY > 10)
                                {
                                    self.velY = 10;
                                }

                                if (MainCanvas.mapManager.isSolidAt(self.posX, self.posY + self.velY))
                                {
                                    self.target.posY = (self.target.posY + self.velY) / MapManager.TILE_SIZE * MapManager.TILE_SIZE;
                                    self.velY = 0;
                                    self.posY = self.target.posY;
                                    self.hit = true;
                                    GameScreen.addEffect(30, self.posX, self.posY, 0, self.facing);
                                }
                                else
                                {
                                    self.target.posY += self.velY;
                                    self.posY = self.target.posY;
                                }
                            }
                        }

                        // alpha becomes 10 once the target's npcClass is no longer down, or while
                        // it is down and the effect sits on solid ground.
                        if (!KeyState.isDown(self.target.npcClass) || KeyState.isDown(self.target.npcClass) && MainCanvas.mapManager.isSolidAt(self.posX, self.posY))
                        {
                            self.alpha = 10;
                            self.blink = 0;
                        }
                    }

                    return;
                }
                case 7:
                    this.posX = this.target.posX;
                    this.posY = this.target.posY + this.target.drawOffsetY;
                    return;
                case 8:
                {
                    Creature self = this;

                    if (self.tick > self.duration)
                    {
                        self.reset();
                    }

                    return;
                }
                case 10:
                {
                    SkillEffect3 effect = this;
                    int baseY = effect.target.posY + effect.target.drawOffsetY;
                    ++effect.stageIndex;

                    if (effect.stageIndex > 20)
                    {
                        effect.stageIndex = -effect.target.height / 2;
                    }

                    effect.posX = effect.target.posX;
                    effect.posY = baseY + effect.stageIndex;
                    return;
                }
                // Phase 12 moves toward its aim point while burstIndex is 0. On arrival it spawns
                // effect 0, clears its particles and sets fired, which ends it in the same tick
                // through the check below. Each tick it also steps waveIndex through pattern, or
                // colorPattern when the owner does not face 0, and the chosen facing selects draw
                // offsets from spriteMask.
                case 12:
                {
                    int savedFrame = this.originY;
                    SkillEffect3 effect = this;

                    if (effect.burstIndex == 0)
                    {
                        effect.stepToward(effect.targetX, effect.targetY);

                        if (effect.posX == effect.targetX && effect.posY == effect.targetY)
                        {
                            GameScreen.addEffect(0, effect.posX, effect.posY, 0, effect.facing);
                            effect.fired = true;
                            effect.particles.clear();
                            effect.burstIndex = 1;
                        }
                    }

                    if (effect.waveIndex > effect.pattern.length - 1)
                    {
                        effect.waveIndex = 0;
                    }

                    if (effect.owner.facing == 0)
                    {
                        effect.facing = effect.pattern[effect.waveIndex];
                    }
                    else
                    {
                        effect.facing = effect.colorPattern[effect.waveIndex];
                    }

                    effect.shotCount = effect.spriteMask[effect.facing][0];
                    effect.maxShots = effect.spriteMask[effect.facing][1];
                    effect.spreadAngle = effect.owner.facing;
                    effect.originY = savedFrame;
                    // The animDown frame advances every second wave step.
                    effect.angle = effect.waveIndex / 2;
                    effect.reloadTicks = -14;
                    effect.cooldown = -7;
                    ++effect.waveIndex;

                    if (effect.fired && effect.particles.size() == 0)
                    {
                        effect.reset();
                    }

                    return;
                }
                case 13:
                case 201:
                {
                    SkillEffect3 effect = this;
                    effect.followPoint(effect.targetX, effect.targetY, effect.startTime, 21);
                    return;
                }
                case 14:
                {
                    SkillEffect3 effect = this;
                    effect.followPoint(effect.targetX, effect.targetY, effect.startTime, 2);
                    return;
                }
                // Phase 15 homes until tick reaches duration 60. Once no particles remain after
                // that, it spawns effect 3 under the target's x and ends.
                case 15:
                {
                    Creature self = this;

                    if (self.tick < self.duration)
                    {
                        self.homeToward(self.startTime);
                        self.angle = self.angleForTick(self.heading);
                    }

                    if (self.particles.size() == 0 && self.tick > self.duration)
                    {
                        GameScreen.addEffect(3, self.target.posX, self.posY, 0, self.facing);
                        self.reset();
                    }

                    // The trail effect 16 is emitted every tick, during and after homing.
                    self.emitEffect(16, self.posX, self.posY, 4, 1, self.facing);
                    return;
                }
                case 16:
                {
                    Creature self = this;
                    int i = 0;

                    while (true)
                    {
                        if (i < self.particles.size())
                        {
                            SpriteEffect particle = (SpriteEffect)self.particles.get(i);
                            ++particle.age;

                            // A particle waits until its age reaches its endTime delay, then moves
                            // and gains 1 of downward speed each tick.
                            if (particle.age >= particle.endTime)
                            {
                                particle.move();
                                ++particle.vy;

                                // After a water hit, the removed particle is not tested
                                // against solid ground.
                                if (MainCanvas.mapManager.isWaterAt(particle.x, particle.y))
                                {
                                    short effectId = SkillEffect2.soundId();
                                    GameScreen.addEffect(effectId, particle.x, particle.y, 0, self.facing);
                                    self.particles.removeAt(i);
                                    --i;
                                }

                                else if (particle.y > particle.targetY - 20)
                                {
                                    // Ground counts only within 20 px above the particle's targetY
                                    // and only while it falls (vy > 0), so rising particles pass
                                    // through solid tiles.
                                    if (MainCanvas.mapManager.isSolidAt(particle.x, particle.y))
                                    {
                                        if (particle.vy > 0)
                                        {
                                            GameScreen.addEffect(30, particle.x, particle.y, 0, self.facing);
                                            self.particles.removeAt(i);
                                            --i;
                                        }
                                    }
                                }
                            }

                            // The effect ends as soon as its last particle is removed.
                            if (self.particles.size() == 0)
                            {
                                self.reset();
                            }

                            ++i;
                            continue;
                        }

                        return;
                    }
                }
                case 17:
                    this.updateProjectiles();
                    break;
                case 18:
                {
                    Creature self = this;

                    // After startTime, heading and distance from the start give an end point
                    // through cosOf and sinOf, which are scaled by 1000. For example, cos 1000
                    // with dist 80 puts spinSpeed 80 px right of startX. buildPath then rebuilds
                    // the path to that point every tick.
                    if (self.tick > self.startTime)
                    {
                        int startX = self.posX;
                        int startY = self.posY;
                        int heading = MathUtil.angleOf(self.target.posX - startX, self.target.posY - startY);
                        int dist = MathUtil.abs(Actor.distance(startX, startY, self.target.posX, self.target.posY));
                        self.spinSpeed = startX + MathUtil.cosOf(heading) * dist / 1000;
                        self.zOrder = startY + MathUtil.sinOf(heading) * dist / 1000;
                        self.buildPath(startX, startY, self.spinSpeed, self.zOrder, true, 30);
                    }

                    if (self.tick > self.duration)
                    {
                        GameScreen.addEffect(126, self.target.posX, self.target.posY + self.target.drawOffsetY - 5, 0, 0);
                        self.reset();
                    }

                    return;
                }
                case 19:
                {
                    Creature self = this;
                    GameScreen.addEffect(23, self.target.posX, self.target.posY + self.target.drawOffsetY - self.target.height / 2, 0, 0);
                    self.reset();
                    return;
                }
                // Phase 20 is one-shot: effect 34 on the target and effect 23 on each listed
                // actor, then an immediate reset, which hits every entry when loot is set.
                case 20:
                {
                    Creature self = this;
                    GameScreen.addEffectOnChar(34, 0, self.target.posX, self.target.posY + self.target.drawOffsetY - 5, self.target, 0, 0, 1000);

                    for (int i = 0; i < self.fireTargets.size(); ++i)
                    {
                        Actor actor = QuestEntry.findTarget(self.fireTargets, i);
                        GameScreen.addEffect(23, actor.posX, actor.posY + actor.drawOffsetY - actor.height / 2, 0, 0);
                    }

                    self.reset();
                    return;
                }
                case 21:
                {
                    Creature self = this;

                    if (self.tick > self.duration)
                    {
                        self.reset();
                    }

                    return;
                }
                // The flight uses the attackRange chosen in the constructor and leaves the animId
                // effect behind every tick as a trail.
                case 28:
                case 29:
                case 30:
                case 31:
                {
                    Creature self = this;
                    self.followPoint(self.targetX, self.targetY, self.startTime, self.attackRange);
                    self.emitEffect(self.animId, self.posX, self.posY, 4, 1, self.facing);
                    return;
                }
                case 50:
                {
                    Creature self = this;

                    // While attacking, tick steps back whenever the frame would pass 2, and for
                    // the first 15 of every 30 frames it is pinned at frameDelay, which gives
                    // frame 1. In the closing stage the animation plays once, frameCount *
                    // frameDelay ticks, and ends.
                    if (self.attacking)
                    {
                        if (self.tick / self.frameDelay % self.animUp.frameCount > 2)
                        {
                            --self.tick;
                        }

                        if (MainCanvas.frameCounter % 30 < 15)
                        {
                            self.tick = self.frameDelay;
                        }
                    }
                    else
                    {
                        if (self.tick >= self.animUp.frameCount * self.frameDelay)
                        {
                            self.reset();
                        }
                    }

                    return;
                }
                case 100:
                {
                    Creature self = this;

                    // The effect drags the target down with it while KeyState reports the target's
                    // npcClass down. On arrival it spawns effect 52 and restarts tick, so effect
                    // 132 and the end follow at tick 3.
                    if (!self.fired)
                    {
                        self.followPoint(self.targetX, self.targetY, self.startTime, -1);

                        if (KeyState.isDown(self.target.npcClass))
                        {
                            if (self.posY > self.target.posY)
                            {
                                self.target.posY = self.posY;
                            }
                        }

                        if (self.posX == self.targetX && self.posY == self.targetY)
                        {
                            GameScreen.addEffect(52, self.posX, self.posY, 0, 0);
                            self.fired = true;
                            self.tick = 0;
                        }
                    }
                    else if (self.tick > 2)
                    {
                        GameScreen.addEffect(132, self.posX, self.posY, 0, 0);
                        self.reset();
                    }

                    return;
                }
                case 101:
                {
                    Creature self = this;
                    self.updateProjectiles();
                    return;
                }
                case 102:
                {
                    SkillEffect3 effect = this;
                    effect.followPoint(effect.targetX, effect.targetY, 0, 118);
                    return;
                }
                case 103:
                {
                    SkillEffect3 effect = this;
                    effect.followPoint(effect.targetX, effect.targetY, 0, -1);
                    return;
                }
                case 104:
                {
                    Creature self = this;

                    if (self.tick > self.duration)
                    {
                        self.reset();
                        GameScreen.addEffect(136, self.posX, self.posY, 0, 0);
                    }

                    return;
                }
                // Phases 105 and 106 are one-shot: one effect at the owner's middle and another on
                // each listed actor that still exists, then an immediate reset.
                case 105:
                {
                    Creature self = this;
                    GameScreen.addEffect(129, self.owner.posX, self.owner.posY + self.owner.drawOffsetY - self.owner.height / 2, 0, 0);

                    for (int i = 0; i < self.fireTargets.size(); ++i)
                    {
                        QuestEntry entry;
                        Actor actor;

                        if ((actor = Actor.findActor((entry = (QuestEntry)self.fireTargets.get(i)).id, entry.type)) != null)
                        {
                            GameScreen.addEffect(119, actor.posX, actor.posY + actor.drawOffsetY - actor.height / 2, 0, 0);
                        }
                    }

                    self.reset();
                    return;
                }
                case 106:
                {
                    Creature self = this;
                    GameScreen.addEffect(148, self.owner.posX, self.owner.posY + self.owner.drawOffsetY - self.owner.height / 2, 0, 0);

                    for (int i = 0; i < self.fireTargets.size(); ++i)
                    {
                        QuestEntry entry;
                        Actor actor;

                        if ((actor = Actor.findActor((entry = (QuestEntry)self.fireTargets.get(i)).id, entry.type)) != null)
                        {
                            GameScreen.addEffect(118, actor.posX, actor.posY + actor.drawOffsetY - actor.height / 2, 0, 0);
                        }
                    }

                    self.reset();
                    return;
                }
                case 202:
                {
                    SkillEffect3 effect = this;
                    effect.followPoint(effect.targetX, effect.targetY, effect.startTime, 21);
                    return;
                }
                // One-shot marker at the target's middle: effect 118, or 123 for phase 204; phases
                // 403, 405 and 406 below do the same with 118, or 126 for 406.
                case 203:
                case 204:
                {
                    SkillEffect3 effect = this;
                    this.posX = effect.target.posX;
                    effect.posY = effect.target.posY + effect.target.drawOffsetY - effect.target.height / 2;

                    int effectId = 118;

                    if (effect.phase == 204)
                    {
                        effectId = 123;
                    }

                    GameScreen.addEffect(effectId, effect.posX, effect.posY, 0, 0);
                    this.reset();
                    return;
                }
                // Phase 205 spawns effect 141 at the owner every 20 frames; within advance, only
                // the timeout ends it.
                case 205:
                {
                    SkillEffect3 effect = this;

                    if (MainCanvas.frameCounter % 20 == 0)
                    {
                        GameScreen.addEffectAt(141, 0, effect.owner.posX, effect.owner.posY + effect.owner.drawOffsetY + effect.owner.drawOffsetY - 10, 0, 0);
                    }

                    return;
                }
                // Each pending entry's actor is tested against a 20 by 20 box at the effect's
                // position. An overlap plays effect 0, sets state 3, applies the hit through
                // collectItem and switches the drawn frame to 1. Reaching targetX plays effect 0
                // and ends the effect.
                case 304:
                {
                    Creature self = this;
                    self.followPoint(self.targetX, self.targetY, -1, -1);

                    for (int i = 0; i < self.fireTargets.size(); ++i)
                    {
                        QuestEntry entry;

                        if (!(entry = (QuestEntry)self.fireTargets.get(i)).done)
                        {
                            Actor actor;

                            if ((actor = Actor.findActor(entry.id, entry.type)) == null)
                            {
                                continue;
                            }

                            if (MathUtil.rectsOverlap(self.posX, self.posY, 20, 20, actor.posX, actor.posY, actor.width, actor.height))
                            {
                                GameScreen.addEffect(0, actor.posX, self.posY, 0, 0);
                                actor.setState(3);
                                self.collectItem(entry);
                                self.headAngle = 1;
                            }
                        }

                        if (self.posX == self.targetX)
                        {
                            GameScreen.addEffect(0, self.posX, self.posY, 0, 0);
                            self.reset();
                        }
                    }

                    return;
                }
                // Particles home on the target until age reaches lifeTicks 60. Once a particle's
                // age passes 60 it lands: effect 16, target state 3, and the target's entry
                // applied through collectItem. The effect ends when the last particle is gone.
                case 401:
                {
                    Creature self = this;

                    for (int i = 0; i < self.particles.size(); ++i)
                    {
                        SpriteEffect particle = (SpriteEffect)self.particles.get(i);
                        particle.age++;

                        if (particle.age < particle.lifeTicks)
                        {
                            SkillEffect3.homeParticle(particle.duration, self.target, particle);
                            particle.colorB = 0;
                        }

                        if (particle.age > particle.lifeTicks)
                        {
                            self.particles.remove(particle);
                            --i;
                            GameScreen.addEffect(16, self.target.posX, particle.y, 0, self.facing);
                            self.target.setState(3);
                            self.collectItem(QuestEntry.findEntry(self.fireTargets, self.target.id, self.target.type));
                        }

                        if (self.particles.size() == 0)
                        {
                            self.reset();
                        }
                    }

                    return;
                }
                case 402:
                {
                    Creature self = this;

                    // The grab stage just waits for the timeout; the closing stage spawns effect
                    // 40 on the target and ends at once.
                    if (!self.attacking)
                    {
                        GameScreen.addEffect(40, self.target.posX, self.target.posY + self.target.drawOffsetY - self.target.height / 2, 0, 0);
                        self.reset();
                    }

                    return;
                }
                case 403:
                case 405:
                case 406:
                {
                    Creature self = this;
                    this.posX = self.target.posX;
                    self.posY = self.target.posY + self.target.drawOffsetY - self.target.height / 2;

                    int effectId = 118;

                    if (self.phase == 406)
                    {
                        effectId = 126;
                    }

                    GameScreen.addEffect(effectId, self.posX, self.posY, 0, 0);
                    self.reset();
                    return;
                }
                case 404:
                {
                    Creature self = this;

                    // Sparks spawn every third frame for the first 10 ticks, effect 129 fires at
                    // tick 24, and the effect ends after duration.
                    if (self.tick < 10)
                    {
                        if (MainCanvas.frameCounter % 3 == 0)
                        {
                            GameScreen.addEffect(122, self.posX, self.posY, 0, 0);
                        }
                    }

                    if (self.tick == 24)
                    {
                        GameScreen.addEffect(129, self.posX, self.posY, 0, 0);
                    }

                    if (self.tick > self.duration)
                    {
                        self.reset();
                    }

                    return;
                }
                case 407:
                {
                    Creature self = this;

                    if (self.tick > self.duration)
                    {
                        self.reset();
                    }

                    return;
                }
            }
        }
    }

    /**
     * Draws according to phase; held-back effects draw nothing. Some cases also spawn effects on
     * frame-counter intervals, so those effects appear only while render is being called.
     */
    public final void render(ScaledGraphics graphics)
    {
        if (!this.active5)
        {
            return;
        }

        switch (this.phase)
        {
            // Icon drawn 5 px above the top of the target's drawn body.
            case 1:
            case 2:
            case 3:
            case 32:
                this.animUp.drawFrame(this.tick / this.frameDelay % this.animUp.frameCount, this.target.posX, this.target.posY + this.target.drawOffsetY - this.target.height - 5, 0, 33, graphics);
                break;
            case 4:
            {
                Creature self = this;

                // Phase 4 blinks. During the grab it shows frame 0 on even ticks only until
                // startTime - 3, then alternates frames 1 and 2 every frameDelay ticks. The
                // closing stage alternates 1 and 2 until startTime - 5 and blinks frame 0 after
                // that.
                if (self.attacking)
                {
                    if (self.tick >= self.startTime - 3)
                    {
                        self.animUp.drawFrameCutWh(self.tick / self.frameDelay % 2 == 0 ? 1 : 2, self.posX, self.posY, 0, self.alpha, 0, 33, graphics);
                    }
                    else if (self.tick % 2 == 0)
                    {
                        self.animUp.drawFrameCutWh(0, self.posX, self.posY, 0, self.alpha, 0, 33, graphics);
                    }
                }
                else
                {
                    if (self.tick < self.startTime - 5)
                    {
                        self.animUp.drawFrameCutWh(self.tick / self.frameDelay % 2 == 0 ? 1 : 2, self.posX, self.posY, 0, self.alpha, 0, 33, graphics);
                    }
                    else if (self.tick % 2 == 0)
                    {
                        self.animUp.drawFrameCutWh(0, self.posX, self.posY, 0, self.alpha, 0, 33, graphics);
                    }
                }

                return;
            }
            case 5:
                this.animUp.drawFrame(this.tick / this.frameDelay % this.animUp.frameCount, this.target.posX, this.target.posY + this.target.drawOffsetY - this.target.height - 5, 0, 33, graphics);
                break;
            case 6:
            {
                // Phases 6 and 38 share the spot above the head, and each shifts 10 px aside when
                // the other's flag is on the target (flagK from 38, flagL from 6), so both icons
                // show side by side. Type 1 targets get their icon 5 px lower than others.
                int raise = 5;

                if (this.target.type != 1)
                {
                    raise = 10;
                }

                int shift = 0;

                if (this.target.flagK)
                {
                    shift = -10;
                }

                this.animUp.drawFrame(this.tick / this.frameDelay % this.animUp.frameCount, this.target.posX + shift, this.target.posY + this.target.drawOffsetY - this.target.height - raise, 0, 33, graphics);
                break;
            }
            case 7:
            {
                Creature self = this;
                int frame = self.tick / self.frameDelay % self.animUp.frameCount;
                self.animUp.drawFrame(frame, self.target.posX, self.target.posY + 5, 0, 33, graphics);

                // Effect 31 spawns under the target every 20 frames, carrying pulse.
                if (MainCanvas.frameCounter % 20 == 0)
                {
                    GameScreen.addEffect(31, self.target.posX, self.target.posY + 5, self.pulse, 0);
                }

                return;
            }
            case 8:
            {
                SkillEffect3 effect = this;

                if (effect.tick >= effect.startTime)
                {
                    effect.drawRepeat(graphics, effect.animUp, effect.target.posX, effect.target.posY, effect.animDown);
                }

                break;
            }
            case 10:
            {
                Creature self = this;

                if (self.stageIndex < 5)
                {
                    int frame = self.tick / self.frameDelay % self.animUp.frameCount;
                    self.animUp.drawFrame(frame, self.posX, self.posY, 0, 33, graphics);
                }

                break;
            }
            case 11:
                this.animUp.drawFrame(this.tick / this.frameDelay % this.animUp.frameCount, this.target.posX, this.target.posY + this.target.drawOffsetY - this.target.height - 5, 0, 33, graphics);
                break;
            case 12:
            {
                SkillEffect3 effect = this;

                // Drawn from startTime on while originY is set: frame originY at the spriteMask
                // offsets chosen in advance, then an animDown frame picked by angle at the fixed
                // -14, -7 offset.
                if (effect.tick >= effect.startTime && effect.originY != -1)
                {
                    SpriteFrames.drawFrame(graphics, effect.originY, effect.posX + effect.shotCount, effect.posY + effect.maxShots, effect.facing, 0);
                    effect.animDown.drawFrameSimple(effect.angle, effect.posX + effect.reloadTicks, effect.posY + effect.cooldown, effect.spreadAngle, graphics);
                }

                break;
            }
            case 13:
            case 201:
            case 14:
            case 15:
            case 28:
            case 29:
            case 30:
            case 31:
            {
                SkillEffect3 effect = this;
                effect.drawAnim(graphics, effect.animUp, effect.angle, effect.posX, effect.posY, 3, false);
                break;
            }
            case 16:
            {
                SkillEffect3 effect = this;
                int i = 0;

                while (true)
                {
                    if (i < effect.particles.size())
                    {
                        SpriteEffect particle = (SpriteEffect)effect.particles.get(i);

                        // Only particles past their start delay are drawn, each as frame colorB.
                        if (particle.age >= particle.endTime)
                        {
                            if (effect.animUp != null)
                            {
                                effect.animUp.drawFrame(particle.colorB, particle.x, particle.y, 0, 33, graphics);
                            }
                        }

                        ++i;
                        continue;
                    }

                    return;
                }
            }
            case 17:
                this.drawProjectiles(graphics);
                break;
            case 18:
            {
                SkillEffect3 effect = this;

                // From startTime on, the sprite plays every 2 ticks at the start point together
                // with the path built in advance.
                if (effect.tick >= effect.startTime)
                {
                    if (effect.animUp != null)
                    {
                        effect.animUp.drawFrame(effect.tick / 2 % effect.animUp.frameCount, effect.posX, effect.posY, 5, 3, graphics);
                    }

                    effect.drawPath(graphics, -2560, -1);
                }

                break;
            }
            default:
                break;
            case 22:
                this.drawPair(graphics);
                break;
            case 23:
                this.drawSprite(graphics, false);
                break;
            case 38:
            {
                int raise = 5;

                if (this.target.type != 1)
                {
                    raise = 10;
                }

                int shift = 0;

                if (this.target.flagL)
                {
                    shift = 10;
                }

                this.animUp.drawFrame(this.tick / this.frameDelay % this.animUp.frameCount, this.target.posX + shift, this.target.posY + this.target.drawOffsetY - this.target.height - raise, 0, 33, graphics);
                break;
            }
            case 39:
                this.drawSprite(graphics, false);
                break;
            case 50:
                this.animUp.drawFrame(this.tick / this.frameDelay % this.animUp.frameCount, this.target.posX, this.target.posY, 0, 33, graphics);
                break;
            case 55:
            {
                SkillEffect3 effect = this;

                // Phase 55 draws nothing itself. It spawns effects 205 and 31 at the target every
                // 20 frames, and two more 205s 10 px to each side every 50 frames.
                if (MainCanvas.frameCounter % 20 == 0)
                {
                    GameScreen.addEffect(205, effect.target.posX, effect.target.posY, effect.pulse, 0);
                    GameScreen.addEffect(31, effect.target.posX, effect.target.posY + 5, effect.pulse, 0);
                }

                if (MainCanvas.frameCounter % 50 == 0)
                {
                    GameScreen.addEffect(205, effect.target.posX - 10, effect.target.posY, effect.pulse, 0);
                    GameScreen.addEffect(205, effect.target.posX + 10, effect.target.posY, effect.pulse, 0);
                }

                break;
            }
            case 100:
            {
                SkillEffect3 effect = this;

                if (effect.tick < effect.duration)
                {
                    effect.animUp.drawFrameAt(0, effect.posX, effect.posY, 0, 33, graphics);
                }

                break;
            }
            case 101:
            {
                this.drawProjectiles(graphics);
                break;
            }
            case 102:
            {
                SkillEffect3 effect = this;

                if (effect.tick >= effect.startTime)
                {
                    int frame = effect.tick / 2 % effect.animUp.frameCount;
                    effect.animUp.drawFrame(frame, effect.posX, effect.posY, effect.facing, 3, graphics);
                }

                break;
            }
            case 103:
            {
                SkillEffect3 effect = this;

                if (effect.tick >= effect.startTime)
                {
                    int frame = effect.tick / 2 % effect.animUp.frameCount;
                    effect.animUp.drawFrame(frame, effect.posX, effect.posY, effect.facing, 3, graphics);
                }

                break;
            }
            case 104:
            {
                SkillEffect3 effect = this;
                int frame = effect.tick / 3 % effect.animUp.frameCount;

                // The last frame is held once tick reaches frameCount * 3, and drawing stops after
                // duration.
                if (effect.tick >= effect.animUp.frameCount * 3)
                {
                    frame = effect.animUp.frameCount - 1;
                }

                if (effect.tick <= effect.duration)
                {
                    effect.animUp.drawFrame(frame, effect.posX, effect.posY, effect.facing, 33, graphics);
                }

                break;
            }
            case 202:
            {
                SkillEffect3 effect = this;
                // Three copies form a spread: one 5 px forward, one 5 px up and one 5 px down.
                effect.drawAnim(graphics, effect.animUp, effect.angle, effect.posX + (effect.facing == 0 ? 5 : -5), effect.posY, 3, false);
                effect.drawAnim(graphics, effect.animUp, effect.angle, effect.posX, effect.posY - 5, 3, false);
                effect.drawAnim(graphics, effect.animUp, effect.angle, effect.posX, effect.posY + 5, 3, false);
                break;
            }
            case 301:
                this.drawSprite(graphics, true);
                break;
            case 303:
                this.drawPair(graphics);
                break;
            case 304:
            {
                SkillEffect3 effect = this;
                effect.animUp.drawFrame(effect.headAngle, effect.posX, effect.posY, effect.facing, 3, graphics);
                break;
            }
            case 401:
            {
                SkillEffect3 effect = this;

                for (int i = 0; i < effect.particles.size(); ++i)
                {
                    SpriteEffect particle = (SpriteEffect)effect.particles.get(i);
                    particle.animation.drawFrame(particle.colorB, particle.x, particle.y, 0, 3, graphics);
                }

                break;
            }
            case 402:
            {
                Creature self = this;

                if (self.tick > self.startTime)
                {
                    self.animUp.drawFrameAt(self.tick / self.frameDelay % 2, self.target.posX, self.target.posY + 5, 0, 33, graphics);
                }

                break;
            }
            case 404:
            {
                SkillEffect3 effect = this;

                // Before tick 20 it flickers between animDown and animIdle on alternate frames,
                // with the frame held at 0 after tick 10. From tick 20 until duration it plays
                // animUp at half speed.
                if (effect.tick >= effect.duration)
                {
                    break;
                }

                if (effect.tick >= 20)
                {
                    if (effect.animUp != null)
                    {
                        effect.animUp.drawFrame(effect.tick / 2 % effect.animUp.frameCount, effect.posX, effect.posY, 5, 3, graphics);
                    }
                }
                else
                {
                    int frame = effect.tick / 2 % effect.animUp.frameCount;

                    if (effect.tick > 10)
                    {
                        frame = 0;
                    }

                    if (MainCanvas.frameCounter % 2 == 0)
                    {
                        if (effect.animDown != null)
                        {
                            effect.animDown.drawFrame(frame, effect.posX, effect.posY, 5, 3, graphics);
                        }
                    }
                    else if (effect.animIdle != null)
                    {
                        effect.animIdle.drawFrame(frame, effect.posX, effect.posY, 5, 3, graphics);
                    }
                }

                break;
            }
            case 407:
            {
                SkillEffect3 effect = this;

                if (effect.tick >= effect.startTime)
                {
                    effect.drawRepeat(graphics, effect.animUp, effect.target.posX, effect.target.posY, effect.animDown);
                }

                break;
            }
        }
    }

    /**
     * Draws the current frame at the target's position. With flag set, as phase 301 does, it also
     * spawns effect 205 there every 20 frames.
     */
    private void drawSprite(ScaledGraphics graphics, boolean flag)
    {
        animUp.drawFrameAt(tick / frameDelay % animUp.frameCount, target.posX, target.posY, 0, 33, graphics);

        if (flag && MainCanvas.frameCounter % 20 == 0)
        {
            GameScreen.addEffect(205, target.posX, target.posY, pulse, 0);
        }
    }

    /**
     * Draws the same frame twice, 10 px beyond each side of the target's body: the left copy with
     * facing 2, the right copy with 0.
     */
    private void drawPair(ScaledGraphics graphics)
    {
        animUp.drawFrameAt(tick / frameDelay % animUp.frameCount, target.posX - target.width / 2 - 10, target.posY, 2, 33, graphics);
        animUp.drawFrameAt(tick / frameDelay % animUp.frameCount, target.posX + target.width / 2 + 10, target.posY, 0, 33, graphics);
    }

    /**
     * Sets up phases 17 and 101: 3 to 5 projectiles start 20 to 30 px above the top of
     * sharedLayerA and are launched toward landing points spread across the target's x. The spawn
     * point lies 10 to 20 px from the owner, to the smaller-x side when the owner faces 0; with a
     * supplied point it shifts by facingAlt instead.
     */
    private void spawnSwarm()
    {
        duration = 60;
        animUp = new Sprite(196);

        if (!hasPosition)
        {
            posX = owner.posX + (owner.facing == 0 ? -MathUtil.randomRange(10, 20) : MathUtil.randomRange(10, 20));
        }
        else
        {
            posX += (facingAlt == 0 ? -MathUtil.randomRange(10, 20) : MathUtil.randomRange(10, 20));
        }

        posY = BaseScreen.sharedLayerA.topY;
        int count = MathUtil.randomRange(3, 5);
        // spread is half the width of the landing row, so the landings are centred on the target.
        int spread = count * MathUtil.randomRange(20, 30) / 2;

        for (int i = 0; i < count; i++)
        {
            SpriteEffect particle = new SpriteEffect();
            // burst is 2 when spawning right of the target, which makes the projectile move left
            // and draw mirrored; otherwise it is 0.
            particle.burst = posX > target.posX ? 2 : 0;
            particle.x = posX + MathUtil.randomRange(20, 30) * (particle.burst == 0 ? 1 : -1);
            particle.y = posY - MathUtil.randomRange(20, 30);
            particle.colorB = MathUtil.randomRange(0, 3);
            // hitHeight serves both as the launch value and as the arrival tolerance; frame 0 gets
            // the larger 10 to 13.
            particle.hitHeight = MathUtil.randomRange(7, 10);

            if (particle.colorB == 0)
            {
                particle.hitHeight = MathUtil.randomRange(10, 13);
            }

            // frameIndex holds the landing x, spaced about 20 px apart and mirrored for leftward
            // launches. For example, count 4 with a roll of 25 gives spread 50, so rightward
            // landings fall near target.posX - 50, -30, -10 and +10.
            particle.frameIndex = target.posX + (particle.burst == 0 ? i * MathUtil.randomRange(20, 21) - spread : i * -MathUtil.randomRange(20, 21) + spread);
            particle.targetY = target.posY;
            launchParticle(particle.hitHeight, null, false, particle);
            particle.lifeTicks = this.duration;
            particles.add(particle);
        }
    }

    /**
     * Moves every projectile and removes it on landing, spawning effect 134 for frame 0 or 133 for
     * others; the swarm ends when none remain.
     */
    private void updateProjectiles()
    {
        for (int i = 0; i < particles.size(); i++)
        {
            SpriteEffect particle = (SpriteEffect) particles.get(i);

            if (particle == null)
            {
                continue;
            }

            boolean collision = true;

            // Near its landing point, within 20 px on both axes, a projectile whose next step
            // meets solid ground snaps onto that tile top, plays its landing effect and is
            // removed.
            if (MathUtil.abs(particle.x - particle.frameIndex) < 20 && MathUtil.abs(particle.y - particle.targetY) < 20)
            {
                if (MainCanvas.mapManager.isSolidAt(particle.x + particle.hitWidth, particle.y + particle.vy))
                {
                    particle.y = (particle.y + particle.vy) / MapManager.TILE_SIZE * MapManager.TILE_SIZE;
                    particle.vy = 0;
                    particle.age = particle.lifeTicks;
                    collision = false;
                    int soundId = 133;
                    if (particle.colorB == 0)
                    {
                        soundId = 134;
                    }

                    int yPos = particle.y;
                    GameScreen.addEffect(soundId, particle.x, yPos, 0, 0);
                    particles.remove(particle);
                    i--;
                    continue;
                }
            }

            // This runs only for particles that were not removed above.
            particle.step();

            // Otherwise, unless the target has flagC set, a projectile lands once it is within
            // hitHeight of its landing point on both axes or older than lifeTicks 60.
            if (!target.flagC
                    && (MathUtil.abs(particle.x - particle.frameIndex) < MathUtil.abs(particle.hitHeight) && MathUtil.abs(particle.y - particle.targetY) < MathUtil.abs(particle.hitHeight) || particle.age > particle.lifeTicks))
            {
                int soundId = 133;
                if (particle.colorB == 0)
                {
                    soundId = 134;
                }

                int yArg = collision ? particle.targetY : particle.y;
                GameScreen.addEffect(soundId, particle.x, yArg, 0, 0);
                particles.remove(particle);
                i--;
            }
        }

        // The swarm ends when every projectile is gone or tick passes duration 60.
        if (particles.size() == 0 || tick > duration)
        {
            reset();
        }
    }

    /**
     * Stops drawing once tick reaches duration, one tick before updateProjectiles resets on tick >
     * duration.
     */
    private void drawProjectiles(ScaledGraphics graphics)
    {
        if (tick >= duration)
        {
            return;
        }

        for (int i = 0; i < particles.size(); i++)
        {
            SpriteEffect particle = (SpriteEffect) particles.get(i);
            // The frame alternates between colorB and colorB + 4 every 2 ticks of age. For
            // example, colorB 2 at age 3 gives 2 + ((3 / 2 % 2) << 2) = 6.
            int frame = particle.colorB + (particle.age / 2 % 2 << 2);
            animUp.drawFrameAt(frame, particle.x, particle.y, particle.burst, 3, graphics);
        }
    }
}

/*
 * Runs one numbered skill effect between two characters: `target` supplies the launch point and
 * facing, `currentTarget` is the character the effect sits on or travels toward, and `phase`
 * selects the behaviour. The constructor picks sprites, start position, motion and status flags on
 * currentTarget for the phase. step() is then called once per frame to move the effect, add side
 * effects through GameScreen and decide when to call reset(), while draw() renders from the same
 * shared state (age, particles, frame fields). reset() deals the damage held in the `effects` list
 * of QuestRecord entries when a positive loot count was set, clears the flags the constructor
 * raised and sets age to -1. Phases flagged `attacking` need two reset() calls, because the first
 * one just starts a closing stage.
 */
package game12;

import game.com.team.sttt3.GameCanvas;

/**
 * Each phase value is handled in three separate switches, in the constructor, step() and draw(),
 * and none of them acts on unknown values. A phase left out of one switch therefore gets no setup,
 * no per-frame behaviour or no drawing.
 */
public final class Actor extends Projectile
{
    /**
     * Set when the constructor receives a positive slotW or slotX. The phase setups then keep that
     * position instead of deriving one from `target`, and some of them (4, 304, 401,
     * spawnParticles) offset from it instead.
     */
    private boolean hasCustomPosition = false;
    /**
     * Set true at the end of a completed constructor; the constructor clears it only for phase 404
     * when a phase-78 projectile of the same caster exists. While false, step() just counts
     * idleTimer down and draw() draws nothing.
     */
    public boolean visible;
    /**
     * Phase 4 only: set once the falling target has been snapped onto a tile row, which stops the
     * fall in later steps.
     */
    private boolean landed = false;
    private int blinkPhase = 0;
    /**
     * Passed to drawFrameCutWH when phase 4 is drawn. step() sets it to 10 unless the target's
     * flag bit is set and isPassableAt is false at the effect's position.
     */
    private int blinkDuration = 0;
    /**
     * Launch offset from the caster's feet. It is set only for phases 12–15, 201 and 202 when a
     * caster is given: (7, -7) when the caster's facing is 0, otherwise (-8, -7). Phases 13, 14,
     * 15, 201 and 202 add it when no custom position is set.
     */
    private int spawnOffsetX;
    private int spawnOffsetY;
    /**
     * True for the phases whose hit covers the whole `effects` list. For these, reset() damages
     * every QuestRecord in the list and applies status 3 to each character it finds, instead of
     * handling only the record that matches currentTarget. For example, phase 304 gives true and
     * phase 401 gives false.
     */
    public static boolean isMultiTarget(final int n) {
        return n == 304 || n == 404 || n == 20 || n == 21 || n == 105 || n == 106 || n == 55;
    }
    /**
     * Stays at -1 unless setLootCount is called. reset() deals damage and applies status 3 only
     * when this is above zero, so 0 or -1 end the effect without damage from reset().
     */
    private int lootCount = -1;
    /**
     * Timeout in units of frameTime/100, counted from startTime. step() resets once the elapsed
     * value reaches it, so 30 ends the effect when frameTime has advanced by 3000. Any negative
     * value disables the timeout.
     */
    public short lifetime;
    /**
     * Phases 28–31 only: effectId is passed to emitEvery on each step, and spriteOffset becomes
     * the last argument of advanceMove. Both come from the phase table in the constructor.
     */
    private short effectId;
    private short spriteOffset;
    /**
     * frameTime captured when setup completes; it stays 0 if the constructor returns early.
     */
    private long startTime;
    
    /**
     * Stores the first argument. A positive count makes reset() deal the recorded damage.
     */
    public final void setLootCount(final int lootCount, final int n) {
        this.lootCount = lootCount;
    }
    
    /**
     * Steps per animation frame. The drawn frame is age / frameDuration % frameCount, so with the
     * default 4 and a 3-frame sprite, age 10 shows frame 2. Phases 22 and 303 set it to 2.
     */
    private int frameDuration;
    /**
     * Counts down only while the actor is invisible. Phase 404 starts it at 110, so a hidden 404
     * resets after 110 steps. Other phases leave it at 0, so a hidden instance of those resets on
     * its first step.
     */
    private int idleTimer;
    /**
     * Marks the two-stage phases 4, 50 and 402. While true, the first reset() call just restarts
     * age and clears this flag and lifetimeEnabled; for phase 4 it also knocks the target back.
     * The next reset() does the full ending.
     */
    private boolean attacking;
    /**
     * Cleared by the first-stage reset, so the lifetime timeout cannot end the closing stage of an
     * attacking phase.
     */
    private boolean lifetimeEnabled;
    
    /**
     * slotW and slotX, when positive, are fixed X and Y positions that override the computed start
     * point. `lifetime` is the timeout for step(), and `list` holds the QuestRecord entries used
     * for damage.
     */
    public Actor(final int phase, final Character target, final Character currentTarget, final short lifetime, final ItemList list, final int slotW, final int slotX) {
        this.phase = phase;
        this.target = target;
        this.lifetime = lifetime;
        this.effects = list;
        this.currentTarget = currentTarget;
        // Slot values of zero or less leave the inherited slotW/slotX unchanged.
        if (slotW > 0) {
            this.slotW = slotW;
        }
        if (slotX > 0) {
            this.slotX = slotX;
        }
        // Without a currentTarget or an effects list the rest of setup is skipped, so visible
        // stays false and startTime stays 0.
        if (this.currentTarget == null) {
            return;
        }
        if (this.effects == null) {
            return;
        }
        this.startTime = MainGameScreen.frameTime;
        this.limitE = 0;
        // Default position: currentTarget's X, and a point 5 pixels below the top of its body
        // (posY + footOffset - height). The head-anchored phases keep this position.
        this.posX = this.currentTarget.posX;
        this.posY = this.currentTarget.posY + this.currentTarget.footOffset - this.currentTarget.height + 5;
        if (slotW > 0) {
            this.hasCustomPosition = true;
            this.posX = slotW;
            if (this.currentTarget != null) {
                // With a custom X, the effect takes 2 when it starts left of or level with
                // currentTarget, and 0 when it starts right of it. Without a custom X it follows
                // the caster's facing, where facing 0 gives 2.
                this.faceRight = ((this.posX <= this.currentTarget.posX) ? 2 : 0);
            }
            else if (target != null) {
                this.faceRight = ((target.facing == 0) ? 2 : 0);
            }
        }
        else if (target != null) {
            this.faceRight = ((target.facing == 0) ? 2 : 0);
        }
        if (slotX > 0) {
            this.hasCustomPosition = true;
            this.posY = slotX;
        }
        // faceLeft is set here as the opposite of faceRight. It is not updated when later phase
        // setup changes faceRight, and it picks the side for custom-positioned 401, 17 and 101
        // spawns.
        this.faceLeft = ((this.faceRight == 0) ? 2 : 0);
        // slotV is the damage divisor in damageTarget. With 1, each hit shows and deals the whole
        // amount; phase 401 sets 5 to split the amount across its five particles.
        this.slotV = 1;
        this.attacking = false;
        this.lifetimeEnabled = true;
        // Default animation speed; phases 22 and 303 override it with 2.
        this.frameDuration = 4;
        // Launch offsets for the projectile-style phases, relative to the caster's feet. Phase 12
        // is listed here but doesn't read them.
        if (target != null) {
            switch (this.phase) {
                case 12:
                case 13:
                case 14:
                case 15:
                case 201:
                case 202: {
                    if (target.facing == 0) {
                        this.spawnOffsetX = 7;
                        this.spawnOffsetY = -7;
                        break;
                    }
                    this.spawnOffsetX = -8;
                    this.spawnOffsetY = -7;
                    break;
                }
                default: {
                    break;
                }
            }
        }
        switch (phase) {
            case 1: {
                this.sprite = new FrameSprite(164);
                break;
            }
            case 2: {
                this.sprite = new FrameSprite(165);
                break;
            }
            case 7: {
                this.sprite = new FrameSprite(37);
                break;
            }
            case 3: {
                this.sprite = new FrameSprite(166);
                break;
            }
            case 5: {
                this.sprite = new FrameSprite(162);
                // Flags set on currentTarget in this switch (phases 4, 5, 6, 9, 11, 34–38, 302)
                // are cleared in reset(), so a new flagged phase needs a matching case there.
                this.currentTarget.phase5Active = true;
                break;
            }
            case 6: {
                this.sprite = new FrameSprite(194);
                // Phases 6 and 38 share auraActive, and reset() clears it when either one ends,
                // even while the other is still running.
                this.currentTarget.auraActive = true;
                this.currentTarget.phase6Active = true;
                break;
            }
            case 38: {
                this.sprite = new FrameSprite(210);
                this.currentTarget.auraActive = true;
                this.currentTarget.phase38Active = true;
                break;
            }
            case 8: {
                this.sprite = new FrameSprite(191);
                this.trailSprite = new FrameSprite(192);
                this.delay = 1;
                // step() resets once age exceeds this, and draw() shows the emitter from age
                // `delay` onward.
                this.duration = MathUtil.randomRange(15, 20) + this.delay;
                break;
            }
            case 10: {
                this.sprite = new FrameSprite(162);
                this.fired = false;
                // Vertical sweep offset. It starts at minus half the target's height, step()
                // raises it by one per frame, and it wraps back to the start once above 20. For a
                // 40-pixel-tall target it sweeps from -20 up to 20. draw() shows the sprite only
                // while the offset is below 5.
                this.targetCount = -this.currentTarget.height / 2;
                break;
            }
            case 11: {
                this.sprite = new FrameSprite(168);
                this.currentTarget.phase11Active = true;
                break;
            }
            case 12: {
                if (!this.hasCustomPosition) {
                    this.posX = this.target.posX;
                    this.posY = this.target.posY + this.target.footOffset;
                }
                // extraY holds an image index from rollRange(2, 3) that draw() passes to
                // ImageTable.drawRegion; -1 suppresses that drawing.
                this.extraY = this.target.rollRange(2, 3);
                this.trailSprite = new FrameSprite(2);
                this.speed = 10;
                // launchAt aims at currentTarget. step() then snaps toward originX/originY and
                // ends the effect on arrival.
                this.launchAt(this.speed, this.currentTarget);
                // countA indexes the direction tables in step(), starting at 2. countB is 0 while
                // the effect travels and 1 after it arrives.
                this.countA = 2;
                this.countB = 0;
                break;
            }
            case 13:
            case 201: {
                if (!this.hasCustomPosition) {
                    this.posX = this.target.posX + this.spawnOffsetX;
                    this.posY = this.target.posY + this.target.footOffset + this.spawnOffsetY;
                }
                this.sprite = new FrameSprite(7);
                // Speed 15 toward currentTarget; step() passes delay 4 to advanceMove.
                this.launchAt(15, this.currentTarget);
                this.delay = 4;
                break;
            }
            case 202: {
                if (!this.hasCustomPosition) {
                    this.posX = this.target.posX + this.spawnOffsetX;
                    this.posY = this.target.posY + this.target.footOffset + this.spawnOffsetY;
                }
                this.sprite = new FrameSprite(10);
                this.launchAt(15, this.currentTarget);
                this.delay = 4;
                break;
            }
            case 14: {
                if (!this.hasCustomPosition) {
                    this.posX = this.target.posX + this.spawnOffsetX;
                    this.posY = this.target.posY + this.target.footOffset + this.spawnOffsetY;
                }
                this.sprite = new FrameSprite(117);
                this.launchAt(14, this.currentTarget);
                this.delay = 4;
                break;
            }
            case 15: {
                if (!this.hasCustomPosition) {
                    this.posX = this.target.posX + this.spawnOffsetX;
                    this.posY = this.target.posY + this.target.footOffset + this.spawnOffsetY;
                }
                this.duration = 60;
                this.sprite = new FrameSprite(19);
                this.trailSprite = new FrameSprite(20);
                this.speed = 30;
                // Phase 15 homes on the target for `duration` steps and recomputes frameIndex from
                // the angle on each step.
                this.initVelocity(true, this.target);
                this.frameIndex = this.frameForDistance(this.angle);
                break;
            }
            case 16: {
                this.sprite = new FrameSprite(77);
                // Phase 16 drops randomRange(3, 5) particles from the camera's top edge over
                // currentTarget. `attack` stores the target's Y as the landing line, `delay`
                // staggers when each particle starts moving, and `range` selects both its sprite
                // frame and its starting fall speed.
                final int randomRange = MathUtil.randomRange(3, 5);
                this.posX = this.currentTarget.posX;
                this.posY = Screen.camera.y;
                for (int i = 0; i < randomRange; ++i) {
                    final Particle particle = new Particle();
                    particle.x = this.posX + MathUtil.randomInt(20);
                    particle.y = this.posY + MathUtil.randomInt(13);
                    particle.attack = this.currentTarget.posY;
                    particle.range = MathUtil.randomRange(0, this.sprite.frameCount);
                    particle.defense = MathUtil.randomBelow(2);
                    particle.delay = MathUtil.randomBelow(15);
                    particle.velocityY = -MathUtil.randomRange(6, 9);
                    // Frame 0 starts fastest with randomRange(9, 12), frames 1–2 use (6, 8) and
                    // later frames (3, 5). step() then adds 1 to the speed per frame.
                    if (particle.range == 0) {
                        particle.velocityY = MathUtil.randomRange(9, 12);
                    }
                    else if (particle.range == 1 || particle.range == 2) {
                        particle.velocityY = MathUtil.randomRange(6, 8);
                    }
                    else {
                        particle.velocityY = MathUtil.randomRange(3, 5);
                    }
                    this.particles.add(particle);
                }
                break;
            }
            case 17: {
                // Phases 17 and 101 share the falling-particle setup and update in spawnParticles
                // and updateParticles.
                this.spawnParticles();
                break;
            }
            case 101: {
                this.spawnParticles();
                break;
            }
            case 18: {
                this.duration = 10;
                this.delay = 7;
                this.posX = this.currentTarget.posX;
                this.posY = Screen.camera.y + 20;
                // Only this second assignment takes effect, placing the effect 50 pixels above the
                // top of currentTarget's body.
                this.posY = this.currentTarget.posY + this.currentTarget.footOffset - this.currentTarget.height - 50;
                // Effect 40 starts at setup. step() later rebuilds a waypoint path toward the
                // target and adds effect 126 when duration ends.
                GameScreen.addEffect(40, this.posX, this.posY, 0, this.faceRight);
                break;
            }
            case 21: {
                this.duration = 10;
                this.delay = 7;
                this.posX = this.currentTarget.posX;
                this.posY = this.currentTarget.posY + this.currentTarget.footOffset - this.currentTarget.height / 2;
                GameScreen.addEffect(137, this.posX, this.posY, 0, this.faceRight);
                break;
            }
            case 22: {
                this.sprite = new FrameSprite(206);
                this.frameDuration = 2;
                break;
            }
            case 23: {
                this.sprite = new FrameSprite(205);
                break;
            }
            case 39: {
                this.sprite = new FrameSprite(205);
                break;
            }
            case 55: {
                this.sprite = new FrameSprite(156);
                if (this.target != null) {
                    // Effect 129 marks the caster's middle; it is skipped when no caster is given.
                    GameScreen.addEffect(129, this.target.posX, this.target.posY + this.target.footOffset - this.target.height / 2, 0, 0);
                    break;
                }
                break;
            }
            case 301: {
                this.sprite = new FrameSprite(156);
                break;
            }
            case 302: {
                // Effect 39 appears 15 pixels in front of the target, by its facing. reset() adds
                // the same effect when the phase ends.
                GameScreen.addEffect(39, this.currentTarget.posX + ((this.currentTarget.facing == 0) ? 15 : -15), this.currentTarget.posY + this.currentTarget.footOffset, 0, 0);
                this.currentTarget.phase302Active = true;
                break;
            }
            case 32: {
                this.sprite = new FrameSprite(168);
                // reset() undoes this with clearFollowTarget.
                this.currentTarget.faceToward(this.target);
                break;
            }
            case 28:
            case 29:
            case 30:
            case 31: {
                // Each of the four phases picks its sprite, the effect id emitted along the path,
                // and the value step() passes to advanceMove.
                if (this.phase == 28) {
                    this.sprite = new FrameSprite(184);
                    this.effectId = 22;
                    this.spriteOffset = 145;
                }
                else if (this.phase == 29) {
                    this.sprite = new FrameSprite(185);
                    this.effectId = 142;
                    this.spriteOffset = 119;
                }
                else if (this.phase == 30) {
                    this.sprite = new FrameSprite(187);
                    this.effectId = 143;
                    this.spriteOffset = 30;
                }
                else if (this.phase == 31) {
                    this.sprite = new FrameSprite(189);
                    this.effectId = 144;
                    this.spriteOffset = 118;
                }
                // Without a custom position the shot starts at the caster's middle and faces 2
                // when the caster is right of currentTarget.
                if (!this.hasCustomPosition) {
                    this.posX = this.target.posX;
                    this.posY = this.target.posY + this.target.footOffset - this.target.height / 2;
                    if (this.target.posX > this.currentTarget.posX) {
                        this.faceRight = 2;
                    }
                    else {
                        this.faceRight = 0;
                    }
                }
                this.speed = 6;
                this.launchAt(this.speed, this.currentTarget);
                this.delay = 2;
                break;
            }
            case 33: {
                // Moves currentTarget to the effect position, which is the head point computed
                // above or the slot values when given.
                this.currentTarget.setPosition(this.posX, this.posY);
                break;
            }
            case 34: {
                this.currentTarget.phase34Active = true;
                // updatePhaseFlags is called after each of these four flag changes, both here and
                // in reset().
                this.currentTarget.updatePhaseFlags();
                break;
            }
            case 35: {
                this.currentTarget.phase35Active = true;
                this.currentTarget.updatePhaseFlags();
                break;
            }
            case 36: {
                this.currentTarget.phase36Active = true;
                this.currentTarget.updatePhaseFlags();
                break;
            }
            case 37: {
                this.currentTarget.phase37Active = true;
                this.currentTarget.updatePhaseFlags();
                break;
            }
            case 9: {
                // Effect 34 at the target's feet with 2000 as the last argument; reset() adds it
                // again with 1000.
                GameScreen.addEffectOnTarget(34, 0, this.currentTarget.posX, this.currentTarget.posY + this.currentTarget.footOffset - 5, this.currentTarget, 0, 0, 2000);
                this.currentTarget.phase9Active = true;
                break;
            }
            case 100: {
                // flipFrame copies duration. draw() shows the falling sprite while age is below
                // 30.
                this.duration = 30;
                this.flipFrame = this.duration;
                this.sprite = new FrameSprite(160);
                this.fired = false;
                this.posX = this.currentTarget.posX;
                this.posY = Screen.camera.y;
                this.originX = this.currentTarget.posX;
                // Scans downward in tile steps, up to the canvas height, for the first row where
                // isPassableAt is true, and snaps it to the tile grid. With 16-pixel tiles and the
                // target at Y 100, a pass at j = 0 gives 100/16*16 = 96. If no row passes, originY
                // keeps its prior value.
                for (int j = 0; j < GameCanvas.canvasHeight; j += TileMap2.tileSize) {
                    if (MainGameScreen.mainPanel.isPassableAt(this.currentTarget.posX, this.currentTarget.posY + j)) {
                        this.originY = (this.currentTarget.posY + j) / TileMap2.tileSize * TileMap2.tileSize;
                        break;
                    }
                }
                // Random speed toward the landing point found above. step() moves the effect there
                // and then fires.
                this.setSpeedTo(MathUtil.randomRange(7, 13), this.originX, this.originY);
                break;
            }
            case 104: {
                this.posX = this.currentTarget.posX;
                for (int j = 0; j < GameCanvas.canvasHeight; j += TileMap2.tileSize) {
                    if (MainGameScreen.mainPanel.isPassableAt(this.currentTarget.posX, this.currentTarget.posY + j)) {
                        // Same downward scan as phase 100, but this one places the effect itself
                        // on the found row.
                        this.posY = (this.currentTarget.posY + j) / TileMap2.tileSize * TileMap2.tileSize;
                        break;
                    }
                }
                this.sprite = new FrameSprite(149);
                // Three steps per animation frame plus 20 steps holding the last frame, so a
                // 6-frame sprite gives 38.
                this.duration = this.sprite.frameCount * 3 + 20;
                GameScreen.addEffect(136, this.posX, this.posY, 0, 0);
                break;
            }
            case 303: {
                this.sprite = new FrameSprite(130);
                this.frameDuration = 2;
                break;
            }
            case 304: {
                // Phase 304 travels 10 tiles horizontally from its start toward currentTarget's
                // side. When the start is right of currentTarget, the end is 10 tiles to the left
                // and the sprite faces 2.
                this.extraX = 10 * TileMap2.tileSize;
                this.sprite = new FrameSprite(132);
                if (!this.hasCustomPosition) {
                    this.posY = this.target.posY + this.target.footOffset - 10;
                    this.originY = this.posY;
                    if (this.target.posX > this.currentTarget.posX) {
                        this.posX = this.target.posX;
                        this.originX = this.posX - this.extraX;
                        this.faceRight = 2;
                    }
                    else {
                        this.posX = this.target.posX;
                        this.originX = this.posX + this.extraX;
                        this.faceRight = 0;
                    }
                }
                else {
                    this.posY -= 10;
                    this.originY = this.posY;
                    if (this.posX > this.currentTarget.posX) {
                        this.originX = this.posX - this.extraX;
                        this.faceRight = 2;
                    }
                    else {
                        this.originX = this.posX + this.extraX;
                        this.faceRight = 0;
                    }
                }
                this.flipFrame = 0;
                this.speed = 7;
                // No target is passed, so the path runs to the originX/originY set here; step()
                // checks hits along the way.
                this.launchAt(this.speed, null);
                break;
            }
            case 401: {
                // Each of the five particles deals one fifth of the recorded damage through
                // applyHit.
                this.slotV = 5;
                // five particles fanned out vertically in front of the caster
                for (int i = 0; i < 5; ++i) {
                    final Particle particle = new Particle();
                    // With a custom position the side comes from faceLeft; otherwise it comes from
                    // the caster's facing, 30 pixels ahead of its middle.
                    int offsetX = (this.faceLeft == 0) ? 30 : -30;
                    int baseX = this.posX + offsetX;
                    int baseY = this.posY;
                    if (!this.hasCustomPosition) {
                        offsetX = (this.target.facing == 0) ? 30 : -30;
                        baseX = this.target.posX + offsetX;
                        baseY = this.target.posY + this.target.footOffset - this.target.height / 2;
                    }
                    // stepX pulls the outer particles back toward the caster. With offsetX 30,
                    // stepX is -2, and the five particles sit at X offsets -6, -2, 0, -2, -6 from
                    // base, 8 pixels apart vertically. This forms an arc that bulges away from the
                    // caster.
                    final int stepX = (offsetX < 0) ? 2 : -2;
                    if (i == 0) {
                        particle.effect = new FrameSprite(134);
                        particle.x = baseX + stepX * 3;
                        particle.y = baseY - 16;
                    }
                    if (i == 1) {
                        particle.effect = new FrameSprite(135);
                        particle.x = baseX + stepX * 1;
                        particle.y = baseY - 8;
                    }
                    if (i == 2) {
                        particle.effect = new FrameSprite(20);
                        particle.x = baseX;
                        particle.y = baseY;
                    }
                    if (i == 3) {
                        particle.effect = new FrameSprite(136);
                        particle.x = baseX + stepX * 1;
                        particle.y = baseY + 8;
                    }
                    if (i == 4) {
                        particle.effect = new FrameSprite(137);
                        particle.x = baseX + stepX * 3;
                        particle.y = baseY + 16;
                    }
                    // Each particle homes for `stamina` steps and hits once its age passes 60.
                    particle.stamina = 60;
                    particle.frame = 30;
                    particle.homingSpeed = 15;
                    Projectile.initParticleMotion(true, 0, particle);
                    particle.range = 0;
                    this.particles.add(particle);
                }
                break;
            }
            case 102: {
                if (!this.hasCustomPosition) {
                    this.posX = this.target.posX;
                    this.posY = this.target.posY + this.target.footOffset - 10;
                    if (this.target.posX > this.currentTarget.posX) {
                        this.faceRight = 2;
                    }
                    else {
                        this.faceRight = 0;
                    }
                }
                // Phases 102 and 103 differ only in speed (10 vs 6) and in the last advanceMove
                // argument step() uses (118 vs -1).
                this.flipFrame = 0;
                this.speed = 10;
                this.sprite = new FrameSprite(140);
                this.launchAt(this.speed, this.currentTarget);
                break;
            }
            case 103: {
                if (!this.hasCustomPosition) {
                    this.posX = this.target.posX;
                    this.posY = this.target.posY + this.target.footOffset - 10;
                    if (this.target.posX > this.currentTarget.posX) {
                        this.faceRight = 2;
                    }
                    else {
                        this.faceRight = 0;
                    }
                }
                this.flipFrame = 0;
                this.speed = 6;
                this.sprite = new FrameSprite(140);
                this.launchAt(this.speed, this.currentTarget);
                break;
            }
            case 407: {
                this.sprite = new FrameSprite(53);
                this.trailSprite = new FrameSprite(54);
                this.delay = 10;
                this.duration = MathUtil.randomRange(15, 20) + this.delay;
                break;
            }
            case 404: {
                // Used only if a phase-78 projectile hides this effect below, in which case the
                // hidden instance resets after 110 steps.
                this.idleTimer = 110;
                this.sprite = new FrameSprite(56);
                this.trailSprite = new FrameSprite(45);
                this.impactSprite = new FrameSprite(147);
                // draw() alternates the trail and impact sprites for the first 20 steps, then
                // plays the main sprite at 2 steps per frame. step() resets once age exceeds this
                // value, so an 8-frame sprite runs 36 steps.
                this.duration = 20 + 2 * this.sprite.frameCount;
                this.posX = this.currentTarget.posX;
                // Placed above currentTarget's head by the sprite's own height.
                this.posY = this.currentTarget.posY + this.currentTarget.footOffset - this.currentTarget.height - this.sprite.frameHeight;
                break;
            }
            case 402: {
                this.sprite = new FrameSprite(152);
                // Two-stage phase. While attacking, the sprite waits `delay` steps and then loops
                // at the target. The first reset() starts the closing stage, where step() adds
                // effect 40 and resets again.
                this.attacking = true;
                this.delay = 10;
                GameScreen.addEffect(40, this.currentTarget.posX, this.currentTarget.posY + this.currentTarget.footOffset - this.currentTarget.height / 2, 0, 0);
                break;
            }
            case 50: {
                this.sprite = new FrameSprite(167);
                this.attacking = true;
                break;
            }
            case 4: {
                if (!this.hasCustomPosition) {
                    this.posX = this.currentTarget.posX;
                    this.posY = this.currentTarget.posY;
                }
                // When Bits.isSet is false for the target's flags, currentTarget.spawnSkill is
                // also called for phase 50 with the same caster and effects list.
                if (!Bits.isSet(this.currentTarget.flags)) {
                    this.currentTarget.spawnSkill(50, this.target, (short)(-1), 0, 0, this.effects, -1, -1);
                }
                this.limitE = 1;
                this.sprite = new FrameSprite(44);
                this.attacking = true;
                this.currentTarget.phase4Active = true;
                this.delay = 10;
                // Starting fall speed; once the delay has passed, step() adds 1 per step up to 10.
                this.velY = 5;
                break;
            }
        }
        this.visible = true;
        // stay hidden while a phase-78 projectile from the same caster is around, taking over its position
        if (this.phase == 404) {
            for (int k = 0; k < ObjectGroups.groupB.size(); ++k) {
                final Projectile projectile;
                if ((projectile = (Projectile) ObjectGroups.groupB.get(k)) != null && projectile.target != null && projectile.target == this.target) {
                    if (projectile.phase != 78) {
                        continue;
                    }
                    this.visible = false;
                    this.posX = projectile.posX;
                    this.posY = projectile.posY;
                }
            }
        }
        // effects of casters or positions outside the view finish at once
        boolean active = true;
        if (target != null) {
            // The owner is looked up again by id and type. Only an owner that is not the main
            // player, is not inactive and lies outside the view switches the effect off.
            final Character owner = GameScreen.findCharByIdType(target.charId, target.charType);
            if (owner != null && GameScreen.mainPlayer != null && owner != GameScreen.mainPlayer && !GameScreen.isInView(owner.posX - owner.width / 2, owner.posY - owner.height, owner.width, owner.height) && !owner.inactive) {
                active = false;
            }
        }
        // With both slot values non-zero, an effect placed outside a 20×20 box around its position
        // also ends at once.
        if (slotW != 0 && slotX != 0 && !GameScreen.isInView(this.posX - 10, this.posY - 10, 20, 20)) {
            active = false;
        }
        if (!active) {
            // For attacking phases this first reset just starts the closing stage.
            this.reset();
        }
    }
    
    /**
     * Deals one hit from the record, then passes slotV to onTrigger. Phases 304 and 401 use it for
     * hits during flight.
     */
    private void applyHit(final QuestRecord questRecord) {
        this.damageTarget(questRecord);
        questRecord.onTrigger(this.slotV);
    }
    
    /**
     * Ends the effect. For attacking phases the first call switches to the closing stage and
     * returns. Otherwise it empties the particle lists, deals pending damage when lootCount is
     * positive, undoes the constructor's flags on currentTarget and sets age to -1.
     */
    public final void reset() {
        if (this.attacking) {
            this.age = 0;
            this.attacking = false;
            this.lifetimeEnabled = false;
            switch (this.phase) {
                case 4: {
                    // Phase 4 knocks its target back by 50 when its attacking stage ends.
                    this.currentTarget.knockback(50);
                    break;
                }
            }
            return;
        }
        // Emptying both lists leaves the particle-based draw cases nothing to draw.
        if (this.particles.size() > 0) {
            this.particles.clear();
        }
        if (this.subTrail.size() > 0) {
            this.subTrail.clear();
        }
        // Damage comes first, then status. Multi-target phases damage every record, then apply
        // status 3 to the characters of records not marked completed. Single-target phases damage
        // only currentTarget's record and apply status 3 to currentTarget; damageTarget ignores a
        // missing record.
        if (this.lootCount > 0) {
            if (this.effects != null && this.effects.size() != 0) {
                if (isMultiTarget(this.phase)) {
                    for (int i = 0; i < this.effects.size(); ++i) {
                        this.damageTarget((QuestRecord)this.effects.get(i));
                    }
                }
                else {
                    this.damageTarget(QuestRecord.findRecord(this.effects, this.currentTarget.charId, this.currentTarget.charType));
                }
            }
            if (isMultiTarget(this.phase)) {
                for (int j = 0; j < this.effects.size(); ++j) {
                    final QuestRecord questRecord;
                    if (!(questRecord = (QuestRecord)this.effects.get(j)).completed) {
                        final Character character;
                        if ((character = Character.findById(questRecord.type, questRecord.posX)) != null) {
                            character.applyStatus(3);
                            questRecord.onTrigger(this.slotV);
                        }
                    }
                }
            }
            else {
                this.currentTarget.applyStatus(3);
            }
        }
        // Reverses the flags set in the constructor for this phase.
        switch (this.phase) {
            case 4: {
                this.currentTarget.phase4Active = false;
                break;
            }
            case 11: {
                this.currentTarget.phase11Active = false;
                break;
            }
            case 6: {
                this.currentTarget.phase6Active = false;
                this.currentTarget.auraActive = false;
                break;
            }
            case 38: {
                this.currentTarget.phase38Active = false;
                this.currentTarget.auraActive = false;
                break;
            }
            case 5: {
                this.currentTarget.phase5Active = false;
                break;
            }
            case 32: {
                this.currentTarget.clearFollowTarget();
                break;
            }
            case 34: {
                this.currentTarget.phase34Active = false;
                this.currentTarget.updatePhaseFlags();
                break;
            }
            case 35: {
                this.currentTarget.phase35Active = false;
                this.currentTarget.updatePhaseFlags();
                break;
            }
            case 36: {
                this.currentTarget.phase36Active = false;
                this.currentTarget.updatePhaseFlags();
                break;
            }
            case 37: {
                this.currentTarget.phase37Active = false;
                this.currentTarget.updatePhaseFlags();
                break;
            }
            // Phase 302 shows effect 39 in front of the target again on the way out.
            case 302: {
                this.currentTarget.phase302Active = false;
                GameScreen.addEffect(39, this.currentTarget.posX + ((this.currentTarget.facing == 0) ? 15 : -15), this.currentTarget.posY + this.currentTarget.footOffset, 0, 0);
                break;
            }
            // Re-adds effect 34, with 1000 instead of the setup's 2000.
            case 9: {
                this.currentTarget.phase9Active = false;
                GameScreen.addEffectOnTarget(34, 0, this.currentTarget.posX, this.currentTarget.posY + this.currentTarget.footOffset - 5, this.currentTarget, 0, 0, 1000);
                break;
            }
        }
        // Marks the ending with age -1 and active true; visible is left unchanged.
        this.active = true;
        this.age = -1;
    }
    
    /**
     * Applies one QuestRecord hit, where posY is the damage amount shown and dealt. Null records,
     * completed records and characters that are missing, dead or removed are skipped. With slotV
     * above 1 each call shows and subtracts posY / slotV, so 250 with slotV 5 shows 50 and takes
     * 50 HP per call. With slotV 1 the HP is set straight to remainingHp.
     */
    private void damageTarget(final QuestRecord questRecord) {
        if (questRecord == null) {
            return;
        }
        if (questRecord.completed) {
            return;
        }
        Character character;
        if ((character = Character.findById(questRecord.type, questRecord.posX)) == null || character.dead || character.removed) {
            return;
        }
        // onHitBy runs only for positive damage.
        if (questRecord.posY > 0) {
            character.onHitBy((byte)1, this.target);
        }
        // Item effects apply whatever the damage amount is.
        EffectSkill.applyItemEffects(questRecord, character, this.target);
        byte textStyle = 1;
        // Large characters get text style 5 instead of 1.
        if (character.large) {
            textStyle = 5;
        }
        String s = new StringBuffer().append(questRecord.posY).toString();
        if (this.slotV > 1) {
            s = new StringBuffer().append(questRecord.posY / this.slotV).toString();
        }
        // Zero damage shows no number, while negative amounts are still shown.
        if (questRecord.posY != 0) {
            GameScreen.showMessage(s, character.posX, character.posY + character.footOffset - character.height, textStyle);
        }
        if (questRecord.posY > 0) {
            // HP is lowered only when remainingHp is below the current HP, and only for positive
            // damage.
            if (questRecord.remainingHp < character.hp) {
                if (this.slotV > 1) {
                    character.setStat((byte)0, character.hp - questRecord.posY / this.slotV);
                }
                else {
                    character.setStat((byte)0, questRecord.remainingHp);
                }
            }
            character.markActive();
        }
        // triggerEffect runs for every record that reached this point, including zero-damage ones.
        EffectSkill.triggerEffect(questRecord);
    }
    
    /**
     * Advances one frame. A hidden instance only counts idleTimer down. A visible one raises age,
     * ends on the lifetime timeout, then runs its phase's per-frame rule.
     */
    public final void step() {
        if (!this.visible) {
            --this.idleTimer;
            if (this.idleTimer <= 0) {
                this.reset();
            }
            return;
        }
        ++this.age;
        // A check such as age > duration can only pass for durations below 300, since age returns
        // to 0 after reaching 301.
        if (this.age > 300) {
            this.age = 0;
        }
        // Elapsed frameTime divided by 100 is compared with lifetime. The first-stage reset
        // disables this check through lifetimeEnabled.
        if (this.lifetime > -1 && this.lifetimeEnabled && (MainGameScreen.frameTime - this.startTime) / 100L >= this.lifetime) {
            this.reset();
            return;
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
            // These phases have no per-frame rule; they end through lifetime or a reset() call
            // from elsewhere.
            case 32: {
                break;
            }
            case 4: {
                // While attacking and after `delay` steps, the target falls (speed +1 per step,
                // capped at 10) until isPassableAt reports true below it. There it is snapped to
                // the tile row and effect 30 is added. In the closing stage the target jitters for
                // `delay` steps, then the effect resets again and adds effect 30.
                final Character currentTarget = this.currentTarget;
                if (currentTarget != null && currentTarget.phase4Active) {
                    this.posX = currentTarget.posX;
                }
                if (!this.attacking) {
                    if (this.age < this.delay) {
                        // Alternates +2 and -2 on even and odd ages, so each pair of steps cancels
                        // out.
                        this.currentTarget.posX += ((this.age % 2 == 0) ? 2 : -2);
                        break;
                    }
                    this.reset();
                    GameScreen.addEffect(30, this.posX, this.posY, 0, this.faceRight);
                    break;
                }
                else {
                    if (this.age > this.delay && Bits.isSet(currentTarget.flags) && !this.landed) {
                        ++this.velY;
                        if (this.velY > 10) {
                            this.velY = 10;
                        }
                        if (!MainGameScreen.mainPanel.isPassableAt(this.posX, this.posY + this.velY)) {
                            currentTarget.posY += this.velY;
                            this.posY = this.currentTarget.posY;
                        }
                        else {
                            // Snaps to a multiple of the tile size: with 16-pixel tiles, Y 100 and
                            // speed 7 give 107/16*16 = 96.
                            currentTarget.posY = (currentTarget.posY + this.velY) / TileMap2.tileSize * TileMap2.tileSize;
                            this.velY = 0;
                            this.posY = this.currentTarget.posY;
                            this.landed = true;
                            GameScreen.addEffect(30, this.posX, this.posY, 0, this.faceRight);
                        }
                    }
                    if (Bits.isSet(currentTarget.flags) && Bits.isSet(currentTarget.flags) && !MainGameScreen.mainPanel.isPassableAt(this.posX, this.posY)) {
                        break;
                    }
                    this.blinkDuration = 10;
                    this.blinkPhase = 0;
                    break;
                }
            }
            case 7: {
                this.posX = this.currentTarget.posX;
                this.posY = this.currentTarget.posY + this.currentTarget.footOffset;
                break;
            }
            case 8: {
                if (this.age > this.duration) {
                    this.reset();
                    break;
                }
                break;
            }
            case 10: {
                // The sprite sweeps from half the target's height above its feet row to 20 pixels
                // past it, then wraps.
                final int n = this.currentTarget.posY + this.currentTarget.footOffset;
                ++this.targetCount;
                if (this.targetCount > 20) {
                    this.targetCount = -this.currentTarget.height / 2;
                }
                this.posX = this.currentTarget.posX;
                this.posY = n + this.targetCount;
                break;
            }
            case 12: {
                final int extraY = this.extraY;
                final int countE = 0;
                final int countF = 0;
                final int countG = 0;
                final int savedExtraY = extraY;
                // Travel stage: snapTo moves toward the end point. On arrival, effect 0 is added,
                // particles are cleared and fired is set, so the check at the bottom of this case
                // ends the effect in the same call.
                if (this.countB == 0) {
                    this.snapTo(this.originX, this.originY);
                    if (this.posX == this.originX && this.posY == this.originY) {
                        GameScreen.addEffect(0, this.posX, this.posY, 0, this.faceRight);
                        this.fired = true;
                        this.particles.clear();
                        this.countB = 1;
                    }
                }
                // countA walks the direction tables from index 2 and wraps to 0 past the last
                // entry. The caster's facing picks depthTable or weightTable, and the entry
                // becomes the drawRegion transform and, through pairTable, its X/Y offset.
                if (this.countA > this.depthTable.length - 1) {
                    this.countA = 0;
                }
                if (this.target.facing == 0) {
                    this.faceRight = this.depthTable[this.countA];
                }
                else {
                    this.faceRight = this.weightTable[this.countA];
                }
                this.countC = this.pairTable[this.faceRight][0];
                this.countD = this.pairTable[this.faceRight][1];
                this.countG = this.target.facing;
                this.extraY = savedExtraY;
                // The trail frame advances every two steps.
                this.frameIndex = this.countA / 2;
                this.countE = -14;
                this.countF = -7;
                ++this.countA;
                if (this.fired && this.particles.size() == 0) {
                    this.reset();
                    break;
                }
                break;
            }
            case 13:
            case 201: {
                // advanceMove gets the end point, the step delay and a phase-specific last
                // argument: 21 here, 2 for phase 14, and -1 for phases 100 and 103.
                this.advanceMove(this.originX, this.originY, this.delay, 21);
                break;
            }
            case 202: {
                this.advanceMove(this.originX, this.originY, this.delay, 21);
                break;
            }
            case 14: {
                this.advanceMove(this.originX, this.originY, this.delay, 2);
                break;
            }
            case 15: {
                // Homes for `duration` (60) steps. After that the effect ends once its particles
                // are gone, adding effect 3 at the target's X. emitEvery runs on every step
                // regardless.
                if (this.age < this.duration) {
                    this.homeToward(this.delay);
                    this.frameIndex = this.frameForDistance(this.angle);
                }
                if (this.particles.size() == 0 && this.age > this.duration) {
                    GameScreen.addEffect(3, this.currentTarget.posX, this.posY, 0, this.faceRight);
                    this.reset();
                }
                this.emitEvery(16, this.posX, this.posY, 4, 1, this.faceRight);
                break;
            }
            case 16: {
                // Each particle waits `delay` steps, then moves and speeds up. Water under it
                // yields a random drop effect. Moving down past 20 pixels above the target's Y
                // over a spot where isPassableAt is true yields effect 30. Either case removes the
                // particle. The emptiness check runs inside the loop, so a list that is already
                // empty doesn't reset here.
                for (int i = 0; i < this.particles.size(); ++i) {
                    final Particle particle;
                    (particle = (Particle) this.particles.get(i)).age++;
                    if (particle.age >= particle.delay) {
                        particle.step();
                        ++particle.velocityY;
                        if (MainGameScreen.mainPanel.isWaterAt(particle.x, particle.y)) {
                            GameScreen.addEffect(ItemUtil.randomDrop(), particle.x, particle.y, 0, this.faceRight);
                            this.particles.remove(i);
                            --i;
                        }
                        if (particle.y > particle.attack - 20 && MainGameScreen.mainPanel.isPassableAt(particle.x, particle.y) && particle.velocityY > 0) {
                            GameScreen.addEffect(30, particle.x, particle.y, 0, this.faceRight);
                            this.particles.remove(i);
                            --i;
                        }
                    }
                    if (this.particles.size() == 0) {
                        this.reset();
                    }
                }
                break;
            }
            case 17: {
                this.updateParticles();
                break;
            }
            case 18: {
                // After `delay`, the waypoint path is rebuilt on each step. It runs from the
                // effect position to a point at the target's distance along the angle to it, with
                // the trig products divided by 1000. After `duration` steps, effect 126 lands on
                // the target.
                if (this.age > this.delay) {
                    final int posX = this.posX;
                    final int posY = this.posY;
                    final int angle = MathUtil.angle(this.currentTarget.posX - posX, this.currentTarget.posY - posY);
                    final int distance = Character.distance(posX, posY, this.currentTarget.posX, this.currentTarget.posY);
                    this.slotY = posX + MathUtil.cos(angle) * MathUtil.abs(distance) / 1000;
                    this.slotZ = posY + MathUtil.sin(angle) * MathUtil.abs(distance) / 1000;
                    this.buildWaypoints(posX, posY, this.slotY, this.slotZ, true, 30);
                }
                if (this.age > this.duration) {
                    GameScreen.addEffect(126, this.currentTarget.posX, this.currentTarget.posY + this.currentTarget.footOffset - 5, 0, 0);
                    this.reset();
                    break;
                }
                break;
            }
            case 19: {
                // One-shot: effect 23 on the target, then an immediate reset.
                GameScreen.addEffect(23, this.currentTarget.posX, this.currentTarget.posY + this.currentTarget.footOffset - this.currentTarget.height / 2, 0, 0);
                this.reset();
                break;
            }
            case 20: {
                // One-shot: effect 34 on currentTarget and effect 23 on the character found for
                // each record index, then a reset.
                GameScreen.addEffectOnTarget(34, 0, this.currentTarget.posX, this.currentTarget.posY + this.currentTarget.footOffset - 5, this.currentTarget, 0, 0, 1000);
                for (int j = 0; j < this.effects.size(); ++j) {
                    final Character character = QuestRecord.findQuest(this.effects, j);
                    GameScreen.addEffect(23, character.posX, character.posY + character.footOffset - character.height / 2, 0, 0);
                }
                this.reset();
                break;
            }
            case 21: {
                if (this.age > this.duration) {
                    this.reset();
                    break;
                }
                break;
            }
            case 28:
            case 29:
            case 30:
            case 31: {
                this.advanceMove(this.originX, this.originY, this.delay, this.spriteOffset);
                this.emitEvery(this.effectId, this.posX, this.posY, 4, 1, this.faceRight);
                break;
            }
            case 50: {
                if (this.attacking) {
                    // In the attacking stage, the age++ above is undone when the frame would pass
                    // 2. For 15 of every 30 frames, age is pinned to frameDuration (frame 1), so
                    // the sprite loops in its first frames until reset() starts the closing stage.
                    // The closing stage plays one full pass of frameCount × frameDuration steps
                    // (24 for 6 frames at 4), then resets.
                    if (this.age / this.frameDuration % this.sprite.frameCount > 2) {
                        --this.age;
                    }
                    if (MainGameScreen.frameCounter % 30 < 15) {
                        this.age = this.frameDuration;
                        break;
                    }
                }
                else if (this.age >= this.sprite.frameCount * this.frameDuration) {
                    this.reset();
                }
                break;
            }
            case 100: {
                // Falls toward the landing point and drags the target's Y along when its flag bit
                // is set and the effect has passed it. On arrival, effect 52 is added and age
                // restarts. On the third step after that, effect 132 is added and the effect ends.
                if (!this.fired) {
                    this.advanceMove(this.originX, this.originY, this.delay, -1);
                    if (Bits.isSet(this.currentTarget.flags) && this.posY > this.currentTarget.posY) {
                        this.currentTarget.posY = this.posY;
                    }
                    if (this.posX == this.originX && this.posY == this.originY) {
                        GameScreen.addEffect(52, this.posX, this.posY, 0, 0);
                        this.fired = true;
                        this.age = 0;
                        break;
                    }
                    break;
                }
                else {
                    if (this.age > 2) {
                        GameScreen.addEffect(132, this.posX, this.posY, 0, 0);
                        this.reset();
                        break;
                    }
                    break;
                }
            }
            case 101: {
                this.updateParticles();
                break;
            }
            case 102: {
                this.advanceMove(this.originX, this.originY, 0, 118);
                break;
            }
            case 103: {
                this.advanceMove(this.originX, this.originY, 0, -1);
                break;
            }
            case 407: {
                if (this.age > this.duration) {
                    this.reset();
                    break;
                }
                break;
            }
            case 304: {
                // Moves toward originX/originY. On each step, every record not completed is
                // checked against a 20×20 box at the effect position. An overlapping character
                // gets effect 0, status 3 and one hit, and the sprite switches to frame 1.
                // Reaching originX ends the effect, but that check sits inside the record loop, so
                // it doesn't run with an empty list.
                this.advanceMove(this.originX, this.originY, -1, -1);
                for (int k = 0; k < this.effects.size(); ++k) {
                    final QuestRecord questRecord;
                    if (!(questRecord = (QuestRecord)this.effects.get(k)).completed) {
                        final Character character;
                        if ((character = Character.findById(questRecord.type, questRecord.posX)) == null) {
                            continue;
                        }
                        if (MathUtil.rectsOverlap(this.posX, this.posY, 20, 20, character.posX, character.posY, character.width, character.height)) {
                            GameScreen.addEffect(0, character.posX, this.posY, 0, 0);
                            character.applyStatus(3);
                            this.applyHit(questRecord);
                            this.flipFrame = 1;
                        }
                    }
                    if (this.posX == this.originX) {
                        GameScreen.addEffect(0, this.posX, this.posY, 0, 0);
                        this.reset();
                        break;
                    }
                }
                break;
            }
            case 401: {
                // Each particle homes on currentTarget while its age is below stamina (60). Once
                // its age passes stamina, at 61, the particle is removed and deals one share of
                // the damage, with effect 16 and status 3. At age exactly 60, neither branch runs.
                for (int l = 0; l < this.particles.size(); ++l) {
                    final Particle particle2;
                    (particle2 = (Particle) this.particles.get(l)).age++;
                    if (particle2.age < particle2.stamina) {
                        Projectile.homeParticle(particle2.homingSpeed, this.currentTarget, particle2);
                        particle2.range = 0;
                    }
                    if (particle2.age > particle2.stamina) {
                        this.particles.remove(particle2);
                        --l;
                        GameScreen.addEffect(16, this.currentTarget.posX, particle2.y, 0, this.faceRight);
                        this.currentTarget.applyStatus(3);
                        this.applyHit(QuestRecord.findRecord(this.effects, this.currentTarget.charId, this.currentTarget.charType));
                    }
                    if (this.particles.size() == 0) {
                        this.reset();
                    }
                }
                break;
            }
            case 402: {
                // Closing stage of phase 402: effect 40 again, then the full reset.
                if (!this.attacking) {
                    GameScreen.addEffect(40, this.currentTarget.posX, this.currentTarget.posY + this.currentTarget.footOffset - this.currentTarget.height / 2, 0, 0);
                    this.reset();
                    break;
                }
                break;
            }
            case 403:
            case 405:
            case 406: {
                // One-shot phases: snap to the target's middle, add effect 118 (126 for 406) and
                // reset.
                this.posX = this.currentTarget.posX;
                this.posY = this.currentTarget.posY + this.currentTarget.footOffset - this.currentTarget.height / 2;
                int effectType = 118;
                if (this.phase == 406) {
                    effectType = 126;
                }
                GameScreen.addEffect(effectType, this.posX, this.posY, 0, 0);
                this.reset();
                break;
            }
            case 104: {
                // Resets after `duration` and adds effect 136, the same effect as at setup.
                if (this.age > this.duration) {
                    this.reset();
                    GameScreen.addEffect(136, this.posX, this.posY, 0, 0);
                    break;
                }
                break;
            }
            case 404: {
                // Effect 122 on every third frame during the first 10 steps, and effect 129 once
                // at age 24.
                if (this.age < 10 && MainGameScreen.frameCounter % 3 == 0) {
                    GameScreen.addEffect(122, this.posX, this.posY, 0, 0);
                }
                if (this.age == 24) {
                    GameScreen.addEffect(129, this.posX, this.posY, 0, 0);
                }
                if (this.age > this.duration) {
                    this.reset();
                    break;
                }
                break;
            }
            case 105: {
                // One-shot: effect 129 at the caster and 119 on each record's character, then a
                // reset. Phase 106 follows the same pattern with effects 148 and 118.
                GameScreen.addEffect(129, this.target.posX, this.target.posY + this.target.footOffset - this.target.height / 2, 0, 0);
                for (int n3 = 0; n3 < this.effects.size(); ++n3) {
                    final QuestRecord questRecord2 = (QuestRecord) this.effects.get(n3);
                    final Character character;
                    if ((character = Character.findById(questRecord2.type, questRecord2.posX)) != null) {
                        GameScreen.addEffect(119, character.posX, character.posY + character.footOffset - character.height / 2, 0, 0);
                    }
                }
                this.reset();
                break;
            }
            case 106: {
                GameScreen.addEffect(148, this.target.posX, this.target.posY + this.target.footOffset - this.target.height / 2, 0, 0);
                for (int n4 = 0; n4 < this.effects.size(); ++n4) {
                    final QuestRecord questRecord3 = (QuestRecord) this.effects.get(n4);
                    final Character character;
                    if ((character = Character.findById(questRecord3.type, questRecord3.posX)) != null) {
                        GameScreen.addEffect(118, character.posX, character.posY + character.footOffset - character.height / 2, 0, 0);
                    }
                }
                this.reset();
                break;
            }
            case 203:
            case 204: {
                // One-shot phases: snap to the target's middle, add effect 118 (123 for 204) and
                // reset.
                this.posX = this.currentTarget.posX;
                this.posY = this.currentTarget.posY + this.currentTarget.footOffset - this.currentTarget.height / 2;
                int effectType = 118;
                if (this.phase == 204) {
                    effectType = 123;
                }
                GameScreen.addEffect(effectType, this.posX, this.posY, 0, 0);
                this.reset();
                break;
            }
            case 205: {
                // Effect 141 every 20 frames below the caster. There is no end check here, so this
                // phase ends through lifetime or an outside reset().
                if (MainGameScreen.frameCounter % 20 == 0) {
                    GameScreen.addEffectCounted(141, 0, this.target.posX, this.target.posY + this.target.footOffset + this.target.footOffset - 10, 0, 0);
                    break;
                }
                break;
            }
        }
    }
    
    /**
     * Renders the effect by phase from the state step() left, and hidden instances draw nothing.
     * Several cases also add effects through GameScreen, so those additions happen once per draw
     * call.
     */
    public final void draw(final ScaledGraphics scaledGraphics) {
        if (!this.visible) {
            return;
        }
        switch (this.phase) {
            case 1:
            case 2:
            case 3:
            case 5:
            case 11:
            case 32: {
                // Head-anchored loop: the frame cycles with age/frameDuration and is drawn 5
                // pixels below the top of currentTarget's body.
                this.sprite.drawFrame(this.age / this.frameDuration % this.sprite.frameCount, this.currentTarget.posX, this.currentTarget.posY + this.currentTarget.footOffset - this.currentTarget.height - 5, 0, 33, scaledGraphics);
                break;
            }
            case 4: {
                // In the attacking stage, frame 0 blinks on even ages until 3 steps before the
                // delay, then frames 1 and 2 alternate. In the closing stage, 1 and 2 alternate
                // for the first delay-5 steps, then frame 0 blinks.
                if (this.attacking) {
                    if (this.age >= this.delay - 3) {
                        this.sprite.drawFrameCutWH((this.age / this.frameDuration % 2 == 0) ? 1 : 2, this.posX, this.posY, 0, this.blinkDuration, 0, 33, scaledGraphics);
                        break;
                    }
                    if (this.age % 2 == 0) {
                        this.sprite.drawFrameCutWH(0, this.posX, this.posY, 0, this.blinkDuration, 0, 33, scaledGraphics);
                        break;
                    }
                    break;
                }
                else {
                    if (this.age < this.delay - 5) {
                        this.sprite.drawFrameCutWH((this.age / this.frameDuration % 2 == 0) ? 1 : 2, this.posX, this.posY, 0, this.blinkDuration, 0, 33, scaledGraphics);
                        break;
                    }
                    if (this.age % 2 == 0) {
                        this.sprite.drawFrameCutWH(0, this.posX, this.posY, 0, this.blinkDuration, 0, 33, scaledGraphics);
                        break;
                    }
                    break;
                }
            }
            case 6: {
                int lift = 5;
                // Raised 5 pixels above the head for charType 1 and 10 otherwise. When the
                // phase-38 aura also shows, the two are shifted 10 pixels apart in opposite
                // directions.
                if (this.currentTarget.charType != 1) {
                    lift = 10;
                }
                int shiftX = 0;
                if (this.currentTarget.phase38Active) {
                    shiftX = -10;
                }
                this.sprite.drawFrame(this.age / this.frameDuration % this.sprite.frameCount, this.currentTarget.posX + shiftX, this.currentTarget.posY + this.currentTarget.footOffset - this.currentTarget.height - lift, 0, 33, scaledGraphics);
                break;
            }
            case 38: {
                int lift = 5;
                if (this.currentTarget.charType != 1) {
                    lift = 10;
                }
                int shiftX = 0;
                if (this.currentTarget.phase6Active) {
                    shiftX = 10;
                }
                this.sprite.drawFrame(this.age / this.frameDuration % this.sprite.frameCount, this.currentTarget.posX + shiftX, this.currentTarget.posY + this.currentTarget.footOffset - this.currentTarget.height - lift, 0, 33, scaledGraphics);
                break;
            }
            case 7: {
                this.sprite.drawFrame(this.age / this.frameDuration % this.sprite.frameCount, this.currentTarget.posX, this.currentTarget.posY + 5, 0, 33, scaledGraphics);
                // Effect 31 is added at the target's feet every 20 frames from draw.
                if (MainGameScreen.frameCounter % 20 == 0) {
                    GameScreen.addEffect(31, this.currentTarget.posX, this.currentTarget.posY + 5, this.limitE, 0);
                    break;
                }
                break;
            }
            case 10: {
                // Shown only while the sweep offset is below 5, which leaves the rest of the cycle
                // blank.
                if (this.targetCount < 5) {
                    this.sprite.drawFrame(this.age / this.frameDuration % this.sprite.frameCount, this.posX, this.posY, 0, 33, scaledGraphics);
                }
                break;
            }
            case 12: {
                // After the delay, draws the image chosen by extraY at the pairTable offset with
                // faceRight as the transform. The trail frame follows at a (-14, -7) offset with
                // the caster's facing as its transform.
                if (this.age >= this.delay && this.extraY != -1) {
                    ImageTable.drawRegion(scaledGraphics, this.extraY, this.posX + this.countC, this.posY + this.countD, this.faceRight, 0);
                    this.trailSprite.drawFrameSimple(this.frameIndex, this.posX + this.countE, this.posY + this.countF, this.countG, scaledGraphics);
                    break;
                }
                break;
            }
            case 13:
            case 14:
            case 15:
            case 201: {
                this.drawSprite(scaledGraphics, this.sprite, this.frameIndex, this.posX, this.posY, 3, false);
                break;
            }
            case 202: {
                // Three copies: one 5 pixels ahead by facing, and two 5 pixels above and below.
                this.drawSprite(scaledGraphics, this.sprite, this.frameIndex, this.posX + ((this.faceRight == 0) ? 5 : -5), this.posY, 3, false);
                this.drawSprite(scaledGraphics, this.sprite, this.frameIndex, this.posX, this.posY - 5, 3, false);
                this.drawSprite(scaledGraphics, this.sprite, this.frameIndex, this.posX, this.posY + 5, 3, false);
                break;
            }
            case 16: {
                for (int i = 0; i < this.particles.size(); ++i) {
                    final Particle particle;
                    // Particles are drawn once their delay has passed, with range as the frame.
                    if ((particle = (Particle) this.particles.get(i)).age >= particle.delay && this.sprite != null) {
                        this.sprite.drawFrame(particle.range, particle.x, particle.y, 0, 33, scaledGraphics);
                    }
                }
                break;
            }
            case 17: {
                this.drawParticles(scaledGraphics);
                break;
            }
            case 18: {
                if (this.age >= this.delay) {
                    if (this.sprite != null) {
                        this.sprite.drawFrame(this.age / 2 % this.sprite.frameCount, this.posX, this.posY, 5, 3, scaledGraphics);
                    }
                    this.drawWaypoints(scaledGraphics, -2560, -1);
                    break;
                }
                break;
            }
            case 22: {
                this.drawPair(scaledGraphics);
                break;
            }
            case 23: {
                this.drawOnTarget(scaledGraphics, false);
                break;
            }
            case 28:
            case 29:
            case 30:
            case 31: {
                this.drawSprite(scaledGraphics, this.sprite, this.frameIndex, this.posX, this.posY, 3, false);
                break;
            }
            case 39: {
                this.drawOnTarget(scaledGraphics, false);
                break;
            }
            case 55: {
                if (MainGameScreen.frameCounter % 20 == 0) {
                    GameScreen.addEffect(205, this.currentTarget.posX, this.currentTarget.posY, this.limitE, 0);
                    GameScreen.addEffect(31, this.currentTarget.posX, this.currentTarget.posY + 5, this.limitE, 0);
                }
                if (MainGameScreen.frameCounter % 50 == 0) {
                    GameScreen.addEffect(205, this.currentTarget.posX - 10, this.currentTarget.posY, this.limitE, 0);
                    GameScreen.addEffect(205, this.currentTarget.posX + 10, this.currentTarget.posY, this.limitE, 0);
                    break;
                }
                break;
            }
            case 50: {
                this.sprite.drawFrame(this.age / this.frameDuration % this.sprite.frameCount, this.currentTarget.posX, this.currentTarget.posY, 0, 33, scaledGraphics);
                break;
            }
            case 301: {
                this.drawOnTarget(scaledGraphics, true);
                break;
            }
            case 303: {
                this.drawPair(scaledGraphics);
                break;
            }
            case 304: {
                // Frame 0 until the first hit sets flipFrame to 1.
                this.sprite.drawFrame(this.flipFrame, this.posX, this.posY, this.faceRight, 3, scaledGraphics);
                break;
            }
            case 100: {
                if (this.age < this.duration) {
                    this.sprite.drawFrameFromStart(0, this.posX, this.posY, 0, 33, scaledGraphics);
                    break;
                }
                break;
            }
            case 101: {
                this.drawParticles(scaledGraphics);
                break;
            }
            case 102: {
                if (this.age >= this.delay) {
                    this.sprite.drawFrame(this.age / 2 % this.sprite.frameCount, this.posX, this.posY, this.faceRight, 3, scaledGraphics);
                    break;
                }
                break;
            }
            case 103: {
                if (this.age >= this.delay) {
                    this.sprite.drawFrame(this.age / 2 % this.sprite.frameCount, this.posX, this.posY, this.faceRight, 3, scaledGraphics);
                    break;
                }
                break;
            }
            case 104: {
                // Plays at 3 steps per frame, then holds the last frame until duration.
                int frame = this.age / 3 % this.sprite.frameCount;
                if (this.age >= this.sprite.frameCount * 3) {
                    frame = this.sprite.frameCount - 1;
                }
                if (this.age <= this.duration) {
                    this.sprite.drawFrame(frame, this.posX, this.posY, this.faceRight, 33, scaledGraphics);
                }
                break;
            }
            case 407: {
                if (this.age >= this.delay) {
                    this.drawEmitter(scaledGraphics, this.sprite, this.currentTarget.posX, this.currentTarget.posY, this.trailSprite);
                    break;
                }
                break;
            }
            case 404: {
                if (this.age < this.duration) {
                    // The first 20 steps alternate the trail and impact sprites by frame parity
                    // and hold frame 0 after age 10. After that the main sprite plays at 2 steps
                    // per frame.
                    if (this.age >= 20) {
                        if (this.sprite != null) {
                            this.sprite.drawFrame(this.age / 2 % this.sprite.frameCount, this.posX, this.posY, 5, 3, scaledGraphics);
                        }
                    }
                    else {
                        int frame = this.age / 2 % this.sprite.frameCount;
                        if (this.age > 10) {
                            frame = 0;
                        }
                        if (MainGameScreen.frameCounter % 2 == 0) {
                            if (this.trailSprite != null) {
                                this.trailSprite.drawFrame(frame, this.posX, this.posY, 5, 3, scaledGraphics);
                            }
                        }
                        else if (this.impactSprite != null) {
                            this.impactSprite.drawFrame(frame, this.posX, this.posY, 5, 3, scaledGraphics);
                        }
                    }
                }
                break;
            }
            case 402: {
                if (this.age > this.delay) {
                    // After the delay, the first two frames alternate 5 pixels below the target's
                    // posY.
                    this.sprite.drawFrameFromStart(this.age / this.frameDuration % 2, this.currentTarget.posX, this.currentTarget.posY + 5, 0, 33, scaledGraphics);
                    break;
                }
                break;
            }
            case 8: {
                if (this.age >= this.delay) {
                    this.drawEmitter(scaledGraphics, this.sprite, this.currentTarget.posX, this.currentTarget.posY, this.trailSprite);
                    break;
                }
                break;
            }
            case 401: {
                // Each 401 particle draws its own sprite with its range as the frame, which the
                // setup and homing keep at 0.
                for (int j = 0; j < this.particles.size(); ++j) {
                    final Particle particle2;
                    (particle2 = (Particle) this.particles.get(j)).effect.drawFrame(particle2.range, particle2.x, particle2.y, 0, 3, scaledGraphics);
                }
                break;
            }
        }
    }
    
    /**
     * Loops the sprite at currentTarget's position. With b true (phase 301), it also adds effect
     * 205 every 20 frames.
     */
    private void drawOnTarget(final ScaledGraphics scaledGraphics, final boolean b) {
        this.sprite.drawFrameFromStart(this.age / this.frameDuration % this.sprite.frameCount, this.currentTarget.posX, this.currentTarget.posY, 0, 33, scaledGraphics);
        if (b && MainGameScreen.frameCounter % 20 == 0) {
            GameScreen.addEffect(205, this.currentTarget.posX, this.currentTarget.posY, this.limitE, 0);
        }
    }
    
    /**
     * Draws the same frame on both sides, 10 pixels beyond half the target's width. The left copy
     * uses transform 2 and the right copy 0.
     */
    private void drawPair(final ScaledGraphics scaledGraphics) {
        this.sprite.drawFrameFromStart(this.age / this.frameDuration % this.sprite.frameCount, this.currentTarget.posX - this.currentTarget.width / 2 - 10, this.currentTarget.posY, 2, 33, scaledGraphics);
        this.sprite.drawFrameFromStart(this.age / this.frameDuration % this.sprite.frameCount, this.currentTarget.posX + this.currentTarget.width / 2 + 10, this.currentTarget.posY, 0, 33, scaledGraphics);
    }
    
    /**
     * Setup for phases 17 and 101. Particles start at the camera's top near the caster and fly to
     * landing points spread across currentTarget's X at its Y. duration 60 bounds both the whole
     * effect and each particle's life (stamina).
     */
    private void spawnParticles() {
        this.duration = 60;
        this.sprite = new FrameSprite(196);
        if (!this.hasCustomPosition) {
            // Starts randomRange(10, 20) pixels left of the caster when its facing is 0 and right
            // otherwise, or beside the custom position by faceLeft.
            this.posX = this.target.posX + ((this.target.facing == 0) ? (-MathUtil.randomRange(10, 20)) : MathUtil.randomRange(10, 20));
        }
        else {
            this.posX += ((this.faceLeft == 0) ? (-MathUtil.randomRange(10, 20)) : MathUtil.randomRange(10, 20));
        }
        this.posY = Screen.camera.y;
        final int count = MathUtil.randomRange(3, 5);
        // halfSpread centres the landing points. With 4 particles and 25, halfSpread is 50, and
        // the rank-0 landing X offsets are about -50, -30, -10, 10, in steps of 20 or 21.
        final int halfSpread = count * MathUtil.randomRange(20, 30) / 2;
        for (int i = 0; i < count; ++i) {
            final Particle particle = new Particle();
            // rank 2 mirrors the sprite and reverses the spread when the effect starts right of
            // the target.
            particle.rank = ((this.posX > this.currentTarget.posX) ? 2 : 0);
            particle.x = this.posX + MathUtil.randomRange(20, 30) * ((particle.rank == 0) ? 1 : -1);
            particle.y = this.posY - MathUtil.randomRange(20, 30);
            particle.range = MathUtil.randomRange(0, 3);
            // frame is passed to setupRing and doubles as the catch radius in updateParticles;
            // range 0 gets the larger randomRange(10, 13).
            particle.frame = MathUtil.randomRange(7, 10);
            if (particle.range == 0) {
                particle.frame = MathUtil.randomRange(10, 13);
            }
            // maxHp holds the landing X and attack the landing Y that updateParticles steers
            // toward and tests against.
            particle.maxHp = this.currentTarget.posX + ((particle.rank == 0) ? (i * MathUtil.randomRange(20, 21) - halfSpread) : (i * -MathUtil.randomRange(20, 21) + halfSpread));
            particle.attack = this.currentTarget.posY;
            this.setupRing(particle.frame, null, false, particle);
            particle.stamina = this.duration;
            this.particles.add(particle);
        }
    }
    
    /**
     * On each step, a particle within 20 pixels of its landing point, with isPassableAt true just
     * ahead, is snapped to the tile grid and bursts there (effect 133, or 134 for range 0).
     * Otherwise it advances, and unless currentTarget is immune it bursts at the landing row once
     * it is within |frame| pixels of the landing point or older than stamina. The effect resets
     * when no particles remain or age passes duration.
     */
    private void updateParticles() {
        for (int i = 0; i < this.particles.size(); ++i) {
            Particle particle;
            if ((particle = (Particle) this.particles.get(i)) == null) {
                continue;
            }
            boolean notLanded = true;
            if (MathUtil.abs(particle.x - particle.maxHp) < 20 && MathUtil.abs(particle.y - particle.attack) < 20 && MainGameScreen.mainPanel.isPassableAt(particle.x + particle.speedBonus, particle.y + particle.velocityY)) {
                particle.y = (particle.y + particle.velocityY) / TileMap2.tileSize * TileMap2.tileSize;
                particle.velocityY = 0;
                particle.age = particle.stamina;
                notLanded = false;
                int effectType = 133;
                if (particle.range == 0) {
                    effectType = 134;
                }
                final int landY = particle.y;
                GameScreen.addEffect(effectType, particle.x, landY, 0, 0);
                this.particles.remove(particle);
                --i;
                continue;
            }
            particle.advance();
            if (!this.currentTarget.immune && ((MathUtil.abs(particle.x - particle.maxHp) < MathUtil.abs(particle.frame) && MathUtil.abs(particle.y - particle.attack) < MathUtil.abs(particle.frame)) || particle.age > particle.stamina)) {
                int effectType = 133;
                if (particle.range == 0) {
                    effectType = 134;
                }
                int effectY;
                if (notLanded) {
                    effectY = particle.attack;
                }
                else {
                    effectY = particle.y;
                }
                GameScreen.addEffect(effectType, particle.x, effectY, 0, 0);
                this.particles.remove(particle);
                --i;
            }
        }
        // An immune target keeps particles from bursting on proximity, so this duration check is
        // what ends the effect then.
        if (this.particles.size() == 0 || this.age > this.duration) {
            this.reset();
        }
    }
    
    private void drawParticles(final ScaledGraphics scaledGraphics) {
        if (this.age < this.duration) {
            for (int i = 0; i < this.particles.size(); ++i) {
                final Particle particle = (Particle) this.particles.get(i);
                // The frame switches between range and range+4 every two steps of the particle's
                // age (range 1 gives 1, 1, 5, 5, ...) and is mirrored by rank; nothing is drawn
                // once age reaches duration.
                this.sprite.drawFrameFromStart(particle.range + (particle.age / 2 % 2 << 2), particle.x, particle.y, particle.rank, 3, scaledGraphics);
            }
        }
    }
}

/*
 * Runs one skill effect from creation to removal and picks its behavior by effectId in each stage.
 * The constructor sets the start position, sprites, timers and flags on the target. advance() is
 * called once per tick to move the effect, time it and spawn follow-up effects through
 * WorldScreen.addSkillEffect, and onDrawBegin() renders from the same fields. Most paths end in
 * onHit(): for a movable effect it only starts a second phase, otherwise it applies the damage
 * stored by setDamage(), undoes the flags set on the target and marks the effect removed. ticks,
 * particles and targetEntries are shared by all stages, so setDamage must run before the effect
 * ends for its damage to count.
 */
package game5;

import com.team.sttt.game.GameLoopCanvas;

public final class SkillEffect extends Effect {
  /** Duration in tenths of a second measured from tStart; -1 means no limit. */
  public short timeoutTenths;

  /**
   * Effect id passed to fireEveryN on each tick by ids 28 to 31, so those projectiles leave a
   * trail of that effect; set only in the constructor.
   */
  private short aoeId;

  /**
   * Value passed as the last argument to moveToward for ids 28 to 31; it is chosen per id together
   * with the sprite and aoeId.
   */
  private short aoeSprite;

  /**
   * GameCanvas.lastFrameTime when a targeted effect is built. advance() divides the elapsed
   * difference by 100 and compares it with timeoutTenths, so with timeoutTenths 30 the effect ends
   * once the difference reaches 3000.
   */
  private long tStart;

  /**
   * Damage amount, -1 until setDamage is called. onHit applies damage and sets state 3 only when
   * this is positive, so zero, negative or never-set damage skips that whole step.
   */
  private int dmg = -1;

  /**
   * Ticks per animation frame: the frame index is ticks / animDelay % frameCount, so with the
   * default 4 and ticks 9 the index is 2 (modulo frameCount). Ids 22 and 303 use 2 for a faster
   * loop.
   */
  private int animDelay;

  /** Countdown used while the effect is not drawn. */
  private int countdown;

  /**
   * Marks the first of two phases for ids 4, 50 and 402. While it is true, onHit does not remove
   * the effect; it clears this flag, resets ticks and starts the second phase.
   */
  private boolean movable;

  private boolean timeLimited;

  /**
   * When false, the effect is not drawn and advance() only counts countdown down; it is set true
   * near the end of construction for targeted effects.
   */
  public boolean active;

  /**
   * True once a positive atX or atY was given; the per-id setup then keeps that point instead of
   * placing the effect at the owner or the target.
   */
  private boolean hasFixedPoint = false;

  /**
   * Set when a falling flying target of id 4 reaches a walkable tile, which stops further falling.
   */
  private boolean landed = false;

  private int dist = 0;

  /**
   * Vertical cut passed to drawFrameCut for id 4; it becomes 10 once the target counts as
   * grounded.
   */
  private int cutOffset = 0;

  /**
   * Start offset from the owner for hand-launched ids: (7, -7) when the caster's dir is 0 and (-8,
   * -7) otherwise. Ids 13, 14, 201 and 202 add it when no fixed point is set.
   */
  private int offsetX;

  private int offsetY;

  /**
   * Lists the ids that act on every entry of targetEntries; onHit uses it to damage all entries
   * instead of only the entry that matches target.
   */
  public static boolean isMultiTargetKind(final int effectId) {
    return effectId == 304 || effectId == 404 || effectId == 20 || effectId == 21
        || effectId == 105 || effectId == 106 || effectId == 55;
  }

  /**
   * Builds an effect of kind specIdx from caster to target. atX and atY above zero give a fixed
   * point that replaces the default position. When the caster is off screen, or both atX and atY
   * are nonzero and the position is off screen, onHit runs before the constructor returns.
   */
  public SkillEffect(int specIdx, final Creature caster,
      final Creature target, final short duration,
      final ObjectList objects, int atX, int atY) {
    this.effectId = specIdx;
    this.owner = caster;
    this.timeoutTenths = duration;
    this.targetEntries = objects;
    this.target = target;
    // The raw atX and atY are stored in fixedX and originX before the null checks, so an effect
    // without a target still keeps them.
    if (atX > 0) {
      this.fixedX = atX;
    }
    if (atY > 0) {
      this.originX = atY;
    }
    if (this.target == null) {
      return;
    }
    if (this.targetEntries == null) {
      return;
    }
    // Effects built without a target or object list return above and never set tStart or active,
    // so they stay inactive and advance() steps countdown down from zero and finishes them on the
    // first tick.
    this.tStart = GameCanvas.lastFrameTime;
    this.param = 0;
    this.posX = this.target.posX;
    // The default position sits just above the target's head: with posY 100, offsetY 0 and height
    // 30 it becomes 75.
    this.posY = this.target.posY + this.target.offsetY - this.target.height
        + 5;
    if (atX > 0) {
      this.hasFixedPoint = true;
      this.posX = atX;
      if (this.target != null) {
        // With a fixed x, facing is 2 when the point is at or left of the target and 0 when it is
        // to the right. Without a fixed x it follows the caster, and dir 0 gives 2.
        this.facing = this.posX <= this.target.posX ? 2 : 0;
      } else if (caster != null) {
        this.facing = caster.dir == 0 ? 2 : 0;
      }
    } else if (caster != null) {
      this.facing = caster.dir == 0 ? 2 : 0;
    }
    if (atY > 0) {
      this.hasFixedPoint = true;
      this.posY = atY;
    }
    // facingOther is the opposite of facing; spawnParticles and id 401 use it to offset from a
    // fixed point.
    this.facingOther = this.facing == 0 ? 2 : 0;
    // hitCount divides each entry's damage in applyDamage; id 401 raises it to 5 so each of its
    // five particles deals a fifth.
    this.hitCount = 1;
    this.movable = false;
    // timeLimited lets the timeoutTenths check in advance() end the effect. onHit clears it on a
    // movable effect, so the second phase is not cut off by the timer.
    this.timeLimited = true;
    this.animDelay = 4;
    if (caster != null) {
      byte facing = (byte) caster.dir;
      switch (this.effectId) {
        case 12:
        case 13:
        case 14:
        case 15:
        case 201:
        case 202:
          if (facing == 0) {
            this.offsetX = 7;
            this.offsetY = -7;
            break;
          }
          this.offsetX = -8;
          this.offsetY = -7;
          break;
        default:
          break;
      }
    }
    // Per-id setup picks the sprites, start position, timers and flags on the target. Each target
    // flag set here is cleared again in the non-movable branch of onHit.
    switch (this.effectId) {
      case 1:
        this.sprite = new Animation(164);
        break;
      case 2:
        this.sprite = new Animation(165);
        break;
      case 3:
        this.sprite = new Animation(166);
        break;
      case 4:
        if (!this.hasFixedPoint) {
          this.posX = this.target.posX;
          this.posY = this.target.posY;
        }
        // If the target is not a flying kind, a type 50 effect with no time limit (-1) is attached to
        // the same target. onHit removes it again through removeEffects(50) when this effect
        // leaves the movable phase.
        if (!Input.isFlying(this.target.monsterId)) {
          this.target.addSkillActor(50, this.owner, (short) -1, 0, 0,
              this.targetEntries, -1, -1);
        }
        this.param = 1;
        this.sprite = new Animation(44);
        this.movable = true;
        // While isRooted stays true, advance() keeps the effect's x on the target; onHit clears it
        // when the effect is removed.
        this.target.isRooted = true;
        // startTick 10 is the tick after which a flying target starts to fall. velY 5 is the
        // starting fall speed, which grows by 1 per tick up to 10.
        this.startTick = 10;
        this.velY = 5;
        break;
      case 5:
        this.sprite = new Animation(162);
        this.target.isTarget = true;
        break;
      case 6:
        this.sprite = new Animation(194);
        this.target.isMark = true;
        this.target.markLeft = true;
        break;
      case 7:
        this.sprite = new Animation(37);
        break;
      case 8:
        this.sprite = new Animation(191);
        this.spriteB = new Animation(192);
        this.startTick = 1;
        // The chain lives 15 to 20 ticks after it appears at startTick; advance() ends the effect
        // once ticks passes lifeTicks.
        this.lifeTicks = Utils.nextInRange(15, 20) + this.startTick;
        break;
      case 9:
        // Spawns effect 34 tied to the target with 2000 and sets markC; onHit clears markC and
        // spawns 34 again with 1000.
        WorldScreen.addSkillEffect(34, 0, this.target.posX,
            this.target.posY + this.target.offsetY - 5, this.target, 0,
            0, 2000);
        this.target.markC = true;
        break;
      case 10:
        this.sprite = new Animation(162);
        this.pendingFire = false;
        // vecIndex runs from minus half the target height up to 20 and then wraps, and the sprite
        // is drawn only while it is below 5. For height 30 it climbs from -15 and is visible from
        // -15 to 4.
        this.vecIndex = -this.target.height / 2;
        break;
      case 11:
        this.sprite = new Animation(168);
        this.target.isFrozen = true;
        break;
      case 12:
        if (!this.hasFixedPoint) {
          this.posX = this.owner.posX;
          this.posY = this.owner.posY + this.owner.offsetY;
        }
        // iconId from getWingFrame(2, 3) is drawn through SpriteTable only while it is not -1;
        // advance() saves and restores it around its per-tick updates.
        this.iconId = this.owner.getWingFrame(2, 3);
        this.spriteB = new Animation(2);
        this.speed = 10;
        launch(this.speed, this.target);
        // frameIdx indexes leftDir or rightDir in advance(); phase 0 means the effect is still
        // travelling to lastX/lastY.
        this.frameIdx = 2;
        this.phase = 0;
        break;
      case 13:
      case 201:
        if (!this.hasFixedPoint) {
          this.posX = this.owner.posX + this.offsetX;
          this.posY = this.owner.posY + this.owner.offsetY + this.offsetY;
        }
        this.sprite = new Animation(7);
        launch(15, this.target);
        this.startTick = 4;
        break;
      case 14:
        if (!this.hasFixedPoint) {
          this.posX = this.owner.posX + this.offsetX;
          this.posY = this.owner.posY + this.owner.offsetY + this.offsetY;
        }
        this.sprite = new Animation(117);
        launch(14, this.target);
        this.startTick = 4;
        break;
      case 15:
        if (!this.hasFixedPoint) {
          this.posX = this.owner.posX + this.offsetX;
          this.posY = this.owner.posY + this.owner.offsetY + this.offsetY;
        }
        this.lifeTicks = 60;
        this.sprite = new Animation(19);
        this.spriteB = new Animation(20);
        this.speed = 30;
        initHeading(true, this.owner);
        // frameFor maps the current heading to a sprite frame; advance() refreshes it while
        // chasing.
        this.frame = frameFor(this.heading);
        break;
      case 16: {
        this.sprite = new Animation(77);
        // Three to five particles start around the camera's top edge near the target's x and fall
        // toward target.posY, which is stored in lifetime as their ground line. spin delays each
        // particle's start and tint picks its frame.
        int count = Utils.nextInRange(3, 5);
        this.posX = this.target.posX;
        this.posY = MainScreen.worldCamera.y;
        for (int i = 0; i < count; i++) {
          MovingObject particle = new MovingObject();
          particle.posX = this.posX + Utils.nextNonZero(20);
          particle.posY = this.posY + Utils.nextNonZero(13);
          particle.lifetime = this.target.posY;
          particle.tint = Utils.nextInRange(0, this.sprite.frameCount);
          particle.colorValue = Utils.nextInt(2);
          particle.spin = Utils.nextInt(15);
          particle.velY = -Utils.nextInRange(6, 9);
          // Fall speed depends on the frame: frame 0 gets 9 to 12, frames 1 and 2 get 6 to 8, and
          // any other frame gets 3 to 5.
          if (particle.tint == 0) {
            particle.velY = Utils.nextInRange(9, 12);
          } else if (particle.tint != 1 && particle.tint != 2) {
            particle.velY = Utils.nextInRange(3, 5);
          } else {
            particle.velY = Utils.nextInRange(6, 8);
          }
          this.particles.add(particle);
        }
        break;
      }
      case 17:
        spawnParticles();
        break;
      case 18:
        this.lifeTicks = 10;
        this.startTick = 7;
        this.posX = this.target.posX;
        this.posY = MainScreen.worldCamera.y + 20;
        // Starts 50 pixels above the target's head. From startTick 7, advance() builds a path to
        // the target and ends the effect after lifeTicks 10.
        this.posY = this.target.posY + this.target.offsetY - this.target.height - 50;
        WorldScreen.addSkillEffect(40, this.posX, this.posY, 0, this.facing);
        break;
      case 21:
        this.lifeTicks = 10;
        this.startTick = 7;
        this.posX = this.target.posX;
        this.posY = this.target.posY + this.target.offsetY - this.target.height / 2;
        WorldScreen.addSkillEffect(137, this.posX, this.posY, 0, this.facing);
        break;
      case 22:
        this.sprite = new Animation(206);
        this.animDelay = 2;
        break;
      case 23:
        this.sprite = new Animation(205);
        break;
      case 28:
      case 29:
      case 30:
      case 31:
        // Each id picks its own projectile sprite, its trail id (aoeId) and its moveToward value
        // (aoeSprite).
        if (this.effectId == 28) {
          this.sprite = new Animation(184);
          this.aoeId = 22;
          this.aoeSprite = 145;
        } else if (this.effectId == 29) {
          this.sprite = new Animation(185);
          this.aoeId = 142;
          this.aoeSprite = 119;
        } else if (this.effectId == 30) {
          this.sprite = new Animation(187);
          this.aoeId = 143;
          this.aoeSprite = 30;
        } else if (this.effectId == 31) {
          this.sprite = new Animation(189);
          this.aoeId = 144;
          this.aoeSprite = 118;
        }
        if (!this.hasFixedPoint) {
          this.posX = this.owner.posX;
          this.posY = this.owner.posY + this.owner.offsetY - this.owner.height / 2;
          // Facing is 2 when the owner stands right of the target, so the projectile points toward
          // it.
          if (this.owner.posX > this.target.posX) {
            this.facing = 2;
          } else {
            this.facing = 0;
          }
        }
        this.speed = 6;
        launch(this.speed, this.target);
        this.startTick = 2;
        break;
      case 32:
        this.sprite = new Animation(168);
        this.target.setLeader(this.owner);
        break;
      case 33:
        // Moves the target to the effect's position, which is the fixed point when given and
        // otherwise just above the target's head.
        this.target.moveTo(this.posX, this.posY);
        break;
      case 34:
        // Ids 34 to 37 each set one immunity flag and refresh the target through updateEffects;
        // onHit reverses both steps.
        this.target.isImmune4 = true;
        this.target.updateEffects();
        break;
      case 35:
        this.target.isImmune3 = true;
        this.target.updateEffects();
        break;
      case 36:
        this.target.isImmune2 = true;
        this.target.updateEffects();
        break;
      case 37:
        this.target.isImmune = true;
        this.target.updateEffects();
        break;
      case 38:
        this.sprite = new Animation(210);
        this.target.isMark = true;
        this.target.markRight = true;
        break;
      case 39:
        this.sprite = new Animation(205);
        break;
      case 50:
        this.sprite = new Animation(167);
        this.movable = true;
        break;
      case 55:
        this.sprite = new Animation(156);
        if (this.owner != null) {
          WorldScreen.addSkillEffect(129, this.owner.posX,
              this.owner.posY + this.owner.offsetY - this.owner.height / 2, 0, 0);
        }
        break;
      case 100:
        this.lifeTicks = 30;
        // angle starts equal to lifeTicks (30).
        this.angle = this.lifeTicks;
        this.sprite = new Animation(160);
        this.pendingFire = false;
        this.posX = this.target.posX;
        this.posY = MainScreen.worldCamera.y;
        this.lastX = this.target.posX;
        // snap the landing point to the first walkable tile below the target
        for (int i = 0; i < GameLoopCanvas.screenHeight; i += TileMap.tileSize) {
          if (GameCanvas.worldTileMap.isWalkable(this.target.posX, this.target.posY + i)) {
            // Rounds down to a tile boundary: with tileSize 16 and a hit at 150, lastY becomes
            // 144. If nothing within screenHeight is walkable, lastY keeps its previous value.
            this.lastY = (this.target.posY + i) / TileMap.tileSize * TileMap.tileSize;
            break;
          }
        }
        // The fall speed toward the landing point is drawn from 7 to 13.
        setStepToward(Utils.nextInRange(7, 13), this.lastX, this.lastY);
        break;
      case 101:
        spawnParticles();
        break;
      case 102:
        if (!this.hasFixedPoint) {
          this.posX = this.owner.posX;
          this.posY = this.owner.posY + this.owner.offsetY - 10;
          if (this.owner.posX > this.target.posX) {
            this.facing = 2;
          } else {
            this.facing = 0;
          }
        }
        this.angle = 0;
        this.speed = 10;
        this.sprite = new Animation(140);
        launch(this.speed, this.target);
        break;
      case 103:
        if (!this.hasFixedPoint) {
          this.posX = this.owner.posX;
          this.posY = this.owner.posY + this.owner.offsetY - 10;
          if (this.owner.posX > this.target.posX) {
            this.facing = 2;
          } else {
            this.facing = 0;
          }
        }
        this.angle = 0;
        this.speed = 6;
        this.sprite = new Animation(140);
        launch(this.speed, this.target);
        break;
      case 104:
        this.posX = this.target.posX;
        for (int i = 0; i < GameLoopCanvas.screenHeight; i += TileMap.tileSize) {
          if (GameCanvas.worldTileMap.isWalkable(this.target.posX, this.target.posY + i)) {
            this.posY = (this.target.posY + i) / TileMap.tileSize * TileMap.tileSize;
            break;
          }
        }
        this.sprite = new Animation(149);
        // The animation plays at 3 ticks per frame and then holds the last frame for 20 ticks, so
        // with 8 frames lifeTicks is 44.
        this.lifeTicks = this.sprite.frameCount * 3 + 20;
        WorldScreen.addSkillEffect(136, this.posX, this.posY, 0, 0);
        break;
      case 202:
        if (!this.hasFixedPoint) {
          this.posX = this.owner.posX + this.offsetX;
          this.posY = this.owner.posY + this.owner.offsetY + this.offsetY;
        }
        this.sprite = new Animation(10);
        launch(15, this.target);
        this.startTick = 4;
        break;
      case 301:
        this.sprite = new Animation(156);
        break;
      case 302:
        WorldScreen.addSkillEffect(39, this.target.posX
            + (this.target.dir == 0 ? 15 : -15), this.target.posY
            + this.target.offsetY, 0, 0);
        this.target.isBuffed = true;
        break;
      case 303:
        this.sprite = new Animation(130);
        this.animDelay = 2;
        break;
      case 304:
        // The dash runs 10 tiles horizontally from its start toward the target's side. lastY
        // equals posY, so the dash stays level, and launch gets no target.
        this.jumpDist = 10 * TileMap.tileSize;
        this.sprite = new Animation(132);
        if (!this.hasFixedPoint) {
          this.posY = this.owner.posY + this.owner.offsetY - 10;
          this.lastY = this.posY;
          if (this.owner.posX > this.target.posX) {
            this.posX = this.owner.posX;
            this.lastX = this.posX - this.jumpDist;
            this.facing = 2;
          } else {
            this.posX = this.owner.posX;
            this.lastX = this.posX + this.jumpDist;
            this.facing = 0;
          }
        } else {
          this.posY -= 10;
          this.lastY = this.posY;
          if (this.posX > this.target.posX) {
            this.lastX = this.posX - this.jumpDist;
            this.facing = 2;
          } else {
            this.lastX = this.posX + this.jumpDist;
            this.facing = 0;
          }
        }
        // angle doubles as the sprite frame in onDrawBegin: 0 until the dash hits someone, then 1.
        this.angle = 0;
        this.speed = 7;
        launch(this.speed, null);
        break;
      case 401:
        // Five particles form a vertical column 30 pixels out on the facing side, with y steps of
        // 8 from -16 to 16. pd bends the outer particles: with dist 30, pd is -2, so the x offsets
        // from baseX are -6, -2, 0, -2 and -6.
        this.hitCount = 5;
        for (int i = 0; i < 5; i++) {
          MovingObject particle = new MovingObject();
          int dist = this.facingOther == 0 ? 30 : -30;
          int baseX = this.posX + dist;
          int y = this.posY;
          if (!this.hasFixedPoint) {
            dist = this.owner.dir == 0 ? 30 : -30;
            baseX = this.owner.posX + dist;
            y = this.owner.posY + this.owner.offsetY - this.owner.height / 2;
          }
          int pd = dist < 0 ? 2 : -2;
          if (i == 0) {
            particle.owner = new Animation(134);
            particle.posX = baseX + pd * 3;
            particle.posY = y - 16;
          }
          if (i == 1) {
            particle.owner = new Animation(135);
            particle.posX = baseX + pd * 1;
            particle.posY = y - 8;
          }
          if (i == 2) {
            particle.owner = new Animation(20);
            particle.posX = baseX;
            particle.posY = y;
          }
          if (i == 3) {
            particle.owner = new Animation(136);
            particle.posX = baseX + pd * 1;
            particle.posY = y + 8;
          }
          if (i == 4) {
            particle.owner = new Animation(137);
            particle.posX = baseX + pd * 3;
            particle.posY = y + 16;
          }
          // scale 60 is the age until which advance() steers the particle toward the target; burst
          // 15 is the value passed to steerObject.
          particle.scale = 60;
          particle.startY = 30;
          particle.burst = 15;
          Effect.initObjectHeading(true, 0, particle);
          particle.tint = 0;
          this.particles.add(particle);
        }
        break;
      case 402:
        this.sprite = new Animation(152);
        this.movable = true;
        // startTick 10 delays drawing; advance() ends the effect once onHit has cleared movable.
        this.startTick = 10;
        WorldScreen.addSkillEffect(40, this.target.posX, this.target.posY
            + this.target.offsetY - this.target.height / 2, 0, 0);
        break;
      case 404:
        // countdown 110 only matters when the loop below leaves the effect inactive.
        this.countdown = 110;
        this.sprite = new Animation(56);
        this.spriteB = new Animation(45);
        this.spriteC = new Animation(147);
        // The first 20 ticks show the spriteB and spriteC flashes; after that the main sprite
        // plays at 2 ticks per frame until lifeTicks.
        this.lifeTicks = 20 + 2 * this.sprite.frameCount;
        this.posX = this.target.posX;
        // Placed above the target's head by the sprite's own frame height.
        this.posY = this.target.posY + this.target.offsetY - this.target.height
            - this.sprite.frameHeight;
        break;
      case 407:
        this.sprite = new Animation(53);
        this.spriteB = new Animation(54);
        this.startTick = 10;
        this.lifeTicks = Utils.nextInRange(15, 20) + this.startTick;
        break;
      default:
        break;
    }
    this.active = true;
    // Type 404 waits without drawing when the owner already has a type 78 node in frontEffects. It
    // takes that node's position, and countdown (110 ticks) counts down to onHit.
    if (this.effectId == 404) {
      for (int i = 0; i < EntityGroup.frontEffects.size(); i++) {
        Effect node = (Effect) EntityGroup.frontEffects.get(i);
        if (node != null && node.owner != null && node.owner == this.owner
            && node.effectId == 78) {
          this.active = false;
          this.posX = node.posX;
          this.posY = node.posY;
        }
      }
    }
    // checkRange turns false when the caster's creature is found, a focused object exists, and the
    // caster is not that object, lies off screen and is not forceDraw.
    boolean checkRange = true;
    Creature p;
    if (caster != null
        && (p = WorldScreen.findByIdAndType(caster.charId, caster.objType)) != null
        && WorldScreen.focusedObj != null && p != WorldScreen.focusedObj
        && !WorldScreen.isOnScreen(p.posX - p.width / 2, p.posY - p.height,
            p.width, p.height)
        && !p.forceDraw) {
      checkRange = false;
    }
    if (atX != 0 && atY != 0
        && !WorldScreen.isOnScreen(this.posX - 10, this.posY - 10, 20, 20)) {
      checkRange = false;
    }
    // onHit runs here before setDamage can be called, so dmg is still -1 and no damage is applied.
    // A plain effect clears its target flags and is removed; a movable one switches straight into
    // its second phase.
    if (!checkRange) {
      onHit();
    }
  }

  /**
   * Only a positive value makes onHit apply damage.
   */
  public final void setDamage(int damage, int mcd) {
    this.dmg = damage;
  }

  /**
   * Applies damage to a single entry and then reports hitCount through onTick; ids 304 and 401 use
   * this on each contact instead of waiting for onHit.
   */
  private void applyHit(IndexedEntry cur) {
    applyDamage(cur);
    cur.onTick(this.hitCount);
  }

  /**
   * Ends the effect, or starts its second phase while movable is true.
   */
  public final void onHit() {
    if (!this.movable) {
      // Drops the remaining particles and sub-path points before the effect is removed.
      if (this.particles.size() > 0) {
        this.particles.clear();
      }
      if (this.subPathPoints.size() > 0) {
        this.subPathPoints.clear();
      }
      // Damage runs only for a positive dmg. Multi-target kinds damage every entry; other kinds
      // damage only the entry whose id and type match target.
      if (this.dmg > 0) {
        ObjectList entries = this.targetEntries;
        if (entries != null && entries.size() != 0) {
          if (isMultiTargetKind(this.effectId)) {
            for (int i = 0; i < entries.size(); i++) {
              applyDamage((IndexedEntry) entries.get(i));
            }
          } else {
            applyDamage(IndexedEntry.findEntry(entries,
                this.target.charId, this.target.objType));
          }
        }
        // Second pass for multi-target kinds: each entry that is still not active gets state 3 on
        // its creature and an onTick report. Other kinds only set state 3 on the target.
        if (isMultiTargetKind(this.effectId)) {
          // Reads targetEntries without the null check used above, so special kinds with damage need a
          // non-null list here.
          for (int i = 0; i < this.targetEntries.size(); i++) {
            IndexedEntry cur = (IndexedEntry) this.targetEntries.get(i);
            Creature node;
            if (!cur.active && (node = Creature.findById(cur.id, cur.type)) != null) {
              node.setState(3);
              cur.onTick(this.hitCount);
            }
          }
        } else {
          this.target.setState(3);
        }
      }
      // Reverses the flags that the constructor set on the target.
      switch (this.effectId) {
        case 4:
          this.target.isRooted = false;
          break;
        case 5:
          this.target.isTarget = false;
          break;
        case 6:
          this.target.markLeft = false;
          this.target.isMark = false;
          break;
        case 9:
          this.target.markC = false;
          WorldScreen.addSkillEffect(34, 0, this.target.posX,
              this.target.posY + this.target.offsetY - 5, this.target, 0, 0,
              1000);
          break;
        case 11:
          this.target.isFrozen = false;
          break;
        case 32:
          this.target.clearLeader();
          break;
        case 34:
          this.target.isImmune4 = false;
          this.target.updateEffects();
          break;
        case 35:
          this.target.isImmune3 = false;
          this.target.updateEffects();
          break;
        case 36:
          this.target.isImmune2 = false;
          this.target.updateEffects();
          break;
        case 37:
          this.target.isImmune = false;
          this.target.updateEffects();
          break;
        case 38:
          this.target.markRight = false;
          this.target.isMark = false;
          break;
        case 302:
          this.target.isBuffed = false;
          WorldScreen.addSkillEffect(39, this.target.posX
              + (this.target.dir == 0 ? 15 : -15), this.target.posY
              + this.target.offsetY, 0, 0);
          break;
        default:
          break;
      }
      // ticks is set to -1 together with removed.
      this.removed = true;
      this.ticks = -1;
      return;
    }
    // ticks restarts at 0, so the tick checks in advance() and onDrawBegin() count from the phase
    // change; the next onHit then removes the effect.
    this.ticks = 0;
    this.movable = false;
    this.timeLimited = false;
    switch (this.effectId) {
      case 4:
        this.target.removeEffects(50);
        break;
      default:
        break;
    }
  }

  /**
   * Applies one entry's damage to its creature. Entries that are null or active, and creatures
   * that are missing, silenced or stunned, return early and never reach settleTarget.
   */
  private void applyDamage(IndexedEntry cur) {
    if (cur == null) {
      return;
    }
    if (cur.active) {
      return;
    }
    Creature node = Creature.findById(cur.id, cur.type);
    if ((node == null) || (node.silenced) || (node.stunned)) {
      return;
    }
    // frameCount holds the amount; a positive amount puts the creature into chase mode 1 toward
    // the owner.
    if (cur.frameCount > 0) {
      node.setChaseMode((byte) 1, this.owner);
    }
    SkillCastEffect.showHitFeedback(cur, node, this.owner);
    // Message style is 5 for the main player and 1 otherwise.
    int msgCode = 1;
    if (node.isMainPlayer) {
      msgCode = 5;
    }
    String msg = cur.frameCount + "";
    // With several hits, the value shown and subtracted is the per-hit share: an amount of 100
    // with hitCount 5 shows "20".
    if (this.hitCount > 1) {
      msg = cur.frameCount / this.hitCount + "";
    }
    // A zero amount shows no message.
    if (cur.frameCount != 0) {
      WorldScreen.showMessage(msg, node.posX, node.posY
          + node.offsetY - node.height, (byte) msgCode);
    }
    if (cur.frameCount > 0) {
      // HP changes only when frameIndex is below the current hp. A single hit sets hp to
      // frameIndex; with several hits, each call subtracts the share from the current hp.
      if (cur.frameIndex < node.hp) {
        if (this.hitCount > 1) {
          node.setHpOrMp((byte) 0, node.hp
              - cur.frameCount / this.hitCount);
        } else {
          node.setHpOrMp((byte) 0, cur.frameIndex);
        }
      }
      node.markActive();
    }
    // Reached by every entry that passed the first checks, including zero amounts.
    SkillCastEffect.settleTarget(cur);
  }

  /**
   * Called once per tick. It first handles the countdown of an inactive effect, then the timeout,
   * then the movement and end checks for each id.
   */
  public final void advance() {
    // Inactive effects step countdown down once per tick and finish when it reaches zero. A type
    // 404 that finds a type 78 node starts from 110.
    if (!this.active) {
      this.countdown -= 1;
      if (this.countdown <= 0) {
        onHit();
      }
      return;
    }
    // ticks wraps to 0 after 300, so no tick count above 300 is seen.
    this.ticks += 1;
    if (this.ticks > 300) {
      this.ticks = 0;
    }
    // A timeoutTenths of -1 disables this check, and so does a cleared timeLimited.
    if ((this.timeoutTenths > -1)
        && (this.timeLimited)
        && ((GameCanvas.lastFrameTime - this.tStart) / 100L >= this.timeoutTenths)) {
      onHit();
      return;
    }
    // These ids have no per-tick work and end only through the timeout or an onHit call from
    // elsewhere.
    switch (this.effectId) {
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
        if ((this.target != null) && (this.target.isRooted)) {
          this.posX = this.target.posX;
        }
        // Second phase: until startTick the target shakes by 2 pixels per tick, +2 on even ticks
        // and -2 on odd ones. At startTick the effect ends and spawns effect 30.
        if (!this.movable) {
          if (this.ticks >= this.startTick) {
            onHit();
            WorldScreen.addSkillEffect(30, this.posX, this.posY, 0, this.facing);
            break;
          }
          this.target.posX += this.ticks % 2 == 0 ? 2 : -2;
          break;
        }
        // First phase for flying targets after startTick: the fall speed grows by 1 up to 10. Once
        // the spot velY pixels below is walkable, the target snaps down to a tile boundary and
        // lands.
        if ((this.ticks > this.startTick)
            && (Input.isFlying(this.target.monsterId))
            && (!this.landed)) {
          this.velY += 1;
          if (this.velY > 10) {
            this.velY = 10;
          }
          if (GameCanvas.worldTileMap.isWalkable(this.posX,
              this.posY + this.velY)) {
            this.target.posY = (this.target.posY + this.velY)
                / TileMap.tileSize * TileMap.tileSize;
            this.velY = 0;
            this.posY = this.target.posY;
            this.landed = true;
            WorldScreen.addSkillEffect(30, this.posX, this.posY, 0, this.facing);
          } else {
            this.target.posY += this.velY;
            this.posY = this.target.posY;
          }
        }
        // cutOffset becomes 10 once the target is not flying or stands on a walkable tile.
        if ((!Input.isFlying(this.target.monsterId))
            || ((Input.isFlying(this.target.monsterId)) && (GameCanvas.worldTileMap
                .isWalkable(this.posX, this.posY)))) {
          this.cutOffset = 10;
          this.dist = 0;
        }
        return;
      case 7:
        this.posX = this.target.posX;
        this.posY = this.target.posY + this.target.offsetY;
        return;
      case 8:
        if (this.ticks > this.lifeTicks) {
          onHit();
        }
        return;
      case 10: {
        int ye = this.target.posY + this.target.offsetY;
        // Climbs one pixel per tick and wraps to minus half the target height after passing 20.
        this.vecIndex += 1;
        if (this.vecIndex > 20) {
          this.vecIndex = -this.target.height / 2;
        }
        this.posX = this.target.posX;
        this.posY = ye + this.vecIndex;
        return;
      }
      case 12: {
        int savedIcon = this.iconId;
        // Phase 0 snaps to lastX/lastY. Arrival spawns effect 0 and clears particles, so the
        // pendingFire check below ends the effect within the same tick.
        if (this.phase == 0) {
          snapTo(this.lastX, this.lastY);
          if ((this.posX == this.lastX) && (this.posY == this.lastY)) {
            WorldScreen.addSkillEffect(0, this.posX, this.posY, 0, this.facing);
            this.pendingFire = true;
            this.particles.clear();
            this.phase = 1;
          }
        }
        // frameIdx cycles through leftDir or rightDir, chosen by the owner's dir. facing selects
        // the offsetDir row that places the icon, and frame advances once every two ticks.
        if (this.frameIdx > this.leftDir.length - 1) {
          this.frameIdx = 0;
        }
        if (this.owner.dir == 0) {
          this.facing = this.leftDir[this.frameIdx];
        } else {
          this.facing = this.rightDir[this.frameIdx];
        }
        this.iconOffX = offsetDir[this.facing][0];
        this.iconOffY = offsetDir[this.facing][1];
        this.iconDir = this.owner.dir;
        this.iconId = savedIcon;
        this.frame = this.frameIdx / 2;
        this.offX = -14;
        this.offY = -7;
        this.frameIdx += 1;
        if ((this.pendingFire) && (this.particles.size() == 0)) {
          onHit();
        }
        return;
      }
      case 13:
      case 201:
        moveToward(this.lastX, this.lastY, this.startTick, 21);
        return;
      case 14:
        moveToward(this.lastX, this.lastY, this.startTick, 2);
        return;
      case 15:
        // Chases the target until lifeTicks 60, then ends with effect 3 once no particles remain;
        // fireEveryN spawns effect 16 along the way.
        if (this.ticks < this.lifeTicks) {
          chase(this.startTick);
          this.frame = frameFor(this.heading);
        }
        if ((this.particles.size() == 0) && (this.ticks > this.lifeTicks)) {
          WorldScreen.addSkillEffect(3, this.target.posX, this.posY, 0, this.facing);
          onHit();
        }
        fireEveryN(16, this.posX, this.posY, 4, 1, this.facing);
        return;
      case 16:
        // Each particle waits spin ticks, then moves with gravity adding 1 per tick. Hitting a
        // blocked tile spawns that tile's effect, and falling near the ground line on a walkable
        // tile spawns effect 30. The effect ends when the last particle is gone.
        for (int i = 0; i < this.particles.size(); i++) {
          MovingObject particle = (MovingObject) this.particles.get(i);
          particle.age++;
          if (particle.age >= particle.spin) {
            particle.step();
            particle.velY += 1;
            if (GameCanvas.worldTileMap.isBlockedTile(particle.posX, particle.posY)) {
              int r = VisualEffect.getBlockedTileEffectId();
              WorldScreen.addSkillEffect(r, particle.posX, particle.posY, 0, this.facing);
              // After a removal, i is stepped back so the next element, now at i, is not skipped;
              // the removed particle skips the ground test.
              this.particles.removeAt(i);
              i--;
            } else if ((particle.posY > particle.lifetime - 20)
                && (GameCanvas.worldTileMap.isWalkable(particle.posX, particle.posY))
                && (particle.velY > 0)) {
              WorldScreen.addSkillEffect(30, particle.posX, particle.posY, 0, this.facing);
              this.particles.removeAt(i);
              i--;
            }
          }
          if (this.particles.size() == 0) {
            onHit();
          }
        }
        return;
      case 17:
        updateParticles();
        break;
      case 18:
        // Past startTick, the path end is recomputed each tick from the effect's position toward
        // the target's current position. Utils.cos and Utils.sin of the aim are multiplied by the
        // distance and divided by 1000.
        if (this.ticks > this.startTick) {
          int startX = this.posX;
          int startY = this.posY;
          int aim = Utils.atan2(this.target.posX - startX,
              this.target.posY - startY);
          int len = Utils.abs(Creature.distance(startX, startY,
              this.target.posX, this.target.posY));
          this.atkX = startX + Utils.cos(aim) * len / 1000;
          this.originY = startY + Utils.sin(aim) * len / 1000;
          buildPath(startX, startY, this.atkX, this.originY, true, 30);
        }
        if (this.ticks > this.lifeTicks) {
          WorldScreen.addSkillEffect(126, this.target.posX,
              this.target.posY + this.target.offsetY - 5, 0, 0);
          onHit();
        }
        return;
      case 19:
        // Ids 19, 20, 105, 106, 203, 204, 403, 405 and 406 spawn their impact visuals and end on
        // their first tick.
        WorldScreen.addSkillEffect(23, this.target.posX, this.target.posY
            + this.target.offsetY - this.target.height / 2, 0, 0);
        onHit();
        return;
      case 20:
        WorldScreen.addSkillEffect(34, 0, this.target.posX,
            this.target.posY + this.target.offsetY - 5, this.target, 0, 0,
            1000);
        // Entries whose creature is not found are skipped.
        for (int i = 0; i < this.targetEntries.size(); i++) {
          Creature node = IndexedEntry.findNode(this.targetEntries, i);
          if (node == null) {
            continue;
          }
          WorldScreen.addSkillEffect(23, node.posX, node.posY + node.offsetY
              - node.height / 2, 0, 0);
        }
        onHit();
        return;
      case 21:
        if (this.ticks > this.lifeTicks) {
          onHit();
        }
        return;
      case 28:
      case 29:
      case 30:
      case 31:
        moveToward(this.lastX, this.lastY, this.startTick, this.aoeSprite);
        fireEveryN(this.aoeId, this.posX, this.posY, 4, 1, this.facing);
        return;
      case 50:
        if (this.movable) {
          // In the movable phase ticks is held back: once the frame index passes 2, ticks steps
          // back by one, and during the first 15 of every 30 frames it resets to animDelay. After
          // onHit the animation plays through once and the effect ends.
          if (this.ticks / this.animDelay % this.sprite.frameCount > 2) {
            this.ticks -= 1;
          }
          if (GameCanvas.frameCounter % 30 < 15) {
            this.ticks = this.animDelay;
            break;
          }
        } else if (this.ticks >= this.sprite.frameCount * this.animDelay) {
          onHit();
        }
        return;
      case 100:
        // Falls to lastX/lastY. On arrival it spawns effect 52, sets pendingFire and restarts
        // ticks; three ticks later it spawns effect 132 and ends.
        if (!this.pendingFire) {
          moveToward(this.lastX, this.lastY, this.startTick, -1);
          // While the target is a flying kind and the projectile is below the target, it drags the target down
          // with it.
          if ((Input.isFlying(this.target.monsterId))
              && (this.posY > this.target.posY)) {
            this.target.posY = this.posY;
          }
          if ((this.posX == this.lastX) && (this.posY == this.lastY)) {
            WorldScreen.addSkillEffect(52, this.posX, this.posY, 0, 0);
            this.pendingFire = true;
            this.ticks = 0;
            break;
          }
        } else if (this.ticks > 2) {
          WorldScreen.addSkillEffect(132, this.posX, this.posY, 0, 0);
          onHit();
        }
        return;
      case 101:
        updateParticles();
        return;
      case 102:
        moveToward(this.lastX, this.lastY, 0, 118);
        return;
      case 103:
        moveToward(this.lastX, this.lastY, 0, -1);
        return;
      case 104:
        if (this.ticks > this.lifeTicks) {
          onHit();
          WorldScreen.addSkillEffect(136, this.posX, this.posY, 0, 0);
        }
        return;
      case 105:
        WorldScreen.addSkillEffect(129, this.owner.posX, this.owner.posY
            + this.owner.offsetY - this.owner.height / 2, 0, 0);
        for (int k = 0; k < this.targetEntries.size(); k++) {
          IndexedEntry entry = (IndexedEntry) this.targetEntries.get(k);
          Creature node = Creature.findById(entry.id, entry.type);
          if (node != null) {
            WorldScreen.addSkillEffect(119, node.posX, node.posY
                + node.offsetY - node.height / 2, 0, 0);
          }
        }
        onHit();
        return;
      case 106:
        WorldScreen.addSkillEffect(148, this.owner.posX, this.owner.posY
            + this.owner.offsetY - this.owner.height / 2, 0, 0);
        for (int k = 0; k < this.targetEntries.size(); k++) {
          IndexedEntry entry = (IndexedEntry) this.targetEntries.get(k);
          Creature node = Creature.findById(entry.id, entry.type);
          if (node != null) {
            WorldScreen.addSkillEffect(118, node.posX, node.posY
                + node.offsetY - node.height / 2, 0, 0);
          }
        }
        onHit();
        return;
      case 202:
        moveToward(this.lastX, this.lastY, this.startTick, 21);
        return;
      case 203:
      case 204: {
        this.posX = this.target.posX;
        this.posY = this.target.posY + this.target.offsetY - this.target.height / 2;
        int hitEffect = 118;
        if (this.effectId == 204) {
          hitEffect = 123;
        }
        WorldScreen.addSkillEffect(hitEffect, this.posX, this.posY, 0, 0);
        onHit();
        return;
      }
      case 205:
        // Spawns effect 141 every 20 frames. Nothing here ends the effect, so only the timeout or
        // an outside onHit does.
        if (GameCanvas.frameCounter % 20 == 0) {
          WorldScreen.addSkillEffect(141, 0, this.owner.posX,
              this.owner.posY + this.owner.offsetY + this.owner.offsetY - 10,
              0, 0);
        }
        return;
      case 304:
        // Each tick moves the dash. Every entry that is not yet active and whose creature overlaps
        // a 20 by 20 box around the dash is hit with effect 0, state 3 and applyHit, and angle
        // switches the sprite to frame 1.
        moveToward(this.lastX, this.lastY, -1, -1);
        for (int idx = 0; idx < this.targetEntries.size(); idx++) {
          IndexedEntry entry = (IndexedEntry) this.targetEntries.get(idx);
          if (!entry.active) {
            Creature p = Creature.findById(entry.id, entry.type);
            if (p == null) {
              continue;
            }
            if (Utils.centeredOverlap(this.posX, this.posY, 20, 20, p.posX,
                p.posY, p.width, p.height)) {
              WorldScreen.addSkillEffect(0, p.posX, this.posY, 0, 0);
              p.setState(3);
              applyHit(entry);
              this.angle = 1;
            }
          }
          // The end check runs inside the entry loop, so with an empty targetEntries the dash never
          // calls onHit.
          if (this.posX == this.lastX) {
            WorldScreen.addSkillEffect(0, this.posX, this.posY, 0, 0);
            onHit();
            break;
          }
        }
        return;
      case 401:
        // Each particle steers toward the target while its age is below scale (60). Once past 60
        // it is removed, spawns effect 16 at the target and deals its share through applyHit. At
        // exactly age 60 it neither steers nor leaves.
        for (int i = 0; i < this.particles.size(); i++) {
          MovingObject particle = (MovingObject) this.particles.get(i);
          particle.age++;
          if (particle.age < particle.scale) {
            Effect.steerObject(particle.burst, this.target, particle);
            particle.tint = 0;
          }
          if (particle.age > particle.scale) {
            this.particles.remove(particle);
            i--;
            WorldScreen.addSkillEffect(16, this.target.posX, particle.posY, 0,
                this.facing);
            this.target.setState(3);
            applyHit(IndexedEntry.findEntry(this.targetEntries,
                this.target.charId, this.target.objType));
          }
          if (this.particles.size() == 0) {
            onHit();
          }
        }
        return;
      case 402:
        if (!this.movable) {
          WorldScreen.addSkillEffect(40, this.target.posX, this.target.posY
              + this.target.offsetY - this.target.height / 2, 0, 0);
          onHit();
        }
        return;
      case 403:
      case 405:
      case 406: {
        this.posX = this.target.posX;
        this.posY = this.target.posY + this.target.offsetY - this.target.height / 2;
        int hitEffect = 118;
        if (this.effectId == 406) {
          hitEffect = 126;
        }
        WorldScreen.addSkillEffect(hitEffect, this.posX, this.posY, 0, 0);
        onHit();
        return;
      }
      case 404:
        // Spawns sparks of effect 122 on every third frame during the first 10 ticks, and a single
        // effect 129 at tick 24.
        if (this.ticks < 10 && GameCanvas.frameCounter % 3 == 0) {
          WorldScreen.addSkillEffect(122, this.posX, this.posY, 0, 0);
        }
        if (this.ticks == 24) {
          WorldScreen.addSkillEffect(129, this.posX, this.posY, 0, 0);
        }
        if (this.ticks > this.lifeTicks) {
          onHit();
        }
        return;
      case 407:
        if (this.ticks > this.lifeTicks) {
          onHit();
        }
        return;
      default:
        break;
    }
  }

  /**
   * Draws the current state by id; an inactive effect draws nothing. Many ids draw at the target's
   * live position instead of posX/posY.
   */
  public final void onDrawBegin(final ScaledGraphics g) {
    if (!this.active) {
      return;
    }
    switch (this.effectId) {
      case 1:
      case 2:
      case 3:
      case 5:
      case 11:
      case 32:
        this.sprite.drawFrame(this.ticks / this.animDelay
            % this.sprite.frameCount,
            this.target.posX, this.target.posY
                + this.target.offsetY
                - this.target.height - 5,
            0, 33, g);
        return;
      case 4:
        if (this.movable) {
          // First phase: from startTick - 3, frames 1 and 2 alternate every animDelay ticks;
          // before that, frame 0 blinks on even ticks. The second phase reverses this: alternation
          // until startTick - 5, then blinking.
          if (this.ticks >= this.startTick - 3) {
            this.sprite.drawFrameCut(this.ticks / this.animDelay % 2 == 0 ? 1 : 2,
                this.posX, this.posY, 0, this.cutOffset, 0, 33, g);
          } else if (this.ticks % 2 == 0) {
            this.sprite.drawFrameCut(0, this.posX, this.posY, 0, this.cutOffset, 0,
                33, g);
          }
        } else if (this.ticks < this.startTick - 5) {
          this.sprite.drawFrameCut(this.ticks / this.animDelay % 2 == 0 ? 1 : 2,
              this.posX, this.posY, 0, this.cutOffset, 0, 33, g);
        } else if (this.ticks % 2 == 0) {
          this.sprite.drawFrameCut(0, this.posX, this.posY, 0, this.cutOffset, 0, 33,
              g);
        }
        return;
      case 6: {
        // The mark is lifted 5 pixels for objType 1 and 10 otherwise. When the right mark is also
        // present, this left mark shifts 10 pixels left while id 38 shifts 10 right, so both marks
        // show side by side.
        int lift = 5;
        if (this.target.objType != 1) {
          lift = 10;
        }
        int x = 0;
        if (this.target.markRight) {
          x = -10;
        }
        this.sprite.drawFrame(this.ticks / this.animDelay
            % this.sprite.frameCount,
            this.target.posX + x, this.target.posY
                + this.target.offsetY
                - this.target.height - lift,
            0, 33, g);
        return;
      }
      case 7:
        this.sprite.drawFrame(this.ticks / this.animDelay
            % this.sprite.frameCount,
            this.target.posX, this.target.posY + 5, 0, 33, g);
        // Also spawns effect 31 under the target every 20 frames.
        if (GameCanvas.frameCounter % 20 == 0) {
          WorldScreen.addSkillEffect(31, this.target.posX,
              this.target.posY + 5, this.param, 0);
        }
        return;
      case 8:
        if (this.ticks >= this.startTick) {
          drawChain(g, this.sprite, this.target.posX, this.target.posY,
              this.spriteB);
        }
        return;
      case 10:
        // Drawn only while vecIndex is below 5.
        if (this.vecIndex < 5) {
          this.sprite.drawFrame(this.ticks / this.animDelay
              % this.sprite.frameCount,
              this.posX, this.posY, 0, 33, g);
        }
        return;
      case 12:
        if (this.ticks >= this.startTick && this.iconId != -1) {
          SpriteTable.drawEntry(g, this.iconId, this.posX + this.iconOffX,
              this.posY + this.iconOffY, this.facing, 0);
          this.spriteB.drawFrameAt(this.frame, this.posX + this.offX,
              this.posY + this.offY, this.iconDir, g);
        }
        return;
      case 13:
      case 201:
        drawAnimFrame(g, this.sprite, this.frame, this.posX, this.posY, 3,
            false);
        return;
      case 14:
        drawAnimFrame(g, this.sprite, this.frame, this.posX, this.posY, 3,
            false);
        return;
      case 15:
        drawAnimFrame(g, this.sprite, this.frame, this.posX, this.posY, 3,
            false);
        return;
      case 16:
        for (int i = 0; i < this.particles.size(); i++) {
          MovingObject particle = (MovingObject) this.particles.get(i);
          // Only particles that have started moving are drawn, each with its tint frame.
          if ((particle.age >= particle.spin) && (this.sprite != null)) {
            this.sprite.drawFrame(particle.tint, particle.posX, particle.posY, 0, 33, g);
          }
        }
        return;
      case 17:
        drawParticles(g);
        return;
      case 18:
        if (this.ticks >= this.startTick) {
          if (this.sprite != null) {
            this.sprite.drawFrame(this.ticks / 2 % this.sprite.frameCount,
                this.posX, this.posY, 5, 3, g);
          }
          drawTrail(g, -2560, -1);
        }
        return;
      case 22:
        drawSides(g);
        return;
      case 23:
        drawFlash(g, false);
        return;
      case 28:
      case 29:
      case 30:
      case 31:
        drawAnimFrame(g, this.sprite, this.frame, this.posX, this.posY, 3,
            false);
        return;
      case 38: {
        int lift = 5;
        if (this.target.objType != 1) {
          lift = 10;
        }
        int x = 0;
        if (this.target.markLeft) {
          x = 10;
        }
        this.sprite.drawFrame(this.ticks / this.animDelay
            % this.sprite.frameCount,
            this.target.posX + x, this.target.posY
                + this.target.offsetY
                - this.target.height - lift,
            0, 33, g);
        return;
      }
      case 39:
        drawFlash(g, false);
        break;
      case 50:
        this.sprite.drawFrame(this.ticks / this.animDelay
            % this.sprite.frameCount,
            this.target.posX, this.target.posY, 0, 33, g);
        return;
      case 55:
        if (GameCanvas.frameCounter % 20 == 0) {
          WorldScreen.addSkillEffect(205, this.target.posX, this.target.posY,
              this.param, 0);
          WorldScreen.addSkillEffect(31, this.target.posX, this.target.posY + 5,
              this.param, 0);
        }
        if (GameCanvas.frameCounter % 50 == 0) {
          WorldScreen.addSkillEffect(205, this.target.posX - 10, this.target.posY,
              this.param, 0);
          WorldScreen.addSkillEffect(205, this.target.posX + 10, this.target.posY,
              this.param, 0);
        }
        return;
      case 100:
        if (this.ticks < this.lifeTicks) {
          this.sprite.drawFrameFromStart(0, this.posX, this.posY, 0, 33, g);
        }
        return;
      case 101:
        drawParticles(g);
        return;
      case 102:
        if (this.ticks >= this.startTick) {
          this.sprite.drawFrame(this.ticks / 2 % this.sprite.frameCount,
              this.posX, this.posY, this.facing, 3, g);
        }
        return;
      case 103:
        if (this.ticks >= this.startTick) {
          this.sprite.drawFrame(this.ticks / 2 % this.sprite.frameCount,
              this.posX, this.posY, this.facing, 3, g);
        }
        return;
      case 104: {
        // Plays at 3 ticks per frame and then holds the last frame: with 8 frames, ticks 0 to 23
        // animate and ticks 24 up to lifeTicks show frame 7.
        int animIdx = this.ticks / 3 % this.sprite.frameCount;
        if (this.ticks >= this.sprite.frameCount * 3) {
          animIdx = this.sprite.frameCount - 1;
        }
        if (this.ticks <= this.lifeTicks) {
          this.sprite.drawFrame(animIdx, this.posX, this.posY,
              this.facing, 33, g);
        }
        return;
      }
      case 202:
        // Draws three copies: one 5 pixels ahead in the facing direction, one 5 pixels above and
        // one 5 pixels below.
        drawAnimFrame(g, this.sprite, this.frame,
            this.posX + (this.facing == 0 ? 5 : -5),
            this.posY, 3, false);
        drawAnimFrame(g, this.sprite, this.frame, this.posX, this.posY - 5,
            3, false);
        drawAnimFrame(g, this.sprite, this.frame, this.posX, this.posY + 5,
            3, false);
        return;
      case 301:
        drawFlash(g, true);
        return;
      case 303:
        drawSides(g);
        return;
      case 304:
        // angle selects frame 0 before a hit and frame 1 after it.
        this.sprite.drawFrame(this.angle, this.posX, this.posY,
            this.facing, 3, g);
        return;
      case 401:
        for (int idx = 0; idx < this.particles.size(); idx++) {
          MovingObject node = (MovingObject) this.particles.get(idx);
          // Each particle draws the Animation held in its own owner field.
          node.owner.drawFrame(node.tint, node.posX, node.posY, 0, 3, g);
        }
        return;
      case 402:
        if (this.ticks > this.startTick) {
          this.sprite.drawFrameFromStart(this.ticks / this.animDelay % 2, this.target.posX,
              this.target.posY + 5, 0, 33, g);
        }
        return;
      case 404:
        if (this.ticks < this.lifeTicks) {
          // From tick 20 the main sprite plays. Before that, spriteB and spriteC alternate each
          // frame, animated through tick 10 and then held at frame 0.
          if (this.ticks >= 20) {
            if (this.sprite != null) {
              this.sprite.drawFrame(this.ticks / 2 % this.sprite.frameCount,
                  this.posX, this.posY, 5, 3, g);
            }
          } else {
            int animIdx = this.ticks / 2 % this.sprite.frameCount;
            if (this.ticks > 10) {
              animIdx = 0;
            }
            if (GameCanvas.frameCounter % 2 == 0) {
              if (this.spriteB != null) {
                this.spriteB.drawFrame(animIdx, this.posX, this.posY, 5, 3, g);
              }
            } else if (this.spriteC != null) {
              this.spriteC.drawFrame(animIdx, this.posX, this.posY, 5, 3, g);
            }
          }
        }
        return;
      case 407:
        if (this.ticks >= this.startTick) {
          drawChain(g, this.sprite, this.target.posX, this.target.posY,
              this.spriteB);
        }
        return;
      default:
        break;
    }
  }

  /**
   * Draws the current frame at the target's feet; with withSparks, used only by id 301, it also
   * spawns effect 205 every 20 frames.
   */
  private void drawFlash(ScaledGraphics g, boolean withSparks) {
    this.sprite.drawFrameFromStart(this.ticks / this.animDelay % this.sprite.frameCount,
        this.target.posX, this.target.posY, 0, 33, g);
    if (withSparks && GameCanvas.frameCounter % 20 == 0) {
      WorldScreen.addSkillEffect(205, this.target.posX, this.target.posY,
          this.param, 0);
    }
  }

  /** Draws the sprite mirrored on both sides of the target. */
  private void drawSides(ScaledGraphics g) {
    // Each copy sits 10 pixels beyond the target's half width: a target of width 20 at x 100 gives
    // 80 with facing 2 and 120 with facing 0.
    this.sprite.drawFrameFromStart(this.ticks / this.animDelay
        % this.sprite.frameCount,
        this.target.posX - this.target.width / 2 - 10,
        this.target.posY, 2, 33, g);
    this.sprite.drawFrameFromStart(this.ticks / this.animDelay
        % this.sprite.frameCount,
        this.target.posX + this.target.width / 2 + 10,
        this.target.posY, 0, 33, g);
  }

  /**
   * Shared setup for ids 17 and 101. Three to five particles start near the camera's top edge, 10
   * to 20 pixels behind the owner or shifted from the fixed point, and each is aimed at its own
   * landing point spread around the target.
   */
  private void spawnParticles() {
    this.lifeTicks = 60;
    this.sprite = new Animation(196);
    if (!this.hasFixedPoint)
      this.posX = (this.owner.posX + (this.owner.dir == 0 ? -Utils
          .nextInRange(10, 20) : Utils.nextInRange(10, 20)));
    else {
      this.posX += (this.facingOther == 0 ? -Utils.nextInRange(10, 20) : Utils
          .nextInRange(10, 20));
    }
    this.posY = MainScreen.worldCamera.y;
    int particleCount = Utils.nextInRange(3, 5);
    // max centres the landing spread: with 4 particles and a factor of 25 it is 50, so the landing
    // x values step about 20 apart from target - 50 (-50, -30, -10, 10).
    int max = particleCount * Utils.nextInRange(20, 30) / 2;
    for (int idx = 0; idx < particleCount; idx++) {
      MovingObject particle = new MovingObject();
      // wobble is 2 when the effect starts right of the target; it flips the x offsets and is the
      // facing used when drawing.
      particle.wobble = (this.posX > this.target.posX ? 2 : 0);
      particle.posX = (this.posX + Utils.nextInRange(20, 30)
          * (particle.wobble == 0 ? 1 : -1));
      particle.posY = (this.posY - Utils.nextInRange(20, 30));
      particle.tint = (0 + Utils.nextInRange(0, 3));
      // startY is the particle's speed, 10 to 13 for frame 0 and 7 to 10 otherwise;
      // updateParticles also uses it as the arrival radius.
      particle.startY = Utils.nextInRange(7, 10);
      if (particle.tint == 0) {
        particle.startY = Utils.nextInRange(10, 13);
      }
      // layer holds the landing x and lifetime holds the ground y.
      particle.layer = (this.target.posX + (particle.wobble == 0 ? idx
          * Utils.nextInRange(20, 21) - max : idx
          * -Utils.nextInRange(20, 21) + max));

      particle.lifetime = this.target.posY;
      aimObject(particle.startY, null, false, particle);
      // scale caps the particle's age at lifeTicks.
      particle.scale = this.lifeTicks;
      this.particles.add(particle);
    }
  }

  /**
   * Moves the particles of ids 17 and 101. Each one is removed with effect 133, or 134 for frame
   * 0, when it lands or stops short.
   */
  private void updateParticles() {
    for (int idx = 0; idx < this.particles.size(); idx++) {
      MovingObject particle = (MovingObject) this.particles.get(idx);
      if (particle != null) {
        boolean isEnd = true;
        // When the particle is within 20 pixels of its landing point on both axes and its next
        // step is walkable, it snaps down to the tile boundary and bursts there.
        if ((Utils.abs(particle.posX - particle.layer) < 20)
            && (Utils.abs(particle.posY - particle.lifetime) < 20)
            && (GameCanvas.worldTileMap.isWalkable(particle.posX + particle.velX,
                particle.posY + particle.velY))) {
          particle.posY = ((particle.posY + particle.velY) / TileMap.tileSize * TileMap.tileSize);
          particle.velY = 0;
          particle.age = particle.scale;
          isEnd = false;
          int effId = 133;
          if (particle.tint == 0) {
            effId = 134;
          }
          int y = particle.posY;
          WorldScreen.addSkillEffect(effId, particle.posX, y, 0, 0);
          this.particles.remove(particle);
          idx--;
          continue;
        }

        particle.advance();

        // Otherwise the particle is kept while the target is not forceDraw, it is still at least
        // its speed away on one axis, and its age is within scale; if not, it bursts at the ground
        // line.
        if ((this.target.forceDraw)
            || (((Utils.abs(particle.posX - particle.layer) >= Utils
                .abs(particle.startY)) || (Utils.abs(particle.posY
                - particle.lifetime) >= Utils.abs(particle.startY))) &&
                (particle.age <= particle.scale)))
          continue;
        int effId = 133;
        if (particle.tint == 0) {
          effId = 134;
        }
        int y = isEnd ? particle.lifetime : particle.posY;
        WorldScreen.addSkillEffect(effId, particle.posX, y, 0, 0);

        this.particles.remove(particle);
        idx--;
      }
    }

    // The effect ends when no particles remain or once ticks passes lifeTicks.
    if ((this.particles.size() == 0) || (this.ticks > this.lifeTicks))
      onHit();
  }

  private void drawParticles(ScaledGraphics g) {
    if (this.ticks < this.lifeTicks)
      for (int idx = 0; idx < this.particles.size(); idx++) {
        MovingObject particle = (MovingObject) this.particles.get(idx);
        // The frame alternates between tint and tint + 4 every two ages: tint 1 shows frame 1 at
        // ages 0 and 1, and frame 5 at ages 2 and 3.
        this.sprite.drawFrameFromStart(particle.tint + ((particle.age / 2 % 2) << 2), particle.posX,
            particle.posY, particle.wobble, 3, g);
      }
  }
}

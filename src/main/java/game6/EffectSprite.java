/*
 * EffectSprite holds the moving state of one visual effect: position, velocity, frame counter,
 * facing, source and target actors, and lists of trail points. A caller first aims it with
 * setSpeedToward, initParticle, setVelocityTo, aimAt, initArc or initRing. It then steps it once
 * per frame with advance, moveTo, moveTowardsPos or chase, and draws it with drawSprite, drawTrail
 * or drawChain. spawnTrail fills effectVec and effectSubVec, which drawTrail reads back. fireNext
 * walks objBeFireVec by index to hop between targets. The static particle methods repeat the
 * aiming and chasing logic on an EffectPoint instead of on the sprite itself.
 */
package game6;

public class EffectSprite {
  public int targetIndex = -1;
  public int tickCount;
  /**
   * Step budget written by initParticle. chase ends by setting frame to this value once frame
   * reaches it.
   */
  public int maxTicks;
  /**
   * Frame before which emitEffect and moveTo do nothing. drawSprite compares it against frame / 3.
   */
  public int startTick;
  public int posX, posY;
  public int speedX;
  /**
   * Last aimed-at point, at the target's vertical centre. setSpeedToward and initParticle fall
   * back to it when called with a null target.
   */
  public int lastTargetX, lastTargetY;
  public Actor source;
  /**
   * Previous hop's source in fireNext. It is only assigned there, so the first fireNext call must
   * run with index 0.
   */
  private Actor lastSource;
  public Actor target;
  public Actor otherTarget;
  public int facing;
  public int facingOpposite;
  public int spawnX;
  public SpriteAnimation shape;
  public SpriteAnimation sprite;
  public SpriteAnimation icon;
  /**
   * Main trail points from spawnTrail, stored as pixel coordinates times 1000; drawTrail divides
   * them back by 1000.
   */
  public VectorList effectVec;
  /**
   * Branch points from spawnTrail. A point whose x is -1 separates one branch from the next.
   */
  public VectorList effectSubVec;
  /**
   * Per-effect frame counter. advance increments it, while chase and chaseParticle force it to
   * maxTicks or lifeSteps to signal the end.
   */
  public int frame;
  public int angle;
  /**
   * Direction frame saved by setSpeedToward and restored by moveTowardsPos once its start delay
   * has passed.
   */
  public int angleBase;
  public int displayAngle;
  public int velocityX;
  public int velocityY;
  public int scale;
  public int unitScale;
  public int seed;
  public int frameSkip;
  public int wobble;
  public int xCounter;
  public int yCounter;
  public int zIndex;
  public int offsetX, offsetY;
  public int heading;
  public int count;
  public int repeatCount;
  public boolean dead;
  public boolean hit;
  public boolean active;
  public boolean paused;
  public boolean visible;
  /**
   * One-shot flag: moveTowardsPos emits its arrival burst at the sprite's own position only while
   * this is true, then clears it.
   */
  public boolean fired;
  /**
   * Chain of DataEntry targets consumed in order by fireNext and updated in place by
   * copyEffectVec.
   */
  public VectorList objBeFireVec;
  private byte[] angleTable;
  public byte[] frameTable;
  public byte[] frameOffsets;

  /**
   * Half the distance between initArc's two points, used as the arc radius.
   */
  private int length;
  public short scaleFactor;
  /**
   * Counts chase calls since aimAt. It is a second time limit, separate from frame, which chase
   * does not advance.
   */
  private int tickAccum;
  /**
   * Fixed-point speed. aimAt sets it to 256 times scale, cast to short, so a scale above 127 wraps
   * to a negative value.
   */
  private int speedScaled;
  public int lifeTicks;
  public int maxLife;
  public int pathX;
  public int stepCount;
  public int hitCount;
  public int wave;
  public int spin;
  public int jitter;
  public int pulse;
  public int burst;

  byte[] pattern;
  byte[] pattern2;
  byte[][] lookup;
  /**
   * Latched in drawChain on its first call, or again whenever either coordinate is 0.
   */
  private int anchorX;
  private int anchorY;
  public int lastCount;
  int originX;
  int originY;
  /**
   * Position of the next objBeFireVec entry that fireNext will aim at.
   */
  public int index;

  public EffectSprite() {
    this.effectVec = new VectorList("EffectSkill VecEff");
    this.effectSubVec = new VectorList("EffectSkill VecSubEff");
    this.objBeFireVec = new VectorList("vec_ObjBeFire");
    angleTable = new byte[] { 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 23, 
        22, 21, 20, 19, 18, 17, 16, 15, 14, 13 };
    
    frameTable = new byte[] { 0, 0, 2, 1, 1, 2, 0, 0, 2, 1, 1, 2, 
        0, 0, 2, 1, 1, 2, 0, 0, 2, 1, 1, 2 };
    
    frameOffsets = new byte[] { 2, 2, 3, 3, 3, 4, 5, 5, 5, 5, 5, 1, 0, 0, 
        0, 0, 0, 7, 6, 6, 6, 6, 6, 2 };

    this.dead = false;
    this.paused = false;
    this.tickCount = 0;

    tickAccum = 0;
    stepCount = 0;
    hitCount = 0;

    pattern = new byte[] { 0, 0, 5, 5, 3, 3, 6, 6 };
    pattern2 = new byte[] { 2, 2, 4, 4, 1, 1, 7, 7 };
    lookup = new byte[][] { 
      { 0, 0 }, { 0, 7 }, { -12, 0 }, { -12, 7 }, { -7, 7 }, { 0, 7 }, { -7, -5 }, { 0, -5 } };
  }

  /**
   * A negative id yields null. Otherwise the image named "e_" plus the id is fetched from
   * ImageCache under "/eff/" with category 12.
   */
  public static GameImage loadEffect(int effectId) {
    String str = null;
    if (effectId < 0) {
      return null;
    }

    str = "e_" + effectId;
    return ImageCache.getImageByName((byte) 12, "/eff/", str, ImageCache.cache12k).image;
  }

  public void paintBase(ScaledGraphics gfx_) {
  }

  public void paintBaseWith(ScaledGraphics gfx_, byte b_) {
  }

  /**
   * Fires a burst every interval-th global frame, using GameCanvas.frameCount rather than this
   * sprite's own frame, but only once frame has reached startTick.
   */
  public final void emitEffect(int animIndex, int x, int y, int interval, int useCurrentTick, int value) {
    if (this.frame < this.startTick) {
      return;
    }
    if (GameCanvas.frameCount % interval == 0) {
      GameScreen.addBoomEffect(animIndex, x, y, 1, value);
    }
  }

  /**
   * Plain linear motion: one frame forward and one velocity step, with no target or end check.
   */
  public void advance() {
    this.frame += 1;
    this.posX += this.velocityX;
    this.posY += this.velocityY;
  }

  /**
   * For each entry in vec, the first objBeFireVec entry whose resolved actor has the same id
   * receives its value, its rank and fresh copies of its rewardIds and recipes arrays. Entries
   * that resolve to null on either side are skipped.
   */
  public final void copyEffectVec(VectorList vec) {
    for(int i = 0; i < vec.size(); i++) {
      Actor actor = DataEntry.resolveEntry(vec, i);
      DataEntry entry = ((DataEntry) vec.get(i));
      if(actor == null || entry == null) {
        continue;
      }

      for(int j = 0; j < this.objBeFireVec.size(); j++) {
        Actor actor_ = DataEntry.resolveEntry(this.objBeFireVec, j);
        DataEntry entry_ = ((DataEntry) this.objBeFireVec.get(j));
        if(actor_ == null || entry_ == null) {
          continue;
        }

        if(actor.id != actor_.id) {
          continue;
        }

        entry_.value = entry.value;
        entry_.rank = entry.rank;

        // New arrays keep later changes to the source arrays from showing here, but the
        // SkillEffect references inside recipes are shared.
        entry_.rewardIds = new int[entry.rewardIds.length];
        entry_.recipes = new SkillEffect[entry.recipes.length];

        for(int k = 0; k < entry_.rewardIds.length; k++) {
          entry_.rewardIds[k] = entry.rewardIds[k];
          entry_.recipes[k] = entry.recipes[k];
        }

        // Stops at the first match, so a duplicate actor further down objBeFireVec keeps its old
        // data.
        break;
      }
    }
  }

  public void release() {
  }

  // Maps a heading in degrees to one of the 24 direction frames.
  public final int angleFor(int deg) {
    // Readings 16 through 345 are bucketed 15 degrees wide, and readings of 15 or less, or above
    // 345, give 12. For example, 90 gives bucket (75 / 15) + 1 = 6, which indexes angleTable.
    return (deg <= 15 || deg > 345) ? 12 : 
        this.angleTable[Math.min((deg - 15) / 15 + 1, 24)];
  }

  /**
   * frameTable[direction] chooses a block of nFrameInDirection frames, and nCurFrameInDirection
   * offsets within it. For example, with 9 frames, frame 30 and startTick 0, 30 / 3 - 0 = 10 > 8
   * gives offset 6; direction 2 selects block 2, so frameIndex = 1 * 2 + 6 = 8.
   */
  public final void drawSprite(ScaledGraphics gfx, SpriteAnimation sprite, int direction, int x, int y, int varient, boolean flip) {
    if (sprite == null) {
      return;
    }

    int nFrameInDirection = sprite.frameCount / 3;
    if (nFrameInDirection < 1) {
      nFrameInDirection = 1;
    }
    int nCurFrameInDirection = 0;
    // Sprites with more than 6 frames use one frame per direction and advance in steps of 3 as
    // frame / 3 moves past startTick by more than 4 and then more than 8.
    if (sprite.frameCount > 6) {
      nFrameInDirection = 1;
      if (frame / 3 - startTick > 8) {
        nCurFrameInDirection = 6;
      } else {
        if (frame / 3 - startTick > 4) {
          nCurFrameInDirection = 3;
        } else {
          nCurFrameInDirection = 0;
        }
      }
    } else if (sprite.frameCount > 3) {
      // Four to six frames alternate between offsets 0 and 3, switching every 3 frames.
      nCurFrameInDirection = frame / 3 % 2 == 0 ? 0 : 3;
    } else {
      nCurFrameInDirection = this.frame % nFrameInDirection;
    }

    int frameIndex = nFrameInDirection * frameTable[direction] + nCurFrameInDirection;

    // Sprites with fewer than 3 frames ignore direction and simply cycle through their frames
    // every 3 ticks.
    if (sprite.frameCount < 3) {
      frameIndex = frame / 3 % sprite.frameCount;
    }
    sprite.drawFrameClamped(frameIndex, x, y, frameOffsets[direction], 3, gfx);
  }

  /**
   * Builds a jagged line from start to end into effectVec, with random side branches into
   * effectSubVec. Each step is 20 to 30 units long, and distance bounds how far in degrees a step
   * may swing from the straight bearing.
   */
  public final void spawnTrail(int startX, int startY, int endX, int endY, boolean reverse, int distance) {
    // A floor of 10 keeps both randomRange(5, distance) and randomRange(5, distance - 4) spans at
    // least as wide as their lower bound.
    if (distance < 10) {
      distance = 10;
    }
    int lastOffset = 0;
    // Roughly one point per 15 pixels of distance, plus a small random extra.
    int count = Actor.distance(startX, startY, endX, endY) / 15 + MathUtil.randomBelow(3);
    int directionMode = MathUtil.randomBelow(2);
    int baseAngle = MathUtil.angleTo(endX - startX, endY - startY);

    for(int i = 0; i < count; i++) {
      EffectPoint mainEffect = new EffectPoint();
      if(i == 0) {
        mainEffect.x = startX * 1000;
        mainEffect.y = startY * 1000;
      } else {
        // Reads point i - 1 by index, so this relies on effectVec holding no earlier points when
        // spawnTrail starts.
        EffectPoint lastMainEffect = ((EffectPoint)this.effectVec.get(i - 1));
        int stepDistance = 20 + MathUtil.randomUpTo(10);
        int remainingDistance = Actor.distance(lastMainEffect.x / 1000, lastMainEffect.y / 1000, endX, endY);
        if(remainingDistance < 25 || i ==  count - 1) {
          // Close enough: finish the trail at the end point.
          mainEffect.x = endX * 1000;
          mainEffect.y = endY * 1000;
          this.effectVec.add(mainEffect);
          return;
        }

        int candidateAngle;
        // lastOffset sums the swings taken so far. Once it passes distance, the next swing points
        // back toward the bearing, so the line zigzags around it instead of drifting off.
        if(MathUtil.abs(lastOffset) > distance) {
          if(lastOffset > 0) {
            candidateAngle = baseAngle - MathUtil.randomRange(5, distance);
          } else {
            candidateAngle = baseAngle + MathUtil.randomRange(5, distance);
          }
        } else if(i % 2 == directionMode) {
          candidateAngle = baseAngle - MathUtil.randomRange(5, distance);
        } else {
          candidateAngle = baseAngle + MathUtil.randomRange(5, distance);
        }

        lastOffset += candidateAngle - baseAngle;
        candidateAngle = MathUtil.normalizeAngle(candidateAngle);
        int candidateX = lastMainEffect.x + MathUtil.cos(candidateAngle) * stepDistance;
        mainEffect.y = lastMainEffect.y + MathUtil.sin(candidateAngle) * stepDistance;
        mainEffect.x = candidateX;
        if(MathUtil.randomBelow(6) < 5) {
          // Side branch; its last point is marked with x == -1.
          this.effectSubVec.add(mainEffect);
          // The same mainEffect object is placed in both lists, so a branch starts exactly on the
          // main line.
          new EffectPoint();
          EffectPoint subEffect = mainEffect;
          int branchCount = MathUtil.randomRange(3, 7);

          for(int j = 0; j < branchCount; j++) {
            int nSubLength = 5 + MathUtil.randomUpTo(3);
            int nSafe = candidateAngle;
            if (j % 2 == directionMode) {
              nSafe = nSafe - MathUtil.randomRange(5, distance - 4);
            } else {
              nSafe = nSafe + MathUtil.randomRange(5, distance - 4);
            }

            nSafe = MathUtil.normalizeAngle(nSafe);
            EffectPoint nextEffect = new EffectPoint();
            nextEffect.x = subEffect.x + MathUtil.cos(nSafe) * nSubLength;
            nextEffect.y = subEffect.y + MathUtil.sin(nSafe) * nSubLength;
            this.effectSubVec.add(nextEffect);
            subEffect = nextEffect;
          }

          // subEffect was already added in the loop, so this marks that same object and adds it a
          // second time. drawTrail therefore skips the segment to it and never joins the end of
          // this branch to the start of the next.
          subEffect.x = -1;
          this.effectSubVec.add(subEffect);
        }
      }

      this.effectVec.add(mainEffect);
    }
  }

  public final void drawTrail(ScaledGraphics gfx_, int color, int tailLength) {
    // Draws only when frame % 5 is 0, 1 or 3, which gives the trail a flicker.
    if(this.frame % 5 >= 2 && this.frame % 5 != 3) {
      return;
    }

    for(int i = 1; i < this.effectVec.size(); i++) {
      EffectPoint now = ((EffectPoint)this.effectVec.get(i));
      EffectPoint prev = ((EffectPoint)this.effectVec.get(i - 1));

      // Each main segment is four parallel lines: colour at y - 1 and y + 2 framing two lines in
      // -1 (0xFFFFFFFF) at y and y + 1.
      gfx_.setColor(color);
      gfx_.drawThickLine(prev.x / 1000, prev.y / 1000 - 1, now.x / 1000, now.y / 1000 - 1);
      gfx_.drawThickLine(prev.x / 1000, prev.y / 1000 + 2, now.x / 1000, now.y / 1000 + 2);

      gfx_.setColor(-1);
      gfx_.drawThickLine(prev.x / 1000, prev.y / 1000, now.x / 1000, now.y / 1000);
      gfx_.drawThickLine(prev.x / 1000, prev.y / 1000 + 1, now.x / 1000, now.y / 1000 + 1);
    }

    for(int i = 1; i < this.effectSubVec.size(); i++) {
      EffectPoint now = ((EffectPoint)this.effectSubVec.get(i));
      EffectPoint prev = ((EffectPoint)this.effectSubVec.get(i - 1));
      if(now.x == -1 || prev.x == -1) {
        continue;
      }

      // Branches get only the two-line colour stroke and no inner lines.
      gfx_.setColor(color);
      gfx_.drawThickLine(prev.x / 1000, prev.y / 1000, now.x / 1000, now.y / 1000);
      gfx_.drawThickLine(prev.x / 1000, prev.y / 1000 + 1, now.x / 1000, now.y / 1000 + 1);
    }
  }

  /**
   * Chooses a cardinal heading, either random or matching the target's facing, and resets the
   * motion state that chase reads. When random is false, target must be non-null.
   */
  public final void aimAt(boolean random, Actor target) {
    if (random) {
      switch (MathUtil.randomBelow(4)) {
      case 0:
        this.heading = 90;
        break;
      case 1:
        this.heading = 270;
        break;
      case 2:
        this.heading = 180;
        break;
      case 3:
        this.heading = 0;
        break;
      }
    } else if (target.facing == 0) {
      this.heading = 0;
    } else {
      this.heading = 180;
    }

    this.speedScaled = (short)(256 * this.scale);
    this.velocityX = (this.velocityY = 0);
    this.tickAccum = 0;
    // The product is shifted right by 10, the same fixed-point scale that initArc and initRing
    // remove by dividing by 1024.
    this.offsetX = this.speedScaled * MathUtil.cos(this.heading) >> 10;
    this.offsetY = this.speedScaled * MathUtil.sin(this.heading) >> 10;
  }

  /**
   * heading here is a code from 0 to 3, not degrees. Any other value leaves particle.direction as
   * it was.
   */
  public static void aimAtParticle(boolean random, int heading, EffectPoint particle) {
    if(particle != null) {
      if (random) {
        switch (MathUtil.randomBelow(4)) {
          case 0:
            particle.direction = 90;
            break;
          case 1:
            particle.direction = 270;
            break;
          case 2:
            particle.direction = 180;
            break;
          case 3:
            particle.direction = 0;
            break;
        }
      } else {
        switch(heading) {
          case 0:
            particle.direction = 90;
            break;
          case 1:
            particle.direction = 270;
            break;
          case 2:
            particle.direction = 180;
            break;
          case 3:
            particle.direction = 0;
            break;
        }
      }

      // Speed comes from the particle's width, cast to short, mirroring aimAt's use of scale.
      particle.scaledSpeed = (short)(256 * particle.width);
      particle.dx = (particle.dy = 0);
      particle.stepCount = 0;
      particle.velocityX = particle.scaledSpeed * MathUtil.cos(particle.direction) >> 10;
    }
  }

  /**
   * Homing step toward the target's vertical centre, used after aimAt. Every exit that ends the
   * chase sets frame to maxTicks.
   */
  public final void chase(int startFrame) {
    if (this.frame < startFrame) {
      return;
    }

    if (this.target == null || this.target.isBlocked || this.frame >= this.maxTicks 
        || this.target.inBattle) {
      this.frame = this.maxTicks;
      return;
    }

    int diffX = this.target.posX - this.posX;
    // Aims at the middle of the target's height rather than its feet.
    int diffY = this.target.posY - this.target.height / 2 - this.posY;
    this.tickAccum += 1;
    // Done when within 10 units on both axes, or when more calls have run than the step budget
    // allows.
    if (MathUtil.abs(diffX) < 10 && MathUtil.abs(diffY) < 10 || this.tickAccum > 
    this.maxTicks) {
    this.frame = this.maxTicks;
      return;
    }

    int angle = MathUtil.angleTo(diffX, diffY);

    // Turn toward the target at most 15 degrees per tick.
    if ((int)Math.abs(angle - this.heading) < 90 || diffY * diffY + diffX * 
        diffX > 4096) {
      if ((int)Math.abs(angle - this.heading) < 15) {
        this.heading = angle;
      } else if (angle - this.heading >= 0 && angle - 
          this.heading < 180 || angle - this.heading < -180) {
        this.heading = MathUtil.normalizeAngle(this.heading + 15);
      } else {
        this.heading = MathUtil.normalizeAngle(this.heading - 15);
      }

    }

    // In the last third of the budget, speed grows by 3096 per call until it reaches 8192. For
    // example, 2560 becomes 5656 and then 8752, and growth stops there.
    if (this.frame > 2 * this.maxTicks / 3 && this.speedScaled < 8192) {
      this.speedScaled += 3096;
    }

    this.offsetX = this.speedScaled * MathUtil.cos(this.heading) >> 10;
    this.offsetY = this.speedScaled * MathUtil.sin(this.heading) >> 10;
    // The step mixes remaining distance and heading velocity, then shifts by 10. For example,
    // diffX 100 with offsetX 2560 gives 2660 >> 10 = 2 units.
    diffX = diffX + this.offsetX >> 10;
    this.posX += diffX;
    int stepY = diffY + this.offsetY >> 10;
    this.posY += stepY;
  }

  /**
   * Same homing as chase, but applied to an EffectPoint, with lifeSteps in place of maxTicks and
   * stepCount in place of tickAccum.
   */
  public static void chaseParticle(int startFrame, Actor target, EffectPoint particle) {
    if(particle != null) {
      if (particle.frame < startFrame) {
        return;
      }

      if (target == null || target.isBlocked || particle.frame >= particle.lifeSteps 
          || target.inBattle) {
        particle.frame = particle.lifeSteps;
        return;
      }

      int diffX = target.posX - particle.x;
      int diffY = target.posY - target.height / 2 - particle.y;
      particle.stepCount += 1;
      if (MathUtil.abs(diffX) < 10 && MathUtil.abs(diffY) < 10 || particle.stepCount > 
      particle.lifeSteps) {
    particle.frame = particle.lifeSteps;
        return;
      }

      int angle = MathUtil.angleTo(diffX, diffY);

      if ((int)Math.abs(angle - particle.direction) < 90 || diffY * diffY + diffX * 
          diffX > 4096) {
        if ((int)Math.abs(angle - particle.direction) < 15) {
          particle.direction = angle;
        } else if (angle - particle.direction >= 0 && angle - 
            particle.direction < 180 || angle - particle.direction < -180) {
          particle.direction = MathUtil.normalizeAngle(particle.direction + 15);
        } else {
          particle.direction = MathUtil.normalizeAngle(particle.direction - 15);
        }

      }

      if (particle.frame > 2 * particle.lifeSteps / 3 && particle.scaledSpeed < 8192) {
        particle.scaledSpeed += 3096;
      }

      particle.velocityX = particle.scaledSpeed * MathUtil.cos(particle.direction) >> 
      10;
      particle.velocityY = particle.scaledSpeed * MathUtil.sin(particle.direction) >> 
      10;
      diffX = diffX + particle.velocityX >> 10;
      particle.x += diffX;
      // angle is reused here to hold the vertical step.
      angle = diffY + particle.velocityY >> 10;
      particle.y += angle;
    }
  }

  /**
   * acceleration acts as a start frame: until frame reaches it, only the facing-based direction
   * frame is set. threshold is the burst animation index, and a negative value disables the
   * arrival burst.
   */
  public final void moveTowardsPos(int x, int y, int acceleration, int threshold) {
    if (this.frame < acceleration) {
      if (this.source.facing == 0) {
        this.angle = angleFor(0);
      } else {
        this.angle = angleFor(180);
      }
      return;
    }

    this.angle = this.angleBase;
    // Snaps an axis onto the destination once it is closer than one velocity step, zeroing that
    // velocity so later calls stay put.
    if (MathUtil.abs(this.posX - x) < MathUtil.abs(this.velocityX)) {
      this.posX = x;
      this.velocityX = 0;
    } else {
      this.posX += this.velocityX;
    }

    if (MathUtil.abs(this.posY - y) < MathUtil.abs(this.velocityY)) {
      this.posY = y;
      this.velocityY = 0;
    } else {
      this.posY += this.velocityY;
    }

    // Arrival counts as within |scale| on both axes. With a target, the burst lands on the
    // target's centre and release() is called; without one, the fired flag allows a single burst
    // here.
    if (MathUtil.abs(this.posX - x) < MathUtil.abs(this.scale) && MathUtil.abs(this.posY - 
        y) < MathUtil.abs(this.scale) && threshold >= 0) {
      if (this.target != null) {
        GameScreen.addBoomEffect(threshold, this.target.posX, this.target.posY - 
            this.target.height / 2, 0, 0);
        release();
        return;
      }

      if (this.fired) {
        this.fired = false;
        GameScreen.addBoomEffect(threshold, this.posX, this.posY, 0, 0);
      }
    }
  }

  /**
   * Before frame -1, only the facing frame is set. After that, x snaps to endX when within dx of
   * targetX, and y snaps to targetY when within dy of it.
   */
  public final void moveParticleTo(int endX, int endY, int speed, EffectPoint particle) {
    if(particle != null) {
      if (particle.frame < -1) {
        if (this.source.facing == 0) {
          particle.frameAngle = angleFor(0);
        } else {
          particle.frameAngle = angleFor(180);
        }
        return;
      }

      particle.frameAngle = 0;
      if (MathUtil.abs(particle.x - particle.targetX) < MathUtil.abs(particle.dx)) {
        particle.x = endX;
        particle.dx = 0;
      } else {
        particle.x += particle.dx;
      }

      if (MathUtil.abs(particle.y - particle.targetY) < MathUtil.abs(particle.dy)) {
        particle.y = particle.targetY;
        particle.dy = 0;
      } else {
        particle.y += particle.dy;
      }
    }
  }

  /**
   * A zero velocity snaps that axis straight to the destination. For example, posX 100, x 107 and
   * velocityX 5 move to 105, and on the next call 2 < 5 snaps to 107.
   */
  public final void moveTo(int x, int y) {
    if (this.frame < this.startTick) {
      return;
    }

    if (MathUtil.abs(this.velocityX) > 0 && MathUtil.abs(this.posX - x) >= MathUtil.abs(
        this.velocityX)) {
      this.posX += this.velocityX;
    } else {
      this.posX = x;
      this.velocityX = 0;
    }

    if (MathUtil.abs(this.velocityY) > 0 && MathUtil.abs(this.posY - y) >= MathUtil.abs(
        this.velocityY)) {
      this.posY += this.velocityY;
    } else {
      this.posY = y;
      this.velocityY = 0;
    }
  }

  /**
   * speed becomes scale and acts as pixels per step. If Actor.magnitude of (30, 40) returns 50, a
   * speed of 10 gives 5 steps and a velocity of (6, 8).
   */
  public final void setSpeedToward(int speed, Actor target) {
    int nSpeedIn = speed;
    this.scale = nSpeedIn;
    int x_ = 0;
    int y_ = 0;
    if (target != null) {
      x_ = target.posX - this.posX;
      y_ = target.posY - target.height / 2 - this.posY;
      this.lastTargetX = target.posX;
      this.lastTargetY = target.posY - target.height / 2;
    } else {
      x_ = this.lastTargetX - this.posX;
      y_ = this.lastTargetY - this.posY;
    }

    // Facing compares against lastTargetX, which is fresh when a target was given and remembered
    // otherwise.
    if (this.posX > this.lastTargetX) {
      this.facing = 2;
      this.facingOpposite = 0;
    } else {
      this.facing = 0;
      this.facingOpposite = 2;
    }

    this.angle = angleFor(MathUtil.angleTo(x_, y_));
    this.angleBase = this.angle;
    if ((speed = Actor.magnitude(x_, y_) / this.scale) == 0) {
      speed = 1;
    }

    int nStackTopVY = x_ / speed;
    int nStackTopZ = y_ / speed;

    // A component that divides to 0 becomes -1 or 1 so short moves still progress. A delta of
    // exactly 0 also becomes 1 here, but the clamp below then returns it to 0.
    if (nStackTopVY == 0 && x_ < speed) {
      nStackTopVY = x_ < 0 ? -1 : 1;
    }

    if (nStackTopZ == 0 && y_ < speed) {
      nStackTopZ = y_ < 0 ? -1 : 1;
    }

    if (MathUtil.abs(nStackTopVY) > MathUtil.abs(x_)) {
      nStackTopVY = x_;
    }

    if (MathUtil.abs(nStackTopZ) > MathUtil.abs(y_)) {
      nStackTopZ = y_;
    }

    this.velocityX = nStackTopVY;
    this.velocityY = nStackTopZ;
  }

  /**
   * Aims either the given particle or, when particle is null, this sprite, storing the step count
   * as lifeSteps or maxTicks respectively. Returns the particle argument unchanged, so it returns
   * null when aiming the sprite.
   */
  public final EffectPoint initParticle(int max, Actor target, boolean faceTarget, EffectPoint particle) {
    int nParticleEndX = 0;
    int nParticleEndY = 0;
    int fromX = particle != null ? particle.x : this.posX;
    int fromY = particle != null ? particle.y : this.posY;

    if(target != null) {
      nParticleEndX = target.posX - fromX;
      nParticleEndY = target.posY - target.height / 2 - fromY;
      if(particle != null) {
        particle.targetX = target.posX;
        particle.targetY = target.posY - target.height / 2;
      }
    } else if(particle != null) {
      nParticleEndX = particle.targetX - particle.x;
      nParticleEndY = particle.targetY - particle.y;
    } else {
      nParticleEndX = this.lastTargetX - this.posX;
      nParticleEndY = this.lastTargetY - this.posY;
    }

    if(particle != null) {
      if(particle.x > particle.targetX) {
        particle.facing = 2;
      } else {
        particle.facing = 0;
      }
    }

    if(faceTarget) {
      int angle = angleFor(MathUtil.angleTo(nParticleEndX, nParticleEndY));
      if(particle != null) {
        particle.frameAngle = angle;
      } else {
        this.angle = angle;
      }
    }

    // Zero deltas are raised to 1, so a purely horizontal move still gets a tiny vertical
    // component. For example, (100, 0) becomes (100, 1); with max 20 that gives about 5 steps and
    // a step of (20, 0).
    if(nParticleEndY == 0) {
      nParticleEndY = 1;
    }

    if(nParticleEndX == 0) {
      nParticleEndX = 1;
    }

    int steps = Actor.magnitude(nParticleEndX, nParticleEndY) / max;
    if(steps == 0) {
      steps = 1;
    }

    int stepX = nParticleEndX / steps;
    int stepY = nParticleEndY / steps;

    stepX = MathUtil.abs(stepX) > MathUtil.abs(nParticleEndX) ? nParticleEndX : stepX;
    stepY = MathUtil.abs(stepY) > MathUtil.abs(nParticleEndY) ? nParticleEndY : stepY;
    if(particle != null) {
      particle.dx = stepX;
      particle.dy = stepY;
      particle.lifeSteps = steps;
      particle.extra = max;
    } else {
      this.maxTicks = steps;
      this.velocityX = stepX;
      this.velocityY = stepY;
    }

    return particle;
  }

  /**
   * scale divides the distance, so it is a step count rather than a speed.
   */
  public final void setVelocityTo(int scale, int x_, int y_) {
    int movement_x = x_ - this.posX;
    int movement_y = y_ - this.posY;

    if(this.posX > x_) {
      this.facing = 2;
      this.facingOpposite = 0;
    } else {
      this.facing = 0;
      this.facingOpposite = 2;
    }

    if (movement_y == 0) {
      movement_y = 1;
    }

    if (movement_x == 0) {
      movement_x = 1;
    }

    int scaledX = movement_x / scale;
    int scaledY = movement_y / scale;

    if (MathUtil.abs(scaledX) > MathUtil.abs(movement_x)) {
      scaledX = movement_x;
    }

    if (MathUtil.abs(scaledY) > MathUtil.abs(movement_y)) {
      scaledY = movement_y;
    }

    // Vertical speed has a floor of 10 in the direction of travel. For example, dy 30 with scale 5
    // gives 6, which is raised to 10.
    if (MathUtil.abs(scaledY) < 10) {
      scaledY = movement_y < 0 ? -10 : 10;
    }

    this.velocityX = scaledX;
    this.velocityY = scaledY;
  }

  public final void drawChain(ScaledGraphics vg_, SpriteAnimation object_ani, int base_x, int base_top_y, SpriteAnimation chain_ani) {
    // A zero coordinate is treated as unset, so the anchor follows base_x and base_top_y until
    // both are non-zero.
    if (this.anchorX == 0 || this.anchorY == 0) {
      this.anchorX = base_x;
      this.anchorY = base_top_y;
    }

    if (this.frame % 3 == 0) {
      // Every third frame, stacks enough object_ani frames upward from the anchor to cover
      // base_top_y, plus one. chain_ani is drawn at the anchor during the second-to-last pass.
      for (int ii = 0; ii < base_top_y / object_ani.frameHeight + 1; ii++) {
        object_ani.drawFrameClamped(0, this.anchorX, this.anchorY - object_ani
            .frameHeight / 2 - object_ani.frameHeight * ii, 0, 3, vg_);

        if (chain_ani != null && ii == base_top_y / object_ani.frameHeight - 1) {
          chain_ani.drawFrameClamped(this.frame / 2 % chain_ani.frameCount, this.anchorX, 
              this.anchorY, 0, 33, vg_);
        }
      }
    }

    // Every seventh frame toggles the map background pause.
    if (this.frame % 7 == 0) {
      MapBackground.togglePause();
    }

    // Emits one burst, on frame 10 exactly, and only if the anchor lies inside itemPanelA.
    if (this.frame == 10 && GameCanvas.itemPanelA.isInside(this.anchorX, this.anchorY)) {
      GameScreen.addBoomEffect(29, this.anchorX, this.anchorY, 0, this.facing);
    }
  }

  /**
   * Aims at objBeFireVec[index] and then advances index, so successive calls hop down the chain. A
   * target that cannot be found leaves setSpeedToward heading to the last remembered point.
   */
  public final void fireNext(int scale) {
    DataEntry to_obj = ((DataEntry)this.objBeFireVec.get(this.index));
    Actor to_actor = Actor.findActor(to_obj.entryId, to_obj.kind);
    setSpeedToward(scale, to_actor);
    if (this.index == 0) {
      if (this.source.facing == 0) {
        this.displayAngle = angleFor(0);
      } else {
        this.displayAngle = angleFor(180);
      }
      this.lastSource = this.source;
    } else {
      // On later hops, the direction frame comes from the previous hop's source. lastSource then
      // moves to the actor of the entry just left.
      if (this.lastSource.facing == 0) {
        this.displayAngle = angleFor(0);
      } else {
        this.displayAngle = angleFor(180);
      }
      DataEntry from_obj = (DataEntry)this.objBeFireVec.get(this.index - 1);
      this.lastSource = Actor.findActor(from_obj.entryId, from_obj.kind);
    }

    this.target = to_actor;
    this.index += 1;
  }

  /**
   * The fields below hold arc state written by initArc.
   */
  private int centerX;
  public int centerY;
  private int arcStart;
  private int arcStep;
  private int arcCount;
  private int arcDir;
  public int[] arcXs;
  public int[] arcYs;

  // Precomputes points on a half circle spanning the two given points.
  public final void initArc(int x1, int y1, int x2, int y2) {
    // The radius is half the chord. Radii over 90 get 15 points, under 40 get 5, and otherwise 10,
    // spaced 180 / count degrees apart: 12, 36 or 18.
    int dx = x2 - x1;
    int dy = y2 - y1;
    this.length = Actor.magnitude(dx, dy);
    this.length /= 2;
    this.scale = 10;
    if (MathUtil.abs(this.length) > 90) {
      this.scale = 15;
    } else if (MathUtil.abs(this.length) < 40) {
      this.scale = 5;
    }

    if (x1 > x2) {
      this.facing = 2;
      this.facingOpposite = 0;
      // arcDir chooses which way the arc sweeps, following horizontal direction. initRing reuses
      // it as well.
      this.arcDir = -1;
    } else {
      this.facing = 0;
      this.facingOpposite = 2;
      this.arcDir = 1;
    }

    int arcAngle = MathUtil.angleTo(dx, dy);
    this.angle = angleFor(arcAngle);
    this.centerX = x1 + dx / 2;
    this.centerY = y1 + dy / 2;
    this.arcCount = this.scale;
    this.arcStart = 360 - arcAngle;
    this.arcStep = 180 / this.arcCount;
    this.arcXs = new int[this.arcCount];
    this.arcYs = new int[this.arcCount];
    EffectSprite point = this;

    for(int i = 0; i < point.arcXs.length; i++) {
      // Magnitudes are made absolute and then given signs by quadrant, with screen y decreasing
      // for angles below 180.
      int xx = MathUtil.abs(point.length * MathUtil.cos(point.arcStart) / 1024);
      int yy = MathUtil.abs(point.length * MathUtil.sin(point.arcStart) / 1024);
      if(point.arcStart < 90) {
        point.arcXs[i] = point.centerX + xx;
        point.arcYs[i] = point.centerY - yy;
      } else if(point.arcStart >= 90 && point.arcStart < 180) {
        point.arcXs[i] = point.centerX - xx;
        point.arcYs[i] = point.centerY - yy;
      } else if(point.arcStart >= 180 && point.arcStart < 270) {
        point.arcXs[i] = point.centerX - xx;
        point.arcYs[i] = point.centerY + yy;
      } else {
        point.arcXs[i] = point.centerX + xx;
        point.arcYs[i] = point.centerY + yy;
      }

      // The count points cover count times step, which is 180 degrees, starting at arcStart; the
      // last point sits one step short of the far end.
      point.arcStart = MathUtil.normalizeAngle(point.arcStart + point.arcStep * point.arcDir);
    }
  }

  /**
   * The fields below hold ring state written by initRing.
   */
  private int ringRadius;
  private int ringCx;
  private int ringCy;
  private int ringAngle;
  private int ringStep;
  private int ringCount;
  public int[] ringXs;
  public int[] ringYs;

  // Precomputes evenly spaced points on a circle around (cx, cy).
  public final void initRing(int count, int cx, int cy, int radius, int style) {
    this.ringCx = cx;
    this.ringCy = cy;
    this.ringCount = count;
    this.ringRadius = radius;
    this.ringAngle = 360;
    // The step is 360 / count degrees, starting at 360.
    this.ringStep = 360 / this.ringCount;
    this.ringXs = new int[this.ringCount];
    this.ringYs = new int[this.ringCount];

    for (int ii = 0; ii < this.ringXs.length; ii++) {
      int xx = MathUtil.abs(this.ringRadius * MathUtil.cos(this.ringAngle) / 1024);
      int yy = MathUtil.abs(this.ringRadius * MathUtil.sin(this.ringAngle) / 1024);

      if (this.ringAngle < 90) {
        this.ringXs[ii] = this.ringCx + xx;
        this.ringYs[ii] = this.ringCy - yy;
      } else if (this.ringAngle >= 90 && this.ringAngle < 180) {
        this.ringXs[ii] = this.ringCx - xx;
        this.ringYs[ii] = this.ringCy - yy;
      } else if (this.ringAngle >= 180 && this.ringAngle < 270) {
        this.ringXs[ii] = this.ringCx - xx;
        this.ringYs[ii] = this.ringCy + yy;
      } else {
        this.ringXs[ii] = this.ringCx + xx;
        this.ringYs[ii] = this.ringCy + yy;
      }

      // The step is multiplied by arcDir, which only initArc sets. With its default of 0, every
      // point of the ring lands at the same angle.
      this.ringAngle = MathUtil.normalizeAngle(this.ringAngle + this.ringStep * this.arcDir);
    }
  }

  public boolean ready;
}

/*
 * Holds the state of one skill projectile or effect and the integer math that moves, steers and
 * draws it. Setup methods (launchAt, aimParticle, setVelocity, initDirection) compute velX/velY or
 * a heading. Per-tick methods (advance, moveTo, moveLinear, homeToTarget) apply them to posX/posY
 * while tick is compared with startTick and duration. Constructor tables turn a 24-direction index
 * from frameForAngle into the frame block and draw mode used by drawSprite. EffectPoint and static
 * variants repeat the aiming and steering for single particles, and buildPath, layoutArc and
 * layoutRing precompute point lists; fireNext walks fireTargets in order through fireIndex.
 */
package game10;

public class Projectile {
  public int lastSeenIndex;
  public int initDelay;
  public int duration;
  public int startTick;
  public int posX;
  public int posY;
  public int hitTimer;
  public int lastTargetX;
  public int lastTargetY;
  public int leftFrame;
  public int rightFrame;
  public int targetOffset;
  public int tick;
  public int frame;
  public int baseFrame;
  public int headingFrame;
  public int velX;
  public int velY;
  public int speed;
  public int extraX;
  public int extraY;
  public int extraZ;
  public int offsetX;
  public int offsetY;
  public int pulse;
  public int wobble;
  public int stepX;
  public int stepY;
  public int angle;
  private int halfDist;
  public int jitter;
  public int pendingTicks;
  public Character owner;
  private Character prevOwner;
  public Character target;
  public Character anchor;
  public boolean active;
  public boolean visible;
  public boolean hit;
  public boolean fired;
  public boolean dead;
  public boolean started;
  public AnimFrame mainSprite;
  public AnimFrame flashSprite;
  public AnimFrame shadowSprite;
  public ObjectList effectPoints;
  public ObjectList subPath;
  public ObjectList fireTargets;
  /**
   * Indexed by the 15-degree bucket from frameForAngle and holding the direction index 0..23 that
   * the bucket uses.
   */
  private byte[] angleFrames;
  /**
   * Per direction, how many blocks of d frames drawSprite skips; the pattern 0,0,2,1,1,2 repeats
   * every six directions.
   */
  public byte[] frameOffsets;
  /**
   * Per direction, the mode value drawSprite passes to drawFrame; directions 12 to 16 keep the
   * default 0.
   */
  public byte[] frameModes;
  public short widthScale;
  private int stepCount;
  private int scaledSpeed;
  public int flagA;
  public int flagB;
  public int flagC;
  public int flagD;
  public int delayTicks;
  public int spreadX;
  public int spreadY;
  public int hitDelay;
  public int effectLevel;
  public int effectKind;
  byte[] bounceMask;
  byte[] bounceTable;
  byte[][] hitTable;
  private int anchorX;
  private int anchorY;
  public int pulseRate;
  int jitterRate;
  int jitterAmount;
  public int fireIndex;
  private int centerX;
  public int centerY;
  private int startAngle;
  private int angleStep;
  private int arcCount;
  private int arcDir;
  public int[] arcXs;
  public int[] arcYs;
  private int arcRadius;
  private int ringX;
  private int ringY;
  private int ringAngle;
  private int ringStep;
  private int ringCount;
  public int[] ringXs;
  public int[] ringYs;
  public boolean done;

  public Projectile() {
    lastSeenIndex = -1;
    initDelay = 0;
    pendingTicks = 0;
    visible = false;
    started = false;
    // effectPoints holds the main bolt points from buildPath, subPath its side branches, and
    // fireTargets the QuestEntry records that fireNext and copyTargets walk.
    effectPoints = new ObjectList("EffectSkill VecEff");
    subPath = new ObjectList("EffectSkill VecSubEff");
    fireTargets = new ObjectList("vec_ObjBeFire");
    // Entry 12 stays 0, so the bucket holding 180 degrees gives direction 0, and the table counts
    // down from 12 on either side of it.
    byte[] angleTable = new byte[24];
    angleTable[0] = 12;
    angleTable[1] = 11;
    angleTable[2] = 10;
    angleTable[3] = 9;
    angleTable[4] = 8;
    angleTable[5] = 7;
    angleTable[6] = 6;
    angleTable[7] = 5;
    angleTable[8] = 4;
    angleTable[9] = 3;
    angleTable[10] = 2;
    angleTable[11] = 1;
    angleTable[13] = 23;
    angleTable[14] = 22;
    angleTable[15] = 21;
    angleTable[16] = 20;
    angleTable[17] = 19;
    angleTable[18] = 18;
    angleTable[19] = 17;
    angleTable[20] = 16;
    angleTable[21] = 15;
    angleTable[22] = 14;
    angleTable[23] = 13;
    angleFrames = angleTable;
    frameOffsets = new byte[24];
    frameOffsets[2] = 2;
    frameOffsets[3] = 1;
    frameOffsets[4] = 1;
    frameOffsets[5] = 2;
    frameOffsets[8] = 2;
    frameOffsets[9] = 1;
    frameOffsets[10] = 1;
    frameOffsets[11] = 2;
    frameOffsets[14] = 2;
    frameOffsets[15] = 1;
    frameOffsets[16] = 1;
    frameOffsets[17] = 2;
    frameOffsets[20] = 2;
    frameOffsets[21] = 1;
    frameOffsets[22] = 1;
    frameOffsets[23] = 2;
    frameModes = new byte[24];
    frameModes[0] = 2;
    frameModes[1] = 2;
    frameModes[2] = 3;
    frameModes[3] = 3;
    frameModes[4] = 3;
    frameModes[5] = 4;
    frameModes[6] = 5;
    frameModes[7] = 5;
    frameModes[8] = 5;
    frameModes[9] = 5;
    frameModes[10] = 5;
    frameModes[11] = 1;
    frameModes[17] = 7;
    frameModes[18] = 6;
    frameModes[19] = 6;
    frameModes[20] = 6;
    frameModes[21] = 6;
    frameModes[22] = 6;
    frameModes[23] = 2;
    stepCount = 0;
    flagD = 0;
    delayTicks = 0;
    bounceMask = new byte[8];
    bounceMask[2] = 5;
    bounceMask[3] = 5;
    bounceMask[4] = 3;
    bounceMask[5] = 3;
    bounceMask[6] = 6;
    bounceMask[7] = 6;
    bounceTable = new byte[8];
    bounceTable[0] = 2;
    bounceTable[1] = 2;
    bounceTable[2] = 4;
    bounceTable[3] = 4;
    bounceTable[4] = 1;
    bounceTable[5] = 1;
    bounceTable[6] = 7;
    bounceTable[7] = 7;
    hitTable = new byte[8][];
    hitTable[0] = new byte[2];
    hitTable[1] = new byte[2];
    hitTable[1][1] = 7;
    hitTable[2] = new byte[2];
    hitTable[2][0] = -12;
    hitTable[3] = new byte[2];
    hitTable[3][0] = -12;
    hitTable[3][1] = 7;
    hitTable[4] = new byte[2];
    hitTable[4][0] = -7;
    hitTable[4][1] = 7;
    hitTable[5] = new byte[2];
    hitTable[5][1] = 7;
    hitTable[6] = new byte[2];
    hitTable[6][0] = -7;
    hitTable[6][1] = -5;
    hitTable[7] = new byte[2];
    hitTable[7][1] = -5;
  }

  /**
   * A negative id gives null; otherwise the image named "e_" plus the id is fetched from "/eff/"
   * through the type-12 image cache.
   */
  public static GameImage loadEffectImage(int imgId) {
    if (imgId < 0) {
      return null;
    } else {
      String imgName = (new StringBuffer("e_")).append(imgId).toString();
      return ImageCache.loadImageByName((byte) 12, "/eff/", imgName,
          ImageCache.cacheType12).image;
    }
  }

  /**
   * Empty here and not final, so a subclass can supply the drawing.
   */
  public void drawBase(ScaledGraphics g) {
  }

  public void drawWithLayer(ScaledGraphics g, byte layer) {
  }

  /**
   * Nothing spawns before startTick; after that one effect spawns whenever the global frame
   * counter is a multiple of interval, e.g. frames 0, 4, 8 for interval 4. interval must not be 0,
   * or the modulo throws.
   */
  public final void spawnSpark(int effectId, int x, int y, int interval, int index, int dir) {
    if (tick < startTick) {
      return;
    }
    if (GameCanvas.frameCounter % interval == 0) {
      GameScreen.spawnEffect(effectId, x, y, 1, dir);
    }
  }

  public void advance() {
    tick++;
    posX += velX;
    posY += velY;
  }

  /**
   * For each entry of other whose loaded character matches a character in fireTargets by id, the
   * timing and the point and skill arrays go to the first matching entry only, because of the
   * break. Entries whose target or character is null are skipped on both sides.
   */
  public final void copyTargets(ObjectList other) {
    for (int i = 0; i < other.size(); i++) {
      QuestEntry targetOther = (QuestEntry) other.get(i);
      Character other_ce = QuestEntry.loadTarget(other, i);
      if (other_ce != null && targetOther != null) {
        for (int j = 0; j < fireTargets.size(); j++) {
          QuestEntry targetThis = (QuestEntry) fireTargets.get(j);
          Character this_ce = QuestEntry.loadTarget(fireTargets, j);
          if (this_ce != null && targetThis != null && other_ce.id == this_ce.id) {
            targetThis.startTime = targetOther.startTime;
            targetThis.endTime = targetOther.endTime;
            targetThis.pointIds = new int[targetOther.pointIds.length];
            // The loop below runs for pointIds.length, so other's skills array must be at least
            // that long; skills are copied as references into new arrays.
            targetThis.skills = new SkillEffect[targetOther.skills.length];
            for (int k = 0; k < targetThis.pointIds.length; k++) {
              targetThis.pointIds[k] = targetOther.pointIds[k];
              targetThis.skills[k] = targetOther.skills[k];
            }
            break;
          }
        }
      }
    }
  }

  /**
   * Empty here and not final; moveTo calls it right after spawning the hit effect on a target.
   */
  public void reset() {
  }

  // Maps an angle in degrees to one of the 24 sprite directions.
  public final int frameForAngle(int a) {
    // Example: 90 gives bucket (90-15)/15+1 = 6 and direction 6; 270 gives bucket 18 and direction
    // 18; any angle up to 15 or above 345 skips the table and returns 12.
    int aa = 12;
    if (a > 15 && a <= 345) {
      aa = (a - 15) / 15 + 1;
      if (aa > 24) {
        aa = 24;
      }
      aa = angleFrames[aa];
    }
    return aa;
  }

  /**
   * frameIndex must be 0..23, since it indexes frameOffsets and frameModes; a null sprite draws
   * nothing.
   */
  public final void drawSprite(ScaledGraphics g, AnimFrame sprite, int frameIndex, int x, int y, int flipMode, boolean bShadow) {
    if (sprite == null) {
      return;
    }
    // d is the size of one frame block, a third of the sprite's frames but at least 1.
    int d = sprite.frameCount / 3;
    if (d < 1) {
      d = 1;
    }
    int dd = 0;
    // Sprites with more than 6 frames use single-frame blocks and pick phase 0, 3 or 6 as tick/3 -
    // startTick passes 4 and 8; 4 to 6 frames alternate phase 0 and 3 every three ticks.
    if (sprite.frameCount > 6) {
      d = 1;
      if (tick / 3 - startTick > 8) {
        dd = 6;
      } else if (tick / 3 - startTick > 4) {
        dd = 3;
      } else {
        dd = 0;
      }
    } else if (sprite.frameCount > 3) {
      dd = tick / 3 % 2 == 0 ? 0 : 3;
    } else {
      dd = tick % d;
    }
    // Example: a 9-frame sprite late in flight has dd 6 and d 1, so direction 2 (offset 2) draws
    // frame 8; a 3-frame sprite has d 1 and dd 0, so it draws frame 0, 1 or 2 by direction alone.
    int f = dd + d * frameOffsets[frameIndex];
    // Sprites with fewer than 3 frames ignore direction and just cycle one frame every three
    // ticks.
    if (sprite.frameCount < 3) {
      f = tick / 3 % sprite.frameCount;
    }
    sprite.drawFrame(f, x, y, frameModes[frameIndex], 3, g);
  }

  // Builds a jagged bolt from the start to the end point with random side branches;
  // coordinates are stored multiplied by 1000.
  public final void buildPath(int minY, int maxY, int xSpread, int ySpread, boolean bLeft, int faceRight) {
    // faceRight is the largest turn in degrees a segment may take from the straight line; values
    // under 10 are raised to 10.
    if (faceRight < 10) {
      faceRight = 10;
    }
    int totalAngleDiff = 0;
    int fixPlusMinus = 0;
    // The point count comes from the distance between (minY, maxY) and (xSpread, ySpread) over 15
    // plus a small random amount; a distance of 150 gives at least 10 points.
    int d = Character.distance(minY, maxY, xSpread, ySpread) / 15 + MathUtil.randomBelow(3);
    // rndPlusMinus picks at random which parity of i bends to one side, so the bolt zigzags left
    // and right of refAngle.
    int rndPlusMinus = MathUtil.randomBelow(2);
    int refAngle = MathUtil.angleOf(xSpread - minY, ySpread - maxY);
    for (int i = 0; i < d; i++) {
      EffectPoint p = new EffectPoint();
      if (i == 0) {
        p.posX = minY * 1000;
        p.posY = maxY * 1000;
      } else {
        EffectPoint prev = (EffectPoint) effectPoints.get(i - 1);
        int segLength = 20 + MathUtil.randomIndex(10);
        int d2 = Character.distance(prev.posX / 1000, prev.posY / 1000, xSpread, ySpread);
        // Once within 25 of the end, or at the last index, the else branch places the exact end
        // point and stops; with at least 2 points the path always ends at (xSpread, ySpread).
        if (d2 >= 25 && i != d - 1) {
          // When the summed bend passes faceRight, the next bend goes the other way, keeping the
          // bolt near the straight line.
          if (MathUtil.abs(totalAngleDiff) > faceRight) {
            if (totalAngleDiff > 0) {
              fixPlusMinus = refAngle - MathUtil.randomRange(5, faceRight);
            } else {
              fixPlusMinus = refAngle + MathUtil.randomRange(5, faceRight);
            }
          } else if (i % 2 == rndPlusMinus) {
            fixPlusMinus = refAngle - MathUtil.randomRange(5, faceRight);
          } else {
            fixPlusMinus = refAngle + MathUtil.randomRange(5, faceRight);
          }
          totalAngleDiff += fixPlusMinus - refAngle;
          int segAngle = MathUtil.wrapAngle(fixPlusMinus);
          p.posX = prev.posX + MathUtil.cos(segAngle) * segLength;
          p.posY = prev.posY + MathUtil.sin(segAngle) * segLength;
          // Most segments also start a branch: the same point object goes into subPath as the
          // root, then 3 to 7 short pieces of 5 to 7 units, each bent around the segment angle.
          if (MathUtil.randomBelow(6) < 5) {
            subPath.add(p);
            prev = new EffectPoint();
            prev = p;
            int angle2 = 0;
            int size2 = 0;
            int d3 = MathUtil.randomRange(3, 7);
            for (int j = 0; j < d3; j++) {
              size2 = 5 + MathUtil.randomIndex(3);
              if (j % 2 == rndPlusMinus) {
                angle2 = segAngle - MathUtil.randomRange(5, faceRight - 4);
              } else {
                angle2 = segAngle + MathUtil.randomRange(5, faceRight - 4);
              }
              angle2 = MathUtil.wrapAngle(angle2);
              EffectPoint newP = new EffectPoint();
              newP.posX = prev.posX + MathUtil.cos(angle2) * size2;
              newP.posY = prev.posY + MathUtil.sin(angle2) * size2;
              subPath.add(newP);
              prev = newP;
            }

            // a posX of -1 ends the branch
            prev.posX = -1;
            subPath.add(prev);
          }
        } else {
          p.posX = xSpread * 1000;
          p.posY = ySpread * 1000;
          effectPoints.add(p);
          return;
        }
      }
      effectPoints.add(p);
    }

  }

  // Draws the bolt only on some ticks so that it flickers.
  public final void drawPath(ScaledGraphics g, int skip, int range) {
    // Draws only when tick % 5 is 0, 1 or 3, skipping ticks 2 and 4 of every five.
    if (tick % 5 >= 2 && tick % 5 != 3) {
      return;
    }
    for (int i = 1; i < effectPoints.size(); i++) {
      EffectPoint p1 = (EffectPoint) effectPoints.get(i - 1);
      EffectPoint p2 = (EffectPoint) effectPoints.get(i);
      // The skip value is the glow color: two lines at y-1 and y+2 in that color, then two at y
      // and y+1 in color -1 over them.
      g.setColor(skip);
      g.drawThickLine(p1.posX / 1000, p1.posY / 1000 - 1, p2.posX / 1000, p2.posY / 1000 - 1);
      g.drawThickLine(p1.posX / 1000, p1.posY / 1000 + 2, p2.posX / 1000, p2.posY / 1000 + 2);
      g.setColor(-1);
      g.drawThickLine(p1.posX / 1000, p1.posY / 1000, p2.posX / 1000, p2.posY / 1000);
      g.drawThickLine(p1.posX / 1000, p1.posY / 1000 + 1, p2.posX / 1000, p2.posY / 1000 + 1);
    }

    for (int i = 1; i < subPath.size(); i++) {
      EffectPoint p1 = (EffectPoint) subPath.get(i - 1);
      EffectPoint p2 = (EffectPoint) subPath.get(i);
      // Pieces touching a point whose posX is -1 are not drawn, so separate branches are never
      // joined.
      if (p2.posX != -1 && p1.posX != -1) {
        g.setColor(skip);
        g.drawThickLine(p1.posX / 1000, p1.posY / 1000, p2.posX / 1000, p2.posY / 1000);
        g.drawThickLine(p1.posX / 1000, p1.posY / 1000 + 1, p2.posX / 1000, p2.posY / 1000 + 1);
      }
    }

  }

  public final void initDirection(boolean bStart, Character ce) {
    // bStart picks one of the four axis angles at random; otherwise the heading is 0 or 180 from
    // ce's facing, so ce must be non-null then.
    if (bStart) {
      switch (MathUtil.randomBelow(4)) {
        case 0:
          angle = 90;
          break;

        case 1:
          angle = 270;
          break;

        case 2:
          angle = 180;
          break;

        case 3:
          angle = 0;
          break;
      }
    } else if (ce.facing == 0) {
      angle = 0;
    } else {
      angle = 180;
    }
    // The product is cast to short, so a speed of 128 or more wraps, e.g. 128*256 = 32768 becomes
    // -32768.
    scaledSpeed = (short) (speed * 256);
    velX = 0;
    velY = 0;
    stepCount = 0;
    // The step is the scaled speed times the cosine or sine, shifted right by 10, i.e. divided by
    // 1024.
    stepX = (scaledSpeed * MathUtil.cos(angle)) >> 10;
    stepY = (scaledSpeed * MathUtil.sin(angle)) >> 10;
  }

  /**
   * EffectPoint fields are reused here: color holds the heading in degrees, hitCount the speed
   * times 256 taken from originY, and rotation the step counter read by steerParticle.
   */
  public static void setDirection(boolean bStart, int dir, EffectPoint p) {
    if (p == null) {
      return;
    }
    if (bStart) {
      switch (MathUtil.randomBelow(4)) {
        case 0:
          p.color = 90;
          break;

        case 1:
          p.color = 270;
          break;

        case 2:
          p.color = 180;
          break;

        case 3:
          p.color = 0;
          break;
      }
    } else {
      // dir 0 to 3 map to 90, 270, 180 and 0; any other dir keeps the point's current heading.
      switch (dir) {
        case 0:
          p.color = 90;
          break;

        case 1:
          p.color = 270;
          break;

        case 2:
          p.color = 180;
          break;

        case 3:
          p.color = 0;
          break;
      }
    }
    p.hitCount = (short) (p.originY * 256);
    p.velX = 0;
    p.velY = 0;
    p.rotation = 0;
    p.anchorX = (p.hitCount * MathUtil.cos(p.color)) >> 10;
  }

  public final void homeToTarget(int homingStartTime) {
    // Before homingStartTime the projectile is left alone.
    if (tick < homingStartTime) {
      return;
    }
    // Setting tick to duration ends the flight; later calls then return at this check too.
    if (target == null || target.isTargeting || tick >= duration || target.isTargeted) {
      tick = duration;
      return;
    }
    int tx = 0;
    int ty = 0;
    tx = target.x - posX;
    ty = target.y - target.height / 2 - posY;
    stepCount++;
    int d = 15;
    // Homing also ends once the target is within 10 on both axes, or after more steps than
    // duration.
    if ((MathUtil.abs(tx) < 10 && MathUtil.abs(ty) < 10) || stepCount > duration) {
      tick = duration;
      return;
    }
    int rightAngle = MathUtil.angleOf(tx, ty);
    // The heading turns only when the target is within 90 degrees of it or farther than 64 away,
    // by at most d = 15 degrees per call and snapping when closer than that.
    if (Math.abs(rightAngle - angle) < 90 || tx * tx + ty * ty > 64 * 64) {
      if (Math.abs(rightAngle - angle) < d) {
        angle = rightAngle;
      } else if ((rightAngle - angle >= 0 && rightAngle - angle < 180) || rightAngle - angle < -180) {
        angle = MathUtil.wrapAngle(angle + d);
      } else {
        angle = MathUtil.wrapAngle(angle - d);
      }
    }
    // After two thirds of duration, speed grows by 3096 per call until it reaches 8192.
    if (tick > (duration << 1) / 3 && scaledSpeed < 8192) {
      scaledSpeed += 3096;
    }
    stepX = (scaledSpeed * MathUtil.cos(angle)) >> 10;
    stepY = (scaledSpeed * MathUtil.sin(angle)) >> 10;
    // Each call moves by the offset to the target plus the step, shifted right by 10.
    posX += (tx + stepX) >> 10;
    posY += (ty + stepY) >> 10;
  }

  /**
   * The same homing as homeToTarget for one particle: age is its tick, layer its duration,
   * rotation its step count, color its heading, hitCount its speed and anchorX/anchorY its step.
   */
  public static void steerParticle(int homingStartTime, Character ce, EffectPoint p) {
    if (p == null) {
      return;
    }
    if (p.age < homingStartTime) {
      return;
    }
    if (ce == null || ce.isTargeting || p.age >= p.layer || ce.isTargeted) {
      p.age = p.layer;
      return;
    }
    int tx = 0;
    int ty = 0;
    tx = ce.x - p.posX;
    ty = ce.y - ce.height / 2 - p.posY;
    p.rotation++;
    int d = 15;
    if ((MathUtil.abs(tx) < 10 && MathUtil.abs(ty) < 10) || p.rotation > p.layer) {
      p.age = p.layer;
      return;
    }
    int rightAngle = MathUtil.angleOf(tx, ty);
    if (Math.abs(rightAngle - p.color) < 90 || tx * tx + ty * ty > 64 * 64) {
      if (Math.abs(rightAngle - p.color) < d) {
        p.color = rightAngle;
      } else if ((rightAngle - p.color >= 0 && rightAngle - p.color < 180) || rightAngle - p.color < -180) {
        p.color = MathUtil.wrapAngle(p.color + d);
      } else {
        p.color = MathUtil.wrapAngle(p.color - d);
      }
    }
    if (p.age > (p.layer << 1) / 3 && p.hitCount < 8192) {
      p.hitCount += 3096;
    }
    p.anchorX = (p.hitCount * MathUtil.cos(p.color)) >> 10;
    p.anchorY = (p.hitCount * MathUtil.sin(p.color)) >> 10;
    p.posX += (tx + p.anchorX) >> 10;
    p.posY += (ty + p.anchorY) >> 10;
  }

  public final void moveTo(int x, int y, int a3, int a4) {
    // Until a3 ticks have passed, only the frame turns toward the owner's facing; owner must be
    // non-null.
    if (tick < a3) {
      if (owner.facing == 0) {
        frame = frameForAngle(0);
      } else {
        frame = frameForAngle(180);
      }
      return;
    }
    frame = baseFrame;
    // Each axis snaps to the destination and zeroes its velocity once less than one step remains,
    // so it never overshoots.
    if (MathUtil.abs(posX - x) < MathUtil.abs(velX)) {
      posX = x;
      velX = 0;
    } else {
      posX += velX;
    }
    if (MathUtil.abs(posY - y) < MathUtil.abs(velY)) {
      posY = y;
      velY = 0;
    } else {
      posY += velY;
    }
    // Within speed of (x, y) on both axes, a non-negative a4 is spawned as an effect: on the
    // target's mid-height and then reset, or, with no target, once at the current position while
    // fired is set.
    if (MathUtil.abs(posX - x) < MathUtil.abs(speed) && MathUtil.abs(posY - y) < MathUtil.abs(speed)) {
      if (a4 < 0) {
        return;
      }
      if (target != null) {
        GameScreen.spawnEffect(a4, target.x, target.y - target.height / 2, 0, 0);
        reset();
      } else if (fired) {
        fired = false;
        GameScreen.spawnEffect(a4, posX, posY, 0, 0);
      }
    }
  }

  /**
   * Particle version of moveTo without the arrival effect: p.width/p.height hold the destination
   * set by aimParticle, and p.radius the frame.
   */
  public final void updateParticle(int x, int y, int a3, EffectPoint p) {
    if (p == null) {
      return;
    }
    if (p.age < a3) {
      if (owner.facing == 0) {
        p.radius = frameForAngle(0);
      } else {
        p.radius = frameForAngle(180);
      }
      return;
    }
    p.radius = 0;
    if (MathUtil.abs(p.posX - p.width) < MathUtil.abs(p.velX)) {
      p.posX = x;
      p.velX = 0;
    } else {
      p.posX += p.velX;
    }
    if (MathUtil.abs(p.posY - p.height) < MathUtil.abs(p.velY)) {
      p.posY = p.height;
      p.velY = 0;
    } else {
      p.posY += p.velY;
    }
  }

  /**
   * Before startTick nothing moves. Example: posX 100, target 130, velX 8 gives 108, 116, 124,
   * then the remaining 6 is below 8 so posX snaps to 130; a zero velocity snaps at once.
   */
  public final void moveLinear(int targetX, int targetY) {
    if (tick < startTick) {
      return;
    }
    if (MathUtil.abs(velX) > 0 && MathUtil.abs(posX - targetX) >= MathUtil.abs(velX)) {
      posX += velX;
    } else {
      posX = targetX;
      velX = 0;
    }
    if (MathUtil.abs(velY) > 0 && MathUtil.abs(posY - targetY) >= MathUtil.abs(velY)) {
      posY += velY;
    } else {
      posY = targetY;
      velY = 0;
    }
  }

  /**
   * a2 becomes speed and must not be 0. The aim is ce's mid-height, remembered in lastTargetX/Y so
   * a later call with null ce aims at the same point.
   */
  public final void launchAt(int a2, Character ce) {
    speed = a2;
    int d1 = 0;
    int d2 = 0;
    if (ce != null) {
      d1 = ce.x - posX;
      d2 = ce.y - ce.height / 2 - posY;
      lastTargetX = ce.x;
      lastTargetY = ce.y - ce.height / 2;
    } else {
      d1 = lastTargetX - posX;
      d2 = lastTargetY - posY;
    }
    // leftFrame and rightFrame swap depending on whether the remembered target lies left of the
    // projectile.
    if (posX > lastTargetX) {
      leftFrame = 2;
      rightFrame = 0;
    } else {
      leftFrame = 0;
      rightFrame = 2;
    }
    frame = frameForAngle(MathUtil.angleOf(d1, d2));
    baseFrame = frame;
    int x = 0;
    int y = 0;
    // Example: offset (100, -30) with speed 10 and a magnitude of 104 gives 10 steps, so velocity
    // (10, -3); steps of 0 become 1.
    int steps = Character.magnitude(d1, d2) / speed;
    int dd = steps == 0 ? 1 : steps;
    x = d1 / dd;
    y = d2 / dd;
    // A velocity truncated to 0 becomes 1 or -1 so that the axis still moves; the clamp below cuts
    // it back to the real offset, so a zero offset gives zero velocity.
    x = x == 0 && d1 < dd ? d1 >= 0 ? 1 : -1 : x;
    y = y == 0 && d2 < dd ? d2 >= 0 ? 1 : -1 : y;
    x = MathUtil.abs(x) > MathUtil.abs(d1) ? d1 : x;
    y = MathUtil.abs(y) > MathUtil.abs(d2) ? d2 : y;
    velX = x;
    velY = y;
  }

  /**
   * With ep null the projectile itself is aimed and its duration set; otherwise only ep changes.
   * ce's point is stored in ep.width/height and reused when ce is null later; ep is returned
   * unchanged in identity.
   */
  public final EffectPoint aimParticle(int stepSpeed, Character ce, boolean updateFrame, EffectPoint ep) {
    int d1 = 0;
    int d2 = 0;
    if (ce != null) {
      d1 = ce.x - (ep != null ? ep.posX : posX);
      d2 = ce.y - ce.height / 2 - (ep != null ? ep.posY : posY);
      if (ep != null) {
        ep.width = ce.x;
        ep.height = ce.y - ce.height / 2;
      }
    } else if (ep != null) {
      d1 = ep.width - ep.posX;
      d2 = ep.height - ep.posY;
    } else {
      d1 = lastTargetX - posX;
      d2 = lastTargetY - posY;
    }
    if (ep != null) {
      if (ep.posX > ep.width) {
        ep.spawnIndex = 2;
      } else {
        ep.spawnIndex = 0;
      }
    }
    if (updateFrame && ep != null) {
      ep.radius = frameForAngle(MathUtil.angleOf(d1, d2));
    }
    // Zero offsets become 1 so that every axis has a direction and a non-zero divisor.
    d1 = d1 == 0 ? 1 : d1;
    d2 = d2 == 0 ? 1 : d2;
    int dv = stepSpeed;
    int dist = 0;
    int x = 0;
    int y = 0;
    dist = Character.magnitude(d1, d2);
    // y here is the number of ticks, distance over stepSpeed and at least 1; stepSpeed must not be
    // 0.
    y = dist / dv;
    y = y == 0 ? 1 : y;
    x = d1 / y;
    // dv is reused from the speed to hold the y velocity.
    dv = d2 / y;
    x = MathUtil.abs(x) > MathUtil.abs(d1) ? d1 : x;
    dv = MathUtil.abs(dv) > MathUtil.abs(d2) ? d2 : dv;
    if (ep != null) {
      ep.velX = x;
      ep.velY = dv;
      // layer becomes the particle's duration, read by steerParticle.
      ep.layer = y;
      ep.originX = stepSpeed;
    } else {
      duration = y;
      velX = x;
      velY = dv;
    }
    return ep;
  }

  /**
   * steps is how many ticks the move should take. Example: from (0, 0) to (50, 20) in 5 steps
   * gives (10, 4), then the y velocity is raised to 10.
   */
  public final void setVelocity(int steps, int x, int y) {
    int d1 = 0;
    int d2 = 0;
    d1 = x - posX;
    d2 = y - posY;
    if (posX > x) {
      leftFrame = 2;
      rightFrame = 0;
    } else {
      leftFrame = 0;
      rightFrame = 2;
    }
    d2 = d2 == 0 ? 1 : d2;
    d1 = d1 == 0 ? 1 : d1;
    x = 0;
    y = 0;
    x = d1 / steps;
    y = d2 / steps;
    x = MathUtil.abs(x) > MathUtil.abs(d1) ? d1 : x;
    y = MathUtil.abs(y) > MathUtil.abs(d2) ? d2 : y;
    // The y velocity is forced to be at least 10, so any call moves toward the target at 10 or
    // more per tick. steps must not be 0.
    y = MathUtil.abs(y) < 10 ? (d2 < 0 ? -10 : 10) : y;
    velX = x;
    velY = y;
  }

  public final void drawAnchored(ScaledGraphics g, AnimFrame sprite, int x, int y, AnimFrame extra) {
    // The first call fixes the anchor at (x, y); later x and y no longer move it, though y still
    // sets how many copies are stacked. An anchor with a 0 coordinate is taken again on each call.
    if (anchorX == 0 || anchorY == 0) {
      anchorX = x;
      anchorY = y;
    }
    if (tick % 3 == 0) {
      // Every third tick y/frameHeight + 1 copies are stacked upward from the anchor. Example: y
      // 100 and frameHeight 30 give 4 copies, with the extra sprite drawn on copy 2. frameHeight
      // must not be 0.
      for (int i = 0; i < y / sprite.frameHeight + 1; i++) {
        sprite.drawFrame(0, anchorX, anchorY - sprite.frameHeight / 2 - sprite.frameHeight * i, 0, 3, g);
        if (extra != null && i == y / sprite.frameHeight - 1) {
          extra.drawFrame(tick / 2 % extra.frameCount, anchorX, anchorY, 0, 33, g);
        }
      }

    }
    if (tick % 7 == 0) {
      SceneBackground.toggleFlash();
    }
    // The ground effect spawns once, on tick 10, and only if the anchor is inside the camera.
    if (tick == 10 && GameCanvas.camera.containsPoint(anchorX, anchorY)) {
      GameScreen.spawnEffect(29, anchorX, anchorY, 0, leftFrame);
    }
  }

  /**
   * fireIndex must be below fireTargets.size(); delay is passed to launchAt as the speed.
   */
  public final void fireNext(int delay) {
    QuestEntry q = (QuestEntry) fireTargets.get(fireIndex);
    Character ce = Character.findAt(q.kind, q.id);
    launchAt(delay, ce);
    // The heading comes from the owner on the first two calls; from the third call on it uses the
    // character of the entry two places back, since prevOwner is updated after the heading is
    // chosen.
    if (fireIndex == 0) {
      if (owner.facing == 0) {
        headingFrame = frameForAngle(0);
      } else {
        headingFrame = frameForAngle(180);
      }
      prevOwner = owner;
    } else {
      if (prevOwner.facing == 0) {
        headingFrame = frameForAngle(0);
      } else {
        headingFrame = frameForAngle(180);
      }
      QuestEntry prev = (QuestEntry) fireTargets.get(fireIndex - 1);
      prevOwner = Character.findAt(prev.kind, prev.id);
    }
    target = ce;
    fireIndex++;
  }

  public final void layoutArc(int startX, int startY, int endX, int endY) {
    int d1 = endX - startX;
    int d2 = endY - startY;
    // halfDist is the arc radius. Radii above 90 give 15 points, below 40 give 5, otherwise 10;
    // speed holds the count.
    halfDist = Character.magnitude(d1, d2) / 2;
    speed = 10;
    if (MathUtil.abs(halfDist) > 90) {
      speed = 15;
    } else if (MathUtil.abs(halfDist) < 40) {
      speed = 5;
    }
    if (startX > endX) {
      leftFrame = 2;
      rightFrame = 0;
      arcDir = -1;
    } else {
      leftFrame = 0;
      rightFrame = 2;
      arcDir = 1;
    }
    int rightAngle = MathUtil.angleOf(d1, d2);
    frame = frameForAngle(rightAngle);
    centerX = startX + d1 / 2;
    centerY = startY + d2 / 2;
    arcCount = speed;
    // The arc starts at 360 minus the line's angle and advances 180/count degrees in arcDir's
    // direction. Example: radius 60 gives 10 points 18 degrees apart.
    startAngle = 360 - rightAngle;
    angleStep = 180 / arcCount;
    arcXs = new int[arcCount];
    arcYs = new int[arcCount];
    int rx = 0;
    int ry = 0;
    for (int i = 0; i < arcXs.length; i++) {
      rx = MathUtil.abs(halfDist * MathUtil.cos(startAngle) / 1024);
      ry = MathUtil.abs(halfDist * MathUtil.sin(startAngle) / 1024);
      // rx and ry are absolute values, so the quadrant puts the signs back; y is subtracted in the
      // upper half, growing downward on screen.
      if (startAngle < 90) {
        arcXs[i] = centerX + rx;
        arcYs[i] = centerY - ry;
      } else if (startAngle >= 90 && startAngle < 180) {
        arcXs[i] = centerX - rx;
        arcYs[i] = centerY - ry;
      } else if (startAngle >= 180 && startAngle < 270) {
        arcXs[i] = centerX - rx;
        arcYs[i] = centerY + ry;
      } else {
        arcXs[i] = centerX + rx;
        arcYs[i] = centerY + ry;
      }
      startAngle = MathUtil.wrapAngle(startAngle + angleStep * arcDir);
    }

  }

  /**
   * count must not be 0. Points start at 360 degrees and step 360/count times arcDir, which only
   * layoutArc sets; before any layoutArc call arcDir is 0 and every point lands at the same angle.
   */
  public final void layoutRing(int count, int x, int y, int radius, int a4) {
    ringX = x;
    ringY = y;
    ringCount = count;
    arcRadius = radius;
    ringAngle = 360;
    ringStep = 360 / ringCount;
    ringXs = new int[ringCount];
    ringYs = new int[ringCount];
    int rx = 0;
    int ry = 0;
    for (int i = 0; i < ringXs.length; i++) {
      rx = MathUtil.abs(arcRadius * MathUtil.cos(ringAngle) / 1024);
      ry = MathUtil.abs(arcRadius * MathUtil.sin(ringAngle) / 1024);
      if (ringAngle < 90) {
        ringXs[i] = ringX + rx;
        ringYs[i] = ringY - ry;
      } else if (ringAngle >= 90 && ringAngle < 180) {
        ringXs[i] = ringX - rx;
        ringYs[i] = ringY - ry;
      } else if (ringAngle >= 180 && ringAngle < 270) {
        ringXs[i] = ringX - rx;
        ringYs[i] = ringY + ry;
      } else {
        ringXs[i] = ringX + rx;
        ringYs[i] = ringY + ry;
      }
      ringAngle = MathUtil.wrapAngle(ringAngle + ringStep * arcDir);
    }

  }

}

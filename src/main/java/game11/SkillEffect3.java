/*
 * Holds the state of one moving skill effect (position, velocity, a tick counter, a target
 * creature and lists of path points) and the maths that moves and draws it. Motion methods such as
 * advance, moveTo, moveTowards and homeToTarget step posX/posY from velX/velY or a heading, after
 * aimAt or setSpeedTo has set velocity toward a point. Static twins apply the same rules to a
 * Particle, using its age, lifeLimit and velocity fields. buildPath fills pathPoints and
 * subPathPoints with coordinates scaled by 1000 for drawPath, while setupArc and setupRing
 * precompute point arrays. advanceTarget walks targetList one entry per call through pathStep.
 */
package game11;

public class SkillEffect3 {
   public Creature target;
   public Creature secondary;
   public FrameSprite headSprite;
   public FrameSprite bodySprite;
   public FrameSprite tailSprite;
   /**
    * Tick limit: homing and moveTowards compare tick against it, and homeToTarget ends the effect
    * by setting tick to this value.
    */
   public int duration;
   /**
    * Tick before which fireEffect and moveTo do nothing; drawSprite also subtracts it from tick /
    * 3 to stage large sprites.
    */
   public int startFrame;
   public int velocityScale;
   /**
    * Frame bucket produced by frameForDistance; drawSprite uses it as an index into sizeTable and
    * frameStep, which both have 24 entries.
    */
   public int frameIndex;
   /**
    * Frame chosen by advanceTarget from the facing of the creature behind the current hop.
    */
   public int trailFrame;
   /**
    * Frame set by aimAt, which moveTowards restores once its delay has passed.
    */
   public int baseFrame;
   public int chargeFrames;
   public int velX;
   public int velY;
   public int speed;
   public int maxSpeed;
   public int radius;
   public int hitRadius;
   public int weight;
   public int posX;
   public int posY;
   public int lifeLeft;
   public int stepX;
   public int stepY;
   /**
    * Creature that homeToTarget steers toward and that moveTowards fires at on arrival.
    */
   public Creature currentTarget;
   public boolean finished;
   public boolean active;
   public boolean visible;
   /**
    * One-shot flag: moveTowards queues its effect at the effect's own position once, then clears
    * it.
    */
   public boolean needsFire;
   public boolean dead;
   public boolean paused;
   public int pathIndex;
   /**
    * Main path from buildPath, stored as Particle points whose x and y are pixels times 1000.
    */
   public ObjectList pathPoints;
   /**
    * Side branches from buildPath in the same scaled units; drawPath skips any segment touching a
    * point whose x is -1.
    */
   public ObjectList subPathPoints;
   /**
    * StatusEntry records walked in order by advanceTarget and refreshed by copyPath.
    */
   public ObjectList targetList;
   /**
    * Creature recorded on the previous advanceTarget call, whose facing picks the next trailFrame.
    */
   private Creature prevTarget;
    /**
     * Looked up by frameForDistance with a bucket index computed from an angle.
     */
    private byte[] frameTable;
    public byte[] sizeTable;
    public byte[] frameStep;
   public short scale;
   /**
    * Speed times 256 in fixed point; initHeading sets it and homeToTarget raises it late in the
    * flight.
    */
   private int currentSpeed;
    public int xOffset;
    public int yOffset;
    public int zOffset;
    public int counterA;
    public int counterB;
    public int spawnIndex;
    public int spreadCount;
    public int colorIndex;
    public int layerIndex;
    public int pulseTick;
   public int lockedIndex;
   public int spawnCount;
    byte[] dashPattern = new byte[] { 0, 0, 5, 5, 3, 3, 6, 6 };
    byte[] stepPattern = new byte[] { 2, 2, 4, 4, 1, 1, 7, 7 };
    byte[][] offsetPatterns = new byte[][] { {0, 0}, new byte[]{0, 7}, new byte[]{-12, 0}, new byte[]{-12, 7},
        new byte[]{-7, 7}, new byte[]{0, 7}, new byte[]{-7, -5}, new byte[]{0, -5} };
    /**
     * Homing steps taken; once it exceeds duration homeToTarget ends the effect even if the target
     * was not reached.
     */
    private int stuckCount;
   /**
    * Half the start-to-end distance from setupArc; used as the arc radius and to pick the segment
    * count.
    */
   private int halfDistance;
    /**
     * Centre latched by drawOrbit on the first call where either coordinate is still zero.
     */
    private int centerX;
    private int centerY;
    public int facingDir;
    public int facingOffset;
    public int anchorX;
    public int originX;
    public int originY;
    public int targetX;
    public int targetY;
    public int tick;
    public int heading;
    public int bounceCount;
    int rowY;
    int colX;
    public int pathStep;
    private int arcCenterX;
    public int arcCenterY;
    /**
     * Running angle of the arc; setupArc advances it once per point, so it ends past the last
     * point.
     */
    private int arcStartAngle;
    private int arcAngleStep;
    private int arcSegments;
    /**
     * -1 when the arc runs leftward, 1 otherwise; setupRing also multiplies its step by this
     * value.
     */
    private int arcDir;
    private int ringRadius;
    private int ringCenterX;
    private int ringCenterY;
    private int ringAngle;
    private int ringAngleStep;
    private int ringCount;
    /**
     * Arc points built by setupArc, one per segment.
     */
    public int[] arcXs;
    public int[] arcYs;
    /**
     * Ring points built by setupRing, one per requested count.
     */
    public int[] ringXs;
    public int[] ringYs;
    public boolean done;

   public SkillEffect3() {
      this.finished = false;
      this.paused = false;
      this.pathIndex = 0;
        this.pathPoints = new ObjectList("EffectSkill VecEff");
        this.subPathPoints = new ObjectList("EffectSkill VecSubEff");
      this.targetList = new ObjectList("vec_ObjBeFire");
        this.frameTable = new byte[]{12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 23, 22, 21, 20, 19, 18, 17, 16, 15, 14, 13};
        this.sizeTable = new byte[]{0, 0, 2, 1, 1, 2, 0, 0, 2, 1, 1, 2, 0, 0, 2, 1, 1, 2, 0, 0, 2, 1, 1, 2};
        this.frameStep = new byte[]{2, 2, 3, 3, 3, 4, 5, 5, 5, 5, 5, 1, 0, 0, 0, 0, 0, 7, 6, 6, 6, 6, 6, 2};
      this.stuckCount = 0;
      this.counterA = 0;
      this.counterB = 0;
      // -1 is the start value of lockedIndex.
      this.lockedIndex = -1;
      this.spawnCount = 0;
   }

   /**
    * Loads effect image "e_" + id from the "/eff/" folder through ImageCache2 with kind 12 and
    * cache12; e.g. id 7 asks for "e_7". A negative id returns null without touching the cache.
    */
   public static GameImage loadEffect(int id) {
      if (id < 0) {
         return null;
      } else {
         String name = new StringBuffer().append("e_").append(id).toString();
         String path = "/eff/";
         ImageWrapper wrapper = null;
         wrapper = ImageCache2.getImage((byte)12, path, name, ImageCache2.cache12);
         return wrapper.image;
      }
   }

   public void update() {
   }

   public void advance() {
      // Each call is one frame: the tick advances and the position moves by one velocity step.
      ++this.tick;
      this.posX += this.velX;
      this.posY += this.velY;
   }

   public void renderFrame(ScaledGraphics g) {
   }

  public void renderLayer(ScaledGraphics g, byte layer) {
   }

    /**
     * Queues effectId at (x, y) only once tick has reached startFrame, and then only on global
     * frames that are a multiple of interval, e.g. interval 4 fires on frames 0, 4, 8. interval
     * must not be zero because it is used as a divisor.
     */
    public final void fireEffect(int effectId, int x, int y, int interval, int reserved, int direction) {
        if(this.tick < this.startFrame)
            return;
        if(GameScreen2.frameCounter % interval == 0)
            ActionQueue.add(effectId, x, y, 1, direction);
    }

  /**
   * For each source entry whose sprite is found, updates the first targetList entry with the same
   * sprite id: cost and level are copied, and requirements and effects get new arrays filled
   * element by element. The copy loop runs over requirements.length and indexes effects too, so
   * each source entry needs effects at least as long as requirements.
   */
  public final void copyPath(ObjectList src) {
     for (int i = 0; i < src.size(); i++) {
        StatusEntry srcVo = (StatusEntry) src.get(i);
        Creature srcSprite = null;
        if ((srcSprite = StatusEntry.findSprite(src, i)) == null || srcVo == null) {
           continue;
        }

        for (int j = 0; j < this.targetList.size(); j++) {
           StatusEntry dstVo = (StatusEntry) this.targetList.get(j);
           Creature dstSprite = null;
           if ((dstSprite = StatusEntry.findSprite(this.targetList, j)) != null && dstVo != null
                 && (srcSprite).id == (dstSprite).id) {
              dstVo.cost = srcVo.cost;
              dstVo.level = srcVo.level;
              dstVo.requirements = new int[srcVo.requirements.length];
              dstVo.effects = new Monster[srcVo.effects.length];

              for (int k = 0; k < dstVo.requirements.length; k++) {
                 dstVo.requirements[k] = srcVo.requirements[k];
                 dstVo.effects[k] = srcVo.effects[k];
              }
              // Only the first matching entry is updated for each source entry.
              break;
           }
        }
     }
  }

   /**
    * Callers pass an angle in degrees. Values above 15 and up to 345 fall into 15-degree buckets
    * looked up in frameTable; anything else gives 12 directly. E.g. 100 gives bucket (100 - 15) /
    * 15 + 1 = 6, and 345 gives 23, so the cap at 24 is never reached from this range.
    */
   public final int frameForDistance(int distance) {
      byte frame = 0;
      if (distance > 15 && distance <= 345) {
         int dir;
         frame = this.frameTable[(dir = (distance - 15) / 15 + 1) > 24 ? 24 : dir];
      } else {
         frame = 12;
      }

      return frame;
   }

   /**
    * The frame argument is replaced: the frame is a row from sizeTable[frameIndex] times swing,
    * plus a column offset from the tick. Sprites with more than 6 frames step the offset 0, 3, 6
    * as (tick / 3 - startFrame) passes 4 and 8. Sprites with 4 to 6 frames alternate 0 and 3 every
    * 3 ticks. E.g. frameCount 6 gives swing 2; with sizeTable entry 1 and tick 3, the frame is 2 *
    * 1 + 3 = 5.
    */
   public final void drawSprite(ScaledGraphics g, FrameSprite sprite, int frameIndex, int x, int y, int frame,
         boolean flipX) {
      if (sprite == null) {
         return;
      }
      int dir = 0;
      int swing = 0;
      if ((swing = sprite.frameCount / 3) < 1) {
         swing = 1;
      }
        if (sprite.frameCount > 6) {
            swing = 1;
            if (this.tick / 3 - this.startFrame > 8)
                dir = 6;
            else if (this.tick / 3 - this.startFrame > 4)
                dir = 3;
            else
                dir = 0;
        } else if (sprite.frameCount > 3)
            dir = this.tick / 3 % 2 == 0 ? 0 : 3;
        else
            dir = this.tick % swing;
        frame = swing * this.sizeTable[frameIndex] + dir;
      // Sprites with fewer than 3 frames ignore the table and simply cycle one frame every 3
      // ticks.
      if (sprite.frameCount < 3)
            frame = this.tick / 3 % sprite.frameCount;
        // frameStep[frameIndex] is passed through as the fourth drawFrame argument, with anchor 3.
        sprite.drawFrame(frame, x, y, this.frameStep[frameIndex], 3, g);
   }

   /**
    * Builds a jagged bolt from start to end in coordinates times 1000. The base count is one
    * segment per 15 px plus MathUtil.random(3). Each step turns off the straight heading by 5 to
    * spreadAngle degrees. Sides alternate by index parity against a random startSide, and once the
    * summed turn exceeds spreadAngle the next turn goes back the other way. pathPoints must be
    * empty on entry, since each step reads the point at i - 1 as the point made before it.
    */
   public final void buildPath(int startX, int startY, int endX, int endY, boolean isLargeSpread,
         int spreadAngle) {
      if (spreadAngle < 10) {
         spreadAngle = 10;
      }

      // If this count is 0 the loop never runs and no point is added.
      int totalSegments = Creature.distance(startX, startY, endX, endY) / 15 + MathUtil.random(3);
      int startSide = MathUtil.random(2);
      int baseAngle = MathUtil.angle(endX - startX, endY - startY);
      int accum = 0;

      int x;
      int y;
      for (int i = 0; i < totalSegments; i++) {
         Particle point = new Particle();
         if (i == 0) {
            point.x = startX * 1000;
            point.y = startY * 1000;
         } else {
            Particle prev = (Particle) this.pathPoints.get(i - 1);
            x = prev.x;
            y = prev.y;
            int stepLength = 20 + MathUtil.randomBelow(10);
            // The remaining distance is measured in whole pixels, hence the division by 1000.
            int remaining = Creature.distance(prev.x / 1000, prev.y / 1000, endX, endY);
            // Within 25 px of the end, or on the last segment, the endpoint itself is appended and
            // the method returns, so the path finishes exactly on (endX, endY).
            if (remaining < 25 || i == totalSegments - 1) {
               point.x = endX * 1000;
               point.y = endY * 1000;
               this.pathPoints.add(point);
               return;
            }

            int newDir = baseAngle;
            if (MathUtil.abs(accum) > spreadAngle) {
               if (accum > 0)
                  newDir = baseAngle - MathUtil.randomRange(5, spreadAngle);
               else
                  newDir = baseAngle + MathUtil.randomRange(5, spreadAngle);
            } else if (i % 2 == startSide)
               newDir = baseAngle - MathUtil.randomRange(5, spreadAngle);
            else
               newDir = baseAngle + MathUtil.randomRange(5, spreadAngle);

            // accum keeps the signed total of the turns so far; it is taken before wrapping so it
            // is not disturbed by the 360-degree wrap.
            accum += newDir - baseAngle;
            newDir = MathUtil.wrapAngle(newDir);
            x += MathUtil.cos(newDir) * stepLength;
            y += MathUtil.sin(newDir) * stepLength;
            point.x = x;
            point.y = y;
            // When MathUtil.random(6) is below 5, a branch of 3 to 7 short segments starts at this
            // point. The same Particle object begins the branch and is also added to pathPoints
            // below.
            if (MathUtil.random(6) < 5) {
               this.subPathPoints.add(point);
               Particle subPrev = point;
               int subSegments = 0;
               subSegments = MathUtil.randomRange(3, 7);

               for (int ii = 0; ii < subSegments; ii++) {
                  int segLen = 5 + MathUtil.randomBelow(3);
                  int currentAngle = newDir;
                  if (ii % 2 == startSide) {
                     currentAngle = newDir - MathUtil.randomRange(5, spreadAngle - 4);
                  } else {
                     currentAngle = newDir + MathUtil.randomRange(5, spreadAngle - 4);
                  }

                  currentAngle = MathUtil.wrapAngle(currentAngle);
                  Particle next = new Particle();
                  next.x = subPrev.x + MathUtil.cos(currentAngle) * segLen;
                  next.y = subPrev.y + MathUtil.sin(currentAngle) * segLen;
                  this.subPathPoints.add(next);
                  subPrev = next;
               }

               // x == -1 marks the end of a branch
               subPrev.x = -1;
               this.subPathPoints.add(subPrev);
            }
         }

         this.pathPoints.add(point);
      }

   }

   /**
    * Picks one of the four right-angle headings at random, or faces along source's direction (0
    * degrees when its facingDir is 0, 180 otherwise). Then it resets velocity and the step count
    * and precomputes the per-step motion.
    */
   public final void initHeading(boolean random, Creature source) {
      if (random) {
         switch (MathUtil.random(4)) {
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
         }
      } else if (source.facingDir == 0) {
         this.heading = 0;
      } else {
         this.heading = 180;
      }

      // The short cast wraps when speed is 128 or more, since 256 * 128 exceeds 32767.
      this.currentSpeed = (short) (256 * this.speed);
      this.velX = 0;
      this.velY = 0;
      this.stuckCount = 0;
      // The >> 10 divides by 1024, turning the scaled speed times cosine back into a step.
      this.stepX = this.currentSpeed * MathUtil.cos(this.heading) >> 10;
      this.stepY = this.currentSpeed * MathUtil.sin(this.heading) >> 10;
   }

   /**
    * Particle version of initHeading. Without randomDir, facingDir 0 to 3 maps to 90, 270, 180 and
    * 0 degrees, and any other value leaves the heading unchanged. A null particle is ignored.
    */
   public static void setHeading(boolean randomDir, int facingDir, Particle p) {
      if (p != null) {
         if (randomDir) {
            switch (MathUtil.random(4)) {
               case 0:
                  p.heading = 90;
                  break;
               case 1:
                  p.heading = 270;
                  break;
               case 2:
                  p.heading = 180;
                  break;
               case 3:
                  p.heading = 0;
            }
         } else {
            switch (facingDir) {
               case 0:
                  p.heading = 90;
                  break;
               case 1:
                  p.heading = 270;
                  break;
               case 2:
                  p.heading = 180;
                  break;
               case 3:
                  p.heading = 0;
            }
         }

         p.speed = (short) (256 * p.speedScale);
         p.velX = 0;
         p.velY = 0;
         p.stepCount = 0;
         p.velocityX = p.speed * MathUtil.cos(p.heading) >> 10;
      }

   }

   /**
    * Steers toward the middle of currentTarget's height by at most 15 degrees per call. It ends
    * the effect by setting tick to duration when the target is gone, silenced or stunned, the time
    * is up, it is within 10 px on both axes, or it has taken more steps than duration.
    */
   public final void homeToTarget(int startTime) {
        if(this.tick < startTime)
            return;
        if(this.currentTarget == null || this.currentTarget.isSilenced || this.tick >= this.duration || this.currentTarget.isStunned)
            this.tick = this.duration;
        else {
            int ox = this.currentTarget.posX - this.posX;
            int oy = this.currentTarget.posY - this.currentTarget.height/2 - this.posY;
            this.stuckCount++;
            if(MathUtil.abs(ox) < 10 && MathUtil.abs(oy) < 10 || this.stuckCount > this.duration) {
                this.tick = this.duration;
                return;
            }

            int ta = MathUtil.angle(ox, oy);
            // The heading changes only if the target lies within 90 degrees of it or more than 64
            // px away (64 squared is 4096).
            if(Math.abs(ta - this.heading) < 90 || ox * ox + oy * oy > 4096) {
                if(Math.abs(ta - this.heading) < 15) {
                    this.heading = ta;
                } else if(ta - this.heading >= 0 && ta - this.heading < 180 || ta - this.heading < -180) {
                    this.heading += 15;
                    this.heading = MathUtil.wrapAngle(this.heading);
                } else {
                    this.heading -= 15;
                    this.heading = MathUtil.wrapAngle(this.heading);
                }
            }

            // In the last third of the flight, speed grows by 3096 per call while it is under
            // 8192.
            if(this.tick > this.duration * 2 / 3 && this.currentSpeed < 8192)
                this.currentSpeed += 3096;
            this.stepX = this.currentSpeed * MathUtil.cos(this.heading) >> 10;
            this.stepY = this.currentSpeed * MathUtil.sin(this.heading) >> 10;
            // The remaining offset is added to the step before the shift by 10. E.g. ox 512 and
            // stepX 1024 move posX by 1536 >> 10 = 1 px.
            int mx = ox + this.stepX;
            this.posX += mx >> 10;
            int my = oy + this.stepY;
            this.posY += my >> 10;
        }
   }

   /**
    * Same homing rules as homeToTarget, applied to a Particle. age stands in for tick, lifeLimit
    * for duration, stepCount for the step counter, and speed and velocityX/velocityY for the speed
    * and step fields.
    */
   public static void homeParticle(int startTime, Creature currentTarget, Particle p) {
      if (p != null) {
            if(p.age < startTime)
                return;
            if(currentTarget == null || currentTarget.isSilenced || p.age >= p.lifeLimit || currentTarget.isStunned) {
                p.age = p.lifeLimit;
                return;
            }

            int ox = currentTarget.posX - p.x;
            int oy = currentTarget.posY - currentTarget.height/2 - p.y;
            p.stepCount++;
            if(MathUtil.abs(ox) < 10 && MathUtil.abs(oy) < 10 || p.stepCount > p.lifeLimit) {
                p.age = p.lifeLimit;
                return;
            }

            int ta = MathUtil.angle(ox, oy);
            if(Math.abs(ta - p.heading) < 90 || ox * ox + oy * oy > 4096) {
                if(Math.abs(ta - p.heading) < 15) {
                    p.heading = ta;
                } else if(ta - p.heading >= 0 && ta - p.heading < 180 || ta - p.heading < -180) {
                    p.heading += 15;
                    p.heading = MathUtil.wrapAngle(p.heading);
                } else {
                    p.heading -= 15;
                    p.heading = MathUtil.wrapAngle(p.heading);
                }
            }

            if(p.age > p.lifeLimit * 2 / 3 && p.speed < 8192)
                p.speed += 3096;
            p.velocityX = p.speed * MathUtil.cos(p.heading) >> 10;
            p.velocityY = p.speed * MathUtil.sin(p.heading) >> 10;
            int mx = ox + p.velocityX;
            p.x += mx >> 10;
            int my = oy + p.velocityY;
            p.y += my >> 10;
      }

   }

   /**
    * Until tick reaches duration, only the frame changes, facing 0 or 180 degrees after the owning
    * creature's facing. After that, the effect steps toward (tx, ty) using baseFrame, snapping
    * onto an axis when closer than one velocity step. Within speed of the target on both axes, a
    * non-negative effectId is queued at currentTarget's mid-height, followed by update(); with no
    * current target it falls back to the needsFire one-shot at its own position.
    */
   public final void moveTowards(int tx, int ty, int duration, int effectId) {
      if (this.tick < duration) {
         if (this.target.facingDir == 0) {
            this.frameIndex = this.frameForDistance(0);
         } else {
            this.frameIndex = this.frameForDistance(180);
         }
      } else {
         this.frameIndex = this.baseFrame;
         if (MathUtil.abs(this.posX - tx) < MathUtil.abs(this.velX)) {
            this.posX = tx;
            this.velX = 0;
         } else {
            this.posX += this.velX;
         }

         if (MathUtil.abs(this.posY - ty) < MathUtil.abs(this.velY)) {
            this.posY = ty;
            this.velY = 0;
         } else {
            this.posY += this.velY;
         }

         if (MathUtil.abs(this.posX - tx) < MathUtil.abs(this.speed)
               && MathUtil.abs(this.posY - ty) < MathUtil.abs(this.speed) && effectId >= 0) {
            if (this.currentTarget != null) {
               ActionQueue.add(effectId, this.currentTarget.posX, this.currentTarget.posY - this.currentTarget.height / 2, 0, 0);
               this.update();
               return;
            }

            if (this.needsFire) {
               this.needsFire = false;
               ActionQueue.add(effectId, this.posX, this.posY, 0, 0);
            }
         }

      }
   }

   /**
    * Particle version of the delay-then-step logic in moveTowards, without firing; the frame still
    * follows this effect's target creature.
    */
   public final void moveParticle(int tx, int ty, int duration, Particle p) {
      if (p != null) {
         if (p.age < duration) {
            if (this.target.facingDir == 0) {
               p.animFrame = this.frameForDistance(0);
            } else {
               p.animFrame = this.frameForDistance(180);
            }
         } else {
            p.animFrame = 0;
            if (MathUtil.abs(p.x - p.targetX) < MathUtil.abs(p.velX)) {
               p.x = tx;
               p.velX = 0;
            } else {
               p.x += p.velX;
            }

            if (MathUtil.abs(p.y - p.targetY) < MathUtil.abs(p.velY)) {
               p.y = p.targetY;
               p.velY = 0;
            } else {
               p.y += p.velY;
            }
         }

      }
   }

   /**
    * From startFrame on, moves one velocity step per axis until within one step, then snaps and
    * zeroes that velocity. Zero velocity snaps at once. E.g. posX 100, x 130, velX 8 gives 108,
    * 116, 124, then 130.
    */
   public final void moveTo(int x, int y) {
      if (this.tick >= this.startFrame) {
         if (MathUtil.abs(this.velX) > 0 && MathUtil.abs(this.posX - x) >= MathUtil.abs(this.velX)) {
            this.posX += this.velX;
         } else {
            this.posX = x;
            this.velX = 0;
         }

         if (MathUtil.abs(this.velY) > 0 && MathUtil.abs(this.posY - y) >= MathUtil.abs(this.velY)) {
            this.posY += this.velY;
         } else {
            this.posY = y;
            this.velY = 0;
         }

      }
   }

   /**
    * Sets velocity so the effect reaches the target in about distance / speed steps, aiming at a
    * given creature's mid-height (and storing that point) or at the stored targetX/targetY when
    * target is null. speed must not be zero because it is a divisor. Facing is 2 when the target
    * lies to the left, 0 otherwise.
    */
   public final void aimAt(int speed, Creature target) {
      this.speed = speed;
      int dx = 0;
      int dy = 0;
      if (target != null) {
         dx = target.posX - this.posX;
         dy = target.posY - target.height / 2 - this.posY;
         this.targetX = target.posX;
         this.targetY = target.posY - target.height / 2;
      } else {
         dx = this.targetX - this.posX;
         dy = this.targetY - this.posY;
      }

      if (this.posX > this.targetX) {
         this.facingDir = 2;
         this.facingOffset = 0;
      } else {
         this.facingDir = 0;
         this.facingOffset = 2;
      }

      this.frameIndex = this.frameForDistance(MathUtil.angle(dx, dy));
      this.baseFrame = this.frameIndex;
        final int dy2 = dy;
        final int dx2 = dx;
        int dd = Creature.hypot(dx2, dy2) / this.speed;
      if (dd == 0) {
         dd = 1;
      }

        int dx3 = dx2 / dd;
        int dy3 = dy2 / dd;
      // A component rounded to zero is pushed to -1 or 1, and the clamps after this keep a step
      // from overshooting its total offset. E.g. dx 100, dy 0, speed 10: dd 10, velX 10, velY
      // becomes 1 and is clamped back to 0.
      if (dx3 == 0 && dx2 < dd) {
         dx3 = dx2 < 0 ? -1 : 1;
      }

      if (dy3 == 0 && dy2 < dd) {
         dy3 = dy2 < 0 ? -1 : 1;
      }

        if(MathUtil.abs(dx3) > MathUtil.abs(dx2))
            dx3 = dx2;

        if(MathUtil.abs(dy3) > MathUtil.abs(dy2))
            dy3 = dy2;
      this.velX = dx3;
      this.velY = dy3;
   }

   /**
    * Like aimAt for a particle, but duration acts as the speed divisor. The number of steps dd is
    * stored in lifeLimit and the divisor in frame. E.g. dx 120, dy 0 (treated as 1) and duration 6
    * give dd 20, velX 6, velY 0 and lifeLimit 20. The frame is updated only when setFrame is set.
    */
   public final Particle aimParticle(int duration, Creature target, boolean setFrame, Particle p) {
      int dx = 0;
      int dy = 0;
      if (target != null) {
         dx = target.posX - p.x;
         dy = target.posY - target.height / 2 - p.y;
         p.targetX = target.posX;
         p.targetY = target.posY - target.height / 2;
      } else {
         dx = p.targetX - p.x;
         dy = p.targetY - p.y;
      }

      if (p.x > p.targetX) {
         p.faceDir = 2;
      } else {
         p.faceDir = 0;
      }

      if (setFrame) {
         p.animFrame = this.frameForDistance(MathUtil.angle(dx, dy));
      }

        final Particle p2 = p;
        int dy2 = dy;
        int dx2 = dx;
        final int duration2 = duration;
        if(dy2 == 0)
            dy2 = 1;
        if(dx2 == 0)
            dx2 = 1;

        int dd = Creature.hypot(dx2, dy2) / duration2;
      if (dd == 0) {
         dd = 1;
      }

        int dx3 = dx2 / dd;
        int dy3 = dy2 / dd;
        if(MathUtil.abs(dx3) > MathUtil.abs(dx2))
            dx3 = dx2;

        if(MathUtil.abs(dy3) > MathUtil.abs(dy2))
            dy3 = dy2;

        if(p2 != null) {
            p2.velX = dx3;
            p2.velY = dy3;
            p2.lifeLimit = dd;
            p2.frame = duration2;
        } else {
            this.duration = dd;
            this.velX = dx3;
            this.velY = dy3;
        }

      return p;
   }

   /**
    * Splits the offset to (tx, ty) over duration steps, e.g. 90 px over 3 gives velX 30. Zero
    * offsets become 1 before the division, and duration must not be zero.
    */
   public final void setSpeedTo(int duration, int tx, int ty) {
      int dx = 0;
      int dy = 0;
      dx = tx - this.posX;
      dy = ty - this.posY;
      if (this.posX > tx) {
         this.facingDir = 2;
         this.facingOffset = 0;
      } else {
         this.facingDir = 0;
         this.facingOffset = 2;
      }

      if (dy == 0) {
         dy = 1;
      }

      if (dx == 0) {
         dx = 1;
      }

        int dx2 = dx / duration;
        int dy2 = dy / duration;
        if(MathUtil.abs(dx2) > MathUtil.abs(dx))
            dx2 = dx;

        if(MathUtil.abs(dy2) > MathUtil.abs(dy))
            dy2 = dy;

        // The vertical step is never below 10 px, so it always moves toward the target at least
        // that much.
        if(MathUtil.abs(dy2) < 10)
            dy2 = dy < 0 ? -10 : 10;

        this.velX = dx2;
        this.velY = dy2;
   }

   /**
    * On every third tick, draws a column of sprite frames stacked upward from the latched centre,
    * with sprite2 animated near the top. Every 7th tick it toggles the backdrop pause. On tick 10
    * it queues effect 29 at the centre if the centre is inside the hit area.
    */
   public final void drawOrbit(ScaledGraphics g, FrameSprite sprite, int x, int y,
         FrameSprite sprite2) {
      if (this.centerX == 0 || this.centerY == 0) {
         this.centerX = x;
         this.centerY = y;
      }

      if (this.tick % 3 == 0) {
         // the column height follows the y passed in, the drawing uses the stored centre
         for (int id = 0; id < y / sprite.frameHeight + 1; id++) {
            sprite.drawFrame(0, this.centerX, this.centerY - sprite.frameHeight / 2
                  - sprite.frameHeight * id, 0, 3, g);
            if (sprite2 != null && id == y / sprite.frameHeight - 1) {
               sprite2.drawFrame(this.tick / 2 % sprite2.frameCount, this.centerX, this.centerY, 0,
                     33, g);
            }
         }
      }

      if (this.tick % 7 == 0) {
         Backdrop.togglePaused();
      }

      if (this.tick == 10 && GameScreen2.hitArea.contains(this.centerX, this.centerY)) {
         ActionQueue.add(29, this.centerX, this.centerY, 0, this.facingDir);
      }

   }

   /**
    * Draws only on ticks where tick % 5 is 0, 1 or 3, so the bolt flickers. Coordinates are
    * divided by 1000 back to pixels.
    */
   public final void drawPath(ScaledGraphics g, int colour, int colour2) {
      if (this.tick % 5 < 2 || this.tick % 5 == 3) {
            for (int i = 1; i < this.pathPoints.size(); i++) {
                Particle particlea = (Particle)this.pathPoints.get(i - 1);
                Particle particleb = (Particle)this.pathPoints.get(i);

                // Each main segment is four stacked lines: colour one pixel above and two below,
                // with colour -1 on the middle two rows.
                g.setColor(colour);
                g.drawThickLine(particlea.x / 1000, particlea.y / 1000 - 1, particleb.x / 1000, particleb.y / 1000 - 1);
                g.drawThickLine(particlea.x / 1000, particlea.y / 1000 + 2, particleb.x / 1000, particleb.y / 1000 + 2);

                g.setColor(-1);
                g.drawThickLine(particlea.x / 1000, particlea.y / 1000, particleb.x / 1000, particleb.y / 1000);
                g.drawThickLine(particlea.x / 1000, particlea.y / 1000 + 1, particleb.x / 1000, particleb.y / 1000 + 1);
            }

            for (int i = 1; i < this.subPathPoints.size(); i++) {
                Particle particlea = (Particle)this.subPathPoints.get(i - 1);
                Particle particleb = (Particle)this.subPathPoints.get(i);

                if(particleb.x == -1 || particlea.x == -1)
                    continue;

                // Branch segments use only colour, two rows thick.
                g.setColor(colour);
                g.drawThickLine(particlea.x / 1000, particlea.y / 1000, particleb.x / 1000, particleb.y / 1000);
                g.drawThickLine(particlea.x / 1000, particlea.y / 1000 + 1, particleb.x / 1000, particleb.y / 1000 + 1);
            }
      }

    }

    /**
     * Aims at the creature in targetList entry pathStep and makes it currentTarget. pathStep must
     * be below the list size. If the creature is not found, aimAt falls back to the stored
     * targetX/targetY.
     */
    public final void advanceTarget(int speed) {
        final StatusEntry skillVo2 = (StatusEntry)this.targetList.get(this.pathStep);
        final Creature enemy = Creature.findById(skillVo2.id, skillVo2.type);

        this.aimAt(speed, enemy);
        if(this.pathStep == 0) {
            if(this.target.facingDir == 0)
                this.trailFrame = this.frameForDistance(0);
            else
                this.trailFrame = this.frameForDistance(180);

            this.prevTarget = this.target;
        } else {
            // The facing read comes from the creature recorded on the previous call: the caster on
            // step 1, and entry n - 2 on step n of 2 or more.
            if(this.prevTarget == null || this.prevTarget.facingDir == 0)
                this.trailFrame = this.frameForDistance(0);
            else
                this.trailFrame = this.frameForDistance(180);

            final StatusEntry skillVo3 = (StatusEntry)this.targetList.get(this.pathStep - 1);
            this.prevTarget = Creature.findById(skillVo3.id, skillVo3.type);
        }

        this.currentTarget = enemy;
        this.pathStep++;
    }


    /**
     * Precomputes points on a half-turn around the midpoint of start and end, with radius
     * halfDistance. The segment count also overwrites speed: 15 beyond a half-distance of 90, 5
     * below 40, otherwise 10. E.g. halfDistance 50 gives 10 points 18 degrees apart.
     */
    public final void setupArc(int sx, int sy, int ex, int ey) {
        final int targetX = ex;
        final int initialTargetX = sx;
        final int initialTargetY = sy;
        final int targetY = ey;
        int dx = 0;
        int dy = 0;
        dx = targetX - initialTargetX;
        dy = targetY - initialTargetY;
        this.halfDistance = Creature.hypot(dx, dy) / 2;
        this.speed = 10;
        if(MathUtil.abs(this.halfDistance) > 90)
            this.speed = 15;
        else if(MathUtil.abs(this.halfDistance) < 40)
            this.speed = 5;

        if(initialTargetX > targetX) {
            this.facingDir = 2;
            this.facingOffset = 0;
            this.arcDir = -1;
        } else {
            this.facingDir = 0;
            this.facingOffset = 2;
            this.arcDir = 1;
        }

        final int angle = MathUtil.angle(dx, dy);
        this.frameIndex = this.frameForDistance(angle);
        final int originX = initialTargetX + (dx / 2);
        final int originY = initialTargetY + (dy / 2);
        final int radiusIndex = angle;
        final int radiusY = originY;
        final int radiusX = originX;
        this.arcCenterX = radiusX;
        arcCenterY = radiusY;
        arcSegments = speed;
        arcStartAngle = 360 - radiusIndex;
        arcAngleStep = 180 / arcSegments;
        this.arcXs = new int[arcSegments];
        this.arcYs = new int[arcSegments];

        final SkillEffect3 arc4 = this;
        for(int i = 0; i < arc4.arcXs.length; i++) {
            // Offsets are absolute and the quadrant picks their signs; y is subtracted for angles
            // below 180, so those points sit above the centre on screen.
            final int offsetX = MathUtil.abs(arc4.halfDistance * MathUtil.cos(arc4.arcStartAngle) / 1024);
            final int offsetY = MathUtil.abs(arc4.halfDistance * MathUtil.sin(arc4.arcStartAngle) / 1024);
            if(arc4.arcStartAngle < 90) {
                arc4.arcXs[i] = arc4.arcCenterX + offsetX;
                arc4.arcYs[i] = arc4.arcCenterY - offsetY;
            } else if(arc4.arcStartAngle >= 90 && arc4.arcStartAngle < 180) {
                arc4.arcXs[i] = arc4.arcCenterX - offsetX;
                arc4.arcYs[i] = arc4.arcCenterY - offsetY;
            } else if(arc4.arcStartAngle >= 180 && arc4.arcStartAngle < 270) {
                arc4.arcXs[i] = arc4.arcCenterX - offsetX;
                arc4.arcYs[i] = arc4.arcCenterY + offsetY;
            } else {
                arc4.arcXs[i] = arc4.arcCenterX + offsetX;
                arc4.arcYs[i] = arc4.arcCenterY + offsetY;
            }

            arc4.arcStartAngle = MathUtil.wrapAngle(arc4.arcStartAngle + arc4.arcAngleStep * arc4.arcDir);
        }
    }

    /**
     * Precomputes count points at ringRadius around (cx, cy), starting at 360 degrees and 360 /
     * count apart, so count must be above zero. E.g. count 8 gives a 45-degree step. Points use
     * the same quadrant-sign placement as setupArc.
     */
    public final void setupRing(int count, int cx, int cy, int radius, int type) {
        this.ringCenterX = cx;
        this.ringCenterY = cy;
        this.ringCount = count;
        this.ringRadius = radius;
        this.ringAngle = 360;
        this.ringAngleStep = 360 / ringCount;
        this.ringXs = new int[ringCount];
        this.ringYs = new int[ringCount];

        final SkillEffect3 arc4 = this;
        for(int i = 0; i < arc4.ringXs.length; i++) {
            final int offsetX = MathUtil.abs(arc4.ringRadius * MathUtil.cos(arc4.ringAngle) / 1024);
            final int offsetY = MathUtil.abs(arc4.ringRadius * MathUtil.sin(arc4.ringAngle) / 1024);
            if(arc4.ringAngle < 90) {
                arc4.ringXs[i] = arc4.ringCenterX + offsetX;
                arc4.ringYs[i] = arc4.ringCenterY - offsetY;
            } else if(arc4.ringAngle >= 90 && arc4.ringAngle < 180) {
                arc4.ringXs[i] = arc4.ringCenterX - offsetX;
                arc4.ringYs[i] = arc4.ringCenterY - offsetY;
            } else if(arc4.ringAngle >= 180 && arc4.ringAngle < 270) {
                arc4.ringXs[i] = arc4.ringCenterX - offsetX;
                arc4.ringYs[i] = arc4.ringCenterY + offsetY;
            } else {
                arc4.ringXs[i] = arc4.ringCenterX + offsetX;
                arc4.ringYs[i] = arc4.ringCenterY + offsetY;
            }

            // The angle advances by ringAngleStep times arcDir, the direction last stored by
            // setupArc.
            arc4.ringAngle = MathUtil.wrapAngle(arc4.ringAngle + arc4.ringAngleStep * arc4.arcDir);
        }
    }
}

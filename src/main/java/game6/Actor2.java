/*
 * Implements a map pickup that is spawned at a clamped, jittered spot, moves under its own
 * velocity and is collected when it comes to rest touching the player. Collection sends a
 * drop-item command once, then the isCamping latch blocks a resend for about 40 ticks. In chasing
 * mode it first rises, then steers toward boundTarget at moveSpeed per tick and blocks itself on
 * arrival. Type 5 instances also carry a trail of PointEffect segments: the constructor builds it
 * from the numeric name, updateSegments moves it each tick and render draws it. Every instance
 * blocks itself 60 seconds after creation.
 */
package game6;

public final class Actor2 extends Actor {

   private long deadline;
   private byte style;
   private byte subType;
   private int flashTimer;
   private int lifeTicks;
   private SpriteAnimation icon;
   public static SpriteAnimation dropSprite;

   public boolean chasing;
   public ResourceImage image2;
   private short itemId;
   private boolean firstMove;
   private VectorList segments = new VectorList();

   public Actor2(byte type, short id, String name, int x, int y, int velX,
         int velY, short imageId, byte style, byte subType, short itemId) {
      this.visible = true;
      this.type = type;
      this.id = id;
      this.name = name;
      this.style = style;
      this.subType = subType;
      this.itemId = itemId;
      this.setPosition(x, y);
      this.height = 25;
      this.width = 25;
      this.imageId = imageId;
      // A negative velocity is a request for a random launch: horizontal speed comes from
      // MathUtil.randomRange(1, 3), and vertical speed is the negated MathUtil.randomNear(5, 7),
      // so the pickup pops upward.
      if (velX < 0) {
         this.velX = MathUtil.randomRange(1, 3);
      } else {
         this.velX = velX;
      }

      if (velY < 0) {
         this.velY = -MathUtil.randomNear(5, 7);
      } else {
         this.velY = velY;
      }

      this.moveSpeed = 16;
      // tick compares frameTime against this deadline and sets isBlocked once it is passed.
      this.deadline = GameCanvas.frameTime + 60000L;
      this.chasing = false;
      this.lifeTicks = 20;
      this.frameIndex = 0;
      this.firstMove = true;
      this.segments = new VectorList();
      // The name is parsed as a short, and each full 100 gives one trail segment, clamped to
      // 1..10. For example, "450" gives 4 segments and width 30 + 12 = 42. If parsing throws, the
      // exception is swallowed, so width stays 30 and the trail is empty.
      if (type == 5) {
         this.height = 30;
         this.width = 30;
         this.icon = new SpriteAnimation(this.imageId);

         try {
            long amount = Short.parseShort(name);
            int count;
            if ((count = (int)(amount / 100L)) <= 0) {
               count = 1;
            }

            if (count > 10) {
               count = 10;
            }

            this.width += count * 3;

            // Segment 0 sits at the spawn point, and the others get a random delay below 5 frames.
            // Indices 1..half spread left in 3 px steps, and the rest spread right. For count 5,
            // half is 2, so the x offsets are -3, -6, 0 and +3.
            for(int index = 0; index < count; ++index) {
               PointEffect segment = new PointEffect();
               int half;
               if (index == 0) {
                  segment.x = x;
                  segment.y = y;
                  segment.dy = this.velY;
               } else {
                  half = (count - 1) / 2;
                  segment.delay = (short)MathUtil.randomBelow(5);
                  if (index > 0 && index <= half) {
                     segment.x = x - index * 3;
                     segment.y = y + MathUtil.randomSymmetric(3);
                  } else {
                     segment.x = x + (index - half - 1) * 3;
                  }

                  segment.y = y + MathUtil.randomSymmetric(3);
                  segment.dy = this.velY;
               }

               // With rising set, updateSegments first counts dy up to zero before it steers the
               // segment.
               segment.rising = true;
               this.segments.add(segment);
            }
         } catch (Exception e) {
         }
      } else {
         // Pickups other than type 5 use sprite 129 as their icon.
         this.icon = new SpriteAnimation(129);
      }

      this.image2 = null;
      this.layer = 3;
   }

   /**
    * Each axis is clamped into [48, mapSize - 48] before the jitter is applied. For example, x 480
    * on a 500-wide map becomes 452. posX then gets MathUtil.randomSymmetric(5) added, and posY is
    * lifted by 10.
    */
   public final void setPosition(int x, int y) {
      if (x < 48) {
         x = 48;
      }

      if (x > GameCanvas.map.width - 48) {
         x = GameCanvas.map.width - 48;
      }

      if (y < 48) {
         y = 48;
      }

      if (y > GameCanvas.map.height - 48) {
         y = GameCanvas.map.height - 48;
      }

      this.posX = x + MathUtil.randomSymmetric(5);
      this.posY = y - 10;
   }

   public final void tick() {
      // Once blocked, the pickup no longer moves or interacts.
      if (this.isBlocked) {
         return;
      }

      // Passing the deadline blocks the pickup, but the rest of this tick still runs.
      if (GameCanvas.frameTime - this.deadline > 0L) {
         this.isBlocked = true;
      }

      this.updateDrawOffset();
      if (this.map != GameCanvas.map) {
         this.map = GameCanvas.map;
      }

      if (Actor.cachedA != MenuScreen2.cachedA) {
         Actor.cachedA = MenuScreen2.cachedA;
      }

      ++this.frameIndex;
      if (this.chasing) {
         if (this.boundTarget != null) {
            Actor2 self = this;
            // velY counts up by one per tick from its negative launch value. Steering starts only
            // once it reaches zero.
            if (this.firstMove) {
               ++this.velY;
               if (this.velY == 0) {
                  this.firstMove = false;
               }
            } else {
               // The goal is the target's x and a point 10 px below the top of its box.
               this.goalX = this.boundTarget.posX;
               this.goalY = this.boundTarget.posY - this.boundTarget.height + 10;
               int dx = this.goalX - this.posX;
               int dy;
               // A zero offset on either axis is bumped to 1.
               if ((dy = this.goalY - this.posY) == 0) {
                  dy = 1;
               }

               if (dx == 0) {
                  dx = 1;
               }

               int steps;
               // steps is the distance divided by moveSpeed, with a floor of 1, so each tick
               // covers about moveSpeed pixels. For example, with dx 96, dy -72 and hypot giving
               // 120, steps is 7 and the velocity is (13, -10).
               if ((steps = Actor.hypot(dx, dy) / this.moveSpeed) == 0) {
                  steps = 1;
               }

               self.velX = dx / steps;
               this.velY = dy / steps;
               // The velocity is clamped to the remaining offset so the pickup cannot overshoot
               // the goal.
               if (MathUtil.absValue(this.velX) > MathUtil.absValue(dx)) {
                  this.velX = dx;
               }

               if (MathUtil.absValue(this.velY) > MathUtil.absValue(dy)) {
                  this.velY = dy;
               }

               // When the velocity equals the whole remaining offset, this is the final step. The
               // pickup blocks itself, and a type 5 pickup shows its name with the icon above the
               // target.
               if (this.velX == dx && this.velY == dy) {
                  this.isBlocked = true;
                  if (this.type == 5) {
                     GameScreen.showTextWithIcon((new StringBuffer()).append(this.name).toString(), this.boundTarget.posX,
                                              this.boundTarget.posY - this.boundTarget.height, (byte)4, this.icon, 1);
                  }
               }
            }
         } else {
            // lifeTicks starts at 20 and is decremented before use, so blinkRate here is always 1
            // and visibility toggles every tick until the count runs out.
            --this.lifeTicks;
            if (this.lifeTicks <= 0) {
               this.isBlocked = true;
            } else {
               int blinkRate;
               if ((blinkRate = this.lifeTicks / 10) < 1) {
                  blinkRate = 1;
               }

               if (GameCanvas.frameCount % blinkRate == 0) {
                  this.visible = !this.visible;
               }
            }
         }
      } else {
         // Horizontal drift stops when the current point is solid or water. Collision resolution
         // then runs between beginMove and endMove.
         if (GameCanvas.map.isSolidAt(this.posX, this.posY) || GameCanvas.map.isWaterAt(this.posX, this.posY)) {
            this.velX = 0;
         }

         this.beginMove();
         this.resolveCollision(this.posX, this.posY, this.width, this.height);
         this.endMove();
      }

      if (this.velX >= 0) {
         this.setDirection(0);
      } else {
         this.setDirection(2);
      }

      // Collection requires that the pickup is at rest, not latched, not blocked and touching the
      // player, with both player flags clear. The command is withheld only while paused for a type
      // 3 pickup with a negative subType. isCamping is latched either way, so the check does not
      // repeat every tick.
      if (this.velX == 0 && this.velY == 0 && !this.isCamping && !this.isBlocked
            && this.isTouching(GameScreen.player) && !GameScreen.player.speechBubble
            && !GameScreen.player.lastSkillSlot) {
         if (!GameScreen.isPaused || this.type != 3 || this.subType >= 0) {
            ServerCommands.getInstance().sendDropItem((short)this.id);
         }

         this.isCamping = true;
      }

      this.moveBy(this.velX, this.velY);
      if (this.isCamping) {
         // The latch releases on the tick flashTimer reaches 41, and flashTimer then restarts from
         // zero.
         ++this.flashTimer;
         if (this.flashTimer > 40) {
            this.isCamping = false;
            this.flashTimer = 0;
         }
      }

      // The trail is updated after moveBy, so segment 0 follows this tick's position.
      if (this.type == 5) {
         this.updateSegments();
      }
   }

   /**
    * image2, when set, overrides the cache lookup. Otherwise the image cache and source are chosen
    * by type. Types 3 and 8 are looked up only when subType is -1, and every other case returns
    * null.
    */
   private TimedEntry buildIcon() {
      if (this.image2 == null) {
         if (this.type == 4) {
            return ImageCache.getImage((byte)2, (short)this.imageId, ImageCache.cache2k);
         } else if (this.type == 6) {
            return ImageCache.getImage((byte)9, (short)this.imageId, ImageCache.cache9k);
         } else if (this.type == 3) {
            if (this.subType == -1) {
               return ImageCache.getImage((byte)3, (short)this.imageId, ImageCache.cache3k);
            }
         } else if (this.type == 8 && this.subType == -1) {
            return ImageCache.getImage((byte)15, (short)this.imageId, ImageCache.cache17k);
         }

         return null;
      } else {
         return new TimedEntry(this.image2);
      }
   }

   /**
    * The image is looked up by itemId rather than imageId. Types 4, 6 and 8 share cache 2, and
    * type 3 uses cache 3 only when subType is -1. Any other case, or an exception, returns null.
    */
   private TimedEntry buildDropIcon() {
      TimedEntry cacheEntry = null;

      try {
         if (this.itemId > 0) {
            if (this.type != 4 && this.type != 6 && this.type != 8) {
               if (this.type == 3 && this.subType == -1) {
                  cacheEntry = ImageCache.getImage((byte)3, this.itemId, ImageCache.cache3k);
               }
            } else {
               cacheEntry = ImageCache.getImage((byte)2, this.itemId, ImageCache.cache2k);
            }
         }
      } catch (Exception e) {
          e.printStackTrace();
      }

      return cacheEntry;
   }

   public final void render(ScaledGraphics graphics) {
      if (!this.visible) {
         return;
      }

      // isHidden2 forces drawing even when the box is outside the view.
      if (GameScreen.isInView(this.posX - this.width / 2, this.posY - this.height, this.width, this.height) || this.isHidden2) {
         if (this.itemId > 0) {
            TimedEntry dropIcon = null;
            dropIcon = this.buildDropIcon();
            if (dropIcon.item != null) {
               // The collision box is resized to the image's tile dimensions whenever its height
               // differs from the image height.
               if (this.height != ResourceImage.tilesHigh(dropIcon.item.image)) {
                  this.width = ResourceImage.tilesWide(dropIcon.item.image);
                  this.height = ResourceImage.tilesHigh(dropIcon.item.image);
               }

               graphics.drawImage(dropIcon.item, this.posX + this.drawOffsetX, this.posY + this.drawOffsetY + 2, 33);
            }
         }

         if (this.type == 5) {
            ScaledGraphics target = graphics;

            try {
               for(int index = 0; index < this.segments.size(); ++index) {
                  PointEffect segment;
                  // A segment is drawn only after its own frame count passes its delay. Its
                  // animation frame advances every 3 ticks.
                  if ((segment = (PointEffect)this.segments.get(index)).frame > segment.delay) {
                     this.icon.drawFrameClamped(segment.frame / 3 % this.icon.frameCount, segment.x, segment.y, 0, 33, target);
                  }
               }
            } catch (Exception e) {
            }
         }

         if (this.type == 4 || this.type == 6) {
            TimedEntry entry = null;
            entry = this.buildIcon();
            if (entry.item != null) {
               ResourceImage image;
               if (this.height != ResourceImage.tilesHigh((image = entry.item).image)) {
                  this.width = ResourceImage.tilesWide(image.image);
                  this.height = ResourceImage.tilesHigh(image.image);
               }

               graphics.drawImage(image, this.posX + this.drawOffsetX, this.posY + this.drawOffsetY + 2, 33);
            } else {
               HudRenderer.drawStrip(graphics, -1, this.posX + this.drawOffsetX, this.posY + this.drawOffsetY + 2, 33);
            }
         }

         if (this.type == 3) {
            if (this.subType >= 0) {
               int frameOffset = this.style == 3 ? 0 : 4;
               if (dropSprite != null && dropSprite.image != null) {
                  // The shared drop sprite shows two half-speed frames from a bank picked by
                  // style: offset 0 for style 3, otherwise 4. For example, with frameIndex 10 and
                  // 8 frames, 10/2 = 5, 5 % 8 = 5, 5/2 = 2, plus 4 gives frame 6.
                  dropSprite.drawFrame(this.frameIndex / 2 % dropSprite.frameCount / 2 + frameOffset, this.posX + this.drawOffsetX,
                                       this.posY + this.drawOffsetY, 0, 33, graphics);
               } else {
                  // dropSprite is loaded lazily, and nothing is drawn on the frame that loads it.
                  dropSprite = HudRenderer.loadTileSet("/misc/", "m_item_drop", 8);
               }

               if ((GameCanvas.map.isSolidAt(this.posX, this.posY) || GameCanvas.map.isWaterAt(this.posX, this.posY))
                     && this.icon != null && this.icon.image != null) {
                  // Over solid or water tiles an overlay is drawn that alternates every 3 ticks
                  // between frames subType*2 and subType*2+1.
                  frameOffset = this.subType << 1;
                  this.icon.drawFrameClamped(this.frameIndex / 3 % 2 + frameOffset, this.posX + this.drawOffsetX - 1,
                                             this.posY + this.drawOffsetY, 0, 33, graphics);
               }
            } else {
               TimedEntry entry = null;
               entry = this.buildIcon();
               if (entry.item != null) {
                  if (this.height != ResourceImage.tilesHigh(entry.item.image)) {
                     this.width = ResourceImage.tilesWide(entry.item.image);
                     this.height = ResourceImage.tilesHigh(entry.item.image);
                  }

                  graphics.drawImage(entry.item, this.posX + this.drawOffsetX, this.posY + this.drawOffsetY + 2, 33);
               } else {
                  HudRenderer.drawStrip(graphics, -1, this.posX + this.drawOffsetX, this.posY + this.drawOffsetY + 2, 33);
               }
            }
         }
      }
   }

   public final void onTick() {
      super.onTick();
   }

   public final void onEvent(int event) {
   }

   /**
    * Segment 0 mirrors the pickup's drawn position and frame. Each later segment waits out its own
    * delay, then rises and steers toward the pickup's goalX/goalY while chasing, or falls
    * otherwise. Exceptions end the pass silently.
    */
   private void updateSegments() {
      try {
         for(int index = 0; index < this.segments.size(); ++index) {
            PointEffect segment = (PointEffect)this.segments.get(index);
            if (index == 0) {
               segment.frame = this.frameIndex;
               segment.x = this.posX + this.drawOffsetX;
               segment.y = this.posY + this.drawOffsetY;
            } else {
               ++segment.frame;
               if (segment.frame > segment.delay) {
                  if (this.chasing) {
                     if (this.boundTarget != null) {
                        if (segment.rising) {
                           ++segment.dy;
                           if (segment.dy == 0) {
                              segment.rising = false;
                           }
                        } else {
                           segment.targetX = this.boundTarget.posX;
                           segment.targetY = this.boundTarget.posY - this.boundTarget.height + 10;
                           // The step is aimed at the goal that tick computed for the pickup
                           // itself, so all segments converge on one point. targetX/targetY only
                           // record the target's position.
                           int dx = this.goalX - segment.x;
                           int dy;
                           if ((dy = this.goalY - segment.y) == 0) {
                              dy = 1;
                           }

                           if (dx == 0) {
                              dx = 1;
                           }

                           int steps;
                           if ((steps = Actor.hypot(dx, dy) / this.moveSpeed) == 0) {
                              steps = 1;
                           }

                           segment.dx = dx / steps;
                           segment.dy = dy / steps;
                           if (MathUtil.absValue(segment.dx) > MathUtil.absValue(dx)) {
                              segment.dx = dx;
                           }

                           if (MathUtil.absValue(segment.dy) > MathUtil.absValue(dy)) {
                              segment.dy = dy;
                           }

                           if (segment.dx == dx && segment.dy == dy) {
                              segment.arrived = true;
                           }
                        }
                     }
                  } else {
                     ++segment.dy;
                     // A falling segment stops dead when the tile just above its point is solid or
                     // water.
                     if (GameCanvas.map.isSolidAt(segment.x, segment.y - 1)
                           || GameCanvas.map.isWaterAt(segment.x, segment.y - 1)) {
                        segment.dx = 0;
                        segment.dy = 0;
                     }
                  }

                  segment.step();
               }
            }
         }
      } catch (Exception e) {
      }
   }

   /**
    * Sets the pickup and every trail segment to rise at 10 px per tick.
    */
   public final void stun(int amount) {
      this.velY = -10;
      for (int i = 0; i < this.segments.size(); i++)
      {
         PointEffect pointeffect = (PointEffect)this.segments.get(i);
         pointeffect.dy = -10;
      }
   }

   public static void cinitclone() {
   }

   /**
    * Clears the shared sprite so that the next type 3 render reloads it.
    */
   public static void clears() {
      dropSprite = null;
   }

   static
   {
      Static.regClass(75);
      cinitclone();
   }
}

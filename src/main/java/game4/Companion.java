/*
 * A collectible drop that lives on the shop screen map, is launched upward when created, and is
 * picked up by the main character. The constructor clamps the spawn point, picks a random launch
 * velocity when it is given a negative one, and sets a 60-second lifetime. Kind 5 also builds a
 * cluster of particles from the numeric amount in its name. Each update either lets the drop fall
 * and walk on the ground, or, once chasing is set, makes it rise until its vertical speed reaches
 * 0 and then home in on its target, expiring when it arrives. While the drop is at rest near the
 * main character, update sends a drop-item request to the server at most once per 40-tick
 * interaction window. render draws an item icon, the particles and a kind-specific image, or a
 * placeholder bar when no image is available.
 */
package game4;

public final class Companion extends Actor {
   private long expireTime;
   private FrameSprite sprite;
   public static FrameSprite dropIcon;
   private byte variant;
   private byte subtype;
   private int interactTicks;
   private int lifeTicks;
   public GameImage customSprite;
   public boolean chasing;
   private short itemId;
   private boolean rising;
   private ObjectList particles = new ObjectList();

   /**
    * A negative velX or velY means the velocity is picked at random. velX then comes from
    * randomBetween(1, 3), and velY is the negated result of randomInRange(5, 7), so the drop
    * launches upward and the rising phase in update counts it back up to 0.
    */
   public Companion(byte kind, short serverId, String name, int x, int y, int velX, int velY, short imageId, byte variant, byte subtype, short itemId) {
      this.visible = true;
      this.kind = kind;
      this.serverId = serverId;
      this.name = name;
      this.variant = variant;
      this.subtype = subtype;
      this.itemId = itemId;
      this.setPosition(x, y);
      this.height = 25;
      this.width = 25;
      this.imageId = imageId;
      if(velX < 0) {
         this.velX = MathUtil.randomBetween(1, 3);
      } else {
         this.velX = velX;
      }

      if(velY < 0) {
         this.velY = -MathUtil.randomInRange(5, 7);
      } else {
         this.velY = velY;
      }

      this.speedDivisor = 16;
      // The drop expires once the frame clock passes this deadline, 60 seconds after creation,
      // even if it is never picked up.
      this.expireTime = GameCanvas.frameTimeMillis + 60000L;
      this.chasing = false;
      // This counter is used only when the drop is chasing with no target. update counts it down
      // from 20 and makes the drop blink faster as it runs out.
      this.lifeTicks = 20;
      this.frameIndex = 0;
      this.rising = true;
      this.particles = new ObjectList();
      if(kind == 5) {
         this.height = 30;
         this.width = 30;
         this.sprite = new FrameSprite(this.imageId);

         // The name must parse as a short. If it does not, the exception leaves the particle list
         // empty and the width at 30.
         try {
            // one particle per hundred of the amount, between 1 and 10
            int count = (int)((long)Short.parseShort(name) / 100L);
            if(count <= 0) {
               count = 1;
            }

            if(count > 10) {
               count = 10;
            }

            // The box widens by 3 pixels per particle. For example, name "350" gives count 3 and a
            // width of 39, "50" is raised to 1, and "2000" is capped at 10.
            this.width += count * 3;

            for(int index = 0; index < count; ++index) {
               Particle particle = new Particle();
               // Particle 0 starts at the spawn point. updateParticles later snaps it to the
               // drop's drawn position on every frame.
               if(index == 0) {
                  particle.posX = x;
                  particle.posY = y;
                  particle.velocityY = this.velY;
               } else {
                  // The other particles spread 3 pixels apart. With count 5, half is 2, so indexes
                  // 1 and 2 sit at x-3 and x-6, and indexes 3 and 4 sit at x and x+3. hitPoints is
                  // a random delay: a particle is neither moved nor drawn until its age exceeds
                  // it.
                  int half = (count - 1) / 2;
                  particle.hitPoints = (short)MathUtil.randomUpTo(5);
                  if(index > 0 && index <= half) {
                     particle.posX = x - index * 3;
                     particle.posY = y + MathUtil.randomBelow(3);
                  } else {
                     particle.posX = x + (index - half - 1) * 3;
                  }

                  particle.posY = y + MathUtil.randomBelow(3);
                  particle.velocityY = this.velY;
               }

               // flipped marks a particle that is still in its rising phase. updateParticles
               // clears it when the particle's vertical speed reaches 0.
               particle.flipped = true;
               this.particles.add(particle);
            }
         } catch (Exception e) {
            ;
         }
      } else {
         this.sprite = new FrameSprite(129);
      }

      this.customSprite = null;
      this.animState = 3;
   }

   /**
    * The point is clamped to stay 48 pixels inside the shop screen on every side. Then a random x
    * jitter from randomBelow(5) is added and y is lifted by 10. For example, y=500 on a 400-high
    * map becomes 352, then 342.
    */
   public final void setPosition(int x, int y) {
      if(x < 48) {
         x = 48;
      }

      if(x > GameCanvas.shopScreen.width - 48) {
         x = GameCanvas.shopScreen.width - 48;
      }

      if(y < 48) {
         y = 48;
      }

      if(y > GameCanvas.shopScreen.height - 48) {
         y = GameCanvas.shopScreen.height - 48;
      }

      this.posX = x + MathUtil.randomBelow(5);
      this.posY = y - 10;
   }

   public final void update() {
      if(!this.expired) {
         // The expiry flag is set here, but the rest of this update still runs, so an expiring
         // drop finishes its current frame.
         if(GameCanvas.frameTimeMillis - this.expireTime > 0L) {
            this.expired = true;
         }

         this.updateOffsets();
         // The map and camera are rebound on every frame, so a drop created before a screen change
         // uses the current ones.
         if(this.tileMap != GameCanvas.shopScreen) {
            this.tileMap = GameCanvas.shopScreen;
         }

         if(this.camera != MainScreen.mainCamera) {
            this.camera = MainScreen.mainCamera;
         }

         ++this.frameIndex;
         if(this.chasing) {
            if(this.target != null) {
               // The rising phase adds 1 to velY each frame until it reaches 0. For example, a
               // launch at -6 gives 6 frames of slowing upward motion before homing starts.
               if(this.rising) {
                  ++this.velY;
                  if(this.velY == 0) {
                     this.rising = false;
                  }
               } else {
                  // Homing aims at 10 pixels below the top of the target's box, measured as posY
                  // minus height.
                  this.targetX = this.target.posX;
                  this.targetY = this.target.posY - this.target.height + 10;
                  int dx = this.targetX - this.posX;
                  int dy;
                  if((dy = this.targetY - this.posY) == 0) {
                     dy = 1;
                  }

                  if(dx == 0) {
                     dx = 1;
                  }

                  int steps;
                  // steps is magnitude(dx, dy) divided by speedDivisor (16), with a minimum of 1.
                  // Dividing each delta by steps gives the per-frame velocity. When steps is 1 the
                  // velocity equals the whole remaining delta, and that equality is the arrival
                  // test below.
                  if((steps = Actor.magnitude(dx, dy) / this.speedDivisor) == 0) {
                     steps = 1;
                  }

                  this.velX = dx / steps;
                  this.velY = dy / steps;
                  if(MathUtil.abs(this.velX) > MathUtil.abs(dx)) {
                     this.velX = dx;
                  }

                  if(MathUtil.abs(this.velY) > MathUtil.abs(dy)) {
                     this.velY = dy;
                  }

                  // On arrival the drop expires. For kind 5, the name (the amount) is shown as
                  // floating text above the target together with the drop's sprite.
                  if(this.velX == dx && this.velY == dy) {
                     this.expired = true;
                     if(this.kind == 5) {
                        GameScreen.showTextMessageWith(this.name + "", this.target.posX, this.target.posY - this.target.height, (byte) 4, this.sprite, 1);
                     }
                  }
               }
            } else {
               // With no target, lifeTicks counts down from 20. blinkRate is 2 while lifeTicks is
               // between 19 and 10, so visibility toggles on even frame counts. Below 10 it is 1,
               // so visibility toggles on every frame until the drop expires at 0.
               --this.lifeTicks;
               if(this.lifeTicks <= 0) {
                  this.expired = true;
               } else {
                  int blinkRate;
                  if((blinkRate = this.lifeTicks / 10) < 1) {
                     blinkRate = 1;
                  }

                  if(GameCanvas.frameCounter % blinkRate == 0) {
                     this.visible = !this.visible;
                  }
               }
            }
         } else {
            // A drop inside a solid or liquid tile loses its horizontal drift before walkOnGround
            // runs.
            if(GameCanvas.shopScreen.isSolidAt(this.posX, this.posY) || GameCanvas.shopScreen.isLiquidAt(this.posX, this.posY)) {
               this.velX = 0;
            }

            this.walkOnGround();
            this.updateBounds(this.posX, this.posY, this.width, this.height);
            this.updateStatus();
         }

         if(this.velX >= 0) {
            this.setFacing(0);
         } else {
            this.setFacing(2);
         }

         // A pickup is attempted only when the drop is at rest, not already in an interaction
         // window and not expired, and the main character is nearby, alive and not hidden. While
         // pickupLocked is set, a kind 3 drop with a negative subtype sends no request, but the
         // 40-tick window still starts.
         if(this.velX == 0 && this.velY == 0 && !this.interacting && !this.expired && this.isNearby(GameScreen.mainChar) && !GameScreen.mainChar.dead && !GameScreen.mainChar.hidden) {
            if(!GameScreen.pickupLocked || this.kind != 3 || this.subtype >= 0) {
               ServerCommands.getInstance().sendDropItem((short)this.serverId);
            }

            this.interacting = true;
         }

         this.move(this.velX, this.velY);
         // interacting blocks new requests. The counter reaches 41 about 40 updates after the
         // request and then clears the flag, so a request is repeated roughly every 41 updates
         // while the conditions hold.
         if(this.interacting) {
            ++this.interactTicks;
            if(this.interactTicks > 40) {
               this.interacting = false;
               this.interactTicks = 0;
            }
         }

         // Particles update after the drop has moved, so their homing uses the targetX and targetY
         // set earlier in this same update.
         if(this.kind == 5) {
            this.updateParticles();
         }

      }
   }

   /**
    * Chooses the drop's own image. customSprite wins whenever it is set. Otherwise kinds 4 and 6,
    * kind 3 with subtype -1 and kind 8 with subtype -1 read cached images from separate resource
    * groups keyed by imageId. Every other case returns null.
    */
   private ImageRef turnAround() {
      ImageRef image = null;
      if(this.customSprite == null) {
         if(this.kind == 4) {
            image = ResourceLoader.getCachedImage((byte) 2, (short)this.imageId, ResourceLoader.images2000);
         } else if(this.kind == 6) {
            image = ResourceLoader.getCachedImage((byte) 9, (short)this.imageId, ResourceLoader.images9000);
         } else if(this.kind == 3) {
            if(this.subtype == -1) {
               image = ResourceLoader.getCachedImage((byte) 3, (short)this.imageId, ResourceLoader.images3000);
            }
         } else if(this.kind == 8 && this.subtype == -1) {
            image = ResourceLoader.getCachedImage((byte) 15, (short)this.imageId, ResourceLoader.images17000);
         }
      } else {
         image = new ImageRef(this.customSprite);
      }

      return image;
   }

   /**
    * Looks up the image by itemId rather than imageId. Kinds 4, 6 and 8 share group 2, and kind 3
    * with subtype -1 uses group 3. A lookup failure is printed and null is returned.
    */
   private ImageRef loadItemIcon() {
      ImageRef image = null;

      try {
         if(this.itemId > 0) {
            if(this.kind == 4 || this.kind == 6 || this.kind == 8) {
               image = ResourceLoader.getCachedImage((byte) 2, this.itemId, ResourceLoader.images2000);
            } else if(this.kind == 3 && this.subtype == -1) {
               image = ResourceLoader.getCachedImage((byte) 3, this.itemId, ResourceLoader.images3000);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return image;
   }

   public final void render(ScaledGraphics g) {
      if(!this.visible) {
         return;
      }
      // The culling box is centred on posX and extends upward from posY. alwaysDraw bypasses
      // culling.
      boolean inView = GameScreen.isInView(this.posX - this.width / 2, this.posY - this.height, this.width, this.height);
      if(!inView && !this.alwaysDraw) {
         return;
      }
      ImageRef image = null;
      if(this.itemId > 0) {
         // loadItemIcon returns null for kinds that have no item icon. The box is resized to the
         // icon so that pickup range matches what is drawn.
         if((image = this.loadItemIcon()) != null && image.data != null) {
            if(this.height != GameImage.scaledHeight(image.data.image)) {
               this.width = GameImage.scaledWidth(image.data.image);
               this.height = GameImage.scaledHeight(image.data.image);
            }

            g.drawImage(image.data, this.posX + this.offsetX, this.posY + this.offsetY + 2, 33);
         }
      }
      if(this.kind == 5) {
         ScaledGraphics graphics = g;
         Companion self = this;
         try {
            for(int i = 0; i < self.particles.size(); ++i) {
               Particle particle;
               // A particle is drawn only after its age passes its random delay. Its frame
               // advances every 3 ages and wraps at frameCount.
               if((particle = (Particle)self.particles.get(i)).age > particle.hitPoints) {
                  self.sprite.drawFrame(particle.age / 3 % self.sprite.frameCount, particle.posX, particle.posY, 0, 33, graphics);
               }
            }
         } catch (Exception e) {
            ;
         }
      }

      if(this.kind == 4 || this.kind == 6) {
         image = null;
         // When an image is present, the box is resized to it. When it is missing, a placeholder
         // bar is drawn at the same spot.
         if((image = this.turnAround()).data != null) {
            if(this.height != GameImage.scaledHeight(image.data.image)) {
               this.width = GameImage.scaledWidth(image.data.image);
               this.height = GameImage.scaledHeight(image.data.image);
            }

            g.drawImage(image.data, this.posX + this.offsetX, this.posY + this.offsetY + 2, 33);
         } else {
            HudRenderer.drawBar(g, -1, this.posX + this.offsetX, this.posY + this.offsetY + 2, 33);
         }
      }

      if(this.kind == 3) {
         if(this.subtype >= 0) {
            // For kind 3 drops with a subtype, the drop icon animates from frame base 0 for
            // variant 3 and 4 otherwise. For example, with a frameCount of 8, frameIndex 10 gives
            // 5, then 5 % 8 = 5, then 5 / 2 = 2, plus 4 is frame 6.
            int frameOffset = this.variant == 3?0:4;
            if(dropIcon != null && dropIcon.image != null) {
               dropIcon.drawFrameFromStart(this.frameIndex / 2 % dropIcon.frameCount / 2 + frameOffset, this.posX + this.offsetX, this.posY + this.offsetY, 0, 33, g);
            } else {
               // The shared icon is loaded lazily on the first render that needs it and is first
               // drawn on a later frame. clears() resets it so it is loaded again.
               dropIcon = HudRenderer.loadSprite("/misc/", "m_item_drop", 8);
            }

            // A drop embedded in solid or liquid gets an overlay that alternates between frames
            // subtype*2 and subtype*2+1, switching every 3 frames.
            if(GameCanvas.shopScreen.isSolidAt(this.posX, this.posY) || GameCanvas.shopScreen.isLiquidAt(this.posX, this.posY)) {
               if(this.sprite != null && this.sprite.image != null) {
                  int frameBase = this.subtype << 1;
                  this.sprite.drawFrame(this.frameIndex / 3 % 2 + frameBase, this.posX + this.offsetX - 1, this.posY + this.offsetY, 0, 33, g);
               }
            }
         } else {
            image = null;
            if((image = this.turnAround()).data != null) {
               if(this.height != GameImage.scaledHeight(image.data.image)) {
                  this.width = GameImage.scaledWidth(image.data.image);
                  this.height = GameImage.scaledHeight(image.data.image);
               }

               g.drawImage(image.data, this.posX + this.offsetX, this.posY + this.offsetY + 2, 33);
            } else {
               HudRenderer.drawBar(g, -1, this.posX + this.offsetX, this.posY + this.offsetY + 2, 33);
            }
         }
      }

   }

   public final void onHit() {
      super.onHit();
   }

   public final void onTick(int value) {
   }
   /**
    * Particle 0 follows the drop itself, and its age is tied to frameIndex. Each other particle
    * ages by one per frame and moves once past its delay. While chasing a target it rises and then
    * homes like the drop, becoming visible on arrival. Otherwise it falls under a speed that grows
    * by one per frame. Any exception ends this frame's pass.
    */
   private void updateParticles() {
      try {
         for(int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle)this.particles.get(i);
            if(i == 0) {
               particle.age = this.frameIndex;
               particle.posX = this.posX + this.offsetX;
               particle.posY = this.posY + this.offsetY;
            } else {
               ++particle.age;
               if(particle.age > particle.hitPoints) {
                  if(this.chasing) {
                     if(this.target != null) {
                        if(particle.flipped) {
                           ++particle.velocityY;
                           if(particle.velocityY == 0) {
                              particle.flipped = false;
                           }
                        } else {
                           particle.lifeMax = this.target.posX;
                           particle.angle = this.target.posY - this.target.height + 10;
                           // The deltas use the drop's targetX and targetY, which update sets
                           // earlier in the same frame. The target's position itself goes into
                           // lifeMax and angle.
                           int dx = this.targetX - particle.posX;
                           int dy;
                           if((dy = this.targetY - particle.posY) == 0) {
                              dy = 1;
                           }

                           if(dx == 0) {
                              dx = 1;
                           }

                           int steps;
                           if((steps = Actor.magnitude(dx, dy) / this.speedDivisor) == 0) {
                              steps = 1;
                           }

                           particle.velocityX = dx / steps;
                           particle.velocityY = dy / steps;
                           if(MathUtil.abs(particle.velocityX) > MathUtil.abs(dx)) {
                              particle.velocityX = dx;
                           }

                           if(MathUtil.abs(particle.velocityY) > MathUtil.abs(dy)) {
                              particle.velocityY = dy;
                           }

                           if(particle.velocityX == dx && particle.velocityY == dy) {
                              particle.visible = true;
                           }
                        }
                     }
                  } else {
                     ++particle.velocityY;
                     // A falling particle stops completely once the tile at posY - 1 is solid or
                     // liquid.
                     if(GameCanvas.shopScreen.isSolidAt(particle.posX, particle.posY - 1) || GameCanvas.shopScreen.isLiquidAt(particle.posX, particle.posY - 1)) {
                        particle.velocityX = 0;
                        particle.velocityY = 0;
                     }
                  }

                  particle.moveStep();
               }
            }
         }

      } catch (Exception e) {
         ;
      }
   }

   /**
    * Relaunches the drop and every particle upward by setting their vertical speed to -10.
    */
   public final void resetAnimation(int value) {
      this.velY = -10;

      for(int i = 0; i < this.particles.size(); ++i) {
         Particle particle;
         (particle = (Particle)this.particles.get(i)).velocityY = -10;
      }

   }

   static {
      Static.regClass(75);
      cinitclone();
   }

   public static void cinitclone() {
   }

   /**
    * Drops the shared drop icon so that the next kind 3 render loads it again.
    */
   public static void clears() {
      dropIcon = null;
   }
}

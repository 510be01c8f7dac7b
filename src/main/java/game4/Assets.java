/*
 * Runs a short scripted ride in which an animated sprite flies in from above the view, picks up or
 * sets down a copy of an actor, and flies away, while the real actor stays hidden. The constructor
 * builds the copy and picks start, pickup and drop points from mode (0, 1 or 2), side and state (0
 * takes the actor away from where it stands, 1 brings it to the saved home spot), then computes
 * the first per-tick step. Each tick, update moves the sprite through moveToward, switches to the
 * next leg when one ends, places the copy relative to the sprite, and at the end shows the owner
 * again and sets finished; render draws the sprite layers and the copy. Two static lists hold the
 * live effects, and a new effect evicts any earlier one with the same owner id from its list.
 * Sprites load lazily on first render, and update does nothing for a mode until that mode's sprite
 * is present.
 */
package game4;

import game4.com.team.sttt.GameMain;

public final class Assets {

   /**
    * Server id of the owner, copied in the constructor; removeForOwner and removeGodbirdForOwner
    * match list entries on it.
    */
   private int ownerId;
   /**
    * Effect kind: 0, 1 and 2 choose different sprites, pickup geometry and carry offsets in the
    * constructor, render and update; mode 2 also uses godbirdTeleportList instead of teleportList.
    */
   private byte mode = 0;
   /**
    * 0 enters at the left edge of the view and leaves towards the right; any other value mirrors
    * this. When the owner is dead it is forced from the copy's facingSide.
    */
   private byte side = 0;
   /**
    * 0 takes the actor away from where it stands; 1 brings it in and sets it down at homeX, homeY.
    * Other values get no leg logic in the constructor or update.
    */
   private byte state;
   /**
    * Current drawing position of the effect sprite, not a destination; update and moveToward
    * advance it by stepX, stepY.
    */
   private int targetX;
   private int targetY;
   /**
    * Destination of the current leg; when the sprite gets within 5 pixels it is replaced by the
    * end of the next leg and the step is recomputed.
    */
   private int startX;
   private int startY;
   /**
    * 0 or 2, taken from side; 2 flips the sign of horizontal offsets, and the value is passed to
    * the sprite draw and to setFacing on the copy.
    */
   private int facing;
   /**
    * Sprite frame shown in modes 0 and 2, set by advanceFrame and reset to 0 by resetFrame; frames
    * 1 and 2 also drive yOffset while returning.
    */
   private int frame;
   /**
    * Counts update ticks; it is compared with animDelay to start a frame sequence and, in mode 1,
    * divided by 3 to pick the charge frame.
    */
   private int animTick;
   /**
    * Per-tick movement from computeStep; moveToward zeroes it on any axis that has arrived, and it
    * is zeroed on every leg end.
    */
   private int stepX;
   private int stepY;
   /**
    * Step length passed to computeStep: 5, or 7 in mode 2, raised to 9 when godbirdTeleportList
    * already holds more than 10 effects.
    */
   private int speed;
   /**
    * Point where the copy is picked up or set down; during a mode 0 carry leg it follows the
    * sprite at offsetX, offsetY.
    */
   private int attachX;
   private int attachY;
   /**
    * Extra downward shift of the mode 0 sprites: 0, 5 or 14 for frame 0, frame 1 or any later
    * frame.
    */
   private int frameOffsetY;
   /**
    * Where the copy sits relative to the sprite while carried; fixed per mode, and in mode 0 also
    * by whether the copy is dead.
    */
   private int offsetX;
   private int offsetY;
   /**
    * Owner position saved when state is 1; the arrival leg aims at it and the copy is set down at
    * homeY.
    */
   private int homeX;
   private int homeY;
   /**
    * The real actor; hidden while the effect runs and shown again, with its control and facing
    * restored, when the copy is released.
    */
   public Actor owner;
   /**
    * Copy built from the owner that is drawn and moved during the ride; a QuestMonster in mode 2,
    * otherwise a MessageBox with the owner's appearance copied.
    */
   private Actor actor;
   /**
    * Live effects of modes 0 and 1; addTeleport appends to it. Null until cinitclone runs, and
    * null again after clears.
    */
   public static ObjectList teleportList;
   public static ObjectList godbirdTeleportList;
   /**
    * Sprites shared by all effects and loaded on the first render of their mode; update checks
    * backSprite, chargeSprite or summonSprite for modes 0, 1 and 2 and skips the tick while that
    * sprite is missing.
    */
   public static FrameSprite backSprite;
   public static FrameSprite frontSprite;
   public static FrameSprite chargeSprite;
   public static FrameSprite summonSprite;
   public static GameImage windSprite;
   /**
    * Ticks inside the current frame sequence; advanceFrame shows frame frameCounter / 3.
    */
   private int frameCounter;
   /**
    * Random pause in ticks, drawn by MathUtil.randomInt(5, 10), before a frame sequence starts; it
    * starts at 0, so the first sequence begins at once.
    */
   private int animDelay;
   /**
    * Marks which leg is under way, and its meaning differs by state: in state 0, false is the
    * pickup leg and true the carry-away leg; in state 1, true is the carry-in leg and false the
    * empty leg back out.
    */
   private boolean returning;
   /**
    * Deadline 5000 ms after construction, read against GameCanvas.frameTimeMillis; once past it,
    * state 0 finishes and state 1 releases the owner wherever the sprite is.
    */
   private long endTime;
   /**
    * Set once the effect has nothing more to do; update never clears it.
    */
   public boolean finished = false;
   /**
    * True when the owner is the player; only then are MessageHandler.paused and
    * GameScreen.followPlayer changed.
    */
   private boolean playerOwned = false;
   /**
    * Ticks spent after the drop in state 1 while the copy is dead; on the 21st tick the owner is
    * released.
    */
   private int waitCounter;

   /**
    * Drops every queued teleport effect that belongs to the given owner id, so that one owner
    * never keeps two of them. Null entries are skipped. After a removal the index steps back unless
    * it is already 0, so the element that moves into the freed slot is examined again.
    */
   private static void removeForOwner(int id) {
      int index = 0;

      while(true) {
         if (index < teleportList.size()) {
            Assets entry;
            if ((entry = (Assets)teleportList.get(index)) == null || entry.ownerId != id) {
               ++index;
               continue;
            }

            teleportList.remove(entry);
            if (index > 0) {
               --index;
            }
            continue;
         }

         return;
      }
   }

   /**
    * Same eviction as removeForOwner, applied to godbirdTeleportList for mode 2 effects.
    */
   private static void removeGodbirdForOwner(int id) {
      int index = 0;

      while(true) {
         if (index < godbirdTeleportList.size()) {
            Assets entry;
            if ((entry = (Assets)godbirdTeleportList.get(index)) == null || entry.ownerId != id) {
               ++index;
               continue;
            }

            godbirdTeleportList.remove(entry);
            if (index > 0) {
               --index;
            }
            continue;
         }

         return;
      }
   }

   /**
    * With a null owner, only mode, side, state and the 5 second deadline are set, so the effect
    * has no copy and no step.
    */
   public Assets(byte mode, byte side, Actor owner, byte state) {
      // Cleared further down when the owner is outside the view; the effect then ends before it
      // starts.
      int visible = 1;
      this.mode = mode;
      this.endTime = GameCanvas.frameTimeMillis + 5000L;
      this.side = side;
      this.state = state;
      if (owner != null) {
         this.ownerId = owner.serverId;
         // Evicting the older entry first means the owner is not driven by two effects from the
         // same list.
         if (this.mode == 2) {
            removeGodbirdForOwner(this.ownerId);
         } else {
            removeForOwner(this.ownerId);
         }

         // render draws the copy only while this flag stays set.
         owner.hidden = true;
         if (owner.isPlayer) {
            this.playerOwned = true;
         }

         this.owner = owner;
         if (this.mode == 2) {
            this.actor = QuestMonster.create(owner.serverId, owner.templateId, owner.posX, owner.posY);
         } else {
            this.actor = new MessageBox(owner.serverId, owner.name, owner.direction, owner.team, owner.posX, owner.posY);
            Actor.copyAppearance(this.actor.name, this.actor, owner);
         }

         // The copy takes the owner's dead state; update then holds a dead copy in animFrame 9 and
         // moves it without walking.
         this.actor.dead = this.owner.dead;
         this.actor.pkType = -1;
         this.actor.talking = false;
         // A dead copy keeps its own facing, so side is re-derived from it; both the field and the
         // local parameter used by the geometry below take the new value.
         if (this.actor.dead) {
            this.actor.controlled = true;
            side = this.actor.facingSide == 0 ? (byte)0 : 1;
            this.side = side;
         }

         // Home is captured only for arrivals; in state 0 it stays 0 and is not read.
         if (state == 1) {
            this.homeX = this.owner.posX;
            this.homeY = this.owner.posY;
         }

         // Start just above the view: at its left edge for side 0, otherwise 10 pixels past its
         // right edge. Example: with view origin (200, 50) and screen width 240, side 1 starts at
         // (450, 40).
         this.targetX = side == 0 ? MainScreen.viewOrigin.x : MainScreen.viewOrigin.x + GameMain.screenWidth + 10;
         this.targetY = MainScreen.viewOrigin.y - 10;
         this.speed = 5;
         // Mode 2 starts 40 pixels beside the owner instead of at the view edge, and moves faster.
         if (this.mode == 2) {
            this.targetX = side == 0 ? this.owner.posX - 40 : this.owner.posX + 40;
            this.speed = 7;
            if (godbirdTeleportList.size() > 10) {
               this.speed = 9;
            }
         }

         this.facing = side == 0 ? 0 : 2;
         // Mode 0 carry offsets: a live copy hangs 34 pixels below the sprite and 6 pixels across;
         // a dead one hangs 15 below and centred.
         if (mode == 0) {
            if (this.actor.dead) {
               this.offsetX = 0;
               this.offsetY = 15;
            } else {
               this.offsetX = side == 0 ? 6 : -6;
               this.offsetY = 34;
            }

            if (state == 0) {
               this.attachY = this.actor.posY;
               if (!this.actor.dead) {
                  int maxOffset = MathUtil.randomInt(20, 30);

                  // search from the farthest offset back towards the actor for a usable spot
                  for(int offset = maxOffset; offset >= 0; --offset) {
                     // Example: an actor at x 300 facing 0 with maxOffset 25 tries 325, 324 and so
                     // on down to 300, keeping the first spot canStandAt accepts; if none is
                     // accepted, attachX ends at posX.
                     this.attachX = this.actor.posX + offset * (this.facing == 2 ? -1 : 1);
                     if (GameCanvas.shopScreen.canStandAt(this.attachX, this.attachY)) {
                        break;
                     }
                  }

                  // Clamp the pickup point to the map: 16 at the left, and widthPixels - 16 once
                  // it passes the right edge.
                  if (this.attachX < 16) {
                     this.attachX = 16;
                  }

                  if (this.attachX > GameCanvas.shopScreen.widthPixels) {
                     this.attachX = GameCanvas.shopScreen.widthPixels - 16;
                  }
               } else {
                  this.attachX = this.actor.posX;
               }

               // The sprite's destination is the pickup point minus the carry offset, so when the
               // sprite arrives the copy lines up at attachX, attachY.
               this.startX = this.attachX - this.offsetX;
               this.startY = this.attachY - this.offsetY;
               this.returning = false;
            } else if (state == 1) {
               // An arrival begins already carrying: the copy is placed at the sprite's starting
               // point and the leg heads towards home.
               this.returning = true;
               if (!this.actor.dead) {
                  this.attachX = this.targetX - this.offsetX;
                  this.attachY = this.targetY + this.offsetY + 3;
                  this.actor.posX = this.attachX;
                  this.actor.posY = this.attachY - 5;
                  int maxOffset = MathUtil.randomInt(20, 30);

                  for(int offset = maxOffset; offset >= 0; --offset) {
                     this.startX = this.homeX + this.offsetX + offset * (this.facing == 2 ? 1 : -1);
                     if (GameCanvas.shopScreen.canStandAt(this.attachX, this.attachY)) {
                        break;
                     }
                  }
               } else {
                  this.attachX = this.targetX - this.offsetX;
                  this.attachY = this.targetY + this.offsetY + 3;
                  this.actor.posX = this.attachX;
                  this.actor.posY = this.attachY - 5;
                  this.startX = this.homeX;
               }

               // The drop destination sits offsetY above homeY, mirroring the pickup geometry of
               // state 0.
               this.startY = this.homeY - this.offsetY;
            }
         } else if (mode == 1) {
            // Mode 1 comes up from below: the sprite aims 30 pixels under the actor and 15 pixels
            // to one side, and a live copy steps offsetX further across to meet it; a dead copy
            // stays put while the sprite comes from the other side.
            this.offsetX = 12;
            this.offsetY = 25;
            if (state == 0) {
               if (this.actor.dead) {
                  this.startX = this.actor.posX + 10 * (this.facing == 2 ? 1 : -1);
                  this.attachX = this.actor.posX;
               } else {
                  this.startX = this.actor.posX + 15 * (this.facing == 2 ? -1 : 1);
                  this.attachX = this.startX + this.offsetX * (this.facing == 2 ? -1 : 1);
               }

               this.startY = this.actor.posY + 30;
               this.attachY = this.actor.posY;
               this.returning = false;
            } else if (state == 1) {
               this.returning = true;
               this.actor.posX = this.targetX + this.offsetX * (this.facing == 2 ? -1 : 1);
               this.actor.posY = this.targetY - this.offsetY + this.yOffset();
               this.startX = this.homeX;
               this.startY = this.homeY + 30;
            }
         } else if (mode == 2) {
            // Mode 2 uses no offsets: the sprite aims at the copy's head, startY being posY minus
            // its height, and the copy is then held height pixels below the sprite.
            this.offsetX = 0;
            this.offsetY = 0;
            if (state == 0) {
               this.startX = this.actor.posX;
               this.attachX = this.actor.posX;
               this.startY = this.actor.posY - this.actor.height;
               this.attachY = this.actor.posY;
               this.returning = false;
            } else if (state == 1) {
               this.returning = true;
               this.actor.posX = this.targetX + this.offsetX * (this.facing == 2 ? -1 : 1);
               this.actor.posY = this.targetY - this.offsetY + this.yOffset();
               this.startX = this.homeX;
               this.startY = this.homeY - this.actor.height;
            }
         }

         // First leg: a step from the start point towards startX, startY at the chosen speed.
         this.computeStep(this.targetX, this.targetY, this.startX, this.startY, this.speed);
         // Only the player, flying owners and owners inside the view get the full ride.
         if (!owner.isPlayer && !GameScreen.isInView(owner.posX - owner.width / 2, owner.posY - owner.height, owner.width, owner.height) && !owner.isFlying) {
            visible = 0;
         }

         // effect would not be seen: finish at once and give control back
         if (visible == 0) {
            this.finished = true;
            this.stepX = 0;
            this.stepY = 0;
            // Give the owner back at once with the copy's facing; for the player, also unpause
            // messages and let the camera follow again.
            this.owner.setFacing(this.actor.facingSide);
            this.owner.hidden = false;
            this.owner.controlled = false;
            if (this.playerOwned) {
               MessageHandler.paused = false;
               GameScreen.followPlayer = true;
            }
         }

      }
   }

   /**
    * Appends the effect; older entries with the same owner id were already evicted by the
    * constructor.
    */
   public static void addTeleport(Assets teleport) {
      teleportList.add(teleport);
   }

   public static void addGodbirdTeleport(Assets teleport) {
      godbirdTeleportList.add(teleport);
   }

   // vertical adjustment of the carried actor while riding the effect
   private int yOffset() {
      byte offset = 0;
      // Example: mode 1 always gives -4; mode 0 or 2 gives -2 only while returning on frame 1 or
      // 2, and 0 otherwise.
      if (this.mode != 0 && this.mode != 2) {
         if (this.mode == 1) {
            offset = -4;
         }
      } else if (this.returning) {
         if (this.frame == 1) {
            offset = -2;
         } else if (this.frame == 2) {
            offset = -2;
         }
      }

      return offset;
   }

   /**
    * A sprite that is not loaded yet is requested instead of drawn, so the first frames of a ride
    * can miss that layer. The copy is drawn only while the owner is still hidden, so releasing the
    * owner also takes the copy out of view.
    */
   public final void render(ScaledGraphics graphics) {
      if (this.mode == 0) {
         if (backSprite != null && backSprite.image != null) {
            // Mode 0 layers: back sprite, then the copy and, for a live copy, the wind image at
            // the pickup point, then the front sprite over both.
            backSprite.drawFrameFromStart(this.frame, this.targetX, this.targetY + this.frameOffsetY, this.facing, 33, graphics);
         } else {
            backSprite = HudRenderer.loadSprite("/misc/", "m_thuxaphu", 3);
         }

         if (this.actor != null && this.owner.hidden) {
            this.actor.render(graphics);
            if (!this.actor.dead) {
               if (windSprite != null) {
                  graphics.drawImage(windSprite, this.attachX, this.attachY, 33);
               } else {
                  windSprite = HudRenderer.loadImage("/misc/", "m_thuxaphu_gio");
               }
            }
         }

         if (frontSprite != null && frontSprite.image != null) {
            frontSprite.drawFrameFromStart(this.frame, this.targetX, this.targetY + this.frameOffsetY, this.facing, 33, graphics);
         } else {
            frontSprite = HudRenderer.loadSprite("/misc/", "m_thuxaphu_truoc", 1);
         }
      } else if (this.mode == 1) {
         if (chargeSprite != null && chargeSprite.image != null) {
            // Cycles all charge frames at one frame per 3 ticks; with 4 frames, animTick 14 shows
            // frame 14 / 3 % 4 = 0.
            chargeSprite.drawFrameFromStart(this.animTick / 3 % chargeSprite.frameCount, this.targetX, this.targetY, this.facing, 33, graphics);
         } else {
            chargeSprite = HudRenderer.loadSprite("/misc/", "m_thuxaphu_tt", 4);
         }

         if (this.actor != null && this.owner.hidden) {
            this.actor.render(graphics);
         }
      } else if (this.mode == 2) {
         if (summonSprite != null && summonSprite.image != null) {
            summonSprite.drawFrameFromStart(this.frame, this.targetX, this.targetY, this.facing, 33, graphics);
         } else {
            summonSprite = HudRenderer.loadSprite("/misc/", "m_thuxaphu_chimthan", 6);
         }

         if (this.actor != null && this.owner.hidden) {
            this.actor.render(graphics);
         }
      }

   }

   /**
    * Each mode runs only once its main sprite is loaded; until then the effect stands still. The
    * sprite is first moved by its step, then the state's leg logic runs, which can move it again
    * through moveToward, switch legs, reposition the copy and release the owner.
    */
   public final void update() {
      if (this.mode == 0) {
         if (backSprite != null && backSprite.image != null) {
            ++this.animTick;
            this.targetX += this.stepX;
            this.targetY += this.stepY;
            // A dead copy is held in animFrame 9 for the whole ride.
            if (this.actor != null && this.owner.hidden && this.actor.dead) {
               this.actor.animFrame = 9;
            }

            switch(this.state) {
            case 0:
               // Timeout: once past endTime the departure is marked finished, even in the middle
               // of a leg.
               if (GameCanvas.frameTimeMillis - this.endTime > 0L) {
                  this.stepX = 0;
                  this.stepY = 0;
                  this.finished = true;
                  if (this.playerOwned) {
                     MessageHandler.paused = false;
                     GameScreen.followPlayer = true;
                  }
               }

               // While a departure runs, the camera target is pinned to the view origin and, for
               // the player, the camera stops following.
               if (this.playerOwned) {
                  GameScreen.followPlayer = false;
               }

               GameScreen.cameraTargetX = MainScreen.viewOrigin.x;
               GameScreen.cameraTargetY = MainScreen.viewOrigin.y;
               if (!this.actor.dead) {
                  this.actor.setFacing(this.facing);
               }

               if (!this.returning) {
                  this.moveToward(this.startX, this.startY);
                  // Within 5 pixels on both axes the pickup leg ends, and the carry leg heads for
                  // the opposite view edge, 30 pixels above the view.
                  if (MathUtil.abs(this.targetX - this.startX) <= 5 && MathUtil.abs(this.targetY - this.startY) <= 5) {
                     this.stepX = 0;
                     this.stepY = 0;
                     this.returning = true;
                     this.startX = this.side == 1 ? MainScreen.viewOrigin.x : MainScreen.viewOrigin.x + GameMain.screenWidth;
                     this.startY = MainScreen.viewOrigin.y - 30;
                     this.computeStep(this.targetX, this.targetY, this.startX, this.startY, this.speed);
                  }

                  this.animate();
                  if (!this.actor.dead) {
                     // A live copy walks to the pickup point with its own chase logic until it is
                     // within 5 pixels, then snaps there.
                     if (MathUtil.abs(this.actor.posX - this.attachX) > 5) {
                        this.actor.goalX = this.attachX;
                        this.actor.chaseTarget();
                        this.actor.move(this.actor.velX, this.actor.velY);
                        return;
                     }

                     this.actor.posX = this.attachX;
                     this.actor.posY = this.attachY - 5;
                     return;
                  }

                  this.actor.posX = this.attachX;
                  this.actor.posY = this.attachY;
                  return;
               }

               this.moveToward(this.startX, this.startY);
               // The carry leg ends on height alone, once the sprite is within 5 pixels vertically
               // of its exit point.
               if (MathUtil.abs(this.targetY - this.startY) <= 5) {
                  this.stepX = 0;
                  this.stepY = 0;
                  this.finished = true;
                  if (this.playerOwned) {
                     MessageHandler.paused = false;
                     GameScreen.followPlayer = true;
                  }
                  return;
               }

               this.animateWithReset();
               // While carried, the copy follows the sprite at the carry offsets plus yOffset; the
               // -5 matches the lift used at pickup.
               this.attachX = this.targetX + this.offsetX;
               this.attachY = this.targetY + this.offsetY + this.yOffset();
               this.actor.posX = this.attachX;
               this.actor.posY = this.attachY - 5;
               return;
            case 1:
               // A timeout in an arrival releases the owner but does not set finished; the ride
               // goes on until the sprite leaves.
               if (GameCanvas.frameTimeMillis - this.endTime > 0L) {
                  this.owner.setFacing(this.actor.facingSide);
                  this.actor.hidden = true;
                  this.owner.hidden = false;
                  this.owner.controlled = false;
               }

               if (this.returning) {
                  this.actor.setFacing(this.facing);
                  this.animate();
                  this.moveToward(this.startX, this.startY);
                  this.attachX = this.targetX + this.offsetX;
                  this.attachY = this.targetY + this.offsetY + this.yOffset();
                  this.actor.posX = this.attachX;
                  this.actor.posY = this.attachY - 5;
                  // Reaching home ends the carry leg: the copy is put down at homeY, waitCounter
                  // restarts and the sprite turns back towards the view edge.
                  if (MathUtil.abs(this.targetX - this.startX) <= 5 && MathUtil.abs(this.targetY - this.startY) <= 5) {
                     this.stepX = 0;
                     this.stepY = 0;
                     this.returning = false;
                     this.startX = this.side == 1 ? MainScreen.viewOrigin.x : MainScreen.viewOrigin.x + GameMain.screenWidth;
                     this.startY = MainScreen.viewOrigin.y - 30;
                     this.computeStep(this.targetX, this.targetY, this.startX, this.startY, this.speed);
                     this.attachY = this.homeY;
                     this.actor.posY = this.homeY;
                     this.waitCounter = 0;
                     return;
                  }
                  break;
               }

               this.moveToward(this.startX, this.startY);
               // At the exit height the effect finishes only if the owner has been shown again;
               // otherwise it keeps ticking until the release below happens.
               if (MathUtil.abs(this.targetY - this.startY) <= 5) {
                  this.stepX = 0;
                  this.stepY = 0;
                  if (this.playerOwned) {
                     GameScreen.followPlayer = true;
                  }

                  if (!this.owner.hidden) {
                     this.finished = true;
                     return;
                  }
               }

               this.animateWithReset();
               if (this.owner.hidden) {
                  if (!this.actor.dead) {
                     // A live copy walks the last stretch to homeX and, within 5 pixels, hands
                     // over to the owner with its facing; a dead copy waits 21 ticks instead.
                     if (MathUtil.abs(this.actor.posX - this.homeX) > 5) {
                        this.actor.goalX = this.homeX;
                        this.actor.chaseTarget();
                        this.actor.move(this.actor.velX, this.actor.velY);
                        return;
                     }

                     this.owner.setFacing(this.actor.facingSide);
                     this.actor.hidden = true;
                     this.owner.hidden = false;
                     this.owner.controlled = false;
                     return;
                  }

                  ++this.waitCounter;
                  if (this.waitCounter > 20) {
                     this.owner.setFacing(this.actor.facingSide);
                     this.actor.hidden = true;
                     this.owner.hidden = false;
                     this.owner.controlled = false;
                  }
               }
               break;
            default:
               break;
            }

            return;
         }
      } else if (this.mode == 1) {
         if (chargeSprite != null && chargeSprite.image != null) {
            ++this.animTick;
            this.targetX += this.stepX;
            this.targetY += this.stepY;
            // In modes 1 and 2 the copy runs its own update except while returning, and a dead
            // copy stays in animFrame 9.
            if (this.actor != null && this.owner.hidden) {
               if (!this.returning) {
                  this.actor.update();
               }

               if (this.actor.dead) {
                  this.actor.animFrame = 9;
               }
            }

            switch(this.state) {
            case 0:
               if (GameCanvas.frameTimeMillis - this.endTime > 0L) {
                  this.stepX = 0;
                  this.stepY = 0;
                  this.finished = true;
                  if (this.playerOwned) {
                     MessageHandler.paused = false;
                     GameScreen.followPlayer = true;
                  }
               }

               if (this.playerOwned) {
                  GameScreen.followPlayer = false;
               }

               GameScreen.cameraTargetX = MainScreen.viewOrigin.x;
               GameScreen.cameraTargetY = MainScreen.viewOrigin.y;
               if (this.actor.dead) {
                  this.actor.setFacing(this.facing);
               }

               if (!this.returning) {
                  this.moveToward(this.startX, this.startY);
                  // After the sprite arrives, a live copy walks to attachX; once it is within 5
                  // pixels, already there or dead, it is snapped onto attachX, attachY and the
                  // carry leg towards the far view edge begins.
                  if (MathUtil.abs(this.targetX - this.startX) <= 5 && MathUtil.abs(this.targetY - this.startY) <= 5) {
                     boolean arrived = false;
                     if (!this.actor.dead) {
                        if (this.actor.posX != this.attachX) {
                           if (MathUtil.abs(this.actor.posX - this.attachX) > 5) {
                              this.actor.goalX = this.attachX;
                              this.actor.chaseTarget();
                              this.actor.move(this.actor.velX, this.actor.velY);
                           } else {
                              arrived = true;
                              this.stepX = 0;
                              this.stepY = 0;
                              this.actor.posX = this.attachX;
                              this.actor.posY = this.attachY;
                           }
                        } else {
                           arrived = true;
                        }
                     } else {
                        arrived = true;
                     }

                     if (arrived) {
                        this.stepX = 0;
                        this.stepY = 0;
                        this.actor.posX = this.attachX;
                        this.actor.posY = this.attachY;
                        this.returning = true;
                        this.startX = this.side == 1 ? MainScreen.viewOrigin.x : MainScreen.viewOrigin.x + GameMain.screenWidth;
                        this.startY = MainScreen.viewOrigin.y - 30;
                        this.computeStep(this.targetX, this.targetY, this.startX, this.startY, this.speed);
                        return;
                     }
                  }
               } else {
                  this.moveToward(this.startX, this.startY);
                  if (MathUtil.abs(this.targetY - this.startY) <= 5) {
                     this.stepX = 0;
                     this.stepY = 0;
                     this.finished = true;
                     if (this.playerOwned) {
                        MessageHandler.paused = false;
                        GameScreen.followPlayer = true;
                     }
                     return;
                  }

                  // The carried copy sits offsetX ahead of the sprite in the facing direction and
                  // offsetY above it, with yOffset adding -4 in mode 1; a sprite at (100, 200)
                  // facing 0 puts it at (112, 171).
                  this.actor.posX = this.targetX + this.offsetX * (this.facing == 2 ? -1 : 1);
                  this.actor.posY = this.targetY - this.offsetY + this.yOffset();
               }
               return;
            case 1:
               if (GameCanvas.frameTimeMillis - this.endTime > 0L) {
                  this.owner.setFacing(this.actor.facingSide);
                  this.actor.hidden = true;
                  this.owner.hidden = false;
                  this.owner.controlled = false;
               }

               if (this.returning) {
                  this.actor.setFacing(this.facing);
                  this.moveToward(this.startX, this.startY);
                  this.actor.posX = this.targetX + this.offsetX * (this.facing == 2 ? -1 : 1);
                  this.actor.posY = this.targetY - this.offsetY + this.yOffset();
                  if (MathUtil.abs(this.targetX - this.startX) <= 5 && MathUtil.abs(this.targetY - this.startY) <= 5) {
                     this.stepX = 0;
                     this.stepY = 0;
                     this.returning = false;
                     this.startX = this.side == 1 ? MainScreen.viewOrigin.x : MainScreen.viewOrigin.x + GameMain.screenWidth;
                     this.startY = MainScreen.viewOrigin.y - 30;
                     this.computeStep(this.targetX, this.targetY, this.startX, this.startY, this.speed);
                     // Only the copy's y is set to homeY here; its x stays where the sprite left
                     // it.
                     this.actor.posY = this.homeY;
                     this.waitCounter = 0;
                     return;
                  }
                  break;
               }

               this.moveToward(this.startX, this.startY);
               if (MathUtil.abs(this.targetY - this.startY) <= 5) {
                  this.stepX = 0;
                  this.stepY = 0;
                  if (this.playerOwned) {
                     GameScreen.followPlayer = true;
                  }

                  if (!this.owner.hidden) {
                     this.finished = true;
                     return;
                  }
               }

               // Unlike mode 0, a live copy is released at once instead of being walked to homeX.
               if (this.owner.hidden) {
                  if (!this.actor.dead) {
                     this.owner.setFacing(this.actor.facingSide);
                     this.actor.hidden = true;
                     this.owner.hidden = false;
                     this.owner.controlled = false;
                     return;
                  }

                  ++this.waitCounter;
                  if (this.waitCounter > 20) {
                     this.owner.setFacing(this.actor.facingSide);
                     this.actor.hidden = true;
                     this.owner.hidden = false;
                     this.owner.controlled = false;
                  }
               }
               break;
            default:
               break;
            }

            return;
         }
      } else if (this.mode == 2 && summonSprite != null && summonSprite.image != null) {
         ++this.animTick;
         this.targetX += this.stepX;
         this.targetY += this.stepY;
         if (this.actor != null && this.owner.hidden) {
            if (!this.returning) {
               this.actor.update();
            }

            if (this.actor.dead) {
               this.actor.animFrame = 9;
            }
         }

         switch(this.state) {
         case 0:
            if (GameCanvas.frameTimeMillis - this.endTime > 0L) {
               this.stepX = 0;
               this.stepY = 0;
               this.finished = true;
               if (this.playerOwned) {
                  MessageHandler.paused = false;
                  GameScreen.followPlayer = true;
               }
            }

            if (this.playerOwned) {
               GameScreen.followPlayer = false;
            }

            GameScreen.cameraTargetX = MainScreen.viewOrigin.x;
            GameScreen.cameraTargetY = MainScreen.viewOrigin.y;
            if (this.actor.dead) {
               this.actor.setFacing(this.facing);
            }

            if (!this.returning) {
               this.moveToward(this.startX, this.startY);
               this.animate();
               if (MathUtil.abs(this.targetX - this.startX) <= 5 && MathUtil.abs(this.targetY - this.startY) <= 5) {
                  this.stepX = 0;
                  this.stepY = 0;
                  this.actor.posX = this.attachX;
                  this.actor.posY = this.attachY;
                  this.returning = true;
                  this.startX = this.side == 1 ? this.owner.posX - 40 : this.owner.posX + 40;
                  this.startY = MainScreen.viewOrigin.y - 30;
                  this.computeStep(this.targetX, this.targetY, this.startX, this.startY, this.speed);
                  break;
               }
            } else {
               this.moveToward(this.startX, this.startY);
               if (MathUtil.abs(this.targetY - this.startY) <= 5) {
                  this.stepX = 0;
                  this.stepY = 0;
                  this.finished = true;
                  if (this.playerOwned) {
                     MessageHandler.paused = false;
                     GameScreen.followPlayer = true;
                  }
                  break;
               }

               this.animateWithReset();
               this.actor.posX = this.targetX + this.offsetX * (this.facing == 2 ? -1 : 1);
               this.actor.posY = this.targetY - this.offsetY + this.yOffset() + this.actor.height;
            }
            return;
         case 1:
            if (GameCanvas.frameTimeMillis - this.endTime > 0L) {
               this.owner.setFacing(this.actor.facingSide);
               this.actor.hidden = true;
               this.owner.hidden = false;
               this.owner.controlled = false;
            }

            if (this.returning) {
               this.actor.setFacing(this.facing);
               this.animate();
               this.moveToward(this.startX, this.startY);
               this.actor.posX = this.targetX + this.offsetX * (this.facing == 2 ? -1 : 1);
               this.actor.posY = this.targetY - this.offsetY + this.yOffset() + this.actor.height;
               if (MathUtil.abs(this.targetX - this.startX) <= 5 && MathUtil.abs(this.targetY - this.startY) <= 5) {
                  this.stepX = 0;
                  this.stepY = 0;
                  this.returning = false;
                  this.startX = this.side == 1 ? this.owner.posX - 40 : this.owner.posX + 40;
                  this.startY = MainScreen.viewOrigin.y - 30;
                  this.computeStep(this.targetX, this.targetY, this.startX, this.startY, this.speed);
                  this.actor.posY = this.homeY;
                  this.waitCounter = 0;
                  return;
               }
               break;
            }

            this.moveToward(this.startX, this.startY);
            if (MathUtil.abs(this.targetY - this.startY) <= 5) {
               this.stepX = 0;
               this.stepY = 0;
               if (this.playerOwned) {
                  GameScreen.followPlayer = true;
               }

               if (!this.owner.hidden) {
                  this.finished = true;
                  return;
               }
            }

            this.animateWithReset();
            if (this.owner.hidden) {
               if (!this.actor.dead) {
                  this.owner.setFacing(this.actor.facingSide);
                  this.actor.hidden = true;
                  this.owner.hidden = false;
                  this.owner.controlled = false;
                  return;
               }

               ++this.waitCounter;
               if (this.waitCounter > 20) {
                  this.owner.setFacing(this.actor.facingSide);
                  this.actor.hidden = true;
                  this.owner.hidden = false;
                  this.owner.controlled = false;
               }
            }
            break;
         default:
            break;
         }
      }

   }

   /**
    * Shows frame 0 with no vertical shift; the animate methods call it on every tick spent waiting
    * out animDelay.
    */
   private void resetFrame() {
      this.frame = 0;
      this.frameOffsetY = 0;
   }

   /**
    * Steps one tick through a frame sequence at 3 ticks per frame, and returns false once the
    * sequence has run out or backSprite is not loaded. The frame count comes from backSprite
    * whichever mode calls it. Example: with 3 frames, counters 1 and 2 show frame 0, 3 to 5 show
    * frame 1, 6 to 8 show frame 2, and 9 returns false.
    */
   private boolean advanceFrame() {
      if (backSprite != null && backSprite.image != null) {
         ++this.frameCounter;
         if (this.frameCounter / 3 < backSprite.frameCount) {
            this.frame = this.frameCounter / 3 % backSprite.frameCount;
            // 0 for frame 0, 5 for frame 1 and 14 for any later frame.
            this.frameOffsetY = this.frame == 0 ? 0 : (this.frame == 1 ? 5 : 14);
            return true;
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   /**
    * Runs a frame sequence once animTick reaches animDelay; when the sequence ends, it draws a new
    * delay of 5 to 10 ticks and zeroes both counters, so the sprite idles on frame 0 until
    * animTick climbs again.
    */
   private void animate() {
      if (this.animTick >= this.animDelay) {
         if (!this.advanceFrame()) {
            this.animDelay = MathUtil.randomInt(5, 10);
            this.frameCounter = 0;
            this.animTick = 0;
         }
      } else {
         this.resetFrame();
      }

   }

   /**
    * Same as animate, but first pulls an animDelay above 10 back into the 5 to 10 range.
    */
   private void animateWithReset() {
      if (this.animDelay > 10) {
         this.animDelay = MathUtil.randomInt(5, 10);
      }

      if (this.animTick >= this.animDelay) {
         if (!this.advanceFrame()) {
            this.animDelay = MathUtil.randomInt(5, 10);
            this.frameCounter = 0;
            this.animTick = 0;
         }
      } else {
         this.resetFrame();
      }

   }

   // per-tick step from (fromX, fromY) towards (toX, toY); never overshoots and is at least 1 when moving
   private void computeStep(int fromX, int fromY, int toX, int toY, int speed) {
      this.speed = speed;
      int deltaX = toX - fromX;
      int deltaY = toY - fromY;
      int steps;
      // The number of ticks for the leg is the Actor.distance of the delta divided by speed, at
      // least 1. Example: if the distance of (100, 0) comes out as 100 at speed 5, steps is 20 and
      // the step is (5, 0).
      if ((steps = Actor.distance(deltaX, deltaY) / speed) == 0) {
         steps = 1;
      }

      int dx = deltaX / steps;
      int dy = deltaY / steps;
      // A delta too small to divide still moves 1 pixel per tick; any negative delta passes the
      // test since it is below steps. Example: over 20 steps, deltaY 3 gives dy 1, deltaY -3 gives
      // -1, and deltaY 0 gives 1 here, which is cut back to 0 below.
      if (dx == 0 && deltaX < steps) {
         dx = deltaX < 0 ? -1 : 1;
      }

      if (dy == 0 && deltaY < steps) {
         dy = deltaY < 0 ? -1 : 1;
      }

      // Never step farther than the whole delta on an axis.
      if (MathUtil.abs(dx) > MathUtil.abs(deltaX)) {
         dx = deltaX;
      }

      if (MathUtil.abs(dy) > MathUtil.abs(deltaY)) {
         dy = deltaY;
      }

      this.stepX = dx;
      this.stepY = dy;
   }

   /**
    * Moves the sprite one step on each axis, snapping to the destination and zeroing that axis's
    * step when the remaining distance is no larger than the step. Example: at x 98, heading to 100
    * with step 5, the sprite snaps to 100 and stepX becomes 0.
    */
   private void moveToward(int toX, int toY) {
      if (MathUtil.abs(this.targetX - toX) <= MathUtil.abs(this.stepX)) {
         this.targetX = toX;
         this.stepX = 0;
      } else {
         this.targetX += this.stepX;
      }

      if (MathUtil.abs(this.targetY - toY) <= MathUtil.abs(this.stepY)) {
         this.targetY = toY;
         this.stepY = 0;
      } else {
         this.targetY += this.stepY;
      }

   }

   /**
    * Returns 1 when GameCanvas.shopScreen exists and reports that it is loaded, and 0 otherwise.
    */
   public static byte mapReady() {
      byte ready = 0;
      if (GameCanvas.shopScreen != null && GameCanvas.shopScreen.isLoaded()) {
         ready = 1;
      }

      return ready;
   }

   /**
    * Drops both lists and all shared sprites; cinitclone must run again before the constructor's
    * eviction or the add methods are used, while sprites reload lazily on the next render.
    */
   public static void clears() {
      teleportList = null;
      godbirdTeleportList = null;
      backSprite = null;
      frontSprite = null;
      chargeSprite = null;
      summonSprite = null;
      windSprite = null;
   }

   /**
    * Creates fresh, empty effect lists under the given names; the static initializer also runs it
    * once.
    */
   public static void cinitclone() {
      teleportList = new ObjectList("vTeleport");
      godbirdTeleportList = new ObjectList("vTeleport_GODBIRD");
   }

   static {
      // Registers the class with Static, then builds the lists so they exist before any effect is
      // added.
      Static.regClass(70);
      cinitclone();
   }
}

/*
 * Defines an actor of kind 2 whose looks and behaviour depend on bodyVariant and bodyType. Variant
 * 1 draws through the Actor body painter and takes stats from its config string. Other variants
 * take a sprite sheet id and frame count from the config, and variant 2 draws rows of that sheet
 * from ImageCache.cache7k. tick finds a bound target, runs the base tick, sometimes re-rolls a
 * random action mode, then advances animation and random speech lines. onEvent, onTick and onTalk
 * turn a tap into a talk that links the player to this actor and opens its menu.
 */
package game6;

public final class Monster extends Actor {
   private boolean autoAttack;
   public boolean alerted = false;
   /**
    * Id of the sprite sheet for non-1 variants, fetched from cache7k by loadFrame.
    */
   private short imageId;
   private short overlayId;
   /**
    * Number of frames stacked vertically in the sheet; render sets height to sheet height divided
    * by this, and values under 2 freeze the frame.
    */
   private int frameCols;
   /**
    * Earliest frameTime at which a random speech line may be picked; each pick or active bubble
    * pushes it forward.
    */
   private long nextTargetTime;
   /**
    * 0 finishes wandering; 1 and 2 choose moving or acting per body type. It is re-rolled when
    * nextActionTime passes.
    */
   private byte actionMode = 0;
   private long nextActionTime;

   public static void cinitclone() {
      new VectorList("MainMonster VecCatalogyNPC");
   }

   /**
    * A null or empty config keeps the defaults, and blank items between commas read as 0. A
    * non-numeric item throws NumberFormatException, which leaves the constructor too.
    */
   public final void applyConfigString(String config) {
      if(config == null || config.equals("")) {
         return;
      }

      String[] parts = MathUtil.split(config, ",", 0);
      int[] values;
      int i;
      int j;
      if(this.bodyVariant != 1) {
         values = new int[parts.length];

         for(i = 0; i < parts.length; ++i) {
            if(!parts[i].equals("")) {
               values[i] = Integer.parseInt(parts[i]);
            }
         }

         // "12,4" gives sheet 12 with 4 frames; "12" gives sheet 12 with 1 frame.
         if(values.length >= 2) {
            this.imageId = (short)values[0];
            this.frameCols = values[1];
         } else {
            this.imageId = (short)values[0];
            this.frameCols = 1;
         }

         // The 30 by 30 size is a placeholder; render replaces it from the sheet's size once the
         // image loads.
         this.height = 30;
         this.width = 30;
         this.boneFrames = FrameTables.layoutFor(this.bodyType);
         this.jumpHeight = -5;
      } else {
         short[] stats = new short[parts.length];

         for(j = 0; j < parts.length; ++j) {
            if(!parts[j].equals("")) {
               stats[j] = Short.parseShort(parts[j]);
            }
         }

         // Variant 1 needs at least six numbers for setStats; shorter lists are ignored.
         if(stats.length >= 6) {
            this.setStats(stats[0], stats[1], stats[2], stats[3], stats[4], stats[5]);
         }
      }

   }

   /**
    * Passes type 2 and the position to Actor, clears motion flags, and sets 100 hp and speed 2
    * before reading the config.
    */
   public Monster(int serverId, int id, byte bodyVariant, byte bodyType, short overlayId, String name, byte iconId, String config, String[] chatLines, String greeting, String[] menuOptions, int x, int y, boolean autoAttack) {
      super(id, (byte)2, name, (byte)0, (byte)0, x, y, 3, 20);
      this.serverId = serverId;
      this.bodyVariant = bodyVariant;
      this.bodyType = bodyType;
      this.overlayId = overlayId;
      this.chatLines = chatLines;
      this.greeting = greeting;
      this.iconId = iconId;
      this.menuOptions = menuOptions;
      this.resetState(0);
      this.velX = 0;
      this.velY = 0;
      this.isJumping = false;
      this.isFlying = false;
      this.isClimbing = false;
      this.isCasting = false;
      this.state = 0;
      this.maxHp = 100;
      this.hp = 100;
      this.shortVarD = 0;
      this.moveSpeed = 2;
      // Must follow the bodyVariant and bodyType assignments, because applyConfigString branches
      // on bodyVariant and reads bodyType.
      this.applyConfigString(config);
      this.drawLayer = 5;
      // Random delays spread out the first action re-roll and the first speech among monsters
      // created in the same frame.
      this.nextActionTime = canvas.frameTime + (long)(MathUtil.randomInt(14) * 100);
      this.autoAttack = autoAttack;
      this.nextTargetTime = canvas.frameTime + (long)MathUtil.randomRange(5000, 8000);
   }

   public final byte kind() {
      return 2;
   }

   public final void tick() {
      if(canvas.currentScreen != canvas.fashionScreen && canvas.currentScreen != canvas.tradeScreen) {
         // No target search happens on the fashion or trade screen.
         this.boundTarget = this.findTarget(3, (byte)2);
      }

      super.tick();
      // While actorList has entries, updateState replaces the wandering logic.
      if(this.actorList.size() > 0) {
         this.updateState(false, false);
      } else {
         if(canvas.currentScreen != canvas.fashionScreen && canvas.currentScreen != canvas.gameScreen) {
            if(this.autoAttack) {
               if(canvas.frameTime - this.nextActionTime > 0L) {
                  int roll;
                  // Rolls under 5 give mode 0, higher even rolls give mode 1, and higher odd rolls
                  // give mode 2.
                  if((roll = MathUtil.randomInt(10)) < 5) {
                     this.actionMode = 0;
                  } else if(roll % 2 == 0) {
                     this.actionMode = 1;
                  } else {
                     this.actionMode = 2;
                  }

                  // The next re-roll is randomRange(5, 6) times 100 ms away.
                  this.nextActionTime = canvas.frameTime + (long)(MathUtil.randomRange(5, 6) * 100);
               }

               if(this.bodyVariant == 1) {
                  if(this.actionMode == 0) {
                     this.finishWander();
                  } else {
                     this.startMove(this.homeX, 5);
                  }
               } else if(this.bodyVariant == 2) {
                  if(this.actionMode == 0) {
                     this.finishWander();
                  } else if(this.bodyType == 1) {
                     // type 1 stays where it is
                  } else if(this.bodyType == 2) {
                     this.startMove(this.homeX, 5);
                  } else if(this.bodyType == 4) {
                     if(this.actionMode == 2) {
                        this.finishWander();
                        this.setAction(2);
                     } else {
                        this.startMove(this.homeX, 5);
                     }
                  } else if(this.bodyType == 5) {
                     // Type 5 always acts while a player-controlled target is bound. It picks a
                     // line from Strings.messages once the timer passes, and while a bubble shows
                     // text it only pushes the timer back 5 to 8 seconds.
                     if(this.boundTarget != null && this.boundTarget.isPlayerControlled) {
                        this.actionMode = 2;
                     }

                     if(this.actionMode == 2) {
                        this.finishWander();
                        if(this.bubbleChat != null && this.bubbleChat.text != null) {
                           this.nextTargetTime = canvas.frameTime + (long)MathUtil.randomRange(5000, 8000);
                        } else if(canvas.frameTime - this.nextTargetTime > 0L && this.speechText == null) {
                           this.speechText = Strings.messages[MathUtil.randomRange(0, Strings.messages.length - 1)];
                        }

                        this.setAction(2);
                     } else {
                        this.startMove(this.homeX, 5);
                     }
                  } else if(this.frameCols >= 2 && this.bodyType != 6) {
                     this.startMove(this.homeX, 5);
                  } else {
                     this.finishWander();
                  }
               }
            }
         }
      }

      // Marks whether this tick animated, which decides below whether the bound player target gets
      // linked.
      boolean animated = false;
      if(this.bodyVariant == 1) {
         this.updateFrame();
         animated = true;
      } else if(this.bodyVariant == 2) {
         ++this.frameIndex;
         this.updateMovement();
         this.moveWithCollision(this.posX, this.posY, this.width, this.height);
         // State 6 resets the animation frame each tick.
         if(this.state == 6) {
            this.resetFrame();
         }

         this.moveBy(this.velX, this.velY);
         if(this.frameCols > 1) {
            animated = true;
         }
      }

      // Linking to the bound player needs animation: variant 1 always, or variant 2 with more than
      // one frame.
      if(this.boundTarget != null && this.boundTarget.isPlayerControlled) {
         if(animated) {
            Actor.linkTarget(this.boundTarget, this);
         }

         // A new line is picked only when the timer has passed, no bubble text or pending speech
         // exists, and chatLines has more than one entry; the timer then moves 4.5 to 7 seconds
         // ahead.
         if(canvas.frameTime - this.nextTargetTime > 0L && this.chatLines != null && this.chatLines.length > 0 && (this.bubbleChat == null || this.bubbleChat.text == null) && this.speechText == null) {
            if(this.chatLines.length > 1) {
               this.nextTargetTime = canvas.frameTime + (long)MathUtil.randomRange(4500, 7000);
               this.speechText = this.chatLines[MathUtil.randomRange(0, this.chatLines.length - 1)];
            }
         }
      }

      // The alerted path uses the same rules but a 5 to 8 second gap, and it can run in the same
      // tick as the block above only if that block did not just set speechText.
      if(this.alerted && canvas.frameTime - this.nextTargetTime > 0L && this.chatLines != null && this.chatLines.length > 0 && (this.bubbleChat == null || this.bubbleChat.text == null) && this.speechText == null && this.chatLines.length > 1) {
         this.nextTargetTime = canvas.frameTime + (long)MathUtil.randomRange(5000, 8000);
         this.speechText = this.chatLines[MathUtil.randomRange(0, this.chatLines.length - 1)];
      }

   }

   /**
    * Uses type 7 with cache7k, so the key is the raw id, the same key putImageById gives id 7000 +
    * id.
    */
   private static TimedEntry loadFrame(short id) {
      return ImageCache.getImage((byte)7, id, ImageCache.cache7k);
   }

   public final void render(ScaledGraphics g) {
      // isHidden2 forces drawing even when the actor is outside the view.
      if(gameScreen.isInView(this.posX - this.width / 2, this.posY - this.height, this.width, this.height) || this.isHidden2) {
         this.paintStatus(g);
         if(this.bodyVariant == 1) {
            this.paintBody(g, this.drawLayer);
         } else if(this.bodyVariant == 2) {
            try {
               TimedEntry frame = loadFrame(this.imageId);
               int action;
               // A state with no row in boneFrames falls back to row 0 and restarts the frame.
               if((action = this.state) > this.boneFrames.length - 1) {
                  action = 0;
                  this.frameIndex = 0;
               }

               if(this.frameIndex > this.boneFrames[action].length - 1) {
                  this.frameIndex = 0;
               }

               if(this.frameCols < 2) {
                  this.frameIndex = 0;
               }

               ResourceImage image;
               if((image = frame.item) != null) {
                  // Width comes from ResourceImage.tilesWide of the sheet, and height is its
                  // tilesHigh result divided by frameCols; for 120 with 4 frames that is 30.
                  if(this.width != ResourceImage.tilesWide(image.image)) {
                     this.width = ResourceImage.tilesWide(image.image);
                  }

                  if(this.height != ResourceImage.tilesHigh(image.image) / this.frameCols) {
                     this.height = ResourceImage.tilesHigh(image.image) / this.frameCols;
                  }

                  if(gameScreen.isInView(this.posX - this.width / 2, this.posY - this.height, this.width, this.height) || this.isHidden2) {
                     int row = this.boneFrames[action][this.frameIndex];
                     // Type 6 ignores boneFrames and moves one row every 4 frames: frameCount 13
                     // with 3 frames gives 13 / 4 % 3 = 0.
                     if(this.bodyType == 6) {
                        row = canvas.frameCount / 4 % this.frameCols;
                     }

                     // The row index times height picks the frame; facing 2 passes transform 2 and
                     // any other facing passes 0.
                     g.drawImageRegion(image, 0, row * this.height, this.width, this.height, this.facing == 2?2:0, this.posX + this.drawOffsetX, this.posY + this.drawOffsetY, 33);
                     // For serverId 48 the item panel's amount is drawn above the sprite.
                     if(this.serverId == 48) {
                        Font.renderer.drawString(g, (new StringBuffer(String.valueOf(canvas.itemPanelA.amount))).toString(), this.posX, this.posY - this.height + 7, 2);
                     }

                     this.paintName(g, this.drawLayer);
                  }
               }
            } catch (Exception e) {
               (new StringBuffer("err paint npc:")).append(this.frameIndex).append(":").append(this.state).toString();
            }

            // Runs for variant 2 only, after the try, even when drawing threw.
            super.render(g);
         }
      }
   }

   /**
    * Draws the base icon, then the overlay sheet from cache7k over it once that image has loaded.
    */
   public final void paintIcon(ScaledGraphics g, int x, int y) {
      super.paintIcon(g, x, y);

      TimedEntry overlay;
      if((overlay = loadFrame(this.overlayId)).item != null) {
         g.drawImage(overlay.item, x, y, 36);
      }
   }

   /**
    * Event 10 starts a talk; any other event cancels the player's interaction.
    */
   public final void onEvent(int event) {
      if(event == 10) {
         this.onTalk();
      } else {
         gameScreen.player.cancelInteraction();
      }

   }

   /**
    * Handles a touch as event 10, then clears the first touchEnded flag.
    */
   public final void onTick() {
      this.onEvent(10);
      canvas.touchEnded[0] = false;
   }

   /**
    * Nothing happens unless the monster is awake and the item panel is closed. For type 2 the
    * player is linked to this monster and its menu opens after the base talk.
    */
   public final void onTalk() {
      if(this.isAwake && !canvas.itemPanelA.isOpen()) {
         super.onTalk();
         if(this.type == 2) {
            Actor.linkTarget(gameScreen.player, this);
            this.openNpcMenu();
         }
      }
   }

   public static void clears() {
   }

   static {
      Static.regClass(66);
      cinitclone();
   }
}

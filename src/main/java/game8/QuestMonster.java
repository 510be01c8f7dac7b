/*
 * Quest objects placed in the world as entities, built from QuestObjective definitions held in the
 * static catalog and looked up by questId. Each frame update() runs physics, then either character
 * logic (pkFlag 1) or a per-npcCode behaviour (pkFlag 2), and drawOverlay() paints the
 * definition's sprite strip. engage() decides, once the local player is within aggroRange, whether
 * to show a requirement notice, a confirm dialog or a progress timer, and setState() reports picks
 * to the server. cinitclone() and clears() set and reset the shared static state.
 */
package game8;

public final class QuestMonster extends GameEntity {
   /**
    * Shared list of QuestObjective definitions; findDefById scans it linearly, so it must be
    * filled before any object is built or drawn.
    */
   public static ItemList catalog;
   /**
    * Distance below which engage() reacts to the local player; cinitclone sets it to 30 and clears
    * sets it to 0.
    */
   public static int aggroRange;
   /**
    * A value of -1 means no extra overlay sprite; see setSpriteId.
    */
   private short spriteId = -1;
   private FrameSprite sprite;
   /**
    * Used by the npcCode 7 flyer: becomes true once the upward launch has peaked, switching
    * update() to the steady climb.
    */
   private boolean chasing = false;
   /**
    * Sprite drawn by drawMarker at the spawn point of entity 6; loaded lazily and released when
    * that entity is gone.
    */
   private static FrameSprite marker;
   /**
    * Tick counter for npcCode 10; after 100 ticks the object follows cameraX and rises one pixel
    * every second tick.
    */
   private int idleTicks12 = 0;

   static {
      Static.regClass(16);
      cinitclone();
   }

   public static void cinitclone() {
      catalog = new ItemList("MainMonster VecCatalogyObjQuest");
      aggroRange = 30;
      marker = null;
   }

   /**
    * Every quest object starts facing direction 0, motionless, with 100 hp, mp and defense and
    * move speed 5. pkFlag 1 loads character data from description; otherwise the body is 30x30 and
    * the action frames come from the definition's flag, so findDefById(serverId) must find an
    * entry here or a NullPointerException follows.
    */
   private QuestMonster(int serverId, int objectId, byte pkFlag, byte npcCode, String name, byte extra, String description, int x, int y) {
      super(objectId, (byte)7, name, (byte)0, (byte)0, x, y, 3, 16);
      this.serverId = serverId;
      this.pkFlag = pkFlag;
      this.npcCode = npcCode;
      this.setFacing(0);
      this.velX = 0;
      this.velY = 0;
      this.isFalling = false;
      this.isGrounded = false;
      this.isJumping = false;
      this.isAttacking = false;
      this.actionState = 0;
      this.maxHp = 100;
      this.hp = 100;
      this.defense = 100;
      this.mp = 100;
      this.strength = 0;
      this.moveSpeed = 5;
      if(pkFlag == 1) {
         this.loadCharacter(description);
      } else {
         this.height = 30;
         this.width = 30;
         this.spriteParts = TileTables.getActionFrames(findDefById(serverId).flag);
      }

      this.moveMode = 0;
      this.isActive = true;
   }

   /**
    * Returns the first catalog entry whose questId matches, or null; with duplicate ids the later
    * entries are never found.
    */
   public static QuestObjective findDefById(int objectId) {
      for(int i = 0; i < catalog.size(); ++i) {
         QuestObjective def;
         if((def = (QuestObjective)catalog.get(i)).questId == objectId) {
            return def;
         }
      }

      return null;
   }

   /**
    * Returns null when defId has no definition. Otherwise the definition's questId becomes the
    * entity's serverId, the caller's serverId becomes its objectId, and the definition's kind and
    * flag become pkFlag and npcCode.
    */
   public static QuestMonster createMonster(int serverId, int defId, int x, int y) {
      QuestObjective objMonster;
      if((objMonster = findDefById(defId)) == null) {
         new StringBuffer("err: createObjquest null:").append(defId);
         return null;
      } else {
         return new QuestMonster(objMonster.questId, serverId, objMonster.kind, objMonster.flag, objMonster.title, (byte)0, objMonster.description, x, y);
      }
   }

   public final byte getObjectType() {
      return 5;
   }

   public final void update() {
      // Dead entities skip physics, behaviour and the chat timer entirely.
      if(!this.isDead) {
         super.update();
         this.updateMovement(false, false);
         // pkFlag 1 behaves as a character, pkFlag 2 runs the npcCode logic below, and any other
         // pkFlag only gets the base update and the chat timer.
         if(this.pkFlag == 1) {
            this.updateCharacter();
         } else if(this.pkFlag == 2) {
            QuestMonster monster;
            ++(monster = this).animFrame;
            // npcCode 11 picks its action from the tile beneath it and its health each frame.
            if(monster.npcCode == 11) {
               monster.decideAction();
            } else if(monster.npcCode == 10) {
               ++monster.idleTicks12;
               if(monster.idleTicks12 > 100) {
                  monster.posX = GameScreen4.cameraX;
                  if(monster.idleTicks12 % 2 == 0) {
                     --monster.posY;
                  }
               }

               if(monster.posY < -20 || monster.posX < -20) {
                  monster.hasBuff = true;
               }
            } else if(monster.npcCode == 7) {
               // npcCode 7 with serverId 6 flies away while godbirdTeleports has entries and
               // returns to its spawn point once the list is empty.
               if(monster.serverId == 6) {
                  if(CompanionEffect.godbirdTeleports.size() > 0) {
                     // Launch phase: faces the first teleport's owner and jumps with velY -4. In
                     // action 1, velY gains 1 per frame, so from -4 it reaches 0 after four
                     // increments and chasing switches on; velX also grows by dir each frame.
                     if(!monster.chasing) {
                        int dir = 0;
                        CompanionEffect effect;
                        if((effect = (CompanionEffect)CompanionEffect.godbirdTeleports.get(0)) != null && effect.owner != null) {
                           if(effect.owner.posX < monster.posX) {
                              dir = -1;
                              monster.setFacing(2);
                           } else if(effect.owner.posX > monster.posX) {
                              dir = 1;
                              monster.setFacing(0);
                           }
                        }

                        if(monster.actionState != 1) {
                           if(monster.pendingChat == null) {
                              monster.pendingChat = Strings.departChat;
                           }

                           monster.setAction(1);
                           monster.velY = -4;
                           monster.velX = dir;
                        }

                        if(monster.actionState == 1) {
                           ++monster.velY;
                           monster.velX += dir;
                           if(monster.velY == 0) {
                              monster.chasing = true;
                           }
                        }
                     } else {
                        // Climb phase: velY falls by 2 every frame, and the object hides once it
                        // is 30 pixels above the left menu's top.
                        monster.velY -= 2;
                        if(monster.posY < GameScreen3.leftMenu.top - 30) {
                           monster.isVisible = false;
                        }
                     }
                  } else {
                     // Return phase: faces the spawn point, reappears 30 pixels above the left
                     // menu top if it was hidden, then moves toward spawn.
                     if(monster.spawnX < monster.posX) {
                        monster.setFacing(2);
                     } else {
                        monster.setFacing(0);
                     }

                     if(!monster.isVisible) {
                        monster.posX = monster.spawnX;
                        monster.posY = GameScreen3.leftMenu.top - 30;
                        monster.isVisible = true;
                     }

                     if(monster.posX != monster.spawnX || monster.posY != monster.spawnY) {
                        monster.moveTowards(monster.spawnX, monster.spawnY, 1);
                        // Within 5 pixels on an axis the position snaps to spawn on that axis and
                        // the velocity on that axis stops.
                        if(MathUtil.abs(monster.posX - monster.spawnX) <= 5) {
                           monster.velX = 0;
                           monster.posX = monster.spawnX;
                        }

                        if(MathUtil.abs(monster.posY - monster.spawnY) <= 5) {
                           monster.velY = 0;
                           monster.posY = monster.spawnY;
                        }
                     }

                     // Snapping both axes also clears chasing, so the next teleport entry starts a
                     // fresh launch.
                     if(MathUtil.abs(monster.posX - monster.spawnX) <= 5 && MathUtil.abs(monster.posY - monster.spawnY) <= 5) {
                        monster.posX = monster.spawnX;
                        monster.posY = monster.spawnY;
                        monster.velY = 0;
                        monster.velX = 0;
                        monster.chasing = false;
                     }

                     // At rest on spawn: while isBlocked it plays action 2 and falls back to
                     // action 0 when the frames run out; otherwise it stays in action 0.
                     if(monster.posX == monster.spawnX && monster.posY == monster.spawnY) {
                        if(monster.isBlocked) {
                           if(monster.actionState != 2) {
                              monster.setAction(2);
                           }

                           if(monster.animFrame > monster.spriteParts[2].length - 1) {
                              monster.setAction(0);
                           }
                        } else {
                           monster.setAction(0);
                        }
                     }
                  }
               }
            } else {
               // All other npcCodes use the generic AI, refresh their bounds and run the death
               // handler while in action 6.
               monster.updateAi();
               monster.updateBounds(monster.posX, monster.posY, monster.width, monster.height);
               if(monster.actionState == 6) {
                  monster.handleDeath();
               }
            }

            // The velocities set above are applied once per frame for every pkFlag 2 object.
            monster.move(monster.velX, monster.velY);
            postUpdate();
         }

         // Every 10 to 15 seconds a non-empty default chat is queued unless a name bubble is
         // showing; nextEventTime moves forward either way.
         if(!this.defaultChat.equals("") && GameScreen2.frameTimeMillis - this.nextEventTime > 0L) {
            this.nextEventTime = GameScreen2.frameTimeMillis + (long)MathUtil.randomRange(10000, 15000);
            if(this.nameBubble == null) {
               this.pendingChat = this.defaultChat;
            }
         }

      }
   }

   /**
    * Rebuilds the overlay sprite only when the id changes; a negative id removes it.
    */
   public final void setSpriteId(short id) {
      if(this.spriteId != id) {
         this.spriteId = id;
         if(id >= 0) {
            this.sprite = new FrameSprite(this.spriteId);
         } else {
            this.sprite = null;
         }
      }
   }

   public final void drawOverlay(ScaledGraphics g) {
      // Nothing is drawn unless the body's box is on screen or forceVisible is set.
      if((GameScreen4.isInView(this.posX - this.width / 2, this.posY - this.height, this.width, this.height) || this.forceVisible)) {
         this.paintShadow(g);
         body: {
            if(this.pkFlag == 1) {
               this.drawCharacter(g, this.moveMode);
            } else if(this.pkFlag == 2) {
               GameEntity entity = this;

               try {
                  // break body also skips super.drawOverlay, but the overlay sprite below still
                  // draws.
                  if(entity.isDead) {
                     break body;
                  }

                  QuestObjective def;
                  // The sprite strip comes from the definition's mapId; a missing definition
                  // throws here and is caught and logged below.
                  TimedHolder holder = QuestObjective.loadSprite((def = findDefById(entity.serverId)).mapId);
                  int action;
                  // An action beyond the frame tables falls back to action 0 and frame 0.
                  if((action = entity.actionState) > entity.spriteParts.length - 1) {
                     entity.animFrame = action = 0;
                  }

                  boolean loop = true;
                  // npcCode 9 in action 2 holds its last frame instead of looping.
                  if(entity.npcCode == 9 && entity.actionState == 2) {
                     loop = false;
                  }

                  if(loop) {
                     if(entity.animFrame > entity.spriteParts[action].length - 1) {
                        entity.animFrame = 0;
                     }
                  } else if(entity.animFrame > entity.spriteParts[action].length - 1) {
                     entity.animFrame = entity.spriteParts[action].length - 1;
                  }

                  // A strip with fewer than 2 frames always shows frame 0.
                  if(def.count < 2) {
                     entity.animFrame = 0;
                  }

                  // Nothing is drawn until the image is loaded. After that, width is the strip
                  // width and height is one frame, the image height divided by def.count; for
                  // example a 30x120 image with count 4 gives 30x30 frames.
                  if(holder.ref != null) {
                     if(entity.width != GameImage.getImageWidth(holder.ref.image)) {
                        entity.width = GameImage.getImageWidth(holder.ref.image);
                     }

                     if(entity.height != GameImage.getImageHeight(holder.ref.image) / def.count) {
                        entity.height = GameImage.getImageHeight(holder.ref.image) / def.count;
                     }

                     if(GameScreen4.isInView(entity.posX - entity.width / 2, entity.posY - entity.height, entity.width, entity.height) || entity.forceVisible) {
                        int frame = entity.spriteParts[action][entity.animFrame];
                        // npcCode 6 ignores the action table and cycles through all frames, one
                        // step every 4 game ticks.
                        if(entity.npcCode == 6) {
                           frame = GameScreen2.gameTick / 4 % def.count;
                        }

                        // Facing 2 uses transform 2, a mirrored frame. Anchor 33 combines the MIDP
                        // HCENTER and BOTTOM flags, which matches the box tested by isInView.
                        g.drawRegion(holder.ref, 0, frame * entity.height, entity.width, entity.height, entity.facingDir == 2?2:0, entity.posX + entity.offsetX, entity.posY + entity.offsetY, 33);
                        entity.drawInfo(g, entity.moveMode);
                     }
                  }
               } catch (Exception e) {
                  e.printStackTrace();
                  new StringBuffer("err paint objQuest:").append(entity.animFrame).append(":").append(entity.actionState).append(":");
               }

               super.drawOverlay(g);
            }
         }

         // The overlay sprite advances one frame every 3 ticks; if its image is not ready, the
         // sprite is rebuilt and drawn on a later frame.
         if(this.spriteId >= 0) {
            if(this.sprite != null && this.sprite.image != null) {
               this.sprite.drawFrameNoOffset(GameScreen2.gameTick / 3 % this.sprite.frameCount, this.posX, this.posY, 0, 33, g);
            } else {
               this.sprite = new FrameSprite(this.spriteId);
            }
         }

      }
   }

   /**
    * Draws the definition's level sprite at the given point and, like drawOverlay, needs a
    * definition for serverId.
    */
   public final void paintAt(ScaledGraphics g, int x, int y) {
      super.paintAt(g, x, y);
      findDefById(this.serverId);
      TimedHolder holder;
      if((holder = QuestObjective.loadSprite(findDefById(this.serverId).level)).ref != null) {
         g.drawImage(holder.ref, x, y, 36);
      }

   }

   /**
    * Runs the same checks as engage, then clears keyPressed[0].
    */
   public final void reset() {
      this.engage();
      GameScreen2.keyPressed[0] = false;
   }

   public final void onTimer(int state) {
      this.engage();
   }

   /**
    * If the damageNumber requirement is above Player.bonusB, only a notice is shown. Otherwise,
    * unless npcCode 9 is already in action 2, a player within aggroRange with neither side casting
    * gets a confirm dialog showing damageNumber (when no dialog is open). Without a requirement
    * the player instead starts a progress of rewardId*100+20 (rewardId 3 gives 320) and state 0 is
    * sent.
    */
   public final void engage() {
      super.engage();
      if(!this.isDeadState) {
         if(this.damageNumber > 0 && Player.bonusB < this.damageNumber) {
            GameScreen2.infoDialog.show(Strings.requirementNotMet, GameScreen4.localPlayer, false);
         } else if(this.npcCode != 9 || this.actionState != 2) {
            if(distance(this.posX, this.posY, GameScreen4.localPlayer.posX, GameScreen4.localPlayer.posY) < aggroRange && !this.isCasting && !GameScreen4.localPlayer.isCasting) {
               if(this.damageNumber > 0) {
                  if(GameScreen2.currentDialog == null) {
                     GameScreen2.confirmDialog.show(this, this.displayName, (new StringBuffer()).append(this.damageNumber).toString());
                  }

               } else {
                  GameScreen4.localPlayer.startProgress(true, findDefById(this.serverId).rewardId * 100 + 20, this);
                  this.setState((byte)0);
               }
            }
         }
      }
   }

   /**
    * Every state change is sent to the server with objectId; state 1 disables the object and
    * clears the target, and any other value re-enables it.
    */
   public final void setState(byte state) {
      super.setState(state);
      NetCommands.getInstance().sendPickObject((int)state, this.objectId);
      if(state == 1) {
         this.setEnabled(false);
         GameScreen4.setTarget((GameEntity)null);
      } else {
         this.setEnabled(true);
      }

   }

   /**
    * Finds the type-7 entity with id 6 and draws the marker at its spawn point, shifted down by
    * offsetY plus 16, using row 0 of tablesEight clamped to its last entry. A missing image starts
    * a load and the marker draws on a later frame; without the entity the marker is released.
    */
   public static void drawMarker(ScaledGraphics g) {
      GameEntity entity;
      if((entity = (QuestMonster)GameEntity.findEntity(6, (byte)7)) != null) {
         if(marker != null && marker.image != null) {
            byte[][] table = MonsterDef.tablesEight;
            int frameIndex = entity.animFrame;
            if(entity.animFrame > table[0].length - 1) {
               frameIndex = table[0].length - 1;
            }

            byte frame = table[0][frameIndex];
            int markerX = entity.spawnX;
            int markerY = entity.spawnY + entity.offsetY + 16;
            marker.drawFrameNoOffset(frame, markerX, markerY, 0, 33, g);
         } else {
            marker = SpriteObject.loadTiles("/misc/", "caykhe", 4);
         }
      } else {
         marker = null;
      }
   }

   /**
    * On tile type 3 it stands grounded, with bodyOffsetY 8 on every tenth tick and 7 otherwise.
    * Elsewhere the action follows health: 25 to 75 percent gives action 2, below 25 gives action
    * 3, above 75 gives action 0. For example hp 40 of maxHp 80 is 50 percent, so action 2.
    * Exceptions are ignored.
    */
   private void decideAction() {
      try {
         int tile;
         if((tile = SaveManager.getTileType(this.posX, this.posY)) == 3) {
            this.isGrounded = true;
            if(GameScreen2.gameTick % 10 == 0) {
               this.bodyOffsetY = 8;
            } else {
               this.bodyOffsetY = 7;
            }

         } else {
            int percent;
            if((percent = this.hp * 100 / this.maxHp) >= 25 && percent <= 75) {
               this.setAction(2);
            } else if(percent < 25) {
               this.setAction(3);
            } else {
               this.setAction(0);
            }
         }
      } catch (Exception e) {
         ;
      }
   }

   /**
    * Releases the static catalog and marker; cinitclone must run again before any lookup, because
    * findDefById would fail on a null catalog.
    */
   public static void clears() {
      catalog = null;
      aggroRange = 0;
      marker = null;
   }
}

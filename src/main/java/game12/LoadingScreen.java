/*
 * Shows a transition screen with its own hero and eight monsters while the game moves to another
 * screen or connects to the world. The constructor loads character part data once, preferring a
 * saved copy over the bundled resource. switchTo builds the actors and picks one of three views,
 * tick advances a wait timer capped at waitLimit and drives movement, a percentage or a sprite
 * animation, and render draws the chosen view with a blinking status label. endRound removes the
 * actors and shows parentScreen. Most state is static and shared; resetStatics nulls the arrays,
 * so initStatics must run again before the next switchTo.
 */
package game12;

import game.com.team.sttt3.GameCanvas;
import game.com.team.sttt3.GameMidlet;

import java.io.DataInputStream;

public final class LoadingScreen extends MainScreen {
   /**
    * Hero id and base of the monster ids, so the monsters get ids -999 to -992 and names
    * "mon:-999" to "mon:-992".
    */
   private int baseId = -999;
   private static Character hero = null;
   private static Monster[] monsters = null;
   private static int[][] spawnPoints = null;
   /**
    * Per-monster index into spawnPoints; it starts at the monster's own slot and steps down toward
    * 0, choosing where that monster walks.
    */
   private int[] monsterLanes = new int[8];
   /**
    * Ticks since each monster's last lane step; a step happens at waitLimit / 2 = 22.
    */
   private int[] laneCooldowns = new int[8];
   private MainScreen nextScreen;
   private int hudX;
   private int hudY;
   /**
    * Ticks since switchTo, saturating at waitLimit, so the ">= waitLimit" exit checks stay true
    * once reached.
    */
   private int timer;
   private static byte showCount;
   private long startTime;
   private int mapOffsetX;
   private int waitLimit = 44;
   /**
    * Set while the client is not ready, so the first ready tick calls resetConnection exactly
    * once.
    */
   private static boolean musicPending;
   public static boolean musicOn;
   public static boolean autoExit;
   private static boolean tutorialMode;
   private static boolean canLeave;
   private static boolean battleStarted;
   public static byte mode;
   private int animTick = 0;
   private int animCounter;
   private int pose;
   private int poseOffsetY;
   private int nextAnimThreshold;
   /**
    * Percentage shown on the loading view; percentProgress eases toward it in tick.
    */
   public static int percentTarget;
   private static int percentProgress;

   static {
      // The static block fills the shared arrays at class load, so switchTo can index monsters and
      // spawnPoints on a fresh instance.
      Static.regClass(39);
      initStatics();
   }

   public static void initStatics() {
      monsters = new Monster[8];
      spawnPoints = ArrayUtils.newSlotArray(8, 2);
      showCount = 0;
      musicPending = true;
      musicOn = false;
      canLeave = true;
      battleStarted = false;
   }

   public LoadingScreen() {
      // Part data is loaded only while CharPartLoader.parts is null; each part prefers the saved
      // reader and falls back to the bundled resource, whose available() count is passed as the
      // byte length. Fallback errors are swallowed and outer errors are only printed, so
      // construction always finishes.
      try {
         ImageTable.loadBigImages();
         if(CharPartLoader.parts == null) {
            DataInputStream stream;
            if((stream = SaveManager.openReader("charPart")) != null) {
               CharPartLoader.loadParts(stream, false);
            } else {
               try {
                  int available = (stream = GameMidlet.openResource("/chardata/Sttt_PART_part")).available();
                  CharPartLoader.parseParts(stream, available);
               } catch (Exception e) {
                  ;
               }
            }

            if((stream = SaveManager.openReader("datacharImage")) != null) {
               CharPartLoader.loadCharImages(stream, false);
            } else {
               try {
                  int available = (stream = GameMidlet.openResource("/chardata/Sttt_PART_image")).available();
                  CharPartLoader.readImageBytes(stream, available);
               } catch (Exception e) {
                  ;
               }
            }
         }
      } catch (Exception e) {
         Exception error = e;
         e.printStackTrace();
      }

      // The new Mover acts as the camera: tick eases it and render translates by its posX/posY.
      MainScreen.rightCommand = new Mover();
      MainGameScreen.sidePanel.setView(0, -1, (byte)0);
      hudX = GameCanvas.centerX;
      // The label sits 30 px above the bottom; handleClicks accepts taps in a full-width band from
      // hudY - 15 to hudY + 15.
      hudY = GameCanvas.screenHeight - 30;
   }

   /**
    * Spreads the eight slots one eighth of the screen apart at the hero's height: with the hero at
    * x 400 and a 240-wide screen, x runs 416, 446, … 626. It reads hero.posX, so the hero must
    * already be placed.
    */
   private static void resetTimer() {
      for(int index = 0; index < spawnPoints.length; ++index) {
         spawnPoints[index][0] = hero.posX + 16 + index * GameCanvas.screenWidth / spawnPoints.length;
         spawnPoints[index][1] = hero.posY;
      }

   }

   /**
    * Order matters: state is cleared and memory released before the hero and monsters are created,
    * and resetTimer runs only after the hero's final position is set.
    */
   public final void switchTo(MainScreen screen) {
      ++showCount;
      MainGameScreen.closeDialog("LoadingScreen Show");
      super.switchTo(screen);
      GameScreen.releaseMemory(1);
      this.startTime = MainGameScreen.frameTime;
      MainGameScreen.packetHandler.resetState();
      ObjectGroups.removeGroups();
      this.nextScreen = screen;
      // A null target means loading into the world: parentScreen becomes the world screen, the
      // server connection starts, and tick later waits on LoginScreen.loginPending instead of
      // nextScreen.
      if(screen == null) {
         parentScreen = MainGameScreen.worldScreen;
         MainGameScreen.connectServer();
      }

      this.timer = 0;
      canLeave = false;
      hero = new Character(this.baseId, new StringBuffer("pl:").append(this.baseId).toString(), (byte)0, (byte)0, 25 * TileMap2.tileSize, 16 * TileMap2.tileSize);
      hero.setStatAttack((short)0, (short)4, (short)5, (short)6, (short)3, (short)1);
      hero.weapon = new SkillInfo((short)0, 25);
      GameScreen.addObject(hero);
      // With a main player, the hero is set up against it, placed again at tile (25, 16), and
      // given a weapon by classId (4, 3, 2 or any other); the weapon's skillPoints later serves as
      // the hero's horizontal attack range in tick.
      if(GameScreen.mainPlayer != null) {
         Actor.setupTarget("", hero, GameScreen.mainPlayer);
         hero.resetMoveTarget();
         hero.posX = 25 * TileMap2.tileSize;
         hero.posY = 16 * TileMap2.tileSize;
         hero.desiredX = hero.posX;
         hero.desiredY = hero.posY;
         if(GameScreen.mainPlayer.classId == 4) {
            hero.weapon = new SkillInfo((short)3, 100);
         } else if(GameScreen.mainPlayer.classId == 3) {
            hero.weapon = new SkillInfo((short)2, 25);
         } else if(GameScreen.mainPlayer.classId == 2) {
            hero.weapon = new SkillInfo((short)1, 100);
         } else {
            hero.weapon = new SkillInfo((short)0, 25);
         }

         hero.dying = GameScreen.mainPlayer.dying;
      }

      hero.spawned = true;
      resetTimer();

      for(short index = 0; index < monsters.length; ++index) {
         // slot 6 spawns monster type 10
         short type = index;
         // Kind stays 1 except slots 4, 6 and 7, which get kind 6; every slot but 6 uses its own
         // index as type.
         int kind = 1;
         if(index == 6) {
            type = 10;
            kind = 6;
         }

         if(index == 4 || index == 7) {
            kind = 6;
         }

         // Each monster starts at its own spawn slot with id baseId + index.
         monsters[index] = new AggressiveMonster(type, (short)(this.baseId + index), (byte)0, (byte)kind, new StringBuffer("mon:").append(this.baseId + index).toString(), spawnPoints[index][0], spawnPoints[index][1], 10, 10, (short)5, (short)1, (byte)-1);
         monsters[index].setAnimation(2);
         monsters[index].aiState = 4;
         Actor actor = monsters[index];
         monsters[index].hitWidth = 10;
         actor.hitHeight = 10;
         GameScreen.addObject(monsters[index]);
         // The lane starts equal to the slot, so a monster first walks toward its own spawn point.
         this.monsterLanes[index] = index;
         monsters[index].spawned = true;
      }

      // Camera x puts the screen center halfway between the hero and slot 1: hero 400, slot 1 at
      // 446, centerX 120 gives 400 + 23 - 120 = 303.
      this.mapOffsetX = hero.posX + MathUtil.abs(hero.posX - spawnPoints[1][0]) / 2 - GameCanvas.centerX;
      MainScreen.rightCommand.setBounds(MainGameScreen.sidePanel.width, GameCanvas.screenHeight, this.mapOffsetX, hero.posY - GameCanvas.centerY);
      // A player in battle gets the animation view with manual exit; otherwise, or with no player,
      // the screen exits on its own once the timer is full.
      if(GameScreen.mainPlayer != null) {
         if(GameScreen.mainPlayer.inBattle) {
            this.animTick = 0;
            tutorialMode = true;
            autoExit = false;
         } else {
            tutorialMode = false;
            autoExit = true;
            hero.setMode(0);
         }
      } else {
         tutorialMode = false;
         autoExit = true;
      }

      this.timer = 0;
      GameScreen.releaseMemory(2);
   }

   private void endRound() {
      ObjectGroups.removeGroups();
      GameScreen.removeObject(hero);

      for(short index = 0; index < monsters.length; ++index) {
         if(monsters[index] != null) {
            GameScreen.removeObject(monsters[index]);
         }
      }

      parentScreen.show();
      if(parentScreen == MainGameScreen.mainMenu) {
         TileMap2.waitBriefly();
      }

      this.timer = 0;
   }

   public final void handleAction() {
      super.handleAction();
      // Select leaves only when canLeave is set, but is cleared either way so a held press is not
      // seen again.
      if(MainGameScreen.isSelectHeld()) {
         if(canLeave) {
            this.endRound();
         }

         MainGameScreen.clearSelect();
      }

   }

   public final void handleClicks() {
      super.handleClicks();
      if(MainGameScreen.isTapInRect(0, this.hudY - 15, GameCanvas.screenWidth, 30, 0)) {
         if(MainGameScreen.tapped[0]) {
            if(canLeave) {
               this.endRound();
            }
         }
      }
   }

   public final void tick() {
      super.tick();
      // Network work happens only while the client is ready; losing readiness re-arms musicPending
      // and stops the queue flushing.
      if(GameClient.getInstance().isReady()) {
         if(musicPending) {
            Network.getInstance().resetConnection();
            musicPending = false;
         }

         if(musicOn) {
            Network.getInstance().flushQueue();
         }
      } else {
         musicPending = true;
         musicOn = false;
      }

      ++this.timer;
      if(this.timer > this.waitLimit) {
         this.timer = this.waitLimit;
      }

      // With a target screen the screen counts as started; auto exit needs the main panel idle and
      // 44 ticks, and a player in battle also sends a move with the current mode.
      if(this.nextScreen != null) {
         battleStarted = true;
         if(autoExit && !MainGameScreen.mainPanel.pending && this.timer >= this.waitLimit) {
            this.endRound();
            if(GameScreen.mainPlayer != null && GameScreen.mainPlayer.inBattle) {
               MessageHandler.dispatchMove(GameScreen.mainPlayer.charId, mode, (byte)1);
            }
         }

         // Integer seconds must exceed 15, so memory is freed from 16000 ms after switchTo or at
         // once when hp is 20 or less.
         if(PacketHandler.vitals.getHp() <= 20 || (MainGameScreen.frameTime - this.startTime) / 1000L > 15L) {
            GameScreen.releaseMemory(3);
            GameScreen.releaseMemory(4);
         }
      } else if(LoginScreen.loginPending && this.timer >= this.waitLimit) {
         this.endRound();
         canLeave = true;
         battleStarted = true;
      } else {
         canLeave = false;
         battleStarted = false;
      }

      if(!tutorialMode) {
         if(hero != null) {
            hero.tick();
         }

         // A monster walks toward its lane's spawn x until its cooldown reaches 22; on that tick
         // it does not move but steps one lane lower, stopping at 0. The hero attacks any living
         // monster whose x is within its weapon range.
         if(battleStarted) {
            for(short index = 0; index < monsters.length; ++index) {
               if(monsters[index] != null) {
                  this.laneCooldowns[index]++;
                  if(this.laneCooldowns[index] >= this.waitLimit / 2) {
                     this.monsterLanes[index]--;
                     if(this.monsterLanes[index] < 0) {
                        this.monsterLanes[index] = 0;
                     }

                     this.laneCooldowns[index] = 0;
                  } else {
                     if(this.monsterLanes[index] != -1) {
                        monsters[index].desiredX = spawnPoints[this.monsterLanes[index]][0];
                     }

                     monsters[index].tick();
                     if(MathUtil.abs(hero.posX - monsters[index].posX) <= hero.weapon.skillPoints) {
                        if(!monsters[index].dying) {
                           hero.attack(monsters[index], 0, 20, true);
                        }

                        hero.resetMoveTarget();
                     }

                     // A monster leaving bounds is revived at lane 7, placed 50 px inside the
                     // right edge of the view and 10 px above slot 7, and every other monster's
                     // cooldown is set to 22, so each takes a lane step on its next pass.
                     if(!monsters[index].inBounds) {
                        this.monsterLanes[index] = this.monsterLanes.length - 1;
                        monsters[index].posX = MainScreen.rightCommand.posX + GameCanvas.screenWidth - 50;
                        monsters[index].posY = spawnPoints[this.monsterLanes[index]][1] - 10;
                        monsters[index].desiredX = spawnPoints[this.monsterLanes[index]][0];
                        monsters[index].onRevive(10);

                        for(short other = 0; other < monsters.length; ++other) {
                           if(other != index) {
                              this.laneCooldowns[other] = this.waitLimit / 2;
                           }
                        }
                     }
                  }
               }
            }
         } else if(percentProgress < percentTarget) {
            // Progress moves halfway to the target each tick and snaps once within 2: from 0 to
            // 100 it goes 50, 75, 87, 93, 96, 98, 99, then 100.
            percentProgress = (percentProgress + percentTarget) / 2;
            if(MathUtil.abs(percentProgress - percentTarget) < 2) {
               percentProgress = percentTarget;
            }

            // Reaching 100 sets loginPending, which the no-target branch waits for before leaving.
            if(percentProgress >= 100) {
               LoginScreen.loginPending = true;
            } else {
               LoginScreen.loginPending = false;
            }
         }
      }

      // With the panel open the pose cycles 0–3, changing every 3 ticks. Otherwise the view waits
      // a random 5–10 ticks, then plays the back sprite's frames at 3 ticks each, with vertical
      // offsets 0, 5 and 14. After the last frame, or if the sprite is not loaded, it picks a new
      // wait and resets the counters.
      if(battleStarted && tutorialMode) {
         boolean animating = false;
         if(MainGameScreen.mainPanel.isOpen()) {
            this.pose = this.animTick / 3 % 4;
         } else {
            if(this.nextAnimThreshold > 10) {
               this.nextAnimThreshold = MathUtil.randomRange(5, 10);
            }

            if(this.animTick >= this.nextAnimThreshold) {
               if(TeleportEffect.backSprite == null || TeleportEffect.backSprite.frames == null) {
                  animating = false;
               } else {
                  ++this.animCounter;
                  if(this.animCounter / 3 < TeleportEffect.backSprite.frameCount) {
                     animating = true;
                     this.pose = this.animCounter / 3 % TeleportEffect.backSprite.frameCount;
                     this.poseOffsetY = this.pose == 0?0:(this.pose == 1?5:14);
                  } else {
                     animating = false;
                  }
               }

               if(!animating) {
                  this.nextAnimThreshold = MathUtil.randomRange(5, 10);
                  this.animCounter = 0;
                  this.animTick = 0;
               }
            } else {
               this.pose = 0;
               this.poseOffsetY = 0;
            }
         }

         ++this.animTick;
      }

      // On the loading view each living monster chases a home point 10 px left of the camera, so
      // the row scrolls leftward; render wraps the ones that pass the left edge.
      if(!battleStarted) {
         for(short index = 0; index < monsters.length; ++index) {
            if(monsters[index] != null && !monsters[index].isDead()) {
               monsters[index].aiState = 2;
               monsters[index].homeX = MainScreen.rightCommand.posX - 10;
               monsters[index].updateChase();
               monsters[index].tick();
            }
         }
      }

      // The camera eases toward the fixed mapOffsetX and the hero's height.
      MainScreen.rightCommand.setTarget(this.mapOffsetX, hero.posY - GameCanvas.centerY);
      MainScreen.rightCommand.animate();
      ObjectGroups.updateGroups();
   }

   /**
    * Vertical bob for the back-sprite view: poses 1 and 2 lift the hero 2 px.
    */
   private int poseOffsetA() {
      int offset = 0;
      if(this.pose == 1) {
         offset = -2;
      } else if(this.pose == 2) {
         offset = -2;
      }

      return offset;
   }

   /**
    * Bob for the panel-open view: poses 0 to 3 give 0, -1, -2, -1, matching its four-pose cycle.
    */
   private int poseOffsetB() {
      int offset = 0;
      if(this.pose == 1) {
         offset = -1;
      } else if(this.pose == 2) {
         offset = -2;
      } else if(this.pose == 3) {
         offset = -1;
      }

      return offset;
   }

   public final void render(ScaledGraphics graphics) {
      super.render(graphics);
      graphics.setColor(-15463396);
      graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      String label;
      if(!battleStarted) {
         // World drawing is offset by the camera; applyCamera restores it before text is drawn.
         graphics.translate(-MainScreen.rightCommand.posX, -MainScreen.rightCommand.posY);

         for(short index = 0; index < monsters.length; ++index) {
            if(monsters[index] != null && !monsters[index].isDead()) {
               // monsters that scrolled off the left edge are queued again behind the previous one
               if(monsters[index].posX < MainScreen.rightCommand.posX) {
                  // Slot 0 wraps behind slot 7, the others behind the slot before them. With the
                  // right edge at 540, a predecessor at 520 puts the monster at 568, while one at
                  // 400 puts it at the edge, 540.
                  if(index != 0) {
                     if(monsters[index - 1].posX + 48 >= MainScreen.rightCommand.posX + GameCanvas.screenWidth) {
                        monsters[index].posX = monsters[index - 1].posX + 48;
                     } else {
                        monsters[index].posX = MainScreen.rightCommand.posX + GameCanvas.screenWidth;
                     }
                  } else if(monsters[monsters.length - 1].posX + 48 >= MainScreen.rightCommand.posX + GameCanvas.screenWidth) {
                     monsters[0].posX = monsters[monsters.length - 1].posX + 48;
                  } else {
                     monsters[0].posX = MainScreen.rightCommand.posX + GameCanvas.screenWidth;
                  }
               }

               monsters[index].render(graphics);
            }
         }

         MainGameScreen.applyCamera(graphics);
         if(percentTarget > 0) {
            Fonts.defaultFont.drawText(graphics, new StringBuffer(String.valueOf(percentProgress)).append("%").toString(), GameCanvas.centerX, GameCanvas.centerY + 19, 2);
         }
      } else if(!tutorialMode) {
         graphics.translate(-MainScreen.rightCommand.posX, -MainScreen.rightCommand.posY);
         ObjectGroups.groupA.drawAll(graphics);
         if(hero != null) {
            hero.draw(graphics, -1);
         }

         for(short index = 0; index < monsters.length; ++index) {
            if(monsters[index] != null) {
               monsters[index].render(graphics);
            }
         }

         ObjectGroups.groupB.drawAll(graphics);
         MainGameScreen.applyCamera(graphics);
      } else if(hero != null) {
         if(MainGameScreen.mainPanel.isOpen()) {
            if(hero.dying) {
               // A dying hero is forced to animIndex 9.
               hero.animIndex = 9;
               hero.posX = GameCanvas.centerX + (hero.facing == 0?12:-12);
               hero.posY = GameCanvas.centerY - 27 + this.poseOffsetB();
            } else {
               hero.posX = GameCanvas.centerX + (hero.facing == 0?12:-12);
               hero.posY = GameCanvas.centerY - 27 + this.poseOffsetB();
            }

            if(TeleportEffect.topSprite != null && TeleportEffect.topSprite.frames != null) {
               TeleportEffect.topSprite.drawFrame(this.pose, GameCanvas.centerX, GameCanvas.centerY, hero.facing, 33, graphics);
            } else {
               TeleportEffect.topSprite = Sidebar.loadTiles("/misc/", "m_thuxaphu_tt", 4);
            }

            hero.draw(graphics, -1);
         } else {
            if(hero.dying) {
               hero.animIndex = 9;
               hero.posX = GameCanvas.centerX;
               hero.posY = GameCanvas.centerY + this.poseOffsetA() + 10;
            } else {
               hero.posX = GameCanvas.centerX + (hero.facing == 0?6:-6);
               hero.posY = GameCanvas.centerY + 34 + this.poseOffsetA() - 5;
            }

            if(TeleportEffect.backSprite != null && TeleportEffect.backSprite.frames != null) {
               TeleportEffect.backSprite.drawFrame(this.pose, GameCanvas.centerX, GameCanvas.centerY + this.poseOffsetY, hero.facing, 33, graphics);
            } else {
               TeleportEffect.backSprite = Sidebar.loadTiles("/misc/", "m_thuxaphu", 3);
            }

            hero.draw(graphics, -1);
            if(!hero.dying) {
               if(TeleportEffect.windSprite != null) {
                  graphics.drawImage(TeleportEffect.windSprite, hero.posX, hero.posY + 5, 33);
               } else {
                  TeleportEffect.windSprite = Sidebar.loadImage("/misc/", "m_thuxaphu_gio");
               }
            }

            if(TeleportEffect.frontSprite != null && TeleportEffect.frontSprite.frames != null) {
               TeleportEffect.frontSprite.drawFrame(this.pose, GameCanvas.centerX, GameCanvas.centerY + this.poseOffsetY, hero.facing, 33, graphics);
            } else {
               TeleportEffect.frontSprite = Sidebar.loadTiles("/misc/", "m_thuxaphu_truoc", 1);
            }
         }
      }

      // Label priority: loadingText before the screen starts, then readyText once leaving is
      // allowed, else waitText. It is skipped on frames where frameCounter is a multiple of 35,
      // which makes it blink.
      label = canLeave?Strings.readyText:Strings.waitText;
      if(!battleStarted) {
         label = Strings.loadingText;
      }

      if(MainGameScreen.frameCounter % 35 != 0) {
         Fonts.defaultFont.drawText(graphics, label, this.hudX, this.hudY, 2);
      }

      MainGameScreen.applyCamera(graphics);
   }

   /**
    * Nulls the shared arrays, so initStatics must run again before another switchTo.
    */
   public static void resetStatics() {
      hero = null;
      monsters = null;
      spawnPoints = null;
      showCount = 0;
      musicPending = false;
      musicOn = false;
      autoExit = false;
      tutorialMode = false;
      canLeave = false;
      battleStarted = false;
      mode = 0;
      percentTarget = 0;
      percentProgress = 0;
   }
}

/*
 * Plays one of two scripted scenes, selected by stageIndex 0 or 1, in which NPCs speak lines from
 * Strings.tutorialLines one after another. enterStage saves the current map data, level and map
 * flag, loads a fixed stage and fills entities with NPCs plus a figure given the player's look.
 * tick then advances the stage's script through scriptStep and moves the camera, while drawPanels
 * paints layers, entities and speech bubbles in depth order. When the last line has closed,
 * resetDelay restores the saved map and switches back to the main screen. Most state is static, so
 * clears wipes it and cinitclone must rebuild it before the class is used again.
 */
package game7;

import game.com.team.sttt2.GameCanvas;

public final class StageScene extends BaseScreen {
   /**
    * Speaker anchor for stage 0's opening dialog; all of its animations are set to -1.
    */
   private static ListScreen headerBar;
   /**
    * Figure styled after the player via Actor.applyLook; stage 0's camera follows it from script
    * step 6 on.
    */
   private static ListScreen footerBar;
   private static MonsterNpc timerButton;
   private static MonsterNpc introPanel;
   private static MonsterNpc leftSlot;
   private static MonsterNpc rightSlot;
   private static MonsterNpc centerSlot;
   private static MonsterNpc goalSlot;
   private static MonsterNpc extraSlot;
   /**
    * The eleven stage-0 NPCs, all added to entities and all facing direction 0.
    */
   private static MonsterNpc[] trackSlots;
   /**
    * Every actor in the scene. tick drops faded entries and reorders the list with
    * MathUtil.sortByY, and drawPanels merges it with layer-4 objects in that order.
    */
   private ItemList entities = new ItemList("vecplayers");
   /**
    * While true, tick snaps the camera instead of scrolling it; only cinitclone sets it true and
    * only clears sets it false.
    */
   private static boolean firstRun;
   /**
    * Set by resetDelay; while true, drawPanels paints only the background and statusText and hides
    * the dialog.
    */
   private static boolean finished;
   /**
    * True when the player's partyMode is 1 or 2. It decides where footerBar starts, whether it
    * speaks and, in stage 0, whether it walks.
    */
   private static boolean hasPartner;
   private String statusText = "";
   private static InGameScreen inGame;
   /**
    * Centre the camera should aim at; tick subtracts half the screen to get the layer's top-left
    * corner.
    */
   private static int cameraX;
   private static int cameraY;
   /**
    * -1 when no scene is running; in that case the switch in tick runs no script.
    */
   public static int stageIndex;
   /**
    * The four saved values are captured by enterStage and put back by resetDelay.
    */
   private static int savedLevel;
   private static byte[] savedState;
   private static byte[] savedData;
   private static byte savedFlag;
   /**
    * Stage 0 sets all four of these as fixed coordinates for placing NPCs and the camera. Stage 1
    * sets only sceneWidth and sceneHeight.
    */
   private int stageWidth;
   private int stageHeight;
   private int sceneWidth;
   private int sceneHeight;
   private Actor focusEntity;
   /**
    * Cursors into entities (A) and layer 4 (B) for the depth merge in drawPanels.
    */
   private int drawIndexA;
   private int drawIndexB;
   private Actor sentinelA = new Actor();
   private static WorldObject currentLayerEntry;
   private static WorldObject sentinelB;
   /**
    * Stage 0's pending SpriteEffects. Each one waits colorA ticks and then becomes effect 155 at
    * its position.
    */
   private ItemList particles = new ItemList();
   /**
    * Script position of the current stage. It moves from n to n+1 once step n's speaker shows its
    * bubble; step n+1 then waits for that bubble to close.
    */
   private int scriptStep = 0;


   public final void show() {
      super.show();
   }

   public final void enterStage(int stage) {
      finished = false;
      GameScreen.followedId = -1;
      stageIndex = stage;
      // Saved so resetDelay can restore the map the player came from.
      savedLevel = Background.level;
      savedState = MapManager.itemMapData;
      savedData = MapManager.mapData;
      savedFlag = MainCanvas.mapStore.mapFlag;
      this.scriptStep = 0;
      int stageId = stage;
      StageScene scene = this;
      this.entities.clear();
      // A null player counts as having no partner.
      if(GameScreen.player != null && (GameScreen.player.partyMode == 2 || GameScreen.player.partyMode == 1)) {
         hasPartner = true;
      } else {
         hasPartner = false;
      }

      if(stageId == 0) {
         MainCanvas.world.load(11, -1, (byte)0);
         Background.loadLevel(10, 0);
         scene.stageWidth = 696;
         scene.stageHeight = 96;
         scene.sceneWidth = 970;
         scene.sceneHeight = 240;
         // Each scripted NPC gets its own negative id.
         introPanel = new MonsterNpc(2, -1000, (byte)1, (byte)0, (short)0, "", (byte)-1, "", (String[])null, "", (ItemList)null, 700, 144, false);
         introPanel.setAnimations((short)0, (short)101, (short)33, (short)21, (short)100, (short)18);
         introPanel.setFacing(2);
         introPanel.canAttack = false;
         scene.entities.add(introPanel);
         timerButton = new MonsterNpc(12, -1001, (byte)2, (byte)0, (short)0, "", (byte)-1, "12,3", (String[])null, "", (ItemList)null, scene.stageWidth, scene.stageHeight, false);
         timerButton.setFacing(2);
         scene.entities.add(timerButton);
         leftSlot = new MonsterNpc(2, -1002, (byte)2, (byte)2, (short)0, "", (byte)-1, "2,4", (String[])null, "", (ItemList)null, 650, 192, false);
         leftSlot.setFacing(0);
         scene.entities.add(leftSlot);
         centerSlot = new MonsterNpc(0, -1003, (byte)1, (byte)0, (short)0, "", (byte)-1, "", (String[])null, "", (ItemList)null, 680, 144, false);
         centerSlot.setFacing(0);
         centerSlot.setAnimations((short)322, (short)103, (short)33, (short)35, (short)102, (short)30);
         centerSlot.canAttack = false;
         centerSlot.setFacing(0);
         scene.entities.add(centerSlot);
         goalSlot = new MonsterNpc(0, -1004, (byte)1, (byte)0, (short)0, "", (byte)-1, "", (String[])null, "", (ItemList)null, scene.sceneWidth, scene.sceneHeight, false);
         goalSlot.setFacing(2);
         goalSlot.setAnimations((short)323, (short)38, (short)39, (short)41, (short)37, (short)36);
         // Hidden until script step 3 makes it visible.
         goalSlot.behavior = 6;
         goalSlot.visible = false;
         scene.entities.add(goalSlot);
         trackSlots = new MonsterNpc[11];
         trackSlots[0] = new MonsterNpc(14, -1005, (byte)2, (byte)4, (short)0, "", (byte)-1, "14,5", (String[])null, "", (ItemList)null, 730, 192, false);
         trackSlots[1] = new MonsterNpc(54, -1006, (byte)2, (byte)3, (short)0, "", (byte)-1, "22,3", (String[])null, "", (ItemList)null, 760, 192, false);
         // Shared as the choices of trackSlots 2 and 3.
         String[] choices = new String[]{Strings.tutorialLines[0][6], Strings.tutorialLines[0][7], Strings.tutorialLines[0][8]};
         trackSlots[2] = new MonsterNpc(33, -1007, (byte)2, (byte)3, (short)0, "", (byte)-1, "15,3", choices, "", (ItemList)null, 766, 240, false);
         trackSlots[3] = new MonsterNpc(34, -1008, (byte)2, (byte)3, (short)0, "", (byte)-1, "16,3", choices, "", (ItemList)null, 756, 240, false);
         trackSlots[4] = new MonsterNpc(49, -1009, (byte)2, (byte)3, (short)0, "", (byte)-1, "21,3", (String[])null, "", (ItemList)null, 726, 240, false);
         trackSlots[5] = new MonsterNpc(30, -10010, (byte)2, (byte)3, (short)0, "", (byte)-1, "4,3", (String[])null, "", (ItemList)null, 696, 240, false);
         trackSlots[6] = new MonsterNpc(31, -10011, (byte)2, (byte)3, (short)0, "", (byte)-1, "5,3", (String[])null, "", (ItemList)null, 676, 240, false);
         trackSlots[7] = new MonsterNpc(29, -10012, (byte)2, (byte)3, (short)0, "", (byte)-1, "3,3", (String[])null, "", (ItemList)null, 656, 240, false);
         trackSlots[8] = new MonsterNpc(57, -10013, (byte)2, (byte)3, (short)0, "", (byte)-1, "24,3", (String[])null, "", (ItemList)null, 636, 240, false);
         trackSlots[9] = new MonsterNpc(53, -10014, (byte)2, (byte)3, (short)0, "", (byte)-1, "23,3", (String[])null, "", (ItemList)null, 616, 240, false);
         trackSlots[10] = new MonsterNpc(35, -10015, (byte)2, (byte)5, (short)0, "", (byte)-1, "17,5", (String[])null, "", (ItemList)null, 596, 240, false);

         for(int slot = 0; slot < trackSlots.length; ++slot) {
            trackSlots[slot].setFacing(0);
            scene.entities.add(trackSlots[slot]);
         }

         headerBar = new ListScreen(-10016, "", (byte)0, (byte)0, 620, 144);
         headerBar.setAnimations((short)-1, (short)-1, (short)-1, (short)-1, (short)-1, (short)-1);
         scene.entities.add(headerBar);
         footerBar = new ListScreen(-10017, "", (byte)0, (byte)0, scene.stageWidth - GameCanvas.halfTilesWidth, scene.sceneHeight);
         footerBar.setAnimations((short)-1, (short)-1, (short)-1, (short)-1, (short)-1, (short)-1);
         // Without a player, footerBar keeps its constructor position and gets no look applied.
         if(GameScreen.player != null) {
            Actor.applyLook(GameScreen.player.name, footerBar, GameScreen.player);
            // With a partner it starts at stageWidth - halfTilesWidth and tick walks it to 696 +
            // 110 = 806. Otherwise it sits at 970 + 30 = 1000, y 144.
            if(hasPartner) {
               footerBar.canAttack = false;
               footerBar.posX = scene.stageWidth - GameCanvas.halfTilesWidth;
               footerBar.posY = scene.sceneHeight;
            } else {
               footerBar.posX = scene.sceneWidth + 30;
               footerBar.posY = 144;
            }
         }

         scene.entities.add(footerBar);
      } else if(stageId == 1) {
         MainCanvas.world.load(45, -1, (byte)1);
         Background.loadLevel(18, 0);
         scene.sceneWidth = 800;
         scene.sceneHeight = 272;
         leftSlot = new MonsterNpc(2, -1000, (byte)2, (byte)2, (short)0, "", (byte)-1, "2,4", (String[])null, "", (ItemList)null, 740, scene.sceneHeight, false);
         leftSlot.setFacing(0);
         scene.entities.add(leftSlot);
         rightSlot = new MonsterNpc(8, -1001, (byte)2, (byte)2, (short)0, "", (byte)-1, "8,4", (String[])null, "", (ItemList)null, 770, scene.sceneHeight, false);
         rightSlot.setFacing(2);
         scene.entities.add(rightSlot);
         centerSlot = new MonsterNpc(0, -1002, (byte)1, (byte)0, (short)0, "", (byte)-1, "", (String[])null, "", (ItemList)null, 710, scene.sceneHeight, false);
         centerSlot.setFacing(0);
         centerSlot.setAnimations((short)322, (short)32, (short)33, (short)35, (short)31, (short)30);
         centerSlot.canAttack = false;
         scene.entities.add(centerSlot);
         goalSlot = new MonsterNpc(0, -1003, (byte)1, (byte)0, (short)0, "", (byte)-1, "", (String[])null, "", (ItemList)null, scene.sceneWidth, scene.sceneHeight, false);
         goalSlot.setFacing(2);
         goalSlot.setAnimations((short)323, (short)38, (short)39, (short)41, (short)37, (short)36);
         goalSlot.canAttack = false;
         scene.entities.add(goalSlot);
         introPanel = new MonsterNpc(2, -1004, (byte)1, (byte)0, (short)0, "", (byte)-1, "", (String[])null, "", (ItemList)null, 680, scene.sceneHeight, false);
         introPanel.setAnimations((short)0, (short)20, (short)33, (short)21, (short)19, (short)131);
         introPanel.setFacing(0);
         introPanel.canAttack = false;
         scene.entities.add(introPanel);
         extraSlot = new MonsterNpc(54, -1005, (byte)2, (byte)3, (short)0, "", (byte)-1, "22,3", (String[])null, "", (ItemList)null, 650, scene.sceneHeight, false);
         scene.entities.add(extraSlot);
         footerBar = new ListScreen(-1006, "", (byte)0, (byte)0, scene.sceneWidth - GameCanvas.halfTilesWidth, scene.sceneHeight);
         footerBar.canAttack = false;
         footerBar.setAnimations((short)-1, (short)-1, (short)-1, (short)-1, (short)-1, (short)-1);
         if(GameScreen.player != null) {
            Actor.applyLook(GameScreen.player.name, footerBar, GameScreen.player);
            // With a partner it stands at 620 facing 0; otherwise it stands at 800 + 30 = 830
            // facing 2.
            if(hasPartner) {
               footerBar.posX = 620;
               footerBar.posY = scene.sceneHeight;
               footerBar.setFacing(0);
            } else {
               footerBar.posX = scene.sceneWidth + 30;
               footerBar.posY = scene.sceneHeight;
               footerBar.setFacing(2);
            }
         }

         scene.entities.add(footerBar);
      }

      StageScene current = this;
      // Called only after entities is filled for the chosen stage; an id other than 0 or 1 shows
      // the screen with an empty list.
      super.show();
   }

   private void resetDelay() {
      // Set first so drawPanels stops drawing the scene while the map is being swapped back.
      finished = true;
      MainCanvas.mapStore.setItemMap(savedState);
      MainCanvas.mapStore.setMap(savedData, savedFlag);
      Background.loadLevel(savedLevel, 80);
      MainCanvas.dialog.close();
      this.entities.clear();
      MainCanvas.screenHost.switchTo(MainCanvas.mainScreen);
      // -1 stops tick's script switch from running either stage again.
      stageIndex = -1;
      savedLevel = -1;
      savedState = null;
      savedData = null;
   }

   public final void tick() {
      try {
         for(int index = 0; index < this.entities.size(); ++index) {
            Actor actor;
            // An actor with flagA but not flagB fades for 5 ticks; flagB then marks it, and a
            // later tick removes it.
            if((actor = (Actor)this.entities.get(index)).flagA && !actor.flagB) {
               ++actor.fadeTicks;
               if(actor.fadeTicks >= 5) {
                  actor.flagB = true;
               }
            } else if(actor != null && !actor.flagB) {
               actor.tick();
               if(actor == GameScreen.player) {
                  // The player's labelY sits one above its posY, so it never ties with an NPC at
                  // the same posY.
                  actor.labelY = actor.posY + 1;
               } else {
                  actor.labelY = actor.posY;
               }
            } else {
               // Stepping index back keeps the loop on the element that shifted into this slot.
               this.entities.removeAt(index);
               --index;
            }
         }

         // drawPanels walks entities in the order left by this sort.
         MathUtil.sortByY(this.entities);
         MainCanvas.dialog.update();
         ObjectGroups.updateGroups();
         inGame.tick();
         // This uses the target from the previous tick, because the switch below sets cameraX and
         // cameraY only afterwards. Example: stage 0 before step 6 aims at 696 - 100 = 596, 96.
         if(firstRun) {
            BaseScreen.sharedLayerA.snapTo(cameraX - GameCanvas.halfTilesWidth, cameraY - GameCanvas.halfTilesHeight);
         } else {
            BaseScreen.sharedLayerA.scrollTo(cameraX - GameCanvas.halfTilesWidth, cameraY - GameCanvas.halfTilesHeight);
         }

         StageScene scene = this;
         switch(stageIndex) {
         case 0:
            StageScene stageOne = scene;
            if(scene.scriptStep < 6) {
               cameraX = stageOne.stageWidth - 100;
               cameraY = stageOne.stageHeight;
            } else {
               cameraX = footerBar.posX;
               cameraY = footerBar.posY;
            }

            for(int slot = 0; slot < trackSlots.length; ++slot) {
               if(slot == 2) {
                  trackSlots[2].wander(trackSlots[2].spawnX, 50);
               }

               if(slot == 3) {
                  trackSlots[3].wander(trackSlots[3].spawnX, 50);
               } else {
                  trackSlots[slot].wander(trackSlots[slot].spawnX, 5);
               }
            }

            leftSlot.wander(leftSlot.spawnX, 5);
            timerButton.wander(timerButton.spawnX, 5);
            // Every 250 frames spawns a Creature bound to goalSlot. Its "add_eff_spec" list holds
            // one QuestEntry with goalSlot's id and type.
            if(MainCanvas.frameCounter % 250 == 0) {
               Actor goal = goalSlot;
               int effectCount = 1;
               Actor source = goal;
               StageScene owner = stageOne;
               ItemList effects;
               (effects = new ItemList("add_eff_spec")).add(new QuestEntry(source.id, source.type));
               Creature creature;
               GameScreen.spawnFromDef(creature = new Creature(1, (String)null, source, (short)100, effects, -1, -1), owner.entities);
            }

            // Every 50 frames adds randomRange(2, 8) particles around timerButton: x offset
            // random(400) - 200, y offset random(100) - 50, each with a random delay in colorA.
            if(MainCanvas.frameCounter % 50 == 0) {
               int burstCount = MathUtil.randomRange(2, 8);

               for(int n = 0; n < burstCount; ++n) {
                  SpriteEffect effect;
                  (effect = new SpriteEffect()).x = timerButton.posX - 200 + MathUtil.random(400);
                  effect.y = timerButton.posY - 50 + MathUtil.random(100);
                  effect.colorA = MathUtil.randomRange(0, 40);
                  stageOne.particles.add(effect);
               }
            }

            if(stageOne.particles.size() > 0) {
               for(int n = 0; n < stageOne.particles.size(); ++n) {
                  SpriteEffect effect;
                  SpriteEffect current;
                  // age grows by one per tick; once it exceeds colorA, effect 155 is placed at the
                  // particle and the particle is removed.
                  if(((current = effect = (SpriteEffect)stageOne.particles.get(n)).age += 1) > current.colorA) {
                     GameScreen.addEffectAt(155, 0, current.x, current.y, 0, 0);
                     stageOne.particles.remove(current);
                  }
               }
            }

            // Step 0 opens the header dialog; step 1 waits for MainCanvas.dialog.finished rather
            // than for a bubble.
            if(stageOne.scriptStep == 0) {
               String text = Strings.tutorialLines[0][0];
               MainCanvas.dialog.open(text, headerBar, true);
               stageOne.scriptStep = 1;
            }

            if(stageOne.scriptStep == 1 && MainCanvas.dialog.finished) {
               trackSlots[2].alerted = true;
               trackSlots[3].alerted = true;
               String text = Strings.tutorialLines[0][1];
               introPanel.pendingText = text;
               if(introPanel.bubble != null) {
                  stageOne.scriptStep = 2;
               }
            }

            if(stageOne.scriptStep == 2 && introPanel.bubble == null) {
               String text = Strings.tutorialLines[0][2];
               centerSlot.pendingText = text;
               if(centerSlot.bubble != null) {
                  stageOne.scriptStep = 3;
                  goalSlot.visible = true;
               }
            }

            if(stageOne.scriptStep == 3 && centerSlot.bubble == null) {
               String text = Strings.tutorialLines[0][3];
               timerButton.pendingText = text;
               if(timerButton.bubble != null) {
                  stageOne.scriptStep = 4;
               }
            }

            if(stageOne.scriptStep == 4 && timerButton.bubble == null) {
               String text = Strings.tutorialLines[0][4];
               leftSlot.pendingText = text;
               if(leftSlot.bubble != null) {
                  stageOne.scriptStep = 5;
               }
            }

            if(stageOne.scriptStep == 5 && leftSlot.bubble == null) {
               String text = Strings.tutorialLines[0][5];
               trackSlots[0].pendingText = text;
               if(trackSlots[0].bubble != null) {
                  // trackSlots[1], and the partner figure if there is one, repeat the line only
                  // after trackSlots[0]'s bubble is up; step 6 waits for trackSlots[1]'s bubble.
                  trackSlots[1].pendingText = text;
                  if(hasPartner) {
                     footerBar.pendingText = text;
                  }

                  if(trackSlots[1].bubble != null) {
                     stageOne.scriptStep = 6;
                  }
               }
            }

            if(stageOne.scriptStep == 6 && footerBar.bubble == null) {
               String text = Strings.tutorialLines[0][6];
               goalSlot.pendingText = text;
               if(goalSlot.bubble != null) {
                  stageOne.scriptStep = 7;
               }
            }

            // The script's last step restores the saved map and leaves the scene.
            if(stageOne.scriptStep == 7 && goalSlot.bubble == null) {
               stageOne.resetDelay();
            }

            // With a partner, footerBar walks toward x = 696 + 110 = 806. The break skips the turn
            // to facing 2 until it gets there.
            if(hasPartner) {
               footerBar.targetX = stageOne.stageWidth + 110;

               footerBar.moveToTarget();

               if(footerBar.posX != stageOne.stageWidth + 110) {
                  break;
               }
            }

            footerBar.setFacing(2);
            break;
         case 1:
            StageScene stageTwo = scene;
            // Stage 1's camera stays fixed at 800 - 100 = 700, 272.
            cameraX = scene.sceneWidth - 100;
            cameraY = stageTwo.sceneHeight;
            if(stageTwo.scriptStep == 0) {
               String text = Strings.tutorialLines[1][0];
               rightSlot.pendingText = text;
               if(rightSlot.bubble != null) {
                  stageTwo.scriptStep = 1;
               }
            }

            if(stageTwo.scriptStep == 1 && rightSlot.bubble == null) {
               String text = Strings.tutorialLines[1][1];
               goalSlot.pendingText = text;
               if(goalSlot.bubble != null) {
                  stageTwo.scriptStep = 2;
               }
            }

            if(stageTwo.scriptStep == 2 && goalSlot.bubble == null) {
               String text = Strings.tutorialLines[1][2];
               leftSlot.pendingText = text;
               if(leftSlot.bubble != null) {
                  stageTwo.scriptStep = 3;
               }
            }

            if(stageTwo.scriptStep == 3 && leftSlot.bubble == null) {
               String text = Strings.tutorialLines[1][3];
               centerSlot.pendingText = text;
               if(centerSlot.bubble != null) {
                  stageTwo.scriptStep = 4;
               }
            }

            if(stageTwo.scriptStep == 4 && centerSlot.bubble == null) {
               String text = Strings.tutorialLines[1][4];
               extraSlot.pendingText = text;
               if(extraSlot.bubble != null) {
                  stageTwo.scriptStep = 5;
               }
            }

            if(stageTwo.scriptStep == 5 && extraSlot.bubble == null) {
               String text = Strings.tutorialLines[1][5];
               introPanel.pendingText = text;
               if(introPanel.bubble != null) {
                  stageTwo.scriptStep = 6;
               }
            }

            if(stageTwo.scriptStep == 6 && introPanel.bubble == null) {
               String text = Strings.tutorialLines[1][6];
               centerSlot.pendingText = text;
               if(centerSlot.bubble != null) {
                  stageTwo.scriptStep = 7;
               }
            }

            // rightSlot says one line and extraSlot answers once rightSlot's bubble is up.
            // footerBar repeats the answer and the step advances only after extraSlot's bubble is
            // up.
            if(stageTwo.scriptStep == 7 && centerSlot.bubble == null) {
               String text = Strings.tutorialLines[1][7];
               String reply = Strings.tutorialLines[1][8];
               rightSlot.pendingText = text;
               if(rightSlot.bubble != null) {
                  extraSlot.pendingText = reply;
               }

               if(extraSlot.bubble != null) {
                  footerBar.pendingText = reply;
                  stageTwo.scriptStep = 8;
               }
            }

            // Once footerBar's bubble has closed, the scene ends the same way as stage 0.
            if(stageTwo.scriptStep == 8 && footerBar.bubble == null) {
               stageTwo.resetDelay();
            }
         }

         BaseScreen.sharedLayerA.update();
         MainCanvas.world.update();
      } catch (Exception ex) {
         Exception error = ex;
         ex.printStackTrace();
      }
   }

   /**
    * Draws only the on-screen objects of one map layer, leaving the last one drawn in the static
    * currentLayerEntry.
    */
   private static void drawLayer(ScaledGraphics graphics, int layer) {
      for(int i = 0; i < MapManager.itemLists[layer].size(); ++i) {
         if((currentLayerEntry = (WorldObject)MapManager.itemLists[layer].get(i)).isOnScreen()) {
            currentLayerEntry.drawPanels(graphics);
         }
      }

   }

   public final void drawPanels(ScaledGraphics graphics) {
      try {
         // Clears the whole screen to a fixed colour before anything else is painted.
         graphics.setColor(-15463396);
         graphics.fillRect(0, 0, GameCanvas.screenTilesWidth, GameCanvas.screenTilesHeight);
         // After resetDelay only the status text is drawn, centred with anchor 2, and the dialog
         // is hidden.
         if(finished) {
            Font.regular.drawString(graphics, this.statusText, GameCanvas.halfTilesWidth, GameCanvas.halfTilesHeight, 2);
            if(MainCanvas.dialog != null) {
               MainCanvas.dialog.shown = false;
            }
            return;
         }

         if(MainCanvas.dialog != null) {
            MainCanvas.dialog.shown = true;
         }

         // Shifting by the negative camera offset turns world coordinates into screen coordinates
         // for everything drawn below.
         graphics.translate(-BaseScreen.sharedLayerA.offsetX, -BaseScreen.sharedLayerA.offsetY);
         // Painting order: background, layers 0 to 2, world, world overlay, layer 3, main group,
         // the depth-merged entities and layer 4, bullets, bubbles, HUD.
         Background.render(graphics);
         drawLayer(graphics, 0);
         drawLayer(graphics, 1);
         drawLayer(graphics, 2);
         MainCanvas.world.draw(graphics, false);
         MainCanvas.world.drawOverlay(graphics);
         drawLayer(graphics, 3);
         ObjectGroups.mainGroup.draw(graphics);

         try {
            this.drawIndexA = 0;

            this.drawIndexB = 0;
            this.sentinelA.posY = 10000;
            // The loop below merges entities with layer-4 objects by depth. A layer object is
            // drawn first while the current entity's posY is at least its baseY + TILE_SIZE;
            // otherwise the entity is drawn. Sentinels stand in for whichever list is used up, and
            // the loop ends when both cursors pass their lists.
            sentinelB.baseY = 10000;

            // merge entities and layer-4 objects by depth
            while(this.drawIndexA < this.entities.size() || this.drawIndexB < MapManager.itemLists[4].size()) {
               this.focusEntity = this.sentinelA;
               currentLayerEntry = sentinelB;
               if(this.drawIndexA < this.entities.size()) {
                  this.focusEntity = (Actor)this.entities.get(this.drawIndexA);
               }

               if(this.drawIndexB < MapManager.itemLists[4].size()) {
                  currentLayerEntry = (WorldObject)MapManager.itemLists[4].get(this.drawIndexB);
               }

               // Example: for an object with baseY 100, an entity at posY 100 + TILE_SIZE or lower
               // on screen lets the object draw first, so the entity appears in front of it.
               if(currentLayerEntry != null && this.focusEntity.posY >= currentLayerEntry.baseY + MapManager.TILE_SIZE) {
                  if(currentLayerEntry.isOnScreen()) {
                     currentLayerEntry.drawPanels(graphics);
                  }

                  ++this.drawIndexB;
               } else {
                  if(this.focusEntity.visible) {
                     this.focusEntity.drawShadow(graphics);
                     this.focusEntity.draw(graphics);
                     this.focusEntity.drawOverlay(graphics);
                  }

                  ++this.drawIndexA;
                  // A null layer entry is skipped past together with the entity drawn.
                  if(currentLayerEntry == null) {
                     ++this.drawIndexB;
                  }
               }
            }
         } catch (Exception ex) {
            Exception error = ex;
            ex.printStackTrace();
         }

         // Bullets go over all bodies and under the speech bubbles drawn next.
         ObjectGroups.bulletGroup.draw(graphics);

         try {
            this.drawIndexA = 0;
            this.drawIndexB = 0;
            this.sentinelA.posY = 10000;
            sentinelB.baseY = 10000;

            // Runs the same merge again but draws only the entities' bubbles, so every bubble lies
            // above all bodies and bullets in the same depth order.
            while(this.drawIndexA < this.entities.size() || this.drawIndexB < MapManager.itemLists[4].size()) {
               this.focusEntity = this.sentinelA;
               currentLayerEntry = sentinelB;
               if(this.drawIndexA < this.entities.size()) {
                  this.focusEntity = (Actor)this.entities.get(this.drawIndexA);
               }

               if(this.drawIndexB < MapManager.itemLists[4].size()) {
                  currentLayerEntry = (WorldObject)MapManager.itemLists[4].get(this.drawIndexB);
               }

               if(currentLayerEntry != null && this.focusEntity.posY >= currentLayerEntry.baseY + MapManager.TILE_SIZE) {
                  ++this.drawIndexB;
               } else {
                  if(this.focusEntity.bubble != null && this.focusEntity.bubble.text != null) {
                     this.focusEntity.bubble.draw(graphics);
                  }

                  if(this.focusEntity.chatBubble != null && this.focusEntity.chatBubble.text != null) {
                     this.focusEntity.chatBubble.draw(graphics);
                  }

                  ++this.drawIndexA;
                  if(currentLayerEntry == null) {
                     ++this.drawIndexB;
                  }
               }
            }
         } catch (Exception ex) {
            Exception error = ex;
            ex.printStackTrace();
         }

         // HUD and the base screen's panels go last, on top of the scene.
         MainCanvas.paintHud(graphics);
         super.drawPanels(graphics);
      } catch (Exception ex) {
         Exception error = ex;
         ex.printStackTrace();
      }
   }

   /**
    * Wipes all static state. cinitclone must run before the scene is used again: tick calls
    * inGame.tick and drawPanels writes sentinelB.baseY.
    */
   public static void clears() {
      headerBar = null;
      footerBar = null;
      timerButton = null;
      introPanel = null;
      leftSlot = null;
      rightSlot = null;
      centerSlot = null;
      goalSlot = null;
      extraSlot = null;
      trackSlots = null;
      firstRun = false;
      finished = false;
      hasPartner = false;
      inGame = null;
      cameraX = 0;
      cameraY = 0;
      stageIndex = 0;
      savedLevel = 0;
      savedState = null;
      savedData = null;
      savedFlag = 0;
      currentLayerEntry = null;
      sentinelB = null;
   }

   static {
      Static.regClass(49);
      // Sets the initial static state once, when the class loads.
      cinitclone();
   }

   /**
    * Restores the defaults: the camera snaps on its next move, no stage is active (-1), and fresh
    * inGame and sentinelB objects are created.
    */
   public static void cinitclone() {
      firstRun = true;
      finished = false;
      hasPartner = false;
      inGame = new InGameScreen();
      stageIndex = -1;
      savedFlag = 0;
      sentinelB = new WorldObject();
   }
}

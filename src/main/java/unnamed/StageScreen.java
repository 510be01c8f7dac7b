/*
 * Plays two scripted scenes on their own map. loadStage saves the current map state, loads the
 * scene map and fills playerList with placed Monster and DialogScreen actors. Each tick advances
 * the actors, moves the camera and steps a phase counter through a chain of chat lines, where each
 * speaker waits for the previous speaker's bubble to close. When the chain ends, resetTimer
 * restores the saved map and opens the game menu. Most state is static, so it is shared by every
 * instance and is dropped by clears.
 */
package unnamed;

import com.team.sttt.Config;

public final class StageScreen extends GameScreen3 {
   /**
    * Only stage 0 creates this panel; it is where the tutorialHandler shows the first scene line.
    */
   private static DialogScreen leftPanel;
   /**
    * Filled from GameScreen4.myPlayer when present, and it speaks last in both stages; in
    * multiplayer stage 0 it walks into place.
    */
   private static DialogScreen rightPanel;
   private static Monster portraitLeft;
   private static Monster portraitCenter;
   private static Monster portraitRight;
   private static Monster portraitExtra;
   private static Monster sideHint;
   private static Monster focusWidget;
   private static Monster extraWidget;
   /**
    * Eleven stage-0 actors; entry 0 and entry 1 speak the same line together in phase 5.
    */
   private static Monster[] wallWidgets;
   /**
    * Every actor that is ticked and drawn; it is cleared at load and at reset, and sorted by
    * MathUtil.sortList each tick.
    */
   private ObjectList playerList = new ObjectList("vecplayers");
   /**
    * Chooses between cachedPanelA.follow and setPosition when the camera is placed each tick.
    */
   private static boolean followCamera;
   /**
    * Set by resetTimer; while true, renderOverlay draws only the caption and keeps tutorialHandler
    * disabled.
    */
   private static boolean finished;
   /**
    * True only when myPlayer exists and its gameMode is 1 or 2.
    */
   private static boolean isMultiplayer;
   private String caption = "";
   private static PaintInfoGameScreen stageData;
   /**
    * World point the camera centres on; half the screen size is subtracted from it to get the
    * panel's top-left corner.
    */
   private static int cameraX;
   private static int cameraY;
   public static int stageIndex;
   /**
    * Holds BackgroundScene.mapId from the moment of loading, so resetTimer can reload that map.
    */
   private static int musicId;
   /**
    * Item map, map data and map kind captured by loadStage and handed back to infoPanel by
    * resetTimer.
    */
   private static byte[] stateBytes;
   private static byte[] stateMeta;
   private static byte stateKind;
   /**
    * Per-stage anchor positions used to place actors, the camera and the walk target.
    */
   private int slotX;
   private int slotY;
   private int altSlotX;
   private int altSlotY;
   private Character current;
   /**
    * Cursors for the two y-merge passes in renderOverlay, stored as fields and reset at the start
    * of each pass.
    */
   private int listIndex;
   private int effectIndex;
   /**
    * Its posY is set to 10000 before each merge, so once playerList runs out this sentinel loses
    * every y comparison and the remaining map objects are drawn.
    */
   private Character sentinelSprite = new Character();
   private static MapObject currentEffect;
   private static MapObject sentinelEffect;
   /**
    * Particles waiting out a random delay before they become bullets.
    */
   private ObjectList pendingParticles = new ObjectList();
   /**
    * Step in the current stage's chat chain; 0 at load, and resetTimer runs after the last step.
    */
   private int phase = 0;

   static {
      Static.regClass(49);
      // cinitclone sets the defaults the screen needs, such as stageData and sentinelEffect.
      cinitclone();
   }

   /**
    * Restores the values that clears nulls or zeroes. After clears, stageData and sentinelEffect
    * stay null until this runs again, and tick and renderOverlay both use them.
    */
   public static void cinitclone() {
      followCamera = true;
      finished = false;
      isMultiplayer = false;
      stageData = new PaintInfoGameScreen();
      stageIndex = -1;
      stateKind = 0;
      sentinelEffect = new MapObject();
   }

   public final void show() {
      super.show();
   }

   /**
    * Index 0 and index 1 each build their own cast. Any other index leaves playerList empty, but
    * the screen is still shown.
    */
   public final void loadStage(int index) {
      finished = false;
      GameScreen4.pointerIndex = -1;
      stageIndex = index;
      // The outgoing map's id and state are saved here, before BackgroundScene.loadMap replaces
      // them, so resetTimer can put them back.
      musicId = BackgroundScene.mapId;
      stateBytes = GameMap.itemMapData;
      stateMeta = GameMap.mapData;
      stateKind = GameScreen.infoPanel.mapKind;
      this.phase = 0;
      this.playerList.clear();
      // A null myPlayer counts as single player.
      if(GameScreen4.myPlayer == null || GameScreen4.myPlayer.gameMode != 2 && GameScreen4.myPlayer.gameMode != 1) {
         isMultiplayer = false;
      } else {
         isMultiplayer = true;
      }

      if(index == 0) {
         GameScreen.listPanel.load(11, -1, (byte)0);
         BackgroundScene.loadMap(10, 0);
         this.slotX = 696;
         this.slotY = 96;
         this.altSlotX = 970;
         this.altSlotY = 240;
         portraitCenter = new Monster(2, -1000, (byte)1, (byte)0, (short)0, "", (byte)-1, "", (String[])null, "", null, 700, 144, false);
         portraitCenter.setBodyParts((short)0, (short)101, (short)33, (short)21, (short)100, (short)18);
         portraitCenter.setFacing(2);
         portraitCenter.selectable = false;
         this.playerList.add(portraitCenter);
         portraitLeft = new Monster(12, -1001, (byte)2, (byte)0, (short)0, "", (byte)-1, "12,3", (String[])null, "", null, this.slotX, this.slotY, false);
         portraitLeft.setFacing(2);
         this.playerList.add(portraitLeft);
         portraitRight = new Monster(2, -1002, (byte)2, (byte)2, (short)0, "", (byte)-1, "2,4", (String[])null, "", null, 650, 192, false);
         portraitRight.setFacing(0);
         this.playerList.add(portraitRight);
         sideHint = new Monster(0, -1003, (byte)1, (byte)0, (short)0, "", (byte)-1, "", (String[])null, "", null, 680, 144, false);
         sideHint.setFacing(0);
         sideHint.setBodyParts((short)322, (short)103, (short)33, (short)35, (short)102, (short)30);
         sideHint.selectable = false;
         sideHint.setFacing(0);
         this.playerList.add(sideHint);
         focusWidget = new Monster(0, -1004, (byte)1, (byte)0, (short)0, "", (byte)-1, "", (String[])null, "", null, this.altSlotX, this.altSlotY, false);
         focusWidget.setFacing(2);
         focusWidget.setBodyParts((short)323, (short)38, (short)39, (short)41, (short)37, (short)36);
         focusWidget.animState = 6;
         focusWidget.visible = false;
         this.playerList.add(focusWidget);
         // All eleven entries are turned to face 0 and added to playerList in the loop below.
         wallWidgets = new Monster[11];
         wallWidgets[0] = new Monster(14, -1005, (byte)2, (byte)4, (short)0, "", (byte)-1, "14,5", (String[])null, "", null, 730, 192, false);
         wallWidgets[1] = new Monster(54, -1006, (byte)2, (byte)3, (short)0, "", (byte)-1, "22,3", (String[])null, "", null, 760, 192, false);
         // wallWidgets 2 and 3 share these three tutorial lines as their options array.
         String[] options = new String[]{Constants.tutorialLines[0][6], Constants.tutorialLines[0][7], Constants.tutorialLines[0][8]};
         wallWidgets[2] = new Monster(33, -1007, (byte)2, (byte)3, (short)0, "", (byte)-1, "15,3", options, "", null, 766, 240, false);
         wallWidgets[3] = new Monster(34, -1008, (byte)2, (byte)3, (short)0, "", (byte)-1, "16,3", options, "", null, 756, 240, false);
         wallWidgets[4] = new Monster(49, -1009, (byte)2, (byte)3, (short)0, "", (byte)-1, "21,3", (String[])null, "", null, 726, 240, false);
         wallWidgets[5] = new Monster(30, -10010, (byte)2, (byte)3, (short)0, "", (byte)-1, "4,3", (String[])null, "", null, 696, 240, false);
         wallWidgets[6] = new Monster(31, -10011, (byte)2, (byte)3, (short)0, "", (byte)-1, "5,3", (String[])null, "", null, 676, 240, false);
         wallWidgets[7] = new Monster(29, -10012, (byte)2, (byte)3, (short)0, "", (byte)-1, "3,3", (String[])null, "", null, 656, 240, false);
         wallWidgets[8] = new Monster(57, -10013, (byte)2, (byte)3, (short)0, "", (byte)-1, "24,3", (String[])null, "", null, 636, 240, false);
         wallWidgets[9] = new Monster(53, -10014, (byte)2, (byte)3, (short)0, "", (byte)-1, "23,3", (String[])null, "", null, 616, 240, false);
         wallWidgets[10] = new Monster(35, -10015, (byte)2, (byte)5, (short)0, "", (byte)-1, "17,5", (String[])null, "", null, 596, 240, false);

         for(int i = 0; i < wallWidgets.length; ++i) {
            wallWidgets[i].setFacing(0);
            this.playerList.add(wallWidgets[i]);
         }

         leftPanel = new DialogScreen(-10016, "", (byte)0, (byte)0, 620, 144);
         leftPanel.setBodyParts((short)-1, (short)-1, (short)-1, (short)-1, (short)-1, (short)-1);
         this.playerList.add(leftPanel);
         // In multiplayer the panel stays at slotX minus half the screen width; tick then walks it
         // to slotX + 110. In single player it is placed beside focusWidget at altSlotX + 30, posY
         // 144. Without myPlayer it keeps its constructor position.
         rightPanel = new DialogScreen(-10017, "", (byte)0, (byte)0, this.slotX - Config.halfWidth, this.altSlotY);
         rightPanel.setBodyParts((short)-1, (short)-1, (short)-1, (short)-1, (short)-1, (short)-1);
         if(GameScreen4.myPlayer != null) {
            Character.initFromPlayer(GameScreen4.myPlayer.name, rightPanel, GameScreen4.myPlayer);
            if(isMultiplayer) {
               rightPanel.selectable = false;
               rightPanel.posX = this.slotX - Config.halfWidth;
               rightPanel.posY = this.altSlotY;
            } else {
               rightPanel.posX = this.altSlotX + 30;
               rightPanel.posY = 144;
            }
         }

         this.playerList.add(rightPanel);
      } else if(index == 1) {
         GameScreen.listPanel.load(45, -1, (byte)1);
         BackgroundScene.loadMap(18, 0);
         this.altSlotX = 800;
         this.altSlotY = 272;
         portraitRight = new Monster(2, -1000, (byte)2, (byte)2, (short)0, "", (byte)-1, "2,4", (String[])null, "", null, 740, this.altSlotY, false);
         portraitRight.setFacing(0);
         this.playerList.add(portraitRight);
         portraitExtra = new Monster(8, -1001, (byte)2, (byte)2, (short)0, "", (byte)-1, "8,4", (String[])null, "", null, 770, this.altSlotY, false);
         portraitExtra.setFacing(2);
         this.playerList.add(portraitExtra);
         sideHint = new Monster(0, -1002, (byte)1, (byte)0, (short)0, "", (byte)-1, "", (String[])null, "", null, 710, this.altSlotY, false);
         sideHint.setFacing(0);
         sideHint.setBodyParts((short)322, (short)32, (short)33, (short)35, (short)31, (short)30);
         sideHint.selectable = false;
         this.playerList.add(sideHint);
         focusWidget = new Monster(0, -1003, (byte)1, (byte)0, (short)0, "", (byte)-1, "", (String[])null, "", null, this.altSlotX, this.altSlotY, false);
         focusWidget.setFacing(2);
         focusWidget.setBodyParts((short)323, (short)38, (short)39, (short)41, (short)37, (short)36);
         focusWidget.selectable = false;
         this.playerList.add(focusWidget);
         portraitCenter = new Monster(2, -1004, (byte)1, (byte)0, (short)0, "", (byte)-1, "", (String[])null, "", null, 680, this.altSlotY, false);
         portraitCenter.setBodyParts((short)0, (short)20, (short)33, (short)21, (short)19, (short)131);
         portraitCenter.setFacing(0);
         portraitCenter.selectable = false;
         this.playerList.add(portraitCenter);
         extraWidget = new Monster(54, -1005, (byte)2, (byte)3, (short)0, "", (byte)-1, "22,3", (String[])null, "", null, 650, this.altSlotY, false);
         this.playerList.add(extraWidget);
         rightPanel = new DialogScreen(-1006, "", (byte)0, (byte)0, this.altSlotX - Config.halfWidth, this.altSlotY);
         rightPanel.selectable = false;
         rightPanel.setBodyParts((short)-1, (short)-1, (short)-1, (short)-1, (short)-1, (short)-1);
         if(GameScreen4.myPlayer != null) {
            Character.initFromPlayer(GameScreen4.myPlayer.name, rightPanel, GameScreen4.myPlayer);
            // In stage 1 the multiplayer position is fixed at x 620 facing 0; otherwise the panel
            // sits 30 px right of altSlotX facing 2.
            if(isMultiplayer) {
               rightPanel.posX = 620;
               rightPanel.posY = this.altSlotY;
               rightPanel.setFacing(0);
            } else {
               rightPanel.posX = this.altSlotX + 30;
               rightPanel.posY = this.altSlotY;
               rightPanel.setFacing(2);
            }
         }

         this.playerList.add(rightPanel);
      }

      super.show();
   }

   /**
    * Each saved field is read before it is cleared, so these steps cannot be reordered. Setting
    * stageIndex to -1 makes later ticks skip the stage switch.
    */
   private void resetTimer() {
      finished = true;
      GameScreen.infoPanel.restoreItemMap(stateBytes);
      GameScreen.infoPanel.restoreMap(stateMeta, stateKind);
      BackgroundScene.loadMap(musicId, 80);
      GameScreen.tutorialHandler.reset();
      this.playerList.clear();
      GameScreen.inventoryScreen.open(GameScreen.gameMenu);
      stageIndex = -1;
      musicId = -1;
      stateBytes = null;
      stateMeta = null;
   }

   /**
    * Every exception is caught and printed, so a failing frame is skipped and the next tick runs
    * again.
    */
   public final void tick() {
      try {
         for(int i = 0; i < this.playerList.size(); ++i) {
            Character character;
            // An actor with isStatusA gets 5 more ticks: its removeTicks goes from 0 to 5, then
            // isStatusB is set, and it is removed on the following tick.
            if((character = (Character)this.playerList.get(i)).isStatusA && !character.isStatusB) {
               ++character.removeTicks;
               if(character.removeTicks >= 5) {
                  character.isStatusB = true;
               }
            } else if(character != null && !character.isStatusB) {
               character.tick();
               if(character == GameScreen4.myPlayer) {
                  character.labelY = character.posY + 1;
               } else {
                  character.labelY = character.posY;
               }
            } else {
               // The decrement makes the element that shifts into slot i be visited next.
               this.playerList.removeAt(i--);
            }
         }

         // The order set here is the order the render merge walks playerList.
         MathUtil.sortList(this.playerList);
         GameScreen.tutorialHandler.update();
         Entity.updateAll();
         stageData.update();
         // The camera values for this tick are assigned in the switch below, so the panel always
         // moves toward the target from the previous tick.
         if(followCamera) {
            GameScreen3.cachedPanelA.follow(cameraX - Config.halfWidth, cameraY - Config.halfHeight);
         } else {
            GameScreen3.cachedPanelA.setPosition(cameraX - Config.halfWidth, cameraY - Config.halfHeight);
         }

         switch(stageIndex) {
         case 0:
            // The camera stays near the start slot until phase 6, then tracks rightPanel as it
            // walks.
            if(this.phase < 6) {
               cameraX = this.slotX - 100;
               cameraY = this.slotY;
            } else {
               cameraX = rightPanel.posX;
               cameraY = rightPanel.posY;
            }

            for(int i = 0; i < wallWidgets.length; ++i) {
               if(i == 2) {
                  wallWidgets[2].playAnimation(wallWidgets[2].currentAnimation, 50);
               }

               if(i == 3) {
                  wallWidgets[3].playAnimation(wallWidgets[3].currentAnimation, 50);
               } else {
                  wallWidgets[i].playAnimation(wallWidgets[i].currentAnimation, 5);
               }
            }

            portraitRight.playAnimation(portraitRight.currentAnimation, 5);
            portraitLeft.playAnimation(portraitLeft.currentAnimation, 5);
            // Every 250 frames focusWidget casts a SpellEffect whose spec names focusWidget
            // itself, with results added to playerList.
            if(GameScreen.frameCounter % 250 == 0) {
               Character source = focusWidget;
               ObjectList effectSpec = new ObjectList("add_eff_spec");
               effectSpec.add(new ProgressEntry(source.id, source.type));
               GameScreen4.spawnFromAttack(new SpellEffect(1, null, source, (short)100, effectSpec, -1, -1), this.playerList);
            }

            // Every 50 frames, MathUtil.randomBetween(2, 8) particles are spread over an area 400
            // px wide and 100 px tall, starting 200 px left of and 50 px above portraitLeft. dirX
            // is reused as each particle's delay in ticks.
            if(GameScreen.frameCounter % 50 == 0) {
               int count = MathUtil.randomBetween(2, 8);

               for(int i = 0; i < count; ++i) {
                  SpriteEffect particle;
                  (particle = new SpriteEffect()).x = portraitLeft.posX - 200 + MathUtil.randomInt(400);
                  particle.y = portraitLeft.posY - 50 + MathUtil.randomInt(100);
                  particle.dirX = MathUtil.randomBetween(0, 40);
                  this.pendingParticles.add(particle);
               }
            }

            if(this.pendingParticles.size() > 0) {
               for(int i = 0; i < this.pendingParticles.size(); ++i) {
                  SpriteEffect particle = (SpriteEffect)this.pendingParticles.get(i);
                  ++particle.ticks;
                  // For example, a particle with dirX 12 fires bullet 155 on its 13th tick.
                  if(particle.ticks > particle.dirX) {
                     GameScreen4.addBulletSimple(155, 0, particle.x, particle.y, 0, 0);
                     // Removing the particle shifts the next one into slot i, so that one is
                     // counted on the next tick.
                     this.pendingParticles.remove(particle);
                  }
               }
            }

            // Only the first line goes through tutorialHandler; phase 1 waits for the handler to
            // report closed.
            if(this.phase == 0) {
               String text = Constants.tutorialLines[0][0];
               GameScreen.tutorialHandler.show(text, leftPanel, true);
               this.phase = 1;
            }

            // Each step works the same way: it assigns chatText to one speaker every tick until
            // that speaker's chatBubble appears, then advances. The next step waits until that
            // bubble is null again.
            if(this.phase == 1 && GameScreen.tutorialHandler.closed) {
               wallWidgets[2].isActive = true;
               wallWidgets[3].isActive = true;
               String text = Constants.tutorialLines[0][1];
               portraitCenter.chatText = text;
               if(portraitCenter.chatBubble != null) {
                  this.phase = 2;
               }
            }

            if(this.phase == 2 && portraitCenter.chatBubble == null) {
               String text = Constants.tutorialLines[0][2];
               sideHint.chatText = text;
               if(sideHint.chatBubble != null) {
                  this.phase = 3;
                  // focusWidget was created hidden; it appears with the third line.
                  focusWidget.visible = true;
               }
            }

            if(this.phase == 3 && sideHint.chatBubble == null) {
               String text = Constants.tutorialLines[0][3];
               portraitLeft.chatText = text;
               if(portraitLeft.chatBubble != null) {
                  this.phase = 4;
               }
            }

            if(this.phase == 4 && portraitLeft.chatBubble == null) {
               String text = Constants.tutorialLines[0][4];
               portraitRight.chatText = text;
               if(portraitRight.chatBubble != null) {
                  this.phase = 5;
               }
            }

            // Both wall widgets, and rightPanel in multiplayer, get the same line. The step
            // advances on wallWidgets[1]'s bubble.
            if(this.phase == 5 && portraitRight.chatBubble == null) {
               String text = Constants.tutorialLines[0][5];
               wallWidgets[0].chatText = text;
               if(wallWidgets[0].chatBubble != null) {
                  wallWidgets[1].chatText = text;
                  if(isMultiplayer) {
                     rightPanel.chatText = text;
                  }

                  if(wallWidgets[1].chatBubble != null) {
                     this.phase = 6;
                  }
               }
            }

            if(this.phase == 6 && rightPanel.chatBubble == null) {
               String text = Constants.tutorialLines[0][6];
               focusWidget.chatText = text;
               if(focusWidget.chatBubble != null) {
                  this.phase = 7;
               }
            }

            // After the last bubble closes the stage ends. The remaining code in this case still
            // runs for this one tick.
            if(this.phase == 7 && focusWidget.chatBubble == null) {
               this.resetTimer();
            }

            // In multiplayer, rightPanel steps toward slotX + 110 every tick and turns to face 2
            // only once it is exactly there. In single player it faces 2 every tick.
            if(isMultiplayer) {
               rightPanel.targetX = this.slotX + 110;
               rightPanel.moveStep();
               if(rightPanel.posX != this.slotX + 110) {
                  break;
               }
            }

            rightPanel.setFacing(2);
            break;
         case 1:
            // In stage 1 the camera never moves from its fixed target.
            cameraX = this.altSlotX - 100;
            cameraY = this.altSlotY;
            if(this.phase == 0) {
               String text = Constants.tutorialLines[1][0];
               portraitExtra.chatText = text;
               if(portraitExtra.chatBubble != null) {
                  this.phase = 1;
               }
            }

            if(this.phase == 1 && portraitExtra.chatBubble == null) {
               String text = Constants.tutorialLines[1][1];
               focusWidget.chatText = text;
               if(focusWidget.chatBubble != null) {
                  this.phase = 2;
               }
            }

            if(this.phase == 2 && focusWidget.chatBubble == null) {
               String text = Constants.tutorialLines[1][2];
               portraitRight.chatText = text;
               if(portraitRight.chatBubble != null) {
                  this.phase = 3;
               }
            }

            if(this.phase == 3 && portraitRight.chatBubble == null) {
               String text = Constants.tutorialLines[1][3];
               sideHint.chatText = text;
               if(sideHint.chatBubble != null) {
                  this.phase = 4;
               }
            }

            if(this.phase == 4 && sideHint.chatBubble == null) {
               String text = Constants.tutorialLines[1][4];
               extraWidget.chatText = text;
               if(extraWidget.chatBubble != null) {
                  this.phase = 5;
               }
            }

            if(this.phase == 5 && extraWidget.chatBubble == null) {
               String text = Constants.tutorialLines[1][5];
               portraitCenter.chatText = text;
               if(portraitCenter.chatBubble != null) {
                  this.phase = 6;
               }
            }

            if(this.phase == 6 && portraitCenter.chatBubble == null) {
               String text = Constants.tutorialLines[1][6];
               sideHint.chatText = text;
               if(sideHint.chatBubble != null) {
                  this.phase = 7;
               }
            }

            // portraitExtra's bubble triggers extraWidget's reply, and extraWidget's bubble passes
            // the same reply to rightPanel and ends the chain at phase 8.
            if(this.phase == 7 && sideHint.chatBubble == null) {
               String text = Constants.tutorialLines[1][7];
               String reply = Constants.tutorialLines[1][8];
               portraitExtra.chatText = text;
               if(portraitExtra.chatBubble != null) {
                  extraWidget.chatText = reply;
               }

               if(extraWidget.chatBubble != null) {
                  rightPanel.chatText = reply;
                  this.phase = 8;
               }
            }

            if(this.phase == 8 && rightPanel.chatBubble == null) {
               this.resetTimer();
            }
            break;
         default:
            break;
         }

         // These run for every stageIndex, including -1 after the scene has ended.
         GameScreen3.cachedPanelA.update();
         GameScreen.listPanel.update();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Draws each object in layer list `layer` whose getBarOffset is true, leaving the last one in
    * the static currentEffect.
    */
   private static void drawLayer(GraphicsWrapper g, int layer) {
      for(int i = 0; i < GameMap.itemLists[layer].size(); ++i) {
         if((currentEffect = (MapObject)GameMap.itemLists[layer].get(i)).getBarOffset()) {
            currentEffect.renderOverlay(g);
         }
      }

   }

   /**
    * The background fill is drawn on every frame, including the finished state.
    */
   public final void renderOverlay(GraphicsWrapper g) {
      try {
         g.setColor(-15463396);
         g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
         // While not finished, the handler is enabled and drawing continues below the block. Once
         // finished, only the caption is drawn, centred, and the method returns.
         label147: {
            if(!finished) {
               if(GameScreen.tutorialHandler != null) {
                  GameScreen.tutorialHandler.enabled = true;
               }
               break label147;
            }

            Font.defaultFont.drawString(g, this.caption, Config.halfWidth, Config.halfHeight, 2);
            if(GameScreen.tutorialHandler == null) {
               return;
            }

            GameScreen.tutorialHandler.enabled = false;
            return;
         }

         // From here on, drawing is in world coordinates shifted by the camera. Layers 0 to 3 and
         // the back layer sit under the actors, the front layer sits over them, and chat bubbles
         // are drawn last.
         g.translate(-GameScreen3.cachedPanelA.offsetX, -GameScreen3.cachedPanelA.offsetY);
         BackgroundScene.paintScene(g);
         drawLayer(g, 0);
         drawLayer(g, 1);
         drawLayer(g, 2);
         GameScreen.listPanel.paintLayer(g, false);
         GameScreen.listPanel.paint(g);
         drawLayer(g, 3);
         Entity.backLayer.paint(g);

         // Players and layer 4 map objects are drawn merged in order of their y position.
         try {
            this.listIndex = 0;
            this.effectIndex = 0;
            // Both sentinels sit at y 10000, so whichever list runs out first never wins a
            // comparison and the other list drains.
            this.sentinelSprite.posY = 10000;
            sentinelEffect.posY = 10000;

            while(this.listIndex < this.playerList.size() || this.effectIndex < GameMap.itemLists[4].size()) {
               this.current = this.sentinelSprite;
               currentEffect = sentinelEffect;
               if(this.listIndex < this.playerList.size()) {
                  this.current = (Character)this.playerList.get(this.listIndex);
               }

               if(this.effectIndex < GameMap.itemLists[4].size()) {
                  currentEffect = (MapObject)GameMap.itemLists[4].get(this.effectIndex);
               }

               // A map object is drawn first when the actor's posY reaches the object's posY plus
               // tileSize. With a tileSize of 16 and an object at posY 100, an actor at 116 is
               // drawn after the object and an actor at 115 before it.
               if(currentEffect != null && this.current.posY >= currentEffect.posY + GameMap.tileSize) {
                  if(currentEffect.getBarOffset()) {
                     currentEffect.renderOverlay(g);
                  }

                  ++this.effectIndex;
                  continue;
               }

               if(this.current.visible) {
                  this.current.paintShadow(g);
                  this.current.paint(g);
                  this.current.paintEffects(g);
               }

               ++this.listIndex;
               // A null layer-4 entry is stepped past together with one actor, so the loop still
               // finishes.
               if(currentEffect == null) {
                  ++this.effectIndex;
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

         Entity.frontLayer.paint(g);

         // A second walk with the same ordering draws only chat bubbles, so every bubble lies
         // above every sprite and above Entity.frontLayer.
         try {
            this.listIndex = 0;
            this.effectIndex = 0;
            this.sentinelSprite.posY = 10000;
            sentinelEffect.posY = 10000;

            while(this.listIndex < this.playerList.size() || this.effectIndex < GameMap.itemLists[4].size()) {
               this.current = this.sentinelSprite;
               currentEffect = sentinelEffect;
               if(this.listIndex < this.playerList.size()) {
                  this.current = (Character)this.playerList.get(this.listIndex);
               }

               if(this.effectIndex < GameMap.itemLists[4].size()) {
                  currentEffect = (MapObject)GameMap.itemLists[4].get(this.effectIndex);
               }

               // Map objects are only counted here, so the actors are visited in the same order as
               // in the first pass.
               if(currentEffect != null && this.current.posY >= currentEffect.posY + GameMap.tileSize) {
                  ++this.effectIndex;
                  continue;
               }

               if(this.current.chatBubble != null && this.current.chatBubble.content != null) {
                  this.current.chatBubble.paint(g);
               }

               if(this.current.secondBubble != null && this.current.secondBubble.content != null) {
                  this.current.secondBubble.paint(g);
               }

               ++this.listIndex;
               if(currentEffect == null) {
                  ++this.effectIndex;
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

         GameScreen.applyCameraClip(g);
         super.renderOverlay(g);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Drops every static reference and flag; instance fields such as playerList and phase are left
    * as they are.
    */
   public static void clears() {
      leftPanel = null;
      rightPanel = null;
      portraitLeft = null;
      portraitCenter = null;
      portraitRight = null;
      portraitExtra = null;
      sideHint = null;
      focusWidget = null;
      extraWidget = null;
      wallWidgets = null;
      followCamera = false;
      finished = false;
      isMultiplayer = false;
      stageData = null;
      cameraX = 0;
      cameraY = 0;
      stageIndex = 0;
      musicId = 0;
      stateBytes = null;
      stateMeta = null;
      stateKind = 0;
      currentEffect = null;
      sentinelEffect = null;
   }
}

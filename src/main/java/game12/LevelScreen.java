/*
 * Runs one of two scripted scenes on a level of their own. enterState records the current map data
 * and level id, loads the scene's level and places panel characters at fixed coordinates. tick
 * then walks a per-scene stage counter: each panel is given a caption, and the script waits for
 * that panel's dialog box to open and then close. When the last box closes, resetTimer restores
 * what was recorded, reloads the saved level and switches to the main menu. render draws the tile
 * layers and interleaves the panel characters with layer-4 objects by Y. Most fields are static,
 * so every instance shares them.
 */
package game12;

import game.com.team.sttt3.GameCanvas;

public final class LevelScreen extends MainScreen {
   /**
    * Panels are static and rebuilt by each enterState call; timerPanel, exitBar and wavePanels are
    * assigned only in scene 0, and bonusPanel and spawnPanel only in scene 1.
    */
   private static ChoiceScreen exitBar;
   private static ChoiceScreen statusBar;
   private static Npc timerPanel;
   private static Npc scorePanel;
   private static Npc livesPanel;
   private static Npc bonusPanel;
   private static Npc messagePanel;
   private static Npc heroPanel;
   private static Npc spawnPanel;
   private static Npc[] wavePanels;
   /**
    * Every character of the scene, in the order render draws them; tick drops removed ones and
    * re-sorts the list each frame.
    */
   private ItemList sprites = new ItemList("vecplayers");
   private static boolean zoomed;
   /**
    * Set by resetTimer and cleared only by enterState, cinitclone and clears; while it is true,
    * render draws just loadingText.
    */
   private static boolean loading;
   /**
    * True when the main player's mode is 1 or 2. It changes where statusBar sits and, in scene 0,
    * also gives statusBar a caption at stage 5.
    */
   private static boolean compactLayout;
   private String loadingText = "";
   private static GameState effects;
   /**
    * Camera target in world coordinates, written by the scene switch in tick and read at the top
    * of the next tick.
    */
   private static int cameraX;
   private static int cameraY;
   /**
    * Active scene: 0 or 1 runs a script in tick, while -1 (set by cinitclone and resetTimer) falls
    * to the default case and runs none.
    */
   public static int state;
   /**
    * Level id that was loaded before enterState; resetTimer reloads it.
    */
   private static int pendingState;
   /**
    * Copies of TileMap2.itemMapData, TileMap2.mapData and mainPanel.lastText taken by enterState
    * and passed back to mainPanel.restore by resetTimer.
    */
   private static byte[] savedBytes1;
   private static byte[] savedBytes2;
   private static byte savedFlag;
   /**
    * Scene anchor coordinates. Scene 0 sets all four; scene 1 sets only rightEdge and bottomEdge
    * and reads nothing else.
    */
   private int leftEdge;
   private int topEdge;
   private int rightEdge;
   private int bottomEdge;
   private Character currentSprite;
   /**
    * Cursors into sprites and layer 4 for the merges in render; both are reset at the start of
    * each pass.
    */
   private int spriteIndex;
   private int effectIndex;
   /**
    * Together with sentinelEffect, this stands in for an exhausted list during the render merges,
    * with its Y set to 10000.
    */
   private Character sentinelSprite = new Character();
   private static WorldObject currentEffect;
   private static WorldObject sentinelEffect;
   /**
    * Pending bursts for scene 0: each Sprite counts its age up to its stamina, then spawns effect
    * 155 and is dropped.
    */
   private ItemList particles = new ItemList();
   /**
    * Step within the active script. enterState resets it to 0, and it only increases until
    * resetTimer ends the scene.
    */
   private int stage = 0;

   static {
      Static.regClass(49);
      // The initial values are set in cinitclone, which can be run again after clears has nulled
      // them.
      cinitclone();
   }

   public static void cinitclone() {
      zoomed = true;
      loading = false;
      compactLayout = false;
      effects = new GameState();
      state = -1;
      savedFlag = 0;
      sentinelEffect = new WorldObject();
   }

   public final void show() {
      super.show();
   }

   /**
    * Starts scene level 0 or 1; any other value builds no panels but still sets state. The level
    * id, map data and lastText are recorded before anything of the scene is loaded, so that
    * resetTimer can return to the level that was active before.
    */
   public final void enterState(int level) {
      loading = false;
      GameScreen.pendingSelect = -1;
      state = level;
      pendingState = BackgroundRenderer.levelId;
      savedBytes1 = TileMap2.itemMapData;
      savedBytes2 = TileMap2.mapData;
      savedFlag = MainGameScreen.mainPanel.lastText;
      this.stage = 0;
      // Removes characters of any earlier scene so that only this scene's panels are ticked and
      // drawn.
      this.sprites.clear();
      if (GameScreen.mainPlayer.mode != 2 && GameScreen.mainPlayer.mode != 1) {
         compactLayout = false;
      } else {
         compactLayout = true;
      }

      if (level == 0) {
         MainGameScreen.subPanel.showPanel(11, -1, (byte)0);
         BackgroundRenderer.loadLevel(10, 0);
         // Scene 0 puts panels on rows y 96, 144, 192 and 240 (topEdge plus 0, 48, 96, 144); for
         // example, scorePanel sits at (700, 144) and livesPanel at (650, 192).
         this.leftEdge = 696;
         this.topEdge = 96;
         this.rightEdge = 970;
         this.bottomEdge = 240;
         scorePanel = new Npc(2, -1000, (byte)1, (byte)0, (short)0, "", (byte)-1, "", (String[])null, "", (String[])null, this.leftEdge + 4, this.topEdge + 48, false);
         scorePanel.setBounds((short)0, (short)101, (short)33, (short)21, (short)100, (short)18);
         scorePanel.setAlign(2);
         scorePanel.clickable = false;
         this.sprites.add(scorePanel);
         timerPanel = new Npc(12, -1001, (byte)2, (byte)0, (short)0, "", (byte)-1, "12,3", (String[])null, "", (String[])null, this.leftEdge, this.topEdge, false);
         timerPanel.setAlign(2);
         this.sprites.add(timerPanel);
         livesPanel = new Npc(2, -1002, (byte)2, (byte)2, (short)0, "", (byte)-1, "2,4", (String[])null, "", (String[])null, this.leftEdge - 46, this.topEdge + 96, false);
         livesPanel.setAlign(0);
         this.sprites.add(livesPanel);
         messagePanel = new Npc(0, -1003, (byte)1, (byte)0, (short)0, "", (byte)-1, "", (String[])null, "", (String[])null, this.leftEdge - 16, this.topEdge + 48, false);
         messagePanel.setAlign(0);
         messagePanel.setBounds((short)322, (short)103, (short)33, (short)35, (short)102, (short)30);
         messagePanel.clickable = false;
         messagePanel.setAlign(0);
         this.sprites.add(messagePanel);
         heroPanel = new Npc(0, -1004, (byte)1, (byte)0, (short)0, "", (byte)-1, "", (String[])null, "", (String[])null, this.rightEdge, this.bottomEdge, false);
         heroPanel.setAlign(2);
         heroPanel.setBounds((short)323, (short)38, (short)39, (short)41, (short)37, (short)36);
         heroPanel.animSpeed = 6;
         // The hero stays hidden until stage 3 of the script, when messagePanel's dialog box
         // opens.
         heroPanel.drawable = false;
         this.sprites.add(heroPanel);
         wavePanels = new Npc[11];
         // The wave panels on row 240 run right to left from x 766 ([2]) to 596 ([10]); [0] and
         // [1] sit one row higher at x 730 and 760.
         wavePanels[0] = new Npc(14, -1005, (byte)2, (byte)4, (short)0, "", (byte)-1, "14,5", (String[])null, "", (String[])null, this.leftEdge + 34, this.topEdge + 96, false);
         wavePanels[1] = new Npc(54, -1006, (byte)2, (byte)3, (short)0, "", (byte)-1, "22,3", (String[])null, "", (String[])null, this.leftEdge + 64, this.topEdge + 96, false);
         // wavePanels[2] and [3] share these three strings; texts[0][6] is also heroPanel's
         // caption at stage 6.
         String[] choiceTexts = new String[]{Strings.texts[0][6], Strings.texts[0][7], Strings.texts[0][8]};
         wavePanels[2] = new Npc(33, -1007, (byte)2, (byte)3, (short)0, "", (byte)-1, "15,3", choiceTexts, "", (String[])null, this.leftEdge + 70, this.topEdge + 144, false);
         wavePanels[3] = new Npc(34, -1008, (byte)2, (byte)3, (short)0, "", (byte)-1, "16,3", choiceTexts, "", (String[])null, this.leftEdge + 60, this.topEdge + 144, false);
         wavePanels[4] = new Npc(49, -1009, (byte)2, (byte)3, (short)0, "", (byte)-1, "21,3", (String[])null, "", (String[])null, this.leftEdge + 30, this.topEdge + 144, false);
         wavePanels[5] = new Npc(30, -10010, (byte)2, (byte)3, (short)0, "", (byte)-1, "4,3", (String[])null, "", (String[])null, this.leftEdge, this.topEdge + 144, false);
         wavePanels[6] = new Npc(31, -10011, (byte)2, (byte)3, (short)0, "", (byte)-1, "5,3", (String[])null, "", (String[])null, this.leftEdge - 20, this.topEdge + 144, false);
         wavePanels[7] = new Npc(29, -10012, (byte)2, (byte)3, (short)0, "", (byte)-1, "3,3", (String[])null, "", (String[])null, this.leftEdge - 40, this.topEdge + 144, false);
         wavePanels[8] = new Npc(57, -10013, (byte)2, (byte)3, (short)0, "", (byte)-1, "24,3", (String[])null, "", (String[])null, this.leftEdge - 60, this.topEdge + 144, false);
         wavePanels[9] = new Npc(53, -10014, (byte)2, (byte)3, (short)0, "", (byte)-1, "23,3", (String[])null, "", (String[])null, this.leftEdge - 80, this.topEdge + 144, false);
         wavePanels[10] = new Npc(35, -10015, (byte)2, (byte)5, (short)0, "", (byte)-1, "17,5", (String[])null, "", (String[])null, this.leftEdge - 100, this.topEdge + 144, false);

         for(int i = 0; i < wavePanels.length; ++i) {
            wavePanels[i].setAlign(0);
            this.sprites.add(wavePanels[i]);
         }

         // exitBar is the box passed to battleManager.showText at stage 0 of the script.
         exitBar = new ChoiceScreen(-10016, "", (byte)0, (byte)0, this.leftEdge - 76, this.topEdge + 48);
         exitBar.setBounds((short)-1, (short)-1, (short)-1, (short)-1, (short)-1, (short)-1);
         this.sprites.add(exitBar);
         // statusBar starts offset by GameCanvas.offsetX. With a main player, it is linked to that
         // player and then either kept there as non-clickable (compact layout) or moved to
         // (rightEdge + 30, 144) = (1000, 144).
         statusBar = new ChoiceScreen(-10017, "", (byte)0, (byte)0, this.leftEdge - GameCanvas.offsetX, this.bottomEdge);
         statusBar.setBounds((short)-1, (short)-1, (short)-1, (short)-1, (short)-1, (short)-1);
         if (GameScreen.mainPlayer != null) {
            Character.linkTo(GameScreen.mainPlayer.name, statusBar, GameScreen.mainPlayer);
            if (compactLayout) {
               statusBar.clickable = false;
               statusBar.posX = this.leftEdge - GameCanvas.offsetX;
               statusBar.posY = this.bottomEdge;
            } else {
               statusBar.posX = this.rightEdge + 30;
               statusBar.posY = 144;
            }
         }

         this.sprites.add(statusBar);
      } else if (level == 1) {
         // Scene 1 lines every panel up on y 272 in 30-pixel steps left of x 800: hero 800, bonus
         // 770, lives 740, message 710, score 680, spawn 650.
         MainGameScreen.subPanel.showPanel(45, -1, (byte)1);
         BackgroundRenderer.loadLevel(18, 0);
         this.rightEdge = 800;
         this.bottomEdge = 272;
         livesPanel = new Npc(2, -1000, (byte)2, (byte)2, (short)0, "", (byte)-1, "2,4", (String[])null, "", (String[])null, this.rightEdge - 60, this.bottomEdge, false);
         livesPanel.setAlign(0);
         this.sprites.add(livesPanel);
         bonusPanel = new Npc(8, -1001, (byte)2, (byte)2, (short)0, "", (byte)-1, "8,4", (String[])null, "", (String[])null, this.rightEdge - 30, this.bottomEdge, false);
         bonusPanel.setAlign(2);
         this.sprites.add(bonusPanel);
         messagePanel = new Npc(0, -1002, (byte)1, (byte)0, (short)0, "", (byte)-1, "", (String[])null, "", (String[])null, this.rightEdge - 90, this.bottomEdge, false);
         messagePanel.setAlign(0);
         messagePanel.setBounds((short)322, (short)32, (short)33, (short)35, (short)31, (short)30);
         messagePanel.clickable = false;
         this.sprites.add(messagePanel);
         heroPanel = new Npc(0, -1003, (byte)1, (byte)0, (short)0, "", (byte)-1, "", (String[])null, "", (String[])null, this.rightEdge, this.bottomEdge, false);
         heroPanel.setAlign(2);
         heroPanel.setBounds((short)323, (short)38, (short)39, (short)41, (short)37, (short)36);
         heroPanel.clickable = false;
         this.sprites.add(heroPanel);
         scorePanel = new Npc(2, -1004, (byte)1, (byte)0, (short)0, "", (byte)-1, "", (String[])null, "", (String[])null, this.rightEdge - 120, this.bottomEdge, false);
         scorePanel.setBounds((short)0, (short)20, (short)33, (short)21, (short)19, (short)131);
         scorePanel.setAlign(0);
         scorePanel.clickable = false;
         this.sprites.add(scorePanel);
         spawnPanel = new Npc(54, -1005, (byte)2, (byte)3, (short)0, "", (byte)-1, "22,3", (String[])null, "", (String[])null, this.rightEdge - 150, this.bottomEdge, false);
         this.sprites.add(spawnPanel);
         statusBar = new ChoiceScreen(-1006, "", (byte)0, (byte)0, this.rightEdge - GameCanvas.offsetX, this.bottomEdge);
         statusBar.clickable = false;
         statusBar.setBounds((short)-1, (short)-1, (short)-1, (short)-1, (short)-1, (short)-1);
         if (GameScreen.mainPlayer != null) {
            Character.linkTo(GameScreen.mainPlayer.name, statusBar, GameScreen.mainPlayer);
            if (compactLayout) {
               // Compact layout puts statusBar at x 620, left of spawnPanel; otherwise it goes
               // right of heroPanel at x 830.
               statusBar.posX = 620;
               statusBar.posY = this.bottomEdge;
               statusBar.setAlign(0);
            } else {
               statusBar.posX = this.rightEdge + 30;
               statusBar.posY = this.bottomEdge;
               statusBar.setAlign(2);
            }
         }

         this.sprites.add(statusBar);
      }

      super.show();
   }

   /**
    * Ends the scene: hands the recorded map data back to mainPanel, reloads pendingState, ticks
    * battleManager once, drops all scene characters and switches the loading screen to the main
    * menu. loading stays true afterwards, so render shows only loadingText until enterState runs
    * again, and state -1 stops the script in tick.
    */
   private void resetTimer() {
      loading = true;
      MainGameScreen.mainPanel.restore(savedBytes1);
      MainGameScreen.mainPanel.restore(savedBytes2, savedFlag);
      BackgroundRenderer.loadLevel(pendingState, 80);
      MainGameScreen.battleManager.tick();
      this.sprites.clear();
      MainGameScreen.loadingScreen.switchTo(MainGameScreen.mainMenu);
      state = -1;
      pendingState = -1;
      savedBytes1 = null;
      savedBytes2 = null;
   }

   /**
    * Per-frame update: ages out dying characters, ticks the rest, re-sorts sprites, updates the
    * shared managers, moves the camera and advances the active script. Any exception is printed
    * and ends the frame early, which skips leftCommand.update and subPanel.endFrame.
    */
   public final void tick() {
      try {
         for(int i = 0; i < this.sprites.size(); ++i) {
            Character sprite;
            // A dying character is no longer ticked; it counts fadeTicks and is flagged removed on
            // its fifth dying tick. The next pass takes the removal branch, so with fadeTicks
            // starting at 0 it leaves the list on the sixth tick.
            if ((sprite = (Character)this.sprites.get(i)).dying && !sprite.removed) {
               ++sprite.fadeTicks;
               if (sprite.fadeTicks >= 5) {
                  sprite.removed = true;
               }
            } else if (sprite != null && !sprite.removed) {
               sprite.tick();
               if (sprite == GameScreen.mainPlayer) {
                  // Only the main player is offset, so at an equal posY its renderY is one greater
                  // than that of any other character.
                  sprite.renderY = sprite.posY + 1;
               } else {
                  sprite.renderY = sprite.posY;
               }
            } else {
               // The decrement keeps the element that shifts into slot i from being skipped.
               this.sprites.removeAt(i--);
            }
         }

         // Sorting after the ticks means that positions changed this frame decide the order render
         // uses.
         MathUtil.sortByDepth(this.sprites);
         MainGameScreen.battleManager.update();
         Hud.tick();
         effects.tick();
         // The camera chases the target stored on the previous tick, because the switch below
         // writes cameraX and cameraY only after this call.
         if (zoomed) {
            leftCommand.follow(cameraX - GameCanvas.offsetX, cameraY - GameCanvas.offsetY);
         } else {
            leftCommand.moveTo(cameraX - GameCanvas.offsetX, cameraY - GameCanvas.offsetY);
         }

         switch(state) {
         case 0:
            // Scene 0 keeps the camera at (596, 96), left of the panel block, until stage 6, then
            // follows statusBar's position.
            if (this.stage < 6) {
               cameraX = this.leftEdge - 100;
               cameraY = this.topEdge;
            } else {
               cameraX = statusBar.posX;
               cameraY = statusBar.posY;
            }

            for(int i = 0; i < wavePanels.length; ++i) {
               if (i == 2) {
                  wavePanels[2].slide(wavePanels[2].targetX, 50);
               }

               if (i == 3) {
                  wavePanels[3].slide(wavePanels[3].targetX, 50);
               } else {
                  wavePanels[i].slide(wavePanels[i].targetX, 5);
               }
            }

            livesPanel.slide(livesPanel.targetX, 5);
            timerPanel.slide(timerPanel.targetX, 5);
            // Every 250 frames, an attack targeting heroPanel is applied to the scene's
            // characters; it carries one spec entry built from heroPanel's charId and anchorY.
            if (MainGameScreen.frameCounter % 250 == 0) {
               Character target = heroPanel;
               ItemList effectSpec = new ItemList("add_eff_spec");
               effectSpec.add(new QuestRecord(target.charId, target.anchorY));
               Actor attack = new Actor(1, null, target, (short)100, effectSpec, -1, -1);
               GameScreen.applyAttack(attack, this.sprites);
            }

            // Every 50 frames, between 2 and 8 particles are queued around timerPanel, each with a
            // random stamina of up to 40 ticks.
            if (MainGameScreen.frameCounter % 50 == 0) {
               int count = MathUtil.randomRange(2, 8);

               for(int i = 0; i < count; ++i) {
                  // The offsets are shifted by half their span (200 of 400, 50 of 100) so that
                  // particles scatter on both sides of timerPanel.
                  Sprite particle;
                  (particle = new Sprite()).x = timerPanel.posX - 200 + MathUtil.randomInt(400);
                  particle.y = timerPanel.posY - 50 + MathUtil.randomInt(100);
                  particle.stamina = MathUtil.randomRange(0, 40);
                  this.particles.add(particle);
               }
            }

            // A particle bursts on the first tick where its age exceeds its stamina: a stamina of
            // 0 bursts on its first tick, a stamina of 40 on its 41st.
            if (this.particles.size() > 0) {
               for(int i = 0; i < this.particles.size(); ++i) {
                  Sprite particle = (Sprite)this.particles.get(i);
                  ++particle.age;
                  if (particle.age > particle.stamina) {
                     GameScreen.addEffectCounted(155, 0, particle.x, particle.y, 0, 0);
                     this.particles.remove(particle);
                  }
               }
            }

            // Each stage sets a caption and advances once that panel's dialogBox exists, and the
            // next stage waits for that box to be gone. The caption is reassigned every tick until
            // the box appears, and because the checks are separate ifs, several stages can advance
            // in one tick. Stage 0 alone goes through battleManager, and stage 1 waits on
            // battleManager.finished.
            if (this.stage == 0) {
               String text = Strings.texts[0][0];
               MainGameScreen.battleManager.showText(text, exitBar, true);
               this.stage = 1;
            }

            if (this.stage == 1 && MainGameScreen.battleManager.finished) {
               // Wave panels 2 and 3 start attacking once battleManager has finished the opening
               // text.
               wavePanels[2].attacking = true;
               wavePanels[3].attacking = true;
               String text = Strings.texts[0][1];
               scorePanel.caption = text;
               if (scorePanel.dialogBox != null) {
                  this.stage = 2;
               }
            }

            if (this.stage == 2 && scorePanel.dialogBox == null) {
               String text = Strings.texts[0][2];
               messagePanel.caption = text;
               if (messagePanel.dialogBox != null) {
                  this.stage = 3;
                  heroPanel.drawable = true;
               }
            }

            if (this.stage == 3 && messagePanel.dialogBox == null) {
               String text = Strings.texts[0][3];
               timerPanel.caption = text;
               if (timerPanel.dialogBox != null) {
                  this.stage = 4;
               }
            }

            if (this.stage == 4 && timerPanel.dialogBox == null) {
               String text = Strings.texts[0][4];
               livesPanel.caption = text;
               if (livesPanel.dialogBox != null) {
                  this.stage = 5;
               }
            }

            // Stage 5 chains its panels: wavePanels[1] (and statusBar in compact layout) get the
            // same text only after wavePanels[0]'s box opens, and stage 6 needs wavePanels[1]'s
            // box to be open.
            if (this.stage == 5 && livesPanel.dialogBox == null) {
               String text = Strings.texts[0][5];
               wavePanels[0].caption = text;
               if (wavePanels[0].dialogBox != null) {
                  wavePanels[1].caption = text;
                  if (compactLayout) {
                     statusBar.caption = text;
                  }

                  if (wavePanels[1].dialogBox != null) {
                     this.stage = 6;
                  }
               }
            }

            // Without compact layout, statusBar got no caption in stage 5, so this wait depends
            // only on statusBar having no box open.
            if (this.stage == 6 && statusBar.dialogBox == null) {
               String text = Strings.texts[0][6];
               heroPanel.caption = text;
               if (heroPanel.dialogBox != null) {
                  this.stage = 7;
               }
            }

            // Closing the hero's box ends scene 0 through resetTimer.
            if (this.stage == 7 && heroPanel.dialogBox == null) {
               this.resetTimer();
            }

            // In compact layout, statusBar slides toward x leftEdge + 110 = 806 and switches to
            // align 2 once posX equals that value; otherwise it uses align 2 straight away.
            if (compactLayout) {
               statusBar.slideTargetX = this.leftEdge + 110;
               statusBar.updateChoices();
               if (statusBar.posX == this.leftEdge + 110) {
                  statusBar.setAlign(2);
               }
            } else {
               statusBar.setAlign(2);
            }
            break;
         case 1:
            // Scene 1 keeps a fixed camera target at (700, 272).
            cameraX = this.rightEdge - 100;
            cameraY = this.bottomEdge;
            if (this.stage == 0) {
               String text = Strings.texts[1][0];
               bonusPanel.caption = text;
               if (bonusPanel.dialogBox != null) {
                  this.stage = 1;
               }
            }

            if (this.stage == 1 && bonusPanel.dialogBox == null) {
               String text = Strings.texts[1][1];
               heroPanel.caption = text;
               if (heroPanel.dialogBox != null) {
                  this.stage = 2;
               }
            }

            if (this.stage == 2 && heroPanel.dialogBox == null) {
               String text = Strings.texts[1][2];
               livesPanel.caption = text;
               if (livesPanel.dialogBox != null) {
                  this.stage = 3;
               }
            }

            if (this.stage == 3 && livesPanel.dialogBox == null) {
               String text = Strings.texts[1][3];
               messagePanel.caption = text;
               if (messagePanel.dialogBox != null) {
                  this.stage = 4;
               }
            }

            if (this.stage == 4 && messagePanel.dialogBox == null) {
               String text = Strings.texts[1][4];
               spawnPanel.caption = text;
               if (spawnPanel.dialogBox != null) {
                  this.stage = 5;
               }
            }

            if (this.stage == 5 && spawnPanel.dialogBox == null) {
               String text = Strings.texts[1][5];
               scorePanel.caption = text;
               if (scorePanel.dialogBox != null) {
                  this.stage = 6;
               }
            }

            // messagePanel speaks twice in scene 1, at stages 3 and 6.
            if (this.stage == 6 && scorePanel.dialogBox == null) {
               String text = Strings.texts[1][6];
               messagePanel.caption = text;
               if (messagePanel.dialogBox != null) {
                  this.stage = 7;
               }
            }

            // Stage 7 gives bonusPanel text 7 and, once that box is open, gives spawnPanel the
            // closing text. When spawnPanel's box shows, statusBar gets the same closing text, and
            // stage 8 waits for statusBar's box to close before ending the scene.
            if (this.stage == 7 && messagePanel.dialogBox == null) {
               String text = Strings.texts[1][7];
               String closingText = Strings.texts[1][8];
               bonusPanel.caption = text;
               if (bonusPanel.dialogBox != null) {
                  spawnPanel.caption = closingText;
               }

               if (spawnPanel.dialogBox != null) {
                  statusBar.caption = closingText;
                  this.stage = 8;
               }
            }

            if (this.stage == 8 && statusBar.dialogBox == null) {
               this.resetTimer();
            }
            break;
         default:
            break;
         }

         leftCommand.update();
         MainGameScreen.subPanel.endFrame();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Draws the visible objects of one TileMap2 layer in list order, using the static currentEffect
    * as its loop variable; the layer-4 merges in render write to the same field.
    */
   private static void paintLayer(ScaledGraphics g, int layer) {
      for(int i = 0; i < TileMap2.itemLists[layer].size(); ++i) {
         if ((currentEffect = (WorldObject)TileMap2.itemLists[layer].get(i)).isVisible()) {
            currentEffect.draw(g);
         }
      }

   }

   /**
    * Paints back to front: a solid fill, then either the loading text alone or the world
    * translated by the camera. The world order is background, layers 0 to 2, subPanel, layer 3,
    * Hud.background, characters merged with layer 4, and Hud.foreground. A second merge pass then
    * adds dialog boxes and name labels above every body, and the shared and inherited overlays are
    * drawn last.
    */
   public final void render(ScaledGraphics g) {
      try {
         g.setColor(-15463396);
         g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
         if (loading) {
            Fonts.font.drawText(g, this.loadingText, GameCanvas.offsetX, GameCanvas.offsetY, 2);
            // battleManager is hidden while loading and shown again on the first normal frame.
            if (MainGameScreen.battleManager != null) {
               MainGameScreen.battleManager.visible = false;
            }

         } else {
            if (MainGameScreen.battleManager != null) {
               MainGameScreen.battleManager.visible = true;
            }

            // The negative camera offset turns world coordinates into screen coordinates for
            // everything drawn below.
            g.translate(-leftCommand.x, -leftCommand.y);
            BackgroundRenderer.renderBackground(g);
            paintLayer(g, 0);
            paintLayer(g, 1);
            paintLayer(g, 2);
            MainGameScreen.subPanel.drawPanel(g, false);
            MainGameScreen.subPanel.render(g);
            paintLayer(g, 3);
            Hud.background.render(g);

            // Sprites and layer-4 objects are drawn interleaved by their Y position.
            try {
               this.spriteIndex = 0;
               this.effectIndex = 0;
               this.sentinelSprite.posY = 10000;
               sentinelEffect.sortY = 10000;

               while(this.spriteIndex < this.sprites.size() || this.effectIndex < TileMap2.itemLists[4].size()) {
                  this.currentSprite = this.sentinelSprite;
                  currentEffect = sentinelEffect;
                  if (this.spriteIndex < this.sprites.size()) {
                     this.currentSprite = (Character)this.sprites.get(this.spriteIndex);
                  }

                  if (this.effectIndex < TileMap2.itemLists[4].size()) {
                     currentEffect = (WorldObject)TileMap2.itemLists[4].get(this.effectIndex);
                  }

                  // A layer-4 object goes first only when the character is at least a full tile
                  // below its sortY. For example, an object with sortY 200 and a character with
                  // posY 200 draw the character first, so the object covers it.
                  if (currentEffect != null && this.currentSprite.posY >= currentEffect.sortY + TileMap2.tileSize) {
                     if (currentEffect.isVisible()) {
                        currentEffect.draw(g);
                     }

                     ++this.effectIndex;
                  } else {
                     if (this.currentSprite.drawable) {
                        this.currentSprite.drawShadow(g);
                        this.currentSprite.drawBody(g);
                        this.currentSprite.drawLabel(g);
                     }

                     ++this.spriteIndex;
                     // A null layer-4 entry is stepped over in the same iteration that draws a
                     // character.
                     if (currentEffect == null) {
                        ++this.effectIndex;
                     }
                  }
               }
            } catch (Exception e) {
               e.printStackTrace();
            }

            Hud.foreground.render(g);

            try {
               this.spriteIndex = 0;
               this.effectIndex = 0;
               this.sentinelSprite.posY = 10000;
               sentinelEffect.sortY = 10000;

               while(this.spriteIndex < this.sprites.size() || this.effectIndex < TileMap2.itemLists[4].size()) {
                  this.currentSprite = this.sentinelSprite;
                  currentEffect = sentinelEffect;
                  if (this.spriteIndex < this.sprites.size()) {
                     this.currentSprite = (Character)this.sprites.get(this.spriteIndex);
                  }

                  if (this.effectIndex < TileMap2.itemLists[4].size()) {
                     currentEffect = (WorldObject)TileMap2.itemLists[4].get(this.effectIndex);
                  }

                  // This is the first pass's ordering test negated, so overlays follow exactly the
                  // order of the bodies; layer-4 objects are only stepped over here.
                  if (currentEffect == null || this.currentSprite.posY < currentEffect.sortY + TileMap2.tileSize) {
                     if (this.currentSprite.dialogBox != null && this.currentSprite.dialogBox.content != null) {
                        this.currentSprite.dialogBox.render(g);
                     }

                     if (this.currentSprite.nameLabel != null && this.currentSprite.nameLabel.content != null) {
                        this.currentSprite.nameLabel.render(g);
                     }

                     ++this.spriteIndex;
                     if (currentEffect == null) {
                        ++this.effectIndex;
                     }
                  } else {
                     ++this.effectIndex;
                  }
               }
            } catch (Exception e) {
               e.printStackTrace();
            }

            MainGameScreen.render(g);
            super.render(g);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Drops every static reference and zeroes the flags. tick and render dereference effects or
    * sentinelEffect, so cinitclone must run before the screen is used again; clears leaves state 0
    * and zoomed false, where cinitclone sets -1 and true.
    */
   public static void clears() {
      exitBar = null;
      statusBar = null;
      timerPanel = null;
      scorePanel = null;
      livesPanel = null;
      bonusPanel = null;
      messagePanel = null;
      heroPanel = null;
      spawnPanel = null;
      wavePanels = null;
      zoomed = false;
      loading = false;
      compactLayout = false;
      effects = null;
      cameraX = 0;
      cameraY = 0;
      state = 0;
      pendingState = 0;
      savedBytes1 = null;
      savedBytes2 = null;
      savedFlag = 0;
      currentEffect = null;
      sentinelEffect = null;
   }
}

/*
 * Plays a scripted two-part intro scene, lets the user pick one of four figures and name a
 * character, then stages a fight and sends the create-character requests. tick advances a state
 * machine keyed by mode, step and substep: mode 0 is a short chase and attack, and mode 1 reloads
 * a map, walks in a cast, runs the picker and name field, and scripts a battle until the spawned
 * player is defeated. renderHud draws the map, then actors and layer-4 effects merged by depth,
 * then bubbles and overlays. onKey, handleActions and updateButtons move the selection and drive
 * the picker and name field. Most scene state is static and shared by these methods, so show must
 * run before tick and renderHud, and clears drops that state.
 */
package game11;

import com.team.sttt4.GameCanvas;

public final class BattleScene extends GameScreen3 {
   /**
    * Has all six parts set to -1; it is the anchor passed to every narration shown through
    * battleState, and its position sets the start and return camera points.
    */
   private static ListScreen heroSprite;
   private static MonsterNpc playerSprite;
   private static MonsterNpc partnerSprite;
   private static MonsterNpc rivalSprite;
   private static MonsterNpc rivalTwoSprite;
   /**
    * The four pickable figures, built only by initSprites in mode 1; selectedIndex indexes this
    * array, and spawnPlayer copies the chosen one into the player.
    */
   private static ListScreen[] menuItems;
   /**
    * Exists only in mode 0: the creature that playerSprite chases, hits six times and that then
    * flees off screen.
    */
   private static Creature2 targetSprite;
   private Creature currentSprite;
   /**
    * Set by show; while false, tick pins the camera offset to 0,0 instead of scrolling.
    */
   private static boolean active;
   /**
    * True while the figure picker is open; handleActions and updateButtons only change
    * selectedIndex while this holds.
    */
   private static boolean menuOpen;
   /**
    * When true, renderHud draws only dialogText on the fill colour and hides battleState.
    */
   private static boolean showingText;
   /**
    * True while the name field is on screen; it is drawn, updated and given pointer input only
    * then.
    */
   private static boolean showingDialog;
   /**
    * Set by spawnPlayer; switches step 3 from the picker to the scripted fight, and lets paused
    * actors keep ticking.
    */
   private static boolean inBattle;
   /**
    * Set true by show and cleared once the final flag is sent in step 6, so that block runs only
    * once per show.
    */
   public static boolean finished;
   /**
    * Frame count for the mode 0 step 1 timing: the player speaks at 30 and the script moves on at
    * 40 or later.
    */
   private static int frameCounter;
   private static GameScreen effectLayer;
   private String dialogText = "";
   /**
    * 0 for the first scene, 1 for the picker and fight scene; tick chooses its script by this
    * value.
    */
   private int mode;
   private int step;
   /**
    * Counts ticks or sub-phases inside the current step; each step resets it to 0 before handing
    * over.
    */
   private int substep;
   /**
    * Phase of the rivals' back-and-forth talk in rivalsBanter, cycling 0 to 3.
    */
   private int idleStep;
   /**
    * Stays -1 until tick step 3 rolls a random figure, which is why scheduleNextMove checks for a
    * negative index.
    */
   private int selectedIndex = -1;
   private MenuItem commandMenu;
   public MenuItem itemMenu;
   public MenuItem skillMenu;
   public static TextField dialog;
   /**
    * Cleared when skill data is requested for a new class; tick sets it again once the player's
    * skills have been refreshed.
    */
   private boolean selectionMade = false;
   /**
    * Cursors into the actor list and the layer-4 effect list for the depth merge in renderHud.
    */
   private int spriteIndex;
   private int effectIndex;
   /**
    * Stands in for an actor once the actor list runs out; its posY of 10000 lets the remaining
    * effects drain first.
    */
   private Creature sentinelSprite = new Creature();
   private static ClickableSprite currentEffect;
   /**
    * Stands in for an effect once layer 4 runs out; its baseY of 10000 lets the remaining actors
    * drain.
    */
   private static ClickableSprite sentinelEffect;
   /**
    * Point the camera centres on in mode 1; it is set from the start, return and focus points
    * below.
    */
   private int cameraX;
   private int cameraY;
   /**
    * Point near the anchor sprite, 20 px right and 40 px above it, used while narration is shown.
    */
   private int returnX;
   private int returnY;
   /**
    * Point 16 px right and 50 px below playerSprite, used while the figures or speakers are on
    * screen.
    */
   private int focusX;
   private int focusY;
   private int startX;
   private int startY;
   /**
    * Time after which the next idle line may be spoken; setMenuText pushes it 3 to 5 seconds
    * ahead.
    */
   private long nextDialogTime;
   private Creature focusedSprite;
   /**
    * Times after which each rival picks a new hop target in rivalsFight.
    */
   private long hopTime;
   private long hopTimeTwo;
   /**
    * Time after which scheduleNextMove next sets the selected figure's action.
    */
   private long switchTime;
   /**
    * Index of the figure that last spoke an idle line, so the same figure does not speak twice in
    * a row.
    */
   private int lastSelected;
   /**
    * Last part id for each of the four figures, drawn fresh by pickShuffledIds each time the mode
    * 1 cast is built.
    */
   private short[] frameIds;
   /**
    * Id pools for pickShuffledIds: groupA feeds figures 1 and 2, groupB feeds figures 0 and 3.
    */
   private static short[] groupA;
   private static short[] groupB;

   static {
      Static.regClass(56);
      cinitclone();
   }

   /**
    * Gives the static flags, the effect layer, the sentinel effect and the id pools their starting
    * values. show does not rebuild effectLayer, sentinelEffect or the pools, so after clears this
    * has to run before the scene is shown again.
    */
   public static void cinitclone() {
      active = false;
      menuOpen = false;
      showingText = false;
      showingDialog = false;
      inBattle = false;
      finished = false;
      frameCounter = 0;
      effectLayer = new GameScreen();
      sentinelEffect = new ClickableSprite();
      groupA = new short[]{1, 45, 54};
      groupB = new short[]{2, 46, 55};
   }

   /**
    * Resets the scene to mode 0, step 0, rebuilds the mode 0 cast, and creates the name field and
    * the three menu items used later by the picker.
    */
   public final void show() {
      super.show();
      this.focusedSprite = null;
      ActionQueue.actors.clear();
      if (GameScreen2.battleState != null) {
         GameScreen2.battleState.reset();
      }

      // Armed here so that step 6 of mode 1 can send the final flag once.
      finished = true;
      showingText = false;
      menuOpen = false;
      active = true;
      showingDialog = false;
      inBattle = false;
      ActionQueue.setFocus(null);
      GameScreen2.resetInput();
      this.mode = 0;
      this.substep = 0;
      this.step = 0;
      this.idleStep = 0;
      frameCounter = 0;
      // mode was just set to 0, so this always builds the first-scene cast.
      this.initSprites(this.mode);
      // Field 70 px wide, centred horizontally (its left edge is centerX - 35) and placed 25 px
      // above the bottom of the screen.
      dialog = new TextField(Strings.namePrompt, GameCanvas.centerX - 70 / 2, GameCanvas.screenHeight - 25, 70);
      dialog.setText(Strings.namePrompt);
      // Outside touch mode the field gets a handlePointer call now. In touch mode it gets one only
      // from updateButtons while showingDialog holds.
      if (!GameScreen2.isTouchMode()) {
         dialog.handlePointer();
      }

      // The numbers 0, 1 and 2 match the command cases handled in onKey.
      this.commandMenu = new MenuItem(Strings.selectLabel, 0, this);
      this.itemMenu = new MenuItem(Strings.createLabel, 1, this);
      this.skillMenu = new MenuItem(Strings.backLabel, 2, this);
      // The inherited menu slots stay empty until tick step 3 assigns them from the picker state.
      background = null;
      leftMenu = null;
      rightMenu = null;
   }

   /**
    * Mode 0 builds the anchor, player, partner and target. Any other value builds the mode 1 cast:
    * anchor, player, partner, two hidden rivals and the four hidden figures, and then sets the
    * camera points.
    */
   private void initSprites(int sceneMode) {
      int index;
      if (sceneMode == 0) {
         // Positions are in world pixels from tile counts; with a tileSize of 24 this is x = 629,
         // y = 427.
         heroSprite = new ListScreen(0, "", (byte)0, (byte)0, 26 * GameConfig.tileSize + 5, 18 * GameConfig.tileSize - 5);
         heroSprite.setParts((short)-1, (short)-1, (short)-1, (short)-1, (short)-1, (short)-1);
         ActionQueue.actors.add(heroSprite);
         playerSprite = new MonsterNpc(2, 1, (byte)1, (byte)0, (short)0, Strings.npcNames[0], (byte)-1, "", null, "", null, 28 * GameConfig.tileSize, 19 * GameConfig.tileSize, false);
         playerSprite.setParts((short)0, (short)20, (short)33, (short)21, (short)19, (short)131);
         playerSprite.showWeapon = false;
         playerSprite.battleMap = new SkillInfo((short)0, 20);
         playerSprite.moveSpeed = 3;
         ActionQueue.actors.add(playerSprite);
         partnerSprite = new MonsterNpc(12, 2, (byte)2, (byte)0, (short)0, Strings.npcNames[1], (byte)-1, "12,3", null, "", null, 31 * GameConfig.tileSize, 15 * GameConfig.tileSize, false);
         partnerSprite.setFacing(2);
         ActionQueue.actors.add(partnerSprite);
         // Added to ActionQueue.actors like every other cast member, so tick moves it and
         // renderHud depth-sorts it.
         targetSprite = Creature2.create(3, (short)9, 33 * GameConfig.tileSize, 19 * GameConfig.tileSize, 5, 10, (byte)-1, (short)1, (byte)-2);
         ActionQueue.actors.add(targetSprite);
         // forceDraw is set on every cast member built here.
         heroSprite.forceDraw = true;
         playerSprite.forceDraw = true;
         partnerSprite.forceDraw = true;
         targetSprite.forceDraw = true;
         // Returning here skips the camera points at the end, which only mode 1 reads.
         return;
      } else {
         heroSprite = new ListScreen(0, "", (byte)0, (byte)0, 20 * GameConfig.tileSize, 14 * GameConfig.tileSize + 10);
         heroSprite.setParts((short)-1, (short)-1, (short)-1, (short)-1, (short)-1, (short)-1);
         ActionQueue.actors.add(heroSprite);
         // Half-tile offsets put sprites between tiles; with a tileSize of 24 this x is 24*24 + 12
         // - 5 = 583.
         playerSprite = new MonsterNpc(0, 2, (byte)1, (byte)0, (short)0, Strings.npcNames[0], (byte)-1, "", null, "", null, 24 * GameConfig.tileSize + GameConfig.tileSize / 2 - 5, 15 * GameConfig.tileSize, false);
         playerSprite.setFacing(0);
         playerSprite.setParts((short)0, (short)20, (short)33, (short)21, (short)19, (short)131);
         playerSprite.showWeapon = false;
         playerSprite.battleMap = new SkillInfo((short)0, 20);
         playerSprite.moveSpeed = 6;
         ActionQueue.actors.add(playerSprite);
         partnerSprite = new MonsterNpc(12, 3, (byte)2, (byte)3, (short)0, Strings.npcNames[1], (byte)-1, "12,3", null, "", null, 25 * GameConfig.tileSize + GameConfig.tileSize / 2 + 5, 15 * GameConfig.tileSize, false);
         partnerSprite.setFacing(2);
         ActionQueue.actors.add(partnerSprite);
         rivalSprite = new MonsterNpc(0, 4, (byte)1, (byte)0, (short)0, Strings.npcNames[2], (byte)-1, "", null, "", null, 7 * GameConfig.tileSize + GameConfig.tileSize / 2, 19 * GameConfig.tileSize, false);
         rivalSprite.setFacing(0);
         rivalSprite.setParts((short)322, (short)32, (short)33, (short)35, (short)31, (short)30);
         // Both rivals start hidden and only appear when step 1 of mode 1 reveals them.
         rivalSprite.visible = false;
         rivalSprite.battleMap = new SkillInfo((short)0, 20);
         rivalSprite.moveSpeed = 6;
         ActionQueue.actors.add(rivalSprite);
         rivalTwoSprite = new MonsterNpc(0, 5, (byte)1, (byte)0, (short)0, Strings.npcNames[3], (byte)-1, "", null, "", null, 42 * GameConfig.tileSize + GameConfig.tileSize / 2, 19 * GameConfig.tileSize, false);
         rivalTwoSprite.setFacing(2);
         rivalTwoSprite.setParts((short)323, (short)38, (short)39, (short)41, (short)37, (short)36);
         rivalTwoSprite.visible = false;
         rivalTwoSprite.battleMap = new SkillInfo((short)2, 20);
         rivalTwoSprite.moveSpeed = 6;
         ActionQueue.actors.add(rivalTwoSprite);
         menuItems = new ListScreen[4];
         // Drawn before the figures are built, because each figure's last part id comes from this
         // array.
         this.frameIds = pickShuffledIds();
         // Figures 0 and 1 stand at the left edge (tiles 1 and 3) facing 0; figures 2 and 3 stand
         // at the right (tiles 46 and 48) facing 2. Step 1 walks them inward.
         menuItems[0] = new ListScreen(7, "", (byte)2, (byte)0, 1 * GameConfig.tileSize + GameConfig.tileSize / 2, 22 * GameConfig.tileSize);
         menuItems[0].setParts((short)0, (short)57, (short)49, (short)52, (short)56, this.frameIds[0]);
         menuItems[0].setFacing(0);
         menuItems[0].battleMap = new SkillInfo((short)1, 100);
         ActionQueue.actors.add(menuItems[0]);
         menuItems[1] = new ListScreen(6, "", (byte)1, (byte)0, 3 * GameConfig.tileSize + GameConfig.tileSize / 2, 22 * GameConfig.tileSize);
         menuItems[1].setParts((short)0, (short)57, (short)49, (short)50, (short)56, this.frameIds[1]);
         menuItems[1].setFacing(0);
         menuItems[1].battleMap = new SkillInfo((short)0, 20);
         ActionQueue.actors.add(menuItems[1]);
         menuItems[2] = new ListScreen(8, "", (byte)3, (byte)0, 46 * GameConfig.tileSize + GameConfig.tileSize / 2, 22 * GameConfig.tileSize);
         menuItems[2].setParts((short)0, (short)183, (short)178, (short)59, (short)182, this.frameIds[2]);
         menuItems[2].setFacing(2);
         menuItems[2].battleMap = new SkillInfo((short)2, 20);
         ActionQueue.actors.add(menuItems[2]);
         menuItems[3] = new ListScreen(9, "", (byte)4, (byte)0, 48 * GameConfig.tileSize + GameConfig.tileSize / 2, 22 * GameConfig.tileSize);
         menuItems[3].setParts((short)0, (short)183, (short)178, (short)61, (short)182, this.frameIds[3]);
         menuItems[3].setFacing(2);
         menuItems[3].battleMap = new SkillInfo((short)3, 100);
         ActionQueue.actors.add(menuItems[3]);

         // Every figure starts hidden and not ready with 150 of 150 HP. pkType is 3 for the left
         // pair and 4 for the right pair.
         for(index = 0; index < menuItems.length; ++index) {
            menuItems[index].visible = false;
            menuItems[index].ready = false;
            menuItems[index].maxHpCap = menuItems[index].curHp = 150;
            if (index < 2) {
               menuItems[index].pkType = 3;
            } else {
               menuItems[index].pkType = 4;
            }

            menuItems[index].forceDraw = true;
         }

         heroSprite.forceDraw = true;
         playerSprite.forceDraw = true;
         partnerSprite.forceDraw = true;
         rivalSprite.forceDraw = true;
         rivalTwoSprite.forceDraw = true;
         // The rivals get 2000 HP, far above the figures' 150.
         rivalSprite.maxHpCap = rivalSprite.curHp = 2000;
         rivalTwoSprite.maxHpCap = rivalTwoSprite.curHp = 2000;
      }

      // Example: with the anchor at (480, 346), start is (500, 316) and return is (500, 306);
      // focus is taken from playerSprite instead.
      this.startX = heroSprite.posX + 20;
      this.startY = heroSprite.posY - 30;
      this.returnX = heroSprite.posX + 20;
      this.returnY = heroSprite.posY - 40;
      this.focusX = playerSprite.posX + 16;
      this.focusY = playerSprite.posY + 50;
   }

   /**
    * Command 0 confirms the picked figure, 1 submits the typed name, 2 returns from the name field
    * to the picker. Every command is then passed on to super.onKey.
    */
   public final void onKey(int command, int value) {
      switch(command) {
      case 0:
         // After the picker closes, tick step 3 opens the name field once this narration is done.
         GameScreen2.closeDialog("CreateChar commandPointer 0");
         if (GameScreen2.currentScene == this) {
            background = null;
            menuOpen = false;
            GameScreen2.battleState.show(Strings.narration[7], heroSprite, true);
            if (dialog != null) {
               dialog.activate();
            }

            this.cameraX = this.returnX;
            this.cameraY = this.returnY;
         }
         break;
      case 1:
         // An empty name sends nothing. Otherwise the lower-cased name and the chosen class id go
         // out in the create request.
         if (dialog != null && dialog.getText().length() > 0) {
            GameScreen2.connectServer();
            if (dialog != null) {
               dialog.editable = false;
               ServerCommands.getInstance().sendCreateChar(dialog.getText().toLowerCase(), menuItems[this.selectedIndex].classId);
            }

            // Skill data is requested only when initFlag differs from the chosen class id. The
            // fight branch of tick waits for the two to match before it refreshes the player's
            // skills.
            if (ServerCommands.initFlag != menuItems[this.selectedIndex].classId) {
               this.selectionMade = false;
               ServerCommands.getInstance().sendGetSkillData(menuItems[this.selectedIndex].classId);
            }

            GameScreen2.showWaiting(Strings.creatingCharacter, false);
         }
         break;
      // Reopens the picker on the same figure, repeats its intro line and moves the camera back to
      // the focus point.
      case 2:
         showingDialog = false;
         menuOpen = true;
         GameScreen2.battleState.show(Strings.narration[6], heroSprite, true);
         this.setMenuText(this.selectedIndex, Strings.classIntros[this.selectedIndex], 5);
         this.cameraX = this.focusX;
         this.cameraY = this.focusY;
         break;
      default:
         break;
      }

      super.onKey(command, value);
   }

   /**
    * Turns the chosen figure into the player. The new actor copies that figure under the typed
    * name, gets 1000 HP, and replaces the figure in the queue. The figure is marked defeated so
    * the step 5 check that all four are down counts it. Setting inBattle switches tick step 3 to
    * the fight.
    */
   public final void spawnPlayer() {
      background = null;
      leftMenu = null;
      rightMenu = null;
      menuOpen = false;
      showingDialog = false;
      inBattle = true;
      ActionQueue.player = new PlayerActor(1, "", (byte)0, (byte)0, 10 * GameConfig.tileSize, 18 * GameConfig.tileSize);
      Creature.copyFrom(dialog.getText().toLowerCase(), ActionQueue.player, menuItems[this.selectedIndex]);
      ActionQueue.player.classId = menuItems[this.selectedIndex].classId;
      ActionQueue.player.maxHpCap = ActionQueue.player.curHp = 1000;
      ActionQueue.remove(menuItems[this.selectedIndex]);
      menuItems[this.selectedIndex].defeated = true;
      ActionQueue.actors.add(ActionQueue.player);
   }

   /**
    * Draws each effect in one of GameConfig.layers whose barHeight() returns true, keeping the
    * loop item in the static currentEffect.
    */
   private static void drawEffects(ScaledGraphics graphics, int layer) {
      for(int index = 0; index < GameConfig.layers[layer].size(); ++index) {
         currentEffect = (ClickableSprite)GameConfig.layers[layer].get(index);
         if (currentEffect.barHeight()) {
            currentEffect.renderHud(graphics);
         }
      }

   }

   /**
    * With showingText set, only the fill and centred dialogText are drawn. Otherwise world drawing
    * runs under the camera translate: backdrop, effect layers 0 to 2, tiles, layer 3, group A,
    * then actors depth-merged with layer 4. After those come groups B and C, all bubbles, the
    * battle layer, the selection arrow, the overlay and the name field.
    */
   public final void renderHud(ScaledGraphics graphics) {
      try {
         graphics.setColor(-15463396);
         graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
         if (showingText) {
            TextRenderer.defaultFont.drawString(graphics, this.dialogText, GameCanvas.centerX, GameCanvas.centerY, 2);
            if (GameScreen2.battleState != null) {
               GameScreen2.battleState.visible = false;
            }

         } else {
            if (GameScreen2.battleState != null) {
               GameScreen2.battleState.visible = true;
            }

            // Shifts the drawing origin by the camera offset, so the world drawing below uses
            // world coordinates.
            graphics.translate(-primaryCache.offsetX, -primaryCache.offsetY);
            Backdrop.draw(graphics);
            drawEffects(graphics, 0);
            drawEffects(graphics, 1);
            drawEffects(graphics, 2);
            GameScreen2.tileMap.drawLayer(graphics, false);
            GameScreen2.tileMap.drawObjects(graphics);
            drawEffects(graphics, 3);
            SpriteGroup.groupA.draw(graphics);

            // Actors and layer-4 effects are drawn merged by their y position; the sentinels end each list.
            try {
               this.spriteIndex = 0;
               this.effectIndex = 0;
               this.sentinelSprite.posY = 10000;
               sentinelEffect.baseY = 10000;

               while(this.spriteIndex < ActionQueue.actors.size() || this.effectIndex < GameConfig.layers[4].size()) {
                  this.currentSprite = this.sentinelSprite;
                  currentEffect = sentinelEffect;
                  if (this.spriteIndex < ActionQueue.actors.size()) {
                     this.currentSprite = (Creature)ActionQueue.actors.get(this.spriteIndex);
                  }

                  if (this.effectIndex < GameConfig.layers[4].size()) {
                     currentEffect = (ClickableSprite)GameConfig.layers[4].get(this.effectIndex);
                  }

                  // The effect goes first when the actor stands at least one tile below its baseY.
                  // With a tileSize of 24 and an effect at baseY 100, an actor at posY 130 passes
                  // (130 >= 124), so the effect is drawn first.
                  if (currentEffect != null && this.currentSprite.posY >= currentEffect.baseY + GameConfig.tileSize) {
                     if (currentEffect.barHeight()) {
                        currentEffect.renderHud(graphics);
                     }

                     ++this.effectIndex;
                     continue;
                  }

                  if (this.currentSprite.visible) {
                     this.currentSprite.paintFront(graphics);
                     this.currentSprite.renderHud(graphics);
                     this.currentSprite.paintBack(graphics);
                  }

                  ++this.spriteIndex;
                  // A null entry in layer 4 reaches here without the effect branch, so its cursor
                  // is moved on to skip it.
                  if (currentEffect == null) {
                     ++this.effectIndex;
                  }
               }
            } catch (Exception e) {
               e.printStackTrace();
            }

            SpriteGroup.groupB.draw(graphics);
            SpriteGroup.groupC.draw(graphics);

            // Same merge walk, but it draws only speech and emote bubbles and skips effects. Every
            // bubble therefore sits above all actors and groups B and C.
            try {
               this.spriteIndex = 0;
               this.effectIndex = 0;
               this.sentinelSprite.posY = 10000;
               sentinelEffect.baseY = 10000;

               while(this.spriteIndex < ActionQueue.actors.size() || this.effectIndex < GameConfig.layers[4].size()) {
                  this.currentSprite = this.sentinelSprite;
                  currentEffect = sentinelEffect;
                  if (this.spriteIndex < ActionQueue.actors.size()) {
                     this.currentSprite = (Creature)ActionQueue.actors.get(this.spriteIndex);
                  }

                  if (this.effectIndex < GameConfig.layers[4].size()) {
                     currentEffect = (ClickableSprite)GameConfig.layers[4].get(this.effectIndex);
                  }

                  if (currentEffect != null && this.currentSprite.posY >= currentEffect.baseY + GameConfig.tileSize) {
                     ++this.effectIndex;
                     continue;
                  }

                  if (this.currentSprite.speechBubble != null && this.currentSprite.speechBubble.content != null) {
                     this.currentSprite.speechBubble.draw(graphics);
                  }

                  if (this.currentSprite.emoteBubble != null && this.currentSprite.emoteBubble.content != null) {
                     this.currentSprite.emoteBubble.draw(graphics);
                  }

                  ++this.spriteIndex;
                  if (currentEffect == null) {
                     ++this.effectIndex;
                  }
               }
            } catch (Exception e) {
               e.printStackTrace();
            }

            if (inBattle) {
               effectLayer.renderHud(graphics);
            }

            // Marks the selected figure with a bobbing arrow while the picker or name field is up,
            // unless the figure is speaking. The bob is frameCounter % 6 + 5, from 5 to 10 px. At
            // frame 14 it is 7, so the arrow sits at posY - 33. Facing picks the anchor and
            // transform.
            if ((menuOpen || showingDialog) && this.mode == 1 && menuItems[this.selectedIndex] != null && menuItems[this.selectedIndex].speechBubble == null) {
               int bob = GameScreen2.frameCounter % 6 + 5;
               int anchor = menuItems[this.selectedIndex].facing == 0 ? 40 : 36;
               int transform = menuItems[this.selectedIndex].facing == 0 ? 0 : 2;
               graphics.drawRegion(Images.selectArrow, 0, 0, 15, 15, transform, menuItems[this.selectedIndex].posX, menuItems[this.selectedIndex].posY - 40 + bob, anchor);
            }

            GameScreen2.drawOverlay(graphics);
            if (showingDialog) {
               dialog.draw(graphics);
            }

            super.renderHud(graphics);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * First updates, prunes and depth-sorts actors and the shared systems, and moves the camera.
    * Then it runs the script for the current mode and step; each step sets step and substep for
    * the next.
    */
   public final void tick() {
      try {
         int index;
         Creature actor;
         for(index = 0; index < ActionQueue.actors.size(); ++index) {
            // A dying actor waits five ticks before its removed flag is set, and a removed actor
            // is taken out of the list on a later tick. The index steps back after removeAt so the
            // next actor is not skipped.
            if ((actor = (Creature)ActionQueue.actors.get(index)).dying && !actor.removed) {
               ++actor.deathFrames;
               if (actor.deathFrames >= 5) {
                  actor.removed = true;
               }
            } else if (actor != null && !actor.removed) {
               if (!actor.paused || inBattle) {
                  actor.tick();
               }

               // The player gets a sortY one above its posY, so it never ties with an actor
               // standing on the same row.
               if (actor == ActionQueue.player) {
                  actor.sortY = actor.posY + 1;
               } else {
                  actor.sortY = actor.posY;
               }
            } else {
               ActionQueue.actors.removeAt(index);
               --index;
            }
         }

         // The sort runs after sortY is set for every actor, and renderHud's merge relies on this
         // order.
         MathUtil.sortByDepth(ActionQueue.actors);
         GameScreen2.battleState.update();
         SpriteGroup.updateGroups();
         effectLayer.tick();
         // Mode 0 follows the partner. In mode 1's fight it follows playerSprite from step 4
         // substep 2 on (step 4 substep 2 qualifies, substep 1 does not), and ActionQueue.player
         // in step 3. In all other cases it centres on cameraX, cameraY.
         if (active) {
            if (this.mode == 0) {
               primaryCache.scrollTo(partnerSprite.posX - GameCanvas.centerX, partnerSprite.posY - GameCanvas.centerY);
            } else if (this.mode == 1) {
               if (inBattle) {
                  if (this.step > 4 || this.step == 4 && this.substep > 1) {
                     primaryCache.scrollTo(playerSprite.posX - GameCanvas.centerX, playerSprite.posY - GameCanvas.centerY);
                  } else if (this.step == 3) {
                     primaryCache.scrollTo(ActionQueue.player.posX - GameCanvas.centerX, ActionQueue.player.posY - GameCanvas.centerY);
                  } else {
                     primaryCache.scrollTo(this.cameraX - GameCanvas.centerX, this.cameraY - GameCanvas.centerY);
                  }
               } else {
                  primaryCache.scrollTo(this.cameraX - GameCanvas.centerX, this.cameraY - GameCanvas.centerY);
               }
            }
         } else {
            primaryCache.setOffset(0, 0);
         }

         primaryCache.update();
         GameScreen2.tileMap.update();
         // Re-applied every tick so these flags hold whatever the actors' own ticks set.
         if (heroSprite != null) {
            heroSprite.locked = true;
         }

         if (ActionQueue.player != null) {
            ActionQueue.player.pinned = true;
         }

         if (this.mode == 0) {
            showingDialog = false;
            Creature.faceEachOther(playerSprite, partnerSprite);
            // Step 0: narration 0, then playerSprite wanders around home until that narration is
            // done. Then narration 1 starts and the target point is set 20 px short of the
            // target's home.
            if (this.step == 0) {
               playerSprite.followTarget = null;
               if (this.substep == 0) {
                  GameScreen2.battleState.show(Strings.narration[0], heroSprite, true);
                  this.substep = 1;
               }

               if (this.substep == 1) {
                  playerSprite.wander(playerSprite.homeX, 15);
                  if (GameScreen2.battleState.done) {
                     GameScreen2.battleState.show(Strings.narration[1], heroSprite, true);
                     playerSprite.targetX = targetSprite.homeX - 20;
                     this.step = 1;
                     this.substep = 0;
                  }
               }
            } else if (this.step == 1) {
               // While narration 1 shows, nothing moves. Afterwards the player walks, speaks at
               // frame 30, and at frame 40 or later, with its bubble gone, moves on to substep 1.
               if (GameScreen2.battleState.done) {
                  playerSprite.moveToTarget();
                  Creature.faceEachOther(targetSprite, playerSprite);
                  if (this.substep == 0) {
                     ++frameCounter;
                     if (frameCounter == 30) {
                        playerSprite.speech = Strings.playerLines[3];
                     }

                     if (frameCounter >= 40 && playerSprite.speechBubble == null) {
                        frameCounter = 0;
                        this.substep = 1;
                     }
                  }
               }

               // Substeps 1 to 3 fire as the player closes within 5, then 3, then 2 tiles of its
               // target. The first threshold also dismisses the narration and sends the target
               // back toward home.
               if (this.substep == 1 && playerSprite.posX > playerSprite.targetX - 5 * GameConfig.tileSize) {
                  GameScreen2.battleState.dismiss();
                  Creature.faceEachOther(playerSprite, targetSprite);
                  targetSprite.targetX = targetSprite.homeX;
                  this.substep = 2;
               }

               if (this.substep == 2 && playerSprite.posX > playerSprite.targetX - 3 * GameConfig.tileSize) {
                  this.substep = 3;
               }

               if (this.substep == 3 && playerSprite.posX > playerSprite.targetX - 2 * GameConfig.tileSize) {
                  this.substep = 0;
                  this.step = 2;
               }
            } else if (this.step == 2) {
               Creature.faceEachOther(targetSprite, playerSprite);
               Creature.faceEachOther(playerSprite, targetSprite);
               if (MathUtil.abs(playerSprite.posX - playerSprite.targetX) > 10) {
                  playerSprite.moveToTarget();
               } else {
                  playerSprite.velocityX = 0;
                  playerSprite.showWeapon = true;
               }

               if (MathUtil.abs(targetSprite.posX - targetSprite.targetX) > 5) {
                  targetSprite.moveToTarget();
               } else {
                  targetSprite.velocityX = 0;
                  targetSprite.locked = true;
               }

               if (playerSprite.attackCooldown == 0) {
                  playerSprite.attack(targetSprite, 0, 15, false);
                  ++this.substep;
                  if (this.substep == 6) {
                     this.substep = 0;
                     targetSprite.locked = false;
                     this.step = 3;
                  }
               }
            } else if (this.step == 3) {
               // The flee point is the right edge of the view in world x, so the target runs off
               // screen at speed 8.
               targetSprite.targetX = primaryCache.offsetX + GameCanvas.screenWidth;
               targetSprite.moveSpeed = 8;
               targetSprite.fleeing = true;
               if (MathUtil.abs(targetSprite.posX - targetSprite.targetX) > 10) {
                  targetSprite.moveToTarget();
               } else {
                  // Once the target arrives, substep counts ticks: the player speaks at 20, the
                  // partner and narration at 40, and at 100 the scene switches to mode 1 behind
                  // the full-screen intro-end text.
                  ActionQueue.remove(targetSprite);
                  ++this.substep;
                  if (this.substep == 20) {
                     Creature.faceEachOther(partnerSprite, playerSprite);
                     playerSprite.speech = Strings.playerLines[0];
                  }

                  if (this.substep == 40) {
                     partnerSprite.speech = Strings.narration[2];
                     GameScreen2.battleState.show(Strings.partnerLines[0], heroSprite, true);
                  }

                  if (this.substep == 100) {
                     this.substep = 0;
                     this.mode = 1;
                     this.step = 0;
                     showingText = true;
                     this.dialogText = Strings.introEnd;
                  }
               }
            }
         } else if (this.mode == 1) {
            // Keeps the chosen opponent as the focus every tick, including the steps after the
            // fight.
            if (this.focusedSprite != null) {
               ActionQueue.setFocus(this.focusedSprite);
            }

            if (this.step == 0) {
               ++this.substep;
               // The map reload starts at tick 20. Sprites are built at tick 30, once the load has
               // finished. Until then the count holds at tick 30.
               if (this.substep == 20) {
                  ActionQueue.clearAll();
                  GameScreen2.battleState.reset();
                  GameConfig.resetLayers();
                  GameScreen2.tileMap.load(32, -1, (byte)0);
                  Backdrop.setup(10, 0);
               }

               if (this.substep == 30 && GameScreen2.tileMap.loading) {
                  --this.substep;
               }

               if (this.substep == 30 && !GameScreen2.tileMap.loading) {
                  this.initSprites(1);
                  showingText = false;
               }

               // About 20 ticks after the cast is built, the intro text is long gone and the
               // camera moves to the start point for narration 3.
               if (this.substep > 50) {
                  this.substep = 0;
                  this.step = 1;
                  this.cameraX = this.startX;
                  this.cameraY = this.startY;
                  GameScreen2.battleState.show(Strings.narration[3], heroSprite, true);
               }
            } else if (this.step == 1) {
               // When narration 3 ends, narration 4 starts and the hidden cast is revealed. Walk
               // targets bring the rivals to tiles 22 and 27 and the figures to tiles 19, 21, 28
               // and 30. The rivals' homes become their new spots.
               if (this.substep == 0 && GameScreen2.battleState.done) {
                  GameScreen2.battleState.show(Strings.narration[4], heroSprite, true);
                  rivalSprite.visible = true;
                  rivalTwoSprite.visible = true;

                  for(index = 0; index < menuItems.length; ++index) {
                     menuItems[index].visible = true;
                  }

                  rivalSprite.targetX = 22 * GameConfig.tileSize + GameConfig.tileSize / 2;
                  rivalSprite.homeX = rivalSprite.targetX;
                  rivalTwoSprite.targetX = 27 * GameConfig.tileSize + GameConfig.tileSize / 2;
                  rivalTwoSprite.homeX = rivalTwoSprite.targetX;
                  menuItems[0].targetX = 19 * GameConfig.tileSize + GameConfig.tileSize / 2;
                  menuItems[1].targetX = 21 * GameConfig.tileSize + GameConfig.tileSize / 2;
                  menuItems[2].targetX = 28 * GameConfig.tileSize + GameConfig.tileSize / 2;
                  menuItems[3].targetX = 30 * GameConfig.tileSize + GameConfig.tileSize / 2;
                  this.substep = 1;
               }

               // Movement runs only while no narration is pending. Substeps 1 to 5 alternate rival
               // lines, each waiting for the last speaker's bubble to clear, while partner and
               // player turn toward whoever speaks.
               if (this.substep > 0 && GameScreen2.battleState.done) {
                  this.cameraX = this.focusX;
                  this.cameraY = this.focusY;
                  rivalSprite.moveToTarget();
                  rivalTwoSprite.moveToTarget();

                  for(index = 0; index < menuItems.length; ++index) {
                     menuItems[index].moveToTarget();
                  }

                  if (this.substep == 1) {
                     // Waits until both rivals stand exactly on their targets before the first
                     // line.
                     if (rivalSprite.posX == rivalSprite.targetX && rivalTwoSprite.posX == rivalTwoSprite.targetX) {
                        rivalSprite.speech = Strings.rivalLines[0];
                        partnerSprite.setFacing(2);
                        playerSprite.setFacing(2);
                        this.substep = 2;
                     }
                  } else if (this.substep == 2) {
                     if (rivalSprite.speechBubble == null) {
                        rivalTwoSprite.speech = Strings.rivalTwoLines[0];
                        partnerSprite.setFacing(0);
                        playerSprite.setFacing(0);
                        this.substep = 3;
                     }
                  } else if (this.substep == 3) {
                     if (rivalTwoSprite.speechBubble == null) {
                        rivalSprite.speech = Strings.rivalLines[1];
                        partnerSprite.setFacing(2);
                        playerSprite.setFacing(2);
                        this.substep = 4;
                     }
                  } else if (this.substep == 4) {
                     if (rivalSprite.speechBubble == null) {
                        rivalTwoSprite.speech = Strings.rivalTwoLines[1];
                        partnerSprite.setFacing(0);
                        playerSprite.setFacing(0);
                        this.substep = 5;
                     }
                  } else if (this.substep == 5) {
                     if (rivalTwoSprite.speechBubble == null) {
                        GameScreen2.battleState.show(Strings.narration[5], heroSprite, true);
                        partnerSprite.setFacing(2);
                        playerSprite.setFacing(0);
                        this.substep = 6;
                        this.cameraX = this.returnX;
                        this.cameraY = this.returnY;
                     }
                  } else if (this.substep == 6 && GameScreen2.battleState.done) {
                     this.cameraX = this.focusX;
                     this.cameraY = this.focusY - 40;
                     partnerSprite.speech = Strings.partnerLines[1];
                     this.step = 2;
                     this.substep = 0;
                  }
               }
            } else if (this.step == 2) {
               // The rivals banter and spar for at least 80 ticks and until the partner's line
               // ends; then narration 6 introduces the picker.
               if (this.substep >= 0) {
                  this.rivalsBanter();
                  ++this.substep;
                  if (partnerSprite.speechBubble == null && this.substep >= 80) {
                     this.cameraX = this.returnX;
                     this.cameraY = this.returnY;
                     GameScreen2.battleState.show(Strings.narration[6], heroSprite, true);
                     this.substep = 0;
                     this.step = 3;
                  }
               }
            } else if (this.step == 3) {
               this.rivalsBanter();
               if (!inBattle) {
                  // The picker shows only the command menu once a figure is selected. The name
                  // field shows the item and skill menus instead.
                  if (menuOpen) {
                     if (this.selectedIndex >= 0) {
                        background = this.commandMenu;
                     } else {
                        background = null;
                     }

                     leftMenu = null;
                     rightMenu = null;
                  }

                  if (showingDialog) {
                     background = null;
                     leftMenu = this.itemMenu;
                     rightMenu = this.skillMenu;
                  }

                  // Opens the picker on a random figure once narration 6 is done.
                  if (this.substep == 0 && GameScreen2.battleState.done) {
                     this.cameraX = this.focusX;
                     this.cameraY = this.focusY;
                     menuOpen = true;
                     showingDialog = false;
                     this.substep = 1;
                     this.selectedIndex = (byte)MathUtil.random(menuItems.length);
                     this.setMenuText(this.selectedIndex, Strings.classIntros[this.selectedIndex], 5);
                  }

                  if (this.substep == 1) {
                     // Opens the name field after onKey command 0 has closed the picker and its
                     // narration has finished.
                     if (!menuOpen && !showingDialog && GameScreen2.battleState.done) {
                        this.cameraX = this.focusX;
                        this.cameraY = this.focusY;
                        showingDialog = true;
                     }

                     // While the picker waits, a random other figure says a random idle line once
                     // the selected figure is silent and nextDialogTime has passed. A roll that
                     // picks the selected figure or the last speaker says nothing this tick.
                     if (menuOpen && !showingDialog && menuItems[this.selectedIndex].speechBubble == null && GameScreen2.currentTime - this.nextDialogTime > 0L) {
                        byte other = (byte)MathUtil.random(menuItems.length);
                        int line = MathUtil.random(Strings.idleLines.length);
                        if (other != this.selectedIndex && this.lastSelected != other) {
                           this.lastSelected = other;
                           this.setMenuText(other, Strings.idleLines[line], 0);
                        }
                     }
                  }

                  // Every 4 to 5 seconds the selected figure repeats its action through
                  // scheduleNextMove.
                  if (GameScreen2.currentTime - this.switchTime > 0L) {
                     this.scheduleNextMove();
                  }
               } else if (inBattle) {
                  // The skills are refreshed once, after initFlag has caught up with the chosen
                  // class.
                  if (!this.selectionMade && ServerCommands.initFlag == menuItems[this.selectedIndex].classId) {
                     ActionQueue.player.refreshSkills();
                     this.selectionMade = true;
                  }

                  ActionQueue.player.moveSpeed = ActionQueue.player.defaultSpeed();
                  // The figure mirroring the selection (index 3 - selectedIndex) attacks the
                  // player and becomes the focused opponent. The other two figures attack each
                  // other. For selection 1, figure 2 hits the player while figures 0 and 3 trade
                  // blows.
                  if (this.selectedIndex == 0) {
                     this.focusedSprite = menuItems[3];
                     menuItems[1].attack(menuItems[2], 30, 9, true);
                     menuItems[2].attack(menuItems[1], 40, 9, true);
                     menuItems[3].attack(ActionQueue.player, 60, 9, false);
                  } else if (this.selectedIndex == 1) {
                     menuItems[0].attack(menuItems[3], 30, 9, true);
                     this.focusedSprite = menuItems[2];
                     menuItems[2].attack(ActionQueue.player, 40, 9, false);
                     menuItems[3].attack(menuItems[0], 60, 9, true);
                  } else if (this.selectedIndex == 2) {
                     menuItems[0].attack(menuItems[3], 30, 9, true);
                     menuItems[1].attack(ActionQueue.player, 40, 9, true);
                     this.focusedSprite = menuItems[1];
                     menuItems[3].attack(menuItems[0], 60, 9, false);
                  } else if (this.selectedIndex == 3) {
                     menuItems[0].attack(ActionQueue.player, 30, 9, false);
                     menuItems[1].attack(menuItems[2], 40, 9, true);
                     menuItems[2].attack(menuItems[1], 60, 9, true);
                     this.focusedSprite = menuItems[0];
                  }

                  if (this.focusedSprite != null) {
                     ActionQueue.setFocus(this.focusedSprite);
                  }
               }

               // Once the focused opponent's HP reaches 0 it dies and the rivals' scene in step 4
               // starts. Until then it stays the queue's target.
               if (this.focusedSprite != null) {
                  if (this.focusedSprite.curHp <= 0) {
                     this.focusedSprite.die();
                     this.step = 4;
                     this.substep = 0;
                  } else {
                     ActionQueue.target = this.focusedSprite;
                  }
               }
            } else if (this.step == 4) {
               // Substep 0 turns the HUD off, stops and silences the rivals, and repeats the
               // partner line each tick until its bubble appears. Substep 1 then waits for that
               // bubble to clear.
               if (this.substep == 0) {
                  this.cameraX = this.focusX;
                  this.cameraY = this.focusY - 40;
                  GameScreen.hudEnabled = false;
                  rivalSprite.velocityX = 0;
                  if (rivalSprite.speechBubble != null) {
                     rivalSprite.speechBubble = null;
                  }

                  rivalTwoSprite.velocityX = 0;
                  if (rivalTwoSprite.speechBubble != null) {
                     rivalTwoSprite.speechBubble = null;
                  }

                  partnerSprite.speech = Strings.partnerLines[2];
                  if (partnerSprite.speechBubble != null) {
                     this.substep = 1;
                  }
               }

               // The rivals step 10 px apart from home and face each other. Once both arrive, the
               // player speaks and walks toward the first rival.
               if (this.substep == 1 && partnerSprite.speechBubble == null) {
                  rivalSprite.targetX = rivalSprite.homeX - 10;
                  rivalTwoSprite.targetX = rivalTwoSprite.homeX + 10;
                  this.substep = 2;
               }

               if (this.substep == 2) {
                  rivalSprite.moveToTarget();
                  rivalTwoSprite.moveToTarget();
                  Creature.faceEachOther(rivalSprite, rivalTwoSprite);
                  Creature.faceEachOther(rivalTwoSprite, rivalSprite);
                  if (rivalSprite.posX == rivalSprite.targetX && rivalTwoSprite.posX == rivalTwoSprite.targetX) {
                     playerSprite.speech = Strings.playerLines[1];
                     playerSprite.targetX = rivalSprite.posX + 10;
                     if (playerSprite.speechBubble != null) {
                        this.substep = 3;
                     }
                  }
               }

               // When the player's line ends, both rivals react and the player turns enraged.
               if (this.substep == 3) {
                  if (playerSprite.speechBubble == null) {
                     ++playerSprite.posY;
                     rivalSprite.speech = "?!?";
                     rivalTwoSprite.speech = "?!?";
                     playerSprite.showWeapon = true;
                     playerSprite.enraged = true;
                     this.substep = 4;
                  } else {
                     playerSprite.moveToTarget();
                  }
               }

               // The player attacks the first rival until it is defeated, then the second. With
               // both down the step moves on to 5.
               if (this.substep >= 4) {
                  this.rivalsFight(2000);
                  if (!rivalSprite.defeated) {
                     playerSprite.attack(rivalSprite, 0, 400, true);
                  } else if (!rivalTwoSprite.defeated) {
                     playerSprite.attack(rivalTwoSprite, 0, 400, true);
                  } else {
                     ++playerSprite.posY;
                     playerSprite.enraged = true;
                     this.step = 5;
                     this.substep = 0;
                  }
               }
            } else if (this.step == 5) {
               // The player attacks every figure not yet defeated. The chosen figure was already
               // marked defeated by spawnPlayer.
               for(index = 0; index < menuItems.length; ++index) {
                  if (!menuItems[index].defeated) {
                     playerSprite.attack(menuItems[index], 0, 200, true);
                  }
               }

               // With all four figures down, the player is attacked each tick. After more than 100
               // such ticks, or at 0 HP, it is marked defeated, and the next tick stops the
               // attacker and moves on to step 6.
               if (menuItems[0].defeated && menuItems[1].defeated && menuItems[2].defeated && menuItems[3].defeated) {
                  if (!ActionQueue.player.defeated) {
                     ++this.substep;
                     if (this.substep > 100 || ActionQueue.player.curHp <= 0) {
                        ActionQueue.player.defeated = true;
                     }

                     playerSprite.attack(ActionQueue.player, 0, 500, true);
                     if (GameScreen2.currentTime - this.nextDialogTime > 0L) {
                        playerSprite.speech = Strings.playerLines[4];
                     }

                     this.nextDialogTime = GameScreen2.currentTime + MathUtil.randomRange(3000, 5000);
                  } else {
                     playerSprite.stopActions();
                     playerSprite.speech = Strings.playerLines[2];
                     this.step = 6;
                     this.substep = 0;
                  }
               }
            } else if (this.step == 6) {
               ++this.substep;
               GameScreen2.connectServer();
               // Runs once per show because finished is cleared here. It switches to full-screen
               // text, restores the player's state, clears the queue and sends the final flag.
               if (finished && playerSprite.speechBubble == null) {
                  showingText = true;
                  GameScreen2.battleState.reset();
                  ActionQueue.player.defeated = false;
                  ActionQueue.player.effects.clear();
                  ActionQueue.player.moveSpeed = ActionQueue.player.defaultSpeed();
                  ActionQueue.clearAll();
                  GameScreen.resetFlags(true);
                  ServerCommands.getInstance().sendCreateCharFlag();
                  finished = false;
               }
            }
         }

         // The name field is updated only while it is on screen.
         if (showingDialog && dialog != null) {
            dialog.update();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Each rival still standing picks a new hop spot 20 to 32 px right of its home every 2 to 3
    * seconds. It attacks the other rival while standing exactly on that spot and walks toward it
    * otherwise. Example: home 540 and a roll of 25 give target 565.
    */
   private void rivalsFight(int unused) {
      if (!rivalSprite.defeated) {
         if (GameScreen2.currentTime - this.hopTime > 0L) {
            rivalSprite.targetX = rivalSprite.homeX + MathUtil.randomBetween(20, 32);
            this.hopTime = GameScreen2.currentTime + MathUtil.randomRange(2000, 3000);
         }

         if (rivalSprite.targetX == rivalSprite.posX) {
            rivalSprite.attack(rivalTwoSprite, 0, 15, false);
         } else {
            rivalSprite.moveToTarget();
         }
      }

      if (!rivalTwoSprite.defeated) {
         if (GameScreen2.currentTime - this.hopTimeTwo > 0L) {
            rivalTwoSprite.targetX = rivalTwoSprite.homeX + MathUtil.randomBetween(20, 32);
            this.hopTimeTwo = GameScreen2.currentTime + MathUtil.randomRange(2000, 3000);
         }

         if (rivalTwoSprite.targetX == rivalTwoSprite.posX) {
            rivalTwoSprite.attack(rivalSprite, 15, 15, false);
         } else {
            rivalTwoSprite.moveToTarget();
         }
      }

   }

   /**
    * Runs the rivals' sparring and then a four-phase talk cycle. The second rival speaks a random
    * banter line, the script waits for its bubble to clear, then the first rival speaks and the
    * wait repeats.
    */
   private void rivalsBanter() {
      this.rivalsFight(2000);
      Creature.turnBoth(rivalTwoSprite, rivalSprite);
      int line;
      if (this.idleStep == 0) {
         line = MathUtil.random(Strings.banterLines.length);
         rivalTwoSprite.speech = Strings.banterLines[line];
         this.idleStep = 1;
      } else if (this.idleStep == 1) {
         if (rivalTwoSprite.speechBubble == null) {
            this.idleStep = 2;
         }
      } else if (this.idleStep == 2) {
         line = MathUtil.random(Strings.banterLines.length);
         rivalSprite.speech = Strings.banterLines[line];
         this.idleStep = 3;
      } else if (this.idleStep == 3) {
         if (rivalSprite.speechBubble == null) {
            this.idleStep = 0;
         }
      }

   }

   /**
    * While the picker is open, key 2 steps the selection down and key 0 steps it up, wrapping
    * within 0 to 3. From 0, key 2 gives -1, which wraps to 3. Each key is released after use, so a
    * press moves the selection once.
    */
   public final void handleActions() {
      super.handleActions();
      boolean moved = false;
      if (menuOpen) {
         if (GameScreen2.isKeyPressed(2)) {
            --this.selectedIndex;
            if (this.selectedIndex < 0) {
               this.selectedIndex = 3;
            }

            moved = true;
            GameScreen2.releaseKey(2);
         } else if (GameScreen2.isKeyPressed(0)) {
            ++this.selectedIndex;
            if (this.selectedIndex > 3) {
               this.selectedIndex = 0;
            }

            moved = true;
            GameScreen2.releaseKey(0);
         }
      }

      if (moved) {
         this.resetSelection();
      }

      // The player actor handles its own input only once the fight has started.
      if (ActionQueue.player != null && inBattle) {
         ActionQueue.player.handleActions();
      }

   }

   /**
    * Silences every figure, restarts the action timer, and has the newly selected figure speak its
    * intro line.
    */
   private void resetSelection() {
      for(int index = 0; index < menuItems.length; ++index) {
         if (menuItems[index].speechBubble != null) {
            menuItems[index].speechBubble = null;
         }
      }

      this.scheduleNextMove();
      this.setMenuText(this.selectedIndex, Strings.classIntros[this.selectedIndex], 5);
   }

   /**
    * While the picker is open, a press or drag selects a figure within 20 px of the pointer.
    * Screen coordinates are turned into world ones by adding the camera offset, so a tap at (100,
    * 50) with offset (400, 300) tests (500, 350). When two figures are in range, the higher index
    * ends up selected.
    */
   public final void updateButtons() {
      super.updateButtons();
      if (dialog != null && showingDialog) {
         dialog.handlePointer();
         this.itemMenu.handleInput();
      }

      if (inBattle) {
         effectLayer.updateButtons();
      }

      if (menuOpen && (GameScreen2.pointerDown[0] || GameScreen2.pointerDragged[0])) {
         int x = GameScreen2.pointerX[0] + primaryCache.offsetX;
         int y = GameScreen2.pointerY[0] + primaryCache.offsetY;

         for(int index = 0; index < menuItems.length; ++index) {
            int distance = Creature.distance(x, y, menuItems[index].posX, menuItems[index].posY);
            if (distance <= 20 && this.selectedIndex != index) {
               this.selectedIndex = (byte)index;
               this.resetSelection();
            }
         }

      }
   }

   /**
    * While the name field is active it receives the code before super.onPointerDown does.
    */
   public final void onPointerDown(int code) {
      if (dialog != null && dialog.isActive()) {
         dialog.processKey(code);
      }

      super.onPointerDown(code);
   }

   /**
    * Before the first pick selectedIndex is -1, so only the timer is set.
    */
   private void scheduleNextMove() {
      if (this.selectedIndex >= 0) {
         menuItems[this.selectedIndex].setAction(8);
      }

      this.switchTime = GameScreen2.currentTime + MathUtil.randomRange(4000, 5000);
   }

   /**
    * Gives a figure a line and a pose, and delays the next idle line by 3 to 5 seconds. Intro
    * lines use pose 5 and idle lines pose 0.
    */
   private void setMenuText(int index, String text, int pose) {
      menuItems[index].speech = text;
      this.nextDialogTime = GameScreen2.currentTime + MathUtil.randomRange(3000, 5000);
      menuItems[index].setPose(pose);
   }

   // Slots 0 and 3 take two different ids from groupB, slots 1 and 2 two different ids from groupA.
   public static short[] pickShuffledIds() {
      short[] ids = new short[4];
      ids[0] = groupB[MathUtil.random(groupB.length)];

      // Redraws up to 1000 times until the pick differs from ids[0]; if every draw matched, the
      // last draw is kept.
      for(int attempt = 0; attempt < 1000; ++attempt) {
         int pick = MathUtil.random(groupB.length);
         ids[3] = groupB[pick];
         if (ids[3] != ids[0]) {
            break;
         }
      }

      ids[1] = groupA[MathUtil.random(groupA.length)];

      for(int attempt = 0; attempt < 1000; ++attempt) {
         int pick = MathUtil.random(groupA.length);
         ids[2] = groupA[pick];
         if (ids[2] != ids[1]) {
            break;
         }
      }

      return ids;
   }

   /**
    * Nulls every static reference and resets the static flags; instance fields are left as they
    * are. cinitclone has to run before the scene is used again.
    */
   public static void clears() {
      heroSprite = null;
      playerSprite = null;
      partnerSprite = null;
      rivalSprite = null;
      rivalTwoSprite = null;
      menuItems = null;
      targetSprite = null;
      active = false;
      menuOpen = false;
      showingText = false;
      showingDialog = false;
      inBattle = false;
      finished = false;
      frameCounter = 0;
      effectLayer = null;
      dialog = null;
      currentEffect = null;
      sentinelEffect = null;
      groupA = null;
      groupB = null;
   }
}

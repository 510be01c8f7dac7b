/*
 * Runs a scripted two-part scene that ends in character creation. tick drives a state machine
 * keyed by phase, subPhase and stepIndex: it moves actors, sets their chat text and dialog lines,
 * and picks a camera target. render draws the map, the actors and layer-4 objects interleaved by
 * depth, the speech bubbles, and a marker over the picked cell. Phase 0 is an intro with the hero,
 * the partner and a piece that runs off. Phase 1 loads a level and stages two foes and four
 * candidate cells; the user picks a cell and enters a name, and resetState puts the player in that
 * cell's place before the fight and the final create-character request. Most actors and flags are
 * static: clears nulls them and cinitclone rebuilds the ones that render, tick and pickTileCodes
 * dereference.
 */
package game9;

import game9.com.team.sttt.GameMain;

public final class BattleScreen extends BaseScreen2
{
   /**
    * Speaker passed to every battleState.say call and the point from which the camera anchors are
    * measured; every one of its sprite slots is set to -1.
    */
   private static ConfirmPanel headerActor;
   private static MonsterNpc hero;
   private static MonsterNpc partner;
   private static MonsterNpc leftFoe;
   private static MonsterNpc rightFoe;
   /**
    * The four candidate cells, built only in phase 1. Indices 0 and 1 start near the left edge of
    * the map and 2 and 3 near the right; pkType 3 goes to the first pair and 4 to the second.
    */
   private static ConfirmPanel[] choiceCells;
   /**
    * Only used in phase 0; the hero chases it and it leaves toward the right edge of the screen.
    */
   private static Monster dashPiece;
   /**
    * Scratch slot for the depth merge in render; it falls back to sentinelEntity when the player
    * list is used up.
    */
   private Creature currentEntity;
   /**
    * While true, tick points the camera at the scripted target; while false, the camera is parked
    * at the origin.
    */
   private static boolean active;
   /**
    * Set while the user moves the selection among choiceCells; keys and touch change selectedIndex
    * only in this state.
    */
   private static boolean choosing;

   /**
    * When true, render paints only message on a blank screen and returns, which hides the level
    * rebuild between phases.
    */
   private static boolean showingText;
   /**
    * Name-entry stage: the text box is drawn and updated, and the two option buttons hold focus.
    */
   private static boolean pickingTarget;
   /**
    * Set by resetState. Until then the local player does not tick, and the effects screen is
    * neither drawn nor fed input.
    */
   private static boolean battleStarted;
   /**
    * Stays true from show until subPhase 6 has sent the create-character confirmation, so that
    * request goes out once.
    */
   public static boolean running;
   /**
    * Counts ticks for the speech pause in phase 0, subPhase 1.
    */
   private static int frameCounter;
   private static GameScreen effects;
   
   private String message = "";
   /**
    * Script position: phase picks the act, subPhase the scene within it, and stepIndex is either a
    * tick counter or a sub-step, depending on the scene.
    */
   private int phase;
   private int subPhase;
   private int stepIndex;
   /**
    * Four-state cycle for the foes' alternating chatter in cycleFoeLabels.
    */
   private int idleStep;
   /**
    * Index into choiceCells. It stays -1 until the picking stage begins, so code that indexes with
    * it must wait for that stage.
    */
   private int selectedIndex = -1;
   /**
    * Button with command 0, which ends picking; tick gives it focus only while choosing is set and
    * a cell is picked.
    */
   private TimedButton savedPointer;
   public TimedButton optionA;
   public TimedButton optionB;

   /**
    * Whether applyCharacter has run for the current pick. onPointerPress clears it whenever a
    * select-character request goes out.
    */
   private boolean cursorMoved = false;
   private int entityIndex;
   private int drawIndex;
   private Creature sentinelEntity;
   private static MapObject currentEffect;
   private static MapObject sentinelEffect;
   /**
    * Point the camera centres on while battleStarted is false, or during battle before subPhase 3;
    * tick subtracts half the screen size from it.
    */
   private int cameraX;
   private int cameraY;
   /**
    * Camera anchor taken from headerActor, 20 px right and 40 px up; foeHomeX/Y sit 10 px lower
    * than this.
    */
   private int homeX;
   private int homeY;
   /**
    * Camera anchor taken from the hero, 16 px right and 50 px down.
    */
   private int targetX;
   private int targetY;
   private int foeHomeX;
   private int foeHomeY;
   /**
    * Time after which another cell may get a random label. setTileLabel moves it 3 to 5 s ahead;
    * subPhase 5 also reuses it to space the hero's speech.
    */
   private long nextSwapTime;
   /**
    * Cell that fights the player, set once the battle begins. Its hp reaching zero ends subPhase
    * 3.
    */
   private Creature chosenTile;
   private long nextLeftMoveTime;
   private long nextRightMoveTime;
   private long nextShuffleTime;
   /**
    * Index of the last cell given a random label, so the same cell is not labelled twice in a row.
    */
   private int lastChoice;
   /**
    * Sprite codes for the four cells from pickTileCodes, in cell order.
    */
   private short[] tileCodes;
   /**
    * Pools for the last sprite slot: paletteA feeds cells 1 and 2, paletteB feeds cells 0 and 3.
    */
   private static short[] paletteA;
   private static short[] paletteB;
   public static TextField textBox;

   /**
    * Registers the class, then sets the static fields through cinitclone.
    */
   static
   {
      Static.regClass(56);
      cinitclone();
   }

   public BattleScreen()
   {
      // Each instance owns its own depth-merge sentinel; render pushes its posY to 10000 before
      // each pass.
      sentinelEntity = new Creature();
   }

   /**
    * Restores every static flag and rebuilds the effects screen, the merge sentinel and both
    * palettes. It is the counterpart of clears, which nulls them.
    */
   public static void cinitclone()
   {
      active = false;
      choosing = false;
      showingText = false;
      pickingTarget = false;
      battleStarted = false;
      running = false;
      frameCounter = 0;
      effects = new GameScreen();
      sentinelEffect = new MapObject();
      paletteA = new short[]{1, 45, 54};
      paletteB = new short[]{2, 46, 55};
   }

   /**
    * Resets the script to phase 0, subPhase 0, builds the intro cast, and creates the name field
    * and three buttons. Buttons get commands 0, 1 and 2, which are the cases handled in
    * onPointerPress.
    */
   public final void show()
   {
      super.show();
      chosenTile = null;
      // The player list is emptied before setPhase adds the intro cast, so actors from an earlier
      // run are not drawn or ticked.
      GameScreen2.players.clear();
      if (GameCanvas.battleState != null)
         GameCanvas.battleState.clear();
      running = true;
      showingText = false;
      choosing = false;
      active = true;
      pickingTarget = false;
      battleStarted = false;
      GameScreen2.setSelected(null);
      GameCanvas.clearFlagsAll();
      phase = 0;
      stepIndex = 0;
      subPhase = 0;
      idleStep = 0;
      frameCounter = 0;
      setPhase(phase);
      textBox = new TextField(Strings.defaultName, GameMain.halfWidth - 35, GameMain.screenHeight - 25, 70);
      textBox.setText(Strings.defaultName);
      // When the pointer is not ready, the text field takes input right away.
      if (!GameCanvas.isPointerReady())
         textBox.handleInput();
      savedPointer = new TimedButton(Strings.startLabel, 0, this);
      optionA = new TimedButton(Strings.secondLabel, 1, this);
      optionB = new TimedButton(Strings.thirdLabel, 2, this);
      // No button has focus at first; tick assigns these only in phase 1, subPhase 3.
      background = null;
      focusedA = null;
      focusedB = null;
   }

   /**
    * Builds a cast and adds it to GameScreen2.players. Mode 0 gives the intro set: headerActor,
    * hero, partner and dashPiece. Any other mode gives the battle set: headerActor, hero, partner,
    * two foes and four cells. Every actor is pinned. Only the battle set fills the camera anchors,
    * and those depend on headerActor and hero being placed first.
    */
   private void setPhase(int mode)
   {
      if (mode == 0)
      {
         headerActor = new ConfirmPanel(0, "", (byte)0, (byte)0, TileMap.tileSize * 26 + 5, TileMap.tileSize * 18 - 5);
         headerActor.setSprites((short)-1, (short)-1, (short)-1, (short)-1, (short)-1, (short)-1);
         GameScreen2.players.add(headerActor);
         hero = new MonsterNpc(2, 1, (byte)1, (byte)0, (short)0, Strings.avatarLabels[0], (byte)-1, "", null, "", null, TileMap.tileSize * 28, TileMap.tileSize * 19, false);
         hero.setSprites((short)0, (short)20, (short)33, (short)21, (short)19, (short)131);
         hero.interactable = false;
         hero.skillInfo = new SkillInfo((short)0, 20);
         hero.animState = 3;
         GameScreen2.players.add(hero);
         partner = new MonsterNpc(12, 2, (byte)2, (byte)0, (short)0, Strings.avatarLabels[1], (byte)-1, "12,3", null, "", null, TileMap.tileSize * 31, TileMap.tileSize * 15, false);
         partner.setPose(2);
         GameScreen2.players.add(partner);
         dashPiece = Monster.create(3, (short)9, TileMap.tileSize * 33, TileMap.tileSize * 19, 5, 10, (byte)-1, (short)1, (byte)-2);
         GameScreen2.players.add(dashPiece);
         headerActor.pinned = true;
         hero.pinned = true;
         partner.pinned = true;
         dashPiece.pinned = true;
      }
      else
      {
         headerActor = new ConfirmPanel(0, "", (byte)0, (byte)0, TileMap.tileSize * 20, TileMap.tileSize * 14 + 10);
         headerActor.setSprites((short)-1, (short)-1, (short)-1, (short)-1, (short)-1, (short)-1);
         GameScreen2.players.add(headerActor);
         hero = new MonsterNpc(0, 2, (byte)1, (byte)0, (short)0, Strings.avatarLabels[0], (byte)-1, "", null, "", null, TileMap.tileSize * 24 + TileMap.tileSize / 2 - 5, TileMap.tileSize * 15, false);
         hero.setPose(0);
         hero.setSprites((short)0, (short)20, (short)33, (short)21, (short)19, (short)131);
         hero.interactable = false;
         hero.skillInfo = new SkillInfo((short)0, 20);
         hero.animState = 6;
         GameScreen2.players.add(hero);
         partner = new MonsterNpc(12, 3, (byte)2, (byte)3, (short)0, Strings.avatarLabels[1], (byte)-1, "12,3", null, "", null, TileMap.tileSize * 25 + TileMap.tileSize / 2 + 5, TileMap.tileSize * 15, false);
         partner.setPose(2);
         GameScreen2.players.add(partner);
         // The foes start with alive set to false, so render skips them until subPhase 1 turns
         // them on and walks them in from the edges.
         leftFoe = new MonsterNpc(0, 4, (byte)1, (byte)0, (short)0, Strings.avatarLabels[2], (byte)-1, "", null, "", null, TileMap.tileSize * 7 + TileMap.tileSize / 2, TileMap.tileSize * 19, false);
         leftFoe.setPose(0);
         leftFoe.setSprites((short)322, (short)32, (short)33, (short)35, (short)31, (short)30);
         leftFoe.alive = false;
         leftFoe.skillInfo = new SkillInfo((short)0, 20);
         leftFoe.animState = 6;
         GameScreen2.players.add(leftFoe);
         rightFoe = new MonsterNpc(0, 5, (byte)1, (byte)0, (short)0, Strings.avatarLabels[3], (byte)-1, "", null, "", null, TileMap.tileSize * 42 + TileMap.tileSize / 2, TileMap.tileSize * 19, false);
         rightFoe.setPose(2);
         rightFoe.setSprites((short)323, (short)38, (short)39, (short)41, (short)37, (short)36);
         rightFoe.alive = false;
         rightFoe.skillInfo = new SkillInfo((short)2, 20);
         rightFoe.animState = 6;
         GameScreen2.players.add(rightFoe);
         choiceCells = new ConfirmPanel[4];
         // Codes must exist before the cells are built, since each cell takes its entry as its
         // last sprite argument.
         tileCodes = pickTileCodes();
         choiceCells[0] = new ConfirmPanel(7, "", (byte)2, (byte)0, TileMap.tileSize * 1 + TileMap.tileSize / 2, TileMap.tileSize * 22);
         choiceCells[0].setSprites((short)0, (short)57, (short)49, (short)52, (short)56, tileCodes[0]);
         choiceCells[0].setPose(0);
         choiceCells[0].skillInfo = new SkillInfo((short)1, 100);
         GameScreen2.players.add(choiceCells[0]);
         choiceCells[1] = new ConfirmPanel(6, "", (byte)1, (byte)0, TileMap.tileSize * 3 + TileMap.tileSize / 2, TileMap.tileSize * 22);
         choiceCells[1].setSprites((short)0, (short)57, (short)49, (short)50, (short)56, tileCodes[1]);
         choiceCells[1].setPose(0);
         choiceCells[1].skillInfo = new SkillInfo((short)0, 20);
         GameScreen2.players.add(choiceCells[1]);
         choiceCells[2] = new ConfirmPanel(8, "", (byte)3, (byte)0, TileMap.tileSize * 46 + TileMap.tileSize / 2, TileMap.tileSize * 22);
         choiceCells[2].setSprites((short)0, (short)183, (short)178, (short)59, (short)182, tileCodes[2]);
         choiceCells[2].setPose(2);
         choiceCells[2].skillInfo = new SkillInfo((short)2, 20);
         GameScreen2.players.add(choiceCells[2]);
         choiceCells[3] = new ConfirmPanel(9, "", (byte)4, (byte)0, TileMap.tileSize * 48 + TileMap.tileSize / 2, TileMap.tileSize * 22);
         choiceCells[3].setSprites((short)0, (short)183, (short)178, (short)61, (short)182, tileCodes[3]);
         choiceCells[3].setPose(2);
         choiceCells[3].skillInfo = new SkillInfo((short)3, 100);
         GameScreen2.players.add(choiceCells[3]);
         // All four cells start hidden from drawing (alive false) with 150 hp.
         for (int idx = 0; idx < choiceCells.length; idx++)
         {
            choiceCells[idx].alive = false;
            choiceCells[idx].hidden = false;
            Creature cell = choiceCells[idx];
            choiceCells[idx].maxHp = 150;
            cell.hp = 150;
            if (idx < 2)
               choiceCells[idx].pkType = 3;
            else
               choiceCells[idx].pkType = 4;
            choiceCells[idx].pinned = true;
         }
         headerActor.pinned = true;
         hero.pinned = true;
         partner.pinned = true;
         leftFoe.pinned = true;
         rightFoe.pinned = true;
         // foe is just an alias: each pair of lines sets both maxHp and hp to 2000 on the same
         // foe.
         Creature foe = leftFoe;
         leftFoe.maxHp = 2000;
         foe.hp = 2000;
         foe = rightFoe;
         rightFoe.maxHp = 2000;
         foe.hp = 2000;
         // The anchors come from final positions. For example, headerActor at (20 tiles, 14 tiles
         // + 10) gives homeX = 20 tiles + 20 and homeY = 14 tiles − 30.
         foeHomeX = headerActor.posX + 20;
         foeHomeY = headerActor.posY - 30;
         homeX = headerActor.posX + 20;
         homeY = headerActor.posY - 40;
         targetX = hero.posX + 16;
         targetY = hero.posY + 50;
      }
   }

   /**
    * Handles commands from the three buttons made in show, then always passes the event on to the
    * base class.
    */
   public final void onPointerPress(int command, int arg)
   {
      switch (command)
      {
         // Ends picking. Once the dialog line reports ready, tick sees that choosing and
         // pickingTarget are both false and moves on to name entry.
         case 0:
            GameCanvas.log("CreateChar commandPointer 0");
            if (GameCanvas.currentScreen == this)
            {
               background = null;
               choosing = false;
               GameCanvas.battleState.say(Strings.dialogLines[7], headerActor, true);
               if (textBox != null)
                  textBox.hide();
               cameraX = homeX;
               cameraY = homeY;
            }
            break;
         case 1:
            // Does nothing on an empty name. Otherwise it connects, sends registration with the
            // lowercased name and the picked cell's direction, and shows a prompt.
            if (textBox != null && textBox.getText().length() > 0)
            {
               BattleScreen self = this;
               GameCanvas.connectServer();
               if (textBox != null)
               {
                  textBox.open = false;
                  CommandSender.getInstance().sendRegister(textBox.getText().toLowerCase(), choiceCells[self.selectedIndex].direction);
               }
               // A select-character request goes out only when the server-side flag differs from
               // the pick. Clearing cursorMoved makes tick run applyCharacter again once the flag
               // matches.
               if (CommandSender.initFlag != choiceCells[self.selectedIndex].direction)
               {
                  self.cursorMoved = false;
                  CommandSender.getInstance().sendSelectCharacter(choiceCells[self.selectedIndex].direction);
               }
               GameCanvas.showDialog(Strings.prompt, false);
            }
            break;
         // Goes back from name entry to picking, and relabels the current pick with delay 5.
         case 2:
            pickingTarget = false;
            choosing = true;
            GameCanvas.battleState.say(Strings.dialogLines[6], headerActor, true);
            setTileLabel(selectedIndex, Strings.tileLabels[selectedIndex], 5);
            cameraX = targetX;
            cameraY = targetY;
            break;
      }
      super.onPointerPress(command, arg);
   }

   /**
    * Starts the battle: a new player character is built at tile (10, 18) from the typed name and
    * the picked cell. It takes that cell's direction and 1000 hp, and replaces the cell, which is
    * taken off the map and marked dead. The cell keeps its slot in choiceCells, so its dead flag
    * counts in the subPhase 5 check.
    */
   public final void resetState()
   {
      focusedA = null;
      focusedB = null;
      background = null;
      choosing = false;
      pickingTarget = false;
      battleStarted = true;
      GameScreen2.map = new PlayerCharacter(1, "", (byte)0, (byte)0, 10 * TileMap.tileSize, 18 * TileMap.tileSize);
      Creature.setupPlayer(textBox.getText().toLowerCase(), GameScreen2.map, choiceCells[selectedIndex]);
      GameScreen2.map.direction = choiceCells[selectedIndex].direction;
      Creature player = GameScreen2.map;
      GameScreen2.map.maxHp = 1000;
      player.hp = 1000;
      GameScreen2.removeCharacter(choiceCells[selectedIndex]);
      choiceCells[selectedIndex].dead = true;
      GameScreen2.players.add(GameScreen2.map);
   }

   /**
    * Draws every on-screen object of one item-map layer, in list order.
    */
   private static void drawEffects(ScaledGraphics graphics, int layer)
   {
      for (int index = 0; index < TileMap.itemMaps[layer].size(); ++index)
      {
         currentEffect = (MapObject)TileMap.itemMaps[layer].get(index);
         if (currentEffect.isOnScreen())
            currentEffect.render(graphics);
      }
   }

   /**
    * Draws in back-to-front order after shifting by the camera offset: background, item layers 0
    * to 2, world, layer 3, back sprites, then actors merged with layer 4. After that come the mid
    * and front sprites, a second merge pass for bubbles, effects, the pick marker and the UI. Each
    * merge pass has its own catch, so a failure there still lets the later layers draw.
    */
   public final void render(ScaledGraphics graphics)
   {
      try
      {
         graphics.setColor(-15463396);
         graphics.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
         if (showingText)
         {
            Font.renderer.drawText(graphics, message, GameMain.halfWidth, GameMain.halfHeight, 2);
            if (GameCanvas.battleState != null)
               GameCanvas.battleState.visible = false;
            return;
         }
         // Visibility of the dialog is set every frame, so the dialog returns as soon as the text
         // screen ends.
         if (GameCanvas.battleState != null)
            GameCanvas.battleState.visible = true;
         graphics.translate(-BaseScreen2.leftCommand.posX, -BaseScreen2.leftCommand.posY);
         MapBackground.render(graphics);
         drawEffects(graphics, 0);
         drawEffects(graphics, 1);
         drawEffects(graphics, 2);
         GameCanvas.worldScreen.drawWorld(graphics, false);
         GameCanvas.worldScreen.render(graphics);
         drawEffects(graphics, 3);
         SpriteLists.backLayer.render(graphics);
         try
         {
            // draw creatures and layer-4 map objects interleaved by depth
            entityIndex = 0;
            drawIndex = 0;
            // Sentinels at y 10000 stand in for whichever list runs out, so the rest of the other
            // list is drained by the same comparison.
            sentinelEntity.posY = 10000;
            sentinelEffect.posY = 10000;
            while (entityIndex < GameScreen2.players.size() || drawIndex < TileMap.itemMaps[4].size())
            {
               currentEntity = sentinelEntity;
               currentEffect = sentinelEffect;
               if (entityIndex < GameScreen2.players.size())
                  currentEntity = (Creature)GameScreen2.players.get(entityIndex);
               if (drawIndex < TileMap.itemMaps[4].size())
                  currentEffect = (MapObject)TileMap.itemMaps[4].get(drawIndex);
               if (currentEffect != null && currentEntity.posY >= currentEffect.posY + TileMap.tileSize)
               {
                  if (currentEffect.isOnScreen())
                     currentEffect.render(graphics);
                  ++drawIndex;
               }
               else
               {
                  if (currentEntity.alive)
                  {
                     currentEntity.drawShadow(graphics);
                     currentEntity.render(graphics);
                     currentEntity.drawHealth(graphics);
                  }
                  ++entityIndex;
                  // A null object slot is skipped along with the actor, so a null entry cannot
                  // stall the loop.
                  if (currentEffect == null)
                     ++drawIndex;
               }
            }
         }
         catch (Exception ex)
         {
            Exception error = ex;
            ex.printStackTrace();
         }
         SpriteLists.midLayer.render(graphics);
         SpriteLists.frontLayer.render(graphics);
         try
         {
            entityIndex = 0;
            drawIndex = 0;
            sentinelEntity.posY = 10000;
            sentinelEffect.posY = 10000;
            while (entityIndex < GameScreen2.players.size() || drawIndex < TileMap.itemMaps[4].size())
            {
               currentEntity = sentinelEntity;
               currentEffect = sentinelEffect;
               if (entityIndex < GameScreen2.players.size())
                  currentEntity = (Creature)GameScreen2.players.get(entityIndex);
               if (drawIndex < TileMap.itemMaps[4].size())
                  currentEffect = (MapObject)TileMap.itemMaps[4].get(drawIndex);
               if (currentEffect != null && currentEntity.posY >= currentEffect.posY + TileMap.tileSize)
               {
                  ++drawIndex;
               }
               else
               {
                  if (currentEntity.bubble != null && currentEntity.bubble.content != null)
                     currentEntity.bubble.render(graphics);
                  if (currentEntity.secondBubble != null && currentEntity.secondBubble.content != null)
                     currentEntity.secondBubble.render(graphics);
                  ++entityIndex;
                  if (currentEffect == null)
                     ++drawIndex;
               }
            }
         }
         catch (Exception ex)
         {
            Exception error = ex;
            ex.printStackTrace();
         }
         if (battleStarted)
            effects.render(graphics);
         // The marker shows over the picked cell only in phase 1, while picking or naming, and
         // only when that cell has no bubble. bob is the frame count mod 6 plus 5, so it rises
         // from 5 to 10 px and repeats. The image is mirrored and re-anchored when the cell's
         // facing is not 0.
         if ((choosing || pickingTarget) && phase == 1 && choiceCells[selectedIndex] != null && choiceCells[selectedIndex].bubble == null)
         {
            int bob = GameCanvas.frameCounter % 6 + 5;
            int anchor = choiceCells[selectedIndex].facing == 0 ? 40 : 36;
            int transform = choiceCells[selectedIndex].facing == 0 ? 0 : 2;
            graphics.drawRegion(GameOverlay.shadowImage, 0, 0, 15, 15, transform, choiceCells[selectedIndex].posX, choiceCells[selectedIndex].posY - 40 + bob, anchor);
         }
         GameCanvas.render(graphics);
         if (pickingTarget)
            textBox.render(graphics);
         super.render(graphics);
      }
      catch (Exception ex)
      {
         Exception error = ex;
         ex.printStackTrace();
      }
   }

   /**
    * One script step per call. It first updates actors and shared systems and sets the camera
    * target, then advances the current phase and subPhase. Timing is counted in calls rather than
    * in milliseconds, except where lastFrameMillis is compared with a stored deadline.
    */
   public final void tick()
   {
      try
      {
         for (int index = 0; index < GameScreen2.players.size(); ++index)
         {
            Creature creature;
            // A dying actor gets five more calls before being flagged removed. A flagged actor is
            // dropped on a later pass, and the index steps back so the next actor is not skipped.
            if ((creature = (Creature)GameScreen2.players.get(index)).dying && !creature.removed)
            {
               ++creature.deathTimer;
               if (creature.deathTimer >= 5)
                  creature.removed = true;
            }
            else if (creature != null && !creature.removed)
            {
               // The local player stays frozen until the battle starts.
               if (!creature.isLocalPlayer || battleStarted)
                  creature.tick();
               // prevY is set one pixel lower for the player character than for the others.
               if (creature == GameScreen2.map)
                  creature.prevY = creature.posY + 1;
               else
                  creature.prevY = creature.posY;
            }
            else
            {
               GameScreen2.players.removeAt(index);
               --index;
            }
         }

         MathUtil.tickAll(GameScreen2.players);
         GameCanvas.battleState.update();
         SpriteLists.updateGroups();
         effects.tick();
         if (active)
         {
            // Camera choice: the partner in phase 0. In phase 1 before the battle, the scripted
            // point. During the battle it is the player in subPhase 3 and the scripted point in
            // earlier subPhases. After that it follows the hero, counting subPhase 4 from
            // stepIndex 2 onward.
            if (phase == 0)
            {
               BaseScreen2.leftCommand.setTarget(partner.posX - GameMain.halfWidth, partner.posY - GameMain.halfHeight);
            }
            else if (phase == 1)
            {
               if (battleStarted)
               {
                  if (subPhase <= 4 && (subPhase != 4 || stepIndex <= 1))
                  {
                     if (subPhase == 3)
                        BaseScreen2.leftCommand.setTarget(GameScreen2.map.posX - GameMain.halfWidth, GameScreen2.map.posY - GameMain.halfHeight);
                     else
                        BaseScreen2.leftCommand.setTarget(cameraX - GameMain.halfWidth, cameraY - GameMain.halfHeight);
                  }
                  else
                     BaseScreen2.leftCommand.setTarget(hero.posX - GameMain.halfWidth, hero.posY - GameMain.halfHeight);
               }
               else
                  BaseScreen2.leftCommand.setTarget(cameraX - GameMain.halfWidth, cameraY - GameMain.halfHeight);
            }
         }
         else
            BaseScreen2.leftCommand.setPosition(0, 0);
         BaseScreen2.leftCommand.step();
         GameCanvas.worldScreen.refresh();
         BattleScreen self = this;
         if (headerActor != null)
            headerActor.shown = true;
         if (GameScreen2.map != null)
            GameScreen2.map.blocked = true;
         // Phase 0 script: the hero walks toward dashPiece while dialog plays, strikes it six
         // times, and it runs off. After 100 more ticks the screen switches to endText and phase
         // 1.
         if (self.phase == 0)
         {
            pickingTarget = false;
            Creature.approach(hero, partner);
            if (self.subPhase == 0)
            {
               hero.targetRef = null;
               if (self.stepIndex == 0)
               {
                  GameCanvas.battleState.say(Strings.dialogLines[0], headerActor, true);
                  self.stepIndex = 1;
               }
               if (self.stepIndex == 1)
               {
                  hero.slideTo(hero.homeX, 15);
                  if (GameCanvas.battleState.ready)
                  {
                     GameCanvas.battleState.say(Strings.dialogLines[1], headerActor, true);
                     hero.destX = dashPiece.homeX - 20;
                     self.subPhase = 1;
                     self.stepIndex = 0;
                  }
               }
            }
            else if (self.subPhase == 1)
            {
               if (GameCanvas.battleState.ready)
               {
                  hero.updateMoveDirection();
                  Creature.approach(dashPiece, hero);
                  if (self.stepIndex == 0)
                  {
                     if (++frameCounter == 30)
                        hero.chatText = Strings.speechLines[3];
                     if (frameCounter >= 40 && hero.bubble == null)
                     {
                        frameCounter = 0;
                        self.stepIndex = 1;
                     }
                  }
               }
               // Each sub-step fires as the hero's x passes within 5, 3 and then 2 tiles of destX.
               // This assumes the hero closes in from the left, since only a larger posX counts.
               if (self.stepIndex == 1 && hero.posX > hero.destX - 5 * TileMap.tileSize)
               {
                  GameCanvas.battleState.advance();
                  Creature.approach(hero, dashPiece);
                  dashPiece.destX = dashPiece.homeX;
                  self.stepIndex = 2;
               }
               if (self.stepIndex == 2 && hero.posX > hero.destX - 3 * TileMap.tileSize)
                  self.stepIndex = 3;
               if (self.stepIndex == 3 && hero.posX > hero.destX - 2 * TileMap.tileSize)
               {
                  self.stepIndex = 0;
                  self.subPhase = 2;
               }
            }
            else if (self.subPhase == 2)
            {
               Creature.approach(dashPiece, hero);
               Creature.approach(hero, dashPiece);
               if (MathUtil.abs(hero.posX - hero.destX) > 10)
                  hero.updateMoveDirection();
               else
               {
                  hero.velX = 0;
                  hero.interactable = true;
               }
               if (MathUtil.abs(dashPiece.posX - dashPiece.destX) > 5)
                  dashPiece.updateMoveDirection();
               else
               {
                  dashPiece.velX = 0;
                  dashPiece.shown = true;
               }
               // An attack is issued each time the hero is in state 0. The sixth one ends the
               // scene.
               if (hero.state == 0)
               {
                  hero.chaseTarget(dashPiece, 0, 15, false);
                  ++self.stepIndex;
                  if (self.stepIndex == 6)
                  {
                     self.stepIndex = 0;
                     dashPiece.shown = false;
                     self.subPhase = 3;
                  }
               }
            }
            else if (self.subPhase == 3)
            {
               // The target is the right edge of the current camera view, recomputed every tick
               // because the camera keeps moving.
               dashPiece.destX = BaseScreen2.leftCommand.posX + GameMain.screenWidth;
               dashPiece.animState = 8;
               dashPiece.moveBlocked = true;
               if (MathUtil.abs(dashPiece.posX - dashPiece.destX) > 10)
                  dashPiece.updateMoveDirection();
               else
               {
                  GameScreen2.removeCharacter(dashPiece);
                  // stepIndex counts ticks only after dashPiece has reached the edge. Speech
                  // follows at 20 and 40, and at 100 the text screen covers the switch to phase 1.
                  ++self.stepIndex;
                  if (self.stepIndex == 20)
                  {
                     Creature.approach(partner, hero);
                     hero.chatText = Strings.speechLines[0];
                  }
                  if (self.stepIndex == 40)
                  {
                     partner.chatText = Strings.dialogLines[2];
                     GameCanvas.battleState.say(Strings.narrationLines[0], headerActor, true);
                  }
                  if (self.stepIndex == 100)
                  {
                     self.stepIndex = 0;
                     self.phase = 1;
                     self.subPhase = 0;
                     showingText = true;
                     self.message = Strings.endText;
                  }
               }
            }
         }
         else if (self.phase == 1)
         {
            // Once the battle has a chosen opponent, it is re-selected every tick.
            if (self.chosenTile != null)
               GameScreen2.setSelected(self.chosenTile);
            if (self.subPhase == 0)
            {
               // Ticks after entering phase 1: at 20 the map, dialog and items are cleared and
               // level 10 is loaded. At 30 the battle cast is built, only if worldScreen.ready is
               // false then, and the text screen is lifted. After 50 the camera moves to the foes
               // and dialog 3 begins.
               self.stepIndex++;
               if (self.stepIndex == 20)
               {
                  GameScreen2.clearMap();
                  GameCanvas.battleState.clear();
                  TileMap.disposeItems();
                  GameCanvas.worldScreen.enter(32, -1, (byte)0);
                  MapBackground.loadLevel(10, 0);
               }
               if (self.stepIndex == 30 && !GameCanvas.worldScreen.ready)
               {
                  self.setPhase(1);
                  showingText = false;
               }
               if (self.stepIndex > 50)
               {
                  self.stepIndex = 0;
                  self.subPhase = 1;
                  cameraX = foeHomeX;
                  cameraY = foeHomeY;
                  GameCanvas.battleState.say(Strings.dialogLines[3], headerActor, true);
               }
            }
            else if (self.subPhase == 1)
            {
               // The first tick after dialog 3 finishes turns the foes and cells on and gives each
               // a destination. The foes' homeX is set to their destination, which wanderFoes and
               // subPhase 4 use later.
               if (self.stepIndex == 0 && GameCanvas.battleState.ready)
               {
                  GameCanvas.battleState.say(Strings.dialogLines[4], headerActor, true);
                  leftFoe.alive = true;
                  rightFoe.alive = true;
                  for (int index = 0; index < choiceCells.length; ++index)
                     choiceCells[index].alive = true;
                  leftFoe.destX = 22 * TileMap.tileSize + TileMap.tileSize / 2;
                  leftFoe.homeX = leftFoe.destX;
                  rightFoe.destX = 27 * TileMap.tileSize + TileMap.tileSize / 2;
                  rightFoe.homeX = rightFoe.destX;
                  choiceCells[0].destX = 19 * TileMap.tileSize + TileMap.tileSize / 2;
                  choiceCells[1].destX = 21 * TileMap.tileSize + TileMap.tileSize / 2;
                  choiceCells[2].destX = 28 * TileMap.tileSize + TileMap.tileSize / 2;
                  choiceCells[3].destX = 30 * TileMap.tileSize + TileMap.tileSize / 2;
                  self.stepIndex = 1;
               }
               // While dialog is ready, everyone steps toward their destination and the foes trade
               // lines. Each line waits for the previous speaker's bubble to close. Hero and
               // partner poses switch each time the speaker changes.
               if (self.stepIndex > 0 && GameCanvas.battleState.ready)
               {
                  cameraX = targetX;
                  cameraY = targetY;
                  leftFoe.updateMoveDirection();
                  rightFoe.updateMoveDirection();
                  for (int index = 0; index < choiceCells.length; ++index)
                     choiceCells[index].updateMoveDirection();
                  if (self.stepIndex == 1)
                  {
                     // Both foes must sit exactly on destX before the exchange starts.
                     if (leftFoe.posX == leftFoe.destX && rightFoe.posX == rightFoe.destX)
                     {
                        leftFoe.chatText = Strings.leftSpeech[0];
                        partner.setPose(2);
                        hero.setPose(2);
                        self.stepIndex = 2;
                     }
                  }
                  else if (self.stepIndex == 2)
                  {
                     if (leftFoe.bubble == null)
                     {
                        rightFoe.chatText = Strings.rightSpeech[0];
                        partner.setPose(0);
                        hero.setPose(0);
                        self.stepIndex = 3;
                     }
                  }
                  else if (self.stepIndex == 3)
                  {
                     if (rightFoe.bubble == null)
                     {
                        leftFoe.chatText = Strings.leftSpeech[1];
                        partner.setPose(2);
                        hero.setPose(2);
                        self.stepIndex = 4;
                     }
                  }
                  else if (self.stepIndex == 4)
                  {
                     if (leftFoe.bubble == null)
                     {
                        rightFoe.chatText = Strings.rightSpeech[1];
                        partner.setPose(0);
                        hero.setPose(0);
                        self.stepIndex = 5;
                     }
                  }
                  else if (self.stepIndex == 5)
                  {
                     if (rightFoe.bubble == null)
                     {
                        GameCanvas.battleState.say(Strings.dialogLines[5], headerActor, true);
                        partner.setPose(2);
                        hero.setPose(0);
                        self.stepIndex = 6;
                        cameraX = homeX;
                        cameraY = homeY;
                     }
                  }
                  else if (self.stepIndex == 6 && GameCanvas.battleState.ready)
                  {
                     cameraX = targetX;
                     cameraY = targetY - 40;
                     partner.chatText = Strings.narrationLines[1];
                     self.subPhase = 2;
                     self.stepIndex = 0;
                  }
               }
            }
            else if (self.subPhase == 2)
            {
               // stepIndex counts ticks of foe chatter. Picking begins after at least 80 ticks,
               // once the partner's line has closed.
               if (self.stepIndex >= 0)
               {
                  self.cycleFoeLabels();
                  ++self.stepIndex;
                  if (partner.bubble == null && self.stepIndex >= 80)
                  {
                     cameraX = homeX;
                     cameraY = homeY;
                     GameCanvas.battleState.say(Strings.dialogLines[6], headerActor, true);
                     self.stepIndex = 0;
                     self.subPhase = 3;
                  }
               }
            }
            else if (self.subPhase == 3)
            {
               self.cycleFoeLabels();
               if (!battleStarted)
               {
                  BattleScreen self2 = self;
                  // Focus follows the stage. While picking, the confirm button has focus only when
                  // a cell is picked. While naming, the two option buttons have focus.
                  if (choosing)
                  {
                     if (self2.selectedIndex >= 0)
                        self2.background = self2.savedPointer;
                     else
                        self2.background = null;
                     self2.focusedA = null;
                     self2.focusedB = null;
                  }
                  if (pickingTarget)
                  {
                     self2.background = null;
                     self2.focusedA = self2.optionA;
                     self2.focusedB = self2.optionB;
                  }

                  // Entering the picking stage selects a random cell and gives it its tileLabels
                  // line.
                  if (self.stepIndex == 0 && GameCanvas.battleState.ready)
                  {
                     cameraX = targetX;
                     cameraY = targetY;
                     choosing = true;
                     pickingTarget = false;
                     self.stepIndex = 1;
                     self.selectedIndex = (byte)MathUtil.randomIndex(choiceCells.length);
                     self.setTileLabel(self.selectedIndex, Strings.tileLabels[self.selectedIndex], 5);
                  }
                  if (self.stepIndex == 1)
                  {
                     // Name entry begins once picking has been ended by command 0 and that dialog
                     // line has finished.
                     if (!choosing && !pickingTarget && GameCanvas.battleState.ready)
                     {
                        cameraX = targetX;
                        cameraY = targetY;
                        pickingTarget = true;
                     }
                     // While the user is picking and the picked cell is quiet, each time
                     // nextSwapTime passes, another random cell gets a random label with delay 0.
                     // A draw that hits the picked cell or the last labelled cell is dropped, and
                     // a new draw is made on the next tick.
                     if (choosing && !pickingTarget && choiceCells[self.selectedIndex].bubble == null && GameCanvas.lastFrameMillis - self.nextSwapTime > 0L)
                     {
                        byte nextChoice = (byte)MathUtil.randomIndex(choiceCells.length);
                        int index2 = MathUtil.randomIndex(Strings.randomLabels.length);
                        if (nextChoice != self.selectedIndex && self.lastChoice != nextChoice)
                        {
                           self.lastChoice = nextChoice;
                           self.setTileLabel(nextChoice, Strings.randomLabels[index2], 0);
                        }
                     }
                  }
                  if (GameCanvas.lastFrameMillis - self.nextShuffleTime > 0L)
                     self.scheduleShuffle();
               }
               else if (battleStarted)
               {
                  // Runs applyCharacter once, when the server-side flag matches the picked cell's
                  // direction.
                  if (!self.cursorMoved && CommandSender.initFlag == choiceCells[self.selectedIndex].direction)
                  {
                     GameScreen2.map.applyCharacter();
                     self.cursorMoved = true;
                  }
                  
                  BattleScreen self2 = self;
		            GameScreen2.map.animState = GameScreen2.map.computeAnimState();
                  // The opponent is the cell that shares the picked cell's palette: 0 pairs with
                  // 3, and 1 with 2. For pick 0, cell 3 chases the player while cells 1 and 2
                  // chase each other. The other picks follow the same pattern.
                  if (self2.selectedIndex == 0)
                  {
                     self2.chosenTile = choiceCells[3];
                     choiceCells[1].chaseTarget(choiceCells[2], 30, 9, true);
                     choiceCells[2].chaseTarget(choiceCells[1], 40, 9, true);
                     choiceCells[3].chaseTarget(GameScreen2.map, 60, 9, false);
                  }
                  else if (self2.selectedIndex == 1)
                  {
                     choiceCells[0].chaseTarget(choiceCells[3], 30, 9, true);
                     self2.chosenTile = choiceCells[2];
                     choiceCells[2].chaseTarget(GameScreen2.map, 40, 9, false);
                     choiceCells[3].chaseTarget(choiceCells[0], 60, 9, true);
                  }
                  else if (self2.selectedIndex == 2)
                  {
                     choiceCells[0].chaseTarget(choiceCells[3], 30, 9, true);
                     choiceCells[1].chaseTarget(GameScreen2.map, 40, 9, true);
                     self2.chosenTile = choiceCells[1];
                     choiceCells[3].chaseTarget(choiceCells[0], 60, 9, false);
                  }
                  else if (self2.selectedIndex == 3)
                  {
                     choiceCells[0].chaseTarget(GameScreen2.map, 30, 9, false);
                     choiceCells[1].chaseTarget(choiceCells[2], 40, 9, true);
                     choiceCells[2].chaseTarget(choiceCells[1], 60, 9, true);
                     self2.chosenTile = choiceCells[0];
                  }
                  if (self2.chosenTile != null)
                     GameScreen2.setSelected(self2.chosenTile);
                  
               }
               // When the opponent's hp reaches zero, it finishes and the hero's scene begins.
               if (self.chosenTile != null)
               {
                  if (self.chosenTile.hp <= 0)
                  {
                     self.chosenTile.finish();
                     self.subPhase = 4;
                     self.stepIndex = 0;
                  }
                  else
                     GameScreen2.selected = self.chosenTile;
               }
            }
            else if (self.subPhase == 4)
            {
               // Stops the foes and clears their bubbles. The partner's line is set, and the step
               // waits until its bubble exists.
               if (self.stepIndex == 0)
               {
                  cameraX = targetX;
                  cameraY = targetY - 40;
                  GameScreen.uiEnabled = false;
                  leftFoe.velX = 0;
                  if (leftFoe.bubble != null)
                     leftFoe.bubble = null;
                  rightFoe.velX = 0;
                  if (rightFoe.bubble != null)
                     rightFoe.bubble = null;
                  partner.chatText = Strings.narrationLines[2];
                  if (partner.bubble != null)
                     self.stepIndex = 1;
               }
               // The foes step 10 px outward from their homes.
               if (self.stepIndex == 1 && partner.bubble == null)
               {
                  leftFoe.destX = leftFoe.homeX - 10;
                  rightFoe.destX = rightFoe.homeX + 10;
                  self.stepIndex = 2;
               }
               if (self.stepIndex == 2)
               {
                  leftFoe.updateMoveDirection();
                  rightFoe.updateMoveDirection();
                  Creature.approach(leftFoe, rightFoe);
                  Creature.approach(rightFoe, leftFoe);
                  // Once both foes arrive, the hero gets a line and a spot next to the left foe.
                  // The step moves on only after the bubble appears.
                  if (leftFoe.posX == leftFoe.destX && rightFoe.posX == rightFoe.destX)
                  {
                     hero.chatText = Strings.speechLines[1];
                     hero.destX = leftFoe.posX + 10;
                     if (hero.bubble != null)
                        self.stepIndex = 3;
                  }
               }
               if (self.stepIndex == 3)
               {
                  if (hero.bubble == null)
                  {
                     ++hero.posY;
                     leftFoe.chatText = "?!?";
                     rightFoe.chatText = "?!?";
                     hero.interactable = true;
                     hero.hasMoveTarget = true;
                     self.stepIndex = 4;
                  }
                  else
                     hero.updateMoveDirection();
               }
               // The foes keep wandering while the hero attacks the left foe first, then the
               // right. When both are dead the hero turns to the cells.
               if (self.stepIndex >= 4)
               {
                  self.wanderFoes(2000);
                  if (!leftFoe.dead)
                  {
                     hero.chaseTarget(leftFoe, 0, 400, true);
                  }
                  else if (!rightFoe.dead)
                  {
                     hero.chaseTarget(rightFoe, 0, 400, true);
                  }
                  else
                  {
                     ++hero.posY;
                     hero.hasMoveTarget = true;
                     self.subPhase = 5;
                     self.stepIndex = 0;
                  }
               }
            }
            else if (self.subPhase == 5)
            {
               // Attack orders are issued for every cell still alive; the picked cell was marked
               // dead in resetState, so it is never targeted.
               for (int index = 0; index < choiceCells.length; ++index)
               {
                  if (!choiceCells[index].dead)
                     hero.chaseTarget(choiceCells[index], 0, 200, true);
               }
               if (choiceCells[0].dead && choiceCells[1].dead && choiceCells[2].dead && choiceCells[3].dead)
               {
                  if (!GameScreen2.map.dead)
                  {
                     // The player is marked dead after more than 100 ticks in this block or when
                     // its hp reaches zero, whichever comes first.
                     ++self.stepIndex;
                     if (self.stepIndex > 100 || GameScreen2.map.hp <= 0)
                        GameScreen2.map.dead = true;
                     hero.chaseTarget(GameScreen2.map, 0, 500, true);
                     if (GameCanvas.lastFrameMillis - self.nextSwapTime > 0L)
                        hero.chatText = Strings.speechLines[4];
                     self.nextSwapTime = GameCanvas.lastFrameMillis + MathUtil.randomSpan(3000, 5000);
                  }
                  else
                  {
                     hero.clearTarget();
                     hero.chatText = Strings.speechLines[2];
                     self.subPhase = 6;
                     self.stepIndex = 0;
                  }
               }
            }
            else if (self.subPhase == 6)
            {
               // Waits for the hero's last line to close, then clears the scene, revives the
               // player and sends the create-character confirmation. Clearing running keeps that
               // from happening twice.
               ++self.stepIndex;
               GameCanvas.connectServer();
               if (running && hero.bubble == null)
               {
                  showingText = true;
                  GameCanvas.battleState.clear();
                  GameScreen2.map.dead = false;
                  GameScreen2.map.effects.clear();
		            GameScreen2.map.animState = GameScreen2.map.computeAnimState();
                  GameScreen2.clearMap();
                  GameScreen.resetFlags(true);
                  CommandSender.getInstance().sendCreateCharConfirm();
                  running = false;
               }
            }
         }
         if (pickingTarget && textBox != null)
            textBox.update();
      }
      catch (Exception ex)
      {
         Exception error = ex;
         ex.printStackTrace();
      }
   }

   /**
    * Each living foe picks a new destination every 2 to 3 s, offset from its homeX by
    * randomRange(20, 32). Once it is there it moves to attack the other foe, and until then it
    * keeps walking.
    */
   private void wanderFoes(int i)
   {
      if (!leftFoe.dead)
      {
         if (GameCanvas.lastFrameMillis - nextLeftMoveTime > 0L)
         {
            leftFoe.destX = leftFoe.homeX + MathUtil.randomRange(20, 32);
            nextLeftMoveTime = GameCanvas.lastFrameMillis + MathUtil.randomSpan(2000, 3000);
         }
         if (leftFoe.destX == leftFoe.posX)
            leftFoe.chaseTarget(rightFoe, 0, 15, false);
         else
            leftFoe.updateMoveDirection();
      }
      if (!rightFoe.dead)
      {
         if (GameCanvas.lastFrameMillis - nextRightMoveTime > 0L)
         {
            rightFoe.destX = rightFoe.homeX + MathUtil.randomRange(20, 32);
            nextRightMoveTime = GameCanvas.lastFrameMillis + MathUtil.randomSpan(2000, 3000);
         }
         if (rightFoe.destX == rightFoe.posX)
            rightFoe.chaseTarget(leftFoe, 15, 15, false);
         else
            rightFoe.updateMoveDirection();
      }
   }

   /**
    * Keeps the foes wandering, turns the right foe toward the left one, and runs one step of their
    * chatter. The right foe speaks, its bubble closes, then the left foe speaks and its bubble
    * closes. Each state waits for the previous bubble before changing.
    */
   private void cycleFoeLabels()
   {
      wanderFoes(2000);
      Creature.faceTowards(rightFoe, leftFoe);
      if (idleStep == 0)
      {
         int index = MathUtil.randomIndex(Strings.foeLabels.length);
         rightFoe.chatText = Strings.foeLabels[index];
         idleStep = 1;
         return;
      }
      if (idleStep == 1)
      {
         if (rightFoe.bubble == null)
         {
            idleStep = 2;
            return;
         }
      }
      else if (idleStep == 2)
      {
         int index = MathUtil.randomIndex(Strings.foeLabels.length);
         leftFoe.chatText = Strings.foeLabels[index];
         idleStep = 3;
         return;
      }
      else if (idleStep == 3 && leftFoe.bubble == null)
         idleStep = 0;
   }

   /**
    * While picking, key 2 moves the pick back and key 0 moves it forward, wrapping across the four
    * cells. From 0, key 2 gives −1, which wraps to 3. After the battle starts, the key goes to the
    * player character.
    */
   public final void handleUseKey()
   {
      super.handleUseKey();
      int moved = 0;
      if (choosing)
      {
         if (GameCanvas.consumeKey(2))
         {
            selectedIndex--;
            if (selectedIndex < 0)
               selectedIndex = 3;
            moved = 1;
            GameCanvas.releaseKey(2);
         }
         else if (GameCanvas.consumeKey(0))
         {
            selectedIndex++;
            if (selectedIndex > 3)
               selectedIndex = 0;
            moved = 1;
            GameCanvas.releaseKey(0);
         }
      }

      if (moved != 0)
         selectTile();
      if (GameScreen2.map != null && battleStarted)
         GameScreen2.map.handleUseKey();
   }

   /**
    * Closes every cell's bubble, restarts the shuffle timer on the new pick, and gives it its
    * tileLabels line with delay 5.
    */
   private void selectTile()
   {
      for (int index = 0; index < choiceCells.length; ++index)
      {
         if (choiceCells[index].bubble != null)
            choiceCells[index].bubble = null;
      }

      scheduleShuffle();
      setTileLabel(selectedIndex, Strings.tileLabels[selectedIndex], 5);
   }

   /**
    * Touch points are changed to world coordinates by adding the camera offset. Any cell within 20
    * px that is not the current pick becomes the pick. With several in range the last index wins,
    * and selectTile runs for each change.
    */
   public final void handleInput()
   {
      super.handleInput();
      if (textBox != null && pickingTarget)
      {
         textBox.handleInput();
         optionA.checkClick();
      }
      if (battleStarted)
         effects.handleInput();
      if (choosing && (GameCanvas.touchDown[0] || GameCanvas.touchMoved[0]))
      {
         int px = GameCanvas.touchX[0] + BaseScreen2.leftCommand.posX;
         int py = GameCanvas.touchY[0] + BaseScreen2.leftCommand.posY;
         for (int idx = 0; idx < choiceCells.length; idx++)
         {
            int dist;
            if ((dist = Creature.distance(px, py, choiceCells[idx].posX, choiceCells[idx].posY)) > 20 || selectedIndex == idx)
               continue;
            selectedIndex = (byte)idx;
            selectTile();
         }
      }
   }

   /**
    * Keys go to the text field only while it is open; the base class always gets them as well.
    */
   public final void handleKey(int key)
   {
      if (textBox != null && textBox.isOpen())
         textBox.handleKey(key);
      super.handleKey(key);
   }

   /**
    * Plays action 8 on the picked cell, if there is one, and sets the next shuffle 4 to 5 s ahead.
    * tick calls this again each time that deadline passes while picking.
    */
   private void scheduleShuffle()
   {
      if (selectedIndex >= 0)
         choiceCells[selectedIndex].setAction(8);
      nextShuffleTime = GameCanvas.lastFrameMillis + MathUtil.randomSpan(4000, 5000);
   }

   /**
    * Sets a cell's chat text and delay, and moves nextSwapTime 3 to 5 s ahead, which holds off the
    * next random label.
    */
   private void setTileLabel(int index, String label, int value)
   {
      choiceCells[index].chatText = label;
      nextSwapTime = GameCanvas.lastFrameMillis + MathUtil.randomSpan(3000, 5000);
      choiceCells[index].setDelay(value);
   }

   /**
    * Cells 0 and 3 draw from paletteB and cells 1 and 2 from paletteA. The second draw of each
    * pair is retried up to 1000 times until it differs from the first. For example, codes[0] =
    * paletteB[1] means codes[3] is redrawn until it is paletteB[0] or paletteB[2]. If every retry
    * matches, the last value is kept even though it equals the first.
    */
   public static short[] pickTileCodes()
   {
      short[] codes;
      codes = new short[4];
      codes[0] = paletteB[MathUtil.randomIndex(paletteB.length)];
      for (int attempt = 0; attempt < 1000; attempt++)
      {
         int index = MathUtil.randomIndex(paletteB.length);
         codes[3] = paletteB[index];
         if (codes[3] != codes[0])
            break;
      }
      codes[1] = paletteA[MathUtil.randomIndex(paletteA.length)];
      for (int attempt = 0; attempt < 1000; attempt++)
      {
         int index = MathUtil.randomIndex(paletteA.length);
         codes[2] = paletteA[index];
         if (codes[2] != codes[1])
            break;
      }
      return codes;
   }

   /**
    * Nulls every static actor, screen and palette and resets the flags. The nulled effects,
    * sentinelEffect and palettes must be rebuilt by cinitclone before render, tick or
    * pickTileCodes run again.
    */
   public static void clears()
   {
      headerActor = null;
      hero = null;
      partner = null;
      leftFoe = null;
      rightFoe = null;
      choiceCells = null;
      dashPiece = null;
      active = false;
      choosing = false;
      showingText = false;
      pickingTarget = false;
      battleStarted = false;
      running = false;
      frameCounter = 0;
      effects = null;
      textBox = null;
      currentEffect = null;
      sentinelEffect = null;
      paletteA = null;
      paletteB = null;
   }
}

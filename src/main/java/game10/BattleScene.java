/*
 * Runs a two-phase scripted scene on the shared GameScreen.players list: first an ally fights a
 * monster, then the stage is swapped and four candidate figures appear so the user can pick one
 * and enter a name. update() advances a state machine held in phase, subPhase and stepCounter, and
 * most steps wait for GameCanvas.panel.done or for a speech bubble to clear before moving on. It
 * also steers the camera toward targetX/targetY, while draw() paints tile layers and actors merged
 * by their y. show() must run first because it resets the static flags and builds the phase-0
 * actors. After the start button, the name confirmation and a later resetTimer() call, the chosen
 * slot becomes GameScreen.mainPlayer, a scripted battle plays out, and subPhase 6 sends a
 * confirmation command.
 */
package game10;

import game10.com.team.sttt.GameMain;

// Scripted intro followed by the character selection scene
public final class BattleScene extends MainScreen {
 /**
  * Actors of the current stage. Each buildSlots call replaces them, appends them to
  * GameScreen.players, and clears() nulls them again.
  */
 private static ListPanel slotSelf;
 private static Npc slotAlly;
 private static Npc slotHelper;
 private static Npc allyLeft;
 private static Npc allyRight;
 /**
  * The four selectable candidates, created only by buildSlots(1). Their index is what selected,
  * the left/right keys and the camera pairings in subPhase 3 refer to.
  */
 private static ListPanel[] slots;
 private static Monster gaugeBar;
 /**
  * Cursor of the y-merge loops in draw; it points at tmpActor once the actor list runs out.
  */
 private Character lastActor;
 /**
  * Script flags read by draw, update and the input methods. inputEnabled lets the selection move,
  * paused makes draw show only message, dialogOpen shows the name field with the OK/Exit buttons,
  * and battleRunning is set by resetTimer.
  */
 private static boolean active;
 private static boolean inputEnabled;
 private static boolean paused;
 private static boolean dialogOpen;
 private static boolean battleRunning;
 /**
  * Set by show and cleared after subPhase 6 sends its confirmation, so that block runs once per
  * show unless the public flag is set again.
  */
 public static boolean restartRequested;
 /**
  * Counts frames only for the phase 0, subPhase 1 timing (overhead line at 30, hand-off at 40). It
  * is separate from GameCanvas.frameCounter, which drives the bobbing marker.
  */
 private static int frameCounter;
 private static GameHudScreen effects;
 private String message = "";
 /**
  * phase selects the stage (0 or 1), subPhase the script step within it, and stepCounter is reused
  * by each step as a sub-step index or a frame count; every transition resets stepCounter to 0.
  */
 private int phase;
 private int subPhase;
 private int stepCounter;
 /**
  * Cycle position of updateHelper's alternating chatter: 0 right speaks, 1 wait for right's bubble
  * to clear, 2 left speaks, 3 wait for left's bubble to clear.
  */
 private int idleStep;
 /**
  * Index into slots; -1 until subPhase 3 picks a random start, and onPress, resetTimer and the
  * marker index slots with it.
  */
 private int selected = -1;
 /**
  * Buttons created with ids 0, 1 and 2, which are the cases onPress switches on.
  */
 private MenuItem savedMenu;
 public MenuItem menuA;
 public MenuItem menuB;
 public static TextField dialog;
 /**
  * Guards GameScreen.mainPlayer.pressSlot so it runs once after the skill-data reply; onPress case
  * 1 rearms it when it requests new skill data.
  */
 private boolean cursorMoved = false;
 /**
  * Indices into GameScreen.players and TileMap.itemLists[4] for the y-merge loops.
  */
 private int pageX;
 private int pageY;
 /**
  * Sentinels whose y is set to 10000 before each merge, so an exhausted list never wins the
  * comparison.
  */
 private Character tmpActor = new Character();
 private static MapSprite tmpProjectile;
 private static MapSprite tmpProjectileB;
 /**
  * World point the camera centres on while the battle is not running; the script switches it
  * between the anchors below.
  */
 private int targetX;
 private int targetY;
 /**
  * Camera anchors derived from slotSelf and slotAlly positions in buildSlots(1); they are only
  * meaningful after that call.
  */
 private int startX;
 private int startY;
 private int attackX;
 private int attackY;
 private int introX;
 private int returnY;
 /**
  * Time gate for the random slot chatter and the final taunt; setMessageAndFlash pushes it 3 to 5
  * seconds ahead.
  */
 private long nextSpeakTime;
 /**
  * Slot that fights the main player in the battle; its death moves the script to subPhase 4.
  */
 private Character focusSlot;
 /**
  * Separate timers for when allyLeft and allyRight next pick a new walk target in moveAllies.
  */
 private long nextAllyMoveTime;
 private long nextAllyMoveTimeB;
 /**
  * Time of the next hop of the selected slot.
  */
 private long nextHopTime;
 /**
  * Last random chatter speaker, so the same slot does not speak twice in a row.
  */
 private int lastHopIndex;
 /**
  * Last part value for each of the four slots, filled by pickRandomSlots.
  */
 private short[] randomSlots;
 /**
  * Pools pickRandomSlots draws from; slots 0 and 3 use pool B, slots 1 and 2 use pool A.
  */
 private static short[] slotPoolA;
 private static short[] slotPoolB;
 
 static {
  // Registers the class with Static, then sets static state through cinitclone, which can be
  // called again to rebuild what clears() nulls.
  Static.regClass(56);
  cinitclone();
 }
 
 /**
  * Restores every static flag and recreates the shared effects screen, the draw sentinel and both
  * part pools.
  */
 public static void cinitclone() {
  active = false;
  inputEnabled = false;
  paused = false;
  dialogOpen = false;
  battleRunning = false;
  restartRequested = false;
  frameCounter = 0;
  effects = new GameHudScreen();
  tmpProjectileB = new MapSprite();
  slotPoolA = new short[]{ 1, 45, 54 };
  slotPoolB = new short[]{ 2, 46, 55 };
 }
 
 /**
  * Resets the scene to the start of phase 0. It empties the actor list, resets the panel and
  * canvas, clears the flags and counters, rebuilds the phase-0 actors, and creates the name field
  * and the three buttons.
  */
 public final void show() {
  super.show();
  focusSlot = null;
  GameScreen.players.clear();
  if (GameCanvas.panel != null) {
   GameCanvas.panel.reset();
  }
  // Arms the one-shot restart block in subPhase 6.
  restartRequested = true;
  paused = false;
  inputEnabled = false;
  active = true;
  dialogOpen = false;
  battleRunning = false;
  GameScreen.setFocusedEntity((Character)null);
  GameCanvas.resetState();
  phase = 0;
  stepCounter = 0;
  subPhase = 0;
  idleStep = 0;
  frameCounter = 0;
  // phase was just set to 0, so this always builds the intro actors.
  buildSlots(phase);
  // Centres the 70 px wide field horizontally, 25 px above the bottom edge. For example, halfWidth
  // 120 gives x 85, so the field spans 85 to 155.
  int dialogX = GameMain.halfWidth - 35;
  int dialogY = GameMain.screenHeight - 25;
  String promptText = Strings.defaultName;
  int dialogW = 70;
  dialog = new TextField(promptText, dialogX, dialogY, dialogW);
  dialog.setText(Strings.defaultName);
  // The field's buttons are set up only when the canvas is not loading.
  if (!GameCanvas.isLoading()) {
   dialog.updateButtons();
  }
  savedMenu = new MenuItem(Strings.labelStart, 0, this);
  menuA = new MenuItem(Strings.labelOk, 1, this);
  menuB = new MenuItem(Strings.labelExit, 2, this);
  // No soft buttons until subPhase 3 assigns them from the flags.
  centerButton = null;
  leftButton = null;
  rightButton = null;
 }
 
 /**
  * Creates the actors for a stage and appends them to GameScreen.players. Phase 0 builds slotSelf,
  * slotAlly, slotHelper and the gaugeBar monster. Any other value builds the second stage with the
  * two hidden allies, the four hidden candidate slots and the camera anchors. Nothing is removed
  * here, so callers clear the map first, as subPhase 0 of phase 1 does.
  */
 private void buildSlots(int phase) {
  if (phase == 0) {
   // Positions are given in tiles times TileMap.tileSize plus small pixel offsets, so they scale
   // with the tile size.
   slotSelf = new ListPanel(0, "", (byte)0, (byte)0, TileMap.tileSize * 26 + 5, TileMap.tileSize * 18 - 5);
   slotSelf.setParts((short)-1, (short)-1, (short)-1, (short)-1, (short)-1, (short)-1);
   GameScreen.players.add(slotSelf);
   slotAlly = new Npc(2, 1, (byte)1, (byte)0, (short)0, Strings.npcNames[0], (byte)-1, "", null, "", null, TileMap.tileSize * 28, TileMap.tileSize * 19, false);
   slotAlly.setParts((short)0, (short)20, (short)33, (short)21, (short)19, (short)131);
   slotAlly.weaponEnabled = false;
   slotAlly.combatStats = new SkillInfo((short)0, (int)20);
   slotAlly.animStage = 3;
   GameScreen.players.add(slotAlly);
   slotHelper = new Npc(12, 2, (byte)2, (byte)0, (short)0, Strings.npcNames[1], (byte)-1, "12,3", null, "", null, TileMap.tileSize * 31, TileMap.tileSize * 15, false);
   slotHelper.setDirection(2);
   GameScreen.players.add(slotHelper);
   // The opponent slotAlly strikes during phase 0; subPhase 3 walks it off screen and removes it.
   gaugeBar = Monster.create(3, (short)9, TileMap.tileSize * 33, TileMap.tileSize * 19, 5, 10, (byte)-1, (short)1, (byte)-2);
   GameScreen.players.add(gaugeBar);
   // Marked so they are updated and drawn even when the camera is away from them.
   slotSelf.ignoreScreenCull = true;
   slotAlly.ignoreScreenCull = true;
   slotHelper.ignoreScreenCull = true;
   gaugeBar.ignoreScreenCull = true;
  } else {
   // Second stage: slotAlly and slotHelper stand one tile apart; allyLeft and allyRight start far
   // left and far right and stay hidden until subPhase 1 reveals them.
   slotSelf = new ListPanel(0, "", (byte)0, (byte)0, TileMap.tileSize * 20, TileMap.tileSize * 14 + 10);
   slotSelf.setParts((short)-1, (short)-1, (short)-1, (short)-1, (short)-1, (short)-1);
   GameScreen.players.add(slotSelf);
   slotAlly = new Npc(0, 2, (byte)1, (byte)0, (short)0, Strings.npcNames[0], (byte)-1, "", null, "", null, TileMap.tileSize * 24 + TileMap.tileSize / 2 - 5, TileMap.tileSize * 15, false);
   slotAlly.setDirection(0);
   slotAlly.setParts((short)0, (short)20, (short)33, (short)21, (short)19, (short)131);
   slotAlly.weaponEnabled = false;
   slotAlly.combatStats = new SkillInfo((short)0, (int)20);
   slotAlly.animStage = 6;
   GameScreen.players.add(slotAlly);
   slotHelper = new Npc(12, 3, (byte)2, (byte)3, (short)0, Strings.npcNames[1], (byte)-1, "12,3", null, "", null, TileMap.tileSize * 25 + TileMap.tileSize / 2 + 5, TileMap.tileSize * 15, false);
   slotHelper.setDirection(2);
   GameScreen.players.add(slotHelper);
   allyLeft = new Npc(0, 4, (byte)1, (byte)0, (short)0, Strings.npcNames[2], (byte)-1, "", null, "", null, TileMap.tileSize * 7 + TileMap.tileSize / 2, TileMap.tileSize * 19, false);
   allyLeft.setDirection(0);
   allyLeft.setParts((short)322, (short)32, (short)33, (short)35, (short)31, (short)30);
   allyLeft.visible = false;
   allyLeft.combatStats = new SkillInfo((short)0, (int)20);
   allyLeft.animStage = 6;
   GameScreen.players.add(allyLeft);
   allyRight = new Npc(0, 5, (byte)1, (byte)0, (short)0, Strings.npcNames[3], (byte)-1, "", null, "", null, TileMap.tileSize * 42 + TileMap.tileSize / 2, TileMap.tileSize * 19, false);
   allyRight.setDirection(2);
   allyRight.setParts((short)323, (short)38, (short)39, (short)41, (short)37, (short)36);
   allyRight.visible = false;
   allyRight.combatStats = new SkillInfo((short)2, (int)20);
   allyRight.animStage = 6;
   GameScreen.players.add(allyRight);
   slots = new ListPanel[4];
   // Must run before the setParts calls below, which read randomSlots.
   randomSlots = pickRandomSlots();
   slots[0] = new ListPanel(7, "", (byte)2, (byte)0, TileMap.tileSize * 1 + TileMap.tileSize / 2, TileMap.tileSize * 22);
   slots[0].setParts((short)0, (short)57, (short)49, (short)52, (short)56, randomSlots[0]);
   slots[0].setDirection(0);
   slots[0].combatStats = new SkillInfo((short)1, (int)100);
   GameScreen.players.add(slots[0]);
   slots[1] = new ListPanel(6, "", (byte)1, (byte)0, TileMap.tileSize * 3 + TileMap.tileSize / 2, TileMap.tileSize * 22);
   slots[1].setParts((short)0, (short)57, (short)49, (short)50, (short)56, randomSlots[1]);
   slots[1].setDirection(0);
   slots[1].combatStats = new SkillInfo((short)0, (int)20);
   GameScreen.players.add(slots[1]);
   slots[2] = new ListPanel(8, "", (byte)3, (byte)0, TileMap.tileSize * 46 + TileMap.tileSize / 2, TileMap.tileSize * 22);
   slots[2].setParts((short)0, (short)183, (short)178, (short)59, (short)182, randomSlots[2]);
   slots[2].setDirection(2);
   slots[2].combatStats = new SkillInfo((short)2, (int)20);
   GameScreen.players.add(slots[2]);
   slots[3] = new ListPanel(9, "", (byte)4, (byte)0, TileMap.tileSize * 48 + TileMap.tileSize / 2, TileMap.tileSize * 22);
   slots[3].setParts((short)0, (short)183, (short)178, (short)61, (short)182, randomSlots[3]);
   slots[3].setDirection(2);
   slots[3].combatStats = new SkillInfo((short)3, (int)100);
   GameScreen.players.add(slots[3]);
   // All four start hidden and non-interactive with 150 hp. Slots 0 and 1 (left side) get pkType
   // 3, slots 2 and 3 (right side) get pkType 4.
   for (int i = 0; i < slots.length; i++) {
    slots[i].visible = false;
    slots[i].interactive = false;
    slots[i].maxHpCache = 150;
    slots[i].hp = 150;
    if (i < 2) {
     slots[i].pkType = 3;
    } else {
     slots[i].pkType = 4;
    }
    slots[i].ignoreScreenCull = true;
   }
   slotSelf.ignoreScreenCull = true;
   slotAlly.ignoreScreenCull = true;
   slotHelper.ignoreScreenCull = true;
   allyLeft.ignoreScreenCull = true;
   allyRight.ignoreScreenCull = true;
   // The two allies get 2000 hp, far more than the candidates.
   allyLeft.maxHpCache = 2000;
   allyLeft.hp = 2000;
   allyRight.maxHpCache = 2000;
   allyRight.hp = 2000;
   // Anchors are offsets from the actors just built. For example, slotSelf at (320, 234) gives
   // introX 340 and returnY 204, and startY 194.
   introX = slotSelf.x + 20;
   returnY = slotSelf.y - 30;
   startX = slotSelf.x + 20;
   startY = slotSelf.y - 40;
   attackX = slotAlly.x + 16;
   attackY = slotAlly.y + 50;
  }
 }
 
 /**
  * Handles the three buttons by id and then passes the press to MainScreen.
  */
 public final void onPress(int button, int x) {
  switch (button) {
   // Start: hides the button and disables selection. Because inputEnabled is now false, subPhase 3
   // opens the name dialog once this panel text finishes.
   case 0: {
    GameCanvas.debugLog("CreateChar commandPointer 0");
    if (GameCanvas.currentScreen == this) {
     centerButton = null;
     inputEnabled = false;
     GameCanvas.panel.showText(Strings.dialogLines[7], slotSelf, true);
     if (dialog != null) {
      dialog.clear();
     }
     targetX = startX;
     targetY = startY;
    }
   }
   break;
   // OK: with a non-empty name, sends the create request with the lowercased name and the selected
   // slot's classId, then shows the prompt. An empty name does nothing.
   case 1:
    if (dialog != null && dialog.getText().length() > 0) {
     GameCanvas.getInstance();
     if (dialog != null) {
      dialog.focused = false;
      CommandSender.getInstance().sendCreateChar(dialog.getText().toLowerCase(), slots[selected].classId);
     }
     // If the pending command already equals this classId, no new skill-data request is sent and
     // cursorMoved keeps its value.
     if (CommandSender.pendingCmd != slots[selected].classId) {
      cursorMoved = false;
      CommandSender.getInstance().sendGetSkillData(slots[selected].classId);
     }
     GameCanvas.showMessage(Strings.promptText, false);
    }
   break;
   // Exit: closes the dialog and returns to selection, reflashing the selected slot's title.
   case 2: {
    dialogOpen = false;
    inputEnabled = true;
    GameCanvas.panel.showText(Strings.dialogLines[6], slotSelf, true);
    setMessageAndFlash(selected, Strings.titleLines[selected], 5);
    targetX = attackX;
    targetY = attackY;
   }
   break;
   default:
   break;
  }
  super.onPress(button, x);
 }
 
 /**
  * Switches to battle: it hides all buttons, creates GameScreen.mainPlayer and binds the typed
  * name and the selected slot to it. The slot itself is removed and marked dead, so the player
  * takes its place. It needs selected at 0 or above and dialog to be non-null.
  */
 public final void resetTimer() {
  leftButton = null;
  rightButton = null;
  centerButton = null;
  inputEnabled = false;
  dialogOpen = false;
  battleRunning = true;
  GameScreen.mainPlayer = new Player(1, "", (byte)0, (byte)0, 10 * TileMap.tileSize, 18 * TileMap.tileSize);
  Character.bindPlayer(dialog.getText().toLowerCase(), GameScreen.mainPlayer, (Character)slots[selected]);
  GameScreen.mainPlayer.classId = slots[selected].classId;
  GameScreen.mainPlayer.maxHpCache = 1000;
  GameScreen.mainPlayer.hp = 1000;
  // Marking the slot dead also makes it count as already defeated in the four-way check of
  // subPhase 5.
  GameScreen.removeEntity((Character)slots[selected]);
  slots[selected].dead = true;
  GameScreen.players.add(GameScreen.mainPlayer);
 }
 
 /**
  * Draws the on-screen sprites of one TileMap item list in list order.
  */
 private static void drawLayer(ScaledGraphics g, int layer) {
  for (int i = 0; i < TileMap.itemLists[layer].size(); i++) {
   tmpProjectile = (MapSprite)TileMap.itemLists[layer].get(i);
   if (tmpProjectile.isOnScreen()) {
    tmpProjectile.draw(g);
   }
  }
 }
 
 /**
  * Paints one frame: background fill, then tile layers 0 to 3 and world view, then actors and
  * layer-4 sprites merged by y, then bubbles, HUD, dialog and the base screen. Any exception is
  * printed and the rest of the frame is skipped.
  */
 public final void draw(ScaledGraphics g) {
  try {
   g.setColor(-15463396);
   g.fillRectScaled(0, 0, GameMain.screenWidth, GameMain.screenHeight);
   // While paused only the message is shown, and panel drawing is turned off until a later
   // unpaused frame.
   if (paused) {
    Fonts.main.drawText(g, message, GameMain.halfWidth, GameMain.halfHeight, 2);
    if (GameCanvas.panel != null) {
     GameCanvas.panel.drawEnabled = false;
    }
    return;
   }
   if (GameCanvas.panel != null) {
    GameCanvas.panel.drawEnabled = true;
   }

   // Everything until the HUD is drawn in world coordinates shifted by the camera offset.
   g.translate(-MainScreen.screenA.offsetX, -MainScreen.screenA.offsetY);
   SceneBackground.paint(g);
   drawLayer(g, 0);
   drawLayer(g, 1);
   drawLayer(g, 2);
   GameCanvas.worldView.drawScene(g, false);
   GameCanvas.worldView.drawOverlay(g);
   drawLayer(g, 3);
   SpriteGroups.hudGroup.drawAll(g);

   // actors and layer-4 sprites are drawn interleaved by their y; the sentinels at y 10000 stand in once a list runs out
   try {
    pageX = 0;
    pageY = 0;
    tmpActor.y = 10000;
    tmpProjectileB.y = 10000;

    // A sprite is drawn before the current actor when the actor's y is at least the sprite's y
    // plus one tile. For example, with 16 px tiles, an actor at y 100 and a sprite at y 80 give
    // 100 >= 96, so the sprite is drawn first. With the sprite at y 90, 100 < 106, so the actor is
    // drawn first.
    while (pageX < GameScreen.players.size() || pageY < TileMap.itemLists[4].size()) {
     lastActor = tmpActor;
     tmpProjectile = tmpProjectileB;
     if (pageX < GameScreen.players.size()) {
      lastActor = (Character) GameScreen.players.get(pageX);
     }

     if (pageY < TileMap.itemLists[4].size()) {
      tmpProjectile = (MapSprite) TileMap.itemLists[4].get(pageY);
     }

     if (tmpProjectile != null && lastActor.y >= tmpProjectile.y + TileMap.tileSize) {
      if (tmpProjectile.isOnScreen()) {
       tmpProjectile.draw(g);
      }

      ++pageY;
      continue;
     }

     if (lastActor.visible) {
      lastActor.paintEffects(g);
      lastActor.draw(g);
      lastActor.paintEffectsLate(g);
     }

     ++pageX;
     // A null sprite entry is skipped together with the current actor.
     if (tmpProjectile == null) {
      ++pageY;
     }
    }
   } catch (Exception e) {
    e.printStackTrace();
   }

   // Player and bullet groups go over all actors, and the second pass then puts bubbles over
   // those.
   SpriteGroups.playerGroup.drawAll(g);
   SpriteGroups.bulletGroup.drawAll(g);

   // Same merge order as above, but only speech and name bubbles are drawn, so they sit on top of
   // every sprite and actor.
   try {
    pageX = 0;
    pageY = 0;
    tmpActor.y = 10000;
    tmpProjectileB.y = 10000;

    while (pageX < GameScreen.players.size() || pageY < TileMap.itemLists[4].size()) {
     lastActor = tmpActor;
     tmpProjectile = tmpProjectileB;
     if (pageX < GameScreen.players.size()) {
      lastActor = (Character) GameScreen.players.get(pageX);
     }

     if (pageY < TileMap.itemLists[4].size()) {
      tmpProjectile = (MapSprite) TileMap.itemLists[4].get(pageY);
     }

     // Sprites only advance the merge here; they were already painted.
     if (tmpProjectile != null && lastActor.y >= tmpProjectile.y + TileMap.tileSize) {
      ++pageY;
      continue;
     }

     if (lastActor.speechBubble != null && lastActor.speechBubble.image != null) {
      lastActor.speechBubble.draw(g);
     }

     if (lastActor.nameBubble != null && lastActor.nameBubble.image != null) {
      lastActor.nameBubble.draw(g);
     }

     ++pageX;
     if (tmpProjectile == null) {
      ++pageY;
     }
    }
   } catch (Exception e) {
    e.printStackTrace();
   }

   if (battleRunning) {
    effects.draw(g);
   }

   // bobbing marker above the selected slot
   if ((inputEnabled || dialogOpen) && phase == 1 && slots[selected] != null
     && slots[selected].speechBubble == null) {
    // Marker offset cycles 5 to 10 px. For example, frame 13 gives 13 % 6 + 5 = 6, drawing the
    // icon at the slot's y minus 34.
    int bobOffset = GameCanvas.frameCounter % 6 + 5;
    // Anchor and transform depend on whether the slot has facing 0.
    int anchor = slots[selected].facing == 0 ? 40 : 36;
    int transform = slots[selected].facing == 0 ? 0 : 2;
    g.drawImageRegion(UiPainter.iconHeart, 0, 0, 15, 15, transform, slots[selected].x,
      slots[selected].y - 40 + bobOffset, anchor);
   }

   GameCanvas.renderHud(g);
   if (dialogOpen) {
    dialog.draw(g);
   }

   super.draw(g);
  } catch (Exception e) {
   e.printStackTrace();
  }
 }

 
 /**
  * Per-frame logic: updates and prunes actors, sorts them, moves the camera, then advances the
  * script for the current phase and subPhase. An exception aborts the rest of the frame and is
  * printed.
  */
 public final void update() {
  try {
   for (int i = 0; i < GameScreen.players.size(); ++i) {
    Character actor;
    // An actor flagged isTargeted is held still while targetTicks counts up; at 5 it gets
    // isTargeting and is removed on the following update.
    if ((actor = (Character)GameScreen.players.get(i)).isTargeted && !actor.isTargeting) {
     ++actor.targetTicks;
     if (actor.targetTicks >= 5) {
      actor.isTargeting = true;
     }
    } else if (actor != null && !actor.isTargeting) {
     // Player actors are updated only once the battle runs; other actors are always updated.
     if (!actor.isPlayer || battleRunning) {
      actor.update();
     }

     // The main player's prevY is one pixel below its y, unlike the others.
     if (actor == GameScreen.mainPlayer) {
      actor.prevY = actor.y + 1;
     } else {
      actor.prevY = actor.y;
     }
    } else {
     // Removing at i and stepping back keeps the next actor from being skipped.
     GameScreen.players.removeAt(i);
     --i;
    }
   }

   // Sorting after the updates keeps the list in the order the draw merge relies on.
   MathUtil.sortList(GameScreen.players);
   GameCanvas.panel.update();
   SpriteGroups.updateGroups();
   effects.update();
   if (active) {
    if (phase == 0) {
     MainScreen.screenA.follow(slotHelper.x - GameMain.halfWidth, slotHelper.y - GameMain.halfHeight);
    } else if (phase == 1) {
     if (battleRunning) {
      // During the battle the camera stays on its target for subPhases 0 to 3 and for subPhase 4
      // up to step 1; from then on it follows slotAlly. In subPhase 3 it follows the main player
      // instead.
      if (subPhase <= 4 && (subPhase != 4 || stepCounter <= 1)) {
       if (subPhase == 3) {
        MainScreen.screenA.follow(GameScreen.mainPlayer.x - GameMain.halfWidth, GameScreen.mainPlayer.y - GameMain.halfHeight);
       } else {
        MainScreen.screenA.follow(targetX - GameMain.halfWidth, targetY - GameMain.halfHeight);
       }
      } else {
       MainScreen.screenA.follow(slotAlly.x - GameMain.halfWidth, slotAlly.y - GameMain.halfHeight);
      }
     } else {
      MainScreen.screenA.follow(targetX - GameMain.halfWidth, targetY - GameMain.halfHeight);
     }
    }
   } else {
    // Inactive: the camera is pinned to the origin.
    MainScreen.screenA.snapTo(0, 0);
   }

   MainScreen.screenA.update();
   GameCanvas.worldView.update();
   if (slotSelf != null) {
    // slotSelf is frozen every frame, so it never moves.
    slotSelf.frozen = true;
   }

   if (GameScreen.mainPlayer != null) {
    GameScreen.mainPlayer.forceDraw = true;
   }

   if (phase == 0) {
    paused = false;
    Character.lookAt(slotAlly, slotHelper);
    // Shows the first line once, then walks slotAlly toward its home until the player dismisses
    // the text.
    if (subPhase == 0) {
     slotAlly.attackTarget = null;
     if (stepCounter == 0) {
      GameCanvas.panel.showText(Strings.dialogLines[0], slotSelf, true);
      stepCounter = 1;
     }

     if (stepCounter == 1) {
      slotAlly.walkToward(slotAlly.homeX, 15);
      if (GameCanvas.panel.done) {
       GameCanvas.panel.showText(Strings.dialogLines[1], slotSelf, true);
       // slotAlly stops 20 px short of the monster's home.
       slotAlly.walkTargetX = gaugeBar.homeX - 20;
       subPhase = 1;
       stepCounter = 0;
      }
     }
    } else if (subPhase == 1) {
     // Once the text is done, slotAlly moves and the monster faces it; after 30 frames slotAlly
     // speaks, and from 40 frames on, once its bubble clears, the walk checkpoints start.
     if (GameCanvas.panel.done) {
      slotAlly.moveToTarget();
      Character.lookAt(gaugeBar, slotAlly);
      if (stepCounter == 0) {
       if (++frameCounter == 30) {
        slotAlly.overheadText = Strings.overheadLines[3];
       }

       if (frameCounter >= 40 && slotAlly.speechBubble == null) {
        frameCounter = 0;
        stepCounter = 1;
       }
      }
     }

     // Checkpoints at 5, 3 and 2 tiles before the walk target. The checks run in sequence, so a
     // fast walker can pass several in one frame.
     if (stepCounter == 1 && slotAlly.x > slotAlly.walkTargetX - 5 * TileMap.tileSize) {
      GameCanvas.panel.advance();
      Character.lookAt(slotAlly, gaugeBar);
      gaugeBar.walkTargetX = gaugeBar.homeX;
      stepCounter = 2;
     }

     if (stepCounter == 2 && slotAlly.x > slotAlly.walkTargetX - 3 * TileMap.tileSize) {
      stepCounter = 3;
     }

     if (stepCounter == 3 && slotAlly.x > slotAlly.walkTargetX - 2 * TileMap.tileSize) {
      stepCounter = 0;
      subPhase = 2;
     }
    } else if (subPhase == 2) {
     // Both close in; slotAlly stops within 10 px and draws its weapon, and the monster freezes
     // within 5 px.
     Character.lookAt(gaugeBar, slotAlly);
     Character.lookAt(slotAlly, gaugeBar);
     if (MathUtil.abs(slotAlly.x - slotAlly.walkTargetX) > 10) {
      slotAlly.moveToTarget();
     } else {
      slotAlly.moveDx = 0;
      slotAlly.weaponEnabled = true;
     }

     if (MathUtil.abs(gaugeBar.x - gaugeBar.walkTargetX) > 5) {
      gaugeBar.moveToTarget();
     } else {
      gaugeBar.moveDx = 0;
      gaugeBar.frozen = true;
     }

     // Strikes are counted only when slotAlly is in state 0. After six strikes the monster is
     // unfrozen and sent away.
     if (slotAlly.state == 0) {
      slotAlly.strikeAt(gaugeBar, 0, 15, false);
      ++stepCounter;
      if (stepCounter == 6) {
       stepCounter = 0;
       gaugeBar.frozen = false;
       subPhase = 3;
      }
     }
    } else if (subPhase == 3) {
     // The monster runs toward the right edge of the current view; once within 10 px it is removed
     // and stepCounter times the closing lines.
     gaugeBar.walkTargetX = MainScreen.screenA.offsetX + GameMain.screenWidth;
     gaugeBar.animStage = 8;
     gaugeBar.stopMoving = true;
     if (MathUtil.abs(gaugeBar.x - gaugeBar.walkTargetX) > 10) {
      gaugeBar.moveToTarget();
     } else {
      GameScreen.removeEntity((Character)gaugeBar);
      ++stepCounter;
      if (stepCounter == 20) {
       Character.lookAt(slotHelper, slotAlly);
       slotAlly.overheadText = Strings.overheadLines[0];
      }

      if (stepCounter == 40) {
       slotHelper.overheadText = Strings.dialogLines[2];
       GameCanvas.panel.showText(Strings.emoteLines[0], slotSelf, true);
      }

      // At 100 frames the scene pauses with the waiting text and the stage switch begins.
      if (stepCounter == 100) {
       stepCounter = 0;
       phase = 1;
       subPhase = 0;
       paused = true;
       message = Strings.waitingText;
      }
     }
    }
   } else if (phase == 1) {
    // Keeps the battle opponent as the focused entity on every frame of phase 1.
    if (focusSlot != null) {
     GameScreen.setFocusedEntity(focusSlot);
    }

    // Stage switch timed by frames: at 20 the old map, panel and item lists are cleared and stage
    // 10 starts loading. At 30 the new actors are built if the transition has finished. After 50
    // the intro text begins.
    if (subPhase == 0) {
     ++stepCounter;
     if (stepCounter == 20) {
      GameScreen.clearMap();
      GameCanvas.panel.reset();
      TileMap.clearItemLists();
      GameCanvas.worldView.startTransition(32, -1, (byte)0);
      SceneBackground.loadStage(10, 0);
     }

     if (stepCounter == 30 && !GameCanvas.worldView.transitioning) {
      buildSlots(1);
      paused = false;
     }

     if (stepCounter > 50) {
      stepCounter = 0;
      subPhase = 1;
      targetX = introX;
      targetY = returnY;
      GameCanvas.panel.showText(Strings.dialogLines[3], slotSelf, true);
     }
    } else if (subPhase == 1) {
     // When the intro text is done, reveals the allies and candidates and sends each to a tile
     // centre (n tiles plus half a tile).
     if (stepCounter == 0 && GameCanvas.panel.done) {
      GameCanvas.panel.showText(Strings.dialogLines[4], slotSelf, true);
      allyLeft.visible = true;
      allyRight.visible = true;

      for (int i = 0; i < slots.length; ++i) {
       slots[i].visible = true;
      }

      allyLeft.walkTargetX = 22 * TileMap.tileSize + TileMap.tileSize / 2;
      allyLeft.homeX = allyLeft.walkTargetX;
      allyRight.walkTargetX = 27 * TileMap.tileSize + TileMap.tileSize / 2;
      allyRight.homeX = allyRight.walkTargetX;
      slots[0].walkTargetX = 19 * TileMap.tileSize + TileMap.tileSize / 2;
      slots[1].walkTargetX = 21 * TileMap.tileSize + TileMap.tileSize / 2;
      slots[2].walkTargetX = 28 * TileMap.tileSize + TileMap.tileSize / 2;
      slots[3].walkTargetX = 30 * TileMap.tileSize + TileMap.tileSize / 2;
      stepCounter = 1;
     }

     // While no text is showing, everyone keeps walking, and the allies trade four alternating
     // lines. Each line waits for the previous speaker's bubble to clear, and slotHelper and
     // slotAlly switch between directions 2 and 0 at each line.
     if (stepCounter > 0 && GameCanvas.panel.done) {
      targetX = attackX;
      targetY = attackY;
      allyLeft.moveToTarget();
      allyRight.moveToTarget();

      for (int i = 0; i < slots.length; ++i) {
       slots[i].moveToTarget();
      }

      if (stepCounter == 1) {
       // Needs both allies to land exactly on their targets before the exchange starts.
       if (allyLeft.x == allyLeft.walkTargetX && allyRight.x == allyRight.walkTargetX) {
        allyLeft.overheadText = Strings.alertLines[0];
        slotHelper.setDirection(2);
        slotAlly.setDirection(2);
        stepCounter = 2;
       }
      } else if (stepCounter == 2) {
       if (allyLeft.speechBubble == null) {
        allyRight.overheadText = Strings.alertLinesB[0];
        slotHelper.setDirection(0);
        slotAlly.setDirection(0);
        stepCounter = 3;
       }
      } else if (stepCounter == 3) {
       if (allyRight.speechBubble == null) {
        allyLeft.overheadText = Strings.alertLines[1];
        slotHelper.setDirection(2);
        slotAlly.setDirection(2);
        stepCounter = 4;
       }
      } else if (stepCounter == 4) {
       if (allyLeft.speechBubble == null) {
        allyRight.overheadText = Strings.alertLinesB[1];
        slotHelper.setDirection(0);
        slotAlly.setDirection(0);
        stepCounter = 5;
       }
      } else if (stepCounter == 5) {
       if (allyRight.speechBubble == null) {
        GameCanvas.panel.showText(Strings.dialogLines[5], slotSelf, true);
        slotHelper.setDirection(2);
        slotAlly.setDirection(0);
        stepCounter = 6;
        targetX = startX;
        targetY = startY;
       }
      } else if (stepCounter == 6 && GameCanvas.panel.done) {
       // After the closing text the camera moves 40 px above the attack anchor and the idle
       // chatter phase starts.
       targetX = attackX;
       targetY = attackY - 40;
       slotHelper.overheadText = Strings.emoteLines[1];
       subPhase = 2;
       stepCounter = 0;
      }
     }
    } else if (subPhase == 2) {
     // Runs idle chatter for at least 80 frames and until slotHelper's bubble clears, then shows
     // the selection text.
     if (stepCounter >= 0) {
      updateHelper();
      ++stepCounter;
      if (slotHelper.speechBubble == null && stepCounter >= 80) {
       targetX = startX;
       targetY = startY;
       GameCanvas.panel.showText(Strings.dialogLines[6], slotSelf, true);
       stepCounter = 0;
       subPhase = 3;
      }
     }
    } else if (subPhase == 3) {
     // Selection and battle step. Before the battle it maps the flags to soft buttons, starts
     // selection at a random slot, opens the name dialog after start, and runs chatter and hops.
     // Once the battle runs it sets up the fights and watches focusSlot.
     updateHelper();
     if (!battleRunning) {
      if (inputEnabled) {
       if (selected >= 0) {
        centerButton = savedMenu;
       } else {
        centerButton = null;
       }

       leftButton = null;
       rightButton = null;
      }

      // The dialog buttons override the start button whenever the dialog is open.
      if (dialogOpen) {
       centerButton = null;
       leftButton = menuA;
       rightButton = menuB;
      }

      if (stepCounter == 0 && GameCanvas.panel.done) {
       targetX = attackX;
       targetY = attackY;
       inputEnabled = true;
       dialogOpen = false;
       stepCounter = 1;
       // Selection begins at a random candidate, with its title flashed in colour 5.
       selected = (byte)MathUtil.randomIndex(slots.length);
       setMessageAndFlash(selected, Strings.titleLines[selected], 5);
      }

      if (stepCounter == 1) {
       // Reached after onPress case 0 disables input: the dialog opens once its text is done.
       if (!inputEnabled && !dialogOpen && GameCanvas.panel.done) {
        targetX = attackX;
        targetY = attackY;
        dialogOpen = true;
       }

       // an unselected slot says a random line now and then
       if (inputEnabled && !dialogOpen && slots[selected].speechBubble == null && GameCanvas.frameTimeMillis - nextSpeakTime > 0L) {
        // The random speaker is skipped if it is the selected slot or the last speaker, so some
        // due turns pass silently.
        byte speaker = (byte)MathUtil.randomIndex(slots.length);
        int line = MathUtil.randomIndex(Strings.randomLines.length);
        if (speaker != selected && lastHopIndex != speaker) {
         lastHopIndex = speaker;
         setMessageAndFlash(speaker, Strings.randomLines[line], 0);
        }
       }
      }

      if (GameCanvas.frameTimeMillis - nextHopTime > 0L) {
       scheduleHop();
      }
     } else if (battleRunning) {
      // Fires once when the pending command matches the player's class, which onPress case 1
      // arranges after sending the skill-data request.
      if (!cursorMoved && CommandSender.pendingCmd == slots[selected].classId) {
       GameScreen.mainPlayer.pressSlot();
       cursorMoved = true;
      }

      GameScreen.mainPlayer.animStage = GameScreen.mainPlayer.computeStage();
      // Pairs the three remaining slots: the one facing the main player becomes focusSlot, and the
      // other two fight each other. For example, with selected 1, slot 2 attacks the player while
      // slots 0 and 3 face off.
      if (selected == 0) {
       focusSlot = slots[3];
       slots[1].moveTo((Character)slots[2], 30, 9, true);
       slots[2].moveTo((Character)slots[1], 40, 9, true);
       slots[3].moveTo(GameScreen.mainPlayer, 60, 9, false);
      } else if (selected == 1) {
       slots[0].moveTo((Character)slots[3], 30, 9, true);
       focusSlot = slots[2];
       slots[2].moveTo(GameScreen.mainPlayer, 40, 9, false);
       slots[3].moveTo((Character)slots[0], 60, 9, true);
      } else if (selected == 2) {
       slots[0].moveTo((Character)slots[3], 30, 9, true);
       slots[1].moveTo(GameScreen.mainPlayer, 40, 9, true);
       focusSlot = slots[1];
       slots[3].moveTo((Character)slots[0], 60, 9, false);
      } else if (selected == 3) {
       slots[0].moveTo(GameScreen.mainPlayer, 30, 9, false);
       slots[1].moveTo((Character)slots[2], 40, 9, true);
       slots[2].moveTo((Character)slots[1], 60, 9, true);
       focusSlot = slots[0];
      }

      if (focusSlot != null) {
       GameScreen.setFocusedEntity(focusSlot);
      }
     }

     if (focusSlot != null) {
      // When the opponent of the player dies, the ally battle of subPhase 4 begins.
      if (focusSlot.hp <= 0) {
       focusSlot.resetAfterDeath();
       subPhase = 4;
       stepCounter = 0;
      } else {
       GameScreen.focusedEntity = focusSlot;
      }
     }
    } else if (subPhase == 4) {
     // Step 0 stops both allies, clears their bubbles and gives slotHelper a line. It repeats each
     // frame until that bubble exists, and the next step waits for the bubble to clear.
     if (stepCounter == 0) {
      targetX = attackX;
      targetY = attackY - 40;
      GameHudScreen.uiEnabled = false;
      allyLeft.moveDx = 0;
      if (allyLeft.speechBubble != null) {
       allyLeft.speechBubble = null;
      }

      allyRight.moveDx = 0;
      if (allyRight.speechBubble != null) {
       allyRight.speechBubble = null;
      }

      slotHelper.overheadText = Strings.emoteLines[2];
      if (slotHelper.speechBubble != null) {
       stepCounter = 1;
      }
     }

     if (stepCounter == 1 && slotHelper.speechBubble == null) {
      // The allies back off 10 px from their homes, left going left and right going right, then
      // face each other.
      allyLeft.walkTargetX = allyLeft.homeX - 10;
      allyRight.walkTargetX = allyRight.homeX + 10;
      stepCounter = 2;
     }

     if (stepCounter == 2) {
      allyLeft.moveToTarget();
      allyRight.moveToTarget();
      Character.lookAt(allyLeft, allyRight);
      Character.lookAt(allyRight, allyLeft);
      // slotAlly's line is set every frame until its bubble appears; it walks while speaking, then
      // turns hostile with weapon and attack mode.
      if (allyLeft.x == allyLeft.walkTargetX && allyRight.x == allyRight.walkTargetX) {
       slotAlly.overheadText = Strings.overheadLines[1];
       slotAlly.walkTargetX = allyLeft.x + 10;
       if (slotAlly.speechBubble != null) {
        stepCounter = 3;
       }
      }
     }

     if (stepCounter == 3) {
      if (slotAlly.speechBubble == null) {
       ++slotAlly.y;
       allyLeft.overheadText = "?!?";
       allyRight.overheadText = "?!?";
       slotAlly.weaponEnabled = true;
       slotAlly.attackMode = true;
       stepCounter = 4;
      } else {
       slotAlly.moveToTarget();
      }
     }

     // The allies keep fighting while slotAlly strikes allyLeft first, then allyRight. When both
     // are dead the script moves on.
     if (stepCounter >= 4) {
      moveAllies(2000);
      if (!allyLeft.dead) {
       slotAlly.strikeAt(allyLeft, 0, 400, true);
      } else if (!allyRight.dead) {
       slotAlly.strikeAt(allyRight, 0, 400, true);
      } else {
       ++slotAlly.y;
       slotAlly.attackMode = true;
       subPhase = 5;
       stepCounter = 0;
      }
     }
    } else if (subPhase == 5) {
     // slotAlly strikes every living candidate. Once all four are dead it turns on the main
     // player, who is forced dead after 100 frames if its hp has not run out.
     for (int i = 0; i < slots.length; ++i) {
      if (!slots[i].dead) {
       slotAlly.strikeAt(slots[i], 0, 200, true);
      }
     }

     if (slots[0].dead && slots[1].dead && slots[2].dead && slots[3].dead) {
      if (!GameScreen.mainPlayer.dead) {
       ++stepCounter;
       if (stepCounter > 100 || GameScreen.mainPlayer.hp <= 0) {
        GameScreen.mainPlayer.dead = true;
       }

       slotAlly.strikeAt(GameScreen.mainPlayer, 0, 500, true);
       if (GameCanvas.frameTimeMillis - nextSpeakTime > 0L) {
        slotAlly.overheadText = Strings.overheadLines[4];
       }

       nextSpeakTime = GameCanvas.frameTimeMillis + MathUtil.randomDelay(3000, 5000);
      } else {
       slotAlly.resetPose();
       slotAlly.overheadText = Strings.overheadLines[2];
       subPhase = 6;
       stepCounter = 0;
      }
     }
    } else if (subPhase == 6) {
     // Once slotAlly has finished speaking, pauses the scene, revives and cleans up the main
     // player, clears the map and HUD flags, and sends the create confirmation. It runs once
     // because the flag is cleared.
     ++stepCounter;
     GameCanvas.getInstance();
     if (restartRequested && slotAlly.speechBubble == null) {
      paused = true;
      GameCanvas.panel.reset();
      GameScreen.mainPlayer.dead = false;
      GameScreen.mainPlayer.effects.clear();
      GameScreen.mainPlayer.animStage = GameScreen.mainPlayer.computeStage();
      GameScreen.clearMap();
      GameHudScreen.resetFlags(true);
      CommandSender.getInstance().sendCreateCharConfirm();
      restartRequested = false;
     }
    }
   }

   // The name field takes per-frame updates only while the dialog is open.
   if (dialogOpen && dialog != null) {
    dialog.update();
   }
  } catch (Exception e) {
   e.printStackTrace();
  }
 }
 
 
 /**
  * Idle fighting for both living allies: when its timer expires each ally picks a new target
  * randomBetween(20, 32) px right of its home for 2 to 3 seconds. It strikes the other ally when
  * standing exactly on its target and walks otherwise.
  */
 private void moveAllies(int delayMax) {
  int offset;
  if (!allyLeft.dead) {
   if (GameCanvas.frameTimeMillis - nextAllyMoveTime > 0L) {
    offset = MathUtil.randomBetween(20, 32);
    allyLeft.walkTargetX = allyLeft.homeX + offset;
    nextAllyMoveTime = GameCanvas.frameTimeMillis + MathUtil.randomDelay(2000, 3000);
   }

   if (allyLeft.walkTargetX == allyLeft.x) {
    allyLeft.strikeAt(allyRight, 0, 15, false);
   } else {
    allyLeft.moveToTarget();
   }
  }

  if (!allyRight.dead) {
   if (GameCanvas.frameTimeMillis - nextAllyMoveTimeB > 0L) {
    offset = MathUtil.randomBetween(20, 32);
    allyRight.walkTargetX = allyRight.homeX + offset;
    nextAllyMoveTimeB = GameCanvas.frameTimeMillis + MathUtil.randomDelay(2000, 3000);
   }

   if (allyRight.walkTargetX == allyRight.x) {
    allyRight.strikeAt(allyLeft, 15, 15, false);
   } else {
    allyRight.moveToTarget();
   }
  }

 }
 
 /**
  * Runs moveAllies and makes the two allies take turns saying a random idle line. Each step of the
  * cycle takes its own frame, and a wait step holds until the speaker's bubble is gone.
  */
 private void updateHelper() {
  moveAllies(2000);
  Character.faceToward(allyRight, allyLeft);
  int line;
  if (idleStep == 0) {
   line = MathUtil.randomIndex((int)Strings.idleLines.length);
   allyRight.overheadText = Strings.idleLines[line];
   idleStep = 1;
  } else {
   if (idleStep == 1) {
    if (allyRight.speechBubble == null) {
     idleStep = 2;
     return;
    }
   } else {
    if (idleStep == 2) {
     line = MathUtil.randomIndex((int)Strings.idleLines.length);
     allyLeft.overheadText = Strings.idleLines[line];
     idleStep = 3;
     return;
    }

    if (idleStep == 3 && allyLeft.speechBubble == null) {
     idleStep = 0;
     return;
    }
   }
  }

 }
 
 /**
  * Left and right keys move the selection with wraparound while input is enabled. For example,
  * index 0 with direction 2 becomes -1 and wraps to 3. Consuming the key makes one press move
  * once. During the battle, input then goes to the main player.
  */
 public final void handleInput() {
  super.handleInput();
  boolean changed = false;
  if (inputEnabled) {
   if (GameCanvas.isDirectionHeld(2)) {
    --selected;
    if (selected < 0) {
     selected = 3;
    }

    changed = true;
    GameCanvas.consumeKey(2);
   } else if (GameCanvas.isDirectionHeld(0)) {
    ++selected;
    if (selected > 3) {
     selected = 0;
    }

    changed = true;
    GameCanvas.consumeKey(0);
   }
  }

  if (changed) {
   refreshSelection();
  }

  if (GameScreen.mainPlayer != null && battleRunning) {
   GameScreen.mainPlayer.handleInput();
  }
 }
 
 /**
  * Clears every candidate's bubble, makes the newly selected slot hop and flashes its title.
  */
 private void refreshSelection() {
  for (int i = 0; i < slots.length; ++i) {
   if (slots[i].speechBubble != null) {
    slots[i].speechBubble = null;
   }
  }

  scheduleHop();
  setMessageAndFlash(selected, Strings.titleLines[selected], 5);
 }
 
 /**
  * Forwards button handling to the dialog and the effects screen when active, then lets a touch
  * pick a slot.
  */
 public final void updateButtons() {
  super.updateButtons();
  if (dialog != null && dialogOpen) {
   dialog.updateButtons();
   menuA.handleClick();
  }

  if (battleRunning) {
   effects.updateButtons();
  }

  // a touch near a slot selects it
  if (inputEnabled && (GameCanvas.keysDown[0] || GameCanvas.keysPressed[0])) {
   // Touch points are screen coordinates, so the camera offset is added. For example, touch (100,
   // 50) with offset (300, 200) tests the world point (400, 250).
   int worldX = GameCanvas.touchX[0] + MainScreen.screenA.offsetX;
   int worldY = GameCanvas.touchY[0] + MainScreen.screenA.offsetY;

   for (int i = 0; i < slots.length; ++i) {
    // Every slot within 20 px that differs from the current selection is selected in turn, so when
    // two qualify the higher index wins and the refresh runs twice.
    if (Character.distanceBetween(worldX, worldY, slots[i].x, slots[i].y) <= 20 && selected != i) {
     selected = (byte)i;
     refreshSelection();
    }
   }
  }
 }
 
 /**
  * Keys go to the name field first when it is active, then to the base screen.
  */
 public final void onKey(int keyCode) {
  if (dialog != null && dialog.isActive()) {
   dialog.handleKey(keyCode);
  }

  super.onKey(keyCode);
 }
 
 /**
  * Puts the selected slot, if any, into state 8 and schedules the next hop 4 to 5 seconds ahead;
  * subPhase 3 calls this again when that time passes.
  */
 private void scheduleHop() {
  if (selected >= 0) {
   slots[selected].setState(8);
  }

  nextHopTime = GameCanvas.frameTimeMillis + MathUtil.randomDelay(4000, 5000);
 }
 
 /**
  * Also pushes nextSpeakTime ahead, so random chatter pauses after any flash.
  */
 private void setMessageAndFlash(int slotIndex, String text, int bubbleColor) {
  slots[slotIndex].overheadText = text;
  nextSpeakTime = GameCanvas.frameTimeMillis + MathUtil.randomDelay(3000, 5000);
  slots[slotIndex].setBubbleColor(bubbleColor);
 }
 
 /**
  * Fills entries 0 and 3 from pool B and entries 1 and 2 from pool A, retrying up to 1000 times so
  * the two entries from each pool differ. With three distinct values per pool, a repeat surviving
  * all retries is very unlikely.
  */
 public static short[] pickRandomSlots() {
  short[] picked = new short[4];
  picked[0] = slotPoolB[MathUtil.randomIndex((int)slotPoolB.length)];

  // retry until the pick differs from the first one from the same pool
  for (int i = 0; i < 1000; ++i) {
   int index = MathUtil.randomIndex((int)slotPoolB.length);
   picked[3] = slotPoolB[index];
   if (picked[3] != picked[0]) {
    break;
   }
  }

  picked[1] = slotPoolA[MathUtil.randomIndex((int)slotPoolA.length)];

  for (int i = 0; i < 1000; ++i) {
   int index = MathUtil.randomIndex((int)slotPoolA.length);
   picked[2] = slotPoolA[index];
   if (picked[2] != picked[1]) {
    break;
   }
  }

  return picked;
 }
 
 /**
  * Drops every static reference and flag; cinitclone must run before the scene is shown again,
  * since show, draw and pickRandomSlots use the effects screen, sentinel and pools.
  */
 public static void clears() {
  slotSelf = null;
  slotAlly = null;
  slotHelper = null;
  allyLeft = null;
  allyRight = null;
  slots = (ListPanel[])null;
  gaugeBar = null;
  active = false;
  inputEnabled = false;
  paused = false;
  dialogOpen = false;
  battleRunning = false;
  restartRequested = false;
  frameCounter = 0;
  effects = null;
  dialog = null;
  tmpProjectile = null;
  tmpProjectileB = null;
  slotPoolA = null;
  slotPoolB = null;
 }
}

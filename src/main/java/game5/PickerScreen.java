/*
 * Runs a scripted character-creation scene: an opening cutscene on one map, then a second map
 * where four candidate sprites walk in, the user picks and names one, and the new character fights
 * in a staged battle before the server is told creation is done. updateTimer advances a state
 * machine keyed by stage and subStage, with stageTimer counting ticks or marking steps inside each
 * subStage, while renderOverlay draws the world each frame with sprites and layer-4 map entities
 * merged by y. handleInput and updateWidgets move selectedIndex by direction keys or touch, and
 * onClick handles the select, done and back menu items created in show. The sprites and most flags
 * are static and shared across instances. show must run before the first update because it builds
 * the stage-0 cast and the name box, and clears nulls the static state that cinitclone sets up.
 */
package game5;

import com.team.sttt.game.GameLoopCanvas;

public final class PickerScreen extends MainScreen {
    private static GameScreen leaderSprite;
    private static Monster playerSprite;
    private static Monster partnerSprite;
    private Creature currentSprite;
    private static Monster sideSpriteA;
    private static Monster sideSpriteB;
    /**
     * The four candidate sprites, created only by buildStage(1); selectedIndex, lastSlot and
     * slotFrames all index into this array.
     */
    private static GameScreen[] slots;
    private static MonsterBase ballSprite;
    private static boolean cameraFollow;
    /**
     * True while the user is choosing a slot; cleared by the select action, which lets updateTimer
     * switch to confirming once the leader's line is dismissed.
     */
    private static boolean selecting;
    private static boolean showingText;
    /**
     * True while the name box, done and back buttons are active; only one of selecting and
     * confirming is set by the transitions in this class.
     */
    private static boolean confirming;
    /**
     * Set by resetTimer once the created player exists; it switches subStage 3 into its battle
     * branch and lets main-player entities tick in updateTimer.
     */
    private static boolean battleStarted;
    /**
     * Armed by show and cleared after the create-done message is sent in subStage 6, so that
     * message goes out once per show.
     */
    public static boolean restartPending;
    /**
     * Tick counter for stage 0, subStage 1: the player speaks at 30 and the step may end from 40
     * onward.
     */
    private static int waitCounter;
    private static GameInfoScreen effectsLayer;
    private String messageText;
    /**
     * Scene index: 0 is the opening cutscene, 1 is the selection map and battle.
     */
    private int stage;
    private int subStage;
    /**
     * Per-step counter; in most subStages it is a small step code (0 to 6) rather than elapsed
     * ticks, except where it is incremented every tick.
     */
    private int stageTimer;
    /**
     * Position in the four-step banter cycle run by updateIdle.
     */
    private int idleStep;
    /**
     * Chosen slot, or -1 before subStage 3 first picks one at random; every slots[selectedIndex]
     * access relies on it being 0..3 by then.
     */
    private int selectedIndex;
    private MenuItem savedMenuItem;
    public MenuItem doneButton;
    public MenuItem goBackButton;
    public static ChatBox messageBox;
    /**
     * Becomes true once the server's skill data matches the chosen slot's typeCode and saveLevel
     * has run; reset when new skill data is requested.
     */
    private boolean routeSet;
    /**
     * Cursors for the y-ordered merge in renderOverlay, one into playerList and one into item
     * layer 4.
     */
    private int spriteIndex;
    private int effectIndex;
    /**
     * Sentinel sprite at y 10000 used by the merge once playerList is exhausted, so remaining
     * effects still compare against a sprite.
     */
    private Creature dummySprite;
    private static MapEntity currentEffect;
    private static MapEntity dummyEffect;
    private int cameraX;
    private int cameraY;
    private int startCameraX;
    private int startCameraY;
    private int endCameraX;
    private int endCameraY;
    private int introCameraX;
    private int introCameraY;
    /**
     * Time after which another slot may shout a pick-me line; setSlotText pushes it 3 to 5 seconds
     * ahead.
     */
    private long nextShuffleTime;
    private Creature targetSprite;
    /**
     * Next wander times for the side sprites; rightNextMove drives sideSpriteA and leftNextMove
     * drives sideSpriteB.
     */
    private long leftNextMove;
    private long rightNextMove;
    /**
     * Time of the next attention shake of the selected slot, rescheduled 4 to 5 seconds ahead by
     * triggerShake.
     */
    private long nextFlickTime;
    /**
     * Slot that shouted last, so the shuffle never picks the same slot twice in a row.
     */
    private int lastSlot;
    /**
     * Last part value for each slot, filled by randomFrames: slots 0 and 3 from frameSetB, slots 1
     * and 2 from frameSetA.
     */
    private short[] slotFrames;
    private static short[] frameSetA;
    private static short[] frameSetB;

    static {
        // The static initializer registers the class and then sets every static default through
        // cinitclone.
        Static.regClass(56);
        cinitclone();
    }

    /**
     * Restores all static flags to false and recreates effectsLayer, dummyEffect and both frame
     * tables; these are the objects clears sets to null, so this must run again before the screen
     * is reused after clears.
     */
    public static void cinitclone() {
        cameraFollow = false;
        selecting = false;
        showingText = false;
        confirming = false;
        battleStarted = false;
        restartPending = false;
        waitCounter = 0;
        effectsLayer = new GameInfoScreen();
        dummyEffect = new MapEntity();
        frameSetA = new short[]{(short) 1, (short) 45, (short) 54};
        frameSetB = new short[]{(short) 2, (short) 46, (short) 55};
    }

    /**
     * A fresh instance has no selected slot (-1), an empty caption and its own merge sentinel; the
     * scene itself is built by show.
     */
    public PickerScreen() {
        this.messageText = "";
        this.selectedIndex = -1;
        this.routeSet = false;
        this.dummySprite = new Creature();
    }

    /**
     * Resets every flag and counter, empties playerList and rebuilds the stage-0 cast so the
     * cutscene starts from subStage 0; cameraFollow is turned on here and never turned off by this
     * class except through clears.
     */
    public final void show() {
        super.show();
        this.targetSprite = null;
        WorldScreen.playerList.clear();
        if (GameCanvas.messageBubble != null) {
            GameCanvas.messageBubble.reset();
        }
        restartPending = true;
        showingText = false;
        selecting = false;
        cameraFollow = true;
        confirming = false;
        battleStarted = false;
        WorldScreen.setFocusedObject((Creature) null);
        GameCanvas.resetInput();
        this.stage = 0;
        this.stageTimer = 0;
        this.subStage = 0;
        this.idleStep = 0;
        waitCounter = 0;
        this.buildStage(this.stage);
        // The name box is 70 wide and placed at halfWidth - 35, so it is centred; with halfWidth
        // 120 it spans x 85 to 155, and it sits 25 above the bottom edge.
        int x = GameLoopCanvas.halfWidth - 35;
        int y = GameLoopCanvas.screenHeight - 25;
        String name = Images.defaultName;
        int boxWidth = 70;
        messageBox = new ChatBox(name, x, y, 70);
        // The box starts filled with Images.defaultName, so done works even if the user never
        // types.
        messageBox.setText(name);
        if (!GameCanvas.isInputReady()) {
            messageBox.updateWidgets();
        }

        // Action codes 0, 1 and 2 are the cases handled by onClick: select, done and back.
        this.savedMenuItem = new MenuItem(Images.select, 0, this);
        this.doneButton = new MenuItem(Images.done, 1, this);
        this.goBackButton = new MenuItem(Images.back, 2, this);
        // No widgets show until subStage 3 assigns them from selecting or confirming.
        this.bottomWidget = null;
        this.leftWidget = null;
        this.rightWidget = null;
    }

    /**
     * Builds the cast for a scene and adds each sprite to playerList; mode 0 gives the opening
     * cast of leader, player, partner and ball, and any other mode gives the second-map cast with
     * two side fighters and four slots. Positions are in tile units, so layouts scale with
     * TileMap.tileSize.
     */
    private void buildStage(int mode) {
        if (mode == 0) {
            // The leader gets -1 for every part and is only used as the speaker anchor for
            // messageBubble lines.
            leaderSprite = new GameScreen(0, "", (byte) 0, (byte) 0, TileMap.tileSize * 26 + 5, TileMap.tileSize * 18 - 5);
            leaderSprite.setParts((short) -1, (short) -1, (short) -1, (short) -1, (short) -1, (short) -1);
            WorldScreen.playerList.add(leaderSprite);
            playerSprite = new Monster(2, 1, (byte) 1, (byte) 0, (short) 0, Images.charNames[0], (byte) -1, "", (String[]) null, "", (String[]) null, TileMap.tileSize * 28, TileMap.tileSize * 19, false);
            playerSprite.setParts((short) 0, (short) 20, (short) 33, (short) 21, (short) 19, (short) 131);
            playerSprite.canAttack = false;
            playerSprite.skillOwner = new SkillCast((short) 0, 20);
            playerSprite.speed = 3;
            WorldScreen.playerList.add(playerSprite);
            partnerSprite = new Monster(12, 2, (byte) 2, (byte) 0, (short) 0, Images.charNames[1], (byte) -1, "12,3", (String[]) null, "", (String[]) null, TileMap.tileSize * 31, TileMap.tileSize * 15, false);
            partnerSprite.setFacing(2);
            WorldScreen.playerList.add(partnerSprite);
            ballSprite = MonsterBase.create(3, (short) 9, TileMap.tileSize * 33, TileMap.tileSize * 19, 5, 10, (byte) -1, (short) 1, (byte) -2);
            WorldScreen.playerList.add(ballSprite);
            leaderSprite.forceDraw = true;
            playerSprite.forceDraw = true;
            partnerSprite.forceDraw = true;
            ballSprite.forceDraw = true;
        } else {
            leaderSprite = new GameScreen(0, "", (byte) 0, (byte) 0, TileMap.tileSize * 20, TileMap.tileSize * 14 + 10);
            leaderSprite.setParts((short) -1, (short) -1, (short) -1, (short) -1, (short) -1, (short) -1);
            WorldScreen.playerList.add(leaderSprite);
            playerSprite = new Monster(0, 2, (byte) 1, (byte) 0, (short) 0, Images.charNames[0], (byte) -1, "", (String[]) null, "", (String[]) null, TileMap.tileSize * 24 + TileMap.tileSize / 2 - 5, TileMap.tileSize * 15, false);
            playerSprite.setFacing(0);
            playerSprite.setParts((short) 0, (short) 20, (short) 33, (short) 21, (short) 19, (short) 131);
            playerSprite.canAttack = false;
            playerSprite.skillOwner = new SkillCast((short) 0, 20);
            playerSprite.speed = 6;
            WorldScreen.playerList.add(playerSprite);
            partnerSprite = new Monster(12, 3, (byte) 2, (byte) 3, (short) 0, Images.charNames[1], (byte) -1, "12,3", (String[]) null, "", (String[]) null, TileMap.tileSize * 25 + TileMap.tileSize / 2 + 5, TileMap.tileSize * 15, false);
            partnerSprite.setFacing(2);
            WorldScreen.playerList.add(partnerSprite);
            // The side fighters start far off on the left (7.5 tiles) and right (42.5 tiles) and
            // walk to their home points in subStage 1; their 2000 hp lets them spar for the whole
            // selection phase.
            sideSpriteA = new Monster(0, 4, (byte) 1, (byte) 0, (short) 0, Images.charNames[2], (byte) -1, "", (String[]) null, "", (String[]) null, TileMap.tileSize * 7 + TileMap.tileSize / 2, TileMap.tileSize * 19, false);
            sideSpriteA.setFacing(0);
            sideSpriteA.setParts((short) 322, (short) 32, (short) 33, (short) 35, (short) 31, (short) 30);
            sideSpriteA.isVisible = false;
            sideSpriteA.skillOwner = new SkillCast((short) 0, 20);
            sideSpriteA.speed = 6;
            WorldScreen.playerList.add(sideSpriteA);
            sideSpriteB = new Monster(0, 5, (byte) 1, (byte) 0, (short) 0, Images.charNames[3], (byte) -1, "", (String[]) null, "", (String[]) null, TileMap.tileSize * 42 + TileMap.tileSize / 2, TileMap.tileSize * 19, false);
            sideSpriteB.setFacing(2);
            sideSpriteB.setParts((short) 323, (short) 38, (short) 39, (short) 41, (short) 37, (short) 36);
            sideSpriteB.isVisible = false;
            sideSpriteB.skillOwner = new SkillCast((short) 2, 20);
            sideSpriteB.speed = 6;
            WorldScreen.playerList.add(sideSpriteB);
            // Slots 0 and 1 start at the far left (1.5 and 3.5 tiles) and slots 2 and 3 at the far
            // right (46.5 and 48.5 tiles), facing inward, and walk in to destinations set in
            // subStage 1.
            slots = new GameScreen[4];
            this.slotFrames = randomFrames();
            slots[0] = new GameScreen(7, "", (byte) 2, (byte) 0, TileMap.tileSize * 1 + TileMap.tileSize / 2, TileMap.tileSize * 22);
            slots[0].setParts((short) 0, (short) 57, (short) 49, (short) 52, (short) 56, this.slotFrames[0]);
            slots[0].setFacing(0);
            slots[0].skillOwner = new SkillCast((short) 1, 100);
            WorldScreen.playerList.add(slots[0]);
            slots[1] = new GameScreen(6, "", (byte) 1, (byte) 0, TileMap.tileSize * 3 + TileMap.tileSize / 2, TileMap.tileSize * 22);
            slots[1].setParts((short) 0, (short) 57, (short) 49, (short) 50, (short) 56, this.slotFrames[1]);
            slots[1].setFacing(0);
            slots[1].skillOwner = new SkillCast((short) 0, 20);
            WorldScreen.playerList.add(slots[1]);
            slots[2] = new GameScreen(8, "", (byte) 3, (byte) 0, TileMap.tileSize * 46 + TileMap.tileSize / 2, TileMap.tileSize * 22);
            slots[2].setParts((short) 0, (short) 183, (short) 178, (short) 59, (short) 182, this.slotFrames[2]);
            slots[2].setFacing(2);
            slots[2].skillOwner = new SkillCast((short) 2, 20);
            WorldScreen.playerList.add(slots[2]);
            slots[3] = new GameScreen(9, "", (byte) 4, (byte) 0, TileMap.tileSize * 48 + TileMap.tileSize / 2, TileMap.tileSize * 22);
            slots[3].setParts((short) 0, (short) 183, (short) 178, (short) 61, (short) 182, this.slotFrames[3]);
            slots[3].setFacing(2);
            slots[3].skillOwner = new SkillCast((short) 3, 100);
            WorldScreen.playerList.add(slots[3]);

            // Every slot starts hidden, non-interactive and at 150 hp; pkType is 3 for the two
            // left slots and 4 for the two right slots.
            int idx;
            for (idx = 0; idx < slots.length; ++idx) {
                slots[idx].isVisible = false;
                slots[idx].interactive = false;
                slots[idx].maxHp = slots[idx].hp = 150;
                if (idx < 2) {
                    slots[idx].pkType = 3;
                } else {
                    slots[idx].pkType = 4;
                }

                slots[idx].forceDraw = true;
            }

            leaderSprite.forceDraw = true;
            playerSprite.forceDraw = true;
            partnerSprite.forceDraw = true;
            sideSpriteA.forceDraw = true;
            sideSpriteB.forceDraw = true;
            sideSpriteA.maxHp = sideSpriteA.hp = 2000;
            sideSpriteB.maxHp = sideSpriteB.hp = 2000;
            // Camera points are derived from sprite positions after construction: the intro and
            // start views sit right of and above the leader, the end view right of and below the
            // player.
            this.introCameraX = leaderSprite.posX + 20;
            this.introCameraY = leaderSprite.posY - 30;
            this.startCameraX = leaderSprite.posX + 20;
            this.startCameraY = leaderSprite.posY - 40;
            this.endCameraX = playerSprite.posX + 16;
            this.endCameraY = playerSprite.posY + 50;
        }

    }

    /**
     * Handles the three menu items; super.onClick runs after every action, including unknown ones.
     */
    public final void onClick(int action, int arg) {
        switch (action) {
            // Select: closes the dialog, leaves selecting and has the leader speak while the
            // camera returns to the start view. confirming is not set here; updateTimer sets it
            // once that line is dismissed.
            case 0:
                GameCanvas.closeDialog("CreateChar commandPointer 0");
                if (GameCanvas.currentScreen == this) {
                    this.bottomWidget = null;
                    selecting = false;
                    GameCanvas.messageBubble.showMessage(Images.storyIntro[7], leaderSprite, true);
                    if (messageBox != null) {
                        messageBox.setFocused(false);
                    }

                    this.cameraX = this.startCameraX;
                    this.cameraY = this.startCameraY;
                }
                break;
            case 1:
                // Done only acts when the typed name is non-empty; the name is sent lowercased
                // together with the chosen slot's typeCode.
                if (messageBox != null && messageBox.getText().length() > 0) {
                    PickerScreen self = this;
                    GameCanvas.connectServer();
                    if (messageBox != null) {
                        messageBox.active = false;
                        GameServerClient.getInstance().sendCreateChar(messageBox.getText().toLowerCase(), slots[self.selectedIndex].typeCode);
                    }

                    // When the loaded skill data is for another class, routeSet is cleared and new
                    // data requested, so the battle branch waits for matching data before calling
                    // saveLevel.
                    if (GameServerClient.skillDataClass != slots[self.selectedIndex].typeCode) {
                        self.routeSet = false;
                        GameServerClient.getInstance().requestSkillData(slots[self.selectedIndex].typeCode);
                    }

                    GameCanvas.showTextDialog(Images.pleaseWaitMsg, false);
                }
                break;
            // Back returns from confirming to selecting, repeats the current slot's class intro
            // and moves the camera back to the end view.
            case 2:
                confirming = false;
                selecting = true;
                GameCanvas.messageBubble.showMessage(Images.storyIntro[6], leaderSprite, true);
                this.setSlotText(selectedIndex, Images.classIntros[selectedIndex], 5);
                this.cameraX = this.endCameraX;
                this.cameraY = this.endCameraY;
                break;
            default:
                break;
        }
        super.onClick(action, arg);
    }

    /**
     * Turns the chosen slot into the playable character: a new WorldScreen.player copies that
     * slot's appearance under the lowercased typed name, takes its typeCode and 1000 hp, and
     * replaces the slot in playerList. It needs a valid selectedIndex and a non-null messageBox.
     */
    public final void resetTimer() {
        this.bottomWidget = null;
        this.leftWidget = null;
        this.rightWidget = null;
        selecting = false;
        confirming = false;
        WorldScreen.player = new Player(1, "", (byte) 0, (byte) 0, 10 * TileMap.tileSize, 18 * TileMap.tileSize);
        battleStarted = true;
        Creature.copyAppearance(messageBox.getText().toLowerCase(), WorldScreen.player, slots[selectedIndex]);
        WorldScreen.player.typeCode = slots[selectedIndex].typeCode;
        WorldScreen.player.maxHp = WorldScreen.player.hp = 1000;
        WorldScreen.removeCreature(slots[selectedIndex]);
        // Marking the replaced slot dead matters later: subStage 5 waits for all four slots to be
        // dead, and this one is counted as already done.
        slots[selectedIndex].isDead = true;
        WorldScreen.playerList.add(WorldScreen.player);
    }

    /**
     * Draws each in-view entity of one item layer; null entries are skipped. It writes the shared
     * currentEffect field that the merge loops also use.
     */
    private static void drawEffects(ScaledGraphics gfx, int layer) {
        for (int idx = 0; idx < TileMap._ITEM_MAPS[layer].size(); ++idx) {
            currentEffect = (MapEntity) TileMap._ITEM_MAPS[layer].get(idx);
            if (currentEffect != null && currentEffect.isInView()) {
                currentEffect.renderOverlay(gfx);
            }
        }

    }

    /**
     * Draws one frame, either the full-screen caption while showingText is set or the world view;
     * any exception is printed and the rest of the frame is skipped.
     */
    public final void renderOverlay(ScaledGraphics gfx) {
        try {
            gfx.setColor(-15463396);
            gfx.fillRect(0, 0, GameLoopCanvas.screenWidth, GameLoopCanvas.screenHeight);
            // While the caption shows, the message bubble is hidden and the world is not drawn at
            // all.
            if (showingText) {
                Font.mainMenuButton.drawText(gfx, this.messageText, GameLoopCanvas.halfWidth, GameLoopCanvas.halfHeight, 2);
                if (GameCanvas.messageBubble != null) {
                    GameCanvas.messageBubble.shown = false;
                }
            } else {
                if (GameCanvas.messageBubble != null) {
                    GameCanvas.messageBubble.shown = true;
                }

                // World drawing runs back to front: background, item layers 0 to 2, tiles and
                // portals, layer 3, back effects, then sprites merged with layer 4.
                gfx.translate(-worldCamera.x, -worldCamera.y);
                MapBackground.paint(gfx);
                drawEffects(gfx, 0);
                drawEffects(gfx, 1);
                drawEffects(gfx, 2);
                GameCanvas.worldTileMap.drawMap(gfx, false);
                GameCanvas.worldTileMap.drawPortals(gfx);
                drawEffects(gfx, 3);
                EntityGroup.backEffects.renderAll(gfx);

                // sprites and layer-4 map entities are drawn interleaved by their y position
                try {
                    // The merge assumes playerList and layer 4 are each sorted by y. Both
                    // sentinels sit at y 10000, so once one list is exhausted the other drains
                    // through the same comparison.
                    this.spriteIndex = this.effectIndex = 0;
                    this.dummySprite.posY = 10000;
                    dummyEffect.posY = 10000;

                    while (this.spriteIndex < WorldScreen.playerList.size() || this.effectIndex < TileMap._ITEM_MAPS[4].size()) {
                        this.currentSprite = this.dummySprite;
                        currentEffect = dummyEffect;
                        if (this.spriteIndex < WorldScreen.playerList.size()) {
                            this.currentSprite = (Creature) WorldScreen.playerList.get(this.spriteIndex);
                        }

                        if (this.effectIndex < TileMap._ITEM_MAPS[4].size()) {
                            currentEffect = (MapEntity) TileMap._ITEM_MAPS[4].get(this.effectIndex);
                        }

                        // An effect is drawn before a sprite whose y is at least one tile below
                        // it; with tileSize 24 and a sprite at y 300, an effect at y 270 is drawn
                        // first (300 >= 294) but one at y 280 is drawn after (300 < 304).
                        if (currentEffect != null && this.currentSprite.posY >= currentEffect.posY + TileMap.tileSize) {
                            if (currentEffect.isInView()) {
                                currentEffect.renderOverlay(gfx);
                            }

                            ++this.effectIndex;
                        } else {
                            if (this.currentSprite.isVisible) {
                                this.currentSprite.paintEffectsMain(gfx);
                                this.currentSprite.renderOverlay(gfx);
                                this.currentSprite.paintEffectsOther(gfx);
                            }

                            ++this.spriteIndex;
                            // A null layer entry is skipped in the same step that draws a sprite,
                            // so it never stops the loop.
                            if (null == currentEffect) {
                                ++this.effectIndex;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                EntityGroup.frontEffects.renderAll(gfx);
                EntityGroup.speechBubbles.renderAll(gfx);

                try {
                    // A second pass over the same order draws only chat bubbles, so every bubble
                    // appears above all sprites and front effects and lower sprites' bubbles cover
                    // higher ones.
                    this.spriteIndex = this.effectIndex = 0;
                    this.dummySprite.posY = 10000;
                    dummyEffect.posY = 10000;
                    byte layer = 4;

                    while (true) {
                        if (this.spriteIndex >= WorldScreen.playerList.size() && this.effectIndex >= TileMap._ITEM_MAPS[layer].size()) {
                            break;
                        }

                        this.currentSprite = this.dummySprite;
                        currentEffect = dummyEffect;
                        if (this.spriteIndex < WorldScreen.playerList.size()) {
                            this.currentSprite = (Creature) WorldScreen.playerList.get(this.spriteIndex);
                        }

                        if (this.effectIndex < TileMap._ITEM_MAPS[layer].size()) {
                            currentEffect = (MapEntity) TileMap._ITEM_MAPS[layer].get(this.effectIndex);
                        }

                        // This is the opposite test of the first pass: the sprite's bubble is
                        // drawn when its y is less than one tile below the effect, otherwise the
                        // effect is just stepped over.
                        if (currentEffect == null || this.currentSprite.posY < currentEffect.posY + TileMap.tileSize) {
                            if (this.currentSprite.chatBubble != null && this.currentSprite.chatBubble.lines != null) {
                                this.currentSprite.chatBubble.renderOverlay(gfx);
                            }

                            if (this.currentSprite.queuedTextBubble != null && this.currentSprite.queuedTextBubble.lines != null) {
                                this.currentSprite.queuedTextBubble.renderOverlay(gfx);
                            }

                            ++this.spriteIndex;
                            if (null == currentEffect) {
                                ++this.effectIndex;
                            }
                            continue;
                        }

                        ++this.effectIndex;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The battle effects layer is drawn only after resetTimer has started the battle.
                if (battleStarted) {
                    effectsLayer.renderOverlay(gfx);
                }

                // The selection arrow appears over the chosen slot in stage 1 while selecting or
                // confirming, and is hidden while that slot has a chat bubble so the two do not
                // overlap.
                if ((selecting || confirming) && this.stage == 1 && slots[selectedIndex] != null && slots[selectedIndex].chatBubble == null) {
                    // The arrow bobs between 5 and 10 pixels; at frameCounter 13 the offset is 13
                    // % 6 + 5 = 6, placing it 34 above the slot.
                    int bobOffset = GameCanvas.frameCounter % 6 + 5;
                    // Anchor and transform switch with the slot's facing so the arrow is mirrored
                    // for slots facing the other way.
                    int anchor = slots[selectedIndex].dir == 0 ? 40 : 36;
                    int transform = slots[selectedIndex].dir == 0 ? 0 : 2;
                    gfx.drawRegion(Overlay.edgeIcon, 0, 0, 15, 15, transform, slots[selectedIndex].posX, slots[selectedIndex].posY - 40 + bobOffset, anchor);
                }

                GameCanvas.applyCamera(gfx);
                // The name box is painted only while confirming, after applyCamera.
                if (confirming) {
                    messageBox.paint(gfx);
                }

                super.renderOverlay(gfx);
            }

        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Advances one tick: updates and sorts entities, moves the camera, then runs the current step
     * of the scene script. Exceptions are printed and the rest of the tick is skipped.
     */
    public final void updateTimer() {
        try {
            int idx;
            for (idx = 0; idx < WorldScreen.playerList.size(); ++idx) {
                Creature entity = (Creature) WorldScreen.playerList.get(idx);
                // A stunned entity counts ticks instead of updating; at 5 stunTicks it becomes
                // silenced, and on a later tick the last branch removes it.
                if (entity != null && entity.isStunned && !entity.isSilenced) {
                    ++entity.stunTicks;
                    if (entity.stunTicks >= 5) {
                        entity.isSilenced = true;
                    }
                } else if (entity != null && !entity.isSilenced) {
                    if (!entity.isMainPlayer || battleStarted) {
                        entity.updateTimer();
                    }

                    if (entity == WorldScreen.player) {
                        entity.drawY = entity.posY + 1;
                    } else {
                        entity.drawY = entity.posY;
                    }
                } else {
                    // Null and silenced entities are dropped; the index is stepped back so the
                    // entry shifted into this position is not skipped.
                    WorldScreen.playerList.removeAt(idx);
                    --idx;
                }
            }

            // The list is re-sorted every tick after drawY is refreshed, because the y-merge in
            // renderOverlay needs playerList in order. drawY for WorldScreen.player is posY + 1,
            // so it sorts after any sprite standing on the same row.
            Utils.sort(WorldScreen.playerList);
            // Bubble and effect groups update after the sort, so they see this tick's positions.
            GameCanvas.messageBubble.update();
            EntityGroup.updateGroups();
            effectsLayer.updateTimer();
            // Each camera target subtracts half the screen size so the followed point ends up
            // centred.
            if (cameraFollow) {
                // Stage 0 follows the partner throughout.
                if (this.stage == 0) {
                    worldCamera.setTarget(partnerSprite.posX - GameLoopCanvas.halfWidth, partnerSprite.posY - GameLoopCanvas.halfHeight);
                } else if (this.stage == 1) {
                    if (battleStarted) {
                        // During the battle the camera uses cameraX/Y through subStage 4 while
                        // stageTimer is at most 1, except subStage 3, which follows the created
                        // player; from later in subStage 4 and in subStages 5 and 6 it follows
                        // playerSprite.
                        if (this.subStage <= 4 && (this.subStage != 4 || this.stageTimer <= 1)) {
                            if (this.subStage == 3) {
                                worldCamera.setTarget(WorldScreen.player.posX - GameLoopCanvas.halfWidth, WorldScreen.player.posY - GameLoopCanvas.halfHeight);
                            } else {
                                worldCamera.setTarget(this.cameraX - GameLoopCanvas.halfWidth, this.cameraY - GameLoopCanvas.halfHeight);
                            }
                        } else {
                            worldCamera.setTarget(playerSprite.posX - GameLoopCanvas.halfWidth, playerSprite.posY - GameLoopCanvas.halfHeight);
                        }
                    } else {
                        worldCamera.setTarget(this.cameraX - GameLoopCanvas.halfWidth, this.cameraY - GameLoopCanvas.halfHeight);
                    }
                }
            } else {
                // With following off, the camera is pinned at the world origin.
                worldCamera.setPosition(0, 0);
            }

            worldCamera.animate();
            GameCanvas.worldTileMap.updateTimers();
            PickerScreen self;
            // The leader is locked out of attacking on every tick, so it never joins a fight.
            if (leaderSprite != null) {
                leaderSprite.isAttackLocked = true;
            }

            if (WorldScreen.player != null) {
                WorldScreen.player.forceDraw = true;
            }

            self = this;
            // Stage 0 is the opening scene on the first map. subStage runs through 0 to 3 and
            // stageTimer counts ticks inside each step. Most steps wait on messageBubble.ready,
            // meaning the leader's current line has finished.
            if (this.stage == 0) {
                // The opening scene never shows the name box, and the player and partner turn
                // toward each other each tick before the step logic runs.
                confirming = false;
                Creature.faceEachOther(playerSprite, partnerSprite);
                if (this.subStage == 0) {
                    playerSprite.owner = null;
                    // The first line is queued once; stageTimer 1 marks that it is showing.
                    if (this.stageTimer == 0) {
                        GameCanvas.messageBubble.showMessage(Images.storyIntro[0], leaderSprite, true);
                        this.stageTimer = 1;
                    }

                    if (this.stageTimer == 1) {
                        // While the first line is up, the player wanders around its home point.
                        playerSprite.wander(playerSprite.homeX, 15);
                        // Once that line is dismissed, the next one starts and the player is sent
                        // to a point 20 left of the ball's home.
                        if (GameCanvas.messageBubble.dismissed) {
                            GameCanvas.messageBubble.showMessage(Images.storyIntro[1], leaderSprite, true);
                            playerSprite.destX = ballSprite.homeX - 20;
                            self.subStage = 1;
                            self.stageTimer = 0;
                        }
                    }
                } else if (this.subStage == 1) {
                    if (GameCanvas.messageBubble.dismissed) {
                        playerSprite.steerToward();
                        Creature.faceEachOther(ballSprite, playerSprite);
                        // The player only moves while the leader's line is dismissed; the first
                        // sub-step waits 40 ticks and for the player's own remark (spoken at 30)
                        // to close.
                        if (self.stageTimer == 0) {
                            ++waitCounter;
                            if (waitCounter == 30) {
                                playerSprite.chatText = Images.storyFight[3];
                            }

                            if (waitCounter >= 40 && playerSprite.chatBubble == null) {
                                waitCounter = 0;
                                self.stageTimer = 1;
                            }
                        }
                    }

                    // The next gates fire as the player, approaching from the left, comes within
                    // 5, 3 and then 2 tiles of destX; with tileSize 24 and destX 700 they trip
                    // past x 580, 628 and 652.
                    if (self.stageTimer == 1 && playerSprite.posX > playerSprite.destX - 5 * TileMap.tileSize) {
                        // At the 5-tile gate the leader's bubble is cleared and the ball is sent
                        // back to its home point.
                        GameCanvas.messageBubble.reset();
                        Creature.faceEachOther(playerSprite, ballSprite);
                        ballSprite.destX = ballSprite.homeX;
                        self.stageTimer = 2;
                    }

                    if (self.stageTimer == 2 && playerSprite.posX > playerSprite.destX - 3 * TileMap.tileSize) {
                        self.stageTimer = 3;
                    }

                    if (self.stageTimer == 3 && playerSprite.posX > playerSprite.destX - 2 * TileMap.tileSize) {
                        self.stageTimer = 0;
                        self.subStage = 2;
                    }
                } else if (self.subStage == 2) {
                    Creature.faceEachOther(ballSprite, playerSprite);
                    Creature.faceEachOther(playerSprite, ballSprite);
                    // Each side stops within a small tolerance (10 for the player, 5 for the ball)
                    // rather than exactly on target; the ball is then locked so it stays put while
                    // being hit.
                    if (Utils.abs(playerSprite.posX - playerSprite.destX) > 10) {
                        playerSprite.steerToward();
                    } else {
                        playerSprite.velX = 0;
                        playerSprite.canAttack = true;
                    }

                    if (Utils.abs(ballSprite.posX - ballSprite.destX) > 5) {
                        ballSprite.steerToward();
                    } else {
                        ballSprite.velX = 0;
                        ballSprite.isAttackLocked = true;
                    }

                    // Each tick the player is idle it attacks the ball again; after 6 such ticks
                    // the ball is unlocked and subStage 3 begins.
                    if (playerSprite.state == 0) {
                        playerSprite.attackTarget(ballSprite, 0, 15, false);
                        ++self.stageTimer;
                        if (self.stageTimer == 6) {
                            self.stageTimer = 0;
                            ballSprite.isAttackLocked = false;
                            self.subStage = 3;
                        }
                    }
                } else if (this.subStage == 3) {
                    // The ball is sent to the right screen edge at speed 8; when it gets within 10
                    // it is removed and stageTimer counts ticks.
                    ballSprite.destX = worldCamera.x + GameLoopCanvas.screenWidth;
                    ballSprite.speed = 8;
                    ballSprite.stopMoving = true;
                    if (Utils.abs(ballSprite.posX - ballSprite.destX) > 10) {
                        ballSprite.steerToward();
                    } else {
                        WorldScreen.removeCreature(ballSprite);
                        ++self.stageTimer;
                        // After the ball is gone, the player remarks at tick 20, the partner and
                        // leader speak at 40, and at 100 the scene moves to stage 1 behind the
                        // caption screen.
                        if (self.stageTimer == 20) {
                            Creature.faceEachOther(partnerSprite, playerSprite);
                            playerSprite.chatText = Images.storyFight[0];
                        }

                        if (self.stageTimer == 40) {
                            partnerSprite.chatText = Images.storyIntro[2];
                            GameCanvas.messageBubble.showMessage(Images.storyMid[0], leaderSprite, true);
                        }

                        if (self.stageTimer == 100) {
                            self.stageTimer = 0;
                            self.stage = 1;
                            self.subStage = 0;
                            showingText = true;
                            self.messageText = Images.daysLater;
                        }
                    }
                }
            } else if (self.stage == 1) {
                // targetSprite is non-null only once a battle opponent has been chosen, and is
                // focused on every stage-1 tick.
                if (self.targetSprite != null) {
                    WorldScreen.setFocusedObject(self.targetSprite);
                }

                if (this.subStage == 0) {
                    ++self.stageTimer;
                    // At tick 20 the scene and layers are cleared and map 10 is loaded. At tick 30
                    // the stage is rebuilt once the tab menu is not busy; while it is, stageTimer
                    // is held at 30.
                    if (self.stageTimer == 20) {
                        WorldScreen.clearScene();
                        GameCanvas.messageBubble.reset();
                        TileMap.clearItemLayers();
                        GameCanvas.worldTileMap.loadMapById(32, -1, (byte) 0);
                        MapBackground.init(10, 0);
                    }

                    if (self.stageTimer == 30) {
                        if (!GameCanvas.worldTileMap.isLoadMapConfirm) {
                            self.buildStage(1);
                            showingText = false;
                        } else {
                            --self.stageTimer;
                        }
                    }

                    // The caption has been off since tick 30; after tick 50 the camera moves to
                    // the intro view and the leader speaks.
                    if (self.stageTimer > 50) {
                        self.stageTimer = 0;
                        self.subStage = 1;
                        self.cameraX = self.introCameraX;
                        self.cameraY = self.introCameraY;
                        GameCanvas.messageBubble.showMessage(Images.storyIntro[3], leaderSprite, true);
                    }
                } else if (this.subStage == 1) {
                    // When the leader's first line is dismissed, the next line starts and all
                    // hidden sprites become visible with their walk-in targets set.
                    if (self.stageTimer == 0 && GameCanvas.messageBubble.dismissed) {
                        GameCanvas.messageBubble.showMessage(Images.storyIntro[4], leaderSprite, true);
                        sideSpriteA.isVisible = true;
                        sideSpriteB.isVisible = true;

                        for (idx = 0; idx < slots.length; ++idx) {
                            slots[idx].isVisible = true;
                        }

                        // The side fighters stop at 22.5 and 27.5 tiles, which also become their
                        // home points for sparring; slots 0 and 1 stop just left of them (19.5 and
                        // 21.5) and slots 2 and 3 just right (28.5 and 30.5).
                        sideSpriteA.destX = TileMap.tileSize * 22 + TileMap.tileSize / 2;
                        sideSpriteA.homeX = sideSpriteA.destX;
                        sideSpriteB.destX = TileMap.tileSize * 27 + TileMap.tileSize / 2;
                        sideSpriteB.homeX = sideSpriteB.destX;
                        slots[0].destX = TileMap.tileSize * 19 + TileMap.tileSize / 2;
                        slots[1].destX = TileMap.tileSize * 21 + TileMap.tileSize / 2;
                        slots[2].destX = TileMap.tileSize * 28 + TileMap.tileSize / 2;
                        slots[3].destX = TileMap.tileSize * 30 + TileMap.tileSize / 2;
                        self.stageTimer = 1;
                    }

                    // Walking and the dialogue chain only advance while no leader line is showing.
                    if (self.stageTimer > 0 && GameCanvas.messageBubble.dismissed) {
                        self.cameraX = self.endCameraX;
                        self.cameraY = self.endCameraY;
                        sideSpriteA.steerToward();
                        sideSpriteB.steerToward();

                        for (idx = 0; idx < slots.length; ++idx) {
                            slots[idx].steerToward();
                        }

                        if (self.stageTimer == 1) {
                            // The dialogue waits until both side fighters stand exactly on their
                            // targets.
                            if (sideSpriteA.posX == sideSpriteA.destX && sideSpriteB.posX == sideSpriteB.destX) {
                                sideSpriteA.chatText = Images.storySonTinh[0];
                                partnerSprite.setFacing(2);
                                playerSprite.setFacing(2);
                                self.stageTimer = 2;
                            }
                        } else if (self.stageTimer == 2) {
                            if (sideSpriteA.chatBubble == null) {
                                sideSpriteB.chatText = Images.storyThuyTinh[0];
                                partnerSprite.setFacing(0);
                                playerSprite.setFacing(0);
                                self.stageTimer = 3;
                            }
                        } else if (self.stageTimer == 3) {
                            if (sideSpriteB.chatBubble == null) {
                                sideSpriteA.chatText = Images.storySonTinh[1];
                                partnerSprite.setFacing(2);
                                playerSprite.setFacing(2);
                                self.stageTimer = 4;
                            }
                        } else if (self.stageTimer == 4) {
                            if (sideSpriteA.chatBubble == null) {
                                sideSpriteB.chatText = Images.storyThuyTinh[1];
                                partnerSprite.setFacing(0);
                                playerSprite.setFacing(0);
                                self.stageTimer = 5;
                            }
                        } else if (self.stageTimer == 5) {
                            if (sideSpriteB.chatBubble == null) {
                                GameCanvas.messageBubble.showMessage(Images.storyIntro[5], leaderSprite, true);
                                partnerSprite.setFacing(2);
                                playerSprite.setFacing(0);
                                self.stageTimer = 6;
                                self.cameraX = self.startCameraX;
                                self.cameraY = self.startCameraY;
                            }
                        } else if (self.stageTimer == 6 && GameCanvas.messageBubble.dismissed) {
                            self.cameraX = self.endCameraX;
                            self.cameraY = self.endCameraY - 40;
                            partnerSprite.chatText = Images.storyMid[1];
                            self.subStage = 2;
                            self.stageTimer = 0;
                        }
                    }
                } else if (self.subStage == 2) {
                    if (this.stageTimer >= 0) {
                        self.updateIdle();
                        ++self.stageTimer;
                        // The side fighters spar and banter for at least 80 ticks and until the
                        // partner's line closes, then the leader speaks and selection begins.
                        if (partnerSprite.chatBubble == null && self.stageTimer >= 80) {
                            self.cameraX = self.startCameraX;
                            self.cameraY = self.startCameraY;
                            GameCanvas.messageBubble.showMessage(Images.storyIntro[6], leaderSprite, true);
                            self.stageTimer = 0;
                            self.subStage = 3;
                        }
                    }
                } else if (this.subStage == 3) {
                    // The side fighters keep sparring and bantering behind the whole selection and
                    // battle.
                    self.updateIdle();
                    if (!battleStarted) {
                        self = this;
                        // The bottom select button appears only once a slot is chosen; confirming
                        // swaps in the done and back buttons.
                        if (selecting) {
                            if (this.selectedIndex >= 0) {
                                this.bottomWidget = this.savedMenuItem;
                            } else {
                                this.bottomWidget = null;
                            }

                            this.leftWidget = null;
                            this.rightWidget = null;
                        }

                        if (confirming) {
                            this.bottomWidget = null;
                            this.leftWidget = this.doneButton;
                            this.rightWidget = this.goBackButton;
                        }

                        // When the leader's line is dismissed, selection opens on a random slot,
                        // which introduces its class.
                        if (self.stageTimer == 0 && GameCanvas.messageBubble.dismissed) {
                            self.cameraX = self.endCameraX;
                            self.cameraY = self.endCameraY;
                            selecting = true;
                            confirming = false;
                            self.stageTimer = 1;
                            self.selectedIndex = (byte) Utils.nextInt(slots.length);
                            self.setSlotText(self.selectedIndex, Images.classIntros[self.selectedIndex], 5);
                        }

                        if (self.stageTimer == 1) {
                            // After select clears selecting, the dismissal of the leader's reply
                            // opens the name box by setting confirming.
                            if (!selecting && !confirming && GameCanvas.messageBubble.dismissed) {
                                self.cameraX = self.endCameraX;
                                self.cameraY = self.endCameraY;
                                confirming = true;
                            }

                            // While the chosen slot is silent and the shuffle time has passed, a
                            // random other slot shouts a pick-me line; a roll that hits the chosen
                            // slot or the last speaker is dropped and a new roll happens next
                            // tick.
                            if (selecting && !confirming && slots[self.selectedIndex].chatBubble == null && GameCanvas.lastFrameTime - self.nextShuffleTime > 0L) {
                                byte nextSlot = (byte) Utils.nextInt(slots.length);
                                int textIndex = Utils.nextInt(Images.pickMeLines.length);
                                if (nextSlot != self.selectedIndex && self.lastSlot != nextSlot) {
                                    self.lastSlot = nextSlot;
                                    self.setSlotText(nextSlot, Images.pickMeLines[textIndex], 0);
                                }
                            }
                        }

                        // The selected slot shakes again every 4 to 5 seconds during selection and
                        // confirmation.
                        if (GameCanvas.lastFrameTime - self.nextFlickTime > 0L) {
                            self.triggerShake();
                        }
                    } else if (battleStarted) {
                        // saveLevel runs once, only after the server's skill data matches the
                        // chosen class.
                        if (!self.routeSet && GameServerClient.skillDataClass == slots[self.selectedIndex].typeCode) {
                            WorldScreen.player.saveLevel();
                            self.routeSet = true;
                        }

                        self = this;
                        WorldScreen.player.speed = WorldScreen.player.defaultSpeed();
                        // Slots pair up as 0 with 3 and 1 with 2: the partner of the chosen slot
                        // attacks the created player and becomes targetSprite, and the other two
                        // slots fight each other. These orders are reissued every tick.
                        if (self.selectedIndex == 0) {
                            self.targetSprite = slots[3];
                            slots[1].attackTarget(slots[2], 30, 9, true);
                            slots[2].attackTarget(slots[1], 40, 9, true);
                            slots[3].attackTarget(WorldScreen.player, 60, 9, false);
                        } else if (self.selectedIndex == 1) {
                            slots[0].attackTarget(slots[3], 30, 9, true);
                            self.targetSprite = slots[2];
                            slots[2].attackTarget(WorldScreen.player, 40, 9, false);
                            slots[3].attackTarget(slots[0], 60, 9, true);
                        } else if (self.selectedIndex == 2) {
                            slots[0].attackTarget(slots[3], 30, 9, true);
                            slots[1].attackTarget(WorldScreen.player, 40, 9, true);
                            self.targetSprite = slots[1];
                            slots[3].attackTarget(slots[0], 60, 9, false);
                        } else if (self.selectedIndex == 3) {
                            slots[0].attackTarget(WorldScreen.player, 30, 9, false);
                            slots[1].attackTarget(slots[2], 40, 9, true);
                            slots[2].attackTarget(slots[1], 60, 9, true);
                            self.targetSprite = slots[0];
                        }

                        if (self.targetSprite != null) {
                            WorldScreen.setFocusedObject(self.targetSprite);
                        }
                    }

                    // The battle step ends when the opponent's hp reaches 0 or below; its state is
                    // reset and subStage 4 starts.
                    if (self.targetSprite != null) {
                        if (self.targetSprite.hp <= 0) {
                            self.targetSprite.resetState();
                            self.subStage = 4;
                            self.stageTimer = 0;
                        } else {
                            WorldScreen.focusedObj = self.targetSprite;
                        }
                    }
                } else if (this.subStage == 4) {
                    // Step 0 turns off touch, halts both side fighters, clears their bubbles and
                    // gives the partner a line; it only moves on once that bubble has appeared.
                    if (self.stageTimer == 0) {
                        self.cameraX = self.endCameraX;
                        self.cameraY = self.endCameraY - 40;
                        GameInfoScreen.touchEnabled = false;
                        sideSpriteA.velX = 0;
                        if (sideSpriteA.chatBubble != null) {
                            sideSpriteA.chatBubble = null;
                        }

                        sideSpriteB.velX = 0;
                        if (sideSpriteB.chatBubble != null) {
                            sideSpriteB.chatBubble = null;
                        }

                        partnerSprite.chatText = Images.storyMid[2];
                        if (partnerSprite.chatBubble != null) {
                            self.stageTimer = 1;
                        }
                    }

                    if (self.stageTimer == 1 && partnerSprite.chatBubble == null) {
                        // After the partner's line, the side fighters step 10 apart from their
                        // homes and face each other.
                        sideSpriteA.destX = sideSpriteA.homeX - 10;
                        sideSpriteB.destX = sideSpriteB.homeX + 10;
                        self.stageTimer = 2;
                    }

                    if (self.stageTimer == 2) {
                        sideSpriteA.steerToward();
                        sideSpriteB.steerToward();
                        Creature.faceEachOther(sideSpriteA, sideSpriteB);
                        Creature.faceEachOther(sideSpriteB, sideSpriteA);
                        // Once both are in place, the player speaks and heads toward sideSpriteA;
                        // the step advances only after that bubble appears.
                        if (sideSpriteA.posX == sideSpriteA.destX && sideSpriteB.posX == sideSpriteB.destX) {
                            playerSprite.chatText = Images.storyFight[1];
                            playerSprite.destX = sideSpriteA.posX + 10;
                            if (playerSprite.chatBubble != null) {
                                self.stageTimer = 3;
                            }
                        }
                    }

                    // While the player's line shows it keeps walking; when the line closes, the
                    // player is nudged down one pixel, set falling and allowed to attack, and both
                    // side fighters react.
                    if (self.stageTimer == 3) {
                        if (playerSprite.chatBubble == null) {
                            ++playerSprite.posY;
                            sideSpriteA.chatText = "?!?";
                            sideSpriteB.chatText = "?!?";
                            playerSprite.canAttack = true;
                            playerSprite.isFalling = true;
                            self.stageTimer = 4;
                        } else {
                            playerSprite.steerToward();
                        }
                    }

                    // The player attacks sideSpriteA until it is dead, then sideSpriteB, then
                    // drops again and moves to subStage 5.
                    if (self.stageTimer >= 4) {
                        self.moveIdleSprites(2000);
                        if (!sideSpriteA.isDead) {
                            playerSprite.attackTarget(sideSpriteA, 0, 400, true);
                        } else if (!sideSpriteB.isDead) {
                            playerSprite.attackTarget(sideSpriteB, 0, 400, true);
                        } else {
                            ++playerSprite.posY;
                            playerSprite.isFalling = true;
                            self.subStage = 5;
                            self.stageTimer = 0;
                        }
                    }
                } else if (this.subStage == 5) {
                    // The player attacks every living slot; this includes no slot that resetTimer
                    // replaced, since that one is already marked dead.
                    for (idx = 0; idx < slots.length; ++idx) {
                        if (!slots[idx].isDead) {
                            playerSprite.attackTarget(slots[idx], 0, 200, true);
                        }
                    }

                    // With all slots dead the player turns on the created player, which is marked
                    // dead after 100 such ticks or when its hp falls to 0 or below.
                    if (slots[0].isDead && slots[1].isDead && slots[2].isDead && slots[3].isDead) {
                        if (!WorldScreen.player.isDead) {
                            ++self.stageTimer;
                            if (self.stageTimer > 100 || WorldScreen.player.hp <= 0) {
                                WorldScreen.player.isDead = true;
                            }

                            playerSprite.attackTarget(WorldScreen.player, 0, 500, true);
                            if (GameCanvas.lastFrameTime - self.nextShuffleTime > 0L) {
                                playerSprite.chatText = Images.storyFight[4];
                            }

                            self.nextShuffleTime = GameCanvas.lastFrameTime + Utils.nextInRange(3000, 5000);
                        } else {
                            playerSprite.stopMoving();
                            // Once the created player is dead, the attacker stops and speaks, and
                            // subStage 6 begins.
                            playerSprite.chatText = Images.storyFight[2];
                            self.subStage = 6;
                            self.stageTimer = 0;
                        }
                    }
                } else if (this.subStage == 6) {
                    ++self.stageTimer;
                    GameCanvas.connectServer();
                    // After the final line closes, the caption screen returns, the scene and flags
                    // are cleared, and the server is told creation is done; clearing
                    // restartPending keeps this from repeating.
                    if (restartPending && playerSprite.chatBubble == null) {
                        showingText = true;
                        GameCanvas.messageBubble.reset();
                        WorldScreen.player.isDead = false;
                        WorldScreen.player.trailItems.clear();
                        WorldScreen.player.speed = WorldScreen.player.defaultSpeed();
                        WorldScreen.clearScene();
                        GameInfoScreen.resetFlags(true);
                        GameServerClient.getInstance().sendCreateCharDone();
                        restartPending = false;
                    }
                }
            }

            // The name box updates only while confirming, matching when it is painted.
            if (confirming && messageBox != null) {
                messageBox.update();
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Keeps each living side fighter moving: when its timer expires it gets a new target offset
     * from its home by Utils.nextSignedInt(20, 32) and a new timer 2 to 3 seconds ahead; on target
     * it attacks the other fighter, otherwise it steers.
     */
    private void moveIdleSprites(int delay) {
        if (!sideSpriteA.isDead) {
            if (GameCanvas.lastFrameTime - this.rightNextMove > 0L) {
                sideSpriteA.destX = sideSpriteA.homeX + Utils.nextSignedInt(20, 32);
                this.rightNextMove = GameCanvas.lastFrameTime + Utils.nextInRange(2000, 3000);
            }

            if (sideSpriteA.destX == sideSpriteA.posX) {
                sideSpriteA.attackTarget(sideSpriteB, 0, 15, false);
            } else {
                sideSpriteA.steerToward();
            }
        }

        if (!sideSpriteB.isDead) {
            if (GameCanvas.lastFrameTime - this.leftNextMove > 0L) {
                sideSpriteB.destX = sideSpriteB.homeX + Utils.nextSignedInt(20, 32);
                this.leftNextMove = GameCanvas.lastFrameTime + Utils.nextInRange(2000, 3000);
            }

            if (sideSpriteB.destX == sideSpriteB.posX) {
                sideSpriteB.attackTarget(sideSpriteA, 15, 15, false);
            } else {
                sideSpriteB.steerToward();
            }
        }

    }

    /**
     * Runs the sparring and a four-step banter cycle: sideSpriteB says a random win line, the
     * cycle waits for that bubble to close, sideSpriteA answers, and after its bubble closes the
     * cycle repeats.
     */
    private void updateIdle() {
        this.moveIdleSprites(2000);
        Creature.faceEachOther(sideSpriteB, sideSpriteA);
        int textIndex;
        if (this.idleStep == 0) {
            textIndex = Utils.nextInt(Images.winLines.length);
            sideSpriteB.chatText = Images.winLines[textIndex];
            this.idleStep = 1;
        } else if (this.idleStep == 1) {
            if (sideSpriteB.chatBubble == null) {
                this.idleStep = 2;
            }
        } else if (this.idleStep == 2) {
            textIndex = Utils.nextInt(Images.winLines.length);
            sideSpriteA.chatText = Images.winLines[textIndex];
            this.idleStep = 3;
        } else if (this.idleStep == 3 && sideSpriteA.chatBubble == null) {
            this.idleStep = 0;
        }

    }

    /**
     * Direction 2 steps the selection down and direction 0 steps it up, wrapping within 0..3, so
     * from 0 a step down gives 3. The direction is cleared after use so it counts once.
     */
    public final void handleInput() {
        super.handleInput();
        boolean moved = false;
        if (selecting) {
            if (GameCanvas.isDirectionHeld(2)) {
                this.selectedIndex--;
                if (this.selectedIndex < 0) {
                    this.selectedIndex = 3;
                }

                moved = true;
                GameCanvas.clearDirection(2);
            } else if (GameCanvas.isDirectionHeld(0)) {
                this.selectedIndex++;
                if (this.selectedIndex > 3) {
                    this.selectedIndex = 0;
                }

                moved = true;
                GameCanvas.clearDirection(0);
            }
        }

        // Any change of slot clears old bubbles and reintroduces the new slot.
        if (moved) {
            this.refocusSlot();
        }

        // Movement keys go to the created player only during the battle.
        if (WorldScreen.player != null && battleStarted) {
            WorldScreen.player.handleInput();
        }
    }

    /**
     * Clears every slot's bubble so only the new selection speaks, shakes it and shows its class
     * intro.
     */
    private void refocusSlot() {
        for (int idx = 0; idx < slots.length; ++idx) {
            if (slots[idx].chatBubble != null) {
                slots[idx].chatBubble = null;
            }
        }

        this.triggerShake();
        this.setSlotText(selectedIndex, Images.classIntros[selectedIndex], 5);
    }

    public final void updateWidgets() {
        super.updateWidgets();
        // The name box and done button take input only while confirming.
        if (messageBox != null && confirming) {
            messageBox.updateWidgets();
            this.doneButton.handleInput();
        }

        if (battleStarted) {
            effectsLayer.updateWidgets();
        }

        // A touch is converted to world coordinates by adding the camera offset; a slot within 20
        // of it becomes selected, and if two slots are in range the later one in the array wins.
        if (selecting && (GameCanvas.pointerDown[0] || GameCanvas.pointerMoved[0])) {
            int touchX = GameCanvas.touchX[0] + worldCamera.x;
            int touchY = GameCanvas.touchY[0] + worldCamera.y;

            for (int idx = 0; idx < slots.length; ++idx) {
                int dist = Creature.distance(touchX, touchY, slots[idx].posX, slots[idx].posY);
                if (dist <= 20 && this.selectedIndex != idx) {
                    this.selectedIndex = (byte) idx;
                    this.refocusSlot();
                }
            }
        }

    }

    public final void onKey(int key) {
        // Keys go to the name box only while it has focus; the base screen always sees them too.
        if (messageBox != null && messageBox.isFocused()) {
            messageBox.handleKey(key);
        }

        super.onKey(key);
    }

    /**
     * Setting state 8 on the selected slot plays its shake; the next shake is scheduled 4 to 5
     * seconds later whether or not a slot is selected.
     */
    private void triggerShake() {
        if (this.selectedIndex >= 0) {
            slots[this.selectedIndex].setState(8);
        }

        this.nextFlickTime = GameCanvas.lastFrameTime + Utils.nextInRange(4000, 5000);
    }

    /**
     * Sets a slot's speech, pushes back the shuffle timer by 3 to 5 seconds and applies the given
     * font index, 5 for class intros and 0 for pick-me lines.
     */
    private void setSlotText(int slot, String text, int layer) {
        slots[slot].chatText = text;
        this.nextShuffleTime = GameCanvas.lastFrameTime + Utils.nextInRange(3000, 5000);
        slots[slot].setFontIndex(layer);
    }

    /**
     * Builds the four slot part values: slots 0 and 3 get different entries of frameSetB, and
     * slots 1 and 2 get different entries of frameSetA.
     */
    public static short[] randomFrames() {
        short[] picks = new short[4];
        int idx = Utils.nextInt(frameSetB.length);
        picks[0] = frameSetB[idx];

        // Redraws until the value differs from the first pick; both tables hold three distinct
        // values, so a match is found quickly, but after 1000 failed draws the duplicate would be
        // kept.
        for (int attempt = 0; attempt < 1000; ++attempt) {
            idx = Utils.nextInt(frameSetB.length);
            picks[3] = frameSetB[idx];
            if (picks[3] != picks[0]) {
                break;
            }
        }

        idx = Utils.nextInt(frameSetA.length);
        picks[1] = frameSetA[idx];

        for (int attempt = 0; attempt < 1000; ++attempt) {
            idx = Utils.nextInt(frameSetA.length);
            picks[2] = frameSetA[idx];
            if (picks[2] != picks[1]) {
                break;
            }
        }

        return picks;
    }

    /**
     * Drops every static reference, including the sentinel, frame tables and effects layer;
     * cinitclone must run again before show, renderOverlay or randomFrames are used.
     */
    public static void clears() {
        leaderSprite = null;
        playerSprite = null;
        partnerSprite = null;
        sideSpriteA = null;
        sideSpriteB = null;
        slots = null;
        ballSprite = null;
        cameraFollow = false;
        selecting = false;
        showingText = false;
        confirming = false;
        battleStarted = false;
        restartPending = false;
        waitCounter = 0;
        effectsLayer = null;
        messageBox = null;
        currentEffect = null;
        dummyEffect = null;
        frameSetA = null;
        frameSetB = null;
    }
}

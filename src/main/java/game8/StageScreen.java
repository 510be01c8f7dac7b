/*
 * Runs a scripted intro and character pick in two stages, driven by update() as a state machine
 * over stage, subStage and stepCounter. Stage 0 is a cutscene in which the main fighter strikes a
 * ball off-screen; it ends on a loading text. Stage 1 rebuilds the scene with two rival fighters
 * and four slot characters, lets the player choose a slot by key or touch and enter a name, then
 * plays a scripted battle and sends a create-char confirm. The static flags selecting, dialogOpen,
 * inBattle and showingText are shared state: onPress, handleShortcut, updateWidgets and
 * drawOverlay all read them to decide what to accept and paint. show() must run first, because it
 * resets every flag and counter and builds stage 0.
 */
package game8;

import com.team.sttt2.GameCanvas;

public final class StageScreen extends GameScreen3 {

    /**
     * Every frame index is set to -1 in buildStage. This panel is the anchor passed to each
     * scriptRunner.play call, and update freezes it every frame.
     */
    private static ChatPanel heroSprite;
    private static Npc mainFighter;
    private static Npc partnerFighter;
    private static Npc leftFighter;
    private static Npc rightFighter;
    /**
     * Holds four panels, created only for stage 1. Indices 0 and 1 get factionType 3 and stand on
     * the left; indices 2 and 3 get factionType 4 and stand on the right. selectedIndex indexes
     * into this array.
     */
    private static ChatPanel[] slots;
    /**
     * Used only in stage 0. The main fighter strikes it six times, then it is sent to the right
     * edge of the camera view and the camera attaches to it.
     */
    private static Monster ball;
    /**
     * Entity cursor for the depth-merge loops in drawOverlay. It points at sentinelSprite once the
     * entity list is exhausted.
     */
    private GameEntity currentSprite;
    /**
     * When false, update pins the camera at (0, 0) instead of following a target. show() turns it
     * on.
     */
    private static boolean followCamera;
    private static boolean selecting;
    /**
     * While true, drawOverlay paints only the fill colour and the centred text, and hides the
     * script runner.
     */
    private static boolean showingText;
    /**
     * True while the name dialog is shown. In this state it receives update and widget calls, and
     * subStage 3 swaps in secondMenu and thirdMenu.
     */
    private static boolean dialogOpen;
    /**
     * Set by resetTimer. It enables player updates, overlay drawing and input, and the
     * scripted-battle branch of subStage 3.
     */
    private static boolean inBattle;
    /**
     * show() sets it; subStage 6 clears it after sending the confirm. The finish block therefore
     * runs once per show().
     */
    public static boolean finishing;
    /**
     * Frame count inside stage 0 subStage 1: the shout fires at 30, and the stage moves on at 40
     * or later once the bubble is gone.
     */
    private static int frameCounter;
    /**
     * Updated every frame, but drawn and fed touch input only while inBattle is true.
     */
    private static GameScreen overlay;
    private String text = "";
    /**
     * Stage 0 is the ball cutscene; stage 1 is the selection and battle.
     */
    private int stage;
    private int subStage;
    /**
     * Step within the current subStage. Each subStage transition resets it to 0; in stage 1
     * subStage 0 it counts frames.
     */
    private int stepCounter;
    /**
     * Phase 0 to 3 of the rivals' taunt exchange in cycleTaunts.
     */
    private int idleStep;
    /**
     * Stays -1 until subStage 3 picks a random slot. handleShortcut wraps it within 0..3, and
     * onPress, resetTimer and the arrow marker all read it.
     */
    private int selectedIndex = -1;
    /**
     * The three widgets are built with ids 0, 1 and 2, the values onPress switches on. update
     * places defaultMenu while selecting, and the other two while the dialog is open.
     */
    private UiWidget defaultMenu;
    public UiWidget secondMenu;
    public UiWidget thirdMenu;
    public static DialogBox dialog;
    /**
     * Becomes true once NetCommands.state matches the chosen slot's kind in battle, so
     * player.prepare() runs once. onPress case 1 clears it when a different kind is requested.
     */
    private boolean linked = false;
    private int spriteIndex;
    private int effectIndex;
    /**
     * Its posY is forced to 10000 before each merge loop. When entities run out, every remaining
     * layer-4 item then compares as lying above it and gets drawn.
     */
    private GameEntity sentinelSprite = new GameEntity();
    private static MapSprite currentEffect;
    /**
     * Its posY is also forced to 10000. When layer-4 items run out, every remaining entity
     * compares below it and is drawn.
     */
    private static MapSprite sentinelEffect;
    /**
     * Point the camera centres on in stage 1 when it is not following an entity. It is switched
     * between the start, rest and play points below.
     */
    private int cameraX;
    private int cameraY;
    /**
     * buildStage(1) derives these from the hero and main fighter positions. Start and rest sit 20
     * px right of the hero, 40 and 30 px above it; play sits 16 px right of and 50 px below the
     * main fighter.
     */
    private int startX;
    private int startY;
    private int playX;
    private int playY;
    private int restX;
    private int restY;
    /**
     * Deadline before another random slot may speak, pushed 3 to 5 s ahead by showSlotText. Like
     * every deadline here, it is tested as currentTime - deadline > 0.
     */
    private long pickTime;
    /**
     * The slot that attacks the player in battle. Its hp reaching 0 ends subStage 3; while it
     * lives, it holds the focus.
     */
    private GameEntity targetSprite;
    /**
     * Per-rival deadlines in moveFighters for picking a new wander target, 2 to 3 s apart.
     */
    private long leftMoveTime;
    private long rightMoveTime;
    /**
     * Next time the selected slot hops, set 4 to 5 s ahead by scheduleShake.
     */
    private long shakeTime;
    /**
     * Last slot that spoke a random line, so the same slot is not picked twice in a row.
     */
    private int lastPick;
    /**
     * Four values from pickSlotOrder, passed as the last setFrames argument of slots 0 to 3.
     */
    private short[] slotOrder;
    /**
     * Candidate pools for pickSlotOrder: pool A feeds slots 1 and 2, pool B feeds slots 0 and 3.
     * clears() nulls both, so cinitclone must run before another pickSlotOrder.
     */
    private static short[] rowPoolA;
    private static short[] rowPoolB;

    static {
        // Registers the class, then sets the statics through the same method that can restore them
        // after clears().
        Static.regClass(56);
        cinitclone();
    }

    /**
     * Gives every static its starting value. The overlay screen, the sentinel effect and both
     * pools are created fresh each call.
     */
    public static void cinitclone() {
        followCamera = false;
        selecting = false;
        showingText = false;
        dialogOpen = false;
        inBattle = false;
        finishing = false;
        frameCounter = 0;
        overlay = new GameScreen();
        sentinelEffect = new MapSprite();
        rowPoolA = new short[]{1, 45, 54};
        rowPoolB = new short[]{2, 46, 55};
    }

    @Override
    public final void show() {
        super.show();
        this.targetSprite = null;
        GameScreen4.entities.clear();
        if (GameScreen2.scriptRunner != null) {
            GameScreen2.scriptRunner.reset();
        }
        finishing = true;
        showingText = false;
        selecting = false;
        followCamera = true;
        dialogOpen = false;
        inBattle = false;
        GameScreen4.setFocus(null);
        GameScreen2.resetState();
        this.stage = 0;
        this.stepCounter = 0;
        this.subStage = 0;
        this.idleStep = 0;
        frameCounter = 0;
        buildStage(this.stage);
        dialog = new DialogBox(Strings.defaultName, GameCanvas.halfWidth - 35, GameCanvas.screenHeight - 25, 70);
        dialog.setText(Strings.defaultName);
        if (!GameScreen2.isOnline()) {
            dialog.updateWidgets();
        }
        this.defaultMenu = new UiWidget(Strings.menuEnter, 0, this);
        this.secondMenu = new UiWidget(Strings.menuNext, 1, this);
        this.thirdMenu = new UiWidget(Strings.menuBack, 2, this);
        // Clears all three menu slots so no button shows during the cutscene; subStage 3 fills
        // them later.
        this.background = null;
        this.chatEntry = null;
        this.backdrop = null;
    }

    /**
     * Creates and registers the cast. Stage 0 gets the hero anchor, main fighter, partner and
     * ball. Any other value builds stage 1: hidden rivals with 2000 hp and four hidden, inactive
     * slots with 150 hp, revealed later in subStage 1. Positions are in tile units; with tileSize
     * 16, 26 * tileSize + 5 is x = 421.
     */
    private void buildStage(int stage) {
        if (stage == 0) {
            heroSprite = new ChatPanel(0, "", (byte) 0, (byte) 0, 26 * TileMap.tileSize + 5, 18 * TileMap.tileSize - 5);
            heroSprite.setFrames((short) -1, (short) -1, (short) -1, (short) -1, (short) -1, (short) -1);
            GameScreen4.entities.add(heroSprite);
            mainFighter = new Npc(2, 1, (byte) 1, (byte) 0, (short) 0, Strings.fighterNames[0], (byte) -1, "", null, "", null, 28 * TileMap.tileSize, 19 * TileMap.tileSize, false);
            mainFighter.setFrames((short) 0, (short) 20, (short) 33, (short) 21, (short) 19, (short) 131);
            mainFighter.canAttack = false;
            mainFighter.attackTarget = new SkillSnapshot((short) 0, 20);
            mainFighter.moveSpeed = 3;
            GameScreen4.entities.add(mainFighter);
            partnerFighter = new Npc(12, 2, (byte) 2, (byte) 0, (short) 0, Strings.fighterNames[1], (byte) -1, "12,3", null, "", null, 31 * TileMap.tileSize, 15 * TileMap.tileSize, false);
            partnerFighter.setFacing(2);
            GameScreen4.entities.add(partnerFighter);
            // Main fighter, partner and ball are marked forceVisible here. Stage 1 does the same
            // for its cast at the end of the method.
            ball = Monster.create(3, (short) 9, 33 * TileMap.tileSize, 19 * TileMap.tileSize, 5, 10, (byte) -1, (short) 1, (byte) -2);
            GameScreen4.entities.add(ball);
            heroSprite.forceVisible = true;
            mainFighter.forceVisible = true;
            partnerFighter.forceVisible = true;
            ball.forceVisible = true;
            return;
        }
        heroSprite = new ChatPanel(0, "", (byte) 0, (byte) 0, 20 * TileMap.tileSize, 14 * TileMap.tileSize + 10);
        heroSprite.setFrames((short) -1, (short) -1, (short) -1, (short) -1, (short) -1, (short) -1);
        GameScreen4.entities.add(heroSprite);
        mainFighter = new Npc(0, 2, (byte) 1, (byte) 0, (short) 0, Strings.fighterNames[0], (byte) -1, "", null, "", null, 24 * TileMap.tileSize + TileMap.tileSize / 2 - 5, 15 * TileMap.tileSize, false);
        mainFighter.setFacing(0);
        mainFighter.setFrames((short) 0, (short) 20, (short) 33, (short) 21, (short) 19, (short) 131);
        mainFighter.canAttack = false;
        mainFighter.attackTarget = new SkillSnapshot((short) 0, 20);
        mainFighter.moveSpeed = 6;
        GameScreen4.entities.add(mainFighter);
        partnerFighter = new Npc(12, 3, (byte) 2, (byte) 3, (short) 0, Strings.fighterNames[1], (byte) -1, "12,3", null, "", null, 25 * TileMap.tileSize + TileMap.tileSize / 2 + 5, 15 * TileMap.tileSize, false);
        partnerFighter.setFacing(2);
        GameScreen4.entities.add(partnerFighter);
        leftFighter = new Npc(0, 4, (byte) 1, (byte) 0, (short) 0, Strings.fighterNames[2], (byte) -1, "", null, "", null, 7 * TileMap.tileSize + TileMap.tileSize / 2, 19 * TileMap.tileSize, false);
        leftFighter.setFacing(0);
        leftFighter.setFrames((short) 322, (short) 32, (short) 33, (short) 35, (short) 31, (short) 30);
        leftFighter.isVisible = false;
        leftFighter.attackTarget = new SkillSnapshot((short) 0, 20);
        leftFighter.moveSpeed = 6;
        GameScreen4.entities.add(leftFighter);
        rightFighter = new Npc(0, 5, (byte) 1, (byte) 0, (short) 0, Strings.fighterNames[3], (byte) -1, "", null, "", null, 42 * TileMap.tileSize + TileMap.tileSize / 2, 19 * TileMap.tileSize, false);
        rightFighter.setFacing(2);
        rightFighter.setFrames((short) 323, (short) 38, (short) 39, (short) 41, (short) 37, (short) 36);
        rightFighter.isVisible = false;
        rightFighter.attackTarget = new SkillSnapshot((short) 2, 20);
        rightFighter.moveSpeed = 6;
        GameScreen4.entities.add(rightFighter);
        // Each slot gets the shared frame indices for its side, plus the value from pickSlotOrder
        // in the last position. Left slots face 0, right slots face 2.
        slots = new ChatPanel[4];
        this.slotOrder = pickSlotOrder();
        slots[0] = new ChatPanel(7, "", (byte) 2, (byte) 0, 1 * TileMap.tileSize + TileMap.tileSize / 2, 22 * TileMap.tileSize);
        slots[0].setFrames((short) 0, (short) 57, (short) 49, (short) 52, (short) 56, this.slotOrder[0]);
        slots[0].setFacing(0);
        slots[0].attackTarget = new SkillSnapshot((short) 1, 100);
        GameScreen4.entities.add(slots[0]);
        slots[1] = new ChatPanel(6, "", (byte) 1, (byte) 0, 3 * TileMap.tileSize + TileMap.tileSize / 2, 22 * TileMap.tileSize);
        slots[1].setFrames((short) 0, (short) 57, (short) 49, (short) 50, (short) 56, this.slotOrder[1]);
        slots[1].setFacing(0);
        slots[1].attackTarget = new SkillSnapshot((short) 0, 20);
        GameScreen4.entities.add(slots[1]);
        slots[2] = new ChatPanel(8, "", (byte) 3, (byte) 0, 46 * TileMap.tileSize + TileMap.tileSize / 2, 22 * TileMap.tileSize);
        slots[2].setFrames((short) 0, (short) 183, (short) 178, (short) 59, (short) 182, this.slotOrder[2]);
        slots[2].setFacing(2);
        slots[2].attackTarget = new SkillSnapshot((short) 2, 20);
        GameScreen4.entities.add(slots[2]);
        slots[3] = new ChatPanel(9, "", (byte) 4, (byte) 0, 48 * TileMap.tileSize + TileMap.tileSize / 2, 22 * TileMap.tileSize);
        slots[3].setFrames((short) 0, (short) 183, (short) 178, (short) 61, (short) 182, this.slotOrder[3]);
        slots[3].setFacing(2);
        slots[3].attackTarget = new SkillSnapshot((short) 3, 100);
        GameScreen4.entities.add(slots[3]);
        // Hides and deactivates all four slots. subStage 1 later makes them visible.
        for (int i = 0; i < slots.length; i++) {
            slots[i].isVisible = false;
            slots[i].isActive = false;
            slots[i].maxHp = 150;
            slots[i].hp = 150;
            if (i < 2) {
                slots[i].factionType = 3;
            } else {
                slots[i].factionType = 4;
            }
            slots[i].forceVisible = true;
        }
        heroSprite.forceVisible = true;
        mainFighter.forceVisible = true;
        partnerFighter.forceVisible = true;
        leftFighter.forceVisible = true;
        rightFighter.forceVisible = true;
        leftFighter.maxHp = 2000;
        leftFighter.hp = 2000;
        rightFighter.maxHp = 2000;
        rightFighter.hp = 2000;
        // Camera points come from the stage 1 spawn positions. With tileSize 16 the hero stands at
        // (320, 234), so rest is (340, 204) and start is (340, 194).
        this.restX = heroSprite.posX + 20;
        this.restY = heroSprite.posY - 30;
        this.startX = heroSprite.posX + 20;
        this.startY = heroSprite.posY - 40;
        this.playX = mainFighter.posX + 16;
        this.playY = mainFighter.posY + 50;
    }

    @Override
    public final void onPress(int i, int i2) {
        switch (i) {
            case 0: // CreateChar commandPointer
                GameScreen2.log("CreateChar commandPointer 0");
                // Acts only when this screen is active. Selection stops, the dialog closes and
                // dialog text 7 plays; once it is ready, subStage 3 opens the name dialog.
                if (GameScreen2.activeScreen == this) {
                    this.background = null;
                    selecting = false;
                    GameScreen2.scriptRunner.play(Strings.dialogTexts[7], heroSprite, true);
                    if (dialog != null) {
                        dialog.close();
                    }
                    this.cameraX = this.startX;
                    this.cameraY = this.startY;
                    break;
                } else {
                    break;
                }
            case 1: // CreateChar
                // Ignores an empty name. Otherwise it connects, sends the lowercased name with the
                // slot kind, and clears the message.
                if (dialog != null && dialog.getText().length() > 0) {
                    GameScreen2.connectServer();
                    if (dialog != null) {
                        dialog.confirmed = false;
                        NetCommands.getInstance().sendCreateChar(dialog.getText().toLowerCase(), slots[this.selectedIndex].kind);
                    }
                    // If the server state does not match the chosen kind, skill data for that kind
                    // is requested. The battle branch then waits for the match before calling
                    // player.prepare().
                    if (NetCommands.state != slots[this.selectedIndex].kind) {
                        this.linked = false;
                        NetCommands.getInstance().sendGetSkillData(slots[this.selectedIndex].kind);
                    }
                    GameScreen2.showMessage(Strings.clearMsg, false);
                    break;
                }
                break;
            case 2:
                // Goes back from the name dialog to selection. Dialog 6 replays and the selected
                // slot repeats its intro line.
                dialogOpen = false;
                selecting = true;
                GameScreen2.scriptRunner.play(Strings.dialogTexts[6], heroSprite, true);
                showSlotText(this.selectedIndex, Strings.slotIntroTexts[this.selectedIndex], 5);
                this.cameraX = this.playX;
                this.cameraY = this.playY;
                break;
        }
        super.onPress(i, i2);
    }

    @Override
    public final void resetTimer() {
        this.chatEntry = null;
        this.backdrop = null;
        this.background = null;
        selecting = false;
        dialogOpen = false;
        inBattle = true;
        GameScreen4.player = new Player(1, "", (byte) 0, (byte) 0, 10 * TileMap.tileSize, 18 * TileMap.tileSize);
        GameEntity.initFrom(dialog.getText().toLowerCase(), GameScreen4.player, slots[this.selectedIndex]);
        GameScreen4.player.kind = slots[this.selectedIndex].kind;
        GameScreen4.player.maxHp = 1000;
        GameScreen4.player.hp = 1000;
        GameScreen4.attachTo(slots[this.selectedIndex]);
        slots[this.selectedIndex].isDeadState = true;
        GameScreen4.entities.add(GameScreen4.player);
    }

    /**
     * Draws every in-view item of one map item list. It uses the static currentEffect as its
     * cursor.
     */
    private static void drawLayer(ScaledGraphics g, int layer) {
        for (int effectIndex = 0; effectIndex < TileMap.mapItemLists[layer].size(); effectIndex++) {
            currentEffect = (MapSprite) TileMap.mapItemLists[layer].get(effectIndex);
            if (currentEffect.isInView()) {
                currentEffect.drawOverlay(g);
            }
        }
    }

    @Override
    public final void drawOverlay(ScaledGraphics g) {
        try {
            g.setColor(-15463396);
            g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            if (showingText) {
                Font.drawer.drawString(g, this.text, GameCanvas.halfWidth, GameCanvas.halfHeight, 2);
                if (GameScreen2.scriptRunner != null) {
                    GameScreen2.scriptRunner.visible = false;
                }
            } else {
                if (GameScreen2.scriptRunner != null) {
                    GameScreen2.scriptRunner.visible = true;
                }
                // Shifts drawing by the camera position held in leftMenu, so world coordinates map
                // onto the screen.
                g.translate(-leftMenu.posX, -leftMenu.posY);
                SceneBackground.paintFront(g);
                drawLayer(g, 0);
                drawLayer(g, 1);
                drawLayer(g, 2);
                GameScreen2.menuScreen.render(g, false);
                GameScreen2.menuScreen.drawOverlay(g);
                drawLayer(g, 3);
                SpriteGroups.groundLayer.drawAll(g);
                // entities and layer-4 items are merged by y so that nearer ones are drawn on top
                try {
                    this.spriteIndex = 0;
                    this.effectIndex = 0;
                    this.sentinelSprite.posY = 10000;
                    sentinelEffect.posY = 10000;
                    // Two-list merge with one sentinel per list. With tileSize 16, an entity at y
                    // 100 and an item at y 80 give 100 >= 96, so the item is drawn first. An
                    // entity at y 90 is drawn before that item.
                    while (this.spriteIndex < GameScreen4.entities.size() || this.effectIndex < TileMap.mapItemLists[4].size()) {
                        this.currentSprite = this.sentinelSprite;
                        currentEffect = sentinelEffect;
                        if (this.spriteIndex < GameScreen4.entities.size()) {
                            this.currentSprite = (GameEntity) GameScreen4.entities.get(this.spriteIndex);
                        }
                        if (this.effectIndex < TileMap.mapItemLists[4].size()) {
                            currentEffect = (MapSprite) TileMap.mapItemLists[4].get(this.effectIndex);
                        }
                        if (currentEffect != null && this.currentSprite.posY >= currentEffect.posY + TileMap.tileSize) {
                            if (currentEffect.isInView()) {
                                currentEffect.drawOverlay(g);
                            }
                            this.effectIndex++;
                            continue;
                        }
                        if (this.currentSprite.isVisible) {
                            this.currentSprite.drawShadow(g);
                            this.currentSprite.drawBody(g);
                            this.currentSprite.drawLabel(g);
                        }
                        this.spriteIndex++;
                        // A null list entry advances both cursors, so the loop does not stall on
                        // it.
                        if (currentEffect == null) {
                            this.effectIndex++;
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                SpriteGroups.enemies.drawAll(g);
                SpriteGroups.players.drawAll(g);
                // Same walk as above, but it only skips items and draws name bubbles and floating
                // texts, so all text lands above every body and group sprite.
                try {
                    this.spriteIndex = 0;
                    this.effectIndex = 0;
                    this.sentinelSprite.posY = 10000;
                    sentinelEffect.posY = 10000;
                    while (this.spriteIndex < GameScreen4.entities.size() || this.effectIndex < TileMap.mapItemLists[4].size()) {
                        this.currentSprite = this.sentinelSprite;
                        currentEffect = sentinelEffect;
                        if (this.spriteIndex < GameScreen4.entities.size()) {
                            this.currentSprite = (GameEntity) GameScreen4.entities.get(this.spriteIndex);
                        }
                        if (this.effectIndex < TileMap.mapItemLists[4].size()) {
                            currentEffect = (MapSprite) TileMap.mapItemLists[4].get(this.effectIndex);
                        }
                        if (currentEffect != null && this.currentSprite.posY >= currentEffect.posY + TileMap.tileSize) {
                            this.effectIndex++;
                            continue;
                        }
                        if (this.currentSprite.nameBubble != null && this.currentSprite.nameBubble.content != null) {
                            this.currentSprite.nameBubble.drawOverlay(g);
                        }
                        if (this.currentSprite.floatingText != null && this.currentSprite.floatingText.content != null) {
                            this.currentSprite.floatingText.drawOverlay(g);
                        }
                        this.spriteIndex++;
                        if (currentEffect == null) {
                            this.effectIndex++;
                        }
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                if (inBattle) {
                    overlay.drawOverlay(g);
                }
                // Bobbing marker over the selected slot, shown while choosing or naming and hidden
                // while that slot speaks. frameCount % 6 + 5 gives 5..10, so it sits 35 to 30 px
                // above the slot.
                if ((selecting || dialogOpen) && this.stage == 1 && slots[this.selectedIndex] != null && slots[this.selectedIndex].nameBubble == null) {
                    int i3 = (GameScreen2.frameCount % 6) + 5;
                    int srcY = slots[this.selectedIndex].facingDir == 0 ? 40 : 36;
                    int srcX = slots[this.selectedIndex].facingDir == 0 ? 0 : 2;
                    g.drawRegion(HudRenderer.barImage, 0, 0, 15, 15, srcX, slots[this.selectedIndex].posX, (slots[this.selectedIndex].posY - 40) + i3, srcY);
                }
                GameScreen2.drawOverlay(g);
                if (dialogOpen) {
                    dialog.drawOverlay(g);
                }
                super.drawOverlay(g);
            }
        } catch (Exception e4) {
            e4.printStackTrace();
        }
    }

    @Override
    public final void update() {
        try {
            for (int i = 0; i < GameScreen4.entities.size(); i++) {
                GameEntity fighter = (GameEntity) GameScreen4.entities.get(i);
                // An invincible entity counts up hairStyle each frame; at 5 it gets hasBuff and is
                // removed on the following frame. From 0 that is five counting frames, then
                // removal.
                if (fighter.isInvincible && !fighter.hasBuff) {
                    fighter.hairStyle++;
                    if (fighter.hairStyle >= 5) {
                        fighter.hasBuff = true;
                    }
                } else if (fighter == null || fighter.hasBuff) {
                    GameScreen4.entities.removeAt(i);
                    i--;
                } else {
                    // The local player is only updated once the battle has started.
                    if (!fighter.isLocalPlayer || inBattle) {
                        fighter.update();
                    }
                    // labelY is set before sortByDepth. The player gets posY + 1, so its value
                    // differs from an entity on the same row.
                    if (fighter == GameScreen4.player) {
                        fighter.labelY = fighter.posY + 1;
                    } else {
                        fighter.labelY = fighter.posY;
                    }
                }
            }
            MathUtil.sortByDepth(GameScreen4.entities);
            GameScreen2.scriptRunner.update();
            SpriteGroups.updateAll();
            overlay.update();
            // Each target is offset by half the screen so that the chosen point ends up centred.
            if (followCamera) {
                if (this.stage == 0) {
                    leftMenu.setTarget(partnerFighter.posX - GameCanvas.halfWidth, partnerFighter.posY - GameCanvas.halfHeight);
                } else if (this.stage == 1) {
                    if (inBattle) {
                        // In battle, subStage 3 follows the player, and subStages up to 4 (step 0
                        // or 1) use the camera point. Later steps and subStages follow the main
                        // fighter as he fights.
                        if (this.subStage <= 4 && (this.subStage != 4 || this.stepCounter <= 1)) {
                            if (this.subStage == 3) {
                                leftMenu.setTarget(GameScreen4.player.posX - GameCanvas.halfWidth, GameScreen4.player.posY - GameCanvas.halfHeight);
                            } else {
                                leftMenu.setTarget(this.cameraX - GameCanvas.halfWidth, this.cameraY - GameCanvas.halfHeight);
                            }
                        } else {
                            leftMenu.setTarget(mainFighter.posX - GameCanvas.halfWidth, mainFighter.posY - GameCanvas.halfHeight);
                        }
                    } else {
                        leftMenu.setTarget(this.cameraX - GameCanvas.halfWidth, this.cameraY - GameCanvas.halfHeight);
                    }
                }
            } else {
                leftMenu.setPosition(0, 0);
            }
            leftMenu.step();
            GameScreen2.menuScreen.updateBlink();
            if (heroSprite != null) {
                heroSprite.isFrozen = true;
            }
            if (GameScreen4.player != null) {
                GameScreen4.player.isLocked = true;
            }
            if (this.stage == 0) {
                dialogOpen = false;
                GameEntity.approach(mainFighter, partnerFighter);
                // Plays dialog 0 once, then walks the main fighter until the script is ready.
                // Dialog 1 then plays, and his target is set 20 px left of the ball's spawn.
                if (this.subStage == 0) {
                    mainFighter.chaseTarget = null;
                    if (this.stepCounter == 0) {
                        GameScreen2.scriptRunner.play(Strings.dialogTexts[0], heroSprite, true);
                        this.stepCounter = 1;
                    }
                    if (this.stepCounter == 1) {
                        mainFighter.moveTo(mainFighter.spawnX, 15);
                        if (GameScreen2.scriptRunner.isReady) {
                            GameScreen2.scriptRunner.play(Strings.dialogTexts[1], heroSprite, true);
                            mainFighter.targetX = ball.spawnX - 20;
                            this.subStage = 1;
                            this.stepCounter = 0;
                        }
                    }
                } else if (this.subStage == 1) {
                    // The walk and the 30/40 frame shout only advance while the script is ready.
                    if (GameScreen2.scriptRunner.isReady) {
                        mainFighter.stepMove();
                        GameEntity.approach(ball, mainFighter);
                        if (this.stepCounter == 0) {
                            frameCounter++;
                            if (frameCounter == 30) {
                                mainFighter.pendingChat = Strings.shoutTexts[3];
                            }
                            if (frameCounter >= 40 && mainFighter.nameBubble == null) {
                                frameCounter = 0;
                                this.stepCounter = 1;
                            }
                        }
                    }
                    // Three distance thresholds, each tighter than the last. With tileSize 16 and
                    // targetX 500 they trigger past x 420, 452 and 468. The first stops the script
                    // and sends the ball back toward its spawn.
                    if (this.stepCounter == 1 && mainFighter.posX > mainFighter.targetX - (5 * TileMap.tileSize)) {
                        GameScreen2.scriptRunner.stop();
                        GameEntity.approach(mainFighter, ball);
                        ball.targetX = ball.spawnX;
                        this.stepCounter = 2;
                    }
                    if (this.stepCounter == 2 && mainFighter.posX > mainFighter.targetX - (3 * TileMap.tileSize)) {
                        this.stepCounter = 3;
                    }
                    if (this.stepCounter == 3 && mainFighter.posX > mainFighter.targetX - (2 * TileMap.tileSize)) {
                        this.stepCounter = 0;
                        this.subStage = 2;
                    }
                } else if (this.subStage == 2) {
                    // Each side walks until within 10 px (fighter) or 5 px (ball) of its target,
                    // then stops. The fighter is then allowed to attack, and the ball freezes.
                    GameEntity.approach(ball, mainFighter);
                    GameEntity.approach(mainFighter, ball);
                    if (MathUtil.abs(mainFighter.posX - mainFighter.targetX) > 10) {
                        mainFighter.stepMove();
                    } else {
                        mainFighter.velX = 0;
                        mainFighter.canAttack = true;
                    }
                    if (MathUtil.abs(ball.posX - ball.targetX) > 5) {
                        ball.stepMove();
                    } else {
                        ball.velX = 0;
                        ball.isFrozen = true;
                    }
                    // One strike each time the fighter's action state returns to 0. The sixth
                    // strike releases the ball.
                    if (mainFighter.actionState == 0) {
                        mainFighter.strike(ball, 0, 15, false);
                        this.stepCounter++;
                        if (this.stepCounter == 6) {
                            this.stepCounter = 0;
                            ball.isFrozen = false;
                            this.subStage = 3;
                        }
                    }
                } else if (this.subStage == 3) {
                    // Sends the ball, fast and blocked, to the right edge of the current view.
                    // Once there, the camera attaches to it and frames are counted: lines at 20
                    // and 40, and the switch to stage 1 with loading text at 100.
                    ball.targetX = leftMenu.posX + GameCanvas.screenWidth;
                    ball.moveSpeed = 8;
                    ball.isMoveBlocked = true;
                    if (MathUtil.abs(ball.posX - ball.targetX) > 10) {
                        ball.stepMove();
                    } else {
                        GameScreen4.attachTo(ball);
                        this.stepCounter++;
                        if (this.stepCounter == 20) {
                            GameEntity.approach(partnerFighter, mainFighter);
                            mainFighter.pendingChat = Strings.shoutTexts[0];
                        }
                        if (this.stepCounter == 40) {
                            partnerFighter.pendingChat = Strings.dialogTexts[2];
                            GameScreen2.scriptRunner.play(Strings.sceneTexts[0], heroSprite, true);
                        }
                        if (this.stepCounter == 100) {
                            this.stepCounter = 0;
                            this.stage = 1;
                            this.subStage = 0;
                            showingText = true;
                            this.text = Strings.loadingText;
                        }
                    }
                }
            } else if (this.stage == 1) {
                // Keeps focus on the battle opponent once one is chosen.
                if (this.targetSprite != null) {
                    GameScreen4.setFocus(this.targetSprite);
                }
                if (this.subStage == 0) {
                    this.stepCounter++;
                    // Teardown at frame 20 and rebuild at frame 30 give the loading text time to
                    // show; the counter holds at frame 30 until the menu screen is no longer busy.
                    if (this.stepCounter == 20) {
                        // Clears entities, script and map items before the rebuild at frame 30.
                        GameScreen4.reset();
                        GameScreen2.scriptRunner.reset();
                        TileMap.clearItemLists();
                        GameScreen2.menuScreen.onPress(32, -1, (byte) 0);
                        SceneBackground.tick(10, 0);
                    }
                    if (this.stepCounter == 30) {
                        if (GameScreen2.menuScreen.busy) {
                            this.stepCounter--;
                        } else {
                            buildStage(1);
                            showingText = false;
                        }
                    }
                    // After frame 50 the camera moves to the rest point and dialog 3 plays.
                    if (this.stepCounter > 50) {
                        this.stepCounter = 0;
                        this.subStage = 1;
                        this.cameraX = this.restX;
                        this.cameraY = this.restY;
                        GameScreen2.scriptRunner.play(Strings.dialogTexts[3], heroSprite, true);
                    }
                } else if (this.subStage == 1) {
                    // Once dialog 3 finishes, dialog 4 plays and the rivals and slots are
                    // revealed. Each is given a target near the centre. Each rival's spawnX is
                    // overwritten with its target, so moveFighters later wanders around these new
                    // positions.
                    if (this.stepCounter == 0 && GameScreen2.scriptRunner.isReady) {
                        GameScreen2.scriptRunner.play(Strings.dialogTexts[4], heroSprite, true);
                        leftFighter.isVisible = true;
                        rightFighter.isVisible = true;
                        for (int i = 0; i < slots.length; i++) {
                            slots[i].isVisible = true;
                        }
                        leftFighter.targetX = 22 * TileMap.tileSize + TileMap.tileSize / 2;
                        leftFighter.spawnX = leftFighter.targetX;
                        rightFighter.targetX = 27 * TileMap.tileSize + TileMap.tileSize / 2;
                        rightFighter.spawnX = rightFighter.targetX;
                        slots[0].targetX = 19 * TileMap.tileSize + TileMap.tileSize / 2;
                        slots[1].targetX = 21 * TileMap.tileSize + TileMap.tileSize / 2;
                        slots[2].targetX = 28 * TileMap.tileSize + TileMap.tileSize / 2;
                        slots[3].targetX = 30 * TileMap.tileSize + TileMap.tileSize / 2;
                        this.stepCounter = 1;
                    }
                    // Steps 1 to 5 are an exchange of lines. Each waits for the previous speaker's
                    // bubble to clear, and the main fighter and partner turn toward whoever speaks
                    // next (facing 2 for the left rival, 0 for the right).
                    if (this.stepCounter > 0 && GameScreen2.scriptRunner.isReady) {
                        this.cameraX = this.playX;
                        this.cameraY = this.playY;
                        leftFighter.stepMove();
                        rightFighter.stepMove();
                        for (int i = 0; i < slots.length; i++) {
                            slots[i].stepMove();
                        }
                        if (this.stepCounter == 1) {
                            if (leftFighter.posX == leftFighter.targetX && rightFighter.posX == rightFighter.targetX) {
                                leftFighter.pendingChat = Strings.leftTexts[0];
                                partnerFighter.setFacing(2);
                                mainFighter.setFacing(2);
                                this.stepCounter = 2;
                            }
                        } else if (this.stepCounter == 2) {
                            if (leftFighter.nameBubble == null) {
                                rightFighter.pendingChat = Strings.rightTexts[0];
                                partnerFighter.setFacing(0);
                                mainFighter.setFacing(0);
                                this.stepCounter = 3;
                            }
                        } else if (this.stepCounter == 3) {
                            if (rightFighter.nameBubble == null) {
                                leftFighter.pendingChat = Strings.leftTexts[1];
                                partnerFighter.setFacing(2);
                                mainFighter.setFacing(2);
                                this.stepCounter = 4;
                            }
                        } else if (this.stepCounter == 4) {
                            if (leftFighter.nameBubble == null) {
                                rightFighter.pendingChat = Strings.rightTexts[1];
                                partnerFighter.setFacing(0);
                                mainFighter.setFacing(0);
                                this.stepCounter = 5;
                            }
                        } else if (this.stepCounter == 5) {
                            if (rightFighter.nameBubble == null) {
                                GameScreen2.scriptRunner.play(Strings.dialogTexts[5], heroSprite, true);
                                partnerFighter.setFacing(2);
                                mainFighter.setFacing(0);
                                this.stepCounter = 6;
                                this.cameraX = this.startX;
                                this.cameraY = this.startY;
                            }
                        } else if (this.stepCounter == 6 && GameScreen2.scriptRunner.isReady) {
                            this.cameraX = this.playX;
                            this.cameraY = this.playY - 40;
                            partnerFighter.pendingChat = Strings.sceneTexts[1];
                            this.subStage = 2;
                            this.stepCounter = 0;
                        }
                    }
                } else if (this.subStage == 2) {
                    // The rivals taunt for at least 80 frames and until the partner's bubble is
                    // gone. Then dialog 6 opens selection.
                    if (this.stepCounter >= 0) {
                        cycleTaunts();
                        this.stepCounter++;
                        if (partnerFighter.nameBubble == null && this.stepCounter >= 80) {
                            this.cameraX = this.startX;
                            this.cameraY = this.startY;
                            GameScreen2.scriptRunner.play(Strings.dialogTexts[6], heroSprite, true);
                            this.stepCounter = 0;
                            this.subStage = 3;
                        }
                    }
                } else if (this.subStage == 3) {
                    cycleTaunts();
                    // Before the battle, the menu slots follow the flags: defaultMenu while a slot
                    // is selected, and the two dialog menus while naming.
                    if (!inBattle) {
                        if (selecting) {
                            if (this.selectedIndex >= 0) {
                                this.background = this.defaultMenu;
                            } else {
                                this.background = null;
                            }
                            this.chatEntry = null;
                            this.backdrop = null;
                        }
                        if (dialogOpen) {
                            this.background = null;
                            this.chatEntry = this.secondMenu;
                            this.backdrop = this.thirdMenu;
                        }
                        // On entering, a random slot is selected and gives its intro line.
                        // Selection then stays open until onPress id 0 ends it.
                        if (this.stepCounter == 0 && GameScreen2.scriptRunner.isReady) {
                            this.cameraX = this.playX;
                            this.cameraY = this.playY;
                            selecting = true;
                            dialogOpen = false;
                            this.stepCounter = 1;
                            this.selectedIndex = (byte) MathUtil.random(slots.length);
                            showSlotText(this.selectedIndex, Strings.slotIntroTexts[this.selectedIndex], 5);
                        }
                        if (this.stepCounter == 1) {
                            // Opens the name dialog only after selection has ended and the confirm
                            // script (dialog 7) has finished.
                            if (!selecting && !dialogOpen && GameScreen2.scriptRunner.isReady) {
                                this.cameraX = this.playX;
                                this.cameraY = this.playY;
                                dialogOpen = true;
                            }
                            // While the selected slot is silent and pickTime has passed, a random
                            // other slot says a random line. A draw that hits the selected slot or
                            // lastPick says nothing, and a new draw is made next frame.
                            if (selecting && !dialogOpen && slots[this.selectedIndex].nameBubble == null && GameScreen2.currentTime - this.pickTime > 0) {
                                byte rnd = (byte) MathUtil.random(slots.length);
                                int rnd2 = MathUtil.random(Strings.randomSlotNames.length);
                                if (!(rnd == this.selectedIndex || this.lastPick == rnd)) {
                                    this.lastPick = rnd;
                                    showSlotText(rnd, Strings.randomSlotNames[rnd2], 0);
                                }
                            }
                        }
                        if (GameScreen2.currentTime - this.shakeTime > 0) {
                            scheduleShake();
                        }
                    } else if (inBattle) {
                        // Waits until the server state matches the chosen kind, then prepares the
                        // player once.
                        if (!this.linked && NetCommands.state == slots[this.selectedIndex].kind) {
                            GameScreen4.player.prepare();
                            this.linked = true;
                        }
                        GameScreen4.player.moveSpeed = GameScreen4.player.computeSpeed();
                        // Opposite slots pair up (0 with 3, 1 with 2). The slot opposite the
                        // chosen one attacks the player and becomes the target; the other pair
                        // fights each other.
                        if (this.selectedIndex == 0) {
                            this.targetSprite = slots[3];
                            slots[1].strike(slots[2], 30, 9, true);
                            slots[2].strike(slots[1], 40, 9, true);
                            slots[3].strike(GameScreen4.player, 60, 9, false);
                        } else if (this.selectedIndex == 1) {
                            slots[0].strike(slots[3], 30, 9, true);
                            this.targetSprite = slots[2];
                            slots[2].strike(GameScreen4.player, 40, 9, false);
                            slots[3].strike(slots[0], 60, 9, true);
                        } else if (this.selectedIndex == 2) {
                            slots[0].strike(slots[3], 30, 9, true);
                            slots[1].strike(GameScreen4.player, 40, 9, true);
                            this.targetSprite = slots[1];
                            slots[3].strike(slots[0], 60, 9, false);
                        } else if (this.selectedIndex == 3) {
                            slots[0].strike(GameScreen4.player, 30, 9, false);
                            slots[1].strike(slots[2], 40, 9, true);
                            slots[2].strike(slots[1], 60, 9, true);
                            this.targetSprite = slots[0];
                        }
                        if (this.targetSprite != null) {
                            GameScreen4.setFocus(this.targetSprite);
                        }
                    }
                    // The opponent's death ends the player's fight and starts the scripted finale.
                    if (this.targetSprite != null) {
                        if (this.targetSprite.hp <= 0) {
                            this.targetSprite.die();
                            this.subStage = 4;
                            this.stepCounter = 0;
                        } else {
                            GameScreen4.focusTarget = this.targetSprite;
                        }
                    }
                } else if (this.subStage == 4) {
                    // Freezes the rivals, clears their bubbles and gives the partner a line. The
                    // step waits until that line has turned into a visible bubble.
                    if (this.stepCounter == 0) {
                        this.cameraX = this.playX;
                        this.cameraY = this.playY - 40;
                        GameScreen.enabled = false;
                        leftFighter.velX = 0;
                        if (leftFighter.nameBubble != null) {
                            leftFighter.nameBubble = null;
                        }
                        rightFighter.velX = 0;
                        if (rightFighter.nameBubble != null) {
                            rightFighter.nameBubble = null;
                        }
                        partnerFighter.pendingChat = Strings.sceneTexts[2];
                        if (partnerFighter.nameBubble != null) {
                            this.stepCounter = 1;
                        }
                    }
                    // Once the partner's bubble is gone, the rivals back away: left 10 px left and
                    // right 10 px right of spawn, 20 px apart in total.
                    if (this.stepCounter == 1) {
                        if (partnerFighter.nameBubble == null) {
                            leftFighter.targetX = leftFighter.spawnX - 10;
                            rightFighter.targetX = rightFighter.spawnX + 10;
                            this.stepCounter = 2;
                        }
                    }
                    if (this.stepCounter == 2) {
                        leftFighter.stepMove();
                        rightFighter.stepMove();
                        GameEntity.approach(leftFighter, rightFighter);
                        GameEntity.approach(rightFighter, leftFighter);
                        // When both have arrived, the main fighter shouts and heads 10 px right of
                        // the left rival. The step waits for his bubble to appear.
                        if (leftFighter.posX == leftFighter.targetX && rightFighter.posX == rightFighter.targetX) {
                            mainFighter.pendingChat = Strings.shoutTexts[1];
                            mainFighter.targetX = leftFighter.posX + 10;
                            if (mainFighter.nameBubble != null) {
                                this.stepCounter = 3;
                            }
                        }
                    }
                    // He walks while his bubble shows. When it clears, both rivals react and he is
                    // allowed to attack.
                    if (this.stepCounter == 3) {
                        if (mainFighter.nameBubble == null) {
                            mainFighter.posY++;
                            leftFighter.pendingChat = "?!?";
                            rightFighter.pendingChat = "?!?";
                            mainFighter.canAttack = true;
                            mainFighter.isAiming = true;
                            this.stepCounter = 4;
                        } else {
                            mainFighter.stepMove();
                        }
                    }
                    // The rivals keep fighting each other while the main fighter strikes the left
                    // one, then the right one. With both down, the scene moves to the slots.
                    if (this.stepCounter >= 4) {
                        moveFighters(2000);
                        if (!leftFighter.isDeadState) {
                            mainFighter.strike(leftFighter, 0, 400, true);
                        } else if (!rightFighter.isDeadState) {
                            mainFighter.strike(rightFighter, 0, 400, true);
                        } else {
                            mainFighter.posY++;
                            mainFighter.isAiming = true;
                            this.subStage = 5;
                            this.stepCounter = 0;
                        }
                    }
                } else if (this.subStage == 5) {
                    // The main fighter strikes every slot still standing, including only those not
                    // marked dead. The slot the player took over was already marked dead by
                    // resetTimer.
                    for (int i2 = 0; i2 < slots.length; i2++) {
                        if (!slots[i2].isDeadState) {
                            mainFighter.strike(slots[i2], 0, 200, true);
                        }
                    }
                    if (slots[0].isDeadState && slots[1].isDeadState && slots[2].isDeadState && slots[3].isDeadState) {
                        if (!GameScreen4.player.isDeadState) {
                            this.stepCounter++;
                            // The player is forced dead after at most 100 frames, or earlier if hp
                            // runs out.
                            if (this.stepCounter > 100 || GameScreen4.player.hp <= 0) {
                                GameScreen4.player.isDeadState = true;
                            }
                            mainFighter.strike(GameScreen4.player, 0, 500, true);
                            if (GameScreen2.currentTime - this.pickTime > 0) {
                                mainFighter.pendingChat = Strings.shoutTexts[4];
                            }
                            this.pickTime = GameScreen2.currentTime + MathUtil.randomRange(3000, 5000);
                        } else {
                            mainFighter.stop();
                            mainFighter.pendingChat = Strings.shoutTexts[2];
                            this.subStage = 6;
                            this.stepCounter = 0;
                        }
                    }
                } else if (this.subStage == 6) {
                    // Connects every frame. When finishing is still set and the main fighter's
                    // bubble has cleared, it shows text, revives and clears the player, resets
                    // entities, opens the screen and sends the confirm. Clearing finishing keeps
                    // this to one pass.
                    this.stepCounter++;
                    GameScreen2.connectServer();
                    if (finishing && mainFighter.nameBubble == null) {
                        showingText = true;
                        GameScreen2.scriptRunner.reset();
                        GameScreen4.player.isDeadState = false;
                        GameScreen4.player.effects.clear();
                        GameScreen4.player.moveSpeed = GameScreen4.player.computeSpeed();
                        GameScreen4.reset();
                        GameScreen.setOpen(true);
                        NetCommands.getInstance().sendCreateCharConfirm();
                        finishing = false;
                    }
                }
            }
            if (dialogOpen && dialog != null) {
                dialog.update();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each living rival draws a new target near its spawnX every 2 to 3 s. A rival standing
     * exactly on its target strikes the other rival; otherwise it steps toward the target.
     */
    private void moveFighters(int timeout) {
        if (!leftFighter.isDeadState) {
            if (GameScreen2.currentTime - this.leftMoveTime > 0) {
                leftFighter.targetX = leftFighter.spawnX + MathUtil.randomOffset(20, 32);
                this.leftMoveTime = GameScreen2.currentTime + MathUtil.randomRange(2000, 3000);
            }
            if (leftFighter.targetX == leftFighter.posX) {
                leftFighter.strike(rightFighter, 0, 15, false);
            } else {
                leftFighter.stepMove();
            }
        }
        if (!rightFighter.isDeadState) {
            if (GameScreen2.currentTime - this.rightMoveTime > 0) {
                rightFighter.targetX = rightFighter.spawnX + MathUtil.randomOffset(20, 32);
                this.rightMoveTime = GameScreen2.currentTime + MathUtil.randomRange(2000, 3000);
            }
            if (rightFighter.targetX == rightFighter.posX) {
                rightFighter.strike(leftFighter, 15, 15, false);
                return;
            }
            rightFighter.stepMove();
        }
    }

    /**
     * Keeps the rivals wandering, with the right one facing the left. A four-phase loop alternates
     * their taunts: right speaks, wait for its bubble to clear, left speaks, wait for its bubble
     * to clear, repeat.
     */
    private void cycleTaunts() {
        moveFighters(2000);
        GameEntity.face(rightFighter, leftFighter);
        if (this.idleStep == 0) {
            int rnd = MathUtil.random(Strings.taunts.length);
            rightFighter.pendingChat = Strings.taunts[rnd];
            this.idleStep = 1;
            return;
        }
        if (this.idleStep == 1) {
            if (rightFighter.nameBubble == null) {
                this.idleStep = 2;
                return;
            }
        } else {
            if (this.idleStep == 2) {
                int rnd2 = MathUtil.random(Strings.taunts.length);
                leftFighter.pendingChat = Strings.taunts[rnd2];
                this.idleStep = 3;
                return;
            }
            if (this.idleStep == 3 && leftFighter.nameBubble == null) {
                this.idleStep = 0;
            }
        }
    }

    @Override
    public final void handleShortcut() {
        super.handleShortcut();
        boolean refresh = false;
        if (selecting) {
            if (GameScreen2.isKeyPressed(2)) {
                this.selectedIndex--;
                if (this.selectedIndex < 0) {
                    this.selectedIndex = 3;
                }
                refresh = true;
                GameScreen2.consumeKey(2);
            } else if (GameScreen2.isKeyPressed(0)) {
                this.selectedIndex++;
                if (this.selectedIndex > 3) {
                    this.selectedIndex = 0;
                }
                refresh = true;
                GameScreen2.consumeKey(0);
            }
        }
        if (refresh) {
            refreshSelection();
        }
        if (GameScreen4.player != null && inBattle) {
            GameScreen4.player.handleShortcut();
        }
    }

    /**
     * Silences every slot, makes the new selection hop and restarts the hop timer, then gives the
     * new slot's intro line.
     */
    private void refreshSelection() {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i].nameBubble != null) {
                slots[i].nameBubble = null;
            }
        }
        scheduleShake();
        showSlotText(this.selectedIndex, Strings.slotIntroTexts[this.selectedIndex], 5);
    }

    @Override
    public final void updateWidgets() {
        super.updateWidgets();
        if (dialog != null && dialogOpen) {
            dialog.updateWidgets();
            this.secondMenu.update();
        }
        if (inBattle) {
            overlay.updateWidgets();
        }
        if (selecting && (GameScreen2.touchDown[0] || GameScreen2.touchPressed[0])) {
            int x = GameScreen2.touchX[0] + leftMenu.posX;
            int y = GameScreen2.touchY[0] + leftMenu.posY;
            for (int i = 0; i < slots.length; i++) {
                int distance = GameEntity.distance(x, y, slots[i].posX, slots[i].posY);
                if (distance <= 20 && this.selectedIndex != i) {
                    this.selectedIndex = (byte) i;
                    refreshSelection();
                }
            }
        }
    }

    @Override
    public final void onKey(int i) {
        if (dialog != null && dialog.isOpen()) {
            dialog.onKey(i);
        }
        super.onKey(i);
    }

    /**
     * Skips the hop while nothing is selected, but still schedules the next one 4 to 5 s ahead.
     */
    private void scheduleShake() {
        if (this.selectedIndex >= 0) {
            slots[this.selectedIndex].hop(8);
        }
        this.shakeTime = GameScreen2.currentTime + MathUtil.randomRange(4000, 5000);
    }

    /**
     * Queues the line on the slot and delays random chatter by 3 to 5 s. Callers pass mode 5 for
     * the selected slot's intro and mode 0 for random chatter.
     */
    private void showSlotText(int slotIndex, String text, int mode) {
        slots[slotIndex].pendingChat = text;
        this.pickTime = GameScreen2.currentTime + MathUtil.randomRange(3000, 5000);
        slots[slotIndex].setMode(mode);
    }

    /**
     * Slots 0 and 3 draw from pool B, and slots 1 and 2 from pool A. The second value of each pair
     * is redrawn up to 1000 times until it differs from the first. With order[0] = 2, order[3]
     * ends as 46 or 55.
     */
    public static short[] pickSlotOrder() {
        short[] order = new short[4];
        order[0] = rowPoolB[MathUtil.random(rowPoolB.length)];
        for (int attempts = 0; attempts < 1000; attempts++) {
            int idx = MathUtil.random(rowPoolB.length);
            order[3] = rowPoolB[idx];
            if (order[3] != order[0]) {
                break;
            }
        }
        order[1] = rowPoolA[MathUtil.random(rowPoolA.length)];
        for (int attempts2 = 0; attempts2 < 1000; attempts2++) {
            int idx2 = MathUtil.random(rowPoolA.length);
            order[2] = rowPoolA[idx2];
            if (order[2] != order[1]) {
                break;
            }
        }
        return order;
    }

    /**
     * Drops every static reference and resets the flags. cinitclone must run again before show(),
     * since buildStage needs the pools and drawing needs the sentinel effect.
     */
    public static void clears() {
        heroSprite = null;
        mainFighter = null;
        partnerFighter = null;
        leftFighter = null;
        rightFighter = null;
        slots = null;
        ball = null;
        followCamera = false;
        selecting = false;
        showingText = false;
        dialogOpen = false;
        inBattle = false;
        finishing = false;
        frameCounter = 0;
        overlay = null;
        dialog = null;
        currentEffect = null;
        sentinelEffect = null;
        rowPoolA = null;
        rowPoolB = null;
    }
}

/*
 * Runs a scripted scene in two phases and ends by sending a confirm to the server. Phase 0 is a
 * short scene between pilot, gauge and carrier. Phase 1 loads level 10 and brings in two rival
 * targets and four slot characters; the user picks a slot and types into the dialog, and a
 * PlayerCharacter then replaces the chosen slot. show() resets the flags and builds phase 0
 * through initLevel, and tick() drives a state machine keyed by phase, subPhase and step, calling
 * initLevel(1) itself when phase 1 begins. render() draws the map layers and merges the
 * depth-sorted players with layer 4 objects by posY, while input reaches the script through
 * handleAction, handleClicks, onKey3 and onMove.
 */
package game12;

import game.com.team.sttt3.GameCanvas;

public final class BattleScreen extends MainScreen {
    /**
     * Built with every sprite id set to -1. It is the object that battleManager speeches are shown
     * against, and in phase 1 its position yields the home and start camera anchors.
     */
    private static ChoiceScreen backdrop;
    /**
     * pilot and gauge exist in both phases; leftTarget and rightTarget are built only in phase 1,
     * where they start hidden and walk in.
     */
    private static Npc pilot, gauge, leftTarget, rightTarget;
    /**
     * Four selectable characters built in phase 1. Indices 0 and 1 start on the left of the map
     * and 2 and 3 on the right, and selected indexes into this array.
     */
    private static ChoiceScreen[] slots;
    /**
     * Only built in phase 0. It flies to the right edge of the view and is removed from the map at
     * the end of that phase.
     */
    private static Monster carrier;
    /**
     * Scratch reference for the render merge loops, pointing at the player being compared against
     * layer 4.
     */
    private Character currentSlot;
    /**
     * pickingSlot and showingDialog switch phase 1 between choosing a slot and typing into the
     * dialog. paused makes render draw only message, and secondStage is set once resetTimer has
     * swapped in the player character.
     */
    private static boolean active = false, pickingSlot = false, paused = false, showingDialog = false, secondStage = false;
    /**
     * Set true by show() and cleared by the end block of phase 1 subPhase 6, so that block runs
     * once per showing.
     */
    public static boolean finished = false;
    /**
     * Frame counter used only in phase 0 subPhase 1, where the pilot speaks at 30 and the step may
     * advance from 40 on.
     */
    private static int tick = 0;
    /**
     * HUD created in cinitclone. It is ticked every frame but only rendered and given clicks in
     * the second stage.
     */
    private static GameHudScreen effects;
    /**
     * Text that render centers while paused. Only the end of phase 0 assigns it, so the final
     * pause in subPhase 6 shows that same text again.
     */
    private String message = "";
    /**
     * phase selects the scene (0 or 1), subPhase the part of it, and step counts ticks or
     * sub-steps inside a subPhase; every subPhase change in tick also resets step to 0.
     */
    private int phase;
    private int subPhase;
    private int step;
    /**
     * Four-state cycle for the rivals' idle chatter in updateIdle: 0 the right target speaks, 1
     * waits, 2 the left target speaks, 3 waits.
     */
    private int idleStep;
    /**
     * Stays -1 until phase 1 subPhase 3 picks a random slot. After that it stays in 0 to 3,
     * because handleAction wraps it and handleClicks only sets it to a slot index.
     */
    private int selected = -1;
    /**
     * The ids 0, 1 and 2 given to these items match the cases of onMove. firstChoice is the menu
     * while picking, and the second and third items are the left and right commands while the
     * dialog shows.
     */
    private MenuItem firstChoice;
    public MenuItem secondChoice;
    public MenuItem thirdChoice;
    /**
     * Text entry created in show(). Its lowercased text is sent in onMove case 1 and bound to the
     * new player in resetTimer.
     */
    public static Device dialog;
    /**
     * Cleared when onMove sends the player name. Set once the second stage sees pendingState match
     * the chosen slot's name, so reloadSlots runs once per match.
     */
    private boolean confirmed = false;
    private int indexA, indexB;
    /**
     * Character used by render in place of a player once the players list is exhausted. Its posY
     * of 10000 makes every remaining layer 4 object draw first.
     */
    private Character sentinelChar = new Character();
    /**
     * currentEffect is scratch for drawEffects and render. idleEffect fills the same role for
     * layer 4 that sentinelChar fills for players: its posY of 10000 lets the remaining players
     * draw.
     */
    private static WorldObject currentEffect, idleEffect;
    /**
     * Point the camera follows in phase 1. The script switches it between the home, start and end
     * anchors.
     */
    private int targetX, targetY;
    /**
     * Camera anchors computed at the end of initLevel(1). Home and start sit 20 px right of the
     * backdrop, 30 and 40 px above it; end sits 16 px right of and 50 px below the pilot.
     */
    private int startX, startY, endX, endY, homeX, homeY;
    /**
     * frameTime deadline before another random slot may speak. setSlotText pushes it ahead
     * whenever any slot is given text.
     */
    private long nextTalkTime;
    private Character focusedChar;
    /**
     * Separate bobbing deadlines for the two rival targets, used by moveRivals.
     */
    private long nextBobTimeLeft, nextBobTimeRight;
    /**
     * frameTime deadline for the next triggerIdleMotion call while a slot is being chosen.
     */
    private long nextShakeTime;
    /**
     * Last slot given a random line, so the same slot is not picked twice in a row.
     */
    private int lastSlot;
    /**
     * Last sprite id of each slot, drawn by randomSlotTypes before the slots are built.
     */
    private short[] slotTypes;
    /**
     * Value tables for randomSlotTypes: typeOrderA supplies slots 1 and 2, and typeOrderB supplies
     * slots 0 and 3.
     */
    private static short[] typeOrderA;
    private static short[] typeOrderB;

    /**
     * Restarts the script from phase 0 each time the screen is shown. It clears the players and
     * battle manager, resets every flag and counter, builds the phase 0 cast, then creates the
     * dialog and the three menu items.
     */
    public void show() {
        super.show();
        this.focusedChar = null;
        // Players are cleared before initLevel adds the new cast, so entries from an earlier
        // showing do not remain.
        GameScreen.players.clear();
        if (MainGameScreen.battleManager != null)
            MainGameScreen.battleManager.reset();
        BattleScreen.finished = true;
        BattleScreen.paused = false;
        BattleScreen.pickingSlot = false;
        BattleScreen.active = true;
        BattleScreen.showingDialog = false;
        BattleScreen.secondStage = false;
        GameScreen.setFocusedChar(null);
        MainGameScreen.clearAllInput();
        this.phase = 0;
        this.subPhase = 0;
        this.step = 0;
        this.idleStep = 0;
        BattleScreen.tick = 0;
        this.initLevel(this.phase);
        String name = Strings.defaultName;
        // Placed relative to originX and the canvas bottom, so the dialog position follows the
        // canvas size.
        int x = GameCanvas.originX - 35;
        int y = GameCanvas.canvasHeight - 25;
        BattleScreen.dialog = new Device(name, x, y, 70);
        BattleScreen.dialog.setText(name);
        if (!MainGameScreen.canHandleInput())
            BattleScreen.dialog.handleClicks();
        this.firstChoice = new MenuItem(Strings.labelA, 0, this);
        this.secondChoice = new MenuItem(Strings.labelB, 1, this);
        this.thirdChoice = new MenuItem(Strings.labelC, 2, this);
        // No menu or soft commands are active until phase 1 subPhase 3 assigns them.
        this.activeMenu = null;
        this.leftCommand = null;
        this.rightCommand = null;
    }

    /**
     * Builds the cast for one phase and adds it to GameScreen.players. Phase 0 gets backdrop,
     * pilot, gauge and carrier; any other value gets the phase 1 cast of backdrop, pilot, gauge,
     * two targets and four slots. Positions are tile multiples, so they scale with
     * TileMap.tileSize, and every object built here is marked fixed.
     */
    private void initLevel(int phase) {
        if (phase == 0) {
            BattleScreen.backdrop = new ChoiceScreen(0, "", (byte) 0, (byte) 0, TileMap.tileSize * 26+5, TileMap.tileSize * 18-5);
            BattleScreen.backdrop.setSprites((short) -1, (short) -1, (short) -1, (short) -1, (short) -1, (short) -1);
            GameScreen.players.add(BattleScreen.backdrop);
            BattleScreen.pilot = new Npc(2, 1, (byte) 1, (byte) 0, (short) 0,
                    Strings.npcNames[0], (byte) -1, "", null,
                    "", null, TileMap.tileSize * 28, TileMap.tileSize * 19, false);
            BattleScreen.pilot.setSprites((short) 0, (short) 20, (short) 0x21, (short) 21, (short) 19, (short) 131);
            BattleScreen.pilot.attackable=false;
            BattleScreen.pilot.skill = new SkillInfo((short) 0, 20);
            BattleScreen.pilot.pose = 3;
            GameScreen.players.add(BattleScreen.pilot);
            BattleScreen.gauge = new Npc(12, 2, (byte) 2, (byte) 0, (short) 0,
                    Strings.npcNames[1], (byte) -1, "12,3", null,
                    "", null, TileMap.tileSize * 31, TileMap.tileSize * 15, false);
            BattleScreen.gauge.setFacing(2);
            GameScreen.players.add(BattleScreen.gauge);
            // The carrier comes from Monster.create. In subPhase 0 the pilot is sent to 20 px
            // short of the carrier's homeX, and in subPhase 1 the carrier is sent back to its
            // homeX.
            BattleScreen.carrier = Monster.create(3, (short) 9, TileMap.tileSize * 33, TileMap.tileSize * 19, 5, 10, (byte) -1, (short) 1, (byte) -2);
            GameScreen.players.add(BattleScreen.carrier);
            BattleScreen.backdrop.fixed = true;
            BattleScreen.pilot.fixed = true;
            BattleScreen.gauge.fixed = true;
            BattleScreen.carrier.fixed = true;
        } else {
            // The phase 1 backdrop sits elsewhere, which shifts the home and start camera anchors
            // computed at the end of this branch.
            BattleScreen.backdrop = new ChoiceScreen(0, "", (byte) 0, (byte) 0, TileMap.tileSize * 20, TileMap.tileSize * 14+10);
            BattleScreen.backdrop.setSprites((short) -1, (short) -1, (short) -1, (short) -1, (short) -1, (short) -1);
            GameScreen.players.add(BattleScreen.backdrop);
            BattleScreen.pilot = new Npc(0, 2, (byte) 1, (byte) 0, (short) 0,
                    Strings.npcNames[0], (byte) -1, "", null,
                    "", null, TileMap.tileSize * 24 + (TileMap.tileSize / 2)-5, TileMap.tileSize * 15, false);
            BattleScreen.pilot.setFacing(0);
            BattleScreen.pilot.setSprites((short) 0, (short) 20, (short) 0x21, (short) 21, (short) 19, (short) 131);
            BattleScreen.pilot.attackable=false;
            BattleScreen.pilot.skill = new SkillInfo((short) 0, 20);
            BattleScreen.pilot.pose = 6;
            GameScreen.players.add(BattleScreen.pilot);
            BattleScreen.gauge = new Npc(12, 3, (byte) 2, (byte) 3, (short) 0,
                    Strings.npcNames[1], (byte) -1, "12,3", null,
                    "", null, TileMap.tileSize * 25 + (TileMap.tileSize / 2)+5, TileMap.tileSize * 15, false);
            BattleScreen.gauge.setFacing(2);
            GameScreen.players.add(BattleScreen.gauge);
            // The left target starts at tile 7.5 and the right target at tile 42.5. Both stay
            // hidden until subPhase 1 reveals them and walks them to tiles 22.5 and 27.5.
            BattleScreen.leftTarget = new Npc(0, 4, (byte) 1, (byte) 0, (short) 0,
                    Strings.npcNames[2], (byte) -1, "", null,
                    "", null, TileMap.tileSize * 7 + (TileMap.tileSize / 2), TileMap.tileSize * 19, false);
            BattleScreen.leftTarget.setFacing(0);
            BattleScreen.leftTarget.setSprites((short) 322, (short) 32, (short) 0x21, (short) 35, (short) 31, (short) 30);
            BattleScreen.leftTarget.visible = false;
            BattleScreen.leftTarget.skill = new SkillInfo((short) 0, 20);
            BattleScreen.leftTarget.pose = 6;
            GameScreen.players.add(BattleScreen.leftTarget);
            BattleScreen.rightTarget = new Npc(0, 5, (byte) 1, (byte) 0, (short) 0,
                    Strings.npcNames[3], (byte) -1, "", null,
                    "", null, TileMap.tileSize * 42 + (TileMap.tileSize / 2), TileMap.tileSize * 19, false);
            BattleScreen.rightTarget.setFacing(2);
            BattleScreen.rightTarget.setSprites((short) 323, (short) 38, (short) 39, (short) 41, (short) 37, (short) 36);
            BattleScreen.rightTarget.visible = false;
            BattleScreen.rightTarget.skill = new SkillInfo((short) 2, 20);
            BattleScreen.rightTarget.pose = 6;
            GameScreen.players.add(BattleScreen.rightTarget);
            // Slots stand in pairs at the map edges: tiles 1.5 and 3.5 facing 0, and 46.5 and 48.5
            // facing 2. In subPhase 1 they walk to tiles 19.5, 21.5, 28.5 and 30.5.
            BattleScreen.slots = new ChoiceScreen[4];
            // Drawn before the slots are built because each slot's last sprite id comes from this
            // array. It needs typeOrderA and typeOrderB from cinitclone.
            this.slotTypes = randomSlotTypes();
            BattleScreen.slots[0] = new ChoiceScreen(7, "", (byte) 2, (byte) 0,
                    1 * TileMap.tileSize + (TileMap.tileSize / 2), 22 * TileMap.tileSize);
            BattleScreen.slots[0].setSprites((short) 0, (short) 57, (short) 49, (short) 52, (short) 56, (short) this.slotTypes[0]);
            BattleScreen.slots[0].setFacing(0);
            BattleScreen.slots[0].skill = new SkillInfo((short) 1, 100);
            GameScreen.players.add(BattleScreen.slots[0]);
            BattleScreen.slots[1] = new ChoiceScreen(6, "", (byte) 1, (byte) 0,
                    3 * TileMap.tileSize + (TileMap.tileSize / 2), 22 * TileMap.tileSize);
            BattleScreen.slots[1].setSprites((short) 0, (short) 57, (short) 49, (short) 50, (short) 56, (short) this.slotTypes[1]);
            BattleScreen.slots[1].setFacing(0);
            BattleScreen.slots[1].skill = new SkillInfo((short) 0, 20);
            GameScreen.players.add(BattleScreen.slots[1]);
            BattleScreen.slots[2] = new ChoiceScreen(8, "", (byte) 3, (byte) 0,
                    46 * TileMap.tileSize + (TileMap.tileSize / 2), 22 * TileMap.tileSize);
            BattleScreen.slots[2].setSprites((short) 0, (short) 183, (short) 178, (short) 59, (short) 182, (short) this.slotTypes[2]);
            BattleScreen.slots[2].setFacing(2);
            BattleScreen.slots[2].skill = new SkillInfo((short) 2, 20);
            GameScreen.players.add(BattleScreen.slots[2]);
            BattleScreen.slots[3] = new ChoiceScreen(9, "", (byte) 4, (byte) 0,
                    48 * TileMap.tileSize + (TileMap.tileSize / 2), 22 * TileMap.tileSize);
            BattleScreen.slots[3].setSprites((short) 0, (short) 183, (short) 178, (short) 61, (short) 182, (short) this.slotTypes[3]);
            BattleScreen.slots[3].setFacing(2);
            BattleScreen.slots[3].skill = new SkillInfo((short) 3, 100);
            GameScreen.players.add(BattleScreen.slots[3]);
            // Slots stay hidden and non-collidable until subPhase 1. Each gets 150 hp, with level
            // 3 for the left pair and level 4 for the right pair.
            for (int i = 0; i < BattleScreen.slots.length; i++) {
                BattleScreen.slots[i].visible = false;
                BattleScreen.slots[i].collidable = false;
                BattleScreen.slots[i].maxHp = BattleScreen.slots[i].hp = 150;
                if (i < 2)
                    BattleScreen.slots[i].level = 3;
                else
                    BattleScreen.slots[i].level = 4;
                BattleScreen.slots[i].fixed = true;
            }
            BattleScreen.backdrop.fixed = true;
            BattleScreen.pilot.fixed = true;
            BattleScreen.gauge.fixed = true;
            BattleScreen.leftTarget.fixed = true;
            BattleScreen.rightTarget.fixed = true;
            // The targets get 2000 hp against the slots' 150, and subPhase 4 only moves on once
            // both targets are dead.
            BattleScreen.leftTarget.maxHp = BattleScreen.leftTarget.hp = 2000;
            BattleScreen.rightTarget.maxHp = BattleScreen.rightTarget.hp = 2000;
            // These anchors read backdrop and pilot positions, so they are computed only after
            // those objects exist. Phase 0 does not use them; its camera follows the gauge.
            this.homeX = BattleScreen.backdrop.posX + 20;
            this.homeY = BattleScreen.backdrop.posY - 30;
            this.startX = BattleScreen.backdrop.posX + 20;
            this.startY = BattleScreen.backdrop.posY - 40;
            this.endX = BattleScreen.pilot.posX + 16;
            this.endY = BattleScreen.pilot.posY + 50;
        }
    }

    /**
     * Handles the three menu ids: 0 leaves slot picking for the dialog, 1 submits the dialog text,
     * and 2 goes back from the dialog to picking. The base class receives the same id whichever
     * case ran.
     */
    public void onMove(int id, int param1) {
        switch (id) {
            case 0:
                MainGameScreen.closeDialog("CreateChar commandPointer 0");
                // Acts only while this screen is active; otherwise the case just closes the
                // dialog.
                if (MainGameScreen.activeScreen == this) {
                    this.activeMenu = null;
                    // Clearing pickingSlot while showingDialog stays false is what lets tick
                    // subPhase 3 step 1 open the dialog once battleManager is ready. The dialog
                    // text is cleared before it is shown.
                    BattleScreen.pickingSlot = false;
                    MainGameScreen.battleManager.showSpeech(Strings.dialogs[7], BattleScreen.backdrop, true);
                    if (BattleScreen.dialog != null)
                        BattleScreen.dialog.clear();
                    this.targetX = this.startX;
                    this.targetY = this.startY;
                }
                break;
            case 1:
                // Needs non-empty text and a selected index in 0 to 3, since slots[selected] is
                // read below. With an empty dialog this id does nothing here.
                if (BattleScreen.dialog != null && BattleScreen.dialog.getText().length() > 0) {
                    MainGameScreen.connectServer();
                    if (BattleScreen.dialog != null) {
                        BattleScreen.dialog.open = false;
                        // The text is sent lowercased together with the chosen slot's playerName.
                        // resetTimer later binds the same lowercased text.
                        ServerCommands.getInstance().sendRegister(BattleScreen.dialog.getText().toLowerCase(), BattleScreen.slots[this.selected].playerName);
                    }
                    // pendingState is compared with !=, which in Java compares references. When
                    // they differ, confirmed is reset and the name is sent, and the second stage
                    // then waits for pendingState to match before calling reloadSlots.
                    if (ServerCommands.pendingState != BattleScreen.slots[this.selected].playerName) {
                        this.confirmed = false;
                        ServerCommands.getInstance().sendPlayerName(BattleScreen.slots[this.selected].playerName);
                    }
                    MainGameScreen.showTextDialog(Strings.promptText, false);
                }
                break;
            case 2:
                // Going back to picking gives the selected slot its label again and moves the
                // camera to the end anchor, so tick step 1 resumes random chatter.
                BattleScreen.showingDialog = false;
                BattleScreen.pickingSlot = true;
                MainGameScreen.battleManager.showSpeech(Strings.dialogs[6], BattleScreen.backdrop, true);
                this.setSlotText(this.selected, Strings.choiceLabels[this.selected], 5);
                this.targetX = this.endX;
                this.targetY = this.endY;
                break;
            default:
                break;
        }
        super.onMove(id, param1);
    }

    /**
     * Switches into the second stage. It clears commands and flags, creates the main player at
     * tile (10, 18), binds the dialog text to it and the chosen slot, gives it the slot's name and
     * 1000 hp, and takes the chosen slot off the map.
     */
    public void resetTimer() {
        this.leftCommand = null;
        this.rightCommand = null;
        this.activeMenu = null;
        BattleScreen.pickingSlot = false;
        BattleScreen.showingDialog = false;
        BattleScreen.secondStage = true;
        GameScreen.mainPlayer = new PlayerCharacter(1, "", (byte) 0, (byte) 0, TileMap.tileSize * 10, TileMap.tileSize * 18);
        Character.bindDialog(BattleScreen.dialog.getText().toLowerCase(), GameScreen.mainPlayer, BattleScreen.slots[this.selected]);
        GameScreen.mainPlayer.playerName = BattleScreen.slots[this.selected].playerName;
        GameScreen.mainPlayer.maxHp = GameScreen.mainPlayer.hp = 1000;
        GameScreen.removeObject(BattleScreen.slots[this.selected]);
        // Marked dead so the slot counts toward subPhase 5's all-dead check and the pilot's loop
        // there skips it. Only the other three slots then have to fall.
        BattleScreen.slots[this.selected].dead = true;
        GameScreen.players.add(GameScreen.mainPlayer);
    }

    /**
     * Draws every visible object of one TileMap layer in list order. currentEffect is static
     * scratch that render also uses.
     */
    private static void drawEffects(ScaledGraphics g, int layer) {
        for (int i = 0; i < TileMap.layers[layer].size(); i++) {
            currentEffect = (WorldObject) TileMap.layers[layer].get(i);
            if (currentEffect.isVisible())
                currentEffect.render(g);
        }
    }

    /**
     * Paints the frame: a solid fill, then either only the paused message or the world in camera
     * space, followed by the dialog and the base UI. Exceptions are printed and caught here, which
     * ends that frame's drawing early.
     */
    public void render(ScaledGraphics g) {
        try {
            g.setColor(-15463396);
            g.fillRect(0, 0, GameCanvas.canvasWidth, GameCanvas.canvasHeight);
            // While paused the world is skipped and battleManager is hidden. It is made visible
            // again on the first unpaused frame.
            if (BattleScreen.paused) {
                Fonts.font.drawText(g, this.message, GameCanvas.originX, GameCanvas.originY, 2);
                if (MainGameScreen.battleManager != null)
                    MainGameScreen.battleManager.visible = false;
                return;
            }
            if (MainGameScreen.battleManager != null)
                MainGameScreen.battleManager.visible = true;
            // Everything drawn below uses map coordinates, shifted by the negative camera offset.
            g.translate(-MainScreen.camera.offsetX, -MainScreen.camera.offsetY);
            BackgroundRenderer.renderBackground(g);
            drawEffects(g, 0);// background stuff
            drawEffects(g, 1);
            drawEffects(g, 2);
            MainGameScreen.mainPanel.renderFlag(g, false);/* main panel */
            MainGameScreen.mainPanel.render(g);
            drawEffects(g, 3);
            ObjectGroups.groupA.render(g);
            try {
                // Merges two lists in y order into one drawing order: GameScreen.players, sorted
                // in tick, and the objects of layer 4. An object draws first when the current
                // player's posY is at least one tile below the object's posY; otherwise the player
                // goes first. With tileSize 16, an object at posY 100 draws before a player at 116
                // but after one at 115.
                this.indexA = 0;
                this.indexB = 0;
                // Both 10000 values make an exhausted list lose every comparison. The loop
                // therefore ends only after every entry of both lists has been consumed.
                this.sentinelChar.posY = 10000;
                BattleScreen.idleEffect.posY = 10000;
                while (this.indexA < GameScreen.players.size() || this.indexB < TileMap.layers[4].size()) {
                    this.currentSlot = this.sentinelChar;
                    currentEffect = BattleScreen.idleEffect;
                    if (this.indexA < GameScreen.players.size())
                        this.currentSlot = (Character) GameScreen.players.get(this.indexA);
                    if (this.indexB < TileMap.layers[4].size())
                        currentEffect = (WorldObject) TileMap.layers[4].get(this.indexB);
                    if (currentEffect != null &&
                            this.currentSlot.posY >= currentEffect.posY + TileMap.tileSize) {
                        if (currentEffect.isVisible())
                            currentEffect.render(g);
                        this.indexB++;
                    } else {
                        if (this.currentSlot.visible) {
                            this.currentSlot.drawShadow(g);
                            this.currentSlot.render(g);
                            this.currentSlot.drawName(g);
                        }
                        this.indexA++;
                        // A null entry in layer 4 is passed over together with the player, so
                        // indexB still advances.
                        if (currentEffect == null)
                            this.indexB++;
                    }
                }
            } catch (Exception ex) {
                // A failure inside the merge is printed, and the rest of the frame still draws.
                ex.printStackTrace();
            }
            ObjectGroups.groupB.render(g);
            ObjectGroups.groupC.render(g);
            // The second pass walks the same order but draws only each player's effectA and
            // effectB. Because it runs after groups B and C, these effects lie above every body
            // and object, and layer 4 objects are only stepped over.
            try {
                this.indexA = 0;
                this.indexB = 0;
                this.sentinelChar.posY = 10000;
                BattleScreen.idleEffect.posY = 10000;
                while (this.indexA < GameScreen.players.size() || this.indexB < TileMap.layers[4].size()) {
                    this.currentSlot = this.sentinelChar;
                    currentEffect = BattleScreen.idleEffect;
                    if (this.indexA < GameScreen.players.size())
                        this.currentSlot = (Character) GameScreen.players.get(this.indexA);
                    if (this.indexB < TileMap.layers[4].size())
                        currentEffect = (WorldObject) TileMap.layers[4].get(this.indexB);
                    if (currentEffect != null &&
                            this.currentSlot.posY >= currentEffect.posY + TileMap.tileSize) {
                        this.indexB++;
                    } else {
                        if (this.currentSlot.effectA != null && this.currentSlot.effectA.sprite != null)
                            this.currentSlot.effectA.render(g);
                        if (this.currentSlot.effectB != null && this.currentSlot.effectB.sprite != null)
                            this.currentSlot.effectB.render(g);
                        this.indexA++;
                        if (currentEffect == null)
                            this.indexB++;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The HUD draws only after resetTimer has set secondStage.
            if (BattleScreen.secondStage)
                BattleScreen.effects.render(g);
            // Bouncing marker over the selected slot while choosing or typing in phase 1, hidden
            // whenever that slot has an effectA. dy cycles from 5 to 10 with frameCounter; at
            // frame 13, 13 % 6 = 1 gives dy 6, placing the marker at posY - 34. The local y (0 or
            // 2) and x (40 or 36) depend on facing and are passed as the sixth and last arguments
            // of drawRegion, not as coordinates.
            if ((BattleScreen.pickingSlot || BattleScreen.showingDialog) && this.phase == 1 && BattleScreen.slots[this.selected] != null &&
                    BattleScreen.slots[this.selected].effectA == null) {// target
                int dy = (MainGameScreen.frameCounter % 6 + 5);
                int x = (BattleScreen.slots[this.selected].facing == 0 ? 40 : 36);
                int y = (BattleScreen.slots[this.selected].facing == 0 ? 0 : 2);
                g.drawRegion(Sidebar.slotImageC, 0, 0, 15, 15, y, BattleScreen.slots[this.selected].posX, BattleScreen.slots[this.selected].posY - 40 + dy, x);
            }
            MainGameScreen.applyCamera(g);
            // The dialog draws only while showingDialog is set, the same flag that gates its tick
            // and its clicks.
            if (BattleScreen.showingDialog)
                BattleScreen.dialog.render(g);
            super.render(g);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Advances one frame. It updates and prunes players, re-sorts them by depth, ticks the
     * managers and HUD, moves the camera, then runs the script for the current phase and subPhase;
     * exceptions are printed and caught so the next frame still runs.
     */
    public void tick() {
        try {
            for (int i = 0; i < GameScreen.players.size(); i++) {
                Character c;
                // A dying character counts deathTimer up and is flagged removed after 5 ticks. A
                // removed one is dropped from the list on a later pass.
                if ((c = (Character) GameScreen.players.get(i)).dying && !c.removed) {
                    c.deathTimer++;
                    if (c.deathTimer >= 5)
                        c.removed = true;
                } else if (c != null && !c.removed) {
                    // Frozen characters stay still during the first stage, but in the second stage
                    // every character ticks.
                    if (!c.frozen || BattleScreen.secondStage)
                        c.tick();
                    if (c == GameScreen.mainPlayer)
                        c.lastY = c.posY + 1;
                    else
                        c.lastY = c.posY;
                } else {
                    // The i-- keeps the loop from skipping the element that shifts into position
                    // i.
                    GameScreen.players.removeAt(i);
                    i--;
                }
            }
            // The render merge walks players in list order, so this sort runs every tick after
            // positions change.
            MathUtil.sortByDepth(GameScreen.players);
            MainGameScreen.battleManager.tick();
            ObjectGroups.updateGroups();
            BattleScreen.effects.tick();
            if (BattleScreen.active) {
                if (this.phase == 0) {// cutscene, idle camera movement...
                    MainScreen.camera.follow(BattleScreen.gauge.posX - GameCanvas.originX, BattleScreen.gauge.posY - GameCanvas.originY);
                } else if (this.phase == 1) {// battle, camera following the active
                    // character
                    if (BattleScreen.secondStage) {
                        // In the second stage the camera follows the main player during subPhase 3
                        // and targetX/Y during subPhases 0 to 2 and subPhase 4 up to step 1. From
                        // subPhase 4 step 2 onward, including subPhases 5 and 6, it follows the
                        // pilot.
                        if (this.subPhase <= 4 && (this.subPhase != 4 || this.step <= 1)) {
                            if (this.subPhase == 3)
                                MainScreen.camera.follow(GameScreen.mainPlayer.posX - GameCanvas.originX, GameScreen.mainPlayer.posY - GameCanvas.originY);
                            else
                                MainScreen.camera.follow(this.targetX - GameCanvas.originX, this.targetY - GameCanvas.originY);
                        } else
                            MainScreen.camera.follow(BattleScreen.pilot.posX - GameCanvas.originX, BattleScreen.pilot.posY - GameCanvas.originY);
                    } else
                        MainScreen.camera.follow(this.targetX - GameCanvas.originX, this.targetY - GameCanvas.originY);
                }
            } else
                MainScreen.camera.setPosition(0, 0);
            MainScreen.camera.update();
            MainGameScreen.mainPanel.update();
            // Set again on every tick, so anything that clears these flags is overridden on the
            // next tick.
            if (BattleScreen.backdrop != null)
                BattleScreen.backdrop.moving = true;
            if (GameScreen.mainPlayer != null)
                GameScreen.mainPlayer.selectedFlag = true;
            // Phase 0 script: the pilot walks to the carrier and exchanges six approaches with it,
            // the carrier flies off, and 100 ticks later the screen pauses and switches to phase
            // 1.
            if (this.phase == 0) {
                BattleScreen.showingDialog = false;
                Character.lookAt(BattleScreen.pilot, BattleScreen.gauge);
                if (this.subPhase == 0) {
                    BattleScreen.pilot.aimTarget = null;
                    if (this.step == 0) {
                        MainGameScreen.battleManager.showSpeech(Strings.dialogs[0], BattleScreen.backdrop, true);
                        this.step = 1;
                    }
                    if (this.step == 1) {
                        // Runs on every tick of step 1 until battleManager reports ready. The
                        // pilot is then sent to 20 px short of the carrier's home.
                        BattleScreen.pilot.moveTo(BattleScreen.pilot.homeX, 15);
                        if (MainGameScreen.battleManager.ready) {
                            MainGameScreen.battleManager.showSpeech(Strings.dialogs[1], BattleScreen.backdrop, true);
                            BattleScreen.pilot.targetX = BattleScreen.carrier.homeX - 20;
                            this.subPhase = 1;
                            this.step = 0;
                        }
                    }
                } else if (this.subPhase == 1) {
                    // Movement and the tick counter run only while battleManager is ready. Step 0
                    // lasts at least 40 ticks: tipLines[3] is set at 30, and the step advances at
                    // 40 or on the first later tick when the pilot has no effectA.
                    if (MainGameScreen.battleManager.ready) {
                        BattleScreen.pilot.updateChase();
                        Character.lookAt(BattleScreen.carrier, BattleScreen.pilot);
                        if (this.step == 0) {
                            BattleScreen.tick++;
                            if (BattleScreen.tick == 30)
                                BattleScreen.pilot.speech = Strings.tipLines[3];
                            if (BattleScreen.tick >= 40 && BattleScreen.pilot.effectA == null) {
                                BattleScreen.tick = 0;
                                this.step = 1;
                            }
                        }
                    }
                    // Steps 1 to 3 advance as the pilot's posX passes 5, 3 and 2 tiles before its
                    // targetX. With tileSize 16 and targetX 500, those thresholds are posX above
                    // 420, 452 and 468.
                    if (this.step == 1 && BattleScreen.pilot.posX > BattleScreen.pilot.targetX - 5 * TileMap.tileSize) {
                        MainGameScreen.battleManager.hide();
                        Character.lookAt(BattleScreen.pilot, BattleScreen.carrier);
                        BattleScreen.carrier.targetX = BattleScreen.carrier.homeX;
                        this.step = 2;
                    }
                    if (this.step == 2 && BattleScreen.pilot.posX > BattleScreen.pilot.targetX - 3 * TileMap.tileSize)
                        this.step = 3;
                    if (this.step == 3 && BattleScreen.pilot.posX > BattleScreen.pilot.targetX - 2 * TileMap.tileSize) {
                        this.step = 0;
                        this.subPhase = 2;
                    }
                } else if (this.subPhase == 2) {
                    Character.lookAt(BattleScreen.carrier, BattleScreen.pilot);
                    Character.lookAt(BattleScreen.pilot, BattleScreen.carrier);
                    // Each actor stops once inside its tolerance, 10 px for the pilot and 5 px for
                    // the carrier. The pilot becomes attackable only on arrival.
                    if (MathUtil.abs(BattleScreen.pilot.posX - BattleScreen.pilot.targetX) > 10) {
                        BattleScreen.pilot.updateChase();
                    } else {
                        BattleScreen.pilot.velocity = 0;
                        BattleScreen.pilot.attackable = true;
                    }
                    if (MathUtil.abs(BattleScreen.carrier.posX - BattleScreen.carrier.targetX) > 5) {
                        BattleScreen.carrier.updateChase();
                    } else {
                        BattleScreen.carrier.velocity = 0;
                        BattleScreen.carrier.moving = true;
                    }
                    // Each time the pilot's cooldown is 0 it approaches the carrier once and step
                    // counts the exchange; the sixth exchange sends the script to subPhase 3.
                    if (BattleScreen.pilot.cooldown == 0) {
                        BattleScreen.pilot.approach(BattleScreen.carrier, 0, 15, false);
                        this.step++;
                        if (this.step == 6) {
                            this.step = 0;
                            BattleScreen.carrier.moving = false;
                            this.subPhase = 3;
                        }
                    }
                } else if (this.subPhase == 3) {
                    // The carrier's goal is the right edge of the view, recomputed every tick from
                    // the current camera offset.
                    BattleScreen.carrier.targetX = MainScreen.camera.offsetX + GameCanvas.canvasWidth;
                    BattleScreen.carrier.pose = 8;
                    BattleScreen.carrier.flying = true;
                    if (MathUtil.abs(BattleScreen.carrier.posX - BattleScreen.carrier.targetX) > 10) {
                        BattleScreen.carrier.updateChase();
                    } else {
                        // Once it arrives, the carrier is taken off the map and step counts ticks.
                        // The pilot speaks at 20, the gauge line and cue come at 40, and at 100
                        // phase 1 starts with the screen paused on introText.
                        GameScreen.removeObject(BattleScreen.carrier);
                        this.step++;
                        if (this.step == 20) {
                            Character.lookAt(BattleScreen.gauge, BattleScreen.pilot);
                            BattleScreen.pilot.speech = Strings.tipLines[0];
                        }
                        if (this.step == 40) {
                            BattleScreen.gauge.speech = Strings.dialogs[2];
                            MainGameScreen.battleManager.showSpeech(Strings.cues[0], BattleScreen.backdrop, true);
                        }
                        if (this.step == 100) {
                            this.step = 0;
                            this.phase = 1;
                            this.subPhase = 0;
                            BattleScreen.paused = true;
                            this.message = Strings.introText;
                        }
                    }
                }
            } else if (this.phase == 1) {
                // focusedChar is only set in the second stage, so before that this has no effect.
                if (this.focusedChar != null)
                    GameScreen.setFocusedChar(this.focusedChar);
                if (this.subPhase == 0) {
                    // Level swap timed by ticks. At 20 the map is cleared and level 10 is loaded.
                    // At 30 the battle cast is built, once the panel is no longer busy. Past 50
                    // the script continues. While the panel is still busy, step is held at 30.
                    this.step++;
                    if (this.step == 20) {
                        GameScreen.clearMap();
                        MainGameScreen.battleManager.reset();
                        TileMap.reset();
                        MainGameScreen.mainPanel.openPanel(32, -1, (byte) 0);
                        BackgroundRenderer.loadLevel(10, 0);
                    }
                    if (this.step == 30 && MainGameScreen.mainPanel.busy)
                        this.step = 29;
                    if (this.step == 30) {
                        this.initLevel(1);
                        // Unpausing here ends the introText screen, and render draws the new level
                        // from this tick on.
                        BattleScreen.paused = false;
                    }
                    // This gives the new cast 21 ticks, from step 30 to step 51, before the next
                    // speech.
                    if (this.step > 50) {
                        this.step = 0;
                        this.subPhase = 1;
                        this.targetX = this.homeX;
                        this.targetY = this.homeY;
                        MainGameScreen.battleManager.showSpeech(Strings.dialogs[3], BattleScreen.backdrop, true);
                    }
                } else if (this.subPhase == 1) {
                    // Step 0 waits for battleManager, then reveals the cast and gives each member
                    // a walk-in target. The targets' homeX is saved as their standing place for
                    // later bobbing and spreading.
                    if (this.step == 0 && MainGameScreen.battleManager.ready) {
                        MainGameScreen.battleManager.showSpeech(Strings.dialogs[4], BattleScreen.backdrop, true);
                        BattleScreen.leftTarget.visible = true;
                        BattleScreen.rightTarget.visible = true;
                        for (int i = 0; i < BattleScreen.slots.length; i++)
                            BattleScreen.slots[i].visible = true;
                        BattleScreen.leftTarget.targetX = 22 * TileMap.tileSize + (TileMap.tileSize / 2);
                        BattleScreen.leftTarget.homeX = BattleScreen.leftTarget.targetX;
                        BattleScreen.rightTarget.targetX = 27 * TileMap.tileSize + (TileMap.tileSize / 2);
                        BattleScreen.rightTarget.homeX = BattleScreen.rightTarget.targetX;
                        BattleScreen.slots[0].targetX = 19 * TileMap.tileSize + (TileMap.tileSize / 2);
                        BattleScreen.slots[1].targetX = 21 * TileMap.tileSize + (TileMap.tileSize / 2);
                        BattleScreen.slots[2].targetX = 28 * TileMap.tileSize + (TileMap.tileSize / 2);
                        BattleScreen.slots[3].targetX = 30 * TileMap.tileSize + (TileMap.tileSize / 2);
                        this.step = 1;
                    }
                    // Everyone chases only while battleManager is ready. Step 1 needs both targets
                    // exactly on targetX, so it depends on updateChase landing on that value.
                    if (this.step > 0 && MainGameScreen.battleManager.ready) {
                        this.targetX = this.endX;
                        this.targetY = this.endY;
                        BattleScreen.leftTarget.updateChase();
                        BattleScreen.rightTarget.updateChase();
                        for (int i = 0; i < BattleScreen.slots.length; i++)
                            BattleScreen.slots[i].updateChase();
                        if (this.step == 1) {
                            if (BattleScreen.leftTarget.posX == BattleScreen.leftTarget.targetX && BattleScreen.rightTarget.posX == BattleScreen.rightTarget.targetX) {
                                BattleScreen.leftTarget.speech = Strings.talkA[0];
                                BattleScreen.gauge.setFacing(2);
                                BattleScreen.pilot.setFacing(2);
                                this.step = 2;
                            }
                        } else {
                            // Steps 2 to 5 alternate the targets' lines. Each waits for the
                            // previous speaker's effectA to clear, gives the other target its
                            // line, and turns gauge and pilot to facing 2 when the left target
                            // speaks and to facing 0 when the right one speaks.
                            if (this.step == 2) {
                                if (BattleScreen.leftTarget.effectA == null) {
                                    BattleScreen.rightTarget.speech = Strings.talkB[0];
                                    BattleScreen.gauge.setFacing(0);
                                    BattleScreen.pilot.setFacing(0);
                                    this.step = 3;
                                }
                            } else if (this.step == 3) {
                                if (BattleScreen.rightTarget.effectA == null) {
                                    BattleScreen.leftTarget.speech = Strings.talkA[1];
                                    BattleScreen.gauge.setFacing(2);
                                    BattleScreen.pilot.setFacing(2);
                                    this.step = 4;
                                }
                            } else if (this.step == 4) {
                                if (BattleScreen.leftTarget.effectA == null) {
                                    BattleScreen.rightTarget.speech = Strings.talkB[1];
                                    BattleScreen.gauge.setFacing(0);
                                    BattleScreen.pilot.setFacing(0);
                                    this.step = 5;
                                }
                            } else if (this.step == 5) {
                                if (BattleScreen.rightTarget.effectA == null) {
                                    MainGameScreen.battleManager.showSpeech(Strings.dialogs[5], BattleScreen.backdrop, true);
                                    BattleScreen.gauge.setFacing(2);
                                    BattleScreen.pilot.setFacing(0);
                                    this.step = 6;
                                    this.targetX = this.startX;
                                    this.targetY = this.startY;
                                }
                            } else if (this.step == 6 && MainGameScreen.battleManager.ready) {
                                this.targetX = this.endX;
                                this.targetY = this.endY - 40;
                                BattleScreen.gauge.speech = Strings.cues[1];
                                this.subPhase = 2;
                                this.step = 0;
                            }
                        }
                    }
                } else if (this.subPhase == 2) {
                    // The rivals idle for at least 80 ticks and until the gauge's effectA has
                    // cleared.
                    if (this.step >= 0) {
                        this.updateIdle();
                        this.step++;
                        if (BattleScreen.gauge.effectA == null && this.step >= 80) {
                            this.targetX = this.startX;
                            this.targetY = this.startY;
                            MainGameScreen.battleManager.showSpeech(Strings.dialogs[6], BattleScreen.backdrop, true);
                            this.step = 0;
                            this.subPhase = 3;
                        }
                    }
                } else if (this.subPhase == 3) {
                    // Before the second stage this subPhase runs the slot choice; afterwards it
                    // sets the links between the slots and the main player every tick.
                    this.updateIdle();
                    if (!BattleScreen.secondStage) {
                        // Menus follow the flags on every tick: firstChoice while picking with a
                        // slot chosen, and the second and third items as left and right commands
                        // while the dialog shows.
                        if (BattleScreen.pickingSlot) {
                            if (this.selected >= 0)
                                this.activeMenu = this.firstChoice;
                            else
                                this.activeMenu = null;
                            this.leftCommand = null;
                            this.rightCommand = null;
                        }
                        if (BattleScreen.showingDialog) {
                            this.activeMenu = null;
                            this.leftCommand = this.secondChoice;
                            this.rightCommand = this.thirdChoice;
                        }
                        // On entry the camera moves to the end anchor, picking starts, and a
                        // random slot from 0 to 3 is preselected and labelled.
                        if (this.step == 0) {
                            if (MainGameScreen.battleManager.ready) {
                                this.targetX = this.endX;
                                this.targetY = this.endY;
                                BattleScreen.pickingSlot = true;
                                BattleScreen.showingDialog = false;
                                this.step = 1;
                                this.selected = (byte) MathUtil.randomInt(BattleScreen.slots.length);
                                this.setSlotText(this.selected, Strings.choiceLabels[this.selected], 5);
                            }
                        }
                        // onMove id 0 clears pickingSlot, so once battleManager is ready this
                        // opens the dialog. Id 2 turns picking back on, and id 1 submits the text.
                        if (this.step == 1) {
                            if (!BattleScreen.pickingSlot && !BattleScreen.showingDialog &&
                                    MainGameScreen.battleManager.ready) {
                                this.targetX = this.endX;
                                this.targetY = this.endY;
                                BattleScreen.showingDialog = true;
                            }
                            // Random chatter while picking: after nextTalkTime passes and while
                            // the selected slot is quiet, a random other slot speaks a random
                            // line. If the draw hits the selected slot or lastSlot, nothing
                            // happens and the next tick tries again.
                            if (BattleScreen.pickingSlot && !BattleScreen.showingDialog &&
                                    BattleScreen.slots[this.selected].effectA == null &&
                                    MainGameScreen.frameTime - this.nextTalkTime > 0L) {
                                byte index = (byte) MathUtil.randomInt(BattleScreen.slots.length);
                                int line = MathUtil.randomInt(Strings.randomLines.length);
                                if (index != this.selected && this.lastSlot != index) {
                                    this.lastSlot = index;
                                    this.setSlotText(index, Strings.randomLines[line], 0);
                                }
                            }
                        }
                        // Once nextShakeTime has passed, triggerIdleMotion runs again, restarting
                        // the selected slot's timer and scheduling the next run.
                        if (MainGameScreen.frameTime - this.nextShakeTime > 0L)
                            this.triggerIdleMotion();
                    } else if (BattleScreen.secondStage) {
                        // reloadSlots runs on the first tick that pendingState matches the chosen
                        // slot's playerName. confirmed blocks repeats until onMove resets it.
                        if (!this.confirmed && ServerCommands.pendingState == BattleScreen.slots[this.selected].playerName) {
                            GameScreen.mainPlayer.reloadSlots();
                            this.confirmed = true;
                        }
                        GameScreen.mainPlayer.pose = GameScreen.mainPlayer.computePose();
                        // Each choice links the remaining three slots: two of them to each other,
                        // and one to the main player, which becomes focusedChar. The values 30, 40
                        // and 60 go to the remaining slots in index order.
                        if (this.selected == 0) {
                            BattleScreen.slots[1].linkTo(BattleScreen.slots[2], 30, 9, true);
                            BattleScreen.slots[2].linkTo(BattleScreen.slots[1], 40, 9, true);
                            BattleScreen.slots[3].linkTo(GameScreen.mainPlayer, 60, 9, false);
                            this.focusedChar = BattleScreen.slots[3];
                        } else if (this.selected == 1) {
                            BattleScreen.slots[0].linkTo(BattleScreen.slots[3], 30, 9, true);
                            this.focusedChar = BattleScreen.slots[2];
                            BattleScreen.slots[2].linkTo(GameScreen.mainPlayer, 40, 9, false);
                            BattleScreen.slots[3].linkTo(BattleScreen.slots[0], 60, 9, true);
                        } else if (this.selected == 2) {
                            BattleScreen.slots[0].linkTo(BattleScreen.slots[3], 30, 9, true);
                            BattleScreen.slots[1].linkTo(GameScreen.mainPlayer, 40, 9, true);
                            this.focusedChar = BattleScreen.slots[1];
                            BattleScreen.slots[3].linkTo(BattleScreen.slots[0], 60, 9, false);
                        } else if (this.selected == 3) {
                            BattleScreen.slots[0].linkTo(GameScreen.mainPlayer, 30, 9, false);
                            BattleScreen.slots[1].linkTo(BattleScreen.slots[2], 40, 9, true);
                            BattleScreen.slots[2].linkTo(BattleScreen.slots[1], 60, 9, true);
                            this.focusedChar = BattleScreen.slots[0];
                        }
                        if (this.focusedChar != null)
                            GameScreen.setFocusedChar(this.focusedChar);
                    }
                    // When the focused slot's hp reaches 0 it respawns and the attack scene in
                    // subPhase 4 starts. Until then it is kept as GameScreen.selectedChar.
                    if (this.focusedChar != null) {
                        if (this.focusedChar.hp <= 0) {
                            this.focusedChar.respawn();
                            this.subPhase = 4;
                            this.step = 0;
                        } else
                            GameScreen.selectedChar = this.focusedChar;
                    }
                } else if (this.subPhase == 4) {
                    // Step 0 repeats every tick until the gauge's cue shows as an effectA.
                    // Meanwhile the targets stop, their effects are cleared, and the HUD is turned
                    // off.
                    if (this.step == 0) {
                        this.targetX = this.endX;
                        this.targetY = this.endY - 40;
                        GameHudScreen.hudActive = false;
                        BattleScreen.leftTarget.velocity = 0;
                        if (BattleScreen.leftTarget.effectA != null)
                            BattleScreen.leftTarget.effectA = null;
                        BattleScreen.rightTarget.velocity = 0;
                        if (BattleScreen.rightTarget.effectA != null)
                            BattleScreen.rightTarget.effectA = null;
                        BattleScreen.gauge.speech = Strings.cues[2];
                        if (BattleScreen.gauge.effectA != null)
                            this.step = 1;
                    }
                    // The targets step 10 px apart from their homes, the left one to a lower x and
                    // the right one to a higher x.
                    if (this.step == 1 && BattleScreen.gauge.effectA == null) {
                        BattleScreen.leftTarget.targetX = BattleScreen.leftTarget.homeX - 10;
                        BattleScreen.rightTarget.targetX = BattleScreen.rightTarget.homeX + 10;
                        this.step = 2;
                    }
                    // Once both targets stand exactly on their targets, the pilot speaks and aims
                    // 10 px past the left target. The step advances only when that line has
                    // produced an effectA.
                    if (this.step == 2) {
                        BattleScreen.leftTarget.updateChase();
                        BattleScreen.rightTarget.updateChase();
                        Character.lookAt(BattleScreen.leftTarget, BattleScreen.rightTarget);
                        Character.lookAt(BattleScreen.rightTarget, BattleScreen.leftTarget);
                        if (BattleScreen.leftTarget.posX == BattleScreen.leftTarget.targetX && BattleScreen.rightTarget.posX == BattleScreen.rightTarget.targetX) {
                            BattleScreen.pilot.speech = Strings.tipLines[1];
                            BattleScreen.pilot.targetX = BattleScreen.leftTarget.posX + 10;
                            if (BattleScreen.pilot.effectA != null)
                                this.step = 3;
                        }
                    }
                    // The pilot walks only while its line is shown. When the line clears, the
                    // pilot drops one pixel and turns attackable and flashing, and both rivals
                    // react.
                    if (this.step == 3) {
                        if (BattleScreen.pilot.effectA == null) {
                            BattleScreen.pilot.posY++;
                            BattleScreen.leftTarget.speech = "?!?";
                            BattleScreen.rightTarget.speech = "?!?";
                            BattleScreen.pilot.attackable = true;
                            BattleScreen.pilot.flashing = true;
                            this.step = 4;
                        } else
                            BattleScreen.pilot.updateChase();
                    }
                    // Each tick the rivals keep bobbing and the pilot goes after the left target,
                    // then the right one. With both dead it moves on to the slots.
                    if (this.step >= 4) {
                        moveRivals(2000);
                        if (!BattleScreen.leftTarget.dead)
                            BattleScreen.pilot.approach(BattleScreen.leftTarget, 0, 400, true);
                        else if (!BattleScreen.rightTarget.dead)
                            BattleScreen.pilot.approach(BattleScreen.rightTarget, 0, 400, true);
                        else {
                            BattleScreen.pilot.posY++;
                            BattleScreen.pilot.flashing = true;
                            this.subPhase = 5;
                            this.step = 0;
                        }
                    }
                } else if (this.subPhase == 5) {
                    // The pilot is sent at every living slot in index order each tick. The chosen
                    // slot was already marked dead in resetTimer, so only three have to fall.
                    for (int i = 0; i < BattleScreen.slots.length; i++) {
                        if (!BattleScreen.slots[i].dead)
                            BattleScreen.pilot.approach(BattleScreen.slots[i], 0, 200, true);
                    }
                    if (BattleScreen.slots[0].dead && BattleScreen.slots[1].dead &&
                            BattleScreen.slots[2].dead && BattleScreen.slots[3].dead) {
                        // Once the last slot falls, the main player lasts at most 100 ticks, or
                        // until its hp reaches 0.
                        if (!GameScreen.mainPlayer.dead) {
                            this.step++;
                            if (this.step > 100 || GameScreen.mainPlayer.hp <= 0)
                                GameScreen.mainPlayer.dead = true;
                            BattleScreen.pilot.approach(GameScreen.mainPlayer, 0, 500, true);
                            if (MainGameScreen.frameTime - this.nextTalkTime > 0L)
                                BattleScreen.pilot.speech = Strings.tipLines[4];
                            // nextTalkTime moves ahead on every tick of this branch, whether or
                            // not the line was set.
                            this.nextTalkTime = MainGameScreen.frameTime + MathUtil.randomBetween(3000, 5000);
                        } else {
                            BattleScreen.pilot.clearTarget();
                            BattleScreen.pilot.speech = Strings.tipLines[2];
                            this.subPhase = 6;
                            this.step = 0;
                        }
                    }
                } else if (this.subPhase == 6) {// end, restart when finished
                    // connectServer is called on every tick of the end state. The block below runs
                    // once finished (set true in show()) is still set and the pilot's last line
                    // has cleared; it pauses on the old message, resets the player and map, sends
                    // the confirm, and clears finished so the block does not repeat.
                    this.step++;
                    MainGameScreen.connectServer();
                    if (BattleScreen.finished && BattleScreen.pilot.effectA == null) {
                        BattleScreen.paused = true;
                        MainGameScreen.battleManager.reset();
                        GameScreen.mainPlayer.dead = false;
                        GameScreen.mainPlayer.bag.clear();
                        GameScreen.mainPlayer.pose = GameScreen.mainPlayer.computePose();
                        GameScreen.clearMap();
                        GameHudScreen.resetFlags(true);
                        ServerCommands.getInstance().sendCreateCharConfirm();
                        BattleScreen.finished = false;
                    }
                }
            }
            // The dialog ticks only while it is shown, matching the gates on its render and its
            // clicks.
            if (BattleScreen.showingDialog && BattleScreen.dialog != null)
                BattleScreen.dialog.tick();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Keeps each living target moving around its homeX. When a target's own deadline passes, it
     * gets a new targetX of homeX plus randomRange(20, 32) and a new deadline randomBetween(2000,
     * 3000) ahead. While it stands on targetX it approaches the other target, otherwise it keeps
     * walking, and the two deadlines run independently.
     */
    private void moveRivals(int delay) {
        if (!BattleScreen.leftTarget.dead) {
            // Deadlines are tested as frameTime minus deadline greater than 0, so a deadline still
            // at 0 fires on the first call once frameTime is positive.
            if (MainGameScreen.frameTime - this.nextBobTimeLeft > 0L) {
                BattleScreen.leftTarget.targetX = BattleScreen.leftTarget.homeX + MathUtil.randomRange(20, 32);
                this.nextBobTimeLeft = MainGameScreen.frameTime + MathUtil.randomBetween(2000, 3000);
            }
            if (BattleScreen.leftTarget.targetX == BattleScreen.leftTarget.posX)
                BattleScreen.leftTarget.approach(BattleScreen.rightTarget, 0, 15, false);
            else
                BattleScreen.leftTarget.updateChase();
        }
        if (!BattleScreen.rightTarget.dead) {
            if (MainGameScreen.frameTime - this.nextBobTimeRight > 0L) {
                BattleScreen.rightTarget.targetX = BattleScreen.rightTarget.homeX + MathUtil.randomRange(20, 32);
                this.nextBobTimeRight = MainGameScreen.frameTime + MathUtil.randomBetween(2000, 3000);
            }
            if (BattleScreen.rightTarget.targetX == BattleScreen.rightTarget.posX)
                BattleScreen.rightTarget.approach(BattleScreen.leftTarget, 15, 15, false);
            else
                BattleScreen.rightTarget.updateChase();
        }
    }

    /**
     * Idle behaviour for phase 1 subPhases 2 and 3: the rivals bob and the right one chases the
     * left. idleStep alternates random idle lines between them, each waiting for the speaker's
     * effectA to clear.
     */
    private void updateIdle() {
        moveRivals(2000);
        Character.chase(BattleScreen.rightTarget, BattleScreen.leftTarget);
        if (this.idleStep == 0) {
            int index = MathUtil.randomInt(Strings.idleLines.length);
            BattleScreen.rightTarget.speech = Strings.idleLines[index];
            this.idleStep = 1;
        } else if (this.idleStep == 1) {
            if (BattleScreen.rightTarget.effectA == null)
                this.idleStep = 2;
        } else if (this.idleStep == 2) {
            int index = MathUtil.randomInt(Strings.idleLines.length);
            BattleScreen.leftTarget.speech = Strings.idleLines[index];
            this.idleStep = 3;
        } else if (this.idleStep == 3 && BattleScreen.leftTarget.effectA == null)
            this.idleStep = 0;
    }

    /**
     * While picking, a held direction 2 lowers selected and direction 0 raises it, with
     * wraparound: 0 with direction 2 gives -1, which wraps to 3. The direction is cleared, so a
     * held key moves one slot per press. In the second stage, input goes to the main player.
     */
    public void handleAction() {
        super.handleAction();
        boolean flag = false;
        if (BattleScreen.pickingSlot) {
            if (MainGameScreen.isDirectionHeld(2)) {
                this.selected--;
                if (this.selected < 0)
                    this.selected = 3;
                flag = true;
                MainGameScreen.clearDirection(2);
            } else if (MainGameScreen.isDirectionHeld(0)) {
                this.selected++;
                if (this.selected > 3)
                    this.selected = 0;
                flag = true;
                MainGameScreen.clearDirection(0);
            }
        }
        // Any change clears the slots' effects and labels the new selection.
        if (flag)
            this.resetSlots();
        if (GameScreen.mainPlayer != null && BattleScreen.secondStage)
            GameScreen.mainPlayer.handleAction();
    }

    /**
     * Clears every slot's effectA, restarts the timer on the new selection and labels it with pose
     * 5, so only the chosen slot shows text.
     */
    private void resetSlots() {
        for (int i = 0; i < BattleScreen.slots.length; i++) {
            if (BattleScreen.slots[i].effectA != null)
                BattleScreen.slots[i].effectA = null;
        }
        this.triggerIdleMotion();
        this.setSlotText(this.selected, Strings.choiceLabels[this.selected], 5);
    }

    public void handleClicks() {
        super.handleClicks();
        // Dialog clicks and the second item's click check run only while the dialog is shown.
        if (BattleScreen.dialog != null && BattleScreen.showingDialog) {
            BattleScreen.dialog.handleClicks();
            this.secondChoice.checkClick();
        }
        if (BattleScreen.secondStage)
            BattleScreen.effects.handleClicks();
        // A touch or drag while picking is turned into map coordinates by adding the camera
        // offset; screen (100, 50) with offset (300, 200) becomes (400, 250). Any slot within 20
        // of that point that is not yet selected becomes selected, and if several match, the last
        // matching index wins.
        if (BattleScreen.pickingSlot && (MainGameScreen.touchStarted[0] || MainGameScreen.touchDragging[0])) {
            int x = MainGameScreen.touchX[0] + MainScreen.camera.offsetX;
            int y = MainGameScreen.touchY[0] + MainScreen.camera.offsetY;
            for (int i = 0; i < BattleScreen.slots.length; i++) {
                int dist = Character.distanceBetween(x, y, BattleScreen.slots[i].posX, BattleScreen.slots[i].posY);
                if (dist <= 20 && this.selected != i) {
                    this.selected = (byte) i;
                    this.resetSlots();
                }
            }
        }
    }

    /**
     * Keys go to the dialog only while it reports open, and always to the base screen afterwards.
     */
    public void onKey3(int key) {
        if (BattleScreen.dialog != null && BattleScreen.dialog.isOpen())
            BattleScreen.dialog.onKey(key);
        super.onKey3(key);
    }

    /**
     * Restarts the selected slot's timer with 8 when a slot is selected. It always schedules the
     * next run from tick at randomBetween(4000, 5000) past frameTime.
     */
    private void triggerIdleMotion() {
        if (this.selected >= 0)
            BattleScreen.slots[this.selected].setTimer(8);
        this.nextShakeTime = MainGameScreen.frameTime + MathUtil.randomBetween(4000, 5000);
    }

    /**
     * Gives a slot its text and passes the pose argument on to setDelay. It also pushes
     * nextTalkTime ahead, so random chatter waits after any slot speaks.
     */
    private void setSlotText(int index, String text, int pose) {
        BattleScreen.slots[index].speech = text;
        this.nextTalkTime = MainGameScreen.frameTime + MathUtil.randomBetween(3000, 5000);
        BattleScreen.slots[index].setDelay(pose);
    }

    /**
     * Slots 0 and 3 take two different values of typeOrderB, and slots 1 and 2 two different
     * values of typeOrderA, so each side of the map holds one value from each table. The second
     * pick of each pair is redrawn up to 1000 times until it differs; with three values each
     * redraw has 2 in 3 odds, so if slot 0 is 46, slot 3 keeps drawing until it gets 2 or 55.
     */
    public static short[] randomSlotTypes() {
        short[] result = new short[4];
        result[0] = typeOrderB[MathUtil.randomInt(typeOrderB.length)];
        for (int i = 0; i < 1000; i++) {
            int value = MathUtil.randomInt(typeOrderB.length);
            result[3] = typeOrderB[value];
            if (result[3] != result[0])
                break;
        }
        result[1] = typeOrderA[MathUtil.randomInt(typeOrderA.length)];
        for (int i = 0; i < 1000; i++) {
            int value = MathUtil.randomInt(typeOrderA.length);
            result[2] = typeOrderA[value];
            if (result[2] != result[1])
                break;
        }
        return result;
    }

    /**
     * Sets the static defaults: flags off, tick at 0, a new HUD and idle object, and the two
     * tables randomSlotTypes draws from. It runs from the static block, so these all exist before
     * any show().
     */
    public static void cinitclone() {
        BattleScreen.active = false;
        BattleScreen.pickingSlot = false;
        BattleScreen.paused = false;
        BattleScreen.showingDialog = false;
        BattleScreen.secondStage = false;
        BattleScreen.finished = false;
        BattleScreen.tick = 0;
        BattleScreen.effects = new GameHudScreen();
        BattleScreen.idleEffect = new WorldObject();
        BattleScreen.typeOrderA = new short[] {1, 45, 54};
        BattleScreen.typeOrderB = new short[] {2, 46, 55};
    }

    /**
     * Nulls every static reference and resets the flags. render, tick and initLevel use effects,
     * idleEffect and the type tables directly, so cinitclone has to run again before the screen is
     * used afterwards.
     */
    public static void clears() {
        BattleScreen.backdrop = null;
        BattleScreen.pilot = null;
        BattleScreen.gauge = null;
        BattleScreen.leftTarget = null;
        BattleScreen.rightTarget = null;
        BattleScreen.slots = null;
        BattleScreen.carrier = null;
        BattleScreen.active = false;
        BattleScreen.pickingSlot = false;
        BattleScreen.paused = false;
        BattleScreen.showingDialog = false;
        BattleScreen.secondStage = false;
        BattleScreen.finished = false;
        BattleScreen.tick = 0;
        BattleScreen.effects = null;
        BattleScreen.dialog = null;
        BattleScreen.currentEffect = null;
        BattleScreen.idleEffect = null;
        BattleScreen.typeOrderA = null;
        BattleScreen.typeOrderB = null;
    }

    static {
        // Runs once when the class loads: it registers the class with Static under 56, then calls
        // cinitclone.
        Static.regClass(56);
        BattleScreen.cinitclone();
    }
}

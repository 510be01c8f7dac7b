/*
 * Plays two scripted scenes on a map. enterStage snapshots the current map data, loads the stage's
 * level and fills actorList with scripted speakers. tick then moves a phase counter through a
 * chain of speech bubbles, most lines waiting until the previous speaker's bubble has closed.
 * After the last bubble, resetTimer restores the snapshot and switches to the login screen. render
 * draws the map layers, interleaves actors with map layer 4 by vertical position, and then draws
 * every bubble on top in a second pass; most of this state is static and shared across the calls.
 */
package game6;

import game.com.team.sttt.GameView;

public final class StageScene extends MenuScreen2 {
    /**
     * Target of the opening line that stage 0 shows through pvpManager in phase 0.
     */
    private static ScrollMenu footerPanel;
    /**
     * Carries the local player's info through attachPlayerInfo. In multiplayer it speaks in phase
     * 5 and walks in, and from phase 6 on stage 0's camera follows it.
     */
    private static ScrollMenu nextPanel;
    private static Monster leftActor;
    private static Monster topActor;
    private static Monster bottomActor;
    private static Monster rightActor;
    /**
     * Speaker that stage 0 uses in phase 2 and stage 1 uses in phases 3 and 6.
     */
    private static Monster dialogBox;
    private static Monster focusActor;
    private static Monster lowerActor;

    /**
     * The eleven stage 0 extras, all added to actorList; items 0 and 1 share the phase 5 line, and
     * items 2 and 3 share the rankedName array.
     */
    private static Monster[] menuItems;

    /**
     * Actors of the current stage. tick drops blocked entries and re-sorts the list each frame,
     * and render walks it in that order.
     */
    private VectorList actorList;
    /**
     * Chooses moveTo (true) or snapTo (false) for the camera in tick. cinitclone sets it to true
     * and clears sets it to false.
     */
    private static boolean useBaseCamera;

    /**
     * True from resetTimer until the next enterStage; while it is set, render draws only the title
     * text.
     */
    private static boolean loading;

    /**
     * Set in enterStage when the player's mode is 1 or 2. It changes where nextPanel starts and
     * whether it speaks and walks.
     */
    private static boolean isMultiplayer;
    /**
     * Drawn centered while loading. The constructor sets it to an empty string and nothing here
     * changes it.
     */
    private String title;
    private static GameHud hud;
    /**
     * World point the camera centers on; tick subtracts half the view size to get the top-left
     * corner it moves to.
     */
    private static int cameraX;
    private static int cameraY;
    /**
     * Current stage id. A value of -1 means no scene, and the switch in tick then matches no case.
     */
    public static int stage;

    /**
     * Holds MapBackground.currentLevel at entry so that resetTimer can reload that level.
     */
    private static int musicId;

    /**
     * Map data captured in enterStage, handed back to itemPanelA by resetTimer, then set to null.
     */
    private static byte[] savedStateA;
    private static byte[] savedStateB;
    private static byte savedMode;

    /**
     * Stage 0 anchors: leftActor stands at the spawn point, the camera rests 100 to its left, and
     * a multiplayer nextPanel walks to spawnX + 110. Stage 1 sets only endX and endY, so the spawn
     * fields keep their previous values.
     */
    private int spawnX;
    private int spawnY;
    private int endX;
    private int endY;
    /**
     * Scratch cursors for render's merge of actorList with map layer 4; each pass resets them to
     * 0.
     */
    private Actor currentActor;
    private int actorIndex;
    private int effectIndex;
    private Actor sentinelActor;
    /**
     * Static cursor shared by drawEffectLayer and the render merge.
     */
    private static MapTrigger currentEffect;
    private static MapTrigger sentinelEffect;
    /**
     * PointEffect countdowns spawned in stage 0. Each one becomes a delayed boom effect once its
     * frame count passes its life.
     */
    private VectorList particles;
    /**
     * Dialogue progress within the current stage; enterStage resets it to 0 and tick only raises
     * it.
     */
    private int phase;

    static {
        Static.regClass(49);
        // Sets the static defaults when the class loads.
        cinitclone();
    }

    public StageScene() {
        this.actorList = new VectorList("vecplayers");
        this.title = "";
        this.sentinelActor = new Actor();
        this.particles = new VectorList();
        this.phase = 0;
    }

    /**
     * Restores the static defaults. clears sets hud and sentinelEffect to null, and tick uses hud
     * while render uses sentinelEffect, so this must run again before the scene is reused after
     * clears.
     */
    public static void cinitclone() {
        useBaseCamera = true;
        loading = false;
        isMultiplayer = false;
        hud = new GameHud();
        stage = -1;
        savedMode = 0;
        sentinelEffect = new MapTrigger();
    }

    @Override
    public final void show() {
        super.show();
    }

    // Saves the current map state and builds the actors of the given stage
    public final void enterStage(final int stageId) {
        // Turning loading off lets render draw the map again.
        loading = false;

        GameScreen.selectedIndex = -1;

        stage = stageId;
        musicId = MapBackground.currentLevel;
        // Captured before this stage's level is loaded, so that resetTimer can restore what was in
        // place at entry.
        savedStateA = TileMap.itemData;
        savedStateB = TileMap.rawMapData;
        savedMode = GameCanvas.itemPanelA.stateMode;

        this.phase = 0;

        actorList.clear();

        // Player modes 1 and 2 both count as multiplayer; any other mode is single player.
        if (GameScreen.player.mode == 2 || GameScreen.player.mode == 1) {
            isMultiplayer = true;
        } else {
            isMultiplayer = false;
        }

        // The switch has no default case, so any stageId other than 0 or 1 leaves actorList empty.
        switch (stageId) {
        case 0:
            GameCanvas.itemPanelB.openPanel(11, -1, (byte) 0);
            MapBackground.loadLevel(10, 0);

            // With these values the camera rests at (596, 96) through phase 5, and a multiplayer
            // nextPanel walks to x 806.
            spawnX = 696;
            spawnY = 96;
            endX = 970;
            endY = 240;

            // Scripted actors get negative ids, presumably so they stay apart from the ids of real
            // entities.
            topActor = new Monster(2, -1000, (byte) 1, (byte) 0, (short) 0, "", (byte) -1, "", null, "", null, 700, 144, false);
            topActor.setFrameRanges((short) 0, (short) 101, (short) 33, (short) 21, (short) 100, (short) 18);
            topActor.setFixedAnchorY(2);
            topActor.showWeapon = false;
            actorList.add(topActor);

            leftActor = new Monster(12, -1001, (byte) 2, (byte) 0, (short) 0, "", (byte) -1, "12,3", null, "", null, spawnX, spawnY, false);
            leftActor.setFixedAnchorY(2);
            actorList.add(leftActor);

            bottomActor = new Monster(2, -1002, (byte) 2, (byte) 2, (short) 0, "", (byte) -1, "2,4", null, "", null, 650, 192, false);

            bottomActor.setFixedAnchorY(0);
            actorList.add(bottomActor);

            dialogBox = new Monster(0, -1003, (byte) 1, (byte) 0, (short) 0, "", (byte) -1, "", null, "", null, 680, 144, false);
            dialogBox.setFixedAnchorY(0);
            dialogBox.setFrameRanges((short) 322, (short) 103, (short) 33, (short) 35, (short) 102, (short) 30);
            dialogBox.showWeapon = false;
            dialogBox.setFixedAnchorY(0);
            actorList.add(dialogBox);

            // Starts hidden; phase 3 makes it visible when dialogBox's bubble opens.
            focusActor = new Monster(0, -1004, (byte) 1, (byte) 0, (short) 0, "", (byte) -1, "", null, "", null, endX, endY, false);
            focusActor.setFixedAnchorY(2);
            focusActor.setFrameRanges((short) 323, (short) 38, (short) 39, (short) 41, (short) 37, (short) 36);
            focusActor.moveSpeed = 6;
            focusActor.visible = false;
            actorList.add(focusActor);

            menuItems = new Monster[11];

            menuItems[0] = new Monster(14, -1005, (byte) 2, (byte) 4, (short) 0, "", (byte) -1, "14,5", null, "", null, 730, 192, false);
            menuItems[1] = new Monster(54, -1006, (byte) 2, (byte) 3, (short) 0, "", (byte) -1, "22,3", null, "", null, 760, 192, false);
            // Shared by items 2 and 3; the phase 1 step marks both of them spriteIdle.
            String[] rankedName = {Strings.levelStrings[0][6], Strings.levelStrings[0][7], Strings.levelStrings[0][8]};
            menuItems[2] = new Monster(33, -1007, (byte) 2, (byte) 3, (short) 0, "", (byte) -1, "15,3", rankedName, "", null, 766, 240, false);
            menuItems[3] = new Monster(34, -1008, (byte) 2, (byte) 3, (short) 0, "", (byte) -1, "16,3", rankedName, "", null, 756, 240, false);

            menuItems[4] = new Monster(49, -1009, (byte) 2, (byte) 3, (short) 0, "", (byte) -1, "21,3", null, "", null, 726, 240, false);
            menuItems[5] = new Monster(30, -10010, (byte) 2, (byte) 3, (short) 0, "", (byte) -1, "4,3", null, "", null, 696, 240, false);
            menuItems[6] = new Monster(31, -10011, (byte) 2, (byte) 3, (short) 0, "", (byte) -1, "5,3", null, "", null, 676, 240, false);
            menuItems[7] = new Monster(29, -10012, (byte) 2, (byte) 3, (short) 0, "", (byte) -1, "3,3", null, "", null, 656, 240, false);

            menuItems[8] = new Monster(57, -10013, (byte) 2, (byte) 3, (short) 0, "", (byte) -1, "24,3", null, "", null, 636, 240, false);
            menuItems[9] = new Monster(53, -10014, (byte) 2, (byte) 3, (short) 0, "", (byte) -1, "23,3", null, "", null, 616, 240, false);
            menuItems[10] = new Monster(35, -10015, (byte) 2, (byte) 5, (short) 0, "", (byte) -1, "17,5", null, "", null, 596, 240, false);

            for (int j = 0; j < menuItems.length; j++) {
                menuItems[j].setFixedAnchorY(0);
                actorList.add(menuItems[j]);
            }

            footerPanel = new ScrollMenu(-10016, "", (byte) 0, (byte) 0, 620, 144);
            footerPanel.setFrameRanges((short) -1, (short) -1, (short) -1, (short) -1, (short) -1, (short) -1);
            actorList.add(footerPanel);

            // Multiplayer start: half a view width left of the spawn point on row endY. The else
            // branch below puts it at (endX + 30, 144) = (1000, 144) instead.
            nextPanel = new ScrollMenu(-10017, "", (byte) 0, (byte) 0, spawnX - GameView.viewHalfWidth, endY);
            nextPanel.setFrameRanges((short) -1, (short) -1, (short) -1, (short) -1, (short) -1, (short) -1);

            // Without a player, nextPanel keeps the multiplayer start position and gets no player
            // info.
            if (GameScreen.player != null) {
                Actor.attachPlayerInfo(GameScreen.player.name, nextPanel, GameScreen.player);
                if (isMultiplayer) {
                    nextPanel.showWeapon = false;

                    nextPanel.posX = spawnX - GameView.viewHalfWidth;
                    nextPanel.posY = endY;
                } else {
                    nextPanel.posX = endX + 30;
                    nextPanel.posY = 144;
                }
            }
            actorList.add(nextPanel);
            break;
        case 1:
            // In stage 1 every actor stands on row endY = 272, spread from x 650 to 800, and the
            // camera stays at (700, 272).
            GameCanvas.itemPanelB.openPanel(45, -1, (byte) 1);
            MapBackground.loadLevel(18, 0);

            endX = 800;
            endY = 272;

            bottomActor = new Monster(2, -1000, (byte) 2, (byte) 2, (short) 0, "", (byte) -1, "2,4", null, "", null, 740, endY, false);
            bottomActor.setFixedAnchorY(0);
            actorList.add(bottomActor);

            rightActor = new Monster(8, -1001, (byte) 2, (byte) 2, (short) 0, "", (byte) -1, "8,4", null, "", null, 770, endY, false);
            rightActor.setFixedAnchorY(2);
            actorList.add(rightActor);

            dialogBox = new Monster(0, -1002, (byte) 1, (byte) 0, (short) 0, "", (byte) -1, "", null, "", null, 710, endY, false);

            dialogBox.setFixedAnchorY(0);
            dialogBox.setFrameRanges((short) 322, (short) 32, (short) 33, (short) 35, (short) 31, (short) 30);
            dialogBox.showWeapon = false;
            actorList.add(dialogBox);

            focusActor = new Monster(0, -1003, (byte) 1, (byte) 0, (short) 0, "", (byte) -1, "", null, "", null, endX, endY, false);
            focusActor.setFixedAnchorY(2);
            focusActor.setFrameRanges((short) 323, (short) 38, (short) 39, (short) 41, (short) 37, (short) 36);
            focusActor.showWeapon = false;
            actorList.add(focusActor);

            topActor = new Monster(2, -1004, (byte) 1, (byte) 0, (short) 0, "", (byte) -1, "", null, "", null, 680, endY, false);

            topActor.setFrameRanges((short) 0, (short) 20, (short) 33, (short) 21, (short) 19, (short) 131);
            topActor.setFixedAnchorY(0);
            topActor.showWeapon = false;
            actorList.add(topActor);

            lowerActor = new Monster(54, -1005, (byte) 2, (byte) 3, (short) 0, "", (byte) -1, "22,3", null, "", null, 650, endY, false);

            actorList.add(lowerActor);

            nextPanel = new ScrollMenu(-1006, "", (byte) 0, (byte) 0, endX - GameView.viewHalfWidth, endY);
            nextPanel.showWeapon = false;
            nextPanel.setFrameRanges((short) -1, (short) -1, (short) -1, (short) -1, (short) -1, (short) -1);

            if (GameScreen.player != null) {
                Actor.attachPlayerInfo(GameScreen.player.name, nextPanel, GameScreen.player);
                // Multiplayer places it at x 620 with anchor 0. Single player places it at endX +
                // 30 = 830 with anchor 2.
                if (isMultiplayer) {
                    nextPanel.posX = 620;
                    nextPanel.posY = endY;
                    nextPanel.setFixedAnchorY(0);
                } else {
                    nextPanel.posX = endX + 30;
                    nextPanel.posY = endY;
                    nextPanel.setFixedAnchorY(2);
                }
            }
            actorList.add(nextPanel);
            break;
        }

        // Shown only after actorList is filled, so the first frame already has the cast.
        super.show();
    }

    // Restores the saved map state and returns to the login screen
    private void resetTimer() {
        // From here on render draws only the title until enterStage runs again.
        loading = true;

        // Hands the snapshots from enterStage back; both must still be set at this point, which is
        // why they are cleared only at the end.
        GameCanvas.itemPanelA.restoreData(savedStateA);
        GameCanvas.itemPanelA.restoreData(savedStateB, savedMode);
        MapBackground.loadLevel(musicId, 80);

        GameCanvas.pvpManager.tick();

        // Removes the scripted actors so that they are neither ticked nor drawn after the scene.
        actorList.clear();

        GameCanvas.inventoryScreen.setScreen(GameCanvas.loginScreen);

        // Setting stage to -1 makes later ticks skip both scripts, so each scene ends by calling
        // this once.
        stage = -1;
        musicId = -1;

        savedStateA = null;
        savedStateB = null;
    }

    @Override
    public final void tick() {
        try {
            // An index loop is used because entries are removed in place during the walk.
            int i = 0;
            while (i < actorList.size()) {
                final Actor actor;

                // An actor flagged inBattle is counted for five ticks and then marked blocked, and
                // the next tick removes it. Example: blockTimer goes from 0 to 5 on the fifth
                // tick, and the sixth tick takes the removal branch.
                if ((actor = (Actor) actorList.get(i)).inBattle && !actor.isBlocked) {
                    actor.blockTimer++;

                    if (actor.blockTimer >= 5) {
                        actor.isBlocked = true;
                    }

                } else if (actor == null || actor.isBlocked) {
                    actorList.removeAt(i);
                    // Offsets the ++i below so the same index is read again after the removal.
                    i--;
                } else {
                    actor.tick();
                    // The player gets posY + 1, so at equal posY its renderY is larger than any
                    // other actor's.
                    if (actor == GameScreen.player) {
                        actor.renderY = actor.posY + 1;
                    } else {
                        actor.renderY = actor.posY;
                    }
                }
                ++i;
            }
            // Sorting happens after every renderY has been updated for this frame.
            MathUtil.sortByDepth(actorList);
            GameCanvas.pvpManager.update();
            EntityManager.updateLists();
            hud.tick();

            // The target comes from cameraX and cameraY, which the switch below sets, so the
            // camera trails them by one tick.
            if (useBaseCamera) {
                MenuScreen2.cachedA.moveTo(cameraX - GameView.viewHalfWidth, StageScene.cameraY - GameView.viewHalfHeight);
            } else {
                MenuScreen2.cachedA.snapTo(cameraX - GameView.viewHalfWidth, StageScene.cameraY - GameView.viewHalfHeight);
            }

            switch (stage) {
            case 0:
                if (this.phase < 6) {
                    cameraX = this.spawnX - 100;
                    StageScene.cameraY = this.spawnY;
                } else {
                    cameraX = StageScene.nextPanel.posX;
                    StageScene.cameraY = StageScene.nextPanel.posY;
                }

                for (i = 0; i < menuItems.length; i++) {
                    if (i == 2) {
                        menuItems[2].moveTo(menuItems[2].homeX, 50);
                    }
                    if (i == 3) {
                        menuItems[3].moveTo(menuItems[3].homeX, 50);
                    } else {
                        menuItems[i].moveTo(menuItems[i].homeX, 5);

                    }
                }
                bottomActor.moveTo(bottomActor.homeX, 5);
                leftActor.moveTo(leftActor.homeX, 5);

                // Every 250 frames a skill effect is cast on focusActor, with its typeId and id as
                // the only spec entry.
                if (GameCanvas.frameCount % 250 == 0) {
                    Actor target = StageScene.focusActor;

                    VectorList specList = new VectorList("add_eff_spec");

                    specList.add(new DataEntry(target.typeId, target.id));

                    GameScreen.spawnFromAction(new SkillEffect(1, null, target, (short) 100, specList, -1, -1), this.actorList);
                }

                if (GameCanvas.frameCount % 50 == 0) {
                    // Every 50 frames a random count of particles appears around leftActor. Each
                    // starts 200 units left and 50 above it, offset by random amounts up to 400
                    // across and 100 down, and gets a random life.
                    int count = MathUtil.randomRange(2, 8);
                    for (i = 0; i < count; i++) {

                        final PointEffect particle;
                        (particle = new PointEffect()).x = leftActor.posX - 200 + MathUtil.randomInt(400);
                        particle.y = leftActor.posY - 50 + MathUtil.randomInt(100);
                        particle.life = MathUtil.randomRange(0, 40);

                        this.particles.add(particle);
                    }
                }
                if (this.particles.size() > 0) {
                    for (i = 0; i < this.particles.size(); i++) {
                        final PointEffect particle;
                        (particle = (PointEffect) this.particles.get(i)).frame++;

                        if (particle.frame > particle.life) {
                            GameScreen.addBoomEffectDelayed(155, 0, particle.x, particle.y, 0, 0);
                            this.particles.remove(particle);
                        }
                    }
                }
                // Each phase sets a speaker's text on every tick until that speaker's bubble
                // appears, then advances. The next phase waits for that bubble to disappear before
                // its own line starts.
                if (this.phase == 0) {
                    String name = Strings.levelStrings[0][0];
                    GameCanvas.pvpManager.showLine(name, footerPanel, true);
                    this.phase = 1;

                }
                // Phase 1 waits for pvpManager to report ready after the footer line, not for a
                // bubble.
                if (this.phase == 1 && GameCanvas.pvpManager.ready) {
                    menuItems[2].spriteIdle = true;
                    menuItems[3].spriteIdle = true;
                    String name = Strings.levelStrings[0][1];
                    StageScene.topActor.speechText = name;
                    if (StageScene.topActor.bubbleChat != null) {
                        this.phase = 2;

                    }
                }
                if (this.phase == 2 && StageScene.topActor.bubbleChat == null) {
                    String name = Strings.levelStrings[0][2];
                    dialogBox.speechText = name;
                    if (dialogBox.bubbleChat != null) {
                        this.phase = 3;
                        StageScene.focusActor.visible = true;

                    }
                }
                if (this.phase == 3 && dialogBox.bubbleChat == null) {
                    String name = Strings.levelStrings[0][3];
                    leftActor.speechText = name;
                    if (leftActor.bubbleChat != null) {
                        this.phase = 4;

                    }
                }
                if (this.phase == 4 && leftActor.bubbleChat == null) {
                    String name = Strings.levelStrings[0][4];
                    bottomActor.speechText = name;
                    if (bottomActor.bubbleChat != null) {
                        this.phase = 5;

                    }
                }
                if (this.phase == 5 && bottomActor.bubbleChat == null) {
                    String name = Strings.levelStrings[0][5];

                    // Both extras share the line; phase 6 is reached only once item 1's bubble is
                    // open, after item 0's.
                    menuItems[0].speechText = name;
                    if (menuItems[0].bubbleChat != null) {
                        menuItems[1].speechText = name;
                        if (isMultiplayer) {
                            nextPanel.speechText = name;
                        }

                        if (menuItems[1].bubbleChat != null) {
                            this.phase = 6;

                        }
                    }

                }
                // Waits on nextPanel's bubble. In single player nextPanel was given no text in
                // phase 5.
                if (this.phase == 6 && nextPanel.bubbleChat == null) {
                    String name = Strings.levelStrings[0][6];
                    StageScene.focusActor.speechText = name;
                    if (StageScene.focusActor.bubbleChat != null) {
                        this.phase = 7;

                    }
                }
                // The last closed bubble ends the scene. stage then becomes -1, so this block does
                // not run again.
                if (this.phase == 7 && StageScene.focusActor.bubbleChat == null) {
                    resetTimer();
                }
                // In multiplayer nextPanel steps toward spawnX + 110 = 806 through chaseStep, and
                // its anchor switches to 2 only once posX equals 806 exactly. In single player the
                // anchor is set on every tick.
                if (isMultiplayer) {
                    nextPanel.goalX = this.spawnX + 110;
                    nextPanel.chaseStep();
                    if (nextPanel.posX != this.spawnX + 110) {
                        break;
                    }

                }
                nextPanel.setFixedAnchorY(2);
                break;
            case 1:
                // Stage 1 keeps the camera fixed at (700, 272) for the whole scene.
                cameraX = this.endX - 100;
                StageScene.cameraY = this.endY;
                if (this.phase == 0) {
                    String name = Strings.levelStrings[1][0];
                    rightActor.speechText = name;
                    if (rightActor.bubbleChat != null) {
                        this.phase = 1;
                    }
                }
                if (this.phase == 1 && rightActor.bubbleChat == null) {
                    String name = Strings.levelStrings[1][1];
                    StageScene.focusActor.speechText = name;
                    if (StageScene.focusActor.bubbleChat != null) {
                        this.phase = 2;
                    }
                }
                if (this.phase == 2 && StageScene.focusActor.bubbleChat == null) {
                    String name = Strings.levelStrings[1][2];
                    bottomActor.speechText = name;
                    if (bottomActor.bubbleChat != null) {
                        this.phase = 3;
                    }
                }
                if (this.phase == 3 && bottomActor.bubbleChat == null) {
                    String name = Strings.levelStrings[1][3];
                    dialogBox.speechText = name;
                    if (dialogBox.bubbleChat != null) {
                        this.phase = 4;
                    }
                }
                if (this.phase == 4 && dialogBox.bubbleChat == null) {
                    String name = Strings.levelStrings[1][4];
                    lowerActor.speechText = name;
                    if (lowerActor.bubbleChat != null) {
                        this.phase = 5;
                    }
                }
                if (this.phase == 5 && lowerActor.bubbleChat == null) {
                    String name = Strings.levelStrings[1][5];

                    topActor.speechText = name;
                    if (topActor.bubbleChat != null) {
                        this.phase = 6;
                    }
                }
                if (this.phase == 6 && topActor.bubbleChat == null) {
                    String name = Strings.levelStrings[1][6];
                    dialogBox.speechText = name;
                    if (dialogBox.bubbleChat != null) {
                        this.phase = 7;
                    }
                }
                if (this.phase == 7 && dialogBox.bubbleChat == null) {
                    String name = Strings.levelStrings[1][7];
                    String name2 = Strings.levelStrings[1][8];
                    rightActor.speechText = name;
                    if (rightActor.bubbleChat != null) {
                        lowerActor.speechText = name2;
                    }
                    if (lowerActor.bubbleChat != null) {
                        nextPanel.speechText = name2;
                        this.phase = 8;
                    }
                }
                if (this.phase == 8 && nextPanel.bubbleChat == null) {
                    resetTimer();
                }
                break;
            }
            // Updated after the switch so the view uses this tick's actor moves.
            MenuScreen2.cachedA.update();
            GameCanvas.itemPanelB.update();
        } catch (Exception ex) {
            // The exception is printed and the rest of the frame is skipped; the next tick resumes
            // from the same phase.
            ex.printStackTrace();
        }
    }
    

    /**
     * Draws the visible MapTriggers of TileMap.itemLists[n] in list order, using the static
     * currentEffect as its cursor.
     */
    private static void drawEffectLayer(final ScaledGraphics graphics, final int n) {
        for (int i = 0; i < TileMap.itemLists[n].size(); ++i) {
            if ((StageScene.currentEffect = (MapTrigger) TileMap.itemLists[n].get(i)).isVisible()) {
                StageScene.currentEffect.render(graphics);
            }
        }
    }

    @Override
    public final void render(final ScaledGraphics graphics) {
        try {
            graphics.setColor(0xff140c1c);
            graphics.fillRect(0, 0, GameView.viewWidth, GameView.viewHeight);
            // While loading, only the title is drawn and pvpManager is unpaused; otherwise it is
            // paused for the duration of the scene.
            if (StageScene.loading) {
                Font.fontRenderer.drawText(graphics, this.title, GameView.viewHalfWidth, GameView.viewHalfHeight, 2);
                if (GameCanvas.pvpManager != null) {
                    GameCanvas.pvpManager.paused = false;
                }
                return;
            }
            if (GameCanvas.pvpManager != null) {
                GameCanvas.pvpManager.paused = true;
            }
            // Moves drawing into world coordinates by the camera's top-left corner.
            graphics.translate(-MenuScreen2.cachedA.viewX, -MenuScreen2.cachedA.viewY);
            MapBackground.paintBackground(graphics);
            // Layers 0 to 3 are drawn whole beneath the actors; only layer 4 is merged with them.
            drawEffectLayer(graphics, 0);
            drawEffectLayer(graphics, 1);
            drawEffectLayer(graphics, 2);
            GameCanvas.itemPanelB.render(graphics, false);
            GameCanvas.itemPanelB.render(graphics);
            drawEffectLayer(graphics, 3);
            EntityManager.dropList.render(graphics);
            try {
                this.actorIndex = 0;
                this.effectIndex = 0;
                this.sentinelActor.posY = 10000;
                sentinelEffect.depth = 10000;
                // Merges actorList, sorted in tick, with layer 4. An effect is drawn before the
                // current actor when the actor's posY is at least the effect's depth plus
                // TILE_SIZE; otherwise the actor goes first. Example: an effect at depth 200 is
                // drawn before an actor at posY 200 + TILE_SIZE but after one at 199 + TILE_SIZE.
                // Whichever list runs out is replaced by a sentinel at 10000, so the other list
                // drains.
                while (this.actorIndex < this.actorList.size() || this.effectIndex < TileMap.itemLists[4].size()) {
                    this.currentActor = this.sentinelActor;
                    StageScene.currentEffect = StageScene.sentinelEffect;
                    if (this.actorIndex < this.actorList.size()) {
                        this.currentActor = (Actor) this.actorList.get(this.actorIndex);
                    }
                    if (this.effectIndex < TileMap.itemLists[4].size()) {
                        StageScene.currentEffect = (MapTrigger) TileMap.itemLists[4].get(this.effectIndex);
                    }
                    if (StageScene.currentEffect != null && this.currentActor.posY >= StageScene.currentEffect.depth + TileMap.TILE_SIZE) {
                        if (StageScene.currentEffect.isVisible()) {
                            StageScene.currentEffect.render(graphics);
                        }
                        ++this.effectIndex;
                    } else {
                        if (this.currentActor.visible) {
                            this.currentActor.paintAuraFront(graphics);
                            this.currentActor.render(graphics);
                            this.currentActor.paintAuraBack(graphics);
                        }
                        ++this.actorIndex;
                        // effectIndex advances here only for a null layer 4 entry, which is
                        // consumed together with the actor.
                        if (StageScene.currentEffect != null) {
                            continue;
                        }
                        ++this.effectIndex;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            EntityManager.playerList.render(graphics);
            // The second pass repeats the merge but draws only chat and name bubbles. This puts
            // them above every actor, effect and playerList entry drawn earlier.
            try {
                this.actorIndex = 0;
                this.effectIndex = 0;
                this.sentinelActor.posY = 10000;
                sentinelEffect.depth = 10000;
                while (this.actorIndex < this.actorList.size() || this.effectIndex < TileMap.itemLists[4].size()) {
                    this.currentActor = this.sentinelActor;
                    StageScene.currentEffect = StageScene.sentinelEffect;
                    if (this.actorIndex < this.actorList.size()) {
                        this.currentActor = (Actor) this.actorList.get(this.actorIndex);
                    }
                    if (this.effectIndex < TileMap.itemLists[4].size()) {
                        StageScene.currentEffect = (MapTrigger) TileMap.itemLists[4].get(this.effectIndex);
                    }
                    // Uses the same ordering test as the first pass, inverted; effects are only
                    // stepped over here.
                    if (StageScene.currentEffect == null || this.currentActor.posY < StageScene.currentEffect.depth + TileMap.TILE_SIZE) {

                        if (this.currentActor.bubbleChat != null && this.currentActor.bubbleChat.bubbleLines != null) {
                            this.currentActor.bubbleChat.paintBase(graphics);
                        }
                        if (this.currentActor.bubbleName != null && this.currentActor.bubbleName.bubbleLines != null) {
                            this.currentActor.bubbleName.paintBase(graphics);
                        }
                        ++this.actorIndex;
                        if (StageScene.currentEffect != null) {
                            continue;
                        }
                        ++this.effectIndex;
                    } else {
                        ++this.effectIndex;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Screen-space drawing from the parent follows the world-space scene.
            GameCanvas.applyCamera(graphics);
            super.render(graphics);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Drops every static reference and zeroes the counters, leaving stage at 0. Because hud and
     * sentinelEffect become null, cinitclone has to run before tick or render are used again.
     */
    public static void clears() {
        footerPanel = null;
        nextPanel = null;

        leftActor = null;
        topActor = null;
        bottomActor = null;

        rightActor = null;
        dialogBox = null;
        focusActor = null;
        lowerActor = null;

        menuItems = null;

        useBaseCamera = false;
        loading = false;
        isMultiplayer = false;
        hud = null;
        cameraX = 0;
        cameraY = 0;
        stage = 0;
        musicId = 0;
        savedStateA = null;
        savedStateB = null;
        savedMode = 0;
        currentEffect = null;
        sentinelEffect = null;
    }
}

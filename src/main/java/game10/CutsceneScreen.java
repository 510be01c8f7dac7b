/*
 * Plays one of two scripted cutscenes inside a temporary stage, then returns to the stage that was
 * loaded before. start(index) saves the current stage id, map data and audio mode, loads the
 * cutscene stage and builds its cast of Npc and Player actors at fixed coordinates. update runs
 * every frame: it ticks the actors, moves the camera and advances a step counter through a chain
 * of spoken lines. finish restores the saved state and sets stageLoaded, after which draw shows
 * only the title. The actor and save fields are static and shared by every instance.
 */
package game10;

public final class CutsceneScreen extends MainScreen {
    /**
     * Every actor in the scene; update ticks, prunes and sorts this list, and draw walks it in
     * that sorted order.
     */
    private ObjectList players = new ObjectList("vecplayers");

    private static Player topBanner;
    private static Player bottomBanner;

    private static Npc exitCard;
    private static Npc leftCard;
    private static Npc rightCard;
    private static Npc extraCard;
    private static Npc centerCard;
    private static Npc bossCard;
    private static Npc bonusCard;
    private static Npc[] cardSlots;

    /**
     * When true, update uses camera.follow; when false, camera.snapTo. cinitclone sets it true and
     * clears sets it false.
     */
    private static boolean cameraFollow;
    /**
     * True once finish has run; draw then paints only the title and unpauses the dialog.
     */
    private static boolean stageLoaded;
    /**
     * Set in start when the main player's stance is 1 or 2. It adds the player's own actor to the
     * spoken lines and to the final move in script 0.
     */
    private static boolean multiplayer;
    private String title = "";

    private static EffectSystem effects;

    /**
     * World point the camera centres on; update subtracts half the viewport from it to get the
     * camera's top-left corner.
     */
    private static int cameraX;
    private static int cameraY;

    /**
     * Selects the script update runs: 0 or 1 while a cutscene plays, -1 after finish or
     * cinitclone.
     */
    public static int stageIndex;

    /**
     * Stage id reloaded in finish, captured from SceneBackground.stageId in start.
     */
    private static int musicId;
    /**
     * savedAudio, savedSfx and savedMode hold the TileMap arrays and audio mode that start read,
     * and finish hands them back to GameCanvas.audio.
     */
    private static byte[] savedAudio;
    private static byte[] savedSfx;
    private static byte savedMode;
    /**
     * Anchor points for the scripts; the camera, the player's actor and several cast positions are
     * derived from them.
     */
    private int leftX;
    private int leftY;
    private int rightX;
    private int rightY;
    /**
     * Scratch cursors for the merged depth walks in draw.
     */
    private Character currentPlayer;
    private int playerIndex;
    private int effectIndex;
    /**
     * Sentinel actor whose y draw sets to 10000, so that once the real actors run out, the
     * remaining map sprites still sort before it.
     */
    private Character sentinelPlayer = new Character();

    private static MapSprite currentEffect;
    /**
     * Sentinel sprite with depth 10000, the counterpart of sentinelPlayer once the sprite list is
     * exhausted.
     */
    private static MapSprite sentinelEffect;

    /**
     * Spark points for script 0; each waits until its age passes its layer value, then spawns
     * effect 155 and is removed.
     */
    private ObjectList particles = new ObjectList();
    /**
     * Script position; each step waits on a speech bubble or on the dialog before moving on.
     */
    private int step = 0;
    static {
        Static.regClass(49);
        cinitclone();
    }

    /**
     * Resets the statics to the values a new cutscene expects. The static initializer calls it
     * once, and in this code it is the only place that recreates effects and sentinelEffect after
     * clears.
     */
    public static void cinitclone() {
        cameraFollow = true;
        stageLoaded = false;
        multiplayer = false;
        effects = new EffectSystem();
        stageIndex = -1;
        savedMode = 0;
        sentinelEffect = new MapSprite();
    }

    public final void show() {
        super.show();
    }

    /**
     * Must run before update, because it fills cardSlots, the named cards and bottomBanner that
     * the chosen script reads. An index other than 0 or 1 builds no cast but still saves state and
     * shows the screen.
     */
    public final void start(int index) {
        stageLoaded = false;
        GameScreen.pendingPointer = -1;
        CutsceneScreen.stageIndex = index;
        musicId = SceneBackground.stageId;
        savedAudio = TileMap.itemMapData;
        savedSfx = TileMap.mapData;
        savedMode = GameCanvas.audio.mode;
        step = 0;
        players.clear();
        if (GameScreen.mainPlayer.stance == 2 || GameScreen.mainPlayer.stance == 1)
            multiplayer = true;
        else
            multiplayer = false;
        // Script 0 loads stage 10. leftX, leftY, rightX and rightY are fixed here and read again
        // by update for the camera and the player's final move.
        if (index == 0) {
            GameCanvas.uiManager.openScreen(11, -1, (byte) 0);
            SceneBackground.loadStage(10, 0);
            leftX = 696;
            leftY = 96;
            rightX = 970;
            rightY = 240;
            exitCard = new Npc(2, -1000, (byte) 1, (byte) 0,
                    (short) 0, "", (byte) -1, "", null, "", null, 700, 144, false);
            exitCard.setParts((short) 0, (short) 101, (short) 33, (short) 21, (short) 100, (short) 18);
            exitCard.setLayer(2);
            exitCard.weaponEnabled = false;
            players.add(exitCard);
            leftCard = new Npc(12, -1001, (byte) 2, (byte) 0,
                    (short) 0, "", (byte) -1, "12,3", null, "", null, leftX, leftY, false);
            leftCard.setLayer(2);
            players.add(leftCard);
            rightCard = new Npc(2, -1002, (byte) 2, (byte) 2,
                    (short) 0, "", (byte) -1, "2,4", null, "", null, 650, 192, false);
            rightCard.setLayer(0);
            players.add(rightCard);
            centerCard = new Npc(0, -1003, (byte) 1, (byte) 0,
                    (short) 0, "", (byte) -1, "", null, "", null, 680, 144, false);
            centerCard.setLayer(0);
            centerCard.setParts((short) 322, (short) 103, (short) 33, (short) 35, (short) 102, (short) 30);
            centerCard.weaponEnabled = false;
            centerCard.setLayer(0);
            players.add(centerCard);
            bossCard = new Npc(0, -1004, (byte) 1, (byte) 0,
                    (short) 0, "", (byte) -1, "", null, "", null, rightX, rightY, false);
            bossCard.setLayer(2);
            bossCard.setParts((short) 323, (short) 38, (short) 39, (short) 41, (short) 37, (short) 36);
            bossCard.frame = 6;
            bossCard.visible = false;
            players.add(bossCard);
            // Eleven extras: two stand at y 192 and nine along y 240. Slots 2 and 3 share the
            // three choice labels.
            cardSlots = new Npc[11];
            cardSlots[0] = new Npc(14, -1005, (byte) 2, (byte) 4, (short) 0, "", (byte) -1, "14,5", null, "", null, 730, 192, false);
            cardSlots[1] = new Npc(54, -1006, (byte) 2, (byte) 3, (short) 0, "", (byte) -1, "22,3", null, "", null, 760, 192, false);
            String[] choices = new String[]{Strings.labels[0][6], Strings.labels[0][7], Strings.labels[0][8]};
            cardSlots[2] = new Npc(33, -1007, (byte) 2, (byte) 3, (short) 0, "", (byte) -1, "15,3", choices, "", null, 766, 240, false);
            cardSlots[3] = new Npc(34, -1008, (byte) 2, (byte) 3, (short) 0, "", (byte) -1, "16,3", choices, "", null, 756, 240, false);
            cardSlots[4] = new Npc(49, -1009, (byte) 2, (byte) 3, (short) 0, "", (byte) -1, "21,3", null, "", null, 726, 240, false);
            cardSlots[5] = new Npc(30, -10010, (byte) 2, (byte) 3, (short) 0, "", (byte) -1, "4,3", null, "", null, 696, 240, false);
            cardSlots[6] = new Npc(31, -10011, (byte) 2, (byte) 3, (short) 0, "", (byte) -1, "5,3", null, "", null, 676, 240, false);
            cardSlots[7] = new Npc(29, -10012, (byte) 2, (byte) 3, (short) 0, "", (byte) -1, "3,3", null, "", null, 656, 240, false);
            cardSlots[8] = new Npc(57, -10013, (byte) 2, (byte) 3, (short) 0, "", (byte) -1, "24,3", null, "", null, 636, 240, false);
            cardSlots[9] = new Npc(53, -10014, (byte) 2, (byte) 3, (short) 0, "", (byte) -1, "23,3", null, "", null, 616, 240, false);
            cardSlots[10] = new Npc(35, -10015, (byte) 2, (byte) 5, (short) 0, "", (byte) -1, "17,5", null, "", null, 596, 240, false);
            for (int i = 0; i < cardSlots.length; i++) {
                cardSlots[i].setLayer(0);
                players.add(cardSlots[i]);
            }

            // Speaker of the opening dialog line; every setParts value is -1.
            topBanner = new Player(-10016, "", (byte) 0, (byte) 0, 620, 144);
            topBanner.setParts((short) -1, (short) -1, (short) -1, (short) -1, (short) -1, (short) -1);
            players.add(topBanner);
            // Takes the main player's name. In multiplayer it starts half a viewport left of leftX
            // at y 240; otherwise it stands beside bossCard at rightX + 30 = 1000, y 144.
            bottomBanner = new Player(-10017, "", (byte) 0, (byte) 0, leftX - game.com.team.sttt.Viewport.halfWidth, rightY);
            bottomBanner.setParts((short) -1, (short) -1, (short) -1, (short) -1, (short) -1, (short) -1);
            if (GameScreen.mainPlayer != null) {
                Character.bindName(GameScreen.mainPlayer.name, bottomBanner, GameScreen.mainPlayer);
                if (multiplayer) {
                    bottomBanner.weaponEnabled = false;
                    bottomBanner.x = leftX - game.com.team.sttt.Viewport.halfWidth;
                    bottomBanner.y = rightY;
                } else {
                    bottomBanner.x = rightX + 30;
                    bottomBanner.y = 144;
                }
            }
            players.add(bottomBanner);
        } else if (index == 1) {
            GameCanvas.uiManager.openScreen(45, -1, (byte) 1);
            SceneBackground.loadStage(18, 0);
            rightX = 800;
            rightY = 272;
            rightCard = new Npc(2, -1000, (byte) 2, (byte) 2, (short) 0, "", (byte) -1, "2,4", null, "", null, 740, rightY, false);
            rightCard.setLayer(0);
            players.add(rightCard);
            extraCard = new Npc(8, -1001, (byte) 2, (byte) 2, (short) 0, "", (byte) -1, "8,4", null, "", null, 770, rightY, false);
            extraCard.setLayer(2);
            players.add(extraCard);
            centerCard = new Npc(0, -1002, (byte) 1, (byte) 0, (short) 0, "", (byte) -1, "", null, "", null, 710, rightY, false);
            centerCard.setLayer(0);
            centerCard.setParts((short) 322, (short) 32, (short) 33, (short) 35, (short) 31, (short) 30);
            centerCard.weaponEnabled = false;
            players.add(centerCard);
            bossCard = new Npc(0, -1003, (byte) 1, (byte) 0, (short) 0, "", (byte) -1, "", null, "", null, rightX, rightY, false);
            bossCard.setLayer(2);
            bossCard.setParts((short) 323, (short) 38, (short) 39, (short) 41, (short) 37, (short) 36);
            bossCard.weaponEnabled = false;
            players.add(bossCard);
            exitCard = new Npc(2, -1004, (byte) 1, (byte) 0, (short) 0, "", (byte) -1, "", null, "", null, 680, rightY, false);
            exitCard.setParts((short) 0, (short) 20, (short) 33, (short) 21, (short) 19, (short) 131);
            exitCard.setLayer(0);
            exitCard.weaponEnabled = false;
            players.add(exitCard);
            bonusCard = new Npc(54, -1005, (byte) 2, (byte) 3, (short) 0, "", (byte) -1, "22,3", null, "", null, 650, rightY, false);
            players.add(bonusCard);
            bottomBanner = new Player(-1006, "", (byte) 0, (byte) 0, rightX - game.com.team.sttt.Viewport.halfWidth, rightY);
            bottomBanner.weaponEnabled = false;
            bottomBanner.setParts((short) -1, (short) -1, (short) -1, (short) -1, (short) -1, (short) -1);
            if (GameScreen.mainPlayer != null) {
                Character.bindName(GameScreen.mainPlayer.name, bottomBanner, GameScreen.mainPlayer);
                // In multiplayer the player's actor joins the row at x 620 on layer 0; otherwise
                // it stands at rightX + 30 = 830 on layer 2.
                if (multiplayer) {
                    bottomBanner.x = 620;
                    bottomBanner.y = rightY;
                    bottomBanner.setLayer(0);
                } else {
                    bottomBanner.x = rightX + 30;
                    bottomBanner.y = rightY;
                    bottomBanner.setLayer(2);
                }
            }
            players.add(bottomBanner);
        }
        super.show();
    }

    /**
     * Ends the script: restores the saved map data, audio settings and previous stage, empties the
     * cast and hands the scene back to GameCanvas.focus. Setting stageIndex to -1 makes later
     * update calls match neither script.
     */
    private void finish() {
        stageLoaded = true;
        GameCanvas.audio.restoreAudio(savedAudio);
        GameCanvas.audio.loadSettings(savedSfx, savedMode);
        SceneBackground.loadStage(musicId, 80);
        GameCanvas.dialog.update();
        players.clear();
        GameCanvas.scene.setPlayer(GameCanvas.focus);
        stageIndex = -1;
        musicId = -1;
        savedAudio = null;
        savedSfx = null;
    }

    public final void update() {
        try {
            // An actor flagged isTargeted counts hitTimer up for five frames and then becomes
            // isTargeting. On the next pass it is removed, and i steps back so the following actor
            // is not skipped.
            for (int i = 0; i < players.size(); i++) {
                Character character;
                if ((character = (Character) players.get(i)).isTargeted && !character.isTargeting) {
                    character.hitTimer++;
                    if (character.hitTimer >= 5)
                        character.isTargeting = true;
                } else if (character == null || character.isTargeting) {
                    players.removeAt(i);
                    i--;
                } else {
                    character.update();
                    // The main player's renderY is one more than its y, so it never ties with an
                    // actor standing at the same y.
                    if (character == GameScreen.mainPlayer)
                        character.renderY = character.y + 1;
                    else
                        character.renderY = character.y;
                }
            }
            // Sorted after every tick so that draw can merge this list with the layer-4 map
            // sprites in a single pass.
            MathUtil.sort(players);
            GameCanvas.dialog.tick();
            SpriteGroups.updateGroups();
            effects.update();
            // Uses the cameraX and cameraY set by the previous frame's switch. Subtracting half
            // the viewport centres that point on screen.
            if (cameraFollow)
                MainScreen.camera.follow(cameraX - game.com.team.sttt.Viewport.halfWidth, cameraY - game.com.team.sttt.Viewport.halfHeight);
            else
                MainScreen.camera.snapTo(cameraX - game.com.team.sttt.Viewport.halfWidth, cameraY - game.com.team.sttt.Viewport.halfHeight);
            switch (stageIndex) {
                case 0:
                    // The camera holds at (leftX - 100, leftY) = (596, 96) through step 5, then
                    // tracks bottomBanner.
                    if (step < 6) {
                        cameraX = leftX - 100;
                        cameraY = leftY;
                    } else {
                        cameraX = bottomBanner.x;
                        cameraY = bottomBanner.y;
                    }

                    // Each extra gets moveBy(homeX, 5). Slot 3 gets 50 instead, and slot 2 gets a
                    // 50 call followed by the 5 call.
                    for (int i = 0; i < cardSlots.length; i++) {
                        if (i == 2)
                            cardSlots[2].moveBy(cardSlots[2].homeX, 50);
                        if (i == 3)
                            cardSlots[3].moveBy(cardSlots[3].homeX, 50);
                        else
                            cardSlots[i].moveBy(cardSlots[i].homeX, 5);
                    }
                    rightCard.moveBy(rightCard.homeX, 5);
                    leftCard.moveBy(leftCard.homeX, 5);

                    // Every 250th frame, a SkillEffect with id 1 and bossCard as actor, carrying
                    // bossCard's id and kind as its spec, goes to castSkill together with the
                    // cast.
                    if (GameCanvas.frameCounter % 250 == 0) {
                        Character actor = bossCard;
                        ObjectList specs = new ObjectList("add_eff_spec");
                        specs.add(new QuestEntry(actor.id, actor.kind));
                        GameScreen.castSkill(new SkillEffect(1, null, actor, (short) 100, specs, -1, -1), players);
                    }
                    // Every 50th frame adds 2 to 8 sparks around leftCard. Each x is leftCard.x -
                    // 200 plus randInt(400), and each y is leftCard.y - 50 plus randInt(100). The
                    // random layer doubles as a delay: a spark with layer 12 spawns its effect on
                    // its 13th frame.
                    if (GameCanvas.frameCounter % 50 == 0) {
                        int length = MathUtil.randRange(2, 8);
                        for (int k = 0; k < length; k++) {
                            EffectPoint effectPoint = new EffectPoint();
                            effectPoint.posX = leftCard.x - 200 + MathUtil.randInt(400);
                            effectPoint.posY = leftCard.y - 50 + MathUtil.randInt(100);
                            effectPoint.layer = MathUtil.randRange(0, 40);
                            particles.add(effectPoint);
                        }
                    }
                    if (particles.size() > 0) {
                        for (int i = 0; i < particles.size(); i++) {
                            EffectPoint effectPoint = (EffectPoint) particles.get(i);
                            EffectPoint effectPoint1 = effectPoint;
                            effectPoint.age++;
                            if (effectPoint1.age > effectPoint1.layer) {
                                GameScreen.spawnEffectWithLevel(155, 0, effectPoint1.posX, effectPoint1.posY, 0, 0);
                                particles.remove(effectPoint1);
                            }
                        }
                    }
                    // Steps 0 and 1 use the shared dialog. From step 1 on, each step sets one
                    // actor's overheadText and advances once that actor's speechBubble is
                    // non-null. The next step then waits for that bubble to become null, so the
                    // lines play one after another.
                    if (step == 0) {
                        String say = Strings.labels[0][0];
                        GameCanvas.dialog.say(say, topBanner, true);
                        step = 1;
                    }
                    // Once the opening line is done, the two slots that carry choices get
                    // hasTarget.
                    if (step == 1 && GameCanvas.dialog.done) {
                        cardSlots[2].hasTarget = true;
                        cardSlots[3].hasTarget = true;
                        String say = Strings.labels[0][1];
                        exitCard.overheadText = say;
                        if (exitCard.speechBubble != null)
                            step = 2;
                    }
                    if (step == 2 && exitCard.speechBubble == null) {
                        String say = Strings.labels[0][2];
                        centerCard.overheadText = say;
                        // bossCard, built invisible, appears together with centerCard's line.
                        if (centerCard.speechBubble != null) {
                            step = 3;
                            bossCard.visible = true;
                        }
                    }
                    if (step == 3 && centerCard.speechBubble == null) {
                        String say = Strings.labels[0][3];
                        leftCard.overheadText = say;
                        if (leftCard.speechBubble != null)
                            step = 4;
                    }
                    if (step == 4 && leftCard.speechBubble == null) {
                        String say = Strings.labels[0][4];
                        rightCard.overheadText = say;
                        if (rightCard.speechBubble != null)
                            step = 5;
                    }
                    // cardSlots 0 and 1, and the player's actor in multiplayer, all say the same
                    // line; the step advances on cardSlots[1]'s bubble.
                    if (step == 5 && rightCard.speechBubble == null) {
                        String say = Strings.labels[0][5];
                        cardSlots[0].overheadText = say;
                        if (cardSlots[0].speechBubble != null) {
                            cardSlots[1].overheadText = say;
                            if (multiplayer)
                                bottomBanner.overheadText = say;
                            if (cardSlots[1].speechBubble != null)
                                step = 6;
                        }
                    }
                    if (step == 6 && bottomBanner.speechBubble == null) {
                        String say = Strings.labels[0][6];
                        bossCard.overheadText = say;
                        if (bossCard.speechBubble != null)
                            step = 7;
                    }
                    // finish clears players but leaves the static actors, so the lines below still
                    // act on bottomBanner in this frame.
                    if (step == 7 && bossCard.speechBubble == null)
                        finish();
                    // In multiplayer the player's actor is moved toward leftX + 110 = 806 and
                    // switches to layer 2 only when it arrives. Otherwise it is set to layer 2
                    // every frame.
                    if (multiplayer) {
                        bottomBanner.anchorX = leftX + 110;
                        bottomBanner.moveToAnchor();
                        if (bottomBanner.x != leftX + 110)
                            break;
                    }
                    bottomBanner.setLayer(2);
                    break;
                case 1:
                    // Script 1 keeps the camera fixed at (rightX - 100, rightY) = (700, 272).
                    cameraX = rightX - 100;
                    cameraY = rightY;
                    if (step == 0) {
                        String say = Strings.labels[1][0];
                        extraCard.overheadText = say;
                        if (extraCard.speechBubble != null)
                            step = 1;
                    }
                    if (step == 1 && extraCard.speechBubble == null) {
                        String say = Strings.labels[1][1];
                        bossCard.overheadText = say;
                        if (bossCard.speechBubble != null)
                            step = 2;
                    }
                    if (step == 2 && bossCard.speechBubble == null) {
                        String say = Strings.labels[1][2];
                        rightCard.overheadText = say;
                        if (rightCard.speechBubble != null)
                            step = 3;
                    }
                    if (step == 3 && rightCard.speechBubble == null) {
                        String say = Strings.labels[1][3];
                        centerCard.overheadText = say;
                        if (centerCard.speechBubble != null)
                            step = 4;
                    }
                    if (step == 4 && centerCard.speechBubble == null) {
                        String say = Strings.labels[1][4];
                        bonusCard.overheadText = say;
                        if (bonusCard.speechBubble != null)
                            step = 5;
                    }
                    if (step == 5 && bonusCard.speechBubble == null) {
                        String say = Strings.labels[1][5];
                        exitCard.overheadText = say;
                        if (exitCard.speechBubble != null)
                            step = 6;
                    }
                    if (step == 6 && exitCard.speechBubble == null) {
                        String say = Strings.labels[1][6];
                        centerCard.overheadText = say;
                        if (centerCard.speechBubble != null)
                            step = 7;
                    }
                    // In the last step extraCard speaks, then bonusCard and the player's actor
                    // repeat the closing line; finish waits for the player's bubble to clear.
                    if (step == 7 && centerCard.speechBubble == null) {
                        String say1 = Strings.labels[1][7];
                        String say2 = Strings.labels[1][8];
                        extraCard.overheadText = say1;
                        if (extraCard.speechBubble != null)
                            bonusCard.overheadText = say2;
                        if (bonusCard.speechBubble != null) {
                            bottomBanner.overheadText = say2;
                            if (bottomBanner.speechBubble != null)
                                step = 8;
                        }
                    }
                    if (step == 8 && bottomBanner.speechBubble == null)
                        finish();

                    break;
            }

            MainScreen.camera.resetTimer();
            GameCanvas.uiManager.flush();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Draws the on-screen sprites of one TileMap.itemLists layer. draw calls it for layers 0 to 3;
     * layer 4 is merged with the actors instead.
     */
    private static void drawEffects(ScaledGraphics graphics,int index) {
        for (int i = 0; i < TileMap.itemLists[index].size(); i++) {
            currentEffect = (MapSprite) TileMap.itemLists[index].get(i);
            if (currentEffect.isOnScreen())
                currentEffect.draw(graphics);
        }
    }

    /**
     * Fills the whole screen first. Once the script has finished it draws only the title;
     * otherwise it draws the background, sprite layers 0 to 2, the UI, sprite layer 3, the HUD
     * group, actors merged with layer-4 sprites, the player group and then the bubbles.
     */
    public final void draw(ScaledGraphics graphics) {
        try {
            graphics.setColor(-15463396);
            graphics.fillRectScaled(0, 0, game.com.team.sttt.Viewport.screenWidth, game.com.team.sttt.Viewport.screenHeight);

            if (stageLoaded) {
                Fonts.main.draw(graphics, title, game.com.team.sttt.Viewport.halfWidth, game.com.team.sttt.Viewport.halfHeight, 2);
                if (GameCanvas.dialog != null)
                    GameCanvas.dialog.paused = false;
                return;
            }
            // The dialog stays paused while the cutscene itself is drawn.
            if (GameCanvas.dialog != null)
                GameCanvas.dialog.paused = true;
            // Everything drawn after this uses world coordinates shifted by the camera.
            graphics.translate(-MainScreen.camera.x, -MainScreen.camera.y);
            SceneBackground.paint(graphics);
            drawEffects(graphics, 0);
            drawEffects(graphics, 1);
            drawEffects(graphics, 2);
            GameCanvas.uiManager.drawLayer(graphics, false);
            GameCanvas.uiManager.drawAll(graphics);
            drawEffects(graphics, 3);
            SpriteGroups.hudGroup.draw(graphics);
            try {
                playerIndex = 0;
                effectIndex = 0;
                sentinelPlayer.y = 10000;
                sentinelEffect.depth = 10000;
                // Merges the sorted actors with the layer-4 sprites: a sprite is drawn first once
                // the current actor's y reaches its depth plus one tile. With a tileSize of 16, a
                // sprite at depth 180 goes before an actor at y 196 but after one at y 195. When
                // one list runs out, its sentinel at 10000 lets the other list drain.
                while (playerIndex < players.size() || effectIndex < TileMap.itemLists[4].size()) {
                    currentPlayer = sentinelPlayer;
                    currentEffect = sentinelEffect;
                    if (playerIndex < players.size())
                        currentPlayer = (Character) players.get(playerIndex);
                    if (effectIndex < TileMap.itemLists[4].size())
                        currentEffect = (MapSprite) TileMap.itemLists[4].get(effectIndex);
                    if (currentEffect != null && (currentPlayer.y >= currentEffect.depth + TileMap.tileSize)) {
                        if (currentEffect.isOnScreen())
                            currentEffect.draw(graphics);
                        effectIndex++;
                    } else {
                        if (currentPlayer.visible) {
                            currentPlayer.paintEffects(graphics);
                            currentPlayer.draw(graphics);
                            currentPlayer.paintEffectsLate(graphics);
                        }
                        playerIndex++;
                        // A null sprite entry is passed over here, so the walk never stalls on it.
                        if (currentEffect == null)
                            effectIndex++;
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            SpriteGroups.playerGroup.draw(graphics);
            // A second walk in the same order draws only speech and name bubbles, so every bubble
            // sits above all actors and sprites.
            try {
                playerIndex = 0;
                effectIndex = 0;
                sentinelPlayer.y = 10000;
                sentinelEffect.depth = 10000;
                while (playerIndex < players.size() || effectIndex < TileMap.itemLists[4].size()) {
                    currentPlayer = sentinelPlayer;
                    currentEffect = sentinelEffect;
                    if (playerIndex < players.size())
                        currentPlayer = (Character) players.get(playerIndex);
                    if (effectIndex < TileMap.itemLists[4].size())
                        currentEffect = (MapSprite) TileMap.itemLists[4].get(effectIndex);
                    if (currentEffect != null && (currentPlayer.y >= currentEffect.depth + TileMap.tileSize)) {
                        effectIndex++;
                    } else {
                        if (currentPlayer.speechBubble != null && currentPlayer.speechBubble.image != null)
                            currentPlayer.speechBubble.draw(graphics);
                        if (currentPlayer.nameBubble != null && currentPlayer.nameBubble.image != null)
                            currentPlayer.nameBubble.draw(graphics);
                        playerIndex++;
                        if (currentEffect == null)
                            effectIndex++;
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            GameCanvas.renderHud(graphics);
            super.draw(graphics);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Drops every static actor and saved buffer. effects and sentinelEffect stay null until
     * cinitclone runs again, and update and draw both dereference them.
     */
    public static void clears() {
        topBanner = null;
        bottomBanner = null;
        leftCard = null;
        exitCard = null;
        rightCard =  null;
        extraCard = null;
        centerCard = null;
        bossCard = null;
        bonusCard = null;
        cardSlots = null;
        cameraFollow = false;
        stageLoaded = false;
        multiplayer = false;
        effects = null;
        cameraX = 0;
        cameraY = 0;
        stageIndex = 0;
        musicId = 0;
        savedAudio = null;
        savedSfx = null;
        savedMode = 0;
        currentEffect = null;
        sentinelEffect = null;
    }
}

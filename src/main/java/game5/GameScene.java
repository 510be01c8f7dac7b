/*
 * Plays short scripted cut-scenes on a scene tile map, using a list of Creature actors that speak
 * in turn. startStage saves the world map state, loads the scene map and background, builds the
 * actors for stage 0 or 1 and shows the screen. updateTimer runs each frame: it ticks or drops
 * actors, sorts them, steers the camera and advances the step counter as each speaker's chat
 * bubble opens and then closes, and the last step calls resetTimer to restore the saved map and
 * return to the world screen. renderOverlay draws the map layers, merges the actors with layer-4
 * map entities by y, and then draws chat bubbles on top. Static fields carry the actors and saved
 * state between these calls, and clears empties them.
 */
package game5;

import com.team.sttt.game.GameLoopCanvas;

public final class GameScene extends MainScreen {
    private static GameScreen headerBar;
    private static GameScreen footerBar;
    private static Monster hintButton;
    private static Monster backButton;
    private static Monster playButton;
    private static Monster skipButton;
    private static Monster helpButton;
    private static Monster exitButton;
    private static Monster retryButton;
    private static Monster[] rowButtons;
    /**
     * The actors of the current scene. updateTimer removes null or silenced entries and re-sorts
     * the list each frame, and renderOverlay draws sprites in list order, so that sort sets their
     * drawing order.
     */
    private ObjectList players = new ObjectList("vecplayers");
    /**
     * When true, the camera jumps straight to the scroll point each frame. clears sets it to
     * false, which makes updateTimer use setTarget instead.
     */
    private static boolean followCamera;
    /**
     * Set by resetTimer. While true, renderOverlay draws only the filled background and
     * centerText.
     */
    private static boolean ended;
    private static boolean multiplayer;
    private String centerText = "";
    private static GameInfoScreen particles;
    private static int scrollX;
    private static int scrollY;
    /**
     * -1 means no scene is running, and updateTimer's switch acts only on 0 and 1.
     */
    public static int stage;
    private static int trackId;
    /**
     * saveData, saveBlob and saveSlot hold the world map's item bytes, map bytes and typeMap, and
     * trackId holds the background level. resetTimer restores all four.
     */
    private static byte[] saveData;
    private static byte[] saveBlob;
    private static byte saveSlot;
    private int baseX;
    private int baseY;
    private int exitX;
    private int groundY;
    /**
     * Cursors used by the depth merge in renderOverlay. sentinel and sentinelEffect have posY set
     * to 10000 and are used in place of a real item once its list runs out.
     */
    private Creature currentSprite;
    private int sortIndex;
    private int effectIndex;
    private Creature sentinel = new Creature();
    private static MapEntity currentEffect;
    private static MapEntity sentinelEffect;
    /**
     * MovingObjects spawned in stage 0. Each one lives until its age exceeds its scale, then
     * leaves a skill effect at its position.
     */
    private ObjectList dust = new ObjectList();
    /**
     * Position in the running stage's dialogue script. startStage resets it to 0.
     */
    private int step = 0;

    static {
        Static.regClass(49);
        cinitclone();
    }

    /**
     * Sets the static defaults the scene starts with. clears changes several of them (followCamera
     * to false, stage to 0, particles and sentinelEffect to null), and calling this again restores
     * them.
     */
    public static void cinitclone() {
        followCamera = true;
        ended = false;
        multiplayer = false;
        particles = new GameInfoScreen();
        stage = -1;
        saveSlot = 0;
        sentinelEffect = new MapEntity();
    }

    @Override
    public final void show() {
        super.show();
    }

    /**
     * Builds one of two scripted scenes by stageId. Map id, both map byte arrays and the worldTileMap
     * menu index are saved first, so resetTimer can restore them on exit. Any other stageId only
     * clears players, then shows.
     */
    public final void startStage(int stageId) {
        ended = false;
        WorldScreen.pendingStageId = -1;
        stage = stageId;
        trackId = MapBackground.level;
        saveData = TileMap._SAVE_INFO_ITEMMAPS;
        saveBlob = TileMap._SAVE_INFO_MAP;
        saveSlot = GameCanvas.worldTileMap.typeMap;
        step = 0;

        players.clear();

        // Map modes 1 and 2 count as multiplayer. That setting decides where footerBar starts and,
        // in stage 0, whether footerBar speaks and walks.
        int m = Player.mapMode;
        if (m == 2 || m == 1) {
            multiplayer = true;
        } else {
            multiplayer = false;
        }
        if (stageId == 0) {
            GameCanvas.sceneTileMap.loadMapById(10 + 1, -1, (byte) 0);
            MapBackground.init(9 + 1, 0);
            // In stage 0 the camera looks near baseX and baseY for the first six steps, while
            // exitX and groundY place exitButton and footerBar.
            this.baseX = 696;
            this.baseY = 96;
            this.groundY = 240;
            this.exitX = 970;
            backButton = new Monster(2, -1000, (byte) 1, (byte) 0, (short) 0, "", (byte) -1, "", null, "", null, 700, 144, false);
            backButton.setParts((short) 0, (short) 101, (short) 33, (short) 21, (short) 100, (short) 18);
            backButton.setFacing(2);
            backButton.canAttack = false;
            this.players.add(backButton);
            hintButton = new Monster(12, -1001, (byte) 2, (byte) 0, (short) 0, "", (byte) -1, "12,3", null, "", null, this.baseX, this.baseY, false);
            hintButton.setFacing(2);
            this.players.add(hintButton);
            playButton = new Monster(2, -1002, (byte) 2, (byte) 2, (short) 0, "", (byte) -1, "2,4", null, "", null, 650, 192, false);
            playButton.setFacing(0);
            this.players.add(playButton);
            helpButton = new Monster(0, -1003, (byte) 1, (byte) 0, (short) 0, "", (byte) -1, "", null, "", null, 680, 144, false);
            helpButton.setFacing(0);
            helpButton.setParts((short) 322, (short) 103, (short) 33, (short) 35, (short) 102, (short) 30);
            helpButton.canAttack = false;
            helpButton.setFacing(0);
            this.players.add(helpButton);
            exitButton = new Monster(0, -1004, (byte) 1, (byte) 0, (short) 0, "", (byte) -1, "", null, "", null, this.exitX, this.groundY, false);
            exitButton.setFacing(2);
            exitButton.setParts((short) 323, (short) 38, (short) 39, (short) 41, (short) 37, (short) 36);
            exitButton.speed = 6;
            // Kept hidden until step 3 of the script makes it visible.
            exitButton.isVisible = false;
            this.players.add(exitButton);
            rowButtons = new Monster[11];
            rowButtons[0] = new Monster(14, -1005, (byte) 2, (byte) 4, (short) 0, "", (byte) -1, "14,5", null, "", null, 730, 192, false);
            rowButtons[1] = new Monster(54, -1006, (byte) 2, (byte) 3, (short) 0, "", (byte) -1, "22,3", null, "", null, 760, 192, false);
            String[] buffs = { Images.npcDialogs[0][6], Images.npcDialogs[0][7], Images.npcDialogs[0][8] };
            rowButtons[2] = new Monster(33, -1007, (byte) 2, (byte) 3, (short) 0, "", (byte) -1, "15,3", buffs, "", null, 766, 240, false);
            rowButtons[3] = new Monster(34, -1008, (byte) 2, (byte) 3, (short) 0, "", (byte) -1, "16,3", buffs, "", null, 756, 240, false);
            rowButtons[4] = new Monster(49, -1009, (byte) 2, (byte) 3, (short) 0, "", (byte) -1, "21,3", null, "", null, 726, 240, false);
            rowButtons[5] = new Monster(30, -10010, (byte) 2, (byte) 3, (short) 0, "", (byte) -1, "4,3", null, "", null, 696, 240, false);
            rowButtons[6] = new Monster(31, -10011, (byte) 2, (byte) 3, (short) 0, "", (byte) -1, "5,3", null, "", null, 676, 240, false);
            rowButtons[7] = new Monster(29, -10012, (byte) 2, (byte) 3, (short) 0, "", (byte) -1, "3,3", null, "", null, 656, 240, false);
            rowButtons[8] = new Monster(57, -10013, (byte) 2, (byte) 3, (short) 0, "", (byte) -1, "24,3", null, "", null, 636, 240, false);
            rowButtons[9] = new Monster(53, -10014, (byte) 2, (byte) 3, (short) 0, "", (byte) -1, "23,3", null, "", null, 616, 240, false);
            rowButtons[10] = new Monster(35, -10015, (byte) 2, (byte) 5, (short) 0, "", (byte) -1, "17,5", null, "", null, 596, 240, false);
            for (int j = 0; j < rowButtons.length; j++) {
                rowButtons[j].setFacing(0);
                this.players.add(rowButtons[j]);
            }
            headerBar = new GameScreen(-10016, "", (byte) 0, (byte) 0, 620, 144);
            headerBar.setParts((short) -1, (short) -1, (short) -1, (short) -1, (short) -1, (short) -1);
            this.players.add(headerBar);
            // footerBar starts half a screen to the left of baseX on groundY and takes its look
            // from WorldScreen.player. If there is no player, it keeps that position and its blank
            // parts.
            footerBar = new GameScreen(-10017, "", (byte) 0, (byte) 0, this.baseX - GameLoopCanvas.halfWidth, this.groundY);
            footerBar.setParts((short) -1, (short) -1, (short) -1, (short) -1, (short) -1, (short) -1);
            if (WorldScreen.player != null) {
                Creature.copyAppearance(WorldScreen.player.displayName, footerBar, WorldScreen.player);
                // In multiplayer it stays at baseX - halfWidth, and updateTimer later walks it to
                // baseX + 110. Otherwise it is placed 30 px right of exitButton, at x 1000, y 144.
                if (multiplayer) {
                    footerBar.canAttack = false;
                    footerBar.posX = this.baseX - GameLoopCanvas.halfWidth;
                    footerBar.posY = this.groundY;
                } else {
                    footerBar.posX = this.exitX + 30;
                    footerBar.posY = 144;
                }
            }
            this.players.add(footerBar);
        } else if (stageId == 1) {
            // Stage 1 uses a different scene map and background and lines its actors up on groundY
            // 272.
            GameCanvas.sceneTileMap.loadMapById(44 + 1, -1, (byte) 1);
            MapBackground.init(17 + 1, 0);
            this.exitX = 800;
            this.groundY = 272;
            playButton = new Monster(2, -1000, (byte) 2, (byte) 2, (short) 0, "", (byte) -1, "2,4", null, "", null, 740, this.groundY, false);
            playButton.setFacing(0);
            this.players.add(playButton);
            skipButton = new Monster(8, -1001, (byte) 2, (byte) 2, (short) 0, "", (byte) -1, "8,4", null, "", null, 770, this.groundY, false);
            skipButton.setFacing(2);
            this.players.add(skipButton);
            helpButton = new Monster(0, -1002, (byte) 1, (byte) 0, (short) 0, "", (byte) -1, "", null, "", null, 710, this.groundY, false);
            helpButton.setFacing(0);
            helpButton.setParts((short) 322, (short) 32, (short) 33, (short) 35, (short) 31, (short) 30);
            helpButton.canAttack = false;
            this.players.add(helpButton);
            exitButton = new Monster(0, -1003, (byte) 1, (byte) 0, (short) 0, "", (byte) -1, "", null, "", null, this.exitX, this.groundY, false);
            exitButton.setFacing(2);
            exitButton.setParts((short) 323, (short) 38, (short) 39, (short) 41, (short) 37, (short) 36);
            exitButton.canAttack = false;
            this.players.add(exitButton);
            backButton = new Monster(2, -1004, (byte) 1, (byte) 0, (short) 0, "", (byte) -1, "", null, "", null, 680, this.groundY, false);
            backButton.setParts((short) 0, (short) 20, (short) 33, (short) 21, (short) 19, (short) 131);
            backButton.setFacing(0);
            backButton.canAttack = false;
            this.players.add(backButton);
            retryButton = new Monster(54, -1005, (byte) 2, (byte) 3, (short) 0, "", (byte) -1, "22,3", null, "", null, 650, this.groundY, false);
            this.players.add(retryButton);
            footerBar = new GameScreen(-1006, "", (byte) 0, (byte) 0, this.exitX - GameLoopCanvas.halfWidth, this.groundY);
            footerBar.canAttack = false;
            footerBar.setParts((short) -1, (short) -1, (short) -1, (short) -1, (short) -1, (short) -1);
            if (WorldScreen.player != null) {
                Creature.copyAppearance(WorldScreen.player.displayName, footerBar, WorldScreen.player);
                // In multiplayer footerBar stands at x 620 facing 0. Otherwise it stands at exitX
                // + 30 = 830 facing 2.
                if (multiplayer) {
                    footerBar.posX = 620;
                    footerBar.posY = this.groundY;
                    footerBar.setFacing(0);
                } else {
                    footerBar.posX = this.exitX + 30;
                    footerBar.posY = this.groundY;
                    footerBar.setFacing(2);
                }
            }
            this.players.add(footerBar);
        }
        // Reached for every stageId. Any value other than 0 or 1 shows the screen with an empty
        // players list.
        super.show();
    }

    /**
     * Ends the scene. The world map is rebuilt from the saved map bytes and typeMap before its
     * items are loaded, and only after that are the saved arrays nulled. Setting stage to -1 stops
     * the script in updateTimer, and ended switches renderOverlay to its plain screen.
     */
    private void resetTimer() {
        ended = true;
        GameCanvas.worldTileMap.loadMapFromBytes(saveBlob, saveSlot);
        GameCanvas.worldTileMap.loadMapItems(saveData);
        MapBackground.init(trackId, 80);
        GameCanvas.messageBubble.update();
        this.players.clear();
        GameCanvas.loadingScreen.open(GameCanvas.worldScreen);
        stage = -1;
        trackId = -1;
        saveData = null;
        saveBlob = null;
    }

    /**
     * Per-frame driver. Any exception is caught and printed, so a failing frame skips the rest of
     * that frame's work but does not stop later frames.
     */
    public final void updateTimer() {
        try {
            Creature p;
            // A stunned actor is not updated; it only counts stunTicks, and on its fifth stunned
            // frame it is marked silenced. On the next frame it falls into the last branch and is
            // removed, with i-- keeping the index on the element that moved into its slot. A live
            // actor is updated, and its drawY becomes posY, or posY + 1 for WorldScreen.player.
            for (int i = 0; i < this.players.size(); i++) {
                p = (Creature) this.players.get(i);
                if (p != null && p.isStunned && !p.isSilenced) {
                    p.stunTicks++;
                    if (p.stunTicks >= 5) {
                        p.isSilenced = true;
                        continue;
                    }
                } else if (p != null && !p.isSilenced) {
                    p.updateTimer();
                    if (p == WorldScreen.player) {
                        p.drawY = p.posY + 1;
                    } else {
                        p.drawY = p.posY;
                    }
                    continue;
                } else {
                    this.players.removeAt(i);
                    i--;
                    continue;
                }
            }
            // The sort runs after the removals, so renderOverlay merges only surviving actors.
            Utils.sort(this.players);
            GameCanvas.messageBubble.update();
            EntityGroup.updateGroups();
            particles.updateTimer();
            // followCamera jumps the view straight to the target; otherwise the view moves toward
            // it by worldCamera's own stepping. The target is the scroll point offset by half the
            // screen, so that point ends up centred.
            if (followCamera) {
                worldCamera.setPosition(scrollX - GameLoopCanvas.halfWidth, scrollY - GameLoopCanvas.halfHeight);
            } else {
                worldCamera.setTarget(scrollX - GameLoopCanvas.halfWidth, scrollY - GameLoopCanvas.halfHeight);
            }

            switch (stage) {
                case 0: {
                    if (this.step < 6) {
                        // For the first six steps the camera looks at (baseX - 100, baseY) = (596,
                        // 96). From step 6 it follows footerBar.
                        scrollX = this.baseX - 100;
                        scrollY = this.baseY;
                    } else {
                        scrollX = footerBar.posX;
                        scrollY = footerBar.posY;
                    }
                    for (int j = 0; j < rowButtons.length; j++) {
                        if (j == 2) {
                            rowButtons[2].wander(rowButtons[2].homeX, 50);
                        }
                        if (j == 3) {
                            rowButtons[3].wander(rowButtons[3].homeX, 50);
                        } else {
                            rowButtons[j].wander(rowButtons[j].homeX, 5);
                        }
                    }
                    playButton.wander(playButton.homeX, 5);
                    hintButton.wander(hintButton.homeX, 5);
                    // Every 250 frames, effect 1 is applied to the actors with exitButton as its
                    // source, and the spec list names exitButton's charId and objType.
                    if (GameCanvas.frameCounter % 250 == 0) {
                        Creature f = exitButton;
                        int effId = 1;
                        ObjectList effSpec = new ObjectList("add_eff_spec");
                        effSpec.add(new IndexedEntry(f.charId, f.objType));
                        WorldScreen.applyEffect(new SkillEffect(effId, null, f, (short) 100, effSpec, -1, -1), this.players);
                    }
                    // Every 50 frames a burst of dust is scattered around hintButton. Each piece
                    // gets a lifetime of nextInRange(0, 40) frames, measured by the age counter
                    // below.
                    if (GameCanvas.frameCounter % 50 == 0) {
                        int count = Utils.nextInRange(2, 8);
                        for (int i = 0; i < count; i++) {
                            MovingObject o = new MovingObject();
                            o.posX = hintButton.posX - 200 + Utils.nextInt(400);
                            o.posY = hintButton.posY - 50 + Utils.nextInt(100);
                            o.scale = Utils.nextInRange(0, 40);
                            this.dust.add(o);
                        }
                    }
                    if (this.dust.size() > 0) {
                        for (int i = 0; i < this.dust.size(); i++) {
                            MovingObject o = (MovingObject) this.dust.get(i);
                            o.age++;
                            if (o.age > o.scale) {
                                WorldScreen.addSkillEffect(155, 0, o.posX, o.posY, 0, 0);
                                this.dust.remove(o);
                            }
                        }
                    }

                    // Each step gives the next speaker its chatText and advances only once that
                    // actor's chatBubble is non-null, meaning the bubble has opened. The following
                    // step then waits for that bubble to return to null. Until the bubble appears,
                    // chatText is assigned again every frame.
                    if (this.step == 0) {
                        String txt = Images.npcDialogs[0][0];
                        GameCanvas.messageBubble.showMessage(txt, headerBar, true);
                        this.step = 1;
                    }
                    // Step 1 waits for the headerBar message shown through messageBubble in step 0
                    // to be dismissed, not for a chat bubble.
                    if (this.step == 1 && GameCanvas.messageBubble.dismissed) {
                        String txt = Images.npcDialogs[0][1];
                        rowButtons[2].alerted = true;
                        rowButtons[3].alerted = true;
                        backButton.chatText = txt;
                        if (backButton.chatBubble != null) {
                            this.step = 2;
                        }
                    }
                    if (this.step == 2 && backButton.chatBubble == null) {
                        String txt = Images.npcDialogs[0][2];
                        helpButton.chatText = txt;
                        if (helpButton.chatBubble != null) {
                            this.step = 3;
                            exitButton.isVisible = true;
                        }
                    }
                    if (this.step == 3 && helpButton.chatBubble == null) {
                        String txt = Images.npcDialogs[0][3];
                        hintButton.chatText = txt;
                        if (hintButton.chatBubble != null) {
                            this.step = 4;
                        }
                    }
                    if (this.step == 4 && hintButton.chatBubble == null) {
                        String txt = Images.npcDialogs[0][4];
                        playButton.chatText = txt;
                        if (playButton.chatBubble != null) {
                            this.step = 5;
                        }
                    }
                    // rowButtons 0 and 1 say the same line, and footerBar joins them only in
                    // multiplayer. Step 6 then waits on footerBar's bubble; in single player
                    // footerBar was given no line here, so that wait depends only on its bubble
                    // already being null.
                    if (this.step == 5 && playButton.chatBubble == null) {
                        String txt = Images.npcDialogs[0][5];
                        rowButtons[0].chatText = txt;
                        if (rowButtons[0].chatBubble != null) {
                            rowButtons[1].chatText = txt;
                            if (multiplayer) {
                                footerBar.chatText = txt;
                            }
                            if (rowButtons[1].chatBubble != null) {
                                this.step = 6;
                            }
                        }
                    }
                    if (this.step == 6 && footerBar.chatBubble == null) {
                        String txt = Images.npcDialogs[0][6];
                        exitButton.chatText = txt;
                        if (exitButton.chatBubble != null) {
                            this.step = 7;
                        }
                    }
                    // resetTimer sets stage to -1, but the rest of this case still runs for the
                    // current frame.
                    if (this.step == 7 && exitButton.chatBubble == null) {
                        resetTimer();
                    }
                    // In multiplayer footerBar is sent to baseX + 110 = 806, and the break skips
                    // the facing change until it arrives there. In single player it is turned to
                    // face 2 every frame.
                    if (multiplayer) {
                        footerBar.destX = this.baseX + 110;
                        footerBar.stopWander();
                        if (footerBar.posX != this.baseX + 110) {
                            break;
                        }
                    }
                    footerBar.setFacing(2);
                    break;
                }
                case 1: {
                    // Stage 1 keeps the camera fixed at (exitX - 100, groundY) = (700, 272).
                    scrollX = this.exitX - 100;
                    scrollY = this.groundY;
                    if (this.step == 0) {
                        String txt = Images.npcDialogs[1][0];
                        skipButton.chatText = txt;
                        if (skipButton.chatBubble != null) {
                            this.step = 1;
                        }
                    }
                    if (this.step == 1 && skipButton.chatBubble == null) {
                        String txt = Images.npcDialogs[1][1];
                        exitButton.chatText = txt;
                        if (exitButton.chatBubble != null) {
                            this.step = 2;
                        }
                    }
                    if (this.step == 2 && exitButton.chatBubble == null) {
                        String txt = Images.npcDialogs[1][2];
                        playButton.chatText = txt;
                        if (playButton.chatBubble != null) {
                            this.step = 3;
                        }
                    }
                    if (this.step == 3 && playButton.chatBubble == null) {
                        String txt = Images.npcDialogs[1][3];
                        helpButton.chatText = txt;
                        if (helpButton.chatBubble != null) {
                            this.step = 4;
                        }
                    }
                    if (this.step == 4 && helpButton.chatBubble == null) {
                        String txt = Images.npcDialogs[1][4];
                        retryButton.chatText = txt;
                        if (retryButton.chatBubble != null) {
                            this.step = 5;
                        }
                    }
                    if (this.step == 5 && retryButton.chatBubble == null) {
                        String txt = Images.npcDialogs[1][5];
                        backButton.chatText = txt;
                        if (backButton.chatBubble != null) {
                            this.step = 6;
                        }
                    }
                    if (this.step == 6 && backButton.chatBubble == null) {
                        String txt = Images.npcDialogs[1][6];
                        helpButton.chatText = txt;
                        if (helpButton.chatBubble != null) {
                            this.step = 7;
                        }
                    }
                    // Step 8 needs retryButton's bubble open. footerBar then takes the same line
                    // secondLine, step 8 waits for its bubble to open, and the scene ends after it closes.
                    if (this.step == 7 && helpButton.chatBubble == null) {
                        String firstLine = Images.npcDialogs[1][7];
                        String secondLine = Images.npcDialogs[1][8];
                        skipButton.chatText = firstLine;
                        if (skipButton.chatBubble != null) {
                            retryButton.chatText = secondLine;
                        }
                        if (retryButton.chatBubble != null) {
                            footerBar.chatText = secondLine;
                            if (footerBar.chatBubble != null) {
                                this.step = 8;
                            }
                        }
                    }
                    // The script ends once footerBar's bubble closes after step 8.
                    if (this.step == 8 && footerBar.chatBubble == null) {
                        resetTimer();
                    }
                    break;
                }
            }
            // Runs after setPosition or setTarget, so the camera moves using this frame's target.
            worldCamera.animate();
            GameCanvas.sceneTileMap.updateBoats();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the non-null, in-view entries of one item-map layer, using the static currentEffect as
     * the loop variable.
     */
    private static void drawEffectLayer(ScaledGraphics g, int layer) {
        for (int j = 0; j < TileMap._ITEM_MAPS[layer].size(); j++) {
            currentEffect = (MapEntity) TileMap._ITEM_MAPS[layer].get(j);
            if (currentEffect != null && currentEffect.isInView()) {
                currentEffect.renderOverlay(g);
            }
        }
    }

    /**
     * Fills the whole screen first. Once ended is set, it shows only centerText and hides
     * messageBubble. Otherwise it draws in world coordinates: layers 0-2 under the tiles, then
     * tiles and portals, layer 3, back effects, sprites merged with layer 4, front effects and
     * chat bubbles. applyCamera and the MainScreen overlay come last.
     */
    @Override
    public final void renderOverlay(ScaledGraphics g) {
        try {
            g.setColor(-15463396);
            g.fillRect(0, 0, GameLoopCanvas.screenWidth, GameLoopCanvas.screenHeight);
            if (ended) {
                Font.mainMenuButton.drawText(g, this.centerText, GameLoopCanvas.halfWidth, GameLoopCanvas.halfHeight, 2);
                if (GameCanvas.messageBubble != null) {
                    GameCanvas.messageBubble.shown = false;
                }
                return;
            }
            if (GameCanvas.messageBubble != null) {
                GameCanvas.messageBubble.shown = true;
            }
            // From here until applyCamera, everything is drawn offset by the camera position.
            g.translate(-worldCamera.x, -worldCamera.y);
            MapBackground.paint(g);
            drawEffectLayer(g, 0);
            drawEffectLayer(g, 1);
            drawEffectLayer(g, 2);
            GameCanvas.sceneTileMap.drawMap(g, false);
            GameCanvas.sceneTileMap.drawPortals(g);
            drawEffectLayer(g, 3);
            EntityGroup.backEffects.renderAll(g);
            // Sprites and layer-4 map entities are drawn interleaved by their y position
            try {
                // Both cursors start at 0. A sprite is drawn before an entity only if its posY is
                // below the entity's posY + tileSize; for a tileSize of 16, a sprite at y 110 goes
                // before an entity at y 100, and one at y 116 goes after it. When one list runs
                // out, the posY 10000 items take its place, so the other list's items win every
                // comparison.
                this.sortIndex = 0;
                this.effectIndex = 0;
                this.sentinel.posY = 10000;
                sentinelEffect.posY = 10000;
                while (this.sortIndex < this.players.size() || this.effectIndex < TileMap._ITEM_MAPS[4].size()) {
                    this.currentSprite = this.sentinel;
                    currentEffect = sentinelEffect;
                    if (this.sortIndex < this.players.size()) {
                        this.currentSprite = (Creature) this.players.get(this.sortIndex);
                    }
                    if (this.effectIndex < TileMap._ITEM_MAPS[4].size()) {
                        currentEffect = (MapEntity) TileMap._ITEM_MAPS[4].get(this.effectIndex);
                    }
                    if (currentEffect == null || this.currentSprite.posY < currentEffect.posY + TileMap.tileSize) {
                        if (this.currentSprite.isVisible) {
                            this.currentSprite.paintEffectsMain(g);
                            this.currentSprite.renderOverlay(g);
                            this.currentSprite.paintEffectsOther(g);
                        }
                        this.sortIndex++;
                        // A null layer-4 entry is stepped over together with the sprite, so it is
                        // never compared again.
                        if (currentEffect == null) {
                            this.effectIndex++;
                        }
                    } else {
                        if (currentEffect.isInView()) {
                            currentEffect.renderOverlay(g);
                        }
                        this.effectIndex++;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            EntityGroup.frontEffects.renderAll(g);
            try {
                this.sortIndex = 0;
                this.effectIndex = 0;
                this.sentinel.posY = 10000;
                sentinelEffect.posY = 10000;
                // Second pass over the same merge draws only the chat bubbles. Because it runs
                // after frontEffects, bubbles sit above every sprite and map entity.
                while (this.sortIndex < this.players.size() || this.effectIndex < TileMap._ITEM_MAPS[4].size()) {
                    this.currentSprite = this.sentinel;
                    currentEffect = sentinelEffect;
                    if (this.sortIndex < this.players.size()) {
                        this.currentSprite = (Creature) this.players.get(this.sortIndex);
                    }
                    if (this.effectIndex < TileMap._ITEM_MAPS[4].size()) {
                        currentEffect = (MapEntity) TileMap._ITEM_MAPS[4].get(this.effectIndex);
                    }
                    // Uses the exact negation of the first pass's test, so bubbles follow the same
                    // order. Bubbles are drawn even for sprites whose isVisible is false.
                    if (currentEffect != null && this.currentSprite.posY >= currentEffect.posY + TileMap.tileSize) {
                        this.effectIndex++;
                    } else {
                        if (this.currentSprite.chatBubble != null && this.currentSprite.chatBubble.lines != null) {
                            this.currentSprite.chatBubble.renderOverlay(g);
                        }
                        // A sprite can have both an open chat bubble and a queued text bubble, and
                        // both are drawn, with the queued one on top.
                        if (this.currentSprite.queuedTextBubble != null && this.currentSprite.queuedTextBubble.lines != null) {
                            this.currentSprite.queuedTextBubble.renderOverlay(g);
                        }
                        this.sortIndex++;
                        if (currentEffect == null) {
                            this.effectIndex++;
                        }
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            GameCanvas.applyCamera(g);
            super.renderOverlay(g);
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Nulls the actors and saved state and zeroes the scroll point. Here stage becomes 0 rather
     * than -1, and particles and sentinelEffect are left null until cinitclone runs again.
     * Instance fields such as players, dust and step are left unchanged.
     */
    public static void clears() {
        headerBar = null;
        footerBar = null;
        hintButton = null;
        backButton = null;
        playButton = null;
        skipButton = null;
        helpButton = null;
        exitButton = null;
        retryButton = null;
        rowButtons = null;
        followCamera = false;
        ended = false;
        multiplayer = false;
        particles = null;
        scrollX = 0;
        scrollY = 0;
        stage = 0;
        trackId = 0;
        saveData = null;
        saveBlob = null;
        saveSlot = 0;
        currentEffect = null;
        sentinelEffect = null;
    }
}

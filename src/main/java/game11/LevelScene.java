/*
 * Runs two scripted cutscenes as a game state: enterStage saves the current map tiles, overlay,
 * loader mode and level, builds the actors for stage 0 or 1 into vecPlayers, and shows the state.
 * Each tick then updates and depth-sorts the actors, moves the camera and advances scriptStep
 * through a chain of speech bubbles. The final step calls resetTimer, which restores the saved map
 * and hands control back to globalLogic. renderHud draws map layers and actors interleaved by
 * depth, then a second pass draws only the bubbles. Most scene state is static, so cinitclone and
 * clears reset it for the whole class.
 */
package game11;

import com.team.sttt4.GameCanvas;

/**
 * Scripted scene state with two stages.
 *
 * Each stage places its actors, plays a fixed sequence of dialogue
 * lines and then restores the previously saved map state.
 */
public final class LevelScene extends GameState
{
    /** All actors in the scene. */
    private ObjectList vecPlayers = new ObjectList("vecplayers");

    /**
     * topBar speaks the stage 0 opening line through battleState.show; sideBar is given the local
     * player's data when one exists and takes part in both stages' dialogue.
     */
    private static ListScreen topBar, sideBar;
    private static MonsterNpc rightUnit, leadUnit, secondUnit, extraUnit, centerUnit, targetUnit, leftUnit;

    /**
     * Crowd of eleven stage 0 units; tick calls wander on each one every frame.
     */
    private static MonsterNpc[] waveUnits;
    /**
     * When true the camera jumps straight to the target each tick; when false tick calls
     * camera.follow. cinitclone sets it true and clears sets it false.
     */
    private static boolean useFixedCamera;
    /**
     * Set once a stage's script finishes; renderHud then paints only overlayText on the cleared
     * screen and hides battleState.
     */
    private static boolean sceneLoaded;
    /**
     * True only when ActionQueue.player exists and faces direction 1 or 2. It decides where
     * sideBar stands, whether it speaks in stage 0 and whether it walks.
     */
    private static boolean isHost;
    private String overlayText = "";

    private static EffectManager particles;
    /**
     * World point the camera should centre on; tick subtracts GameCanvas.centerX/centerY to get
     * the top-left corner.
     */
    private static int cameraX, cameraY;

    /** Current stage, -1 when no stage is running. */
    public static int stage;
    /**
     * Level, tiles, overlay and loader mode captured by enterStage, so resetTimer can put the map
     * back exactly as it was before the scene.
     */
    private static int musicId;
    private static byte[] stateSnapshot, stateExtra;
    private static byte stateFlag;
    /**
     * Anchor coordinates for actor placement and the camera. Stage 1 sets only rightX/rightY, so
     * leftX/leftY keep any values from an earlier stage 0 run.
     */
    private int leftX, leftY, rightX, rightY;

    /**
     * Cursor state for the depth-merge loops in renderHud, reset to 0 at the start of each pass.
     */
    private Creature drawTarget;
    private int playerIndex, effectIndex;
    /**
     * Sentinel with posY 10000. It is used once the actor list runs out, so any remaining layer 4
     * sprites compare as lower and are flushed.
     */
    private Creature fallbackActor = new Creature();
    private static ClickableSprite currentEffect;
    /**
     * Sentinel sprite with posY 10000, used once layer 4 runs out so every remaining actor sorts
     * in front of it.
     */
    private static ClickableSprite fallbackEffect;
    /**
     * Pending smoke puffs for stage 0; each one waits until its age passes its lifetime and then
     * becomes effect 155.
     */
    private ObjectList puffs = new ObjectList();
    /**
     * Index of the next dialogue step. It only moves forward, and each step waits for the previous
     * speaker's bubble to appear or close.
     */
    private int scriptStep = 0;

    static
    {
        // Registers the class with Static.regClass(49) before the static fields get their
        // defaults.
        Static.regClass(49);
        cinitclone();
    }

    /**
     * Sets defaults: fixed camera, scene not finished, not host, no stage (-1), and fresh particle
     * and fallback-sprite objects.
     */
    public static void cinitclone()
    {
        useFixedCamera = true;
        sceneLoaded = false;
        isHost = false;
        particles = new EffectManager();
        stage = -1;
        stateFlag = 0;
        fallbackEffect = new ClickableSprite();
    }

    public final void show()
    {
        super.show();
    }

    /**
     * Load and initialize a stage.
     * @param stageId stage identifier (0 or 1)
     */
    public final void enterStage(int stageId)
    {
        // Cleared so renderHud draws the world again rather than the end-of-scene text.
        sceneLoaded = false;
        ActionQueue.selectedIndex = -1;
        stage = stageId;
        // Captures the map state before Backdrop.loadLevel and effectLayer.start replace it;
        // resetTimer restores these four values.
        musicId = Backdrop.level;
        stateSnapshot = TileMap.tiles;
        stateExtra = TileMap.overlay;
        stateFlag = GameScreen2.mapLoader.mode;
        scriptStep = 0;
        LevelScene state = this;
        vecPlayers.clear();
        // If there is no player, isHost is false. Otherwise it is true only for facing 2 or 1.
        if (ActionQueue.player == null || (ActionQueue.player.facing != 2 && ActionQueue.player.facing != 1))
            isHost = false;
        else
            isHost = true;
        // Only ids 0 and 1 build actors; any other id still calls super.show() with an empty
        // vecPlayers.
        if (stage == 0)
        {
            GameScreen2.effectLayer.start(11, -1, (byte) 0);
            Backdrop.loadLevel(10, 0);
            // Stage 0 anchors: leftX = 696, leftY = 96, rightX = 970, rightY = 240.
            state.leftX = 87 * 8; state.leftY = 12 * 8;
            state.rightX = 970; state.rightY = 30 * 8;

            state.leadUnit = new MonsterNpc(2, -1000, (byte) 1, (byte) 0, (short) 0, "", (byte) -1, "", null, "", null, 700, 144, false);
            state.leadUnit.setAnimations((short) 0, (short) 101, (short) 33, (short) 21, (short) 100, (short) 18);
            state.leadUnit.setDirection(2);
            state.leadUnit.selectable = false;
            state.vecPlayers.add(state.leadUnit);

            state.rightUnit = new MonsterNpc(12, -1001, (byte) 2, (byte) 0, (short) 0, "", (byte) -1, "12,3", null, "", null, state.leftX, state.leftY, false);
            state.rightUnit.setDirection(2);
            state.vecPlayers.add(state.rightUnit);

            state.secondUnit = new MonsterNpc(2, -1002, (byte) 2, (byte) 2, (short)0, "", (byte)-1, "2,4", null, "", null, 650, 192, false);
            state.secondUnit.setDirection(0);
            state.vecPlayers.add(state.secondUnit);

            state.centerUnit = new MonsterNpc(0, -1003, (byte) 1, (byte) 0, (short)0, "", (byte)-1, "", null, "", null, 680, 144, false);
            state.centerUnit.setDirection(0);
            state.centerUnit.setAnimations((short) 322, (short) 103, (short) 33, (short) 35, (short) 102, (short) 30);
            state.centerUnit.selectable = false;
            state.centerUnit.setDirection(0);
            state.vecPlayers.add(state.centerUnit);

            // Starts hidden; step 2 of the stage 0 script makes it visible once centerUnit's
            // bubble appears.
            state.targetUnit = new MonsterNpc(0, -1004, (byte) 1, (byte) 0, (short)0, "", (byte)-1, "", null, "", null, state.rightX, state.rightY, false);
            state.targetUnit.setDirection(2);
            state.targetUnit.setAnimations((short) 323, (short) 38, (short) 39, (short) 41, (short) 37, (short) 36);
            state.targetUnit.animState = 6;
            state.targetUnit.visible = false;
            state.vecPlayers.add(state.targetUnit);

            state.waveUnits = new MonsterNpc[11];
            state.waveUnits[0] = new MonsterNpc(14, -1005, (byte) 2, (byte) 4, (short)0, "", (byte)-1, "14,5", null, "", null, 730, 192, false);
            state.waveUnits[1] = new MonsterNpc(54, -1006, (byte) 2, (byte) 3, (short)0, "", (byte)-1, "22,3", null, "", null, 760, 192, false);
            String[] dialogueL1 = { Strings.sceneLines[stage][6], Strings.sceneLines[stage][7], Strings.sceneLines[stage][8] };
            state.waveUnits[2] = new MonsterNpc(33, -1007, (byte) 2, (byte) 3, (short)0, "", (byte)-1, "15,3", dialogueL1, "", null, 766, 240, false);
            state.waveUnits[3] = new MonsterNpc(34, -1008, (byte) 2, (byte) 3, (short)0, "", (byte)-1, "16,3", dialogueL1, "", null, 756, 240, false);
            state.waveUnits[4] = new MonsterNpc(49, -1009, (byte) 2, (byte) 3, (short)0, "", (byte)-1, "21,3", null, "", null, 726, 240, false);
            state.waveUnits[5] = new MonsterNpc(30, -10010, (byte) 2, (byte) 3, (short)0, "", (byte)-1, "4,3", null, "", null, 696, 240, false);
            state.waveUnits[6] = new MonsterNpc(31, -10011, (byte) 2, (byte) 3, (short)0, "", (byte)-1, "5,3", null, "", null, 676, 240, false);
            state.waveUnits[7] = new MonsterNpc(29, -10012, (byte) 2, (byte) 3, (short)0, "", (byte)-1, "3,3", null, "", null, 656, 240, false);
            state.waveUnits[8] = new MonsterNpc(57, -10013, (byte) 2, (byte) 3, (short)0, "", (byte)-1, "24,3", null, "", null, 636, 240, false);
            state.waveUnits[9] = new MonsterNpc(53, -10014, (byte) 2, (byte) 3, (short)0, "", (byte)-1, "23,3", null, "", null, 616, 240, false);
            state.waveUnits[10] = new MonsterNpc(35, -10015, (byte) 2, (byte) 5, (short)0, "", (byte)-1, "17,5", null, "", null, 596, 240, false);
            for (int waveIdx = 0; waveIdx < state.waveUnits.length; waveIdx++)
            {
                state.waveUnits[waveIdx].setDirection(0);
                state.vecPlayers.add(state.waveUnits[waveIdx]);
            }

            state.topBar = new ListScreen(-10016, "", (byte) 0, (byte) 0, 620, 144);
            state.topBar.setAnimations((short) -1, (short) -1, (short) -1, (short) -1, (short) -1, (short) -1);
            state.vecPlayers.add(state.topBar);

            // Default spot is leftX minus half the screen width. It is used as is when there is no
            // player and kept when the player is host.
            state.sideBar = new ListScreen(-10017, "", (byte) 0, (byte) 0, state.leftX - GameCanvas.centerX, state.rightY);
            state.sideBar.setAnimations((short) -1, (short) -1, (short) -1, (short) -1, (short) -1, (short) -1);
            if (ActionQueue.player != null)
            {
                // Passes the player's name, sideBar and the player to Creature.copyFrom, so the
                // copy appears under the player's name.
                Creature.copyFrom(ActionQueue.player.name, state.sideBar, ActionQueue.player);
                if (isHost)
                {
                    state.sideBar.selectable = false;
                    state.sideBar.posX = state.leftX - GameCanvas.centerX;
                    state.sideBar.posY = state.rightY;
                }
                else
                {
                    // A non-host copy stands at rightX + 30 = 1000, y 144, away from the host
                    // spot.
                    state.sideBar.posX = state.rightX + 30;
                    state.sideBar.posY = 144;
                }
            }
            state.vecPlayers.add(state.sideBar);
        }
        else if (stage == 1)
        {
            GameScreen2.effectLayer.start(45, -1, (byte) 1);
            Backdrop.loadLevel(18, 0);
            // Stage 1 anchors: rightX = 800, rightY = 272; every actor is placed on the row y =
            // 272.
            state.rightX = 100 * 8; state.rightY = 34 * 8;

            state.secondUnit = new MonsterNpc(2, -1000, (byte) 2, (byte) 2, (short)0, "", (byte)-1, "2,4", null, "", null, 740, state.rightY, false);
            state.secondUnit.setDirection(0);
            state.vecPlayers.add(state.secondUnit);

            state.extraUnit = new MonsterNpc(8, -1001, (byte) 2, (byte) 2, (short)0,  "", (byte)-1, "8,4", null, "", null, 770, state.rightY, false);
            state.extraUnit.setDirection(2);
            state.vecPlayers.add(state.extraUnit);

            state.centerUnit = new MonsterNpc(0, -1002, (byte) 1, (byte) 0, (short)0, "", (byte)-1, "", null, "", null, 710, state.rightY, false);
            state.centerUnit.setDirection(0);
            state.centerUnit.setAnimations((short) 322, (short) 32, (short) 33, (short) 35, (short) 31, (short) 30);
            state.centerUnit.selectable = false;
            state.vecPlayers.add(state.centerUnit);

            state.targetUnit = new MonsterNpc(0, -1003, (byte) 1, (byte) 0, (short)0, "", (byte)-1, "", null, "", null, state.rightX, state.rightY, false);
            state.targetUnit.setDirection(2);
            state.targetUnit.setAnimations((short) 323, (short) 38, (short) 39, (short) 41, (short) 37, (short) 36);
            state.targetUnit.selectable = false;
            state.vecPlayers.add(state.targetUnit);

            state.leadUnit = new MonsterNpc(2, -1004, (byte) 1, (byte) 0, (short)0, "", (byte)-1, "", null, "", null, 680, state.rightY, false);
            state.leadUnit.setAnimations((short) 0, (short) 20, (short) 33, (short) 21, (short) 19, (short) 131);
            state.leadUnit.setDirection(0);
            state.leadUnit.selectable = false;
            state.vecPlayers.add(state.leadUnit);

            state.leftUnit = new MonsterNpc(54, -1005, (byte) 2, (byte) 3, (short)0, "", (byte)-1, "22,3", null, "", null, 650, state.rightY, false);
            state.vecPlayers.add(state.leftUnit);

            // Starts half a screen left of rightX. Host then moves it to x 620 facing 0; a
            // non-host moves to 830 facing 2.
            state.sideBar = new ListScreen(-1006, "", (byte) 0, (byte) 0, state.rightX - GameCanvas.centerX, state.rightY);
            state.sideBar.selectable = false;
            state.sideBar.setAnimations((short) -1, (short) -1, (short) -1, (short) -1, (short) -1, (short) -1);
            if (ActionQueue.player != null)
            {
                Creature.copyFrom(ActionQueue.player.name, state.sideBar, ActionQueue.player);
                if (isHost)
                {
                    state.sideBar.posX = 620;
                    state.sideBar.posY = state.rightY;
                    state.sideBar.setDirection(0);
                }
                else
                {
                    state.sideBar.posX = state.rightX + 30;
                    state.sideBar.posY = state.rightY;
                    state.sideBar.setDirection(2);
                }
            }
            state.vecPlayers.add(state.sideBar);
        }
        // Called after vecPlayers is filled, so the state becomes visible with its actors already
        // in place.
        super.show();
    }

    /** Ends the scene and restores the saved map state. */
    private void resetTimer()
    {
        // Setting this first switches renderHud to text-only mode for any frame drawn while the
        // restore runs.
        sceneLoaded = true;
        GameScreen2.mapLoader.loadTiles(stateSnapshot);
        GameScreen2.mapLoader.loadOverlay(stateExtra, stateFlag);
        // Reloads the level saved in musicId, passing 80 as the second argument where enterStage
        // used 0.
        Backdrop.loadLevel(musicId, 80);
        GameScreen2.battleState.reset();
        vecPlayers.clear();
        GameScreen2.stateManager.setState(GameScreen2.globalLogic);
        // With stage -1 the switch in tick no longer runs any script, even if this state keeps
        // ticking.
        stage = -1;
        musicId = -1;
        stateSnapshot = null;
        stateExtra = null;
    }

    /**
     * Per-frame update: actors, camera and the dialogue sequence
     * of the current stage.
     */
    public final void tick()
    {
        try
        {
            for (int i = 0; i < vecPlayers.size(); i++)
            {
                Creature actor;
                // A dying actor counts deathTicks and is marked dead on its fifth frame. The next
                // pass removes it, so it stays in the list for about six frames.
                if ((actor = (Creature) vecPlayers.get(i)).dying && !actor.dead)
                {
                    actor.deathTicks++;
                    if (actor.deathTicks >= 5) actor.dead = true;
                }
                else if (actor == null || actor.dead)
                {
                    vecPlayers.removeAt(i);
                    // Stepping back keeps the element that shifted into slot i from being skipped.
                    i--;
                }
                else
                {
                    actor.update();
                    // On equal posY the player's sort key is one higher than any other actor's.
                    if (actor == ActionQueue.player) actor.sortY = actor.posY + 1;
                    else actor.sortY = actor.posY;
                }
            }
            // Sorting after sortY is refreshed keeps vecPlayers in depth order. renderHud's merge
            // with layer 4 relies on that order.
            MathUtil.sortByDepth(vecPlayers);
            GameScreen2.battleState.update();
            SpriteGroup.updateGroups();
            particles.tick();
            // Uses cameraX/cameraY from the previous tick, because the switch below sets the new
            // target only after this call.
            if (useFixedCamera) GameState.camera.setPosition(cameraX - GameCanvas.centerX, cameraY - GameCanvas.centerY);
            else GameState.camera.follow(cameraX - GameCanvas.centerX, cameraY - GameCanvas.centerY);
            switch (stage)
            {
                case 0:
                {
                    LevelScene bossState = this;
                    if (bossState.scriptStep < 6)
                    {
                        // Until step 6 the view sits 100 px left of leftX (596, 96). From step 6
                        // on it tracks sideBar.
                        cameraX = bossState.leftX - 100;
                        cameraY = bossState.leftY;
                    }
                    else
                    {
                        cameraX = sideBar.posX;
                        cameraY = sideBar.posY;
                    }
                    for (int unitIdx = 0; unitIdx < waveUnits.length; unitIdx++)
                    {
                        // The first if is not chained to the else. Index 3 gets wander with 50;
                        // index 2 gets a call with 50 and then one with 5; every other index gets
                        // 5.
                        if (unitIdx == 2) waveUnits[2].wander(waveUnits[2].homeX, 50);
                        if (unitIdx == 3) waveUnits[3].wander(waveUnits[3].homeX, 50);
                        else waveUnits[unitIdx].wander(waveUnits[unitIdx].homeX, 5);
                    }
                    secondUnit.wander(secondUnit.homeX, 5);
                    rightUnit.wander(rightUnit.homeX, 5);
                    // Every 250th frame, an effect of type 1 is queued on targetUnit's anchor
                    // point, with vecPlayers as the affected list.
                    if (GameScreen2.frameCounter % 250 == 0)
                    {
                        int effectType = 1;
                        Creature target = targetUnit;
                        ObjectList effectPoints = new ObjectList("add_eff_spec");
                        effectPoints.add(new Position(target.anchorX, target.anchorY));
                        ActionQueue.enqueue(new Monster(effectType, null, target, (short) 100, effectPoints, -1, -1), bossState.vecPlayers);
                    }
                    // Every 50th frame, adds randomBetween(2, 8) puffs. Each lies around
                    // rightUnit: x from posX − 200 plus random(400), y from posY − 50 plus
                    // random(100). Each has a random lifetime of randomBetween(0, 40).
                    if (GameScreen2.frameCounter % 50 == 0)
                    {
                        int particleCount = MathUtil.randomBetween(2, 8);
                        for (int p = 0; p < particleCount; p++)
                        {
                            Particle puff;
                            (puff = new Particle()).x = rightUnit.posX - 200 + MathUtil.random(400);
                            puff.y = rightUnit.posY - 50 + MathUtil.random(100);
                            puff.lifetime = MathUtil.randomBetween(0, 40);
                            bossState.puffs.add(puff);
                        }
                    }
                    if (bossState.puffs.size() > 0)
                    {
                        for (int pp = 0; pp < bossState.puffs.size(); pp++)
                        {
                            Particle puff = (Particle) bossState.puffs.get(pp);
                            puff.age++;
                            // A puff aged past its lifetime spawns effect 155 at its spot and
                            // leaves the list. With lifetime 0 this happens on its first frame,
                            // when age becomes 1.
                            if (puff.age > puff.lifetime)
                            {
                                ActionQueue.spawnEffect(155, 0, puff.x, puff.y, 0, 0);
                                bossState.puffs.remove(puff);
                            }
                        }
                    }
                    if (bossState.scriptStep == 0)
                    {
                        String scriptLine;
                        // Step 0 shows the opening line through battleState on topBar. Step 1
                        // waits until battleState reports done.
                        GameScreen2.battleState.show(scriptLine = Strings.sceneLines[stage][0], bossState.topBar, true);
                        bossState.scriptStep = 1;
                    }
                    // --- Stage 0 dialogue sequence ---
                    // Each step checks if the previous speaker's bubble has closed
                    // (speechBubble == null), then shows the next character's line.
                    if (bossState.scriptStep == 1 && GameScreen2.battleState.done)
                    {
                        // Setting chatText does not advance the step by itself. The step moves
                        // only once the speaker's speechBubble is non-null, so the same text may
                        // be set on several frames.
                        waveUnits[2].chatEnabled = true; waveUnits[3].chatEnabled = true;
                        leadUnit.chatText = Strings.sceneLines[0][1];
                        if (leadUnit.speechBubble != null) bossState.scriptStep = 2;
                    }
                    if (bossState.scriptStep == 2 && leadUnit.speechBubble == null)
                    {
                        centerUnit.chatText = Strings.sceneLines[0][2];
                        // Revealing targetUnit here makes it visible before its own line at step
                        // 6.
                        if (centerUnit.speechBubble != null){ bossState.scriptStep = 3; targetUnit.visible = true; }
                    }
                    if (bossState.scriptStep == 3 && centerUnit.speechBubble == null)
                    {
                        rightUnit.chatText = Strings.sceneLines[0][3];
                        if (rightUnit.speechBubble != null) bossState.scriptStep = 4;
                    }
                    if (bossState.scriptStep == 4 && rightUnit.speechBubble == null)
                    {
                        secondUnit.chatText = Strings.sceneLines[0][4];
                        if (secondUnit.speechBubble != null) bossState.scriptStep = 5;
                    }
                    if (bossState.scriptStep == 5 && secondUnit.speechBubble == null)
                    {
                        String s = Strings.sceneLines[0][5];
                        waveUnits[0].chatText = s;
                        if (waveUnits[0].speechBubble != null)
                        {
                            waveUnits[1].chatText = s;
                            if (isHost) sideBar.chatText = s;
                            if (waveUnits[1].speechBubble != null) bossState.scriptStep = 6;
                        }
                    }
                    // Waits on sideBar's bubble. When not host, sideBar was given no text in this
                    // chain, so only a null bubble is checked.
                    if (bossState.scriptStep == 6 && sideBar.speechBubble == null)
                    {
                        targetUnit.chatText = Strings.sceneLines[0][6];
                        if (targetUnit.speechBubble != null) bossState.scriptStep = 7;
                    }
                    // After step 7, resetTimer switches back to globalLogic. The remaining camera
                    // and walk code below still runs for this frame.
                    if (bossState.scriptStep == 7 && targetUnit.speechBubble == null) bossState.resetTimer();
                    if (isHost)
                    {
                        // The host's copy walks toward leftX + 110 = 806. The break skips turning
                        // it to direction 2 until it reaches that x exactly.
                        sideBar.targetX = bossState.leftX + 110;
                        sideBar.moveToTarget();
                        if (sideBar.posX != bossState.leftX + 110) break;
                    }
                    sideBar.setDirection(2);
                    break;
                }
                case 1:
                {
                    LevelScene dialogueState = this;
                    // Stage 1 keeps the view fixed at (rightX − 100, rightY) = (700, 272) for the
                    // whole script.
                    cameraX = rightX - 100; cameraY = dialogueState.rightY;
                    // --- Stage 1 dialogue sequence ---
                    if (dialogueState.scriptStep == 0)
                    {
                        extraUnit.chatText = Strings.sceneLines[1][0];
                        if (extraUnit.speechBubble != null) dialogueState.scriptStep = 1;
                    }
                    if (dialogueState.scriptStep == 1 && extraUnit.speechBubble == null)
                    {
                        targetUnit.chatText = Strings.sceneLines[1][1];
                        if (targetUnit.speechBubble != null) dialogueState.scriptStep = 2;
                    }
                    if (dialogueState.scriptStep == 2 && targetUnit.speechBubble == null)
                    {
                        secondUnit.chatText = Strings.sceneLines[1][2];
                        if (secondUnit.speechBubble != null) dialogueState.scriptStep = 3;
                    }
                    if (dialogueState.scriptStep == 3 && secondUnit.speechBubble == null)
                    {
                        centerUnit.chatText = Strings.sceneLines[1][3];
                        if (centerUnit.speechBubble != null) dialogueState.scriptStep = 4;
                    }
                    if (dialogueState.scriptStep == 4 && centerUnit.speechBubble == null)
                    {
                        leftUnit.chatText = Strings.sceneLines[1][4];
                        if (leftUnit.speechBubble != null) dialogueState.scriptStep = 5;
                    }
                    if (dialogueState.scriptStep == 5 && leftUnit.speechBubble == null)
                    {
                        leadUnit.chatText = Strings.sceneLines[1][5];
                        if (leadUnit.speechBubble != null) dialogueState.scriptStep = 6;
                    }
                    if (dialogueState.scriptStep == 6 && leadUnit.speechBubble == null)
                    {
                        centerUnit.chatText = Strings.sceneLines[1][6];
                        if (centerUnit.speechBubble != null) dialogueState.scriptStep = 7;
                    }
                    if (dialogueState.scriptStep == 7 && centerUnit.speechBubble == null)
                    {
                        String s = Strings.sceneLines[1][7];
                        String s1 = Strings.sceneLines[1][8];
                        extraUnit.chatText = s;
                        if (extraUnit.speechBubble != null) leftUnit.chatText = s1;
                        if (leftUnit.speechBubble != null)
                        {
                            sideBar.chatText = s1;
                            dialogueState.scriptStep = 8;
                        }
                    }
                    // Stage 1 ends when sideBar's bubble closes, even if no player copy was made.
                    if (dialogueState.scriptStep == 8 && sideBar.speechBubble == null) dialogueState.resetTimer();
                    break;
                }
            }
            // Updated after the script so this frame's camera and effect changes take effect
            // before renderHud.
            GameState.camera.update();
            GameScreen2.effectLayer.update();
        }
        catch (Exception ex)
        {
            // An exception aborts the rest of this frame only; the next tick starts over from the
            // actor loop.
            ex.printStackTrace();
        }
    }

    /** Paint the visible sprites of one map layer. */
    private static void renderEffects(ScaledGraphics g, int layerIdx)
    {
        // Draws each sprite of the given TileMap layer whose barHeight() check returns true,
        // storing it in the static currentEffect while doing so.
        for (int i = 0; i < TileMap.layers[layerIdx].size(); i++)
        {
            if (((currentEffect = (ClickableSprite) TileMap.layers[layerIdx].get(i)).barHeight()))
                currentEffect.renderHud(g);
        }
    }

    public final void renderHud(ScaledGraphics g)
    {
        LevelScene paintState = this;
        try
        {
            // Fills the whole screen with one solid colour before anything else, so the finished
            // scene shows only overlayText on a plain background.
            g.setColor(-15463396);
            g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            if (sceneLoaded)
            {
                TextRenderer.normal.drawString(g, overlayText,
                    GameCanvas.centerX, GameCanvas.centerY,
                    2);
                if (GameScreen2.battleState != null)
                    GameScreen2.battleState.visible = false;
                return;
            }
            if (GameScreen2.battleState != null) GameScreen2.battleState.visible = true;
            // World drawing below is offset by the camera. Layers 0–2, the effect layer, layer 3
            // and backGroup all sit behind the depth-sorted actors.
            g.translate(-GameState.camera.x, -GameState.camera.y);
            Backdrop.paintBack(g);
            renderEffects(g, 0);
            renderEffects(g, 1);
            renderEffects(g, 2);
            GameScreen2.effectLayer.paint(g, false);
            GameScreen2.effectLayer.paintTop(g);
            renderEffects(g, 3);
            SpriteGroup.backGroup.drawAll(g);
            try
            {
                paintState.playerIndex = 0;
                paintState.effectIndex = 0;
                paintState.fallbackActor.posY = 10000;
                fallbackEffect.posY = 10000;
                // Merges two depth-ordered lists. An actor is drawn when its posY is below the
                // next layer 4 sprite's posY + depthOffset. For example, actor posY 200 and sprite
                // posY 150 with depthOffset 20 give 200 ≥ 170, so the sprite is drawn first. The
                // sentinels with posY 10000 flush whichever list is left.
                while (paintState.playerIndex < paintState.vecPlayers.size() || paintState.effectIndex < TileMap.layers[4].size())
                {
                    paintState.drawTarget = paintState.fallbackActor;
                    ClickableSprite nextEffect = paintState.fallbackEffect;
                    if (paintState.playerIndex < paintState.vecPlayers.size())
                        paintState.drawTarget = (Creature) paintState.vecPlayers.get(paintState.playerIndex);
                    if (paintState.effectIndex < TileMap.layers[4].size())
                        nextEffect = (ClickableSprite) TileMap.layers[4].get(paintState.effectIndex);
                    if (nextEffect != null && paintState.drawTarget.posY >= nextEffect.posY + TileMap.depthOffset)
                    {
                        if (nextEffect.barHeight()) nextEffect.renderHud(g);
                        paintState.effectIndex++;
                    }
                    else
                    {
                        if (paintState.drawTarget.visible)
                        {
                            paintState.drawTarget.paintFront(g);
                            paintState.drawTarget.renderHud(g);
                            paintState.drawTarget.paintBack(g);
                        }
                        paintState.playerIndex++;
                        // If a layer 4 entry is null, its index still advances here, so the loop
                        // cannot stall on it.
                        if (nextEffect == null) paintState.effectIndex++;
                    }
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            // frontGroup is drawn over all actors and sprites, but before the bubble pass, so
            // bubbles stay on top.
            SpriteGroup.frontGroup.drawAll(g);
            try
            {
                paintState.playerIndex = 0;
                paintState.effectIndex = 0;
                paintState.fallbackActor.posY = 10000;
                fallbackEffect.posY = 10000;
                while (paintState.playerIndex < paintState.vecPlayers.size() || paintState.effectIndex < TileMap.layers[4].size())
                {
                    paintState.drawTarget = paintState.fallbackActor;
                    ClickableSprite nextEffect = paintState.fallbackEffect;
                    if (paintState.playerIndex < paintState.vecPlayers.size())
                        paintState.drawTarget = (Creature) paintState.vecPlayers.get(paintState.playerIndex);
                    if (paintState.effectIndex < TileMap.layers[4].size())
                        nextEffect = (ClickableSprite) TileMap.layers[4].get(paintState.effectIndex);
                    // The second pass repeats the same merge order. It skips sprites and paints
                    // only speech and name bubbles, so text is never hidden by a later actor or
                    // sprite.
                    if (nextEffect != null && paintState.drawTarget.posY >= nextEffect.posY + TileMap.depthOffset)
                    {
                        paintState.effectIndex++;
                        continue;
                    }
                    if (paintState.drawTarget.speechBubble != null && paintState.drawTarget.speechBubble.text != null)
                        paintState.drawTarget.speechBubble.paint(g);
                    if (paintState.drawTarget.nameBubble != null && paintState.drawTarget.nameBubble.text != null)
                        paintState.drawTarget.nameBubble.paint(g);
                    paintState.playerIndex++;
                    if (nextEffect == null) paintState.effectIndex++;
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            // Clipping and the base class HUD come after the world, and are still translated by
            // the camera offset.
            GameScreen2.clipScreen(g);
            super.renderHud(g);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /** Release all static scene resources. */
    public static void clears()
    {
        // Unlike cinitclone, this leaves stage at 0, useFixedCamera false, and particles and
        // fallbackEffect null.
        LevelScene.stage = 0;
        LevelScene.useFixedCamera = false;
        sceneLoaded = false;
        isHost = false;
        LevelScene.particles = null;
        LevelScene.stateSnapshot = null;
        LevelScene.stateExtra = null;
        LevelScene.stateFlag = 0;
        LevelScene.cameraX = 0;
        LevelScene.cameraY = 0;
        LevelScene.musicId = 0;
        LevelScene.topBar = null;
        LevelScene.sideBar = null;
        LevelScene.waveUnits = null;
        LevelScene.leftUnit = null;
        LevelScene.leadUnit = null;
        LevelScene.rightUnit = null;
        LevelScene.currentEffect = null;
        LevelScene.secondUnit = null;
        LevelScene.fallbackEffect = null;
        LevelScene.centerUnit = null;
        LevelScene.targetUnit = null;
        LevelScene.extraUnit = null;
    }
}

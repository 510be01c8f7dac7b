/*
 * Runs a transition screen that hides work between two screens. The constructor loads the shared
 * character assets. enterFrom stages a player actor and eight monsters along a row of slots.
 * update advances the scene each frame, while drawOverlay paints one of three views: the
 * percentage view, the fight scene, or the companion-effect view used when the pointer entity is
 * dead. Most state is static and shared across instances, so cinitclone must have filled monsters
 * and slots before enterFrom runs. releaseAssets ends the screen by removing the actors and
 * showing previous.
 */
package game8;

import com.team.sttt2.GameCanvas;
import com.team.sttt2.GameMidlet;

import java.io.DataInputStream;

public final class LoadingScreen extends GameScreen3 {

    // ===== State fields =====
    private long startTime;

    /**
     * Incremented by each enterFrom and zeroed by clears and cinitclone.
     */
    private static byte showCount;

    /**
     * Staged actor at tile (25,16); its position anchors slots, the camera and every reach check.
     */
    private static ChatPanel player;
    /**
     * Eight entries created by cinitclone and filled by enterFrom; a null entry is skipped by
     * every loop.
     */
    private static Monster[] monsters;
    /**
     * Per-monster index into slots. It starts at the monster's own index, counts down toward 0,
     * and jumps to the last slot when the monster is recycled.
     */
    private int[] monsterSlots;
    /**
     * Frames since each monster last stepped one slot left; stepping happens at waitTicks / 2,
     * which is 22.
     */
    private int[] moveTimers;
    /**
     * 44 frames. ticks is capped here, so reaching it marks the minimum time shown before
     * dismissal.
     */
    private int waitTicks;
    /**
     * Eight x,y pairs filled by resetTimer; monsters walk toward slot x values.
     */
    private static int[][] slots;
    /**
     * Fixed camera x computed once in enterFrom and reused as the target on every frame.
     */
    private int cameraStartX;
    /**
     * Percentage on screen, eased toward targetPercent in update.
     */
    private static int currentPercent;
    /**
     * -999 is the player id, and monster i gets -999 + i, so staged actors have negative ids.
     */
    private int baseId;
    public static int targetPercent;
    private int ticks;

    /**
     * Stays true while the loader is not loaded, so one ping is sent on the first loaded frame.
     */
    private static boolean needsReset;
    /**
     * Cleared whenever the loader is not loaded; when set on a loaded frame, load progress is sent
     * every frame.
     */
    public static boolean musicActive;
    public static boolean autoDismiss;
    /**
     * Set when the pointer entity is dead; it freezes the scene and switches drawOverlay to the
     * companion-effect view.
     */
    private static boolean showingChoice;
    /**
     * Gates dismissal by held move key or by touching the caption band.
     */
    private static boolean canExit;
    /**
     * Chooses between the fight scene (true) and the percentage view (false).
     */
    private static boolean battleActive;
    /**
     * Passed to sendAction when the screen closes for a dead pointer entity.
     */
    public static byte mode7;

    /**
     * animTick counts frames, animCounter counts effect steps, animFrame is the drawn frame,
     * animOffset shifts the effect down, and animThreshold is the idle wait before the next effect
     * cycle.
     */
    private int animTick;
    private int animCounter;
    private int animFrame;
    private int animOffset;
    private int animThreshold;

    /**
     * Caption position, centred 30 px above the bottom; touches in the 30-px band around titleY
     * dismiss.
     */
    private int titleX;
    private int titleY;

    /**
     * Null means the screen opened at startup; update uses it to choose between auto-dismiss and
     * the login-percentage flow.
     */
    private GameScreen3 prevScreen;

    // ===== ctor =====

    public LoadingScreen() {
        animTick = 0;
        baseId = -999;
        monsterSlots = new int[8];
        moveTimers = new int[8];
        waitTicks = 44;
        try {
            // Character data is loaded only when CharAssets.animations is still unset. For each
            // part, a saved stream is preferred over the bundled resource.
            BigImages.loadBigImages();
            if (CharAssets.animations == null) {
                DataInputStream is;

                if ((is = SaveManager.openStream("charPart")) != null) {
                    CharAssets.loadCharPart(is, false);
                } else {
                    try {
                        is = GameMidlet.openResource("/chardata/" + "Sttt_PART_part");
                        // available() is taken as the whole resource length; a failure here is
                        // swallowed and leaves that part unloaded.
                        int len = is.available();
                        CharAssets.loadAnimations(is, len);
                    } catch (Exception e) {
                    }
                }

                if ((is = SaveManager.openStream("datacharImage")) != null) {
                    CharAssets.loadCharImage(is, false);
                } else {
                    try {
                        is = GameMidlet.openResource("/chardata/" + "Sttt_PART_image");
                        int len = is.available();
                        CharAssets.loadImageBytes(is, len);
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception ex) {
            // Other failures are printed and construction continues, so the camera and caption
            // position are still set.
            ex.printStackTrace();
        }
        GameScreen3.camera = new Scroller();
        GameScreen2.world.setView(0, -1, (byte) 0);
        this.titleX = GameCanvas.halfWidth;
        this.titleY = GameCanvas.screenHeight - 30;
    }

    /**
     * Spreads the slots across one screen width, starting 16 px right of the player, all at the
     * player's y. With screenWidth 240, slot 3 has x = posX + 16 + 3*240/8 = posX + 106. Needs
     * player already placed.
     */
    private static void resetTimer() {
        for (int i = 0; i < slots.length; i++) {
            slots[i][0] = LoadingScreen.player.posX + 16 + i * GameCanvas.screenWidth / slots.length;
            slots[i][1] = LoadingScreen.player.posY;
        }
    }

    public final void enterFrom(GameScreen3 prevScreen) {
        // Stages a fresh scene: phase 1 is set before setup and phase 2 after it.
        LoadingScreen.showCount++;

        GameScreen2.log("LoadingScreen Show");
        super.enterFrom(prevScreen);

        GameScreen4.setPhase(1);
        this.startTime = GameScreen2.frameTimeMillis;

        // Cache and sprite groups are emptied first so only actors added below are drawn.
        GameScreen2.assetCache.reset();
        SpriteGroups.clearGroups();
        this.prevScreen = prevScreen;

        // From startup, the screen returns to the title screen and opens the server connection.
        if (prevScreen == null) {
            previous = GameScreen2.titleScreen;

            GameScreen2.connectServer();
        }

        ticks = 0;
        // No manual exit until update reopens it.
        canExit = false;

        LoadingScreen.player = new ChatPanel(this.baseId, "pl:" + this.baseId,
                (byte) 0,
                (byte) 0, 25 * TileMap.tileSize, 16 * TileMap.tileSize);

        player.setFrames((short) 0, (short) 4, (short) 5, (short) 6, (short) 3, (short) 1);
        LoadingScreen.player.attackTarget = new SkillSnapshot((short) 0, 25);

        GameScreen4.addActor(player);

        // With a pointer entity, its data is copied into the player. The player is then re-placed
        // on the fixed tile, since the copy may move it. bodyKind picks the skill: 4 gives
        // (3,100), 3 gives (2,25), 2 gives (1,100), anything else (0,25). Its pointA is the reach
        // checked in update.
        if (GameScreen4.pointer != null) {
            GameEntity.init("", LoadingScreen.player, GameScreen4.pointer);

            player.refresh();

            player.posX = 25 * TileMap.tileSize;
            player.posY = 16 * TileMap.tileSize;

            player.spawnX = player.posX;
            player.spawnY = player.posY;

            if (GameScreen4.pointer.bodyKind == 4) {
                player.attackTarget = new SkillSnapshot((short) 3, 100);
            } else if (GameScreen4.pointer.bodyKind == 3) {
                player.attackTarget = new SkillSnapshot((short) 2, 25);
            } else if (GameScreen4.pointer.bodyKind == 2) {
                player.attackTarget = new SkillSnapshot((short) 1, 100);
            } else {
                player.attackTarget = new SkillSnapshot((short) 0, 25);
            }

            LoadingScreen.player.isDeadState = GameScreen4.pointer.isDeadState;
        }

        player.forceVisible = true;
        // Slots depend on the player's final position, so this comes after placement.
        resetTimer();

        int type;
        // Monster i uses typeId i and type 1. Monsters 4 and 7 use type 6, and monster 6 uses
        // typeId 10 with type 6. Each starts at slots[i] with 10 hp and speed 4.
        for (short i = 0; i < monsters.length; i = (short) (i + 1)) {
            short typeId = i;
            type = 1;
            if (i == 6) {
                typeId = 10;
                type = 6;
            }

            if ((i == 4) || (i == 7)) {
                type = 6;
            }
            monsters[i] = new GuardMonster(typeId, (short) (this.baseId + i),
                    (byte) 0,
                    (byte) type, "mon:" + (this.baseId + i),
                    slots[i][0],
                    slots[i][1], 10,
                    10, (short) 5, (short) 1, (byte) -1);

            monsters[i].setMode(2);
            monsters[i].moveSpeed = 4;
            monsters[i].maxHp = (monsters[i].hp = 10);

            GameScreen4.addActor(monsters[i]);
            monsterSlots[i] = i;
            monsters[i].forceVisible = true;
        }

        // Centres the view halfway between the player and slot 1. With screenWidth 240, slot 1
        // lies 16+30 = 46 px right, so cameraStartX = posX + 23 - 120.
        this.cameraStartX = (LoadingScreen.player.posX
                + MathUtil.abs(LoadingScreen.player.posX - slots[1][0]) / 2 - GameCanvas.halfWidth);
        GameScreen3.camera.setBounds(GameScreen2.world.width,
                GameCanvas.screenHeight,
                this.cameraStartX,
                LoadingScreen.player.posY - GameCanvas.halfHeight);

        // Dead pointer: show the effect view and wait for input. Alive or absent: close
        // automatically. Without a pointer, showingChoice keeps its previous value.
        if (GameScreen4.pointer != null) {
            if (GameScreen4.pointer.isDead) {
                animTick = 0;
                showingChoice = true;
                autoDismiss = false;
            } else {
                showingChoice = false;
                autoDismiss = true;
                LoadingScreen.player.setSkill(0);
            }
        } else {
            autoDismiss = true;
        }

        ticks = 0;
        GameScreen4.setPhase(2);
    }

    /**
     * Removes the staged actors and shows previous; returning to the game screen also triggers
     * TileMap.vibrate. The static references stay set until clears.
     */
    private void releaseAssets() {
        SpriteGroups.clearGroups();
        GameScreen4.removeActor(player);

        for (short i = 0; i < monsters.length; i = (short) (i + 1)) {
            if (monsters[i] != null) {
                GameScreen4.removeActor(monsters[i]);
            }
        }

        previous.show();

        if (previous == GameScreen2.gameScreen) {
            TileMap.vibrate();
        }

        ticks = 0;
    }

    /**
     * Move keys are cleared even when exit is not allowed, so a held key does not carry into the
     * next screen.
     */
    public final void handleShortcut() {
        super.handleShortcut();
        if (GameScreen2.isMoveKeyHeld()) {
            if (canExit) {
                releaseAssets();
            }
            GameScreen2.clearMoveKeys();
        }
    }

    public final void updateWidgets() {
        super.updateWidgets();
        // Touch band is the full width, 30 px high, centred on the caption.
        if ((GameScreen2.isTouchInRect(0, this.titleY - 15, GameCanvas.screenWidth, 30, 0))
                && (GameScreen2.touched[0])
                && (canExit)) {
            releaseAssets();
        }
    }

    public final void update() {
        super.update();

        // Load state is checked first every frame; a ping goes out only on the first loaded frame
        // after an unloaded one.
        if (GameLoader.getInstance().isLoaded()) {
            if (LoadingScreen.needsReset) {
                NetCommands.getInstance().sendPing();
                LoadingScreen.needsReset = false;
            }
            if (musicActive) {
                NetCommands.getInstance().updateLoadProgress();
            }
        } else {
            LoadingScreen.needsReset = true;
            musicActive = false;
        }

        // Capping keeps ticks from growing, so ticks >= waitTicks stays true once reached.
        ticks += 1;
        if (ticks > waitTicks) {
            ticks = waitTicks;
        }
        if (prevScreen != null) {
            battleActive = true;
            // After 44 frames with unlocked controls, the screen closes; for a dead pointer, an
            // action with mode7 follows.
            if ((autoDismiss) && (!GameScreen2.controls.locked) && (ticks >= waitTicks)) {
                releaseAssets();

                if ((GameScreen4.pointer != null) && GameScreen4.pointer.isDead) {
                    MessageHandler.sendAction(GameScreen4.pointer.objectId,
                            LoadingScreen.mode7, (byte) 1);
                }
            }
            // Phases 3 and 4 are set each frame once at most 20 images are queued or the whole
            // seconds elapsed exceed 15. At 15999 ms this gives 15, not enough; at 16000 ms it
            // gives 16.
            if ((ImageDrawQueue.saveImages.size() <= 20) || ((GameScreen2.frameTimeMillis - this.startTime) / 1000L > 15L)) {
                GameScreen4.setPhase(3);
                GameScreen4.setPhase(4);
            }
        } else {
            // Startup path: the screen closes once login is flagged and the wait has passed.
            // Otherwise the percentage view is kept and manual exit is blocked.
            if ((LoginScreen.loggingIn) && (ticks >= waitTicks)) {
                releaseAssets();
                canExit = true;
                battleActive = true;
            } else {
                canExit = false;
                battleActive = false;
            }
        }

        if (!showingChoice) {
            if (player != null) {
                player.update();
            }

            if (battleActive) {
                for (int i = 0; i < monsters.length; i = (short) (i + 1)) {
                    if (monsters[i] != null) {
                        // When the timer hits 22, the slot moves one left (floored at 0), the
                        // timer restarts, and the monster skips its update this frame.
                        moveTimers[i] += 1;
                        if (moveTimers[i] >= waitTicks / 2) {
                            int[] slotArray = monsterSlots;
                            int mi = i;
                            slotArray[mi] -= 1;
                            if (monsterSlots[i] < 0) {
                                monsterSlots[i] = 0;
                            }
                            moveTimers[i] = 0;
                            continue;
                        }

                        if (monsterSlots[i] != -1) {
                            monsters[i].spawnX = slots[monsterSlots[i]][0];
                        }

                        monsters[i].update();

                        // A monster within pointA pixels horizontally is hit for 20 unless already
                        // dead; the player refreshes either way.
                        if (MathUtil.abs(player.posX - monsters[i].posX) <= player.attackTarget.pointA) {
                            if (!monsters[i].isDeadState) {
                                player.attack(monsters[i], 0, 20, true);
                            }
                            player.refresh();
                        }
                        // A vanished monster is recycled into the last slot, 50 px left of the
                        // view's right edge, with 10 hp. The other monsters' timers are set to 22,
                        // so they all step left on the next frame.
                        if (!monsters[i].isVisible) {
                            monsterSlots[i] = (monsterSlots.length - 1);

                            monsters[i].posX = (GameScreen3.camera.posX + GameCanvas.screenWidth - 50);
                            monsters[i].posY = (slots[monsterSlots[i]][1] - 10);
                            monsters[i].spawnX = slots[monsterSlots[i]][0];

                            monsters[i].revive(10);

                            for (int j = 0; j < monsters.length; j = (short) (j + 1)) {
                                if (j != i) {
                                    moveTimers[j] = (waitTicks / 2);
                                }
                            }
                        }
                    }
                }
            } else if (currentPercent < targetPercent) {
                // ease the shown percentage toward the target
                currentPercent = (currentPercent + targetPercent) / 2;
                // Halving the gap: target 50 from 0 shows 25, 37, 43, 46, 48, then 49, which is
                // within 2 and snaps to 50.
                if (MathUtil.abs(currentPercent - targetPercent) < 2) {
                    currentPercent = targetPercent;
                }
                // Reaching 100 flags login, which lets the startup path close the screen once the
                // wait has passed.
                if (currentPercent >= 100) {
                    LoginScreen.loggingIn = true;
                } else {
                    LoginScreen.loggingIn = false;
                }
            }
        }

        // While controls are active, frames cycle 0 to 3, changing every 3 ticks; animTick 7 gives
        // frame 2.
        if ((battleActive) && (showingChoice)) {
            if (GameScreen2.controls.isActive()) {
                this.animFrame = (this.animTick / 3 % 4);
                this.animTick += 1;
            } else {
                // Idle: animThreshold starts at 0, so the first cycle begins at once; later waits
                // are re-rolled to 5..10 frames.
                if (this.animThreshold > 10) {
                    this.animThreshold = MathUtil.randomInt(5, 10);
                }
                if (this.animTick >= this.animThreshold) {
                    boolean bool = false;
                    if ((CompanionEffect.backSprite != null) && (CompanionEffect.backSprite.frames != null)) {
                        this.animCounter += 1;

                        // Each backSprite frame lasts 3 steps; after the last one, the wait and
                        // counters reset.
                        if (this.animCounter / 3 < CompanionEffect.backSprite.frameCount) {
                            this.animFrame = (this.animCounter / 3 % CompanionEffect.backSprite.frameCount);

                            // Frame 0 is not shifted, frame 1 drops 5 px, and later frames drop 14
                            // px.
                            this.animOffset = (this.animFrame == 0 ? 0 : this.animFrame == 1 ? 5 : 14);

                            bool = true;
                        }
                    }
                    if (!bool) {
                        this.animThreshold = MathUtil.randomInt(5, 10);
                        this.animCounter = 0;
                        this.animTick = 0;
                    }
                } else {
                    this.animFrame = 0;
                    this.animOffset = 0;
                }
                this.animTick += 1;
            }
        }

        // In the percentage view, monsters that are not alive walk left at speed 2 toward 10 px
        // left of the view.
        if (!battleActive) {
            for (int i = 0; i < monsters.length; i = (short) (i + 1)) {
                if ((monsters[i] != null) && (!monsters[i].isAlive())) {
                    monsters[i].moveSpeed = 2;
                    monsters[i].targetX = (GameScreen3.camera.posX - 10);
                    monsters[i].resetMovement();

                    monsters[i].update();
                }
            }
        }
        // The camera eases toward the fixed x each frame rather than following the player.
        GameScreen3.camera.setTarget(this.cameraStartX, LoadingScreen.player.posY - GameCanvas.halfHeight);
        GameScreen3.camera.step();
        SpriteGroups.updateGroups();
    }

    /**
     * Bob for the idle effect view: 2 px up on frames 1 and 2.
     */
    private int getYOffsetA() {
        int result = 0;
        if (this.animFrame == 1) {
            result = -2;
        } else if (this.animFrame == 2) {
            result = -2;
        }
        return result;
    }

    /**
     * Bob for the active effect view: 0, -1, -2, -1 over frames 0 to 3.
     */
    private int getYOffsetB() {
        int result = 0;
        if (this.animFrame == 1) {
            result = -1;
        } else if (this.animFrame == 2) {
            result = -2;
        } else if (this.animFrame == 3) {
            result = -1;
        }
        return result;
    }

    /**
     * The whole screen is filled first. Then one of three views is drawn, and the caption goes on
     * top.
     */
    public final void drawOverlay(ScaledGraphics g) {
        super.drawOverlay(g);

        ScaledGraphics screen = g;
        int color = -15463396;
        screen.setColor(color);

        screen.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

        if (!battleActive) {
            g.translate(-GameScreen3.camera.posX, -GameScreen3.camera.posY);

            for (short i = 0; i < monsters.length; i = (short) (i + 1)) {
                if ((monsters[i] != null) && (!monsters[i].isAlive())) {
                    // A monster that passes the left edge wraps to the right. It goes 48 px behind
                    // its predecessor if that one is already past the edge, or else right at the
                    // edge; monster 0 follows the last monster. With camera x 100 and width 240, a
                    // predecessor at 330 gives 378.
                    if (monsters[i].posX < GameScreen3.camera.posX) {
                        if (i != 0) {
                            if (monsters[i - 1].posX + 48 >= GameScreen3.camera.posX + GameCanvas.screenWidth) {
                                monsters[i].posX = (monsters[i - 1].posX + 48);
                            } else {
                                monsters[i].posX = (GameScreen3.camera.posX + GameCanvas.screenWidth);
                            }
                        } else {
                            if (monsters[monsters.length - 1].posX + 48 >= GameScreen3.camera.posX + GameCanvas.screenWidth) {
                                monsters[0].posX = (monsters[monsters.length - 1].posX + 48);
                            } else {
                                monsters[0].posX = (GameScreen3.camera.posX + GameCanvas.screenWidth);
                            }
                        }
                    }
                    monsters[i].drawOverlay(g);
                }
            }
            GameScreen2.drawOverlay(g);

            // The percentage shows only once a target exists, 19 px below the centre.
            if (LoadingScreen.targetPercent > 0) {
                Font.renderer.drawShadowText(g, new StringBuffer().append(LoadingScreen.currentPercent).append("%").toString(),
                        GameCanvas.halfWidth,
                        GameCanvas.halfHeight + 19, 2);
            }

        } else if (!showingChoice) {
            // Fight scene order: effects, player, monsters, enemy group, then overlay.
            g.translate(-GameScreen3.camera.posX, -GameScreen3.camera.posY);

            SpriteGroups.effects.drawAll(g);

            if (player != null) {
                player.paint(g, -1);
            }

            for (short i = 0; i < monsters.length; i = (short) (i + 1)) {
                if (monsters[i] != null) {
                    monsters[i].drawOverlay(g);
                }
            }
            SpriteGroups.enemies.drawAll(g);

            GameScreen2.drawOverlay(g);

        } else {
            if (player != null) {
                // Active controls: the player sits 12 px toward facingDir 0 (or 12 px the other
                // way) with the tail sprite. A dead player is forced to frame 9.
                if (GameScreen2.controls.isActive()) {
                    if (LoadingScreen.player.isDeadState) {
                        LoadingScreen.player.currentFrame = 9;

                        LoadingScreen.player.posX = (GameCanvas.halfWidth
                                + (LoadingScreen.player.facingDir == 0 ? 12 : -12));
                        LoadingScreen.player.posY = (GameCanvas.halfHeight - 27
                                + getYOffsetB());
                    } else {
                        LoadingScreen.player.posX = (GameCanvas.halfWidth
                                + (LoadingScreen.player.facingDir == 0 ? 12 : -12));
                        LoadingScreen.player.posY = (GameCanvas.halfHeight - 27
                                + getYOffsetB());
                    }
                    if ((CompanionEffect.tailSprite != null) && (CompanionEffect.tailSprite.frames != null)) {
                        CompanionEffect.tailSprite.draw(
                                this.animFrame,
                                GameCanvas.halfWidth, GameCanvas.halfHeight,
                                LoadingScreen.player.facingDir,
                                33,
                                g);
                    } else {
                        // Missing sprites are loaded on first use, so the first frame draws
                        // without them.
                        CompanionEffect.tailSprite = HudRenderer.loadTiles("/misc/", "m_thuxaphu_tt", 4);
                    }

                    LoadingScreen.player.paint(g, -1);
                } else {
                    // Idle view: the player is placed over the back sprite, and the wind image is
                    // drawn only for a living player.
                    if (LoadingScreen.player.isDeadState) {
                        LoadingScreen.player.currentFrame = 9;

                        LoadingScreen.player.posX = (GameCanvas.halfWidth);
                        LoadingScreen.player.posY = (GameCanvas.halfHeight + getYOffsetA() + 10);
                    } else {
                        LoadingScreen.player.posX = (GameCanvas.halfWidth
                                + (LoadingScreen.player.facingDir == 0 ? 6 : -6));
                        LoadingScreen.player.posY = (GameCanvas.halfHeight + 34
                                + getYOffsetA() - 5);
                    }

                    if ((CompanionEffect.backSprite != null) && (CompanionEffect.backSprite.frames != null)) {
                        CompanionEffect.backSprite.draw(
                                this.animFrame,
                                GameCanvas.halfWidth, GameCanvas.halfHeight + this.animOffset,
                                LoadingScreen.player.facingDir,
                                33,
                                g);
                    } else {
                        CompanionEffect.backSprite = HudRenderer.loadTiles("/misc/", "m_thuxaphu", 3);
                    }

                    LoadingScreen.player.paint(g, -1);

                    if (!LoadingScreen.player.isDeadState) {
                        if (CompanionEffect.windSprite != null) {
                            g.drawImage(
                                    CompanionEffect.windSprite,
                                    LoadingScreen.player.posX,
                                    LoadingScreen.player.posY + 5, 33);
                        } else {
                            CompanionEffect.windSprite = HudRenderer.loadImage("/misc/", "m_thuxaphu_gio");
                        }
                    }
                    if ((CompanionEffect.frontSprite != null) && (CompanionEffect.frontSprite.frames != null)) {
                        CompanionEffect.frontSprite.draw(
                                this.animFrame,
                                GameCanvas.halfWidth, GameCanvas.halfHeight + this.animOffset,
                                LoadingScreen.player.facingDir,
                                33,
                                g);
                    } else {
                        CompanionEffect.frontSprite = HudRenderer.loadTiles("/misc/", "m_thuxaphu_truoc", 1);
                    }
                }
            }
        }
        // Caption A when exit is open and B otherwise; C replaces both in the percentage view.
        String text = canExit ? Strings.loadingTextA : Strings.loadingTextB;

        if (!battleActive) {
            text = Strings.loadingTextC;
        }

        // Skipping one frame in 35 makes the caption blink.
        if (GameScreen2.frameCount % 35 != 0) {
            Font.renderer.drawShadowText(g, text,
                    this.titleX, this.titleY, 2);
        }
        GameScreen2.drawOverlay(g);
    }

    /**
     * Nulls monsters and slots too, which enterFrom and resetTimer index, so those must be
     * recreated, as cinitclone does, before the next show.
     */
    public static void clears() {
        player = null;
        monsters = null;
        slots = null;
        showCount = 0;
        needsReset = false;
        musicActive = false;
        autoDismiss = false;
        showingChoice = false;
        canExit = false;
        battleActive = false;
        mode7 = 0;
        targetPercent = 0;
        currentPercent = 0;
    }

    static {
        Static.regClass(39);
        cinitclone();
    }

    /**
     * Sets the static defaults: eight monster entries, an 8x2 slot table, pinging pending, and
     * manual exit allowed.
     */
    public static void cinitclone() {
        monsters = new Monster[8];
        slots = IntTableFactory.newPairTable(8, 2);
        showCount = 0;
        needsReset = true;
        musicActive = false;
        canExit = true;
        battleActive = false;
    }
}

/*
 * Runs a loading scene that shows a small battle while loading finishes, then returns to the
 * previous screen. showFrom builds a player sprite and eight patrol monsters on slots to the
 * player's right. tick moves them, pans the cached panel toward camOffset and decides when to
 * leave. With a caller screen, the scene stays active and leaves once autoAdvance holds and
 * waitFrames have passed. Without one, percent eases toward targetPercent until
 * LoginInfo.loadComplete is set, and then leave runs and started becomes true. A hidden player
 * switches to manualMode, where renderOverlay draws layered big sprites around the player;
 * cinitclone sets up the shared static state and clears wipes it.
 */
package unnamed;

import com.team.sttt.GameMidlet;
import com.team.sttt.ScreenConstants;

import java.io.DataInputStream;

/**
 * Most scene state is static, so every instance shares one player sprite, one monster array and
 * one set of flags.
 */
public final class GameScreen2 extends GameScreen3 {
    /**
     * Base id for the scene's entities: the player is named from it and monster i gets baseId + i,
     * so the monster ids run from -999 to -992.
     */
    private int baseId = -999;
    private static DialogScreen playerSprite;
    private static Monster2[] monsters;
    /**
     * Per-slot [x, y] positions filled by resetTimer; monsterLane values index into it, so lanes
     * must stay within 0 to 7.
     */
    private static int[][] monsterSlots;
    /**
     * Slot each monster currently heads for; it counts down toward 0 as laneTimer expires and
     * jumps to the last slot on respawn.
     */
    private int[] monsterLane = new int[8];
    /**
     * Per-monster frame count; reaching waitFrames / 2, which is 22 at the default 44, moves that
     * monster one slot closer.
     */
    private int[] laneTimer = new int[8];
    /**
     * Screen passed to showFrom; null means the scene waits for LoginInfo.loadComplete instead of
     * autoAdvance.
     */
    private GameScreen3 returnScreen;
    private int titleX;
    private int titleY;
    /**
     * Frames since showFrom, clamped at waitFrames so the leave checks in tick stay true once
     * reached.
     */
    private int frames;
    private static byte showCount;
    private long startTime;
    /**
     * World x of the camera's left edge, aimed so the view centers halfway between the player and
     * slot 1.
     */
    private int camOffset;
    /**
     * Minimum frames shown before tick may leave; half of it is the lane step period.
     */
    private int waitFrames = 44;
    /**
     * Set whenever Connection2 is not ready and cleared on the next ready tick after
     * releaseEngine, so that call runs once per reconnect.
     */
    private static boolean musicPending;
    public static boolean soundActive;
    public static boolean autoAdvance;
    /**
     * True for a hidden player: tick and renderOverlay then replace the battle with the layered
     * sprite pose animation.
     */
    private static boolean manualMode;
    /**
     * Gates leaving by select key or drag; showFrom clears it and tick sets it once loading
     * completes.
     */
    private static boolean started;
    /**
     * False makes the monsters march left and the percent readout show in place of the battle.
     */
    private static boolean active;
    public static byte chapterIndex;
    private int idleFrames = 0;
    /**
     * Frames into the current back sprite pass; the frame index is animFrames / 3.
     */
    private int animFrames;
    private int pose;
    /**
     * Vertical shift of the back and front sprites: 0, 5 or 14 for pose 0, pose 1 or any higher
     * pose.
     */
    private int poseOffsetY;
    /**
     * Idle frames to wait before the next animation pass; it starts at 0, so the first pass begins
     * at once.
     */
    private int nextTrigger;
    public static int targetPercent;
    /**
     * Shown progress, easing toward targetPercent; reaching 100 sets LoginInfo.loadComplete.
     */
    private static int percent;

    public GameScreen2() {
        try {
            AssetPreloader.loadImages();
            // Character parts and images load only while CharImageLoader.parts is still null.
            if (CharImageLoader.parts == null) {
                DataInputStream partStream;
                // A saved copy takes priority; the bundled resource is read only when openStream
                // returns null.
                if ((partStream = SaveData.openStream("charPart")) != null) {
                    CharImageLoader.loadCharPart(partStream, false);
                } else {
                    try {
                        DataInputStream partResource;
                        int len;
                        // Errors reading the bundled resource are swallowed and leave the data
                        // unloaded; available() supplies the byte length given to the parser.
                        partResource = GameMidlet.openResource("/chardata/Sttt_PART_part");
                        len = partResource.available();
                        CharImageLoader.parseCharParts(partResource, len);
                    } catch (final Exception ignored) {
                    }
                }

                DataInputStream imageStream;
                if ((imageStream = SaveData.openStream("datacharImage")) != null) {
                    CharImageLoader.loadCharImage(imageStream, false);
                } else {
                    try {
                        DataInputStream imageResource;
                        int len;
                        imageResource = GameMidlet.openResource("/chardata/Sttt_PART_image");
                        len = imageResource.available();
                        CharImageLoader.readImageData(imageResource, len);
                    } catch (final Exception ignored) {
                    }
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }

        // Camera scroller for this scene: tick steers it toward camOffset and renderOverlay
        // translates by its position.
        cachedPanelB = new SmoothScroller();
        GameScreen.dialogPanel.open(0, -1, (byte) 0);
        this.titleX = ScreenConstants.centerX;
        // The hint text sits centered, 30 px above the bottom edge.
        this.titleY = ScreenConstants.screenHeight - 30;
    }

    /**
     * Lays out the eight monster slots on the player's row, starting 16 px right of the player and
     * spaced screenWidth / 8 apart. With posX 400 and width 240, slot 0 is at 416, slot 1 at 446
     * and slot 7 at 626. It reads playerSprite, so it must run after the player is positioned.
     */
    private static void resetTimer() {
        for (int i = 0; i < monsterSlots.length; ++i) {
            monsterSlots[i][0] = playerSprite.posX + 16 + i * ScreenConstants.screenWidth / monsterSlots.length;
            monsterSlots[i][1] = playerSprite.posY;
        }

    }

    /**
     * Rebuilds the whole scene each time it is shown: new player and monster entities, the camera
     * and the mode flags. It needs monsters and monsterSlots allocated by cinitclone.
     */
    public final void showFrom(GameScreen3 from) {
        ++showCount;
        GameScreen.closeDialog("LoadingScreen Show");
        super.showFrom(from);
        GameScreen4.loadAssetGroup(1);
        this.startTime = GameScreen.lastFrameTime;
        // Pending notifications and every entity group are cleared so nothing from the previous
        // screen is drawn here.
        GameScreen.notifier.clear();
        EntityGroup.killAllGroups();
        this.returnScreen = from;
        // With no caller, the scene returns to the map afterwards and opens the server connection
        // itself.
        if (from == null) {
            previousScreen = GameScreen.mapScreen;
            GameScreen.connectToServer();
        }

        GameScreen2 screen = this;
        screen.frames = 0;
        started = false;
        GameScreen2 current = screen;
        // The player starts at tile (25, 16) with default sprites and attack; when a real player
        // exists, the code below overrides appearance, attack and dying state.
        screen.playerSprite = new DialogScreen(current.baseId, "pl:" + current.baseId, (byte) 0, (byte) 0, 25 * GameConfig.tileSize, 16 * GameConfig.tileSize);
        screen.playerSprite.setSprites((short) 0, (short) 4, (short) 5, (short) 6, (short) 3, (short) 1);
        screen.playerSprite.attackData = new SkillData((short) 0, 25);
        GameScreen4.addEntity(screen.playerSprite);
        if (GameScreen4.myPlayer != null) {
            Character.showBubble("", screen.playerSprite, GameScreen4.myPlayer);
            screen.playerSprite.resetIdleWalk();
            // Set again after showBubble and resetIdleWalk so the sprite sits exactly on its
            // starting tile, which also becomes its home.
            screen.playerSprite.posX = 25 * GameConfig.tileSize;
            screen.playerSprite.posY = 16 * GameConfig.tileSize;
            screen.playerSprite.homeX = screen.playerSprite.posX;
            screen.playerSprite.homeY = screen.playerSprite.posY;
            // Class id picks the attack: classes 4, 3 and 2 each get their own SkillData and any
            // other class gets the default; tick uses baseValue as the melee reach.
            if (GameScreen4.myPlayer.classId == 4) {
                screen.playerSprite.attackData = new SkillData((short) 3, 100);
            } else if (GameScreen4.myPlayer.classId == 3) {
                screen.playerSprite.attackData = new SkillData((short) 2, 25);
            } else if (GameScreen4.myPlayer.classId == 2) {
                screen.playerSprite.attackData = new SkillData((short) 1, 100);
            } else {
                screen.playerSprite.attackData = new SkillData((short) 0, 25);
            }

            screen.playerSprite.isDying = GameScreen4.myPlayer.isDying;
        }

        screen.playerSprite.forceVisible = true;
        resetTimer();

        // Monster i spawns on slot i with 10 hp and speed 4; index 6 uses kind 10, indexes 4, 6
        // and 7 use mode 6, and the rest use mode 1.
        for (short i = 0; i < monsters.length; ++i) {
            short kind = i;
            byte mode = 1;
            if (i == 6) {
                kind = 10;
                mode = 6;
            }

            if (i == 4 || i == 7) {
                mode = 6;
            }

            monsters[i] = new PatrolMonster(kind, (short) (screen.baseId + i), (byte) 0, mode, "mon:" + (screen.baseId + i), monsterSlots[i][0], monsterSlots[i][1], 10, 10, (short) 5, (short) 1, (byte) -1);
            monsters[i].setFacing(2);
            monsters[i].speed = 4;
            Character character = monsters[i];
            monsters[i].maxHpBase = 10;
            character.hp = 10;
            GameScreen4.addEntity(monsters[i]);
            screen.monsterLane[i] = i;
            monsters[i].forceVisible = true;
        }

        current = screen;
        // Camera left edge is the player x plus half the gap to slot 1, minus centerX: with posX
        // 400, slot 1 at 446 and centerX 120, that is 400 + 23 - 120 = 303.
        screen.camOffset = screen.playerSprite.posX + MathUtil.abs(screen.playerSprite.posX - monsterSlots[1][0]) / 2 - ScreenConstants.centerX;
        // Passes the same x and y that tick later feeds to setTarget.
        cachedPanelB.setBounds(GameScreen.dialogPanel.anchorX, ScreenConstants.screenHeight, current.camOffset, current.playerSprite.posY - ScreenConstants.centerY);
        if (GameScreen4.myPlayer != null) {
            // A hidden player runs manual mode, which never auto-advances, while a visible one
            // auto-advances; with no player, manualMode keeps its previous value.
            if (GameScreen4.myPlayer.isHidden) {
                current.idleFrames = 0;
                manualMode = true;
                autoAdvance = false;
            } else {
                manualMode = false;
                autoAdvance = true;
                current.playerSprite.setFacing(0);
            }
        } else {
            autoAdvance = true;
        }

        current.frames = 0;
        GameScreen4.loadAssetGroup(2);
    }

    /**
     * Removes the scene's entities before showing previousScreen and vibrates when returning to
     * the game menu.
     */
    private void leave() {
        EntityGroup.killAllGroups();
        GameScreen4.removeEntity(this.playerSprite);

        for (int i = 0; i < monsters.length; ++i) {
            if (monsters[i] != null) {
                GameScreen4.removeEntity(monsters[i]);
            }
        }

        previousScreen.show();
        if (previousScreen == GameScreen.gameMenu) {
            GameConfig.vibrate();
        }

        this.frames = 0;
    }

    public final void handleInput() {
        super.handleInput();
        // Select leaves only once started is true, and it is cleared either way so it does not
        // fire again next frame.
        if (GameScreen.isSelectHeld()) {
            if (started) {
                this.leave();
            }

            GameScreen.clearSelect();
        }

    }

    public final void handleDrag() {
        super.handleDrag();
        // A drag on the 30 px strip centered on the hint text also leaves, but only once started.
        if (GameScreen.hitTestSlotZero(0, this.titleY - 15, ScreenConstants.screenWidth, 30, 0) && GameScreen.pointerDragged[0]) {
            if (started) {
                this.leave();
            }
        }

    }

    /**
     * Each frame runs connection upkeep, then the leave checks, then the active battle, the
     * percent easing or the manual pose animation, and last the camera step.
     */
    public final void tick() {
        super.tick();
        if (Connection2.getInstance().isReady()) {
            if (musicPending) {
                Network.getInstance().releaseEngine();
                musicPending = false;
            }

            if (soundActive) {
                Network.getInstance().update();
            }
        } else {
            musicPending = true;
            soundActive = false;
        }

        ++this.frames;
        if (this.frames > this.waitFrames) {
            this.frames = this.waitFrames;
        }

        // With a caller, the scene stays active and leaves once autoAdvance holds, the info panel
        // is idle and waitFrames have passed.
        if (this.returnScreen != null) {
            active = true;
            if (autoAdvance && !GameScreen.infoPanel.busy && this.frames >= this.waitFrames) {
                this.leave();
                // A hidden player also reports chapterIndex through MessageHandler after leaving.
                if (GameScreen4.myPlayer != null && GameScreen4.myPlayer.isHidden) {
                    MessageHandler.performAction(GameScreen4.myPlayer.id, chapterIndex, (byte) 1);
                }
            }

            // Vitals at 20 or less, or more than 15 s on screen, load asset groups 3 and 4; this
            // repeats every tick while the condition holds.
            if (Vitals.current.getValue() <= 20 || (GameScreen.lastFrameTime - this.startTime) / 1000L > 15L) {
                GameScreen4.loadAssetGroup(3);
                GameScreen4.loadAssetGroup(4);
            }
        } else if (LoginInfo.loadComplete && this.frames >= this.waitFrames) {
            this.leave();
            started = true;
            active = true;
        } else {
            started = false;
            active = false;
        }

        if (!manualMode) {
            if (this.playerSprite != null) {
                this.playerSprite.tick();
            }

            if (active) {
                for (short i = 0; i < monsters.length; ++i) {
                    if (monsters[i] != null) {
                        ++this.laneTimer[i];
                        // Every 22 frames a monster steps one lane left, never below lane 0, and
                        // skips its tick on that frame.
                        if (this.laneTimer[i] >= this.waitFrames / 2) {
                            this.monsterLane[i] = this.monsterLane[i] - 1;
                            if (this.monsterLane[i] < 0) {
                                this.monsterLane[i] = 0;
                            }

                            this.laneTimer[i] = 0;
                        } else {
                            if (this.monsterLane[i] != -1) {
                                // Moves the monster's home to its current lane's slot so it walks
                                // there.
                                monsters[i].homeX = monsterSlots[this.monsterLane[i]][0];
                            }

                            monsters[i].tick();
                            // When the player is within attack reach horizontally, it attacks
                            // monsters that are not dying and resets its idle walk either way.
                            if (MathUtil.abs(this.playerSprite.posX - monsters[i].posX) <= this.playerSprite.attackData.baseValue) {
                                if (!monsters[i].isDying) {
                                    this.playerSprite.attackTarget(monsters[i], 0, 20, true);
                                }

                                this.playerSprite.resetIdleWalk();
                            }

                            if (!monsters[i].isVisible) {
                                // respawn the monster at the far right edge of the view
                                this.monsterLane[i] = this.monsterLane.length - 1;
                                monsters[i].posX = cachedPanelB.posX + ScreenConstants.screenWidth - 50;
                                // The respawned monster sits 10 px above the last slot's row, and
                                // that slot becomes its home.
                                monsters[i].posY = monsterSlots[this.monsterLane[i]][1] - 10;
                                monsters[i].homeX = monsterSlots[this.monsterLane[i]][0];
                                monsters[i].setIdleTime(10);

                                // Setting every other timer to 22 makes each of them step one lane
                                // closer on its next tick, so the line moves up whenever one
                                // monster drops out.
                                for (short other = 0; other < monsters.length; ++other) {
                                    if (other != i) {
                                        this.laneTimer[other] = this.waitFrames / 2;
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (percent < targetPercent) {
                // Halves the gap to targetPercent each tick and snaps when under 2 away; from 0
                // toward 100 it shows 50, 75, 87, 93, 96, 98, 99, 100.
                percent = (percent + targetPercent) / 2;
                if (MathUtil.abs(percent - targetPercent) < 2) {
                    percent = targetPercent;
                }

                // Any value below 100 clears loadComplete again, so the flag stays set only at
                // full progress.
                if (percent >= 100) {
                    LoginInfo.loadComplete = true;
                } else {
                    LoginInfo.loadComplete = false;
                }
            }
        }

        // With the info panel open, pose cycles through 0 to 3, changing every 3 frames; otherwise
        // the back sprite plays one pass after a random idle wait.
        if (active && manualMode) {
            if (GameScreen.infoPanel.isOpen()) {
                this.pose = this.idleFrames / 3 % 4;
            } else {
                // A delay above 10 is redrawn into the range given by randomRange(5, 10).
                if (this.nextTrigger > 10) {
                    this.nextTrigger = MathUtil.randomRange(5, 10);
                }

                if (this.idleFrames >= this.nextTrigger) {
                    // play one pass of the back sprite animation, then wait a random delay
                    boolean playing;
                    if (BigSpriteTable.backSprite != null && BigSpriteTable.backSprite.frames != null) {
                        ++this.animFrames;
                        // A pass lasts frameCount * 3 frames; when no sprite is loaded yet, the
                        // pass ends at once and a new delay is drawn.
                        if (this.animFrames / 3 < BigSpriteTable.backSprite.frameCount) {
                            this.pose = this.animFrames / 3 % BigSpriteTable.backSprite.frameCount;
                            this.poseOffsetY = this.pose == 0 ? 0 : (this.pose == 1 ? 5 : 14);
                            playing = true;
                        } else {
                            playing = false;
                        }
                    } else {
                        playing = false;
                    }

                    if (!playing) {
                        this.nextTrigger = MathUtil.randomRange(5, 10);
                        this.animFrames = 0;
                        this.idleFrames = 0;
                    }
                } else {
                    // Before the trigger, the sprites rest at pose 0 with no vertical shift.
                    this.pose = 0;
                    this.poseOffsetY = 0;
                }
            }

            // Counts in both branches and drives both the panel-open pose cycle and the wait
            // before each pass.
            ++this.idleFrames;
        }

        // When inactive, non-interactive monsters walk at speed 2 toward 10 px left of the view;
        // renderOverlay wraps them back to the right edge, so the parade loops.
        if (!active) {
            for (short i = 0; i < monsters.length; ++i) {
                if (monsters[i] != null && !monsters[i].isInteractive()) {
                    monsters[i].speed = 2;
                    monsters[i].targetX = cachedPanelB.posX - 10;
                    monsters[i].walkToTarget();
                    monsters[i].tick();
                }
            }
        }

        // The camera x target stays fixed at camOffset while y follows the player's row.
        cachedPanelB.setTarget(this.camOffset, this.playerSprite.posY - ScreenConstants.centerY);
        cachedPanelB.step();
        EntityGroup.updateGroups();
    }

    /**
     * Bob for the panel-closed pose: 2 px up on poses 1 and 2, none otherwise.
     */
    private int hoverOffset() {
        int offset = 0;
        if (this.pose == 1) {
            offset = -2;
        } else if (this.pose == 2) {
            offset = -2;
        }

        return offset;
    }

    /**
     * Bob for the panel-open cycle: 0, -1, -2 and -1 px for poses 0 to 3, so the sprite rises and
     * falls smoothly.
     */
    private int hoverOffsetAlt() {
        int offset = 0;
        if (this.pose == 1) {
            offset = -1;
        } else if (this.pose == 2) {
            offset = -2;
        } else if (this.pose == 3) {
            offset = -1;
        }

        return offset;
    }

    public final void renderOverlay(GraphicsWrapper g) {
        super.renderOverlay(g);
        g.setColor(-15463396);
        // Fills the whole screen with one solid color before drawing any layer.
        g.fillRect(0, 0, ScreenConstants.screenWidth, ScreenConstants.screenHeight);
        if (!active) {
            g.translate(-cachedPanelB.posX, -cachedPanelB.posY);

            for (short i = 0; i < monsters.length; ++i) {
                if (monsters[i] != null && !monsters[i].isInteractive()) {
                    // A monster past the view's left edge reappears at the right edge, or 48 px
                    // behind the monster before it when that one is already at or past the right
                    // edge; monster 0 chains off the last monster, which closes the loop.
                    if (monsters[i].posX < cachedPanelB.posX) {
                        if (i != 0) {
                            if (monsters[i - 1].posX + 48 >= cachedPanelB.posX + ScreenConstants.screenWidth) {
                                monsters[i].posX = monsters[i - 1].posX + 48;
                            } else {
                                monsters[i].posX = cachedPanelB.posX + ScreenConstants.screenWidth;
                            }
                        } else if (monsters[monsters.length - 1].posX + 48 >= cachedPanelB.posX + ScreenConstants.screenWidth) {
                            monsters[0].posX = monsters[monsters.length - 1].posX + 48;
                        } else {
                            monsters[0].posX = cachedPanelB.posX + ScreenConstants.screenWidth;
                        }
                    }

                    monsters[i].renderOverlay(g);
                }
            }

            GameScreen.applyCameraClip(g);
            GraphicsWrapper target = g;
            // The percent readout appears only once a target is set, 19 px below center.
            if (targetPercent > 0) {
                Font.renderer.drawShadowText(target, percent + "%", ScreenConstants.centerX, ScreenConstants.centerY + 19, 2);
            }
        } else if (!manualMode) {
            // Active battle layers in camera space: player shots under the player, monsters next,
            // and the enemy group on top.
            g.translate(-cachedPanelB.posX, -cachedPanelB.posY);
            EntityGroup.playerShots.drawEntities(g);
            if (this.playerSprite != null) {
                this.playerSprite.drawWithOffset(g, -1);
            }

            for (short i = 0; i < monsters.length; ++i) {
                if (monsters[i] != null) {
                    monsters[i].renderOverlay(g);
                }
            }

            EntityGroup.enemyGroup.drawEntities(g);
            GameScreen.applyCameraClip(g);
        } else if (this.playerSprite != null) {
            if (GameScreen.infoPanel.isOpen()) {
                // Dying shows frame 9; both branches place the player 12 px right when facing is 0
                // and 12 px left otherwise, 27 px above center, bobbing with hoverOffsetAlt.
                if (this.playerSprite.isDying) {
                    this.playerSprite.frame = 9;
                    this.playerSprite.posX = ScreenConstants.centerX + (this.playerSprite.facing == 0 ? 12 : -12);
                    this.playerSprite.posY = ScreenConstants.centerY - 27 + this.hoverOffsetAlt();
                } else {
                    this.playerSprite.posX = ScreenConstants.centerX + (this.playerSprite.facing == 0 ? 12 : -12);
                    this.playerSprite.posY = ScreenConstants.centerY - 27 + this.hoverOffsetAlt();
                }

                if (BigSpriteTable.kindOneSprite != null && BigSpriteTable.kindOneSprite.frames != null) {
                    BigSpriteTable.kindOneSprite.draw(this.pose, ScreenConstants.centerX, ScreenConstants.centerY, this.playerSprite.facing, 33, g);
                } else {
                    // Each big sprite loads lazily: on a frame where it is missing it is loaded,
                    // and that layer is skipped for the frame.
                    BigSpriteTable.kindOneSprite = HudRenderer.loadFrame("/misc/", "m_thuxaphu_tt", 4);
                }

                this.playerSprite.drawWithOffset(g, -1);
            } else {
                // Panel closed: a dying player is centered 10 px below center on frame 9;
                // otherwise it sits 6 px to the side by facing and 29 px below center, both with
                // hoverOffset.
                if (this.playerSprite.isDying) {
                    this.playerSprite.frame = 9;
                    this.playerSprite.posX = ScreenConstants.centerX;
                    this.playerSprite.posY = ScreenConstants.centerY + this.hoverOffset() + 10;
                } else {
                    this.playerSprite.posX = ScreenConstants.centerX + (this.playerSprite.facing == 0 ? 6 : -6);
                    this.playerSprite.posY = ScreenConstants.centerY + 34 + this.hoverOffset() - 5;
                }

                // Draw order is the back sprite, then the player, then the extra image for a
                // living player, then the front sprite over them.
                if (BigSpriteTable.backSprite != null && BigSpriteTable.backSprite.frames != null) {
                    BigSpriteTable.backSprite.draw(this.pose, ScreenConstants.centerX, ScreenConstants.centerY + this.poseOffsetY, this.playerSprite.facing, 33, g);
                } else {
                    BigSpriteTable.backSprite = HudRenderer.loadFrame("/misc/", "m_thuxaphu", 3);
                }

                this.playerSprite.drawWithOffset(g, -1);
                if (!this.playerSprite.isDying) {
                    if (BigSpriteTable.gioSprite != null) {
                        g.drawImage(BigSpriteTable.gioSprite, this.playerSprite.posX, this.playerSprite.posY + 5, 33);
                    } else {
                        BigSpriteTable.gioSprite = HudRenderer.loadImage("/misc/", "m_thuxaphu_gio");
                    }
                }

                if (BigSpriteTable.frontSprite != null && BigSpriteTable.frontSprite.frames != null) {
                    BigSpriteTable.frontSprite.draw(this.pose, ScreenConstants.centerX, ScreenConstants.centerY + this.poseOffsetY, this.playerSprite.facing, 33, g);
                } else {
                    BigSpriteTable.frontSprite = HudRenderer.loadFrame("/misc/", "m_thuxaphu_truoc", 1);
                }
            }
        }

        // Inactive overrides both the started and the idle hint.
        String hint = started ? Constants.hintStarted : Constants.hintIdle;
        if (!active) {
            hint = Constants.hintInactive;
        }

        // Skipping one frame in 35 makes the hint blink briefly.
        if (GameScreen.frameCounter % 35 != 0) {
            Font.renderer.drawShadowText(g, hint, this.titleX, this.titleY, 2);
        }

        GameScreen.applyCameraClip(g);
    }

    /**
     * Releases all static scene state; monsters and monsterSlots become null, so cinitclone must
     * run again before the next showFrom.
     */
    public static void clears() {
        playerSprite = null;
        monsters = null;
        monsterSlots = (int[][]) null;
        showCount = 0;
        musicPending = false;
        soundActive = false;
        autoAdvance = false;
        manualMode = false;
        started = false;
        active = false;
        chapterIndex = 0;
        targetPercent = 0;
        percent = 0;
    }

    /**
     * Allocates the eight-entry monster and slot arrays; musicPending starts true so the first
     * ready tick calls releaseEngine, and started also starts true.
     */
    public static void cinitclone() {
        monsters = new Monster2[8];
        monsterSlots = ArrayUtil.newArray(8, 2);
        showCount = 0;
        musicPending = true;
        soundActive = false;
        started = true;
        active = false;
    }

    static {
        // Registers the class with Static and sets up its static state when the class loads.
        Static.regClass(39);
        cinitclone();
    }
}

/*
 * Runs the loading screen that is shown while the game connects and loads. Until login finishes it
 * draws a looping line of monsters with a percentage counter. After that it shows either a small
 * battle, where a temporary Actor fights eight monsters along fixed path points, or a teleport
 * animation when the main character is hidden. The constructor loads character data, enter builds
 * the actors, update drives network keep-alive, progress smoothing, monster movement and exit, and
 * render picks one of three scenes from activeFlag and teleportMode. Actors, paths and flags are
 * static, so every instance shares them until initStatics or clears resets them.
 */
package game4;

import app.com.team.sttt.GameMidlet;
import app.com.team.sttt.ScreenSize;

import java.io.DataInputStream;

public final class LoadingScreen extends MainScreen {
    private int playerId;
    private static Actor player;
    private static Monster[] monsters;
    /**
     * Eight rows of x,y path points, spread across one screen width to the right of the player; a
     * monster's stage picks the row it heads for.
     */
    private static int[][] monsterPaths;
    /**
     * Path row each monster heads for; starts at its own index and drops by one every maxTicks/2
     * ticks, never below 0.
     */
    private int[] monsterStage;
    private int[] monsterTimer;
    /**
     * Null when enter received no screen, which is the first launch; update then waits for login
     * instead of for waitingFlag.
     */
    private MainScreen previousScreen;
    private int titleX;
    private int titleY;
    private int elapsedTicks;
    private static byte instanceCount;
    private long startTime;
    private int scrollX;
    /**
     * Minimum ticks before the screen may close; elapsedTicks is clamped to this value, so once
     * reached the check stays true.
     */
    private int maxTicks;
    /**
     * True while a keep-alive is still owed for the current ready connection; update sends it once
     * and clears the flag.
     */
    private static boolean musicPlaying;
    public static boolean musicFlag;
    public static boolean waitingFlag;
    private static boolean teleportMode;
    private static boolean loadingDone;
    /**
     * False selects the monster line with the percentage; true selects the battle or the teleport
     * scene.
     */
    private static boolean activeFlag;
    public static byte animFrame;
    private int animCounter;
    private int animStep;
    private int animIndex;
    private int animOffset;
    private int animThreshold;
    /**
     * Percentage set from outside; displayProgress moves toward it in update and is what gets
     * drawn.
     */
    public static int progress;
    private static int displayProgress;

    static {
        Static.regClass(39);
        initStatics();
    }

    /**
     * Restores static state; player is left as it was because enter always replaces it.
     */
    public static void initStatics() {
        monsters = new Monster[8];
        monsterPaths = PointGrid.createPositionArray(8, 2);
        instanceCount = 0;
        musicPlaying = true;
        musicFlag = false;
        loadingDone = true;
        activeFlag = false;
    }

    public LoadingScreen() {
        // Actor id; the monsters get playerId + i, which is -999 to -992.
        playerId = -999;
        monsterStage = new int[8];
        monsterTimer = new int[8];
        maxTicks = 44;
        animCounter = 0;
        try {
            Painter.init();
            // Character data is loaded only while charParts is still null, so later instances skip
            // this block.
            if (CharData.charParts == null) {
                DataInputStream infoStream;
                // A record store copy is preferred; the bundled resource is the fallback, and its
                // exceptions are swallowed, so the screen still opens if the data cannot be read.
                if ((infoStream = Persistence.openRecordStream("charPart")) != null) {
                    CharData.loadCharPart(infoStream, false);
                } else {
                    try {
                        DataInputStream rs;
                        // available() is taken as the whole resource length and passed as the size
                        // to parse.
                        int size = (rs = GameMidlet.openResource("/chardata/Sttt_PART_part")).available();
                        CharData.parseCharParts(rs, size);
                    } catch (Exception e) {
                    }
                }
                DataInputStream imgStream;
                if ((imgStream = Persistence.openRecordStream("datacharImage")) != null) {
                    CharData.loadCharImage(imgStream, false);
                } else {
                    try {
                        DataInputStream rs2;
                        int size2 = (rs2 = GameMidlet.openResource("/chardata/Sttt_PART_image")).available();
                        CharData.readImageBytes(rs2, size2);
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
            Exception ex = e;
            e.printStackTrace();
        }
        // Each construction installs a fresh shared scroller, replacing any earlier one.
        MainScreen.sharedScroller = new SmoothScroller();
        GameCanvas.skillScreen.open(0, -1, (byte) 0);
        this.titleX = ScreenSize.halfWidth;
        // Text baseline sits 30 px above the bottom; handleClicks uses a 30 px band centred on it.
        this.titleY = ScreenSize.screenHeight - 30;
    }

    /**
     * Needs player to be set. Example: with posX 600 and a screen width of 240, the 8 rows get x
     * 616, 646, …, 826, and all use the player's y.
     */
    private static void reset() {
        for (int i = 0; i < LoadingScreen.monsterPaths.length; ++i) {
            LoadingScreen.monsterPaths[i][0] = LoadingScreen.player.posX + 16 + i * ScreenSize.screenWidth / LoadingScreen.monsterPaths.length;
            LoadingScreen.monsterPaths[i][1] = LoadingScreen.player.posY;
        }
    }

    public final void enter(final MainScreen mainScreen) {
        ++LoadingScreen.instanceCount;
        GameCanvas.closeDialog("LoadingScreen Show");
        super.enter(mainScreen);
        GameScreen.releaseResources(1);
        this.startTime = GameCanvas.frameTimeMillis;
        GameCanvas.networkQueue.reset();
        EntityGroups.clearGroups();
        this.previousScreen = mainScreen;
        // First entry: parent becomes the game world and the server connection starts here.
        if (mainScreen == null) {
            parent = GameCanvas.gameWorld;
            GameCanvas.connectToServer();
        }
        this.elapsedTicks = 0;
        LoadingScreen.loadingDone = false;
        LoadingScreen.player = new Actor(this.playerId, new StringBuffer("pl:").append(this.playerId).toString(), (byte)0, (byte)0, 25 * TileMap.tileSize, 16 * TileMap.tileSize);
        LoadingScreen.player.setStats((short) 0, (short) 4, (short) 5, (short) 6, (short) 3, (short) 1);
        LoadingScreen.player.marker = new Marker((short) 0, 25);
        GameScreen.addActor(LoadingScreen.player);
        // With a main character, the actor is linked to it; position and home are then set again
        // so it stays at tile (25,16).
        if (GameScreen.mainChar != null) {
            Creature.link("", LoadingScreen.player, GameScreen.mainChar);
            LoadingScreen.player.refresh();
            LoadingScreen.player.posX = 25 * TileMap.tileSize;
            LoadingScreen.player.posY = 16 * TileMap.tileSize;
            LoadingScreen.player.homeX = LoadingScreen.player.posX;
            LoadingScreen.player.homeY = LoadingScreen.player.posY;
            // Direction 4 gives marker (3,100), 3 gives (2,25), 2 gives (1,100), and any other
            // value gives (0,25).
            if (GameScreen.mainChar.direction == 4) {
                LoadingScreen.player.marker = new Marker((short)3, 100);
            }
            else if (GameScreen.mainChar.direction == 3) {
                LoadingScreen.player.marker = new Marker((short)2, 25);
            }
            else if (GameScreen.mainChar.direction == 2) {
                LoadingScreen.player.marker = new Marker((short)1, 100);
            }
            else {
                LoadingScreen.player.marker = new Marker((short)0, 25);
            }
            LoadingScreen.player.dead = GameScreen.mainChar.dead;
        }
        LoadingScreen.player.active = true;
        reset();
        // Monster i uses type i, except that i == 6 uses type 10; monsters 4, 6 and 7 get level 6,
        // the rest level 1. Each starts on its own path point with 10 hp.
        for (short i = 0; i < LoadingScreen.monsters.length; ++i) {
            short monsterType = i;
            int level = 1;
            if (i == 6) {
                monsterType = 10;
                level = 6;
            }
            if (i == 4 || i == 7) {
                level = 6;
            }
            LoadingScreen.monsters[i] = new AggressiveMonster(monsterType, (short)(this.playerId + i), (byte)0, (byte)level, new StringBuffer("mon:").append(this.playerId + i).toString(), LoadingScreen.monsterPaths[i][0], LoadingScreen.monsterPaths[i][1], 10, 10, (short)5, (short)1, (byte)(-1));
            LoadingScreen.monsters[i].setAction(2);
            LoadingScreen.monsters[i].stance = 4;
            final Creature creature = LoadingScreen.monsters[i];
            LoadingScreen.monsters[i].maxHp = 10;
            creature.hp = 10;
            GameScreen.addChar(LoadingScreen.monsters[i]);
            this.monsterStage[i] = i;
            LoadingScreen.monsters[i].active = true;
        }
        // Centres the view midway between the player and path point 1. Example: player 600, point
        // 646, halfWidth 120 gives 600 + 23 − 120 = 503.
        this.scrollX = LoadingScreen.player.posX + MathUtil.abs(LoadingScreen.player.posX - LoadingScreen.monsterPaths[1][0]) / 2 - ScreenSize.halfWidth;
        MainScreen.sharedScroller.setBoundsAndPosition(GameCanvas.skillScreen.width, ScreenSize.screenHeight, this.scrollX, LoadingScreen.player.posY - ScreenSize.halfHeight);
        // A hidden main character starts the teleport scene; otherwise the screen waits to close.
        // With no main character, teleportMode keeps its previous value.
        if (GameScreen.mainChar != null) {
            if (GameScreen.mainChar.hidden) {
                this.animCounter = 0;
                LoadingScreen.teleportMode = true;
                LoadingScreen.waitingFlag = false;
            }
            else {
                LoadingScreen.teleportMode = false;
                LoadingScreen.waitingFlag = true;
                LoadingScreen.player.setAction(0);
            }
        }
        else {
            LoadingScreen.waitingFlag = true;
        }
        this.elapsedTicks = 0;
        GameScreen.releaseResources(2);
    }

    /**
     * Removes the temporary actors and returns to parent; the monsters array keeps its entries.
     * elapsedTicks is reset, so a later close again needs maxTicks ticks.
     */
    private void releaseLoadingAssets() {
        EntityGroups.clearGroups();
        GameScreen.removeActor(LoadingScreen.player);
        for (int i = 0; i < LoadingScreen.monsters.length; ++i) {
            if (LoadingScreen.monsters[i] != null) {
                GameScreen.removeChar(LoadingScreen.monsters[i]);
            }
        }
        parent.show();
        if (parent == GameCanvas.hudPanel) {
            TileMap.delayTen();
        }
        this.elapsedTicks = 0;
    }

    public final void handleInput() {
        super.handleInput();
        // Fire closes the screen only once loadingDone is set, but the key is consumed either way.
        if (GameCanvas.isFireDown()) {
            if (LoadingScreen.loadingDone) {
                this.releaseLoadingAssets();
            }
            GameCanvas.releaseFire();
        }
    }

    public final void handleClicks() {
        super.handleClicks();
        // A tap anywhere in the full-width band around the title text closes the screen once
        // loading is done.
        if (GameCanvas.isTapZone0(0, this.titleY - 15, ScreenSize.screenWidth, 30, 0) && GameCanvas.pointerClicked[0] && LoadingScreen.loadingDone) {
            this.releaseLoadingAssets();
        }
    }

    public final void update() {
        super.update();
        // While the connection is ready, a keep-alive is sent once and load progress is reported
        // while musicFlag holds; losing readiness re-arms the keep-alive and stops the reports.
        if (Connection2.getInstance().isReady()) {
            if (LoadingScreen.musicPlaying) {
                ServerCommands.getInstance().sendKeepAlive();
                LoadingScreen.musicPlaying = false;
            }
            if (LoadingScreen.musicFlag) {
                ServerCommands.getInstance().updateLoadProgress();
            }
        }
        else {
            LoadingScreen.musicPlaying = true;
            LoadingScreen.musicFlag = false;
        }
        ++this.elapsedTicks;
        if (this.elapsedTicks > this.maxTicks) {
            this.elapsedTicks = this.maxTicks;
        }
        if (this.previousScreen != null) {
            LoadingScreen.activeFlag = true;
            // Re-entry closes only when waiting, the shop screen is unlocked and at least 44 ticks
            // have passed.
            if (LoadingScreen.waitingFlag && !GameCanvas.shopScreen.locked && this.elapsedTicks >= this.maxTicks) {
                this.releaseLoadingAssets();
                if (GameScreen.mainChar != null && GameScreen.mainChar.hidden) {
                    PacketHandler.sendTargetCommand(GameScreen.mainChar.serverId, LoadingScreen.animFrame, (byte)1);
                }
            }
            // Runs every tick: stages 3 and 4 are released once the image save queue holds 20 or
            // fewer entries, or once 15 seconds have passed since enter.
            if (ImageSaver.saveImageQueue.size() <= 20 || (GameCanvas.frameTimeMillis - this.startTime) / 1000L > 15L) {
                GameScreen.releaseResources(3);
                GameScreen.releaseResources(4);
            }
        }
        else if (LoginScreen.loggedIn && this.elapsedTicks >= this.maxTicks) {
            this.releaseLoadingAssets();
            LoadingScreen.loadingDone = true;
            LoadingScreen.activeFlag = true;
        }
        else {
            LoadingScreen.loadingDone = false;
            LoadingScreen.activeFlag = false;
        }
        if (!LoadingScreen.teleportMode) {
            if (LoadingScreen.player != null) {
                LoadingScreen.player.update();
            }
            if (LoadingScreen.activeFlag) {
                // Each monster counts ticks. On reaching maxTicks/2 (22), it moves one stage left
                // and skips that tick's update; otherwise it walks to its stage's x. A monster
                // within the marker's reach of the player is attacked if it is alive.
                for (int i = 0; i < LoadingScreen.monsters.length; ++i) {
                    if (LoadingScreen.monsters[i] != null) {
                        ++this.monsterTimer[i];
                        if (this.monsterTimer[i] >= this.maxTicks / 2) {
                            --this.monsterStage[i];
                            if (this.monsterStage[i] < 0) {
                                this.monsterStage[i] = 0;
                            }
                            this.monsterTimer[i] = 0;
                        }
                        else {
                            if (this.monsterStage[i] != -1) {
                                LoadingScreen.monsters[i].homeX = LoadingScreen.monsterPaths[this.monsterStage[i]][0];
                            }
                            LoadingScreen.monsters[i].update();
                            if (MathUtil.abs(LoadingScreen.player.posX - LoadingScreen.monsters[i].posX) <= LoadingScreen.player.marker.minLevel) {
                                if (!LoadingScreen.monsters[i].dead) {
                                    LoadingScreen.player.attack(LoadingScreen.monsters[i], 0, 20, true);
                                }
                                LoadingScreen.player.refresh();
                            }
                            // A monster that is no longer visible reappears on the last path row,
                            // 50 px inside the right edge, and takes 10 damage, equal to its hp.
                            // The other timers are set to 22 so each steps a stage on the next
                            // tick.
                            if (!LoadingScreen.monsters[i].visible) {
                                // Respawn the monster at the right edge of the view
                                this.monsterStage[i] = this.monsterStage.length - 1;
                                LoadingScreen.monsters[i].posX = MainScreen.sharedScroller.posX + ScreenSize.screenWidth - 50;
                                LoadingScreen.monsters[i].posY = LoadingScreen.monsterPaths[this.monsterStage[i]][1] - 10;
                                LoadingScreen.monsters[i].homeX = LoadingScreen.monsterPaths[this.monsterStage[i]][0];
                                LoadingScreen.monsters[i].onDamaged(10);
                                for (int j = 0; j < LoadingScreen.monsters.length; ++j) {
                                    if (j != i) {
                                        this.monsterTimer[j] = this.maxTicks / 2;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else if (LoadingScreen.displayProgress < LoadingScreen.progress) {
                // Moves displayProgress halfway toward progress each tick and snaps it when the
                // gap is below 2. Example for 0→50: 25, 37, 43, 46, 48, 49, then 50. Reaching 100
                // sets loggedIn, which releases the first-launch branch above.
                if (MathUtil.abs((LoadingScreen.displayProgress = (LoadingScreen.displayProgress + LoadingScreen.progress) / 2) - LoadingScreen.progress) < 2) {
                    LoadingScreen.displayProgress = LoadingScreen.progress;
                }
                if (LoadingScreen.displayProgress >= 100) {
                    LoginScreen.loggedIn = true;
                }
                else {
                    LoginScreen.loggedIn = false;
                }
            }
        }
        if (LoadingScreen.activeFlag && LoadingScreen.teleportMode) {
            if (GameCanvas.shopScreen.isOpen()) {
                // With the shop screen open, frames loop 0–3, each held for 3 ticks.
                this.animIndex = this.animCounter / 3 % 4;
            }
            else {
                // animThreshold starts at 0, so the first play begins at once; afterwards it is a
                // random delay of 5 to 10 ticks.
                if (this.animThreshold > 10) {
                    this.animThreshold = MathUtil.randomRange(5, 10);
                }
                // Play the sprite frames once the random delay has passed
                if (this.animCounter >= this.animThreshold) {
                    boolean playing = false;
                    if (Teleport.backSprite != null && Teleport.backSprite.image != null) {
                        ++this.animStep;
                        // Each sprite frame lasts 3 ticks; frames 0, 1 and later ones shift the
                        // sprite down by 0, 5 and 14 px. Past the last frame, or without a loaded
                        // sprite, the timers restart with a new delay.
                        if (this.animStep / 3 < Teleport.backSprite.frameCount) {
                            playing = true;
                            this.animIndex = this.animStep / 3 % Teleport.backSprite.frameCount;
                            this.animOffset = ((this.animIndex == 0) ? 0 : ((this.animIndex == 1) ? 5 : 14));
                        }
                    }
                    if (!playing) {
                        this.animThreshold = MathUtil.randomRange(5, 10);
                        this.animStep = 0;
                        this.animCounter = 0;
                    }
                }
                else {
                    this.animIndex = 0;
                    this.animOffset = 0;
                }
            }
            ++this.animCounter;
        }
        // In the loading line, monsters that are not attackable walk left toward an anchor 10 px
        // left of the view.
        if (!LoadingScreen.activeFlag) {
            for (int i = 0; i < LoadingScreen.monsters.length; ++i) {
                if (LoadingScreen.monsters[i] != null && !LoadingScreen.monsters[i].isAttackable()) {
                    LoadingScreen.monsters[i].stance = 2;
                    LoadingScreen.monsters[i].anchorX = MainScreen.sharedScroller.posX - 10;
                    LoadingScreen.monsters[i].chaseTarget();
                    LoadingScreen.monsters[i].update();
                }
            }
        }
        // The horizontal target stays at the fixed scrollX; only the vertical target follows the
        // player.
        MainScreen.sharedScroller.setTarget(scrollX, player.posY - ScreenSize.halfHeight);
        MainScreen.sharedScroller.update();
        EntityGroups.updateGroups();
    }

    /**
     * Vertical bob for the scene without the shop: frames 0 to 3 give 0, −2, −2 and 0.
     */
    private int leftOffset() {
        int offset = 0;
        if (this.animIndex == 1) {
            offset = -2;
        }
        else if (this.animIndex == 2) {
            offset = -2;
        }
        return offset;
    }

    /**
     * Vertical bob for the shop scene: frames 0 to 3 give 0, −1, −2 and −1.
     */
    private int rightOffset() {
        int offset = 0;
        if (this.animIndex == 1) {
            offset = -1;
        }
        else if (this.animIndex == 2) {
            offset = -2;
        }
        else if (this.animIndex == 3) {
            offset = -1;
        }
        return offset;
    }

    public final void render(final ScaledGraphics graphics) {
        super.render(graphics);
        graphics.setColor(-15463396);
        graphics.fillRect(0, 0, ScreenSize.screenWidth, ScreenSize.screenHeight);
        if (!LoadingScreen.activeFlag) {
            graphics.translate(-MainScreen.sharedScroller.posX, -MainScreen.sharedScroller.posY);
            for (int i = 0; i < LoadingScreen.monsters.length; ++i) {
                if (LoadingScreen.monsters[i] != null && !LoadingScreen.monsters[i].isAttackable()) {
                    // A monster past the left edge of the view wraps to the right: it goes 48 px
                    // behind the previous monster (monster 0 follows the last one) if that spot is
                    // off screen, otherwise to the right edge. This keeps the line looping with 48
                    // px gaps.
                    if (LoadingScreen.monsters[i].posX < MainScreen.sharedScroller.posX) {
                        if (i != 0) {
                            if (LoadingScreen.monsters[i - 1].posX + 48 >= MainScreen.sharedScroller.posX + ScreenSize.screenWidth) {
                                LoadingScreen.monsters[i].posX = LoadingScreen.monsters[i - 1].posX + 48;
                            }
                            else {
                                LoadingScreen.monsters[i].posX = MainScreen.sharedScroller.posX + ScreenSize.screenWidth;
                            }
                        }
                        else if (LoadingScreen.monsters[LoadingScreen.monsters.length - 1].posX + 48 >= MainScreen.sharedScroller.posX + ScreenSize.screenWidth) {
                            LoadingScreen.monsters[0].posX = LoadingScreen.monsters[LoadingScreen.monsters.length - 1].posX + 48;
                        }
                        else {
                            LoadingScreen.monsters[0].posX = MainScreen.sharedScroller.posX + ScreenSize.screenWidth;
                        }
                    }
                    LoadingScreen.monsters[i].render(graphics);
                }
            }
            GameCanvas.resetCamera(graphics);
            // The percentage stays hidden until progress becomes positive.
            if (LoadingScreen.progress > 0) {
                Fonts.defaultFont.drawText(graphics, new StringBuffer(String.valueOf(LoadingScreen.displayProgress)).append("%").toString(), ScreenSize.halfWidth, ScreenSize.halfHeight + 19, 2);
            }
        }
        else if (!LoadingScreen.teleportMode) {
            // Battle scene in world coordinates: enemy group, then player, monsters and bullets,
            // drawn back to front.
            graphics.translate(-MainScreen.sharedScroller.posX, -MainScreen.sharedScroller.posY);
            EntityGroups.enemies.render(graphics);
            if (LoadingScreen.player != null) {
                LoadingScreen.player.renderLayer(graphics, -1);
            }
            for (int i = 0; i < LoadingScreen.monsters.length; ++i) {
                if (LoadingScreen.monsters[i] != null) {
                    LoadingScreen.monsters[i].render(graphics);
                }
            }
            EntityGroups.bullets.render(graphics);
            GameCanvas.resetCamera(graphics);
        }
        else if (LoadingScreen.player != null) {
            if (GameCanvas.shopScreen.isOpen()) {
                if (LoadingScreen.player.dead) {
                    LoadingScreen.player.animId = 9;
                    LoadingScreen.player.posX = ScreenSize.halfWidth + ((LoadingScreen.player.facing == 0) ? 12 : -12);
                    LoadingScreen.player.posY = ScreenSize.halfHeight - 27 + this.rightOffset();
                }
                else {
                    LoadingScreen.player.posX = ScreenSize.halfWidth + ((LoadingScreen.player.facing == 0) ? 12 : -12);
                    LoadingScreen.player.posY = ScreenSize.halfHeight - 27 + this.rightOffset();
                }
                if (Teleport.chargeSprite != null && Teleport.chargeSprite.image != null) {
                    Teleport.chargeSprite.draw(this.animIndex, ScreenSize.halfWidth, ScreenSize.halfHeight, LoadingScreen.player.facing, 33, graphics);
                }
                else {
                    Teleport.chargeSprite = HudRenderer.loadSprite("/misc/", "m_thuxaphu_tt", 4);
                }
                LoadingScreen.player.renderLayer(graphics, -1);
            }
            else {
                if (LoadingScreen.player.dead) {
                    LoadingScreen.player.animId = 9;
                    LoadingScreen.player.posX = ScreenSize.halfWidth;
                    LoadingScreen.player.posY = ScreenSize.halfHeight + this.leftOffset() + 10;
                }
                else {
                    LoadingScreen.player.posX = ScreenSize.halfWidth + ((LoadingScreen.player.facing == 0) ? 6 : -6);
                    LoadingScreen.player.posY = ScreenSize.halfHeight + 34 + this.leftOffset() - 5;
                }
                if (Teleport.backSprite != null && Teleport.backSprite.image != null) {
                    // Back sprite, then player, wind image and front sprite, so the player appears
                    // between the two sprite layers.
                    Teleport.backSprite.draw(this.animIndex, ScreenSize.halfWidth, ScreenSize.halfHeight + this.animOffset, LoadingScreen.player.facing, 33, graphics);
                }
                else {
                    Teleport.backSprite = HudRenderer.loadSprite("/misc/", "m_thuxaphu", 3);
                }
                LoadingScreen.player.renderLayer(graphics, -1);
                if (!LoadingScreen.player.dead) {
                    if (Teleport.windSprite != null) {
                        graphics.drawImage(Teleport.windSprite, LoadingScreen.player.posX, LoadingScreen.player.posY + 5, 33);
                    }
                    else {
                        Teleport.windSprite = HudRenderer.loadImage("/misc/", "m_thuxaphu_gio");
                    }
                }
                if (Teleport.frontSprite != null && Teleport.frontSprite.image != null) {
                    Teleport.frontSprite.draw(this.animIndex, ScreenSize.halfWidth, ScreenSize.halfHeight + this.animOffset, LoadingScreen.player.facing, 33, graphics);
                }
                else {
                    Teleport.frontSprite = HudRenderer.loadSprite("/misc/", "m_thuxaphu_truoc", 1);
                }
            }
        }
        // Before activeFlag is set the tip text is shown; after that, ready or wait text depending
        // on loadingDone.
        String message = LoadingScreen.loadingDone ? Strings.readyText : Strings.waitText;
        if (!LoadingScreen.activeFlag) {
            message = Strings.tipText;
        }
        // Skipping one frame in every 35 makes the text blink briefly.
        if (GameCanvas.frameCounter % 35 != 0) {
            Fonts.defaultFont.drawText(graphics, message, this.titleX, this.titleY, 2);
        }
        GameCanvas.resetCamera(graphics);
    }

    /**
     * Nulls the shared arrays, so initStatics must run before enter is called again.
     */
    public static void clears() {
        LoadingScreen.player = null;
        LoadingScreen.monsters = null;
        LoadingScreen.monsterPaths = null;
        LoadingScreen.instanceCount = 0;
        LoadingScreen.musicPlaying = false;
        LoadingScreen.musicFlag = false;
        LoadingScreen.waitingFlag = false;
        LoadingScreen.teleportMode = false;
        LoadingScreen.loadingDone = false;
        LoadingScreen.activeFlag = false;
        LoadingScreen.animFrame = 0;
        LoadingScreen.progress = 0;
        LoadingScreen.displayProgress = 0;
    }
}

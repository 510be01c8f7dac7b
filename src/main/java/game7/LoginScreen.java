/*
 * Runs the login screen: a decorative battle scene on a randomly chosen map plays behind a menu
 * with three states (main buttons, a name and password form, and a server grid). show() resets the
 * game, loads the map and places nine scripted actors into GameScreen.charList. tick() animates
 * those actors, schedules idle chat lines and, on key-driven devices, blinks the selected button.
 * drawPanels() paints the world and then the controls for the current state. Menu items carry
 * action codes that come back through onTap(), which either changes state through refreshMenu() or
 * calls login(). Scene actors and credentials live in static fields, which cinitclone() sets to
 * defaults and clears() releases.
 */
package game7;

import game.com.team.sttt2.GameCanvas;
import game.com.team.sttt2.GameMidlet;

/**
 * The static scene and credential fields are shared by every instance, so a new LoginScreen sees
 * the values a previous one left behind until cinitclone or clears runs.
 */
public final class LoginScreen extends BaseScreen {
    /**
     * Menu state: 0 shows the main buttons, 1 the credential form, 2 the server grid; drawPanels,
     * tick, handleMenuKey, handleTouch and refreshMenu each branch on it.
     */
    private int state = 0;

    public static boolean loggedIn = false;
    public TextField nameField;
    public TextField passwordField;
    public static String savedUserName = "";
    public static String savedPassword = "";
    /**
     * Entry animation counter: tick raises it by 4 up to a cap of 20, and refreshMenu resets it to
     * 0 on entering the form.
     */
    private static int animTimer = 0;
    /**
     * Key-driven highlight position on the main menu: 0 is the default button, 1 settingsButton, 2
     * exitButton, 3 infoButton.
     */
    private static byte selectedIndex = 0;
    /**
     * Sent as the first argument of sendLogin; refreshMenu sets it to 1 when the name field holds
     * text, and login resets it to 0 when called with an empty name.
     */
    public static byte loginMode = 0;
    /**
     * Upper clamp for selectedIndex when moving down; cinitclone sets it to 2.
     */
    private static byte maxIndex = 0;
    public static GameImage logoImage;
    public static GameImage overlayImage;
    private int menuX;
    private int menuY;
    private int menuWidth;
    private int rowSpacing;
    private int rowHeight;
    private MenuItem continueButton;
    public MenuItem userButton;
    private MenuItem settingsButton;
    private MenuItem infoButton;
    private MenuItem nextArrow;
    private MenuItem registerButton;
    private MenuItem prevArrow;
    private MenuItem forgotPasswordButton;
    private MenuItem exitButton;
    private ItemList serverList = new ItemList();
    /**
     * Width of the server grid used by the arrow-key navigation; resetDelay lays the entries out
     * two per row to match.
     */
    private int columnCount = 2;
    private static Avatar playerSprite;
    private static Avatar petSprite;
    private static Avatar enemySpriteA;
    private static Avatar enemySpriteB;
    private static HeroActor[] heroSprites;
    private short[] heroColors;
    private boolean mapLoaded;
    /**
     * Each row's element 2 is a tick counter that wraps to 0 after passing 1000; tick skips the
     * loop while the array is null.
     */
    private int[][] timers;
    /**
     * Map shown behind the menu, picked in cinitclone from MathUtil.random(15) and converted to an
     * area by show().
     */
    private static int mapId = 0;
    /**
     * Read by login to choose between opening a connection and sending the credentials.
     */
    public static boolean connected = false;
    private int centerX;
    /**
     * Frame time at which the current idle chat line expires; 0 means tick should pick a new
     * speaker on its next run.
     */
    private long nextEventTime;
    private int spriteIndex;
    private int effectIndex;
    /**
     * Sentinel actor with posY 10000 used by the depth merge in drawPanels once every real actor
     * has been drawn.
     */
    private Actor fallbackSprite;
    private Actor currentSprite;
    private static Effect currentEffect = null;
    /**
     * Sentinel effect with posY 10000 used by the depth merge once every layer-3 effect has been
     * drawn; created in cinitclone.
     */
    private static Effect defaultEffect = null;
    /**
     * Gates the logo drawing; the constructor sets it true.
     */
    private boolean drawBackground;
    /**
     * Gates both the full-screen overlay image and the form built by buildSettingsMenu.
     */
    public static boolean showOverlay = false;

    /**
     * Centres a 100-pixel-wide menu on quarterTilesWidth: if that were 120, menuX = 120 - 50 = 70,
     * so the name field sits at x 75 with width 90 and the password field one 24-pixel row below
     * it.
     */
    public LoginScreen() {
        this.mapLoaded = false;
        this.centerX = 0;
        this.nextEventTime = 0L;
        this.fallbackSprite = new Actor();
        this.currentSprite = null;
        this.drawBackground = true;
        this.centerX = GameCanvas.quarterTilesWidth;
        this.rowHeight = 24;
        this.menuWidth = 100;
        // Height of the form card and vertical offset of the arrow buttons below the first button
        // row: 15 pixels of padding plus room for two text lines.
        this.rowSpacing = 15 + 2 * TextField.getLineHeight();
        this.menuX = this.centerX - this.menuWidth / 2;
        this.menuY = GameCanvas.halfTilesHeight;
        this.nameField = new TextField(Strings.userNameLabel, this.menuX + 5, this.menuY + 7, this.menuWidth - 10);
        this.passwordField = new TextField(Strings.passwordLabel, this.menuX + 5, this.menuY + this.rowHeight + 7, this.menuWidth - 10, 20);
        this.nameField.setHint(Strings.userNameLabel);
        this.passwordField.setHint(Strings.passwordLabel);
        this.passwordField.setInputMode(2);
        new MenuItem(String.valueOf(Strings.quickPlayText) + " " + Strings.quickPlaySuffix, -1, this);
        // The integer passed to each MenuItem is the action code onTap receives: 0 quick play, 1
        // account login, 2 back to the main menu, 3 open the form, 4 open the server grid, 5
        // confirm, 7 forgotten password, 8 options.
        this.continueButton = new MenuItem(Strings.playText, 0, this);
        this.prevArrow = new MenuItem(Strings.playText, 0, this);
        this.userButton = new MenuItem(Strings.accountText, 1, this);
        this.nextArrow = new MenuItem(Strings.confirmText, 2, this);
        this.settingsButton = new MenuItem(Strings.loginText, 3, this);
        this.exitButton = new MenuItem(Strings.optionsText, 8, this);
        this.infoButton = new MenuItem(String.valueOf(Strings.serverLabel) + ": " + MainCanvas.serverAddresses[MainCanvas.serverIndex][0], 4, this);
        this.registerButton = new MenuItem(Strings.confirmText, 5, this);
        this.forgotPasswordButton = new MenuItem(Strings.forgotPasswordText, 7, this);
        // On touch devices the forgotten-password item becomes a 20 by 20 icon without text,
        // placed inside the right end of the password field.
        if (MainCanvas.hasPointerEvents) {
            this.forgotPasswordButton.setLayout(this.passwordField.x + this.passwordField.width - this.passwordField.height, this.passwordField.y + 4, 20, 20, Strings.forgotPasswordText);
            this.forgotPasswordButton.setIcon(Hud.smallTileB, 2, 0, 0, 0, 1, false);
            this.forgotPasswordButton.setDrawText(false);
        }
        // layoutButtons measures the text of userButton and infoButton, so it must run after both
        // are built; resetDelay then builds the server grid from the server list.
        this.layoutButtons();
        this.resetDelay();
    }

    @Override
    public final void show() {
        try {
            // The game state is reset first so charList is emptied before the scene actors are
            // added again below.
            GameScreen.resetGame();
            this.state = 0;
            // Stored credentials are loaded before refreshMenu, which reads savedUserName to
            // choose the default button and the button labels.
            PersistentStore.loadUserPass();
            this.refreshMenu();
            final int mapIdToArea = MapManager.mapIdToArea(LoginScreen.mapId);
            MainCanvas.mapLayer.load(29, mapIdToArea, (byte) 0);
            BaseScreen.sharedLayerA.setSize(860, 120);
            Background.loadLevel(LoginScreen.mapId, 80);
            try {
                // Actor x positions are tile centres in columns 63 and 65: with a TILE_WIDTH of
                // 24, column 63 gives 63 * 24 + 12 = 1524. posX3 and posX4 repeat these columns
                // for the lower pair, which stands on row 16 while the upper pair stands on row
                // 13.
                int posX = 63 * MapManager.TILE_WIDTH + MapManager.TILE_WIDTH / 2;
                int posX2 = 65 * MapManager.TILE_WIDTH + MapManager.TILE_WIDTH / 2;
                int posX3 = 63 * MapManager.TILE_WIDTH + MapManager.TILE_WIDTH / 2;
                int posX4 = 65 * MapManager.TILE_WIDTH + MapManager.TILE_WIDTH / 2;
                // Scene actors use negative ids from -10001 to -10009; all four avatars and the
                // four heroes are added to GameScreen.charList so tick updates them.
                LoginScreen.playerSprite = new Avatar(0, -10002, (byte) 1, (byte) 0, (short) 0, "", (byte) (-1), "", null, "", null, posX, 13 * MapManager.TILE_WIDTH, false);
                LoginScreen.playerSprite.setDirection(0);
                LoginScreen.playerSprite.setParts((short) 0, (short) 20, (short) 33, (short) 21, (short) 19, (short) 131);
                LoginScreen.playerSprite.canAttack = false;
                LoginScreen.playerSprite.skillTable = new SkillData((short) 0, 20);
                GameScreen.charList.add(LoginScreen.playerSprite);
                LoginScreen.petSprite = new Avatar(12, -10001, (byte) 2, (byte) 0, (short) 0, "", (byte) (-1), "12,3", null, "", null, posX2, 13 * MapManager.TILE_WIDTH, false);
                LoginScreen.petSprite.name = "";
                LoginScreen.petSprite.setDirection(2);
                GameScreen.charList.add(LoginScreen.petSprite);
                LoginScreen.enemySpriteA = new Avatar(2, -10004, (byte) 1, (byte) 0, (short) 0, "", (byte) (-1), "", null, "", null, posX3, 16 * MapManager.TILE_WIDTH, false);
                LoginScreen.enemySpriteA.setDirection(0);
                LoginScreen.enemySpriteA.setParts((short) 322, (short) 32, (short) 33, (short) 35, (short) 31, (short) 30);
                LoginScreen.enemySpriteA.skillTable = new SkillData((short) 0, 50);
                GameScreen.charList.add(LoginScreen.enemySpriteA);
                LoginScreen.enemySpriteB = new Avatar(3, -10005, (byte) 1, (byte) 0, (short) 0, "", (byte) (-1), "", null, "", null, posX4, 16 * MapManager.TILE_WIDTH, false);
                LoginScreen.enemySpriteB.setDirection(2);
                LoginScreen.enemySpriteB.setParts((short) 323, (short) 38, (short) 39, (short) 41, (short) 37, (short) 36);
                LoginScreen.enemySpriteB.skillTable = new SkillData((short) 2, 50);
                GameScreen.charList.add(LoginScreen.enemySpriteB);
                final int posY = 16 * MapManager.TILE_WIDTH;
                // Four heroes flank the lower pair, two on the left at 48 and 78 pixels beyond
                // posX3 and two on the right beyond posX4, each taking one of the four sprite ids
                // from pickSpriteIds.
                LoginScreen.heroSprites = new HeroActor[4];
                this.heroColors = CharCreateScreen.pickSpriteIds();
                (LoginScreen.heroSprites[0] = new HeroActor(-10007, "", (byte) 2, (byte) 0, posX3 - 48, posY)).setParts((short) 0, (short) 57, (short) (-1), (short) 52, (short) (-1), this.heroColors[0]);
                LoginScreen.heroSprites[0].setDirection(0);
                LoginScreen.heroSprites[0].skillTable = new SkillData((short) 1, 100);
                GameScreen.charList.add(LoginScreen.heroSprites[0]);
                (LoginScreen.heroSprites[1] = new HeroActor(-10006, "", (byte) 1, (byte) 0, posX3 - 78, posY)).setParts((short) 0, (short) 57, (short) (-1), (short) 50, (short) (-1), this.heroColors[1]);
                LoginScreen.heroSprites[1].setDirection(0);
                LoginScreen.heroSprites[1].skillTable = new SkillData((short) 0, 20);
                GameScreen.charList.add(LoginScreen.heroSprites[1]);
                (LoginScreen.heroSprites[2] = new HeroActor(-10008, "", (byte) 3, (byte) 0, posX4 + 78, posY)).setParts((short) 0, (short) 183, (short) (-1), (short) 59, (short) (-1), this.heroColors[2]);
                LoginScreen.heroSprites[2].setDirection(2);
                LoginScreen.heroSprites[2].skillTable = new SkillData((short) 2, 20);
                GameScreen.charList.add(LoginScreen.heroSprites[2]);
                (LoginScreen.heroSprites[3] = new HeroActor(-10009, "", (byte) 4, (byte) 0, posX4 + 48, posY)).setParts((short) 0, (short) 183, (short) (-1), (short) 61, (short) (-1), this.heroColors[3]);
                LoginScreen.heroSprites[3].setDirection(2);
                LoginScreen.heroSprites[3].skillTable = new SkillData((short) 3, 100);
                GameScreen.charList.add(LoginScreen.heroSprites[3]);
            } catch (Exception ex) {}
            super.show();
        } catch (Exception ex2) {
            final StringBuilder sb = new StringBuilder("---err login show:");
            ex2.toString();
            sb.toString();
        }
    }

    /**
     * Connects to the server and clears any queued packets first; an empty user name also wipes
     * the stored credentials, both fields and loginMode. If the connection flag is not yet set, it
     * only starts connecting and shows the connecting dialog, so no login packet is sent on that
     * call.
     */
    public final void login(final boolean sendRequest, final String userName, final String password) {
        MainCanvas.connectServer();
        new StringBuilder(">>>Login name:").append(userName).append(":").append(password).toString();
        PacketSender.getInstance().clearQueue();
        if (userName.equals("")) {
            LoginScreen.savedUserName = "";
            LoginScreen.savedPassword = "";
            this.nameField.setText("");
            this.passwordField.setText("");
            LoginScreen.loginMode = 0;
        }
        // Command 21 is sent only when the caller asks for a request and MainCanvas.lastFrameTime
        // is still zero.
        if (sendRequest && MainCanvas.lastFrameTime == 0L) {
            PacketSender.getInstance().sendCommand((byte)21);
        }
        if (!LoginScreen.connected) {
            PacketSender.getInstance().connect();
            MainCanvas.showTextDialog(Strings.connectingText, false);
            return;
        }
        PacketSender.getInstance().sendLogin(LoginScreen.loginMode, userName, password);
        MainCanvas.showTextDialog(Strings.loggingInText, false);
    }

    /**
     * Rebuilds the server grid with one action-6 item per server, carrying its index: even indexes
     * sit left of centerX and odd ones right, two per row. For i = 3 the row is 1, so y = menuY +
     * defaultHeight + 5 and x = centerX + 5.
     */
    public final void resetDelay() {
        this.columnCount = 2;
        this.serverList = new ItemList();
        for (int i = 0; i < MainCanvas.serverAddresses.length; ++i) {
            final MenuItem menuItem = new MenuItem(String.valueOf(MainCanvas.serverAddresses[i][0]), 6, i, this);
            final int width = MenuItem.defaultWidth;
            final int height = MenuItem.defaultHeight;
            int x = this.centerX + 5;
            final int y = this.menuY + i / 2 * (MenuItem.defaultHeight + 5);
            if (i % 2 == 0) {
                x = this.centerX - width - 5;
            }
            menuItem.setLayout(x, y, width, height, menuItem.text);
            this.serverList.add(menuItem);
        }
    }

    /**
     * Makes the stacked buttons at least 80 pixels wide, widening them to fit the user or server
     * label plus 15 pixels of padding; with a label width of 90 the width is 105 and x is centerX
     * - 52. continueButton shares userButton's slot, the other three stack one rowHeight apart,
     * and the two arrows sit side by side 1 pixel either side of the menu centre, rowSpacing below
     * the first row.
     */
    private void layoutButtons() {
        int n = 80;
        final int userWidth = Font.regular.stringWidth(this.userButton.text);
        final int infoWidth = Font.regular.stringWidth(this.infoButton.text);
        if (userWidth + 15 > n) {
            n = userWidth + 15;
        }
        if (infoWidth + 15 > n) {
            n = infoWidth + 15;
        }
        final int n2 = this.centerX - n / 2;
        final int n3 = this.menuY + 6;
        this.userButton.setLayout(n2, n3, n, MenuItem.defaultHeight, this.userButton.text);
        this.continueButton.setLayout(n2, n3, n, MenuItem.defaultHeight, this.continueButton.text);
        this.settingsButton.setLayout(n2, n3 + this.rowHeight, n, MenuItem.defaultHeight, this.settingsButton.text);
        this.exitButton.setLayout(n2, n3 + 2 * this.rowHeight, n, MenuItem.defaultHeight, this.exitButton.text);
        this.infoButton.setLayout(n2, n3 + 3 * this.rowHeight, n, MenuItem.defaultHeight, this.infoButton.text);
        final int n4 = this.menuX + this.menuWidth / 2;
        final int n5 = n3 + this.rowSpacing;
        this.nextArrow.setLayout(n4 + 1, n5, MenuItem.defaultWidth, MenuItem.defaultHeight, this.nextArrow.text);
        this.prevArrow.setLayout(n4 - MenuItem.defaultWidth - 1, n5, MenuItem.defaultWidth, MenuItem.defaultHeight, this.continueButton.text);
    }

    @Override
    public final void drawPanels(final Graphics2 graphics2) {
        graphics2.setColor(-15463396);
        graphics2.fillRect(0, 0, GameCanvas.screenTilesWidth, GameCanvas.screenTilesHeight);
        // The world is drawn shifted by the shared layer's position so the map scrolls with the
        // camera; the menu controls below are drawn after MainCanvas.applyCamera.
        graphics2.translate(-BaseScreen.sharedLayerA.x, -BaseScreen.sharedLayerA.y);
        Background.render(graphics2);
        // Effect lists 0 to 2 are painted under the map layer, and list 3 is merged with the
        // actors in the loop below.
        paintEffects(graphics2, 0);
        paintEffects(graphics2, 1);
        paintEffects(graphics2, 2);
        MainCanvas.mapLayer.paint(graphics2, false);
        ObjectGroups.mainGroup.paint(graphics2);
        final Graphics2 graphics4 = graphics2;
        final LoginScreen loginScreen2 = this;
        try {
            // draws characters and layer-3 effects merged by their y position
            loginScreen2.spriteIndex = 0;
            loginScreen2.effectIndex = 0;
            // Both sentinels are given posY 10000 every frame so that an exhausted side never wins
            // the comparison: once effects run out the actor branch is taken, and once actors run
            // out the fallback sprite's posY puts the effect first.
            loginScreen2.fallbackSprite.posY = 10000;
            LoginScreen.defaultEffect.posY = 10000;
            while (loginScreen2.spriteIndex < GameScreen.charList.size() || loginScreen2.effectIndex < MapManager.itemLists[3].size()) {
                loginScreen2.currentSprite = loginScreen2.fallbackSprite;
                LoginScreen.currentEffect = LoginScreen.defaultEffect;
                if (loginScreen2.spriteIndex < GameScreen.charList.size()) {
                    loginScreen2.currentSprite = (Actor)GameScreen.charList.get(loginScreen2.spriteIndex);
                }
                if (loginScreen2.effectIndex < MapManager.itemLists[3].size()) {
                    LoginScreen.currentEffect = (Effect)MapManager.itemLists[3].get(loginScreen2.effectIndex);
                }
                // An effect is painted before the current actor only when the actor stands at
                // least a tile lower: with actor y 400, effect y 380 and a tile of 24, 400 >= 404
                // fails, so the actor is drawn first.
                if (LoginScreen.currentEffect != null && loginScreen2.currentSprite.posY >= LoginScreen.currentEffect.posY + MapManager.TILE_WIDTH) {
                    if (LoginScreen.currentEffect.isVisible()) {
                        LoginScreen.currentEffect.paint(graphics4);
                    }
                    ++loginScreen2.effectIndex;
                }
                else {
                    // only the actors placed by this screen are drawn
                    final Actor actor = loginScreen2.currentSprite;
                    boolean isSceneActor;
                    // Membership is tested by reference against the four avatars and every entry
                    // of heroSprites, so any other actor left in charList is passed over without
                    // painting.
                    if (actor != LoginScreen.playerSprite && actor != LoginScreen.petSprite && actor != LoginScreen.enemySpriteA && actor != LoginScreen.enemySpriteB) {
                        isSceneActor = false;
                        for (int j = 0; j < LoginScreen.heroSprites.length; ++j) {
                            if (actor == LoginScreen.heroSprites[j]) {
                                isSceneActor = true;
                                break;
                            }
                        }
                    }
                    else {
                        isSceneActor = true;
                    }
                    if (isSceneActor && loginScreen2.currentSprite.visible) {
                        loginScreen2.currentSprite.paintShadow(graphics4);
                        loginScreen2.currentSprite.paint(graphics4);
                        // The charging flag is cleared after each paint, so it stays set for at
                        // most one drawn frame.
                        loginScreen2.currentSprite.isCharging = false;
                        if (loginScreen2.currentSprite.bubble != null && loginScreen2.currentSprite.bubble.text != null) {
                            loginScreen2.currentSprite.bubble.paint(graphics4);
                        }
                        loginScreen2.currentSprite.paintOverlay(graphics4);
                    }
                    ++loginScreen2.spriteIndex;
                    // A null entry in effect list 3 is skipped here together with the actor step,
                    // which keeps both indexes moving forward.
                    if (LoginScreen.currentEffect == null) {
                        ++loginScreen2.effectIndex;
                    }
                }
            }
        } catch (Exception ex3) {
            ex3.printStackTrace();
        }
        ObjectGroups.bulletGroup.paint(graphics2);
        MainCanvas.applyCamera(graphics2);
        // On touch devices the logo is centred at a quarter of the screen height; otherwise it
        // sits 60 pixels plus an eighth of halfTilesHeight above the middle, which leaves room for
        // the button column.
        if (this.drawBackground) {
            if (LoginScreen.logoImage != null) {
                if (MainCanvas.hasPointerEvents) {
                    graphics2.drawImage(LoginScreen.logoImage, this.centerX, GameCanvas.halfTilesHeight - GameCanvas.halfTilesHeight / 2, 3);
                }
                else {
                    graphics2.drawImage(LoginScreen.logoImage, this.centerX, GameCanvas.halfTilesHeight - 60 - GameCanvas.halfTilesHeight / 8, 3);
                }
            }
        }
        // Only the controls specific to each state are painted here; the default, left and right
        // buttons chosen by refreshMenu are passed on through super.drawPanels.
        switch (this.state) {
            case 0: {
                this.settingsButton.render(graphics2, this.settingsButton.posX, this.settingsButton.posY);
                this.exitButton.render(graphics2, this.exitButton.posX, this.exitButton.posY);
                break;
            }
            case 1: {
                Hud.drawCard(graphics2, this.menuX, this.menuY, this.menuWidth, this.rowSpacing, true);
                this.nameField.paint(graphics2);
                this.passwordField.paint(graphics2);
                if (MainCanvas.hasPointerEvents) {
                    this.nextArrow.render(graphics2, this.nextArrow.posX, this.nextArrow.posY);
                    this.prevArrow.render(graphics2, this.prevArrow.posX, this.prevArrow.posY);
                    break;
                }
                break;
            }
            case 2: {
                for (int n = 0; n < this.serverList.size(); ++n) {
                    final MenuItem menuItem = (MenuItem)this.serverList.get(n);
                    menuItem.render(graphics2, menuItem.posX, menuItem.posY);
                }
                break;
            }
        }
        MainCanvas.applyCamera(graphics2);
        // The version and session text are right-aligned in the top-right corner, inset by
        // MainCanvas.getDefaultValue on both axes.
        Font.small.drawString(graphics2, String.valueOf(String.valueOf(String.valueOf(GameMidlet.version))) + "" + GameMidlet.sessionText, GameCanvas.screenTilesWidth - 2 - MainCanvas.getDefaultValue(), 2 + MainCanvas.getDefaultValue(), 1);
        final Graphics2 graphics5 = graphics2;
        if (LoginScreen.showOverlay && LoginScreen.overlayImage != null) {
            graphics5.drawImage(LoginScreen.overlayImage, 0, 0, 0);
        }
        // debug panel shown when "sttt" is typed as user name
        if (this.nameField.getText().equals("sttt")) {
            graphics2.setColor(-15463396);
            graphics2.fillRect(GameCanvas.halfTilesWidth - 100, GameCanvas.halfTilesHeight - 60, 200, 150);
            Font.medium.drawString(graphics2, "1: " + MainCanvas.noticeText, GameCanvas.halfTilesWidth, GameCanvas.halfTilesHeight - 60 + 10, 2);
            Font.medium.drawString(graphics2, "2: " + MainCanvas.tempText, GameCanvas.halfTilesWidth, GameCanvas.halfTilesHeight - 60 + 30, 2);
            Font.medium.drawString(graphics2, "3: " + MainCanvas.chatText, GameCanvas.halfTilesWidth, GameCanvas.halfTilesHeight - 60 + 50, 2);
            Font.medium.drawString(graphics2, "4: " + MainCanvas.tipText, GameCanvas.halfTilesWidth, GameCanvas.halfTilesHeight - 60 + 70, 2);
            Font.medium.drawString(graphics2, "5: " + MainCanvas.infoText, GameCanvas.halfTilesWidth, GameCanvas.halfTilesHeight - 60 + 90, 2);
            Font.medium.drawString(graphics2, "6: " + MainCanvas.nameText, GameCanvas.halfTilesWidth, GameCanvas.halfTilesHeight - 60 + 110, 2);
        }
        super.drawPanels(graphics2);
    }

    /**
     * Paints the visible effects of effect list n in list order, using the static currentEffect as
     * the loop variable, so its value afterwards is the last effect visited.
     */
    private static void paintEffects(final Graphics2 graphics2, final int n) {
        for (int i = 0; i < MapManager.itemLists[n].size(); ++i) {
            if ((LoginScreen.currentEffect = (Effect)MapManager.itemLists[n].get(i)).isVisible()) {
                LoginScreen.currentEffect.paint(graphics2);
            }
        }
    }

    @Override
    public final void tick() {
        // Starting from 0, the counter reaches its cap of 20 after five ticks.
        if (LoginScreen.animTimer < 20) {
            LoginScreen.animTimer += 4;
            if (LoginScreen.animTimer > 20) {
                LoginScreen.animTimer = 20;
            }
        }
        if (this.state == 1) {
            this.nameField.update();
            this.passwordField.update();
        }
        else if (this.state == 2) {
            // serverIndex is shared and can be out of range for this list, so it is checked
            // against the list size before the matching entry's expired flag is set.
            if (MainCanvas.serverIndex < this.serverList.size() && MainCanvas.serverIndex >= 0) {
                ((MenuItem)this.serverList.get(MainCanvas.serverIndex)).expired = true;
            }
        }
        final LoginScreen loginScreen = this;
        try {
            // The camera's x is fixed at column 60 minus half the screen width, and its y follows
            // the player avatar.
            BaseScreen.sharedLayerA.moveTo(60 * MapManager.TILE_WIDTH - GameCanvas.halfTilesWidth, LoginScreen.playerSprite.posY - GameCanvas.halfTilesHeight);
            BaseScreen.sharedLayerA.update();
            for (int i = 0; i < GameScreen.charList.size(); ++i) {
                final Actor actor = (Actor)GameScreen.charList.get(i);
                // Dead actors count five ticks of deathTimer before being flagged as removed, and
                // removed entries are taken out of the list on a later pass.
                if (actor.isDead && !actor.isRemoved) {
                    ++actor.deathTimer;
                    if (actor.deathTimer >= 5) {
                        actor.isRemoved = true;
                    }
                }
                else if (actor != null && !actor.isRemoved) {
                    actor.update();
                }
                else {
                    GameScreen.charList.removeAt(i);
                    // Stepping the index back after removeAt keeps the element that slid into slot
                    // i from being skipped.
                    --i;
                }
            }
            // The depth merge in drawPanels walks charList in list order, so the order produced
            // here is the order it sees.
            MathUtil.sortList(GameScreen.charList);
            ObjectGroups.updateGroups();
            // The two lower avatars are set facing each other, with offsets of 0 and 15, and 15
            // for both calls.
            LoginScreen.enemySpriteA.interactWith(LoginScreen.enemySpriteB, 0, 15, false);
            LoginScreen.enemySpriteB.interactWith(LoginScreen.enemySpriteA, 15, 15, false);
            // When no chat line is active, the next deadline is set 2 to 5 seconds ahead, and a
            // random line from row speakerIndex of idleChatLines is queued on one of the four
            // avatars; once frameTime passes the deadline, the reset below lets the next tick pick
            // again.
            if (loginScreen.nextEventTime == 0L) {
                loginScreen.nextEventTime = MainCanvas.frameTime + MathUtil.randomRange(2, 5) * 1000;
                final int speakerIndex = MathUtil.random(4);
                final int lineIndex = MathUtil.random(3);
                Actor speaker = new Actor();
                final String s = Strings.idleChatLines[speakerIndex][lineIndex];
                if (speakerIndex == 0) {
                    speaker = LoginScreen.playerSprite;
                }
                else if (speakerIndex == 1) {
                    speaker = LoginScreen.petSprite;
                }
                else if (speakerIndex == 2) {
                    speaker = LoginScreen.enemySpriteA;
                }
                else if (speakerIndex == 3) {
                    speaker = LoginScreen.enemySpriteB;
                }
                speaker.pendingText = s;
            }
            if (MainCanvas.frameTime - loginScreen.nextEventTime > 0L) {
                loginScreen.nextEventTime = 0L;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        final LoginScreen loginScreen2 = this;
        // Without a pointer, the selected button blinks by toggling its expired flag every 10
        // frames, while the other three buttons are forced to false. For the default button,
        // frames 0 to 9 set it true and 10 to 19 set it false; the other buttons use the opposite
        // phase.
        if (!MainCanvas.hasPointerEvents) {
            if (LoginScreen.selectedIndex == 0) {
                if (loginScreen2.defaultButton != null && MainCanvas.activeDialog == null) {
                    if (MainCanvas.frameCounter / 10 % 2 == 0) {
                        loginScreen2.defaultButton.expired = true;
                    }
                    else {
                        loginScreen2.defaultButton.expired = false;
                    }
                }
                loginScreen2.settingsButton.expired = false;
                loginScreen2.exitButton.expired = false;
                loginScreen2.infoButton.expired = false;
            }
            else if (LoginScreen.selectedIndex == 1) {
                if (loginScreen2.defaultButton != null && MainCanvas.activeDialog == null) {
                    loginScreen2.defaultButton.expired = false;
                }
                if (MainCanvas.frameCounter / 10 % 2 == 0) {
                    loginScreen2.settingsButton.expired = false;
                }
                else {
                    loginScreen2.settingsButton.expired = true;
                }
                loginScreen2.exitButton.expired = false;
                loginScreen2.infoButton.expired = false;
            }
            else if (LoginScreen.selectedIndex == 2) {
                if (loginScreen2.defaultButton != null && MainCanvas.activeDialog == null) {
                    loginScreen2.defaultButton.expired = false;
                }
                loginScreen2.settingsButton.expired = false;
                if (MainCanvas.frameCounter / 10 % 2 == 0) {
                    loginScreen2.exitButton.expired = false;
                }
                else {
                    loginScreen2.exitButton.expired = true;
                }
                loginScreen2.infoButton.expired = false;
            }
            else if (LoginScreen.selectedIndex == 3) {
                if (loginScreen2.defaultButton != null && MainCanvas.activeDialog == null) {
                    loginScreen2.defaultButton.expired = false;
                }
                loginScreen2.settingsButton.expired = false;
                loginScreen2.exitButton.expired = false;
                if (MainCanvas.frameCounter / 10 % 2 == 0) {
                    loginScreen2.infoButton.expired = false;
                }
                else {
                    loginScreen2.infoButton.expired = true;
                }
            }
        }
        final LoginScreen loginScreen3 = this;
        try {
            if (loginScreen3.timers != null) {
                for (int j = 0; j < loginScreen3.timers.length; ++j) {
                    final int[] array = loginScreen3.timers[j];
                    final int n = 2;
                    ++array[n];
                    if (loginScreen3.timers[j][2] > 1000) {
                        loginScreen3.timers[j][2] = 0;
                    }
                }
            }
        }
        catch (Exception ex3) {
            ex3.printStackTrace();
        }
    }

    @Override
    public final void handleMenuKey() {
        // In the form, key 2 moves focus to the name field and key 8 to the password field;
        // clearing the held key makes one press move the focus once.
        if (this.state == 1) {
            if (MainCanvas.keyDown[2]) {
                if (!this.nameField.isFocused()) {
                    this.nameField.requestFocus();
                    this.passwordField.setFocused(false);
                }
                MainCanvas.clearHeldKey(2);
            }
            else if (MainCanvas.keyDown[8]) {
                if (!this.passwordField.isFocused()) {
                    this.nameField.setFocused(false);
                    this.passwordField.requestFocus();
                }
                MainCanvas.clearHeldKey(8);
            }
        }
        else if (this.state == 2) {
            // The grid position comes from serverIndex: with two columns, index 3 is column 1, row
            // 1, so left moves to 2, up moves to 1, and right is refused because the column is
            // already the last one.
            final int column = MainCanvas.serverIndex % this.columnCount;
            final int row = MainCanvas.serverIndex / this.columnCount;
            if (MainCanvas.isDirectionHeld(2)) {
                if (column > 0) {
                    --MainCanvas.serverIndex;
                }
                MainCanvas.clearDirection(2);
            }
            else if (MainCanvas.isDirectionHeld(0)) {
                if (column < this.columnCount - 1 && MainCanvas.serverIndex + 1 < this.serverList.size()) {
                    ++MainCanvas.serverIndex;
                }
                MainCanvas.clearDirection(0);
            }
            else if (MainCanvas.isDirectionHeld(1)) {
                if (row > 0) {
                    MainCanvas.serverIndex -= (byte)this.columnCount;
                }
                MainCanvas.clearDirection(1);
            }
            else if (MainCanvas.isDirectionHeld(3)) {
                // Down moves only when an entry exists one row below the current one.
                if (MainCanvas.serverIndex + this.columnCount < this.serverList.size()) {
                    MainCanvas.serverIndex += (byte)this.columnCount;
                }
                MainCanvas.clearDirection(3);
            }
        }
        else if (this.state == 0) {
            // Up and down move selectedIndex within 0 to maxIndex. Fire runs update() on the
            // button at that index, then clears the fire and up keys so the same press is not
            // handled again.
            if (MainCanvas.isDirectionHeld(1)) {
                if (--LoginScreen.selectedIndex < 0) {
                    LoginScreen.selectedIndex = 0;
                }
                MainCanvas.clearDirection(1);
            }
            else if (MainCanvas.isDirectionHeld(3)) {
                if (++LoginScreen.selectedIndex >= LoginScreen.maxIndex) {
                    LoginScreen.selectedIndex = (byte)LoginScreen.maxIndex;
                }
                MainCanvas.clearDirection(3);
            }
            if (MainCanvas.isFireHeld()) {
                if (LoginScreen.selectedIndex == 0) {
                    if (this.defaultButton != null) {
                        this.defaultButton.update();
                    }
                }
                else if (LoginScreen.selectedIndex == 1) {
                    this.settingsButton.update();
                }
                else if (LoginScreen.selectedIndex == 2) {
                    this.exitButton.update();
                }
                else if (LoginScreen.selectedIndex == 3) {
                    this.infoButton.update();
                }
                MainCanvas.clearFireKey();
                MainCanvas.clearUpKey();
            }
        }
        super.handleMenuKey();
    }

    @Override
    public final void handleTouch() {
        // Only the controls shown in the current state take clicks; the form's arrow items react
        // to touch only on pointer devices, matching where drawPanels paints them.
        if (this.state == 0) {
            this.settingsButton.handleClick();
            this.exitButton.handleClick();
        }
        else if (this.state == 1) {
            this.nameField.handleTouch();
            this.passwordField.handleTouch();
            if (MainCanvas.hasPointerEvents) {
                this.nextArrow.handleClick();
                this.prevArrow.handleClick();
            }
        }
        else if (this.state == 2) {
            for (int i = 0; i < this.serverList.size(); ++i) {
                ((MenuItem)this.serverList.get(i)).handleClick();
            }
        }
        super.handleTouch();
    }

    @Override
    public final void handleKey(final int keyCode) {
        // Typed keys reach only a focused field, and the name field takes them if both report
        // focus; super.handleKey still runs afterwards.
        if (this.nameField.isFocused()) {
            this.nameField.handleKey(keyCode);
        }
        else if (this.passwordField.isFocused()) {
            this.passwordField.handleKey(keyCode);
        }
        super.handleKey(keyCode);
    }

    /**
     * Sets the soft buttons and labels for the current state, so it must be called after every
     * change of state. In state 0 the default button is userButton when a name is typed or stored,
     * else continueButton. Labels are compared by reference, so a text is only reassigned when it
     * is a different object.
     */
    private void refreshMenu() {
        switch (this.state) {
            case 0: {
                this.nameField.setFocused(false);
                this.passwordField.setFocused(false);
                if (!this.nameField.getText().equals("")) {
                    LoginScreen.loginMode = 1;
                    this.defaultButton = this.userButton;
                }
                else if (!LoginScreen.savedUserName.equals("")) {
                    this.defaultButton = this.userButton;
                }
                else {
                    this.defaultButton = this.continueButton;
                }
                this.leftButton = null;
                this.rightButton = null;
                final LoginScreen loginScreen = this;
                if (loginScreen.nameField.getText().length() > 0) {
                    if (loginScreen.settingsButton.text != Strings.switchAccountText) {
                        loginScreen.settingsButton.text = Strings.switchAccountText;
                    }
                    String s = loginScreen.nameField.getText();
                    // Names longer than 9 characters are cut to 9 plus an ellipsis: "abcdefghijk"
                    // becomes "abcdefghi...".
                    if (loginScreen.nameField.getText().length() > 9) {
                        s = String.valueOf(String.valueOf(loginScreen.nameField.getText().substring(0, 9))) + "...";
                    }
                    loginScreen.userButton.text = s;
                }
                else if (LoginScreen.savedUserName.length() > 0) {
                    if (loginScreen.settingsButton.text != Strings.switchAccountText) {
                        loginScreen.settingsButton.text = Strings.switchAccountText;
                    }
                    if (LoginScreen.loginMode == 0) {
                        if (loginScreen.userButton.text != Strings.accountText) {
                            loginScreen.userButton.text = Strings.accountText;
                        }
                    }
                    else {
                        if (loginScreen.settingsButton.text != Strings.switchAccountText) {
                            loginScreen.settingsButton.text = Strings.switchAccountText;
                        }
                        String s2 = LoginScreen.savedUserName;
                        if (LoginScreen.savedUserName.length() > 9) {
                            s2 = String.valueOf(String.valueOf(LoginScreen.savedUserName.substring(0, 9))) + "...";
                        }
                        if (loginScreen.userButton.text != s2) {
                            loginScreen.userButton.text = s2;
                        }
                    }
                }
                else if (loginScreen.settingsButton.text != Strings.loginText) {
                    loginScreen.settingsButton.text = Strings.loginText;
                }
                // The server label is rebuilt from the current serverIndex and the buttons are
                // laid out again, because layoutButtons sizes the column from this text and the
                // user label.
                this.infoButton.text = String.valueOf(String.valueOf(Strings.serverLabel)) + ": " + MainCanvas.serverAddresses[MainCanvas.serverIndex][0];
                this.layoutButtons();
                break;
            }
            case 1: {
                // The form opens with the name field focused. Key devices get the arrows as left
                // and default soft buttons, while touch devices draw them inside the form instead;
                // the forgotten-password item is the right soft button in both cases.
                this.nameField.requestFocus();
                this.passwordField.setFocused(false);
                if (!MainCanvas.hasPointerEvents) {
                    this.leftButton = this.prevArrow;
                    this.defaultButton = this.nextArrow;
                }
                else {
                    this.leftButton = null;
                    this.defaultButton = null;
                    this.layoutButtons();
                }
                this.rightButton = this.forgotPasswordButton;
                this.layoutButtons();
                LoginScreen.animTimer = 0;
                break;
            }
            case 2: {
                this.leftButton = null;
                // In the server grid the default soft button is nextArrow, whose action 2 returns
                // to the main menu.
                this.defaultButton = this.nextArrow;
                this.rightButton = null;
                break;
            }
        }
    }

    /**
     * Dispatches the action codes set on the menu items, then passes the tap on to super.onTap.
     */
    @Override
    public final void onTap(final int action, final int index) {
        switch (action) {
            case 0: {
                // With no name typed or stored, or with loginMode set, quick play logs in with
                // empty credentials at once. Otherwise a dialog is shown whose register item,
                // action 5, performs the same empty-credential login.
                if (LoginScreen.savedUserName.trim().length() <= 0 && this.nameField.getText().trim().length() <= 0 || LoginScreen.loginMode != 0) {
                    this.login(true, "", "");
                    break;
                }
                final ItemList list = new ItemList("login check");
                list.add(this.registerButton);
                MainCanvas.showDialog(Strings.loginCheckMessage, list, true, false);
                break;
            }
            case 1: {
                // If both fields are blank the stored credentials are used; otherwise the typed
                // name and password are sent as they are.
                if (this.nameField.getText().trim().length() <= 0 && this.passwordField.getText().trim().length() <= 0) {
                    this.login(true, LoginScreen.savedUserName, LoginScreen.savedPassword);
                    break;
                }
                this.login(true, this.nameField.getText(), this.passwordField.getText());
                break;
            }
            case 2: {
                // Leaving the server grid closes Connection2 if it is open before returning to the
                // main menu.
                if (this.state == 2) {
                    if (Connection2.getInstance().isOpen()) {
                        Connection2.getInstance().close();
                    }
                }
                MainCanvas.resetInput();
                this.state = 0;
                this.refreshMenu();
                break;
            }
            case 3: {
                MainCanvas.resetInput();
                this.state = 1;
                this.refreshMenu();
                break;
            }
            case 4: {
                MainCanvas.resetInput();
                // The server grid is opened only when more than one server is listed.
                if (this.serverList.size() <= 1) {
                    break;
                }
                this.state = 2;
                this.refreshMenu();
                break;
            }
            case 5: {
                this.login(true, "", "");
                break;
            }
            case 6: {
                // A grid item's index becomes the selected server; refreshMenu later shows it in
                // infoButton's label.
                MainCanvas.serverIndex = (byte)index;
                break;
            }
            case 7: {
                // Opens the password-recovery web page for the forgotten-password item.
                GameMidlet.openUrl("http://game-portal.example/matkhau");
                break;
            }
            case 8: {
                final OptionsScreen optionsScreen = new OptionsScreen();
                optionsScreen.enter();
                MainCanvas.setPanel(optionsScreen);
                break;
            }
            case 10: {
                GameMidlet.quit();
                break;
            }
        }
        super.onTap(action, index);
    }

    /**
     * Only while showOverlay is set, drops the active dialog and installs a seven-field input
     * panel as the active panel.
     */
    public static void buildSettingsMenu() {
        if (LoginScreen.showOverlay) {
            final TextField[] fields = new TextField[7];
            fields[0] = new TextField(Strings.firstFormLabel, 0);
            fields[1] = new TextField(Strings.secondFormLabel, 0);
            fields[2] = new TextField(Strings.thirdFormLabel, 0);
            fields[3] = new TextField(Strings.fourthFormLabel, 0);
            fields[4] = new TextField(Strings.fifthFormLabel, 0);
            fields[5] = new TextField(Strings.sixthFormLabel, 0);
            fields[6] = new TextField(Strings.seventhFormLabel, 0);
            MainCanvas.activeDialog = null;
            MainCanvas.activePanel = MainCanvas.createPanel(fields, Strings.formTitle, InputDialog.iconB, Strings.formConfirmText);
        }
    }

    static {
        // Registers the class under id 40 and then applies the static defaults through cinitclone.
        Static.regClass(40);
        cinitclone();
    }

    /**
     * Restores the static defaults: empty credentials, counters at zero, maxIndex 2, a fresh
     * sentinel effect for drawPanels, and a newly drawn random mapId on each call.
     */
    public static void cinitclone() {
        LoginScreen.loggedIn = false;
        LoginScreen.savedUserName = "";
        LoginScreen.savedPassword = "";
        LoginScreen.animTimer = 0;
        LoginScreen.selectedIndex = 0;
        LoginScreen.loginMode = 0;
        LoginScreen.maxIndex = 2;
        LoginScreen.mapId = MathUtil.random(15);
        LoginScreen.connected = false;
        LoginScreen.defaultEffect = new Effect();
        LoginScreen.showOverlay = false;
    }


    /**
     * Releases every static reference and zeroes the counters. Unlike cinitclone, it leaves the
     * credentials and defaultEffect null rather than re-creating them, and it sets maxIndex to 0.
     */
    public static void clears() {
        LoginScreen.loggedIn=false;
        LoginScreen.savedUserName =null;
        LoginScreen.savedPassword=null;
        LoginScreen.animTimer=0;
        LoginScreen.selectedIndex=0;
        LoginScreen.loginMode=0;
        LoginScreen.maxIndex=0;
        LoginScreen.logoImage=null;
        LoginScreen.overlayImage=null;
        LoginScreen.playerSprite=null;
        LoginScreen.petSprite=null;
        LoginScreen.enemySpriteA=null;
        LoginScreen.enemySpriteB=null;
        LoginScreen.heroSprites=null;
        LoginScreen.mapId=0;
        LoginScreen.connected=false;
        LoginScreen.currentEffect = null;
        LoginScreen.defaultEffect=null;
        LoginScreen.showOverlay=false;
    }

}

/*
 * Runs the login screen: an animated map scene behind a menu with three modes, where mode 0 is the
 * main menu, mode 1 is name and password entry, and mode 2 is a grid of servers. Static fields
 * hold the saved credentials, login mode, menu highlight and scene figures across instances;
 * cinitclone sets their defaults and clears releases them. The constructor builds the buttons, and
 * the integer given to each TimedButton matches a case in onPointerPress. onPointerPress changes
 * mode and calls refreshMode, which resets soft keys and labels and then relays the menu out. show
 * adds the scene figures to GameScreen2.players, tick animates them each frame and render paints
 * them, while login either sends a bare command or sends the credentials, depending on connected.
 */
package game9;

import com.team.sttt3.GameMidlet;
import game9.com.team.sttt.MainCanvas;

/**
 * Screen whose behaviour is chosen by the mode field; tick, render and the input handlers each
 * branch on it, so a new mode has to be added to all of them and to refreshMode.
 */
public final class LoginScreen extends BaseScreen2 {

    /**
     * Current mode: 0 main menu, 1 credential fields, 2 server grid; set only in show and
     * onPointerPress, each time followed by refreshMode.
     */
    private int mode;
    public static boolean initialized;
    /**
     * Stored credentials, used by action 1 when both text fields are blank; show calls
     * SettingsStore.loadUserPass just before refreshMode reads savedName, and login with an empty
     * name resets both to "".
     */
    public static String savedName;
    public static String savedPassword;
    /**
     * Rises by 4 per tick up to 20 and is reset to 0 whenever mode 1 is entered.
     */
    private static int fade;
    /**
     * Keypad highlight in mode 0: 0 is the centre soft key, 1 settingsItem, 2 guideItem, 3
     * rankItem; tick blinks the highlighted one and fire in handleUseKey activates it.
     */
    private static byte menuIndex;
    /**
     * Passed to sendLogin; refreshMode sets it to 1 when the name field has text, login sets it to
     * 0 for an empty name, and action 0 asks for confirmation only while it is 0.
     */
    public static byte loginMode;
    /**
     * Upper clamp for menuIndex when the down key is pressed in mode 0.
     */
    private static byte menuCount;
    /**
     * Both images are drawn only when non-null; banner additionally needs hasBanner.
     */
    public static GameImage logo;
    public static GameImage banner;
    public TextField nameField;
    public TextField passwordField;
    /**
     * Panel geometry fixed in the constructor: panelX centres a panelWidth-wide box on centerX,
     * and rowGap is the vertical step between menu rows.
     */
    private int panelX;
    private int panelY;
    private int panelWidth;
    /**
     * Height of the framed credential box, also used as the offset from the first menu row down to
     * the ok and back buttons.
     */
    private int rowHeight;
    private int rowGap;
    /**
     * Server buttons built by resetState, one per GameCanvas.servers entry, so an item's index
     * equals its server index in GameCanvas.selectedServer.
     */
    private ObjectList itemList;
    /**
     * Grid width for the server list; resetState places even indices left and odd indices right,
     * and handleUseKey derives row and column from it.
     */
    private int columns;
    /**
     * loginItem and nameItem get the same position in layoutMenu; refreshMode makes one of them
     * the centre soft key depending on whether a name is known.
     */
    private TimedButton loginItem;
    public TimedButton nameItem;
    private TimedButton settingsItem;
    private TimedButton rankItem;
    private TimedButton okItem;
    private TimedButton helpItem;
    private TimedButton backItem;
    private TimedButton registerItem;
    private TimedButton guideItem;
    /**
     * Scene figures created in show; render and tick reach them through these fields, and render
     * draws a players entry only if it is one of these or a sideButtons element.
     */
    private static MonsterNpc npcTopLeft;
    private static MonsterNpc npcTopRight;
    private static MonsterNpc npcBottomLeft;
    private static MonsterNpc npcBottomRight;
    /**
     * Four figures flanking the bottom pair, added to GameScreen2.players like the NPCs.
     */
    private static ConfirmPanel[] sideButtons;
    /**
     * Codes from BattleScreen.pickTileCodes, used as the last outfit value of the four
     * sideButtons, so at least four entries are needed.
     */
    private short[] slotIds;
    private boolean ready;
    /**
     * Rows whose third element tick increments each frame and wraps to 0 after it passes 1000;
     * tick skips the loop while this is null.
     */
    private int[][] counters;
    /**
     * Background map level, picked at random in cinitclone; show derives the tile group from it
     * and loads it.
     */
    private static int bgId;
    /**
     * Chooses between sendSimpleCommand and sendLogin inside login; nothing in this class sets it
     * to true.
     */
    public static boolean connected;
    /**
     * Horizontal centre of the menu, set to MainCanvas.quarterWidth rather than the half width.
     */
    private int centerX;
    /**
     * Time of the next chat line; 0 means tick should schedule one and pick a speaker.
     */
    private long nextEventTime;
    /**
     * Merge cursors into GameScreen2.players and TileMap.itemMaps[3], reset at the start of every
     * render.
     */
    private int spriteIndex;
    private int effectIndex;
    /**
     * Sentinel used in place of a real sprite once players is exhausted; its posY of 10000 makes
     * every remaining effect draw before it.
     */
    private Creature emptySprite;
    private Creature currentSprite;
    private static MapObject currentEffect;
    /**
     * Sentinel effect with posY 10000, used once itemMaps[3] is exhausted so the depth test then
     * always picks the sprite branch.
     */
    private static MapObject blankEffect;
    /**
     * Set true in the constructor and only read in render to decide whether the logo is drawn.
     */
    private boolean showLogo;
    public static boolean hasBanner;

    static {
        Static.regClass(40);
        // Static defaults live in cinitclone so they can be restored later by calling it again,
        // for instance after clears has nulled them.
        cinitclone();
    }

    /**
     * Puts every static field back to its start value; bgId gets a new random level each call, and
     * logo and banner are left unchanged.
     */
    public static void cinitclone() {
        initialized = false;
        savedName = "";
        savedPassword = "";
        fade = 0;
        menuIndex = 0;
        loginMode = 0;
        menuCount = 2;
        bgId = MathUtil.random(15);
        connected = false;
        blankEffect = new MapObject();
        hasBanner = false;
    }

    /**
     * Geometry must be computed before the text fields and buttons, because their positions derive
     * from panelX, panelY and rowGap, and layoutMenu needs the nameItem and rankItem texts to size
     * the column.
     */
    public LoginScreen() {
        this.itemList = new ObjectList();
        this.columns = 2;
        this.ready = false;
        this.centerX = 0;
        this.nextEventTime = 0L;
        this.emptySprite = new Creature();
        this.showLogo = true;
        this.mode = 0;
        this.centerX = MainCanvas.quarterWidth;
        this.rowGap = 24;
        this.panelWidth = 100;
        // Room for the frame plus two field lines; for example, if TextField.lineHeight() returns
        // 12, rowHeight is 15 + 24 = 39.
        this.rowHeight = 15 + 2 * TextField.lineHeight();
        // With quarterWidth 160 the panel spans x 110 to 210, and the fields start 5 pixels inside
        // it and are 90 wide.
        this.panelX = this.centerX - this.panelWidth / 2;
        this.panelY = MainCanvas.halfHeight;
        this.nameField = new TextField(Strings.accountLabel, this.panelX + 5, this.panelY + 7, this.panelWidth - 10);
        // The password field sits exactly one rowGap (24 pixels) below the name field.
        this.passwordField = new TextField(Strings.passwordLabel, this.panelX + 5, this.panelY + this.rowGap + 7, this.panelWidth - 10, 20);
        this.nameField.setTitle(Strings.accountLabel);
        this.passwordField.setTitle(Strings.passwordLabel);
        this.passwordField.setInputMode(2);
        new TimedButton(String.valueOf(Strings.extraButtonTitle) + " " + Strings.extraButtonSuffix, -1, this);
        this.loginItem = new TimedButton(Strings.loginText, 0, this);
        // backItem carries code 0, the same as loginItem, so it runs the same onPointerPress
        // branch; layoutMenu also labels it with loginItem's text.
        this.backItem = new TimedButton(Strings.loginText, 0, this);
        this.nameItem = new TimedButton(Strings.continueText, 1, this);
        this.okItem = new TimedButton(Strings.okText, 2, this);
        this.settingsItem = new TimedButton(Strings.enterAccountText, 3, this);
        this.guideItem = new TimedButton(Strings.optionsText, 8, this);
        // Label built from the first column of the selected server's entry; refreshMode rebuilds
        // it in mode 0 after the selection may have changed.
        this.rankItem = new TimedButton(String.valueOf(Strings.serverText) + ": " + GameCanvas.servers[GameCanvas.selectedServer][0], 4, this);
        this.helpItem = new TimedButton(Strings.okText, 5, this);
        this.registerItem = new TimedButton(Strings.passwordLinkText, 7, this);
        // On touch devices registerItem becomes a hidden 20 by 20 icon placed at the right end of
        // the password field instead of a text button.
        if (GameCanvas.hasPointerEvents) {
            // x = field right edge minus field height, so a square icon of the field's height ends
            // flush with the field.
            this.registerItem.setLayout(this.passwordField.x + this.passwordField.width - this.passwordField.height, this.passwordField.y + 4, 20, 20, Strings.passwordLinkText);
            this.registerItem.setIcon(GameOverlay.manaBarSprite, 2, 0, 0, 0, 1, false);
            this.registerItem.setVisible(false);
        }
        // Lays out the menu column, then builds the server grid; both use the geometry set above.
        this.layoutMenu();
        this.resetState();
    }

    @Override
    public final void show() {
        try {
            GameScreen2.resetGame();
            this.mode = 0;
            SettingsStore.loadUserPass();
            // Must follow loadUserPass, since refreshMode picks the centre soft key and labels
            // from the name field and savedName.
            this.refreshMode();
            int groupId = TileMap.groupOf(LoginScreen.bgId);
            GameCanvas.tileRenderer.load(29, groupId, (byte)0);
            // leftCommand acts as the scene viewport: render translates by minus its position and
            // tick moves it each frame.
            BaseScreen2.leftCommand.setSize(860, 120);
            MapBackground.loadLevel(LoginScreen.bgId, 80);

            // decorative characters standing behind the login menu
            try {
                // Centres of tile columns 63 and 65; col3 equals col1 and col4 equals col2, so the
                // bottom pair stands under the top pair. With tileSize 24, col1 is 63*24 + 12 =
                // 1524.
                int col1 = 63 * TileMap.tileSize + TileMap.tileSize / 2;
                int col2 = 65 * TileMap.tileSize + TileMap.tileSize / 2;
                int col3 = 63 * TileMap.tileSize + TileMap.tileSize / 2;
                int col4 = 65 * TileMap.tileSize + TileMap.tileSize / 2;

                // The top pair stands on tile row 13 and the bottom pair on row 16; each figure
                // gets its own negative id.
                LoginScreen.npcTopLeft = new MonsterNpc(0, -10002, (byte)1, (byte)0, (short)0, "", (byte)-1, "", null, "", null, col1, 13 * TileMap.tileSize, false);
                LoginScreen.npcTopLeft.setDirection(0);
                LoginScreen.npcTopLeft.setOutfit((short)0, (short)20, (short)33, (short)21, (short)19, (short)131);
                LoginScreen.npcTopLeft.interactive = false;
                LoginScreen.npcTopLeft.skill = new SkillInfo((short)0, 20);
                GameScreen2.players.add(LoginScreen.npcTopLeft);

                LoginScreen.npcTopRight = new MonsterNpc(12, -10001, (byte)2, (byte)0, (short)0, "", (byte)-1, "12,3", null, "", null, col2, 13 * TileMap.tileSize, false);
                LoginScreen.npcTopRight.title = "";
                LoginScreen.npcTopRight.setDirection(2);
                GameScreen2.players.add(LoginScreen.npcTopRight);

                LoginScreen.npcBottomLeft = new MonsterNpc(2, -10004, (byte)1, (byte)0, (short)0, "", (byte)-1, "", null, "", null, col3, 16 * TileMap.tileSize, false);
                LoginScreen.npcBottomLeft.setDirection(0);
                LoginScreen.npcBottomLeft.setOutfit((short)322, (short)32, (short)33, (short)35, (short)31, (short)30);
                LoginScreen.npcBottomLeft.skill = new SkillInfo((short)0, 50);
                GameScreen2.players.add(LoginScreen.npcBottomLeft);

                LoginScreen.npcBottomRight = new MonsterNpc(3, -10005, (byte)1, (byte)0, (short)0, "", (byte)-1, "", null, "", null, col4, 16 * TileMap.tileSize, false);
                LoginScreen.npcBottomRight.setDirection(2);
                LoginScreen.npcBottomRight.setOutfit((short)323, (short)38, (short)39, (short)41, (short)37, (short)36);
                LoginScreen.npcBottomRight.skill = new SkillInfo((short)2, 50);
                GameScreen2.players.add(LoginScreen.npcBottomRight);

                // Side figures stand 48 and 78 pixels outward from the bottom pair, two on the
                // left of col3 and two on the right of col4.
                LoginScreen.sideButtons = new ConfirmPanel[4];
                // Must run before the four setOutfit calls below, which read slotIds[0] through
                // slotIds[3].
                this.slotIds = BattleScreen.pickTileCodes();

                LoginScreen.sideButtons[0] = new ConfirmPanel(-10007, "", (byte)2, (byte)0, col3 - 48, 16 * TileMap.tileSize);
                LoginScreen.sideButtons[0].setOutfit((short)0, (short)57, (short)-1, (short)52, (short)-1, this.slotIds[0]);
                LoginScreen.sideButtons[0].setDirection(0);
                LoginScreen.sideButtons[0].skill = new SkillInfo((short)1, 100);
                GameScreen2.players.add(LoginScreen.sideButtons[0]);

                LoginScreen.sideButtons[1] = new ConfirmPanel(-10006, "", (byte)1, (byte)0, col3 - 78, 16 * TileMap.tileSize);
                LoginScreen.sideButtons[1].setOutfit((short)0, (short)57, (short)-1, (short)50, (short)-1, this.slotIds[1]);
                LoginScreen.sideButtons[1].setDirection(0);
                LoginScreen.sideButtons[1].skill = new SkillInfo((short)0, 20);
                GameScreen2.players.add(LoginScreen.sideButtons[1]);

                LoginScreen.sideButtons[2] = new ConfirmPanel(-10008, "", (byte)3, (byte)0, col4 + 78, 16 * TileMap.tileSize);
                LoginScreen.sideButtons[2].setOutfit((short)0, (short)183, (short)-1, (short)59, (short)-1, this.slotIds[2]);
                LoginScreen.sideButtons[2].setDirection(2);
                LoginScreen.sideButtons[2].skill = new SkillInfo((short)2, 20);
                GameScreen2.players.add(LoginScreen.sideButtons[2]);

                LoginScreen.sideButtons[3] = new ConfirmPanel(-10009, "", (byte)4, (byte)0, col4 + 48, 16 * TileMap.tileSize);
                LoginScreen.sideButtons[3].setOutfit((short)0, (short)183, (short)-1, (short)61, (short)-1, this.slotIds[3]);
                LoginScreen.sideButtons[3].setDirection(2);
                LoginScreen.sideButtons[3].skill = new SkillInfo((short)3, 100);
                GameScreen2.players.add(LoginScreen.sideButtons[3]);
            }
            catch (Exception ex2) {}

            // Called last so the base screen's show runs with the scene already in place.
            super.show();
        }
        catch (Exception ex3) {
            new StringBuffer("---err login show:").append(ex3.toString()).toString();
        }
    }

    /**
     * Connects, sends device info and optionally a data request, then either sends a bare command
     * with a connecting notice while connected is false, or sends the credentials with the current
     * loginMode and a logging-in notice.
     */
    public final void login(final boolean sendClientInfo, final String sandBoxName, final String sandboxPass) {
        GameCanvas.connectServer();
        new StringBuffer(">>>Login name:").append(sandBoxName).append(":").append(sandboxPass).toString();
        CommandSender.getInstance().sendDeviceInfo();
        // An empty name wipes both stored credentials and fields and forces loginMode 0, so
        // login(true, "", "") from actions 0 and 5 sends mode 0 with empty strings.
        if (sandBoxName.equals("")) {
            LoginScreen.savedName = "";
            LoginScreen.savedPassword = "";
            this.nameField.setText("");
            this.passwordField.setText("");
            LoginScreen.loginMode = 0;
        }
        // Request 21 goes out only when the caller asks for it and GameCanvas.loginTime is still
        // 0.
        if (sendClientInfo && GameCanvas.loginTime == 0L) {
            CommandSender.getInstance().sendGetData((byte)21);
        }
        if (!LoginScreen.connected) {
            CommandSender.getInstance().sendSimpleCommand();
            GameCanvas.showWaiting(Strings.connectingText, false);
        }
        else {
            CommandSender.getInstance().sendLogin(LoginScreen.loginMode, sandBoxName, sandboxPass);
            GameCanvas.showWaiting(Strings.loggingInText, false);
        }
    }

    /**
     * Rebuilds the server grid from GameCanvas.servers, two per row, each button getting code 6
     * and its index. Example with centerX 160, defaultWidth 60 and defaultHeight 20: server 0 at
     * (95, panelY), server 1 at (165, panelY), server 2 at (95, panelY + 25).
     */
    public final void resetState() {
        this.columns = 2;
        this.itemList = new ObjectList();
        for (int i = 0; i < GameCanvas.servers.length; ++i) {
            final TimedButton item = new TimedButton(String.valueOf(GameCanvas.servers[i][0]), 6, i, this);
            final int defaultWidth = TimedButton.defaultWidth;
            final int defaultHeight = TimedButton.defaultHeight;
            int n = this.centerX + 5;
            // Row i / 2, each row one button height plus 5 pixels lower than the last.
            int n2 = this.panelY + i / 2 * (TimedButton.defaultHeight + 5);
            if (i % 2 == 0) {
                n = this.centerX - defaultWidth - 5;
            }
            item.setLayout(n, n2, defaultWidth, defaultHeight, item.text);
            this.itemList.add(item);
        }
    }

    /**
     * Column width is the largest of 80 and the nameItem and rankItem text widths plus 15; for
     * example, a 70-pixel name gives 85. Rows start 6 pixels below panelY and step by rowGap, and
     * ok and back sit side by side around the panel centre with a 2-pixel gap.
     */
    private void layoutMenu() {
        int n = 80;
        final int n2 = Font.buttonFont.getWidth(this.nameItem.text) + 15;
        final int n3 = Font.buttonFont.getWidth(this.rankItem.text) + 15;
        if (n2 > n) {
            n = n2;
        }
        if (n3 > n) {
            n = n3;
        }
        final int n4 = this.centerX - n / 2;
        final int n5 = this.panelY + 6;
        this.nameItem.setLayout(n4, n5, n, TimedButton.defaultHeight, this.nameItem.text);
        this.loginItem.setLayout(n4, n5, n, TimedButton.defaultHeight, this.loginItem.text);
        this.settingsItem.setLayout(n4, n5 + this.rowGap, n, TimedButton.defaultHeight, this.settingsItem.text);
        this.guideItem.setLayout(n4, n5 + 2 * this.rowGap, n, TimedButton.defaultHeight, this.guideItem.text);
        this.rankItem.setLayout(n4, n5 + 3 * this.rowGap, n, TimedButton.defaultHeight, this.rankItem.text);
        // The ok and back row lies rowHeight below the first menu row, just under the credential
        // frame drawn in mode 1.
        final int n6 = n5 + this.rowHeight;
        final int n7 = this.panelX + this.panelWidth / 2;
        this.okItem.setLayout(n7 + 1, n6, TimedButton.defaultWidth, TimedButton.defaultHeight, this.okItem.text);
        this.backItem.setLayout(n7 - TimedButton.defaultWidth - 1, n6, TimedButton.defaultWidth, TimedButton.defaultHeight, this.loginItem.text);
    }

    @Override
    public final void render(final ScaledGraphics scaledGraphics) {
        scaledGraphics.setColor(-15463396);
        scaledGraphics.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        scaledGraphics.translate(-BaseScreen2.leftCommand.x, -BaseScreen2.leftCommand.y);
        MapBackground.render(scaledGraphics);
        LoginScreen.paintLayer(scaledGraphics, 0);
        LoginScreen.paintLayer(scaledGraphics, 1);
        LoginScreen.paintLayer(scaledGraphics, 2);
        GameCanvas.tileRenderer.paint(scaledGraphics, false);
        game9.SpriteLists.finishedSprites.paint(scaledGraphics);
        final ScaledGraphics scaledGraphics2 = scaledGraphics;
        // draws characters and layer-3 map objects merged by their y position
        try {
            // Two-way merge by depth: when the next layer-3 object lies at least one tile above
            // the current sprite it is drawn first, otherwise the sprite is handled. With tileSize
            // 24, a sprite at posY 400 and an object at posY 360 give 400 >= 384, so the object
            // draws first.
            this.spriteIndex = 0;
            this.effectIndex = 0;
            this.emptySprite.posY = 10000;
            LoginScreen.blankEffect.posY = 10000;
            while (this.spriteIndex < GameScreen2.players.size() || this.effectIndex < TileMap.itemMaps[3].size()) {
                this.currentSprite = this.emptySprite;
                LoginScreen.currentEffect = LoginScreen.blankEffect;
                if (this.spriteIndex < GameScreen2.players.size()) {
                    this.currentSprite = (Creature)GameScreen2.players.get(this.spriteIndex);
                }
                if (this.effectIndex < TileMap.itemMaps[3].size()) {
                    LoginScreen.currentEffect = (MapObject)TileMap.itemMaps[3].get(this.effectIndex);
                }
                if (LoginScreen.currentEffect != null && this.currentSprite.posY >= LoginScreen.currentEffect.posY + TileMap.tileSize) {
                    if (LoginScreen.currentEffect.isOnScreen()) {
                        LoginScreen.currentEffect.render(scaledGraphics2);
                    }
                    ++this.effectIndex;
                    continue;
                }
                final Creature currentSprite = this.currentSprite;
                boolean b = false;
                // Only the four NPCs and four side figures are drawn here; other players entries
                // are skipped but still consume a merge step.
                if (currentSprite != LoginScreen.npcTopLeft && currentSprite != LoginScreen.npcTopRight && currentSprite != LoginScreen.npcBottomLeft && currentSprite != LoginScreen.npcBottomRight) {
                    for (int i = 0; i < LoginScreen.sideButtons.length; ++i) {
                        if (currentSprite == LoginScreen.sideButtons[i]) {
                            b = true;
                            break;
                        }
                    }
                }
                else {
                    b = true;
                }
                // Back layer, body, attached effect, then front layer, so overlays stay in front
                // of the body.
                if (b && this.currentSprite.alive) {
                    this.currentSprite.paintBack(scaledGraphics2);
                    this.currentSprite.render(scaledGraphics2);
                    this.currentSprite.needsRedraw = false;
                    if (this.currentSprite.effect != null && this.currentSprite.effect.frames != null) {
                        this.currentSprite.effect.paint(scaledGraphics2);
                    }
                    this.currentSprite.paintFront(scaledGraphics2);
                }
                ++this.spriteIndex;
                if (LoginScreen.currentEffect == null) {
                    ++this.effectIndex;
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        game9.SpriteLists.playerSprites.paint(scaledGraphics2);
        GameCanvas.paintDialogs(scaledGraphics);
        // Touch devices draw the logo at a quarter of the screen height; otherwise it sits higher
        // to leave room for the menu. With halfHeight 120 that is y 60 versus 120 - 60 - 15 = 45.
        if (this.showLogo && LoginScreen.logo != null) {
            if (GameCanvas.hasPointerEvents) {
                scaledGraphics.drawImage(LoginScreen.logo, this.centerX, MainCanvas.halfHeight - MainCanvas.halfHeight / 2, 3);
            }
            else {
                scaledGraphics.drawImage(LoginScreen.logo, this.centerX, MainCanvas.halfHeight - 60 - MainCanvas.halfHeight / 8, 3);
            }
        }
        switch (this.mode) {
            case 0: {
                this.settingsItem.updateAndDraw(scaledGraphics, this.settingsItem.posX, this.settingsItem.posY);
                this.guideItem.updateAndDraw(scaledGraphics, this.guideItem.posX, this.guideItem.posY);
                break;
            }
            case 1: {
                GameOverlay.drawOrnateFrame(scaledGraphics, this.panelX, this.panelY, this.panelWidth, this.rowHeight, true);
                this.nameField.paint(scaledGraphics);
                this.passwordField.paint(scaledGraphics);
                // Ok and back are drawn as buttons only on touch devices; with keys, refreshMode
                // turns them into soft keys instead.
                if (GameCanvas.hasPointerEvents) {
                    this.okItem.updateAndDraw(scaledGraphics, this.okItem.posX, this.okItem.posY);
                    this.backItem.updateAndDraw(scaledGraphics, this.backItem.posX, this.backItem.posY);
                    break;
                }
                break;
            }
            case 2: {
                for (int j = 0; j < this.itemList.size(); ++j) {
                    final TimedButton timedButton = (TimedButton)this.itemList.get(j);
                    timedButton.updateAndDraw(scaledGraphics, timedButton.posX, timedButton.posY);
                }
                break;
            }
        }
        GameCanvas.paintDialogs(scaledGraphics);
        final Font versionFont = Font.versionFont;
        // Version plus status text, anchored at the top right, 2 pixels in from the edge and
        // offset by GameCanvas.getZero().
        final String string = String.valueOf(GameMidlet.version) + "" + GameMidlet.statusText;
        final int n = MainCanvas.screenWidth - 2 - GameCanvas.getZero();
        versionFont.drawString(scaledGraphics, string, n, 2 + GameCanvas.getZero(), 1);
        final ScaledGraphics scaledGraphics3 = scaledGraphics;
        if (LoginScreen.hasBanner && LoginScreen.banner != null) {
            scaledGraphics3.drawImage(LoginScreen.banner, 0, 0, 0);
        }
        // diagnostic overlay shown while the name field holds "sttt"
        if (this.nameField.getText().equals("sttt")) {
            scaledGraphics.setColor(-15463396);
            scaledGraphics.fillRect(MainCanvas.halfWidth - 100, MainCanvas.halfHeight - 60, 200, 150);
            Font.debugFont.drawString(scaledGraphics, "1: " + GameCanvas.tabName, MainCanvas.halfWidth, MainCanvas.halfHeight - 50, 2);
            Font.debugFont.drawString(scaledGraphics, "2: " + GameCanvas.debugLine2, MainCanvas.halfWidth, MainCanvas.halfHeight - 30, 2);
            Font.debugFont.drawString(scaledGraphics, "3: " + GameCanvas.debugLine3, MainCanvas.halfWidth, MainCanvas.halfHeight - 10, 2);
            Font.debugFont.drawString(scaledGraphics, "4: " + GameCanvas.debugLine4, MainCanvas.halfWidth, MainCanvas.halfHeight + 10, 2);
            Font.debugFont.drawString(scaledGraphics, "5: " + GameCanvas.debugLine5, MainCanvas.halfWidth, MainCanvas.halfHeight + 30, 2);
            Font.debugFont.drawString(scaledGraphics, "6: " + GameCanvas.debugLine6, MainCanvas.halfWidth, MainCanvas.halfHeight + 50, 2);
        }
        // Called last so the base screen's soft keys draw over everything above.
        super.render(scaledGraphics);
    }

    /**
     * Draws every on-screen object of one map layer, reusing the static currentEffect field as the
     * cursor.
     */
    private static void paintLayer(final ScaledGraphics scaledGraphics, final int n) {
        for (int i = 0; i < TileMap.itemMaps[n].size(); ++i) {
            LoginScreen.currentEffect = (MapObject)TileMap.itemMaps[n].get(i);
            if (LoginScreen.currentEffect.isOnScreen()) {
                LoginScreen.currentEffect.render(scaledGraphics);
            }
        }
    }

    @Override
    public final void tick() {
        // Climbs 0, 4, 8, 12, 16, 20 and then stops, since the first test fails once fade reaches
        // 20.
        if (LoginScreen.fade < 20 && (LoginScreen.fade += 4) > 20) {
            LoginScreen.fade = 20;
        }
        if (this.mode == 1) {
            this.nameField.update();
            this.passwordField.update();
        }
        else if (this.mode == 2 && GameCanvas.selectedServer < this.itemList.size() && GameCanvas.selectedServer >= 0) {
            // In mode 2 the selected server button is marked through expired, the same flag the
            // mode 0 highlight blink toggles.
            final TimedButton timedButton = (TimedButton)this.itemList.get(GameCanvas.selectedServer);
            timedButton.expired = true;
        }
        final LoginScreen loginScreen = this;
        try {
            // The viewport is fixed at tile column 60 horizontally and centred vertically on
            // npcTopLeft.
            BaseScreen2.leftCommand.moveTo(60 * TileMap.tileSize - MainCanvas.halfWidth, LoginScreen.npcTopLeft.posY - MainCanvas.halfHeight);
            BaseScreen2.leftCommand.update();
            for (int i = 0; i < GameScreen2.players.size(); ++i) {
                final Creature creature = (Creature)GameScreen2.players.get(i);
                // A dying figure gets 5 more ticks before it is marked finished; finished entries
                // are removed, and i is decremented so the next entry is not skipped.
                if (creature.dying && !creature.finished) {
                    ++creature.dyingTicks;
                    if (creature.dyingTicks < 5) {
                        continue;
                    }
                    creature.finished = true;
                }
                else if (creature != null && !creature.finished) {
                    creature.update();
                }
                else {
                    GameScreen2.players.removeAt(i);
                    --i;
                }
            }
            // Sorting by depth each tick keeps players ordered for the merge loop in render.
            MathUtil.sortByDepth(GameScreen2.players);
            game9.SpriteLists.updateGroups();
            // The bottom pair attack each other every tick, which keeps them animating behind the
            // menu.
            LoginScreen.npcBottomLeft.attack(LoginScreen.npcBottomRight, 0, 15, false);
            LoginScreen.npcBottomRight.attack(LoginScreen.npcBottomLeft, 15, 15, false);
            // every few seconds a random character says a random line
            if (loginScreen.nextEventTime == 0L) {
                // Next line in 2 to 5 seconds; for example randomRange returning 3 gives
                // currentTime + 3000.
                loginScreen.nextEventTime = GameCanvas.currentTime + MathUtil.randomRange(2, 5) * 1000;
                final int npcIndex = MathUtil.random(4);
                final int lineIndex = MathUtil.random(3);
                // If npcIndex is none of 0 to 3, the line is given to this throwaway Creature and
                // not shown.
                Creature speaker = new Creature();
                final String s = Strings.npcChatLines[npcIndex][lineIndex];
                if (npcIndex == 0) {
                    speaker = LoginScreen.npcTopLeft;
                }
                else if (npcIndex == 1) {
                    speaker = LoginScreen.npcTopRight;
                }
                else if (npcIndex == 2) {
                    speaker = LoginScreen.npcBottomLeft;
                }
                else if (npcIndex == 3) {
                    speaker = LoginScreen.npcBottomRight;
                }
                speaker.chatText = s;
            }
            // Once the scheduled time has passed, the 0 tells the next tick to pick a new speaker.
            if (GameCanvas.currentTime - loginScreen.nextEventTime > 0L) {
                loginScreen.nextEventTime = 0L;
            }
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
        final LoginScreen loginScreen2 = this;
        // Keypad-only highlight: the item at menuIndex blinks by flipping expired every 10 frames
        // (frames 0 to 9 one state, 10 to 19 the other), while the other items are held at false.
        if (!GameCanvas.hasPointerEvents) {
            if (LoginScreen.menuIndex == 0) {
                // The centre soft key blinks only while no dialog is open, since a dialog may own
                // the soft keys.
                if (loginScreen2.softCenter != null && GameCanvas.dialog == null) {
                    if (GameCanvas.frameCounter / 10 % 2 == 0) {
                        loginScreen2.softCenter.expired = true;
                    }
                    else {
                        loginScreen2.softCenter.expired = false;
                    }
                }
                loginScreen2.settingsItem.expired = false;
                loginScreen2.guideItem.expired = false;
                loginScreen2.rankItem.expired = false;
            }
            else if (LoginScreen.menuIndex == 1) {
                if (loginScreen2.softCenter != null && GameCanvas.dialog == null) {
                    loginScreen2.softCenter.expired = false;
                }
                if (GameCanvas.frameCounter / 10 % 2 == 0) {
                    loginScreen2.settingsItem.expired = false;
                }
                else {
                    loginScreen2.settingsItem.expired = true;
                }
                loginScreen2.guideItem.expired = false;
                loginScreen2.rankItem.expired = false;
            }
            else if (LoginScreen.menuIndex == 2) {
                if (loginScreen2.softCenter != null && GameCanvas.dialog == null) {
                    loginScreen2.softCenter.expired = false;
                }
                loginScreen2.settingsItem.expired = false;
                if (GameCanvas.frameCounter / 10 % 2 == 0) {
                    loginScreen2.guideItem.expired = false;
                }
                else {
                    loginScreen2.guideItem.expired = true;
                }
                loginScreen2.rankItem.expired = false;
            }
            else if (LoginScreen.menuIndex == 3) {
                if (loginScreen2.softCenter != null && GameCanvas.dialog == null) {
                    loginScreen2.softCenter.expired = false;
                }
                loginScreen2.settingsItem.expired = false;
                loginScreen2.guideItem.expired = false;
                if (GameCanvas.frameCounter / 10 % 2 == 0) {
                    loginScreen2.rankItem.expired = false;
                }
                else {
                    loginScreen2.rankItem.expired = true;
                }
            }
        }
        final LoginScreen loginScreen3 = this;
        try {
            // Each counter row's third element wraps to 0 once it passes 1000.
            if (loginScreen3.counters != null) {
                for (int j = 0; j < loginScreen3.counters.length; ++j) {
                    final int[] array = loginScreen3.counters[j];
                    final int n = 2;
                    ++array[n];
                    if (loginScreen3.counters[j][2] > 1000) {
                        loginScreen3.counters[j][2] = 0;
                    }
                }
            }
        }
        catch (Exception ex3) {
            ex3.printStackTrace();
        }
    }

    @Override
    public final void handleUseKey() {
        if (this.mode == 1) {
            if (GameCanvas.keyHeld[2]) {
                if (!this.nameField.isFocused()) {
                    this.nameField.requestFocus();
                    this.passwordField.setFocused(false);
                }
                GameCanvas.clearKeyHeld(2);
            }
            else if (GameCanvas.keyHeld[8]) {
                if (!this.passwordField.isFocused()) {
                    this.nameField.setFocused(false);
                    this.passwordField.requestFocus();
                }
                GameCanvas.clearKeyHeld(8);
            }
        }
        else if (this.mode == 2) {
            // Column and row of the selection; for example, server 3 with 2 columns is column 1,
            // row 1.
            final int n = GameCanvas.selectedServer % this.columns;
            final int n2 = GameCanvas.selectedServer / this.columns;
            if (GameCanvas.isKeyPressed(2)) {
                if (n > 0) {
                    --GameCanvas.selectedServer;
                }
                GameCanvas.clearKeyPressed(2);
            }
            else if (GameCanvas.isKeyPressed(0)) {
                // Right stops at the last column or the last server; with 5 servers, index 4 in
                // column 0 cannot move right because 5 is not less than 5.
                if (n < this.columns - 1 && GameCanvas.selectedServer + 1 < this.itemList.size()) {
                    ++GameCanvas.selectedServer;
                }
                GameCanvas.clearKeyPressed(0);
            }
            else if (GameCanvas.isKeyPressed(1)) {
                // Up is allowed from any row below the first and moves back one full row.
                if (n2 > 0) {
                    GameCanvas.selectedServer -= (byte)this.columns;
                }
                GameCanvas.clearKeyPressed(1);
            }
            else if (GameCanvas.isKeyPressed(3)) {
                // Moving down is allowed while a server exists one row below, so with 5 servers
                // and 2 columns the down key can reach server 4 in row 2.
                if (GameCanvas.selectedServer + this.columns < this.itemList.size()) {
                    GameCanvas.selectedServer += (byte)this.columns;
                }
                GameCanvas.clearKeyPressed(3);
            }
        }
        else if (this.mode == 0) {
            if (GameCanvas.isKeyPressed(1)) {
                if (--LoginScreen.menuIndex < 0) {
                    LoginScreen.menuIndex = 0;
                }
                GameCanvas.clearKeyPressed(1);
            }
            else if (GameCanvas.isKeyPressed(3)) {
                // Clamped at menuCount itself rather than menuCount - 1.
                if (++LoginScreen.menuIndex >= LoginScreen.menuCount) {
                    LoginScreen.menuIndex = LoginScreen.menuCount;
                }
                GameCanvas.clearKeyPressed(3);
            }
            // After the highlighted item is activated, the fire and all key states are cleared so
            // the same press is not handled again.
            if (GameCanvas.isFirePressed()) {
                if (LoginScreen.menuIndex == 0) {
                    if (this.softCenter != null) {
                        this.softCenter.activate();
                    }
                }
                else if (LoginScreen.menuIndex == 1) {
                    this.settingsItem.activate();
                }
                else if (LoginScreen.menuIndex == 2) {
                    this.guideItem.activate();
                }
                else if (LoginScreen.menuIndex == 3) {
                    this.rankItem.activate();
                }
                GameCanvas.clearFirePressed();
                GameCanvas.clearAllKeys();
            }
        }
        super.handleUseKey();
    }

    @Override
    public final void handleInput() {
        if (this.mode == 0) {
            this.settingsItem.checkClick();
            this.guideItem.checkClick();
        }
        else if (this.mode == 1) {
            this.nameField.handlePointer();
            this.passwordField.handlePointer();
            if (GameCanvas.hasPointerEvents) {
                this.okItem.checkClick();
                this.backItem.checkClick();
            }
        }
        else if (this.mode == 2) {
            for (int i = 0; i < this.itemList.size(); ++i) {
                final TimedButton timedButton = (TimedButton)this.itemList.get(i);
                timedButton.checkClick();
            }
        }
        super.handleInput();
    }

    @Override
    public final void handleKey(final int n) {
        if (this.nameField.isFocused()) {
            this.nameField.keyPressed(n);
        }
        else if (this.passwordField.isFocused()) {
            this.passwordField.keyPressed(n);
        }
        super.handleKey(n);
    }

    /**
     * Resets soft keys, focus and labels for the current mode; called after every mode change.
     */
    private void refreshMode() {
        switch (this.mode) {
            default: {
                return;
            }
            case 0: {
                this.nameField.setFocused(false);
                this.passwordField.setFocused(false);
                // A typed name selects nameItem and switches to loginMode 1; otherwise nameItem is
                // used only if a saved name exists, and loginItem when there is none.
                if (!this.nameField.getText().equals("")) {
                    LoginScreen.loginMode = 1;
                    this.softCenter = this.nameItem;
                }
                else if (!LoginScreen.savedName.equals("")) {
                    this.softCenter = this.nameItem;
                }
                else {
                    this.softCenter = this.loginItem;
                }
                this.softLeft = null;
                this.softRight = null;
                final LoginScreen loginScreen = this;
                if (loginScreen.nameField.getText().length() > 0) {
                    // Labels are compared by reference and reassigned only when a different string
                    // object is held.
                    if (loginScreen.settingsItem.text != Strings.changeAccountText) {
                        loginScreen.settingsItem.text = Strings.changeAccountText;
                    }
                    String h = loginScreen.nameField.getText();
                    // Names longer than 9 characters are cut: "abcdefghijkl" becomes
                    // "abcdefghi...".
                    if (loginScreen.nameField.getText().length() > 9) {
                        h = String.valueOf(loginScreen.nameField.getText().substring(0, 9)) + "...";
                    }
                    loginScreen.nameItem.text = h;
                }
                else if (LoginScreen.savedName.length() > 0) {
                    if (loginScreen.settingsItem.text != Strings.changeAccountText) {
                        loginScreen.settingsItem.text = Strings.changeAccountText;
                    }
                    // With a saved name but loginMode 0, nameItem shows continueText; in loginMode
                    // 1 it shows the saved name, truncated the same way.
                    if (LoginScreen.loginMode == 0) {
                        if (loginScreen.nameItem.text != Strings.continueText) {
                            loginScreen.nameItem.text = Strings.continueText;
                        }
                    }
                    else {
                        if (loginScreen.settingsItem.text != Strings.changeAccountText) {
                            loginScreen.settingsItem.text = Strings.changeAccountText;
                        }
                        String h2 = LoginScreen.savedName;
                        if (LoginScreen.savedName.length() > 9) {
                            h2 = String.valueOf(LoginScreen.savedName.substring(0, 9)) + "...";
                        }
                        if (loginScreen.nameItem.text != h2) {
                            loginScreen.nameItem.text = h2;
                        }
                    }
                }
                else if (loginScreen.settingsItem.text != Strings.enterAccountText) {
                    loginScreen.settingsItem.text = Strings.enterAccountText;
                }
                this.rankItem.text = String.valueOf(Strings.serverText) + ": " + GameCanvas.servers[GameCanvas.selectedServer][0];
                // Relayout is needed because the label widths just changed, and layoutMenu sizes
                // the column from them.
                this.layoutMenu();
                return;
            }
            // Focuses the name field first; with keys the back and ok buttons become the left and
            // centre soft keys, while on touch they stay on screen as buttons.
            case 1: {
                this.nameField.requestFocus();
                this.passwordField.setFocused(false);
                if (!GameCanvas.hasPointerEvents) {
                    this.softLeft = this.backItem;
                    this.softCenter = this.okItem;
                }
                else {
                    this.softLeft = null;
                    this.softCenter = null;
                    this.layoutMenu();
                }
                this.softRight = this.registerItem;
                final LoginScreen loginScreen2 = this;
                loginScreen2.layoutMenu();
                LoginScreen.fade = 0;
                return;
            }
            // Only a centre soft key is set, the ok button whose code 2 returns to mode 0.
            case 2: {
                this.softLeft = null;
                this.softCenter = this.okItem;
                this.softRight = null;
            }
        }
    }

    @Override
    public final void onPointerPress(final int n, final int q) {
        switch (n) {
            default: {
                break;
            }
            case 0: {
                // With a known name (saved or typed) and loginMode 0, a confirmation dialog offers
                // helpItem, whose code 5 logs in with an empty name; otherwise that login runs at
                // once.
                if ((LoginScreen.savedName.trim().length() > 0 || this.nameField.getText().trim().length() > 0) && LoginScreen.loginMode == 0) {
                    final ObjectList list = new ObjectList("login check");
                    list.add(this.helpItem);
                    GameCanvas.showCommandDialog(Strings.loginCheckText, list, true, false);
                }
                else {
                    this.login(true, "", "");
                }
                break;
            }
            case 1: {
                // Typed credentials win if either field has non-blank text; otherwise the saved
                // pair is sent.
                if (this.nameField.getText().trim().length() > 0 || this.passwordField.getText().trim().length() > 0) {
                    this.login(true, this.nameField.getText(), this.passwordField.getText());
                }
                else {
                    this.login(true, LoginScreen.savedName, LoginScreen.savedPassword);
                }
                break;
            }
            case 3: {
                GameCanvas.resetInputState();
                this.mode = 1;
                this.refreshMode();
                break;
            }
            case 2: {
                // Leaving the server list closes MessageStream if it is open.
                if (this.mode == 2 && MessageStream.getInstance().isOpen()) {
                    MessageStream.getInstance().close();
                }
                GameCanvas.resetInputState();
                this.mode = 0;
                this.refreshMode();
                break;
            }
            case 4: {
                GameCanvas.resetInputState();
                // The server list opens only when there is more than one server; otherwise the
                // press just resets input.
                if (this.itemList.size() > 1) {
                    this.mode = 2;
                    this.refreshMode();
                }
                break;
            }
            case 6: {
                GameCanvas.selectedServer = (byte)q;
                break;
            }
            case 5: {
                this.login(true, "", "");
                break;
            }
            case 7: {
                GameMidlet.openUrl("http://portal.example/matkhau");
                break;
            }
            case 10: {
                GameMidlet.exitApp();
                break;
            }
            case 8: {
                final SettingsScreen settingsScreen = new SettingsScreen();
                settingsScreen.buildScreen();
                GameCanvas.switchScreen(settingsScreen);
                break;
            }
        }
        super.onPointerPress(n, q);
    }

    /**
     * When hasBanner is set, builds a seven-line dialog from the banner strings and installs it as
     * GameCanvas.subDialog after clearing GameCanvas.dialog.
     */
    public static void initDialogs() {
        if (LoginScreen.hasBanner) {
            final TextField[] fields = new TextField[7];
            fields[0] = new TextField(Strings.bannerLine1, 0);
            fields[1] = new TextField(Strings.bannerLine2, 0);
            fields[2] = new TextField(Strings.bannerLine3, 0);
            fields[3] = new TextField(Strings.bannerLine4, 0);
            fields[4] = new TextField(Strings.bannerLine5, 0);
            fields[5] = new TextField(Strings.bannerLine6, 0);
            fields[6] = new TextField(Strings.bannerLine7, 0);
            GameCanvas.dialog = null;
            GameCanvas.subDialog = GameCanvas.createInputDialog(fields, Strings.bannerTitle, InputDialog.tabSprite6, Strings.bannerFooter);
        }
    }

    /**
     * Drops every static reference; unlike cinitclone it nulls savedName, savedPassword and
     * blankEffect and zeroes menuCount, so cinitclone must run again before the screen is used,
     * since render and refreshMode dereference these.
     */
    public static void clears() {
        LoginScreen.initialized = false;
        LoginScreen.savedName = null;
        LoginScreen.savedPassword = null;
        LoginScreen.fade = 0;
        LoginScreen.menuIndex = 0;
        LoginScreen.loginMode = 0;
        LoginScreen.menuCount = 0;
        LoginScreen.logo = null;
        LoginScreen.banner = null;
        LoginScreen.npcTopLeft = null;
        LoginScreen.npcTopRight = null;
        LoginScreen.npcBottomLeft = null;
        LoginScreen.npcBottomRight = null;
        LoginScreen.sideButtons = null;
        LoginScreen.bgId = 0;
        LoginScreen.connected = false;
        LoginScreen.currentEffect = null;
        LoginScreen.blankEffect = null;
        LoginScreen.hasBanner = false;
    }
}

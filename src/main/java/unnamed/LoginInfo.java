/*
 * Runs the login screen: a staged scene of scripted actors on a loaded map behind three UI modes,
 * which are the main menu (mode 0), the user/password form (mode 1) and a grid of servers (mode
 * 2). Buttons carry command ids that arrive in onCommand. onCommand switches mode and calls
 * applyMode, which refocuses the fields, rewires the soft-key targets and rebuilds labels. login
 * then either opens the connection or sends credentials, depending on readyFlag. tick advances the
 * actors, their scripted fight, idle chat and blinking keyboard highlights; handleInput,
 * handleDrag and onKey route input to the active mode; renderOverlay paints the map and actors in
 * depth order, then that mode's widgets. The actors and saved credentials are static and shared,
 * and show must run before tick because tick reads playerBoss, mobA and mobB.
 */
package unnamed;

import com.team.sttt.Config;
import com.team.sttt.GameMidlet;

public final class LoginInfo extends GameScreen3
{
    /**
     * Active UI mode: 0 main menu, 1 user/password form, 2 server grid; applyMode, renderOverlay,
     * tick, handleInput and handleDrag all switch on it.
     */
    private int mode;
    public static boolean loginReady;
    public TextField userField;
    public TextField passField;
    public static String savedUser;
    public static String savedPass;
    /**
     * Ramps from 0 to 20 in steps of 4 in tick and is reset to 0 whenever the form opens.
     */
    private static int hold;
    /**
     * Keyboard selection in mode 0: 0 is the current background action, 1 passButton, 2
     * chatButton, 3 infoButton; tick blinks the matching item and the fire key activates it.
     */
    private static byte menuSel;
    /**
     * Passed to Network.login with the credentials; applyMode sets it to 1 when a user name is
     * typed, and login resets it to 0 when called with an empty user.
     */
    public static byte savedType;
    /**
     * Upper clamp for menuSel when moving down in mode 0; with the initial value 2 the key cursor
     * stops at chatButton.
     */
    private static byte maxMenu;
    public static GameImage logoImage;
    public static GameImage bannerImage;
    /**
     * Panel geometry is fixed in the constructor; the text fields, bottom buttons and server grid
     * are all placed relative to it.
     */
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    private int rowHeight;
    private MenuItem serverButton;
    public MenuItem loginButton;
    private MenuItem passButton;
    private MenuItem infoButton;
    private MenuItem optionsButton;
    private MenuItem clanButton;
    private MenuItem backButton;
    private MenuItem sellButton;
    private MenuItem chatButton;
    /**
     * Server buttons built by buildServerMenu; the element at index i is server i, so
     * GameScreen.selectedServer indexes it directly.
     */
    private ObjectList menuItems;
    /**
     * Grid width used both to lay out servers and to turn selectedServer into a row and column for
     * key navigation.
     */
    private int columns;
    /**
     * Scene actors are static so tick, renderOverlay and the idle-chat picker can reach the same
     * instances that show created.
     */
    private static Monster playerBoss;
    private static Monster pet;
    private static Monster mobA;
    private static Monster mobB;
    private static DialogScreen[] guards;
    private short[] guardSprites;
    private boolean pendingFlag;
    /**
     * Each row's element 2 is a counter that tick advances and wraps back to 0 once it passes
     * 1000.
     */
    private int[][] timers;
    /**
     * Random tile index drawn once at class initialisation; show uses it for both the map type and
     * the background scene, so the scene looks the same on each show until cinitclone runs again.
     */
    private static int seed;
    public static boolean readyFlag;
    private int centerX;
    /**
     * Time at which the current idle chat line expires; 0 means no line is scheduled, and the next
     * tick picks one.
     */
    private long lastRandomTime;
    /**
     * Merge cursors for the depth-ordered paint in renderOverlay: idx walks Game2.entities and
     * idx2 walks map layer 3.
     */
    private int idx;
    private int idx2;
    /**
     * Never added to the scene; used only as a sentinel with y 10000 once the entity list is
     * exhausted in renderOverlay.
     */
    private Character heroSprite;
    private Character current;
    /**
     * Shared scratch slot for the object being painted; both paintLayer and the merge loop
     * overwrite it.
     */
    private static MapObject curObject;
    private static MapObject defaultObject;
    /**
     * Gates drawing logoImage; it is set true in the constructor and nothing here changes it.
     */
    private boolean showBackground;
    /**
     * Gates both the banner drawn in renderOverlay and the form built by prepareDialog.
     */
    public static boolean showLogo;

    static {
        Static.regClass(40);
        // Sets every static to its starting value; clears later nulls the same fields, so
        // cinitclone must run again before the screen is reused.
        cinitclone();
    }

    public static void cinitclone() {
        LoginInfo.loginReady = false;
        LoginInfo.savedUser = "";
        LoginInfo.savedPass = "";
        LoginInfo.hold = 0;
        LoginInfo.menuSel = 0;
        LoginInfo.savedType = 0;
        LoginInfo.maxMenu = 2;
        // The seed is chosen here rather than in show, so repeated shows keep the same map
        // variant.
        LoginInfo.seed = MathUtil.random(15);
        LoginInfo.readyFlag = false;
        LoginInfo.defaultObject = new MapObject();
        LoginInfo.showLogo = false;
    }

    /**
     * Builds every widget up front; each MenuItem's second argument is the command id that
     * onCommand switches on.
     */
    public LoginInfo() {
        this.mode = 0;
        this.menuItems = new ObjectList();
        this.columns = 2;
        this.pendingFlag = false;
        this.centerX = Config.layoutCenterX;
        this.lastRandomTime = 0L;
        this.heroSprite = new Character();
        this.showBackground = true;
        this.rowHeight = 24;
        this.panelWidth = 100;
        // The panel is just tall enough for two text lines plus 15 px of padding; for example, a
        // lineHeight of 12 gives 39 px.
        this.panelHeight = 15 + 2 * TextField.lineHeight();
        this.panelX = this.centerX - this.panelWidth / 2;
        this.panelY = Config.halfHeight;
        // Both fields are inset 5 px from each panel edge, and the password field sits exactly one
        // rowHeight (24 px) below the user field.
        this.userField = new TextField(Strings.userHint, this.panelX + 5, this.panelY + 7, this.panelWidth - 10);
        this.passField = new TextField(Strings.passHint, this.panelX + 5, this.panelY + this.rowHeight + 7, this.panelWidth - 10, 20);
        this.userField.setHint(Strings.userHint);
        this.passField.setHint(Strings.passHint);
        this.passField.setInputMode(2);
        new MenuItem(String.valueOf(Strings.createText) + " " + Strings.accountText, -1, this);
        // serverButton and backButton share the same label and command 0; serverButton is the
        // main-menu play action and backButton is the touch-only bottom button of the form.
        this.serverButton = new MenuItem(Strings.playText, 0, this);
        this.backButton = new MenuItem(Strings.playText, 0, this);
        this.loginButton = new MenuItem(Strings.loginText, 1, this);
        this.optionsButton = new MenuItem(Strings.backText, 2, this);
        this.passButton = new MenuItem(Strings.enterAccountText, 3, this);
        this.chatButton = new MenuItem(Strings.settingsText, 8, this);
        // The label shows the selected server's first column; applyMode rebuilds it each time the
        // main menu is entered, so later changes to selectedServer show up.
        this.infoButton = new MenuItem(String.valueOf(Strings.serverText) + ": " + GameScreen.servers[GameScreen.selectedServer][0], 4, this);
        this.clanButton = new MenuItem(Strings.backText, 5, this);
        this.sellButton = new MenuItem(Strings.forgotPasswordText, 7, this);
        // On touch screens the forgot-password item becomes a 20x20 unframed icon placed at the
        // inner right edge of the password field, so it can be tapped there.
        if (GameScreen.touchScreen) {
            this.sellButton.setBounds(this.passField.x + this.passField.width - this.passField.padding, this.passField.y + 4, 20, 20, Strings.forgotPasswordText);
            this.sellButton.setIcon(HudRenderer.linkIcon, 2, 0, 0, 0, 1, false);
            this.sellButton.setFramed(false);
        }
        // Must run after all buttons exist, because it measures the loginButton and infoButton
        // labels to choose a common width.
        this.layoutButtons();
        this.buildServerMenu();
    }

    /**
     * Resets the game world, returns to the main menu, then loads the map and places the scripted
     * actors whose updates and painting the rest of this class drives.
     */
    public final void show() {
        try {
            Game2.reset();
            this.mode = 0;
            Persistence.loadSettings();
            // Runs after loadSettings, so the labels and default action it builds reflect the
            // state left after loading.
            this.applyMode();
            final int mapType = GameMap.tileToType(LoginInfo.seed);
            GameScreen.tileMap.load(29, mapType, (byte)0);
            GameScreen3.camera.setPosition(860, 120);
            BackgroundScene.setup(LoginInfo.seed, 80);
            try {
                // Pixel centre of tile column 63; with a tileSize of 24 this is 63*24+12 = 1524. i
                // and i3 share column 63, and i2 and i4 share column 65, so each pair of actors
                // stands two tiles apart.
                final int i = 63 * GameMap.tileSize + GameMap.tileSize / 2;
                final int i2 = 65 * GameMap.tileSize + GameMap.tileSize / 2;
                final int i3 = 63 * GameMap.tileSize + GameMap.tileSize / 2;
                final int i4 = 65 * GameMap.tileSize + GameMap.tileSize / 2;
                (LoginInfo.playerBoss = new Monster(0, -10002, (byte)1, (byte)0, (short)0, "", (byte)(-1), "", null, "", null, i, 13 * GameMap.tileSize, false)).setDirection(0);
                LoginInfo.playerBoss.setParts((short)0, (short)20, (short)33, (short)21, (short)19, (short)131);
                LoginInfo.playerBoss.showName = false;
                LoginInfo.playerBoss.skill = new SkillData((short)0, 20);
                // Adding an actor to Game2.entities is what lets tick update it and renderOverlay
                // paint it.
                Game2.entities.add(LoginInfo.playerBoss);
                (LoginInfo.pet = new Monster(12, -10001, (byte)2, (byte)0, (short)0, "", (byte)(-1), "12,3", null, "", null, i2, 13 * GameMap.tileSize, false)).title = "";
                LoginInfo.pet.setDirection(2);
                Game2.entities.add(LoginInfo.pet);
                (LoginInfo.mobA = new Monster(2, -10004, (byte)1, (byte)0, (short)0, "", (byte)(-1), "", null, "", null, i3, 16 * GameMap.tileSize, false)).setDirection(0);
                LoginInfo.mobA.setParts((short)322, (short)32, (short)33, (short)35, (short)31, (short)30);
                LoginInfo.mobA.skill = new SkillData((short)0, 50);
                Game2.entities.add(LoginInfo.mobA);
                (LoginInfo.mobB = new Monster(3, -10005, (byte)1, (byte)0, (short)0, "", (byte)(-1), "", null, "", null, i4, 16 * GameMap.tileSize, false)).setDirection(2);
                LoginInfo.mobB.setParts((short)323, (short)38, (short)39, (short)41, (short)37, (short)36);
                LoginInfo.mobB.skill = new SkillData((short)2, 50);
                Game2.entities.add(LoginInfo.mobB);
                LoginInfo.guards = new DialogScreen[4];
                // Guards stand 48 and 78 px outside the two mobs on the same row, two per side,
                // each with a different guard sprite from the table.
                this.guardSprites = PartTable.guardParts();
                LoginInfo.guards[0] = new DialogScreen(-10007, "", (byte)2, (byte)0, i3 - 48, 16 * GameMap.tileSize);
                LoginInfo.guards[0].setParts((short)0, (short)57, (short)(-1), (short)52, (short)(-1), this.guardSprites[0]);
                LoginInfo.guards[0].setDirection(0);
                LoginInfo.guards[0].skill = new SkillData((short)1, 100);
                Game2.entities.add(LoginInfo.guards[0]);
                LoginInfo.guards[1] = new DialogScreen(-10006, "", (byte)1, (byte)0, i3 - 78, 16 * GameMap.tileSize);
                LoginInfo.guards[1].setParts((short)0, (short)57, (short)(-1), (short)50, (short)(-1), this.guardSprites[1]);
                LoginInfo.guards[1].setDirection(0);
                LoginInfo.guards[1].skill = new SkillData((short)0, 20);
                Game2.entities.add(LoginInfo.guards[1]);
                LoginInfo.guards[2] = new DialogScreen(-10008, "", (byte)3, (byte)0, i4 + 78, 16 * GameMap.tileSize);
                LoginInfo.guards[2].setParts((short)0, (short)183, (short)(-1), (short)59, (short)(-1), this.guardSprites[2]);
                LoginInfo.guards[2].setDirection(2);
                LoginInfo.guards[2].skill = new SkillData((short)2, 20);
                Game2.entities.add(LoginInfo.guards[2]);
                LoginInfo.guards[3] = new DialogScreen(-10009, "", (byte)4, (byte)0, i4 + 48, 16 * GameMap.tileSize);
                LoginInfo.guards[3].setParts((short)0, (short)183, (short)(-1), (short)61, (short)(-1), this.guardSprites[3]);
                LoginInfo.guards[3].setDirection(2);
                LoginInfo.guards[3].skill = new SkillData((short)3, 100);
                Game2.entities.add(LoginInfo.guards[3]);
            }
            catch (Exception ex) {}
            super.show();
        }
        catch (Exception ex2) {
            // The error text is built and discarded, so a failed show produces no visible output.
            new StringBuffer("---err login show:").append(ex2.toString()).toString();
        }
    }
    
    /**
     * Sends a login, or first opens the connection when the network is not ready; each path shows
     * a waiting message.
     */
    public final void login(final boolean requestSession, final String user, final String password) {
        GameScreen.closeDialogs();
        new StringBuffer(">>>Login name:").append(user).append(":").append(password).toString();
        Network.getInstance().cancelPending();
        // An empty user name wipes the saved credentials and both fields, and falls back to
        // account type 0.
        if (user.equals("")) {
            LoginInfo.savedUser = "";
            LoginInfo.savedPass = "";
            this.userField.setText("");
            this.passField.setText("");
            LoginInfo.savedType = 0;
        }
        // A session request is sent only when the caller asks for it and no session id exists yet,
        // so repeated logins within a session do not repeat it.
        if (requestSession && GameScreen.sessionId == 0L) {
            Network.getInstance().sendRequest((byte)21);
        }
        // While readyFlag is false the call only connects and returns, so the credentials passed
        // in are not sent from this call.
        if (!LoginInfo.readyFlag) {
            Network.getInstance().connect();
            GameScreen.showWaiting(Strings.connectingText, false);
            return;
        }
        Network.getInstance().login(LoginInfo.savedType, user, password);
        GameScreen.showWaiting(Strings.loggingInText, false);
    }
    
    /**
     * Rebuilds the server grid from scratch; replacing the list keeps repeated calls from
     * duplicating buttons.
     */
    public final void buildServerMenu() {
        this.columns = 2;
        this.menuItems = new ObjectList();
        for (int i = 0; i < GameScreen.servers.length; ++i) {
            // Command 6 carries the server index as its parameter, which onCommand copies into
            // GameScreen.selectedServer.
            final MenuItem item = new MenuItem(new StringBuffer().append(GameScreen.servers[i][0]).toString(), 6, i, this);
            final int width = MenuItem.defaultWidth;
            final int height = MenuItem.defaultHeight;
            int x = this.centerX + 5;
            // Rows hold two servers each. With 5 servers, for example, indices 0 and 1 fill row 0,
            // indices 2 and 3 fill row 1, and index 4 sits alone in the left column of row 2,
            // offset by two full button heights plus 5 px spacing.
            final int y = this.panelY + i / 2 * (MenuItem.defaultHeight + 5);
            // even entries go in the left column
            if (i % 2 == 0) {
                x = this.centerX - width - 5;
            }
            item.setBounds(x, y, width, height, item.label);
            this.menuItems.add(item);
        }
    }
    
    /**
     * Gives all stacked buttons one width, at least 80 px and wide enough for the login and server
     * labels plus 15 px padding. For example, label widths of 70 and 95 give widths of 85 and 110,
     * so 110 is used.
     */
    private void layoutButtons() {
        int buttonWidth = 80;
        final int loginWidth = Font.normal.stringWidth(this.loginButton.label) + 15;
        final int serverWidth = Font.normal.stringWidth(this.infoButton.label) + 15;
        if (loginWidth > 80) {
            buttonWidth = loginWidth;
        }
        if (serverWidth > buttonWidth) {
            buttonWidth = serverWidth;
        }
        final int x = this.centerX - buttonWidth / 2;
        final int y = this.panelY + 6;
        this.loginButton.setBounds(x, y, buttonWidth, MenuItem.defaultHeight, this.loginButton.label);
        // loginButton and serverButton share the top slot; applyMode makes only one of them the
        // background action, so they are not both in use at once.
        this.serverButton.setBounds(x, y, buttonWidth, MenuItem.defaultHeight, this.serverButton.label);
        // The remaining buttons stack one rowHeight apart below the top slot.
        this.passButton.setBounds(x, y + this.rowHeight, buttonWidth, MenuItem.defaultHeight, this.passButton.label);
        this.chatButton.setBounds(x, y + 2 * this.rowHeight, buttonWidth, MenuItem.defaultHeight, this.chatButton.label);
        this.infoButton.setBounds(x, y + 3 * this.rowHeight, buttonWidth, MenuItem.defaultHeight, this.infoButton.label);
        // The form's bottom buttons sit just below the panel, one each side of its centre line
        // with a 1 px gap.
        final int bottom = y + this.panelHeight;
        final int middle = this.panelX + this.panelWidth / 2;
        this.optionsButton.setBounds(middle + 1, bottom, MenuItem.defaultWidth, MenuItem.defaultHeight, this.optionsButton.label);
        this.backButton.setBounds(middle - MenuItem.defaultWidth - 1, bottom, MenuItem.defaultWidth, MenuItem.defaultHeight, this.serverButton.label);
    }
    
    /**
     * Paints the world (layers 0 to 2, then the tile map, then actors and layer 3 objects merged
     * by y), then the logo, the widgets of the current mode, the version text and the optional
     * banner.
     */
    public final void renderOverlay(final GameGraphics graphics) {
        graphics.setColor(-15463396);
        graphics.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
        // Shifts painting into world coordinates so map objects and actors are drawn relative to
        // the camera.
        graphics.translate(-GameScreen3.camera.x, -GameScreen3.camera.y);
        BackgroundScene.paint(graphics);
        paintLayer(graphics, 0);
        paintLayer(graphics, 1);
        paintLayer(graphics, 2);
        GameScreen.tileMap.paint(graphics, false);
        EntityGroup.lowerLayer.paint(graphics);
        try {
            this.idx = 0;
            this.idx2 = 0;
            // Both sentinels sit at y 10000, so once one list runs out the other always wins the
            // comparison; this holds as long as real y values stay below 10000.
            this.heroSprite.y = 10000;
            LoginInfo.defaultObject.y = 10000;
            // draw entities and map objects of layer 3 interleaved by depth
            while (this.idx < Game2.entities.size() || this.idx2 < GameMap.layers[3].size()) {
                this.current = this.heroSprite;
                LoginInfo.curObject = LoginInfo.defaultObject;
                if (this.idx < Game2.entities.size()) {
                    this.current = (Character)Game2.entities.elementAt(this.idx);
                }
                if (this.idx2 < GameMap.layers[3].size()) {
                    LoginInfo.curObject = (MapObject)GameMap.layers[3].elementAt(this.idx2);
                }
                // An object is drawn first while the next entity is at least one tile lower. For
                // example, with a tileSize of 24, an object at y 300 is drawn before an entity at
                // y 330 but after one at y 320.
                if (LoginInfo.curObject != null && this.current.y >= LoginInfo.curObject.y + GameMap.tileSize) {
                    if (LoginInfo.curObject.isVisible()) {
                        LoginInfo.curObject.paint(graphics);
                    }
                    ++this.idx2;
                    continue;
                }
                final Character actor = this.current;
                boolean isLoginActor;
                // Only the staged actors are painted; any other entity in the list is skipped but
                // still consumes its merge step.
                if (actor != LoginInfo.playerBoss && actor != LoginInfo.pet && actor != LoginInfo.mobA && actor != LoginInfo.mobB) {
                    isLoginActor = false;
                    for (int i = 0; i < LoginInfo.guards.length; ++i) {
                        if (actor == LoginInfo.guards[i]) {
                            isLoginActor = true;
                            break;
                        }
                    }
                }
                else {
                    isLoginActor = true;
                }
                if (isLoginActor && this.current.visible) {
                    this.current.paintShadow(graphics);
                    this.current.paint(graphics);
                    // The flash flag is cleared after each paint, so a flash lasts one frame
                    // unless something sets it again.
                    this.current.flashing = false;
                    if (this.current.effect != null && this.current.effect.frames != null) {
                        this.current.effect.paint(graphics);
                    }
                    this.current.paintOverlay(graphics);
                }
                ++this.idx;
                if (LoginInfo.curObject == null) {
                    ++this.idx2;
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        EntityGroup.upperLayer.paint(graphics);
        // Dialogs are painted here under the mode widgets and again after them.
        GameScreen.paintDialogs(graphics);
        if (this.showBackground && LoginInfo.logoImage != null) {
            if (GameScreen.touchScreen) {
                graphics.drawImage(LoginInfo.logoImage, this.centerX, Config.halfHeight - Config.halfHeight / 2, 3);
            }
            else {
                // Without touch the logo is placed higher, 60 px plus an eighth of the half-height
                // above centre, leaving room for the key-driven menu below it.
                graphics.drawImage(LoginInfo.logoImage, this.centerX, Config.halfHeight - 60 - Config.halfHeight / 8, 3);
            }
        }
        switch (this.mode) {
            default: {
                break;
            }
            // Main menu draws only passButton and chatButton; the login or play action is held in
            // background and is not painted in this switch.
            case 0: {
                this.passButton.paint(graphics, this.passButton.x, this.passButton.y);
                this.chatButton.paint(graphics, this.chatButton.x, this.chatButton.y);
                break;
            }
            case 1: {
                HudRenderer.paintPanel(graphics, this.panelX, this.panelY, this.panelWidth, this.panelHeight, true);
                this.userField.paint(graphics);
                this.passField.paint(graphics);
                // The back and options buttons are drawn only on touch screens; otherwise the same
                // actions sit on the soft keys set by applyMode.
                if (GameScreen.touchScreen) {
                    this.optionsButton.paint(graphics, this.optionsButton.x, this.optionsButton.y);
                    this.backButton.paint(graphics, this.backButton.x, this.backButton.y);
                    break;
                }
                break;
            }
            case 2: {
                for (int j = 0; j < this.menuItems.size(); ++j) {
                    final MenuItem menuItem = (MenuItem)this.menuItems.elementAt(j);
                    menuItem.paint(graphics, menuItem.x, menuItem.y);
                }
                break;
            }
        }
        GameScreen.paintDialogs(graphics);
        // Version text is drawn at the top-right corner, inset by the screen's edge offset on both
        // axes.
        Font.small.drawString(graphics, new StringBuffer(String.valueOf(GameMidlet.versionName)).append("").append(GameMidlet.versionSuffix).toString(), Config.screenWidth - 2 - GameScreen.edgeOffset(), 2 + GameScreen.edgeOffset(), 1);
        if (LoginInfo.showLogo && LoginInfo.bannerImage != null) {
            graphics.drawImage(LoginInfo.bannerImage, 0, 0, 0);
        }
        // typing "sttt" as the user name shows the debug lines
        if (this.userField.getText().equals("sttt")) {
            graphics.setColor(-15463396);
            graphics.fillRect(Config.halfWidth - 100, Config.halfHeight - 60, 200, 150);
            Font.debug.drawString(graphics, new StringBuffer("1: ").append(GameScreen.debugLine1).toString(), Config.halfWidth, Config.halfHeight - 50, 2);
            Font.debug.drawString(graphics, new StringBuffer("2: ").append(GameScreen.debugLine2).toString(), Config.halfWidth, Config.halfHeight - 30, 2);
            Font.debug.drawString(graphics, new StringBuffer("3: ").append(GameScreen.debugLine3).toString(), Config.halfWidth, Config.halfHeight - 10, 2);
            Font.debug.drawString(graphics, new StringBuffer("4: ").append(GameScreen.debugLine4).toString(), Config.halfWidth, Config.halfHeight + 10, 2);
            Font.debug.drawString(graphics, new StringBuffer("5: ").append(GameScreen.debugLine5).toString(), Config.halfWidth, Config.halfHeight + 30, 2);
            Font.debug.drawString(graphics, new StringBuffer("6: ").append(GameScreen.debugLine6).toString(), Config.halfWidth, Config.halfHeight + 50, 2);
        }
        super.renderOverlay(graphics);
    }
    
    /**
     * Draws every visible object of one map layer in list order and leaves curObject pointing at
     * that layer's last element.
     */
    private static void paintLayer(final GameGraphics graphics, final int layer) {
        for (int i = 0; i < GameMap.layers[layer].size(); ++i) {
            LoginInfo.curObject = (MapObject)GameMap.layers[layer].elementAt(i);
            if (LoginInfo.curObject.isVisible()) {
                LoginInfo.curObject.paint(graphics);
            }
        }
    }
    
    public final void tick() {
        // Rises 4 per tick and caps at 20, so it reaches the cap after five ticks: 4, 8, 12, 16,
        // 20.
        if (LoginInfo.hold < 20) {
            LoginInfo.hold += 4;
            if (LoginInfo.hold > 20) {
                LoginInfo.hold = 20;
            }
        }
        if (this.mode == 1) {
            this.userField.update();
            this.passField.update();
        }
        else if (this.mode == 2 && GameScreen.selectedServer < this.menuItems.size() && GameScreen.selectedServer >= 0) {
            ((MenuItem)this.menuItems.elementAt(GameScreen.selectedServer)).highlighted = true;
        }
        try {
            // The camera keeps a fixed x based on tile column 60 and follows the boss vertically,
            // keeping both centred on the screen.
            GameScreen3.camera.moveTo(60 * GameMap.tileSize - Config.halfWidth, LoginInfo.playerBoss.y - Config.halfHeight);
            GameScreen3.camera.update();
            for (int i = 0; i < Game2.entities.size(); ++i) {
                final Character entity = (Character)Game2.entities.elementAt(i);
                // A dying entity stays for five ticks, is then marked removed, and is dropped from
                // the list on a later tick.
                if (entity.dying && !entity.removed) {
                    ++entity.dyingTicks;
                    if (entity.dyingTicks >= 5) {
                        entity.removed = true;
                    }
                }
                else if (entity == null || entity.removed) {
                    Game2.entities.removeAt(i);
                    // Stepping i back after a removal stops the element that shifted into slot i
                    // from being skipped.
                    --i;
                }
                else {
                    entity.update();
                }
            }
            // Keeps entities in ascending y order, which the depth merge in renderOverlay relies
            // on.
            MathUtil.sortByY(Game2.entities);
            EntityGroup.update();
            // The two mobs are set to fight each other, so their scripted skirmish continues on
            // the login screen.
            LoginInfo.mobA.fightWith(LoginInfo.mobB, 0, 15, false);
            LoginInfo.mobB.fightWith(LoginInfo.mobA, 15, 15, false);
            // every few seconds one of the actors says a random line
            if (this.lastRandomTime == 0L) {
                // The next line is due 2 to 5 seconds later; for example, now 10000 with a draw of
                // 3 gives 13000.
                this.lastRandomTime = GameScreen.now + MathUtil.randomBetween(2, 5) * 1000;
                final int speakerIndex = MathUtil.random(4);
                final int lineIndex = MathUtil.random(3);
                // Picks one of four speakers and one of three lines from idleChats; the fresh
                // Character is only a fallback if the index matches none of the four actors.
                Character speaker = new Character();
                final String line = Strings.idleChats[speakerIndex][lineIndex];
                if (speakerIndex == 0) {
                    speaker = LoginInfo.playerBoss;
                }
                else if (speakerIndex == 1) {
                    speaker = LoginInfo.pet;
                }
                else if (speakerIndex == 2) {
                    speaker = LoginInfo.mobA;
                }
                else if (speakerIndex == 3) {
                    speaker = LoginInfo.mobB;
                }
                speaker.chatText = line;
            }
            // Clearing the time once it has passed lets the next tick schedule a new line.
            if (GameScreen.now - this.lastRandomTime > 0L) {
                this.lastRandomTime = 0L;
            }
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
        // Keyboard-only blinking: the selected item flips its highlight every 10 frames and all
        // other items are forced off. Index 0 is lit on even ten-frame blocks, while indices 1 to
        // 3 are lit on odd ones.
        if (!GameScreen.touchScreen) {
            if (LoginInfo.menuSel == 0) {
                // The background action's highlight is left alone while a dialog is active.
                if (this.background != null && GameScreen.activeDialog == null) {
                    if (GameScreen.frameCount / 10 % 2 == 0) {
                        this.background.highlighted = true;
                    }
                    else {
                        this.background.highlighted = false;
                    }
                }
                this.passButton.highlighted = false;
                this.chatButton.highlighted = false;
                this.infoButton.highlighted = false;
            }
            else if (LoginInfo.menuSel == 1) {
                if (this.background != null && GameScreen.activeDialog == null) {
                    this.background.highlighted = false;
                }
                if (GameScreen.frameCount / 10 % 2 == 0) {
                    this.passButton.highlighted = false;
                }
                else {
                    this.passButton.highlighted = true;
                }
                this.chatButton.highlighted = false;
                this.infoButton.highlighted = false;
            }
            else if (LoginInfo.menuSel == 2) {
                if (this.background != null && GameScreen.activeDialog == null) {
                    this.background.highlighted = false;
                }
                this.passButton.highlighted = false;
                if (GameScreen.frameCount / 10 % 2 == 0) {
                    this.chatButton.highlighted = false;
                }
                else {
                    this.chatButton.highlighted = true;
                }
                this.infoButton.highlighted = false;
            }
            else if (LoginInfo.menuSel == 3) {
                if (this.background != null && GameScreen.activeDialog == null) {
                    this.background.highlighted = false;
                }
                this.passButton.highlighted = false;
                this.chatButton.highlighted = false;
                if (GameScreen.frameCount / 10 % 2 == 0) {
                    this.infoButton.highlighted = false;
                }
                else {
                    this.infoButton.highlighted = true;
                }
            }
        }
        try {
            if (this.timers != null) {
                for (int j = 0; j < this.timers.length; ++j) {
                    final int[] array = this.timers[j];
                    ++array[2];
                    if (this.timers[j][2] > 1000) {
                        this.timers[j][2] = 0;
                    }
                }
            }
        }
        catch (Exception ex3) {
            ex3.printStackTrace();
        }
    }
    
    public final void handleInput() {
        if (this.mode == 1) {
            // In the form, key state 2 moves focus to the user field and key state 8 to the
            // password field; the key is cleared either way so it does not repeat.
            if (GameScreen.keyStates[2]) {
                if (!this.userField.isFocused()) {
                    this.userField.requestFocus();
                    this.passField.setFocused(false);
                }
                GameScreen.clearKeyState(2);
            }
            else if (GameScreen.keyStates[8]) {
                if (!this.passField.isFocused()) {
                    this.userField.setFocused(false);
                    this.passField.requestFocus();
                }
                GameScreen.clearKeyState(8);
            }
        }
        else if (this.mode == 2) {
            // selectedServer is split into a grid position. For example, with 2 columns, server 3
            // is row 1, column 1: left moves to 2, right is blocked, up goes to 1, and down goes
            // to 5 only if a sixth server exists.
            final int column = GameScreen.selectedServer % this.columns;
            final int row = GameScreen.selectedServer / this.columns;
            if (GameScreen.isKeyPressed(2)) {
                if (column > 0) {
                    --GameScreen.selectedServer;
                }
                GameScreen.clearKeyPressed(2);
            }
            else if (GameScreen.isKeyPressed(0)) {
                // Right also stops at the last server, so a half-filled final row cannot select a
                // missing entry.
                if (column < this.columns - 1 && GameScreen.selectedServer + 1 < this.menuItems.size()) {
                    ++GameScreen.selectedServer;
                }
                GameScreen.clearKeyPressed(0);
            }
            else if (GameScreen.isKeyPressed(1)) {
                if (row > 0) {
                    GameScreen.selectedServer -= (byte)this.columns;
                }
                GameScreen.clearKeyPressed(1);
            }
            else if (GameScreen.isKeyPressed(3)) {
                // The down key moves only when a server exists one row below, so with an odd
                // server count the last row's single entry is reached too.
                if (GameScreen.selectedServer + this.columns < this.menuItems.size()) {
                    GameScreen.selectedServer += (byte)this.columns;
                }
                GameScreen.clearKeyPressed(3);
            }
        }
        else if (this.mode == 0) {
            if (GameScreen.isKeyPressed(1)) {
                // The key cursor is clamped to 0 to maxMenu; the pre-decrement and pre-increment
                // change menuSel before the bound is checked.
                if (--LoginInfo.menuSel < 0) {
                    LoginInfo.menuSel = 0;
                }
                GameScreen.clearKeyPressed(1);
            }
            else if (GameScreen.isKeyPressed(3)) {
                if (++LoginInfo.menuSel >= LoginInfo.maxMenu) {
                    LoginInfo.menuSel = LoginInfo.maxMenu;
                }
                GameScreen.clearKeyPressed(3);
            }
            // Fire activates the item at menuSel; clearing fire and all keys afterwards stops the
            // same press from acting again on the next frame.
            if (GameScreen.isFirePressed()) {
                if (LoginInfo.menuSel == 0) {
                    if (this.background != null) {
                        this.background.activate();
                    }
                }
                else if (LoginInfo.menuSel == 1) {
                    this.passButton.activate();
                }
                else if (LoginInfo.menuSel == 2) {
                    this.chatButton.activate();
                }
                else if (LoginInfo.menuSel == 3) {
                    this.infoButton.activate();
                }
                GameScreen.clearFire();
                GameScreen.clearKeys();
            }
        }
        super.handleInput();
    }
    
    /**
     * Pointer input goes only to the widgets shown in the current mode, mirroring what
     * renderOverlay paints.
     */
    public final void handleDrag() {
        if (this.mode == 0) {
            this.passButton.handlePointer();
            this.chatButton.handlePointer();
        }
        else if (this.mode == 1) {
            this.userField.handlePointer();
            this.passField.handlePointer();
            if (GameScreen.touchScreen) {
                this.optionsButton.handlePointer();
                this.backButton.handlePointer();
            }
        }
        else if (this.mode == 2) {
            for (int i = 0; i < this.menuItems.size(); ++i) {
                final MenuItem menuItem = (MenuItem)this.menuItems.elementAt(i);
                menuItem.handlePointer();
            }
        }
        super.handleDrag();
    }
    
    public final void onKey(final int keyCode) {
        // Typed keys go to the focused field, and the user field wins if both report focus; the
        // base class sees every key afterwards.
        if (this.userField.isFocused()) {
            this.userField.handleKey(keyCode);
        }
        else if (this.passField.isFocused()) {
            this.passField.handleKey(keyCode);
        }
        super.onKey(keyCode);
    }
    
    /**
     * Reconfigures focus, soft-key targets and labels for the mode just set. onCommand calls it
     * after every mode change, and show calls it on entry.
     */
    private void applyMode() {
        switch (this.mode) {
            case 0: {
                this.userField.setFocused(false);
                this.passField.setFocused(false);
                // The default action is login when a user name is typed or saved, and play
                // (serverButton, command 0) otherwise; a typed name also switches savedType to 1.
                if (!this.userField.getText().equals("")) {
                    LoginInfo.savedType = 1;
                    this.background = this.loginButton;
                }
                else if (!LoginInfo.savedUser.equals("")) {
                    this.background = this.loginButton;
                }
                else {
                    this.background = this.serverButton;
                }
                this.leftTarget = null;
                this.rightTarget = null;
                if (this.userField.getText().length() > 0) {
                    if (this.passButton.label != Strings.changeAccountText) {
                        this.passButton.label = Strings.changeAccountText;
                    }
                    String s = this.userField.getText();
                    // Long names are cut to nine characters plus an ellipsis, so "abcdefghijk"
                    // becomes "abcdefghi...".
                    if (this.userField.getText().length() > 9) {
                        s = new StringBuffer(String.valueOf(this.userField.getText().substring(0, 9))).append("...").toString();
                    }
                    this.loginButton.label = s;
                }
                else if (LoginInfo.savedUser.length() > 0) {
                    if (this.passButton.label != Strings.changeAccountText) {
                        this.passButton.label = Strings.changeAccountText;
                    }
                    // With a saved type-0 account the button shows the generic login text instead
                    // of the account name.
                    if (LoginInfo.savedType == 0) {
                        if (this.loginButton.label != Strings.loginText) {
                            this.loginButton.label = Strings.loginText;
                        }
                    }
                    else {
                        if (this.passButton.label != Strings.changeAccountText) {
                            this.passButton.label = Strings.changeAccountText;
                        }
                        String savedUser = LoginInfo.savedUser;
                        if (LoginInfo.savedUser.length() > 9) {
                            savedUser = new StringBuffer(String.valueOf(LoginInfo.savedUser.substring(0, 9))).append("...").toString();
                        }
                        if (this.loginButton.label != savedUser) {
                            this.loginButton.label = savedUser;
                        }
                    }
                }
                else if (this.passButton.label != Strings.enterAccountText) {
                    this.passButton.label = Strings.enterAccountText;
                }
                this.infoButton.label = new StringBuffer(String.valueOf(Strings.serverText)).append(": ").append(GameScreen.servers[GameScreen.selectedServer][0]).toString();
                // Runs after the labels change so the shared button width is measured against the
                // new texts.
                this.layoutButtons();
                return;
            }
            case 1: {
                this.userField.requestFocus();
                this.passField.setFocused(false);
                // Without touch, the soft keys carry back (command 0) and options (command 2,
                // which returns to the menu); with touch they are cleared because those buttons
                // are drawn on screen instead.
                if (!GameScreen.touchScreen) {
                    this.leftTarget = this.backButton;
                    this.background = this.optionsButton;
                }
                else {
                    this.leftTarget = null;
                    this.background = null;
                    this.layoutButtons();
                }
                // The forgot-password item is on the right soft key in both cases.
                this.rightTarget = this.sellButton;
                this.layoutButtons();
                LoginInfo.hold = 0;
                return;
            }
            // The grid has only one soft action, command 2, which returns to the main menu.
            case 2: {
                this.leftTarget = null;
                this.background = this.optionsButton;
                this.rightTarget = null;
                break;
            }
            default: {
                break;
            }
        }
    }
    
    /**
     * Dispatches button commands; the base class also receives every command after this switch.
     */
    public final void onCommand(final int command, final int param) {
        switch (command) {
            case 0: {
                // Play with no saved or typed account, or with a non-zero savedType, goes straight
                // to a login with an empty user, which also clears stored credentials.
                if (LoginInfo.savedUser.trim().length() <= 0 && this.userField.getText().trim().length() <= 0) {
                    this.login(true, "", "");
                    break;
                }
                if (LoginInfo.savedType != 0) {
                    this.login(true, "", "");
                    break;
                }
                // A saved type-0 account first asks for confirmation; the only listed choice is
                // clanButton, whose command 5 performs that same empty login.
                final ObjectList list = new ObjectList("login check");
                list.add(this.clanButton);
                GameScreen.showConfirm(Strings.confirmText, list, true, false);
                break;
            }
            case 1: {
                // When both fields are blank, the stored credentials are used instead of the typed
                // ones.
                if (this.userField.getText().trim().length() <= 0 && this.passField.getText().trim().length() <= 0) {
                    this.login(true, LoginInfo.savedUser, LoginInfo.savedPass);
                    break;
                }
                this.login(true, this.userField.getText(), this.passField.getText());
                break;
            }
            case 2: {
                // Leaving the server grid also closes the secondary connection when it is open.
                if (this.mode == 2 && Connection2.getInstance().isOpen()) {
                    Connection2.getInstance().close();
                }
                GameScreen.hideMenu();
                this.mode = 0;
                this.applyMode();
                break;
            }
            case 3: {
                GameScreen.hideMenu();
                this.mode = 1;
                this.applyMode();
                break;
            }
            case 4: {
                GameScreen.hideMenu();
                // The server grid opens only when there is more than one server to pick from.
                if (this.menuItems.size() > 1) {
                    this.mode = 2;
                    this.applyMode();
                    break;
                }
                break;
            }
            case 5: {
                this.login(true, "", "");
                break;
            }
            case 6: {
                // Only records the choice; the server label is refreshed the next time applyMode
                // enters mode 0.
                GameScreen.selectedServer = (byte)param;
                break;
            }
            case 7: {
                // Opens a fixed web page for password recovery.
                GameMidlet.openUrl("http://portal.example/matkhau");
                break;
            }
            case 10: {
                GameMidlet.quit();
                break;
            }
            case 8: {
                final OptionsScreen screen = new OptionsScreen();
                screen.init();
                GameScreen.openScreen(screen);
                break;
            }
            default: {
                break;
            }
        }
        super.onCommand(command, param);
    }
    
    /**
     * When showLogo is set, replaces the active dialog with a seven-field input form.
     */
    public static void prepareDialog() {
        if (LoginInfo.showLogo) {
            final TextField[] array = new TextField[7];
            array[0] = new TextField(Strings.firstFormLabel, 0);
            array[1] = new TextField(Strings.secondFormLabel, 0);
            array[2] = new TextField(Strings.thirdFormLabel, 0);
            array[3] = new TextField(Strings.fourthFormLabel, 0);
            array[4] = new TextField(Strings.fifthFormLabel, 0);
            array[5] = new TextField(Strings.sixthFormLabel, 0);
            array[6] = new TextField(Strings.seventhFormLabel, 0);
            // The active dialog is cleared before the form is assigned, so the two are not shown
            // together.
            GameScreen.activeDialog = null;
            GameScreen.inputDialog = GameScreen.createForm(array, Strings.formTitle, InputDialog.defaultHandler, Strings.formButtonText);
        }
    }
    
    /**
     * Releases all static state. Unlike cinitclone it leaves savedUser and savedPass null and
     * maxMenu 0, so cinitclone must run before applyMode, login or onCommand read them again.
     */
    public static void clears() {
        LoginInfo.loginReady = false;
        LoginInfo.savedUser = null;
        LoginInfo.savedPass = null;
        LoginInfo.hold = 0;
        LoginInfo.menuSel = 0;
        LoginInfo.savedType = 0;
        LoginInfo.maxMenu = 0;
        LoginInfo.logoImage = null;
        LoginInfo.bannerImage = null;
        LoginInfo.playerBoss = null;
        LoginInfo.pet = null;
        LoginInfo.mobA = null;
        LoginInfo.mobB = null;
        LoginInfo.guards = null;
        LoginInfo.seed = 0;
        LoginInfo.readyFlag = false;
        LoginInfo.curObject = null;
        LoginInfo.defaultObject = null;
        LoginInfo.showLogo = false;
    }
}

/*
 * Runs the login screen. It stages a small scene on a tile map behind the menu: four seated
 * characters and four extra figures that animate, chat and are drawn in depth order. The menu has
 * three states, held in screenState: 0 is the main buttons, 1 is the name and password form, and 2
 * is the server grid. Each button carries an action id, and button presses arrive in onPress by
 * that id. onPress changes screenState and then calls refreshMenu, which rebinds the soft keys,
 * relabels the buttons and relays them out. show() must run before update() and draw(), because
 * both dereference the static seats and tileButtons that show() creates. Static fields keep the
 * credentials and scene objects across instances; cinitclone() sets their start values and
 * clears() drops them.
 */
package game10;

import game10.com.team.sttt.GameCanvas;
import h.com.team.sttt.GameMidlet;

public final class LoginScreen
extends MainScreen {
    private MenuItem guestItem;
    public MenuItem nameItem;
    private MenuItem loginItem;
    private MenuItem serverItem;
    private MenuItem confirmButton;
    private MenuItem submitButton;
    private MenuItem backButton;
    private MenuItem exitButton;
    private MenuItem helpButton2;
    /**
     * Holds one MenuItem per entry of GPoint.serverList, built by resetTimer. The list position
     * equals the server index that each item passes as param to action 6.
     */
    private ObjectList serverItems;
    /**
     * Width of the server grid used by keyboard navigation. resetTimer places items with a fixed i
     * % 2 and i / 2, so navigation and layout agree only while this stays 2.
     */
    private int columns;
    private static Npc seatOne = null;
    private static Npc seatTwo = null;
    private static Npc seatThree = null;
    private static Npc seatFour = null;
    /**
     * Four extra scene figures. Each one's last part comes from the keyCodes entry with the same
     * index.
     */
    private static ListPanel[] tileButtons;
    /**
     * Filled by BattleScene.pickRandomSlots in show(). Entries 0 to 3 are read there, so the array
     * needs at least four values.
     */
    private short[] keyCodes;
    public static boolean sessionActive = false;
    public static String savedUser = "";
    public static String savedPassword = "";
    public TextField nameField;
    public TextField passwordField;
    /**
     * Selects the menu state: 0 main, 1 credential form, 2 server grid. It is reset in show() and
     * changed by onPress actions 2, 3 and 4.
     */
    private int screenState;
    private boolean pendingRefresh;
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int rowHeight;
    private int rowSpacing;
    private int centerX3;
    /**
     * Deadline for the next chat line in update(). A value of 0 means no line is scheduled yet.
     */
    private long nextEventTime;
    private int[][] cooldowns;
    private static int seed = 0;
    private static int fadeTimer = 0;
    /**
     * Keyboard focus in state 0. Value 0 is the center button, 1 login, 2 exit and 3 server.
     * update() and handleInput() share this mapping.
     */
    private static byte menuIndex = 0;
    /**
     * Passed to sendLogin. refreshMenu sets it to 1 when the name field has text, and doLogin
     * resets it to 0 when called with an empty name.
     */
    public static byte loginMode = 0;
    private static byte menuCount = 2;
    public static GameImage logoImage = null;
    public static boolean autoLogin = false;
    public static GameImage overlayImage;
    /**
     * Cursors into GameScreen.players and effect layer 3 for the depth merge in draw().
     */
    private int entityIndex;
    private int effectIndex;
    /**
     * Sentinel entity with y forced to 10000 in draw(). It stands in once the player list is used
     * up.
     */
    private Character localEntity;
    private Character currentEntity;
    private static MapSprite currentEffect = null;
    /**
     * Sentinel sprite with y forced to 10000. It stands in once the layer-3 list is used up, so
     * remaining entities always win the comparison.
     */
    private static MapSprite defaultEffect = null;
    private boolean showSplash;
    public static boolean showOverlay = false;

    public LoginScreen() {
        this.serverItems = new ObjectList();
        this.columns = 2;
        this.screenState = 0;
        this.pendingRefresh = false;
        this.centerX3 = 0;
        this.nextEventTime = 0L;
        this.localEntity = new Character();
        this.showSplash = true;
        this.centerX3 = GameCanvas.quarterWidth;
        this.rowHeight = 24;
        this.panelWidth = 100;
        // Height of the form frame: 15 plus two text lines. The confirm and back buttons sit this
        // far below the top button row.
        this.rowSpacing = 15 + 2 * TextField.lineHeight();
        // Centers the panel on centerX3. For example, with quarterWidth 120 and panelWidth 100,
        // panelX is 70.
        this.panelX = this.centerX3 - this.panelWidth / 2;
        this.panelY = GameCanvas.halfHeight;
        // Both fields are inset 5 px inside the panel. The password row sits one rowHeight below
        // the name row.
        this.nameField = new TextField(Strings.nameLabel, this.panelX + 5, this.panelY + 7, this.panelWidth - 10);
        this.passwordField = new TextField(Strings.passwordLabel, this.panelX + 5, this.panelY + this.rowHeight + 7, this.panelWidth - 10, 20);
        this.nameField.setLabel(Strings.nameLabel);
        this.passwordField.setLabel(Strings.passwordLabel);
        this.passwordField.setInputMode(2);
        // The version label uses action id -1, which has no case in onPress.
        new MenuItem(String.valueOf(Strings.versionLabel) + " " + Strings.versionValue, -1, this);
        // The second argument is the action id handed to onPress. Ids: 0 quick login, 1 login with
        // credentials, 2 return to the main menu, 3 open the form, 4 open the server grid, 5
        // confirmed quick login, 6 pick a server, 7 help page, 8 settings.
        this.guestItem = new MenuItem(Strings.defaultLabel, 0, this);
        this.backButton = new MenuItem(Strings.defaultLabel, 0, this);
        this.nameItem = new MenuItem(Strings.nameDefault, 1, this);
        this.confirmButton = new MenuItem(Strings.confirmLabel, 2, this);
        this.loginItem = new MenuItem(Strings.loginLabel, 3, this);
        this.exitButton = new MenuItem(Strings.exitLabel, 8, this);
        // Reads serverList[selectedServer][0], so selectedServer must already be a valid index
        // when the screen is built.
        this.serverItem = new MenuItem(String.valueOf(Strings.serverPrefix) + ": " + GPoint.serverList[GPoint.selectedServer][0], 4, this);
        this.submitButton = new MenuItem(Strings.confirmLabel, 5, this);
        this.helpButton2 = new MenuItem(Strings.helpLabel, 7, this);
        if (GPoint.compactLayout) {
            // In compact layout, the help button is a 20 px icon at the right end of the password
            // field and starts hidden.
            this.helpButton2.configure(this.passwordField.fieldX + this.passwordField.fieldWidth - this.passwordField.paddingRight, this.passwordField.fieldY + 4, 20, 20, Strings.helpLabel);
            this.helpButton2.setIconSprite(Grid.panelBottom, 2, 0, 0, 0, 1, false);
            this.helpButton2.setVisible(false);
        }
        // layoutButtons sizes its buttons from the nameItem and serverItem text set above.
        // resetTimer then builds the server grid.
        this.layoutButtons();
        this.resetTimer();
    }

    public final void show() {
        try {
            GameScreen.resetGame();
            // Starting in state 0 makes refreshMenu below configure the main buttons.
            this.screenState = 0;
            // Credentials must load before refreshMenu, because refreshMenu picks the center
            // button and labels from savedUser.
            SaveData.loadUserPass();
            this.refreshMenu();
            // seed is drawn once in cinitclone, so every show() of this class loads the same stage
            // until cinitclone runs again.
            int tileGroup = TileMap.getTileGroup(seed);
            GPoint.hud.setValue(29, tileGroup, (byte)0);
            screenA.setTarget(860, 120);
            SceneBackground.loadStage(seed, 80);
            LoginScreen screen = this;
            try {
                // Each x is the center of a tile column: column * tileSize + tileSize / 2. For
                // example, with tileSize 24, column 63 gives 1524. Seats one and three share
                // column 63, and seats two and four share column 65, on rows 13 and 16.
                int seatOneX = 63 * TileMap.tileSize + TileMap.tileSize / 2;
                int seatTwoX = 65 * TileMap.tileSize + TileMap.tileSize / 2;
                int seatThreeX = 63 * TileMap.tileSize + TileMap.tileSize / 2;
                int seatFourX = 65 * TileMap.tileSize + TileMap.tileSize / 2;

                // The negative ids keep the scene characters apart from one another; each uses a
                // distinct value.
                seatOne = new Npc(0, -10002, (byte)1, (byte)0, (short)0, "", (byte)-1, "", null, "", null, seatOneX, 13 * TileMap.tileSize, false);
                (seatOne).setDirection(0);
                (seatOne).setParts((short)0, (short)20, (short)33, (short)21, (short)19, (short)131);
                (seatOne).weaponEnabled = false;
                (seatOne).combatStats = new SkillInfo((short)0, 20);
                // Adding to GameScreen.players is what makes update() animate this character and
                // draw() paint it.
                GameScreen.players.add(seatOne);

                seatTwo = new Npc(12, -10001, (byte)2, (byte)0, (short)0, "", (byte)-1, "12,3", null, "", null, seatTwoX, 13 * TileMap.tileSize, false);
                (seatTwo).name = "";
                (seatTwo).setDirection(2);
                GameScreen.players.add(seatTwo);

                seatThree = new Npc(2, -10004, (byte)1, (byte)0, (short)0, "", (byte)-1, "", null, "", null, seatThreeX, 16 * TileMap.tileSize, false);
                (seatThree).setDirection(0);
                (seatThree).setParts((short)322, (short)32, (short)33, (short)35, (short)31, (short)30);
                (seatThree).combatStats = new SkillInfo((short)0, 50);
                GameScreen.players.add(seatThree);

                seatFour = new Npc(3, -10005, (byte)1, (byte)0, (short)0, "", (byte)-1, "", null, "", null, seatFourX, 16 * TileMap.tileSize, false);
                (seatFour).setDirection(2);
                (seatFour).setParts((short)323, (short)38, (short)39, (short)41, (short)37, (short)36);
                (seatFour).combatStats = new SkillInfo((short)2, 50);
                GameScreen.players.add(seatFour);

                // The figures flank the lower seats on row 16: 48 and 78 px left of seatThree, and
                // 48 and 78 px right of seatFour. Those on the left face direction 0 and those on
                // the right face direction 2.
                tileButtons = new ListPanel[4];
                LoginScreen screen2 = screen;
                screen.keyCodes = BattleScene.pickRandomSlots();
                tileButtons[0] = new ListPanel(-10007, "", (byte)2, (byte)0, seatThreeX - 48, 16 * TileMap.tileSize);
                (tileButtons[0]).setParts((short)0, (short)57, (short)-1, (short)52, (short)-1, screen.keyCodes[0]);
                (tileButtons[0]).setDirection(0);
                (tileButtons[0]).combatStats = new SkillInfo((short)1, 100);
                GameScreen.players.add(tileButtons[0]);

                tileButtons[1] = new ListPanel(-10006, "", (byte)1, (byte)0, seatThreeX - 78, 16 * TileMap.tileSize);
                (tileButtons[1]).setParts((short)0, (short)57, (short)-1, (short)50, (short)-1, screen.keyCodes[1]);
                (tileButtons[1]).setDirection(0);
                (tileButtons[1]).combatStats = new SkillInfo((short)0, 20);
                GameScreen.players.add(tileButtons[1]);

                tileButtons[2] = new ListPanel(-10008, "", (byte)3, (byte)0, seatFourX + 78, 16 * TileMap.tileSize);
                (tileButtons[2]).setParts((short)0, (short)183, (short)-1, (short)59, (short)-1, screen.keyCodes[2]);
                (tileButtons[2]).setDirection(2);
                (tileButtons[2]).combatStats = new SkillInfo((short)2, 20);
                GameScreen.players.add(tileButtons[2]);

                tileButtons[3] = new ListPanel(-10009, "", (byte)4, (byte)0, seatFourX + 48, 16 * TileMap.tileSize);
                (tileButtons[3]).setParts((short)0, (short)183, (short)-1, (short)61, (short)-1, screen.keyCodes[3]);
                (tileButtons[3]).setDirection(2);
                (tileButtons[3]).combatStats = new SkillInfo((short)3, 100);
                GameScreen.players.add(tileButtons[3]);
            } catch (Exception ex) {}
            super.show();
        } catch (Exception ex) {
            // The error text is built but not shown or logged.
            new StringBuffer("---err login show:").append(ex.toString()).toString();
        }
    }

    public final void doLogin(boolean showLoading, String name, String password) {
        GPoint.getInstance();
        new StringBuffer(">>>Login name:").append(name).append(":").append(password).toString();
        CommandSender.getInstance().sendDeviceInfo();
        // An empty name means a quick login. Stored credentials, both fields and loginMode are
        // wiped so later menus show the default labels.
        if (name.equals("")) {
            savedUser = "";
            savedPassword = "";
            this.nameField.setText("");
            this.passwordField.setText("");
            loginMode = 0;
        }
        // The data request of type 21 is sent only while GPoint.lastTick is still 0, and only when
        // showLoading is set.
        if (showLoading && GPoint.lastTick == 0L) {
            CommandSender.getInstance().sendGetData((byte)21);
        }
        // Without an active session, no login is sent. The code sends a keep-alive, shows the
        // offline message and returns.
        if (!sessionActive) {
            CommandSender.getInstance().sendKeepAlive();
            GPoint.showMessage(Strings.offlineMessage, false);
            return;
        }
        CommandSender.getInstance().sendLogin(loginMode, name, password);
        GPoint.showMessage(Strings.loadingMessage, false);
    }

    public final void resetTimer() {
        this.columns = 2;
        this.serverItems = new ObjectList();
        // Items fill a two-column grid row by row. For example, i = 2 goes in the left column at
        // panelY + 1 * (defaultHeight + 5), and i = 3 goes in the right column of that same row at
        // centerX3 + 5.
        for (int i = 0; i < GPoint.serverList.length; ++i) {
            MenuItem item = new MenuItem(new StringBuffer().append(GPoint.serverList[i][0]).toString(), 6, i, this);
            int buttonWidth = MenuItem.defaultWidth;
            int buttonHeight = MenuItem.defaultHeight;
            int buttonX = this.centerX3 + 5;
            int buttonY = this.panelY + i / 2 * (MenuItem.defaultHeight + 5);
            if (i % 2 == 0) {
                buttonX = this.centerX3 - buttonWidth - 5;
            }
            item.configure(buttonX, buttonY, buttonWidth, buttonHeight, item.text);
            this.serverItems.add(item);
        }
    }

    private void layoutButtons() {
        // Button width is the largest of 80, the name label width + 15 and the server label width
        // + 15. For example, a 100 px name label gives 115, and the width is shared by all four
        // stacked buttons.
        int minWidth = 80;
        int textWidth = Fonts.defaultFont.stringWidth(this.nameItem.text) + 15;
        int serverWidth = Fonts.defaultFont.stringWidth(this.serverItem.text) + 15;
        if (textWidth > minWidth) {
            minWidth = textWidth;
        }
        if (serverWidth > minWidth) {
            minWidth = serverWidth;
        }
        int buttonX = this.centerX3 - minWidth / 2;
        int buttonY = this.panelY + 6;
        this.nameItem.configure(buttonX, buttonY, minWidth, MenuItem.defaultHeight, this.nameItem.text);
        // nameItem and guestItem share the top row; refreshMenu makes only one of them the center
        // button. Below them come login, exit and server, one rowHeight apart.
        this.guestItem.configure(buttonX, buttonY, minWidth, MenuItem.defaultHeight, this.guestItem.text);
        this.loginItem.configure(buttonX, buttonY + this.rowHeight, minWidth, MenuItem.defaultHeight, this.loginItem.text);
        this.exitButton.configure(buttonX, buttonY + 2 * this.rowHeight, minWidth, MenuItem.defaultHeight, this.exitButton.text);
        this.serverItem.configure(buttonX, buttonY + 3 * this.rowHeight, minWidth, MenuItem.defaultHeight, this.serverItem.text);
        int bottomY = buttonY + this.rowSpacing;
        int centerX = this.panelX + this.panelWidth / 2;
        // Confirm and back straddle the panel center with a 1 px gap each side, below the form at
        // buttonY + rowSpacing.
        this.confirmButton.configure(centerX + 1, bottomY, MenuItem.defaultWidth, MenuItem.defaultHeight, this.confirmButton.text);
        this.backButton.configure(centerX - MenuItem.defaultWidth - 1, bottomY, MenuItem.defaultWidth, MenuItem.defaultHeight, this.guestItem.text);
    }

    public final void draw(ScaledGraphics gfx) {
        // Fills the whole screen before the world translation, so areas the stage does not cover
        // are blanked.
        gfx.setColor(-15463396);
        gfx.fillRectScaled(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // World drawing uses camera coordinates from here on. Effect layers 0 to 2 are painted
        // whole, beneath all entities.
        gfx.translate(-screenA.scrollX, -screenA.scrollY);
        SceneBackground.paint(gfx);
        LoginScreen.renderEntities(gfx, 0);
        LoginScreen.renderEntities(gfx, 1);
        LoginScreen.renderEntities(gfx, 2);
        GPoint.hud.drawHud(gfx, false);
        Layer.hudGroup.drawAll(gfx);
        ScaledGraphics scaledGraphics = gfx;
        LoginScreen loginScreen = this;
        try {
            LoginScreen loginScreen2 = loginScreen;
        } catch (Exception exception) {
            Exception exception2 = exception;
            exception.printStackTrace();
        }
        ScaledGraphics scaledGraphics3 = gfx;
        LoginScreen loginScreen3 = this;
        try {
            loginScreen3.entityIndex = 0;
            loginScreen3.effectIndex = 0;
            loginScreen3.localEntity.y = 10000;
            defaultEffect.y = 10000;
            // Entities and layer-3 sprites are drawn interleaved by their y position
            while (loginScreen3.entityIndex < GameScreen.players.size() || loginScreen3.effectIndex < TileMap.effectLists[3].size()) {
                loginScreen3.currentEntity = loginScreen3.localEntity;
                currentEffect = defaultEffect;
                if (loginScreen3.entityIndex < GameScreen.players.size()) {
                    loginScreen3.currentEntity = (Character)GameScreen.players.get(loginScreen3.entityIndex);
                }
                if (loginScreen3.effectIndex < TileMap.effectLists[3].size()) {
                    currentEffect = (MapSprite)TileMap.effectLists[3].get(loginScreen3.effectIndex);
                }
                if (currentEffect == null || loginScreen3.currentEntity.y < currentEffect.y + TileMap.tileSize) {
                    boolean shouldRender = false;
                    Character candidate;
                    // Only the eight scene characters are painted. Other entries in
                    // GameScreen.players are stepped through without drawing.
                    if ((candidate = loginScreen3.currentEntity) == seatOne || candidate == seatTwo || candidate == seatThree || candidate == seatFour) {
                        shouldRender = true;
                    } else {
                        for (int loop2 = 0; loop2 < tileButtons.length; ++loop2) {
                            if (candidate != tileButtons[loop2]) continue;
                            shouldRender = true;
                            break;
                        }
                    }
                    if (shouldRender && loginScreen3.currentEntity.visible) {
                        loginScreen3.currentEntity.paintEffects(scaledGraphics3);
                        loginScreen3.currentEntity.draw(scaledGraphics3);
                        // The hit flash lasts one frame; it is cleared right after the character
                        // is painted.
                        loginScreen3.currentEntity.hitFlash = false;
                        if (loginScreen3.currentEntity.speechBubble != null && loginScreen3.currentEntity.speechBubble.image != null) {
                            loginScreen3.currentEntity.speechBubble.draw(scaledGraphics3);
                        }
                        loginScreen3.currentEntity.paintEffectsLate(scaledGraphics3);
                    }
                    loginScreen3.entityIndex++;
                    // A null entry in layer 3 is consumed in the same step as the entity, so the
                    // effect cursor still moves forward.
                    if (currentEffect == null) {
                        loginScreen3.effectIndex++;
                    }
                } else {
                    // Off-screen sprites are skipped, but the cursor still advances so the loop
                    // ends.
                    if (currentEffect.isOnScreen()) {
                        currentEffect.draw(scaledGraphics3);
                    }
                    ++loginScreen3.effectIndex;
                }
            }
        } catch (Exception exception) {
            Exception exception3 = exception;
            exception.printStackTrace();
        }
        Layer.playerGroup.drawAll(gfx);
        GPoint.renderHud(gfx);
        // Logo position: compact layout puts it at a quarter of the screen height, otherwise 60 +
        // halfHeight / 8 above center. For example, halfHeight 160 gives y 80 either way.
        if (this.showSplash && logoImage != null) {
            if (GPoint.compactLayout) {
                gfx.drawImage(logoImage, this.centerX3, GameCanvas.halfHeight - GameCanvas.halfHeight / 2, 3);
            } else {
                gfx.drawImage(logoImage, this.centerX3, GameCanvas.halfHeight - 60 - GameCanvas.halfHeight / 8, 3);
            }
        }
        // Each state draws only the buttons that updateButtons also checks for clicks.
        switch (this.screenState) {
            case 0: {
                this.loginItem.update(gfx, this.loginItem.left, this.loginItem.top);
                this.exitButton.update(gfx, this.exitButton.left, this.exitButton.top);
                break;
            }
            case 1: {
                Grid.drawFrame(gfx, this.panelX, this.panelY, this.panelWidth, this.rowSpacing, true);
                this.nameField.draw(gfx);
                this.passwordField.draw(gfx);
                // Outside compact layout, confirm and back are not drawn here; refreshMenu binds
                // them as soft keys instead.
                if (GPoint.compactLayout) {
                    this.confirmButton.update(gfx, this.confirmButton.left, this.confirmButton.top);
                    this.backButton.update(gfx, this.backButton.left, this.backButton.top);
                    break;
                }
                break;
            }
            case 2: {
                for (int i = 0; i < this.serverItems.size(); ++i) {
                    MenuItem menuItem = (MenuItem)this.serverItems.get(i);
                    menuItem.update(gfx, menuItem.left, menuItem.top);
                }
            }
        }
        GPoint.renderHud(gfx);
        // The version string is right-aligned at the top right, inset by the font size.
        Fonts.fontCorner.drawText(gfx, String.valueOf(GameMidlet.version) + "" + GameMidlet.buildTag, GameCanvas.screenWidth - 2 - GPoint.getFontSize(), 2 + GPoint.getFontSize(), 1);
        ScaledGraphics scaledGraphics4 = gfx;
        if (LoginScreen.showOverlay) {
            if (overlayImage != null) {
                scaledGraphics4.drawImage(overlayImage, 0, 0, 0);
            }
        }
        // Debug panel shown when the name field holds the debug keyword
        if (this.nameField.getText().equals("sttt")) {
            gfx.setColor(-15463396);
            gfx.fillRectScaled(GameCanvas.halfWidth - 100, GameCanvas.halfHeight - 60, 200, 150);
            Fonts.fontCenter.drawText(gfx, new StringBuffer("1: ").append(GPoint.valueOne).toString(), GameCanvas.halfWidth, GameCanvas.halfHeight - 50, 2);
            Fonts.fontCenter.drawText(gfx, new StringBuffer("2: ").append(GPoint.valueTwo).toString(), GameCanvas.halfWidth, GameCanvas.halfHeight - 30, 2);
            Fonts.fontCenter.drawText(gfx, new StringBuffer("3: ").append(GPoint.valueThree).toString(), GameCanvas.halfWidth, GameCanvas.halfHeight - 10, 2);
            Fonts.fontCenter.drawText(gfx, new StringBuffer("4: ").append(GPoint.valueFour).toString(), GameCanvas.halfWidth, GameCanvas.halfHeight + 10, 2);
            Fonts.fontCenter.drawText(gfx, new StringBuffer("5: ").append(GPoint.valueFive).toString(), GameCanvas.halfWidth, GameCanvas.halfHeight + 30, 2);
            Fonts.fontCenter.drawText(gfx, new StringBuffer("6: ").append(GPoint.valueSix).toString(), GameCanvas.halfWidth, GameCanvas.halfHeight + 50, 2);
        }
        // Drawn last so the parent's soft keys and overlays paint over the scene and menu.
        super.draw(gfx);
    }

    private static void renderEntities(ScaledGraphics gfx, int layer) {
        // Reuses the static currentEffect as its cursor. draw() reassigns it on every pass of its
        // merge loop, so the leftover value does no harm.
        for (int i = 0; i < TileMap.effectLists[layer].size(); ++i) {
            currentEffect = (MapSprite)TileMap.effectLists[layer].get(i);
            if (!currentEffect.isOnScreen()) continue;
            currentEffect.draw(gfx);
        }
    }

    public final void update() {
        // fadeTimer climbs by 4 per frame and is capped at 20. Starting from 0 it reaches 20 after
        // five frames and then stays there. refreshMenu resets it to 0 when the form opens.
        if (fadeTimer < 20 && (fadeTimer += 4) > 20) {
            fadeTimer = 20;
        }
        if (this.screenState == 1) {
            this.nameField.update();
            this.passwordField.update();
        } else if (this.screenState == 2 && GPoint.selectedServer < this.serverItems.size() && GPoint.selectedServer >= 0) {
            ((MenuItem)this.serverItems.get(GPoint.selectedServer)).hovered = true;
        }
        LoginScreen screen = this;
        try {
            // The camera x is fixed so that tile column 60 is at screen center, and y follows
            // seatOne. If the scene failed to build, this throws and the catch below skips the
            // rest of the scene update.
            screenA.setPosition(60 * TileMap.tileSize - GameCanvas.halfWidth, seatOne.y - GameCanvas.halfHeight);
            screenA.update();
            for (int i = 0; i < GameScreen.players.size(); ++i) {
                Character character;
                if ((character = (Character)GameScreen.players.get(i)).isTargeted && !character.isTargeting) {
                    character.fadeTicks++;
                    if (character.fadeTicks < 5) continue;
                    character.isTargeting = true;
                    continue;
                }
                if (character != null && !character.isTargeting) {
                    character.update();
                    continue;
                }
                GameScreen.players.removeAt(i);
                --i;
            }
            // Sorting by y is required for the merge in draw(), which assumes players run in
            // ascending y.
            MathUtil.sortByY(GameScreen.players);
            Layer.updateGroups();
            seatThree.linkTo(seatFour, 0, 15, false);
            seatFour.linkTo(seatThree, 15, 15, false);
            // Schedules one chat line: the deadline is now plus MathUtil.randomRange(2, 5)
            // seconds. For example, frame time 10000 with a result of 3 gives 13000. One of four
            // seats gets a random tip from Strings.tipMessages, which must have four rows of three
            // entries.
            if (screen.nextEventTime == 0L) {
                screen.nextEventTime = GPoint.frameTimeMillis + (long)(1000 * MathUtil.randomRange(2, 5));
                int tileIndex = MathUtil.randomInt(4);
                int langIndex = MathUtil.randomInt(3);
                Character character = new Character();
                String speechText = Strings.tipMessages[tileIndex][langIndex];
                if (tileIndex == 0) {
                    character = seatOne;
                } else if (tileIndex == 1) {
                    character = seatTwo;
                } else if (tileIndex == 2) {
                    character = seatThree;
                } else if (tileIndex == 3) {
                    character = seatFour;
                }
                character.overheadText = speechText;
            }
            // Once the deadline passes, clearing it lets the next frame schedule another line.
            if (GPoint.frameTimeMillis - screen.nextEventTime > 0L) {
                screen.nextEventTime = 0L;
            }
        } catch (Exception exception) {
            Exception exception2 = exception;
            exception.printStackTrace();
        }
        LoginScreen loginScreen = this;
        // With no touch-style layout, the button picked by menuIndex blinks: its hovered flag
        // flips every 10 frames (frameCounter / 10 % 2), and the other three are forced off. The
        // center button is left alone while dialogA is open.
        if (!GPoint.compactLayout) {
            if (menuIndex == 0) {
                if (centerButton != null && GPoint.dialogA == null) {
                    if (GPoint.frameCounter / 10 % 2 == 0) {
                        centerButton.hovered = true;
                    } else {
                        centerButton.hovered = false;
                    }
                }
                loginScreen.loginItem.hovered = false;
                loginScreen.exitButton.hovered = false;
                loginScreen.serverItem.hovered = false;
            } else if (menuIndex == 1) {
                if (centerButton != null && GPoint.dialogA == null) {
                    centerButton.hovered = false;
                }
                if (GPoint.frameCounter / 10 % 2 == 0) {
                    loginScreen.loginItem.hovered = false;
                } else {
                    loginScreen.loginItem.hovered = true;
                }
                loginScreen.exitButton.hovered = false;
                loginScreen.serverItem.hovered = false;
            } else if (menuIndex == 2) {
                if (centerButton != null && GPoint.dialogA == null) {
                    centerButton.hovered = false;
                }
                loginScreen.loginItem.hovered = false;
                if (GPoint.frameCounter / 10 % 2 == 0) {
                    loginScreen.exitButton.hovered = false;
                } else {
                    loginScreen.exitButton.hovered = true;
                }
                loginScreen.serverItem.hovered = false;
            } else if (menuIndex == 3) {
                if (centerButton != null && GPoint.dialogA == null) {
                    centerButton.hovered = false;
                }
                loginScreen.loginItem.hovered = false;
                loginScreen.exitButton.hovered = false;
                if (GPoint.frameCounter / 10 % 2 == 0) {
                    loginScreen.serverItem.hovered = false;
                } else {
                    loginScreen.serverItem.hovered = true;
                }
            }
        }
        screen = this;
        try {
            // Each cooldown's third slot counts frames and wraps to 0 after passing 1000.
            if (screen.cooldowns != null) {
                for (int i = 0; i < screen.cooldowns.length; ++i) {
                    screen.cooldowns[i][2] = screen.cooldowns[i][2] + 1;
                    if (screen.cooldowns[i][2] <= 1000) continue;
                    screen.cooldowns[i][2] = 0;
                }
            }
        } catch (Exception exception) {
            Exception exception3 = exception;
            exception.printStackTrace();
        }
    }

    public final void handleInput() {
        // Key 2 moves focus to the name field and key 8 to the password field. Exactly one field
        // is focused, which onKey relies on. The key is cleared so the change happens once per
        // press.
        if (this.screenState == 1) {
            if (GPoint.keyDown[2]) {
                if (!this.nameField.isFocused()) {
                    this.nameField.focus();
                    this.passwordField.setFocused(false);
                }
                GPoint.clearKey(2);
            } else if (GPoint.keyDown[8]) {
                if (!this.passwordField.isFocused()) {
                    this.nameField.setFocused(false);
                    this.passwordField.focus();
                }
                GPoint.clearKey(8);
            }
        } else if (this.screenState == 2) {
            // Grid position of the selected server. For example, index 3 with two columns is
            // column 1, row 1: left goes to 2, right is blocked and up goes to 1.
            int col = GPoint.selectedServer % this.columns;
            int row = GPoint.selectedServer / this.columns;
            if (GPoint.isDirectionHeld(2)) {
                if (col > 0) {
                    --GPoint.selectedServer;
                }
                GPoint.consumeKey(2);
            } else if (GPoint.isDirectionHeld(0)) {
                // Right also requires the next index to exist, so a partial last row cannot move
                // past its final server.
                if (col < this.columns - 1 && GPoint.selectedServer + 1 < this.serverItems.size()) {
                    ++GPoint.selectedServer;
                }
                GPoint.consumeKey(0);
            } else if (GPoint.isDirectionHeld(1)) {
                if (row > 0) {
                    GPoint.selectedServer = (byte)(GPoint.selectedServer - this.columns);
                }
                GPoint.consumeKey(1);
            } else if (GPoint.isDirectionHeld(3)) {
                // Down moves only when a server exists one row below, so with 5 servers and 2
                // columns the partial last row (server 4) is reached from server 2.
                if (GPoint.selectedServer + this.columns < this.serverItems.size()) {
                    GPoint.selectedServer = (byte)(GPoint.selectedServer + this.columns);
                }
                GPoint.consumeKey(3);
            }
        } else if (this.screenState == 0) {
            // Up lowers menuIndex and floors it at 0; down raises it and clamps it at menuCount.
            if (GPoint.isDirectionHeld(1)) {
                if (--menuIndex < 0) {
                    menuIndex = 0;
                }
                GPoint.consumeKey(1);
            } else if (GPoint.isDirectionHeld(3)) {
                if (++menuIndex >= menuCount) {
                    menuIndex = menuCount;
                }
                GPoint.consumeKey(3);
            }
            // OK activates the button menuIndex points at, using the same mapping update() uses
            // for blinking. The key is cleared so one press fires once.
            if (GPoint.isOkPressed()) {
                if (menuIndex == 0) {
                    if (centerButton != null) {
                        centerButton.activate();
                    }
                } else if (menuIndex == 1) {
                    this.loginItem.activate();
                } else if (menuIndex == 2) {
                    this.exitButton.activate();
                } else if (menuIndex == 3) {
                    this.serverItem.activate();
                }
                GPoint.clearOkKey();
                GPoint.tickIdle();
            }
        }
        // The parent handles its own keys after this screen's handling.
        super.handleInput();
    }

    public final void updateButtons() {
        // Only buttons visible in the current state take pointer clicks. This matches what draw()
        // paints.
        if (this.screenState == 0) {
            this.loginItem.handleClick();
            this.exitButton.handleClick();
        } else if (this.screenState == 1) {
            this.nameField.updateButtons();
            this.passwordField.updateButtons();
            if (GPoint.compactLayout) {
                this.confirmButton.handleClick();
                this.backButton.handleClick();
            }
        } else if (this.screenState == 2) {
            for (int i = 0; i < this.serverItems.size(); ++i) {
                MenuItem menuItem = (MenuItem)this.serverItems.get(i);
                menuItem.handleClick();
            }
        }
        super.updateButtons();
    }

    public final void onKey(int keyCode) {
        // Typed keys go to whichever field has focus; the name field wins if both report focus.
        // The parent still sees every key.
        if (this.nameField.isFocused()) {
            this.nameField.onKey(keyCode);
        } else if (this.passwordField.isFocused()) {
            this.passwordField.onKey(keyCode);
        }
        super.onKey(keyCode);
    }

    private void refreshMenu() {
        switch (this.screenState) {
            case 0: {
                this.nameField.setFocused(false);
                this.passwordField.setFocused(false);
                // Text typed in the name field forces loginMode to 1 and shows the name button.
                // With no typed text and no saved user the quick button is shown; otherwise the
                // name button.
                if (!this.nameField.getText().equals("")) {
                    loginMode = 1;
                    centerButton = this.nameItem;
                } else if (savedUser.equals("")) {
                    centerButton = this.guestItem;
                } else {
                    centerButton = this.nameItem;
                }
                leftButton = null;
                rightButton = null;
                LoginScreen loginScreen = this;
                if (loginScreen.nameField.getText().length() > 0) {
                    if (loginScreen.loginItem.text != Strings.altLabel) {
                        loginScreen.loginItem.text = Strings.altLabel;
                    }
                    String displayText = loginScreen.nameField.getText();
                    // Long names are cut to 9 characters plus "...". For example, "abcdefghijkl"
                    // shows as "abcdefghi...".
                    if (loginScreen.nameField.getText().length() > 9) {
                        displayText = String.valueOf(loginScreen.nameField.getText().substring(0, 9)) + "...";
                    }
                    loginScreen.nameItem.text = displayText;
                } else if (savedUser.length() > 0) {
                    if (loginScreen.loginItem.text != Strings.altLabel) {
                        loginScreen.loginItem.text = Strings.altLabel;
                    }
                    // With a saved user but loginMode 0, the name button keeps its default label;
                    // with loginMode 1 it shows the saved name, shortened the same way.
                    if (loginMode == 0) {
                        if (loginScreen.nameItem.text != Strings.nameDefault) {
                            loginScreen.nameItem.text = Strings.nameDefault;
                        }
                    } else {
                        if (loginScreen.loginItem.text != Strings.altLabel) {
                            loginScreen.loginItem.text = Strings.altLabel;
                        }
                        String userText = savedUser;
                        if (savedUser.length() > 9) {
                            userText = String.valueOf(savedUser.substring(0, 9)) + "...";
                        }
                        if (loginScreen.nameItem.text != userText) {
                            loginScreen.nameItem.text = userText;
                        }
                    }
                } else if (loginScreen.loginItem.text != Strings.loginLabel) {
                    loginScreen.loginItem.text = Strings.loginLabel;
                }
                // Labels change above, and layoutButtons sizes buttons from the nameItem and
                // serverItem text, so it must run after them.
                this.serverItem.text = String.valueOf(Strings.serverPrefix) + ": " + GPoint.serverList[GPoint.selectedServer][0];
                this.layoutButtons();
                return;
            }
            case 1: {
                // Opening the form focuses the name field. Outside compact layout, back and
                // confirm become the soft keys.
                this.nameField.focus();
                this.passwordField.setFocused(false);
                if (!GPoint.compactLayout) {
                    leftButton = this.backButton;
                    centerButton = this.confirmButton;
                } else {
                    leftButton = null;
                    centerButton = null;
                    this.layoutButtons();
                }
                rightButton = this.helpButton2;
                LoginScreen loginScreen = this;
                this.layoutButtons();
                // Resetting fadeTimer makes update() run its climb from 0 again for the form.
                fadeTimer = 0;
                return;
            }
            case 2: {
                // In the server grid, the only soft key is confirm, whose action 2 returns to the
                // main menu.
                leftButton = null;
                centerButton = this.confirmButton;
                rightButton = null;
            }
        }
    }

    public final void onPress(int actionId, int param) {
        switch (actionId) {
            case 0: {
                // With no saved or typed name, or when loginMode is not 0, this logs in at once
                // with an empty name, which makes doLogin clear the stored credentials. Otherwise
                // a confirmation dialog offers submitButton, whose action 5 does the same login.
                if (savedUser.trim().length() <= 0 && this.nameField.getText().trim().length() <= 0 || loginMode != 0) {
                    this.doLogin(true, "", "");
                    break;
                }
                ObjectList buttons = new ObjectList("login check");
                buttons.add(this.submitButton);
                GPoint.openListDialog(Strings.confirmTitle, buttons, true, false);
                break;
            }
            case 1: {
                // Typed text in either field takes priority. Otherwise the saved credentials are
                // sent.
                if (this.nameField.getText().trim().length() > 0 || this.passwordField.getText().trim().length() > 0) {
                    this.doLogin(true, this.nameField.getText(), this.passwordField.getText());
                    break;
                }
                this.doLogin(true, savedUser, savedPassword);
                break;
            }
            case 2: {
                // Leaving the server grid while connected drops the connection, so a later login
                // reconnects to the newly picked server.
                if (this.screenState == 2 && Connection2.getInstance().isConnected()) {
                    Connection2.getInstance().disconnect();
                }
                GPoint.resetInput();
                this.screenState = 0;
                this.refreshMenu();
                break;
            }
            case 3: {
                GPoint.resetInput();
                this.screenState = 1;
                this.refreshMenu();
                break;
            }
            case 4: {
                GPoint.resetInput();
                // The grid opens only when there is more than one server to choose from.
                if (this.serverItems.size() <= 1) break;
                this.screenState = 2;
                this.refreshMenu();
                break;
            }
            case 5: {
                this.doLogin(true, "", "");
                break;
            }
            case 6: {
                // param is the index given to the item in resetTimer. It is stored as a byte.
                GPoint.selectedServer = (byte)param;
                break;
            }
            case 7: {
                GameMidlet.openUrl("http://game.example/matkhau");
                break;
            }
            case 8: {
                SettingsScreen settingsScreen = new SettingsScreen();
                // The settings screen is initialised before it becomes the active panel.
                settingsScreen.initScreen();
                GPoint.setPanel(settingsScreen);
                break;
            }
            case 10: {
                GameMidlet.exitApp();
                break;
            }
        }
        // The parent receives every action id, including ones handled above.
        super.onPress(actionId, param);
    }

    public static void buildKeypad() {
        // Does nothing unless showOverlay is set. Seven option fields go into one multi-input
        // dialog held in dialogB, and dialogA is cleared first.
        if (showOverlay) {
            TextField[] fields;
            (fields = new TextField[7])[0] = new TextField(Strings.optionOne, 0);
            fields[1] = new TextField(Strings.optionTwo, 0);
            fields[2] = new TextField(Strings.optionThree, 0);
            fields[3] = new TextField(Strings.optionFour, 0);
            fields[4] = new TextField(Strings.optionFive, 0);
            fields[5] = new TextField(Strings.optionSix, 0);
            fields[6] = new TextField(Strings.optionSeven, 0);
            GPoint.dialogA = null;
            GPoint.dialogB = GPoint.openMultiDialog(fields, Strings.dialogTitle, InputDialog.iconB, Strings.cancelLabel);
        }
    }

    /**
     * Nulls the scene objects, images and sentinel effect, and unlike cinitclone also nulls both
     * credential strings and sets menuCount to 0. cinitclone must run again before show() or
     * draw() use this class.
     */
    public static void clears() {
        autoLogin = false;
        savedUser = null;
        savedPassword = null;
        fadeTimer = 0;
        menuIndex = 0;
        loginMode = 0;
        menuCount = 0;
        logoImage = null;
        overlayImage = null;
        seatOne = null;
        seatTwo = null;
        seatThree = null;
        seatFour = null;
        tileButtons = null;
        seed = 0;
        sessionActive = false;
        currentEffect = null;
        defaultEffect = null;
        showOverlay = false;
    }

    static {
        Static.regClass(40);
        // Puts every static into its start state when the class loads.
        LoginScreen.cinitclone();
    }

    /**
     * Restores the start values. It draws a new stage seed and creates the defaultEffect sentinel
     * that draw() needs.
     */
    public static void cinitclone() {
        autoLogin = false;
        savedUser = "";
        savedPassword = "";
        fadeTimer = 0;
        menuIndex = 0;
        loginMode = 0;
        menuCount = 2;
        seed = MathUtil.randomInt(15);
        sessionActive = false;
        defaultEffect = new MapSprite();
        showOverlay = false;
    }
}

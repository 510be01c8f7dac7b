/*
 * Shows the login scene: a map with scripted characters behind a menu with three states (main
 * menu, name and password form, grid of server entries). show() clears the shared creature list,
 * loads saved data, adds eight fixed characters to ActionQueue.creatures and then calls the base
 * class. Each frame, tick() moves the camera, ages out stunned creatures, sorts the list, makes
 * two characters trade attacks and schedules chat lines. renderHud() paints the map layers and
 * draws creatures merged with layer-3 sprites by Y. Menu items call back into onPointerDown with
 * an action code, which changes menuState and calls refreshMenuState to relabel and re-lay the
 * buttons, or starts a connection or login through attemptLogin.
 */
package game11;

import com.team.sttt4.GameCanvas;
import com.team.sttt4.GameMidlet;

// Login screen.
public final class LoginScreen extends GameScreen3 {

    public static boolean loginPending;
    /**
     * tick() raises this by 4 per tick until it reaches 20, and it goes back to 0 each time the
     * form state (1) is entered.
     */
    private static int animOffset;
    /**
     * Keyboard cursor in the main menu: 0 is the current focus button, 1 optionButton, 2
     * exitButton, 3 infoButton. handleActions clamps it to the range 0 to menuCount.
     */
    private static byte menuIndex;
    /**
     * Passed to Network.login. refreshMenuState sets it to 1 whenever the name field holds text,
     * and attemptLogin resets it to 0 when called with an empty name. Action 0 skips its
     * confirmation dialog while it is non-zero.
     */
    public static byte loginMode;
    /**
     * Upper bound for menuIndex: 2 after cinitclone, 0 after clears.
     */
    private static byte menuCount;

    public static GameImage bannerImage;
    public static GameImage overlayImage;

    /**
     * Stored credentials that action 1 uses when both text fields are blank. attemptLogin empties
     * them on an empty-name login, and clears() sets them to null.
     */
    public static String lastUserName;
    public static String lastPassword;

    public TextField nameField;
    public TextField passwordField;

    private MenuItem namedButton;
    public MenuItem nameButton;
    private MenuItem optionButton;
    private MenuItem infoButton;
    private MenuItem prevButton;
    private MenuItem registerButton;
    private MenuItem backButton;
    private MenuItem cancelButton;
    private MenuItem exitButton;
    /**
     * Buttons of the server grid, one per GameScreen2.menuEntries row, rebuilt by resetTimer.
     */
    private ObjectList pageList = new ObjectList();
    /**
     * Column count of the server grid, used by handleActions for navigation. resetTimer lays
     * buttons out with idx % 2, so this must stay 2 for navigation to match the drawn grid.
     */
    private int pageSize = 2;
    /**
     * Set only by show() and onPointerDown, and each change is followed by refreshMenuState so
     * that focus and labels match the state.
     */
    private int menuState = 0;
    private int panelX6;
    private int panelY6;
    private int panelWidth;
    /**
     * Both the height of the form frame and the vertical offset of the OK/back row below the main
     * buttons: 15 plus two text line heights.
     */
    private int buttonSpacing;
    /**
     * Vertical step between stacked main-menu buttons and between the two text fields.
     */
    private int rowHeight;
    // Random part ids for the four side characters.
    private short[] iconIndexes;
    private boolean dirty = false;
    /**
     * When non-null, tick() counts index 2 of each row upward and wraps it to 0 once it passes
     * 1000.
     */
    private int[][] counters;
    private int centerX = 0;                 // screen-center X for centered UI
    private long nextEventTime = 0L;                 // time when the current chat line expires
    /**
     * Decides the path in attemptLogin: false only opens a connection, true sends the login
     * itself.
     */
    public static boolean isLogged;
    /**
     * Cursors into ActionQueue.creatures (A) and TileMap.layers[3] (B) during the Y-merge in
     * renderHud.
     */
    private int loopIndexA;
    private int loopIndexB;
    // Current sprite being rendered in the overlay loop; updated every iteration.
    private Creature currentSprite;
    private boolean drawBanner = true;
    public static boolean showOverlay;
    /**
     * Random map key chosen once in cinitclone with MathUtil.random(15). show() uses it for the
     * map lookup and the backdrop level.
     */
    private static int configKey;

    // Background animation sprites created at login time.
    private static MonsterNpc firstItem;
    private static MonsterNpc secondItem;
    private static MonsterNpc thirdItem;
    private static MonsterNpc fourthItem;

    /**
     * Scratch reference shared by paintMenuLayer and the merge loop in renderHud, so each call
     * overwrites the other's value.
     */
    private static ClickableSprite currentEffect;

    private static ListScreen[] sideButtons;
    // Fallback placeholder Creature used once the sprite list is exhausted.
    private Creature placeholderSprite = new Creature();
    // Fallback placeholder effect used once the effect list is exhausted.
    private static ClickableSprite placeholderEffect;

    static {
        Static.regClass(40);
        // clears() nulls and zeroes these statics, and cinitclone restores the start values, so
        // the two form a pair.
        cinitclone();
    }

    /**
     * Resets every static to its start value. It runs from the static initializer and can run
     * again after clears().
     */
    public static void cinitclone() {
        loginPending = false;
        lastUserName = "";
        lastPassword = "";
        animOffset = 0;
        menuIndex = 0;
        loginMode = 0;
        menuCount = 2;
        configKey = MathUtil.random(15);
        isLogged = false;
        // Created again here because clears() nulls it, while renderHud writes posY on it before
        // every merge.
        placeholderEffect = new ClickableSprite();
        showOverlay = false;
    }

    /**
     * Builds the panel geometry from the canvas center: a panel 100 wide centered on centerX, with
     * its top at centerY. For example, centerX 120 gives panelX6 70, and the name field sits at x
     * 75 with width 90. Each MenuItem's second argument is the action code that onPointerDown
     * switches on.
     */
    public LoginScreen() {
        centerX = GameCanvas.screenCenterX;
        rowHeight = 24;
        panelWidth = 100;
        buttonSpacing = 15 + 2 * TextField.lineHeight();
        panelX6 = centerX - panelWidth / 2;
        panelY6 = GameCanvas.centerY;
        nameField = new TextField(Strings.userNameLabel, panelX6 + 5, panelY6 + 7, panelWidth - 10);
        passwordField = new TextField(Strings.passwordLabel, panelX6 + 5, panelY6 + rowHeight + 7, panelWidth - 10, 20);
        nameField.setHint(Strings.userNameLabel);
        passwordField.setHint(Strings.passwordLabel);
        passwordField.setInputMode(2);
        new MenuItem(Strings.titlePrefix + " " + Strings.titleSuffix, -1, this);
        namedButton = new MenuItem(Strings.playLabel, 0, this);
        // backButton shares action code 0 and the play label with namedButton, so pressing it
        // takes the same path as Play.
        backButton = new MenuItem(Strings.playLabel, 0, this);
        nameButton = new MenuItem(Strings.loginLabel, 1, this);
        prevButton = new MenuItem(Strings.okLabel, 2, this);
        optionButton = new MenuItem(Strings.accountLabel, 3, this);
        exitButton = new MenuItem(Strings.optionsLabel, 8, this);
        infoButton = new MenuItem(Strings.serverLabel + ": " + GameScreen2.menuEntries[GameScreen2.selectedIndex][0], 4, this);
        registerButton = new MenuItem(Strings.okLabel, 5, this);
        cancelButton = new MenuItem(Strings.forgotPasswordLabel, 7, this);
        // Only on pointer devices is the forgot-password item shaped as a 20x20 icon at the right
        // end of the password field, one field-height in from its right edge.
        if (GameScreen2.hasPointerEvents) {
            cancelButton.initTextButton(passwordField.x + passwordField.width - passwordField.height, passwordField.y + 4, 20, 20, Strings.forgotPasswordLabel);
            cancelButton.setIcon(HudPanels.coinSprite, 2, 0, 0, 0, 1, false);
            cancelButton.setEnabled(false);
        }
        // Must come after nameButton and infoButton are built, because layoutButtons measures
        // their labels to size every main button.
        layoutButtons();
        // Builds the server grid, which depends on the centerX and panelY6 values set above.
        resetTimer();
    }

    /**
     * Order matters: ActionQueue.reset clears the shared list before the login characters are
     * added, and refreshMenuState in state 0 picks the focus button and labels from the loaded
     * data. The inner try swallows spawn errors so that super.show() still runs.
     */
    public final void show() {
        try {
            ActionQueue.reset();
            menuState = 0;
            Persistence.load();
            refreshMenuState();
            int mapId = TileMap.lookupMap(configKey);
            GameScreen2.hud.setMap(29, mapId, (byte) 0);
            GameScreen3.camera.setLimits(860, 120);
            Backdrop.loadLevel(configKey, 80);
            // Spawn the background characters
            try {
                // Horizontal centers of tile columns 63 and 65. The first and third characters
                // share one column, the second and fourth the other, on tile rows 13 and 16. For
                // example, a tileSize of 24 gives 63*24+12 = 1524.
                int firstX = 63 * TileMap.tileSize + TileMap.tileSize / 2;
                int secondX = 65 * TileMap.tileSize + TileMap.tileSize / 2;
                int thirdX = 63 * TileMap.tileSize + TileMap.tileSize / 2;
                int fourthX = 65 * TileMap.tileSize + TileMap.tileSize / 2;
                firstItem = new MonsterNpc(0, -10002, (byte) 1, (byte) 0, (short) 0, "", (byte) -1, "", null, "", null, firstX, (13) * TileMap.tileSize, false);
                firstItem.setDirection(0);
                firstItem.setParts((short) 0, (short) 20, (short) 33, (short) 21, (short) 19, (short) 131);
                firstItem.showWeapon = false;
                firstItem.battleMap = new SkillInfo((short) 0, 20);
                ActionQueue.creatures.add(firstItem);
                secondItem = new MonsterNpc(12, -10001, (byte) 2, (byte) 0, (short) 0, "", (byte) -1, "12,3", null, "", null, secondX, (13) * TileMap.tileSize, false);
                secondItem.subtitle = "";
                secondItem.setDirection(2);
                ActionQueue.creatures.add(secondItem);
                thirdItem = new MonsterNpc(2, -10004, (byte) 1, (byte) 0, (short) 0, "", (byte) -1, "", null, "", null, thirdX, (16) * TileMap.tileSize, false);
                thirdItem.setDirection(0);
                thirdItem.setParts((short) 322, (short) 32, (short) 33, (short) 35, (short) 31, (short) 30);
                thirdItem.battleMap = new SkillInfo((short) 0, 50);
                ActionQueue.creatures.add(thirdItem);
                fourthItem = new MonsterNpc(3, -10005, (byte) 1, (byte) 0, (short) 0, "", (byte) -1, "", null, "", null, fourthX, (16) * TileMap.tileSize, false);
                fourthItem.setDirection(2);
                fourthItem.setParts((short) 323, (short) 38, (short) 39, (short) 41, (short) 37, (short) 36);
                fourthItem.battleMap = new SkillInfo((short) 2, 50);
                ActionQueue.creatures.add(fourthItem);
                // Four more background characters with random parts
                sideButtons = new ListScreen[4];
                iconIndexes = Appearance.randomParts();
                sideButtons[0] = new ListScreen(-10007, "", (byte) 2, (byte) 0, thirdX - 48, (16) * TileMap.tileSize);
                sideButtons[0].setParts((short) 0, (short) 57, (short) -1, (short) 52, (short) -1, iconIndexes[0]);
                sideButtons[0].setDirection(0);
                sideButtons[0].battleMap = new SkillInfo((short) 1, 100);
                ActionQueue.creatures.add(sideButtons[0]);
                sideButtons[1] = new ListScreen(-10006, "", (byte) 1, (byte) 0, thirdX - 78, (16) * TileMap.tileSize);
                sideButtons[1].setParts((short) 0, (short) 57, (short) -1, (short) 50, (short) -1, iconIndexes[1]);
                sideButtons[1].setDirection(0);
                sideButtons[1].battleMap = new SkillInfo((short) 0, 20);
                ActionQueue.creatures.add(sideButtons[1]);
                sideButtons[2] = new ListScreen(-10008, "", (byte) 3, (byte) 0, fourthX + 78, (16) * TileMap.tileSize);
                sideButtons[2].setParts((short) 0, (short) 183, (short) -1, (short) 59, (short) -1, iconIndexes[2]);
                sideButtons[2].setDirection(2);
                sideButtons[2].battleMap = new SkillInfo((short) 2, 20);
                ActionQueue.creatures.add(sideButtons[2]);
                sideButtons[3] = new ListScreen(-10009, "", (byte) 4, (byte) 0, fourthX + 48, (16) * TileMap.tileSize);
                sideButtons[3].setParts((short) 0, (short) 183, (short) -1, (short) 61, (short) -1, iconIndexes[3]);
                sideButtons[3].setDirection(2);
                sideButtons[3].battleMap = new SkillInfo((short) 3, 100);
                ActionQueue.creatures.add(sideButtons[3]);
            } catch (Exception ignored) {
            }
            super.show();
        } catch (Exception e1) {
            new StringBuffer("---err login show:").append(e1.toString()).toString();
        }
    }

    /**
     * Closes any dialog and resets the network first. An empty userName wipes both stored and
     * typed credentials and returns loginMode to 0. When not yet connected, only connect() is
     * called and userName and password are not sent; the login request goes out only once isLogged
     * is true.
     */
    public final void attemptLogin(boolean forceReconnect, String userName, String password) {
        GameScreen2.closeDialog();
        new StringBuffer(">>>Login name:").append(userName).append(":").append(password).toString();
        Network.getInstance().reset();
        if (userName.equals("")) {
            lastUserName = "";
            lastPassword = "";
            nameField.setText("");
            passwordField.setText("");
            loginMode = 0;
        }
        // Command 21 is sent only for a forced attempt while GameScreen2.loginTime is still 0.
        if (forceReconnect && GameScreen2.loginTime == 0L) {
            Network.getInstance().sendCommand((byte) 21);
        }
        if (!isLogged) {
            Network.getInstance().connect();
            GameScreen2.openScreen(Strings.connectingText, false);
        } else {
            Network.getInstance().login(loginMode, userName, password);
            GameScreen2.openScreen(Strings.loggingInText, false);
        }
    }

    /**
     * Despite its name, this rebuilds the server grid. Even indexes go in the left column at
     * centerX - width - 5, odd ones in the right at centerX + 5, and each pair shares a row
     * (defaultHeight + 5 apart). For example, idx 2 lands left on row 1 at panelY6 + defaultHeight
     * + 5. Each button carries action 6 and its index as the parameter.
     */
    public final void resetTimer() {
        pageSize = 2;
        pageList = new ObjectList();
        for (int idx = 0; idx < GameScreen2.menuEntries.length; idx++) {
            MenuItem newBtn = new MenuItem(new StringBuffer().append(GameScreen2.menuEntries[idx][0]).toString(), 6, idx, this);
            int itemW = MenuItem.defaultWidth;
            int itemH = MenuItem.defaultHeight;
            int btnX = centerX + 5;
            int btnY = panelY6 + idx / 2 * (MenuItem.defaultHeight + 5);
            if (idx % 2 == 0) {
                btnX = centerX - itemW - 5;
            }
            newBtn.initTextButton(btnX, btnY, itemW, itemH, newBtn.label);
            pageList.add(newBtn);
        }
    }

    /**
     * Width is the largest of 80, nameButton's label width + 15 and infoButton's label width + 15.
     * For example, label widths 60 and 90 give 105, and the column starts at centerX - 52.
     * nameButton and namedButton share the first slot because only one of them is the focus button
     * at a time.
     */
    private void layoutButtons() {
        int btnW = 80;
        int nameBtnW = TextRenderer.menuFont.getWidth(nameButton.label) + 15;
        int infoBtnW = TextRenderer.menuFont.getWidth(infoButton.label) + 15;
        if (nameBtnW > 80) {
            btnW = nameBtnW;
        }
        if (infoBtnW > btnW) {
            btnW = infoBtnW;
        }
        int leftColX = centerX - btnW / 2;
        int topY = panelY6 + 6;
        nameButton.initTextButton(leftColX, topY, btnW, MenuItem.defaultHeight, nameButton.label);
        namedButton.initTextButton(leftColX, topY, btnW, MenuItem.defaultHeight, namedButton.label);
        optionButton.initTextButton(leftColX, topY + rowHeight, btnW, MenuItem.defaultHeight, optionButton.label);
        exitButton.initTextButton(leftColX, topY + 2 * rowHeight, btnW, MenuItem.defaultHeight, exitButton.label);
        infoButton.initTextButton(leftColX, topY + 3 * rowHeight, btnW, MenuItem.defaultHeight, infoButton.label);
        // The OK/back pair sits just below the form frame, one default width to each side of the
        // panel center with a 1-pixel gap.
        int controlY = topY + buttonSpacing;
        int controlX = panelX6 + panelWidth / 2;
        prevButton.initTextButton(controlX + 1, controlY, MenuItem.defaultWidth, MenuItem.defaultHeight, prevButton.label);
        backButton.initTextButton(controlX - MenuItem.defaultWidth - 1, controlY, MenuItem.defaultWidth, MenuItem.defaultHeight, namedButton.label);
    }

    /**
     * Paints in back-to-front order: fill, camera translation, backdrop, map layers 0 to 2, hud,
     * back layer, the Y-merged sprites, front layer, and then the screen-space menu, version text
     * and overlay. super.renderHud runs last so its output lands on top.
     */
    public final void renderHud(ScaledGraphics g) {
        g.setColor(-15463396);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.translate(-GameScreen3.camera.x, -GameScreen3.camera.y);
        Backdrop.paintBack(g);
        paintMenuLayer(g, 0);
        paintMenuLayer(g, 1);
        paintMenuLayer(g, 2);
        GameScreen2.hud.paint(g, false);

        Hud2Placeholder.backLayer.paint(g);

        // Ve tat ca sprite theo y
        try {

            loopIndexA = 0;
            loopIndexB = 0;
            // posY 10000 on both fallbacks makes a drained list lose every comparison. With no
            // creatures left, 10000 >= effect.posY + tileSize drains the remaining effects, and
            // with no effects left the creature branch wins unless a creature sits at Y 10000 +
            // tileSize or lower.
            placeholderSprite.posY = 10000;
            placeholderEffect.posY = 10000;
            // Merges the creature list and layer 3 by Y: an effect is drawn first only when the
            // creature is at least one tile lower. For example, creature posY 400, effect posY 370
            // and tileSize 24 gives 400 >= 394, so the effect is drawn first.
            while (loopIndexA < ActionQueue.creatures.size()
                    || loopIndexB < TileMap.layers[3].size()) {
                currentSprite = placeholderSprite;
                currentEffect = placeholderEffect;
                if (loopIndexA < ActionQueue.creatures.size()) {
                    currentSprite = (Creature) ActionQueue.creatures.get(loopIndexA);
                }
                if (loopIndexB < TileMap.layers[3].size()) {
                    currentEffect = (ClickableSprite) TileMap.layers[3].get(loopIndexB);
                }
                if (currentEffect != null
                        && currentSprite.posY >= currentEffect.posY
                        + TileMap.tileSize) {
                    // Effects whose barHeight() is false are not drawn, but the cursor still
                    // advances past them.
                    if (currentEffect.barHeight()) {
                    currentEffect.renderHud(g);
                    }
                    loopIndexB++;
                } else {
                    // Only the eight login characters are painted. Any other creature in the
                    // shared list is skipped, but still advances cursor A.
                    boolean isLoginSprite = false;
                    if (currentSprite == firstItem
                            || currentSprite == secondItem
                            || currentSprite == thirdItem
                            || currentSprite == fourthItem) {
                        isLoginSprite = true;
                    } else {
                        for (int i = 0; i < sideButtons.length; i++) {
                            if (currentSprite == sideButtons[i]) {
                                isLoginSprite = true;
                                break;
                            }
                        }
                    }
                    if (isLoginSprite && currentSprite.visible) {
                        currentSprite.paintFront(g);
                        currentSprite.renderHud(g);
                        // justHit is cleared after each paint, so a hit shows for a single frame.
                        currentSprite.justHit = false;
                        if (currentSprite.speechBubble != null
                                && currentSprite.speechBubble.text != null) {
                            currentSprite.speechBubble.renderHud(g);
                        }
                        currentSprite.paintBack(g);
                    }
                    loopIndexA++;
                    // A null entry in layer 3 sends control here, so cursor B is moved past it as
                    // well.
                    if (currentEffect == null) {
                        loopIndexB++;
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        Hud2Placeholder.frontLayer.paint(g);
        GameScreen2.clipScreen(g);
        // The banner sits at centerY/2 on pointer devices and at centerY - 60 - centerY/8
        // otherwise. For example, centerY 200 gives 100 and 115.
        if (drawBanner && bannerImage != null) {
            if (GameScreen2.hasPointerEvents) {
                g.drawImage(bannerImage, centerX, GameCanvas.centerY - GameCanvas.centerY / 2, 0x3);
            } else {
                g.drawImage(bannerImage, centerX, GameCanvas.centerY - 60 - GameCanvas.centerY / 8, 0x3);
            }
        }

        switch (menuState) {
            case 0:
                optionButton.render(g, optionButton.posX, optionButton.posY);
                exitButton.render(g, exitButton.posX, exitButton.posY);
                break;
            case 1:
                // The frame's height is buttonSpacing, which covers both text fields.
                HudPanels.drawDecoratedFrame(g, panelX6, panelY6, panelWidth, buttonSpacing, true);
                nameField.paint(g);
                passwordField.paint(g);
                if (GameScreen2.hasPointerEvents) {
                    prevButton.render(g, prevButton.posX, prevButton.posY);
                    backButton.render(g, backButton.posX, backButton.posY);
                }
                break;
            case 2:
                for (int i = 0; i < pageList.size(); i++) {
                    MenuItem mtItem = (MenuItem) pageList.get(i);
                    mtItem.render(g, mtItem.posX, mtItem.posY);
                }
                break;
        }
        GameScreen2.clipScreen(g);
        // Version text is drawn at the top-right corner, inset by 2 pixels plus
        // GameScreen2.getZero() on both axes.
        TextRenderer.versionFont.drawText(g, GameMidlet.versionLabel + "" + GameMidlet.versionCode,
                GameCanvas.screenWidth - 2 - GameScreen2.getZero(), 2 + GameScreen2.getZero(), 1);
        if (showOverlay && overlayImage != null) {
            g.drawImage(overlayImage, 0, 0, 0);
        }
        // When the name field holds this exact literal, a panel listing six GameScreen2 values is
        // drawn over the menu.
        if (nameField.getText().equals("sttt")) {
            g.setColor(-15463396);
            g.fillRect(GameCanvas.centerX - 100, GameCanvas.centerY - 60, 200, 150);
            TextRenderer.infoFont.drawText(g, "1: " + GameScreen2.hintText, GameCanvas.centerX, GameCanvas.centerY - 50, 2);
            TextRenderer.infoFont.drawText(g, "2: " + GameScreen2.statB, GameCanvas.centerX, GameCanvas.centerY - 30, 2);
            TextRenderer.infoFont.drawText(g, "3: " + GameScreen2.statC, GameCanvas.centerX, GameCanvas.centerY - 10, 2);
            TextRenderer.infoFont.drawText(g, "4: " + GameScreen2.statD, GameCanvas.centerX, GameCanvas.centerY + 10, 2);
            TextRenderer.infoFont.drawText(g, "5: " + GameScreen2.statE, GameCanvas.centerX, GameCanvas.centerY + 30, 2);
            TextRenderer.infoFont.drawText(g, "6: " + GameScreen2.statF, GameCanvas.centerX, GameCanvas.centerY + 50, 2);
        }
        super.renderHud(g);
    }

    /**
     * Paints the sprites of one TileMap layer in list order, skipping those whose barHeight() is
     * false. It reuses the static currentEffect.
     */
    private static void paintMenuLayer(ScaledGraphics g, int layer) {
        for (int i = 0; i < TileMap.layers[layer].size(); ++i) {
            currentEffect = (ClickableSprite) TileMap.layers[layer].get(i);
            if (currentEffect.barHeight()) {
            currentEffect.renderHud(g);
            }
        }
    }

    /**
     * Per-frame update. The camera follows a fixed X (tile column 60 minus centerX) and
     * firstItem's Y. If firstItem is null the exception skips the rest of the middle block,
     * including removal, sorting and chat.
     */
    public final void tick() {
        // The clamp covers an overshoot. With a step of 4 from 0, the value reaches 20 after
        // exactly five ticks.
        if (animOffset < 20 && (animOffset += 4) > 20) {
            animOffset = 20;
        }
        if (menuState == 1) {
            nameField.tick();
            passwordField.tick();
        } else if (menuState == 2 && GameScreen2.selectedIndex < pageList.size() && GameScreen2.selectedIndex >= 0) {
            MenuItem item = (MenuItem) pageList.get(GameScreen2.selectedIndex);
            item.selected = true;
        }
        try {
            GameScreen3.camera.follow((60) * TileMap.tileSize - GameCanvas.centerX, firstItem.posY - GameCanvas.centerY);
            GameScreen3.camera.update();
            int pass = 0;
            while (pass < ActionQueue.creatures.size()) {
                Creature creature = (Creature) ActionQueue.creatures.get(pass);

                // A stunned creature counts maxMp up once per tick. At 5 it is marked silenced,
                // and the next tick removes it. pass-- balances the pass++ below, so the element
                // that shifts into the freed index is not skipped.
                if (creature.isStunned && !creature.isSilenced) {
                    creature.maxMp++;
                    if (creature.maxMp >= 5) {
                        creature.isSilenced = true;
                    }
                } else if (creature == null || creature.isSilenced) {
                    ActionQueue.creatures.removeAt(pass);
                    pass--;
                } else {
                    creature.tick();
                }
                pass++;
            }
            // Sorting follows removal, so renderHud walks the remaining creatures in the order
            // MathUtil.sort gives.
            MathUtil.sort(ActionQueue.creatures);
            Hud2Placeholder.update();
            // The two lower characters attack each other every tick, which keeps the scene
            // animated.
            thirdItem.attackTarget(fourthItem, 0, 15, false);
            fourthItem.attackTarget(thirdItem, 15, 15, false);
            // When no line is pending, this sets a deadline randomBetween(2, 5) seconds ahead,
            // picks a row and column of loginChatLines, and gives the line to the character that
            // matches the row. Any other row value leaves the speaker as a fresh Creature outside
            // the scene, so that line is never shown.
            if (nextEventTime == 0L) {
                nextEventTime = GameScreen2.lastFrameTime + MathUtil.randomBetween(2, 5) * 1000;
                int fieldA = MathUtil.random(4);
                int fieldB = MathUtil.random(3);
                Creature speaker = new Creature();
                String msgText = Strings.loginChatLines[fieldA][fieldB];
                if (fieldA == 0) {
                    speaker = firstItem;
                } else if (fieldA == 1) {
                    speaker = secondItem;
                } else if (fieldA == 2) {
                    speaker = thirdItem;
                } else if (fieldA == 3) {
                    speaker = fourthItem;
                }
                speaker.pendingChat = msgText;
            }
            // Once the deadline passes, it goes back to 0 so that the next tick schedules a new
            // line. For example, lastFrameTime 10000 and a random 3 give a deadline of 13000, and
            // the reset happens at 13001.
            if (GameScreen2.lastFrameTime - nextEventTime > 0L) {
                nextEventTime = 0L;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Without pointer input, the item under menuIndex blinks because frameCounter / 10 % 2
        // flips every ten frames (frames 0 to 9 even, 10 to 19 odd). The other main items are
        // cleared. Index 0 blinks the focus button only while no dialog is open.
        if (!GameScreen2.hasPointerEvents) {
            if (menuIndex == 0) {
                if (focusButton != null && GameScreen2.activeDialog == null) {
                    if (GameScreen2.frameCounter / 10 % 2 == 0) {
                        focusButton.selected = true;
                    } else {
                        focusButton.selected = false;
                    }
                }
                optionButton.selected = false;
                exitButton.selected = false;
                infoButton.selected = false;
            } else if (menuIndex == 1) {
                if (focusButton != null && GameScreen2.activeDialog == null) {
                    focusButton.selected = false;
                }
                if (GameScreen2.frameCounter / 10 % 2 == 0) {
                    optionButton.selected = false;
                } else {
                    optionButton.selected = true;
                }
                exitButton.selected = false;
                infoButton.selected = false;
            } else if (menuIndex == 2) {
                if (focusButton != null && GameScreen2.activeDialog == null) {
                    focusButton.selected = false;
                }
                optionButton.selected = false;
                if (GameScreen2.frameCounter / 10 % 2 == 0) {
                    exitButton.selected = false;
                } else {
                    exitButton.selected = true;
                }
                infoButton.selected = false;
            } else if (menuIndex == 3) {
                if (focusButton != null && GameScreen2.activeDialog == null) {
                    focusButton.selected = false;
                }
                optionButton.selected = false;
                exitButton.selected = false;
                if (GameScreen2.frameCounter / 10 % 2 == 0) {
                    infoButton.selected = false;
                } else {
                    infoButton.selected = true;
                }
            }
        }
        try {
            // Any exception here is caught and printed.
            if (counters != null) {
                for (int idx = 0; idx < counters.length; idx++) {
                    counters[idx][2]++;
                    if (counters[idx][2] > 1000) {
                        counters[idx][2] = 0;
                    }
                }
            }
        } catch (Exception exception2) {
            exception2.printStackTrace();
        }
    }

    /**
     * State 1 moves focus between the two fields on held keys 2 and 8, releasing each key so that
     * focus does not bounce. State 2 treats selectedIndex as column % pageSize and row / pageSize.
     * For example, with pageSize 2, index 3 is column 1, row 1; left gives 2, up gives 1. State 0
     * moves menuIndex and activates the matching button.
     */
    public final void handleActions() {
        if (menuState == 1) {
            if (GameScreen2.keyHeld[2]) {
                if (!nameField.isFocused()) {
                    nameField.requestFocus();
                    passwordField.setFocused(false);
                }
                GameScreen2.releaseButton(2);
            } else if (GameScreen2.keyHeld[8]) {
                if (!passwordField.isFocused()) {
                    nameField.setFocused(false);
                    passwordField.requestFocus();
                }
                GameScreen2.releaseButton(8);
            }
        } else if (menuState == 2) {
            int xPos = GameScreen2.selectedIndex % pageSize;
            int yPos = GameScreen2.selectedIndex / pageSize;
            if (GameScreen2.isDirectionPressed(2)) {
                if (xPos > 0) {
                    GameScreen2.selectedIndex--;
                }
                GameScreen2.releaseDirection(2);
            } else if (GameScreen2.isDirectionPressed(0)) {
                // Right moves only within the row and only onto an existing entry, so an odd last
                // entry has no right neighbour.
                if (xPos < pageSize - 1 && GameScreen2.selectedIndex + 1 < pageList.size()) {
                    GameScreen2.selectedIndex++;
                }
                GameScreen2.releaseDirection(0);
            } else if (GameScreen2.isDirectionPressed(1)) {
                if (yPos > 0) {
                    GameScreen2.selectedIndex = (byte) (GameScreen2.selectedIndex - pageSize);
                }
                GameScreen2.releaseDirection(1);
            } else if (GameScreen2.isDirectionPressed(3)) {
                // Down moves only when an entry exists one row below. For example, 5 entries give
                // rows 0 to 2.
                if (GameScreen2.selectedIndex + pageSize < pageList.size()) {
                    GameScreen2.selectedIndex = (byte) (GameScreen2.selectedIndex + pageSize);
                }
                GameScreen2.releaseDirection(3);
            }
        } else if (menuState == 0) {
            if (GameScreen2.isDirectionPressed(1)) {
                --menuIndex;
                // menuIndex is a byte, so decrementing from 0 gives -1, which is pulled back to 0
                // here.
                if (menuIndex < 0) {
                    menuIndex = 0;
                }
                GameScreen2.releaseDirection(1);
            } else if (GameScreen2.isDirectionPressed(3)) {
                ++menuIndex;
                if (menuIndex >= menuCount) {
                    menuIndex = menuCount;
                }
                GameScreen2.releaseDirection(3);
            }
            // Releasing both move and chat consumes the press, so one key activates the button
            // only once.
            if (GameScreen2.isMovePressed()) {
                if (menuIndex == 0) {
                    if (focusButton != null) {
                        focusButton.activate();
                    }
                } else if (menuIndex == 1) {
                    optionButton.activate();
                } else if (menuIndex == 2) {
                    exitButton.activate();
                } else if (menuIndex == 3) {
                    infoButton.activate();
                }
                GameScreen2.releaseMove();
                GameScreen2.releaseChat();
            }
        }
        super.handleActions();
    }

    /**
     * Only items visible in the current state are updated, matching the switch in renderHud.
     */
    public final void updateButtons() {
        if (menuState == 0) {
            optionButton.update();
            exitButton.update();
        } else if (menuState == 1) {
            nameField.updateButtons();
            passwordField.updateButtons();
            if (GameScreen2.hasPointerEvents) {
                prevButton.update();
                backButton.update();
            }
        } else if (menuState == 2) {
            for (int i = 0; i < pageList.size(); i++) {
                MenuItem menuItem = (MenuItem) pageList.get(i);
                menuItem.update();
            }
        }
        super.updateButtons();
    }

    /**
     * Keys go to whichever field holds focus, checked name field first, before the base class sees
     * them.
     */
    public final void onKey(int keyCode) {
        if (nameField.isFocused()) {
            nameField.keyPressed(keyCode);
        } else if (passwordField.isFocused()) {
            passwordField.keyPressed(keyCode);
        }
        super.onKey(keyCode);
    }

    /**
     * State 0 removes field focus and picks nameButton when a name is typed or stored, otherwise
     * namedButton. A typed name wins and sets loginMode 1. Labels longer than 9 characters are
     * cut: "abcdefghijk" becomes "abcdefghi...". Labels are compared by reference. layoutButtons
     * then re-sizes every button to the new label widths.
     */
    private void refreshMenuState() {
        // 0: main menu, 1: name/password input, 2: entry list.
        switch (menuState) {
            case 0:
                nameField.setFocused(false);
                passwordField.setFocused(false);
                if (!nameField.getText().equals("")) {
                    loginMode = 1;
                    focusButton = nameButton;
                } else if (!lastUserName.equals("")) {
                    focusButton = nameButton;
                } else {
                    focusButton = namedButton;
                }
                backTarget = null;
                cancelTarget = null;
                if (nameField.getText().length() > 0) {
                    if (optionButton.label != Strings.changeAccountLabel) {
                        optionButton.label = Strings.changeAccountLabel;
                    }
                    String namePreview = nameField.getText();
                    if (nameField.getText().length() > 9) {
                        namePreview = nameField.getText().substring(0, 9) + "...";
                    }
                    nameButton.label = namePreview;
                } else if (lastUserName.length() > 0) {
                    if (optionButton.label != Strings.changeAccountLabel) {
                        optionButton.label = Strings.changeAccountLabel;
                    }
                    if (loginMode == 0) {
                        if (nameButton.label != Strings.loginLabel) {
                            nameButton.label = Strings.loginLabel;
                        }
                    } else {
                        if (optionButton.label != Strings.changeAccountLabel) {
                            optionButton.label = Strings.changeAccountLabel;
                        }
                        String userPreview = lastUserName;
                        if (lastUserName.length() > 9) {
                            userPreview = lastUserName.substring(0, 9) + "...";
                        }
                        if (nameButton.label != userPreview) {
                            nameButton.label = userPreview;
                        }
                    }
                } else if (optionButton.label != Strings.accountLabel) {
                    optionButton.label = Strings.accountLabel;
                }
                infoButton.label = Strings.serverLabel + ": " + GameScreen2.menuEntries[GameScreen2.selectedIndex][0];
                layoutButtons();
                break;
            // Entering the form focuses the name field. Keyboard devices get backButton as the
            // back target and prevButton as the focus button, while pointer devices use the
            // on-screen buttons instead. cancelTarget is the forgot-password item.
            case 1:
                nameField.requestFocus();
                passwordField.setFocused(false);
                if (!GameScreen2.hasPointerEvents) {
                    backTarget = backButton;
                    focusButton = prevButton;
                } else {
                    backTarget = null;
                    focusButton = null;
                    layoutButtons();
                }
                cancelTarget = cancelButton;
                layoutButtons();
                animOffset = 0;
                break;
            // In the grid state, prevButton (action 2) is the focus button, and pressing it
            // returns to state 0.
            case 2:
                backTarget = null;
                focusButton = prevButton;
                cancelTarget = null;
                break;
        }
    }

    // Routes menu item commands.
    public final void onPointerDown(int action, int param) {
        // Action codes come from the MenuItem constructors: 0 play, 1 log in, 2 back to main, 3
        // account form, 4 server grid, 5 dialog confirm, 6 select server, 7 forgot password, 8
        // options, 10 quit.
        switch (action) {
            case 0:
                // Reads as (nothing stored and nothing typed) OR loginMode != 0. In that case an
                // empty login runs, which also wipes stored credentials. Otherwise a confirmation
                // dialog whose button (action 5) does the same empty login.
                if (lastUserName.trim().length() <= 0 && nameField.getText().trim().length() <= 0 || loginMode != 0) {
                    attemptLogin(true, "", "");
                } else {
                    ObjectList list = new ObjectList("login check");
                    list.add(registerButton);
                    GameScreen2.openDialog(Strings.loginCheckTitle, list, true, false);
                }
                break;
            case 1:
                // Stored credentials are used only when both typed fields are blank. If either
                // field has text, both typed values are sent.
                if (nameField.getText().trim().length() <= 0 && passwordField.getText().trim().length() <= 0) {
                    attemptLogin(true, lastUserName, lastPassword);
                    break;
                }
                attemptLogin(true, nameField.getText(), passwordField.getText());
                break;
            case 2:
                // Leaving the grid closes an open GameConnection. The other paths back to state 0
                // do not.
                if (menuState == 2 && GameConnection.getInstance().isOpen()) {
                    GameConnection.getInstance().close();
                }
                GameScreen2.resetInput();
                menuState = 0;
                refreshMenuState();
                break;
            case 3:
                GameScreen2.resetInput();
                menuState = 1;
                refreshMenuState();
                break;
            case 4:
                GameScreen2.resetInput();
                // The grid opens only when there is more than one server entry.
                if (pageList.size() > 1) {
                    menuState = 2;
                    refreshMenuState();
                }
                break;
            case 5:
                attemptLogin(true, "", "");
                break;
            case 6:
                // param is the grid index assigned in resetTimer.
                GameScreen2.selectedIndex = (byte) param;
                break;
            case 7:
                // Opens the forgot-password page through GameMidlet.openUrl.
                GameMidlet.openUrl("http://portal.example/matkhau");
                break;
            case 8:
                OptionsScreen optionsScreen = new OptionsScreen();
                optionsScreen.setup();
                GameScreen2.setTabScreen(optionsScreen);
                break;
            case 10:
                GameMidlet.quit();
                break;
        }
        // The base class receives every action code, including those handled above.
        super.onPointerDown(action, param);
    }

    /**
     * While showOverlay is set, builds a seven-line notice dialog, with the third notice string
     * placed sixth. activeDialog is cleared so that only the notice appears, as
     * GameScreen2.secondaryDialog.
     */
    public static void showServerMenu() {
        if (showOverlay) {
            TextField[] popupFields = new TextField[7];
            popupFields[0] = new TextField(Strings.noticeFirst, 0);
            popupFields[1] = new TextField(Strings.noticeSecond, 0);
            popupFields[2] = new TextField(Strings.noticeFourth, 0);
            popupFields[3] = new TextField(Strings.noticeFifth, 0);
            popupFields[4] = new TextField(Strings.noticeSixth, 0);
            popupFields[5] = new TextField(Strings.noticeThird, 0);
            popupFields[6] = new TextField(Strings.noticeSeventh, 0);
            GameScreen2.activeDialog = null;
            GameScreen2.secondaryDialog = GameScreen2.createDialog(popupFields, Strings.noticeTitle, InputDialog.sprite2, Strings.noticeConfirm);
        }
    }

    /**
     * Drops static references and zeroes state. lastUserName and placeholderEffect become null,
     * and refreshMenuState and renderHud dereference them, so cinitclone must run again before the
     * screen is shown.
     */
    public static void clears() {
        loginPending = false;
        lastUserName = null;
        lastPassword = null;
        animOffset = 0;
        menuIndex = 0;
        loginMode = 0;
        menuCount = 0;
        bannerImage = null;
        overlayImage = null;
        firstItem = null;
        secondItem = null;
        thirdItem = null;
        fourthItem = null;
        sideButtons = null;
        configKey = 0;
        isLogged = false;
        currentEffect = null;
        placeholderEffect = null;
        showOverlay = false;
    }
}

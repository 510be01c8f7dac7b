/*
 * Runs the in-game map screen and keeps its shared state in statics: the characters on the map
 * (players), the main player, the selected target, the camera and the shake values. tick advances
 * and prunes the characters, sorts the list, flags overlapping name labels every 20 frames, moves
 * the camera, updates effects and frees image caches on a fixed frame schedule. render draws the
 * background, then makes three passes over the sorted character list merged by depth with the
 * layer-4 world objects, placing effect layers and object groups between the passes, and draws the
 * HUD last. onMove maps the command codes given to the MenuItems to network requests and screen
 * changes. Static helpers build skill effects and route them into ObjectGroups, look up characters
 * and items, and reset state when the map changes (clearMap) or the session ends (resetGame,
 * clears).
 */
package game12;

public final class GameScreen extends MainScreen {
    /**
     * Scratch slot for render's merge loops; each pass overwrites it, so it holds nothing useful
     * between frames.
     */
    private static Character currentObject;
    /**
     * Current target, set through setFocusedChar; every character command in onMove acts on it and
     * does nothing while it is null.
     */
    public static Character selectedChar;
    public static PlayerCharacter mainPlayer;
    /**
     * When true, tick eases the camera toward mainPlayer; when false, it snaps the camera to
     * cameraX/cameraY.
     */
    public static boolean cameraFollowsPlayer;
    public static boolean isReady;
    public static int cameraX;
    public static int cameraY;
    public static int counter;
    /**
     * Characters that are ticked and drawn; tick removes expired entries and sorts the list every
     * frame, and render's merge walks it in that sorted order.
     */
    public static ItemList players;
    /**
     * Screen-shake offsets; render resets them to 0 each frame before it picks new random values.
     */
    private static int shakeX;
    private static int shakeY;
    public static GameHudScreen hud;
    /**
     * The int passed to each MenuItem is the command code onMove switches on.
     */
    public MenuItem menuItem1;
    public MenuItem menuItem4;
    public MenuItem menuItem3;
    public MenuItem menuItem9;
    public MenuItem menuItem6;
    public MenuItem menuItem10;
    public MenuItem menuItem7;
    public MenuItem menuItem8;
    public MenuItem menuItem12;
    public MenuItem menuItem13;
    /**
     * PvP gold amounts: command 9 offers each amount not above PlayerCharacter.power, and command
     * 5 sends the amount at the chosen index. With power 1500, the menu shows 100 (index 0) and
     * 1000 (index 1).
     */
    private short[] levelThresholds = new short[]{100, 1000, 30000};
    /**
     * Set by showTradeRequest and consumed by command 14, which clears it whether or not the talk
     * starts.
     */
    private Character pickupTarget;
    private int objIndex;
    private int effectIndex;
    private Character farSentinel = new Character();
    /**
     * Scratch slot shared by paintEffects, the render merges and tick's layer update.
     */
    private static WorldObject currentEffect;
    private static WorldObject sentinelEffect;
    /**
     * Counted down in tick; when it reaches zero, Camera.shaking is switched off.
     */
    public static int shakeTimer;
    /**
     * tick counts this up to cycleLimit, then picks a new limit of 100 to 150 ticks and a new
     * randomOffset.
     */
    private static int cycleCounter;
    private static int cycleLimit;
    public static int randomOffset;
    /**
     * -1 means none; any other value is passed to friendScreen.selectIndex on every tick until it
     * is changed elsewhere.
     */
    public static int pendingSelect;

    static {
        // Registers the class and sets every static to its starting value when the class loads.
        Static.regClass(81);
        cinitclone();
    }

    /**
     * Puts the static state back to its starting values; clears nulls players and hud, so this
     * must run again before tick or render is used after clears.
     */
    public static void cinitclone() {
        cameraFollowsPlayer = false;
        isReady = false;
        players = new ItemList("GameScr Vecplayers");
        new ItemList("GameScr vecNear");
        shakeX = 0;
        shakeY = 0;
        hud = new GameHudScreen();
        new PropertyMap();
        sentinelEffect = new WorldObject();
        cycleCounter = 0;
        cycleLimit = 0;
        randomOffset = 0;
        pendingSelect = -1;
    }

    /**
     * Creates the singleton on first use and stores it in MainGameScreen.mainMenu; later calls
     * return that same instance.
     */
    public static GameScreen resetTimer() {
        if (MainGameScreen.mainMenu == null) {
            MainGameScreen.mainMenu = new GameScreen();
        }
        return MainGameScreen.mainMenu;
    }

    /**
     * Clears the three panel references before super.show, resets the game and the target, then
     * places the camera on the main player if one exists.
     */
    public final void show() {
        skillPanel = null;
        itemPanel = null;
        helpPanel = null;
        super.show();
        Transition.reset();
        setDefaultTarget();
        cameraFollowsPlayer = true;
        MainGameScreen.resetGame();
        setFocusedChar(null);
        // The camera is snapped to mainPlayer only when one is set.
        if (mainPlayer != null) {
            MainScreen.leftCommand.snapTo(mainPlayer.x - GameCanvas.offsetX, mainPlayer.y - GameCanvas.offsetY);
        }
        // The level notice appears only for players at level 5 or above when
        // LoginScreen.accountMode is 0.
        if ((mainPlayer != null) && (mainPlayer.level >= 5)) {
            if (LoginScreen.accountMode == 0) {
                MainGameScreen.battleManager.showBattleMessage(Strings.levelReachedNotice, mainPlayer, false);
            }
        }
    }

    /**
     * Each MenuItem gets this screen as its listener, so a choice comes back through onMove with
     * the code shown here.
     */
    public GameScreen() {
        int[] values = {19, 27, 24, 27, 7, 21};
        this.menuItem1 = new MenuItem(Strings.menuOptions, 1, this);
        this.menuItem3 = new MenuItem(Strings.menuRelogin, 3, this);
        this.menuItem4 = new MenuItem(Strings.menuLogout, 4, this);
        this.menuItem9 = new MenuItem(Strings.menuPvp, 9, this);
        this.menuItem6 = new MenuItem(Strings.menuPlayerAction, 6, this);
        this.menuItem7 = new MenuItem(Strings.menuTrade, 7, this);
        this.menuItem8 = new MenuItem(Strings.menuUnfriend, 8, this);
        this.menuItem10 = new MenuItem(Strings.menuClanAction, 10, this);
        this.menuItem12 = new MenuItem(Strings.menuItemAction, 12, this);
        this.menuItem13 = new MenuItem(Strings.menuChat, 13, this);
    }

    /**
     * Restores the default skill panel unless MainGameScreen.featureDisabled is set; in that case
     * skillPanel keeps whatever value it already has.
     */
    private void setDefaultTarget() {
        if (MainGameScreen.featureDisabled) {
        }
        else {
            skillPanel = GameHudScreen.defaultPanel;
        }
    }

    /**
     * paramInt1 is the command code from a MenuItem and paramInt2 is the item index, which only
     * command 5 reads; super.onMove runs after every branch.
     */
    public final void onMove(int paramInt1, int paramInt2) {
        switch (paramInt1) {
            case 14:
                MainGameScreen.closeDialog("objcollect");
                // Confirms a request built by showTradeRequest: the talk starts only if the target
                // is closer than QuestMonster.aggroRange and neither side is busy.
                if (this.pickupTarget != null) {
                    if ((Character.distance(this.pickupTarget.x, this.pickupTarget.y, mainPlayer.x, mainPlayer.y) < QuestMonster.aggroRange) && (!this.pickupTarget.busy) && (!mainPlayer.busy)) {
                        new StringBuffer(String.valueOf(QuestMonster.findCatalogEntry(this.pickupTarget.templateId).duration)).append(">>>time giaotiep:").append(title).toString();
                        // The talk length is the catalog duration times 100 plus 20; for example,
                        // a duration of 3 gives 320.
                        mainPlayer.beginTalk(true, QuestMonster.findCatalogEntry(this.pickupTarget.templateId).duration * 100 + 20, this.pickupTarget);
                        this.pickupTarget.setAction((byte) 0);
                    }
                    this.pickupTarget = null;
                }
                break;
            case 10:
                // Needs a clan on the selected character because the request carries the clan id,
                // not the character id.
                if ((selectedChar != null) && (selectedChar.clan != null)) {
                    Network.getInstance().sendPlayerAction((byte) 26, "", selectedChar.clan.id, (byte) 0);
                }
                break;
            case 6:
                if (selectedChar != null) {
                    Network.getInstance().sendPlayerAction((byte) 0, "", selectedChar.charId, (byte) 0);
                }
                break;
            case 7:
                if (selectedChar != null) {
                    Network.getInstance().sendTradeStart(selectedChar.charId);
                }
                break;
            case 1:
                Settings.getInstance().applyOption((byte) 0);
                break;
            case 2:
                MainScreen.parentScreen.show();
                break;
            // Relogin shows the world screen and logs in again automatically only when the name
            // field already holds text.
            case 3:
                MainGameScreen.worldScreen.show();
                if (MainGameScreen.worldScreen.nameField.getText().length() > 0) {
                    String userName = MainGameScreen.worldScreen.nameField.getText();
                    String password = MainGameScreen.worldScreen.passwordField.getText();
                    MainGameScreen.worldScreen.attemptLogin(false, userName, password);
                }
                break;
            // Logout cleans up the main player before disconnecting, then returns to the world
            // screen.
            case 4:
                if (mainPlayer != null) {
                    mainPlayer.cleanup();
                }
                GameClient.getInstance().disconnect();
                MainGameScreen.worldScreen.show();
                break;
            case 5:
                // paramInt2 is the index stored in the MenuItem by command 9, so it points into
                // levelThresholds.
                if (selectedChar != null) {
                    Network.getInstance().sendGoldAction(selectedChar.charId, this.levelThresholds[paramInt2]);
                }
                break;
            case 9:
                // Builds the PvP menu from every threshold the player's power reaches; each item
                // carries command 5 and its index.
                ItemList pvpMenu = new ItemList("setMenupvp");
                int count = this.levelThresholds.length;
                for (int idx = 0; idx < count; ++idx) {
                    if (PlayerCharacter.power >= this.levelThresholds[idx]) {
                        MenuItem pvpItem;
                        pvpItem = new MenuItem(new StringBuffer(String.valueOf(this.levelThresholds[idx])).toString(), 5, idx, this);
                        pvpItem.setupIcon(Sidebar.panelTile3, 1, 0, 1, 0, 0, true);
                        pvpMenu.add(pvpItem);
                    }
                }
                // If no threshold is reached, a battle message is shown instead of an empty menu.
                if (pvpMenu.size() > 0) {
                    MainGameScreen.tabMenuAlt.showMenu(pvpMenu, 2, Strings.menuPvp, true);
                } else {
                    MainGameScreen.battleManager.showBattleMessage(Strings.pvpNotAvailable, mainPlayer, false);
                }
                break;
            case 8:
                if (selectedChar != null) {
                    Network.getInstance().sendUnfriend(selectedChar.charId);
                    MainGameScreen.closeDialog("GameScr commandPointer 8");
                    MainGameScreen.showTextDialog(Strings.unfriendDone, false);
                }
                break;
            // Sends item action 23 with the selected character's clan id; command 12 sends the
            // same action with the character id.
            case 11:
                if (selectedChar != null) {
                    Network.getInstance().sendItemAction((byte) 23, selectedChar.clan.id);
                }
                break;
            case 12:
                if (selectedChar != null) {
                    Network.getInstance().sendItemAction((byte) 23, selectedChar.charId);
                }
                break;
            case 13:
                if (selectedChar != null) {
                    // Opens or reuses a chat tab for the selected character through addChatInbox.
                    addChatInbox(selectedChar.charId, selectedChar.name);
                }
                break;
        }
        super.onMove(paramInt1, paramInt2);
    }

    /**
     * Builds a prompt from the three request string parts around the two names, offers one confirm
     * item with code 14, and stores the target for onMove to use.
     */
    public final void showTradeRequest(Character paramTarget, String paramString1, String paramString2) {
        ItemList requestMenu = new ItemList();
        MenuItem confirmItem;
        confirmItem = new MenuItem(Strings.menuConfirm, 14, this);
        requestMenu.add(confirmItem);
        MainGameScreen.showListDialog(new StringBuffer(String.valueOf(Strings.requestTextStart)).append(" ").append(paramString1).append(" ").append(Strings.requestTextMiddle).append(" ").append(paramString2).append(" ").append(Strings.requestTextEnd).toString(), requestMenu, true, false);
        this.pickupTarget = paramTarget;
    }

    /**
     * Renders the visible objects of one TileMap2 layer in list order.
     */
    private static void paintEffects(ScaledGraphics paramScaledGraphics, int paramLayer) {
        for (int i = 0; i < TileMap2.layers[paramLayer].size(); i++) {
            currentEffect = (WorldObject) TileMap2.layers[paramLayer].get(i);
            if (currentEffect.isVisible()) {
                currentEffect.render(paramScaledGraphics);
            }
        }
    }

    /**
     * The player's own character is always shown; while mainPlayer.hideOthers is set, other
     * characters are shown only when their templateId matches ActiveQuest.templateId.
     */
    private static boolean isVisible(Character paramPlayer) {
        if (paramPlayer.isSelf) {
            return true;
        }
        if ((mainPlayer != null) && (mainPlayer.hideOthers) && (paramPlayer.templateId != ActiveQuest.templateId)) {
            return false;
        }
        return true;
    }

    /**
     * Draws one frame in back-to-front order: background, then layers 0 to 3 and groupA, then the
     * second merge pass with layer-4 objects, then groupB, groupD, floating effects, teleports and
     * groupC, then character effects from the third pass, foreground, super.render and the HUD.
     */
    @Override
    public final void render(ScaledGraphics paramScaledGraphics) {
        try {
            paramScaledGraphics.fillBackground(-15463396);
            paramScaledGraphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            shakeX = 0;
            shakeY = 0;
            // Shake: above 100 ticks only vertical jitter is used; at 100 or below, both axes
            // jitter. The count drops by one each frame, and a count of exactly 101 is set to 0
            // and then decremented to -1, which ends the shake on the next frame.
            if (MainGameScreen.mainPanel.tickCount > 0) {
                if (MainGameScreen.mainPanel.tickCount > 100) {
                    shakeY = MathUtil.random(3);
                    if (MainGameScreen.mainPanel.tickCount == 101) {
                        MainGameScreen.mainPanel.tickCount = 0;
                    }
                } else {
                    shakeY = MathUtil.random(3);
                    shakeX = MathUtil.randomRange(0, 2);
                }
                MainGameScreen.mainPanel.tickCount--;
            }
            // The shake offset is applied first, then the camera offset, so all world drawing
            // after this is in map coordinates.
            paramScaledGraphics.translate(shakeX, shakeY);
            paramScaledGraphics.translate(-MainScreen.leftCommand.posX, -MainScreen.leftCommand.posY);
            if (!MainGameScreen.mainPanel.isHidden()) {
                Background.paint(paramScaledGraphics);
            }
            ObjectGroups.groupE.drawLayer(paramScaledGraphics, (byte) 1);
            // Characters and layer-4 objects are walked together in depth order.
            try {
                // Each step compares the next character with the next layer-4 object and draws the
                // character first when its y is less than the object's depth plus tileSize. For
                // example, a character at y 200, an object at depth 180 and tileSize 24 give 200 <
                // 204, so the character goes first.
                this.objIndex = 0;
                this.effectIndex = 0;
                this.farSentinel.y = 10000;
                sentinelEffect.depth = 10000;
                while ((this.objIndex < players.size()) || (this.effectIndex < TileMap2.layers[4].size())) {
                    currentObject = this.farSentinel;
                    currentEffect = sentinelEffect;
                    if (this.objIndex < players.size()) {
                        currentObject = (Character) players.get(this.objIndex);
                    }
                    if (this.effectIndex < TileMap2.layers[4].size()) {
                        currentEffect = (WorldObject) TileMap2.layers[4].get(this.effectIndex);
                    }
                    // A null layer-4 entry is consumed together with the character, so both
                    // indexes advance and the loop still ends.
                    if ((currentEffect == null) || (currentObject.y < currentEffect.depth + TileMap2.tileSize)) {
                        // This pass draws only characters whose drawable flag is set; the second
                        // pass draws those without it, so each visible character is drawn in
                        // exactly one of the two passes.
                        if (currentObject.drawable) {
                            if (isVisible(currentObject)) {
                                currentObject.drawBack(paramScaledGraphics);
                                currentObject.drawBody(paramScaledGraphics);
                                currentObject.drawFront(paramScaledGraphics);
                            }
                        }
                        this.objIndex += 1;
                        if (currentEffect == null) {
                            this.effectIndex += 1;
                        }
                    } else {
                        if (currentEffect.isVisible()) {
                        }
                        this.effectIndex += 1;
                    }
                }
            } catch (Exception localException1) {
                localException1.printStackTrace();
            }
            // Layers 0 to 2 go below the main panel layer, and layer 3 and groupA go above it.
            paintEffects(paramScaledGraphics, 0);
            paintEffects(paramScaledGraphics, 1);
            paintEffects(paramScaledGraphics, 2);
            MainGameScreen.mainPanel.renderLayer(paramScaledGraphics, false);
            paintEffects(paramScaledGraphics, 3);
            ObjectGroups.groupA.drawAll(paramScaledGraphics);
            MainGameScreen.mainPanel.renderBase(paramScaledGraphics);
            if (GameHudScreen.overlay != null) {
                GameHudScreen.overlay.render(paramScaledGraphics);
            }
            // Second pass: characters with drawable unset are drawn here, and visible layer-4
            // objects are rendered in the same depth order, above groupA and the overlay.
            try {
                this.objIndex = 0;
                this.effectIndex = 0;
                this.farSentinel.y = 10000;
                sentinelEffect.depth = 10000;
                while ((this.objIndex < players.size()) || (this.effectIndex < TileMap2.layers[4].size())) {
                    currentObject = this.farSentinel;
                    currentEffect = sentinelEffect;
                    if (this.objIndex < players.size()) {
                        currentObject = (Character) players.get(this.objIndex);
                    }
                    if (this.effectIndex < TileMap2.layers[4].size()) {
                        currentEffect = (WorldObject) TileMap2.layers[4].get(this.effectIndex);
                    }
                    if ((currentEffect == null) || (currentObject.y < currentEffect.depth + TileMap2.tileSize)) {
                        if (!currentObject.drawable) {
                            if (isVisible(currentObject)) {
                                currentObject.drawBack(paramScaledGraphics);
                                currentObject.drawBody(paramScaledGraphics);
                                currentObject.drawFront(paramScaledGraphics);
                            }
                        }
                        this.objIndex += 1;
                        if (currentEffect == null) {
                            this.effectIndex += 1;
                        }
                    } else {
                        if (currentEffect.isVisible()) {
                            currentEffect.render(paramScaledGraphics);
                        }
                        this.effectIndex += 1;
                    }
                }
            } catch (Exception localException2) {
                localException2.printStackTrace();
            }
            // groupB holds projectiles with a layer other than 0 (see addParticle), and groupD
            // holds timed skill effects from dispatchAttackAt.
            ObjectGroups.groupE.drawLayer(paramScaledGraphics, (byte) 0);
            ObjectGroups.groupB.drawAll(paramScaledGraphics);
            ObjectGroups.groupD.drawAll(paramScaledGraphics);
            FloatingEffect.drawAll(paramScaledGraphics);
            int i;
            for (i = 0; i < TeleportEffect.teleports.size(); i++) {
                TeleportEffect teleportEffect;
                teleportEffect = (TeleportEffect) TeleportEffect.teleports.get(i);
                teleportEffect.render(paramScaledGraphics);
            }
            // Only the first godbird teleport is drawn, and only when findNearest(6, 7) returns no
            // active QuestMonster.
            if (TeleportEffect.godbirdTeleports.size() > 0) {
                Character qc = (QuestMonster) Character.findNearest(6, (byte) 7);
                boolean bool = true;
                if ((qc != null) && (qc.active)) {
                    bool = false;
                }
                if (bool) {
                    TeleportEffect teleportEffect;
                    teleportEffect = (TeleportEffect) TeleportEffect.godbirdTeleports.get(0);
                    teleportEffect.render(paramScaledGraphics);
                }
            }
            // groupC holds the floating text added by showMessage and showMessageWithIcon.
            ObjectGroups.groupC.drawAll(paramScaledGraphics);
            // Third pass: uses the same merge order to draw each visible character's back and
            // front effects above everything drawn so far; layer-4 entries only advance the index.
            try {
                this.objIndex = 0;
                this.effectIndex = 0;
                this.farSentinel.y = 10000;
                sentinelEffect.depth = 10000;
                while ((this.objIndex < players.size()) || (this.effectIndex < TileMap2.layers[4].size())) {
                    currentObject = this.farSentinel;
                    currentEffect = sentinelEffect;
                    if (this.objIndex < players.size()) {
                        currentObject = (Character) players.get(this.objIndex);
                    }
                    if (this.effectIndex < TileMap2.layers[4].size()) {
                        currentEffect = (WorldObject) TileMap2.layers[4].get(this.effectIndex);
                    }
                    if ((currentEffect == null) || (currentObject.y < currentEffect.depth + TileMap2.tileSize)) {
                        if (isVisible(currentObject)) {
                            if ((currentObject.backEffect != null) && (currentObject.backEffect.frame != null)) {
                                currentObject.backEffect.render(paramScaledGraphics);
                            }
                            if ((currentObject.frontEffect != null) && (currentObject.frontEffect.frame != null)) {
                                currentObject.frontEffect.render(paramScaledGraphics);
                            }
                        }
                        this.objIndex += 1;
                        if (currentEffect == null) {
                            this.effectIndex += 1;
                        }
                    } else {
                        this.effectIndex += 1;
                    }
                }
            } catch (Exception localException3) {
                localException3.printStackTrace();
            }
            // super.render and the HUD come last so the interface stays above the world.
            MainGameScreen.mainPanel.renderOverlay(paramScaledGraphics, 1);
            QuestMonster.paintSprite(paramScaledGraphics);
            Background.paintForeground(paramScaledGraphics);
            super.render(paramScaledGraphics);
            hud.render(paramScaledGraphics);
        } catch (Exception localException4) {
            localException4.printStackTrace();
        }
    }

    public final void tick() {
        try {
            // The shake timer counts down even while the panel is paused, because this check comes
            // before the pause return.
            if ((shakeTimer > 0) && (--shakeTimer == 0)) {
                Camera.shaking = false;
            }
            // clearMap sets paused, which stops every later update in tick until it is cleared
            // elsewhere.
            if (MainGameScreen.mainPanel.paused) {
                return;
            }
            int i;
            // A dying character gains one deathTicks per tick and is marked expired at 5; an
            // expired entry is removed on a later pass, and i steps back so the entry that shifts
            // into slot i is not skipped.
            for (i = 0; i < players.size(); i++) {
                Character localPlayer = (Character) players.get(i);
                if ((localPlayer.dying) && (!localPlayer.expired)) {
                    localPlayer.deathTicks += 1;
                    if (localPlayer.deathTicks >= 5) {
                        localPlayer.expired = true;
                    }
                } else if ((localPlayer != null) && (!localPlayer.expired)) {
                    localPlayer.tick();
                    localPlayer.updateHealthState();
                } else {
                    players.remove(localPlayer);
                    i -= 1;
                }
            }
            // The list is sorted after removals, so all three render passes walk the current
            // order.
            MathUtil.sort(players);
            // Label overlap is checked only every 20 frames; first every highlight flag is cleared
            // so stale flags do not remain.
            if (MainGameScreen.frameCounter % 20 == 0) {
                for (i = 0; i < players.size(); i++) {
                    Character localPlayer = (Character) players.get(i);
                    localPlayer.highlighted = false;
                }
                // Flags characters whose name labels overlap.
                Character localPlayer;
                for (i = 0; i < players.size(); i++) {
                    localPlayer = (Character) players.get(i);
                    // Only active characters of kind 0 or 2 are compared, and each pair is checked
                    // once because j starts at i + 1.
                    if ((localPlayer != null) && (!localPlayer.inactive) && ((localPlayer.kind == 0) || (localPlayer.kind == 2))) {
                        for (int j = i + 1; j < players.size(); j++) {
                            Character localPlayer2 = (Character) players.get(j);
                            if ((localPlayer2 != null) && (!localPlayer2.inactive) && ((localPlayer2.kind == 0) || (localPlayer2.kind == 2))) {
                                // A label's width is its name plus its clan name, if any. Two
                                // labels overlap when their x gap is under the wider label and
                                // their y gap is at most lineHeight + 5. For example, widths 40
                                // and 55 with an x gap of 50 flag both characters, except the
                                // player's own.
                                int k = Sidebar.fontFor(0, 2).width(localPlayer.name) + (localPlayer.clan != null ? Sidebar.fontFor(0, 2).width(localPlayer.clan.name) : 0);
                                int m = Sidebar.fontFor(0, 2).width(localPlayer2.name) + (localPlayer2.clan != null ? Sidebar.fontFor(0, 2).width(localPlayer2.clan.name) : 0);
                                int n = k;
                                if (m > k) {
                                    n = m;
                                }
                                if ((MathUtil.abs(localPlayer.x - localPlayer2.x) < n) && (MathUtil.abs(localPlayer.y - localPlayer2.y) <= MainGameScreen.lineHeight + 5)) {
                                    if (!localPlayer.isSelf) {
                                        localPlayer.highlighted = true;
                                    }
                                    if (!localPlayer2.isSelf) {
                                        localPlayer2.highlighted = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Following the player reads mainPlayer.x, so mainPlayer must be set while
            // cameraFollowsPlayer is true.
            if (cameraFollowsPlayer) {
                MainScreen.leftCommand.moveTo(mainPlayer.x - GameCanvas.offsetX, mainPlayer.y - GameCanvas.offsetY);
            } else {
                MainScreen.leftCommand.snapTo(cameraX, cameraY);
            }
            MainScreen.leftCommand.update();
            MainGameScreen.mainPanel.updateFx();
            MainGameScreen.battleManager.update();
            ObjectGroups.updateGroups();
            // A kind-1 target has onSelect called on every tick, and a finished target is cleared.
            // With no target, the main player's auto-target is focused, which needs mainPlayer to
            // be set.
            if (selectedChar != null) {
                if (selectedChar.kind == 1) {
                    selectedChar.onSelect();
                }
                if (selectedChar.isDone()) {
                    setFocusedChar(null);
                }
            } else {
                setFocusedChar(mainPlayer.findAutoTarget(2, (byte) -1));
            }
            hud.tick();
            // Finished teleports are removed in place, and i steps back so the next one is not
            // skipped.
            for (i = 0; i < TeleportEffect.teleports.size(); i++) {
                TeleportEffect localTeleportEffect = (TeleportEffect) TeleportEffect.teleports.get(i);
                localTeleportEffect.update();
                if (localTeleportEffect.finished) {
                    TeleportEffect.teleports.remove(localTeleportEffect);
                    i -= 1;
                }
            }
            // Only the head of the godbird queue advances, and it is held while an active
            // QuestMonster from findNearest(6, 7) is in view; removing it when finished lets the
            // next one start.
            if (TeleportEffect.godbirdTeleports.size() > 0) {
                Character qc = (QuestMonster) Character.findNearest(6, (byte) 7);
                boolean bool = true;
                if ((qc != null) && (isInView(qc.x - qc.width / 2, qc.y - qc.height, qc.width, qc.height)) && (qc.active)) {
                    bool = false;
                }
                if (bool) {
                    TeleportEffect teleportEffect;
                    teleportEffect = (TeleportEffect) TeleportEffect.godbirdTeleports.get(0);
                    teleportEffect.update();
                    if (teleportEffect.finished) {
                        TeleportEffect.godbirdTeleports.remove(teleportEffect);
                    }
                }
            }
            PlayerCharacter.loadMemoryFlags();
            // The panels are exposed only after the HUD finishes loading; until then, all three
            // stay null.
            if (GameHudScreen.isLoadingDone()) {
                setDefaultTarget();
            } else {
                skillPanel = null;
                itemPanel = null;
                helpPanel = null;
            }
            FloatingEffect.update();
            // Every visible object in every layer updates once per tick, whichever pass draws it.
            for (i = 0; i < TileMap2.layers.length; i++) {
                for (int j = 0; j < TileMap2.layers[i].size(); j++) {
                    currentEffect = (WorldObject) TileMap2.layers[i].get(j);
                    if (currentEffect.isVisible()) {
                        currentEffect.update();
                    }
                }
            }
            AnimatedItem.updatePhase();
            // Cache release is spread over 4000 frames: group 2 at 1000, group 3 at 2000, group 4
            // at 3000 and group 1 at 3999, so each group is trimmed once per cycle.
            i = MainGameScreen.frameCounter % 4000;
            if (i == 3999) {
                releaseMemory(1);
            } else if (i == 1000) {
                releaseMemory(2);
            } else if (i == 2000) {
                releaseMemory(3);
            } else if (i == 3000) {
                releaseMemory(4);
            }
            if (pendingSelect != -1) {
                MainGameScreen.friendScreen.selectIndex(pendingSelect);
            }
            MainGameScreen.mainPanel.endFrame();
            // cycleLimit starts at 0, so the first tick already rolls a limit of 100 to 150 and a
            // randomOffset of 1 or 2.
            cycleCounter += 1;
            if (cycleCounter > cycleLimit) {
                cycleCounter = 0;
                cycleLimit = MathUtil.randomBetween(100, 150);
                MathUtil.randomBetween(1, 2);
                randomOffset = MathUtil.randomBetween(1, 2);
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * Player and number-key input are handled only when a main player exists, the game is not
     * paused, and the active HUD widget exists but is hidden; the HUD handles input in every case.
     */
    public final void handleAction() {
        super.handleAction();
        if ((mainPlayer != null) && (!Settings.paused) && (hud.activeWidget != null) && (!hud.activeWidget.isVisible())) {
            mainPlayer.handleAction();
            GameHudScreen.handleNumberKey();
        }
        hud.handleAction();
    }

    public final void handleClicks() {
        super.handleClicks();
        hud.handleClicks();
    }

    /**
     * A visible HUD widget gets the key before the base screen does.
     */
    public final void onKey3(int paramInt) {
        if ((hud.activeWidget != null) && (hud.activeWidget.isVisible())) {
            hud.activeWidget.onPress(paramInt);
        }
        super.onKey3(paramInt);
    }

    /**
     * Null is ignored, and onAdded runs only after the character is in the list.
     */
    public static void addObject(Character paramPlayer) {
        if (paramPlayer != null) {
            players.add(paramPlayer);
            paramPlayer.onAdded();
        }
    }

    public static void removeObject(Character paramPlayer) {
        players.remove(paramPlayer);
    }

    /**
     * Keeps only mainPlayer in players, first removing kind-2 entries and then every other
     * character. It pauses the main panel, so tick does nothing until that flag is cleared.
     */
    public static void clearMap() {
        MainGameScreen.closeDialog("GameScr removeLoadMap");
        MainGameScreen.mainPanel.paused = true;
        FloatingEffect.clearAll();
        MainGameScreen.battleManager.reset();
        ObjectGroups.removeGroups();
        int i;
        for (i = 0; i < players.size(); i++) {
            Character localPlayer = (Character) players.get(i);
            if (localPlayer.kind == 2) {
                players.remove(localPlayer);
                i -= 1;
            }
        }
        for (i = 0; i < players.size(); i++) {
            Character localPlayer = (Character) players.get(i);
            if (localPlayer != mainPlayer) {
                players.remove(localPlayer);
                i -= 1;
            }
        }
        if (mainPlayer != null) {
            if (mainPlayer.companion != null) {
                mainPlayer.companion.close();
            }
            mainPlayer.shopMenu.reset();
            // The main player stays in the list and is marked active again, so it is drawn and
            // ticked on the next map.
            mainPlayer.inactive = false;
        }
        setFocusedChar(null);
        TargetPanel.items.clear();
        MainGameScreen.mainPanel.panelList.clear();
        MainGameScreen.tabMenuAlt.modal = false;
    }

    /**
     * Unlike clearMap, this also empties players, main player included, and nulls mainPlayer;
     * setFocusedChar therefore runs with no player and skips disabling auto-attack.
     */
    public static void resetGame() {
        hud.reset();
        MainGameScreen.overlayMenu.finished = true;
        MainGameScreen.dialogPopup = null;
        MainGameScreen.secondaryDialog = null;
        MainGameScreen.tabMenuAlt.modal = false;
        GameScreen.clearMap();
        GameScreen.players.clear();
        GameHudScreen.resetState(true);
        mainPlayer = null;
        setFocusedChar(null);
        EffectHost.effects.clear();
        PlayerCharacter.pendingTarget = null;
        PlayerCharacter.pendingBuff = null;
        PlayerCharacter.pendingQuest = null;
    }

    /**
     * A multi-target skill applies its hit once, using only the first target record; otherwise
     * each record is resolved and hit, and records with no character are skipped.
     */
    public static void applyAttack(Actor paramAttackPacket, ItemList paramVector) {
        int i;
        if (Actor.isMultiTarget(paramAttackPacket.skillType)) {
            QuestRecord localAttackTarget = (QuestRecord) paramAttackPacket.targets.get(0);
            Character qc = Character.createCharacter(localAttackTarget.targetType, localAttackTarget.targetId, paramVector);
            qc.applyHitAt(paramAttackPacket, localAttackTarget.hitX, localAttackTarget.hitY);
        } else {
            for (i = 0; i < paramAttackPacket.targets.size(); i++) {
                QuestRecord localAttackTarget = (QuestRecord) paramAttackPacket.targets.get(i);
                Character qc = Character.createCharacter(localAttackTarget.targetType, localAttackTarget.targetId, paramVector);
                if (qc != null) {
                    qc.applyHitAt(paramAttackPacket, localAttackTarget.hitX, localAttackTarget.hitY);
                }
            }
        }
    }

    /**
     * The effect level is maxLevel, or skillPoints when maxLevel is 0 or less. A multi-target
     * skill or an empty target list creates one untargeted effect; otherwise one effect is created
     * for each target. triggerSkill runs only when the caster is the main player.
     */
    public static void dispatchAttack(SkillInfo paramSkillEntry, Character paramPlayer, ItemList paramVector) {
        int i = paramSkillEntry.maxLevel;
        if (i <= 0) {
            i = paramSkillEntry.skillPoints;
        }
        int m;
        if (EffectSkill.isMultiTarget(paramSkillEntry.level)) {
            GameScreen.addParticle(new EffectSkill(-1, paramSkillEntry.level, i, paramPlayer, null, paramVector, paramSkillEntry.cost, paramSkillEntry.price, -1));
        } else if (paramVector.size() > 0) {
            for (m = 0; m < paramVector.size(); m++) {
                QuestRecord localAttackTarget = (QuestRecord) paramVector.get(m);
                Character localPlayer2 = Character.findCharacter(localAttackTarget.targetType, localAttackTarget.targetId);
                GameScreen.addParticle(new EffectSkill(-1, paramSkillEntry.level, i, paramPlayer, localPlayer2, paramVector, paramSkillEntry.cost, paramSkillEntry.price, -1));
            }
        } else {
            GameScreen.addParticle(new EffectSkill(-1, paramSkillEntry.level, i, paramPlayer, null, paramVector, paramSkillEntry.cost, paramSkillEntry.price, -1));
        }
        if (paramPlayer == mainPlayer) {
            Character.triggerSkill(paramSkillEntry, paramVector);
        }
    }

    /**
     * Timed effects go to groupD with paramInt1 and no target list; the other cases follow
     * dispatchAttack, with paramInt2 to paramInt4 used in place of cost and price.
     */
    public static void dispatchAttackAt(int paramInt1, SkillInfo paramSkillEntry, Character paramPlayer, ItemList paramVector, int paramInt2, int paramInt3, int paramInt4) {
        int i = paramSkillEntry.maxLevel;
        if (i <= 0) {
            i = paramSkillEntry.skillPoints;
        }
        if (EffectSkill.isTimedEffect(paramSkillEntry.level)) {
            EffectSkill localEffectSkill = new EffectSkill(paramInt1, paramSkillEntry.level, i, paramPlayer, null, null, paramInt2, paramInt3, paramInt4);
            ObjectGroups.addToGroupD(localEffectSkill);
        } else if (paramVector.size() <= 0) {
            GameScreen.addParticle(new EffectSkill(-1, paramSkillEntry.level, i, paramPlayer, null, paramVector, paramInt2, paramInt3, paramInt4));
        } else if (EffectSkill.isMultiTarget(paramSkillEntry.level)) {
            GameScreen.addParticle(new EffectSkill(-1, paramSkillEntry.level, i, paramPlayer, null, paramVector, paramInt2, paramInt3, paramInt4));
        } else {
            for (int j = 0; j < paramVector.size(); j++) {
                QuestRecord localAttackTarget = (QuestRecord) paramVector.get(j);
                Character localPlayer2 = Character.findCharacter(localAttackTarget.targetType, localAttackTarget.targetId);
                GameScreen.addParticle(new EffectSkill(-1, paramSkillEntry.level, i, paramPlayer, localPlayer2, paramVector, paramInt2, paramInt3, paramInt4));
            }
        }
    }

    /**
     * The addEffect helpers wrap a SkillEffect and send it through addParticle, so its layer picks
     * its draw group.
     */
    public static void addEffect(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5) {
        SkillEffect localSkillEffect = new SkillEffect(paramInt1, paramInt2, paramInt3, paramInt4, paramInt5);
        GameScreen.addParticle(localSkillEffect);
    }

    public static void addEffectCounted(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6) {
        SkillEffect localSkillEffect = new SkillEffect(paramInt1, paramInt2, paramInt3, paramInt4, paramInt5, 0);
        GameScreen.addParticle(localSkillEffect);
    }

    public static void addEffectOnTarget(int paramInt1, int paramInt2, int paramInt3, int paramInt4, Character paramPlayer, int paramInt5, int paramInt6, int paramInt7) {
        SkillEffect localSkillEffect = new SkillEffect(paramInt1, 0, paramInt3, paramInt4, paramPlayer, 0, paramInt6, paramInt7);
        GameScreen.addParticle(localSkillEffect);
    }

    public static void addEffectAtChar(int paramInt1, Character paramPlayer, int paramInt2, int paramInt3) {
        SkillEffect localSkillEffect = new SkillEffect(paramInt1, paramPlayer, paramInt2, paramInt3);
        GameScreen.addParticle(localSkillEffect);
    }

    /**
     * Floating text goes to groupC, which render draws after teleports and before the character
     * effects pass.
     */
    public static void showMessage(String paramString, int paramInt1, int paramInt2, byte paramByte) {
        FloatingText localFloatingText = new FloatingText(paramString, paramInt1, paramInt2, paramByte);
        ObjectGroups.addToGroupC(localFloatingText);
    }

    public static void showMessageWithIcon(String message, int r, int g, byte paramByte, FrameSprite frame, int index) {
        FloatingText localFloatingText = new FloatingText(message, r, g, 4, frame, 1);
        ObjectGroups.addToGroupC(localFloatingText);
    }

    /**
     * Layer-0 projectiles go to groupA, drawn before the second render pass and so under layer-4
     * objects; any other layer goes to groupB, drawn after that pass.
     */
    private static void addParticle(Projectile paramProjectile) {
        if (paramProjectile.layer == 0) {
            ObjectGroups.addToGroupA(paramProjectile);
        } else {
            ObjectGroups.addToGroupB(paramProjectile);
        }
    }

    /**
     * Matches only kind-1 characters and returns the first one with the id, or null.
     */
    public static Character findPlayerById(int paramInt) {
        for (int i = 0; i < players.size(); i++) {
            Character localPlayer = (Character) players.get(i);
            if ((localPlayer.kind == 1) && (localPlayer.charId == paramInt)) {
                return localPlayer;
            }
        }
        return null;
    }

    /**
     * mainPlayer is checked first, so it is found even when it is not in players.
     */
    public static Character findCharByIdType(int paramInt1, int paramInt2) {
        if ((mainPlayer != null) && (paramInt1 == mainPlayer.charId) && (paramInt2 == mainPlayer.kind)) {
            return mainPlayer;
        }
        for (int i = 0; i < players.size(); i++) {
            Character localPlayer = (Character) players.get(i);
            if ((localPlayer.kind == paramInt2) && (localPlayer.charId == paramInt1)) {
                return localPlayer;
            }
        }
        return null;
    }

    /**
     * Returns the first inventory item matching both category and id, skipping null slots, or null
     * if none matches.
     */
    public static Item findItemByIds(byte paramByte, short paramShort) {
        for (int j = 0; j < PlayerCharacter.inventory.size(); j++) {
            Item localItem = (Item) PlayerCharacter.inventory.get(j);
            if ((localItem != null) && (localItem.category == paramByte) && (localItem.itemId == paramShort)) {
                return localItem;
            }
        }
        return null;
    }

    /**
     * Codes 1 to 4 each trim their own cache group with clearOldEntries(…, 10); code 1 also resets
     * groupC projectiles and code 3 sets their modeFlag. Any other code only runs System.gc.
     */
    public static void releaseMemory(int paramInt) {
        if ((paramInt == 0) || (paramInt == 1)) {
            ImageCache.clearOldEntries(ImageCache.cacheBase, 10);
            ImageCache.clearOldEntries(ImageCache.cache4000, 10);
            ImageCache.clearOldEntries(ImageCache.cache4500, 10);
            ImageCache.clearOldEntries(ImageCache.cache5000, 10);
            for (int j = 0; j < ObjectGroups.groupC.size(); j++) {
                Projectile localProjectile = (Projectile) ObjectGroups.groupC.get(j);
                localProjectile.reset();
            }
        } else if ((paramInt == 0) || (paramInt == 2)) {
            ImageCache.clearOldEntries(ImageCache.cache2000, 10);
            ImageCache.clearOldEntries(ImageCache.cache1000, 10);
            ImageCache.clearOldEntries(ImageCache.cacheMisc, 10);
        } else if ((paramInt == 0) || (paramInt == 3)) {
            ImageCache.clearOldEntries(ImageCache.cache7000, 10);
            ImageCache.clearOldEntries(ImageCache.cache13000, 10);
            ImageCache.clearOldEntries(ImageCache.cache3000, 10);
            for (int j = 0; j < ObjectGroups.groupC.size(); j++) {
                Projectile localProjectile = (Projectile) ObjectGroups.groupC.get(j);
                localProjectile.modeFlag = true;
            }
        } else if ((paramInt == 0) || (paramInt == 4)) {
            ImageCache.clearOldEntries(ImageCache.cache14, 10);
            ImageCache.clearOldEntries(ImageCache.cache12, 10);
            ImageCache.clearOldEntries(ImageCache.cache11, 10);
            ImageCache.clearOldEntries(ImageCache.cache10000, 10);
            ImageCache.clearOldEntries(ImageCache.cache9000, 10);
            ImageCache.clearOldEntries(ImageCache.cache17000, 10);
            ImageCache.clearOldEntries(ImageCache.cache18000, 10);
        }
        System.gc();
    }

    /**
     * True when the rectangle falls within the camera view widened by its width on each side and
     * by its height above; below the view, the margin is 1.5 times the height, so a height of 40
     * allows posY + screenHeight + 60. It is also true when there is no camera.
     */
    public static boolean isInView(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
        if (MainScreen.leftCommand != null) {
            if ((paramInt1 < MainScreen.leftCommand.posX - paramInt3) || (paramInt1 > MainScreen.leftCommand.posX + GameCanvas.screenWidth + paramInt3) || (paramInt2 < MainScreen.leftCommand.posY - paramInt4) || (paramInt2 > MainScreen.leftCommand.posY + GameCanvas.screenHeight + paramInt4 * 3 / 2)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Auto-attack is always switched off first. A kind-1 character the main player cannot select
     * is refused and the previous target stays; null clears TargetPanel, and a non-kind-1 target
     * raises a notification.
     */
    public static void setFocusedChar(Character paramChar) {
        if (mainPlayer != null) {
            mainPlayer.setAutoAttack(false);
        }
        if ((paramChar != null) && (paramChar.kind == 1) && (!mainPlayer.canSelectTarget(paramChar))) {
        } else {
            selectedChar = paramChar;
            if (paramChar != null) {
                if (paramChar.kind == 1) {
                    selectedChar.onSelect();
                } else {
                    MainGameScreen.addNotification(selectedChar);
                }
            } else {
                TargetPanel.clearAll();
            }
        }
    }

    /**
     * Reuses an existing friend entry or adds a new one, setting the name only on a new entry, and
     * marks it read. Each call appends a fresh tab to clanMenuTabs and selects index 0.
     */
    public static void addChatInbox(int paramInt, String paramString) {
        FriendEntry friend = PlayerCharacter.findFriend(paramInt);
        boolean isNew = false;
        if (friend == null) {
            friend = new FriendEntry(paramInt);
            isNew = true;
        }
        if (isNew) {
            friend.name = paramString;
            PlayerCharacter.chatInbox.add(friend);
        }
        friend.unread = false;
        ItemList localVector = new ItemList("add chat inbox");
        MainGameScreen.friendListTab = new Spell(paramString, paramInt, friend.iconId);
        MainGameScreen.friendListTab.setMode(3);
        localVector.add(MainGameScreen.friendListTab);
        MainGameScreen.clanMenuTabs.addAll(localVector);
        MainGameScreen.clanMenuTabs.currentIndex = 0;
        MainGameScreen.clanMenuTabs.setSelection(MainGameScreen.activeScreen);
        MainScreen.setStateIfCurrent((byte) 0);
        MainGameScreen.clanMenuTabs.refresh();
    }

    /**
     * Nulls players and hud, so cinitclone must run again before tick, render or addObject are
     * used.
     */
    public static void clears() {
        currentObject = null;
        selectedChar = null;
        mainPlayer = null;
        cameraFollowsPlayer = false;
        isReady = false;
        cameraX = 0;
        cameraY = 0;
        counter = 0;
        players = null;
        shakeX = 0;
        shakeY = 0;
        hud = null;
        currentEffect = null;
        sentinelEffect = null;
        shakeTimer = 0;
        cycleCounter = 0;
        cycleLimit = 0;
        randomOffset = 0;
        pendingSelect = 0;
    }

}

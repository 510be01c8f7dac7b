/*
 * Runs the in-game map screen. It keeps the shared list of characters on the map, advances them
 * and the rest of the world once per frame in tick, and paints the map in layered passes in
 * drawPanels. Most state is static and is reached by other screens through the class and through
 * MainCanvas. tick re-sorts charList by posY every frame, and the merge passes in drawPanels rely
 * on that order when they interleave characters with itemLists[4] by sortY. Menu taps come back as
 * numbered commands to onTap, which sends packets or switches screens. removeLoadMap and resetGame
 * tear state down between maps and sessions, clears nulls the statics, and cinitclone rebuilds
 * them.
 */
package game7;

import game.com.team.sttt2.GameCanvas;

/**
 * The single instance lives in MainCanvas.gameScreen and is fetched through resetDelay. Every
 * MenuItem built in the constructor is given this screen as its handler, so its tap arrives back
 * here in onTap.
 */
public final class GameScreen extends BaseScreen {
    /**
     * The number each MenuItem carries is the command that onTap switches on. For example,
     * menuNine carries 9, which builds the PvP stake menu.
     */
    public MenuItem menuOne;
    public MenuItem menuFour;
    public MenuItem menuThree;
    public MenuItem menuNine;
    public MenuItem menuSix;
    public MenuItem menuTen;
    public MenuItem menuSeven;
    public MenuItem menuEight;
    public MenuItem menuTwelve;
    public MenuItem menuThirteen;
    /**
     * The current target, set only through setSelected. Commands 5 to 13 in onTap act on its id or
     * its clan.
     */
    public static Actor selectedChar;
    /**
     * Scratch slot for the character under consideration in each drawPanels merge pass. It holds
     * charSentinel once charList has run out.
     */
    private static Actor drawable;
    public static PlayerCharacter player;
    /**
     * When true, tick makes the camera follow the player. When false, the camera is pinned to
     * camTargetX and camTargetY.
     */
    public static boolean usingPlayerCam;
    public static boolean isReady;
    public static int camTargetX;
    public static int camTargetY;
    public static int pendingCount;
    /**
     * Every character on the map, the player included. Each tick updates them, removes finished
     * ones and re-sorts the list by posY.
     */
    public static ItemList charList;
    /**
     * Per-frame screen shake offsets. drawPanels sets them while mapManager.bgOffset counts down
     * and translates by them before the camera offset.
     */
    private static int shakeX;
    private static int shakeY;
    public static InGameScreen hud;
    /**
     * Scratch slot for the map object being drawn or ticked. paintEffects, drawPanels and tick all
     * overwrite it.
     */
    private static WorldObject curEffect;
    /**
     * Actor remembered by showTradeDialog until command 14 uses it. A second showTradeDialog call
     * before the tap replaces it.
     */
    private Actor pendingTalker;
    /**
     * Frames left before MessageDispatcher.verbose is turned off. tick decrements it only while it
     * is above zero.
     */
    public static int pendingTimer;
    /**
     * tickCounter counts frames up to tickLimit. When the limit is passed, tick draws a new limit
     * from randomBetween(100, 150) and re-rolls randomVariant.
     */
    private static int tickCounter;
    private static int tickLimit;
    public static int randomVariant;
    /**
     * A value of -1 means nothing is followed. Any other value is passed to clanMenu.selectIndex
     * on every tick.
     */
    public static int followedId;
    /**
     * Cursors for the three merge passes in drawPanels. They are fields so that every pass shares
     * them, and each pass resets both to zero first.
     */
    private int charIndex;
    private int effectIndex;
    /**
     * Sentinel with posY set to 10000 that is used once charList is exhausted. Any remaining
     * object whose sortY is below 10000 minus TILE_SIZE is then taken before it.
     */
    private Actor charSentinel = new Actor();
    /**
     * Sentinel used once itemLists[4] is exhausted. Its sortY of 10000 means a character with posY
     * below 10000 plus TILE_SIZE is drawn before it.
     */
    private static WorldObject effectSentinel;
    /**
     * PvP stake amounts. Command 9 shows the ones the player reaches, and command 5 sends the one
     * picked by its array index.
     */
    private short[] levelThresholds;

    /**
     * Creates the GameScreen stored in MainCanvas.gameScreen on the first call. Every later call
     * returns that same object.
     */
    public static GameScreen resetDelay() {
        if (MainCanvas.gameScreen == null) {
            MainCanvas.gameScreen = new GameScreen();
        }
        return MainCanvas.gameScreen;
    }

    @Override
    public final void show() {
        // All three panels are cleared before super.show runs. setDefaultView then puts back only
        // the left panel, and only on devices without pointer input.
        leftPanel = null;
        rightPanel = null;
        bottomPanel = null;
        super.show();
        OptionsScreen.loadSettings();
        setDefaultView();
        // The camera goes back to following the player, input is reset, and the selection is
        // cleared. setSelected(null) also calls TradeDialog.clearAll, so trade panels from before
        // do not carry over.
        GameScreen.usingPlayerCam = true;
        MainCanvas.resetInput();
        setSelected(null);
        // The camera snaps to the player only when one is set.
        if (player != null) {
            // Subtracting half the view size centres the player. For example, a player at x 500
            // with halfTilesWidth 120 puts the camera's left edge at 380.
            sharedLayerA.setPosition(player.posX - GameCanvas.halfTilesWidth, player.posY - GameCanvas.halfTilesHeight);
        }
        // The level message is shown only when a player exists, its skillId is 5 or more, and
        // loginMode is 0.
        if (player != null && player.skillId >= 5 && LoginScreen.loginMode == 0) {
            MainCanvas.dialogManager.showMessage(Strings.msgNeedLevel, player, false);
        }
    }

    public GameScreen() {
        // Stake table shared by commands 9 and 5. The MenuItem built in case 9 carries an index
        // into this array rather than the amount itself.
        this.levelThresholds = new short[]{100, 1000, 30000};
        final int[] number = {19, 27, 24, 27, 7, 21};
        // Each item's number is the command onTap will receive. Commands 2, 5, 11 and 14 are
        // handled in onTap but are not among these fields.
        this.menuOne = new MenuItem(Strings.labelOne, 1, this);
        this.menuThree = new MenuItem(Strings.labelThree, 3, this);
        this.menuFour = new MenuItem(Strings.labelFour, 4, this);
        this.menuNine = new MenuItem(Strings.labelPvp, 9, this);
        this.menuSix = new MenuItem(Strings.labelSix, 6, this);
        this.menuSeven = new MenuItem(Strings.labelSeven, 7, this);
        this.menuEight = new MenuItem(Strings.labelEight, 8, this);
        this.menuTen = new MenuItem(Strings.labelTen, 10, this);
        this.menuTwelve = new MenuItem(Strings.labelTwelve, 12, this);
        this.menuThirteen = new MenuItem(Strings.labelThirteen, 13, this);
    }

    private void setDefaultView() {
        // Only non-touch devices get the upper button as their left panel. Touch devices keep
        // leftPanel null.
        if (!MainCanvas.hasPointerEvents) {
            this.leftPanel = InGameScreen.upperButton;
        }
    }

    @Override
    public final void onTap(final int command, final int index) {
        // command is the tapped MenuItem's number. index is its extra value, which only case 5
        // reads. Every case breaks out of the switch, and then super.onTap receives the same pair.
        switch (command) {
            case 1: {
                // Command 1 leaves the game through Messenger.exit with code 0.
                Messenger.getInstance().exit((byte) 0);
                break;
            }
            case 2: {
                ((BaseScreen) null).parent.show();
                break;
            }
            case 3: {
                // Command 3 returns to the login screen. If a name is already typed, it logs in
                // again at once with the stored name and password; with an empty name it only
                // shows the screen.
                MainCanvas.loginScreen.show();
                if (MainCanvas.loginScreen.nameField.getText().length() > 0) {
                    MainCanvas.loginScreen.login(false, MainCanvas.loginScreen.nameField.getText(), MainCanvas.loginScreen.passwordField.getText());
                    break;
                }
                break;
            }
            case 4: {
                // Command 4 resets the player's animation when a player exists, drops the
                // connection and shows the login screen.
                if (GameScreen.player != null) {
                    GameScreen.player.resetAnimation();
                }
                Connection2.getInstance().disconnect();
                MainCanvas.loginScreen.show();
                break;
            }
            case 5: {
                if (GameScreen.selectedChar != null) {
                    // Command 5 sends a PvP request to the target with the stake picked in case 9.
                    // index must be 0, 1 or 2 to stay within levelThresholds.
                    PacketSender.getInstance().sendRequestPvp(GameScreen.selectedChar.id, this.levelThresholds[index]);
                    break;
                }
                break;
            }
            case 6: {
                if (GameScreen.selectedChar != null) {
                    // Command 6 sends clan command 0 with the target's id and an empty text.
                    PacketSender.getInstance().sendClanCommand((byte) 0, "", GameScreen.selectedChar.id, (byte) 0);
                    break;
                }
                break;
            }
            case 7: {
                if (GameScreen.selectedChar != null) {
                    // Command 7 requests the target's info by id.
                    PacketSender.getInstance().sendRequestInfo(GameScreen.selectedChar.id);
                    break;
                }
                break;
            }
            case 8: {
                // Command 8 asks the server to open the selected character's shop, ends the
                // current dialog and shows the done message.
                PacketSender.getInstance().sendChatsellOpenShop(GameScreen.selectedChar.id);
                MainCanvas.endDialog("GameScr commandPointer 8");
                MainCanvas.showTextDialog(Strings.labelDone, false);
                break;
            }
            case 9: {
                // Command 9 adds one item per stake that PlayerCharacter.comboCountA reaches. With
                // comboCountA at 5000, the items are 100 and 1000, because 30000 is out of reach.
                // Each item carries command 5 and its array index.
                final ItemList itemList = new ItemList("setMenupvp");
                for (int length = this.levelThresholds.length, i = 0; i < length; ++i) {
                    if (PlayerCharacter.comboCountA >= this.levelThresholds[i]) {
                        final MenuItem item;
                        (item = new MenuItem(new StringBuffer(String.valueOf(this.levelThresholds[i])).toString(), 5, i, this)).setIcon(Hud.boxSideA, 1, 0, 1, 0, 0, true);
                        itemList.add(item);
                    }
                }
                // An empty list means no stake is reached, so a message is shown instead of the
                // menu.
                if (itemList.size() > 0) {
                    MainCanvas.menuDialog.showMenu(itemList, 2, Strings.labelPvp, true);
                    break;
                }
                MainCanvas.dialogManager.showMessage(Strings.msgNoPvpLevel, player, false);
                break;
            }
            case 10: {
                // Command 10 sends clan command 26 with the target's clan id. It needs both a
                // target and a clanInfo.
                if (GameScreen.selectedChar != null && GameScreen.selectedChar.clanInfo != null) {
                    PacketSender.getInstance().sendClanCommand((byte) 26, "", GameScreen.selectedChar.clanInfo.id, (byte) 0);
                    break;
                }
                break;
            }
            case 11: {
                if (GameScreen.selectedChar != null) {
                    // Commands 11 and 12 both send sendListFriend with code 23. Command 11 passes
                    // the target's clan id and command 12 passes the target's own id.
                    PacketSender.getInstance().sendListFriend((byte) 23, GameScreen.selectedChar.clanInfo.id);
                    break;
                }
                break;
            }
            case 12: {
                if (GameScreen.selectedChar != null) {
                    PacketSender.getInstance().sendListFriend((byte) 23, GameScreen.selectedChar.id);
                    break;
                }
                break;
            }
            case 13: {
                if (GameScreen.selectedChar != null) {
                    // Command 13 puts the target into the chat inbox, using its name as the
                    // message text.
                    GameScreen.addChatMessage(GameScreen.selectedChar.id, GameScreen.selectedChar.name);
                    break;
                }
                break;
            }
            case 14: {
                // Command 14 ends the dialog first. It then acts only if the stored talker is
                // within ObjQuest.contactRange and neither side has a pending attack.
                MainCanvas.endDialog("objcollect");
                if (this.pendingTalker != null) {
                    if (Actor.distance(this.pendingTalker.posX, this.pendingTalker.posY, GameScreen.player.posX, GameScreen.player.posY) < ObjQuest.contactRange && !this.pendingTalker.hasPendingAttack && !GameScreen.player.hasPendingAttack) {
                        new StringBuffer(String.valueOf(ObjQuest.findCatalogEntry(this.pendingTalker.sourceId).duration)).append(">>>time giaotiep:").append(this.title).toString();
                        // The interaction time is the catalog entry's duration times 100 plus 20.
                        // For example, a duration of 3 gives 320.
                        GameScreen.player.attackTarget(true, ObjQuest.findCatalogEntry(this.pendingTalker.sourceId).duration * 100 + 20, this.pendingTalker);
                        this.pendingTalker.onInteract((byte) 0);
                    }
                    // pendingTalker is cleared whether or not the interaction started, so a single
                    // tap always uses up the request.
                    this.pendingTalker = null;
                    break;
                }
                break;
            }
        }
        super.onTap(command, index);
    }

    /**
     * Shows a one-button dialog built from the fixed trade strings and the two names. It stores
     * the actor so that command 14 can act on it when the button is tapped.
     */
    public final void showTradeDialog(final Actor pendingTalker, final String str, final String str2) {
        final ItemList list = new ItemList();
        list.add(new MenuItem(Strings.labelCollect, 14, this));
        MainCanvas.showDialog(new StringBuffer(String.valueOf(Strings.tradeRequest)).append(" ").append(str).append(" ").append(Strings.tradeWith).append(" ").append(str2).append(" ").append(Strings.tradeSuffix).toString(), list, true, false);
        this.pendingTalker = pendingTalker;
    }

    /**
     * Draws every on-screen object of MapManager.itemLists[n]. n must be a valid index into
     * itemLists, and curEffect is left holding the last object.
     */
    private static void paintEffects(final ScaledGraphics graphics, final int n) {
        for (int i = 0; i < MapManager.itemLists[n].size(); ++i) {
            GameScreen.curEffect = (WorldObject) MapManager.itemLists[n].get(i);
            if (GameScreen.curEffect.isOnScreen()) {
                GameScreen.curEffect.drawPanels(graphics);
            }
        }
    }

    /**
     * While the player is blocked, only actors with isPlayer set and the actor whose sourceId
     * equals MouseTrapManager.rngSeed are drawn. When there is no player, or it is not blocked,
     * every actor passes.
     */
    private static boolean shouldDraw(final Actor actor) {
        return actor.isPlayer || GameScreen.player == null || !GameScreen.player.blocked || actor.sourceId == MouseTrapManager.rngSeed;
    }

    @Override
    public final void drawPanels(final ScaledGraphics graphics) {
        // Paints back to front: fill, background, characters with flagH, object lists 0 to 2,
        // tiles, list 3, groups, characters without flagH, effects, bubbles, then flags and HUD.
        // An exception outside the three inner passes is printed and the rest of the frame is
        // skipped.
        try {
            graphics.setColor(-15463396);
            graphics.fillRect(0, 0, GameCanvas.screenTilesWidth, GameCanvas.screenTilesHeight);
            // Shake is zeroed each frame and set only while bgOffset is positive. Above 100 there
            // is vertical shake only, and at 101 the value is zeroed, so the decrement leaves it
            // at -1 and the shake ends. From 100 down to 1, both axes shake until the value
            // reaches 0.
            GameScreen.shakeX = (GameScreen.shakeY = 0);
            if (MainCanvas.mapManager.bgOffset > 0) {
                if (MainCanvas.mapManager.bgOffset > 100) {
                    GameScreen.shakeY = MathUtil.randomBelow(3);
                    if (MainCanvas.mapManager.bgOffset == 101) {
                        MainCanvas.mapManager.bgOffset = 0;
                    }
                }
                else {
                    GameScreen.shakeY = MathUtil.randomBelow(3);
                    GameScreen.shakeX = MathUtil.randomRange(0, 2);
                }
                --MainCanvas.mapManager.bgOffset;
            }
            // The shake is translated first and the negated camera position second, so world
            // coordinates land relative to the camera plus the jitter.
            graphics.translate(GameScreen.shakeX, GameScreen.shakeY);
            graphics.translate(-BaseScreen.sharedLayerA.posX, -BaseScreen.sharedLayerA.posY);
            if (!MainCanvas.mapManager.isMap26()) {
                Background.render(graphics);
            }
            // Effects with flag 1 are drawn under every character. Those with flag 0 come after
            // the second character pass.
            ObjectGroups.effectGroup.renderAllWithFlag(graphics, (byte) 1);
            // Characters and map objects are merged by Y so the lower one is drawn on top.
            try {
                // First merge pass. It walks charList and itemLists[4] together and draws only
                // characters with flagH. Objects are stepped past here, with only isOnScreen
                // called on them.
                this.charIndex = (this.effectIndex = 0);
                this.charSentinel.posY = 10000;
                GameScreen.effectSentinel.sortY = 10000;
                while (this.charIndex < GameScreen.charList.size() || this.effectIndex < MapManager.itemLists[4].size()) {
                    GameScreen.drawable = this.charSentinel;
                    GameScreen.curEffect = GameScreen.effectSentinel;
                    if (this.charIndex < GameScreen.charList.size()) {
                        GameScreen.drawable = (Actor) GameScreen.charList.get(this.charIndex);
                    }
                    if (this.effectIndex < MapManager.itemLists[4].size()) {
                        GameScreen.curEffect = (WorldObject) MapManager.itemLists[4].get(this.effectIndex);
                    }
                    // An object comes first when the character stands at least one tile below its
                    // sortY. With TILE_SIZE 24 and sortY 100, an object goes before a character at
                    // posY 124 but after one at 123.
                    if (GameScreen.curEffect != null && GameScreen.drawable.posY >= GameScreen.curEffect.sortY + MapManager.TILE_SIZE) {
                        GameScreen.curEffect.isOnScreen();
                        ++this.effectIndex;
                    }
                    else {
                        if (GameScreen.drawable.flagH && shouldDraw(GameScreen.drawable)) {
                            GameScreen.drawable.drawBack(graphics);
                            GameScreen.drawable.drawBody(graphics);
                            GameScreen.drawable.drawFront(graphics);
                        }
                        ++this.charIndex;
                        // A null entry in itemLists[4] gives a null curEffect, so the character is
                        // taken and the object cursor is also advanced past that entry.
                        if (GameScreen.curEffect == null) {
                            ++this.effectIndex;
                        }
                    }
                }
            }
            catch (Exception ex2) {
                ex2.printStackTrace();
            }
            // Object lists 0 to 2 are drawn under the map tiles and list 3 over them.
            paintEffects(graphics, 0);
            paintEffects(graphics, 1);
            paintEffects(graphics, 2);
            MainCanvas.mapManager.drawTiles(graphics, false);
            paintEffects(graphics, 3);
            ObjectGroups.mainGroup.renderAll(graphics);
            MainCanvas.mapManager.drawPortals(graphics);
            if (InGameScreen.overlay != null) {
                InGameScreen.overlay.drawPanels(graphics);
            }
            try {
                // Second merge pass. It uses the same ordering rule, but draws characters without
                // flagH and also draws each visible object, so a character standing at the foot of
                // an object covers it.
                this.charIndex = (this.effectIndex = 0);
                this.charSentinel.posY = 10000;
                GameScreen.effectSentinel.sortY = 10000;
                while (this.charIndex < GameScreen.charList.size() || this.effectIndex < MapManager.itemLists[4].size()) {
                    GameScreen.drawable = this.charSentinel;
                    GameScreen.curEffect = GameScreen.effectSentinel;
                    if (this.charIndex < GameScreen.charList.size()) {
                        GameScreen.drawable = (Actor) GameScreen.charList.get(this.charIndex);
                    }
                    if (this.effectIndex < MapManager.itemLists[4].size()) {
                        GameScreen.curEffect = (WorldObject) MapManager.itemLists[4].get(this.effectIndex);
                    }
                    if (GameScreen.curEffect != null && GameScreen.drawable.posY >= GameScreen.curEffect.sortY + MapManager.TILE_SIZE) {
                        if (GameScreen.curEffect.isOnScreen()) {
                            GameScreen.curEffect.drawPanels(graphics);
                        }
                        ++this.effectIndex;
                    }
                    else {
                        if (!GameScreen.drawable.flagH && shouldDraw(GameScreen.drawable)) {
                            GameScreen.drawable.drawBack(graphics);
                            GameScreen.drawable.drawBody(graphics);
                            GameScreen.drawable.drawFront(graphics);
                        }
                        ++this.charIndex;
                        if (GameScreen.curEffect == null) {
                            ++this.effectIndex;
                        }
                    }
                }
            }
            catch (Exception ex3) {
                ex3.printStackTrace();
            }
            ObjectGroups.effectGroup.renderAllWithFlag(graphics, (byte) 0);
            ObjectGroups.bulletGroup.renderAll(graphics);
            ObjectGroups.itemGroup.renderAll(graphics);
            FloatingEffect.drawAll(graphics);
            // Every teleport effect in the list is drawn. Only the first godbird teleport is
            // drawn, below.
            for (int i = 0; i < TeleportEffect.teleports.size(); ++i) {
                final TeleportEffect teleportEffect;
                (teleportEffect = (TeleportEffect) TeleportEffect.teleports.get(i)).render(graphics);
            }
            if (TeleportEffect.teleportsGodbird.size() > 0) {
                final ObjQuest questObj;
                // The godbird effect is hidden while a visible ObjQuest found by
                // findFirstOfKind(6, 7) exists. Unlike the matching check in tick, this one does
                // not test whether the object is in view.
                boolean show = ((questObj = (ObjQuest) Actor.findFirstOfKind(6, (byte)7)) == null || !questObj.visible);
                if (show) {
                    final TeleportEffect teleportEffect2;
                    (teleportEffect2 = (TeleportEffect) TeleportEffect.teleportsGodbird.get(0)).render(graphics);
                }
            }
            ObjectGroups.enemyGroup.renderAll(graphics);
            // Speech bubbles go last so they stay above everything on the map.
            try {
                // Third pass over the same merge. It draws only speech and chat bubbles with
                // content, so they stay above the groups drawn before.
                this.charIndex = (this.effectIndex = 0);
                this.charSentinel.posY = 10000;
                GameScreen.effectSentinel.sortY = 10000;
                while (this.charIndex < GameScreen.charList.size() || this.effectIndex < MapManager.itemLists[4].size()) {
                    GameScreen.drawable = this.charSentinel;
                    GameScreen.curEffect = GameScreen.effectSentinel;
                    if (this.charIndex < GameScreen.charList.size()) {
                        GameScreen.drawable = (Actor) GameScreen.charList.get(this.charIndex);
                    }
                    if (this.effectIndex < MapManager.itemLists[4].size()) {
                        GameScreen.curEffect = (WorldObject) MapManager.itemLists[4].get(this.effectIndex);
                    }
                    if (GameScreen.curEffect != null && GameScreen.drawable.posY >= GameScreen.curEffect.sortY + MapManager.TILE_SIZE) {
                        ++this.effectIndex;
                    }
                    else {
                        if (shouldDraw(GameScreen.drawable)) {
                            if (GameScreen.drawable.bubble != null && GameScreen.drawable.bubble.content != null) {
                                GameScreen.drawable.bubble.draw(graphics);
                            }
                            if (GameScreen.drawable.chatBubble != null && GameScreen.drawable.chatBubble.content != null) {
                                GameScreen.drawable.chatBubble.draw(graphics);
                            }
                        }
                        ++this.charIndex;
                        if (GameScreen.curEffect == null) {
                            ++this.effectIndex;
                        }
                    }
                }
            }
            catch (Exception ex4) {
                ex4.printStackTrace();
            }
            // Boats with argument 1, the quest flag, the background's paint step, base panels and
            // the HUD are drawn last, on top of the map.
            MainCanvas.mapManager.drawBoats(graphics, 1);
            ObjQuest.paintFlag(graphics);
            Background.paint(graphics);
            super.drawPanels(graphics);
            GameScreen.hud.drawPanels(graphics);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void tick() {
        // Advances one frame in a fixed order: characters, label overlap, camera, map, dialogs,
        // groups, selection, HUD, teleports, map objects, cache purges and the random timer. Any
        // exception is printed and the remaining steps are skipped for that frame.
        try {
            // pendingTimer turns verbose off once, when it steps from 1 to 0. At 0 it is left
            // alone.
            if (GameScreen.pendingTimer > 0 && --GameScreen.pendingTimer == 0) {
                MessageDispatcher.verbose = false;
            }
            // While the map needs a rebuild, only the pendingTimer step runs.
            if (MainCanvas.mapManager.needsRebuild) {
                return;
            }
            int i = 0;
            // An actor with flagA and without flagB counts deathTicks and gets flagB on its fifth
            // frame. An actor without flagA or flagB is ticked. An actor with flagB is removed,
            // and i steps back so the next actor is not skipped.
            while (i < GameScreen.charList.size()) {
                final Actor actor = (Actor) GameScreen.charList.get(i);
                if (actor.flagA && !actor.flagB) {
                    ++actor.deathTicks;
                    if (actor.deathTicks >= 5) {
                        actor.flagB = true;
                    }
                }
                else if (actor != null && !actor.flagB) {
                    actor.tick();
                    actor.updateLabelY();
                }
                else {
                    GameScreen.charList.remove(actor);
                    --i;
                }
                ++i;
            }
            // This sort by posY is the order that the three merge passes in drawPanels depend on.
            MathUtil.sortByY(GameScreen.charList);
            // Every 20 frames, mark characters whose name labels overlap.
            if (MainCanvas.frameCounter % 20 == 0) {
                for (int j = 0; j < GameScreen.charList.size(); ++j) {
                    final Actor actor2;
                    (actor2 = (Actor) GameScreen.charList.get(j)).overlapping = false;
                }
                for (int k = 0; k < GameScreen.charList.size(); ++k) {
                    final Actor actorA;
                    if ((actorA = (Actor) GameScreen.charList.get(k)) != null && !actorA.isFriendly && (actorA.type == 0 || actorA.type == 2)) {
                        for (int l = k + 1; l < GameScreen.charList.size(); ++l) {
                            final Actor actorB;
                            if ((actorB = (Actor) GameScreen.charList.get(l)) != null && !actorB.isFriendly && (actorB.type == 0 || actorB.type == 2)) {
                                // A label's width is the name width plus the clan name width. For
                                // example, widths 60 and 80 with the actors 50 apart in x and 10
                                // apart in y, at fontSize 12, overlap because 50 < 80 and 10 <=
                                // 17. Actors with isPlayer set are never marked.
                                final int widthA = Hud.fontFor(0, 2).stringWidth(actorA.name) + ((actorA.clanInfo != null) ? Hud.fontFor(0, 2).stringWidth(actorA.clanInfo.clanName) : 0);
                                final int widthB = Hud.fontFor(0, 2).stringWidth(actorB.name) + ((actorB.clanInfo != null) ? Hud.fontFor(0, 2).stringWidth(actorB.clanInfo.clanName) : 0);
                                int maxWidth = widthA;
                                if (widthB > widthA) {
                                    maxWidth = widthB;
                                }
                                if (MathUtil.abs(actorA.posX - actorB.posX) < maxWidth && MathUtil.abs(actorA.posY - actorB.posY) <= MainCanvas.fontSize + 5) {
                                    if (!actorA.isPlayer) {
                                        actorA.overlapping = true;
                                    }
                                    if (!actorB.isPlayer) {
                                        actorB.overlapping = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Following passes the centred player position to followTarget; otherwise the camera
            // is set straight to the stored target. update runs in both cases.
            if (GameScreen.usingPlayerCam) {
                BaseScreen.sharedLayerA.followTarget(GameScreen.player.posX - GameCanvas.halfTilesWidth, GameScreen.player.posY - GameCanvas.halfTilesHeight);
            }
            else {
                BaseScreen.sharedLayerA.setPosition(GameScreen.camTargetX, GameScreen.camTargetY);
            }
            BaseScreen.sharedLayerA.update();
            MainCanvas.mapManager.updateTick();
            MainCanvas.dialogManager.update();
            ObjectGroups.updateGroups();
            // A type 1 target is marked active every frame, and a target that is attacking is
            // dropped. With no target, one is picked through player.findCharacter(2, -1).
            if (GameScreen.selectedChar != null) {
                if (GameScreen.selectedChar.type == 1) {
                    GameScreen.selectedChar.markActive();
                }
                if (GameScreen.selectedChar.isAttacking()) {
                    setSelected(null);
                }
            }
            else {
                setSelected(GameScreen.player.findCharacter(2, (byte)-1));
            }
            GameScreen.hud.tick();
            // Each teleport is updated, and a finished one is removed with the index stepped back
            // so the next is not skipped.
            for (int index = 0; index < TeleportEffect.teleports.size(); ++index) {
                final TeleportEffect teleportEffect;
                (teleportEffect = (TeleportEffect) TeleportEffect.teleports.get(index)).update();
                if (teleportEffect.finished) {
                    TeleportEffect.teleports.remove(teleportEffect);
                    --index;
                }
            }
            if (TeleportEffect.teleportsGodbird.size() > 0) {
                final ObjQuest questObj = (ObjQuest)Actor.findFirstOfKind(6, (byte)7);

                boolean show = true;
                // The godbird teleport is paused only while the quest object is visible and in
                // view, with its box anchored at bottom-centre. Only the first entry is updated
                // and removed when finished.
                if (questObj != null && GameScreen.isInView(questObj.posX - questObj.width / 2, questObj.posY - questObj.height, questObj.width, questObj.height) && questObj.visible) {
                    show = false;
                }
                if (show) {
                    final TeleportEffect teleportEffect2;
                    (teleportEffect2 = (TeleportEffect) TeleportEffect.teleportsGodbird.get(0)).update();
                    if (teleportEffect2.finished) {
                        TeleportEffect.teleportsGodbird.remove(teleportEffect2);
                    }
                }
            }
            PlayerCharacter.loadPotions();
            // When the HUD cannot be shown, all three soft-key panels are removed for this frame.
            if (InGameScreen.canShowHud()) {
                this.setDefaultView();
            }
            else {
                this.leftPanel = null;
                this.rightPanel = null;
                this.bottomPanel = null;
            }
            FloatingEffect.resetDelay();
            // Objects in every itemLists list are ticked only while on screen. Off-screen objects
            // do not advance.
            for (int listIndex = 0; listIndex < MapManager.itemLists.length; ++listIndex) {
                for (int itemIndex = 0; itemIndex < MapManager.itemLists[listIndex].size(); ++itemIndex) {
                    GameScreen.curEffect = (WorldObject) MapManager.itemLists[listIndex].get(itemIndex);
                    if (GameScreen.curEffect.isOnScreen()) {
                        GameScreen.curEffect.tick();
                    }
                }
            }
            AnimatedSprite.updateBlink();
            // Image caches are purged in turns over a 4000-frame cycle.
            final int phase = MainCanvas.frameCounter % 4000;
            if (phase == 3999) {
                releaseAssetsForLevel(1);
            }
            else if (phase == 1000) {
                releaseAssetsForLevel(2);
            }
            else if (phase == 2000) {
                releaseAssetsForLevel(3);
            }
            else if (phase == 3000) {
                releaseAssetsForLevel(4);
            }
            // While a follow index is set, it is re-selected in clanMenu every frame.
            if (GameScreen.followedId != -1) {
                MainCanvas.clanMenu.selectIndex(GameScreen.followedId);
            }
            MainCanvas.mapManager.updateBoats();
            // When tickCounter passes tickLimit, the counter restarts, a new limit is drawn from
            // 100 to 150, and randomVariant is re-rolled between 1 and 2.
            if (++GameScreen.tickCounter > GameScreen.tickLimit) {
                GameScreen.tickCounter = 0;
                GameScreen.tickLimit = MathUtil.randomBetween(100, 150);
                MathUtil.randomBetween(1, 2);
                GameScreen.randomVariant = MathUtil.randomBetween(1, 2);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void handleMenuKey() {
        super.handleMenuKey();
        if (GameScreen.player != null && !Messenger.busy && GameScreen.hud.panel != null && !GameScreen.hud.panel.isShown()) {
            GameScreen.player.handleMenuKey();
            InGameScreen.handleSlotKey();
        }
        GameScreen.hud.handleMenuKey();
    }

    @Override
    public final void handleTouch() {
        // The base screen handles the touch first, then the HUD.
        super.handleTouch();
        GameScreen.hud.handleTouch();
    }

    @Override
    public final void handleKey(final int keyCode) {
        if (GameScreen.hud.panel != null && GameScreen.hud.panel.isShown()) {
            GameScreen.hud.panel.onKey(keyCode);
        }
        super.handleKey(keyCode);
    }

    /**
     * A null actor is ignored. Its place in draw order is fixed by the sort in the next tick, and
     * its quest marker is refreshed on entry.
     */
    public static void addCharacter(final Actor e) {
        if (e != null) {
            GameScreen.charList.add(e);
            e.updateQuestMarker();
        }
    }

    public static void removeCharacter(final Actor o) {
        GameScreen.charList.remove(o);
    }

    /**
     * Clears per-map state before a new map is loaded. It sets needsRebuild, which makes tick skip
     * its world update while set.
     */
    public static void removeLoadMap() {
        MainCanvas.endDialog("GameScr removeLoadMap");
        MainCanvas.mapManager.needsRebuild = true;
        FloatingEffect.clearAll();
        MainCanvas.dialogManager.clear();
        ObjectGroups.clearGroups();
        // The first loop removes type 2 actors and the second removes every actor but the player.
        // After both, charList holds at most the player. Each removal steps the index back so that
        // no entry is skipped.
        for (int i = 0; i < GameScreen.charList.size(); ++i) {
            final Actor actor;
            if ((actor = (Actor) GameScreen.charList.get(i)).type == 2) {
                GameScreen.charList.remove(actor);
                --i;
            }
        }
        for (int j = 0; j < GameScreen.charList.size(); ++j) {
            final Actor actor2;
            if ((actor2 = (Actor) GameScreen.charList.get(j)) != GameScreen.player) {
                GameScreen.charList.remove(actor2);
                --j;
            }
        }
        // The player's companion is dismissed, its shop is closed, and isFriendly is cleared so
        // that no map-specific state carries over.
        if (GameScreen.player != null) {
            if (GameScreen.player.companion != null) {
                GameScreen.player.companion.dismiss();
            }
            GameScreen.player.shop.close();
            GameScreen.player.isFriendly = false;
        }
        setSelected(null);
        TradeDialog.panels.clear();
        MainCanvas.mapManager.boatList.clear();
        MainCanvas.menuDialog.active = false;
    }

    /**
     * Full session reset. removeLoadMap runs while the player is still set, so its companion and
     * shop are closed. After that, charList is emptied entirely and player is nulled, so the later
     * setSelected(null) skips setAutoAttack. The auto-use item slots are also cleared.
     */
    public static void resetGame() {
        GameScreen.hud.clearPanels();
        MainCanvas.worldState.needsReset = true;
        MainCanvas.pendingTarget = null;
        MainCanvas.pendingItem = null;
        MainCanvas.menuDialog.active = false;
        removeLoadMap();
        GameScreen.charList.clear();
        InGameScreen.setEnabled(true);
        GameScreen.player = null;
        setSelected(null);
        EffectManager.pool.clear();
        PlayerCharacter.autoHpItem = null;
        PlayerCharacter.autoMpItem = null;
        PlayerCharacter.autoBuffItem = null;
    }

    /**
     * For spell types, only the first target entry is placed. Otherwise each entry whose
     * findOrCreate result is not null is attached to the creature at that entry's position.
     */
    public static void spawnFromDef(final Creature creature, final ItemList list) {
        if (Creature.isSpellType(creature.type)) {
            final QuestEntry questEntry;
            final Actor orCreate = Actor.findOrCreate((questEntry = (QuestEntry) creature.targets.get(0)).id, questEntry.type, list);
            orCreate.attachAt(creature, questEntry.posX, questEntry.posY);
        }
        else {
            for (int i = 0; i < creature.targets.size(); ++i) {
                final QuestEntry questEntry2;
                final Actor actor;
                if ((actor = Actor.findOrCreate((questEntry2 = (QuestEntry) creature.targets.get(i)).id, questEntry2.type, list)) != null) {
                    actor.attachAt(creature, questEntry2.posX, questEntry2.posY);
                }
            }
        }
    }

    /**
     * duration is the phase when positive and the timer otherwise; phase 0 with timer 15 gives 15.
     * A castable skill makes one untargeted effect. Otherwise there is one effect per listed
     * entry, or one untargeted effect for an empty list. Only the local player's casts call
     * applySkillEffects.
     */
    public static void spawnSkill(final SkillData skillData, final Actor creator, final ItemList list) {
        int duration;
        if ((duration = skillData.phase) <= 0) {
            duration = skillData.timer;
        }
        if (SkillEffect.isCastable(skillData.skillLevel)) {
            addPart(new SkillEffect(-1, skillData.skillLevel, duration, creator, null, list, skillData.posX, skillData.posY, -1));
        }
        else if (list.size() > 0) {
            for (int i = 0; i < list.size(); ++i) {
                final QuestEntry questEntry;
                final Actor actor = Actor.findActor((questEntry = (QuestEntry) list.get(i)).id, questEntry.type);
                addPart(new SkillEffect(-1, skillData.skillLevel, duration, creator, actor, list, skillData.posX, skillData.posY, -1));
            }
        }
        else {
            addPart(new SkillEffect(-1, skillData.skillLevel, duration, creator, null, list, skillData.posX, skillData.posY, -1));
        }
        if (creator == GameScreen.player) {
            Actor.applySkillEffects(skillData, list);
        }
    }

    /**
     * The cases are checked in order: self effect, empty list, castable, and then one effect per
     * target. A self effect goes straight to ObjectGroups.addItem with the given id and no list.
     * The others go through addPart with id -1.
     */
    public static void spawnSkillAt(final int id, final SkillData skillData, final Actor actor, final ItemList list, final int x, final int y, final int option) {
        int duration;
        if ((duration = skillData.phase) <= 0) {
            duration = skillData.timer;
        }
        if (SkillEffect.isSelfEffect(skillData.skillLevel)) {
            final SkillEffect effect = new SkillEffect(id, skillData.skillLevel, duration, actor, null, null, x, y, option);
            ObjectGroups.addItem(effect);
        }
        else if (list.size() <= 0) {
            addPart(new SkillEffect(-1, skillData.skillLevel, duration, actor, null, list, x, y, option));
        }
        else if (SkillEffect.isCastable(skillData.skillLevel)) {
            addPart(new SkillEffect(-1, skillData.skillLevel, duration, actor, null, list, x, y, option));
        }
        else {
            for (int i = 0; i < list.size(); ++i) {
                final QuestEntry questEntry;
                final Actor actor2 = Actor.findActor((questEntry = (QuestEntry) list.get(i)).id, questEntry.type);
                addPart(new SkillEffect(-1, skillData.skillLevel, duration, actor, actor2, list, x, y, option));
            }
        }
    }

    /**
     * Each of these wrappers builds a SkillEffect2 and routes it through addPart, so its pulse
     * decides whether it is added or removed.
     */
    public static void addEffect(final int n, int n2, final int n3, final int n4, final int n5) {
        addPart(new SkillEffect2(n, n2, n3, n4, n5));
    }

    public static void addEffectAt(final int n, final int n2, final int n3, final int n4, final int n5, final int n6) {
        addPart(new SkillEffect2(n, n2, n3, n4, n5, 0));
    }

    public static void addEffectOnChar(final int n, final int n2, final int n3, final int n4, final Actor actor, final int n5, final int n6, final int n7) {
        addPart(new SkillEffect2(n, 0, n3, n4, actor, 0, n6, n7));
    }

    public static void addEffectOnTarget(final int n, final Actor actor, final int n2, final int n3) {
        addPart(new SkillEffect2(n, actor, n2, n3));
    }

    /**
     * Floating text goes into the enemy group, which drawPanels renders after bullets and items
     * and before bubbles.
     */
    public static void addText(final String s, final int n, final int n2, final byte b) {
        ObjectGroups.addEnemy(new FloatingText(s, n, n2, b));
    }

    public static void addTextWithIcon(final String s, final int n, final int n2, final byte b, final Sprite sprite, final int n3) {
        ObjectGroups.addEnemy(new FloatingText(s, n, n2, 4, sprite, 1));
    }

    /**
     * A pulse of 0 adds the effect to the bullet group. Any other value removes it from that
     * group.
     */
    private static void addPart(final SkillEffect3 skillEffect3) {
        if (skillEffect3.pulse == 0) {
            ObjectGroups.addBullet(skillEffect3);
        }
        else {
            ObjectGroups.removeBullet(skillEffect3);
        }
    }

    /**
     * Looks only at type 1 actors and returns the first whose id matches, or null.
     */
    public static Actor findPlayerById(final int n) {
        for (int i = 0; i < GameScreen.charList.size(); ++i) {
            final Actor actor;
            if ((actor = (Actor) GameScreen.charList.get(i)).type == 1 && actor.id == n) {
                return actor;
            }
        }
        return null;
    }

    /**
     * n is the id and n2 the type. The player is checked first, so it is found even when it is not
     * in charList.
     */
    public static Actor findCharByTypeAndId(final int n, final int n2) {
        if (GameScreen.player != null && n == GameScreen.player.id && n2 == GameScreen.player.type) {
            return GameScreen.player;
        }
        for (int i = 0; i < GameScreen.charList.size(); ++i) {
            final Actor actor;
            if ((actor = (Actor) GameScreen.charList.get(i)).type == n2 && actor.id == n) {
                return actor;
            }
        }
        return null;
    }

    /**
     * Returns the first inventory item with kind b and group n, skipping null slots, or null if
     * none matches.
     */
    public static Item findItemTemplate(final byte b, final short n) {
        for (int i = 0; i < PlayerCharacter.inventory.size(); ++i) {
            final Item item;
            if ((item = (Item) PlayerCharacter.inventory.get(i)) != null && item.kind == b && item.group == n) {
                return item;
            }
        }
        return null;
    }

    /**
     * The conditions form an else-if chain, so 1, 2, 3 and 4 each purge one group. An n of 0
     * matches the first test and purges only group 1. Every purge passes 10, and System.gc runs
     * for any n.
     */
    public static void releaseAssetsForLevel(final int n) {
        if (n == 0 || n == 1) {
            ImageCache.purgeCache(ImageCache.cacheBase, 10);
            ImageCache.purgeCache(ImageCache.cache4000, 10);
            ImageCache.purgeCache(ImageCache.cache4500, 10);
            ImageCache.purgeCache(ImageCache.cache5000, 10);
            // Group 1 also calls reset on every enemyGroup member, cast to SkillEffect3. Group 3
            // instead hides them.
            for (int i = 0; i < ObjectGroups.enemyGroup.size(); ++i) {
                final SkillEffect3 effect;
                (effect = (SkillEffect3) ObjectGroups.enemyGroup.get(i)).reset();
            }
        }
        else if (n == 0 || n == 2) {
            ImageCache.purgeCache(ImageCache.cache2000, 10);
            ImageCache.purgeCache(ImageCache.cache1000, 10);
            ImageCache.purgeCache(ImageCache.cache8000, 10);
        }
        else if (n == 0 || n == 3) {
            ImageCache.purgeCache(ImageCache.cache7000, 10);
            ImageCache.purgeCache(ImageCache.cache13000, 10);
            ImageCache.purgeCache(ImageCache.cache3000, 10);
            for (int j = 0; j < ObjectGroups.enemyGroup.size(); ++j) {
                final SkillEffect3 effect;
                (effect = (SkillEffect3) ObjectGroups.enemyGroup.get(j)).hidden = true;
            }
        }
        else if (n == 0 || n == 4) {
            ImageCache.purgeCache(ImageCache.cache14000, 10);
            ImageCache.purgeCache(ImageCache.cache12000, 10);
            ImageCache.purgeCache(ImageCache.cache11000, 10);
            ImageCache.purgeCache(ImageCache.cache10000, 10);
            ImageCache.purgeCache(ImageCache.cache9000, 10);
            ImageCache.purgeCache(ImageCache.cache17000, 10);
            ImageCache.purgeCache(ImageCache.cache18000, 10);
        }
        System.gc();
    }

    /**
     * Returns true when there is no camera. Otherwise x may lie within a margin of n3 on either
     * side of the view, and y within n4 above and n4 times 1.5 below. With camera y 200, screen
     * height 320 and n4 40, y may run from 160 to 580.
     */
    public static boolean isInView(final int n, final int n2, final int n3, final int n4) {
        return GameScreen.sharedLayerA == null || (n >= GameScreen.sharedLayerA.posX - n3 && n <= GameScreen.sharedLayerA.posX + GameCanvas.screenTilesWidth + n3 && n2 >= GameScreen.sharedLayerA.posY - n4 && n2 <= GameScreen.sharedLayerA.posY + GameCanvas.screenTilesHeight + n4 * 3 / 2);
    }

    /**
     * Auto-attack is switched off whenever a player exists. A type 1 actor is accepted only if
     * player.canTarget allows it; a refused one leaves the old target in place. Null clears the
     * target and trade panels, a type 1 target is marked active, and other types are pushed as a
     * screen.
     */
    public static void setSelected(final Actor selectedChar) {
        if (GameScreen.player != null) {
            GameScreen.player.setAutoAttack(false);
        }
        if (selectedChar == null || selectedChar.type != 1 || GameScreen.player.canTarget(selectedChar)) {
            GameScreen.selectedChar = selectedChar;
            if (selectedChar != null) {
                if (GameScreen.selectedChar.type == 1) {
                    GameScreen.selectedChar.markActive();
                }
                else {
                    MainCanvas.pushScreen(GameScreen.selectedChar);
                }
            }
            else {
                TradeDialog.clearAll();
            }
        }
    }

    /**
     * Reuses the sender's existing inbox entry or creates one. Only a new entry receives the text
     * and is added to chatInbox. The entry is marked unread either way, and a new Effect holding
     * the text is shown alone in the inbox panel, scrolled to the top.
     */
    public static void addChatMessage(final int achatter, final String atext) {
        ChatMessage achatMsg = PlayerCharacter.findPlayerById(achatter);
        boolean created = false;
        if (achatMsg == null) {
            achatMsg = new ChatMessage(achatter);
            created = true;
        }
        if (created) {
            achatMsg.text = atext;
            PlayerCharacter.chatInbox.add(achatMsg);
        }
        achatMsg.read = false;
        final ItemList itemList = new ItemList("add chat inbox");
        (MainCanvas.newChatMsg = new Effect(atext, achatter, achatMsg.time)).setLayer(3);
        itemList.add(MainCanvas.newChatMsg);
        MainCanvas.chatInboxPanel.setItems(itemList);
        MainCanvas.chatInboxPanel.scrollTop = 0;
        MainCanvas.chatInboxPanel.setScreen(MainCanvas.currentScreen);
        setState((byte) 0);
        MainCanvas.chatInboxPanel.layout();
    }

    /**
     * Nulls or zeroes the statics. charList, hud and effectSentinel become null, so cinitclone
     * must run before tick or drawPanels is used again. followedId is set to 0 here, not the -1
     * that cinitclone gives.
     */
    public static void clears() {
        drawable = null;
        selectedChar = null;
        player = null;
        usingPlayerCam = false;
        isReady = false;
        camTargetX = 0;
        camTargetY = 0;
        pendingCount = 0;
        charList = null;
        shakeX = 0;
        shakeY = 0;
        hud = null;
        curEffect = null;
        effectSentinel = null;
        pendingTimer = 0;
        tickCounter = 0;
        tickLimit = 0;
        randomVariant = 0;
        followedId = 0;
    }

    static {
        // The class registers with Static under 81, and its static state is then built by
        // cinitclone.
        Static.regClass(81);
        cinitclone();
    }

    /**
     * Creates a fresh charList, hud and effectSentinel and resets counters. effectSentinel must
     * exist before drawPanels writes its sortY. The other lists and store built here are not kept.
     */
    public static void cinitclone() {
        GameScreen.usingPlayerCam = false;
        GameScreen.isReady = false;
        GameScreen.charList = new ItemList("GameScr Vecplayers");
        new ItemList("GameScr vecNear");
        GameScreen.shakeX = (GameScreen.shakeY = 0);
        GameScreen.hud = new InGameScreen();
        new KeyValueStore();
        GameScreen.effectSentinel = new WorldObject();
        GameScreen.tickCounter = 0;
        GameScreen.tickLimit = 0;
        GameScreen.randomVariant = 0;
        GameScreen.followedId = -1;
    }
}

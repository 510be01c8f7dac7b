/*
 * Runs the in-map gameplay screen. Static fields hold the list of on-map actors, the local player,
 * the current target, camera settings and shake state. update() advances the actors and prunes
 * dead ones, recomputes name-label overlap every 20 ticks, moves the camera, maintains the
 * selection, ticks teleports and map sprites, and purges image caches on a staggered cycle.
 * render() clears the screen, applies the shake offset and the camera translation, then draws
 * fixed layers. Three passes walk the actor list and tall-sprite list 4 together by posY.
 * onPressed turns menu action codes into server requests, and clearMap and resetGame tear the map
 * state down.
 */
package game4;

import app.com.team.sttt.GameCanvas;

// Class GameScreen - main gameplay screen
public final class GameScreen extends Screen {
    /**
     * Placeholder actor whose posY is set to 10000 before each render pass. Once the real actor
     * list runs out, it stands in so that each remaining tall sprite passes the depth test and the
     * sprite list drains.
     */
    private Actor sentinelChar;
    /**
     * Menu entries built in the constructor, each carrying the action code later handled by
     * onPressed. Field numbers don't follow the codes: menuButton2 carries 4, menuButton4 carries
     * 9 and menuButton6 carries 10.
     */
    public MenuItem menuButton1;
    public MenuItem menuButton2;
    public MenuItem menuButton3;
    public MenuItem menuButton4;
    public MenuItem menuButton5;
    public MenuItem menuButton6;
    public MenuItem menuButton7;
    public MenuItem menuButton8;
    public MenuItem menuButton9;
    public MenuItem menuButton10;
    /**
     * Scratch reference reused by the three merge passes in render; it holds either a real actor
     * or sentinelChar.
     */
    private static Actor drawChar;
    /**
     * Current target. It is written through setSelectedChar, which applies the selection rules,
     * and is nulled directly only by clears().
     */
    public static Actor selectedChar;
    /**
     * The local player. update() reads it without a null check when following the camera or
     * picking a target, so it must be set before the screen ticks.
     */
    public static Player mainChar;
    /**
     * When true, update eases the camera toward the player. When false, it pins the camera to
     * cameraTargetX/Y. show() turns it on.
     */
    public static boolean followPlayer;
    public static boolean flagD;
    /**
     * Camera position used only while followPlayer is false, applied with setPosition rather than
     * eased.
     */
    public static int cameraTargetX;
    public static int cameraTargetY;
    public static int spareCounter;
    /**
     * Every actor drawn and ticked on the map. addChar appends, update drops removed actors, and
     * clearMap leaves at most mainChar.
     */
    public static ObjectList playerList;
    /**
     * Scratch reference shared by paintEffects, the render merge passes and the sprite update
     * loop; each loop overwrites it.
     */
    private static MapSprite currentEffect;
    /**
     * Counterpart of sentinelChar for the sprite side. Its posY of 10000 stops any normally placed
     * actor from consuming it, so the remaining actors drain once the sprite list is exhausted.
     */
    private static MapSprite sentinelEffect;
    /**
     * Screen shake offsets. render resets them to zero and recomputes them every frame from
     * shopScreen.pendingCount.
     */
    private static int shakeX;
    private static int shakeY;
    /**
     * Counted down once per update, including while the map is suspended. The tick it reaches zero
     * sets MessageHandler.paused back to false.
     */
    public static int shakeTimer;
    /**
     * Ticks since the last reroll. Once it exceeds frameLimit, both reset and a new limit between
     * 100 and 150 is drawn.
     */
    private static int frameCounter;
    private static int frameLimit;
    /**
     * Stake amounts offered for a PvP request. Case 9 lists only those the player's stamina
     * covers, and case 5 sends the one at the chosen index.
     */
    private short[] levelThresholds;
    /**
     * NPC remembered by showInviteDialog so that action 14 knows what to collect. Action 14 clears
     * it whether or not collection starts.
     */
    private Actor collectTarget;
    public static int randomOffset;
    /**
     * Value -1 means nothing is pending. Any other value is passed to clanScreen.select on every
     * tick; update does not reset it.
     */
    public static int pendingSelect;
    public static HudScreen uiManager;
    /**
     * Cursors into playerList and itemLists[4] for the render merge passes. Each pass resets both
     * to zero before it starts.
     */
    private int charIndex;
    private int effectIndex;

    // Static init
    static {
        // Registers the class under id 81, then fills the statics. cinitclone is public and
        // recreates the lists and HUD that clears() nulls.
        Static.regClass(81);
        cinitclone();
    }

    public static void cinitclone() {
        followPlayer = false;
        flagD = false;
        playerList = new ObjectList("GameScr Vecplayers");
        new ObjectList("GameScr vecNear");
        shakeX = 0;
        shakeY = 0;
        uiManager = new HudScreen();
        new PropertyMap();
        sentinelEffect = new MapSprite();
        frameCounter = 0;
        frameLimit = 0;
        randomOffset = 0;
        pendingSelect = -1;
    }

    /**
     * Creates the single instance lazily and stores it in GameManager.hudPanel; later calls return
     * that same object.
     */
    public static GameScreen reset() {
        if (GameManager.hudPanel == null) {
            GameManager.hudPanel = new GameScreen();
        }
        return GameManager.hudPanel;
    }

    /**
     * Clears the HUD slots before super.show(). syncState then refills the button slot for
     * non-pointer devices, follow mode is turned on, input is flushed and the selection is
     * dropped. Dropping the selection also stops auto-move and clears talk bubbles.
     */
    public final void show() {
        hudButton = null;
        hudTimer = null;
        hudBackground = null;
        super.show();
        OptionsScreen.loadSettings();
        syncState();
        followPlayer = true;
        GameManager.clearAllInput();
        setSelectedChar(null);
        // The camera is placed on the player directly rather than eased, so the first frame starts
        // centred; with no mainChar the camera is left where it is.
        if (mainChar != null) {
            Screen.sharedA.setPosition(mainChar.posX - GameCanvas.halfWidth, mainChar.posY - GameCanvas.halfHeight);
        }
        // The start announcement appears only for players whose questStage is at least 5 and whose
        // account type is 0.
        if (mainChar != null && mainChar.questStage >= 5 && Constants.accountType == 0) {
            GameManager.battleManager.announce(Strings.startText, mainChar, false);
        }
    }

    public GameScreen() {
        this.sentinelChar = new Actor();
        // Ascending stakes. Case 9 depends on their order only for the order in which the menu
        // lists them.
        this.levelThresholds = new short[]{100, 1000, 30000};
        int[] codes = new int[]{19, 27, 24, 27, 7, 21};
        this.menuButton1 = new MenuItem(Strings.characterMenu, 1, this);
        this.menuButton3 = new MenuItem(Strings.skillMenu, 3, this);
        this.menuButton2 = new MenuItem(Strings.questMenu, 4, this);
        this.menuButton4 = new MenuItem(Strings.partyMenu, 9, this);
        this.menuButton5 = new MenuItem(Strings.friendMenu, 6, this);
        this.menuButton7 = new MenuItem(Strings.clanMenu, 7, this);
        this.menuButton8 = new MenuItem(Strings.tradeMenu, 8, this);
        this.menuButton6 = new MenuItem(Strings.shopMenu, 10, this);
        this.menuButton9 = new MenuItem(Strings.mapMenu, 12, this);
        this.menuButton10 = new MenuItem(Strings.commandMenu, 13, this);
    }

    /**
     * On devices without pointer events, the HUD button slot gets the HP button. Otherwise the
     * slot is left as it is, which after show() means null.
     */
    private void syncState() {
        if (!GameManager.hasPointerEvents) {
            hudButton = HudScreen.hpButton;
        }
    }

    /**
     * Dispatches the action codes carried by MenuItems; data carries the extra value for case 5.
     * After the switch, super.onPressed always receives the same arguments, including codes
     * already handled here.
     */
    public final void onPressed(int index, int data) {
        switch (index) {
            case 1:
                Flags.getInstance().sendCommand(((byte) 0));
                break;
            case 2: {
                ((Screen) null).parent.show();
                break;
            }
            // Returns to the world screen and logs in again with the stored name and password, but
            // only when the name field is not empty.
            case 3: {
                GameManager.gameWorld.show();
                if (GameManager.gameWorld.nameField.getText().length() > 0) {
                    GameManager.gameWorld.login(false, GameManager.gameWorld.nameField.getText(), GameManager.gameWorld.passwordField.getText());
                }
                break;
            }
            case 4: {
                // Stops the player's timers before disconnecting, then falls back to the world
                // screen.
                if (mainChar != null) {
                    mainChar.resetTimers();
                }
                Connection2.getInstance().disconnect();
                GameManager.gameWorld.show();
                break;
            }
            case 5: {
                // Here data is the index attached by the case 9 menu. For example, data 1 sends a
                // request with stake 1000 against the selected target.
                if (selectedChar != null) {
                    ServerCommands.getInstance().sendRequestPvp(selectedChar.serverId, this.levelThresholds[data]);
                }
                break;
            }
            case 6: {
                if (selectedChar != null) {
                    ServerCommands.getInstance().sendClanCommand(((byte) 0), "", selectedChar.serverId, ((byte) 0));
                }
                break;
            }
            case 7: {
                if (selectedChar != null) {
                    ServerCommands.getInstance().sendRequestInfo(selectedChar.serverId);
                }
                break;
            }
            case 8: {
                GameManager.closeDialog("GameScr commandPointer 8");
                if (selectedChar != null) {
                    ServerCommands.getInstance().sendChatSellOpenShop(selectedChar.serverId);
                    GameManager.showPromptDialog(Strings.promptText, false);
                }
                break;
            }
            case 9: {
                // Builds a menu with one entry per stake the player's stamina meets, each bound to
                // code 5 with its index. With stamina 5000, the entries are 100 and 1000, and
                // 30000 is skipped. With stamina below 100, the menu is empty and a warning is
                // announced instead.
                GameScreen self = this;
                ObjectList menu = new ObjectList("setMenupvp");
                int count = this.levelThresholds.length;
                for (int i = 0; i < count; ++i) {
                    if (Player.stamina < this.levelThresholds[i]) continue;
                    MenuItem item = new MenuItem(new StringBuffer(String.valueOf(this.levelThresholds[i])).toString(), 5, i, self);
                    item.setIcon(HudRenderer.checkSprite, 1, 0, 1, 0, 0, true);
                    menu.add(item);
                }
                if (menu.size() > 0) {
                    GameManager.secondaryPanel.showMenu(menu, 2, Strings.partyMenu, true);
                    break;
                }
                GameManager.battleManager.announce(Strings.warningText, mainChar, false);
                break;
            }
            case 10: {
                if (selectedChar != null) {
                    // The clan request needs the target to belong to a clan; clanless targets are
                    // ignored.
                    if (selectedChar.clan == null) break;
                    ServerCommands.getInstance().sendClanCommand(((byte) 26), "", selectedChar.clan.id, ((byte) 0));
                }
                break;
            }
            case 11: {
                // Cases 11 and 12 send the same request kind, 23, keyed by the target's clan id
                // and by its server id respectively.
                if (selectedChar != null && selectedChar.clan != null) {
                    ServerCommands.getInstance().sendListFriend(((byte) 23), selectedChar.clan.id);
                }
                break;
            }
            case 12: {
                if (selectedChar != null) {
                    ServerCommands.getInstance().sendListFriend(((byte) 23), selectedChar.serverId);
                }
                break;
            }
            case 13: {
                if (selectedChar != null) {
                    GameScreen.addChatInboxEntry(selectedChar.serverId, selectedChar.name);
                }
                break;
            }
            // Starts collecting only when the NPC is within QuestMonster.attackRange of the player
            // and neither side is busy. The duration is the template's waitTime * 100 + 20;
            // waitTime 3 gives 320. The NPC's collect state is stopped right after.
            case 14: {
                GameManager.closeDialog("objcollect");
                if (collectTarget != null) {
                    if (Actor.distanceBetween(collectTarget.posX, collectTarget.posY, mainChar.posX, mainChar.posY) < QuestMonster.attackRange && !collectTarget.busy && !mainChar.busy) {
                        new StringBuffer(String.valueOf(QuestMonster.findEntry(collectTarget.templateId).waitTime)).append(">>>time giaotiep:").append(screenTime).toString();
                        mainChar.startCollect(true, QuestMonster.findEntry(collectTarget.templateId).waitTime * 100 + 20, collectTarget);
                        collectTarget.stopCollect(((byte) 0));
                    }
                    // The stored target is dropped even when the range or busy check failed, so
                    // the player must reopen the invite to retry.
                    Actor cleared = null;
                    GameScreen self = this;
                    collectTarget = cleared;
                }
            }
        }
        super.onPressed(index, data);
    }

    /**
     * The prompt reads lead, user, middle, abotname and end, joined by single spaces. Its only
     * button fires action 14, which reads the npc stored below.
     */
    public final void showInviteDialog(Actor npc, String user, String abotname) {
        ObjectList vec = new ObjectList();
        vec.add(new MenuItem(Strings.inviteButton, 14, this));
        GameManager.showListDialog(new StringBuffer(String.valueOf(Strings.inviteLead)).append(" ").append(user).append(" ").append(Strings.inviteMiddle).append(" ").append(abotname).append(" ").append(Strings.inviteEnd).toString(), vec, true, false);
        Actor target = npc;
        GameScreen self = this;
        this.collectTarget = target;
    }

    // Static helpers
    private static void paintEffects(ScaledGraphics g, int listIndex) {
        // Draws, in list order, only the sprites of one map item list that report themselves on
        // screen.
        for (int i = 0; i < TileMap.itemLists[listIndex].size(); ++i) {
            currentEffect = (MapSprite) TileMap.itemLists[listIndex].get(i);
            if (currentEffect.isOnScreen()) {
                currentEffect.render(g);
            }
        }
    }

    /**
     * Actors flagged alwaysShow are always drawn. Otherwise, while the player is frozen, only
     * actors whose templateId equals JarBoard.phase stay visible.
     */
    private static boolean isVisible(Actor actor) {
        if (actor.alwaysShow) {
            return true;
        }
        if (mainChar != null && mainChar.frozen && actor.templateId != JarBoard.phase) {
            return false;
        }
        return true;
    }

    // render() - draw everything
    public final void render(ScaledGraphics g) {
        try {
            // Clears the whole screen with one solid colour before any layer is drawn.
            g.setColor(-15463396);
            g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            ScaledGraphics g2 = g;
            shakeX = 0;
            shakeY = 0;
            // pendingCount drives the shake and drops by one each frame. Above 100 only vertical
            // jitter is applied, and at 101 the count is zeroed and then decremented to -1, which
            // ends it. A start of 103 therefore shakes for 3 frames. At 100 or below, both axes
            // jitter until the count reaches 0.
            if (GameManager.shopScreen.pendingCount > 0) {
                if (GameManager.shopScreen.pendingCount > 100) {
                    shakeY = MathUtil.randomBelow(3);
                    if (GameManager.shopScreen.pendingCount == 101) {
                        GameManager.shopScreen.pendingCount = 0;
                    }
                } else {
                    shakeY = MathUtil.randomBelow(3);
                    shakeX = MathUtil.randomValue(0, 2);
                }
                GameManager.shopScreen.pendingCount--;
            }
            // The shake offset goes on first and the camera translation after it, so the two add
            // up for every layer drawn below.
            g2.translate(shakeX, shakeY);
            g.translate(-Screen.sharedA.x, -Screen.sharedA.y);
            // The background scene is skipped while the shop screen is open.
            if (!GameManager.shopScreen.isOpen()) {
                BackgroundScene.draw(g);
            }
            EntityGroups.npcs.drawLayer(g, ((byte) 1));
            try {
                // walk characters and tall map objects together, ordered by depth
                charIndex = 0;
                effectIndex = 0;
                // Both sentinels sit at posY 10000, so whichever list is exhausted keeps losing
                // the comparison and the other list drains.
                this.sentinelChar.posY = 10000;
                sentinelEffect.posY = 10000;
                while (charIndex < playerList.size() || effectIndex < TileMap.itemLists[4].size()) {
                    drawChar = this.sentinelChar;
                    currentEffect = sentinelEffect;
                    if (charIndex < playerList.size()) {
                        drawChar = (Actor) playerList.get(charIndex);
                    }
                    if (effectIndex < TileMap.itemLists[4].size()) {
                        currentEffect = (MapSprite) TileMap.itemLists[4].get(effectIndex);
                    }
                    // A sprite is consumed once the current actor's posY reaches the sprite's posY
                    // plus one tile. With tileSize 24 and a sprite at 200, an actor at 224 or
                    // lower moves past it. This first pass draws no sprites; it only keeps the
                    // cursor in step.
                    if (currentEffect != null && drawChar.posY >= currentEffect.posY + TileMap.tileSize) {
                        currentEffect.isOnScreen();
                        ++effectIndex;
                        continue;
                    }
                    // The first pass draws only actors flagged drawOver, beneath every map layer
                    // that follows.
                    if (drawChar.drawOver && GameScreen.isVisible(drawChar)) {
                        drawChar.drawShadow(g);
                        drawChar.render(g);
                        drawChar.drawName(g);
                    }
                    charIndex++;
                    // After an actor is drawn, the sprite cursor moves only if there was no
                    // sprite, so a pending sprite is compared again with the next actor.
                    if (currentEffect != null) continue;
                    ++effectIndex;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            // Flat map layers 0 to 2, then the shop's ground layer, layer 3, the ground group and
            // the shop screen itself are drawn between the first and second passes.
            GameScreen.paintEffects(g, 0);
            GameScreen.paintEffects(g, 1);
            GameScreen.paintEffects(g, 2);
            GameManager.shopScreen.drawWith(g, false);
            GameScreen.paintEffects(g, 3);
            EntityGroups.groundLayer.drawAll(g);
            GameManager.shopScreen.render(g);
            if (HudScreen.overlay != null) {
                HudScreen.overlay.render(g);
            }
            try {
                // Main depth pass: same walk as before, but on-screen tall sprites are drawn when
                // passed, and actors not flagged drawOver are drawn in between. The result is that
                // lower actors overlap the sprites above them.
                charIndex = 0;
                effectIndex = 0;
                this.sentinelChar.posY = 10000;
                sentinelEffect.posY = 10000;
                while (charIndex < playerList.size() || effectIndex < TileMap.itemLists[4].size()) {
                    drawChar = this.sentinelChar;
                    currentEffect = sentinelEffect;
                    if (charIndex < playerList.size()) {
                        drawChar = (Actor) playerList.get(charIndex);
                    }
                    if (effectIndex < TileMap.itemLists[4].size()) {
                        currentEffect = (MapSprite) TileMap.itemLists[4].get(effectIndex);
                    }
                    if (currentEffect != null && drawChar.posY >= currentEffect.posY + TileMap.tileSize) {
                        if (currentEffect.isOnScreen()) {
                            currentEffect.render(g);
                        }
                        ++effectIndex;
                        continue;
                    }
                    if (!drawChar.drawOver && GameScreen.isVisible(drawChar)) {
                        drawChar.drawShadow(g);
                        drawChar.render(g);
                        drawChar.drawName(g);
                    }
                    charIndex++;
                    if (currentEffect != null) continue;
                    ++effectIndex;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            EntityGroups.npcs.drawLayer(g, ((byte) 0));
            EntityGroups.bullets.drawAll(g);
            EntityGroups.items2.drawAll(g);
            Effect.drawAll(g);
            // Teleports are drawn in list order after the bullets and items, above the
            // depth-sorted actors.
            for (int i = 0; i < Teleport.teleportList.size(); ++i) {
                Teleport teleport = (Teleport) Teleport.teleportList.get(i);
                teleport.render(g);
            }
            // Only the first godbird teleport is drawn, and only while the bird actor is absent or
            // not visible.
            if (Teleport.godbirdTeleportList.size() > 0) {
                QuestMonster bird = (QuestMonster) Actor.findByKind(6, (byte) 7);
                boolean drawTeleport = true;
                if (bird != null && bird.visible) {
                    drawTeleport = false;
                }
                if (drawTeleport) {
                    Teleport teleport = (Teleport) Teleport.godbirdTeleportList.get(0);
                    teleport.render(g);
                }
            }
            EntityGroups.effects.drawAll(g);
            try {
                // Third pass: draws each visible actor's top and bottom effects above everything
                // drawn so far. Sprites are only stepped past here, not drawn.
                charIndex = 0;
                effectIndex = 0;
                this.sentinelChar.posY = 10000;
                sentinelEffect.posY = 10000;
                while (charIndex < playerList.size() || effectIndex < TileMap.itemLists[4].size()) {
                    drawChar = this.sentinelChar;
                    currentEffect = sentinelEffect;
                    if (charIndex < playerList.size()) {
                        drawChar = (Actor) playerList.get(charIndex);
                    }
                    if (effectIndex < TileMap.itemLists[4].size()) {
                        currentEffect = (MapSprite) TileMap.itemLists[4].get(effectIndex);
                    }
                    if (currentEffect != null && drawChar.posY >= currentEffect.posY + TileMap.tileSize) {
                        ++effectIndex;
                        continue;
                    }
                    if (GameScreen.isVisible(drawChar)) {
                        if (drawChar.topEffect != null && drawChar.topEffect.image != null) {
                            drawChar.topEffect.render(g);
                        }
                        if (drawChar.bottomEffect != null && drawChar.bottomEffect.image != null) {
                            drawChar.bottomEffect.render(g);
                        }
                    }
                    ++charIndex;
                    if (currentEffect != null) continue;
                    ++effectIndex;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            // The remaining overlay layers come next, then the base screen and the HUD last, so
            // the HUD sits on top.
            GameManager.shopScreen.drawLayer(g, 1);
            QuestMonster.drawOverlay(g);
            BackgroundScene.paintForeground(g);
            super.render(g);
            uiManager.render(g);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    // update() - game tick
    public final void update() {
        try {
            if (shakeTimer > 0) {
                --shakeTimer;
                if (shakeTimer == 0) {
                    MessageHandler.paused = false;
                }
            }
            // Set by clearMap. While suspended, the tick stops here, so actors, camera and effects
            // freeze, but shakeTimer still counts down.
            if (GameManager.shopScreen.suspended) {
                return;
            }
            // A dying actor counts deathTimer up once per tick and is marked removed on the 5th.
            // It is then taken out on a later tick, with i stepped back so that the next actor is
            // not skipped.
            for (int i = 0; i < playerList.size(); ++i) {
                Actor player = (Actor) playerList.get(i);
                if (player.dying && !player.removed) {
                    player.deathTimer++;
                    if (player.deathTimer >= 5) {
                        player.removed = true;
                    }
                } else if (player != null && !player.removed) {
                    player.update();
                    player.computeNameY();
                } else {
                    playerList.remove(player);
                    --i;
                }
            }
            MathUtil.shuffle(playerList);
            // Every 20 ticks, overlap flags are rebuilt from scratch. Each pair of active kind 0
            // or kind 2 actors is compared by the width of name plus clan title. With widths 60
            // and 80, maxW is 80. Actors 50 px apart horizontally and within lineHeight + 5
            // vertically are both flagged, unless a side is alwaysShow.
            if (GameManager.frameCounter % 20 == 0) {
                for (int i = 0; i < playerList.size(); ++i) {
                    ((Actor) playerList.get(i)).overlapping = false;
                }

                for (int i = 0; i < playerList.size(); ++i) {
                    Actor pl1 = (Actor) playerList.get(i);
                    if (pl1 != null && !pl1.inactive && (pl1.kind == 0 || pl1.kind == 2)) {
                        for (int j = i + 1; j < playerList.size(); ++j) {
                            Actor pl2 = (Actor) playerList.get(j);
                            if (pl2 != null && !pl2.inactive && (pl2.kind == 0 || pl2.kind == 2)) {
                                int w1 = HudRenderer.getFont(0, 2).stringWidth(pl1.name) +
                                        (pl1.clan != null
                                                ? HudRenderer.getFont(0, 2).stringWidth(pl1.clan.titleText)
                                                : 0);
                                int w2 = HudRenderer.getFont(0, 2).stringWidth(pl2.name) +
                                        (pl2.clan != null
                                                ? HudRenderer.getFont(0, 2).stringWidth(pl2.clan.titleText)
                                                : 0);
                                int maxW = (w1 > w2) ? w1 : w2;
                                if (MathUtil.abs(pl1.posX - pl2.posX) < maxW &&
                                        MathUtil.abs(pl1.posY - pl2.posY) <= GameManager.lineHeight + 5) {
                                    if (!pl1.alwaysShow) pl1.overlapping = true;
                                    if (!pl2.alwaysShow) pl2.overlapping = true;
                                }
                            }
                        }
                    }
                }
            }
            // In follow mode the camera eases toward the player centred on screen; otherwise it
            // jumps to the fixed target.
            if (followPlayer) {
                Screen.sharedA.followTo(mainChar.posX - GameCanvas.halfWidth, mainChar.posY - GameCanvas.halfHeight);
            } else {
                Screen.sharedA.setPosition(cameraTargetX, cameraTargetY);
            }
            Screen.sharedA.update();
            GameManager.shopScreen.tickState();
            GameManager.battleManager.update();
            EntityGroups.updateGroups();
            // A kind 1 target is refreshed with markActive every tick. Any target is dropped once
            // isAttackable returns true. With no target, the player's findTargetAt result becomes
            // the new selection.
            if (selectedChar != null) {
                if (selectedChar.kind == 1) {
                    selectedChar.markActive();
                }
                if (selectedChar.isAttackable()) {
                    GameScreen.setSelectedChar(null);
                }
            } else {
                GameScreen.setSelectedChar(mainChar.findTargetAt(2, (byte) -1));
            }
            uiManager.update();
            // Finished teleports are removed during the loop, with i stepped back so that the
            // following entry is still updated.
            for (int i = 0; i < Teleport.teleportList.size(); ++i) {
                Teleport teleport = (Teleport) Teleport.teleportList.get(i);
                teleport.update();
                if (teleport.finished) {
                    Teleport.teleportList.remove(teleport);
                    --i;
                }
            }
            // Only the first godbird teleport runs. It waits while the bird is visible and its
            // bounding box, centred horizontally and rising from its posY, is in view.
            if (Teleport.godbirdTeleportList.size() > 0) {
                QuestMonster bird = (QuestMonster) Actor.findByKind(6, (byte) 7);
                boolean runTeleport = true;
                if (bird != null && GameScreen.isInView(bird.posX - bird.width / 2, bird.posY - bird.height, bird.width, bird.height) && bird.visible) {
                    runTeleport = false;
                }
                if (runTeleport) {
                    Teleport teleport = (Teleport) Teleport.godbirdTeleportList.get(0);
                    teleport.update();
                    if (teleport.finished) {
                        Teleport.godbirdTeleportList.remove(teleport);
                    }
                }
            }
            Player.loadSkillSet();
            // When the HUD may not be shown, its slots are cleared every tick; otherwise syncState
            // refreshes the button slot.
            if (HudScreen.canShowHud()) {
                syncState();
            } else {
                hudButton = null;
                hudTimer = null;
                hudBackground = null;
            }
            Effect.update();
            // Updates only the sprites that report themselves on screen, across every map item
            // list.
            for (int listIndex = 0; listIndex < TileMap.itemLists.length; ++listIndex) {
                for (int i = 0; i < TileMap.itemLists[listIndex].size(); ++i) {
                    currentEffect = (MapSprite) TileMap.itemLists[listIndex].get(i);
                    if (currentEffect.isOnScreen()) {
                        currentEffect.update();
                    }
                }
            }
            AnimatedItem.updateBlink();
            // Spreads the cache purges over a 4000-tick cycle: level 1 at 3999 and levels 2, 3 and
            // 4 at 1000, 2000 and 3000. Each group is purged once per cycle.
            int tick = GameManager.frameCounter % 4000;
            if (tick == 3999) {
                GameScreen.releaseResources(1);
            } else if (tick == 1000) {
                GameScreen.releaseResources(2);
            } else if (tick == 2000) {
                GameScreen.releaseResources(3);
            } else if (tick == 3000) {
                GameScreen.releaseResources(4);
            }
            if (pendingSelect != -1) {
                GameManager.clanScreen.select(pendingSelect);
            }
            GameManager.shopScreen.tick();
            GameScreen self = this;
            ++GameScreen.frameCounter;
            if (GameScreen.frameCounter > GameScreen.frameLimit) {
                GameScreen.frameCounter = 0;
                GameScreen.frameLimit = MathUtil.randomRange(100, 150);
                MathUtil.randomRange(1, 2);
                GameScreen.randomOffset = MathUtil.randomRange(1, 2);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Player movement and slot keys are handled only when a chat panel exists, is closed and Flags
     * is not busy. The HUD receives input regardless.
     */
    public final void handleInput() {
        super.handleInput();
        if (mainChar != null && !Flags.busy) {
            if (uiManager.chatPanel != null && !uiManager.chatPanel.isOpen()) {
                mainChar.handleInput();
                HudScreen.handleSlotKey();
            }
        }
        uiManager.handleInput();
    }

    public final void handleClicks() {
        super.handleClicks();
        uiManager.handleClicks();
    }

    /**
     * While the chat panel is open, keys go to it first; the base screen still receives every key
     * afterwards.
     */
    public final void onKey(int keyCode) {
        if (uiManager.chatPanel != null && uiManager.chatPanel.isOpen()) {
            uiManager.chatPanel.onKey(keyCode);
        }
        super.onKey(keyCode);
    }

    // Static methods
    public static void addChar(Actor actor) {
        // Null is ignored. Duplicates are not checked, so adding an actor twice makes it tick and
        // draw twice.
        if (actor != null) {
            playerList.add(actor);
            actor.updateQuestMarker();
        }
    }

    public static void removeChar(Actor actor) {
        playerList.remove(actor);
    }

    /**
     * Suspends the shop screen, which stops update early, then empties effects, the battle state
     * and the entity groups. The two loops remove kind 2 actors and then every actor except
     * mainChar, stepping back after each removal. The player keeps its pet cleared, its move queue
     * empty and its inactive flag off.
     */
    public static void clearMap() {
        GameManager.closeDialog("GameScr removeLoadMap");
        GameManager.shopScreen.suspended = true;
        Effect.clearAll();
        GameManager.battleManager.reset();
        EntityGroups.clearGroups();
        for (int i = 0; i < playerList.size(); ++i) {
            Actor actor = (Actor) playerList.get(i);
            if (actor.kind == 2) {
                playerList.remove(actor);
                --i;
            }
        }
        for (int i = 0; i < playerList.size(); ++i) {
            Actor actor = (Actor) playerList.get(i);
            if (actor == mainChar) continue;
            playerList.remove(actor);
            --i;
        }
        if (mainChar != null) {
            if (mainChar.pet != null) {
                mainChar.pet.clear();
            }
            mainChar.moveQueue.clear();
            mainChar.inactive = false;
        }
        GameScreen.setSelectedChar(null);
        TalkBubble.instances.clear();
        GameManager.shopScreen.pendingList.clear();
        GameManager.secondaryPanel.open = false;
    }

    /**
     * clearMap runs first, then the list is emptied completely, dropping mainChar too, before
     * mainChar is nulled. Clearing the selection afterwards is safe because a null target skips
     * the mainChar-dependent check.
     */
    public static void resetGame() {
        uiManager.clearUi();
        GameManager.eventPanel.finished = true;
        GameManager.activeDialog = null;
        GameManager.pendingDialog = null;
        GameManager.secondaryPanel.open = false;
        GameScreen.clearMap();
        playerList.clear();
        HudScreen.reset(true);
        mainChar = null;
        GameScreen.setSelectedChar(null);
        Overlay.effects.clear();
        Player.hpPotionBuff = null;
        Player.mpPotionBuff = null;
        Player.autoPotionBuff = null;
    }

    public static void spawnFor(SkillEffect effect, ObjectList targets) {
        // For types that affect all targets, only the first target entry is spawned; in both
        // branches, missing actors are skipped.
        if (SkillEffect.affectsAll(effect.type)) {
            // For affect-all types only the first entry is read, so effect.targets must hold at
            // least one entry.
            MapEntity pos = (MapEntity) effect.targets.get(0);
            Actor target = Actor.spawnActor(pos.id, pos.type, targets);
            if (target != null) {
                target.applySkill(effect, pos.x, pos.y);
            }
        } else {
            for (int i = 0; i < effect.targets.size(); ++i) {
                MapEntity pos = (MapEntity) effect.targets.get(i);
                Actor target = Actor.spawnActor(pos.id, pos.type, targets);
                if (target != null) {
                    target.applySkill(effect, pos.x, pos.y);
                }
            }
        }
    }

    public static void spawnAttack(Marker marker, Actor target, ObjectList targets) {
        // The skill id is maxLevel, falling back to minLevel when that is zero or less. maxLevel 0
        // and minLevel 3 give 3.
        int skillId = marker.maxLevel;
        if (skillId <= 0) skillId = marker.minLevel;
        // Multi-target types get one projectile carrying the whole list. Other types get one per
        // target, aimed at the actor looked up by id and type, or one untargeted projectile when
        // the list is empty. Markers are spawned only for the player's own attacks.
        if (SkillEffect2.isMulti(marker.skillType)) {
            SkillEffect2 bullet = new SkillEffect2(-1, marker.skillType, skillId, target, null, targets, marker.slotX, marker.slotY, -1);
            GameScreen.addMenuItem(bullet);
        } else if (targets.size() > 0) {
            for (int i = 0; i < targets.size(); ++i) {
                MapEntity pos = (MapEntity) targets.get(i);
                Actor obj = Actor.findActor(pos.id, pos.type);
                SkillEffect2 bullet = new SkillEffect2(-1, marker.skillType, skillId, target, obj, targets, marker.slotX, marker.slotY, -1);
                GameScreen.addMenuItem(bullet);
            }
        } else {
            SkillEffect2 bullet = new SkillEffect2(-1, marker.skillType, skillId, target, null, targets, marker.slotX, marker.slotY, -1);
            GameScreen.addMenuItem(bullet);
        }
        if (target == mainChar) {
            Actor.spawnMarkers(marker, targets);
        }
    }

    public static void spawnAttackAt(int id, Marker marker, Actor target, ObjectList targets, int x, int y, int levelParam) {
        int skillId = marker.maxLevel;
        if (skillId <= 0) skillId = marker.minLevel;
        // Timed types become an item at the given point, with no target list. Multi-target types
        // return after one shared projectile. Otherwise the fan-out matches spawnAttack, but it
        // uses the given coordinates and never spawns markers.
        if (SkillEffect2.isTimed(marker.skillType)) {
            SkillEffect2 bullet = new SkillEffect2(id, marker.skillType, skillId, target, null, null, x, y, levelParam);
            EntityGroups.addItem(bullet);
        } else if (targets.size() > 0) {
            if (SkillEffect2.isMulti(marker.skillType)) {
                SkillEffect2 bullet = new SkillEffect2(-1, marker.skillType, skillId, target, null, targets, x, y, levelParam);
                GameScreen.addMenuItem(bullet);
                return;
            }
            for (int i = 0; i < targets.size(); ++i) {
                MapEntity pos = (MapEntity) targets.get(i);
                Actor obj = Actor.findActor(pos.id, pos.type);
                SkillEffect2 bullet = new SkillEffect2(-1, marker.skillType, skillId, target, obj, targets, x, y, levelParam);
                GameScreen.addMenuItem(bullet);
            }
        } else {
            SkillEffect2 bullet = new SkillEffect2(-1, marker.skillType, skillId, target, null, targets, x, y, levelParam);
            GameScreen.addMenuItem(bullet);
        }
    }

    public static void addBzEffect(int placeholder, int owner, int spellId, int tx, int ty) {
        // Each spell-effect helper builds a SpellEffect and routes it through addMenuItem, which
        // picks its group by offsetY.
        SpellEffect spell = new SpellEffect(placeholder, owner, spellId, tx, ty);
        GameScreen.addMenuItem(spell);
    }

    public static void addBzEffectWithFlag(int placeholder, int owner, int spellId, int tx, int ty, int levelParam) {
        SpellEffect spell = new SpellEffect(placeholder, owner, spellId, tx, ty, 0);
        GameScreen.addMenuItem(spell);
    }

    public static void addBzEffectToChar(int placeholder, int unused2, int spellId, int placeholder2, Actor target, int unused3, int unused5, int unused6) {
        SpellEffect spell = new SpellEffect(placeholder, 0, spellId, placeholder2, target, 0, unused5, unused6);
        GameScreen.addMenuItem(spell);
    }

    public static void addBzEffectAt(int placeholder, Actor target, int x, int y) {
        SpellEffect spell = new SpellEffect(placeholder, target, x, y);
        GameScreen.addMenuItem(spell);
    }

    public static void showTextMessage(String text, int x, int y, byte color) {
        // Floating text is added to the effects group, which render draws after the ground effects
        // and before the third pass.
        MessageText message = new MessageText(text, x, y, color);
        EntityGroups.addEffect(message);
    }

    public static void showTextMessageWith(String text, int x, int y, byte color, FrameSprite icon, int unused) {
        MessageText message = new MessageText(text, x, y, 4, icon, 1);
        EntityGroups.addEffect(message);
    }

    private static void addMenuItem(SkillEffect3 projectile) {
        // Projectiles with offsetY zero go to the bullet group; all others are passed to
        // EntityGroups.removeEnemy.
        if (projectile.offsetY == 0) {
            EntityGroups.addBullet(projectile);
        } else {
            EntityGroups.removeEnemy(projectile);
        }
    }

    public static Actor findNpcById(int serverId) {
        // Returns the first kind 1 actor with the given server id, or null.
        for (int i = 0; i < playerList.size(); ++i) {
            Actor npc = (Actor) playerList.get(i);
            if (npc.kind == 1 && npc.serverId == serverId) {
                return npc;
            }
        }
        return null;
    }

    public static Actor findCharByIdAndType(int serverId, int type) {
        // The player is checked first, so it is found even when it is not in playerList. After
        // that, the first actor matching both kind and server id wins.
        if (mainChar != null && serverId == mainChar.serverId && type == mainChar.kind) {
            return mainChar;
        }
        for (int i = 0; i < playerList.size(); ++i) {
            Actor candidate = (Actor) playerList.get(i);
            if (candidate.kind == type && candidate.serverId == serverId) {
                return candidate;
            }
        }
        return null;
    }

    public static Item findItemByIdAndType(byte type, short itemId) {
        // Linear scan of the inventory that skips null slots and returns the first matching kind
        // and id, or null.
        for (int i = 0; i < Player.inventory.size(); ++i) {
            Item item = (Item) Player.inventory.get(i);
            if (item != null && item.kind == type && item.itemId == itemId) {
                return item;
            }
        }
        return null;
    }

    // releaseResources
    public static void releaseResources(int level) {
        // The else-if chain makes each of levels 1 to 4 purge one group of image caches. Level 1
        // also resets every effect, and level 3 marks every effect active. Values outside these
        // levels only trigger the gc request at the end.
        if (level == 0 || level == 1) {
            ImageCache.purgeStale(ImageCache.defaultImages, 10);
            ImageCache.purgeStale(ImageCache.images2000, 10);
            ImageCache.purgeStale(ImageCache.images3000, 10);
            ImageCache.purgeStale(ImageCache.images4000, 10);
            for (int i = 0; i < EntityGroups.effects.size(); ++i) {
                SkillEffect3 obj = (SkillEffect3) EntityGroups.effects.get(i);
                obj.reset();
            }
        } else if (level == 0 || level == 2) {
            ImageCache.purgeStale(ImageCache.images5000, 10);
            ImageCache.purgeStale(ImageCache.images1000, 10);
            ImageCache.purgeStale(ImageCache.imagesOther, 10);
        } else if (level == 0 || level == 3) {
            ImageCache.purgeStale(ImageCache.images4500, 10);
            ImageCache.purgeStale(ImageCache.images30, 10);
            ImageCache.purgeStale(ImageCache.effectImages, 10);
            for (int i = 0; i < EntityGroups.effects.size(); ++i) {
                SkillEffect3 obj = (SkillEffect3) EntityGroups.effects.get(i);
                obj.active = true;
            }
        } else if (level == 0 || level == 4) {
            ImageCache.purgeStale(ImageCache.images14, 10);
            ImageCache.purgeStale(ImageCache.images12, 10);
            ImageCache.purgeStale(ImageCache.images11, 10);
            ImageCache.purgeStale(ImageCache.images10000, 10);
            ImageCache.purgeStale(ImageCache.images9000, 10);
            ImageCache.purgeStale(ImageCache.images17000, 10);
            ImageCache.purgeStale(ImageCache.images18000, 10);
        }
        System.gc();
    }

    public static boolean isInView(int x, int y, int w, int h) {
        if (Screen.sharedA != null) {
            // Accepts boxes near the camera with a margin of w on each side, h above and 1.5 h
            // below. With camera y 100, screen height 320 and h 40, y passes from 60 to 480.
            // Without a camera, everything counts as in view.
            if (x < Screen.sharedA.x - w || x > Screen.sharedA.x + GameCanvas.screenWidth + w) return false;
            if (y < Screen.sharedA.y - h || y > Screen.sharedA.y + GameCanvas.screenHeight + h * 3 / 2) return false;
        }
        return true;
    }

    public static void setSelectedChar(Actor target) {
        // Auto-move is turned off even when the selection is then refused. A kind 1 target that
        // the player cannot select leaves the previous selection in place; this check needs a
        // non-null mainChar.
        if (mainChar != null) {
            mainChar.setAutoMove(false);
        }
        if (target != null && target.kind == 1 && !mainChar.canSelect(target)) {
            return;
        }
        selectedChar = target;
        // Kind 1 targets are marked active; any other target is pushed through
        // GameManager.pushScreen. Clearing the selection also clears all talk bubbles.
        if (target != null) {
            if (selectedChar.kind == 1) {
                selectedChar.markActive();
            } else {
                GameManager.pushScreen(selectedChar);
            }
        } else {
            TalkBubble.clearAll();
        }
    }

    public static void addChatInboxEntry(int id, String name) {
        // Reuses the inbox entry for this id when one exists. Otherwise it creates one with the
        // given name and appends it. Either way the entry is marked unread, and a new tab opens
        // with a 3-tick timer, scrolled to the top and targeting the current screen.
        boolean create = false;
        ClanMember member = Player.findNpcById(id);
        if (member == null) {
            member = new ClanMember(id);
            create = true;
        }
        if (create) {
            member.name = name;
            Player.chatInbox.add(member);
        }
        ClanMember fMember = member;
        boolean read = false;
        fMember.read = read;
        ObjectList vec = new ObjectList("add chat inbox");
        Projectile t = new Projectile(name, id, member.level);
        GameManager.friendTab = t;
        t.setTimer(3);
        vec.add(t);
        GameManager.clanTab.add(vec);
        GameManager.clanTab.scrollIndex = 0;
        GameManager.clanTab.setTarget(GameManager.currentScreen);
        byte state = 0;
        Screen.setAllState(state);
        GameManager.clanTab.update();
    }

    /**
     * Nulls the static lists, HUD and references. cinitclone must run again before the screen is
     * shown or ticked.
     */
    public static void clears() {
        drawChar = null;
        selectedChar = null;
        mainChar = null;
        followPlayer = false;
        flagD = false;
        cameraTargetX = 0;
        cameraTargetY = 0;
        spareCounter = 0;
        playerList = null;
        shakeX = 0;
        shakeY = 0;
        uiManager = null;
        currentEffect = null;
        sentinelEffect = null;
        shakeTimer = 0;
        frameCounter = 0;
        frameLimit = 0;
        randomOffset = 0;
        pendingSelect = 0;
    }
}

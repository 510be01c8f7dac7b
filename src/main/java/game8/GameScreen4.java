/*
 * Runs the main in-game map screen, which keeps the shared list of world entities and the player,
 * selected entity and camera that all of its static helpers use. Each update ages and removes
 * entities, sorts them by Y, refreshes name-overlap flags, moves the camera, keeps a selection and
 * steps effects, map sprites and staggered cache purges. Each drawOverlay paints the scene in
 * three passes that merge the Y-sorted entities with map layer 4, so sprites and characters
 * overlap by depth, with the other map layers, effects and HUD around them. Widget presses reach
 * onPress as numbered commands that mostly send network requests about the selected entity.
 * unloadMap and resetGame clear the world state, and clears and cinitclone reset or rebuild the
 * static fields.
 */
package game8;

import com.team.sttt2.GameCanvas;

public final class GameScreen4 extends GameScreen3 {

    // ===== GameEntity and entity management =====
    private static GameEntity currentEntity;
    /**
     * Target of commands 5 to 13 in onPress; it is written by setSelected and cleared by clears.
     */
    public static GameEntity selectedEntity;
    /**
     * Local player; update, setSelected and the collect command read its position and state
     * without a null check, while show, unloadMap and handleShortcut test for null first.
     */
    public static Player player;
    /**
     * When true, update eases the camera toward a player-centred point; when false it pins the
     * camera to cameraTargetX and cameraTargetY.
     */
    public static boolean followPlayer;
    public static boolean pendingReset;
    public static int cameraTargetX;
    public static int cameraTargetY;
    public static int tickMarker;
    /**
     * World entities, re-sorted by posY on every update; the draw merges depend on that order to
     * layer characters against map sprites.
     */
    public static ItemList entities;

    // ===== Constructor =====
    public GameScreen4()
    {
        int[] indices = {19, 27, 24, 27, 7, 21};

        // The number passed to each widget matches a case in onPress, so 9 builds the PvP stake
        // menu and 13 opens a private chat with the selected entity.
        button1 = new UiWidget(Texts.chatMenu, 1, this);
        button3 = new UiWidget(Texts.reconnect, 3, this);
        button4 = new UiWidget(Texts.logout, 4, this);
        button9 = new UiWidget(Texts.pvp, 9, this);
        button6 = new UiWidget(Texts.clan, 6, this);
        button7 = new UiWidget(Texts.info, 7, this);
        button8 = new UiWidget(Texts.shop, 8, this);
        button10 = new UiWidget(Texts.guild, 10, this);
        button12 = new UiWidget(Texts.friend, 12, this);
        button13 = new UiWidget(Texts.chat, 13, this);
    }
    /**
     * PvP stake amounts in ascending order; the menu built in case 9 lists only the affordable
     * ones and passes their index back as value for case 5.
     */
    private short[] thresholds = new short[] {
        100, 1000, 30000
    };
  

    // ===== Widgets =====
    public UiWidget button1;
    public UiWidget button4;
    public UiWidget button3;
    public UiWidget button9;
    public UiWidget button6;
    public UiWidget button7;
    public UiWidget button8;
    public UiWidget button10;
    public UiWidget button12;
    public UiWidget button13;

    // ===== Screen shake offsets =====
    private static int shakeX;
    private static int shakeY;

    // ===== Singleton access =====
    public static GameScreen4 getInstance() {
        if (GameScreen2.instance == null) {
            GameScreen2.instance = new GameScreen4();
        }
        return GameScreen2.instance;
    }

    // ===== Lifecycle =====
    public final void show() {
        // Panels are dropped before super.show and rebuilt by setupPanels afterwards, so no panel
        // from the previous session survives into the new one.
        mainPanel = null;
        subPanel = null;
        extraPanel = null;
        super.show();
        // Settings are loaded before setupPanels, because panel choice and the status reset that
        // follows may depend on them.
        SettingsScreen.loadConfig();
        setupPanels();
        followPlayer = true;
        GameScreen2.resetStatus();
        // Clearing the selection also turns off player follow mode and empties the dialog panel,
        // so the screen opens with no target.
        setSelected(null);
        // The camera snaps to the player only when one is set.
        if (player != null) {
            // Subtracting half the screen size centres the player: at (500,300) with halves 120
            // and 160, the camera goes to (380,140).
            camera.setPosition(player.posX - GameCanvas.halfWidth,
                    player.posY - GameCanvas.halfHeight);
        }
        // The hint only appears when strength is at least 5 and the remember flag is 0.
        if (player != null && player.strength >= 5 && LoginScreen.rememberFlag == 0) {
            GameScreen2.notifier.show(Texts.hint, player, false);
        }
    }

    // ===== Panel setup =====
    private void setupPanels() {
        // Only a disconnected session gets a main panel, the status menu item; when connected the
        // panel stays as show left it, which is null.
        if (!GameScreen2.serverConnected) {
            mainPanel = GameScreen.statusMenuItem;
        }
    }

    // ===== Input handling =====
    public final void onPress(int action, int value) {
        // Every action falls through to super.onPress after the switch, so the base screen sees
        // the command whether or not a case handled it.
        switch (action) {

            case 1:
                Messenger.getInstance().open((byte) 0);
                break;

            case 2:
                // Returns to the screen stored as previous.
                previous.show();
                break;

            case 3:
                // Reconnect shows the login screen and logs in again with the stored fields only
                // when a user name is present; with an empty name the user stays on the login
                // form.
                GameScreen2.loginScreen.show();
                if (GameScreen2.loginScreen.userField.getText().length() > 0) {
                    GameScreen2.loginScreen.login(false, GameScreen2.loginScreen.userField.getText(), GameScreen2.loginScreen.passField.getText());
                }
                break;

            case 4:
                // Logout tells the server the player quits when there is one, resets the loader,
                // then shows the login screen.
                if (player != null) {
                    player.quit();
                }
                GameLoader.getInstance().reset();
                GameScreen2.loginScreen.show();
                break;

            case 5:
                if (selectedEntity != null) {
                    // value indexes thresholds and comes from a widget built in case 9; value 1
                    // sends a request with a stake of 1000.
                    NetCommands.getInstance().sendRequestPvp(selectedEntity.objectId, thresholds[value]);
                }
                break;

            case 6:
                if (selectedEntity != null) {
                    // Sends clan command 0 carrying the selected entity's object id.
                    NetCommands.getInstance().sendClanCommand((byte) 0, "", selectedEntity.objectId, (byte) 0);
                }
                break;

            case 7:
                if (selectedEntity != null) {
                    NetCommands.getInstance().sendRequestInfo(selectedEntity.objectId);
                }
                break;

            case 8:
                if (selectedEntity != null) {
                    // Asks to open the selected entity's shop and shows a request-sent message
                    // right away, without waiting for a reply.
                    NetCommands.getInstance().sendChatSellOpenShop(selectedEntity.objectId);
                    GameScreen2.log("GameScr commandPointer 8");
                    GameScreen2.showMessage(Texts.requestSent, false);
                }
                break;

            case 9:
                {
                    // Lists only the stakes the player's bonus covers: with bonusC 5000, the
                    // entries for 100 and 1000 appear and 30000 is left out. Each entry fires
                    // command 5 with its index.
                    ItemList setMenupvp = new ItemList("setMenupvp");
                    int count = thresholds.length;
                    for (int index = 0; index < count; index++) {
                        if (Player.bonusC >= thresholds[index]) {
                            UiWidget imenu = new UiWidget(String.valueOf(thresholds[index]), 5, index, this);
                            imenu.setIcon(HudRenderer.sliderTrack, 1, 0, 1, 0, 0, true);
                            setMenupvp.add(imenu);
                        }
                    }
                    // With no affordable stake the menu is not opened and a notice explains why.
                    if (setMenupvp.size() > 0) {
                        GameScreen2.menuManager.open(setMenupvp, 2, Texts.pvp, true);
                    }
                    else {
                        GameScreen2.notifier.show(Texts.pvpUnavailable, player, false);
                    }
                    break;
                }

            case 10:
                // Guild commands need the selected entity to carry guild info; subcommand 26 is
                // sent with the guild id instead of the object id.
                if (selectedEntity != null && selectedEntity.guildInfo != null) {
                    NetCommands.getInstance().sendClanCommand((byte) 26, "", selectedEntity.guildInfo.id, (byte) 0);
                }
                break;

            case 11:
                if (selectedEntity != null) {
                    NetCommands.getInstance().sendListFriend((byte) 23, selectedEntity.guildInfo.id);
                }
                break;

            case 12:
                if (selectedEntity != null) {
                    // Sends list request 23 with the selected entity's object id, where case 11
                    // sends the guild id.
                    NetCommands.getInstance().sendListFriend((byte) 23, selectedEntity.objectId);
                }
                break;

            case 13:
                if (selectedEntity != null) {
                    // Opens or reuses a private chat with the selected entity under its display
                    // name.
                    addChatEntry(selectedEntity.objectId, selectedEntity.displayName);
                }
                break;

            case 14:
                GameScreen2.log("objcollect");
                // Answer to confirmCollect. Collecting starts only inside interactRange and when
                // neither side is casting; with cooldown 3 the cast lasts 3*100+20 = 320.
                // pendingTarget is cleared in every case, so a refused attempt needs a fresh
                // confirmation.
                if (pendingTarget != null) {
                    if (GameEntity.distance(pendingTarget.posX, pendingTarget.posY, player.posX, player.posY) < QuestMonster.interactRange) {
                        if (!pendingTarget.isCasting && !player.isCasting) {
                            (new StringBuilder()).append(QuestMonster.findDefById(pendingTarget.serverId).cooldown).append(">>>time giaotiep:").append(title).toString();
                            player.startCasting(true, QuestMonster.findDefById(pendingTarget.serverId).cooldown * 100 + 20, pendingTarget);
                            pendingTarget.setAction((byte) 0);
                        }
                    }
                    pendingTarget = null;
                }
                break;

            default:
                break;
        }
        // Runs for handled and unhandled actions alike.
        super.onPress(action, value);
    }

    // Asks for confirmation before collecting from the given entity; the answer comes back as command 14
    public final void confirmCollect(GameEntity target, String name, String detail) {
        ItemList commands = new ItemList();
        commands.add(new UiWidget(Texts.collect, 14, this));
        GameScreen2.showDialog(Texts.collectPrefix + " " + name + " " + Texts.collectMiddle + " "
                + detail + " " + Texts.collectSuffix, commands, true, false);
        // The target is stored after the dialog is built, so command 14 can find it; a second call
        // before the answer replaces the first target.
        pendingTarget = target;
    }

    // ===== Rendering =====
    private static void drawLayer(Graphics2 g, int layerIndex) {
        // Draws the in-view sprites of one map layer in list order, using the static currentEffect
        // as its cursor.
        for (int j = 0; j < TileMap.layers[layerIndex].size(); j++) {
            currentEffect = (MapSprite) TileMap.layers[layerIndex].get(j);
            if (currentEffect.isInView()) {
                currentEffect.drawOverlay(g);
            }
        }
    }

    private static boolean isDrawable(GameEntity entity) {
        // The local player is always drawn. While the player is frozen, other entities are drawn
        // only if their serverId equals SlotBoard.phase. With no player, nothing is hidden.
        if (entity.isLocalPlayer) return true;
        if (player != null && player.frozen && entity.serverId != SlotBoard.phase) return false;
        return true;
    }

    public final void drawOverlay(Graphics2 g) {
        try {
            // Fills the whole screen in screen coordinates before any translation is applied.
            g.setColor(0xFF140C1C);
            g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            shakeX = 0;
            shakeY = 0;

            // Screen shake effect
            if (GameScreen2.screenFx.counter > 0) {
                if (GameScreen2.screenFx.counter <= 100) {
                    shakeY = MathUtil.nextInt(3);
                    shakeX = MathUtil.nextRange(0, 2);
                } else {
                    shakeY = MathUtil.nextInt(3);
                    if (GameScreen2.screenFx.counter == 101) {
                        GameScreen2.screenFx.counter = 0;
                    }
                }
                GameScreen2.screenFx.counter--;
            }

            // The shake offset is applied first and the camera subtracted second, so all later
            // drawing uses world coordinates with the jitter on top.
            g.translate(shakeX, shakeY);
            g.translate(-GameScreen3.camera.x, -GameScreen3.camera.y);

            if (!GameScreen2.screenFx.isReady()) {
                SceneBackground.paintFront(g);
            }

            SpriteGroups.items5.drawLayer(g, (byte) 1);

            // Draw pet and entities layer by layer
            try {
                // First merge pass. It walks entities and layer 4 together; a sprite is consumed
                // first when the entity's posY reaches sprite posY + tileSize. With sprite posY
                // 200 and tileSize 24, an entity at 224 comes after the sprite and one at 220
                // before it. This pass draws only entities with isPetActive, and it steps over
                // sprites without drawing them.
                entityIndex = 0;
                effectIndex = 0;
                // Sentinels at posY 10000 stand in for a list that has run out: an exhausted
                // entity list lets the remaining sprites be consumed, and an exhausted sprite list
                // lets the remaining entities be drawn.
                sentinelEntity.posY = 10000;
                GameScreen4.sentinelEffect.posY = 10000;

                while (entityIndex < GameScreen4.entities.size() || effectIndex < TileMap.layers[4].size()) {
                    currentEntity = sentinelEntity;
                    currentEffect = GameScreen4.sentinelEffect;

                    if (entityIndex < GameScreen4.entities.size()) {
                        currentEntity = (GameEntity) GameScreen4.entities.get(entityIndex);
                    }
                    if (effectIndex < TileMap.layers[4].size()) {
                        currentEffect = (MapSprite) TileMap.layers[4].get(effectIndex);
                    }

                    if (currentEffect != null && currentEntity.posY >= currentEffect.posY + TileMap.tileSize) {
                        currentEffect.isInView();
                        effectIndex++;
                    } else {
                        if (currentEntity.isPetActive) {
                            if (isDrawable(currentEntity)) {
                                currentEntity.drawShadow(g);
                                currentEntity.drawBody(g);
                                currentEntity.drawTop(g);
                            }
                        }
                        entityIndex++;
                        // A null sprite entry is stepped over together with the entity, so the
                        // loop still moves forward through both lists.
                        if (currentEffect == null) {
                            effectIndex++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Layers 0 to 3 are drawn whole, without depth merging, between the pet pass and the
            // character pass; only layer 4 is interleaved with entities.
            drawLayer(g, 0);
            drawLayer(g, 1);
            drawLayer(g, 2);

            GameScreen2.screenFx.drawOverlay(g, false);
            drawLayer(g, 3);
            SpriteGroups.effects.drawAll(g);
            GameScreen2.screenFx.drawOverlay(g);

            if (GameScreen.overlay != null) {
                GameScreen.overlay.drawOverlay(g);
            }

            try {
                entityIndex = 0;
                effectIndex = 0;
                sentinelEntity.posY = 10000;
                GameScreen4.sentinelEffect.posY = 10000;

                // Second merge pass, using the same rule as the first. It draws the in-view
                // layer-4 sprites and every entity without isPetActive, so characters and sprites
                // overlap by depth.
                while (entityIndex < GameScreen4.entities.size() || effectIndex < TileMap.layers[4].size()) {
                    currentEntity = sentinelEntity;
                    currentEffect = GameScreen4.sentinelEffect;

                    if (entityIndex < GameScreen4.entities.size()) {
                        currentEntity = (GameEntity) GameScreen4.entities.get(entityIndex);
                    }
                    if (effectIndex < TileMap.layers[4].size()) {
                        currentEffect = (MapSprite) TileMap.layers[4].get(effectIndex);
                    }

                    if (currentEffect != null && currentEntity.posY >= currentEffect.posY + TileMap.tileSize) {
                        if (currentEffect.isInView()) {
                            currentEffect.drawOverlay(g);
                        }
                        effectIndex++;
                    } else {
                        if (!currentEntity.isPetActive) {
                            if (isDrawable(currentEntity)) {
                                currentEntity.drawShadow(g);
                                currentEntity.drawBody(g);
                                currentEntity.drawTop(g);
                            }
                        }
                        entityIndex++;
                        if (currentEffect == null) {
                            effectIndex++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            SpriteGroups.items5.drawLayer(g, (byte) 0);
            SpriteGroups.middleLayer.drawAll(g);
            SpriteGroups.topLayer.drawAll(g);
            Effect.drawAll(g);

            // Every teleport effect is drawn, but only the first godbird effect, and only while
            // the NPC of type 6 and kind 7 is absent or hidden.
            for (int j = 0; j < CompanionEffect.teleports.size(); j++) {
                CompanionEffect eff = (CompanionEffect) CompanionEffect.teleports.get(j);
                eff.render(g);
            }

            if (CompanionEffect.godbirdTeleports.size() > 0) {
                QuestMonster npc = (QuestMonster) GameEntity.findByType(6, (byte) 7);
                boolean draw = (npc == null || !npc.isVisible);
                if (draw) {
                    CompanionEffect eff = (CompanionEffect) CompanionEffect.godbirdTeleports.get(0);
                    eff.render(g);
                }
            }

            SpriteGroups.players.drawAll(g);

            try {
                entityIndex = 0;
                effectIndex = 0;
                sentinelEntity.posY = 10000;
                GameScreen4.sentinelEffect.posY = 10000;

                // Third merge pass, which walks the lists in the same order to draw name bubbles
                // and floating text above all bodies. Each is drawn only once its image exists.
                while (entityIndex < GameScreen4.entities.size() || effectIndex < TileMap.layers[4].size()) {
                    currentEntity = sentinelEntity;
                    currentEffect = GameScreen4.sentinelEffect;

                    if (entityIndex < GameScreen4.entities.size()) {
                        currentEntity = (GameEntity) GameScreen4.entities.get(entityIndex);
                    }
                    if (effectIndex < TileMap.layers[4].size()) {
                        currentEffect = (MapSprite) TileMap.layers[4].get(effectIndex);
                    }

                    if (currentEffect != null && currentEntity.posY >= currentEffect.posY + TileMap.tileSize) {
                        effectIndex++;
                    } else {
                        if (isDrawable(currentEntity)) {
                            if (currentEntity.nameBubble != null && currentEntity.nameBubble.image != null) {
                                currentEntity.nameBubble.draw(g);
                            }
                            if (currentEntity.floatingText != null && currentEntity.floatingText.image != null) {
                                currentEntity.floatingText.draw(g);
                            }
                        }
                        entityIndex++;
                        if (currentEffect == null) {
                            effectIndex++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            GameScreen2.screenFx.drawOverlay(g, 1);
            QuestMonster.drawMarker(g);
            SceneBackground.paintBack(g);
            // The base screen and then gameScreen draw last, so their HUD sits above the world.
            super.drawOverlay(g);
            gameScreen.drawOverlay(g);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void update() {
        try {
            // Decrement queue timer
            if (cooldownTicks > 0 && --cooldownTicks == 0) {
                MessageDispatcher.queueing = false;
            }

            // While a map is loading, nothing below runs, including the camera and effects.
            if (GameScreen2.screenFx.loading) {
                return;
            }

            // Update all entities
            for (int i = 0; i < GameScreen4.entities.size(); i++) {
                GameEntity entity = (GameEntity) GameScreen4.entities.get(i);
                if (entity.isInvincible && !entity.hasBuff) {
                    entity.hairStyle++;
                    if (entity.hairStyle >= 5) {
                        entity.hasBuff = true;
                    }
                } else if (entity == null || entity.hasBuff) {
                    GameScreen4.entities.remove(entity);
                    i--;
                } else {
                    entity.update();
                    entity.tick();
                }
            }

            // Sort entities by Y position (depth sorting)
            MathUtil.sortByPosY(GameScreen4.entities);

            // Check overlapping names every 20 frames
            if (GameScreen2.frameCount % 20 == 0) {
                // Clear all title flags
                for (int i = 0; i < GameScreen4.entities.size(); i++) {
                    GameEntity entity = (GameEntity) GameScreen4.entities.get(i);
                    entity.hasTitle = false;
                }

                // Compare each pair and set hasTitle for overlapping entities
                for (int i = 0; i < GameScreen4.entities.size(); i++) {
                    GameEntity e1 = (GameEntity) GameScreen4.entities.get(i);
                    if (e1 != null && !e1.isSelling && (e1.objectKind == 0 || e1.objectKind == 2)) {
                        for (int j = i + 1; j < GameScreen4.entities.size(); j++) {
                            GameEntity e2 = (GameEntity) GameScreen4.entities.get(j);
                            if (e2 != null && !e2.isSelling && (e2.objectKind == 0 || e2.objectKind == 2)) {
                                int w1 = HudRenderer.getFont(0, 2).stringWidth(e1.displayName);
                                int g1 = e1.guildInfo != null ? HudRenderer.getFont(0, 2).stringWidth(e1.guildInfo.name) : 0;
                                int nameWidth1 = w1 + g1;

                                int w2 = HudRenderer.getFont(0, 2).stringWidth(e2.displayName);
                                int g2 = e2.guildInfo != null ? HudRenderer.getFont(0, 2).stringWidth(e2.guildInfo.name) : 0;
                                int nameWidth2 = w2 + g2;

                                int maxWidth = nameWidth1 > nameWidth2 ? nameWidth1 : nameWidth2;
                                int xDist = MathUtil.abs(e1.posX - e2.posX);
                                int yDist = MathUtil.abs(e1.posY - e2.posY);
                                if (xDist < maxWidth && yDist <= (GameScreen2.spacing + 5)) {
                                    if (!e1.isLocalPlayer) {
                                        e1.hasTitle = true;
                                    }
                                    if (!e2.isLocalPlayer) {
                                        e2.hasTitle = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Update camera to follow player
            if (GameScreen4.followPlayer) {
                // This branch reads the player's position, so it needs a player; otherwise the
                // camera jumps to the fixed target.
                camera.moveTo(player.posX - GameCanvas.halfWidth, player.posY - GameCanvas.halfHeight);
            } else {
                camera.setPosition(GameScreen4.cameraTargetX, GameScreen4.cameraTargetY);
            }

            camera.update();
            GameScreen2.screenFx.update();
            GameScreen2.notifier.update();
            SpriteGroups.updateGroups();

            // Update selection
            if (selectedEntity != null) {
                if (selectedEntity.objectKind == 1) {
                    selectedEntity.showMenu();
                }
                if (selectedEntity.isFalling()) {
                    setSelected(null);
                }
            } else {
                setSelected(player.findNearest(2, (byte) -1));
            }

            gameScreen.update();

            // Update teleport effects
            for (int i = 0; i < CompanionEffect.teleports.size(); i++) {
                CompanionEffect eff = (CompanionEffect) CompanionEffect.teleports.get(i);
                eff.update();
                if (eff.finished) {
                    CompanionEffect.teleports.remove(eff);
                    i--;
                }
            }

            // Update godbird effects
            if (CompanionEffect.godbirdTeleports.size() > 0) {
                QuestMonster npc = (QuestMonster) GameEntity.findByType(6, (byte) 7);
                boolean test = true;
                if (npc != null && isOnScreen(npc.posX - npc.width / 2, npc.posY - npc.height, npc.width, npc.height)
                        && npc.isVisible) {
                    test = false;
                }

                if (test) {
                    CompanionEffect eff = (CompanionEffect) CompanionEffect.godbirdTeleports.get(0);
                    eff.update();
                    if (eff.finished) {
                        CompanionEffect.godbirdTeleports.remove(eff);
                    }
                }
            }

            Player.restoreAutoShown();

            // Update panels
            if (GameScreen.canShowPanels()) {
                setupPanels();
            } else {
                mainPanel = null;
                subPanel = null;
                extraPanel = null;
            }

            Effect.resetTimer();

            // Update map layers
            for (int i = 0; i < TileMap.layers.length; i++) {
                for (int j = 0; j < TileMap.layers[i].size(); j++) {
                    currentEffect = (MapSprite) TileMap.layers[i].get(j);
                    if (currentEffect.isInView()) {
                        currentEffect.update();
                    }
                }
            }

            ItemAnimation.updateBlink();

            // Purge caches periodically
            int phase = GameScreen2.frameCount % 4000;
            if (phase == 3999) {
                purgeCaches(1);
            } else if (phase == 1000) {
                purgeCaches(2);
            } else if (phase == 2000) {
                purgeCaches(3);
            } else if (phase == 3000) {
                purgeCaches(4);
            }

            // Auto select pending slot
            if (GameScreen4.pendingSlot != -1) {
                GameScreen2.selector.select(GameScreen4.pendingSlot);
            }

            GameScreen2.screenFx.release();

            GameScreen4 self = this;
            // After a random interval of 100 to 150 updates, randomValue is rolled again from
            // randomInRange(1, 2).
            self.randomTimer++;
            if (self.randomTimer > randomInterval) {
                self.randomTimer = 0;
                randomInterval = MathUtil.randomInRange(100, 150);
                MathUtil.randomInRange(1, 2);
                randomValue = MathUtil.randomInRange(1, 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void handleShortcut() {
        super.handleShortcut();
        // Player shortcuts and batch commands run only with a player, no open messenger, and a
        // database panel that exists but is closed; gameScreen always gets its turn.
        if (player != null && !Messenger.showing && gameScreen.database != null && !gameScreen.database.isOpen()) {
            player.handleShortcut();
            GameScreen.handleBatchCommand();
        }
        gameScreen.handleShortcut();
    }

    public final void updateWidgets() {
        super.updateWidgets();
        gameScreen.updateWidgets();
    }

    public final void onKey(int keyCode) {
        // An open database panel receives the key first, and the base screen still handles it
        // afterwards.
        if (gameScreen.database != null && gameScreen.database.isOpen()) {
            gameScreen.database.onKey(keyCode);
        }
        super.onKey(keyCode);
    }

    // ===== Entity management =====
    public static void addEntity(GameEntity entity) {
        // A null entity is ignored; onSpawn runs only after the entity is in the list.
        if (entity != null) {
            GameScreen4.entities.add(entity);
            entity.onSpawn();
        }
    }

    public static void removeEntity(GameEntity entity) {
        GameScreen4.entities.remove(entity);
    }

    // ===== Map lifecycle =====
    public static void unloadMap() {
        GameScreen2.log("GameScr removeLoadMap");
        // Setting the loading flag makes update return early until the flag is cleared again.
        GameScreen2.screenFx.loading = true;

        Effect.clearAll();
        GameScreen2.notifier.clear();
        SpriteGroups.clearGroups();

        // Remove all entities of kind 2
        for (int i = 0; i < entities.size(); i++) {
            GameEntity e = (GameEntity) entities.get(i);
            if (e.objectKind == 2) {
                GameScreen4.entities.remove(e);
                i--;
            }
        }

        // Remove all entities except player
        for (int i = 0; i < entities.size(); i++) {
            GameEntity entity = (GameEntity) entities.get(i);
            if (entity != player) {
                GameScreen4.entities.remove(entity);
                i--;
            }
        }

        // The player carries over to the next map, but its pet is released, its queued moves are
        // dropped and selling mode is ended.
        if (player != null) {
            if (player.pet != null) {
                player.pet.release();
            }
            player.moveQueue.clear();
            player.isSelling = false;
        }

        setSelected(null);
        DialogPanel.items.clear();
        GameScreen2.screenFx.items.clear();
        GameScreen2.menuManager.visible = false;
    }

    /**
     * Fully ends a session: unloadMap empties the map, then the list is cleared including the
     * player, and player is set to null.
     */
    public static void resetGame() {
        gameScreen.clearPanels();
        GameScreen2.loadState.needsRefresh = true;
        GameScreen2.pendingDialog = null;
        GameScreen2.pendingMenu = null;
        GameScreen2.menuManager.visible = false;

        unloadMap();
        GameScreen4.entities.clear();
        GameScreen.resetFlags(true);

        player = null;
        // Runs after player is nulled, so setSelected skips setFollow and only clears the
        // selection and dialogs.
        setSelected(null);
        PanelDisplay.panel.clear();
        Player.autoPotionType0 = null;
        Player.autoPotionType1 = null;
        Player.autoPotionType2 = null;
    }

    // ===== Spells =====
    public static void applySpell(Spell spell, ItemList targets) {
        // An area spell uses only its first target coordinate; other spells cast once per
        // coordinate and skip coordinates that resolve to no entity.
        if (Spell.isAreaType(spell.type)) {
            MapEvent coord = (MapEvent) spell.targets.get(0);
            GameEntity entity = GameEntity.findAndCreate(coord.id, coord.kind, targets);
            entity.castAt(spell, coord.x, coord.y);
        } else {
            for (int i = 0; i < spell.targets.size(); i++) {
                MapEvent coord = (MapEvent) spell.targets.get(i);
                GameEntity entity = GameEntity.findAndCreate(coord.id, coord.kind, targets);
                if (entity != null) {
                    entity.castAt(spell, coord.x, coord.y);
                }
            }
        }
    }

    // ===== Skills =====
    public static void useSkill(SkillSnapshot skill, GameEntity caster, ItemList targets) {
        // The radius falls back to pointA when pointB is zero or negative: pointB 0 and pointA 48
        // give 48.
        int radius = skill.pointB;
        if (radius <= 0) {
            radius = skill.pointA;
        }

        // A multi-target skill yields one effect for the whole target list, otherwise one effect
        // per target, and with no targets one untargeted effect.
        if (SkillEffect.isMultiTarget(skill.level)) {
            SkillEffect effect = new SkillEffect(-1, skill.level, radius, caster, null,
                    targets, skill.power, skill.duration, -1);
            dispatchEffect(effect);
        } else if (targets.size() > 0) {
            for (int i = 0; i < targets.size(); i++) {
                MapEvent coord = (MapEvent) targets.get(i);
                GameEntity target = GameEntity.findByKind(coord.id, coord.kind);
                SkillEffect effect = new SkillEffect(-1, skill.level, radius, caster, target, targets,
                        skill.power, skill.duration, -1);
                dispatchEffect(effect);
            }
        } else {
            SkillEffect effect = new SkillEffect(-1, skill.level, radius, caster, null, targets,
                    skill.power, skill.duration, -1);
            dispatchEffect(effect);
        }

        // The skill is applied locally only when the caster is the local player.
        if (caster == player) {
            GameEntity.applySkill(skill, targets);
        }
    }

    public static void useSkillAt(int index, SkillSnapshot skill, GameEntity caster,
                                  ItemList targets, int power, int duration, int variant) {
        int radius = skill.pointB;
        if (radius <= 0) {
            radius = skill.pointA;
        }

        // Self-updating skills keep their index, get no targets and go to the skill effect group;
        // the other checks only run when this one fails.
        if (SkillEffect.isSelfUpdating(skill.level)) {
            SkillEffect effect = new SkillEffect(index, skill.level, radius, caster, null, null,
                    power, duration, variant);
            SpriteGroups.addSkillEffect(effect);
            return;
        }

        // Empty targets are checked before multi-target, so such a skill still gets one untargeted
        // effect.
        if (targets.size() <= 0) {
            SkillEffect effect = new SkillEffect(-1, skill.level, radius, caster, null, targets,
                    power, duration, variant);
            dispatchEffect(effect);
            return;
        }

        if (SkillEffect.isMultiTarget(skill.level)) {
            SkillEffect effect = new SkillEffect(-1, skill.level, radius, caster, null, targets,
                    power, duration, variant);
            dispatchEffect(effect);
            return;
        }

        for (int i = 0; i < targets.size(); i++) {
            MapEvent coord = (MapEvent) targets.get(i);
            GameEntity target = GameEntity.findByKind(coord.id, coord.kind);
            SkillEffect effect = new SkillEffect(-1, skill.level, radius, caster, target, targets,
                    power, duration, variant);
            dispatchEffect(effect);
        }
    }

    // ===== Effects =====
    public static void spawnEffect(int x, int y, int id, int width, int height) {
        SkillEffect2 effect = new SkillEffect2(x, y, id, width, height);
        dispatchEffect(effect);
    }

    public static void spawnTimedEffect(int x, int y, int id, int width, int height, int delay) {
        SkillEffect2 effect = new SkillEffect2(x, y, id, width, height, 0);
        dispatchEffect(effect);
    }

    public static void spawnEffectOnTarget(int index, int type, int radius, int id,
                                           GameEntity target, int power, int flags, int var) {
        SkillEffect2 effect = new SkillEffect2(index, 0, radius, id, target, 0, flags, var);
        dispatchEffect(effect);
    }

    public static void spawnEffectAt(int effectId, GameEntity entity, int x, int y) {
        SkillEffect2 effect = new SkillEffect2(effectId, entity, x, y);
        dispatchEffect(effect);
    }

    // ===== Floating text =====
    public static void showFloatingText(String text, int x, int y, byte layer) {
        FloatingText ft = new FloatingText(text, x, y, layer);
        SpriteGroups.addText(ft);
    }

    public static void showFloatingIcon(String text, int x, int y, byte layer,
                                        FrameSprite sprite, int variant) {
        FloatingText ft = new FloatingText(text, x, y, 4, sprite, 1);
        SpriteGroups.addText(ft);
    }

    // ===== Helpers =====
    private static void dispatchEffect(EffectSkill effect) {
        // Effects on layer 0 go to the enemy group and all others to the effect group.
        if (effect.layer == 0) {
            SpriteGroups.addEnemy(effect);
        } else {
            SpriteGroups.addEffect(effect);
        }
    }

    // ===== Entity lookup =====
    public static GameEntity findNpcById(int id) {
        // Returns the first NPC (kind 1) with the given object id, or null.
        for (int i = 0; i < GameScreen4.entities.size(); i++) {
            GameEntity entity = (GameEntity) GameScreen4.entities.get(i);
            if (entity.objectKind == 1 && entity.objectId == id) {
                return entity;
            }
        }
        return null;
    }

    public static GameEntity findEntity(int id, int kind) {
        // The player is matched by id and kind before the list is searched, so it is found even
        // when it is not in entities.
        if (GameScreen4.player != null && id == GameScreen4.player.objectId && kind == GameScreen4.player.objectKind) {
            return GameScreen4.player;
        }
        for (int i = 0; i < GameScreen4.entities.size(); i++) {
            GameEntity entity = (GameEntity) GameScreen4.entities.get(i);
            if (entity.objectKind == kind && entity.objectId == id) {
                return entity;
            }
        }
        return null;
    }

    public static Item findItem(byte kind, short templateId) {
        // Returns the first inventory item of that kind and template, skipping empty slots, or
        // null.
        for (int i = 0; i < Player.inventory.size(); i++) {
            Item item = (Item) Player.inventory.get(i);
            if (item != null && item.kind == kind && item.templateId == templateId) {
                return item;
            }
        }
        return null;
    }

    // ===== Selection =====
    public static void setSelected(GameEntity entity) {
        if (player != null) {
            player.setFollow(false);
        }

        // An NPC that the player may not select is rejected, which leaves the old selection in
        // place even though follow mode is already off.
        if (entity != null && entity.objectKind == 1 && !player.canSelect(entity)) {
            return;
        }

        selectedEntity = entity;

        // NPCs open their own menu, other entities get the generic entity menu, and clearing the
        // selection also clears the dialog panel.
        if (selectedEntity != null) {
            if (selectedEntity.objectKind == 1) {
                selectedEntity.showMenu();
            } else {
                GameScreen2.showEntityMenu(selectedEntity);
            }
        } else {
            DialogPanel.clearAll();
        }
    }

    // ===== Chat =====
    public static void addChatEntry(int targetId, String name) {
        boolean isNew = false;
        ChatEntry entry;

        // An existing conversation is reused; a new one takes the name as its text and joins the
        // inbox.
        entry = Player.findChat(targetId);

        if (entry == null) {
            entry = new ChatEntry(targetId);
            isNew = true;
        }

        if (isNew) {
            entry.text = name;
            Player.chatInbox.add(entry);
        }

        entry.unread = false;

        // The chat panel is filled with a one-item list for this partner, scrolled to the top and
        // switched to the current tab.
        ItemList messages = new ItemList("add chat inbox");
        GameScreen2.lastChatEntry = new TimedEffect(name, targetId, entry.timestamp);
        GameScreen2.lastChatEntry.setPriority(3);
        messages.add(GameScreen2.lastChatEntry);

        GameScreen2.chatPanel.setItems(messages);
        GameScreen2.chatPanel.scroll = 0;
        GameScreen2.chatPanel.setTab(GameScreen2.chatTabState);
        GameScreen3.setCurrentState((byte) 0);
        GameScreen2.chatPanel.refresh();
    }

    // ===== Utility =====
    public static boolean isOnScreen(int worldX, int worldY, int width, int height) {
        // With no camera, everything counts as visible. Otherwise the margins are one size on each
        // side and 1.5 heights below: camera x 100, width 20 and screen 240 accept worldX from 80
        // to 360.
        if (GameScreen3.camera == null) return true;
        return !(worldX < GameScreen3.camera.x - width
                || worldX > GameScreen3.camera.x + GameCanvas.screenWidth + width
                || worldY < GameScreen3.camera.y - height
                || worldY > GameScreen3.camera.y + GameCanvas.screenHeight + height * 3 / 2);
    }

    public static void purgeCaches(int category) {
        // Categories 1 to 4 each purge their own group of caches with the same argument 10, and
        // update calls them at separate phases. Categories 1 and 3 also reset or reactivate the
        // player sprite effects.
        if (category == 0 || category == 1) {
            ImageCache.purgeStale(ImageCache.cacheDefault, 10);
            ImageCache.purgeStale(ImageCache.cache4000, 10);
            ImageCache.purgeStale(ImageCache.cache4500, 10);
            ImageCache.purgeStale(ImageCache.cache5000, 10);

            for (int i = 0; i < SpriteGroups.players.size(); i++) {
                ((EffectSkill) SpriteGroups.players.get(i)).reset();
            }
        } else if (category == 0 || category == 2) {
            ImageCache.purgeStale(ImageCache.cache2000, 10);
            ImageCache.purgeStale(ImageCache.cache1000, 10);
            ImageCache.purgeStale(ImageCache.cacheGeneral, 10);
        } else if (category == 0 || category == 3) {
            ImageCache.purgeStale(ImageCache.cache7000, 10);
            ImageCache.purgeStale(ImageCache.cache13000, 10);
            ImageCache.purgeStale(ImageCache.cache3000, 10);

            for (int i = 0; i < SpriteGroups.players.size(); i++) {
                ((EffectSkill) SpriteGroups.players.get(i)).active = true;
            }
        } else if (category == 0 || category == 4) {
            ImageCache.purgeStale(ImageCache.cacheType14, 10);
            ImageCache.purgeStale(ImageCache.cacheType12, 10);
            ImageCache.purgeStale(ImageCache.cacheType11, 10);
            ImageCache.purgeStale(ImageCache.cache10000, 10);
            ImageCache.purgeStale(ImageCache.cache9000, 10);
            ImageCache.purgeStale(ImageCache.cache17000, 10);
            ImageCache.purgeStale(ImageCache.cache18000, 10);
        }
        // A garbage collection is requested after every purge.
        System.gc();
    }

    // ===== Instance field backing / private state =====
    private GameEntity pendingTarget;
    private int entityIndex;
    private int effectIndex;
    private GameEntity sentinelEntity = new GameEntity();
    private static MapSprite currentEffect;
    private static MapSprite sentinelEffect;
    /**
     * Update countdown that ends message queueing when it reaches zero.
     */
    public static int cooldownTicks;
    private static int randomTimer;
    private static int randomInterval;
    public static int randomValue;
    /**
     * Slot to select on every update; -1 means none.
     */
    public static int pendingSlot;

    // ===== Static initialization =====
    static {
        // The static block registers the class and builds the shared state through cinitclone.
        Static.regClass(0x51);
        cinitclone();
    }

    /**
     * Returns every static field to its default; entities and gameScreen stay null until
     * cinitclone runs again.
     */
    public static void clears() {
        currentEntity = null;
        selectedEntity = null;
        player = null;
        followPlayer = false;
        pendingReset = false;
        cameraTargetX = 0;
        cameraTargetY = 0;
        tickMarker = 0;
        entities = null;
        shakeX = 0;
        shakeY = 0;
        gameScreen = null;
        currentEffect = null;
        sentinelEffect = null;
        cooldownTicks = 0;
        randomTimer = 0;
        randomInterval = 0;
        randomValue = 0;
        pendingSlot = 0;
    }

    public static void cinitclone() {
        followPlayer = false;
        pendingReset = false;
        // A fresh, empty entity list and a new sentinel sprite are created here; pendingSlot
        // starts at -1, meaning none.
        entities = new ItemList("GameScr Vecplayers");
        new ItemList("GameScr vecNear");
        shakeX = 0;
        shakeY = 0;
        gameScreen = new GameScreen();
        new ValueStore();
        sentinelEffect = new MapSprite();
        randomTimer = 0;
        randomInterval = 0;
        randomValue = 0;
        pendingSlot = -1;
    }

    // ===== Game state =====
    public static GameScreen gameScreen;
}

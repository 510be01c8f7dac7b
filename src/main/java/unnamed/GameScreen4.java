/*
 * Runs the in-game map screen as a lazily created singleton that draws, updates and routes input
 * for the world around the local player. A static list of characters is updated and sorted in
 * tick, then drawn by renderOverlay in three passes that merge it with the map object list at
 * index 4 by vertical position. Static scratch fields such as currentEntity and currentEffect are
 * shared by render and tick, and the static block must run cinitclone before either is used. Menu
 * commands come back through onMove as numeric codes, mostly sending requests about focusedEntity
 * through ActionDispatcher.
 */
package unnamed;

import com.team.sttt.Config;

public final class GameScreen4 extends GameScreen3
{
    static 
    {
        // Registration runs before cinitclone, so entities, effectManager and defaultEffect exist
        // before any instance is created.
        Static.regClass(81);
        cinitclone();
    }
    /**
     * Scratch slot for the character being visited by the render merge loops; clears nulls it.
     */
    private static Character currentEntity;
    public static Character focusedEntity;
    public static PlayerCharacter myPlayer;
    /**
     * Sentinel used when every real character has been visited: its posY is set to 10000 so the
     * remaining map objects sort before it.
     */
    private Character shadowEntity;
    public static boolean cameraFollowsPlayer;
    public static boolean isFrozen;
    /**
     * Camera position applied by tick only while cameraFollowsPlayer is false.
     */
    public static int cameraX;
    public static int cameraY;
    /**
     * Per-frame shake offsets applied before the camera translation; zeroed at the start of each
     * render.
     */
    private static int attackX;
    private static int attackY;
    public static PaintInfoGameScreen effectManager;
    public static int counter;
    public static ObjectList entities;
    /**
     * Ascending PvP thresholds; case 9 offers only those at or below PlayerCharacter.power, and
     * case 5 reads one back by index.
     */
    private short[] pvpLevels;
    /**
     * Character remembered by showChatMessage until its OK item arrives as code 14, which clears
     * it.
     */
    private Character targetEntity;
    /**
     * Merge cursors into entities and map item list 4, reset at the start of each render pass.
     */
    private int playerIndex;
    private int effectIndex;
    private static MapObject currentEffect;
    /**
     * Sentinel map object with posY 10000, used once list 4 is exhausted so the remaining
     * characters are drawn.
     */
    private static MapObject defaultEffect;
    /**
     * Counts down once per tick; reaching zero turns NetMessageHandler.verbose off.
     */
    public static int transitionTimer;
    /**
     * Private counter that shadows GameScreen.frameCounter; tick resets it after it passes
     * frameLimit.
     */
    private static int frameCounter;
    private static int frameLimit;
    public static int randomA;
    /**
     * A value of -1 means no selection; any other value is passed to registerScreen.select on
     * every tick.
     */
    public static int pointerIndex;
    public MenuItem commandA;
    public MenuItem commandB;
    public MenuItem commandC;
    public MenuItem commandD;
    public MenuItem commandE;
    public MenuItem commandF;
    public MenuItem commandG;
    public MenuItem commandH;
    public MenuItem commandI;
    public MenuItem commandJ;
    
    /**
     * The instance is created on first call and stored in GameScreen.gameScr, so later calls
     * return the same screen.
     */
    public static GameScreen4 getInstance() {
        if (GameScreen.gameScr == null) {
            GameScreen.gameScr = new GameScreen4();
        }
        return GameScreen.gameScr;
    }
    
    public GameScreen4() {
        this.shadowEntity = new Character();
        // Order matters: index i of this array is the n2 that case 5 of onMove receives.
        this.pvpLevels = new short[] { 100, 1000, 30000 };
        final int[] array = { 19, 27, 24, 27, 7, 21 };
        // The second constructor argument is the command code that onMove receives when the item
        // is chosen; commandD uses code 9, which opens the PvP level list.
        this.commandA = new MenuItem(Constants.labelCommandA, 1, this);
        this.commandC = new MenuItem(Constants.labelCommandC, 3, this);
        this.commandB = new MenuItem(Constants.labelCommandB, 4, this);
        this.commandD = new MenuItem(Constants.labelCommandD, 9, this);
        this.commandE = new MenuItem(Constants.labelCommandE, 6, this);
        this.commandG = new MenuItem(Constants.labelCommandG, 7, this);
        this.commandH = new MenuItem(Constants.labelCommandH, 8, this);
        this.commandF = new MenuItem(Constants.labelCommandF, 10, this);
        this.commandI = new MenuItem(Constants.labelCommandI, 12, this);
        this.commandJ = new MenuItem(Constants.labelCommandJ, 13, this);
    }
    
    /**
     * Without pointer support, keyboard focus falls back to the default HUD member so a control is
     * always selected.
     */
    private void resetSelection() {
        if (!GameScreen.pointerSupported) {
            GameScreen3.focusMember = PaintInfoGameScreen.defaultMember;
        }
    }
    
    @Override
    public final void onMove(final int n, final int n2) {
        // n is the command code attached to a MenuItem and n2 its extra index; unknown codes fall
        // through to the superclass handler, which runs for every code.
        switch (n) {
            case 1: {
                Popup.getInstance().open((byte)0);
                break;
            }
            case 2: {
                GameScreen3.previousScreen.show();
                break;
            }
            case 3: {
                GameScreen.mapScreen.show();
                // Re-logs in only when a username is already filled in; an empty field leaves the
                // map screen shown.
                if (GameScreen.mapScreen.inputUser.getText().length() > 0) {
                    GameScreen.mapScreen.attemptLogin(false, GameScreen.mapScreen.inputUser.getText(), GameScreen.mapScreen.inputPass.getText());
                    break;
                }
                break;
            }
            case 4: {
                // Idle state is reset before the connection closes, and the null check lets this
                // run when no player has loaded.
                if (GameScreen4.myPlayer != null) {
                    GameScreen4.myPlayer.resetIdle();
                }
                Connection2.getInstance().close();
                GameScreen.mapScreen.show();
                break;
            }
            case 5: {
                if (GameScreen4.focusedEntity != null) {
                    // n2 indexes pvpLevels; for example n2 = 1 sends a request for level 1000
                    // against the focused character.
                    ActionDispatcher.getInstance().sendPvpRequest(GameScreen4.focusedEntity.id, this.pvpLevels[n2]);
                    break;
                }
                break;
            }
            case 6: {
                if (GameScreen4.focusedEntity != null) {
                    ActionDispatcher.getInstance().sendAction((byte)0, "", GameScreen4.focusedEntity.id, (byte)0);
                    break;
                }
                break;
            }
            case 7: {
                if (GameScreen4.focusedEntity != null) {
                    ActionDispatcher.getInstance().sendCancelAction(GameScreen4.focusedEntity.id);
                    break;
                }
                break;
            }
            case 8: {
                // The pickup request is sent only while a target is focused.
                if (GameScreen4.focusedEntity != null) {
                    ActionDispatcher.getInstance().sendPickupTarget(GameScreen4.focusedEntity.id);
                }
                GameScreen.closeDialog("GameScr commandPointer 8");
                GameScreen.showTextDialog(Constants.textPointerHint, false);
                break;
            }
            case 9: {
                final ObjectList list = new ObjectList("setMenupvp");
                // Builds one menu item per affordable level; with power 5000 the list holds 100
                // and 1000, each carrying code 5 and its array index.
                for (int length = this.pvpLevels.length, i = 0; i < length; ++i) {
                    if (PlayerCharacter.power >= this.pvpLevels[i]) {
                        final MenuItem menuItem = new MenuItem(new StringBuffer().append(this.pvpLevels[i]).toString(), 5, i, this);
                        menuItem.attachIcon(HudRenderer.iconFrame, 1, 0, 1, 0, 0, true);
                        list.add(menuItem);
                    }
                }
                // An empty list means even the lowest level is out of reach, so a tutorial text is
                // shown instead of the menu.
                if (list.size() > 0) {
                    GameScreen.backupView.showList(list, 2, Constants.labelCommandD, true);
                    break;
                }
                GameScreen.tutorialHandler.show(Constants.tutorialTextB, GameScreen4.myPlayer, false);
                break;
            }
            case 10: {
                // Clan commands need both a focused character and a clan on it; otherwise nothing
                // is sent.
                if (GameScreen4.focusedEntity != null && GameScreen4.focusedEntity.clan != null) {
                    ActionDispatcher.getInstance().sendAction((byte)26, "", GameScreen4.focusedEntity.clan.id, (byte)0);
                    break;
                }
                break;
            }
            case 11: {
                if (GameScreen4.focusedEntity != null && GameScreen4.focusedEntity.clan != null) {
                    ActionDispatcher.getInstance().sendOpenMenu((byte)23, GameScreen4.focusedEntity.clan.id);
                    break;
                }
                break;
            }
            case 12: {
                if (GameScreen4.focusedEntity != null) {
                    ActionDispatcher.getInstance().sendOpenMenu((byte)23, GameScreen4.focusedEntity.id);
                    break;
                }
                break;
            }
            case 13: {
                if (GameScreen4.focusedEntity != null) {
                    addChatInbox(GameScreen4.focusedEntity.id, GameScreen4.focusedEntity.name);
                    break;
                }
                break;
            }
            // Code 14 comes from the OK item built by showChatMessage.
            case 14: {
                GameScreen.closeDialog("objcollect");
                if (this.targetEntity != null) {
                    // Interaction starts only within QuestMonster.aggroRange and when neither side
                    // has a pending attack; targetEntity is cleared afterwards either way.
                    if (Character.distance(this.targetEntity.posX, this.targetEntity.posY, GameScreen4.myPlayer.posX, GameScreen4.myPlayer.posY) < QuestMonster.aggroRange && !this.targetEntity.hasPendingAttack && !GameScreen4.myPlayer.hasPendingAttack) {
                        new StringBuffer().append(QuestMonster.setPath(this.targetEntity.serverId).spriteId).append(">>>time giaotiep:").append(title).toString();
                        // The partner value is the sprite id times 100 plus 20; a sprite id of 7
                        // gives 720.
                        GameScreen4.myPlayer.setAttackPartner(true, QuestMonster.setPath(this.targetEntity.serverId).spriteId * 100 + 20, this.targetEntity);
                        this.targetEntity.interact((byte)0);
                    }
                    this.targetEntity = null;
                    break;
                }
                break;
            }
        }
        super.onMove(n, n2);
    }
    
    /**
     * Shows a dialog built from the two strings between fixed prefix, middle and suffix texts,
     * with one OK item carrying code 14; the character is stored so onMove can act on it.
     */
    public final void showChatMessage(final Character targetEntity, final String str, final String str2) {
        final ObjectList list = new ObjectList();
        list.add(new MenuItem(Constants.textOk, 14, this));
        GameScreen.showDialog(new StringBuffer().append(Constants.textChatsellPrefix).append(" ").append(str).append(" ").append(Constants.textChatsellMiddle).append(" ").append(str2).append(" ").append(Constants.textChatsellSuffix).toString(), list, true, false);
        this.targetEntity = targetEntity;
    }
    
    /**
     * Draws the objects of map item list n for which getBarOffset returns true, leaving each one
     * in currentEffect.
     */
    private static void paintEffects(final GraphicsWrapper graphicsWrapper, final int n) {
        for (int i = 0; i < GameMap.itemLists[n].size(); ++i) {
            if ((GameScreen4.currentEffect = (MapObject)GameMap.itemLists[n].get(i)).getBarOffset()) {
                GameScreen4.currentEffect.renderOverlay(graphicsWrapper);
            }
        }
    }
    
    /**
     * The main player is always visible; other characters are hidden only while myPlayer is
     * blocked and their serverId differs from Dialog3.currentServerId.
     */
    private static boolean isVisible(final Character character) {
        return character.isMainPlayer ? true : ((GameScreen4.myPlayer != null && GameScreen4.myPlayer.blocked && character.serverId != Dialog3.currentServerId) ? false : true);
    }
    
    @Override
    public final void renderOverlay(final GraphicsWrapper graphicsWrapper) {
        try {
            graphicsWrapper.setColor(-15463396);
            // Clears the whole screen before the translations, so the fill is not shifted by shake
            // or camera.
            graphicsWrapper.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
            final GraphicsWrapper graphicsWrapper2 = graphicsWrapper;
            GameScreen4.attackX = 0;
            GameScreen4.attackY = 0;
            // screen shake offset
            if (GameScreen.infoPanel.shakeTicks > 0) {
                if (GameScreen.infoPanel.shakeTicks > 100) {
                    GameScreen4.attackY = MathUtil.randomUpTo(3);
                    if (GameScreen.infoPanel.shakeTicks == 101) {
                        GameScreen.infoPanel.shakeTicks = 0;
                    }
                }
                else {
                    GameScreen4.attackY = MathUtil.randomUpTo(3);
                    GameScreen4.attackX = MathUtil.randomBetween(0, 2);
                }
                final InfoPanel infoPanel = GameScreen.infoPanel;
                --infoPanel.shakeTicks;
            }
            graphicsWrapper2.translate(GameScreen4.attackX, GameScreen4.attackY);
            // World coordinates are shifted by the camera panel position, so later drawing uses
            // map positions directly.
            graphicsWrapper.translate(-GameScreen3.cachedPanelA.x, -GameScreen3.cachedPanelA.y);
            if (!GameScreen.infoPanel.isHidden()) {
                BackgroundScene.paintScene(graphicsWrapper);
            }
            EntityGroup.pickups.drawEntitiesLayer(graphicsWrapper, (byte)1);
            try {
                this.playerIndex = 0;
                this.effectIndex = 0;
                this.shadowEntity.posY = 10000;
                GameScreen4.defaultEffect.posY = 10000;
                // Merges the character list with map item list 4; a list that runs out is replaced
                // by a sentinel at posY 10000 so the other list is finished.
                while (this.playerIndex < GameScreen4.entities.size() || this.effectIndex < GameMap.itemLists[4].size()) {
                    GameScreen4.currentEntity = this.shadowEntity;
                    GameScreen4.currentEffect = GameScreen4.defaultEffect;
                    if (this.playerIndex < GameScreen4.entities.size()) {
                        GameScreen4.currentEntity = (Character)GameScreen4.entities.get(this.playerIndex);
                    }
                    if (this.effectIndex < GameMap.itemLists[4].size()) {
                        GameScreen4.currentEffect = (MapObject)GameMap.itemLists[4].get(this.effectIndex);
                    }
                    if (GameScreen4.currentEffect != null) {
                        // A map object goes first when the character stands at least one tile
                        // below it; with tileSize 24, an object at y 150 is handled before a
                        // character at y 200 because 200 >= 174.
                        if (GameScreen4.currentEntity.posY >= GameScreen4.currentEffect.posY + GameMap.tileSize) {
                            GameScreen4.currentEffect.getBarOffset();
                            ++this.effectIndex;
                            continue;
                        }
                    }
                    // This first pass draws only characters flagged isMonsterGroup; the rest are
                    // drawn in the second pass, after the lower map layers.
                    if (GameScreen4.currentEntity.isMonsterGroup && isVisible(GameScreen4.currentEntity)) {
                        GameScreen4.currentEntity.renderAbove(graphicsWrapper);
                        GameScreen4.currentEntity.renderOverlay(graphicsWrapper);
                        GameScreen4.currentEntity.renderBelow(graphicsWrapper);
                    }
                    ++this.playerIndex;
                    // A null entry in list 4 is stepped over together with the character so the
                    // loop still ends.
                    if (GameScreen4.currentEffect == null) {
                        ++this.effectIndex;
                    }
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            // Map item lists 0 to 2 go between the two character passes, with an info panel render
            // before list 3.
            paintEffects(graphicsWrapper, 0);
            paintEffects(graphicsWrapper, 1);
            paintEffects(graphicsWrapper, 2);
            GameScreen.infoPanel.render(graphicsWrapper, false);
            paintEffects(graphicsWrapper, 3);
            EntityGroup.playerShots.drawEntities(graphicsWrapper);
            GameScreen.infoPanel.render(graphicsWrapper);
            if (PaintInfoGameScreen.overlay != null) {
                PaintInfoGameScreen.overlay.renderOverlay(graphicsWrapper);
            }
            try {
                this.playerIndex = 0;
                this.effectIndex = 0;
                this.shadowEntity.posY = 10000;
                GameScreen4.defaultEffect.posY = 10000;
                // Same merge as the first pass, but map objects are drawn here when getBarOffset
                // returns true.
                while (this.playerIndex < GameScreen4.entities.size() || this.effectIndex < GameMap.itemLists[4].size()) {
                    GameScreen4.currentEntity = this.shadowEntity;
                    GameScreen4.currentEffect = GameScreen4.defaultEffect;
                    if (this.playerIndex < GameScreen4.entities.size()) {
                        GameScreen4.currentEntity = (Character)GameScreen4.entities.get(this.playerIndex);
                    }
                    if (this.effectIndex < GameMap.itemLists[4].size()) {
                        GameScreen4.currentEffect = (MapObject)GameMap.itemLists[4].get(this.effectIndex);
                    }
                    if (GameScreen4.currentEffect != null) {
                        if (GameScreen4.currentEntity.posY >= GameScreen4.currentEffect.posY + GameMap.tileSize) {
                            if (GameScreen4.currentEffect.getBarOffset()) {
                                GameScreen4.currentEffect.renderOverlay(graphicsWrapper);
                            }
                            ++this.effectIndex;
                            continue;
                        }
                    }
                    // Draws the characters skipped by the first pass, subject to isVisible.
                    if (!GameScreen4.currentEntity.isMonsterGroup && isVisible(GameScreen4.currentEntity)) {
                        GameScreen4.currentEntity.renderAbove(graphicsWrapper);
                        GameScreen4.currentEntity.renderOverlay(graphicsWrapper);
                        GameScreen4.currentEntity.renderBelow(graphicsWrapper);
                    }
                    ++this.playerIndex;
                    if (GameScreen4.currentEffect == null) {
                        ++this.effectIndex;
                    }
                }
            }
            catch (Exception ex2) {
                ex2.printStackTrace();
            }
            EntityGroup.pickups.drawEntitiesLayer(graphicsWrapper, (byte)0);
            EntityGroup.enemyGroup.drawEntities(graphicsWrapper);
            EntityGroup.projectiles.drawEntities(graphicsWrapper);
            Particle.renderAll(graphicsWrapper);
            for (int i = 0; i < TeleportEffect.teleportList.size(); ++i) {
                final TeleportEffect teleportEffect = (TeleportEffect)TeleportEffect.teleportList.get(i);
                teleportEffect.render(graphicsWrapper);
            }
            // Only the first queued godbird teleport is drawn, and not while the character found
            // by id 6 and type 7 is visible.
            if (TeleportEffect.godbirdTeleportList.size() > 0) {
                boolean b = true;
                final QuestMonster monster = (QuestMonster)Character.findByIdType(6, (byte)7);
                if (monster != null && monster.isVisible) {
                    b = false;
                }
                if (b) {
                    final TeleportEffect teleportEffect = (TeleportEffect)TeleportEffect.godbirdTeleportList.get(0);
                    teleportEffect.render(graphicsWrapper);
                }
            }
            EntityGroup.effects.drawEntities(graphicsWrapper);
            try {
                this.playerIndex = 0;
                this.effectIndex = 0;
                this.shadowEntity.posY = 10000;
                GameScreen4.defaultEffect.posY = 10000;
                // Third merge pass draws speech and name bubbles, so they sit above every
                // character and effect; a bubble is drawn only once its image is loaded.
                while (this.playerIndex < GameScreen4.entities.size() || this.effectIndex < GameMap.itemLists[4].size()) {
                    GameScreen4.currentEntity = this.shadowEntity;
                    GameScreen4.currentEffect = GameScreen4.defaultEffect;
                    if (this.playerIndex < GameScreen4.entities.size()) {
                        GameScreen4.currentEntity = (Character)GameScreen4.entities.get(this.playerIndex);
                    }
                    if (this.effectIndex < GameMap.itemLists[4].size()) {
                        GameScreen4.currentEffect = (MapObject)GameMap.itemLists[4].get(this.effectIndex);
                    }
                    if (GameScreen4.currentEffect != null) {
                        if (GameScreen4.currentEntity.posY >= GameScreen4.currentEffect.posY + GameMap.tileSize) {
                            ++this.effectIndex;
                            continue;
                        }
                    }
                    if (isVisible(GameScreen4.currentEntity)) {
                        if (GameScreen4.currentEntity.bubble != null && GameScreen4.currentEntity.bubble.image != null) {
                            GameScreen4.currentEntity.bubble.render(graphicsWrapper);
                        }
                        if (GameScreen4.currentEntity.nameBubble != null && GameScreen4.currentEntity.nameBubble.image != null) {
                            GameScreen4.currentEntity.nameBubble.render(graphicsWrapper);
                        }
                    }
                    ++this.playerIndex;
                    if (GameScreen4.currentEffect == null) {
                        ++this.effectIndex;
                    }
                }
            }
            catch (Exception ex3) {
                ex3.printStackTrace();
            }
            GameScreen.infoPanel.renderLayer(graphicsWrapper, 1);
            QuestMonster.drawSharedSprite(graphicsWrapper);
            BackgroundScene.paintSkyLayers(graphicsWrapper);
            // The superclass overlay and effectManager are drawn last, on top of the world.
            super.renderOverlay(graphicsWrapper);
            GameScreen4.effectManager.renderOverlay(graphicsWrapper);
        }
        catch (Exception ex4) {
            ex4.printStackTrace();
        }
    }
    
    @Override
    public final void tick() {
        try {
            if (GameScreen4.transitionTimer > 0) {
                --GameScreen4.transitionTimer;
                if (GameScreen4.transitionTimer == 0) {
                    NetMessageHandler.verbose = false;
                }
            }
            if (GameScreen.infoPanel.paused) {
                return;
            }
            for (int i = 0; i < GameScreen4.entities.size(); ++i) {
                final Character character = (Character)GameScreen4.entities.get(i);
                // A character with isStatusA waits five ticks and then gets isStatusB; a character
                // with isStatusB is removed on a later tick, and i is stepped back so the next
                // entry is not skipped.
                if (character.isStatusA && !character.isStatusB) {
                    final Character character2 = character;
                    ++character2.waitTicks;
                    if (character.waitTicks >= 5) {
                        character.isStatusB = true;
                    }
                }
                else if (character == null || character.isStatusB) {
                    GameScreen4.entities.remove(character);
                    --i;
                }
                else {
                    character.tick();
                    character.updateLabelY();
                }
            }
            // Sorted after updates so the render merge sees characters in the order their new
            // positions give.
            MathUtil.sortEntities(GameScreen4.entities);
            // Every 20 frames the isParty flags are rebuilt: cleared for all, then set for pairs
            // of non-pet characters of type 0 or 2 whose labels would overlap.
            if (GameScreen.frameCounter % 20 == 0) {
                for (int j = 0; j < GameScreen4.entities.size(); ++j) {
                    ((Character)GameScreen4.entities.get(j)).isParty = false;
                }
                for (int k = 0; k < GameScreen4.entities.size(); ++k) {
                    final Character character3 = (Character)GameScreen4.entities.get(k);
                    if (character3 != null) {
                        if (!character3.isPet && (character3.type == 0 || character3.type == 2)) {
                            for (int l = k + 1; l < GameScreen4.entities.size(); ++l) {
                                final Character character4 = (Character)GameScreen4.entities.get(l);
                                if (character4 != null) {
                                    if (!character4.isPet) {
                                        if (character4.type == 0 || character4.type == 2) {
                                            // Label width is the name width plus the clan name
                                            // width in font (0, 2); the wider of the two labels is
                                            // the horizontal limit.
                                            final int n = HudRenderer.getFont(0, 2).stringWidth(character3.name) + ((character3.clan != null) ? HudRenderer.getFont(0, 2).stringWidth(character3.clan.clanName) : 0);
                                            final int n2 = HudRenderer.getFont(0, 2).stringWidth(character4.name) + ((character4.clan != null) ? HudRenderer.getFont(0, 2).stringWidth(character4.clan.clanName) : 0);
                                            int n3 = n;
                                            if (n2 > n) {
                                                n3 = n2;
                                            }
                                            // With label widths 60 and 80 the limit is 80, so x
                                            // 100 and x 170 overlap; the y gap must also be at
                                            // most lineHeight + 5. The main player is never
                                            // flagged.
                                            if (MathUtil.abs(character3.posX - character4.posX) < n3) {
                                                if (MathUtil.abs(character3.posY - character4.posY) <= GameScreen.lineHeight + 5) {
                                                    if (!character3.isMainPlayer) {
                                                        character3.isParty = true;
                                                    }
                                                    if (!character4.isMainPlayer) {
                                                        character4.isParty = true;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Following the player moves the panel toward the player minus the screen offsets;
            // otherwise it jumps to cameraX and cameraY. Both paths expect myPlayer to be set.
            if (GameScreen4.cameraFollowsPlayer) {
                GameScreen3.cachedPanelA.setTarget(GameScreen4.myPlayer.posX - Config.offsetX, GameScreen4.myPlayer.posY - Config.offsetY);
            }
            else {
                GameScreen3.cachedPanelA.setPosition(GameScreen4.cameraX, GameScreen4.cameraY);
            }
            GameScreen3.cachedPanelA.update();
            GameScreen.infoPanel.update();
            GameScreen.tutorialHandler.update();
            EntityGroup.updateGroups();
            if (GameScreen4.focusedEntity != null) {
                if (GameScreen4.focusedEntity.type == 1) {
                    GameScreen4.focusedEntity.markActive();
                }
                // An interactive focused character drops focus; with no focus, a nearby character
                // found by myPlayer is proposed through setFocus, which can still refuse it.
                if (GameScreen4.focusedEntity.isInteractive()) {
                    setFocus(null);
                }
            }
            else {
                setFocus(GameScreen4.myPlayer.findNearbyBy(2, (byte)(-1)));
            }
            GameScreen4.effectManager.tick();
            for (int n4 = 0; n4 < TeleportEffect.teleportList.size(); ++n4) {
                final TeleportEffect teleportEffect = (TeleportEffect)TeleportEffect.teleportList.get(n4);
                teleportEffect.update();
                if (teleportEffect.finished) {
                    TeleportEffect.teleportList.remove(teleportEffect);
                    --n4;
                }
            }
            // The first godbird teleport advances only while the character found by id 6 and type
            // 7 is not both on screen and visible; a finished teleport is removed.
            if (TeleportEffect.godbirdTeleportList.size() > 0) {
                boolean b = true;
                final QuestMonster monster = (QuestMonster)Character.findByIdType(6, (byte)7);
                if (monster != null && isInView(monster.posX - monster.width / 2, monster.posY - monster.height, monster.width, monster.height) && monster.isVisible) {
                    b = false;
                }
                if (b) {
                    final TeleportEffect teleportEffect = (TeleportEffect)TeleportEffect.godbirdTeleportList.get(0);
                    teleportEffect.update();
                    if (teleportEffect.finished) {
                        TeleportEffect.godbirdTeleportList.remove(teleportEffect);
                    }
                }
            }
            PlayerCharacter.ensureLoaded();
            // When the HUD can't be shown, the focused HUD member, timer and background are
            // cleared.
            if (PaintInfoGameScreen.canShowHud()) {
                this.resetSelection();
            }
            else {
                GameScreen3.focusMember = null;
                GameScreen3.focusTimer = null;
                GameScreen3.focusBackground = null;
            }
            Particle.resetTimer();
            // Ticks every map object in every item list for which getBarOffset returns true.
            for (int n5 = 0; n5 < GameMap.itemLists.length; ++n5) {
                for (int n6 = 0; n6 < GameMap.itemLists[n5].size(); ++n6) {
                    GameScreen4.currentEffect = (MapObject)GameMap.itemLists[n5].get(n6);
                    if (GameScreen4.currentEffect.getBarOffset()) {
                        GameScreen4.currentEffect.tick();
                    }
                }
            }
            AnimatedEntity.calcStep();
            // The four asset groups are purged in turn every 4000 frames, 1000 frames apart: group
            // 2 at 1000, group 3 at 2000, group 4 at 3000 and group 1 at 3999.
            final int n7 = GameScreen.frameCounter % 4000;
            if (n7 == 3999) {
                loadAssetGroup(1);
            }
            else if (n7 == 1000) {
                loadAssetGroup(2);
            }
            else if (n7 == 2000) {
                loadAssetGroup(3);
            }
            else if (n7 == 3000) {
                loadAssetGroup(4);
            }
            if (GameScreen4.pointerIndex != -1) {
                GameScreen.registerScreen.select(GameScreen4.pointerIndex);
            }
            GameScreen.infoPanel.refresh();
            // When the private counter passes frameLimit, it restarts and a new limit is drawn
            // with MathUtil.randomInRange(100, 150); randomA is drawn again from 1 to 2.
            if (++GameScreen4.frameCounter > GameScreen4.frameLimit) {
                GameScreen4.frameCounter = 0;
                GameScreen4.frameLimit = MathUtil.randomInRange(100, 150);
                MathUtil.randomInRange(1, 2);
                GameScreen4.randomA = MathUtil.randomInRange(1, 2);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    @Override
    public final void handleInput() {
        super.handleInput();
        if (GameScreen4.myPlayer != null && !Popup.isOpen && GameScreen4.effectManager.chatBox != null && !GameScreen4.effectManager.chatBox.isHidden()) {
            GameScreen4.myPlayer.handleInput();
            PaintInfoGameScreen.handleSlotKeys();
        }
        GameScreen4.effectManager.handleInput();
    }
    
    @Override
    public final void handleDrag() {
        super.handleDrag();
        GameScreen4.effectManager.handleDrag();
    }
    
    @Override
    public final void onKey(final int n) {
        // Keys go to the chat box only while it reports hidden, and then always to the superclass.
        if (GameScreen4.effectManager.chatBox != null) {
            if (GameScreen4.effectManager.chatBox.isHidden()) {
                GameScreen4.effectManager.chatBox.onKey(n);
            }
        }
        super.onKey(n);
    }
    
    @Override
    public final void show() {
        GameScreen3.focusMember = null;
        GameScreen3.focusTimer = null;
        GameScreen3.focusBackground = null;
        super.show();
        OptionsScreen.loadConfig();
        this.resetSelection();
        GameScreen4.cameraFollowsPlayer = true;
        GameScreen.resetInput();
        setFocus(null);
        // The camera snaps to myPlayer only when one is set.
        if (GameScreen4.myPlayer != null) {
            GameScreen3.cachedPanelA.setPosition(GameScreen4.myPlayer.posX - Config.offsetX, GameScreen4.myPlayer.posY - Config.offsetY);
        }
        if (GameScreen4.myPlayer != null) {
            // The tutorial text is shown only for players at level 5 or above while LoginInfo.mode
            // is 0.
            if (GameScreen4.myPlayer.level >= 5) {
                if (LoginInfo.mode == 0) {
                    GameScreen.tutorialHandler.show(Constants.tutorialTextA, GameScreen4.myPlayer, false);
                }
            }
        }
    }
    
    /**
     * Null is ignored; a character is appended unsorted, and tick sorts the list on its next run.
     */
    public static void addEntity(final Character character) {
        if (character != null) {
            GameScreen4.entities.add(character);
            character.updateQuestMark();
        }
    }
    
    public static void removeEntity(final Character character) {
        GameScreen4.entities.remove(character);
    }
    
    /**
     * Called when leaving a map: pauses infoPanel, so tick stops after its timer step, and clears
     * particles, groups and dialogs. Only myPlayer is kept in entities, and its companion and shop
     * menu are closed.
     */
    public static void removeLoadMap() {
        GameScreen.closeDialog("GameScr removeLoadMap");
        GameScreen.infoPanel.paused = true;
        Particle.clearList();
        GameScreen.tutorialHandler.clear();
        EntityGroup.killAllGroups();
        for (int i = 0; i < GameScreen4.entities.size(); ++i) {
            final Character character = (Character)GameScreen4.entities.get(i);
            if (character.type == 2) {
                GameScreen4.entities.remove(character);
                --i;
            }
        }
        for (int j = 0; j < GameScreen4.entities.size(); ++j) {
            final Character character2 = (Character)GameScreen4.entities.get(j);
            if (character2 != GameScreen4.myPlayer) {
                GameScreen4.entities.remove(character2);
                --j;
            }
        }
        if (GameScreen4.myPlayer != null) {
            if (GameScreen4.myPlayer.companion != null) {
                GameScreen4.myPlayer.companion.close();
            }
            GameScreen4.myPlayer.shopMenu.close();
            GameScreen4.myPlayer.isPet = false;
        }
        setFocus(null);
        TradeWindow.instances.clear();
        GameScreen.infoPanel.dialogs.clear();
        GameScreen.backupView.active = false;
    }
    
    /**
     * Full reset: after removeLoadMap the list is emptied and myPlayer nulled, so setFocus(null)
     * here changes no auto attack; the three auto item slots are also cleared.
     */
    public static void resetGame() {
        GameScreen4.effectManager.reset();
        GameScreen.effectTable.cleared = true;
        GameScreen.dialog = null;
        GameScreen.subDialog = null;
        GameScreen.backupView.active = false;
        removeLoadMap();
        GameScreen4.entities.clear();
        PaintInfoGameScreen.setFlags(true);
        GameScreen4.myPlayer = null;
        setFocus(null);
        EffectManager.entries.clear();
        PlayerCharacter.autoHpItem = null;
        PlayerCharacter.autoMpItem = null;
        PlayerCharacter.autoOtherItem = null;
    }
    
    /**
     * A persistent spell kind uses only its first target, looked up in list; other kinds apply to
     * every target and skip those not found.
     */
    public static void spawnFromAttack(final SpellEffect spellEffect, final ObjectList list) {
        if (SpellEffect.isPersistent(spellEffect.kind)) {
            final ProgressEntry progressEntry = (ProgressEntry)spellEffect.targets.get(0);
            final Character inList = Character.findInList(progressEntry.id, progressEntry.kind, list);
            inList.applySpell(spellEffect, progressEntry.count, progressEntry.value);
        }
        else {
            for (int i = 0; i < spellEffect.targets.size(); ++i) {
                final ProgressEntry progressEntry2 = (ProgressEntry)spellEffect.targets.get(i);
                final Character inList2 = Character.findInList(progressEntry2.id, progressEntry2.kind, list);
                if (inList2 != null) {
                    inList2.applySpell(spellEffect, progressEntry2.count, progressEntry2.value);
                }
            }
        }
    }
    
    /**
     * The effect amount is extraValue when positive, otherwise baseValue; extraValue 0 and
     * baseValue 30 give 30.
     */
    public static void spawnEffect(final SkillData skillData, final Character character, final ObjectList list) {
        int n = skillData.extraValue;
        if (n <= 0) {
            n = skillData.baseValue;
        }
        // Targeting skills make one effect without a target; others make one per entry of list, or
        // one untargeted effect when list is empty.
        if (SkillEffect.isTargeting(skillData.skillNo)) {
            dispatchParticle(new SkillEffect(-1, skillData.skillNo, n, character, null, list, skillData.maxValue, skillData.minValue, -1));
        }
        else if (list.size() > 0) {
            for (int i = 0; i < list.size(); ++i) {
                final ProgressEntry progressEntry = (ProgressEntry)list.get(i);
                dispatchParticle(new SkillEffect(-1, skillData.skillNo, n, character, Character.findById(progressEntry.id, progressEntry.kind), list, skillData.maxValue, skillData.minValue, -1));
            }
        }
        else {
            dispatchParticle(new SkillEffect(-1, skillData.skillNo, n, character, null, list, skillData.maxValue, skillData.minValue, -1));
        }
        // Skill effects are applied locally only when the caster is myPlayer.
        if (character == GameScreen4.myPlayer) {
            Character.applySkillEffects(skillData, list);
        }
    }
    
    /**
     * Like spawnEffect, but the caller supplies the last three effect values and static skills use
     * n as their first argument and go straight into the projectile group.
     */
    public static void spawnEffectAt(final int n, final SkillData skillData, final Character character, final ObjectList list, final int n2, final int n3, final int n4) {
        int n5 = skillData.extraValue;
        if (n5 <= 0) {
            n5 = skillData.baseValue;
        }
        if (SkillEffect.isStatic(skillData.skillNo)) {
            SkillEffect skillEffect = new SkillEffect(n, skillData.skillNo, n5, character, null, null, n2, n3, n4);
            skillEffect = skillEffect;
            EntityGroup.addProjectile(skillEffect);
            return;
        }
        // An empty list gives one untargeted effect before the targeting check is reached.
        if (list.size() <= 0) {
            dispatchParticle(new SkillEffect(-1, skillData.skillNo, n5, character, null, list, n2, n3, n4));
            return;
        }
        if (SkillEffect.isTargeting(skillData.skillNo)) {
            dispatchParticle(new SkillEffect(-1, skillData.skillNo, n5, character, null, list, n2, n3, n4));
        }
        else {
            for (int i = 0; i < list.size(); ++i) {
                final ProgressEntry progressEntry = (ProgressEntry)list.get(i);
                dispatchParticle(new SkillEffect(-1, skillData.skillNo, n5, character, Character.findById(progressEntry.id, progressEntry.kind), list, n2, n3, n4));
            }
        }
    }
    
    public static void addBullet(final int n, final int n2, final int n3, final int n4, final int n5) {
        dispatchParticle(new SkillEffect2(n, n2, n3, n4, n5));
    }
    
    public static void addBulletSimple(final int n, final int n2, final int n3, final int n4, final int n5, final int n6) {
        dispatchParticle(new SkillEffect2(n, n2, n3, n4, n5, 0));
    }
    
    public static void addBulletTarget(final int n, final int n2, final int n3, final int n4, final Character character, final int n5, final int n6, final int n7) {
        dispatchParticle(new SkillEffect2(n, 0, n3, n4, character, 0, n6, n7));
    }
    
    public static void addBulletToEntity(final int n, final Character character, final int n2, final int n3) {
        dispatchParticle(new SkillEffect2(n, character, n2, n3));
    }
    
    /**
     * Floating text is queued in the effects group, which the render draws after teleports.
     */
    public static void addTextEffect(final String str, final int n, final int n2, final byte b) {
        EntityGroup.addEffect(new FloatingText(str, n, n2, b));
    }
    
    public static void addTextEffectWithIcon(final String str, final int n, final int n2, final byte b, final AnimatedSprite animatedSprite, final int n3) {
        EntityGroup.addEffect(new FloatingText(str, n, n2, 4, animatedSprite, 1));
    }
    
    /**
     * An effect with pathSpeed 0 goes to the enemy group, any other to the player shot group;
     * render draws the shot group before the enemy group.
     */
    private static void dispatchParticle(final SkillEffect3 skillEffect3) {
        if (skillEffect3.pathSpeed == 0) {
            EntityGroup.addEnemy(skillEffect3);
        }
        else {
            EntityGroup.addPlayerShot(skillEffect3);
        }
    }
    
    /**
     * Matches only characters of type 1; returns the first match or null.
     */
    public static Character findPlayerById(final int n) {
        for (int i = 0; i < GameScreen4.entities.size(); ++i) {
            final Character character = (Character)GameScreen4.entities.get(i);
            if (character.type == 1 && character.id == n) {
                return character;
            }
        }
        return null;
    }
    
    /**
     * Checks myPlayer first, since it may not be in entities, then scans the list for the first
     * match on id and type.
     */
    public static Character findEntity(final int n, final int n2) {
        if (GameScreen4.myPlayer != null && n == GameScreen4.myPlayer.id && n2 == GameScreen4.myPlayer.type) {
            return GameScreen4.myPlayer;
        }
        for (int i = 0; i < GameScreen4.entities.size(); ++i) {
            final Character character = (Character)GameScreen4.entities.get(i);
            if (character.type == n2 && character.id == n) {
                return character;
            }
        }
        return null;
    }
    
    /**
     * Searches the player's item list for the first entry with both the given type and template
     * id, skipping null entries.
     */
    public static ItemEntry findItem(final byte type, final short templateId) {
        for (int i = 0; i < PlayerCharacter.itemList.size(); ++i) {
            final ItemEntry item = (ItemEntry)PlayerCharacter.itemList.get(i);
            if (item != null && item.type == type && item.templateId == templateId) {
                return item;
            }
        }
        return null;
    }
    
    /**
     * Each call takes one branch of the chain: 0 or 1 runs the first, 2, 3 and 4 the others. Each
     * listed cache is passed to purgeStale with 10, and System.gc follows every call.
     */
    public static void loadAssetGroup(final int n) {
        if (n == 0 || n == 1) {
            ImageCache.purgeStale(ImageCache.cacheBase, 10);
            ImageCache.purgeStale(ImageCache.cache4000, 10);
            ImageCache.purgeStale(ImageCache.cache4500, 10);
            ImageCache.purgeStale(ImageCache.cache5000, 10);
            // Group 1 stops every effect in the effects group; group 3 marks them all active
            // again.
            for (int i = 0; i < EntityGroup.effects.size(); ++i) {
                final SkillEffect3 skillEffect3 = (SkillEffect3)EntityGroup.effects.get(i);
                skillEffect3.stop();
            }
        }
        else if (n == 0 || n == 2) {
            ImageCache.purgeStale(ImageCache.cache2000, 10);
            ImageCache.purgeStale(ImageCache.cache1000, 10);
            ImageCache.purgeStale(ImageCache.cacheOther, 10);
        }
        else if (n == 0 || n == 3) {
            ImageCache.purgeStale(ImageCache.cache7000, 10);
            ImageCache.purgeStale(ImageCache.cache13000, 10);
            ImageCache.purgeStale(ImageCache.cache3000, 10);
            for (int j = 0; j < EntityGroup.effects.size(); ++j) {
                ((SkillEffect3)EntityGroup.effects.get(j)).active = true;
            }
        }
        else if (n == 0 || n == 4) {
            ImageCache.purgeStale(ImageCache.cacheMapEffect, 10);
            ImageCache.purgeStale(ImageCache.cacheMap, 10);
            ImageCache.purgeStale(ImageCache.cacheSmallMap, 10);
            ImageCache.purgeStale(ImageCache.cache10000, 10);
            ImageCache.purgeStale(ImageCache.cache9000, 10);
            ImageCache.purgeStale(ImageCache.cache17000, 10);
            ImageCache.purgeStale(ImageCache.cache18000, 10);
        }
        System.gc();
    }
    
    /**
     * True when no camera panel exists. Otherwise the point must lie within the screen widened by
     * w on each side and by h above and h * 3 / 2 below: camera y 100, screen height 320 and h 40
     * allow y from 60 to 480.
     */
    public static boolean isInView(final int n, final int n2, final int n3, final int n4) {
        return GameScreen3.cachedPanelA == null || (n >= GameScreen3.cachedPanelA.x - n3 && n <= GameScreen3.cachedPanelA.x + Config.screenWidth + n3 && n2 >= GameScreen3.cachedPanelA.y - n4 && n2 <= GameScreen3.cachedPanelA.y + Config.screenHeight + n4 * 3 / 2);
    }
    
    /**
     * Auto attack is switched off on every call, even when the new focus is refused. Null,
     * non-type-1 characters and type-1 characters that myPlayer can focus are accepted; a refused
     * one leaves the previous focus in place.
     */
    public static void setFocus(final Character focusedEntity) {
        if (GameScreen4.myPlayer != null) {
            GameScreen4.myPlayer.setAutoAttack(false);
        }
        if (focusedEntity == null || focusedEntity.type != 1 || GameScreen4.myPlayer.canFocus(focusedEntity)) {
            GameScreen4.focusedEntity = focusedEntity;
            // A type-1 focus is marked active and any other is pushed as a screen; clearing focus
            // closes all trade windows.
            if (GameScreen4.focusedEntity != null) {
                if (GameScreen4.focusedEntity.type == 1) {
                    GameScreen4.focusedEntity.markActive();
                }
                else {
                    GameScreen.pushScreen(GameScreen4.focusedEntity);
                }
            }
            else {
                TradeWindow.clearAll();
            }
        }
    }
    
    /**
     * Reuses the stored clan member for id n, or creates one with the given name and adds it to
     * the inbox list; either way it is unhidden and shown alone in the social tab.
     */
    public static void addChatInbox(final int n, final String name) {
        boolean b = false;
        ClanMember clanMember = PlayerCharacter.findDeByType(n);
        if (clanMember == null) {
            b = true;
            clanMember = new ClanMember(n);
        }
        if (b) {
            clanMember.name = name;
            PlayerCharacter.chatInboxList.add(clanMember);
        }
        clanMember.hidden = false;
        final ObjectList list = new ObjectList("add chat inbox");
        (GameScreen.friendsTab = new Beast(name, n, clanMember.count)).setType(3);
        list.add(GameScreen.friendsTab);
        GameScreen.tabSocial.setItems(list);
        GameScreen.tabSocial.scrollPos = 0;
        GameScreen.tabSocial.bind(GameScreen.currentScreen);
        GameScreen3.setStateForCurrent((byte)0);
        GameScreen.tabSocial.refresh();
    }
    
    /**
     * Resets every static to its default and nulls entities and effectManager, so cinitclone must
     * run again before tick or render. pointerIndex becomes 0 here rather than -1, so tick would
     * select index 0.
     */
    public static void clears() {
        GameScreen4.currentEntity = null;
        GameScreen4.focusedEntity = null;
        GameScreen4.myPlayer = null;
        GameScreen4.cameraFollowsPlayer = false;
        GameScreen4.isFrozen = false;
        GameScreen4.cameraX = 0;
        GameScreen4.cameraY = 0;
        GameScreen4.counter = 0;
        GameScreen4.entities = null;
        GameScreen4.attackX = 0;
        GameScreen4.attackY = 0;
        GameScreen4.effectManager = null;
        GameScreen4.currentEffect = null;
        GameScreen4.defaultEffect = null;
        GameScreen4.transitionTimer = 0;
        GameScreen4.frameCounter = 0;
        GameScreen4.frameLimit = 0;
        GameScreen4.randomA = 0;
        GameScreen4.pointerIndex = 0;
    }
    
    /**
     * Rebuilds the static state used by render and tick; pointerIndex -1 means tick selects
     * nothing.
     */
    public static void cinitclone() {
        GameScreen4.cameraFollowsPlayer = false;
        GameScreen4.isFrozen = false;
        GameScreen4.entities = new ObjectList("GameScr Vecplayers");
        new ObjectList("GameScr vecNear");
        GameScreen4.attackX = 0;
        GameScreen4.attackY = 0;
        GameScreen4.effectManager = new PaintInfoGameScreen();
        new NearbyState();
        GameScreen4.defaultEffect = new MapObject();
        GameScreen4.frameCounter = 0;
        GameScreen4.frameLimit = 0;
        GameScreen4.randomA = 0;
        GameScreen4.pointerIndex = -1;
    }
}

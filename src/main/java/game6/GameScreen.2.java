/*
 * Runs the in-world game screen: one shared instance kept in GameCanvas.gameScreen, with world
 * state held in static fields (the player, the actor list, the selected actor, camera mode) that
 * other classes read and write directly. Each frame, tick advances and prunes actors, re-sorts
 * them, moves the camera, updates effects and runs staged cache trimming. render then draws the
 * map, interleaves actors with layer-4 effects by depth in three passes, and draws the HUD last.
 * Menu buttons send command numbers back into onHover. removeLoadMap and releaseResources reset
 * this state on a map change or a full teardown, and clears nulls it so that cinitclone must run
 * before the next use.
 */
package game6;

import game.com.team.sttt.GameView;

public final class GameScreen extends Screen
{
    /**
     * Actor set by showTradeDialog and read by command 14 in onHover, which nulls it whether or
     * not the interaction starts.
     */
    private Actor pendingTarget;
    /**
     * Shared cursor for the render merge loops; it holds either a list actor or sentinelEntity.
     */
    private static Actor currentEntity;
    public static Actor selectedEntity;
    public static Player player;
    /**
     * When true, tick centres the camera on the player each frame; when false it pins the camera
     * at cameraX/cameraY.
     */
    public static boolean followPlayer;
    public static boolean isPaused;
    public static int cameraX;
    public static int cameraY;
    public static int viewState;
    public static VectorList entityList;
    private static int shakeX;
    private static int shakeY;
    public static GameHud hudManager;
    public MenuButton menuItem1;
    public MenuButton menuItem3;
    public MenuButton menuItem2;
    public MenuButton menuItem4;
    public MenuButton menuItem5;
    public MenuButton menuItem8;
    public MenuButton menuItem6;
    public MenuButton menuItem7;
    public MenuButton menuItem9;
    public MenuButton menuItem10;
    /**
     * Stake amounts offered by setMenupvp; command 5 receives an index into this array as its arg,
     * not the amount itself.
     */
    private short pvpStakes[];
    private int entityIndex;
    private int effectIndex;
    private Actor sentinelEntity;
    private static Effect currentEffect;
    /**
     * Counterpart of sentinelEntity for effects: its sortY of 10000 makes the remaining actors win
     * each comparison after layer 4 is exhausted.
     */
    private static Effect sentinelEffect;
    /**
     * Counted down once per tick; ScreenFade.active is switched off on the tick it reaches zero,
     * and a value of zero or less leaves the fade untouched.
     */
    public static int fadeTimer;
    /**
     * frameCounter, nextRandomAt and randomOffset form a timer: once frameCounter passes
     * nextRandomAt, tick re-rolls randomOffset and picks a new threshold between 100 and 150.
     */
    private static int frameCounter;
    private static int nextRandomAt;
    public static int randomOffset;
    /**
     * -1 means no tab is forced; any other value makes tick reselect that tab in
     * GameCanvas.tabPanel on every frame.
     */
    public static int selectedIndex;

    static
    {
        // Registers this class under number 81 with Static before the static defaults are built.
        Static.regClass(81);
        cinitclone();
    }

    /**
     * Builds the static defaults, including a fresh actor list and HUD. clears nulls both of
     * these, so this must run again before tick or render are used after clears.
     */
    public static void cinitclone()
    {
        followPlayer = false;
        isPaused = false;
        entityList = new VectorList("GameScr Vecplayers");
        new VectorList("GameScr vecNear");
        shakeX = 0;
        shakeY = 0;
        hudManager = new GameHud();
        new SceneData();
        sentinelEffect = new Effect();
        frameCounter = 0;
        nextRandomAt = 0;
        randomOffset = 0;
        selectedIndex = -1;
    }

    /**
     * Lazy singleton; the instance is stored on GameCanvas rather than in this class, so resetting
     * that field forces a new screen and new menu buttons.
     */
    public static GameScreen getInstance()
    {
        if (GameCanvas.gameScreen == null)
        {
            GameCanvas.gameScreen = new GameScreen();
        }
        return GameCanvas.gameScreen;
    }

    public GameScreen()
    {
        pvpStakes = (new short[] {
            100, 1000, 30000
        });
        sentinelEntity = new Actor();
        int cmd[] = {
            19, 27, 24, 27, 7, 21
        };
        // The number given to each button matches a case in onHover's switch; menuItem4, for
        // example, carries 9, which opens the stake menu.
        menuItem1 = new MenuButton(Strings.labelOne, 1, this);
        menuItem2 = new MenuButton(Strings.labelTwo, 3, this);
        menuItem3 = new MenuButton(Strings.labelThree, 4, this);
        menuItem4 = new MenuButton(Strings.labelFour, 9, this);
        menuItem5 = new MenuButton(Strings.labelFive, 6, this);
        menuItem6 = new MenuButton(Strings.labelSix, 7, this);
        menuItem7 = new MenuButton(Strings.labelSeven, 8, this);
        menuItem8 = new MenuButton(Strings.labelEight, 10, this);
        menuItem9 = new MenuButton(Strings.labelNine, 12, this);
        menuItem10 = new MenuButton(Strings.labelTen, 13, this);
    }

    /**
     * Runs the action picked from a menu. Most cases act on selectedEntity and do nothing when it
     * is null. super.onHover runs after every case, including unknown ones.
     */
    public void onHover(int command, int arg)
    {
        switch (command)
        {
            case 1:
                SoundOptions.getInstance().setMode((byte) 0);
                break;
            case 2:
                ((Screen) null).parent.show();
                break;
            case 3:
                // The login screen is shown first, and a login with the stored fields is sent only
                // when the name field is non-empty.
                GameCanvas.loginScreen.show();
            	if(GameCanvas.loginScreen.nameField.getText().length() > 0) {
            		GameCanvas.loginScreen.login(false, GameCanvas.loginScreen.nameField.getText(), GameCanvas.loginScreen.passwordField.getText());
            	}
                break;
            case 4:
                // Player state is cleared before the connection drops, so nothing is left from the
                // old session when the login screen reappears.
                if (GameScreen.player != null)
                {
                	GameScreen.player.clearState();
                }
                Connection2.getInstance().disconnect();
                GameCanvas.loginScreen.show();
                break;
            case 5:
                if (selectedEntity != null)
                {
                    // arg is the stake index attached by setMenupvp, so arg 1 sends 1000.
                    ServerCommands.getInstance().sendRequestPvp(selectedEntity.id, pvpStakes[arg]);
                }
                break;
            case 6:
                if (selectedEntity != null)
                {
                    ServerCommands.getInstance().sendChat((byte) 0, "", selectedEntity.id, (byte) 0);
                }
                break;
            case 7:
                if (selectedEntity != null)
                {
                    ServerCommands.getInstance().requestInfo(selectedEntity.id);
                }
                break;
            case 8:
                if (selectedEntity != null)
                {
                    ServerCommands.getInstance().requestMonsterInfo(selectedEntity.id);
                    // The current dialog is closed and replaced with a simple dialog after the
                    // info request goes out.
                    GameCanvas.endDialog("GameScr commandPointer 8");
                    GameCanvas.showSimpleDialog(Strings.labelMenu, false);
                }
                break;
            case 9:
            	setMenupvp();
                break;
            case 10:
                if (selectedEntity != null && selectedEntity.clan != null)
                {
                    ServerCommands.getInstance().sendChat((byte) 26, "", selectedEntity.clan.id, (byte) 0);
                }
                break;
            case 11:
                if (selectedEntity != null)
                {
                    ServerCommands.getInstance().sendListPlayerDialog((byte) 23, selectedEntity.clan.id);
                }
                break;
            case 12:
                if (selectedEntity != null)
                {
                    ServerCommands.getInstance().sendListPlayerDialog((byte) 23, selectedEntity.id);
                }
                break;
            case 13:
                if (selectedEntity != null)
                {
                    addChatInbox(selectedEntity.id, selectedEntity.name);
                }
                break;
            case 14:
                // Confirmation from showTradeDialog. The interaction starts only when the player
                // is within QuestObject.aggroRange2 of the target and neither side is busy. Its
                // length is the catalog delay times 100 plus 20, so a delay of 3 gives 320.
                GameCanvas.endDialog("objcollect");
                if(this.pendingTarget != null) {
                	if(Actor.distance(this.pendingTarget.posX, this.pendingTarget.posY, GameScreen.player.posX, GameScreen.player.posY) < QuestObject.aggroRange2 && !this.pendingTarget.busy && !GameScreen.player.busy) {
                		new StringBuffer(String.valueOf(QuestObject.findCatalogEntry(pendingTarget.templateId).delay)).append(">>>time giaotiep:").append(subtitle).toString();
                		GameScreen.player.startInteraction(true, QuestObject.findCatalogEntry(pendingTarget.templateId).delay*100+20, this.pendingTarget);
                		pendingTarget.performAction((byte) 0);
                	}
                	// Reached even when the range or busy check fails, so a rejected attempt needs
                	// a new dialog to try again.
                	this.pendingTarget = null;
                }
                break;
            default:
                break;
        }
        super.onHover(command, arg);
    }

	/**
	 * Offers only the stakes the player can cover with Player.bonusVit; with 5000, the buttons are
	 * 100 and 1000, carrying indices 0 and 1. If none qualify, the shop action is shown in place
	 * of an empty menu.
	 */
	private void setMenupvp() {
		VectorList menuList = new VectorList("setMenupvp");
		for (int i = 0; i < this.pvpStakes.length; i++) {
			if(Player.bonusVit >= this.pvpStakes[i]) {
				MenuButton button = new MenuButton(new StringBuffer(String.valueOf(this.pvpStakes[i])).toString(), 5, i, this);
				button.setIconLayout(HudRenderer.arrowTiles, 1, 0, 1, 0, 0, true);
				menuList.add(button);
			}
		}
		if (menuList.size() > 0) {
        	GameCanvas.previousMenu.showMenu(menuList, 2, Strings.labelFour, true);
        } 
		else {
    		   GameCanvas.pvpManager.showAction(Strings.labelShop, GameScreen.player, false);
        }
	}

    /**
     * Shows a one-button dialog whose button sends command 14. pendingTarget is stored after the
     * dialog opens, so the confirmation path in onHover finds it.
     */
    public void showTradeDialog(Actor actor, String paramString1, String paramString2)
    {
    	VectorList cVec2 = new VectorList();
        cVec2.add(new MenuButton(Strings.labelTrade, 14, this));
        GameCanvas.showDialogWithFlags(new StringBuffer(String.valueOf(Strings.labelTradeFrom)).append(" ").append(paramString1).append(" ").append(Strings.labelTradeWith).append(" ").append(paramString2).append(" ").append(Strings.labelTradeEnd).toString(), cVec2, true, false);
        this.pendingTarget = actor;
    }

    /**
     * On devices without pointer input, the left soft key is bound to the HUD menu command;
     * otherwise it is left as it is.
     */
    private void updateChatView()
    {
        if (!GameCanvas.pointerEnabled)
        {
            leftCommand = GameHud.menuCommand;
        }
    }

    public void show()
    {
        // Soft keys are cleared before super.show so that updateChatView can set the left one
        // again based on the input mode.
        leftCommand = null;
        centerCommand = null;
        rightCommand = null;
        super.show();
        OptionsMenu.loadConfig();
        updateChatView();
        followPlayer = true;
        GameCanvas.clearAllInput();
        setFocus(null);
        if (player != null)
        {
            // The camera snaps so the player sits at the centre of the view, which avoids a
            // visible pan from wherever it was.
            Screen.camera.setPosition(player.posX - GameView.viewHalfWidth, player.posY - GameView.viewHalfHeight);
        }
        if (player != null && player.level >= 5 && Constants.mode == 0)
        {
            GameCanvas.pvpManager.showAction(Strings.labelAction, player, false);
        }
    }

    /**
     * A null actor is ignored; onAdded runs only after the actor is in the list.
     */
    public static void addEntity(Actor actor)
    {
        if (actor != null)
        {
            entityList.add(actor);
            actor.onAdded();
        }
    }

    public static void removeEntity(Actor actor)
    {
        entityList.remove(actor);
    }

    /**
     * Clears world state for a map change. Setting mapLoading makes tick return early after its
     * fade countdown until loading finishes.
     */
    public static void removeLoadMap()
    {
        GameCanvas.endDialog("GameScr removeLoadMap");
        GameCanvas.itemPanelA.mapLoading = true;
        FloatingEffect.clearAll();
        GameCanvas.pvpManager.reset();
        EntityManager.clear();
        // Removing while iterating shifts the later items left, so i is stepped back to avoid
        // skipping the next actor. This first pass drops type-2 actors, and the second drops every
        // actor other than the player.
        for (int i = 0; i < entityList.size(); i++)
        {
            Actor actor = (Actor)entityList.get(i);
            if (actor.type == 2)
            {
                entityList.remove(actor);
                i--;
            }
        }

        for (int i = 0; i < entityList.size(); i++)
        {
            Actor actor = (Actor)entityList.get(i);
            if (actor != player)
            {
                entityList.remove(actor);
                i--;
            }
        }

        if (player != null)
        {
            if (player.mount != null)
            {
                player.mount.detach();
            }
            // The player object survives the map change, but its mount link, shop menu and ready
            // flag are reset.
            player.shopMenu.clear();
            player.ready = false;
        }
        setFocus(null);
        ChatPanel.instances.clear();
        GameCanvas.itemPanelA.pendingItems.clear();
        GameCanvas.previousMenu.instances = false;
    }

    /**
     * Full teardown. It runs removeLoadMap and then empties the actor list completely, including
     * the player. Because player is nulled before setFocus, setFocus skips the deselect step.
     */
    public static void releaseResources()
    {
        hudManager.clear();
        GameCanvas.tradeMenu.dirty = true;
        GameCanvas.activeDialog = null;
        GameCanvas.dialogScreen = null;
        GameCanvas.previousMenu.instances = false;
        removeLoadMap();
        entityList.clear();
        GameHud.reset(true);
        player = null;
        setFocus(null);
        EffectStore.entries.clear();
        Player.autoHpItem = null;
        Player.autoMpItem = null;
        Player.autoPetItem = null;
    }

    /**
     * Applies a resolved skill action to its targets, searching cVec. For types reported as
     * multi-target, only the first BuffEntry is resolved and applied. For other types, every entry
     * is resolved, and entries whose target is not found are skipped.
     */
    public static void spawnFromAction(SkillEffect skillEffect, VectorList cVec)
    {
        if (SkillEffect.isMultiTarget(skillEffect.type))
        {
            BuffEntry skillTarget = (BuffEntry)skillEffect.targets.get(0);
            Actor actor = Actor.findTarget(skillTarget.targetId, skillTarget.targetType, cVec);
            actor.applyEffect(skillEffect, skillTarget.value, skillTarget.rank);
        }
        else
        {
            for (int i = 0; i < skillEffect.targets.size(); i++)
            {
                BuffEntry skillTarget2 = (BuffEntry)skillEffect.targets.get(i);
                Actor target = Actor.findTarget(skillTarget2.targetId, skillTarget2.targetType, cVec);
                if (target != null)
                {
                    target.applyEffect(skillEffect, skillTarget2.value, skillTarget2.rank);
                }
            }
        }
    }

    /**
     * Creates status-effect visuals. Their length is the duration, or the cooldown when the
     * duration is 0 or below: duration 0 with cooldown 30 gives 30. Area types get one effect
     * spanning all of cVec, and other types get one effect per target entry. With an empty cVec,
     * one untargeted effect is created.
     */
    public static void spawnAffect(SkillInfo skillInfo, Actor actor, VectorList cVec)
    {
        int l = skillInfo.duration;
        if (l <= 0)
        {
            l = skillInfo.cooldown;
        }
        if (SkillEffect2.isAreaEffect(skillInfo.effectType))
        {
            SkillEffect2 skillEffect2 = new SkillEffect2(-1, skillInfo.effectType, l, actor, null, cVec, skillInfo.value1, skillInfo.value2, -1);
            addEffect(skillEffect2);
        }
        else
        if (cVec.size() > 0)
        {
            for (int i = 0; i < cVec.size(); i++)
            {
                BuffEntry skillTarget = (BuffEntry)cVec.get(i);
                Actor target = Actor.findActor(skillTarget.targetId, skillTarget.targetType);
                SkillEffect2 skillEffect2_2 = new SkillEffect2(-1, skillInfo.effectType, l, actor, target, cVec, skillInfo.value1, skillInfo.value2, -1);
                addEffect(skillEffect2_2);
            }

        }
        else
        {
            SkillEffect2 skillEffect2_3 = new SkillEffect2(-1, skillInfo.effectType, l, actor, null, cVec, skillInfo.value1, skillInfo.value2, -1);
            addEffect(skillEffect2_3);
        }
        // Only the local player's own casts also apply the affect data to the client-side state.
        if (actor == player)
        {
            Actor.applyAffect(skillInfo, cVec);
        }
    }

    /**
     * Same duration fallback and fan-out as spawnAffect, but projectile types skip the target list
     * entirely and go to the bullet list, the only path that keeps actorType. i, j and k are
     * passed through unchanged to every effect created.
     */
    public static void spawnSkill(int actorType, SkillInfo skillInfo, Actor actor, VectorList cVec, int i, int j, int k)
    {
        int l = skillInfo.duration;
        if (l <= 0)
        {
            l = skillInfo.cooldown;
        }
        if (SkillEffect2.isProjectile(skillInfo.effectType))
        {
            SkillEffect2 bullet = new SkillEffect2(actorType, skillInfo.effectType, l, actor, null, null, i, j, k);
            EntityManager.addBullet(bullet);
        }
        else
        if (cVec.size() > 0)
        {
            if (SkillEffect2.isAreaEffect(skillInfo.effectType))
            {
                SkillEffect2 effect = new SkillEffect2(-1, skillInfo.effectType, l, actor, null, cVec, i, j, k);
                addEffect(effect);
            }
            else
            {
                for (int i2 = 0; i2 < cVec.size(); i2++)
                {
                    BuffEntry skillTarget = (BuffEntry)cVec.get(i2);
                    Actor target = Actor.findActor(skillTarget.targetId, skillTarget.targetType);
                    SkillEffect2 effect2 = new SkillEffect2(-1, skillInfo.effectType, l, actor, target, cVec, i, j, k);
                    addEffect(effect2);
                }

            }
        }
        else
        {
            SkillEffect2 effect3 = new SkillEffect2(-1, skillInfo.effectType, l, actor, null, cVec, i, j, k);
            addEffect(effect3);
        }
    }

    public static void addBoomEffect(int i, int j, int k, int l, int i1)
    {
        SkillEffect3 effect = new SkillEffect3(i, j, k, l, i1);
        addEffect(effect);
    }

    public static void addBoomEffectDelayed(int i, int j, int k, int l, int i1, int j1)
    {
        SkillEffect3 effect = new SkillEffect3(i, j, k, l, i1, 0);
        addEffect(effect);
    }

    public static void addTargetedEffect(int i, int j, int k, int l, Actor actor, int i1, int j1, int k1)
    {
        SkillEffect3 effect = new SkillEffect3(i, 0, k, l, actor, 0, j1, k1);
        addEffect(effect);
    }

    public static void addEffectOnEntity(int i, Actor actor, int j, int k)
    {
        SkillEffect3 effect = new SkillEffect3(i, actor, j, k);
        addEffect(effect);
    }

    public static void addFloatingText(String text, int x, int y, byte style)
    {
        FloatingText floatingText = new FloatingText(text, x, y, style);
        EntityManager.addText(floatingText);
    }

    public static void addFloatingText(String text, int x, int y, byte style, TextIcon icon, int count)
    {
        FloatingText floatingText = new FloatingText(text, x, y, 4, icon, 1);
        EntityManager.addText(floatingText);
    }

    /**
     * Layer 0 effects go to EntityManager.uiList, which render draws before the front actor pass.
     * All other layers go to playerList, which is drawn after the front actors and so appears over
     * them.
     */
    private static void addEffect(BaseSkillEffect effect)
    {
        if (effect.layer == 0)
        {
            EntityManager.addToUiList(effect);
        }
        else
        {
            EntityManager.addToPlayerList(effect);
        }
    }

    /**
     * Matches only type-1 actors in the list and returns the first hit, or null.
     */
    public static Actor findPlayerById(int actorId)
    {
        for (int i = 0; i < entityList.size(); i++)
        {
            Actor actor = (Actor)entityList.get(i);
            if (actor.type == 1 && actor.id == actorId)
            {
                return actor;
            }
        }
        return null;
    }

    public static Actor findEntity(int actorId, int entityType)
    {
        // The player is checked first, so it is found even when it is not in entityList, as after
        // releaseResources.
        if (player != null && actorId == player.id && entityType == player.type)
        {
            return player;
        }
        for (int i = 0; i < entityList.size(); i++)
        {
            Actor actor = (Actor)entityList.get(i);
            if (actor.type == entityType && actor.id == actorId)
            {
                return actor;
            }
        }
        return null;
    }

    /**
     * Empty inventory slots are skipped; both category and id must match.
     */
    public static Item findItem(byte category, short id)
    {
        for (int i = 0; i < Player.inventory.size(); i++)
        {
            Item item = (Item)Player.inventory.get(i);
            if (item != null && item.category == category && item.id == id)
            {
                return item;
            }
        }
        return null;
    }

    /**
     * Trims one group of resource caches, each to 10 entries, and then requests garbage
     * collection. The branches form an else-if chain, so each call runs at most one group. tick
     * calls levels 1 to 4 at different phases of a 4000-frame cycle, which spreads the cost over
     * time.
     */
    public static void cleanupByLevel(int level)
    {
        if (level == 0 || level == 1)
        {
            ResourceLoader.trim(ResourceLoader.cacheMisc, 10);
            ResourceLoader.trim(ResourceLoader.effectImages, 10);
            ResourceLoader.trim(ResourceLoader.effectFrames, 10);
            ResourceLoader.trim(ResourceLoader.effectIcons, 10);
            int k = 0;
            for (k = 0; k < EntityManager.bulletList.size(); k++)
            {
                BaseSkillEffect effect = (BaseSkillEffect)EntityManager.bulletList.get(k);
                // Level 1 also makes live bullets release their images, since their caches were
                // just trimmed.
                effect.releaseImages();
            }

        }
        else if (level == 0 || level == 2)
        {
            ResourceLoader.trim(ResourceLoader.monsterImages, 10);
            ResourceLoader.trim(ResourceLoader.monsterFrames, 10);
            ResourceLoader.trim(ResourceLoader.monsterIcons, 10);
        }
        else if (level == 0 || level == 3)
        {
            ResourceLoader.trim(ResourceLoader.skillImages, 10);
            ResourceLoader.trim(ResourceLoader.skillFrames, 10);
            ResourceLoader.trim(ResourceLoader.skillIcons, 10);
            int i = 0;
            for (i = 0; i < EntityManager.bulletList.size(); i++)
            {
                BaseSkillEffect effect = (BaseSkillEffect)EntityManager.bulletList.get(i);
                // Level 3 marks live bullets as frozen after trimming the skill caches.
                effect.isFrozen = true;
            }

        }
        else if (level == 0 || level == 4)
        {
            ResourceLoader.trim(ResourceLoader.itemImages, 10);
            ResourceLoader.trim(ResourceLoader.npcImages, 10);
            ResourceLoader.trim(ResourceLoader.mapImages, 10);
            ResourceLoader.trim(ResourceLoader.tileImages, 10);
            ResourceLoader.trim(ResourceLoader.iconImages, 10);
            ResourceLoader.trim(ResourceLoader.portraitImages, 10);
            ResourceLoader.trim(ResourceLoader.decorImages, 10);
        }
        System.gc();
    }

    /**
     * Checks a rectangle against the camera view with margins of one width and one height. The
     * bottom margin is 1.5 heights: with camera.y 100, viewHeight 320 and height 40, worldY may
     * reach 480. With no camera, it always reports visible.
     */
    public static boolean isInView(int worldX, int worldY, int width, int height)
    {
        if (Screen.camera != null && (worldX < Screen.camera.x - width || worldX > Screen.camera.x + GameView.viewWidth + width || worldY < Screen.camera.y - height || worldY > Screen.camera.y + GameView.viewHeight + height * 3 / 2))
        {
            return false;
        }
        return true;
    }

    /**
     * The player's selection flag is cleared before the check, so a rejected type-1 actor leaves
     * the old selectedEntity in place but the player deselected. Type-1 selections refresh their
     * info, other actors are routed to GameCanvas.addChatInbox, and null clears all chat panels.
     */
    public static void setFocus(Actor actor)
    {
        if (player != null)
        {
        	player.setSelected(false);
        }
        if (actor != null && actor.type == 1 && !player.canSelect(actor))
        {
            return;
        }
        selectedEntity = actor;
        if (actor != null)
        {
            if (actor.type == 1)
            {
                selectedEntity.refreshInfo();
            }
            else
            {
                GameCanvas.addChatInbox(selectedEntity);
            }
        }
        else
        {
            ChatPanel.clearAll();
        }
    }

    /**
     * Opens a private chat tab for a character. An existing inbox entry is reused and only marked
     * read; a new entry gets the name as its label before it is stored. The panel is created at
     * layer 3, added to menuTabB scrolled to the top, and then the screen state is set to 0.
     */
    public static void addChatInbox(int characterId, String playerName)
    {
        ClanMember entry = Player.findEntry(characterId);
        boolean isNew = false;
        if (entry == null)
        {
            entry = new ClanMember(characterId);
            isNew = true;
        }
        if (isNew)
        {
            entry.label = playerName;
            Player.chatInbox.add(entry);
        }
        entry.unread = false;
        VectorList cVec = new VectorList("add chat inbox");
        GameCanvas.worldPanel = new SummonedMonster(playerName, characterId, entry.colorIndex);
        GameCanvas.worldPanel.setLayer(3);
        cVec.add(GameCanvas.worldPanel);
        GameCanvas.menuTabB.add(cVec);
        GameCanvas.menuTabB.scrollPos = 0;
        GameCanvas.menuTabB.setCurrent(GameCanvas.currentScreen);
        Screen.setState((byte)0);
        GameCanvas.menuTabB.refresh();
    }

    /**
     * Nulls or zeroes all static state. entityList and hudManager become null, so cinitclone must
     * run before tick or render are used again.
     */
    public static void clears()
    {
        currentEntity = null;
        selectedEntity = null;
        player = null;
        followPlayer = false;
        isPaused = false;
        cameraX = 0;
        cameraY = 0;
        viewState = 0;
        entityList = null;
        shakeX = 0;
        shakeY = 0;
        hudManager = null;
        currentEffect = null;
        sentinelEffect = null;
        fadeTimer = 0;
        frameCounter = 0;
        nextRandomAt = 0;
        randomOffset = 0;
        selectedIndex = 0;
    }

    /**
     * Draws the visible effects of one EffectQueue layer in list order, using the shared
     * currentEffect field as the loop cursor.
     */
    private static void paintEffectLayer(Graphics2 g2, int layer)
    {
        for (int n = 0; n < EffectQueue.layers[layer].size(); n++)
        {
            currentEffect = (Effect)EffectQueue.layers[layer].get(n);
            if (currentEffect.isVisible())
            {
            	currentEffect.render(g2);
            }
        }
    }

    /**
     * The player's own actor always passes. When the player has template filtering on, other
     * actors pass only if their template id equals ViewFilter.templateId.
     */
    private static boolean isVisibleEntity(Actor actor)
    {
        if (actor.isSelf)
        {
            return true;
        }
        if (player != null && player.filterByTemplate && actor.templateId != ViewFilter.templateId)
        {
            return false;
        }
        return true;
    }

    /**
     * Draws one frame. Shake is applied first, then the camera offset, then world layers from back
     * to front, and screen-space HUD last. Each depth pass has its own try block, so an exception
     * in one pass skips the rest of that pass but not later layers.
     */
    public void render(Graphics2 g2)
    {
        try
        {
            g2.setColor(-15463396);
            g2.fillRect(0, 0, GameView.viewWidth, GameView.viewHeight);
            shakeX = 0;
            shakeY = 0;
            // While the counter is above 100, only vertical jitter is applied; from 1 to 100, both
            // axes jitter. The counter drops by one each frame.
            if (GameCanvas.itemPanelA.counter > 0)
            {
                if (GameCanvas.itemPanelA.counter > 100)
                {
                    shakeY = MathUtil.randomBelow(3);
                    if (GameCanvas.itemPanelA.counter == 101)
                    {
                        GameCanvas.itemPanelA.counter = 0;
                    }
                }
                else
                {
                    shakeY = MathUtil.randomBelow(3);
                    shakeX = MathUtil.randomBetween(0, 2);
                }
                GameCanvas.itemPanelA.counter--;
            }
            g2.translate(shakeX, shakeY);
            g2.translate(-Screen.camera.x, -Screen.camera.y);
            if (!GameCanvas.itemPanelA.isOpen())
            {
                MapBackground.paint(g2);
            }
            EntityManager.effectList.paintLayer(g2, (byte)1);
            // Back-layer actors, merged by depth with the effects of layer 4
            try
            {
            	// Two-way merge of actors and layer-4 effects. An effect is taken first when the
            	// current actor's posY is at least the effect's sortY plus depthOffset: actor posY
            	// 200 against sortY 150 with offset 20 gives 200 ≥ 170, so the effect goes first.
            	// This back pass draws only frozen actors and advances past effects without
            	// drawing them.
            	entityIndex = 0;
            	effectIndex = 0;
                sentinelEntity.posY = 10000;
                sentinelEffect.sortY = 10000;
                do
                {
                    if (entityIndex >= entityList.size() && effectIndex >= EffectQueue.layers[4].size())
                    {
                        break;
                    }
                    currentEntity = sentinelEntity;
                    currentEffect = sentinelEffect;
                    if (entityIndex < entityList.size())
                    {
                        currentEntity = (Actor)entityList.get(entityIndex);
                    }
                    if (effectIndex < EffectQueue.layers[4].size())
                    {
                        currentEffect = (Effect)EffectQueue.layers[4].get(effectIndex);
                    }
                    if (currentEffect != null && currentEntity.posY >= currentEffect.sortY + EffectQueue.depthOffset)
                    {
                        currentEffect.isVisible();
                        effectIndex++;
                        continue;
                    }
                    if (currentEntity.isFrozen && isVisibleEntity(currentEntity))
                    {
                        currentEntity.paintAuraFront(g2);
                        currentEntity.render(g2);
                        currentEntity.paintAuraBack(g2);
                    }
                    entityIndex++;
                    if (currentEffect == null)
                    {
                        effectIndex++;
                    }
                } while (true);
            }
            catch (Exception exception3)
            {
                exception3.printStackTrace();
            }
            paintEffectLayer(g2, 0);
            paintEffectLayer(g2, 1);
            paintEffectLayer(g2, 2);
            // The panel is painted between effect layers 2 and 3, so layer 3 draws over it.
            GameCanvas.itemPanelA.paint(g2, false);
            paintEffectLayer(g2, 3);
            EntityManager.uiList.render(g2);
            GameCanvas.itemPanelA.paintTop(g2);
            if (GameHud.infoPanel != null)
            {
                GameHud.infoPanel.render(g2);
            }
            // Front-layer actors, drawn together with the visible effects of layer 4
            try
            {
            	// Same merge as the back pass, but this time the layer-4 effects are rendered and
            	// only actors that are not frozen are drawn, so every actor is drawn in exactly
            	// one of the two passes.
            	entityIndex = 0;
            	effectIndex = 0;
                sentinelEntity.posY = 10000;
                sentinelEffect.sortY = 10000;
                do
                {
                    if (entityIndex >= entityList.size() && effectIndex >= EffectQueue.layers[4].size())
                    {
                        break;
                    }
                    currentEntity = sentinelEntity;
                    currentEffect = sentinelEffect;
                    if (entityIndex < entityList.size())
                    {
                        currentEntity = (Actor)entityList.get(entityIndex);
                    }
                    if (effectIndex < EffectQueue.layers[4].size())
                    {
                        currentEffect = (Effect)EffectQueue.layers[4].get(effectIndex);
                    }
                    if (currentEffect != null && currentEntity.posY >= currentEffect.sortY + EffectQueue.depthOffset)
                    {
                        if (currentEffect.isVisible())
                        {
                        	currentEffect.render(g2);
                        }
                        effectIndex++;
                        continue;
                    }
                    if (!currentEntity.isFrozen && isVisibleEntity(currentEntity))
                    {
                        currentEntity.paintAuraFront(g2);
                        currentEntity.render(g2);
                        currentEntity.paintAuraBack(g2);
                    }
                    entityIndex++;
                    if (currentEffect == null)
                    {
                        effectIndex++;
                    }
                } while (true);
            }
            catch (Exception exception4)
            {
                exception4.printStackTrace();
            }
            EntityManager.effectList.paintLayer(g2, (byte)0);
            EntityManager.playerList.render(g2);
            EntityManager.enemyList.render(g2);
            FloatingEffect.drawAll(g2);
            for (int i1 = 0; i1 < Assets.activeList.size(); i1++)
            {
                Assets asset = (Assets)Assets.activeList.get(i1);
                asset.render(g2);
            }

            // Only the head of the queue is drawn, and it is hidden while the actor found by
            // Actor.findByType(6, 7) is active.
            if (Assets.queuedList.size() > 0)
            {
                QuestObject quest = (QuestObject)Actor.findByType(6, (byte)7);
                boolean showQueued = true;
                if (quest != null && quest.isActive)
                {
                    showQueued = false;
                }
                if (showQueued)
                {
                    Assets queued = (Assets)Assets.queuedList.get(0);
                    queued.render(g2);
                }
            }
            EntityManager.bulletList.render(g2);
            // Chat bubbles of the visible actors
            try
            {
            	// The merge walk is repeated only to visit actors in the same order. Chat and
            	// emote bubbles are drawn after all actors and bullets so they sit on top; effects
            	// are skipped here.
            	entityIndex = 0;
            	effectIndex = 0;
                sentinelEntity.posY = 10000;
                sentinelEffect.sortY = 10000;
                do
                {
                    if (entityIndex >= entityList.size() && effectIndex >= EffectQueue.layers[4].size())
                    {
                        break;
                    }
                    currentEntity = sentinelEntity;
                    currentEffect = sentinelEffect;
                    if (entityIndex < entityList.size())
                    {
                        currentEntity = (Actor)entityList.get(entityIndex);
                    }
                    if (effectIndex < EffectQueue.layers[4].size())
                    {
                        currentEffect = (Effect)EffectQueue.layers[4].get(effectIndex);
                    }
                    if (currentEffect != null && currentEntity.posY >= currentEffect.sortY + EffectQueue.depthOffset)
                    {
                    	effectIndex++;
                        continue;
                    }
                    if (isVisibleEntity(currentEntity))
                    {
                        if (currentEntity.chatBubble != null && currentEntity.chatBubble.text != null)
                        {
                        	currentEntity.chatBubble.paintBase(g2);
                        }
                        if (currentEntity.emoteBubble != null && currentEntity.emoteBubble.text != null)
                        {
                        	currentEntity.emoteBubble.paintBase(g2);
                        }
                    }
                    entityIndex++;
                    if (currentEffect == null)
                    {
                        effectIndex++;
                    }
                } while (true);
            }
            catch (Exception exception5)
            {
                exception5.printStackTrace();
            }
            GameCanvas.itemPanelA.paint(g2, 1);
            QuestObject.paintAll(g2);
            MapBackground.paintOverlay(g2);
            super.render(g2);
            hudManager.render(g2);
        }
        catch (Exception exception6)
        {
            exception6.printStackTrace();
        }
    }

    /**
     * Advances the world by one frame. An exception anywhere is printed and ends that frame's
     * update early.
     */
    public void tick()
    {
    	try {
            // The fade countdown runs before the loading check, so fades still finish during a map
            // load.
            if (fadeTimer > 0)
            {
                fadeTimer--;
                if (fadeTimer == 0)
                {
                    ScreenFade.active = false;
                }
            }
            if (GameCanvas.itemPanelA.mapLoading)
            {
                return;
            }
            for (int i = 0; i < entityList.size(); i++)
            {
                Actor actor = (Actor)entityList.get(i);
                // A dying actor stops updating and is marked dead on its fifth dying tick. It is
                // removed on the next tick, when the else branch sees it as dead.
                if (actor.dying && !actor.dead)
                {
                    actor.deathTimer++;
                    if (actor.deathTimer >= 5)
                    {
                        actor.dead = true;
                    }
                }
                else
                {
                    if (actor != null && !actor.dead)
                    {
                        actor.update();
                        actor.updateAnimation();
                    }
                    else
                    {
                        entityList.remove(actor);
                        i--;
                    }
                }
            }

            // The render merge walks entityList in the order this sort leaves it, so the sort must
            // follow any adds or removals above.
            MathUtil.sortList(entityList);
            // Every 20 frames, flag actors whose name labels overlap
            if (GameCanvas.frameCount % 20 == 0)
            {
                // Flags are reset first, because the pair test below only ever sets them.
                for (int i = 0; i < entityList.size(); i++)
                {
                    Actor actor = (Actor)entityList.get(i);
                    actor.labelOverlap = false;
                }

                // Pairwise check among actors of type 0 or 2 that are not ready. Each label is the
                // name width plus the clan name width. Labels clash when the horizontal gap is
                // under the wider label and the vertical gap is at most lineHeight plus 5. With
                // widths 60 and 80, dx 70, dy 10 and lineHeight 12, both actors are flagged,
                // except the player's own.
                for (int i = 0; i < entityList.size(); i++)
                {
                    Actor first = (Actor)entityList.get(i);
                    if (first != null && !first.ready && (first.type == 0 || first.type == 2))
                    {
                        for (int k = i + 1; k < entityList.size(); k++)
                        {
                            Actor second = (Actor)entityList.get(k);
                            if (second != null && !second.ready && (second.type == 0 || second.type == 2))
                            {
                                int firstWidth = HudRenderer.getFont(0, 2).stringWidth(first.name) + (first.clan != null ? HudRenderer.getFont(0, 2).stringWidth(first.clan.name) : 0);
                                int secondWidth = HudRenderer.getFont(0, 2).stringWidth(second.name) + (second.clan != null ? HudRenderer.getFont(0, 2).stringWidth(second.clan.name) : 0);
                                int maxWidth = firstWidth;
                                if (secondWidth > firstWidth)
                                {
                                    maxWidth = secondWidth;
                                }
                                if (MathUtil.abs(first.posX - second.posX) < maxWidth && MathUtil.abs(first.posY - second.posY) <= GameCanvas.lineHeight + 5)
                                {
                                    if (!first.isSelf)
                                    {
                                        first.labelOverlap = true;
                                    }
                                    if (!second.isSelf)
                                    {
                                        second.labelOverlap = true;
                                    }
                                }
                            }
                        }

                    }
                }

            }
            if (followPlayer)
            {
                // Centres the camera on the player through the offset variant. This branch assumes
                // a player exists whenever followPlayer is true.
                Screen.camera.setPositionWithOffset(player.posX - GameView.viewHalfWidth, player.posY - GameView.viewHalfHeight);
            }
            else
            {
                Screen.camera.setPosition(cameraX, cameraY);
            }
            Screen.camera.update();
            GameCanvas.itemPanelA.update();
            GameCanvas.pvpManager.update();
            EntityManager.update();
            // A type-1 selection is refreshed every frame and dropped once it is gone. With
            // nothing selected, the nearest target found by player.findNearestTarget(2, -1) is
            // chosen automatically.
            if (selectedEntity != null)
            {
                if (selectedEntity.type == 1)
                {
                    selectedEntity.refreshInfo();
                }
                if (selectedEntity.isGone())
                {
                    setFocus(null);
                }
            }
            else
            {
                setFocus(player.findNearestTarget(2, (byte) -1));
            }
            hudManager.update();
            // Finished assets are removed during iteration, with i stepped back to keep the next
            // one.
            for (int i = 0; i < Assets.activeList.size(); i++)
            {
                Assets asset = (Assets)Assets.activeList.get(i);
                asset.update();
                if (asset.finished)
                {
                    Assets.activeList.remove(asset);
                    i--;
                }
            }

            if (Assets.queuedList.size() > 0)
            {
                QuestObject quest = (QuestObject)Actor.findByType(6, (byte)7);
                boolean showQueued = true;
                // Unlike render, the queue is held back only when the quest actor is both active
                // and within the view.
                if (quest != null && isInView(quest.posX - quest.width / 2, quest.posY - quest.height, quest.width, quest.height) && quest.isActive)
                {
                    showQueued = false;
                }
                if (showQueued)
                {
                    Assets queued = (Assets)Assets.queuedList.get(0);
                    queued.update();
                    if (queued.finished)
                    {
                        Assets.queuedList.remove(queued);
                    }
                }
            }
            Player.tickAll();
            if (GameHud.hasCommands())
            {
                updateChatView();
            }
            else
            {
                leftCommand = null;
                centerCommand = null;
                rightCommand = null;
            }
            FloatingEffect.updateAll();
            // Only effects that report themselves visible advance their animation.
            for (int i = 0; i < EffectQueue.layers.length; i++)
            {
                for (int j = 0; j < EffectQueue.layers[i].size(); j++)
                {
                	currentEffect = (Effect)EffectQueue.layers[i].get(j);
                    if (currentEffect.isVisible())
                    {
                    	currentEffect.tick();
                    }
                }

            }
            FrameTasks.update();
            int phase;
            // Staggers cache trimming over each 4000-frame cycle: level 1 at phase 3999, and
            // levels 2, 3 and 4 at 1000, 2000 and 3000.
            if ((phase = GameCanvas.frameCount % 4000) == 3999)
            {
                GameScreen.cleanupByLevel(1);
            }
            else if (phase == 1000)
            {
                GameScreen.cleanupByLevel(2);
            }
            else if (phase == 2000)
            {
                GameScreen.cleanupByLevel(3);
            }
            else if (phase == 3000)
            {
                GameScreen.cleanupByLevel(4);
            }
            if (selectedIndex != -1)
            {
                GameCanvas.tabPanel.select(selectedIndex);
            }
            GameCanvas.itemPanelA.postUpdate();
            frameCounter++;
            if (frameCounter > nextRandomAt)
            {
                frameCounter = 0;
                nextRandomAt = MathUtil.randomRange(100, 150);
                MathUtil.randomRange(1, 2);
                randomOffset = MathUtil.randomRange(1, 2);
            }
        }catch(Exception e) {
        	e.printStackTrace();
        }
    }

    /**
     * Player input and the HUD's post-action hook run only while the sound options are hidden and
     * the HUD input box exists but is closed. The HUD itself handles the action every time.
     */
    public void handleAction() {
    	super.handleAction();
    	if (player != null) {
	        if (!SoundOptions.isShowing && hudManager.inputBox != null && !hudManager.inputBox.isOpen()) {
	            player.handleAction();
	            GameHud.onPlayerAction();
	        }
        }
        hudManager.handleAction();
    }

    public void updateButtons() {
    	super.updateButtons();
        hudManager.updateButtons();
    }

    /**
     * An open HUD input box receives the key first; the base screen handling runs afterwards in
     * all cases.
     */
    public void onKey(int keyCode) {
    	if (hudManager.inputBox != null && hudManager.inputBox.isOpen()) {
    		hudManager.inputBox.onKey(keyCode);
    	}
        super.onKey(keyCode);
    }
}

/*
 * Runs the in-game map screen: it keeps a static list of creatures, ticks and prunes them each
 * frame, moves the camera (leftCommand) after the player character held in map, and draws the
 * world in a fixed layer order. Drawing walks the creature list and layer-4 map objects together
 * in three passes, ordering them by Y, with far-down posY values filling in for an exhausted list.
 * Menu buttons route through onPointerPress, which mostly sends server requests about the selected
 * creature. Static helpers add or find creatures, route skill effects into lower or upper sprite
 * lists, and release image caches on a frame schedule. Nearly all state is static: cinitclone
 * fills it at class load, clearMap and resetGame empty the map, and clears nulls it.
 */
package game9;

public final class GameScreen2 extends BaseScreen2
{

    /**
     * Creature being handled in the current step of a render pass; static, so the three passes
     * share it.
     */
    private static Creature drawTarget;
    /**
     * Creature the menu commands act on; changed only through setSelected, which may refuse a
     * kind-1 creature.
     */
    public static Creature selected;
    /**
     * Player character. The camera follows it, selection checks use it, and clearMap keeps it
     * while removing every other creature.
     */
    public static PlayerCharacter map;
    /**
     * When true, update eases the camera toward the player; when false, it pins the camera at
     * cameraTargetX/cameraTargetY.
     */
    public static boolean followPlayer;
    public static boolean idleFlag;
    public static int cameraTargetX;
    public static int cameraTargetY;
    public static int pendingState;
    public static ObjectList players;
    private static int shakeX;
    private static int shakeY;
    public static GameScreen uiManager;
    public TimedButton menuButton1;
    public TimedButton menuButton2;
    public TimedButton menuButton3;
    public TimedButton menuButton4;
    public TimedButton menuButton5;
    public TimedButton menuButton6;
    public TimedButton menuButton7;
    public TimedButton menuButton8;
    public TimedButton menuButton9;
    public TimedButton menuButton10;
    /**
     * Gold amounts offered as PvP stakes; case 9 lists only those the player can afford, and case
     * 5 sends the one picked.
     */
    private short thresholds[] = {
        100, 1000, 30000
    };
    private Creature pendingTarget;
    private int playerIndex;
    private int effectIndex;
    /**
     * Has posY set to 10000 before each pass, so once the creature list runs out the map object
     * always compares as further up.
     */
    private Creature sentinelPlayer;
    /**
     * Loop variable shared by paintEffects, the render passes and update.
     */
    private static MapObject currentEffect;
    private static MapObject sentinelEffect;
    /**
     * Frames left before MessageDispatcher.queueing is switched off again; counted down in update.
     */
    public static int flashTicks;
    private static int tickCounter;
    /**
     * Random length, from MathUtil.randomRange(100, 150), of the cycle after which randomOffset is
     * re-rolled.
     */
    private static int tickLimit;
    public static int randomOffset;
    /**
     * When not -1, update selects this tab every frame.
     */
    public static int targetIndex;

/**
 * Sets up the static state; the class's static block calls it. targetIndex starts at -1 so update
 * selects no tab.
 */
public static void cinitclone()
{
    followPlayer = false;
    idleFlag = false;
    players = new ObjectList("GameScr Vecplayers");
    new ObjectList("GameScr vecNear");
    shakeX = 0;
    shakeY = 0;
    uiManager = new GameScreen();
    new SceneData();
    sentinelEffect = new MapObject();
    tickCounter = 0;
    tickLimit = 0;
    randomOffset = 0;
    targetIndex = -1;
}

/**
 * Each button gets a command id that onPointerPress dispatches on: options 1, login 3, logout 4,
 * PvP 9 (opens the stake menu), clan invite 6, info 7, shop 8, clan request 10, add friend 12,
 * chat 13.
 */
public GameScreen2()
{
    sentinelPlayer = new Creature();
    int[] values = {
        19, 27, 24, 27, 7, 21
    };
    menuButton1 = new TimedButton(Strings.options, 1, this);
    menuButton3 = new TimedButton(Strings.login, 3, this);
    menuButton2 = new TimedButton(Strings.logout, 4, this);
    menuButton4 = new TimedButton(Strings.pvp, 9, this);
    menuButton5 = new TimedButton(Strings.clanInvite, 6, this);
    menuButton7 = new TimedButton(Strings.viewInfo, 7, this);
    menuButton8 = new TimedButton(Strings.openShop, 8, this);
    menuButton6 = new TimedButton(Strings.clanRequest, 10, this);
    menuButton9 = new TimedButton(Strings.addFriend, 12, this);
    menuButton10 = new TimedButton(Strings.chat, 13, this);
}

/**
 * Creates the screen on first use and keeps the single instance in GameCanvas.clanScreen.
 */
public static GameScreen2 resetState()
{
    if(GameCanvas.clanScreen == null)
        GameCanvas.clanScreen = new GameScreen2();
    return GameCanvas.clanScreen;
}

public final void show()
{
    // The three soft buttons are cleared before showing; applyDefaultState may then put the run
    // button back as primary.
    BaseScreen2.primaryButton = null;
    BaseScreen2.secondaryButton = null;
    BaseScreen2.tertiaryButton = null;
    super.show();
    LobbyTab.show();
    applyDefaultState();
    followPlayer = true;
    GameCanvas.resetGame();
    setSelected(null);
    // The camera is centred on the player by subtracting half the screen size. This is skipped
    // while no player character is set.
    if(map != null)
    {
        int x = map.posX - game9.com.team.sttt.ScreenMetrics.halfWidth;
        int y = map.posY - game9.com.team.sttt.ScreenMetrics.halfHeight;
        leftCommand.setPosition(x, y);
    }
    // A hint popup for a player of level 5 or higher, shown only when LoginScreen.loginMode is 0.
    if(map != null && map.charLevel >= 5 && LoginScreen.loginMode == 0)
        GameCanvas.popups.showMenu(Strings.levelHint, map, false);
}

/**
 * Without pointer events the primary soft button becomes the run button.
 */
private void applyDefaultState()
{
    if(!GameCanvas.hasPointerEvents)
        BaseScreen2.primaryButton = GameScreen.runButton;
}

/**
 * Handles the command id of the pressed button, then always passes the press to the base screen.
 * Most cases do nothing while selected is null.
 */
public final void onPointerPress(int id, int index)
{
    ObjectList menu;
    switch(id)
    {
    case 1: // '\001'
        Settings.getInstance().setMode((byte)0);
        break;

    case 2: // '\002'
        BaseScreen2.lastScreen.show();
        break;

    // Opens the login screen and logs in at once when a name is already filled in.
    case 3: // '\003'
        GameCanvas.mapScreen.show();
        if(GameCanvas.mapScreen.nameField.getText().length() > 0)
            GameCanvas.mapScreen.login(false, GameCanvas.mapScreen.nameField.getText(), GameCanvas.mapScreen.passwordField.getText());
        break;

    // Logs out: ends the player's session, flushes pending messages and returns to the login
    // screen.
    case 4: // '\004'
        if(map != null)
            map.resetSession();
        MessageStream.getInstance().flush();
        GameCanvas.mapScreen.show();
        break;

    case 5: // '\005'
        // index is the position within thresholds that the stake menu gave the item, so the
        // request carries that gold amount.
        if(selected != null)
            CommandSender.getInstance().sendRequestPvp(selected.objectId, thresholds[index]);
        break;

    case 6: // '\006'
        if(selected != null)
            CommandSender.getInstance().sendClanCommand((byte)0, "", selected.objectId, (byte)0);
        break;

    case 7: // '\007'
        if(selected != null)
            CommandSender.getInstance().sendRequestInfo(selected.objectId);
        break;

    case 8: // '\b'
        if(selected != null)
        {
            CommandSender.getInstance().sendChatSellOpenShop(selected.objectId);
            GameCanvas.log("GameScr commandPointer 8");
            GameCanvas.openDialog(Strings.pleaseWait, false);
        }
        break;

    // Builds one menu item per stake the player can afford, each with command 5 and its index.
    // Example: with 5000 gold, items for 100 and 1000 appear; picking the second sends 1000. If
    // none is affordable, a not-enough-gold popup shows instead.
    case 9: // '\t'
        menu = new ObjectList("setMenupvp");
        for(int i = 0; i < thresholds.length; i++)
            if(PlayerCharacter.gold >= thresholds[i])
            {
                TimedButton subMenuItem;
                subMenuItem = new TimedButton(new StringBuilder().append(thresholds[i]).toString(), 5, i, this);
                subMenuItem.setIcon(Images.goldIcon, 1, 0, 1, 0, 0, true);
                menu.add(subMenuItem);
            }

        if(menu.size() > 0)
            GameCanvas.menuManager.show(menu, 2, Strings.pvp, true);
        else
            GameCanvas.popups.showMenu(Strings.notEnoughGold, map, false);
        break;

    case 10: // '\n'
        if(selected != null && selected.guildInfo != null)
            CommandSender.getInstance().sendClanCommand((byte)26, "", selected.guildInfo.clanId, (byte)0);
        break;

    case 11: // '\013'
        if(selected != null)
            CommandSender.getInstance().sendListFriend((byte)23, selected.guildInfo.clanId);
        break;

    case 12: // '\f'
        if(selected != null)
            CommandSender.getInstance().sendListFriend((byte)23, selected.objectId);
        break;

    case 13: // '\r'
        if(selected != null)
            addChatMessage(selected.objectId, selected.displayName);
        break;

    // Collect chosen from the invite dialog. The player must be within QuestObject.spawnLimit of
    // pendingTarget and neither may be inactive. pendingTarget is cleared in every case, so the
    // dialog is used only once.
    case 14: // '\016'
        GameCanvas.log("objcollect");
        if(pendingTarget != null)
        {
            if(Creature.distance(pendingTarget.posX, pendingTarget.posY, map.posX, map.posY) < QuestObject.spawnLimit && !pendingTarget.inactive && !map.inactive)
            {
                (new StringBuilder()).append(QuestObject.findCatalogEntry(pendingTarget.serverId).actionTime).append(">>>time giaotiep:").append(title).toString();
                // Action length is 20 plus 100 per unit of the catalog actionTime; for actionTime
                // 3 that gives 320.
                map.startChatAction(true, 20 + QuestObject.findCatalogEntry(pendingTarget.serverId).actionTime * 100, pendingTarget);
                pendingTarget.setState((byte)0);
            }
            pendingTarget = null;
        }
        break;
    }
    super.onPointerPress(id, index);
}

/**
 * Builds the invite text from title and reward and offers a collect button with command 14. The
 * user is kept in pendingTarget for that command.
 */
public final void showInviteDialog(Creature user, String title, String reward)
{
    ObjectList menu = new ObjectList();
    menu.add(new TimedButton(Strings.collect, 14, this));
    GameCanvas.showDialog((new StringBuilder()).append(Strings.invitePrefix).append(" ").append(title).append(" ").append(Strings.inviteMiddle).append(" ").append(reward).append(" ").append(Strings.inviteSuffix).toString(),menu, true, false);
    pendingTarget = user;
}

/**
 * Renders the objects of one item-map layer that report themselves on screen.
 */
private static void paintEffects(ScaledGraphics g, int type)
{
	for(int i = 0; i < TileMap.itemMaps[type].size(); i++)
	{
		currentEffect = (MapObject)TileMap.itemMaps[type].get(i);
		if(currentEffect.isOnScreen())
			currentEffect.render(g);
	}
}

/**
 * The local player is always shown. When the player has filterByServer set, creatures whose
 * serverId differs from DataParser.activeId are hidden.
 */
private static boolean isVisible(Creature creature)
{
	if(creature.isLocalPlayer)
		return true;
	if(map != null && map.filterByServer && creature.serverId != DataParser.activeId)
		return false;
	return true;
}

/**
 * Draws one frame in layer order: background, layers 0 to 3, battle state, sprite lists, effects
 * and UI. Creatures are drawn in passes among them. Any exception is printed and ends the frame
 * without rethrowing.
 */
public final void render(ScaledGraphics g)
{
	try {
		g.setColor(0xff140c1c);
		g.fillRect(0, 0, game9.com.team.sttt.ScreenMetrics.screenWidth, game9.com.team.sttt.ScreenMetrics.screenHeight);
		shakeX = 0;
		shakeY = 0;
		// Above 100 ticks only vertical jitter is applied; from 1 to 100 both axes jitter. The
		// count drops by one per frame.
		if(GameCanvas.battleState.shakeTicks > 0)
		{
			if(GameCanvas.battleState.shakeTicks > 100)
			{
				shakeY = MathUtil.nextInt(3);
				if(GameCanvas.battleState.shakeTicks == 100 + 1)
					GameCanvas.battleState.shakeTicks = 0;
			} else
			{
				shakeY = MathUtil.nextInt(3);
				shakeX = MathUtil.randomBetween(0, 2);
			}
			GameCanvas.battleState.shakeTicks--;
		}

		g.translate(shakeX, shakeY);
		// Moves the origin by the camera position so world coordinates can be drawn directly.
		g.translate(-leftCommand.posX, -leftCommand.posY);
		// The map background is skipped while the battle state is idle.
		if(!GameCanvas.battleState.isIdle())
		{
			MapBackground.render(g);
		}
		SpriteLists.effectSprites.drawLayer(g, (byte)1);
		// Players and layer-4 map objects are merged by their Y position
		try
		{
			playerIndex = 0;
			effectIndex = 0;
			sentinelPlayer.posY = 10000;
			sentinelEffect.posY = 10000;
			// Merge step: while the creature's Y is at or below the object's Y plus one tile, the
			// object goes first. For example, with tileSize 24, a creature at Y 200 and an object
			// at Y 150 give 200 >= 174, so the object is taken first. This pass draws only
			// creatures whose drawable flag is set.
			while(playerIndex < players.size() || effectIndex < TileMap.itemMaps[4].size()) 
			{
				drawTarget = sentinelPlayer;
				currentEffect = sentinelEffect;
				if(playerIndex < players.size())
					drawTarget = (Creature)players.get(playerIndex);
				if(effectIndex < TileMap.itemMaps[4].size())
					currentEffect = (MapObject)TileMap.itemMaps[4].get(effectIndex);
				if(currentEffect != null && ((int)drawTarget.posY) >= currentEffect.posY + TileMap.tileSize)
				{
					currentEffect.isOnScreen();
					effectIndex++;
				} else
				{
					if(drawTarget.drawable && isVisible(drawTarget))
					{
						drawTarget.renderBack(g);
						drawTarget.render(g);
						drawTarget.renderFront(g);
					}
					playerIndex++;
					if(currentEffect == null)
						effectIndex++;
				}
			}
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		paintEffects(g, 0);
		paintEffects(g, 1);
		paintEffects(g, 2);
		GameCanvas.battleState.renderUnder(g, false);
		paintEffects(g, 3);
		SpriteLists.lowerSprites.drawAll(g);
		GameCanvas.battleState.render(g);
		if(GameScreen.overlay != null)
			GameScreen.overlay.render(g);
		try
		{
			playerIndex = 0;
			effectIndex = 0;
			sentinelPlayer.posY = 10000;
			sentinelEffect.posY = 10000;
			// Second pass with the same merge: this time layer-4 objects on screen are drawn,
			// along with creatures whose drawable flag is clear. Together with the first pass,
			// each visible creature is drawn once.
			while(playerIndex < players.size() || effectIndex < TileMap.itemMaps[4].size()) 
			{
				drawTarget = sentinelPlayer;
				currentEffect = sentinelEffect;
				if(playerIndex < players.size())
					drawTarget = (Creature)players.get(playerIndex);
				if(effectIndex < TileMap.itemMaps[4].size())
					currentEffect = (MapObject)TileMap.itemMaps[4].get(effectIndex);
				if(currentEffect != null && ((int)drawTarget.posY) >= currentEffect.posY + TileMap.tileSize)
				{
					if(currentEffect.isOnScreen())
						currentEffect.render(g);
					effectIndex++;
				} else
				{
					if(!drawTarget.drawable && isVisible(drawTarget))
					{
						drawTarget.renderBack(g);
						drawTarget.render(g);
						drawTarget.renderFront(g);
					}
					playerIndex++;
					if(currentEffect == null)
						effectIndex++;
				}
			}
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		SpriteLists.effectSprites.drawLayer(g, (byte)0);
		SpriteLists.upperSprites.drawAll(g);
		SpriteLists.playerSprites.drawAll(g);
		Effect.drawAll(g);
		for(int i = 0; i < TeleportEffect.teleports.size(); i++)
		{
			TeleportEffect nd = (TeleportEffect)TeleportEffect.teleports.get(i);
			nd.render(g);
		}

		// The first pending godbird teleport is drawn only when the creature found by findFirst(6,
		// 7) is missing or not alive.
		if(TeleportEffect.godbirdTeleports.size() > 0)
		{
			QuestObject godbird = (QuestObject)Creature.findFirst(6, (byte)7);
			boolean godbirdStandby = true;
			if(godbird != null && godbird.alive)
				godbirdStandby = false;
			if(godbirdStandby)
			{
				TeleportEffect nd = (TeleportEffect)TeleportEffect.godbirdTeleports.get(0);
				nd.render(g);
			}
		}
		SpriteLists.bulletSprites.drawAll(g);
		try
		{
			playerIndex = 0;
			effectIndex = 0;
			sentinelPlayer.posY = 10000;
			sentinelEffect.posY = 10000;
			// Third pass with the same ordering. It draws only each visible creature's top and
			// bottom effects, so they appear above the sprites drawn earlier.
			while(playerIndex < players.size() || effectIndex < TileMap.itemMaps[4].size()) 
			{
				drawTarget = sentinelPlayer;
				currentEffect = sentinelEffect;
				if(playerIndex < players.size())
					drawTarget = (Creature)players.get(playerIndex);
				if(effectIndex < TileMap.itemMaps[4].size())
					currentEffect = (MapObject)TileMap.itemMaps[4].get(effectIndex);
				if(currentEffect != null && ((int)drawTarget.posY) >= currentEffect.posY + TileMap.tileSize)
				{
					effectIndex++;
				} else
				{
					if(isVisible(drawTarget))
					{
						if(drawTarget.topEffect != null && drawTarget.topEffect.effect != null)
							drawTarget.topEffect.render(g);
						if(drawTarget.bottomEffect != null && drawTarget.bottomEffect.effect != null)
							drawTarget.bottomEffect.render(g);
					}
					playerIndex++;
					if(currentEffect == null)
						effectIndex++;
				}
			}
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		GameCanvas.battleState.renderOver(g, 1);
		QuestObject.paintShared(g);
		MapBackground.paintForeground(g);
		super.render(g);
		uiManager.render(g);
	} catch (Exception e) {
		e.printStackTrace();
	}
}

/**
 * Advances the game by one frame. While the battle state is loading, only the flash countdown
 * runs. Exceptions are printed and end the frame.
 */
public final void update()
{
	try {
		if(flashTicks > 0) {
			flashTicks--;
			if(flashTicks == 0)
				MessageDispatcher.queueing = false;
		}
		if(GameCanvas.battleState.loading)
			return;
		for(int i = 0; i < players.size(); i++)
		{
			Creature a = (Creature)players.get(i);
			// A dying creature is counted for 5 frames and then marked removed. It is dropped from
			// the list on a later frame, in the else branch. The i-- keeps the next creature from
			// being skipped.
			if(a.dying && !a.removed) {
				a.deadTicks++;
				if(a.deadTicks >= 5) {
					a.removed = true;
				}
			} else {
				if(a != null && !a.removed)
				{
					a.tick();
					a.computeNameY();
				} else
				{
					players.remove(a);
					i--;
				}
			}
		}
		MathUtil.compact(players);
		// Every 20 frames titles are recomputed. Two visible creatures of kind 0 or 2 overlap when
		// their horizontal gap is below the longer name-plus-clan width and their vertical gap is
		// at most lineHeight + 5. Example: widths 60 and 80, gaps 50 and 10, lineHeight 12: 50 <
		// 80 and 10 <= 17, so each non-local creature of the pair shows its title.
		if(GameCanvas.frameCounter % 20 == 0) {
			for(int i = 0; i < players.size(); i++)
			{
				Creature a = (Creature)players.get(i);
				a.showTitle = false;
			}
			for(int i = 0; i < players.size(); i++)
			{
				Creature a = (Creature)players.get(i);
				if(a != null && !a.hidden && (a.kind == 0 || a.kind == 2))
					for(int j = i + 1; j < players.size(); j++)
					{
						Creature b = (Creature)players.get(j);
						if(b != null && !b.hidden && (b.kind == 0 || b.kind == 2))
						{
							int na = Images.getFont(0, 2).stringWidth(a.displayName);
							if(a.guildInfo != null)
								na += Images.getFont(0, 2).stringWidth(a.guildInfo.clanName);
							int nb = Images.getFont(0, 2).stringWidth(b.displayName);
							if(b.guildInfo != null)
								nb += Images.getFont(0, 2).stringWidth(b.guildInfo.clanName);
							int maxLen = na;
							if(nb > na)
								maxLen = nb;
							if(MathUtil.abs(a.posX - b.posX) < maxLen && MathUtil.abs(a.posY - b.posY) <= GameCanvas.lineHeight + 5) {
								if(!a.isLocalPlayer)
									a.showTitle = true;
								if(!b.isLocalPlayer)
									b.showTitle = true;
							}
						}
					}

			}

		}
		// Following reads map without a null check, so followPlayer needs a player to be set.
		if(followPlayer)
			leftCommand.moveTo(map.posX - game9.com.team.sttt.ScreenMetrics.halfWidth, map.posY - game9.com.team.sttt.ScreenMetrics.halfHeight);
		else
			leftCommand.setPosition(cameraTargetX, cameraTargetY);
		leftCommand.update();
		GameCanvas.battleState.tickState();
		GameCanvas.popups.update();
		SpriteLists.update();
		if(selected != null)
		{
			if(selected.kind == 1)
				selected.startHighlight();
			if(selected.isTargetable())
				setSelected(null);
		} else
		{
			setSelected(map.findNearby(2, (byte)-1));
		}
		uiManager.update();
		// Finished teleports are removed, and i-- keeps the next one from being skipped.
		for(int i = 0; i < TeleportEffect.teleports.size(); i++)
		{
			TeleportEffect nd = (TeleportEffect)TeleportEffect.teleports.get(i);
			nd.update();
			if(nd.finished)
			{
				TeleportEffect.teleports.remove(nd);
				i--;
			}
		}

		// Like render, but the godbird must also be on screen to hold back the teleport. Only the
		// first pending teleport advances, and it is removed once finished.
		if(TeleportEffect.godbirdTeleports.size() > 0)
		{
			QuestObject godbirdFollow = (QuestObject)Creature.findFirst(6, (byte)7);
			boolean godbirdStandby = true;
			if(godbirdFollow != null && isOnScreen(godbirdFollow.posX - godbirdFollow.width / 2, godbirdFollow.posY - godbirdFollow.height, godbirdFollow.width, godbirdFollow.height) && godbirdFollow.alive)
				godbirdStandby = false;
			if(godbirdStandby)
			{
				TeleportEffect nd = (TeleportEffect)TeleportEffect.godbirdTeleports.get(0);
				nd.update();
				if(nd.finished)
					TeleportEffect.godbirdTeleports.remove(nd);
			}
		}
		PlayerCharacter.checkAutoPlay();
		if(GameScreen.handleKeys())
			applyDefaultState();
		else
			BaseScreen2.primaryButton = BaseScreen2.secondaryButton = BaseScreen2.tertiaryButton = null;
		Effect.resetState();
		// Ticks every on-screen map object of every layer.
		for(int i = 0; i < TileMap.itemMaps.length; i++)
		{
			for(int j = 0; j < TileMap.itemMaps[i].size(); j++)
			{
				currentEffect = (MapObject)TileMap.itemMaps[i].get(j);
				if(currentEffect.isOnScreen())
					currentEffect.tick();
			}

		}

		ItemAnimation.updateBlink();
		// Cached images are released in turns over a 4000-frame cycle
		int t = GameCanvas.frameCounter % 4000;
		if(t == 3999) {
			releaseResources(1);
		}
		else if(t == 1000) {
			releaseResources(2);
		}
		else if(t == 2000) {
			releaseResources(3);
		}
		else if(t == 3000) {
			releaseResources(4);
		}
		if(targetIndex != -1)
			GameCanvas.tabs.selectTab(targetIndex);

		GameCanvas.battleState.endTick();
		// When the counter passes the random limit it restarts with a new limit, and randomOffset
		// is re-rolled.
		tickCounter++;
		if(tickCounter > tickLimit)
		{
			tickCounter = 0;
			tickLimit = MathUtil.randomRange(100, 150);
			MathUtil.randomRange(1, 2);
			randomOffset = MathUtil.randomRange(1, 2);
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
}

public final void handleUseKey()
{
    super.handleUseKey();
    // Key use reaches the player only when the game is not paused and a chat box exists but is
    // inactive; the UI always gets it.
    if(map != null && !Settings.paused && uiManager.chatBox != null && !uiManager.chatBox.isActive())
    {
        map.handleUseKey();
        GameScreen.afterPlayerInput();
    }
    uiManager.handleUseKey();
}

public final void handleInput()
{
    super.handleInput();
    uiManager.handleInput();
}

public final void handleKey(int key)
{
    // An active chat box gets the key first; the base screen gets it in every case.
    if(uiManager.chatBox != null && uiManager.chatBox.isActive())
        uiManager.chatBox.handleKey(key);
    super.handleKey(key);
}

/**
 * Appends the creature to the drawn and ticked list and resets it; null is ignored.
 */
public static void addCharacter(Creature creature)
{
    if(creature != null)
    {
        players.add(creature);
        creature.reset();
    }
}

public static void removeCharacter(Creature creature)
{
    players.remove(creature);
}

/**
 * Sets the battle state to loading, which makes update return early. It then empties effects,
 * popups and sprite groups. Kind-2 creatures go first, then every creature except the player, so
 * at most the player remains. Each i-- makes up for the removal.
 */
public static void clearMap()
{
    GameCanvas.log("GameScr removeLoadMap");
    GameCanvas.battleState.loading = true;
    Effect.clearAll();
    GameCanvas.popups.clear();
    SpriteLists.removeAllGroups();
    for(int i = 0; i < players.size(); i++)
    {
        Creature creature = (Creature)players.get(i);
        if(creature.kind == 2)
        {
            players.remove(creature);
            i--;
        }
    }

    for(int i = 0; i < players.size(); i++)
    {
        Creature creature = (Creature)players.get(i);
        if(creature != map)
        {
            players.remove(creature);
            i--;
        }
    }

    if(map != null)
    {
        if(map.companion != null)
            map.companion.show();
        map.movePath.clear();
        map.hidden = false;
    }
    setSelected(null);
    LaneBoard.entries.clear();
    GameCanvas.battleState.events.clear();
    GameCanvas.menuManager.visible = false;
}

/**
 * Runs clearMap before map is set to null, since clearMap still uses the player, then empties the
 * list so the player is dropped too.
 */
public static void resetGame()
{
    uiManager.reset();
    GameCanvas.hud.needsLayout = true;
    GameCanvas.dialog = GameCanvas.subDialog = null;
    GameCanvas.menuManager.visible = false;
    clearMap();
    players.clear();
    GameScreen.resetFlags(true);
    map = null;
    setSelected(null);
    Dialog3.items.clear();
    PlayerCharacter.statusCache = null;
    PlayerCharacter.skillCache = null;
    PlayerCharacter.itemCache = null;
}

/**
 * Single-target actions use only the first entry of action.targets. Other actions apply damage to
 * each target that Creature.create returns.
 */
public static void addEffectGroup(ActionSprite action, ObjectList receivers)
{
    // Single-target actions use only the first target. As in the multi-target loop, a creature
    // that cannot be created is skipped.
    if(ActionSprite.isSingle(action.type))
    {
        QuestRecord receiver = (QuestRecord)action.targets.get(0);
        Creature target = Creature.create(receiver.id, receiver.kind, receivers);
        if(target != null)
            target.applyDamage(action, receiver.damage, receiver.remainingHp);
    } else
    {
        for(int i = 0; i < action.targets.size(); i++)
        {
            QuestRecord receiver = (QuestRecord)action.targets.get(i);
            Creature target = Creature.create(receiver.id, receiver.kind, receivers);
            if(target != null)
                target.applyDamage(action, receiver.damage, receiver.remainingHp);
        }

    }
}

/**
 * Duration is castDuration, or duration when that is zero or less; for example 0 and 500 give 500.
 * An area effect, or a list with no receivers, makes one effect without a target; otherwise there
 * is one effect per receiver. Skills cast by the player also notify Creature.onSkillCast.
 */
public static void addEffect(SkillInfo skill, Creature source, ObjectList receivers)
{
    int duration = skill.castDuration;
    if(duration <= 0)
        duration = skill.duration;
    if(SkillEffect.isAreaEffect(skill.effectType))
    {
        SkillEffect effect = new SkillEffect(-1, skill.effectType, duration, source, null, receivers, 
                skill.targetX, skill.targetY, -1);
        addPopup(effect);
    } else
    if(receivers.size() > 0)
    {
        for(int i = 0; i < receivers.size(); i++)
        {
            QuestRecord record = (QuestRecord)receivers.get(i);
            Creature target = Creature.find(record.id, record.kind);
            SkillEffect effect = new SkillEffect(-1, skill.effectType, duration, source, target, receivers, 
                    skill.targetX, skill.targetY, -1);
            addPopup(effect);
        }

    } else
    {
        SkillEffect effect = new SkillEffect(-1, skill.effectType, duration, source, null, receivers, 
                skill.targetX, skill.targetY, -1);
        addPopup(effect);
    }
    if(source == map)
        Creature.onSkillCast(skill, receivers);
}

/**
 * Like addEffect, but placed at the given point and direction. Aimed effects are checked first and
 * go to the skill-effect list with projectileId and no receivers. Then empty receiver lists, area
 * effects and finally one effect per receiver are handled, each branch returning.
 */
public static void addEffectAt(int projectileId, SkillInfo skill, Creature source, ObjectList receivers, int x, int y, int direction)
{
    int duration = skill.castDuration;
    if(duration <= 0)
        duration = skill.duration;

    if(SkillEffect.isAimed(skill.effectType))
    {
        SkillEffect effect = new SkillEffect(projectileId, skill.effectType, duration, source, null, null, x, y, direction);
		SpriteLists.addSkillEffect(effect);
		return;
    }
    if(receivers.size() <= 0)
    {
        SkillEffect effect = new SkillEffect(-1, skill.effectType, duration, source, null, receivers, 
                x, y, direction);
        addPopup(effect);
        return;
    }
    if(SkillEffect.isAreaEffect(skill.effectType))
    {
        SkillEffect effect = new SkillEffect(-1, skill.effectType, duration, source, null, receivers, 
                x, y, direction);
        addPopup(effect);
        return;
    }
    for(int i = 0; i < receivers.size(); i++)
    {
        QuestRecord record = (QuestRecord)receivers.get(i);
        Creature target = Creature.find(record.id, record.kind);
        SkillEffect effect = new SkillEffect(-1, skill.effectType, duration, source, target, receivers, 
                x, y, direction);
        addPopup(effect);
    }
}

/**
 * Each overload wraps a SkillEffect2 and queues it through addPopup.
 */
public static void spawnEffect(int actionId, int skillId, int caster, int castId, int receiverId)
{
    SkillEffect2 eff = new SkillEffect2(actionId, skillId, caster, castId, receiverId);
    addPopup(eff);
}

public static void spawnEffect(int actionId, int skillId, int caster, int castId, int receiverId, int extra)
{
    SkillEffect2 eff = new SkillEffect2(actionId, skillId, caster, castId, receiverId, 0);
    addPopup(eff);
}

public static void spawnEffect(int actionId, int effectId, int castId, int effectId2, Creature source, int duration,
                                int actId2, int extraDuration)
{
    SkillEffect2 eff = new SkillEffect2(actionId, 0, castId, effectId2, source, 0, actId2, extraDuration);
    addPopup(eff);
}

public static void spawnEffect(int effectId, Creature source, int spriteId, int offset)
{
    SkillEffect2 eff = new SkillEffect2(effectId, source, spriteId, offset);
    addPopup(eff);
}

/**
 * Queues floating text at a world position.
 */
public static void showText(String text, int x, int y, byte colorIdx)
{
    Hud2 hud = new Hud2(text, x, y, colorIdx);
    SpriteLists.addHudText(hud);
}

public static void showTextWithIcon(String text, int x, int y, byte colorIdx, SpriteFrames icon, int offset)
{
	Hud2 hud = new Hud2(text, x, y, 4, icon, 1);
    SpriteLists.addHudText(hud);
}

/**
 * Effects with stepY 0 go to the lower list, which is drawn before the second creature pass; all
 * others go to the upper list, drawn after it.
 */
private static void addPopup(Projectile eff)
{
    if(eff.stepY == 0)
        SpriteLists.addLower(eff);
    else
        SpriteLists.addUpper(eff);
}

/**
 * Matches only creatures of kind 1 and returns the first with the id, or null.
 */
public static Creature findPlayerById(int targetId)
{
    for(int i = 0; i < players.size(); i++)
    {
        Creature creature = (Creature)players.get(i);
        if(creature.kind == 1 && creature.objectId == targetId)
            return creature;
    }

    return null;
}

/**
 * The player is checked first, then the list; both id and kind must match.
 */
public static Creature findCharacter(int targetId, int kind)
{
    if(map != null && targetId == map.objectId && kind == map.kind)
        return map;
    for(int i = 0; i < players.size(); i++)
    {
        Creature creature = (Creature)players.get(i);
        if(creature.kind == kind && creature.objectId == targetId)
            return creature;
    }

    return null;
}

/**
 * Returns the first inventory item with that kind and typeId, skipping empty slots, or null.
 */
public static Item findItem(byte type, short typeId)
{
    for(int i = 0; i < PlayerCharacter.inventoryList.size(); i++)
    {
        Item item = (Item)PlayerCharacter.inventoryList.get(i);
        if(item != null && item.kind == type && item.typeId == typeId)
            return item;
    }

    return null;
}

/**
 * The branches form an else-if chain, so at most one runs per call. Each clears its own cache
 * group with clearOldEntries(…, 10). Phases 1 and 3 also touch every projectile in bulletSprites.
 * System.gc() runs after any phase.
 */
public static void releaseResources(int phase)
{
    if(phase == 0 || phase == 1)
    {
        ImageCache.clearOldEntries(ImageCache.cacheBase, 10);
        ImageCache.clearOldEntries(ImageCache.cache4000, 10);
        ImageCache.clearOldEntries(ImageCache.cache4500, 10);
        ImageCache.clearOldEntries(ImageCache.cache5000, 10);
        for(int i = 0; i < SpriteLists.bulletSprites.size(); i++)
        {
            Projectile t = (Projectile)SpriteLists.bulletSprites.get(i);
            t.clearState();
        }

    } else
    if(phase == 0 || phase == 2)
    {
        ImageCache.clearOldEntries(ImageCache.cache2000, 10);
        ImageCache.clearOldEntries(ImageCache.cache1000, 10);
        ImageCache.clearOldEntries(ImageCache.cache8000, 10);
    } else
    if(phase == 0 || phase == 3)
    {
        ImageCache.clearOldEntries(ImageCache.cache7000, 10);
        ImageCache.clearOldEntries(ImageCache.cache13000, 10);
        ImageCache.clearOldEntries(ImageCache.cache3000, 10);
        for(int i = 0; i < SpriteLists.bulletSprites.size(); i++)
        {
            Projectile t = (Projectile)SpriteLists.bulletSprites.get(i);
            t.active = true;
        }

    } else
    if(phase == 0 || phase == 4)
    {
        ImageCache.clearOldEntries(ImageCache.cacheGeneric, 10);
        ImageCache.clearOldEntries(ImageCache.cacheType14, 10);
        ImageCache.clearOldEntries(ImageCache.cacheType12, 10);
        ImageCache.clearOldEntries(ImageCache.cacheType11, 10);
        ImageCache.clearOldEntries(ImageCache.cache10000, 10);
        ImageCache.clearOldEntries(ImageCache.cache9000, 10);
        ImageCache.clearOldEntries(ImageCache.cache17000, 10);
    }
    System.gc();
}

/**
 * Tests a point against the camera view widened by margin left and right, by offset above and by
 * 1.5 × offset below; an offset of 40 allows 60 below. It returns true when there is no camera.
 */
public static boolean isOnScreen(int x, int y, int margin, int offset)
{
    if(leftCommand != null && (x < leftCommand.posX - margin || x > leftCommand.posX + game9.com.team.sttt.ScreenMetrics.screenWidth + margin
            || y < leftCommand.posY - offset || y > leftCommand.posY + game9.com.team.sttt.ScreenMetrics.screenHeight + (offset * 3) / 2))
        return false;
    return true;
}

/**
 * Clears the player's focus target first. A kind-1 creature the player cannot target leaves the
 * selection unchanged, and that check needs map to be set. Other kinds set the canvas focus
 * target, kind 1 starts highlighting, and null clears the lane board selection.
 */
public static void setSelected(Creature creature)
{
    if(map != null)
        map.setFocusTarget(false);
    if(creature != null && creature.kind == 1 && !map.findTargetable(creature))
        return;
    selected = creature;
    if(creature != null)
    {
        if(selected.kind != 1)
            GameCanvas.setFocusTarget(selected);
        else
            selected.startHighlight();
    } else
    {
        LaneBoard.clearSelection();
    }
}

/**
 * Reuses the inbox entry for the id, or adds a new one with the given name, and marks it read. It
 * then opens the chat screen on a single message and returns to the current screen when closed.
 */
public static void addChatMessage(int id, String name)
{
	ChatEntry i = PlayerCharacter.findChatEntry(id);
    boolean bool = false;
	if(i == null)
    {
        i = new ChatEntry(id);
        bool = true;
    }

	if(bool)
    {
        i.name = name;
        PlayerCharacter.chatInboxList.add(i);
    }
    i.unread = false;

		ObjectList messages = new ObjectList("add chat inbox");
        GameCanvas.chatMessage = new ChatMessage(name, id,i.timestamp);
        GameCanvas.chatMessage.setType(3);
		messages.add(GameCanvas.chatMessage);
        GameCanvas.chatScreen.setMessages(messages);
        GameCanvas.chatScreen.scrollIndex = 0;
		
        GameCanvas.chatScreen.setReturnScreen(GameCanvas.currentScreen);
        BaseScreen2.setStateOnScreens((byte)0);
        GameCanvas.chatScreen.open();
}

/**
 * Nulls the shared static state; until cinitclone runs again, players and uiManager are null.
 */
public static void clears()
{
	drawTarget = null;
    selected = null;
	map = null;
	followPlayer = false;
	idleFlag = false;
	cameraTargetX = 0;
	cameraTargetY = 0;
	pendingState = 0;
	players = null;
	shakeX = 0;
	shakeY = 0;
	uiManager = null;
	currentEffect = null;
	sentinelEffect = null;
	flashTicks = 0;
	tickCounter = 0;
	tickLimit = 0;
	randomOffset = 0;
	targetIndex = 0;
}

/**
 * Registers the class under id 81 with Static, then fills the static state.
 */
static
{
	Static.regClass(81);
	cinitclone();
}
}

/*
 * Runs the pre-login screen: a tiled map scene with four scripted NPCs and four chat-panel figures
 * as backdrop, with one of three modes drawn on top, the account menu (mode8 0), username and
 * password entry (1) and a server grid (2). Each button carries a command number fixed at
 * construction; onPress acts on it, changes mode8 and calls switchMode to reset focus, labels and
 * layout. show() builds the scene, update() advances actors and random NPC chat each frame, and
 * drawOverlay paints background, map layers, depth-merged actors, then the current mode's widgets.
 * Remembered credentials and flags are static, so they outlast any one instance until clears()
 * nulls them.
 */
package game8;

import com.team.sttt2.GameCanvas;
import com.team.sttt2.GameMidlet;

public final class LoginScreen extends GameScreen3
{
	/**
	 * Registers the class and sets the static defaults once, when the class loads.
	 */
	static
	{
		Static.regClass(40);
		cinitclone();
	}
	
	/**
	 * Restores static defaults: empty saved credentials, cursor 0 with menuCount 2, and a fresh
	 * random map seed from MathUtil.randomInt(15). clears() sets the strings to null instead, and
	 * switchMode calls savedUser.equals, so this must run again before the screen is reused after
	 * clears.
	 */
	public static void cinitclone()
	{
		loggingIn = false;
		savedUser = "";
		savedPass = "";
		shakeOffset = 0;
		menuIndex = 0;
		rememberFlag = 0;
		menuCount = 2;
		mapSeed = MathUtil.randomInt(15);
		serverFlag = false;
		defaultEffect = new MapSprite();
		showBanner = false;
	}
	
	/**
	 * Builds a panel 100 wide, centred on GameCanvas.quarterWidth, with its top at half screen
	 * height. buttonRowOffset, 15 plus two text lines, is both the panel's inner height and the y
	 * offset of the touch OK and back row.
	 */
	public LoginScreen()
	{
		centerX = GameCanvas.quarterWidth;
		rowGap = 24;
		panelWidth = 100;
		buttonRowOffset = 15 + 2 * TextField.lineHeight();
		
		// Example: centerX 120 gives panelX 70, so both fields start at x 75 and are 90 wide.
		panelX = centerX - panelWidth / 2;
		panelY = GameCanvas.halfHeight;
		
		userField = new TextField(Strings.usernameLabel, panelX + 5,
			panelY + 7, panelWidth - 10);
		passField = new TextField(Strings.passwordLabel,
			panelX + 5, panelY + rowGap + 7,
			panelWidth - 10, 20);
		
		userField.setLabel(Strings.usernameLabel);
		passField.setLabel(Strings.passwordLabel);
		passField.setInputMode(2);
		
		new UiWidget(new StringBuffer(String.valueOf(Strings.titlePrefix)).
			append(" ").append(Strings.titleSuffix).toString(), -1, this);
		
		// Command numbers route presses in onPress: 0 play, 1 log in with a name, 2 back to the
		// menu, 3 open account entry, 4 open the server grid, 5 confirmed play, 7 forgotten
		// password, 8 settings.
		defaultButton = new UiWidget(Strings.playText, 0, this);
		backButton = new UiWidget(Strings.playText, 0, this);
		nameButton = new UiWidget(Strings.loginText, 1, this);
		menuButton = new UiWidget(Strings.okText, 2, this);
		loginButton = new UiWidget(Strings.enterAccountText, 3, this);
		exitButton = new UiWidget(Strings.settingsText, 8, this);
		serverButton = new UiWidget(new StringBuffer(String.valueOf(Strings.serverText)).
			append(": ").append(GameScreen2.serverList[GameScreen2.serverIndex][0]).toString(), 4, this);
		quickButton = new UiWidget(Strings.okText, 5, this);
		helpButton = new UiWidget(Strings.forgotPasswordText, 7, this);
		
		// On touch screens the help widget becomes a 20x20 icon at the right end of the password
		// field instead of a text button.
		if(GameScreen2.touchScreen)
		{
			helpButton.initText(passField.x + passField.width -
				passField.height, passField.y + 4, 20, 20, Strings.forgotPasswordText);
			helpButton.initSprite(HudRenderer.smallFrameTiles, 2, 0, 0, 0, 1, false);
			helpButton.setDrawBackground(false);
		}
		
		// Runs after every widget exists, because the width it computes depends on the name and
		// server labels.
		layoutButtons();
		
		// Builds the server selection grid that mode 2 draws.
		resetTimer();
	}
	
	public final void show()
	{
		try
		{
			// Empties the shared actor list first, so a repeated show does not add the scene
			// actors twice.
			GameScreen4.clearActors();
			mode8 = 0;
			ScreenEffects.reset();
			// Sets up mode 0 focus and labels before the map loads.
			switchMode();
			
			// mapSeed picks both the tile map and the scene background, so the two always match.
			int mapId = TileMap.mapIdFor(mapSeed);
			GameScreen2.mapLayer.load(29, mapId, (byte)0);
			leftMenu.setLimits(860, 120);
			SceneBackground.load(mapSeed, 80);
			
			try
			{
				// NPCs stand on tile columns 63 and 65, centred by the half-tile offset; npc1 and
				// npc2 are on row 13, npc3 and npc4 on row 16. With tileSize 24, column 63 gives x
				// = 1512 + 12 = 1524.
				int npc1X = 63 * TileMap.tileSize + TileMap.tileSize / 2;
				int npc2X = 65 * TileMap.tileSize + TileMap.tileSize / 2;
				int npc3X = 63 * TileMap.tileSize + TileMap.tileSize / 2;
				int npc4X = 65 * TileMap.tileSize + TileMap.tileSize / 2;
				
				(npc1 = new Npc(0, -10002, (byte)1, (byte)0, (short)0, "", (byte)-1, "", null, "", null,
					npc1X, 13 * TileMap.tileSize, false)).setDirection(0);
				npc1.setParts((short)0, (short)20, (short)33, (short)21, (short)19, (short)131);
				npc1.interactive = false;
				npc1.idleBehavior = new IdleBehavior((short)0, 20);
				GameScreen4.actors.add(npc1);
				
				(npc2 = new Npc(12, -10001, (byte)2, (byte)0, (short)0, "", (byte)-1, "12,3", null, "", null,
					npc2X, 13 * TileMap.tileSize, false)).subtitle = "";
				npc2.setDirection(2);
				GameScreen4.actors.add(npc2);
				
				(npc3 = new Npc(2, -10004, (byte)1, (byte)0, (short)0, "", (byte)-1, "", null, "", null,
					npc3X, 16 * TileMap.tileSize, false)).setDirection(0);
				npc3.setParts((short)322, (short)32, (short)33, (short)35, (short)31, (short)30);
				npc3.idleBehavior = new IdleBehavior((short)0, 50);
				GameScreen4.actors.add(npc3);
				
				(npc4 = new Npc(3, -10005, (byte)1, (byte)0, (short)0, "", (byte)-1, "", null, "", null,
					npc4X, 16 * TileMap.tileSize, false)).setDirection(2);
				npc4.setParts((short)323, (short)38, (short)39, (short)41, (short)37, (short)36);
				npc4.idleBehavior = new IdleBehavior((short)2, 50);
				GameScreen4.actors.add(npc4);
				
				// Four more figures flank npc3 at 48 and 78 pixels to its left and npc4 at 48 and
				// 78 to its right. Their last part comes from slotOrder, a fresh
				// AvatarParts.randomSet on each show, so it can differ between visits.
				chatPanels = new ChatPanel[4];
				slotOrder = AvatarParts.randomSet();
				
				chatPanels[0] = new ChatPanel(-10007, "", (byte)2, (byte)0, npc3X - 48, 16 * TileMap.tileSize);
				chatPanels[0].setParts((short)0, (short)57, (short)-1, (short)52, (short)-1, slotOrder[0]);
				chatPanels[0].setDirection(0);
				chatPanels[0].idleBehavior = new IdleBehavior((short)1, 100);
				GameScreen4.actors.add(chatPanels[0]);
				
				chatPanels[1] = new ChatPanel(-10006, "", (byte)1, (byte)0, npc3X - 78, 16 * TileMap.tileSize);
				chatPanels[1].setParts((short)0, (short)57, (short)-1, (short)50, (short)-1, slotOrder[1]);
				chatPanels[1].setDirection(0);
				chatPanels[1].idleBehavior = new IdleBehavior((short)0, 20);
				GameScreen4.actors.add(chatPanels[1]);
				
				chatPanels[2] = new ChatPanel(-10008, "", (byte)3, (byte)0, npc4X + 78, 16 * TileMap.tileSize);
				chatPanels[2].setParts((short)0, (short)183, (short)-1, (short)59, (short)-1, slotOrder[2]);
				chatPanels[2].setDirection(2);
				chatPanels[2].idleBehavior = new IdleBehavior((short)2, 20);
				GameScreen4.actors.add(chatPanels[2]);
				
				chatPanels[3] = new ChatPanel(-10009, "", (byte)4, (byte)0, npc4X + 48, 16 * TileMap.tileSize);
				chatPanels[3].setParts((short)0, (short)183, (short)-1, (short)61, (short)-1, slotOrder[3]);
				chatPanels[3].setDirection(2);
				chatPanels[3].idleBehavior = new IdleBehavior((short)3, 100);
				GameScreen4.actors.add(chatPanels[3]);
			}
			catch(Exception e)
			{
			}
			
			// Runs even when building the actors failed, because the inner catch swallows that
			// failure.
			super.show();
		}
		catch(Exception e)
		{
			new StringBuffer("---err login show:").append(e.toString()).toString();
		}
	}
	
	/**
	 * Connects and sends device info before any credentials are handled.
	 */
	public final void login(boolean autoLogin, String user, String pass)
	{
		GameScreen2.connectServer();
		
		new StringBuffer(">>>Login name:").
			append(user).append(":").append(pass).toString();
		
		NetCommands.getInstance().sendDeviceInfo();
		
		// An empty name means a login without credentials, so the remembered account, both fields
		// and rememberFlag are wiped.
		if(user.equals(""))
		{
			savedUser = "";
			savedPass = "";
			userField.setText("");
			passField.setText("");
			rememberFlag = 0;
		}
		
		// With autoLogin set and no account id known yet, data of type 21 is requested as well.
		if(autoLogin && GameScreen2.accountId == 0L)
			NetCommands.getInstance().sendGetData((byte)21);
		
		// Credentials are sent only once serverFlag is set; otherwise this call just pings and
		// shows the connecting dialog.
		if(serverFlag)
		{
			NetCommands.getInstance().sendLogin(rememberFlag, user, pass);
			GameScreen2.showWaitDialog(Strings.loggingInText, false);
		}
		else
		{
			NetCommands.getInstance().sendPing();
			GameScreen2.showWaitDialog(Strings.connectingText, false);
		}
	}
	
	/**
	 * Rebuilds the server grid: one command-6 widget per serverList entry, carrying its index.
	 * Even indices sit left of centerX and odd ones right, each 5 pixels from centre, and row i/2
	 * steps down by widget height plus 5. Example: index 3 is on row 1 at x = centerX + 5.
	 */
	public final void resetTimer()
	{
		columns = 2;
		menuButtons = new ItemList();
		
		for(int i = 0; i < GameScreen2.serverList.length; i++)
		{
			UiWidget m = new UiWidget(new StringBuffer().append(
				GameScreen2.serverList[i][0]).toString(), 6, i, this);
			int w = UiWidget.defaultWidth;
			int h = UiWidget.defaultHeight;
			int x = centerX + 5;
			int y = panelY + i / 2 * (UiWidget.defaultHeight + 5);
			
			if(i % 2 == 0)
				x = centerX - w - 5;
			
			m.initText(x, y, w, h, m.label);
			menuButtons.add(m);
		}
	}
	
	/**
	 * The column width starts at 80 and grows to fit the name or server label plus 15, so a label
	 * 90 wide gives a width of 105.
	 */
	private void layoutButtons()
	{
		int w = 80;
		int wP = Font.regular.getWidth(nameButton.label) + 15;
		int wS = Font.regular.getWidth(serverButton.label) + 15;
		
		if(wP > w)
			w = wP;
		
		if(wS > w)
			w = wS;
		
		int x = centerX - w / 2;
		int h = UiWidget.defaultHeight;
		int y = panelY + 6;
		
		// nameButton and defaultButton share the first slot, since switchMode picks only one of
		// them as focusWidget; the login, settings and server buttons follow, each rowGap (24)
		// lower.
		nameButton.initText(x, y, w, h, nameButton.label);
		defaultButton.initText(x, y, w, h, defaultButton.label); y += rowGap;
		loginButton.initText(x, y, w, h, loginButton.label); y += rowGap;
		exitButton.initText(x, y, w, h, exitButton.label); y += rowGap;
		serverButton.initText(x, y, w, h, serverButton.label);
		
		// The touch OK and back buttons sit side by side below the entry panel, 1 pixel either
		// side of its centre.
		y = panelY + 6 + buttonRowOffset;
		
		x = panelX + panelWidth / 2;
		
		menuButton.initText(x + 1, y, UiWidget.defaultWidth,
			UiWidget.defaultHeight, menuButton.label);
		
		backButton.initText(x - UiWidget.defaultWidth - 1, y,
			UiWidget.defaultWidth, UiWidget.defaultHeight,
			defaultButton.label);
	}
	
	public final void drawOverlay(ScaledGraphics g)
	{
		// The fill clears the whole screen before the camera translate moves drawing into map
		// coordinates.
		g.setColor(-15463396);
		g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		
		LoginScreen self = this;
		g.translate(-leftMenu.offsetX, -leftMenu.offsetY);
		
		//background
		SceneBackground.paintFront(g);
		
		//map sprite layers
		drawLayer(g, 0);
		drawLayer(g, 1);
		drawLayer(g, 2);
		
		//map and effects
		GameScreen2.mapLayer.paint(g, false);
		SpriteGroups.effects.paint(g);
		
		//actors
		self.drawLayers(g);
		
		SpriteGroups.enemies.paint(g);
		
		//screen
		GameScreen2.paintOverlay(g);
		
		// Banner y: touch uses halfHeight / 2; keypad uses halfHeight - 60 - halfHeight / 8. With
		// halfHeight 160 both give 80.
		if(bannerVisible && bannerImage2 != null)
		{
			if(GameScreen2.touchScreen)
				g.drawImage(bannerImage2, centerX, GameCanvas.
					halfHeight - GameCanvas.halfHeight / 2, 3);
			else
				g.drawImage(bannerImage2, centerX, GameCanvas.
				halfHeight - 60 - GameCanvas.halfHeight / 8, 3);
		}
		
		// Only the current mode's widgets are drawn; in mode 0 the name or default button is not
		// drawn here.
		switch(mode8)
		{
			case 1:
				HudRenderer.drawLargeFrame(g, panelX, panelY,
					panelWidth, buttonRowOffset, true);
				
				userField.paint(g);
				passField.paint(g);
				
				if(GameScreen2.touchScreen)
				{
					menuButton.draw(g, menuButton.posX, menuButton.posY);
					backButton.draw(g, backButton.posX, backButton.posY);
				}
				break;
			case 2:
				for(int i = 0; i < menuButtons.size(); i++)
				{
					UiWidget it = (UiWidget)menuButtons.get(i);
					it.draw(g, it.posX, it.posY);
				}
				break;
			case 0:
				loginButton.draw(g, self.loginButton.posX, self.loginButton.posY);
				exitButton.draw(g, self.exitButton.posX, self.exitButton.posY);
				break;
		}
		
		// Called a second time so that dialogs and overlays end up above the mode widgets.
		GameScreen2.paintOverlay(g);
		
		// Version and status text are drawn right-aligned at the top right corner, inset by
		// getZero.
		Font.small.drawString(g, new StringBuffer(String.
			valueOf(GameMidlet.version)).
			append("").append(GameMidlet.statusText).toString(), 
			GameCanvas.screenWidth - 2 - GameScreen2.getZero(),
			2 + GameScreen2.getZero(), 1);
		
		if(showBanner && backgroundImage != null)
			g.drawImage(backgroundImage, 0, 0, 0);
		
		
		// When the username field holds the literal compared here, a 200x150 panel shows six debug
		// lines at 20-pixel spacing.
		if(userField.getText().equals("sttt"))
		{
			g.setColor(-15463396);
			g.fillRect(GameCanvas.halfWidth - 100, GameCanvas.halfHeight - 60, 200, 150);
			
			Font.tiny.drawString(g, new StringBuffer("1: ").append(GameScreen2.debugLine1).toString(),
				GameCanvas.halfWidth, GameCanvas.halfHeight - 50, 2);
			Font.tiny.drawString(g, new StringBuffer("2: ").append(GameScreen2.debugLine2).toString(),
				GameCanvas.halfWidth, GameCanvas.halfHeight - 30, 2);
			Font.tiny.drawString(g, new StringBuffer("3: ").append(GameScreen2.debugLine3).toString(),
				GameCanvas.halfWidth, GameCanvas.halfHeight - 10, 2);
			Font.tiny.drawString(g, new StringBuffer("4: ").append(GameScreen2.debugLine4).toString(),
				GameCanvas.halfWidth, GameCanvas.halfHeight + 10, 2);
			Font.tiny.drawString(g, new StringBuffer("5: ").append(GameScreen2.debugLine5).toString(),
				GameCanvas.halfWidth, GameCanvas.halfHeight + 30, 2);
			Font.tiny.drawString(g, new StringBuffer("6: ").append(GameScreen2.debugLine6).toString(),
				GameCanvas.halfWidth, GameCanvas.halfHeight + 50, 2);
		}
		
		super.drawOverlay(g);
	}
	
	// Draws the scene actors merged with the sprites of map layer 3, ordered by y.
	private void drawLayers(ScaledGraphics g)
	{
		try
		{
			// Merges two lists, both walked in order: the y-sorted actors and the layer 3 map
			// sprites. Sentinels at y 10000 take the place of an exhausted list, so the other list
			// wins every comparison and the loop ends only when both are used up.
			actorIndex = 0;
			effectIndex = 0;
			defaultActor.y = 10000;
			defaultEffect.y = 10000;
			
			while(actorIndex < GameScreen4.actors.size()
				|| effectIndex < TileMap.mapItemLists[3].size())
			{
				currentActor = defaultActor;
				currentEffect = defaultEffect;
				
				if(actorIndex < GameScreen4.actors.size())
					currentActor = (GameEntity)GameScreen4.actors.get(actorIndex);
				
				if(effectIndex < TileMap.mapItemLists[3].size())
					currentEffect = (MapSprite)TileMap.mapItemLists[3].get(effectIndex);
				
				// A sprite is drawn first when the actor stands at least one tile below it. With
				// tileSize 24, a sprite at y 100 and an actor at 130 puts the sprite first; an
				// actor at 110 is drawn first.
				if(currentEffect != null && currentActor.y >= currentEffect.y + TileMap.tileSize)
				{
					if(currentEffect.isInView())
						currentEffect.drawOverlay(g);
					
					effectIndex++;
					continue;
				}
				
				// only the actors placed by this screen are drawn
				GameEntity actor = currentActor;
				boolean isSceneActor = actor == npc1 || actor == npc2
					|| actor == npc3 || actor == npc4;
				
				if(!isSceneActor)
				{
					for(int i = 0; i < chatPanels.length; i++)
					{
						if(actor == chatPanels[i])
						{
							isSceneActor = true;
							break;
						}
					}
				}
				
				if(isSceneActor && currentActor.visible)
				{
					currentActor.paintShadow(g);
					currentActor.paint(g);
					// Clears the request flag so the actor counts as painted for this frame.
					currentActor.paintRequested = false;
					
					if(currentActor.chatBubble != null && currentActor.chatBubble.text != null)
						currentActor.chatBubble.paint(g);
					
					currentActor.paintName(g);
				}
				
				actorIndex++;
				
				// A null sprite slot is stepped past together with the actor, so the loop cannot
				// stall on it.
				if(currentEffect == null)
					effectIndex++;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Draws every in-view sprite of one layer in list order, without depth merging, using the
	 * shared static currentEffect.
	 */
	private static void drawLayer(ScaledGraphics g, int layerId)
	{
		for(int i = 0; i < TileMap.mapItemLists[layerId].size(); i++)
		{
			currentEffect = (MapSprite)TileMap.mapItemLists[layerId].get(i);
			
			if(currentEffect.isInView())
				currentEffect.drawOverlay(g);
		}
	}
	
	public final void update()
	{
		// Rises by 4 per frame and is capped at 20, so it runs 0, 4, …, 20 over five frames after
		// switchMode resets it in mode 1.
		if(shakeOffset < 20)
		{
			shakeOffset += 4;
			if(shakeOffset > 20)
				shakeOffset = 20;
		}
		
		UiWidget selected;
		
		if(mode8 == 1)
		{
			userField.update();
			passField.update();
		}
		else if(mode8 == 2)
		{
			// The highlight is set only when serverIndex lies inside the grid.
			if(GameScreen2.serverIndex < menuButtons.size()
				&& GameScreen2.serverIndex >= 0)
			{
				selected = ((UiWidget)menuButtons.
					get(GameScreen2.serverIndex));
				selected.highlighted = true;
			}
		}
		
		try
		{
			LoginScreen self = this;
			// The camera x is fixed near tile column 60 and its y follows npc1, with both offset
			// by half the screen.
			leftMenu.moveTo(60 * TileMap.tileSize - GameCanvas.halfWidth,
				npc1.y - GameCanvas.halfHeight);
			
			leftMenu.update();
			
			for(int i = 0; i < GameScreen4.actors.size(); i++)
			{
				GameEntity it = (GameEntity)GameScreen4.actors.get(i);
				
				// A dying actor counts frames in hairStyle and is flagged removed on the fifth;
				// removed actors are dropped on a later pass, with i-- so the next actor, shifted
				// down into slot i, is not skipped.
				if(it.dying && !it.removed)
				{
					it.hairStyle++;
					if(it.hairStyle >= 5)
						it.removed = true;
				}
				else if(it != null && !it.removed)
					it.update();
				else
				{
					GameScreen4.actors.removeAt(i);
					i--;
				}
			}
			
			// Keeps the actor list in y order, which the merge in drawLayers depends on.
			MathUtil.sortByDepth(GameScreen4.actors);
			SpriteGroups.updateGroups();
			
			// Makes npc3 and npc4 follow each other, so the pair stays together as they move.
			npc3.stayNear(npc4, 0, 15, false);
			npc4.stayNear(npc3, 15, 15, false);
			
			// A value of 0 means no chat is scheduled: the next one is set for randomRange(2, 5)
			// seconds ahead, and a random line npcChatLines[a][b] is queued on the NPC picked by
			// a.
			if(self.nextEffectTime == 0L)
			{
				self.nextEffectTime = GameScreen2.frameTimeMillis +
					MathUtil.randomRange(2, 5) * 1000;
				int a = MathUtil.randomInt(4);
				int b = MathUtil.randomInt(3);
				GameEntity npc = new GameEntity();
				String text = Strings.npcChatLines[a][b];
				
				if(a == 0) npc = npc1;
				else if(a == 1) npc = npc2;
				else if(a == 2) npc = npc3;
				else if(a == 3) npc = npc4;
				
				npc.pendingChat = text;
			}
			
			// Once the scheduled time has passed, the field goes back to 0 so the next frame
			// schedules another line.
			if(GameScreen2.frameTimeMillis - self.nextEffectTime > 0L)
				self.nextEffectTime = 0L;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		LoginScreen self = this;
		
		// On keypad devices the widget under menuIndex blinks, switching every 10 ticks, while the
		// other buttons are forced off.
		if(!GameScreen2.touchScreen)
		{
			if(menuIndex == 0)
			{
				if(self.focusWidget != null && GameScreen2.activeDialog == null)
				{
					if((GameScreen2.tick / 10) % 2 == 0)
						self.focusWidget.highlighted = true;
					else
						self.focusWidget.highlighted = false;
				}
				
				self.loginButton.highlighted = false;
				self.exitButton.highlighted = false;
				self.serverButton.highlighted = false;
			}
			else if(menuIndex == 1)
			{
				if(self.focusWidget != null && GameScreen2.activeDialog == null)
					self.focusWidget.highlighted = false;
				
				if((GameScreen2.tick / 10) % 2 == 0)
					self.loginButton.highlighted = false;
				else
					self.loginButton.highlighted = true;
				
				self.exitButton.highlighted = false;
				self.serverButton.highlighted = false;
			}
			else if(menuIndex == 2)
			{
				if(self.focusWidget != null && GameScreen2.activeDialog == null)
					self.focusWidget.highlighted = false;
				
				self.loginButton.highlighted = false;
				
				if((GameScreen2.tick / 10) % 2 == 0)
					self.exitButton.highlighted = false;
				else
					self.exitButton.highlighted = true;
				
				self.serverButton.highlighted = false;
			}
			else if(menuIndex == 3)
			{
				if(self.focusWidget != null && GameScreen2.activeDialog == null)
					self.focusWidget.highlighted = false;
				
				self.loginButton.highlighted = false;
				self.exitButton.highlighted = false;
				
				if((GameScreen2.tick / 10) % 2 == 0)
					self.serverButton.highlighted = false;
				else
					self.serverButton.highlighted = true;
			}
		}
		
		try
		{
			// Each timer's third slot counts frames and wraps to 0 after passing 1000.
			if(self.timers != null)
			{
				for(int i = 0; i < self.timers.length; i++)
				{
					self.timers[i][2]++;
					if(self.timers[i][2] > 1000)
						self.timers[i][2] = 0;
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public final void handleShortcut()
	{
		int selectedIndex = 0;
		int row = 0;
		
		// Up (2) focuses the username field and down (8) the password field, then the key is
		// cleared so one press moves focus once.
		if(mode8 == 1)
		{
			if(GameScreen2.keyHeld[2])
			{
				if(!userField.isFocused())
				{
					userField.focus();
					passField.setFocused(false);
				}
				
				GameScreen2.clearKey(2);
			}
			else if(GameScreen2.keyHeld[8])
			{
				if(!passField.isFocused())
				{
					userField.setFocused(false);
					passField.focus();
				}
				
				GameScreen2.clearKey(8);
			}
		}
		else if(mode8 == 2)
		{
			// Grid navigation splits serverIndex into column and row. Example: index 3 with 2
			// columns is column 1, row 1; left moves to 2, and right is blocked.
			selectedIndex = GameScreen2.serverIndex % columns;
			row = GameScreen2.serverIndex / columns;
			
			if(GameScreen2.isKeyPressed(2))
			{
				if(selectedIndex > 0)
					GameScreen2.serverIndex--;
				GameScreen2.releaseKey(2);
			}
			else if(GameScreen2.isKeyPressed(0))
			{
				if(selectedIndex < columns - 1
					&& GameScreen2.serverIndex + 1 < menuButtons.size())
					GameScreen2.serverIndex++;
				GameScreen2.releaseKey(0);
			}
			else if(GameScreen2.isKeyPressed(1))
			{
				if(row > 0)
					GameScreen2.serverIndex -= (byte)columns;
				GameScreen2.releaseKey(1);
			}
			else if(GameScreen2.isKeyPressed(3))
			{
				// Down is allowed only while a server exists one row below. With 4 servers in 2
				// columns this allows rows 0 and 1.
				if(GameScreen2.serverIndex + columns < menuButtons.size())
					GameScreen2.serverIndex += (byte)columns;
				GameScreen2.releaseKey(3);
			}
		}
		else if(mode8 == 0)
		{
			// Up and down move the menu cursor, clamped at 0 below and at menuCount above.
			if(GameScreen2.isKeyPressed(1))
			{
				menuIndex--;
				if(menuIndex < 0)
					menuIndex = 0;
				GameScreen2.releaseKey(1);
			}
			else if(GameScreen2.isKeyPressed(3))
			{
				menuIndex++;
				if(menuIndex >= menuCount)
					menuIndex = menuCount;
				GameScreen2.releaseKey(3);
			}
			
			// The fire key activates the widget under the cursor, and the keys are cleared so one
			// press acts once.
			if(GameScreen2.isMoveKeyHeld())
			{
				if(menuIndex == 0)
				{
					if(focusWidget != null)
						focusWidget.activate();
				}
				else if(menuIndex == 1)
					loginButton.activate();
				else if(menuIndex == 2)
					exitButton.activate();
				else if(menuIndex == 3)
					serverButton.activate();
				
				GameScreen2.clearMoveKeys();
				GameScreen2.clearFireKey();
			}
		}
		
		super.handleShortcut();
	}
	
	/**
	 * Only the widgets drawn in the current mode receive touch input.
	 */
	public final void updateWidgets()
	{
		if(mode8 == 0)
		{
			loginButton.updateClick();
			exitButton.updateClick();
		}
		else if(mode8 == 1)
		{
			userField.updateTouch();
			passField.updateTouch();
			
			if(GameScreen2.touchScreen)
			{
				menuButton.updateClick();
				backButton.updateClick();
			}
		}
		else if(mode8 == 2)
		{
			for(int i = 0; i < menuButtons.size(); i++)
			{
				UiWidget btn = (UiWidget)menuButtons.
					get(i);
				btn.updateClick();
			}
		}
		
		super.updateWidgets();
	}
	
	public final void onKey(int keyCode)
	{
		// Keys go to the focused field alone; switchMode and handleShortcut keep at most one field
		// focused.
		if(userField.isFocused())
			userField.keyPressed(keyCode);
		else if(passField.isFocused())
			passField.keyPressed(keyCode);
		
		super.onKey(keyCode);
	}
	
	private void switchMode()
	{
		switch(mode8)
		{
			case 0:
				userField.setFocused(false);
				passField.setFocused(false);
				
				// A typed username sets rememberFlag to 1 and makes nameButton the focus; a
				// remembered name alone also focuses nameButton, and with neither the play button
				// is focused.
				if(!userField.getText().equals(""))
				{
					rememberFlag = 1;
					focusWidget = nameButton;
				}
				else if(!savedUser.equals(""))
					focusWidget = nameButton;
				else
					focusWidget = defaultButton;
				
				leftWidget = null;
				rightWidget = null;
				
				LoginScreen self = this;
				
				if(userField.getText().length() > 0)
				{
					if(self.loginButton.label != Strings.changeAccountText)
						self.loginButton.label = Strings.changeAccountText;
					
					String name = self.userField.getText();
					
					// Names longer than 9 characters show the first 9 plus "...", so a
					// 12-character name becomes 9 characters and the dots.
					if(self.userField.getText().length() > 9)
						name = new StringBuffer(String.
							valueOf(self.userField.
							getText().substring(0, 9))).
							append("...").toString();
					
					self.nameButton.label = name;
				}
				else if(savedUser.length() > 0)
				{
					if(self.loginButton.label != Strings.changeAccountText)
						self.loginButton.label = Strings.changeAccountText;
					
					if(rememberFlag == 0)
					{
						if(self.nameButton.label != Strings.loginText)
							self.nameButton.label = Strings.loginText;
					}
					else
					{
						if(self.loginButton.label != Strings.changeAccountText)
							self.loginButton.label = Strings.changeAccountText;
						
						String name = savedUser;
						
						if(savedUser.length() > 9)
							name = new StringBuffer(String.valueOf(savedUser.substring(0, 9))).append("...").toString();
						
						if(self.nameButton.label != name)
							self.nameButton.label = name;
					}
				}
				else
				{
					if(self.loginButton.label != Strings.enterAccountText)
						self.loginButton.label = Strings.enterAccountText;
				}
				
				// The server label is rebuilt and the layout redone, since the button width
				// depends on this label.
				serverButton.label = new StringBuffer(
					String.valueOf(Strings.serverText)).append(": ").
					append(GameScreen2.serverList[GameScreen2.
					serverIndex][0]).toString();
				
				layoutButtons();
				break;
			case 1:
				userField.focus();
				passField.setFocused(false);
				
				// Keypad devices get back and OK as soft keys; touch screens use the drawn buttons
				// instead.
				if(!GameScreen2.touchScreen)
				{
					leftWidget = backButton;
					focusWidget = menuButton;
				}
				else
				{
					leftWidget = null;
					focusWidget = null;
					layoutButtons();
				}
				
				rightWidget = helpButton;
				
				layoutButtons();
				shakeOffset = 0;
				break;
			case 2:
				leftWidget = null;
				focusWidget = menuButton;
				rightWidget = null;
				break;
			default:
				break;
		}
	}
	
	public final void onPress(int command, int itemIndex)
	{
		switch(command)
		{
			case 0:
				// When a name exists but is not remembered, a confirm dialog warns first; its
				// accept widget is quickButton (command 5), which plays without credentials.
				if((savedUser.trim().length() > 0
					|| userField.getText().trim().length() > 0)
					&& rememberFlag == 0)
				{
					ItemList item;
					(item = new ItemList("login check")).
						add(quickButton);
					GameScreen2.showConfirm(Strings.loginWarningText, item, true, false);
				}
				else
					login(true, "", "");
				break;
			case 1:
				// Empty fields fall back to the remembered credentials.
				if(userField.getText().trim().length() <= 0
					&& passField.getText().trim().length() <= 0)
					login(true, savedUser, savedPass);
				else
					login(true, userField.getText(), passField.getText());
				break;
			case 2:
				// Leaving the server grid stops a running GameLoader before returning to the menu.
				if(mode8 == 2 && GameLoader.getInstance().isRunning())
					GameLoader.getInstance().stop();
				
				GameScreen2.closePopup();
				mode8 = 0;
				switchMode();
				break;
			case 3:
				GameScreen2.closePopup();
				mode8 = 1;
				switchMode();
				break;
			case 4:
				GameScreen2.closePopup();
				// The grid opens only with more than one server; with a single server the press
				// just closes the popup.
				if(menuButtons.size() > 1)
				{
					mode8 = 2;
					switchMode();
				}
				break;
			case 5:
				login(true, "", "");
				break;
			case 6:
				// Selects the server by grid index, narrowed to a byte for serverIndex.
				GameScreen2.serverIndex = (byte)itemIndex;
				break;
			case 7:
				GameMidlet.openUrl("http://portal.example/matkhau");
				break;
			case 8:
				SettingsScreen sms;
				(sms = new SettingsScreen()).init();
				GameScreen2.setDialog(sms);
				break;
			case 10:
				GameMidlet.exit();
				break;
		}
		
		super.onPress(command, itemIndex);
	}
	
	/**
	 * Builds a seven-line notice only when showBanner is set; the lines are placed in the array
	 * order shown, not in the order of their names.
	 */
	public static void initLabels()
	{
		if(showBanner)
		{
			TextField[] messages;
			(messages = new TextField[7])[0] =
				new TextField(Strings.noticeLine1, 0);
			messages[1] = new TextField(Strings.noticeLine2, 0);
			messages[2] = new TextField(Strings.noticeLine4, 0);
			messages[3] = new TextField(Strings.noticeLine5, 0);
			messages[4] = new TextField(Strings.noticeLine6, 0);
			messages[5] = new TextField(Strings.noticeLine3, 0);
			messages[6] = new TextField(Strings.noticeLine7, 0);
			
			// Clears the active dialog so the notice takes its place.
			GameScreen2.activeDialog = null;
			GameScreen2.noticeDialog = GameScreen2.createNotice(
				messages, Strings.noticeTitle,
				InputDialog.secondaryButton,
				Strings.closeText);
		}
	}
	
	/**
	 * Nulls the static state; cinitclone must run again before another login screen is shown.
	 */
	public static void clears()
	{
		loggingIn = false;
		savedUser = null;
		savedPass = null;
		shakeOffset = 0;
		menuIndex = 0;
		rememberFlag = 0;
		menuCount = 0;
		bannerImage2 = null;
		backgroundImage = null;
		npc1 = null;
		npc2 = null;
		npc3 = null;
		npc4 = null;
		chatPanels = null;
		mapSeed = 0;
		serverFlag = false;
		currentEffect = null;
		defaultEffect = null;
		showBanner = false;
	}
	
	public static boolean loggingIn;
	public static String savedUser;
	public static String savedPass;
	/**
	 * 1 while the account is remembered; sent with the login request.
	 */
	public static byte rememberFlag;
	public static GameImage bannerImage2;
	public static GameImage backgroundImage;
	/**
	 * Decides in login() whether credentials are sent or only a ping.
	 */
	public static boolean serverFlag;
	public static boolean showBanner;
	
	private static int shakeOffset;
	/**
	 * Keypad cursor in mode 0: 0 name or play, 1 login, 2 settings, 3 server.
	 */
	private static byte menuIndex;
	private static byte menuCount;
	
	/**
	 * Chooses the scene map and background in show().
	 */
	private static int mapSeed;
	private static Npc npc1;
	private static Npc npc2;
	private static Npc npc3;
	private static Npc npc4;
	private static ChatPanel[] chatPanels;
	private static MapSprite currentEffect;
	private static MapSprite defaultEffect;
	
	public TextField userField;
	public TextField passField;
	
	private int panelX;
	private int panelY;
	private int panelWidth;
	private int buttonRowOffset;
	private int rowGap;
	
	private UiWidget defaultButton;
	public UiWidget nameButton;
	private UiWidget loginButton;
	
	private UiWidget serverButton;
	private UiWidget menuButton;
	private UiWidget backButton;
	private UiWidget quickButton;
	private UiWidget exitButton;
	private UiWidget helpButton;
	/**
	 * Server grid widgets, indexed the same way as GameScreen2.serverList.
	 */
	private ItemList menuButtons = new ItemList();
	private int columns = 2;
	
	/**
	 * Current mode: 0 account menu, 1 credential entry, 2 server grid.
	 */
	private int mode8 = 0;
	private short[] slotOrder;
	private boolean dirty = false;
	private int[][] timers;
	private boolean bannerVisible = true;
	private int centerX = 0;
	/**
	 * Time of the next NPC chat line; 0 means none is scheduled.
	 */
	private long nextEffectTime = 0L;
	private int actorIndex;
	private int effectIndex;
	/**
	 * Sentinel at y 10000 that drawLayers uses once the actor list is exhausted.
	 */
	private GameEntity defaultActor = new GameEntity();
	private GameEntity currentActor;
}

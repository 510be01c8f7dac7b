/*
 * Runs the login screen: a showcase scene of NPC and icon figures over a randomly chosen tile
 * level, with a menu, a name and password form, and a server grid on top. screenState selects
 * which of the three parts is drawn, ticked and given input. onMove receives every button command
 * by id, changes screenState or starts a login, and then calls updateMenuState to reset focus,
 * soft buttons and labels. show must run before tick and render, because both depend on the
 * figures and camera that show sets up. The static fields are shared by all instances; cinitclone
 * sets their defaults and clears nulls them.
 */
package game12;

import game.com.team.sttt3.GameCanvas;
import game.com.team.sttt3.GameMidlet;

public final class LoginScreen extends MainScreen {
	/**
	 * Active part of the screen: 0 is the main menu, 1 the name and password form, 2 the server
	 * grid.
	 */
	private int screenState = 0;
	public static boolean loginPending;
	public Device nameField;
	public Device passwordField;
	public static String savedUser;
	public static String savedPassword;
	/**
	 * Climbs by 4 each tick up to a cap of 20, and is reset to 0 whenever the form is opened.
	 */
	private static int fadeTimer;
	/**
	 * Keyboard menu cursor: 0 is the focused item (play or user), 1 the account button, 2 options,
	 * 3 the server button; handleAction keeps it within 0..menuCount.
	 */
	private static byte menuSelection;
	/**
	 * Passed to GameClient.login; updateMenuState sets it to 1 when the name field holds text, and
	 * an empty-user login resets it to 0.
	 */
	public static byte accountMode;
	private static byte menuCount;
	public static GameImage backgroundImage;
	public static GameImage overlayImage;
	private int panelX;
	private int panelY;
	private int panelWidth;
	private int lineHeight;
	private int buttonSpacing;
	private MenuItem playButton;
	public MenuItem userButton;
	private MenuItem connectButton;
	private MenuItem infoButton;
	private MenuItem confirmButton;
	private MenuItem retryButton;
	private MenuItem cancelButton;
	private MenuItem extraButton;
	private MenuItem helpButton4;
	private ItemList serverList = new ItemList();
	/**
	 * Columns in the server grid; resetTimer lays out items in pairs and handleAction navigates
	 * with this value, so the two must agree.
	 */
	private int columnCount = 2;
	private static Npc slotOne;
	private static Npc slotTwo;
	private static Npc slotThree;
	private static Npc slotFour;
	private static ChoiceScreen[] menuIcons;
	/**
	 * Four part indexes from BattleScreen.randomSlotTypes; show reads entries 0 to 3 as the last
	 * part of each icon figure.
	 */
	private short[] iconIndexes;
	private boolean dirty = false;
	/**
	 * Each row's element 2 counts ticks and wraps to 0 after 1000; a null array is skipped.
	 */
	private int[][] timers;
	/**
	 * Chosen once when statics are initialised and used by show for both the tile group and the
	 * background level.
	 */
	private static int randomTile;
	public static boolean connected;
	private int centerX = 0;
	/**
	 * 0 means no chat line is scheduled; otherwise the frame time after which tick may pick the
	 * next line.
	 */
	private long nextEventTime = 0L;
	/**
	 * Merge cursor into GameScreen.players for render; effectIndex is the cursor into the layer-3
	 * object list.
	 */
	private int drawIndex;
	private int effectIndex;
	/**
	 * Sentinel with y set to 10000 on each render, so render still has a sprite to compare against
	 * after the player list runs out.
	 */
	private Character defaultSprite = new Character();
	private Character currentSprite;
	private static WorldObject currentEffect;
	/**
	 * Sentinel object with the same role as defaultSprite, standing in for an exhausted layer-3
	 * list.
	 */
	private static WorldObject defaultEffect;
	private boolean showBackground = true;
	public static boolean showOverlay;

	static {
		Static.regClass(40);
		cinitclone();
	}

	/**
	 * Restores every static to its default and rolls a new random tile; it must run again after
	 * clears, since show, updateMenuState and onMove call methods on savedUser.
	 */
	public static void cinitclone() {
		loginPending = false;
		savedUser = "";
		savedPassword = "";
		fadeTimer = 0;
		menuSelection = 0;
		accountMode = 0;
		menuCount = 2;
		randomTile = MathUtil.random(15);
		connected = false;
		defaultEffect = new WorldObject();
		showOverlay = false;
	}

	/**
	 * Geometry is derived from the menu centre: with centerX 120 and panelWidth 100, panelX is 70,
	 * so each field starts at x 75 and is 90 wide. The password field sits buttonSpacing (24)
	 * below the name field.
	 */
	public LoginScreen() {
		this.centerX = GameCanvas.menuCenterX;
		this.buttonSpacing = 24;
		this.panelWidth = 100;
		this.lineHeight = 15 + (2 * Device.fieldHeight());
		this.panelX = this.centerX - (this.panelWidth / 2);
		this.panelY = GameCanvas.halfHeight;
		this.nameField = new Device(Strings.userNameLabel, this.panelX + 5, this.panelY + 7, this.panelWidth - 10);
		this.passwordField = new Device(Strings.passwordLabel, this.panelX + 5, this.panelY + this.buttonSpacing + 7,
				this.panelWidth - 10, 20);
		this.nameField.setHint(Strings.userNameLabel);
		this.passwordField.setHint(Strings.passwordLabel);
		this.passwordField.setInputMode(2);
		new MenuItem(Strings.gameTitle + " " + Strings.gameSubtitle, -1, this);
		this.playButton = new MenuItem(Strings.playText, 0, this);
		// Shares command 0 and the play label with playButton, so pressing it runs the same path
		// in onMove.
		this.cancelButton = new MenuItem(Strings.playText, 0, this);
		this.userButton = new MenuItem(Strings.loginText, 1, this);
		this.confirmButton = new MenuItem(Strings.okText, 2, this);
		this.connectButton = new MenuItem(Strings.accountText, 3, this);
		this.helpButton4 = new MenuItem(Strings.optionsText, 8, this);
		this.infoButton = new MenuItem(Strings.serverText + ": " + MainGameScreen.serverAddresses[MainGameScreen.serverIndex][0],
				4, this);
		this.retryButton = new MenuItem(Strings.okText, 5, this);
		this.extraButton = new MenuItem(Strings.forgotPasswordText, 7, this);
		// With a pointer, the forgot-password button is an icon at the right edge of the password
		// field, created hidden.
		if (MainGameScreen.pointerEnabled) {
			this.extraButton.setupText(this.passwordField.x + this.passwordField.width - this.passwordField.padding,
					this.passwordField.y + 4, 20, 20, Strings.forgotPasswordText);
			this.extraButton.setupIcon(Sidebar.panelTile2, 2, 0, 0, 0, 1, false);
			this.extraButton.setVisible(false);
		}
		// layoutButtons measures userButton and infoButton text, so it can only run once all the
		// buttons exist.
		this.layoutButtons();
		// Builds the server grid; onMove case 4 opens the grid only when this list holds more than
		// one server.
		this.resetTimer();
	}

	/**
	 * Resets the game, returns to the menu, loads the stored credentials before updateMenuState
	 * reads them, then loads the panel and background level for randomTile. After that it adds the
	 * showcase figures to GameScreen.players.
	 */
	public final void show() {
		try {
			GameScreen.resetGame();
			this.screenState = 0;
			SaveManager.loadUserPass();
			this.updateMenuState();
			int tileGroup = TileMap2.getTileGroup(randomTile);
			MainGameScreen.mainPanel.load(29, tileGroup, (byte) 0);
			leftCommand.setPosition(860, 120);
			BackgroundRenderer.loadLevel(randomTile, 80);
			// Errors while building the figures are swallowed so super.show still runs; any
			// figures added before the failure stay in the player list.
			try {
				// Centre x of a tile column: with tileSize 24, column 63 gives 63*24+12 = 1524.
				// Slots one and three share column 63, slots two and four share column 65, and
				// they stand on rows 13 and 16.
				int slotOneX = (63 * TileMap2.tileSize) + (TileMap2.tileSize / 2);
				int slotTwoX = (65 * TileMap2.tileSize) + (TileMap2.tileSize / 2);
				int slotThreeX = (63 * TileMap2.tileSize) + (TileMap2.tileSize / 2);
				int slotFourX = (65 * TileMap2.tileSize) + (TileMap2.tileSize / 2);
				slotOne = new Npc(0, -10002, (byte) 1, (byte) 0, (short) 0, "", (byte) -1, "", null, "", null, slotOneX,
						13 * TileMap2.tileSize, false);
				slotOne.setDirection(0);
				slotOne.setParts((short) 0, (short) 20, (short) 33, (short) 21, (short) 19, (short) 131);
				slotOne.nameVisible = false;
				slotOne.skillInfo = new SkillInfo((short) 0, 20);
				GameScreen.players.add(slotOne);
				slotTwo = new Npc(12, -10001, (byte) 2, (byte) 0, (short) 0, "", (byte) -1, "12,3", null, "", null,
						slotTwoX, 13 * TileMap2.tileSize, false);
				slotTwo.subtitle = "";
				slotTwo.setDirection(2);
				GameScreen.players.add(slotTwo);
				slotThree = new Npc(2, -10004, (byte) 1, (byte) 0, (short) 0, "", (byte) -1, "", null, "", null,
						slotThreeX, 16 * TileMap2.tileSize, false);
				slotThree.setDirection(0);
				slotThree.setParts((short) 322, (short) 32, (short) 33, (short) 35, (short) 31, (short) 30);
				slotThree.skillInfo = new SkillInfo((short) 0, 50);
				GameScreen.players.add(slotThree);
				slotFour = new Npc(3, -10005, (byte) 1, (byte) 0, (short) 0, "", (byte) -1, "", null, "", null,
						slotFourX, 16 * TileMap2.tileSize, false);
				slotFour.setDirection(2);
				slotFour.setParts((short) 323, (short) 38, (short) 39, (short) 41, (short) 37, (short) 36);
				slotFour.skillInfo = new SkillInfo((short) 2, 50);
				GameScreen.players.add(slotFour);
				// Icon figures stand 48 and 78 pixels left of slot three and right of slot four,
				// facing inward like the slots beside them.
				menuIcons = new ChoiceScreen[4];
				this.iconIndexes = BattleScreen.randomSlotTypes();
				menuIcons[0] = new ChoiceScreen(-10007, "", (byte) 2, (byte) 0, slotThreeX - 48,
						16 * TileMap2.tileSize);
				menuIcons[0].setParts((short) 0, (short) 57, (short) -1, (short) 52, (short) -1, this.iconIndexes[0]);
				menuIcons[0].setDirection(0);
				menuIcons[0].skillInfo = new SkillInfo((short) 1, 100);
				GameScreen.players.add(menuIcons[0]);
				menuIcons[1] = new ChoiceScreen(-10006, "", (byte) 1, (byte) 0, slotThreeX - 78,
						16 * TileMap2.tileSize);
				menuIcons[1].setParts((short) 0, (short) 57, (short) -1, (short) 50, (short) -1, this.iconIndexes[1]);
				menuIcons[1].setDirection(0);
				menuIcons[1].skillInfo = new SkillInfo((short) 0, 20);
				GameScreen.players.add(menuIcons[1]);
				menuIcons[2] = new ChoiceScreen(-10008, "", (byte) 3, (byte) 0, slotFourX + 78,
						16 * TileMap2.tileSize);
				menuIcons[2].setParts((short) 0, (short) 183, (short) -1, (short) 59, (short) -1, this.iconIndexes[2]);
				menuIcons[2].setDirection(2);
				menuIcons[2].skillInfo = new SkillInfo((short) 2, 20);
				GameScreen.players.add(menuIcons[2]);
				menuIcons[3] = new ChoiceScreen(-10009, "", (byte) 4, (byte) 0, slotFourX + 48,
						16 * TileMap2.tileSize);
				menuIcons[3].setParts((short) 0, (short) 183, (short) -1, (short) 61, (short) -1, this.iconIndexes[3]);
				menuIcons[3].setDirection(2);
				menuIcons[3].skillInfo = new SkillInfo((short) 3, 100);
				GameScreen.players.add(menuIcons[3]);
			} catch (Exception ignored) {
			}
			super.show();
		} catch (Exception ex) {
			new StringBuffer().append("---err login show:").append(ex.toString()).toString();
		}

	}

	/**
	 * Points the client at the selected server and resets it. An empty user also wipes the stored
	 * and typed credentials and sets accountMode to 0. The login request is sent only when
	 * connected is already true; otherwise this call opens a connection, shows the connecting text
	 * and sends no credentials. The method never sets connected itself.
	 */
	public final void attemptLogin(boolean checkTime, String user, String password) {
		MainGameScreen.connectServer();
		new StringBuffer(">>>Login name:").append(user).append(":").append(password).toString();
		GameClient.getInstance().reset();
		if (user.equals("")) {
			savedUser = "";
			savedPassword = "";
			this.nameField.setText("");
			this.passwordField.setText("");
			accountMode = 0;
		}

		// Request 21 is sent only once, while lastTickTime is still 0, and only for callers that
		// pass checkTime.
		if (checkTime && MainGameScreen.lastTickTime == 0L) {
			GameClient.getInstance().sendRequest((byte) 21);
		}

		if (!connected) {
			GameClient.getInstance().connect();
			MainGameScreen.showTextDialog(Strings.connectingText, false);
		} else {
			GameClient.getInstance().login(accountMode, user, password);
			MainGameScreen.showTextDialog(Strings.loggingInText, false);
		}

	}

	/**
	 * Rebuilds the server grid two per row: item i is in row i/2, with even i placed left of
	 * centre and odd i to the right. For i = 3, top is panelY + defaultHeight + 5 and left is
	 * centerX + 5. Each item carries command 6 with its index.
	 */
	public final void resetTimer() {
		this.columnCount = 2;
		this.serverList = new ItemList();
		for (int i = 0; i < MainGameScreen.serverAddresses.length; ++i) {
			MenuItem serverBtn = new MenuItem(MainGameScreen.serverAddresses[i][0] + "", 6, i, this);
			int itemWidth = MenuItem.defaultWidth;
			int itemHeight = MenuItem.defaultHeight;
			int left = this.centerX + 5;
			int top = this.panelY + (i / 2) * (MenuItem.defaultHeight + 5);
			if (i % 2 == 0) {
				left = this.centerX - itemWidth - 5;
			}

			serverBtn.setupText(left, top, itemWidth, itemHeight, serverBtn.text);
			this.serverList.add(serverBtn);
		}

	}

	/**
	 * Button width is the larger of 80 and the widest of the user and server labels plus 15.
	 * playButton and userButton share one rectangle, and account, options and server are stacked
	 * buttonSpacing apart below it.
	 */
	private void layoutButtons() {
		int buttonWidth = 80;
		int nameW = Fonts.buttonFont.stringWidth(this.userButton.text) + 15;
		int serverW = Fonts.buttonFont.stringWidth(this.infoButton.text) + 15;
		if (nameW > 80) {
			buttonWidth = nameW;
		}

		if (serverW > buttonWidth) {
			buttonWidth = serverW;
		}

		int menuX = this.centerX - (buttonWidth / 2);
		int menuY = this.panelY + 6;
		this.userButton.setupText(menuX, menuY, buttonWidth, MenuItem.defaultHeight, this.userButton.text);
		this.playButton.setupText(menuX, menuY, buttonWidth, MenuItem.defaultHeight, this.playButton.text);
		this.connectButton.setupText(menuX, menuY + this.buttonSpacing, buttonWidth, MenuItem.defaultHeight,
				this.connectButton.text);
		this.helpButton4.setupText(menuX, menuY + (2 * this.buttonSpacing), buttonWidth, MenuItem.defaultHeight,
				this.helpButton4.text);
		// Adding lineHeight moves the confirm and cancel buttons below the form; the server button
		// subtracts it again to stay in the menu column.
		menuY += this.lineHeight;
		int midX = this.panelX + (this.panelWidth / 2);
		this.infoButton.setupText(menuX, menuY - this.lineHeight + (3 * this.buttonSpacing), buttonWidth,
				MenuItem.defaultHeight, this.infoButton.text);
		// Confirm and cancel sit on either side of the panel centre with a 1-pixel gap each.
		this.confirmButton.setupText(midX + 1, menuY, MenuItem.defaultWidth, MenuItem.defaultHeight,
				this.confirmButton.text);
		this.cancelButton.setupText(midX - MenuItem.defaultWidth - 1, menuY, MenuItem.defaultWidth,
				MenuItem.defaultHeight, this.playButton.text);
	}

	@Override
	public final void render(ScaledGraphics g) {
		g.setColor(-15463396);
		g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		// Everything up to upperLayer is drawn in world coordinates, shifted by the camera
		// position that tick moves.
		g.translate(-leftCommand.x, -leftCommand.y);
		BackgroundRenderer.renderBackground(g);
		renderEffects(g, 0);
		renderEffects(g, 1);
		renderEffects(g, 2);
		MainGameScreen.mainPanel.paint(g, false);
		Hud.lowerLayer.paint(g);

		try {
			// Draw the showcase characters and layer-3 objects interleaved by y position.
			this.drawIndex = 0;
			this.effectIndex = 0;
			this.defaultSprite.y = 10000;
			defaultEffect.y = 10000;

			// Merges two y-ordered lists so that nearer items overlap farther ones; tick keeps
			// players sorted for this. A layer-3 object is drawn first when the sprite's y is at
			// least its y plus one tile: with tileSize 24, an object at 300 comes before a sprite
			// at 330. The 10000 sentinels let whichever list remains drain.
			while (this.drawIndex < GameScreen.players.size() || this.effectIndex < TileMap2.itemLists[3].size()) {
				this.currentSprite = this.defaultSprite;
				currentEffect = defaultEffect;
				if (this.drawIndex < GameScreen.players.size()) {
					this.currentSprite = (Character) GameScreen.players.get(this.drawIndex);
				}

				if (this.effectIndex < TileMap2.itemLists[3].size()) {
					currentEffect = (WorldObject) TileMap2.itemLists[3].get(this.effectIndex);
				}

				if (currentEffect != null && this.currentSprite.y >= currentEffect.y + TileMap2.tileSize) {
					if (currentEffect.isVisible()) {
						currentEffect.paint(g);
					}

					++this.effectIndex;
				} else {
					boolean shouldDraw = false;
					// Only the four slots and the icon figures are painted; any other player still
					// advances drawIndex.
					if (this.currentSprite != slotOne && this.currentSprite != slotTwo && this.currentSprite != slotThree
							&& this.currentSprite != slotFour) {
						orbcheck: {
						for (int i = 0; i < menuIcons.length; ++i) {
							if (this.currentSprite == menuIcons[i]) {
								shouldDraw = true;
								break orbcheck;
							}
						}
						}
					} else {
						shouldDraw = true;
					}

					if (shouldDraw && this.currentSprite.visible) {
						this.currentSprite.paintShadow(g);
						this.currentSprite.paint(g);
						this.currentSprite.drawPending = false;
						if (this.currentSprite.attachment != null && this.currentSprite.attachment.sprite != null) {
							this.currentSprite.attachment.paint(g);
						}

						this.currentSprite.paintOverlay(g);
					}
					++this.drawIndex;
					// A null layer-3 entry is stepped over here, because the sprite branch is the
					// one taken when currentEffect is null.
					if (currentEffect == null) {
						++this.effectIndex;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Hud.upperLayer.paint(g);
		MainGameScreen.applyCamera(g);
		// The pointer layout puts the image higher for larger screens: with halfHeight 200 it is
		// centred at y 100, against 115 (200-60-25) for keys.
		if (showBackground && backgroundImage != null) {
			if (MainGameScreen.pointerEnabled) {
				g.drawImage(backgroundImage, this.centerX, GameCanvas.halfHeight - GameCanvas.halfHeight / 2, 3);
			} else {
				g.drawImage(backgroundImage, this.centerX, GameCanvas.halfHeight - 60 - GameCanvas.halfHeight / 8, 3);
			}
		}

		MenuItem item;
		int index;
		switch (this.screenState) {
			case 0 : {
				this.connectButton.draw(g, this.connectButton.posX, this.connectButton.posY);
				this.helpButton4.draw(g, this.helpButton4.posX, this.helpButton4.posY);
				break;
			}
			case 1 : {
				Sidebar.drawBorder(g, this.panelX, this.panelY, this.panelWidth, this.lineHeight, true);
				this.nameField.render(g);
				this.passwordField.render(g);
				if (MainGameScreen.pointerEnabled) {
					this.confirmButton.draw(g, this.confirmButton.posX, this.confirmButton.posY);
					this.cancelButton.draw(g, this.cancelButton.posX, this.cancelButton.posY);
				}
				break;
			}
			case 2: {
				for (index = 0; index < this.serverList.size(); ++index) {
					item = (MenuItem) this.serverList.get(index);
					item.draw(g, item.posX, item.posY);
				}
			}
		}

		MainGameScreen.applyCamera(g);
		// The version label sits in the top-right corner, inset by getDefaultIndex on both axes.
		Fonts.smallFont.drawString(g, GameMidlet.versionLabel + "" + GameMidlet.versionNumber,
				GameCanvas.screenWidth - 2 - MainGameScreen.getDefaultIndex(), 2 + MainGameScreen.getDefaultIndex(), 1);
		ScaledGraphics g2d = g;
		if (showOverlay && overlayImage != null) {
			g2d.drawImage(overlayImage, 0, 0, 0);
		}

		// Entering "sttt" as user name shows a debug panel.
		if (this.nameField.getText().equals("sttt")) {
			g.setColor(-15463396);
			g.fillRect(GameCanvas.halfWidth - 100, GameCanvas.halfHeight - 60, 200, 150);
			Fonts.infoFont.drawString(g, "1: " + MainGameScreen.loginHint, GameCanvas.halfWidth, GameCanvas.halfHeight - 50, 2);
			Fonts.infoFont.drawString(g, "2: " + MainGameScreen.statusText, GameCanvas.halfWidth, GameCanvas.halfHeight - 30, 2);
			Fonts.infoFont.drawString(g, "3: " + MainGameScreen.messageText, GameCanvas.halfWidth, GameCanvas.halfHeight - 10, 2);
			Fonts.infoFont.drawString(g, "4: " + MainGameScreen.noticeText, GameCanvas.halfWidth, GameCanvas.halfHeight + 10, 2);
			Fonts.infoFont.drawString(g, "5: " + MainGameScreen.infoText, GameCanvas.halfWidth, GameCanvas.halfHeight + 30, 2);
			Fonts.infoFont.drawString(g, "6: " + MainGameScreen.subText, GameCanvas.halfWidth, GameCanvas.halfHeight + 50, 2);
		}

		// The base class draws last, so its output covers everything above.
		super.render(g);
	}

	/**
	 * Paints one object layer in list order and leaves the last object in the static
	 * currentEffect.
	 */
	private static void renderEffects(ScaledGraphics g, int layer) {
		for (int i = 0; i < TileMap2.itemLists[layer].size(); ++i) {
			currentEffect = (WorldObject) TileMap2.itemLists[layer].get(i);
			if (currentEffect.isVisible()) {
				currentEffect.paint(g);
			}
		}

	}

	public final void tick() {
		MenuItem item;
		if (fadeTimer < 20) {
			fadeTimer += 4;
			if (fadeTimer > 20) {
				fadeTimer = 20;
			}
		}

		// Only the active part is ticked. In the grid, the item at serverIndex is marked hovered
		// when the index is in range.
		if (this.screenState == 1) {
			this.nameField.tick();
			this.passwordField.tick();
		} else if (this.screenState == 2) {
			if (MainGameScreen.serverIndex < this.serverList.size() && MainGameScreen.serverIndex >= 0) {
				item = (MenuItem) this.serverList.get(MainGameScreen.serverIndex);
				item.hovered = true;
			}
		}

		try {
			int index;
			Character p;
			// Moves the camera so that tile column 60 and slotOne's y are at screen centre. Before
			// show this throws, and the catch below absorbs it.
			leftCommand.moveTo(60 * TileMap2.tileSize - GameCanvas.halfWidth, slotOne.y - GameCanvas.halfHeight);
			leftCommand.update();

			// A dying figure counts 5 ticks and is then flagged removed; the next pass takes the
			// else branch and deletes it, and index is stepped back so the following entry is not
			// skipped.
			for (index = 0; index < GameScreen.players.size(); ++index) {
				p = (Character) GameScreen.players.get(index);
				if (p.dying && !p.removed) {
					p.deathTicks++;
					if (p.deathTicks >= 5) {
						p.removed = true;
					}
				} else if (p != null && !p.removed) {
					p.update();
				} else {
					GameScreen.players.remove(index);
					--index;
				}
			}

			// Sorting by y here keeps the ordering that render's merge loop relies on.
			MathUtil.sortByY(GameScreen.players);
			Hud.update();
			slotThree.interactWith(slotFour, 0, 15, false);
			slotFour.interactWith(slotThree, 15, 15, false);
			if (this.nextEventTime == 0L) {
				this.nextEventTime = MainGameScreen.frameTime + MathUtil.randomBetween(2, 5) * 1000;
				index = MathUtil.random(4);
				int effectLevel = MathUtil.random(3);
				Character targetPlayer = new Character();
				String eventText = Strings.npcChatLines[index][effectLevel];
				if (index == 0) {
					targetPlayer = slotOne;
				} else if (index == 1) {
					targetPlayer = slotTwo;
				} else if (index == 2) {
					targetPlayer = slotThree;
				} else if (index == 3) {
					targetPlayer = slotFour;
				}

				targetPlayer.chatText = eventText;
			}

			// After the deadline passes the field goes back to 0, so the next tick picks a new
			// line.
			if (MainGameScreen.frameTime - this.nextEventTime > 0L) {
				this.nextEventTime = 0L;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Without a pointer, the selected entry blinks by flipping hovered every 10 frames
		// (frameCounter/10 is even or odd), and the other entries are cleared. The focused item is
		// left alone while a dialog is open.
		if (!MainGameScreen.pointerEnabled) {
			if (menuSelection == 0) {
				if (this.focusedItem != null && MainGameScreen.dialogPopup == null) {
					if (MainGameScreen.frameCounter / 10 % 2 == 0) {
						this.focusedItem.hovered = true;
					} else {
						this.focusedItem.hovered = false;
					}
				}

				this.connectButton.hovered = false;
				this.helpButton4.hovered = false;
				this.infoButton.hovered = false;
			} else if (menuSelection == 1) {
				if (this.focusedItem != null && MainGameScreen.dialogPopup == null) {
					this.focusedItem.hovered = false;
				}

				if (MainGameScreen.frameCounter / 10 % 2 == 0) {
					this.connectButton.hovered = false;
				} else {
					this.connectButton.hovered = true;
				}

				this.helpButton4.hovered = false;
				this.infoButton.hovered = false;
			} else if (menuSelection == 2) {
				if (this.focusedItem != null && MainGameScreen.dialogPopup == null) {
					this.focusedItem.hovered = false;
				}

				this.connectButton.hovered = false;
				if (MainGameScreen.frameCounter / 10 % 2 == 0) {
					this.helpButton4.hovered = false;
				} else {
					this.helpButton4.hovered = true;
				}

				this.infoButton.hovered = false;
			} else if (menuSelection == 3) {
				if (this.focusedItem != null && MainGameScreen.dialogPopup == null) {
					this.focusedItem.hovered = false;
				}

				this.connectButton.hovered = false;
				this.helpButton4.hovered = false;
				if (MainGameScreen.frameCounter / 10 % 2 == 0) {
					this.infoButton.hovered = false;
				} else {
					this.infoButton.hovered = true;
				}
			}
		}

		try {
			if (this.timers != null) {
				for (int index = 0; index < this.timers.length; ++index) {
					++this.timers[index][2];
					if (this.timers[index][2] > 1000) {
						this.timers[index][2] = 0;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void handleAction() {
		// In the form, held key 2 focuses the name field and held key 8 the password field; each
		// flag is cleared so one press switches focus once.
		if (this.screenState == 1) {
			if (MainGameScreen.keyHeldFlags[2]) {
				if (!this.nameField.isFocused()) {
					this.nameField.requestFocus();
					this.passwordField.setFocused(false);
				}

				MainGameScreen.clearHeldKey(2);
			} else if (MainGameScreen.keyHeldFlags[8]) {
				if (!this.passwordField.isFocused()) {
					this.nameField.setFocused(false);
					this.passwordField.requestFocus();
				}

				MainGameScreen.clearHeldKey(8);
			}
		} else if (this.screenState == 2) {
			// Grid navigation works on column and row: with columnCount 2 and serverIndex 3, col
			// is 1 and row 1, so direction 1 goes to 1 and direction 2 goes to 2. Directions 2 and
			// 0 stay within a row.
			int currentCol = MainGameScreen.serverIndex % this.columnCount;
			int currentRow = MainGameScreen.serverIndex / this.columnCount;
			if (MainGameScreen.isDirectionHeld(2)) {
				if (currentCol > 0) {
					MainGameScreen.serverIndex--;
				}

				MainGameScreen.clearDirection(2);
			} else if (MainGameScreen.isDirectionHeld(0)) {
				if (currentCol < this.columnCount - 1 && MainGameScreen.serverIndex + 1 < this.serverList.size()) {
					MainGameScreen.serverIndex++;
				}

				MainGameScreen.clearDirection(0);
			} else if (MainGameScreen.isDirectionHeld(1)) {
				if (currentRow > 0) {
					MainGameScreen.serverIndex = (byte) (MainGameScreen.serverIndex - this.columnCount);
				}

				MainGameScreen.clearDirection(1);
			} else if (MainGameScreen.isDirectionHeld(3)) {
				// Down moves only when a server exists directly below, so a half-filled last row
				// can still be reached.
				if (MainGameScreen.serverIndex + this.columnCount < this.serverList.size()) {
					MainGameScreen.serverIndex = (byte) (MainGameScreen.serverIndex + this.columnCount);
				}

				MainGameScreen.clearDirection(3);
			}
		} else if (this.screenState == 0) {
			if (MainGameScreen.isDirectionHeld(1)) {
				--menuSelection;
				if (menuSelection < 0) {
					menuSelection = 0;
				}

				MainGameScreen.clearDirection(1);
			} else if (MainGameScreen.isDirectionHeld(3)) {
				++menuSelection;
				if (menuSelection >= menuCount) {
					// The clamp allows menuSelection to reach menuCount itself, so with menuCount
					// 2 the cursor runs 0..2.
					menuSelection = menuCount;
				}

				MainGameScreen.clearDirection(3);
			}

			// Select runs the chosen entry's onClick, which ends in onMove; select and backspace
			// are then cleared so the press is not seen again.
			if (MainGameScreen.isSelectHeld()) {
				if (menuSelection == 0) {
					if (this.focusedItem != null) {
						this.focusedItem.onClick();
					}
				} else if (menuSelection == 1) {
					this.connectButton.onClick();
				} else if (menuSelection == 2) {
					this.helpButton4.onClick();
				} else if (menuSelection == 3) {
					this.infoButton.onClick();
				}

				MainGameScreen.clearSelect();
				MainGameScreen.clearBackspace();
			}
		}

		super.handleAction();
	}

	/**
	 * Pointer input goes only to the controls of the active part; in the form, confirm and cancel
	 * are ticked only when a pointer exists.
	 */
	@Override
	public final void handleClicks() {
		MenuItem item;
		int listItr;
		if (this.screenState == 0) {
			this.connectButton.tick();
			this.helpButton4.tick();
		} else if (this.screenState == 1) {
			this.nameField.handleClicks();
			this.passwordField.handleClicks();
			if (MainGameScreen.pointerEnabled) {
				this.confirmButton.tick();
				this.cancelButton.tick();
			}
		} else if (this.screenState == 2) {
			for (listItr = 0; listItr < this.serverList.size(); ++listItr) {
				item = (MenuItem) this.serverList.get(listItr);
				item.tick();
			}
		}

		super.handleClicks();
	}

	@Override
	public final void onKey3(int keyCode) {
		// Typed keys go to whichever field has focus, and are dropped by both fields when neither
		// is focused.
		if (this.nameField.isFocused()) {
			this.nameField.keyPressed(keyCode);
		} else if (this.passwordField.isFocused()) {
			this.passwordField.keyPressed(keyCode);
		}

		super.onKey3(keyCode);
	}

	private void updateMenuState() {
		switch (this.screenState) {
			// The focused button is the user button when a name is typed (which also sets
			// accountMode to 1) or a user is stored, and the play button otherwise. Labels are cut
			// to 9 characters plus "...": "abcdefghijkl" becomes "abcdefghi...".
			case 0 : {
				this.nameField.setFocused(false);
				this.passwordField.setFocused(false);
				if (!this.nameField.getText().equals("")) {
					accountMode = 1;
					this.focusedItem = this.userButton;
				} else if (!savedUser.equals("")) {
					this.focusedItem = this.userButton;
				} else {
					this.focusedItem = this.playButton;
				}

				this.leftButton = null;
				this.rightButton = null;
				if (this.nameField.getText().length() > 0) {
					if (this.connectButton.text != Strings.changeAccountText) {
						this.connectButton.text = Strings.changeAccountText;
					}

					String displayName = this.nameField.getText();
					if (this.nameField.getText().length() > 9) {
						displayName = this.nameField.getText().substring(0, 9) + "...";
					}

					this.userButton.text = displayName;
				} else if (savedUser.length() > 0) {
					if (this.connectButton.text != Strings.changeAccountText) {
						this.connectButton.text = Strings.changeAccountText;
					}

					if (accountMode == 0) {
						if (this.userButton.text != Strings.loginText) {
							this.userButton.text = Strings.loginText;
						}
					} else {
						if (this.connectButton.text != Strings.changeAccountText) {
							this.connectButton.text = Strings.changeAccountText;
						}

						String savedUserDisplay = savedUser;
						if (savedUser.length() > 9) {
							savedUserDisplay = savedUser.substring(0, 9) + "...";
						}

						if (this.userButton.text != savedUserDisplay) {
							this.userButton.text = savedUserDisplay;
						}
					}
				} else if (this.connectButton.text != Strings.accountText) {
					this.connectButton.text = Strings.accountText;
				}

				// The server label is refreshed before layoutButtons, because the button width
				// depends on that text.
				this.infoButton.text = Strings.serverText + ": " + MainGameScreen.serverAddresses[MainGameScreen.serverIndex][0];
				this.layoutButtons();
				break;
			}
			case 1 : {
				this.nameField.requestFocus();
				this.passwordField.setFocused(false);
				// Keys get cancel as the left soft button and confirm as the focus; with a pointer
				// both are drawn in the panel instead.
				if (!MainGameScreen.pointerEnabled) {
					this.leftButton = this.cancelButton;
					this.focusedItem = this.confirmButton;
				} else {
					this.leftButton = null;
					this.focusedItem = null;
					this.layoutButtons();
				}

				this.rightButton = this.extraButton;
				this.layoutButtons();
				fadeTimer = 0;
				break;
			}
			case 2 : {
				this.leftButton = null;
				this.focusedItem = this.confirmButton;
				this.rightButton = null;
			}
		}

	}

	/**
	 * Command ids are those given to the buttons in the constructor and resetTimer: 0 play or
	 * cancel, 1 user login, 2 confirm, 3 account, 4 server, 5 retry, 6 server item, 7 forgot
	 * password, 8 options, 10 exit.
	 */
	@Override
	public final void onMove(int cmd, int arg) {
		switch (cmd) {
			case 0 : {
				// Play logs in with empty credentials straight away when no name is stored or
				// typed, or when accountMode is non-zero. Otherwise a confirmation offers
				// retryButton, whose command 5 runs the same empty login and so wipes the stored
				// credentials.
				if (savedUser.trim().length() <= 0 && this.nameField.getText().trim().length() <= 0
						|| accountMode != 0) {
					this.attemptLogin(true, "", "");
				} else {
					ItemList menu;
					(menu = new ItemList("login check")).add(this.retryButton);
					MainGameScreen.showListDialog(Strings.loginCheckText, menu, true, false);
				}
				break;
			}
			case 1 : {
				// When both fields are blank the stored credentials are used, and otherwise the
				// typed ones.
				if (this.nameField.getText().trim().length() <= 0 && this.passwordField.getText().trim().length() <= 0) {
					this.attemptLogin(true, savedUser, savedPassword);
				} else {
					this.attemptLogin(true, this.nameField.getText(), this.passwordField.getText());
				}
				break;
			}
			case 2 : {
				// Leaving the grid stops the server status checker if it is still running.
				if (this.screenState == 2 && ServerStatusChecker.getInstance().isRunning()) {
					ServerStatusChecker.getInstance().stop();
				}

				MainGameScreen.clearAllInput();
				this.screenState = 0;
				this.updateMenuState();
				break;
			}
			case 3 : {
				MainGameScreen.clearAllInput();
				this.screenState = 1;
				this.updateMenuState();
				break;
			}
			case 4 : {
				MainGameScreen.clearAllInput();
				// A single server gives nothing to choose, so the grid is not opened.
				if (this.serverList.size() > 1) {
					this.screenState = 2;
					this.updateMenuState();
				}
				break;
			}
			case 5 : {
				this.attemptLogin(true, "", "");
				break;
			}
			case 6 : {
				MainGameScreen.serverIndex = (byte) arg;
				break;
			}
			case 7 : {
				GameMidlet.openUrl("http://portal.example/matkhau");
				break;
			}
			case 8 : {
				OptionsScreen opts;
				(opts = new OptionsScreen()).layout();
				MainGameScreen.setTabMenu(opts);
				break;
			}
			case 10 : {
				GameMidlet.exit();
			}
		}

		super.onMove(cmd, arg);
	}

	/**
	 * Only while showOverlay is set does this replace the dialog popup with a seven-entry prompt.
	 * The third choice text sits at index 5, after the sixth.
	 */
	public static void showChoiceDialog() {
		if (showOverlay) {
			Device[] modeButtons = new Device[7];
			modeButtons[0] = new Device(Strings.firstChoiceText, 0);
			modeButtons[1] = new Device(Strings.secondChoiceText, 0);
			modeButtons[2] = new Device(Strings.fourthChoiceText, 0);
			modeButtons[3] = new Device(Strings.fifthChoiceText, 0);
			modeButtons[4] = new Device(Strings.sixthChoiceText, 0);
			modeButtons[5] = new Device(Strings.thirdChoiceText, 0);
			modeButtons[6] = new Device(Strings.seventhChoiceText, 0);
			MainGameScreen.dialogPopup = null;
			MainGameScreen.secondaryDialog = MainGameScreen.createItemPrompt(modeButtons,
					Strings.choiceTitleText, InputDialog.potionButton,
					Strings.choiceHintText);
		}

	}

	/**
	 * Nulls or zeroes every static, including savedUser and savedPassword; cinitclone must run
	 * before the screen is used again.
	 */
	public static void clears() {
		loginPending = false;
		savedUser = null;
		savedPassword = null;
		fadeTimer = 0;
		menuSelection = 0;
		accountMode = 0;
		menuCount = 0;
		backgroundImage = null;
		overlayImage = null;
		slotOne = null;
		slotTwo = null;
		slotThree = null;
		slotFour = null;
		menuIcons = null;
		randomTile = 0;
		connected = false;
		currentEffect = null;
		defaultEffect = null;
		showOverlay = false;
	}
}

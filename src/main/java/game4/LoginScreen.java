/*
 * Runs the login screen, which has three modes held in `mode`: main menu, name and password entry,
 * and server region list. show() resets the game, loads the saved credentials, calls refreshState
 * to set labels, focus and soft keys, and then places four NPCs and four slot actors on a randomly
 * chosen map. On each frame, update() moves the camera, ages and removes actors and hands out tip
 * texts, and render() draws the map layers and those actors merged by Y before drawing the current
 * mode's widgets. Button presses arrive in onPressed as command numbers, which switch modes, pick
 * a server or call login().
 */
package game4;

import app.com.team.sttt.GameMidlet;
import game4.com.team.sttt.MainCanvas;

public final class LoginScreen extends MainScreen {

	private int mode = 0; // 0: main menu, 1: username/passwd menu, 2: server region
	public static boolean loggedIn;
	public ChatPanel nameField; //Tên user
	public ChatPanel passwordField; //Mật khẩu user
	public static String savedName;	//Tên user đã lưu
	public static String savedPassword;//Mật khẩu user đã lưu
	/**
	 * update() raises this by 4 per frame up to a cap of 20 (0, 4, 8, 12, 16, 20), and
	 * refreshState sets it back to 0 on entering mode 1.
	 */
	private static int slideOffset;
	/**
	 * Keyboard cursor in mode 0: 0 is focusedButton, 1 optionsButton, 2 quitButton and 3
	 * regionButton; handleInput clamps it to 0..optionCount, so with optionCount 2 the highest
	 * reachable value is 2.
	 */
	private static byte selectedIndex;
	/**
	 * Passed to sendLogin; refreshState sets it to 1 when the name field has text, and login()
	 * resets it to 0 when called with an empty name. When it is nonzero, command 0 logs in
	 * straight away without the check dialog.
	 */
	public static byte accountType;
	private static byte optionCount;
	public static GameImage background;
	public static GameImage overlay;
	private int left;	//Vị trí Bên trái khung Nhập tài khỏan
	private int top;	//Vị trí Trên top khung Nhập tài khỏan
	private int width;	//Chiều dài khung Nhập tài khỏan
	private int boxHeight;	//Chiều cao khung Nhập tài khỏan
	private int rowHeight;
	private MenuItem startButton;
	public MenuItem nameButton;
	private MenuItem optionsButton;
	private MenuItem regionButton;
	private MenuItem cancelButton;
	private MenuItem retryButton;
	private MenuItem confirmButton;
	private MenuItem linkButton;	//Nút mở trang mật khẩu
	private MenuItem quitButton;
	/**
	 * Holds one MenuItem per entry of GameCanvas.serverEndpoints; reset() rebuilds it, and it is
	 * drawn and clicked only in mode 2.
	 */
	private ObjectList itemList = new ObjectList();
	/**
	 * Number of grid columns for the server list; handleInput turns serverChoice into a row and
	 * column with it.
	 */
	private int columns = 2;
	private static MonsterNpc menuItemA;
	private static MonsterNpc menuItemB;
	private static MonsterNpc menuItemC;
	private static MonsterNpc menuItemD;
	/**
	 * Four extra scene actors created by show(); render draws them only because they are found in
	 * this array.
	 */
	private static MessageBox[] slots;
	private short[] slotIcons;
	private boolean dirty = false;
	/**
	 * When set, every row's third entry is advanced by update() and wraps to 0 once it passes
	 * 1000.
	 */
	private int[][] timers;
	/**
	 * Map index chosen once in initStatics with MathUtil.randomInt(15); show() loads this map as
	 * the backdrop.
	 */
	private static int startMap;
	public static boolean connected;
	private int centerX = 0;
	/**
	 * A value of 0 means no tip text is scheduled; update() sets it to the time the current tip
	 * ends and clears it once that time has passed.
	 */
	private long nextEventTime = 0;
	private int drawIndex;
	private int effectIndex;
	/**
	 * Sentinel actor whose posY is set to 10000, so that once the player list runs out every
	 * remaining layer-3 effect wins the Y comparison in render.
	 */
	private Actor placeholder = new Actor();
	private Actor currentSprite;
	private static MapSprite currentEffect;
	/**
	 * Sentinel effect with sortY 10000, used in the same way when the layer-3 list runs out.
	 */
	private static MapSprite fallbackEffect;
	private boolean showBackground = true;
	public static boolean overlayVisible;

	static {
		Static.regClass(40);
		initStatics();
	}

	/**
	 * Restores every static to its start value; the static block calls it once. clears() leaves
	 * savedName null, and refreshState and onPressed call methods on savedName, so this must run
	 * again before those are used.
	 */
	public static void initStatics() {
		loggedIn = false;
		savedName = "";
		savedPassword = "";
		slideOffset = 0;
		selectedIndex = 0;
		accountType = 0;
		optionCount = 2;
		startMap = MathUtil.randomInt(15);
		connected = false;
		fallbackEffect = new MapSprite();
		overlayVisible = false;
	}

	public LoginScreen() {
		// Layout is derived from the quarter width: the entry box is 100 wide and centred on
		// centerX, so left = centerX - 50, and boxHeight fits two input rows plus 15 (with a
		// default height of 20 it is 55).
		centerX = MainCanvas.quarterWidth;
		rowHeight = 24;
		width = 100;
		boxHeight = 15 + 2 * ChatPanel.getDefaultHeight();
		left = centerX - width / 2;
		top = MainCanvas.halfHeight;
		nameField = new ChatPanel(Strings.nameHint, left + 5, top + 7, width - 10);
		// The password field sits one rowHeight (24) below the name field, and both are inset 5
		// pixels on each side of the box.
		passwordField = new ChatPanel(Strings.passwordHint, left + 5, top + rowHeight + 7, width - 10, 20);
		nameField.setLabel(Strings.nameHint);
		passwordField.setLabel(Strings.passwordHint);
		passwordField.setInputMode(2);
		new MenuItem(new StringBuffer(String.valueOf(Strings.appName)).append(" ").append(Strings.versionSuffix).toString(), -1, this);
		startButton = new MenuItem(Strings.startLabel, 0, this);
		confirmButton = new MenuItem(Strings.startLabel, 0, this);
		nameButton = new MenuItem(Strings.nameLabel, 1, this);
		cancelButton = new MenuItem(Strings.cancelLabel, 2, this);
		optionsButton = new MenuItem(Strings.optionsLabel, 3, this);
		quitButton = new MenuItem(Strings.quitLabel, 8, this);
		// The label shows the endpoint name at index 0 of the row picked by
		// GameCanvas.serverChoice; refreshState rebuilds it whenever it returns to mode 0.
		regionButton = new MenuItem(new StringBuffer(String.valueOf(Strings.regionLabel)).append(": ")
				.append(GameCanvas.serverEndpoints[GameCanvas.serverChoice][0]).toString(), 4, this);
		retryButton = new MenuItem(Strings.cancelLabel, 5, this);
		linkButton = new MenuItem(Strings.linkLabel, 7, this);
		// On pointer devices the link button becomes a borderless 20x20 icon placed at the right
		// inner edge of the password field.
		if (GameCanvas.hasPointerEvents) {
			linkButton.initWrapped(passwordField.posX + passwordField.width - passwordField.inset, passwordField.posY + 4, 20, 20, Strings.linkLabel);
			linkButton.setIcon(HudRenderer.panelSprite, 2, 0, 0, 0, 1, false);
			linkButton.setShowBox(false);
		}
		// layoutButtons needs the labels set above, and reset() builds the server grid from top
		// and centerX.
		layoutButtons();
		reset();
	}

	public final void show() {
		try {
			GameScreen.resetGame();
			mode = 0;
			// Credentials are loaded before refreshState, because refreshState uses savedName to
			// choose the focused button and the labels.
			GameStorage.loadUserPass();
			refreshState();
			int tileKind = TileMap.tileKindOf(startMap);
			GameCanvas.shopScreen.sendCommand(29, tileKind, (byte) 0);
			MainScreen.sharedA.setPosition(860, 120);
			BackgroundScene.loadMap(startMap, 80);
			// Any failure while building the scene is swallowed so that super.show() still runs;
			// update() later dereferences menuItemA, C and D inside its own try.
			try {
				// NPC x positions are the centres of tile columns 63 and 65; with a tileSize of 24
				// these are 63*24+12 = 1524 and 65*24+12 = 1572. The first pair stands on tile row
				// 13 and the second pair on row 16.
				int npcX0 = 63 * TileMap.tileSize + TileMap.tileSize / 2;
				int npcX1 = 65 * TileMap.tileSize + TileMap.tileSize / 2;
				int npcX2 = 63 * TileMap.tileSize + TileMap.tileSize / 2;
				int npcX3 = 65 * TileMap.tileSize + TileMap.tileSize / 2;
				menuItemA = new MonsterNpc(0, -10002, (byte) 1, (byte) 0, (short) 0, "", (byte) -1, "", null, "", null, npcX0, 13 * TileMap.tileSize, false);
				menuItemA.setDirection(0);
				menuItemA.setSprites((short) 0, (short) 20, (short) 33, (short) 21, (short) 19, (short) 131);
				menuItemA.enabled = false;
				menuItemA.slotInfo = new SkillSlotInfo((short) 0, 20);
				GameScreen.playerList.add(menuItemA);
				menuItemB = new MonsterNpc(12, -10001, (byte) 2, (byte) 0, (short) 0, "", (byte) -1, "12,3", null, "", null, npcX1, 13 * TileMap.tileSize, false);
				menuItemB.name = "";
				menuItemB.setDirection(2);
				GameScreen.playerList.add(menuItemB);
				menuItemC = new MonsterNpc(2, -10004, (byte) 1, (byte) 0, (short) 0, "", (byte) -1, "", null, "", null, npcX2, 16 * TileMap.tileSize, false);
				menuItemC.setDirection(0);
				menuItemC.setSprites((short) 322, (short) 32, (short) 33, (short) 35, (short) 31, (short) 30);
				menuItemC.slotInfo = new SkillSlotInfo((short) 0, 50);
				GameScreen.playerList.add(menuItemC);
				menuItemD = new MonsterNpc(3, -10005, (byte) 1, (byte) 0, (short) 0, "", (byte) -1, "", null, "", null, npcX3, 16 * TileMap.tileSize, false);
				menuItemD.setDirection(2);
				menuItemD.setSprites((short) 323, (short) 38, (short) 39, (short) 41, (short) 37, (short) 36);
				menuItemD.slotInfo = new SkillSlotInfo((short) 2, 50);
				GameScreen.playerList.add(menuItemD);
				slots = new MessageBox[4];
				// Each slot actor takes its last sprite value from this array, which must hold at
				// least four entries.
				slotIcons = CharCreateScene.pickRandomSlots();

				// The slots flank the lower pair: two sit 48 and 78 pixels left of npcX2 facing
				// direction 0, and two sit 48 and 78 pixels right of npcX3 facing direction 2.
				slots[0] = new MessageBox(-10007, "", (byte) 2, (byte) 0, npcX2 - 48, 16 * TileMap.tileSize);
				slots[0].setSprites((short) 0, (short) 57, (short) -1, (short) 52, (short) -1, slotIcons[0]);
				slots[0].setDirection(0);
				slots[0].slotInfo = new SkillSlotInfo((short) 1, 100);
				GameScreen.playerList.add(slots[0]);

				slots[1] = new MessageBox(-10006, "", (byte) 1, (byte) 0, npcX2 - 78, 16 * TileMap.tileSize);
				slots[1].setSprites((short) 0, (short) 57, (short) -1, (short) 50, (short) -1, slotIcons[1]);
				slots[1].setDirection(0);
				slots[1].slotInfo = new SkillSlotInfo((short) 0, 20);
				GameScreen.playerList.add(slots[1]);

				slots[2] = new MessageBox(-10008, "", (byte) 3, (byte) 0, npcX3 + 78, 16 * TileMap.tileSize);
				slots[2].setSprites((short) 0, (short) 183, (short) -1, (short) 59, (short) -1, slotIcons[2]);
				slots[2].setDirection(2);
				slots[2].slotInfo = new SkillSlotInfo((short) 2, 20);
				GameScreen.playerList.add(slots[2]);

				slots[3] = new MessageBox(-10009, "", (byte) 4, (byte) 0, npcX3 + 48, 16 * TileMap.tileSize);
				slots[3].setSprites((short) 0, (short) 183, (short) -1, (short) 61, (short) -1, slotIcons[3]);
				slots[3].setDirection(2);
				slots[3].slotInfo = new SkillSlotInfo((short) 3, 100);
				GameScreen.playerList.add(slots[3]);
			} catch (Exception ex) {}
			super.show();
		} catch (Exception err) {
			new StringBuffer("---err login show:").append(err.toString()).toString();
		}
	}

	/**
	 * Connects and sends device info first. Then, unless the static connected flag is set, it
	 * sends a keep-alive and shows the login error prompt; otherwise it sends accountType with the
	 * credentials and shows the connecting prompt.
	 */
	public final void login(boolean retry, String userName, String password) {
		GameCanvas.connectToServer();
		new StringBuffer(">>>Login name:").append(userName).append(":").append(password).toString();
		ServerCommands.getInstance().sendDeviceInfo();
		// An empty name is the path used by commands 0 and 5: it wipes the saved and typed
		// credentials and resets accountType to 0 before sending.
		if (userName.equals("")) {
			savedName = "";
			savedPassword = "";
			nameField.setText("");
			passwordField.setText("");
			accountType = 0;
		}
		// A data request of kind 21 goes out only on a retry when GameCanvas.lastTimeMillis is
		// still 0.
		if (retry && GameCanvas.lastTimeMillis == 0L) {
			ServerCommands.getInstance().sendGetData((byte) 21);
		}
		if (!connected) {
			ServerCommands.getInstance().sendKeepAlive();
			GameCanvas.showPromptDialog(Strings.loginErrorText, false);
			return;
		}
		ServerCommands.getInstance().sendLogin(accountType, userName, password);
		GameCanvas.showPromptDialog(Strings.connectingText, false);
	}

	/**
	 * Lays the server entries out in two columns: even indexes go left of centerX and odd ones go
	 * right, with row i/2 placed defaultHeight+5 further down. For example, i = 3 gives the right
	 * column at top + defaultHeight + 5.
	 */
	public final void reset() {
		columns = 2;
		itemList = new ObjectList();
		for (int i = 0; i < GameCanvas.serverEndpoints.length; i++) {
			MenuItem item = new MenuItem(new StringBuffer().append(GameCanvas.serverEndpoints[i][0]).toString(), 6, i, this);
			int itemW = MenuItem.defaultWidth;
			int itemH = MenuItem.defaultHeight;
			int itemX = centerX + 5;
			int itemY = top + i / 2 * (MenuItem.defaultHeight + 5);
			if (i % 2 == 0) {
				itemX = centerX - itemW - 5;
			}
			item.initWrapped(itemX, itemY, itemW, itemH, item.label);
			itemList.add(item);
		}
	}

	/**
	 * All stacked buttons share one width, the largest of 80 and each of the name and region label
	 * widths plus 15, so that neither label is clipped. nameButton and startButton take the same
	 * spot, since only one of them is the focused button at a time.
	 */
	private void layoutButtons() {
		int minWidth = 80;
		int nameW = Fonts.regularFont.stringWidth(nameButton.label) + 15;
		int regionW = Fonts.regularFont.stringWidth(regionButton.label) + 15;
		if (nameW > 80) {
			minWidth = nameW;
		}
		if (regionW > minWidth) {
			minWidth = regionW;
		}
		int x = centerX - minWidth / 2;
		int y = top + 6;
		nameButton.initWrapped(x, y, minWidth, MenuItem.defaultHeight, nameButton.label);
		startButton.initWrapped(x, y, minWidth, MenuItem.defaultHeight, startButton.label);
		optionsButton.initWrapped(x, y + rowHeight, minWidth, MenuItem.defaultHeight, optionsButton.label);
		quitButton.initWrapped(x, y + 2 * rowHeight, minWidth, MenuItem.defaultHeight, quitButton.label);
		regionButton.initWrapped(x, y + 3 * rowHeight, minWidth, MenuItem.defaultHeight, regionButton.label);
		// Cancel and confirm sit just under the entry box, one defaultWidth to each side of its
		// centre with a 1-pixel gap, and confirm reuses startButton's label.
		int y2 = y + boxHeight;
		int centerMid = left + width / 2;
		cancelButton.initWrapped(centerMid + 1, y2, MenuItem.defaultWidth, MenuItem.defaultHeight, cancelButton.label);
		confirmButton.initWrapped(centerMid - MenuItem.defaultWidth - 1, y2, MenuItem.defaultWidth, MenuItem.defaultHeight, startButton.label);
	}

	public final void render(ScaledGraphics gfx) {
		gfx.setColor(0xff140c1c);
		gfx.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		// World drawing happens in camera space; GameCanvas.resetCamera below undoes the shift
		// before the screen-space UI is drawn.
		gfx.translate(-MainScreen.sharedA.x, -MainScreen.sharedA.y);
		BackgroundScene.draw(gfx);
		paintList(gfx, 0);
		paintList(gfx, 1);
		paintList(gfx, 2);
		GameCanvas.shopScreen.render(gfx, false);
		EntityGroups.enemies.render(gfx);
		ScaledGraphics drawer = gfx;
		try {
			// Draw the intro NPCs and the map effects of layer 3 merged in order of their Y position
			drawIndex = 0;
			effectIndex = 0;
			placeholder.posY = 10000;
			fallbackEffect.sortY = 10000;
			// Merges playerList, which update() keeps sorted by MathUtil.sortList, with layer-3
			// effects in Y order. An actor is drawn first when its posY is above the effect's
			// sortY plus one tile. For example, with posY 312, sortY 300 and tileSize 24, 312 <
			// 324, so the actor is drawn first.
			while (drawIndex < GameScreen.playerList.size() || effectIndex < TileMap.itemLists[3].size()) {
				currentSprite = placeholder;
				currentEffect = fallbackEffect;
				if (drawIndex < GameScreen.playerList.size()) {
					currentSprite = (Actor) GameScreen.playerList.get(drawIndex);
				}
				if (effectIndex < TileMap.itemLists[3].size()) {
					currentEffect = (MapSprite) TileMap.itemLists[3].get(effectIndex);
				}
				if (currentEffect == null || currentSprite.posY < currentEffect.sortY + TileMap.tileSize) {
					Actor actor = currentSprite;
					boolean isNpc = false;
					// Only the scene NPCs and slot actors are drawn; other actors in playerList
					// are skipped but still advance drawIndex.
					if (actor == menuItemA || actor == menuItemB || actor == menuItemC || actor == menuItemD) {
						isNpc = true;
					} else {
						int i = 0;
						while (i < slots.length) {
							if (actor == slots[i]) {
								isNpc = true;
								break;
							}
							i++;
						}
					}
					if (isNpc && currentSprite.visible) {
						currentSprite.drawShadow(drawer);
						currentSprite.render(drawer);
						// The talking flag is cleared on each frame after the actor is drawn.
						currentSprite.talking = false;
						if (currentSprite.bubble != null && currentSprite.bubble.effect != null) {
							currentSprite.bubble.render(drawer);
						}
						currentSprite.drawNameTag(drawer);
					}
					drawIndex++;
					// A null effect entry is consumed together with the actor, so the loop still
					// moves past it.
					if (currentEffect == null) {
						effectIndex++;
					}
				} else {
					if (currentEffect.isOnScreen()) {
						currentEffect.render(drawer);
					}
					effectIndex++;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		EntityGroups.bullets.render(drawer);
		GameCanvas.resetCamera(gfx);
		// Pointer devices centre the background image at a quarter of the screen height; others
		// centre it at halfHeight - 60 - halfHeight/8 (with halfHeight 240, at 120 versus 150).
		if (showBackground && background != null) {
			if (GameCanvas.hasPointerEvents) {
				gfx.drawImage(background, centerX, MainCanvas.halfHeight - MainCanvas.halfHeight / 2, 3);
			} else {
				gfx.drawImage(background, centerX, MainCanvas.halfHeight - 60 - MainCanvas.halfHeight / 8, 3);
			}
		}
		// Draws only the widgets of the current mode; in mode 2 every server entry is drawn at its
		// stored position.
		switch (mode) {
		case 0:
			optionsButton.updateAndDraw(gfx, optionsButton.posX, optionsButton.posY);
			quitButton.updateAndDraw(gfx, quitButton.posX, quitButton.posY);
			break;
		case 1:
			HudRenderer.drawFrame(gfx, left, top, width, boxHeight, true);
			nameField.render(gfx);
			passwordField.render(gfx);
			if (GameCanvas.hasPointerEvents) {
				cancelButton.updateAndDraw(gfx, cancelButton.posX, cancelButton.posY);
				confirmButton.updateAndDraw(gfx, confirmButton.posX, confirmButton.posY);
			}
			break;
		case 2:
			for (int i = 0; i < itemList.size(); i++) {
				MenuItem item = (MenuItem) itemList.get(i);
				item.updateAndDraw(gfx, item.posX, item.posY);
			}
			break;
		default:
			break;
		}
		GameCanvas.resetCamera(gfx);
		// Draws the version text and any pending message at the top-right corner, inset by
		// GameCanvas.getDefaultMode().
		Fonts.headerFont.drawString(gfx, new StringBuffer(String.valueOf(GameMidlet.version)).append("").append(GameMidlet.pendingMessage).toString(),
				MainCanvas.screenWidth - 2 - GameCanvas.getDefaultMode(), 2 + GameCanvas.getDefaultMode(), 1);
		ScaledGraphics overlayGfx = gfx;
		if (overlayVisible && overlay != null) {
			overlayGfx.drawImage(overlay, 0, 0, 0);
		}
		// Debug panel shown when the name field holds the debug keyword
		if (nameField.getText().equals("sttt")) {
			gfx.setColor(0xff140c1c);
			gfx.fillRect(MainCanvas.halfWidth - 100, MainCanvas.halfHeight - 60, 200, 150);
			Fonts.boldFont.drawString(gfx, new StringBuffer("1: ").append(GameCanvas.pendingText).toString(), MainCanvas.halfWidth, MainCanvas.halfHeight - 50, 2);
			Fonts.boldFont.drawString(gfx, new StringBuffer("2: ").append(GameCanvas.priceText).toString(), MainCanvas.halfWidth, MainCanvas.halfHeight - 30, 2);
			Fonts.boldFont.drawString(gfx, new StringBuffer("3: ").append(GameCanvas.messageText).toString(), MainCanvas.halfWidth, MainCanvas.halfHeight - 10, 2);
			Fonts.boldFont.drawString(gfx, new StringBuffer("4: ").append(GameCanvas.worldMessageText).toString(), MainCanvas.halfWidth, MainCanvas.halfHeight + 10, 2);
			Fonts.boldFont.drawString(gfx, new StringBuffer("5: ").append(GameCanvas.hintText).toString(), MainCanvas.halfWidth, MainCanvas.halfHeight + 30, 2);
			Fonts.boldFont.drawString(gfx, new StringBuffer("6: ").append(GameCanvas.friendLabel).toString(), MainCanvas.halfWidth, MainCanvas.halfHeight + 50, 2);
		}
		super.render(gfx);
	}

	/**
	 * Draws every on-screen effect of one map layer, using the static currentEffect as a scratch
	 * variable.
	 */
	private static void paintList(ScaledGraphics gfx, int layer) {
		for (int idx = 0; idx < TileMap.itemLists[layer].size(); idx++) {
			currentEffect = (MapSprite) TileMap.itemLists[layer].get(idx);
			if (currentEffect.isOnScreen()) {
				currentEffect.render(gfx);
			}
		}
	}

	public final void update() {
		if (slideOffset < 20) {
			slideOffset += 4;
			if (slideOffset > 20) {
				slideOffset = 20;
			}
		}
		if (mode == 1) {
			nameField.update();
			passwordField.update();
		} else if (mode == 2 && GameCanvas.serverChoice < itemList.size() && GameCanvas.serverChoice >= 0) {
			((MenuItem) itemList.get(GameCanvas.serverChoice)).hovered = true;
		}
		try {
			// The camera target is tile column 60 minus half the screen, vertically centred on
			// menuItemA; if menuItemA is null, the catch skips the rest of this block.
			MainScreen.sharedA.setTarget(60 * TileMap.tileSize - MainCanvas.halfWidth, menuItemA.posY - MainCanvas.halfHeight);
			MainScreen.sharedA.update();
			// A dying actor counts deathTicks and is flagged as removed at 5; on a later frame the
			// flagged actor is taken out, and i-- keeps the next entry from being skipped.
			for (int i = 0; i < GameScreen.playerList.size(); i++) {
				Actor actor = (Actor) GameScreen.playerList.get(i);
				if (actor.dying && !actor.removed) {
					actor.deathTicks++;
					if (actor.deathTicks >= 5) {
						actor.removed = true;
					}
				} else if (actor == null || actor.removed) {
					GameScreen.playerList.removeAt(i);
					i--;
				} else {
					actor.update();
				}
			}
			// The list is sorted here because render's merge relies on playerList being in Y
			// order.
			MathUtil.sortList(GameScreen.playerList);
			EntityGroups.updateGroups();
			menuItemC.linkTo(menuItemD, 0, 15, false);
			menuItemD.linkTo(menuItemC, 15, 15, false);
			// Every few seconds a random NPC gets a random tip text
			if (nextEventTime == 0L) {
				nextEventTime = GameCanvas.frameTimeMillis + MathUtil.randomRange(2, 5) * 1000;
				int kind = MathUtil.randomInt(4);
				int subKind = MathUtil.randomInt(3);
				Actor target = new Actor();
				String text = Strings.tipTexts[kind][subKind];
				if (kind == 0) {
					target = menuItemA;
				} else if (kind == 1) {
					target = menuItemB;
				} else if (kind == 2) {
					target = menuItemC;
				} else if (kind == 3) {
					target = menuItemD;
				}
				target.pendingText = text;
			}
			if (GameCanvas.frameTimeMillis - nextEventTime > 0L) {
				nextEventTime = 0L;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Without a pointer, only the button under selectedIndex blinks, switching every 10 frames
		// (frames 0-9 one state, frames 10-19 the other), and the others are forced off.
		if (!GameCanvas.hasPointerEvents) {
			if (selectedIndex == 0) {
				if (focusedButton != null && GameCanvas.activeDialog == null) {
					if (GameCanvas.frameCounter / 10 % 2 == 0) {
						focusedButton.hovered = true;
					} else {
						focusedButton.hovered = false;
					}
				}
				optionsButton.hovered = false;
				quitButton.hovered = false;
				regionButton.hovered = false;
			} else if (selectedIndex == 1) {
				if (focusedButton != null && GameCanvas.activeDialog == null) {
					focusedButton.hovered = false;
				}
				if (GameCanvas.frameCounter / 10 % 2 == 0) {
					optionsButton.hovered = false;
				} else {
					optionsButton.hovered = true;
				}
				quitButton.hovered = false;
				regionButton.hovered = false;
			} else if (selectedIndex == 2) {
				if (focusedButton != null && GameCanvas.activeDialog == null) {
					focusedButton.hovered = false;
				}
				optionsButton.hovered = false;
				if (GameCanvas.frameCounter / 10 % 2 == 0) {
					quitButton.hovered = false;
				} else {
					quitButton.hovered = true;
				}
				regionButton.hovered = false;
			} else if (selectedIndex == 3) {
				if (focusedButton != null && GameCanvas.activeDialog == null) {
					focusedButton.hovered = false;
				}
				optionsButton.hovered = false;
				quitButton.hovered = false;
				if (GameCanvas.frameCounter / 10 % 2 == 0) {
					regionButton.hovered = false;
				} else {
					regionButton.hovered = true;
				}
			}
		}
		try {
			if (timers != null) {
				for (int i = 0; i < timers.length; i++) {
					timers[i][2]++;
					if (timers[i][2] > 1000) {
						timers[i][2] = 0;
					}
				}
				return;
			}
			return;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * In mode 1, keys 2 and 8 move input focus to the name or the password field and are then
	 * cleared. In mode 2, directions 2, 0, 1 and 3 move left, right, up and down through the
	 * server grid.
	 */
	public final void handleInput() {
		if (mode == 1) {
			if (GameCanvas.keyDown[2]) {
				if (!nameField.isActive()) {
					nameField.activate();
					passwordField.setActive(false);
				}
				GameCanvas.clearKeyDown(2);
			} else if (GameCanvas.keyDown[8]) {
				if (!passwordField.isActive()) {
					nameField.setActive(false);
					passwordField.activate();
				}
				GameCanvas.clearKeyDown(8);
			}
		} else if (mode == 2) {
			// With 2 columns, choice 3 is column 1 of row 1; left takes it to 2 and up takes it to
			// 1.
			int col = GameCanvas.serverChoice % columns;
			int row = GameCanvas.serverChoice / columns;
			if (GameCanvas.isDirectionPressed(2)) {
				if (col > 0) {
					GameCanvas.serverChoice--;
				}
				GameCanvas.releaseDirection(2);
			} else if (GameCanvas.isDirectionPressed(0)) {
				if (col < columns - 1 && GameCanvas.serverChoice + 1 < itemList.size()) {
					GameCanvas.serverChoice++;
				}
				GameCanvas.releaseDirection(0);
			} else if (GameCanvas.isDirectionPressed(1)) {
				if (row > 0) {
					GameCanvas.serverChoice -= (byte) columns;
				}
				GameCanvas.releaseDirection(1);
			} else if (GameCanvas.isDirectionPressed(3)) {
				// Down moves only when an entry exists one row below, so with 5 entries the lone
				// item in row 2 is reached from entry 2.
				if (GameCanvas.serverChoice + columns < itemList.size()) {
					GameCanvas.serverChoice += (byte) columns;
				}
				GameCanvas.releaseDirection(3);
			}
		} else if (mode == 0) {
			// In mode 0, up and down step selectedIndex within 0..optionCount, and each direction
			// is released so that one press moves only one step.
			if (GameCanvas.isDirectionPressed(1)) {
				selectedIndex--;
				if (selectedIndex < 0) {
					selectedIndex = 0;
				}
				GameCanvas.releaseDirection(1);
			} else if (GameCanvas.isDirectionPressed(3)) {
				selectedIndex++;
				if (selectedIndex >= optionCount) {
					selectedIndex = optionCount;
				}
				GameCanvas.releaseDirection(3);
			}
			// Fire activates the button under selectedIndex, then releases both fire and backspace
			// so neither fires again on the next frame.
			if (GameCanvas.isFireDown()) {
				if (selectedIndex == 0) {
					if (focusedButton != null) {
						focusedButton.activate();
					}
				} else if (selectedIndex == 1) {
					optionsButton.activate();
				} else if (selectedIndex == 2) {
					quitButton.activate();
				} else if (selectedIndex == 3) {
					regionButton.activate();
				}
				GameCanvas.releaseFire();
				GameCanvas.releaseBackspace();
			}
		}
		super.handleInput();
	}

	/**
	 * Passes pointer clicks only to the widgets that the current mode draws, then to the base
	 * screen.
	 */
	public final void handleClicks() {
		if (mode == 0) {
			optionsButton.handleClick();
			quitButton.handleClick();
		} else if (mode == 1) {
			nameField.handleClicks();
			passwordField.handleClicks();
			if (GameCanvas.hasPointerEvents) {
				cancelButton.handleClick();
				confirmButton.handleClick();
			}
		} else if (mode == 2) {
			for (int i = 0; i < itemList.size(); i++) {
				MenuItem item = (MenuItem) itemList.get(i);
				item.handleClick();
			}
		}
		super.handleClicks();
	}

	/**
	 * Typed keys go to whichever field is active, with the name field checked first, before the
	 * base screen sees them.
	 */
	public final void onKey(int key) {
		if (nameField.isActive()) {
			nameField.handleKey(key);
		} else if (passwordField.isActive()) {
			passwordField.handleKey(key);
		}
		super.onKey(key);
	}

	/**
	 * Applies the current mode: it sets field activity, focusedButton and the soft keys, and in
	 * mode 0 also the labels and layout.
	 */
	private void refreshState() {
		switch (mode) {
		case 0:
			nameField.setActive(false);
			passwordField.setActive(false);
			if (!nameField.getText().equals("")) {
				accountType = 1;
				focusedButton = nameButton;
			} else if (!savedName.equals("")) {
				focusedButton = nameButton;
			} else {
				focusedButton = startButton;
			}
			leftKey = null;
			rightKey = null;
			// When a name is typed or saved, the options button shows the continue label. A long
			// name is cut to 9 characters plus "...", so "abcdefghijk" becomes "abcdefghi...".
			if (nameField.getText().length() > 0) {
				if (optionsButton.label != Strings.continueLabel) {
					optionsButton.label = Strings.continueLabel;
				}
				String text = nameField.getText();
				if (nameField.getText().length() > 9) {
					text = new StringBuffer(String.valueOf(nameField.getText().substring(0, 9))).append("...").toString();
				}
				nameButton.label = text;
			} else if (savedName.length() > 0) {
				if (optionsButton.label != Strings.continueLabel) {
					optionsButton.label = Strings.continueLabel;
				}
				if (accountType == 0) {
					if (nameButton.label != Strings.nameLabel) {
						nameButton.label = Strings.nameLabel;
					}
				} else {
					if (optionsButton.label != Strings.continueLabel) {
						optionsButton.label = Strings.continueLabel;
					}
					String shortName = savedName;
					if (savedName.length() > 9) {
						shortName = new StringBuffer(String.valueOf(savedName.substring(0, 9))).append("...").toString();
					}
					if (nameButton.label != shortName) {
						nameButton.label = shortName;
					}
				}
			} else if (optionsButton.label != Strings.optionsLabel) {
				optionsButton.label = Strings.optionsLabel;
			}
			// The layout is redone after the labels change, because the button width depends on
			// the label widths.
			regionButton.label = new StringBuffer(String.valueOf(Strings.regionLabel)).append(": ").append(GameCanvas.serverEndpoints[GameCanvas.serverChoice][0]).toString();
			layoutButtons();
			break;
		case 1:
			nameField.activate();
			passwordField.setActive(false);
			// Keyboard devices use confirm as the left soft key and focus cancel; pointer devices
			// have no left key or focus, and tap the buttons drawn under the box instead.
			if (!GameCanvas.hasPointerEvents) {
				leftKey = confirmButton;
				focusedButton = cancelButton;
			} else {
				leftKey = null;
				focusedButton = null;
				layoutButtons();
			}
			rightKey = linkButton;
			layoutButtons();
			slideOffset = 0;
			break;
		case 2:
			leftKey = null;
			focusedButton = cancelButton;
			rightKey = null;
			break;
		default:
			break;
		}
	}

	/**
	 * Command 0 logs in at once when no name is saved or typed, or when accountType is nonzero;
	 * otherwise it opens a check dialog whose retry button sends command 5. Command 5 logs in with
	 * an empty name, which clears the stored credentials.
	 */
	public final void onPressed(int cmd, int arg) {
		switch (cmd) {
		case 0:
			if ((savedName.trim().length() <= 0 && nameField.getText().trim().length() <= 0) || accountType != 0) {
				login(true, "", "");
				break;
			}
			ObjectList dialogItems = new ObjectList("login check");
			dialogItems.add(retryButton);
			GameCanvas.showListDialog(Strings.loginCheckTitle, dialogItems, true, false);
			break;
		case 1:
			// When both fields are blank, the saved credentials are sent instead of the typed
			// ones.
			if (nameField.getText().trim().length() <= 0 && passwordField.getText().trim().length() <= 0) {
				login(true, savedName, savedPassword);
				break;
			}
			login(true, nameField.getText(), passwordField.getText());
			break;
		case 2:
			// Leaving the server list also closes an open Connection2 before returning to mode 0.
			if (mode == 2 && Connection2.getInstance().isConnected()) {
				Connection2.getInstance().disconnect();
			}
			GameCanvas.clearAllInput();
			mode = 0;
			refreshState();
			break;
		case 3:
			GameCanvas.clearAllInput();
			mode = 1;
			refreshState();
			break;
		case 4:
			GameCanvas.clearAllInput();
			// The server list opens only when there is more than one endpoint to choose from.
			if (itemList.size() > 1) {
				mode = 2;
				refreshState();
			}
			break;
		case 5:
			login(true, "", "");
			break;
		case 6:
			GameCanvas.serverChoice = (byte) arg;
			break;
		case 7:
			GameMidlet.openUrl("http://portal.example/matkhau");
			break;
		// Command 8, which quitButton sends, builds an OptionsScreen and pushes it.
		case 8:
			OptionsScreen optionsScreen = new OptionsScreen();
			optionsScreen.initScreen();
			GameCanvas.pushScreen(optionsScreen);
			break;
		case 10:
			GameMidlet.exitApp();
			break;
		default:
			break;
		}
		// The base screen always receives the command after this screen has handled it.
		super.onPressed(cmd, arg);
	}

	/**
	 * Only while overlayVisible is set, it builds seven labelled entries into a popup and queues
	 * it as the pending dialog after dropping the active one.
	 */
	public static void initOptions() {
		if (overlayVisible) {
			ChatPanel[] items = new ChatPanel[7];
			items[0] = new ChatPanel(Strings.itemLabel0, 0);
			items[1] = new ChatPanel(Strings.itemLabel1, 0);
			items[2] = new ChatPanel(Strings.itemLabel2, 0);
			items[3] = new ChatPanel(Strings.itemLabel3, 0);
			items[4] = new ChatPanel(Strings.itemLabel4, 0);
			items[5] = new ChatPanel(Strings.itemLabel5, 0);
			items[6] = new ChatPanel(Strings.itemLabel6, 0);
			GameCanvas.activeDialog = null;
			GameCanvas.pendingDialog = GameCanvas.createPopupWithItems(items, Strings.dialogTitle, InputDialog.menuItemSix, Strings.dialogButton);
		}
	}

	/**
	 * Nulls the shared statics, including the scene actors and fallbackEffect, so render's merge
	 * loop would throw into its catch until initStatics and show() run again. optionCount 0 pins
	 * selectedIndex to 0.
	 */
	public static void clears() {
		loggedIn = false;
		savedName = null;
		savedPassword = null;
		slideOffset = 0;
		selectedIndex = 0;
		accountType = 0;
		optionCount = 0;
		background = null;
		overlay = null;
		menuItemA = null;
		menuItemB = null;
		menuItemC = null;
		menuItemD = null;
		slots = null;
		startMap = 0;
		connected = false;
		currentEffect = null;
		fallbackEffect = null;
		overlayVisible = false;
	}

}

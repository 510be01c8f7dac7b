/*
 * Runs the pre-login title scene: an animated backdrop with staged fighters, a main menu, a name
 * and password form and a server picker, switched by the mode field. The show method loads the
 * map, registers the demo figures and refreshes the menu. After that, updateTimer animates the
 * scene each tick, renderOverlay draws the world and then the widgets for the current mode, and
 * handleInput, updateWidgets and onKey route keypad, pointer and typed input. Button clicks come
 * back through onClick as numeric codes, which switch mode (followed by refreshMenu) or call
 * attemptLogin. Most login state is static, so cinitclone and clears reset it between sessions.
 */
package game5;

import com.team.sttt.game.GameLoopCanvas;
import com.team.sttt.game.GameMidlet;

public final class LoginScreen extends MainScreen
{
	public static final int MODE_MENU = 0;
    public static final int MODE_LOGIN_INPUT = 1;
    public static final int MODE_SERVER_SELECT = 2;
	/**
	 * Current screen state, one of the three MODE_ constants. Drawing, input routing and widget
	 * assignment in refreshMenu all branch on it.
	 */
	private int mode = MODE_MENU;
	
	public static boolean loggedIn;
	public ChatBox nameField;
	public ChatBox passwordField;
	public static String savedName;
	public static String savedPassword;
	/**
	 * Grows by 4 per tick up to 20 in updateTimer, so it reaches its cap after five ticks;
	 * refreshMenu restarts it at 0 when the form opens.
	 */
	private static int menuTimer;
	/**
	 * Keypad cursor over the menu: 0 is bottomWidget, 1 the login button, 2 options, 3 the server
	 * button.
	 */
	private static byte menuIndex;
	/**
	 * Sent with sendLogin. It is set to 1 when the name field holds text as the menu refreshes,
	 * and to 0 when a login is tried with an empty name.
	 */
	public static byte loginType;
	/**
	 * Upper clamp for menuIndex in handleInput, so with the default of 2 the cursor reaches index
	 * 2 but never 3.
	 */
	private static byte menuCount;
	public static GameImage bgImage;
	public static GameImage splashImage;
	private int panelX;
	private int panelY;
    private int panelWidth;
    private int rowHeight;
    private int buttonGap;
	private MenuItem startButton;
	public  MenuItem nameSlot;
	public  MenuItem dialogButton;
	private MenuItem loginButton;
	private MenuItem serverButton;
    private MenuItem backButton;
    private MenuItem cancelButton;
	private MenuItem confirmButton;
	private MenuItem forgotButton;
	private MenuItem optionsButton;
	/**
	 * Server choice buttons built by resetTimer, one per entry in GameCanvas.serverAddresses, in
	 * server-index order.
	 */
	private ObjectList menuButtons = new ObjectList();
	/**
	 * Column count of the server grid, used both for placement and for arrow navigation in
	 * handleInput.
	 */
	private int menuColumns = 2;
	private static Monster firstSlot;
	private static Monster secondSlot;
	private static Monster thirdSlot;
	private static Monster fourthSlot;
	private static GameScreen[] cornerFigures;
    private short[] iconIds;
    private boolean dirty = false;
	private int[][] timers;
	private static int mapId;
	public static boolean connected;
	private int centerX = 0;
	private long lastEventTime = 0L;
	private int sceneIndex;
	private int effectIndex;
	/**
	 * Sentinel whose posY is pushed to 10000 in renderOverlay, so that once the player list runs
	 * out every remaining map item sorts before it.
	 */
	private Creature defaultSprite = new Creature();
	private Creature currentSprite;
	private static MapEntity currentEffect;
	private static MapEntity defaultEffect;
	private boolean showLogo = true;
    public static boolean hasPreview;
	
	static
	{
		// The class registers itself first, then fills its statics with defaults through
		// cinitclone.
		Static.regClass(40);
		cinitclone();
	}
	
	/**
	 * Puts every static back to its starting value; it also runs after clears(), which nulls
	 * savedName and savedPassword that later code calls methods on. The backdrop map is picked at
	 * random here, once per reset rather than per show.
	 */
	public static void cinitclone()
	{
		loggedIn = false;
		savedName = "";
		savedPassword = "";
		menuTimer = 0;
		menuIndex = 0;
		loginType = 0;
		menuCount = 2;
		mapId = Utils.nextInt(15);
		connected = false;
		defaultEffect = new MapEntity();
		hasPreview = false;
	}
	
	/**
	 * Lays out the login panel around a quarter of the screen width. For example, with
	 * quarterWidth 160 the panel spans x 110 to 210, the name field starts 7 px below panelY and
	 * the password field 31 px below. panelY is half the screen height.
	 */
	public LoginScreen()
	{
		centerX = GameLoopCanvas.quarterWidth;
        buttonGap = 24;
		panelWidth = 100;
        // The panel holds two text fields plus 15 px of padding; layoutButtons also uses this
        // height to place the back and confirm buttons under the panel.
        rowHeight = 2 * ChatBox.fieldHeight() + 15;
		panelX = centerX - panelWidth / 2;
		panelY = GameLoopCanvas.halfHeight;
		int inset = 5;
        int fieldWidth = panelWidth - 10;
        int nameFieldY = panelY + inset;
        int passwordFieldY = panelY + buttonGap + inset;
        nameField = new ChatBox(Images.phoneOrEmail, panelX + inset, nameFieldY + 2, fieldWidth);
        passwordField = new ChatBox(Images.password, panelX + inset, passwordFieldY + 2, fieldWidth, 20);
		nameField.setPrompt(Images.phoneOrEmail);
		passwordField.setPrompt(Images.password);
		// The password field gets type 2, unlike the name field.
		passwordField.setType(2);
		new MenuItem(Images.itemLabel + " " + Images.itemLabelSuffix, -1, this);
		// Each MenuItem carries the click code that onClick switches on: 0 start, 1 name slot, 2
		// back, 3 login form, 8 options, 4 server picker, 5 cancel and 7 forgot.
		startButton = new MenuItem(Images.start, 0, this);
		confirmButton = new MenuItem(Images.start, 0, this);
		nameSlot = new MenuItem(Images.newGame, 1, this);
		backButton = new MenuItem(Images.back, 2, this);
		loginButton = new MenuItem(Images.hasAccount, 3, this);
		optionsButton = new MenuItem(Images.settings, 8, this);
		serverButton = new MenuItem(Images.serverLabel + ": " + GameCanvas.serverAddresses[GameCanvas.serverIndex][0], 4, this);
		cancelButton = new MenuItem(Images.back, 5, this);
		forgotButton = new MenuItem(Images.forgotPassword, 7, this);
		// On pointer devices the forgot button shrinks to a 20 by 20 icon placed inside the right
		// end of the password field. Without a pointer it keeps its text and serves only as the
		// right soft key.
		if (GameCanvas.hasPointer)
		{
			int bx = passwordField.x + passwordField.width - passwordField.inset;
			int by = passwordField.y + 4;
			forgotButton.initTextItem(bx, by, 20, 20, Images.forgotPassword);
			forgotButton.initIconItem(Overlay.mediumFrames, 2, 0, 0, 0, 1, false);
			forgotButton.setDrawBackground(false);
		}
		// Button widths depend on the label text, so the layout must run after every label is set.
		layoutButtons();
		resetTimer();
	}
	
	/**
	 * Resets the world to the title scene and always enters menu mode with credentials loaded
	 * before refreshMenu decides which buttons to show.
	 */
	public final void show()
	{
		try
		{
            WorldScreen.clearScene();
            mode = MODE_MENU;
			RecordStorage.loadUserPass();
			refreshMenu();
			int tileType = TileMap.mapTileKind(mapId);
			GameCanvas.worldTileMap.loadMapById(29, tileType, (byte) 0);
			// Fixes the camera bounds; the camera target is then set each tick in updateTimer.
			MainScreen.worldCamera.setBounds(860, 120, MainScreen.worldCamera.x, MainScreen.worldCamera.y);
			MapBackground.init(mapId, 80);
			// A failure while building the figures is caught here, so super.show() still runs with
			// whatever figures were already added.
			try
			{
				// Centres of tile columns 63 and 65. For example, with tileSize 24, p1X is 1524
				// and p2X is 1572. The first pair stands on tile row 13 and the second pair on row
				// 16.
				int p1X = TileMap.tileSize * 63 + TileMap.tileSize / 2;
				int p2X = TileMap.tileSize * 65 + TileMap.tileSize / 2;
				int p3X = TileMap.tileSize * 63 + TileMap.tileSize / 2;
				int p4X = TileMap.tileSize * 65 + TileMap.tileSize / 2;
				// Each staged figure gets a distinct negative id. updateTimer later uses the slot
				// statics to aim the camera, make two figures fight and pick chat speakers.
				firstSlot = new Monster(0, -10002, (byte)1, (byte)0, (short)0, "", (byte)-1, "", null, "", null, p1X, TileMap.tileSize * 13, false);
				firstSlot.setFacing(0);
				firstSlot.setParts((short)0, (short)20, (short)33, (short)21, (short)19, (short)131);
				firstSlot.canAttack = false;
				firstSlot.skillOwner = new SkillCast((short)0, 20);
				WorldScreen.playerList.add(firstSlot);
				secondSlot = new Monster(12, -10001, (byte)2, (byte)0, (short)0, "", (byte)-1, "12,3", null, "", null, p2X, TileMap.tileSize * 13, false);
				secondSlot.displayName = "";
				secondSlot.setFacing(2);
				WorldScreen.playerList.add(secondSlot);
				thirdSlot = new Monster(2, -10004, (byte)1, (byte)0, (short)0, "", (byte)-1, "", null, "", null, p3X, TileMap.tileSize * 16, false);
				thirdSlot.setFacing(0);
				thirdSlot.setParts((short)322, (short)32, (short)33, (short)35, (short)31, (short)30);
				thirdSlot.skillOwner = new SkillCast((short)0, 50);
				WorldScreen.playerList.add(thirdSlot);
				fourthSlot = new Monster(3, -10005, (byte)1, (byte)0, (short)0, "", (byte)-1, "", null, "", null, p4X, TileMap.tileSize * 16, false);
				fourthSlot.setFacing(2);
				fourthSlot.setParts((short)323, (short)38, (short)39, (short)41, (short)37, (short)36);
				fourthSlot.skillOwner = new SkillCast((short)2, 50);
				WorldScreen.playerList.add(fourthSlot);
				// Four extra figures flank the row-16 pair, at 48 and 78 px to the left of p3X and
				// to the right of p4X, each with a part drawn from PickerScreen.randomFrames.
				cornerFigures = new GameScreen[4];
                iconIds = PickerScreen.randomFrames();
				cornerFigures[0] = new GameScreen(-10007, "", (byte)2, (byte)0, p3X - 48, TileMap.tileSize * 16);
				cornerFigures[0].setParts((short)0, (short)57, (short)-1, (short)52, (short)-1, iconIds[0]);
				cornerFigures[0].setFacing(0);
				cornerFigures[0].skillOwner = new SkillCast((short)1, 100);
				WorldScreen.playerList.add(cornerFigures[0]);
				cornerFigures[1] = new GameScreen(-10006, "", (byte)1, (byte)0, p3X - 78, TileMap.tileSize * 16);
				cornerFigures[1].setParts((short)0, (short)57, (short)-1, (short)50, (short)-1, iconIds[1]);
				cornerFigures[1].setFacing(0);
				cornerFigures[1].skillOwner = new SkillCast((short)0, 20);
				WorldScreen.playerList.add(cornerFigures[1]);
				cornerFigures[2] = new GameScreen(-10008, "", (byte)3, (byte)0, p4X + 78, TileMap.tileSize * 16);
				cornerFigures[2].setParts((short)0, (short)183, (short)-1, (short)59, (short)-1, iconIds[2]);
				cornerFigures[2].setFacing(2);
				cornerFigures[2].skillOwner = new SkillCast((short)2, 20);
				WorldScreen.playerList.add(cornerFigures[2]);
				cornerFigures[3] = new GameScreen(-10009, "", (byte)4, (byte)0, p4X + 48, TileMap.tileSize * 16);
				cornerFigures[3].setParts((short)0, (short)183, (short)-1, (short)61, (short)-1, iconIds[3]);
				cornerFigures[3].setFacing(2);
				cornerFigures[3].skillOwner = new SkillCast((short)3, 100);
				WorldScreen.playerList.add(cornerFigures[3]);
			}
			catch (Exception e)
			{
			}
			super.show();
		}
		catch (Exception e)
		{
            new StringBuffer("---err login show:").append(e.toString()).toString();
        }
	}
	
	/**
	 * Connects and sends device info before any login packet. An empty name wipes the stored and
	 * typed credentials and forces loginType 0.
	 */
	public final void attemptLogin(boolean withDataRequest, String name, String pass)
	{
		GameCanvas.connectServer();
        new StringBuffer(">>>Login name:").append(name).append(":").append(pass).toString();
		GameServerClient.getInstance().sendDeviceInfo();
		if (name.equals(""))
		{
			savedName = "";
			savedPassword = "";
			nameField.setText("");
			passwordField.setText("");
			loginType = 0;
		}
		// The extra data request goes out only when the caller asks for it and
		// GameCanvas.lastTickTime is still 0.
		if (withDataRequest && GameCanvas.lastTickTime == 0L)
		{
			GameServerClient.getInstance().requestData((byte)21);
		}
		// When connected is false, only a keep-alive goes out and a failure dialog is shown; no
		// login packet is sent.
		if (!connected)
		{
			GameServerClient.getInstance().sendKeepAlive();
			GameCanvas.showTextDialog(Images.connectFail, false);
			return;
		}
		GameServerClient.getInstance().sendLogin(loginType, name, pass);
		GameCanvas.showTextDialog(Images.loggingIn, false);
	}
	
	/**
	 * Rebuilds the server buttons as a two-column grid around centerX, with even indexes left of
	 * centre and odd ones right. For example, index 3 sits in row 1 at x centerX+5 and y
	 * panelY+defaultHeight+5.
	 */
	public final void resetTimer()
	{
        menuColumns = 2;
        menuButtons = new ObjectList();
		for (int i = 0; i < GameCanvas.serverAddresses.length; i++)
		{
			MenuItem serverItem = new MenuItem("" + GameCanvas.serverAddresses[i][0], 6, i, this);
			int width = MenuItem.defaultWidth;
			int height = MenuItem.defaultHeight;
			int bx = centerX + 5;
			int by = panelY + i / 2 * (MenuItem.defaultHeight + 5);
			if (i % 2 == 0)
			{
				bx = centerX - width - 5;
			}
			serverItem.initTextItem(bx, by, width, height, serverItem.text);
			menuButtons.add(serverItem);
		}
	}
	
	/**
	 * Uses one shared width for the stacked menu buttons: at least 80 px, widened to the name or
	 * server label plus 15 px. nameSlot and startButton share the top spot; only one of them is
	 * made bottomWidget by refreshMenu.
	 */
	private void layoutButtons()
	{
        int w = 80;
        int nameWidth = Font.menuFont.stringWidth(nameSlot.text) + 15;
        int serverWidth = Font.menuFont.stringWidth(serverButton.text) + 15;
        if (nameWidth > w)
        {
            w = nameWidth;
        }
        if (serverWidth > w)
        {
            w = serverWidth;
        }
        int bx = centerX - w / 2;
        int by = panelY + 6;
        nameSlot.initTextItem(bx, by, w, MenuItem.defaultHeight, nameSlot.text);
        startButton.initTextItem(bx, by, w, MenuItem.defaultHeight, startButton.text);
        loginButton.initTextItem(bx, by + buttonGap, w, MenuItem.defaultHeight, loginButton.text);
        optionsButton.initTextItem(bx, by + buttonGap * 2, w, MenuItem.defaultHeight, optionsButton.text);
        serverButton.initTextItem(bx, by + buttonGap * 3, w, MenuItem.defaultHeight, serverButton.text);
        int fy = by + rowHeight;
        int innerX = panelX + panelWidth / 2;
        // Back and confirm sit side by side under the panel, 1 px either side of its centre line,
        // with confirm on the left.
        backButton.initTextItem(innerX + 1, fy, MenuItem.defaultWidth, MenuItem.defaultHeight, backButton.text);
        confirmButton.initTextItem(innerX - MenuItem.defaultWidth - 1, fy, MenuItem.defaultWidth, MenuItem.defaultHeight, startButton.text);
    }
	
    /**
     * Drawing order is: background fill, world layers in camera space, sprites merged with layer-3
     * items, then the logo, mode widgets, version text, optional splash and the debug panel.
     */
    public final void renderOverlay(ScaledGraphics gfx)
	{
		gfx.setColor(-15463396);
		gfx.fillRect(0, 0, GameLoopCanvas.screenWidth, GameLoopCanvas.screenHeight);
		gfx.translate(-MainScreen.worldCamera.x, -MainScreen.worldCamera.y);
		MapBackground.paint(gfx);
		paintEffects(gfx, 0);
		paintEffects(gfx, 1);
		paintEffects(gfx, 2);
		GameCanvas.worldTileMap.drawMap(gfx, false);
		EntityGroup.backEffects.renderAll(gfx);
		try
		{
			sceneIndex = 0;
			effectIndex = 0;
			// Both sentinels get posY 10000 before the merge, so whichever list is exhausted never
			// wins a comparison.
			defaultSprite.posY = 10000;
			defaultEffect.posY = 10000;
			// Sprites and layer-3 map items are drawn interleaved by their y position
			while (sceneIndex < WorldScreen.playerList.size() || effectIndex < TileMap._ITEM_MAPS[3].size())
			{
				currentSprite = defaultSprite;
				currentEffect = defaultEffect;
				if (sceneIndex < WorldScreen.playerList.size())
				{
					currentSprite = (Creature)WorldScreen.playerList.get(sceneIndex);
				}
				if (effectIndex < TileMap._ITEM_MAPS[3].size())
				{
					currentEffect = (MapEntity)TileMap._ITEM_MAPS[3].get(effectIndex);
				}
				// A sprite is drawn before an item unless it is at least a tile lower. For
				// example, with tileSize 24, a sprite at y 300 against an item at y 290 gives 300
				// < 314, so the sprite goes first. A null item lets sprites through and is skipped
				// along with them.
				if (currentEffect == null || currentSprite.posY < currentEffect.posY + TileMap.tileSize)
				{
					boolean draw = false;
					Creature cur = currentSprite;
					// Only the eight staged figures are painted; any other entry in the player
					// list still advances the index but is not drawn.
					if (cur == firstSlot || cur == secondSlot || cur == thirdSlot || cur == fourthSlot)
					{
						draw = true;
					}
					else
					{
						for (int cb = 0; cb < cornerFigures.length; cb++)
						{
							if (cur == cornerFigures[cb])
							{
								draw = true;
								break;
							}
						}
					}
					if (draw && currentSprite.isVisible)
					{
						currentSprite.paintEffectsMain(gfx);
						currentSprite.renderOverlay(gfx);
						currentSprite.airborne = false;
						if (currentSprite.chatBubble != null && currentSprite.chatBubble.lines != null)
						{
							currentSprite.chatBubble.renderOverlay(gfx);
						}
						currentSprite.paintEffectsOther(gfx);
					}
					sceneIndex++;
					// A null item is consumed together with the sprite, so the loop still makes
					// progress.
					if (currentEffect == null)
					{
						effectIndex++;
					}
					continue;
				}
				if (currentEffect.isInView())
				{
					currentEffect.renderOverlay(gfx);
				}
				effectIndex++;
			}
		}
		catch (Exception sceneErr)
		{
			sceneErr.printStackTrace();
		}
		EntityGroup.frontEffects.renderAll(gfx);
		GameCanvas.applyCamera(gfx);
		// The logo is centred on centerX. For example, with halfHeight 120 it sits at y 60 on
		// pointer devices and at 120 - 60 - 15 = 45 otherwise.
		if (showLogo && bgImage != null)
		{
			if (GameCanvas.hasPointer)
			{
				gfx.drawImage(bgImage, centerX, GameLoopCanvas.halfHeight - GameLoopCanvas.halfHeight / 2, 3);
			}
			else
			{
				gfx.drawImage(bgImage, centerX, GameLoopCanvas.halfHeight - 60 - GameLoopCanvas.halfHeight / 8, 3);
			}
		}
		// Widgets drawn here match those that updateWidgets feeds input to in each mode.
		switch (mode)
		{
		case MODE_MENU:
			loginButton.render(gfx, loginButton.posX, loginButton.posY);
			optionsButton.render(gfx, optionsButton.posX, optionsButton.posY);
			break;
        case MODE_LOGIN_INPUT:
            Overlay.drawBorder(gfx, panelX, panelY, panelWidth, rowHeight, true);
            nameField.paint(gfx);
            passwordField.paint(gfx);
            if (GameCanvas.hasPointer)
            {
                backButton.render(gfx, backButton.posX, backButton.posY);
                confirmButton.render(gfx, confirmButton.posX, confirmButton.posY);
            }
            break;
        case MODE_SERVER_SELECT:
            for (int i = 0; i < menuButtons.size(); i++)
            {
                MenuItem button = (MenuItem)menuButtons.get(i);
                button.render(gfx, button.posX, button.posY);
            }
            break;
		}
		GameCanvas.applyCamera(gfx);
		// Version text is anchored at the top right, 2 px in from the edges plus the offset from
		// GameCanvas.zeroValue().
		Font.versionFont.drawString(gfx, GameMidlet.version + "" + GameMidlet.infoText, GameLoopCanvas.screenWidth - 2 - GameCanvas.zeroValue(), 2 + GameCanvas.zeroValue(), 1);
		if (hasPreview)
		{
			if (splashImage != null)
			{
				gfx.drawImage(splashImage, 0, 0, 0);
			}
		}
		// Debug panel shown when the name field holds "sttt"
		if (nameField.getText().equals("sttt"))
		{
			gfx.setColor(-15463396);
			gfx.fillRect(GameLoopCanvas.halfWidth - 100, GameLoopCanvas.halfHeight - 60, 200, 150);
			Font.infoFont.drawString(gfx, "1: " + GameCanvas.titleText, GameLoopCanvas.halfWidth, GameLoopCanvas.halfHeight - 50, 2);
			Font.infoFont.drawString(gfx, "2: " + GameCanvas.subtitleText, GameLoopCanvas.halfWidth, GameLoopCanvas.halfHeight - 30, 2);
			Font.infoFont.drawString(gfx, "3: " + GameCanvas.messageText, GameLoopCanvas.halfWidth, GameLoopCanvas.halfHeight - 10, 2);
			Font.infoFont.drawString(gfx, "4: " + GameCanvas.hintText, GameLoopCanvas.halfWidth, GameLoopCanvas.halfHeight + 10, 2);
			Font.infoFont.drawString(gfx, "5: " + GameCanvas.statusText, GameLoopCanvas.halfWidth, GameLoopCanvas.halfHeight + 30, 2);
			Font.infoFont.drawString(gfx, "6: " + GameCanvas.errorText, GameLoopCanvas.halfWidth, GameLoopCanvas.halfHeight + 50, 2);
		}
		super.renderOverlay(gfx);
	}
	
	/**
	 * Draws the in-view items of one map layer. It reuses the static currentEffect as its loop
	 * variable, the same field the merge loop in renderOverlay uses.
	 */
	private static void paintEffects(ScaledGraphics g, int layer)
	{
		for (int i = 0; i < TileMap._ITEM_MAPS[layer].size(); i++)
		{
			currentEffect = (MapEntity)TileMap._ITEM_MAPS[layer].get(i);
			if (currentEffect.isInView())
			{
				currentEffect.renderOverlay(g);
			}
		}
	}
	
	/**
	 * Advances the menu timer, input fields, camera, figures, the staged fight and chat lines, and
	 * the keypad blink highlight once per tick.
	 */
	public final void updateTimer()
	{
		if (menuTimer < 20)
		{
			menuTimer += 4;
			if (menuTimer > 20)
			{
				menuTimer = 20;
			}
		}
		if (mode == MODE_LOGIN_INPUT)
		{
			nameField.update();
			passwordField.update();
		}
		else if (mode == MODE_SERVER_SELECT)
		{
			// In server select, the button for the current GameCanvas.serverIndex is kept
			// highlighted, as long as the index is within the button list.
			if (GameCanvas.serverIndex < menuButtons.size() && GameCanvas.serverIndex >= 0)
			{
				MenuItem btn = (MenuItem)menuButtons.get(GameCanvas.serverIndex);
				btn.hovered = true;
			}
		}
		try
		{
			// Horizontal target is fixed at 60 tiles minus half the screen, while the vertical
			// target follows the first slot figure.
			MainScreen.worldCamera.setTarget(TileMap.tileSize * 60 - GameLoopCanvas.halfWidth, firstSlot.posY - GameLoopCanvas.halfHeight);
			MainScreen.worldCamera.animate();
			for (int i = 0; i < WorldScreen.playerList.size(); i++)
			{
				Creature entity = (Creature)WorldScreen.playerList.get(i);
				// A stunned figure counts ticks instead of updating and is silenced on the fifth.
				// Silenced figures are removed on the next pass, with i stepped back so the
				// shifted entry is not skipped.
				if (entity.isStunned && !entity.isSilenced)
				{
					entity.stunTicks++;
					if (entity.stunTicks >= 5)
					{
						entity.isSilenced = true;
					}
				}
				else if (entity != null && !entity.isSilenced)
				{
					entity.updateTimer();
				}
				else
				{
					WorldScreen.playerList.removeAt(i);
					i--;
				}
			}
			Utils.sort(WorldScreen.playerList);
			EntityGroup.updateGroups();
			// The third and fourth slots keep attacking each other, which is the backdrop fight.
			thirdSlot.attackTarget(fourthSlot, 0, 15, false);
			fourthSlot.attackTarget(thirdSlot, 15, 15, false);
			// When no chat is pending, one of the four slot figures is given a random line from
			// fightChats at once, and the next line is scheduled Utils.nextInRange(2, 5) seconds
			// later.
			if (lastEventTime == 0L)
			{
				lastEventTime = GameCanvas.lastFrameTime + Utils.nextInRange(2, 5) * 1000;
				int curRandom = Utils.nextInt(4);
				int curIndex = Utils.nextInt(3);
				Creature caster = new Creature();
				String eventText = Images.fightChats[curRandom][curIndex];
				if (curRandom == 0)
				{
					caster = firstSlot;
				}
				else if (curRandom == 1)
				{
					caster = secondSlot;
				}
				else if (curRandom == 2)
				{
					caster = thirdSlot;
				}
				else if (curRandom == 3)
				{
					caster = fourthSlot;
				}
				caster.chatText = eventText;
			}
			// Once the scheduled time has passed, resetting to 0 lets the next tick pick a new
			// speaker and line.
			if (GameCanvas.lastFrameTime - lastEventTime > 0L)
			{
				lastEventTime = 0L;
			}
		}
		catch (Exception timerErr)
		{
			timerErr.printStackTrace();
		}
		// Without a pointer, the button under menuIndex blinks by toggling hovered every 10
		// frames, using frameCounter / 10 % 2; the other buttons are forced off.
		if (!GameCanvas.hasPointer)
		{
			if (menuIndex == 0)
			{
				if (bottomWidget != null && GameCanvas.dialog == null)
				{
					if (GameCanvas.frameCounter / 10 % 2 == 0)
					{
						bottomWidget.hovered = true;
					}
					else
					{
						bottomWidget.hovered = false;
					}
				}
				loginButton.hovered = false;
				optionsButton.hovered = false;
				serverButton.hovered = false;
			}
			else if (menuIndex == 1)
			{
				if (bottomWidget != null && GameCanvas.dialog == null)
				{
					bottomWidget.hovered = false;
				}
				if (GameCanvas.frameCounter / 10 % 2 == 0)
				{
					loginButton.hovered = false;
				}
				else
				{
					loginButton.hovered = true;
				}
				optionsButton.hovered = false;
				serverButton.hovered = false;
			}
			else if (menuIndex == 2)
			{
				if (bottomWidget != null && GameCanvas.dialog == null)
				{
					bottomWidget.hovered = false;
				}
				loginButton.hovered = false;
				if (GameCanvas.frameCounter / 10 % 2 == 0)
				{
					optionsButton.hovered = false;
				}
				else
				{
					optionsButton.hovered = true;
				}
				serverButton.hovered = false;
			}
			else if (menuIndex == 3)
			{
				if (bottomWidget != null && GameCanvas.dialog == null)
				{
					bottomWidget.hovered = false;
				}
				loginButton.hovered = false;
				optionsButton.hovered = false;
				if (GameCanvas.frameCounter / 10 % 2 == 0)
				{
					serverButton.hovered = false;
				}
				else
				{
					serverButton.hovered = true;
				}
			}
		}
		try
		{
			if (timers != null)
			{
				for (int i = 0; i < timers.length; i++)
				{
					timers[i][2]++;
					if (timers[i][2] > 1000)
					{
						timers[i][2] = 0;
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
    /**
     * Each mode reads its own keys. Every branch clears the key it used so one press acts once,
     * and super.handleInput always runs afterwards.
     */
    public final void handleInput()
	{
		if (mode == MODE_LOGIN_INPUT)
		{
			// Key slot 2 moves focus to the name field and key slot 8 moves it to the password
			// field.
			if (GameCanvas.keyDown[2])
			{
				if (!nameField.isFocused())
				{
					nameField.setFocused(true);
					passwordField.setFocused(false);
				}
				GameCanvas.clearKeyAt(2);
			}
			else if (GameCanvas.keyDown[8])
			{
				if (!passwordField.isFocused())
				{
					nameField.setFocused(false);
					passwordField.setFocused(true);
				}
				GameCanvas.clearKeyAt(8);
			}
		}
		else if (mode == MODE_SERVER_SELECT)
		{
			// Moves serverIndex around the grid as row * menuColumns + col. For example, with 5
			// servers at index 4 (row 2, col 0), moving right is refused because index 5 does not
			// exist, and moving down is refused because 6 is not below 5.
			int col = GameCanvas.serverIndex % menuColumns;
			int row = GameCanvas.serverIndex / menuColumns;
			if (GameCanvas.isDirectionHeld(2))
			{
				if (col > 0)
				{
					GameCanvas.serverIndex--;
				}
				GameCanvas.clearDirection(2);
			}
			else if (GameCanvas.isDirectionHeld(0))
			{
				if (col < menuColumns - 1 && GameCanvas.serverIndex + 1 < menuButtons.size())
				{
					GameCanvas.serverIndex++;
				}
				GameCanvas.clearDirection(0);
			}
			else if (GameCanvas.isDirectionHeld(1))
			{
				if (row > 0)
				{
					GameCanvas.serverIndex -= menuColumns;
				}
				GameCanvas.clearDirection(1);
			}
			else if (GameCanvas.isDirectionHeld(3))
			{
				if (GameCanvas.serverIndex + menuColumns < menuButtons.size())
				{
					GameCanvas.serverIndex += menuColumns;
				}
				GameCanvas.clearDirection(3);
			}
		}
		else if (mode == MODE_MENU)
		{
			if (GameCanvas.isDirectionHeld(1))
			{
				menuIndex--;
				if (menuIndex < 0)
				{
					menuIndex = 0;
				}
				GameCanvas.clearDirection(1);
			}
			else if (GameCanvas.isDirectionHeld(3))
			{
				menuIndex += 1;
				// The clamp is at menuCount itself, not menuCount - 1, so index menuCount can be
				// selected.
				if (menuIndex >= menuCount)
				{
					menuIndex = menuCount;
				}
				GameCanvas.clearDirection(3);
			}
			// Select activates whichever button menuIndex points at, then clears both select and
			// fire.
			if (GameCanvas.isSelectHeld())
			{
				if (menuIndex == 0)
				{
					if (bottomWidget != null)
					{
						bottomWidget.onClick();
					}
				}
				else if (menuIndex == 1)
				{
					loginButton.onClick();
				}
				else if (menuIndex == 2)
				{
					optionsButton.onClick();
				}
				else if (menuIndex == 3)
				{
					serverButton.onClick();
				}
				GameCanvas.clearSelect();
				GameCanvas.clearFire();
			}
		}
		super.handleInput();
	}
	
	/**
	 * Pointer input goes only to the widgets that renderOverlay draws in the current mode.
	 */
	public final void updateWidgets()
	{
		if (mode == MODE_MENU)
		{
			loginButton.handleInput();
			optionsButton.handleInput();
		}
		else if (mode == MODE_LOGIN_INPUT)
		{
			nameField.updateWidgets();
			passwordField.updateWidgets();
            if (GameCanvas.hasPointer)
            {
                backButton.handleInput();
                confirmButton.handleInput();
            }
        }
		else if (mode == MODE_SERVER_SELECT)
		{
			for (int i = 0; i < menuButtons.size(); i++)
			{
				MenuItem button = (MenuItem)menuButtons.get(i);
				button.handleInput();
			}
		}
		super.updateWidgets();
	}
	
	/**
	 * Typed keys go to whichever field has focus, and the name field is checked first.
	 */
	public final void onKey(int key)
	{
		if (nameField.isFocused())
		{
			nameField.handleKey(key);
		}
		else if (passwordField.isFocused())
		{
			passwordField.handleKey(key);
		}
		super.onKey(key);
	}
	
	/**
	 * Reassigns the soft-key widgets and labels for the mode just entered, and must follow every
	 * change of mode.
	 */
	private void refreshMenu()
	{
		switch (mode)
		{
		case MODE_MENU:
			nameField.setFocused(false);
			passwordField.setFocused(false);
			// A typed name, or else a saved one, puts the name slot on the bottom key; with
			// neither, the plain start button is used.
			if (!nameField.getText().equals(""))
			{
				loginType = 1;
				bottomWidget = nameSlot;
			}
			else if (!savedName.equals(""))
			{
				bottomWidget = nameSlot;
			}
			else
			{
				bottomWidget = startButton;
			}
			leftWidget = null;
			rightWidget = null;
			if (nameField.getText().length() > 0)
			{
				if (loginButton.text != Images.changeAccount)
				{
					loginButton.text = Images.changeAccount;
				}
				String shownName = nameField.getText();
				// Long names are cut to nine characters plus an ellipsis, so "abcdefghijk" shows
				// as "abcdefghi...".
				if (nameField.getText().length() > 9)
				{
					shownName = nameField.getText().substring(0, 9) + "...";
				}
				nameSlot.text = shownName;
			}
			else if (savedName.length() > 0)
			{
				if (loginButton.text != Images.changeAccount)
				{
					loginButton.text = Images.changeAccount;
				}
				if (loginType == 0)
				{
					if (nameSlot.text != Images.newGame)
					{
						nameSlot.text = Images.newGame;
					}
				}
				else
				{
					if (loginButton.text != Images.changeAccount)
					{
						loginButton.text = Images.changeAccount;
					}
					String shownName = savedName;
					if (savedName.length() > 9)
					{
						shownName = savedName.substring(0, 9) + "...";
					}
					if (nameSlot.text != shownName)
					{
						nameSlot.text = shownName;
					}
				}
			}
			else
			{
				if (loginButton.text != Images.hasAccount)
				{
					loginButton.text = Images.hasAccount;
				}
			}
			// The server label may have changed, and layoutButtons then resizes the buttons to fit
			// the new text.
			serverButton.text = Images.serverLabel + ": " + GameCanvas.serverAddresses[GameCanvas.serverIndex][0];
			layoutButtons();
			break;
        case MODE_LOGIN_INPUT:
			nameField.setFocused(true);
			passwordField.setFocused(false);
			// Keypad devices use soft keys for confirm and back; pointer devices get on-screen
			// buttons instead, so no soft keys are set.
			if (!GameCanvas.hasPointer)
			{
				leftWidget = confirmButton;
				bottomWidget = backButton;
			}
			else
			{
				leftWidget = null;
				bottomWidget = null;
				layoutButtons();
			}
			rightWidget = forgotButton;
            layoutButtons();
			// Restarts the 0 to 20 ramp each time the form opens.
			menuTimer = 0;
			break;
        case MODE_SERVER_SELECT:
			leftWidget = null;
			bottomWidget = backButton;
			rightWidget = null;
			break;
		}
	}
	
	/**
	 * Dispatches click codes from the MenuItems built in the constructor and resetTimer; tab
	 * carries the server index for code 6.
	 */
	public final void onClick(int code, int tab)
	{
		switch (code)
		{
		case 10:
			GameMidlet.exitApp();
			break;
		case 0:
			// The condition parses as (no saved name and no typed name) or loginType != 0, and
			// then logs in with an empty name. Otherwise a warning dialog is shown whose cancel
			// button, code 5, also logs in with an empty name.
			if (savedName.trim().length() <= 0 && nameField.getText().trim().length() <= 0 || loginType != 0)
			{
				attemptLogin(true, "", "");
			}
			else
			{
				ObjectList closeCmds = new ObjectList("login check");
				closeCmds.add(cancelButton);
				GameCanvas.showDialog(Images.unregisteredPlayWarn, closeCmds, true, false);
			}
			break;
		case 1:
			// Saved credentials are used only when both fields are blank; if either holds text,
			// the typed pair is sent.
			if (nameField.getText().trim().length() <= 0 && passwordField.getText().trim().length() <= 0)
			{
				attemptLogin(true, savedName, savedPassword);
			}
			else
			{
				attemptLogin(true, nameField.getText(), passwordField.getText());
			}
			break;
		case 2:
			// Leaving the server picker closes any open connection, so the next login reconnects
			// to the newly chosen server.
			if (mode == MODE_SERVER_SELECT && ServerConnection.getInstance().isConnected())
			{
				ServerConnection.getInstance().disconnect();
			}
			GameCanvas.resetInput();
            mode = MODE_MENU;
			refreshMenu();
			break;
		case 3:
			GameCanvas.resetInput();
			mode = MODE_LOGIN_INPUT;
			refreshMenu();
			break;
		case 4:
			GameCanvas.resetInput();
			// The picker opens only when there is more than one server to choose from.
			if (menuButtons.size() > 1)
			{
				mode = MODE_SERVER_SELECT;
				refreshMenu();
			}
			break;
		case 5:
			attemptLogin(true, "", "");
			break;
		case 6:
			// Only stores the choice. The menu label picks it up on the next refreshMenu, which
			// runs when back is pressed.
			GameCanvas.serverIndex = (byte)tab;
			break;
		case 7:
			GameMidlet.openUrl("http://portal.example/matkhau");
			break;
		case 8:
			OptionsScreen optionsScreen;
            (optionsScreen = new OptionsScreen()).initMenu();
            GameCanvas.setDialog(optionsScreen);
			break;
		default:
			break;
		}
		super.onClick(code, tab);
	}
	
	/**
	 * When hasPreview is set, replaces the main dialog with a seven-field input dialog shown as
	 * the second dialog, using the preview title, hint and cancel button.
	 */
	public static void initSelectionButtons()
	{
        if (hasPreview)
        {
            ChatBox[] dialogBoxes = new ChatBox[7];
            dialogBoxes[0] = new ChatBox(Images.nameLabel, 0);
            dialogBoxes[1] = new ChatBox(Images.birthYearLabel, 0);
            dialogBoxes[2] = new ChatBox(Images.addressLabel, 0);
            dialogBoxes[3] = new ChatBox(Images.idNumberLabel, 0);
            dialogBoxes[4] = new ChatBox(Images.issueDateLabel, 0);
            dialogBoxes[5] = new ChatBox(Images.issuePlaceLabel, 0);
            dialogBoxes[6] = new ChatBox(Images.phoneLabel, 0);
            GameCanvas.dialog = null;
            GameCanvas.secondDialog = GameCanvas.createMultiInputDialog(dialogBoxes, Images.previewTitle, InputDialog.cancelButton, Images.previewHint);
        }
	}
	
	/**
	 * Releases the static images, figures and effects and blanks the credentials to null and
	 * menuCount to 0. cinitclone is needed before this screen is used again, because those nulls
	 * would fail in refreshMenu and onClick.
	 */
	public static void clears()
	{
		loggedIn = false;
		savedName = null;
		savedPassword = null;
		menuTimer = 0;
		menuIndex = 0;
		loginType = 0;
		menuCount = 0;
		bgImage = null;
		splashImage = null;
		firstSlot = null;
		secondSlot = null;
		thirdSlot = null;
		fourthSlot = null;
		cornerFigures = null;
		mapId = 0;
		connected = false;
		currentEffect = null;
		defaultEffect = null;
        hasPreview = false;
    }
}

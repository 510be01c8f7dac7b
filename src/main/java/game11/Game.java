/*
 * Runs the game's canvas. The constructor loads UI strings and images and builds every screen
 * object into static fields; after that, the host canvas calls update for logic and PAINT for
 * drawing on each frame. The key and pointer callbacks only record state in static boolean and
 * coordinate arrays, which update and the screens then read. Update clears the one-frame pointer
 * pulses at the end of each frame. Input goes to the first layer present among activeWidget,
 * popupMenu, secondaryWidget, Dialog and currentScene. PAINT draws the scene, then
 * secondaryWidget, then activeWidget or else the popup or Dialog on top. cinitclone gives the
 * statics their starting values and clears sets them back to null or zero.
 */
package game11;

import javax.microedition.lcdui.Graphics;

import com.team.sttt4.GameCanvas;

public final class Game extends GameCanvas {
	/**
	 * These six text fields start as empty strings in cinitclone and are set to null by clears.
	 */
	public static String hintText;

	public static String captionText;

	public static String labelText;

	public static String detailText;

	public static String noteText;

	public static String footerText;
	/**
	 * Vertical spacing in pixels between chatLog lines drawn by PAINT. It defaults to 12, so line
	 * i sits 12 times (i + 1) pixels above the bottom edge.
	 */
	public static int chatLineHeight;

	/**
	 * While this is positive, PAINT covers the whole screen with a solid fill. Update lowers it by
	 * a tenth of the screen height per frame, so a value equal to the screen height lasts about
	 * ten frames.
	 */
	private static int shakeTimer;

	public static int bottomMargin;

	/**
	 * Width threshold of 240 used by the constructor: a canvas narrower than this sets
	 * isSmallScreen.
	 */
	public static int screenWidth4;

	public static int screenHeight4;

	/**
	 * Copied from the canvas in the constructor. When true, canInteract also requires a focused
	 * text field.
	 */
	public static boolean hasPointerEvents;

	/**
	 * Set when the screen is narrower than screenWidth4. It makes the constructor add a separate
	 * equipment tab to tabScreen1.
	 */
	public static boolean isSmallScreen;

	public static byte byteFlag;

	public static int pageIndex;

	public static String statusText;

	public static String promptText;

	/**
	 * Index into serverTable and serverPorts, both read at the same position. connectToServer
	 * clamps it to the last row before use.
	 */
	public static byte serverIndex;

	/**
	 * Each row holds a label and a host; only column 1 is read, as the host in connectToServer.
	 * serverPorts holds the matching port at the same index.
	 */
	public static String[][] serverTable;
	public static int[] serverPorts;

	/**
	 * Latest pointer coordinates in two slots; the press, drag and release handlers here write
	 * slot 0.
	 */
	public static int[] pointerX;

	public static int[] pointerY;

	/**
	 * Where the current press began. onDrag measures from here to decide when the pointer has
	 * moved 15 pixels or more.
	 */
	private static int[] pressStartX;

	private static int[] pressStartY;

	/**
	 * Set to the press point by onPress along with pressStartX.
	 */
	public static int[] dragBaseX;

	public static int[] dragBaseY;
	/**
	 * Ring of the last four drag positions, written at historyIndex.
	 */
	private static TouchPoint[] pointerHistory;

	/**
	 * Counts update calls from 1 up to 9999 and then wraps to 0.
	 */
	public static int frameCounter;

	/**
	 * Wall-clock milliseconds, sampled on every fifth update.
	 */
	public static long lastFrameTime;

	public static long lastTickTime;

	/**
	 * Indexed by the slot numbers that leyPressed assigns. It is set on press and cleared on
	 * release, by clearPressedKeys or by releaseKey.
	 */
	public static boolean[] keyJustPressed;

	/**
	 * Within this class it is only cleared, by clearAllInput.
	 */
	private static boolean[] keyReleasedFlags;

	/**
	 * True from a key's press until its release, or until clearHeldKeys, releaseButton or one of
	 * the release helpers clears it.
	 */
	public static boolean[] keyHeld;

	/**
	 * True between onPress and onRelease for slot 0.
	 */
	public static boolean[] pointerDown;

	/**
	 * Set by onRelease and left set until onPress or a clear helper resets it, so later frames can
	 * still see the release.
	 */
	public static boolean[] pointerReleased;

	/**
	 * Set by onRelease only when the press never moved 15 pixels, so it marks a tap. onDrag and
	 * onPress clear it, and update clears it at the end of each frame.
	 */
	public static boolean[] pointerDragged;

	/**
	 * Becomes true once a drag strays 15 pixels from the press point. onPress and onRelease reset
	 * it.
	 */
	public static boolean[] pointerMoved;

	/**
	 * Set by onRelease and cleared at the end of the following update, so it holds for that one
	 * frame.
	 */
	public static boolean[] pointerConsumed;
	/**
	 * One wrapper reused by every PAINT call. Its graphics field is pointed at that frame's
	 * Graphics before any drawing.
	 */
	private ScaledGraphics renderBuffer = new ScaledGraphics();

	public static Game instance;

	/**
	 * The scene that gets input when no overlay is present; it is ticked and drawn on every frame.
	 * update and PAINT dereference it directly, so it must be set before the first frame.
	 */
	public static GameScreen3 currentScene;

	public static ActionQueue globalLogic;

	/**
	 * showMessage compares currentScene with this screen to decide whether the global logic items
	 * are offered.
	 */
	public static LoginScreen mainMenu;

	public static BattleScene battleScene;

	public static SelectCharScreen selectCharScreen;

	public static LoadingScreen loadingScreen;

	public static TileMap tileMapA;

	public static TileMap tileMapB;

	public static TileMap tileMapC;

	public static PlayerListScreen playerListScreen;

	public static ItemListScreen itemListScreen;

	public static LevelScene levelScene;

	public static BoatScreen boatScreen;

	private static SplashScreen splashScreen;

	/**
	 * Main tab screen. The constructor fills it with inventory, profile, skill and quest tabs, and
	 * openShopTab may add a shop tab.
	 */
	public static TabScreen tabScreen1;

	public static TabScreen tabScreen2;

	/**
	 * Filled with clan tabs by initClanTab.
	 */
	public static TabScreen tabScreen3;

	/**
	 * Filled with chat tabs by initChatTab.
	 */
	public static TabScreen tabScreen4;

	public static InventoryTab inventoryTab;

	public static InventoryTab clanChestTab;

	public static InventoryTab storageTab;

	public static MyInfoTab myInfoTab;

	private static EquipTab equipTab;

	public static SkillMenu skillMenu;

	public static SkillMenu passiveSkillMenu;

	public static QuestScreen questScreen;

	public static ShopScreen shopScreen;

	public static ClanHomeScreen clanHomeScreen;

	public static ClanMemberTab clanMemberTab;

	public static MessageListScreen messageScreen;

	public static PlayerMenuScreen historyScreen;

	public static ActionButton actionButton;

	public static Projectile projectile;

	public static ClanMemberList messageList;

	public static OptionItem optionItem;

	public static LevelUpTab levelUpTab;

	public static ItemGridPanel itemGridPanel;

	public static ItemGridWindow itemGridWindow;

	public static InfoScreen infoScreen;

	public static WorldMapScreen worldMap;

	/**
	 * Second in input priority, and checked through its open flag. setPopupMenu swaps which
	 * instance this field holds.
	 */
	public static PopupMenu popupMenu;

	public static PopupMenu popupMenuAlt;

	public static QuickMenu quickMenu;

	public static GameStorage gameStorage;

	/**
	 * Topmost overlay. When it is set, it alone gets ticks and keys, and neither the popup menu
	 * nor the Dialog is updated or painted.
	 */
	public static WidgetBase activeWidget;

	/**
	 * Overlay below activeWidget and the popup menu for input. PAINT draws it above the scene but
	 * beneath activeWidget.
	 */
	public static WidgetBase secondaryWidget;

	public static PacketHandler packetHandler;

	public static MessageBubble messageBubble;

	public static Vitals vitals;

	/**
	 * Text for the next showMessage, used only when longer than ten characters and then emptied.
	 * connectToServer also empties it.
	 */
	public static String pendingMessage;

	/**
	 * The most recent ItemMenu built by the show helpers.
	 */
	public static ItemMenu itemMenu;

	/**
	 * Strings that PAINT draws at the right edge, with element 0 nearest the bottom of the screen.
	 */
	private static ObjectList chatLog;
	public static boolean debugFlag;

	/**
	 * Tracks connection changes. It stays true while disconnected, so the first update after
	 * connecting resets Network state once and then clears it.
	 */
	private boolean connectedReset = true;
	private static boolean stopFlag;
	/**
	 * Slot of pointerHistory written last. It starts at 0, so the first drag fills slot 1.
	 */
	private static int historyIndex;

	/**
	 * Gives every static field its starting value and is called by the static initializer. clears
	 * sets the same fields back to null or zero.
	 */
	public static void cinitclone() {
		hintText = "";
		captionText = "";
		labelText = "";
		detailText = "";
		noteText = "";
		footerText = "";
		chatLineHeight = 12;
		shakeTimer = 0;
		bottomMargin = 21;
		screenWidth4 = 240;
		screenHeight4 = 160;
		isSmallScreen = false;
		byteFlag = 0;
		pageIndex = 0;
		statusText = "";
		promptText = "";
		serverIndex = 0;
		// Three rows here; the constructor later replaces both tables with a single row.
		serverTable = new String[][] {
				{ "STPT", "203.0.113.10" }, { "STPT", "server.example" }, { "STPT", "192.168.1.123" } };
		serverPorts = new int[] { 25555, 25555, 19140 };
		pointerX = new int[2];
		pointerY = new int[2];
		pressStartX = new int[2];
		pressStartY = new int[2];
		dragBaseX = new int[2];
		dragBaseY = new int[2];
		// Four slots, matching the wrap in onDrag where historyIndex returns to 0 after 3.
		pointerHistory = new TouchPoint[4];
		lastFrameTime = 0L;
		lastTickTime = 0L;
		// 55 slots cover every index that leyPressed writes; the highest is 31.
		keyJustPressed = new boolean[55];
		keyReleasedFlags = new boolean[55];
		keyHeld = new boolean[55];
		pointerDown = new boolean[2];
		pointerReleased = new boolean[2];
		pointerDragged = new boolean[2];
		pointerMoved = new boolean[2];
		pointerConsumed = new boolean[2];
		popupMenu = new PopupMenu();
		popupMenuAlt = new PopupMenu();
		quickMenu = new QuickMenu();
		// Constructed for its side effects; the reference is not stored.
		new Strings();
		messageBubble = new MessageBubble();
		vitals = new Vitals();
		pendingMessage = "";
		chatLog = new ObjectList();
		debugFlag = false;
		stopFlag = false;
		historyIndex = 0;
	}

	public Game() {
		instance = this;
		byteFlag = 0;
		promptText = "";
		statusText = "";
		pageIndex = 0;
		TextField.init(0);
		// Read once here. canInteract and the pointer branch below depend on it.
		hasPointerEvents = hasPointerEvents();
		// Assigns every UI string field of Strings before TextRenderer.load and before any screen
		// is constructed. Screens built below therefore see their texts; for example,
		// Strings.inventory becomes inventoryTab's title.
		Strings.timesSuffix = "l\u1ea7n.";
		Strings.compensationPrompt = "B\u1ea1n c\u00f3 mu\u1ed1n nh\u1eadn qu\u00e0 b\u00f9 kh\u00f4ng? B\u1ea1n s\u1ebd t\u1ed1n m\u1ed7i l\u1ea7n 3 ng\u1ecdc.\nT\u1ed1i \u0111a b\u1ea1n ch\u1ec9 nh\u1eadn \u0111\u01b0\u1ee3c";
		Strings.receiveAgain = "Nh\u1eadn l\u1ea1i";
		Strings.expired = "H\u1ebft h\u1ea1n";
		Strings.leaveFrom = "ra kh\u1ecfi";
		Strings.gemStone = "\u0111\u00e1 kh\u1ea3m";
		Strings.inventoryFull = "H\u00e0nh trang c\u1ee7a ng\u01b0\u01a1i \u0111\u00e3 \u0111\u1ea7y";
		Strings.usingMount = "Mi \u0111ang d\u00f9ng th\u00fa c\u01b0\u1ee1i";
		Strings.itemsUsedUp = "Mi \u0111\u00e3 d\u00f9ng h\u1ebft v\u1eadt ph\u1ea9m";
		Strings.askBuy = "Mi c\u00f3 mu\u1ed1n mua";
		Strings.atPrice = "v\u1edbi gi\u00e1";
		Strings.askOpen = "Mi c\u00f3 mu\u1ed1n m\u1edf";
		// Each row pairs an amount with a display price, both kept as text.
		Strings.gemPackages = new String[][] { { "25", "22.000\u0111" }, { "150", "109.000\u0111" }, { "350", "219.000\u0111" },
				{ "800", "449.000\u0111" }, { "2500", "1.099.000\u0111" } };
		Strings.notEnoughGems = "Mi kh\u00f4ng c\u00f3 \u0111\u1ee7 ng\u1ecdc";
		Strings.askExitForResize = "B\u1ea1n c\u00f3 mu\u1ed1n tho\u00e1t \u0111\u1ec3 thay \u0111\u1ed5i k\u00edch th\u01b0\u1edbc m\u00e0n h\u00ecnh kh\u00f4ng?";
		Strings.yesLower = "c\u00f3";
		Strings.notHave = "kh\u00f4ng c\u00f3";
		Strings.successRate = "t\u1ec9 l\u1ec7 th\u00e0nh c\u00f4ng";
		Strings.withWord = "v\u1edbi";
		Strings.down = "Xu\u1ed1ng";
		Strings.split = "T\u00e1ch";
		Strings.upgrade = "N\u00e2ng C\u1ea5p";
		Strings.loginGift = "Qu\u00e0 \u0111\u0103ng nh\u1eadp";
		Strings.open = "M\u1edf";
		Strings.message = "Tin nh\u1eafn";
		Strings.friends = "B\u1ea1n b\u00e8";
		Strings.unfriend = "H\u1ee7y k\u1ebft b\u1ea1n";
		Strings.addFriend = "K\u1ebft b\u1ea1n";
		Strings.selectInfoHints = new String[] {
				"Ch\u1ecdn v\u1eadt ph\u1ea9m \u0111\u1ec3 hi\u1ec7n th\u00f4ng tin",
				"Ch\u1ecdn k\u1ef9 n\u0103ng \u0111\u1ec3 hi\u1ec7n th\u00f4ng tin",
				"Ch\u1ecdn nhi\u1ec7m v\u1ee5 \u0111\u1ec3 hi\u1ec7n th\u00f4ng tin" };
		// Two dialogue scripts, each an ordered array of lines.
		Strings.storyDialogs = new String[][] {
				{
						"H\u00f4m nay l\u00e0 ng\u00e0y l\u00e0nh th\u00e1ng t\u1ed1t\nm\u1ecdi ng\u01b0\u1eddi t\u1ec1 t\u1ee5 b\u00ean \u0111\u00e2y \u0111\u1ec3 tham gia l\u1ec5 c\u01b0\u1edbi c\u1ee7a S\u01a1n Tinh v\u00e0 M\u1ef5 N\u01b0\u01a1ng.\nCh\u00fac m\u1eebng Vua H\u00f9ng c\u00f3 con r\u1ec5 hi\u1ec1n.",
						"Ta \u0111\u00e3 c\u00f3 ch\u1ed3ng r\u1ed3i, ahihi", "\u1eb6c \u1eb7c!",
						"Con r\u1ec3 chu\u1ea9n b\u1ecb ti\u1ebfp nh\u1eadn n\u1ed7i kh\u1ed5 c\u1ee7a ta b\u1ea5y l\u00e2u nay nh\u00e9, haha!",
						"S\u01a1n Tinh s\u1ebd ch\u1ecbu kh\u1ed5 r\u1ed3i \u0111\u00e2y!", "Haha!",
						"Aaaaaa!\nH\u00e3y \u0111\u1ee3i \u0111\u1ea5y!\nTa s\u1ebd tr\u1ea3 th\u00f9!", "Haha..!", "Hihi..!",
						"Vui qu\u00e1, vui qu\u00e1!" },
				{
						"C\u00e1m \u01a1n m\u1ecdi ng\u01b0\u1eddi \u0111\u00e3 \u0111\u1ebfn g\u1eb7p ch\u00fang ta.\nTrong sau cu\u1ed9c thi k\u00e9n r\u1ec5 v\u1eeba r\u1ed3i Th\u1ee7y Tinh \u0111\u00e3 c\u00f3 h\u00e0nh \u0111\u1ed9ng qu\u00e1 l\u1ed7 m\u00e3ng\nta thay m\u1eb7t Th\u1ee7y Tinh v\u00e0 th\u1ea7n d\u00e2n Th\u1ee7y Th\u1ea7n xin l\u1ed7i m\u1ecdi ng\u01b0\u1eddi.\nTr\u01b0\u1edbc l\u00e0 xin l\u1ed7i m\u1ecdi ng\u01b0\u1eddi, sau l\u00e0 xin m\u1ecdi ng\u01b0\u1eddi gi\u00fap \u0111\u1ee1 ch\u00fang t\u00f4i.",
						"C\u00f3 m\u1ed9t th\u1ebf l\u1ef1c b\u00f3ng t\u1ed1i xu\u1ea5t hi\u1ec7n \u1edf bi\u1ec3n s\u00e2u \u0111ang ph\u00e1 ho\u1ea1i m\u1ecdi th\u1ee9\nnh\u1eefng n\u01a1i ch\u00fang \u0111i qua s\u1ebd kh\u00f4ng c\u00f2n l\u1ea1i g\u00ec.\nL\u00e0ng Th\u1ee7y Th\u1ea7n c\u1ee7a ch\u00fang ta kh\u00f4ng th\u1ec3 ch\u1ed1ng \u0111\u1ee1 n\u1ed5i n\u1eefa r\u1ed3i\nmong m\u1ecdi ng\u01b0\u1eddi gi\u00fap s\u1ee9c.",
						"Th\u1eadt ra, ta v\u00e0 M\u1ef5 N\u01b0\u01a1ng \u0111\u1ec1u \u0111\u01b0\u1ee3c Long Th\u1ea7n b\u00e1o m\u1ed9ng\nnh\u1edd ch\u00fang ta gi\u00fap s\u1ee9c cho ng\u00e0i \u1ea5y v\u00e0 th\u1ea7n d\u00e2n Th\u1ee7y Th\u1ea7n.\nNg\u00e0i cho ch\u00fang ta bi\u1ebft r\u1eb1ng th\u1ebf l\u1ef1c b\u00f3ng t\u1ed1i \u0111ang t\u1ea5n c\u00f4ng ng\u00e0i \u1ea5y v\u00e0 tr\u1ee9ng th\u1ea7n.\nTrong gi\u1ea5c m\u1ed9ng Long Th\u1ea7n, R\u00f9a Th\u1ea7n \u0111ang ch\u1ed1ng l\u1ea1i th\u1ebf l\u1ef1c b\u00f3ng t\u1ed1i\nv\u00e0 kh\u00f4ng th\u1ec3 n\u00e0o b\u1ea3o v\u1ec7 \u0111\u01b0\u1ee3c tr\u1ee9ng th\u1ea7n, d\u00f2ng d\u00f5i Long th\u1ea7n cu\u1ed1i c\u00f9ng.",
						"Chuy\u1ec7n n\u00e0y h\u1ebft s\u1ee9c nghi\u00eam tr\u1ecdng\nta v\u00e0 th\u1ea7n d\u00e2n S\u01a1n Th\u1ea7n s\u1ebd chung tay gi\u00fap \u0111\u1ee1 m\u1ecdi ng\u01b0\u1eddi ch\u1ed1ng l\u1ea1i th\u1ebf l\u1ef1c n\u00e0y.\nNgo\u00e0i ra, cha v\u1ee3 ta c\u00f2n ph\u00e1i T\u01b0\u1edbng qu\u00e2n v\u00e0 binh l\u00ednh c\u1ee7a ng\u01b0\u1eddi \u0111\u1ebfn tr\u1ee3 gi\u00fap cho m\u1ecdi ng\u01b0\u1eddi.",
						"\u0110\u1ed1i di\u1ec7n v\u1edbi m\u1ed9t th\u1ebf l\u1ef1c si\u00eau nhi\u00ean nh\u01b0 v\u1eady\nch\u00fang ta c\u0169ng ch\u1ec9 bi\u1ebft c\u1ed1 g\u1eafng th\u00f4i.",
						"V\u1ea5n \u0111\u1ec1 n\u00e0y ch\u00fang ta ph\u1ea3i b\u00e0n t\u00ednh th\u1eadt k\u1ef9 m\u1edbi \u0111\u01b0\u1ee3c.\nB\u00e2y gi\u1edd ta s\u1ebd chia nhau h\u00e0nh \u0111\u1ed9ng\nm\u1ed9t nh\u00f3m s\u1ebd \u0111i ti\u1ebfp nh\u1eadn tr\u1ee9ng Long Th\u1ea7n \u0111\u1ec3 b\u1ea3o v\u1ec7\nm\u1ed9t nh\u00f3m s\u1ebd xem x\u00e9t xung quanh \u0111\u1ec3 t\u00ecm hi\u1ec3u v\u1ec1 th\u1ebf l\u1ef1c n\u00e0y.\nT\u1eeb th\u1eddi kh\u1eafc n\u00e0y ch\u00fang ta s\u1ebd k\u1ec1 vai chi\u1ebfn \u0111\u1ea5u v\u1edbi nhau\u2026!",
						"M\u1ecdi ng\u01b0\u1eddi chu\u1ea9n b\u1ecb h\u00e0nh trang v\u00e0 l\u00e0m theo k\u1ebf ho\u1ea1ch c\u1ee7a My N\u01b0\u01a1ng n\u00e0o.",
						"Ta c\u0169ng \u0111i th\u00f4i!", "V\u00e2ng!" } };
		Strings.goFast = "\u0110i nhanh";
		Strings.cheerLines = new String[] { "Ti\u1ebfn l\u00ean anh em!", "D\u00f4 d\u00f4 d\u00f4!",
				"L\u00e2u d\u1eef ta!" };
		Strings.laughLines = new String[] { "Hahaha!", "Nhanh qu\u00e1!" };
		Strings.nameLabel = "T\u00ean";
		Strings.birthYearLabel = "N\u0103m sinh";
		Strings.addressLabel = "\u0110\u1ecba ch\u1ec9";
		Strings.idNumberLabel = "S\u1ed1 CMND";
		Strings.issueDateLabel = "Ng\u00e0y c\u1ea5p: ng\u00e0y/th\u00e1ng/n\u0103m";
		Strings.issuePlaceLabel = "N\u01a1i c\u1ea5p";
		Strings.phoneLabel = "S\u1ed1 \u0111i\u1ec7n tho\u1ea1i";
		Strings.emptyLabel = "";
		Strings.crowCry = "Qu\u1ea1 qu\u1ea1 qu\u1ea1!";
		Strings.notEnoughMoneyToChallenge = "Mi kh\u00f4ng \u0111\u1ee7 ti\u1ec1n \u0111\u1ec3 th\u00e1ch \u0111\u1ea5u ng\u01b0\u1eddi ta.";
		Strings.game = "tr\u00f2 ch\u01a1i";
		Strings.reducedTo = "Gi\u1ea3m c\u00f2n";
		Strings.storeIn = "C\u1ea5t v\u00e0o";
		Strings.takeOut = "L\u1ea5y ra";
		Strings.putIn = "B\u1ecf v\u00e0o";
		Strings.accountNotRegistered = "T\u00e0i kho\u1ea3n c\u1ee7a mi hi\u1ec7n ch\u01b0a \u0111\u0103ng k\u00fd!";
		Strings.registerHint = "*Xin nh\u1eadp Email ho\u1eb7c S\u1ed1 Di \u0110\u1ed9ng c\u1ee7a b\u1ea1n ch\u00ednh x\u00e1c, \u0111\u1ec3 khi qu\u00ean m\u1eadt kh\u1ea9u c\u00f2n l\u1ea5y l\u1ea1i \u0111\u01b0\u1ee3c.";
		Strings.reward = "Ph\u1ea7n th\u01b0\u1edfng";
		Strings.atPlace = "T\u1ea1i";
		Strings.askKick = "Mi c\u00f3 mu\u1ed1n \u0111u\u1ed5i";
		Strings.askTransferRank = "Mi c\u00f3 mu\u1ed1n nh\u01b0\u1eddng ch\u1ee9c?";
		Strings.kick = "\u0110u\u1ed5i";
		Strings.demote = "Gi\u00e1ng Ch\u1ee9c";
		Strings.transfer = "Nh\u01b0\u1eddng";
		Strings.promote = "Phong ch\u1ee9c";
		Strings.lockedDropWarning = "L\u01b0u \u00fd: \u0110\u1ed3 kh\u00f3a khi v\u1ee9t s\u1ebd bi\u1ebfn m\u1ea5t!";
		Strings.targetTypes = new String[] { "", "\u0111\u1ed1i v\u1edbi ng\u01b0\u1eddi", "\u0111\u1ed1i v\u1edbi qu\u00e1i" };
		Strings.zone = "Khu";
		Strings.travelLines = new String[] { "Ta kh\u00f4ng th\u1ec3 \u0111\u01b0a mi t\u1edbi", "H\u00e3y ch\u1ecdn n\u01a1i kh\u00e1c",
				"Mi \u0111ang \u1edf \u0111\u00e2y", "Mi c\u00f3 mu\u1ed1n t\u1edbi",
				"v\u1edbi gi\u00e1" };
		Strings.beggarLines = new String[] {
				"Ta \u0111\u00f3i qu\u00e1!\nL\u00e0m \u01a1n l\u00e0m ph\u01b0\u1edbc b\u1ed1 th\u00ed cho ta v\u00e0i xu \u0111i!",
				"Ta s\u1eafp ch\u1ebft \u0111\u00f3i r\u1ed3i!",
				"L\u1ea1y \u00f4ng \u0111i qua b\u00e0 \u0111i l\u1ea1i, xin b\u1ed1 th\u00ed cho con v\u00e0i xu!",
				"Xin h\u00e3y th\u01b0\u01a1ng t\u00ecnh gi\u00fap \u0111\u1ee1 l\u00e3o gi\u00e0 n\u00e0y v\u1edbi!" };
		Strings.numbersOnly = "Ch\u1ec9 \u0111\u01b0\u1ee3c nh\u1eadp s\u1ed1";
		Strings.system = "H\u1ec7 th\u1ed1ng";
		Strings.owner = "Ch\u1ee7";
		Strings.notEnoughCoinsToContribute = "Kh\u00f4ng \u0111\u1ee7 xu \u0111\u1ec3 c\u1ed1ng hi\u1ebfn";
		Strings.notEnoughGemsToContribute = "Kh\u00f4ng \u0111\u1ee7 ng\u1ecdc \u0111\u1ec3 c\u1ed1ng hi\u1ebfn";
		Strings.enterContribution = "Nh\u1eadp gi\u00e1 mu\u1ed1n c\u1ed1ng hi\u1ebfn \n(T\u1ed1i \u0111a m\u1ed9t ng\u00e0y ch\u1ec9 \u0111\u01b0\u1ee3c 9999 xu)";
		Strings.changeSlogan = "Thay \u0111\u1ed5i kh\u1ea9u hi\u1ec7u";
		Strings.slogan = "Kh\u1ea9u hi\u1ec7u";
		Strings.contribute = "C\u1ed1ng hi\u1ebfn";
		Strings.change = "\u0110\u1ed5i";
		Strings.minutesAgo = "ph\u00fat tr\u01b0\u1edbc";
		Strings.hours = "gi\u1edd";
		Strings.daysAgo = "ng\u00e0y tr\u01b0\u1edbc";
		Strings.weekAgo = "1 tu\u1ea7n tr\u01b0\u1edbc";
		Strings.clanLeader = "T\u1ed9c tr\u01b0\u1edfng";
		Strings.clanVice = "T\u1ed9c Ph\u00f3";
		Strings.clanElder = "Tr\u01b0\u1edfng l\u00e3o";
		Strings.clanWarrior = "Chi\u1ebfn s\u0129";
		Strings.consign = "K\u00fd g\u1eedi";
		Strings.enterAutoAd = "Nh\u1eadp c\u00e2u rao t\u1ef1 \u0111\u1ed9ng";
		Strings.adText = "L\u1eddi rao";
		Strings.priceRange = "100-99.999.999";
		Strings.enterSellPrice = "Nh\u1eadp gi\u00e1 b\u00e1n";
		Strings.shop = "C\u1eeda h\u00e0ng";
		Strings.noItemsToSell = "Mi kh\u00f4ng c\u00f3 v\u1eadt ph\u1ea9m \u0111\u1ec3 rao b\u00e1n!";
		Strings.noItemsForSale = "Ch\u01b0a c\u00f3 v\u1eadt ph\u1ea9m rao b\u00e1n.";
		Strings.shopClosed = "Ng\u01b0\u1eddi ta d\u1eb9p c\u1eeda h\u00e0ng r\u1ed3i!";
		Strings.shopShooLines = new String[] { "X\u00edt ra, ch\u1ed7 ng\u01b0\u1eddi ta bu\u00f4n b\u00e1n!",
				"\u0110i ch\u1ed7 kh\u00e1c ch\u01a1i!", "Mua g\u00ec \u1ea5y!",
				"C\u1ea3n tr\u1edf qu\u00e1 \u0111\u1ea5y!", "X\u00ea ra n\u00e0o!" };
		Strings.clanFund = "Qu\u1ef9 b\u1ed9 t\u1ed9c";
		Strings.stopSelling = "Ng\u01b0ng b\u00e1n";
		Strings.withdraw = "L\u1ea5y ra";
		Strings.receiveCoins = "Nh\u1eadn xu";
		Strings.advertise = "Rao b\u00e1n";
		Strings.noGearToInlay = "Mi kh\u00f4ng c\u00f3 trang b\u1ecb ph\u00f9 h\u1ee3p \u0111\u1ec3 kh\u1ea3m.";
		Strings.inlay = "Kh\u1ea3m";
		Strings.customize = "T\u00f9y ch\u1ec9nh";
		Strings.settings = "C\u00e0i \u0111\u1eb7t";
		Strings.sound = "\u00c2m thanh";
		Strings.auto = "T\u1ef1 \u0111\u1ed9ng";
		Strings.settingOptions = new String[] { "Kh\u00f4ng nh\u1eb7t \u0111\u1ed3 xanh", "M\u00e1u t\u1ef1 d\u00f9ng", "N.l\u01b0\u1ee3ng t\u1ef1 d\u00f9ng",
				"B\u1eadt nh\u1ea1c n\u1ec1n", "B\u1eadt ti\u1ebfng \u0111\u1ed9ng", "Hi\u1ec7n n\u00f3n", "C\u1ea5u h\u00ecnh th\u1ea5p",
				"Ph\u00edm \u0111i\u1ec1u h\u01b0\u1edbng", "M\u00e0n h\u00ecnh l\u1edbn" };
		Strings.cost = "T\u1ed1n";
		Strings.inlayPoints = "\u0111i\u1ec3m kh\u1ea3m";
		Strings.info = "Th\u00f4ng tin";
		Strings.askPayWith = "Mi mu\u1ed1n mua b\u1eb1ng?";
		Strings.hairWarning = "L\u01b0u \u00fd: T\u00f3c c\u0169 s\u1ebd m\u1ea5t v\u00e0 thay th\u1ebf b\u1eb1ng t\u00f3c m\u1edbi!";
		Strings.lockAfterUseWarning = "L\u01b0u \u00fd: Sau khi s\u1eed d\u1ee5ng \u0111\u1ed3 s\u1ebd b\u1ecb kh\u00f3a, kh\u00f4ng th\u1ec3 giao dich \u0111\u01b0\u1ee3c!";
		Strings.cancelQuestWarning = "L\u01b0u \u00fd: Sau khi h\u1ee7y nhi\u1ec7m v\u1ee5 s\u1ebd m\u1ea5t to\u00e0n b\u1ed9 ti\u1ebfn \u0111\u1ed9 nhi\u1ec7m v\u1ee5!";
		Strings.sellAll = "B\u00e1n h\u1ebft";
		Strings.questItems = "\u0110\u1ed3 nhi\u1ec7m v\u1ee5";
		Strings.rage = "N\u1ed9";
		Strings.clan = "B\u1ed9 T\u1ed9c";
		Strings.loadingData = "\u0110ang t\u1ea3i d\u1eef li\u1ec7u";
		Strings.start = "B\u1eaft \u0111\u1ea7u";
		Strings.pleaseWait = "Xin ch\u1edd";
		Strings.forgotPassword = "Qu\u00ean m.kh\u1ea9u";
		Strings.checkingData = "\u0110ang ki\u1ec3m tra d\u1eef li\u1ec7u tr\u00f2 ch\u01a1i.";
		Strings.daysLater = "M\u1ea5y ng\u00e0y sau...!";
		Strings.introLines = new String[] {
				"Vua H\u00f9ng th\u1ee9 18 c\u00f3 m\u1ed9t ng\u01b0\u1eddi con g\u00e1i t\u00ean M\u1ef5 N\u01b0\u01a1ng",
				"Ng\u01b0\u1eddi xinh \u0111\u1eb9p nh\u01b0 hoa, t\u00ednh n\u1ebft hi\u1ec1n d\u1ecbu...!",
				"h\u1ea3!?!",
				"Nh\u00e0 vua mu\u1ed1n k\u00e9n cho n\u00e0ng m\u1ed9t ng\u01b0\u1eddi ch\u1ed3ng th\u1eadt x\u1ee9ng \u0111\u00e1ng.",
				"M\u1ed9t h\u00f4m c\u00f3 hai ch\u00e0ng trai \u0111\u1ebfn, xin ra m\u1eaft nh\u00e0 vua \u0111\u1ec3 c\u1ea7u h\u00f4n.",
				"M\u1ed9t ng\u01b0\u1eddi l\u00e0 ch\u00faa c\u1ee7a mi\u1ec1n non cao, c\u00f2n m\u1ed9t ng\u01b0\u1eddi l\u00e0 ch\u00faa c\u1ee7a v\u00f9ng n\u01b0\u1edbc th\u1eb3m.",
				"C\u00f2n ng\u01b0\u01a1i, ng\u01b0\u01a1i \u1edf phe n\u00e0o?", "Ng\u01b0\u01a1i t\u00ean l\u00e0 g\u00ec?" };
		Strings.princessLines = new String[] { "Ph\u1ee5 V\u01b0\u01a1ng \u01a1i, con mu\u1ed1n l\u1ea5y ch\u1ed3ng!!!",
				"Th\u1eafng \u0111\u01b0\u1ee3c ta \u0111i r\u1ed3i h\u00e3y t\u00ednh.",
				"C\u00e1c ng\u01b0\u01a1i h\u00e3y \u0111\u00e1nh th\u1eafng ta r\u1ed3i m\u1edbi t\u00ednh ti\u1ebfp...!",
				"Ta l\u00e0 M\u1ef5 N\u01b0\u01a1ng \u0111\u00e2y, ch\u01b0a th\u1ea5y ai xinh \u0111\u1eb9p nh\u01b0 ta \u00e0!",
				"Ch\u1ea1y \u0111\u00e2u cho tho\u00e1t\nhahaha", " C\u1ee9u c\u1ee9u!" };
		Strings.kingLines = new String[] { "h\u1ea3!?!",
				"C\u1ea3 hai \u0111\u1ec1u x\u1ee9ng \u0111\u00e1ng l\u00e0m r\u1ec3 ta c\u1ea3 c\u1ea3.",
				"T\u1ea5t c\u1ea3 d\u1eebng tay." };
		Strings.sonTinhLines = new String[] { "Ta l\u00e0 S\u01a1n Tinh, qu\u00ea \u1edf Ba V\u00ec.",
				"Ta ch\u1ec9 tay v\u00f4 \u0111\u00e2u th\u00ec ch\u1ed7 \u0111\u00f3 m\u1ecdc l\u00ean h\u00e0ng d\u00e3y n\u00fai.",
				"", "", "" };
		Strings.thuyTinhLines = new String[] { "C\u00f2n ta Th\u1ee7y Tinh, \u1edf t\u1eadn bi\u1ec3n \u0110\u00f4ng.",
				"Ta c\u00f2n kinh h\u01a1n, g\u1ecdi gi\u00f3, gi\u00f3 \u0111\u1ebfn, h\u00f2 m\u01b0a, m\u01b0a t\u1edbi." };
		Strings.classIntroLines = new String[] { "Ta l\u00e0 Cung Th\u1ee7", "Ta l\u00e0 Th\u1ee3 S\u0103n", "Ta l\u00e0 Ki\u1ebfm S\u0129",
				"Ta l\u00e0 Ph\u00e1p S\u01b0" };
		Strings.pickMeLines = new String[] { "Ch\u1ecdn ta n\u00e8", "Ta ta", "Ch\u1ecdn ta \u0111i" };
		Strings.rivalryLines = new String[] { "Ta gi\u1ecfi h\u01a1n!", "Ta m\u1edbi gi\u1ecfi h\u01a1n!",
				"Ng\u01b0\u01a1i ch\u1ecbu thua \u0111i!", "Bi\u1ebft \u0111i\u1ec1u th\u00ec h\u00e3y \u0111\u1ea7u h\u00e0ng \u0111i!" };
		Strings.battleTaunts = new String[][] {
				{ "\u0110\u00e1nh \u0111\u1ea5m g\u00ec y\u1ebfu x\u00ecu d\u1eady!", "Anh S\u01a1n c\u1ed1 l\u00ean!",
						"Th\u1ee7y \u01a1i, c\u1ed1 l\u00ean!" },
				{
						"Ai th\u1eafng ta g\u1ea3 M\u1ef5 N\u01b0\u01a1ng cho!\nKh\u1ecfi c\u1ea7n ki\u1ebfm voi g\u00e0 g\u00ec h\u1ebft!",
						"Hai \u0111\u1ee9a c\u1ed1 l\u00ean!", "L\u1eb9 l\u1eb9 \u0111i!" },
				{ "Tao t\u1edbi tr\u01b0\u1edbc!", "\u0110\u1ea7u h\u00e0ng \u0111i!", "M\u00e0y thua ch\u1eafc r\u1ed3i!",
						"M\u00e0y d\u1eabn N\u01b0\u01a1ng v\u1ec1 th\u1ee7y cung \u0111\u1ec3 n\u00f3 ch\u1ebft ng\u1ed9p \u00e0!" },
				{ "Tao m\u1edbi t\u1edbi tr\u01b0\u1edbc!", "M\u00e0y thua \u0111i, N\u01b0\u01a1ng l\u00e0 c\u1ee7a tao!",
						"Tao d\u00e2ng n\u01b0\u1edbc ng\u1eadp h\u1ebft l\u00e0ng m\u00e0y gi\u1edd!", "M\u00e0y l\u00ec qu\u00e1, ch\u1ecbu thua \u0111i" } };
		Strings.fairy = "B\u1ee5t";
		Strings.requestJoinClan = "Xin v\u00e0o b\u1ed9 t\u1ed9c";
		Strings.inviteToClan = "M\u1eddi v\u00e0o b\u1ed9 t\u1ed9c";
		Strings.inventory = "H\u00e0nh trang";
		Strings.storage = "Kho";
		Strings.clanChest = "R\u01b0\u01a1ng b\u1ed9 t\u1ed9c";
		Strings.equipment = "Trang b\u1ecb";
		Strings.profile = "Th\u00f4ng tin";
		Strings.skills = "K\u1ef9 n\u0103ng";
		Strings.passives = "N\u1ed9i t\u1ea1i";
		Strings.members = "Th\u00e0nh vi\u00ean";
		Strings.messagesTab = "Tin nh\u1eafn";
		Strings.history = "L\u1ecbch s\u1eed";
		Strings.worldNews = "Tin th\u1ebf gi\u1edbi";
		Strings.unbindKey = "H\u1ee7y g\u00e1n ph\u00edm";
		Strings.bindKey = "G\u00e1n ph\u00edm";
		Strings.ghostRefuse = "Ta kh\u00f4ng \u0103n c\u00e1i n\u00e0y...";
		Strings.ghostThanks = "C\u1ea3m \u01a1n, ta \u0111i \u0111\u00e2y!";
		Strings.ghostIntro = "H\u00f9 !!!\nTa l\u00e0 ma \u0111\u00e2y, gi\u1ea3 v\u1edd ho\u1ea3ng s\u1ee3 ta \u0111i...\n\u0110\u00f3i qu\u00e1... Ng\u01b0\u01a1i c\u00f3 g\u00ec cho ta \u0103n kh\u00f4ng?\nN\u00e8, ng\u01b0\u01a1i c\u00f3 tr\u00e1i tim kh\u00f4ng v\u1eady?\nMau cho ta \u0103n \u0111i...\nPh\u1ea3i ch\u1ecdn \u0111\u00fang kh\u1ea9u ph\u1ea7n \u0111\u00f3 nha!";
		Strings.off = "t\u1eaft";
		Strings.on = "b\u1eadt";
		Strings.autoUse = "T\u1ef1 d\u00f9ng";
		Strings.returnVillage = "V\u1ec1 l\u00e0ng\n\u0111i ng\u1ee7";
		Strings.wakeUp = "T\u1ec9nh d\u1eady";
		Strings.wakeNow = "T\u1ec9nh li\u1ec1n";
		Strings.faintAWhile = "X\u1ec9u 1 l\u00e1t";
		Strings.hpFull = "Mi \u0111ang \u0111\u1ea7y m\u00e1u";
		Strings.mpFull = "Mi \u0111ang \u0111\u1ea7y n\u0103ng l\u01b0\u1ee3ng";
		Strings.cannotConnect = "Kh\u00f4ng th\u1ec3 k\u1ebft n\u1ed1i v\u1edbi m\u00e1y ch\u1ee7. Vui l\u00f2ng ki\u1ec3m tra l\u1ea1i m\u1ea1ng di \u0111\u1ed9ng v\u00e0 k\u1ebft n\u1ed1i l\u1ea1i.";
		Strings.receiveAt = "Nh\u1eadn \u1edf";
		Strings.returnLabel = "Tr\u1ea3";
		Strings.nextLevel = "C\u1ea5p ti\u1ebfp theo";
		Strings.inWord = "trong";
		Strings.outOfHp = "H\u1ebft m\u00e1u, x\u1ec9u r\u1ed3i...";
		Strings.knockedOut = "\u0111\u00e3 \u0111\u00e1nh mi x\u1ec9u r\u1ed3i!";
		Strings.newGameWarning = "T\u00e0i kho\u1ea3n c\u1ee7a b\u1ea1n hi\u1ec7n ch\u01b0a \u0111\u0103ng k\u00fd, n\u1ebfu ch\u01a1i m\u1edbi s\u1ebd m\u1ea5t nh\u00e2n v\u1eadt hi\u1ec7n t\u1ea1i.\n B\u1ea1n c\u00f3 mu\u1ed1n ti\u1ebfp t\u1ee5c ch\u01a1i m\u1edbi kh\u00f4ng?";
		Strings.invalidPhone = "S\u1ed1 di \u0111\u1ed9ng kh\u00f4ng h\u1ee3p l\u1ec7. Xin nh\u1eadp theo m\u1eabu 0912345678 ho\u1eb7c 84918765432";
		Strings.invalidEmail = "Email kh\u00f4ng h\u1ee3p l\u1ec7. Xin nh\u1eadp theo m\u1eabu tencuaban@yahoo.com ho\u1eb7c tencuaban@gmail.com";
		Strings.wrongPassword = "B\u1ea1n nh\u1eadp sai m\u1eadt kh\u1ea9u.";
		Strings.missingAccount = "B\u1ea1n ch\u01b0a nh\u1eadp email ho\u1eb7c s\u1ed1 di \u0111\u1ed9ng.";
		Strings.missingPassword = "B\u1ea1n ch\u01b0a nh\u1eadp m\u1eadt kh\u1ea9u.";
		Strings.register = "\u0110\u0103ng k\u00fd";
		Strings.done = "Xong";
		Strings.menuEntries = new String[] { "\u0110\u0103ng k\u00fd", "H\u00e0nh trang", "K\u1ef9 n\u0103ng", "N\u1ed9i t\u1ea1i",
				"Nhi\u1ec7m v\u1ee5", "Chat", "Tho\u00e1t", "C\u00e0i \u0111\u1eb7t", "B\u1ed9 t\u1ed9c",
				"B\u1ea1n b\u00e8", "Th\u01b0\u1eddng", "Tin nh\u1eafn", "S\u00e1o Th\u1ea7n", "Nh\u1eadn qu\u00e0",
				"N\u1ea1p ng\u1ecdc" };
		Strings.refuse = "T\u1eeb ch\u1ed1i";
		Strings.challenge = "Th\u00e1ch \u0111\u1ea5u";
		Strings.buy = "Mua";
		Strings.sell = "B\u00e1n";
		Strings.item = "V\u1eadt ph\u1ea9m";
		Strings.notExist = "kh\u00f4ng t\u1ed3n t\u1ea1i";
		Strings.changeFlag = "\u0110\u1ed5i c\u1edd";
		Strings.quest = "Nhi\u1ec7m v\u1ee5";
		Strings.cancel = "H\u1ee7y";
		Strings.loggingIn = "\u0110ang \u0111\u0103ng nh\u1eadp.";
		Strings.loadFailed = "L\u1ea5y d\u1eef li\u1ec7u th\u1ea5t b\u1ea1i vui l\u00f2ng th\u1eed l\u1ea1i.";
		Strings.next = "Ti\u1ebfp";
		Strings.previous = "Tr\u01b0\u1edbc";
		Strings.receive = "Nh\u1eadn";
		Strings.returnQuest = "Tr\u1ea3";
		Strings.waitPlease = "Vui l\u00f2ng ch\u1edd.";
		Strings.questShort = "Nv";
		Strings.mainQuest = "Ch\u00ednh";
		Strings.achievement = "Th\u00e0nh t\u1ef1u";
		Strings.repeat = "L\u1eb7p";
		Strings.canReceive = "c\u00f3 th\u1ec3 nh\u1eadn";
		Strings.locked = "Kh\u00f3a";
		Strings.levelShort = "Lv";
		Strings.classFilters = new String[] { "T\u1ea5t c\u1ea3", "Th\u1ee3 S\u0103n", "Cung Th\u1ee7", "Ki\u1ebfm S\u0129",
				"Ph\u00e1p S\u01b0", "Trai", "G\u00e1i" };
		Strings.gem = "ng\u1ecdc";
		Strings.coin = "xu";
		Strings.quantityLower = "s\u1ed1 l\u01b0\u1ee3ng";
		Strings.quantity = "S\u1ed1 l\u01b0\u1ee3ng";
		Strings.mpCost = "MP hao t\u1ed5n";
		Strings.castRange = "Ph\u1ea1m vi thi tri\u1ec3n";
		Strings.damageRange = "Ph\u1ea1m vi s\u00e1t th\u01b0\u01a1ng";
		Strings.targetCount = "S\u1ed1 m\u1ee5c ti\u00eau";
		Strings.cooldown = "Th\u1eddi gian h\u1ed3i";
		String[] array = { "COMMON", "ATTACK", "BUFF", "PASSIVE", "AURA", "Sub", "Sub" };
		Strings.retry = "Th\u1eed l\u1ea1i";
		Strings.connectionLost = "M\u1ea5t k\u1ebft n\u1ed1i...!";
		Strings.unequip = "Th\u00e1o";
		Strings.fashion = "Th\u1eddi Trang";
		Strings.addPoint = "C\u1ed9ng \u0110i\u1ec3m";
		Strings.purchase = "Mua";
		Strings.sellLabel = "B\u00e1n";
		Strings.use = "S\u1eed d\u1ee5ng";
		Strings.wear = "M\u1eb7c";
		Strings.drop = "V\u1ee9t b\u1ecf";
		Strings.mapNames = new String[] { "L\u00e0ng S\u01a1n Th\u1ea7n", "N\u00fai S\u01a1n Th\u1ea7n", "N\u00fai S\u01a1n Th\u1ea7n 2",
				"Khu r\u1eebng hoang s\u01a1", "B\u00e3i \u0111\u1ea5t tr\u1ed1ng", "L\u00e0ng Th\u1ee7y Th\u1ea7n", "Th\u1ee7y Cung",
				"Th\u1ee7y Cung 2", "Con t\u00e0u ma", "R\u1ea1n san h\u00f4", "V\u01b0\u01a1ng qu\u1ed1c R\u1ed3ng",
				"Th\u00e0nh M\u1eb7t Tr\u1eddi", "V\u00f9ng \u0111\u1ea5t Ch\u0103m Pa", "V\u00f9ng \u0111\u1ea5t Ch\u0103m Pa 2",
				"N\u00fai qu\u00e1i v\u1eadt", "Ngh\u0129a \u0111\u1ecba linh h\u1ed3n", "V\u1ecbnh qu\u00e1i th\u00fa", "V\u1ecbnh qu\u00e1i th\u00fa 2",
				"Hang ph\u00f9 th\u1ee7y", "L\u00e0ng \u0110\u1ea1i Th\u1ee5", "M\u1ed9 r\u1ed3ng", "Th\u00e1p tr\u1eddi", "\u0110\u1ec9nh s\u1ea5m ch\u1edbp",
				"Chi\u1ebfn tr\u01b0\u1eddng th\u00e2y ma", "V\u1ef1c \u00e2m ph\u1ee7", "N\u00fai l\u1eeda", "\u0110\u1ec1n Long V\u01b0\u01a1ng",
				"\u0110\u1ea1i s\u1ea3nh", "\u0110\u1ea5u tr\u01b0\u1eddng" };
		Strings.npcNames = new String[] { "M\u1ef5 N\u01b0\u01a1ng", "Vua H\u00f9ng", "S\u01a1n Tinh", "Th\u1ee7y Tinh",
				"\u1ed0c s\u00ean", "Xa phu", "B\u1ee5t" };
		Strings.choose = "Ch\u1ecdn";
		Strings.day = "Ng\u00e0y";
		Strings.go = "\u0110i";
		Strings.back = "Tr\u1edf v\u1ec1";
		Strings.abort = "H\u1ee7y";
		Strings.askQuit = "B\u1ea1n mu\u1ed1n tho\u00e1t kh\u1ecfi tr\u00f2 ch\u01a1i?";
		Strings.exit = "Tho\u00e1t";
		Strings.ok = "Ok";
		Strings.server = "M\u00e1y ch\u1ee7";
		Strings.close = "\u0110\u00f3ng";
		Strings.price = "Gi\u00e1";
		Strings.inbox = "Tin nh\u1eafn";
		Strings.worldChatCost = "Tin th\u1ebf gi\u1edbi (1 ng\u1ecdc)";
		Strings.clanChat = "Tin nh\u1eafn b\u1ed9 t\u1ed9c";
		Strings.delete = "X\u00f3a";
		Strings.askName = "T\u00ean mi l\u00e0?";
		Strings.accountHint = "S\u0110T/Email";
		Strings.password = "M\u1eadt kh\u1ea9u";
		Strings.retypePassword = "Nh\u1eadp l\u1ea1i m\u1eadt kh\u1ea9u";
		Strings.menu = "Menu";
		Strings.select = "Ch\u1ecdn";
		Strings.deselect = "B\u1ecf ch\u1ecdn";
		Strings.finish = "Xong";
		Strings.agree = "\u0110\u1ed3ng \u00fd";
		Strings.no = "Kh\u00f4ng";
		Strings.newGame = "Ch\u01a1i M\u1edbi";
		Strings.continueGame = "Ch\u01a1i Ti\u1ebfp";
		Strings.haveAccount = "C\u00f3 T\u00e0i Kho\u1ea3n";
		Strings.switchAccount = "\u0110\u1ed5i T\u00e0i Kho\u1ea3n";
		TextRenderer.load();
		itemMenu = new ItemMenu();
		// A width below 240 marks a small screen. For example, 176 - 240 is negative and sets
		// isSmallScreen, which changes the tab layout further down.
		if (GameCanvas.screenWidth - screenWidth4 < 0)
			isSmallScreen = true;
		if (hasPointerEvents)
			new ObjectList("GameCanvas listPoint");
		MathUtil.init();
		Flags2.init();
		// The boat sprites load only when not already present, so a later construction keeps the
		// existing ones.
		if (BoatScreen.boatSprite == null)
			BoatScreen.boatSprite = new FrameSprite(GameImage.load("/misc/boad.png"), 116, 87);
		if (BoatScreen.waveSprite == null)
			BoatScreen.waveSprite = new FrameSprite(GameImage.load("/misc/boad1.png"), 35, 35);
		// Loads the interface images into static fields of other classes before any screen object
		// is created below.
		TouchJoystick.hoverTarget = GameImage.load("/interface/btn_icon_hd/analog1.png");
		TouchJoystick.selectedTarget = GameImage.load("/interface/btn_icon_hd/analog2.png");
		HudPanels.medalSprite = new FrameSprite(GameImage.load("/interface/i_noti.png"), 8, 13);
		HudPanels.lockSprite = new FrameSprite(GameImage.load("/misc/m_dot.png"), 7, 7);
		HudPanels.gemIcon = GameImage.load("/interface/i_vs.png");
		HudPanels.cursorSprite = new FrameSprite(GameImage.load("/interface/i_pve_bar_0.png"), 6, 15);
		HudPanels.starSprite = new FrameSprite(GameImage.load("/interface/i_pve_bar_1.png"), 34, 21);
		HudPanels.bannerSprite = new FrameSprite(GameImage.load("/interface/i_corner.png"), 6, 6);
		HudPanels.arrowIcon = GameImage.load("/interface/i_corner_main.png");
		HudPanels.closeIcon = GameImage.load("/interface/i_corner_bg.png");
		HudPanels.frameImage = GameImage.load("/interface/iconnpc_board.png");
		HudPanels.rankSprite = new FrameSprite(GameImage.load("/interface/i_rank.png"), 14, 14);
		HudPanels.keySprite = new FrameSprite(GameImage.load("/interface/i_smallarrow.png"), 5, 6);
		HudPanels.potionSprite = new FrameSprite(GameImage.load("/interface/i_auraicon.png"), 12, 12);
		HudPanels.swordSprite = new FrameSprite(GameImage.load("/interface/i_resist.png"), 7, 8);
		HudPanels.shieldSprite = new FrameSprite(GameImage.load("/interface/i_plus.png"), 10, 10);
		HudPanels.trophySprite = new FrameSprite(GameImage.load("/interface/iconnpc.png"), 23, 18);
		HudPanels.ringSprite = new FrameSprite(GameImage.load("/interface/i_hoatdongpoint.png"), 19, 17);
		HudPanels.flagSprite = new FrameSprite(GameImage.load("/interface/i_skull.png"), 13, 13);
		HudPanels.barRightSprite = new FrameSprite(GameImage.load("/interface/i_hp_boss_1.png"), 10, 10);
		HudPanels.barFillSprite = new FrameSprite(GameImage.load("/interface/i_hp_mon.png"), 60, 7);
		HudPanels.barLeftSprite = new FrameSprite(GameImage.load("/interface/i_hp_boss.png"), 10, 10);
		HudPanels.panelImage = GameImage.load("/misc/item_bound.png");
		HudPanels.tooltipSprite = new FrameSprite(GameImage.load("/misc/star_icon.png"), 9, 9);
		HudPanels.largeEdgeSprite = new FrameSprite(GameImage.load("/interface/i_delayskill2.png"), 32, 32);
		HudPanels.badgeSprite = new FrameSprite(GameImage.load("/interface/i_delayskill3.png"), 24, 24);
		Projectile2.dropSprite = new FrameSprite(GameImage.load("/misc/m_item_drop.png"), 16, 10);
		HudPanels.heartSprite = new FrameSprite(GameImage.load("/interface/i_iconpk.png"), 12, 12);
		HudPanels.questSprite = new FrameSprite(GameImage.load("/interface/i_quest.png"), 23, 18);
		EntryListPanel.background = new FrameSprite(GameImage.load("/interface/i_close_tab.png"), 24, 24);
		SkillMenu.icon = GameImage.load("/interface/i_skill_dot.png");
		HudPanels.smallEdgeSprite = new FrameSprite(GameImage.load("/interface/i_money_tab.png"), 8, 8);
		Teleport.birdSprite = new FrameSprite(GameImage.load("/misc/m_thuxaphu_chimthan.png"), 47, 38);
		Teleport.tailSprite = new FrameSprite(GameImage.load("/misc/m_thuxaphu_tt.png"), 107, 44);
		Teleport.bodySprite = new FrameSprite(GameImage.load("/misc/m_thuxaphu.png"), 42, 42);
		Teleport.frontSprite = new FrameSprite(GameImage.load("/misc/m_thuxaphu_truoc.png"), 42, 42);
		Teleport.windSprite = GameImage.load("/misc/m_thuxaphu_gio.png");
		HudPanels.smallCornerSprite = new FrameSprite(GameImage.load("/interface/btn_cmd_0.png"), 10, 10);
		HudPanels.largeCornerSprite = new FrameSprite(GameImage.load("/interface/btn_cmd_1.png"), 10, 10);
		HudPanels.smallBorderSprite = new FrameSprite(GameImage.load("/interface/btn_cmd_1_0.png"), 10, 10);
		HudPanels.largeBorderSprite = new FrameSprite(GameImage.load("/interface/btn_cmd_1_1.png"), 10, 10);
		HudPanels.delaySkillImage = GameImage.load("/interface/i_delayskill.png");
		HudPanels.emptyTile = GameImage.load("/interface/i_delayskill4.png");
		HudPanels.counterSprite = new FrameSprite(GameImage.load("/interface/i_loadimg.png"), 16, 16);
		HudPanels.cornerImage = GameImage.load("/interface/i_hp_bar_0.png");
		HudPanels.barImage = GameImage.load("/interface/i_hp_bar_1.png");
		HudPanels.tabImage = GameImage.load("/interface/i_hp_bar_2.png");
		HudPanels.frameCornerSprite = new FrameSprite(GameImage.load("/interface/tf_0.png"), 4, 8);
		HudPanels.frameEdgeSprite = new FrameSprite(GameImage.load("/interface/tf_1.png"), 4, 8);
		GameScreen.cursorImage = new FrameSprite(GameImage.load("/interface/i_close.png"), 18, 16);
		HudPanels.coinSprite = new FrameSprite(GameImage.load("/interface/i_fgpass.png"), 14, 14);
		LoginScreen.bannerImage = GameImage.load("/interface/i_logo.png");
		GameImage.load("/interface/select_hand.png");
		// Loads one border image per slot, named chatpopup0.png, chatpopup1.png and so on up to
		// the array's length.
		for (int n2 = 0; n2 < SpeechBubble.borderTiles.length; ++n2)
			SpeechBubble.borderTiles[n2] = GameImage
					.load(new StringBuffer("/interface/chatpopup").append(n2).append(".png").toString());
		LoginScreen.overlayImage = GameImage.load("/interface/i_plus12.png");
		// Same numbering pattern for the tab frames: tab_0.png, tab_1.png and onward.
		for (int n3 = 0; n3 < HudPanels.frameImages.length; ++n3)
			HudPanels.frameImages[n3] = GameImage
					.load(new StringBuffer("/interface/tab_").append(n3).append(".png").toString());
		WorldMapScreen.pointerSprite = new FrameSprite(GameImage.load("/minimap/minimap_pointer.png"), 6, 6);
		HudPanels.slotImage = GameImage.load("/interface/select.png");
		HudPanels.tileImage = GameImage.load("/interface/select_rec.png");
		// Folder name shared by the three skill button images below.
		String string = "btn_icon";
		SkillButton.normalImage = GameImage.load(new StringBuffer("/interface/").append(string).append("/btn_0.png").toString());
		SkillButton.pressedImage = GameImage.load(
				new StringBuffer("/interface/").append(string).append("/btn_focus_0.png").toString());
		SkillButton.disabledImage = GameImage.load(
				new StringBuffer("/interface/").append(string).append("/btn_cooldown_0.png").toString());
		ActionQueue.actions.init();
		TileMap.portalSprite = new FrameSprite(GameImage.load("/misc/m_portal.png"), 26, 27);
		TileMap.portalFocusSprite = new FrameSprite(GameImage.load("/interface/btn_icon/btn_focus_1.png"), 21, 21);
		Creature.effectSheet = new FrameSprite(GameImage.load("/misc/m_chopmat.png"), 7, 3);
		ItemSprite.init();
		// Camera shared by the scenes. PAINT and clipScreenOffset translate by its currentX and
		// currentY.
		GameScreen3.camera = new Scroller();
		new Scroller();
		// Creates the core handlers and every screen once and keeps them in static fields.
		packetHandler = new PacketHandler();
		globalLogic = new ActionQueue();
		mainMenu = new LoginScreen();
		tileMapA = new TileMap();
		tileMapC = new TileMap();
		tileMapB = new TileMap();
		battleScene = new BattleScene();
		selectCharScreen = new SelectCharScreen();
		tabScreen1 = new TabScreen();
		tabScreen2 = new TabScreen();
		tabScreen3 = new TabScreen();
		tabScreen4 = new TabScreen();
		worldMap = new WorldMapScreen();
		loadingScreen = new LoadingScreen();
		new StatusScreen();
		playerListScreen = new PlayerListScreen();
		itemListScreen = new ItemListScreen();
		levelScene = new LevelScene();
		boatScreen = new BoatScreen();
		itemGridWindow = new ItemGridWindow();
		infoScreen = new InfoScreen();
		splashScreen = new SplashScreen();
		tabScreen1 = new TabScreen();
		// Collects the tabs of tabScreen1 in display order: inventory, then equipment on small
		// screens, profile, active skills, passive skills and quests.
		ObjectList objectList = new ObjectList("addTabStart");
		inventoryTab = new InventoryTab(Strings.inventory, PlayerActor.inventory, (byte) 0);
		inventoryTab.createButtons();
		objectList.add(inventoryTab);
		// Small screens get the equipment view as its own tab with a fashion menu item; larger
		// screens list only the profile after the inventory.
		if (isSmallScreen) {
			equipTab = new EquipTab(Strings.equipment);
			equipTab.panel = new MenuItem(Strings.fashion, 4, equipTab);
			objectList.add(equipTab);
			myInfoTab = new MyInfoTab(Strings.profile);
			myInfoTab.createButtons();
			objectList.add(myInfoTab);
		} else {
			myInfoTab = new MyInfoTab(Strings.profile);
			myInfoTab.createButtons();
			objectList.add(myInfoTab);
		}
		// The active and passive skill menus differ in their Skill arguments and in the final
		// byte, 0 versus 1.
		skillMenu = new SkillMenu(Strings.skills, Skill.paintActive, Skill.paintActiveLeft, Skill.paintActiveRight, (byte) 0);
		objectList.add(skillMenu);
		passiveSkillMenu = new SkillMenu(Strings.passives, Skill.paintPassive, null, null, (byte) 1);
		objectList.add(passiveSkillMenu);
		questScreen = new QuestScreen(Strings.quest);
		objectList.add(questScreen);
		levelUpTab = new LevelUpTab(Strings.upgrade);
		// Each MenuItem pairs a label with a numeric id and the owning tab; the ids here run from
		// 2 to 7.
		LevelUpTab.hintAnyEmpty = new MenuItem(Strings.upgrade, 2, levelUpTab);
		LevelUpTab.hintWeaponEmpty = new MenuItem(Strings.putIn, 3, levelUpTab);
		LevelUpTab.hintBootsEmpty = new MenuItem(Strings.putIn, 4, levelUpTab);
		LevelUpTab.hintAccessoryEmpty = new MenuItem(Strings.putIn, 5, levelUpTab);
		LevelUpTab.hintTabEmpty = new MenuItem(Strings.takeOut, 6, levelUpTab);
		new MenuItem(Strings.upgrade, 7, levelUpTab);
		itemGridPanel = new ItemGridPanel(Strings.split, PlayerActor.inventory);
		ItemGridPanel.lockedSlotIcon = new MenuItem(Strings.putIn, 2, itemGridPanel);
		ItemGridPanel.equipSlotIcon = new MenuItem(Strings.split, 3, itemGridPanel);
		ItemGridPanel.selectedSlotIcon = new MenuItem(Strings.next, 4, itemGridPanel);
		// Installs the tab list only after every tab has been added.
		tabScreen1.setTabs(objectList);
		// The clan chest and storage tabs are built but not added to tabScreen1. They differ from
		// the inventory by the final byte: 1 and 4 versus 0.
		clanChestTab = new InventoryTab(Strings.clanChest, PlayerActor.clanInventory, (byte) 1);
		clanChestTab.createButtons();
		storageTab = new InventoryTab(Strings.storage, PlayerActor.chest, (byte) 4);
		storageTab.createButtons();

		// Storage loads the saved login data and the saved server index before the server tables
		// are rebuilt.
		gameStorage = new GameStorage();
		gameStorage.checkGameVersion();
		GameStorage.loadUserPass();
		GameStorage.loadServerIndex();
		// The tables shrink to one row after the saved index is read. connectToServer therefore
		// clamps any saved index above 0, for example 2, back to 0.
		serverTable = new String[][] { { "STPT", "203.0.113.10" } };
		serverPorts = new int[] { 25555 };
		mainMenu.resetTimer();
		// Restores the cached version of each downloaded data table into Network from storage; the
		// skill version uses loadByteShort instead of loadShort.
		Network.verItem = GameStorage.loadShort("verdataItem");
		Network.verPotion = GameStorage.loadShort("verdataPotion");
		Network.verNameAttribute = GameStorage.loadShort("verdataNameAttribute");
		Network.verSkill = GameStorage.loadByteShort("verdataSkill");
		Network.verMon = GameStorage.loadShort("verdataMon");
		Network.verQuestItem = GameStorage.loadShort("verdataQuestItem");
		Network.verCharPart = GameStorage.loadShort("vercharPart");
		Network.verTableMap = GameStorage.loadShort("vertablemap");
		Network.verObjQuest = GameStorage.loadShort("verdataObjQuest");
		Network.verEff = GameStorage.loadShort("verdataEff");
		Network.verSkillDefault = GameStorage.loadShort("verdataSkill_default");
		Network.verSkillPassive = GameStorage.loadShort("verdataSkill_passive");
		Network.verCharImage = GameStorage.loadShort("verdatacharImage");
		Network.verMisc = GameStorage.loadShort("verdatamisc");
		InputDialog.init();
		loadingScreen.setDialogScreen((GameScreen3) null);
		// Runs last, after every screen, handler and stored setting is in place.
		Thread.init();
	}

	/**
	 * Rebuilds tabScreen3 from the player's clan with home, members, messages and history tabs, in
	 * that order. With no player it does nothing, and tabScreen3 keeps its previous tabs. Each
	 * MenuItem carries a numeric id from 2 to 11 and its owning tab, and several are also kept in
	 * static fields of their classes.
	 */
	public static void initClanTab() {
		ObjectList objectList = new ObjectList("addTab_Clan");
		if (ActionQueue.player != null) {
			clanHomeScreen = new ClanHomeScreen(ActionQueue.player.clan);
			ClanHomeScreen.contributeCommand = new MenuItem(Strings.contribute, 2, clanHomeScreen);
			ClanHomeScreen.coinCommand = new MenuItem(Strings.coin, 3, clanHomeScreen);
			// The label reads "1 " followed by the gem word.
			ClanHomeScreen.gemCommand = new MenuItem(new StringBuffer().append("1 ").append(Strings.gem).toString(), 4,
					clanHomeScreen);
			ClanHomeScreen.sloganCommand = new MenuItem(Strings.slogan, 5, clanHomeScreen);
			objectList.add(clanHomeScreen);
			clanMemberTab = new ClanMemberTab(Strings.members, ActionQueue.player.clan.members);
			// The transfer item is created with id 2 but not stored in a field.
			new MenuItem(Strings.transfer, 2, clanMemberTab);
			ClanMemberTab.promoteCommand = new MenuItem(Strings.promote, 3, clanMemberTab);
			ClanMemberTab.viceLeaderCommand = new MenuItem(Strings.clanVice, 4, clanMemberTab);
			ClanMemberTab.elderCommand = new MenuItem(Strings.clanElder, 5, clanMemberTab);
			ClanMemberTab.demoteCommand = new MenuItem(Strings.demote, 6, clanMemberTab);
			ClanMemberTab.kickCommand = new MenuItem(Strings.kick, 7, clanMemberTab);
			ClanMemberTab.infoCommand = new MenuItem(Strings.info, 10, clanMemberTab);
			ClanMemberTab.messageCommand = new MenuItem(Strings.message, 11, clanMemberTab);
			objectList.add(clanMemberTab);
			messageScreen = new MessageListScreen(Strings.messagesTab, ActionQueue.player.clan.messageList);
			objectList.add(messageScreen);
			historyScreen = new PlayerMenuScreen(Strings.history, ActionQueue.player.clan.historyList);
			historyScreen.agreeCommand = new MenuItem(Strings.agree, 2, historyScreen);
			historyScreen.declineCommand = new MenuItem(Strings.no, 3, historyScreen);
			historyScreen.infoCommand = new MenuItem(Strings.info, 4, historyScreen);
			new MenuItem(Strings.info, 5, historyScreen);
			objectList.add(historyScreen);
			tabScreen3.setTabs(objectList);
		}
	}

	/**
	 * Rebuilds tabScreen4 with private messages, world chat and system messages, in that order,
	 * but only when a player exists; otherwise the old tabs stay.
	 */
	public static void initChatTab() {
		ObjectList objectList = new ObjectList("addTab_Chat");
		if (ActionQueue.player != null) {
			messageList = new ClanMemberList(Strings.message, PlayerActor.chatInbox);
			ClanMemberList.infoCommand = new MenuItem(Strings.info, 2, messageList);
			ClanMemberList.messageCommand = new MenuItem(Strings.message, 3, messageList);
			objectList.add(messageList);
			actionButton = new ActionButton(Strings.worldNews, ActionQueue.actions.worldChat);
			actionButton.infoCommand = new MenuItem(Strings.info, 2, actionButton);
			actionButton.messageCommand = new MenuItem(Strings.message, 3, actionButton);
			objectList.add(actionButton);
			optionItem = new OptionItem(Strings.system, PlayerActor.chatSystem);
			optionItem.receiveCommand = new MenuItem(Strings.receive, 2, optionItem);
			objectList.add(optionItem);
			tabScreen4.setTabs(objectList);
		}
	}

	/**
	 * Adds a fresh shop tab to tabScreen1 when the player is level 10 or higher and has either a
	 * positive PlayerActor.bonusSkill or at least one entry in chatSells. ActionQueue.player must
	 * be non-null, since its level is read first. Tabs whose tabId is 7 are removed before the new
	 * shop is ticked once and appended.
	 */
	public static void openShopTab() {
		if (ActionQueue.player.level >= 10 && (PlayerActor.bonusSkill > 0
				|| (ActionQueue.player != null && ActionQueue.player.chatSells.size() > 0))) {
			// This is the same list object as tabScreen1.tabs, so the removals below change it
			// directly.
			ObjectList objectList = tabScreen1.tabs;
			// Drop any existing shop tab before adding a fresh one
			for (int n = 0; n < tabScreen1.tabs.size(); ++n) {
				EntryListPanel entry;
				if ((entry = (EntryListPanel) tabScreen1.tabs.get(n)) != null && entry.tabId == 7)
					tabScreen1.tabs.remove(entry);
			}
			// Shop owner id, left at -1 when there is no player.
			int n2 = -1;
			if (ActionQueue.player != null)
				n2 = ActionQueue.player.id;
			shopScreen = new ShopScreen(Strings.shop, n2);
			shopScreen.tick();
			objectList.add(shopScreen);
			tabScreen1.setTabs(objectList);
		}
	}

	public final void PAINT(Graphics graphics) {
		// n records how far drawing got, so the catch can name the step that failed.
		int n = 0;
		try {
			n = 1;
			renderBuffer.graphics = graphics;
			n = 2;
			// The scene is drawn first and the overlays are drawn above it.
			Game.currentScene.renderHud(renderBuffer);
			n = 4;
			if (secondaryWidget != null) {
				n = 5;
				Game.secondaryWidget.renderHud(renderBuffer);
				n = 6;
			}
			n = 7;
			// When an active widget exists, neither the popup menu nor the Dialog is drawn.
			if (activeWidget != null) {
				n = 8;
				Game.activeWidget.renderHud(renderBuffer);
				n = 9;
			} else {
				n = 10;
				if (Game.popupMenu.open) {
					n = 11;
					Game.popupMenu.paint(renderBuffer);
					n = 12;
				} else if (Dialog.showing)
					Dialog.getInstance().renderHud(renderBuffer);
				n = 13;
			}
			n = 14;

			// The bubble is drawn in world coordinates: the buffer is shifted by the camera, and
			// clipScreen afterwards restores the screen origin and the full-screen clip.
			MessageBubble instance3 = Game.messageBubble;
			ScaledGraphics scaledGraphics = renderBuffer;
			MessageBubble messageBubble = instance3;
			ScaledGraphics scaledGraphics2 = scaledGraphics;
			scaledGraphics2.translate(-GameScreen3.camera.currentX, -GameScreen3.camera.currentY);
			// Draws only while the bubble is both active and visible; its speech text is drawn
			// only once it has wrapped lines.
			if (messageBubble.active && messageBubble.visible) {
				messageBubble.bubble.paintFront(scaledGraphics2);
				messageBubble.bubble.renderHud(scaledGraphics2);
				if (messageBubble.bubble.speechBubble != null && messageBubble.bubble.speechBubble.wrappedLines != null)
					messageBubble.bubble.speechBubble.renderHud(scaledGraphics2);
				messageBubble.bubble.paintBack(scaledGraphics2);
			}
			clipScreen(scaledGraphics2);
			n = 16;
			clipScreen(renderBuffer);
			n = 17;
			// While shakeTimer is positive, this full-screen fill covers everything except the
			// chat log drawn after it.
			if (shakeTimer > 0) {
				n = 18;
				renderBuffer.setColor(-15463396);
				n = 19;
				renderBuffer.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
				n = 20;
			}
			n = 21;
			for (int i = 0; i < chatLog.size(); ++i) {
				String string = (String) chatLog.get(i);
				TextRenderer.outlineFont.drawText(renderBuffer, string, GameCanvas.screenWidth,
						GameCanvas.screenHeight - chatLineHeight - i * chatLineHeight, 1);
				TextRenderer.textFont.drawText(renderBuffer, string, GameCanvas.screenWidth - 1,
						GameCanvas.screenHeight - chatLineHeight - i * chatLineHeight - 1, 1);
			}
		} catch (Exception ex) {
			new StringBuffer().append("Err gamecavas pnt trycatch ").append(n).toString();
		}
	}

	public final void update() {
		// Counts from 1 to 9999 and then wraps: 9999 increments to 10000, which resets the counter
		// to 0.
		if (++frameCounter > 9999)
			frameCounter = 0;
		// The timestamp refreshes on every fifth frame, for example frames 5, 10 and 15.
		if (frameCounter % 5 == 0)
			lastFrameTime = System.currentTimeMillis();
		// Shrinks by a tenth of the screen height per frame. With a 320-pixel screen it drops by
		// 32, so a timer of 100 runs 68, 36, 4 and then -28, which stops the fill.
		if (shakeTimer > 0)
			shakeTimer -= GameCanvas.screenHeight / 10;
		// Network state is reset once on each change to connected, not on every connected frame.
		if (GameConnection.getInstance().isConnected()) {
			if (connectedReset) {
				Network.getInstance().resetState();
				connectedReset = false;
			}
		} else
			connectedReset = true;
		packetHandler.resetTimer();
		MessageDispatcher.getInstance().processQueue();
		// Only the topmost layer handles input this frame; lower layers wait until the layers
		// above close.
		if (activeWidget != null)
			activeWidget.tick();
		else if (popupMenu.open) {
			popupMenu.tick();
			popupMenu.updateButtons();
		} else if (secondaryWidget != null)
			secondaryWidget.tick();
		else if (Dialog.showing) {
			Dialog.getInstance().handleActions();
			Dialog.getInstance().updateButtons();
		} else {
			Game.currentScene.handleActions();
			Game.currentScene.updateButtons();
		}
		// The scene ticks on every frame, even while an overlay holds the input.
		Game.currentScene.tick();
		// Counts a delay down. The frame that takes it from 1 to 0 sets ActionQueue.ready, and a
		// value already at 0 is left alone.
		if (ActionQueue.delayTicks > 0 && --ActionQueue.delayTicks == 0)
			ActionQueue.ready = true;
		// Tap and release pulses last one frame: they are cleared here after every handler above
		// has read them.
		for (int n = 0; n < pointerConsumed.length; ++n)
			pointerConsumed[n] = false;
		for (int n2 = 0; n2 < pointerDragged.length; ++n2)
			pointerDragged[n2] = false;
		messageBubble.resetTimer();
		Backdrop.updateBg();
	}

	public static void setPopupMenu(PopupMenu menu) {
		popupMenu = menu;
	}

	/**
	 * Undoes any translation by shifting back by the current offset, then clips to the full
	 * screen. For example, an offset of (-50, -30) is undone by translating (50, 30).
	 */
	public static void clipScreen(ScaledGraphics g) {
		g.translate(-g.getOffsetX(), -g.getOffsetY());
		g.translate(0, 0);
		g.setClipRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	}

	/**
	 * Same as clipScreen, then shifts by minus the camera position so that later drawing uses
	 * world coordinates.
	 */
	public static void clipScreenOffset(ScaledGraphics g) {
		g.translate(-g.getOffsetX(), -g.getOffsetY());
		g.translate(0, 0);
		g.setClipRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		g.translate(-GameScreen3.camera.currentX, -GameScreen3.camera.currentY);
	}

	// Key codes map onto slots of keyHeld / keyJustPressed
	public final void leyPressed(int n) {
		// The key event goes to the topmost layer only, using the same priority order as update
		// (the popup menu reads it from the key state). Key state is recorded afterwards, whichever
		// layer handled it.
		if (activeWidget != null)
			activeWidget.onKeyPressed(n);
		else if (popupMenu.open) {
			// the popup menu reads the key from the key state
		}
		else if (secondaryWidget != null)
			secondaryWidget.onKeyPressed(n);
		else if (Dialog.showing)
			Dialog.getInstance().onKey(n);
		else
			Game.currentScene.onKey(n);
		// Maps each key code to a slot. The digits 48 to 57 land at 20 to 29, so key code 53 lands
		// at 25. The codes -1, -2, -3 and -4 take slots 2, 8, 4 and 6, and -5 or 10 take slot 5.
		// isDirectionPressed and isMovePressed therefore see both a directional code and its
		// matching digit. Both flags are set here, and the release handler clears both.
		switch (n) {
		case 48:
		case 49:
		case 50:
		case 51:
		case 52:
		case 53:
		case 54:
		case 55:
		case 56:
		case 57:
			keyHeld[n - 28] = true;
			keyJustPressed[n - 28] = true;
			break;
		case -1:
			keyHeld[2] = true;
			keyJustPressed[2] = true;
			break;
		case -2:
			keyHeld[8] = true;
			keyJustPressed[8] = true;
			break;
		case -3:
			keyHeld[4] = true;
			keyJustPressed[4] = true;
			break;
		case -4:
			keyHeld[6] = true;
			keyJustPressed[6] = true;
			break;
		case -5:
		case 10:
			keyHeld[5] = true;
			keyJustPressed[5] = true;
			break;
		case -7:
			keyHeld[13] = true;
			keyJustPressed[13] = true;
			break;
		case -6:
			keyHeld[12] = true;
			keyJustPressed[12] = true;
			break;
		case -26:
			keyHeld[19] = true;
			keyJustPressed[19] = true;
			break;
		case 8:
			keyHeld[16] = true;
			keyJustPressed[16] = true;
			break;
		case 32:
			keyHeld[21] = true;
			keyJustPressed[21] = true;
			break;
		case 42:
			keyHeld[10] = true;
			keyJustPressed[10] = true;
			break;
		case 35:
			keyHeld[11] = true;
			keyJustPressed[11] = true;
			break;
		case 97:
			keyHeld[18] = true;
			keyJustPressed[18] = true;
			break;
		case 100:
			keyHeld[17] = true;
			keyJustPressed[17] = true;
			break;
		case 45:
			keyHeld[31] = true;
			keyJustPressed[31] = true;
			break;
		case 113:
			keyHeld[30] = true;
			keyJustPressed[30] = true;
			break;
		case 115:
			keyHeld[14] = true;
			keyJustPressed[14] = true;
			break;
		case 119:
			keyHeld[15] = true;
			keyJustPressed[15] = true;
			break;
		}
	}

	public final void leyReleased(int n) {
		// Mirror of the press mapping that clears both flags, so a released key reads as neither
		// held nor just pressed.
		switch (n) {
		case 48:
		case 49:
		case 50:
		case 51:
		case 52:
		case 53:
		case 54:
		case 55:
		case 56:
		case 57:
			keyHeld[n - 28] = false;
			keyJustPressed[n - 28] = false;
			break;
		case -1:
			keyHeld[2] = false;
			keyJustPressed[2] = false;
			break;
		case -2:
			keyHeld[8] = false;
			keyJustPressed[8] = false;
			break;
		case -3:
			keyHeld[4] = false;
			keyJustPressed[4] = false;
			break;
		case -4:
			keyHeld[6] = false;
			keyJustPressed[6] = false;
			break;
		case -5:
		case 10:
			keyHeld[5] = false;
			keyJustPressed[5] = false;
			break;
		case -7:
			keyHeld[13] = false;
			keyJustPressed[13] = false;
			break;
		case -6:
			keyHeld[12] = false;
			keyJustPressed[12] = false;
			break;
		case -26:
			keyHeld[19] = false;
			keyJustPressed[19] = false;
			break;
		case 8:
			keyHeld[16] = false;
			keyJustPressed[16] = false;
			break;
		case 32:
			keyHeld[21] = false;
			keyJustPressed[21] = false;
			break;
		case 42:
			keyHeld[10] = false;
			keyJustPressed[10] = false;
			break;
		case 35:
			keyHeld[11] = false;
			keyJustPressed[11] = false;
			break;
		case 97:
			keyHeld[18] = false;
			keyJustPressed[18] = false;
			break;
		case 100:
			keyHeld[17] = false;
			keyJustPressed[17] = false;
			break;
		case 113:
			keyHeld[30] = false;
			keyJustPressed[30] = false;
			break;
		case 115:
			keyHeld[14] = false;
			keyJustPressed[14] = false;
			break;
		case 119:
			keyHeld[15] = false;
			keyJustPressed[15] = false;
			break;
		}
	}

	/**
	 * Resets one pointer slot's press, release, move and consumed flags. A negative index is
	 * ignored; valid slots are 0 and 1.
	 */
	public static void clearPointer(int n) {
		if (n < 0) {
			return;
		}
		pointerReleased[n] = false;
		pointerDown[n] = false;
		pointerMoved[n] = false;
		pointerConsumed[n] = false;
	}

	/**
	 * Clears press and release for both pointers and every just-pressed key, but leaves keyHeld as
	 * it is, so a held key still reads through isKeyDown.
	 */
	public static void clearPressedKeys() {
		for (int n = 0; n < pointerReleased.length; ++n) {
			pointerReleased[n] = false;
			pointerDown[n] = false;
		}
		for (int n2 = 0; n2 < keyJustPressed.length; ++n2) {
			keyJustPressed[n2] = false;
		}
	}

	// Clears the pointer press states and the pressed flag of one key
	public static void releaseKey(int key) {
		for (int n = 0; n < pointerReleased.length; ++n) {
			pointerReleased[n] = false;
			pointerDown[n] = false;
		}
		// key must lie between 0 and 54, the array's range.
		keyJustPressed[key] = false;
	}

	/**
	 * Counterpart of clearPressedKeys: drops every held key but leaves keyJustPressed set.
	 */
	public static void clearHeldKeys() {
		for (int n = 0; n < pointerReleased.length; ++n) {
			pointerReleased[n] = false;
			pointerDown[n] = false;
		}
		for (int n2 = 0; n2 < keyHeld.length; ++n2) {
			keyHeld[n2] = false;
		}
	}

	/**
	 * Like releaseKey, but for the held flag of one slot; n must lie between 0 and 54.
	 */
	public static void releaseButton(int n) {
		for (int i = 0; i < pointerReleased.length; ++i) {
			pointerReleased[i] = false;
			pointerDown[i] = false;
		}
		keyHeld[n] = false;
	}

	/**
	 * Wipes all key and pointer state, including keyReleasedFlags, pointerDragged, pointerMoved
	 * and pointerConsumed, which the other clear helpers leave alone.
	 */
	public static void clearAllInput() {
		clearHeldKeys();
		clearPressedKeys();
		for (int i = 0; i < pointerReleased.length; ++i) {
			pointerReleased[i] = false;
			pointerDown[i] = false;
		}
		for (int i = 0; i < keyReleasedFlags.length; ++i) {
			keyReleasedFlags[i] = false;
		}
		for (int i = 0; i < pointerReleased.length; ++i) {
			pointerDown[i] = false;
			pointerDragged[i] = false;
			pointerMoved[i] = false;
			pointerConsumed[i] = false;
		}
	}

	/**
	 * Does nothing while already connected. Otherwise it registers the dispatcher as listener
	 * before connecting to the host and port found at serverIndex.
	 */
	public static void connectToServer() {
		if (!GameConnection.getInstance().isConnected()) {
			GameConnection.setListener(MessageDispatcher.getInstance());
			// An index past the end is clamped to the last row; for example, index 2 with one row
			// becomes 0.
			if (serverIndex > serverTable.length - 1)
				serverIndex = (byte) (serverTable.length - 1);
			String host = serverTable[serverIndex][1];
			int port = serverPorts[serverIndex];
			GameConnection.getInstance().connect(host, port);
			pendingMessage = "";
		}
	}

	/**
	 * Whole seconds since the Unix epoch, with the millisecond remainder dropped.
	 */
	public static int currentSeconds() {
		return (int) (System.currentTimeMillis() / 1000L);
	}

	/**
	 * True when pointer n5 is down or has been released and lies inside the rectangle;
	 * checkPointerRect sets the bounds.
	 */
	public static boolean isPointerInRect(final int n, final int n2, final int n3, final int n4, final int n5) {
		return (pointerDown[n5] || pointerReleased[n5]) && checkPointerRect(n, n2, n3, n4, n5);
	}

	public static boolean isPointerInFirstRect(final int n, final int n2, final int n3, final int n4, final int n5) {
		// Tests pointer 0 and requires its tap flag pointerDragged[0].
		return pointerDragged[0] && checkPointerRect(n, n2, n3, n4, 0);
	}

	public static boolean checkPointerRect(final int x, final int y, final int width, final int height, final int n) {
		// Both edges are inclusive, so a rectangle at x 10 with width 20 accepts x from 10 to 30,
		// which is 21 pixels.
		if (pointerX[n] >= x && pointerX[n] <= x + width && pointerY[n] >= y && pointerY[n] <= y + height)
			return true;
		return false;
	}

	public static boolean isChatPressed() {
		// Slot 16 is filled by key code 8 in leyPressed.
		if (keyHeld[16])
			return true;
		return false;
	}

	public static boolean isMovePressed() {
		// Slot 5 comes from code -5 or 10, and slot 25 from the digit key 53.
		if (keyHeld[5] || keyHeld[25])
			return true;
		return false;
	}

	public static boolean isDirectionPressed(int n) {
		// Directions 0 to 3 each map to a directional slot and its digit: 0 to slot 6 or 26, 1 to
		// 2 or 22, 2 to 4 or 24, 3 to 8 or 28. Any other value returns false.
		switch (n) {
		case 0:
			if (keyHeld[6] || keyHeld[26])
				return true;
			break;
		case 1:
			if (keyHeld[2] || keyHeld[22])
				return true;
			break;
		case 2:
			if (keyHeld[4] || keyHeld[24])
				return true;
			break;
		case 3:
			if (keyHeld[8] || keyHeld[28])
				return true;
			break;
		}
		return false;
	}

	public static void releaseChat() {
		// Clears slot 16 so the chat key reads as released until it is pressed again.
		keyHeld[16] = false;
	}

	public static void releaseMove() {
		// Clears both slots tested by isMovePressed.
		keyHeld[5] = false;
		keyHeld[25] = false;
	}

	public static void releaseDirection(int n) {
		// Clears the same slot pairs that isDirectionPressed tests, so the direction reads as
		// released until it is pressed again.
		switch (n) {
		case 0:
			keyHeld[6] = false;
			keyHeld[26] = false;
			break;
		case 1:
			keyHeld[2] = false;
			keyHeld[22] = false;
			break;
		case 2:
			keyHeld[4] = false;
			keyHeld[24] = false;
			break;
		case 3:
			keyHeld[8] = false;
			keyHeld[28] = false;
			break;
		}
	}

	public static boolean isKeyDown(int n) {
		// Scans for slot n and reports it as held or just pressed. An n outside 0 to 54 matches no
		// slot and returns false rather than throwing.
		for (int i = 0; i < keyHeld.length; ++i) {
			if (i == n && (keyHeld[i] || keyJustPressed[i]))
				return true;
		}
		return false;
	}

	public static void setActiveWidget(WidgetBase widget) {
		activeWidget = widget;
	}

	public static void openChatPanel(Creature creature) {
		ChatPanel chatPanel;
		(chatPanel = new ChatPanel()).open(creature);
		// When more than one panel is listed, the last is replaced by the new one, so [A, B]
		// becomes [A, C]. With zero or one panel listed, the new panel is appended.
		if (ChatPanel.instances.size() > 1)
			ChatPanel.instances.remove(ChatPanel.instances.size() - 1);
		ChatPanel.instances.add(chatPanel);
	}

	public static void showCommand(short n, byte b, String text) {
		ItemMenu menu;
		(menu = new ItemMenu()).setupCommand(n, b, text);
		itemMenu = menu;
		menu.commandList.add(menu);
	}

	public static void showTextDialog(String text, int optionType, MenuItem item, boolean b) {
		TextDialog textDialog;
		(textDialog = new TextDialog()).setupMenuItem(text, optionType, item, false);
		activeWidget = textDialog;
	}

	public static void showListDialog(String text, ObjectList optionList, boolean b, boolean persistent) {
		TextDialog dialog = new TextDialog();
		dialog.setupList(text, optionList, b);
		// persistent decides whether closeDialog may clear this dialog.
		dialog.persistent = persistent;
		activeWidget = dialog;
	}

	public static void showOwnedDialog(String text, String ownerName, ObjectList optionList, boolean b, boolean persistent) {
		TextDialog dialog = new TextDialog();
		dialog.setupList(text, optionList, true);
		dialog.ownerName = ownerName;
		// Always persistent, so closeDialog leaves it in place.
		dialog.persistent = true;
		activeWidget = dialog;
	}

	public static void showSimpleDialog(String text, boolean b) {
		// Shows a non-persistent dialog with an empty option list.
		showListDialog(text, new ObjectList("Start_Normal_Only_CmdClose_DiaLog"), true, false);
	}

	public static void showInfoDialog(String text, boolean b) {
		TextDialog dialog;
		(dialog = new TextDialog()).setupText(text, false);
		activeWidget = dialog;
	}

	public static void showItemDialog(String titleText, Item item, int n, byte b) {
		TextDialog dialog;
		(dialog = new TextDialog()).setupItem(titleText, item, n, b);
		activeWidget = dialog;
	}

	public static void showItemMenu(String title, Item item, int n, byte b) {
		ItemMenu instance;
		(instance = new ItemMenu()).setupItem(title, item, n, b);
		itemMenu = instance;
		instance.parentList.add(instance);
	}

	public static void showItemList(String str, Item item, short n, ObjectList list) {
		ItemMenu instance;
		(instance = new ItemMenu()).setupItemList(str, item, n, list);
		itemMenu = instance;
		instance.parentList.add(instance);
	}

	public static void showListMenu(String str, ObjectList list1, ObjectList list2) {
		ItemMenu instance;
		(instance = new ItemMenu()).setupLists(str, list1, list2);
		itemMenu = instance;
		instance.parentList.add(instance);
	}

	public static void showListOnly(String titleText, ObjectList commandList) {
		TextDialog instance;
		(instance = new TextDialog()).setupCommands(titleText, commandList);
		activeWidget = instance;
	}

	public static InputDialog newInputDialog(String text, MenuItem item, boolean b, String text2, int limit) {
		InputDialog inputDialog;
		(inputDialog = new InputDialog()).setupText(text, item, b, text2, limit);
		return inputDialog;
	}

	public static InputDialog newFieldDialog(TextField[] textArray, String str, MenuItem item, String name) {
		InputDialog inputDialog;
		(inputDialog = new InputDialog()).setupFields(textArray, str, item, name);
		return inputDialog;
	}

	public static InputDialog newTabDialog(String[] labelsArray, short[] locksArray, byte[] typesArray, String text,
			short maxLength, String name) {
		InputDialog inputDialog;
		(inputDialog = new InputDialog()).setupTabs(labelsArray, locksArray, typesArray, text, maxLength, name);
		return inputDialog;
	}

	public static void closeDialog(String dialogId) {
		// Ignored while GameScreen.mapFlag is set. Otherwise secondaryWidget is always dropped,
		// while activeWidget is dropped only when it is not persistent.
		if (!GameScreen.mapFlag) {
			new StringBuffer().append("--end dialog:  ").append(dialogId).toString();
			if (activeWidget != null && !activeWidget.persistent)
				activeWidget = null;
			secondaryWidget = null;
		}
	}

	public static boolean isNoDialog() {
		// Only the popup and the two widget slots count; Dialog.showing is not checked.
		if (!popupMenu.open && activeWidget == null && secondaryWidget == null)
			return true;
		return false;
	}

	public final void onDrag(int x, int y, int n) {
		pointerDragged[0] = false;
		pointerX[0] = x;
		pointerY[0] = y;
		// Marks the pointer as moved once it strays 15 pixels or more on either axis from the
		// press point. A press at (100, 100) dragged to (112, 116) passes on the y axis.
		if (!pointerMoved[0] && (MathUtil.abs(pointerX[0] - pressStartX[0]) >= 15
				|| MathUtil.abs(pointerY[0] - pressStartY[0]) >= 15))
			pointerMoved[0] = true;
		// Increments first and then wraps, so the slots run 1, 2, 3, 0, 1 and so on.
		if (++historyIndex > 3)
			historyIndex = 0;
		pointerHistory[historyIndex] = new TouchPoint(x, y, 0);
	}

	public final void onPress(int x, int y, int n) {
		// Starts a new press: it resets the move and tap flags and sets the press point, drag base
		// and current position to the touch point.
		pointerDown[0] = true;
		pointerReleased[0] = false;
		pointerMoved[0] = false;
		pointerDragged[0] = false;
		pressStartX[0] = x;
		pressStartY[0] = y;
		dragBaseX[0] = x;
		dragBaseY[0] = y;
		pointerX[0] = x;
		pointerY[0] = y;
	}

	public final void onRelease(int x, int y, int n) {
		// A release without a 15-pixel move sets the tap flag. pointerConsumed is set too, and
		// update clears both at the end of the next frame.
		if (!pointerMoved[0])
			pointerDragged[0] = true;
		pointerDown[0] = false;
		pointerReleased[0] = true;
		pointerMoved[0] = false;
		pointerConsumed[0] = true;
		pointerX[0] = x;
		pointerY[0] = y;
	}

	public static void showMessage() {
		String string = Strings.connectionLost;
		// Uses pendingMessage only when it is longer than ten characters. A five-letter text falls
		// back to the connection-lost string and stays pending.
		if (pendingMessage != null && pendingMessage.length() > 10) {
			string = pendingMessage;
			pendingMessage = "";
		}
		ObjectList vec = new ObjectList("GlobalLogicHandler vec");
		// Outside the main menu, the global logic items are added to the options before the exit
		// entry with id 0.
		if (Game.currentScene != Game.mainMenu)
			vec.add(Game.globalLogic.items);
		vec.add(new MenuItem(Strings.exit, 0));
		showListDialog(string, vec, false, false);
	}

	public static boolean isPortalReady() {
		// True while a text field has focus.
		if (TextField.focused)
			return true;
		return false;
	}

	public static boolean canInteract() {
		// False only on pointer devices while no text field is focused.
		if (hasPointerEvents && !isPortalReady())
			return false;
		return true;
	}

	public static boolean isNotReady() {
		return false;
	}

	public static boolean isMainTabOpen() {
		// True only when the current scene is one of the four tab screens.
		if (Game.currentScene != Game.tabScreen1 && Game.currentScene != Game.tabScreen2
				&& Game.currentScene != Game.tabScreen3 && Game.currentScene != Game.tabScreen4)
			return false;
		return true;
	}

	public static int getZero() {
		return 0;
	}

	/**
	 * Releases every static reference and zeroes the counters and flags. cinitclone must run again
	 * before the canvas is used, because update and the input handlers dereference these arrays.
	 */
	public static void clears() {
		hintText = null;
		captionText = null;
		labelText = null;
		detailText = null;
		noteText = null;
		footerText = null;
		chatLineHeight = 0;
		shakeTimer = 0;
		bottomMargin = 0;
		screenWidth4 = 0;
		screenHeight4 = 0;
		hasPointerEvents = false;
		isSmallScreen = false;
		byteFlag = 0;
		pageIndex = 0;
		statusText = null;
		promptText = null;
		serverIndex = 0;
		serverTable = null;
		serverPorts = null;
		pointerX = null;
		pointerY = null;
		pressStartX = null;
		pressStartY = null;
		dragBaseX = null;
		dragBaseY = null;
		pointerHistory = null;
		frameCounter = 0;
		lastFrameTime = 0L;
		lastTickTime = 0L;
		keyJustPressed = null;
		keyReleasedFlags = null;
		keyHeld = null;
		pointerDown = null;
		pointerReleased = null;
		pointerDragged = null;
		pointerMoved = null;
		pointerConsumed = null;
		instance = null;
		Game.currentScene = null;
		Game.globalLogic = null;
		Game.mainMenu = null;
		Game.battleScene = null;
		Game.selectCharScreen = null;
		Game.loadingScreen = null;
		Game.tileMapA = null;
		Game.tileMapB = null;
		Game.tileMapC = null;
		Game.playerListScreen = null;
		Game.itemListScreen = null;
		Game.levelScene = null;
		Game.boatScreen = null;
		splashScreen = null;
		Game.tabScreen1 = null;
		Game.tabScreen2 = null;
		Game.tabScreen3 = null;
		Game.tabScreen4 = null;
		inventoryTab = null;
		clanChestTab = null;
		storageTab = null;
		myInfoTab = null;
		equipTab = null;
		Game.skillMenu = null;
		Game.passiveSkillMenu = null;
		Game.questScreen = null;
		Game.shopScreen = null;
		Game.clanHomeScreen = null;
		Game.clanMemberTab = null;
		Game.messageScreen = null;
		Game.historyScreen = null;
		Game.actionButton = null;
		Game.projectile = null;
		messageList = null;
		optionItem = null;
		Game.levelUpTab = null;
		itemGridPanel = null;
		Game.itemGridWindow = null;
		Game.infoScreen = null;
		Game.worldMap = null;
		popupMenu = null;
		popupMenuAlt = null;
		quickMenu = null;
		gameStorage = null;
		activeWidget = null;
		secondaryWidget = null;
		packetHandler = null;
		messageBubble = null;
		vitals = null;
		pendingMessage = null;
		itemMenu = null;
		chatLog = null;
		debugFlag = false;
		stopFlag = false;
		historyIndex = 0;
	}

	static {
		// Calls Static.regClass before cinitclone, so every static has its starting value before
		// any constructor runs.
		Static.regClass(29);
		cinitclone();
	}
}

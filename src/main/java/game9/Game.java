/*
 * Runs the game's single canvas. Static fields hold every shared screen, tab, dialog slot, server
 * entry and input array. The constructor fills the text table, loads the interface images, builds
 * the screens and tab sets and restores cached version numbers, then shows the loading screen.
 * Each frame, update() processes queued network messages, sends input to the topmost open layer
 * (dialog, popup menu, sub-dialog, settings, then the current screen), ticks the current screen
 * and clears one-frame touch flags, while PAINT draws the same layers from the bottom up. Key and
 * pointer callbacks only record state in slot arrays that screens poll through the is*, clear* and
 * release* helpers, and cinitclone() must run again after clears() has nulled them.
 */
package game9;

import game9.com.team.sttt.GameCanvas;
import javax.microedition.lcdui.Graphics;

import lib.Canvas;

/**
 * Game - Main Game Canvas
 */
public final class Game extends GameCanvas {

    public static String tabName;
    public static String statusText;
    public static String chatText;
    public static String nameText;
    public static String passText;
    public static String versionText;
    /**
     * Spacing between the lines of the message queue that PAINT draws at the bottom of the screen;
     * cinitclone sets it to 12.
     */
    public static int lineHeight;
    /**
     * Countdown for a full-screen solid overlay. While it is above zero, PAINT covers the screen
     * with one color, and update() lowers it by a tenth of the screen height each frame, so a
     * value of 320 on a 320-pixel-high screen reaches 0 after 10 frames.
     */
    private static int shakeTimer;
    public static int hudMargin;
    /**
     * Width threshold for lowResMode: the constructor sets lowResMode when the canvas is narrower
     * than this value.
     */
    public static int minWidth;
    public static int minHeight;
    public static boolean hasPointerEvents;
    /**
     * Picks the tab layout in the constructor; when true, the main tab set gets an extra equipment
     * tab placed before the info tab.
     */
    public static boolean lowResMode;
    public static byte connectState;
    public static int statusCode;
    public static String loginName;
    public static String loginPass;
    /**
     * Index into serverAddresses and serverPorts; it is restored from the settings store, and
     * connectServer clamps it to the last entry.
     */
    public static byte serverIndex;
    /**
     * Each entry is a pair, and connectServer reads only element 1 of the chosen pair as the host
     * to connect to.
     */
    public static String[][] serverAddresses;
    /**
     * Port for each server entry, matched to serverAddresses by index.
     */
    public static int[] serverPorts;
    /**
     * Latest pointer position per slot; two slots exist, but the pointer callbacks below write
     * only slot 0.
     */
    public static int[] touchX;
    public static int[] touchY;
    /**
     * Position of the last press, used by onDrag as the reference point for the 15-pixel drag
     * threshold.
     */
    private static int[] lastDownX;
    private static int[] lastDownY;
    /**
     * Where the current press began; onPress sets it and dragging leaves it unchanged.
     */
    public static int[] touchStartX;
    public static int[] touchStartY;
    /**
     * Ring of the last four drag points, written by onDrag at index touchCounter.
     */
    private static TouchPoint[] touchTrail;
    /**
     * Frame count advanced by update(), which wraps it back to 0 after 9999.
     */
    public static int frameCounter;
    /**
     * Wall-clock time in milliseconds, sampled only on every fifth frame.
     */
    public static long lastFrameMillis;
    public static long lastTickMillis;
    /**
     * Key slots that are set on press and cleared on release, in step with keyHeld. The clear
     * helpers reset this array and keyHeld separately, and isKeyHeld accepts either one;
     * leyPressed uses slots up to 31 of the 55.
     */
    public static boolean[] keyDownPressed;
    private static boolean[] pressedFlags;
    public static boolean[] keyHeld;
    /**
     * Per-slot touch flags. touchDown is true between press and release. touchDragged becomes true
     * at release. touchReleased marks a tap, meaning a release without a drag, for one update.
     * touchMoved marks a press that has moved 15 pixels or more. touchHandled is set at release
     * and cleared by each update.
     */
    public static boolean[] touchDown;
    public static boolean[] touchDragged;
    public static boolean[] touchReleased;
    public static boolean[] touchMoved;
    public static boolean[] touchHandled;
    /**
     * Drawing wrapper reused for every frame; PAINT puts the platform Graphics into it before any
     * screen renders through it.
     */
    private ScaledGraphics drawContext;
    public static Game instance;
    /**
     * Screen that takes input when no overlay is open; it is still rendered and ticked on every
     * frame while dialogs are up.
     */
    public static BaseScreen2 currentScreen;
    public static GameScreen2 clanScreen;
    public static LoginScreen mapScreen;
    public static BattleScreen battleScreen;
    public static CharSelectScreen mailScreen;
    public static LoadingScreen loadingScreen;
    public static TileMap tileMap1;
    public static TileMap tileMap2;
    public static TileMap tileMap3;
    public static PlayerListScreen playerListScreen;
    public static ItemListScreen itemListScreen;
    public static BattleScene battleScene;
    public static BoatScreen boatScreen;
    private static SplashScreen splashScreen;
    public static TabScreen tabScreen1;
    public static TabScreen tabScreen2;
    public static TabScreen tabScreen3;
    public static TabScreen tabScreen4;
    public static InventoryTab inventoryTab;
    public static InventoryTab clanChestTab;
    public static InventoryTab storageTab;
    public static MyInfoTab myInfoTab;
    private static EquipTab equipTab;
    public static SkillSelectPanel skillTab;
    public static SkillSelectPanel sideTab;
    public static QuestTab questTab;
    public static ShopScreen shopTab;
    public static ClanPanel clanPanel;
    public static ClanMemberTab clanMemberTab;
    public static MessageTab messageTab;
    public static ContextMenuScreen historyScreen;
    public static ActionWidget actionWidget;
    public static FriendScreen friendScreen;
    public static ClanMemberScreen clanMemberScreen;
    public static ItemMenu itemMenu;
    public static EquipmentUpgradeScreen upgradeScreen;
    public static ClanHomeTab chatTab;
    public static ItemGridWindow itemGridWindow;
    public static StatusScreen statusScreen;
    public static WorldMapScreen worldMapScreen;
    public static PopupMenu popupMenu;
    public static PopupMenu contextMenu;
    public static QuickMenu quickMenu;
    public static SettingsStore settingsStore;
    /**
     * Topmost modal layer. While it is non-null it gets all key input and is ticked in place of
     * the current screen's input handling, and PAINT draws it above the sub-dialog; endDialog
     * clears it only when its dirty flag is false.
     */
    public static BaseScreen dialog;
    /**
     * Second overlay, drawn between the current screen and the dialog; it gets input only when
     * there is no dialog and no visible popup menu.
     */
    public static BaseScreen subDialog;
    public static GameMessageHandler messageHandler;
    public static DialogManager battleState;
    public static ImageSaveWorker imageSaveWorker;
    /**
     * Text for the next disconnect dialog. showExitDialog uses it only when it is longer than 10
     * characters, and connectServer empties it.
     */
    public static String pendingMessage;
    /**
     * The most recently opened item action window; each open* helper below replaces it.
     */
    public static ItemActionWindow messageDialog;
    /**
     * True while the stream is disconnected; update() uses it to send device info once after each
     * new connection.
     */
    private boolean wasDialogIdle;
    /**
     * Lines that PAINT draws stacked upward from the bottom of the screen after every other layer.
     */
    private static ObjectList messageQueue;
    public static boolean pendingFlag;
    private static boolean flagWaitingReply;
    /**
     * Index of the last touchTrail entry written, cycling from 0 to 3.
     */
    private static int touchCounter;

    static {
        // Runs once when the class loads: registers the class with Static under 29, then applies
        // the starting values through cinitclone.
        Static.regClass(29);
        cinitclone();
    }

    /**
     * Sets the starting values of the static state, and is public so it can run again after
     * clears() has nulled the fields. The touch arrays get two slots and the key arrays 55, sizes
     * the input helpers below depend on.
     */
    public static void cinitclone() {
        tabName = "";
        statusText = "";
        chatText = "";
        nameText = "";
        passText = "";
        versionText = "";
        lineHeight = 12;
        shakeTimer = 0;
        hudMargin = 21;
        minWidth = 240;
        minHeight = 160;
        lowResMode = false;
        connectState = 0;
        statusCode = 0;
        loginName = "";
        loginPass = "";
        serverIndex = 0;
        // Server list in use until the constructor replaces it with a single entry after the saved
        // settings are read.
        serverAddresses = new String[][]{{"STPT", "203.0.113.10"}, {"STPT", "server.example"}, {"STPT", "192.168.1.123"}};
        serverPorts = new int[]{25555, 25555, 19140};
        touchX = new int[2];
        touchY = new int[2];
        lastDownX = new int[2];
        lastDownY = new int[2];
        touchStartX = new int[2];
        touchStartY = new int[2];
        touchTrail = new TouchPoint[4];
        lastFrameMillis = 0L;
        lastTickMillis = 0L;
        keyDownPressed = new boolean[55];
        pressedFlags = new boolean[55];
        keyHeld = new boolean[55];
        touchDown = new boolean[2];
        touchDragged = new boolean[2];
        touchReleased = new boolean[2];
        touchMoved = new boolean[2];
        touchHandled = new boolean[2];
        // The menus are created here rather than in the constructor because update(), PAINT and
        // leyPressed read popupMenu.visible on every call.
        popupMenu = new PopupMenu();
        contextMenu = new PopupMenu();
        quickMenu = new QuickMenu();
        // The Strings object is built and not kept; the constructor below assigns the static text
        // fields of Strings directly.
        new game9.Strings();
        // battleState must exist before the first update or paint, since both call into it without
        // a null check.
        battleState = new DialogManager();
        imageSaveWorker = new ImageSaveWorker();
        pendingMessage = "";
        messageQueue = new ObjectList();
        pendingFlag = false;
        flagWaitingReply = false;
        touchCounter = 0;
    }

    public Game() {
        Canvas canvas;
        // Created first, so PAINT never finds a null drawing wrapper on this instance.
        this.drawContext = new ScaledGraphics();

        // The same object typed as lib.Canvas, used to ask the platform whether pointer input
        // exists.
        canvas = this;
        this.wasDialogIdle = true;
        // Published as the shared instance before any of the screens below are built.
        instance = this;
        connectState = 0;
        loginPass = "";
        loginName = "";
        statusCode = 0;
        TextField.setInputMode(0);
        // Queried once; the result drives isPointerReady and decides whether the touch point list
        // further down is created.
        hasPointerEvents = canvas.hasPointerEvents();
        // Every Strings assignment must finish before the tabs and dialogs later in this
        // constructor are built, because titles such as Strings.bag and Strings.skills are passed
        // to them by value.
        game9.Strings.timesText = "l\u1ea7n.";
        game9.Strings.repayNote = "B\u1ea1n c\u00f3 mu\u1ed1n nh\u1eadn qu\u00e0 b\u00f9 kh\u00f4ng? B\u1ea1n s\u1ebd t\u1ed1n m\u1ed7i l\u1ea7n 3 ng\u1ecdc.\nT\u1ed1i \u0111a b\u1ea1n ch\u1ec9 nh\u1eadn \u0111\u01b0\u1ee3c";
        game9.Strings.claimAgain = "Nh\u1eadn l\u1ea1i";
        game9.Strings.expired = "H\u1ebft h\u1ea1n";
        game9.Strings.exitText = "ra kh\u1ecfi";
        game9.Strings.gemInlay = "\u0111\u00e1 kh\u1ea3m";
        game9.Strings.bagFull = "H\u00e0nh trang c\u1ee7a ng\u01b0\u01a1i \u0111\u00e3 \u0111\u1ea7y";
        game9.Strings.mountInUse = "Mi \u0111ang d\u00f9ng th\u00fa c\u01b0\u1ee1i";
        game9.Strings.itemUsedUp = "Mi \u0111\u00e3 d\u00f9ng h\u1ebft v\u1eadt ph\u1ea9m";
        game9.Strings.wantBuy = "Mi c\u00f3 mu\u1ed1n mua";
        game9.Strings.withPrice = "v\u1edbi gi\u00e1";
        game9.Strings.wantOpen = "Mi c\u00f3 mu\u1ed1n m\u1edf";
        // Each entry is a pair of strings: a count followed by a formatted amount.
        game9.Strings.gemPackages = new String[][]{{"25", "22.000\u0111"}, {"150", "109.000\u0111"}, {"350", "219.000\u0111"}, {"800", "449.000\u0111"}, {"2500", "1.099.000\u0111"}};
        game9.Strings.notEnoughGems = "Mi kh\u00f4ng c\u00f3 \u0111\u1ee7 ng\u1ecdc";
        game9.Strings.exitResizeAsk = "B\u1ea1n c\u00f3 mu\u1ed1n tho\u00e1t \u0111\u1ec3 thay \u0111\u1ed5i k\u00edch th\u01b0\u1edbc m\u00e0n h\u00ecnh kh\u00f4ng?";
        game9.Strings.yes = "c\u00f3";
        game9.Strings.no = "kh\u00f4ng c\u00f3";
        game9.Strings.successRate = "t\u1ec9 l\u1ec7 th\u00e0nh c\u00f4ng";
        game9.Strings.with = "v\u1edbi";
        game9.Strings.down = "Xu\u1ed1ng";
        game9.Strings.split = "T\u00e1ch";
        game9.Strings.upgrade = "N\u00e2ng C\u1ea5p";
        game9.Strings.loginGift = "Qu\u00e0 \u0111\u0103ng nh\u1eadp";
        game9.Strings.open = "M\u1edf";
        game9.Strings.message = "Tin nh\u1eafn";
        game9.Strings.friends = "B\u1ea1n b\u00e8";
        game9.Strings.unfriend = "H\u1ee7y k\u1ebft b\u1ea1n";
        game9.Strings.addFriend = "K\u1ebft b\u1ea1n";
        game9.Strings.hintTips = new String[]{"Ch\u1ecdn v\u1eadt ph\u1ea9m \u0111\u1ec3 hi\u1ec7n th\u00f4ng tin", "Ch\u1ecdn k\u1ef9 n\u0103ng \u0111\u1ec3 hi\u1ec7n th\u00f4ng tin", "Ch\u1ecdn nhi\u1ec7m v\u1ee5 \u0111\u1ec3 hi\u1ec7n th\u00f4ng tin"};
        game9.Strings.npcDialogs = new String[][]{{"H\u00f4m nay l\u00e0 ng\u00e0y l\u00e0nh th\u00e1ng t\u1ed1t\nm\u1ecdi ng\u01b0\u1eddi t\u1ec1 t\u1ee5 b\u00ean \u0111\u00e2y \u0111\u1ec3 tham gia l\u1ec5 c\u01b0\u1edbi c\u1ee7a S\u01a1n Tinh v\u00e0 M\u1ef5 N\u01b0\u01a1ng.\nCh\u00fac m\u1eebng Vua H\u00f9ng c\u00f3 con r\u1ec5 hi\u1ec1n.", "Ta \u0111\u00e3 c\u00f3 ch\u1ed3ng r\u1ed3i, ahihi", "\u1eb6c \u1eb7c!", "Con r\u1ec3 chu\u1ea9n b\u1ecb ti\u1ebfp nh\u1eadn n\u1ed7i kh\u1ed5 c\u1ee7a ta b\u1ea5y l\u00e2u nay nh\u00e9, haha!", "S\u01a1n Tinh s\u1ebd ch\u1ecbu kh\u1ed5 r\u1ed3i \u0111\u00e2y!", "Haha!", "Aaaaaa!\nH\u00e3y \u0111\u1ee3i \u0111\u1ea5y!\nTa s\u1ebd tr\u1ea3 th\u00f9!", "Haha..!", "Hihi..!", "Vui qu\u00e1, vui qu\u00e1!"}, {"C\u00e1m \u01a1n m\u1ecdi ng\u01b0\u1eddi \u0111\u00e3 \u0111\u1ebfn g\u1eb7p ch\u00fang ta.\nTrong sau cu\u1ed9c thi k\u00e9n r\u1ec5 v\u1eeba r\u1ed3i Th\u1ee7y Tinh \u0111\u00e3 c\u00f3 h\u00e0nh \u0111\u1ed9ng qu\u00e1 l\u1ed7 m\u00e3ng\nta thay m\u1eb7t Th\u1ee7y Tinh v\u00e0 th\u1ea7n d\u00e2n Th\u1ee7y Th\u1ea7n xin l\u1ed7i m\u1ecdi ng\u01b0\u1eddi.\nTr\u01b0\u1edbc l\u00e0 xin l\u1ed7i m\u1ecdi ng\u01b0\u1eddi, sau l\u00e0 xin m\u1ecdi ng\u01b0\u1eddi gi\u00fap \u0111\u1ee1 ch\u00fang t\u00f4i.", "C\u00f3 m\u1ed9t th\u1ebf l\u1ef1c b\u00f3ng t\u1ed1i xu\u1ea5t hi\u1ec7n \u1edf bi\u1ec3n s\u00e2u \u0111ang ph\u00e1 ho\u1ea1i m\u1ecdi th\u1ee9\nnh\u1eefng n\u01a1i ch\u00fang \u0111i qua s\u1ebd kh\u00f4ng c\u00f2n l\u1ea1i g\u00ec.\nL\u00e0ng Th\u1ee7y Th\u1ea7n c\u1ee7a ch\u00fang ta kh\u00f4ng th\u1ec3 ch\u1ed1ng \u0111\u1ee1 n\u1ed5i n\u1eefa r\u1ed3i\nmong m\u1ecdi ng\u01b0\u1eddi gi\u00fap s\u1ee9c.", "Th\u1eadt ra, ta v\u00e0 M\u1ef5 N\u01b0\u01a1ng \u0111\u1ec1u \u0111\u01b0\u1ee3c Long Th\u1ea7n b\u00e1o m\u1ed9ng\nnh\u1edd ch\u00fang ta gi\u00fap s\u1ee9c cho ng\u00e0i \u1ea5y v\u00e0 th\u1ea7n d\u00e2n Th\u1ee7y Th\u1ea7n.\nNg\u00e0i cho ch\u00fang ta bi\u1ebft r\u1eb1ng th\u1ebf l\u1ef1c b\u00f3ng t\u1ed1i \u0111ang t\u1ea5n c\u00f4ng ng\u00e0i \u1ea5y v\u00e0 tr\u1ee9ng th\u1ea7n.\nTrong gi\u1ea5c m\u1ed9ng Long Th\u1ea7n, R\u00f9a Th\u1ea7n \u0111ang ch\u1ed1ng l\u1ea1i th\u1ebf l\u1ef1c b\u00f3ng t\u1ed1i\nv\u00e0 kh\u00f4ng th\u1ec3 n\u00e0o b\u1ea3o v\u1ec7 \u0111\u01b0\u1ee3c tr\u1ee9ng th\u1ea7n, d\u00f2ng d\u00f5i Long th\u1ea7n cu\u1ed1i c\u00f9ng.", "Chuy\u1ec7n n\u00e0y h\u1ebft s\u1ee9c nghi\u00eam tr\u1ecdng\nta v\u00e0 th\u1ea7n d\u00e2n S\u01a1n Th\u1ea7n s\u1ebd chung tay gi\u00fap \u0111\u1ee1 m\u1ecdi ng\u01b0\u1eddi ch\u1ed1ng l\u1ea1i th\u1ebf l\u1ef1c n\u00e0y.\nNgo\u00e0i ra, cha v\u1ee3 ta c\u00f2n ph\u00e1i T\u01b0\u1edbng qu\u00e2n v\u00e0 binh l\u00ednh c\u1ee7a ng\u01b0\u1eddi \u0111\u1ebfn tr\u1ee3 gi\u00fap cho m\u1ecdi ng\u01b0\u1eddi.", "\u0110\u1ed1i di\u1ec7n v\u1edbi m\u1ed9t th\u1ebf l\u1ef1c si\u00eau nhi\u00ean nh\u01b0 v\u1eady\nch\u00fang ta c\u0169ng ch\u1ec9 bi\u1ebft c\u1ed1 g\u1eafng th\u00f4i.", "V\u1ea5n \u0111\u1ec1 n\u00e0y ch\u00fang ta ph\u1ea3i b\u00e0n t\u00ednh th\u1eadt k\u1ef9 m\u1edbi \u0111\u01b0\u1ee3c.\nB\u00e2y gi\u1edd ta s\u1ebd chia nhau h\u00e0nh \u0111\u1ed9ng\nm\u1ed9t nh\u00f3m s\u1ebd \u0111i ti\u1ebfp nh\u1eadn tr\u1ee9ng Long Th\u1ea7n \u0111\u1ec3 b\u1ea3o v\u1ec7\nm\u1ed9t nh\u00f3m s\u1ebd xem x\u00e9t xung quanh \u0111\u1ec3 t\u00ecm hi\u1ec3u v\u1ec1 th\u1ebf l\u1ef1c n\u00e0y.\nT\u1eeb th\u1eddi kh\u1eafc n\u00e0y ch\u00fang ta s\u1ebd k\u1ec1 vai chi\u1ebfn \u0111\u1ea5u v\u1edbi nhau\u2026!", "M\u1ecdi ng\u01b0\u1eddi chu\u1ea9n b\u1ecb h\u00e0nh trang v\u00e0 l\u00e0m theo k\u1ebf ho\u1ea1ch c\u1ee7a My N\u01b0\u01a1ng n\u00e0o.", "Ta c\u0169ng \u0111i th\u00f4i!", "V\u00e2ng!"}};
        game9.Strings.fastTravel = "\u0110i nhanh";
        game9.Strings.fightCalls = new String[]{"Ti\u1ebfn l\u00ean anh em!", "D\u00f4 d\u00f4 d\u00f4!", "L\u00e2u d\u1eef ta!"};
        game9.Strings.fightCheers = new String[]{"Hahaha!", "Nhanh qu\u00e1!"};
        game9.Strings.nameLabel = "T\u00ean";
        game9.Strings.birthYear = "N\u0103m sinh";
        game9.Strings.addressLabel = "\u0110\u1ecba ch\u1ec9";
        game9.Strings.idNumber = "S\u1ed1 CMND";
        game9.Strings.idIssueDate = "Ng\u00e0y c\u1ea5p: ng\u00e0y/th\u00e1ng/n\u0103m";
        game9.Strings.idIssuePlace = "N\u01a1i c\u1ea5p";
        game9.Strings.phoneNumber = "S\u1ed1 \u0111i\u1ec7n tho\u1ea1i";
        game9.Strings.emptyText = "";
        game9.Strings.crowCall = "Qu\u1ea1 qu\u1ea1 qu\u1ea1!";
        game9.Strings.notEnoughMoney = "Mi kh\u00f4ng \u0111\u1ee7 ti\u1ec1n \u0111\u1ec3 th\u00e1ch \u0111\u1ea5u ng\u01b0\u1eddi ta.";
        game9.Strings.gameWord = "tr\u00f2 ch\u01a1i";
        game9.Strings.reduceTo = "Gi\u1ea3m c\u00f2n";
        game9.Strings.putIn = "C\u1ea5t v\u00e0o";
        game9.Strings.takeOut = "L\u1ea5y ra";
        game9.Strings.putInBag = "B\u1ecf v\u00e0o";
        game9.Strings.unregistered = "T\u00e0i kho\u1ea3n c\u1ee7a mi hi\u1ec7n ch\u01b0a \u0111\u0103ng k\u00fd!";
        game9.Strings.emailHint = "*Xin nh\u1eadp Email ho\u1eb7c S\u1ed1 Di \u0110\u1ed9ng c\u1ee7a b\u1ea1n ch\u00ednh x\u00e1c, \u0111\u1ec3 khi qu\u00ean m\u1eadt kh\u1ea9u c\u00f2n l\u1ea5y l\u1ea1i \u0111\u01b0\u1ee3c.";
        game9.Strings.rewardLabel = "Ph\u1ea7n th\u01b0\u1edfng";
        game9.Strings.at = "T\u1ea1i";
        game9.Strings.wantKick = "Mi c\u00f3 mu\u1ed1n \u0111u\u1ed5i";
        game9.Strings.wantTransfer = "Mi c\u00f3 mu\u1ed1n nh\u01b0\u1eddng ch\u1ee9c?";
        game9.Strings.kick = "\u0110u\u1ed5i";
        game9.Strings.demote = "Gi\u00e1ng Ch\u1ee9c";
        game9.Strings.transfer = "Nh\u01b0\u1eddng";
        game9.Strings.promote = "Phong ch\u1ee9c";
        game9.Strings.lockNote = "L\u01b0u \u00fd: \u0110\u1ed3 kh\u00f3a khi v\u1ee9t s\u1ebd bi\u1ebfn m\u1ea5t!";
        game9.Strings.targetKinds = new String[]{"", "\u0111\u1ed1i v\u1edbi ng\u01b0\u1eddi", "\u0111\u1ed1i v\u1edbi qu\u00e1i"};
        game9.Strings.zone = "Khu";
        game9.Strings.teleportMsgs = new String[]{"Ta kh\u00f4ng th\u1ec3 \u0111\u01b0a mi t\u1edbi", "H\u00e3y ch\u1ecdn n\u01a1i kh\u00e1c", "Mi \u0111ang \u1edf \u0111\u00e2y", "Mi c\u00f3 mu\u1ed1n t\u1edbi", "v\u1edbi gi\u00e1"};
        game9.Strings.hungerMsgs = new String[]{"Ta \u0111\u00f3i qu\u00e1!\nL\u00e0m \u01a1n l\u00e0m ph\u01b0\u1edbc b\u1ed1 th\u00ed cho ta v\u00e0i xu \u0111i!", "Ta s\u1eafp ch\u1ebft \u0111\u00f3i r\u1ed3i!", "L\u1ea1y \u00f4ng \u0111i qua b\u00e0 \u0111i l\u1ea1i, xin b\u1ed1 th\u00ed cho con v\u00e0i xu!", "Xin h\u00e3y th\u01b0\u01a1ng t\u00ecnh gi\u00fap \u0111\u1ee1 l\u00e3o gi\u00e0 n\u00e0y v\u1edbi!"};
        game9.Strings.onlyNumbers = "Ch\u1ec9 \u0111\u01b0\u1ee3c nh\u1eadp s\u1ed1";
        game9.Strings.system = "H\u1ec7 th\u1ed1ng";
        game9.Strings.owner = "Ch\u1ee7";
        game9.Strings.notEnoughCoin = "Kh\u00f4ng \u0111\u1ee7 xu \u0111\u1ec3 c\u1ed1ng hi\u1ebfn";
        game9.Strings.notEnoughGemsDonate = "Kh\u00f4ng \u0111\u1ee7 ng\u1ecdc \u0111\u1ec3 c\u1ed1ng hi\u1ebfn";
        game9.Strings.donateInput = "Nh\u1eadp gi\u00e1 mu\u1ed1n c\u1ed1ng hi\u1ebfn \n(T\u1ed1i \u0111a m\u1ed9t ng\u00e0y ch\u1ec9 \u0111\u01b0\u1ee3c 9999 xu)";
        game9.Strings.changeSlogan = "Thay \u0111\u1ed5i kh\u1ea9u hi\u1ec7u";
        game9.Strings.slogan = "Kh\u1ea9u hi\u1ec7u";
        game9.Strings.donate = "C\u1ed1ng hi\u1ebfn";
        game9.Strings.change = "\u0110\u1ed5i";
        game9.Strings.minutesAgo = "ph\u00fat tr\u01b0\u1edbc";
        game9.Strings.hoursAgo = "gi\u1edd";
        game9.Strings.daysAgo = "ng\u00e0y tr\u01b0\u1edbc";
        game9.Strings.weekAgo = "1 tu\u1ea7n tr\u01b0\u1edbc";
        game9.Strings.chief = "T\u1ed9c tr\u01b0\u1edfng";
        game9.Strings.deputy = "T\u1ed9c Ph\u00f3";
        game9.Strings.elder = "Tr\u01b0\u1edfng l\u00e3o";
        game9.Strings.warrior = "Chi\u1ebfn s\u0129";
        game9.Strings.consign = "K\u00fd g\u1eedi";
        game9.Strings.autoAdText = "Nh\u1eadp c\u00e2u rao t\u1ef1 \u0111\u1ed9ng";
        game9.Strings.adText = "L\u1eddi rao";
        game9.Strings.priceRange = "100-99.999.999";
        game9.Strings.enterSellPrice = "Nh\u1eadp gi\u00e1 b\u00e1n";
        game9.Strings.shop = "C\u1eeda h\u00e0ng";
        game9.Strings.noSellItems = "Mi kh\u00f4ng c\u00f3 v\u1eadt ph\u1ea9m \u0111\u1ec3 rao b\u00e1n!";
        game9.Strings.noListings = "Ch\u01b0a c\u00f3 v\u1eadt ph\u1ea9m rao b\u00e1n.";
        game9.Strings.shopClosed = "Ng\u01b0\u1eddi ta d\u1eb9p c\u1eeda h\u00e0ng r\u1ed3i!";
        game9.Strings.shopChat = new String[]{"X\u00edt ra, ch\u1ed7 ng\u01b0\u1eddi ta bu\u00f4n b\u00e1n!", "\u0110i ch\u1ed7 kh\u00e1c ch\u01a1i!", "Mua g\u00ec \u1ea5y!", "C\u1ea3n tr\u1edf qu\u00e1 \u0111\u1ea5y!", "X\u00ea ra n\u00e0o!"};
        game9.Strings.clanFund = "Qu\u1ef9 b\u1ed9 t\u1ed9c";
        game9.Strings.stopSell = "Ng\u01b0ng b\u00e1n";
        game9.Strings.takeOutAlt = "L\u1ea5y ra";
        game9.Strings.receiveCoin = "Nh\u1eadn xu";
        game9.Strings.sellAd = "Rao b\u00e1n";
        game9.Strings.noGearForInlay = "Mi kh\u00f4ng c\u00f3 trang b\u1ecb ph\u00f9 h\u1ee3p \u0111\u1ec3 kh\u1ea3m.";
        game9.Strings.inlay = "Kh\u1ea3m";
        game9.Strings.customize = "T\u00f9y ch\u1ec9nh";
        game9.Strings.settings = "C\u00e0i \u0111\u1eb7t";
        game9.Strings.sound = "\u00c2m thanh";
        game9.Strings.auto = "T\u1ef1 \u0111\u1ed9ng";
        game9.Strings.settingLabels = new String[]{"Kh\u00f4ng nh\u1eb7t \u0111\u1ed3 xanh", "M\u00e1u t\u1ef1 d\u00f9ng", "N.l\u01b0\u1ee3ng t\u1ef1 d\u00f9ng", "B\u1eadt nh\u1ea1c n\u1ec1n", "B\u1eadt ti\u1ebfng \u0111\u1ed9ng", "Hi\u1ec7n n\u00f3n", "C\u1ea5u h\u00ecnh th\u1ea5p", "Ph\u00edm \u0111i\u1ec1u h\u01b0\u1edbng", "M\u00e0n h\u00ecnh l\u1edbn"};
        game9.Strings.cost = "T\u1ed1n";
        game9.Strings.inlayPoints = "\u0111i\u1ec3m kh\u1ea3m";
        game9.Strings.info = "Th\u00f4ng tin";
        game9.Strings.buyWith = "Mi mu\u1ed1n mua b\u1eb1ng?";
        game9.Strings.hairNote = "L\u01b0u \u00fd: T\u00f3c c\u0169 s\u1ebd m\u1ea5t v\u00e0 thay th\u1ebf b\u1eb1ng t\u00f3c m\u1edbi!";
        game9.Strings.lockWarn = "L\u01b0u \u00fd: Sau khi s\u1eed d\u1ee5ng \u0111\u1ed3 s\u1ebd b\u1ecb kh\u00f3a, kh\u00f4ng th\u1ec3 giao dich \u0111\u01b0\u1ee3c!";
        game9.Strings.questWarn = "L\u01b0u \u00fd: Sau khi h\u1ee7y nhi\u1ec7m v\u1ee5 s\u1ebd m\u1ea5t to\u00e0n b\u1ed9 ti\u1ebfn \u0111\u1ed9 nhi\u1ec7m v\u1ee5!";
        game9.Strings.sellAll = "B\u00e1n h\u1ebft";
        game9.Strings.questItems = "\u0110\u1ed3 nhi\u1ec7m v\u1ee5";
        game9.Strings.inner = "N\u1ed9";
        game9.Strings.clanSet = "B\u1ed9 T\u1ed9c";
        game9.Strings.loadingData = "\u0110ang t\u1ea3i d\u1eef li\u1ec7u";
        game9.Strings.start = "B\u1eaft \u0111\u1ea7u";
        game9.Strings.wait = "Xin ch\u1edd";
        game9.Strings.forgotPass = "Qu\u00ean m.kh\u1ea9u";
        game9.Strings.checkingData = "\u0110ang ki\u1ec3m tra d\u1eef li\u1ec7u tr\u00f2 ch\u01a1i.";
        game9.Strings.daysLater = "M\u1ea5y ng\u00e0y sau...!";
        game9.Strings.storyLines = new String[]{"Vua H\u00f9ng th\u1ee9 18 c\u00f3 m\u1ed9t ng\u01b0\u1eddi con g\u00e1i t\u00ean M\u1ef5 N\u01b0\u01a1ng", "Ng\u01b0\u1eddi xinh \u0111\u1eb9p nh\u01b0 hoa, t\u00ednh n\u1ebft hi\u1ec1n d\u1ecbu...!", "h\u1ea3!?!", "Nh\u00e0 vua mu\u1ed1n k\u00e9n cho n\u00e0ng m\u1ed9t ng\u01b0\u1eddi ch\u1ed3ng th\u1eadt x\u1ee9ng \u0111\u00e1ng.", "M\u1ed9t h\u00f4m c\u00f3 hai ch\u00e0ng trai \u0111\u1ebfn, xin ra m\u1eaft nh\u00e0 vua \u0111\u1ec3 c\u1ea7u h\u00f4n.", "M\u1ed9t ng\u01b0\u1eddi l\u00e0 ch\u00faa c\u1ee7a mi\u1ec1n non cao, c\u00f2n m\u1ed9t ng\u01b0\u1eddi l\u00e0 ch\u00faa c\u1ee7a v\u00f9ng n\u01b0\u1edbc th\u1eb3m.", "C\u00f2n ng\u01b0\u01a1i, ng\u01b0\u01a1i \u1edf phe n\u00e0o?", "Ng\u01b0\u01a1i t\u00ean l\u00e0 g\u00ec?"};
        game9.Strings.sunLines = new String[]{"Ph\u1ee5 V\u01b0\u01a1ng \u01a1i, con mu\u1ed1n l\u1ea5y ch\u1ed3ng!!!", "Th\u1eafng \u0111\u01b0\u1ee3c ta \u0111i r\u1ed3i h\u00e3y t\u00ednh.", "C\u00e1c ng\u01b0\u01a1i h\u00e3y \u0111\u00e1nh th\u1eafng ta r\u1ed3i m\u1edbi t\u00ednh ti\u1ebfp...!", "Ta l\u00e0 M\u1ef5 N\u01b0\u01a1ng \u0111\u00e2y, ch\u01b0a th\u1ea5y ai xinh \u0111\u1eb9p nh\u01b0 ta \u00e0!", "Ch\u1ea1y \u0111\u00e2u cho tho\u00e1t\nhahaha", " C\u1ee9u c\u1ee9u!"};
        game9.Strings.choiceLines = new String[]{"h\u1ea3!?!", "C\u1ea3 hai \u0111\u1ec1u x\u1ee9ng \u0111\u00e1ng l\u00e0m r\u1ec3 ta c\u1ea3 c\u1ea3.", "T\u1ea5t c\u1ea3 d\u1eebng tay."};
        game9.Strings.mountainLines = new String[]{"Ta l\u00e0 S\u01a1n Tinh, qu\u00ea \u1edf Ba V\u00ec.", "Ta ch\u1ec9 tay v\u00f4 \u0111\u00e2u th\u00ec ch\u1ed7 \u0111\u00f3 m\u1ecdc l\u00ean h\u00e0ng d\u00e3y n\u00fai.", "", "", ""};
        game9.Strings.seaLines = new String[]{"C\u00f2n ta Th\u1ee7y Tinh, \u1edf t\u1eadn bi\u1ec3n \u0110\u00f4ng.", "Ta c\u00f2n kinh h\u01a1n, g\u1ecdi gi\u00f3, gi\u00f3 \u0111\u1ebfn, h\u00f2 m\u01b0a, m\u01b0a t\u1edbi."};
        game9.Strings.classNames = new String[]{"Ta l\u00e0 Cung Th\u1ee7", "Ta l\u00e0 Th\u1ee3 S\u0103n", "Ta l\u00e0 Ki\u1ebfm S\u0129", "Ta l\u00e0 Ph\u00e1p S\u01b0"};
        game9.Strings.pickLines = new String[]{"Ch\u1ecdn ta n\u00e8", "Ta ta", "Ch\u1ecdn ta \u0111i"};
        game9.Strings.winLines = new String[]{"Ta gi\u1ecfi h\u01a1n!", "Ta m\u1edbi gi\u1ecfi h\u01a1n!", "Ng\u01b0\u01a1i ch\u1ecbu thua \u0111i!", "Bi\u1ebft \u0111i\u1ec1u th\u00ec h\u00e3y \u0111\u1ea7u h\u00e0ng \u0111i!"};
        game9.Strings.battleLines = new String[][]{{"\u0110\u00e1nh \u0111\u1ea5m g\u00ec y\u1ebfu x\u00ecu d\u1eady!", "Anh S\u01a1n c\u1ed1 l\u00ean!", "Th\u1ee7y \u01a1i, c\u1ed1 l\u00ean!"}, {"Ai th\u1eafng ta g\u1ea3 M\u1ef5 N\u01b0\u01a1ng cho!\nKh\u1ecfi c\u1ea7n ki\u1ebfm voi g\u00e0 g\u00ec h\u1ebft!", "Hai \u0111\u1ee9a c\u1ed1 l\u00ean!", "L\u1eb9 l\u1eb9 \u0111i!"}, {"Tao t\u1edbi tr\u01b0\u1edbc!", "\u0110\u1ea7u h\u00e0ng \u0111i!", "M\u00e0y thua ch\u1eafc r\u1ed3i!", "M\u00e0y d\u1eabn N\u01b0\u01a1ng v\u1ec1 th\u1ee7y cung \u0111\u1ec3 n\u00f3 ch\u1ebft ng\u1ed9p \u00e0!"}, {"Tao m\u1edbi t\u1edbi tr\u01b0\u1edbc!", "M\u00e0y thua \u0111i, N\u01b0\u01a1ng l\u00e0 c\u1ee7a tao!", "Tao d\u00e2ng n\u01b0\u1edbc ng\u1eadp h\u1ebft l\u00e0ng m\u00e0y gi\u1edd!", "M\u00e0y l\u00ec qu\u00e1, ch\u1ecbu thua \u0111i"}};
        game9.Strings.buddha = "B\u1ee5t";
        game9.Strings.applyClan = "Xin v\u00e0o b\u1ed9 t\u1ed9c";
        game9.Strings.inviteClan = "M\u1eddi v\u00e0o b\u1ed9 t\u1ed9c";
        game9.Strings.bag = "H\u00e0nh trang";
        game9.Strings.storage = "Kho";
        game9.Strings.clanChest = "R\u01b0\u01a1ng b\u1ed9 t\u1ed9c";
        game9.Strings.equipment = "Trang b\u1ecb";
        game9.Strings.infoTab = "Th\u00f4ng tin";
        game9.Strings.skills = "K\u1ef9 n\u0103ng";
        game9.Strings.innate = "N\u1ed9i t\u1ea1i";
        game9.Strings.members = "Th\u00e0nh vi\u00ean";
        game9.Strings.messagesTab = "Tin nh\u1eafn";
        game9.Strings.history = "L\u1ecbch s\u1eed";
        game9.Strings.worldChat = "Tin th\u1ebf gi\u1edbi";
        game9.Strings.unbindKey = "H\u1ee7y g\u00e1n ph\u00edm";
        game9.Strings.bindKey = "G\u00e1n ph\u00edm";
        game9.Strings.noEat = "Ta kh\u00f4ng \u0103n c\u00e1i n\u00e0y...";
        game9.Strings.thanks = "C\u1ea3m \u01a1n, ta \u0111i \u0111\u00e2y!";
        game9.Strings.ghostSpeech = "H\u00f9 !!!\nTa l\u00e0 ma \u0111\u00e2y, gi\u1ea3 v\u1edd ho\u1ea3ng s\u1ee3 ta \u0111i...\n\u0110\u00f3i qu\u00e1... Ng\u01b0\u01a1i c\u00f3 g\u00ec cho ta \u0103n kh\u00f4ng?\nN\u00e8, ng\u01b0\u01a1i c\u00f3 tr\u00e1i tim kh\u00f4ng v\u1eady?\nMau cho ta \u0103n \u0111i...\nPh\u1ea3i ch\u1ecdn \u0111\u00fang kh\u1ea9u ph\u1ea7n \u0111\u00f3 nha!";
        game9.Strings.off = "t\u1eaft";
        game9.Strings.on = "b\u1eadt";
        game9.Strings.autoUse = "T\u1ef1 d\u00f9ng";
        game9.Strings.goHome = "V\u1ec1 l\u00e0ng\n\u0111i ng\u1ee7";
        game9.Strings.wakeUp = "T\u1ec9nh d\u1eady";
        game9.Strings.wakeNow = "T\u1ec9nh li\u1ec1n";
        game9.Strings.faint = "X\u1ec9u 1 l\u00e1t";
        game9.Strings.hpFull = "Mi \u0111ang \u0111\u1ea7y m\u00e1u";
        game9.Strings.mpFull = "Mi \u0111ang \u0111\u1ea7y n\u0103ng l\u01b0\u1ee3ng";
        game9.Strings.connectError = "Kh\u00f4ng th\u1ec3 k\u1ebft n\u1ed1i v\u1edbi m\u00e1y ch\u1ee7. Vui l\u00f2ng ki\u1ec3m tra l\u1ea1i m\u1ea1ng di \u0111\u1ed9ng v\u00e0 k\u1ebft n\u1ed1i l\u1ea1i.";
        game9.Strings.receiveAt = "Nh\u1eadn \u1edf";
        game9.Strings.pay = "Tr\u1ea3";
        game9.Strings.nextLevel = "C\u1ea5p ti\u1ebfp theo";
        game9.Strings.within = "trong";
        game9.Strings.outOfHp = "H\u1ebft m\u00e1u, x\u1ec9u r\u1ed3i...";
        game9.Strings.knockedOut = "\u0111\u00e3 \u0111\u00e1nh mi x\u1ec9u r\u1ed3i!";
        game9.Strings.accountMsg = "T\u00e0i kho\u1ea3n c\u1ee7a b\u1ea1n hi\u1ec7n ch\u01b0a \u0111\u0103ng k\u00fd, n\u1ebfu ch\u01a1i m\u1edbi s\u1ebd m\u1ea5t nh\u00e2n v\u1eadt hi\u1ec7n t\u1ea1i.\n B\u1ea1n c\u00f3 mu\u1ed1n ti\u1ebfp t\u1ee5c ch\u01a1i m\u1edbi kh\u00f4ng?";
        game9.Strings.invalidPhone = "S\u1ed1 di \u0111\u1ed9ng kh\u00f4ng h\u1ee3p l\u1ec7. Xin nh\u1eadp theo m\u1eabu 0912345678 ho\u1eb7c 84918765432";
        game9.Strings.invalidEmail = "Email kh\u00f4ng h\u1ee3p l\u1ec7. Xin nh\u1eadp theo m\u1eabu tencuaban@yahoo.com ho\u1eb7c tencuaban@gmail.com";
        game9.Strings.wrongPass = "B\u1ea1n nh\u1eadp sai m\u1eadt kh\u1ea9u.";
        game9.Strings.noEmailPhone = "B\u1ea1n ch\u01b0a nh\u1eadp email ho\u1eb7c s\u1ed1 di \u0111\u1ed9ng.";
        game9.Strings.noPass = "B\u1ea1n ch\u01b0a nh\u1eadp m\u1eadt kh\u1ea9u.";
        game9.Strings.register = "\u0110\u0103ng k\u00fd";
        game9.Strings.done = "Xong";
        game9.Strings.menuTabs = new String[]{"\u0110\u0103ng k\u00fd", "H\u00e0nh trang", "K\u1ef9 n\u0103ng", "N\u1ed9i t\u1ea1i", "Nhi\u1ec7m v\u1ee5", "Chat", "Tho\u00e1t", "C\u00e0i \u0111\u1eb7t", "B\u1ed9 t\u1ed9c", "B\u1ea1n b\u00e8", "Th\u01b0\u1eddng", "Tin nh\u1eafn", "S\u00e1o Th\u1ea7n", "Nh\u1eadn qu\u00e0", "N\u1ea1p ng\u1ecdc"};
        game9.Strings.refuse = "T\u1eeb ch\u1ed1i";
        game9.Strings.challenge = "Th\u00e1ch \u0111\u1ea5u";
        game9.Strings.buy = "Mua";
        game9.Strings.sell = "B\u00e1n";
        game9.Strings.item = "V\u1eadt ph\u1ea9m";
        game9.Strings.notExist = "kh\u00f4ng t\u1ed3n t\u1ea1i";
        game9.Strings.changeFlag = "\u0110\u1ed5i c\u1edd";
        game9.Strings.quest = "Nhi\u1ec7m v\u1ee5";
        game9.Strings.cancel = "H\u1ee7y";
        game9.Strings.loggingIn = "\u0110ang \u0111\u0103ng nh\u1eadp.";
        game9.Strings.dataFail = "L\u1ea5y d\u1eef li\u1ec7u th\u1ea5t b\u1ea1i vui l\u00f2ng th\u1eed l\u1ea1i.";
        game9.Strings.next = "Ti\u1ebfp";
        game9.Strings.prev = "Tr\u01b0\u1edbc";
        game9.Strings.receive = "Nh\u1eadn";
        game9.Strings.returnBtn = "Tr\u1ea3";
        game9.Strings.pleaseWait = "Vui l\u00f2ng ch\u1edd.";
        game9.Strings.nvShort = "Nv";
        game9.Strings.main = "Ch\u00ednh";
        game9.Strings.achievement = "Th\u00e0nh t\u1ef1u";
        game9.Strings.repeat = "L\u1eb7p";
        game9.Strings.canReceive = "c\u00f3 th\u1ec3 nh\u1eadn";
        game9.Strings.lock = "Kh\u00f3a";
        game9.Strings.levelShort = "Lv";
        game9.Strings.classFilters = new String[]{"T\u1ea5t c\u1ea3", "Th\u1ee3 S\u0103n", "Cung Th\u1ee7", "Ki\u1ebfm S\u0129", "Ph\u00e1p S\u01b0", "Trai", "G\u00e1i"};
        game9.Strings.gem = "ng\u1ecdc";
        game9.Strings.coin = "xu";
        game9.Strings.amount = "s\u1ed1 l\u01b0\u1ee3ng";
        game9.Strings.amountCap = "S\u1ed1 l\u01b0\u1ee3ng";
        game9.Strings.mpCost = "MP hao t\u1ed5n";
        game9.Strings.castRange = "Ph\u1ea1m vi thi tri\u1ec3n";
        game9.Strings.damageRange = "Ph\u1ea1m vi s\u00e1t th\u01b0\u01a1ng";
        game9.Strings.targetCount = "S\u1ed1 m\u1ee5c ti\u00eau";
        game9.Strings.cooldownTime = "Th\u1eddi gian h\u1ed3i";
        String[] skillKinds = {"COMMON", "ATTACK", "BUFF", "PASSIVE", "AURA", "Sub", "Sub"};
        game9.Strings.retry = "Th\u1eed l\u1ea1i";
        game9.Strings.disconnected = "M\u1ea5t k\u1ebft n\u1ed1i...!";
        game9.Strings.unequip = "Th\u00e1o";
        game9.Strings.fashion = "Th\u1eddi Trang";
        game9.Strings.addPoint = "C\u1ed9ng \u0110i\u1ec3m";
        game9.Strings.buyAlt = "Mua";
        game9.Strings.sellAlt = "B\u00e1n";
        game9.Strings.use = "S\u1eed d\u1ee5ng";
        game9.Strings.wear = "M\u1eb7c";
        game9.Strings.discard = "V\u1ee9t b\u1ecf";
        game9.Strings.mapNames = new String[]{"L\u00e0ng S\u01a1n Th\u1ea7n", "N\u00fai S\u01a1n Th\u1ea7n", "N\u00fai S\u01a1n Th\u1ea7n 2", "Khu r\u1eebng hoang s\u01a1", "B\u00e3i \u0111\u1ea5t tr\u1ed1ng", "L\u00e0ng Th\u1ee7y Th\u1ea7n", "Th\u1ee7y Cung", "Th\u1ee7y Cung 2", "Con t\u00e0u ma", "R\u1ea1n san h\u00f4", "V\u01b0\u01a1ng qu\u1ed1c R\u1ed3ng", "Th\u00e0nh M\u1eb7t Tr\u1eddi", "V\u00f9ng \u0111\u1ea5t Ch\u0103m Pa", "V\u00f9ng \u0111\u1ea5t Ch\u0103m Pa 2", "N\u00fai qu\u00e1i v\u1eadt", "Ngh\u0129a \u0111\u1ecba linh h\u1ed3n", "V\u1ecbnh qu\u00e1i th\u00fa", "V\u1ecbnh qu\u00e1i th\u00fa 2", "Hang ph\u00f9 th\u1ee7y", "L\u00e0ng \u0110\u1ea1i Th\u1ee5", "M\u1ed9 r\u1ed3ng", "Th\u00e1p tr\u1eddi", "\u0110\u1ec9nh s\u1ea5m ch\u1edbp", "Chi\u1ebfn tr\u01b0\u1eddng th\u00e2y ma", "V\u1ef1c \u00e2m ph\u1ee7", "N\u00fai l\u1eeda", "\u0110\u1ec1n Long V\u01b0\u01a1ng", "\u0110\u1ea1i s\u1ea3nh", "\u0110\u1ea5u tr\u01b0\u1eddng"};
        game9.Strings.roles = new String[]{"M\u1ef5 N\u01b0\u01a1ng", "Vua H\u00f9ng", "S\u01a1n Tinh", "Th\u1ee7y Tinh", "\u1ed0c s\u00ean", "Xa phu", "B\u1ee5t"};
        game9.Strings.select = "Ch\u1ecdn";
        game9.Strings.day = "Ng\u00e0y";
        game9.Strings.go = "\u0110i";
        game9.Strings.back = "Tr\u1edf v\u1ec1";
        game9.Strings.abort = "H\u1ee7y";
        game9.Strings.exitQuestion = "B\u1ea1n mu\u1ed1n tho\u00e1t kh\u1ecfi tr\u00f2 ch\u01a1i?";
        game9.Strings.exit = "Tho\u00e1t";
        game9.Strings.ok = "Ok";
        game9.Strings.server = "M\u00e1y ch\u1ee7";
        game9.Strings.close = "\u0110\u00f3ng";
        game9.Strings.price = "Gi\u00e1";
        game9.Strings.msgLabel = "Tin nh\u1eafn";
        game9.Strings.worldChatCost = "Tin th\u1ebf gi\u1edbi (1 ng\u1ecdc)";
        game9.Strings.clanMessage = "Tin nh\u1eafn b\u1ed9 t\u1ed9c";
        game9.Strings.delete = "X\u00f3a";
        game9.Strings.askName = "T\u00ean mi l\u00e0?";
        game9.Strings.phoneEmail = "S\u0110T/Email";
        game9.Strings.password = "M\u1eadt kh\u1ea9u";
        game9.Strings.repeatPassword = "Nh\u1eadp l\u1ea1i m\u1eadt kh\u1ea9u";
        game9.Strings.menu = "Menu";
        game9.Strings.selectBtn = "Ch\u1ecdn";
        game9.Strings.deselect = "B\u1ecf ch\u1ecdn";
        game9.Strings.doneBtn = "Xong";
        game9.Strings.agree = "\u0110\u1ed3ng \u00fd";
        game9.Strings.disagree = "Kh\u00f4ng";
        game9.Strings.newGame = "Ch\u01a1i M\u1edbi";
        game9.Strings.continueGame = "Ch\u01a1i Ti\u1ebfp";
        game9.Strings.haveAccount = "C\u00f3 T\u00e0i Kho\u1ea3n";
        game9.Strings.changeAccount = "\u0110\u1ed5i T\u00e0i Kho\u1ea3n";
        // Fonts are set up before messageDialog and every later screen, and PAINT draws the
        // message queue with Font.mainFont and Font.shadowFont.
        Font.initFont();
        messageDialog = new ItemActionWindow();
        // Flags a narrow screen. With screenWidth 176, the difference 176 - 240 is negative, so
        // lowResMode becomes true; a width of 240 or more leaves it false.
        if (GameCanvas.screenWidth - game9.Game.minWidth < 0) game9.Game.lowResMode = true;
        if (game9.Game.hasPointerEvents) new ObjectList("GameCanvas listPoint");
        // MathUtil is initialised here, before any screen code that uses it, onDrag's MathUtil.abs
        // included.
        game9.MathUtil.initMath();
        Flags2.init();
        // The boat sprites load only when their slots are still null, so building a second Game
        // reuses the images already in memory.
        if (BoatScreen.boatSprite == null)
            BoatScreen.boatSprite = new SpriteFrames(GameImage.loadImage("/misc/boad.png"), 116, 87);
        if (BoatScreen.boatOverlaySprite == null)
            BoatScreen.boatOverlaySprite = new SpriteFrames(GameImage.loadImage("/misc/boad1.png"), 35, 35);
        // The loads below fill static image slots owned by other classes; each SpriteFrames wraps
        // one loaded image together with the two size values given after it.
        game9.Joystick.lastTarget = GameImage.loadImage("/interface/btn_icon_hd/analog1.png");
        game9.Joystick.currentTarget = GameImage.loadImage("/interface/btn_icon_hd/analog2.png");
        game9.Images.notifySprite = new SpriteFrames(GameImage.loadImage("/interface/i_noti.png"), 8, 13);
        game9.Images.dotSprite = new SpriteFrames(GameImage.loadImage("/misc/m_dot.png"), 7, 7);
        game9.Images.markerImage = GameImage.loadImage("/interface/i_vs.png");
        game9.Images.pveBarSprite0 = new SpriteFrames(GameImage.loadImage("/interface/i_pve_bar_0.png"), 6, 15);
        game9.Images.pveBarSprite1 = new SpriteFrames(GameImage.loadImage("/interface/i_pve_bar_1.png"), 34, 21);
        game9.Images.cornerSprite = new SpriteFrames(GameImage.loadImage("/interface/i_corner.png"), 6, 6);
        game9.Images.highlightImage = GameImage.loadImage("/interface/i_corner_main.png");
        game9.Images.badgeImage = GameImage.loadImage("/interface/i_corner_bg.png");
        game9.Images.arrowImage = GameImage.loadImage("/interface/iconnpc_board.png");
        game9.Images.rankSprite = new SpriteFrames(GameImage.loadImage("/interface/i_rank.png"), 14, 14);
        game9.Images.smallArrowSprite = new SpriteFrames(GameImage.loadImage("/interface/i_smallarrow.png"), 5, 6);
        game9.Images.auraIconSprite = new SpriteFrames(GameImage.loadImage("/interface/i_auraicon.png"), 12, 12);
        game9.Images.resistSprite = new SpriteFrames(GameImage.loadImage("/interface/i_resist.png"), 7, 8);
        game9.Images.plusSprite = new SpriteFrames(GameImage.loadImage("/interface/i_plus.png"), 10, 10);
        game9.Images.npcIconSprite = new SpriteFrames(GameImage.loadImage("/interface/iconnpc.png"), 23, 18);
        game9.Images.activityPointSprite = new SpriteFrames(GameImage.loadImage("/interface/i_hoatdongpoint.png"), 19, 17);
        game9.Images.skullSprite = new SpriteFrames(GameImage.loadImage("/interface/i_skull.png"), 13, 13);
        game9.Images.bossHpSprite1 = new SpriteFrames(GameImage.loadImage("/interface/i_hp_boss_1.png"), 10, 10);
        game9.Images.monsterHpSprite = new SpriteFrames(GameImage.loadImage("/interface/i_hp_mon.png"), 60, 7);
        game9.Images.bossHpSprite = new SpriteFrames(GameImage.loadImage("/interface/i_hp_boss.png"), 10, 10);
        game9.Images.panelImage = GameImage.loadImage("/misc/item_bound.png");
        game9.Images.starSprite = new SpriteFrames(GameImage.loadImage("/misc/star_icon.png"), 9, 9);
        game9.Images.delaySkillSprite2 = new SpriteFrames(GameImage.loadImage("/interface/i_delayskill2.png"), 32, 32);
        game9.Images.delaySkillSprite3 = new SpriteFrames(GameImage.loadImage("/interface/i_delayskill3.png"), 24, 24);
        game9.Mob.dropIcon = new SpriteFrames(GameImage.loadImage("/misc/m_item_drop.png"), 16, 10);
        game9.Images.healthBarSprite = new SpriteFrames(GameImage.loadImage("/interface/i_iconpk.png"), 12, 12);
        game9.Images.questSprite = new SpriteFrames(GameImage.loadImage("/interface/i_quest.png"), 23, 18);
        LobbyPanel.background = new SpriteFrames(GameImage.loadImage("/interface/i_close_tab.png"), 24, 24);
        game9.SkillSelectPanel.cursorImage = GameImage.loadImage("/interface/i_skill_dot.png");
        game9.Images.moneyTabSprite = new SpriteFrames(GameImage.loadImage("/interface/i_money_tab.png"), 8, 8);
        game9.TeleportEffect.spiritSprite = new SpriteFrames(GameImage.loadImage("/misc/m_thuxaphu_chimthan.png"), 47, 38);
        game9.TeleportEffect.swirlSprite = new SpriteFrames(GameImage.loadImage("/misc/m_thuxaphu_tt.png"), 107, 44);
        game9.TeleportEffect.mainSprite = new SpriteFrames(GameImage.loadImage("/misc/m_thuxaphu.png"), 42, 42);
        game9.TeleportEffect.frontSprite = new SpriteFrames(GameImage.loadImage("/misc/m_thuxaphu_truoc.png"), 42, 42);
        game9.TeleportEffect.windSprite = GameImage.loadImage("/misc/m_thuxaphu_gio.png");
        game9.Images.leftPanelSprite = new SpriteFrames(GameImage.loadImage("/interface/btn_cmd_0.png"), 10, 10);
        game9.Images.rightPanelSprite = new SpriteFrames(GameImage.loadImage("/interface/btn_cmd_1.png"), 10, 10);
        game9.Images.leftPanelEdgeSprite = new SpriteFrames(GameImage.loadImage("/interface/btn_cmd_1_0.png"), 10, 10);
        game9.Images.rightPanelEdgeSprite = new SpriteFrames(GameImage.loadImage("/interface/btn_cmd_1_1.png"), 10, 10);
        game9.Images.frameImage = GameImage.loadImage("/interface/i_delayskill.png");
        game9.Images.tileImage = GameImage.loadImage("/interface/i_delayskill4.png");
        game9.Images.tileSprite = new SpriteFrames(GameImage.loadImage("/interface/i_loadimg.png"), 16, 16);
        game9.Images.bannerImage = GameImage.loadImage("/interface/i_hp_bar_0.png");
        game9.Images.bubbleImage = GameImage.loadImage("/interface/i_hp_bar_1.png");
        game9.Images.cornerImage = GameImage.loadImage("/interface/i_hp_bar_2.png");
        game9.Images.frameCornerSprite = new SpriteFrames(GameImage.loadImage("/interface/tf_0.png"), 4, 8);
        game9.Images.frameEdgeSprite = new SpriteFrames(GameImage.loadImage("/interface/tf_1.png"), 4, 8);
        game9.GameScreen.cachedImage = new SpriteFrames(GameImage.loadImage("/interface/i_close.png"), 18, 16);
        game9.Images.forgotPassSprite = new SpriteFrames(GameImage.loadImage("/interface/i_fgpass.png"), 14, 14);
        LoginScreen.logo = GameImage.loadImage("/interface/i_logo.png");
        GameImage.loadImage("/interface/select_hand.png");
        // Loads one image per slot of SpeechBubble.frames, named by index:
        // /interface/chatpopup0.png, then chatpopup1.png, and so on. The array length alone
        // decides how many files are read.
        for (int index = 0; index < SpeechBubble.frames.length; index++)
            SpeechBubble.frames[index] = GameImage.loadImage(new StringBuffer("/interface/chatpopup").append(index).append(".png").toString());
        LoginScreen.banner = GameImage.loadImage("/interface/i_plus12.png");
        // Same pattern for the tab images, so slot 2 comes from /interface/tab_2.png.
        for (int index = 0; index < Images.uiImages.length; index++)
            Images.uiImages[index] = GameImage.loadImage(new StringBuffer("/interface/tab_").append(index).append(".png").toString());
        WorldMapScreen.pointerImage = new SpriteFrames(GameImage.loadImage("/minimap/minimap_pointer.png"), 6, 6);
        game9.Images.shadowImage = GameImage.loadImage("/interface/select.png");
        game9.Images.iconImage = GameImage.loadImage("/interface/select_rec.png");
        // Folder name placed into the three skill button paths, giving for example
        // /interface/btn_icon/btn_0.png.
        String iconFolder = "btn_icon";
        SkillButton.imageNormal = GameImage.loadImage(new StringBuffer("/interface/").append(iconFolder).append("/btn_0.png").toString());
        SkillButton.imageFocus = GameImage.loadImage(new StringBuffer("/interface/").append(iconFolder).append("/btn_focus_0.png").toString());
        SkillButton.imageDisabled = GameImage.loadImage(new StringBuffer("/interface/").append(iconFolder).append("/btn_cooldown_0.png").toString());
        GameScreen2.uiManager.init();
        game9.TileMap.portalImage = new SpriteFrames(GameImage.loadImage("/misc/m_portal.png"), 26, 27);
        game9.TileMap.portalIconImage = new SpriteFrames(GameImage.loadImage("/interface/btn_icon/btn_focus_1.png"), 21, 21);
        game9.Creature.chopEffect = new SpriteFrames(GameImage.loadImage("/misc/m_chopmat.png"), 7, 3);
        ItemAnimation.initFrames();
        // The scroller stored in BaseScreen2.leftCommand serves as the camera: PAINT and
        // resetGraphicsWithCamera translate by minus its posX and posY.
        BaseScreen2.leftCommand = new Scroller();
        new Scroller();
        // Created before the screens; update() calls messageHandler.resetState on every frame
        // without a null check.
        messageHandler = new GameMessageHandler();
        // Each screen is created once here and stays in its static field until clears() runs.
        clanScreen = new GameScreen2();
        mapScreen = new LoginScreen();
        tileMap1 = new TileMap();
        tileMap3 = new TileMap();
        tileMap2 = new TileMap();
        battleScreen = new BattleScreen();
        mailScreen = new CharSelectScreen();
        tabScreen1 = new TabScreen();
        tabScreen2 = new TabScreen();
        tabScreen3 = new TabScreen();
        tabScreen4 = new TabScreen();
        worldMapScreen = new WorldMapScreen();
        loadingScreen = new LoadingScreen();
        new InfoScreen();
        playerListScreen = new PlayerListScreen();
        itemListScreen = new ItemListScreen();
        battleScene = new BattleScene();
        boatScreen = new BoatScreen();
        itemGridWindow = new ItemGridWindow();
        statusScreen = new StatusScreen();
        splashScreen = new SplashScreen();
        tabScreen1 = new TabScreen();
        // Tabs are added in this order: bag, then the equipment tab on narrow screens, info,
        // skills, innate and quest. tabScreen1.setTabs receives the finished list.
        ObjectList tabList = new ObjectList("addTabStart");
        // Each InventoryTab gets a title, the PlayerCharacter list it works on and a byte: 0 here,
        // 1 for the clan chest and 4 for storage below.
        inventoryTab = new InventoryTab(game9.Strings.bag, PlayerCharacter.inventoryList, (byte) 0);
        // createButtons runs right after each InventoryTab or MyInfoTab is constructed and before
        // the tab joins a list.
        inventoryTab.createButtons();
        tabList.add(inventoryTab);
        if (game9.Game.lowResMode) {
            // small screens get a separate equipment tab
            EquipTab equip = new EquipTab(game9.Strings.equipment);
            equipTab = equip;
            // The equipment tab gets a TimedButton with the fashion label and id 4, owned by the
            // tab itself.
            equip.icon = new TimedButton(game9.Strings.fashion, 4, equip);
            tabList.add(equipTab);
            myInfoTab = new MyInfoTab(game9.Strings.infoTab);
            myInfoTab.createButtons();
            tabList.add(myInfoTab);
        } else {
            myInfoTab = new MyInfoTab(game9.Strings.infoTab);
            myInfoTab.createButtons();
            tabList.add(myInfoTab);
        }
        // The active skill panel gets three paint callbacks and byte 0. The innate panel below
        // gets only the passive painter, null for the other two callbacks, and byte 1.
        skillTab = new SkillSelectPanel(game9.Strings.skills, Skill.paintActive, Skill.paintActiveLeft, Skill.paintActiveRight, (byte) 0);
        tabList.add(skillTab);
        sideTab = new SkillSelectPanel(game9.Strings.innate, Skill.paintPassive, null, null, (byte) 1);
        tabList.add(sideTab);
        questTab = new QuestTab(game9.Strings.quest);
        tabList.add(questTab);
        // The upgrade and split screens are built here with their buttons but are not added to
        // tabList. Each TimedButton takes a label, a numeric id (2 to 7 here) and the owning
        // screen, and the ids differ within one owner.
        EquipmentUpgradeScreen upgrade = upgradeScreen = new EquipmentUpgradeScreen(game9.Strings.upgrade);
        EquipmentUpgradeScreen.hintFill = new TimedButton(game9.Strings.upgrade, 2, upgrade);
        EquipmentUpgradeScreen.hintWeaponSlot = new TimedButton(game9.Strings.putInBag, 3, upgrade);
        EquipmentUpgradeScreen.hintSubSlot = new TimedButton(game9.Strings.putInBag, 4, upgrade);
        EquipmentUpgradeScreen.hintArmorSlot = new TimedButton(game9.Strings.putInBag, 5, upgrade);
        EquipmentUpgradeScreen.hintBackSlot = new TimedButton(game9.Strings.takeOut, 6, upgrade);
        new TimedButton(game9.Strings.upgrade, 7, upgrade);
        // chatTab and splitTab refer to the same ClanHomeTab, which is built with the split title
        // over the player's inventory list.
        ClanHomeTab splitTab = chatTab = new ClanHomeTab(game9.Strings.split, PlayerCharacter.inventoryList);
        ClanHomeTab.stackItem = new TimedButton(game9.Strings.putInBag, 2, splitTab);
        ClanHomeTab.pendingItem = new TimedButton(game9.Strings.split, 3, splitTab);
        ClanHomeTab.ingredientItem = new TimedButton(game9.Strings.next, 4, splitTab);
        // The tab list goes to tabScreen1 only after every entry has been added.
        tabScreen1.setTabs(tabList);
        // The clan chest and storage tabs are built and given their buttons but are not part of
        // the main tab set; they use PlayerCharacter.clanInvenList and chestList.
        clanChestTab = new InventoryTab(game9.Strings.clanChest, PlayerCharacter.clanInvenList, (byte) 1);
        clanChestTab.createButtons();
        storageTab = new InventoryTab(game9.Strings.storage, PlayerCharacter.chestList, (byte) 4);
        storageTab.createButtons();
        // The version check runs before the saved login and the server index are read.
        settingsStore = new SettingsStore();
        settingsStore.checkGameVersion();
        SettingsStore.loadUserPass();
        SettingsStore.loadServerIndex();
        // only the first server is offered
        serverAddresses = new String[][]{{"STPT", "203.0.113.10"}};
        // A saved serverIndex above 0 is clamped later by connectServer: with this single entry, a
        // stored 2 becomes 0.
        serverPorts = new int[]{25555};
        // mapScreen is reset only after the saved user name and password have been loaded.
        mapScreen.resetState();
        // Each CommandSender value is restored from the settings store under its own key, so
        // values saved in an earlier session are in place before the loading screen starts. Only
        // verdataSkill is read through loadTypedShort.
        CommandSender.pageCount = SettingsStore.loadShort("verdataItem");
        CommandSender.zoneId = SettingsStore.loadShort("verdataPotion");
        CommandSender.levelCap = SettingsStore.loadShort("verdataNameAttribute");
        CommandSender.skillDataVersion = SettingsStore.loadTypedShort("verdataSkill");
        CommandSender.itemCount = SettingsStore.loadShort("verdataMon");
        CommandSender.mapId = SettingsStore.loadShort("verdataQuestItem");
        CommandSender.goldCount = SettingsStore.loadShort("vercharPart");
        CommandSender.skillPoints = SettingsStore.loadShort("vertablemap");
        CommandSender.questObjVersion = SettingsStore.loadShort("verdataObjQuest");
        CommandSender.questId = SettingsStore.loadShort("verdataEff");
        CommandSender.npcId = SettingsStore.loadShort("verdataSkill_default");
        CommandSender.rankIndex = SettingsStore.loadShort("verdataSkill_passive");
        CommandSender.serverTime = SettingsStore.loadShort("verdatacharImage");
        CommandSender.version = SettingsStore.loadShort("verdatamisc");
        InputDialog.resetState();
        // The loading screen is the first screen shown; it is opened with a null argument.
        loadingScreen.showFrom((BaseScreen2) null);
        // Settings load last, once every screen and tab exists.
        SettingsScreen.loadSettings();
    }

    /**
     * Rebuilds the clan tab set of tabScreen3 from GameScreen2.map.clanInfo; when map is null,
     * nothing is created and tabScreen3 keeps its earlier tabs. Each call replaces clanPanel,
     * clanMemberTab, messageTab and historyScreen with new objects.
     */
    public static void addClanTab() {
        ObjectList tabList = new ObjectList("addTab_Clan");
        if (GameScreen2.map != null) {
            clanPanel = new ClanPanel(GameScreen2.map.clanInfo);
            // Clan panel buttons use ids 2 to 5, and the static ClanPanel fields keep references
            // to them.
            ClanPanel.homeEntry = new TimedButton(game9.Strings.donate, 2, clanPanel);
            ClanPanel.donateEntry = new TimedButton(game9.Strings.coin, 3, clanPanel);
            ClanPanel.supportEntry = new TimedButton(new StringBuffer("1 ").append(game9.Strings.gem).toString(), 4, clanPanel);
            ClanPanel.leaveEntry = new TimedButton(game9.Strings.slogan, 5, clanPanel);
            tabList.add(clanPanel);
            clanMemberTab = new ClanMemberTab(game9.Strings.members, GameScreen2.map.clanInfo.members);
            // Member actions use ids 2 to 7, then 10 and 11, and clanMemberTab owns every one of
            // them.
            new TimedButton(game9.Strings.transfer, 2, clanMemberTab);
            ClanMemberTab.menuDonate = new TimedButton(game9.Strings.promote, 3, clanMemberTab);
            ClanMemberTab.menuDonateMax = new TimedButton(game9.Strings.deputy, 4, clanMemberTab);
            ClanMemberTab.menuDonateLimit = new TimedButton(game9.Strings.elder, 5, clanMemberTab);
            ClanMemberTab.menuPromote = new TimedButton(game9.Strings.demote, 6, clanMemberTab);
            ClanMemberTab.menuDemote = new TimedButton(game9.Strings.kick, 7, clanMemberTab);
            ClanMemberTab.menuRemove = new TimedButton(game9.Strings.info, 10, clanMemberTab);
            ClanMemberTab.menuInfo = new TimedButton(game9.Strings.message, 11, clanMemberTab);
            tabList.add(clanMemberTab);
            messageTab = new MessageTab(game9.Strings.messagesTab, GameScreen2.map.clanInfo.messages);
            tabList.add(messageTab);
            historyScreen = new ContextMenuScreen(game9.Strings.history, GameScreen2.map.clanInfo.history);
            historyScreen.btnPrev = new TimedButton(game9.Strings.agree, 2, historyScreen);
            historyScreen.btnNext = new TimedButton(game9.Strings.disagree, 3, historyScreen);
            historyScreen.btnBack = new TimedButton(game9.Strings.info, 4, historyScreen);
            new TimedButton(game9.Strings.info, 5, historyScreen);
            tabList.add(historyScreen);
            // The four tabs go to tabScreen3 in this order: panel, members, messages, history.
            tabScreen3.setTabs(tabList);
        }
    }

    /**
     * Builds tabScreen4 from three chat sources: the player's inbox, the world message list of
     * GameScreen2.uiManager and the system list. Like addClanTab, it does nothing when
     * GameScreen2.map is null.
     */
    public static void addChatTab() {
        ObjectList tabList = new ObjectList("addTab_Chat");
        if (GameScreen2.map != null) {
            clanMemberScreen = new ClanMemberScreen(game9.Strings.message, PlayerCharacter.chatInboxList);
            ClanMemberScreen.btnPrev = new TimedButton(game9.Strings.info, 2, clanMemberScreen);
            ClanMemberScreen.btnNext = new TimedButton(game9.Strings.message, 3, clanMemberScreen);
            tabList.add(clanMemberScreen);
            actionWidget = new ActionWidget(game9.Strings.worldChat, GameScreen2.uiManager.worldMessages);
            actionWidget.leftItem = new TimedButton(game9.Strings.info, 2, actionWidget);
            actionWidget.rightItem = new TimedButton(game9.Strings.message, 3, actionWidget);
            tabList.add(actionWidget);
            itemMenu = new ItemMenu(game9.Strings.system, PlayerCharacter.chatSystemList);
            itemMenu.closeButton = new TimedButton(game9.Strings.receive, 2, itemMenu);
            tabList.add(itemMenu);
            tabScreen4.setTabs(tabList);
        }
    }

    public static void openShopTab() {
        // Opens the shop tab only when the map level is 10 or more and items are waiting or the
        // bag is non-empty. Level 12 with pendingItems 0 and 3 bag items passes; level 9 never
        // does.
        if (GameScreen2.map.level >= 10 && (PlayerCharacter.pendingItems > 0 || GameScreen2.map != null && GameScreen2.map.bagItems.size() > 0)) {
            // tabEntries is the same list object as tabScreen1.tabs, so the removal and the add
            // below change the live tab list before setTabs is called again.
            ObjectList tabEntries = tabScreen1.tabs;
            int index = 0;
            // drop any existing shop tab before adding a fresh one
            while (index < tabScreen1.tabs.size()) {
                LobbyPanel tab = (LobbyPanel) tabScreen1.tabs.get(index);
                // A tab whose level is 7 is taken to be the earlier shop tab.
                if (tab != null && tab.level == 7) {
                    tabScreen1.tabs.remove(tab);
                }
                ++index;
            }
            // Shop id comes from the map, or is -1 when there is no map.
            index = -1;
            if (GameScreen2.map != null) {
                index = GameScreen2.map.shopId;
            }

            shopTab = new ShopScreen(game9.Strings.shop, index);
            // getInstance is called on the new tab before the tab joins the list.
            shopTab.getInstance();
            tabEntries.add(shopTab);
            tabScreen1.setTabs(tabEntries);
        }
    }

    /**
     * Paints one frame in layers, each over the one before: the current screen, the sub-dialog,
     * then either the dialog or, when there is none, the popup menu or the settings panel. The
     * battleState bubble follows in camera coordinates, then the full-screen overlay and the
     * message queue.
     */
    public final void PAINT(Graphics graphics) {
        // step records how far painting got, for the error message
        int step = 0;

        try {
            step = 1;
            // The wrapper receives this frame's platform Graphics, and every render below goes
            // through it.
            this.drawContext.graphics = graphics;
            step = 2;
            // currentScreen must be non-null before the first paint, because it is rendered
            // without a check.
            currentScreen.render(this.drawContext);
            int stepA = 3;
            step = 4;
            if (subDialog != null) {
                step = 5;
                subDialog.render(this.drawContext);
                step = 6;
            }

            step = 7;
            // The popup menu and settings are painted only when no dialog is open, with the popup
            // taking precedence over settings, the same order update() uses for input.
            if (dialog != null) {
                step = 8;
                dialog.render(this.drawContext);
                step = 9;
            } else {
                step = 10;
                if (popupMenu.visible) {
                    step = 11;
                    popupMenu.draw(this.drawContext);
                    step = 12;
                } else if (Settings.visible) {
                    Settings.getInstance().render(this.drawContext);
                }

                step = 13;
            }

            step = 14;
            // The battleState bubble is drawn after all dialogs, in camera space, by translating
            // by minus the scroller position: posX 200 moves a bubble at world x 230 to screen x
            // 30. Both visible and active must be true.
            DialogManager battleState = Game.battleState;
            ScaledGraphics context = drawContext;
            DialogManager battle = battleState;
            context.translate(-BaseScreen2.leftCommand.posX, -BaseScreen2.leftCommand.posY);
            if (battle.visible && battle.active) {
                // Layer order inside the bubble: back, body, optional popup content, front.
                battle.bubble.paintBack(context);
                battle.bubble.paint(context);
                if (battle.bubble.popup != null && battle.bubble.popup.content != null) {
                    battle.bubble.popup.paint(context);
                }

                battle.bubble.paintFront(context);
            }

            // Cancels the camera translation and restores a full-screen clip, so the overlays
            // below use screen coordinates.
            resetGraphics(context);
            int stepB = 15;
            step = 16;
            resetGraphics(this.drawContext);
            step = 17;
            // While shakeTimer counts down, one solid color covers the whole screen over
            // everything painted so far.
            if (shakeTimer > 0) {
                step = 18;
                this.drawContext.setColor(-15463396);
                step = 19;
                this.drawContext.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                step = 20;
            }

            step = 21;

            // Queue entry i is drawn at y = screenHeight - lineHeight - i * lineHeight: on a
            // 320-pixel screen with lineHeight 12, entry 0 sits at 308 and entry 1 at 296. Each
            // line is drawn twice, the second time one pixel up and to the left with the shadow
            // font.
            for (int index2 = 0; index2 < messageQueue.size(); ++index2) {
                String text = (String) messageQueue.get(index2);
                Font.mainFont.drawString(this.drawContext, text, GameCanvas.screenWidth, GameCanvas.screenHeight - lineHeight - index2 * lineHeight, 1);
                Font.shadowFont.drawString(this.drawContext, text, GameCanvas.screenWidth - 1, GameCanvas.screenHeight - lineHeight - index2 * lineHeight - 1, 1);
            }

        } catch (Exception e) {
            // An exception in any layer ends this frame's painting here instead of propagating out
            // of PAINT; step shows how far drawing got.
            new StringBuffer("Err gamecavas pnt trycatch ").append(step).toString();
        }
    }

    /**
     * Advances the game by one frame; the order below decides what each stage sees from the stages
     * before it.
     */
    public final void update() {
        // Pre-increment, then wrap: at 9999 the counter becomes 10000, which exceeds 9999, so it
        // restarts at 0 and values stay in 0 to 9999.
        if (++frameCounter > 9999) {
            frameCounter = 0;
        }

        // The clock is read only on frames 0, 5, 10 and so on.
        if (frameCounter % 5 == 0) {
            lastFrameMillis = System.currentTimeMillis();
        }

        // The timer can overshoot below zero: with screenHeight 320, a timer of 40 becomes 8 and
        // then -24, and the overlay stops as soon as the value is no longer positive.
        if (shakeTimer > 0) {
            shakeTimer -= GameCanvas.screenHeight / 10;
        }

        // send device info once per new connection
        if (MessageStream.getInstance().isConnected()) {
            if (wasDialogIdle) {
                CommandSender.getInstance().sendDeviceInfo();
                wasDialogIdle = false;
            }
        } else {
            wasDialogIdle = true;
        }

        // Incoming messages are handled before input, so this frame's input already sees the
        // results of the messages.
        messageHandler.resetState();
        MessageDispatcher.getInstance().processQueue();
        // Exactly one layer gets input each frame, checked in this order: dialog, visible popup
        // menu, sub-dialog, settings, current screen. The dialog and sub-dialog get tick() in
        // place of separate input handling.
        if (dialog != null) {
            dialog.tick();
        } else if (popupMenu.visible) {
            popupMenu.tick();
            popupMenu.updateInput();
        } else if (subDialog != null) {
            subDialog.tick();
        } else if (Settings.visible) {
            Settings.getInstance().handleUseKey();
            Settings.getInstance().handleInput();
        } else {
            currentScreen.handleUseKey();
            currentScreen.handleInput();
        }

        // The current screen ticks every frame, even while an overlay takes the input.
        currentScreen.tick();
        // Countdown: a pendingState of 3 is lowered on three frames, and on the third, when it
        // reaches 0, followPlayer is switched on. A value of 0 or less changes nothing.
        if (GameScreen2.pendingState > 0 && --GameScreen2.pendingState == 0) {
            GameScreen2.followPlayer = true;
        }

        // Released and handled touch flags last for a single update; a screen that does not read
        // them during this frame will not see them later.
        for (int index = 0; index < touchHandled.length; ++index) {
            touchHandled[index] = false;
        }

        for (int index = 0; index < touchReleased.length; ++index) {
            touchReleased[index] = false;
        }

        // battleState and the map background advance after the input and screen ticks.
        battleState.update();
        MapBackground.update();
    }

    /**
     * Replaces the global popup menu; update(), PAINT and leyPressed read its visible flag, so the
     * menu must not be null.
     */
    public static void setPopupMenu(PopupMenu menu) {
        popupMenu = menu;
    }

    /**
     * Returns the context to screen coordinates. Translating by the negative of the current offset
     * cancels it, so an offset of (30, -12) is undone by translate(-30, 12), and the clip is then
     * widened to the full screen.
     */
    public static void resetGraphics(ScaledGraphics context) {
        context.translate(-context.getOffsetX(), -context.getOffsetY());
        context.translate(0, 0);
        context.setClipRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    /**
     * Same reset, then re-applies the camera from BaseScreen2.leftCommand so that drawing uses
     * world coordinates.
     */
    public static void resetGraphicsWithCamera(ScaledGraphics context) {
        context.translate(-context.getOffsetX(), -context.getOffsetY());
        context.translate(0, 0);
        context.setClipRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        context.translate(-BaseScreen2.leftCommand.posX, -BaseScreen2.leftCommand.posY);
    }

    /**
     * Handles a key press in two steps. The raw code first goes to the same top layer that
     * update() feeds, and then it is mapped to a slot in keyHeld and keyDownPressed for screens
     * that poll. Codes without a case still reach the layer but set no slot.
     */
    public final void leyPressed(int keyCode) {
        int key = keyCode;
        if (dialog != null) {
            dialog.onKey(key);
        } else if (popupMenu.visible) {
            // the popup menu reads the key from the key slots in its updateInput()
        } else if (subDialog != null) {
            subDialog.onKey(key);
        } else if (Settings.visible) {
            Settings.getInstance().handleKey(key);
        } else {
            currentScreen.handleKey(key);
        }

        // Slot mapping: codes -1, -2, -3 and -4 go to slots 2, 8, 4 and 6, and -5 or a newline
        // (10) to slot 5. The letters w, s, a, d and q (119, 115, 97, 100, 113) go to slots 15,
        // 14, 18, 17 and 30.
        switch (key) {
            case -26:
                keyHeld[19] = true;
                keyDownPressed[19] = true;
                return;
            case -7:
                keyHeld[13] = true;
                keyDownPressed[13] = true;
                return;
            case -6:
                keyHeld[12] = true;
                keyDownPressed[12] = true;
                return;
            case -5:
            case 10:
                keyHeld[5] = true;
                keyDownPressed[5] = true;
                return;
            case -4:
                keyHeld[6] = true;
                keyDownPressed[6] = true;
                return;
            case -3:
                keyHeld[4] = true;
                keyDownPressed[4] = true;
                return;
            case -2:
                keyHeld[8] = true;
                keyDownPressed[8] = true;
                return;
            case -1:
                keyHeld[2] = true;
                keyDownPressed[2] = true;
                return;
            // Backspace (8) maps to slot 16, which isActionHeld reads. This case and space (32)
            // leave the switch with break rather than return, which has the same effect here.
            case 8:
                keyHeld[16] = true;
                keyDownPressed[16] = true;
                break;
            case 32:
                keyHeld[21] = true;
                keyDownPressed[21] = true;
                break;
            case 35:
                keyHeld[11] = true;
                keyDownPressed[11] = true;
                return;
            case 42:
                keyHeld[10] = true;
                keyDownPressed[10] = true;
                return;
            case 45:
                keyHeld[31] = true;
                keyDownPressed[31] = true;
                return;
            // The digit characters '0' to '9' (48 to 57) land in slots 20 to 29 through key - 28.
            // So '2', '4', '5', '6' and '8' fill slots 22, 24, 25, 26 and 28, which
            // isDirectionHeld and isMoveHeld check alongside slots 2, 4, 5, 6 and 8.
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
                keyHeld[key - 28] = true;
                keyDownPressed[key - 28] = true;
                return;
            case 97:
                keyHeld[18] = true;
                keyDownPressed[18] = true;
                return;
            case 100:
                keyHeld[17] = true;
                keyDownPressed[17] = true;
                return;
            case 113:
                keyHeld[30] = true;
                keyDownPressed[30] = true;
                return;
            case 115:
                keyHeld[14] = true;
                keyDownPressed[14] = true;
                return;
            case 119:
                keyHeld[15] = true;
                keyDownPressed[15] = true;
        }

    }

    /**
     * Clears the slots that leyPressed sets for the same codes; unlike a press, a release is not
     * passed to any screen or dialog.
     */
    public final void leyReleased(int keyCode) {
        int key = keyCode;
        switch (keyCode) {
            case -26:
                keyHeld[19] = false;
                keyDownPressed[19] = false;
                return;
            case -7:
                keyHeld[13] = false;
                keyDownPressed[13] = false;
                return;
            case -6:
                keyHeld[12] = false;
                keyDownPressed[12] = false;
                return;
            case -5:
            case 10:
                keyHeld[5] = false;
                keyDownPressed[5] = false;
                return;
            case -4:
                keyHeld[6] = false;
                keyDownPressed[6] = false;
                return;
            case -3:
                keyHeld[4] = false;
                keyDownPressed[4] = false;
                return;
            case -2:
                keyHeld[8] = false;
                keyDownPressed[8] = false;
                return;
            case -1:
                keyHeld[2] = false;
                keyDownPressed[2] = false;
                return;
            case 8:
                keyHeld[16] = false;
                keyDownPressed[16] = false;
                break;
            case 32:
                keyHeld[21] = false;
                keyDownPressed[21] = false;
                break;
            case 35:
                keyHeld[11] = false;
                keyDownPressed[11] = false;
                return;
            case 42:
                keyHeld[10] = false;
                keyDownPressed[10] = false;
                return;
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
                keyHeld[key - 28] = false;
                keyDownPressed[key - 28] = false;
                return;
            case 97:
                keyHeld[18] = false;
                keyDownPressed[18] = false;
                return;
            case 100:
                keyHeld[17] = false;
                keyDownPressed[17] = false;
                return;
            case 113:
                keyHeld[30] = false;
                keyDownPressed[30] = false;
                return;
            case 115:
                keyHeld[14] = false;
                keyDownPressed[14] = false;
                return;
            case 119:
                keyHeld[15] = false;
                keyDownPressed[15] = false;
        }

    }

    /**
     * Clears one touch slot. A negative index is ignored, while an index of 2 or more throws;
     * touchReleased and the stored positions are left as they are.
     */
    public static void clearTouchIndex(int index) {
        if (index < 0) {
            return;
        }

        touchDragged[index] = false;
        touchDown[index] = false;
        touchMoved[index] = false;
        touchHandled[index] = false;
    }

    /**
     * Ends every touch press and cancels all one-shot key presses, but keeps keyHeld, so a held
     * direction survives.
     */
    public static void clearFlagsAndDrag() {
        for (int index = 0; index < touchDragged.length; ++index) {
            touchDragged[index] = false;
            touchDown[index] = false;
        }

        for (int index = 0; index < keyDownPressed.length; ++index) {
            keyDownPressed[index] = false;
        }

    }

    /**
     * Same touch reset, then cancels the keyDownPressed slot of one key; key must be between 0 and
     * 54.
     */
    public static void clearKeyDown(int key) {
        for (int index = 0; index < touchDragged.length; ++index) {
            touchDragged[index] = false;
            touchDown[index] = false;
        }

        keyDownPressed[key] = false;
    }

    /**
     * Clears touch presses and every keyHeld slot, and leaves keyDownPressed untouched.
     */
    public static void clearRightFlags() {
        for (int index = 0; index < touchDragged.length; ++index) {
            touchDragged[index] = false;
            touchDown[index] = false;
        }

        for (int index = 0; index < keyHeld.length; ++index) {
            keyHeld[index] = false;
        }

    }

    /**
     * Same touch reset, then clears the keyHeld slot of one key, which must be between 0 and 54.
     */
    public static void clearKeyHeld(int key) {
        for (int index = 0; index < touchDragged.length; ++index) {
            touchDragged[index] = false;
            touchDown[index] = false;
        }

        keyHeld[key] = false;
    }

    /**
     * Full input reset: both key arrays, pressedFlags and every touch flag are cleared, while the
     * recorded positions in touchX, touchY and the trail are kept.
     */
    public static void clearFlagsAll() {
        clearRightFlags();
        clearFlagsAndDrag();

        int index;
        for (index = 0; index < touchDragged.length; ++index) {
            touchDragged[index] = false;
            touchDown[index] = false;
        }

        for (index = 0; index < pressedFlags.length; ++index) {
            pressedFlags[index] = false;
        }

        for (index = 0; index < touchDragged.length; ++index) {
            touchDown[index] = false;
            touchReleased[index] = false;
            touchMoved[index] = false;
            touchHandled[index] = false;
        }

    }

    /**
     * Opens a connection only when none is active, so calling it while connected does nothing. The
     * dispatcher is installed as the handler before connect, so replies go to MessageDispatcher.
     */
    public static void connectServer() {
        if (!MessageStream.getInstance().isConnected()) {
            MessageStream.setHandler(MessageDispatcher.getInstance());
            // Clamps a stale index: with one server entry and serverIndex 2, the index becomes 0.
            if (serverIndex > serverAddresses.length - 1) {
                serverIndex = (byte) (serverAddresses.length - 1);
            }

            String host = serverAddresses[serverIndex][1];
            int port = serverPorts[serverIndex];
            MessageStream.getInstance().connect(host, port);
            // Emptied on every connection attempt, so an old message does not show up in the next
            // exit dialog.
            pendingMessage = "";
        }
    }

    /**
     * Whole seconds since the epoch, so 5,999 ms gives 5; the int cast keeps only the low 32 bits
     * once the quotient exceeds Integer.MAX_VALUE.
     */
    public static int currentTimeSeconds() {
        return (int) (System.currentTimeMillis() / 1000L);
    }

    /**
     * True only while the slot is pressed, or after its release has set touchDragged, and only if
     * the point lies inside the rectangle.
     */
    public static boolean isTouchInside(int x, int y, int w, int h, int index) {
        if (!touchDown[index] && !touchDragged[index]) {
            return false;
        } else {
            return isTouchInRect(x, y, w, h, index);
        }
    }

    /**
     * Checks slot 0 whatever index is passed, and only during the update in which a tap was
     * released.
     */
    public static boolean isReleasedIn(int x, int y, int w, int h, int index) {
        if (!touchReleased[0]) {
            return false;
        } else {
            return isTouchInRect(x, y, w, h, 0);
        }
    }

    /**
     * Edges are inclusive: x 10 with w 20 accepts touchX from 10 to 30, a band 21 pixels wide, and
     * the same holds for y and h.
     */
    public static boolean isTouchInRect(int x, int y, int w, int h, int index) {
        if (touchX[index] >= x && touchX[index] <= x + w && touchY[index] >= y && touchY[index] <= y + h) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Slot 16 is set by code 8 in leyPressed.
     */
    public static boolean isActionHeld() {
        if (keyHeld[16]) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Slot 5 comes from -5 or a newline, and slot 25 from the '5' key.
     */
    public static boolean isMoveHeld() {
        if (!keyHeld[5] && !keyHeld[25]) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Directions 0 to 3 check the slot pairs 6/26, 2/22, 4/24 and 8/28, each pairing a negative
     * key code with a digit key; any other dir gives false.
     */
    public static boolean isDirectionHeld(int dir) {
        switch (dir) {
            case 0:
                if (!keyHeld[6] && !keyHeld[26]) {
                    break;
                }

                return true;
            case 1:
                if (!keyHeld[2] && !keyHeld[22]) {
                    break;
                }

                return true;
            case 2:
                if (!keyHeld[4] && !keyHeld[24]) {
                    break;
                }

                return true;
            case 3:
                if (!keyHeld[8] && !keyHeld[28]) {
                    break;
                }

                return true;
        }

        return false;
    }

    public static void releaseActionHeld() {
        keyHeld[16] = false;
    }

    public static void releaseMoveHeld() {
        keyHeld[5] = false;
        keyHeld[25] = false;
    }

    /**
     * Clears both slots of a direction, using the same pairs as isDirectionHeld; an unknown dir
     * does nothing.
     */
    public static void releaseDirection(int dir) {
        switch (dir) {
            case 0:
                keyHeld[6] = false;
                keyHeld[26] = false;
                break;
            case 1:
                keyHeld[2] = false;
                keyHeld[22] = false;
                return;
            case 2:
                keyHeld[4] = false;
                keyHeld[24] = false;
                return;
            case 3:
                keyHeld[8] = false;
                keyHeld[28] = false;
        }

    }

    /**
     * True when the slot is held or was just pressed; a key outside 0 to 54 matches no index and
     * gives false instead of throwing.
     */
    public static boolean isKeyHeld(int key) {
        for (int index = 0; index < keyHeld.length; ++index) {
            if (index == key && (keyHeld[index] || keyDownPressed[index])) {
                return true;
            }
        }

        return false;
    }

    /**
     * Installs the screen as the top layer and drops any current dialog without closing it; unlike
     * endDialog, passing null removes a dirty dialog too.
     */
    public static void setDialog(BaseScreen screen) {
        dialog = screen;
    }

    /**
     * Opens a trade window for the creature and records it in TradeWindow.instances. When the list
     * already holds more than one entry, its last entry is removed first, so a list of two stays
     * at two with the newest window last.
     */
    public static void openTrade(Creature creature) {
        TradeWindow tradeWindow = new TradeWindow();
        tradeWindow.open(creature);
        if (TradeWindow.instances.size() > 1) {
            TradeWindow.instances.removeAt(TradeWindow.instances.size() - 1);
        }

        TradeWindow.instances.add(tradeWindow);
    }

    /**
     * After initWithMode, the new window replaces messageDialog and adds itself to its micRequests
     * list.
     */
    public static void openItemActionWindow(short itemId, byte mode, String text) {
        ItemActionWindow itemActionWindow = new ItemActionWindow();
        itemActionWindow.initWithMode(itemId, mode, text);
        messageDialog = itemActionWindow;
        itemActionWindow.micRequests.add(itemActionWindow);
    }

    /**
     * Replaces any open dialog with a new GameDialog, passing false to initCommand as its last
     * argument.
     */
    public static void showGameDialog(String title, int pieceIndex, TimedButton command, boolean modal) {
        GameDialog gameDialog = new GameDialog();
        gameDialog.initCommand(title, pieceIndex, command, false);
        dialog = gameDialog;
    }

    /**
     * immediate becomes the dialog's dirty flag, and a dirty dialog survives endDialog until
     * setDialog or another show call replaces it.
     */
    public static void showDialog(String title, ObjectList objects, boolean visible, boolean immediate) {
        GameDialog gameDialog = new GameDialog();
        BaseScreen currentDialog = gameDialog;
        gameDialog.initCommands(title, objects, visible);
        currentDialog.dirty = immediate;
        dialog = currentDialog;
    }

    /**
     * The subtitle goes into extraText and dirty is always set, so endDialog never closes this
     * dialog.
     */
    public static void showDialogWithSub(String title, String subTitle, ObjectList buttons, boolean normal, boolean immediate) {
        GameDialog gameDialog = new GameDialog();
        ((GameDialog) gameDialog).initCommands(title, buttons, true);
        gameDialog.extraText = subTitle;
        gameDialog.dirty = true;
        dialog = gameDialog;
    }

    /**
     * Shows a dialog with an empty command list, visible true and dirty false, so endDialog can
     * close it.
     */
    public static void showSimpleDialog(String title, boolean normal) {
        showDialog(title, new ObjectList("Start_Normal_Only_CmdClose_DiaLog"), true, false);
    }

    /**
     * Text-only dialog that replaces whatever dialog is open.
     */
    public static void showTextDialog(String message, boolean version) {
        GameDialog gameDialog = new GameDialog();
        ((GameDialog) gameDialog).initText(message, false);
        dialog = gameDialog;
    }

    public static void showItemDialog(String message, Item requireItem, int invalidItem, byte message2) {
        GameDialog gameDialog = new GameDialog();
        ((GameDialog) gameDialog).initItem(message, requireItem, invalidItem, message2);
        dialog = gameDialog;
    }

    /**
     * The three helpers from here on build an ItemActionWindow, make it messageDialog and register
     * it in its sellItems list; they differ only in the init call they make.
     */
    public static void openSellDialog(String message, Item cargo, int price, byte mode) {
        ItemActionWindow itemActionWindow = new ItemActionWindow();
        ((ItemActionWindow) itemActionWindow).initSell(message, cargo, price, mode);
        messageDialog = itemActionWindow;
        itemActionWindow.sellItems.add(itemActionWindow);
    }

    public static void openItemList(String message, Item sellItems, short minLevel, ObjectList buttons) {
        ItemActionWindow itemActionWindow = new ItemActionWindow();
        ((ItemActionWindow) itemActionWindow).initItemList(message, sellItems, minLevel, buttons);
        messageDialog = itemActionWindow;
        itemActionWindow.sellItems.add(itemActionWindow);
    }

    public static void openItemsDialog(String message, ObjectList attributes, ObjectList spriteList) {
        ItemActionWindow itemActionWindow = new ItemActionWindow();
        ((ItemActionWindow) itemActionWindow).initItems(message, attributes, spriteList);
        messageDialog = itemActionWindow;
        itemActionWindow.sellItems.add(itemActionWindow);
    }

    /**
     * List dialog that replaces whatever dialog is open.
     */
    public static void showListDialog(String title, ObjectList objects) {
        GameDialog gameDialog = new GameDialog();
        ((GameDialog) gameDialog).initList(title, objects);
        dialog = gameDialog;
    }

    /**
     * The three create* helpers return an initialised InputDialog without installing it, so the
     * caller decides where it is shown.
     */
    public static InputDialog createInputDialog(String title, TimedButton command, boolean flag, String hint, int maxLength) {
        InputDialog inputDialog = new InputDialog();
        ((InputDialog) inputDialog).init(title, command, flag, hint, maxLength);
        return inputDialog;
    }

    public static InputDialog createMultiInputDialog(TextField[] fields, String title, TimedButton command, String hint) {
        InputDialog inputDialog = new InputDialog();
        ((InputDialog) inputDialog).initFields(fields, title, command, hint);
        return inputDialog;
    }

    public static InputDialog createCommandInputDialog(String[] title, short[] prompts, byte[] numFields, String commandType, short maxLengths, String uiGroup) {
        InputDialog inputDialog = new InputDialog();
        ((InputDialog) inputDialog).initMulti(title, prompts, numFields, commandType, maxLengths, uiGroup);
        return inputDialog;
    }

    /**
     * Closes overlays unless GameScreen.menuLocked is set: the dialog is dropped only when its
     * dirty flag is false, and the sub-dialog always.
     */
    public static void endDialog(String name) {
        if (!GameScreen.menuLocked) {
            new StringBuffer("--end dialog:  ").append(name).toString();
            if (dialog != null && !dialog.dirty) {
                dialog = null;
            }

            subDialog = null;
        }
    }

    /**
     * True when no popup menu, dialog or sub-dialog is open; the settings panel does not count.
     */
    public static boolean isNoDialogOpen() {
        if (!popupMenu.visible && dialog == null && subDialog == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Records a drag in slot 0 whatever pointer id arrives, and cancels any pending tap.
     */
    public final void onDrag(int x, int y, int pointer) {
        touchReleased[0] = false;
        touchX[0] = x;
        touchY[0] = y;
        // a move of 15 pixels or more counts as a drag, not a tap
        if (!touchMoved[0] && (MathUtil.abs(touchX[0] - lastDownX[0]) >= 15 || MathUtil.abs(touchY[0] - lastDownY[0]) >= 15)) {
            touchMoved[0] = true;
        }

        // The counter advances before the write, so the trail fills entries 1, 2, 3 and 0, then
        // repeats.
        if (++touchCounter > 3) {
            touchCounter = 0;
        }

        touchTrail[touchCounter] = new TouchPoint(x, y, 0);
    }

    /**
     * Starts a press on slot 0: clears the flags of the previous gesture and stores the same point
     * as the press, start and current position.
     */
    public final void onPress(int x, int y, int pointer) {
        touchDown[0] = true;
        touchDragged[0] = false;
        touchMoved[0] = false;
        touchReleased[0] = false;
        lastDownX[0] = x;
        lastDownY[0] = y;
        touchStartX[0] = x;
        touchStartY[0] = y;
        touchX[0] = x;
        touchY[0] = y;
    }

    /**
     * A release counts as a tap only if the press never crossed the drag threshold; touchReleased
     * then lasts until the end of the next update.
     */
    public final void onRelease(int x, int y, int pointer) {
        if (!touchMoved[0]) {
            touchReleased[0] = true;
        }
        touchDown[0] = false;
        // touchDragged stays true after the release, so isTouchInside still matches the last
        // point; the next update clears touchHandled.
        touchDragged[0] = true;
        touchMoved[0] = false;
        touchHandled[0] = true;
        touchX[0] = x;
        touchY[0] = y;
    }

    /**
     * Builds the disconnect dialog: a pending message longer than 10 characters is shown once and
     * then cleared, and otherwise the disconnected text is used.
     */
    public static void showExitDialog() {
        String message = game9.Strings.disconnected;
        if (pendingMessage != null && pendingMessage.length() > 10) {
            message = pendingMessage;
            pendingMessage = "";
        }

        ObjectList commands = new ObjectList("GlobalLogicHandler vec");
        // The retry command is offered on every screen except mapScreen, and the exit button with
        // id 0 always follows it.
        if (currentScreen != mapScreen) {
            commands.add(clanScreen.retryCommand);
        }

        commands.add(new TimedButton(game9.Strings.exit, 0));
        // Shown with dirty false, so endDialog can close it.
        showDialog(message, commands, false, false);
    }

    public static boolean isTextFieldFocused() {
        if (TextField.isEditing) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when the device has no pointer input or a text field is being edited.
     */
    public static boolean isPointerReady() {
        if (!game9.Game.hasPointerEvents || isTextFieldFocused()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isPaused() {
        return false;
    }

    /**
     * True when the current screen is any of the four tab screens.
     */
    public static boolean isInMainTab() {
        if (currentScreen == tabScreen1 || currentScreen == tabScreen2 || currentScreen == tabScreen3 || currentScreen == tabScreen4) {
            return true;
        }
        return false;
    }

    public static int getZero() {
        return 0;
    }

    /**
     * Nulls or zeroes the static state, including the screens and the shared instance. update(),
     * PAINT and the input helpers dereference these arrays and menus, so cinitclone and a new Game
     * must run before the class is used again.
     */
    public static void clears() {
        tabName = null;
        statusText = null;
        chatText = null;
        nameText = null;
        passText = null;
        versionText = null;
        lineHeight = 0;
        shakeTimer = 0;
        hudMargin = 0;
        minWidth = 0;
        minHeight = 0;
        hasPointerEvents = false;
        lowResMode = false;
        connectState = 0;
        statusCode = 0;
        loginName = null;
        loginPass = null;
        serverIndex = 0;
        serverAddresses = null;
        serverPorts = null;
        touchX = null;
        touchY = null;
        lastDownX = null;
        lastDownY = null;
        touchStartX = null;
        touchStartY = null;
        touchTrail = null;
        frameCounter = 0;
        lastFrameMillis = 0L;
        lastTickMillis = 0L;
        keyDownPressed = null;
        pressedFlags = null;
        keyHeld = null;
        touchDown = null;
        touchDragged = null;
        touchReleased = null;
        touchMoved = null;
        touchHandled = null;
        instance = null;
        currentScreen = null;
        clanScreen = null;
        mapScreen = null;
        battleScreen = null;
        mailScreen = null;
        loadingScreen = null;
        tileMap1 = null;
        tileMap2 = null;
        tileMap3 = null;
        playerListScreen = null;
        itemListScreen = null;
        battleScene = null;
        boatScreen = null;
        splashScreen = null;
        tabScreen1 = null;
        tabScreen2 = null;
        tabScreen3 = null;
        tabScreen4 = null;
        inventoryTab = null;
        clanChestTab = null;
        storageTab = null;
        myInfoTab = null;
        equipTab = null;
        skillTab = null;
        sideTab = null;
        questTab = null;
        shopTab = null;
        clanPanel = null;
        clanMemberTab = null;
        messageTab = null;
        historyScreen = null;
        actionWidget = null;
        friendScreen = null;
        clanMemberScreen = null;
        itemMenu = null;
        upgradeScreen = null;
        chatTab = null;
        itemGridWindow = null;
        statusScreen = null;
        worldMapScreen = null;
        popupMenu = null;
        contextMenu = null;
        quickMenu = null;
        settingsStore = null;
        dialog = null;
        subDialog = null;
        messageHandler = null;
        battleState = null;
        imageSaveWorker = null;
        pendingMessage = null;
        messageDialog = null;
        messageQueue = null;
        pendingFlag = false;
        flagWaitingReply = false;
        touchCounter = 0;
    }
}

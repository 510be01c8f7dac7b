/*
 * Owns the game canvas and the global state every screen shares: keyboard and touch flags, the
 * current screen, open dialogs, and the server table. Loading the class sets defaults through
 * cinitclone; the constructor then fills the UI text table, loads images, builds screens and tabs,
 * and reads saved data. Each frame, updateFrame hands input and logic to exactly one layer
 * (dialog, active view, sub-dialog, popup, or current screen), ticks the current screen, and
 * clears one-frame pointer flags; PAINT then draws the layers in its own order. Key and pointer
 * callbacks only write the shared arrays, which screens poll and clear through the static helpers.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import com.team.sttt.Config;

import lib.Canvas;

/**
 * Canvas subclass whose single live instance is kept in the static instance field; almost all
 * state is static so screens can read input and open dialogs without holding a reference to it.
 */
public final class GameScreen
extends Config {
    public static String userName;
    public static String accountEmail;
    public static String accountPhone;
    public static String accountNote;
    public static String serverMessage;
    public static String serverStatus;
    /**
     * Pixel step between the log lines drawn at the bottom of the screen by PAINT; 12 by default.
     */
    public static int lineHeight;
    /**
     * Height-scaled fade value; while above zero PAINT covers the whole screen with a solid fill,
     * and updateFrame lowers it by screenHeight / 10 each frame, so with a 320-pixel screen a
     * value of 320 lasts ten frames.
     */
    private static int fadeAlpha;
    public static int menuBarHeight;
    /**
     * Reference width of 240 compared against Config.screenWidth in the constructor to set
     * narrowScreen.
     */
    public static int designWidth;
    public static int designHeight;
    public static boolean pointerSupported;
    /**
     * True when the screen is narrower than designWidth; it decides whether the equipment tab is
     * added to the main tab set.
     */
    public static boolean narrowScreen;
    public static byte menuState;
    public static int dialogState;
    public static String pendingText;
    public static String pendingTitle;
    /**
     * Row into serverAddresses and serverPorts used by connectToServer, which clamps it to the
     * last row before reading.
     */
    public static byte serverIndex;
    /**
     * Wrapper around the platform Graphics; PAINT stores each frame's Graphics in it before
     * anything is drawn.
     */
    private GraphicsWrapper graphics = new GraphicsWrapper();
    /**
     * Parallel to serverPorts: each row holds a label at index 0 and the host at index 1, so the
     * two arrays must stay the same length.
     */
    public static String[][] serverAddresses;
    public static int[] serverPorts;
    /**
     * Latest touch position per pointer slot, written by the press, drag and release handlers;
     * only slot 0 is ever written by them.
     */
    public static int[] touchX;
    public static int[] touchY;
    /**
     * Position where the current touch started, used by onPointerDragged to measure how far the
     * finger has moved.
     */
    private static int[] touchStartX;
    private static int[] touchStartY;
    public static int[] pressX;
    public static int[] pressY;
    /**
     * Four-entry ring of recent drag positions, indexed by touchIndex.
     */
    private static TouchPoint[] touchTrail;
    /**
     * Counts frames from 0 to 9999 and then wraps to 0 in updateFrame.
     */
    public static int frameCounter;
    public static long lastFrameTime;
    public static long lastTickTime;
    /**
     * Per-slot press flag set together with keyDown on key press; clearAllKeys and clearKeyAt
     * reset it without touching keyDown, so a screen can consume a press while the hold stays
     * visible.
     */
    public static boolean[] keyPressedOnce;
    private static boolean[] keyHeldFlags;
    /**
     * Per-slot held flag, set on press and cleared on release; read by isSelectHeld,
     * isDirectionHeld and isBackspaceHeld.
     */
    public static boolean[] keyDown;
    public static boolean[] pointerDown;
    public static boolean[] pointerReleased;
    /**
     * Despite its name, set on release only when the touch stayed within 15 pixels of its start,
     * so it marks a tap; updateFrame clears it every frame.
     */
    public static boolean[] pointerDragged;
    /**
     * Set once a touch has moved 15 pixels or more from its start on either axis.
     */
    public static boolean[] pointerMoved;
    /**
     * Set on every release and cleared at the end of each updateFrame, so it is visible for one
     * frame only.
     */
    public static boolean[] pointerTapped;
    public static GameScreen instance;
    /**
     * Screen that receives input and logic whenever no dialog, active view, sub-dialog or popup is
     * showing; it is ticked and painted every frame regardless.
     */
    public static GameScreen3 currentScreen;
    public static GameScreen4 gameMenu;
    public static LoginInfo mapScreen;
    public static CreateCharScreen guideScreen;
    public static CharSelectScreen bagScreen;
    public static GameScreen2 inventoryScreen;
    public static GameMap infoPanel;
    public static GameMap listPanel;
    public static GameMap dialogPanel;
    public static ItemListScreen itemListScreen;
    public static ItemDetailScreen loginScreen;
    public static StageScreen registerScreen;
    public static BoatGame boardScreen;
    private static SplashScreen mapPanel;
    public static TabScreen tabMain;
    public static TabScreen tabSocial;
    public static TabScreen tabClan;
    public static TabScreen tabChat;
    public static InventoryTab bagTab;
    public static InventoryTab clanChestTab;
    public static InventoryTab warehouseTab;
    public static MyInfoTab infoTab;
    private static EquipTab outfitTab;
    public static SkillMenu skillTab;
    public static SkillMenu statusTab;
    public static QuestPanel questTab;
    public static ShopPanel shopTab;
    public static ClanHomeScreen clanTab;
    public static ClanMemberTab memberTab;
    public static MessageTab clanLogTab;
    public static ItemMenuScreen historyTab;
    public static ChatMenu chatWorldTab;
    public static Beast friendsTab;
    public static ClanMemberList chatTab;
    public static ActionButton friendChatTab;
    public static LevelUpStoneTab upgradeTab;
    public static ClanHomeTab splitTab;
    public static ItemGridPanel giftTab;
    public static EventTab eventTab;
    public static WorldMap minimapView;
    /**
     * Overlay view that takes input ahead of sub-dialogs and popups while its isActive flag is
     * set; replaced through setActiveView.
     */
    public static PopupMenu activeView;
    public static PopupMenu backupView;
    public static QuickMenu effectTable;
    public static SaveData dataLoader;
    /**
     * Top-priority dialog: while non-null it gets all input and updates, and PAINT draws it
     * instead of the active view or popup.
     */
    public static WidgetBase dialog;
    /**
     * Secondary dialog below dialog and the active view in input priority; closeDialog always
     * clears it unless keepDialog is set.
     */
    public static WidgetBase subDialog;
    public static MessageHandler tickers;
    public static SpeechBubble2 tutorialHandler;
    public static Vitals notifier;
    /**
     * Server text shown by openChatDialog in place of the default disconnect text when longer than
     * 10 characters; cleared after use and on each connect.
     */
    public static String pendingMessage;
    public static ItemMenu modalDialog;
    /**
     * Strings drawn stacked from the bottom-right corner by PAINT, index 0 lowest.
     */
    private static ObjectList logLines;
    public static boolean isBusy;
    /**
     * Per-instance flag that lets updateFrame call onConnect once per connection; it is set back
     * to true whenever the connection is down.
     */
    private boolean firstTick = true;
    private static boolean pendingExit;
    /**
     * Last written slot of touchTrail; it is advanced before each write.
     */
    private static int touchIndex;

    /**
     * Sets every static field to its default and allocates the input arrays; called from the
     * static initializer and usable to restore state after clears has nulled everything.
     */
    public static void cinitclone() {
        userName = "";
        accountEmail = "";
        accountPhone = "";
        accountNote = "";
        serverMessage = "";
        serverStatus = "";
        lineHeight = 12;
        fadeAlpha = 0;
        menuBarHeight = 21;
        designWidth = 240;
        designHeight = 160;
        narrowScreen = false;
        menuState = 0;
        dialogState = 0;
        pendingText = "";
        pendingTitle = "";
        serverIndex = 0;
        // Three server rows with a port each; the constructor later replaces both arrays with a
        // single row, so after construction connectToServer can only pick row 0.
        serverAddresses = new String[][]{{"STPT", "203.0.113.10"}, {"STPT", "game.example"}, {"STPT", "192.168.1.123"}};
        serverPorts = new int[]{25555, 25555, 19140};
        touchX = new int[2];
        touchY = new int[2];
        touchStartX = new int[2];
        touchStartY = new int[2];
        pressX = new int[2];
        pressY = new int[2];
        // Ring buffer size 4 matches the wrap at touchIndex > 3 in onPointerDragged.
        touchTrail = new TouchPoint[4];
        lastFrameTime = 0L;
        lastTickTime = 0L;
        // 55 key slots; the key handlers write slots up to 31, with digits 0 to 9 taking slots 20
        // to 29.
        keyPressedOnce = new boolean[55];
        keyHeldFlags = new boolean[55];
        keyDown = new boolean[55];
        // Pointer arrays have two slots; clearPointerState and hitTestSlot accept an index, which
        // must be 0 or 1.
        pointerDown = new boolean[2];
        pointerReleased = new boolean[2];
        pointerDragged = new boolean[2];
        pointerMoved = new boolean[2];
        pointerTapped = new boolean[2];
        activeView = new PopupMenu();
        backupView = new PopupMenu();
        effectTable = new QuickMenu();
        new Constants();
        tutorialHandler = new SpeechBubble2();
        notifier = new Vitals();
        pendingMessage = "";
        logLines = new ObjectList();
        isBusy = false;
        pendingExit = false;
        touchIndex = 0;
    }

    /**
     * Builds the whole game shell in a fixed order: registers this canvas, fills the text table,
     * loads fonts and images, creates screens and tabs, reads saved settings and data versions,
     * and finally sets up the first screen and options.
     */
    public GameScreen() {
        Canvas canvas = this;
        // Set first so anything created below that reaches GameScreen.instance sees this canvas.
        instance = this;
        menuState = 0;
        pendingTitle = "";
        pendingText = "";
        dialogState = 0;
        TextField.setMode(0);
        // Asked of the platform once; canUsePointer and the touch list allocation below depend on
        // it.
        pointerSupported = canvas.hasPointerEvents();
        // Every UI string used by the other screens is assigned here, so Constants text is only
        // valid after a GameScreen has been constructed.
        Constants.timesSuffix = "l\u1ea7n.";
        Constants.compensationPrompt = "B\u1ea1n c\u00f3 mu\u1ed1n nh\u1eadn qu\u00e0 b\u00f9 kh\u00f4ng? B\u1ea1n s\u1ebd t\u1ed1n m\u1ed7i l\u1ea7n 3 ng\u1ecdc.\nT\u1ed1i \u0111a b\u1ea1n ch\u1ec9 nh\u1eadn \u0111\u01b0\u1ee3c";
        Constants.receiveAgain = "Nh\u1eadn l\u1ea1i";
        Constants.expired = "H\u1ebft h\u1ea1n";
        Constants.outOf = "ra kh\u1ecfi";
        Constants.inlayStone = "\u0111\u00e1 kh\u1ea3m";
        Constants.bagFull = "H\u00e0nh trang c\u1ee7a ng\u01b0\u01a1i \u0111\u00e3 \u0111\u1ea7y";
        Constants.usingMount = "Mi \u0111ang d\u00f9ng th\u00fa c\u01b0\u1ee1i";
        Constants.itemUsedUp = "Mi \u0111\u00e3 d\u00f9ng h\u1ebft v\u1eadt ph\u1ea9m";
        Constants.askBuy = "Mi c\u00f3 mu\u1ed1n mua";
        Constants.atPrice = "v\u1edbi gi\u00e1";
        Constants.askOpen = "Mi c\u00f3 mu\u1ed1n m\u1edf";
        // Five entries, each a two-element array with the amount at index 0 and its display price
        // at index 1.
        String[][] gemPackPrices = new String[5][];
        String[] gemPack = new String[2];
        gemPack[0] = "25";
        gemPack[1] = "22.000\u0111";
        gemPackPrices[0] = gemPack;
        gemPack = new String[2];
        gemPack[0] = "150";
        gemPack[1] = "109.000\u0111";
        gemPackPrices[1] = gemPack;
        gemPack = new String[2];
        gemPack[0] = "350";
        gemPack[1] = "219.000\u0111";
        gemPackPrices[2] = gemPack;
        gemPack = new String[2];
        gemPack[0] = "800";
        gemPack[1] = "449.000\u0111";
        gemPackPrices[3] = gemPack;
        gemPack = new String[2];
        gemPack[0] = "2500";
        gemPack[1] = "1.099.000\u0111";
        gemPackPrices[4] = gemPack;
        Constants.gemPackPrices = gemPackPrices;
        Constants.notEnoughGems = "Mi kh\u00f4ng c\u00f3 \u0111\u1ee7 ng\u1ecdc";
        Constants.askExitForResize = "B\u1ea1n c\u00f3 mu\u1ed1n tho\u00e1t \u0111\u1ec3 thay \u0111\u1ed5i k\u00edch th\u01b0\u1edbc m\u00e0n h\u00ecnh kh\u00f4ng?";
        Constants.yesLower = "c\u00f3";
        Constants.noLower = "kh\u00f4ng c\u00f3";
        Constants.successRate = "t\u1ec9 l\u1ec7 th\u00e0nh c\u00f4ng";
        Constants.withWord = "v\u1edbi";
        Constants.down = "Xu\u1ed1ng";
        Constants.split = "T\u00e1ch";
        Constants.upgrade = "N\u00e2ng C\u1ea5p";
        Constants.loginGift = "Qu\u00e0 \u0111\u0103ng nh\u1eadp";
        Constants.open = "M\u1edf";
        Constants.messages = "Tin nh\u1eafn";
        Constants.friends = "B\u1ea1n b\u00e8";
        Constants.unfriend = "H\u1ee7y k\u1ebft b\u1ea1n";
        Constants.addFriend = "K\u1ebft b\u1ea1n";
        // Three hint lines indexed 0 to 2, one per kind of selection (item, skill, quest) as the
        // field name suggests.
        String[] infoHints = new String[3];
        infoHints[0] = "Ch\u1ecdn v\u1eadt ph\u1ea9m \u0111\u1ec3 hi\u1ec7n th\u00f4ng tin";
        infoHints[1] = "Ch\u1ecdn k\u1ef9 n\u0103ng \u0111\u1ec3 hi\u1ec7n th\u00f4ng tin";
        infoHints[2] = "Ch\u1ecdn nhi\u1ec7m v\u1ee5 \u0111\u1ec3 hi\u1ec7n th\u00f4ng tin";
        Constants.selectInfoHints = infoHints;
        // Two scripted scenes of speech lines, the first with 10 lines and the second with 9.
        String[][] weddingDialogs = new String[2][];
        String[] lines = new String[10];
        lines[0] = "H\u00f4m nay l\u00e0 ng\u00e0y l\u00e0nh th\u00e1ng t\u1ed1t\nm\u1ecdi ng\u01b0\u1eddi t\u1ec1 t\u1ee5 b\u00ean \u0111\u00e2y \u0111\u1ec3 tham gia l\u1ec5 c\u01b0\u1edbi c\u1ee7a S\u01a1n Tinh v\u00e0 M\u1ef5 N\u01b0\u01a1ng.\nCh\u00fac m\u1eebng Vua H\u00f9ng c\u00f3 con r\u1ec5 hi\u1ec1n.";
        lines[1] = "Ta \u0111\u00e3 c\u00f3 ch\u1ed3ng r\u1ed3i, ahihi";
        lines[2] = "\u1eb6c \u1eb7c!";
        lines[3] = "Con r\u1ec3 chu\u1ea9n b\u1ecb ti\u1ebfp nh\u1eadn n\u1ed7i kh\u1ed5 c\u1ee7a ta b\u1ea5y l\u00e2u nay nh\u00e9, haha!";
        lines[4] = "S\u01a1n Tinh s\u1ebd ch\u1ecbu kh\u1ed5 r\u1ed3i \u0111\u00e2y!";
        lines[5] = "Haha!";
        lines[6] = "Aaaaaa!\nH\u00e3y \u0111\u1ee3i \u0111\u1ea5y!\nTa s\u1ebd tr\u1ea3 th\u00f9!";
        lines[7] = "Haha..!";
        lines[8] = "Hihi..!";
        lines[9] = "Vui qu\u00e1, vui qu\u00e1!";
        weddingDialogs[0] = lines;
        lines = new String[9];
        lines[0] = "C\u00e1m \u01a1n m\u1ecdi ng\u01b0\u1eddi \u0111\u00e3 \u0111\u1ebfn g\u1eb7p ch\u00fang ta.\nTrong sau cu\u1ed9c thi k\u00e9n r\u1ec5 v\u1eeba r\u1ed3i Th\u1ee7y Tinh \u0111\u00e3 c\u00f3 h\u00e0nh \u0111\u1ed9ng qu\u00e1 l\u1ed7 m\u00e3ng\nta thay m\u1eb7t Th\u1ee7y Tinh v\u00e0 th\u1ea7n d\u00e2n Th\u1ee7y Th\u1ea7n xin l\u1ed7i m\u1ecdi ng\u01b0\u1eddi.\nTr\u01b0\u1edbc l\u00e0 xin l\u1ed7i m\u1ecdi ng\u01b0\u1eddi, sau l\u00e0 xin m\u1ecdi ng\u01b0\u1eddi gi\u00fap \u0111\u1ee1 ch\u00fang t\u00f4i.";
        lines[1] = "C\u00f3 m\u1ed9t th\u1ebf l\u1ef1c b\u00f3ng t\u1ed1i xu\u1ea5t hi\u1ec7n \u1edf bi\u1ec3n s\u00e2u \u0111ang ph\u00e1 ho\u1ea1i m\u1ecdi th\u1ee9\nnh\u1eefng n\u01a1i ch\u00fang \u0111i qua s\u1ebd kh\u00f4ng c\u00f2n l\u1ea1i g\u00ec.\nL\u00e0ng Th\u1ee7y Th\u1ea7n c\u1ee7a ch\u00fang ta kh\u00f4ng th\u1ec3 ch\u1ed1ng \u0111\u1ee1 n\u1ed5i n\u1eefa r\u1ed3i\nmong m\u1ecdi ng\u01b0\u1eddi gi\u00fap s\u1ee9c.";
        lines[2] = "Th\u1eadt ra, ta v\u00e0 M\u1ef5 N\u01b0\u01a1ng \u0111\u1ec1u \u0111\u01b0\u1ee3c Long Th\u1ea7n b\u00e1o m\u1ed9ng\nnh\u1edd ch\u00fang ta gi\u00fap s\u1ee9c cho ng\u00e0i \u1ea5y v\u00e0 th\u1ea7n d\u00e2n Th\u1ee7y Th\u1ea7n.\nNg\u00e0i cho ch\u00fang ta bi\u1ebft r\u1eb1ng th\u1ebf l\u1ef1c b\u00f3ng t\u1ed1i \u0111ang t\u1ea5n c\u00f4ng ng\u00e0i \u1ea5y v\u00e0 tr\u1ee9ng th\u1ea7n.\nTrong gi\u1ea5c m\u1ed9ng Long Th\u1ea7n, R\u00f9a Th\u1ea7n \u0111ang ch\u1ed1ng l\u1ea1i th\u1ebf l\u1ef1c b\u00f3ng t\u1ed1i\nv\u00e0 kh\u00f4ng th\u1ec3 n\u00e0o b\u1ea3o v\u1ec7 \u0111\u01b0\u1ee3c tr\u1ee9ng th\u1ea7n, d\u00f2ng d\u00f5i Long th\u1ea7n cu\u1ed1i c\u00f9ng.";
        lines[3] = "Chuy\u1ec7n n\u00e0y h\u1ebft s\u1ee9c nghi\u00eam tr\u1ecdng\nta v\u00e0 th\u1ea7n d\u00e2n S\u01a1n Th\u1ea7n s\u1ebd chung tay gi\u00fap \u0111\u1ee1 m\u1ecdi ng\u01b0\u1eddi ch\u1ed1ng l\u1ea1i th\u1ebf l\u1ef1c n\u00e0y.\nNgo\u00e0i ra, cha v\u1ee3 ta c\u00f2n ph\u00e1i T\u01b0\u1edbng qu\u00e2n v\u00e0 binh l\u00ednh c\u1ee7a ng\u01b0\u1eddi \u0111\u1ebfn tr\u1ee3 gi\u00fap cho m\u1ecdi ng\u01b0\u1eddi.";
        lines[4] = "\u0110\u1ed1i di\u1ec7n v\u1edbi m\u1ed9t th\u1ebf l\u1ef1c si\u00eau nhi\u00ean nh\u01b0 v\u1eady\nch\u00fang ta c\u0169ng ch\u1ec9 bi\u1ebft c\u1ed1 g\u1eafng th\u00f4i.";
        lines[5] = "V\u1ea5n \u0111\u1ec1 n\u00e0y ch\u00fang ta ph\u1ea3i b\u00e0n t\u00ednh th\u1eadt k\u1ef9 m\u1edbi \u0111\u01b0\u1ee3c.\nB\u00e2y gi\u1edd ta s\u1ebd chia nhau h\u00e0nh \u0111\u1ed9ng\nm\u1ed9t nh\u00f3m s\u1ebd \u0111i ti\u1ebfp nh\u1eadn tr\u1ee9ng Long Th\u1ea7n \u0111\u1ec3 b\u1ea3o v\u1ec7\nm\u1ed9t nh\u00f3m s\u1ebd xem x\u00e9t xung quanh \u0111\u1ec3 t\u00ecm hi\u1ec3u v\u1ec1 th\u1ebf l\u1ef1c n\u00e0y.\nT\u1eeb th\u1eddi kh\u1eafc n\u00e0y ch\u00fang ta s\u1ebd k\u1ec1 vai chi\u1ebfn \u0111\u1ea5u v\u1edbi nhau\u2026!";
        lines[6] = "M\u1ecdi ng\u01b0\u1eddi chu\u1ea9n b\u1ecb h\u00e0nh trang v\u00e0 l\u00e0m theo k\u1ebf ho\u1ea1ch c\u1ee7a My N\u01b0\u01a1ng n\u00e0o.";
        lines[7] = "Ta c\u0169ng \u0111i th\u00f4i!";
        lines[8] = "V\u00e2ng!";
        weddingDialogs[1] = lines;
        Constants.weddingDialogs = weddingDialogs;
        Constants.goFast = "\u0110i nhanh";
        Constants.armyShouts = new String[]{"Ti\u1ebfn l\u00ean anh em!", "D\u00f4 d\u00f4 d\u00f4!", "L\u00e2u d\u1eef ta!"};
        Constants.laughShouts = new String[]{"Hahaha!", "Nhanh qu\u00e1!"};
        Constants.nameLabel = "T\u00ean";
        Constants.birthYearLabel = "N\u0103m sinh";
        Constants.addressLabel = "\u0110\u1ecba ch\u1ec9";
        Constants.idCardLabel = "S\u1ed1 CMND";
        Constants.issueDateLabel = "Ng\u00e0y c\u1ea5p: ng\u00e0y/th\u00e1ng/n\u0103m";
        Constants.issuePlaceLabel = "N\u01a1i c\u1ea5p";
        Constants.phoneLabel = "S\u1ed1 \u0111i\u1ec7n tho\u1ea1i";
        Constants.extraLabel = "";
        Constants.crowCaw = "Qu\u1ea1 qu\u1ea1 qu\u1ea1!";
        Constants.notEnoughMoneyToChallenge = "Mi kh\u00f4ng \u0111\u1ee7 ti\u1ec1n \u0111\u1ec3 th\u00e1ch \u0111\u1ea5u ng\u01b0\u1eddi ta.";
        Constants.game = "tr\u00f2 ch\u01a1i";
        Constants.reducedTo = "Gi\u1ea3m c\u00f2n";
        Constants.storeIn = "C\u1ea5t v\u00e0o";
        Constants.takeOut = "L\u1ea5y ra";
        Constants.putIn = "B\u1ecf v\u00e0o";
        Constants.accountNotRegistered = "T\u00e0i kho\u1ea3n c\u1ee7a mi hi\u1ec7n ch\u01b0a \u0111\u0103ng k\u00fd!";
        Constants.registerHint = "*Xin nh\u1eadp Email ho\u1eb7c S\u1ed1 Di \u0110\u1ed9ng c\u1ee7a b\u1ea1n ch\u00ednh x\u00e1c, \u0111\u1ec3 khi qu\u00ean m\u1eadt kh\u1ea9u c\u00f2n l\u1ea5y l\u1ea1i \u0111\u01b0\u1ee3c.";
        Constants.reward = "Ph\u1ea7n th\u01b0\u1edfng";
        Constants.at = "T\u1ea1i";
        Constants.askKick = "Mi c\u00f3 mu\u1ed1n \u0111u\u1ed5i";
        Constants.askTransferRank = "Mi c\u00f3 mu\u1ed1n nh\u01b0\u1eddng ch\u1ee9c?";
        Constants.kick = "\u0110u\u1ed5i";
        Constants.demote = "Gi\u00e1ng Ch\u1ee9c";
        Constants.transfer = "Nh\u01b0\u1eddng";
        Constants.promote = "Phong ch\u1ee9c";
        Constants.lockedDropWarning = "L\u01b0u \u00fd: \u0110\u1ed3 kh\u00f3a khi v\u1ee9t s\u1ebd bi\u1ebfn m\u1ea5t!";
        Constants.targetTypes = new String[]{"", "\u0111\u1ed1i v\u1edbi ng\u01b0\u1eddi", "\u0111\u1ed1i v\u1edbi qu\u00e1i"};
        Constants.zone = "Khu";
        Constants.ferryLines = new String[]{"Ta kh\u00f4ng th\u1ec3 \u0111\u01b0a mi t\u1edbi", "H\u00e3y ch\u1ecdn n\u01a1i kh\u00e1c", "Mi \u0111ang \u1edf \u0111\u00e2y", "Mi c\u00f3 mu\u1ed1n t\u1edbi", "v\u1edbi gi\u00e1"};
        Constants.beggarLines = new String[]{"Ta \u0111\u00f3i qu\u00e1!\nL\u00e0m \u01a1n l\u00e0m ph\u01b0\u1edbc b\u1ed1 th\u00ed cho ta v\u00e0i xu \u0111i!", "Ta s\u1eafp ch\u1ebft \u0111\u00f3i r\u1ed3i!", "L\u1ea1y \u00f4ng \u0111i qua b\u00e0 \u0111i l\u1ea1i, xin b\u1ed1 th\u00ed cho con v\u00e0i xu!", "Xin h\u00e3y th\u01b0\u01a1ng t\u00ecnh gi\u00fap \u0111\u1ee1 l\u00e3o gi\u00e0 n\u00e0y v\u1edbi!"};
        Constants.numbersOnly = "Ch\u1ec9 \u0111\u01b0\u1ee3c nh\u1eadp s\u1ed1";
        Constants.system = "H\u1ec7 th\u1ed1ng";
        Constants.owner = "Ch\u1ee7";
        Constants.notEnoughCoinsToDonate = "Kh\u00f4ng \u0111\u1ee7 xu \u0111\u1ec3 c\u1ed1ng hi\u1ebfn";
        Constants.notEnoughGemsToDonate = "Kh\u00f4ng \u0111\u1ee7 ng\u1ecdc \u0111\u1ec3 c\u1ed1ng hi\u1ebfn";
        Constants.enterDonation = "Nh\u1eadp gi\u00e1 mu\u1ed1n c\u1ed1ng hi\u1ebfn \n(T\u1ed1i \u0111a m\u1ed9t ng\u00e0y ch\u1ec9 \u0111\u01b0\u1ee3c 9999 xu)";
        Constants.changeSlogan = "Thay \u0111\u1ed5i kh\u1ea9u hi\u1ec7u";
        Constants.slogan = "Kh\u1ea9u hi\u1ec7u";
        Constants.donate = "C\u1ed1ng hi\u1ebfn";
        Constants.change = "\u0110\u1ed5i";
        Constants.minutesAgo = "ph\u00fat tr\u01b0\u1edbc";
        Constants.hours = "gi\u1edd";
        Constants.daysAgo = "ng\u00e0y tr\u01b0\u1edbc";
        Constants.weekAgo = "1 tu\u1ea7n tr\u01b0\u1edbc";
        Constants.clanLeader = "T\u1ed9c tr\u01b0\u1edfng";
        Constants.clanDeputy = "T\u1ed9c Ph\u00f3";
        Constants.clanElder = "Tr\u01b0\u1edfng l\u00e3o";
        Constants.clanWarrior = "Chi\u1ebfn s\u0129";
        Constants.consign = "K\u00fd g\u1eedi";
        Constants.enterAutoAd = "Nh\u1eadp c\u00e2u rao t\u1ef1 \u0111\u1ed9ng";
        Constants.adText = "L\u1eddi rao";
        Constants.priceRange = "100-99.999.999";
        Constants.enterSellPrice = "Nh\u1eadp gi\u00e1 b\u00e1n";
        Constants.shop = "C\u1eeda h\u00e0ng";
        Constants.noItemToSell = "Mi kh\u00f4ng c\u00f3 v\u1eadt ph\u1ea9m \u0111\u1ec3 rao b\u00e1n!";
        Constants.noItemOnSale = "Ch\u01b0a c\u00f3 v\u1eadt ph\u1ea9m rao b\u00e1n.";
        Constants.shopClosed = "Ng\u01b0\u1eddi ta d\u1eb9p c\u1eeda h\u00e0ng r\u1ed3i!";
        Constants.shopkeeperLines = new String[]{"X\u00edt ra, ch\u1ed7 ng\u01b0\u1eddi ta bu\u00f4n b\u00e1n!", "\u0110i ch\u1ed7 kh\u00e1c ch\u01a1i!", "Mua g\u00ec \u1ea5y!", "C\u1ea3n tr\u1edf qu\u00e1 \u0111\u1ea5y!", "X\u00ea ra n\u00e0o!"};
        Constants.clanFund = "Qu\u1ef9 b\u1ed9 t\u1ed9c";
        Constants.stopSelling = "Ng\u01b0ng b\u00e1n";
        Constants.withdraw = "L\u1ea5y ra";
        Constants.receiveCoins = "Nh\u1eadn xu";
        Constants.advertise = "Rao b\u00e1n";
        Constants.noEquipToInlay = "Mi kh\u00f4ng c\u00f3 trang b\u1ecb ph\u00f9 h\u1ee3p \u0111\u1ec3 kh\u1ea3m.";
        Constants.inlay = "Kh\u1ea3m";
        Constants.customize = "T\u00f9y ch\u1ec9nh";
        Constants.settings = "C\u00e0i \u0111\u1eb7t";
        Constants.sound = "\u00c2m thanh";
        Constants.auto = "T\u1ef1 \u0111\u1ed9ng";
        Constants.optionNames = new String[]{"Kh\u00f4ng nh\u1eb7t \u0111\u1ed3 xanh", "M\u00e1u t\u1ef1 d\u00f9ng", "N.l\u01b0\u1ee3ng t\u1ef1 d\u00f9ng", "B\u1eadt nh\u1ea1c n\u1ec1n", "B\u1eadt ti\u1ebfng \u0111\u1ed9ng", "Hi\u1ec7n n\u00f3n", "C\u1ea5u h\u00ecnh th\u1ea5p", "Ph\u00edm \u0111i\u1ec1u h\u01b0\u1edbng", "M\u00e0n h\u00ecnh l\u1edbn"};
        Constants.cost = "T\u1ed1n";
        Constants.inlayPoints = "\u0111i\u1ec3m kh\u1ea3m";
        Constants.info = "Th\u00f4ng tin";
        Constants.buyWith = "Mi mu\u1ed1n mua b\u1eb1ng?";
        Constants.hairChangeWarning = "L\u01b0u \u00fd: T\u00f3c c\u0169 s\u1ebd m\u1ea5t v\u00e0 thay th\u1ebf b\u1eb1ng t\u00f3c m\u1edbi!";
        Constants.lockAfterUseWarning = "L\u01b0u \u00fd: Sau khi s\u1eed d\u1ee5ng \u0111\u1ed3 s\u1ebd b\u1ecb kh\u00f3a, kh\u00f4ng th\u1ec3 giao dich \u0111\u01b0\u1ee3c!";
        Constants.cancelQuestWarning = "L\u01b0u \u00fd: Sau khi h\u1ee7y nhi\u1ec7m v\u1ee5 s\u1ebd m\u1ea5t to\u00e0n b\u1ed9 ti\u1ebfn \u0111\u1ed9 nhi\u1ec7m v\u1ee5!";
        Constants.sellAll = "B\u00e1n h\u1ebft";
        Constants.questItems = "\u0110\u1ed3 nhi\u1ec7m v\u1ee5";
        Constants.rage = "N\u1ed9";
        Constants.clan = "B\u1ed9 T\u1ed9c";
        Constants.loadingData = "\u0110ang t\u1ea3i d\u1eef li\u1ec7u";
        Constants.start = "B\u1eaft \u0111\u1ea7u";
        Constants.pleaseWait = "Xin ch\u1edd";
        Constants.forgotPassword = "Qu\u00ean m.kh\u1ea9u";
        Constants.checkingData = "\u0110ang ki\u1ec3m tra d\u1eef li\u1ec7u tr\u00f2 ch\u01a1i.";
        Constants.daysLater = "M\u1ea5y ng\u00e0y sau...!";
        Constants.introLines = new String[]{"Vua H\u00f9ng th\u1ee9 18 c\u00f3 m\u1ed9t ng\u01b0\u1eddi con g\u00e1i t\u00ean M\u1ef5 N\u01b0\u01a1ng", "Ng\u01b0\u1eddi xinh \u0111\u1eb9p nh\u01b0 hoa, t\u00ednh n\u1ebft hi\u1ec1n d\u1ecbu...!", "h\u1ea3!?!", "Nh\u00e0 vua mu\u1ed1n k\u00e9n cho n\u00e0ng m\u1ed9t ng\u01b0\u1eddi ch\u1ed3ng th\u1eadt x\u1ee9ng \u0111\u00e1ng.", "M\u1ed9t h\u00f4m c\u00f3 hai ch\u00e0ng trai \u0111\u1ebfn, xin ra m\u1eaft nh\u00e0 vua \u0111\u1ec3 c\u1ea7u h\u00f4n.", "M\u1ed9t ng\u01b0\u1eddi l\u00e0 ch\u00faa c\u1ee7a mi\u1ec1n non cao, c\u00f2n m\u1ed9t ng\u01b0\u1eddi l\u00e0 ch\u00faa c\u1ee7a v\u00f9ng n\u01b0\u1edbc th\u1eb3m.", "C\u00f2n ng\u01b0\u01a1i, ng\u01b0\u01a1i \u1edf phe n\u00e0o?", "Ng\u01b0\u01a1i t\u00ean l\u00e0 g\u00ec?"};
        Constants.princessLines = new String[]{"Ph\u1ee5 V\u01b0\u01a1ng \u01a1i, con mu\u1ed1n l\u1ea5y ch\u1ed3ng!!!", "Th\u1eafng \u0111\u01b0\u1ee3c ta \u0111i r\u1ed3i h\u00e3y t\u00ednh.", "C\u00e1c ng\u01b0\u01a1i h\u00e3y \u0111\u00e1nh th\u1eafng ta r\u1ed3i m\u1edbi t\u00ednh ti\u1ebfp...!", "Ta l\u00e0 M\u1ef5 N\u01b0\u01a1ng \u0111\u00e2y, ch\u01b0a th\u1ea5y ai xinh \u0111\u1eb9p nh\u01b0 ta \u00e0!", "Ch\u1ea1y \u0111\u00e2u cho tho\u00e1t\nhahaha", " C\u1ee9u c\u1ee9u!"};
        Constants.kingLines = new String[]{"h\u1ea3!?!", "C\u1ea3 hai \u0111\u1ec1u x\u1ee9ng \u0111\u00e1ng l\u00e0m r\u1ec3 ta c\u1ea3 c\u1ea3.", "T\u1ea5t c\u1ea3 d\u1eebng tay."};
        Constants.sonTinhLines = new String[]{"Ta l\u00e0 S\u01a1n Tinh, qu\u00ea \u1edf Ba V\u00ec.", "Ta ch\u1ec9 tay v\u00f4 \u0111\u00e2u th\u00ec ch\u1ed7 \u0111\u00f3 m\u1ecdc l\u00ean h\u00e0ng d\u00e3y n\u00fai.", "", "", ""};
        Constants.thuyTinhLines = new String[]{"C\u00f2n ta Th\u1ee7y Tinh, \u1edf t\u1eadn bi\u1ec3n \u0110\u00f4ng.", "Ta c\u00f2n kinh h\u01a1n, g\u1ecdi gi\u00f3, gi\u00f3 \u0111\u1ebfn, h\u00f2 m\u01b0a, m\u01b0a t\u1edbi."};
        Constants.classIntros = new String[]{"Ta l\u00e0 Cung Th\u1ee7", "Ta l\u00e0 Th\u1ee3 S\u0103n", "Ta l\u00e0 Ki\u1ebfm S\u0129", "Ta l\u00e0 Ph\u00e1p S\u01b0"};
        Constants.pickMeLines = new String[]{"Ch\u1ecdn ta n\u00e8", "Ta ta", "Ch\u1ecdn ta \u0111i"};
        Constants.boastLines = new String[]{"Ta gi\u1ecfi h\u01a1n!", "Ta m\u1edbi gi\u1ecfi h\u01a1n!", "Ng\u01b0\u01a1i ch\u1ecbu thua \u0111i!", "Bi\u1ebft \u0111i\u1ec1u th\u00ec h\u00e3y \u0111\u1ea7u h\u00e0ng \u0111i!"};
        Constants.battleCheers = new String[][]{{"\u0110\u00e1nh \u0111\u1ea5m g\u00ec y\u1ebfu x\u00ecu d\u1eady!", "Anh S\u01a1n c\u1ed1 l\u00ean!", "Th\u1ee7y \u01a1i, c\u1ed1 l\u00ean!"}, {"Ai th\u1eafng ta g\u1ea3 M\u1ef5 N\u01b0\u01a1ng cho!\nKh\u1ecfi c\u1ea7n ki\u1ebfm voi g\u00e0 g\u00ec h\u1ebft!", "Hai \u0111\u1ee9a c\u1ed1 l\u00ean!", "L\u1eb9 l\u1eb9 \u0111i!"}, {"Tao t\u1edbi tr\u01b0\u1edbc!", "\u0110\u1ea7u h\u00e0ng \u0111i!", "M\u00e0y thua ch\u1eafc r\u1ed3i!", "M\u00e0y d\u1eabn N\u01b0\u01a1ng v\u1ec1 th\u1ee7y cung \u0111\u1ec3 n\u00f3 ch\u1ebft ng\u1ed9p \u00e0!"}, {"Tao m\u1edbi t\u1edbi tr\u01b0\u1edbc!", "M\u00e0y thua \u0111i, N\u01b0\u01a1ng l\u00e0 c\u1ee7a tao!", "Tao d\u00e2ng n\u01b0\u1edbc ng\u1eadp h\u1ebft l\u00e0ng m\u00e0y gi\u1edd!", "M\u00e0y l\u00ec qu\u00e1, ch\u1ecbu thua \u0111i"}};
        Constants.buddha = "B\u1ee5t";
        Constants.askJoinClan = "Xin v\u00e0o b\u1ed9 t\u1ed9c";
        Constants.inviteToClan = "M\u1eddi v\u00e0o b\u1ed9 t\u1ed9c";
        Constants.bag = "H\u00e0nh trang";
        Constants.warehouse = "Kho";
        Constants.clanChest = "R\u01b0\u01a1ng b\u1ed9 t\u1ed9c";
        Constants.equipment = "Trang b\u1ecb";
        Constants.infoTitle = "Th\u00f4ng tin";
        Constants.skills = "K\u1ef9 n\u0103ng";
        Constants.passives = "N\u1ed9i t\u1ea1i";
        Constants.members = "Th\u00e0nh vi\u00ean";
        Constants.clanMessages = "Tin nh\u1eafn";
        Constants.history = "L\u1ecbch s\u1eed";
        Constants.worldChat = "Tin th\u1ebf gi\u1edbi";
        Constants.unassignKey = "H\u1ee7y g\u00e1n ph\u00edm";
        Constants.assignKey = "G\u00e1n ph\u00edm";
        Constants.ghostRefuse = "Ta kh\u00f4ng \u0103n c\u00e1i n\u00e0y...";
        Constants.ghostThanks = "C\u1ea3m \u01a1n, ta \u0111i \u0111\u00e2y!";
        Constants.ghostGreeting = "H\u00f9 !!!\nTa l\u00e0 ma \u0111\u00e2y, gi\u1ea3 v\u1edd ho\u1ea3ng s\u1ee3 ta \u0111i...\n\u0110\u00f3i qu\u00e1... Ng\u01b0\u01a1i c\u00f3 g\u00ec cho ta \u0103n kh\u00f4ng?\nN\u00e8, ng\u01b0\u01a1i c\u00f3 tr\u00e1i tim kh\u00f4ng v\u1eady?\nMau cho ta \u0103n \u0111i...\nPh\u1ea3i ch\u1ecdn \u0111\u00fang kh\u1ea9u ph\u1ea7n \u0111\u00f3 nha!";
        Constants.off = "t\u1eaft";
        Constants.on = "b\u1eadt";
        Constants.autoUse = "T\u1ef1 d\u00f9ng";
        Constants.returnToVillage = "V\u1ec1 l\u00e0ng\n\u0111i ng\u1ee7";
        Constants.wakeUp = "T\u1ec9nh d\u1eady";
        Constants.wakeNow = "T\u1ec9nh li\u1ec1n";
        Constants.faintAWhile = "X\u1ec9u 1 l\u00e1t";
        Constants.fullHp = "Mi \u0111ang \u0111\u1ea7y m\u00e1u";
        Constants.fullMp = "Mi \u0111ang \u0111\u1ea7y n\u0103ng l\u01b0\u1ee3ng";
        Constants.cannotConnect = "Kh\u00f4ng th\u1ec3 k\u1ebft n\u1ed1i v\u1edbi m\u00e1y ch\u1ee7. Vui l\u00f2ng ki\u1ec3m tra l\u1ea1i m\u1ea1ng di \u0111\u1ed9ng v\u00e0 k\u1ebft n\u1ed1i l\u1ea1i.";
        Constants.receiveAt = "Nh\u1eadn \u1edf";
        Constants.turnIn = "Tr\u1ea3";
        Constants.nextLevel = "C\u1ea5p ti\u1ebfp theo";
        Constants.within = "trong";
        Constants.outOfHp = "H\u1ebft m\u00e1u, x\u1ec9u r\u1ed3i...";
        Constants.knockedYouOut = "\u0111\u00e3 \u0111\u00e1nh mi x\u1ec9u r\u1ed3i!";
        Constants.unregisteredNewGameWarning = "T\u00e0i kho\u1ea3n c\u1ee7a b\u1ea1n hi\u1ec7n ch\u01b0a \u0111\u0103ng k\u00fd, n\u1ebfu ch\u01a1i m\u1edbi s\u1ebd m\u1ea5t nh\u00e2n v\u1eadt hi\u1ec7n t\u1ea1i.\n B\u1ea1n c\u00f3 mu\u1ed1n ti\u1ebfp t\u1ee5c ch\u01a1i m\u1edbi kh\u00f4ng?";
        Constants.invalidPhone = "S\u1ed1 di \u0111\u1ed9ng kh\u00f4ng h\u1ee3p l\u1ec7. Xin nh\u1eadp theo m\u1eabu 0912345678 ho\u1eb7c 84918765432";
        Constants.invalidEmail = "Email kh\u00f4ng h\u1ee3p l\u1ec7. Xin nh\u1eadp theo m\u1eabu tencuaban@yahoo.com ho\u1eb7c tencuaban@gmail.com";
        Constants.wrongPassword = "B\u1ea1n nh\u1eadp sai m\u1eadt kh\u1ea9u.";
        Constants.missingAccount = "B\u1ea1n ch\u01b0a nh\u1eadp email ho\u1eb7c s\u1ed1 di \u0111\u1ed9ng.";
        Constants.missingPassword = "B\u1ea1n ch\u01b0a nh\u1eadp m\u1eadt kh\u1ea9u.";
        Constants.register = "\u0110\u0103ng k\u00fd";
        Constants.finish = "Xong";
        // Labels for the main menu in a fixed order; code that reads them by index depends on that
        // order.
        Constants.mainMenuItems = new String[]{"\u0110\u0103ng k\u00fd", "H\u00e0nh trang", "K\u1ef9 n\u0103ng", "N\u1ed9i t\u1ea1i", "Nhi\u1ec7m v\u1ee5", "Chat", "Tho\u00e1t", "C\u00e0i \u0111\u1eb7t", "B\u1ed9 t\u1ed9c", "B\u1ea1n b\u00e8", "Th\u01b0\u1eddng", "Tin nh\u1eafn", "S\u00e1o Th\u1ea7n", "Nh\u1eadn qu\u00e0", "N\u1ea1p ng\u1ecdc"};
        Constants.decline = "T\u1eeb ch\u1ed1i";
        Constants.challenge = "Th\u00e1ch \u0111\u1ea5u";
        Constants.buy = "Mua";
        Constants.sell = "B\u00e1n";
        Constants.item = "V\u1eadt ph\u1ea9m";
        Constants.notExist = "kh\u00f4ng t\u1ed3n t\u1ea1i";
        Constants.changeFlag = "\u0110\u1ed5i c\u1edd";
        Constants.quest = "Nhi\u1ec7m v\u1ee5";
        Constants.cancel = "H\u1ee7y";
        Constants.loggingIn = "\u0110ang \u0111\u0103ng nh\u1eadp.";
        Constants.loadDataFailed = "L\u1ea5y d\u1eef li\u1ec7u th\u1ea5t b\u1ea1i vui l\u00f2ng th\u1eed l\u1ea1i.";
        Constants.next = "Ti\u1ebfp";
        Constants.previous = "Tr\u01b0\u1edbc";
        Constants.receive = "Nh\u1eadn";
        Constants.giveBack = "Tr\u1ea3";
        Constants.waitPlease = "Vui l\u00f2ng ch\u1edd.";
        Constants.questShort = "Nv";
        Constants.mainQuest = "Ch\u00ednh";
        Constants.achievement = "Th\u00e0nh t\u1ef1u";
        Constants.repeatQuest = "L\u1eb7p";
        Constants.canReceive = "c\u00f3 th\u1ec3 nh\u1eadn";
        Constants.locked = "Kh\u00f3a";
        Constants.levelShort = "Lv";
        Constants.classFilters = new String[]{"T\u1ea5t c\u1ea3", "Th\u1ee3 S\u0103n", "Cung Th\u1ee7", "Ki\u1ebfm S\u0129", "Ph\u00e1p S\u01b0", "Trai", "G\u00e1i"};
        Constants.gem = "ng\u1ecdc";
        Constants.coin = "xu";
        Constants.quantityLower = "s\u1ed1 l\u01b0\u1ee3ng";
        Constants.quantity = "S\u1ed1 l\u01b0\u1ee3ng";
        Constants.mpCost = "MP hao t\u1ed5n";
        Constants.castRange = "Ph\u1ea1m vi thi tri\u1ec3n";
        Constants.damageRange = "Ph\u1ea1m vi s\u00e1t th\u01b0\u01a1ng";
        Constants.targetCount = "S\u1ed1 m\u1ee5c ti\u00eau";
        Constants.cooldown = "Th\u1eddi gian h\u1ed3i";
        String[] skillTypes = new String[7];
        skillTypes[0] = "COMMON";
        skillTypes[1] = "ATTACK";
        skillTypes[2] = "BUFF";
        skillTypes[3] = "PASSIVE";
        skillTypes[4] = "AURA";
        skillTypes[5] = "Sub";
        skillTypes[6] = "Sub";
        Constants.retry = "Th\u1eed l\u1ea1i";
        Constants.disconnected = "M\u1ea5t k\u1ebft n\u1ed1i...!";
        Constants.unequip = "Th\u00e1o";
        Constants.fashion = "Th\u1eddi Trang";
        Constants.addPoints = "C\u1ed9ng \u0110i\u1ec3m";
        Constants.buyTitle = "Mua";
        Constants.sellTitle = "B\u00e1n";
        Constants.use = "S\u1eed d\u1ee5ng";
        Constants.wear = "M\u1eb7c";
        Constants.discard = "V\u1ee9t b\u1ecf";
        Constants.mapNames = new String[]{"L\u00e0ng S\u01a1n Th\u1ea7n", "N\u00fai S\u01a1n Th\u1ea7n", "N\u00fai S\u01a1n Th\u1ea7n 2", "Khu r\u1eebng hoang s\u01a1", "B\u00e3i \u0111\u1ea5t tr\u1ed1ng", "L\u00e0ng Th\u1ee7y Th\u1ea7n", "Th\u1ee7y Cung", "Th\u1ee7y Cung 2", "Con t\u00e0u ma", "R\u1ea1n san h\u00f4", "V\u01b0\u01a1ng qu\u1ed1c R\u1ed3ng", "Th\u00e0nh M\u1eb7t Tr\u1eddi", "V\u00f9ng \u0111\u1ea5t Ch\u0103m Pa", "V\u00f9ng \u0111\u1ea5t Ch\u0103m Pa 2", "N\u00fai qu\u00e1i v\u1eadt", "Ngh\u0129a \u0111\u1ecba linh h\u1ed3n", "V\u1ecbnh qu\u00e1i th\u00fa", "V\u1ecbnh qu\u00e1i th\u00fa 2", "Hang ph\u00f9 th\u1ee7y", "L\u00e0ng \u0110\u1ea1i Th\u1ee5", "M\u1ed9 r\u1ed3ng", "Th\u00e1p tr\u1eddi", "\u0110\u1ec9nh s\u1ea5m ch\u1edbp", "Chi\u1ebfn tr\u01b0\u1eddng th\u00e2y ma", "V\u1ef1c \u00e2m ph\u1ee7", "N\u00fai l\u1eeda", "\u0110\u1ec1n Long V\u01b0\u01a1ng", "\u0110\u1ea1i s\u1ea3nh", "\u0110\u1ea5u tr\u01b0\u1eddng"};
        Constants.npcNames = new String[]{"M\u1ef5 N\u01b0\u01a1ng", "Vua H\u00f9ng", "S\u01a1n Tinh", "Th\u1ee7y Tinh", "\u1ed0c s\u00ean", "Xa phu", "B\u1ee5t"};
        Constants.choose = "Ch\u1ecdn";
        Constants.day = "Ng\u00e0y";
        Constants.go = "\u0110i";
        Constants.back = "Tr\u1edf v\u1ec1";
        Constants.cancelTitle = "H\u1ee7y";
        Constants.askQuit = "B\u1ea1n mu\u1ed1n tho\u00e1t kh\u1ecfi tr\u00f2 ch\u01a1i?";
        Constants.quit = "Tho\u00e1t";
        Constants.ok = "Ok";
        Constants.server = "M\u00e1y ch\u1ee7";
        Constants.close = "\u0110\u00f3ng";
        Constants.price = "Gi\u00e1";
        Constants.message = "Tin nh\u1eafn";
        Constants.worldChatCost = "Tin th\u1ebf gi\u1edbi (1 ng\u1ecdc)";
        Constants.clanChat = "Tin nh\u1eafn b\u1ed9 t\u1ed9c";
        Constants.delete = "X\u00f3a";
        Constants.askName = "T\u00ean mi l\u00e0?";
        Constants.accountLabel = "S\u0110T/Email";
        Constants.password = "M\u1eadt kh\u1ea9u";
        Constants.confirmPassword = "Nh\u1eadp l\u1ea1i m\u1eadt kh\u1ea9u";
        Constants.menu = "Menu";
        Constants.select = "Ch\u1ecdn";
        Constants.deselect = "B\u1ecf ch\u1ecdn";
        Constants.done = "Xong";
        Constants.agree = "\u0110\u1ed3ng \u00fd";
        Constants.no = "Kh\u00f4ng";
        Constants.newGame = "Ch\u01a1i M\u1edbi";
        Constants.continueGame = "Ch\u01a1i Ti\u1ebfp";
        Constants.haveAccount = "C\u00f3 T\u00e0i Kho\u1ea3n";
        Constants.switchAccount = "\u0110\u1ed5i T\u00e0i Kho\u1ea3n";
        // Fonts are loaded before any screen below is created, since those screens may measure or
        // draw text.
        Font.loadFonts();
        modalDialog = new ItemMenu();
        // Example: a 176-pixel-wide screen gives 176 - 240 < 0, so narrowScreen becomes true; at
        // exactly 240 it stays false.
        if (Config.screenWidth - GameScreen.designWidth < 0) {
            narrowScreen = true;
        }
        // The list built here is not kept in any field.
        if (pointerSupported) {
            new ObjectList("GameCanvas listPoint");
        }
        MathUtil.init();
        Preferences.load();
        // The boat sprites are static and only loaded when still null, so a second construction
        // reuses the images already loaded.
        if (BoatGame.boatImage == null) {
            BoatGame.boatImage = new AnimatedSprite(GameImage.loadImage("/misc/boad.png"), 116, 87);
        }
        if (BoatGame.boatOverlayImage == null) {
            BoatGame.boatOverlayImage = new AnimatedSprite(GameImage.loadImage("/misc/boad1.png"), 35, 35);
        }
        // All following images are loaded once into static fields of the classes that draw them;
        // the integer pairs given to AnimatedSprite are frame width and height in pixels.
        TouchInput.cursorImage = GameImage.loadImage("/interface/btn_icon_hd/analog1.png");
        TouchInput.cursorShadow = GameImage.loadImage("/interface/btn_icon_hd/analog2.png");
        HudRenderer.menuFrame = new AnimatedSprite(GameImage.loadImage("/interface/i_noti.png"), 8, 13);
        HudRenderer.titleFrame = new AnimatedSprite(GameImage.loadImage("/misc/m_dot.png"), 7, 7);
        HudRenderer.crossIcon = GameImage.loadImage("/interface/i_vs.png");
        HudRenderer.energyFrame = new AnimatedSprite(GameImage.loadImage("/interface/i_pve_bar_0.png"), 6, 15);
        HudRenderer.scoreFrame = new AnimatedSprite(GameImage.loadImage("/interface/i_pve_bar_1.png"), 34, 21);
        HudRenderer.healthFrame = new AnimatedSprite(GameImage.loadImage("/interface/i_corner.png"), 6, 6);
        HudRenderer.checkIcon = GameImage.loadImage("/interface/i_corner_main.png");
        HudRenderer.cornerImage = GameImage.loadImage("/interface/i_corner_bg.png");
        HudRenderer.slotIcon = GameImage.loadImage("/interface/iconnpc_board.png");
        HudRenderer.rankFrame = new AnimatedSprite(GameImage.loadImage("/interface/i_rank.png"), 14, 14);
        HudRenderer.selectSprite = new AnimatedSprite(GameImage.loadImage("/interface/i_smallarrow.png"), 5, 6);
        HudRenderer.buttonSprite = new AnimatedSprite(GameImage.loadImage("/interface/i_auraicon.png"), 12, 12);
        HudRenderer.windSprite = new AnimatedSprite(GameImage.loadImage("/interface/i_resist.png"), 7, 8);
        HudRenderer.earthSprite = new AnimatedSprite(GameImage.loadImage("/interface/i_plus.png"), 10, 10);
        HudRenderer.waterSprite = new AnimatedSprite(GameImage.loadImage("/interface/iconnpc.png"), 23, 18);
        HudRenderer.toolFrame = new AnimatedSprite(GameImage.loadImage("/interface/i_hoatdongpoint.png"), 19, 17);
        HudRenderer.statusFrame = new AnimatedSprite(GameImage.loadImage("/interface/i_skull.png"), 13, 13);
        HudRenderer.coinSprite = new AnimatedSprite(GameImage.loadImage("/interface/i_hp_boss_1.png"), 10, 10);
        HudRenderer.fireSprite = new AnimatedSprite(GameImage.loadImage("/interface/i_hp_mon.png"), 60, 7);
        HudRenderer.manaSprite = new AnimatedSprite(GameImage.loadImage("/interface/i_hp_boss.png"), 10, 10);
        HudRenderer.arrowIcon = GameImage.loadImage("/misc/item_bound.png");
        HudRenderer.heartSprite = new AnimatedSprite(GameImage.loadImage("/misc/star_icon.png"), 9, 9);
        HudRenderer.keyFrame = new AnimatedSprite(GameImage.loadImage("/interface/i_delayskill2.png"), 32, 32);
        HudRenderer.timerFrame = new AnimatedSprite(GameImage.loadImage("/interface/i_delayskill3.png"), 24, 24);
        Creature.dropIcon = new AnimatedSprite(GameImage.loadImage("/misc/m_item_drop.png"), 16, 10);
        HudRenderer.videoFrame = new AnimatedSprite(GameImage.loadImage("/interface/i_iconpk.png"), 12, 12);
        HudRenderer.lockFrame = new AnimatedSprite(GameImage.loadImage("/interface/i_quest.png"), 23, 18);
        GameBoard.closeTabSprite = new AnimatedSprite(GameImage.loadImage("/interface/i_close_tab.png"), 24, 24);
        SkillMenu.skinImage = GameImage.loadImage("/interface/i_skill_dot.png");
        HudRenderer.iconFrame = new AnimatedSprite(GameImage.loadImage("/interface/i_money_tab.png"), 8, 8);
        TeleportEffect.chimThanSprite = new AnimatedSprite(GameImage.loadImage("/misc/m_thuxaphu_chimthan.png"), 47, 38);
        TeleportEffect.kindOneSprite = new AnimatedSprite(GameImage.loadImage("/misc/m_thuxaphu_tt.png"), 107, 44);
        TeleportEffect.backSprite = new AnimatedSprite(GameImage.loadImage("/misc/m_thuxaphu.png"), 42, 42);
        TeleportEffect.frontSprite = new AnimatedSprite(GameImage.loadImage("/misc/m_thuxaphu_truoc.png"), 42, 42);
        TeleportEffect.gioSprite = GameImage.loadImage("/misc/m_thuxaphu_gio.png");
        HudRenderer.panelFrameA = new AnimatedSprite(GameImage.loadImage("/interface/btn_cmd_0.png"), 10, 10);
        HudRenderer.panelFrameB = new AnimatedSprite(GameImage.loadImage("/interface/btn_cmd_1.png"), 10, 10);
        HudRenderer.topBorder = new AnimatedSprite(GameImage.loadImage("/interface/btn_cmd_1_0.png"), 10, 10);
        HudRenderer.bottomBorder = new AnimatedSprite(GameImage.loadImage("/interface/btn_cmd_1_1.png"), 10, 10);
        HudRenderer.scrollIcon = GameImage.loadImage("/interface/i_delayskill.png");
        HudRenderer.tileImage = GameImage.loadImage("/interface/i_delayskill4.png");
        HudRenderer.slotFrame = new AnimatedSprite(GameImage.loadImage("/interface/i_loadimg.png"), 16, 16);
        HudRenderer.goldIcon = GameImage.loadImage("/interface/i_hp_bar_0.png");
        HudRenderer.silverIcon = GameImage.loadImage("/interface/i_hp_bar_1.png");
        HudRenderer.barIcon = GameImage.loadImage("/interface/i_hp_bar_2.png");
        HudRenderer.frameCorner = new AnimatedSprite(GameImage.loadImage("/interface/tf_0.png"), 4, 8);
        HudRenderer.frameEdge = new AnimatedSprite(GameImage.loadImage("/interface/tf_1.png"), 4, 8);
        PaintInfoGameScreen.closeSprite = new AnimatedSprite(GameImage.loadImage("/interface/i_close.png"), 18, 16);
        HudRenderer.barFill = new AnimatedSprite(GameImage.loadImage("/interface/i_fgpass.png"), 14, 14);
        LoginInfo.logoImage = GameImage.loadImage("/interface/i_logo.png");
        GameImage.loadImage("/interface/select_hand.png");
        // Fills every slot of the existing frame array with images numbered 0 to length - 1 in the
        // file name, so the array length decides how many files must exist.
        for (int i = 0; i < SpeechBubble.frameImages.length; ++i) {
            SpeechBubble.frameImages[i] = GameImage.loadImage("/interface/chatpopup" + i + ".png");
        }
        LoginInfo.plusImage = GameImage.loadImage("/interface/i_plus12.png");
        // Same pattern for the tab icons: one image per array slot, numbered by index.
        for (int i = 0; i < HudRenderer.iconImages.length; ++i) {
            HudRenderer.iconImages[i] = GameImage.loadImage("/interface/tab_" + i + ".png");
        }
        WorldMap.pointerImage = new AnimatedSprite(GameImage.loadImage("/minimap/minimap_pointer.png"), 6, 6);
        HudRenderer.panelIcon = GameImage.loadImage("/interface/select.png");
        HudRenderer.tileIcon = GameImage.loadImage("/interface/select_rec.png");
        // Folder name shared by the three skill button images below.
        String path = "btn_icon";
        SkillButton.normalImage = GameImage.loadImage("/interface/" + path + "/btn_0.png");
        SkillButton.selectedImage = GameImage.loadImage("/interface/" + path + "/btn_focus_0.png");
        SkillButton.disabledImage = GameImage.loadImage("/interface/" + path + "/btn_cooldown_0.png");
        // The static effect manager is reset before the main game screen is built, because
        // addChatTabs and other code later read its world chat list.
        GameScreen4.effectManager.reset();
        GameMap.portalSprite = new AnimatedSprite(GameImage.loadImage("/misc/m_portal.png"), 26, 27);
        GameMap.focusSprite = new AnimatedSprite(GameImage.loadImage("/interface/btn_icon/btn_focus_1.png"), 21, 21);
        Character.blinkSprite = new AnimatedSprite(GameImage.loadImage("/misc/m_chopmat.png"), 7, 3);
        AnimatedEntity.landOnGround();
        // The scroller stored here supplies the camera offset posX and posY used by PAINT and
        // applyCameraClipWithOffset.
        GameScreen3.cachedPanelA = new SmoothScroller();
        new SmoothScroller();
        // Message ticker created before the screens, since updateFrame calls tickers.resetTimer
        // every frame.
        tickers = new MessageHandler();
        gameMenu = new GameScreen4();
        mapScreen = new LoginInfo();
        infoPanel = new GameMap();
        dialogPanel = new GameMap();
        listPanel = new GameMap();
        guideScreen = new CreateCharScreen();
        bagScreen = new CharSelectScreen();
        tabMain = new TabScreen();
        tabSocial = new TabScreen();
        tabClan = new TabScreen();
        tabChat = new TabScreen();
        minimapView = new WorldMap();
        inventoryScreen = new GameScreen2();
        new StatusScreen();
        itemListScreen = new ItemListScreen();
        loginScreen = new ItemDetailScreen();
        registerScreen = new StageScreen();
        boardScreen = new BoatGame();
        giftTab = new ItemGridPanel();
        eventTab = new EventTab();
        mapPanel = new SplashScreen();
        tabMain = new TabScreen();
        // Main tab order as added below: bag, equipment only on narrow screens, info, skills,
        // passives, quest, then upgrade.
        ObjectList tabs = new ObjectList("addTabStart");
        bagTab = new InventoryTab(Constants.bag, PlayerCharacter.inventoryList, (byte)0);
        bagTab.createButtons();
        tabs.add(bagTab);
        // On narrow screens the equipment tab gets its own entry with a fashion command; on wider
        // screens only the info tab is added here.
        if (narrowScreen) {
            outfitTab = new EquipTab(Constants.equipment);
            outfitTab.cursorButton = new MenuItem(Constants.fashion, 4, outfitTab);
            tabs.add(outfitTab);
            infoTab = new MyInfoTab(Constants.infoTitle);
            infoTab.createButtons();
            tabs.add(infoTab);
        } else {
            infoTab = new MyInfoTab(Constants.infoTitle);
            infoTab.createButtons();
            tabs.add(infoTab);
        }
        // Active skills use the skill list, levels and key bindings, while the passive tab below
        // gets the innate list and no levels or keys; the final byte tells the two modes apart.
        skillTab = new SkillMenu(Constants.skills, MonsterFactory.skills, MonsterFactory.skillLevels, MonsterFactory.skillKeys, (byte)0);
        tabs.add(skillTab);
        statusTab = new SkillMenu(Constants.passives, MonsterFactory.innateSkills, null, null, (byte)1);
        tabs.add(statusTab);
        questTab = new QuestPanel(Constants.quest);
        tabs.add(questTab);
        // The upgrade tab's commands are stored in static fields of LevelUpStoneTab; each MenuItem
        // takes a label, a numeric id and the tab that owns it.
        upgradeTab = new LevelUpStoneTab(Constants.upgrade);
        LevelUpStoneTab.defaultHint = new MenuItem(Constants.upgrade, 2, upgradeTab);
        LevelUpStoneTab.weaponSlotHint = new MenuItem(Constants.putIn, 3, upgradeTab);
        LevelUpStoneTab.accessorySlotHint = new MenuItem(Constants.putIn, 4, upgradeTab);
        LevelUpStoneTab.armorSlotHint = new MenuItem(Constants.putIn, 5, upgradeTab);
        LevelUpStoneTab.emptySlotHint = new MenuItem(Constants.takeOut, 6, upgradeTab);
        new MenuItem(Constants.upgrade, 7, upgradeTab);
        // The split tab and its three commands are created but not placed in the tab list passed
        // to setTabs below.
        splitTab = new ClanHomeTab(Constants.split, PlayerCharacter.inventoryList);
        ClanHomeTab.dragItemA = new MenuItem(Constants.putIn, 2, splitTab);
        ClanHomeTab.dragItemB = new MenuItem(Constants.split, 3, splitTab);
        ClanHomeTab.dragItemC = new MenuItem(Constants.next, 4, splitTab);
        // Hands the finished list to the main tab screen; addShopTab later appends to this same
        // list.
        tabMain.setTabs(tabs);
        // Clan chest and warehouse tabs reuse InventoryTab over different lists, told apart by the
        // byte argument (1 and 4, against 0 for the bag).
        clanChestTab = new InventoryTab(Constants.clanChest, PlayerCharacter.clanInventoryList, (byte)1);
        clanChestTab.createButtons();
        warehouseTab = new InventoryTab(Constants.warehouse, PlayerCharacter.chestList, (byte)4);
        warehouseTab.createButtons();
        // Kept in dataLoader; the version check runs before the stored login and server index are
        // read.
        SaveData saveData = new SaveData();
        dataLoader = saveData;
        saveData.checkGameVersion();
        SaveData.loadUserPass();
        SaveData.loadServerIndex();
        // Overrides the three-row table from cinitclone with a single row and port, after the
        // saved server index has been read.
        serverAddresses = new String[][]{{"STPT", "203.0.113.10"}};
        GameScreen.serverPorts = new int[]{25555};
        mapScreen.setup();
        // Each cached data table's version is read from its own storage key into ActionDispatcher;
        // the skill entry uses a reader that also takes a byte.
        ActionDispatcher.itemVersion = SaveData.loadShort("verdataItem");
        ActionDispatcher.potionVersion = SaveData.loadShort("verdataPotion");
        ActionDispatcher.attributeNameVersion = SaveData.loadShort("verdataNameAttribute");
        ActionDispatcher.skillVersion = SaveData.loadShortAndByte("verdataSkill");
        ActionDispatcher.monsterVersion = SaveData.loadShort("verdataMon");
        ActionDispatcher.questItemVersion = SaveData.loadShort("verdataQuestItem");
        ActionDispatcher.charPartVersion = SaveData.loadShort("vercharPart");
        ActionDispatcher.mapTableVersion = SaveData.loadShort("vertablemap");
        ActionDispatcher.questObjectVersion = SaveData.loadShort("verdataObjQuest");
        ActionDispatcher.effectVersion = SaveData.loadShort("verdataEff");
        ActionDispatcher.defaultSkillVersion = SaveData.loadShort("verdataSkill_default");
        ActionDispatcher.passiveSkillVersion = SaveData.loadShort("verdataSkill_passive");
        ActionDispatcher.charImageVersion = SaveData.loadShort("verdatacharImage");
        ActionDispatcher.miscVersion = SaveData.loadShort("verdatamisc");
        InputDialog.initButtons();
        // Runs after every screen and tab above is assigned, so the screen it opens finds them
        // non-null.
        inventoryScreen.showFrom((GameScreen3) null);
        OptionsScreen.loadConfig();
    }

    /**
     * Builds the four clan tabs (home, members, messages, history) from the player's clan and
     * installs them in tabClan; does nothing when there is no player, leaving earlier tabs in
     * place. GameScreen4.myPlayer.clan must be non-null, since its member, message and history
     * lists are read directly.
     */
    public static void addClanTabs() {
        ObjectList clanTabs = new ObjectList("addTab_Clan");
        if (GameScreen4.myPlayer != null) {
            // The clan commands are kept in static fields so the tabs can compare a chosen command
            // against them; ids start at 2 within each tab.
            clanTab = new ClanHomeScreen(GameScreen4.myPlayer.clan);
            ClanHomeScreen.homeItem = new MenuItem(Constants.donate, 2, clanTab);
            ClanHomeScreen.donateItem = new MenuItem(Constants.coin, 3, clanTab);
            ClanHomeScreen.donateGiftItem = new MenuItem("1 " + Constants.gem, 4, clanTab);
            ClanHomeScreen.clanItem = new MenuItem(Constants.slogan, 5, clanTab);
            clanTabs.add(clanTab);
            memberTab = new ClanMemberTab(Constants.members, GameScreen4.myPlayer.clan.memberList);
            new MenuItem(Constants.transfer, 2, memberTab);
            ClanMemberTab.donateCmd = new MenuItem(Constants.promote, 3, memberTab);
            ClanMemberTab.donateGoldCmd = new MenuItem(Constants.clanDeputy, 4, memberTab);
            ClanMemberTab.donateItemCmd = new MenuItem(Constants.clanElder, 5, memberTab);
            ClanMemberTab.kickCmd = new MenuItem(Constants.demote, 6, memberTab);
            ClanMemberTab.promoteCmd = new MenuItem(Constants.kick, 7, memberTab);
            // Ids 10 and 11 skip 8 and 9 within the member tab.
            ClanMemberTab.viewCmd = new MenuItem(Constants.info, 10, memberTab);
            ClanMemberTab.profileCmd = new MenuItem(Constants.messages, 11, memberTab);
            clanTabs.add(memberTab);
            clanLogTab = new MessageTab(Constants.clanMessages, GameScreen4.myPlayer.clan.messageList);
            clanTabs.add(clanLogTab);
            historyTab = new ItemMenuScreen(Constants.history, GameScreen4.myPlayer.clan.historyList);
            historyTab.acceptCmd = new MenuItem(Constants.agree, 2, historyTab);
            historyTab.declineCmd = new MenuItem(Constants.no, 3, historyTab);
            historyTab.infoCmd = new MenuItem(Constants.info, 4, historyTab);
            new MenuItem(Constants.info, 5, historyTab);
            clanTabs.add(historyTab);
            tabClan.setTabs(clanTabs);
        }
    }

    /**
     * Builds the inbox, world chat and system message tabs and installs them in tabChat; with no
     * player it returns without changing the tabs.
     */
    public static void addChatTabs() {
        ObjectList chatTabs = new ObjectList("addTab_Chat");
        if (GameScreen4.myPlayer != null) {
            chatTab = new ClanMemberList(Constants.messages, PlayerCharacter.chatInboxList);
            ClanMemberList.pendingA = new MenuItem(Constants.info, 2, chatTab);
            ClanMemberList.pendingB = new MenuItem(Constants.messages, 3, chatTab);
            chatTabs.add(chatTab);
            chatWorldTab = new ChatMenu(Constants.worldChat, GameScreen4.effectManager.worldChatList);
            chatWorldTab.infoButton = new MenuItem(Constants.info, 2, chatWorldTab);
            chatWorldTab.rightButton2 = new MenuItem(Constants.messages, 3, chatWorldTab);
            chatTabs.add(chatWorldTab);
            friendChatTab = new ActionButton(Constants.system, PlayerCharacter.chatSystemList);
            friendChatTab.receiveCmd = new MenuItem(Constants.receive, 2, friendChatTab);
            chatTabs.add(friendChatTab);
            tabChat.setTabs(chatTabs);
        }
    }

    /**
     * Adds the personal shop tab to the main tab set. It leaves early without a player, below
     * level 10, or when shopCount is 0 or less and the player has no shop items. Example: level
     * 12, shopCount 0 and 3 shop items passes; level 12 with shopCount 0 and no items returns.
     */
    public static void addShopTab() {
        if (GameScreen4.myPlayer == null || GameScreen4.myPlayer.level < 10 || PlayerCharacter.shopCount <= 0 && (GameScreen4.myPlayer == null || !(GameScreen4.myPlayer.shopItems.size() > 0))) {
            return;
        }
        // tabs refers to the same list as tabMain.tabs, so removals below and the later add both
        // change the live list that setTabs receives.
        ObjectList tabs = tabMain.tabs;
        for (int i = 0; i < tabMain.tabs.size(); ++i) {
            GameBoard command;
            // Tabs whose dir is 7 are removed before the new shop tab is appended.
            if ((command = (GameBoard)tabMain.tabs.get(i)) == null || command.dir != 7) continue;
            tabMain.tabs.remove(command);
        }
        // -1 is passed when there is no player, though the guard above already returns in that
        // case.
        int pShopName = -1;
        if (GameScreen4.myPlayer != null) {
            pShopName = GameScreen4.myPlayer.id;
        }
        shopTab = new ShopPanel(Constants.shop, pShopName);
        shopTab.getInstance();
        tabs.add(shopTab);
        tabMain.setTabs(tabs);
    }

    /**
     * Draws one frame in layer order: current screen, sub-dialog, then the dialog or, if none, the
     * active view or popup, then the tutorial bubble, the fade cover and the log lines. func
     * records the last step reached.
     */
    public final void PAINT(Graphics g) {
        int func = 0;
        try {
            func = 1;
            // Every paint call below draws through this wrapper, so it must hold the current
            // Graphics first.
            this.graphics.graphics = g;
            func = 2;
            currentScreen.renderOverlay(this.graphics);
            int numberToReduce = 3;
            func = 4;
            if (subDialog != null) {
                func = 5;
                subDialog.paint(this.graphics);
                func = 6;
            }
            func = 7;
            // The dialog hides the active view and popup entirely; the sub-dialog, drawn earlier,
            // is still painted underneath.
            if (dialog != null) {
                func = 8;
                dialog.paint(this.graphics);
                func = 9;
            } else {
                func = 10;
                if (activeView.isActive) {
                    func = 11;
                    activeView.paint(this.graphics);
                    func = 12;
                } else if (Popup.showing) {
                    Popup.getInstance().paint(this.graphics);
                }
                func = 13;
            }
            func = 14;
            SpeechBubble2 tHandler = GameScreen.tutorialHandler;
            GraphicsWrapper g2 = this.graphics;
            SpeechBubble2 tutorialHandler = tHandler;
            // The tutorial bubble is positioned in world space, so the camera offset from the
            // scroller is applied before drawing it.
            g2.translate(-GameScreen3.cachedPanelA.posX, -GameScreen3.cachedPanelA.posY);
            // Drawn only when the handler is both visible and active; the bubble's text is drawn
            // only when it has content.
            if (tutorialHandler.visible && tutorialHandler.active) {
                tutorialHandler.bubbleSprite.renderAbove(g2);
                tutorialHandler.bubbleSprite.renderOverlay(g2);
                if (tutorialHandler.bubbleSprite.bubble != null && tutorialHandler.bubbleSprite.bubble.content != null) {
                    tutorialHandler.bubbleSprite.bubble.paint(g2);
                }
                tutorialHandler.bubbleSprite.renderBelow(g2);
            }
            // Removes the camera offset and restores the full-screen clip so the fade and log
            // lines are drawn in screen coordinates.
            GameScreen.applyCameraClip(g2);
            int n = 15;
            func = 16;
            applyCameraClip(this.graphics);
            func = 17;
            // Covers the whole screen with one solid colour until updateFrame has counted
            // fadeAlpha down to zero or below.
            if (fadeAlpha > 0) {
                func = 18;
                this.graphics.setColor(-15463396);
                func = 19;
                this.graphics.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
                func = 20;
            }
            func = 21;
            for (int i = 0; i < logLines.size(); ++i) {
                String s = (String)logLines.get(i);
                // The shadow pass is drawn one pixel right of and below the text pass, giving a
                // drop shadow.
                Font.shadowFont.drawString(this.graphics, s, Config.screenWidth, Config.screenHeight - lineHeight - i * lineHeight, 1);
                Font.textFont.drawString(this.graphics, s, Config.screenWidth - 1, Config.screenHeight - lineHeight - i * lineHeight - 1, 1);
            }
        }
        catch (Exception e) {
            // Any exception in a paint step is caught here, so a failing layer ends only this
            // frame's drawing and does not leave the paint callback.
            new StringBuffer("Err gamecavas pnt trycatch ").append(func).toString();
        }
    }

    /**
     * Runs one logic step: advances counters and the fade, detects a new connection, drains
     * network messages, routes update to the single top layer, ticks the current screen and clears
     * one-frame pointer flags.
     */
    public final void updateFrame() {
        // Example: at 9999 the increment gives 10000, which is above 9999, so the counter becomes
        // 0.
        if (++frameCounter > 9999) {
            frameCounter = 0;
        }
        // The clock is sampled every fifth frame only.
        if (frameCounter % 5 == 0) {
            lastFrameTime = System.currentTimeMillis();
        }
        if (fadeAlpha > 0) {
            fadeAlpha -= Config.screenHeight / 10;
        }
        // firstTick makes onConnect run once per connection: it is cleared after the call and set
        // again whenever the link is down, so a reconnect fires it again.
        if (Connection2.getInstance().isConnected()) {
            if (this.firstTick) {
                ActionDispatcher.getInstance().onConnect();
                this.firstTick = false;
            }
        } else {
            this.firstTick = true;
        }
        tickers.resetTimer();
        // Network messages are handled before any layer updates, so screens see this frame's
        // server data.
        NetMessageHandler.getInstance().processQueue();
        // Same priority as key routing in leyPressed: dialog, active view, sub-dialog, popup, then
        // current screen; only the first present layer gets logic and input.
        if (dialog != null) {
            dialog.update();
        } else if (activeView.isActive) {
            activeView.tick11();
            activeView.update();
        } else if (subDialog != null) {
            subDialog.update();
        } else if (Popup.showing) {
            Popup.getInstance().updateLogic();
            Popup.getInstance().updateInput();
        } else {
            currentScreen.updateLogic();
            currentScreen.updateInput();
        }
        // The current screen ticks even when a dialog or overlay has taken the input.
        currentScreen.tick();
        // Counts GameScreen4.counter down once per frame; when it reaches 0 the camera follows the
        // player again. A value of 0 or less is left alone.
        if (GameScreen4.counter > 0 && --GameScreen4.counter == 0) {
            GameScreen4.cameraFollowsPlayer = true;
        }
        // Tap and release-without-move flags are cleared after everyone has had this frame to read
        // them.
        for (int i = 0; i < pointerTapped.length; ++i) {
            pointerTapped[i] = false;
        }
        for (int i = 0; i < pointerDragged.length; ++i) {
            pointerDragged[i] = false;
        }
        tutorialHandler.update();
        BackgroundScene.update();
    }

    /**
     * Replaces the overlay that updateFrame, PAINT and leyPressed check through isActive; the
     * argument should be non-null, since those calls read isActive without a null check.
     */
    public static void setActiveView(PopupMenu newView) {
        activeView = newView;
    }

    /**
     * Undoes any translation by moving back by the current offset, then clips to the full screen,
     * leaving drawing in plain screen coordinates.
     */
    public static void applyCameraClip(GraphicsWrapper g) {
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        g.translate(0, 0);
        g.setClipRect(0, 0, Config.screenWidth, Config.screenHeight);
    }

    /**
     * Same reset as applyCameraClip, then shifts by the camera position so later drawing uses
     * world coordinates.
     */
    public static void applyCameraClipWithOffset(GraphicsWrapper g) {
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        g.translate(0, 0);
        g.setClipRect(0, 0, Config.screenWidth, Config.screenHeight);
        g.translate(-GameScreen3.cachedPanelA.posX, -GameScreen3.cachedPanelA.posY);
    }

    /**
     * Sends the key to the top layer, then records it in keyDown and keyPressedOnce. Each key code
     * maps to a fixed slot; digits map to 20 plus their value, so '5' (53) lands in slot 25, which
     * isSelectHeld also treats as select.
     */
    public final void leyPressed(int keyCode) {
        int key = keyCode;
        if (dialog != null) {
            dialog.onKey(key);
        } else if (activeView.isActive) {
            // the open view takes the input first, as in update()
        } else if (subDialog != null) {
            subDialog.onKey(key);
        } else if (Popup.showing) {
            Popup.getInstance().onKey(key);
        } else {
            currentScreen.onKey(key);
        }
        // Slot writes happen for every key, whichever layer received it, so polling code sees the
        // key even when a dialog handled it.
        switch (keyCode) {
            // Codes -5 and 10 share slot 5, read by isSelectHeld.
            case -5: 
            case 10: {
                keyDown[5] = true;
                keyPressedOnce[5] = true;
                break;
            }
            // Slot 2 together with digit slot 22 forms direction 1 in isDirectionHeld; slots 8/28,
            // 4/24 and 6/26 form directions 3, 2 and 0.
            case -1: {
                keyDown[2] = true;
                keyPressedOnce[2] = true;
                break;
            }
            case -2: {
                keyDown[8] = true;
                keyPressedOnce[8] = true;
                break;
            }
            case -3: {
                keyDown[4] = true;
                keyPressedOnce[4] = true;
                break;
            }
            case -4: {
                keyDown[6] = true;
                keyPressedOnce[6] = true;
                break;
            }
            case 42: {
                keyDown[10] = true;
                keyPressedOnce[10] = true;
                break;
            }
            case 35: {
                keyDown[11] = true;
                keyPressedOnce[11] = true;
                break;
            }
            // digit keys 0-9 use slots 20-29
            case 48: 
            case 49: 
            case 50: 
            case 51: 
            case 52: 
            case 53: 
            case 54: 
            case 55: 
            case 56: 
            case 57: {
                // Example: '0' (48) goes to slot 20 and '9' (57) to slot 29.
                keyDown[key - 48 + 20] = true;
                keyPressedOnce[key - 48 + 20] = true;
                break;
            }
            case 115: {
                keyDown[14] = true;
                keyPressedOnce[14] = true;
                break;
            }
            case -7: {
                keyDown[13] = true;
                keyPressedOnce[13] = true;
                break;
            }
            case 113: {
                keyDown[30] = true;
                keyPressedOnce[30] = true;
                break;
            }
            case 119: {
                keyDown[15] = true;
                keyPressedOnce[15] = true;
                break;
            }
            case 100: {
                keyDown[17] = true;
                keyPressedOnce[17] = true;
                break;
            }
            case 97: {
                keyDown[18] = true;
                keyPressedOnce[18] = true;
                break;
            }
            // Slot 16 is read by isBackspaceHeld and cleared by clearBackspace.
            case 8: {
                keyDown[16] = true;
                keyPressedOnce[16] = true;
                break;
            }
            case -26: {
                keyDown[19] = true;
                keyPressedOnce[19] = true;
                break;
            }
            case 32: {
                keyDown[21] = true;
                keyPressedOnce[21] = true;
                break;
            }
            case -6: {
                keyDown[12] = true;
                keyPressedOnce[12] = true;
                break;
            }
            case 45: {
                keyDown[31] = true;
                keyPressedOnce[31] = true;
                break;
            }
        }
    }

    /**
     * Clears both the held and the pressed flag for a released key, using the same code-to-slot
     * mapping as leyPressed, so a press not yet consumed is dropped on release.
     */
    public final void leyReleased(int keyCode) {
        int key = keyCode;
        switch (keyCode) {
            case -5: 
            case 10: {
                keyDown[5] = false;
                keyPressedOnce[5] = false;
                break;
            }
            case -1: {
                keyDown[2] = false;
                keyPressedOnce[2] = false;
                break;
            }
            case -2: {
                keyDown[8] = false;
                keyPressedOnce[8] = false;
                break;
            }
            case -3: {
                keyDown[4] = false;
                keyPressedOnce[4] = false;
                break;
            }
            case -4: {
                keyDown[6] = false;
                keyPressedOnce[6] = false;
                break;
            }
            case 42: {
                keyDown[10] = false;
                keyPressedOnce[10] = false;
                break;
            }
            case 35: {
                keyDown[11] = false;
                keyPressedOnce[11] = false;
                break;
            }
            case 48: 
            case 49: 
            case 50: 
            case 51: 
            case 52: 
            case 53: 
            case 54: 
            case 55: 
            case 56: 
            case 57: {
                // Example: releasing '2' (50) clears slot 22.
                keyDown[key - 48 + 20] = false;
                keyPressedOnce[key - 48 + 20] = false;
                break;
            }
            case 115: {
                keyDown[14] = false;
                keyPressedOnce[14] = false;
                break;
            }
            case -7: {
                keyDown[13] = false;
                keyPressedOnce[13] = false;
                break;
            }
            case 113: {
                keyDown[30] = false;
                keyPressedOnce[30] = false;
                break;
            }
            case 119: {
                keyDown[15] = false;
                keyPressedOnce[15] = false;
                break;
            }
            case 100: {
                keyDown[17] = false;
                keyPressedOnce[17] = false;
                break;
            }
            case 97: {
                keyDown[18] = false;
                keyPressedOnce[18] = false;
                break;
            }
            case 8: {
                keyDown[16] = false;
                keyPressedOnce[16] = false;
                break;
            }
            case -26: {
                keyDown[19] = false;
                keyPressedOnce[19] = false;
                break;
            }
            case 32: {
                keyDown[21] = false;
                keyPressedOnce[21] = false;
                break;
            }
            case -6: {
                keyDown[12] = false;
                keyPressedOnce[12] = false;
                break;
            }
        }
    }

    /**
     * Clears the press, release, move and tap flags of one pointer slot; negative types are
     * ignored, and the type must be below 2.
     */
    public static void clearPointerState(int type) {
        if (type < 0) return;
        int n = type;
        pointerReleased[n] = false;
        pointerDown[n] = false;
        pointerMoved[n] = false;
        pointerTapped[n] = false;
    }

    /**
     * Drops all pending single presses and pointer down/release flags but keeps keyDown, so keys
     * still held keep reporting through the held checks.
     */
    public static void clearAllKeys() {
        for (int i = 0; i < pointerReleased.length; ++i) {
            pointerReleased[i] = false;
            pointerDown[i] = false;
        }
        for (int i = 0; i < keyPressedOnce.length; ++i) {
            keyPressedOnce[i] = false;
        }
    }

    /**
     * Clears one slot's press flag plus all pointer down/release flags; index must be within 0 to
     * 54.
     */
    public static void clearKeyAt(int index) {
        for (int i = 0; i < pointerReleased.length; ++i) {
            pointerReleased[i] = false;
            pointerDown[i] = false;
        }
        keyPressedOnce[index] = false;
    }

    /**
     * Clears every held key and the pointer down/release flags, leaving single presses in
     * keyPressedOnce untouched.
     */
    public static void clearDownKeys() {
        for (int i = 0; i < pointerReleased.length; ++i) {
            pointerReleased[i] = false;
            pointerDown[i] = false;
        }
        for (int i = 0; i < keyDown.length; ++i) {
            keyDown[i] = false;
        }
    }

    /**
     * Clears one held slot plus the pointer down/release flags; used to make a held key stop
     * repeating without affecting other keys.
     */
    public static void clearKeyDown(int index) {
        for (int i = 0; i < pointerReleased.length; ++i) {
            pointerReleased[i] = false;
            pointerDown[i] = false;
        }
        keyDown[index] = false;
    }

    /**
     * Full input reset: clears held keys, single presses, keyHeldFlags and every pointer flag, so
     * nothing pressed before the call is seen afterwards.
     */
    public static void resetInput() {
        GameScreen.clearDownKeys();
        GameScreen.clearAllKeys();
        for (int i = 0; i < pointerReleased.length; ++i) {
            pointerReleased[i] = false;
            pointerDown[i] = false;
        }
        for (int i = 0; i < keyHeldFlags.length; ++i) {
            keyHeldFlags[i] = false;
        }
        for (int i = 0; i < pointerReleased.length; ++i) {
            pointerDown[i] = false;
            pointerDragged[i] = false;
            pointerMoved[i] = false;
            pointerTapped[i] = false;
        }
    }

    /**
     * Connects only when not already connected, after setting the message handler. Example: with
     * the one-row table installed by the constructor, a serverIndex of 2 is clamped to 0 before
     * the host and port are read.
     */
    public static void connectToServer() {
        if (!Connection2.getInstance().isConnected()) {
            Connection2.setHandler(NetMessageHandler.getInstance());
            if (serverIndex > serverAddresses.length - 1) {
                serverIndex = (byte)(serverAddresses.length - 1);
            }
            String host = serverAddresses[serverIndex][1];
            int port = GameScreen.serverPorts[serverIndex];
            Connection2.getInstance().connect(host, port);
            // Cleared on each attempt so openChatDialog does not show a message left from the last
            // connection.
            pendingMessage = "";
        }
    }

    /**
     * Wall-clock time in whole seconds, truncated toward zero by the division.
     */
    public static int currentTimeSeconds() {
        return (int)(System.currentTimeMillis() / 1000L);
    }

    /**
     * True only when pointer n is down or was just released and its latest position lies inside
     * the rectangle.
     */
    public static boolean hitTestSlot(int x, int y, int w, int h, int n) {
        if (!(pointerDown[n] || pointerReleased[n])) {
            return false;
        }
        return GameScreen.isPointInRect(x, y, w, h, n);
    }

    /**
     * Tap test for pointer 0: needs the release-without-move flag, so a drag that ends inside the
     * rectangle does not count. The n argument is not used; slot 0 is always checked.
     */
    public static boolean hitTestSlotZero(int x, int y, int w, int h, int n) {
        if (!pointerDragged[0]) {
            return false;
        }
        return GameScreen.isPointInRect(x, y, w, h, 0);
    }

    /**
     * Bounds are inclusive on both ends: with x = 10 and w = 20, touches from 10 to 30 hit, a span
     * of 21 pixels.
     */
    public static boolean isPointInRect(int x, int y, int w, int h, int touchIdx) {
        if (touchX[touchIdx] >= x && touchX[touchIdx] <= x + w && touchY[touchIdx] >= y && touchY[touchIdx] <= y + h) {
            return true;
        }
        return false;
    }

    public static boolean isBackspaceHeld() {
        return keyDown[16];
    }

    public static boolean isSelectHeld() {
        // Slot 25 is the digit '5' key, so it acts as select alongside codes -5 and 10.
        return keyDown[5] || keyDown[25];
    }

    /**
     * Directions 0 to 3 each check an arrow slot and the matching digit slot (6/26, 2/22, 4/24,
     * 8/28); any other value returns false.
     */
    public static boolean isDirectionHeld(int dir) {
        switch (dir) {
            case 0: {
                return keyDown[6] || keyDown[26];
            }
            case 1: {
                return keyDown[2] || keyDown[22];
            }
            case 2: {
                return keyDown[4] || keyDown[24];
            }
            case 3: {
                return keyDown[8] || keyDown[28];
            }
        }
        return false;
    }

    public static void clearBackspace() {
        keyDown[16] = false;
    }

    public static void clearSelect() {
        keyDown[5] = false;
        keyDown[25] = false;
    }

    /**
     * Clears both slots of one direction so the held check stops reporting it; unknown directions
     * change nothing.
     */
    public static void clearDirection(int dir) {
        switch (dir) {
            case 0: {
                keyDown[6] = false;
                keyDown[26] = false;
                break;
            }
            case 1: {
                keyDown[2] = false;
                keyDown[22] = false;
                break;
            }
            case 2: {
                keyDown[4] = false;
                keyDown[24] = false;
                break;
            }
            case 3: {
                keyDown[8] = false;
                keyDown[28] = false;
            }
        }
    }

    /**
     * Returns keyDown or keyPressedOnce for the given slot; the loop only matches when i equals
     * keyCode, so an index outside 0 to 54 returns false instead of throwing.
     */
    public static boolean isKeyPressedOrHeld(int keyCode) {
        for (int i = 0; i < keyDown.length; ++i) {
            if (i != keyCode || !keyDown[keyCode] && !keyPressedOnce[i]) {
                continue;
            }
            return true;
        }
        return false;
    }

    /**
     * Direct assignment; unlike closeDialog this ignores keepOpen and keepDialog, so passing null
     * always removes the dialog.
     */
    public static void setDialog(WidgetBase input) {
        dialog = input;
    }

    /**
     * Opens a trade window for the NPC and records it in TradeWindow.instances. With 0 or 1
     * entries the new window is appended; with more than 1 the last entry is replaced, so the size
     * stays the same.
     */
    public static void pushScreen(Character npc) {
        TradeWindow trade;
        (trade = new TradeWindow()).open(npc);
        if (TradeWindow.instances.size() > 1) {
            TradeWindow.instances.removeAt(TradeWindow.instances.size() - 1);
        }
        TradeWindow.instances.add(trade);
    }

    /**
     * The new menu becomes modalDialog and is also appended to its own micsItems list.
     */
    public static void openModal(short n, byte i, String s) {
        ItemMenu capackey;
        (capackey = new ItemMenu()).setupCommands(n, i, s);
        modalDialog = capackey;
        modalDialog.micsItems.add(modalDialog);
    }

    /**
     * Builds an event screen and makes it the top dialog, replacing any dialog already open; false
     * is passed for the last init argument whatever n3 holds.
     */
    public static void showEventDialog(String msg, int n1, MenuItem n2, boolean n3) {
        Screen cdialog;
        (cdialog = new Screen()).initEvent(msg, n1, n2, false);
        dialog = cdialog;
    }

    /**
     * mn2 becomes keepOpen: when true, closeDialog leaves this dialog in place and only setDialog
     * or another show call replaces it.
     */
    public static void showDialog(String message, ObjectList items, boolean mn, boolean mn2) {
        Screen screen = new Screen();
        WidgetBase widget = screen;
        screen.initList(message, items, mn);
        widget.keepOpen = mn2;
        dialog = widget;
    }

    /**
     * Always sets keepOpen, so closeDialog never removes this dialog; the title is set after
     * initList.
     */
    public static void showDialogWithTitle(String msg, String title, ObjectList items, boolean m1, boolean m2) {
        Screen cdialog;
        (cdialog = new Screen()).initList(msg, items, true);
        cdialog.title = title;
        cdialog.keepOpen = true;
        dialog = cdialog;
    }

    /**
     * Opens a list dialog with an empty command list that closeDialog can remove.
     */
    public static void showSimpleDialog(String msg, boolean m1) {
        showDialog(msg, new ObjectList("Start_Normal_Only_CmdClose_DiaLog"), true, false);
    }

    public static void showTextDialog(String text, boolean b) {
        Screen cdialog;
        (cdialog = new Screen()).initText(text, false);
        dialog = cdialog;
    }

    /**
     * Builds a screen around one item and makes it the top dialog.
     */
    public static void showChoiceDialog(String title, Item items, int mn, byte type) {
        Screen cdialog;
        (cdialog = new Screen()).initItem(title, items, mn, type);
        dialog = cdialog;
    }

    /**
     * The three modal builders below each store the new menu in modalDialog and append it to its
     * own sellItems list.
     */
    public static void showModalChoice(String title, Item injectedString, int i2, byte i3) {
        ItemMenu capackey;
        (capackey = new ItemMenu()).setupItem(title, injectedString, i2, i3);
        modalDialog = capackey;
        modalDialog.sellItems.add(modalDialog);
    }

    public static void showModalWithView(String n, Item injectedString, short n2, ObjectList n3) {
        ItemMenu capackey;
        (capackey = new ItemMenu()).setupItemList(n, injectedString, n2, n3);
        modalDialog = capackey;
        modalDialog.sellItems.add(modalDialog);
    }

    public static void showModalTwoViews(String title, ObjectList items1, ObjectList items2) {
        ItemMenu capackey;
        (capackey = new ItemMenu()).setupItems(title, items1, items2);
        modalDialog = capackey;
        modalDialog.sellItems.add(modalDialog);
    }

    public static void showEventView(String title, ObjectList items) {
        Screen cdialog;
        (cdialog = new Screen()).initView(title, items);
        dialog = cdialog;
    }

    /**
     * Returns the input dialog without installing it; the caller decides where it is shown.
     */
    public static InputDialog createPopup(String text, MenuItem n1, boolean n2, String n3, int mn) {
        InputDialog popup;
        (popup = new InputDialog()).showSingleField(text, n1, n2, n3, mn);
        return popup;
    }

    public static InputDialog createPopupFromItems(TextField[] n, String n2, MenuItem n3, String n4) {
        InputDialog popup;
        (popup = new InputDialog()).showMultiField(n, n2, n3, n4);
        return popup;
    }

    public static InputDialog createPopupFromData(String[] n, short[] n2, byte[] n3, String n4, short n5, String n6) {
        InputDialog popup;
        (popup = new InputDialog()).showChoices(n, n2, n3, n4, n5, n6);
        return popup;
    }

    /**
     * Does nothing while PaintInfoGameScreen.keepDialog is set. Otherwise it removes the top
     * dialog unless its keepOpen is true, and always removes the sub-dialog.
     */
    public static void closeDialog(String reason) {
        if (!PaintInfoGameScreen.keepDialog) {
            new StringBuffer("--end dialog:  ").append(reason).toString();
            if (dialog != null && !dialog.keepOpen) {
                dialog = null;
            }
            subDialog = null;
        }
    }

    /**
     * Ignores popups and modalDialog; only the active view, dialog and sub-dialog are checked.
     */
    public static boolean isNoDialogOpen() {
        if (!activeView.isActive && dialog == null && subDialog == null) {
            return true;
        }
        return false;
    }

    /**
     * Tracks only pointer 0 and ignores n. Movement counts once either axis is 15 pixels or more
     * from the press point: pressing at (100, 100), a drag to (110, 114) is not a move but (115,
     * 100) is.
     */
    public final void onPointerDragged(int x, int y, int n) {
        pointerDragged[0] = false;
        touchX[0] = x;
        touchY[0] = y;
        // pointerMoved is never cleared here, so once a touch has moved it stays moved until
        // release or the next press.
        if (!pointerMoved[0] && (MathUtil.abs(touchX[0] - touchStartX[0]) >= 15 || MathUtil.abs(touchY[0] - touchStartY[0]) >= 15)) {
            pointerMoved[0] = true;
        }
        // ring buffer of the last four drag points
        if (++touchIndex > 3) {
            // touchIndex is advanced before the write, so after a reset to 0 the first point goes
            // to slot 1.
            touchIndex = 0;
        }
        touchTrail[touchIndex] = new TouchPoint(x, y, 0);
    }

    /**
     * Starts a new touch on pointer 0: resets move and tap state and sets the start, press and
     * current positions to the same point, which onPointerDragged measures movement from.
     */
    public final void onPointerPressed(int x, int y, int n) {
        pointerDown[0] = true;
        pointerReleased[0] = false;
        pointerMoved[0] = false;
        pointerDragged[0] = false;
        touchStartX[0] = x;
        touchStartY[0] = y;
        GameScreen.pressX[0] = x;
        GameScreen.pressY[0] = y;
        touchX[0] = x;
        touchY[0] = y;
    }

    /**
     * A release that never moved 15 pixels sets pointerDragged[0], which hitTestSlotZero treats as
     * a tap; pointerTapped is set on every release. updateFrame clears both at the end of the next
     * frame.
     */
    public final void onPointerReleased(int x, int y, int n) {
        if (!pointerMoved[0]) {
            pointerDragged[0] = true;
        }
        pointerDown[0] = false;
        pointerReleased[0] = true;
        pointerMoved[0] = false;
        pointerTapped[0] = true;
        touchX[0] = x;
        touchY[0] = y;
    }

    /**
     * Shows the disconnect dialog: it uses pendingMessage only when longer than 10 characters and
     * then clears it, adds the game menu command unless the map screen is current, and always adds
     * a quit item with id 0.
     */
    public static void openChatDialog() {
        String str = Constants.disconnected;
        if (pendingMessage != null && pendingMessage.length() > 10) {
            str = pendingMessage;
            pendingMessage = "";
        }
        ObjectList vec = new ObjectList("GlobalLogicHandler vec");
        if (GameScreen.currentScreen != mapScreen) {
            vec.add(gameMenu.commandC);
        }
        vec.add(new MenuItem(Constants.quit, 0));
        GameScreen.showDialog(str, vec, false, false);
    }

    public static boolean isNetworkReady() {
        return TextField.keyboardAvailable;
    }

    /**
     * Returns false only when the device reports pointer events and TextField.keyboardAvailable is
     * false; every other combination returns true.
     */
    public static boolean canUsePointer() {
        if (pointerSupported && !isNetworkReady()) {
            return false;
        }
        return true;
    }

    public static boolean isLowMemoryMode() {
        return false;
    }

    /**
     * True when the current screen is one of the four tab screens, compared by reference.
     */
    public static boolean isCurrentTabScreen() {
        if (GameScreen.currentScreen != tabMain && GameScreen.currentScreen != tabSocial && GameScreen.currentScreen != tabClan && GameScreen.currentScreen != tabChat) {
            return false;
        }
        return true;
    }

    public static int getDefaultIndex() {
        return 0;
    }

    /**
     * Nulls every reference and zeroes every counter; after this the input arrays are null, so the
     * key, pointer and frame methods throw until cinitclone runs again.
     */
    public static void clears() {
        userName = null;
        accountEmail = null;
        accountPhone = null;
        accountNote = null;
        serverMessage = null;
        serverStatus = null;
        lineHeight = 0;
        fadeAlpha = 0;
        menuBarHeight = 0;
        designWidth = 0;
        designHeight = 0;
        pointerSupported = false;
        narrowScreen = false;
        menuState = 0;
        dialogState = 0;
        pendingText = null;
        pendingTitle = null;
        serverIndex = 0;
        serverAddresses = null;
        serverPorts = null;
        touchX = null;
        touchY = null;
        touchStartX = null;
        touchStartY = null;
        pressX = null;
        pressY = null;
        touchTrail = null;
        frameCounter = 0;
        lastFrameTime = 0L;
        lastTickTime = 0L;
        keyPressedOnce = null;
        keyHeldFlags = null;
        keyDown = null;
        pointerDown = null;
        pointerReleased = null;
        pointerDragged = null;
        pointerMoved = null;
        pointerTapped = null;
        instance = null;
        currentScreen = null;
        gameMenu = null;
        mapScreen = null;
        guideScreen = null;
        bagScreen = null;
        inventoryScreen = null;
        infoPanel = null;
        listPanel = null;
        dialogPanel = null;
        itemListScreen = null;
        loginScreen = null;
        registerScreen = null;
        boardScreen = null;
        mapPanel = null;
        tabMain = null;
        tabSocial = null;
        tabClan = null;
        tabChat = null;
        bagTab = null;
        clanChestTab = null;
        warehouseTab = null;
        infoTab = null;
        outfitTab = null;
        skillTab = null;
        statusTab = null;
        questTab = null;
        shopTab = null;
        clanTab = null;
        memberTab = null;
        clanLogTab = null;
        historyTab = null;
        chatWorldTab = null;
        friendsTab = null;
        chatTab = null;
        friendChatTab = null;
        upgradeTab = null;
        splitTab = null;
        giftTab = null;
        eventTab = null;
        minimapView = null;
        activeView = null;
        backupView = null;
        effectTable = null;
        dataLoader = null;
        dialog = null;
        subDialog = null;
        tickers = null;
        tutorialHandler = null;
        notifier = null;
        pendingMessage = null;
        modalDialog = null;
        logLines = null;
        isBusy = false;
        pendingExit = false;
        touchIndex = 0;
    }

    static {
        // On class load the class registers with number 29 and then cinitclone sets the defaults,
        // before any constructor or static method can run.
        Static.regClass(29);
        cinitclone();
    }
}

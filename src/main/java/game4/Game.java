/*
 * Game is the application's canvas singleton and the hub that every screen reaches through static
 * fields: it holds all screens, tab panels and dialogs, plus the key and pointer state that device
 * callbacks write and screens read. The static initializer resets the defaults, and the
 * constructor then fills the localized string table, loads shared sprites, builds screens and tab
 * sets, reads saved settings and data versions, and enters the loading screen. Each frame, update
 * advances the clock and network and gives input to one layer: active dialog, open tab panel,
 * pending dialog, messenger or current screen. PAINT draws the current screen first and the
 * overlays above it, and clears nulls the shared state.
 */
package game4;

import game4.com.team.sttt.GameCanvas;
import javax.microedition.lcdui.Graphics;

/**
 * A single instance is expected, because the constructor stores itself in instance and most state
 * is static. PAINT, update, the key handlers and the pointer handlers are instance methods called
 * on that object, but they only touch static fields, so any code can read the shared input flags
 * through the class.
 */
public final class Game extends GameCanvas {
    /**
     * Set by the constructor and nulled by clears, so it is null before construction and after a
     * full reset.
     */
    public static Game instance;
    /**
     * The base screen that PAINT draws first and that update ticks every frame, even while a
     * dialog takes the input. It must be non-null before the first frame, because neither method
     * checks it.
     */
    public static MainScreen currentScreen;
    /**
     * Its menuButton3 command is offered in the disconnect dialog whenever the current screen is
     * not the login screen.
     */
    public static GameScreen hudPanel;
    /**
     * The login screen instance; showDisconnectDialog compares currentScreen with it to decide
     * whether to add the extra menu command.
     */
    public static LoginScreen gameWorld;

    public static CharCreateScene dialogPanel;
    public static SelectCharScreen battleScreen;
    public static LoadingScreen tradeScreen;
    public static TileMap shopScreen;
    public static TileMap bagScreen;
    public static TileMap skillScreen;
    public static TradeScreen tradeRoom;
    public static ItemListScreen questScreen;
    public static MatchScreen clanScreen;
    public static BoatLevel mapScreen;
    private static SplashScreen splashScreen;
    /**
     * The four tab sets; isTabScreenActive tests currentScreen against exactly these four
     * references.
     */
    public static TabScreen mainTab;
    public static TabScreen clanTab;
    public static TabScreen chatTab;
    public static TabScreen socialTab;
    public static TabInventory bagTab, chestTab, storageTab;
    public static MyInfoTab infoTab;
    private static EquipTab equipmentTab;
    public static SkillPanel skillTab, contentTab;
    public static QuestScreen questTab;
    public static ShopScreen storeDialog;
    public static ClanHomeTab clanInfoTab;
    public static ClanMemberTab clanMemberTab;
    public static ClanMessageTab clanMessageTab;
    public static ItemActionScreen clanHistoryTab;
    public static ActionPanel worldChatTab;
    public static Projectile friendTab;
    public static ClanMemberList chatMessageTab;
    public static ActionMenu neighborChatTab;
    public static LvupStoneTab tradeTab;
    public static ItemPanel exchangeTab;
    public static ItemPageDialog rankTab;
    public static HelpTab helpTab;
    public static WorldMap minimap;
    /**
     * The panel whose open flag decides, in update, leyPressed and PAINT, whether it takes input
     * and is drawn. cinitclone creates a default instance and setTabPanel replaces it, and it must
     * never be null while frames run, since its open flag is read unconditionally.
     */
    public static MenuScreen activeTabPanel;
    /**
     * Created in cinitclone alongside activeTabPanel so that both exist before the first frame.
     */
    public static MenuScreen secondaryPanel;
    public static QuickMenu eventPanel;
    public static GameStorage versionChecker;
    /**
     * The topmost modal layer. While non-null it receives every update and key press, PAINT draws
     * it last among the dialogs, and the tab panel and messenger are neither drawn nor updated.
     */
    public static Dialog activeDialog;
    /**
     * A lower dialog layer: PAINT draws it under activeDialog, and it receives input only when
     * there is no active dialog and the tab panel is closed. endDialog always clears it.
     */
    public static Dialog pendingDialog;
    public static PacketHandler actionManager;
    public static SpeechBubble2 battleManager;
    public static ImageSaver networkQueue;
    /**
     * A server-supplied disconnect reason. connect empties it, and showDisconnectDialog shows it
     * instead of the generic text when it is longer than 10 characters, then empties it.
     */
    public static String pendingChatText;
    /**
     * The most recent menu created by the show*Menu helpers; each helper also appends the new menu
     * to one of its request lists.
     */
    public static ItemMenu pendingMessage;
    /**
     * Strings drawn in the bottom-right corner by PAINT, one per row, stacking upward from the
     * bottom edge.
     */
    private static ObjectList debugLog;

    /**
     * lineHeight is the row height for the debug lines in PAINT (12 by default); frameCounter is
     * the frame count kept by update in the range 0 to 9999.
     */
    public static int lineHeight, frameCounter, itemSpacing;
    /**
     * While positive, PAINT covers the whole screen with one solid color. update lowers it by a
     * tenth of the screen height each frame; with a height of 320 and a start of 100 it goes 100,
     * 68, 36, 4, then -28, so the fill shows for four frames.
     */
    private static int shakeTimer;
    /**
     * The reference resolution of 240 by 160. The constructor sets lowResMode when the real screen
     * is narrower than screenWidth2.
     */
    public static int screenWidth2, screenHeight2;
    /**
     * lowResMode decides whether an equipment tab is placed before the info tab in the main tab
     * set.
     */
    public static boolean lowResMode, isSuspended;
    private static boolean introPlayed;
    public static byte connectState;

    /**
     * Current pointer position per slot. Every pointer handler shown writes slot 0, and the hit
     * tests compare these coordinates against rectangles.
     */
    public static int touchX[];
    public static int touchY[];
    /**
     * The position of the most recent press, written by onPress and not changed while dragging.
     */
    public static int dragStartX[];
    public static int dragStartY[];
    /** Last four drag positions, kept as a ring buffer. */
    private static Spacer touchTrail[];
    /**
     * Index of the newest entry in touchTrail. onDrag increments it before writing and wraps 3
     * back to 0, so the ring holds the last four drag positions.
     */
    private static int touchHistoryIndex;
    /**
     * frameTimeMillis is refreshed only on every fifth frame, so it can lag the real clock by up
     * to four frames.
     */
    public static long frameTimeMillis, lastTimeMillis;

    /**
     * Key state, indexed by the slot numbers chosen in leyPressed; 55 slots cover the highest slot
     * used, 31. Both keyHeld and keyDown are set on press and cleared on release, but the reset*
     * and clearKeyDown helpers clear only keyDown. A screen can therefore consume a press through
     * keyDown while keyHeld still shows that the key is down until release.
     */
    public static boolean keyHeld[];
    private static boolean keyConsumed[];
    public static boolean keyDown[];
    /**
     * pointerDown is true from press until release. pointerReleased becomes true at release and
     * stays true until something clears it, which lets isPointerIn still report a hit on the frame
     * that follows the release.
     */
    public static boolean pointerDown[];
    public static boolean pointerReleased[];
    /**
     * Set at release when the pointer never moved far enough to count as a drag. update clears it
     * after every consumer has run, so a click is seen during a single update.
     */
    public static boolean pointerClicked[];
    /**
     * Set by onDrag once the pointer moves 15 pixels or more from the press point on either axis,
     * and reset by onPress and onRelease.
     */
    public static boolean pointerDragging[];
    /**
     * Set at release and cleared at the end of each update, making it a one-frame release marker.
     */
    private static boolean pointerPressedFrame[];
    /**
     * Press position used as the origin for the drag threshold in onDrag.
     */
    private static int pressStartX[];
    private static int pressStartY[];

    public static String pendingText, priceText, messageText, worldMessageText, hintText, friendLabel;
    /**
     * serverChoice picks a row of serverEndpoints, whose column 1 holds the host, and the entry at
     * the same index in serverPorts gives the port. The two tables are parallel and must have the
     * same length.
     */
    public static byte serverChoice;
    public static String[][] serverEndpoints;
    public static int[] serverPorts;
    /**
     * Reset to 0 both by cinitclone and by the constructor.
     */
    public static int loginStage;
    public static String pendingName, pendingPassword;
    public static boolean hasPointerEvents;
    /**
     * True while no connection has been announced. update sends the device info once each time a
     * connection comes up and sets it back to true when the link drops.
     */
    private boolean netConnected2 = true;

    static {
        Static.regClass(29);
        // Runs on class load, so all arrays, strings and default panels exist before the
        // constructor or any static helper uses them.
        cinitclone();
    }

    /**
     * Restores every static default. Together with clears, it lets the class state be torn down
     * and rebuilt without reloading the class. Arrays are newly allocated here, so references held
     * elsewhere to the old arrays no longer see the new input state.
     */
    public static void cinitclone() {
        pendingText = "";
        priceText = "";
        messageText = "";
        worldMessageText = "";
        hintText = "";
        friendLabel = "";
        lineHeight = 12;
        shakeTimer = 0;
        itemSpacing = 21;
        screenWidth2 = 240;
        screenHeight2 = 160;
        lowResMode = false;
        connectState = 0;
        loginStage = 0;
        pendingName = "";
        pendingPassword = "";
        serverChoice = 0;
        // Host table; each row is a label followed by the host name at index 1, which connect
        // reads.
        serverEndpoints = new String[][]{{"STPT", "203.0.113.10"}, {"STPT", "game-server.example"}, {"STPT", "192.168.1.123"}};
        // Ports parallel to serverEndpoints: the port for row i is serverPorts[i].
        serverPorts = new int[]{25555, 25555, 19140};
        // Two pointer slots, although the pointer handlers shown only write slot 0.
        touchX = new int[2];
        touchY = new int[2];
        pressStartX = new int[2];
        pressStartY = new int[2];
        dragStartX = new int[2];
        dragStartY = new int[2];
        touchTrail = new Spacer[4];
        frameTimeMillis = 0L;
        lastTimeMillis = 0L;
        // Sized to 55 so that every slot index written by leyPressed, up to 31, and every index
        // read by the direction helpers, up to 28, is in range.
        keyHeld = new boolean[55];
        keyConsumed = new boolean[55];
        keyDown = new boolean[55];
        pointerDown = new boolean[2];
        pointerReleased = new boolean[2];
        pointerClicked = new boolean[2];
        pointerDragging = new boolean[2];
        pointerPressedFrame = new boolean[2];
        // Both panels are created here because update and PAINT read activeTabPanel.open on every
        // frame, before any real tab panel has been installed.
        activeTabPanel = new MenuScreen();
        secondaryPanel = new MenuScreen();
        eventPanel = new QuickMenu();
        new Strings();
        battleManager = new SpeechBubble2();
        networkQueue = new ImageSaver();
        pendingChatText = "";
        debugLog = new ObjectList();
        isSuspended = false;
        // introPlayed and touchHistoryIndex start from zero state, so the first drag is written to
        // trail slot 1.
        introPlayed = false;
        touchHistoryIndex = 0;
    }

    /**
     * Builds the whole client in a fixed order: login state, the localized string table, fonts and
     * shared images, the screen objects, the tab sets, then saved settings and data versions.
     * Later steps depend on earlier ones; for example, the tab constructors read Strings titles
     * and the final enter call needs every screen to exist.
     */
    public Game() {
        instance = this;
        // Login inputs and the chat panel state are cleared so that a new instance starts from the
        // login flow.
        connectState = 0;
        Game.pendingPassword = "";
        Game.pendingName = "";
        loginStage = 0;
        ChatPanel.setState(0);
        // Captured once from the canvas; it later decides whether a pointer list is created,
        // whether canUseKeys blocks keys, and so on.
        hasPointerEvents = super.hasPointerEvents();

        // Localized UI text is assigned into the shared Strings table. All of these assignments
        // must come before the tab and menu constructors below, which read titles such as bagTitle
        // and skillsTitle.
        Strings.timesSuffix = "l\u1ea7n.";
        Strings.compensationPrompt = "B\u1ea1n c\u00f3 mu\u1ed1n nh\u1eadn qu\u00e0 b\u00f9 kh\u00f4ng? B\u1ea1n s\u1ebd t\u1ed1n m\u1ed7i l\u1ea7n 3 ng\u1ecdc.\nT\u1ed1i \u0111a b\u1ea1n ch\u1ec9 nh\u1eadn \u0111\u01b0\u1ee3c";
        Strings.reclaim = "Nh\u1eadn l\u1ea1i";
        Strings.expired = "H\u1ebft h\u1ea1n";
        Strings.leaveWord = "ra kh\u1ecfi";
        Strings.inlayStone = "\u0111\u00e1 kh\u1ea3m";
        Strings.bagFull = "H\u00e0nh trang c\u1ee7a ng\u01b0\u01a1i \u0111\u00e3 \u0111\u1ea7y";
        Strings.usingMount = "Mi \u0111ang d\u00f9ng th\u00fa c\u01b0\u1ee1i";
        Strings.itemUsedUp = "Mi \u0111\u00e3 d\u00f9ng h\u1ebft v\u1eadt ph\u1ea9m";
        Strings.wantToBuy = "Mi c\u00f3 mu\u1ed1n mua";
        Strings.withPrice = "v\u1edbi gi\u00e1";
        Strings.wantToOpen = "Mi c\u00f3 mu\u1ed1n m\u1edf";
        Strings.gemPackages = new String[][]{{"25", "22.000\u0111"}, {"150", "109.000\u0111"}, {"350", "219.000\u0111"},
                {"800", "449.000\u0111"}, {"2500", "1.099.000\u0111"}};
        Strings.notEnoughGems = "Mi kh\u00f4ng c\u00f3 \u0111\u1ee7 ng\u1ecdc";
        Strings.resizeScreenPrompt = "B\u1ea1n c\u00f3 mu\u1ed1n tho\u00e1t \u0111\u1ec3 thay \u0111\u1ed5i k\u00edch th\u01b0\u1edbc m\u00e0n h\u00ecnh kh\u00f4ng?";
        Strings.yesWord = "c\u00f3";
        Strings.noneWord = "kh\u00f4ng c\u00f3";
        Strings.successRate = "t\u1ec9 l\u1ec7 th\u00e0nh c\u00f4ng";
        Strings.withWord = "v\u1edbi";
        Strings.down = "Xu\u1ed1ng";
        Strings.separate = "T\u00e1ch";
        Strings.upgrade = "N\u00e2ng C\u1ea5p";
        Strings.loginGift = "Qu\u00e0 \u0111\u0103ng nh\u1eadp";
        Strings.open = "M\u1edf";
        Strings.messageCommand = "Tin nh\u1eafn";
        Strings.friends = "B\u1ea1n b\u00e8";
        Strings.unfriend = "H\u1ee7y k\u1ebft b\u1ea1n";
        Strings.addFriend = "K\u1ebft b\u1ea1n";
        Strings.selectInfoHints = new String[]{"Ch\u1ecdn v\u1eadt ph\u1ea9m \u0111\u1ec3 hi\u1ec7n th\u00f4ng tin",
                "Ch\u1ecdn k\u1ef9 n\u0103ng \u0111\u1ec3 hi\u1ec7n th\u00f4ng tin",
                "Ch\u1ecdn nhi\u1ec7m v\u1ee5 \u0111\u1ec3 hi\u1ec7n th\u00f4ng tin"};
        Strings.storyDialogues = new String[][]{{"H\u00f4m nay l\u00e0 ng\u00e0y l\u00e0nh th\u00e1ng t\u1ed1t\nm\u1ecdi ng\u01b0\u1eddi t\u1ec1 t\u1ee5 b\u00ean \u0111\u00e2y \u0111\u1ec3 tham gia l\u1ec5 c\u01b0\u1edbi c\u1ee7a S\u01a1n Tinh v\u00e0 M\u1ef5 N\u01b0\u01a1ng.\nCh\u00fac m\u1eebng Vua H\u00f9ng c\u00f3 con r\u1ec5 hi\u1ec1n.",
                "Ta \u0111\u00e3 c\u00f3 ch\u1ed3ng r\u1ed3i, ahihi", "\u1eb6c \u1eb7c!",
                "Con r\u1ec3 chu\u1ea9n b\u1ecb ti\u1ebfp nh\u1eadn n\u1ed7i kh\u1ed5 c\u1ee7a ta b\u1ea5y l\u00e2u nay nh\u00e9, haha!",
                "S\u01a1n Tinh s\u1ebd ch\u1ecbu kh\u1ed5 r\u1ed3i \u0111\u00e2y!", "Haha!",
                "Aaaaaa!\nH\u00e3y \u0111\u1ee3i \u0111\u1ea5y!\nTa s\u1ebd tr\u1ea3 th\u00f9!", "Haha..!", "Hihi..!",
                "Vui qu\u00e1, vui qu\u00e1!"},
                {"C\u00e1m \u01a1n m\u1ecdi ng\u01b0\u1eddi \u0111\u00e3 \u0111\u1ebfn g\u1eb7p ch\u00fang ta.\nTrong sau cu\u1ed9c thi k\u00e9n r\u1ec5 v\u1eeba r\u1ed3i Th\u1ee7y Tinh \u0111\u00e3 c\u00f3 h\u00e0nh \u0111\u1ed9ng qu\u00e1 l\u1ed7 m\u00e3ng\nta thay m\u1eb7t Th\u1ee7y Tinh v\u00e0 th\u1ea7n d\u00e2n Th\u1ee7y Th\u1ea7n xin l\u1ed7i m\u1ecdi ng\u01b0\u1eddi.\nTr\u01b0\u1edbc l\u00e0 xin l\u1ed7i m\u1ecdi ng\u01b0\u1eddi, sau l\u00e0 xin m\u1ecdi ng\u01b0\u1eddi gi\u00fap \u0111\u1ee1 ch\u00fang t\u00f4i.",
                "C\u00f3 m\u1ed9t th\u1ebf l\u1ef1c b\u00f3ng t\u1ed1i xu\u1ea5t hi\u1ec7n \u1edf bi\u1ec3n s\u00e2u \u0111ang ph\u00e1 ho\u1ea1i m\u1ecdi th\u1ee9\nnh\u1eefng n\u01a1i ch\u00fang \u0111i qua s\u1ebd kh\u00f4ng c\u00f2n l\u1ea1i g\u00ec.\nL\u00e0ng Th\u1ee7y Th\u1ea7n c\u1ee7a ch\u00fang ta kh\u00f4ng th\u1ec3 ch\u1ed1ng \u0111\u1ee1 n\u1ed5i n\u1eefa r\u1ed3i\nmong m\u1ecdi ng\u01b0\u1eddi gi\u00fap s\u1ee9c.",
                "Th\u1eadt ra, ta v\u00e0 M\u1ef5 N\u01b0\u01a1ng \u0111\u1ec1u \u0111\u01b0\u1ee3c Long Th\u1ea7n b\u00e1o m\u1ed9ng\nnh\u1edd ch\u00fang ta gi\u00fap s\u1ee9c cho ng\u00e0i \u1ea5y v\u00e0 th\u1ea7n d\u00e2n Th\u1ee7y Th\u1ea7n.\nNg\u00e0i cho ch\u00fang ta bi\u1ebft r\u1eb1ng th\u1ebf l\u1ef1c b\u00f3ng t\u1ed1i \u0111ang t\u1ea5n c\u00f4ng ng\u00e0i \u1ea5y v\u00e0 tr\u1ee9ng th\u1ea7n.\nTrong gi\u1ea5c m\u1ed9ng Long Th\u1ea7n, R\u00f9a Th\u1ea7n \u0111ang ch\u1ed1ng l\u1ea1i th\u1ebf l\u1ef1c b\u00f3ng t\u1ed1i\nv\u00e0 kh\u00f4ng th\u1ec3 n\u00e0o b\u1ea3o v\u1ec7 \u0111\u01b0\u1ee3c tr\u1ee9ng th\u1ea7n, d\u00f2ng d\u00f5i Long th\u1ea7n cu\u1ed1i c\u00f9ng.",
                "Chuy\u1ec7n n\u00e0y h\u1ebft s\u1ee9c nghi\u00eam tr\u1ecdng\nta v\u00e0 th\u1ea7n d\u00e2n S\u01a1n Th\u1ea7n s\u1ebd chung tay gi\u00fap \u0111\u1ee1 m\u1ecdi ng\u01b0\u1eddi ch\u1ed1ng l\u1ea1i th\u1ebf l\u1ef1c n\u00e0y.\nNgo\u00e0i ra, cha v\u1ee3 ta c\u00f2n ph\u00e1i T\u01b0\u1edbng qu\u00e2n v\u00e0 binh l\u00ednh c\u1ee7a ng\u01b0\u1eddi \u0111\u1ebfn tr\u1ee3 gi\u00fap cho m\u1ecdi ng\u01b0\u1eddi.",
                "\u0110\u1ed1i di\u1ec7n v\u1edbi m\u1ed9t th\u1ebf l\u1ef1c si\u00eau nhi\u00ean nh\u01b0 v\u1eady\nch\u00fang ta c\u0169ng ch\u1ec9 bi\u1ebft c\u1ed1 g\u1eafng th\u00f4i.",
                "V\u1ea5n \u0111\u1ec1 n\u00e0y ch\u00fang ta ph\u1ea3i b\u00e0n t\u00ednh th\u1eadt k\u1ef9 m\u1edbi \u0111\u01b0\u1ee3c.\nB\u00e2y gi\u1edd ta s\u1ebd chia nhau h\u00e0nh \u0111\u1ed9ng\nm\u1ed9t nh\u00f3m s\u1ebd \u0111i ti\u1ebfp nh\u1eadn tr\u1ee9ng Long Th\u1ea7n \u0111\u1ec3 b\u1ea3o v\u1ec7\nm\u1ed9t nh\u00f3m s\u1ebd xem x\u00e9t xung quanh \u0111\u1ec3 t\u00ecm hi\u1ec3u v\u1ec1 th\u1ebf l\u1ef1c n\u00e0y.\nT\u1eeb th\u1eddi kh\u1eafc n\u00e0y ch\u00fang ta s\u1ebd k\u1ec1 vai chi\u1ebfn \u0111\u1ea5u v\u1edbi nhau\u2026!",
                "M\u1ecdi ng\u01b0\u1eddi chu\u1ea9n b\u1ecb h\u00e0nh trang v\u00e0 l\u00e0m theo k\u1ebf ho\u1ea1ch c\u1ee7a My N\u01b0\u01a1ng n\u00e0o.",
                "Ta c\u0169ng \u0111i th\u00f4i!", "V\u00e2ng!"}};
        Strings.goFast = "\u0110i nhanh";
        Strings.soldierShouts = new String[]{"Ti\u1ebfn l\u00ean anh em!", "D\u00f4 d\u00f4 d\u00f4!", "L\u00e2u d\u1eef ta!"};
        Strings.laughLines = new String[]{"Hahaha!", "Nhanh qu\u00e1!"};
        Strings.nameLabel = "T\u00ean";
        Strings.birthYearLabel = "N\u0103m sinh";
        Strings.addressLabel = "\u0110\u1ecba ch\u1ec9";
        Strings.idNumberLabel = "S\u1ed1 CMND";
        Strings.issueDateLabel = "Ng\u00e0y c\u1ea5p: ng\u00e0y/th\u00e1ng/n\u0103m";
        Strings.issuePlaceLabel = "N\u01a1i c\u1ea5p";
        Strings.phoneLabel = "S\u1ed1 \u0111i\u1ec7n tho\u1ea1i";
        Strings.emptyLabel = "";
        Strings.crowCall = "Qu\u1ea1 qu\u1ea1 qu\u1ea1!";
        Strings.notEnoughMoneyToChallenge = "Mi kh\u00f4ng \u0111\u1ee7 ti\u1ec1n \u0111\u1ec3 th\u00e1ch \u0111\u1ea5u ng\u01b0\u1eddi ta.";
        Strings.gameWord = "tr\u00f2 ch\u01a1i";
        Strings.reducedTo = "Gi\u1ea3m c\u00f2n";
        Strings.storeIn = "C\u1ea5t v\u00e0o";
        Strings.takeOut = "L\u1ea5y ra";
        Strings.putIn = "B\u1ecf v\u00e0o";
        Strings.accountNotRegistered = "T\u00e0i kho\u1ea3n c\u1ee7a mi hi\u1ec7n ch\u01b0a \u0111\u0103ng k\u00fd!";
        Strings.registerEmailHint = "*Xin nh\u1eadp Email ho\u1eb7c S\u1ed1 Di \u0110\u1ed9ng c\u1ee7a b\u1ea1n ch\u00ednh x\u00e1c, \u0111\u1ec3 khi qu\u00ean m\u1eadt kh\u1ea9u c\u00f2n l\u1ea5y l\u1ea1i \u0111\u01b0\u1ee3c.";
        Strings.reward = "Ph\u1ea7n th\u01b0\u1edfng";
        Strings.atWord = "T\u1ea1i";
        Strings.confirmKick = "Mi c\u00f3 mu\u1ed1n \u0111u\u1ed5i";
        Strings.confirmHandOver = "Mi c\u00f3 mu\u1ed1n nh\u01b0\u1eddng ch\u1ee9c?";
        Strings.kick = "\u0110u\u1ed5i";
        Strings.demote = "Gi\u00e1ng Ch\u1ee9c";
        Strings.handOver = "Nh\u01b0\u1eddng";
        Strings.promote = "Phong ch\u1ee9c";
        Strings.lockedDropWarning = "L\u01b0u \u00fd: \u0110\u1ed3 kh\u00f3a khi v\u1ee9t s\u1ebd bi\u1ebfn m\u1ea5t!";
        // Index 0 is an empty string, so code indexing by target type gets no suffix for type 0.
        Strings.targetTypes = new String[]{"", "\u0111\u1ed1i v\u1edbi ng\u01b0\u1eddi", "\u0111\u1ed1i v\u1edbi qu\u00e1i"};
        Strings.zone = "Khu";
        Strings.travelMessages = new String[]{"Ta kh\u00f4ng th\u1ec3 \u0111\u01b0a mi t\u1edbi",
                "H\u00e3y ch\u1ecdn n\u01a1i kh\u00e1c", "Mi \u0111ang \u1edf \u0111\u00e2y",
                "Mi c\u00f3 mu\u1ed1n t\u1edbi", "v\u1edbi gi\u00e1"};
        Strings.beggarLines = new String[]{"Ta \u0111\u00f3i qu\u00e1!\nL\u00e0m \u01a1n l\u00e0m ph\u01b0\u1edbc b\u1ed1 th\u00ed cho ta v\u00e0i xu \u0111i!",
                "Ta s\u1eafp ch\u1ebft \u0111\u00f3i r\u1ed3i!",
                "L\u1ea1y \u00f4ng \u0111i qua b\u00e0 \u0111i l\u1ea1i, xin b\u1ed1 th\u00ed cho con v\u00e0i xu!",
                "Xin h\u00e3y th\u01b0\u01a1ng t\u00ecnh gi\u00fap \u0111\u1ee1 l\u00e3o gi\u00e0 n\u00e0y v\u1edbi!"};
        Strings.numbersOnly = "Ch\u1ec9 \u0111\u01b0\u1ee3c nh\u1eadp s\u1ed1";
        Strings.system = "H\u1ec7 th\u1ed1ng";
        Strings.owner = "Ch\u1ee7";
        Strings.notEnoughCoinsToDonate = "Kh\u00f4ng \u0111\u1ee7 xu \u0111\u1ec3 c\u1ed1ng hi\u1ebfn";
        Strings.notEnoughGemsToDonate = "Kh\u00f4ng \u0111\u1ee7 ng\u1ecdc \u0111\u1ec3 c\u1ed1ng hi\u1ebfn";
        Strings.donatePrompt = "Nh\u1eadp gi\u00e1 mu\u1ed1n c\u1ed1ng hi\u1ebfn \n(T\u1ed1i \u0111a m\u1ed9t ng\u00e0y ch\u1ec9 \u0111\u01b0\u1ee3c 9999 xu)";
        Strings.changeSlogan = "Thay \u0111\u1ed5i kh\u1ea9u hi\u1ec7u";
        Strings.slogan = "Kh\u1ea9u hi\u1ec7u";
        Strings.donate = "C\u1ed1ng hi\u1ebfn";
        Strings.change = "\u0110\u1ed5i";
        Strings.minutesAgo = "ph\u00fat tr\u01b0\u1edbc";
        Strings.hours = "gi\u1edd";
        Strings.daysAgo = "ng\u00e0y tr\u01b0\u1edbc";
        Strings.oneWeekAgo = "1 tu\u1ea7n tr\u01b0\u1edbc";
        Strings.clanLeader = "T\u1ed9c tr\u01b0\u1edfng";
        Strings.clanDeputy = "T\u1ed9c Ph\u00f3";
        Strings.clanElder = "Tr\u01b0\u1edfng l\u00e3o";
        Strings.clanWarrior = "Chi\u1ebfn s\u0129";
        Strings.consign = "K\u00fd g\u1eedi";
        Strings.advertPrompt = "Nh\u1eadp c\u00e2u rao t\u1ef1 \u0111\u1ed9ng";
        Strings.advert = "L\u1eddi rao";
        Strings.priceRange = "100-99.999.999";
        Strings.enterSellPrice = "Nh\u1eadp gi\u00e1 b\u00e1n";
        Strings.shop = "C\u1eeda h\u00e0ng";
        Strings.noItemToSell = "Mi kh\u00f4ng c\u00f3 v\u1eadt ph\u1ea9m \u0111\u1ec3 rao b\u00e1n!";
        Strings.noItemsListed = "Ch\u01b0a c\u00f3 v\u1eadt ph\u1ea9m rao b\u00e1n.";
        Strings.shopClosed = "Ng\u01b0\u1eddi ta d\u1eb9p c\u1eeda h\u00e0ng r\u1ed3i!";
        Strings.shopkeeperLines = new String[]{"X\u00edt ra, ch\u1ed7 ng\u01b0\u1eddi ta bu\u00f4n b\u00e1n!",
                "\u0110i ch\u1ed7 kh\u00e1c ch\u01a1i!", "Mua g\u00ec \u1ea5y!",
                "C\u1ea3n tr\u1edf qu\u00e1 \u0111\u1ea5y!", "X\u00ea ra n\u00e0o!"};
        Strings.clanFund = "Qu\u1ef9 b\u1ed9 t\u1ed9c";
        Strings.stopSelling = "Ng\u01b0ng b\u00e1n";
        Strings.withdraw = "L\u1ea5y ra";
        Strings.receiveCoins = "Nh\u1eadn xu";
        Strings.advertiseSale = "Rao b\u00e1n";
        Strings.noEquipToInlay = "Mi kh\u00f4ng c\u00f3 trang b\u1ecb ph\u00f9 h\u1ee3p \u0111\u1ec3 kh\u1ea3m.";
        Strings.inlay = "Kh\u1ea3m";
        Strings.customize = "T\u00f9y ch\u1ec9nh";
        Strings.settings = "C\u00e0i \u0111\u1eb7t";
        Strings.sound = "\u00c2m thanh";
        Strings.auto = "T\u1ef1 \u0111\u1ed9ng";
        // Option labels are indexed by position, so any code reading settings by index depends on
        // this order.
        Strings.settingOptions = new String[]{"Kh\u00f4ng nh\u1eb7t \u0111\u1ed3 xanh", "M\u00e1u t\u1ef1 d\u00f9ng",
                "N.l\u01b0\u1ee3ng t\u1ef1 d\u00f9ng", "B\u1eadt nh\u1ea1c n\u1ec1n",
                "B\u1eadt ti\u1ebfng \u0111\u1ed9ng", "Hi\u1ec7n n\u00f3n", "C\u1ea5u h\u00ecnh th\u1ea5p",
                "Ph\u00edm \u0111i\u1ec1u h\u01b0\u1edbng", "M\u00e0n h\u00ecnh l\u1edbn"};
        Strings.costs = "T\u1ed1n";
        Strings.inlayPoints = "\u0111i\u1ec3m kh\u1ea3m";
        Strings.info = "Th\u00f4ng tin";
        Strings.buyWithPrompt = "Mi mu\u1ed1n mua b\u1eb1ng?";
        Strings.hairWarning = "L\u01b0u \u00fd: T\u00f3c c\u0169 s\u1ebd m\u1ea5t v\u00e0 thay th\u1ebf b\u1eb1ng t\u00f3c m\u1edbi!";
        Strings.bindWarning = "L\u01b0u \u00fd: Sau khi s\u1eed d\u1ee5ng \u0111\u1ed3 s\u1ebd b\u1ecb kh\u00f3a, kh\u00f4ng th\u1ec3 giao dich \u0111\u01b0\u1ee3c!";
        Strings.cancelQuestWarning = "L\u01b0u \u00fd: Sau khi h\u1ee7y nhi\u1ec7m v\u1ee5 s\u1ebd m\u1ea5t to\u00e0n b\u1ed9 ti\u1ebfn \u0111\u1ed9 nhi\u1ec7m v\u1ee5!";
        Strings.sellAll = "B\u00e1n h\u1ebft";
        Strings.questItems = "\u0110\u1ed3 nhi\u1ec7m v\u1ee5";
        Strings.crossbow = "N\u1ed9";
        Strings.clan = "B\u1ed9 T\u1ed9c";
        Strings.loadingData = "\u0110ang t\u1ea3i d\u1eef li\u1ec7u";
        Strings.start = "B\u1eaft \u0111\u1ea7u";
        Strings.pleaseWait = "Xin ch\u1edd";
        Strings.forgotPassword = "Qu\u00ean m.kh\u1ea9u";
        Strings.checkingGameData = "\u0110ang ki\u1ec3m tra d\u1eef li\u1ec7u tr\u00f2 ch\u01a1i.";
        Strings.daysLater = "M\u1ea5y ng\u00e0y sau...!";
        Strings.introStory = new String[]{"Vua H\u00f9ng th\u1ee9 18 c\u00f3 m\u1ed9t ng\u01b0\u1eddi con g\u00e1i t\u00ean M\u1ef5 N\u01b0\u01a1ng",
                "Ng\u01b0\u1eddi xinh \u0111\u1eb9p nh\u01b0 hoa, t\u00ednh n\u1ebft hi\u1ec1n d\u1ecbu...!",
                "h\u1ea3!?!",
                "Nh\u00e0 vua mu\u1ed1n k\u00e9n cho n\u00e0ng m\u1ed9t ng\u01b0\u1eddi ch\u1ed3ng th\u1eadt x\u1ee9ng \u0111\u00e1ng.",
                "M\u1ed9t h\u00f4m c\u00f3 hai ch\u00e0ng trai \u0111\u1ebfn, xin ra m\u1eaft nh\u00e0 vua \u0111\u1ec3 c\u1ea7u h\u00f4n.",
                "M\u1ed9t ng\u01b0\u1eddi l\u00e0 ch\u00faa c\u1ee7a mi\u1ec1n non cao, c\u00f2n m\u1ed9t ng\u01b0\u1eddi l\u00e0 ch\u00faa c\u1ee7a v\u00f9ng n\u01b0\u1edbc th\u1eb3m.",
                "C\u00f2n ng\u01b0\u01a1i, ng\u01b0\u01a1i \u1edf phe n\u00e0o?",
                "Ng\u01b0\u01a1i t\u00ean l\u00e0 g\u00ec?"};
        Strings.princessLines = new String[]{"Ph\u1ee5 V\u01b0\u01a1ng \u01a1i, con mu\u1ed1n l\u1ea5y ch\u1ed3ng!!!",
                "Th\u1eafng \u0111\u01b0\u1ee3c ta \u0111i r\u1ed3i h\u00e3y t\u00ednh.",
                "C\u00e1c ng\u01b0\u01a1i h\u00e3y \u0111\u00e1nh th\u1eafng ta r\u1ed3i m\u1edbi t\u00ednh ti\u1ebfp...!",
                "Ta l\u00e0 M\u1ef5 N\u01b0\u01a1ng \u0111\u00e2y, ch\u01b0a th\u1ea5y ai xinh \u0111\u1eb9p nh\u01b0 ta \u00e0!",
                "Ch\u1ea1y \u0111\u00e2u cho tho\u00e1t\nhahaha", " C\u1ee9u c\u1ee9u!"};
        Strings.kingLines = new String[]{"h\u1ea3!?!",
                "C\u1ea3 hai \u0111\u1ec1u x\u1ee9ng \u0111\u00e1ng l\u00e0m r\u1ec3 ta c\u1ea3 c\u1ea3.",
                "T\u1ea5t c\u1ea3 d\u1eebng tay."};
        Strings.sonTinhLines = new String[]{"Ta l\u00e0 S\u01a1n Tinh, qu\u00ea \u1edf Ba V\u00ec.",
                "Ta ch\u1ec9 tay v\u00f4 \u0111\u00e2u th\u00ec ch\u1ed7 \u0111\u00f3 m\u1ecdc l\u00ean h\u00e0ng d\u00e3y n\u00fai.",
                "", "", ""};
        Strings.thuyTinhLines = new String[]{"C\u00f2n ta Th\u1ee7y Tinh, \u1edf t\u1eadn bi\u1ec3n \u0110\u00f4ng.",
                "Ta c\u00f2n kinh h\u01a1n, g\u1ecdi gi\u00f3, gi\u00f3 \u0111\u1ebfn, h\u00f2 m\u01b0a, m\u01b0a t\u1edbi."};
        Strings.classIntros = new String[]{"Ta l\u00e0 Cung Th\u1ee7", "Ta l\u00e0 Th\u1ee3 S\u0103n", "Ta l\u00e0 Ki\u1ebfm S\u0129",
                "Ta l\u00e0 Ph\u00e1p S\u01b0"};
        Strings.pickMeLines = new String[]{"Ch\u1ecdn ta n\u00e8", "Ta ta", "Ch\u1ecdn ta \u0111i"};
        Strings.boastLines = new String[]{"Ta gi\u1ecfi h\u01a1n!", "Ta m\u1edbi gi\u1ecfi h\u01a1n!",
                "Ng\u01b0\u01a1i ch\u1ecbu thua \u0111i!",
                "Bi\u1ebft \u0111i\u1ec1u th\u00ec h\u00e3y \u0111\u1ea7u h\u00e0ng \u0111i!"};
        Strings.crowdLines = new String[][]{{"\u0110\u00e1nh \u0111\u1ea5m g\u00ec y\u1ebfu x\u00ecu d\u1eady!",
                "Anh S\u01a1n c\u1ed1 l\u00ean!", "Th\u1ee7y \u01a1i, c\u1ed1 l\u00ean!"},
                {"Ai th\u1eafng ta g\u1ea3 M\u1ef5 N\u01b0\u01a1ng cho!\nKh\u1ecfi c\u1ea7n ki\u1ebfm voi g\u00e0 g\u00ec h\u1ebft!",
                "Hai \u0111\u1ee9a c\u1ed1 l\u00ean!", "L\u1eb9 l\u1eb9 \u0111i!"},
                {"Tao t\u1edbi tr\u01b0\u1edbc!", "\u0110\u1ea7u h\u00e0ng \u0111i!",
                "M\u00e0y thua ch\u1eafc r\u1ed3i!",
                "M\u00e0y d\u1eabn N\u01b0\u01a1ng v\u1ec1 th\u1ee7y cung \u0111\u1ec3 n\u00f3 ch\u1ebft ng\u1ed9p \u00e0!"},
                {"Tao m\u1edbi t\u1edbi tr\u01b0\u1edbc!",
                "M\u00e0y thua \u0111i, N\u01b0\u01a1ng l\u00e0 c\u1ee7a tao!",
                "Tao d\u00e2ng n\u01b0\u1edbc ng\u1eadp h\u1ebft l\u00e0ng m\u00e0y gi\u1edd!",
                "M\u00e0y l\u00ec qu\u00e1, ch\u1ecbu thua \u0111i"}};
        Strings.fairyName = "B\u1ee5t";
        Strings.askJoinClan = "Xin v\u00e0o b\u1ed9 t\u1ed9c";
        Strings.inviteToClan = "M\u1eddi v\u00e0o b\u1ed9 t\u1ed9c";
        Strings.bagTitle = "H\u00e0nh trang";
        Strings.storageTitle = "Kho";
        Strings.clanChestTitle = "R\u01b0\u01a1ng b\u1ed9 t\u1ed9c";
        Strings.equipmentTitle = "Trang b\u1ecb";
        Strings.infoTitle = "Th\u00f4ng tin";
        Strings.skillsTitle = "K\u1ef9 n\u0103ng";
        Strings.passiveTitle = "N\u1ed9i t\u1ea1i";
        Strings.membersTitle = "Th\u00e0nh vi\u00ean";
        Strings.messagesTitle = "Tin nh\u1eafn";
        Strings.historyTitle = "L\u1ecbch s\u1eed";
        Strings.worldChatTitle = "Tin th\u1ebf gi\u1edbi";
        Strings.unbindKey = "H\u1ee7y g\u00e1n ph\u00edm";
        Strings.bindKey = "G\u00e1n ph\u00edm";
        Strings.ghostRefuse = "Ta kh\u00f4ng \u0103n c\u00e1i n\u00e0y...";
        Strings.ghostThanks = "C\u1ea3m \u01a1n, ta \u0111i \u0111\u00e2y!";
        Strings.ghostRequest = "H\u00f9 !!!\nTa l\u00e0 ma \u0111\u00e2y, gi\u1ea3 v\u1edd ho\u1ea3ng s\u1ee3 ta \u0111i...\n\u0110\u00f3i qu\u00e1... Ng\u01b0\u01a1i c\u00f3 g\u00ec cho ta \u0103n kh\u00f4ng?\nN\u00e8, ng\u01b0\u01a1i c\u00f3 tr\u00e1i tim kh\u00f4ng v\u1eady?\nMau cho ta \u0103n \u0111i...\nPh\u1ea3i ch\u1ecdn \u0111\u00fang kh\u1ea9u ph\u1ea7n \u0111\u00f3 nha!";
        Strings.off = "t\u1eaft";
        Strings.on = "b\u1eadt";
        Strings.autoUse = "T\u1ef1 d\u00f9ng";
        Strings.returnToVillage = "V\u1ec1 l\u00e0ng\n\u0111i ng\u1ee7";
        Strings.wakeUp = "T\u1ec9nh d\u1eady";
        Strings.wakeNow = "T\u1ec9nh li\u1ec1n";
        Strings.faintAWhile = "X\u1ec9u 1 l\u00e1t";
        Strings.fullHp = "Mi \u0111ang \u0111\u1ea7y m\u00e1u";
        Strings.fullMp = "Mi \u0111ang \u0111\u1ea7y n\u0103ng l\u01b0\u1ee3ng";
        Strings.cannotConnect = "Kh\u00f4ng th\u1ec3 k\u1ebft n\u1ed1i v\u1edbi m\u00e1y ch\u1ee7. Vui l\u00f2ng ki\u1ec3m tra l\u1ea1i m\u1ea1ng di \u0111\u1ed9ng v\u00e0 k\u1ebft n\u1ed1i l\u1ea1i.";
        Strings.receiveAt = "Nh\u1eadn \u1edf";
        Strings.returnTo = "Tr\u1ea3";
        Strings.nextLevel = "C\u1ea5p ti\u1ebfp theo";
        Strings.inWord = "trong";
        Strings.outOfHp = "H\u1ebft m\u00e1u, x\u1ec9u r\u1ed3i...";
        Strings.knockedYouOut = "\u0111\u00e3 \u0111\u00e1nh mi x\u1ec9u r\u1ed3i!";
        Strings.newGameWarning = "T\u00e0i kho\u1ea3n c\u1ee7a b\u1ea1n hi\u1ec7n ch\u01b0a \u0111\u0103ng k\u00fd, n\u1ebfu ch\u01a1i m\u1edbi s\u1ebd m\u1ea5t nh\u00e2n v\u1eadt hi\u1ec7n t\u1ea1i.\n B\u1ea1n c\u00f3 mu\u1ed1n ti\u1ebfp t\u1ee5c ch\u01a1i m\u1edbi kh\u00f4ng?";
        Strings.invalidPhone = "S\u1ed1 di \u0111\u1ed9ng kh\u00f4ng h\u1ee3p l\u1ec7. Xin nh\u1eadp theo m\u1eabu 0912345678 ho\u1eb7c 84918765432";
        Strings.invalidEmail = "Email kh\u00f4ng h\u1ee3p l\u1ec7. Xin nh\u1eadp theo m\u1eabu tencuaban@yahoo.com ho\u1eb7c tencuaban@gmail.com";
        Strings.wrongPassword = "B\u1ea1n nh\u1eadp sai m\u1eadt kh\u1ea9u.";
        Strings.missingEmail = "B\u1ea1n ch\u01b0a nh\u1eadp email ho\u1eb7c s\u1ed1 di \u0111\u1ed9ng.";
        Strings.missingPassword = "B\u1ea1n ch\u01b0a nh\u1eadp m\u1eadt kh\u1ea9u.";
        Strings.register = "\u0110\u0103ng k\u00fd";
        Strings.finish = "Xong";
        // The main menu labels are looked up by position, so inserting or reordering entries
        // shifts every index after the change.
        Strings.mainMenuItems = new String[]{"\u0110\u0103ng k\u00fd", "H\u00e0nh trang", "K\u1ef9 n\u0103ng", "N\u1ed9i t\u1ea1i",
                "Nhi\u1ec7m v\u1ee5", "Chat", "Tho\u00e1t", "C\u00e0i \u0111\u1eb7t", "B\u1ed9 t\u1ed9c",
                "B\u1ea1n b\u00e8", "Th\u01b0\u1eddng", "Tin nh\u1eafn", "S\u00e1o Th\u1ea7n", "Nh\u1eadn qu\u00e0",
                "N\u1ea1p ng\u1ecdc"};
        Strings.refuse = "T\u1eeb ch\u1ed1i";
        Strings.challenge = "Th\u00e1ch \u0111\u1ea5u";
        Strings.buyCommand = "Mua";
        Strings.sellCommand = "B\u00e1n";
        Strings.item = "V\u1eadt ph\u1ea9m";
        Strings.notExist = "kh\u00f4ng t\u1ed3n t\u1ea1i";
        Strings.changeFlag = "\u0110\u1ed5i c\u1edd";
        Strings.quest = "Nhi\u1ec7m v\u1ee5";
        Strings.abort = "H\u1ee7y";
        Strings.loggingIn = "\u0110ang \u0111\u0103ng nh\u1eadp.";
        Strings.loadFailed = "L\u1ea5y d\u1eef li\u1ec7u th\u1ea5t b\u1ea1i vui l\u00f2ng th\u1eed l\u1ea1i.";
        Strings.next = "Ti\u1ebfp";
        Strings.previous = "Tr\u01b0\u1edbc";
        Strings.receive = "Nh\u1eadn";
        Strings.giveBack = "Tr\u1ea3";
        Strings.pleaseWaitDot = "Vui l\u00f2ng ch\u1edd.";
        Strings.questShort = "Nv";
        Strings.mainQuest = "Ch\u00ednh";
        Strings.achievement = "Th\u00e0nh t\u1ef1u";
        Strings.repeatQuest = "L\u1eb7p";
        Strings.canReceive = "c\u00f3 th\u1ec3 nh\u1eadn";
        Strings.locked = "Kh\u00f3a";
        Strings.levelShort = "Lv";
        Strings.classFilters = new String[]{"T\u1ea5t c\u1ea3", "Th\u1ee3 S\u0103n", "Cung Th\u1ee7", "Ki\u1ebfm S\u0129",
                "Ph\u00e1p S\u01b0", "Trai", "G\u00e1i"};
        Strings.gem = "ng\u1ecdc";
        Strings.coin = "xu";
        Strings.quantityLower = "s\u1ed1 l\u01b0\u1ee3ng";
        Strings.quantity = "S\u1ed1 l\u01b0\u1ee3ng";
        Strings.mpCost = "MP hao t\u1ed5n";
        Strings.castRange = "Ph\u1ea1m vi thi tri\u1ec3n";
        Strings.damageRange = "Ph\u1ea1m vi s\u00e1t th\u01b0\u01a1ng";
        Strings.targetCount = "S\u1ed1 m\u1ee5c ti\u00eau";
        Strings.cooldown = "Th\u1eddi gian h\u1ed3i";
        String[] skillTypeNames = {"COMMON", "ATTACK", "BUFF", "PASSIVE", "AURA", "Sub", "Sub"};
        Strings.retry = "Th\u1eed l\u1ea1i";
        Strings.connectionLost = "M\u1ea5t k\u1ebft n\u1ed1i...!";
        Strings.unequip = "Th\u00e1o";
        Strings.fashion = "Th\u1eddi Trang";
        Strings.addPoints = "C\u1ed9ng \u0110i\u1ec3m";
        Strings.buy = "Mua";
        Strings.sell = "B\u00e1n";
        Strings.use = "S\u1eed d\u1ee5ng";
        Strings.wear = "M\u1eb7c";
        Strings.drop = "V\u1ee9t b\u1ecf";
        Strings.mapNames = new String[]{"L\u00e0ng S\u01a1n Th\u1ea7n", "N\u00fai S\u01a1n Th\u1ea7n",
                "N\u00fai S\u01a1n Th\u1ea7n 2", "Khu r\u1eebng hoang s\u01a1", "B\u00e3i \u0111\u1ea5t tr\u1ed1ng",
                "L\u00e0ng Th\u1ee7y Th\u1ea7n", "Th\u1ee7y Cung", "Th\u1ee7y Cung 2", "Con t\u00e0u ma",
                "R\u1ea1n san h\u00f4", "V\u01b0\u01a1ng qu\u1ed1c R\u1ed3ng", "Th\u00e0nh M\u1eb7t Tr\u1eddi",
                "V\u00f9ng \u0111\u1ea5t Ch\u0103m Pa", "V\u00f9ng \u0111\u1ea5t Ch\u0103m Pa 2",
                "N\u00fai qu\u00e1i v\u1eadt", "Ngh\u0129a \u0111\u1ecba linh h\u1ed3n", "V\u1ecbnh qu\u00e1i th\u00fa",
                "V\u1ecbnh qu\u00e1i th\u00fa 2", "Hang ph\u00f9 th\u1ee7y", "L\u00e0ng \u0110\u1ea1i Th\u1ee5",
                "M\u1ed9 r\u1ed3ng", "Th\u00e1p tr\u1eddi", "\u0110\u1ec9nh s\u1ea5m ch\u1edbp",
                "Chi\u1ebfn tr\u01b0\u1eddng th\u00e2y ma", "V\u1ef1c \u00e2m ph\u1ee7", "N\u00fai l\u1eeda",
                "\u0110\u1ec1n Long V\u01b0\u01a1ng", "\u0110\u1ea1i s\u1ea3nh", "\u0110\u1ea5u tr\u01b0\u1eddng"};
        Strings.npcNames = new String[]{"M\u1ef5 N\u01b0\u01a1ng", "Vua H\u00f9ng", "S\u01a1n Tinh", "Th\u1ee7y Tinh",
                "\u1ed0c s\u00ean", "Xa phu", "B\u1ee5t"};
        Strings.choose = "Ch\u1ecdn";
        Strings.day = "Ng\u00e0y";
        Strings.go = "\u0110i";
        Strings.back = "Tr\u1edf v\u1ec1";
        Strings.cancel = "H\u1ee7y";
        Strings.exitPrompt = "B\u1ea1n mu\u1ed1n tho\u00e1t kh\u1ecfi tr\u00f2 ch\u01a1i?";
        Strings.exit = "Tho\u00e1t";
        Strings.ok = "Ok";
        Strings.server = "M\u00e1y ch\u1ee7";
        Strings.close = "\u0110\u00f3ng";
        Strings.price = "Gi\u00e1";
        Strings.chatTitle = "Tin nh\u1eafn";
        Strings.worldChatCost = "Tin th\u1ebf gi\u1edbi (1 ng\u1ecdc)";
        Strings.clanChat = "Tin nh\u1eafn b\u1ed9 t\u1ed9c";
        Strings.delete = "X\u00f3a";
        Strings.askName = "T\u00ean mi l\u00e0?";
        Strings.phoneOrEmail = "S\u0110T/Email";
        Strings.password = "M\u1eadt kh\u1ea9u";
        Strings.retypePassword = "Nh\u1eadp l\u1ea1i m\u1eadt kh\u1ea9u";
        Strings.menu = "Menu";
        Strings.select = "Ch\u1ecdn";
        Strings.deselect = "B\u1ecf ch\u1ecdn";
        Strings.done = "Xong";
        Strings.agree = "\u0110\u1ed3ng \u00fd";
        Strings.no = "Kh\u00f4ng";
        Strings.newGame = "Ch\u01a1i M\u1edbi";
        Strings.continueGame = "Ch\u01a1i Ti\u1ebfp";
        Strings.haveAccount = "C\u00f3 T\u00e0i Kho\u1ea3n";
        Strings.switchAccount = "\u0110\u1ed5i T\u00e0i Kho\u1ea3n";

        // Fonts are loaded after the strings and before any screen is created, since PAINT's debug
        // overlay and the screens draw with Fonts.
        Fonts.load();
        pendingMessage = new ItemMenu();
        // For a screen 176 pixels wide, 176 - 240 = -64, so lowResMode becomes true; at exactly
        // 240 the result is 0 and the flag stays false.
        if (GameCanvas.screenWidth - screenWidth2 < 0) {
            lowResMode = true;
        }
        if (hasPointerEvents) {
            new ObjectList("GameCanvas listPoint");
        }
        MathUtil.init();
        Flags2.init();
        // Boat sprites are created only when absent, so constructing Game again keeps the images
        // already loaded.
        if (BoatLevel.boatImage == null) {
            BoatLevel.boatImage = new FrameSprite(GameImage.load("/misc/boad.png"), 116, 87);
        }
        if (BoatLevel.boatOverlay == null) {
            BoatLevel.boatOverlay = new FrameSprite(GameImage.load("/misc/boad1.png"), 35, 35);
        }
        // Shared images are assigned into static fields of the classes that draw them. They must
        // be loaded here, before screens and tabs are built, because those objects may use them
        // while being built or on their first frame.
        AimController.sharedTarget = GameImage.load("/interface/btn_icon_hd/analog1.png");
        AimController.sharedOwner = GameImage.load("/interface/btn_icon_hd/analog2.png");
        HudRenderer.keySprite = new FrameSprite(GameImage.load("/interface/i_noti.png"), 8, 13);
        HudRenderer.starSprite = new FrameSprite(GameImage.load("/misc/m_dot.png"), 7, 7);
        HudRenderer.tabImage = GameImage.load("/interface/i_vs.png");
        HudRenderer.gemSprite = new FrameSprite(GameImage.load("/interface/i_pve_bar_0.png"), 6, 15);
        HudRenderer.heartSprite = new FrameSprite(GameImage.load("/interface/i_pve_bar_1.png"), 34, 21);
        HudRenderer.coinSprite = new FrameSprite(GameImage.load("/interface/i_corner.png"), 6, 6);
        HudRenderer.arrowImage = GameImage.load("/interface/i_corner_main.png");
        HudRenderer.cornerImage = GameImage.load("/interface/i_corner_bg.png");
        HudRenderer.buttonImage = GameImage.load("/interface/iconnpc_board.png");
        HudRenderer.rankSprite = new FrameSprite(GameImage.load("/interface/i_rank.png"), 14, 14);
        HudRenderer.shadowSprite = new FrameSprite(GameImage.load("/interface/i_smallarrow.png"), 5, 6);
        HudRenderer.glowSprite = new FrameSprite(GameImage.load("/interface/i_auraicon.png"), 12, 12);
        HudRenderer.pressSprite = new FrameSprite(GameImage.load("/interface/i_resist.png"), 7, 8);
        HudRenderer.hoverSprite = new FrameSprite(GameImage.load("/interface/i_plus.png"), 10, 10);
        HudRenderer.labelSprite = new FrameSprite(GameImage.load("/interface/iconnpc.png"), 23, 18);
        HudRenderer.floorSprite = new FrameSprite(GameImage.load("/interface/i_hoatdongpoint.png"), 19, 17);
        HudRenderer.wallSprite = new FrameSprite(GameImage.load("/interface/i_skull.png"), 13, 13);
        HudRenderer.ribbonSprite = new FrameSprite(GameImage.load("/interface/i_hp_boss_1.png"), 10, 10);
        HudRenderer.iconSprite = new FrameSprite(GameImage.load("/interface/i_hp_mon.png"), 60, 7);
        HudRenderer.pointerSprite = new FrameSprite(GameImage.load("/interface/i_hp_boss.png"), 10, 10);
        HudRenderer.dialogImage = GameImage.load("/misc/item_bound.png");
        HudRenderer.markerSprite = new FrameSprite(GameImage.load("/misc/star_icon.png"), 9, 9);
        HudRenderer.frameSprite = new FrameSprite(GameImage.load("/interface/i_delayskill2.png"), 32, 32);
        HudRenderer.knobSprite = new FrameSprite(GameImage.load("/interface/i_delayskill3.png"), 24, 24);
        Companion.dropIcon = new FrameSprite(GameImage.load("/misc/m_item_drop.png"), 16, 10);
        HudRenderer.bubbleSprite = new FrameSprite(GameImage.load("/interface/i_iconpk.png"), 12, 12);
        HudRenderer.slotSprite = new FrameSprite(GameImage.load("/interface/i_quest.png"), 23, 18);
        PlayerListPanel.icon = new FrameSprite(GameImage.load("/interface/i_close_tab.png"), 24, 24);
        SkillPanel.cursorImage2 = GameImage.load("/interface/i_skill_dot.png");
        HudRenderer.checkSprite = new FrameSprite(GameImage.load("/interface/i_money_tab.png"), 8, 8);
        Teleport.summonSprite = new FrameSprite(GameImage.load("/misc/m_thuxaphu_chimthan.png"), 47, 38);
        Teleport.chargeSprite = new FrameSprite(GameImage.load("/misc/m_thuxaphu_tt.png"), 107, 44);
        Teleport.backSprite = new FrameSprite(GameImage.load("/misc/m_thuxaphu.png"), 42, 42);
        Teleport.frontSprite = new FrameSprite(GameImage.load("/misc/m_thuxaphu_truoc.png"), 42, 42);
        Teleport.windSprite = GameImage.load("/misc/m_thuxaphu_gio.png");
        HudRenderer.tabLeftSprite = new FrameSprite(GameImage.load("/interface/btn_cmd_0.png"), 10, 10);
        HudRenderer.tabRightSprite = new FrameSprite(GameImage.load("/interface/btn_cmd_1.png"), 10, 10);
        HudRenderer.tabLeftBody = new FrameSprite(GameImage.load("/interface/btn_cmd_1_0.png"), 10, 10);
        HudRenderer.tabRightBody = new FrameSprite(GameImage.load("/interface/btn_cmd_1_1.png"), 10, 10);
        HudRenderer.backgroundImage = GameImage.load("/interface/i_delayskill.png");
        HudRenderer.tileImage = GameImage.load("/interface/i_delayskill4.png");
        HudRenderer.barSprite = new FrameSprite(GameImage.load("/interface/i_loadimg.png"), 16, 16);
        HudRenderer.titleImage = GameImage.load("/interface/i_hp_bar_0.png");
        HudRenderer.bannerImage = GameImage.load("/interface/i_hp_bar_1.png");
        HudRenderer.logoImage = GameImage.load("/interface/i_hp_bar_2.png");
        HudRenderer.cornerSprite = new FrameSprite(GameImage.load("/interface/tf_0.png"), 4, 8);
        HudRenderer.edgeSprite   = new FrameSprite(GameImage.load("/interface/tf_1.png"), 4, 8);
        HudScreen.btnIcons = new FrameSprite(GameImage.load("/interface/i_close.png"), 18, 16);
        HudRenderer.panelSprite = new FrameSprite(GameImage.load("/interface/i_fgpass.png"), 14, 14);
        LoginScreen.background = GameImage.load("/interface/i_logo.png");
        GameImage.load("/interface/select_hand.png");
        // One image is loaded per slot of SpeechBubble.frames, with the file name built from the
        // index: slot 0 reads chatpopup0.png, slot 1 reads chatpopup1.png, and so on.
        for (int i = 0; i < SpeechBubble.frames.length; ++i) {
            SpeechBubble.frames[i] = GameImage.load(new StringBuffer("/interface/chatpopup").append(i).append(".png").toString());
        }
        LoginScreen.overlay = GameImage.load("/interface/i_plus12.png");
        // The tab images follow the same pattern, with tab_0.png filling slot 0 and so on, up to
        // the length of HudRenderer.images.
        for (int i = 0; i < HudRenderer.images.length; ++i) {
            HudRenderer.images[i] = GameImage.load(new StringBuffer("/interface/tab_").append(i).append(".png").toString());
        }
        WorldMap.pointerIcon = new FrameSprite(GameImage.load("/minimap/minimap_pointer.png"), 6, 6);

        HudRenderer.iconImage = GameImage.load("/interface/select.png");
        HudRenderer.cursorImage = GameImage.load("/interface/select_rec.png");
        // The three skill button skins share this folder; the normal, focused and cooldown images
        // differ only by file name.
        String iconFolder = "btn_icon";
        SkillButton.skinNormal = GameImage.load(new StringBuffer("/interface/").append(iconFolder).append("/btn_0.png").toString());
        SkillButton.skinPressed = GameImage.load(new StringBuffer("/interface/").append(iconFolder).append("/btn_focus_0.png").toString());
        SkillButton.skinDisabled = GameImage.load(new StringBuffer("/interface/").append(iconFolder).append("/btn_cooldown_0.png").toString());
        // The shared UI manager is initialized after the interface images above have been loaded.
        GameScreen.uiManager.init();
        TileMap.portalIcon = new FrameSprite(GameImage.load("/misc/m_portal.png"), 26, 27);
        TileMap.buttonIcon = new FrameSprite(GameImage.load("/interface/btn_icon/btn_focus_1.png"), 21, 21);
        Actor.chopSprite = new FrameSprite(GameImage.load("/misc/m_chopmat.png"), 7, 3);
        AnimatedItem.turnAround();
        // The camera must exist before the first PAINT, which translates the speech-bubble layer
        // by its negative position.
        MainScreen.camera = new SmoothScroller();
        new SmoothScroller();
        // The packet handler is created before the screens; update calls its reset method every
        // frame.
        actionManager = new PacketHandler();
        hudPanel = new GameScreen();
        gameWorld = new LoginScreen();
        shopScreen = new TileMap();
        skillScreen = new TileMap();
        bagScreen = new TileMap();
        dialogPanel = new CharCreateScene();
        battleScreen = new SelectCharScreen();

        // The four tab sets start empty. mainTab is filled below, while the clan and social sets
        // are filled later by addClanTabs and addChatTabs once a main character exists.
        mainTab = new TabScreen();
        clanTab = new TabScreen();
        chatTab = new TabScreen();
        socialTab = new TabScreen();
        minimap = new WorldMap();
        tradeScreen = new LoadingScreen();
        new StatusScreen();
        tradeRoom = new TradeScreen();
        questScreen = new ItemListScreen();
        clanScreen = new MatchScreen();
        mapScreen = new BoatLevel();
        rankTab = new ItemPageDialog();
        helpTab = new HelpTab();
        splashScreen = new SplashScreen();
        mainTab = new TabScreen();
        // Collects the main tab set in the order its tabs are added; setTabs then installs the
        // whole list at once.
        ObjectList v = new ObjectList("addTabStart");
        {
            // The bag tab views Player.inventory and needs its buttons created before it is used.
            bagTab = new TabInventory(Strings.bagTitle, Player.inventory, (byte) 0);
            bagTab.createButtons();
            v.add(bagTab);
            // On narrow screens the tab set gets a separate equipment tab, with a fashion command,
            // placed before the info tab; on wider screens only the info tab is added at this
            // point.
            if (lowResMode) {
                equipmentTab = new EquipTab(Strings.equipmentTitle);
                {
                    EquipTab equipTab;
                    (equipTab = equipmentTab).item = new MenuItem(Strings.fashion, 4, equipTab);
                }
                v.add(equipmentTab);
                infoTab = new MyInfoTab(Strings.infoTitle);
                infoTab.createButtons();
                v.add(infoTab);
            } else {
                infoTab = new MyInfoTab(Strings.infoTitle);
                infoTab.createButtons();
                v.add(infoTab);
            }

            // Active skills come with left and right paint callbacks, while the passive panel
            // below passes null for both and uses mode 1 instead of 0.
            skillTab = new SkillPanel(Strings.skillsTitle, Skill.paintActive,
                    Skill.paintActiveLeft, Skill.paintActiveRight, (byte) 0);
            v.add(skillTab);
            contentTab = new SkillPanel(Strings.passiveTitle, Skill.paintPassive,
                    null, null, (byte) 1);
            v.add(contentTab);
            questTab = new QuestScreen(Strings.quest);
            v.add(questTab);
            LvupStoneTab tradeTab1;
            // The upgrade tab's command items are stored in static fields of LvupStoneTab. Each
            // MenuItem pairs a label with a number and the tab that owns it.
            tradeTab1 = tradeTab = new LvupStoneTab(Strings.upgrade);
            LvupStoneTab.slotFilledIcon = new MenuItem(Strings.upgrade, 2, tradeTab1);
            LvupStoneTab.weaponSlotIcon = new MenuItem(Strings.putIn, 3, tradeTab1);
            LvupStoneTab.armorSlotIcon = new MenuItem(Strings.putIn, 4, tradeTab1);
            LvupStoneTab.accessorySlotIcon = new MenuItem(Strings.putIn, 5, tradeTab1);
            LvupStoneTab.selectHintIcon = new MenuItem(Strings.takeOut, 6, tradeTab1);
            new MenuItem(Strings.upgrade, 7, tradeTab1);
            ItemPanel itemPanel1;
            // The separate panel works on the same Player.inventory as the bag tab.
            itemPanel1 = exchangeTab = new ItemPanel(Strings.separate, Player.inventory);
            ItemPanel.sourceItem = new MenuItem(Strings.putIn, 2, itemPanel1);
            ItemPanel.resultItem = new MenuItem(Strings.separate, 3, itemPanel1);
            ItemPanel.lockedItem = new MenuItem(Strings.next, 4, itemPanel1);
            // Installed after every tab has been added to v; addShopTab later appends to this same
            // list.
            mainTab.setTabs(v);

            // Clan chest and storage tabs are built over their own player collections, with type
            // codes 1 and 4.
            chestTab = new TabInventory(Strings.clanChestTitle, Player.clanInventory, (byte) 1);
            chestTab.createButtons();
            storageTab = new TabInventory(Strings.storageTitle, Player.chest, (byte) 4);
            storageTab.createButtons();
        }
        versionChecker = new GameStorage();
        {
            // Saved login, server index and game version are read before the server table is
            // replaced below.
            versionChecker.checkGameVersion();
            GameStorage.loadUserPass();
            GameStorage.loadServerIndex();
            // The host table is replaced with a single row after the saved index has been loaded,
            // so any stored serverChoice above 0 will be clamped to 0 by connect.
            serverEndpoints = new String[][] {
                { "STPT", "203.0.113.10" }
            };
            serverPorts = new int[] { 25555 };
            gameWorld.reset();
            // Each cached data version is read from storage under its own key into ServerCommands.
            // The skill version is read with loadTypedShort, while all the others use loadShort.
            ServerCommands.targetId = GameStorage.loadShort("verdataItem");
            ServerCommands.actionId = GameStorage.loadShort("verdataPotion");
            ServerCommands.itemId   = GameStorage.loadShort("verdataNameAttribute");
            ServerCommands.slotIndex= GameStorage.loadTypedShort("verdataSkill");
            ServerCommands.npcId = GameStorage.loadShort("verdataMon");
            ServerCommands.mapId = GameStorage.loadShort("verdataQuestItem");
            ServerCommands.cacheFlag = GameStorage.loadShort("vercharPart");
            ServerCommands.lootId = GameStorage.loadShort("vertablemap");
            ServerCommands.rankId = GameStorage.loadShort("verdataObjQuest");
            ServerCommands.stepIndex = GameStorage.loadShort("verdataEff");
            ServerCommands.monsterId = GameStorage.loadShort("verdataSkill_default");
            ServerCommands.serverTick = GameStorage.loadShort("verdataSkill_passive");
            ServerCommands.menuIndex = GameStorage.loadShort("verdatacharImage");
            ServerCommands.verStage = GameStorage.loadShort("verdatamisc");
            InputDialog.initButtons();
            // Entering the loading screen is the last step of setup, so every screen and tab
            // already exists when it starts; the null argument means there is no previous screen.
            tradeScreen.enter((MainScreen) null);
            OptionsScreen.loadSettings();
        }
    }

    /**
     * Builds the clan tab set (home, members, messages, history) from the main character's clan
     * and installs it into chatTab. Without a main character it returns without changing anything,
     * and when one exists its clan and that clan's lists must be non-null.
     */
    public static void addClanTabs(){
            ObjectList v = new ObjectList("addTab_Clan");
            if (GameScreen.mainChar != null) {
                clanInfoTab = new ClanHomeTab(GameScreen.mainChar.clan);
                {
                    ClanHomeTab clanHomeTab1;
                    clanHomeTab1 = clanInfoTab;
                    // The clan home commands are kept in static fields of ClanHomeTab. The gem
                    // donation label is built as "1 " followed by the gem word.
                    ClanHomeTab.clanHomeItem = new MenuItem(Strings.donate, 2, clanHomeTab1);
                    ClanHomeTab.donateGoldItem = new MenuItem(Strings.coin, 3, clanHomeTab1);
                    ClanHomeTab.donateGemItem = new MenuItem(new StringBuffer("1 ").append(Strings.gem).toString(), 4, clanHomeTab1);
                    ClanHomeTab.clanOwnerItem = new MenuItem(Strings.slogan, 5, clanHomeTab1);
                }
                v.add(clanInfoTab);
                clanMemberTab = new ClanMemberTab(Strings.membersTitle, GameScreen.mainChar.clan.memberList);
                {
                    ClanMemberTab clanMemberTab1;
                    clanMemberTab1 = clanMemberTab;
                    new MenuItem(Strings.handOver, 2, clanMemberTab1);
                    // The member commands are numbered 2 to 7 and then 10 and 11; the member tab
                    // tells them apart by these numbers.
                    ClanMemberTab.infoItem = new MenuItem(Strings.promote, 3, clanMemberTab1);
                    ClanMemberTab.donateLowItem = new MenuItem(Strings.clanDeputy, 4, clanMemberTab1);
                    ClanMemberTab.donateHighItem = new MenuItem(Strings.clanElder, 5, clanMemberTab1);
                    ClanMemberTab.upgradeItem = new MenuItem(Strings.demote, 6, clanMemberTab1);
                    ClanMemberTab.upgradeMaxItem = new MenuItem(Strings.kick, 7, clanMemberTab1);
                    ClanMemberTab.kickItem = new MenuItem(Strings.info, 10, clanMemberTab1);
                    ClanMemberTab.leaveItem = new MenuItem(Strings.messageCommand, 11, clanMemberTab1);
                }
                v.add(clanMemberTab);
                clanMessageTab = new ClanMessageTab(Strings.messagesTitle, GameScreen.mainChar.clan.messageList);
                v.add(clanMessageTab);
                clanHistoryTab = new ItemActionScreen(Strings.historyTitle, GameScreen.mainChar.clan.historyList);
                {
                    Dialog2 dialog1;
                    dialog1 = clanHistoryTab;
                    // The history screen receives three commands as its left, right and third
                    // actions.
                    dialog1.leftCommand = new MenuItem(Strings.agree, 2, dialog1);
                    dialog1.rightCommand = new MenuItem(Strings.no, 3, dialog1);
                    dialog1.thirdCommand = new MenuItem(Strings.info, 4, dialog1);
                    new MenuItem(Strings.info, 5, dialog1);
                }
                v.add(clanHistoryTab);
                // The complete list replaces whatever tabs chatTab held before, so calling this
                // again rebuilds the clan tabs with new objects.
                chatTab.setTabs(v);
            }
        }
    /**
     * Builds the message, world-chat and system tabs over the player's inbox, the UI manager's
     * chat source and the system chat, and installs them into socialTab. Without a main character
     * it returns without changing anything.
     */
    public static void addChatTabs(){
            ObjectList v = new ObjectList("addTab_Chat");
            if (GameScreen.mainChar != null) {
                chatMessageTab = new ClanMemberList(Strings.messageCommand, Player.chatInbox);
                {
                    ClanMemberList itemsTab1;
                    itemsTab1 = chatMessageTab;
                    // These commands are stored in static fields of ClanMemberList, so a later
                    // call replaces them for every instance.
                    ClanMemberList.leftCommand = new MenuItem(Strings.info, 2, itemsTab1);
                    ClanMemberList.rightCommand = new MenuItem(Strings.messageCommand, 3, itemsTab1);
                }
                v.add(chatMessageTab);
                worldChatTab = new ActionPanel(Strings.worldChatTitle, GameScreen.uiManager.chatSource);
                {
                    ActionPanel itemsTab1;
                    itemsTab1 = worldChatTab;
                    itemsTab1.rightCommand = new MenuItem(Strings.info, 2, itemsTab1);
                    itemsTab1.cancelButton2 = new MenuItem(Strings.messageCommand, 3, itemsTab1);
                }
                v.add(worldChatTab);
                // The system tab has a single receive command.
                neighborChatTab = new ActionMenu(Strings.system, Player.chatSystem);
                {
                    ActionMenu dialog1;
                    (dialog1 = neighborChatTab).item = new MenuItem(Strings.receive, 2, dialog1);
                }
                v.add(neighborChatTab);
                socialTab.setTabs(v);
            }
    }


     /**
      * Rebuilds the shop tab at the end of the main tab set. It does so only when the main
      * character is at least level 10 and either Player.perception is positive or the character's
      * item list is not empty; for example, level 12 with zero perception and 3 items qualifies,
      * while level 9 never does.
      */
     public static void addShopTab(){
         if(GameScreen.mainChar != null && GameScreen.mainChar.level >= 10 && (Player.perception > 0 ||( GameScreen.mainChar != null && GameScreen.mainChar.itemList.size() > 0))){
                // v is the live tab list of mainTab itself, not a copy, so removals and the final
                // append change the installed set directly.
                ObjectList v = mainTab.tabs;
                PlayerListPanel st;
                    // Drop any existing shop tab before adding a fresh one
                    for(int i=0;i<mainTab.tabs.size();i++){
                        st = (PlayerListPanel) mainTab.tabs.get(i);
                        if(st != null && st.mode == 7){
                            mainTab.tabs.remove(st);
                        }
                    }
                // The shop is opened for the main character's server id, with -1 used when there
                // is no character.
                int party = -1;
                if (GameScreen.mainChar != null) {
                    party = GameScreen.mainChar.serverId;
                }

                storeDialog = new ShopScreen(Strings.shop, party);
                storeDialog.getInstance();
                {
                    // The new shop is appended last, and setTabs is called again with the same
                    // list so the tab set takes in the change.
                    v.add(storeDialog);
                    mainTab.setTabs(v);
                }
          }
     }

    /**
     * One wrapper is reused every frame; PAINT just swaps in the device Graphics.
     */
    private ScaledGraphics gfx = new ScaledGraphics();

    /**
     * Draws one frame in layers: the current screen, then the pending dialog, then either the
     * active dialog or, if there is none, the open tab panel or the messenger. After that come the
     * world speech bubble, the full-screen fill and the debug lines. cmd records the last step
     * reached so that an exception can be tagged with it.
     */
    public final void PAINT(Graphics g) {
        int cmd = 0;
        try {
            cmd = 1;
            gfx.graphics = g;
            cmd = 2;
            // The base screen is drawn first so every later layer appears on top of it.
            currentScreen.render(gfx);
            cmd = 4;
            if (pendingDialog != null) {
                cmd = 5;
                pendingDialog.render(gfx);
                cmd = 6;
            }
            cmd = 7;
            // An active dialog hides both the tab panel and the messenger, matching the input
            // priority used in update.
            if (activeDialog != null) {
                cmd = 8;
                activeDialog.render(gfx);
                cmd = 9;
            } else {
                cmd = 10;
                if (activeTabPanel.open) {
                    cmd = 11;
                    activeTabPanel.paint(gfx);
                    cmd = 12;
                } else if (Messenger.visible) {
                    Messenger.getInstance().render(gfx);
                }
                cmd = 13;
            }
            cmd = 14;
            // The battle bubble is drawn in world coordinates. Translating by the negative camera
            // position puts a bubble at world (130, 60) at screen (30, 20) when the camera is at
            // (100, 40).
            SpeechBubble2 battle = battleManager;
            {
                ScaledGraphics bubbleGfx = gfx;
                {
                    bubbleGfx.translate(-MainScreen.camera.posX, -MainScreen.camera.posY);

                    // The bubble draws only when it is both visible and active. It is drawn as
                    // back layer, body, optional panel when that panel has a label, then front
                    // layer.
                    if (battle.visible && battle.active) {
                        battle.bubble.drawBack(bubbleGfx);
                        battle.bubble.render(bubbleGfx);
                        if (battle.bubble.panel != null && battle.bubble.panel.label != null) {
                            battle.bubble.panel.render(bubbleGfx);
                        }
                        battle.bubble.drawFront(bubbleGfx);
                    }
                }
                // resetClip undoes the camera translation so that the layers below draw in screen
                // coordinates again.
                resetClip(bubbleGfx);
            }
            cmd = 16;
            resetClip(gfx);
            cmd = 17;
            if (shakeTimer > 0) {
                cmd = 18;
                // The fill spans the whole screen and is drawn after every other layer except the
                // debug text, so while shakeTimer is positive it hides everything else.
                gfx.setColor(-15463396);
                cmd = 19;
                gfx.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                cmd = 20;
            }
            cmd = 21;
            // Debug lines are stacked upwards from the bottom-right corner
            int i = 0;
            for (; i < debugLog.size(); ++i) {
                String message = (String)debugLog.get(i);
                Fonts.fontMain.drawText(gfx, message, GameCanvas.screenWidth, GameCanvas.screenHeight - lineHeight - i * lineHeight, 1);
                Fonts.fontShadow.drawText(gfx, message, GameCanvas.screenWidth - 1, GameCanvas.screenHeight - lineHeight - i * lineHeight - 1, 1);
            }
            return;
        } catch (Exception ex) {
            new StringBuffer("Err gamecavas pnt trycatch ").append(cmd).toString();
        }
    }

    /**
     * One game tick: advance counters, handle the connection edge and queued network messages,
     * route input to a single layer, update the current screen, then clear the one-frame pointer
     * flags. The order matters: flags are cleared only after every consumer has had this frame to
     * read them.
     */
    public final void update() {
        // Pre-increment then compare, so the counter runs 0 to 9999 and drops from 10000 back to
        // 0. Any code taking frameCounter modulo n sees a short cycle at the wrap unless n divides
        // 10000.
        if (++frameCounter > 9999) {
            frameCounter = 0;
        }
        // The clock is sampled only on every fifth frame, which saves calls but means
        // frameTimeMillis can be up to four frames old.
        if (frameCounter % 5 == 0) {
            frameTimeMillis = System.currentTimeMillis();
        }
        if (shakeTimer > 0) {
            shakeTimer -= GameCanvas.screenHeight / 10;
        }
        // Edge detection: the first frame that sees a connection sends the device info and lowers
        // the flag. Later frames send nothing until a disconnect raises the flag again, so each
        // new connection is announced once.
        if (Connection2.getInstance().isConnected()) {
            if (netConnected2) {
                ServerCommands.getInstance().sendDeviceInfo();
                netConnected2 = false;
            }
        } else {
            netConnected2 = true;
        }
        // The packet handler is reset before queued server messages are dispatched, so message
        // handling runs against a fresh handler state each frame.
        actionManager.reset();
        MessageHandler.getInstance().dispatchQueued();
        // Input goes to one layer per frame, in order: active dialog, open tab panel, pending
        // dialog, messenger, then the current screen. A layer lower in the order gets nothing
        // while one above it is present.
        if (activeDialog != null) {
            activeDialog.update();
        } else {
            if (activeTabPanel.open) {
                activeTabPanel.tick();
                activeTabPanel.updateInput();
            } else if (pendingDialog != null) {
                pendingDialog.update();
            } else if (Messenger.visible) {
                Messenger.getInstance().handleInput();
                Messenger.getInstance().handleClicks();
            } else {
                currentScreen.handleInput();
                currentScreen.handleClicks();
            }
        }
        // The current screen updates every frame regardless of which layer took input, so the
        // world keeps running under dialogs and panels.
        currentScreen.update();
        // Countdown that turns camera following back on when it reaches zero; starting at 3, it
        // goes to 2, 1 and then 0 on the third frame, which sets followPlayer.
        if (GameScreen.spareCounter > 0 && --GameScreen.spareCounter == 0) {
             GameScreen.followPlayer = true;
        }
        // Release and click flags last exactly until the end of this update; a screen has to check
        // them during the same frame.
        int i = 0;
        for (; i < pointerPressedFrame.length; ++i) {
            pointerPressedFrame[i] = false;
        }
        i = 0;
        for (; i < pointerClicked.length; ++i) {
            pointerClicked[i] = false;
        }
        // The battle bubble and the background scene advance after the input flags are cleared, so
        // they do not see this frame's clicks.
        battleManager.update();
        BackgroundScene.tick();
    }

    /**
     * Replaces the panel whose open flag governs input and painting; the argument must not be
     * null, because update and PAINT read its open flag on every frame.
     */
    public static void setTabPanel(MenuScreen dialog) {
        activeTabPanel = dialog;
    }
    /**
     * Translating by the negative of the current origin brings the graphics back to (0, 0); the
     * clip is then reset to the full screen.
     */
    public static void resetClip(final ScaledGraphics g) {
        g.translate(-g.getX(), -g.getY());
        g.translate(0, 0);
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }
    /**
     * Same reset as resetClip, followed by the camera offset, so that later drawing uses world
     * coordinates clipped to the screen.
     */
    public static void resetClipToCamera(final ScaledGraphics g) {
        g.translate(-g.getX(), -g.getY());
        g.translate(0, 0);
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.translate(-MainScreen.camera.posX, -MainScreen.camera.posY);
    }
    /**
     * Sends the raw key code to the top layer with the same priority as update, except that an
     * open tab panel is given nothing here. It then records the press in keyDown and keyHeld under
     * a slot number, and codes not listed below are forwarded but not recorded.
     */
    public final void leyPressed(int key) {
        int c = key;
        if (activeDialog != null) {
            activeDialog.onKeyPress(c);
        } else if (activeTabPanel.open) {
            // the tab panel reads the key from the key state in its updateInput()
        } else if (pendingDialog != null) {
            pendingDialog.onKeyPress(c);
        } else if (Messenger.visible) {
            Messenger.getInstance().onKey(c);
        } else {
            currentScreen.onKey(c);
        }
        // Maps device key codes to key-state slots
        switch (c) {
            case -26:
                keyDown[19] = true;
                keyHeld[19] = true;
                break;

            case -7:
                keyDown[13] = true;
                keyHeld[13] = true;
                break;

            case -6:
                keyDown[12] = true;
                keyHeld[12] = true;
                break;

            // Codes -5 and 10 both map to slot 5, one of the two slots isFireDown accepts.
            case -5:
            case 10:
                keyDown[5] = true;
                keyHeld[5] = true;
                break;

            // Codes -4, -1, -3 and -2 map to slots 6, 2, 4 and 8, which isDirectionDown reads as
            // directions 0, 1, 2 and 3.
            case -4:
                keyDown[6] = true;
                keyHeld[6] = true;
                break;

            case -3:
                keyDown[4] = true;
                keyHeld[4] = true;
                break;

            case -2:
                keyDown[8] = true;
                keyHeld[8] = true;
                break;

            case -1:
                keyDown[2] = true;
                keyHeld[2] = true;
                break;

            // Code 8 maps to slot 16, the slot isBackspaceDown and resetBackspace use.
            case 8:
                keyDown[16] = true;
                keyHeld[16] = true;
                break;

            case 32:
                keyDown[21] = true;
                keyHeld[21] = true;
                break;

            case 35:
                keyDown[11] = true;
                keyHeld[11] = true;
                break;

            case 42:
                keyDown[10] = true;
                keyHeld[10] = true;
                break;

            case 45:
                keyDown[31] = true;
                keyHeld[31] = true;
                break;

            // Digit characters map to slots 20 to 29 (c - 28), so '0' (48) lands in slot 20.
            // Digits 6, 2, 4 and 8 land in slots 26, 22, 24 and 28, the second slot for directions
            // 0, 1, 2 and 3, and '5' lands in slot 25, the second fire slot.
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
                keyDown[c - 28] = true;
                keyHeld[c - 28] = true;
                break;

            // The letters a, d, q, s and w (97, 100, 113, 115, 119) map to slots 18, 17, 30, 14
            // and 15.
            case 97:
                keyDown[18] = true;
                keyHeld[18] = true;
                break;

            case 100:
                keyDown[17] = true;
                keyHeld[17] = true;
                break;

            case 113:
                keyDown[30] = true;
                keyHeld[30] = true;
                break;

            case 115:
                keyDown[14] = true;
                keyHeld[14] = true;
                break;

            case 119:
                keyDown[15] = true;
                keyHeld[15] = true;
                break;

            default:
                break;
        }
    }
    /**
     * Mirrors leyPressed, clearing both keyDown and keyHeld for the same slot. It does not forward
     * the release to any screen or dialog.
     */
    public final void leyReleased(int key) {
        int c = key;
        switch (c) {
            case -26:
                keyDown[19] = false;
                keyHeld[19] = false;
                break;

            case -7:
                keyDown[13] = false;
                keyHeld[13] = false;
                break;

            case -6:
                keyDown[12] = false;
                keyHeld[12] = false;
                break;

            case -5:
            case 10:
                keyDown[5] = false;
                keyHeld[5] = false;
                break;

            case -4:
                keyDown[6] = false;
                keyHeld[6] = false;
                break;

            case -3:
                keyDown[4] = false;
                keyHeld[4] = false;
                break;

            case -2:
                keyDown[8] = false;
                keyHeld[8] = false;
                break;

            case -1:
                keyDown[2] = false;
                keyHeld[2] = false;
                break;

            case 8:
                keyDown[16] = false;
                keyHeld[16] = false;
                break;

            case 32:
                keyDown[21] = false;
                keyHeld[21] = false;
                break;

            case 35:
                keyDown[11] = false;
                keyHeld[11] = false;
                break;

            case 42:
                keyDown[10] = false;
                keyHeld[10] = false;
                break;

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
                keyDown[c - 28] = false;
                keyHeld[c - 28] = false;
                break;

            case 97:
                keyDown[18] = false;
                keyHeld[18] = false;
                break;

            case 100:
                keyDown[17] = false;
                keyHeld[17] = false;
                break;

            case 113:
                keyDown[30] = false;
                keyHeld[30] = false;
                break;

            case 115:
                keyDown[14] = false;
                keyHeld[14] = false;
                break;

            case 119:
                keyDown[15] = false;
                keyHeld[15] = false;
                break;

            default:
                break;
        }

    }
    /**
     * A negative index is ignored. It does not touch pointerClicked or the touch coordinates, so a
     * click recorded earlier in the frame survives.
     */
    public static void clearPointer(int index) {
        if (index < 0) {
            return;
        }
        pointerReleased[index] = false;
        pointerDown[index] = false;
        pointerDragging[index] = false;
        pointerPressedFrame[index] = false;
    }
    /**
     * Besides clearing every keyHeld slot, it also drops the pressed and released state of both
     * pointer slots.
     */
    public static void clearKeyHeld() {
        int i = 0;
        for (; i < pointerReleased.length; ++i) {
            pointerReleased[i] = false;
            pointerDown[i] = false;
        }
        i = 0;
        while (i < keyHeld.length) {
            keyHeld[i] = false;
            ++i;
        }
    }
    /**
     * Clears one keyHeld slot plus the pointer pressed and released flags; key must be between 0
     * and 54 or the array access throws.
     */
    public static void clearKeyHeld(int key) {
        int i = 0;
        for (; i < pointerReleased.length; ++i) {
            pointerReleased[i] = false;
            pointerDown[i] = false;
        }
        keyHeld[key] = false;
    }

    /**
     * Clears every keyDown slot and the pointer pressed and released flags, but leaves keyHeld
     * alone, so keys physically held still read true in isKeyDown.
     */
    public static void clearKeyDown() {
        int i = 0;
        for (; i < pointerReleased.length; ++i) {
            pointerReleased[i] = false;
            pointerDown[i] = false;
        }
        i = 0;
        while (i < keyDown.length) {
            keyDown[i] = false;
            ++i;
        }
    }

    /**
     * Single-slot form of clearKeyDown; the same 0 to 54 range applies.
     */
    public static void clearKeyDown(int key) {
        int i = 0;
        for (; i < pointerReleased.length; ++i) {
            pointerReleased[i] = false;
            pointerDown[i] = false;
        }
        keyDown[key] = false;
    }
    /**
     * Resets all key and pointer flags, including the consumed-key array, the click, drag and
     * one-frame release markers. Touch coordinates and the drag trail are left unchanged.
     */
    public static void clearAllInput() {
        clearKeyDown();
        clearKeyHeld();
        int i = 0;
        for (; i < pointerReleased.length; ++i) {
            pointerReleased[i] = false;
            pointerDown[i] = false;
        }
        i = 0;
        while (i < keyConsumed.length) {
            keyConsumed[i] = false;
            ++i;
        }
        i = 0;
        for (; i < pointerReleased.length; ++i) {
            pointerDown[i] = false;
            pointerClicked[i] = false;
            pointerDragging[i] = false;
            pointerPressedFrame[i] = false;
        }
    }
    /**
     * Opens a connection only when none is up, so repeated calls while connected do nothing.
     */
    public static void connect() {
        if (!Connection2.getInstance().isConnected()) {
            // The listener is set before connecting so that the first incoming messages already
            // reach MessageHandler, whose queue update drains.
            Connection2.setListener(MessageHandler.getInstance());
            // Keeps the index inside the host table; with a single row, a saved choice of 2
            // becomes 0.
            if (serverChoice > serverEndpoints.length - 1) {
                serverChoice = (byte) (serverEndpoints.length - 1);
            }
            String host = serverEndpoints[serverChoice][1];
            int port = serverPorts[serverChoice];
            Connection2.getInstance().connect(host, port);
            // Clears any earlier disconnect reason so that a later disconnect does not show an
            // out-of-date message.
            pendingChatText = "";
        }
    }
    /**
     * Seconds since the epoch, truncated to int.
     */
    public static int currentTimeSeconds() {
        return (int) (System.currentTimeMillis() / 1000L);
    }

    /**
     * A rectangle hit counts while the pointer is down or until the released flag is cleared, so a
     * tap can still be matched on the frame after release.
     */
    public static boolean isPointerIn(int x, int y, int width, int height, int index) {
        if (pointerDown[index] || pointerReleased[index]) {
            return isPointerInRect(x, y, width, height, index);
        }
        return false;
    }

    public static boolean isClickIn(int x, int y, int width, int height, int index) {
        if (pointerClicked[0]) {
            return isPointerInRect(x, y, width, height, 0);
        }
        return false;
    }

    /**
     * Bounds are inclusive on both sides: with x 10 and width 20, touchX values 10 to 30 all hit,
     * which is 21 pixels.
     */
    public static boolean isPointerInRect(int x, int y, int width, int height, int index) {
        if (touchX[index] >= x && touchX[index] <= x + width && touchY[index] >= y && touchY[index] <= y + height) {
            return true;
        }
        return false;
    }

    public static boolean isBackspaceDown() {
        if (keyDown[16]) {
            return true;
        }
        return false;
    }

    /**
     * Fire is slot 5 (codes -5 and 10) or slot 25 (digit '5'); only keyDown is checked, so a
     * consumed press reads false even while the key is held.
     */
    public static boolean isFireDown() {
        if (!keyDown[5] && !keyDown[25]) {
            return false;
        }
        return true;
    }

    /**
     * Directions 0 to 3 each accept two slots, one from the negative key codes and one from a
     * digit key: 0 is slots 6 or 26, 1 is 2 or 22, 2 is 4 or 24, 3 is 8 or 28. Any other direction
     * returns false.
     */
    public static boolean isDirectionDown(int direction) {
        switch (direction) {
            case 0:
                if (!keyDown[6] && !keyDown[26]) {
                    break;
                }
                return true;
            case 1:
                if (!keyDown[2] && !keyDown[22]) {
                    break;
                }
                return true;
            case 2:
                if (!keyDown[4] && !keyDown[24]) {
                    break;
                }
                return true;
            case 3:
                if (!keyDown[8] && !keyDown[28]) {
                    break;
                }
                return true;
        }
        return false;
    }

    public static void resetBackspace() {
        keyDown[16] = false;
    }

    /**
     * Consumes a fire press by clearing both fire slots in keyDown; keyHeld stays true until the
     * key is released.
     */
    public static void resetFire() {
        keyDown[5] = false;
        keyDown[25] = false;
    }

    /**
     * Clears both keyDown slots for the given direction, the same pairs isDirectionDown reads;
     * values outside 0 to 3 do nothing.
     */
    public static void resetDirection(int direction) {
        switch (direction) {
            case 0:
                keyDown[6] = false;
                keyDown[26] = false;
                return;
            case 1:
                keyDown[2] = false;
                keyDown[22] = false;
                return;
            case 2:
                keyDown[4] = false;
                keyDown[24] = false;
                return;
            case 3:
                keyDown[8] = false;
                keyDown[28] = false;
        }
    }
    /**
     * True when the slot is set in either keyDown or keyHeld. A key outside 0 to 54 never matches
     * the loop index, so it returns false instead of throwing.
     */
    public static boolean isKeyDown(int key) {
        for (int i = 0; i < keyDown.length; i++) {
            if (i == key && (keyDown[i] || keyHeld[i])) {
                return true;
            }
        }
        return false;
    }
    public static void setDialog(Dialog dialog) {
        activeDialog = dialog;
    }

    /**
     * Adds a bubble for the actor after trimming the list: when it already holds two or more, the
     * last entry is dropped first, so [a, b] plus c becomes [a, c].
     */
    public static void showTalkBubble(Actor actor) {
        TalkBubble bubble = new TalkBubble();
        bubble.open(actor);
        if (TalkBubble.instances.size() > 1) {
            TalkBubble.instances.removeAt(TalkBubble.instances.size() - 1);
        }
        TalkBubble.instances.add(bubble);
    }

    /**
     * The new menu becomes pendingMessage and is appended to its own micRequests list.
     */
    public static void showItemMenu(short id, byte type, String text) {
        ItemMenu menu = new ItemMenu();
        menu.reset(id, type, text);
        pendingMessage = menu;
        pendingMessage.micRequests.add(pendingMessage);
    }


    /**
     * The new dialog replaces any active dialog outright; endDialog's keepOpen check is not
     * consulted here.
     */
    public static void showCommandDialog(String title, int type, MenuItem target, boolean show) {
        DialogScreen dialog = new DialogScreen();
        dialog.open(title, type, target, false);
        activeDialog = dialog;
    }
    /**
     * keepOpen decides whether a later endDialog call leaves this dialog in place.
     */
    public static void showListDialog(String text, ObjectList commands, boolean closable, boolean keepOpen) {
        DialogScreen dialog = new DialogScreen();
        dialog.open(text, commands, closable);
        dialog.keepOpen = keepOpen;
        setDialog(dialog);
    }
    public static void showTitledDialog(String text, String caption, ObjectList commands, boolean closable, boolean keepOpen) {
        DialogScreen dialog = new DialogScreen();
        dialog.open(text, commands, true);
        dialog.caption = caption;
        dialog.keepOpen = true;
        setDialog(dialog);
    }
    /**
     * Opens a closable dialog with an empty command list that endDialog can dismiss.
     */
    public static void showCloseDialog(String text, boolean flag) {
        showListDialog(text, new ObjectList("Start_Normal_Only_CmdClose_DiaLog"), true, false);
    }
    public static void showMessageDialog(String text, boolean flag) {
        DialogScreen dialog = new DialogScreen();
        dialog.open(text, false);
        activeDialog = dialog;
    }
    /**
     * Unlike the menus below, this opens a modal DialogScreen and makes it the active dialog.
     */
    public static void showOptionDialog(String text, ObjectOption option, int value, byte type) {
        DialogScreen dialog = new DialogScreen();
        dialog.open(text, option, value, type);
        setDialog(dialog);
    }
    /**
     * The option menus register themselves in sellRequests rather than micRequests and also become
     * pendingMessage.
     */
    public static void showOptionMenu(String text, ObjectOption option, int value, byte type) {
        ItemMenu menu = new ItemMenu();
        menu.open(text, option, value, type);
        pendingMessage = menu;
        pendingMessage.sellRequests.add(pendingMessage);
    }
    public static void showOptionListMenu(String text, ObjectOption option, short value, ObjectList items) {
        ItemMenu menu = new ItemMenu();
        menu.openWith(text, option, value, items);
        pendingMessage = menu;
        pendingMessage.sellRequests.add(pendingMessage);
    }
    public static void showListsMenu(String text, ObjectList first, ObjectList second) {
        ItemMenu menu = new ItemMenu();
        menu.open(text, first, second);
        pendingMessage = menu;
        pendingMessage.sellRequests.add(pendingMessage);
    }
    public static void showDialog(String text, ObjectList commands) {
        DialogScreen dialog = new DialogScreen();
        dialog.open(text, commands);
        setDialog(dialog);
    }
    /**
     * The three input dialog factories return the dialog without installing it as activeDialog;
     * the caller decides where to place it.
     */
    public static InputDialog createInputDialog(String title, MenuItem command, boolean flag, String text, int maxLength) {
        InputDialog dialog = new InputDialog();
        dialog.showInput(title, command, flag, text, maxLength);
        return dialog;
    }
    public static InputDialog createChatInputDialog(ChatPanel[] text, String title, MenuItem command, String selected) {
        InputDialog dialog = new InputDialog();
        dialog.showInputList(text, title, command, selected);
        return dialog;
    }
    public static InputDialog createSelectDialog(String[] list, short[] list2, byte[] lvlList, String title, short type, String selected) {
        InputDialog dialog = new InputDialog();
        dialog.showSelectList(list, list2, lvlList, title, type, selected);
        return dialog;
    }
    /**
     * Does nothing while HudScreen.dialogLocked is set. Otherwise it removes the active dialog
     * unless it asked to stay open, and always removes the pending dialog.
     */
    public static void endDialog(String reason) {
        if (HudScreen.dialogLocked) {
            return;
        }
        new StringBuffer("--end dialog:  ").append(reason).toString();

        if (activeDialog != null) {
            if (!activeDialog.keepOpen) {
                activeDialog = null;
            }
        }
        pendingDialog = null;
    }

    /**
     * Reports no tab panel, active dialog or pending dialog; the messenger is not considered.
     */
    public static boolean isNoOverlay() {
        if (!activeTabPanel.open && activeDialog == null && pendingDialog == null) {
            return true;
        }
        return false;
    }

    /**
     * Any movement cancels a pending click. Dragging starts at 15 pixels on either axis: a press
     * at (100, 100) moved to (110, 114) is not yet a drag, but moved to (100, 115) it is. Every
     * move is also written into the four-entry trail.
     */
    public final void onDrag(final int x, final int y, final int i) {
        pointerClicked[0] = false;
        Game.touchX[0] = x;
        Game.touchY[0] = y;
        if (!pointerDragging[0] && (MathUtil.abs(touchX[0] - pressStartX[0]) >= 15
                                    || MathUtil.abs(touchY[0] - pressStartY[0]) >= 15)) {
            pointerDragging[0] = true;
        }
        if (++touchHistoryIndex > 3) {
            touchHistoryIndex = 0;
        }
        touchTrail[touchHistoryIndex] = new Spacer(x, y, 0);
    }

    /**
     * A new press resets the release, drag and click flags and records the start point used by the
     * drag threshold.
     */
    public final void onPress(int i, int i1, int i2) {
        pointerDown[0] = true;
        pointerReleased[0] = false;
        pointerDragging[0] = false;
        pointerClicked[0] = false;
        pressStartX[0] = i;
        pressStartY[0] = i1;
        dragStartX[0] = i;
        dragStartY[0] = i1;
        touchX[0] = i;
        touchY[0] = i1;
    }

    /**
     * A release counts as a click only if the drag threshold was never crossed. It also sets the
     * one-frame release marker that update clears.
     */
    public final void onRelease(int i, int i1, int i2) {
        if (!pointerDragging[0]) {
            pointerClicked[0] = true;
        }
        pointerDown[0] = false;
        pointerReleased[0] = true;
        pointerDragging[0] = false;
        pointerPressedFrame[0] = true;
        touchX[0] = i;
        touchY[0] = i1;
    }
    /**
     * Shows a non-closable dialog with the server's reason when that text is longer than 10
     * characters, otherwise the generic connection-lost text. An 8-character reason is therefore
     * ignored and kept.
     */
    public static void showDisconnectDialog() {
        String message = Strings.connectionLost;
        if (!(pendingChatText == null || pendingChatText.length() <= 10)) {
            message = pendingChatText;
            pendingChatText = "";
        }
        ObjectList tabs = new ObjectList("GlobalLogicHandler vec");
        // Outside the login screen the HUD's menu command is offered before the exit command.
        if (Game.currentScreen != Game.gameWorld) {
            tabs.add(Game.hudPanel.menuButton3);
        }
        tabs.add(new MenuItem(Strings.exit, 0));
        showListDialog(message, tabs, false, false);
    }
    public static boolean isChatReady() {
        if (ChatPanel.ready) {
            return true;
        }
        return false;
    }
    /**
     * On pointer devices keys are usable only while the chat panel reports ready; devices without
     * pointer events always allow keys.
     */
    public static boolean canUseKeys() {
        if (hasPointerEvents && !isChatReady()) {
            return false;
        }
        return true;
    }
    public static boolean isDebugMode() {
        return false;
    }

    /**
     * Compares references, so it is true only when one of the four stored tab sets is itself the
     * current screen.
     */
    public static boolean isTabScreenActive() {
        if (currentScreen == mainTab || currentScreen == clanTab || currentScreen == chatTab || currentScreen == socialTab) {
            return true;
        }
        return false;
    }
    public static int getDefaultValue() {
        return 0;
    }

    /**
     * Releases every static reference and zeroes the counters. After this, update and PAINT cannot
     * run until cinitclone and the constructor have rebuilt the state, since both read
     * activeTabPanel and the input arrays without checks.
     */
    public static void clears() {
        pendingText = null;
        priceText = null;
        messageText = null;
        worldMessageText = null;
        hintText = null;
        friendLabel = null;
        lineHeight = 0;
        shakeTimer = 0;
        itemSpacing = 0;
        screenWidth2 = 0;
        screenHeight2 = 0;
        hasPointerEvents = false;
        lowResMode = false;
        connectState = 0;
        loginStage = 0;
        pendingName = null;
        pendingPassword = null;
        serverChoice = 0;
        serverEndpoints = null;
        serverPorts = null;
        touchX = null;
        touchY = null;
        pressStartX = null;
        pressStartY = null;
        dragStartX = null;
        dragStartY = null;
        touchTrail = null;
        frameCounter = 0;
        frameTimeMillis = 0L;
        lastTimeMillis = 0L;
        keyHeld = null;
        keyConsumed = null;
        keyDown = null;
        pointerDown = null;
        pointerReleased = null;
        pointerClicked = null;
        pointerDragging = null;
        pointerPressedFrame = null;
        instance = null;

        currentScreen = null;
        hudPanel = null;
        gameWorld = null;
        dialogPanel = null;
        battleScreen = null;
        tradeScreen = null;
        shopScreen = null;
        bagScreen = null;
        skillScreen = null;
        tradeRoom = null;
        questScreen = null;
        clanScreen = null;
        mapScreen = null;
        splashScreen = null;

        mainTab = null;
        clanTab = null;
        chatTab = null;
        socialTab = null;

        bagTab = null;
        chestTab = null;
        storageTab = null;

        infoTab = null;
        equipmentTab = null;
        skillTab = null;
        contentTab = null;
        questTab = null;
        storeDialog = null;
        clanInfoTab = null;
        clanMemberTab = null;
        clanMessageTab = null;
        clanHistoryTab = null;
        worldChatTab = null;
        friendTab = null;
        chatMessageTab = null;
        neighborChatTab = null;
        tradeTab = null;
        exchangeTab = null;
        rankTab = null;
        helpTab = null;
        minimap = null;

        activeTabPanel = null;
        secondaryPanel = null;
        eventPanel = null;

        versionChecker = null;
        activeDialog = null;
        pendingDialog = null;
        actionManager = null;
        battleManager = null;
        networkQueue = null;
        pendingChatText = null;
        pendingMessage = null;
        debugLog = null;
        isSuspended = false;
        introPlayed = false;
        touchHistoryIndex = 0;
    }
}

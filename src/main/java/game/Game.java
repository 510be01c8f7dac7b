/*
 * Runs the client as one canvas whose state lives almost entirely in static fields: the screens,
 * tab screens, dialogs, shared text and the key and pointer tables. The constructor fills the
 * Texts strings, loads images, builds screens and tabs, then reads stored settings and data
 * versions. Each frame, update() advances timers, fires the connect hook once per new connection,
 * drains queued messages and updates the one layer that has focus. PAINT draws the current screen
 * and then the layers above it. Key and pointer callbacks fill the input tables that screens poll
 * through the query and clear helpers.
 */
package game;

import javax.microedition.lcdui.Graphics;

import lib.Canvas;
import game.com.team.sttt2.GameCanvas;

/**
 * There is one live instance, kept in instance; nearly all other members are static, so any class
 * can reach screens, dialogs and input state without a reference to the canvas.
 */
public final class Game extends GameCanvas {

    /**
     * Six shared text slots; cinitclone sets them to the empty string and clears() sets them to
     * null, so readers see null only after clears().
     */
    public static String noticeText;
    public static String tempText;
    public static String chatText;
    public static String tipText;
    public static String infoText;
    public static String nameText;
    /**
     * Line height used by PAINT to space the debug lines, and set to 12 by cinitclone; with 12,
     * each debug line sits 12 pixels above the one before.
     */
    public static int fontSize;
    /**
     * While positive, PAINT covers the whole screen with one solid colour, and each update lowers
     * it by a tenth of the screen height.
     */
    private static int flashTimer;
    public static int cellSize;
    /**
     * Width compared with screenTilesWidth in the constructor: a screen narrower than this sets
     * smallScreen, which adds the equipment tab to the main tab list.
     */
    public static int refWidth;
    public static int refHeight;
    /**
     * Read from the canvas in the constructor; it decides whether the pointer list is created and
     * feeds isReady.
     */
    public static boolean hasPointerEvents;
    public static boolean smallScreen;
    /**
     * menuState and subState are both zeroed by cinitclone and again by the constructor.
     */
    public static byte menuState;
    public static int subState;
    public static String pendingText;
    public static String pendingTitle;
    /**
     * Row index into serverAddresses and into serverPorts; connectServer lowers it to the last row
     * when it is too large.
     */
    public static byte serverIndex;
    /**
     * Each row holds two strings, and connectServer uses only the second as the host, so the rows
     * must keep two columns.
     */
    public static String[][] serverAddresses;
    /**
     * Parallel to serverAddresses: entry k is the port for row k, so both arrays must keep the
     * same length.
     */
    public static int[] serverPorts;
    /**
     * Current pointer position; the arrays have two slots but the pointer callbacks write only
     * slot 0.
     */
    public static int[] touchX;
    public static int[] touchY;
    /**
     * Where the current press began; onDrag measures distance from here to decide whether a press
     * is still a tap.
     */
    private static int[] pressStartX;
    private static int[] pressStartY;
    /**
     * Set to the press point by onPress and not changed by the drag or release callbacks.
     */
    public static int[] lastTouchX;
    public static int[] lastTouchY;
    /**
     * Ring of the four most recent drag points, written at touchIndex, which cycles 0, 1, 2, 3.
     */
    private static TouchPoint[] touchHistory;
    /**
     * Counts updates and wraps from 9999 back to 0, so it stays in 0..9999; update uses it to
     * refresh frameTime every fifth frame.
     */
    public static int frameCounter;
    /**
     * Wall-clock milliseconds refreshed only when frameCounter is a multiple of 5, so a reader may
     * see a value up to four updates old.
     */
    public static long frameTime;
    public static long lastFrameTime;
    /**
     * One-shot key flags with 55 slots: set on press and cleared on release or by clearAllInput
     * and clearKey, so a screen can consume a single press.
     */
    public static boolean[] keyTapped;
    /**
     * Only resetInput touches this table, and it only clears it.
     */
    private static boolean[] keyCleared;
    /**
     * Held-key flags with the same slot mapping as keyTapped; cleared on release, by clearHeldKeys
     * and clearHeldKey, and by the single-purpose clear helpers.
     */
    public static boolean[] keyDown;
    /**
     * True from onPress until onRelease for pointer slot 0.
     */
    public static boolean[] touchDown;
    /**
     * onRelease sets this and onPress clears it, so after a release it stays true until the next
     * press or a clear helper; isTouchInRect accepts it as well as touchDown.
     */
    public static boolean[] touchDragged;
    /**
     * Set on a release only when the pointer never moved 15 pixels from the press point, and
     * cleared at the end of every update, so a tap is seen for one update.
     */
    public static boolean[] touchReleased;
    /**
     * Set by onDrag once the pointer strays 15 pixels on either axis, and reset by both onPress
     * and onRelease.
     */
    public static boolean[] touchMoved;
    /**
     * Set by every release, moved or not, and cleared at the end of each update, the same as
     * touchReleased.
     */
    public static boolean[] touchFired;
    /**
     * One wrapper reused for every paint; PAINT swaps in the frame's Graphics before any drawing.
     */
    private ScaledGraphics graphics = new ScaledGraphics();
    public static Game instance;
    /**
     * The bottom layer. Both PAINT and update dereference it with no null check, so it must be set
     * before the first frame.
     */
    public static BaseScreen currentScreen;
    public static GameScreen gameScreen;
    public static LoginScreen loginScreen;
    public static CharCreateScreen charCreateScreen;
    public static CharSelectScreen charSelectScreen;
    public static LoadingScreen loadingScreen;
    /**
     * Three separate map managers, all built by the constructor.
     */
    public static MapManager mapManager;
    public static MapManager mapManager2;
    public static MapManager mapManager3;
    public static PlayerListScreen playerListScreen;
    public static ItemListScreen itemListScreen;
    public static StageScene stageScene;
    public static BoatGame boatGame;
    private static SplashScreen splashScreen;
    /**
     * Four tab screens; isInMainTab treats the current screen as a tab view when it is any one of
     * them.
     */
    public static TabScreen mainTabs;
    public static TabScreen extraTabs;
    public static TabScreen clanTabs;
    public static TabScreen chatTabs;
    public static InventoryTab inventoryTab;
    public static InventoryTab clanChestTab;
    public static InventoryTab storageTab;
    public static MyInfoTab infoTab;
    private static EquipTab equipTab;
    public static SkillPanel skillTab;
    public static SkillPanel passiveTab;
    public static QuestTab questTab;
    public static ShopMenu shopTab;
    public static ClanHomeScreen clanHomeTab;
    public static ClanMemberTab clanMemberTab;
    public static ClanMessageTab clanMessageTab;
    public static PlayerActionScreen clanHistoryTab;
    public static GameCommand worldChatTab;
    public static Effect effect;
    public static ClanMemberList messageTab;
    public static EventWindow systemTab;
    public static LevelUpPanel upgradeTab;
    public static ItemGridTab splitTab;
    public static InventoryPanel2 inventoryPanel;
    public static AuxPanel auxPanel;
    public static WorldMapScreen worldMapScreen;
    /**
     * update and PAINT test menu.active each frame, and setPanel swaps the instance.
     */
    public static Menu menu;
    public static Menu secondMenu;
    public static QuickMenu quickMenu;
    public static PersistentStore store;
    /**
     * The top layer: while non-null it alone gets update and key input, and in PAINT it is drawn
     * in place of the menu or overlay.
     */
    public static Widget dialog;
    /**
     * Drawn under dialog, and in update it is reached only when no dialog is open and the menu is
     * inactive.
     */
    public static Widget subDialog;
    /**
     * resetDelay is called on it once per update.
     */
    public static PacketHandler packetHandler;
    /**
     * Updated at the end of every update; PAINT draws its target when it is both visible and
     * ready.
     */
    public static SpeechBubble speechBubble;
    public static Vitals vitals;
    /**
     * Text shown by showDisconnectDialog in place of the default message, but only when longer
     * than 10 characters; that method empties it once used, and connectServer empties it too.
     */
    public static String disconnectReason;
    /**
     * Replaced by each showMessage, showMessageDialog and item or list showDialog call, so it
     * holds only the newest action menu.
     */
    public static ItemActionMenu itemActionMenu;
    /**
     * Each entry is drawn as one line of text in the bottom-right corner of every frame.
     */
    private static ItemList debugLines;
    public static boolean stateFlag;
    /**
     * Starts true so the first update that finds the connection up calls onConnect; it is set back
     * to true on any update that finds it down, so each reconnect triggers onConnect exactly once.
     */
    private boolean wasOffline = true;
    private static boolean tempFlag;
    /**
     * Write position in touchHistory; onDrag increments it before writing.
     */
    private static int touchIndex;

    static {
        // Registers the class with Static and then sets every static field, so the tables, menus
        // and texts exist before the constructor runs.
        Static.regClass(29);
        cinitclone();
    }

    /**
     * Gives every static field its starting value and creates the menus, the speech bubble and the
     * vitals object. The constructor and update depend on that: menu.active is read on the first
     * frame and the key tables are written by the first key event. Since it is public, calling it
     * again after clears() restores the same starting values.
     */
    public static void cinitclone() {
        Game.noticeText = "";
        Game.tempText = "";
        Game.chatText = "";
        Game.tipText = "";
        Game.infoText = "";
        Game.nameText = "";
        Game.fontSize = 12;
        Game.flashTimer = 0;
        Game.cellSize = 21;
        Game.refWidth = 240;
        Game.refHeight = 160;
        Game.smallScreen = false;
        Game.menuState = 0;
        Game.subState = 0;
        Game.pendingText = "";
        Game.pendingTitle = "";
        Game.serverIndex = 0;
        // Three server rows here; the constructor later swaps in a one-row table after the stored
        // server index has been loaded.
        Game.serverAddresses = new String[][]{
                {"STPT", "203.0.113.10"},
                {"STPT", "server.example"},
                {"STPT", "192.168.1.123"}
        };
        Game.serverPorts = new int[]{25555, 25555, 19140};
        // Pointer tables get two slots each, though the callbacks write only slot 0.
        Game.touchX = new int[2];
        Game.touchY = new int[2];
        Game.pressStartX = new int[2];
        Game.pressStartY = new int[2];
        Game.lastTouchX = new int[2];
        Game.lastTouchY = new int[2];
        // Four slots for the drag ring that onDrag writes in turn.
        Game.touchHistory = new TouchPoint[4];
        Game.frameTime = 0L;
        Game.lastFrameTime = 0L;
        // 55 slots per key table; the highest slot leyPressed writes is 31 (key code 45), and
        // digits take 20 to 29.
        Game.keyTapped = new boolean[55];
        Game.keyCleared = new boolean[55];
        Game.keyDown = new boolean[55];
        Game.touchDown = new boolean[2];
        Game.touchDragged = new boolean[2];
        Game.touchReleased = new boolean[2];
        Game.touchMoved = new boolean[2];
        Game.touchFired = new boolean[2];
        Game.menu = new Menu();
        Game.secondMenu = new Menu();
        Game.quickMenu = new QuickMenu();
        // The Texts object is not kept; the constructor then assigns the Texts fields directly.
        new Texts();
        Game.speechBubble = new SpeechBubble();
        Game.vitals = new Vitals();
        Game.disconnectReason = "";
        Game.debugLines = new ItemList();
        Game.stateFlag = false;
        Game.tempFlag = false;
        Game.touchIndex = 0;
    }

    /**
     * Builds the whole client in a fixed order: the Texts strings, fonts, flags and images first,
     * then screens, then tabs, then the stored account, server choice and data versions, and
     * finally the loading screen and saved settings. Screens and tabs take Texts labels and the
     * loaded sprites when they are built, so moving those earlier would hand them unset values.
     */
    public Game() {
        // Only used to ask the canvas whether it reports pointer events.
        Canvas canvas = this;
        Game.instance = this;
        Game.menuState = 0;
        Game.pendingTitle = "";
        Game.pendingText = "";
        Game.subState = 0;
        // Resets the text-entry mode before any input field is created.
        TextField.setInputMode(0);
        Game.hasPointerEvents = canvas.hasPointerEvents();
        // From here down to Font.init the constructor only assigns Texts strings and string
        // arrays, and every label later passed to a tab or menu item, such as Texts.inventory,
        // must already be set.
        Texts.timesSuffix = "l\u1ea7n.";
        Texts.compensationPrompt = "B\u1ea1n c\u00f3 mu\u1ed1n nh\u1eadn qu\u00e0 b\u00f9 kh\u00f4ng? B\u1ea1n s\u1ebd t\u1ed1n m\u1ed7i l\u1ea7n 3 ng\u1ecdc.\nT\u1ed1i \u0111a b\u1ea1n ch\u1ec9 nh\u1eadn \u0111\u01b0\u1ee3c";
        Texts.receiveAgain = "Nh\u1eadn l\u1ea1i";
        Texts.expired = "H\u1ebft h\u1ea1n";
        Texts.leaveWord = "ra kh\u1ecfi";
        Texts.gemStone = "\u0111\u00e1 kh\u1ea3m";
        Texts.inventoryFull = "H\u00e0nh trang c\u1ee7a ng\u01b0\u01a1i \u0111\u00e3 \u0111\u1ea7y";
        Texts.usingMount = "Mi \u0111ang d\u00f9ng th\u00fa c\u01b0\u1ee1i";
        Texts.itemUsedUp = "Mi \u0111\u00e3 d\u00f9ng h\u1ebft v\u1eadt ph\u1ea9m";
        Texts.askBuy = "Mi c\u00f3 mu\u1ed1n mua";
        Texts.withPrice = "v\u1edbi gi\u00e1";
        Texts.askOpen = "Mi c\u00f3 mu\u1ed1n m\u1edf";
        // Each row holds two strings: a digit string followed by a price label.
        Texts.gemPackages = new String[][]{ {
                "25", "22.000\u0111"
        }, {
                "150", "109.000\u0111"
        }, {
                "350", "219.000\u0111"
        }, {
                "800", "449.000\u0111"
        }, {
                "2500", "1.099.000\u0111"
        }
        };
        Texts.notEnoughGems = "Mi kh\u00f4ng c\u00f3 \u0111\u1ee7 ng\u1ecdc";
        Texts.askExitToResize = "B\u1ea1n c\u00f3 mu\u1ed1n tho\u00e1t \u0111\u1ec3 thay \u0111\u1ed5i k\u00edch th\u01b0\u1edbc m\u00e0n h\u00ecnh kh\u00f4ng?";
        Texts.yesLower = "c\u00f3";
        Texts.noLower = "kh\u00f4ng c\u00f3";
        Texts.successRate = "t\u1ec9 l\u1ec7 th\u00e0nh c\u00f4ng";
        Texts.withWord = "v\u1edbi";
        Texts.down = "Xu\u1ed1ng";
        Texts.split = "T\u00e1ch";
        Texts.upgrade = "N\u00e2ng C\u1ea5p";
        Texts.loginGift = "Qu\u00e0 \u0111\u0103ng nh\u1eadp";
        Texts.open = "M\u1edf";
        Texts.message = "Tin nh\u1eafn";
        Texts.friends = "B\u1ea1n b\u00e8";
        Texts.unfriend = "H\u1ee7y k\u1ebft b\u1ea1n";
        Texts.addFriend = "K\u1ebft b\u1ea1n";
        // Three hint strings; selectHints keeps them in one array.
        Texts.selectHints = new String[] {
                "Ch\u1ecdn v\u1eadt ph\u1ea9m \u0111\u1ec3 hi\u1ec7n th\u00f4ng tin",
                "Ch\u1ecdn k\u1ef9 n\u0103ng \u0111\u1ec3 hi\u1ec7n th\u00f4ng tin",
                "Ch\u1ecdn nhi\u1ec7m v\u1ee5 \u0111\u1ec3 hi\u1ec7n th\u00f4ng tin"
        };
        // Two rows of dialogue lines, each row a separate array of strings.
        Texts.eventDialogs = new String[][] {
                {
                        "H\u00f4m nay l\u00e0 ng\u00e0y l\u00e0nh th\u00e1ng t\u1ed1t\nm\u1ecdi ng\u01b0\u1eddi t\u1ec1 t\u1ee5 b\u00ean \u0111\u00e2y \u0111\u1ec3 tham gia l\u1ec5 c\u01b0\u1edbi c\u1ee7a S\u01a1n Tinh v\u00e0 M\u1ef5 N\u01b0\u01a1ng.\nCh\u00fac m\u1eebng Vua H\u00f9ng c\u00f3 con r\u1ec5 hi\u1ec1n.",
                        "Ta \u0111\u00e3 c\u00f3 ch\u1ed3ng r\u1ed3i, ahihi", "\u1eb6c \u1eb7c!",
                        "Con r\u1ec3 chu\u1ea9n b\u1ecb ti\u1ebfp nh\u1eadn n\u1ed7i kh\u1ed5 c\u1ee7a ta b\u1ea5y l\u00e2u nay nh\u00e9, haha!",
                        "S\u01a1n Tinh s\u1ebd ch\u1ecbu kh\u1ed5 r\u1ed3i \u0111\u00e2y!", "Haha!",
                        "Aaaaaa!\nH\u00e3y \u0111\u1ee3i \u0111\u1ea5y!\nTa s\u1ebd tr\u1ea3 th\u00f9!", "Haha..!", "Hihi..!",
                        "Vui qu\u00e1, vui qu\u00e1!"
                },
                {
                        "C\u00e1m \u01a1n m\u1ecdi ng\u01b0\u1eddi \u0111\u00e3 \u0111\u1ebfn g\u1eb7p ch\u00fang ta.\nTrong sau cu\u1ed9c thi k\u00e9n r\u1ec5 v\u1eeba r\u1ed3i Th\u1ee7y Tinh \u0111\u00e3 c\u00f3 h\u00e0nh \u0111\u1ed9ng qu\u00e1 l\u1ed7 m\u00e3ng\nta thay m\u1eb7t Th\u1ee7y Tinh v\u00e0 th\u1ea7n d\u00e2n Th\u1ee7y Th\u1ea7n xin l\u1ed7i m\u1ecdi ng\u01b0\u1eddi.\nTr\u01b0\u1edbc l\u00e0 xin l\u1ed7i m\u1ecdi ng\u01b0\u1eddi, sau l\u00e0 xin m\u1ecdi ng\u01b0\u1eddi gi\u00fap \u0111\u1ee1 ch\u00fang t\u00f4i.",
                        "C\u00f3 m\u1ed9t th\u1ebf l\u1ef1c b\u00f3ng t\u1ed1i xu\u1ea5t hi\u1ec7n \u1edf bi\u1ec3n s\u00e2u \u0111ang ph\u00e1 ho\u1ea1i m\u1ecdi th\u1ee9\nnh\u1eefng n\u01a1i ch\u00fang \u0111i qua s\u1ebd kh\u00f4ng c\u00f2n l\u1ea1i g\u00ec.\nL\u00e0ng Th\u1ee7y Th\u1ea7n c\u1ee7a ch\u00fang ta kh\u00f4ng th\u1ec3 ch\u1ed1ng \u0111\u1ee1 n\u1ed5i n\u1eefa r\u1ed3i\nmong m\u1ecdi ng\u01b0\u1eddi gi\u00fap s\u1ee9c.",
                        "Th\u1eadt ra, ta v\u00e0 M\u1ef5 N\u01b0\u01a1ng \u0111\u1ec1u \u0111\u01b0\u1ee3c Long Th\u1ea7n b\u00e1o m\u1ed9ng\nnh\u1edd ch\u00fang ta gi\u00fap s\u1ee9c cho ng\u00e0i \u1ea5y v\u00e0 th\u1ea7n d\u00e2n Th\u1ee7y Th\u1ea7n.\nNg\u00e0i cho ch\u00fang ta bi\u1ebft r\u1eb1ng th\u1ebf l\u1ef1c b\u00f3ng t\u1ed1i \u0111ang t\u1ea5n c\u00f4ng ng\u00e0i \u1ea5y v\u00e0 tr\u1ee9ng th\u1ea7n.\nTrong gi\u1ea5c m\u1ed9ng Long Th\u1ea7n, R\u00f9a Th\u1ea7n \u0111ang ch\u1ed1ng l\u1ea1i th\u1ebf l\u1ef1c b\u00f3ng t\u1ed1i\nv\u00e0 kh\u00f4ng th\u1ec3 n\u00e0o b\u1ea3o v\u1ec7 \u0111\u01b0\u1ee3c tr\u1ee9ng th\u1ea7n, d\u00f2ng d\u00f5i Long th\u1ea7n cu\u1ed1i c\u00f9ng.",
                        "Chuy\u1ec7n n\u00e0y h\u1ebft s\u1ee9c nghi\u00eam tr\u1ecdng\nta v\u00e0 th\u1ea7n d\u00e2n S\u01a1n Th\u1ea7n s\u1ebd chung tay gi\u00fap \u0111\u1ee1 m\u1ecdi ng\u01b0\u1eddi ch\u1ed1ng l\u1ea1i th\u1ebf l\u1ef1c n\u00e0y.\nNgo\u00e0i ra, cha v\u1ee3 ta c\u00f2n ph\u00e1i T\u01b0\u1edbng qu\u00e2n v\u00e0 binh l\u00ednh c\u1ee7a ng\u01b0\u1eddi \u0111\u1ebfn tr\u1ee3 gi\u00fap cho m\u1ecdi ng\u01b0\u1eddi.",
                        "\u0110\u1ed1i di\u1ec7n v\u1edbi m\u1ed9t th\u1ebf l\u1ef1c si\u00eau nhi\u00ean nh\u01b0 v\u1eady\nch\u00fang ta c\u0169ng ch\u1ec9 bi\u1ebft c\u1ed1 g\u1eafng th\u00f4i.",
                        "V\u1ea5n \u0111\u1ec1 n\u00e0y ch\u00fang ta ph\u1ea3i b\u00e0n t\u00ednh th\u1eadt k\u1ef9 m\u1edbi \u0111\u01b0\u1ee3c.\nB\u00e2y gi\u1edd ta s\u1ebd chia nhau h\u00e0nh \u0111\u1ed9ng\nm\u1ed9t nh\u00f3m s\u1ebd \u0111i ti\u1ebfp nh\u1eadn tr\u1ee9ng Long Th\u1ea7n \u0111\u1ec3 b\u1ea3o v\u1ec7\nm\u1ed9t nh\u00f3m s\u1ebd xem x\u00e9t xung quanh \u0111\u1ec3 t\u00ecm hi\u1ec3u v\u1ec1 th\u1ebf l\u1ef1c n\u00e0y.\nT\u1eeb th\u1eddi kh\u1eafc n\u00e0y ch\u00fang ta s\u1ebd k\u1ec1 vai chi\u1ebfn \u0111\u1ea5u v\u1edbi nhau\u2026!",
                        "M\u1ecdi ng\u01b0\u1eddi chu\u1ea9n b\u1ecb h\u00e0nh trang v\u00e0 l\u00e0m theo k\u1ebf ho\u1ea1ch c\u1ee7a My N\u01b0\u01a1ng n\u00e0o.",
                        "Ta c\u0169ng \u0111i th\u00f4i!", "V\u00e2ng!"
                }
        };
        Texts.goFast = "\u0110i nhanh";
        // The line arrays from here on are kept as arrays so callers can pick one entry by index.
        Texts.rushLines = new String[] {
                "Ti\u1ebfn l\u00ean anh em!", "D\u00f4 d\u00f4 d\u00f4!", "L\u00e2u d\u1eef ta!"
        };
        Texts.laughLines = new String[]{
                "Hahaha!", "Nhanh qu\u00e1!"
        };
        Texts.nameLabel = "T\u00ean";
        Texts.birthYearLabel = "N\u0103m sinh";
        Texts.addressLabel = "\u0110\u1ecba ch\u1ec9";
        Texts.idNumberLabel = "S\u1ed1 CMND";
        Texts.issueDateLabel = "Ng\u00e0y c\u1ea5p: ng\u00e0y/th\u00e1ng/n\u0103m";
        Texts.issuePlaceLabel = "N\u01a1i c\u1ea5p";
        Texts.phoneLabel = "S\u1ed1 \u0111i\u1ec7n tho\u1ea1i";
        Texts.emptyLabel = "";
        Texts.crowCry = "Qu\u1ea1 qu\u1ea1 qu\u1ea1!";
        Texts.notEnoughToChallenge = "Mi kh\u00f4ng \u0111\u1ee7 ti\u1ec1n \u0111\u1ec3 th\u00e1ch \u0111\u1ea5u ng\u01b0\u1eddi ta.";
        Texts.gameWord = "tr\u00f2 ch\u01a1i";
        Texts.reducedTo = "Gi\u1ea3m c\u00f2n";
        Texts.storeIn = "C\u1ea5t v\u00e0o";
        Texts.takeOut = "L\u1ea5y ra";
        Texts.putIn = "B\u1ecf v\u00e0o";
        Texts.accountNotRegistered = "T\u00e0i kho\u1ea3n c\u1ee7a mi hi\u1ec7n ch\u01b0a \u0111\u0103ng k\u00fd!";
        Texts.registerHint = "*Xin nh\u1eadp Email ho\u1eb7c S\u1ed1 Di \u0110\u1ed9ng c\u1ee7a b\u1ea1n ch\u00ednh x\u00e1c, \u0111\u1ec3 khi qu\u00ean m\u1eadt kh\u1ea9u c\u00f2n l\u1ea5y l\u1ea1i \u0111\u01b0\u1ee3c.";
        Texts.reward = "Ph\u1ea7n th\u01b0\u1edfng";
        Texts.atWord = "T\u1ea1i";
        Texts.askKick = "Mi c\u00f3 mu\u1ed1n \u0111u\u1ed5i";
        Texts.askTransfer = "Mi c\u00f3 mu\u1ed1n nh\u01b0\u1eddng ch\u1ee9c?";
        Texts.kick = "\u0110u\u1ed5i";
        Texts.demote = "Gi\u00e1ng Ch\u1ee9c";
        Texts.transfer = "Nh\u01b0\u1eddng";
        Texts.promote = "Phong ch\u1ee9c";
        Texts.dropLockedWarning = "L\u01b0u \u00fd: \u0110\u1ed3 kh\u00f3a khi v\u1ee9t s\u1ebd bi\u1ebfn m\u1ea5t!";
        // Three entries, the first one empty.
        Texts.targetTypes = new String[] {
                "", "\u0111\u1ed1i v\u1edbi ng\u01b0\u1eddi", "\u0111\u1ed1i v\u1edbi qu\u00e1i"
        };
        Texts.zone = "Khu";
        Texts.travelTexts = new String[] {
                "Ta kh\u00f4ng th\u1ec3 \u0111\u01b0a mi t\u1edbi", "H\u00e3y ch\u1ecdn n\u01a1i kh\u00e1c", "Mi \u0111ang \u1edf \u0111\u00e2y",
                "Mi c\u00f3 mu\u1ed1n t\u1edbi", "v\u1edbi gi\u00e1"
        };
        Texts.beggarLines = new String[] {
                "Ta \u0111\u00f3i qu\u00e1!\nL\u00e0m \u01a1n l\u00e0m ph\u01b0\u1edbc b\u1ed1 th\u00ed cho ta v\u00e0i xu \u0111i!",
                "Ta s\u1eafp ch\u1ebft \u0111\u00f3i r\u1ed3i!",
                "L\u1ea1y \u00f4ng \u0111i qua b\u00e0 \u0111i l\u1ea1i, xin b\u1ed1 th\u00ed cho con v\u00e0i xu!",
                "Xin h\u00e3y th\u01b0\u01a1ng t\u00ecnh gi\u00fap \u0111\u1ee1 l\u00e3o gi\u00e0 n\u00e0y v\u1edbi!"
        };
        Texts.numbersOnly = "Ch\u1ec9 \u0111\u01b0\u1ee3c nh\u1eadp s\u1ed1";
        Texts.system = "H\u1ec7 th\u1ed1ng";
        Texts.owner = "Ch\u1ee7";
        Texts.notEnoughCoinsToDonate = "Kh\u00f4ng \u0111\u1ee7 xu \u0111\u1ec3 c\u1ed1ng hi\u1ebfn";
        Texts.notEnoughGemsToDonate = "Kh\u00f4ng \u0111\u1ee7 ng\u1ecdc \u0111\u1ec3 c\u1ed1ng hi\u1ebfn";
        Texts.enterDonation = "Nh\u1eadp gi\u00e1 mu\u1ed1n c\u1ed1ng hi\u1ebfn \n(T\u1ed1i \u0111a m\u1ed9t ng\u00e0y ch\u1ec9 \u0111\u01b0\u1ee3c 9999 xu)";
        Texts.changeSlogan = "Thay \u0111\u1ed5i kh\u1ea9u hi\u1ec7u";
        Texts.slogan = "Kh\u1ea9u hi\u1ec7u";
        Texts.donate = "C\u1ed1ng hi\u1ebfn";
        Texts.change = "\u0110\u1ed5i";
        Texts.minutesAgo = "ph\u00fat tr\u01b0\u1edbc";
        Texts.hours = "gi\u1edd";
        Texts.daysAgo = "ng\u00e0y tr\u01b0\u1edbc";
        Texts.weekAgo = "1 tu\u1ea7n tr\u01b0\u1edbc";
        Texts.clanLeader = "T\u1ed9c tr\u01b0\u1edfng";
        Texts.clanDeputy = "T\u1ed9c Ph\u00f3";
        Texts.clanElder = "Tr\u01b0\u1edfng l\u00e3o";
        Texts.clanWarrior = "Chi\u1ebfn s\u0129";
        Texts.consign = "K\u00fd g\u1eedi";
        Texts.enterAutoAd = "Nh\u1eadp c\u00e2u rao t\u1ef1 \u0111\u1ed9ng";
        Texts.adText = "L\u1eddi rao";
        Texts.priceRange = "100-99.999.999";
        Texts.enterSellPrice = "Nh\u1eadp gi\u00e1 b\u00e1n";
        Texts.shop = "C\u1eeda h\u00e0ng";
        Texts.noItemsToSell = "Mi kh\u00f4ng c\u00f3 v\u1eadt ph\u1ea9m \u0111\u1ec3 rao b\u00e1n!";
        Texts.noItemsListed = "Ch\u01b0a c\u00f3 v\u1eadt ph\u1ea9m rao b\u00e1n.";
        Texts.shopClosed = "Ng\u01b0\u1eddi ta d\u1eb9p c\u1eeda h\u00e0ng r\u1ed3i!";
        Texts.shopkeeperLines = new String[] {
                "X\u00edt ra, ch\u1ed7 ng\u01b0\u1eddi ta bu\u00f4n b\u00e1n!", "\u0110i ch\u1ed7 kh\u00e1c ch\u01a1i!", "Mua g\u00ec \u1ea5y!",
                "C\u1ea3n tr\u1edf qu\u00e1 \u0111\u1ea5y!", "X\u00ea ra n\u00e0o!"
        };
        Texts.clanFund = "Qu\u1ef9 b\u1ed9 t\u1ed9c";
        Texts.stopSelling = "Ng\u01b0ng b\u00e1n";
        Texts.withdraw = "L\u1ea5y ra";
        Texts.receiveCoins = "Nh\u1eadn xu";
        Texts.advertise = "Rao b\u00e1n";
        Texts.noEquipToInlay = "Mi kh\u00f4ng c\u00f3 trang b\u1ecb ph\u00f9 h\u1ee3p \u0111\u1ec3 kh\u1ea3m.";
        Texts.inlay = "Kh\u1ea3m";
        Texts.customize = "T\u00f9y ch\u1ec9nh";
        Texts.settings = "C\u00e0i \u0111\u1eb7t";
        Texts.sound = "\u00c2m thanh";
        Texts.auto = "T\u1ef1 \u0111\u1ed9ng";
        // Nine option labels, one per entry of the array.
        Texts.optionLabels = new String[] {
                "Kh\u00f4ng nh\u1eb7t \u0111\u1ed3 xanh", "M\u00e1u t\u1ef1 d\u00f9ng", "N.l\u01b0\u1ee3ng t\u1ef1 d\u00f9ng",
                "B\u1eadt nh\u1ea1c n\u1ec1n", "B\u1eadt ti\u1ebfng \u0111\u1ed9ng", "Hi\u1ec7n n\u00f3n", "C\u1ea5u h\u00ecnh th\u1ea5p",
                "Ph\u00edm \u0111i\u1ec1u h\u01b0\u1edbng", "M\u00e0n h\u00ecnh l\u1edbn"
        };
        Texts.cost = "T\u1ed1n";
        Texts.inlayPoints = "\u0111i\u1ec3m kh\u1ea3m";
        Texts.info = "Th\u00f4ng tin";
        Texts.askPayWith = "Mi mu\u1ed1n mua b\u1eb1ng?";
        Texts.hairWarning = "L\u01b0u \u00fd: T\u00f3c c\u0169 s\u1ebd m\u1ea5t v\u00e0 thay th\u1ebf b\u1eb1ng t\u00f3c m\u1edbi!";
        Texts.lockWarning = "L\u01b0u \u00fd: Sau khi s\u1eed d\u1ee5ng \u0111\u1ed3 s\u1ebd b\u1ecb kh\u00f3a, kh\u00f4ng th\u1ec3 giao dich \u0111\u01b0\u1ee3c!";
        Texts.cancelQuestWarning = "L\u01b0u \u00fd: Sau khi h\u1ee7y nhi\u1ec7m v\u1ee5 s\u1ebd m\u1ea5t to\u00e0n b\u1ed9 ti\u1ebfn \u0111\u1ed9 nhi\u1ec7m v\u1ee5!";
        Texts.sellAll = "B\u00e1n h\u1ebft";
        Texts.questItems = "\u0110\u1ed3 nhi\u1ec7m v\u1ee5";
        Texts.rage = "N\u1ed9";
        Texts.clan = "B\u1ed9 T\u1ed9c";
        Texts.loadingData = "\u0110ang t\u1ea3i d\u1eef li\u1ec7u";
        Texts.start = "B\u1eaft \u0111\u1ea7u";
        Texts.pleaseWait = "Xin ch\u1edd";
        Texts.forgotPassword = "Qu\u00ean m.kh\u1ea9u";
        Texts.checkingData = "\u0110ang ki\u1ec3m tra d\u1eef li\u1ec7u tr\u00f2 ch\u01a1i.";
        Texts.daysLater = "M\u1ea5y ng\u00e0y sau...!";
        Texts.introLines = new String[] {
                "Vua H\u00f9ng th\u1ee9 18 c\u00f3 m\u1ed9t ng\u01b0\u1eddi con g\u00e1i t\u00ean M\u1ef5 N\u01b0\u01a1ng",
                "Ng\u01b0\u1eddi xinh \u0111\u1eb9p nh\u01b0 hoa, t\u00ednh n\u1ebft hi\u1ec1n d\u1ecbu...!",
                "h\u1ea3!?!",
                "Nh\u00e0 vua mu\u1ed1n k\u00e9n cho n\u00e0ng m\u1ed9t ng\u01b0\u1eddi ch\u1ed3ng th\u1eadt x\u1ee9ng \u0111\u00e1ng.",
                "M\u1ed9t h\u00f4m c\u00f3 hai ch\u00e0ng trai \u0111\u1ebfn, xin ra m\u1eaft nh\u00e0 vua \u0111\u1ec3 c\u1ea7u h\u00f4n.",
                "M\u1ed9t ng\u01b0\u1eddi l\u00e0 ch\u00faa c\u1ee7a mi\u1ec1n non cao, c\u00f2n m\u1ed9t ng\u01b0\u1eddi l\u00e0 ch\u00faa c\u1ee7a v\u00f9ng n\u01b0\u1edbc th\u1eb3m.",
                "C\u00f2n ng\u01b0\u01a1i, ng\u01b0\u01a1i \u1edf phe n\u00e0o?",
                "Ng\u01b0\u01a1i t\u00ean l\u00e0 g\u00ec?"
        };
        Texts.princessLines = new String[] {
                "Ph\u1ee5 V\u01b0\u01a1ng \u01a1i, con mu\u1ed1n l\u1ea5y ch\u1ed3ng!!!",
                "Th\u1eafng \u0111\u01b0\u1ee3c ta \u0111i r\u1ed3i h\u00e3y t\u00ednh.",
                "C\u00e1c ng\u01b0\u01a1i h\u00e3y \u0111\u00e1nh th\u1eafng ta r\u1ed3i m\u1edbi t\u00ednh ti\u1ebfp...!",
                "Ta l\u00e0 M\u1ef5 N\u01b0\u01a1ng \u0111\u00e2y, ch\u01b0a th\u1ea5y ai xinh \u0111\u1eb9p nh\u01b0 ta \u00e0!",
                "Ch\u1ea1y \u0111\u00e2u cho tho\u00e1t\nhahaha", " C\u1ee9u c\u1ee9u!"
        };
        Texts.kingLines = new String[] {
                "h\u1ea3!?!",
                "C\u1ea3 hai \u0111\u1ec1u x\u1ee9ng \u0111\u00e1ng l\u00e0m r\u1ec3 ta c\u1ea3 c\u1ea3.",
                "T\u1ea5t c\u1ea3 d\u1eebng tay."
        };
        // Only the first two entries hold text; the remaining three are empty strings.
        Texts.sonTinhLines = new String[] {
                "Ta l\u00e0 S\u01a1n Tinh, qu\u00ea \u1edf Ba V\u00ec.",
                "Ta ch\u1ec9 tay v\u00f4 \u0111\u00e2u th\u00ec ch\u1ed7 \u0111\u00f3 m\u1ecdc l\u00ean h\u00e0ng d\u00e3y n\u00fai.",
                "", "", ""
        };
        Texts.thuyTinhLines = new String[] {
                "C\u00f2n ta Th\u1ee7y Tinh, \u1edf t\u1eadn bi\u1ec3n \u0110\u00f4ng.",
                "Ta c\u00f2n kinh h\u01a1n, g\u1ecdi gi\u00f3, gi\u00f3 \u0111\u1ebfn, h\u00f2 m\u01b0a, m\u01b0a t\u1edbi."
        };
        Texts.classIntros = new String[] {
                "Ta l\u00e0 Cung Th\u1ee7", "Ta l\u00e0 Th\u1ee3 S\u0103n", "Ta l\u00e0 Ki\u1ebfm S\u0129", "Ta l\u00e0 Ph\u00e1p S\u01b0"
        };
        Texts.pickMeLines = new String[] {
                "Ch\u1ecdn ta n\u00e8", "Ta ta", "Ch\u1ecdn ta \u0111i"
        };
        Texts.boastLines = new String[] {
                "Ta gi\u1ecfi h\u01a1n!", "Ta m\u1edbi gi\u1ecfi h\u01a1n!", "Ng\u01b0\u01a1i ch\u1ecbu thua \u0111i!",
                "Bi\u1ebft \u0111i\u1ec1u th\u00ec h\u00e3y \u0111\u1ea7u h\u00e0ng \u0111i!"
        };
        Texts.crowdLines = new String[][] {
                {
                        "\u0110\u00e1nh \u0111\u1ea5m g\u00ec y\u1ebfu x\u00ecu d\u1eady!", "Anh S\u01a1n c\u1ed1 l\u00ean!", "Th\u1ee7y \u01a1i, c\u1ed1 l\u00ean!"
                },
                {
                        "Ai th\u1eafng ta g\u1ea3 M\u1ef5 N\u01b0\u01a1ng cho!\nKh\u1ecfi c\u1ea7n ki\u1ebfm voi g\u00e0 g\u00ec h\u1ebft!",
                        "Hai \u0111\u1ee9a c\u1ed1 l\u00ean!", "L\u1eb9 l\u1eb9 \u0111i!"
                },
                {
                        "Tao t\u1edbi tr\u01b0\u1edbc!", "\u0110\u1ea7u h\u00e0ng \u0111i!", "M\u00e0y thua ch\u1eafc r\u1ed3i!",
                        "M\u00e0y d\u1eabn N\u01b0\u01a1ng v\u1ec1 th\u1ee7y cung \u0111\u1ec3 n\u00f3 ch\u1ebft ng\u1ed9p \u00e0!"
                },
                {
                        "Tao m\u1edbi t\u1edbi tr\u01b0\u1edbc!", "M\u00e0y thua \u0111i, N\u01b0\u01a1ng l\u00e0 c\u1ee7a tao!",
                        "Tao d\u00e2ng n\u01b0\u1edbc ng\u1eadp h\u1ebft l\u00e0ng m\u00e0y gi\u1edd!", "M\u00e0y l\u00ec qu\u00e1, ch\u1ecbu thua \u0111i"
                }
        };
        Texts.fairyName = "B\u1ee5t";
        Texts.requestJoinClan = "Xin v\u00e0o b\u1ed9 t\u1ed9c";
        Texts.inviteToClan = "M\u1eddi v\u00e0o b\u1ed9 t\u1ed9c";
        Texts.inventory = "H\u00e0nh trang";
        Texts.storage = "Kho";
        Texts.clanChest = "R\u01b0\u01a1ng b\u1ed9 t\u1ed9c";
        Texts.equipment = "Trang b\u1ecb";
        Texts.profile = "Th\u00f4ng tin";
        Texts.skills = "K\u1ef9 n\u0103ng";
        Texts.passive = "N\u1ed9i t\u1ea1i";
        Texts.members = "Th\u00e0nh vi\u00ean";
        Texts.messages = "Tin nh\u1eafn";
        Texts.history = "L\u1ecbch s\u1eed";
        Texts.worldChat = "Tin th\u1ebf gi\u1edbi";
        Texts.unbindKey = "H\u1ee7y g\u00e1n ph\u00edm";
        Texts.bindKey = "G\u00e1n ph\u00edm";
        Texts.ghostRefuse = "Ta kh\u00f4ng \u0103n c\u00e1i n\u00e0y...";
        Texts.ghostThanks = "C\u1ea3m \u01a1n, ta \u0111i \u0111\u00e2y!";
        Texts.ghostIntro = "H\u00f9 !!!\nTa l\u00e0 ma \u0111\u00e2y, gi\u1ea3 v\u1edd ho\u1ea3ng s\u1ee3 ta \u0111i...\n\u0110\u00f3i qu\u00e1... Ng\u01b0\u01a1i c\u00f3 g\u00ec cho ta \u0103n kh\u00f4ng?\nN\u00e8, ng\u01b0\u01a1i c\u00f3 tr\u00e1i tim kh\u00f4ng v\u1eady?\nMau cho ta \u0103n \u0111i...\nPh\u1ea3i ch\u1ecdn \u0111\u00fang kh\u1ea9u ph\u1ea7n \u0111\u00f3 nha!";
        Texts.off = "t\u1eaft";
        Texts.on = "b\u1eadt";
        Texts.autoUse = "T\u1ef1 d\u00f9ng";
        Texts.returnToVillage = "V\u1ec1 l\u00e0ng\n\u0111i ng\u1ee7";
        Texts.wakeUp = "T\u1ec9nh d\u1eady";
        Texts.wakeNow = "T\u1ec9nh li\u1ec1n";
        Texts.faintAWhile = "X\u1ec9u 1 l\u00e1t";
        Texts.fullHp = "Mi \u0111ang \u0111\u1ea7y m\u00e1u";
        Texts.fullMp = "Mi \u0111ang \u0111\u1ea7y n\u0103ng l\u01b0\u1ee3ng";
        Texts.cannotConnect = "Kh\u00f4ng th\u1ec3 k\u1ebft n\u1ed1i v\u1edbi m\u00e1y ch\u1ee7. Vui l\u00f2ng ki\u1ec3m tra l\u1ea1i m\u1ea1ng di \u0111\u1ed9ng v\u00e0 k\u1ebft n\u1ed1i l\u1ea1i.";
        Texts.receiveAt = "Nh\u1eadn \u1edf";
        Texts.deliver = "Tr\u1ea3";
        Texts.nextLevel = "C\u1ea5p ti\u1ebfp theo";
        Texts.inWord = "trong";
        Texts.outOfHp = "H\u1ebft m\u00e1u, x\u1ec9u r\u1ed3i...";
        Texts.knockedYouOut = "\u0111\u00e3 \u0111\u00e1nh mi x\u1ec9u r\u1ed3i!";
        Texts.newGameWarning = "T\u00e0i kho\u1ea3n c\u1ee7a b\u1ea1n hi\u1ec7n ch\u01b0a \u0111\u0103ng k\u00fd, n\u1ebfu ch\u01a1i m\u1edbi s\u1ebd m\u1ea5t nh\u00e2n v\u1eadt hi\u1ec7n t\u1ea1i.\n B\u1ea1n c\u00f3 mu\u1ed1n ti\u1ebfp t\u1ee5c ch\u01a1i m\u1edbi kh\u00f4ng?";
        Texts.invalidPhone = "S\u1ed1 di \u0111\u1ed9ng kh\u00f4ng h\u1ee3p l\u1ec7. Xin nh\u1eadp theo m\u1eabu 0912345678 ho\u1eb7c 84918765432";
        Texts.invalidEmail = "Email kh\u00f4ng h\u1ee3p l\u1ec7. Xin nh\u1eadp theo m\u1eabu tencuaban@yahoo.com ho\u1eb7c tencuaban@gmail.com";
        Texts.wrongPassword = "B\u1ea1n nh\u1eadp sai m\u1eadt kh\u1ea9u.";
        Texts.missingAccount = "B\u1ea1n ch\u01b0a nh\u1eadp email ho\u1eb7c s\u1ed1 di \u0111\u1ed9ng.";
        Texts.missingPassword = "B\u1ea1n ch\u01b0a nh\u1eadp m\u1eadt kh\u1ea9u.";
        Texts.register = "\u0110\u0103ng k\u00fd";
        Texts.finish = "Xong";
        // Fifteen labels in a single array.
        Texts.menuLabels = new String[] {
                "\u0110\u0103ng k\u00fd", "H\u00e0nh trang", "K\u1ef9 n\u0103ng", "N\u1ed9i t\u1ea1i",
                "Nhi\u1ec7m v\u1ee5", "Chat", "Tho\u00e1t", "C\u00e0i \u0111\u1eb7t", "B\u1ed9 t\u1ed9c",
                "B\u1ea1n b\u00e8", "Th\u01b0\u1eddng", "Tin nh\u1eafn", "S\u00e1o Th\u1ea7n", "Nh\u1eadn qu\u00e0",
                "N\u1ea1p ng\u1ecdc"
        };
        Texts.refuse = "T\u1eeb ch\u1ed1i";
        Texts.challenge = "Th\u00e1ch \u0111\u1ea5u";
        Texts.purchase = "Mua";
        Texts.sale = "B\u00e1n";
        Texts.item = "V\u1eadt ph\u1ea9m";
        Texts.notExist = "kh\u00f4ng t\u1ed3n t\u1ea1i";
        Texts.changeFlag = "\u0110\u1ed5i c\u1edd";
        Texts.quest = "Nhi\u1ec7m v\u1ee5";
        Texts.cancel = "H\u1ee7y";
        Texts.loggingIn = "\u0110ang \u0111\u0103ng nh\u1eadp.";
        Texts.loadFailed = "L\u1ea5y d\u1eef li\u1ec7u th\u1ea5t b\u1ea1i vui l\u00f2ng th\u1eed l\u1ea1i.";
        Texts.next = "Ti\u1ebfp";
        Texts.previous = "Tr\u01b0\u1edbc";
        Texts.receive = "Nh\u1eadn";
        Texts.giveBack = "Tr\u1ea3";
        Texts.waitPlease = "Vui l\u00f2ng ch\u1edd.";
        Texts.questShort = "Nv";
        Texts.main = "Ch\u00ednh";
        Texts.achievement = "Th\u00e0nh t\u1ef1u";
        Texts.repeat = "L\u1eb7p";
        Texts.canReceive = "c\u00f3 th\u1ec3 nh\u1eadn";
        Texts.locked = "Kh\u00f3a";
        Texts.levelShort = "Lv";
        // Seven filter labels; index 0 stands apart from the six that follow.
        Texts.classFilters = new String[] {
                "T\u1ea5t c\u1ea3", "Th\u1ee3 S\u0103n", "Cung Th\u1ee7", "Ki\u1ebfm S\u0129",
                "Ph\u00e1p S\u01b0", "Trai", "G\u00e1i"
        };
        Texts.gem = "ng\u1ecdc";
        Texts.coin = "xu";
        Texts.quantityLower = "s\u1ed1 l\u01b0\u1ee3ng";
        Texts.quantity = "S\u1ed1 l\u01b0\u1ee3ng";
        Texts.mpCost = "MP hao t\u1ed5n";
        Texts.castRange = "Ph\u1ea1m vi thi tri\u1ec3n";
        Texts.damageRange = "Ph\u1ea1m vi s\u00e1t th\u01b0\u01a1ng";
        Texts.targetCount = "S\u1ed1 m\u1ee5c ti\u00eau";
        Texts.cooldown = "Th\u1eddi gian h\u1ed3i";
        final String[] skillTypes = {
                "COMMON", "ATTACK", "BUFF", "PASSIVE", "AURA", "Sub", "Sub"
        };
        Texts.retry = "Th\u1eed l\u1ea1i";
        Texts.disconnected = "M\u1ea5t k\u1ebft n\u1ed1i...!";
        Texts.unequip = "Th\u00e1o";
        Texts.fashion = "Th\u1eddi Trang";
        Texts.addPoints = "C\u1ed9ng \u0110i\u1ec3m";
        Texts.buy = "Mua";
        Texts.sell = "B\u00e1n";
        Texts.use = "S\u1eed d\u1ee5ng";
        Texts.wear = "M\u1eb7c";
        Texts.discard = "V\u1ee9t b\u1ecf";
        // Map names kept as one array in a fixed order.
        Texts.mapNames = new String[] {
                "L\u00e0ng S\u01a1n Th\u1ea7n", "N\u00fai S\u01a1n Th\u1ea7n",
                "N\u00fai S\u01a1n Th\u1ea7n 2", "Khu r\u1eebng hoang s\u01a1", "B\u00e3i \u0111\u1ea5t tr\u1ed1ng",
                "L\u00e0ng Th\u1ee7y Th\u1ea7n", "Th\u1ee7y Cung", "Th\u1ee7y Cung 2", "Con t\u00e0u ma",
                "R\u1ea1n san h\u00f4", "V\u01b0\u01a1ng qu\u1ed1c R\u1ed3ng", "Th\u00e0nh M\u1eb7t Tr\u1eddi",
                "V\u00f9ng \u0111\u1ea5t Ch\u0103m Pa", "V\u00f9ng \u0111\u1ea5t Ch\u0103m Pa 2",
                "N\u00fai qu\u00e1i v\u1eadt", "Ngh\u0129a \u0111\u1ecba linh h\u1ed3n", "V\u1ecbnh qu\u00e1i th\u00fa",
                "V\u1ecbnh qu\u00e1i th\u00fa 2", "Hang ph\u00f9 th\u1ee7y", "L\u00e0ng \u0110\u1ea1i Th\u1ee5",
                "M\u1ed9 r\u1ed3ng", "Th\u00e1p tr\u1eddi", "\u0110\u1ec9nh s\u1ea5m ch\u1edbp",
                "Chi\u1ebfn tr\u01b0\u1eddng th\u00e2y ma", "V\u1ef1c \u00e2m ph\u1ee7", "N\u00fai l\u1eeda",
                "\u0110\u1ec1n Long V\u01b0\u01a1ng", "\u0110\u1ea1i s\u1ea3nh", "\u0110\u1ea5u tr\u01b0\u1eddng"
        };
        Texts.npcNames = new String[] {
                "M\u1ef5 N\u01b0\u01a1ng", "Vua H\u00f9ng", "S\u01a1n Tinh", "Th\u1ee7y Tinh",
                "\u1ed0c s\u00ean", "Xa phu", "B\u1ee5t"
        };
        Texts.choose = "Ch\u1ecdn";
        Texts.day = "Ng\u00e0y";
        Texts.go = "\u0110i";
        Texts.back = "Tr\u1edf v\u1ec1";
        Texts.abort = "H\u1ee7y";
        Texts.askQuit = "B\u1ea1n mu\u1ed1n tho\u00e1t kh\u1ecfi tr\u00f2 ch\u01a1i?";
        Texts.quit = "Tho\u00e1t";
        Texts.ok = "Ok";
        Texts.server = "M\u00e1y ch\u1ee7";
        Texts.close = "\u0110\u00f3ng";
        Texts.price = "Gi\u00e1";
        Texts.chat = "Tin nh\u1eafn";
        Texts.worldChatCost = "Tin th\u1ebf gi\u1edbi (1 ng\u1ecdc)";
        Texts.clanChat = "Tin nh\u1eafn b\u1ed9 t\u1ed9c";
        Texts.delete = "X\u00f3a";
        Texts.askName = "T\u00ean mi l\u00e0?";
        Texts.accountLabel = "S\u0110T/Email";
        Texts.password = "M\u1eadt kh\u1ea9u";
        Texts.retypePassword = "Nh\u1eadp l\u1ea1i m\u1eadt kh\u1ea9u";
        Texts.menu = "Menu";
        Texts.select = "Ch\u1ecdn";
        Texts.deselect = "B\u1ecf ch\u1ecdn";
        Texts.done = "Xong";
        Texts.agree = "\u0110\u1ed3ng \u00fd";
        Texts.no = "Kh\u00f4ng";
        Texts.newGame = "Ch\u01a1i M\u1edbi";
        Texts.continueGame = "Ch\u01a1i Ti\u1ebfp";
        Texts.haveAccount = "C\u00f3 T\u00e0i Kho\u1ea3n";
        Texts.switchAccount = "\u0110\u1ed5i T\u00e0i Kho\u1ea3n";
        // Runs after the Texts assignments and before any screen or tab is created.
        Font.init();
        Game.itemActionMenu = new ItemActionMenu();
        // Example: a screen 176 wide gives 176 - 240 = -64, below zero, so smallScreen becomes
        // true; a width of 240 or more leaves it false.
        if (GameCanvas.screenTilesWidth - Game.refWidth < 0) {
            Game.smallScreen = true;
        }
        // The pointer list is created only on devices that report pointer events, and the new
        // object is not stored in this class.
        if (Game.hasPointerEvents) {
            new ItemList("GameCanvas listPoint");
        }
        MathUtil.init();
        OptionFlags.init();
        // Each boat sprite is loaded only when still null, so a second construction reuses the
        // first images.
        if (BoatGame.boatSprite == null) {
            BoatGame.boatSprite = new Sprite(GameImage.load("/misc/boad.png"), 116, 87);
        }
        if (BoatGame.boatFrameSprite == null) {
            BoatGame.boatFrameSprite = new Sprite(GameImage.load("/misc/boad1.png"), 35, 35);
        }
        // The loads from here to the last sprite store each image in a static field of the class
        // that draws it, all before any screen below is constructed.
        VirtualJoystick.activeTarget = GameImage.load("/interface/btn_icon_hd/analog1.png");
        VirtualJoystick.pendingTarget = GameImage.load("/interface/btn_icon_hd/analog2.png");
        Hud.coinTileA = new Sprite(GameImage.load("/interface/i_noti.png"), 8, 13);
        Hud.starTileD = new Sprite(GameImage.load("/misc/m_dot.png"), 7, 7);
        Hud.shadowSprite = GameImage.load("/interface/i_vs.png");
        Hud.starTileB = new Sprite(GameImage.load("/interface/i_pve_bar_0.png"), 6, 15);
        Hud.starTileC = new Sprite(GameImage.load("/interface/i_pve_bar_1.png"), 34, 21);
        Hud.starTileA = new Sprite(GameImage.load("/interface/i_corner.png"), 6, 6);
        Hud.highlightSprite = GameImage.load("/interface/i_corner_main.png");
        Hud.cornerSprite = GameImage.load("/interface/i_corner_bg.png");
        Hud.scrollSprite = GameImage.load("/interface/iconnpc_board.png");
        Hud.medalTileD = new Sprite(GameImage.load("/interface/i_rank.png"), 14, 14);
        Hud.medalTileC = new Sprite(GameImage.load("/interface/i_smallarrow.png"), 5, 6);
        Hud.medalTileB = new Sprite(GameImage.load("/interface/i_auraicon.png"), 12, 12);
        Hud.medalTileA = new Sprite(GameImage.load("/interface/i_resist.png"), 7, 8);
        Hud.badgeTileD = new Sprite(GameImage.load("/interface/i_plus.png"), 10, 10);
        Hud.badgeTileC = new Sprite(GameImage.load("/interface/iconnpc.png"), 23, 18);
        Hud.coinTileD = new Sprite(GameImage.load("/interface/i_hoatdongpoint.png"), 19, 17);
        Hud.coinTileC = new Sprite(GameImage.load("/interface/i_skull.png"), 13, 13);
        Hud.badgeTileA = new Sprite(GameImage.load("/interface/i_hp_boss_1.png"), 10, 10);
        Hud.badgeTileB = new Sprite(GameImage.load("/interface/i_hp_mon.png"), 60, 7);
        Hud.gaugeTileD = new Sprite(GameImage.load("/interface/i_hp_boss.png"), 10, 10);
        Hud.arrowSprite = GameImage.load("/misc/item_bound.png");
        Hud.gaugeTileC = new Sprite(GameImage.load("/misc/star_icon.png"), 9, 9);
        Hud.gaugeTileA = new Sprite(GameImage.load("/interface/i_delayskill2.png"), 32, 32);
        Hud.gaugeTileB = new Sprite(GameImage.load("/interface/i_delayskill3.png"), 24, 24);
        ItemDrop.dropSprite = new Sprite(GameImage.load("/misc/m_item_drop.png"), 16, 10);
        Hud.smallTileA = new Sprite(GameImage.load("/interface/i_iconpk.png"), 12, 12);
        Hud.boxSideB = new Sprite(GameImage.load("/interface/i_quest.png"), 23, 18);
        PopupMenu.arrowImage = new Sprite(GameImage.load("/interface/i_close_tab.png"), 24, 24);
        SkillPanel.icon = GameImage.load("/interface/i_skill_dot.png");
        Hud.boxSideA = new Sprite(GameImage.load("/interface/i_money_tab.png"), 8, 8);
        TeleportEffect.spiritFrames = new Sprite(GameImage.load("/misc/m_thuxaphu_chimthan.png"), 47, 38);
        TeleportEffect.midFrames = new Sprite(GameImage.load("/misc/m_thuxaphu_tt.png"), 107, 44);
        TeleportEffect.backFrames = new Sprite(GameImage.load("/misc/m_thuxaphu.png"), 42, 42);
        TeleportEffect.frontFrames = new Sprite(GameImage.load("/misc/m_thuxaphu_truoc.png"), 42, 42);
        TeleportEffect.windFrames = GameImage.load("/misc/m_thuxaphu_gio.png");
        Hud.boxCornerA = new Sprite(GameImage.load("/interface/btn_cmd_0.png"), 10, 10);
        Hud.boxCornerB = new Sprite(GameImage.load("/interface/btn_cmd_1.png"), 10, 10);
        Hud.edgeTileA = new Sprite(GameImage.load("/interface/btn_cmd_1_0.png"), 10, 10);
        Hud.edgeTileB = new Sprite(GameImage.load("/interface/btn_cmd_1_1.png"), 10, 10);
        Hud.buttonSprite = GameImage.load("/interface/i_delayskill.png");
        Hud.gridSprite = GameImage.load("/interface/i_delayskill4.png");
        Hud.tileRow = new Sprite(GameImage.load("/interface/i_loadimg.png"), 16, 16);
        Hud.titleSprite = GameImage.load("/interface/i_hp_bar_0.png");
        Hud.hpBarFill = GameImage.load("/interface/i_hp_bar_1.png");
        Hud.panelSprite = GameImage.load("/interface/i_hp_bar_2.png");
        Hud.frameCorner = new Sprite(GameImage.load("/interface/tf_0.png"), 4, 8);
        Hud.frameEdge = new Sprite(GameImage.load("/interface/tf_1.png"), 4, 8);
        InGameScreen.cursor = new Sprite(GameImage.load("/interface/i_close.png"), 18, 16);
        Hud.smallTileB = new Sprite(GameImage.load("/interface/i_fgpass.png"), 14, 14);
        LoginScreen.logoImage = GameImage.load("/interface/i_logo.png");
        // The loaded image is not assigned to any field here.
        GameImage.load("/interface/select_hand.png");
        // Loads one popup frame per slot, so the array length sets the file count: a length of 3
        // loads chatpopup0.png to chatpopup2.png.
        for (int i = 0; i < DialogBox.frameImages.length; ++i) {
            DialogBox.frameImages[i] = GameImage.load("/interface/chatpopup" + i + ".png");
        }
        LoginScreen.overlayImage = GameImage.load("/interface/i_plus12.png");
        // Same pattern for the tab images: slot i gets /interface/tab_i.png.
        for (int i = 0; i < Hud.sprites.length; ++i) {
            Hud.sprites[i] = GameImage.load(new StringBuffer().append("/interface/tab_").append(i).append(".png").toString());
        }
        WorldMapScreen.pointerImage = new Sprite(GameImage.load("/minimap/minimap_pointer.png"), 6, 6);
        Hud.iconSprite = GameImage.load("/interface/select.png");
        Hud.checkSprite = GameImage.load("/interface/select_rec.png");
        final String iconFolder = "btn_icon";
        // Button images are read from the folder named just above, so changing that one string
        // moves all three loads.
        ActionButton.normalImage = GameImage.load("/interface/" + iconFolder + "/btn_0.png");
        ActionButton.hoverImage = GameImage.load("/interface/" + iconFolder + "/btn_focus_0.png");
        ActionButton.disabledImage = GameImage.load("/interface/" + iconFolder + "/btn_cooldown_0.png");
        // Works through the static hud on GameScreen before any GameScreen instance is created
        // below.
        GameScreen.hud.resetDelay();
        MapManager.portalSprite = new Sprite(GameImage.load("/misc/m_portal.png"), 26, 27);
        MapManager.portalIcon = new Sprite(GameImage.load("/interface/btn_icon/btn_focus_1.png"), 21, 21);
        Actor.blinkSprite = new Sprite(GameImage.load("/misc/m_chopmat.png"), 7, 3);
        AnimatedSprite.fallToGround();
        // PAINT and applyCameraAndClip read BaseScreen.Camera.x and y, so the camera must exist
        // before the first frame; the second Viewport is not kept.
        BaseScreen.Camera = new Viewport();
        new Viewport();
        // Created before the screens that follow.
        Game.packetHandler = new PacketHandler();
        Game.gameScreen = new GameScreen();
        Game.loginScreen = new LoginScreen();
        Game.mapManager = new MapManager();
        Game.mapManager3 = new MapManager();
        Game.mapManager2 = new MapManager();
        Game.charCreateScreen = new CharCreateScreen();
        Game.charSelectScreen = new CharSelectScreen();
        // mainTabs is assigned again after the splash screen, and the later object is the one
        // given the start tab list.
        Game.mainTabs = new TabScreen();
        Game.extraTabs = new TabScreen();
        Game.clanTabs = new TabScreen();
        Game.chatTabs = new TabScreen();
        Game.worldMapScreen = new WorldMapScreen();
        Game.loadingScreen = new LoadingScreen();
        // The status screen is constructed but not stored in this class.
        new StatusScreen();
        Game.playerListScreen = new PlayerListScreen();
        Game.itemListScreen = new ItemListScreen();
        Game.stageScene = new StageScene();
        Game.boatGame = new BoatGame();
        Game.inventoryPanel = new InventoryPanel2();
        Game.auxPanel = new AuxPanel();
        Game.splashScreen = new SplashScreen();
        Game.mainTabs = new TabScreen();
        // Tabs are appended in this order: inventory, then the equipment tab on small screens
        // only, then info, skills, passive and quest. setTabs receives the finished list.
        final ItemList startTabs = new ItemList("addTabStart");
        (Game.inventoryTab = new InventoryTab(Texts.inventory, PlayerCharacter.inventory, (byte)0)).createButtons();
        startTabs.add(Game.inventoryTab);
        // On a narrow screen the equipment tab with its fashion item is added ahead of the info
        // tab; otherwise only the info tab is added.
        if (Game.smallScreen) {
            Game.equipTab = new EquipTab(Texts.equipment);
            Game.equipTab.backButton3 = new MenuItem(Texts.fashion, 4, Game.equipTab);
            startTabs.add(Game.equipTab);
            (Game.infoTab = new MyInfoTab(Texts.profile)).createButtons();
            startTabs.add(Game.infoTab);
        }
        else {
            (Game.infoTab = new MyInfoTab(Texts.profile)).createButtons();
            startTabs.add(Game.infoTab);
        }
        // The active skill tab gets the centre, left and right paint sources; the passive tab
        // passes null for the left and right sources.
        Game.skillTab = new SkillPanel(Texts.skills, Skill.paintActive, Skill.paintActiveLeft, Skill.paintActiveRight, (byte)0);
        startTabs.add(Game.skillTab);
        Game.passiveTab = new SkillPanel(Texts.passive, Skill.paintPassive, null, null, (byte)1);
        startTabs.add(Game.passiveTab);
        startTabs.add(Game.questTab = new QuestTab(Texts.quest));
        // The upgrade tab is not added to the start list. Its slot hint items carry ids 3 to 6,
        // and the final upgrade item with id 7 is not kept in a field.
        Game.upgradeTab = new LevelUpPanel(Texts.upgrade);
        LevelUpPanel.hintEquip = new MenuItem(Texts.upgrade, 2, Game.upgradeTab);
        LevelUpPanel.hintWeaponSlot = new MenuItem(Texts.putIn, 3, Game.upgradeTab);
        LevelUpPanel.hintAccessorySlot = new MenuItem(Texts.putIn, 4, Game.upgradeTab);
        LevelUpPanel.hintArmorSlot = new MenuItem(Texts.putIn, 5, Game.upgradeTab);
        LevelUpPanel.hintEmptySlot = new MenuItem(Texts.takeOut, 6, Game.upgradeTab);
        new MenuItem(Texts.upgrade, 7, Game.upgradeTab);
        // The split tab reads the same PlayerCharacter.inventory as the inventory tab; its three
        // items carry ids 2 to 4.
        Game.splitTab = new ItemGridTab(Texts.split, PlayerCharacter.inventory);
        ItemGridTab.stoneItem = new MenuItem(Texts.putIn, 2, Game.splitTab);
        ItemGridTab.categoryCombine = new MenuItem(Texts.split, 3, Game.splitTab);
        ItemGridTab.categorySplit = new MenuItem(Texts.next, 4, Game.splitTab);
        Game.mainTabs.setTabs(startTabs);
        (Game.clanChestTab = new InventoryTab(Texts.clanChest, PlayerCharacter.clanInventory, (byte)1)).createButtons();
        (Game.storageTab = new InventoryTab(Texts.storage, PlayerCharacter.chest, (byte)4)).createButtons();
        // checkGameVersion runs before the saved login and server index are read.
        Game.store = new PersistentStore();
        Game.store.checkGameVersion();
        PersistentStore.loadUserPass();
        PersistentStore.loadServerIndex();
        // only the first server entry is offered
        Game.serverAddresses = new String[][]{{"STPT", "203.0.113.10"}};
        // The port table must match the one-row address table; with it, connectServer lowers a
        // stored index such as 2 to 0.
        Game.serverPorts = new int[]{25555};
        Game.loginScreen.resetDelay();
        // Each data version is read under its own store key; the skill version alone is read with
        // loadByteAndShort.
        PacketSender.itemVersion = PersistentStore.loadShort("verdataItem");
        PacketSender.potionVersion = PersistentStore.loadShort("verdataPotion");
        PacketSender.attributeNameVersion = PersistentStore.loadShort("verdataNameAttribute");
        PacketSender.skillVersion = PersistentStore.loadByteAndShort("verdataSkill");
        PacketSender.monsterVersion = PersistentStore.loadShort("verdataMon");
        PacketSender.questItemVersion = PersistentStore.loadShort("verdataQuestItem");
        PacketSender.charPartVersion = PersistentStore.loadShort("vercharPart");
        PacketSender.mapTableVersion = PersistentStore.loadShort("vertablemap");
        PacketSender.questObjectVersion = PersistentStore.loadShort("verdataObjQuest");
        PacketSender.effectVersion = PersistentStore.loadShort("verdataEff");
        PacketSender.defaultSkillVersion = PersistentStore.loadShort("verdataSkill_default");
        PacketSender.passiveSkillVersion = PersistentStore.loadShort("verdataSkill_passive");
        PacketSender.charImageVersion = PersistentStore.loadShort("verdatacharImage");
        PacketSender.miscVersion = PersistentStore.loadShort("verdatamisc");
        InputDialog.resetDelay();
        // Hands control to the loading screen with no previous screen.
        Game.loadingScreen.showFrom((BaseScreen) null);
        // Saved options are loaded last, after every screen and tab exists.
        OptionsScreen.loadSettings();
    }

    /**
     * Builds four fresh clan tabs (home, members, messages, history) from the player's clan and
     * installs them in clanTabs. It does nothing when there is no player, so clanTabs keeps its
     * earlier list. Each call replaces the static menu items held by ClanHomeScreen and
     * ClanMemberTab.
     */
    public static void addClanTabs() {
        final ItemList tabs = new ItemList("addTab_Clan");
        if (GameScreen.player != null) {
            final ClanHomeScreen home = Game.clanHomeTab = new ClanHomeScreen(GameScreen.player.clan);
            ClanHomeScreen.donateItem = new MenuItem(Texts.donate, 2, home);
            ClanHomeScreen.coinItem = new MenuItem(Texts.coin, 3, home);
            // The gem item's label is "1 " followed by Texts.gem.
            ClanHomeScreen.gemItem = new MenuItem(new StringBuffer("1 ").append(Texts.gem).toString(), 4, home);
            ClanHomeScreen.sloganItem = new MenuItem(Texts.slogan, 5, home);
            tabs.add(Game.clanHomeTab);
            final ClanMemberTab members = Game.clanMemberTab = new ClanMemberTab(Texts.members, GameScreen.player.clan.members);
            // The transfer item is bound to the member tab but not stored in any field.
            new MenuItem(Texts.transfer, 2, members);
            ClanMemberTab.promoteItem = new MenuItem(Texts.promote, 3, members);
            ClanMemberTab.deputyItem = new MenuItem(Texts.clanDeputy, 4, members);
            ClanMemberTab.elderItem = new MenuItem(Texts.clanElder, 5, members);
            ClanMemberTab.demoteItem = new MenuItem(Texts.demote, 6, members);
            ClanMemberTab.kickItem = new MenuItem(Texts.kick, 7, members);
            ClanMemberTab.infoItem = new MenuItem(Texts.info, 10, members);
            ClanMemberTab.messageItem = new MenuItem(Texts.message, 11, members);
            tabs.add(Game.clanMemberTab);
            Game.clanMessageTab = new ClanMessageTab(Texts.messages, GameScreen.player.clan.messages);
            tabs.add(Game.clanMessageTab);
            // One object is reached through two references: acceptItem is set through history, and
            // declineItem and infoItem through listTab. The last info item, with id 5, is not
            // stored.
            final PlayerActionScreen history = new PlayerActionScreen(Texts.history, GameScreen.player.clan.history);
            Game.clanHistoryTab = history;
            final ListTab listTab = history;
            history.acceptItem = new MenuItem(Texts.agree, 2, listTab);
            listTab.declineItem = new MenuItem(Texts.no, 3, listTab);
            listTab.infoItem = new MenuItem(Texts.info, 4, listTab);
            new MenuItem(Texts.info, 5, listTab);
            tabs.add(Game.clanHistoryTab);
            Game.clanTabs.setTabs(tabs);
        }
    }

    /**
     * Builds three fresh chat tabs (private messages, world chat, system) and installs them in
     * chatTabs. Like addClanTabs, it does nothing when there is no player.
     */
    public static void addChatTabs() {
        final ItemList tabs = new ItemList("addTab_Chat");
        if (GameScreen.player != null) {
            final ClanMemberList chat = Game.messageTab = new ClanMemberList(Texts.message, PlayerCharacter.messages);
            ClanMemberList.infoItem = new MenuItem(Texts.info, 2, chat);
            ClanMemberList.messageItem = new MenuItem(Texts.message, 3, chat);
            tabs.add(Game.messageTab);
            // The world tab lists GameScreen.hud.worldMessages, so it shows whatever the hud has
            // gathered.
            final GameCommand world = new GameCommand(Texts.worldChat, GameScreen.hud.worldMessages);
            Game.worldChatTab = world;
            final MessageListTab worldList = world;
            world.infoItem = new MenuItem(Texts.info, 2, worldList);
            worldList.messageItem = new MenuItem(Texts.message, 3, worldList);
            tabs.add(Game.worldChatTab);
            final EventWindow system = new EventWindow(Texts.system, PlayerCharacter.systemMessages);
            Game.systemTab = system;
            system.receiveItem = new MenuItem(Texts.receive, 2, system);
            tabs.add(Game.systemTab);
            Game.chatTabs.setTabs(tabs);
        }
    }

    /**
     * Adds a shop tab only for a player of level 10 or more who has something for sale. Example:
     * level 12 with saleCount 0 and three sale items adds the tab; level 9 adds nothing whatever
     * the counts.
     */
    public static void addShopTab() {
        if (GameScreen.player.level >= 10 && (PlayerCharacter.saleCount > 0 || GameScreen.player != null && GameScreen.player.saleItems.size() > 0)) {
            // This is the same list object that mainTabs holds, so removals and the append below
            // change it in place.
            final ItemList tabs = Game.mainTabs.tabs;
            // drop any existing shop tab before adding a fresh one
            for (int i = 0; i < Game.mainTabs.tabs.size(); i++) {
                final PopupMenu tab = (PopupMenu) Game.mainTabs.tabs.get(i);
                // A tab whose tabType is 7 is treated as the shop tab and removed, so repeated
                // calls leave one fresh shop tab.
                if (tab != null && tab.tabType == 7) {
                    Game.mainTabs.tabs.remove(tab);
                }
            }
            // -1 is passed as the character id when there is no player.
            int charId = -1;
            if (GameScreen.player != null) {
                charId = GameScreen.player.charId;
            }
            (Game.shopTab = new ShopMenu(Texts.shop, charId)).createButtons();
            tabs.add(Game.shopTab);
            Game.mainTabs.setTabs(tabs);
        }
    }

    /**
     * Draws one frame in layer order: the current screen, the sub-dialog, then either the dialog
     * or the active menu or overlay, then the speech bubble target in world coordinates, the flash
     * fill and the debug lines. i records the last step reached; any exception ends the frame's
     * drawing early and the catch block only builds a message containing i.
     */
    public final void PAINT(final Graphics screenGraphics) {
        int i = 0;
        try {
            i = 1;
            // Reuses the wrapper, so every draw call in this frame goes to the Graphics passed in.
            this.graphics.graphics = screenGraphics;
            i = 2;
            // Drawn first, so every later layer appears over the current screen.
            Game.currentScreen.drawPanels(this.graphics);
            i = 3;
            i = 4;
            // Drawn before the dialog, so an open dialog covers the sub-dialog.
            if (Game.subDialog != null) {
                i = 5;
                Game.subDialog.drawPanels(this.graphics);
                i = 6;
            }
            i = 7;
            // While a dialog is open, neither the menu nor the overlay is drawn.
            if (Game.dialog != null) {
                i = 8;
                Game.dialog.drawPanels(this.graphics);
                i = 9;
            } else {
                i = 10;
                if (Game.menu.active) {
                    i = 11;
                    Game.menu.draw(this.graphics);
                    i = 12;
                } else if (Overlay.active) {
                    Overlay.getInstance().paint(this.graphics);
                }
                i = 13;
            }
            i = 14;
            // the bubble target is drawn in world coordinates, then the transform is reset
            final SpeechBubble bubble = Game.speechBubble;
            final ScaledGraphics g = this.graphics;
            // Moves the origin by minus the camera position so the bubble target, which is placed
            // in world coordinates, lands in the right place on screen.
            g.translate(-BaseScreen.Camera.x, -BaseScreen.Camera.y);
            // The target is drawn only when the bubble is both visible and ready: back layer,
            // body, optional mount, then front layer.
            if (bubble.visible && bubble.ready) {
                bubble.target.paintBack(g);
                bubble.target.paint(g);
                // The mount is drawn only when it exists and has an image, and it goes between the
                // body and the front layer.
                if (bubble.target.mount != null && bubble.target.mount.image != null) {
                    bubble.target.mount.paint(g);
                }
                bubble.target.paintFront(g);
            }
            // Clears the world translation and restores the full-screen clip before the
            // screen-space drawing that follows.
            Game.applyCamera(g);
            i = 15;
            i = 16;
            Game.applyCamera(this.graphics);
            i = 17;
            // While flashTimer is positive, one fixed colour fills the whole screen over
            // everything drawn so far.
            if (Game.flashTimer > 0) {
                i = 18;
                this.graphics.setColor(-15463396);
                i = 19;
                this.graphics.fillRect(0, 0, GameCanvas.screenTilesWidth, GameCanvas.screenTilesHeight);
                i = 20;
            }
            i = 21;
            // debug lines, drawn bottom-up with a shadow
            for (int i2 = 0; i2 < Game.debugLines.size(); ++i2) {
                final String s = (String) Game.debugLines.get(i2);
                Font.shadowFont.drawString(this.graphics, s, GameCanvas.screenTilesWidth, GameCanvas.screenTilesHeight - Game.fontSize - i2 * Game.fontSize, 1);
                Font.textFont.drawString(this.graphics, s, GameCanvas.screenTilesWidth - 1, GameCanvas.screenTilesHeight - Game.fontSize - i2 * Game.fontSize - 1, 1);
            }
            return;
        }
        catch (Exception ex) {
            new StringBuffer().append("Err gamecavas pnt trycatch ").append(i).toString();
            return;
        }
    }

    /**
     * Runs one game tick. Timers advance, the connection edge is checked and queued messages are
     * handled. Then exactly one focused layer gets update and key handling, in this priority:
     * dialog, menu, sub-dialog, overlay, current screen. Last come the per-frame clears.
     */
    public final void update() {
        if (++Game.frameCounter > 9999) {
            Game.frameCounter = 0;
        }
        if (Game.frameCounter % 5 == 0) {
            Game.frameTime = System.currentTimeMillis();
        }
        if (Game.flashTimer > 0) {
            // With a screen 320 high the step is 32, so a timer of 100 goes 68, 36, 4, then -28:
            // it is positive for four updates.
            Game.flashTimer -= GameCanvas.screenTilesHeight / 10;
        }

        // Edge detection: onConnect fires only on the first update that sees a connection after a
        // disconnected one.
        if (Connection2.getInstance().isConnected()) {
            if (this.wasOffline) {
                PacketSender.getInstance().onConnect();
                this.wasOffline = false;
            }
        }
        else {
            this.wasOffline = true;
        }
        Game.packetHandler.resetDelay();
        // Queued network messages are handled here, before any layer updates, so this frame's
        // input sees state they changed.
        MessageDispatcher.getInstance().processQueue();
        // Update order differs from paint order: the menu outranks the sub-dialog here, while in
        // PAINT the sub-dialog is drawn under a dialog but above the screen.
        if (Game.dialog != null) {
            Game.dialog.update();
        }
        else if (Game.menu.active) {
            Game.menu.tick3();
            Game.menu.update();
        }
        else if (Game.subDialog != null) {
            Game.subDialog.update();
        }
        else if (Overlay.active) {
            Overlay.getInstance().updateKeys();
            Overlay.getInstance().update();
        }
        else {
            Game.currentScreen.updateKeys();
            Game.currentScreen.update();
        }
        // tick runs on the current screen every frame, even when a dialog or menu has focus, so
        // the screen underneath keeps running.
        Game.currentScreen.tick();
        // Counts pendingCount down once per update; the player camera turns on in the update where
        // it reaches zero, so a count of 3 switches it on three updates later.
        if (GameScreen.pendingCount > 0 && --GameScreen.pendingCount == 0) {
            GameScreen.usingPlayerCam = true;
        }
        // One-shot pointer flags are cleared here, after every layer has run, so a release set
        // between two updates is seen by exactly the next one.
        for (int i = 0; i < Game.touchFired.length; ++i) {
            Game.touchFired[i] = false;
        }
        for (int i = 0; i < Game.touchReleased.length; ++i) {
            Game.touchReleased[i] = false;
        }
        Game.speechBubble.update();
        Background.update();
    }

    /**
     * Swaps the menu object; update and PAINT read Game.menu each frame, so the new menu takes
     * over on the next one.
     */
    public static void setPanel(final Menu newMenu) {
        Game.menu = newMenu;
    }

    /**
     * Undoes whatever translation is in effect by translating by minus the current offsets, then
     * clips to the full screen. It leaves screen coordinates for drawing that must ignore the
     * camera.
     */
    public static void applyCamera(final ScaledGraphics ic) {
        ic.translate(-ic.getOffsetX(), -ic.getOffsetY());
        ic.translate(0, 0);
        ic.setClip(0, 0, GameCanvas.screenTilesWidth, GameCanvas.screenTilesHeight);
    }

    /**
     * Resets the graphics as applyCamera does, then translates by minus the camera so callers can
     * draw in world coordinates. With the camera at (100, 40), a world point at (110, 50) lands at
     * (10, 10) on screen.
     */
    public static void applyCameraAndClip(final ScaledGraphics ic) {
        ic.translate(-ic.getOffsetX(), -ic.getOffsetY());
        ic.translate(0, 0);
        ic.setClip(0, 0, GameCanvas.screenTilesWidth, GameCanvas.screenTilesHeight);
        ic.translate(-BaseScreen.Camera.x, -BaseScreen.Camera.y);
    }

    /**
     * First passes the raw key code to the focused layer in the same priority as update; while the
     * menu is active, no layer receives the code here. The switch then maps the code to a slot and
     * sets both keyDown and keyTapped. Codes with no case change no slot.
     */
    public final void leyPressed(final int keyCode) {
        int key = keyCode;
        if (Game.dialog != null) {
            Game.dialog.onIdle(key);
        }
        else if (Game.menu.active) {
            // the open menu takes the input first, as in update()
        }
        else if (Game.subDialog != null) {
            Game.subDialog.onIdle(key);
        }
        else if (Overlay.active) {
            Overlay.getInstance().handleKey(key);
        }
        else {
            Game.currentScreen.handleKey(key);
        }
        // Some slots are read by the helpers below: -1 sets slot 2 (isDirectionHeld(1)), -2 slot 8
        // (direction 3), -3 slot 4 (direction 2), -4 slot 6 (direction 0), -5 and 10 slot 5
        // (isFireHeld), and 8 slot 16 (isUpHeld).
        switch (key) {
            case -26: {
                Game.keyDown[19] = true;
                Game.keyTapped[19] = true;
                return;
            }
            case -7: {
                Game.keyDown[13] = true;
                Game.keyTapped[13] = true;
                return;
            }
            case -6: {
                Game.keyDown[12] = true;
                Game.keyTapped[12] = true;
                return;
            }
            case -5:
            case 10: {
                Game.keyDown[5] = true;
                Game.keyTapped[5] = true;
                return;
            }
            case -4: {
                Game.keyDown[6] = true;
                Game.keyTapped[6] = true;
                return;
            }
            case -3: {
                Game.keyDown[4] = true;
                Game.keyTapped[4] = true;
                return;
            }
            case -2: {
                Game.keyDown[8] = true;
                Game.keyTapped[8] = true;
                return;
            }
            case -1: {
                Game.keyDown[2] = true;
                Game.keyTapped[2] = true;
                return;
            }
            case 8: {
                Game.keyDown[16] = true;
                Game.keyTapped[16] = true;
                return;
            }
            // Ends with break instead of return; since nothing follows the switch, the result is
            // the same.
            case 32: {
                Game.keyDown[21] = true;
                Game.keyTapped[21] = true;
                break;
            }
            case 35: {
                Game.keyDown[11] = true;
                Game.keyTapped[11] = true;
                return;
            }
            case 42: {
                Game.keyDown[10] = true;
                Game.keyTapped[10] = true;
                return;
            }
            case 45: {
                Game.keyDown[31] = true;
                Game.keyTapped[31] = true;
                return;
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
                // digit keys map to slots 20..29
                Game.keyDown[key - 28] = true;
                Game.keyTapped[key - 28] = true;
                return;
            }
            case 97: {
                Game.keyDown[18] = true;
                Game.keyTapped[18] = true;
                return;
            }
            case 100: {
                Game.keyDown[17] = true;
                Game.keyTapped[17] = true;
                return;
            }
            case 113: {
                Game.keyDown[30] = true;
                Game.keyTapped[30] = true;
                return;
            }
            case 115: {
                Game.keyDown[14] = true;
                Game.keyTapped[14] = true;
                return;
            }
            case 119: {
                Game.keyDown[15] = true;
                Game.keyTapped[15] = true;
                return;
            }
            default:
                break;
        }
    }

    /**
     * Release clears both tables for the same key mapping as leyPressed.
     */
    public final void leyReleased(final int keyCode) {
        // Unlike leyPressed, no screen or dialog receives the code; only the slot tables change.
        // Because release clears keyTapped too, a press and release that both arrive before the
        // next update leave no tap for any screen to see.
        int key = keyCode;
        switch (keyCode) {
            case -26: {
                Game.keyDown[19] = false;
                Game.keyTapped[19] = false;
                return;
            }
            case -7: {
                Game.keyDown[13] = false;
                Game.keyTapped[13] = false;
                return;
            }
            case -6: {
                Game.keyDown[12] = false;
                Game.keyTapped[12] = false;
                return;
            }
            case -5:
            case 10: {
                Game.keyDown[5] = false;
                Game.keyTapped[5] = false;
                return;
            }
            case -4: {
                Game.keyDown[6] = false;
                Game.keyTapped[6] = false;
                return;
            }
            case -3: {
                Game.keyDown[4] = false;
                Game.keyTapped[4] = false;
                return;
            }
            case -2: {
                Game.keyDown[8] = false;
                Game.keyTapped[8] = false;
                return;
            }
            case -1: {
                Game.keyDown[2] = false;
                Game.keyTapped[2] = false;
                return;
            }
            case 8: {
                Game.keyDown[16] = false;
                Game.keyTapped[16] = false;
                return;
            }
            case 32: {
                Game.keyDown[21] = false;
                Game.keyTapped[21] = false;
                break;
            }
            case 35: {
                Game.keyDown[11] = false;
                Game.keyTapped[11] = false;
                return;
            }
            case 42: {
                Game.keyDown[10] = false;
                Game.keyTapped[10] = false;
                return;
            }
            case 45: {
                Game.keyDown[31] = false;
                Game.keyTapped[31] = false;
                return;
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
                Game.keyDown[key - 28] = false;
                Game.keyTapped[key - 28] = false;
                return;
            }
            case 97: {
                Game.keyDown[18] = false;
                Game.keyTapped[18] = false;
                return;
            }
            case 100: {
                Game.keyDown[17] = false;
                Game.keyTapped[17] = false;
                return;
            }
            case 113: {
                Game.keyDown[30] = false;
                Game.keyTapped[30] = false;
                return;
            }
            case 115: {
                Game.keyDown[14] = false;
                Game.keyTapped[14] = false;
                return;
            }
            case 119: {
                Game.keyDown[15] = false;
                Game.keyTapped[15] = false;
                return;
            }
            default:
                break;
        }
    }

    /**
     * Resets the down, dragged, moved and fired flags of one pointer slot. A negative index is
     * ignored; the arrays have two slots, so only 0 and 1 are valid. Coordinates and touchReleased
     * are left as they are.
     */
    public static void clearTouch(final int pointer) {
        final int type = pointer;
        if (type < 0) {
            return;
        }
        Game.touchDragged[type] = false;
        Game.touchDown[type] = false;
        Game.touchMoved[type] = false;
        Game.touchFired[type] = false;
    }

    /**
     * Drops pointer down and drag state and every pending tap but leaves keyDown, so a key still
     * physically held keeps reading as held.
     */
    public static void clearAllInput() {
        for (int i = 0; i < Game.touchDragged.length; ++i) {
            Game.touchDragged[i] = false;
            Game.touchDown[i] = false;
        }
        for (int i = 0; i < Game.keyTapped.length; ++i) {
            Game.keyTapped[i] = false;
        }
    }

    /**
     * Consumes the tap in a single key slot and also drops pointer down and drag state; other taps
     * are kept.
     */
    public static void clearKey(final int keyIndex) {
        for (int i = 0; i < Game.touchDragged.length; ++i) {
            Game.touchDragged[i] = false;
            Game.touchDown[i] = false;
        }
        Game.keyTapped[keyIndex] = false;
    }

    /**
     * Clears every held-key flag plus pointer down and drag state, but leaves pending taps in
     * keyTapped.
     */
    public static void clearHeldKeys() {
        for (int i = 0; i < Game.touchDragged.length; ++i) {
            Game.touchDragged[i] = false;
            Game.touchDown[i] = false;
        }
        for (int i = 0; i < Game.keyDown.length; ++i) {
            Game.keyDown[i] = false;
        }
    }

    /**
     * Clears one held-key slot plus pointer down and drag state; taps stay pending.
     */
    public static void clearHeldKey(final int keyIndex) {
        for (int i = 0; i < Game.touchDragged.length; ++i) {
            Game.touchDragged[i] = false;
            Game.touchDown[i] = false;
        }
        Game.keyDown[keyIndex] = false;
    }

    /**
     * Full input reset: held keys, taps, keyCleared and every pointer flag. Pointer coordinates
     * and the drag history are kept. The repeated touch loops only set flags the earlier calls
     * already cleared.
     */
    public static void resetInput() {
        Game.clearHeldKeys();
        Game.clearAllInput();
        for (int i = 0; i < Game.touchDragged.length; ++i) {
            Game.touchDragged[i] = false;
            Game.touchDown[i] = false;
        }
        for (int i = 0; i < Game.keyCleared.length; ++i) {
            Game.keyCleared[i] = false;
        }
        for (int i = 0; i < Game.touchDragged.length; ++i) {
            Game.touchDown[i] = false;
            Game.touchReleased[i] = false;
            Game.touchMoved[i] = false;
            Game.touchFired[i] = false;
        }
    }

    /**
     * Starts a connection only when none is up, so repeated calls while connected do nothing. The
     * handler is installed before connect so the dispatcher receives the first messages, and an
     * old disconnect reason is cleared for the new attempt.
     */
    public static void connectServer() {
        if (!Connection2.getInstance().isConnected()) {
            Connection2.setHandler(MessageDispatcher.getInstance());
            // Lowers an index past the end to the last row: with a one-row table, a stored index
            // of 2 becomes 0.
            if (Game.serverIndex > Game.serverAddresses.length - 1) {
                Game.serverIndex = (byte)(Game.serverAddresses.length - 1);
            }
            final String host = Game.serverAddresses[Game.serverIndex][1];
            final int port = Game.serverPorts[Game.serverIndex];
            Connection2.getInstance().connect(host, port);
            Game.disconnectReason = "";
        }
    }

    /**
     * Current time in whole seconds, truncated by the integer division before the cast to int.
     */
    public static int nowSeconds() {
        return (int) (System.currentTimeMillis() / 1000L);
    }

    /**
     * Holds while the pointer is down or in its post-release dragged state. Since onRelease sets
     * touchDragged, the last release point still counts until the next press or a clear helper.
     */
    public static boolean isTouchInRect(final int x, final int y, final int width, final int height, final int touchType) {
        if (!Game.touchDown[touchType] && !Game.touchDragged[touchType]) {
            return false;
        }
        return isPointInRect(x, y, width, height, touchType);
    }

    /**
     * Only a tap counts, and only for the update after the release, because touchReleased is
     * cleared at the end of each update. Slot 0 is read for both the flag and the coordinates.
     */
    public static boolean isReleasedInRect(final int x, final int y, final int width, final int height, final int touchType) {
        if (!Game.touchReleased[0]) {
            return false;
        }
        return isPointInRect(x, y, width, height, 0);
    }

    public static boolean isPointInRect(final int x, final int y, final int width, final int height, final int touchType) {
        // Both edges are inclusive: with x = 10 and width = 20, any touchX from 10 to 30 passes, a
        // span of 21 pixels.
        if (Game.touchX[touchType] >= x && Game.touchX[touchType] <= x + width && Game.touchY[touchType] >= y && Game.touchY[touchType] <= y + height) {
            return true;
        }
        return false;
    }

    /**
     * Reads slot 16, which leyPressed sets for key code 8.
     */
    public static boolean isUpHeld() {
        if (Game.keyDown[16]) {
            return true;
        }
        return false;
    }

    public static boolean isFireHeld() {
        // Fire is held through slot 5 (codes -5 and 10) or slot 25 (the '5' digit key).
        if (!Game.keyDown[5] && !Game.keyDown[25]) {
            return false;
        }
        return true;
    }

    /**
     * Each direction accepts one of two slots: 0 reads 6 or 26, 1 reads 2 or 22, 2 reads 4 or 24,
     * and 3 reads 8 or 28. Any other value returns false.
     */
    public static boolean isDirectionHeld(final int direction) {
        switch (direction) {
            case 0: {
                if (Game.keyDown[6] || Game.keyDown[26]) {
                    return true;
                }
                break;
            }
            case 1: {
                if (Game.keyDown[2] || Game.keyDown[22]) {
                    return true;
                }
                break;
            }
            case 2: {
                if (Game.keyDown[4] || Game.keyDown[24]) {
                    return true;
                }
                break;
            }
            case 3: {
                if (Game.keyDown[8] || Game.keyDown[28]) {
                    return true;
                }
                break;
            }
        }
        return false;
    }

    /**
     * Clears only the held flag; a pending tap in keyTapped[16] is kept.
     */
    public static void clearUpKey() {
        Game.keyDown[16] = false;
    }

    /**
     * Clears both fire slots so neither key keeps isFireHeld true.
     */
    public static void clearFireKey() {
        Game.keyDown[5] = false;
        Game.keyDown[25] = false;
    }

    /**
     * Uses the same slot pairs as isDirectionHeld and clears only held flags; an unknown direction
     * changes nothing.
     */
    public static void clearDirection(final int direction) {
        switch (direction) {
            case 0: {
                Game.keyDown[6] = false;
                Game.keyDown[26] = false;
                break;
            }
            case 1: {
                Game.keyDown[2] = false;
                Game.keyDown[22] = false;
                return;
            }
            case 2: {
                Game.keyDown[4] = false;
                Game.keyDown[24] = false;
                return;
            }
            case 3: {
                Game.keyDown[8] = false;
                Game.keyDown[28] = false;
                return;
            }
            default:
                break;
        }
    }

    /**
     * Same result as testing keyDown[keyIndex] or keyTapped[keyIndex] directly, except that an
     * out-of-range index such as 60 or -1 matches no slot and returns false instead of throwing.
     */
    public static boolean isKeyActive(final int keyIndex) {
        for (int i = 0; i < Game.keyDown.length; ++i) {
            if (i == keyIndex && (Game.keyDown[i] || Game.keyTapped[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Passing null closes the dialog layer, handing focus back to the menu, sub-dialog, overlay or
     * screen in update's order.
     */
    public static void setDialog(final Widget widget) {
        Game.dialog = widget;
    }

    /**
     * Opens a trade dialog for the actor and keeps at most two entries in TradeDialog.panels: [A,
     * B] becomes [A, C], while [A] becomes [A, C] with nothing removed.
     */
    public static void pushScreen(final Actor actor) {
        final TradeDialog tradeDialog = new TradeDialog();
        tradeDialog.open(actor);
        if (TradeDialog.panels.size() > 1) {
            TradeDialog.panels.removeAt(TradeDialog.panels.size() - 1);
        }
        TradeDialog.panels.add(tradeDialog);
    }

    /**
     * Builds a new action menu for the given mode, stores it as itemActionMenu, and adds it to its
     * own micsRequests list.
     */
    public static void showMessage(final short mode, final byte type, final String text) {
        final ItemActionMenu actionMenu = new ItemActionMenu();
        actionMenu.setupByMode(mode, type, text);
        Game.itemActionMenu = actionMenu;
        actionMenu.micsRequests.add(actionMenu);
    }

    /**
     * The last two flags are not read; the dialog is set up closable and focused, so endDialog
     * leaves it open until it is replaced or set to null.
     */
    public static void showDialog(final String titleText, final String extraText, final ItemList commands, final boolean allowReExecution, final boolean isInfoDialog) {
        final MessageDialog messageDialog = new MessageDialog();
        messageDialog.setupWithCommands(titleText, commands, true);
        messageDialog.extraText = extraText;
        messageDialog.focused = true;
        Game.dialog = messageDialog;
    }

    /**
     * Sets the dialog up with one command and passes false for the last setup flag; isInfoDialog
     * is not read.
     */
    public static void showDialog(final String titleText, final int buttonValue, final MenuItem command, final boolean isInfoDialog) {
        final MessageDialog messageDialog = new MessageDialog();
        messageDialog.setupWithCommand(titleText, buttonValue, command, false);
        Game.dialog = messageDialog;
    }

    /**
     * keep becomes the dialog's focused flag: a kept dialog survives endDialog, an unkept one is
     * closed by it.
     */
    public static void showDialog(final String text, final ItemList commands, final boolean closable, final boolean keep) {
        final MessageDialog messageDialog = new MessageDialog();
        final Widget widget = messageDialog;
        messageDialog.setupWithCommands(text, commands, closable);
        widget.focused = keep;
        Game.dialog = widget;
    }

    /**
     * Shows the text with an empty command list, closable and not kept.
     */
    public static void showSimpleDialog(final String text, final boolean unused) {
        showDialog(text, new ItemList("Start_Normal_Only_CmdClose_DiaLog"), true, false);
    }

    /**
     * A text-only dialog installed directly as the top layer.
     */
    public static void showTextDialog(final String text, final boolean unused) {
        final MessageDialog messageDialog = new MessageDialog();
        messageDialog.setupText(text, false);
        Game.dialog = messageDialog;
    }

    public static void showDialog(final String text, final Item item, final int value, final byte type) {
        final MessageDialog messageDialog = new MessageDialog();
        messageDialog.setupForItem(text, item, value, type);
        Game.dialog = messageDialog;
    }

    /**
     * Like showMessage, but the new menu is added to its sellItems list rather than micsRequests.
     */
    public static void showMessageDialog(final String text, final Item item, final int value, final byte type) {
        final ItemActionMenu actionMenu = new ItemActionMenu();
        actionMenu.showForItem(text, item, value, type);
        Game.itemActionMenu = actionMenu;
        actionMenu.sellItems.add(actionMenu);
    }

    /**
     * Same storing as showMessageDialog, set up with a command list and a short value.
     */
    public static void showDialog(final String text, final Item item, final short value, final ItemList commands) {
        final ItemActionMenu actionMenu = new ItemActionMenu();
        actionMenu.showForItemList(text, item, value, commands);
        Game.itemActionMenu = actionMenu;
        actionMenu.sellItems.add(actionMenu);
    }

    public static void showDialog(final String text, final ItemList firstList, final ItemList secondList) {
        final ItemActionMenu actionMenu = new ItemActionMenu();
        actionMenu.showLists(text, firstList, secondList);
        Game.itemActionMenu = actionMenu;
        actionMenu.sellItems.add(actionMenu);
    }

    /**
     * A message dialog set up as a menu of the given commands, installed as the top layer.
     */
    public static void showDialog(final String text, final ItemList commands) {
        final MessageDialog messageDialog = new MessageDialog();
        messageDialog.setupMenu(text, commands);
        Game.dialog = messageDialog;
    }

    /**
     * Builds a single-field input dialog and returns it without installing it as dialog or
     * subDialog; where it is shown is left to the caller.
     */
    public static InputDialog createPanel(final String title, final MenuItem command, final boolean numeric, final String hint, final int maxLength) {
        final InputDialog inputDialog = new InputDialog();
        inputDialog.showInput(title, command, numeric, hint, maxLength);
        return inputDialog;
    }

    /**
     * Multi-field variant; the fields array is passed straight to the dialog.
     */
    public static InputDialog createPanel(final TextField[] fields, final String title, final MenuItem command, final String hint) {
        final InputDialog inputDialog = new InputDialog();
        inputDialog.showMultiInput(fields, title, command, hint);
        return inputDialog;
    }

    /**
     * Option-list variant; labels, values and types are passed through along with the selected
     * value.
     */
    public static InputDialog createPanel(final String[] labels, final short[] values, final byte[] types, final String title, final short selected, final String hint) {
        final InputDialog inputDialog = new InputDialog();
        inputDialog.showOptionsInput(labels, values, types, title, selected, hint);
        return inputDialog;
    }

    /**
     * Does nothing while InGameScreen.ignoreTargetPanel is set. Otherwise it closes the sub-dialog
     * and closes the dialog only when it is not focused, so dialogs created as kept stay open. The
     * string built first is not stored.
     */
    public static void endDialog(final String str) {
        if (!InGameScreen.ignoreTargetPanel) {
            new StringBuffer().append("--end dialog:  ").append(str).toString();
            if (Game.dialog != null && !Game.dialog.focused) {
                Game.dialog = null;
            }
            Game.subDialog = null;
        }
    }

    /**
     * True only when no menu, dialog or sub-dialog is open; the overlay is not considered.
     */
    public static boolean isIdle() {
        if (!Game.menu.active && Game.dialog == null && Game.subDialog == null) {
            return true;
        }
        return false;
    }

    /**
     * Updates pointer slot 0, whatever pointer value is passed. Example: after a press at (100,
     * 100), a drag to (110, 114) moves 10 and 14 pixels, so it is still a tap; a drag to (100,
     * 115) reaches 15 and marks it moved. Once marked, the press stays moved until onPress or
     * onRelease.
     */
    public final void onDrag(final int x, final int y, final int pointer) {
        Game.touchReleased[0] = false;
        Game.touchX[0] = x;
        Game.touchY[0] = y;
        // a drag of 15 pixels or more no longer counts as a tap
        if (!Game.touchMoved[0] && (MathUtil.abs(Game.touchX[0] - Game.pressStartX[0]) >= 15 || MathUtil.abs(Game.touchY[0] - Game.pressStartY[0]) >= 15)) {
            Game.touchMoved[0] = true;
        }
        // Increments before writing, so the first drag after start fills slot 1, and the slot
        // after 3 is 0.
        if (++Game.touchIndex > 3) {
            Game.touchIndex = 0;
        }
        Game.touchHistory[Game.touchIndex] = new TouchPoint(x, y, 0);
    }

    /**
     * Starts a fresh press: every flag for slot 0 is reset, and the start, last and current
     * positions all become the press point.
     */
    public final void onPress(final int x, final int y, final int pointer) {
        Game.touchDown[0] = true;
        Game.touchDragged[0] = false;
        Game.touchMoved[0] = false;
        Game.touchReleased[0] = false;
        Game.pressStartX[0] = x;
        Game.pressStartY[0] = y;
        Game.lastTouchX[0] = x;
        Game.lastTouchY[0] = y;
        Game.touchX[0] = x;
        Game.touchY[0] = y;
    }

    /**
     * Marks a tap only when the press never moved 15 pixels. touchDragged is set so isTouchInRect
     * still finds the release point after the pointer lifts, and touchMoved is reset for the next
     * press.
     */
    public final void onRelease(final int x, final int y, final int pointer) {
        if (!Game.touchMoved[0]) {
            Game.touchReleased[0] = true;
        }
        Game.touchDown[0] = false;
        Game.touchDragged[0] = true;
        Game.touchMoved[0] = false;
        Game.touchFired[0] = true;
        Game.touchX[0] = x;
        Game.touchY[0] = y;
    }

    /**
     * Uses disconnectReason only when it is longer than 10 characters, then empties it; a
     * five-character reason is ignored and the default text is shown. Away from the login screen,
     * gameScreen.menuThree comes before the quit item, which has id 0. The dialog is built neither
     * closable nor kept.
     */
    public static void showDisconnectDialog() {
        String text = Texts.disconnected;
        if (Game.disconnectReason != null && Game.disconnectReason.length() > 10) {
            text = Game.disconnectReason;
            Game.disconnectReason = "";
        }
        final ItemList commands = new ItemList("GlobalLogicHandler vec");
        if (Game.currentScreen != Game.loginScreen) {
            commands.add(Game.gameScreen.menuThree);
        }
        commands.add(new MenuItem(Texts.quit, 0));
        showDialog(text, commands, false, false);
    }

    public static boolean isLoading() {
        // True exactly while a text field is being edited.
        if (TextField.editing) {
            return true;
        }
        return false;
    }

    public static boolean isReady() {
        // False only on a pointer device with no text field being edited; any device without
        // pointer events returns true.
        if (Game.hasPointerEvents && !isLoading()) {
            return false;
        }
        return true;
    }

    public static boolean isSuspended() {
        // Returns false in every case.
        return false;
    }

    public static boolean isInMainTab() {
        // True when the current screen is any one of the four tab screens.
        if (Game.currentScreen != Game.mainTabs && Game.currentScreen != Game.extraTabs && Game.currentScreen != Game.clanTabs && Game.currentScreen != Game.chatTabs) {
            return false;
        }
        return true;
    }

    public static int getDefaultValue() {
        // Returns 0 in every case.
        return 0;
    }

    /**
     * Releases every static reference and zeroes the counters. update and PAINT dereference menu,
     * currentScreen and the input tables, so neither can run again until cinitclone and a new Game
     * have set those fields.
     */
    public static void clears() {
        Game.noticeText = null;
        Game.tempText = null;
        Game.chatText = null;
        Game.tipText = null;
        Game.infoText = null;
        Game.nameText = null;
        Game.fontSize = 0;
        Game.flashTimer = 0;
        Game.cellSize = 0;
        Game.refWidth = 0;
        Game.refHeight = 0;
        Game.hasPointerEvents = false;
        Game.smallScreen = false;
        Game.menuState = 0;
        Game.subState = 0;
        Game.pendingText = null;
        Game.pendingTitle = null;
        Game.serverIndex = 0;
        Game.serverAddresses = null;
        Game.serverPorts = null;
        Game.touchX = null;
        Game.touchY = null;
        Game.pressStartX = null;
        Game.pressStartY = null;
        Game.lastTouchX = null;
        Game.lastTouchY = null;
        Game.touchHistory = null;
        Game.frameCounter = 0;
        Game.frameTime = 0L;
        Game.lastFrameTime = 0L;
        Game.keyTapped = null;
        Game.keyCleared = null;
        Game.keyDown = null;
        Game.touchDown = null;
        Game.touchDragged = null;
        Game.touchReleased = null;
        Game.touchMoved = null;
        Game.touchFired = null;
        Game.instance = null;
        Game.currentScreen = null;
        Game.gameScreen = null;
        Game.loginScreen = null;
        Game.charCreateScreen = null;
        Game.charSelectScreen = null;
        Game.loadingScreen = null;
        Game.mapManager = null;
        Game.mapManager2 = null;
        Game.mapManager3 = null;
        Game.playerListScreen = null;
        Game.itemListScreen = null;
        Game.stageScene = null;
        Game.boatGame = null;
        Game.splashScreen = null;
        Game.mainTabs = null;
        Game.extraTabs = null;
        Game.clanTabs = null;
        Game.chatTabs = null;
        Game.inventoryTab = null;
        Game.clanChestTab = null;
        Game.storageTab = null;
        Game.infoTab = null;
        Game.equipTab = null;
        Game.skillTab = null;
        Game.passiveTab = null;
        Game.questTab = null;
        Game.shopTab = null;
        Game.clanHomeTab = null;
        Game.clanMemberTab = null;
        Game.clanMessageTab = null;
        Game.clanHistoryTab = null;
        Game.worldChatTab = null;
        Game.effect = null;
        Game.messageTab = null;
        Game.systemTab = null;
        Game.upgradeTab = null;
        Game.splitTab = null;
        Game.inventoryPanel = null;
        Game.auxPanel = null;
        Game.worldMapScreen = null;
        Game.menu = null;
        Game.secondMenu = null;
        Game.quickMenu = null;
        Game.store = null;
        Game.dialog = null;
        Game.subDialog = null;
        Game.packetHandler = null;
        Game.speechBubble = null;
        Game.vitals = null;
        Game.disconnectReason = null;
        Game.itemActionMenu = null;
        Game.debugLines = null;
        Game.stateFlag = false;
        Game.tempFlag = false;
        Game.touchIndex = 0;
    }
}

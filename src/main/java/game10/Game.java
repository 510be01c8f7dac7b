/*
 * Runs the game canvas. The constructor fills the shared text table, loads interface images,
 * builds every screen and tab panel, restores saved values and hands control to the loading
 * screen. Almost all state is static, so screens and dialogs reach input flags, the current screen
 * and the open dialogs through these fields. Key and pointer callbacks record input into boolean
 * slot arrays. update() gives input to the topmost of dialog, popup menu, overlay, messenger or
 * current screen and then advances the screen, and PAINT draws the same layers back to front. The
 * static initializer runs cinitclone to create the arrays before any constructor runs, and clears
 * empties everything again.
 */
package game10;

import javax.microedition.lcdui.Graphics;

import game10.com.team.sttt.GameCanvas;

public final class Game extends GameCanvas {
    /**
     * The six text fields start as empty strings from cinitclone and become null after clears; no
     * other method in this class assigns them.
     */
    public static String textA;
    public static String textB;
    public static String textC;
    public static String textD;
    public static String textE;
    public static String textF;
    /**
     * Row spacing for the overlay text stack in PAINT. cinitclone sets it to 12, so rows sit 12,
     * 24, 36 pixels above the bottom edge.
     */
    public static int lineHeight;
    /**
     * While positive, PAINT covers the whole screen with one solid color. update() lowers it by a
     * tenth of the screen height per frame, so on a 320-pixel screen a value of 320 drops by 32
     * each frame and reaches 0 after ten frames.
     */
    private static int flashTimer;
    public static int slotSize;
    /**
     * Width threshold for the compact layout. The constructor sets smallScreen when screenWidth is
     * below it, and cinitclone gives it 240.
     */
    public static int minWidth;
    public static int minHeight;
    /**
     * Filled by the constructor from hasPointerEvents(). When it is true and no text field has
     * focus, usesKeyInput() reports false.
     */
    public static boolean pointerEnabled;
    public static boolean smallScreen;
    /**
     * stateByte, stateInt and the two text fields after them are reset to zero or empty by both
     * the constructor and cinitclone.
     */
    public static byte stateByte;
    public static int stateInt;
    public static String textO;
    public static String textP;
    /**
     * Index into serverList and serverPorts. getInstance() lowers it to the last valid entry
     * before connecting, so a value left over from a longer table cannot index past the end.
     */
    public static byte serverIndex;
    /**
     * Rows of a label and a host. Column 1 is the host passed to connect, and serverPorts holds
     * the port for the same row index.
     */
    public static String[][] serverList;
    public static int[] serverPorts;
    /**
     * Latest pointer coordinates, written on press, drag and release and read by the rectangle
     * tests. The pointer callbacks write only slot 0 of the two entries.
     */
    public static int[] touchX;
    public static int[] touchY;
    /**
     * Where the current touch started; drag detection measures distance from this point.
     */
    private static int[] pressX;
    private static int[] pressY;
    /**
     * Set to the press point on every press; the drag and release callbacks here leave it
     * unchanged.
     */
    public static int[] dragStartX;
    public static int[] dragStartY;
    /**
     * Ring of the last four drag positions, written at pointerIndex.
     */
    private static Placeholder[] pointerHistory;
    /**
     * Advanced before each write and wrapped after 3, so successive drags fill slots 1, 2, 3, 0, 1
     * and so on.
     */
    private static int pointerIndex;
    /**
     * Counts update() calls from 0 up to 9999 and then restarts at 0.
     */
    public static int frameCounter;
    /**
     * Wall-clock time refreshed only on frames whose counter is a multiple of 5, so it can lag the
     * real clock by up to four frames.
     */
    public static long frameTimeMillis;
    public static long lastFrameTime;
    /**
     * Per-slot key flags, 55 entries each from cinitclone. leyPressed sets both this array and
     * keyHeld for one slot, leyReleased clears both, and the clear helpers reset them on demand.
     */
    public static boolean[] keyJustPressed;
    /**
     * Only cleared, in clearAllInput; the key callbacks in this class do not set it.
     */
    private static boolean[] keyJustReleased;
    public static boolean[] keyHeld;
    /**
     * Pointer flags per slot. Pressed and released persist until the next pointer event or a clear
     * call, while tapped and ended are wiped at the end of every update(), so they are visible for
     * a single frame.
     */
    public static boolean[] pointerPressed;
    public static boolean[] pointerReleased;
    public static boolean[] pointerTapped;
    public static boolean[] pointerDragged;
    public static boolean[] pointerEnded;
    /**
     * Set to the newest canvas by the constructor and nulled by clears.
     */
    public static Game instance2;
    /**
     * Current screen. update() advances it and PAINT draws it first on every frame, even while a
     * dialog holds the input.
     */
    public static MainScreen mainScreen;
    public static GameScreen gameScreen;
    public static LoginScreen loginScreen;
    public static BattleScene battleScene;
    public static CharSelectScreen charSelectScreen;
    public static LoadingScreen loadingScreen;
    public static TileMap mapFirst;
    public static TileMap mapSecond;
    public static TileMap mapThird;
    public static PlayerListMenu playerListMenu;
    public static ItemListScreen itemListScreen;
    public static StageScreen stageScreen;
    public static BoatScreen boatScreen;
    private static SplashScreen splashScreen;
    /**
     * Four tab sets: main holds bag, info, skills and quests; the clan and chat sets are filled
     * later by resetTimer and tick once a main player exists.
     */
    public static TabScreen tabsMain;
    public static TabScreen tabsB;
    public static TabScreen tabsClan;
    public static TabScreen tabsChat;
    public static InventoryTab bagTab;
    public static InventoryTab chestTab;
    public static InventoryTab storageTab;
    public static MyInfoTab infoTab;
    private static EquipmentTab equipmentTab;
    public static SkillPanel activeSkillTab;
    public static SkillPanel passiveSkillTab;
    public static QuestScreen questScreen;
    public static ShopScreen shopScreen;
    public static ClanHomeScreen clanHomeScreen;
    public static ClanMemberTab clanMemberTab;
    public static ClanMessageTab clanMessageTab;
    public static ActionMenu clanHistory;
    public static MenuItem2 worldChatTab;
    public static Missile missile;
    public static MemberListPanel messagePanel;
    public static ActionMenuItem systemPanel;
    public static UpgradePanel upgradePanel;
    public static ItemGridTab itemGridTab;
    public static ItemListDialog itemListDialog;
    public static SummaryScreen summaryScreen;
    public static WorldMap worldMap;
    public static PopupMenu popupMenuA;
    public static PopupMenu popupMenuB;
    public static QuickMenu quickMenu;
    /**
     * Created by the constructor, which also runs the version check on it before the saved values
     * are read.
     */
    public static SaveData saveData;
    /**
     * Top modal layer. While it is non-null it receives every key and update call ahead of the
     * popup menu, overlay, messenger and screen, and PAINT draws it last in place of the popup
     * menu or messenger.
     */
    public static Widget dialog;
    /**
     * Drawn above the screen but below the dialog, and given input only when neither the dialog
     * nor an active popup menu takes it. endDialog clears it unless the HUD dialog flag makes that
     * call return early.
     */
    public static Widget overlayDialog;
    public static PacketHandler packetHandler;
    public static ChatBubble chatBubble;
    public static Net net;
    /**
     * Text that showExitDialog shows in place of the default disconnect message when it is longer
     * than ten characters. It is emptied when used and on each new connection attempt.
     */
    public static String pendingMessage;
    /**
     * Starts as a new panel from the constructor; each trade helper below replaces it with the
     * panel it just built.
     */
    public static TradeRequestPanel tradeRequest;
    /**
     * Strings that PAINT stacks upward from the bottom edge, index 0 lowest.
     */
    private static ObjectList overlayTexts;
    public static boolean debugFlag;
    /**
     * One wrapper reused for every frame; PAINT points it at the platform Graphics at the start of
     * each call.
     */
    private ScaledGraphics graphics = new ScaledGraphics();
    /**
     * True while disconnected and before the first connection. update() sends device info once
     * when it sees a live connection with this set, then clears it until the connection drops
     * again.
     */
    private boolean wasConnected = true;
    /**
     * Reset to false by clears and cinitclone; no other method in this class reads or writes it.
     */
    private static boolean loadedFlag;

    /**
     * Builds the whole client in a fixed order: state fields and the text table, fonts, shared
     * images, then screens and tab panels, then saved data, the server table, the login screen and
     * the saved counters, and finally the loading screen and settings. The arrays and menus it
     * relies on already exist because the class's static initializer ran cinitclone first.
     */
    public Game() {
        instance2 = this;
        stateByte = 0;
        textP = "";
        textO = "";
        stateInt = 0;
        // Text fields are put into mode 0 before any screen below is built.
        TextField.setMode(0);
        pointerEnabled = hasPointerEvents();
        // Fills the shared Strings fields with every label, prompt and line the screens display.
        // These assignments come before the tab constructors further down, several of which take
        // these values as their titles.
        Strings.timesWord = "l\u1ea7n.";
        Strings.bonusPrompt = "B\u1ea1n c\u00f3 mu\u1ed1n nh\u1eadn qu\u00e0 b\u00f9 kh\u00f4ng? B\u1ea1n s\u1ebd t\u1ed1n m\u1ed7i l\u1ea7n 3 ng\u1ecdc.\nT\u1ed1i \u0111a b\u1ea1n ch\u1ec9 nh\u1eadn \u0111\u01b0\u1ee3c";
        Strings.claimAgain = "Nh\u1eadn l\u1ea1i";
        Strings.expired = "H\u1ebft h\u1ea1n";
        Strings.exitFrom = "ra kh\u1ecfi";
        Strings.gemSocket = "\u0111\u00e1 kh\u1ea3m";
        Strings.bagFull = "H\u00e0nh trang c\u1ee7a ng\u01b0\u01a1i \u0111\u00e3 \u0111\u1ea7y";
        Strings.mountInUse = "Mi \u0111ang d\u00f9ng th\u00fa c\u01b0\u1ee1i";
        Strings.itemsUsedUp = "Mi \u0111\u00e3 d\u00f9ng h\u1ebft v\u1eadt ph\u1ea9m";
        Strings.wantBuy = "Mi c\u00f3 mu\u1ed1n mua";
        Strings.withPrice = "v\u1edbi gi\u00e1";
        Strings.wantOpen = "Mi c\u00f3 mu\u1ed1n m\u1edf";
        // Each inner pair holds two display strings for one package; here they are only stored,
        // not parsed.
        Strings.gemPackages = new String[][]{{"25", "22.000\u0111"}, {"150", "109.000\u0111"}, {"350", "219.000\u0111"}, {"800", "449.000\u0111"}, {"2500", "1.099.000\u0111"}};
        Strings.notEnoughGem = "Mi kh\u00f4ng c\u00f3 \u0111\u1ee7 ng\u1ecdc";
        Strings.exitResizePrompt = "B\u1ea1n c\u00f3 mu\u1ed1n tho\u00e1t \u0111\u1ec3 thay \u0111\u1ed5i k\u00edch th\u01b0\u1edbc m\u00e0n h\u00ecnh kh\u00f4ng?";
        Strings.have = "c\u00f3";
        Strings.haveNot = "kh\u00f4ng c\u00f3";
        Strings.successRate = "t\u1ec9 l\u1ec7 th\u00e0nh c\u00f4ng";
        Strings.with = "v\u1edbi";
        Strings.down = "Xu\u1ed1ng";
        Strings.split = "T\u00e1ch";
        Strings.upgrade = "N\u00e2ng C\u1ea5p";
        Strings.loginGift = "Qu\u00e0 \u0111\u0103ng nh\u1eadp";
        Strings.open = "M\u1edf";
        Strings.messages = "Tin nh\u1eafn";
        Strings.friends = "B\u1ea1n b\u00e8";
        Strings.unfriend = "H\u1ee7y k\u1ebft b\u1ea1n";
        Strings.addFriend = "K\u1ebft b\u1ea1n";
        Strings.selectHints = new String[]{"Ch\u1ecdn v\u1eadt ph\u1ea9m \u0111\u1ec3 hi\u1ec7n th\u00f4ng tin", "Ch\u1ecdn k\u1ef9 n\u0103ng \u0111\u1ec3 hi\u1ec7n th\u00f4ng tin", "Ch\u1ecdn nhi\u1ec7m v\u1ee5 \u0111\u1ec3 hi\u1ec7n th\u00f4ng tin"};
        // Two groups of dialogue lines, indexed first by group and then by line.
        Strings.npcDialogs = new String[][]{
            {
                "H\u00f4m nay l\u00e0 ng\u00e0y l\u00e0nh th\u00e1ng t\u1ed1t\nm\u1ecdi ng\u01b0\u1eddi t\u1ec1 t\u1ee5 b\u00ean \u0111\u00e2y \u0111\u1ec3 tham gia l\u1ec5 c\u01b0\u1edbi c\u1ee7a S\u01a1n Tinh v\u00e0 M\u1ef5 N\u01b0\u01a1ng.\nCh\u00fac m\u1eebng Vua H\u00f9ng c\u00f3 con r\u1ec5 hi\u1ec1n.",
                "Ta \u0111\u00e3 c\u00f3 ch\u1ed3ng r\u1ed3i, ahihi",
                "\u1eb6c \u1eb7c!",
                "Con r\u1ec3 chu\u1ea9n b\u1ecb ti\u1ebfp nh\u1eadn n\u1ed7i kh\u1ed5 c\u1ee7a ta b\u1ea5y l\u00e2u nay nh\u00e9, haha!",
                "S\u01a1n Tinh s\u1ebd ch\u1ecbu kh\u1ed5 r\u1ed3i \u0111\u00e2y!",
                "Haha!",
                "Aaaaaa!\nH\u00e3y \u0111\u1ee3i \u0111\u1ea5y!\nTa s\u1ebd tr\u1ea3 th\u00f9!",
                "Haha..!",
                "Hihi..!",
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
                "Ta c\u0169ng \u0111i th\u00f4i!",
                "V\u00e2ng!"
            }
        };
        Strings.walkFast = "\u0110i nhanh";
        Strings.battleCalls = new String[]{"Ti\u1ebfn l\u00ean anh em!", "D\u00f4 d\u00f4 d\u00f4!", "L\u00e2u d\u1eef ta!"};
        Strings.battleLaughs = new String[]{"Hahaha!", "Nhanh qu\u00e1!"};
        Strings.nameLabel = "T\u00ean";
        Strings.birthYear = "N\u0103m sinh";
        Strings.address = "\u0110\u1ecba ch\u1ec9";
        Strings.idCardNumber = "S\u1ed1 CMND";
        Strings.idIssueDate = "Ng\u00e0y c\u1ea5p: ng\u00e0y/th\u00e1ng/n\u0103m";
        Strings.idIssuePlace = "N\u01a1i c\u1ea5p";
        Strings.phoneNumber = "S\u1ed1 \u0111i\u1ec7n tho\u1ea1i";
        Strings.emptyText = "";
        Strings.crowCall = "Qu\u1ea1 qu\u1ea1 qu\u1ea1!";
        Strings.notEnoughMoneyChallenge = "Mi kh\u00f4ng \u0111\u1ee7 ti\u1ec1n \u0111\u1ec3 th\u00e1ch \u0111\u1ea5u ng\u01b0\u1eddi ta.";
        Strings.game = "tr\u00f2 ch\u01a1i";
        Strings.reduceTo = "Gi\u1ea3m c\u00f2n";
        Strings.putInto = "C\u1ea5t v\u00e0o";
        Strings.takeOut = "L\u1ea5y ra";
        Strings.putIn = "B\u1ecf v\u00e0o";
        Strings.accountNotRegistered = "T\u00e0i kho\u1ea3n c\u1ee7a mi hi\u1ec7n ch\u01b0a \u0111\u0103ng k\u00fd!";
        Strings.emailHint = "*Xin nh\u1eadp Email ho\u1eb7c S\u1ed1 Di \u0110\u1ed9ng c\u1ee7a b\u1ea1n ch\u00ednh x\u00e1c, \u0111\u1ec3 khi qu\u00ean m\u1eadt kh\u1ea9u c\u00f2n l\u1ea5y l\u1ea1i \u0111\u01b0\u1ee3c.";
        Strings.reward = "Ph\u1ea7n th\u01b0\u1edfng";
        Strings.at = "T\u1ea1i";
        Strings.wantKick = "Mi c\u00f3 mu\u1ed1n \u0111u\u1ed5i";
        Strings.wantTransferRole = "Mi c\u00f3 mu\u1ed1n nh\u01b0\u1eddng ch\u1ee9c?";
        Strings.kick = "\u0110u\u1ed5i";
        Strings.demote = "Gi\u00e1ng Ch\u1ee9c";
        Strings.transfer = "Nh\u01b0\u1eddng";
        Strings.promote = "Phong ch\u1ee9c";
        Strings.lockWarning = "L\u01b0u \u00fd: \u0110\u1ed3 kh\u00f3a khi v\u1ee9t s\u1ebd bi\u1ebfn m\u1ea5t!";
        // Entry 0 is empty; entries 1 and 2 hold two alternative phrases.
        Strings.targetKinds = new String[]{"", "\u0111\u1ed1i v\u1edbi ng\u01b0\u1eddi", "\u0111\u1ed1i v\u1edbi qu\u00e1i"};
        Strings.zone = "Khu";
        Strings.teleportMessages = new String[]{"Ta kh\u00f4ng th\u1ec3 \u0111\u01b0a mi t\u1edbi", "H\u00e3y ch\u1ecdn n\u01a1i kh\u00e1c", "Mi \u0111ang \u1edf \u0111\u00e2y", "Mi c\u00f3 mu\u1ed1n t\u1edbi", "v\u1edbi gi\u00e1"};
        Strings.beggarLines = new String[]{
            "Ta \u0111\u00f3i qu\u00e1!\nL\u00e0m \u01a1n l\u00e0m ph\u01b0\u1edbc b\u1ed1 th\u00ed cho ta v\u00e0i xu \u0111i!",
            "Ta s\u1eafp ch\u1ebft \u0111\u00f3i r\u1ed3i!",
            "L\u1ea1y \u00f4ng \u0111i qua b\u00e0 \u0111i l\u1ea1i, xin b\u1ed1 th\u00ed cho con v\u00e0i xu!",
            "Xin h\u00e3y th\u01b0\u01a1ng t\u00ecnh gi\u00fap \u0111\u1ee1 l\u00e3o gi\u00e0 n\u00e0y v\u1edbi!"
        };
        Strings.numbersOnly = "Ch\u1ec9 \u0111\u01b0\u1ee3c nh\u1eadp s\u1ed1";
        Strings.system = "H\u1ec7 th\u1ed1ng";
        Strings.owner = "Ch\u1ee7";
        Strings.notEnoughCoinDonate = "Kh\u00f4ng \u0111\u1ee7 xu \u0111\u1ec3 c\u1ed1ng hi\u1ebfn";
        Strings.notEnoughGemDonate = "Kh\u00f4ng \u0111\u1ee7 ng\u1ecdc \u0111\u1ec3 c\u1ed1ng hi\u1ebfn";
        Strings.donateGoldPrompt = "Nh\u1eadp gi\u00e1 mu\u1ed1n c\u1ed1ng hi\u1ebfn \n(T\u1ed1i \u0111a m\u1ed9t ng\u00e0y ch\u1ec9 \u0111\u01b0\u1ee3c 9999 xu)";
        Strings.changeSlogan = "Thay \u0111\u1ed5i kh\u1ea9u hi\u1ec7u";
        Strings.slogan = "Kh\u1ea9u hi\u1ec7u";
        Strings.donate = "C\u1ed1ng hi\u1ebfn";
        Strings.change = "\u0110\u1ed5i";
        Strings.minutesAgo = "ph\u00fat tr\u01b0\u1edbc";
        Strings.hoursAgo = "gi\u1edd";
        Strings.daysAgo = "ng\u00e0y tr\u01b0\u1edbc";
        Strings.weekAgo = "1 tu\u1ea7n tr\u01b0\u1edbc";
        Strings.clanLeader = "T\u1ed9c tr\u01b0\u1edfng";
        Strings.clanDeputy = "T\u1ed9c Ph\u00f3";
        Strings.elder = "Tr\u01b0\u1edfng l\u00e3o";
        Strings.warrior = "Chi\u1ebfn s\u0129";
        Strings.consign = "K\u00fd g\u1eedi";
        Strings.autoAdPrompt = "Nh\u1eadp c\u00e2u rao t\u1ef1 \u0111\u1ed9ng";
        Strings.adText = "L\u1eddi rao";
        Strings.priceRange = "100-99.999.999";
        Strings.sellPricePrompt = "Nh\u1eadp gi\u00e1 b\u00e1n";
        Strings.shop = "C\u1eeda h\u00e0ng";
        Strings.noItemToSell = "Mi kh\u00f4ng c\u00f3 v\u1eadt ph\u1ea9m \u0111\u1ec3 rao b\u00e1n!";
        Strings.noItemsOnSale = "Ch\u01b0a c\u00f3 v\u1eadt ph\u1ea9m rao b\u00e1n.";
        Strings.shopClosed = "Ng\u01b0\u1eddi ta d\u1eb9p c\u1eeda h\u00e0ng r\u1ed3i!";
        Strings.shopRefuse = new String[]{"X\u00edt ra, ch\u1ed7 ng\u01b0\u1eddi ta bu\u00f4n b\u00e1n!", "\u0110i ch\u1ed7 kh\u00e1c ch\u01a1i!", "Mua g\u00ec \u1ea5y!", "C\u1ea3n tr\u1edf qu\u00e1 \u0111\u1ea5y!", "X\u00ea ra n\u00e0o!"};
        Strings.clanFund = "Qu\u1ef9 b\u1ed9 t\u1ed9c";
        Strings.stopSelling = "Ng\u01b0ng b\u00e1n";
        Strings.withdraw = "L\u1ea5y ra";
        Strings.receiveCoin = "Nh\u1eadn xu";
        Strings.advertise = "Rao b\u00e1n";
        Strings.noEquipForGem = "Mi kh\u00f4ng c\u00f3 trang b\u1ecb ph\u00f9 h\u1ee3p \u0111\u1ec3 kh\u1ea3m.";
        Strings.inlay = "Kh\u1ea3m";
        Strings.customize = "T\u00f9y ch\u1ec9nh";
        Strings.settings = "C\u00e0i \u0111\u1eb7t";
        Strings.sound = "\u00c2m thanh";
        Strings.auto = "T\u1ef1 \u0111\u1ed9ng";
        Strings.optionLabels = new String[]{"Kh\u00f4ng nh\u1eb7t \u0111\u1ed3 xanh", "M\u00e1u t\u1ef1 d\u00f9ng", "N.l\u01b0\u1ee3ng t\u1ef1 d\u00f9ng", "B\u1eadt nh\u1ea1c n\u1ec1n", "B\u1eadt ti\u1ebfng \u0111\u1ed9ng", "Hi\u1ec7n n\u00f3n", "C\u1ea5u h\u00ecnh th\u1ea5p", "Ph\u00edm \u0111i\u1ec1u h\u01b0\u1edbng", "M\u00e0n h\u00ecnh l\u1edbn"};
        Strings.cost = "T\u1ed1n";
        Strings.gemPoints = "\u0111i\u1ec3m kh\u1ea3m";
        Strings.info = "Th\u00f4ng tin";
        Strings.buyWith = "Mi mu\u1ed1n mua b\u1eb1ng?";
        Strings.hairWarning = "L\u01b0u \u00fd: T\u00f3c c\u0169 s\u1ebd m\u1ea5t v\u00e0 thay th\u1ebf b\u1eb1ng t\u00f3c m\u1edbi!";
        Strings.bindWarning = "L\u01b0u \u00fd: Sau khi s\u1eed d\u1ee5ng \u0111\u1ed3 s\u1ebd b\u1ecb kh\u00f3a, kh\u00f4ng th\u1ec3 giao dich \u0111\u01b0\u1ee3c!";
        Strings.questCancelWarning = "L\u01b0u \u00fd: Sau khi h\u1ee7y nhi\u1ec7m v\u1ee5 s\u1ebd m\u1ea5t to\u00e0n b\u1ed9 ti\u1ebfn \u0111\u1ed9 nhi\u1ec7m v\u1ee5!";
        Strings.sellAll = "B\u00e1n h\u1ebft";
        Strings.questItems = "\u0110\u1ed3 nhi\u1ec7m v\u1ee5";
        Strings.rage = "N\u1ed9";
        Strings.clanSet = "B\u1ed9 T\u1ed9c";
        Strings.loadingData = "\u0110ang t\u1ea3i d\u1eef li\u1ec7u";
        Strings.start = "B\u1eaft \u0111\u1ea7u";
        Strings.pleaseWait = "Xin ch\u1edd";
        Strings.forgotPassword = "Qu\u00ean m.kh\u1ea9u";
        Strings.checkingData = "\u0110ang ki\u1ec3m tra d\u1eef li\u1ec7u tr\u00f2 ch\u01a1i.";
        Strings.daysLater = "M\u1ea5y ng\u00e0y sau...!";
        // The three story arrays and the spirit lines that follow are stored as ordered line
        // lists; the spirit arrays have different lengths, with trailing empty entries in the
        // first.
        Strings.storyOne = new String[]{
            "Vua H\u00f9ng th\u1ee9 18 c\u00f3 m\u1ed9t ng\u01b0\u1eddi con g\u00e1i t\u00ean M\u1ef5 N\u01b0\u01a1ng",
            "Ng\u01b0\u1eddi xinh \u0111\u1eb9p nh\u01b0 hoa, t\u00ednh n\u1ebft hi\u1ec1n d\u1ecbu...!",
            "h\u1ea3!?!",
            "Nh\u00e0 vua mu\u1ed1n k\u00e9n cho n\u00e0ng m\u1ed9t ng\u01b0\u1eddi ch\u1ed3ng th\u1eadt x\u1ee9ng \u0111\u00e1ng.",
            "M\u1ed9t h\u00f4m c\u00f3 hai ch\u00e0ng trai \u0111\u1ebfn, xin ra m\u1eaft nh\u00e0 vua \u0111\u1ec3 c\u1ea7u h\u00f4n.",
            "M\u1ed9t ng\u01b0\u1eddi l\u00e0 ch\u00faa c\u1ee7a mi\u1ec1n non cao, c\u00f2n m\u1ed9t ng\u01b0\u1eddi l\u00e0 ch\u00faa c\u1ee7a v\u00f9ng n\u01b0\u1edbc th\u1eb3m.",
            "C\u00f2n ng\u01b0\u01a1i, ng\u01b0\u01a1i \u1edf phe n\u00e0o?",
            "Ng\u01b0\u01a1i t\u00ean l\u00e0 g\u00ec?"
        };
        Strings.storyTwo = new String[]{
            "Ph\u1ee5 V\u01b0\u01a1ng \u01a1i, con mu\u1ed1n l\u1ea5y ch\u1ed3ng!!!",
            "Th\u1eafng \u0111\u01b0\u1ee3c ta \u0111i r\u1ed3i h\u00e3y t\u00ednh.",
            "C\u00e1c ng\u01b0\u01a1i h\u00e3y \u0111\u00e1nh th\u1eafng ta r\u1ed3i m\u1edbi t\u00ednh ti\u1ebfp...!",
            "Ta l\u00e0 M\u1ef5 N\u01b0\u01a1ng \u0111\u00e2y, ch\u01b0a th\u1ea5y ai xinh \u0111\u1eb9p nh\u01b0 ta \u00e0!",
            "Ch\u1ea1y \u0111\u00e2u cho tho\u00e1t\nhahaha", " C\u1ee9u c\u1ee9u!"
        };
        Strings.storyThree = new String[]{
            "h\u1ea3!?!",
            "C\u1ea3 hai \u0111\u1ec1u x\u1ee9ng \u0111\u00e1ng l\u00e0m r\u1ec3 ta c\u1ea3 c\u1ea3.",
            "T\u1ea5t c\u1ea3 d\u1eebng tay."
        };
        Strings.mountainSpirit = new String[]{"Ta l\u00e0 S\u01a1n Tinh, qu\u00ea \u1edf Ba V\u00ec.", "Ta ch\u1ec9 tay v\u00f4 \u0111\u00e2u th\u00ec ch\u1ed7 \u0111\u00f3 m\u1ecdc l\u00ean h\u00e0ng d\u00e3y n\u00fai.", "", "", ""};
        Strings.waterSpirit = new String[]{"C\u00f2n ta Th\u1ee7y Tinh, \u1edf t\u1eadn bi\u1ec3n \u0110\u00f4ng.", "Ta c\u00f2n kinh h\u01a1n, g\u1ecdi gi\u00f3, gi\u00f3 \u0111\u1ebfn, h\u00f2 m\u01b0a, m\u01b0a t\u1edbi."};
        Strings.classIntros = new String[]{"Ta l\u00e0 Cung Th\u1ee7", "Ta l\u00e0 Th\u1ee3 S\u0103n", "Ta l\u00e0 Ki\u1ebfm S\u0129", "Ta l\u00e0 Ph\u00e1p S\u01b0"};
        Strings.pickLines = new String[]{"Ch\u1ecdn ta n\u00e8", "Ta ta", "Ch\u1ecdn ta \u0111i"};
        Strings.winLines = new String[]{"Ta gi\u1ecfi h\u01a1n!", "Ta m\u1edbi gi\u1ecfi h\u01a1n!", "Ng\u01b0\u01a1i ch\u1ecbu thua \u0111i!", "Bi\u1ebft \u0111i\u1ec1u th\u00ec h\u00e3y \u0111\u1ea7u h\u00e0ng \u0111i!"};
        Strings.battleTaunts = new String[][]{
            {"\u0110\u00e1nh \u0111\u1ea5m g\u00ec y\u1ebfu x\u00ecu d\u1eady!", "Anh S\u01a1n c\u1ed1 l\u00ean!", "Th\u1ee7y \u01a1i, c\u1ed1 l\u00ean!"},
            {"Ai th\u1eafng ta g\u1ea3 M\u1ef5 N\u01b0\u01a1ng cho!\nKh\u1ecfi c\u1ea7n ki\u1ebfm voi g\u00e0 g\u00ec h\u1ebft!", "Hai \u0111\u1ee9a c\u1ed1 l\u00ean!", "L\u1eb9 l\u1eb9 \u0111i!"},
            {"Tao t\u1edbi tr\u01b0\u1edbc!", "\u0110\u1ea7u h\u00e0ng \u0111i!", "M\u00e0y thua ch\u1eafc r\u1ed3i!", "M\u00e0y d\u1eabn N\u01b0\u01a1ng v\u1ec1 th\u1ee7y cung \u0111\u1ec3 n\u00f3 ch\u1ebft ng\u1ed9p \u00e0!"},
            {"Tao m\u1edbi t\u1edbi tr\u01b0\u1edbc!", "M\u00e0y thua \u0111i, N\u01b0\u01a1ng l\u00e0 c\u1ee7a tao!", "Tao d\u00e2ng n\u01b0\u1edbc ng\u1eadp h\u1ebft l\u00e0ng m\u00e0y gi\u1edd!", "M\u00e0y l\u00ec qu\u00e1, ch\u1ecbu thua \u0111i"}
        };
        Strings.buddha = "B\u1ee5t";
        Strings.applyClan = "Xin v\u00e0o b\u1ed9 t\u1ed9c";
        Strings.inviteClan = "M\u1eddi v\u00e0o b\u1ed9 t\u1ed9c";
        Strings.bag = "H\u00e0nh trang";
        Strings.storage = "Kho";
        Strings.clanChest = "R\u01b0\u01a1ng b\u1ed9 t\u1ed9c";
        Strings.equipment = "Trang b\u1ecb";
        Strings.infoTab = "Th\u00f4ng tin";
        Strings.skills = "K\u1ef9 n\u0103ng";
        Strings.internal = "N\u1ed9i t\u1ea1i";
        Strings.members = "Th\u00e0nh vi\u00ean";
        Strings.messagesTab = "Tin nh\u1eafn";
        Strings.history = "L\u1ecbch s\u1eed";
        Strings.worldNews = "Tin th\u1ebf gi\u1edbi";
        Strings.unbindKey = "H\u1ee7y g\u00e1n ph\u00edm";
        Strings.bindKey = "G\u00e1n ph\u00edm";
        Strings.noEatMessage = "Ta kh\u00f4ng \u0103n c\u00e1i n\u00e0y...";
        Strings.thanksBye = "C\u1ea3m \u01a1n, ta \u0111i \u0111\u00e2y!";
        Strings.ghostSpeech = "H\u00f9 !!!\nTa l\u00e0 ma \u0111\u00e2y, gi\u1ea3 v\u1edd ho\u1ea3ng s\u1ee3 ta \u0111i...\n\u0110\u00f3i qu\u00e1... Ng\u01b0\u01a1i c\u00f3 g\u00ec cho ta \u0103n kh\u00f4ng?\nN\u00e8, ng\u01b0\u01a1i c\u00f3 tr\u00e1i tim kh\u00f4ng v\u1eady?\nMau cho ta \u0103n \u0111i...\nPh\u1ea3i ch\u1ecdn \u0111\u00fang kh\u1ea9u ph\u1ea7n \u0111\u00f3 nha!";
        Strings.off = "t\u1eaft";
        Strings.on = "b\u1eadt";
        Strings.autoUse = "T\u1ef1 d\u00f9ng";
        Strings.goHomeSleep = "V\u1ec1 l\u00e0ng\n\u0111i ng\u1ee7";
        Strings.wakeUp = "T\u1ec9nh d\u1eady";
        Strings.wakeNow = "T\u1ec9nh li\u1ec1n";
        Strings.faintBriefly = "X\u1ec9u 1 l\u00e1t";
        Strings.hpFull = "Mi \u0111ang \u0111\u1ea7y m\u00e1u";
        Strings.mpFull = "Mi \u0111ang \u0111\u1ea7y n\u0103ng l\u01b0\u1ee3ng";
        Strings.connectError = "Kh\u00f4ng th\u1ec3 k\u1ebft n\u1ed1i v\u1edbi m\u00e1y ch\u1ee7. Vui l\u00f2ng ki\u1ec3m tra l\u1ea1i m\u1ea1ng di \u0111\u1ed9ng v\u00e0 k\u1ebft n\u1ed1i l\u1ea1i.";
        Strings.receiveAt = "Nh\u1eadn \u1edf";
        Strings.pay = "Tr\u1ea3";
        Strings.nextLevel = "C\u1ea5p ti\u1ebfp theo";
        Strings.within = "trong";
        Strings.outOfHp = "H\u1ebft m\u00e1u, x\u1ec9u r\u1ed3i...";
        Strings.knockedOutMsg = "\u0111\u00e3 \u0111\u00e1nh mi x\u1ec9u r\u1ed3i!";
        Strings.accountWarning = "T\u00e0i kho\u1ea3n c\u1ee7a b\u1ea1n hi\u1ec7n ch\u01b0a \u0111\u0103ng k\u00fd, n\u1ebfu ch\u01a1i m\u1edbi s\u1ebd m\u1ea5t nh\u00e2n v\u1eadt hi\u1ec7n t\u1ea1i.\n B\u1ea1n c\u00f3 mu\u1ed1n ti\u1ebfp t\u1ee5c ch\u01a1i m\u1edbi kh\u00f4ng?";
        Strings.phoneInvalid = "S\u1ed1 di \u0111\u1ed9ng kh\u00f4ng h\u1ee3p l\u1ec7. Xin nh\u1eadp theo m\u1eabu 0912345678 ho\u1eb7c 84918765432";
        Strings.emailInvalid = "Email kh\u00f4ng h\u1ee3p l\u1ec7. Xin nh\u1eadp theo m\u1eabu tencuaban@yahoo.com ho\u1eb7c tencuaban@gmail.com";
        Strings.wrongPassword = "B\u1ea1n nh\u1eadp sai m\u1eadt kh\u1ea9u.";
        Strings.emailMissing = "B\u1ea1n ch\u01b0a nh\u1eadp email ho\u1eb7c s\u1ed1 di \u0111\u1ed9ng.";
        Strings.passwordMissing = "B\u1ea1n ch\u01b0a nh\u1eadp m\u1eadt kh\u1ea9u.";
        Strings.register = "\u0110\u0103ng k\u00fd";
        Strings.confirm = "Xong";
        Strings.menuItems = new String[]{"\u0110\u0103ng k\u00fd", "H\u00e0nh trang", "K\u1ef9 n\u0103ng", "N\u1ed9i t\u1ea1i", "Nhi\u1ec7m v\u1ee5", "Chat", "Tho\u00e1t", "C\u00e0i \u0111\u1eb7t", "B\u1ed9 t\u1ed9c", "B\u1ea1n b\u00e8", "Th\u01b0\u1eddng", "Tin nh\u1eafn", "S\u00e1o Th\u1ea7n", "Nh\u1eadn qu\u00e0", "N\u1ea1p ng\u1ecdc"};
        Strings.refuse = "T\u1eeb ch\u1ed1i";
        Strings.challenge = "Th\u00e1ch \u0111\u1ea5u";
        Strings.buy = "Mua";
        Strings.sellLabel = "B\u00e1n";
        Strings.items = "V\u1eadt ph\u1ea9m";
        Strings.notExist = "kh\u00f4ng t\u1ed3n t\u1ea1i";
        Strings.changeFlag = "\u0110\u1ed5i c\u1edd";
        Strings.quests = "Nhi\u1ec7m v\u1ee5";
        Strings.cancel = "H\u1ee7y";
        Strings.loggingIn = "\u0110ang \u0111\u0103ng nh\u1eadp.";
        Strings.dataFailed = "L\u1ea5y d\u1eef li\u1ec7u th\u1ea5t b\u1ea1i vui l\u00f2ng th\u1eed l\u1ea1i.";
        Strings.next = "Ti\u1ebfp";
        Strings.prev = "Tr\u01b0\u1edbc";
        Strings.receive = "Nh\u1eadn";
        Strings.payLabel = "Tr\u1ea3";
        Strings.pleaseWaitMsg = "Vui l\u00f2ng ch\u1edd.";
        Strings.character = "Nv";
        Strings.main = "Ch\u00ednh";
        Strings.achievements = "Th\u00e0nh t\u1ef1u";
        Strings.repeat = "L\u1eb7p";
        Strings.canReceive = "c\u00f3 th\u1ec3 nh\u1eadn";
        Strings.lock = "Kh\u00f3a";
        Strings.level = "Lv";
        Strings.classFilters = new String[]{"T\u1ea5t c\u1ea3", "Th\u1ee3 S\u0103n", "Cung Th\u1ee7", "Ki\u1ebfm S\u0129", "Ph\u00e1p S\u01b0", "Trai", "G\u00e1i"};
        Strings.gem = "ng\u1ecdc";
        Strings.coin = "xu";
        Strings.quantityText = "s\u1ed1 l\u01b0\u1ee3ng";
        Strings.quantity = "S\u1ed1 l\u01b0\u1ee3ng";
        Strings.mpCost = "MP hao t\u1ed5n";
        Strings.castRange = "Ph\u1ea1m vi thi tri\u1ec3n";
        Strings.damageRange = "Ph\u1ea1m vi s\u00e1t th\u01b0\u01a1ng";
        Strings.targetCount = "S\u1ed1 m\u1ee5c ti\u00eau";
        Strings.cooldown = "Th\u1eddi gian h\u1ed3i";
        String[] skillTypes = {"COMMON", "ATTACK", "BUFF", "PASSIVE", "AURA", "Sub", "Sub"};
        Strings.retry = "Th\u1eed l\u1ea1i";
        Strings.disconnected = "M\u1ea5t k\u1ebft n\u1ed1i...!";
        Strings.unequip = "Th\u00e1o";
        Strings.fashion = "Th\u1eddi Trang";
        Strings.addPoint = "C\u1ed9ng \u0110i\u1ec3m";
        Strings.purchase = "Mua";
        Strings.sellAction = "B\u00e1n";
        Strings.use = "S\u1eed d\u1ee5ng";
        Strings.wear = "M\u1eb7c";
        Strings.discard = "V\u1ee9t b\u1ecf";
        Strings.places = new String[]{
            "L\u00e0ng S\u01a1n Th\u1ea7n", "N\u00fai S\u01a1n Th\u1ea7n", "N\u00fai S\u01a1n Th\u1ea7n 2", "Khu r\u1eebng hoang s\u01a1",
            "B\u00e3i \u0111\u1ea5t tr\u1ed1ng", "L\u00e0ng Th\u1ee7y Th\u1ea7n", "Th\u1ee7y Cung", "Th\u1ee7y Cung 2",
            "Con t\u00e0u ma", "R\u1ea1n san h\u00f4", "V\u01b0\u01a1ng qu\u1ed1c R\u1ed3ng", "Th\u00e0nh M\u1eb7t Tr\u1eddi",
            "V\u00f9ng \u0111\u1ea5t Ch\u0103m Pa", "V\u00f9ng \u0111\u1ea5t Ch\u0103m Pa 2", "N\u00fai qu\u00e1i v\u1eadt", "Ngh\u0129a \u0111\u1ecba linh h\u1ed3n",
            "V\u1ecbnh qu\u00e1i th\u00fa", "V\u1ecbnh qu\u00e1i th\u00fa 2", "Hang ph\u00f9 th\u1ee7y", "L\u00e0ng \u0110\u1ea1i Th\u1ee5",
            "M\u1ed9 r\u1ed3ng", "Th\u00e1p tr\u1eddi", "\u0110\u1ec9nh s\u1ea5m ch\u1edbp", "Chi\u1ebfn tr\u01b0\u1eddng th\u00e2y ma",
            "V\u1ef1c \u00e2m ph\u1ee7", "N\u00fai l\u1eeda", "\u0110\u1ec1n Long V\u01b0\u01a1ng", "\u0110\u1ea1i s\u1ea3nh", "\u0110\u1ea5u tr\u01b0\u1eddng"
        };
        Strings.npcNames = new String[]{"M\u1ef5 N\u01b0\u01a1ng", "Vua H\u00f9ng", "S\u01a1n Tinh", "Th\u1ee7y Tinh", "\u1ed0c s\u00ean", "Xa phu", "B\u1ee5t"};
        Strings.pick = "Ch\u1ecdn";
        Strings.day = "Ng\u00e0y";
        Strings.go = "\u0110i";
        Strings.back = "Tr\u1edf v\u1ec1";
        Strings.cancelAction = "H\u1ee7y";
        Strings.exitQuestion = "B\u1ea1n mu\u1ed1n tho\u00e1t kh\u1ecfi tr\u00f2 ch\u01a1i?";
        Strings.exit = "Tho\u00e1t";
        Strings.ok = "Ok";
        Strings.server = "M\u00e1y ch\u1ee7";
        Strings.close = "\u0110\u00f3ng";
        Strings.price = "Gi\u00e1";
        Strings.message = "Tin nh\u1eafn";
        Strings.worldMessage = "Tin th\u1ebf gi\u1edbi (1 ng\u1ecdc)";
        Strings.clanMessage = "Tin nh\u1eafn b\u1ed9 t\u1ed9c";
        Strings.delete = "X\u00f3a";
        Strings.askName = "T\u00ean mi l\u00e0?";
        Strings.phoneOrEmail = "S\u0110T/Email";
        Strings.password = "M\u1eadt kh\u1ea9u";
        Strings.retypePassword = "Nh\u1eadp l\u1ea1i m\u1eadt kh\u1ea9u";
        Strings.menu = "Menu";
        Strings.choose = "Ch\u1ecdn";
        Strings.unselect = "B\u1ecf ch\u1ecdn";
        Strings.doneLabel = "Xong";
        Strings.agree = "\u0110\u1ed3ng \u00fd";
        Strings.disagree = "Kh\u00f4ng";
        Strings.newGame = "Ch\u01a1i M\u1edbi";
        Strings.continueGame = "Ch\u01a1i Ti\u1ebfp";
        Strings.hasAccount = "C\u00f3 T\u00e0i Kho\u1ea3n";
        Strings.switchAccount = "\u0110\u1ed5i T\u00e0i Kho\u1ea3n";
        // Fonts are loaded after the text table and before any object below is created.
        Fonts.load();
        // Gives tradeRequest a non-null starting panel before any trade helper replaces it.
        tradeRequest = new TradeRequestPanel();
        // Compact layout when the screen is narrower than minWidth. With a 176-pixel screen, 176 -
        // 240 is negative and smallScreen becomes true, which later puts an equipment tab before
        // the info tab.
        if (screenWidth - minWidth < 0) {
            smallScreen = true;
        }
        if (pointerEnabled) {
            ObjectList listPoint = new ObjectList("GameCanvas listPoint");
        }
        // MathUtil is initialized here, ahead of the drag handling that calls MathUtil.abs.
        MathUtil.init();
        Flags2.init();
        // The boat images are loaded only while still null, so a second construction keeps the
        // frames from the first.
        if (BoatScreen.boatBodyImage == null) {
            BoatScreen.boatBodyImage = new AnimFrame(GameImage.load("/misc/boad.png"), 116, 87);
        }
        if (BoatScreen.boatWaveImage == null) {
            BoatScreen.boatWaveImage = new AnimFrame(GameImage.load("/misc/boad1.png"), 35, 35);
        }
        // The two analog images are shared static fields on Follower and are loaded on every
        // construction.
        Follower.lastTarget = GameImage.load("/interface/btn_icon_hd/analog1.png");
        Follower.sharedTarget = GameImage.load("/interface/btn_icon_hd/analog2.png");

        // Loads interface sheets into static fields of the painter and other classes. Each
        // AnimFrame pairs an image with the two sizes given after its path. All of these loads
        // finish before any screen is constructed below.
        UiPainter.tileD = new AnimFrame(GameImage.load("/interface/i_noti.png"), 8, 13);
        UiPainter.tileC = new AnimFrame(GameImage.load("/misc/m_dot.png"), 7, 7);
        UiPainter.iconHelp = GameImage.load("/interface/i_vs.png");
        UiPainter.tileA = new AnimFrame(GameImage.load("/interface/i_pve_bar_0.png"), 6, 15);
        UiPainter.tileB = new AnimFrame(GameImage.load("/interface/i_pve_bar_1.png"), 34, 21);
        UiPainter.rankSheetAlt = new AnimFrame(GameImage.load("/interface/i_corner.png"), 6, 6);
        UiPainter.cornerAltImage = GameImage.load("/interface/i_corner_main.png");
        UiPainter.cornerImage = GameImage.load("/interface/i_corner_bg.png");
        UiPainter.iconArrow = GameImage.load("/interface/iconnpc_board.png");
        UiPainter.rankSheet = new AnimFrame(GameImage.load("/interface/i_rank.png"), 14, 14);
        UiPainter.rankD = new AnimFrame(GameImage.load("/interface/i_smallarrow.png"), 5, 6);
        UiPainter.rankC = new AnimFrame(GameImage.load("/interface/i_auraicon.png"), 12, 12);
        UiPainter.rankB = new AnimFrame(GameImage.load("/interface/i_resist.png"), 7, 8);
        UiPainter.rankA = new AnimFrame(GameImage.load("/interface/i_plus.png"), 10, 10);
        UiPainter.gemD = new AnimFrame(GameImage.load("/interface/iconnpc.png"), 23, 18);
        UiPainter.tileG = new AnimFrame(GameImage.load("/interface/i_hoatdongpoint.png"), 19, 17);
        UiPainter.tileF = new AnimFrame(GameImage.load("/interface/i_skull.png"), 13, 13);
        UiPainter.gemB = new AnimFrame(GameImage.load("/interface/i_hp_boss_1.png"), 10, 10);
        UiPainter.gemC = new AnimFrame(GameImage.load("/interface/i_hp_mon.png"), 60, 7);
        UiPainter.gemA = new AnimFrame(GameImage.load("/interface/i_hp_boss.png"), 10, 10);
        UiPainter.iconMark = GameImage.load("/misc/item_bound.png");
        UiPainter.chipC = new AnimFrame(GameImage.load("/misc/star_icon.png"), 9, 9);
        UiPainter.chipA = new AnimFrame(GameImage.load("/interface/i_delayskill2.png"), 32, 32);
        UiPainter.chipB = new AnimFrame(GameImage.load("/interface/i_delayskill3.png"), 24, 24);
        // The drop sprite belongs to Monster2 but is loaded in the same block as the painter
        // sheets.
        Monster2.dropSprite = new AnimFrame(GameImage.load("/misc/m_item_drop.png"), 16, 10);
        UiPainter.panelTop = new AnimFrame(GameImage.load("/interface/i_iconpk.png"), 12, 12);
        UiPainter.barFillB = new AnimFrame(GameImage.load("/interface/i_quest.png"), 23, 18);
        SelectionMenu.cursorImage = new AnimFrame(GameImage.load("/interface/i_close_tab.png"), 24, 24);
        SkillPanel.iconImage = GameImage.load("/interface/i_skill_dot.png");
        UiPainter.barFillA = new AnimFrame(GameImage.load("/interface/i_money_tab.png"), 8, 8);
        TeleportEffect.effectSpirit = new AnimFrame(GameImage.load("/misc/m_thuxaphu_chimthan.png"), 47, 38);
        TeleportEffect.effectTrail = new AnimFrame(GameImage.load("/misc/m_thuxaphu_tt.png"), 107, 44);
        TeleportEffect.effectMain = new AnimFrame(GameImage.load("/misc/m_thuxaphu.png"), 42, 42);
        TeleportEffect.effectFront = new AnimFrame(GameImage.load("/misc/m_thuxaphu_truoc.png"), 42, 42);
        TeleportEffect.windImage = GameImage.load("/misc/m_thuxaphu_gio.png");
        UiPainter.barEndA = new AnimFrame(GameImage.load("/interface/btn_cmd_0.png"), 10, 10);
        UiPainter.barEndB = new AnimFrame(GameImage.load("/interface/btn_cmd_1.png"), 10, 10);
        UiPainter.barStripA = new AnimFrame(GameImage.load("/interface/btn_cmd_1_0.png"), 10, 10);
        UiPainter.barStripB = new AnimFrame(GameImage.load("/interface/btn_cmd_1_1.png"), 10, 10);
        UiPainter.iconStar = GameImage.load("/interface/i_delayskill.png");
        UiPainter.tileImage = GameImage.load("/interface/i_delayskill4.png");
        UiPainter.slotSheet = new AnimFrame(GameImage.load("/interface/i_loadimg.png"), 16, 16);
        UiPainter.iconBack = GameImage.load("/interface/i_hp_bar_0.png");
        UiPainter.iconRankA = GameImage.load("/interface/i_hp_bar_1.png");
        UiPainter.iconCoin = GameImage.load("/interface/i_hp_bar_2.png");
        UiPainter.frameCorner = new AnimFrame(GameImage.load("/interface/tf_0.png"), 4, 8);
        UiPainter.frameEdge = new AnimFrame(GameImage.load("/interface/tf_1.png"), 4, 8);
        // These sheets belong to the HUD, selection, skill and teleport classes rather than the
        // painter, but follow the same pattern.
        GameHudScreen.mainIcon = new AnimFrame(GameImage.load("/interface/i_close.png"), 18, 16);
        UiPainter.panelBottom = new AnimFrame(GameImage.load("/interface/i_fgpass.png"), 14, 14);
        LoginScreen.logoImage = GameImage.load("/interface/i_logo.png");
        GameImage.load("/interface/select_hand.png");
        // The loop length comes from the array itself, so the files read are chatpopup0.png up to
        // chatpopup with index frames.length - 1.
        for (int i = 0; i < SpeechBubble.frames.length; i++) {
            SpeechBubble.frames[i] = GameImage.load("/interface/chatpopup" + i + ".png");
        }
        LoginScreen.overlayImage = GameImage.load("/interface/i_plus12.png");
        // Same pattern for the tab frame images, numbered from 0 up to the array length minus one.
        for (int i = 0; i < UiPainter.frameImages.length; i++) {
            UiPainter.frameImages[i] = GameImage.load("/interface/tab_" + i + ".png");
        }
        WorldMap.pointerSprite = new AnimFrame(GameImage.load("/minimap/minimap_pointer.png"), 6, 6);
        UiPainter.iconHeart = GameImage.load("/interface/select.png");
        UiPainter.iconLock = GameImage.load("/interface/select_rec.png");
        // The three skill button states share one folder name, so changing the folder changes all
        // three paths together.
        String iconFolder = "btn_icon";
        SkillSlot.iconNormal = GameImage.load("/interface/" + iconFolder + "/btn_0.png");
        SkillSlot.iconPressed = GameImage.load("/interface/" + iconFolder + "/btn_focus_0.png");
        SkillSlot.iconDisabled = GameImage.load("/interface/" + iconFolder + "/btn_cooldown_0.png");
        // Initializes the shared state manager through the GameScreen class before the GameScreen
        // object itself is created below.
        GameScreen.stateManager.init();
        // Portal, focus and chop sprites are loaded after the state manager so the map and
        // character classes have them before the maps are built.
        TileMap.portalSprite = new AnimFrame(GameImage.load("/misc/m_portal.png"), 26, 27);
        TileMap.focusSprite = new AnimFrame(GameImage.load("/interface/btn_icon/btn_focus_1.png"), 21, 21);
        Character.chopImage = new AnimFrame(GameImage.load("/misc/m_chopmat.png"), 7, 3);
        AnimatedItem.initFrames();
        // MainScreen.Camera is created before any screen; PAINT and applyCamera read its x and y
        // every frame.
        MainScreen.Camera = new Scroller();
        Scroller camera2 = new Scroller();
        // Each screen, map and tab set is created once here and held in a static field until
        // clears nulls it.
        packetHandler = new PacketHandler();
        gameScreen = new GameScreen();
        loginScreen = new LoginScreen();
        mapFirst = new TileMap();
        mapThird = new TileMap();
        mapSecond = new TileMap();
        battleScene = new BattleScene();
        charSelectScreen = new CharSelectScreen();
        tabsMain = new TabScreen();
        tabsB = new TabScreen();
        tabsClan = new TabScreen();
        tabsChat = new TabScreen();
        worldMap = new WorldMap();
        loadingScreen = new LoadingScreen();
        StatusScreen usersList = new StatusScreen();
        playerListMenu = new PlayerListMenu();
        itemListScreen = new ItemListScreen();
        stageScreen = new StageScreen();
        boatScreen = new BoatScreen();
        itemListDialog = new ItemListDialog();
        summaryScreen = new SummaryScreen();
        splashScreen = new SplashScreen();
        tabsMain = new TabScreen();
        // Builds the main tab list in the order added: bag, then equipment on compact screens
        // only, info, active skills, passive skills and quests.
        ObjectList tabList = new ObjectList("addTabStart");
        // The bag tab shows the player inventory with kind 0; the chest and storage tabs built
        // later use kinds 1 and 4 on other inventories.
        bagTab = new InventoryTab(Strings.bag, Player.inventory, (byte) 0);
        bagTab.createButtons();
        tabList.add(bagTab);
        // On compact screens the equipment tab gets its own header item, set to the fashion label,
        // before the info tab is added.
        if (smallScreen) {
            equipmentTab = new EquipmentTab(Strings.equipment);
            equipmentTab.headerItem = new MenuItem(Strings.fashion, 4, equipmentTab);
            tabList.add(equipmentTab);
            infoTab = new MyInfoTab(Strings.infoTab);
            infoTab.createButtons();
            tabList.add(infoTab);
        } else {
            infoTab = new MyInfoTab(Strings.infoTab);
            infoTab.createButtons();
            tabList.add(infoTab);
        }
        // Active skills get left and right painters; passive skills pass null for both. The last
        // arguments are kinds 0 and 1.
        activeSkillTab = new SkillPanel(Strings.skills, Skill.paintActiveSkills, Skill.paintActiveLeft, Skill.paintActiveRight, (byte) 0);
        tabList.add(activeSkillTab);
        passiveSkillTab = new SkillPanel(Strings.internal, Skill.paintPassiveSkills, null, null, (byte) 1);
        tabList.add(passiveSkillTab);
        questScreen = new QuestScreen(Strings.quests);
        tabList.add(questScreen);
        // The upgrade panel and the split grid are built and their buttons created, but neither is
        // added to tabList.
        upgradePanel = new UpgradePanel(Strings.upgrade);
        UpgradePanel.hintAny = new MenuItem(Strings.upgrade, 2, upgradePanel);
        UpgradePanel.hintArmor = new MenuItem(Strings.putIn, 3, upgradePanel);
        UpgradePanel.hintRing = new MenuItem(Strings.putIn, 4, upgradePanel);
        UpgradePanel.hintStone = new MenuItem(Strings.putIn, 5, upgradePanel);
        UpgradePanel.hintBag = new MenuItem(Strings.takeOut, 6, upgradePanel);
        MenuItem menuItemUp = new MenuItem(Strings.upgrade, 7, upgradePanel);
        itemGridTab = new ItemGridTab(Strings.split, Player.inventory);
        ItemGridTab.upgradeIcon = new MenuItem(Strings.putIn, 2, itemGridTab);
        ItemGridTab.previewIcon = new MenuItem(Strings.split, 3, itemGridTab);
        ItemGridTab.stoneIcon = new MenuItem(Strings.next, 4, itemGridTab);
        // The main tab list is installed only after all its entries are added.
        tabsMain.setTabs(tabList);
        // Clan chest and storage panels are created here but this constructor places them in no
        // tab set.
        chestTab = new InventoryTab(Strings.clanChest, Player.clanInventory, (byte) 1);
        chestTab.createButtons();
        storageTab = new InventoryTab(Strings.storage, Player.chest, (byte) 4);
        storageTab.createButtons();
        // The version check and the saved login and server index are loaded before the server
        // table is replaced and before loginScreen.init runs.
        SaveData saveData2 = new SaveData();
        saveData = saveData2;
        saveData2.checkGameVersion();
        SaveData.loadUserPass();
        SaveData.loadIndexServer();
        // Replaces the table with a single row, so any saved serverIndex above 0 is lowered to 0
        // when getInstance connects.
        serverList = new String[][]{{"STPT", "203.0.113.10"}};
        serverPorts = new int[]{25555};
        // The login screen is initialized only after the single-row server table is in place.
        loginScreen.init();
        // Restores fourteen saved values into CommandSender fields, each under its own key; one of
        // them uses loadShortAndByte instead of loadShort.
        CommandSender.userId = SaveData.loadShort("verdataItem");
        CommandSender.sessionId = SaveData.loadShort("verdataPotion");
        CommandSender.mapId = SaveData.loadShort("verdataNameAttribute");
        CommandSender.charLevel = SaveData.loadShortAndByte("verdataSkill");
        CommandSender.shopCount = SaveData.loadShort("verdataMon");
        CommandSender.zoneId = SaveData.loadShort("verdataQuestItem");
        CommandSender.chatCount = SaveData.loadShort("vercharPart");
        CommandSender.gold = SaveData.loadShort("vertablemap");
        CommandSender.tickCounter = SaveData.loadShort("verdataObjQuest");
        CommandSender.pvpState = SaveData.loadShort("verdataEff");
        CommandSender.clanId = SaveData.loadShort("verdataSkill_default");
        CommandSender.questId = SaveData.loadShort("verdataSkill_passive");
        CommandSender.bossId = SaveData.loadShort("verdatacharImage");
        CommandSender.npcId = SaveData.loadShort("verdatamisc");
        // Input dialogs are initialized after the saved values so the loading screen starts with
        // them ready.
        InputDialog.init();
        // Hands control to the loading screen with no follow-up screen, then applies stored
        // settings as the last step.
        loadingScreen.showAfter((MainScreen) null);
        SettingsScreen.loadConfig();
    }

    /**
     * Builds the clan tab set from the main player's clan: home, members, messages and history, in
     * that order. Without a main player nothing is built and tabsClan keeps its earlier tabs. Each
     * call creates fresh panels and overwrites the static button fields set by the previous call.
     */
    public static void resetTimer() {
        ObjectList tabList = new ObjectList("addTab_Clan");
        if (GameScreen.mainPlayer != null) {
            clanHomeScreen = new ClanHomeScreen(GameScreen.mainPlayer.clan);
            ClanHomeScreen.homeButton = new MenuItem(Strings.donate, 2, clanHomeScreen);
            ClanHomeScreen.donateButton = new MenuItem(Strings.coin, 3, clanHomeScreen);
            // The label is the digit 1, a space and the gem text joined with a StringBuffer.
            ClanHomeScreen.leaveButton = new MenuItem(new StringBuffer("1 ").append(Strings.gem).toString(), 4, clanHomeScreen);
            ClanHomeScreen.memberButton = new MenuItem(Strings.slogan, 5, clanHomeScreen);
            tabList.add(clanHomeScreen);
            // The member tab reads the clan's member list, and its buttons carry ids 2 to 7, 10
            // and 11.
            clanMemberTab = new ClanMemberTab(Strings.members, GameScreen.mainPlayer.clan.members);
            MenuItem transfer = new MenuItem(Strings.transfer, 2, clanMemberTab);
            ClanMemberTab.cmdPrimary = new MenuItem(Strings.promote, 3, clanMemberTab);
            ClanMemberTab.cmdDonateLow = new MenuItem(Strings.clanDeputy, 4, clanMemberTab);
            ClanMemberTab.cmdDonateHigh = new MenuItem(Strings.elder, 5, clanMemberTab);
            ClanMemberTab.cmdUpgradeLow = new MenuItem(Strings.demote, 6, clanMemberTab);
            ClanMemberTab.cmdUpgradeHigh = new MenuItem(Strings.kick, 7, clanMemberTab);
            ClanMemberTab.cmdLeave = new MenuItem(Strings.info, 10, clanMemberTab);
            ClanMemberTab.cmdKick = new MenuItem(Strings.messages, 11, clanMemberTab);
            tabList.add(clanMemberTab);
            clanMessageTab = new ClanMessageTab(Strings.messagesTab, GameScreen.mainPlayer.clan.messages);
            tabList.add(clanMessageTab);
            // The history tab is built as an ActionMenu and its buttons are set through the Menu
            // reference it is assigned to.
            clanHistory = new ActionMenu(Strings.history, GameScreen.mainPlayer.clan.history);
            Menu clanMenu = clanHistory;
            clanMenu.upButton = new MenuItem(Strings.agree, 2, clanMenu);
            clanMenu.downButton = new MenuItem(Strings.disagree, 3, clanMenu);
            clanMenu.clearButton = new MenuItem(Strings.info, 4, clanMenu);
            MenuItem menuItemC = new MenuItem(Strings.info, 5, clanMenu);
            tabList.add(clanHistory);
            tabsClan.setTabs(tabList);
        }
    }

    /**
     * Builds the chat tab set: direct messages, world news from the state manager and system
     * messages, each with its buttons. Like the clan builder it does nothing without a main player
     * and replaces the panels on every call.
     */
    public static void tick() {
        ObjectList tabList = new ObjectList("addTab_Chat");
        if (GameScreen.mainPlayer != null) {
            MemberListPanel messages = messagePanel = new MemberListPanel(Strings.messages, Player.messageList);
            MemberListPanel.infoButton = new MenuItem(Strings.info, 2, messages);
            MemberListPanel.messageButton = new MenuItem(Strings.messages, 3, messages);
            tabList.add(messagePanel);
            MenuItem2 worldChat = new MenuItem2(Strings.worldNews, GameScreen.stateManager.worldMessages);
            worldChatTab = worldChat;
            worldChat.infoButton = new MenuItem(Strings.info, 2, worldChat);
            worldChat.messageButton = new MenuItem(Strings.messages, 3, worldChat);
            tabList.add(worldChatTab);
            ActionMenuItem system = new ActionMenuItem(Strings.system, Player.systemMessages);
            systemPanel = system;
            system.receiveButton = new MenuItem(Strings.receive, 2, system);
            tabList.add(systemPanel);
            tabsChat.setTabs(tabList);
        }
    }

    /**
     * Adds a fresh shop tab to the main tabs once the main player is at least level 10 and has
     * either a positive statSpare4 or at least one entry in chatSells. Level 9, or level 10 with
     * neither, leaves the tabs unchanged.
     */
    public static void addShopTab() {
        if (GameScreen.mainPlayer.level >= 10 && (Player.statSpare4 > 0 || GameScreen.mainPlayer != null && GameScreen.mainPlayer.chatSells.size() > 0)) {
            // tabs is the same list object as tabsMain.tabs, so the removals and the add below
            // change the installed list before setTabs is called again.
            ObjectList tabs = tabsMain.tabs;
            for (int i = 0; i < tabsMain.tabs.size(); ++i) {
                SelectionMenu menuEntry = null;
                // Entries whose anchor is 7 are dropped before the new shop screen is added.
                if ((menuEntry = (SelectionMenu) tabsMain.tabs.get(i)) != null && menuEntry.anchor == 7) {
                    tabsMain.tabs.remove(menuEntry);
                }
            }
            // The shop screen gets -1 as its owner id when there is no main player.
            int id = -1;
            if (GameScreen.mainPlayer != null) {
                id = GameScreen.mainPlayer.id;
            }
            shopScreen = new ShopScreen(Strings.shop, id);
            // getInstance is called on the new screen before it joins the tab list.
            shopScreen.getInstance();
            tabs.add(shopScreen);
            tabsMain.setTabs(tabs);
        }
    }

    /**
     * Draws one frame in layers: current screen, overlay dialog, then either the modal dialog or,
     * without one, the active popup menu or the visible messenger; then the chat bubble in world
     * space, a full-screen flash and the overlay text stack. Any Exception is caught, so a failing
     * layer ends the frame instead of leaving the paint callback; step holds how far the frame got
     * at that moment.
     */
    public final void PAINT(Graphics g) {
        int step = 0;
        try {
            step = 1;
            // Points the reused wrapper at this call's Graphics before any layer draws.
            this.graphics.graphics = g;
            step = 2;
            mainScreen.draw(this.graphics);
            step = 4;
            if (overlayDialog != null) {
                step = 5;
                overlayDialog.draw(this.graphics);
                step = 6;
            }
            step = 7;
            if (dialog != null) {
                step = 8;
                dialog.draw(this.graphics);
                step = 9;
            } else {
                step = 10;
                // The popup menu and the messenger are drawn only when no modal dialog is up,
                // matching the input order in update().
                if (popupMenuA.isActive) {
                    step = 11;
                    popupMenuA.draw2(this.graphics);
                    step = 12;
                } else if (Messenger.visible) {
                    Messenger.getInstance().draw(this.graphics);
                }
                step = 13;
            }
            step = 14;
            ChatBubble bubbleView = chatBubble;
            ScaledGraphics overlayGraphics = this.graphics;
            ChatBubble overlay = bubbleView;
            // the chat bubble is drawn in world coordinates
            overlayGraphics.translate(-MainScreen.Camera.x, -MainScreen.Camera.y);
            ScaledGraphics scaledGraphics1 = overlayGraphics;
            // The bubble is drawn only when both visible and active: effects, body, wrapped text
            // when it has any, then late effects on top.
            if (overlay.visible && overlay.active) {
                SpeechBubble bubble2 = overlay.bubble;
                ScaledGraphics g1 = scaledGraphics1;
                bubble2.paintEffects(g1);
                overlay.bubble.draw(g1);
                if (overlay.bubble.speechBubble != null && overlay.bubble.speechBubble.wrappedLines != null) {
                    overlay.bubble.speechBubble.draw(g1);
                }
                overlay.bubble.paintEffectsLate(g1);
            }
            // renderHud undoes the camera translation applied above by returning to the origin and
            // restoring a full-screen clip, so the flash and texts draw in screen coordinates.
            Game.renderHud(overlayGraphics);
            step = 16;
            Game.renderHud(this.graphics);
            step = 17;
            if (flashTimer > 0) {
                step = 18;
                // The flash fill spans the whole screen and sits above every layer drawn before
                // it.
                this.graphics.setColor(-15463396);
                step = 19;
                this.graphics.fillRectScaled(0, 0, screenWidth, screenHeight);
                step = 20;
            }
            step = 21;
            // Rows are drawn from the bottom up: with lineHeight 12 on a 320-pixel screen, row 0
            // is at y 308 and row 1 at y 296. Each string is drawn with the outline font at the
            // right edge and again with the text font one pixel left and up.
            int row = 0;
            while (row < overlayTexts.size()) {
                String text = (String) overlayTexts.get(row);
                Fonts.outlineFont.drawText(this.graphics, text, screenWidth, screenHeight - lineHeight - row * lineHeight, 1);
                Fonts.textFont.drawText(this.graphics, text, screenWidth - 1, screenHeight - lineHeight - row * lineHeight - 1, 1);
                ++row;
            }
        } catch (Exception e) {
            new StringBuffer("Err gamecavas pnt trycatch ").append(step).toString();
        }
    }

    /**
     * Advances one frame: counters and timers, connection bookkeeping, network processing, input
     * for the topmost layer, then the current screen, the menu countdown, clearing the one-frame
     * pointer flags, the chat bubble and the background. The one-frame flags are cleared after the
     * screen update, so a tap or release recorded between frames is seen during one update.
     */
    public final void update() {
        // frameCounter runs 0 to 9999: when the increment reaches 10000 it drops back to 0.
        if (++frameCounter > 9999) {
            frameCounter = 0;
        }
        // With the 5-frame step, frames 0, 5, 10 and so on refresh the cached time.
        if (frameCounter % 5 == 0) {
            frameTimeMillis = System.currentTimeMillis();
        }
        if (flashTimer > 0) {
            // Each frame removes a tenth of the screen height, integer-divided; a 240-pixel screen
            // removes 24.
            flashTimer -= screenHeight / 10;
        }
        // Device info goes out once per connection: the flag is cleared after sending and set
        // again only while the connection is down.
        if (Connection2.getInstance().isConnected()) {
            if (wasConnected) {
                CommandSender.getInstance().sendDeviceInfo();
                wasConnected = false;
            }
        } else {
            wasConnected = true;
        }
        // The packet handler and the message queue run before any input is handled in this frame.
        packetHandler.resetTimer();
        MessageDispatcher.getInstance().processQueue();
        // Only one layer handles input per frame, chosen in the order dialog, active popup menu,
        // overlay dialog, messenger, current screen.
        if (dialog != null) {
            dialog.update();
        } else if (popupMenuA.isActive) {
            // The popup menu ticks and then updates; it reads its keys from the shared arrays
            // rather than from leyPressed.
            popupMenuA.tick();
            popupMenuA.update3();
        } else if (overlayDialog != null) {
            overlayDialog.update();
        } else if (Messenger.visible) {
            Messenger.getInstance().handleInput();
            Messenger.getInstance().updateButtons();
        } else {
            mainScreen.handleInput();
            mainScreen.updateButtons();
        }
        // The screen is updated even while a dialog or menu holds the input, so its state keeps
        // moving behind them.
        mainScreen.update();
        // menuState counts frames down to zero, and the frame it reaches zero locks the camera; a
        // value of 3 locks it on the third update.
        if (GameScreen.menuState > 0 && --GameScreen.menuState == 0) {
            GameScreen.cameraLocked = true;
        }
        // Ended and tapped are cleared here for both slots so each release and tap lasts one
        // frame.
        for (int i = 0; i < pointerEnded.length; ++i) {
            pointerEnded[i] = false;
        }
        for (int i = 0; i < pointerTapped.length; ++i) {
            pointerTapped[i] = false;
        }
        // Chat bubble and background update last, after input flags are cleared.
        chatBubble.update();
        SceneBackground.update();
    }

    /**
     * Replaces the popup menu that update(), PAINT, leyPressed and isNoDialogOpen consult.
     */
    public static void setPanel(PopupMenu panel) {
        popupMenuA = panel;
    }

    /**
     * Resets the wrapper to screen space: translating by the negative of the current offset brings
     * the origin back to 0,0 (an offset of 40,10 is undone by -40,-10), then the clip covers the
     * full screen.
     */
    public static void renderHud(ScaledGraphics g) {
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        g.translate(0, 0);
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Same reset, then shifts by the camera position so world coordinates land on screen: a point
     * at world x 500 with camera x 420 draws at x 80.
     */
    public static void applyCamera(ScaledGraphics g) {
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        g.translate(0, 0);
        g.setClip(0, 0, screenWidth, screenHeight);
        g.translate(-MainScreen.Camera.x, -MainScreen.Camera.y);
    }

    /**
     * Forwards the key to the topmost layer first, in the same order as update(), and then records
     * it in the slot arrays. The switch runs for every key, so slots are set even when a dialog
     * has already handled the key; codes without a case are forwarded but set no slot.
     */
    public final void leyPressed(int key) {
        int keyCode = key;
        if (dialog != null) {
            dialog.onEvent(keyCode);
        } else if (popupMenuA.isActive) {
            // the popup menu reads the key from keyJustPressed in update()
        } else if (overlayDialog != null) {
            overlayDialog.onEvent(keyCode);
        } else if (Messenger.visible) {
            Messenger.getInstance().onKey(keyCode);
        } else {
            mainScreen.onKey(keyCode);
        }
        // Slot map: '*' 10, '#' 11, -6 12, -7 13, 's' 14, 'w' 15, backspace 16, 'd' 17, 'a' 18,
        // -26 19, space 21, 'q' 30, '-' 31. Enter and -5 share slot 5, and space shares slot 21
        // with digit 1.
        switch (keyCode) {
            case '-':
                keyHeld[31] = true;
                keyJustPressed[31] = true;
                return;
            // '0' is 48 and '9' is 57, so subtracting 28 gives slots 20 to 29; '5' (53) lands in
            // slot 25, which prepare() reads together with slot 5.
            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
                {
                    // digit keys use slots 20..29
                    keyHeld[keyCode - 28] = true;
                    keyJustPressed[keyCode - 28] = true;
                    return;
                }
            case '*':
                keyHeld[10] = true;
                keyJustPressed[10] = true;
                return;
            case '#':
                keyHeld[11] = true;
                keyJustPressed[11] = true;
                return;

            case -6:
                keyHeld[12] = true;
                keyJustPressed[12] = true;
                return;
            case -7:
                keyHeld[13] = true;
                keyJustPressed[13] = true;
                return;
            case '\b':
                keyHeld[16] = true;
                keyJustPressed[16] = true;
                return;
            case -26:
                keyHeld[19] = true;
                keyJustPressed[19] = true;
                return;
            case 'a':
                keyHeld[18] = true;
                keyJustPressed[18] = true;
                return;
            case 'd':
                keyHeld[17] = true;
                keyJustPressed[17] = true;
                return;
            case ' ':
                keyHeld[21] = true;
                keyJustPressed[21] = true;
                break;
            case '\n':
                keyHeld[5] = true;
                keyJustPressed[5] = true;
                return;
            case 'q':
                keyHeld[30] = true;
                keyJustPressed[30] = true;
                return;
            case 's':
                keyHeld[14] = true;
                keyJustPressed[14] = true;
                return;
            case 'w':
                keyHeld[15] = true;
                keyJustPressed[15] = true;
                return;
            // The negative codes -1 to -4 fill slots 2, 8, 4 and 6, which pair with digit slots
            // 22, 28, 24 and 26 in isDirectionHeld.
            case -1:
                keyHeld[2] = true;
                keyJustPressed[2] = true;
                return;
            case -2:
                keyHeld[8] = true;
                keyJustPressed[8] = true;
                return;
            case -3:
                keyHeld[4] = true;
                keyJustPressed[4] = true;
                return;
            case -4:
                keyHeld[6] = true;
                keyJustPressed[6] = true;
                return;
            case -5:
                keyHeld[5] = true;
                keyJustPressed[5] = true;
                return;
            default:
                return;
        }
    }

    /**
     * Clears both the held and the just-pressed flag for the key's slot, so a press and release
     * that both arrive before the next read leave no trace. Unlike leyPressed, it does not forward
     * the key to any layer.
     */
    public final void leyReleased(int key) {
        int keyCode = key;
        switch (keyCode) {
            case -6:
                keyHeld[12] = false;
                keyJustPressed[12] = false;
                return;
            case -7:
                keyHeld[13] = false;
                keyJustPressed[13] = false;
                return;
            case -26:
                keyHeld[19] = false;
                keyJustPressed[19] = false;
                return;
            case -3:
                keyHeld[4] = false;
                keyJustPressed[4] = false;
                return;
            case -2:
                keyHeld[8] = false;
                keyJustPressed[8] = false;
                return;
            case -1:
                keyHeld[2] = false;
                keyJustPressed[2] = false;
                return;
            case -4:
                keyHeld[6] = false;
                keyJustPressed[6] = false;
                return;
            case -5:
                keyHeld[5] = false;
                keyJustPressed[5] = false;
                return;
            case '\b':
                keyHeld[16] = false;
                keyJustPressed[16] = false;
                return;
            // Enter and -5 both release slot 5, so releasing either clears it while the other is
            // still down; space and digit 1 behave the same way for slot 21.
            case '\n':
                keyHeld[5] = false;
                keyJustPressed[5] = false;
                return;
            case ' ':
                keyHeld[21] = false;
                keyJustPressed[21] = false;
                break;
            case '#':
                keyHeld[11] = false;
                keyJustPressed[11] = false;
                return;
            case '*':
                keyHeld[10] = false;
                keyJustPressed[10] = false;
                return;
            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
                {
                    keyHeld[keyCode - 28] = false;
                    keyJustPressed[keyCode - 28] = false;
                    return;
                }
            case 'a':
                keyHeld[18] = false;
                keyJustPressed[18] = false;
                return;
            case 'd':
                keyHeld[17] = false;
                keyJustPressed[17] = false;
                return;
            case 'q':
                keyHeld[30] = false;
                keyJustPressed[30] = false;
                return;
            case 's':
                keyHeld[14] = false;
                keyJustPressed[14] = false;
                return;
            case 'w':
                keyHeld[15] = false;
                keyJustPressed[15] = false;
                return;
            default:
                return;
        }
    }

    /**
     * Clears press, release, drag and end for one pointer slot. A negative index is ignored, and
     * the tapped flag is left as it is.
     */
    public static void resetPointer(int i) {
        if (i < 0) {
            return;
        }
        pointerReleased[i] = false;
        pointerPressed[i] = false;
        pointerDragged[i] = false;
        pointerEnded[i] = false;
    }

    /**
     * Drops the press and release flags of both pointer slots and every just-pressed key flag,
     * leaving held keys set.
     */
    public static void clearKeyState() {
        for (int i = 0; i < pointerReleased.length; ++i) {
            pointerReleased[i] = false;
            pointerPressed[i] = false;
        }
        for (int i = 0; i < keyJustPressed.length; ++i) {
            keyJustPressed[i] = false;
        }
    }

    /**
     * Clears pointer press and release for both slots but only the one just-pressed key slot i,
     * which must lie in 0..54.
     */
    public static void clearKeyAt(int i) {
        for (int i1 = 0; i1 < pointerReleased.length; ++i1) {
            pointerReleased[i1] = false;
            pointerPressed[i1] = false;
        }
        keyJustPressed[i] = false;
    }

    /**
     * Clears pointer press and release and every held key, leaving just-pressed flags alone.
     */
    public static void clearHeld() {
        for (int i = 0; i < pointerReleased.length; ++i) {
            pointerReleased[i] = false;
            pointerPressed[i] = false;
        }
        for (int i = 0; i < keyHeld.length; ++i) {
            keyHeld[i] = false;
        }
    }

    /**
     * Clears pointer press and release and only held slot i, which must lie in 0..54.
     */
    public static void clearHeldAt(int i) {
        for (int i1 = 0; i1 < pointerReleased.length; ++i1) {
            pointerReleased[i1] = false;
            pointerPressed[i1] = false;
        }
        keyHeld[i] = false;
    }

    /**
     * Full reset: held and just-pressed keys through the two helpers, then just-released keys,
     * then every pointer flag including tapped, dragged and ended.
     */
    public static void clearAllInput() {
        clearHeld();
        clearKeyState();
        for (int i = 0; i < pointerReleased.length; ++i) {
            pointerReleased[i] = false;
            pointerPressed[i] = false;
        }
        for (int i = 0; i < keyJustReleased.length; ++i) {
            keyJustReleased[i] = false;
        }
        for (int i = 0; i < pointerReleased.length; ++i) {
            pointerPressed[i] = false;
            pointerTapped[i] = false;
            pointerDragged[i] = false;
            pointerEnded[i] = false;
        }
    }

    /**
     * Starts a connection only when none is live. It installs the message dispatcher as the
     * handler, clamps serverIndex to the last row, connects to the host and port at that index and
     * empties pendingMessage. With the single-row table from the constructor, a saved index of 2
     * becomes 0.
     */
    public static void getInstance() {
        if (!Connection2.getInstance().isConnected()) {
            Connection2.setHandler(MessageDispatcher.getInstance());
            if (serverIndex > serverList.length - 1) {
                serverIndex = (byte) (serverList.length - 1);
            }
            String host = serverList[serverIndex][1];
            int port = serverPorts[serverIndex];
            Connection2.getInstance().connect(host, port);
            pendingMessage = "";
        }
    }

    /**
     * Epoch time in whole seconds cut to int; milliseconds are dropped, so 1,500 ms and 1,999 ms
     * both give 1.
     */
    public static int currentTimeSeconds() {
        return (int) (System.currentTimeMillis() / 1000L);
    }

    /**
     * True only while the given slot is pressed or has been released and its last position lies
     * inside the rectangle.
     */
    public static boolean isPointerInRect(int x, int y, int w, int h, int pointer) {
        if (!pointerPressed[pointer] && !pointerReleased[pointer]) {
            return false;
        }
        return isTouchInRect(x, y, w, h, pointer);
    }

    /**
     * Tests the tap flag and the position of slot 0.
     */
    public static boolean isTapInRect(int x, int y, int w, int h, int pointer) {
        if (!pointerTapped[0]) {
            return false;
        }
        return isTouchInRect(x, y, w, h, 0);
    }

    /**
     * Bounds are inclusive on both sides: x 10 with w 20 accepts touchX from 10 to 30, one column
     * more than the width.
     */
    public static boolean isTouchInRect(int x, int y, int w, int h, int pointer) {
        if (touchX[pointer] < x || touchX[pointer] > x + w || touchY[pointer] < y || touchY[pointer] > y + h) {
            return false;
        }
        return true;
    }

    /**
     * Slot 16 is set by backspace in leyPressed and cleared by its release or tickIdle.
     */
    public static boolean isClearKeyDown() {
        if (keyHeld[16]) {
            return true;
        }
        return false;
    }

    /**
     * True while slot 5 (Enter or key -5) or slot 25 (digit 5) is held.
     */
    public static boolean prepare() {
        if (!keyHeld[5] && !keyHeld[25]) {
            return false;
        }
        return true;
    }

    /**
     * Each direction pairs a slot from a negative key code with the digit slot 20 higher: 0 uses 6
     * and 26, 1 uses 2 and 22, 2 uses 4 and 24, 3 uses 8 and 28. Any other value returns false.
     */
    public static boolean isDirectionHeld(int direction) {
        switch (direction) {
            case 0:
                if (keyHeld[6] || keyHeld[26]) {
                    return true;
                }
                break;
            // The default branch acts only for direction 1; its position before case 2 does not
            // change which case matches.
            default:
                if (direction != 1) {
                    break;
                }
                if (keyHeld[2] || keyHeld[22]) {
                    return true;
                }
                break;
            case 2:
                if (keyHeld[4] || keyHeld[24]) {
                    return true;
                }
                break;
            case 3:
                if (keyHeld[8] || keyHeld[28]) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Releases the backspace slot without touching its just-pressed flag.
     */
    public static void tickIdle() {
        keyHeld[16] = false;
    }

    /**
     * Clears both slots prepare() reads, so prepare() stays false until one of them is pressed
     * again.
     */
    public static void clearOkKey() {
        keyHeld[5] = false;
        keyHeld[25] = false;
    }

    /**
     * Mirror of isDirectionHeld using the same slot pairs; other values clear nothing.
     */
    public static void clearDirectionHeld(int direction) {
        switch (direction) {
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

    /**
     * True when the slot is held or just pressed. The loop only matches an index inside the array,
     * so a code outside 0..54 returns false instead of throwing.
     */
    public static boolean isKeyDown(int keyCode) {
        for (int k = 0; k < keyHeld.length; ++k) {
            if (k == keyCode && (keyHeld[k] || keyJustPressed[k])) {
                return true;
            }
        }
        return false;
    }

    /**
     * A non-null dialog takes all input until it is replaced or cleared; null returns input to the
     * layers below.
     */
    public static void setDialog(Widget newDialog) {
        dialog = newDialog;
    }

    /**
     * When the list already holds two popups, the second is dropped before the new one is added,
     * so with A and B present, adding C leaves A and C.
     */
    public static void addChatPopup(Character character) {
        ChatPopup popup = new ChatPopup();
        popup.open(character);
        if (ChatPopup.instances.size() > 1) {
            ChatPopup.instances.removeAt(ChatPopup.instances.size() - 1);
        }
        ChatPopup.instances.add(popup);
    }

    /**
     * Creates a new trade panel, makes it the current tradeRequest and appends it to its
     * miscRequests list; unlike the Panel helpers it leaves dialog untouched.
     */
    public static void showTradeRequest(short senderId, byte kind, String title) {
        TradeRequestPanel panel = new TradeRequestPanel();
        panel.initPanel(senderId, kind, title);
        tradeRequest = panel;
        panel.miscRequests.add(panel);
    }

    /**
     * Opens a text panel as the modal dialog, replacing any dialog already shown.
     */
    public static void showDialogPanel(String text, int width, MenuItem command, boolean modal) {
        Panel panel = new Panel();
        panel.init(text, width, command, false);
        dialog = panel;
    }

    /**
     * Opens a panel with the given items. enabled goes to init, while commandMode becomes the
     * panel's enabled field, and a panel with that field true is kept by endDialog.
     */
    public static void showListDialog(String text, ObjectList items, boolean enabled, boolean commandMode) {
        Panel panel = new Panel();
        panel.init(text, items, enabled);
        panel.enabled = commandMode;
        dialog = panel;
    }

    /**
     * The panel's enabled field is always true, so endDialog leaves it open.
     */
    public static void showTwoLineDialog(String title, String subtitle, ObjectList lines, boolean flagA, boolean flagB) {
        Panel panel = new Panel();
        panel.init(title, lines, true);
        panel.subtitle = subtitle;
        panel.enabled = true;
        dialog = panel;
    }

    /**
     * A list dialog with an empty item list, passing true to init and false as the enabled field,
     * so endDialog can close it.
     */
    public static void showNormalDialog(String text, boolean modal) {
        showListDialog(text, new ObjectList("Start_Normal_Only_CmdClose_DiaLog"), true, false);
    }

    public static void showTextDialog(String title, boolean modal) {
        Panel panel = new Panel();
        panel.init(title, false);
        dialog = panel;
    }

    /**
     * Opens an item panel as the modal dialog with the given text, item, position and command
     * byte.
     */
    public static void showItemDialog(String text, Item item, int x, byte command) {
        Panel panel = new Panel();
        panel.init(text, item, x, command);
        dialog = panel;
    }

    /**
     * Same pattern as showTradeRequest, but the panel is appended to sellRequests; the two helpers
     * after this one do the same.
     */
    public static void showTradeItem(String text, Item item, int pit, byte statusOption) {
        TradeRequestPanel panel = new TradeRequestPanel();
        panel.setupSingleItem(text, item, pit, statusOption);
        tradeRequest = panel;
        panel.sellRequests.add(panel);
    }

    public static void showTradeWithList(String text, Item item, short senderId, ObjectList onSuccessList) {
        TradeRequestPanel panel = new TradeRequestPanel();
        panel.setupWithList(text, item, senderId, onSuccessList);
        tradeRequest = panel;
        panel.sellRequests.add(panel);
    }

    public static void showTradeWithItems(String promptText, ObjectList candidates, ObjectList buddies) {
        TradeRequestPanel panel = new TradeRequestPanel();
        panel.setupWithItems(promptText, candidates, buddies);
        tradeRequest = panel;
        panel.sellRequests.add(panel);
    }

    public static void showListOnly(String text, ObjectList helpList) {
        Panel panel = new Panel();
        panel.init(text, helpList);
        dialog = panel;
    }

    /**
     * Builds and returns an input dialog; this helper does not store it in dialog or any other
     * field.
     */
    public static InputDialog openSingleInput(String title, MenuItem menuItem, boolean centered, String placeholder, int maxLength) {
        InputDialog dialog1 = new InputDialog();
        dialog1.openSingle(title, menuItem, centered, placeholder, maxLength);
        return dialog1;
    }

    public static InputDialog openMultiInput(TextField[] fields, String title, MenuItem menuItem, String password) {
        InputDialog dialog1 = new InputDialog();
        dialog1.openMulti(fields, title, menuItem, password);
        return dialog1;
    }

    public static InputDialog openMultiInputCodes(String[] labels, short[] codes, byte[] column, String subTitle, short code, String title) {
        InputDialog dialog1 = new InputDialog();
        dialog1.openMultiWithCodes(labels, codes, column, subTitle, code, title);
        return dialog1;
    }

    /**
     * Does nothing while GameHudScreen.dialogOpen is set. Otherwise it closes the modal dialog
     * only when its enabled field is false, and it drops the overlay dialog in every case that
     * gets past the first check.
     */
    public static void endDialog(String reason) {
        if (GameHudScreen.dialogOpen) {
            return;
        }
        new StringBuffer("--end dialog:  ").append(reason).toString();
        if (dialog != null && !dialog.enabled) {
            dialog = null;
        }
        overlayDialog = null;
    }

    /**
     * The messenger is not part of this check, so it can be visible while this returns true.
     */
    public static boolean isNoDialogOpen() {
        if (!popupMenuA.isActive && dialog == null && overlayDialog == null) {
            return true;
        }
        return false;
    }

    /**
     * Any drag event cancels a pending tap and moves the touch point. The drag flag is set once
     * the point is 15 pixels or more from the press point on either axis; a press at 100,100
     * followed by 110,116 is a drag because dy is 16. The position is also written into the
     * four-slot history.
     */
    public final void onPointerDragged(int x, int y, int pointerId) {
        pointerTapped[0] = false;
        touchX[0] = x;
        touchY[0] = y;
        // a move of 15 pixels or more turns the touch into a drag
        if (!pointerDragged[0] && (MathUtil.abs(touchX[0] - pressX[0]) >= 15 || MathUtil.abs(touchY[0] - pressY[0]) >= 15)) {
            pointerDragged[0] = true;
        }
        ++pointerIndex;
        if (pointerIndex > 3) {
            pointerIndex = 0;
        }
        Placeholder f = new Placeholder(x, y, 0);
        pointerHistory[pointerIndex] = f;
    }

    /**
     * Starts a touch in slot 0: the press flag goes on, release, drag and tap go off, and the
     * press, drag-start and touch positions all take the press point.
     */
    public final void onPointerPressed(int x, int y, int pointerId) {
        pointerPressed[0] = true;
        pointerReleased[0] = false;
        pointerDragged[0] = false;
        pointerTapped[0] = false;
        pressX[0] = x;
        pressY[0] = y;
        dragStartX[0] = x;
        dragStartY[0] = y;
        touchX[0] = x;
        touchY[0] = y;
    }

    /**
     * A release counts as a tap only if the touch never became a drag. It sets released and ended,
     * clears pressed and dragged and stores the final position; update() clears tapped and ended
     * after the next frame.
     */
    public final void onPointerReleased(int x, int y, int pointerId) {
        if (!pointerDragged[0]) {
            pointerTapped[0] = true;
        }
        pointerPressed[0] = false;
        pointerReleased[0] = true;
        pointerDragged[0] = false;
        pointerEnded[0] = true;
        touchX[0] = x;
        touchY[0] = y;
    }

    /**
     * Shows the disconnect dialog. pendingMessage replaces the default text when longer than ten
     * characters and is then emptied. Outside the login screen the list also carries
     * gameScreen.menuSlot3 ahead of the exit item with id 0. Both flags are false, so endDialog
     * can close it.
     */
    public static void showExitDialog() {
        String message = Strings.disconnected;
        if (pendingMessage != null && pendingMessage.length() > 10) {
            message = pendingMessage;
            pendingMessage = "";
        }
        ObjectList list = new ObjectList("GlobalLogicHandler vec");
        if (mainScreen != loginScreen) {
            list.add(gameScreen.menuSlot3);
        }
        list.add(new MenuItem(Strings.exit, 0));
        showListDialog(message, list, false, false);
    }

    public static boolean isTextFocused() {
        if (TextField.focused) {
            return true;
        }
        return false;
    }

    /**
     * False only on touch devices with no focused text field; a focused field switches back to key
     * handling.
     */
    public static boolean usesKeyInput() {
        if (pointerEnabled && !isTextFocused()) {
            return false;
        }
        return true;
    }

    /**
     * Returns a fixed value without reading any state.
     */
    public static boolean isLocked() {
        return false;
    }

    /**
     * Compares by identity against the four tab sets built in the constructor.
     */
    public static boolean isTabScreen() {
        if (mainScreen == tabsMain || mainScreen == tabsB || mainScreen == tabsClan || mainScreen == tabsChat) {
            return true;
        }
        return false;
    }

    public static int getDefaultValue() {
        return 0;
    }

    /**
     * Returns every static field to null, zero or false, including the input arrays. Input
     * callbacks or update() called after this would index null arrays until cinitclone runs again.
     */
    public static void clears() {
        textA = null;
        textB = null;
        textC = null;
        textD = null;
        textE = null;
        textF = null;
        lineHeight = 0;
        flashTimer = 0;
        slotSize = 0;
        minWidth = 0;
        minHeight = 0;
        pointerEnabled = false;
        smallScreen = false;
        stateByte = 0;
        stateInt = 0;
        textO = null;
        textP = null;
        serverIndex = 0;
        serverList = null;
        serverPorts = null;
        touchX = null;
        touchY = null;
        pressX = null;
        pressY = null;
        dragStartX = null;
        dragStartY = null;
        pointerHistory = null;
        pointerIndex = 0;
        frameCounter = 0;
        frameTimeMillis = 0L;
        lastFrameTime = 0L;
        keyJustPressed = null;
        keyJustReleased = null;
        keyHeld = null;
        pointerPressed = null;
        pointerReleased = null;
        pointerTapped = null;
        pointerDragged = null;
        pointerEnded = null;
        instance2 = null;
        mainScreen = null;
        gameScreen = null;
        loginScreen = null;
        battleScene = null;
        charSelectScreen = null;
        loadingScreen = null;
        mapFirst = null;
        mapSecond = null;
        mapThird = null;
        playerListMenu = null;
        itemListScreen = null;
        stageScreen = null;
        boatScreen = null;
        splashScreen = null;
        tabsMain = null;
        tabsB = null;
        tabsClan = null;
        tabsChat = null;
        bagTab = null;
        chestTab = null;
        storageTab = null;
        infoTab = null;
        equipmentTab = null;
        activeSkillTab = null;
        passiveSkillTab = null;
        questScreen = null;
        shopScreen = null;
        clanHomeScreen = null;
        clanMemberTab = null;
        clanMessageTab = null;
        clanHistory = null;
        worldChatTab = null;
        missile = null;
        messagePanel = null;
        systemPanel = null;
        upgradePanel = null;
        itemGridTab = null;
        itemListDialog = null;
        summaryScreen = null;
        worldMap = null;
        popupMenuA = null;
        popupMenuB = null;
        quickMenu = null;
        saveData = null;
        dialog = null;
        overlayDialog = null;
        packetHandler = null;
        chatBubble = null;
        net = null;
        pendingMessage = null;
        tradeRequest = null;
        overlayTexts = null;
        debugFlag = false;
        loadedFlag = false;
    }

    /**
     * Recreates the defaults: empty texts, layout constants, a three-row server table with ports
     * at the same indexes, two-entry pointer arrays, 55-entry key arrays, four history slots, the
     * popup and quick menus, the chat bubble and the network object. It does not set frameCounter,
     * pointerEnabled or any screen; the constructor fills in pointerEnabled and the screens.
     */
    public static void cinitclone() {
        textA = "";
        textB = "";
        textC = "";
        textD = "";
        textE = "";
        textF = "";
        lineHeight = 12;
        flashTimer = 0;
        slotSize = 21;
        minWidth = 240;
        minHeight = 160;
        smallScreen = false;
        stateByte = 0;
        stateInt = 0;
        textO = "";
        textP = "";
        serverIndex = 0;
        // The constructor later replaces both this table and its ports with a single row.
        serverList = new String[][]{{"STPT", "203.0.113.10"}, {"STPT", "play.server.example"}, {"STPT", "192.168.1.123"}};
        serverPorts = new int[]{25555, 25555, 19140};
        touchX = new int[2];
        touchY = new int[2];
        pressX = new int[2];
        pressY = new int[2];
        dragStartX = new int[2];
        dragStartY = new int[2];
        pointerHistory = new Placeholder[4];
        frameTimeMillis = 0L;
        lastFrameTime = 0L;
        keyJustPressed = new boolean[55];
        keyJustReleased = new boolean[55];
        keyHeld = new boolean[55];
        pointerPressed = new boolean[2];
        pointerReleased = new boolean[2];
        pointerTapped = new boolean[2];
        pointerDragged = new boolean[2];
        pointerEnded = new boolean[2];
        popupMenuA = new PopupMenu();
        popupMenuB = new PopupMenu();
        quickMenu = new QuickMenu();
        new Strings();
        chatBubble = new ChatBubble();
        net = new Net();
        pendingMessage = "";
        overlayTexts = new ObjectList();
        debugFlag = false;
        loadedFlag = false;
        pointerIndex = 0;
    }

    static {
        // Registers the class under number 29 and builds the defaults when the class loads, before
        // any constructor runs.
        Static.regClass(29);
        cinitclone();
    }
}

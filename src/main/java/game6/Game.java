/*
 * Acts as the client's single drawing canvas and its global hub: static fields hold every
 * long-lived screen, tab, dialog and input flag, and other classes read and clear them directly.
 * The constructor fills the shared text table, loads interface images, builds the screens and tab
 * sets, then restores saved settings and data versions. Each frame, update() hands input to only
 * the topmost layer, in the order active dialog, menu, overlay, sound options, current screen.
 * PAINT then draws the screen and overlay beneath the dialog or menu. Key and pointer callbacks
 * only set flag arrays, which those layers poll later.
 */
package game6;

import game.com.team.sttt.GameView;
import javax.microedition.lcdui.Graphics;
import lib.Canvas;

public final class Game extends GameView {
   public static String serverHost, serverHostAlt, serverName, infoText, dialogText, statusText;
   /**
    * Vertical step in pixels between the queued message lines drawn at the end of PAINT;
    * cinitclone sets it to 12.
    */
   public static int lineHeight;
   /**
    * While above zero, PAINT covers the whole view with one solid colour, and update lowers it by
    * viewHeight / 10 each frame, e.g. by 32 per frame on a 320-pixel-high view.
    */
   private static int flashTimer;
   /**
    * minWidth (240 after cinitclone) is compared with the view width in the constructor; a
    * narrower view sets smallScreen, which adds an equipment tab to the main tab set.
    */
   public static int minHeight, minWidth, maxWidth;
   public static boolean pointerEnabled, smallScreen;
   public static byte loginState;
   public static int loginRetry;
   public static String lastMessage, lastError;
   /**
    * Selects both the row of serverList and the slot of serverPorts that connectToServer uses;
    * connectToServer clamps it to the last row before indexing.
    */
   public static byte serverIndex;
   /**
    * Each row is {label, host}, and only column 1 is passed to the connection; serverPorts runs
    * parallel, one port per row, so both arrays must keep the same length.
    */
   public static String[][] serverList;
   public static int[] serverPorts;
   /**
    * Last known pointer position per slot; the arrays have two slots, but the pointer callbacks in
    * this class only write slot 0.
    */
   public static int[] touchX, touchY;
   /**
    * Position of the most recent press, kept as the origin for the 15-pixel drag threshold in
    * dragAt.
    */
   private static int[] pressX, pressY;
   /**
    * Also set to the press point by pressAt and not moved afterwards in this class, so other code
    * can measure how far a drag has gone.
    */
   public static int[] dragStartX, dragStartY;
   /**
    * Four-slot ring of recent drag points, written at touchIndex by dragAt.
    */
   private static DummyArgs[] touchHistory;
   /**
    * Counts update calls and wraps from 10000 back to 0, so code comparing frame numbers must
    * allow for the wrap.
    */
   public static int frameCount;
   /**
    * Wall-clock milliseconds, refreshed only on every fifth frame, so it can lag the real time by
    * up to four frames.
    */
   public static long frameTime;
   public static long lastFrameTime;
   /**
    * Indexed by logical key slot, not by raw key code: a press sets the slot here and in keyHeld,
    * and release or clearKeyStates / clearKeyState resets it.
    */
   public static boolean keyPressedOnce[];
   /**
    * Only ever cleared here, by clearAllInput.
    */
   private static boolean keyLatch[];
   /**
    * Per pointer slot: touchDown while pressed; touchReleased after a release until something
    * clears it; touchEnded for one frame after a release that was not a drag; touchDragged once
    * the pointer travels 15 or more pixels; touchMoved set on release and wiped at the end of each
    * update.
    */
   public static boolean keyHeld[], touchDown[], touchReleased[], touchEnded[], touchDragged[], touchMoved[];

   /**
    * One wrapper reused every frame; PAINT swaps in the Graphics it receives, so nothing should
    * keep the wrapper's graphics between paints.
    */
   private ScaledGraphics renderer = new ScaledGraphics();
   public static Game instance;
   /**
    * Ticked every frame and painted first, and it gets input when no higher layer is up; update
    * and PAINT dereference it, so it must be set before the first frame.
    */
   public static MenuScreen2 currentScreen;
   public static GameScreen gameScreen;
   public static LoginScreen loginScreen;
   public static CharCreateScene fashionScreen;
   public static CharSelectScreen skillScreen;
   public static LoadingScreen inventoryScreen;
   public static TileMap itemPanelA, itemPanelB, itemPanelC;
   public static CardListScreen cardListScreen;
   public static ItemListScreen marketScreen;
   public static StageScene tradeScreen;
   public static BoatScreen clanScreen;
   private static SplashScreen menuScreen;
   public static TabScreen menuTabA, menuTabB, menuTabC, menuTabD;
   public static InventoryTab mainTab, clanChestTab, storageTab;
   public static TabInfoScreen infoScreen;
   private static EquipTab clanTab;
   public static SkillWindow skillTab, innerSkillTab;
   public static QuestTab questTab;
   public static ShopScreen shopTab;
   public static ClanHomeScreen clanHomeTab;
   public static ClanMemberTab clanMemberTab;
   public static ClanMessageTab clanMessageTab;
   public static ActionMenuScreen clanHistoryTab;
   public static ActionButton worldChatTab;
   public static SummonedMonster summonedMonster;
   public static ClanMemberScreen chatTab;
   public static OptionMenu systemTab;
   public static StoneUpgradePanel upgradePanel;
   public static StoneUpgradeTab splitTab;
   public static ItemSelectDialog itemSelectDialog;
   public static ItemScreen itemScreen;
   public static MiniMap miniMap;
   /**
    * When currentMenu.active is true it takes input ahead of the overlay, sound options and
    * screen, and it is painted unless a dialog is up; update and PAINT dereference it, so it must
    * never be null while frames run.
    */
   public static MenuScreen currentMenu, backupMenu;
   public static QuickMenu quickMenu;
   public static SaveStorage saveStorage;
   /**
    * activeDialog outranks every other layer for input and keys; overlayPanel gets input only when
    * no dialog or active menu exists, but it is painted above the screen on every frame.
    */
   public static Panel activeDialog, overlayPanel;
   public static PacketHandler packetHandler;
   public static DialogManager dialogManager;
   public static NetLogger netLogger;
   /**
    * Text that showDisconnectDialog shows instead of the default disconnect message when it is
    * longer than 10 characters; both that method and connectToServer reset it to "".
    */
   public static String pendingText;
   public static ItemActionPanel actionPanel;
   /**
    * Strings drawn stacked upward from the bottom of the view on every PAINT until something
    * removes them.
    */
   private static VectorList messageLines;
   public static boolean specialMode;
   /**
    * Starts true, so the first frame that sees a live connection calls Sprite's flush once; it is
    * set back to true on any frame where the connection is down, which repeats the flush after
    * each reconnect.
    */
   private boolean needReconnect = true;
   private static boolean specialPaint;
   /**
    * Current slot in touchHistory, cycling 0 to 3.
    */
   private static int touchIndex;

   static {
      // Registration with Static runs first, then every static field gets its default value
      // through cinitclone, which can be called again later to restore the defaults after
      // clears().
      Static.regClass(29);
      cinitclone();
   }

   /**
    * Restores default values and allocates fresh input arrays, menus, the dialog manager and the
    * logger; it creates no screens and does not set currentScreen, which the constructor and other
    * code do.
    */
   public static void cinitclone() {
      serverHost = "";
      serverHostAlt = "";
      serverName = "";
      infoText = "";
      dialogText = "";
      statusText = "";
      lineHeight = 12;
      flashTimer = 0;
      minHeight = 21;
      minWidth = 240;
      maxWidth = 160;
      smallScreen = false;
      loginState = 0;
      loginRetry = 0;
      lastMessage = "";
      lastError = "";
      serverIndex = 0;
      // These three rows last only until the constructor, which replaces them with a single row
      // once saved settings are read.
      serverList = new String[][] { { "STPT", "203.0.113.77" }, { "STPT", "server.example" }, { "STPT", "192.168.1.123" } };
      serverPorts = new int[] { 25555, 25555, 19140 };
      // Two pointer slots per array; resetTouch and the isTouch helpers index these directly, so a
      // slot id of 2 or more throws.
      touchX = new int[2];
      touchY = new int[2];
      pressX = new int[2];
      pressY = new int[2];
      dragStartX = new int[2];
      dragStartY = new int[2];
      touchHistory = new DummyArgs[4];
      frameTime = 0L;
      lastFrameTime = 0L;
      // 55 slots cover every slot the key handlers write; the highest is 31.
      keyPressedOnce = new boolean[55];
      keyLatch = new boolean[55];
      keyHeld = new boolean[55];
      touchDown = new boolean[2];
      touchReleased = new boolean[2];
      touchEnded = new boolean[2];
      touchDragged = new boolean[2];
      touchMoved = new boolean[2];
      currentMenu = new MenuScreen();
      backupMenu = new MenuScreen();
      quickMenu = new QuickMenu();
      new Strings();
      dialogManager = new DialogManager();
      netLogger = new NetLogger();
      pendingText = "";
      messageLines = new VectorList();
      specialMode = false;
      specialPaint = false;
      touchIndex = 0;
   }

   /**
    * Construction order matters: texts first, then fonts and math tables, images, screens and tabs
    * that read them, and finally saved data. instance is assigned first, so code reached during
    * construction can reach this canvas through Game.instance.
    */
   public Game() {
      Canvas canvas = this;
      instance = this;
      loginState = 0;
      lastError = "";
      lastMessage = "";
      loginRetry = 0;
      TextField.setMode(0);
      // MIDP's hasPointerEvents decides pointerEnabled, which later makes useKeyInput return false
      // unless a text field is being edited.
      pointerEnabled = canvas.hasPointerEvents();

      // Interface text is written into the static Strings fields before any screen below is built,
      // so constructors that take Strings values as labels, such as the tab titles, receive these
      // texts.
      Strings.cancelShortText = "l\u1ea7n.";
      Strings.giftRewardPrompt = "B\u1ea1n c\u00f3 mu\u1ed1n nh\u1eadn qu\u00e0 b\u00f9 kh\u00f4ng? B\u1ea1n s\u1ebd t\u1ed1n m\u1ed7i l\u1ea7n 3 ng\u1ecdc.\nT\u1ed1i \u0111a b\u1ea1n ch\u1ec9 nh\u1eadn \u0111\u01b0\u1ee3c";
      Strings.receiveAgain = "Nh\u1eadn l\u1ea1i";
      Strings.expired = "H\u1ebft h\u1ea1n";
      Strings.leaveText = "ra kh\u1ecfi";
      Strings.kickText = "\u0111\u00e1 kh\u1ea3m";
      Strings.bagFullText = "H\u00e0nh trang c\u1ee7a ng\u01b0\u01a1i \u0111\u00e3 \u0111\u1ea7y";
      Strings.mountInUse = "Mi \u0111ang d\u00f9ng th\u00fa c\u01b0\u1ee1i";
      Strings.potionsUsedUp = "Mi \u0111\u00e3 d\u00f9ng h\u1ebft v\u1eadt ph\u1ea9m";
      Strings.wantBuyText = "Mi c\u00f3 mu\u1ed1n mua";
      Strings.withPriceText = "v\u1edbi gi\u00e1";
      Strings.wantOpenText = "Mi c\u00f3 mu\u1ed1n m\u1edf";
      // A table of five rows, each pairing two display strings.
      Strings.goldPackages = new String[][] { { "25", "22.000\u0111" }, { "150", "109.000\u0111" }, { "350", "219.000\u0111" },
            { "800", "449.000\u0111" }, { "2500", "1.099.000\u0111" } };
      Strings.notEnoughGemsText = "Mi kh\u00f4ng c\u00f3 \u0111\u1ee7 ng\u1ecdc";
      Strings.exitScreenPrompt = "B\u1ea1n c\u00f3 mu\u1ed1n tho\u00e1t \u0111\u1ec3 thay \u0111\u1ed5i k\u00edch th\u01b0\u1edbc m\u00e0n h\u00ecnh kh\u00f4ng?";
      Strings.yesText = "c\u00f3";
      Strings.noText = "kh\u00f4ng c\u00f3";
      Strings.successRateText = "t\u1ec9 l\u1ec7 th\u00e0nh c\u00f4ng";
      Strings.withText = "v\u1edbi";
      Strings.downText = "Xu\u1ed1ng";
      Strings.splitText = "T\u00e1ch";
      Strings.upgradeText = "N\u00e2ng C\u1ea5p";
      Strings.loginGiftText = "Qu\u00e0 \u0111\u0103ng nh\u1eadp";
      Strings.openText = "M\u1edf";
      Strings.messagesText = "Tin nh\u1eafn";
      Strings.friendsText = "B\u1ea1n b\u00e8";
      Strings.cancelFriendText = "H\u1ee7y k\u1ebft b\u1ea1n";
      Strings.addFriendText = "K\u1ebft b\u1ea1n";
      Strings.infoHintArray = new String[] { "Ch\u1ecdn v\u1eadt ph\u1ea9m \u0111\u1ec3 hi\u1ec7n th\u00f4ng tin",
            "Ch\u1ecdn k\u1ef9 n\u0103ng \u0111\u1ec3 hi\u1ec7n th\u00f4ng tin",
            "Ch\u1ecdn nhi\u1ec7m v\u1ee5 \u0111\u1ec3 hi\u1ec7n th\u00f4ng tin" };
      // Two groups of dialogue lines, stored as a jagged two-level array, so each group has its
      // own length.
      Strings.dailyDialogs = new String[][] { { "H\u00f4m nay l\u00e0 ng\u00e0y l\u00e0nh th\u00e1ng t\u1ed1t\nm\u1ecdi ng\u01b0\u1eddi t\u1ec1 t\u1ee5 b\u00ean \u0111\u00e2y \u0111\u1ec3 tham gia l\u1ec5 c\u01b0\u1edbi c\u1ee7a S\u01a1n Tinh v\u00e0 M\u1ef5 N\u01b0\u01a1ng.\nCh\u00fac m\u1eebng Vua H\u00f9ng c\u00f3 con r\u1ec5 hi\u1ec1n.",
            "Ta \u0111\u00e3 c\u00f3 ch\u1ed3ng r\u1ed3i, ahihi", "\u1eb6c \u1eb7c!",
            "Con r\u1ec3 chu\u1ea9n b\u1ecb ti\u1ebfp nh\u1eadn n\u1ed7i kh\u1ed5 c\u1ee7a ta b\u1ea5y l\u00e2u nay nh\u00e9, haha!",
            "S\u01a1n Tinh s\u1ebd ch\u1ecbu kh\u1ed5 r\u1ed3i \u0111\u00e2y!", "Haha!",
            "Aaaaaa!\nH\u00e3y \u0111\u1ee3i \u0111\u1ea5y!\nTa s\u1ebd tr\u1ea3 th\u00f9!", "Haha..!", "Hihi..!",
            "Vui qu\u00e1, vui qu\u00e1!" },
            { "C\u00e1m \u01a1n m\u1ecdi ng\u01b0\u1eddi \u0111\u00e3 \u0111\u1ebfn g\u1eb7p ch\u00fang ta.\nTrong sau cu\u1ed9c thi k\u00e9n r\u1ec5 v\u1eeba r\u1ed3i Th\u1ee7y Tinh \u0111\u00e3 c\u00f3 h\u00e0nh \u0111\u1ed9ng qu\u00e1 l\u1ed7 m\u00e3ng\nta thay m\u1eb7t Th\u1ee7y Tinh v\u00e0 th\u1ea7n d\u00e2n Th\u1ee7y Th\u1ea7n xin l\u1ed7i m\u1ecdi ng\u01b0\u1eddi.\nTr\u01b0\u1edbc l\u00e0 xin l\u1ed7i m\u1ecdi ng\u01b0\u1eddi, sau l\u00e0 xin m\u1ecdi ng\u01b0\u1eddi gi\u00fap \u0111\u1ee1 ch\u00fang t\u00f4i.",
            "C\u00f3 m\u1ed9t th\u1ebf l\u1ef1c b\u00f3ng t\u1ed1i xu\u1ea5t hi\u1ec7n \u1edf bi\u1ec3n s\u00e2u \u0111ang ph\u00e1 ho\u1ea1i m\u1ecdi th\u1ee9\nnh\u1eefng n\u01a1i ch\u00fang \u0111i qua s\u1ebd kh\u00f4ng c\u00f2n l\u1ea1i g\u00ec.\nL\u00e0ng Th\u1ee7y Th\u1ea7n c\u1ee7a ch\u00fang ta kh\u00f4ng th\u1ec3 ch\u1ed1ng \u0111\u1ee1 n\u1ed5i n\u1eefa r\u1ed3i\nmong m\u1ecdi ng\u01b0\u1eddi gi\u00fap s\u1ee9c.",
            "Th\u1eadt ra, ta v\u00e0 M\u1ef5 N\u01b0\u01a1ng \u0111\u1ec1u \u0111\u01b0\u1ee3c Long Th\u1ea7n b\u00e1o m\u1ed9ng\nnh\u1edd ch\u00fang ta gi\u00fap s\u1ee9c cho ng\u00e0i \u1ea5y v\u00e0 th\u1ea7n d\u00e2n Th\u1ee7y Th\u1ea7n.\nNg\u00e0i cho ch\u00fang ta bi\u1ebft r\u1eb1ng th\u1ebf l\u1ef1c b\u00f3ng t\u1ed1i \u0111ang t\u1ea5n c\u00f4ng ng\u00e0i \u1ea5y v\u00e0 tr\u1ee9ng th\u1ea7n.\nTrong gi\u1ea5c m\u1ed9ng Long Th\u1ea7n, R\u00f9a Th\u1ea7n \u0111ang ch\u1ed1ng l\u1ea1i th\u1ebf l\u1ef1c b\u00f3ng t\u1ed1i\nv\u00e0 kh\u00f4ng th\u1ec3 n\u00e0o b\u1ea3o v\u1ec7 \u0111\u01b0\u1ee3c tr\u1ee9ng th\u1ea7n, d\u00f2ng d\u00f5i Long th\u1ea7n cu\u1ed1i c\u00f9ng.",
            "Chuy\u1ec7n n\u00e0y h\u1ebft s\u1ee9c nghi\u00eam tr\u1ecdng\nta v\u00e0 th\u1ea7n d\u00e2n S\u01a1n Th\u1ea7n s\u1ebd chung tay gi\u00fap \u0111\u1ee1 m\u1ecdi ng\u01b0\u1eddi ch\u1ed1ng l\u1ea1i th\u1ebf l\u1ef1c n\u00e0y.\nNgo\u00e0i ra, cha v\u1ee3 ta c\u00f2n ph\u00e1i T\u01b0\u1edbng qu\u00e2n v\u00e0 binh l\u00ednh c\u1ee7a ng\u01b0\u1eddi \u0111\u1ebfn tr\u1ee3 gi\u00fap cho m\u1ecdi ng\u01b0\u1eddi.",
            "\u0110\u1ed1i di\u1ec7n v\u1edbi m\u1ed9t th\u1ebf l\u1ef1c si\u00eau nhi\u00ean nh\u01b0 v\u1eady\nch\u00fang ta c\u0169ng ch\u1ec9 bi\u1ebft c\u1ed1 g\u1eafng th\u00f4i.",
            "V\u1ea5n \u0111\u1ec1 n\u00e0y ch\u00fang ta ph\u1ea3i b\u00e0n t\u00ednh th\u1eadt k\u1ef9 m\u1edbi \u0111\u01b0\u1ee3c.\nB\u00e2y gi\u1edd ta s\u1ebd chia nhau h\u00e0nh \u0111\u1ed9ng\nm\u1ed9t nh\u00f3m s\u1ebd \u0111i ti\u1ebfp nh\u1eadn tr\u1ee9ng Long Th\u1ea7n \u0111\u1ec3 b\u1ea3o v\u1ec7\nm\u1ed9t nh\u00f3m s\u1ebd xem x\u00e9t xung quanh \u0111\u1ec3 t\u00ecm hi\u1ec3u v\u1ec1 th\u1ebf l\u1ef1c n\u00e0y.\nT\u1eeb th\u1eddi kh\u1eafc n\u00e0y ch\u00fang ta s\u1ebd k\u1ec1 vai chi\u1ebfn \u0111\u1ea5u v\u1edbi nhau\u2026!",
            "M\u1ecdi ng\u01b0\u1eddi chu\u1ea9n b\u1ecb h\u00e0nh trang v\u00e0 l\u00e0m theo k\u1ebf ho\u1ea1ch c\u1ee7a My N\u01b0\u01a1ng n\u00e0o.",
            "Ta c\u0169ng \u0111i th\u00f4i!", "V\u00e2ng!" } };
      Strings.fastText = "\u0110i nhanh";
      Strings.attackCalls = new String[] { "Ti\u1ebfn l\u00ean anh em!", "D\u00f4 d\u00f4 d\u00f4!", "L\u00e2u d\u1eef ta!" };
      Strings.quickSayings = new String[] { "Hahaha!", "Nhanh qu\u00e1!" };
      Strings.nameLabel = "T\u00ean";
      Strings.birthYearLabel = "N\u0103m sinh";
      Strings.addressLabel = "\u0110\u1ecba ch\u1ec9";
      Strings.idNumberLabel = "S\u1ed1 CMND";
      Strings.issueDateLabel = "Ng\u00e0y c\u1ea5p: ng\u00e0y/th\u00e1ng/n\u0103m";
      Strings.issuePlaceLabel = "N\u01a1i c\u1ea5p";
      Strings.phoneLabel = "S\u1ed1 \u0111i\u1ec7n tho\u1ea1i";
      Strings.emptyText = "";
      Strings.weakHitText = "Qu\u1ea1 qu\u1ea1 qu\u1ea1!";
      Strings.notEnoughMoneyText = "Mi kh\u00f4ng \u0111\u1ee7 ti\u1ec1n \u0111\u1ec3 th\u00e1ch \u0111\u1ea5u ng\u01b0\u1eddi ta.";
      Strings.gameText = "tr\u00f2 ch\u01a1i";
      Strings.reduceLeftText = "Gi\u1ea3m c\u00f2n";
      Strings.putIntoText = "C\u1ea5t v\u00e0o";
      Strings.takeOutText = "L\u1ea5y ra";
      Strings.putOnText = "B\u1ecf v\u00e0o";
      Strings.notRegisteredText = "T\u00e0i kho\u1ea3n c\u1ee7a mi hi\u1ec7n ch\u01b0a \u0111\u0103ng k\u00fd!";
      Strings.emailHint = "*Xin nh\u1eadp Email ho\u1eb7c S\u1ed1 Di \u0110\u1ed9ng c\u1ee7a b\u1ea1n ch\u00ednh x\u00e1c, \u0111\u1ec3 khi qu\u00ean m\u1eadt kh\u1ea9u c\u00f2n l\u1ea5y l\u1ea1i \u0111\u01b0\u1ee3c.";
      Strings.rewardText = "Ph\u1ea7n th\u01b0\u1edfng";
      Strings.atText = "T\u1ea1i";
      Strings.wantToChangeText = "Mi c\u00f3 mu\u1ed1n \u0111u\u1ed5i";
      Strings.wantToYieldText = "Mi c\u00f3 mu\u1ed1n nh\u01b0\u1eddng ch\u1ee9c?";
      Strings.changeText = "\u0110u\u1ed5i";
      Strings.changeTitleText = "Gi\u00e1ng Ch\u1ee9c";
      Strings.yieldText = "Nh\u01b0\u1eddng";
      Strings.appointText = "Phong ch\u1ee9c";
      Strings.noteLockedText = "L\u01b0u \u00fd: \u0110\u1ed3 kh\u00f3a khi v\u1ee9t s\u1ebd bi\u1ebfn m\u1ea5t!";
      // Slot 0 of this array is an empty string; the other two slots hold text.
      Strings.targetKinds = new String[] { "", "\u0111\u1ed1i v\u1edbi ng\u01b0\u1eddi", "\u0111\u1ed1i v\u1edbi qu\u00e1i" };
      Strings.areaText = "Khu";
      Strings.cannotTakeText = new String[] { "Ta kh\u00f4ng th\u1ec3 \u0111\u01b0a mi t\u1edbi",
            "H\u00e3y ch\u1ecdn n\u01a1i kh\u00e1c", "Mi \u0111ang \u1edf \u0111\u00e2y",
            "Mi c\u00f3 mu\u1ed1n t\u1edbi", "v\u1edbi gi\u00e1" };
      Strings.hungryTexts = new String[] { "Ta \u0111\u00f3i qu\u00e1!\nL\u00e0m \u01a1n l\u00e0m ph\u01b0\u1edbc b\u1ed1 th\u00ed cho ta v\u00e0i xu \u0111i!",
            "Ta s\u1eafp ch\u1ebft \u0111\u00f3i r\u1ed3i!",
            "L\u1ea1y \u00f4ng \u0111i qua b\u00e0 \u0111i l\u1ea1i, xin b\u1ed1 th\u00ed cho con v\u00e0i xu!",
            "Xin h\u00e3y th\u01b0\u01a1ng t\u00ecnh gi\u00fap \u0111\u1ee1 l\u00e3o gi\u00e0 n\u00e0y v\u1edbi!" };
      Strings.onlyNumbersText = "Ch\u1ec9 \u0111\u01b0\u1ee3c nh\u1eadp s\u1ed1";
      Strings.systemText = "H\u1ec7 th\u1ed1ng";
      Strings.ownerText = "Ch\u1ee7";
      Strings.notEnoughCoinText = "Kh\u00f4ng \u0111\u1ee7 xu \u0111\u1ec3 c\u1ed1ng hi\u1ebfn";
      Strings.notEnoughGemText2 = "Kh\u00f4ng \u0111\u1ee7 ng\u1ecdc \u0111\u1ec3 c\u1ed1ng hi\u1ebfn";
      Strings.donateHintText = "Nh\u1eadp gi\u00e1 mu\u1ed1n c\u1ed1ng hi\u1ebfn \n(T\u1ed1i \u0111a m\u1ed9t ng\u00e0y ch\u1ec9 \u0111\u01b0\u1ee3c 9999 xu)";
      Strings.changeSignText = "Thay \u0111\u1ed5i kh\u1ea9u hi\u1ec7u";
      Strings.signText = "Kh\u1ea9u hi\u1ec7u";
      Strings.donateText = "C\u1ed1ng hi\u1ebfn";
      Strings.changeShortText = "\u0110\u1ed5i";
      Strings.minutesAgo = "ph\u00fat tr\u01b0\u1edbc";
      Strings.hoursText = "gi\u1edd";
      Strings.dayAgo = "ng\u00e0y tr\u01b0\u1edbc";
      Strings.weekAgo = "1 tu\u1ea7n tr\u01b0\u1edbc";
      Strings.leaderTitle = "T\u1ed9c tr\u01b0\u1edfng";
      Strings.deputyTitle = "T\u1ed9c Ph\u00f3";
      Strings.elderTitle = "Tr\u01b0\u1edfng l\u00e3o";
      Strings.warriorTitle = "Chi\u1ebfn s\u0129";
      Strings.sendText = "K\u00fd g\u1eedi";
      Strings.autoAdText = "Nh\u1eadp c\u00e2u rao t\u1ef1 \u0111\u1ed9ng";
      Strings.adText = "L\u1eddi rao";
      Strings.priceRange = "100-99.999.999";
      Strings.enterSellPrice = "Nh\u1eadp gi\u00e1 b\u00e1n";
      Strings.shopText = "C\u1eeda h\u00e0ng";
      Strings.noItemToSell = "Mi kh\u00f4ng c\u00f3 v\u1eadt ph\u1ea9m \u0111\u1ec3 rao b\u00e1n!";
      Strings.noItemForSale = "Ch\u01b0a c\u00f3 v\u1eadt ph\u1ea9m rao b\u00e1n.";
      Strings.shopClosedText = "Ng\u01b0\u1eddi ta d\u1eb9p c\u1eeda h\u00e0ng r\u1ed3i!";
      Strings.shopTalk = new String[] { "X\u00edt ra, ch\u1ed7 ng\u01b0\u1eddi ta bu\u00f4n b\u00e1n!",
            "\u0110i ch\u1ed7 kh\u00e1c ch\u01a1i!", "Mua g\u00ec \u1ea5y!",
            "C\u1ea3n tr\u1edf qu\u00e1 \u0111\u1ea5y!", "X\u00ea ra n\u00e0o!" };
      Strings.clanLeaderRole = "Qu\u1ef9 b\u1ed9 t\u1ed9c";
      Strings.standText = "Ng\u01b0ng b\u00e1n";
      Strings.takeOutText2 = "L\u1ea5y ra";
      Strings.receiveCoinText = "Nh\u1eadn xu";
      Strings.sellAdText = "Rao b\u00e1n";
      Strings.noClothesText = "Mi kh\u00f4ng c\u00f3 trang b\u1ecb ph\u00f9 h\u1ee3p \u0111\u1ec3 kh\u1ea3m.";
      Strings.donateBtn = "Kh\u1ea3m";
      Strings.customizeText = "T\u00f9y ch\u1ec9nh";
      Strings.settingsText = "C\u00e0i \u0111\u1eb7t";
      Strings.soundText = "\u00c2m thanh";
      Strings.autoText = "T\u1ef1 \u0111\u1ed9ng";
      // The order of these nine option labels is the order in which they are listed by position.
      Strings.settingOptions = new String[] { "Kh\u00f4ng nh\u1eb7t \u0111\u1ed3 xanh", "M\u00e1u t\u1ef1 d\u00f9ng",
            "N.l\u01b0\u1ee3ng t\u1ef1 d\u00f9ng", "B\u1eadt nh\u1ea1c n\u1ec1n",
            "B\u1eadt ti\u1ebfng \u0111\u1ed9ng", "Hi\u1ec7n n\u00f3n", "C\u1ea5u h\u00ecnh th\u1ea5p",
            "Ph\u00edm \u0111i\u1ec1u h\u01b0\u1edbng", "M\u00e0n h\u00ecnh l\u1edbn" };
      Strings.coinText = "T\u1ed1n";
      Strings.donatePoints = "\u0111i\u1ec3m kh\u1ea3m";
      Strings.infoText2 = "Th\u00f4ng tin";
      Strings.wantBuyWith = "Mi mu\u1ed1n mua b\u1eb1ng?";
      Strings.hairWarning = "L\u01b0u \u00fd: T\u00f3c c\u0169 s\u1ebd m\u1ea5t v\u00e0 thay th\u1ebf b\u1eb1ng t\u00f3c m\u1edbi!";
      Strings.useWarning = "L\u01b0u \u00fd: Sau khi s\u1eed d\u1ee5ng \u0111\u1ed3 s\u1ebd b\u1ecb kh\u00f3a, kh\u00f4ng th\u1ec3 giao dich \u0111\u01b0\u1ee3c!";
      Strings.questWarning = "L\u01b0u \u00fd: Sau khi h\u1ee7y nhi\u1ec7m v\u1ee5 s\u1ebd m\u1ea5t to\u00e0n b\u1ed9 ti\u1ebfn \u0111\u1ed9 nhi\u1ec7m v\u1ee5!";
      Strings.sellAllText = "B\u00e1n h\u1ebft";
      Strings.questItemsText = "\u0110\u1ed3 nhi\u1ec7m v\u1ee5";
      Strings.innerText = "N\u1ed9";
      Strings.clanSetText = "B\u1ed9 T\u1ed9c";
      Strings.loadingDataText = "\u0110ang t\u1ea3i d\u1eef li\u1ec7u";
      Strings.startText = "B\u1eaft \u0111\u1ea7u";
      Strings.waitText = "Xin ch\u1edd";
      Strings.forgotPassText = "Qu\u00ean m.kh\u1ea9u";
      Strings.checkingDataText = "\u0110ang ki\u1ec3m tra d\u1eef li\u1ec7u tr\u00f2 ch\u01a1i.";
      Strings.daysLaterText = "M\u1ea5y ng\u00e0y sau...!";
      Strings.storyLines = new String[] { "Vua H\u00f9ng th\u1ee9 18 c\u00f3 m\u1ed9t ng\u01b0\u1eddi con g\u00e1i t\u00ean M\u1ef5 N\u01b0\u01a1ng",
            "Ng\u01b0\u1eddi xinh \u0111\u1eb9p nh\u01b0 hoa, t\u00ednh n\u1ebft hi\u1ec1n d\u1ecbu...!",
            "h\u1ea3!?!",
            "Nh\u00e0 vua mu\u1ed1n k\u00e9n cho n\u00e0ng m\u1ed9t ng\u01b0\u1eddi ch\u1ed3ng th\u1eadt x\u1ee9ng \u0111\u00e1ng.",
            "M\u1ed9t h\u00f4m c\u00f3 hai ch\u00e0ng trai \u0111\u1ebfn, xin ra m\u1eaft nh\u00e0 vua \u0111\u1ec3 c\u1ea7u h\u00f4n.",
            "M\u1ed9t ng\u01b0\u1eddi l\u00e0 ch\u00faa c\u1ee7a mi\u1ec1n non cao, c\u00f2n m\u1ed9t ng\u01b0\u1eddi l\u00e0 ch\u00faa c\u1ee7a v\u00f9ng n\u01b0\u1edbc th\u1eb3m.",
            "C\u00f2n ng\u01b0\u01a1i, ng\u01b0\u01a1i \u1edf phe n\u00e0o?",
            "Ng\u01b0\u01a1i t\u00ean l\u00e0 g\u00ec?" };
      Strings.marriageLines = new String[] { "Ph\u1ee5 V\u01b0\u01a1ng \u01a1i, con mu\u1ed1n l\u1ea5y ch\u1ed3ng!!!",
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
      Strings.weaponMasters = new String[] { "Ta l\u00e0 Cung Th\u1ee7", "Ta l\u00e0 Th\u1ee3 S\u0103n", "Ta l\u00e0 Ki\u1ebfm S\u0129",
            "Ta l\u00e0 Ph\u00e1p S\u01b0" };
      Strings.attackLines = new String[] { "Ch\u1ecdn ta n\u00e8", "Ta ta", "Ch\u1ecdn ta \u0111i" };
      Strings.winLines = new String[] { "Ta gi\u1ecfi h\u01a1n!", "Ta m\u1edbi gi\u1ecfi h\u01a1n!",
            "Ng\u01b0\u01a1i ch\u1ecbu thua \u0111i!",
            "Bi\u1ebft \u0111i\u1ec1u th\u00ec h\u00e3y \u0111\u1ea7u h\u00e0ng \u0111i!" };
      Strings.fightLines = new String[][] { { "\u0110\u00e1nh \u0111\u1ea5m g\u00ec y\u1ebfu x\u00ecu d\u1eady!",
            "Anh S\u01a1n c\u1ed1 l\u00ean!", "Th\u1ee7y \u01a1i, c\u1ed1 l\u00ean!" },
            { "Ai th\u1eafng ta g\u1ea3 M\u1ef5 N\u01b0\u01a1ng cho!\nKh\u1ecfi c\u1ea7n ki\u1ebfm voi g\u00e0 g\u00ec h\u1ebft!",
                  "Hai \u0111\u1ee9a c\u1ed1 l\u00ean!", "L\u1eb9 l\u1eb9 \u0111i!" },
            { "Tao t\u1edbi tr\u01b0\u1edbc!", "\u0110\u1ea7u h\u00e0ng \u0111i!",
                  "M\u00e0y thua ch\u1eafc r\u1ed3i!",
                  "M\u00e0y d\u1eabn N\u01b0\u01a1ng v\u1ec1 th\u1ee7y cung \u0111\u1ec3 n\u00f3 ch\u1ebft ng\u1ed9p \u00e0!" },
            { "Tao m\u1edbi t\u1edbi tr\u01b0\u1edbc!",
                  "M\u00e0y thua \u0111i, N\u01b0\u01a1ng l\u00e0 c\u1ee7a tao!",
                  "Tao d\u00e2ng n\u01b0\u1edbc ng\u1eadp h\u1ebft l\u00e0ng m\u00e0y gi\u1edd!",
                  "M\u00e0y l\u00ec qu\u00e1, ch\u1ecbu thua \u0111i" } };
      Strings.buttText = "B\u1ee5t";
      Strings.joinClanText = "Xin v\u00e0o b\u1ed9 t\u1ed9c";
      Strings.inviteText = "M\u1eddi v\u00e0o b\u1ed9 t\u1ed9c";
      Strings.inventoryText = "H\u00e0nh trang";
      Strings.bagText = "Kho";
      Strings.clanChestText = "R\u01b0\u01a1ng b\u1ed9 t\u1ed9c";
      Strings.equipText = "Trang b\u1ecb";
      Strings.infoTab = "Th\u00f4ng tin";
      Strings.skillTab = "K\u1ef9 n\u0103ng";
      Strings.internalTab = "N\u1ed9i t\u1ea1i";
      Strings.memberTab = "Th\u00e0nh vi\u00ean";
      Strings.messageTab = "Tin nh\u1eafn";
      Strings.historyTab = "L\u1ecbch s\u1eed";
      Strings.worldNewsTab = "Tin th\u1ebf gi\u1edbi";
      Strings.cancelBindText = "H\u1ee7y g\u00e1n ph\u00edm";
      Strings.bindText = "G\u00e1n ph\u00edm";
      Strings.notEatText = "Ta kh\u00f4ng \u0103n c\u00e1i n\u00e0y...";
      Strings.thanksText = "C\u1ea3m \u01a1n, ta \u0111i \u0111\u00e2y!";
      Strings.ghostText = "H\u00f9 !!!\nTa l\u00e0 ma \u0111\u00e2y, gi\u1ea3 v\u1edd ho\u1ea3ng s\u1ee3 ta \u0111i...\n\u0110\u00f3i qu\u00e1... Ng\u01b0\u01a1i c\u00f3 g\u00ec cho ta \u0103n kh\u00f4ng?\nN\u00e8, ng\u01b0\u01a1i c\u00f3 tr\u00e1i tim kh\u00f4ng v\u1eady?\nMau cho ta \u0103n \u0111i...\nPh\u1ea3i ch\u1ecdn \u0111\u00fang kh\u1ea9u ph\u1ea7n \u0111\u00f3 nha!";
      Strings.offText = "t\u1eaft";
      Strings.onText = "b\u1eadt";
      Strings.selfUseText = "T\u1ef1 d\u00f9ng";
      Strings.goHomeSleep = "V\u1ec1 l\u00e0ng\n\u0111i ng\u1ee7";
      Strings.wakeUp = "T\u1ec9nh d\u1eady";
      Strings.wakeSoon = "T\u1ec9nh li\u1ec1n";
      Strings.dozeText = "X\u1ec9u 1 l\u00e1t";
      Strings.fullHpText = "Mi \u0111ang \u0111\u1ea7y m\u00e1u";
      Strings.fullMpText = "Mi \u0111ang \u0111\u1ea7y n\u0103ng l\u01b0\u1ee3ng";
      Strings.serverConnectError = "Kh\u00f4ng th\u1ec3 k\u1ebft n\u1ed1i v\u1edbi m\u00e1y ch\u1ee7. Vui l\u00f2ng ki\u1ec3m tra l\u1ea1i m\u1ea1ng di \u0111\u1ed9ng v\u00e0 k\u1ebft n\u1ed1i l\u1ea1i.";
      Strings.receiveAt = "Nh\u1eadn \u1edf";
      Strings.payText = "Tr\u1ea3";
      Strings.nextLevelText = "C\u1ea5p ti\u1ebfp theo";
      Strings.inText = "trong";
      Strings.deadText = "H\u1ebft m\u00e1u, x\u1ec9u r\u1ed3i...";
      Strings.killedText = "\u0111\u00e3 \u0111\u00e1nh mi x\u1ec9u r\u1ed3i!";
      Strings.accountNotRegistered = "T\u00e0i kho\u1ea3n c\u1ee7a b\u1ea1n hi\u1ec7n ch\u01b0a \u0111\u0103ng k\u00fd, n\u1ebfu ch\u01a1i m\u1edbi s\u1ebd m\u1ea5t nh\u00e2n v\u1eadt hi\u1ec7n t\u1ea1i.\n B\u1ea1n c\u00f3 mu\u1ed1n ti\u1ebfp t\u1ee5c ch\u01a1i m\u1edbi kh\u00f4ng?";
      Strings.invalidPhone = "S\u1ed1 di \u0111\u1ed9ng kh\u00f4ng h\u1ee3p l\u1ec7. Xin nh\u1eadp theo m\u1eabu 0912345678 ho\u1eb7c 84918765432";
      Strings.invalidEmail = "Email kh\u00f4ng h\u1ee3p l\u1ec7. Xin nh\u1eadp theo m\u1eabu tencuaban@yahoo.com ho\u1eb7c tencuaban@gmail.com";
      Strings.wrongPassword = "B\u1ea1n nh\u1eadp sai m\u1eadt kh\u1ea9u.";
      Strings.noEmailOrPhone = "B\u1ea1n ch\u01b0a nh\u1eadp email ho\u1eb7c s\u1ed1 di \u0111\u1ed9ng.";
      Strings.noPassword = "B\u1ea1n ch\u01b0a nh\u1eadp m\u1eadt kh\u1ea9u.";
      Strings.registerText = "\u0110\u0103ng k\u00fd";
      Strings.doneText = "Xong";
      Strings.tabNames = new String[] { "\u0110\u0103ng k\u00fd", "H\u00e0nh trang", "K\u1ef9 n\u0103ng", "N\u1ed9i t\u1ea1i",
            "Nhi\u1ec7m v\u1ee5", "Chat", "Tho\u00e1t", "C\u00e0i \u0111\u1eb7t", "B\u1ed9 t\u1ed9c",
            "B\u1ea1n b\u00e8", "Th\u01b0\u1eddng", "Tin nh\u1eafn", "S\u00e1o Th\u1ea7n", "Nh\u1eadn qu\u00e0",
            "N\u1ea1p ng\u1ecdc" };
      Strings.refuseText = "T\u1eeb ch\u1ed1i";
      Strings.challengeText = "Th\u00e1ch \u0111\u1ea5u";
      Strings.buyText = "Mua";
      Strings.sellText = "B\u00e1n";
      Strings.itemsText = "V\u1eadt ph\u1ea9m";
      Strings.notExistText = "kh\u00f4ng t\u1ed3n t\u1ea1i";
      Strings.swapFlagText = "\u0110\u1ed5i c\u1edd";
      Strings.questText = "Nhi\u1ec7m v\u1ee5";
      Strings.cancelText = "H\u1ee7y";
      Strings.loggingInText = "\u0110ang \u0111\u0103ng nh\u1eadp.";
      Strings.getDataFailText = "L\u1ea5y d\u1eef li\u1ec7u th\u1ea5t b\u1ea1i vui l\u00f2ng th\u1eed l\u1ea1i.";
      Strings.nextText = "Ti\u1ebfp";
      Strings.prevText = "Tr\u01b0\u1edbc";
      Strings.receiveText = "Nh\u1eadn";
      Strings.payBackText = "Tr\u1ea3";
      Strings.pleaseWaitText = "Vui l\u00f2ng ch\u1edd.";
      Strings.nvText = "Nv";
      Strings.mainText = "Ch\u00ednh";
      Strings.achievementText = "Th\u00e0nh t\u1ef1u";
      Strings.repeatText = "L\u1eb7p";
      Strings.canReceiveText = "c\u00f3 th\u1ec3 nh\u1eadn";
      Strings.lockText = "Kh\u00f3a";
      Strings.lvText = "Lv";
      // Seven names, with the first entry in slot 0.
      Strings.classNames = new String[] { "T\u1ea5t c\u1ea3", "Th\u1ee3 S\u0103n", "Cung Th\u1ee7", "Ki\u1ebfm S\u0129",
            "Ph\u00e1p S\u01b0", "Trai", "G\u00e1i" };
      Strings.gemText = "ng\u1ecdc";
      Strings.coinTextLower = "xu";
      Strings.amountText = "s\u1ed1 l\u01b0\u1ee3ng";
      Strings.amountLabel = "S\u1ed1 l\u01b0\u1ee3ng";
      Strings.mpCostText = "MP hao t\u1ed5n";
      Strings.rangeText = "Ph\u1ea1m vi thi tri\u1ec3n";
      Strings.spreadText = "Ph\u1ea1m vi s\u00e1t th\u01b0\u01a1ng";
      Strings.targetCountText = "S\u1ed1 m\u1ee5c ti\u00eau";
      Strings.cooldownText = "Th\u1eddi gian h\u1ed3i";

      String[] tabLabels = { "COMMON", "ATTACK", "BUFF", "PASSIVE", "AURA", "Sub", "Sub" };

      Strings.retryText = "Th\u1eed l\u1ea1i";
      Strings.disconnectText = "M\u1ea5t k\u1ebft n\u1ed1i...!";
      Strings.removeText = "Th\u00e1o";
      Strings.fashionText = "Th\u1eddi Trang";
      Strings.addPointText = "C\u1ed9ng \u0110i\u1ec3m";
      Strings.buyTextShort = "Mua";
      Strings.sellTextShort = "B\u00e1n";
      Strings.useText = "S\u1eed d\u1ee5ng";
      Strings.wearText = "M\u1eb7c";
      Strings.dropText = "V\u1ee9t b\u1ecf";
      // A list of place names; code that looks one up by index must stay within its length.
      Strings.serverNames = new String[] { "L\u00e0ng S\u01a1n Th\u1ea7n", "N\u00fai S\u01a1n Th\u1ea7n",
            "N\u00fai S\u01a1n Th\u1ea7n 2", "Khu r\u1eebng hoang s\u01a1", "B\u00e3i \u0111\u1ea5t tr\u1ed1ng",
            "L\u00e0ng Th\u1ee7y Th\u1ea7n", "Th\u1ee7y Cung", "Th\u1ee7y Cung 2", "Con t\u00e0u ma",
            "R\u1ea1n san h\u00f4", "V\u01b0\u01a1ng qu\u1ed1c R\u1ed3ng", "Th\u00e0nh M\u1eb7t Tr\u1eddi",
            "V\u00f9ng \u0111\u1ea5t Ch\u0103m Pa", "V\u00f9ng \u0111\u1ea5t Ch\u0103m Pa 2",
            "N\u00fai qu\u00e1i v\u1eadt", "Ngh\u0129a \u0111\u1ecba linh h\u1ed3n", "V\u1ecbnh qu\u00e1i th\u00fa",
            "V\u1ecbnh qu\u00e1i th\u00fa 2", "Hang ph\u00f9 th\u1ee7y", "L\u00e0ng \u0110\u1ea1i Th\u1ee5",
            "M\u1ed9 r\u1ed3ng", "Th\u00e1p tr\u1eddi", "\u0110\u1ec9nh s\u1ea5m ch\u1edbp",
            "Chi\u1ebfn tr\u01b0\u1eddng th\u00e2y ma", "V\u1ef1c \u00e2m ph\u1ee7", "N\u00fai l\u1eeda",
            "\u0110\u1ec1n Long V\u01b0\u01a1ng", "\u0110\u1ea1i s\u1ea3nh", "\u0110\u1ea5u tr\u01b0\u1eddng" };
      Strings.characterNames = new String[] { "M\u1ef5 N\u01b0\u01a1ng", "Vua H\u00f9ng", "S\u01a1n Tinh", "Th\u1ee7y Tinh",
            "\u1ed0c s\u00ean", "Xa phu", "B\u1ee5t" };
      Strings.chooseText = "Ch\u1ecdn";
      Strings.dayText = "Ng\u00e0y";
      Strings.goText = "\u0110i";
      Strings.backText = "Tr\u1edf v\u1ec1";
      Strings.cancelShortText2 = "H\u1ee7y";
      Strings.exitConfirm = "B\u1ea1n mu\u1ed1n tho\u00e1t kh\u1ecfi tr\u00f2 ch\u01a1i?";
      Strings.exitText = "Tho\u00e1t";
      Strings.okText = "Ok";
      Strings.serverMenuText = "M\u00e1y ch\u1ee7";
      Strings.closeText = "\u0110\u00f3ng";
      Strings.priceText = "Gi\u00e1";
      Strings.messageText = "Tin nh\u1eafn";
      Strings.worldMessageText = "Tin th\u1ebf gi\u1edbi (1 ng\u1ecdc)";
      Strings.clanMessageText = "Tin nh\u1eafn b\u1ed9 t\u1ed9c";
      Strings.deleteText = "X\u00f3a";
      Strings.nameQuestion = "T\u00ean mi l\u00e0?";
      Strings.phoneEmailText = "S\u0110T/Email";
      Strings.passwordText = "M\u1eadt kh\u1ea9u";
      Strings.retypePasswordText = "Nh\u1eadp l\u1ea1i m\u1eadt kh\u1ea9u";
      Strings.menuText = "Menu";
      Strings.chooseMenuText = "Ch\u1ecdn";
      Strings.unselectText = "B\u1ecf ch\u1ecdn";
      Strings.confirmText = "Xong";
      Strings.agreeText = "\u0110\u1ed3ng \u00fd";
      Strings.noText2 = "Kh\u00f4ng";
      Strings.newPlayText = "Ch\u01a1i M\u1edbi";
      Strings.continuePlayText = "Ch\u01a1i Ti\u1ebfp";
      Strings.hasAccountText = "C\u00f3 T\u00e0i Kho\u1ea3n";
      Strings.changeAccountText = "\u0110\u1ed5i T\u00e0i Kho\u1ea3n";

      // Fonts are set up before any screen or dialog below is created, since those may measure or
      // draw text.
      Font.init();

      actionPanel = new ItemActionPanel();

      // Worked case: a view 176 pixels wide gives 176 - 240 < 0, so smallScreen becomes true; a
      // view 240 or wider leaves it false.
      if (GameView.viewWidth - minWidth < 0) {
         smallScreen = true;
      }

      if (pointerEnabled) {
         new VectorList("GameCanvas listPoint");
      }
      // Shared math and flag tables are set up before the screens that may use them are
      // constructed.
      MathUtil.init();
      Flags.init();

      // The two boat images are loaded only when still null, so a second construction reuses them;
      // the images below are reloaded on every construction.
      if (BoatScreen.boatImage == null) {
         BoatScreen.boatImage = new SpriteAnimation(
               ResourceImage.loadImage("/misc/boad.png"), 116, 87);
      }
      if (BoatScreen.waveImage == null) {
         BoatScreen.waveImage = new SpriteAnimation(
               ResourceImage.loadImage("/misc/boad1.png"), 35, 35);
      }
      // The images below are stored in static fields of the classes that draw them; they must all
      // be in place before the first frame paints any screen or HUD.
      TouchController.currentScreen = ResourceImage
            .loadImage("/interface/btn_icon_hd/analog1.png");
      TouchController.currentTarget = ResourceImage
            .loadImage("/interface/btn_icon_hd/analog2.png");

      HudRenderer.knobTiles = new SpriteAnimation(
            ResourceImage.loadImage("/interface/i_noti.png"), 8, 13);
      HudRenderer.barTiles = new SpriteAnimation(
            ResourceImage.loadImage("/misc/m_dot.png"), 7, 7);
      HudRenderer.lineDivider = ResourceImage
            .loadImage("/interface/i_vs.png");
      HudRenderer.flagTiles = new SpriteAnimation(
            ResourceImage.loadImage("/interface/i_pve_bar_0.png"), 6, 15);
      HudRenderer.dotTiles = new SpriteAnimation(
            ResourceImage.loadImage("/interface/i_pve_bar_1.png"), 34, 21);
      HudRenderer.markTiles = new SpriteAnimation(
            ResourceImage.loadImage("/interface/i_corner.png"), 6, 6);
      HudRenderer.selectionFrame = ResourceImage
            .loadImage("/interface/i_corner_main.png");
      HudRenderer.cornerMarker = ResourceImage
            .loadImage("/interface/i_corner_bg.png");
      HudRenderer.closeIcon = ResourceImage
            .loadImage("/interface/iconnpc_board.png");
      HudRenderer.rankIconTiles = new SpriteAnimation(
            ResourceImage.loadImage("/interface/i_rank.png"), 14, 14);
      HudRenderer.pieceTiles = new SpriteAnimation(
            ResourceImage.loadImage("/interface/i_smallarrow.png"), 5, 6);
      HudRenderer.timerTiles = new SpriteAnimation(
            ResourceImage.loadImage("/interface/i_auraicon.png"), 12, 12);
      HudRenderer.scoreTiles = new SpriteAnimation(
            ResourceImage.loadImage("/interface/i_resist.png"), 7, 8);
      HudRenderer.levelTiles = new SpriteAnimation(
            ResourceImage.loadImage("/interface/i_plus.png"), 10, 10);
      HudRenderer.rankTiles = new SpriteAnimation(
            ResourceImage.loadImage("/interface/iconnpc.png"), 23, 18);
      HudRenderer.stoneTiles = new SpriteAnimation(
            ResourceImage.loadImage("/interface/i_hoatdongpoint.png"), 19,
            17);
      HudRenderer.boxTiles = new SpriteAnimation(
            ResourceImage.loadImage("/interface/i_skull.png"), 13, 13);
      HudRenderer.gemTiles = new SpriteAnimation(
            ResourceImage.loadImage("/interface/i_hp_boss_1.png"), 10, 10);
      HudRenderer.heartTiles = new SpriteAnimation(
            ResourceImage.loadImage("/interface/i_hp_mon.png"), 60, 7);
      HudRenderer.coinTiles = new SpriteAnimation(
            ResourceImage.loadImage("/interface/i_hp_boss.png"), 10, 10);
      HudRenderer.checkIcon = ResourceImage
            .loadImage("/misc/item_bound.png");
      HudRenderer.badgeTiles = new SpriteAnimation(
            ResourceImage.loadImage("/misc/star_icon.png"), 9, 9);
      HudRenderer.slotTiles = new SpriteAnimation(
            ResourceImage.loadImage("/interface/i_delayskill2.png"), 32, 32);
      HudRenderer.starTiles = new SpriteAnimation(
            ResourceImage.loadImage("/interface/i_delayskill3.png"), 24, 24);
      Enemy.dropSprite = new SpriteAnimation(
            ResourceImage.loadImage("/misc/m_item_drop.png"), 16, 10);
      HudRenderer.digitTiles = new SpriteAnimation(
            ResourceImage.loadImage("/interface/i_iconpk.png"), 12, 12);
      HudRenderer.keyTiles = new SpriteAnimation(
            ResourceImage.loadImage("/interface/i_quest.png"), 23, 18);

      PopupMenu.cursorImage = new SpriteAnimation(
            ResourceImage.loadImage("/interface/i_close_tab.png"), 24, 24);
      SkillWindow.sprite = ResourceImage
            .loadImage("/interface/i_skill_dot.png");
      HudRenderer.arrowTiles = new SpriteAnimation(
            ResourceImage.loadImage("/interface/i_money_tab.png"), 8, 8);

      TeleportEffect.ghostSprite = new SpriteAnimation(
            ResourceImage.loadImage("/misc/m_thuxaphu_chimthan.png"), 47,
            38);
      TeleportEffect.trailSprite = new SpriteAnimation(
            ResourceImage.loadImage("/misc/m_thuxaphu_tt.png"), 107, 44);
      TeleportEffect.backSprite = new SpriteAnimation(
            ResourceImage.loadImage("/misc/m_thuxaphu.png"), 42, 42);
      TeleportEffect.frontSprite = new SpriteAnimation(
            ResourceImage.loadImage("/misc/m_thuxaphu_truoc.png"), 42, 42);
      TeleportEffect.windSprite = ResourceImage
            .loadImage("/misc/m_thuxaphu_gio.png");

      HudRenderer.cornerTileA = new SpriteAnimation(
            ResourceImage.loadImage("/interface/btn_cmd_0.png"), 10, 10);
      HudRenderer.cornerTileB = new SpriteAnimation(
            ResourceImage.loadImage("/interface/btn_cmd_1.png"), 10, 10);
      HudRenderer.horizontalEdge = new SpriteAnimation(ResourceImage
            .loadImage("/interface/btn_cmd_1_0.png"), 10, 10);
      HudRenderer.verticalEdge = new SpriteAnimation(ResourceImage
            .loadImage("/interface/btn_cmd_1_1.png"), 10, 10);
      HudRenderer.scrollThumb = ResourceImage
            .loadImage("/interface/i_delayskill.png");
      HudRenderer.backgroundTile = ResourceImage
            .loadImage("/interface/i_delayskill4.png");
      HudRenderer.stripTiles = new SpriteAnimation(
            ResourceImage.loadImage("/interface/i_loadimg.png"), 16, 16);
      HudRenderer.panelBackground = ResourceImage
            .loadImage("/interface/i_hp_bar_0.png");
      HudRenderer.dialogBackground = ResourceImage
            .loadImage("/interface/i_hp_bar_1.png");
      HudRenderer.iconBadge = ResourceImage
            .loadImage("/interface/i_hp_bar_2.png");
      HudRenderer.plainCorner = new SpriteAnimation(
            ResourceImage.loadImage("/interface/tf_0.png"), 4, 8);
      HudRenderer.plainEdge = new SpriteAnimation(
            ResourceImage.loadImage("/interface/tf_1.png"), 4, 8);
      GameHud.cursorIcon = new SpriteAnimation(
            ResourceImage.loadImage("/interface/i_close.png"), 18, 16);
      HudRenderer.spinnerTiles = new SpriteAnimation(
            ResourceImage.loadImage("/interface/i_fgpass.png"), 14, 14);
      LoginScreen.background = ResourceImage
            .loadImage("/interface/i_logo.png");
      ResourceImage.loadImage("/interface/select_hand.png");

      // Loads one image per existing array slot, with the file name built from the index, e.g.
      // slot 2 loads "/interface/chatpopup2.png"; the number loaded follows SpeechBubble's array
      // length.
      for (int i = 0; i < SpeechBubble.frameImages2.length; i++) {
         SpeechBubble.frameImages2[i] = ResourceImage
               .loadImage("/interface/chatpopup" + i + ".png");
      }

      LoginScreen.overlay = ResourceImage
            .loadImage("/interface/i_plus12.png");
      // Same indexed pattern: slot 0 loads "/interface/tab_0.png", and so on up to the array
      // length fixed by HudRenderer.
      for (int i = 0; i < HudRenderer.frameImages.length; i++) {
         HudRenderer.frameImages[i] = ResourceImage.loadImage("/interface/tab_" + i + ".png");
      }

      MiniMap.pointerSprite = new SpriteAnimation(
            ResourceImage.loadImage("/minimap/minimap_pointer.png"), 6, 6);
      HudRenderer.buttonFace = ResourceImage.loadImage("/interface/select.png");
      HudRenderer.buttonPressed = ResourceImage.loadImage("/interface/select_rec.png");
      // Folder name shared by the normal, focused and cooldown button images of SkillButton.
      String str4 = "btn_icon";
      SkillButton.normalImage = ResourceImage.loadImage("/interface/" + str4 + "/btn_0.png");
      SkillButton.pressedImage = ResourceImage.loadImage("/interface/" + str4 + "/btn_focus_0.png");
      SkillButton.disabledImage = ResourceImage.loadImage("/interface/" + str4 + "/btn_cooldown_0.png");

      // hudManager is static on GameScreen, so it exists and has its timer reset here even though
      // the GameScreen instance is only created further down.
      GameScreen.hudManager.resetTimer();

      TileMap.portalSprite = new SpriteAnimation(
            ResourceImage.loadImage("/misc/m_portal.png"), 26, 27);
      TileMap.buttonSprite = new SpriteAnimation(ResourceImage
            .loadImage("/interface/btn_icon/btn_focus_1.png"), 21, 21);
      Actor.chopSprite = new SpriteAnimation(
            ResourceImage.loadImage("/misc/m_chopmat.png"), 7, 3);
      AnimatedSprite.initFrames();
      // The scroller stored in cachedA supplies the x/y shift that PAINT applies before the dialog
      // bubble and that applyCameraWithHud applies.
      MenuScreen2.cachedA = new Scroller();
      new Scroller();
      // The packet handler is created before the screens, and update resets its timer on every
      // frame.
      packetHandler = new PacketHandler();
      gameScreen = new GameScreen();
      loginScreen = new LoginScreen();
      itemPanelA = new TileMap();
      itemPanelC = new TileMap();
      itemPanelB = new TileMap();
      fashionScreen = new CharCreateScene();
      skillScreen = new CharSelectScreen();
      menuTabA = new TabScreen();
      menuTabB = new TabScreen();
      menuTabC = new TabScreen();
      menuTabD = new TabScreen();
      miniMap = new MiniMap();
      inventoryScreen = new LoadingScreen();
      new GameInit();
      cardListScreen = new CardListScreen();
      marketScreen = new ItemListScreen();
      tradeScreen = new StageScene();
      clanScreen = new BoatScreen();
      itemSelectDialog = new ItemSelectDialog();
      itemScreen = new ItemScreen();
      menuScreen = new SplashScreen();
      // menuTabA is replaced by a fresh TabScreen here, so the tab list built below is installed
      // on this newer instance.
      menuTabA = new TabScreen();

      // Main tab order: inventory, an equipment tab on small screens only, info, skills, inner
      // skills, quest; showShopTab may append a shop tab later.
      VectorList tabs = new VectorList("addTabStart");
      mainTab = new InventoryTab(Strings.inventoryText, Player.inventoryItems, (byte) 0);
      mainTab.createButtons();
      tabs.add(mainTab);

      // Small screens get a separate equipment tab that carries a fashion button with id 4; both
      // branches then add the same kind of info tab.
      if (smallScreen) {
         clanTab = new EquipTab(Strings.equipText);
         clanTab.infoPanel = new MenuButton(Strings.fashionText, 4, clanTab);
         tabs.add(clanTab);

         infoScreen = new TabInfoScreen(Strings.infoTab);
         infoScreen.createButtons();
         tabs.add(infoScreen);
      } else {
         infoScreen = new TabInfoScreen(Strings.infoTab);
         infoScreen.createButtons();
         tabs.add(infoScreen);
      }

      // Skill tabs are backed by Skill's static skill lists, so they show whatever those lists
      // hold when painted.
      skillTab = new SkillWindow(Strings.skillTab, Skill.primarySkills, Skill.secondarySkills,
            Skill.extraSkills, (byte) 0);
      tabs.add(skillTab);
      innerSkillTab = new SkillWindow(Strings.internalTab, Skill.innerSkills, null, null, (byte) 1);
      tabs.add(innerSkillTab);
      questTab = new QuestTab(Strings.questText);
      tabs.add(questTab);

      // The upgrade panel gets its static command buttons with ids 2 to 6, each bound to this
      // panel; the panel itself is not put into the tab list here.
      StoneUpgradePanel tempB = new StoneUpgradePanel(Strings.upgradeText);
      upgradePanel = tempB;
      StoneUpgradePanel.upgradeCommand = new MenuButton(Strings.upgradeText, 2, tempB);
      StoneUpgradePanel.putInCommand = new MenuButton(Strings.putOnText, 3, tempB);
      StoneUpgradePanel.putInSecondCommand = new MenuButton(Strings.putOnText, 4, tempB);
      StoneUpgradePanel.putInThirdCommand = new MenuButton(Strings.putOnText, 5, tempB);
      StoneUpgradePanel.takeOutCommand = new MenuButton(Strings.takeOutText, 6, tempB);

      new MenuButton(Strings.upgradeText, 7, tempB);

      // The split tab works over the player's inventory list, with buttons whose ids are 2 to 4.
      StoneUpgradeTab tempC = new StoneUpgradeTab(Strings.splitText, Player.inventoryItems);
      splitTab = tempC;
      StoneUpgradeTab.primaryIcon = new MenuButton(Strings.putOnText, 2, tempC);
      StoneUpgradeTab.bagIcon = new MenuButton(Strings.splitText, 3, tempC);
      StoneUpgradeTab.backIcon = new MenuButton(Strings.nextText, 4, tempC);

      // setTabs installs the list built above; later calls to showShopTab add to the same list.
      menuTabA.setTabs(tabs);
      // Clan chest and storage are separate InventoryTab instances over their own item lists, each
      // with its own type byte, and they are kept outside menuTabA's list.
      clanChestTab = new InventoryTab(Strings.clanChestText, Player.clanChestItems, (byte) 1);
      clanChestTab.createButtons();
      storageTab = new InventoryTab(Strings.bagText, Player.storageItems, (byte) 4);
      storageTab.createButtons();

      // The game version is checked before the saved credentials and server index are read from
      // storage.
      SaveStorage saveS = new SaveStorage();
      saveStorage = saveS;
      saveS.checkGameVersion();
      SaveStorage.loadUserPass();
      SaveStorage.loadIndexServer();

      // Leaves a single server row, so any saved index above 0 is later pulled back to 0 by the
      // clamp in connectToServer.
      serverList = new String[][] { { "STPT", "203.0.113.77" } };
      serverPorts = new int[] { 25555 };

      loginScreen.resetTimer();

      // Reads each cached data set's stored version by key; the skill version uses the tagged
      // loader and the others use the plain short loader.
      Sprite.saveShort = SaveStorage.loadShort("verdataItem");
      Sprite.potionVersion = SaveStorage.loadShort("verdataPotion");
      Sprite.attributeNameVersion = SaveStorage.loadShort("verdataNameAttribute");
      Sprite.skillVersion = SaveStorage.loadTaggedShort("verdataSkill");
      Sprite.monsterVersion = SaveStorage.loadShort("verdataMon");
      Sprite.questItemVersion = SaveStorage.loadShort("verdataQuestItem");
      Sprite.charPartVersion = SaveStorage.loadShort("vercharPart");
      Sprite.mapTableVersion = SaveStorage.loadShort("vertablemap");
      Sprite.questObjectVersion = SaveStorage.loadShort("verdataObjQuest");
      Sprite.effectVersion = SaveStorage.loadShort("verdataEff");
      Sprite.defaultSkillVersion = SaveStorage.loadShort("verdataSkill_default");
      Sprite.passiveSkillVersion = SaveStorage.loadShort("verdataSkill_passive");
      Sprite.charImageVersion = SaveStorage.loadShort("verdatacharImage");
      Sprite.miscVersion = SaveStorage.loadShort("verdatamisc");

      // Final steps: prepare the input dialog, open the loading screen with no parent screen, then
      // apply the saved options.
      InputDialog.init();
      inventoryScreen.open((MenuScreen2) null);
      OptionsMenu.loadConfig();
   }

   /**
    * Rebuilds the four clan tabs (home, members, messages, history) from the player's clan on
    * every call and installs them on menuTabC; each call makes new tab objects and overwrites the
    * static command buttons, and with no player nothing changes.
    */
   public static void showClanTabs() {
      VectorList elements = new VectorList("addTab_Clan");
      if (GameScreen.player != null) {
         // The clan home tab gets buttons with ids 2 to 5, each bound to the new tab so it can
         // tell its own commands apart.
         ClanHomeScreen tempA = clanHomeTab = new ClanHomeScreen(GameScreen.player.clan);
         ClanHomeScreen.homeMenuItem = new MenuButton(Strings.donateText, 2, tempA);
         ClanHomeScreen.coinMenuItem = new MenuButton(Strings.coinTextLower, 3, tempA);
         ClanHomeScreen.gemMenuItem = new MenuButton("1 " + Strings.gemText, 4, tempA);
         ClanHomeScreen.clanMenuItem = new MenuButton(Strings.signText, 5, tempA);
         elements.add(clanHomeTab);

         // Member commands use ids 2 to 7 plus 10 and 11, all bound to this member tab instance.
         ClanMemberTab tempB = clanMemberTab = new ClanMemberTab(Strings.memberTab,
               GameScreen.player.clan.members);
         new MenuButton(Strings.yieldText, 2, tempB);
         ClanMemberTab.appointCommand = new MenuButton(Strings.appointText, 3, tempB);
         ClanMemberTab.deputyCommand = new MenuButton(Strings.deputyTitle, 4, tempB);
         ClanMemberTab.elderCommand = new MenuButton(Strings.elderTitle, 5, tempB);
         ClanMemberTab.demoteCommand = new MenuButton(Strings.changeTitleText, 6, tempB);
         ClanMemberTab.kickCommand = new MenuButton(Strings.changeText, 7, tempB);
         ClanMemberTab.infoCommand = new MenuButton(Strings.infoText2, 10, tempB);
         ClanMemberTab.messageCommand = new MenuButton(Strings.messagesText, 11, tempB);
         elements.add(clanMemberTab);

         clanMessageTab = new ClanMessageTab(Strings.messageTab,
               GameScreen.player.clan.messages);
         elements.add(clanMessageTab);

         // The history tab keeps its command buttons as instance fields, unlike the home and
         // member tabs, which use static fields.
         ActionMenuScreen tempC = new ActionMenuScreen(Strings.historyTab,
               GameScreen.player.clan.history);
         clanHistoryTab = tempC;
         tempC.primaryPanel = new MenuButton(Strings.agreeText, 2, tempC);
         tempC.rejectCommand = new MenuButton(Strings.noText2, 3, tempC);
         tempC.infoCommand = new MenuButton(Strings.infoText2, 4, tempC);

         new MenuButton(Strings.infoText2, 5, tempC);
         elements.add(clanHistoryTab);

         menuTabC.setTabs(elements);
      }
   }

   /**
    * Same rebuild pattern as showClanTabs for menuTabD: private messages from Player.chatMessages,
    * world news from hudManager.worldMessages, and system messages; nothing happens without a
    * player.
    */
   public static void showChatTabs() {
      VectorList elements = new VectorList("addTab_Chat");
      if (GameScreen.player != null) {
         ClanMemberScreen tempA = chatTab = new ClanMemberScreen(Strings.messagesText, Player.chatMessages);
         ClanMemberScreen.primaryPanel = new MenuButton(Strings.infoText2, 2, tempA);
         ClanMemberScreen.messageCommand = new MenuButton(Strings.messagesText, 3, tempA);
         elements.add(chatTab);

         ActionButton tempB = new ActionButton(Strings.worldNewsTab,
               GameScreen.hudManager.worldMessages);
         worldChatTab = tempB;
         tempB.infoCommand = new MenuButton(Strings.infoText2, 2, tempB);
         tempB.messageCommand = new MenuButton(Strings.messagesText, 3, tempB);
         elements.add(worldChatTab);

         OptionMenu tempC = new OptionMenu(Strings.systemText,
               Player.systemMessages);
         systemTab = tempC;
         tempC.receiveCommand = new MenuButton(Strings.receiveText, 2, tempC);
         elements.add(systemTab);

         menuTabD.setTabs(elements);
      }
   }

   /**
    * Adds the shop tab only for a player at level 10 or above who has bonusHit > 0 or a non-empty
    * chatSellList; e.g. level 12 with bonusHit 0 and three sell entries qualifies, while level 9
    * changes nothing.
    */
   public static void showShopTab() {
      if (GameScreen.player != null && GameScreen.player.level >= 10
            && (Player.bonusHit > 0 || (GameScreen.player != null && GameScreen.player.chatSellList.size() > 0))) {
         // The local name refers to the same list object as menuTabA.tabs, so the removal and the
         // append below change the live list before setTabs reapplies it.
         VectorList showShopTab = menuTabA.tabs;

         // Entries whose tabId is 7 are removed before the new shop tab is appended.
         for (int i = 0; i < menuTabA.tabs.size(); ++i) {
            PopupMenu menuPopup = (PopupMenu) menuTabA.tabs.get(i);
            if (menuPopup != null && menuPopup.tabId == 7) {
               menuTabA.tabs.remove(menuPopup);
            }
         }

         // -1 is the map id used when there is no player.
         int mapId = -1;
         if (GameScreen.player != null) {
            mapId = GameScreen.player.mapId;
         }

         shopTab = new ShopScreen(
               Strings.shopText, mapId);
         // getInstance is called on the new tab before the tab is added to the list.
         shopTab.getInstance();
         showShopTab.add(shopTab);

         menuTabA.setTabs(showShopTab);
      }
   }

   /**
    * Draws back to front: current screen, overlay, then either the dialog or the active menu or
    * sound options, then the dialog-manager bubble, an optional full-screen flash, and last the
    * message lines. nStep records how far drawing got when an exception is caught, and any
    * exception ends the frame's drawing early.
    */
   public final void PAINT(Graphics g) {
      int nStep = 0;
      try {
         nStep = 1;
         renderer.graphics = g;

         nStep = 2;
         // Throws, and so ends the frame's drawing, if currentScreen is null.
         currentScreen.render(renderer);

         nStep = 4;
         if (overlayPanel != null) {
            nStep = 5;
            overlayPanel.render(renderer);
            nStep = 6;
         }

         nStep = 7;
         if (activeDialog != null) {
            nStep = 8;
            activeDialog.render(renderer);
            nStep = 9;
         } else {
            // With a dialog up, neither the menu nor sound options is drawn; without one, only the
            // first of the two that applies is drawn.
            nStep = 10;
            if (currentMenu.active) {
               nStep = 11;
               currentMenu.paint(renderer);
               nStep = 12;
            } else if (SoundOptions.enabled) {
               SoundOptions.getInstance().render(renderer);
            }
            nStep = 13;
         }

         nStep = 14;
         // The bubble is drawn in coordinates shifted by the scroller, and only while the manager
         // is both visible and active: aura front, body, wrapped chat lines only when present,
         // then aura back.
         DialogManager manager = dialogManager;
         ScaledGraphics scaled = renderer;
         scaled.translate(-MenuScreen2.cachedA.x, -MenuScreen2.cachedA.y);
         if (manager.visible && manager.active) {
            manager.bubble.paintAuraFront(scaled);
            manager.bubble.render(scaled);
            if (manager.bubble.bubbleChat != null && manager.bubble.bubbleChat.wrappedLines != null) {
               manager.bubble.bubbleChat.render(scaled);
            }

            manager.bubble.paintAuraBack(scaled);
         }

         // Resets translation and clip so the flash and message lines below use plain view
         // coordinates, whatever earlier layers left behind.
         applyCamera(scaled);
         nStep = 16;
         applyCamera(renderer);
         nStep = 17;
         // Covers the whole view while flashTimer is positive; update shrinks the timer each
         // frame.
         if (flashTimer > 0) {
            nStep = 18;
            renderer.setColor(-15463396);
            nStep = 19;
            renderer.fillRect(0, 0, GameView.viewWidth, GameView.viewHeight);
            nStep = 20;
         }

         nStep = 21;

         // queued lines are drawn from the bottom of the screen upwards, each with a 1px offset second pass
         for (int i = 0; i < messageLines.size(); ++i) {
            String line = (String) messageLines.get(i);
            Font.outlineFont.drawText(renderer, line,
                  GameView.viewWidth, GameView.viewHeight - lineHeight - i * lineHeight, 1);
            Font.normalFont.drawText(renderer, line,
                  GameView.viewWidth - 1, GameView.viewHeight - lineHeight - i * lineHeight - 1, 1);
         }
         return;
      } catch (Exception e) {
         new StringBuffer("Err gamecavas pnt trycatch ").append(nStep)
               .toString();
         return;
      }
   }

   /**
    * Per-frame step: counters and timers, a one-time flush after reconnecting, network processing,
    * input for the top layer only, then ticks for the screen, countdown, pointer flags, dialog
    * manager and map background.
    */
   public final void update() {
      ++frameCount;
      // Wraps at 10000, so the count runs 0 to 9999.
      if (frameCount > 9999) {
         frameCount = 0;
      }

      // Samples the clock only when the count is a multiple of 5, e.g. frames 5, 10 and 15.
      if (frameCount % 5 == 0) {
         frameTime = System.currentTimeMillis();
      }

      if (flashTimer > 0) {
         flashTimer -= GameView.viewHeight / 10;
      }

      // Triggers the flush on the first connected frame after startup or after any frame where the
      // link was down.
      if (Connection2.getInstance().isConnected()) {
         if (needReconnect) {
            Sprite.getInstance().flush();
            needReconnect = false;
         }
      } else {
         needReconnect = true;
      }

      // Network work runs before input handling, so handlers see any state changed by messages
      // that arrived this frame.
      packetHandler.resetTimer();
      MessageDispatcher.getInstance().update();

      // Only one layer handles input each frame; the menu reads keys through tick2 and
      // handleInput, and sound options or the screen run handleAction and then updateButtons.
      if (activeDialog != null) {
         activeDialog.tick();
      } else if (currentMenu.active) {
         currentMenu.tick2();
         currentMenu.handleInput();
      } else if (overlayPanel != null) {
         overlayPanel.tick();
      } else if (SoundOptions.enabled) {
         SoundOptions.getInstance().handleAction();
         SoundOptions.getInstance().updateButtons();
      } else {
         currentScreen.handleAction();
         currentScreen.updateButtons();
      }

      // The current screen ticks every frame even while a dialog, menu or overlay takes input, so
      // game logic keeps running under them.
      currentScreen.tick();

      // Decrements only while positive and sets countdownDone on the frame it reaches zero; e.g. a
      // countdown of 3 sets the flag on the third update.
      if (GameScreen.countdown > 0 && --GameScreen.countdown == 0) {
         GameScreen.countdownDone = true;
      }

      // touchMoved and touchEnded are wiped here after input handling, so a release is seen by the
      // input code of just one update.
      for (int i = 0; i < touchMoved.length; ++i) {
         touchMoved[i] = false;
      }

      for (int i = 0; i < touchEnded.length; ++i) {
         touchEnded[i] = false;
      }

      dialogManager.update();
      MapBackground.tick();
   }

   public static void setCurrentMenu(MenuScreen menu) {
      currentMenu = menu;
   }

   /**
    * Cancels the current translation by moving by its negative, e.g. offset (30, -12) is moved by
    * (-30, 12) to reach (0, 0), then clips to the full view.
    */
   public static void applyCamera(ScaledGraphics ad1) {
      ad1.translate(-ad1.getOffsetX(), -ad1.getOffsetY());
      ad1.translate(0, 0);
      ad1.setClip(0, 0, GameView.viewWidth, GameView.viewHeight);
   }

   /**
    * Same reset as applyCamera, then shifts by the scroller position so content is drawn relative
    * to it.
    */
   public static void applyCameraWithHud(ScaledGraphics ad1) {
      ad1.translate(-ad1.getOffsetX(), -ad1.getOffsetY());
      ad1.translate(0, 0);
      ad1.setClip(0, 0, GameView.viewWidth, GameView.viewHeight);
      ad1.translate(-MenuScreen2.cachedA.x, -MenuScreen2.cachedA.y);
   }

   /**
    * First passes the raw key code to the top layer (a dialog, the overlay, sound options or the
    * screen; an active menu gets nothing here), then records the key in keyHeld and keyPressedOnce
    * at its logical slot. Codes outside the cases below are routed but not recorded.
    */
   public final void leyPressed(int keyCode) {
      if (activeDialog != null) {
         activeDialog.onLayout(keyCode);
      } else if (currentMenu.active) {
         // the menu reads the key from keyHeld in its handleInput()
      } else if (overlayPanel != null) {
         overlayPanel.onLayout(keyCode);
      } else if (SoundOptions.enabled) {
         SoundOptions.getInstance().keyPressed(keyCode);
      } else {
         currentScreen.onKey(keyCode);
      }

      // Most codes map to one fixed slot; -5 and 10 share slot 5, which isEnterHeld checks.
      switch (keyCode) {
      case -26:
         keyHeld[19] = true;
         keyPressedOnce[19] = true;
         return;

      case -7:
         keyHeld[13] = true;
         keyPressedOnce[13] = true;
         return;

      case -6:
         keyHeld[12] = true;
         keyPressedOnce[12] = true;
         return;

      case -5:
      case 10:
         keyHeld[5] = true;
         keyPressedOnce[5] = true;
         return;

      case -4:
         keyHeld[6] = true;
         keyPressedOnce[6] = true;
         return;

      case -3:
         keyHeld[4] = true;
         keyPressedOnce[4] = true;
         return;

      case -2:
         keyHeld[8] = true;
         keyPressedOnce[8] = true;
         return;

      case -1:
         keyHeld[2] = true;
         keyPressedOnce[2] = true;
         return;
      case 8:
         keyHeld[16] = true;
         keyPressedOnce[16] = true;
         return;
      case 32:
         keyHeld[21] = true;
         keyPressedOnce[21] = true;
         break;

      case 35:
         keyHeld[11] = true;
         keyPressedOnce[11] = true;
         return;

      case 42:
         keyHeld[10] = true;
         keyPressedOnce[10] = true;
         return;

      case 45:
         keyHeld[31] = true;
         keyPressedOnce[31] = true;
         return;

      // MIDP's digit key codes 48 to 57 map to slots 20 to 29 by subtracting 28, e.g. 53 goes to
      // slot 25; isEnterHeld and isDirectionHeld check these digit slots next to the other key
      // slots.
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
         keyHeld[keyCode - 28] = true;
         keyPressedOnce[keyCode - 28] = true;
         return;

      case 97:
         keyHeld[18] = true;
         keyPressedOnce[18] = true;
         return;

      case 100:
         keyHeld[17] = true;
         keyPressedOnce[17] = true;
         return;

      case 113:
         keyHeld[30] = true;
         keyPressedOnce[30] = true;
         return;

      case 115:
         keyHeld[14] = true;
         keyPressedOnce[14] = true;
         return;

      case 119:
         keyHeld[15] = true;
         keyPressedOnce[15] = true;
         return;

      default:
         break;
      }
   }

   /**
    * Release is not passed to any layer; it only clears both flags at the key's slot, so a press
    * that nobody consumed is dropped once the key is let go.
    */
   public final void leyReleased(int keyCode) {
      switch (keyCode) {
      case -26:
         keyHeld[19] = false;
         keyPressedOnce[19] = false;
         return;

      case -7:
         keyHeld[13] = false;
         keyPressedOnce[13] = false;
         return;

      case -6:
         keyHeld[12] = false;
         keyPressedOnce[12] = false;
         return;

      case -5:
      case 10:
         keyHeld[5] = false;
         keyPressedOnce[5] = false;
         return;

      case -4:
         keyHeld[6] = false;
         keyPressedOnce[6] = false;
         return;

      case -3:
         keyHeld[4] = false;
         keyPressedOnce[4] = false;
         return;

      case -2:
         keyHeld[8] = false;
         keyPressedOnce[8] = false;
         return;

      case -1:
         keyHeld[2] = false;
         keyPressedOnce[2] = false;
         return;

      case 8:
         keyHeld[16] = false;
         keyPressedOnce[16] = false;
         return;

      case 32:
         keyHeld[21] = false;
         keyPressedOnce[21] = false;
         break;

      case 35:
         keyHeld[11] = false;
         keyPressedOnce[11] = false;
         return;

      case 42:
         keyHeld[10] = false;
         keyPressedOnce[10] = false;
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
         keyHeld[keyCode - 28] = false;
         keyPressedOnce[keyCode - 28] = false;
         return;

      case 97:
         keyHeld[18] = false;
         keyPressedOnce[18] = false;
         return;

      case 100:
         keyHeld[17] = false;
         keyPressedOnce[17] = false;
         return;

      case 113:
         keyHeld[30] = false;
         keyPressedOnce[30] = false;
         return;

      case 115:
         keyHeld[14] = false;
         keyPressedOnce[14] = false;
         return;

      case 119:
         keyHeld[15] = false;
         keyPressedOnce[15] = false;
         return;

      default:
         break;
      }
   }

   /**
    * A negative id does nothing; touchEnded and the stored coordinates are left unchanged.
    */
   public static void resetTouch(int touchId) {
      if (touchId < 0) {
         return;
      }
      touchReleased[touchId] = false;
      touchDown[touchId] = false;
      touchDragged[touchId] = false;
      touchMoved[touchId] = false;
   }

   /**
    * Clears the pointer down/released flags in every slot and every one-shot key flag; keyHeld is
    * left as it is.
    */
   public static void clearKeyStates() {
      for (int i = 0; i < touchReleased.length; ++i) {
         touchReleased[i] = false;
         touchDown[i] = false;
      }

      for (int i = 0; i < keyPressedOnce.length; ++i) {
         keyPressedOnce[i] = false;
      }
   }

   /**
    * The argument is a logical slot index into keyPressedOnce, not a raw key code; the pointer
    * down/released flags are cleared as well.
    */
   public static void clearKeyState(int keyCode) {
      for (int i = 0; i < touchReleased.length; ++i) {
         touchReleased[i] = false;
         touchDown[i] = false;
      }

      keyPressedOnce[keyCode] = false;
   }

   /**
    * Clears every held-key flag plus the pointer down/released flags; one-shot flags stay.
    */
   public static void clearHeldKeys() {
      for (int i = 0; i < touchReleased.length; ++i) {
         touchReleased[i] = false;
         touchDown[i] = false;
      }

      for (int i = 0; i < keyHeld.length; ++i) {
         keyHeld[i] = false;
      }
   }

   /**
    * Clears one held-key slot by index, along with the pointer down/released flags.
    */
   public static void clearHeldKey(int key) {
      for (int i = 0; i < touchReleased.length; ++i) {
         touchReleased[i] = false;
         touchDown[i] = false;
      }

      keyHeld[key] = false;
   }

   /**
    * Clears held and one-shot keys, the latch flags, and every pointer flag; pointer coordinates
    * and the drag history are kept.
    */
   public static void clearAllInput() {
      clearHeldKeys();
      clearKeyStates();

      for (int i = 0; i < touchReleased.length; ++i) {
         touchReleased[i] = false;
         touchDown[i] = false;
      }

      for (int i = 0; i < keyLatch.length; ++i) {
         keyLatch[i] = false;
      }

      for (int i = 0; i < touchReleased.length; ++i) {
         touchDown[i] = false;
         touchEnded[i] = false;
         touchDragged[i] = false;
         touchMoved[i] = false;
      }
   }

   /**
    * Does nothing while already connected; otherwise installs the message dispatcher as the
    * connection handler before connecting, so the first incoming data already has a handler.
    */
   public static void connectToServer() {
      if (!Connection2.getInstance().isConnected()) {
         Connection2.setHandler(MessageDispatcher.getInstance());
         // Clamp example: a saved index of 2 with the single-row list left by the constructor
         // becomes 0.
         if (serverIndex > serverList.length - 1) {
            serverIndex = (byte) (serverList.length - 1);
         }

         String host = serverList[serverIndex][1];
         int port = serverPorts[serverIndex];
         Connection2.getInstance().connect(host, port);
         pendingText = "";
      }
   }

   /**
    * Milliseconds divided by 1000 and truncated, then narrowed to int.
    */
   public static int currentTimeSeconds() {
      return (int) (System.currentTimeMillis() / 1000L);
   }

   /**
    * True only while the pointer is down or after a release, and only when its position lies in
    * the rectangle with edges included; e.g. x = 10 and width = 20 accept touchX from 10 through
    * 30.
    */
   public static boolean isTouchInside(int x, int y, int width, int height, int touchId) {
      if (!touchDown[touchId] && !touchReleased[touchId]) {
         return false;
      }
      return isPointInRect(x, y, width, height, touchId);
   }

   /**
    * Tests the tap flag and position of pointer slot 0 only, so it matches only on the frame after
    * a release that was not a drag.
    */
   public static boolean isFirstTouchInside(int x, int y, int width, int height, int touchId) {
      if (!touchEnded[0]) {
         return false;
      }
      return isPointInRect(x, y, width, height, 0);
   }

   /**
    * Both edges are inclusive, so the area tested is width + 1 by height + 1 pixels.
    */
   public static boolean isPointInRect(int x, int y, int width, int height, int touchId) {
      if (touchX[touchId] >= x && touchX[touchId] <= x + width
            && touchY[touchId] >= y && touchY[touchId] <= y + height) {
         return true;
      }
      return false;
   }

   public static boolean isBackspaceHeld() {
      if (keyHeld[16]) {
         return true;
      }
      return false;
   }

   /**
    * True when slot 5 or the digit slot 25 is held, so either key mapped to those slots acts as
    * confirm.
    */
   public static boolean isEnterHeld() {
      return !keyHeld[5] && !keyHeld[25] ? false : true;
   }

   /**
    * Direction 0 checks slots 6/26, 1 checks 2/22, 2 checks 4/24 and 3 checks 8/28, each pairing a
    * fixed-key slot with a digit slot; any other value returns false.
    */
   public static boolean isDirectionHeld(int direction) {
      switch (direction) {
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

   public static void clearBackspace() {
      keyHeld[16] = false;
   }

   /**
    * Clears both confirm slots that isEnterHeld reads.
    */
   public static void clearEnter() {
      keyHeld[5] = false;
      keyHeld[25] = false;
   }

   /**
    * Clears the same slot pairs that isDirectionHeld reads for each direction.
    */
   public static void clearDirection(int direction) {
      switch (direction) {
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
      default:
      }
   }

   /**
    * Any index outside the array returns false instead of throwing; otherwise true if the slot is
    * held or has an unconsumed press.
    */
   public static boolean isKeyDown(int keyIndex) {
      for (int i = 0; i < keyHeld.length; ++i) {
         if (i == keyIndex && (keyHeld[i] || keyPressedOnce[i])) {
            return true;
         }
      }
      return false;
   }

   public static void setActiveDialog(Panel panel) {
      activeDialog = panel;
   }

   /**
    * Opens a chat panel on the given actor and keeps the instance list short: with [A, B] present,
    * B is removed and the new panel C is added, giving [A, C].
    */
   public static void pushScreen(Actor delActor) {
      ChatPanel chPan = new ChatPanel();

      chPan.open(delActor);
      if (ChatPanel.instances.size() > 1) {
         ChatPanel.instances.remove(ChatPanel.instances.size() - 1);
      }

      ChatPanel.instances.add(chPan);
   }

   /**
    * Builds a notice panel, makes it the current actionPanel and adds it to its own entries list.
    */
   public static void showNotice(short title, byte icon, String message) {
      ItemActionPanel action = new ItemActionPanel();

      action.setupCommands(title, icon, message);

      actionPanel = action;
      action.entries.add(action);
   }

   /**
    * Replaces whatever dialog is active; the new dialog takes input on the next update.
    */
   public static void showItemDialog(String title, int item, MenuButton menuButton, boolean active) {
      MessageDialog dialog = new MessageDialog();

      dialog.showDialogWithFlags(title, item, menuButton, false);

      activeDialog = dialog;
   }

   /**
    * The pressed value stored on the dialog decides whether endDialog may close it: false lets
    * endDialog clear it, true keeps it open.
    */
   public static void showDialogWithFlags(String title, VectorList menu, boolean active, boolean pressed) {
      MessageDialog dialog = new MessageDialog();
      dialog.showChoice(title, menu, active);
      dialog.pressed = pressed;

      activeDialog = dialog;
   }

   /**
    * Always sets pressed to true, so endDialog leaves this dialog open.
    */
   public static void showTitledDialog(String title, String subtitle, VectorList menu, boolean active, boolean pressed) {
      MessageDialog dialog = new MessageDialog();

      dialog.showChoice(title, menu, true);

      dialog.subtitle = subtitle;
      dialog.pressed = true;
      activeDialog = dialog;
   }

   /**
    * Shows a message with an empty command list, with pressed false so endDialog can close it.
    */
   public static void showSimpleDialog(String title, boolean active) {
      showDialogWithFlags(title, new VectorList("Start_Normal_Only_CmdClose_DiaLog"), true, false);
   }

   public static void showCommandDialog(String message, boolean pressed) {
      MessageDialog dialog = new MessageDialog();

      dialog.showMenu(message, false);
      activeDialog = dialog;
   }

   public static void showChoiceDialog(String message, Item item, int width, byte buttonMode) {
      MessageDialog option = new MessageDialog();

      option.showItemList(message, item, width, buttonMode);
      activeDialog = option;
   }

   /**
    * These action panels become actionPanel and register themselves in their own active list; they
    * are not put into activeDialog, so update and PAINT here do not route input to them or draw
    * them.
    */
   public static void showChoiceNotice(String title, Item message, int entryHeight, byte overflowMode) {
      ItemActionPanel option = new ItemActionPanel();

      option.setupSingle(title, message, entryHeight, overflowMode);

      actionPanel = option;
      option.active.add(option);
   }

   public static void showPanelDialog(String title, Item messageItem, short question, VectorList messageList) {
      ItemActionPanel option = new ItemActionPanel();

      option.setupWithList(title, messageItem, question, messageList);

      actionPanel = option;
      option.active.add(option);
   }

   public static void showTwoPanelDialog(String title, VectorList messageList, VectorList messageList2) {
      ItemActionPanel option = new ItemActionPanel();

      option.setupFromList(title, messageList, messageList2);

      actionPanel = option;
      option.active.add(option);
   }

   /**
    * Shows a choice dialog over the given options and replaces any active dialog.
    */
   public static void showPanel(String message, VectorList options) {
      MessageDialog dialog = new MessageDialog();

      dialog.showChoice(message, options);
      activeDialog = dialog;
   }

   /**
    * Builds the input dialog but does not install it; the caller decides where the returned dialog
    * goes.
    */
   public static InputDialog createDialog(String message, MenuButton cmd, boolean status, String title, int priority) {
      InputDialog choor = new InputDialog();

      choor.showInput(message, cmd, status, title, priority);

      return choor;
   }

   public static InputDialog createMultiDialog(TextField[] fields, String message, MenuButton cmd, String title) {
      InputDialog choor = new InputDialog();

      choor.showMultiInput(fields, message, cmd, title);

      return choor;
   }

   public static InputDialog createDataDialog(String[] options, short[] messageIds, byte[] flags, String message,
         short category, String title) {
      InputDialog choor = new InputDialog();

      choor.showOptions(options, messageIds, flags, message, category, title);

      return choor;
   }

   /**
    * Does nothing while GameHud.menuShown is true; otherwise always clears the overlay, and clears
    * the active dialog only if its pressed flag is false.
    */
   public static void endDialog(String message) {
      if (!GameHud.menuShown) {
         new StringBuffer("--end dialog:  ").append(message).toString();
         if (activeDialog != null && !activeDialog.pressed) {
            activeDialog = null;
         }
         overlayPanel = null;
      }
   }

   /**
    * True only when no active menu, dialog or overlay exists, i.e. the current screen is the one
    * receiving input.
    */
   public static boolean isNoScreenActive() {
      return !currentMenu.active && activeDialog == null && overlayPanel == null;
   }

   /**
    * Always updates slot 0; e.g. a press at (100, 100) followed by a drag to (110, 116) differs by
    * 16 on y, which reaches the threshold. touchEnded is cleared so a move cancels any pending
    * tap.
    */
   public final void dragAt(int x, int y, int pointerId) {
      touchEnded[0] = false;
      touchX[0] = x;
      touchY[0] = y;
      // a move of 15 pixels or more from the press point counts as a drag
      if (!touchDragged[0] && (MathUtil.abs(touchX[0] - pressX[0]) >= 15
            || MathUtil.abs(touchY[0] - pressY[0]) >= 15)) {
         touchDragged[0] = true;
      }

      // Pre-increment: the first point after startup goes to slot 1, and after slot 3 the index
      // wraps to 0.
      if (++touchIndex > 3) {
         touchIndex = 0;
      }

      touchHistory[touchIndex] = new DummyArgs(x, y, 0);
   }

   /**
    * Starts a new gesture in slot 0: clears the release, drag and tap flags and sets the press,
    * drag-start and current positions to the same point.
    */
   public final void pressAt(int x, int y, int pointerInward) {
      touchDown[0] = true;
      touchReleased[0] = false;
      touchDragged[0] = false;
      touchEnded[0] = false;

      pressX[0] = x;
      pressY[0] = y;

      dragStartX[0] = x;
      dragStartY[0] = y;

      touchX[0] = x;
      touchY[0] = y;
   }

   /**
    * Marks a tap (touchEnded) only when the gesture never passed the drag threshold, then ends the
    * press; touchReleased stays true until a clear call resets it.
    */
   public final void releaseAt(int x, int y, int pointerInward) {
      if (!touchDragged[0]) {
         touchEnded[0] = true;
      }

      touchDown[0] = false;
      touchReleased[0] = true;
      touchDragged[0] = false;
      touchMoved[0] = true;

      touchX[0] = x;
      touchY[0] = y;
   }

   /**
    * Uses pendingText instead of the default text when it is longer than 10 characters, and
    * consumes it; outside the login screen it also offers the game screen's second menu item, and
    * it always adds an exit button with id 0.
    */
   public static void showDisconnectDialog() {
      String message = Strings.disconnectText;
      if (pendingText != null && pendingText.length() > 10) {
         message = pendingText;
         pendingText = "";
      }

      VectorList commands = new VectorList("GlobalLogicHandler vec");
      if (currentScreen != loginScreen) {
         commands.add(gameScreen.menuItem2);
      }

      commands.add(new MenuButton(Strings.exitText, 0));
      // pressed is false, so a later endDialog can close this dialog.
      showDialogWithFlags(message, commands, false, false);
   }

   public static boolean isTextEditing() {
      if (TextField.editing) {
         return true;
      }
      return false;
   }

   /**
    * Key input is used when the device has no pointer, or when a text field is being edited on a
    * device that has one.
    */
   public static boolean useKeyInput() {
      if (pointerEnabled && !isTextEditing()) {
         return false;
      }
      return true;
   }

   public static boolean isFeatureEnabled() {
      return false;
   }

   /**
    * True when the current screen is one of the four tab screens.
    */
   public static boolean isTabScreenActive() {
      if (currentScreen != menuTabA && currentScreen != menuTabB && currentScreen != menuTabC
            && currentScreen != menuTabD) {
         return false;
      }
      return true;
   }

   public static int getMode() {
      return 0;
   }

   /**
    * Sets every static field to null, zero or false. Afterwards update and PAINT would dereference
    * a null currentMenu and currentScreen, so cinitclone must run and a screen must be set before
    * frames start again.
    */
   public static void clears() {
      Game.serverHost = null;
      Game.serverHostAlt = null;
      Game.serverName = null;
      Game.infoText = null;
      Game.dialogText = null;
      Game.statusText = null;
      Game.lineHeight = 0;
      Game.flashTimer = 0;
      Game.minHeight = 0;
      Game.minWidth = 0;
      Game.maxWidth = 0;
      Game.pointerEnabled = false;
      Game.smallScreen = false;
      Game.loginState = 0;
      Game.loginRetry = 0;
      Game.lastMessage = null;
      Game.lastError = null;
      Game.serverIndex = 0;
      Game.serverList = null;
      Game.serverPorts = null;
      Game.touchX = null;
      Game.touchY = null;
      Game.pressX = null;
      Game.pressY = null;
      Game.dragStartX = null;
      Game.dragStartY = null;
      Game.touchHistory = null;
      Game.frameCount = 0;
      Game.frameTime = 0;
      Game.lastFrameTime = 0;
      Game.keyPressedOnce = null;
      Game.keyLatch = null;
      Game.keyHeld = null;
      Game.touchDown = null;
      Game.touchReleased = null;
      Game.touchEnded = null;
      Game.touchDragged = null;
      Game.touchMoved = null;
      Game.instance = null;
      Game.currentScreen = null;
      Game.gameScreen = null;
      Game.loginScreen = null;
      Game.fashionScreen = null;
      Game.skillScreen = null;
      Game.inventoryScreen = null;
      Game.itemPanelA = null;
      Game.itemPanelB = null;
      Game.itemPanelC = null;
      Game.cardListScreen = null;
      Game.marketScreen = null;
      Game.tradeScreen = null;
      Game.clanScreen = null;
      Game.menuScreen = null;
      Game.menuTabA = null;
      Game.menuTabB = null;
      Game.menuTabC = null;
      Game.menuTabD = null;
      Game.mainTab = null;
      Game.clanChestTab = null;
      Game.storageTab = null;
      Game.infoScreen = null;
      Game.clanTab = null;
      Game.skillTab = null;
      Game.innerSkillTab = null;
      Game.questTab = null;
      Game.shopTab = null;
      Game.clanHomeTab = null;
      Game.clanMemberTab = null;
      Game.clanMessageTab = null;
      Game.clanHistoryTab = null;
      Game.worldChatTab = null;
      Game.summonedMonster = null;
      Game.chatTab = null;
      Game.systemTab = null;
      Game.upgradePanel = null;
      Game.splitTab = null;
      Game.itemSelectDialog = null;
      Game.itemScreen = null;
      Game.miniMap = null;
      Game.currentMenu = null;
      Game.backupMenu = null;
      Game.quickMenu = null;
      Game.saveStorage = null;
      Game.activeDialog = null;
      Game.overlayPanel = null;
      Game.packetHandler = null;
      Game.dialogManager = null;
      Game.netLogger = null;
      Game.pendingText = null;
      Game.actionPanel = null;
      Game.messageLines = null;
      Game.specialMode = false;
      Game.specialPaint = false;
      Game.touchIndex = 0;
   }
}

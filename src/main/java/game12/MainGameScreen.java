/*
 * Acts as the game's canvas and central hub, keeping screens, tab panels, dialogs and input tables
 * in static fields that other classes read directly. The constructor builds all of it: UI text,
 * images, screens, tabs and saved settings. After that, each frame runs update() and then PAINT().
 * Key and touch callbacks only write the flag and coordinate tables, except leyPressed, which also
 * passes the key straight to the topmost receiver. update() sends the frame's logic to one
 * receiver, in the order popup, tab menu, secondary dialog, Settings, active screen, and then
 * clears the one-frame tap and release flags. PAINT() draws the active screen first and layers
 * overlays, speech bubbles, the flash fill and the log lines on top.
 */
package game12;

import javax.microedition.lcdui.Graphics;

import game.com.team.sttt3.GameCanvas;
import lib.Canvas;

/**
 * All frame state is static, so other classes reach screens, dialogs and input flags through this
 * class without a reference to the canvas; instance holds the canvas built most recently.
 */
public final class MainGameScreen extends GameCanvas {
   public static String loginHint;
   public static String statusText;
   public static String messageText;
   public static String noticeText;
   public static String infoText;
   public static String subText;
   /**
    * Vertical spacing in pixels between the log lines PAINT() stacks up from the bottom edge; 12
    * after cinitclone().
    */
   public static int lineHeight;
   /**
    * While positive, PAINT() covers the whole screen with one fixed color; update() lowers it by a
    * tenth of the screen height each frame, e.g. by 32 on a 320-pixel-high screen.
    */
   private static int flashTimer;
   public static int hudHeight;
   /**
    * The constructor sets smallScreen when the canvas is narrower than this width, which
    * cinitclone() sets to 240.
    */
   public static int minScreenWidth;
   public static int minScreenHeight;
   /**
    * Taken from the canvas in the constructor; canHandleInput() combines it with the loading
    * state.
    */
   public static boolean pointerEnabled;
   public static boolean smallScreen;
   public static byte loginMode;
   public static int pageIndex;
   public static String lastText;
   public static String lastName;
   /**
    * Row index shared by serverAddresses and serverPorts; connectServer() lowers it to the last
    * row when it points past the end.
    */
   public static byte serverIndex;
   /**
    * Each row holds two strings, and connectServer() uses only the second one, as the host name.
    */
   public static String[][] serverAddresses;
   /**
    * Parallel to serverAddresses: entry i is the port for row i, so both arrays must keep the same
    * length.
    */
   public static int[] serverPorts;
   /**
    * Latest touch position for each pointer slot; the touch handlers write only slot 0.
    */
   public static int[] touchX;
   public static int[] touchY;
   /**
    * Where the current press began; onDrag() measures its 15-pixel drag threshold from this point.
    */
   private static int[] pressStartX;
   private static int[] pressStartY;
   /**
    * Set to the press point in onPress() and left unchanged while dragging, so readers can take
    * the drag distance from it.
    */
   public static int[] dragStartX;
   public static int[] dragStartY;
   /**
    * Ring of the last four drag points; onDrag() advances touchHistoryIndex before writing, so
    * slot order wraps 1, 2, 3, 0.
    */
   private static TouchPoint[] touchHistory;
   /**
    * Counts frames from 0 to 9999 and then wraps to 0 inside update().
    */
   public static int frameCounter;
   /**
    * Wall-clock milliseconds refreshed only every fifth frame, so readers get a value up to four
    * frames old.
    */
   public static long frameTime;
   public static long lastTickTime;
   /**
    * Indexed by internal key slots 0 to 54, not by raw key codes; leyPressed maps each code to a
    * slot, e.g. code 53 to slot 25.
    */
   public static boolean[] keyPressedFlags;
   /**
    * Only written by clearAllInput(), which resets every slot to false.
    */
   private static boolean[] keyLatchedFlags;
   /**
    * Set on key press and cleared on key release or by the clear methods; the isXxxHeld and
    * isDirectionHeld helpers read it.
    */
   public static boolean[] keyHeldFlags;
   /**
    * True from press until release for each pointer slot; isTouchedIn() accepts a touch while this
    * or touchReleasedFlags is set.
    */
   public static boolean[] touchStarted;
   /**
    * Set on release and kept until the next press or a clear method, unlike releasedFlags, which
    * update() clears every frame.
    */
   public static boolean[] touchReleasedFlags;
   /**
    * A release without a drag sets this; it lasts one update, because update() clears it after the
    * screens have run.
    */
   public static boolean[] tapped;
   /**
    * Becomes true once a press moves 15 pixels or more on either axis; onRelease() reads it to
    * decide whether the release was a tap.
    */
   public static boolean[] touchDragging;
   /**
    * One-frame release signal: onRelease() sets it and update() clears it at the end of the frame.
    */
   public static boolean[] releasedFlags;
   /**
    * One wrapper reused for every frame; PAINT() points it at the frame's Graphics before drawing
    * anything.
    */
   private ScaledGraphics screenGraphics = new ScaledGraphics();
   public static MainGameScreen instance;
   /**
    * Screen that draws under all overlays and ticks every frame; it gets logic calls only when no
    * overlay is open.
    */
   public static MainScreen activeScreen;
   public static GameScreen gameScreen;
   public static LoginScreen loginScreen;
   public static BattleScreen battleScreen;
   public static CharSelectScreen charSelectScreen;
   public static LoadingScreen loadingScreen;
   public static TileMap2 mainPanel;
   public static TileMap2 subPanel;
   public static TileMap2 sidePanel;
   public static ItemListScreen itemListScreen;
   public static ItemListScreen2 rankScreen;
   public static LevelScreen levelScreen;
   public static BoatScene boardScreen;
   private static SplashScreen actionScreen;
   public static TabScreen mainMenuTabs;
   public static TabScreen clanMenuTabs;
   public static TabScreen clanPanelTabs;
   public static TabScreen chatPanelTabs;
   public static TabInventory bagTab;
   public static TabInventory clanChestTab;
   public static TabInventory storageTab;
   public static MyInfoTab infoTab;
   private static EquipTab equipTab;
   public static SkillMenu skillTab;
   public static SkillMenu innerTab;
   public static QuestMenu questTab;
   public static ShopScreen shopWindow;
   public static ClanHomeScreen clanContribTab;
   public static ClanMemberTab clanMemberTab;
   public static ClanMessageTab clanMessageTab;
   public static DetailScreen clanHistoryTab;
   public static WorldChatTab worldChatTab;
   public static FriendTab friendTab;
   public static ChatMenu chatTab;
   public static SystemChatTab systemChatTab;
   public static LevelUpTab upgradeTab;
   public static StoneUpgradePanel separateTab;
   public static Shop shop;
   public static OptionsTab optionsTab;
   public static WorldMap minimapView;
   public static MenuPanel tabMenu;
   public static MenuPanel tabMenuAlt;
   public static QuickMenu quickMenu;
   public static SaveManager versionManager;
   /**
    * Topmost overlay: while set, it takes all key input and update() logic, and PAINT() draws it
    * instead of the tab menu or Settings.
    */
   public static Widget dialogPopup;
   /**
    * Overlay below dialogPopup and the tab menu; closeDialog() always clears it when the HUD is
    * not locked.
    */
   public static Widget secondaryDialog;
   public static MessageHandler logicHandler;
   public static SpeechBubble2 battleManager;
   public static PacketHandler packetHandler;
   /**
    * Text kept for the next disconnect dialog; showDisconnectDialog() uses it only when it is
    * longer than 10 characters.
    */
   public static String pendingMessage;
   public static MenuDialog messageBox;
   /**
    * Strings PAINT() draws in the bottom corner, entry 0 lowest and each later entry one
    * lineHeight higher.
    */
   private static ItemList logList;
   public static boolean pausedFlag;
   /**
    * Per-canvas flag that lets device info go out once per connection; update() sets it again
    * whenever the client is disconnected.
    */
   private boolean firstFrame = true;
   private static boolean clearedFlag;
   /**
    * Position of the newest entry in touchHistory, always in 0..3.
    */
   private static int touchHistoryIndex;

   static {
      // The class registers itself and then fills its static fields, so the input tables and menu
      // panels exist before any instance is built.
      Static.regClass(29);
      cinitclone();
   }

   /**
    * Restores the static fields that do not depend on the canvas, such as text, sizes, input
    * tables and menu panels, and can be called again after clears(). Screens, tabs and instance
    * are not touched here; only the constructor builds those.
    */
   public static void cinitclone() {
      loginHint = "";
      statusText = "";
      messageText = "";
      noticeText = "";
      infoText = "";
      subText = "";
      lineHeight = 12;
      flashTimer = 0;
      hudHeight = 21;
      minScreenWidth = 240;
      minScreenHeight = 160;
      smallScreen = false;
      loginMode = 0;
      pageIndex = 0;
      lastText = "";
      lastName = "";
      serverIndex = 0;
      serverAddresses = new String[][]{{"STPT", "203.0.113.10"}, {"STPT", "game-server.example"}, {"STPT", "192.168.1.123"}};
      // Must keep one entry per row of serverAddresses, since connectServer() indexes both arrays
      // with the same serverIndex.
      serverPorts = new int[]{25555, 25555, 19140};
      // Two slots per touch table; a pointer index of 2 or more passed to clearTouchState() or
      // isTouchedIn() would throw ArrayIndexOutOfBoundsException.
      touchX = new int[2];
      touchY = new int[2];
      pressStartX = new int[2];
      pressStartY = new int[2];
      dragStartX = new int[2];
      dragStartY = new int[2];
      // Fixed at four entries; onDrag() wraps touchHistoryIndex after 3 to stay inside this array.
      touchHistory = new TouchPoint[4];
      frameTime = 0L;
      lastTickTime = 0L;
      // 55 slots are enough for every slot leyPressed writes, the highest being 31; isKeyActive()
      // returns false for any slot outside 0..54.
      keyPressedFlags = new boolean[55];
      keyLatchedFlags = new boolean[55];
      keyHeldFlags = new boolean[55];
      touchStarted = new boolean[2];
      touchReleasedFlags = new boolean[2];
      tapped = new boolean[2];
      touchDragging = new boolean[2];
      releasedFlags = new boolean[2];
      // update(), leyPressed and noOverlayOpen() read tabMenu.active without a null check, so it
      // must exist before the first frame or key event.
      tabMenu = new MenuPanel();
      tabMenuAlt = new MenuPanel();
      quickMenu = new QuickMenu();
      new Strings();
      // PAINT() and update() both use this object every frame without a null check.
      battleManager = new SpeechBubble2();
      packetHandler = new PacketHandler();
      pendingMessage = "";
      // Starts empty; PAINT() draws whatever entries it holds on each frame.
      logList = new ItemList();
      pausedFlag = false;
      clearedFlag = false;
      touchHistoryIndex = 0;
   }

   /**
    * Builds the whole game state in a fixed order: UI text, fonts, images in other classes' static
    * fields, screens, tab panels, then saved settings and version data. Later steps depend on
    * earlier ones, e.g. tab constructors read labels assigned below and MenuDialog needs
    * Fonts.init().
    */
   public MainGameScreen() {
      Canvas canvas = this;
      // Published before anything else, so code run during the rest of the constructor can already
      // reach the canvas through instance.
      instance = this;
      loginMode = 0;
      lastName = "";
      lastText = "";
      pageIndex = 0;
      Device.setMode(0);
      // Queried once here; touch-dependent behaviour later reads the stored flag and does not ask
      // the canvas again.
      pointerEnabled = canvas.hasPointerEvents();
      // All UI text is assigned before any screen or tab is constructed, because those
      // constructors take their labels from Strings.
      Strings.timesSuffix = "lần.";
      Strings.giftPromptText = "Bạn có muốn nhận quà bù không? Bạn sẽ tốn mỗi lần 3 ngọc.\nTối đa bạn chỉ nhận được";
      Strings.retryLabel = "Nhận lại";
      Strings.expiredLabel = "Hết hạn";
      Strings.leaveLabel = "ra khỏi";
      Strings.gemStoneLabel = "đá khảm";
      Strings.bagFullText = "Hành trang của ngươi đã đầy";
      Strings.weaponInUseText = "Mi đang dùng thú cưỡi";
      Strings.consumedAllText = "Mi đã dùng hết vật phẩm";
      Strings.buyPrompt = "Mi có muốn mua";
      Strings.atPriceText = "với giá";
      Strings.openPrompt = "Mi có muốn mở";
      Strings.packagePrices = new String[][]{{"25", "22.000đ"}, {"150", "109.000đ"}, {"350", "219.000đ"}, {"800", "449.000đ"}, {"2500", "1.099.000đ"}};
      Strings.notEnoughGemText = "Mi không có đủ ngọc";
      Strings.exitResizePrompt = "Bạn có muốn thoát để thay đổi kích thước màn hình không?";
      Strings.yesText = "có";
      Strings.noText = "không có";
      Strings.successRateText = "tỉ lệ thành công";
      Strings.withText = "với";
      Strings.dropLabel = "Xuống";
      Strings.splitLabel = "Tách";
      Strings.upgradeLabel = "Nâng Cấp";
      Strings.giftLoginLabel = "Quà đăng nhập";
      Strings.openLabel = "Mở";
      Strings.messageLabel = "Tin nhắn";
      Strings.friendsLabel = "Bạn bè";
      Strings.cancelFriendLabel = "Hủy kết bạn";
      Strings.addFriendLabel = "Kết bạn";
      Strings.infoHintTexts = new String[]{"Chọn vật phẩm để hiện thông tin", "Chọn kỹ năng để hiện thông tin", "Chọn nhiệm vụ để hiện thông tin"};
      Strings.npcDialogs = new String[][]{
    		  {
    			  "Hôm nay là ngày lành tháng tốt\nmọi người tề tụ bên đây để tham gia lễ cưới của Sơn Tinh và Mỵ Nương.\nChúc mừng Vua Hùng có con rễ hiền.",
    			  "Ta đã có chồng rồi, ahihi",
    			  "Ặc ặc!",
    			  "Con rể chuẩn bị tiếp nhận nỗi khổ của ta bấy lâu nay nhé, haha!",
    			  "Sơn Tinh sẽ chịu khổ rồi đây!",
    			  "Haha!",
    			  "Aaaaaa!\nHãy đợi đấy!\nTa sẽ trả thù!",
    			  "Haha..!",
    			  "Hihi..!",
    			  "Vui quá, vui quá!"
    		  },
    		  {
    			  "Cám ơn mọi người đã đến gặp chúng ta.\nTrong sau cuộc thi kén rễ vừa rồi Thủy Tinh đã có hành động quá lỗ mãng\nta thay mặt Thủy Tinh và thần dân Thủy Thần xin lỗi mọi người.\nTrước là xin lỗi mọi người, sau là xin mọi người giúp đỡ chúng tôi.",
    			  "Có một thế lực bóng tối xuất hiện ở biển sâu đang phá hoại mọi thứ\nnhững nơi chúng đi qua sẽ không còn lại gì.\nLàng Thủy Thần của chúng ta không thể chống đỡ nổi nữa rồi\nmong mọi người giúp sức.",
    			  "Thật ra, ta và Mỵ Nương đều được Long Thần báo mộng\nnhờ chúng ta giúp sức cho ngài ấy và thần dân Thủy Thần.\nNgài cho chúng ta biết rằng thế lực bóng tối đang tấn công ngài ấy và trứng thần.\nTrong giấc mộng Long Thần, Rùa Thần đang chống lại thế lực bóng tối\nvà không thể nào bảo vệ được trứng thần, dòng dõi Long thần cuối cùng.",
    			  "Chuyện này hết sức nghiêm trọng\nta và thần dân Sơn Thần sẽ chung tay giúp đỡ mọi người chống lại thế lực này.\nNgoài ra, cha vợ ta còn phái Tướng quân và binh lính của người đến trợ giúp cho mọi người.",
    			  "Đối diện với một thế lực siêu nhiên như vậy\nchúng ta cũng chỉ biết cố gắng thôi.",
    			  "Vấn đề này chúng ta phải bàn tính thật kỹ mới được.\nBây giờ ta sẽ chia nhau hành động\nmột nhóm sẽ đi tiếp nhận trứng Long Thần để bảo vệ\nmột nhóm sẽ xem xét xung quanh để tìm hiểu về thế lực này.\nTừ thời khắc này chúng ta sẽ kề vai chiến đấu với nhau…!",
    			  "Mọi người chuẩn bị hành trang và làm theo kế hoạch của My Nương nào.",
    			  "Ta cũng đi thôi!",
    			  "Vâng!"
    		  }
      };
      Strings.runFastLabel = "Đi nhanh";
      Strings.battleShouts = new String[]{"Tiến lên anh em!", "Dô dô dô!", "Lâu dữ ta!"};
      Strings.laughTexts = new String[]{"Hahaha!", "Nhanh quá!"};
      Strings.nameLabel = "Tên";
      Strings.birthYearLabel = "Năm sinh";
      Strings.addressLabel = "Địa chỉ";
      Strings.idNumberLabel = "Số CMND";
      Strings.idIssueDateLabel = "Ngày cấp: ngày/tháng/năm";
      Strings.idIssuePlaceLabel = "Nơi cấp";
      Strings.phoneLabel = "Số điện thoại";
      Strings.emptyText = "";
      Strings.quaQuaText = "Quạ quạ quạ!";
      Strings.cannotAffordText = "Mi không đủ tiền để thách đấu người ta.";
      Strings.gameLabel = "trò chơi";
      Strings.reduceLabel = "Giảm còn";
      Strings.attachLabel = "Cất vào";
      Strings.takeLabel = "Lấy ra";
      Strings.removeLabel = "Bỏ vào";
      Strings.notRegisteredText = "Tài khoản của mi hiện chưa đăng ký!";
      Strings.forgetPassHint = "*Xin nhập Email hoặc Số Di Động của bạn chính xác, để khi quên mật khẩu còn lấy lại được.";
      Strings.rewardLabel = "Phần thưởng";
      Strings.atLabel = "Tại";
      Strings.wantSwapText = "Mi có muốn đuổi";
      Strings.wantTransferRankText = "Mi có muốn nhường chức?";
      Strings.swapLabel = "Đuổi";
      Strings.rankTransferLabel = "Giáng Chức";
      Strings.giveLabel = "Nhường";
      Strings.rankLabel = "Phong chức";
      Strings.lockWarning = "Lưu ý: Đồ khóa khi vứt sẽ biến mất!";
      Strings.targetKinds = new String[]{"", "đối với người", "đối với quái"};
      Strings.zoneLabel = "Khu";
      Strings.travelTexts = new String[]{"Ta không thể đưa mi tới", "Hãy chọn nơi khác", "Mi đang ở đây", "Mi có muốn tới", "với giá"};
      Strings.beggarTexts = new String[]{"Ta đói quá!\nLàm ơn làm phước bố thí cho ta vài xu đi!", "Ta sắp chết đói rồi!", "Lạy ông đi qua bà đi lại, xin bố thí cho con vài xu!", "Xin hãy thương tình giúp đỡ lão già này với!"};
      Strings.waitNumberText = "Chỉ được nhập số";
      Strings.systemLabel = "Hệ thống";
      Strings.ownerLabel = "Chủ";
      Strings.notEnoughMoneyDonate = "Không đủ xu để cống hiến";
      Strings.notEnoughGemDonate = "Không đủ ngọc để cống hiến";
      Strings.donateGuide = "Nhập giá muốn cống hiến \n(Tối đa một ngày chỉ được 9999 xu)";
      Strings.changeBadgeLabel = "Thay đổi khẩu hiệu";
      Strings.badgeLabel = "Khẩu hiệu";
      Strings.donateLabel = "Cống hiến";
      Strings.changeLabel = "Đổi";
      Strings.minutesAgo = "phút trước";
      Strings.hoursLabel = "giờ";
      Strings.dayAgoLabel = "ngày trước";
      Strings.weekAgoLabel = "1 tuần trước";
      Strings.captainTitle = "Tộc trưởng";
      Strings.deputyTitle = "Tộc Phó";
      Strings.elderTitle = "Trưởng lão";
      Strings.warriorTitle = "Chiến sĩ";
      Strings.sendLabel = "Ký gửi";
      Strings.autoRaoPrompt = "Nhập câu rao tự động";
      Strings.raoLabel = "Lời rao";
      Strings.priceRange = "100-99.999.999";
      Strings.enterPriceLabel = "Nhập giá bán";
      Strings.shopLabel = "Cửa hàng";
      Strings.noItemSellText = "Mi không có vật phẩm để rao bán!";
      Strings.noItemListedText = "Chưa có vật phẩm rao bán.";
      Strings.shopCleanedText = "Người ta dẹp cửa hàng rồi!";
      Strings.shopTexts = new String[]{"Xít ra, chỗ người ta buôn bán!", "Đi chỗ khác chơi!", "Mua gì ấy!", "Cản trở quá đấy!", "Xê ra nào!"};
      Strings.clanLordLabel = "Quỹ bộ tộc";
      Strings.stopSellLabel = "Ngưng bán";
      Strings.takeOutLabel = "Lấy ra";
      Strings.receiveMoneyLabel = "Nhận xu";
      Strings.sellLabel = "Rao bán";
      Strings.noEquipText = "Mi không có trang bị phù hợp để khảm.";
      Strings.inlayLabel = "Khảm";
      Strings.customizeLabel = "Tùy chỉnh";
      Strings.settingsLabel = "Cài đặt";
      Strings.soundLabel = "Âm thanh";
      Strings.autoLabel = "Tự động";
      Strings.settingOptions = new String[]{"Không nhặt đồ xanh", "Máu tự dùng", "N.lượng tự dùng", "Bật nhạc nền", "Bật tiếng động", "Hiện nón", "Cấu hình thấp", "Phím điều hướng", "Màn hình lớn"};
      Strings.tonLabel = "Tốn";
      Strings.inlayPointsLabel = "điểm khảm";
      Strings.infoLabel = "Thông tin";
      Strings.buyWithPrompt = "Mi muốn mua bằng?";
      Strings.hairChangeWarning = "Lưu ý: Tóc cũ sẽ mất và thay thế bằng tóc mới!";
      Strings.lockAfterUseWarning = "Lưu ý: Sau khi sử dụng đồ sẽ bị khóa, không thể giao dich được!";
      Strings.questAbandonWarning = "Lưu ý: Sau khi hủy nhiệm vụ sẽ mất toàn bộ tiến độ nhiệm vụ!";
      Strings.sellAllLabel = "Bán hết";
      Strings.questItemLabel = "Đồ nhiệm vụ";
      Strings.innerLabel = "Nội";
      Strings.clanFamilyLabel = "Bộ Tộc";
      Strings.loadingDataText = "Đang tải dữ liệu";
      Strings.startLabel = "Bắt đầu";
      Strings.waitLabel = "Xin chờ";
      Strings.forgotPassLabel = "Quên m.khẩu";
      Strings.checkingDataText = "Đang kiểm tra dữ liệu trò chơi.";
      Strings.daysLaterText = "Mấy ngày sau...!";
      Strings.princessIntro = new String[]{"Vua Hùng thứ 18 có một người con gái tên Mỵ Nương", "Người xinh đẹp như hoa, tính nết hiền dịu...!", "hả!?!", "Nhà vua muốn kén cho nàng một người chồng thật xứng đáng.", "Một hôm có hai chàng trai đến, xin ra mắt nhà vua để cầu hôn.", "Một người là chúa của miền non cao, còn một người là chúa của vùng nước thẳm.", "Còn ngươi, ngươi ở phe nào?", "Ngươi tên là gì?"};
      Strings.princeSpeechTexts = new String[]{"Phụ Vương ơi, con muốn lấy chồng!!!", "Thắng được ta đi rồi hãy tính.", "Các ngươi hãy đánh thắng ta rồi mới tính tiếp...!", "Ta là Mỵ Nương đây, chưa thấy ai xinh đẹp như ta à!", "Chạy đâu cho thoát\nhahaha", " Cứu cứu!"};
      Strings.trialLines = new String[]{"hả!?!", "Cả hai đều xứng đáng làm rể ta cả cả.", "Tất cả dừng tay."};
      Strings.mountainLines = new String[]{"Ta là Sơn Tinh, quê ở Ba Vì.", "Ta chỉ tay vô đâu thì chỗ đó mọc lên hàng dãy núi.", "", "", ""};
      Strings.waterLines = new String[]{"Còn ta Thủy Tinh, ở tận biển Đông.", "Ta còn kinh hơn, gọi gió, gió đến, hò mưa, mưa tới."};
      Strings.classNames = new String[]{"Ta là Cung Thủ", "Ta là Thợ Săn", "Ta là Kiếm Sĩ", "Ta là Pháp Sư"};
      Strings.chooseMeLines = new String[]{"Chọn ta nè", "Ta ta", "Chọn ta đi"};
      Strings.winLines = new String[]{"Ta giỏi hơn!", "Ta mới giỏi hơn!", "Ngươi chịu thua đi!", "Biết điều thì hãy đầu hàng đi!"};
      Strings.battleDialogs = new String[][]{
    	  {
    		  "Đánh đấm gì yếu xìu dậy!",
    		  "Anh Sơn cố lên!",
    		  "Thủy ơi, cố lên!"
    	  },
    	  {
    		  "Ai thắng ta gả Mỵ Nương cho!\nKhỏi cần kiếm voi gà gì hết!",
    		  "Hai đứa cố lên!",
    		  "Lẹ lẹ đi!"
    	  },
    	  {
    		  "Tao tới trước!",
    		  "Đầu hàng đi!",
    		  "Mày thua chắc rồi!",
    		  "Mày dẫn Nương về thủy cung để nó chết ngộp à!"
    	  },
    	  {
    		  "Tao mới tới trước!",
    		  "Mày thua đi, Nương là của tao!",
    		  "Tao dâng nước ngập hết làng mày giờ!",
    		  "Mày lì quá, chịu thua đi"
    	  }
      };
      Strings.rudeLabel = "Bụt";
      Strings.joinClanPrompt = "Xin vào bộ tộc";
      Strings.inviteClanLabel = "Mời vào bộ tộc";
      Strings.bagLabel = "Hành trang";
      Strings.storeLabel = "Kho";
      Strings.clanChestLabel = "Rương bộ tộc";
      Strings.equipLabel = "Trang bị";
      Strings.infoLabel2 = "Thông tin";
      Strings.skillLabel = "Kỹ năng";
      Strings.innerTextLabel = "Nội tại";
      Strings.memberLabel = "Thành viên";
      Strings.messageLabel2 = "Tin nhắn";
      Strings.historyLabel = "Lịch sử";
      Strings.worldMessageLabel = "Tin thế giới";
      Strings.cancelBindLabel = "Hủy gán phím";
      Strings.bindLabel = "Gán phím";
      Strings.notEatThisText = "Ta không ăn cái này...";
      Strings.thanksGoText = "Cảm ơn, ta đi đây!";
      Strings.ghostDialog = "Hù !!!\nTa là ma đây, giả vờ hoảng sợ ta đi...\nĐói quá... Ngươi có gì cho ta ăn không?\nNè, ngươi có trái tim không vậy?\nMau cho ta ăn đi...\nPhải chọn đúng khẩu phần đó nha!";
      Strings.offText = "tắt";
      Strings.onText = "bật";
      Strings.selfUseLabel = "Tự dùng";
      Strings.goHomeSleep = "Về làng\nđi ngủ";
      Strings.wakeLabel = "Tỉnh dậy";
      Strings.wakeLaterLabel = "Tỉnh liền";
      Strings.oneTurnLabel = "Xỉu 1 lát";
      Strings.hpFullText = "Mi đang đầy máu";
      Strings.energyFullText = "Mi đang đầy năng lượng";
      Strings.serverFailText = "Không thể kết nối với máy chủ. Vui lòng kiểm tra lại mạng di động và kết nối lại.";
      Strings.receiveAtLabel = "Nhận ở";
      Strings.returnLabel = "Trả";
      Strings.nextLevelLabel = "Cấp tiếp theo";
      Strings.inLabel = "trong";
      Strings.outOfHpText = "Hết máu, xỉu rồi...";
      Strings.defeatedText = "đã đánh mi xỉu rồi!";
      Strings.accountWarning = "Tài khoản của bạn hiện chưa đăng ký, nếu chơi mới sẽ mất nhân vật hiện tại.\n Bạn có muốn tiếp tục chơi mới không?";
      Strings.invalidPhone = "Số di động không hợp lệ. Xin nhập theo mẫu 0912345678 hoặc 84918765432";
      Strings.invalidEmail = "Email không hợp lệ. Xin nhập theo mẫu tencuaban@yahoo.com hoặc tencuaban@gmail.com";
      Strings.wrongPassword = "Bạn nhập sai mật khẩu.";
      Strings.noEmailPhoneText = "Bạn chưa nhập email hoặc số di động.";
      Strings.noPasswordText = "Bạn chưa nhập mật khẩu.";
      Strings.registerLabel = "Đăng ký";
      Strings.doneLabel = "Xong";
      Strings.menuLabels = new String[]{"Đăng ký", "Hành trang", "Kỹ năng", "Nội tại", "Nhiệm vụ", "Chat", "Thoát", "Cài đặt", "Bộ tộc", "Bạn bè", "Thường", "Tin nhắn", "Sáo Thần", "Nhận quà", "Nạp ngọc"};
      Strings.refuseLabel = "Từ chối";
      Strings.challengeLabel = "Thách đấu";
      Strings.buyLabel = "Mua";
      Strings.sellLabel2 = "Bán";
      Strings.itemLabel = "Vật phẩm";
      Strings.notExistText = "không tồn tại";
      Strings.changeFlagLabel = "Đổi cờ";
      Strings.questLabel = "Nhiệm vụ";
      Strings.cancelLabel = "Hủy";
      Strings.loggingInText = "Đang đăng nhập.";
      Strings.loadFailText = "Lấy dữ liệu thất bại vui lòng thử lại.";
      Strings.nextLabel = "Tiếp";
      Strings.prevLabel = "Trước";
      Strings.receiveLabel = "Nhận";
      Strings.returnLabel2 = "Trả";
      Strings.waitText = "Vui lòng chờ.";
      Strings.nvLabel = "Nv";
      Strings.mainLabel = "Chính";
      Strings.achievementLabel = "Thành tựu";
      Strings.repeatLabel = "Lặp";
      Strings.canReceiveLabel = "có thể nhận";
      Strings.lockLabel = "Khóa";
      Strings.lvLabel = "Lv";
      Strings.categoryNames = new String[]{"Tất cả", "Thợ Săn", "Cung Thủ", "Kiếm Sĩ", "Pháp Sư", "Trai", "Gái"};
      Strings.gemLabel = "ngọc";
      Strings.coinLabel = "xu";
      Strings.quantityLabel = "số lượng";
      Strings.quantityLabel2 = "Số lượng";
      Strings.mpCostLabel = "MP hao tổn";
      Strings.rangeLabel = "Phạm vi thi triển";
      Strings.damageRangeLabel = "Phạm vi sát thương";
      Strings.targetCountLabel = "Số mục tiêu";
      Strings.cooldownLabel = "Thời gian hồi";
      String[] skillTypes = new String[]{"COMMON", "ATTACK", "BUFF", "PASSIVE", "AURA", "Sub", "Sub"};
      Strings.retryLabel2 = "Thử lại";
      Strings.disconnectText = "Mất kết nối...!";
      Strings.removeLabel2 = "Tháo";
      Strings.fashionLabel = "Thời Trang";
      Strings.addPointLabel = "Cộng Điểm";
      Strings.buyLabel2 = "Mua";
      Strings.sellLabel3 = "Bán";
      Strings.useLabel = "Sử dụng";
      Strings.equipLabel2 = "Mặc";
      Strings.takeOffLabel = "Vứt bỏ";
      Strings.mapNames = new String[]{"Làng Sơn Thần", "Núi Sơn Thần", "Núi Sơn Thần 2", "Khu rừng hoang sơ", "Bãi đất trống", "Làng Thủy Thần", "Thủy Cung", "Thủy Cung 2", "Con tàu ma", "Rạn san hô", "Vương quốc Rồng", "Thành Mặt Trời", "Vùng đất Chăm Pa", "Vùng đất Chăm Pa 2", "Núi quái vật", "Nghĩa địa linh hồn", "Vịnh quái thú", "Vịnh quái thú 2", "Hang phù thủy", "Làng Đại Thụ", "Mộ rồng", "Tháp trời", "Đỉnh sấm chớp", "Chiến trường thây ma", "Vực âm phủ", "Núi lửa", "Đền Long Vương", "Đại sảnh", "Đấu trường"};
      Strings.characterNames = new String[]{"Mỵ Nương", "Vua Hùng", "Sơn Tinh", "Thủy Tinh", "Ốc sên", "Xa phu", "Bụt"};
      Strings.chooseLabel = "Chọn";
      Strings.dayLabel = "Ngày";
      Strings.goLabel = "Đi";
      Strings.backLabel = "Trở về";
      Strings.cancelLabel2 = "Hủy";
      Strings.exitConfirmText = "Bạn muốn thoát khỏi trò chơi?";
      Strings.exitLabel = "Thoát";
      Strings.okLabel = "Ok";
      Strings.serverLabel = "Máy chủ";
      Strings.closeLabel = "Đóng";
      Strings.priceLabel = "Giá";
      Strings.messageLabel3 = "Tin nhắn";
      Strings.worldMessageCostLabel = "Tin thế giới (1 ngọc)";
      Strings.clanMessageLabel = "Tin nhắn bộ tộc";
      Strings.deleteLabel = "Xóa";
      Strings.nameQuestion = "Tên mi là?";
      Strings.idLabel = "SĐT/Email";
      Strings.passwordLabel = "Mật khẩu";
      Strings.reenterPasswordLabel = "Nhập lại mật khẩu";
      Strings.menuLabel = "Menu";
      Strings.chooseLabel2 = "Chọn";
      Strings.unselectLabel = "Bỏ chọn";
      Strings.confirmLabel = "Xong";
      Strings.agreeLabel = "Đồng ý";
      Strings.noLabel = "Không";
      Strings.newPlayerLabel = "Chơi Mới";
      Strings.continueLabel = "Chơi Tiếp";
      Strings.hasAccountLabel = "Có Tài Khoản";
      Strings.changeAccountLabel = "Đổi Tài Khoản";
      // Fonts must be ready before MenuDialog below and before any screen that measures or draws
      // text.
      Fonts.init();
      messageBox = new MenuDialog();
      // Example: a 176-pixel-wide canvas gives 176 - 240 < 0, so smallScreen becomes true; a
      // 240-wide canvas leaves it false.
      if(GameCanvas.screenWidth - minScreenWidth < 0) {
         smallScreen = true;
      }

      if(pointerEnabled) {
         new ItemList("GameCanvas listPoint");
      }

      MathUtil.init();
      ResourceLoader.init();
      // These two images are loaded only when the fields are still null, so building the canvas
      // again reuses them rather than loading a second copy.
      if(BoatScene.boardImage == null) {
         BoatScene.boardImage = new FrameSprite(GameImage.loadImage("/misc/boad.png"), 116, 87);
      }

      if(BoatScene.boardOverlay == null) {
         BoatScene.boardOverlay = new FrameSprite(GameImage.loadImage("/misc/boad1.png"), 35, 35);
      }

      // Images go straight into static fields of the classes that draw them, so those classes can
      // draw only after this constructor has run.
      Aimer.targetPanel = GameImage.loadImage("/interface/btn_icon_hd/analog1.png");
      Aimer.panel = GameImage.loadImage("/interface/btn_icon_hd/analog2.png");
      Sidebar.noticeSprite = new FrameSprite(GameImage.loadImage("/interface/i_noti.png"), 8, 13);
      Sidebar.dotSprite = new FrameSprite(GameImage.loadImage("/misc/m_dot.png"), 7, 7);
      Sidebar.vsImage = GameImage.loadImage("/interface/i_vs.png");
      Sidebar.pveBar0Sprite = new FrameSprite(GameImage.loadImage("/interface/i_pve_bar_0.png"), 6, 15);
      Sidebar.pveBar1Sprite = new FrameSprite(GameImage.loadImage("/interface/i_pve_bar_1.png"), 34, 21);
      Sidebar.cornerSprite = new FrameSprite(GameImage.loadImage("/interface/i_corner.png"), 6, 6);
      Sidebar.cornerMainImage = GameImage.loadImage("/interface/i_corner_main.png");
      Sidebar.cornerImage = GameImage.loadImage("/interface/i_corner_bg.png");
      Sidebar.npcBoardImage = GameImage.loadImage("/interface/iconnpc_board.png");
      Sidebar.rankTileSet = new FrameSprite(GameImage.loadImage("/interface/i_rank.png"), 14, 14);
      Sidebar.smallArrowSprite = new FrameSprite(GameImage.loadImage("/interface/i_smallarrow.png"), 5, 6);
      Sidebar.auraIconSprite = new FrameSprite(GameImage.loadImage("/interface/i_auraicon.png"), 12, 12);
      Sidebar.resistSprite = new FrameSprite(GameImage.loadImage("/interface/i_resist.png"), 7, 8);
      Sidebar.plusSprite = new FrameSprite(GameImage.loadImage("/interface/i_plus.png"), 10, 10);
      Sidebar.npcIconSprite = new FrameSprite(GameImage.loadImage("/interface/iconnpc.png"), 23, 18);
      Sidebar.activityPointSprite = new FrameSprite(GameImage.loadImage("/interface/i_hoatdongpoint.png"), 19, 17);
      Sidebar.skullSprite = new FrameSprite(GameImage.loadImage("/interface/i_skull.png"), 13, 13);
      Sidebar.bossHpAltSprite = new FrameSprite(GameImage.loadImage("/interface/i_hp_boss_1.png"), 10, 10);
      Sidebar.monsterHpSprite = new FrameSprite(GameImage.loadImage("/interface/i_hp_mon.png"), 60, 7);
      Sidebar.bossHpSprite = new FrameSprite(GameImage.loadImage("/interface/i_hp_boss.png"), 10, 10);
      Sidebar.itemBoundImage = GameImage.loadImage("/misc/item_bound.png");
      Sidebar.starIconSprite = new FrameSprite(GameImage.loadImage("/misc/star_icon.png"), 9, 9);
      Sidebar.delaySkill2Sprite = new FrameSprite(GameImage.loadImage("/interface/i_delayskill2.png"), 32, 32);
      Sidebar.delaySkill3Sprite = new FrameSprite(GameImage.loadImage("/interface/i_delayskill3.png"), 24, 24);
      FollowerSprite.dropIcon = new FrameSprite(GameImage.loadImage("/misc/m_item_drop.png"), 16, 10);
      Sidebar.pkIconSprite = new FrameSprite(GameImage.loadImage("/interface/i_iconpk.png"), 12, 12);
      Sidebar.questIconSprite = new FrameSprite(GameImage.loadImage("/interface/i_quest.png"), 23, 18);
      ListMenu.closeTabSprite = new FrameSprite(GameImage.loadImage("/interface/i_close_tab.png"), 24, 24);
      SkillMenu.icon = GameImage.loadImage("/interface/i_skill_dot.png");
      Sidebar.moneyTabSprite = new FrameSprite(GameImage.loadImage("/interface/i_money_tab.png"), 8, 8);
      TeleportEffect.spiritSprite = new FrameSprite(GameImage.loadImage("/misc/m_thuxaphu_chimthan.png"), 47, 38);
      TeleportEffect.topSprite = new FrameSprite(GameImage.loadImage("/misc/m_thuxaphu_tt.png"), 107, 44);
      TeleportEffect.backSprite = new FrameSprite(GameImage.loadImage("/misc/m_thuxaphu.png"), 42, 42);
      TeleportEffect.frontSprite = new FrameSprite(GameImage.loadImage("/misc/m_thuxaphu_truoc.png"), 42, 42);
      TeleportEffect.windSprite = GameImage.loadImage("/misc/m_thuxaphu_gio.png");
      Sidebar.frameCornerA = new FrameSprite(GameImage.loadImage("/interface/btn_cmd_0.png"), 10, 10);
      Sidebar.frameCornerB = new FrameSprite(GameImage.loadImage("/interface/btn_cmd_1.png"), 10, 10);
      Sidebar.frameEdgeA = new FrameSprite(GameImage.loadImage("/interface/btn_cmd_1_0.png"), 10, 10);
      Sidebar.frameEdgeB = new FrameSprite(GameImage.loadImage("/interface/btn_cmd_1_1.png"), 10, 10);
      Sidebar.delaySkillImage = GameImage.loadImage("/interface/i_delayskill.png");
      Sidebar.delaySkill4Image = GameImage.loadImage("/interface/i_delayskill4.png");
      Sidebar.loadingSprite = new FrameSprite(GameImage.loadImage("/interface/i_loadimg.png"), 16, 16);
      Sidebar.hpBar0Image = GameImage.loadImage("/interface/i_hp_bar_0.png");
      Sidebar.hpBar1Image = GameImage.loadImage("/interface/i_hp_bar_1.png");
      Sidebar.hpBar2Image = GameImage.loadImage("/interface/i_hp_bar_2.png");
      Sidebar.cornerTiles = new FrameSprite(GameImage.loadImage("/interface/tf_0.png"), 4, 8);
      Sidebar.edgeTiles = new FrameSprite(GameImage.loadImage("/interface/tf_1.png"), 4, 8);
      GameHudScreen.closeIcon = new FrameSprite(GameImage.loadImage("/interface/i_close.png"), 18, 16);
      Sidebar.forgotPassSprite = new FrameSprite(GameImage.loadImage("/interface/i_fgpass.png"), 14, 14);
      LoginScreen.backgroundImage = GameImage.loadImage("/interface/i_logo.png");
      GameImage.loadImage("/interface/select_hand.png");

      // Fills every slot of the existing array, with file names numbered from 0 up to length minus
      // 1, so the number of chat popup images is set by that array's size.
      for(int index = 0; index < SpeechBubble.borderTiles.length; ++index) {
         SpeechBubble.borderTiles[index] = GameImage.loadImage("/interface/chatpopup" + index + ".png");
      }

      LoginScreen.overlayImage = GameImage.loadImage("/interface/i_plus12.png");

      // Same pattern: tab image i is read from tab_i.png for each slot of Sidebar.images.
      for(int index = 0; index < Sidebar.images.length; ++index) {
         Sidebar.images[index] = GameImage.loadImage("/interface/tab_" + index + ".png");
      }

      WorldMap.pointerSprite = new FrameSprite(GameImage.loadImage("/minimap/minimap_pointer.png"), 6, 6);
      Sidebar.selectImage = GameImage.loadImage("/interface/select.png");
      Sidebar.selectRectImage = GameImage.loadImage("/interface/select_rec.png");
      // The three skill button images share this folder name, so switching the button image set
      // means changing only this string.
      String iconFolder = "btn_icon";
      SkillButton.imgNormal = GameImage.loadImage("/interface/" + iconFolder + "/btn_0.png");
      SkillButton.imgPressed = GameImage.loadImage("/interface/" + iconFolder + "/btn_focus_0.png");
      SkillButton.imgDisabled = GameImage.loadImage("/interface/" + iconFolder + "/btn_cooldown_0.png");
      // The HUD loads its own resources at this point, after the shared interface images above
      // have been loaded.
      GameScreen.hud.load();
      
      TileMap2.portalSprite = new FrameSprite(GameImage.loadImage("/misc/m_portal.png"), 26, 27);
      TileMap2.focusSprite = new FrameSprite(GameImage.loadImage("/interface/btn_icon/btn_focus_1.png"), 21, 21);
      Character.chopMatSprite = new FrameSprite(GameImage.loadImage("/misc/m_chopmat.png"), 7, 3);
      AnimatedItem.initFrames();
      // Camera object that PAINT() and applyCameraWithHud() read for the world translation; it
      // must exist before the first frame.
      MainScreen.camera = new Mover();
      new Mover();
      // Screens are built after all images, since their constructors may read the static images
      // loaded above.
      logicHandler = new MessageHandler();
      gameScreen = new GameScreen();
      loginScreen = new LoginScreen();
      mainPanel = new TileMap2();
      sidePanel = new TileMap2();
      subPanel = new TileMap2();
      battleScreen = new BattleScreen();
      charSelectScreen = new CharSelectScreen();
      mainMenuTabs = new TabScreen();
      clanMenuTabs = new TabScreen();
      clanPanelTabs = new TabScreen();
      chatPanelTabs = new TabScreen();
      minimapView = new WorldMap();
      loadingScreen = new LoadingScreen();
      new StatusScreen();
      itemListScreen = new ItemListScreen();
      rankScreen = new ItemListScreen2();
      levelScreen = new LevelScreen();
      boardScreen = new BoatScene();
      shop = new Shop();
      optionsTab = new OptionsTab();
      actionScreen = new SplashScreen();
      // A second TabScreen replaces the one created a few lines above, so only this object
      // receives the main tabs through setTabs().
      mainMenuTabs = new TabScreen();
      // Collects the main menu tabs in display order: bag, then equipment only on small screens,
      // then info, skills, passives and quests.
      ItemList tabs = new ItemList("addTabStart");
      bagTab = new TabInventory(Strings.bagLabel, PlayerData.inventory, (byte)0);
      bagTab.initButtons();
      tabs.add(bagTab);
      // Small screens get a separate equipment tab placed before the info tab; on larger screens
      // only the info tab is added.
      if(smallScreen) {
         EquipTab equip = new EquipTab(Strings.equipLabel);
         equipTab = equip;
         equip.fashionCommand = new MenuItem(Strings.fashionLabel, 4, equip);
         tabs.add(equipTab);
         infoTab = new MyInfoTab(Strings.infoLabel2);
         infoTab.createButtons();
         tabs.add(infoTab);
      } else {
         infoTab = new MyInfoTab(Strings.infoLabel2);
         infoTab.createButtons();
         tabs.add(infoTab);
      }

      skillTab = new SkillMenu(Strings.skillLabel, Skill.paintActive, Skill.paintActiveLeft, Skill.paintActiveRight, (byte)0);
      tabs.add(skillTab);
      innerTab = new SkillMenu(Strings.innerTextLabel, Skill.paintPassive, null, null, (byte)1);
      tabs.add(innerTab);
      questTab = new QuestMenu(Strings.questLabel);
      tabs.add(questTab);
      // The upgrade and split tabs are created with their menu items but are not added to the main
      // tab list here.
      LevelUpTab upgrade = upgradeTab = new LevelUpTab(Strings.upgradeLabel);
      LevelUpTab.slotIcon = new MenuItem(Strings.upgradeLabel, 2, upgrade);
      LevelUpTab.weaponHint = new MenuItem(Strings.removeLabel, 3, upgrade);
      LevelUpTab.accessoryHint = new MenuItem(Strings.removeLabel, 4, upgrade);
      LevelUpTab.ringHint = new MenuItem(Strings.removeLabel, 5, upgrade);
      LevelUpTab.pieceHint = new MenuItem(Strings.takeLabel, 6, upgrade);
      new MenuItem(Strings.upgradeLabel, 7, upgrade);
      StoneUpgradePanel separate = separateTab = new StoneUpgradePanel(Strings.splitLabel, PlayerData.inventory);
      StoneUpgradePanel.levelUpItemSlot = new MenuItem(Strings.removeLabel, 2, separate);
      StoneUpgradePanel.resultItemSlot = new MenuItem(Strings.splitLabel, 3, separate);
      StoneUpgradePanel.fusionItemSlot = new MenuItem(Strings.nextLabel, 4, separate);
      mainMenuTabs.setTabs(tabs);
      // Clan chest and storage inventories are built here with their own type bytes, but stay out
      // of the main tab list.
      clanChestTab = new TabInventory(Strings.clanChestLabel, PlayerData.clanInventory, (byte)1);
      clanChestTab.initButtons();
      storageTab = new TabInventory(Strings.storeLabel, PlayerData.chest, (byte)4);
      storageTab.initButtons();
      SaveManager saveManager = new SaveManager();
      versionManager = saveManager;
      SaveManager sameManager = saveManager;
      // The version check runs first, then the saved login and the saved server index are read.
      saveManager.checkGameVersion();
      SaveManager.loadUserPass();
      SaveManager.loadServerIndex();
      // Replaces the server list after the saved index was read. Example: a saved serverIndex of 2
      // points past this one-row list, and connectServer() lowers it to 0 before connecting.
      serverAddresses = new String[][]{{"STPT", "203.0.113.10"}};
      serverPorts = new int[]{25555};
      loginScreen.resetTimer();
      // Reads each saved data version under its own key into ServerCommands; loadByteAndShort is
      // used for the skill key only.
      ServerCommands.dataCount = SaveManager.loadShort("verdataItem");
      ServerCommands.lastEvent = SaveManager.loadShort("verdataPotion");
      ServerCommands.mapIndex = SaveManager.loadShort("verdataNameAttribute");
      ServerCommands.stepCount = SaveManager.loadByteAndShort("verdataSkill");
      ServerCommands.targetId = SaveManager.loadShort("verdataMon");
      ServerCommands.pvpState = SaveManager.loadShort("verdataQuestItem");
      ServerCommands.timerValue = SaveManager.loadShort("vercharPart");
      ServerCommands.sceneId = SaveManager.loadShort("vertablemap");
      ServerCommands.sceneStep = SaveManager.loadShort("verdataObjQuest");
      ServerCommands.cooldown = SaveManager.loadShort("verdataEff");
      ServerCommands.itemCount = SaveManager.loadShort("verdataSkill_default");
      ServerCommands.sessionId = SaveManager.loadShort("verdataSkill_passive");
      ServerCommands.lastResult = SaveManager.loadShort("verdatacharImage");
      ServerCommands.batchSize = SaveManager.loadShort("verdatamisc");
      InputDialog.resetTimer();
      // Runs last, after every screen and tab exists, so whatever the loading screen switches to
      // has been built.
      loadingScreen.switchTo((MainScreen)null);
      OptionsScreen.loadConfig();
   }

   /**
    * Rebuilds the clan panel's four tabs in order (home, members, messages, history) from the main
    * player's clan data. Without a main player it returns early, and clanPanelTabs keeps whatever
    * tabs it had.
    */
   public static void addClanTabs() {
      ItemList tabs = new ItemList("addTab_Clan");
      if(GameScreen.mainPlayer != null) {
         ClanHomeScreen home;
         ClanMemberTab members;
         DetailScreen history;
         // The static MenuItems hold command ids 2 to 5 that the home tab acts on; each tab
         // numbers its commands from 2.
         home = clanContribTab = new ClanHomeScreen(GameScreen.mainPlayer.clanData);
         ClanHomeScreen.homeButton = new MenuItem(Strings.donateLabel, 2, home);
         ClanHomeScreen.donateButton = new MenuItem(Strings.coinLabel, 3, home);
         ClanHomeScreen.warButton = new MenuItem("1 " + Strings.gemLabel, 4, home);
         ClanHomeScreen.backButton = new MenuItem(Strings.badgeLabel, 5, home);
         tabs.add(clanContribTab);
         // Member commands run from id 2 to 7 and then jump to 10 and 11; the tab dispatches on
         // these numbers, so they must stay in step with it.
         members = clanMemberTab = new ClanMemberTab(Strings.memberLabel, GameScreen.mainPlayer.clanData.memberList);
         new MenuItem(Strings.giveLabel, 2, members);
         ClanMemberTab.donateCmd = new MenuItem(Strings.rankLabel, 3, members);
         ClanMemberTab.donateLevel1Cmd = new MenuItem(Strings.deputyTitle, 4, members);
         ClanMemberTab.donateLevel2Cmd = new MenuItem(Strings.elderTitle, 5, members);
         ClanMemberTab.promoteCmd = new MenuItem(Strings.rankTransferLabel, 6, members);
         ClanMemberTab.demoteCmd = new MenuItem(Strings.swapLabel, 7, members);
         ClanMemberTab.viewCmd = new MenuItem(Strings.infoLabel, 10, members);
         ClanMemberTab.infoCmd = new MenuItem(Strings.messageLabel, 11, members);
         tabs.add(clanMemberTab);
         // Message and history tabs display the lists held in the player's clan data, not copies
         // made here.
         clanMessageTab = new ClanMessageTab(Strings.messageLabel2, GameScreen.mainPlayer.clanData.messageList);
         tabs.add(clanMessageTab);
         history = clanHistoryTab = new DetailScreen(Strings.historyLabel, GameScreen.mainPlayer.clanData.historyList);
         history.leftWidget = new MenuItem(Strings.agreeLabel, 2, history);
         history.headerWidget = new MenuItem(Strings.noLabel, 3, history);
         history.footerWidget = new MenuItem(Strings.infoLabel, 4, history);
         new MenuItem(Strings.infoLabel, 5, history);
         tabs.add(clanHistoryTab);
         // Replaces the panel's tabs only after all four have been built.
         clanPanelTabs.setTabs(tabs);
      }
   }

   /**
    * Rebuilds the chat panel's three tabs (private messages, world messages, system messages) when
    * a main player exists; otherwise clanPanelTabs and chatPanelTabs are left as they were.
    */
   public static void addChatTabs() {
      ItemList tabs = new ItemList("addTab_Chat");
      if(GameScreen.mainPlayer != null) {
         ChatMenu chat;
         WorldChatTab worldChat;
         SystemChatTab systemChat;
         // Private chat shows the player's inbox list, with info and message commands as ids 2 and
         // 3.
         chat = chatTab = new ChatMenu(Strings.messageLabel, PlayerData.chatInbox);
         ChatMenu.deleteButton = new MenuItem(Strings.infoLabel, 2, chat);
         ChatMenu.inputField = new MenuItem(Strings.messageLabel, 3, chat);
         tabs.add(chatTab);
         // World chat reads the HUD's worldMessages list, so messages the HUD collects show up in
         // this tab.
         worldChat = worldChatTab = new WorldChatTab(Strings.worldMessageLabel, GameScreen.hud.worldMessages);
         worldChat.primaryButton = new MenuItem(Strings.infoLabel, 2, worldChat);
         worldChat.secondaryButton = new MenuItem(Strings.messageLabel, 3, worldChat);
         tabs.add(worldChatTab);
         // The system tab has a single command, id 2.
         systemChat = systemChatTab = new SystemChatTab(Strings.systemLabel, PlayerData.chatSystem);
         systemChat.sendButton = new MenuItem(Strings.receiveLabel, 2, systemChat);
         tabs.add(systemChatTab);
         chatPanelTabs.setTabs(tabs);
      }
   }

   /**
    * Example: a level 12 player with pendingTotal 0 and three bag items passes the test and gets
    * the tab; at level 9 nothing changes and an existing shop tab stays.
    */
   public static void addShopTab() {
      // Without a main player nothing is added. The shop tab is added only from level 10 upward,
      // and only with pending items or a non-empty bag.
      if(GameScreen.mainPlayer != null && GameScreen.mainPlayer.level >= 10 && (PlayerData.pendingTotal > 0 || GameScreen.mainPlayer != null && GameScreen.mainPlayer.bagItems.size() > 0)) {
         // This is the same list object that mainMenuTabs holds, so the removals and the add below
         // change it in place before setTabs() is called again.
         ItemList tabs = mainMenuTabs.tabs;

         // drop any shop tab that is already there
         for(int index = 0; index < mainMenuTabs.tabs.size(); ++index) {
            ListMenu tab;
            if((tab = (ListMenu)mainMenuTabs.tabs.get(index)) != null && tab.tabType == 7) {
               mainMenuTabs.tabs.remove(tab);
            }
         }

         // The guard above already requires a main player, so the real character id is used here.
         int charId = -1;
         if(GameScreen.mainPlayer != null) {
            charId = GameScreen.mainPlayer.charId;
         }

         // A new ShopScreen is built on every call, which is why an older type-7 tab is removed
         // first.
         shopWindow = new ShopScreen(Strings.shopLabel, charId);
         shopWindow.initButtons();
         tabs.add(shopWindow);
         mainMenuTabs.setTabs(tabs);
      }
   }

   /**
    * Draws one frame in layers: active screen, secondary dialog, then either the popup or (without
    * a popup) the tab menu or Settings, then speech bubbles in world coordinates, then the flash
    * fill and the log lines in screen coordinates.
    */
   public final void PAINT(Graphics g) {
      // Records the last stage reached, for the message built in the catch block.
      int step = 0;

      try {
         step = 1;
         // The wrapper is given the frame's Graphics first, because every render call below draws
         // through it.
         this.screenGraphics.graphics = g;
         step = 2;
         // If activeScreen is null the exception is caught below and nothing else is drawn in that
         // frame.
         activeScreen.render(this.screenGraphics);
         int unusedStep = 3;
         step = 4;
         // The secondary dialog is drawn before the popup, so a popup covers it.
         if(secondaryDialog != null) {
            step = 5;
            secondaryDialog.render(this.screenGraphics);
            step = 6;
         }

         step = 7;
         // With a popup open, the tab menu and Settings are not drawn, just as update() gives them
         // no input while a popup is open.
         if(dialogPopup != null) {
            step = 8;
            dialogPopup.render(this.screenGraphics);
            step = 9;
         } else {
            step = 10;
            if(tabMenu.active) {
               step = 11;
               tabMenu.draw(this.screenGraphics);
               step = 12;
            } else if(Settings.active) {
               Settings.getInstance().render(this.screenGraphics);
            }

            step = 13;
         }

         step = 14;
         // Speech bubbles are drawn after the overlays, so they appear above dialogs and menus.
         SpeechBubble2 manager = battleManager;
         ScaledGraphics scaled = this.screenGraphics;
         // Shifts by minus the camera position so the bubble can be drawn at world coordinates.
         scaled.translate(-MainScreen.camera.posX, -MainScreen.camera.posY);
         // The bubble is drawn only when the manager is both visible and active; the layers go
         // back, body, effect, front, and the effect is skipped when it has no image.
         if(manager.visible && manager.active) {
            manager.bubble.paintBack(scaled);
            manager.bubble.paint(scaled);
            if(manager.bubble.effect != null && manager.bubble.effect.image != null) {
               manager.bubble.effect.paint(scaled);
            }

            manager.bubble.paintFront(scaled);
         }

         // Cancels the camera shift and resets the clip to the whole screen before the
         // screen-space drawing below.
         applyCamera(scaled);
         int unusedStepLater = 15;
         step = 16;
         applyCamera(this.screenGraphics);
         step = 17;
         // The flash is drawn after the world and the overlays and covers the whole screen for as
         // long as flashTimer stays positive.
         if(flashTimer > 0) {
            step = 18;
            this.screenGraphics.setColor(-15463396);
            step = 19;
            this.screenGraphics.fillRect(0, 0, screenWidth, screenHeight);
            step = 20;
         }

         step = 21;

         for(int line = 0; line < logList.size(); ++line) {
            String text = (String)logList.get(line);
            // The shadow copy is drawn after the main text, one pixel left and one pixel up.
            Fonts.fontMain.drawString(this.screenGraphics, text, screenWidth, screenHeight - lineHeight - line * lineHeight, 1);
            Fonts.fontShadow.drawString(this.screenGraphics, text, screenWidth - 1, screenHeight - lineHeight - line * lineHeight - 1, 1);
         }

      } catch (Exception e) {
         // Any exception stops the drawing for this frame; the message with the step number is
         // built and discarded, and the next frame starts over.
         new StringBuffer("Err gamecavas pnt trycatch ").append(step).toString();
      }
   }

   /**
    * Runs one logic frame: counters and timers, one-time device info on connect, queued messages,
    * input for the topmost receiver, the active screen's tick, the camera countdown, one-frame
    * flag resets, and finally the bubble and background updates.
    */
   public final void update() {
      // The counter goes up to 9999 and then becomes 0, so code that uses frameCounter % n sees
      // one uneven step at the wrap.
      if(++frameCounter > 9999) {
         frameCounter = 0;
      }

      // Example: frames 5, 10 and 15 read the clock, and frames 6 to 9 keep the value read at
      // frame 5.
      if(frameCounter % 5 == 0) {
         frameTime = System.currentTimeMillis();
      }

      // The timer can end below zero; the positive test in PAINT() still ends the flash.
      if(flashTimer > 0) {
         flashTimer -= screenHeight / 10;
      }

      // Device info is sent on the first frame of each connection; a frame without a connection
      // sets firstFrame again, so the next connection sends it once more.
      if(GameClient.getInstance().isConnected()) {
         if(this.firstFrame) {
            ServerCommands.getInstance().sendDeviceInfo();
            this.firstFrame = false;
         }
      } else {
         this.firstFrame = true;
      }

      // Queued messages are processed before input, so the screens below act on state already
      // updated from the server in this frame.
      logicHandler.resetTimer();
      MessageDispatcher.getInstance().processPending();
      // Only one receiver gets logic and clicks per frame, in the same priority as leyPressed's
      // key routing; the tab menu takes its input here, not in leyPressed.
      if(dialogPopup != null) {
         dialogPopup.tick();
      } else if(tabMenu.active) {
         tabMenu.updateState();
         tabMenu.handleInput();
      } else if(secondaryDialog != null) {
         secondaryDialog.tick();
      } else if(Settings.active) {
         Settings.getInstance().handleAction();
         Settings.getInstance().handleClicks();
      } else {
         activeScreen.handleAction();
         activeScreen.handleClicks();
      }

      // Runs whether or not an overlay is open, so the game world keeps ticking behind dialogs and
      // menus.
      activeScreen.tick();
      // Counts down once per frame and turns camera following back on as it reaches 0; e.g. a
      // counter of 3 turns it on three frames later, and 0 leaves it as it is.
      if(GameScreen.counter > 0 && --GameScreen.counter == 0) {
         GameScreen.cameraFollowsPlayer = true;
      }

      // releasedFlags and tapped are cleared only after every handler above has run, so a release
      // or tap is seen during exactly one update.
      int index;
      for(index = 0; index < releasedFlags.length; ++index) {
         releasedFlags[index] = false;
      }

      for(index = 0; index < tapped.length; ++index) {
         tapped[index] = false;
      }

      // Bubbles and the background update after input, so they use this frame's results.
      battleManager.update();
      BackgroundRenderer.updateBackground();
   }

   /**
    * Replaces the tab menu that update(), PAINT() and leyPressed check; passing null would make
    * their tabMenu.active checks throw.
    */
   public static void setTabMenu(MenuPanel m)
   {
	   tabMenu = m;
   }
   
   /**
    * Moves the graphics by minus the offset it reports, cancelling the current translation, then
    * clips to the full screen. Both the camera shift and any clip left by earlier drawing are
    * removed.
    */
   public static void applyCamera(ScaledGraphics g) {
      g.translate(-g.getOffsetX(), -g.getOffsetY());
      g.translate(0, 0);
      g.setClip(0, 0, screenWidth, screenHeight);
   }

   /**
    * Starts from the cleared state and then applies the camera offset, so later drawing uses world
    * coordinates.
    */
   public static void applyCameraWithHud(ScaledGraphics g) {
       applyCamera(g);
       g.translate(-MainScreen.camera.posX, -MainScreen.camera.posY);
   }

   /**
    * Routes each key to the topmost receiver first (popup, then the tab menu, which takes it in
    * update(), then secondary dialog, then Settings, then the active screen),
    * then records it in the held and pressed flag tables. The receiver sees the key before those
    * flags are set.
    */
   public final void leyPressed(int keyCode) {
	    //获取按的那个符号的数字
	    int key = keyCode;
	    if(dialogPopup != null) {
	       dialogPopup.onKey(key);
	    } else if(tabMenu.active) {
	       // the open tab menu takes the input first, as in update()
	    } else if(secondaryDialog != null) {
	       secondaryDialog.onKey(key);
	    } else if(Settings.active) {
	       Settings.getInstance().keyPressed(key);
	    } else {
	    	//到游戏逻辑的地方了!
	       activeScreen.keyPressed(key);
	    }

	    // Marks the key in both tables after routing. Raw codes go to fixed slots, e.g. code -3 to
	    // slot 4 and code -2 to slot 8; codes with no case here set nothing.
	    switch(key) {
	    	case -26:
	    		keyHeldFlags[19] = true;
	    		keyPressedFlags[19] = true;
	    		return;
	    	case -7:
	    		keyHeldFlags[13] = true;
	    		keyPressedFlags[13] = true;
	    		return;
	    	case -6:
	    		keyHeldFlags[12] = true;
	    		keyPressedFlags[12] = true;
	    		return;
	    	// Codes -5 and 10 share slot 5, the slot isSelectHeld() checks first.
	    	case -5:
	    	case 10:
	    		keyHeldFlags[5] = true;
	    		keyPressedFlags[5] = true;
	    		return;
	    	case -4:
	    		keyHeldFlags[6] = true;
	    		keyPressedFlags[6] = true;
	    		return;
	    	case -3:
	    		//向左点击
	    		keyHeldFlags[4] = true;
	    		keyPressedFlags[4] = true;
	    		return;
	    	case -2:
	    		//点击下面那个键
	    		keyHeldFlags[8] = true;
	    		keyPressedFlags[8] = true;
	    		return;
	    	case -1:
	    		keyHeldFlags[2] = true;
	    		keyPressedFlags[2] = true;
	    		return;
	    	case 8:
	    		keyHeldFlags[16] = true;
	    		keyPressedFlags[16] = true;
	    		return;
	    	// Code 32 sets slot 21 and then falls into the shared break, which ends the switch
	    	// just as a return would.
	    	case 32:
	    		keyHeldFlags[21] = true;
	    		keyPressedFlags[21] = true;
	    	case 33:
	    	case 34:
	    	case 36:
	    	case 37:
	    	case 38:
	    	case 39:
	    	case 40:
	    	case 41:
	    	case 43:
	    	case 44:
	    	case 46:
	    	case 47:
	    	default:
	    		break;
	    	case 35:
	    		keyHeldFlags[11] = true;
	    		keyPressedFlags[11] = true;
	    		return;
	    	case 42:
	    		keyHeldFlags[10] = true;
	    		keyPressedFlags[10] = true;
	    		return;
	    	case 45:
	    		keyHeldFlags[31] = true;
	    		keyPressedFlags[31] = true;
	    		return;
	    	// The digit codes 48 to 57 map to slots 20 to 29 by subtracting 28; e.g. code 53
	    	// becomes slot 25, which isSelectHeld() also checks, and codes 50, 52, 54 and 56
	    	// become the slots 22, 24, 26 and 28 that isDirectionHeld() reads.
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
	    		keyHeldFlags[key - 28] = true;
	    		keyPressedFlags[key - 28] = true;
	    		return;
	    	case 97:
	    		keyHeldFlags[18] = true;
	    		keyPressedFlags[18] = true;
	    		return;
	    	case 100:
	    		keyHeldFlags[17] = true;
	    		keyPressedFlags[17] = true;
	    		return;
	    	case 113:
	    		keyHeldFlags[30] = true;
	    		keyPressedFlags[30] = true;
	    		return;
	    	case 115:
	    		keyHeldFlags[14] = true;
	    		keyPressedFlags[14] = true;
	    		return;
	    	case 119:
	    		keyHeldFlags[15] = true;
	    		keyPressedFlags[15] = true;
	    		return;
	    }
	}

   /**
    * Uses the same code-to-slot mapping as leyPressed but sets both tables to false, and sends the
    * key to no screen or dialog.
    */
   public final void leyReleased(int keyCode) {
	    int key = keyCode;
	    switch(keyCode) {
	    	case -26:
	    		keyHeldFlags[19] = false;
	    		keyPressedFlags[19] = false;
	    		return;
	    	case -7:
	    		keyHeldFlags[13] = false;
	    		keyPressedFlags[13] = false;
	    		return;
	    	case -6:
	    		keyHeldFlags[12] = false;
	    		keyPressedFlags[12] = false;
	    		return;
	    	case -5:
	    	case 10:
	    		keyHeldFlags[5] = false;
	    		keyPressedFlags[5] = false;
	    		return;
	    	case -4:
	    		keyHeldFlags[6] = false;
	    		keyPressedFlags[6] = false;
	    		return;
	    	case -3:
	    		keyHeldFlags[4] = false;
	    		keyPressedFlags[4] = false;
	    		return;
	    	case -2:
	    		keyHeldFlags[8] = false;
	    		keyPressedFlags[8] = false;
	    		return;
	    	case -1:
	    		keyHeldFlags[2] = false;
	    		keyPressedFlags[2] = false;
	    		return;
	    	case 8:
	    		keyHeldFlags[16] = false;
	    		keyPressedFlags[16] = false;
	    		return;
	    	case 32:
	    		keyHeldFlags[21] = false;
	    		keyPressedFlags[21] = false;
	    	case 33:
	    	case 34:
	    	case 36:
	    	case 37:
	    	case 38:
	    	case 39:
	    	case 40:
	    	case 41:
	    	case 43:
	    	case 44:
	    	case 45:
	    	case 46:
	    	case 47:
	    	default:
	    		break;
	    	case 35:
	    		keyHeldFlags[11] = false;
	    		keyPressedFlags[11] = false;
	    		return;
	    	case 42:
	    		keyHeldFlags[10] = false;
	    		keyPressedFlags[10] = false;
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
	    		// Example: releasing code 56 clears slot 28, which ends direction 3 in
	    		// isDirectionHeld() unless slot 8 is also held.
	    		keyHeldFlags[key - 28] = false;
	    		keyPressedFlags[key - 28] = false;
	    		return;
	    	case 97:
	    		keyHeldFlags[18] = false;
	    		keyPressedFlags[18] = false;
	    		return;
	    	case 100:
	    		keyHeldFlags[17] = false;
	    		keyPressedFlags[17] = false;
	    		return;
	    	case 113:
	    		keyHeldFlags[30] = false;
	    		keyPressedFlags[30] = false;
	    		return;
	    	case 115:
	    		keyHeldFlags[14] = false;
	    		keyPressedFlags[14] = false;
	    		return;
	    	case 119:
	    		keyHeldFlags[15] = false;
	    		keyPressedFlags[15] = false;
	    		return;
	    }
	}

   /**
    * Resets the touch flags of one pointer slot; a negative pointer does nothing, and a pointer of
    * 2 or more throws because the arrays have two slots.
    */
   public static void clearTouchState(int pointer) {
      if(pointer >= 0) {
         touchReleasedFlags[pointer] = false;
         touchStarted[pointer] = false;
         touchDragging[pointer] = false;
         releasedFlags[pointer] = false;
      }
   }

   /**
    * Clears both touch slots' start and release flags and every pressed flag; held flags stay set,
    * so isXxxHeld() checks still see keys that are down.
    */
   public static void clearPressedKeys() {
      for(int index = 0; index < touchReleasedFlags.length; ++index) {
         touchReleasedFlags[index] = false;
         touchStarted[index] = false;
      }

      for(int index = 0; index < keyPressedFlags.length; ++index) {
         keyPressedFlags[index] = false;
      }

   }

   /**
    * Same touch reset as clearPressedKeys(), but clears the pressed flag of slot i only; i must be
    * in 0..54.
    */
   public static void clearPressedKey(int i)
   {
	   for(int index = 0; index < touchReleasedFlags.length; ++index)
	   {
		   touchReleasedFlags[index] = false;
		   touchStarted[index] = false;
	   }
	   keyPressedFlags[i] = false;
   }
   
   /**
    * Clears both touch slots' start and release flags and every held flag, leaving the pressed
    * flags as they are.
    */
   public static void clearHeldKeys() {
      for(int index = 0; index < touchReleasedFlags.length; ++index) {
         touchReleasedFlags[index] = false;
         touchStarted[index] = false;
      }

      for(int index = 0; index < keyHeldFlags.length; ++index) {
         keyHeldFlags[index] = false;
      }

   }

   /**
    * Clears touch start and release flags and one held slot i, which must be in 0..54.
    */
   public static void clearHeldKey(int i)
   {
	   for(int index = 0; index < touchReleasedFlags.length; ++index)
	   {
		   touchReleasedFlags[index] = false;
		   touchStarted[index] = false;
	   }
	   keyHeldFlags[i] = false;
   }
   
   /**
    * Full reset: held, pressed and latched key flags plus every touch flag, including tapped,
    * touchDragging and releasedFlags, which the narrower clear methods leave alone.
    */
   public static void clearAllInput() {
      clearHeldKeys();
      clearPressedKeys();

      int index;
      for(index = 0; index < touchReleasedFlags.length; ++index) {
         touchReleasedFlags[index] = false;
         touchStarted[index] = false;
      }

      for(index = 0; index < keyLatchedFlags.length; ++index) {
         keyLatchedFlags[index] = false;
      }

      for(index = 0; index < touchReleasedFlags.length; ++index) {
         touchStarted[index] = false;
         tapped[index] = false;
         touchDragging[index] = false;
         releasedFlags[index] = false; 
      }

   }

   /**
    * Does nothing while a connection is open. Otherwise it sets the dispatcher as the client's
    * handler before connecting, so the first incoming message already has a receiver.
    */
   public static void connectServer() {
      if(!GameClient.getInstance().isConnected()) {
         GameClient.setHandler(MessageDispatcher.getInstance());
         // Example: with one server row, a serverIndex of 2 is stored back as 0 before the lookup.
         if(serverIndex > serverAddresses.length - 1) {
            serverIndex = (byte)(serverAddresses.length - 1);
         }

         String host = serverAddresses[serverIndex][1];
         int port = serverPorts[serverIndex];
         GameClient.getInstance().connect(host, port);
         // Clears any leftover disconnect text, so a later disconnect dialog does not show a
         // message from an earlier session.
         pendingMessage = "";
      }

   }

   /**
    * Whole seconds since the epoch, cut down to int.
    */
   public static int currentTimeSeconds() {
      return (int)(System.currentTimeMillis() / 1000L);
   }

   /**
    * True only while the pointer is pressed or has a release not yet cleared, and its last
    * position is inside the rectangle.
    */
   public static boolean isTouchedIn(int x, int y, int width, int height, int pointer) {
      if(!touchStarted[pointer] && !touchReleasedFlags[pointer]) {
         return false;
      } else {
         return isPointInRect(x, y, width, height, pointer);
      }
   }

   /**
    * Reads tap state and position from slot 0 whatever pointer is passed, like the touch handlers,
    * which also write only slot 0.
    */
   public static boolean isTapInRect(int x, int y, int width, int height, int pointer) {
      if(!tapped[0]) {
         return false;
      } else {
         return isPointInRect(x, y, width, height, 0);
      }
   }

   /**
    * Both edges are inclusive: x 10 with width 20 accepts touch x values from 10 to 30, which is
    * 21 pixels.
    */
   public static boolean isPointInRect(int x, int y, int width, int height, int pointer) {
      return touchX[pointer] >= x && touchX[pointer] <= x + width && touchY[pointer] >= y && touchY[pointer] <= y + height;
   }

   public static boolean isBackspaceHeld() {
      return keyHeldFlags[16];
   }

   /**
    * True when slot 5 or slot 25 is held, so either mapped select key counts.
    */
   public static boolean isSelectHeld() {
      return keyHeldFlags[5]?true:keyHeldFlags[25];
   }

   /**
    * Each direction accepts two slots: 0 reads 6 or 26, 1 reads 2 or 22, 2 reads 4 or 24, and 3
    * reads 8 or 28; any other value gives false.
    */
   public static boolean isDirectionHeld(int direction) {
      switch(direction) {
      case 0:
         if(keyHeldFlags[6]?true:keyHeldFlags[26]) {
            return true;
         }
         break;
      case 1:
         if(keyHeldFlags[2]?true:keyHeldFlags[22]) {
            return true;
         }
         break;
      case 2:
         if(keyHeldFlags[4]?true:keyHeldFlags[24]) {
            return true;
         }
         break;
      case 3:
         if(keyHeldFlags[8]?true:keyHeldFlags[28]) {
            return true;
         }
      }

      return false;
   }

   /**
    * Clears only the held flag, so a pressed flag for the same slot stays visible to
    * isKeyActive().
    */
   public static void clearBackspace() {
      keyHeldFlags[16] = false;
   }

   /**
    * Clears both slots that isSelectHeld() reads, so neither mapped key reports held until it is
    * pressed again.
    */
   public static void clearSelect() {
      keyHeldFlags[5] = false;
      keyHeldFlags[25] = false;
   }

   /**
    * Clears the same slot pair that isDirectionHeld() reads for that direction; other values
    * change nothing.
    */
   public static void clearDirection(int direction) {
      switch(direction) {
      case 0:
         keyHeldFlags[6] = false;
         keyHeldFlags[26] = false;
         break;
      case 1:
         keyHeldFlags[2] = false;
         keyHeldFlags[22] = false;
         break;
      case 2:
         keyHeldFlags[4] = false;
         keyHeldFlags[24] = false;
         break;
      case 3:
         keyHeldFlags[8] = false;
         keyHeldFlags[28] = false;
         break;
      default:
         break;
      }

   }

   /**
    * Equivalent to checking keyHeldFlags[keyCode] || keyPressedFlags[keyCode]; the loop means
    * slots outside 0..54 return false instead of throwing.
    */
   public static boolean isKeyActive(int keyCode)
   {
	    for(int index = 0; index < keyHeldFlags.length; ++index) {
	       if(index == keyCode && (keyHeldFlags[index] || keyPressedFlags[index])) {
	          return true;
	       }
	    }

	    return false;
   }

   /**
    * Passing null closes the popup at once, even a looping one that closeDialog() would keep.
    */
   public static void setPopupDialog(Widget widget) {
      dialogPopup = widget;
   }

   /**
    * A new dialog is appended for the character. If the list already holds two or more, its last
    * entry is removed first, so [a, b] plus c gives [a, c].
    */
   public static void addNotification(Character target) {
      CommDialog notification;
      (notification = new CommDialog()).setTarget(target);
      if(CommDialog.instances.size() > 1) {
         CommDialog.instances.removeAt(CommDialog.instances.size() - 1);
      }

      CommDialog.instances.add(notification);
   }

   /**
    * The new dialog also becomes messageBox, replacing any earlier reference, and is added to its
    * miscRequests list, not to activeDialogs.
    */
   public static void showFeedbackPopup(short mode, byte type, String text) {
      MenuDialog dialog;
      (dialog = new MenuDialog()).setupMode(mode, type, text);
      messageBox = dialog;
      dialog.miscRequests.add(dialog);
   }

   /**
    * The flag argument is not used; the dialog is always shown with false and replaces any current
    * popup.
    */
   public static void showChoiceDialog(String text, int value, MenuItem command, boolean flag) {
      NpcDialog dialog;
      (dialog = new NpcDialog()).show(text, value, command, false);
      dialogPopup = dialog;
   }

   /**
    * loop decides whether closeDialog() may remove this popup: a looping one stays until
    * dialogPopup is set again.
    */
   public static void showListDialog(String text, ItemList commands, boolean flag, boolean loop) {
      NpcDialog dialog = new NpcDialog();
      dialog.show(text, commands, flag);
      dialog.loop = loop;
      dialogPopup = dialog;
   }

   /**
    * Both flags are ignored: the dialog always gets true and loop is always on, so closeDialog()
    * never removes it.
    */
   public static void showTitledDialog(String text, String title, ItemList commands, boolean flag, boolean flag2) {
      NpcDialog dialog;
      (dialog = new NpcDialog()).show(text, commands, true);
      dialog.title = title;
      dialog.loop = true;
      dialogPopup = dialog;
   }

   /**
    * Shows the text with an empty command list, non-looping, so closeDialog() can close it; the
    * flag argument is not used.
    */
   public static void showSimpleDialog(String text, boolean flag) {
      showListDialog(text, new ItemList("Start_Normal_Only_CmdClose_DiaLog"), true, false);
   }

   /**
    * The flag argument is not used; the dialog is shown with false and replaces any current popup.
    */
   public static void showTextDialog(String text, boolean flag) {
      NpcDialog dialog;
      (dialog = new NpcDialog()).show(text, false);
      dialogPopup = dialog;
   }

   /**
    * Replaces any current popup with an item dialog; value and type are passed through to
    * NpcDialog.
    */
   public static void showOptionDialog(String text, Item item, int value, byte type) {
      NpcDialog dialog;
      (dialog = new NpcDialog()).show(text, item, value, type);
      dialogPopup = dialog;
   }

   /**
    * Becomes messageBox and is added to activeDialogs; dialogPopup is not touched, so an open
    * popup stays.
    */
   public static void showOptionPopup(String text, Item item, int value, byte type) {
      MenuDialog dialog;
      (dialog = new MenuDialog()).setupSingle(text, item, value, type);
      messageBox = dialog;
      dialog.activeDialogs.add(dialog);
   }

   /**
    * Same registration as showOptionPopup(), with a caller-supplied command list.
    */
   public static void showActionPopup(String text, Item item, short value, ItemList commands) {
      MenuDialog dialog;
      (dialog = new MenuDialog()).setupWithList(text, item, value, commands);
      messageBox = dialog;
      dialog.activeDialogs.add(dialog);
   }

   /**
    * Same registration as showOptionPopup(), using separate item and command lists.
    */
   public static void showConfirmPopup(String text, ItemList items, ItemList commands) {
      MenuDialog dialog;
      (dialog = new MenuDialog()).setupWithItems(text, items, commands);
      messageBox = dialog;
      dialog.activeDialogs.add(dialog);
   }

   /**
    * Shows paged text as the popup, replacing any current one.
    */
   public static void showPageDialog(String text, ItemList pages) {
      NpcDialog dialog;
      (dialog = new NpcDialog()).show(text, pages);
      dialogPopup = dialog;
   }

   /**
    * The prompt is returned, not installed as a popup; the caller decides where it is shown.
    */
   public static InputDialog createPrompt(String title, MenuItem command, boolean flag, String text, int value) {
      InputDialog prompt;
      (prompt = new InputDialog()).openSingle(title, command, flag, text, value);
      return prompt;
   }

   /**
    * Opens a multi-field prompt for the given devices and returns it without installing it.
    */
   public static InputDialog createItemPrompt(Device[] devices, String title, MenuItem command, String text) {
      InputDialog prompt;
      (prompt = new InputDialog()).openMulti(devices, title, command, text);
      return prompt;
   }

   /**
    * The three arrays go to openPotion together, so they are expected to line up by index.
    */
   public static InputDialog createFullPrompt(String[] names, short[] ids, byte[] types, String title, short value, String text) {
      InputDialog prompt;
      (prompt = new InputDialog()).openPotion(names, ids, types, title, value, text);
      return prompt;
   }

   /**
    * Closes the non-looping popup and the secondary dialog. While GameHudScreen.locked is set it
    * does nothing; the reason string is built and then discarded.
    */
   public static void closeDialog(String reason) {
      if(!GameHudScreen.locked) {
         (new StringBuffer("--end dialog:  ")).append(reason).toString();
         // A looping popup survives this call; only setPopupDialog() or a new dialog replaces it.
         if(dialogPopup != null && !dialogPopup.loop) {
            dialogPopup = null;
         }

         secondaryDialog = null;
      }

   }

   /**
    * Settings is not part of this test, so an open Settings panel still counts as no overlay.
    */
   public static boolean noOverlayOpen() {
      return !tabMenu.active && dialogPopup == null && secondaryDialog == null;
   }

   /**
    * The pointer argument is ignored; every drag updates slot 0.
    */
   public final void onDrag(int x, int y, int pointer) {
      // A drag cancels any release signal that has not yet been consumed in this frame.
      releasedFlags[0] = false;
      touchX[0] = x;
      touchY[0] = y;
      // Once set, dragging stays on until the next press or release. Example: press at (100,100),
      // then a drag to (110,114) stays below both 15-pixel limits, while (100,115) reaches 15 on y
      // and starts the drag.
      if(!touchDragging[0]) {
         if(MathUtil.abs(touchX[0] - pressStartX[0]) >= 15 || MathUtil.abs(touchY[0] - pressStartY[0]) >= 15) {
            touchDragging[0] = true;
         }
      }

      // Moves to the next ring slot before writing, wrapping after 3, so
      // touchHistory[touchHistoryIndex] is always the newest point.
      if(++touchHistoryIndex > 3) {
         touchHistoryIndex = 0;
      }

      touchHistory[touchHistoryIndex] = new TouchPoint(x, y, 0);
   }

   /**
    * Starts a new gesture on slot 0: the flags are reset and the press point is copied to the
    * start, drag start and current positions, so the drag threshold is measured from here.
    */
   public final void onPress(int x, int y, int pointer) {
      touchStarted[0] = true;
      touchReleasedFlags[0] = false;
      touchDragging[0] = false;
      releasedFlags[0] = false;
      pressStartX[0] = x;
      pressStartY[0] = y;
      dragStartX[0] = x;
      dragStartY[0] = y;
      touchX[0] = x;
      touchY[0] = y;
   }

   /**
    * Ends the gesture on slot 0 and stores the release point as the current position for
    * isTouchedIn() and isTapInRect().
    */
   public final void onRelease(int x, int y, int pointer) {
      // Checked before touchDragging is cleared below; a release after a drag of 15 pixels or more
      // is not a tap.
      if(!touchDragging[0]) {
         tapped[0] = true;
      }

      touchStarted[0] = false;
      touchReleasedFlags[0] = true;
      touchDragging[0] = false;
      releasedFlags[0] = true;
      touchX[0] = x;
      touchY[0] = y;
   }

   /**
    * Shows a non-looping popup with the disconnect text or the pending server message, plus the
    * game screen's left command unless the login screen is active, and an exit command with id 0.
    */
   public static void showDisconnectDialog() {
      String text = Strings.disconnectText;
      // Messages of 10 characters or fewer are ignored and the default text is used; a longer one
      // is shown once and then cleared.
      if(pendingMessage != null && pendingMessage.length() > 10) {
         text = pendingMessage;
         pendingMessage = "";
      }

      ItemList commands = new ItemList("GlobalLogicHandler vec");
      // The login screen gets only the exit command; other screens also offer the game screen's
      // left command first.
      if(activeScreen != loginScreen) {
         commands.add(gameScreen.leftCommand);
      }

      commands.add(new MenuItem(Strings.exitLabel, 0));
      showListDialog(text, commands, false, false);
   }

   /**
    * Reports Device.supported as is.
    */
   public static boolean isLoadingDone() {
      return Device.supported;
   }

   /**
    * False only when touch is available and loading is not done; without touch support it is
    * always true.
    */
   public static boolean canHandleInput() {
      return pointerEnabled && !isLoadingDone()?false:true;
   }

   public static boolean isFeatureDisabled() {
      return false;
   }

   /**
    * True only when one of the four tab screens built by this class is the active screen.
    */
   public static boolean isTabScreenActive() {
      return activeScreen == mainMenuTabs || activeScreen == clanMenuTabs || activeScreen == clanPanelTabs || activeScreen == chatPanelTabs;
   }

   public static int getDefaultIndex() {
      return 0;
   }

   /**
    * Sets every static reference to null and every number and flag to zero or false, including the
    * input tables. After this, frames and input handlers fail until cinitclone() and the
    * constructor have run again.
    */
   public static void clears() {
      loginHint = null;
      statusText = null;
      messageText = null;
      noticeText = null;
      infoText = null;
      subText = null;
      lineHeight = 0;
      flashTimer = 0;
      hudHeight = 0;
      minScreenWidth = 0;
      minScreenHeight = 0;
      pointerEnabled = false;
      smallScreen = false;
      loginMode = 0;
      pageIndex = 0;
      lastText = null;
      lastName = null;
      serverIndex = 0;
      serverAddresses = null;
      serverPorts = null;
      touchX = null;
      touchY = null;
      pressStartX = null;
      pressStartY = null;
      dragStartX = null;
      dragStartY = null;
      touchHistory = null;
      frameCounter = 0;
      frameTime = 0L;
      lastTickTime = 0L;
      keyPressedFlags = null;
      keyLatchedFlags = null;
      keyHeldFlags = null;
      touchStarted = null;
      touchReleasedFlags = null;
      tapped = null;
      touchDragging = null;
      releasedFlags = null;
      instance = null;
      activeScreen = null;
      gameScreen = null;
      loginScreen = null;
      battleScreen = null;
      charSelectScreen = null;
      loadingScreen = null;
      mainPanel = null;
      subPanel = null;
      sidePanel = null;
      itemListScreen = null;
      rankScreen = null;
      levelScreen = null;
      boardScreen = null;
      actionScreen = null;
      mainMenuTabs = null;
      clanMenuTabs = null;
      clanPanelTabs = null;
      chatPanelTabs = null;
      bagTab = null;
      clanChestTab = null;
      storageTab = null;
      infoTab = null;
      equipTab = null;
      skillTab = null;
      innerTab = null;
      questTab = null;
      shopWindow = null;
      clanContribTab = null;
      clanMemberTab = null;
      clanMessageTab = null;
      clanHistoryTab = null;
      worldChatTab = null;
      friendTab = null;
      chatTab = null;
      systemChatTab = null;
      upgradeTab = null;
      separateTab = null;
      shop = null;
      optionsTab = null;
      minimapView = null;
      tabMenu = null;
      tabMenuAlt = null;
      quickMenu = null;
      versionManager = null;
      dialogPopup = null;
      secondaryDialog = null;
      logicHandler = null;
      battleManager = null;
      packetHandler = null;
      pendingMessage = null;
      messageBox = null;
      logList = null;
      pausedFlag = false;
      clearedFlag = false;
      touchHistoryIndex = 0;
   }
}

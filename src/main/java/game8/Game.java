/*
 * Runs the game's canvas: construction sets the UI text, loads shared images into static fields of
 * the classes that draw them, builds every screen, map and tab container, restores the saved
 * login, server index and data versions, and enters the loading screen. Each frame, update handles
 * the connection and queued messages, gives input to one handler chosen by priority, updates the
 * current screen and clears the one-frame touch flags, while PAINT draws the layers in a fixed
 * order. Key and pointer callbacks only write static slot arrays, which other classes read and
 * reset through the query and clear helpers. All static state gets its defaults from cinitclone at
 * class load and is wiped by clears, so cinitclone has to run again before the class is used after
 * clears.
 */
package game8;

import javax.microedition.lcdui.Graphics;

import com.team.sttt2.GameCanvas;

public final class Game extends GameCanvas
{
    /**
     * Six scratch strings, tempStrA to tempStrF, start as empty strings in cinitclone and become
     * null in clears; the shown code does not otherwise touch them.
     */
    public static String tempStrA;
    
    /**
     * One wrapper reused by every PAINT call; PAINT stores the platform Graphics in it before
     * drawing, so its graphics field belongs to the paint pass in progress.
     */
    private ScaledGraphics screenGraphics = new ScaledGraphics();
    
    public static String tempStrB;
    
    public static String tempStrC;
    public static String tempStrD;
    public static String tempStrE;
    public static String tempStrF;
    /**
     * Vertical step for the message lines PAINT stacks at the bottom of the screen; it is 12 after
     * cinitclone, so entry i sits at screenHeight - 12 - 12 * i.
     */
    public static int lineHeight;
    
    /**
     * While positive, PAINT covers the whole screen with one colour on top of the other layers,
     * and update lowers it by a tenth of the screen height each frame; with screenHeight 320 a
     * value of 96 goes 96, 64, 32, 0 over three updates.
     */
    private static int flashTimer;
    public static int bannerHeight;
    /**
     * Width threshold for narrow screens: the constructor sets lowScreen when the canvas is
     * narrower than this, which is 240 after cinitclone.
     */
    public static int minScreenWidth;
    
    /**
     * Counts update calls and wraps to 0 after 9999, so it stays in 0..9999; since 10000 is a
     * multiple of 5, the every-fifth-frame test in update keeps its rhythm across the wrap.
     */
    public static int frameCount;
    public static int minScreenHeight;
    /**
     * Copied from the canvas once in the constructor; isInputReady treats a device without pointer
     * events as always ready.
     */
    public static boolean hasPointerEvents;
    /**
     * True when the canvas is narrower than minScreenWidth; the constructor then puts a separate
     * equipment tab into the bag tab list.
     */
    public static boolean lowScreen;
    
    /**
     * Edge detector for the connection: it is true while disconnected, so the first update that
     * finds a connection sends the device info once and clears it, and a later disconnect arms it
     * again.
     */
    private boolean reconnectPending = true;
    
    public static byte connState;
    
    public static int menuMode;
    public static String lastUser;
    public static String lastPass;
    
    /**
     * Index into serverAddresses and serverPorts; connectServer clamps it to the last row, because
     * cinitclone starts the list with three rows and the constructor cuts it to one.
     */
    public static byte serverIndex;
    /**
     * Row i holds a label in column 0 and the host connectServer dials in column 1, and pairs with
     * serverPorts[i].
     */
    public static String[][] serverAddresses;
    public static int[] serverPorts;
    
    /**
     * Last known pointer position per slot; the arrays hold two slots, and the pointer callbacks
     * in this class write only slot 0.
     */
    public static int[] touchX;
    public static int[] touchY;
    /**
     * Where the current press began; onDrag measures the 15 pixel drag threshold from this point,
     * and onPress resets it on each new press.
     */
    private static int[] touchDownX;
    private static int[] touchDownY;
    /**
     * Set to the press point by onPress and left unchanged by the drag and release callbacks, so
     * it keeps where the gesture started.
     */
    public static int[] dragStartX;
    public static int[] dragStartY;
    /**
     * Ring of the last four drag points written by onDrag, indexed by touchIndex.
     */
    private static TouchPoint[] touchHistory;
    
    /**
     * Wall clock sampled by update on every fifth frame, so it can lag the real time by up to four
     * frames.
     */
    public static long frameTimeMillis;
    public static long lastTickMillis;
    
    /**
     * One of the 55-slot key arrays: leyPressed sets a key's slot in both keyHeld and
     * keyJustPressed, and leyReleased clears both; the clear helpers reset single slots or whole
     * arrays.
     */
    public static boolean[] keyJustPressed;
    private static boolean[] keyReleasedFlags;
    
    public static boolean[] keyHeld;
    /**
     * Set by onPress and cleared by onRelease, so it is true for as long as the pointer is down.
     */
    public static boolean[] touchPressed;
    
    /**
     * Set by onRelease and cleared by the next onPress or a clear helper; update does not reset
     * it, so it can stay true across many frames.
     */
    public static boolean[] touchReleased;
    
    /**
     * Set by onRelease only when the press never became a drag, and wiped at the end of the next
     * update, so it is seen for one frame.
     */
    public static boolean[] touchTapped;
    /**
     * Turns on once the pointer moves 15 pixels or more from the press point and stays on until
     * the release or the next press.
     */
    public static boolean[] touchDragged;
    /**
     * Set by every onRelease and wiped at the end of the next update, like touchTapped.
     */
    public static boolean[] touchEnded;
    public static Game instance;
    /**
     * Screen that is updated every frame and painted first; it gets key and shortcut input only
     * when no active widget, open menu panel, overlay widget or Messenger claims it.
     */
    public static GameScreen3 currentScreen;
    public static GameScreen4 gameScreen4;
    public static LoginScreen loginScreen;
    public static StageScreen stageScreen;
    public static CharSelectScreen charSelectScreen;
    public static LoadingScreen loadingScreen;
    public static TileMap mapA;
    public static TileMap mapB;
    public static TileMap mapC;
    public static ItemListScreen itemListScreen;
    public static ItemDetailScreen itemDetailScreen;
    public static LevelScene levelScene;
    public static BoatScreen boatScreen;
    private static SplashScreen splashScreen;
    public static TabScreen tabScreenA;
    public static TabScreen tabScreenB;
    public static TabScreen tabScreenC;
    public static TabScreen tabScreenD;
    public static InventoryTab inventoryTab;
    public static InventoryTab clanChestTab;
    public static InventoryTab chestTab;
    public static MyInfoTab myInfoTab;
    
    private static EquipTab equipTab;
    public static SkillPanel skillPanelA;
    public static SkillPanel skillPanelB;
    public static QuestScreen questScreen;
    public static ShopScreen shopScreen;
    public static ClanHomeScreen clanHomeScreen;
    public static ClanMemberTab clanMemberTab;
    public static ClanMessageTab clanMessageTab;
    public static ItemListMenu clanHistoryTab;
    public static ActionSlot chatWorldTab;
    public static TimedEffect timedEffect;
    public static ClanMemberScreen clanMemberScreen;
    public static MenuButtonPanel menuButtonPanel;
    public static ItemEnhancePanel enhancePanel;
    public static ClanHomeTab clanHomeTab;
    public static ItemGridPanel2 itemGridPanel;
    public static BattleScreen battleScreen;
    public static WorldMap worldMap;
    public static MenuPanel menuPanelA;
    public static MenuPanel menuPanelB;
    public static QuickMenu quickMenu;
    public static SaveManager saveManager;
    /**
     * Topmost modal widget: while set it receives all update calls and key presses and is painted
     * above the overlay; endDialog clears it unless its pressed flag is set.
     */
    public static Widget activeWidget;
    /**
     * Second-level widget: it gets input only when there is no active widget and menuPanelA is
     * closed, and endDialog clears it unconditionally once the dialog-closed check passes.
     */
    public static Widget overlayWidget;
    public static MessageHandler messageHandler;
    public static SpeechBubble2 speechBubble;
    public static ImageDrawQueue imageDrawQueue;
    /**
     * Text kept for the disconnect dialog: showDisconnectDialog shows it in place of the default
     * message only when it is longer than 10 characters, then empties it; connectServer also
     * empties it.
     */
    public static String pendingChat;
    public static ShopPanel shopPanel;
    /**
     * Strings PAINT draws at the bottom of the screen, entry 0 on the lowest line and later
     * entries stacked above it.
     */
    private static ItemList messageList;
    public static boolean debugFlag;
    private static boolean dialogFlag;
    /**
     * Position in the touchHistory ring, kept in 0..3 by onDrag.
     */
    private static int touchIndex;
    
    /**
     * Builds the whole client in a fixed order: UI text, fonts, shared images, screens and tab
     * lists, saved settings and data versions, and finally the loading screen; the static
     * initializer has already run by the time this starts.
     */
    public Game()
    {
        // Set first, so the static reference already points at this canvas while the rest of
        // construction runs.
        instance = this;
        connState = 0;
        Game.lastPass = "";
        Game.lastUser = "";
        menuMode = 0;
        DialogBox.setMode(0);
        // Asked of the canvas once here; the rest of the code reads the static copy.
        hasPointerEvents = this.hasPointerEvents();
        // These assignments run after the static initializer, so each one replaces whatever the
        // new Strings() call in cinitclone left in that field.
        Strings.timesSuffix = "lần.";
        Strings.giftRefundPrompt = "Bạn có muốn nhận quà bù không? Bạn sẽ tốn mỗi lần 3 ngọc.\nTối đa bạn chỉ nhận được";
        Strings.retryButton = "Nhận lại";
        Strings.expiredLabel = "Hết hạn";
        Strings.leaveLabel = "ra khỏi";
        Strings.socketStone = "đá khảm";
        Strings.bagFullMsg = "Hành trang của ngươi đã đầy";
        Strings.mountRidingMsg = "Mi đang dùng thú cưỡi";
        Strings.potionUsedUpMsg = "Mi đã dùng hết vật phẩm";
        Strings.wantBuyMsg = "Mi có muốn mua";
        Strings.withPriceLabel = "với giá";
        Strings.wantOpenMsg = "Mi có muốn mở";
        Strings.shopPriceTable = new String[][] { { "25", "22.000đ" }, { "150", "109.000đ" }, { "350", "219.000đ" }, { "800", "449.000đ" }, { "2500", "1.099.000đ" } };
        Strings.notEnoughGemMsg = "Mi không có đủ ngọc";
        Strings.exitResizeMsg = "Bạn có muốn thoát để thay đổi kích thước màn hình không?";
        Strings.yesLabel = "có";
        Strings.noLabel = "không có";
        Strings.successRateLabel = "tỉ lệ thành công";
        Strings.withLabel = "với";
        Strings.downLabel = "Xuống";
        Strings.splitLabel = "Tách";
        Strings.upgradeLabel = "Nâng Cấp";
        Strings.loginGiftLabel = "Quà đăng nhập";
        Strings.openLabel = "Mở";
        Strings.messageLabel = "Tin nhắn";
        Strings.friendsLabel = "Bạn bè";
        Strings.cancelFriendLabel = "Hủy kết bạn";
        Strings.addFriendLabel = "Kết bạn";
        Strings.itemInfoHints = new String[] { "Chọn vật phẩm để hiện thông tin", "Chọn kỹ năng để hiện thông tin", "Chọn nhiệm vụ để hiện thông tin" };
        Strings.npcDialogs = new String[][] { { "Hôm nay là ngày lành tháng tốt\nmọi người tề tụ bên đây để tham gia lễ cưới của Sơn Tinh và Mỵ Nương.\nChúc mừng Vua Hùng có con rễ hiền.", "Ta đã có chồng rồi, ahihi", "Ặc ặc!", "Con rể chuẩn bị tiếp nhận nỗi khổ của ta bấy lâu nay nhé, haha!", "Sơn Tinh sẽ chịu khổ rồi đây!", "Haha!", "Aaaaaa!\nHãy đợi đấy!\nTa sẽ trả thù!", "Haha..!", "Hihi..!", "Vui quá, vui quá!" }, { "Cám ơn mọi người đã đến gặp chúng ta.\nTrong sau cuộc thi kén rễ vừa rồi Thủy Tinh đã có hành động quá lỗ mãng\nta thay mặt Thủy Tinh và thần dân Thủy Thần xin lỗi mọi người.\nTrước là xin lỗi mọi người, sau là xin mọi người giúp đỡ chúng tôi.", "Có một thế lực bóng tối xuất hiện ở biển sâu đang phá hoại mọi thứ\nnhững nơi chúng đi qua sẽ không còn lại gì.\nLàng Thủy Thần của chúng ta không thể chống đỡ nổi nữa rồi\nmong mọi người giúp sức.", "Thật ra, ta và Mỵ Nương đều được Long Thần báo mộng\nnhờ chúng ta giúp sức cho ngài ấy và thần dân Thủy Thần.\nNgài cho chúng ta biết rằng thế lực bóng tối đang tấn công ngài ấy và trứng thần.\nTrong giấc mộng Long Thần, Rùa Thần đang chống lại thế lực bóng tối\nvà không thể nào bảo vệ được trứng thần, dòng dõi Long thần cuối cùng.", "Chuyện này hết sức nghiêm trọng\nta và thần dân Sơn Thần sẽ chung tay giúp đỡ mọi người chống lại thế lực này.\nNgoài ra, cha vợ ta còn phái Tướng quân và binh lính của người đến trợ giúp cho mọi người.", "Đối diện với một thế lực siêu nhiên như vậy\nchúng ta cũng chỉ biết cố gắng thôi.", "Vấn đề này chúng ta phải bàn tính thật kỹ mới được.\nBây giờ ta sẽ chia nhau hành động\nmột nhóm sẽ đi tiếp nhận trứng Long Thần để bảo vệ\nmột nhóm sẽ xem xét xung quanh để tìm hiểu về thế lực này.\nTừ thời khắc này chúng ta sẽ kề vai chiến đấu với nhau…!", "Mọi người chuẩn bị hành trang và làm theo kế hoạch của My Nương nào.", "Ta cũng đi thôi!", "Vâng!" } };
        Strings.fastLabel = "Đi nhanh";
        Strings.battleCries = new String[] { "Tiến lên anh em!", "Dô dô dô!", "Lâu dữ ta!" };
        Strings.battleChats = new String[] { "Hahaha!", "Nhanh quá!" };
        Strings.nameLabel = "Tên";
        Strings.birthYearLabel = "Năm sinh";
        Strings.addressLabel = "Địa chỉ";
        Strings.idNumberLabel = "Số CMND";
        Strings.issueDateLabel = "Ngày cấp: ngày/tháng/năm";
        Strings.issuePlaceLabel = "Nơi cấp";
        Strings.phoneLabel = "Số điện thoại";
        Strings.emptyString = "";
        Strings.laughLabel = "Quạ quạ quạ!";
        Strings.noMoneyMsg = "Mi không đủ tiền để thách đấu người ta.";
        Strings.gameLabel = "trò chơi";
        Strings.reduceLabel = "Giảm còn";
        Strings.putOnLabel = "Cất vào";
        Strings.takeOutLabel = "Lấy ra";
        Strings.putInLabel = "Bỏ vào";
        Strings.notRegisteredMsg = "Tài khoản của mi hiện chưa đăng ký!";
        Strings.emailHintMsg = "*Xin nhập Email hoặc Số Di Động của bạn chính xác, để khi quên mật khẩu còn lấy lại được.";
        Strings.rewardLabel = "Phần thưởng";
        Strings.atLabel = "Tại";
        Strings.wantFightMsg = "Mi có muốn đuổi";
        Strings.wantYieldMsg = "Mi có muốn nhường chức?";
        Strings.yieldLabel = "Đuổi";
        Strings.titleLabel = "Giáng Chức";
        Strings.giveUpLabel = "Nhường";
        Strings.titleRankLabel = "Phong chức";
        Strings.dropWarnMsg = "Lưu ý: Đồ khóa khi vứt sẽ biến mất!";
        Strings.targetHints = new String[] { "", "đối với người", "đối với quái" };
        Strings.zoneLabel = "Khu";
        Strings.teleportHints = new String[] { "Ta không thể đưa mi tới", "Hãy chọn nơi khác", "Mi đang ở đây", "Mi có muốn tới", "với giá" };
        Strings.beggarLines = new String[] { "Ta đói quá!\nLàm ơn làm phước bố thí cho ta vài xu đi!", "Ta sắp chết đói rồi!", "Lạy ông đi qua bà đi lại, xin bố thí cho con vài xu!", "Xin hãy thương tình giúp đỡ lão già này với!" };
        Strings.onlyNumberMsg = "Chỉ được nhập số";
        Strings.systemLabel = "Hệ thống";
        Strings.ownerLabel = "Chủ";
        Strings.notEnoughCoinMsg = "Không đủ xu để cống hiến";
        Strings.notEnoughGemDonateMsg = "Không đủ ngọc để cống hiến";
        Strings.donateHintMsg = "Nhập giá muốn cống hiến \n(Tối đa một ngày chỉ được 9999 xu)";
        Strings.changeSloganLabel = "Thay đổi khẩu hiệu";
        Strings.sloganLabel = "Khẩu hiệu";
        Strings.donateLabel = "Cống hiến";
        Strings.changeLabel = "Đổi";
        Strings.minutesAgo = "phút trước";
        Strings.hoursAgo = "giờ";
        Strings.daysAgo = "ngày trước";
        Strings.weekAgo = "1 tuần trước";
        Strings.captainLabel = "Tộc trưởng";
        Strings.deputyLabel = "Tộc Phó";
        Strings.elderLabel = "Trưởng lão";
        Strings.warriorLabel = "Chiến sĩ";
        Strings.sendLabel = "Ký gửi";
        Strings.autoAdMsgHint = "Nhập câu rao tự động";
        Strings.adLabel = "Lời rao";
        Strings.priceRange = "100-99.999.999";
        Strings.enterSellPrice = "Nhập giá bán";
        Strings.shopLabel = "Cửa hàng";
        Strings.noItemToSellMsg = "Mi không có vật phẩm để rao bán!";
        Strings.noItemsForSaleMsg = "Chưa có vật phẩm rao bán.";
        Strings.shopClosedMsg = "Người ta dẹp cửa hàng rồi!";
        Strings.shopNpcLines = new String[] { "Xít ra, chỗ người ta buôn bán!", "Đi chỗ khác chơi!", "Mua gì ấy!", "Cản trở quá đấy!", "Xê ra nào!" };
        Strings.clanFundLabel = "Quỹ bộ tộc";
        Strings.noSellLabel = "Ngưng bán";
        Strings.takeOutLabelShop = "Lấy ra";
        Strings.receiveXuLabel = "Nhận xu";
        Strings.sellAdLabel = "Rao bán";
        Strings.noClothesMsg = "Mi không có trang bị phù hợp để khảm.";
        Strings.inspectLabel = "Khảm";
        Strings.customizeLabel = "Tùy chỉnh";
        Strings.settingsLabel = "Cài đặt";
        Strings.soundLabel = "Âm thanh";
        Strings.autoLabel = "Tự động";
        Strings.optionNames = new String[] { "Không nhặt đồ xanh", "Máu tự dùng", "N.lượng tự dùng", "Bật nhạc nền", "Bật tiếng động", "Hiện nón", "Cấu hình thấp", "Phím điều hướng", "Màn hình lớn" };
        Strings.coinLabel = "Tốn";
        Strings.inspectPoints = "điểm khảm";
        Strings.infoLabel = "Thông tin";
        Strings.buyWithQuestion = "Mi muốn mua bằng?";
        Strings.hairChangeWarn = "Lưu ý: Tóc cũ sẽ mất và thay thế bằng tóc mới!";
        Strings.itemLockWarn = "Lưu ý: Sau khi sử dụng đồ sẽ bị khóa, không thể giao dich được!";
        Strings.questCancelWarn = "Lưu ý: Sau khi hủy nhiệm vụ sẽ mất toàn bộ tiến độ nhiệm vụ!";
        Strings.sellAllLabel = "Bán hết";
        Strings.questItemsLabel = "Đồ nhiệm vụ";
        Strings.innerLabel = "Nộ";
        Strings.clanSetLabel = "Bộ Tộc";
        Strings.loadingDataMsg = "Đang tải dữ liệu";
        Strings.startLabel = "Bắt đầu";
        Strings.waitLabel = "Xin chờ";
        Strings.forgotPassLabel = "Quên m.khẩu";
        Strings.checkingDataMsg = "Đang kiểm tra dữ liệu trò chơi.";
        Strings.waitDaysMsg = "Mấy ngày sau...!";
        Strings.princessIntro = new String[] { "Vua Hùng thứ 18 có một người con gái tên Mỵ Nương", "Người xinh đẹp như hoa, tính nết hiền dịu...!", "hả!?!", "Nhà vua muốn kén cho nàng một người chồng thật xứng đáng.", "Một hôm có hai chàng trai đến, xin ra mắt nhà vua để cầu hôn.", "Một người là chúa của miền non cao, còn một người là chúa của vùng nước thẳm.", "Còn ngươi, ngươi ở phe nào?", "Ngươi tên là gì?" };
        Strings.princessReplies = new String[] { "Phụ Vương ơi, con muốn lấy chồng!!!", "Thắng được ta đi rồi hãy tính.", "Các ngươi hãy đánh thắng ta rồi mới tính tiếp...!", "Ta là Mỵ Nương đây, chưa thấy ai xinh đẹp như ta à!", "Chạy đâu cho thoát\nhahaha", " Cứu cứu!" };
        Strings.suitorLines = new String[] { "hả!?!", "Cả hai đều xứng đáng làm rể ta cả cả.", "Tất cả dừng tay." };
        Strings.mountainLines = new String[] { "Ta là Sơn Tinh, quê ở Ba Vì.", "Ta chỉ tay vô đâu thì chỗ đó mọc lên hàng dãy núi.", "", "", "" };
        Strings.waterLines = new String[] { "Còn ta Thủy Tinh, ở tận biển Đông.", "Ta còn kinh hơn, gọi gió, gió đến, hò mưa, mưa tới." };
        Strings.classLines = new String[] { "Ta là Cung Thủ", "Ta là Thợ Săn", "Ta là Kiếm Sĩ", "Ta là Pháp Sư" };
        Strings.pickLines = new String[] { "Chọn ta nè", "Ta ta", "Chọn ta đi" };
        Strings.fightLines = new String[] { "Ta giỏi hơn!", "Ta mới giỏi hơn!", "Ngươi chịu thua đi!", "Biết điều thì hãy đầu hàng đi!" };
        Strings.battleScripts = new String[][] { { "Đánh đấm gì yếu xìu dậy!", "Anh Sơn cố lên!", "Thủy ơi, cố lên!" }, { "Ai thắng ta gả Mỵ Nương cho!\nKhỏi cần kiếm voi gà gì hết!", "Hai đứa cố lên!", "Lẹ lẹ đi!" }, { "Tao tới trước!", "Đầu hàng đi!", "Mày thua chắc rồi!", "Mày dẫn Nương về thủy cung để nó chết ngộp à!" }, { "Tao mới tới trước!", "Mày thua đi, Nương là của tao!", "Tao dâng nước ngập hết làng mày giờ!", "Mày lì quá, chịu thua đi" } };
        Strings.monkLabel = "Bụt";
        Strings.joinClanLabel = "Xin vào bộ tộc";
        Strings.inviteClanLabel = "Mời vào bộ tộc";
        Strings.bagLabel = "Hành trang";
        Strings.storeLabel = "Kho";
        Strings.clanChestLabel = "Rương bộ tộc";
        Strings.equipLabel = "Trang bị";
        Strings.infoLabel2 = "Thông tin";
        Strings.skillLabel = "Kỹ năng";
        Strings.localLabel = "Nội tại";
        Strings.memberLabel = "Thành viên";
        Strings.messageTabLabel = "Tin nhắn";
        Strings.historyLabel = "Lịch sử";
        Strings.worldMsgLabel = "Tin thế giới";
        Strings.unbindKeyLabel = "Hủy gán phím";
        Strings.bindKeyLabel = "Gán phím";
        Strings.refuseFoodMsg = "Ta không ăn cái này...";
        Strings.thanksMsg = "Cảm ơn, ta đi đây!";
        Strings.ghostText = "Hù !!!\nTa là ma đây, giả vờ hoảng sợ ta đi...\nĐói quá... Ngươi có gì cho ta ăn không?\nNè, ngươi có trái tim không vậy?\nMau cho ta ăn đi...\nPhải chọn đúng khẩu phần đó nha!";
        Strings.offLabel = "tắt";
        Strings.onLabel = "bật";
        Strings.autoUseLabel = "Tự dùng";
        Strings.returnHomeSleep = "Về làng\nđi ngủ";
        Strings.wakeUpLabel = "Tỉnh dậy";
        Strings.wakeUpNow = "Tỉnh liền";
        Strings.oneRestLabel = "Xỉu 1 lát";
        Strings.hpFullMsg = "Mi đang đầy máu";
        Strings.mpFullMsg = "Mi đang đầy năng lượng";
        Strings.serverErrorMsg = "Không thể kết nối với máy chủ. Vui lòng kiểm tra lại mạng di động và kết nối lại.";
        Strings.receiveAtLabel = "Nhận ở";
        Strings.payLabel = "Trả";
        Strings.nextLevelLabel = "Cấp tiếp theo";
        Strings.inLabel = "trong";
        Strings.hpZeroMsg = "Hết máu, xỉu rồi...";
        Strings.beatenMsg = "đã đánh mi xỉu rồi!";
        Strings.notRegisteredWarn = "Tài khoản của bạn hiện chưa đăng ký, nếu chơi mới sẽ mất nhân vật hiện tại.\n Bạn có muốn tiếp tục chơi mới không?";
        Strings.invalidPhoneMsg = "Số di động không hợp lệ. Xin nhập theo mẫu 0912345678 hoặc 84918765432";
        Strings.invalidEmailMsg = "Email không hợp lệ. Xin nhập theo mẫu tencuaban@yahoo.com hoặc tencuaban@gmail.com";
        Strings.wrongPassMsg = "Bạn nhập sai mật khẩu.";
        Strings.noContactMsg = "Bạn chưa nhập email hoặc số di động.";
        Strings.noPassMsg = "Bạn chưa nhập mật khẩu.";
        Strings.registerLabel = "Đăng ký";
        Strings.doneLabel = "Xong";
        Strings.menuLabels = new String[] { "Đăng ký", "Hành trang", "Kỹ năng", "Nội tại", "Nhiệm vụ", "Chat", "Thoát", "Cài đặt", "Bộ tộc", "Bạn bè", "Thường", "Tin nhắn", "Sáo Thần", "Nhận quà", "Nạp ngọc" };
        Strings.refuseLabel = "Từ chối";
        Strings.challengeLabel = "Thách đấu";
        Strings.buyLabel = "Mua";
        Strings.sellLabel = "Bán";
        Strings.itemsLabel = "Vật phẩm";
        Strings.notExistLabel = "không tồn tại";
        Strings.swapFlagLabel = "Đổi cờ";
        Strings.questLabel = "Nhiệm vụ";
        Strings.cancelLabel = "Hủy";
        Strings.loggingInMsg = "Đang đăng nhập.";
        Strings.getDataFailMsg = "Lấy dữ liệu thất bại vui lòng thử lại.";
        Strings.nextLabel = "Tiếp";
        Strings.prevLabel = "Trước";
        Strings.receiveLabel = "Nhận";
        Strings.payBackLabel = "Trả";
        Strings.pleaseWaitMsg = "Vui lòng chờ.";
        Strings.nvLabel = "Nv";
        Strings.mainLabel = "Chính";
        Strings.achievementLabel = "Thành tựu";
        Strings.repeatLabel = "Lặp";
        Strings.canReceiveLabel = "có thể nhận";
        Strings.lockLabel = "Khóa";
        Strings.lvLabel = "Lv";
        Strings.filterNames = new String[] { "Tất cả", "Thợ Săn", "Cung Thủ", "Kiếm Sĩ", "Pháp Sư", "Trai", "Gái" };
        Strings.gemCurrency = "ngọc";
        Strings.xuCurrency = "xu";
        Strings.amountLabel = "số lượng";
        Strings.amountLabel2 = "Số lượng";
        Strings.mpCostLabel = "MP hao tổn";
        Strings.rangeLabel = "Phạm vi thi triển";
        Strings.damageRangeLabel = "Phạm vi sát thương";
        Strings.targetCountLabel = "Số mục tiêu";
        Strings.cooldownLabel = "Thời gian hồi";
        final String[] array = { "COMMON", "ATTACK", "BUFF", "PASSIVE", "AURA", "Sub", "Sub" };
        Strings.retryLabel = "Thử lại";
        Strings.connectionLostMsg = "Mất kết nối...!";
        Strings.removeLabel = "Tháo";
        Strings.fashionLabel = "Thời Trang";
        Strings.addPointLabel = "Cộng Điểm";
        Strings.buyShortLabel = "Mua";
        Strings.sellShortLabel = "Bán";
        Strings.useLabel = "Sử dụng";
        Strings.wearLabel = "Mặc";
        Strings.discardLabel = "Vứt bỏ";
        Strings.mapNames = new String[] { "Làng Sơn Thần", "Núi Sơn Thần", "Núi Sơn Thần 2", "Khu rừng hoang sơ", "Bãi đất trống", "Làng Thủy Thần", "Thủy Cung", "Thủy Cung 2", "Con tàu ma", "Rạn san hô", "Vương quốc Rồng", "Thành Mặt Trời", "Vùng đất Chăm Pa", "Vùng đất Chăm Pa 2", "Núi quái vật", "Nghĩa địa linh hồn", "Vịnh quái thú", "Vịnh quái thú 2", "Hang phù thủy", "Làng Đại Thụ", "Mộ rồng", "Tháp trời", "Đỉnh sấm chớp", "Chiến trường thây ma", "Vực âm phủ", "Núi lửa", "Đền Long Vương", "Đại sảnh", "Đấu trường" };
        Strings.characterNames = new String[] { "Mỵ Nương", "Vua Hùng", "Sơn Tinh", "Thủy Tinh", "Ốc sên", "Xa phu", "Bụt" };
        Strings.chooseLabel = "Chọn";
        Strings.dateLabel = "Ngày";
        Strings.goLabel = "Đi";
        Strings.backLabel = "Trở về";
        Strings.cancelAction = "Hủy";
        Strings.exitPrompt = "Bạn muốn thoát khỏi trò chơi?";
        Strings.exitLabel = "Thoát";
        Strings.okLabel = "Ok";
        Strings.serverLabel = "Máy chủ";
        Strings.closeLabel = "Đóng";
        Strings.priceLabel = "Giá";
        Strings.messageLabel2 = "Tin nhắn";
        Strings.worldMsgPrice = "Tin thế giới (1 ngọc)";
        Strings.clanMessageLabel = "Tin nhắn bộ tộc";
        Strings.deleteLabel = "Xóa";
        Strings.nameQuestion = "Tên mi là?";
        Strings.contactLabel = "SĐT/Email";
        Strings.passwordLabel = "Mật khẩu";
        Strings.retypePassLabel = "Nhập lại mật khẩu";
        Strings.menuLabel = "Menu";
        Strings.selectLabel = "Chọn";
        Strings.deselectLabel = "Bỏ chọn";
        Strings.doneLabel2 = "Xong";
        Strings.agreeLabel = "Đồng ý";
        Strings.noLabel2 = "Không";
        Strings.newPlayerLabel = "Chơi Mới";
        Strings.continueLabel = "Chơi Tiếp";
        Strings.hasAccountLabel = "Có Tài Khoản";
        Strings.changeAccountLabel = "Đổi Tài Khoản";
        // Fonts are initialised before any panel or screen below is built.
        Font.init();
        Game.shopPanel = new ShopPanel();
        // Example: a 176 pixel wide canvas gives 176 - 240 = -64, so lowScreen is set; exactly 240
        // gives 0 and leaves it false.
        if (GameCanvas.screenWidth - Game.minScreenWidth < 0) {
            Game.lowScreen = true;
        }
        if (Game.hasPointerEvents) {
            new ItemList("GameCanvas listPoint");
        }
        // Text scaling and the preloader are set up before the image loading that follows.
        TextScaler.init();
        Preloader.init();
        // The boat images are loaded only while still null, so building a second Game does not
        // load them again.
        if (BoatScreen.mapImage == null) {
            BoatScreen.mapImage = new FrameSprite(GameImage.loadImage("/misc/boad.png"), 116, 87);
        }
        if (BoatScreen.mapImage1 == null) {
            BoatScreen.mapImage1 = new FrameSprite(GameImage.loadImage("/misc/boad1.png"), 35, 35);
        }
        // Shared images from here on go into static fields of the classes that draw them; each
        // loadImage call reads one resource path.
        Steering.sharedTarget = GameImage.loadImage("/interface/btn_icon_hd/analog1.png");
        Steering.sharedNode = GameImage.loadImage("/interface/btn_icon_hd/analog2.png");
        HudRenderer.ribbonLeft = new FrameSprite(GameImage.loadImage("/interface/i_noti.png"), 8, 13);
        HudRenderer.dividerTiles = new FrameSprite(GameImage.loadImage("/misc/m_dot.png"), 7, 7);
        HudRenderer.badgeImage = GameImage.loadImage("/interface/i_vs.png");
        HudRenderer.dialogEdge = new FrameSprite(GameImage.loadImage("/interface/i_pve_bar_0.png"), 6, 15);
        HudRenderer.dialogCorner = new FrameSprite(GameImage.loadImage("/interface/i_pve_bar_1.png"), 34, 21);
        HudRenderer.progressRight = new FrameSprite(GameImage.loadImage("/interface/i_corner.png"), 6, 6);
        HudRenderer.arrowImage = GameImage.loadImage("/interface/i_corner_main.png");
        HudRenderer.cornerDecor = GameImage.loadImage("/interface/i_corner_bg.png");
        HudRenderer.gemImage = GameImage.loadImage("/interface/iconnpc_board.png");
        HudRenderer.progressFill = new FrameSprite(GameImage.loadImage("/interface/i_rank.png"), 14, 14);
        HudRenderer.progressLeft = new FrameSprite(GameImage.loadImage("/interface/i_smallarrow.png"), 5, 6);
        HudRenderer.toggleOn = new FrameSprite(GameImage.loadImage("/interface/i_auraicon.png"), 12, 12);
        HudRenderer.toggleOff = new FrameSprite(GameImage.loadImage("/interface/i_resist.png"), 7, 8);
        HudRenderer.radioOn = new FrameSprite(GameImage.loadImage("/interface/i_plus.png"), 10, 10);
        HudRenderer.radioOff = new FrameSprite(GameImage.loadImage("/interface/iconnpc.png"), 23, 18);
        HudRenderer.headerTiles = new FrameSprite(GameImage.loadImage("/interface/i_hoatdongpoint.png"), 19, 17);
        HudRenderer.medalTiles = new FrameSprite(GameImage.loadImage("/interface/i_skull.png"), 13, 13);
        HudRenderer.checkBox = new FrameSprite(GameImage.loadImage("/interface/i_hp_boss_1.png"), 10, 10);
        HudRenderer.checkMark = new FrameSprite(GameImage.loadImage("/interface/i_hp_mon.png"), 60, 7);
        HudRenderer.scrollThumb = new FrameSprite(GameImage.loadImage("/interface/i_hp_boss.png"), 10, 10);
        HudRenderer.bannerImage = GameImage.loadImage("/misc/item_bound.png");
        HudRenderer.starImage = new FrameSprite(GameImage.loadImage("/misc/star_icon.png"), 9, 9);
        HudRenderer.tabFrame = new FrameSprite(GameImage.loadImage("/interface/i_delayskill2.png"), 32, 32);
        HudRenderer.tabSelected = new FrameSprite(GameImage.loadImage("/interface/i_delayskill3.png"), 24, 24);
        ChaseActor.sharedSprite = new FrameSprite(GameImage.loadImage("/misc/m_item_drop.png"), 16, 10);
        HudRenderer.skillButton = new FrameSprite(GameImage.loadImage("/interface/i_iconpk.png"), 12, 12);
        HudRenderer.itemButton = new FrameSprite(GameImage.loadImage("/interface/i_quest.png"), 23, 18);
        ListPopup.scrollBar = new FrameSprite(GameImage.loadImage("/interface/i_close_tab.png"), 24, 24);
        SkillPanel.iconSheet = GameImage.loadImage("/interface/i_skill_dot.png");
        HudRenderer.sliderTrack = new FrameSprite(GameImage.loadImage("/interface/i_money_tab.png"), 8, 8);
        CompanionEffect.birdSprite = new FrameSprite(GameImage.loadImage("/misc/m_thuxaphu_chimthan.png"), 47, 38);
        CompanionEffect.tailSprite = new FrameSprite(GameImage.loadImage("/misc/m_thuxaphu_tt.png"), 107, 44);
        CompanionEffect.backSprite = new FrameSprite(GameImage.loadImage("/misc/m_thuxaphu.png"), 42, 42);
        CompanionEffect.frontSprite = new FrameSprite(GameImage.loadImage("/misc/m_thuxaphu_truoc.png"), 42, 42);
        CompanionEffect.windSprite = GameImage.loadImage("/misc/m_thuxaphu_gio.png");
        HudRenderer.largeFrameCorners = new FrameSprite(GameImage.loadImage("/interface/btn_cmd_0.png"), 10, 10);
        HudRenderer.smallFrameCorners = new FrameSprite(GameImage.loadImage("/interface/btn_cmd_1.png"), 10, 10);
        HudRenderer.largeFrameEdges = new FrameSprite(GameImage.loadImage("/interface/btn_cmd_1_0.png"), 10, 10);
        HudRenderer.smallFrameEdges = new FrameSprite(GameImage.loadImage("/interface/btn_cmd_1_1.png"), 10, 10);
        HudRenderer.cornerImage = GameImage.loadImage("/interface/i_delayskill.png");
        HudRenderer.tileImage = GameImage.loadImage("/interface/i_delayskill4.png");
        HudRenderer.barSegmentTiles = new FrameSprite(GameImage.loadImage("/interface/i_loadimg.png"), 16, 16);
        HudRenderer.hpBarStart = GameImage.loadImage("/interface/i_hp_bar_0.png");
        HudRenderer.frameImage = GameImage.loadImage("/interface/i_hp_bar_1.png");
        HudRenderer.hpBarEnd = GameImage.loadImage("/interface/i_hp_bar_2.png");
        HudRenderer.panelCornerTiles = new FrameSprite(GameImage.loadImage("/interface/tf_0.png"), 4, 8);
        HudRenderer.panelEdgeTiles = new FrameSprite(GameImage.loadImage("/interface/tf_1.png"), 4, 8);
        GameScreen.closeIcon = new FrameSprite(GameImage.loadImage("/interface/i_close.png"), 18, 16);
        HudRenderer.smallFrameTiles = new FrameSprite(GameImage.loadImage("/interface/i_fgpass.png"), 14, 14);
        LoginScreen.logoImage = GameImage.loadImage("/interface/i_logo.png");
        GameImage.loadImage("/interface/select_hand.png");
        // Loads one popup image per slot of the existing frames array, named chatpopup0.png,
        // chatpopup1.png and so on, so the array's length decides how many files are read.
        for (int i = 0; i < SpeechBubble.frames.length; ++i) {
            SpeechBubble.frames[i] = GameImage.loadImage("/interface/chatpopup" + i + ".png");
        }
        LoginScreen.plusImage = GameImage.loadImage("/interface/i_plus12.png");
        // Same pattern for the tab images tab_0.png, tab_1.png and onward, one per slot of
        // HudRenderer.images.
        for (int j = 0; j < HudRenderer.images.length; ++j) {
            HudRenderer.images[j] = GameImage.loadImage("/interface/tab_" + j + ".png");
        }
        WorldMap.pointerImage = new FrameSprite(GameImage.loadImage("/minimap/minimap_pointer.png"), 6, 6);
        HudRenderer.barImage = GameImage.loadImage("/interface/select.png");
        HudRenderer.iconImage = GameImage.loadImage("/interface/select_rec.png");
        // The three button states share one folder, giving paths such as
        // /interface/btn_icon/btn_0.png for the normal state.
        final String s2 = "btn_icon";
        ButtonView.normalImage = GameImage.loadImage("/interface/" + s2 + "/btn_0.png");
        ButtonView.pressedImage = GameImage.loadImage("/interface/" + s2 + "/btn_focus_0.png");
        ButtonView.disabledImage = GameImage.loadImage("/interface/" + s2 + "/btn_cooldown_0.png");
        // World data is initialised here, before the GameScreen4 instance is constructed below.
        GameScreen4.worldData.init();
        TileMap.portalSprite = new FrameSprite(GameImage.loadImage("/misc/m_portal.png"), 26, 27);
        TileMap.buttonSprite = new FrameSprite(GameImage.loadImage("/interface/btn_icon/btn_focus_1.png"), 21, 21);
        GameEntity.effectSprite = new FrameSprite(GameImage.loadImage("/misc/m_chopmat.png"), 7, 3);
        ItemAnimation.initCache();
        // The camera scroller exists before any screen is built; PAINT and resetOriginCameraClip
        // read its posX and posY.
        GameScreen3.camera = new Scroller();
        new Scroller();
        // Screens, maps and tab containers are built once and kept in static fields; addClanTab,
        // addChatTab and openShopTab later put tab lists into tabScreenC, tabScreenD and
        // tabScreenA.
        Game.messageHandler = new MessageHandler();
        Game.gameScreen4 = new GameScreen4();
        Game.loginScreen = new LoginScreen();
        Game.mapA = new TileMap();
        Game.mapC = new TileMap();
        Game.mapB = new TileMap();
        Game.stageScreen = new StageScreen();
        Game.charSelectScreen = new CharSelectScreen();
        Game.tabScreenA = new TabScreen();
        Game.tabScreenB = new TabScreen();
        Game.tabScreenC = new TabScreen();
        Game.tabScreenD = new TabScreen();
        Game.worldMap = new WorldMap();
        Game.loadingScreen = new LoadingScreen();
        new StatsScreen();
        Game.itemListScreen = new ItemListScreen();
        Game.itemDetailScreen = new ItemDetailScreen();
        Game.levelScene = new LevelScene();
        Game.boatScreen = new BoatScreen();
        Game.itemGridPanel = new ItemGridPanel2();
        Game.battleScreen = new BattleScreen();
        Game.splashScreen = new SplashScreen();
        Game.tabScreenA = new TabScreen();
        // Bag screen tab order follows the add calls: bag, then the equipment tab only on narrow
        // screens, then info, active skills, passive skills and quest.
        final ItemList tabList = new ItemList("addTabStart");
        (Game.inventoryTab = new InventoryTab(Strings.bagLabel, Player.inventory, (byte)0)).createButtons();
        tabList.add(Game.inventoryTab);
        // On narrow screens the equipment tab gets a fashion button with id 4 on its cursor and is
        // placed between the bag and info tabs.
        if (Game.lowScreen) {
            Game.equipTab = new EquipTab(Strings.equipLabel);
            final EquipTab equipTab;
            (equipTab = Game.equipTab).cursor = new Button(Strings.fashionLabel, 4, equipTab);
            tabList.add(Game.equipTab);
            (Game.myInfoTab = new MyInfoTab(Strings.infoLabel2)).reloadItems();
            tabList.add(Game.myInfoTab);
        }
        else {
            (Game.myInfoTab = new MyInfoTab(Strings.infoLabel2)).reloadItems();
            tabList.add(Game.myInfoTab);
        }
        // The active skill panel passes the centre, left and right paint arguments, while the
        // passive one passes null for left and right; the last byte (0 or 1) tells the two panels
        // apart.
        Game.skillPanelA = new SkillPanel(Strings.skillLabel, Skill.paintActive, Skill.paintActiveLeft, Skill.paintActiveRight, (byte)0);
        tabList.add(Game.skillPanelA);
        Game.skillPanelB = new SkillPanel(Strings.localLabel, Skill.paintPassive, null, null, (byte)1);
        tabList.add(Game.skillPanelB);
        Game.questScreen = new QuestScreen(Strings.questLabel);
        tabList.add(Game.questScreen);
        // The enhance panel's buttons each pair a label with a distinct numeric id from 2 to 7 and
        // the panel as owner; the id-7 button is not kept in a field.
        Game.enhancePanel = new ItemEnhancePanel(Strings.upgradeLabel);
        final ItemEnhancePanel enhancePanel;
        enhancePanel = Game.enhancePanel;
        ItemEnhancePanel.filledHint = new Button(Strings.upgradeLabel, 2, enhancePanel);
        ItemEnhancePanel.weaponHint = new Button(Strings.putInLabel, 3, enhancePanel);
        ItemEnhancePanel.accessoryHint = new Button(Strings.putInLabel, 4, enhancePanel);
        ItemEnhancePanel.bootHint = new Button(Strings.putInLabel, 5, enhancePanel);
        ItemEnhancePanel.tabHint = new Button(Strings.takeOutLabel, 6, enhancePanel);
        new Button(Strings.upgradeLabel, 7, enhancePanel);
        // The split tab works on the player's inventory, with buttons 2, 3 and 4 stored in static
        // fields.
        Game.clanHomeTab = new ClanHomeTab(Strings.splitLabel, Player.inventory);
        final ClanHomeTab clanHomeTab = Game.clanHomeTab;
        ClanHomeTab.primaryBonus = new Button(Strings.putInLabel, 2, clanHomeTab);
        ClanHomeTab.secondaryBonus = new Button(Strings.splitLabel, 3, clanHomeTab);
        ClanHomeTab.tertiaryBonus = new Button(Strings.nextLabel, 4, clanHomeTab);
        // setTabs runs only after every tab has been added to tabList.
        Game.tabScreenA.setTabs(tabList);
        (Game.clanChestTab = new InventoryTab(Strings.clanChestLabel, Player.clanInventory, (byte)1)).createButtons();
        (Game.chestTab = new InventoryTab(Strings.storeLabel, Player.chest, (byte)4)).createButtons();
        // The saved game version is checked before the user, password and server index are read
        // back.
        final SaveManager saveManager;
        final SaveManager saveManager2 = saveManager = new SaveManager();
        Game.saveManager = saveManager;
        final SaveManager saveManager3 = saveManager2;
        saveManager3.checkGameVersion();
        SaveManager.loadUserPass();
        SaveManager.loadIndexServer();
        // The server list and ports are replaced after loadIndexServer, leaving one row;
        // connectServer clamps serverIndex to fit it.
        Game.serverAddresses = new String[][] { { "STPT", "203.0.113.10" } };
        Game.serverPorts = new int[] { 25555 };
        Game.loginScreen.resetTimer();
        // Each data version is read from its own save key into NetCommands; the skill version goes
        // through loadByteAndShort, the others through loadShort.
        NetCommands.verItem = SaveManager.loadShort("verdataItem");
        NetCommands.verPotion = SaveManager.loadShort("verdataPotion");
        NetCommands.verNameAttribute = SaveManager.loadShort("verdataNameAttribute");
        NetCommands.verSkill = SaveManager.loadByteAndShort("verdataSkill");
        NetCommands.verMon = SaveManager.loadShort("verdataMon");
        NetCommands.verQuestItem = SaveManager.loadShort("verdataQuestItem");
        NetCommands.verCharPart = SaveManager.loadShort("vercharPart");
        NetCommands.verTableMap = SaveManager.loadShort("vertablemap");
        NetCommands.verObjQuest = SaveManager.loadShort("verdataObjQuest");
        NetCommands.verEff = SaveManager.loadShort("verdataEff");
        NetCommands.verSkillDefault = SaveManager.loadShort("verdataSkill_default");
        NetCommands.verSkillPassive = SaveManager.loadShort("verdataSkill_passive");
        NetCommands.verCharImage = SaveManager.loadShort("verdatacharImage");
        NetCommands.verMisc = SaveManager.loadShort("verdatamisc");
        InputDialog.init();
        // Startup ends by entering the loading screen with no previous screen, then reading the
        // saved settings.
        Game.loadingScreen.enterFrom((GameScreen3) null);
        SettingsScreen.loadConfig();
    }
    
    /**
     * Builds the clan tabs (home, members, messages, history) from the player's guild info and
     * installs them in tabScreenC. Without a player nothing is built and tabScreenC keeps its
     * earlier tabs. Each call creates new tab and button objects and replaces the static
     * references to them.
     */
    public static void addClanTab() {
        final ItemList tabList = new ItemList("addTab_Clan");
        if (GameScreen4.player != null) {
            final ClanHomeScreen clanHomeScreen = Game.clanHomeScreen = new ClanHomeScreen(GameScreen4.player.guildInfo);
            // Home tab buttons use ids 2 to 5; the gem button's label is "1 " followed by the gem
            // currency word.
            ClanHomeScreen.donateButton = new Button(Strings.donateLabel, 2, clanHomeScreen);
            ClanHomeScreen.coinButton = new Button(Strings.xuCurrency, 3, clanHomeScreen);
            ClanHomeScreen.gemButton = new Button("1 " + Strings.gemCurrency, 4, clanHomeScreen);
            ClanHomeScreen.sloganButton = new Button(Strings.sloganLabel, 5, clanHomeScreen);
            tabList.add(Game.clanHomeScreen);
            // Member tab buttons use ids 2 to 7, 10 and 11; the id-2 button is not stored in a
            // field.
            final ClanMemberTab memberTab = Game.clanMemberTab = new ClanMemberTab(Strings.memberLabel, GameScreen4.player.guildInfo.members);
            new Button(Strings.giveUpLabel, 2, memberTab);
            ClanMemberTab.promoteButton = new Button(Strings.titleRankLabel, 3, memberTab);
            ClanMemberTab.deputyButton = new Button(Strings.deputyLabel, 4, memberTab);
            ClanMemberTab.elderButton = new Button(Strings.elderLabel, 5, memberTab);
            ClanMemberTab.demoteButton = new Button(Strings.titleLabel, 6, memberTab);
            ClanMemberTab.kickButton = new Button(Strings.yieldLabel, 7, memberTab);
            ClanMemberTab.infoButton = new Button(Strings.infoLabel, 10, memberTab);
            ClanMemberTab.messageButton = new Button(Strings.messageLabel, 11, memberTab);
            tabList.add(Game.clanMemberTab);
            Game.clanMessageTab = new ClanMessageTab(Strings.messageTabLabel, GameScreen4.player.guildInfo.messages);
            tabList.add(Game.clanMessageTab);
            // The history list is held as an ItemListMenu in clanHistoryTab and wired through its
            // ListTab view, with buttons 2 to 5.
            final ItemListMenu historyMenu = new ItemListMenu(Strings.historyLabel, GameScreen4.player.guildInfo.history);
            Game.clanHistoryTab = historyMenu;
            final ListTab listTab = historyMenu;
            historyMenu.acceptButton = new Button(Strings.agreeLabel, 2, listTab);
            listTab.declineButton = new Button(Strings.noLabel2, 3, listTab);
            listTab.infoButton = new Button(Strings.infoLabel, 4, listTab);
            new Button(Strings.infoLabel, 5, listTab);
            tabList.add(Game.clanHistoryTab);
            Game.tabScreenC.setTabs(tabList);
        }
    }
    
    /**
     * Builds the inbox, world chat and system tabs and installs them in tabScreenD; without a
     * player nothing changes. The world tab lists GameScreen4.worldData.worldMessages.
     */
    public static void addChatTab() {
        final ItemList tabList = new ItemList("addTab_Chat");
        if (GameScreen4.player != null) {
            final ClanMemberScreen clanMemberScreen = Game.clanMemberScreen = new ClanMemberScreen(Strings.messageLabel, Player.chatInbox);
            ClanMemberScreen.negativeLabel = new Button(Strings.infoLabel, 2, clanMemberScreen);
            ClanMemberScreen.positiveLabel = new Button(Strings.messageLabel, 3, clanMemberScreen);
            tabList.add(Game.clanMemberScreen);
            // The world chat tab is held as an ActionSlot and wired through its ChatTab view, with
            // buttons 2 and 3.
            final ActionSlot worldTab = new ActionSlot(Strings.worldMsgLabel, GameScreen4.worldData.worldMessages);
            Game.chatWorldTab = worldTab;
            final ChatTab chatTab = worldTab;
            worldTab.infoButton = new Button(Strings.infoLabel, 2, chatTab);
            chatTab.messageButton = new Button(Strings.messageLabel, 3, chatTab);
            tabList.add(Game.chatWorldTab);
            final MenuButtonPanel systemPanel = new MenuButtonPanel(Strings.systemLabel, Player.chatSystem);
            Game.menuButtonPanel = systemPanel;
            systemPanel.receiveButton = new Button(Strings.receiveLabel, 2, systemPanel);
            tabList.add(Game.menuButtonPanel);
            Game.tabScreenD.setTabs(tabList);
        }
    }
    
    /**
     * Adds a shop tab to tabScreenA only when the player's strength is at least 10 and either
     * Player.bonusJ is positive or the player's chatSellList is non-empty; at strength 9 nothing
     * changes even with items listed.
     */
    public static void openShopTab() {
        if (GameScreen4.player != null && GameScreen4.player.strength >= 10 && (Player.bonusJ > 0 || GameScreen4.player.chatSellList.size() > 0)) {
            // tabs is the same list object as tabScreenA.tabs, so removals in the loop already
            // show in it when the new shop tab is appended.
            final ItemList tabs = Game.tabScreenA.tabs;
            // drop any existing shop tab (type 7) before adding a fresh one
            for (int i = 0; i < Game.tabScreenA.tabs.size(); ++i) {
                final ListPopup listPopup = (ListPopup) Game.tabScreenA.tabs.get(i);
                if (listPopup != null && listPopup.type == 7) {
                    Game.tabScreenA.tabs.remove(listPopup);
                }
            }
            int playerId = -1;
            if (GameScreen4.player != null) {
                playerId = GameScreen4.player.objectId;
            }
            (Game.shopScreen = new ShopScreen(Strings.shopLabel, playerId)).getInstance();
            tabs.add(Game.shopScreen);
            // setTabs is called again with the edited list once the shop tab is in.
            Game.tabScreenA.setTabs(tabs);
        }
    }
    
    /**
     * Draws one frame in layers: current screen, overlay widget, then either the active widget or,
     * without one, the open menu panel or else the Messenger, then the speech bubble, the flash
     * and the message lines. n records the last step reached; an exception ends this frame's
     * drawing at that step and is caught here, so the later layers are skipped for the frame.
     */
    public final void PAINT(final Graphics graphics) {
        int n = 0;
        try {
            n = 1;
            // The wrapper is pointed at this pass's Graphics before anything draws.
            this.screenGraphics.graphics = graphics;
            n = 2;
            Game.currentScreen.drawOverlay(this.screenGraphics);
            final int n2 = 3;
            n = 4;
            // The overlay is drawn before the active widget, so an active dialog appears above it.
            if (Game.overlayWidget != null) {
                n = 5;
                Game.overlayWidget.drawOverlay(this.screenGraphics);
                n = 6;
            }
            n = 7;
            if (Game.activeWidget != null) {
                n = 8;
                Game.activeWidget.drawOverlay(this.screenGraphics);
                n = 9;
            }
            else {
                n = 10;
                // The menu panel and Messenger are drawn only when no active widget is set, and
                // the Messenger only while the menu panel is closed.
                if (Game.menuPanelA.open) {
                    n = 11;
                    Game.menuPanelA.paint(this.screenGraphics);
                    n = 12;
                }
                else if (Messenger.active) {
                    Messenger.getInstance().drawOverlay(this.screenGraphics);
                }
                n = 13;
            }
            n = 14;
            final SpeechBubble2 speechBubble2 = Game.speechBubble;
            final ScaledGraphics graphics2 = this.screenGraphics;
            final SpeechBubble2 speechBubble3 = speechBubble2;
            final ScaledGraphics scaledGraphics = graphics2;
            // The bubble is drawn in world coordinates: translating by minus the camera position
            // puts a bubble at camera.posX on screen x 0, and the origin is reset right after.
            scaledGraphics.translate(-GameScreen3.camera.posX, -GameScreen3.camera.posY);
            // Drawn only when both visible and active; the name bubble also needs non-null
            // content.
            if (speechBubble3.visible && speechBubble3.active) {
                speechBubble3.bubbleSprite.drawBody(scaledGraphics);
                speechBubble3.bubbleSprite.drawOverlay(scaledGraphics);
                if (speechBubble3.bubbleSprite.nameBubble != null && speechBubble3.bubbleSprite.nameBubble.content != null) {
                    speechBubble3.bubbleSprite.nameBubble.drawOverlay(scaledGraphics);
                }
                speechBubble3.bubbleSprite.drawOverhead(scaledGraphics);
            }
            resetOriginAndClip(scaledGraphics);
            final int n3 = 15;
            n = 16;
            resetOriginAndClip(this.screenGraphics);
            n = 17;
            // The flash covers everything drawn so far but lies under the message lines drawn
            // after it.
            if (Game.flashTimer > 0) {
                n = 18;
                this.screenGraphics.setColor(-15463396);
                n = 19;
                this.screenGraphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                n = 20;
            }
            n = 21;
            // Entry i is drawn i lines above the bottom: with screenHeight 320 and lineHeight 12,
            // entry 0 is at y 308 and entry 1 at y 296. Each string is drawn with the bold font at
            // x = screenWidth and again with the outline font one pixel left and up.
            for (int i = 0; i < Game.messageList.size(); ++i) {
                final String s = (String)Game.messageList.get(i);
                Font.boldFont.drawText(this.screenGraphics, s, GameCanvas.screenWidth, GameCanvas.screenHeight - Game.lineHeight - i * Game.lineHeight, 1);
                Font.outlineFont.drawText(this.screenGraphics, s, GameCanvas.screenWidth - 1, GameCanvas.screenHeight - Game.lineHeight - i * Game.lineHeight - 1, 1);
            }
        }
        catch (final Exception ex) {
            new StringBuffer("Err gamecavas pnt trycatch ").append(n).toString();
        }
    }
    
    /**
     * Per-frame step. Network work comes first, sending the device info on a fresh connection and
     * processing queued messages; then input goes to one handler in priority order: active widget,
     * open menu panel, overlay widget, Messenger, current screen. The current screen updates every
     * frame whichever handler took input, and the one-frame touch flags are cleared at the end, so
     * handlers see them for one update.
     */
    public final void update() {
        // Pre-increment then wrap: 9999 becomes 10000, fails the test and is reset to 0.
        if (++Game.frameCount > 9999) {
            Game.frameCount = 0;
        }
        // The clock is read only on frames whose count is a multiple of 5.
        if (Game.frameCount % 5 == 0) {
            Game.frameTimeMillis = System.currentTimeMillis();
        }
        // Example: screenHeight 240 lowers the flash by 24 per frame; a value that is not a
        // multiple of the step ends below zero, which still counts as finished.
        if (Game.flashTimer > 0) {
            Game.flashTimer -= GameCanvas.screenHeight / 10;
        }
        // Device info is sent once per connection: the flag is cleared after sending and set again
        // on any frame without a connection.
        if (GameLoader.getInstance().isConnected()) {
            if (this.reconnectPending) {
                NetCommands.getInstance().sendDeviceInfo();
                this.reconnectPending = false;
            }
        }
        else {
            this.reconnectPending = true;
        }
        Game.messageHandler.resetTimer();
        // Queued incoming messages are handled before any input handler runs this frame.
        MessageDispatcher.getInstance().processPending();
        if (Game.activeWidget != null) {
            Game.activeWidget.update();
        }
        else if (Game.menuPanelA.open) {
            // The open menu panel runs update2 before updateInput, which reads the key slots
            // itself.
            Game.menuPanelA.update2();
            Game.menuPanelA.updateInput();
        }
        else if (Game.overlayWidget != null) {
            Game.overlayWidget.update();
        }
        else if (Messenger.active) {
            Messenger.getInstance().handleShortcut();
            Messenger.getInstance().updateWidgets();
        }
        else {
            Game.currentScreen.handleShortcut();
            Game.currentScreen.updateWidgets();
        }
        // Runs even when a dialog has taken the input, so the current screen keeps updating
        // beneath dialogs.
        Game.currentScreen.update();
        // Counts down one per frame; only the step from 1 to 0 sets timeout, so a value of 3 sets
        // it on the third update, and 0 or below is left alone.
        if (GameScreen4.countdown > 0 && --GameScreen4.countdown == 0) {
            GameScreen4.timeout = true;
        }
        // touchEnded and touchTapped are set by onRelease and cleared here after one update;
        // touchPressed and touchReleased are not cleared here.
        for (int i = 0; i < Game.touchEnded.length; ++i) {
            Game.touchEnded[i] = false;
        }
        for (int j = 0; j < Game.touchTapped.length; ++j) {
            Game.touchTapped[j] = false;
        }
        Game.speechBubble.update();
        SceneBackground.tick();
    }
    
    public static void setMenuPanel(final MenuPanel menuPanelA) {
        Game.menuPanelA = menuPanelA;
    }
    
    /**
     * Undoes all translation by translating by minus the current origin, then restores a
     * full-screen clip; an origin of (-50, -30) after a camera shift is moved back by (50, 30) to
     * (0, 0).
     */
    public static void resetOriginAndClip(final ScaledGraphics scaledGraphics) {
        scaledGraphics.translate(-scaledGraphics.getOriginX(), -scaledGraphics.getOriginY());
        scaledGraphics.translate(0, 0);
        scaledGraphics.setClipRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }
    
    /**
     * Same reset, then shifts into world space by minus the camera position; because the origin is
     * reset first, calling it on an already shifted graphics gives the same result.
     */
    public static void resetOriginCameraClip(final ScaledGraphics scaledGraphics) {
        scaledGraphics.translate(-scaledGraphics.getOriginX(), -scaledGraphics.getOriginY());
        scaledGraphics.translate(0, 0);
        scaledGraphics.setClipRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        scaledGraphics.translate(-GameScreen3.camera.posX, -GameScreen3.camera.posY);
    }
    
    /**
     * Key events go first to the same chain as update(); the menu panel reads the key from the
     * slots. Then the key's slot in keyHeld and keyJustPressed is set whatever handled it.
     */
    public final void leyPressed(final int n) {
        final int n2 = n;
        if (Game.activeWidget != null) {
            Game.activeWidget.onAction(n2);
        }
        else if (Game.menuPanelA.open) {
            // the menu panel reads the key from the key slots in its updateInput()
        }
        else if (Game.overlayWidget != null) {
            Game.overlayWidget.onAction(n2);
        }
        else if (Messenger.active) {
            Messenger.getInstance().onKey(n2);
        }
        else {
            Game.currentScreen.onKey(n2);
        }
        // Slots are updated after dispatch, so the handlers called above still see the slot state
        // from before this press.
        switch (n2) {
            // Space sets slot 21, the same slot the digit key '1' (code 49) reaches through the n
            // - 28 mapping below.
            case 32: {
                Game.keyHeld[21] = true;
                Game.keyJustPressed[21] = true;
                break;
            }
            case 35: {
                Game.keyHeld[11] = true;
                Game.keyJustPressed[11] = true;
                break;
            }
            case 42: {
                Game.keyHeld[10] = true;
                Game.keyJustPressed[10] = true;
                break;
            }
            // digit keys '0'..'9' map to slots 20..29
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
                // For instance '5' (code 53) gives slot 25, which isMoveKeyHeld reads next to slot
                // 5.
                Game.keyHeld[n2 - 28] = true;
                Game.keyJustPressed[n2 - 28] = true;
                break;
            }
            // Letters a, d, q, s and w come in as their character codes 97, 100, 113, 115 and 119
            // and use slots 18, 17, 30, 14 and 15.
            case 97: {
                Game.keyHeld[18] = true;
                Game.keyJustPressed[18] = true;
                break;
            }
            case 100: {
                Game.keyHeld[17] = true;
                Game.keyJustPressed[17] = true;
                break;
            }
            case 113: {
                Game.keyHeld[30] = true;
                Game.keyJustPressed[30] = true;
                break;
            }
            case 115: {
                Game.keyHeld[14] = true;
                Game.keyJustPressed[14] = true;
                break;
            }
            case 119: {
                Game.keyHeld[15] = true;
                Game.keyJustPressed[15] = true;
                break;
            }
            // Line feed (10) and code -5 share slot 5, so either one counts as the same key.
            case 10:
            case -5: {
                Game.keyHeld[5] = true;
                Game.keyJustPressed[5] = true;
                break;
            }
            // Codes -1 to -4 fill slots 2, 8, 4 and 6; the direction helpers pair these with the
            // digit slots 22, 28, 24 and 26.
            case -1: {
                Game.keyHeld[2] = true;
                Game.keyJustPressed[2] = true;
                break;
            }
            case -2: {
                Game.keyHeld[8] = true;
                Game.keyJustPressed[8] = true;
                break;
            }
            case -3: {
                Game.keyHeld[4] = true;
                Game.keyJustPressed[4] = true;
                break;
            }
            case -4: {
                Game.keyHeld[6] = true;
                Game.keyJustPressed[6] = true;
                break;
            }
            // Codes -7 and -6 use slots 13 and 12; code 45 ('-') uses 31, the highest slot in the
            // table, and -26 uses 19.
            case -7: {
                Game.keyHeld[13] = true;
                Game.keyJustPressed[13] = true;
                break;
            }
            case -6: {
                Game.keyHeld[12] = true;
                Game.keyJustPressed[12] = true;
                break;
            }
            case 45: {
                Game.keyHeld[31] = true;
                Game.keyJustPressed[31] = true;
                break;
            }
            case -26: {
                Game.keyHeld[19] = true;
                Game.keyJustPressed[19] = true;
                break;
            }
            // Backspace (8) sets slot 16, the slot isFireKeyHeld reads; codes not listed in the
            // switch change no slot.
            case 8: {
                Game.keyHeld[16] = true;
                Game.keyJustPressed[16] = true;
            }
        }
    }
    
    /**
     * Mirror of leyPressed's table: each code clears both the held and the just-pressed flag of
     * its slot, so a just-pressed flag not yet read is lost on release. Releases are not passed to
     * any widget or screen.
     */
    public final void leyReleased(final int n) {
        final int n2 = n;
        switch (n) {
            case 32: {
                Game.keyHeld[21] = false;
                Game.keyJustPressed[21] = false;
                break;
            }
            case 35: {
                Game.keyHeld[11] = false;
                Game.keyJustPressed[11] = false;
                break;
            }
            case 42: {
                Game.keyHeld[10] = false;
                Game.keyJustPressed[10] = false;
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
                // Same n - 28 mapping as on press, so '0' (48) clears slot 20.
                Game.keyHeld[n2 - 28] = false;
                Game.keyJustPressed[n2 - 28] = false;
                break;
            }
            case 97: {
                Game.keyHeld[18] = false;
                Game.keyJustPressed[18] = false;
                break;
            }
            case 100: {
                Game.keyHeld[17] = false;
                Game.keyJustPressed[17] = false;
                break;
            }
            case 113: {
                Game.keyHeld[30] = false;
                Game.keyJustPressed[30] = false;
                break;
            }
            case 115: {
                Game.keyHeld[14] = false;
                Game.keyJustPressed[14] = false;
                break;
            }
            case 119: {
                Game.keyHeld[15] = false;
                Game.keyJustPressed[15] = false;
                break;
            }
            case 10:
            case -5: {
                Game.keyHeld[5] = false;
                Game.keyJustPressed[5] = false;
                break;
            }
            case -1: {
                Game.keyHeld[2] = false;
                Game.keyJustPressed[2] = false;
                break;
            }
            case -2: {
                Game.keyHeld[8] = false;
                Game.keyJustPressed[8] = false;
                break;
            }
            case -3: {
                Game.keyHeld[4] = false;
                Game.keyJustPressed[4] = false;
                break;
            }
            case -4: {
                Game.keyHeld[6] = false;
                Game.keyJustPressed[6] = false;
                break;
            }
            case -7: {
                Game.keyHeld[13] = false;
                Game.keyJustPressed[13] = false;
                break;
            }
            case -6: {
                Game.keyHeld[12] = false;
                Game.keyJustPressed[12] = false;
                break;
            }
            case 45: {
                Game.keyHeld[31] = false;
                Game.keyJustPressed[31] = false;
                break;
            }
            case -26: {
                Game.keyHeld[19] = false;
                Game.keyJustPressed[19] = false;
                break;
            }
            case 8: {
                Game.keyHeld[16] = false;
                Game.keyJustPressed[16] = false;
            }
        }
    }
    
    /**
     * Clears pressed, released, dragged and ended for one pointer slot and leaves touchTapped as
     * it is; a negative index is ignored, and 2 or more throws ArrayIndexOutOfBoundsException.
     */
    public static void clearTouch(final int n) {
        if (n < 0) {
            return;
        }
        Game.touchReleased[n] = false;
        Game.touchPressed[n] = false;
        Game.touchDragged[n] = false;
        Game.touchEnded[n] = false;
    }
    
    /**
     * Drops pointer press and release on both slots and every just-pressed key, leaving held keys
     * set.
     */
    public static void clearTouchAndKeys() {
        for (int i = 0; i < Game.touchReleased.length; ++i) {
            Game.touchReleased[i] = false;
            Game.touchPressed[i] = false;
        }
        for (int j = 0; j < Game.keyJustPressed.length; ++j) {
            Game.keyJustPressed[j] = false;
        }
    }
    
    /**
     * Same pointer reset plus a single just-pressed key slot.
     */
    public static void clearKeyAt(final int n) {
        for (int i = 0; i < Game.touchReleased.length; ++i) {
            Game.touchReleased[i] = false;
            Game.touchPressed[i] = false;
        }
        Game.keyJustPressed[n] = false;
    }
    
    /**
     * Drops pointer press and release on both slots and every held key, leaving just-pressed flags
     * set.
     */
    public static void clearTouchAndHeld() {
        for (int i = 0; i < Game.touchReleased.length; ++i) {
            Game.touchReleased[i] = false;
            Game.touchPressed[i] = false;
        }
        for (int j = 0; j < Game.keyHeld.length; ++j) {
            Game.keyHeld[j] = false;
        }
    }
    
    /**
     * Same pointer reset plus a single held key slot.
     */
    public static void clearHeldKey(final int n) {
        for (int i = 0; i < Game.touchReleased.length; ++i) {
            Game.touchReleased[i] = false;
            Game.touchPressed[i] = false;
        }
        Game.keyHeld[n] = false;
    }
    
    /**
     * Resets every input flag array: held and just-pressed keys, keyReleasedFlags and all five
     * pointer flags on both slots; pointer positions and drag history are kept.
     */
    public static void clearAllInputs() {
        clearTouchAndHeld();
        clearTouchAndKeys();
        for (int i = 0; i < Game.touchReleased.length; ++i) {
            Game.touchReleased[i] = false;
            Game.touchPressed[i] = false;
        }
        for (int j = 0; j < Game.keyReleasedFlags.length; ++j) {
            Game.keyReleasedFlags[j] = false;
        }
        for (int k = 0; k < Game.touchReleased.length; ++k) {
            Game.touchPressed[k] = false;
            Game.touchTapped[k] = false;
            Game.touchDragged[k] = false;
            Game.touchEnded[k] = false;
        }
    }
    
    /**
     * Does nothing if already connected; otherwise sets the message dispatcher first, then dials
     * the host and port of the clamped server row.
     */
    public static void connectServer() {
        if (GameLoader.getInstance().isConnected()) {
            return;
        }
        GameLoader.setDispatcher(MessageDispatcher.getInstance());
        // Example: with the constructor's single row, a serverIndex of 2 becomes 0 before the
        // lookup.
        if (Game.serverIndex > Game.serverAddresses.length - 1) {
            Game.serverIndex = (byte)(Game.serverAddresses.length - 1);
        }
        final String string = Game.serverAddresses[Game.serverIndex][1];
        final int n = Game.serverPorts[Game.serverIndex];
        GameLoader.getInstance().connect(string, n);
        // Empties pendingChat, so a disconnect dialog for this connection starts from the default
        // text unless something sets it again.
        Game.pendingChat = "";
    }
    
    /**
     * Seconds since the epoch, cast down to int.
     */
    public static int currentTimeSeconds() {
        return (int) (System.currentTimeMillis() / 1000L);
    }
    
    /**
     * True only while slot n5 is pressed or holds a release, and the point lies in the rectangle;
     * bounds are inclusive on all sides.
     */
    public static boolean isTouchActiveInRect(final int n, final int n2, final int n3, final int n4, final int n5) {
        if (!Game.touchPressed[n5] && !Game.touchReleased[n5]) {
            return false;
        }
        return isTouchInRect(n, n2, n3, n4, n5);
    }
    
    /**
     * True during the one update after a tap ends inside the rectangle, since touchTapped is
     * cleared at the end of update.
     */
    public static boolean isTapInRect(final int n, final int n2, final int n3, final int n4, final int n5) {
        if (!Game.touchTapped[0]) {
            return false;
        }
        return isTouchInRect(n, n2, n3, n4, 0);
    }
    
    /**
     * Inclusive test: for x 10, y 20, width 30, height 40, points with x 10..40 and y 20..60
     * match, so a width of 30 covers 31 columns.
     */
    public static boolean isTouchInRect(final int n, final int n2, final int n3, final int n4, final int n5) {
        return Game.touchX[n5] >= n && Game.touchX[n5] <= n + n3 && Game.touchY[n5] >= n2 && Game.touchY[n5] <= n2 + n4;
    }
    
    /**
     * Reads slot 16, which key code 8 sets.
     */
    public static boolean isFireKeyHeld() {
        return Game.keyHeld[16];
    }
    
    /**
     * True if slot 5 (codes 10 or -5) or slot 25 (digit '5') is held.
     */
    public static boolean isMoveKeyHeld() {
        return Game.keyHeld[5] || Game.keyHeld[25];
    }
    
    /**
     * Direction 0 checks slots 6 and 26, 1 checks 2 and 22, 2 checks 4 and 24, 3 checks 8 and 28,
     * each a negative-code slot paired with the slot of digit '6', '2', '4' or '8'; any other
     * value returns false.
     */
    public static boolean isMoveDirectionHeld(final int n) {
        switch (n) {
            case 0: {
                return Game.keyHeld[6] || Game.keyHeld[26];
            }
            case 1: {
                return Game.keyHeld[2] || Game.keyHeld[22];
            }
            case 2: {
                return Game.keyHeld[4] || Game.keyHeld[24];
            }
            case 3: {
                return Game.keyHeld[8] || Game.keyHeld[28];
            }
            default: {
                return false;
            }
        }
    }
    
    /**
     * Clears slot 16 so the fire key reads as released until pressed again.
     */
    public static void clearFireKey() {
        Game.keyHeld[16] = false;
    }
    
    /**
     * Clears both slots isMoveKeyHeld reads.
     */
    public static void clearMoveKeys() {
        Game.keyHeld[5] = false;
        Game.keyHeld[25] = false;
    }
    
    /**
     * Clears both slots of the pair isMoveDirectionHeld reads for the direction; other values
     * change nothing.
     */
    public static void clearMoveDirection(final int n) {
        switch (n) {
            case 0: {
                Game.keyHeld[6] = false;
                Game.keyHeld[26] = false;
                break;
            }
            case 1: {
                Game.keyHeld[2] = false;
                Game.keyHeld[22] = false;
                break;
            }
            case 2: {
                Game.keyHeld[4] = false;
                Game.keyHeld[24] = false;
                break;
            }
            case 3: {
                Game.keyHeld[8] = false;
                Game.keyHeld[28] = false;
                break;
            }
        }
    }
    
    /**
     * Matches only i == n, which amounts to a bounds-checked lookup: an n outside 0..54 returns
     * false instead of throwing. Held or just pressed both count.
     */
    public static boolean isKeyHeldAny(final int n) {
        for (int i = 0; i < Game.keyHeld.length; ++i) {
            if (i == n && (Game.keyHeld[i] || Game.keyJustPressed[i])) {
                return true;
            }
        }
        return false;
    }
    
    public static void setDialog(final Widget activeWidget) {
        Game.activeWidget = activeWidget;
    }
    
    /**
     * Shows the panel for the entity, then appends it; when two or more panels are listed the last
     * is removed first, so with only this method adding, the list grows to two and the newest
     * replaces the second entry.
     */
    public static void addDialogPanel(final GameEntity gameEntity) {
        final DialogPanel dialogPanel;
        (dialogPanel = new DialogPanel()).show(gameEntity);
        if (DialogPanel.instances.size() > 1) {
            DialogPanel.instances.removeAt(DialogPanel.instances.size() - 1);
        }
        DialogPanel.instances.add(dialogPanel);
    }
    
    /**
     * Replaces Game.shopPanel with a new panel initialised from n, b and s and adds it to that
     * panel's buyList.
     */
    public static void showShopPanel(final short n, final byte b, final String s) {
        final ShopPanel shopPanel;
        (shopPanel = new ShopPanel()).init(n, b, s);
        Game.shopPanel = shopPanel;
        Game.shopPanel.buyList.add(Game.shopPanel);
    }
    
    /**
     * Replaces the active widget with a new BaseScreen shown with false as its last flag.
     */
    public static void showBaseScreen(final String s, final int n, final Button button, final boolean b) {
        final BaseScreen activeWidget;
        (activeWidget = new BaseScreen()).show(s, n, button, false);
        Game.activeWidget = activeWidget;
    }
    
    /**
     * pressed decides whether endDialog can close the screen: with pressed true it stays until
     * another widget replaces it.
     */
    public static void showScreen(final String s, final ItemList list, final boolean b, final boolean pressed) {
        final BaseScreen baseScreen = new BaseScreen();
        final Widget activeWidget = baseScreen;
        baseScreen.show(s, list, b);
        activeWidget.pressed = pressed;
        Game.activeWidget = activeWidget;
    }
    
    /**
     * The screen is shown with true and marked pressed, so endDialog leaves it open; ownerText is
     * stored on it after show.
     */
    public static void showScreenWithOwner(final String s, final String ownerText, final ItemList list, final boolean b, final boolean pressed) {
        final BaseScreen activeWidget;
        (activeWidget = new BaseScreen()).show(s, list, true);
        activeWidget.ownerText = ownerText;
        activeWidget.pressed = true;
        Game.activeWidget = activeWidget;
    }
    
    /**
     * Shows s with an empty command list, true for show's flag and pressed false, so endDialog can
     * close it.
     */
    public static void showSimpleDialog(final String s, final boolean b) {
        showScreen(s, new ItemList("Start_Normal_Only_CmdClose_DiaLog"), true, false);
    }
    
    /**
     * Replaces the active widget with a text-only BaseScreen shown with false.
     */
    public static void showTextDialog(final String s, final boolean b) {
        final BaseScreen activeWidget;
        (activeWidget = new BaseScreen()).show(s, false);
        Game.activeWidget = activeWidget;
    }
    
    /**
     * Replaces the active widget with a BaseScreen describing the item.
     */
    public static void showItemScreen(final String s, final Item item, final int n, final byte b) {
        final BaseScreen activeWidget;
        (activeWidget = new BaseScreen()).show(s, item, n, b);
        Game.activeWidget = activeWidget;
    }
    
    /**
     * Each of these shop variants replaces Game.shopPanel and adds the new panel to its own
     * sellList, where showShopPanel uses buyList.
     */
    public static void showItemShop(final String s, final Item item, final int n, final byte b) {
        final ShopPanel shopPanel;
        (shopPanel = new ShopPanel()).show(s, item, n, b);
        Game.shopPanel = shopPanel;
        Game.shopPanel.sellList.add(Game.shopPanel);
    }
    
    public static void showItemList(final String s, final Item item, final short n, final ItemList list) {
        final ShopPanel shopPanel;
        (shopPanel = new ShopPanel()).openWithList(s, item, n, list);
        Game.shopPanel = shopPanel;
        Game.shopPanel.sellList.add(Game.shopPanel);
    }
    
    public static void showTwoLists(final String s, final ItemList list, final ItemList list2) {
        final ShopPanel shopPanel;
        (shopPanel = new ShopPanel()).open(s, list, list2);
        Game.shopPanel = shopPanel;
        Game.shopPanel.sellList.add(Game.shopPanel);
    }
    
    /**
     * Replaces the active widget with a BaseScreen showing s and the list.
     */
    public static void showListDialog(final String s, final ItemList list) {
        final BaseScreen activeWidget;
        (activeWidget = new BaseScreen()).show(s, list);
        Game.activeWidget = activeWidget;
    }
    
    /**
     * These three factories only configure and return an InputDialog; none of them installs it as
     * the active widget.
     */
    public static InputDialog createInputDialog(final String s, final Button button, final boolean b, final String s2, final int n) {
        final InputDialog inputDialog;
        (inputDialog = new InputDialog()).setupInput(s, button, b, s2, n);
        return inputDialog;
    }
    
    public static InputDialog createFieldDialog(final DialogBox[] array, final String s, final Button button, final String s2) {
        final InputDialog inputDialog;
        (inputDialog = new InputDialog()).setupFields(array, s, button, s2);
        return inputDialog;
    }
    
    public static InputDialog createCommandDialog(final String[] array, final short[] array2, final byte[] array3, final String s, final short n, final String s2) {
        final InputDialog inputDialog;
        (inputDialog = new InputDialog()).setupCommandFields(array, array2, array3, s, n, s2);
        return inputDialog;
    }
    
    /**
     * Skipped while GameScreen.dialogClosed is set; otherwise clears the active widget unless its
     * pressed flag is set, and clears the overlay widget.
     */
    public static void endDialog(final String s) {
        if (!GameScreen.dialogClosed) {
            new StringBuffer("--end dialog:  ").append(s).toString();
            if (Game.activeWidget != null && !Game.activeWidget.pressed) {
                Game.activeWidget = null;
            }
            Game.overlayWidget = null;
        }
    }
    
    /**
     * True when no menu panel, active widget or overlay widget is up; the Messenger is not
     * checked, although update gives it input before the current screen.
     */
    public static boolean isIdle() {
        return !Game.menuPanelA.open && Game.activeWidget == null && Game.overlayWidget == null;
    }
    
    /**
     * Updates slot 0's position and clears its tap flag on every move; the drag flag turns on only
     * past 15 pixels from the press point, and a release without it still counts as a tap.
     */
    public final void onDrag(final int n, final int n2, final int n3) {
        Game.touchTapped[0] = false;
        Game.touchX[0] = n;
        Game.touchY[0] = n2;
        // a move of 15 pixels or more turns the touch into a drag
        if (!Game.touchDragged[0] && (TextScaler.abs(Game.touchX[0] - Game.touchDownX[0]) >= 15 || TextScaler.abs(Game.touchY[0] - Game.touchDownY[0]) >= 15)) {
            // Example: a press at (100, 100) moved to (110, 114) is not a drag, while (100, 115)
            // is.
            Game.touchDragged[0] = true;
        }
        // keep the last four drag positions in a ring buffer
        if (++Game.touchIndex > 3) {
            // The index is advanced before writing, so from index 0 the first drag point lands in
            // slot 1.
            Game.touchIndex = 0;
        }
        Game.touchHistory[Game.touchIndex] = new TouchPoint(n, n2, 0);
    }
    
    /**
     * A new press resets slot 0's gesture: press on, release, drag and tap off, and the press,
     * drag start and current positions all set to the touch point.
     */
    public final void onPress(final int n, final int n2, final int n3) {
        Game.touchPressed[0] = true;
        Game.touchReleased[0] = false;
        Game.touchDragged[0] = false;
        Game.touchTapped[0] = false;
        Game.touchDownX[0] = n;
        Game.touchDownY[0] = n2;
        Game.dragStartX[0] = n;
        Game.dragStartY[0] = n2;
        Game.touchX[0] = n;
        Game.touchY[0] = n2;
    }
    
    /**
     * A tap is recorded only if the press never became a drag; then drag is reset and ended is
     * set, and tapped and ended last until the end of the next update.
     */
    public final void onRelease(final int n, final int n2, final int n3) {
        if (!Game.touchDragged[0]) {
            Game.touchTapped[0] = true;
        }
        Game.touchPressed[0] = false;
        Game.touchReleased[0] = true;
        Game.touchDragged[0] = false;
        Game.touchEnded[0] = true;
        Game.touchX[0] = n;
        Game.touchY[0] = n2;
    }
    
    /**
     * Uses pendingChat as the message only when it is longer than 10 characters, consuming it;
     * outside the login screen the dialog also lists gameScreen4's menuList before an exit button
     * with id 0. pressed is false, so endDialog can close it.
     */
    public static void showDisconnectDialog() {
        String s = Strings.connectionLostMsg;
        if (Game.pendingChat != null && Game.pendingChat.length() > 10) {
            s = Game.pendingChat;
            Game.pendingChat = "";
        }
        final ItemList list = new ItemList("GlobalLogicHandler vec");
        if (Game.currentScreen != Game.loginScreen) {
            list.add(Game.gameScreen4.menuList);
        }
        list.add(new Button(Strings.exitLabel, 0));
        showScreen(s, list, false, false);
    }
    
    public static boolean isDialogBoxOpen() {
        return DialogBox.isOpen;
    }
    
    /**
     * True on devices without pointer events, and on pointer devices only while a dialog box is
     * open.
     */
    public static boolean isInputReady() {
        return !Game.hasPointerEvents || isDialogBoxOpen();
    }
    
    public static boolean isFalse() {
        return false;
    }
    
    /**
     * True when the current screen is any of the four tab screens.
     */
    public static boolean isTabScreen() {
        return Game.currentScreen == Game.tabScreenA || Game.currentScreen == Game.tabScreenB || Game.currentScreen == Game.tabScreenC || Game.currentScreen == Game.tabScreenD;
    }
    
    public static int getZero() {
        return 0;
    }
    
    /**
     * Drops every static reference and resets scalars to zero or false; until cinitclone runs
     * again, the input arrays are null and any input helper throws NullPointerException.
     */
    public static void clears() {
        Game.tempStrA = null;
        Game.tempStrB = null;
        Game.tempStrC = null;
        Game.tempStrD = null;
        Game.tempStrE = null;
        Game.tempStrF = null;
        Game.lineHeight = 0;
        Game.flashTimer = 0;
        Game.bannerHeight = 0;
        Game.minScreenWidth = 0;
        Game.minScreenHeight = 0;
        Game.hasPointerEvents = false;
        Game.lowScreen = false;
        Game.connState = 0;
        Game.menuMode = 0;
        Game.lastUser = null;
        Game.lastPass = null;
        Game.serverIndex = 0;
        Game.serverAddresses = null;
        Game.serverPorts = null;
        Game.touchX = null;
        Game.touchY = null;
        Game.touchDownX = null;
        Game.touchDownY = null;
        Game.dragStartX = null;
        Game.dragStartY = null;
        Game.touchHistory = null;
        Game.frameCount = 0;
        Game.frameTimeMillis = 0L;
        Game.lastTickMillis = 0L;
        Game.keyJustPressed = null;
        Game.keyReleasedFlags = null;
        Game.keyHeld = null;
        Game.touchPressed = null;
        Game.touchReleased = null;
        Game.touchTapped = null;
        Game.touchDragged = null;
        Game.touchEnded = null;
        Game.instance = null;
        Game.currentScreen = null;
        Game.gameScreen4 = null;
        Game.loginScreen = null;
        Game.stageScreen = null;
        Game.charSelectScreen = null;
        Game.loadingScreen = null;
        Game.mapA = null;
        Game.mapB = null;
        Game.mapC = null;
        Game.itemListScreen = null;
        Game.itemDetailScreen = null;
        Game.levelScene = null;
        Game.boatScreen = null;
        Game.splashScreen = null;
        Game.tabScreenA = null;
        Game.tabScreenB = null;
        Game.tabScreenC = null;
        Game.tabScreenD = null;
        Game.inventoryTab = null;
        Game.clanChestTab = null;
        Game.chestTab = null;
        Game.myInfoTab = null;
        Game.equipTab = null;
        Game.skillPanelA = null;
        Game.skillPanelB = null;
        Game.questScreen = null;
        Game.shopScreen = null;
        Game.clanHomeScreen = null;
        Game.clanMemberTab = null;
        Game.clanMessageTab = null;
        Game.clanHistoryTab = null;
        Game.chatWorldTab = null;
        Game.timedEffect = null;
        Game.clanMemberScreen = null;
        Game.menuButtonPanel = null;
        Game.enhancePanel = null;
        Game.clanHomeTab = null;
        Game.itemGridPanel = null;
        Game.battleScreen = null;
        Game.worldMap = null;
        Game.menuPanelA = null;
        Game.menuPanelB = null;
        Game.quickMenu = null;
        Game.saveManager = null;
        Game.activeWidget = null;
        Game.overlayWidget = null;
        Game.messageHandler = null;
        Game.speechBubble = null;
        Game.imageDrawQueue = null;
        Game.pendingChat = null;
        Game.shopPanel = null;
        Game.messageList = null;
        Game.debugFlag = false;
        Game.dialogFlag = false;
        Game.touchIndex = 0;
    }
    
    static {
        // Class load registers the class with Static, then gives every static its default through
        // cinitclone.
        Static.regClass(29);
        cinitclone();
    }
    
    /**
     * Default values for all statics, also usable to restore them after clears; the constructor
     * later overrides the server list and the UI text.
     */
    public static void cinitclone() {
        Game.tempStrA = "";
        Game.tempStrB = "";
        Game.tempStrC = "";
        Game.tempStrD = "";
        Game.tempStrE = "";
        Game.tempStrF = "";
        Game.lineHeight = 12;
        Game.flashTimer = 0;
        Game.bannerHeight = 21;
        Game.minScreenWidth = 240;
        Game.minScreenHeight = 160;
        Game.lowScreen = false;
        Game.connState = 0;
        Game.menuMode = 0;
        Game.lastUser = "";
        Game.lastPass = "";
        Game.serverIndex = 0;
        // Three default server rows with matching ports; the constructor keeps only the first row.
        Game.serverAddresses = new String[][] { { "STPT", "203.0.113.10" }, { "STPT", "game.example" }, { "STPT", "192.168.1.123" } };
        Game.serverPorts = new int[] { 25555, 25555, 19140 };
        // Two slots for each pointer array; the callbacks in this class use slot 0.
        Game.touchX = new int[2];
        Game.touchY = new int[2];
        Game.touchDownX = new int[2];
        Game.touchDownY = new int[2];
        Game.dragStartX = new int[2];
        Game.dragStartY = new int[2];
        Game.touchHistory = new TouchPoint[4];
        Game.frameTimeMillis = 0L;
        Game.lastTickMillis = 0L;
        // 55 key slots, more than the largest index the key table uses, which is 31.
        Game.keyJustPressed = new boolean[55];
        Game.keyReleasedFlags = new boolean[55];
        Game.keyHeld = new boolean[55];
        Game.touchPressed = new boolean[2];
        Game.touchReleased = new boolean[2];
        Game.touchTapped = new boolean[2];
        Game.touchDragged = new boolean[2];
        Game.touchEnded = new boolean[2];
        // The menu panels exist from class load, before any Game is built, so update and PAINT can
        // read menuPanelA.open from the first frame.
        Game.menuPanelA = new MenuPanel();
        Game.menuPanelB = new MenuPanel();
        Game.quickMenu = new QuickMenu();
        new Strings();
        Game.speechBubble = new SpeechBubble2();
        Game.imageDrawQueue = new ImageDrawQueue();
        Game.pendingChat = "";
        Game.messageList = new ItemList();
        Game.debugFlag = false;
        Game.dialogFlag = false;
        Game.touchIndex = 0;
    }
}

/*
 * Runs the game's single canvas. It holds the shared static state for input, screens, dialogs,
 * tabs and server selection, and the constructor builds all of it in one pass. update() advances
 * the frame: it runs timers, polls the network, and sends input to only the topmost layer, which
 * is the primary dialog, overlay menu, second dialog, modal state or current screen. paint() draws
 * the current screen first and then its overlays. Key presses go both to the top layer and into
 * key-slot arrays, while the pointer callbacks only record flags that update() partly clears each
 * frame. cinitclone() and clears() set up and tear down the static fields, and the show helpers
 * replace the primary dialog that update and paint check first.
 */
package game5;

import com.team.sttt.game.GameLoopCanvas;
import javax.microedition.lcdui.Graphics;

import javax.microedition.lcdui.Canvas;

/**
 * Every member is static except the graphics wrapper and idleFlag. The canvas kept in instance
 * therefore shares nearly all of its state with any code that reaches it through the class, and
 * building a second canvas overwrites the same static fields.
 */
public final class GameCanvas extends GameLoopCanvas
{
    /**
     * These text slots start as empty strings in cinitclone and become null in clears; no other
     * method in this class reads or writes them.
     */
    public static String titleText;
    public static String subtitleText;
    public static String messageText;
    public static String hintText;
    
    public static String statusText;
    public static String errorText;
    // -------------------------------------------------------
    // Layout & sizing
    // -------------------------------------------------------
    public static int tabHeight;        // row height in pixels
    /**
     * update() lowers it by a tenth of the screen height each frame, and paint() covers the whole
     * screen while it is above 0. For example, from 320 on a 320-pixel-high screen the flash lasts
     * ten frames.
     */
    private static int flashTimer;        // countdown while the screen is filled with a solid color
    public static int screenWidthUnit;
    /**
     * Width threshold of 240 pixels (0xF0) that the constructor compares the screen width against
     * to decide smallScreen.
     */
    public static int smallScreenWidth;
    public static int smallScreenHeight;
    public static boolean hasPointer;   // set from hasPointerEvents() in the constructor
    /**
     * Decided once in the constructor. When true, the player tab screen also gets an equipment tab
     * between inventory and info.
     */
    public static boolean smallScreen;
    public static byte menuState;
    // -------------------------------------------------------
    // Network state
    // -------------------------------------------------------
    public static int dialogState;
    public static String lastDialogText;
    public static String lastPopupText;
    public static byte serverIndex;      // index into serverAddresses for active server
    /**
     * Each entry is a two-element array of a label and a host. connectServer reads the host from
     * element 1 and the port from serverPorts at the same index, so both arrays must keep the same
     * length and order.
     */
    public static String[][] serverAddresses;
    // -------------------------------------------------------
    // Server list — indexed by serverIndex
    // -------------------------------------------------------
    public static int[] serverPorts;
    // -------------------------------------------------------
    // Touch / pointer input state
    // -------------------------------------------------------
    public static int[] touchX; // current pointer X per touch point
    public static int[] touchY; // current pointer Y per touch point
    private static int[] startX; // drag start X per touch point
    private static int[] startY; // drag start Y per touch point
    public static int[] pressX; // last pressed X per touch point
    public static int[] pressY; // last pressed Y per touch point
    private static DragPoint[] pointerHistory; // drag path history (circular)
    /**
     * Painting goes through this one wrapper. paint() points it at the platform Graphics on each
     * call and passes it to each layer it draws, so translations and clips set by one layer carry
     * over to the next unless applyCamera resets them.
     */
    private ScaledGraphics graphicsWrapper = new ScaledGraphics(); // graphics wrapper used for painting
    // -------------------------------------------------------
    // Frame timing
    // -------------------------------------------------------
    public static int frameCounter;       // global frame counter (wraps at 9999)
    public static long lastFrameTime;    // System.currentTimeMillis, refreshed every fifth frame
    public static long lastTickTime;
    /**
     * Fifty-five key slots, indexed by the slot numbers that keyPressed maps codes to, not by raw
     * key codes. keyPressed and keyReleased set or clear keyHeld and keyDown together, while the
     * clear helpers reset one array or the other.
     */
    public static boolean[] keyHeld;
    /**
     * In this class only resetInput touches it, clearing every slot.
     */
    private static boolean[] keyLatched;
    public static boolean[] keyDown; // key currently down
    public static boolean[] pointerDown; // pointer is down (held)
    public static boolean[] pointerPressed; // set when the pointer is released
    public static boolean[] pointerTapped; // set on release when the pointer did not move (tap)
    public static boolean[] pointerMoved; // pointer moved at least 15px since it went down
    public static boolean[] pointerReleased; // pointer was released this frame
    // -------------------------------------------------------
    // Singleton instance
    // -------------------------------------------------------
    public static GameCanvas instance;
    // -------------------------------------------------------
    // Screen instances
    // -------------------------------------------------------
    public static MainScreen currentScreen;           // active screen
    public static WorldScreen worldScreen;
    public static LoginScreen mainScreen;              // main menu / login
    public static PickerScreen pickerScreen;
    public static CharSelectScreen charSelectScreen;
    public static LoadingScreen loadingScreen;
    public static TileMap worldTileMap;
    public static TileMap sceneTileMap;
    public static TileMap loadingTileMap;
    public static ItemListScreen itemListScreen;
    public static GemInlayScreen gemInlayScreen;
    public static GameScene gameScene;
    public static BoatScreen boatScreen;
    private static SplashScreen splashScreen;
    // -------------------------------------------------------
    // Tab screens
    // -------------------------------------------------------
    public static TabScreen playerTabScreen;
    public static TabScreen tabScreenB;
    public static TabScreen clanTabScreen;
    public static TabScreen chatTabScreen;
    public static InventoryTab inventoryTab;
    public static InventoryTab clanTab;
    public static InventoryTab chestTab;
    public static MyInfoTab infoTab;
    private static EquipTab equipTab;
    public static SkillPanel skillTab;
    public static SkillPanel innateTab;
    public static QuestTab questTab;
    public static ShopMenu shopMenu;
    public static ClanHomeScreen clanHome;
    public static ClanMemberTab clanMemberTab;
    public static ClanMessageTab clanMessageTab;
    public static ItemActionScreen historyTab;
    public static ButtonWidget chatWidget;
    public static PrivateChatTab privateChatTab;
    public static ClanMemberList clanMemberList;
    public static NoticeMenu noticeMenu;
    public static LevelUpStoneTab levelUpStoneTab;
    public static ItemGridTab itemGridTab;
    public static ItemPickerPanel itemPicker;
    public static ItemGridScreen itemGridScreen;
    public static WorldMap worldMap;
    // -------------------------------------------------------
    // Tab menu overlay states
    // -------------------------------------------------------
    public static Menu activeMenu;        // active overlay menu
    public static Menu secondaryMenu;    // secondary overlay menu
    public static QuickMenu quickMenu;
    // -------------------------------------------------------
    // Record storage
    // -------------------------------------------------------
    public static RecordStorage storage;
    // -------------------------------------------------------
    // Dialogs
    // -------------------------------------------------------
    public static Dialog dialog;          // primary dialog
    /**
     * Drawn every frame it is set, beneath the primary dialog or menu, but it gets input only when
     * neither the primary dialog nor an active menu is present.
     */
    public static Dialog secondDialog;    // secondary dialog
    /**
     * update() calls resetTimer on it every frame, before queued messages are processed.
     */
    public static PacketHandler packetHandler;
    public static MessageBubble messageBubble;
    public static Vitals imageSaver;
    /**
     * connectServer empties it as soon as it starts a connection attempt.
     */
    public static String pendingMessage;        // message to show on disconnect popup
    public static ItemDialog pendingDialog;
    /**
     * Strings drawn by paint() as rows stacked upward from the bottom edge, one tabHeight apart,
     * with row 0 lowest.
     */
    private static ObjectList debugLines;
    public static boolean connecting;
    public static boolean sysoutEnabled;
    /**
     * An instance field, unlike most state here, so each canvas tracks its own edge from
     * disconnected to connected.
     */
    private boolean idleFlag = true;
    private static boolean reconnectFlag;
    /**
     * Index of the pointerHistory slot last written by handleDrag. It advances before each write
     * and wraps to 0 after 3.
     */
    private static int pressIndex;
    /**
     * Runs Static.regClass(29) and then cinitclone() when the class is initialised, so the
     * defaults are in place before the constructor first runs.
     */
    static
    {
        Static.regClass(29);
        cinitclone();
    }

    /**
     * Gives the static fields their start values: empty strings, layout constants, the default
     * server list (which the game.server property can replace), two-entry touch arrays, 55-slot
     * key arrays and fresh menus. clears() sets these same fields back to null or zero.
     */
    public static void cinitclone()
    {
        titleText = ("");
        subtitleText = ("");
        messageText = ("");
        hintText = ("");
        statusText = ("");
        errorText = ("");
        // Row height of 12 pixels; paint() spaces the debug lines by it.
        tabHeight = 0xC;
        flashTimer = 0;
        screenWidthUnit = 0x15;
        smallScreenWidth = 0xF0;
        smallScreenHeight = 0xA0;
        smallScreen = false;
        menuState = 0;
        dialogState = 0;
        lastDialogText = ("");
        lastPopupText = ("");
        serverIndex = 0;
        // Default list of three servers, used until the constructor swaps in a one-entry list.
        serverAddresses = new String[][] {
            new String[] {
                "STPT", "203.0.113.10"
            }, new String[] {
                "STPT", "server.example"
            }, new String[] {
                "STPT", "192.168.1.123"
            }
        };
        serverPorts = new int[] { 
            25555, 25555, 19140
        };
        // Runs after the defaults are assigned so that a game.server property overrides them.
        useServerProperty();
        // Each touch array has two entries, but the pointer handlers in this class only write
        // entry 0.
        touchX = new int[2];
        touchY = new int[2];
        startX = new int[2];
        startY = new int[2];
        pressX = new int[2];
        pressY = new int[2];
        // Four slots that handleDrag fills as a ring, overwriting the oldest position.
        pointerHistory = new DragPoint[4];
        lastFrameTime = 0L;
        lastTickTime = 0L;
        // Slots run from 0 to 54; keyPressed writes at most slot 31, the slot for the '-' key.
        keyHeld = new boolean[55];
        keyLatched = new boolean[55];
        keyDown = new boolean[55];
        pointerDown = new boolean[2];
        pointerPressed = new boolean[2];
        pointerTapped = new boolean[2];
        pointerMoved = new boolean[2];
        pointerReleased = new boolean[2];
        activeMenu = new Menu();
        secondaryMenu = new Menu();
        quickMenu = new QuickMenu();
        new Images();
        messageBubble = new MessageBubble();
        imageSaver = new Vitals();
        pendingMessage = ("");
        debugLines = new ObjectList();
        connecting = false;
        reconnectFlag = false;
        pressIndex = 0;
    }

    /**
     * Builds the client in one pass: it records this canvas as instance, fills the Images text
     * table, loads fonts and sprites, creates the screens and tabs, reads saved data through a new
     * RecordStorage, fixes the server list and opens the loading screen. Later steps depend on
     * earlier ones. The tab constructors take Images labels set above, smallScreen must be known
     * before the tab list is built, and the data version fields are read only after storage has
     * been created and checked.
     */
    public GameCanvas()
    {
        // Canvas reference used only to ask whether the device reports pointer events.
        Canvas canvas = this;
        instance = this;
        menuState = 0;
        lastPopupText = ("");
        lastDialogText = ("");
        dialogState = 0;
        ChatBox.setMode(0);
        // hasPointer later decides whether isInputReady can return false.
        hasPointer = canvas.hasPointerEvents();
        // Fills the shared Images table with the Vietnamese UI strings that dialogs, menus and
        // tabs read by field. The tab and command constructors further down use several of them as
        // labels.
        Images.timesSuffix = ("lần.");
        Images.compensationPrompt = ("Bạn có muốn nhận quà bù không? Bạn sẽ tốn mỗi lần 3 ngọc.\nTối đa bạn chỉ nhận được");
        Images.receiveAgain = ("Nhận lại");
        Images.expired = ("Hết hạn");
        Images.exitWord = ("ra khỏi");
        Images.gemSocket = ("đá khảm");
        Images.bagFullMsg = ("Hành trang của ngươi đã đầy");
        Images.mountInUseMsg = ("Mi đang dùng thú cưỡi");
        Images.itemUsedUpMsg = ("Mi đã dùng hết vật phẩm");
        Images.wantBuyQuestion = ("Mi có muốn mua");
        Images.withPrice = ("với giá");
        Images.wantOpenQuestion = ("Mi có muốn mở");
        // Each pair is an amount and its shown price, both kept as text; nothing here parses them
        // as numbers.
        Images.gemPackages = new String[][] {
            new String[] {
                "25", "22.000đ"
            }, new String[] {
                "150", "109.000đ"
            }, new String[] {
                "350", "219.000đ"
            }, new String[] {
                "800", "449.000đ"
            }, new String[] {
                "2500", "1.099.000đ"
            }
        };
        Images.notEnoughGems = ("Mi không có đủ ngọc");
        Images.resizeScreenQuestion = ("Bạn có muốn thoát để thay đổi kích thước màn hình không?");
        Images.yes = ("có");
        Images.no = ("không có");
        Images.successRate = ("tỉ lệ thành công");
        Images.with = ("với");
        Images.down = ("Xuống");
        Images.split = ("Tách");
        Images.upgrade = ("Nâng Cấp");
        Images.loginGift = ("Quà đăng nhập");
        Images.open = ("Mở");
        Images.messages = ("Tin nhắn");
        Images.friends = ("Bạn bè");
        Images.unfriend = ("Hủy kết bạn");
        Images.addFriend = ("Kết bạn");
        Images.selectItemHints = new String[] {
            "Chọn vật phẩm để hiện thông tin", "Chọn kỹ năng để hiện thông tin", "Chọn nhiệm vụ để hiện thông tin"
        };
        // Two scripted NPC conversations, each held as an array of lines.
        Images.npcDialogs = new String[][] {
            new String[] {
                "Hôm nay là ngày lành tháng tốt\nmọi người tề tụ bên đây để tham gia lễ cưới của Sơn Tinh và Mỵ Nương.\nChúc mừng Vua Hùng có con rễ hiền.", "Ta đã có chồng rồi, ahihi", "Ặc ặc!", "Con rể chuẩn bị tiếp nhận nỗi khổ của ta bấy lâu nay nhé, haha!", "Sơn Tinh sẽ chịu khổ rồi đây!", "Haha!", "Aaaaaa!\nHãy đợi đấy!\nTa sẽ trả thù!", "Haha..!", "Hihi..!", "Vui quá, vui quá!"
            }, new String[] {
                "Cám ơn mọi người đã đến gặp chúng ta.\nTrong sau cuộc thi kén rễ vừa rồi Thủy Tinh đã có hành động quá lỗ mãng\nta thay mặt Thủy Tinh và thần dân Thủy Thần xin lỗi mọi người.\nTrước là xin lỗi mọi người, sau là xin mọi người giúp đỡ chúng tôi.", "Có một thế lực bóng tối xuất hiện ở biển sâu đang phá hoại mọi thứ\nnhững nơi chúng đi qua sẽ không còn lại gì.\nLàng Thủy Thần của chúng ta không thể chống đỡ nổi nữa rồi\nmong mọi người giúp sức.", "Thật ra, ta và Mỵ Nương đều được Long Thần báo mộng\nnhờ chúng ta giúp sức cho ngài ấy và thần dân Thủy Thần.\nNgài cho chúng ta biết rằng thế lực bóng tối đang tấn công ngài ấy và trứng thần.\nTrong giấc mộng Long Thần, Rùa Thần đang chống lại thế lực bóng tối\nvà không thể nào bảo vệ được trứng thần, dòng dõi Long thần cuối cùng.", "Chuyện này hết sức nghiêm trọng\nta và thần dân Sơn Thần sẽ chung tay giúp đỡ mọi người chống lại thế lực này.\nNgoài ra, cha vợ ta còn phái Tướng quân và binh lính của người đến trợ giúp cho mọi người.", "Đối diện với một thế lực siêu nhiên như vậy\nchúng ta cũng chỉ biết cố gắng thôi.", "Vấn đề này chúng ta phải bàn tính thật kỹ mới được.\nBây giờ ta sẽ chia nhau hành động\nmột nhóm sẽ đi tiếp nhận trứng Long Thần để bảo vệ\nmột nhóm sẽ xem xét xung quanh để tìm hiểu về thế lực này.\nTừ thời khắc này chúng ta sẽ kề vai chiến đấu với nhau…!", "Mọi người chuẩn bị hành trang và làm theo kế hoạch của My Nương nào.", "Ta cũng đi thôi!", "Vâng!"
            }
        };
        Images.goFast = ("Đi nhanh");
        Images.attackShouts = new String[] {
            "Tiến lên anh em!", "Dô dô dô!", "Lâu dữ ta!"
        };
        Images.laughShouts = new String[] {
            "Hahaha!", "Nhanh quá!"
        };
        Images.nameLabel = ("Tên");
        Images.birthYearLabel = ("Năm sinh");
        Images.addressLabel = ("Địa chỉ");
        Images.idNumberLabel = ("Số CMND");
        Images.issueDateLabel = ("Ngày cấp: ngày/tháng/năm");
        Images.issuePlaceLabel = ("Nơi cấp");
        Images.phoneLabel = ("Số điện thoại");
        Images.emptyText = ("");
        Images.crowText = ("Quạ quạ quạ!");
        Images.notEnoughForDuel = ("Mi không đủ tiền để thách đấu người ta.");
        Images.gameWord = ("trò chơi");
        Images.reduceTo = ("Giảm còn");
        Images.putInto = ("Cất vào");
        Images.takeOut = ("Lấy ra");
        Images.putIn = ("Bỏ vào");
        Images.unregisteredMsg = ("Tài khoản của mi hiện chưa đăng ký!");
        Images.emailHint = ("*Xin nhập Email hoặc Số Di Động của bạn chính xác, để khi quên mật khẩu còn lấy lại được.");
        Images.rewardLabel = ("Phần thưởng");
        Images.atWord = ("Tại");
        Images.kickQuestion = ("Mi có muốn đuổi");
        Images.transferQuestion = ("Mi có muốn nhường chức?");
        Images.kickButton = ("Đuổi");
        Images.demoteButton = ("Giáng Chức");
        Images.transferButton = ("Nhường");
        Images.promoteButton = ("Phong chức");
        Images.lockWarning = ("Lưu ý: Đồ khóa khi vứt sẽ biến mất!");
        Images.targetKinds = new String[] {
            "", "đối với người", "đối với quái"
        };
        Images.zoneLabel = ("Khu");
        Images.travelMessages = new String[] {
            "Ta không thể đưa mi tới", "Hãy chọn nơi khác", "Mi đang ở đây", "Mi có muốn tới", "với giá"
        };
        Images.beggarLines = new String[] {
            "Ta đói quá!\nLàm ơn làm phước bố thí cho ta vài xu đi!", "Ta sắp chết đói rồi!", "Lạy ông đi qua bà đi lại, xin bố thí cho con vài xu!", "Xin hãy thương tình giúp đỡ lão già này với!"
        };
        Images.numbersOnly = ("Chỉ được nhập số");
        Images.systemLabel = ("Hệ thống");
        Images.ownerLabel = ("Chủ");
        Images.notEnoughCoinDonate = ("Không đủ xu để cống hiến");
        Images.notEnoughGemDonate = ("Không đủ ngọc để cống hiến");
        Images.donateHint = ("Nhập giá muốn cống hiến \n(Tối đa một ngày chỉ được 9999 xu)");
        Images.changeMotto = ("Thay đổi khẩu hiệu");
        Images.motto = ("Khẩu hiệu");
        Images.donate = ("Cống hiến");
        Images.changeButton = ("Đổi");
        Images.minutesAgo = ("phút trước");
        Images.hoursAgo = ("giờ");
        Images.daysAgo = ("ngày trước");
        Images.weekAgo = ("1 tuần trước");
        Images.clanLeaderRank = ("Tộc trưởng");
        Images.clanDeputyRank = ("Tộc Phó");
        Images.elderRank = ("Trưởng lão");
        Images.warriorRank = ("Chiến sĩ");
        Images.consign = ("Ký gửi");
        Images.autoAdPrompt = ("Nhập câu rao tự động");
        Images.adText = ("Lời rao");
        Images.priceRange = ("100-99.999.999");
        Images.enterSellPrice = ("Nhập giá bán");
        Images.shopTitle = ("Cửa hàng");
        Images.noItemsToSell = ("Mi không có vật phẩm để rao bán!");
        Images.noItemsListed = ("Chưa có vật phẩm rao bán.");
        Images.shopClosedMsg = ("Người ta dẹp cửa hàng rồi!");
        Images.shopGreetings = new String[] {
            "Xít ra, chỗ người ta buôn bán!", "Đi chỗ khác chơi!", "Mua gì ấy!", "Cản trở quá đấy!", "Xê ra nào!"
        };
        Images.clanFund = ("Quỹ bộ tộc");
        Images.stopSell = ("Ngưng bán");
        Images.withdrawLabel = ("Lấy ra");
        Images.receiveCoins = ("Nhận xu");
        Images.sellAd = ("Rao bán");
        Images.noFitGemMsg = ("Mi không có trang bị phù hợp để khảm.");
        Images.gemSet = ("Khảm");
        Images.customize = ("Tùy chỉnh");
        Images.settings = ("Cài đặt");
        Images.sound = ("Âm thanh");
        Images.auto = ("Tự động");
        Images.optionLabels = new String[] {
            "Không nhặt đồ xanh", "Máu tự dùng", "N.lượng tự dùng", "Bật nhạc nền", "Bật tiếng động", "Hiện nón", "Cấu hình thấp", "Phím điều hướng", "Màn hình lớn"
        };
        Images.costLabel = ("Tốn");
        Images.gemPoints = ("điểm khảm");
        Images.infoLabel = ("Thông tin");
        Images.buyWithQuestion = ("Mi muốn mua bằng?");
        Images.hairWarning = ("Lưu ý: Tóc cũ sẽ mất và thay thế bằng tóc mới!");
        Images.bindWarning = ("Lưu ý: Sau khi sử dụng đồ sẽ bị khóa, không thể giao dich được!");
        Images.questWarning = ("Lưu ý: Sau khi hủy nhiệm vụ sẽ mất toàn bộ tiến độ nhiệm vụ!");
        Images.sellAll = ("Bán hết");
        Images.questItems = ("Đồ nhiệm vụ");
        Images.rageLabel = ("Nộ");
        Images.clanSet = ("Bộ Tộc");
        Images.loadingData = ("Đang tải dữ liệu");
        Images.start = ("Bắt đầu");
        Images.pleaseWait = ("Xin chờ");
        Images.forgotPassword = ("Quên m.khẩu");
        Images.checkingData = ("Đang kiểm tra dữ liệu trò chơi.");
        Images.daysLater = ("Mấy ngày sau...!");
        Images.storyIntro = new String[] {
            "Vua Hùng thứ 18 có một người con gái tên Mỵ Nương", "Người xinh đẹp như hoa, tính nết hiền dịu...!", "hả!?!", "Nhà vua muốn kén cho nàng một người chồng thật xứng đáng.", "Một hôm có hai chàng trai đến, xin ra mắt nhà vua để cầu hôn.", "Một người là chúa của miền non cao, còn một người là chúa của vùng nước thẳm.", "Còn ngươi, ngươi ở phe nào?", "Ngươi tên là gì?"
        };
        Images.storyFight = new String[] {
            "Phụ Vương ơi, con muốn lấy chồng!!!", "Thắng được ta đi rồi hãy tính.", "Các ngươi hãy đánh thắng ta rồi mới tính tiếp...!", "Ta là Mỵ Nương đây, chưa thấy ai xinh đẹp như ta à!", "Chạy đâu cho thoát\nhahaha", " Cứu cứu!"
        };
        Images.storyMid = new String[] {
            "hả!?!", "Cả hai đều xứng đáng làm rể ta cả cả.", "Tất cả dừng tay."
        };
        Images.storySonTinh = new String[] {
            "Ta là Sơn Tinh, quê ở Ba Vì.", "Ta chỉ tay vô đâu thì chỗ đó mọc lên hàng dãy núi.", "", "", ""
        };
        Images.storyThuyTinh = new String[] {
            "Còn ta Thủy Tinh, ở tận biển Đông.", "Ta còn kinh hơn, gọi gió, gió đến, hò mưa, mưa tới."
        };
        Images.classIntros = new String[] {
            "Ta là Cung Thủ", "Ta là Thợ Săn", "Ta là Kiếm Sĩ", "Ta là Pháp Sư"
        };
        Images.pickMeLines = new String[] {
            "Chọn ta nè", "Ta ta", "Chọn ta đi"
        };
        Images.winLines = new String[] {
            "Ta giỏi hơn!", "Ta mới giỏi hơn!", "Ngươi chịu thua đi!", "Biết điều thì hãy đầu hàng đi!"
        };
        Images.fightChats = new String[][] {
            new String[] {
                "Đánh đấm gì yếu xìu dậy!", "Anh Sơn cố lên!", "Thủy ơi, cố lên!"
            }, new String[] {
                "Ai thắng ta gả Mỵ Nương cho!\nKhỏi cần kiếm voi gà gì hết!", "Hai đứa cố lên!", "Lẹ lẹ đi!"
            }, new String[] {
                "Tao tới trước!", "Đầu hàng đi!", "Mày thua chắc rồi!", "Mày dẫn Nương về thủy cung để nó chết ngộp à!"
            }, new String[] {
                "Tao mới tới trước!", "Mày thua đi, Nương là của tao!", "Tao dâng nước ngập hết làng mày giờ!", "Mày lì quá, chịu thua đi"
            }
        };
        Images.but = ("Bụt");
        Images.applyClan = ("Xin vào bộ tộc");
        Images.inviteClan = ("Mời vào bộ tộc");
        Images.bagLabel = ("Hành trang");
        Images.storage = ("Kho");
        Images.clanChest = ("Rương bộ tộc");
        Images.equipLabel = ("Trang bị");
        Images.infoTitle = ("Thông tin");
        Images.skillLabel = ("Kỹ năng");
        Images.innateLabel = ("Nội tại");
        Images.memberLabel = ("Thành viên");
        Images.messageLabel = ("Tin nhắn");
        Images.historyLabel = ("Lịch sử");
        Images.worldMsgLabel = ("Tin thế giới");
        Images.unbindKey = ("Hủy gán phím");
        Images.bindKey = ("Gán phím");
        Images.cantEatMsg = ("Ta không ăn cái này...");
        Images.thanksMsg = ("Cảm ơn, ta đi đây!");
        Images.ghostFoodDialog = ("Hù !!!\nTa là ma đây, giả vờ hoảng sợ ta đi...\nĐói quá... Ngươi có gì cho ta ăn không?\nNè, ngươi có trái tim không vậy?\nMau cho ta ăn đi...\nPhải chọn đúng khẩu phần đó nha!");
        Images.off = ("tắt");
        Images.on = ("bật");
        Images.useSelf = ("Tự dùng");
        Images.goHomeSleep = ("Về làng\nđi ngủ");
        Images.wakeUp = ("Tỉnh dậy");
        Images.wakeNow = ("Tỉnh liền");
        Images.faintBriefly = ("Xỉu 1 lát");
        Images.hpFullMsg = ("Mi đang đầy máu");
        Images.mpFullMsg = ("Mi đang đầy năng lượng");
        Images.connectFail = ("Không thể kết nối với máy chủ. Vui lòng kiểm tra lại mạng di động và kết nối lại.");
        Images.receiveAt = ("Nhận ở");
        Images.returnLabel = ("Trả");
        Images.nextLevel = ("Cấp tiếp theo");
        Images.within = ("trong");
        Images.deadMsg = ("Hết máu, xỉu rồi...");
        Images.knockedOutMsg = ("đã đánh mi xỉu rồi!");
        Images.unregisteredPlayWarn = ("Tài khoản của bạn hiện chưa đăng ký, nếu chơi mới sẽ mất nhân vật hiện tại.\n Bạn có muốn tiếp tục chơi mới không?");
        Images.invalidPhone = ("Số di động không hợp lệ. Xin nhập theo mẫu 0912345678 hoặc 84918765432");
        Images.invalidEmail = ("Email không hợp lệ. Xin nhập theo mẫu tencuaban@yahoo.com hoặc tencuaban@gmail.com");
        Images.wrongPassword = ("Bạn nhập sai mật khẩu.");
        Images.missingContact = ("Bạn chưa nhập email hoặc số di động.");
        Images.missingPassword = ("Bạn chưa nhập mật khẩu.");
        Images.register = ("Đăng ký");
        Images.done = ("Xong");
        Images.menuItems = new String[] {
            "Đăng ký", "Hành trang", "Kỹ năng", "Nội tại", "Nhiệm vụ", "Chat", "Thoát", "Cài đặt", "Bộ tộc", "Bạn bè", "Thường", "Tin nhắn", "Sáo Thần", "Nhận quà", "Nạp ngọc"
        };
        Images.refuse = ("Từ chối");
        Images.challenge = ("Thách đấu");
        Images.buy = ("Mua");
        Images.sell = ("Bán");
        Images.itemLabel = ("Vật phẩm");
        Images.notExist = ("không tồn tại");
        Images.changeFlag = ("Đổi cờ");
        Images.questLabel = ("Nhiệm vụ");
        Images.cancel = ("Hủy");
        Images.loggingIn = ("Đang đăng nhập.");
        Images.dataFail = ("Lấy dữ liệu thất bại vui lòng thử lại.");
        Images.next = ("Tiếp");
        Images.prev = ("Trước");
        Images.receive = ("Nhận");
        Images.returnButton = ("Trả");
        Images.pleaseWaitMsg = ("Vui lòng chờ.");
        Images.questShort = ("Nv");
        Images.mainLabel = ("Chính");
        Images.achievement = ("Thành tựu");
        Images.repeat = ("Lặp");
        Images.canReceive = ("có thể nhận");
        Images.lock = ("Khóa");
        Images.levelShort = ("Lv");
        Images.classFilter = new String[] {
            "Tất cả", "Thợ Săn", "Cung Thủ", "Kiếm Sĩ", "Pháp Sư", "Trai", "Gái"
        };
        Images.gems = ("ngọc");
        Images.coins = ("xu");
        Images.quantityLabel = ("số lượng");
        Images.quantityCap = ("Số lượng");
        Images.mpCost = ("MP hao tổn");
        Images.castRange = ("Phạm vi thi triển");
        Images.damageRange = ("Phạm vi sát thương");
        Images.targetCount = ("Số mục tiêu");
        Images.cooldownLabel = ("Thời gian hồi");
        String[] skillTypeNames = {"COMMON", "ATTACK", "BUFF", "PASSIVE", "AURA", "Sub", "Sub"};
        Images.retry = ("Thử lại");
        Images.disconnected = ("Mất kết nối...!");
        Images.unequip = ("Tháo");
        Images.fashion = ("Thời Trang");
        Images.addPoints = ("Cộng Điểm");
        Images.buyShort = ("Mua");
        Images.sellShort = ("Bán");
        Images.use = ("Sử dụng");
        Images.wear = ("Mặc");
        Images.discard = ("Vứt bỏ");
        Images.mapNames = new String[] {
            "Làng Sơn Thần", "Núi Sơn Thần", "Núi Sơn Thần 2", "Khu rừng hoang sơ", "Bãi đất trống", "Làng Thủy Thần", "Thủy Cung", "Thủy Cung 2", "Con tàu ma", "Rạn san hô", "Vương quốc Rồng", "Thành Mặt Trời", "Vùng đất Chăm Pa", "Vùng đất Chăm Pa 2", "Núi quái vật", "Nghĩa địa linh hồn", "Vịnh quái thú", "Vịnh quái thú 2", "Hang phù thủy", "Làng Đại Thụ", "Mộ rồng", "Tháp trời", "Đỉnh sấm chớp", "Chiến trường thây ma", "Vực âm phủ", "Núi lửa", "Đền Long Vương", "Đại sảnh", "Đấu trường"
        };
        Images.charNames = new String[] {
            "Mỵ Nương", "Vua Hùng", "Sơn Tinh", "Thủy Tinh", "Ốc sên", "Xa phu", "Bụt"
        };
        Images.select = ("Chọn");
        Images.day = ("Ngày");
        Images.go = ("Đi");
        Images.back = ("Trở về");
        Images.cancelShort = ("Hủy");
        Images.exitQuestion = ("Bạn muốn thoát khỏi trò chơi?");
        Images.exit = ("Thoát");
        Images.ok = ("Ok");
        Images.serverLabel = ("Máy chủ");
        Images.close = ("Đóng");
        Images.price = ("Giá");
        Images.chatLabel = ("Tin nhắn");
        Images.worldMsgCost = ("Tin thế giới (1 ngọc)");
        Images.clanMsgLabel = ("Tin nhắn bộ tộc");
        Images.delete = ("Xóa");
        Images.nameQuestion = ("Tên mi là?");
        Images.phoneOrEmail = ("SĐT/Email");
        Images.password = ("Mật khẩu");
        Images.repeatPassword = ("Nhập lại mật khẩu");
        Images.menu = ("Menu");
        Images.selectLabel = ("Chọn");
        Images.deselect = ("Bỏ chọn");
        Images.doneLabel = ("Xong");
        Images.agree = ("Đồng ý");
        Images.disagree = ("Không");
        Images.newGame = ("Chơi Mới");
        Images.continueGame = ("Chơi Tiếp");
        Images.hasAccount = ("Có Tài Khoản");
        Images.changeAccount = ("Đổi Tài Khoản");
        Font.load();
        // A blank ItemDialog, so pendingDialog starts non-null until a show helper replaces it.
        pendingDialog = new ItemDialog();
        // A negative difference means a screen narrower than 240 pixels. For example, 176 - 240 =
        // -64 marks a small screen, while 240 - 240 = 0 does not.
        if((GameLoopCanvas.screenWidth - smallScreenWidth) < 0)
        {
            smallScreen = true;
        }
        if(hasPointer)
        {
            new ObjectList("GameCanvas listPoint");
        }
        Utils.buildTables();
        Settings.cinitclone();
        // The two boat sprites are loaded only while still null, so a second canvas reuses them.
        // Every other sprite below is assigned unconditionally and is reloaded each time the
        // constructor runs.
        if(BoatScreen.hullSprite == null)
        {
            BoatScreen.hullSprite = new Animation(GameImage.load("/misc/boad.png"), 116, 87);
        }
        if(BoatScreen.hullOverlaySprite == null)
        {
            BoatScreen.hullOverlaySprite = new Animation(GameImage.load("/misc/boad1.png"), 35, 35);
        }
        // Loads the joystick, interface, effect and teleport sprites into static fields of the
        // classes that draw them. Each Animation is built from one loaded image and the two sizes
        // given.
        VirtualJoystick.baseImage = GameImage.load("/interface/btn_icon_hd/analog1.png");
        VirtualJoystick.knobImage = GameImage.load("/interface/btn_icon_hd/analog2.png");
        Overlay.scrollSprites = new Animation(GameImage.load("/interface/i_noti.png"), 8, 13);
        Overlay.crownSprites = new Animation(GameImage.load("/misc/m_dot.png"), 7, 7);
        Overlay.slotIconActive = GameImage.load("/interface/i_vs.png");
        Overlay.starSprites = new Animation(GameImage.load("/interface/i_pve_bar_0.png"), 6, 15);
        Overlay.orbSprites = new Animation(GameImage.load("/interface/i_pve_bar_1.png"), 34, 21);
        Overlay.flagSprites = new Animation(GameImage.load("/interface/i_corner.png"), 6, 6);
        Overlay.slotIcon = GameImage.load("/interface/i_corner_main.png");
        Overlay.closeIcon = GameImage.load("/interface/i_corner_bg.png");
        Overlay.tabIconActive = GameImage.load("/interface/iconnpc_board.png");
        Overlay.bannerSprites = new Animation(GameImage.load("/interface/i_rank.png"), 14, 14);
        Overlay.shieldSprites = new Animation(GameImage.load("/interface/i_smallarrow.png"), 5, 6);
        Overlay.gemSprites = new Animation(GameImage.load("/interface/i_auraicon.png"), 12, 12);
        Overlay.coinSprites = new Animation(GameImage.load("/interface/i_resist.png"), 7, 8);
        Overlay.keySprites = new Animation(GameImage.load("/interface/i_plus.png"), 10, 10);
        Overlay.letterSprites = new Animation(GameImage.load("/interface/iconnpc.png"), 23, 18);
        Overlay.lockSprites = new Animation(GameImage.load("/interface/i_hoatdongpoint.png"), 19, 17);
        Overlay.wreathSprites = new Animation(GameImage.load("/interface/i_skull.png"), 13, 13);
        Overlay.iconSprites = new Animation(GameImage.load("/interface/i_hp_boss_1.png"), 10, 10);
        Overlay.digitSprites = new Animation(GameImage.load("/interface/i_hp_mon.png"), 60, 7);
        Overlay.badgeSprites = new Animation(GameImage.load("/interface/i_hp_boss.png"), 10, 10);
        Overlay.tabIcon = GameImage.load("/misc/item_bound.png");
        Overlay.arrowSprites = new Animation(GameImage.load("/misc/star_icon.png"), 9, 9);
        Overlay.barSprites = new Animation(GameImage.load("/interface/i_delayskill2.png"), 32, 32);
        Overlay.markerSprites = new Animation(GameImage.load("/interface/i_delayskill3.png"), 24, 24);
        DroppedItem.sharedSprite = new Animation(GameImage.load("/misc/m_item_drop.png"), 16, 10);
        Overlay.smallFrames = new Animation(GameImage.load("/interface/i_iconpk.png"), 12, 12);
        Overlay.dialSprites = new Animation(GameImage.load("/interface/i_quest.png"), 23, 18);
        ChoiceMenu.anchor = new Animation(GameImage.load("/interface/i_close_tab.png"), 24, 24);
        SkillPanel.cursorImage = GameImage.load("/interface/i_skill_dot.png");
        Overlay.tileSprites = new Animation(GameImage.load("/interface/i_money_tab.png"), 8, 8);
        TeleportEffect.ghostSprite = new Animation(GameImage.load("/misc/m_thuxaphu_chimthan.png"), 47, 38);
        TeleportEffect.tailSprite = new Animation(GameImage.load("/misc/m_thuxaphu_tt.png"), 107, 44);
        TeleportEffect.backSprite = new Animation(GameImage.load("/misc/m_thuxaphu.png"), 42, 42);
        TeleportEffect.frontSprite = new Animation(GameImage.load("/misc/m_thuxaphu_truoc.png"), 42, 42);
        TeleportEffect.windSprite = GameImage.load("/misc/m_thuxaphu_gio.png");
        Overlay.panelFrameA = new Animation(GameImage.load("/interface/btn_cmd_0.png"), 10, 10);
        Overlay.panelFrameB = new Animation(GameImage.load("/interface/btn_cmd_1.png"), 10, 10);
        Overlay.frameLeftSprites = new Animation(GameImage.load("/interface/btn_cmd_1_0.png"), 10, 10);
        Overlay.frameRightSprites = new Animation(GameImage.load("/interface/btn_cmd_1_1.png"), 10, 10);
        Overlay.footerIcon = GameImage.load("/interface/i_delayskill.png");
        Overlay.cellIcon = GameImage.load("/interface/i_delayskill4.png");
        Overlay.countFrames = new Animation(GameImage.load("/interface/i_loadimg.png"), 16, 16);
        Overlay.barIcon = GameImage.load("/interface/i_hp_bar_0.png");
        Overlay.barFill = GameImage.load("/interface/i_hp_bar_1.png");
        Overlay.cornerIcon = GameImage.load("/interface/i_hp_bar_2.png");
        Overlay.cornerFrame = new Animation(GameImage.load("/interface/tf_0.png"), 4, 8);
        Overlay.edgeFrame = new Animation(GameImage.load("/interface/tf_1.png"), 4, 8);
        GameInfoScreen.closeButtonIcon = new Animation(GameImage.load("/interface/i_close.png"), 18, 16);
        Overlay.mediumFrames = new Animation(GameImage.load("/interface/i_fgpass.png"), 14, 14);
        LoginScreen.bgImage = GameImage.load("/interface/i_logo.png");
        GameImage.load("/interface/select_hand.png");
        // One popup frame per slot of TextBubble.frameImages, named by index: slot 0 reads
        // chatpopup0.png, slot 1 reads chatpopup1.png, and so on up to the array length minus one.
        for(int i = 0; i < TextBubble.frameImages.length; i++)
        {
            TextBubble.frameImages[i] = GameImage.load((new StringBuffer()).append("/interface/chatpopup").append(i).append(".png").toString());
        }

        LoginScreen.splashImage = GameImage.load("/interface/i_plus12.png");
        // Tab images follow the same pattern, from tab_0.png up to one less than the length of
        // Overlay.frameIcons.
        for(int i = 0; i < Overlay.frameIcons.length; i++) {
            Overlay.frameIcons[i] = GameImage.load((new StringBuffer()).append("/interface/tab_").append(i).append(".png").toString());
        }
        WorldMap.pointerSprite = new Animation(GameImage.load("/minimap/minimap_pointer.png"), 6, 6);
        Overlay.edgeIcon = GameImage.load("/interface/select.png");
        Overlay.headerIcon = GameImage.load("/interface/select_rec.png");
        // The skill button backgrounds share this folder name in their paths, for example
        // /interface/btn_icon/btn_0.png for the normal background.
        String folder = "btn_icon";
        SkillButton.normalBg = GameImage.load((new StringBuffer("/interface/")).append(folder).append("/btn_0.png").toString());
        SkillButton.hoverBg = GameImage.load((new StringBuffer("/interface/")).append(folder).append("/btn_focus_0.png").toString());
        SkillButton.disabledBg = GameImage.load((new StringBuffer("/interface/")).append(folder).append("/btn_cooldown_0.png").toString());
        // gameInfoScreen is reached through WorldScreen's static field and initialised here,
        // before the worldScreen instance below is created.
        WorldScreen.gameInfoScreen.init();
        TileMap.imgPointChange = new Animation(GameImage.load("/misc/m_portal.png"), 26, 27);
        TileMap.imgPointEff = new Animation(GameImage.load("/interface/btn_icon/btn_focus_1.png"), 21, 21);
        Creature.chopEffect = new Animation(GameImage.load("/misc/m_chopmat.png"), 7, 3);
        AnimatedSprite.resetImageCache();
        // The world camera shared by paint() and applyCameraWithOffset to shift world coordinates
        // onto the screen.
        MainScreen.worldCamera = new SmoothScroller();
        new SmoothScroller();
        // Screens are created after the sprites and text they use have been loaded.
        packetHandler = new PacketHandler();
        worldScreen = new WorldScreen();
        mainScreen = new LoginScreen();
        worldTileMap = new TileMap();
        loadingTileMap = new TileMap();
        sceneTileMap = new TileMap();
        pickerScreen = new PickerScreen();
        charSelectScreen = new CharSelectScreen();
        playerTabScreen = new TabScreen();
        tabScreenB = new TabScreen();
        clanTabScreen = new TabScreen();
        chatTabScreen = new TabScreen();
        worldMap = new WorldMap();
        loadingScreen = new LoadingScreen();
        new StatusScreen();
        itemListScreen = new ItemListScreen();
        gemInlayScreen = new GemInlayScreen();
        gameScene = new GameScene();
        boatScreen = new BoatScreen();
        itemPicker = new ItemPickerPanel();
        itemGridScreen = new ItemGridScreen();
        splashScreen = new SplashScreen();
        playerTabScreen = new TabScreen();
        // Tabs are collected in order and given to playerTabScreen.setTabs. The order is
        // inventory, then equipment on small screens only, then info, skills, innate skills and
        // quests.
        ObjectList tabList = new ObjectList("addTabStart");
        inventoryTab = new InventoryTab(Images.bagLabel, Player.inventory, (byte)0);
        inventoryTab.createButtons();
        tabList.add(inventoryTab);
        // Only small screens get a separate equipment tab, which carries an extra command labelled
        // with the fashion string and id 4.
        if(smallScreen) {
            equipTab = new EquipTab(Images.equipLabel);
            equipTab.keyLabel = new MenuItem(Images.fashion, 4, equipTab);
            tabList.add(equipTab);
            infoTab = new MyInfoTab(Images.infoTitle);
            infoTab.createButtons();
            tabList.add(infoTab);
        } else {
            infoTab = new MyInfoTab(Images.infoTitle);
            infoTab.createButtons();
            tabList.add(infoTab);
        }
        // Both skill panels share one class and differ in their paint callbacks and last byte: 0
        // for the active-skill panel and 1 for the innate panel, which has no left or right
        // callback.
        skillTab = new SkillPanel(Images.skillLabel, SkillInfo.paintActiveSkills, SkillInfo.paintActiveLeft, SkillInfo.paintActiveRight, (byte)0);
        tabList.add(skillTab);
        innateTab = new SkillPanel(Images.innateLabel, SkillInfo.paintPassiveSkills, null, null, (byte)1);
        tabList.add(innateTab);
        questTab = new QuestTab(Images.questLabel);
        tabList.add(questTab);
        // The upgrade tab's commands take ids 2 to 7, and each passes levelUpStoneTab as its third
        // argument.
        levelUpStoneTab = new LevelUpStoneTab(Images.upgrade);
        LevelUpStoneTab.upgradeCommand = new MenuItem(Images.upgrade, 2, levelUpStoneTab);
        LevelUpStoneTab.weaponSlotCommand = new MenuItem(Images.putIn, 3, levelUpStoneTab);
        LevelUpStoneTab.subSlotCommand = new MenuItem(Images.putIn, 4, levelUpStoneTab);
        LevelUpStoneTab.accessorySlotCommand = new MenuItem(Images.putIn, 5, levelUpStoneTab);
        LevelUpStoneTab.backCommand = new MenuItem(Images.takeOut, 6, levelUpStoneTab);
        new MenuItem(Images.upgrade, 7, levelUpStoneTab);
        // The grid tab reads from the player inventory, and its commands take ids 2 to 4.
        ItemGridTab gridTab = itemGridTab = new ItemGridTab(Images.split, Player.inventory);
        ItemGridTab.selectedSlot = new MenuItem(Images.putIn, 2, gridTab);
        ItemGridTab.stashSlot = new MenuItem(Images.split, 3, gridTab);
        ItemGridTab.altSlot = new MenuItem(Images.next, 4, gridTab);
        playerTabScreen.setTabs(tabList);
        // The clan chest and storage tabs get their buttons here, but they are not put in the
        // player tab list.
        clanTab = new InventoryTab(Images.clanChest, Player.clanInventory, (byte)1);
        clanTab.createButtons();
        chestTab = new InventoryTab(Images.storage, Player.chest, (byte)4);
        chestTab.createButtons();
        // Storage is created and its game version checked before the saved login, server index and
        // data versions are read from it.
        RecordStorage recordStorage = new RecordStorage();
        storage = recordStorage;
        recordStorage.checkGameVersion();
        RecordStorage.loadUserPass();
        RecordStorage.loadIndexServer();
        // Replaces the three-entry default with a single entry, then applies the game.server
        // property again so that it still takes precedence. With only one entry, connectServer
        // clamps any saved serverIndex down to 0.
        serverAddresses = new String[][] { new String[] { "STPT", "203.0.113.10" } };
        serverPorts = new int[] { 25555 };
        useServerProperty();
        mainScreen.resetTimer();
        // Each cached data version is read from its own record key. The skill version uses
        // loadByteAndShort, while the others use loadShort.
        GameServerClient.itemVersion = RecordStorage.loadShort("verdataItem");
        GameServerClient.potionVersion = RecordStorage.loadShort("verdataPotion");
        GameServerClient.nameAttributeVersion = RecordStorage.loadShort("verdataNameAttribute");
        GameServerClient.skillVersion = RecordStorage.loadByteAndShort("verdataSkill");
        GameServerClient.monsterVersion = RecordStorage.loadShort("verdataMon");
        GameServerClient.questItemVersion = RecordStorage.loadShort("verdataQuestItem");
        GameServerClient.charPartVersion = RecordStorage.loadShort("vercharPart");
        GameServerClient.tableMapVersion = RecordStorage.loadShort("vertablemap");
        GameServerClient.questObjectVersion = RecordStorage.loadShort("verdataObjQuest");
        GameServerClient.effectVersion = RecordStorage.loadShort("verdataEff");
        GameServerClient.defaultSkillVersion = RecordStorage.loadShort("verdataSkill_default");
        GameServerClient.passiveSkillVersion = RecordStorage.loadShort("verdataSkill_passive");
        GameServerClient.charImageVersion = RecordStorage.loadShort("verdatacharImage");
        GameServerClient.miscVersion = RecordStorage.loadShort("verdatamisc");
        InputDialog.createButtons();
        // Opens the loading screen with a null argument, after every screen field above has been
        // assigned.
        loadingScreen.open((MainScreen)null);
        OptionsScreen.loadSettings();
    }

    /**
     * Builds the four clan tabs from the player's clanInfo (home, members, messages and history)
     * and installs them on clanTabScreen. With no player it does nothing, so clanTabScreen keeps
     * whatever tabs it had. Each call creates new tab objects and overwrites the static command
     * fields.
     */
    public static void initClanTab() {
        ObjectList clanTabs = new ObjectList("addTab_Clan");
        if(WorldScreen.player != null) {
            clanHome = new ClanHomeScreen(WorldScreen.player.clanInfo);
            ClanHomeScreen.joinButton = new MenuItem(Images.donate, 2, clanHome);
            ClanHomeScreen.donateButton = new MenuItem(Images.coins, 3, clanHome);
            // The label of this command is built as "1 " followed by the Images.gems word.
            ClanHomeScreen.leaveButton = new MenuItem("1 " + Images.gems, 4, clanHome);
            ClanHomeScreen.infoButton = new MenuItem(Images.motto, 5, clanHome);
            clanTabs.add(clanHome);
            // The member tab's commands take ids 2 to 7 and then 10 and 11, all tied to
            // clanMemberTab.
            clanMemberTab = new ClanMemberTab(Images.memberLabel, WorldScreen.player.clanInfo.entries);
            new MenuItem(Images.transferButton, 2, clanMemberTab);
            ClanMemberTab.cmdInvite = new MenuItem(Images.promoteButton, 3, clanMemberTab);
            ClanMemberTab.cmdKick = new MenuItem(Images.clanDeputyRank, 4, clanMemberTab);
            ClanMemberTab.cmdPromote = new MenuItem(Images.elderRank, 5, clanMemberTab);
            ClanMemberTab.cmdDemote = new MenuItem(Images.demoteButton, 6, clanMemberTab);
            ClanMemberTab.cmdRecruit = new MenuItem(Images.kickButton, 7, clanMemberTab);
            ClanMemberTab.cmdLeave = new MenuItem(Images.infoLabel, 10, clanMemberTab);
            ClanMemberTab.cmdTransfer = new MenuItem(Images.messages, 11, clanMemberTab);
            clanTabs.add(clanMemberTab);
            clanMessageTab = new ClanMessageTab(Images.messageLabel, WorldScreen.player.clanInfo.pending);
            clanTabs.add(clanMessageTab);
            historyTab = new ItemActionScreen(Images.historyLabel, WorldScreen.player.clanInfo.reserved);
            // The same object is used through its ClanHistoryTab type to set the three command
            // fields.
            ClanHistoryTab historyBase = historyTab;
            historyTab.primaryCommand = new MenuItem(Images.agree, 2, historyBase);
            historyBase.secondaryCommand = new MenuItem(Images.disagree, 3, historyBase);
            historyBase.tertiaryCommand = new MenuItem(Images.infoLabel, 4, historyBase);
            new MenuItem(Images.infoLabel, 5, historyBase);
            clanTabs.add(historyTab);
            clanTabScreen.setTabs(clanTabs);
        }
    }

    /**
     * Builds three chat tabs (the inbox list, world messages and system notices) and installs them
     * on chatTabScreen. With no player it does nothing.
     */
    public static void initChatTab() {
        ObjectList chatTabs = new ObjectList("addTab_Chat");
        if(WorldScreen.player != null) {
            clanMemberList = new ClanMemberList(Images.messages, Player.chatInbox);
            ClanMemberList.clanLeaderEntry = new MenuItem(Images.infoLabel, 2, clanMemberList);
            ClanMemberList.clanOfficerEntry = new MenuItem(Images.messages, 3, clanMemberList);
            chatTabs.add(clanMemberList);
            chatWidget = new ButtonWidget(Images.worldMsgLabel, WorldScreen.gameInfoScreen.chatWorldMessages);
            ChatTab chatTab = chatWidget;
            chatWidget.firstCommand = new MenuItem(Images.infoLabel, 2, chatTab);
            chatTab.secondCommand = new MenuItem(Images.messages, 3, chatTab);
            chatTabs.add(chatWidget);
            noticeMenu = new NoticeMenu(Images.systemLabel, Player.chatSystem);
            noticeMenu.primaryCommand = new MenuItem(Images.receive, 2, noticeMenu);
            chatTabs.add(noticeMenu);
            chatTabScreen.setTabs(chatTabs);
        }
    }

    /**
     * Adds a new shop tab to the player tab screen for players of level 10 or above who have
     * either stall earnings or items on their stall; in any other case the tabs are left alone.
     * For example, a level 12 player with 0 earnings and 2 stall items gets the tab, while a level
     * 9 player never does.
     */
    public static void initTradeTab() {
        // WorldScreen.player is dereferenced before the null check that follows it, so the call
        // needs a player.
        if(WorldScreen.player.level >= 10 && (Player.stallEarnings > 0 || (WorldScreen.player != null && WorldScreen.player.stallItems.size() > 0))) {
            ObjectList tabs = playerTabScreen.tabs;
            // drop any existing shop tab before adding a fresh one
            for(int i = 0; i < playerTabScreen.tabs.size(); i++) {
                ChoiceMenu choice = (ChoiceMenu)playerTabScreen.tabs.get(i);
                if(choice != null && choice.kind == 7) {
                    playerTabScreen.tabs.remove(choice);
                }
            }
            // Passes the player's charId, or -1 when there is no player, to the new ShopMenu.
            int i = -1;
            if(WorldScreen.player != null) {
                i = WorldScreen.player.charId;
            }
            shopMenu = new ShopMenu(Images.shopTitle, i);
            shopMenu.createCommands();
            tabs.add(shopMenu);
            // setTabs receives the same list object after the append, so the screen picks up the
            // new shop tab.
            playerTabScreen.setTabs(tabs);
        }
    }

    /**
     * Draws one frame in layers: the current screen, then secondDialog, then at most one of the
     * primary dialog, overlay menu or modal state, then the message bubble in world coordinates,
     * and finally a full-screen flash and debug text on top. step records how far drawing got, and
     * an exception stops the rest of that frame.
     */
    public final void paint(Graphics graphics) {
        int step = 0;
        try {
            step = 1;
            // The wrapper is reused every frame and pointed at the Graphics passed in this call.
            graphicsWrapper.graphics = graphics;
            step = 2;
            currentScreen.renderOverlay(graphicsWrapper);
            step = 3;
            if(secondDialog != null) {
                step = 4;
                secondDialog.renderOverlay(graphicsWrapper);
            }
            step = 5;
            // The primary dialog, an open menu and the modal state exclude one another here, and
            // only the first of them present is drawn.
            if(dialog != null) {
                step = 6;
                dialog.renderOverlay(graphicsWrapper);
            }
            else if(activeMenu.active) {
                step = 7;
                activeMenu.updateRender(graphicsWrapper);
            }
            else if(ModalState.active) {
                ModalState.getInstance().renderOverlay(graphicsWrapper);
                step = 8;
            }
            step = 9;
            MessageBubble bubble = messageBubble;
            ScaledGraphics canvasGfx = graphicsWrapper;
            // Shifts to world coordinates so that the bubble's follower draws at its map position.
            // For example, camera x 100 puts a follower at world x 130 at screen x 30.
            canvasGfx.translate(-MainScreen.worldCamera.x, -MainScreen.worldCamera.y);
            // The bubble draws only when both shown and active are set, in this order: main
            // effects, body, chat text if present, then other effects.
            if(bubble.shown && bubble.active) {
                bubble.follower.paintEffectsMain(canvasGfx);
                bubble.follower.renderOverlay(canvasGfx);
                if(bubble.follower.chatBubble != null && bubble.follower.chatBubble.lines != null) {
                    bubble.follower.chatBubble.renderOverlay(canvasGfx);
                }
                bubble.follower.paintEffectsOther(canvasGfx);
            }
            // Undoes the camera shift on the local alias and then on the field, which refer to the
            // same wrapper, before the screen-space drawing that follows.
            applyCamera(canvasGfx);
            int layer = 10;
            step = 11;
            applyCamera(graphicsWrapper);
            step = 12;
            // While flashTimer is positive the whole screen is filled with one solid color, hiding
            // everything drawn before it.
            if(flashTimer > 0)
            {
                step = 13;
                graphicsWrapper.setColor(0xFF140C1C);
                step = 14;
                graphicsWrapper.fillRect(0, 0, GameLoopCanvas.screenWidth, GameLoopCanvas.screenHeight);
                step = 15;
            }
            step = 16;
            // Each debug line is drawn twice, first the shadow and then the text one pixel up and
            // to the left. Row 0 sits one tabHeight above the bottom edge: on a 320-pixel screen
            // with tabHeight 12 that is y 308, and row 1 is at y 296.
            for(int row = 0; row < debugLines.size(); row++)
            {
                String s = (String)debugLines.get(row);
                Font.shadowFont.drawText(graphicsWrapper, s, GameLoopCanvas.screenWidth, GameLoopCanvas.screenHeight - tabHeight - (row * tabHeight), 1);
                Font.textFont.drawText(graphicsWrapper, s, GameLoopCanvas.screenWidth - 1, (GameLoopCanvas.screenHeight - tabHeight - (row * tabHeight)) - 1, 1);
            }

        }
        catch (Exception e) {
            (new StringBuffer()).append("Err gamecavas pnt trycatch ").append(step).toString();
        }
    }

    /**
     * Advances one frame. It updates counters and clocks, handles the connection edge, processes
     * the network queue, gives input to the top layer only, runs the current screen's timer and
     * the camera zoom countdown, then clears the one-frame pointer flags and updates the bubble
     * and the map background. Clearing pointerReleased and pointerTapped after input has been
     * handled lets the layer taking input in the next update see each release, after which it is
     * dropped.
     */
    public final void update() {
        // frameCounter counts 1 to 9999 and then becomes 0, so it always stays within 0 to 9999.
        if(++frameCounter > 9999)
        {
            frameCounter = 0;
        }
        // The wall clock is sampled only when the counter is a multiple of 5, so lastFrameTime can
        // lag the real time by up to four frames.
        if(frameCounter % 5 == 0)
        {
            lastFrameTime = System.currentTimeMillis();
        }
        // Lowers the flash by a tenth of the screen height, for example 48 per frame on a
        // 480-pixel-high screen. The timer can end below 0, which paint treats the same as 0.
        if(flashTimer > 0)
        {
            flashTimer -= GameLoopCanvas.screenHeight / 10;
        }
        // Calls sendDeviceInfo() once on each move from disconnected to connected. idleFlag
        // is true until the first connection, and it is set again whenever the link drops.
        if(ServerConnection.getInstance().isConnected()) {
            if(idleFlag) {
                GameServerClient.getInstance().sendDeviceInfo();
                idleFlag = false;
            }
        } else {
            idleFlag = true;
        }
        // Network timing and queued messages are handled before input is routed in each frame.
        packetHandler.resetTimer();
        MessageDispatcher.getInstance().processQueue();
        // Only the topmost layer gets input: the primary dialog, then the overlay menu, then the
        // second dialog, then the modal, then the screen. The order here differs from paint, which
        // draws secondDialog before the menu.
        if(dialog != null) {
            dialog.updateTimer();
        } else if(activeMenu.active) {
            activeMenu.tick();
            activeMenu.updateInput();
        } else if(secondDialog != null) {
            secondDialog.updateTimer();
        } else if(ModalState.active) {
            ModalState.getInstance().handleInput();
            ModalState.getInstance().updateWidgets();
        } else {
            currentScreen.handleInput();
            currentScreen.updateWidgets();
        }
        // The current screen's timer runs every frame, even while a dialog or menu holds input.
        currentScreen.updateTimer();
        // zoomLevel is decremented only while positive, so cameraLocked is set exactly once, on the
        // frame the count reaches 0.
        if(WorldScreen.zoomLevel > 0 && --WorldScreen.zoomLevel == 0)
        {
            WorldScreen.cameraLocked = true;
        }
        // Cleared after input has been handled, so a release or tap recorded by the pointer
        // handlers is seen by one update.
        for(int i = 0; i < pointerReleased.length; i++)
        {
            pointerReleased[i] = false;
        }
        for(int i = 0; i < pointerTapped.length; i++)
        {
            pointerTapped[i] = false;
        }
        messageBubble.update();
        MapBackground.update();
    }

    /**
     * Replaces the overlay menu object. The new menu draws and takes input only while its active
     * flag is set.
     */
    public static void setTabMenu(Menu menu) {
        activeMenu = menu;
    }

    /**
     * Translates by the negated offsets the wrapper reports and then sets the clip to the full
     * screen, so that later drawing starts from the offsets removed and an unclipped screen.
     */
    public static void applyCamera(ScaledGraphics gfx) {
        gfx.translate(-gfx.getOffsetX(), -gfx.getOffsetY());
        gfx.translate(0, 0);
        gfx.setClip(0, 0, GameLoopCanvas.screenWidth, GameLoopCanvas.screenHeight);
    }

    /**
     * Performs the same reset as applyCamera and then shifts by the world camera, so the world
     * point (camera.x, camera.y) lands at the top-left corner. For example, camera (100, 40) draws
     * world (130, 50) at screen (30, 10).
     */
    public static void applyCameraWithOffset(ScaledGraphics gfx)
    {
        gfx.translate(-gfx.getOffsetX(), -gfx.getOffsetY());
        gfx.translate(0, 0);
        gfx.setClip(0, 0, GameLoopCanvas.screenWidth, GameLoopCanvas.screenHeight);
        gfx.translate(-MainScreen.worldCamera.x, -MainScreen.worldCamera.y);
    }

    /**
     * Gives the key to the top layer in the same order update() uses, then records it in the
     * keyDown and keyHeld slots. Codes with a case map to fixed slots. Codes without one are still
     * routed to a layer but not recorded. An active menu is handed nothing here.
     */
    public final void keyPressed(int keyCode) {
        int key = keyCode;
        if(dialog != null)
        {
            dialog.onItemChanged(key);
        } else if(activeMenu.active)
        {
            // the menu reads the key from the key state in its updateInput()
        } else if(secondDialog != null)
        {
            secondDialog.onItemChanged(key);
        } else if(ModalState.active)
        {
            ModalState.getInstance().onKeyPressed(key);
        } else
        {
            currentScreen.onKey(key);
        }
        // map the key code to its slot in the key state arrays
        switch(key)
        {
            case -26:
                keyDown[19] = true;
                keyHeld[19] = true;
                return;
            case -7:
                keyDown[13] = true;
                keyHeld[13] = true;
                return;
            case -6:
                keyDown[12] = true;
                keyHeld[12] = true;
                return;
            case -5:
            // Code 10 (newline) shares slot 5 with code -5, so either one satisfies isSelectHeld.
            case 10:
                keyDown[5] = true;
                keyHeld[5] = true;
                return;
            case -4:
                keyDown[6] = true;
                keyHeld[6] = true;
                return;
            case -3:
                keyDown[4] = true;
                keyHeld[4] = true;
                return;
            case -2:
                keyDown[8] = true;
                keyHeld[8] = true;
                return;
            case -1:
                keyDown[2] = true;
                keyHeld[2] = true;
                return;
            // Code 8 (backspace) fills slot 16, the slot that isFireHeld reads.
            case 8:
                keyDown[16] = true;
                keyHeld[16] = true;
                return;
            // Space goes to slot 21. The break here ends the switch just as return does in the
            // other cases.
            case 32:
                keyDown[21] = true;
                keyHeld[21] = true;
                break;
            // '#' (35) and '*' (42) go to slots 11 and 10.
            case 35:
                keyDown[11] = true;
                keyHeld[11] = true;
                return;
            case 42:
                keyDown[10] = true;
                keyHeld[10] = true;
                return;
            case 45:
                keyDown[31] = true;
                keyHeld[31] = true;
                return;
            // Digit keys '0' to '9' (48 to 57) map to slots 20 to 29 by subtracting 28. For
            // example, '5' (53) sets slot 25, which isSelectHeld also reads, and the keys '2',
            // '4', '6' and '8' feed the direction checks.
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
                keyDown[key - 28] = true;
                keyHeld[key - 28] = true;
                return;
            // The letters a, d, q, s and w (97, 100, 113, 115 and 119) have their own slots: 18,
            // 17, 30, 14 and 15.
            case 97:
                keyDown[18] = true;
                keyHeld[18] = true;
                return;
            case 100:
                keyDown[17] = true;
                keyHeld[17] = true;
                return;
            case 113:
                keyDown[30] = true;
                keyHeld[30] = true;
                return;
            case 115:
                keyDown[14] = true;
                keyHeld[14] = true;
                return;
            case 119:
                keyDown[15] = true;
                keyHeld[15] = true;
                return;
            default:
                break;
        }
    }

    /**
     * Mirrors keyPressed and clears both arrays for the same slots.
     */
    public final void keyReleased(int keyCode) {
        // A release goes to no layer; only the slot flags change.
        int key = keyCode;
        switch(keyCode)
        {
            case -26:
                keyDown[19] = false;
                keyHeld[19] = false;
                return;
            case -7:
                keyDown[13] = false;
                keyHeld[13] = false;
                return;
            case -6:
                keyDown[12] = false;
                keyHeld[12] = false;
                return;
            case -5:
            case 10:
                keyDown[5] = false;
                keyHeld[5] = false;
                return;
            case -4:
                keyDown[6] = false;
                keyHeld[6] = false;
                return;
            case -3:
                keyDown[4] = false;
                keyHeld[4] = false;
                return;
            case -2:
                keyDown[8] = false;
                keyHeld[8] = false;
                return;
            case -1:
                keyDown[2] = false;
                keyHeld[2] = false;
                return;
            case 8:
                keyDown[16] = false;
                keyHeld[16] = false;
                return;
            case 32:
                keyDown[21] = false;
                keyHeld[21] = false;
                break;
            case 35:
                keyDown[11] = false;
                keyHeld[11] = false;
                return;
            case 42:
                keyDown[10] = false;
                keyHeld[10] = false;
                return;
            case 45:
                keyDown[31] = false;
                keyHeld[31] = false;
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
                keyDown[key - 28] = false;
                keyHeld[key - 28] = false;
                return;
            case 97:
                keyDown[18] = false;
                keyHeld[18] = false;
                return;
            case 100:
                keyDown[17] = false;
                keyHeld[17] = false;
                return;
            case 113:
                keyDown[30] = false;
                keyHeld[30] = false;
                return;
            case 115:
                keyDown[14] = false;
                keyHeld[14] = false;
                return;
            case 119:
                keyDown[15] = false;
                keyHeld[15] = false;
                return;
            default:
                break;
        }
    }

    /**
     * Clears pressed, down, moved and released for one touch point but leaves pointerTapped alone.
     * A negative index is ignored, and an index above 1 throws ArrayIndexOutOfBoundsException.
     */
    public static void clearPointer(int index) {
        if(index < 0) {
            return;
        }
        pointerPressed[index] = false;
        pointerDown[index] = false;
        pointerMoved[index] = false;
        pointerReleased[index] = false;
    }

    /**
     * Clears pressed and down on both touch points and every keyHeld slot, but leaves keyDown;
     * clearKeyBuffer does the same for keyDown.
     */
    public static void clearAllKeys() {
        for(int i = 0; i < pointerPressed.length; i++)
        {
            pointerPressed[i] = false;
            pointerDown[i] = false;
        }
        for(int i = 0; i < keyHeld.length; i++)
        {
            keyHeld[i] = false;
        }
    }

    /**
     * Clears both pointers' pressed and down flags and keyHeld slot i. i is a slot number, not a
     * raw key code, for example 25 for the '5' key.
     */
    public static void clearKey(int i)
    {
        for(int slot = 0; slot < pointerPressed.length; slot++)
        {
            pointerPressed[slot] = false;
            pointerDown[slot] = false;
        }
        keyHeld[i] = false;
    }

    /**
     * Clears pressed and down on both pointers and every keyDown slot, leaving keyHeld as it is.
     */
    public static void clearKeyBuffer() {
        for(int i = 0; i < pointerPressed.length; i++) {
            pointerPressed[i] = false;
            pointerDown[i] = false;
        }
        for(int i = 0; i < keyDown.length; i++)
        {
            keyDown[i] = false;
        }
    }

    /**
     * Works like clearKey, but clears keyDown slot i instead of keyHeld.
     */
    public static void clearKeyAt(int i) {
        for(int slot = 0; slot < pointerPressed.length; slot++) {
            pointerPressed[slot] = false;
            pointerDown[slot] = false;
        }
        keyDown[i] = false;
    }

    /**
     * A full input reset covering both key arrays, keyLatched and every pointer flag. Afterwards
     * no held, pressed, tapped, moved or released state remains, although the touch positions are
     * kept.
     */
    public static void resetInput() {
        clearKeyBuffer();
        clearAllKeys();
        for(int i = 0; i < pointerPressed.length; i++) {
            pointerPressed[i] = false;
            pointerDown[i] = false;
        }
        for(int i = 0; i < keyLatched.length; i++)
        {
            keyLatched[i] = false;
        }
        for(int i = 0; i < pointerPressed.length; i++) {
            pointerDown[i] = false;
            pointerTapped[i] = false;
            pointerMoved[i] = false;
            pointerReleased[i] = false;
        }
    }

    /**
     * Starts a connection only when not already connected, and registers the message dispatcher as
     * listener first. serverIndex is clamped to the last entry, so a saved index of 2 with the
     * one-entry list becomes 0; a negative index is not clamped. pendingMessage is emptied once
     * connect has been called.
     */
    public static void connectServer() {
        if(!ServerConnection.getInstance().isConnected()) {
            ServerConnection.setListener(MessageDispatcher.getInstance());
            if(serverIndex > serverAddresses.length - 1) {
                serverIndex = (byte)(serverAddresses.length - 1);
            }
            String host = serverAddresses[serverIndex][1];
            int port = serverPorts[serverIndex];
            ServerConnection.getInstance().connect(host, port);
            pendingMessage = "";
        }
    }

    /**
     * The system property game.server (host:port) replaces the server list when it is set.
     */
    private static void useServerProperty() {
        String server = System.getProperty("game.server");
        if(server != null) {
            // The host is everything before the last ':' and the port everything after it, so
            // "localhost:25555" gives host "localhost" and port 25555. A value without ':' makes
            // substring throw, and a non-numeric port makes parseInt throw NumberFormatException.
            serverAddresses = new String[][] { new String[] { "STPT", server.substring(0, server.lastIndexOf(':')) } };
            serverPorts = new int[] { Integer.parseInt(server.substring(server.lastIndexOf(':') + 1)) };
        }
    }

    /**
     * Whole seconds since the epoch, truncated to an int.
     */
    public static int currentTimeSeconds() {
        return (int)(System.currentTimeMillis() / 1000L);
    }

    /**
     * True while the pointer is down, or after a release has set the pressed flag, and the last
     * touch position lies inside the rectangle. The edges count, so x 10 and w 20 accept touch x
     * from 10 to 30.
     */
    public static boolean isTouchInRegion(int x, int y, int w, int h, int index) {
        if(!pointerDown[index] && !pointerPressed[index])
        {
            return false;
        } else
        {
            return isPointInRect(x, y, w, h, index);
        }
    }

    /**
     * Reads touch point 0. It is true only in the update where a tap was recorded and the tap
     * position lies inside the rectangle.
     */
    public static boolean isTapInRegion(int x, int y, int w, int h, int index) {
        if(!pointerTapped[0])
        {
            return false;
        } else
        {
            return isPointInRect(x, y, w, h, 0);
        }
    }

    /**
     * Inclusive on all four edges, so the rectangle covers w + 1 by h + 1 pixels.
     */
    public static boolean isPointInRect(int x, int y, int w, int h, int index) {
        if(touchX[index] >= x && touchX[index] <= x + w && touchY[index] >= y && touchY[index] <= y + h)
        {
            return true;
        }
        return false;
    }

    /**
     * Slot 16 is filled only by key code 8 in keyPressed.
     */
    public static boolean isFireHeld() {
        if(keyDown[16])
            return true;
        return false;
    }

    /**
     * Slot 5 comes from code -5 or 10, and slot 25 comes from the '5' key.
     */
    public static boolean isSelectHeld() {
        if(keyDown[5] || keyDown[25]) {
            return true;
        }
        return false;
    }

    /**
     * Each direction accepts either a code-mapped slot or a digit slot. Direction 0 reads slot 6
     * or 26 (code -4 or '6'), 1 reads slot 2 or 22 (code -1 or '2'), 2 reads slot 4 or 24 (code -3
     * or '4') and 3 reads slot 8 or 28 (code -2 or '8'). Any other value gives false.
     */
    public static boolean isDirectionHeld(int dir) {
        switch(dir) {
            case 0:
                if(!keyDown[6] && !keyDown[26]) {
                    break;
                }
                return true;
            case 1:
                if(!keyDown[2] && !keyDown[22]) {
                    break;
                }
                return true;
            case 2:
                if(!keyDown[4] && !keyDown[24]) {
                    break;
                }
                return true;
            case 3:
                if(!keyDown[8] && !keyDown[28]) {
                    break;
                }
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Clears keyDown only. keyHeld slot 16 stays set until the key is released.
     */
    public static void clearFire() {
        keyDown[16] = false;
    }

    /**
     * Clears both keyDown slots that isSelectHeld reads, leaving keyHeld alone.
     */
    public static void clearSelect()
    {
        keyDown[5] = false;
        keyDown[25] = false;
    }

    /**
     * Clears the same two keyDown slots that isDirectionHeld reads for dir. Unknown values clear
     * nothing.
     */
    public static void clearDirection(int dir) {
        switch(dir) {
            case 0:
                keyDown[6] = false;
                keyDown[26] = false;
                break;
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
                return;
            default:
                break;
        }
    }

    /**
     * Returns whether slot key is set in keyDown or keyHeld. An out-of-range slot such as -1 or 55
     * returns false instead of throwing.
     */
    public static boolean isKeyHeld(int key) {
        for(int i = 0; i < keyDown.length; i++)
        {
            if(i == key && (keyDown[i] || keyHeld[i]))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the primary dialog. Passing null hands input back to the layers below it.
     */
    public static void setDialog(Dialog newDialog) {
        dialog = newDialog;
    }

    /**
     * Opens a panel for the creature and appends it to FocusPanel.instances, first removing the
     * last entry when there are two or more. A list of two therefore stays at two, with the newest
     * panel replacing the old second one.
     */
    public static void openFocusPanel(Creature creature) {
        FocusPanel box = new FocusPanel();
        box.open(creature);
        if(FocusPanel.instances.size() > 1)
        {
            FocusPanel.instances.removeAt(FocusPanel.instances.size() - 1);
        }
        FocusPanel.instances.add(box);
    }

    /**
     * Builds an ItemDialog opened with the code, mode and text, makes it pendingDialog and adds it
     * to miscRequests. The primary dialog is not touched.
     */
    public static void showNotice(short code, byte mode, String text) {
        ItemDialog itemDialog = new ItemDialog();
        itemDialog.openCommand(code, mode, text);
        pendingDialog = itemDialog;
        itemDialog.miscRequests.add(pendingDialog);
    }

    /**
     * Replaces the primary dialog with a MessageDialog. The open call always receives false as its
     * last argument.
     */
    public static void showTimedDialog(String title, int count, MenuItem item, boolean flag) {
        MessageDialog messageDialog = new MessageDialog();
        messageDialog.open(title, count, item, false);
        dialog = messageDialog;
    }

    /**
     * Opens with the close option on, sets the subtitle and marks the dialog dismissable, which
     * keeps it in place when closeDialog runs.
     */
    public static void showDialogWithText(String title, String subtitle, ObjectList items, boolean flagA, boolean flagB) {
        MessageDialog messageDialog = new MessageDialog();
        messageDialog.open(title, items, true);
        messageDialog.subtitle = subtitle;
        messageDialog.dismissable = true;
        dialog = messageDialog;
    }

    /**
     * Makes a new MessageDialog the primary dialog. With dismissable false, a later closeDialog
     * removes it.
     */
    public static void showDialog(String title, ObjectList items, boolean showClose, boolean dismissable) {
        MessageDialog messageDialog = new MessageDialog();
        messageDialog.open(title, items, showClose);
        messageDialog.dismissable = dismissable;
        dialog = messageDialog;
    }

    /**
     * Shows a dialog with only the title and the close option, and an empty item list.
     */
    public static void showSimpleDialog(String title, boolean flag) {
        ObjectList items = new ObjectList("Start_Normal_Only_CmdClose_DiaLog");
        showDialog(title, items, true, false);
    }

    public static void showTextDialog(String title, boolean flag) {
        MessageDialog messageDialog = new MessageDialog();
        messageDialog.open(title, false);
        dialog = messageDialog;
    }

    /**
     * Replaces the primary dialog with a MessageDialog opened for an item, a count and a flag.
     */
    public static void showSellDialog(String title, Item item, int count, byte flag) {
        MessageDialog messageDialog = new MessageDialog();
        messageDialog.open(title, item, count, flag);
        dialog = messageDialog;
    }

    /**
     * Works like showNotice, but opens a sell bar and queues the dialog on sellRequests instead of
     * miscRequests.
     */
    public static void showSellBar(String title, Item item, int count, byte sellType) {
        ItemDialog itemDialog = new ItemDialog();
        itemDialog.openSell(title, item, count, sellType);
        pendingDialog = itemDialog;
        itemDialog.sellRequests.add(pendingDialog);
    }

    /**
     * Opens the ItemDialog with an item box and queues it on sellRequests as pendingDialog.
     */
    public static void showOptionScreen(String title, Item item, short code, ObjectList items) {
        ItemDialog itemDialog = new ItemDialog();
        itemDialog.openWithBox(title, item, code, items);
        pendingDialog = itemDialog;
        itemDialog.sellRequests.add(pendingDialog);
    }

    /**
     * Opens the ItemDialog with item and command lists and queues it on sellRequests as
     * pendingDialog.
     */
    public static void showTwoPanelDialog(String title, ObjectList items, ObjectList commands) {
        ItemDialog itemDialog = new ItemDialog();
        itemDialog.openWithItems(title, items, commands);
        pendingDialog = itemDialog;
        itemDialog.sellRequests.add(pendingDialog);
    }

    /**
     * Replaces the primary dialog with a MessageDialog that lists the given items.
     */
    public static void showPanelDialog(String title, ObjectList items) {
        MessageDialog messageDialog = new MessageDialog();
        messageDialog.open(title, items);
        dialog = messageDialog;
    }

    /**
     * Returns a configured InputDialog without installing it as dialog or secondDialog, so the
     * caller decides where it goes. The two factories below behave the same way.
     */
    public static InputDialog createSingleInputDialog(String title, MenuItem item, boolean flag, String text, int count) {
        InputDialog dialog = new InputDialog();
        dialog.setupSingleInput(title, item, flag, text, count);
        return dialog;
    }

    public static InputDialog createMultiInputDialog(ChatBox[] boxes, String title, MenuItem item, String text) {
        InputDialog dialog = new InputDialog();
        dialog.setupMultiInput(boxes, title, item, text);
        return dialog;
    }

    public static InputDialog createPotionInputDialog(String[] names, short[] codes, byte[] flags, String title, short code, String text) {
        InputDialog dialog = new InputDialog();
        dialog.setupPotionInput(names, codes, flags, title, code, text);
        return dialog;
    }

    /**
     * Does nothing while GameInfoScreen's menu is shown. Only a primary dialog that is not
     * dismissable is closed, while secondDialog is always cleared.
     */
    public static void closeDialog(String title) {
        if(!GameInfoScreen.deathDialogShown) {
            (new StringBuffer()).append("--end dialog:  ").append(title).toString();
            if(dialog != null && !dialog.dismissable)
            {
                dialog = null;
            }
            secondDialog = null;
        }
    }

    /**
     * The modal state is not checked, so this can return true while ModalState is active.
     */
    public static boolean isNoDialogOpen() {
        if(!activeMenu.active && dialog == null && secondDialog == null)
        {
            return true;
        }else{
            return false;
        }
    }

    /**
     * Updates touch point 0 and clears the tap flag. The pointer is marked as moved once it has
     * gone 15 pixels along either axis from the press point: from (100,100) to (110,116), dy is
     * 16, so moved is set. Each call also stores the position in the next pointerHistory slot.
     */
    public final void handleDrag(int x, int y, int extra) {
        pointerTapped[0] = false;
        touchX[0] = x;
        touchY[0] = y;
        if(!pointerMoved[0] && (Utils.abs(touchX[0] - startX[0]) >= 15 || Utils.abs(touchY[0] - startY[0]) >= 15)) {
            pointerMoved[0] = true;
        }
        // pressIndex goes 1, 2, 3, 0 and so on, so four drags fill the ring once.
        if(++pressIndex > 3)
        {
            pressIndex = 0;
        }
        pointerHistory[pressIndex] = new DragPoint(x, y, 0);
    }

    /**
     * Starts a touch on point 0. The pointer is marked down with pressed, moved and tapped
     * cleared, and the start, press and current positions are all set to the press point, which
     * handleDrag measures from.
     */
    public final void handlePress(int x, int y, int extra) {
        pointerDown[0] = true;
        pointerPressed[0] = false;
        pointerMoved[0] = false;
        pointerTapped[0] = false;
        startX[0] = x;
        startY[0] = y;
        pressX[0] = x;
        pressY[0] = y;
        touchX[0] = x;
        touchY[0] = y;
    }

    /**
     * Ends the touch. Pressed and released are set, down and moved are cleared, and the touch
     * position becomes the release point, which isTapInRegion then tests.
     */
    public final void handleRelease(int x, int y, int extra) {
        // A release with no 15px move counts as a tap. pointerTapped marks that tap for a single
        // frame, and update() clears it again.
        if(!pointerMoved[0]) {
            pointerTapped[0] = true;
        }
        pointerDown[0] = false;
        pointerPressed[0] = true;
        pointerMoved[0] = false;
        pointerReleased[0] = true;
        touchX[0] = x;
        touchY[0] = y;
    }

    /**
     * Shows pendingMessage in place of the default text only if it is longer than 10 characters,
     * and uses it up. The retry item is left out on the main screen.
     */
    public static void showLogoutDialog() {
        String text = Images.disconnected;
        if(pendingMessage != null && pendingMessage.length() > 10) {
            text = pendingMessage;
            pendingMessage = "";
        }
        ObjectList items = new ObjectList("GlobalLogicHandler vec");
        // The relogin entry comes from worldScreen.reloginButton. The exit entry is a new MenuItem
        // with id 0 and always comes last.
        if(currentScreen != mainScreen) {
            items.add(worldScreen.reloginButton);
        }
        items.add(new MenuItem(Images.exit, 0));
        // Not dismissable, so a later closeDialog removes it.
        showDialog(text, items, false, false);
    }

    /**
     * True while the chat box is open.
     */
    public static boolean hasKeyboard() {
        if(ChatBox.open) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * False only on pointer devices while no chat box is open; devices without pointer events
     * always get true.
     */
    public static boolean isInputReady() {
        if(hasPointer && !hasKeyboard()) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean isNetworkReady() {
        return false;
    }

    /**
     * Compares by identity against the four TabScreen fields.
     */
    public static boolean isTabScreen() {
        if(currentScreen == playerTabScreen || currentScreen == tabScreenB || currentScreen == clanTabScreen  || currentScreen == chatTabScreen) {
            return true;
        } else {
            return false;
        }
    }

    public static int zeroValue() {
        return 0;
    }

    /**
     * Drops every static reference and zeroes the counters and flags. Afterwards paint, update and
     * the input helpers throw NullPointerException until the fields are rebuilt, because they read
     * activeMenu and the flag arrays without checks.
     */
    public static void clears() {
        titleText = null;
        subtitleText = null;
        messageText = null;
        hintText = null;
        statusText = null;
        errorText = null;
        tabHeight = 0;
        flashTimer = 0;
        screenWidthUnit = 0;
        smallScreenWidth = 0;
        smallScreenHeight = 0;
        hasPointer = false;
        smallScreen = false;
        menuState = 0;
        dialogState = 0;
        lastDialogText = null;
        lastPopupText = null;
        serverIndex = 0;
        serverAddresses = null;
        serverPorts = null;
        touchX = null;
        touchY = null;
        startX = null;
        startY = null;
        pressX = null;
        pressY = null;
        pointerHistory = null;
        frameCounter = 0;
        lastFrameTime = 0L;
        lastTickTime = 0L;
        keyHeld = null;
        keyLatched = null;
        keyDown = null;
        pointerDown = null;
        pointerPressed = null;
        pointerTapped = null;
        pointerMoved = null;
        pointerReleased = null;
        instance = null;
        currentScreen = null;
        worldScreen = null;
        mainScreen = null;
        pickerScreen = null;
        charSelectScreen = null;
        loadingScreen = null;
        worldTileMap = null;
        sceneTileMap = null;
        loadingTileMap = null;
        itemListScreen = null;
        gemInlayScreen = null;
        gameScene = null;
        boatScreen = null;
        splashScreen = null;
        playerTabScreen = null;
        tabScreenB = null;
        clanTabScreen = null;
        chatTabScreen = null;
        inventoryTab = null;
        clanTab = null;
        chestTab = null;
        infoTab = null;
        equipTab = null;
        skillTab = null;
        innateTab = null;
        questTab = null;
        shopMenu = null;
        clanHome = null;
        clanMemberTab = null;
        clanMessageTab = null;
        historyTab = null;
        chatWidget = null;
        privateChatTab = null;
        clanMemberList = null;
        noticeMenu = null;
        levelUpStoneTab = null;
        itemGridTab = null;
        itemPicker = null;
        itemGridScreen = null;
        worldMap = null;
        activeMenu = null;
        secondaryMenu = null;
        quickMenu = null;
        storage = null;
        dialog = null;
        secondDialog = null;
        packetHandler = null;
        messageBubble = null;
        imageSaver = null;
        pendingMessage = null;
        pendingDialog = null;
        debugLines = null;
        connecting = false;
        reconnectFlag = false;
        pressIndex = 0;
    }

}

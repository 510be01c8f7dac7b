/*
 * Draws and animates the in-game HUD: the status gauges, the skill and movement buttons, a sliding
 * alert bar, rising notices, tips, the target and boss health bars, the currency box, and the
 * event battle score, progress and ranking panels. Each frame, tick advances the animated state:
 * alert and notice motion, eased currency and progress values, target expiry, chat scrolling and
 * button visibility. handleDrag then turns touch pointers into movement, attack, action and skill
 * calls on the player, and renderOverlay draws everything from that shared state. Most fields are
 * static and shared with other classes, so cinitclone and clears reset them, and init has to run
 * before drawing or input because it builds the slot positions and button cells that both read.
 * Text enters through addServerAlert, addNotice, showTip and showStatus, which queue or set values
 * that tick and renderOverlay consume.
 */
package unnamed;

import com.team.sttt.Config;

/**
 * Almost all button, slot and visibility state is static, so every instance reads and writes the
 * same HUD layout; other code reaches the instance through GameScreen4.hud, for example in
 * updateChatScroll and paintBattleScore.
 */
public final class PaintInfoGameScreen extends HudRenderer {

    /**
     * Selects the chat view: tick scrolls the world list for 1, the clan chat for 2 and the event
     * list for 4, currentChatList uses the same values, and handlePointer treats all three as an
     * open chat area.
     */
    public byte mode;

    /**
     * Replaced in init and again in the touch branch of layoutSlots, which also sets its size,
     * position and limits.
     */
    public TextField chatBox;

    public static Sprite sprite;
    /**
     * When set, tick advances it once per frame.
     */
    public static DialogScene dialogScene;

    /**
     * Fallback list returned by currentChatList when neither the clan log nor the battle ranking
     * applies.
     */
    public ObjectList vecChatWorld = new ObjectList("PaintInfoGameScreen vecChatWorld");
    /**
     * Highlighted slot drawn in key mode, and the alt skill fired by the fire key in
     * handleAltSkillKeys when touch mode is off.
     */
    public static int selectedSlot;

    /**
     * While true, renderOverlay returns before drawing anything; command 50 with sub-id 0 toggles
     * it.
     */
    public static boolean hudHidden;
    /**
     * These four buttons exist only after tryAdminCommand builds the debug menu; clears sets them
     * back to null.
     */
    private static ButtonX showUiButton;
    private static ButtonX testSkillButton;
    private static ButtonX sysoutButton;
    private static ButtonX showIdButton;
    /**
     * Supplies the joystick geometry (baseX, baseY, radius, knobX, knobY) and images. handleDrag
     * updates it per pointer in joystick mode, and handlePointer uses its radius to keep joystick
     * taps out of the world.
     */
    private static ColorParser colorParser;
    /**
     * Status line set by showStatus: renderOverlay shows notifyText until notifyTime, sliding it
     * left one pixel per frame from notifyOffset 10 down to 0.
     */
    private String notifyText;
    private long   notifyTime;
    private byte   notifyOffset;

    /**
     * Button origins for the non-touch layout, filled in init from slotPositions; the hit boxes in
     * handleDrag and handlePointer are built around these values.
     */
    private static int switchButtonX;
    private static int switchButtonY;
    private static int actionButtonX;
    private static int actionButtonY;
    private static int altActionButtonX;
    private static int altActionButtonY;
    private static int attackButtonX;
    private static int attackButtonY;
    private static int leftButtonX;
    private static int leftButtonY;
    private static int rightButtonX;
    private static int rightButtonY;
    private static int targetButtonX;
    private static int targetButtonY;
    private static int sendButtonX;
    private static int sendButtonY;
    /**
     * Both are set to 21 in init, and handleDrag sets buttonWidth to 10 every frame on the touch
     * layout, which narrows every hit box computed after it.
     */
    private static int buttonWidth;
    private static int buttonHeight;
    /**
     * Three entries, but init loads only indices 1 and 2, so every cell here is built from index 1
     * (movement, switch, action) or index 2 (attack, target).
     */
    public static Sprite[] buttonIcons;
    public static Sprite[] buttonFocusIcons;
    /**
     * handleDrag rewrites these two flags and showSwitchButton from slotLayout every frame, so
     * values set from outside last only until the next drag pass.
     */
    public static boolean showAttackButton;
    public static boolean showActionButton;
    private static boolean showSwitchButton;
    /**
     * Toggled by the switch button; when attack and action are not both shown, it picks slotLayout
     * 1 (the second skill page) over 0.
     */
    private static boolean altSlotsSelected;
    /**
     * Switches movement input from the two arrow cells to the joystick in colorParser, and changes
     * where placeSwitchButton puts the switch button.
     */
    public static boolean joystickMode;
    /**
     * tick clears this when the player is dead; in the code shown only showAll sets it back to
     * true.
     */
    public static boolean controlsVisible;
    public static boolean skillsVisible;
    private static boolean menuButtonVisible;
    private static boolean statusVisible;
    /**
     * Recomputed in tick from the current focus; it gates both drawing and hit testing of
     * targetButton.
     */
    public static boolean targetButtonVisible;
    /**
     * Created in init with command ids 5, 12 and 4; commandPointer turns those ids into
     * requestAction calls with 1, 2 and 0.
     */
    public static ButtonX secondRequestButton;
    public static ButtonX thirdRequestButton;
    public static ButtonX firstRequestButton;
    /**
     * Command 11 toggles the side panel; it is drawn and updated only while menuButtonVisible is
     * true.
     */
    public static ButtonX menuButton;
    private static ButtonX topButton;
    private static ButtonX furyButton;
    /**
     * Cells are built in init and placeSwitchButton, and each keeps a focused flag. handleDrag
     * sets that flag on press and clears it on release or when the owning pointer leaves.
     */
    public static Cell leftButton;
    private static Cell rightButton;
    private static Cell actionButton;
    private static Cell altActionButton;
    private static Cell attackButton;
    private static Cell switchButton;
    private static Cell targetButton;
    private static Cell sendButton;
    /**
     * Seven [x, y] pairs, one per skill slot; layoutSlots fills them, and the skill slot arrays
     * are sized from this length.
     */
    public static int[][] slotPositions;
    /**
     * 0 shows the first three slots plus action, 1 shows slots 3 to 6, and 2 shows only the attack
     * and action buttons. handleDrag picks it each frame, and both input and painting branch on
     * it.
     */
    private static byte slotLayout;
    public static Cell[] slotCells;
    public static Cell[] altSlotCells;
    /**
     * Geometry of the quick-menu button in the top right corner; handlePointer also uses
     * topButtonSize to keep a top strip of the screen out of world taps.
     */
    private int topButtonX;
    private int topButtonY;
    private int topButtonSize;
    private int topButtonGap;
    /**
     * Set each tick when any of the friend, party, mail, quest or event windows has something new;
     * it draws a blinking marker next to the menu button.
     */
    private static boolean noticeBlinking;

    static {
        // Runs once when the class loads, after the static field declarations above it, so
        // cinitclone sees those fields ready.
        Static.regClass(5);
        // The same method can be called again later to restore the static defaults.
        cinitclone();
    }
    /**
     * Pointer index that last pressed the alternate action button; -1 means none.
     */
    public byte touchedPointer;
    /**
     * Index of the pointer that last hit a movement or switch button. A pointer only clears those
     * buttons' focus when it is this one, so a second finger moving elsewhere does not unfocus a
     * held button.
     */
    private int movePointer;
    /**
     * Index of the pointer that last hit a skill, attack, action or target button. Releases only
     * fire a skill when they come from this pointer.
     */
    private int skillPointer;
    /**
     * Space between touch-layout slots: 0 until layoutSlots sets it to 14 on the touch layout;
     * layoutTargetButton depends on it.
     */
    private int slotGap;
    /**
     * Upper bound for visibleSlots and for the slot loops in handleDrag and paintSkillSlots.
     */
    public static int slotCount;
    /**
     * Number of skill slots painted on the touch layout and in slotLayout 0; handleDrag recomputes
     * it when skills are visible.
     */
    private int visibleSlots;
    public static int altSlotCount;
    public static String[] slotKeyLabels;
    /**
     * Character whose health bar is shown at the top right; setTarget sets it with a 4 second
     * lifetime, and tick clears it when the time passes.
     */
    private static Character target;
    private static long targetExpireTime;
    /**
     * Current and goal x of the target name; tick moves the current value halfway to the goal each
     * frame so a new name slides in from the right.
     */
    private int targetNameX;
    private int targetNameDestX;
    /**
     * Top-left corner of the currency box, recomputed on every paintCurrency call.
     */
    private int currencyBoxX;
    private int currencyBoxY;
    public static int spareValue1;
    public static int spareValue2;
    /**
     * The alert bar appears while alertVisible is true. alertY slides toward alertDestY and alertX
     * scrolls the current text leftwards, while alertType chooses the icon, the tap target and
     * whether a hold is used.
     */
    private boolean alertVisible;
    /**
     * Queue for type -1 alerts; tick drains it before the chat-world queue.
     */
    private ObjectList vecSvAlert;
    /**
     * Queue for every other alert type; entries carry a suffix that is drawn after the text.
     */
    private ObjectList vecSvAlertChatWorld;
    private int alertY;
    private int alertX;
    private int alertWidth;
    private int alertDestY;
    private int alertType;
    /**
     * Game time after which a fully scrolled-in alert starts leaving; while the text is still
     * sliding in, tick keeps pushing it 500 ms ahead.
     */
    private long alertHoldTime;
    private Font alertFont;
    private String alertText;
    private String alertSuffix;
    /**
     * Lazily fetched icon for type 1 alerts; renderOverlay requests it and draws it once its image
     * is present.
     */
    private ClanMember alertIcon;
    /**
     * Tip text split into lines by showTip; paintTip draws it until tipEndTime and then clears it.
     */
    private String[] tipLines;
    private int tipX;
    private int tipY;
    private int tipAnchor;
    private static boolean tipVisible;
    private long tipEndTime;
    /**
     * Notice text currently moving. noticeOffset is added to noticeY and noticeSpeed is added to
     * noticeOffset each tick, which gives the fall-and-rise motion.
     */
    private String noticeText;
    private int noticeX;
    private int noticeY;
    private int noticeOffset;
    private int noticeSpeed;
    private boolean noticeVisible;
    private long noticeHoldTime;
    private Font noticeFont;
    /**
     * Pending notices; addNotice keeps this queue bounded, and tick takes the next entry when the
     * current text is empty.
     */
    private ObjectList vecNotify;
    public static String pendingText;
    /**
     * Earliest time for the next status request sent from tick while the player is dying; it
     * enforces a 500 ms gap.
     */
    public static long nextRequestTime;
    /**
     * When true, the status request is skipped while a dialog is active.
     */
    public static boolean holdRequests;
    /**
     * Each list has a ScrollBar that holds the offset and a Timer drawn as its bar. In the touch
     * layout they all cover the same chat rectangle, and the battle pair is moved by paintRanking.
     */
    private ScrollBar chatScroll;
    private Timer chatScrollBar;
    private ScrollBar worldScroll;
    private Timer worldScrollBar;
    private ScrollBar eventScroll;
    private Timer eventScrollBar;
    private ScrollBar battleScroll;
    private Timer battleScrollBar;
    /**
     * True while the reader has scrolled away from the bottom of the active chat list;
     * updateChatScroll auto-scrolls to new lines only when this is false.
     */
    private boolean userScrolled;
    /**
     * Chat viewport rectangle set in the touch branch of layoutSlots: the area above the chat box,
     * one third of the screen high.
     */
    private int chatListHeight;
    private int chatAreaX;
    private int chatAreaY;
    private int chatAreaWidth;
    private int chatAreaHeight;
    /**
     * Event battle data (mode, scores, progress, ranking). The battle painters return early when
     * it is null, and clearMessages drops it.
     */
    public static UnitInfo battleInfo;
    /**
     * Height of the ranking panel, derived in updateChatScroll from the number of entries and
     * capped by rankingMaxHeight.
     */
    private int rankingHeight;
    private int rankingMaxHeight;
    /**
     * Earliest time for the next ranking refresh request; requestBattleRefresh spaces the requests
     * 5 seconds apart.
     */
    public static long nextBattleRequestTime;

    {
        this.notifyText = "";
        this.touchedPointer = -1;
        this.slotGap = 0;
        this.visibleSlots = 3;
        this.vecSvAlert = new ObjectList("vec_svAlert");
        this.vecSvAlertChatWorld = new ObjectList("vec_svAlert_chatworld");
        // Starts just below the screen so the alert bar is hidden until addServerAlert sets a
        // visible target height.
        this.alertY = Config.screenHeight + 5;
        this.alertFont = Font.regular;
        this.alertText = "";
        this.alertSuffix = "";
        this.noticeText = "";
        this.noticeFont = Font.notice;
        this.vecNotify = new ObjectList("vec_Notify");
        // The touch branch of layoutSlots replaces the four ScrollBars with sized ones; the Timers
        // stay and are only set up there.
        this.chatScroll = new ScrollBar();
        this.chatScrollBar = new Timer();
        this.worldScroll = new ScrollBar();
        this.worldScrollBar = new Timer();
        this.eventScroll = new ScrollBar();
        this.eventScrollBar = new Timer();
        this.battleScroll = new ScrollBar();
        this.battleScrollBar = new Timer();
        this.userScrolled = false;
        this.rankingHeight = 0;
        this.rankingMaxHeight = 0;
    }

    /**
     * Restores the static defaults, including a fresh 7x2 slotPositions table and three-entry icon
     * arrays. init indexes both of these, so this has to run before init whenever clears has
     * nulled them.
     */
    public static void cinitclone() {
        selectedSlot = 0;
        hudHidden = false;
        colorParser = new ColorParser();
        buttonIcons = new Sprite[3];
        buttonFocusIcons = new Sprite[3];
        showAttackButton = true;
        showActionButton = true;
        showSwitchButton = true;
        altSlotsSelected = false;
        joystickMode = false;
        controlsVisible = true;
        skillsVisible = true;
        menuButtonVisible = true;
        statusVisible = true;
        targetButtonVisible = false;
        slotPositions = ArrayUtil.create2D(7, 2);
        slotLayout = 0;
        noticeBlinking = false;
        slotCount = 0;
        altSlotCount = 0;
        // Key labels drawn under slots, by slot index, when touch mode is off; slots past the
        // seventh fall back to their 1-based number.
        slotKeyLabels = new String[]{"5", "1", "3", "9", "7", "*", "#"};
        target = null;
        pendingText = "";
    }

    @Override
    public final void tick() {
        super.tick();
        PaintInfoGameScreen _this = this;
        // The bar moves one pixel per tick toward alertDestY and clears its text while moving;
        // once it is below the target, visibility drops right away, so hiding takes a single step.
        if (_this.alertVisible) {
            if (_this.alertY > _this.alertDestY) {
                _this.alertY--;
                _this.alertText = "";
                _this.alertSuffix = "";
            } else {
                if (_this.alertY < _this.alertDestY) {
                    _this.alertY++;
                    _this.alertText = "";
                    _this.alertSuffix = "";
                    _this.alertVisible = false;
                } else {
                    // Loads the next alert only once the bar has settled and the current text is
                    // done; the type -1 queue always wins over the chat-world queue.
                    if (_this.alertText.equals("")) {
                        if (_this.vecSvAlert.size() > 0) {
                            Action sva = (Action) _this.vecSvAlert.get(0);
                            _this.alertFont = HudRenderer.getFont(sva.color, 0);
                            _this.alertType = sva.type;
                            _this.alertText = sva.text;
                            _this.vecSvAlert.removeAt(0);
                            // New alerts start 5 px past the right edge; their width includes 20
                            // px for the icon unless the type is -1.
                            _this.alertX = Config.screenWidth + 5;
                            _this.alertWidth = _this.alertFont.getWidth(_this.alertText) + (_this.alertType != -1 ? 20 : 0);
                        } else {
                            if (_this.vecSvAlertChatWorld.size() > 0) {
                                Action sva = (Action) _this.vecSvAlertChatWorld.get(0);
                                _this.alertFont = HudRenderer.getFont(sva.color, 0);
                                _this.alertType = sva.type;
                                _this.alertText = sva.text;
                                _this.alertSuffix = sva.suffix;
                                _this.vecSvAlertChatWorld.removeAt(0);
                                _this.alertX = Config.screenWidth + 5;
                                _this.alertWidth = _this.alertFont.getWidth(new StringBuffer(String.valueOf(_this.alertText)).append(_this.alertSuffix).toString()) + (_this.alertType != -1 ? 20 : 0);
                            }
                        }
                    }
                    if (!_this.alertText.equals("")) {
                        // long texts scroll further left so their end becomes visible
                        int reference = 10;
                        // For example, with a 240 px screen and a 300 px alert, reference = 240 -
                        // 5 - 300 = -65, so the text stops with its end 5 px from the right edge.
                        if (_this.alertWidth > Config.screenWidth - 10) {
                            reference = Config.screenWidth - 5 - _this.alertWidth;
                        }
                        // Scrolls in at 2 px per tick. Every type except 1 keeps pushing the hold
                        // 500 ms ahead, so those alerts pause for half a second after arriving;
                        // type 1 keeps its old hold time.
                        if (_this.alertX > reference) {
                            _this.alertX -= 2;
                            if (_this.alertType != 1) {
                                _this.alertHoldTime = Game.now + 500L;
                            }
                        } else {
                            if (_this.alertX <= reference) {
                                // After the hold, the text leaves at 4 px per tick until its right
                                // end passes x = 0; the bar is then sent below the screen only if
                                // both queues are empty.
                                if (Game.now - _this.alertHoldTime > 0L) {
                                    if (_this.alertX + _this.alertWidth > 0) {
                                        _this.alertX -= 4;
                                    } else {
                                        _this.alertText = "";
                                        _this.alertSuffix = "";
                                        if (_this.vecSvAlert.size() <= 0 && _this.vecSvAlertChatWorld.size() <= 0) {
                                            _this.alertDestY = Config.screenHeight + 5;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        if (_this.noticeVisible) {
            // A new notice starts with offset -noticeY, so it is drawn at y = 0 and falls to
            // noticeY; noticeY is bottomY - 50, but never less than 15.
            if (_this.vecNotify.size() > 0 && _this.noticeText.equals("")) {
                _this.noticeText = (String) _this.vecNotify.get(0);
                _this.vecNotify.removeAt(0);
                _this.noticeX = Config.halfWidth;
                _this.noticeY = ScreenLayout.bottomY - 50;
                if (_this.noticeY < 15) {
                    _this.noticeY = 15;
                }
                _this.noticeOffset = -_this.noticeY;
                _this.noticeSpeed = 1;
                _this.noticeHoldTime = Game.now + 2000L;
            }
            if (!_this.noticeText.equals("")) {
                // After the hold the speed drops by one every second frame, so the notice rises
                // faster and faster until it is more than 40 px above the top; it then clears, and
                // the notice layer hides if the queue is empty.
                if (Game.now - _this.noticeHoldTime > 0L) {
                    if (_this.noticeY + _this.noticeOffset < -40) {
                        _this.noticeText = "";
                        if (_this.vecNotify.size() <= 0) {
                            _this.noticeVisible = false;
                        }
                    } else {
                        if (Game.frameCounter % 2 == 0) {
                            _this.noticeSpeed--;
                        }
                        _this.noticeOffset += _this.noticeSpeed;
                    }
                } else {
                    // While falling, the speed grows every second frame and the hold keeps being
                    // pushed 2 s ahead. Landing snaps offset and speed to 0, so the 2 s hold
                    // counts from the last falling frame; for example, noticeY 100 falls from
                    // offset -100 to 0.
                    if (_this.noticeOffset != 0 && Game.frameCounter % 2 == 0) {
                        _this.noticeSpeed++;
                    }
                    if (_this.noticeOffset + _this.noticeSpeed >= 0) {
                        _this.noticeOffset = 0;
                        _this.noticeSpeed = 0;
                    } else {
                        _this.noticeHoldTime = Game.now + 2000L;
                        _this.noticeOffset += _this.noticeSpeed;
                    }
                }
            }
        }
        PaintInfoGameScreen _this2 = this;
        // Only runs with battleInfo present, which matters because isProgressShown and
        // isBattleShown read battleInfo.mode on event maps.
        if (battleInfo != null) {
            if (PaintInfoGameScreen.isProgressShown()) {
                UnitInfo info = battleInfo;
                // The shown progress moves halfway to the real value each tick, snapping once
                // within 2: from 0 toward 100 it goes 50, 75, 87, 93, 96, 98 and then 100.
                info.shownProgress = (short) ((info.progress + info.shownProgress) / 2);
                if (MathUtil.abs(info.shownProgress - info.progress) <= 2) {
                    info.shownProgress = info.progress;
                }
            }
            if (Game.sidePanel.visible && PaintInfoGameScreen.isBattleShown()) {
                _this2.battleScroll.handleTouch();
            }
        }
        // The menu button is hidden while Profile is open; otherwise a dead player hides the
        // controls, and nothing in this method turns them back on.
        if (Profile.isOpen) {
            PaintInfoGameScreen.menuButtonVisible = false;
        } else {
            PaintInfoGameScreen.menuButtonVisible = true;
            if (GameScreen4.player != null && GameScreen4.player.isDead) {
                PaintInfoGameScreen.controlsVisible = false;
            }
        }
        // Polls the server for status while the player is at 0 hp but not yet flagged dead, or
        // dead but neither frozen nor respawning. It skips the login screen and safe zones, and
        // sends at most once per 500 ms.
        if (Game.currentScreen != Game.loginScreen && !Game.mapInfo.isSafeZone() && GameScreen4.player != null && ((!GameScreen4.player.isDead && GameScreen4.player.hp <= 0) || (GameScreen4.player.isDead && !GameScreen4.player.isFrozen && !GameScreen4.player.isRespawning))) {
            // Skipped only when holdRequests is set and a dialog is open at the same time.
            if (!PaintInfoGameScreen.holdRequests || Game.activeDialog == null) {
                if (Game.now - PaintInfoGameScreen.nextRequestTime > 0L) {
                    Network.getInstance().requestStatus();
                    PaintInfoGameScreen.nextRequestTime = Game.now + 500L;
                }
            }
        }
        if (GameScreen4.player != null) {
            // Notices and effects are not advanced while riding, which matches renderOverlay
            // skipping them for a riding player.
            if (!GameScreen4.player.isRiding) {
                CmdButton.update(Game.notices.items);
                EffectManager.update();
            }
        }
        // displayed currency values ease towards the real ones
        PlayerData.shownCoin = (PlayerData.coin + PlayerData.shownCoin) / 2;
        PlayerData.shownGem = (PlayerData.gem + PlayerData.shownGem) / 2;
        PlayerData.shownToken = (PlayerData.token + PlayerData.shownToken) / 2;
        // The snap is required because halving alone can stall one unit short: with gem 1000 and
        // shownGem 999, (1000 + 999) / 2 stays 999 on every tick.
        if (MathUtil.abs(PlayerData.shownGem - PlayerData.gem) <= 2) {
            PlayerData.shownGem = PlayerData.gem;
        }
        if (MathUtil.abs(PlayerData.shownCoin - PlayerData.coin) <= 2) {
            PlayerData.shownCoin = PlayerData.coin;
        }
        if (MathUtil.abs(PlayerData.shownToken - PlayerData.token) <= 2) {
            PlayerData.shownToken = PlayerData.token;
        }
        // Event currencies use the same halving and the same within-2 snap as the main ones.
        PlayerData.shownEventCoin = (PlayerData.eventCoin + PlayerData.shownEventCoin) / 2;
        PlayerData.shownEventGem = (PlayerData.eventGem + PlayerData.shownEventGem) / 2;
        if (MathUtil.abs(PlayerData.shownEventGem - PlayerData.eventGem) <= 2) {
            PlayerData.shownEventGem = PlayerData.eventGem;
        }
        if (MathUtil.abs(PlayerData.shownEventCoin - PlayerData.eventCoin) <= 2) {
            PlayerData.shownEventCoin = PlayerData.eventCoin;
        }
        PaintInfoGameScreen _this3 = this;
        if (PaintInfoGameScreen.target != null) {
            // A dead target loses an extra 150 ms of lifetime per tick, so its bar disappears well
            // before the normal 4 seconds.
            if (PaintInfoGameScreen.target.isDead) {
                PaintInfoGameScreen.targetExpireTime -= 150L;
            }
            if (Game.now - PaintInfoGameScreen.targetExpireTime > 0L) {
                PaintInfoGameScreen.target = null;
            } else {
                // The name x halves its distance to the goal each tick and snaps when within 1 px.
                _this3.targetNameX = (_this3.targetNameDestX + _this3.targetNameX) / 2;
                if (MathUtil.abs(_this3.targetNameX - _this3.targetNameDestX) < 2) {
                    _this3.targetNameX = _this3.targetNameDestX;
                }
            }
        }
        PaintInfoGameScreen _this4 = this;
        if (_this4.mode == 2) {
            _this4.chatScroll.update();
            _this4.chatScrollBar.update(_this4.chatScroll.offset, _this4.chatScroll.maxOffset);
            // The reader counts as at the bottom when the offset is within half the chat height of
            // the maximum: with maxOffset 300 and chatAreaHeight 100, any offset above 250
            // re-enables auto-scroll.
            if (_this4.chatScroll.offset > _this4.chatScroll.maxOffset - _this4.chatAreaHeight / 2) {
                _this4.userScrolled = false;
            } else {
                _this4.userScrolled = true;
            }
        }
        if (_this4.mode == 1) {
            _this4.worldScroll.update();
            _this4.worldScrollBar.update(_this4.worldScroll.offset, _this4.worldScroll.maxOffset);
            if (_this4.worldScroll.offset > _this4.worldScroll.maxOffset - _this4.chatAreaHeight / 2) {
                _this4.userScrolled = false;
            } else {
                _this4.userScrolled = true;
            }
        }
        if (_this4.mode == 4) {
            _this4.eventScroll.update();
            _this4.eventScrollBar.update(_this4.eventScroll.offset, _this4.eventScroll.maxOffset);
        }
        if (battleInfo != null && PaintInfoGameScreen.isBattleShown()) {
            _this4.battleScroll.update();
            _this4.battleScrollBar.update(_this4.battleScroll.offset, _this4.battleScroll.maxOffset);
        }
        boolean iconEff = false;
        // The friend and party windows count only when both exist; any one of the sources sets the
        // blink flag.
        if (Game.friendWindow != null && Game.partyWindow != null && (Game.friendWindow.hasNew || Game.partyWindow.hasNew)) {
            iconEff = true;
        }
        if (Game.mailWindow != null && Game.mailWindow.hasNew) {
            iconEff = true;
        }
        if (Game.questWindow != null && Game.questWindow.hasNew) {
            iconEff = true;
        }
        if (Game.eventWindow != null && !Game.eventWindow.seen) {
            iconEff = true;
        }
        PaintInfoGameScreen.noticeBlinking = iconEff;
        // The target button shows only for a non-friendly focus while the player is neither
        // transformed nor riding; on the login and select screens, or without a player, the flag
        // keeps its previous value.
        if (Game.currentScreen != Game.loginScreen && Game.currentScreen != Game.selectScreen) {
            if (GameScreen4.player != null) {
                if (!GameScreen4.player.isTransformed && !GameScreen4.player.isRiding && GameScreen4.focus != null && !GameScreen4.player.isFriendly(GameScreen4.focus)) {
                    targetButtonVisible = true;
                } else {
                    targetButtonVisible = false;
                }
            }
        }
        if (dialogScene != null) {
            dialogScene.update();
        }
        // In arena mode 1, being inside the x 600 to 980, y 110 to 330 rectangle marks the player
        // as in a safe area. This reads battleInfo.mode without a null check, so battleInfo must
        // be set whenever the arena is active.
        if (GameScreen4.player != null && GameScreen4.player.arena != null && GameScreen4.player.arena.isActive()) {
            if (battleInfo.mode == 1) {
                if (GameScreen4.player.posX > 600 && GameScreen4.player.posX < 980 && GameScreen4.player.posY > 110 && GameScreen4.player.posY < 330) {
                    GameScreen4.player.inSafeArea = true;
                    return;
                }
                GameScreen4.player.inSafeArea = false;
            }
        }
    }

    @Override
    public final void handleInput() {
        super.handleInput();
    }

    @Override
    public final void handleDrag() {
        super.handleDrag();
        if (GameScreen4.player.isFrozen) {
            return;
        }
        PaintInfoGameScreen _this = this;
        // With skills hidden, only the switch button is turned off; the layout and visibleSlots
        // keep their last values.
        if (!skillsVisible) {
            PaintInfoGameScreen.showSwitchButton = false;
        } else {
            GameScreen4.player.updateSkills();
            // Layout 2 wins when attack and action are both shown, otherwise the switch state
            // picks 1 or 0. Because layout 1 clears both show flags below, later frames fall
            // through to the altSlotsSelected choice until layout 2 sets the flags again.
            if (PaintInfoGameScreen.showAttackButton && PaintInfoGameScreen.showActionButton) {
                PaintInfoGameScreen.slotLayout = 2;
            } else {
                if (PaintInfoGameScreen.altSlotsSelected) {
                    PaintInfoGameScreen.slotLayout = 1;
                } else {
                    PaintInfoGameScreen.slotLayout = 0;
                }
            }
            // With three or fewer bag entries there is no second page: the switch is hidden,
            // deselected and the layout forced to 0.
            if (ItemBag.count <= 3) {
                PaintInfoGameScreen.showSwitchButton = false;
                PaintInfoGameScreen.altSlotsSelected = false;
                PaintInfoGameScreen.slotLayout = 0;
            } else {
                PaintInfoGameScreen.showSwitchButton = true;
            }
            if (PaintInfoGameScreen.slotLayout != 0) {
                if (PaintInfoGameScreen.slotLayout == 1) {
                    PaintInfoGameScreen.showAttackButton = false;
                    PaintInfoGameScreen.showActionButton = false;
                } else {
                    PaintInfoGameScreen.showAttackButton = true;
                    PaintInfoGameScreen.showActionButton = true;
                    PaintInfoGameScreen.showSwitchButton = false;
                }
            }
            // Touch layout shows one slot per bag entry, key layout shows 3, and both are capped
            // by slotCount.
            if (Game.isTouchLayout()) {
                _this.visibleSlots = ItemBag.count;
            } else {
                _this.visibleSlots = 3;
            }
            if (_this.visibleSlots > slotCount) {
                _this.visibleSlots = slotCount;
            }
        }
        if (Game.touchMode) {
            if (PaintInfoGameScreen.controlsVisible) {
                PaintInfoGameScreen _this2 = this;
                if (Game.isTouchLayout()) {
                    PaintInfoGameScreen.buttonWidth = 10;
                }
                // Each pointer first goes through handlePointer (world taps), then through every
                // HUD hit box. Boxes are padded 15 px left and right and 5 px up and down, with 20
                // px more height for movement and target: 21 px buttons give a 51x31 box, or
                // 51x51.
                for (int pointer = 0; pointer < Game.pointerPressed.length; pointer++) {
                    _this2.handlePointer(pointer);
                    if (PaintInfoGameScreen.joystickMode) {
                        PaintInfoGameScreen.colorParser.update(0);
                    }
                    // Movement and press-type buttons act on every frame the pointer is pressed or
                    // dragged inside them, so holding keeps calling moveLeft, moveRight,
                    // pressAction or pressAttack.
                    if (Game.pointerPressed[pointer] || Game.pointerDragged[pointer]) {
                        if (!PaintInfoGameScreen.joystickMode) {
                            if (Game.isPointerIn(leftButtonX - 15, leftButtonY - 5, PaintInfoGameScreen.buttonWidth + 30, PaintInfoGameScreen.buttonHeight + 10 + 20, pointer)) {
                                _this2.movePointer = pointer;
                                PaintInfoGameScreen.leftButton.focused = true;
                                GameScreen4.player.moveLeft();
                            } else {
                                // Focus is cleared only for the pointer that owns the button, so a
                                // second finger elsewhere leaves it lit.
                                if (pointer == _this2.movePointer) {
                                    PaintInfoGameScreen.leftButton.focused = false;
                                }
                            }
                            if (Game.isPointerIn(PaintInfoGameScreen.rightButtonX - 15, PaintInfoGameScreen.rightButtonY - 5, PaintInfoGameScreen.buttonWidth + 30, PaintInfoGameScreen.buttonHeight + 10 + 20, pointer)) {
                                _this2.movePointer = pointer;
                                PaintInfoGameScreen.rightButton.focused = true;
                                GameScreen4.player.moveRight();
                            } else {
                                if (pointer == _this2.movePointer) {
                                    PaintInfoGameScreen.rightButton.focused = false;
                                }
                            }
                        }
                        if (PaintInfoGameScreen.targetButtonVisible) {
                            // The target button only lights up on press; the skill fires on
                            // release further down.
                            if (Game.isPointerIn(PaintInfoGameScreen.targetButtonX - 15, PaintInfoGameScreen.targetButtonY - 5, PaintInfoGameScreen.buttonWidth + 30, PaintInfoGameScreen.buttonHeight + 10 + 20, pointer)) {
                                _this2.skillPointer = pointer;
                                PaintInfoGameScreen.targetButton.focused = true;
                            } else {
                                if (pointer == _this2.skillPointer) {
                                    PaintInfoGameScreen.targetButton.focused = false;
                                }
                            }
                        }
                        if (PaintInfoGameScreen.showSwitchButton) {
                            if (Game.isPointerIn(PaintInfoGameScreen.switchButtonX - 15, PaintInfoGameScreen.switchButtonY - 5, PaintInfoGameScreen.buttonWidth + 30, PaintInfoGameScreen.buttonHeight + 10, pointer)) {
                                _this2.movePointer = pointer;
                                // resetPointer stops a held finger from toggling the page again on
                                // the next frame.
                                PaintInfoGameScreen.altSlotsSelected = !PaintInfoGameScreen.altSlotsSelected;
                                Game.resetPointer(pointer);
                                PaintInfoGameScreen.switchButton.focused = true;
                            } else {
                                if (pointer == _this2.movePointer) {
                                    PaintInfoGameScreen.switchButton.focused = false;
                                }
                            }
                        }
                        if (PaintInfoGameScreen.skillsVisible) {
                            // Transformed or riding players use the alt slots: a press only lights
                            // the cell, and the release fires useAltSkill.
                            if (GameScreen4.player.isTransformed || GameScreen4.player.isRiding) {
                                for (int slot = 0; slot < PaintInfoGameScreen.altSlotCount; slot++) {
                                    if (Game.isPointerIn(PaintInfoGameScreen.altSlotCells[slot].x - 15, PaintInfoGameScreen.altSlotCells[slot].y - 5, PaintInfoGameScreen.buttonWidth + 30, PaintInfoGameScreen.buttonHeight + 10, pointer)) {
                                        _this2.skillPointer = pointer;
                                        PaintInfoGameScreen.altSlotCells[slot].focused = true;
                                    } else {
                                        if (pointer == _this2.skillPointer) {
                                            PaintInfoGameScreen.altSlotCells[slot].focused = false;
                                        }
                                    }
                                }
                            } else {
                                if (PaintInfoGameScreen.slotLayout == 0) {
                                    // Slot layout 0: the action or alternate action button acts
                                    // while held, followed by the first min(3, slotCount) skill
                                    // slots.
                                    if (PaintInfoGameScreen.showActionButton) {
                                        if (Game.isPointerIn(PaintInfoGameScreen.actionButtonX - 15, PaintInfoGameScreen.actionButtonY - 5, PaintInfoGameScreen.buttonWidth + 30, PaintInfoGameScreen.buttonHeight + 10, pointer)) {
                                            _this2.skillPointer = pointer;
                                            PaintInfoGameScreen.actionButton.focused = true;
                                            GameScreen4.player.pressAction();
                                        } else {
                                            if (pointer == _this2.skillPointer) {
                                                PaintInfoGameScreen.actionButton.focused = false;
                                            }
                                        }
                                    } else {
                                        if (Game.isPointerIn(PaintInfoGameScreen.altActionButtonX - 15, PaintInfoGameScreen.altActionButtonY - 5, PaintInfoGameScreen.buttonWidth + 30, PaintInfoGameScreen.buttonHeight + 10, pointer)) {
                                            _this2.skillPointer = pointer;
                                            PaintInfoGameScreen.altActionButton.focused = true;
                                            _this2.touchedPointer = (byte) pointer;
                                            GameScreen4.player.pressAction();
                                        } else {
                                            if (pointer == _this2.skillPointer) {
                                                PaintInfoGameScreen.altActionButton.focused = false;
                                            }
                                        }
                                    }
                                    int slotLimit = 3;
                                    if (PaintInfoGameScreen.slotCount < 3) {
                                        slotLimit = PaintInfoGameScreen.slotCount;
                                    }
                                    for (int sc = 0; sc < slotLimit; sc++) {
                                        if (Game.isPointerIn(PaintInfoGameScreen.slotPositions[sc][0] - 15, PaintInfoGameScreen.slotPositions[sc][1] - 5, PaintInfoGameScreen.buttonWidth + 30, PaintInfoGameScreen.buttonHeight + 10, pointer)) {
                                            _this2.skillPointer = pointer;
                                            // Slot 0 doubles as the attack button when
                                            // showAttackButton is set and attacks while held;
                                            // other slots only light up here and fire on release.
                                            if (sc == 0) {
                                                if (PaintInfoGameScreen.showAttackButton) {
                                                    GameScreen4.player.pressAttack();
                                                    PaintInfoGameScreen.attackButton.focused = true;
                                                } else {
                                                    PaintInfoGameScreen.slotCells[sc].focused = true;
                                                }
                                            } else {
                                                PaintInfoGameScreen.slotCells[sc].focused = true;
                                            }
                                            // With no current focus, a slot whose skill has
                                            // noTarget false triggers setAutoTarget(false), both
                                            // on press and again on release.
                                            if (GameScreen4.focus == null) {
                                                ItemBag b = PlayerData.skillSlots[sc];
                                                if (b.skill != null) {
                                                    if (!b.skill.noTarget) {
                                                        GameScreen4.player.setAutoTarget(false);
                                                    }
                                                }
                                            }
                                        } else {
                                            if (pointer == _this2.skillPointer) {
                                                if (sc == 0) {
                                                    if (PaintInfoGameScreen.showAttackButton) {
                                                        PaintInfoGameScreen.attackButton.focused = false;
                                                    } else {
                                                        PaintInfoGameScreen.slotCells[sc].focused = false;
                                                    }
                                                } else {
                                                    PaintInfoGameScreen.slotCells[sc].focused = false;
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    if (PaintInfoGameScreen.slotLayout == 1) {
                                        // Layout 1 tests the second page, slots 3 up to the end of
                                        // skillSlots, which is 3 to 6 with the 7 positions from
                                        // cinitclone.
                                        for (int slot = 3; slot < PlayerData.skillSlots.length; slot++) {
                                            if (Game.isPointerIn(PaintInfoGameScreen.slotPositions[slot][0] - 15, PaintInfoGameScreen.slotPositions[slot][1] - 5, PaintInfoGameScreen.buttonWidth + 30, PaintInfoGameScreen.buttonHeight + 10, pointer)) {
                                                _this2.skillPointer = pointer;
                                                if (GameScreen4.focus == null) {
                                                    ItemBag b = PlayerData.skillSlots[slot];
                                                    if (b.skill != null) {
                                                        if (!b.skill.noTarget) {
                                                            GameScreen4.player.setAutoTarget(false);
                                                        }
                                                    }
                                                }
                                                PaintInfoGameScreen.slotCells[slot].focused = true;
                                            } else {
                                                if (pointer == _this2.skillPointer) {
                                                    PaintInfoGameScreen.slotCells[slot].focused = false;
                                                }
                                            }
                                        }
                                    } else {
                                        if (PaintInfoGameScreen.slotLayout == 2) {
                                            if (Game.isPointerIn(PaintInfoGameScreen.actionButtonX - 15, PaintInfoGameScreen.actionButtonY - 5, PaintInfoGameScreen.buttonWidth + 30, PaintInfoGameScreen.buttonHeight + 10, pointer)) {
                                                _this2.skillPointer = pointer;
                                                PaintInfoGameScreen.actionButton.focused = true;
                                                GameScreen4.player.pressAction();
                                            } else {
                                                if (pointer == _this2.skillPointer) {
                                                    PaintInfoGameScreen.actionButton.focused = false;
                                                }
                                            }
                                            if (Game.isPointerIn(PaintInfoGameScreen.attackButtonX - 15, PaintInfoGameScreen.attackButtonY - 5, PaintInfoGameScreen.buttonWidth + 30, PaintInfoGameScreen.buttonHeight + 10, pointer)) {
                                                _this2.skillPointer = pointer;
                                                PaintInfoGameScreen.attackButton.focused = true;
                                                GameScreen4.player.pressAttack();
                                            } else {
                                                if (pointer == _this2.skillPointer) {
                                                    PaintInfoGameScreen.attackButton.focused = false;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Skills fire on release, and only when the releasing pointer is the one
                    // recorded in skillPointer and is still inside the slot box.
                    if (Game.pointerReleased[pointer]) {
                        if (pointer == _this2.movePointer) {
                            if (!PaintInfoGameScreen.joystickMode) {
                                PaintInfoGameScreen.leftButton.focused = false;
                                PaintInfoGameScreen.rightButton.focused = false;
                            }
                            if (PaintInfoGameScreen.showSwitchButton) {
                                PaintInfoGameScreen.switchButton.focused = false;
                            }
                        }
                        if (PaintInfoGameScreen.targetButtonVisible) {
                            if (Game.isPointerIn(PaintInfoGameScreen.targetButton.x - 15, PaintInfoGameScreen.targetButton.y - 5, PaintInfoGameScreen.buttonWidth + 30, PaintInfoGameScreen.buttonHeight + 10, pointer)) {
                                if (pointer == _this2.skillPointer) {
                                    // Fires the target button's skill through useSkill with 10,
                                    // but only when this pointer pressed it.
                                    GameScreen4.player.useSkill(10);
                                    PaintInfoGameScreen.targetButton.focused = false;
                                }
                            }
                        }
                        if (PaintInfoGameScreen.skillsVisible) {
                            if (GameScreen4.player.isTransformed || GameScreen4.player.isRiding) {
                                for (int slot = 0; slot < PaintInfoGameScreen.altSlotCount; slot++) {
                                    if (Game.isPointerIn(PaintInfoGameScreen.altSlotCells[slot].x - 15, PaintInfoGameScreen.altSlotCells[slot].y - 5, PaintInfoGameScreen.buttonWidth + 30, PaintInfoGameScreen.buttonHeight + 10, pointer)) {
                                        if (pointer == _this2.skillPointer) {
                                            GameScreen4.player.useAltSkill(slot);
                                            PaintInfoGameScreen.altSlotCells[slot].focused = false;
                                        }
                                    }
                                }
                            } else {
                                if (PaintInfoGameScreen.slotLayout == 0) {
                                    if (PaintInfoGameScreen.showActionButton) {
                                        if (pointer == _this2.skillPointer) {
                                            PaintInfoGameScreen.actionButton.focused = false;
                                        }
                                    } else {
                                        if (pointer == _this2.skillPointer) {
                                            PaintInfoGameScreen.altActionButton.focused = false;
                                        }
                                    }
                                    int slotLimit = 3;
                                    if (PaintInfoGameScreen.slotCount < 3) {
                                        slotLimit = PaintInfoGameScreen.slotCount;
                                    }
                                    for (int sc = 0; sc < slotLimit; sc++) {
                                        if (Game.isPointerIn(PaintInfoGameScreen.slotPositions[sc][0] - 15, PaintInfoGameScreen.slotPositions[sc][1] - 5, PaintInfoGameScreen.buttonWidth + 30, PaintInfoGameScreen.buttonHeight + 10, pointer)) {
                                            if (GameScreen4.focus == null) {
                                                ItemBag b = PlayerData.skillSlots[sc];
                                                if (b.skill != null) {
                                                    if (!b.skill.noTarget) {
                                                        GameScreen4.player.setAutoTarget(false);
                                                    }
                                                }
                                            }
                                            if (pointer == _this2.skillPointer) {
                                                // A slot 0 that serves as the attack button never
                                                // calls useSkill, because its attack already ran
                                                // during the hold.
                                                if (sc == 0) {
                                                    if (PaintInfoGameScreen.showAttackButton) {
                                                        PaintInfoGameScreen.attackButton.focused = false;
                                                    } else {
                                                        GameScreen4.player.useSkill(sc);
                                                        PaintInfoGameScreen.slotCells[sc].focused = false;
                                                    }
                                                } else {
                                                    GameScreen4.player.useSkill(sc);
                                                    PaintInfoGameScreen.slotCells[sc].focused = false;
                                                }
                                            }
                                        } else {
                                            if (pointer == _this2.skillPointer) {
                                                if (sc == 0) {
                                                    if (PaintInfoGameScreen.showAttackButton) {
                                                        PaintInfoGameScreen.attackButton.focused = false;
                                                    } else {
                                                        PaintInfoGameScreen.slotCells[sc].focused = false;
                                                    }
                                                } else {
                                                    PaintInfoGameScreen.slotCells[sc].focused = false;
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    if (PaintInfoGameScreen.slotLayout == 1) {
                                        // On the second page a release fires whichever slot box
                                        // contains the pointer, and it clears focus on every slot
                                        // from 3 to 6.
                                        if (pointer == _this2.skillPointer) {
                                            for (int slot = 3; slot < PlayerData.skillSlots.length; slot++) {
                                                if (Game.isPointerIn(PaintInfoGameScreen.slotPositions[slot][0] - 15, PaintInfoGameScreen.slotPositions[slot][1] - 5, PaintInfoGameScreen.buttonWidth + 30, PaintInfoGameScreen.buttonHeight + 10, pointer)) {
                                                    if (GameScreen4.focus == null) {
                                                        ItemBag b = PlayerData.skillSlots[slot];
                                                        if (b.skill != null) {
                                                            if (!b.skill.noTarget) {
                                                                GameScreen4.player.setAutoTarget(false);
                                                            }
                                                        }
                                                    }
                                                    GameScreen4.player.useSkill(slot);
                                                }
                                                PaintInfoGameScreen.slotCells[slot].focused = false;
                                            }
                                        }
                                    } else {
                                        if (PaintInfoGameScreen.slotLayout == 2) {
                                            if (Game.isPointerIn(PaintInfoGameScreen.actionButtonX - 15, PaintInfoGameScreen.actionButtonY - 5, PaintInfoGameScreen.buttonWidth + 30, PaintInfoGameScreen.buttonHeight + 10, pointer)) {
                                                if (pointer == _this2.skillPointer) {
                                                    PaintInfoGameScreen.actionButton.focused = false;
                                                }
                                            }
                                            if (Game.isPointerIn(PaintInfoGameScreen.attackButtonX - 15, PaintInfoGameScreen.attackButtonY - 5, PaintInfoGameScreen.buttonWidth + 30, PaintInfoGameScreen.buttonHeight + 10, pointer)) {
                                                if (pointer == _this2.skillPointer) {
                                                    PaintInfoGameScreen.attackButton.focused = false;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (PaintInfoGameScreen.menuButtonVisible) {
                PaintInfoGameScreen.menuButton.update();
            }
            // The fury button is updated only once furyCharge reaches maxFury.
            if (GameScreen4.player.furyCharge >= GameScreen4.player.maxFury) {
                PaintInfoGameScreen.furyButton.update();
            }
            // A tap on the alert bar opens the matching list: type 1 opens chat tab 1, type 2 chat
            // tab 0, type 3 world tab 2, and type -1 chat tab 2. Any exception from this block is
            // swallowed and ends the method.
            try {
                if (_this.alertVisible) {
                    // tapping the alert bar opens the matching chat or world tab
                    int tapX = PaintInfoGameScreen.rightButton.x + 40;
                    // The tap zone lies in the bottom 12 px between the right movement button and
                    // the target button, and only pointer 0 is tested; a negative width is raised
                    // to 1.
                    int tapWidth = PaintInfoGameScreen.targetButton.x - 10 - tapX;
                    if (tapWidth < 0) {
                        tapWidth = 1;
                    }
                    if (!Game.isPointerIn(tapX, Config.screenHeight - 12, tapWidth, 12, 0)) {
                        return;
                    }
                    if (_this.alertType == 1) {
                        Game.chatScreen.tab = 1;
                        Game.chatScreen.open(Game.gameScreen);
                        return;
                    }
                    if (_this.alertType == 2) {
                        Game.chatScreen.tab = 0;
                        Game.chatScreen.open(Game.gameScreen);
                        return;
                    }
                    if (_this.alertType == 3) {
                        Game.worldScreen.tab = 2;
                        Game.worldScreen.open(Game.gameScreen);
                        return;
                    }
                    if (_this.alertType == -1) {
                        Game.chatScreen.tab = 2;
                        Game.chatScreen.open(Game.gameScreen);
                        return;
                    }
                }
            } catch (Exception ex) {
                return;
            }
        }
    }


    /**
     * Returns true only for an exact match of the command text, after opening a menu of four
     * toggles; the caller can then skip normal handling of that text. Each button sends command 50
     * with sub-id 0 to 3 to GameScreen4.hud, and commandPointer flips the matching flag.
     */
    public static boolean tryAdminCommand(String s) {
        if (s.compareTo("/admin-cheat-code") == 0) {
            ObjectList m = new ObjectList();
            PaintInfoGameScreen.showUiButton = new ButtonX("Show UI", 50, 0, GameScreen4.hud);
            m.add(PaintInfoGameScreen.showUiButton);
            PaintInfoGameScreen.testSkillButton = new ButtonX("Test Skill", 50, 1, GameScreen4.hud);
            m.add(PaintInfoGameScreen.testSkillButton);
            PaintInfoGameScreen.sysoutButton = new ButtonX("Sysout", 50, 2, GameScreen4.hud);
            m.add(PaintInfoGameScreen.sysoutButton);
            PaintInfoGameScreen.showIdButton = new ButtonX("Show ID", 50, 3, GameScreen4.hud);
            m.add(PaintInfoGameScreen.showIdButton);
            Game.optionMenu.show(m, 2, "Admin Cheat", true);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Draws the whole HUD in layers: status gauges, battle panels, controls, alt slots, menu, the
     * top-right area, tip, alert bar and notice. It reads state prepared by tick and init, and
     * leaves out most layers when the HUD is hidden, a dialog or popup is up, or the player is
     * frozen.
     */
    public final void renderOverlay(Graphics2 g) {
        if (PaintInfoGameScreen.hudHidden) {
            return;
        }
        Game.resetClip(g);

        if (GameScreen4.player != null && GameScreen4.player.isFrozen) {
            return;
        }

        // The left edge moves right of the side panel when it is open, otherwise it sits at the
        // safe inset.
        int x = Game.sidePanel.visible ? Game.sidePanel.offsetX + Game.sidePanel.width : Game.safeInset();
        if (PaintInfoGameScreen.statusVisible) {
            int top = Game.safeInset();
            int left = x;
            // fury gauge
            int furyHeight = 0;
            // The fury gauge is a 27x17 box filled from the bottom up.
            g.setColor(-2982612);
            g.fillRect(left + 1, top + 1, 27, 17);
            if (GameScreen4.player != null) {
                if (GameScreen4.player.furyActive) {
                    g.setColor(-1685698);
                    int secondsLeft = MathUtil.abs((int) ((GameScreen4.player.furyEndTime - Game.now) / 1000L));
                    // While fury is active the height follows the seconds left: with furyDuration
                    // 100 the divisor is 10, so 5 seconds left gives 5 * 17 / 10 = 8 px, clamped
                    // to the range 0 to 17.
                    if ((furyHeight = secondsLeft * 17 / (GameScreen4.player.furyDuration / 10)) <= 0) {
                        furyHeight = 0;
                    } else if (furyHeight > 17) {
                        furyHeight = 17;
                    }
                } else {
                    if (GameScreen4.player.fury >= GameScreen4.player.maxFury) {
                        // A full gauge blinks between two colours, 7 frames out of every 15.
                        if (Game.frameCounter % 15 < 7) {
                            g.setColor(-1685698);
                        } else {
                            g.setColor(-2436002);
                        }
                    } else {
                        g.setColor(-2436002);
                    }
                    // Otherwise the fill is proportional: fury 50 of maxFury 100 gives 50 * 17 /
                    // 100 = 8 px.
                    if ((furyHeight = GameScreen4.player.fury * 17 / GameScreen4.player.maxFury) <= 0) {
                        furyHeight = 0;
                    } else if (furyHeight > 17) {
                        furyHeight = 17;
                    }
                }
            }
            g.fillRect(left + 1, top + 1 + 17 - furyHeight, 27, furyHeight);
            // experience bar
            g.setColor(-13990400);
            g.fillRect(left + 10, top + 21, 48, 9);
            if (GameScreen4.player.expPercent > 0) {
                int expWidth;
                // The experience bar is 48 px wide: 50 percent gives 24 px, and any positive value
                // shows at least 1 px.
                if ((expWidth = GameScreen4.player.expPercent * 48 / 100) <= 0) {
                    expWidth = 1;
                } else if (expWidth > 48) {
                    expWidth = 48;
                }
                g.setColor(-8329666);
                g.fillRect(left + 10, top + 21, expWidth, 9);
            }
            // hp and mp bars
            int hpWidth = 0;
            // The bar image holds the hp strip in its top half and the mp strip in its bottom
            // half, so barHeight is half the image height.
            int barWidth = Image.widthOf(HudRenderer.hpMpBar.nativeImage);
            int barHeight = Image.heightOf(HudRenderer.hpMpBar.nativeImage) / 2;
            g.drawImage(HudRenderer.avatarFrame, left, top, 0);
            if (GameScreen4.player.shownHp > 0) {
                if (GameScreen4.player.maxHp > 0) {
                    hpWidth = GameScreen4.player.shownHp * barWidth / GameScreen4.player.maxHp;
                }
                if (hpWidth <= 0) {
                    hpWidth = 1;
                } else if (hpWidth > barWidth) {
                    hpWidth = barWidth;
                }
                // The lagging strip is drawn at shownHp width first and the current strip over it,
                // so recent damage shows as a trailing segment until shownHp catches up; both
                // widths are kept between 1 and barWidth.
                g.drawRegion(HudRenderer.hpMpBarLag, 0, 0, hpWidth, barHeight, 0, left + 29, top + 3, 0);
                int currentWidth;
                if ((currentWidth = GameScreen4.player.hp * barWidth / GameScreen4.player.maxHp) <= 0) {
                    currentWidth = 1;
                } else if (currentWidth > barWidth) {
                    currentWidth = barWidth;
                }
                g.drawRegion(HudRenderer.hpMpBar, 0, 0, currentWidth, barHeight, 0, left + 29, top + 3, 0);
            }
            if (GameScreen4.player.shownMp > 0) {
                int shownWidth;
                if ((shownWidth = GameScreen4.player.shownMp * barWidth / GameScreen4.player.maxMp) <= 0) {
                    shownWidth = 1;
                } else if (shownWidth > barWidth) {
                    shownWidth = barWidth;
                }
                g.drawRegion(HudRenderer.hpMpBarLag, 0, barHeight, shownWidth, barHeight, 0, left + 29, top + 3 + 3 + barHeight, 0);
                int currentWidth;
                if ((currentWidth = GameScreen4.player.mp * barWidth / GameScreen4.player.maxMp) <= 0) {
                    currentWidth = 1;
                } else if (currentWidth > barWidth) {
                    currentWidth = barWidth;
                }
                g.drawRegion(HudRenderer.hpMpBar, 0, barHeight, currentWidth, barHeight, 0, left + 29, top + 3 + 3 + barHeight, 0);
            }
            Font.small.drawString(g, new StringBuffer().append(GameScreen4.player.hp).toString(), left + 15, top + 2, 2);
            Font.small.drawString(g, new StringBuffer().append(GameScreen4.player.mp).toString(), left + 15, top + 10, 2);
            // The level, percent and gain are drawn as three segments; a negative gain, or a zero
            // gain with a negative fraction, switches to the warning font, and the zero case is
            // written as "-0".
            String percent = PlayerData.formatPercent(GameScreen4.player.expFraction);
            Font levelFont = Font.small;
            Font expFont = Font.small;
            Font textFont = Font.small;
            String levelText = new StringBuffer("Lv.").append(GameScreen4.player.level).toString();
            String expText = new StringBuffer("+").append(GameScreen4.player.expPercent).toString();
            String percentText = new StringBuffer(String.valueOf(percent)).append("%").toString();
            if (GameScreen4.player.expPercent < 0) {
                textFont = Font.warning;
                expFont = Font.warning;
                expText = new StringBuffer().append(GameScreen4.player.expPercent).toString();
            } else if (GameScreen4.player.expPercent == 0) {
                if (GameScreen4.player.expFraction < 0) {
                    textFont = Font.warning;
                    expFont = Font.warning;
                    expText = new StringBuffer("-").append(GameScreen4.player.expPercent).toString();
                }
            } else if (GameScreen4.player.expFraction < 0) {
                expFont = Font.warning;
            }
            textFont.drawSegments(g, levelText, levelFont, percentText, expFont, expText, left + 34, top + 22, 2);
            Font statusFont = Font.small;
            int statusY = top + 22;
            int statusX = left + 65;
            // Within 2 s of showStatus the status text slides in; otherwise blinking mail and
            // message icons are drawn in the same place, alternating frames with a 6-of-17 rhythm.
            if (Game.now - this.notifyTime <= 0L) {
                if (this.notifyOffset > 0) {
                    this.notifyOffset--;
                } else {
                    this.notifyOffset = 0;
                }
                statusFont.drawString(g, this.notifyText, statusX + this.notifyOffset, statusY, 0);
            } else {
                int iconY = statusY - 1;
                if (PlayerData.newMailCount > 0) {
                    int frame = Game.frameCounter % 17 > 10 ? 0 : 1;
                    HudRenderer.mailIcons.drawFrame(frame, statusX, iconY, 0, g);
                }
                if (PlayerData.newMessageCount > 0) {
                    int frame = Game.frameCounter % 17 > 10 ? 2 : 3;
                    HudRenderer.mailIcons.drawFrame(frame, statusX + 11, iconY, 0, g);
                }
            }
            // Buffs are drawn left to right, one icon width plus 1 px apart, each with a glow
            // animation that advances every 4 frames.
            for (int n = 0; n < GameScreen4.player.buffs.size(); n++) {
                Action buff = (Action) GameScreen4.player.buffs.get(n);
                int buffX = left + 10 + n * (HudRenderer.buffIcons.frameWidth + 1);
                int buffY = top + 20 + HudRenderer.buffIcons.frameHeight;
                HudRenderer.buffIcons.drawFrame(buff.iconId, buffX, buffY, 0, g);
                HudRenderer.buffGlow.drawFrame(Game.frameCounter / 4 % HudRenderer.buffGlow.frameCount, buffX, buffY, 0, g);
            }
            if (Game.sidePanel.visible) {
                // The zone label shows "zone id - name", only the id when the name is empty, and
                // nothing when the id is negative. Its box sits at the bottom left, lifted above
                // the alert bar when the bar is shown, and is skipped while the game screen has an
                // overlay.
                String zoneText = new StringBuffer(String.valueOf(Strings.zone)).append(" ").append(Game.mapInfo.zoneId).append(" - ")
                        .append(Game.mapInfo.zoneName).toString();
                if (Game.mapInfo.zoneName == null || Game.mapInfo.zoneName.equals("")) {
                    if (Game.mapInfo.zoneId >= 0) {
                        zoneText = new StringBuffer(String.valueOf(Strings.zone)).append(" ").append(Game.mapInfo.zoneId).toString();
                    } else {
                        zoneText = "";
                    }
                }
                if (Game.gameScreen.overlay == null) {
                    int boxWidth = Font.tiny.getWidth(zoneText) + 4 + 10;
                    int boxHeight = Font.tiny.getHeight() + 4;
                    int boxX = left + 5;
                    int boxY = Config.screenHeight - boxHeight - (this.alertVisible ? this.alertFont.getHeight() + 2 : 0) - 4;
                    HudRenderer.drawPanel(g, boxX, boxY, boxWidth, boxHeight, -1, 0, 0, true);
                    Font.tinyLight.drawString(g, zoneText, boxX + boxWidth / 2, boxY + 4, 2);
                }
            }
            StatusBar.paint(g, HudRenderer.avatarFrame.getWidth() + 3 + x, Game.safeInset());
        }

        // Width given to the battle score panel: half the screen, or 100 on small screens;
        // paintBattleScore widens it when it is too narrow for its parts.
        int x2 = Config.halfWidth;
        if (Game.smallScreen) {
            x2 = 100;
        }

        PaintInfoGameScreen.paintBattleScore(g, x + Config.screenWidth / 2, Game.safeInset(), x2);
        PaintInfoGameScreen.paintBattleProgress(g, x + Config.halfWidth - 50, Game.safeInset(), 100);
        if (PaintInfoGameScreen.isHudAllowed()) {
            if (PaintInfoGameScreen.controlsVisible) {
                this.paintSkillSlots(g);
                // The whole condition reduces to "not the touch layout", so the movement arrows or
                // joystick and the switch button are drawn only in key layout.
                if ((!Game.isTouchLayout() || Game.currentScreen != Game.gameScreen) && !Game.isTouchLayout()) {
                    if (PaintInfoGameScreen.joystickMode) {
                        ColorParser joystick = PaintInfoGameScreen.colorParser;
                        if (ColorParser.baseImage != null) {
                            g.drawImage(ColorParser.baseImage, joystick.baseX, joystick.baseY, 3);
                        }
                        if (ColorParser.knobImage != null) {
                            g.drawImage(ColorParser.knobImage, joystick.knobX, joystick.knobY, 3);
                        }
                    } else {
                        PaintInfoGameScreen.leftButton.paint(g);
                        PaintInfoGameScreen.rightButton.paint(g);
                    }
                    // The switch button is hidden in layout 2 and while transformed or riding, the
                    // same states in which it is not usable.
                    if (PaintInfoGameScreen.slotLayout != 2 && PaintInfoGameScreen.showSwitchButton && !GameScreen4.player.isTransformed && !GameScreen4.player.isRiding) {
                        PaintInfoGameScreen.switchButton.paint(g);
                    }
                }

                if (PaintInfoGameScreen.targetButtonVisible) {
                    PaintInfoGameScreen.targetButton.paint(g);

                    // The key hint "0" is drawn only when touch mode is off, 22 px below the
                    // button on the touch layout and 8 px above it otherwise.
                    int dv = Game.isTouchLayout() ? 22 : -8;
                    if (!Game.touchMode) {
                        Font.key.drawString(g, "0", PaintInfoGameScreen.targetButton.x + PaintInfoGameScreen.targetButton.width / 2, PaintInfoGameScreen.targetButton.y + dv, 2);
                    }
                }
            }
        }

        // Alt slots are drawn outside the isHudAllowed check, so they stay visible while a dialog
        // or popup is open.
        paintAltSkillSlots(g);
        if (PaintInfoGameScreen.isHudAllowed()) {
            if (PaintInfoGameScreen.menuButtonVisible) {
                PaintInfoGameScreen.menuButton.paint(g, PaintInfoGameScreen.menuButton.x, PaintInfoGameScreen.menuButton.y, 1);
                if (PaintInfoGameScreen.noticeBlinking) {
                    if (Game.touchMode) {
                        // In touch mode the notice marker sits at the right edge of the menu icon;
                        // in key mode it sits at a fixed spot near the bottom left.
                        HudRenderer.noticeFrames.drawFrameTransformed(Game.frameCounter / 6 % HudRenderer.noticeFrames.frameCount, PaintInfoGameScreen.menuButton.x + MenuUi.menuIcon.frameWidth - 2, PaintInfoGameScreen.menuButton.y + MenuUi.menuIcon.frameHeight / 2, 0, 17, g);
                    } else {
                        HudRenderer.noticeFrames.drawFrameTransformed(Game.frameCounter / 6 % HudRenderer.noticeFrames.frameCount, 50, Config.screenHeight - 15, 0, 17, g);
                    }
                }
            }
        }

        // Without battle panels the top right shows the first match of: tip, notices, effects,
        // boss bar, target bar, currency. Notices, effects and the boss bar need the game screen
        // and a player who is not riding, and the boss bar moves down 20 px when it shares the
        // space.
        if (!isBattleShown()) {
            if (PaintInfoGameScreen.tipVisible) {
                this.paintTip(g);
            } else if (Game.currentScreen == Game.gameScreen && GameScreen4.player != null && !GameScreen4.player.isRiding) {
                if (Game.notices.items.size() > 0) {
                    CmdButton.paint(g, Game.notices.items);
                    if (Game.mapInfo.hasBossBar()) {
                        paintBossBar(g, 20);
                    }
                } else if (EffectManager.items.size() > 0) {
                    EffectManager.paint(g);
                    if (Game.mapInfo.hasBossBar()) {
                        paintBossBar(g, 20);
                    }
                } else if (Game.mapInfo.hasBossBar()) {
                    paintBossBar(g, 0);
                } else if (PaintInfoGameScreen.target != null) {
                    if (PaintInfoGameScreen.target != null && Game.currentScreen == Game.gameScreen) {
                        Character t = PaintInfoGameScreen.target;
                        int nameY = 2 + Game.safeInset();
                        int frameWidth = HudRenderer.targetHpFrames.frameWidth;
                        int barX = this.targetNameX - frameWidth - Game.safeInset();
                        int frameHeight = HudRenderer.targetHpFrames.frameHeight;
                        int barY = nameY + 8 + frameHeight;
                        HudRenderer.targetHpFrames.drawFrameTransformed(1, barX, barY, 0, 0, g);
                        if (t.shownHp > 0) {
                            int hpWidth;
                            // The fill is clipped from the right and is at least 5 px wide:
                            // shownHp 20 of 100 on a 60 px frame gives 12 px, and since 20 percent
                            // is under 30 the fill blinks, visible 10 frames of every 17.
                            if ((hpWidth = t.shownHp * frameWidth / t.maxHp) <= 5) {
                                hpWidth = 5;
                            } else if (hpWidth > frameWidth) {
                                hpWidth = frameWidth;
                            }
                            int hpPercent = t.shownHp * 100 / t.maxHp;
                            g.setClip(barX + frameWidth - hpWidth, barY, hpWidth, frameHeight);
                            // low hp blinks
                            boolean visible = true;
                            if (hpPercent < 30) {
                                if (Game.frameCounter % 17 < 10) {
                                    visible = true;
                                } else {
                                    visible = false;
                                }
                            }
                            if (visible) {
                                HudRenderer.targetHpFrames.drawFrameTransformed(0, barX, barY, 0, 0, g);
                            }
                            Game.resetClip(g);
                        }
                        int nameX = this.targetNameX;
                        int anchor = 1;
                        // A name narrower than the bar is centred over it; a wider one stays
                        // anchored at the sliding targetNameX.
                        if (HudRenderer.getFont(t.getNameColor(), 0).getWidth(t.name) < HudRenderer.targetHpFrames.frameWidth) {
                            nameX = barX + HudRenderer.targetHpFrames.frameWidth / 2;
                            anchor = 2;
                        }
                        HudRenderer.getFont(t.getNameColor(), 0).drawBorderedString(g, t.name, nameX, nameY, anchor, Font.border);
                        paintTargetExtras(g, t, this.targetNameX - 2, nameY + 20);
                    }
                } else {
                    this.paintCurrency(g, Font.small);
                }
            } else {
                this.paintCurrency(g, Font.small);
            }
        }
        // This runs whatever isBattleShown returns, so tips also show while the battle panels are
        // up.
        if (PaintInfoGameScreen.tipVisible) {
            this.paintTip(g);
        }
        if (this.alertVisible) {
            g.setColor(-15463396);
            // The alert strip is as wide as the screen and 14 px tall plus the bottom inset; text
            // moves 20 px right to leave room for the icon unless the type is -1.
            g.fillRect(0, this.alertY, Config.screenWidth, 14 + Game.safeInset());
            this.alertFont.drawString(g, new StringBuffer().append(this.alertText).toString(), this.alertX + (this.alertType != -1 ? 20 : 0), this.alertY + 1, 0);
            if (this.alertType != -1) {
                if (this.alertType == 1) {
                    // The type 1 icon is requested on the first frame without it and appears once
                    // ImageCache returns it with an image.
                    if (this.alertIcon != null && this.alertIcon.image != null) {
                        g.drawImage(this.alertIcon.image, this.alertX, this.alertY + 1, 0);
                    } else {
                        this.alertIcon = ImageCache.get((byte) 2, (short) 90, ImageCache.defaultGroup);
                    }
                }
                if (this.alertType == 2 && HudRenderer.chatIcons != null) {
                    g.drawRegion(HudRenderer.chatIcons[16], 0, 0, 14, 16, 0, this.alertX, this.alertY - 1, 0);
                }
                // The suffix is drawn in the default font right after the text, and only for typed
                // alerts; type -1 entries never carry one.
                int strIdx = this.alertFont.getWidth(this.alertText);
                HudRenderer.getFont(0, 0).drawString(g, new StringBuffer().append(this.alertSuffix).toString(), this.alertX + (this.alertType != -1 ? 20 : 0) + strIdx, this.alertY + 1, 0);
            }
        }
        if (this.noticeVisible) {
            this.noticeFont.drawString(g, new StringBuffer().append(this.noticeText).toString(), this.noticeX, this.noticeY + this.noticeOffset, 2);
        }
    }

    /**
     * Shows a short status text for 2 seconds, sliding in from 10 px to the right.
     */
    public final void showStatus(String a2) {
        this.notifyText = a2;
        this.notifyTime = Game.now + 2000L;
        this.notifyOffset = 10;
    }

    /**
     * Order matters here. Button sizes come first because layoutSlots derives every slot position
     * from them, and the cells, target button and switch are placed from those positions. With a
     * 320x240 screen and 21 px buttons, slot 0 ends up at (236, 204) and the target button at 194.
     */
    public final void init() {
        this.chatBox = new TextField();
        PaintInfoGameScreen.buttonWidth = 21;
        PaintInfoGameScreen.buttonHeight = 21;
        // The loop starts at 1, so index 0 of both icon arrays stays empty.
        for (int i = 1; i < PaintInfoGameScreen.buttonIcons.length; ++i) {
            PaintInfoGameScreen.buttonIcons[i] = new Sprite(
                    Image.load("/interface/btn_icon/btn_" + i + ".png"),
                    21, 21);
            PaintInfoGameScreen.buttonFocusIcons[i] = new Sprite(
                    Image.load("/interface/btn_icon/btn_focus_" + i + ".png"),
                    21, 21);
        }
        this.layoutSlots();
        PaintInfoGameScreen.targetButtonX = PaintInfoGameScreen.slotPositions[0][0] - 2 * PaintInfoGameScreen.buttonWidth;
        PaintInfoGameScreen.targetButtonY = PaintInfoGameScreen.slotPositions[0][1];
        // Only the key layout places the movement, switch, action and attack buttons here. In the
        // example, left goes to (21, 204), right to (63, 204), switch to (42, 172), and action
        // uses slot 5 at (278, 204).
        if (!Game.isTouchLayout()) {
            PaintInfoGameScreen.targetButtonX = PaintInfoGameScreen.slotPositions[0][0] - 2
                    * PaintInfoGameScreen.buttonWidth;
            PaintInfoGameScreen.targetButtonY = PaintInfoGameScreen.slotPositions[0][1];
            PaintInfoGameScreen.leftButtonX = PaintInfoGameScreen.buttonWidth;
            PaintInfoGameScreen.leftButtonY = PaintInfoGameScreen.slotPositions[0][1];
            PaintInfoGameScreen.rightButtonX = PaintInfoGameScreen.leftButtonX + 2
                    * PaintInfoGameScreen.buttonWidth;
            PaintInfoGameScreen.rightButtonY = PaintInfoGameScreen.leftButtonY;
            PaintInfoGameScreen.switchButtonX = PaintInfoGameScreen.leftButtonX
                    + PaintInfoGameScreen.buttonWidth;
            PaintInfoGameScreen.switchButtonY = PaintInfoGameScreen.slotPositions[1][1];
            PaintInfoGameScreen.altActionButtonX = PaintInfoGameScreen.slotPositions[5][0];
            PaintInfoGameScreen.altActionButtonY = PaintInfoGameScreen.slotPositions[5][1];
            PaintInfoGameScreen.actionButtonX = PaintInfoGameScreen.altActionButtonX;
            PaintInfoGameScreen.actionButtonY = PaintInfoGameScreen.altActionButtonY;
            PaintInfoGameScreen.attackButtonX = PaintInfoGameScreen.slotPositions[0][0];
            PaintInfoGameScreen.attackButtonY = PaintInfoGameScreen.slotPositions[0][1];
        }
        PaintInfoGameScreen.leftButton = new Cell(PaintInfoGameScreen.leftButtonX,
                PaintInfoGameScreen.leftButtonY, (byte) 0, PaintInfoGameScreen.buttonIcons[1],
                PaintInfoGameScreen.buttonFocusIcons[1], true);
        PaintInfoGameScreen.rightButton = new Cell(PaintInfoGameScreen.rightButtonX,
                PaintInfoGameScreen.rightButtonY, (byte) 1, PaintInfoGameScreen.buttonIcons[1],
                PaintInfoGameScreen.buttonFocusIcons[1], true);
        PaintInfoGameScreen.switchButton = new Cell(PaintInfoGameScreen.switchButtonX,
                PaintInfoGameScreen.switchButtonY, (byte) 2, PaintInfoGameScreen.buttonIcons[1],
                PaintInfoGameScreen.buttonFocusIcons[1], true);
        PaintInfoGameScreen.actionButton = new Cell(PaintInfoGameScreen.actionButtonX,
                PaintInfoGameScreen.actionButtonY, (byte) 3, PaintInfoGameScreen.buttonIcons[1],
                PaintInfoGameScreen.buttonFocusIcons[1], true);
        PaintInfoGameScreen.altActionButton = new Cell(PaintInfoGameScreen.altActionButtonX,
                PaintInfoGameScreen.altActionButtonY, (byte) 4, PaintInfoGameScreen.buttonIcons[1],
                PaintInfoGameScreen.buttonFocusIcons[1], true);
        PaintInfoGameScreen.attackButton = new Cell(PaintInfoGameScreen.attackButtonX,
                PaintInfoGameScreen.attackButtonY, (byte) 0, PaintInfoGameScreen.buttonIcons[2],
                PaintInfoGameScreen.buttonFocusIcons[2], true);
        this.layoutTargetButton();
        // The command ids given here are the cases handled by commandPointer: 4, 5 and 12 request
        // actions, 11 toggles the side panel, 15 requests the fury reward, 13 shows focus info, 14
        // opens the quick menu.
        PaintInfoGameScreen.firstRequestButton = new ButtonX(Strings.actionOne, 4, this);
        PaintInfoGameScreen.secondRequestButton = new ButtonX(Strings.actionTwo, 5, this);
        PaintInfoGameScreen.thirdRequestButton = new ButtonX(Strings.actionThree, 12, this);
        PaintInfoGameScreen.menuButton = new ButtonX(Strings.menu, 11, this);
        PaintInfoGameScreen.furyButton = new ButtonX(Strings.special, 15, this);
        new ButtonX(Strings.info, 13, this);
        PaintInfoGameScreen.topButton = new ButtonX(Strings.quickMenu, 14, this);

        topButtonSize = 21;
        topButtonGap = 2;
        // The button sits in the top right corner and its icon starts topButtonGap to the right:
        // on a 320 px screen x is 297 and the icon covers 299 to 320.
        topButtonX = Config.screenWidth - topButtonSize - topButtonGap;
        topButtonY = 1;
        PaintInfoGameScreen.topButton.setIconBounds(topButtonX + topButtonGap, topButtonY, topButtonSize, topButtonSize,
                PaintInfoGameScreen.buttonIcons[1], 2, PaintInfoGameScreen.buttonFocusIcons[1], 2,
                (byte) 1);
        Game.sidePanel.init();
        if (Game.touchMode) {
            // In touch mode the menu button goes below the avatar frame, half a menu icon plus 5
            // px lower, and the fury button gets a fixed 30x20 box at the top left.
            int nY = Image.heightOf(HudRenderer.avatarFrame.nativeImage) +
                    (MenuUi.menuIcon.frameHeight / 2) + 5;
            PaintInfoGameScreen.menuButton.setLayout(Game.safeInset(), nY, "",
                    MenuUi.menuIcon, 2, 0);
            PaintInfoGameScreen.furyButton.setBounds(0, 1, 30, 20, PaintInfoGameScreen.furyButton.icon);
        }

        // Runs last so the switch button uses the final target and movement positions.
        placeSwitchButton(PaintInfoGameScreen.joystickMode);
    }


    /**
     * Rebuilds the target button cell. On the touch layout it sits one button to the left of the
     * slot row, which is ItemBag.count slots long, so layoutSlots must already have set slotGap:
     * for 320 px, 4 entries and 21 px buttons, x = 315 - 4 * 35 - 21 = 154, with y left unchanged.
     */
    public final void layoutTargetButton() {

        if (Game.isTouchLayout()) {
            PaintInfoGameScreen.targetButtonX = Config.screenWidth - 5
                    - ItemBag.count
                    * (PaintInfoGameScreen.buttonWidth + slotGap)
                    - PaintInfoGameScreen.buttonWidth;
            PaintInfoGameScreen.targetButton = new Cell(PaintInfoGameScreen.targetButtonX,
                    PaintInfoGameScreen.targetButtonY, (byte) 4, PaintInfoGameScreen.buttonIcons[2],
                    PaintInfoGameScreen.buttonFocusIcons[2], true);
        } else {
            PaintInfoGameScreen.targetButton = new Cell(PaintInfoGameScreen.targetButtonX,
                    PaintInfoGameScreen.targetButtonY, (byte) 4, PaintInfoGameScreen.buttonIcons[2],
                    PaintInfoGameScreen.buttonFocusIcons[2], true);
        }
    }

    /**
     * Allocates fresh bag arrays for all 7 skill slots and 6 alt slots, dropping earlier contents,
     * then places the cells; the touch layout also builds the chat box, the send button and the
     * chat scroll areas.
     */
    private void layoutSlots() {
        altSlotCount = 6;
        PlayerData.skillSlots = new ItemBag[PaintInfoGameScreen.slotPositions.length];
        for (int i = 0; i < PlayerData.skillSlots.length; ++i) {
            PlayerData.skillSlots[i] = new ItemBag();
        }
        PlayerData.altSkillSlots = new ItemBag[altSlotCount];
        for (int i = 0; i < PlayerData.altSkillSlots.length; ++i) {
            PlayerData.altSkillSlots[i] = new ItemBag();
        }

        if (!Game.isTouchLayout()) {
            // Key layout uses two columns of positions in the bottom right. With 320x240 and 21 px
            // buttons these are num1 = 236, num2 = 204, num3 = 278, num4 = 172.
            int num1 = Config.screenWidth
                    - PaintInfoGameScreen.buttonHeight
                    - 3
                    * PaintInfoGameScreen.buttonWidth;
            int num2 = Config.screenHeight
                    - PaintInfoGameScreen.buttonHeight
                    - PaintInfoGameScreen.buttonHeight
                    / 2 - 5;
            int num3 = Config.screenWidth
                    - PaintInfoGameScreen.buttonHeight
                    - PaintInfoGameScreen.buttonWidth;
            int num4 = Config.screenHeight
                    - PaintInfoGameScreen.buttonHeight
                    - 2
                    * PaintInfoGameScreen.buttonHeight - 5;
            PaintInfoGameScreen.slotPositions[0][0] = num1;
            PaintInfoGameScreen.slotPositions[0][1] = num2;
            PaintInfoGameScreen.slotPositions[1][0] = num1;
            PaintInfoGameScreen.slotPositions[1][1] = num4;
            PaintInfoGameScreen.slotPositions[2][0] = num3;
            PaintInfoGameScreen.slotPositions[2][1] = num4;
            // Slots 3, 4 and 6 reuse the spots of slots 1, 2 and 0, and slot 5 takes the last
            // corner, so the second page (layout 1) fills the same grid as the first page plus the
            // action spot.
            PaintInfoGameScreen.slotPositions[3][0] = num1;
            PaintInfoGameScreen.slotPositions[3][1] = num4;
            PaintInfoGameScreen.slotPositions[4][0] = num3;
            PaintInfoGameScreen.slotPositions[4][1] = num4;
            PaintInfoGameScreen.slotPositions[5][0] = num3;
            PaintInfoGameScreen.slotPositions[5][1] = num2;
            PaintInfoGameScreen.slotPositions[6][0] = num1;
            PaintInfoGameScreen.slotPositions[6][1] = num2;

            PaintInfoGameScreen.slotCells = new Cell[PaintInfoGameScreen.slotPositions.length];
            for (int k = 0; k < PaintInfoGameScreen.slotCells.length; ++k) {
                PaintInfoGameScreen.slotCells[k] = new Cell(
                        PaintInfoGameScreen.slotPositions[k][0],
                        PaintInfoGameScreen.slotPositions[k][1], (byte) 0, null, null,
                        true);
            }
            // Alt slots 0 to 2 reuse skill slots 0 to 2, alt 3 takes slot 5's spot, and alts 4 and
            // 5 sit two button widths left of slot 0, on its row and on slot 1's row.
            PaintInfoGameScreen.altSlotCells = new Cell[altSlotCount];
            for (int k = 0; k < PaintInfoGameScreen.altSlotCells.length; ++k) {
                int num6 = PaintInfoGameScreen.slotPositions[0][0] - 2 * PaintInfoGameScreen.buttonWidth;
                if (k == 5) {
                    PaintInfoGameScreen.altSlotCells[k] = new Cell(num6,
                            PaintInfoGameScreen.slotPositions[1][1], (byte) 0, null, null,
                            true);
                } else if (k == 4) {
                    PaintInfoGameScreen.altSlotCells[k] = new Cell(num6,
                            PaintInfoGameScreen.slotPositions[0][1], (byte) 0, null, null,
                            true);
                } else if (k == 3) {
                    PaintInfoGameScreen.altSlotCells[k] = new Cell(
                            PaintInfoGameScreen.slotPositions[5][0],
                            PaintInfoGameScreen.slotPositions[5][1], (byte) 0, null, null,
                            true);
                } else {
                    PaintInfoGameScreen.altSlotCells[k] = new Cell(
                            PaintInfoGameScreen.slotPositions[k][0],
                            PaintInfoGameScreen.slotPositions[k][1], (byte) 0, null, null,
                            true);
                }
            }
        } else {
            // Touch layout puts all slots in one row along the bottom, right to left, 14 px apart:
            // with 320x240 and 21 px buttons x is 294, 259, 224 and so on, and y is 205.
            slotGap = 14;
            int n = Config.screenWidth - 5;
            int h = Config.screenHeight - PaintInfoGameScreen.buttonHeight - slotGap;
            PaintInfoGameScreen.slotCells = new Cell[PaintInfoGameScreen.slotPositions.length];
            for (int k = 0; k < PaintInfoGameScreen.slotCells.length; ++k) {
                PaintInfoGameScreen.slotPositions[k][0] = n - k
                        * (PaintInfoGameScreen.buttonWidth + slotGap)
                        - PaintInfoGameScreen.buttonWidth;
                PaintInfoGameScreen.slotPositions[k][1] = h;
                PaintInfoGameScreen.slotCells[k] = new Cell(
                        PaintInfoGameScreen.slotPositions[k][0],
                        PaintInfoGameScreen.slotPositions[k][1], (byte) 0, null, null, true);
            }
            PaintInfoGameScreen.altSlotCells = new Cell[altSlotCount];
            // This loop writes the same values into the first six positions again, so alt cells
            // land exactly on the skill cells.
            for (int k = 0; k < PaintInfoGameScreen.altSlotCells.length; ++k) {
                PaintInfoGameScreen.slotPositions[k][0] = n - k
                        * (PaintInfoGameScreen.buttonWidth + slotGap)
                        - PaintInfoGameScreen.buttonWidth;
                PaintInfoGameScreen.slotPositions[k][1] = h;
                PaintInfoGameScreen.altSlotCells[k] = new Cell(
                        PaintInfoGameScreen.slotPositions[k][0],
                        PaintInfoGameScreen.slotPositions[k][1], (byte) 0, null, null, true);
            }

            // The chat box runs from x = 2 to 10 px short of the right margin, capped at
            // Config.maxInputWidth, and sits on the slot row with a 70 character limit; it starts
            // disabled and unfocused.
            int num4 = n - 10;
            int num5 = h;

            if (num4 > Config.maxInputWidth) {
                num4 = Config.maxInputWidth;
            }
            this.chatBox = new TextField();
            this.chatBox.title = Strings.chat;
            this.chatBox.focused = false;
            this.chatBox.width = num4;
            this.chatBox.x = 2;
            this.chatBox.y = num5;
            this.chatBox.setEnabled(false);
            this.chatBox.setMaxLength(70);
            this.chatBox.setHint(Strings.chat);
            PaintInfoGameScreen.sendButtonX = this.chatBox.x +
                    this.chatBox.width + 2;
            PaintInfoGameScreen.sendButtonY = this.chatBox.y;
            PaintInfoGameScreen.sendButton = new Cell(PaintInfoGameScreen.sendButtonX,
                    PaintInfoGameScreen.sendButtonY, (byte) 2, PaintInfoGameScreen.buttonIcons[1],
                    PaintInfoGameScreen.buttonFocusIcons[1], false);

            // All four scroll areas share one viewport, a third of the screen high, right above
            // the chat box; each scroll bar is drawn along its right edge.
            this.chatAreaWidth = this.chatBox.width - 4;
            this.chatAreaHeight = Config.screenHeight / 3;
            this.chatAreaX = this.chatBox.x + 2;
            this.chatAreaY = this.chatBox.y - this.chatAreaHeight;
            this.chatListHeight = this.chatAreaHeight;
            this.chatScroll = new ScrollBar(this.chatAreaX, this.chatAreaY, this.chatAreaWidth, this.chatAreaHeight, 0, 0, 0,
                    true);
            this.chatScrollBar.setup(this.chatAreaX + this.chatAreaWidth, this.chatAreaY, this.chatAreaHeight, -8948105);
            this.worldScroll = new ScrollBar(this.chatAreaX, this.chatAreaY, this.chatAreaWidth, this.chatAreaHeight, 0, 0, 0,
                    true);
            this.worldScrollBar.setup(this.chatAreaX + this.chatAreaWidth, this.chatAreaY, this.chatAreaHeight, -8948105);
            this.eventScroll = new ScrollBar(this.chatAreaX, this.chatAreaY, this.chatAreaWidth, this.chatAreaHeight, 0, 0, 0,
                    true);
            this.eventScrollBar.setup(this.chatAreaX + this.chatAreaWidth, this.chatAreaY, this.chatAreaHeight, -8948105);
            this.battleScroll = new ScrollBar(this.chatAreaX, this.chatAreaY, this.chatAreaWidth, this.chatAreaHeight, 0, 0, 0,
                    true);
            this.battleScrollBar.setup(this.chatAreaX + this.chatAreaWidth, this.chatAreaY, this.chatAreaHeight, -8948105);
        }
    }


    /**
     * Turns a tap outside the HUD into a world action. Taps on HUD regions return at once; a click
     * while the player is not busy picks the best character under the finger and then focuses it,
     * interacts with it or walks toward the point.
     */
    private void handlePointer(int n) {
        // taps on HUD controls are not passed to the world
        if (!Game.isTouchLayout()) {
            // Key layout reserves the joystick circle's bounding box, or a padded block around the
            // movement buttons, plus a block around the skill grid.
            if (PaintInfoGameScreen.joystickMode) {
                if (Game.isPointerInArea(PaintInfoGameScreen.colorParser.baseX
                        - PaintInfoGameScreen.colorParser.radius,
                        PaintInfoGameScreen.colorParser.baseY
                        - PaintInfoGameScreen.colorParser.radius,
                        2 * PaintInfoGameScreen.colorParser.radius,
                        2 * PaintInfoGameScreen.colorParser.radius, n)) {
                    return;
                }
            } else {
                if (Game.isPointerIn(PaintInfoGameScreen.leftButtonX - 30,
                        PaintInfoGameScreen.switchButtonY - 15, 3
                        * PaintInfoGameScreen.buttonWidth + 60, 4
                        * PaintInfoGameScreen.buttonHeight + 30 + 20, n)) {
                    return;
                }
            }
            if (Game.isPointerIn(PaintInfoGameScreen.slotPositions[0][0] - 60
                    - PaintInfoGameScreen.buttonWidth, PaintInfoGameScreen.slotPositions[1][1] - 15, 4
                    * PaintInfoGameScreen.buttonWidth + 60, 4
                    * PaintInfoGameScreen.buttonHeight + 30, n)) {
                return;
            }
        } else {
            // Touch layout reserves a full-width band from 15 px above the slot row, plus the chat
            // viewport and 30 px below it while a chat mode is active.
            if (Game.isPointerIn(0, PaintInfoGameScreen.slotPositions[1][1] - 15,
                    Config.screenWidth, 4
                    * PaintInfoGameScreen.buttonHeight + 30, n)) {
                return;
            }

            final boolean chatOpen = this.mode == 2 || this.mode == 1 ||
                    this.mode == 4;
            if (chatOpen) {
                if (Game.isPointerIn(0, this.chatAreaY,
                        this.chatAreaWidth, this.chatAreaHeight + 30, n)) {
                    return;
                }
            }

        }
        // Also reserved on every layout: the bottom 20 px, a 20 px strip on the left down to the
        // menu button, the 100x30 status area and the top strip under the quick-menu button.
        if (Game.isPointerIn(0, Config.screenHeight - 20, Config.screenWidth, 20, n)) {
            return;
        }
        if (Game.isPointerIn(0, 0, 20, PaintInfoGameScreen.menuButton.y + 40, n)) {
            return;
        }
        if (Game.isPointerIn(0, 0, 100, 30, n)) {
            return;
        }
        if (Game.isPointerIn(0, 0, Config.screenWidth, this.topButtonSize + 5,
                n)) {
            return;
        }
        if (Game.pointerClicked[n]) {
            if (!GameScreen4.player.isBusy()) {
                // Screen coordinates become world coordinates by adding the camera origin.
                int realX = Game.pointerX[n] + Camera.view.x;
                int realY = Game.pointerY[n] + Camera.view.y;
                GameScreen4.addEffect(146, realX, realY, 0, 0);
                Character picked = null;
                ObjectList dt = new ObjectList();
                for (int i = 0; i < GameScreen4.characters.size(); ++i) {
                    final Character av3;
                    if ((av3 = (Character) GameScreen4.characters.get(i)) != null && !av3.isInvisible() && !av3.isUntargetable() && av3 != GameScreen4.player) {
                        // clickable height grows with the labels drawn above the character
                        int nHeight = av3.bodyHeight + av3.headOffset + 15;
                        if (av3.titleType == 0) {
                            nHeight += 15;
                        }
                        if (av3.hasWings) {
                            nHeight += 18;
                        }
                        if ((av3.clanId > -1 || av3.rankIcon > 0) && av3.clan != null && av3.clan.level < 3) {
                            nHeight += 10;
                        }
                        if (av3.clanId > -1) {
                            nHeight += 19;
                        }
                        if (av3.rankIcon > 0) {
                            nHeight += 19;
                        }
                        // A character is hit when the tap is within 8 px of its x and between its
                        // feet and nHeight above them.
                        if (realX >= av3.posX - 8 && realX <= av3.posX + 8 && realY <= av3.posY && realY >= av3.posY - nHeight) {
                            dt.add(av3);
                        }
                    }
                }
                if (dt.size() > 0) {
                    int pr = 0;
                    for (int j = 0; j < dt.size(); ++j) {
                        Character av2;
                        int crtPr;
                        // The highest targetPriority wins and ties keep the first hit; a character
                        // with priority 0 or less is never picked, so the tap turns into a move.
                        if ((av2 = (Character) dt.get(j)) != null && (crtPr = PlayerData.targetPriority(av2)) > pr) {
                            picked = av2;
                            pr = crtPr;
                        }
                    }
                }
                if (picked != null) {
                    int dx = MathUtil.abs(GameScreen4.player.posX - picked.posX);
                    int dy = MathUtil.abs(GameScreen4.player.posY - picked.posY);
                    // Range comes from the player's first class skill and is tested on each axis
                    // separately, giving a square around the player.
                    short range = Skill.find(Skill.classSkillIds[GameScreen4.player.classId][0], (byte) 3, Skill.all).getRange();
                    boolean inRange = false;
                    if (dx < range && dy < range) {
                        inRange = true;
                    }

                    if (inRange && GameScreen4.player != null && !GameScreen4.player.isRiding) {
                        // The first tap on a character in range focuses it, and a second tap on
                        // the focused one calls interact.
                        if (GameScreen4.focus != picked) {
                            GameScreen4.setFocus(picked);
                        } else {
                            GameScreen4.focus.interact();
                        }
                    } else {
                        // out of range: walk to the tapped point
                        GameScreen4.player.moveTo(realX, realY);
                    }
                } else {
                    // if no entities, just move there.
                    GameScreen4.player.moveTo(realX, realY);
                }
            }
        }
    }

    /**
     * Draws the skill slots for the current layout; it draws nothing while skills are hidden or
     * the player is transformed or riding, because alt slots take over then.
     */
    private void paintSkillSlots(Graphics2 g) {
        if (!PaintInfoGameScreen.skillsVisible) {
            return;
        }

        if (GameScreen4.player.isTransformed) {
            return;
        }

        if (GameScreen4.player.isRiding) {
            return;
        }

        if (Game.isTouchLayout()) {
            for (int n = 0; n < this.visibleSlots; ++n) {
                // In key mode the selected slot gets a highlight 2 px larger on each side.
                if (!Game.touchMode && PaintInfoGameScreen.selectedSlot == n) {
                    g.setColor(-855308);
                    g.fillRect(PaintInfoGameScreen.slotCells[n].x - 2,
                            PaintInfoGameScreen.slotCells[n].y - 2,
                            PaintInfoGameScreen.slotCells[n].width + 4,
                            PaintInfoGameScreen.slotCells[n].height + 4);
                }
                PaintInfoGameScreen.slotCells[n].paint(g);

                int numberDistY = Game.isTouchLayout() ? 22 : -8;

                String s = new StringBuffer(String.valueOf(n + 1)).toString();

                Font font3 = Font.number;
                // Key mode labels slots with slotKeyLabels; touch mode uses 1-based numbers.
                if (!Game.touchMode && n < PaintInfoGameScreen.slotKeyLabels.length) {
                    s = PaintInfoGameScreen.slotKeyLabels[n];
                    font3 = Font.key;
                }

                font3.drawString(g, s,
                        PaintInfoGameScreen.slotCells[n].x
                                + PaintInfoGameScreen.slotCells[n].width / 2, PaintInfoGameScreen.slotCells[n].y
                        + numberDistY, 2);
            }
        } else {
            // Key layout follows slotLayout the same way handleDrag does: page one with attack or
            // slot 0 plus action or alternate action, page two, or attack and action only.
            if (PaintInfoGameScreen.slotLayout == 0) {
                for (int n = 0; n < this.visibleSlots; ++n) {
                    if (n == 0) {
                        if (PaintInfoGameScreen.showAttackButton) {
                            PaintInfoGameScreen.attackButton.paint(g);
                        } else {
                            PaintInfoGameScreen.slotCells[n].paint(g);
                        }
                    } else {
                        PaintInfoGameScreen.slotCells[n].paint(g);
                    }
                }
                if (PaintInfoGameScreen.showActionButton) {
                    PaintInfoGameScreen.actionButton.paint(g);
                } else {
                    PaintInfoGameScreen.altActionButton.paint(g);
                }
            } else {
                if (PaintInfoGameScreen.slotLayout == 1) {
                    for (int n = 3; n < PaintInfoGameScreen.slotCount; ++n) {
                        PaintInfoGameScreen.slotCells[n].paint(g);
                    }
                } else {
                    if (PaintInfoGameScreen.slotLayout == 2) {
                        PaintInfoGameScreen.attackButton.paint(g);
                        PaintInfoGameScreen.actionButton.paint(g);
                    }
                }
            }
        }
    }

    /**
     * Draws the alt slots while transformed or riding, with the same highlight and labels as the
     * touch skill row.
     */
    private static void paintAltSkillSlots(Graphics2 g) {
        if (!PaintInfoGameScreen.skillsVisible) {
            return;
        }
        if (GameScreen4.player.isTransformed || GameScreen4.player.isRiding) {
            for (int n = 0; n < PaintInfoGameScreen.altSlotCount; ++n) {
                if (!Game.touchMode && PaintInfoGameScreen.selectedSlot == n) {
                    g.setColor(-855308);
                    g.fillRect(PaintInfoGameScreen.altSlotCells[n].x - 2,
                            PaintInfoGameScreen.altSlotCells[n].y - 2,
                            PaintInfoGameScreen.altSlotCells[n].width + 4,
                            PaintInfoGameScreen.altSlotCells[n].height + 4);
                }
                PaintInfoGameScreen.altSlotCells[n].paint(g);

                int numberDistY = Game.isTouchLayout() ? 22 : -8;

                String s = new StringBuffer(String.valueOf(n + 1)).toString();

                Font font3 = Font.number;
                if (!Game.touchMode) {
                    if (n < PaintInfoGameScreen.slotKeyLabels.length) {
                        s = PaintInfoGameScreen.slotKeyLabels[n];
                    }
                    font3 = Font.key;
                }

                font3.drawString(g, s,
                        PaintInfoGameScreen.altSlotCells[n].x
                                + PaintInfoGameScreen.altSlotCells[n].width / 2, PaintInfoGameScreen.altSlotCells[n].y
                        + numberDistY, 2);
            }
        }
    }

    /**
     * Key input for alt skills: fire uses the selected slot in key mode and slot 0 in touch mode,
     * otherwise the first pressed key among five fixed key indices fires alt slot 1 to 5. At most
     * one skill fires per call.
     */
    public static void handleAltSkillKeys() {
        if (!PaintInfoGameScreen.skillsVisible) {
            return;
        }
        if (GameScreen4.player.isTransformed || GameScreen4.player.isRiding) {
            if (Game.isFirePressed()) {
                if (!Game.touchMode) {
                    GameScreen4.player.useAltSkill(PaintInfoGameScreen.selectedSlot);
                } else {
                    GameScreen4.player.useAltSkill(0);
                }
            } else {
                if (Game.keyPressed[21]) {
                    GameScreen4.player.useAltSkill(1);
                } else {
                    if (Game.keyPressed[23]) {
                        GameScreen4.player.useAltSkill(2);
                    } else {
                        if (Game.keyPressed[29]) {
                            GameScreen4.player.useAltSkill(3);
                        } else {
                            if (Game.keyPressed[27]) {
                                GameScreen4.player.useAltSkill(4);
                            } else {
                                if (Game.keyPressed[10]) {
                                    GameScreen4.player.useAltSkill(5);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws the boss health bar in the top right, moved down by n; it skips dead bosses, bosses
     * whose hp bar is hidden, and screens other than the game screen.
     */
    private static void paintBossBar(final Graphics2 g, final int n) {
        final Character b;
        if ((b = Character.getBoss()) != null) {
            if (Game.currentScreen != Game.gameScreen) {
                return;
            }
            if (b.isDead) {
                return;
            }
            if (b.hideHpBar()) {
                return;
            }
            int width;
            // Width is half the screen, capped at 100 px, and the bar is right-aligned 5 px from
            // the edge plus the safe inset.
            if ((width = Config.halfWidth) > 100) {
                width = 100;
            }
            final int h = n + 2 + Game.safeInset();
            final int a = Config.screenWidth - width - 5 - Game.safeInset();
            final int frameHeight = HudRenderer.bossHpFrames.frameHeight;
            final int frameWidth = HudRenderer.bossHpFrames.frameWidth;
            HudRenderer.bossHpFrames.drawFrameTransformed(0, a, h, 2, 0, g);
            HudRenderer.bossHpFrames.drawFrameTransformed(0, a + width - frameWidth, h, 0, 0, g);
            // Middle tiles fill the space between the end caps, rounded up; for width 100 and 12
            // px frames, 100 / 12 - 2 = 6 plus 1 for the remainder gives 7. The last tile is
            // pinned to a + 76 so no gap is left before the right cap.
            int n4 = width / frameWidth - 2;
            if (width % HudRenderer.bossHpFrames.frameWidth != 0) {
                n4++;
            }
            for (int i = 0; i < n4; ++i) {
                int n8 = a + 10 + i * frameWidth;
                if (i == n4 - 1) {
                    n8 = a + width - frameWidth * 2;
                }
                HudRenderer.bossHpFrames.drawFrameTransformed(1, n8, h, 0, 0, g);
            }

            if (b.shownHp > 0) {
                int n2;
                // The lagging layer is clipped from the right to shownHp width, then the current
                // layer to hp width, each at least 5 px, so damage shows as a shrinking band
                // between them.
                if ((n2 = b.shownHp * width / b.maxHp) <= 5) {
                    n2 = 5;
                } else if (n2 > width) {
                    n2 = width;
                }

                g.setClip(a + width - n2, h, n2, frameHeight);
                HudRenderer.bossHpLagFrames.drawFrameTransformed(0, a, h, 2, 0, g);
                HudRenderer.bossHpLagFrames.drawFrameTransformed(0, a + width - frameWidth, h, 0, 0, g);
                for (int j = 0; j < n4; ++j) {
                    int n10 = a + 10 + j * frameWidth;
                    if (j == n4 - 1) {
                        n10 = a + width - frameWidth * 2;
                    }
                    HudRenderer.bossHpLagFrames.drawFrameTransformed(1, n10, h, 0, 0, g);
                }
                Game.resetClip(g);
            }

            int n2;
            if ((n2 = b.hp * width / b.maxHp) <= 5) {
                n2 = 5;
            } else if (n2 > width) {
                n2 = width;
            }

            g.setClip(a + width - n2, h, n2, frameHeight);
            HudRenderer.bossHpFrames.drawFrameTransformed(2, a, h, 2, 0, g);
            HudRenderer.bossHpFrames.drawFrameTransformed(2, a + width - frameWidth, h, 0, 0, g);
            for (int k = 0; k < n4; ++k) {
                int n11 = a + 10 + k * frameWidth;
                if (k == n4 - 1) {
                    n11 = a + width - frameWidth * 2;
                }
                HudRenderer.bossHpFrames.drawFrameTransformed(3, n11, h, 0, 0, g);
            }
            Game.resetClip(g);
            // The name, level and effect icons go right-aligned below the bar, the hp text inside
            // it and the boss icon to its left.
            HudRenderer.getFont(b.getNameColor(), 0).drawBorderedString(g, b.name, a + width, h + frameHeight + 1, 1, Font.border);
            HudRenderer.bossIcon.drawFrame(0, a - HudRenderer.bossIcon.frameWidth + 3, h - 1, 0, g);
            Font.small.drawString(g,
                    new StringBuffer(String.valueOf(b.hp)).append("/").append(b.maxHp)
                            .toString(), a + width - 2, h + 2, 1);
            paintTargetExtras(g, b, a + width, h + frameHeight + 12);
        }
    }

    /**
     * Shows a character's bar for 4 seconds. The argument must not be null. A new target starts
     * its name off to the right and slides in: with destX 310, a 50 px name and a 60 px bar it
     * starts at 370. Picking the same id again only renews the time and keeps the name in place.
     */
    public final void setTarget(final Character aF2) {
        boolean b = true;
        if (PaintInfoGameScreen.target != null && aF2.id == PaintInfoGameScreen.target.id) {
            b = false;
        }
        PaintInfoGameScreen.target = aF2;
        PaintInfoGameScreen.targetExpireTime = Game.now + 4000L;
        this.targetNameDestX = Config.screenWidth - 10;
        if (b) {
            if ((HudRenderer.getFont(PaintInfoGameScreen.target.nameColor, 0).getWidth(PaintInfoGameScreen.target.name)) < HudRenderer.targetHpFrames.frameWidth) {
                this.targetNameX = this.targetNameDestX + HudRenderer.targetHpFrames.frameWidth;
            } else {
                this.targetNameX = this.targetNameDestX + (HudRenderer.getFont(PaintInfoGameScreen.target.nameColor, 0).getWidth(PaintInfoGameScreen.target.name));
            }
        } else {
            this.targetNameX = this.targetNameDestX;
        }
    }


    /**
     * Draws the monster's effect icons leftwards from n, then the level text ending just left of
     * them; the level is skipped when it is 0 or less.
     */
    private static void paintTargetExtras(final Graphics2 g, final Character character, int n, final int n2) {
        if (character == null) {
            return;
        }
        final Monster m;
        if ((m = MonsterTable.get(character.id)) != null && m.effects.size() > 0) {
            int step = HudRenderer.monsterEffectIcons.frameWidth + 1;
            for (int i = m.effects.size() - 1; i >= 0; --i) {
                Action effect = (Action) m.effects.get(i);
                HudRenderer.monsterEffectIcons.drawFrame(effect.iconId, n - (i + 1) * step, n2 + 3, 0, g);
            }
            n = n - step * m.effects.size() - 2;
        }
        if (character.level > 0) {
            HudRenderer.getFont(character.getNameColor(), 0).drawBorderedString(g,
                    new StringBuffer(String.valueOf(Strings.level)).append(".").append(character.level)
                            .toString(), n, n2, 1, Font.border);
        }
    }

    public final void paintCurrency(final Graphics2 g, final Font font) {
        if (Game.currentScreen == Game.loginScreen || Game.currentScreen == Game.selectScreen) {
            return;
        }
        int rt = PlayerData.shownCoin;
        int rx = PlayerData.shownGem;
        int ry = PlayerData.shownToken;
        boolean eventCurrency = false;
        // On the world screen, or a screen of type 1, the two event currencies are shown instead
        // of the three main ones; ry = -1 marks the missing third row.
        if (Game.currentScreen == Game.worldScreen || Game.currentScreen.screenType == 1) {
            eventCurrency = true;
        }
        if (eventCurrency) {
            rt = PlayerData.shownEventCoin;
            rx = PlayerData.shownEventGem;
            ry = -1;
        }
        // Each row's width is 14 plus the measured width of a string made of the icon frame width,
        // the value and spaces; the box takes the widest row and is 25 px tall for two rows or 32
        // px for three.
        final int n = 14 + font.getWidth(new StringBuffer(String.valueOf(HudRenderer.currencyIcons.frameWidth)).append(" ").append(rt).append(" ").toString());
        final int n1 = 14 + font.getWidth(new StringBuffer(String.valueOf(HudRenderer.currencyIcons.frameWidth)).append(" ").append(rx).append(" ").toString());
        int length = n > n1 ? n : n1;
        int n2 = 25;
        if (ry >= 0) {
            int n0;
            if ((n0 = 14 + font.getWidth(new StringBuffer(String.valueOf(HudRenderer.currencyIcons.frameWidth)).append(" ").append(ry).append(" ").toString())) > length) {
                length = n0;
            }
            n2 = 32;
        }
        this.currencyBoxY = 0 + Game.safeInset();
        // The box is right-aligned, inset from the right edge by twice the safe inset because
        // currencyBoxY already includes it once.
        this.currencyBoxX = Config.screenWidth - length - this.currencyBoxY - Game.safeInset();
        int nY = this.currencyBoxY + 3;
        int n3 = this.currencyBoxY + n2 - HudRenderer.currencyIcons.frameHeight - 3;
        int n4 = 0;
        if (ry >= 0) {
            nY = this.currencyBoxY + 3;
            n3 = this.currencyBoxY + 12;
            n4 = this.currencyBoxY + n2 - HudRenderer.currencyIcons.frameHeight - 3;
        }
        // The background box is drawn only off the game screen; on the game screen the icons and
        // numbers stand alone.
        if (Game.currentScreen != Game.gameScreen) {
            HudRenderer.drawBox(g, 0, this.currencyBoxX, this.currencyBoxY, length, n2);
        }
        HudRenderer.currencyIcons.drawFrame(0, this.currencyBoxX + 7, nY, 0, g);
        HudRenderer.currencyIcons.drawFrame(1, this.currencyBoxX + 7, n3, 0, g);
        if (ry >= 0) {
            HudRenderer.currencyIcons.drawFrame(2, this.currencyBoxX + 7, n4, 0, g);
        }
        final int n5 = this.currencyBoxX + 7 + HudRenderer.currencyIcons.frameWidth;
        font.drawString(g, new StringBuffer().append(rt).toString(), n5, nY, 0);
        font.drawString(g, new StringBuffer().append(rx).toString(), n5, n3, 0);
        if (ry >= 0) {
            font.drawString(g, new StringBuffer().append(ry).toString(), n5, n4, 0);
        }
    }

    @Override
    public final void commandPointer(final int n, final int n2) {
        switch (n) {
            case 0:
                GameScreen4.player.autoPlay = !GameScreen4.player.autoPlay;
                break;

            case 4: {
                Game.showWaiting(Strings.pleaseWait, false);
                Network.getInstance().requestAction((byte) 0);
                Game.log("PaintInfoGameScreen commandPointer 4");
                break;
            }

            case 3:
                Game.inventoryTabs.selectedTab = 0;
                Game.inventoryScreen.open(Game.gameScreen);
                break;

            case 5: {
                Game.showWaiting(Strings.pleaseWait, false);
                Network.getInstance().requestAction((byte) 1);
                Game.log("PaintInfoGameScreen commandPointer 5");
                break;
            }

            case 12: {
                Game.showWaiting(Strings.pleaseWait, false);
                Network.getInstance().requestAction((byte) 2);
                Game.log("PaintInfoGameScreen commandPointer 12");
                break;
            }

            case 6: {
                final ObjectList dt = new ObjectList("setMenuP");
                // Each emote uses three frames, so frameCount / 3 emotes are offered, leaving out
                // the current one and adding a remove entry (-1) when one is set; picking one
                // arrives as command 7.
                for (int n3 = HudRenderer.emoteFrames.frameCount / 3, i = 0; i < n3; ++i) {
                    if (GameScreen4.player.emoteId != i) {
                        final ButtonX buttonX = new ButtonX("", 7, i, this);
                        buttonX.setImage(HudRenderer.emoteFrames, 3, i * 3, 1, 0, 0, true);
                        dt.add(buttonX);
                    }
                }
                if (GameScreen4.player.emoteId != -1) {
                    dt.add(new ButtonX(Strings.remove, 7, -1, this));
                }
                Game.optionMenu.show(dt, 2, Strings.emotes, true);
                break;
            }

            case 7:
                Network.getInstance().setEmote((byte) n2);
                Game.popupMenu.visible = false;
                break;

            case 8:
                Game.popupMenu.visible = false;
                break;

            case 50:
                switch (n2) {
                    case 0:
                        PaintInfoGameScreen.hudHidden = !PaintInfoGameScreen.hudHidden;
                        break;

                    case 1:
                        GameScreen4.player.testSkill = !GameScreen4.player.testSkill;
                        break;

                    case 2: {
                        Game.sysoutEnabled = !Game.sysoutEnabled;
                        break;
                    }

                    case 3:
                        Character.showId = !Character.showId;
                        break;
                }
                break;

            case 11:
                Game.sidePanel.toggle();
                break;

            case 13: {
                if (GameScreen4.focus != null) {
                    GameScreen4.focus.showInfo();
                    break;
                }
                break;
            }

            case 14: {
                if (GameScreen4.player != null) {
                    GameScreen4.player.openQuickMenu();
                    break;
                }
                break;
            }

            case 15: {
                Network.getInstance().requestReward();
                break;
            }

        }
        super.commandPointer(n, n2);
    }

    /**
     * Turns the status, controls and skills layers back on; in the code shown this is the only
     * place that restores controlsVisible after tick hides it on death.
     */
    public static void showAll(final boolean flag) {
        PaintInfoGameScreen.statusVisible = true;
        PaintInfoGameScreen.controlsVisible = true;
        PaintInfoGameScreen.skillsVisible = true;
    }


    /**
     * False while a dialog, popup menu or popup is up, during loading, on the cutscene and loading
     * screens, and while FloatingText is active; renderOverlay gates the controls and menu button
     * on it.
     */
    public static boolean isHudAllowed() {
        boolean b = true;
        if (Game.activeDialog != null) {
            b = false;
        } else {
            if (Game.popupMenu.visible) {
                b = false;
            } else {
                if (Game.activePopup != null) {
                    b = false;
                }
            }
        }

        if (Game.isLoading())
            b = false;

        if (Game.currentScreen == Game.cutsceneScreen)
            b = false;
        if (Game.currentScreen == Game.loadingScreen)
            b = false;
        if (FloatingText.active) {
            b = false;
        }
        return b;
    }

    /**
     * Queues an alert and raises the bar to just above the bottom inset. Type -1 goes to
     * vecSvAlert, which tick shows first, and every other type goes to the chat-world queue. Each
     * queue drops its oldest entry at 16 items, so it never holds more than 16.
     */
    public final void addServerAlert(final String text, final String suffix, final int color, final int type) {
        final Action sv = new Action();
        sv.color = color;
        sv.type = (byte) type;
        sv.text = text;
        sv.suffix = suffix;
        this.alertDestY = Config.screenHeight - 14 - Game.safeInset();
        if (type != -1) {
            if (type == 2) {
                if (this.vecSvAlertChatWorld.size() > 15) {
                    this.vecSvAlertChatWorld.removeAt(0);
                }
                this.vecSvAlertChatWorld.add(sv);
            } else {
                if (this.vecSvAlertChatWorld.size() > 15) {
                    this.vecSvAlertChatWorld.removeAt(0);
                }
                this.vecSvAlertChatWorld.add(sv);
            }
        } else {
            if (this.vecSvAlert.size() > 15) {
                this.vecSvAlert.removeAt(0);
            }
            this.vecSvAlert.add(sv);
        }
        this.alertVisible = true;
    }

    /**
     * Text is wrapped to half the screen width. Several lines are drawn from just left of the
     * centre with anchor 0, a single line at the right edge with anchor 1; the tip lasts 2
     * seconds.
     */
    public final void showTip(final String s) {
        this.tipLines = Font.regular.splitLines(s, Config.halfWidth);
        if (this.tipLines.length > 1) {
            this.tipX = Config.halfWidth - 5 - Game.safeInset();
            this.tipAnchor = 0;
        } else {
            this.tipX = Config.screenWidth - 5 - Game.safeInset();
            this.tipAnchor = 1;
        }
        this.tipY = 2 + Game.safeInset();
        PaintInfoGameScreen.tipVisible = true;
        this.tipEndTime = Game.now + 2000L;
    }


    private void paintTip(final Graphics2 g) {
        // Expiry is checked when painting, so a tip disappears on the first frame drawn after its
        // 2 seconds.
        if (Game.now - this.tipEndTime > 0L) {
            PaintInfoGameScreen.tipVisible = false;
            this.tipLines = null;
            return;
        }
        if (this.tipLines != null) {
            for (int i = 0; i < this.tipLines.length; ++i) {
                Font.regular.drawBorderedString(g, this.tipLines[i], this.tipX, this.tipY + i * Game.lineHeight, this.tipAnchor, Font.border);
            }
        }
    }



    /**
     * Queues a notice and shows the notice layer. The queue drops its oldest entry once it holds
     * more than 10, so it peaks at 11, and every call resets the notice font.
     */
    public final void addNotice(final String s, final int n) {
        if (this.vecNotify.size() > 10) {
            this.vecNotify.removeAt(0);
        }
        this.noticeFont = HudRenderer.getFont(6, 1);
        this.vecNotify.add(s);
        this.noticeVisible = true;
    }

    /**
     * Empties every message queue and layer at once, and also drops battleInfo, which turns off
     * all battle panels.
     */
    public final void clearMessages() {
        this.tipLines = null;
        this.alertText = "";
        this.noticeText = "";
        PaintInfoGameScreen.tipVisible = false;
        this.noticeVisible = false;
        this.alertVisible = false;
        this.vecNotify.clear();
        this.vecSvAlert.clear();
        this.vecSvAlertChatWorld.clear();
        PaintInfoGameScreen.battleInfo = null;
    }

    /**
     * Mode 2 uses the clan chat log when the player has a clan, mode 4 the battle ranking when
     * battleInfo exists, and everything else the world list.
     */
    private ObjectList currentChatList() {
        if (this.mode == 2 && GameScreen4.player.clan != null) {
            return GameScreen4.player.clan.chatLog;
        }
        if (this.mode == 4 && PaintInfoGameScreen.battleInfo != null) {
            return PaintInfoGameScreen.battleInfo.ranking;
        }
        return this.vecChatWorld;
    }


    /**
     * Only on event maps, and there battleInfo must not be null; modes 1 and 2 show the score
     * panel.
     */
    private static boolean isBattleShown() {
        if (Game.mapInfo.isEventMap()) {
            if (PaintInfoGameScreen.battleInfo.mode == 1) {
                return true;
            }
            if (PaintInfoGameScreen.battleInfo.mode == 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Mode 3 on an event map shows the single progress bar instead of the score panel.
     */
    private static boolean isProgressShown() {
        if (Game.mapInfo.isEventMap()) {
            if (PaintInfoGameScreen.battleInfo.mode == 3) {
                return true;
            }
        }
        return false;
    }

    /**
     * Draws the two-team score bar centred at n, clamped so it stays on screen and right of the
     * avatar frame. In mode 2 it also draws lives and the ranking panel, which is painted in mode
     * 2 even when isBattleShown is false.
     */
    private static void paintBattleScore(final Graphics2 g, int n, final int d, int n2) {
        if (PaintInfoGameScreen.battleInfo == null) {
            return;
        }
        if (n2 < HudRenderer.battleEmblem.frameWidth + (HudRenderer.battleBarFrames.frameWidth << 2)) {
            n2 = HudRenderer.battleEmblem.frameWidth + (HudRenderer.battleBarFrames.frameWidth << 2);
        }
        if (n > Config.screenWidth - n2 / 2 - 5) {
            n = Config.screenWidth - n2 / 2 - 5;
        }
        if (n < HudRenderer.avatarFrame.getWidth() + n2 / 2 + 2) {
            n = HudRenderer.avatarFrame.getWidth() + n2 / 2 + 2;
        }
        final int barHeight = HudRenderer.battleBarFrames.frameHeight;
        final int n3 = d + barHeight + 5;
        if (isBattleShown()) {
            final int emblemWidth = HudRenderer.battleEmblem.frameWidth;
            // Each half is n2 / 2 minus half the emblem wide: with n2 = 200 and a 40 px emblem, 80
            // px per side, with the left half starting at n5 and the right half at n6.
            final int n4 = n2 / 2 - emblemWidth / 2;
            final int n5 = n - n2 / 2;
            final int n6 = n + emblemWidth / 2;
            final int x = d + 3;
            final int n7 = n4 - HudRenderer.battleBarFrames.frameWidth;
            int n8 = n7 / HudRenderer.battleBarFrames.frameWidth;
            if (n7 % HudRenderer.battleBarFrames.frameWidth > 0) {
                n8++;
            }

            for (int n9 = 0; n9 < n8; ++n9) {
                if (n9 < n8 - 1) {
                    HudRenderer.battleBarFrames.drawFrame(1, n5 + HudRenderer.battleBarFrames.frameWidth + n9 * HudRenderer.battleBarFrames.frameWidth, x, 0, g);
                } else {
                    HudRenderer.battleBarFrames.drawFrame(1, n5 + n7, x, 0, g);
                }
                if (n9 < n8 - 1) {
                    HudRenderer.battleBarFrames.drawFrame(1, n6 + n9 * HudRenderer.battleBarFrames.frameWidth, x, 0, g);
                } else {
                    HudRenderer.battleBarFrames.drawFrame(1, n6 + n7 - HudRenderer.battleBarFrames.frameWidth, x, 0, g);
                }
            }
            HudRenderer.battleBarFrames.drawFrame(0, n5, x, 2, g);
            HudRenderer.battleBarFrames.drawFrame(0, n6 + n7, x, 0, g);
            if (PaintInfoGameScreen.battleInfo.scoreA > 0) {
                int n11 = 2;
                int n12 = 3;
                if (PaintInfoGameScreen.battleInfo.colorA == 4) {
                    n11 = 4;
                    n12 = 5;
                }
                // Team A fills from the centre outwards to the left, since the clip is anchored at
                // the inner end: score 30 of 60 gives 40 px; colour 4 switches to frames 4 and 5.
                int n10 = PaintInfoGameScreen.battleInfo.scoreA * n4 / PaintInfoGameScreen.battleInfo.maxScore;
                if (n10 < 0) {
                    n10 = 0;
                }
                if (n10 > n4) {
                    n10 = n4;
                }
                g.setClip(n5 + n4 - n10, x, n10, barHeight);
                for (int k = 0; k < n8; ++k) {
                    if (k < n8 - 1) {
                        HudRenderer.battleBarFrames.drawFrame(n12, n5 + HudRenderer.battleBarFrames.frameWidth + k * HudRenderer.battleBarFrames.frameWidth, x, 0, g);
                    } else {
                        HudRenderer.battleBarFrames.drawFrame(n12, n5 + n7, x, 0, g);
                    }
                }
                HudRenderer.battleBarFrames.drawFrame(n11, n5, x, 2, g);
                Game.resetClip(g);
            }
            if (PaintInfoGameScreen.battleInfo.scoreB > 0) {
                int n14 = 2;
                int n15 = 3;
                if (PaintInfoGameScreen.battleInfo.colorB == 4) {
                    n14 = 4;
                    n15 = 5;
                }
                // Team B fills from the centre to the right, scaled and clamped the same way.
                int n16 = PaintInfoGameScreen.battleInfo.scoreB * n4 / PaintInfoGameScreen.battleInfo.maxScore;
                if (n16 < 0) {
                    n16 = 0;
                }
                if (n16 > n4) {
                    n16 = n4;
                }
                g.setClip(n6, x, n16, barHeight);
                for (int l = 0; l < n8; ++l) {
                    if (l < n8 - 1) {
                        HudRenderer.battleBarFrames.drawFrame(n15, n6 + l * HudRenderer.battleBarFrames.frameWidth, x, 0, g);
                    } else {
                        HudRenderer.battleBarFrames.drawFrame(n15, n6 + n7 - HudRenderer.battleBarFrames.frameWidth, x, 0, g);
                    }
                }
                HudRenderer.battleBarFrames.drawFrame(n14, n6 + n7, x, 0, g);
                Game.resetClip(g);
            }
            HudRenderer.battleEmblem.drawFrameTransformed(0, n - emblemWidth / 2, d, 0, 0, g);
            final String a = MathUtil.formatTime(PaintInfoGameScreen.battleInfo.timeLeft, PaintInfoGameScreen.battleInfo.progress, true);
            Font.big.drawString(g, a, n - 1, d + HudRenderer.battleEmblem.frameHeight / 2 - Font.big.getHeight() / 2, 2);
            if (PaintInfoGameScreen.battleInfo.mode != 2) {
                HudRenderer.getFont(PaintInfoGameScreen.battleInfo.colorA, 1).drawBorderedString(g, PaintInfoGameScreen.battleInfo.nameA, n
                        - HudRenderer.vsImage.getWidth(), n3, 1, Font.outline);
                HudRenderer.getFont(PaintInfoGameScreen.battleInfo.colorB, 1).drawBorderedString(g, PaintInfoGameScreen.battleInfo.nameB,
                        n + HudRenderer.vsImage.getWidth(), n3, 0, Font.outline);
            }
            final int n18 = d + barHeight / 2 - 1;

            Font.big.drawString(g, new StringBuffer().append(PaintInfoGameScreen.battleInfo.scoreA).toString(), n5 + n4 / 2, n18,
                    2);
            Font.big.drawString(g, new StringBuffer().append(PaintInfoGameScreen.battleInfo.scoreB).toString(), n6 + n4 / 2, n18,
                    2);
            g.drawImage(HudRenderer.vsImage, n, d + HudRenderer.battleEmblem.frameHeight + 2, 3);
            if (PaintInfoGameScreen.battleInfo.mode == 2) {
                paintLives(g, PaintInfoGameScreen.battleInfo.maxLives, PaintInfoGameScreen.battleInfo.colorA, PaintInfoGameScreen.battleInfo.livesA, n - 20,
                        PaintInfoGameScreen.battleInfo.colorB, PaintInfoGameScreen.battleInfo.livesB, n + 20, n3 + 10);
            }
        }
        if (PaintInfoGameScreen.battleInfo.mode == 2) {
            GameScreen4.hud.paintRanking(g, n, n3 + 17, 200);
        }
    }

    /**
     * Draws the single progress bar to the right of the emblem. The real progress fill is drawn
     * first and the eased shownProgress fill over it, so while shownProgress lags behind, the real
     * fill shows past its end.
     */
    private static void paintBattleProgress(final Graphics2 g, int n, final int d, int n2) {
        if (PaintInfoGameScreen.battleInfo == null) {
            return;
        }
        if (100 < HudRenderer.battleEmblem.frameWidth + (HudRenderer.battleBarFrames.frameWidth << 2)) {
            n2 = HudRenderer.battleEmblem.frameWidth + (HudRenderer.battleBarFrames.frameWidth << 2);
        }
        if (n > Config.screenWidth - n2 / 2 - 5) {
            n = Config.screenWidth - n2 / 2 - 5;
        }
        if (n < HudRenderer.avatarFrame.getWidth() + n2 / 2 + 2) {
            n = HudRenderer.avatarFrame.getWidth() + n2 / 2 + 2;
        }
        final int barHeight = HudRenderer.battleBarFrames.frameHeight;
        if (isProgressShown()) {
            final int emblemWidth = HudRenderer.battleEmblem.frameWidth;
            // The bar length is the given width minus the emblem; tiles are counted with rounding
            // up and the last one is pinned to the end, as in the score bar.
            final int n3 = n2 - emblemWidth;
            final int n4 = n + emblemWidth;
            final int x = d + 3;
            final int n5 = n3 - HudRenderer.battleBarFrames.frameWidth;
            int n6 = n5 / HudRenderer.battleBarFrames.frameWidth;
            if (n5 % HudRenderer.battleBarFrames.frameWidth > 0) {
                n6++;
            }
            for (int i = 0; i < n6; ++i) {
                int nx;
                if (i < n6 - 1) {
                    nx = n4 + i * HudRenderer.battleBarFrames.frameWidth;
                } else {
                    nx = n4 + n5 - HudRenderer.battleBarFrames.frameWidth;
                }
                HudRenderer.battleBarFrames.drawFrame(1, nx, x, 0, g);
            }
            HudRenderer.battleBarFrames.drawFrame(0, n4 + n5, x, 0, g);
            if (PaintInfoGameScreen.battleInfo.progress > 0) {
                int n7;
                if ((n7 = PaintInfoGameScreen.battleInfo.progress * n3 / PaintInfoGameScreen.battleInfo.maxProgress) < 0) {
                    n7 = 0;
                }
                if (n7 > n3) {
                    n7 = n3;
                }
                g.setClip(n4, x, n7, barHeight);
                for (int j = 0; j < n6; ++j) {
                    int ny;
                    if (j < n6 - 1) {
                        ny = n4 + j * HudRenderer.battleBarFrames.frameWidth;
                    } else {
                        ny = n4 + n5 - HudRenderer.battleBarFrames.frameWidth;
                    }
                    HudRenderer.battleBarFrames.drawFrame(5, ny, x, 0, g);
                }
                HudRenderer.battleBarFrames.drawFrame(4, n4 + n5, x, 0, g);
                Game.resetClip(g);
            }
            if (PaintInfoGameScreen.battleInfo.shownProgress > 0) {
                int n9;
                if ((n9 = PaintInfoGameScreen.battleInfo.shownProgress * n3 / PaintInfoGameScreen.battleInfo.maxProgress) < 0) {
                    n9 = 0;
                }
                if (n9 > n3) {
                    n9 = n3;
                }
                g.setClip(n4, x, n9, barHeight);
                for (int k = 0; k < n6; ++k) {
                    int nz;
                    if (k < n6 - 1) {
                        nz = n4 + k * HudRenderer.battleBarFrames.frameWidth;
                    } else {
                        nz = n4 + n5 - HudRenderer.battleBarFrames.frameWidth;
                    }
                    HudRenderer.battleBarFrames.drawFrame(3, nz, x, 0, g);
                }
                HudRenderer.battleBarFrames.drawFrame(2, n4 + n5, x, 0, g);
                Game.resetClip(g);
            }
            HudRenderer.battleEmblem.drawFrameTransformed(0, n, d, 0, 0, g);
            final String a = MathUtil.formatTime(PaintInfoGameScreen.battleInfo.timeLeft, PaintInfoGameScreen.battleInfo.progress, true);
            Font.big.drawString(g, a, n + HudRenderer.battleEmblem.frameWidth / 2, d + HudRenderer.battleEmblem.frameHeight / 2 - Font.big.getHeight() / 2, 2);
        }
    }

    /**
     * The lives image is cut into three equal rows: row 0 for a lost life, row 1 for colour 6, row
     * 2 for other colours. Team A's lives run leftwards from d and team B's rightwards from n5,
     * one row height apart.
     */
    private static void paintLives(final Graphics2 g, final int n, int n2, int i, int d, final int n3, final int n4, final int n5, final int n6) {
        final Image a;
        if ((a = HudRenderer.loadImage("/interface/", "i_charlife")) != null) {
            final int n7 = a.getHeight() / 3;
            for (int j = 0; j < n; ++j) {
                int n8 = 0;
                if (j < i) {
                    if (n2 == 6) {
                        n8 = 1;
                    } else {
                        n8 = 2;
                    }
                }
                g.drawRegion(a, 0, n8 * n7, a.getWidth(), n7, 0, d - j * n7, n6, 33);
            }

            for (int k = 0; k < n; ++k) {
                int frame = 0;
                if (k < n4) {
                    if (n3 == 6) {
                        frame = 1;
                    } else {
                        frame = 2;
                    }
                }
                g.drawRegion(a, 0, frame * n7, a.getWidth(), n7, 0, n5 + k * n7, n6, 33);
            }
        }
    }

    /**
     * Draws the ranking panel only while the side panel is open. It moves the battle scroll area
     * when the panel's x changes, draws a header and striped rows shifted by the scroll offset,
     * and ends by asking for a refresh.
     */
    private void paintRanking(final Graphics2 g, final int d, final int n, final int n2) {
        if (!Game.sidePanel.visible) {
            return;
        }
        // At least the 20 px header is always shown, even before updateChatScroll has measured the
        // entries.
        if (this.rankingHeight < 20) {
            this.rankingHeight = 20;
        }
        final int x = d - 100;
        if (this.battleScroll.x != x) {
            ScrollBar scroll = this.battleScroll;
            scroll.x = x;
            scroll.y = n;
            scroll.width = 200;
            scroll.height = this.rankingHeight;
            this.battleScrollBar.setup(x + 200 - 2, n + 1, this.rankingHeight, -8948105);
        }
        HudRenderer.drawPanel(g, x, n, 200, this.rankingHeight, -1, 0, 0, true);

        final int n3 = n + 10;
        final int n4 = x + 5 + 7;
        final int n5 = x + 100 - 10;
        final int n6 = x + 200 - 7 - 10;
        HudRenderer.scoreIcon.drawFrameTransformed(1, n4, n3 - 1, 0, 3, g);
        g.drawRegion(HudRenderer.chatIcons[5], 0, 16, 14, 16, 0, n5, n3, 3);
        HudRenderer.killIcon.drawFrameTransformed(1, n6, n3, 0, 3, g);
        g.setColor(-12311500);
        g.fillRect(x, n + 19, 200, 1);
        g.setClip(x, n + 20, 200, this.rankingHeight - 20);

        g.translate(0, -this.battleScroll.offset);
        for (int i = 0; i < PaintInfoGameScreen.battleInfo.ranking.size(); ++i) {
            final RankEntry entry;
            if ((entry = (RankEntry) PaintInfoGameScreen.battleInfo.ranking.get(i)) != null) {
                final Font l = HudRenderer.getFont(entry.color, 0);
                final int n8;
                final int n9 = (n8 = n + i * (l.getHeight() + 5) + 20) + 2;
                // Every other row gets a background stripe, highlighted when that entry is the
                // local player.
                if (i % 2 == 0) {
                    if (entry.isSelf) {
                        g.setColor(-6924746);
                    } else {
                        g.setColor(-12502207);
                    }
                    g.fillRect(x, n8, 200, l.getHeight() + 5);
                }
                l.drawString(g, new StringBuffer().append(entry.rank).toString(), n4, n9, 2);
                l.drawString(g, new StringBuffer().append(entry.name).toString(), n5, n9, 2);
                l.drawString(g, new StringBuffer().append(entry.score).toString(), x + 200 - 7, n9, 1);
            }
        }
        Game.resetClip(g);
        if (this.battleScroll.maxOffset > 0) {
            this.battleScrollBar.paint(g);
        }
        requestBattleRefresh();
    }

    /**
     * Joystick mode puts the switch button two widths left of the target button on its row;
     * otherwise it goes between the movement arrows, one row up on slot 1's row.
     */
    public static void placeSwitchButton(final boolean b) {
        if (b) {
            PaintInfoGameScreen.switchButtonX = PaintInfoGameScreen.targetButtonX - 2
                    * PaintInfoGameScreen.buttonWidth;
            PaintInfoGameScreen.switchButtonY = PaintInfoGameScreen.targetButtonY;
            PaintInfoGameScreen.switchButton = new Cell(PaintInfoGameScreen.switchButtonX,
                    PaintInfoGameScreen.switchButtonY, (byte) 2, PaintInfoGameScreen.buttonIcons[1],
                    PaintInfoGameScreen.buttonFocusIcons[1], true);
        } else {
            PaintInfoGameScreen.switchButtonX = PaintInfoGameScreen.leftButtonX
                    + PaintInfoGameScreen.buttonWidth;
            PaintInfoGameScreen.switchButtonY = PaintInfoGameScreen.slotPositions[1][1];
            PaintInfoGameScreen.switchButton = new Cell(PaintInfoGameScreen.switchButtonX,
                    PaintInfoGameScreen.switchButtonY, (byte) 2, PaintInfoGameScreen.buttonIcons[1],
                    PaintInfoGameScreen.buttonFocusIcons[1], true);
        }
    }

    /**
     * Recomputes the scroll range for a list. Position 4 covers the event list and the ranking
     * panel; on the touch layout, positions 2 and 1 cover the chat and world lists and then follow
     * new lines when the reader is at the bottom.
     */
    public final void updateChatScroll(final int pos, final ObjectList dataList) {
        if (dataList == null) {
            return;
        }
        if (pos == 4) {
            // Each row is the font height plus 5 px: with an 11 px font and 5 entries the content
            // is 80 px.
            int nHeight = (dataList.size()) * (HudRenderer.getFont(0, 0).getHeight() + 5);
            if (Game.isTouchLayout()) {
                int contentHeight = nHeight - GameScreen4.hud.chatAreaHeight;
                GameScreen4.hud.eventScroll.setContentHeight(contentHeight);
            }

            {
                final PaintInfoGameScreen s = this;
                if (PaintInfoGameScreen.battleInfo != null) {
                    if (PaintInfoGameScreen.battleInfo.ranking != null) {
                        final Font font = HudRenderer.getFont(0, 0);
                        // The ranking height adds the 20 px header to the rows and is capped at 70
                        // px less than the screen, but never below two rows: with 16 px rows and 5
                        // entries it is 100, under a 240 px screen's cap of 170.
                        s.rankingHeight = PaintInfoGameScreen.battleInfo.ranking.size() * (font.getHeight() + 5) + 20;
                        s.rankingMaxHeight = Config.screenHeight - 70;
                        if (s.rankingMaxHeight < 2 * (font.getHeight() + 5) + 20) {
                            s.rankingMaxHeight = 2 * (font.getHeight() + 5) + 20;
                        }
                        if (s.rankingHeight > s.rankingMaxHeight) {
                            s.rankingHeight = s.rankingMaxHeight;
                        }
                    }
                }
            }
            // The battle scroll range is the content plus header minus the visible panel height,
            // so the panel scrolls only when entries overflow it.
            int contentHeight = nHeight + 20 - this.rankingHeight;
            GameScreen4.hud.battleScroll.setContentHeight(contentHeight);
            return;
        }
        if (Game.isTouchLayout()) {
            int nHeight = ChatLog.contentHeight(dataList.size(), dataList) - GameScreen4.hud.chatAreaHeight;
            if (pos == 2) {
                GameScreen4.hud.chatScroll.setContentHeight(nHeight);
            } else {
                if (pos == 1) {
                    GameScreen4.hud.worldScroll.setContentHeight(nHeight);
                }
            }
            final PaintInfoGameScreen b = GameScreen4.hud;
            // Auto-scrolls to the end of the active list unless the reader has scrolled up; mode 1
            // uses the world scroll and any other mode the chat scroll.
            if (!b.userScrolled) {
                ObjectList current = b.currentChatList();
                (b.mode == 1 ? b.worldScroll : b.chatScroll).scrollTo(ChatLog.contentHeight(current.size(), current));
            }
        }
    }

    /**
     * Requests fresh ranking data at most every 5 seconds, only in battle mode 2 while the
     * player's arena is active; it reads battleInfo.mode, so battleInfo must be set in that state.
     */
    private static void requestBattleRefresh() {
        if (GameScreen4.player != null) {
            if (GameScreen4.player.arena != null) {
                if (GameScreen4.player.arena.isActive()) {
                    if (PaintInfoGameScreen.battleInfo.mode == 2) {
                        if (Game.now - PaintInfoGameScreen.nextBattleRequestTime > 0L) {
                            Network.getInstance().requestBattleInfo((byte) 2, (byte) 4);
                            PaintInfoGameScreen.nextBattleRequestTime = Game.now + 5000L;
                        }
                    }
                }
            }
        }
    }


    /**
     * Resets every static field to zero, false or null. This differs from the cinitclone defaults:
     * controls and skills end up hidden, and slotPositions, the icon arrays and slotKeyLabels are
     * null, so cinitclone and init must run again before the HUD is drawn or touched.
     */
    public static void clears() {
        PaintInfoGameScreen.sprite = null;
        PaintInfoGameScreen.dialogScene = null;
        PaintInfoGameScreen.selectedSlot = 0;
        PaintInfoGameScreen.hudHidden = false;
        PaintInfoGameScreen.showUiButton = null;
        PaintInfoGameScreen.testSkillButton = null;
        PaintInfoGameScreen.sysoutButton = null;
        PaintInfoGameScreen.showIdButton = null;
        PaintInfoGameScreen.colorParser = null;
        PaintInfoGameScreen.switchButtonX = 0;
        PaintInfoGameScreen.switchButtonY = 0;
        PaintInfoGameScreen.actionButtonX = 0;
        PaintInfoGameScreen.actionButtonY = 0;
        PaintInfoGameScreen.altActionButtonX = 0;
        PaintInfoGameScreen.altActionButtonY = 0;
        PaintInfoGameScreen.attackButtonX = 0;
        PaintInfoGameScreen.attackButtonY = 0;
        PaintInfoGameScreen.leftButtonX = 0;
        PaintInfoGameScreen.leftButtonY = 0;
        PaintInfoGameScreen.rightButtonX = 0;
        PaintInfoGameScreen.rightButtonY = 0;
        PaintInfoGameScreen.targetButtonX = 0;
        PaintInfoGameScreen.targetButtonY = 0;
        PaintInfoGameScreen.sendButtonX = 0;
        PaintInfoGameScreen.sendButtonY = 0;
        PaintInfoGameScreen.buttonWidth = 0;
        PaintInfoGameScreen.buttonHeight = 0;
        PaintInfoGameScreen.buttonIcons = null;
        PaintInfoGameScreen.buttonFocusIcons = null;
        PaintInfoGameScreen.showAttackButton = false;
        PaintInfoGameScreen.showActionButton = false;
        PaintInfoGameScreen.showSwitchButton = false;
        PaintInfoGameScreen.altSlotsSelected = false;
        PaintInfoGameScreen.joystickMode = false;
        PaintInfoGameScreen.controlsVisible = false;
        PaintInfoGameScreen.skillsVisible = false;
        PaintInfoGameScreen.menuButtonVisible = false;
        PaintInfoGameScreen.statusVisible = false;
        PaintInfoGameScreen.targetButtonVisible = false;
        PaintInfoGameScreen.secondRequestButton = null;
        PaintInfoGameScreen.thirdRequestButton = null;
        PaintInfoGameScreen.firstRequestButton = null;
        PaintInfoGameScreen.menuButton = null;
        PaintInfoGameScreen.topButton = null;
        PaintInfoGameScreen.furyButton = null;
        PaintInfoGameScreen.leftButton = null;
        PaintInfoGameScreen.rightButton = null;
        PaintInfoGameScreen.actionButton = null;
        PaintInfoGameScreen.altActionButton = null;
        PaintInfoGameScreen.attackButton = null;
        PaintInfoGameScreen.switchButton = null;
        PaintInfoGameScreen.targetButton = null;
        PaintInfoGameScreen.sendButton = null;
        PaintInfoGameScreen.slotPositions = null;
        PaintInfoGameScreen.slotLayout = 0;
        PaintInfoGameScreen.slotCells = null;
        PaintInfoGameScreen.altSlotCells = null;
        PaintInfoGameScreen.noticeBlinking = false;
        PaintInfoGameScreen.slotCount = 0;
        PaintInfoGameScreen.altSlotCount = 0;
        PaintInfoGameScreen.slotKeyLabels = null;
        PaintInfoGameScreen.target = null;
        PaintInfoGameScreen.targetExpireTime = 0L;
        PaintInfoGameScreen.spareValue1 = 0;
        PaintInfoGameScreen.spareValue2 = 0;
        PaintInfoGameScreen.tipVisible = false;
        PaintInfoGameScreen.pendingText = null;
        PaintInfoGameScreen.nextRequestTime = 0L;
        PaintInfoGameScreen.holdRequests = false;
        PaintInfoGameScreen.battleInfo = null;
        PaintInfoGameScreen.nextBattleRequestTime = 0L;
    }
}

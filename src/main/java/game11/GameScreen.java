/*
 * Draws and drives the in-game HUD over the world view and turns touch and key input on it into
 * player actions. tick() runs the per-frame animation: it slides the server alert ticker and the
 * notify banner, eases shown currency, event progress and the target panel toward their real
 * values, and throttles server requests. updateButtons() hit-tests every pointer against button
 * rectangles and presses, uses or releases skill slots, with autoMode choosing which group is
 * live. renderHud() paints the gauges, bars, buttons, event panels, target panels and text in a
 * fixed back-to-front order. Most state is static and shared. init() must build the layout and
 * SkillButton objects before input or painting runs, clears() nulls them, and cinitclone()
 * restores the defaults.
 */
package game11;

import com.team.sttt4.GameCanvas;

/**
 * In-game HUD overlay: rendering, touch input, button logic.
 */
public final class GameScreen extends HudPanels {
    /**
     * Selects which list scroll bar tick() advances: 2 uses the hp bar, 1 the mp bar and 4 the exp
     * bar. handleTouch() also swallows taps over the list area in these three modes, and
     * getActiveList() picks the party list for 2 and the event ranking for 4.
     */
    public byte mode;
    public TextField chatPanel;
    public static FrameSprite cursorImage;
    /**
     * Updated once per tick() when set. Only clears() nulls it here.
     */
    public static JarTrack overlay;
    /**
     * Fallback list that getActiveList() returns when neither the party list nor the event ranking
     * applies.
     */
    public ObjectList chatWorldList = new ObjectList("PaintInfoGameScreen vecChatWorld");
    public static int focusIndex;
    /**
     * Toggled by admin menu option 0. While true, renderHud() returns at once and draws nothing.
     */
    public static boolean menuOpen;
    private static MenuItem showUiItem;
    private static MenuItem testSkillItem;
    private static MenuItem sysoutItem;
    private static MenuItem showIdItem;
    /**
     * Joystick that is updated and drawn in place of the menu and sub buttons while minimapOn is
     * set. Its base and radius also define a circle-bounding box that handleTouch() keeps away
     * from world taps.
     */
    private static TouchJoystick minimap;
    /**
     * Short notice text next to the level line. It shows until notifyUntil. notifyAlpha starts at
     * 10 and drops by one per rendered frame, and it is added to the x position, so the text
     * slides 10 px left as it appears.
     */
    private String notifyText = "";
    private long notifyUntil;
    private byte notifyAlpha;
    /**
     * Button anchor coordinates that init(), rebuildAttackButton() and placeAutoButton() assign.
     * Hit rectangles grow these by 15 px to the left and 5 px upward.
     */
    private static int btnSkillX;
    private static int btnSkillY;
    private static int btnHpX;
    private static int btnHpY;
    private static int btnMpX;
    private static int btnMpY;
    private static int btnFocusX;
    private static int btnFocusY;
    private static int btnMenuX;
    private static int btnMenuY;
    private static int btnSubX;
    private static int btnSubY;
    private static int btnMapX;
    private static int btnMapY;
    private static int btnChatX;
    private static int btnChatY;
    /**
     * btnSize and btnSpacing set the size of every button hit box and slot grid step. init() sets
     * both to 21, and updateButtons() lowers btnSize to 10 on wide touch layouts on every frame.
     */
    private static int btnSize;
    private static int btnSpacing;
    /**
     * Three entries each. init() loads only indices 1 and 2, so index 0 stays null.
     */
    public static FrameSprite[] btnIcons;
    public static FrameSprite[] btnFocusIcons;
    /**
     * Auto flags that updateButtons() reads and rewrites when it chooses autoMode. With both true
     * the mode is 2. autoSkillFirst also makes the focus button stand in for slot 0 in mode 0, and
     * autoSkillSecond picks the HP rectangle over the MP one.
     */
    public static boolean autoSkillFirst;
    public static boolean autoSkillSecond;
    /**
     * showSkillBtn shows or hides the auto toggle button. autoOn is the toggle state and leads to
     * autoMode 1 when the two auto flags are not both set.
     */
    private static boolean showSkillBtn;
    private static boolean autoOn;
    public static boolean minimapOn;
    /**
     * When false, skill buttons are neither hit-tested nor painted. tick() clears it when the
     * player dies, and only cinitclone() and resetVisibility() set it back to true.
     */
    public static boolean screenVisible;
    public static boolean buttonsEnabled;
    /**
     * Cleared by tick() while Screen.isShowing, which hides the side-menu button and its alert
     * marker.
     */
    private static boolean showHud;
    private static boolean layoutReady;
    /**
     * Set each tick() while a non-ally is focused and the player is neither mounted nor
     * transformed. It shows btnMapRect, and releasing a touch on that button uses slot 10.
     */
    public static boolean showPetBtn;
    public static MenuItem btnFriend;
    public static MenuItem btnGuild;
    public static MenuItem btnMail;
    public static MenuItem btnRank;
    private static MenuItem btnMenuSub;
    private static MenuItem btnCoin;
    /**
     * Each SkillButton carries its own pressed flag. updateButtons() sets and clears it, and the
     * paint calls read it.
     */
    public static SkillButton btnMenuMain;
    private static SkillButton btnSubRect;
    private static SkillButton btnHpRect;
    private static SkillButton btnMpRect;
    private static SkillButton btnFocusRect;
    private static SkillButton btnSkillRect;
    private static SkillButton btnMapRect;
    private static SkillButton btnChatRect;
    /**
     * Seven rows of {x, y}, one per skill slot, filled by setupSlots(). Its length also sizes
     * PlayerActor.skillSlots and slotButtons.
     */
    public static int[][] layout;
    /**
     * 0 shows slots 0 to 2 plus the HP or MP button, 1 shows slots 3 and up, and 2 shows only the
     * focus and HP buttons. updateButtons() recomputes it every frame.
     */
    private static byte autoMode;
    public static SkillButton[] slotButtons;
    public static SkillButton[] subButtons;
    private int layoutX;
    private int layoutY;
    private int layoutSize;
    private int layoutGap;
    private static boolean alertPending;
    /**
     * Set to the pointer index when the MP rectangle is pressed.
     */
    public byte selectedSlot = -1;
    /**
     * selectedTouchIndex remembers which pointer pressed a menu, sub or auto-toggle button, and
     * selectedSubIndex remembers which pressed a skill, HP, focus or map button. A later frame
     * from the same pointer outside the box, or its release, clears the pressed state.
     */
    private int selectedTouchIndex;
    private int selectedSubIndex;
    /**
     * Extra gap between slots in the wide strip. setupSlots() sets it to 14 there, and it stays 0
     * on narrow layouts.
     */
    private int slotOffset = 0;
    public static int slotCount;
    /**
     * Number of slot buttons painted in the wide strip. updateButtons() caps it by slotCount.
     */
    private int visibleSlots = 3;
    public static int subCount;
    /**
     * Key captions shown under slots and sub slots when input is not touch. There is one entry per
     * layout row.
     */
    public static String[] keyLabels;
    /**
     * The last creature passed to showTarget(). It is dropped once lastFrameTime passes
     * targetUntil. targetX eases toward targetTargetX so the panel slides in from the right.
     */
    private static Creature targetPet;
    private static long targetUntil;
    private int targetX;
    private int targetTargetX;
    private int statusBoxX;
    private int statusBoxY;
    public static int barWidth;
    public static int barHeight;
    private boolean chatVisible;
    private ObjectList chatQueue = new ObjectList("vec_svAlert");
    private ObjectList chatQueueWorld = new ObjectList("vec_svAlert_chatworld");
    /**
     * Starts 5 px below the bottom edge so the ticker bar is off-screen. tick() moves it 1 px per
     * frame toward chatTargetY.
     */
    private int chatBarY = GameCanvas.screenHeight + 5;
    private int chatTextX;
    private int chatTextWidth;
    private int chatTargetY;
    /**
     * -1 means no icon and no 20 px text indent. 1, 2 and 3 choose the icon drawn and which chat
     * or clan tab a tap on the bar opens.
     */
    private int chatIcon;
    /**
     * Hold deadline. The text waits at its scroll limit until this time passes, then scrolls off.
     */
    private long chatUntil;
    private Font chatFont = Font.defaultFont;
    private String chatText = "";
    private String chatSubText = "";
    private TimedRef chatImage;
    /**
     * Wrapped lines of the current bubble. bubbleAlign is 0 for multi-line text placed from the
     * centre and 1 for a single line anchored at the right edge.
     */
    private String[] bubbleLines;
    private int bubbleX;
    private int bubbleY;
    private int bubbleAlign;
    private static boolean bubbleVisible;
    private long bubbleUntil;
    /**
     * The banner being shown, or "" when none is. bannerOffset is added to bannerY and bannerSpeed
     * changes it, so the text drops in from the top, holds, then accelerates back up.
     */
    private String notifyBanner = "";
    private int bannerX;
    private int bannerY;
    private int bannerOffset;
    private int bannerSpeed;
    private boolean bannerVisible;
    private long bannerUntil;
    private Font bannerFont = Font.bannerDefaultFont;
    private ObjectList bannerQueue = new ObjectList("vec_Notify");
    public static String pendingText;
    /**
     * Earliest time of the next out-of-HP ping from tick(). It limits pings to one per 500 ms.
     */
    public static long nextPingTime;
    /**
     * When true, tick() sends no out-of-HP ping while a dialog is open.
     */
    public static boolean pauseWhenDialog;
    /**
     * Four list scroll bars, each paired with a Timer drawn as its position indicator: hp for mode
     * 2, mp for mode 1, exp for mode 4, and map for the event ranking panel.
     */
    private ScrollBar hpScrollBar;
    private Timer hpScrollBg;
    private ScrollBar mpScrollBar;
    private Timer mpScrollBg;
    private ScrollBar expScrollBar;
    private Timer expScrollBg;
    private ScrollBar mapScrollBar;
    private Timer mapScrollBg;
    /**
     * False once the hp or mp list offset is within half a view height of its limit, and true
     * otherwise. updateScrollLimit() moves the hp bar to the end of the list only while it is
     * false.
     */
    private boolean scrollAtEnd = false;
    /**
     * Shared rectangle of the wide-layout list view, placed just above the chat field by
     * setupSlots().
     */
    private int scrollW;
    private int scrollX;
    private int scrollY;
    private int scrollInnerW;
    private int scrollH;
    /**
     * Current event data. When it is null, tick() skips the event work and both event bars return
     * without drawing. clearMessages() and clears() reset it.
     */
    public static EventState eventState;
    /**
     * Height of the ranking panel, including its 20 px header. updateScrollLimit() sizes it from
     * the ranking rows, and paintRankingPanel() raises it to at least 20.
     */
    private int panelHeight = 0;
    private int panelMaxHeight = 0;
    public static long nextEventRequestTime;

    static {
        // Runs once at class load so the static HUD state gets its defaults before any instance
        // exists.
        Static.regClass(5);
        cinitclone();
    }

    /**
     * Creates unsized scroll bars and timers so tick() can call them at once. On wide layouts
     * setupSlots() replaces the bars with sized ones and sets up the timers.
     */
    public GameScreen() {
        this.hpScrollBar = new ScrollBar();
        this.hpScrollBg = new Timer();
        this.mpScrollBar = new ScrollBar();
        this.mpScrollBg = new Timer();
        this.expScrollBar = new ScrollBar();
        this.expScrollBg = new Timer();
        this.mapScrollBar = new ScrollBar();
        this.mapScrollBg = new Timer();
    }

    /**
     * Restores every static that clears() nulls or zeroes, apart from the button coordinates and
     * SkillButton objects, which init() rebuilds. The 7x2 layout matrix fixes the slot count at
     * seven, and keyLabels has one caption per slot.
     */
    public static void cinitclone() {
        focusIndex = 0;
        menuOpen = false;
        minimap = new TouchJoystick();
        btnIcons = new FrameSprite[3];
        btnFocusIcons = new FrameSprite[3];
        autoSkillFirst = true;
        autoSkillSecond = true;
        showSkillBtn = true;
        autoOn = false;
        minimapOn = false;
        screenVisible = true;
        buttonsEnabled = true;
        showHud = true;
        layoutReady = true;
        showPetBtn = false;
        layout = ArrayUtil.newIntMatrix(7, 2);
        autoMode = 0;
        alertPending = false;
        slotCount = 0;
        subCount = 0;
        keyLabels = new String[]{"5", "1", "3", "9", "7", "*", "#"};
        targetPet = null;
        pendingText = "";
    }

    public final void tick() {
        // The parent tick runs first, then the HUD animations below, which all step once per
        // frame.
        super.tick();
        // Scrolling server alert bar.
        if (this.chatVisible) {
            // chatBarY above the target means the bar is still rising, so it moves up 1 px and
            // clears the text. Below the target it moves down, and that first downward step also
            // clears chatVisible. Drawing then stops and the bar stays where it is until
            // addServerAlert() shows it again.
            if (this.chatBarY > this.chatTargetY) {
                this.chatBarY--;
                this.chatText = "";
                this.chatSubText = "";
            } else if (this.chatBarY < this.chatTargetY) {
                this.chatBarY++;
                this.chatText = "";
                this.chatSubText = "";
                this.chatVisible = false;
            } else {
                // A new message is taken only when the bar is in place and nothing is scrolling.
                // chatQueue is always drained before chatQueueWorld.
                if (this.chatText.equals("")) {
                    if (this.chatQueue.size() > 0) {
                        Action message = (Action) this.chatQueue.get(0);
                        this.chatFont = HudPanels.getFont(message.colorType, 0);
                        this.chatIcon = message.iconType;
                        this.chatText = message.text;
                        this.chatQueue.removeAt(0);
                        // The text starts 5 px past the right edge. Its width includes 20 px for
                        // the icon when there is one.
                        this.chatTextX = GameCanvas.screenWidth + 5;
                        this.chatTextWidth = this.chatFont.getWidth(this.chatText) + (this.chatIcon != -1 ? 20 : 0);
                    } else if (this.chatQueueWorld.size() > 0) {
                        Action message = (Action) this.chatQueueWorld.get(0);
                        this.chatFont = HudPanels.getFont(message.colorType, 0);
                        this.chatIcon = message.iconType;
                        this.chatText = message.text;
                        this.chatSubText = message.subText;
                        this.chatQueueWorld.removeAt(0);
                        this.chatTextX = GameCanvas.screenWidth + 5;
                        // World messages also carry subText, so the scroll width covers the text
                        // and subText together.
                        this.chatTextWidth = this.chatFont.getWidth(new StringBuffer(String.valueOf(this.chatText)).append(this.chatSubText).toString()) + (this.chatIcon != -1 ? 20 : 0);
                    }
                }
                if (!this.chatText.equals("")) {
                    // Scrolling stops with the text start at x = 10. Text wider than the screen
                    // stops instead with its end 5 px from the right edge. Example: screenWidth
                    // 240 and width 300 give a limit of 240 - 5 - 300 = -65.
                    int limit = 10;
                    if (this.chatTextWidth > GameCanvas.screenWidth - 10) {
                        limit = GameCanvas.screenWidth - 5 - this.chatTextWidth;
                    }
                    if (this.chatTextX > limit) {
                        // Scrolls in at 2 px per frame. Each step pushes the hold deadline to 500
                        // ms ahead, so the 500 ms wait counts from arrival. Icon 1 messages skip
                        // this refresh and use whatever deadline was set before.
                        this.chatTextX -= 2;
                        if (this.chatIcon != 1) {
                            this.chatUntil = GameScreen2.lastFrameTime + 500L;
                        }
                    } else if (this.chatTextX <= limit && GameScreen2.lastFrameTime - this.chatUntil > 0L) {
                        // After the hold, the text leaves at 4 px per frame until its right end
                        // passes x = 0. Then it is cleared, and the bar is sent back below the
                        // screen if both queues are empty.
                        if (this.chatTextX + this.chatTextWidth > 0) {
                            this.chatTextX -= 4;
                        } else {
                            this.chatText = "";
                            this.chatSubText = "";
                            if (this.chatQueue.size() <= 0 && this.chatQueueWorld.size() <= 0) {
                                this.chatTargetY = GameCanvas.screenHeight + 5;
                            }
                        }
                    }
                }
            }
        }
        // Notify banner.
        if (this.bannerVisible) {
            // A banner is dequeued only when none is showing. It is placed 50 px above bannerBaseY
            // but no higher than y = 15, and it starts with an offset of -bannerY so it first
            // appears at the top edge.
            if (this.bannerQueue.size() > 0 && this.notifyBanner.equals("")) {
                this.notifyBanner = (String) this.bannerQueue.get(0);
                this.bannerQueue.removeAt(0);
                this.bannerX = GameCanvas.centerX;
                this.bannerY = ScreenMetrics.bannerBaseY - 50;
                if (this.bannerY < 15) {
                    this.bannerY = 15;
                }
                this.bannerOffset = -this.bannerY;
                this.bannerSpeed = 1;
                this.bannerUntil = GameScreen2.lastFrameTime + 2000L;
            }
            if (!this.notifyBanner.equals("")) {
                // After the 2000 ms hold, speed drops by one every other frame, so the banner
                // accelerates upward. Once it is more than 40 px above the top it is removed, and
                // the banner is hidden if nothing is queued.
                if (GameScreen2.lastFrameTime - this.bannerUntil > 0L) {
                    if (this.bannerY + this.bannerOffset < -40) {
                        this.notifyBanner = "";
                        if (this.bannerQueue.size() <= 0) {
                            this.bannerVisible = false;
                        }
                    } else {
                        if (GameScreen2.frameCounter % 2 == 0) this.bannerSpeed--;
                        this.bannerOffset += this.bannerSpeed;
                    }
                } else {
                    // While dropping in, speed grows every other frame. The step that would reach
                    // or pass offset 0 snaps it to rest. Each moving frame pushes the hold
                    // deadline ahead, so the 2000 ms count starts only on arrival.
                    if (this.bannerOffset != 0 && GameScreen2.frameCounter % 2 == 0) this.bannerSpeed++;
                    if (this.bannerOffset + this.bannerSpeed >= 0) {
                        this.bannerOffset = 0;
                        this.bannerSpeed = 0;
                    } else {
                        this.bannerUntil = GameScreen2.lastFrameTime + 2000L;
                        this.bannerOffset += this.bannerSpeed;
                    }
                }
            }
        }
        // Event progress drift.
        if (eventState != null) {
            if (isMapMode()) {
                // progressShown closes half the gap to progress each frame and snaps once it is
                // within 2. Example: progress 100 from 0 gives 50, 75, 87, 93, 96, 98, then 100.
                eventState.progressShown = (short) ((eventState.progress + eventState.progressShown) / 2);
                if (MathUtil.abs(eventState.progressShown - eventState.progress) <= 2) {
                    eventState.progressShown = eventState.progress;
                }
            }
            // The ranking scroll bar is reset on each frame the side panel is open while a versus
            // map is showing.
            if (GameScreen2.sidePanel.isOpen && isMapOpen()) {
                this.mapScrollBar.reset();
            }
        }
        // Hide the HUD while a dialog is showing.
        if (Screen.isShowing) {
            showHud = false;
        } else {
            showHud = true;
            if (ActionQueue.player != null && ActionQueue.player.isDead) screenVisible = false;
        }
        // Throttled request while the player is out of HP.
        if (GameScreen2.currentScreen != GameScreen2.loadingScreen && !GameScreen2.mapInfo.isChangingMap() && ActionQueue.player != null
                && (!ActionQueue.player.isDead && ActionQueue.player.hp <= 0 || ActionQueue.player.isDead && !ActionQueue.player.isHudHidden && !ActionQueue.player.isReviving)
                && (!pauseWhenDialog || GameScreen2.currentDialog == null) && GameScreen2.lastFrameTime - nextPingTime > 0L) {
            ServerCommands.getInstance().ping();
            nextPingTime = GameScreen2.lastFrameTime + 500L;
        }
        // Effects and chat panel updates.
        if (ActionQueue.player != null && !ActionQueue.player.isTransformed) {
            // These update only while the player is not transformed, the same condition under
            // which renderHud() paints them.
            ItemMenu.update(GameScreen2.effectLayer.effects);
            ChatPanel.update();
        }
        // Currency drift.
        PlayerActor.goldShown = (PlayerActor.gold + PlayerActor.goldShown) / 2;
        PlayerActor.gemShown = (PlayerActor.gem + PlayerActor.gemShown) / 2;
        PlayerActor.lockedGemShown = (PlayerActor.lockedGem + PlayerActor.lockedGemShown) / 2;
        if (MathUtil.abs(PlayerActor.gemShown - PlayerActor.gem) <= 2) PlayerActor.gemShown = PlayerActor.gem;
        if (MathUtil.abs(PlayerActor.goldShown - PlayerActor.gold) <= 2) PlayerActor.goldShown = PlayerActor.gold;
        if (MathUtil.abs(PlayerActor.lockedGemShown - PlayerActor.lockedGem) <= 2) PlayerActor.lockedGemShown = PlayerActor.lockedGem;
        PlayerActor.altGoldShown = (PlayerActor.altGold + PlayerActor.altGoldShown) / 2;
        PlayerActor.altGemShown = (PlayerActor.altGem + PlayerActor.altGemShown) / 2;
        if (MathUtil.abs(PlayerActor.altGemShown - PlayerActor.altGem) <= 2) PlayerActor.altGemShown = PlayerActor.altGem;
        if (MathUtil.abs(PlayerActor.altGoldShown - PlayerActor.altGold) <= 2) PlayerActor.altGoldShown = PlayerActor.altGold;
        // Target creature timeout and panel slide.
        if (targetPet != null) {
            // A dead target loses 150 ms of display time per frame, so its panel goes away sooner.
            if (targetPet.isDead) targetUntil -= 150L;
            if (GameScreen2.lastFrameTime - targetUntil > 0L) {
                targetPet = null;
            } else {
                // targetX eases halfway toward targetTargetX each frame and snaps once it is under
                // 2 px away.
                this.targetX = (this.targetTargetX + this.targetX) / 2;
                if (MathUtil.abs(this.targetX - this.targetTargetX) < 2) this.targetX = this.targetTargetX;
            }
        }
        // Scroll bars.
        if (this.mode == 2) {
            this.hpScrollBar.update();
            this.hpScrollBg.setPosition(this.hpScrollBar.offset, this.hpScrollBar.limit);
            // In mode 2 the flag is false near the end of the list and true elsewhere. Mode 1
            // applies the same rule to the mp bar.
            if (this.hpScrollBar.offset > this.hpScrollBar.limit - this.scrollH / 2) {
                this.scrollAtEnd = false;
            } else {
                this.scrollAtEnd = true;
            }
        }
        if (this.mode == 1) {
            this.mpScrollBar.update();
            this.mpScrollBg.setPosition(this.mpScrollBar.offset, this.mpScrollBar.limit);
            if (this.mpScrollBar.offset > this.mpScrollBar.limit - this.scrollH / 2) {
                this.scrollAtEnd = false;
            } else {
                this.scrollAtEnd = true;
            }
        }
        if (this.mode == 4) {
            this.expScrollBar.update();
            this.expScrollBg.setPosition(this.expScrollBar.offset, this.expScrollBar.limit);
        }
        // The ranking bar scrolls only while a versus map is open.
        if (eventState != null && isMapOpen()) {
            this.mapScrollBar.update();
            this.mapScrollBg.setPosition(this.mapScrollBar.offset, this.mapScrollBar.limit);
        }
        // Alert marker when something is unread or unclaimed.
        boolean hasAlert = false;
        // Unread chat counts only when both chat windows exist. Any unread mail or event, or an
        // unclaimed daily reward, also raises the side-menu marker.
        if (GameScreen2.chatWindow != null && GameScreen2.privateChatWindow != null && (GameScreen2.chatWindow.hasUnread || GameScreen2.privateChatWindow.hasUnread)) hasAlert = true;
        if (GameScreen2.mailWindow != null && GameScreen2.mailWindow.hasUnread) hasAlert = true;
        if (GameScreen2.eventWindow != null && GameScreen2.eventWindow.hasUnread) hasAlert = true;
        if (GameScreen2.dailyReward != null && !GameScreen2.dailyReward.claimed) hasAlert = true;
        alertPending = hasAlert;
        // The map button shows while a non-ally is focused.
        if (GameScreen2.currentScreen != GameScreen2.loadingScreen && GameScreen2.currentScreen != GameScreen2.waitScreen && ActionQueue.player != null) {
            if (!ActionQueue.player.isMounted && !ActionQueue.player.isTransformed && ActionQueue.focus != null && !ActionQueue.player.isAlly(ActionQueue.focus)) {
                showPetBtn = true;
            } else {
                showPetBtn = false;
            }
        }
        if (overlay != null) overlay.update();
        // Event zone check.
        if (ActionQueue.player != null && ActionQueue.player.eventTask != null && ActionQueue.player.eventTask.isActive()) {
            // This expects eventState to be set whenever the player's event task is active. In
            // event type 1, the bounds are exclusive world coordinates: x between 600 and 980, y
            // between 110 and 330.
            if (eventState.type == 1) {
                if (ActionQueue.player.x > 600 && ActionQueue.player.x < 980 && ActionQueue.player.y > 110 && ActionQueue.player.y < 330) {
                    ActionQueue.player.inEventZone = true;
                    return;
                }
                ActionQueue.player.inEventZone = false;
            }
        }
    }

    public final void handleActions() {
        super.handleActions();
    }

    /**
     * The parent runs first. Nothing below runs while the player's HUD is hidden, including touch
     * handling.
     */
    public final void updateButtons() {
        super.updateButtons();
        if (ActionQueue.player.isHudHidden) return;
        if (!buttonsEnabled) {
            showSkillBtn = false;
        } else {
            ActionQueue.player.updateAutoState();
            // Auto-button mode.
            if (autoSkillFirst && autoSkillSecond) {
                autoMode = 2;
            } else if (autoOn) {
                autoMode = 1;
            } else {
                autoMode = 0;
            }
            // Hide the auto toggle while few skills are unlocked.
            if (PieceHolder.unlockedCount <= 3) {
                showSkillBtn = false;
                autoOn = false;
                autoMode = 0;
            } else {
                showSkillBtn = true;
            }
            if (autoMode != 0) {
                if (autoMode == 1) {
                    autoSkillFirst = false;
                    autoSkillSecond = false;
                } else {
                    autoSkillFirst = true;
                    autoSkillSecond = true;
                    showSkillBtn = false;
                }
            }
            // Wide layouts show every unlocked skill and narrow ones show three, capped by
            // slotCount. Example: 5 unlocked with slotCount 4 gives 4.
            if (GameScreen2.isWideLayout()) {
                this.visibleSlots = PieceHolder.unlockedCount;
            } else {
                this.visibleSlots = 3;
            }
            if (this.visibleSlots > slotCount) this.visibleSlots = slotCount;
        }
        // Touch input.
        if (GameScreen2.isTouch) {
            if (screenVisible) {
                // Positions were computed with btnSize 21 in init(). From here on the hit boxes
                // use 10 on wide touch layouts.
                if (GameScreen2.isWideLayout()) btnSize = 10;
                for (int i = 0; i < GameScreen2.pointerDown.length; i++) {
                    // World taps are handled before any button hit test. handleTouch() ignores
                    // taps that land on HUD areas.
                    handleTouch(i);
                    if (minimapOn) {
                        minimap.update(0);
                    }
                    if (GameScreen2.pointerDown[i] || GameScreen2.pointerHeld[i]) {
                        if (!minimapOn) {
                            // A hit box is the anchor widened by 15 px on each side and 5 px
                            // above. The menu and sub boxes are 20 px taller than the others. With
                            // btnSize and btnSpacing at 21, they are 51 by 51, and the others are
                            // 51 by 31.
                            if (GameScreen2.isPointerIn(btnMenuX - 15, btnMenuY - 5, btnSize + 30, btnSpacing + 10 + 20, i)) {
                                this.selectedTouchIndex = i;
                                btnMenuMain.pressed = true;
                                // Called on every frame the pointer stays down or held inside the
                                // box, not only once per touch.
                                ActionQueue.player.pressMenuButton();
                            } else if (i == this.selectedTouchIndex) {
                                btnMenuMain.pressed = false;
                            }
                            if (GameScreen2.isPointerIn(btnSubX - 15, btnSubY - 5, btnSize + 30, btnSpacing + 10 + 20, i)) {
                                this.selectedTouchIndex = i;
                                btnSubRect.pressed = true;
                                ActionQueue.player.pressSubButton();
                            } else if (i == this.selectedTouchIndex) {
                                btnSubRect.pressed = false;
                            }
                        }
                        if (showPetBtn) {
                            // The map button only records the press here. Its action, useSlot(10),
                            // fires on release inside the box.
                            if (GameScreen2.isPointerIn(btnMapX - 15, btnMapY - 5, btnSize + 30, btnSpacing + 10 + 20, i)) {
                                this.selectedSubIndex = i;
                                btnMapRect.pressed = true;
                            } else if (i == this.selectedSubIndex) {
                                btnMapRect.pressed = false;
                            }
                        }
                        if (showSkillBtn) {
                            if (GameScreen2.isPointerIn(btnSkillX - 15, btnSkillY - 5, btnSize + 30, btnSpacing + 10, i)) {
                                this.selectedTouchIndex = i;
                                // The toggle flips on touch-down. GameScreen2.releasePointer(i) is
                                // called right after, and the pressed look is cleared by a later
                                // frame or the release.
                                autoOn = !autoOn;
                                GameScreen2.releasePointer(i);
                                btnSkillRect.pressed = true;
                            } else if (i == this.selectedTouchIndex) {
                                btnSkillRect.pressed = false;
                            }
                        }
                        if (buttonsEnabled) {
                            // Sub buttons replace the slots while mounted or transformed.
                            if (ActionQueue.player.isMounted || ActionQueue.player.isTransformed) {
                                for (int j = 0; j < subCount; j++) {
                                    if (GameScreen2.isPointerIn(subButtons[j].x - 15, subButtons[j].y - 5, btnSize + 30, btnSpacing + 10, i)) {
                                        this.selectedSubIndex = i;
                                        subButtons[j].pressed = true;
                                    } else if (i == this.selectedSubIndex) {
                                        subButtons[j].pressed = false;
                                    }
                                }
                            } else if (autoMode == 0) {
                                // autoSkillSecond chooses whether the HP or the MP rectangle is
                                // live. Both call pressHpButton() while held, and the MP one also
                                // records the pointer in selectedSlot.
                                if (autoSkillSecond) {
                                    if (GameScreen2.isPointerIn(btnHpX - 15, btnHpY - 5, btnSize + 30, btnSpacing + 10, i)) {
                                        this.selectedSubIndex = i;
                                        btnHpRect.pressed = true;
                                        ActionQueue.player.pressHpButton();
                                    } else if (i == this.selectedSubIndex) {
                                        btnHpRect.pressed = false;
                                    }
                                } else if (GameScreen2.isPointerIn(btnMpX - 15, btnMpY - 5, btnSize + 30, btnSpacing + 10, i)) {
                                    this.selectedSubIndex = i;
                                    btnMpRect.pressed = true;
                                    this.selectedSlot = (byte) i;
                                    ActionQueue.player.pressHpButton();
                                } else if (i == this.selectedSubIndex) {
                                    btnMpRect.pressed = false;
                                }
                                // Only slots 0 to 2 are tested, fewer if slotCount is smaller.
                                // With autoSkillFirst, slot 0's spot is the focus button, which
                                // acts on press. The other slots wait for release.
                                int slotLimit = 3;
                                if (slotCount < 3) slotLimit = slotCount;
                                for (int j = 0; j < slotLimit; j++) {
                                    if (GameScreen2.isPointerIn(layout[j][0] - 15, layout[j][1] - 5, btnSize + 30, btnSpacing + 10, i)) {
                                        this.selectedSubIndex = i;
                                        if (j == 0) {
                                            if (autoSkillFirst) {
                                                ActionQueue.player.pressFocusButton();
                                                btnFocusRect.pressed = true;
                                            } else {
                                                slotButtons[j].pressed = true;
                                            }
                                        } else {
                                            slotButtons[j].pressed = true;
                                        }
                                        PieceHolder slot;
                                        // Touching a non-passive skill with no focus cancels
                                        // auto-attack before the skill is used.
                                        if (ActionQueue.focus == null && (slot = PlayerActor.skillSlots[j]).skill != null && !slot.skill.isPassive) {
                                            ActionQueue.player.setAutoAttack(false);
                                        }
                                    } else if (i == this.selectedSubIndex) {
                                        if (j == 0) {
                                            if (autoSkillFirst) {
                                                btnFocusRect.pressed = false;
                                            } else {
                                                slotButtons[j].pressed = false;
                                            }
                                        } else {
                                            slotButtons[j].pressed = false;
                                        }
                                    }
                                }
                            } else if (autoMode == 1) {
                                // Mode 1 tests slots 3 through the last skill slot, layout rows 3
                                // to 6, and uses them on release.
                                for (int j = 3; j < PlayerActor.skillSlots.length; j++) {
                                    if (GameScreen2.isPointerIn(layout[j][0] - 15, layout[j][1] - 5, btnSize + 30, btnSpacing + 10, i)) {
                                        this.selectedSubIndex = i;
                                        PieceHolder slot;
                                        if (ActionQueue.focus == null && (slot = PlayerActor.skillSlots[j]).skill != null && !slot.skill.isPassive) {
                                            ActionQueue.player.setAutoAttack(false);
                                        }
                                        slotButtons[j].pressed = true;
                                    } else if (i == this.selectedSubIndex) {
                                        slotButtons[j].pressed = false;
                                    }
                                }
                            } else if (autoMode == 2) {
                                // Mode 2 leaves only the HP and focus buttons live, and both act
                                // on press.
                                if (GameScreen2.isPointerIn(btnHpX - 15, btnHpY - 5, btnSize + 30, btnSpacing + 10, i)) {
                                    this.selectedSubIndex = i;
                                    btnHpRect.pressed = true;
                                    ActionQueue.player.pressHpButton();
                                } else if (i == this.selectedSubIndex) {
                                    btnHpRect.pressed = false;
                                }
                                if (GameScreen2.isPointerIn(btnFocusX - 15, btnFocusY - 5, btnSize + 30, btnSpacing + 10, i)) {
                                    this.selectedSubIndex = i;
                                    btnFocusRect.pressed = true;
                                    ActionQueue.player.pressFocusButton();
                                } else if (i == this.selectedSubIndex) {
                                    btnFocusRect.pressed = false;
                                }
                            }
                        }
                    }
                    // Touch released.
                    if (GameScreen2.pointerReleased[i]) {
                        // Releasing the pointer that pressed a menu, sub or toggle button clears
                        // their pressed state wherever the finger lifted.
                        if (i == this.selectedTouchIndex) {
                            if (!minimapOn) {
                                btnMenuMain.pressed = false;
                                btnSubRect.pressed = false;
                            }
                            if (showSkillBtn) {
                                btnSkillRect.pressed = false;
                            }
                        }
                        if (showPetBtn && GameScreen2.isPointerIn(btnMapRect.x - 15, btnMapRect.y - 5, btnSize + 30, btnSpacing + 10, i) && i == this.selectedSubIndex) {
                            ActionQueue.player.useSlot(10);
                            btnMapRect.pressed = false;
                        }
                        if (buttonsEnabled) {
                            if (ActionQueue.player.isMounted || ActionQueue.player.isTransformed) {
                                for (int j = 0; j < subCount; j++) {
                                    // A sub slot is used only when the releasing pointer is inside
                                    // its box and is the one that pressed it.
                                    if (GameScreen2.isPointerIn(subButtons[j].x - 15, subButtons[j].y - 5, btnSize + 30, btnSpacing + 10, i) && i == this.selectedSubIndex) {
                                        ActionQueue.player.useSubSlot(j);
                                        subButtons[j].pressed = false;
                                    }
                                }
                            } else if (autoMode == 0) {
                                if (autoSkillSecond) {
                                    if (i == this.selectedSubIndex) {
                                        btnHpRect.pressed = false;
                                    }
                                } else if (i == this.selectedSubIndex) {
                                    btnMpRect.pressed = false;
                                }
                                int slotLimit = 3;
                                if (slotCount < 3) slotLimit = slotCount;
                                // Slots fire on release inside the box by the pointer that pressed
                                // them. Slot 0 under autoSkillFirst only unpresses the focus
                                // button, since pressFocusButton() already ran on press. The
                                // continue statements skip the shared unpress step.
                                for (int j = 0; j < slotLimit; j++) {
                                    if (GameScreen2.isPointerIn(layout[j][0] - 15, layout[j][1] - 5, btnSize + 30, btnSpacing + 10, i)) {
                                        PieceHolder slot;
                                        // This auto-attack check runs for any pointer released
                                        // inside the box, even one that did not press the slot.
                                        if (ActionQueue.focus == null && (slot = PlayerActor.skillSlots[j]).skill != null && !slot.skill.isPassive) {
                                            ActionQueue.player.setAutoAttack(false);
                                        }
                                        if (i != this.selectedSubIndex) {
                                            continue;
                                        }
                                        if (j == 0 && autoSkillFirst) {
                                            btnFocusRect.pressed = false;
                                            continue;
                                        }
                                        ActionQueue.player.useSlot(j);
                                    } else {
                                        if (i != this.selectedSubIndex) {
                                            continue;
                                        }
                                        if (j == 0 && autoSkillFirst) {
                                            btnFocusRect.pressed = false;
                                            continue;
                                        }
                                    }
                                    slotButtons[j].pressed = false;
                                }
                            } else if (autoMode == 1) {
                                if (i == this.selectedSubIndex) {
                                    // All slots from 3 up are unpressed for the tracked pointer,
                                    // and only the one under the finger is used.
                                    for (int j = 3; j < PlayerActor.skillSlots.length; j++) {
                                        if (GameScreen2.isPointerIn(layout[j][0] - 15, layout[j][1] - 5, btnSize + 30, btnSpacing + 10, i)) {
                                            PieceHolder slot;
                                            if (ActionQueue.focus == null && (slot = PlayerActor.skillSlots[j]).skill != null && !slot.skill.isPassive) {
                                                ActionQueue.player.setAutoAttack(false);
                                            }
                                            ActionQueue.player.useSlot(j);
                                        }
                                        slotButtons[j].pressed = false;
                                    }
                                }
                            } else if (autoMode == 2) {
                                if (GameScreen2.isPointerIn(btnHpX - 15, btnHpY - 5, btnSize + 30, btnSpacing + 10, i) && i == this.selectedSubIndex) {
                                    btnHpRect.pressed = false;
                                }
                                if (GameScreen2.isPointerIn(btnFocusX - 15, btnFocusY - 5, btnSize + 30, btnSpacing + 10, i) && i == this.selectedSubIndex) {
                                    btnFocusRect.pressed = false;
                                }
                            }
                        }
                    }
                }
            }
            // Both updates run only on touch input. The exchange button updates only once stored
            // energy reaches the maximum.
            if (showHud) {
                btnRank.update();
            }
            if (ActionQueue.player.storedEnergy >= ActionQueue.player.maxEnergy) btnCoin.update();
            // Any exception here ends the method without effect.
            try {
                // Tapping the alert bar opens the matching chat tab.
                if (!this.chatVisible) return;
                // The tap zone is the bottom 12 px between 40 px right of the sub button and 10 px
                // left of the map button, with a width of at least 1. Only pointer 0 is tested.
                int tapX = btnSubRect.x + 40;
                int tapW;
                if ((tapW = btnMapRect.x - 10 - tapX) < 0) {
                    tapW = 1;
                }
                if (!GameScreen2.isPointerIn(tapX, GameCanvas.screenHeight - 12, tapW, 12, 0)) return;
                // Icon 1 opens chat tab 1, icon 2 chat tab 0, icon 3 clan tab 2, and no icon chat
                // tab 2.
                if (this.chatIcon == 1) {
                    GameScreen2.chatScreen.tabIndex = 1;
                    GameScreen2.chatScreen.open(GameScreen2.gameScreen);
                } else if (this.chatIcon == 2) {
                    GameScreen2.chatScreen.tabIndex = 0;
                    GameScreen2.chatScreen.open(GameScreen2.gameScreen);
                } else if (this.chatIcon == 3) {
                    GameScreen2.clanScreen.tabIndex = 2;
                    GameScreen2.clanScreen.open(GameScreen2.gameScreen);
                } else if (this.chatIcon == -1) {
                    GameScreen2.chatScreen.tabIndex = 2;
                    GameScreen2.chatScreen.open(GameScreen2.gameScreen);
                }
            } catch (Exception ignored) {
                return;
            }
        }
    }

    /**
     * Matches the exact text through compareTo() == 0 and opens a menu of four toggles. Each item
     * sends command 50 with options 0 to 3, which commandPointer() handles. It returns true only
     * when the text matched.
     */
    public static boolean handleAdminCommand(String cmd) {
        if (cmd.compareTo("/ADMIN_COMMAND_PLACEHOLDER") == 0) {
            ObjectList optList = new ObjectList();
            showUiItem = new MenuItem("Show UI", 50, 0, ActionQueue.hud);
            optList.add(showUiItem);
            testSkillItem = new MenuItem("Test Skill", 50, 1, ActionQueue.hud);
            optList.add(testSkillItem);
            sysoutItem = new MenuItem("Sysout", 50, 2, ActionQueue.hud);
            optList.add(sysoutItem);
            showIdItem = new MenuItem("Show ID", 50, 3, ActionQueue.hud);
            optList.add(showIdItem);
            GameScreen2.commandMenu.show(optList, 2, "Admin Cheat", true);
            return true;
        }
        return false;
    }

    public final void renderHud(Graphics2 g) {
        if (menuOpen) return;
        GameScreen2.resetClip(g);
        if (ActionQueue.player != null && ActionQueue.player.isHudHidden) return;
        // The HUD starts right of the side panel when it is open, otherwise at the screen inset.
        int hudX = GameScreen2.sidePanel.isOpen ? GameScreen2.sidePanel.x + GameScreen2.sidePanel.width : GameScreen2.getInset();
        if (layoutReady) {
            int top = GameScreen2.getInset();
            // Energy gauge beside the portrait.
            int energyH = 0;
            g.setColor(-2982612);
            g.fillRect(hudX + 1, top + 1, 27, 17);
            if (ActionQueue.player != null) {
                if (ActionQueue.player.isCharging) {
                    g.setColor(-1685698);
                    int secondsLeft = MathUtil.abs((int) ((ActionQueue.player.chargeEndTime - GameScreen2.lastFrameTime) / 1000L));
                    if ((energyH = secondsLeft * 17 / (ActionQueue.player.chargeDuration / 10)) <= 0) {
                        energyH = 0;
                    } else if (energyH > 17) {
                        energyH = 17;
                    }
                } else {
                    if (ActionQueue.player.energy >= ActionQueue.player.maxEnergy) {
                        // Full energy blinks, using the first colour on 7 of every 15 frames.
                        if (GameScreen2.frameCounter % 15 < 7) {
                            g.setColor(-1685698);
                        } else {
                            g.setColor(-2436002);
                        }
                    } else {
                        g.setColor(-2436002);
                    }
                    // Otherwise the height scales energy to 17 px. Example: 30 of 60 gives 8 px.
                    if ((energyH = ActionQueue.player.energy * 17 / ActionQueue.player.maxEnergy) <= 0) {
                        energyH = 0;
                    } else if (energyH > 17) {
                        energyH = 17;
                    }
                }
            }
            // The y start moves down as the height shrinks, so the fill grows upward from the
            // gauge bottom.
            g.fillRect(hudX + 1, top + 1 + 17 - energyH, 27, energyH);
            // Bonus bar.
            g.setColor(-13990400);
            g.fillRect(hudX + 10, top + 21, 48, 9);
            if (ActionQueue.player.bonusPercent > 0) {
                int bonusW;
                // The bonus bar is 48 px for 100%, at least 1 px when positive and capped at 48.
                // Example: 25% gives 12 px, and 150% would give 72, which is clamped to 48.
                if ((bonusW = ActionQueue.player.bonusPercent * 48 / 100) <= 0) {
                    bonusW = 1;
                } else if (bonusW > 48) {
                    bonusW = 48;
                }
                g.setColor(-8329666);
                g.fillRect(hudX + 10, top + 21, bonusW, 9);
            }
            // HP / MP bars.
            int barW = GameImage.getImageWidth(HudPanels.hpMpBarFill.image);
            int barH = GameImage.getImageHeight(HudPanels.hpMpBarFill.image) / 2;
            g.drawImage(HudPanels.hpMpFrame, hudX, top, 0);
            // The delayed value is drawn first as a back layer, then the current value over it,
            // both at least 1 px wide. Example: barW 60, maxHp 200, hpDelayed 120, hp 50 give 36
            // px and 15 px.
            if (ActionQueue.player.hpDelayed > 0) {
                int delayedW = 0;
                if (ActionQueue.player.maxHp > 0) {
                    delayedW = ActionQueue.player.hpDelayed * barW / ActionQueue.player.maxHp;
                }
                if (delayedW <= 0) {
                    delayedW = 1;
                } else if (delayedW > barW) {
                    delayedW = barW;
                }
                g.drawRegion(HudPanels.hpMpBarBack, 0, 0, delayedW, barH, 0, hudX + 29, top + 3, 0);
                int hpW;
                if ((hpW = ActionQueue.player.hp * barW / ActionQueue.player.maxHp) <= 0) {
                    hpW = 1;
                } else if (hpW > barW) {
                    hpW = barW;
                }
                g.drawRegion(HudPanels.hpMpBarFill, 0, 0, hpW, barH, 0, hudX + 29, top + 3, 0);
            }
            if (ActionQueue.player.mpDelayed > 0) {
                int delayedW;
                if ((delayedW = ActionQueue.player.mpDelayed * barW / ActionQueue.player.maxMp) <= 0) {
                    delayedW = 1;
                } else if (delayedW > barW) {
                    delayedW = barW;
                }
                g.drawRegion(HudPanels.hpMpBarBack, 0, barH, delayedW, barH, 0, hudX + 29, top + 3 + 3 + barH, 0);
                int mpW;
                if ((mpW = ActionQueue.player.mp * barW / ActionQueue.player.maxMp) <= 0) {
                    mpW = 1;
                } else if (mpW > barW) {
                    mpW = barW;
                }
                g.drawRegion(HudPanels.hpMpBarFill, 0, barH, mpW, barH, 0, hudX + 29, top + 3 + 3 + barH, 0);
            }
            Font.smallFont.drawString(g, new StringBuffer().append(ActionQueue.player.hp).toString(), hudX + 15, top + 2, 2);
            Font.smallFont.drawString(g, new StringBuffer().append(ActionQueue.player.mp).toString(), hudX + 15, top + 10, 2);
            String expStr = PlayerActor.formatPercent(ActionQueue.player.expPercent);
            Font font = Font.smallFont;
            Font labelFont = Font.smallFont;
            Font pctFont = Font.smallFont;
            String lvlText = new StringBuffer("Lv.").append(ActionQueue.player.level).toString();
            String rateText = new StringBuffer("+").append(ActionQueue.player.bonusPercent).toString();
            String expText = new StringBuffer(String.valueOf(expStr)).append("%").toString();
            // A negative bonus turns both the label and the percent warning-coloured, with the
            // number supplying its own minus sign. A zero bonus with negative exp shows "-0" in
            // warning colours. A positive bonus with negative exp colours only the middle part.
            if (ActionQueue.player.bonusPercent < 0) {
                pctFont = Font.smallWarnFont;
                labelFont = Font.smallWarnFont;
                rateText = new StringBuffer().append(ActionQueue.player.bonusPercent).toString();
            } else if (ActionQueue.player.bonusPercent == 0) {
                if (ActionQueue.player.expPercent < 0) {
                    pctFont = Font.smallWarnFont;
                    labelFont = Font.smallWarnFont;
                    rateText = new StringBuffer("-").append(ActionQueue.player.bonusPercent).toString();
                }
            } else if (ActionQueue.player.expPercent < 0) {
                labelFont = Font.smallWarnFont;
            }
            pctFont.drawParts(g, lvlText, font, expText, labelFont, rateText, hudX + 34, top + 22, 2);
            // Short notice, or the status icons when none is showing.
            int noticeY = top + 22;
            int noticeX = hudX + 65;
            // A notice set through setNotifyText() replaces the status icons for 2000 ms.
            if (GameScreen2.lastFrameTime - this.notifyUntil <= 0L) {
                if (this.notifyAlpha > 0) {
                    this.notifyAlpha--;
                } else {
                    this.notifyAlpha = 0;
                }
                Font.smallFont.drawString(g, this.notifyText, noticeX + this.notifyAlpha, noticeY, 0);
            } else {
                int iconY = noticeY - 1;
                if (PlayerActor.vipLevel > 0) {
                    // The icons flicker between two frames, showing the first on 6 of every 17
                    // frames.
                    int flick = GameScreen2.frameCounter % 17 > 10 ? 0 : 1;
                    HudPanels.statusIcons.paintFrame(flick, noticeX, iconY, 0, g);
                }
                if (PlayerActor.bonusFlag > 0) {
                    int flick = GameScreen2.frameCounter % 17 > 10 ? 2 : 3;
                    HudPanels.statusIcons.paintFrame(flick, noticeX + 11, iconY, 0, g);
                }
            }
            // Buff icons.
            for (int idx = 0; idx < ActionQueue.player.buffs.size(); idx++) {
                Action buff = (Action) ActionQueue.player.buffs.get(idx);
                int iconX = hudX + 10 + idx * (HudPanels.buffIcons.frameWidth + 1);
                int iconY = top + 20 + HudPanels.buffIcons.frameHeight;
                HudPanels.buffIcons.paintFrame(buff.iconId, iconX, iconY, 0, g);
                HudPanels.buffEffect.paintFrame(GameScreen2.frameCounter / 4 % HudPanels.buffEffect.frameCount, iconX, iconY, 0, g);
            }
            // Zone name.
            if (GameScreen2.sidePanel.isOpen) {
                String zoneText = new StringBuffer(String.valueOf(Strings.zoneLabel)).append(" ").append(GameScreen2.mapInfo.zoneId).append(" - ").append(GameScreen2.mapInfo.zoneName).toString();
                // With no zone name, only the zone id is shown, and nothing at all when the id is
                // negative.
                if (GameScreen2.mapInfo.zoneName == null || GameScreen2.mapInfo.zoneName.equals("")) {
                    if (GameScreen2.mapInfo.zoneId >= 0) {
                        zoneText = new StringBuffer(String.valueOf(Strings.zoneLabel)).append(" ").append(GameScreen2.mapInfo.zoneId).toString();
                    } else {
                        zoneText = "";
                    }
                }
                if (GameScreen2.gameScreen.overlayDialog == null) {
                    int zoneW = Font.mapLabelFont.getWidth(zoneText) + 4 + 10;
                    int zoneH = Font.mapLabelFont.getHeight() + 4;
                    int zoneX = hudX + 5;
                    // The label box sits above the alert bar while that bar is visible.
                    int zoneY = GameCanvas.screenHeight - zoneH - (this.chatVisible ? this.chatFont.getHeight() + 2 : 0) - 4;
                    HudPanels.paintFrameBox(g, zoneX, zoneY, zoneW, zoneH, -1, 0, 0, true);
                    Font.mapTextFont.drawString(g, zoneText, zoneX + zoneW / 2, zoneY + 4, 2);
                }
            }
            ItemBag.paint(g, HudPanels.hpMpFrame.getWidth() + 3 + hudX, GameScreen2.getInset());
        }
        // Event bars at the top.
        int versusW = GameCanvas.centerX;
        // The versus bar is half the screen wide, or 100 px on small screens. Both event bars
        // return at once when there is no eventState.
        if (GameScreen2.isSmallScreen) versusW = 100;
        paintVersusBar(g, hudX + GameCanvas.screenWidth / 2, GameScreen2.getInset(), versusW);
        paintProgressBar(g, hudX + GameCanvas.centerX - 50, GameScreen2.getInset(), 100);
        // HUD buttons.
        if (canShowHud() && screenVisible) {
            paintSlotButtons(g);
            // This condition reduces to the narrow layout. There the joystick replaces the menu
            // and sub buttons while minimapOn is set.
            if ((!GameScreen2.isWideLayout() || GameScreen2.currentScreen != GameScreen2.gameScreen) && !GameScreen2.isWideLayout()) {
                if (minimapOn) {
                    if (TouchJoystick.baseImage != null) {
                        g.drawImage(TouchJoystick.baseImage, minimap.baseX, minimap.baseY, 3);
                    }
                    if (TouchJoystick.knobImage != null) {
                        g.drawImage(TouchJoystick.knobImage, minimap.knobX, minimap.knobY, 3);
                    }
                } else {
                    btnMenuMain.paint(g);
                    btnSubRect.paint(g);
                }
                if (autoMode != 2 && showSkillBtn && !ActionQueue.player.isMounted && !ActionQueue.player.isTransformed) {
                    btnSkillRect.paint(g);
                }
            }
            if (showPetBtn) {
                btnMapRect.paint(g);
                // Keyboard builds show the "0" key caption, below the button on wide layouts and
                // above it on narrow ones.
                int labelOff = GameScreen2.isWideLayout() ? 22 : -8;
                if (!GameScreen2.isTouch) {
                    Font.keyLabelFont.drawString(g, "0", btnMapRect.x + btnMapRect.width / 2, btnMapRect.y + labelOff, 2);
                }
            }
        }
        // Sub buttons are painted regardless of canShowHud(). The method itself checks whether the
        // player is mounted or transformed.
        paintSubButtons(g);
        // Side menu button with its alert marker.
        if (canShowHud() && showHud) {
            btnRank.paint(g, btnRank.x, btnRank.y, 1);
            // The alert marker animates one frame per 6 game frames, beside the side-menu icon on
            // touch and near the bottom-left otherwise.
            if (alertPending) {
                if (GameScreen2.isTouch) {
                    HudPanels.alertAnim.paintFrameTransformed(GameScreen2.frameCounter / 6 % HudPanels.alertAnim.frameCount, btnRank.x + UiAssets.sideMenuIcon.frameWidth - 2, btnRank.y + UiAssets.sideMenuIcon.frameHeight / 2, 0, 17, g);
                } else {
                    HudPanels.alertAnim.paintFrameTransformed(GameScreen2.frameCounter / 6 % HudPanels.alertAnim.frameCount, 50, GameCanvas.screenHeight - 15, 0, 17, g);
                }
            }
        }
        // Bubble, boss bar, target panel or currencies.
        if (!isMapOpen()) {
            if (bubbleVisible) {
                paintBubble(g);
            } else if (GameScreen2.currentScreen == GameScreen2.gameScreen && ActionQueue.player != null && !ActionQueue.player.isTransformed) {
                if (GameScreen2.effectLayer.effects.size() > 0) {
                    ItemMenu.paint(g, GameScreen2.effectLayer.effects);
                    if (GameScreen2.mapInfo.hasBoss()) paintTargetHp(g, 20);
                } else if (ChatPanel.messages.size() > 0) {
                    ChatPanel.paint(g);
                    if (GameScreen2.mapInfo.hasBoss()) paintTargetHp(g, 20);
                } else if (GameScreen2.mapInfo.hasBoss()) {
                    paintTargetHp(g, 0);
                } else if (targetPet != null) {
                    // Touch target mini HP panel.
                    if (targetPet != null && GameScreen2.currentScreen == GameScreen2.gameScreen) {
                        int targetY = 2 + GameScreen2.getInset();
                        int chainW = HudPanels.targetHpBar.frameWidth;
                        int chainX = this.targetX - chainW - GameScreen2.getInset();
                        int chainH = HudPanels.targetHpBar.frameHeight;
                        int curY = targetY + 8 + chainH;
                        // Frame 1 is the empty bar. Frame 0 is drawn through a clip that keeps
                        // only the right-hand fill width, so the bar empties toward the right.
                        HudPanels.targetHpBar.paintFrameTransformed(1, chainX, curY, 0, 0, g);
                        if (targetPet.hpDelayed > 0) {
                            int fillW;
                            // The fill is at least 5 px wide. Below 30%, it shows on 10 of every
                            // 17 frames. Example: chainW 80, maxHp 400, hpDelayed 100 give 20 px
                            // at 25%, so the bar blinks.
                            if ((fillW = targetPet.hpDelayed * chainW / targetPet.maxHp) <= 5) {
                                fillW = 5;
                            } else if (fillW > chainW) {
                                fillW = chainW;
                            }
                            int fillPct = targetPet.hpDelayed * 100 / targetPet.maxHp;
                            g.setClip(chainX + chainW - fillW, curY, fillW, chainH);
                            boolean visible = true;
                            if (fillPct < 30) {
                                // Blink while low.
                                visible = GameScreen2.frameCounter % 17 < 10;
                            }
                            if (visible) {
                                HudPanels.targetHpBar.paintFrameTransformed(0, chainX, curY, 0, 0, g);
                            }
                            GameScreen2.resetClip(g);
                        }
                        int nameX = this.targetX;
                        int anchor = 1;
                        // A name narrower than the bar is centred over it. Otherwise it is
                        // anchored at targetX.
                        if (HudPanels.getFont(targetPet.getNameColor(), 0).getWidth(targetPet.name) < HudPanels.targetHpBar.frameWidth) {
                            nameX = chainX + HudPanels.targetHpBar.frameWidth / 2;
                            anchor = 2;
                        }
                        HudPanels.getFont(targetPet.getNameColor(), 0).drawStringBordered(g, targetPet.name, nameX, targetY, anchor, Font.borderFont);
                        paintTargetLevel(g, targetPet, this.targetX - 2, targetY + 20);
                    }
                } else {
                    paintResources(g, Font.smallFont);
                }
            } else {
                paintResources(g, Font.smallFont);
            }
        }
        // This also draws the bubble when a versus map is open and the branch above is skipped.
        if (bubbleVisible) {
            paintBubble(g);
        }
        // Server alert bar.
        if (this.chatVisible) {
            g.setColor(-15463396);
            // The bar is 14 px plus the inset tall, full width. The text is indented 20 px when
            // there is an icon.
            g.fillRect(0, this.chatBarY, GameCanvas.screenWidth, 14 + GameScreen2.getInset());
            this.chatFont.drawString(g, new StringBuffer().append(this.chatText).toString(), this.chatTextX + (this.chatIcon != -1 ? 20 : 0), this.chatBarY + 1, 0);
            if (this.chatIcon != -1) {
                if (this.chatIcon == 1) {
                    // The icon 1 image is requested on the first frame it is missing and drawn on
                    // later frames once it has loaded.
                    if (this.chatImage != null && this.chatImage.image != null) {
                        g.drawImage(this.chatImage.image, this.chatTextX, this.chatBarY + 1, 0);
                    } else {
                        this.chatImage = ResourceLoader.loadImage((byte) 2, (short) 90, ResourceLoader.defaultCache);
                    }
                }
                if (this.chatIcon == 2 && HudPanels.smallIcons != null) {
                    g.drawRegion(HudPanels.smallIcons[16], 0, 0, 14, 16, 0, this.chatTextX, this.chatBarY - 1, 0);
                }
                // The sub-text follows the main text in font 0, and only for messages with an
                // icon.
                int textW = this.chatFont.getWidth(this.chatText);
                HudPanels.getFont(0, 0).drawString(g, new StringBuffer().append(this.chatSubText).toString(),
                        this.chatTextX + (this.chatIcon != -1 ? 20 : 0) + textW, this.chatBarY + 1, 0);
            }
        }
        // Notify banner.
        if (this.bannerVisible) {
            this.bannerFont.drawString(g, new StringBuffer().append(this.notifyBanner).toString(), this.bannerX, this.bannerY + this.bannerOffset, 2);
        }
    }

    /**
     * Shows the notice for 2000 ms and restarts its 10 px slide.
     */
    public final void setNotifyText(String notice) {
        this.notifyText = notice;
        this.notifyUntil = GameScreen2.lastFrameTime + 2000L;
        this.notifyAlpha = 10;
    }

    /**
     * Must run before updateButtons() or renderHud(), which dereference the SkillButtons built
     * here. setupSlots() fills layout first because every button position below is derived from
     * it.
     */
    public final void init() {
        chatPanel = new TextField();
        btnSize = 21;
        btnSpacing = 21;
        for (int i = 1; i < btnIcons.length; i++) {
            // The loop starts at 1, so only icon sets 1 and 2 are loaded.
            btnIcons[i] = new FrameSprite(GameImage.load(new StringBuffer("/interface/btn_icon/btn_").append(i).append(".png").toString()), 21, 21);
            btnFocusIcons[i] = new FrameSprite(GameImage.load(new StringBuffer("/interface/btn_icon/btn_focus_").append(i).append(".png").toString()), 21, 21);
        }
        setupSlots();
        btnMapX = layout[0][0] - 2 * btnSize;
        btnMapY = layout[0][1];
        // On narrow layouts, the menu and sub buttons sit bottom-left two sizes apart, with the
        // auto toggle between them one row up. HP and MP share slot 5's spot, and the focus button
        // takes slot 0's spot. On wide layouts these coordinates keep their earlier values, 0 on
        // first use.
        if (!GameScreen2.isWideLayout()) {
            btnMapX = layout[0][0] - 2 * btnSize;
            btnMapY = layout[0][1];
            btnMenuX = btnSize;
            btnMenuY = layout[0][1];
            btnSubX = btnMenuX + 2 * btnSize;
            btnSubY = btnMenuY;
            btnSkillX = btnMenuX + btnSize;
            btnSkillY = layout[1][1];
            btnMpX = layout[5][0];
            btnMpY = layout[5][1];
            btnHpX = btnMpX;
            btnHpY = btnMpY;
            btnFocusX = layout[0][0];
            btnFocusY = layout[0][1];
        }
        btnMenuMain = new SkillButton(btnMenuX, btnMenuY, (byte) 0, btnIcons[1], btnFocusIcons[1], true);
        btnSubRect = new SkillButton(btnSubX, btnSubY, (byte) 1, btnIcons[1], btnFocusIcons[1], true);
        btnSkillRect = new SkillButton(btnSkillX, btnSkillY, (byte) 2, btnIcons[1], btnFocusIcons[1], true);
        btnHpRect = new SkillButton(btnHpX, btnHpY, (byte) 3, btnIcons[1], btnFocusIcons[1], true);
        btnMpRect = new SkillButton(btnMpX, btnMpY, (byte) 4, btnIcons[1], btnFocusIcons[1], true);
        btnFocusRect = new SkillButton(btnFocusX, btnFocusY, (byte) 0, btnIcons[2], btnFocusIcons[2], true);
        rebuildAttackButton();
        // Top-right menu.
        btnMail = new MenuItem(Strings.rankingLabel, 4, this);
        btnFriend = new MenuItem(Strings.leaderboardLabel, 5, this);
        btnGuild = new MenuItem(Strings.guildRankingLabel, 12, this);
        btnRank = new MenuItem(Strings.sideMenuLabel, 11, this);
        btnCoin = new MenuItem(Strings.exchangeLabel, 15, this);
        new MenuItem(Strings.targetInfoLabel, 13, this);
        btnMenuSub = new MenuItem(Strings.playerMenuLabel, 14, this);
        this.layoutSize = 21;
        this.layoutGap = 2;
        // The player menu button goes in the top-right corner, 21 px square, at x = screenWidth -
        // 21, y = 1.
        this.layoutX = GameCanvas.screenWidth - this.layoutSize - this.layoutGap;
        this.layoutY = 1;
        btnMenuSub.setButtonImages(this.layoutX + this.layoutGap, this.layoutY, this.layoutSize, this.layoutSize, btnIcons[1], 2, btnFocusIcons[1], 2, (byte) 1);
        GameScreen2.sidePanel.reset();
        if (GameScreen2.isTouch) {
            // On touch, the side-menu icon sits below the HP/MP frame at the left inset.
            int iconY = GameImage.getImageHeight(HudPanels.hpMpFrame.image) + UiAssets.sideMenuIcon.frameHeight / 2 + 5;
            btnRank.setIconButton(GameScreen2.getInset(), iconY, "", UiAssets.sideMenuIcon, 2, 0);
            btnCoin.setBounds(0, 1, 30, 20, btnCoin.caption);
        }
        placeAutoButton(minimapOn);
    }

    /**
     * On wide layouts, the button goes just left of the unlocked slots in the strip. Example:
     * screenWidth 320, 4 unlocked, btnSize 21, slotOffset 14 give 320 - 5 - 4 * 35 - 21 = 154. It
     * reads btnSize at call time, which updateButtons() may have lowered to 10.
     */
    public final void rebuildAttackButton() {
        if (GameScreen2.isWideLayout()) {
            btnMapX = GameCanvas.screenWidth - 5 - PieceHolder.unlockedCount * (btnSize + this.slotOffset) - btnSize;
            btnMapRect = new SkillButton(btnMapX, btnMapY, (byte) 4, btnIcons[2], btnFocusIcons[2], true);
            return;
        }
        btnMapRect = new SkillButton(btnMapX, btnMapY, (byte) 4, btnIcons[2], btnFocusIcons[2], true);
    }

    /**
     * Allocates seven skill slots and six sub slots, then places their buttons for the current
     * layout.
     */
    private void setupSlots() {
        subCount = 6;
        PlayerActor.skillSlots = new PieceHolder[layout.length];
        for (int i = 0; i < PlayerActor.skillSlots.length; i++) {
            PlayerActor.skillSlots[i] = new PieceHolder();
        }
        PlayerActor.subSkillSlots = new PieceHolder[subCount];
        for (int i = 0; i < PlayerActor.subSkillSlots.length; i++) {
            PlayerActor.subSkillSlots[i] = new PieceHolder();
        }
        if (!GameScreen2.isWideLayout()) {
            // Bottom-right slot cluster.
            int xL = GameCanvas.screenWidth - btnSpacing - 3 * btnSize;
            int yL = GameCanvas.screenHeight - btnSpacing - btnSpacing / 2 - 5;
            int xR = GameCanvas.screenWidth - btnSpacing - btnSize;
            int yR = GameCanvas.screenHeight - btnSpacing - 2 * btnSpacing - 5;

            // Slots 3 to 6 reuse the spots of slots 1, 2, 5 and 0. Only autoMode 1 paints them,
            // and it hides slots 0 to 2, so shared spots are never painted together.
            layout[0][0] = xL; layout[0][1] = yL;
            layout[1][0] = xL; layout[1][1] = yR;
            layout[2][0] = xR; layout[2][1] = yR;
            layout[3][0] = xL; layout[3][1] = yR;
            layout[4][0] = xR; layout[4][1] = yR;
            layout[5][0] = xR; layout[5][1] = yL;
            layout[6][0] = xL; layout[6][1] = yL;

            slotButtons = new SkillButton[layout.length];
            for (int i = 0; i < slotButtons.length; i++) {
                slotButtons[i] = new SkillButton(layout[i][0], layout[i][1], (byte) 0, null, null, true);
            }
            subButtons = new SkillButton[subCount];
            for (int i = 0; i < subButtons.length; i++) {
                // Sub buttons 0 to 2 use the first slot spots, 3 uses slot 5's spot, and 4 and 5
                // form a column two button sizes left of slot 0.
                int subX = layout[0][0] - 2 * btnSize;
                if (i == 5) {
                    subButtons[i] = new SkillButton(subX, layout[1][1], (byte) 0, null, null, true);
                } else if (i == 4) {
                    subButtons[i] = new SkillButton(subX, layout[0][1], (byte) 0, null, null, true);
                } else if (i == 3) {
                    subButtons[i] = new SkillButton(layout[5][0], layout[5][1], (byte) 0, null, null, true);
                } else {
                    subButtons[i] = new SkillButton(layout[i][0], layout[i][1], (byte) 0, null, null, true);
                }
            }
            return;
        }
        // Wide layout: single bottom strip.
        this.slotOffset = 14;
        int xC = GameCanvas.screenWidth - 5;
        int yC = GameCanvas.screenHeight - btnSpacing - this.slotOffset;
        slotButtons = new SkillButton[layout.length];
        for (int i = 0; i < slotButtons.length; i++) {
            layout[i][0] = xC - i * (btnSize + this.slotOffset) - btnSize;
            layout[i][1] = yC;
            slotButtons[i] = new SkillButton(layout[i][0], layout[i][1], (byte) 0, null, null, true);
        }
        subButtons = new SkillButton[subCount];
        for (int i = 0; i < subButtons.length; i++) {
            // Rows 0 to 5 are rewritten with the same formula as above, so layout ends unchanged.
            layout[i][0] = xC - i * (btnSize + this.slotOffset) - btnSize;
            layout[i][1] = yC;
            subButtons[i] = new SkillButton(layout[i][0], layout[i][1], (byte) 0, null, null, true);
        }
        // Chat field and list scroll bars.
        int chatFieldWidth = xC - 10;
        int chatY = yC;
        if (chatFieldWidth > GameCanvas.quarterX) chatFieldWidth = GameCanvas.quarterX;
        this.chatPanel = new TextField();
        this.chatPanel.title = Strings.chatTitle;
        this.chatPanel.visible = false;
        this.chatPanel.width = chatFieldWidth;
        this.chatPanel.x = 2;
        this.chatPanel.y = chatY;
        this.chatPanel.setFocused(false);
        this.chatPanel.setMaxLength(70);
        this.chatPanel.setText(Strings.chatTitle);
        btnChatX = this.chatPanel.x + this.chatPanel.width + 2;
        btnChatY = this.chatPanel.y;
        btnChatRect = new SkillButton(btnChatX, btnChatY, (byte) 2, btnIcons[1], btnFocusIcons[1], false);
        this.scrollInnerW = this.chatPanel.width - 4;
        // All four list views share one box a third of the screen tall, directly above the chat
        // field, with indicators on its right edge.
        this.scrollH = GameCanvas.screenHeight / 3;
        this.scrollX = this.chatPanel.x + 2;
        this.scrollY = this.chatPanel.y - this.scrollH;
        this.scrollW = this.scrollH;
        this.hpScrollBar = new ScrollBar(this.scrollX, this.scrollY, this.scrollInnerW, this.scrollH, 0, 0, 0, true);
        this.hpScrollBg.setup(this.scrollX + this.scrollInnerW, this.scrollY, this.scrollH, -8948105);
        this.mpScrollBar = new ScrollBar(this.scrollX, this.scrollY, this.scrollInnerW, this.scrollH, 0, 0, 0, true);
        this.mpScrollBg.setup(this.scrollX + this.scrollInnerW, this.scrollY, this.scrollH, -8948105);
        this.expScrollBar = new ScrollBar(this.scrollX, this.scrollY, this.scrollInnerW, this.scrollH, 0, 0, 0, true);
        this.expScrollBg.setup(this.scrollX + this.scrollInnerW, this.scrollY, this.scrollH, -8948105);
        this.mapScrollBar = new ScrollBar(this.scrollX, this.scrollY, this.scrollInnerW, this.scrollH, 0, 0, 0, true);
        this.mapScrollBg.setup(this.scrollX + this.scrollInnerW, this.scrollY, this.scrollH, -8948105);
    }

    /**
     * Returns early for touches on HUD areas so that pressing a button does not also move or
     * target in the world. Only a click outside them reaches the world logic.
     */
    private void handleTouch(int touchIndex) {
        // Touches on HUD areas do not reach the world.
        if (!GameScreen2.isWideLayout()) {
            if (minimapOn) {
                // The narrow layout guards the joystick circle's bounding box, or the menu, sub
                // and toggle cluster, plus the slot cluster.
                if (GameScreen2.isPointerNear(minimap.baseX - minimap.radius, minimap.baseY - minimap.radius, 2 * minimap.radius, 2 * minimap.radius, touchIndex)) {
                    return;
                }
            } else if (GameScreen2.isPointerIn(btnMenuX - 30, btnSkillY - 15, 3 * btnSize + 60, 4 * btnSpacing + 30 + 20, touchIndex)) {
                return;
            }
            if (GameScreen2.isPointerIn(layout[0][0] - 60 - btnSize, layout[1][1] - 15, 4 * btnSize + 60, 4 * btnSpacing + 30, touchIndex)) {
                return;
            }
        } else {
            // The wide layout guards the whole slot band and, in list modes, the list area.
            if (GameScreen2.isPointerIn(0, layout[1][1] - 15, GameCanvas.screenWidth, 4 * btnSpacing + 30, touchIndex)) {
                return;
            }
            boolean listMode = this.mode == 2 || this.mode == 1 || this.mode == 4;
            if (listMode && GameScreen2.isPointerIn(0, this.scrollY, this.scrollInnerW, this.scrollH + 30, touchIndex)) {
                return;
            }
        }
        // The bottom 20 px, the left column down past the side-menu button, the top-left HP area
        // and the top button strip are always kept from the world.
        if (GameScreen2.isPointerIn(0, GameCanvas.screenHeight - 20, GameCanvas.screenWidth, 20, touchIndex)) return;
        if (GameScreen2.isPointerIn(0, 0, 20, btnRank.y + 40, touchIndex)) return;
        if (GameScreen2.isPointerIn(0, 0, 100, 30, touchIndex)) return;
        if (GameScreen2.isPointerIn(0, 0, GameCanvas.screenWidth, this.layoutSize + 5, touchIndex)) return;

        if (GameScreen2.pointerClicked[touchIndex]) {
            // A stunned player's click does nothing, not even the tap effect.
            if (ActionQueue.player.isStunned()) return;
            int worldX = GameScreen2.pointerX[touchIndex] + Camera.view.x;
            int worldY = GameScreen2.pointerY[touchIndex] + Camera.view.y;
            ActionQueue.addEffect(146, worldX, worldY, 0, 0);
            // Creature hit test above the tap point.
            Creature best = null;
            ObjectList candidates = new ObjectList();
            for (int j = 0; j < ActionQueue.characters.size(); j++) {
                Creature c;
                if ((c = (Creature) ActionQueue.characters.get(j)) != null && !c.isHidden() && !c.isInvisible() && c != ActionQueue.player) {
                    // A creature is hit when the tap falls in a 16 px wide column above its feet.
                    // The column grows with head offset, state 0, title and clan labels. Example:
                    // height 30 and headOffset 5 give 50, then 65 in state 0, then 83 with a
                    // title.
                    int hitHeight = c.height + c.headOffset + 15;
                    if (c.state == 0) hitHeight += 15;
                    if (c.hasTitle) hitHeight += 18;
                    if ((c.clanIconId > -1 || c.titleId > 0) && c.party != null && c.party.rank < 3) hitHeight += 10;
                    if (c.clanIconId > -1) hitHeight += 19;
                    if (c.titleId > 0) hitHeight += 19;
                    if (worldX >= c.x - 8 && worldX <= c.x + 8 && worldY <= c.y && worldY >= c.y - hitHeight) {
                        candidates.add(c);
                    }
                }
            }
            if (candidates.size() > 0) {
                // Among overlapping hits, the one with the highest draw order wins. Since the
                // order must exceed 0, a creature with order 0 or less is never chosen.
                int topOrder = 0;
                for (int j = 0; j < candidates.size(); j++) {
                    Creature candidate;
                    int order;
                    if ((candidate = (Creature) candidates.get(j)) != null && (order = PlayerActor.getDrawOrder(candidate)) > topOrder) {
                        best = candidate;
                        topOrder = order;
                    }
                }
            }
            if (best != null) {
                int dist = MathUtil.abs(ActionQueue.player.x - best.x);
                int distY = MathUtil.abs(ActionQueue.player.y - best.y);
                // Reach is the range of the first skill of the player's class. Inside it on both
                // axes, the first tap focuses the creature and a tap on the already focused one
                // interacts. Out of reach, the player walks to the tap point.
                short reach = Skill.find(Skill.classSkills[ActionQueue.player.classId][0], (byte) 3, Skill.templates).getRange();
                boolean inRange = dist < reach && distY < reach;
                if (inRange && ActionQueue.player != null && !ActionQueue.player.isTransformed) {
                    if (ActionQueue.focus != best) {
                        ActionQueue.setFocus(best);
                        return;
                    }
                    ActionQueue.focus.interact();
                    return;
                }
                ActionQueue.player.moveTo(worldX, worldY);
                return;
            }
            ActionQueue.player.moveTo(worldX, worldY);
        }
    }

    private void paintSlotButtons(Graphics2 g) {
        if (!buttonsEnabled) return;
        if (ActionQueue.player.isMounted) return;
        if (ActionQueue.player.isTransformed) return;
        // The wide strip paints visibleSlots buttons. Labels are slot numbers on touch and
        // keyLabels otherwise, and a highlight marks the keyboard focus.
        if (GameScreen2.isWideLayout()) {
            for (int i = 0; i < this.visibleSlots; i++) {
                // Keyboard focus highlight.
                if (!GameScreen2.isTouch && focusIndex == i) {
                    g.setColor(-855308);
                    g.fillRect(slotButtons[i].x - 2, slotButtons[i].y - 2, slotButtons[i].width + 4, slotButtons[i].height + 4);
                }
                slotButtons[i].paint(g);
                int labelY = GameScreen2.isWideLayout() ? 22 : -8;
                String label = new StringBuffer(String.valueOf(i + 1)).toString();
                Font labelFont = Font.slotNumberFont;
                if (!GameScreen2.isTouch && i < keyLabels.length) {
                    label = keyLabels[i];
                    labelFont = Font.keyLabelFont;
                }
                labelFont.drawString(g, label, slotButtons[i].x + slotButtons[i].width / 2, slotButtons[i].y + labelY, 2);
            }
            return;
        }
        // Narrow painting follows the autoMode rules that updateButtons() uses for hit tests, so
        // what is drawn matches what can be pressed.
        if (autoMode == 0) {
            for (int i = 0; i < this.visibleSlots; i++) {
                if (i == 0) {
                    if (autoSkillFirst) btnFocusRect.paint(g); else slotButtons[i].paint(g);
                } else {
                    slotButtons[i].paint(g);
                }
            }
            if (autoSkillSecond) {
                btnHpRect.paint(g);
                return;
            }
            btnMpRect.paint(g);
            return;
        }
        if (autoMode == 1) {
            // Mode 1 paints up to slotCount, while its hit test runs to the length of skillSlots.
            for (int i = 3; i < slotCount; i++) {
                slotButtons[i].paint(g);
            }
            return;
        }
        if (autoMode == 2) {
            btnFocusRect.paint(g);
            btnHpRect.paint(g);
        }
    }

    private static void paintSubButtons(Graphics2 g) {
        if (!buttonsEnabled) return;
        if (!ActionQueue.player.isMounted && !ActionQueue.player.isTransformed) return;
        for (int i = 0; i < subCount; i++) {
            if (!GameScreen2.isTouch && focusIndex == i) {
                g.setColor(-855308);
                g.fillRect(subButtons[i].x - 2, subButtons[i].y - 2, subButtons[i].width + 4, subButtons[i].height + 4);
            }
            subButtons[i].paint(g);
            int labelY = GameScreen2.isWideLayout() ? 22 : -8;
            String label = new StringBuffer(String.valueOf(i + 1)).toString();
            Font labelFont = Font.slotNumberFont;
            if (!GameScreen2.isTouch) {
                if (i < keyLabels.length) label = keyLabels[i];
                labelFont = Font.keyLabelFont;
            }
            labelFont.drawString(g, label, subButtons[i].x + subButtons[i].width / 2, subButtons[i].y + labelY, 2);
        }
    }

    /**
     * Fire uses the keyboard-focused sub slot on key input and slot 0 on touch. Otherwise one
     * shortcut key per call picks sub slots 1 to 5 by priority.
     */
    public static void handleSubSlotKeys() {
        if (!buttonsEnabled) return;
        if (!ActionQueue.player.isMounted && !ActionQueue.player.isTransformed) return;
        if (GameScreen2.isFirePressed()) {
            if (!GameScreen2.isTouch) {
                ActionQueue.player.useSubSlot(focusIndex);
            } else {
                ActionQueue.player.useSubSlot(0);
            }
            return;
        }
        // Key shortcuts for the sub slots.
        if (GameScreen2.keyPressed[21]) {
            ActionQueue.player.useSubSlot(1);
        } else if (GameScreen2.keyPressed[23]) {
            ActionQueue.player.useSubSlot(2);
        } else if (GameScreen2.keyPressed[29]) {
            ActionQueue.player.useSubSlot(3);
        } else if (GameScreen2.keyPressed[27]) {
            ActionQueue.player.useSubSlot(4);
        } else if (GameScreen2.keyPressed[10]) {
            ActionQueue.player.useSubSlot(5);
        }
    }

    /**
     * Draws the boss bar right-aligned at offsetY below the top inset, in up to three clipped
     * layers: the empty frame, the delayed HP and the current HP, each filling from the right
     * edge.
     */
    private static void paintTargetHp(Graphics2 g, int offsetY) {
        Creature target;
        if ((target = Creature.getBoss()) != null) {
            if (GameScreen2.currentScreen != GameScreen2.gameScreen) return;
            if (target.isDead) return;
            if (target.isBossBarHidden()) return;

            int barW;
            // The bar is half the screen wide, capped at 100 px.
            if ((barW = GameCanvas.centerX) > 100) {
                barW = 100;
            }

            int barY = offsetY + 2 + GameScreen2.getInset();
            int barLeft = GameCanvas.screenWidth - barW - 5 - GameScreen2.getInset();
            int barH = HudPanels.bossHpBar.frameHeight;
            int capW = HudPanels.bossHpBar.frameWidth;

            HudPanels.bossHpBar.paintFrameTransformed(0, barLeft, barY, 2, 0, g);
            HudPanels.bossHpBar.paintFrameTransformed(0, barLeft + barW - capW, barY, 0, 0, g);
            // The end caps take two cap widths, and one extra middle piece covers any remainder.
            // The last piece sits flush with the right cap. Example: barW 100 and capW 12 give 6 +
            // 1 = 7 pieces, with the last at barLeft + 76.
            int fillSegs = barW / capW - 2;
            if (barW % HudPanels.bossHpBar.frameWidth != 0) fillSegs++;
            for (int j = 0; j < fillSegs; j++) {
                int segX = barLeft + 10 + j * capW;
                if (j == fillSegs - 1) segX = barLeft + barW - capW * 2;
                HudPanels.bossHpBar.paintFrameTransformed(1, segX, barY, 0, 0, g);
            }
            if (target.hpDelayed > 0) {
                int preW;
                // The fill is at least 5 px wide so a nearly dead boss stays visible. It is
                // clipped from the right, so it shrinks toward the right edge.
                if ((preW = target.hpDelayed * barW / target.maxHp) <= 5) {
                    preW = 5;
                } else if (preW > barW) {
                    preW = barW;
                }
                g.setClip(barLeft + barW - preW, barY, preW, barH);
                HudPanels.bossHpBarDelayed.paintFrameTransformed(0, barLeft, barY, 2, 0, g);
                HudPanels.bossHpBarDelayed.paintFrameTransformed(0, barLeft + barW - capW, barY, 0, 0, g);
                for (int j = 0; j < fillSegs; j++) {
                    int segX = barLeft + 10 + j * capW;
                    if (j == fillSegs - 1) segX = barLeft + barW - capW * 2;
                    HudPanels.bossHpBarDelayed.paintFrameTransformed(1, segX, barY, 0, 0, g);
                }
                GameScreen2.resetClip(g);
            }
            int fillW;
            if ((fillW = target.hp * barW / target.maxHp) <= 5) {
                fillW = 5;
            } else if (fillW > barW) {
                fillW = barW;
            }
            g.setClip(barLeft + barW - fillW, barY, fillW, barH);
            HudPanels.bossHpBar.paintFrameTransformed(2, barLeft, barY, 2, 0, g);
            HudPanels.bossHpBar.paintFrameTransformed(2, barLeft + barW - capW, barY, 0, 0, g);
            for (int j = 0; j < fillSegs; j++) {
                int segX = barLeft + 10 + j * capW;
                if (j == fillSegs - 1) segX = barLeft + barW - capW * 2;
                HudPanels.bossHpBar.paintFrameTransformed(3, segX, barY, 0, 0, g);
            }
            GameScreen2.resetClip(g);

            HudPanels.getFont(target.getNameColor(), 0).drawStringBordered(g, target.name, barLeft + barW, barY + barH + 1, 1, Font.borderFont);
            HudPanels.bossIcon.paintFrame(0, barLeft - HudPanels.bossIcon.frameWidth + 3, barY - 1, 0, g);
            Font.smallFont.drawString(g, new StringBuffer(String.valueOf(target.hp)).append("/").append(target.maxHp).toString(), barLeft + barW - 2, barY + 2, 1);

            paintTargetLevel(g, target, barLeft + barW, barY + barH + 12);
        }
    }

    /**
     * Keeps the target panel for 4000 ms after each hit. A new target starts off to the right by
     * the bar width or its name width, whichever is used, and slides in. The same target stays in
     * place.
     */
    public final void showTarget(Creature hit) {
        boolean firstHit = true;
        if (targetPet != null && hit.id == targetPet.id) {
            firstHit = false;
        }
        targetPet = hit;
        targetUntil = GameScreen2.lastFrameTime + 4000L;
        this.targetTargetX = GameCanvas.screenWidth - 10;
        if (firstHit) {
            if (HudPanels.getFont(targetPet.nameColor, 0).getWidth(targetPet.name) < HudPanels.targetHpBar.frameWidth) {
                this.targetX = this.targetTargetX + HudPanels.targetHpBar.frameWidth;
                return;
            }
            this.targetX = this.targetTargetX + HudPanels.getFont(targetPet.nameColor, 0).getWidth(targetPet.name);
            return;
        }
        this.targetX = this.targetTargetX;
    }

    /**
     * Draws the monster's effect icons right to left, ending at cx. The level text is then drawn
     * right-anchored just left of them, or at cx itself when there are no effects.
     */
    private static void paintTargetLevel(Graphics2 g, Creature c, int cx, int cy) {
        if (c == null) return;
        ObjectState info;
        if ((info = Monster.getInfo(c.id)) != null && info.effects.size() > 0) {
            int step = HudPanels.smallBuffIcons.frameWidth + 1;
            for (int i = info.effects.size() - 1; i >= 0; i--) {
                Action effect = (Action) info.effects.get(i);
                HudPanels.smallBuffIcons.paintFrame(effect.iconId, cx - (i + 1) * step, cy + 3, 0, g);
            }
            cx = cx - step * info.effects.size() - 2;
        }
        if (c.level > 0) {
            HudPanels.getFont(c.getNameColor(), 0).drawStringBordered(g, new StringBuffer(String.valueOf(Strings.levelLabel)).append(".").append(c.level).toString(), cx, cy, 1, Font.borderFont);
        }
    }

    /**
     * Outside loading and wait screens, draws a top-right panel of three shown currencies. The
     * clan screen and screens of type 1 show the two alternate values, with the third row marked
     * absent by -1.
     */
    public final void paintResources(Graphics2 g, Font f) {
        if (GameScreen2.currentScreen != GameScreen2.loadingScreen && GameScreen2.currentScreen != GameScreen2.waitScreen) {
            int topValue = PlayerActor.goldShown;
            int middleValue = PlayerActor.gemShown;
            int bottomValue = PlayerActor.lockedGemShown;

            boolean altMode = GameScreen2.currentScreen == GameScreen2.clanScreen || GameScreen2.currentScreen.type == 1;
            if (altMode) {
                topValue = PlayerActor.altGoldShown;
                middleValue = PlayerActor.altGemShown;
                bottomValue = -1;
            }

            // Each row width is 14 plus the width of a string made of the icon frame width number,
            // the value and spaces. The panel takes the widest row.
            int w1 = 14 + f.getWidth(new StringBuffer(String.valueOf(HudPanels.resourceIcons.frameWidth)).append(" ").append(topValue).append(" ").toString());
            int w2 = 14 + f.getWidth(new StringBuffer(String.valueOf(HudPanels.resourceIcons.frameWidth)).append(" ").append(middleValue).append(" ").toString());
            int totalW = w1 > w2 ? w1 : w2;
            int boxH = 25;
            if (bottomValue >= 0) {
                int w3 = 14 + f.getWidth(new StringBuffer(String.valueOf(HudPanels.resourceIcons.frameWidth)).append(" ").append(bottomValue).append(" ").toString());
                if (w3 > totalW) totalW = w3;
                boxH = 32;
            }

            this.statusBoxY = 0 + GameScreen2.getInset();
            // The panel is right-aligned inside the inset on both sides. It is 25 px tall with two
            // rows or 32 px with three.
            this.statusBoxX = GameCanvas.screenWidth - totalW - this.statusBoxY - GameScreen2.getInset();

            int topRow = this.statusBoxY + 3;
            int middleRow = this.statusBoxY + boxH - HudPanels.resourceIcons.frameHeight - 3;
            int bottomRow = 0;
            if (bottomValue >= 0) {
                topRow = this.statusBoxY + 3;
                middleRow = this.statusBoxY + 12;
                bottomRow = this.statusBoxY + boxH - HudPanels.resourceIcons.frameHeight - 3;
            }

            // The background panel is drawn only off the game screen.
            if (GameScreen2.currentScreen != GameScreen2.gameScreen) {
                HudPanels.paintPanel(g, 0, this.statusBoxX, this.statusBoxY, totalW, boxH);
            }

            HudPanels.resourceIcons.paintFrame(0, this.statusBoxX + 7, topRow, 0, g);
            HudPanels.resourceIcons.paintFrame(1, this.statusBoxX + 7, middleRow, 0, g);
            if (bottomValue >= 0) HudPanels.resourceIcons.paintFrame(2, this.statusBoxX + 7, bottomRow, 0, g);

            int textLeft = this.statusBoxX + 7 + HudPanels.resourceIcons.frameWidth;
            f.drawString(g, new StringBuffer().append(topValue).toString(), textLeft, topRow, 0);
            f.drawString(g, new StringBuffer().append(middleValue).toString(), textLeft, middleRow, 0);
            if (bottomValue >= 0) f.drawString(g, new StringBuffer().append(bottomValue).toString(), textLeft, bottomRow, 0);
        }
    }

    /**
     * Dispatches menu and button commands by id, with option carrying the chosen sub-value. It
     * always calls the parent afterwards, whichever case ran.
     */
    public final void commandPointer(int cmd, int option) {
        switch (cmd) {
            case 0:
                ActionQueue.player.quickToggle = !ActionQueue.player.quickToggle;
                break;
            case 3:
                GameScreen2.settingsPanel.selectedTab = (byte) 0;
                GameScreen2.settingsScreen.open(GameScreen2.gameScreen);
                break;
            case 4:
                GameScreen2.showWaiting(Strings.pleaseWait, false);
                ServerCommands.getInstance().requestList((byte) 0);
                GameScreen2.log("PaintInfoGameScreen commandPointer 4");
                break;
            case 5:
                GameScreen2.showWaiting(Strings.pleaseWait, false);
                ServerCommands.getInstance().requestList((byte) 1);
                GameScreen2.log("PaintInfoGameScreen commandPointer 5");
                break;
            case 6: {
                ObjectList teamOptions = new ObjectList("setMenuP");
                // Each team owns three flag frames. The player's current team is left out, and a
                // leave entry sending -1 is added only while the player is in a team.
                int teamCount = HudPanels.flagIcons.frameCount / 3;
                for (int j = 0; j < teamCount; j++) {
                    if (ActionQueue.player.teamId != j) {
                        MenuItem option6 = new MenuItem("", 7, j, this);
                        option6.setFrames(HudPanels.flagIcons, 3, j * 3, 1, 0, 0, true);
                        teamOptions.add(option6);
                    }
                }
                if (ActionQueue.player.teamId != -1) {
                    teamOptions.add(new MenuItem(Strings.leaveTeamLabel, 7, -1, this));
                }
                GameScreen2.commandMenu.show(teamOptions, 2, Strings.chooseTeamTitle, true);
                break;
            }
            case 7:
                // In-game team switch.
                ServerCommands.getInstance().changeTeam((byte) option);
                GameScreen2.commandMenuPanel.isShowing = false;
                break;
            case 8:
                GameScreen2.commandMenuPanel.isShowing = false;
                break;
            case 11:
                GameScreen2.sidePanel.toggle();
                break;
            case 12:
                GameScreen2.showWaiting(Strings.pleaseWait, false);
                ServerCommands.getInstance().requestList((byte) 2);
                GameScreen2.log("PaintInfoGameScreen commandPointer 12");
                break;
            case 13:
                if (ActionQueue.focus != null) ActionQueue.focus.openInfo();
                break;
            case 14:
                if (ActionQueue.player != null) ActionQueue.player.openMenu();
                break;
            case 15:
                ServerCommands.getInstance().requestExchange();
                break;
            case 50:
                switch (option) {
                    case 0:
                        menuOpen = !menuOpen;
                        break;
                    case 1:
                        ActionQueue.player.testSkill = !ActionQueue.player.testSkill;
                        break;
                    case 2:
                        GameScreen2.showSysout = !GameScreen2.showSysout;
                        break;
                    case 3:
                        Creature.showId = !Creature.showId;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        super.commandPointer(cmd, option);
    }

    /**
     * Sets the layout, screen and button flags back to true, which reverses tick() hiding the
     * buttons when the player dies.
     */
    public static void resetVisibility(boolean on) {
        layoutReady = true;
        screenVisible = true;
        buttonsEnabled = true;
    }

    /**
     * False while any dialog, command menu, popup, transition, menu screen, info screen or modal
     * view is up.
     */
    public static boolean canShowHud() {
        boolean show = true;
        if (GameScreen2.currentDialog != null) {
            show = false;
        } else if (GameScreen2.commandMenuPanel.isShowing) {
            show = false;
        } else if (GameScreen2.currentPopup != null) {
            show = false;
        }
        if (GameScreen2.isTransitioning()) show = false;
        if (GameScreen2.currentScreen == GameScreen2.menuScreen) show = false;
        if (GameScreen2.currentScreen == GameScreen2.infoScreen) show = false;
        if (ModalView.isOpen) show = false;
        return show;
    }

    /**
     * Queues a ticker message and starts sliding the bar up. Position -1 goes to chatQueue, which
     * tick() drains first, and every other position goes to the world queue. Before each add, a
     * queue holding more than 15 entries drops its oldest, so each queue holds at most 16.
     */
    public final void addServerAlert(String text, String extra, int colorIdx, int position) {
        Action msg = new Action();
        msg.colorType = colorIdx;
        msg.iconType = (byte) position;
        msg.text = text;
        msg.subText = extra;
        this.chatTargetY = GameCanvas.screenHeight - 14 - GameScreen2.getInset();
        if (position != -1) {
            if (position == 2) {
                if (this.chatQueueWorld.size() > 15) this.chatQueueWorld.removeAt(0);
                this.chatQueueWorld.add(msg);
            } else {
                if (this.chatQueueWorld.size() > 15) this.chatQueueWorld.removeAt(0);
                this.chatQueueWorld.add(msg);
            }
        } else {
            if (this.chatQueue.size() > 15) this.chatQueue.removeAt(0);
            this.chatQueue.add(msg);
        }
        this.chatVisible = true;
    }

    /**
     * Wraps the text to half the screen width. Several lines are left-aligned from just left of
     * centre, and one line is right-aligned near the right edge. It shows for 2000 ms.
     */
    public final void showBubble(String text) {
        this.bubbleLines = Font.defaultFont.splitToLines(text, GameCanvas.centerX);
        if (this.bubbleLines.length > 1) {
            this.bubbleX = GameCanvas.centerX - 5 - GameScreen2.getInset();
            this.bubbleAlign = 0;
        } else {
            this.bubbleX = GameCanvas.screenWidth - 5 - GameScreen2.getInset();
            this.bubbleAlign = 1;
        }
        this.bubbleY = 2 + GameScreen2.getInset();
        bubbleVisible = true;
        this.bubbleUntil = GameScreen2.lastFrameTime + 2000L;
    }

    /**
     * Expiry is checked here at paint time, not in tick().
     */
    private void paintBubble(Graphics2 g) {
        if (GameScreen2.lastFrameTime - this.bubbleUntil > 0L) {
            bubbleVisible = false;
            this.bubbleLines = null;
        } else if (this.bubbleLines != null) {
            for (int i = 0; i < this.bubbleLines.length; i++) {
                Font.defaultFont.drawStringBordered(g, this.bubbleLines[i], this.bubbleX, this.bubbleY + i * GameScreen2.lineHeight, this.bubbleAlign, Font.borderFont);
            }
        }
    }

    /**
     * Before each add, a queue of more than 10 drops its oldest, so at most 11 wait. Every call
     * also resets the banner font.
     */
    public final void addNotify(String notice, int type) {
        if (this.bannerQueue.size() > 10) {
            this.bannerQueue.removeAt(0);
        }
        this.bannerFont = HudPanels.getFont(6, 1);
        this.bannerQueue.add(notice);
        this.bannerVisible = true;
    }

    /**
     * Clears every message channel and drops eventState, which stops both event bars and the event
     * logic in tick().
     */
    public final void clearMessages() {
        this.bubbleLines = null;
        this.chatText = "";
        this.notifyBanner = "";
        bubbleVisible = false;
        this.bannerVisible = false;
        this.chatVisible = false;
        this.bannerQueue.clear();
        this.chatQueue.clear();
        this.chatQueueWorld.clear();
        eventState = null;
    }

    private ObjectList getActiveList() {
        if (this.mode == 2 && ActionQueue.player.party != null) {
            return ActionQueue.player.party.members;
        }
        if (this.mode == 4 && eventState != null) {
            return eventState.ranking;
        }
        return this.chatWorldList;
    }

    /**
     * Expects eventState to be set whenever the map reports an event. Types 1 and 2 count as a
     * versus map, and isMapMode() matches type 3.
     */
    private static boolean isMapOpen() {
        if (GameScreen2.mapInfo.hasEvent()) {
            if (eventState.type == 1) return true;
            if (eventState.type == 2) return true;
        }
        return false;
    }

    private static boolean isMapMode() {
        return GameScreen2.mapInfo.hasEvent() && eventState.type == 3;
    }

    /**
     * Draws two bars growing out from a centre piece, with the left score filling toward the left
     * and the right score toward the right. The width is raised to at least the centre piece plus
     * four parts, and x is clamped to stay on screen and right of the HP frame.
     */
    private static void paintVersusBar(Graphics2 g, int x, int y, int panelW) {
        if (eventState == null) return;
        if (panelW < HudPanels.versusCenter.frameWidth + (HudPanels.versusBarParts.frameWidth << 2)) {
            panelW = HudPanels.versusCenter.frameWidth + (HudPanels.versusBarParts.frameWidth << 2);
        }
        if (x > GameCanvas.screenWidth - panelW / 2 - 5) x = GameCanvas.screenWidth - panelW / 2 - 5;
        if (x < HudPanels.hpMpFrame.getWidth() + panelW / 2 + 2) x = HudPanels.hpMpFrame.getWidth() + panelW / 2 + 2;

        int partH = HudPanels.versusBarParts.frameHeight;
        int labelY = y + partH + 5;
        if (isMapOpen()) {
            int partW = HudPanels.versusBarParts.frameWidth;
            int centerW = HudPanels.versusCenter.frameWidth;
            // Each half is half the panel minus half the centre. Example: panelW 160, centerW 40,
            // partW 10 give halfW 60, inner 50 and 5 pieces, with the last placed flush against
            // its cap.
            int halfW = panelW / 2 - centerW / 2;
            int leftCap = x - panelW / 2;
            int rightCap = x + centerW / 2;
            int barY = y + 3;

            int inner = halfW - partW;
            int numPieces = inner / partW;
            if (inner % partW > 0) numPieces++;

            for (int i = 0; i < numPieces; i++) {
                if (i < numPieces - 1) {
                    HudPanels.versusBarParts.paintFrame(1, leftCap + partW + i * partW, barY, 0, g);
                } else {
                    HudPanels.versusBarParts.paintFrame(1, leftCap + inner, barY, 0, g);
                }
                if (i < numPieces - 1) {
                    HudPanels.versusBarParts.paintFrame(1, rightCap + i * partW, barY, 0, g);
                } else {
                    HudPanels.versusBarParts.paintFrame(1, rightCap + inner - partW, barY, 0, g);
                }
            }
            HudPanels.versusBarParts.paintFrame(0, leftCap, barY, 2, g);
            HudPanels.versusBarParts.paintFrame(0, rightCap + inner, barY, 0, g);

            if (eventState.leftScore > 0) {
                int capFrame = 2;
                int midFrame = 3;
                // Team 4 uses fill frames 4 and 5. Every other team uses 2 and 3.
                if (eventState.leftTeam == 4) {
                    capFrame = 4;
                    midFrame = 5;
                }
                int segW;
                // The fill width is the score's share of the half width. Example: 30 of 100 over
                // 60 px gives 18 px. The left clip starts at the centre edge and extends left.
                if ((segW = eventState.leftScore * halfW / eventState.maxScore) < 0) segW = 0;
                if (segW > halfW) segW = halfW;
                g.setClip(leftCap + halfW - segW, barY, segW, partH);
                for (int i = 0; i < numPieces; i++) {
                    if (i < numPieces - 1) {
                        HudPanels.versusBarParts.paintFrame(midFrame, leftCap + partW + i * partW, barY, 0, g);
                    } else {
                        HudPanels.versusBarParts.paintFrame(midFrame, leftCap + inner, barY, 0, g);
                    }
                }
                HudPanels.versusBarParts.paintFrame(capFrame, leftCap, barY, 2, g);
                GameScreen2.resetClip(g);
            }

            if (eventState.rightScore > 0) {
                int capFrame = 2;
                int midFrame = 3;
                if (eventState.rightTeam == 4) {
                    capFrame = 4;
                    midFrame = 5;
                }
                int segW;
                if ((segW = eventState.rightScore * halfW / eventState.maxScore) < 0) segW = 0;
                if (segW > halfW) segW = halfW;
                g.setClip(rightCap, barY, segW, partH);
                for (int i = 0; i < numPieces; i++) {
                    if (i < numPieces - 1) {
                        HudPanels.versusBarParts.paintFrame(midFrame, rightCap + i * partW, barY, 0, g);
                    } else {
                        HudPanels.versusBarParts.paintFrame(midFrame, rightCap + inner - partW, barY, 0, g);
                    }
                }
                HudPanels.versusBarParts.paintFrame(capFrame, rightCap + inner, barY, 0, g);
                GameScreen2.resetClip(g);
            }

            HudPanels.versusCenter.paintFrameTransformed(0, x - centerW / 2, y, 0, 0, g);
            String timeText = MathUtil.formatTime(eventState.timeLeft, eventState.progress, true);
            Font.eventFont.drawString(g, timeText, x - 1, y + HudPanels.versusCenter.frameHeight / 2 - Font.eventFont.getHeight() / 2, 2);

            // Type 2 shows lives instead of team names. Its ranking panel is drawn for every type
            // 2 event, even outside the map check above.
            if (eventState.type != 2) {
                HudPanels.getFont(eventState.leftTeam, 1).drawStringBordered(g, eventState.leftName, x - HudPanels.versusIcon.getWidth(), labelY, 1, Font.eventBorderFont);
                HudPanels.getFont(eventState.rightTeam, 1).drawStringBordered(g, eventState.rightName, x + HudPanels.versusIcon.getWidth(), labelY, 0, Font.eventBorderFont);
            }
            int scoreY = y + partH / 2 - 1;
            Font.eventFont.drawString(g, new StringBuffer().append(eventState.leftScore).toString(), leftCap + halfW / 2, scoreY, 2);
            Font.eventFont.drawString(g, new StringBuffer().append(eventState.rightScore).toString(), rightCap + halfW / 2, scoreY, 2);

            g.drawImage(HudPanels.versusIcon, x, y + HudPanels.versusCenter.frameHeight + 2, 3);
            if (eventState.type == 2) {
                paintLives(g, eventState.lifeCount, eventState.leftTeam, eventState.leftLives, x - 20, eventState.rightTeam, eventState.rightLives, x + 20, labelY + 10);
            }
        }
        if (eventState.type == 2) {
            ActionQueue.hud.paintRankingPanel(g, x, labelY + 17, 200);
        }
    }

    /**
     * Draws a single bar for event type 3, starting right of the centre piece. The real progress
     * is drawn first, then progressShown on top of it. The lagging shown value means only the gap
     * between them shows the first layer.
     */
    private static void paintProgressBar(Graphics2 g, int x, int y, int w) {
        if (eventState == null) return;
        if (100 < HudPanels.versusCenter.frameWidth + (HudPanels.versusBarParts.frameWidth << 2)) {
            w = HudPanels.versusCenter.frameWidth + (HudPanels.versusBarParts.frameWidth << 2);
        }
        if (x > GameCanvas.screenWidth - w / 2 - 5) x = GameCanvas.screenWidth - w / 2 - 5;
        if (x < HudPanels.hpMpFrame.getWidth() + w / 2 + 2) x = HudPanels.hpMpFrame.getWidth() + w / 2 + 2;

        int partH = HudPanels.versusBarParts.frameHeight;
        if (isMapMode()) {
            int partW = HudPanels.versusBarParts.frameWidth;
            int centerW = HudPanels.versusCenter.frameWidth;
            int barW = w - centerW;
            int leftCap = x + centerW;
            int barY = y + 3;

            int inner = barW - partW;
            int numPieces = inner / partW;
            if (inner % partW > 0) numPieces++;

            for (int i = 0; i < numPieces; i++) {
                if (i < numPieces - 1) {
                    HudPanels.versusBarParts.paintFrame(1, leftCap + i * partW, barY, 0, g);
                } else {
                    HudPanels.versusBarParts.paintFrame(1, leftCap + inner - partW, barY, 0, g);
                }
            }
            HudPanels.versusBarParts.paintFrame(0, leftCap + inner, barY, 0, g);

            if (eventState.progress > 0) {
                int segW;
                // The fill is progress scaled to the bar width, clamped to 0 to barW. Example: 40
                // of 200 over 60 px gives 12 px.
                if ((segW = eventState.progress * barW / eventState.maxProgress) < 0) segW = 0;
                if (segW > barW) segW = barW;
                g.setClip(leftCap, barY, segW, partH);
                for (int i = 0; i < numPieces; i++) {
                    if (i < numPieces - 1) {
                        HudPanels.versusBarParts.paintFrame(5, leftCap + i * partW, barY, 0, g);
                    } else {
                        HudPanels.versusBarParts.paintFrame(5, leftCap + inner - partW, barY, 0, g);
                    }
                }
                HudPanels.versusBarParts.paintFrame(4, leftCap + inner, barY, 0, g);
                GameScreen2.resetClip(g);
            }

            if (eventState.progressShown > 0) {
                int segW;
                if ((segW = eventState.progressShown * barW / eventState.maxProgress) < 0) segW = 0;
                if (segW > barW) segW = barW;
                g.setClip(leftCap, barY, segW, partH);
                for (int i = 0; i < numPieces; i++) {
                    if (i < numPieces - 1) {
                        HudPanels.versusBarParts.paintFrame(3, leftCap + i * partW, barY, 0, g);
                    } else {
                        HudPanels.versusBarParts.paintFrame(3, leftCap + inner - partW, barY, 0, g);
                    }
                }
                HudPanels.versusBarParts.paintFrame(2, leftCap + inner, barY, 0, g);
                GameScreen2.resetClip(g);
            }
            HudPanels.versusCenter.paintFrameTransformed(0, x, y, 0, 0, g);
            String timeText = MathUtil.formatTime(eventState.timeLeft, eventState.progress, true);
            Font.eventFont.drawString(g, timeText, x + HudPanels.versusCenter.frameWidth / 2, y + HudPanels.versusCenter.frameHeight / 2 - Font.eventFont.getHeight() / 2, 2);
        }
    }

    /**
     * The life image holds three stacked frames: frame 0 for a lost life, and frame 1 or 2 for a
     * remaining one depending on the team. Left lives step leftward from leftX and right lives
     * rightward from rightX, using the frame height as the step.
     */
    private static void paintLives(Graphics2 g, int count, int leftTeam, int leftLives, int leftX, int rightTeam, int rightLives, int rightX, int top) {
        GameImage lifeImg;
        if ((lifeImg = HudPanels.loadImage("/interface/", "i_charlife")) != null) {
            int frameH = lifeImg.getHeight() / 3;
            for (int i = 0; i < count; i++) {
                int frame = 0;
                if (i < leftLives) {
                    if (leftTeam == 6) {
                        frame = 1;
                    } else {
                        frame = 2;
                    }
                }
                g.drawRegion(lifeImg, 0, frame * frameH, lifeImg.getWidth(), frameH, 0, leftX - i * frameH, top, 33);
            }
            for (int i = 0; i < count; i++) {
                int frame = 0;
                if (i < rightLives) {
                    if (rightTeam == 6) {
                        frame = 1;
                    } else {
                        frame = 2;
                    }
                }
                g.drawRegion(lifeImg, 0, frame * frameH, lifeImg.getWidth(), frameH, 0, rightX + i * frameH, top, 33);
            }
        }
    }

    /**
     * Draws a 200 px ranking table centred on cx, only while the side panel is open. The scroll
     * bar is repositioned only when the table's x changes.
     */
    private void paintRankingPanel(Graphics2 g, int cx, int cy, int w) {
        if (!GameScreen2.sidePanel.isOpen) return;
        if (this.panelHeight < 20) this.panelHeight = 20;
        int left = cx - 100;
        if (this.mapScrollBar.x != left) {
            this.mapScrollBar.x = left;
            this.mapScrollBar.y = cy;
            this.mapScrollBar.width = 200;
            this.mapScrollBar.height = this.panelHeight;
            this.mapScrollBg.setup(left + 200 - 2, cy + 1, this.panelHeight, -8948105);
        }
        HudPanels.paintFrameBox(g, left, cy, 200, this.panelHeight, -1, 0, 0, true);

        int headerY = cy + 10;
        int rankX = left + 5 + 7;
        int nameX = left + 100 - 10;
        int scoreX = left + 200 - 7 - 10;
        HudPanels.rankIcons.paintFrameTransformed(1, rankX, headerY - 1, 0, 3, g);
        g.drawRegion(HudPanels.smallIcons[5], 0, 16, 14, 16, 0, nameX, headerY, 3);
        HudPanels.pointIcons.paintFrameTransformed(1, scoreX, headerY, 0, 3, g);
        g.setColor(-12311500);
        g.fillRect(left, cy + 19, 200, 1);
        // Rows are clipped below the 20 px header and shifted up by the scroll offset. Every even
        // row is shaded, in a different colour for the player's own row.
        g.setClip(left, cy + 20, 200, this.panelHeight - 20);
        g.translate(0, -this.mapScrollBar.offset);
        for (int i = 0; i < eventState.ranking.size(); i++) {
            Member m;
            if ((m = (Member) eventState.ranking.get(i)) != null) {
                Font f = HudPanels.getFont(m.fontType, 0);
                int rowY = cy + i * (f.getHeight() + 5) + 20;
                int textY = rowY + 2;
                if (i % 2 == 0) {
                    if (m.isSelf) {
                        g.setColor(-6924746);
                    } else {
                        g.setColor(-12502207);
                    }
                    g.fillRect(left, rowY, 200, f.getHeight() + 5);
                }
                f.drawString(g, new StringBuffer().append(m.rank).toString(), rankX, textY, 2);
                f.drawString(g, new StringBuffer().append(m.name).toString(), nameX, textY, 2);
                f.drawString(g, new StringBuffer().append(m.score).toString(), left + 200 - 7, textY, 1);
            }
        }
        GameScreen2.resetClip(g);
        if (this.mapScrollBar.limit > 0) {
            this.mapScrollBg.paint(g);
        }
        // Each paint may trigger a ranking refresh, limited to one every 5000 ms.
        requestEventUpdate();
    }

    /**
     * In joystick mode, the auto toggle goes two button sizes left of the map button. Otherwise it
     * sits between the menu and sub buttons, one row up. The button object is rebuilt in both
     * cases.
     */
    public static void placeAutoButton(boolean joystickMode) {
        if (joystickMode) {
            btnSkillX = btnMapX - 2 * btnSize;
            btnSkillY = btnMapY;
            btnSkillRect = new SkillButton(btnSkillX, btnSkillY, (byte) 2, btnIcons[1], btnFocusIcons[1], true);
            return;
        }
        btnSkillX = btnMenuX + btnSize;
        btnSkillY = layout[1][1];
        btnSkillRect = new SkillButton(btnSkillX, btnSkillY, (byte) 2, btnIcons[1], btnFocusIcons[1], true);
    }

    /**
     * Recomputes scroll limits after a list changes. Type 4 sizes the exp and ranking bars. Types
     * 1 and 2 set the mp or hp bar on wide layouts, and the hp bar then jumps to the end of the
     * active list while scrollAtEnd is false.
     */
    public final void updateScrollLimit(int type, ObjectList list) {
        if (list != null) {
            if (type == 4) {
                // Each row is the font height plus 5. Example: 10 rows at height 12 give 170 px.
                int totalH = list.size() * (HudPanels.getFont(0, 0).getHeight() + 5);
                if (GameScreen2.isWideLayout()) {
                    int maxRow = totalH - ActionQueue.hud.scrollH;
                    ActionQueue.hud.expScrollBar.setContentHeight(maxRow);
                }
                if (eventState != null && eventState.ranking != null) {
                    Font f = HudPanels.getFont(0, 0);
                    // The ranking panel is its rows plus the 20 px header, capped at screenHeight
                    // - 70 but never under two rows plus the header. Example: 10 rows of 17 on a
                    // 240 px screen give 190, capped to 170.
                    this.panelHeight = eventState.ranking.size() * (f.getHeight() + 5) + 20;
                    this.panelMaxHeight = GameCanvas.screenHeight - 70;
                    if (this.panelMaxHeight < 2 * (f.getHeight() + 5) + 20) {
                        this.panelMaxHeight = 2 * (f.getHeight() + 5) + 20;
                    }
                    if (this.panelHeight > this.panelMaxHeight) {
                        this.panelHeight = this.panelMaxHeight;
                    }
                }
                // The ranking bar's limit is the list height plus the header, minus the panel
                // height.
                int maxRow = totalH + 20 - this.panelHeight;
                ActionQueue.hud.mapScrollBar.setContentHeight(maxRow);
                return;
            }
            if (GameScreen2.isWideLayout()) {
                int maxRow = ListLayout.getContentHeight(list.size(), list) - ActionQueue.hud.scrollH;
                if (type == 2) {
                    ActionQueue.hud.hpScrollBar.setContentHeight(maxRow);
                } else if (type == 1) {
                    ActionQueue.hud.mpScrollBar.setContentHeight(maxRow);
                }
                GameScreen target = ActionQueue.hud;
                if (!target.scrollAtEnd) {
                    ObjectList viewList = target.getActiveList();
                    target.hpScrollBar.scrollTo(ListLayout.getContentHeight(viewList.size(), viewList));
                }
            }
        }
    }

    /**
     * Asks for event type 2 data at most once every 5000 ms while the player's event task is
     * active.
     */
    private static void requestEventUpdate() {
        if (ActionQueue.player != null && ActionQueue.player.eventTask != null && ActionQueue.player.eventTask.isActive() && eventState.type == 2 && GameScreen2.lastFrameTime - nextEventRequestTime > 0L) {
            ServerCommands.getInstance().requestEvent((byte) 2, (byte) 4);
            nextEventRequestTime = GameScreen2.lastFrameTime + 5000L;
        }
    }

    /**
     * Releases all static HUD state. Afterwards cinitclone() and init() must both run again before
     * any input or paint, since those paths dereference the buttons and layout nulled here.
     */
    public static void clears() {
        cursorImage = null;
        overlay = null;
        focusIndex = 0;
        menuOpen = false;
        showUiItem = null;
        testSkillItem = null;
        sysoutItem = null;
        showIdItem = null;
        minimap = null;
        btnSkillX = 0;
        btnSkillY = 0;
        btnHpX = 0;
        btnHpY = 0;
        btnMpX = 0;
        btnMpY = 0;
        btnFocusX = 0;
        btnFocusY = 0;
        btnMenuX = 0;
        btnMenuY = 0;
        btnSubX = 0;
        btnSubY = 0;
        btnMapX = 0;
        btnMapY = 0;
        btnChatX = 0;
        btnChatY = 0;
        btnSize = 0;
        btnSpacing = 0;
        btnIcons = null;
        btnFocusIcons = null;
        autoSkillFirst = false;
        autoSkillSecond = false;
        showSkillBtn = false;
        autoOn = false;
        minimapOn = false;
        screenVisible = false;
        buttonsEnabled = false;
        showHud = false;
        layoutReady = false;
        showPetBtn = false;
        btnFriend = null;
        btnGuild = null;
        btnMail = null;
        btnRank = null;
        btnMenuSub = null;
        btnCoin = null;
        btnMenuMain = null;
        btnSubRect = null;
        btnHpRect = null;
        btnMpRect = null;
        btnFocusRect = null;
        btnSkillRect = null;
        btnMapRect = null;
        btnChatRect = null;
        layout = null;
        autoMode = 0;
        slotButtons = null;
        subButtons = null;
        alertPending = false;
        slotCount = 0;
        subCount = 0;
        keyLabels = null;
        targetPet = null;
        targetUntil = 0L;
        barWidth = 0;
        barHeight = 0;
        bubbleVisible = false;
        pendingText = null;
        nextPingTime = 0L;
        pauseWhenDialog = false;
        eventState = null;
        nextEventRequestTime = 0L;
    }
}

/*
 * Draws and drives the in-game HUD: status gauges, touch buttons and skill slots, target bars,
 * currency panel, event score bars, and three message channels (a sliding alert bar, a rising
 * notify line and a timed notice). update() advances per-frame state such as message animations,
 * eased currency and bar positions, chat scrolling and throttled server requests. handleClicks()
 * turns pointer input into button focus, skill use and map taps, and render() paints from what
 * both leave behind. init() must run before handleClicks or render, since it builds the slot
 * positions, buttons and commands they dereference. Static state is shared: cinitclone() sets
 * defaults and clears() nulls them.
 */
package game4;

import game4.com.team.sttt.GameMidlet;

public final class HudScreen
    extends HudRenderer {

    /**
     * Selects which chat list scrolls in update(): 1 world, 2 party, 4 event scores.
     * getActiveChatList maps 2 and 4 to their lists when those exist and falls back to
     * worldChatList otherwise.
     */
    public byte chatTab;
    public InputBox chatInput;
    public static FrameSprite cursorSprite;
    public static JarBoard jarBoard;
    /**
     * Fallback list returned by getActiveChatList whenever the party or event list is unavailable.
     */
    public ObjectList worldChatList = new ObjectList("PaintInfoGameScreen vecChatWorld");
    /**
     * Slot highlighted for keypad play. Without pointer events, drawSlots and drawAltSlots draw a
     * frame around this index, and handleAltSlotKeys fires it on the fire key.
     */
    public static int focusedSlot;
    /**
     * When set, render() returns before drawing anything; the admin menu item with argument 0
     * toggles it.
     */
    public static boolean hideHud;
    /**
     * These four menu items are created only after checkAdminCommand matches; onPressed handles
     * them as command 50 with arguments 0 to 3.
     */
    private static MenuCommand showUiItem;
    private static MenuCommand testSkillItem;
    private static MenuCommand sysoutItem;
    private static MenuCommand showIdItem;
    /**
     * Joystick state. handleClicks calls aim(0) on every pointer pass while useJoystick is set,
     * and render draws its base and knob images at the positions it holds.
     */
    private static AimController aimController;
    /**
     * Text shown in the status row for 2000 ms after showStatusText. expireTimeHint holds the end
     * time, and bubbleOffset starts at 10 and drops by one per render, so the text slides 10
     * pixels left into place.
     */
    private String statusText = "";
    private long expireTimeHint;
    private byte bubbleOffset;
    /**
     * Button coordinates for the pointer layout, filled by init. placePageButton moves the page
     * button, and clears resets all of them to zero.
     */
    private static int pageButtonX;
    private static int pageButtonY;
    private static int swapButtonX;
    private static int swapButtonY;
    private static int swapAltButtonX;
    private static int swapAltButtonY;
    private static int firstSkillButtonX;
    private static int firstSkillButtonY;
    private static int buttonAX;
    private static int buttonAY;
    private static int buttonBX;
    private static int buttonBY;
    private static int attackButtonX;
    private static int attackButtonY;
    private static int sendButtonX;
    private static int sendButtonY;
    /**
     * Shared hit and layout size for the buttons. init sets 21, and handleClicks shrinks
     * buttonWidth to 10 in the row layout, narrowing each padded hit box from 51 to 40 pixels.
     */
    private static int buttonWidth;
    private static int buttonHeight;
    /**
     * Indexed by image number. init loads entries 1 and 2 from /interface/btn_icon, so entry 0
     * stays null.
     */
    public static FrameSprite[] buttonImages;
    public static FrameSprite[] buttonFocusImages;
    /**
     * Together with secondPage, these flags choose slotMode in handleClicks, which then rewrites
     * them from the mode it picked.
     */
    public static boolean showSkillButton;
    public static boolean showSwapButton;
    private static boolean showPageButton;
    /**
     * Toggled by a press on the page button. When showSkillButton or showSwapButton is clear, it
     * selects slotMode 1, the page of slots 3 and up.
     */
    private static boolean secondPage;
    /**
     * Chooses between the aim joystick and the A/B button pair for input and drawing.
     * placePageButton(useJoystick) moves the page button beside the attack button in joystick
     * mode.
     */
    public static boolean useJoystick;
    /**
     * Cleared by update() when the main character is dead. That hides drawSlots and the touch
     * controls until setSlotLayout sets it again.
     */
    public static boolean showControls;
    public static boolean showSkills;
    private static boolean showMenuButton;
    private static boolean showStatusBar;
    /**
     * Set by update() when a non-friendly character is selected and the main character is neither
     * summoning nor frozen; it gates drawing and hit testing of the attack button.
     */
    public static boolean showAttackButton;
    public static MenuCommand reviveTownCommand;
    public static MenuCommand reviveItemCommand;
    public static MenuCommand reviveHereCommand;
    public static MenuCommand menuCommand;
    private static MenuCommand autoCommand;
    private static MenuCommand rageCommand;
    public static IconButton buttonA;
    private static IconButton buttonB;
    private static IconButton swapButton;
    private static IconButton swapAltButton;
    private static IconButton firstSkillButton;
    private static IconButton pageButton;
    private static IconButton attackButton;
    private static IconButton sendButton;
    /**
     * Seven (x, y) rows, one per skill slot. layoutSlots writes them, and the touch hit boxes are
     * built from them with 15 pixels of padding left and right and 5 above and below.
     */
    public static int[][] slotPositions;
    /**
     * 0 shows slots 0 to 2 with the swap button, 1 shows slots 3 and up, and 2 shows only the
     * first-skill and swap buttons. handleClicks recomputes it on each call while showSkills is
     * set.
     */
    private static byte slotMode;
    /**
     * Built by layoutSlots with one button per slot position. altSlotButtons holds
     * monsterSlotCount buttons that are used instead while the main character is summoning or
     * frozen.
     */
    public static IconButton[] slotButtons;
    public static IconButton[] altSlotButtons;
    /**
     * Geometry of the auto command button at the top right. autoSize also sizes the top strip that
     * handleTouch keeps from reaching the map.
     */
    private int autoX;
    private int autoY;
    private int autoSize;
    private int autoGap;
    /**
     * True while the bag or quest screen, store, chat message tab or rank tab is open; render then
     * blinks the alert sprite beside the menu button.
     */
    private static boolean hasAlert;
    /**
     * Pointer index that last pressed the alternate swap button, or -1 before any press.
     */
    public byte pressedPointer = -1;
    /**
     * Pointer indexes that last hit the left cluster (A, B, page) and the right cluster (attack,
     * skills). A miss or release clears focus only for the pointer that owns the cluster, so a
     * second finger elsewhere does not unfocus a held button.
     */
    private int leftPointer;
    private int rightPointer;
    /**
     * Spacing between row-layout slots. It is 0 until layoutSlots picks the row layout and sets
     * 14, and layoutAttackButton uses it to place the attack button left of the row.
     */
    private int slotGap = 0;
    /**
     * Upper bound on how many first-page slots are drawn and touchable. handleClicks caps both
     * layoutSlots_count and the touch loop count at it.
     */
    public static int partySlotCount;
    /**
     * Number of slots drawn on the first page or in the row: shakeFrames in the row layout, 3
     * otherwise, then capped at partySlotCount.
     */
    private int layoutSlots_count = 3;
    public static int monsterSlotCount;
    /**
     * Key captions drawn over slots instead of 1-based numbers when the device has no pointer
     * events, indexed by slot.
     */
    public static String[] monsterCaptions;
    /**
     * Monster whose bar shows at the top right until focusExpire. setFocusedMonster sets the
     * deadline 4000 ms ahead, and update() pulls it 150 ms closer per frame once the monster is
     * dead.
     */
    private static Actor focusedMonster;
    private static long focusExpire;
    /**
     * Current and destination right edge of the target bar. update() halves the gap each frame, so
     * a new target slides in from the right.
     */
    private int targetBarX;
    private int targetBarDestX;
    private int currencyX;
    private int currencyY;
    public static int hudOffsetX;
    public static int hudOffsetY;
    /**
     * While set, update() animates the bottom alert bar and render() draws it. addAlert sets it,
     * and lowering the bar clears it.
     */
    private boolean alertActive;
    /**
     * alertQueue takes kind -1 alerts and is drained first; worldAlertQueue takes every other
     * kind. addAlert keeps each queue at 16 entries or fewer by dropping the oldest.
     */
    private ObjectList alertQueue = new ObjectList("vec_svAlert");
    private ObjectList worldAlertQueue = new ObjectList("vec_svAlert_chatworld");
    /**
     * Current top edge of the bar. It starts 5 pixels below the screen and moves one pixel per
     * update toward alertBarDestY.
     */
    private int alertBarY = GameMidlet.screenHeight + 5;
    private int alertTextX;
    private int alertTextWidth;
    private int alertBarDestY;
    /**
     * -1 means plain text. Other kinds reserve 20 pixels for an icon (kinds 1 and 2 draw one) and
     * pick the screen that a tap opens in handleClicks.
     */
    private int alertKind;
    /**
     * Time the scrolled-in alert text waits at its stop before scrolling off. It is refreshed to
     * 500 ms ahead while the text moves in, except for kind 1.
     */
    private long alertHoldUntil;
    private Fonts alertFont = Fonts.baseFont;
    private String alertText = "";
    private String alertSuffix = "";
    /**
     * Icon for kind 1 alerts, requested from ImageCache the first time render finds it missing.
     */
    private TimedRef alertIcon;
    /**
     * Wrapped notice text and its anchor. showNotice fills these for 2000 ms, and drawNotice
     * clears noticeLines once noticeExpire passes.
     */
    private String[] noticeLines;
    private int noticeX;
    private int noticeY;
    private int noticeAlign;
    private static boolean noticeVisible;
    private long noticeExpire;
    /**
     * Notify line currently shown. notifyOffset is its vertical offset from notifyY (negative
     * while the line is above its resting place), and notifySpeed is the per-frame change applied
     * to that offset.
     */
    private String notifyText = "";
    private int notifyX;
    private int notifyY;
    private int notifyOffset;
    private int notifySpeed;
    private boolean notifyActive;
    /**
     * End of the 2000 ms pause at rest. It keeps being pushed forward while the line is still
     * sliding down, so the pause starts on arrival.
     */
    private long notifyHoldUntil;
    private Fonts notifyFont = Fonts.noticeFont;
    /**
     * Pending notify texts, capped at 11 because addNotify drops the oldest.
     */
    private ObjectList notifyQueue = new ObjectList("vec_Notify");
    public static String lastText;
    /**
     * Earliest frameTimeMillis for the next die-info request; update() sets it 500 ms ahead after
     * each send.
     */
    public static long dieInfoRequestTime;
    /**
     * When set, an open active dialog suppresses the die-info request.
     */
    public static boolean dialogBlocksDieInfo;
    /**
     * One scroll motion and bar per list. In the row layout, layoutSlots rebuilds all four on the
     * same rectangle above the chat input, and drawScoreBoard re-anchors the score pair.
     */
    private ScrollMotion partyScroll = new ScrollMotion();
    private BarBackground partyScrollBar = new BarBackground();
    private ScrollMotion worldScroll = new ScrollMotion();
    private BarBackground worldScrollBar = new BarBackground();
    private ScrollMotion eventScroll = new ScrollMotion();
    private BarBackground eventScrollBar = new BarBackground();
    private ScrollMotion scoreScroll = new ScrollMotion();
    private BarBackground scoreScrollBar = new BarBackground();
    /**
     * True when the visible chat list is scrolled more than half a viewport above its bottom.
     * While it is false, updateScrollLimits follows new lines.
     */
    private boolean scrolledUp = false;
    private int scrollVisibleHeight;
    private int scrollX;
    private int scrollY;
    private int scrollWidth;
    private int scrollHeight;
    /**
     * Current event data, or null when there is none. While the shop screen reports a connection,
     * kind 1 or 2 draws the two-team bar and kind 3 the single progress bar; kind 2 also gets
     * lives and the score board.
     */
    public static ItemInfo2 eventInfo;
    /**
     * Score board height in pixels, at least 20 when drawn. updateScrollLimits sets it from the
     * row count and caps it at scoreBoardMaxHeight.
     */
    private int scoreBoardHeight = 0;
    private int scoreBoardMaxHeight = 0;
    /**
     * Earliest time for the next hint request sent from drawScoreBoard; requests are kept 5000 ms
     * apart.
     */
    public static long lastHintTime;

    static {
        // cinitclone is public, so the defaults set here can be set again after clears() nulls the
        // statics.
        Static.regClass(5);
        cinitclone();
    }

    /**
     * Resets the static defaults. Slot positions become a 7 by 2 zero matrix and the button image
     * arrays three empty entries for init to fill. Buttons and commands are not rebuilt here; init
     * does that.
     */
    public static void cinitclone() {
        focusedSlot = 0;
        hideHud = false;
        aimController = new AimController();
        buttonImages = new FrameSprite[3];
        buttonFocusImages = new FrameSprite[3];
        showSkillButton = true;
        showSwapButton = true;
        showPageButton = true;
        secondPage = false;
        useJoystick = false;
        showControls = true;
        showSkills = true;
        showMenuButton = true;
        showStatusBar = true;
        showAttackButton = false;
        slotPositions = ArrayUtil.newIntMatrix(7, 2);
        slotMode = 0;
        hasAlert = false;
        partySlotCount = 0;
        monsterSlotCount = 0;
        monsterCaptions = new String[]{"5", "1", "3", "9", "7", "*", "#"};
        focusedMonster = null;
        lastText = "";
    }

    /**
     * Called once per frame. Animations here move a fixed number of pixels per call, so their
     * speed follows the frame rate, while holds and expiries use GameCanvas.frameTimeMillis.
     */
    public final void update() {
        super.update();
        if (this.alertActive) {
            // The bar is lower than its destination, so it rises one pixel per frame with the text
            // held empty; nothing scrolls until the bar is in place.
            if (this.alertBarY > this.alertBarDestY) {
                --this.alertBarY;
                this.alertText = "";
                this.alertSuffix = "";
            }
            else if (this.alertBarY < this.alertBarDestY) {
                ++this.alertBarY;
                this.alertText = "";
                this.alertSuffix = "";
                this.alertActive = false;
            }
            else {
                // At rest with nothing showing: take the next alert, plain-kind queue first, and
                // start it 5 pixels beyond the right edge. Its width includes 20 pixels of icon
                // room unless the kind is -1.
                if (this.alertText.equals("")) {
                    if (this.alertQueue.size() > 0) {
                        Particle alert = (Particle) this.alertQueue.get(0);
                        this.alertFont = HudRenderer.getFont(alert.spriteOffset, 0);
                        this.alertKind = alert.kind;
                        this.alertText = alert.text;
                        this.alertQueue.removeAt(0);
                        this.alertTextX = GameMidlet.screenWidth + 5;
                        this.alertTextWidth = this.alertFont.stringWidth(this.alertText) + (this.alertKind != -1 ? 20 : 0);
                    }
                    else if (this.worldAlertQueue.size() > 0) {
                        Particle alert = (Particle) this.worldAlertQueue.get(0);
                        this.alertFont = HudRenderer.getFont(alert.spriteOffset, 0);
                        this.alertKind = alert.kind;
                        this.alertText = alert.text;
                        this.alertSuffix = alert.label;
                        this.worldAlertQueue.removeAt(0);
                        this.alertTextX = GameMidlet.screenWidth + 5;
                        // World alerts carry a suffix drawn after the text, so the suffix counts
                        // toward the scroll width.
                        this.alertTextWidth = this.alertFont.stringWidth(this.alertText + this.alertSuffix) +
                            (this.alertKind != -1 ? 20 : 0);
                    }
                }
                if (!this.alertText.equals("")) {
                    // Stop position is 10 pixels from the left, or far enough left that a long
                    // line ends 5 pixels from the right edge. Example: screen 240 and width 300
                    // give 240 - 5 - 300 = -65.
                    int minX = 10;
                    if (this.alertTextWidth > GameMidlet.screenWidth - 10) {
                        minX = GameMidlet.screenWidth - 5 - this.alertTextWidth;
                    }
                    // Text scrolls in at 2 pixels per frame. For kinds other than 1 the hold keeps
                    // moving to 500 ms ahead, so the text pauses half a second after it stops;
                    // kind 1 keeps its earlier hold time and leaves as soon as that has passed.
                    if (this.alertTextX > minX) {
                        this.alertTextX -= 2;
                        if (this.alertKind != 1) {
                            this.alertHoldUntil = GameCanvas.frameTimeMillis + 500L;
                        }
                    }
                    else if (this.alertTextX <= minX && GameCanvas.frameTimeMillis - this.alertHoldUntil > 0L) {
                        // Text scrolls out at 4 pixels per frame until its right end passes x 0,
                        // then the slot is freed. The bar is sent below the screen only when both
                        // queues are empty.
                        if (this.alertTextX + this.alertTextWidth > 0) {
                            this.alertTextX -= 4;
                        }
                        else {
                            this.alertText = "";
                            this.alertSuffix = "";
                            if (this.alertQueue.size() <= 0 && this.worldAlertQueue.size() <= 0)
                                this.alertBarDestY = GameMidlet.screenHeight + 5;
                        }
                    }
                }
            }
        }
        if (this.notifyActive) {
            // A new line starts centred, 50 pixels above PlayerListPanel.contentY but no higher
            // than y 15, with an offset that draws it at y 0 so it slides down.
            if (this.notifyQueue.size() > 0 && this.notifyText.equals("")) {
                this.notifyText = (String) this.notifyQueue.get(0);
                this.notifyQueue.removeAt(0);
                this.notifyX = GameMidlet.halfWidth;
                this.notifyY = PlayerListPanel.contentY - 50;
                if (this.notifyY < 15)
                    this.notifyY = 15;
                this.notifyOffset = -this.notifyY;
                this.notifySpeed = 1;
                this.notifyHoldUntil = GameCanvas.frameTimeMillis + 2000L;
            }
            if (!this.notifyText.equals("")) {
                // Once the hold is over, notifySpeed falls by one every other frame and is added
                // to the offset, so the line accelerates upward. It is dropped once it is more
                // than 40 pixels above the top, and notifyActive clears only when no line is
                // queued.
                if (GameCanvas.frameTimeMillis - this.notifyHoldUntil > 0L) {
                    if (this.notifyY + this.notifyOffset < -40) {
                        this.notifyText = "";
                        if (this.notifyQueue.size() <= 0)
                            this.notifyActive = false;
                    }
                    else {
                        if (GameCanvas.frameCounter % 2 == 0)
                            --this.notifySpeed;
                        this.notifyOffset += this.notifySpeed;
                    }
                }
                else {
                    // While sliding in, the speed grows by one every other frame and the hold is
                    // pushed forward, so the 2000 ms pause starts on arrival. Example: notifyY 60
                    // starts at offset -60 and lands at 0, where offset and speed are clamped to
                    // zero instead of overshooting.
                    if (this.notifyOffset != 0 && GameCanvas.frameCounter % 2 == 0) ++this.notifySpeed;
                    if (this.notifyOffset + this.notifySpeed >= 0) {
                        this.notifyOffset = 0;
                        this.notifySpeed = 0;
                    }
                    else {
                        this.notifyHoldUntil = GameCanvas.frameTimeMillis + 2000L;
                        this.notifyOffset += this.notifySpeed;
                    }
                }
            }
        }

        if (eventInfo != null) {
            // In special mode, slot eases halfway toward level each frame and snaps when within 2,
            // so drawProgressBar's lagging layer catches up with the real value. Example: slot 0
            // and level 10 give 5, then 7, then 8, which snaps to 10.
            if (isSpecialMode()) {
                ItemInfo2 info = eventInfo;
                info.slot = (short) ((info.level + info.slot) / 2);
                if (MathUtil.abs(info.slot - info.level) <= 2)
                    info.slot = info.level;
            }
            // While the event panel is open in two-team mode, the score list's scroll motion is
            // stopped every frame.
            if (GameCanvas.eventPanel.isActive && isActiveTradeMode()) {
                this.scoreScroll.stop();
            }
        }

        // During character creation the menu button is hidden. Otherwise a dead main character
        // hides the controls, which stay hidden until setSlotLayout turns them back on.
        if (CharCreateScene.ready)
            showMenuButton = false;
        else {
            showMenuButton = true;
            if (GameScreen.mainChar != null && GameScreen.mainChar.dead)
                showControls = false;
        }

        // Asks the server for death details while the character is at zero hp without the dead
        // flag, or is dead and neither hidden nor waiting to revive. The request is skipped under
        // the dialog panel, a waiting shop screen or a blocking dialog, and is throttled to one
        // per 500 ms through dieInfoRequestTime.
        if (GameCanvas.currentScreen != GameCanvas.dialogPanel &&
            !GameCanvas.shopScreen.isWaiting() &&
            GameScreen.mainChar != null &&
            (!GameScreen.mainChar.dead && GameScreen.mainChar.hp <= 0
             ||
             GameScreen.mainChar.dead && !GameScreen.mainChar.hidden && !GameScreen.mainChar.waitingRevive)
            && (!dialogBlocksDieInfo || GameCanvas.activeDialog == null)
            &&
            GameCanvas.frameTimeMillis - dieInfoRequestTime > 0L) {
            ServerCommands.getInstance().sendRequestDieInfo();
            dieInfoRequestTime = GameCanvas.frameTimeMillis + 500L;
        }

        // Pending message menus and talk bubbles advance only while the main character is not
        // frozen, which matches render: it draws them under the same condition.
        if (GameScreen.mainChar != null && !GameScreen.mainChar.frozen) {
            ItemMenu.updateAll(GameCanvas.pendingMessage.entries);
            TalkBubble.reset();
        }

        // displayed currency values ease towards the real ones
        Player.shownGold = (Player.gold + Player.shownGold) / 2;
        Player.shownGems = (Player.gems + Player.shownGems) / 2;
        Player.shownTickets = (Player.tickets + Player.shownTickets) / 2;
        // The snap within 2 is needed because integer halving can stall: gold 10 with 9 shown
        // gives (10 + 9) / 2 = 9 forever. From 0 toward 1000 the shown value runs 500, 750, 875,
        // 937, 968, 984, 992, 996, 998, then snaps.
        if (MathUtil.abs(Player.shownGems - Player.gems) <= 2)
            Player.shownGems = Player.gems;
        if (MathUtil.abs(Player.shownGold - Player.gold) <= 2)
            Player.shownGold = Player.gold;
        if (MathUtil.abs(Player.shownTickets - Player.tickets) <= 2)
            Player.shownTickets = Player.tickets;
        // Event currencies ease the same way; drawCurrency shows these on the event screen.
        Player.shownEventGold = (Player.eventGold + Player.shownEventGold) / 2;
        Player.shownEventGems = (Player.eventGems + Player.shownEventGems) / 2;
        if (MathUtil.abs(Player.shownEventGems - Player.eventGems) <= 2)
            Player.shownEventGems = Player.eventGems;
        if (MathUtil.abs(Player.shownEventGold - Player.eventGold) <= 2)
            Player.shownEventGold = Player.eventGold;
        if (focusedMonster != null) {
            // A dead target's deadline is pulled 150 ms nearer per frame, so its bar goes away
            // sooner than the 4000 ms given by setFocusedMonster.
            if (focusedMonster.dead)
                focusExpire -= 150L;
            if (GameCanvas.frameTimeMillis - focusExpire > 0L)
                focusedMonster = null;
            else {
                // Halving the gap and snapping once it is under 2 pixels makes the bar slide in
                // quickly and then settle exactly on its destination.
                this.targetBarX = (this.targetBarDestX + this.targetBarX) / 2;
                if (MathUtil.abs(this.targetBarX - this.targetBarDestX) < 2)
                    this.targetBarX = this.targetBarDestX;
            }
        }

        if (this.chatTab == 2) {
            this.partyScroll.update();
            this.partyScrollBar.setHolder(this.partyScroll.offset, this.partyScroll.maxOffset);
            // Staying within half a viewport of the bottom counts as following the chat. Scrolling
            // further up sets scrolledUp, so updateScrollLimits stops jumping to new lines.
            if (this.partyScroll.offset > this.partyScroll.maxOffset - this.scrollHeight / 2)
                this.scrolledUp = false;
            else
                this.scrolledUp = true;
        }
        if (this.chatTab == 1) {
            this.worldScroll.update();
            this.worldScrollBar.setHolder(this.worldScroll.offset, this.worldScroll.maxOffset);
            if (this.worldScroll.offset > this.worldScroll.maxOffset - this.scrollHeight / 2)
                this.scrolledUp = false;
            else
                this.scrolledUp = true;
        }
        if (this.chatTab == 4) {
            this.eventScroll.update();
            this.eventScrollBar.setHolder(this.eventScroll.offset, this.eventScroll.maxOffset);
        }
        if (eventInfo != null && isActiveTradeMode()) {
            this.scoreScroll.update();
            this.scoreScrollBar.setHolder(this.scoreScroll.offset, this.scoreScroll.maxOffset);
        }

        // hasAlert needs both the bag and quest screens to exist before their open flags are read;
        // each other panel is checked on its own.
        boolean alert = false;
        if (GameCanvas.bagScreen != null && GameCanvas.questScreen != null &&
            (GameCanvas.bagScreen.open || GameCanvas.questScreen.open))
            alert = true;
        if (GameCanvas.storeDialog != null && GameCanvas.storeDialog.open)
            alert = true;
        if (GameCanvas.chatMessageTab != null &&
            GameCanvas.chatMessageTab.open)
            alert = true;
        if (GameCanvas.rankTab != null && !GameCanvas.rankTab.hidden)
            alert = true;
        hasAlert = alert;
        // Outside the dialog panel and clan screen, the attack button appears only for a selected
        // target that is not a friend. On those two screens the previous value is kept.
        if (GameCanvas.currentScreen != GameCanvas.dialogPanel &&
            GameCanvas.currentScreen != GameCanvas.clanScreen && GameScreen.mainChar != null) {
            if (!GameScreen.mainChar.summoning && !GameScreen.mainChar.frozen && GameScreen.selectedChar != null
                && !GameScreen.mainChar.isFriend(GameScreen.selectedChar))
                showAttackButton = true;
            else
                showAttackButton = false;
        }
        if (jarBoard != null) jarBoard.update();

        if (GameScreen.mainChar != null && GameScreen.mainChar.tileMap != null && GameScreen.mainChar.tileMap.isReady()) {
            // eventInfo can be null here, for example after clearUi, so it is checked first.
            if (eventInfo != null && eventInfo.kind == 1) {
                // In event kind 1, standing inside the box x 600 to 980, y 110 to 330 blocks the
                // main character's input, and leaving it clears the block. The return ends
                // update() at that point.
                if (GameScreen.mainChar.posX > 600 && GameScreen.mainChar.posX < 980 &&
                    GameScreen.mainChar.posY > 110 && GameScreen.mainChar.posY < 330) {
                    GameScreen.mainChar.inputBlocked = true;
                    return;
                }
                GameScreen.mainChar.inputBlocked = false;
            }
        }
    }

    public final void handleInput() {
        super.handleInput();
    }

    /**
     * Per-frame pointer handling, run after the base class. Some buttons act on press (A, B, page,
     * swap, first skill) and others on release (attack, slot skills, alternate skills); the
     * release paths check rightPointer so that a finger that started elsewhere cannot fire a
     * skill. Needs GameScreen.mainChar set, since it is read at once.
     */
    public final void handleClicks() {
        super.handleClicks();

        if (GameScreen.mainChar.hidden) {
            return;
        }

        // Hiding skills also hides the page button and skips the slot-mode logic, so slotMode
        // keeps its last value.
        if (!showSkills) {
            showPageButton = false;
        } else {
            GameScreen.mainChar.turnAround();

            // Mode 2 wins when both the first-skill and swap buttons are enabled, and after that
            // secondPage picks mode 1 over mode 0. Mode 1 clears both flags and mode 2 sets both,
            // so mode 2 carries over from frame to frame until a shakeFrames value of 3 or less
            // forces mode 0.
            if (showSkillButton && showSwapButton) {
                slotMode = 2;
            } else if (secondPage) {
                slotMode = 1;
            } else {
                slotMode = 0;
            }

            // With shakeFrames at 3 or less there is no second page: the page button is hidden and
            // the first page is forced.
            if (AmuletScreen.shakeFrames <= 3) {
                showPageButton = false;
                secondPage = false;
                slotMode = 0;
            } else {
                showPageButton = true;
            }
            if (slotMode != 0) {
                if (slotMode == 1) {
                    showSkillButton = false;
                    showSwapButton = false;
                } else {
                    showSkillButton = true;
                    showSwapButton = true;
                    showPageButton = false;
                }
            }

            // Example: in the row layout, shakeFrames 5 with partySlotCount 4 draws 4 slots. The
            // pointer layout starts from 3 and is capped the same way.
            if (GameCanvas.canRunWithoutPointer()) {
                this.layoutSlots_count = AmuletScreen.shakeFrames;
            } else {
                this.layoutSlots_count = 3;
            }
            if (this.layoutSlots_count > partySlotCount) this.layoutSlots_count = partySlotCount;
        }

        if (GameCanvas.hasPointerEvents) {
            if (showControls) {
                if (GameCanvas.canRunWithoutPointer()) {
                    buttonWidth = 10;
                }

                // Pointer indexes are processed in turn, and handleTouch first handles taps on the
                // map outside the control areas.
                for (int pointer = 0; pointer < GameCanvas.pointerDown.length; pointer++) {
                    this.handleTouch(pointer);
                    if (useJoystick) {
                        aimController.aim(0);
                    }
                    if (GameCanvas.pointerDown[pointer] || GameCanvas.pointerDragging[pointer]) {
                        if (!useJoystick) {
                            // A and B use a taller box than the skills: 15 pixels of padding
                            // either side, 5 above and 25 below. Example: A at (21, 204) with
                            // 21-pixel buttons hits a 51 by 51 box at (6, 199). Holding calls the
                            // button handler on every frame the pointer stays down.
                            if (GameCanvas.isInsideRect(buttonAX - 15, buttonAY - 5, buttonWidth + 30,
                                buttonHeight + 10 + 20, pointer)) {
                                this.leftPointer = pointer;
                                buttonA.focused = true;
                                GameScreen.mainChar.onMainButton();
                            } else if (pointer == this.leftPointer) {
                                buttonA.focused = false;
                            }
                            if (GameCanvas.isInsideRect(buttonBX - 15, buttonBY - 5, buttonWidth + 30,
                                buttonHeight + 10 + 20, pointer)) {
                                this.leftPointer = pointer;
                                buttonB.focused = true;
                                GameScreen.mainChar.onSecondaryButton();
                            } else if (pointer == this.leftPointer) {
                                buttonB.focused = false;
                            }
                        }
                        // Attack only gains focus here; it fires on release further down.
                        if (showAttackButton) {
                            if (GameCanvas.isInsideRect(attackButtonX - 15, attackButtonY - 5, buttonWidth + 30,
                                buttonHeight + 10 + 20, pointer)) {
                                this.rightPointer = pointer;
                                attackButton.focused = true;
                            } else if (pointer == this.rightPointer) {
                                attackButton.focused = false;
                            }
                        }
                        // The page button acts on press: it flips secondPage and then passes the
                        // pointer to GameCanvas.clearPointer.
                        if (showPageButton) {
                            if (GameCanvas.isInsideRect(pageButtonX - 15, pageButtonY - 5, buttonWidth + 30,
                                buttonHeight + 10, pointer)) {
                                this.leftPointer = pointer;
                                secondPage = !secondPage;
                                GameCanvas.clearPointer(pointer);
                                pageButton.focused = true;
                            } else if (pointer == this.leftPointer) {
                                pageButton.focused = false;
                            }
                        }
                        if (showSkills) {
                            // While summoning or frozen, the alternate slots replace the skill
                            // slots. They only gain focus on press and fire on release.
                            if (GameScreen.mainChar.summoning || GameScreen.mainChar.frozen) {
                                for (int index = 0; index < monsterSlotCount; index++) {
                                    if (GameCanvas.isInsideRect(altSlotButtons[index].x - 15, altSlotButtons[index].y - 5,
                                        buttonWidth + 30, buttonHeight + 10, pointer)) {
                                        this.rightPointer = pointer;
                                        altSlotButtons[index].focused = true;
                                    } else if (pointer == this.rightPointer) {
                                        altSlotButtons[index].focused = false;
                                    }
                                }
                            } else if (slotMode == 0) {
                                // The swap button, or its alternate when swap is hidden, acts on
                                // press. The alternate also records the pressing pointer in
                                // pressedPointer.
                                if (showSwapButton) {
                                    if (GameCanvas.isInsideRect(swapButtonX - 15, swapButtonY - 5, buttonWidth + 30,
                                        buttonHeight + 10, pointer)) {
                                        this.rightPointer = pointer;
                                        swapButton.focused = true;
                                        GameScreen.mainChar.onSkillButton();
                                    } else if (pointer == this.rightPointer) {
                                        swapButton.focused = false;
                                    }
                                } else if (GameCanvas.isInsideRect(swapAltButtonX - 15, swapAltButtonY - 5,
                                    buttonWidth + 30, buttonHeight + 10, pointer)) {
                                    this.rightPointer = pointer;
                                    swapAltButton.focused = true;
                                    this.pressedPointer = (byte) pointer;
                                    GameScreen.mainChar.onSkillButton();
                                } else if (pointer == this.rightPointer) {
                                    swapAltButton.focused = false;
                                }
                                // At most three first-page slots are hit-tested, fewer when
                                // partySlotCount is smaller.
                                int count = 3;
                                if (partySlotCount < 3) {
                                    count = partySlotCount;
                                }
                                for (int slot = 0; slot < count; slot++) {
                                    if (GameCanvas.isInsideRect(slotPositions[slot][0] - 15, slotPositions[slot][1] - 5,
                                        buttonWidth + 30, buttonHeight + 10, pointer)) {
                                        this.rightPointer = pointer;
                                        // Slot 0 is covered by firstSkillButton when
                                        // showSkillButton is set. Pressing it runs
                                        // onFirstSlotButton at once, and its release fires no slot
                                        // skill.
                                        if (slot == 0) {
                                            if (showSkillButton) {
                                                GameScreen.mainChar.onFirstSlotButton();
                                                firstSkillButton.focused = true;
                                            } else {
                                                slotButtons[slot].focused = true;
                                            }
                                        } else {
                                            slotButtons[slot].focused = true;
                                        }
                                        // Pressing a slot whose skill is set and not passive while
                                        // no target is selected turns the main character's
                                        // attacking state off.
                                        AmuletScreen entry;
                                        if (GameScreen.selectedChar == null && (entry = Player.skillSlots[slot]).skill != null
                                            && !entry.skill.isPassive) {
                                            GameScreen.mainChar.setAttacking(false);
                                        }
                                    } else if (pointer == this.rightPointer) {
                                        if (slot == 0) {
                                            if (showSkillButton) {
                                                firstSkillButton.focused = false;
                                            } else {
                                                slotButtons[slot].focused = false;
                                            }
                                        } else {
                                            slotButtons[slot].focused = false;
                                        }
                                    }
                                }
                            } else if (slotMode == 1) {
                                // The second page covers slots 3 to 6, the rest of
                                // Player.skillSlots, which layoutSlots sized to match
                                // slotPositions.
                                for (int slot = 3; slot < Player.skillSlots.length; slot++) {
                                    if (GameCanvas.isInsideRect(slotPositions[slot][0] - 15, slotPositions[slot][1] - 5,
                                        buttonWidth + 30, buttonHeight + 10, pointer)) {
                                        this.rightPointer = pointer;
                                        AmuletScreen entry;
                                        if (GameScreen.selectedChar == null && (entry = Player.skillSlots[slot]).skill != null
                                            && !entry.skill.isPassive) {
                                            GameScreen.mainChar.setAttacking(false);
                                        }
                                        slotButtons[slot].focused = true;
                                    } else if (pointer == this.rightPointer) {
                                        slotButtons[slot].focused = false;
                                    }
                                }
                            } else if (slotMode == 2) {
                                // Mode 2 has only the swap and first-skill buttons, and both act
                                // on press.
                                if (GameCanvas.isInsideRect(swapButtonX - 15, swapButtonY - 5, buttonWidth + 30,
                                    buttonHeight + 10, pointer)) {
                                    this.rightPointer = pointer;
                                    swapButton.focused = true;
                                    GameScreen.mainChar.onSkillButton();
                                } else if (pointer == this.rightPointer) {
                                    swapButton.focused = false;
                                }
                                if (GameCanvas.isInsideRect(firstSkillButtonX - 15, firstSkillButtonY - 5,
                                    buttonWidth + 30, buttonHeight + 10, pointer)) {
                                    this.rightPointer = pointer;
                                    firstSkillButton.focused = true;
                                    GameScreen.mainChar.onFirstSlotButton();
                                } else if (pointer == this.rightPointer) {
                                    firstSkillButton.focused = false;
                                }
                            }
                        }
                    }
                    // On release, a lift by the left-cluster pointer unfocuses A, B and page.
                    // Skills fire only when lifted inside their box by the pointer recorded in
                    // rightPointer.
                    if (GameCanvas.pointerUp[pointer]) {
                        if (pointer == this.leftPointer) {
                            if (!useJoystick) {
                                buttonA.focused = false;
                                buttonB.focused = false;
                            }
                            if (showPageButton) {
                                pageButton.focused = false;
                            }
                        }
                        // Attack fires skill 10 on release inside its box.
                        if (showAttackButton && GameCanvas.isInsideRect(attackButton.x - 15, attackButton.y - 5,
                            buttonWidth + 30, buttonHeight + 10, pointer) && pointer == this.rightPointer) {
                            GameScreen.mainChar.useSkill(10);
                            attackButton.focused = false;
                        }
                        if (showSkills) {
                            if (GameScreen.mainChar.summoning || GameScreen.mainChar.frozen) {
                                for (int index = 0; index < monsterSlotCount; index++) {
                                    if (GameCanvas.isInsideRect(altSlotButtons[index].x - 15, altSlotButtons[index].y - 5,
                                        buttonWidth + 30, buttonHeight + 10, pointer) && pointer == this.rightPointer) {
                                        GameScreen.mainChar.useAltSkill(index);
                                        altSlotButtons[index].focused = false;
                                    }
                                }
                            } else if (slotMode == 0) {
                                if (showSwapButton) {
                                    if (pointer == this.rightPointer) {
                                        swapButton.focused = false;
                                    }
                                } else if (pointer == this.rightPointer) {
                                    swapAltButton.focused = false;
                                }
                                int count = 3;
                                if (partySlotCount < 3) {
                                    count = partySlotCount;
                                }
                                // The continue statements skip the final unfocus: a lift by
                                // another pointer changes nothing, and slot 0 under
                                // firstSkillButton only drops that button's focus. Otherwise a
                                // lift inside the box fires useSkill(slot) and a lift outside
                                // cancels, and both then unfocus the slot.
                                for (int slot = 0; slot < count; slot++) {
                                    if (GameCanvas.isInsideRect(slotPositions[slot][0] - 15, slotPositions[slot][1] - 5,
                                        buttonWidth + 30, buttonHeight + 10, pointer)) {
                                        // The attacking state is cleared on a lift inside the box
                                        // by any pointer, before the rightPointer check.
                                        AmuletScreen entry;
                                        if (GameScreen.selectedChar == null && (entry = Player.skillSlots[slot]).skill != null
                                            && !entry.skill.isPassive) {
                                            GameScreen.mainChar.setAttacking(false);
                                        }
                                        if (pointer != this.rightPointer) {
                                            continue;
                                        }
                                        if (slot == 0 && showSkillButton) {
                                            firstSkillButton.focused = false;
                                            continue;
                                        }
                                        GameScreen.mainChar.useSkill(slot);
                                    } else {
                                        if (pointer != this.rightPointer) {
                                            continue;
                                        }
                                        if (slot == 0 && showSkillButton) {
                                            firstSkillButton.focused = false;
                                            continue;
                                        }
                                    }
                                    slotButtons[slot].focused = false;
                                }
                            } else if (slotMode == 1) {
                                // On the second page, the right pointer's lift unfocuses every
                                // slot from 3 up and fires the one under it.
                                if (pointer == this.rightPointer) {
                                    for (int slot = 3; slot < Player.skillSlots.length; slot++) {
                                        if (GameCanvas.isInsideRect(slotPositions[slot][0] - 15, slotPositions[slot][1] - 5,
                                            buttonWidth + 30, buttonHeight + 10, pointer)) {
                                            AmuletScreen entry;
                                            if (GameScreen.selectedChar == null && (entry = Player.skillSlots[slot]).skill != null
                                                && !entry.skill.isPassive) {
                                                GameScreen.mainChar.setAttacking(false);
                                            }
                                            GameScreen.mainChar.useSkill(slot);
                                        }
                                        slotButtons[slot].focused = false;
                                    }
                                }
                            } else if (slotMode == 2) {
                                // Mode 2 buttons already acted on press, so release only drops
                                // their focus.
                                if (GameCanvas.isInsideRect(swapButtonX - 15, swapButtonY - 5, buttonWidth + 30,
                                    buttonHeight + 10, pointer) && pointer == this.rightPointer) {
                                    swapButton.focused = false;
                                }
                                if (GameCanvas.isInsideRect(firstSkillButtonX - 15, firstSkillButtonY - 5,
                                    buttonWidth + 30, buttonHeight + 10, pointer) && pointer == this.rightPointer) {
                                    firstSkillButton.focused = false;
                                }
                            }
                        }
                    }
                }
            }
            if (showMenuButton) {
                menuCommand.update();
            }
            // The rage command is updated only once fury has reached energyMax.
            if (GameScreen.mainChar.furyPoints >= GameScreen.mainChar.energyMax) {
                rageCommand.update();
            }
            // The try block turns any exception in the alert-tap code into a plain return, ending
            // handleClicks quietly.
            try {
                if (!this.alertActive) {
                    return;
                }
                // The tappable strip lies between B and the attack button along the bottom 12
                // pixels, and its width is kept at least 1 when the buttons overlap. Only pointer
                // 0 is tested.
                int left = buttonB.x + 40;
                int width;
                if ((width = attackButton.x - 10 - left) < 0) {
                    width = 1;
                }
                // a tap on the alert bar opens the matching chat tab
                if (!GameCanvas.isInsideRect(left, GameMidlet.screenHeight - 12, width, 12, 0)) {
                    return;
                }
                // Kind 1 opens chat tab 1, kind 2 chat tab 0, kind 3 the event screen's tab 2, and
                // kind -1 chat tab 2; other kinds ignore the tap.
                if (this.alertKind == 1) {
                    GameCanvas.chatScreen.tabIndex = 1;
                    GameCanvas.chatScreen.enter(GameCanvas.hudPanel);
                    return;
                }
                if (this.alertKind == 2) {
                    GameCanvas.chatScreen.tabIndex = 0;
                    GameCanvas.chatScreen.enter(GameCanvas.hudPanel);
                    return;
                }
                if (this.alertKind == 3) {
                    GameCanvas.eventScreen.tabIndex = 2;
                    GameCanvas.eventScreen.enter(GameCanvas.hudPanel);
                    return;
                }
                if (this.alertKind != -1) {
                    return;
                }
                GameCanvas.chatScreen.tabIndex = 2;
                GameCanvas.chatScreen.enter(GameCanvas.hudPanel);
                return;
            } catch (Exception e) {
                return;
            }
        }
    }

    /**
     * Opens the admin menu when the text exactly equals the single command it checks, compared
     * case-sensitively through compareTo, and returns true. Any other text returns false. The four
     * items are routed to GameScreen.uiManager, whose onPressed handles command 50. command must
     * not be null.
     */
    public static boolean checkAdminCommand(String command) {
        if (command.compareTo("/namtaonamstttla") == 0) {
            ObjectList items = new ObjectList();
            showUiItem = new MenuCommand("Show UI", 50, 0, GameScreen.uiManager);
            items.add(showUiItem);
            testSkillItem = new MenuCommand("Test Skill", 50, 1, GameScreen.uiManager);
            items.add(testSkillItem);
            sysoutItem = new MenuCommand("Sysout", 50, 2, GameScreen.uiManager);
            items.add(sysoutItem);
            showIdItem = new MenuCommand("Show ID", 50, 3, GameScreen.uiManager);
            items.add(showIdItem);
            GameCanvas.secondaryPanel.openList(items, 2, "Admin Cheat", true);
            return true;
        }
        return false;
    }

    /**
     * Paints the HUD from the state that update() and handleClicks() leave. Layers go in this
     * order: status panel, event bars, slots and buttons, alternate slots, menu button, then
     * messages or target bar or currency, notice, alert bar and notify line, so later layers sit
     * on top.
     */
    public final void render(ScaledGraphics g) {
        if (hideHud) return;
        GameCanvas.resetCamera(g);
        if (GameScreen.mainChar != null && GameScreen.mainChar.hidden)
            return;
        // Left edge of the status panel: right of the event panel while it is shown, otherwise the
        // margin from getDefaultMode().
        int x = GameCanvas.eventPanel.isActive ?
            GameCanvas.eventPanel.offsetX + GameCanvas.eventPanel.width :
            GameCanvas.getDefaultMode();

        if (showStatusBar) {
            int y = GameCanvas.getDefaultMode();
            int fill = 0;
            // Energy gauge: a 27 by 17 box filled upward from its bottom edge.
            g.setColor(-2982612);
            g.fillRect(x + 1, y + 1, 27, 17);
            if (GameScreen.mainChar != null) {
                if (GameScreen.mainChar.timedBar) {
                    g.setColor(-1685698);
                    // Timed gauge: fill = secondsLeft * 17 / (timedTotal / 10), clamped to 0..17.
                    // Example: 5 seconds left with timedTotal 100 gives 5 * 17 / 10 = 8 pixels.
                    int secondsLeft = MathUtil.abs((int) ((GameScreen.mainChar.timedEnd -
                        GameCanvas.frameTimeMillis) / 1000L));
                    if ((fill = secondsLeft * 17 / (GameScreen.mainChar.timedTotal / 10)) <= 0) {
                        fill = 0;
                    } else if (fill > 17) {
                        fill = 17;
                    }
                } else {
                    // At full energy the gauge blinks, using the first colour for 7 of every 15
                    // frames.
                    if (GameScreen.mainChar.energy >= GameScreen.mainChar.energyMax) {
                        if (GameCanvas.frameCounter % 15 < 7)
                            g.setColor(-1685698);
                        else
                            g.setColor(-2436002);
                    } else
                        g.setColor(-2436002);
                    // Example: energy 50 of 100 gives 50 * 17 / 100 = 8 pixels, drawn from y + 10
                    // down to the bottom of the gauge.
                    if ((fill = GameScreen.mainChar.energy * 17 / GameScreen.mainChar.energyMax) <= 0) {
                        fill = 0;
                    } else if (fill > 17) {
                        fill = 17;
                    }
                }
            }
            g.fillRect(x + 1, y + 1 + 17 - fill, 27, fill);

            g.setColor(-13990400);
            g.fillRect(x + 10, y + 21, 48, 9);
            // Gain bar width is expGain * 48 / 100, clamped to 1..48, so a gain of 50 fills 24
            // pixels and any positive gain shows at least 1.
            if (GameScreen.mainChar.expGain > 0) {
                int expWidth;
                if ((expWidth = GameScreen.mainChar.expGain * 48 / 100) <= 0) {
                    expWidth = 1;
                } else if (expWidth > 48) {
                    expWidth = 48;
                }
                g.setColor(-8329666);
                g.fillRect(x + 10, y + 21, expWidth, 9);
            }

            // Both bar images hold two rows. barHeight is one row; the top row is used for the
            // first bar and the bottom row for the second.
            int barWidth = GameImage.getWidth(HudRenderer.bannerImage.image);
            int barHeight = GameImage.getHeight(HudRenderer.bannerImage.image) / 2;
            g.drawImage(HudRenderer.titleImage, x, y, 0);
            // Each bar draws a back layer from logoImage and a front layer from bannerImage, both
            // scaled against the same maximum and clamped to 1..barWidth. Example: barWidth 60,
            // shieldMax 200, shieldValue 150 and hp 100 give layers of 45 and 30 pixels.
            if (GameScreen.mainChar.shieldValue > 0) {
                int trailWidth = 0;
                if (GameScreen.mainChar.shieldMax > 0) {
                    trailWidth = GameScreen.mainChar.shieldValue * barWidth / GameScreen.mainChar.shieldMax;
                }
                if (trailWidth <= 0) {
                    trailWidth = 1;
                } else if (trailWidth > barWidth) {
                    trailWidth = barWidth;
                }
                g.drawRegion(HudRenderer.logoImage, 0, 0, trailWidth, barHeight, 0, x + 29, y + 3, 0);
                int hpPixel;
                if ((hpPixel = GameScreen.mainChar.hp * barWidth / GameScreen.mainChar.shieldMax) <= 0) {
                    hpPixel = 1;
                } else if (hpPixel > barWidth) {
                    hpPixel = barWidth;
                }
                g.drawRegion(HudRenderer.bannerImage, 0, 0, hpPixel, barHeight, 0, x + 29, y + 3, 0);
            }
            // The second row shows acValue and maxHp, both scaled against acMax, placed 3 pixels
            // under the first row.
            if (GameScreen.mainChar.acValue > 0) {
                int trailWidth;
                if ((trailWidth = GameScreen.mainChar.acValue * barWidth / GameScreen.mainChar.acMax) <= 0) {
                    trailWidth = 1;
                } else if (trailWidth > barWidth) {
                    trailWidth = barWidth;
                }
                g.drawRegion(HudRenderer.logoImage, 0, barHeight, trailWidth, barHeight, 0, x + 29,
                    y + 3 + 3 + barHeight, 0);
                int valuePixel;
                if ((valuePixel = GameScreen.mainChar.maxHp * barWidth / GameScreen.mainChar.acMax) <= 0) {
                    valuePixel = 1;
                } else if (valuePixel > barWidth) {
                    valuePixel = barWidth;
                }
                g.drawRegion(HudRenderer.bannerImage, 0, barHeight, valuePixel, barHeight, 0, x + 29,
                    y + 3 + 3 + barHeight, 0);
            }

            Fonts.smallFont.drawString(g, GameScreen.mainChar.hp + "", x + 15, y + 2, 2);
            Fonts.smallFont.drawString(g, GameScreen.mainChar.maxHp + "", x + 15, y + 10, 2);
            // Level, percent and gain text share one drawPair call. Level and gain turn red for a
            // negative gain, and also for zero gain with a negative expValue, where the gain reads
            // -0. A positive gain with a negative expValue reddens only the gain.
            String expPercent = Player.formatAmount(GameScreen.mainChar.expValue);
            Fonts percentFont = Fonts.smallFont;
            Fonts gainFont = Fonts.smallFont;
            Fonts levelFont = Fonts.smallFont;
            String levelText = "Lv." + GameScreen.mainChar.level;
            String gainText = "+" + GameScreen.mainChar.expGain;
            String percentText = expPercent + "%";
            if (GameScreen.mainChar.expGain < 0) {
                levelFont = Fonts.redFont;
                gainFont = Fonts.redFont;
                gainText = GameScreen.mainChar.expGain + "";
            } else if (GameScreen.mainChar.expGain == 0) {
                if (GameScreen.mainChar.expValue < 0) {
                    levelFont = Fonts.redFont;
                    gainFont = Fonts.redFont;
                    gainText = "-" + GameScreen.mainChar.expGain;
                }
            } else if (GameScreen.mainChar.expValue < 0)
                gainFont = Fonts.redFont;
            levelFont.drawPair(g, levelText, percentFont, percentText, gainFont, gainText, x + 34, y + 22, 2);

            Fonts statusFont = Fonts.smallFont;
            int textY = y + 22;
            int textX = x + 65;
            // Status text wins for 2000 ms after showStatusText. Otherwise up to two blinking
            // icons show, each when its player value is positive, switching frames when
            // frameCounter % 17 > 10, which is 6 of every 17 frames.
            if (GameCanvas.frameTimeMillis - this.expireTimeHint <= 0L) {
                if (this.bubbleOffset > 0) --this.bubbleOffset;
                else this.bubbleOffset = 0;
                statusFont.drawString(g, this.statusText, textX + this.bubbleOffset, textY, 0);
            }
            else {
                int iconY = textY - 1;
                if (Player.tamSlots > 0) {
                    int frame = GameCanvas.frameCounter % 17 > 10 ? 0 : 1;
                    HudRenderer.hoverSprite.drawFrameSimple(frame, textX, iconY, 0, g);
                }
                if (Player.attackPower > 0) {
                    int frame = GameCanvas.frameCounter % 17 > 10 ? 2 : 3;
                    HudRenderer.hoverSprite.drawFrameSimple(frame, textX + 11, iconY, 0, g);
                }
            }

            // Buff icons form a row, each glowSprite.width + 1 apart and framed by the buff's
            // alpha value, with a shadow sprite on top that advances one frame per 4 frames.
            for (int index = 0; index < GameScreen.mainChar.buffs.size(); ++index) {
                Particle buff = (Particle) GameScreen.mainChar.buffs.get(index);
                int iconX = x + 10 + index * (HudRenderer.glowSprite.width + 1);
                int iconY = y + 20 + HudRenderer.glowSprite.frameHeight;
                HudRenderer.glowSprite.drawFrameSimple(buff.alpha, iconX, iconY, 0, g);
                HudRenderer.shadowSprite.drawFrameSimple(GameCanvas.frameCounter / 4 % HudRenderer.shadowSprite.frameCount,
                    iconX, iconY, 0, g);
            }

            // The room label shows level and name, the level alone when the name is null or empty,
            // and nothing for a negative level. It is drawn at the bottom left only when hudPanel
            // has no primary button, and is lifted above the alert bar while that bar is shown.
            if (GameCanvas.eventPanel.isActive) {
                String label = Strings.roomLabel + " " +
                    GameCanvas.shopScreen.playerLevel + " - " +
                    GameCanvas.shopScreen.playerName;
                if (GameCanvas.shopScreen.playerName == null ||
                    GameCanvas.shopScreen.playerName.equals("")) {
                    if (GameCanvas.shopScreen.playerLevel >= 0)
                        label = Strings.roomLabel + " " + GameCanvas.shopScreen.playerLevel;
                    else
                        label = "";
                }
                if (GameCanvas.hudPanel.primaryButton == null) {
                    int labelWidth = Fonts.measureFont.stringWidth(label) + 4 + 10;
                    int labelHeight = Fonts.measureFont.height() + 4;
                    int labelX = x + 5;
                    int labelY = GameMidlet.screenHeight - labelHeight -
                        (this.alertActive ? this.alertFont.height() + 2 : 0) - 4;
                    HudRenderer.drawTabFrame(g, labelX, labelY, labelWidth, labelHeight, -1, 0, 0, true);
                    Fonts.centerFont.drawString(g, label, labelX + labelWidth / 2, labelY + 4, 2);
                }
            }

            Overlay.draw(g, HudRenderer.titleImage.getWidth() + 3 + x, GameCanvas.getDefaultMode());
        }
        // Event bar width is half the screen, or 100 on a compact HUD. drawEventBar and
        // drawProgressBar return at once when there is no eventInfo.
        int barWidth = GameMidlet.halfWidth;
        if (GameCanvas.compactHud) {
            barWidth = 100;
        }
        drawEventBar(g, x + GameMidlet.screenWidth / 2, GameCanvas.getDefaultMode(), barWidth);
        drawProgressBar(g, x + GameMidlet.halfWidth - 50, GameCanvas.getDefaultMode(), 100);
        if (canShowHud() && showControls) {
            this.drawSlots(g);
            // The condition holds only when canRunWithoutPointer() is false, so the joystick or
            // A/B pair and the page button belong to the pointer layout.
            if ((!GameCanvas.canRunWithoutPointer() || GameCanvas.currentScreen != GameCanvas.hudPanel)
                && !GameCanvas.canRunWithoutPointer()) {
                if (useJoystick) {
                    AimController aim = aimController;
                    if (AimController.baseImage != null) {
                        g.drawImage(AimController.baseImage, aim.baseX, aim.baseY, 3);
                    }
                    if (AimController.knobImage != null) {
                        g.drawImage(AimController.knobImage, aim.knobX, aim.knobY, 3);
                    }
                } else {
                    buttonA.paint(g);
                    buttonB.paint(g);
                }
                // The page button is skipped in mode 2 and while the alternate slots are up.
                if (slotMode != 2 && showPageButton && !GameScreen.mainChar.summoning && !GameScreen.mainChar.frozen) {
                    pageButton.paint(g);
                }
            }
            if (showAttackButton) {
                attackButton.paint(g);
                // The key label 0 for attack shows only without pointer events: 22 pixels below
                // the button in the row layout, 8 above it otherwise.
                int offsetY = GameCanvas.canRunWithoutPointer() ? 22 : -8;
                if (!GameCanvas.hasPointerEvents) {
                    Fonts.keyFont.drawString(g, "0", attackButton.x + attackButton.width / 2, attackButton.y + offsetY, 2);
                }
            }
        }
        drawAltSlots(g);
        if (canShowHud() && showMenuButton) {
            menuCommand.paint(g, menuCommand.x, menuCommand.y, 1);
            // Blinking alert mark: beside the menu icon with pointer events, otherwise at a fixed
            // spot near the bottom left.
            if (hasAlert) {
                if (GameCanvas.hasPointerEvents) {
                    HudRenderer.alertSprite.drawFrame(GameCanvas.frameCounter / 6 % HudRenderer.alertSprite.frameCount,
                        menuCommand.x + UiSprites.chatIcon.width - 2, menuCommand.y + UiSprites.chatIcon.frameHeight / 2,
                        0, 17, g);
                } else {
                    HudRenderer.alertSprite.drawFrame(GameCanvas.frameCounter / 6 % HudRenderer.alertSprite.frameCount,
                        50, GameMidlet.screenHeight - 15, 0, 17, g);
                }
            }
        }
        // Outside two-team mode the top-right corner shows one thing, in this priority: notice,
        // pending menus, talk bubbles, shop target bar, focused monster bar, or currency panel. An
        // active shop screen adds the target bar 20 pixels lower under menus or bubbles.
        if (!isActiveTradeMode()) {
            if (noticeVisible) {
                this.drawNotice(g);
            } else if (GameCanvas.currentScreen == GameCanvas.hudPanel && GameScreen.mainChar != null
                && !GameScreen.mainChar.frozen) {
                if (GameCanvas.pendingMessage.entries.size() > 0) {
                    ItemMenu.draw(g, GameCanvas.pendingMessage.entries);
                    if (GameCanvas.shopScreen.isActive()) {
                        drawTargetHp(g, 20);
                    }
                } else if (TalkBubble.bubbles.size() > 0) {
                    TalkBubble.draw(g);
                    if (GameCanvas.shopScreen.isActive()) {
                        drawTargetHp(g, 20);
                    }
                } else if (GameCanvas.shopScreen.isActive()) {
                    drawTargetHp(g, 0);
                } else if (focusedMonster != null) {
                    if (focusedMonster != null && GameCanvas.currentScreen == GameCanvas.hudPanel) {
                        // The bar is placed at targetBarX minus the sprite width, so while
                        // update() eases targetBarX in, the bar slides in from the right.
                        int top = 2 + GameCanvas.getDefaultMode();
                        int frameWidth = HudRenderer.targetBarSprite.width;
                        int barX = this.targetBarX - frameWidth - GameCanvas.getDefaultMode();
                        int frameHeight = HudRenderer.targetBarSprite.frameHeight;
                        int barY = top + 8 + frameHeight;
                        HudRenderer.targetBarSprite.drawFrame(1, barX, barY, 0, 0, g);
                        if (focusedMonster.shieldValue > 0) {
                            int fillWidth;
                            // The fill is clipped from the right end with a minimum of 5 pixels,
                            // and under 30 percent it blinks, visible for 10 of every 17 frames.
                            // Example: 20 of 100 on an 80-pixel sprite fills 16 pixels and blinks.
                            if ((fillWidth = focusedMonster.shieldValue * frameWidth / focusedMonster.shieldMax) <= 5) {
                                fillWidth = 5;
                            } else if (fillWidth > frameWidth) {
                                fillWidth = frameWidth;
                            }
                            int percent = focusedMonster.shieldValue * 100 / focusedMonster.shieldMax;
                            g.setClip(barX + frameWidth - fillWidth, barY, fillWidth, frameHeight);
                            boolean visible = true;
                            // a low bar blinks
                            if (percent < 30) {
                                if (GameCanvas.frameCounter % 17 < 10) {
                                    visible = true;
                                } else {
                                    visible = false;
                                }
                            }
                            if (visible) {
                                HudRenderer.targetBarSprite.drawFrame(0, barX, barY, 0, 0, g);
                            }
                            GameCanvas.resetCamera(g);
                        }
                        // A name narrower than the bar is centred over it; a wider one is
                        // right-aligned at targetBarX.
                        int nameX = this.targetBarX;
                        int align = 1;
                        if (HudRenderer.getFont(focusedMonster.getNameColor(), 0).stringWidth(focusedMonster.name)
                            < HudRenderer.targetBarSprite.width) {
                            nameX = barX + HudRenderer.targetBarSprite.width / 2;
                            align = 2;
                        }
                        HudRenderer.getFont(focusedMonster.getNameColor(), 0).drawString(g, focusedMonster.name, nameX, top,
                            align, Fonts.outlineFont);
                        drawEffects(g, focusedMonster, this.targetBarX - 2, top + 20);
                    }
                } else {
                    this.drawCurrency(g, Fonts.smallFont);
                }
            } else {
                this.drawCurrency(g, Fonts.smallFont);
            }
        }
        // In two-team mode this is the only place the notice is painted.
        if (noticeVisible) {
            this.drawNotice(g);
        }
        // Alert bar: full width at alertBarY, with the text moved 20 pixels right when icon room
        // is reserved. The suffix follows the text in the default font.
        if (this.alertActive) {
            g.setColor(-15463396);
            g.fillRect(0, this.alertBarY, GameMidlet.screenWidth, 14 + GameCanvas.getDefaultMode());
            this.alertFont.drawString(g, String.valueOf(this.alertText),
                this.alertTextX + (this.alertKind != -1 ? 20 : 0), this.alertBarY + 1, 0);
            if (this.alertKind != -1) {
                if (this.alertKind == 1) {
                    // The kind 1 icon is requested while it is missing, so the first frames of
                    // such an alert show no icon.
                    if (this.alertIcon != null && this.alertIcon.image != null) {
                        g.drawImage(this.alertIcon.image, this.alertTextX, this.alertBarY + 1, 0);
                    } else {
                        this.alertIcon = ImageCache.load((byte) 2, (short) 90, ImageCache.iconGroup);
                    }
                }
                if (this.alertKind == 2 && HudRenderer.iconImages != null) {
                    g.drawRegion(HudRenderer.iconImages[16], 0, 0, 14, 16, 0, this.alertTextX, this.alertBarY - 1, 0);
                }
                int textWidth = this.alertFont.stringWidth(this.alertText);
                HudRenderer.getFont(0, 0).drawString(g, String.valueOf(this.alertSuffix),
                    this.alertTextX + (this.alertKind != -1 ? 20 : 0) + textWidth, this.alertBarY + 1, 0);
            }
        }
        if (this.notifyActive) {
            this.notifyFont.drawString(g, String.valueOf(this.notifyText), this.notifyX,
                this.notifyY + this.notifyOffset, 2);
        }
    }

    /**
     * Shows text in the status row for 2000 ms, sliding it in from 10 pixels to the right as
     * render counts bubbleOffset down.
     */
    public final void showStatusText(String text) {
        this.statusText = text;
        this.expireTimeHint = GameCanvas.frameTimeMillis + 2000L;
        this.bubbleOffset = 10;
    }

    /**
     * Builds the HUD: chat input, button images, slot layout, button positions, buttons and
     * commands. layoutSlots must follow the size settings and the buttons must follow both,
     * because positions derive from buttonWidth, buttonHeight and slotPositions. placePageButton
     * runs last because it reads attackButtonX and buttonAX.
     */
    public final void init() {
        this.chatInput = new InputBox();
        buttonWidth = 21;
        buttonHeight = 21;
        for (int index = 1; index < buttonImages.length; index++) {
            buttonImages[index] = new FrameSprite(GameImage.createImage("/interface/btn_icon/btn_" + index + ".png"),
                21, 21);
            buttonFocusImages[index] = new FrameSprite(
                GameImage.createImage("/interface/btn_icon/btn_focus_" + index + ".png"), 21, 21);
        }
        this.layoutSlots();
        attackButtonX = slotPositions[0][0] - 2 * buttonWidth;
        attackButtonY = slotPositions[0][1];
        // Pointer-layout coordinates derived from the slot grid. Example on a 320 by 240 screen:
        // slot 0 at (236, 204), A at (21, 204), B at (63, 204), page at (42, 172), swap at (278,
        // 204), attack at (194, 204). In the row layout these keep their earlier values.
        if (!GameCanvas.canRunWithoutPointer()) {
            attackButtonX = slotPositions[0][0] - 2 * buttonWidth;
            attackButtonY = slotPositions[0][1];
            buttonAX = buttonWidth;
            buttonAY = slotPositions[0][1];
            buttonBX = buttonAX + 2 * buttonWidth;
            buttonBY = buttonAY;
            pageButtonX = buttonAX + buttonWidth;
            pageButtonY = slotPositions[1][1];
            swapAltButtonX = slotPositions[5][0];
            swapAltButtonY = slotPositions[5][1];
            swapButtonX = swapAltButtonX;
            swapButtonY = swapAltButtonY;
            firstSkillButtonX = slotPositions[0][0];
            firstSkillButtonY = slotPositions[0][1];
        }
        // The centre buttons use image 1, and the first-skill button uses image 2.
        buttonA = new IconButton(buttonAX, buttonAY, (byte) 0, buttonImages[1], buttonFocusImages[1], true);
        buttonB = new IconButton(buttonBX, buttonBY, (byte) 1, buttonImages[1], buttonFocusImages[1], true);
        pageButton = new IconButton(pageButtonX, pageButtonY, (byte) 2, buttonImages[1], buttonFocusImages[1], true);
        swapButton = new IconButton(swapButtonX, swapButtonY, (byte) 3, buttonImages[1], buttonFocusImages[1], true);
        swapAltButton = new IconButton(swapAltButtonX, swapAltButtonY, (byte) 4, buttonImages[1], buttonFocusImages[1],
            true);
        firstSkillButton = new IconButton(firstSkillButtonX, firstSkillButtonY, (byte) 0, buttonImages[2],
            buttonFocusImages[2], true);
        this.layoutAttackButton();
        // The command ids given here are the cases that onPressed switches on.
        reviveHereCommand = new MenuCommand(Strings.reviveHere, 4, this);
        reviveTownCommand = new MenuCommand(Strings.reviveTown, 5, this);
        reviveItemCommand = new MenuCommand(Strings.reviveItem, 12, this);
        menuCommand = new MenuCommand(Strings.menu, 11, this);
        rageCommand = new MenuCommand(Strings.rage, 15, this);
        new MenuCommand(Strings.target, 13, this);
        autoCommand = new MenuCommand(Strings.auto, 14, this);
        this.autoSize = 21;
        this.autoGap = 2;
        // The auto button sits autoSize plus autoGap in from the right edge, one pixel down.
        this.autoX = GameMidlet.screenWidth - this.autoSize - this.autoGap;
        this.autoY = 1;
        autoCommand.setImages(this.autoX + this.autoGap, this.autoY, this.autoSize, this.autoSize, buttonImages[1], 2,
            buttonFocusImages[1], 2, (byte) 1);
        GameCanvas.eventPanel.init();
        if (GameCanvas.hasPointerEvents) {
            // With pointer events, the menu button goes below the title image, and the rage
            // command gets its own 30 by 20 tap area.
            int menuY = GameImage.getHeight(HudRenderer.titleImage.image) + UiSprites.chatIcon.frameHeight / 2 + 5;
            menuCommand.setSprite(GameCanvas.getDefaultMode(), menuY, "", UiSprites.chatIcon, 2, 0);
            rageCommand.setArea(0, 1, 30, 20, rageCommand.caption);
        }
        placePageButton(useJoystick);
    }

    /**
     * The row layout puts attack one slot step left of the last of shakeFrames slots. Example:
     * width 320, shakeFrames 3, buttonWidth 21, slotGap 14 give 320 - 5 - 105 - 21 = 189. The
     * pointer layout keeps the position init computed.
     */
    public final void layoutAttackButton() {
        if (GameCanvas.canRunWithoutPointer()) {
            attackButtonX = GameMidlet.screenWidth - 5 - AmuletScreen.shakeFrames * (buttonWidth + this.slotGap)
                - buttonWidth;
            attackButton = new IconButton(attackButtonX, attackButtonY, (byte) 4, buttonImages[2], buttonFocusImages[2],
                true);
            return;
        }
        attackButton = new IconButton(attackButtonX, attackButtonY, (byte) 4, buttonImages[2], buttonFocusImages[2], true);
    }

    /**
     * Allocates a fresh skill entry per slot position and six alternate entries, replacing
     * Player's slot arrays, then places buttons for one of two layouts.
     */
    private void layoutSlots() {
        monsterSlotCount = 6;
        Player.skillSlots = new AmuletScreen[slotPositions.length];
        for (int index = 0; index < Player.skillSlots.length; index++) {
            Player.skillSlots[index] = new AmuletScreen();
        }
        Player.altSkillSlots = new AmuletScreen[monsterSlotCount];
        for (int index = 0; index < Player.altSkillSlots.length; index++) {
            Player.altSkillSlots[index] = new AmuletScreen();
        }
        // Pointer layout: two columns and two rows at the bottom right. Slots 0 and 6 share a
        // spot, as do 1 and 3 and 2 and 4, so pages one and two occupy the same places; slot 5 is
        // the swap position. Example on 320 by 240: columns 236 and 278, rows 204 and 172.
        if (!GameCanvas.canRunWithoutPointer()) {
            int leftColumn = GameMidlet.screenWidth - buttonHeight - 3 * buttonWidth;
            int bottomRow = GameMidlet.screenHeight - buttonHeight - buttonHeight / 2 - 5;
            int rightColumn = GameMidlet.screenWidth - buttonHeight - buttonWidth;
            int topRow = GameMidlet.screenHeight - buttonHeight - 2 * buttonHeight - 5;
            slotPositions[0][0] = leftColumn;
            slotPositions[0][1] = bottomRow;
            slotPositions[1][0] = leftColumn;
            slotPositions[1][1] = topRow;
            slotPositions[2][0] = rightColumn;
            slotPositions[2][1] = topRow;
            slotPositions[3][0] = leftColumn;
            slotPositions[3][1] = topRow;
            slotPositions[4][0] = rightColumn;
            slotPositions[4][1] = topRow;
            slotPositions[5][0] = rightColumn;
            slotPositions[5][1] = bottomRow;
            slotPositions[6][0] = leftColumn;
            slotPositions[6][1] = bottomRow;
            slotButtons = new IconButton[slotPositions.length];
            for (int index = 0; index < slotButtons.length; index++) {
                slotButtons[index] = new IconButton(slotPositions[index][0], slotPositions[index][1], (byte) 0, null, null,
                    true);
            }
            altSlotButtons = new IconButton[monsterSlotCount];
            // Alternate slots 0 to 2 reuse slot spots and slot 3 takes slot 5's spot. Slots 4 and
            // 5 sit two button widths left of slot 0, on its row and on slot 1's row.
            for (int index = 0; index < altSlotButtons.length; index++) {
                int outerX = slotPositions[0][0] - 2 * buttonWidth;
                if (index == 5) {
                    altSlotButtons[index] = new IconButton(outerX, slotPositions[1][1], (byte) 0, null, null, true);
                } else if (index == 4) {
                    altSlotButtons[index] = new IconButton(outerX, slotPositions[0][1], (byte) 0, null, null, true);
                } else if (index == 3) {
                    altSlotButtons[index] = new IconButton(slotPositions[5][0], slotPositions[5][1], (byte) 0, null, null,
                        true);
                } else {
                    altSlotButtons[index] = new IconButton(slotPositions[index][0], slotPositions[index][1], (byte) 0, null,
                        null, true);
                }
            }
            return;
        }
        // Row layout: slots run right to left along one row, a button's height plus 14 pixels
        // above the bottom edge. Example for width 320: x = 315 - i * 35 - 21, so 294, 259, 224.
        this.slotGap = 14;
        int right = GameMidlet.screenWidth - 5;
        int rowY = GameMidlet.screenHeight - buttonHeight - this.slotGap;
        slotButtons = new IconButton[slotPositions.length];
        for (int index = 0; index < slotButtons.length; index++) {
            slotPositions[index][0] = right - index * (buttonWidth + this.slotGap) - buttonWidth;
            slotPositions[index][1] = rowY;
            slotButtons[index] = new IconButton(slotPositions[index][0], slotPositions[index][1], (byte) 0, null, null, true);
        }
        // Alternate slots are placed on the same row spots, rewriting the same values.
        altSlotButtons = new IconButton[monsterSlotCount];
        for (int index = 0; index < altSlotButtons.length; index++) {
            slotPositions[index][0] = right - index * (buttonWidth + this.slotGap) - buttonWidth;
            slotPositions[index][1] = rowY;
            altSlotButtons[index] = new IconButton(slotPositions[index][0], slotPositions[index][1], (byte) 0, null, null,
                true);
        }
        // The chat input runs from x 2 to 10 pixels short of the right margin, capped at
        // maxChatWidth. The send button follows it, and the four scroll views stack in a third of
        // the screen height just above.
        int inputWidth = right - 10;
        int inputY = rowY;
        if (inputWidth > GameMidlet.maxChatWidth) {
            inputWidth = GameMidlet.maxChatWidth;
        }
        this.chatInput = new InputBox();
        this.chatInput.hint = Strings.chatHint;
        this.chatInput.active = false;
        this.chatInput.width = inputWidth;
        this.chatInput.x = 2;
        this.chatInput.y = inputY;
        this.chatInput.setVisible(false);
        this.chatInput.setMaxLength(70);
        this.chatInput.setText(Strings.chatHint);
        sendButtonX = this.chatInput.x + this.chatInput.width + 2;
        sendButtonY = this.chatInput.y;
        sendButton = new IconButton(sendButtonX, sendButtonY, (byte) 2, buttonImages[1], buttonFocusImages[1], false);
        this.scrollWidth = this.chatInput.width - 4;
        this.scrollHeight = GameMidlet.screenHeight / 3;
        this.scrollX = this.chatInput.x + 2;
        this.scrollY = this.chatInput.y - this.scrollHeight;
        this.scrollVisibleHeight = this.scrollHeight;
        this.partyScroll = new ScrollMotion(this.scrollX, this.scrollY, this.scrollWidth, this.scrollHeight, 0, 0, 0, true);
        this.partyScrollBar.init(this.scrollX + this.scrollWidth, this.scrollY, this.scrollHeight, -8948105);
        this.worldScroll = new ScrollMotion(this.scrollX, this.scrollY, this.scrollWidth, this.scrollHeight, 0, 0, 0, true);
        this.worldScrollBar.init(this.scrollX + this.scrollWidth, this.scrollY, this.scrollHeight, -8948105);
        this.eventScroll = new ScrollMotion(this.scrollX, this.scrollY, this.scrollWidth, this.scrollHeight, 0, 0, 0, true);
        this.eventScrollBar.init(this.scrollX + this.scrollWidth, this.scrollY, this.scrollHeight, -8948105);
        this.scoreScroll = new ScrollMotion(this.scrollX, this.scrollY, this.scrollWidth, this.scrollHeight, 0, 0, 0, true);
        this.scoreScrollBar.init(this.scrollX + this.scrollWidth, this.scrollY, this.scrollHeight, -8948105);
    }

    /**
     * A click outside the reserved areas becomes a world action: it selects or taps an actor in
     * range, or walks the character to the point.
     */
    private void handleTouch(int pointer) {
        // touches on the controls never reach the map
        if (!GameCanvas.canRunWithoutPointer()) {
            if (useJoystick) {
                // Joystick mode reserves the square around its circle, and button mode reserves a
                // box around A, B and page. The second box covers the skill cluster from left of
                // slot 0 across to the right.
                if (GameCanvas.isInsideArea(aimController.baseX - aimController.radius,
                    aimController.baseY - aimController.radius, 2 * aimController.radius, 2 * aimController.radius,
                    pointer)) {
                    return;
                }
            } else if (GameCanvas.isInsideRect(buttonAX - 30, pageButtonY - 15, 3 * buttonWidth + 60,
                4 * buttonHeight + 30 + 20, pointer)) {
                return;
            }
            if (GameCanvas.isInsideRect(slotPositions[0][0] - 60 - buttonWidth, slotPositions[1][1] - 15,
                4 * buttonWidth + 60, 4 * buttonHeight + 30, pointer)) {
                return;
            }
        } else {
            // The row layout reserves the full-width band from 15 pixels above slot 1's row, plus
            // the chat area while a chat tab is open.
            if (GameCanvas.isInsideRect(0, slotPositions[1][1] - 15, GameMidlet.screenWidth, 4 * buttonHeight + 30,
                pointer)) {
                return;
            }
            if ((this.chatTab == 2 || this.chatTab == 1 || this.chatTab == 4)
                && GameCanvas.isInsideRect(0, this.scrollY, this.scrollWidth, this.scrollHeight + 30, pointer)) {
                return;
            }
        }
        // Reserved in both layouts: the bottom 20 pixels, a 20-pixel left strip reaching 40 pixels
        // below the menu button's y, the 100 by 30 top-left corner, and a top strip as tall as the
        // auto button plus 5.
        if (GameCanvas.isInsideRect(0, GameMidlet.screenHeight - 20, GameMidlet.screenWidth, 20, pointer)) {
            return;
        }
        if (GameCanvas.isInsideRect(0, 0, 20, menuCommand.y + 40, pointer)) {
            return;
        }
        if (GameCanvas.isInsideRect(0, 0, 100, 30, pointer)) {
            return;
        }
        if (GameCanvas.isInsideRect(0, 0, GameMidlet.screenWidth, this.autoSize + 5, pointer)) {
            return;
        }
        if (GameCanvas.pointerClicked[pointer]) {
            // Clicks are dropped while mainChar.isBusy() reports true.
            if (GameScreen.mainChar.isBusy()) {
                return;
            }
            // Screen coordinates become world coordinates by adding the camera offset, and effect
            // 146 marks the tapped spot.
            int worldX = GameCanvas.pointerX[pointer] + Viewport.camera.x;
            int worldY = GameCanvas.pointerY[pointer] + Viewport.camera.y;
            GameScreen.addEffect(146, worldX, worldY, 0, 0);
            Actor picked = null;
            ObjectList candidates = new ObjectList();
            for (int index = 0; index < GameScreen.actors.size(); index++) {
                Actor actor;
                if ((actor = (Actor) GameScreen.actors.get(index)) != null && !actor.isDead() && !actor.isInvisible()
                    && actor != GameScreen.mainChar) {
                    // Hit box: 8 pixels either side of posX, reaching up from posY by the body
                    // height plus extras for type 0, titles, icons and badges. Example: height 40,
                    // headOffset 5, type 0 with a title gives 40 + 5 + 15 + 15 + 18 = 93.
                    int height = actor.height + actor.headOffset + 15;
                    if (actor.type == 0) {
                        height += 15;
                    }
                    if (actor.hasTitle) {
                        height += 18;
                    }
                    if ((actor.iconId > -1 || actor.badgeCount > 0) && actor.party != null && actor.party.rank < 3) {
                        height += 10;
                    }
                    if (actor.iconId > -1) {
                        height += 19;
                    }
                    if (actor.badgeCount > 0) {
                        height += 19;
                    }
                    if (worldX >= actor.posX - 8 && worldX <= actor.posX + 8 && worldY <= actor.posY
                        && worldY >= actor.posY - height) {
                        candidates.add(actor);
                    }
                }
            }
            if (candidates.size() > 0) {
                // The highest Player.getPriority wins and earlier candidates keep ties. A priority
                // of 0 or less never wins, which leaves the click as a move.
                int bestPriority = 0;
                for (int index = 0; index < candidates.size(); index++) {
                    Actor actor;
                    int priority;
                    if ((actor = (Actor) candidates.get(index)) != null && (priority = Player.getPriority(actor)) > bestPriority) {
                        picked = actor;
                        bestPriority = priority;
                    }
                }
            }
            if (picked != null) {
                int distanceX = MathUtil.abs(GameScreen.mainChar.posX - picked.posX);
                int distanceY = MathUtil.abs(GameScreen.mainChar.posY - picked.posY);
                // Range comes from the first skill of the main character's class and is tested as
                // a square: both axis distances must be under it.
                short range = SkillTable.find(SkillTable.classSkills[GameScreen.mainChar.classIndex][0], (byte) 3,
                    SkillTable.skills).getRange();
                boolean inRange = false;
                if (distanceX < range && distanceY < range) {
                    inRange = true;
                }
                // In range and not frozen, a first tap selects the actor and a tap on the current
                // selection calls its onTap. Otherwise the character walks to the tapped point.
                if (inRange && GameScreen.mainChar != null && !GameScreen.mainChar.frozen) {
                    if (GameScreen.selectedChar != picked) {
                        GameScreen.selectTarget(picked);
                        return;
                    }
                    GameScreen.selectedChar.onTap();
                    return;
                }
                GameScreen.mainChar.moveTo(worldX, worldY);
                return;
            }
            GameScreen.mainChar.moveTo(worldX, worldY);
        }
    }

    /**
     * Draws the skill slots unless skills are hidden or the alternate slots are up.
     */
    private void drawSlots(ScaledGraphics g) {
        if (!showSkills) {
            return;
        }
        if (GameScreen.mainChar.summoning) {
            return;
        }
        if (GameScreen.mainChar.frozen) {
            return;
        }
        // The row layout draws layoutSlots_count slots. Without pointer events it frames
        // focusedSlot and shows key captions instead of numbers.
        if (GameCanvas.canRunWithoutPointer()) {
            for (int slot = 0; slot < this.layoutSlots_count; slot++) {
                if (!GameCanvas.hasPointerEvents && focusedSlot == slot) {
                    g.setColor(-855308);
                    g.fillRect(slotButtons[slot].x - 2, slotButtons[slot].y - 2, slotButtons[slot].width + 4,
                        slotButtons[slot].height + 4);
                }
                slotButtons[slot].paint(g);
                int offsetY = GameCanvas.canRunWithoutPointer() ? 22 : -8;
                String caption = String.valueOf(slot + 1);
                Fonts font = Fonts.slotFont;
                if (!GameCanvas.hasPointerEvents && slot < monsterCaptions.length) {
                    caption = monsterCaptions[slot];
                    font = Fonts.keyFont;
                }
                font.drawString(g, caption, slotButtons[slot].x + slotButtons[slot].width / 2,
                    slotButtons[slot].y + offsetY, 2);
            }
            return;
        }
        // The pointer layout follows slotMode, matching the hit tests in handleClicks. Mode 0
        // draws slots up to layoutSlots_count, with firstSkillButton over slot 0 when enabled,
        // plus swap or its alternate. Mode 1 draws slots 3 up to partySlotCount. Mode 2 draws only
        // first skill and swap.
        if (slotMode == 0) {
            for (int slot = 0; slot < this.layoutSlots_count; slot++) {
                if (slot == 0) {
                    if (showSkillButton) {
                        firstSkillButton.paint(g);
                    } else {
                        slotButtons[slot].paint(g);
                    }
                } else {
                    slotButtons[slot].paint(g);
                }
            }
            if (showSwapButton) {
                swapButton.paint(g);
                return;
            }
            swapAltButton.paint(g);
            return;
        }
        if (slotMode == 1) {
            for (int slot = 3; slot < partySlotCount; slot++) {
                slotButtons[slot].paint(g);
            }
            return;
        }
        if (slotMode == 2) {
            firstSkillButton.paint(g);
            swapButton.paint(g);
        }
    }

    /**
     * Draws the alternate slots only while summoning or frozen, with the same focus frame and
     * captions as the row slots. Without pointer events, slots past the caption list keep their
     * number but use the key font.
     */
    private static void drawAltSlots(ScaledGraphics g) {
        if (!showSkills) {
            return;
        }
        if (!GameScreen.mainChar.summoning && !GameScreen.mainChar.frozen) {
            return;
        }
        for (int slot = 0; slot < monsterSlotCount; slot++) {
            if (!GameCanvas.hasPointerEvents && focusedSlot == slot) {
                g.setColor(-855308);
                g.fillRect(altSlotButtons[slot].x - 2, altSlotButtons[slot].y - 2, altSlotButtons[slot].width + 4,
                    altSlotButtons[slot].height + 4);
            }
            altSlotButtons[slot].paint(g);
            int offsetY = GameCanvas.canRunWithoutPointer() ? 22 : -8;
            String caption = String.valueOf(slot + 1);
            Fonts font = Fonts.slotFont;
            if (!GameCanvas.hasPointerEvents) {
                if (slot < monsterCaptions.length) {
                    caption = monsterCaptions[slot];
                }
                font = Fonts.keyFont;
            }
            font.drawString(g, caption, altSlotButtons[slot].x + altSlotButtons[slot].width / 2,
                altSlotButtons[slot].y + offsetY, 2);
        }
    }

    /**
     * Keypad use of alternate slots: the fire key uses focusedSlot without pointer events, or slot
     * 0 with them, and five key indexes map to slots 1 to 5. At most one slot fires per call, the
     * first match in this order.
     */
    public static void handleAltSlotKeys() {
        if (!showSkills) {
            return;
        }
        if (!GameScreen.mainChar.summoning && !GameScreen.mainChar.frozen) {
            return;
        }
        if (GameCanvas.isFireKeyPressed()) {
            if (!GameCanvas.hasPointerEvents) {
                GameScreen.mainChar.useAltSkill(focusedSlot);
                return;
            }
            GameScreen.mainChar.useAltSkill(0);
            return;
        }
        if (GameCanvas.keyPressed[21]) {
            GameScreen.mainChar.useAltSkill(1);
            return;
        }
        if (GameCanvas.keyPressed[23]) {
            GameScreen.mainChar.useAltSkill(2);
            return;
        }
        if (GameCanvas.keyPressed[29]) {
            GameScreen.mainChar.useAltSkill(3);
            return;
        }
        if (GameCanvas.keyPressed[27]) {
            GameScreen.mainChar.useAltSkill(4);
            return;
        }
        if (GameCanvas.keyPressed[10]) {
            GameScreen.mainChar.useAltSkill(5);
        }
    }

    /**
     * Target health bar at the top right for the focused actor, skipped off the HUD panel and for
     * dead or untargetable targets. The bar is at most 100 pixels wide and built from end caps and
     * repeated middle pieces.
     */
    private static void drawTargetHp(ScaledGraphics g, int offsetY) {
        Actor target;
        if ((target = Actor.getFocused()) != null) {
            if (GameCanvas.currentScreen != GameCanvas.hudPanel) {
                return;
            }
            if (target.dead) {
                return;
            }
            if (target.isUntargetable()) {
                return;
            }
            int barWidth;
            if ((barWidth = GameMidlet.halfWidth) > 100) {
                barWidth = 100;
            }
            int top = offsetY + 2 + GameCanvas.getDefaultMode();
            int left = GameMidlet.screenWidth - barWidth - 5 - GameCanvas.getDefaultMode();
            int height = HudRenderer.hpBarSprite.frameHeight;
            int pieceWidth = HudRenderer.hpBarSprite.width;
            HudRenderer.hpBarSprite.drawFrame(0, left, top, 2, 0, g);
            HudRenderer.hpBarSprite.drawFrame(0, left + barWidth - pieceWidth, top, 0, 0, g);
            // The middle piece count is barWidth / pieceWidth - 2, plus one for a remainder, and
            // the last piece is pulled to end where the right cap starts. Example: 100 and 12 give
            // 6 + 1 = 7 pieces, at 10, 22, and so on up to 70, with the last at 76.
            int pieces = barWidth / pieceWidth - 2;
            if (barWidth % HudRenderer.hpBarSprite.width != 0) {
                pieces++;
            }
            for (int piece = 0; piece < pieces; piece++) {
                int pieceX = left + 10 + piece * pieceWidth;
                if (piece == pieces - 1) {
                    pieceX = left + barWidth - pieceWidth * 2;
                }
                HudRenderer.hpBarSprite.drawFrame(1, pieceX, top, 0, 0, g);
            }
            // The glow layer is clipped to its fill from the right end, at least 5 pixels wide.
            // The health layer is then clipped the same way and drawn over it.
            if (target.shieldValue > 0) {
                int fill;
                if ((fill = target.shieldValue * barWidth / target.shieldMax) <= 5) {
                    fill = 5;
                } else if (fill > barWidth) {
                    fill = barWidth;
                }
                g.setClip(left + barWidth - fill, top, fill, height);
                HudRenderer.hpBarGlowSprite.drawFrame(0, left, top, 2, 0, g);
                HudRenderer.hpBarGlowSprite.drawFrame(0, left + barWidth - pieceWidth, top, 0, 0, g);
                for (int piece = 0; piece < pieces; piece++) {
                    int pieceX = left + 10 + piece * pieceWidth;
                    if (piece == pieces - 1) {
                        pieceX = left + barWidth - pieceWidth * 2;
                    }
                    HudRenderer.hpBarGlowSprite.drawFrame(1, pieceX, top, 0, 0, g);
                }
                GameCanvas.resetCamera(g);
            }
            // Example: hp 30 against shieldMax 100 on a 100-pixel bar fills the rightmost 30
            // pixels.
            int hpFill;
            if ((hpFill = target.hp * barWidth / target.shieldMax) <= 5) {
                hpFill = 5;
            } else if (hpFill > barWidth) {
                hpFill = barWidth;
            }
            g.setClip(left + barWidth - hpFill, top, hpFill, height);
            HudRenderer.hpBarSprite.drawFrame(2, left, top, 2, 0, g);
            HudRenderer.hpBarSprite.drawFrame(2, left + barWidth - pieceWidth, top, 0, 0, g);
            for (int piece = 0; piece < pieces; piece++) {
                int pieceX = left + 10 + piece * pieceWidth;
                if (piece == pieces - 1) {
                    pieceX = left + barWidth - pieceWidth * 2;
                }
                HudRenderer.hpBarSprite.drawFrame(3, pieceX, top, 0, 0, g);
            }
            GameCanvas.resetCamera(g);
            HudRenderer.getFont(target.getNameColor(), 0).drawString(g, target.name, left + barWidth, top + height + 1, 1,
                Fonts.outlineFont);
            HudRenderer.targetIcon.drawFrameSimple(0, left - HudRenderer.targetIcon.width + 3, top - 1, 0, g);
            // The numbers read hp/shieldMax, right-aligned inside the bar, with effects and level
            // under the name.
            Fonts.smallFont.drawString(g, target.hp + "/" + target.shieldMax, left + barWidth - 2, top + 2, 1);
            drawEffects(g, target, left + barWidth, top + height + 12);
        }
    }

    /**
     * Shows the monster in the top-right bar for 4000 ms. Retargeting the same id keeps the bar in
     * place. A new monster starts right of the stop by the larger of the sprite width and name
     * width, and update() eases it in. Example: stop 230, start 310 gives 270, 250, 240, 235, 232,
     * 231, then 230. monster must not be null.
     */
    public final void setFocusedMonster(Actor monster) {
        boolean changed = true;
        if (focusedMonster != null && monster.id == focusedMonster.id) {
            changed = false;
        }
        focusedMonster = monster;
        focusExpire = GameCanvas.frameTimeMillis + 4000L;
        this.targetBarDestX = GameMidlet.screenWidth - 10;
        if (changed) {
            if (HudRenderer.getFont(focusedMonster.nameColor, 0).stringWidth(focusedMonster.name)
                < HudRenderer.targetBarSprite.width) {
                this.targetBarX = this.targetBarDestX + HudRenderer.targetBarSprite.width;
                return;
            }
            this.targetBarX = this.targetBarDestX
                + HudRenderer.getFont(focusedMonster.nameColor, 0).stringWidth(focusedMonster.name);
            return;
        }
        this.targetBarX = this.targetBarDestX;
    }

    /**
     * Draws the actor's effect icons right to left, ending at right, then its level right-aligned
     * 2 pixels left of them. Example: 3 icons with step 11 and right 200 go at 189, 178 and 167,
     * and the level ends at 165.
     */
    private static void drawEffects(ScaledGraphics g, Actor actor, int right, int y) {
        if (actor == null) {
            return;
        }
        EffectHolder holder;
        if ((holder = EffectRegistry.get(actor.id)) != null && holder.effects.size() > 0) {
            int step = HudRenderer.effectIconSprite.width + 1;
            for (int index = holder.effects.size() - 1; index >= 0; index--) {
                Particle effect = (Particle) holder.effects.get(index);
                HudRenderer.effectIconSprite.drawFrameSimple(effect.alpha, right - (index + 1) * step, y + 3, 0, g);
            }
            right = right - step * holder.effects.size() - 2;
        }
        if (actor.level > 0) {
            HudRenderer.getFont(actor.getNameColor(), 0).drawString(g, Strings.levelPrefix + "." + actor.level, right, y,
                1, Fonts.outlineFont);
        }
    }

    /**
     * Currency panel at the top right, hidden on the dialog panel and clan screen. The event
     * screen, or a screen of type 1, shows the two event currencies and no third row.
     */
    public final void drawCurrency(ScaledGraphics g, Fonts font) {
        if (GameCanvas.currentScreen != GameCanvas.dialogPanel && GameCanvas.currentScreen != GameCanvas.clanScreen) {
            int first = Player.shownGold;
            int second = Player.shownGems;
            int third = Player.shownTickets;
            boolean eventCurrency = false;
            if (GameCanvas.currentScreen == GameCanvas.eventScreen || GameCanvas.currentScreen.screenType == 1) {
                eventCurrency = true;
            }
            if (eventCurrency) {
                first = Player.shownEventGold;
                second = Player.shownEventGems;
                third = -1;
            }
            // Panel width is the widest measured row plus 14, and height is 25 for two rows or 32
            // for three. The x position leaves a right margin of twice the default mode.
            int firstWidth = 14 + font.stringWidth(HudRenderer.currencySprite.width + " " + first + " ");
            int secondWidth = 14 + font.stringWidth(HudRenderer.currencySprite.width + " " + second + " ");
            int width = firstWidth > secondWidth ? firstWidth : secondWidth;
            int height = 25;
            if (third >= 0) {
                int thirdWidth;
                if ((thirdWidth = 14 + font.stringWidth(HudRenderer.currencySprite.width + " " + third + " ")) > width) {
                    width = thirdWidth;
                }
                height = 32;
            }
            this.currencyY = GameCanvas.getDefaultMode();
            this.currencyX = GameMidlet.screenWidth - width - this.currencyY - GameCanvas.getDefaultMode();
            int firstRow = this.currencyY + 3;
            int secondRow = this.currencyY + height - HudRenderer.currencySprite.frameHeight - 3;
            int thirdRow = 0;
            if (third >= 0) {
                firstRow = this.currencyY + 3;
                secondRow = this.currencyY + 12;
                thirdRow = this.currencyY + height - HudRenderer.currencySprite.frameHeight - 3;
            }
            // The panel background is drawn only off the HUD panel; on the HUD panel the icons and
            // numbers sit directly on the scene.
            if (GameCanvas.currentScreen != GameCanvas.hudPanel) {
                HudRenderer.drawPanel(g, 0, this.currencyX, this.currencyY, width, height);
            }
            HudRenderer.currencySprite.drawFrameSimple(0, this.currencyX + 7, firstRow, 0, g);
            HudRenderer.currencySprite.drawFrameSimple(1, this.currencyX + 7, secondRow, 0, g);
            if (third >= 0) {
                HudRenderer.currencySprite.drawFrameSimple(2, this.currencyX + 7, thirdRow, 0, g);
            }
            int textX = this.currencyX + 7 + HudRenderer.currencySprite.width;
            font.drawString(g, String.valueOf(first), textX, firstRow, 0);
            font.drawString(g, String.valueOf(second), textX, secondRow, 0);
            if (third >= 0) {
                font.drawString(g, String.valueOf(third), textX, thirdRow, 0);
            }
        }
    }

    /**
     * Handles HUD commands by id, then passes every command on to the base class. The ids match
     * the commands built in init: 4, 5 and 12 revive here, in town and with an item by sending
     * respawn modes 0, 1 and 2; 11 is the menu, 13 target, 14 auto and 15 rage; 50 comes from the
     * admin menu.
     */
    public final void onPressed(int cmd, int arg) {
        switch (cmd) {
            case 0:
                GameScreen.mainChar.uiFlagA = !GameScreen.mainChar.uiFlagA;
                break;
            case 3:
                ((TabInventory) GameCanvas.bagTab).sortMode = (byte) 0;
                GameCanvas.mainTab.enter(GameCanvas.hudPanel);
                break;
            case 4:
                GameCanvas.showPromptDialog(Strings.cmdOpen, false);
                ServerCommands.getInstance().sendNotifyRespawn((byte) 0);
                GameCanvas.closeDialog("PaintInfoGameScreen commandPointer 4");
                break;
            case 5:
                GameCanvas.showPromptDialog(Strings.cmdOpen, false);
                ServerCommands.getInstance().sendNotifyRespawn((byte) 1);
                GameCanvas.closeDialog("PaintInfoGameScreen commandPointer 5");
                break;
            // Builds a flag picker. Every three sprite frames make one flag, the current flag is
            // left out, and a close entry with -1 appears while a flag is set. Picking an entry
            // arrives back here as command 7.
            case 6: {
                ObjectList items = new ObjectList("setMenuP");
                int count = HudRenderer.bubbleSprite.frameCount / 3;
                for (int index = 0; index < count; ++index) {
                    if (GameScreen.mainChar.flagIndex != index) {
                        MenuCommand item = new MenuCommand("", 7, index, this);
                        item.setIcon(HudRenderer.bubbleSprite, 3, index * 3, 1, 0, 0, true);
                        items.add(item);
                    }
                }
                if (GameScreen.mainChar.flagIndex != -1)
                    items.add(new MenuCommand(Strings.cmdClose, 7, -1, this));
                GameCanvas.secondaryPanel.openList(items, 2, Strings.cmdTitle, true);
                break;
            }
            case 7:
                ServerCommands.getInstance().sendPlayerFlag((byte) arg);
                GameCanvas.activeTabPanel.updatePending = false;
                break;
            case 8:
                GameCanvas.activeTabPanel.updatePending = false;
                break;
            case 11:
                GameCanvas.eventPanel.hide();
                break;
            case 12:
                GameCanvas.showPromptDialog(Strings.cmdOpen, false);
                ServerCommands.getInstance().sendNotifyRespawn((byte) 2);
                GameCanvas.closeDialog("PaintInfoGameScreen commandPointer 12");
                break;
            case 13:
                if (GameScreen.selectedChar != null)
                    GameScreen.selectedChar.onDeath();
                break;
            case 14:
                if (GameScreen.mainChar != null)
                    GameScreen.mainChar.performAction();
                break;
            case 15:
                ServerCommands.getInstance().sendUseRage();
                break;
            case 50:
                switch (arg) {
                    case 0:
                        hideHud = !hideHud;
                        break;
                    case 1:
                        GameScreen.mainChar.uiFlagB = !GameScreen.mainChar.uiFlagB;
                        break;
                    case 2:
                        GameCanvas.isSuspended = !GameCanvas.isSuspended;
                        break;
                    case 3:
                        Actor.debugFlag = !Actor.debugFlag;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        super.onPressed(cmd, arg);
    }

    /**
     * Turns the status bar, controls and skills on, whatever the argument. This restores the
     * controls that update() hides after death.
     */
    public static void setSlotLayout(boolean flag) {
        showStatusBar = true;
        showControls = true;
        showSkills = true;
    }

    /**
     * HUD controls draw only when there is no dialog, pending tab update or pending dialog,
     * outside the main tab, skill and settings screens, and while Messenger.mode is off.
     */
    public static boolean canShowHud() {
        boolean visible = true;
        if (GameCanvas.activeDialog != null)
            visible = false;
        else if (GameCanvas.activeTabPanel.updatePending)
            visible = false;
        else if (GameCanvas.pendingDialog != null)
            visible = false;
        if (GameCanvas.isMainTabActive())
            visible = false;
        if (GameCanvas.currentScreen == GameCanvas.skillScreen)
            visible = false;
        if (GameCanvas.currentScreen == GameCanvas.settingsScreen)
            visible = false;
        if (Messenger.mode) visible = false;
        return visible;
    }

    /**
     * Queues an alert and moves the bar target to 14 pixels plus the default mode above the
     * bottom. Kind -1 goes to alertQueue, which update() drains first, and every other kind goes
     * to worldAlertQueue. A queue holding 16 drops its oldest first, so neither grows past 16.
     */
    public final void addAlert(String text, String suffix, int fontId, int kind) {
        Particle alert = new Particle();
        alert.spriteOffset = fontId;
        alert.kind = (byte) kind;
        alert.text = text;
        alert.label = suffix;
        this.alertBarDestY = GameMidlet.screenHeight - 14 - GameCanvas.getDefaultMode();
        if (kind != -1) {
            if (kind == 2) {
                if (this.worldAlertQueue.size() > 15)
                    this.worldAlertQueue.removeAt(0);
                this.worldAlertQueue.add(alert);
            }
            else {
                if (this.worldAlertQueue.size() > 15)
                    this.worldAlertQueue.removeAt(0);
                this.worldAlertQueue.add(alert);
            }
        }
        else {
            if (this.alertQueue.size() > 15)
                this.alertQueue.removeAt(0);
            this.alertQueue.add(alert);
        }
        this.alertActive = true;
    }

    /**
     * Wraps text to half the screen width. Several lines are left-aligned starting just left of
     * centre; a single line is right-aligned at the right margin. The notice stays visible for
     * 2000 ms.
     */
    public final void showNotice(String text) {
        this.noticeLines = Fonts.baseFont.wrapText(text, GameMidlet.halfWidth);
        if (this.noticeLines.length > 1) {
            this.noticeX = GameMidlet.halfWidth - 5 - GameCanvas.getDefaultMode();
            this.noticeAlign = 0;
        } else {
            this.noticeX = GameMidlet.screenWidth - 5 - GameCanvas.getDefaultMode();
            this.noticeAlign = 1;
        }
        this.noticeY = 2 + GameCanvas.getDefaultMode();
        noticeVisible = true;
        this.noticeExpire = GameCanvas.frameTimeMillis + 2000L;
    }

    /**
     * The notice expires here rather than in update(), so its time runs out only when a render
     * reaches it.
     */
    private void drawNotice(ScaledGraphics g) {
        if (GameCanvas.frameTimeMillis - this.noticeExpire > 0L) {
            noticeVisible = false;
            this.noticeLines = null;
            return;
        }
        if (this.noticeLines != null) {
            for (int line = 0; line < this.noticeLines.length; line++) {
                Fonts.baseFont.drawString(g, this.noticeLines[line], this.noticeX,
                    this.noticeY + line * GameCanvas.lineHeight, this.noticeAlign, Fonts.outlineFont);
            }
        }
    }

    /**
     * Queues a notify line, dropping the oldest once more than 10 are waiting, so at most 11
     * remain. The font is reset on each call, and type is not read.
     */
    public final void addNotify(String text, int type) {
        if (this.notifyQueue.size() > 10)
            this.notifyQueue.removeAt(0);
        this.notifyFont = HudRenderer.getFont(6, 1);
        this.notifyQueue.add(text);
        this.notifyActive = true;
    }

    /**
     * Drops every message, every queue and eventInfo at once; the alert bar's position is left
     * where it is.
     */
    public final void clearUi() {
        this.noticeLines = null;
        this.alertText = "";
        this.notifyText = "";
        noticeVisible = false;
        this.notifyActive = false;
        this.alertActive = false;
        this.notifyQueue.clear();
        this.alertQueue.clear();
        this.worldAlertQueue.clear();
        eventInfo = null;
    }

    /**
     * Returns the list the chat view follows: party messages on tab 2, event scores on tab 4, and
     * the world list otherwise or when those lists are missing.
     */
    private ObjectList getActiveChatList() {
        if (this.chatTab == 2 &&
            GameScreen.mainChar.party != null)
            return GameScreen.mainChar.party.messages;
        if (this.chatTab == 4 &&
            eventInfo != null)
            return eventInfo.scores;
        return this.worldChatList;
    }

    /**
     * Two-team mode means the shop screen is connected and the event kind is 1 or 2. Expects
     * eventInfo to be set while the shop screen is connected.
     */
    private static boolean isActiveTradeMode() {
        if (GameCanvas.shopScreen.isConnected()) {
            if (eventInfo.kind == 1) return true;
            if (eventInfo.kind == 2) return true;
        }
        return false;
    }

    /**
     * Single-bar mode means the shop screen is connected and the event kind is 3, with the same
     * expectation on eventInfo.
     */
    private static boolean isSpecialMode() {
        if (GameCanvas.shopScreen.isConnected() &&
            eventInfo.kind == 3)
            return true;
        return false;
    }

    /**
     * Two-team bar centred on centerX: a timer sprite in the middle with a half bar on each side,
     * each filling outward from the centre in proportion to its score.
     */
    private static void drawEventBar(ScaledGraphics g, int centerX, int top, int width) {
        if (eventInfo == null) {
            return;
        }
        // Width is at least the centre sprite plus four pieces, and centerX is kept between the
        // title image and 5 pixels from the right edge.
        if (width < HudRenderer.pvpCenterSprite.width + (HudRenderer.pvpBarSprite.width << 2)) {
            width = HudRenderer.pvpCenterSprite.width + (HudRenderer.pvpBarSprite.width << 2);
        }
        if (centerX > GameMidlet.screenWidth - width / 2 - 5) {
            centerX = GameMidlet.screenWidth - width / 2 - 5;
        }
        if (centerX < HudRenderer.titleImage.getWidth() + width / 2 + 2) {
            centerX = HudRenderer.titleImage.getWidth() + width / 2 + 2;
        }
        int barHeight = HudRenderer.pvpBarSprite.frameHeight;
        int labelY = top + barHeight + 5;
        if (isActiveTradeMode()) {
            int centerWidth = HudRenderer.pvpCenterSprite.width;
            int halfBar = width / 2 - centerWidth / 2;
            int leftX = centerX - width / 2;
            int rightX = centerX + centerWidth / 2;
            int barY = top + 3;
            int pieceWidth = HudRenderer.pvpBarSprite.width;
            int span;
            // Each half holds one cap plus span = halfBar - pieceWidth worth of pieces, rounded
            // up, and the last piece sits flush with the cap. Example: halfBar 80 and pieceWidth
            // 10 give span 70 and 7 pieces.
            int pieces = (span = halfBar - pieceWidth) / pieceWidth;
            if (span % pieceWidth > 0) {
                pieces++;
            }
            for (int piece = 0; piece < pieces; piece++) {
                if (piece < pieces - 1) {
                    HudRenderer.pvpBarSprite.drawFrameSimple(1, leftX + pieceWidth + piece * pieceWidth, barY, 0, g);
                } else {
                    HudRenderer.pvpBarSprite.drawFrameSimple(1, leftX + span, barY, 0, g);
                }
                if (piece < pieces - 1) {
                    HudRenderer.pvpBarSprite.drawFrameSimple(1, rightX + piece * pieceWidth, barY, 0, g);
                } else {
                    HudRenderer.pvpBarSprite.drawFrameSimple(1, rightX + span - pieceWidth, barY, 0, g);
                }
            }
            HudRenderer.pvpBarSprite.drawFrameSimple(0, leftX, barY, 2, g);
            HudRenderer.pvpBarSprite.drawFrameSimple(0, rightX + span, barY, 0, g);
            if (eventInfo.leftScore > 0) {
                int endFrame = 2;
                int middleFrame = 3;
                if (eventInfo.leftTeam == 4) {
                    endFrame = 4;
                    middleFrame = 5;
                }
                int fill;
                // Fill = score * halfBar / maxScore, clamped to 0..halfBar and clipped from the
                // centre outward; team 4 uses frames 4 and 5 instead of 2 and 3. Example: 3 of 10
                // on an 80-pixel half fills 24 pixels.
                if ((fill = eventInfo.leftScore * halfBar / eventInfo.maxScore) < 0) {
                    fill = 0;
                }
                if (fill > halfBar) {
                    fill = halfBar;
                }
                g.setClip(leftX + halfBar - fill, barY, fill, barHeight);
                for (int piece = 0; piece < pieces; piece++) {
                    if (piece < pieces - 1) {
                        HudRenderer.pvpBarSprite.drawFrameSimple(middleFrame, leftX + pieceWidth + piece * pieceWidth,
                            barY, 0, g);
                    } else {
                        HudRenderer.pvpBarSprite.drawFrameSimple(middleFrame, leftX + span, barY, 0, g);
                    }
                }
                HudRenderer.pvpBarSprite.drawFrameSimple(endFrame, leftX, barY, 2, g);
                GameCanvas.resetCamera(g);
            }
            if (eventInfo.rightScore > 0) {
                int endFrame = 2;
                int middleFrame = 3;
                if (eventInfo.rightTeam == 4) {
                    endFrame = 4;
                    middleFrame = 5;
                }
                int fill;
                if ((fill = eventInfo.rightScore * halfBar / eventInfo.maxScore) < 0) {
                    fill = 0;
                }
                if (fill > halfBar) {
                    fill = halfBar;
                }
                g.setClip(rightX, barY, fill, barHeight);
                for (int piece = 0; piece < pieces; piece++) {
                    if (piece < pieces - 1) {
                        HudRenderer.pvpBarSprite.drawFrameSimple(middleFrame, rightX + piece * pieceWidth, barY, 0, g);
                    } else {
                        HudRenderer.pvpBarSprite.drawFrameSimple(middleFrame, rightX + span - pieceWidth, barY, 0, g);
                    }
                }
                HudRenderer.pvpBarSprite.drawFrameSimple(endFrame, rightX + span, barY, 0, g);
                GameCanvas.resetCamera(g);
            }
            HudRenderer.pvpCenterSprite.drawFrame(0, centerX - centerWidth / 2, top, 0, 0, g);
            String time = MathUtil.formatTime(eventInfo.timeBase, eventInfo.level, true);
            Fonts.barFont.drawString(g, time, centerX - 1,
                top + HudRenderer.pvpCenterSprite.frameHeight / 2 - Fonts.barFont.height() / 2, 2);
            // Team names are skipped in kind 2, which shows lives under the scores instead.
            if (eventInfo.kind != 2) {
                HudRenderer.getFont(eventInfo.leftTeam, 1).drawString(g, eventInfo.leftName,
                    centerX - HudRenderer.versusImage.getWidth(), labelY, 1, Fonts.bubbleFont);
                HudRenderer.getFont(eventInfo.rightTeam, 1).drawString(g, eventInfo.rightName,
                    centerX + HudRenderer.versusImage.getWidth(), labelY, 0, Fonts.bubbleFont);
            }
            int scoreY = top + barHeight / 2 - 1;
            Fonts.barFont.drawString(g, String.valueOf(eventInfo.leftScore), leftX + halfBar / 2, scoreY, 2);
            Fonts.barFont.drawString(g, String.valueOf(eventInfo.rightScore), rightX + halfBar / 2, scoreY, 2);
            g.drawImage(HudRenderer.versusImage, centerX, top + HudRenderer.pvpCenterSprite.frameHeight + 2, 3);
            if (eventInfo.kind == 2) {
                drawLives(g, eventInfo.lives, eventInfo.leftTeam, eventInfo.leftLives, centerX - 20, eventInfo.rightTeam,
                    eventInfo.rightLives, centerX + 20, labelY + 10);
            }
        }
        // Kind 2 asks for the score board whether or not two-team mode is on. The board is drawn
        // by the live instance through GameScreen.uiManager because this method is static.
        if (eventInfo.kind == 2) {
            GameScreen.uiManager.drawScoreBoard(g, centerX, labelY + 17, 200);
        }
    }

    /**
     * Single progress bar for special mode: the icon sprite at x with the bar to its right. level
     * fills first, then slot, the eased value from update(), is drawn over it.
     */
    private static void drawProgressBar(ScaledGraphics g, int x, int top, int width) {
        if (eventInfo == null) {
            return;
        }
        // The minimum width applies only when the centre sprite plus four pieces exceeds 100, and
        // x is clamped the same way centerX is in drawEventBar.
        if (100 < HudRenderer.pvpCenterSprite.width + (HudRenderer.pvpBarSprite.width << 2)) {
            width = HudRenderer.pvpCenterSprite.width + (HudRenderer.pvpBarSprite.width << 2);
        }
        if (x > GameMidlet.screenWidth - width / 2 - 5) {
            x = GameMidlet.screenWidth - width / 2 - 5;
        }
        if (x < HudRenderer.titleImage.getWidth() + width / 2 + 2) {
            x = HudRenderer.titleImage.getWidth() + width / 2 + 2;
        }
        int barHeight = HudRenderer.pvpBarSprite.frameHeight;
        if (isSpecialMode()) {
            int iconWidth = HudRenderer.pvpCenterSprite.width;
            int barWidth = width - iconWidth;
            int barX = x + iconWidth;
            int barY = top + 3;
            int pieceWidth = HudRenderer.pvpBarSprite.width;
            int span;
            int pieces = (span = barWidth - pieceWidth) / pieceWidth;
            if (span % pieceWidth > 0) {
                pieces++;
            }
            for (int piece = 0; piece < pieces; piece++) {
                if (piece < pieces - 1) {
                    HudRenderer.pvpBarSprite.drawFrameSimple(1, barX + piece * pieceWidth, barY, 0, g);
                } else {
                    HudRenderer.pvpBarSprite.drawFrameSimple(1, barX + span - pieceWidth, barY, 0, g);
                }
            }
            HudRenderer.pvpBarSprite.drawFrameSimple(0, barX + span, barY, 0, g);
            // Example: level 30 of maxLevel 100 on a 100-pixel bar fills 30 pixels with frames 5
            // and 4; slot then fills its own width with frames 3 and 2 on top.
            if (eventInfo.level > 0) {
                int fill;
                if ((fill = eventInfo.level * barWidth / eventInfo.maxLevel) < 0) {
                    fill = 0;
                }
                if (fill > barWidth) {
                    fill = barWidth;
                }
                g.setClip(barX, barY, fill, barHeight);
                for (int piece = 0; piece < pieces; piece++) {
                    if (piece < pieces - 1) {
                        HudRenderer.pvpBarSprite.drawFrameSimple(5, barX + piece * pieceWidth, barY, 0, g);
                    } else {
                        HudRenderer.pvpBarSprite.drawFrameSimple(5, barX + span - pieceWidth, barY, 0, g);
                    }
                }
                HudRenderer.pvpBarSprite.drawFrameSimple(4, barX + span, barY, 0, g);
                GameCanvas.resetCamera(g);
            }
            if (eventInfo.slot > 0) {
                int fill;
                if ((fill = eventInfo.slot * barWidth / eventInfo.maxLevel) < 0) {
                    fill = 0;
                }
                if (fill > barWidth) {
                    fill = barWidth;
                }
                g.setClip(barX, barY, fill, barHeight);
                for (int piece = 0; piece < pieces; piece++) {
                    if (piece < pieces - 1) {
                        HudRenderer.pvpBarSprite.drawFrameSimple(3, barX + piece * pieceWidth, barY, 0, g);
                    } else {
                        HudRenderer.pvpBarSprite.drawFrameSimple(3, barX + span - pieceWidth, barY, 0, g);
                    }
                }
                HudRenderer.pvpBarSprite.drawFrameSimple(2, barX + span, barY, 0, g);
                GameCanvas.resetCamera(g);
            }
            HudRenderer.pvpCenterSprite.drawFrame(0, x, top, 0, 0, g);
            String time = MathUtil.formatTime(eventInfo.timeBase, eventInfo.level, true);
            Fonts.barFont.drawString(g, time, x + HudRenderer.pvpCenterSprite.width / 2,
                top + HudRenderer.pvpCenterSprite.frameHeight / 2 - Fonts.barFont.height() / 2, 2);
        }
    }

    /**
     * Heart rows: the image holds three stacked frames, empty, team 6 and other. The left row
     * grows leftward from leftX and the right row rightward, and the first leftLives or rightLives
     * of count hearts are filled. Nothing is drawn when the image fails to load.
     */
    private static void drawLives(ScaledGraphics g, int count, int leftTeam, int leftLives, int leftX, int rightTeam,
                                  int rightLives, int rightX, int y) {
        GameImage heart;
        if ((heart = HudRenderer.loadImage("/interface/", "i_charlife")) != null) {
            int size = heart.getHeight() / 3;
            for (int index = 0; index < count; index++) {
                int frame = 0;
                if (index < leftLives) {
                    if (leftTeam == 6) {
                        frame = 1;
                    } else {
                        frame = 2;
                    }
                }
                g.drawRegion(heart, 0, frame * size, heart.getWidth(), size, 0, leftX - index * size, y, 33);
            }
            for (int index = 0; index < count; index++) {
                int frame = 0;
                if (index < rightLives) {
                    if (rightTeam == 6) {
                        frame = 1;
                    } else {
                        frame = 2;
                    }
                }
                g.drawRegion(heart, 0, frame * size, heart.getWidth(), size, 0, rightX + index * size, y, 33);
            }
        }
    }

    /**
     * Score board under the event bar, 200 pixels wide and centred, drawn only while the event
     * panel is shown. Its scroll view is moved only when the left edge changes; rows are then
     * clipped below the 20-pixel header and shifted by the scroll offset.
     */
    private void drawScoreBoard(ScaledGraphics g, int centerX, int top, int width) {
        if (!GameCanvas.eventPanel.isActive) {
            return;
        }
        if (this.scoreBoardHeight < 20) {
            this.scoreBoardHeight = 20;
        }
        int left = centerX - 100;
        if (this.scoreScroll.x != left) {
            this.scoreScroll.x = left;
            this.scoreScroll.y = top;
            this.scoreScroll.width = 200;
            this.scoreScroll.height = this.scoreBoardHeight;
            this.scoreScrollBar.init(left + 200 - 2, top + 1, this.scoreBoardHeight, -8948105);
        }
        HudRenderer.drawTabFrame(g, left, top, 200, this.scoreBoardHeight, -1, 0, 0, true);
        int headerY = top + 10;
        int firstColumn = left + 5 + 7;
        int secondColumn = left + 100 - 10;
        int thirdColumn = left + 200 - 7 - 10;
        HudRenderer.rankIconSprite.drawFrame(1, firstColumn, headerY - 1, 0, 3, g);
        g.drawRegion(HudRenderer.iconImages[5], 0, 16, 14, 16, 0, secondColumn, headerY, 3);
        HudRenderer.scoreIconSprite.drawFrame(1, thirdColumn, headerY, 0, 3, g);
        g.setColor(-12311500);
        g.fillRect(left, top + 19, 200, 1);
        g.setClip(left, top + 20, 200, this.scoreBoardHeight - 20);
        g.translate(0, -this.scoreScroll.offset);
        for (int row = 0; row < eventInfo.scores.size(); row++) {
            ScoreEntry entry;
            if ((entry = (ScoreEntry) eventInfo.scores.get(row)) != null) {
                Fonts font = HudRenderer.getFont(entry.fontId, 0);
                int rowY;
                // Row i sits at top + 20 + i * (font height + 5). Even rows get a stripe, in a
                // different colour when the entry is highlighted.
                int textY = (rowY = top + row * (font.height() + 5) + 20) + 2;
                if (row % 2 == 0) {
                    if (entry.highlighted) {
                        g.setColor(-6924746);
                    } else {
                        g.setColor(-12502207);
                    }
                    g.fillRect(left, rowY, 200, font.height() + 5);
                }
                font.drawString(g, String.valueOf(entry.rank), firstColumn, textY, 2);
                font.drawString(g, String.valueOf(entry.name), secondColumn, textY, 2);
                font.drawString(g, String.valueOf(entry.score), left + 200 - 7, textY, 1);
            }
        }
        GameCanvas.resetCamera(g);
        if (this.scoreScroll.maxOffset > 0) {
            this.scoreScrollBar.paint(g);
        }
        // Drawing the board also sends the throttled hint request.
        sendHintIfNeeded();
    }

    /**
     * Puts the page button two button widths left of the attack button when nearAttack is set,
     * otherwise one width right of A on slot 1's row. The button object is rebuilt either way.
     */
    public static void placePageButton(boolean nearAttack) {
        if (nearAttack) {
            pageButtonX = attackButtonX - 2 * buttonWidth;
            pageButtonY = attackButtonY;
            pageButton = new IconButton(pageButtonX, pageButtonY, (byte) 2, buttonImages[1], buttonFocusImages[1], true);
            return;
        }
        pageButtonX = buttonAX + buttonWidth;
        pageButtonY = slotPositions[1][1];
        pageButton = new IconButton(pageButtonX, pageButtonY, (byte) 2, buttonImages[1], buttonFocusImages[1], true);
    }

    /**
     * Recomputes scroll ranges after a list changes. The scroll views are reached through
     * GameScreen.uiManager, while the score board height belongs to this instance.
     */
    public final void updateScrollLimits(int tab, ObjectList list) {
        if (list != null) {
            if (tab == 4) {
                // Event tab rows are font height + 5 tall. The board is the rows plus a 20-pixel
                // header, capped at screen height - 70 but never below two rows. Example: font 10,
                // 12 rows, screen 240 gives content 180, a board of 200 capped to 170, and a score
                // overflow of 180 + 20 - 170 = 30.
                int contentHeight = list.size() * (HudRenderer.getFont(0, 0).height() + 5);
                if (GameCanvas.canRunWithoutPointer()) {
                    int overflow = contentHeight - GameScreen.uiManager.scrollHeight;
                    GameScreen.uiManager.eventScroll.setContentHeight(overflow);
                }
                if (eventInfo != null && eventInfo.scores != null) {
                    Fonts font = HudRenderer.getFont(0, 0);
                    this.scoreBoardHeight = eventInfo.scores.size() * (font.height() + 5) + 20;
                    this.scoreBoardMaxHeight = GameMidlet.screenHeight - 70;
                    if (this.scoreBoardMaxHeight < 2 * (font.height() + 5) + 20) {
                        this.scoreBoardMaxHeight = 2 * (font.height() + 5) + 20;
                    }
                    if (this.scoreBoardHeight > this.scoreBoardMaxHeight) {
                        this.scoreBoardHeight = this.scoreBoardMaxHeight;
                    }
                }
                int overflow = contentHeight + 20 - this.scoreBoardHeight;
                GameScreen.uiManager.scoreScroll.setContentHeight(overflow);
                return;
            }
            // Chat tabs scroll only in the row layout; the overflow is the measured text height
            // minus the view height.
            if (GameCanvas.canRunWithoutPointer()) {
                int overflow = ChatLayout.measureHeight(list.size(), list) - GameScreen.uiManager.scrollHeight;
                if (tab == 2) {
                    GameScreen.uiManager.partyScroll.setContentHeight(overflow);
                } else if (tab == 1) {
                    GameScreen.uiManager.worldScroll.setContentHeight(overflow);
                }
                HudScreen hud;
                // follow new lines unless the player scrolled up
                if (!(hud = GameScreen.uiManager).scrolledUp) {
                    ObjectList active = hud.getActiveChatList();
                    hud.partyScroll.scrollTo(ChatLayout.measureHeight(active.size(), active));
                }
            }
        }
    }

    /**
     * Asks for hint data every 5000 ms while the map is ready in event kind 2; expects eventInfo
     * to be set.
     */
    private static void sendHintIfNeeded() {
        if (GameScreen.mainChar != null &&
            GameScreen.mainChar.tileMap != null &&
            GameScreen.mainChar.tileMap.isReady() &&
            eventInfo.kind == 2 &&
            GameCanvas.frameTimeMillis - lastHintTime > 0L) {
            ServerCommands.getInstance().sendHintRequest((byte) 2, (byte) 4);
            lastHintTime = GameCanvas.frameTimeMillis + 5000L;
        }
    }

    /**
     * Nulls and zeroes the static state. Afterwards cinitclone() and init() must run again before
     * update, handleClicks or render, which dereference the buttons, arrays and commands cleared
     * here. Instance fields are left alone.
     */
    public static void clears() {
        cursorSprite = null;
        jarBoard = null;
        focusedSlot = 0;
        hideHud = false;
        showUiItem = null;
        testSkillItem = null;
        sysoutItem = null;
        showIdItem = null;
        aimController = null;
        pageButtonX = 0;
        pageButtonY = 0;
        swapButtonX = 0;
        swapButtonY = 0;
        swapAltButtonX = 0;
        swapAltButtonY = 0;
        firstSkillButtonX = 0;
        firstSkillButtonY = 0;
        buttonAX = 0;
        buttonAY = 0;
        buttonBX = 0;
        buttonBY = 0;
        attackButtonX = 0;
        attackButtonY = 0;
        sendButtonX = 0;
        sendButtonY = 0;
        buttonWidth = 0;
        buttonHeight = 0;
        buttonImages = null;
        buttonFocusImages = null;
        showSkillButton = false;
        showSwapButton = false;
        showPageButton = false;
        secondPage = false;
        useJoystick = false;
        showControls = false;
        showSkills = false;
        showMenuButton = false;
        showStatusBar = false;
        showAttackButton = false;
        reviveTownCommand = null;
        reviveItemCommand = null;
        reviveHereCommand = null;
        menuCommand = null;
        autoCommand = null;
        rageCommand = null;
        buttonA = null;
        buttonB = null;
        swapButton = null;
        swapAltButton = null;
        firstSkillButton = null;
        pageButton = null;
        attackButton = null;
        sendButton = null;
        slotPositions = null;
        slotMode = 0;
        slotButtons = null;
        altSlotButtons = null;
        hasAlert = false;
        partySlotCount = 0;
        monsterSlotCount = 0;
        monsterCaptions = null;
        focusedMonster = null;
        focusExpire = 0L;
        hudOffsetX = 0;
        hudOffsetY = 0;
        noticeVisible = false;
        lastText = null;
        dieInfoRequestTime = 0L;
        dialogBlocksDieInfo = false;
        eventInfo = null;
        lastHintTime = 0L;
    }
}

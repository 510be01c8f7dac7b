/*
 * Runs the in-game heads-up display. Each frame, update() moves the animated state forward: a
 * server-alert strip fed by two queues, a notice text that drops in and flies off, eased currency
 * and stat counters, the target nameplate, and the list scroll bars. draw() then paints the
 * gauges, match bars, slot buttons, nameplates and messages from that state, and updateButtons()
 * turns touch points into movement, targeting and skill use. Most layout lives in static fields
 * that cinitclone() defaults and resetTimer() fills; the touch and draw paths use the buttons and
 * slot arrays built there without null checks. Messages arrive through addAlert, addNotify,
 * showPopup and showBubble, which only queue or time-stamp text for update and draw to use.
 * skillMode is picked from skillOn, guardOn, toggleOn and the slot count, and it decides which
 * button set both the touch code and drawSlots use.
 */
package game10;

import game10.com.team.sttt.GameCanvas;

/**
 * Static helpers in this class reach instance state through GameScreen.stateManager, which
 * updateListScroll assigns to a GameHudScreen variable, so that field is expected to hold the live
 * instance.
 */
public final class GameHudScreen extends UiPainter {

    /**
     * Selects the list panel: 2 advances hpBar and lists clan members, 1 advances mpBar, 4
     * advances expBar with targetInfo rows. Any of 1, 2 or 4 makes handleTouchSlot ignore taps
     * over the list area on wide screens.
     */
    public byte mode;
    public TextField chatPanel;
    public static AnimFrame mainIcon;
    public static LaneBoard overlayLayer;
    /**
     * Fallback list that currentList returns when mode is neither 2 nor 4, or when the clan or
     * targetInfo it would use is null.
     */
    public ObjectList worldChat = new ObjectList("PaintInfoGameScreen vecChatWorld");
    /**
     * Highlighted slot on non-compact screens; the fire key in handleAltSkillKeys uses the alt
     * skill at this index.
     */
    public static int selectedIndex;
    /**
     * While true, draw returns before painting anything. Admin menu item param 0 toggles it.
     */
    public static boolean menuVisible;
    private static MenuItem showUiItem, testSkillItem, sysoutItem, showIdItem;
    private static Follower miniMap;
    /**
     * Bubble text shows until bubbleExpire, 2000 ms after showBubble. bubbleOffset starts at 10
     * and drops by one pixel per draw, so the text slides in from the right.
     */
    private String bubbleText = "";
    private long bubbleExpire;
    private byte bubbleOffset;
    /**
     * Button anchor coordinates. resetTimer and setPanelLayout set them; they stay zero when the
     * wide-screen branch skips them.
     */
    private static int skillBtnX, skillBtnY, attackBtnX, attackBtnY, guardBtnX, guardBtnY, itemBtnX, itemBtnY, btn1X,
            btn1Y, btn2X, btn2Y, btn3X, btn3Y, chatBoxX, chatBoxY, btnSize, btnGap;
    /**
     * Three entries, but resetTimer only loads indexes 1 and 2, so index 0 stays null.
     */
    public static AnimFrame[] btnIcons, btnFocusIcons;
    /**
     * skillOn, guardOn and toggleOn, checked with SlotHandler.count in updateButtons, choose
     * skillMode; skillMode in turn rewrites skillOn and guardOn.
     */
    public static boolean skillOn;
    public static boolean guardOn;
    private static boolean itemMenuOn, toggleOn;
    /**
     * When true, a joystick (miniMap) replaces the left/right movement buttons in both touch
     * handling and drawing.
     */
    public static boolean miniMapMode;
    /**
     * Cleared by update while the main player is dead and no dialog lock is held; only resetHud
     * sets it back.
     */
    public static boolean panelVisible;
    public static boolean uiEnabled;
    /**
     * Copied each frame from the dialog lock: false while DialogLock.active, true otherwise. It
     * gates the chat button update and drawing.
     */
    private static boolean inputEnabled;
    private static boolean hudEnabled;
    public static boolean targetMode;
    public static MenuItem attackBtn;
    public static MenuItem guardBtn;
    public static MenuItem pickUpBtn;
    public static MenuItem chatBtn;
    private static MenuItem menuBtn;
    private static MenuItem mapBtn;
    /**
     * Touch buttons built in resetTimer: the two movement buttons, the page toggle (potionSlot),
     * attack, guard, the special/item button, the target button (mapSlot) and the chat-side
     * button.
     */
    public static SkillSlot menuSlot0;
    private static SkillSlot menuSlot1,
            attackSlot,
            guardSlot,
            itemSlot,
            potionSlot,
            mapSlot,
            extraSlot;
    /**
     * One x,y row per skill slot. Row count sizes both Player.itemSlots and slotsA, so slot
     * indexes match across the three.
     */
    public static int[][] slotPositions;
    /**
     * 0 shows attack or guard plus up to three slots; 1 shows the second page, slots 3 and up; 2
     * shows only the attack and item buttons.
     */
    private static byte skillMode;
    /**
     * slotsA draws the normal skill slots; slotsB holds slotTotal alt-skill buttons, used only
     * while mounted or transformed.
     */
    public static SkillSlot[] slotsA, slotsB;
    private int menuX, menuY, menuSize, menuGap;
    private static boolean alertOn;
    /**
     * Set to the touch index that pressed the guard button in skillMode 0.
     */
    public byte selectedSlot = -1;
    /**
     * Touch index that last pressed a movement or toggle button. Only that pointer clears their
     * pressed flags, so a second finger elsewhere does not release them.
     */
    private int pressedIndex;
    /**
     * Touch index that last pressed an action or slot button. The release pass fires a skill only
     * when the releasing pointer is this same index.
     */
    private int hoverIndex, slotSpacing = 0;
    public static int slotCount;
    /**
     * Narrow screens show 3 slots, wide screens show SlotHandler.count; either way never more than
     * slotCount.
     */
    private int visibleSlots = 3;
    public static int slotTotal;
    public static String[] slotLabels;
    /**
     * Entity shown in the target nameplate. It is dropped once frameTimeMillis passes
     * targetExpire, which showTarget sets 4000 ms ahead.
     */
    private static Character targetEntity;
    private static long targetExpire;
    /**
     * targetX eases toward targetBaseX so the nameplate slides in. tipX/tipY mark the currency box
     * corner written by drawSlotList.
     */
    private int targetX, targetBaseX, tipX, tipY;
    public static int bonusA, bonusB;
    /**
     * True while the server-alert strip is shown or moving. addAlert sets it; update clears it
     * after the strip starts moving down.
     */
    private boolean notifyActive;
    /**
     * Alert queues: entries with icon -1 go to alertQueue, any other icon to alertQueueWorld.
     * update empties alertQueue first.
     */
    private ObjectList alertQueue = new ObjectList("vec_svAlert");
    private ObjectList alertQueueWorld = new ObjectList("vec_svAlert_chatworld");
    /**
     * Starts below the screen bottom so the strip's first movement is upward into view.
     */
    private int alertY = GameCanvas.screenHeight + 5;
    private int alertTextX, alertTextWidth, alertTargetY, alertIcon;
    private long alertExpire;
    private Fonts alertFont = Fonts.normal;
    private String alertText = "";
    private String alertSubText = "";
    /**
     * Icon for alert icon 1, loaded on first use inside draw.
     */
    private TimedRef alertSprite;
    /**
     * Wrapped popup text with its anchor, alignment and 2000 ms expiry, written by showPopup and
     * read by drawPanelText.
     */
    private String[] popupLines;
    private int popupX, popupY, popupAlign;
    private static boolean popupActive;
    private long popupExpire;
    /**
     * Drop-in notice: notifyY is the resting row, notifyOffset the signed distance from it,
     * notifyVelocity the per-frame change, notifyDeadline the end of the hold.
     */
    private String notifyText = "";
    private int notifyX, notifyY, notifyOffset, notifyVelocity;
    private boolean notifyShown;
    private long notifyDeadline;
    private Fonts notifyFont = Fonts.notice;
    private ObjectList notifyQueue = new ObjectList("vec_Notify");
    /**
     * Throttle for the die-info request in update: at most one request per 500 ms.
     */
    public static String pendingCommand;
    public static long nextCheckTime;
    /**
     * Open dialog flag; with Engine.pendingChat set, it suppresses the die-info request.
     */
    public static boolean dialogOpen;
    /**
     * Each list bar is paired with a Timer that update feeds with the bar's scroll offset and
     * maximum, and that drawTargetPanel draws as the scroll indicator.
     */
    private ScrollBar hpBar = new ScrollBar();
    private Timer hpBarFill = new Timer();
    private ScrollBar mpBar = new ScrollBar();
    private Timer mpBarFill = new Timer();
    private ScrollBar expBar = new ScrollBar();
    private Timer expBarFill = new Timer();
    private ScrollBar targetHpBar = new ScrollBar();
    private Timer targetHpBarFill = new Timer();
    /**
     * True when the active list is scrolled more than half a bar height above its end.
     * updateListScroll only auto-scrolls to the newest row while it is false.
     */
    private boolean barLow = false;
    private int barLength;
    private int barX, barY, barWidth, barHeight;
    /**
     * Match or event data: kind 1 and 2 show the two-sided score bar, kind 2 also shows lives and
     * the ranking panel, kind 3 the one-sided progress bar.
     */
    public static Element targetInfo;
    /**
     * Height of the ranking panel in drawTargetPanel, header included; updateListScroll caps it by
     * panelMaxHeight.
     */
    private int panelScroll = 0;
    private int panelMaxHeight = 0;
    /**
     * Throttle for requestMatchInfo: the next request may go out only after this time.
     */
    public static long hintTime;

    static {
        // Class load runs cinitclone, so the static flags and arrays have their defaults before
        // any instance exists.
        Static.regClass(5);
        cinitclone();
    }

    /**
     * Restores the static defaults. It recreates miniMap, the icon arrays, slotPositions and
     * slotLabels, which clears() nulls, but builds no buttons; resetTimer does that.
     */
    public static void cinitclone() {
        selectedIndex = 0;
        menuVisible = false;
        miniMap = new Follower();
        btnIcons = new AnimFrame[3];
        btnFocusIcons = new AnimFrame[3];
        // skillOn and guardOn both start true, so the first updateButtons picks skillMode 2
        // whenever more than three slots exist.
        skillOn = true;
        guardOn = true;
        itemMenuOn = true;
        toggleOn = false;
        miniMapMode = false;
        panelVisible = true;
        uiEnabled = true;
        inputEnabled = true;
        hudEnabled = true;
        targetMode = false;
        // Seven rows: slots 0-2 are the first page and 3-6 the second page, used by skillMode 1.
        slotPositions = ArrayUtil.create(7, 2);
        skillMode = 0;
        alertOn = false;
        slotCount = 0;
        slotTotal = 0;
        // Key labels drawn under slots on non-compact screens, one per slot index.
        slotLabels = new String[] { "5", "1", "3", "9", "7", "*", "#" };
        targetEntity = null;
        pendingCommand = "";
    }

    /**
     * Runs once per frame before draw. It advances the alert strip and notice animations, eases
     * shown numbers toward their targets, ages the nameplate, updates list bars and recomputes
     * alertOn and targetMode. Order matters only inside each block.
     */
    public final void update() {
        super.update();
        {
            // server alert bar
            if (notifyActive) {
                // The strip moves one pixel per frame. Text is cleared while it rises, so no
                // message scrolls until the strip sits at alertTargetY.
                if (alertY > alertTargetY) {
                    alertY--;
                    alertText = "";
                    alertSubText = "";
                } else if (alertY < alertTargetY) {
                    alertY++;
                    alertText = "";
                    alertSubText = "";
                    notifyActive = false;
                } else {
                    // Once the strip is in place and idle, the next message is taken, plain queue
                    // before world queue.
                    if (alertText.equals("")) {
                        if (alertQueue.size() > 0) {
                            EffectPoint n = (EffectPoint) alertQueue.get(0);
                            // addAlert stores the font id in alpha, the icon in kind and the
                            // sub-text in label.
                            alertFont = selectFont(n.alpha, 0);
                            alertIcon = n.kind;
                            alertText = n.text;
                            alertQueue.removeAt(0);
                            // Each message starts 5 px past the right edge. Its width includes 20
                            // px for the icon when kind is not -1.
                            alertTextX = GameCanvas.screenWidth + 5;
                            alertTextWidth = alertFont.width(alertText) + (alertIcon != -1 ? 20 : 0);
                        } else if (alertQueueWorld.size() > 0) {
                            EffectPoint n = (EffectPoint) alertQueueWorld.get(0);
                            alertFont = selectFont(n.alpha, 0);
                            alertIcon = n.kind;
                            alertText = n.text;
                            alertSubText = n.label;
                            alertQueueWorld.removeAt(0);
                            alertTextX = GameCanvas.screenWidth + 5;
                            // World messages are measured with the sub-text appended, because draw
                            // paints the sub-text right after the main text.
                            alertTextWidth = alertFont.width(alertText + alertSubText) + (alertIcon != -1 ? 20 : 0);
                        }
                    }
                    if (!alertText.equals("")) {
                        // Text slides to x=10; wider text slides further left so its right end
                        // stops 5 px from the right edge. Example: screen 240, width 300 gives
                        // stopX = 240-5-300 = -65.
                        int stopX = 10;
                        if (alertTextWidth > GameCanvas.screenWidth - 10)
                            stopX = (GameCanvas.screenWidth - 5 - alertTextWidth);
                        // Slides 2 px per frame. For icons other than 1, each sliding frame pushes
                        // alertExpire 500 ms ahead, so the text holds 500 ms after it arrives.
                        if (alertTextX > stopX) {
                            alertTextX -= 2;
                            if (alertIcon != 1) {
                                alertExpire = Engine.frameTimeMillis + 500;
                            }
                        } else if (alertTextX <= stopX) {
                            // After the hold the text leaves at 4 px per frame until its right end
                            // passes x=0. It is then cleared, and if both queues are empty the
                            // target moves below the screen so the strip starts going down.
                            if (Engine.frameTimeMillis - alertExpire > 0) {
                                if (alertTextX + alertTextWidth > 0)
                                    alertTextX -= 4;
                                else {
                                    alertText = "";
                                    alertSubText = "";
                                    if (alertQueue.size() <= 0 && alertQueueWorld.size() <= 0) {
                                        alertTargetY = GameCanvas.screenHeight + 5;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // notify animation
            if (notifyShown) {
                // An idle notice takes the next queued text, centred horizontally at 50 px above
                // ScreenInfo.height, but never above y=15.
                if (notifyQueue.size() > 0 && notifyText.equals("")) {
                    notifyText = (String) notifyQueue.get(0);
                    notifyQueue.removeAt(0);
                    notifyX = GameCanvas.halfWidth;
                    notifyY = ScreenInfo.height - 50;

                    if (notifyY < 15) {
                        notifyY = 15;
                    }
                    // The offset starts at -notifyY, so the text first appears at screen y=0 and
                    // falls toward its row.
                    notifyOffset = -notifyY;
                    notifyVelocity = 1;
                    notifyDeadline = Engine.frameTimeMillis + 2000;
                }
                if (!notifyText.equals("")) {
                    // After the hold, velocity drops by one every other frame and the text rises
                    // until it is more than 40 px above the top. Then the next queued text takes
                    // over, or the notice ends when the queue is empty.
                    if (Engine.frameTimeMillis - notifyDeadline > 0) {
                        if (notifyY + notifyOffset < -40) {
                            notifyText = "";
                            if (notifyQueue.size() <= 0) {
                                notifyShown = false;
                            }
                        } else {
                            if (Engine.frameCounter % 2 == 0) {
                                notifyVelocity--;
                            }
                            notifyOffset += notifyVelocity;
                        }
                    } else {
                        // While falling, velocity grows by one every other frame, and the deadline
                        // is pushed 2000 ms ahead each frame, so the hold counts from landing. A
                        // step that would pass the row snaps it to offset 0 with velocity 0.
                        if (notifyOffset != 0) {
                            if (Engine.frameCounter % 2 == 0) {
                                notifyVelocity += 1;
                            }
                        }
                        if (notifyOffset + notifyVelocity >= 0) {
                            notifyOffset = 0;
                            notifyVelocity = 0;
                        } else {
                            notifyDeadline = Engine.frameTimeMillis + 2000;
                            notifyOffset += notifyVelocity;
                        }
                    }
                }
            }
        }
        // In progress mode, the shown value (flags) moves halfway to mode each frame and snaps
        // when within 2. Example: 0 toward 100 gives 50, 75, 87, 93, 96, 98, then 100.
        if (targetInfo != null) {
            if (isTargetMode()) {
                targetInfo.flags = (short) ((targetInfo.mode + targetInfo.flags) / 2);
                if (MathUtil.abs((targetInfo.flags - targetInfo.mode)) <= 2)
                    targetInfo.flags = targetInfo.mode;
            }
            // While the side panel is open and the score bar is visible, the target list bar is
            // reset every frame.
            if (Engine.sidePanel.active)
                if (isTargetVisible()) {
                    targetHpBar.reset();
                }
        }
        // Dead players lose the slot panel here, but only when no dialog lock is held.
        if (DialogLock.active)
            inputEnabled = false;
        else {
            inputEnabled = true;
            if (GameScreen.mainPlayer != null) {
                if (GameScreen.mainPlayer.dead)
                    panelVisible = false;
            }
        }
        // Asks the server for death info when the player has 0 hp without the dead flag, or is
        // dead, visible and not reviving. The request waits while loading, while notifications are
        // busy, or while a dialog is open with pending chat, and goes out at most every 500 ms.
        if (Engine.currentState != Engine.loadingState && !Engine.notifications.isBusy()
                && GameScreen.mainPlayer != null
                && (!GameScreen.mainPlayer.dead && GameScreen.mainPlayer.hp <= 0
                        || GameScreen.mainPlayer.dead && !GameScreen.mainPlayer.hiddenFromView
                                && !GameScreen.mainPlayer.reviving)
                && (!dialogOpen || Engine.pendingChat == null) && Engine.frameTimeMillis - nextCheckTime > 0) {
            CommandSender.getInstance().sendRequestDieInfo();
            nextCheckTime = Engine.frameTimeMillis + 500;
        }
        // Trade request panels and chat popups are updated only while the player is not
        // transformed.
        if (GameScreen.mainPlayer != null) {
            if (!GameScreen.mainPlayer.transformed) {
                TradeRequestPanel.updateAll(Engine.tradeMenu.requests);
                ChatPopup.resetTimer();
            }
        }
        // ease the shown currency values toward the real ones
        Player.displayedExpBar = (Player.expTarget + Player.displayedExpBar) / 2;
        Player.displayedX = (Player.statDex + Player.displayedX) / 2;
        Player.displayedZ = (Player.statAgi + Player.displayedZ) / 2;
        if (MathUtil.abs(Player.displayedX - Player.statDex) <= 2)
            Player.displayedX = Player.statDex;
        if (MathUtil.abs(Player.displayedExpBar - Player.expTarget) <= 2)
            Player.displayedExpBar = Player.expTarget;
        if (MathUtil.abs(Player.displayedZ - Player.statAgi) <= 2)
            Player.displayedZ = Player.statAgi;
        // The second pair eases the same way and is shown on the info screen and on layout 1.
        Player.statSpare3 = (Player.statSpare1 + Player.statSpare3) / 2;
        Player.statSpare2 = (Player.statLuk + Player.statSpare2) / 2;
        if (MathUtil.abs(Player.statSpare2 - Player.statLuk) <= 2)
            Player.statSpare2 = Player.statLuk;
        if (MathUtil.abs(Player.statSpare3 - Player.statSpare1) <= 2)
            Player.statSpare3 = Player.statSpare1;
        {
            if (targetEntity != null) {
                // A dead target loses an extra 150 ms per frame, so its nameplate expires sooner.
                if (targetEntity.dead) {
                    targetExpire -= 150;
                }
                if (Engine.frameTimeMillis - targetExpire > 0)
                    targetEntity = null;
                else {
                    // The nameplate moves halfway to its resting x each frame and snaps when less
                    // than 2 px away.
                    targetX = (targetBaseX + targetX) / 2;
                    if (MathUtil.abs(targetX - targetBaseX) < 2)
                        targetX = targetBaseX;
                }
            }
        }
        // Only the bar for the current mode advances. barLow is recomputed for the hp and mp lists
        // so updateListScroll knows whether to follow new rows.
        if (mode == 2) {
            hpBar.advance();
            hpBarFill.setProgress(hpBar.scrollOffset, hpBar.scrollMax);
            if (hpBar.scrollOffset <= hpBar.scrollMax - barHeight / 2)
                barLow = true;
            else
                barLow = false;
        }
        if (mode == 1) {
            mpBar.advance();
            mpBarFill.setProgress(mpBar.scrollOffset, mpBar.scrollMax);
            if (mpBar.scrollOffset <= mpBar.scrollMax - barHeight / 2)
                barLow = true;
            else
                barLow = false;
        }
        if (mode == 4) {
            expBar.advance();
            expBarFill.setProgress(expBar.scrollOffset, expBar.scrollMax);
        }
        // The target list bar scrolls only while the score bar is visible.
        if (targetInfo != null) {
            if (isTargetVisible()) {
                targetHpBar.advance();
                targetHpBarFill.setProgress(targetHpBar.scrollOffset, targetHpBar.scrollMax);
            }
        }
        {
            // Recomputed every frame: the mail icon blinks when any pending trade, menu, panel or
            // unseen dialog holds something new. The trade check needs both trade objects present.
            alertOn = false;
            if (Engine.pendingTrade != null && Engine.pendingTrade2 != null) {
                if (Engine.pendingTrade.hasNew || Engine.pendingTrade2.hasNew)
                    alertOn = true;
            }
            if (Engine.pendingMenu != null)
                if (Engine.pendingMenu.hasNew)
                    alertOn = true;
            if (Engine.pendingPanel != null)
                if (Engine.pendingPanel.hasNew)
                    alertOn = true;
            if (Engine.pendingDialog != null)
                if (!Engine.pendingDialog.seen)
                    alertOn = true;
        }
        // Outside loading and battle, target mode is on only when the player is on foot, not
        // transformed, and focuses a non-ally. In those two states it keeps its last value.
        if (Engine.currentState != Engine.loadingState)
            if (Engine.currentState != Engine.battleState)
                if (GameScreen.mainPlayer != null) {
                    if (!GameScreen.mainPlayer.mounted && !GameScreen.mainPlayer.transformed) {
                        if (GameScreen.focusedEntity == null
                                || GameScreen.mainPlayer.isAlly(GameScreen.focusedEntity))
                            targetMode = false;
                        else
                            targetMode = true;
                    } else
                        targetMode = false;
                }
        if (overlayLayer != null) {
            overlayLayer.update();
        }
        // On a shown map with kind 1 match data, the player cannot interact while strictly inside
        // the world rectangle x 600-980, y 110-330.
        if (GameScreen.mainPlayer != null && GameScreen.mainPlayer.map != null)
            if (GameScreen.mainPlayer.map.isShown())
                if (targetInfo != null && targetInfo.kind == 1) {
                    if (GameScreen.mainPlayer.x > 600 && GameScreen.mainPlayer.x < 980
                            && GameScreen.mainPlayer.y > 110 && GameScreen.mainPlayer.y < 330)
                        GameScreen.mainPlayer.noInteract = true;
                    else
                        GameScreen.mainPlayer.noInteract = false;
                }

    }

    /**
     * Adds nothing to the parent's input handling.
     */
    public final void handleInput() {
        super.handleInput();
    }

    /**
     * First picks skillMode and visibleSlots. On compact (touch) screens it then handles each
     * touch point in turn: world taps via handleTouchSlot, a press pass that sets pressed flags
     * and fires held actions, and a release pass that fires slot skills. It finishes with the chat
     * and map buttons and taps on the alert strip.
     */
    public final void updateButtons() {
        super.updateButtons();
        if (GameScreen.mainPlayer.hiddenFromView)
            return;
        if (!uiEnabled) {
            itemMenuOn = false;
        } else {
            GameScreen.mainPlayer.refresh();
            // Both skillOn and guardOn true gives mode 2, else toggleOn gives mode 1, else mode 0.
            // With three or fewer slots, mode 0 and no toggle are forced.
            if (skillOn && guardOn) {
                skillMode = 2;
            } else if (toggleOn) {
                skillMode = 1;
            } else {
                skillMode = 0;
            }
            if (SlotHandler.count <= 3) {
                itemMenuOn = false;
                toggleOn = false;
                skillMode = 0;
            } else {
                itemMenuOn = true;
            }
            // Mode 1 clears skillOn and guardOn, so later calls keep choosing by toggleOn alone.
            // Mode 2 hides the toggle button, so it can only be left through changes made
            // elsewhere.
            if (skillMode != 0)
                if (skillMode == 1) {
                    skillOn = false;
                    guardOn = false;
                } else {
                    skillOn = true;
                    guardOn = true;
                    itemMenuOn = false;
                }
            if (Engine.isWideScreen()) {
                visibleSlots = SlotHandler.count;
            } else {
                visibleSlots = 3;
            }
            if (visibleSlots > slotCount)
                visibleSlots = slotCount;
        }
        if (Engine.compact) {
            if (panelVisible) {
                // Wide screens shrink btnSize to 10, which narrows every touch box below.
                if (Engine.isWideScreen())
                    btnSize = 10;

                for (int i = 0; i < Engine.pressed.length; i++) {
                    // The world tap check runs first for each pointer. Its early returns skip only
                    // the map interaction, not the button passes that follow.
                    handleTouchSlot(i);
                    if (miniMapMode)
                        miniMap.resetPress(0);
                    if (Engine.pressed[i] || Engine.held[i]) {
                        if (!miniMapMode) {
                            // Hit boxes are padded 15 px each side and 5 px above. The movement
                            // buttons get 20 px more height than the slot buttons.
                            if (Engine.pointerInRect(btn1X - 15, btn1Y - 5, btnSize + 30, btnGap + 10 + 20, i)) {
                                pressedIndex = i;
                                menuSlot0.pressed = true;
                                // Movement fires every frame the pointer is down or held, not only
                                // on the first press.
                                GameScreen.mainPlayer.moveLeft();
                            } else if (i == pressedIndex) {
                                menuSlot0.pressed = false;
                            }
                            if (Engine.pointerInRect(btn2X - 15, btn2Y - 5, btnSize + 30, btnGap + 10 + 20, i)) {
                                pressedIndex = i;
                                menuSlot1.pressed = true;
                                GameScreen.mainPlayer.moveRight();
                            } else if (i == pressedIndex) {
                                menuSlot1.pressed = false;
                            }
                        }
                        if (targetMode) {
                            // The target button only highlights on press; it fires on release.
                            if (Engine.pointerInRect(btn3X - 15, btn3Y - 5, btnSize + 30, btnGap + 10 + 20, i)) {
                                hoverIndex = i;
                                mapSlot.pressed = true;
                            } else if (i == hoverIndex) {
                                mapSlot.pressed = false;
                            }
                        }
                        if (itemMenuOn) {
                            if (Engine.pointerInRect(skillBtnX - 15, skillBtnY - 5, btnSize + 30, btnGap + 10, i)) {
                                pressedIndex = i;
                                // Toggles once when the touch is first pressed over the
                                // button. This flip decides skillMode 1 on the next updateButtons.
                                if (Engine.pressed[i])
                                    toggleOn = !toggleOn;
                                // The pointer is registered with the engine while it is over the
                                // toggle button.
                                Engine.selectTouch(i);
                                potionSlot.pressed = true;
                            } else if (i == pressedIndex) {
                                potionSlot.pressed = false;
                            }
                        }
                        if (uiEnabled) {
                            // Mounted or transformed players use the alt slots instead,
                            // highlighted here and fired on release.
                            if (GameScreen.mainPlayer.mounted || GameScreen.mainPlayer.transformed) {
                                for (int slot = 0; slot < slotTotal; slot++) {
                                    if (Engine.pointerInRect(slotsB[slot].x - 15, slotsB[slot].y - 5, btnSize + 30,
                                            btnGap + 10, i)) {
                                        hoverIndex = i;
                                        slotsB[slot].pressed = true;
                                    } else if (i == hoverIndex) {
                                        slotsB[slot].pressed = false;
                                    }
                                }
                            } else if (skillMode == 0) {
                                // In mode 0 guardOn shows the attack button, otherwise the guard
                                // button. The narrow layout puts both at slot 5's position. Either
                                // one fires pressAction each frame it is held.
                                if (guardOn) {
                                    if (Engine.pointerInRect(attackBtnX - 15, attackBtnY - 5, btnSize + 30,
                                            btnGap + 10, i)) {
                                        hoverIndex = i;
                                        attackSlot.pressed = true;
                                        GameScreen.mainPlayer.pressAction();
                                    } else if (i == hoverIndex) {
                                        attackSlot.pressed = false;
                                    }
                                } else if (Engine.pointerInRect(guardBtnX - 15, guardBtnY - 5, btnSize + 30,
                                        btnGap + 10, i)) {
                                    hoverIndex = i;
                                    guardSlot.pressed = true;
                                    selectedSlot = (byte) i;
                                    GameScreen.mainPlayer.pressAction();
                                } else if (i == hoverIndex) {
                                    guardSlot.pressed = false;
                                }
                                // Mode 0 shows up to three slots, fewer when slotCount is below 3.
                                int count = 3;
                                if (slotCount < 3) {
                                    count = slotCount;
                                }
                                for (int slot = 0; slot < count; slot++) {
                                    if (Engine.pointerInRect(slotPositions[slot][0] - 15, slotPositions[slot][1] - 5,
                                            btnSize + 30, btnGap + 10, i)) {
                                        hoverIndex = i;
                                        // With skillOn, slot 0 is the special button: it fires
                                        // pressSpecial on press. Other slots only highlight here
                                        // and fire on release.
                                        if (slot == 0) {
                                            if (skillOn) {
                                                GameScreen.mainPlayer.pressSpecial();
                                                itemSlot.pressed = true;
                                            } else {
                                                slotsA[slot].pressed = true;
                                            }
                                        } else {
                                            slotsA[slot].pressed = true;
                                        }
                                        SlotHandler handler;
                                        // Pressing an active, non-passive skill slot with nothing
                                        // focused turns auto mode off.
                                        if (GameScreen.focusedEntity == null
                                                && (handler = Player.itemSlots[slot]).skill != null
                                                && !handler.skill.passive) {
                                            GameScreen.mainPlayer.setAuto(false);
                                        }
                                    } else if (i == hoverIndex) {
                                        if (slot == 0) {
                                            if (skillOn) {
                                                itemSlot.pressed = false;
                                            } else {
                                                slotsA[slot].pressed = false;
                                            }
                                        } else {
                                            slotsA[slot].pressed = false;
                                        }
                                    }
                                }
                            } else if (skillMode == 1) {
                                // Mode 1 covers slots 3 up to the end of Player.itemSlots, laid
                                // over the first page's positions.
                                for (int slot = 3; slot < Player.itemSlots.length; slot++) {
                                    if (Engine.pointerInRect(slotPositions[slot][0] - 15, slotPositions[slot][1] - 5,
                                            btnSize + 30, btnGap + 10, i)) {
                                        hoverIndex = i;
                                        SlotHandler handler;
                                        if (GameScreen.focusedEntity == null
                                                && (handler = Player.itemSlots[slot]).skill != null
                                                && !handler.skill.passive) {
                                            GameScreen.mainPlayer.setAuto(false);
                                        }
                                        slotsA[slot].pressed = true;
                                    } else if (i == hoverIndex) {
                                        slotsA[slot].pressed = false;
                                    }
                                }
                            } else if (skillMode == 2) {
                                // In mode 2 both buttons fire every frame they are held.
                                if (Engine.pointerInRect(attackBtnX - 15, attackBtnY - 5, btnSize + 30, btnGap + 10,
                                        i)) {
                                    hoverIndex = i;
                                    attackSlot.pressed = true;
                                    GameScreen.mainPlayer.pressAction();
                                } else if (i == hoverIndex) {
                                    attackSlot.pressed = false;
                                }
                                if (Engine.pointerInRect(itemBtnX - 15, itemBtnY - 5, btnSize + 30, btnGap + 10, i)) {
                                    hoverIndex = i;
                                    itemSlot.pressed = true;
                                    GameScreen.mainPlayer.pressSpecial();
                                } else if (i == hoverIndex) {
                                    itemSlot.pressed = false;
                                }
                            }
                        }
                    }
                    // Release pass: fires actions for the pointer that pressed the button, if it
                    // lifts inside that button.
                    if (Engine.released[i]) {
                        if (i == pressedIndex) {
                            if (!miniMapMode) {
                                menuSlot0.pressed = false;
                                menuSlot1.pressed = false;
                            }
                            if (itemMenuOn) {
                                potionSlot.pressed = false;
                            }
                        }
                        // The target button fires skill 10 only when released inside it by the
                        // pointer that pressed it.
                        if (targetMode && Engine.pointerInRect(mapSlot.x - 15, mapSlot.y - 5, btnSize + 30,
                                btnGap + 10, i) && i == hoverIndex) {
                            GameScreen.mainPlayer.useSkill(10);
                            mapSlot.pressed = false;
                        }
                        if (uiEnabled) {
                            if (GameScreen.mainPlayer.mounted || GameScreen.mainPlayer.transformed) {
                                for (int slot = 0; slot < slotTotal; slot++) {
                                    if (Engine.pointerInRect(slotsB[slot].x - 15, slotsB[slot].y - 5, btnSize + 30,
                                            btnGap + 10, i) && i == hoverIndex) {
                                        GameScreen.mainPlayer.useAltSkill(slot);
                                        slotsB[slot].pressed = false;
                                    }
                                }
                            } else if (skillMode == 0) {
                                if (guardOn) {
                                    if (i == hoverIndex) {
                                        attackSlot.pressed = false;
                                    }
                                } else if (i == hoverIndex) {
                                    guardSlot.pressed = false;
                                }
                                int count = 3;
                                if (slotCount < 3) {
                                    count = slotCount;
                                }
                                for (int slot = 0; slot < count; slot++) {
                                    if (Engine.pointerInRect(slotPositions[slot][0] - 15, slotPositions[slot][1] - 5,
                                            btnSize + 30, btnGap + 10, i)) {
                                        // The auto-mode check runs for any pointer released inside
                                        // the slot, before the pointer match is checked.
                                        SlotHandler handler;
                                        if (GameScreen.focusedEntity == null
                                                && (handler = Player.itemSlots[slot]).skill != null
                                                && !handler.skill.passive) {
                                            GameScreen.mainPlayer.setAuto(false);
                                        }
                                        if (i == hoverIndex) {
                                            if (slot == 0 && skillOn) {
                                                itemSlot.pressed = false;
                                            } else {
                                                GameScreen.mainPlayer.useSkill(slot);
                                                slotsA[slot].pressed = false;
                                            }
                                        }
                                    } else if (i == hoverIndex) {
                                        if (slot == 0 && skillOn) {
                                            itemSlot.pressed = false;
                                        } else {
                                            slotsA[slot].pressed = false;
                                        }
                                    }
                                }
                            } else if (skillMode == 1) {
                                // In mode 1, the pointer that pressed clears every second-page
                                // slot and fires only the slot it lifted inside.
                                if (i == hoverIndex) {
                                    for (int slot = 3; slot < Player.itemSlots.length; slot++) {
                                        if (Engine.pointerInRect(slotPositions[slot][0] - 15,
                                                slotPositions[slot][1] - 5, btnSize + 30, btnGap + 10, i)) {
                                            SlotHandler handler;
                                            if (GameScreen.focusedEntity == null
                                                    && (handler = Player.itemSlots[slot]).skill != null
                                                    && !handler.skill.passive) {
                                                GameScreen.mainPlayer.setAuto(false);
                                            }
                                            GameScreen.mainPlayer.useSkill(slot);
                                        }
                                        slotsA[slot].pressed = false;
                                    }
                                }
                            } else if (skillMode == 2) {
                                if (Engine.pointerInRect(attackBtnX - 15, attackBtnY - 5, btnSize + 30, btnGap + 10,
                                        i) && i == hoverIndex) {
                                    attackSlot.pressed = false;
                                }
                                if (Engine.pointerInRect(itemBtnX - 15, itemBtnY - 5, btnSize + 30, btnGap + 10, i)
                                        && i == hoverIndex) {
                                    itemSlot.pressed = false;
                                }
                            }
                        }
                    }
                }
            }
            // The chat button updates only while input is enabled, the map button only once
            // castStored reaches castMax.
            if (inputEnabled) {
                chatBtn.update();
            }
            if (GameScreen.mainPlayer.castStored >= GameScreen.mainPlayer.castMax) {
                mapBtn.update();
            }
            // tapping the alert bar opens the matching screen
            try {
                if (!notifyActive) {
                    return;
                }
                // A tap by pointer 0 on the bottom 12 px strip between the right movement button
                // and the target button opens a screen for the shown alert icon. Width is forced
                // to at least 1.
                int left = menuSlot1.x + 40;
                int width = mapSlot.x - 10 - left;
                if (width < 0) {
                    width = 1;
                }
                if (!Engine.pointerInRect(left, GameCanvas.screenHeight - 12, width, 12, 0)) {
                    return;
                }
                // Icon 1 opens social tab 1, icon 2 social tab 0, icon 3 info tab 2, and icon -1
                // social tab 2. Any other icon opens nothing.
                if (alertIcon == 1) {
                    Engine.socialScreen.tab = 1;
                    Engine.socialScreen.show(Engine.gameState);
                    return;
                }
                if (alertIcon == 2) {
                    Engine.socialScreen.tab = 0;
                    Engine.socialScreen.show(Engine.gameState);
                    return;
                }
                if (alertIcon == 3) {
                    Engine.infoScreen.tab = 2;
                    Engine.infoScreen.show(Engine.gameState);
                    return;
                }
                if (alertIcon != -1) {
                    return;
                }
                Engine.socialScreen.tab = 2;
                Engine.socialScreen.show(Engine.gameState);
            } catch (Exception e) {
                return;
            }
        }
    }

    /**
     * Returns true only for an exact match. It then opens a four-item menu whose items use action
     * 50 with params 0-3, handled in performAction on GameScreen.stateManager.
     */
    public static boolean handleAdminCommand(String command) {
        if (command.compareTo("/ADMIN_CHEAT_CODE") == 0) {
            ObjectList menu = new ObjectList();
            showUiItem = new MenuItem("Show UI", 50, 0, GameScreen.stateManager);
            menu.add(showUiItem);
            testSkillItem = new MenuItem("Test Skill", 50, 1, GameScreen.stateManager);
            menu.add(testSkillItem);
            sysoutItem = new MenuItem("Sysout", 50, 2, GameScreen.stateManager);
            menu.add(sysoutItem);
            showIdItem = new MenuItem("Show ID", 50, 3, GameScreen.stateManager);
            menu.add(showIdItem);
            Engine.popupMenu.openList(menu, 2, "Admin Cheat", true);
            return true;
        }
        return false;
    }

    /**
     * Paints bottom to top: status gauges, match bars, slot buttons, chat button, the top-right
     * area, the popup, the alert strip and the notice. It returns early while menuVisible or,
     * after Engine.renderHud, while the player is hidden.
     */
    public final void draw(ScaledGraphics gfx) {
        if (menuVisible)
            return;
        Engine.renderHud(gfx);

        {
            if (GameScreen.mainPlayer != null) {
                if (GameScreen.mainPlayer.hiddenFromView)
                    return;
            }
        }
        int offset;
        // Horizontal origin of the status area: right of the side panel when it is open, otherwise
        // the HUD inset.
        if (Engine.sidePanel.active)
            offset = Engine.sidePanel.x + Engine.sidePanel.width;
        else
            offset = Engine.hudOffset();
        if (hudEnabled) {
            {
                // cast gauge
                ScaledGraphics g = gfx;
                int x = offset;
                int y = Engine.hudOffset();
                int blobHeight = 0;
                // A 27x17 gauge box. The fill height is clamped to 0-17 and drawn from the bottom
                // up.
                g.setColor(-2982612);
                g.fillRectScaled(x + 1, y + 1, 27, 17);
                if (GameScreen.mainPlayer != null) {
                    if (GameScreen.mainPlayer.countdown) {
                        g.setColor(-1685698);
                        // During a countdown the height is remaining seconds times 17 divided by
                        // castTotal/10. Example: castTotal 300 and 15 s left gives 15*17/30 = 8
                        // px.
                        blobHeight = MathUtil
                                .abs((int) ((GameScreen.mainPlayer.castEnd - Engine.frameTimeMillis) / 1000L));
                        blobHeight = (blobHeight * 17) / (GameScreen.mainPlayer.castTotal / 10);
                        if (blobHeight <= 0) {
                            blobHeight = 0;
                        } else if (blobHeight > 17) {
                            blobHeight = 17;
                        }
                    } else {
                        // A full charge blinks between two colours, 7 frames out of every 15.
                        // Otherwise the height is castValue*17/castMax; for example 50 of 100
                        // gives 8 px.
                        if (GameScreen.mainPlayer.castValue >= GameScreen.mainPlayer.castMax) {

                            if (Engine.frameCounter % 15 < 7) {
                                g.setColor(-1685698);
                            } else {
                                g.setColor(-2436002);
                            }
                        } else {
                            g.setColor(-2436002);
                        }
                        blobHeight = (GameScreen.mainPlayer.castValue * 17) / GameScreen.mainPlayer.castMax;
                        if (blobHeight <= 0) {
                            blobHeight = 0;
                        } else if (blobHeight > 17) {
                            blobHeight = 17;
                        }
                    }
                }
                g.fillRectScaled(x + 1, y + 1 + 17 - blobHeight, 27, blobHeight);
                // exp bar
                g.setColor(-13990400);
                g.fillRectScaled(x + 10, y + 20 + 1, 48, 9);
                // Bonus bar 48 px wide: width is levelBonus*48/100, clamped to 1-48, so a bonus of
                // 50 fills 24 px.
                if (GameScreen.mainPlayer.levelBonus > 0) {
                    int w = (GameScreen.mainPlayer.levelBonus * 48) / 100;
                    if (w <= 0) {
                        w = 1;
                    } else if (w > 48) {
                        w = 48;
                    }
                    g.setColor(-8329666);
                    g.fillRectScaled(x + 10, y + 20 + 1, w, 9);
                }
            }
            // hp/mp bars
            {
                ScaledGraphics g = gfx;
                int x = offset;
                int y = Engine.hudOffset();
                int orH2 = 0;
                int orH3;
                // The bar image holds two rows, the top row for hp and the bottom row for the
                // second bar, so h is half the image height.
                int w = GameImage.widthOf(iconRankA.image);
                int h = GameImage.heightOf(iconRankA.image) / 2;
                g.drawImage(iconBack, x, y, 0);
                // Two layers: the lagging displayHp width behind, the current hp width on top,
                // each at least 1 px. Example: w 60, maxHpCache 200, displayHp 150 and hp 100 give
                // 45 and 30 px.
                if (GameScreen.mainPlayer.displayHp > 0) {
                    if (GameScreen.mainPlayer.maxHpCache > 0) {
                        orH2 = ((GameScreen.mainPlayer.displayHp) * w) / (GameScreen.mainPlayer.maxHpCache);
                    }
                    if (orH2 <= 0) {
                        orH2 = 1;
                    } else if (orH2 > w) {
                        orH2 = w;
                    }
                    g.drawImageRegion(iconCoin, 0, 0, orH2, h, 0, x + 29, y + 3, 0);
                    // Divides by maxHpCache only with the > 0 check used for the layer above.
                    orH3 = GameScreen.mainPlayer.maxHpCache > 0
                            ? ((GameScreen.mainPlayer.hp) * w) / (GameScreen.mainPlayer.maxHpCache) : 0;
                    if (orH3 <= 0) {
                        orH3 = 1;
                    } else if (orH3 > w) {
                        orH3 = w;
                    }
                    g.drawImageRegion(iconRankA, 0, 0, orH3, h, 0, x + 29, y + 3, 0);
                }
                // The second row uses displayMaxHp behind and maxHp on top, both scaled by maxMp.
                if (GameScreen.mainPlayer.displayMaxHp > 0) {
                    orH2 = ((GameScreen.mainPlayer.displayMaxHp) * w) / (GameScreen.mainPlayer.maxMp);
                    if (orH2 <= 0) {
                        orH2 = 1;
                    } else if (orH2 > w) {
                        orH2 = w;
                    }
                    g.drawImageRegion(iconCoin, 0, h, orH2, h, 0, x + 29, y + 3 + 3 + h, 0);
                    orH3 = ((GameScreen.mainPlayer.maxHp) * w) / (GameScreen.mainPlayer.maxMp);
                    if (orH3 <= 0) {
                        orH3 = 1;
                    } else if (orH3 > w) {
                        orH3 = w;
                    }
                    g.drawImageRegion(iconRankA, 0, h, orH3, h, 0, x + 29, y + 3 + 3 + h, 0);
                }
            }
            // hp/mana text
            Fonts.small.drawText(gfx, GameScreen.mainPlayer.hp + "", offset + 15, Engine.hudOffset() + 2, 2);
            Fonts.small.drawText(gfx, GameScreen.mainPlayer.maxHp + "", offset + 15, Engine.hudOffset() + 10, 2);
            {
                // level / +exp%
                String percent = Player.formatLevel(GameScreen.mainPlayer.expPercent);
                Fonts font0 = Fonts.small;
                Fonts font1 = Fonts.small;
                Fonts font2 = Fonts.small;
                String levelText = "Lv." + GameScreen.mainPlayer.level;
                String bonusText = "+" + GameScreen.mainPlayer.levelBonus;
                String percentText = percent + "%";
                if (GameScreen.mainPlayer.levelBonus < 0) {
                    font2 = Fonts.smallRed;
                    font1 = Fonts.smallRed;
                    bonusText = "" + GameScreen.mainPlayer.levelBonus;
                } else {
                    if (GameScreen.mainPlayer.levelBonus == 0) {

                        if (GameScreen.mainPlayer.expPercent < 0) {
                            font2 = Fonts.smallRed;
                            font1 = Fonts.smallRed;
                            bonusText = "-" + GameScreen.mainPlayer.levelBonus;
                        }
                    } else {

                        if (GameScreen.mainPlayer.expPercent < 0) {
                            font1 = Fonts.smallRed;
                        }
                    }
                }

                font2.drawPair(gfx, levelText, font0, percentText, font1, bonusText, offset + 34,
                        Engine.hudOffset() + 22, 2);
            }
            {
                // bubble text or stat points/skill points icons
                Fonts f = Fonts.small;
                int x = offset + 65, y = Engine.hudOffset() + 22;
                ScaledGraphics g = gfx;
                // During the bubble's 2000 ms the text slides left 1 px per draw until its offset
                // reaches 0.
                if (Engine.frameTimeMillis - bubbleExpire <= 0) {
                    if (bubbleOffset > 0) {
                        bubbleOffset--;
                    } else {
                        bubbleOffset = (0);
                    }
                    f.drawText(g, bubbleText, x + bubbleOffset, y, 0);
                } else {
                    // After the bubble, blinking icons show unspent stat points and a positive
                    // statStr. Each switches frames when frameCounter mod 17 passes 10.
                    y = y - 1;
                    if (Player.statPoints > 0) {
                        rankA.drawFrameSimple(
                                Engine.frameCounter % 17 > 10 ? 0 : 1,
                                x, y, 0, g);
                    }
                    if (Player.statStr > 0) {
                        rankA.drawFrameSimple(
                                Engine.frameCounter % 17 > 10 ? 2 : 3,
                                x + 11, y, 0, g);
                    }
                }
            }
            {
                EffectPoint ci;
                // One icon per item drop, spaced one frame width plus 1 px apart. The entry's
                // radius picks the frame, and an overlay animates every 4 frames.
                for (int i = 0; i < GameScreen.mainPlayer.itemDrops.size(); i++) {
                    ci = (EffectPoint) GameScreen.mainPlayer.itemDrops.get(i);
                    int x2 = offset + 10 + i * (rankC.frameWidth + 1);
                    int y2 = Engine.hudOffset() + 20 + rankC.frameHeight;
                    rankC.drawFrameSimple(ci.radius,
                            x2,
                            y2, 0,
                            gfx);
                    rankD.drawFrameSimple(
                            (Engine.frameCounter / 4) % rankD.frameCount,
                            x2, y2,
                            0, gfx);
                }
            }
            if (Engine.sidePanel.active) {
                // map name text
                String mapName = Strings.zone + " " + Engine.notifications.code + " - "
                        + Engine.notifications.text;
                if (Engine.notifications.text == null || Engine.notifications.text.equals(""))
                    if (Engine.notifications.code >= 0)
                        mapName = Strings.zone + " " + Engine.notifications.code;
                    else
                        mapName = "";
                if (Engine.gameState.overlay == null) {
                    int w = Fonts.measure.width(mapName) + 4 + 10;
                    int h = Fonts.measure.height() + 4;
                    int x = offset + 5;
                    // Drawn only with no overlay, raised above the alert strip while one is shown.
                    int y = GameCanvas.screenHeight - h - (notifyActive ? alertFont.height() + 2 : 0) - 4;
                    drawDialogFrame(gfx, x,
                            y, w, h, -1, 0, 0, true);
                    Fonts.title.drawText(gfx, mapName, x + w / 2, y + 4, 2);
                }
            }
            EffectManager.drawNotice(gfx, iconBack.getWidth() + 3 + offset, Engine.hudOffset());
        }
        {
            // match bars
            int barSize = GameCanvas.halfWidth;
            if (Engine.lowRes)
                barSize = 100;
            drawBar(gfx, offset + GameCanvas.screenWidth / 2, Engine.hudOffset(), barSize);
            drawProgressBar(gfx, offset + GameCanvas.halfWidth - 50, Engine.hudOffset(), 100);
        }
        {
            // skill slots
            if (canDrawHud() && panelVisible) {
                drawSlots(gfx);
                if (!((Engine.isWideScreen()
                        && Engine.currentState == Engine.gameState)) && !Engine.isWideScreen()) {
                    if (miniMapMode) {
                        Follower m = miniMap;
                        ScaledGraphics g = gfx;
                        if (Follower.frameA != null) {
                            g.drawImage(Follower.frameA, m.startX, m.startY, 3);
                        }
                        if (Follower.frameB != null) {
                            g.drawImage(Follower.frameB, m.posX, m.posY, 3);
                        }
                    } else {
                        menuSlot0.paint(gfx);
                        menuSlot1.paint(gfx);
                    }
                    // The page toggle shows only when the item menu is on, outside mode 2, and the
                    // player is on foot.
                    if (skillMode != 2 && itemMenuOn && !GameScreen.mainPlayer.mounted
                            && !GameScreen.mainPlayer.transformed) {
                        potionSlot.paint(gfx);
                    }
                }
                // The target button's "0" key label sits 22 px below it on wide screens and 8 px
                // above on narrow ones, and only on non-compact screens.
                if (targetMode) {
                    mapSlot.paint(gfx);
                    int textY;
                    if (Engine.isWideScreen()) {
                        textY = 22;
                    } else {
                        textY = -8;
                    }
                    if (!Engine.compact)
                        Fonts.keyLabel.drawText(gfx, "0", (mapSlot.x + mapSlot.width / 2), (mapSlot.y + textY),
                                2);
                }
            }
        }
        // Always called; it draws nothing unless the player is mounted or transformed.
        drawSlotsCompact(gfx);
        if (canDrawHud()) {
            if (inputEnabled) {
                chatBtn.drawIconState(gfx, chatBtn.left, chatBtn.top, 1);
                // The new-mail animation sits beside the chat icon on compact screens, and at a
                // fixed bottom-left spot otherwise.
                if (alertOn) {
                    AnimFrame newMailIcon = rankB;
                    if (Engine.compact) {
                        rankB.drawFrameFromStart(
                                (Engine.frameCounter / 6) % newMailIcon.frameCount,
                                chatBtn.left + Icons.chat.width - 2,
                                chatBtn.top + Icons.chat.height / 2, 0, 17, gfx);

                    } else {
                        rankB.drawFrameFromStart((Engine.frameCounter / 6) % newMailIcon.frameCount, 50,
                                GameCanvas.screenHeight - 15, 0, 17, gfx);

                    }
                }
            }
        }
        // While no score bar is visible, the top-right area shows just one item, first match wins:
        // popup, trade requests, chat popups, boss bar, target nameplate, then the currency box.
        // The boss bar drops 20 px when requests or popups are above it.
        if (!isTargetVisible()) {
            if (popupActive) {
                drawPanelText(gfx);
            } else if (Engine.currentState == Engine.gameState && GameScreen.mainPlayer != null
                    && !GameScreen.mainPlayer.transformed) {
                if (Engine.tradeMenu.requests.size() > 0) {
                    TradeRequestPanel.drawAll(gfx, Engine.tradeMenu.requests);
                    if (Engine.notifications.isShown()) {
                        drawTargetBar(gfx, 20);
                    }
                } else if (ChatPopup.instances.size() > 0) {
                    ChatPopup.paintAll(gfx);
                    if (Engine.notifications.isShown()) {
                        drawTargetBar(gfx, 20);
                    }
                } else if (Engine.notifications.isShown()) {
                    drawTargetBar(gfx, 0);
                } else if (targetEntity != null) {
                    ScaledGraphics g = gfx;
                    GameHudScreen m = this;
                    if (targetEntity != null && Engine.currentState == Engine.gameState) {
                        // The nameplate frame hangs below the name row (dispX) and ends at
                        // targetX. The name uses dispX as its y.
                        int dispX = 2 + Engine.hudOffset(),
                                w = gemC.frameWidth, x = m.targetX - w - Engine.hudOffset(),
                                h = gemC.frameHeight,
                                y = dispX + 8 + h;
                        gemC.drawFrameFromStart(1, x, y, 0, 0, g);
                        if (targetEntity.displayHp > 0) {
                            // The hp fill is at least 5 px and clipped from the frame's right
                            // edge, so it shrinks toward the right. Example: w 50, 40 of 100 hp
                            // gives 20 px.
                            int hpFillW = (targetEntity.displayHp * w) / targetEntity.maxHpCache;
                            if (hpFillW <= 5) {
                                hpFillW = 5;
                            } else if (hpFillW > w) {
                                hpFillW = w;
                            }
                            int hpPercent = (targetEntity.displayHp * 100) / targetEntity.maxHpCache;
                            g.setClip(x + w - hpFillW, y, hpFillW, h);
                            // blink when below 30%
                            if (hpPercent < 30 ? (Engine.frameCounter % 17 < 10 ? true : false) : true) {
                                gemC.drawFrameFromStart(0, x, y, 0, 0, g);
                            }
                            Engine.renderHud(g);
                        }

                        // The name is anchored at targetX. A name narrower than the frame is
                        // centred over the frame instead.
                        int px = m.targetX;
                        int align = 1;
                        if (selectFont(targetEntity.getNameFont(), 0).width(targetEntity.name) < gemC.frameWidth) {
                            px = x + gemC.frameWidth / 2;
                            align = 2;
                        }
                        selectFont(targetEntity.getNameFont(), 0).drawTextBordered(g, targetEntity.name, px, dispX,
                                align, Fonts.border);
                        drawTargetName(g, targetEntity, m.targetX - 2, dispX + 20);
                    }
                } else {
                    drawSlotList(gfx, Fonts.small);
                }
            } else {
                drawSlotList(gfx, Fonts.small);
            }
        }
        {
            if (popupActive) {
                drawPanelText(gfx);
            }
        }
        // The alert strip spans the full width and is 14 px plus the HUD inset tall. Text shifts
        // 20 px right when an icon is shown.
        if (notifyActive) {
            {
                ScaledGraphics g = gfx;
                GameHudScreen m = this;
                g.setColor(-15463396);
                g.fillRectScaled(0, m.alertY, GameCanvas.screenWidth, 14 + Engine.hudOffset());
                m.alertFont.drawText(g, "" + m.alertText,
                        m.alertTextX + (m.alertIcon != -1 ? 20 : 0),
                        m.alertY + 1,
                        0);
                if (m.alertIcon != -1) {
                    if (m.alertIcon == 1) {
                        // Icon 1 is loaded on first draw, so it appears from the next frame after
                        // that.
                        if (m.alertSprite != null && m.alertSprite.item != null)
                            g.drawImage(m.alertSprite.item, m.alertTextX, m.alertY + 1, 0);
                        else
                            m.alertSprite = ImageCache.loadImage((byte) 2, (short) 90,
                                    ImageCache.cache2000);
                    }
                    if (m.alertIcon == 2)
                        if (frameImages != null) {
                            g.drawImageRegion(frameImages[16], 0,
                                    0, 14,
                                    16, 0,
                                    m.alertTextX,
                                    m.alertY - 1,
                                    0);
                        }
                    // The sub-text, in font 0, follows the main text's measured width and is drawn
                    // only for entries that have an icon.
                    int w = m.alertFont.width(m.alertText);
                    selectFont(0, 0).drawText(g, "" + m.alertSubText,
                            m.alertTextX + (m.alertIcon != -1 ? 20 : 0) + w, m.alertY + 1, 0);
                }
            }
        }
        if (notifyShown) {
            // The notice is drawn at its resting row plus the animated offset.
            notifyFont.drawText(gfx, "" + notifyText, notifyX, notifyY + notifyOffset, 2);
        }
    }

    /**
     * Restarts the bubble: 2000 ms of display, sliding in from 10 px right.
     */
    public final void showBubble(String text) {
        bubbleText = text;
        bubbleExpire = Engine.frameTimeMillis + 2000;
        bubbleOffset = 10;
    }

    /**
     * Builds the whole touch layout and must run before updateButtons or draw. initSlotLayout runs
     * first because every button position is taken from slotPositions.
     */
    public final void resetTimer() {
        chatPanel = new TextField();
        btnSize = 21;
        btnGap = 21;
        // Starts at index 1; only icon pairs 1 and 2 are loaded from the button image files.
        for (int i = 1; i < btnIcons.length; i++) {
            btnIcons[i] = new AnimFrame(
                    GameImage.load("/interface/btn_icon/btn_" + i + ".png"),
                    21, 21);
            btnFocusIcons[i] = new AnimFrame(
                    GameImage.load("/interface/btn_icon/btn_focus_" + i + ".png"),
                    21, 21);
        }

        initSlotLayout();
        // The target button sits two button widths left of slot 0. On wide screens layoutMapSlot
        // moves it again.
        btn3X = slotPositions[0][0] - 2 * btnSize;
        btn3Y = slotPositions[0][1];
        if (!Engine.isWideScreen()) {
            btn3X = slotPositions[0][0] - 2 * btnSize;
            btn3Y = slotPositions[0][1];
            // Narrow layout with btnSize and btnGap 21 on a 240x320 screen: slot 0 at (156,284),
            // btn3 at x 114, btn1 at x 21, btn2 at x 63, and the toggle at (42,252) between them,
            // one row up.
            btn1X = btnSize;
            btn1Y = slotPositions[0][1];
            btn2X = btn1X + 2 * btnSize;
            btn2Y = btn1Y;
            skillBtnX = btn1X + btnSize;
            skillBtnY = slotPositions[1][1];
            guardBtnX = slotPositions[5][0];
            guardBtnY = slotPositions[5][1];
            // Attack and guard share slot 5's position, since only one of them shows at a time.
            // The item button sits on slot 0.
            attackBtnX = guardBtnX;
            attackBtnY = guardBtnY;
            itemBtnX = slotPositions[0][0];
            itemBtnY = slotPositions[0][1];
        }
        // The movement, toggle, attack and guard buttons use icon pair 1; the item button uses
        // pair 2.
        menuSlot0 = new SkillSlot(btn1X, btn1Y, (byte) 0, btnIcons[1], btnFocusIcons[1], true);
        menuSlot1 = new SkillSlot(btn2X, btn2Y, (byte) 1, btnIcons[1], btnFocusIcons[1], true);
        potionSlot = new SkillSlot(skillBtnX, skillBtnY, (byte) 2, btnIcons[1], btnFocusIcons[1], true);
        attackSlot = new SkillSlot(attackBtnX, attackBtnY, (byte) 3, btnIcons[1], btnFocusIcons[1], true);
        guardSlot = new SkillSlot(guardBtnX, guardBtnY, (byte) 4, btnIcons[1], btnFocusIcons[1], true);
        itemSlot = new SkillSlot(itemBtnX, itemBtnY, (byte) 0, btnIcons[2], btnFocusIcons[2], true);
        layoutMapSlot();

        // Action ids match performAction cases: 4, 5 and 12 request lists 0, 1 and 2, 11 toggles
        // the side panel, 15 opens the map, 13 inspects the focus, 14 opens the player menu.
        pickUpBtn = new MenuItem(Strings.pickUp, 4, this);
        attackBtn = new MenuItem(Strings.attack, 5, this);
        guardBtn = new MenuItem(Strings.guard, 12, this);
        chatBtn = new MenuItem(Strings.chat, 11, this);
        mapBtn = new MenuItem(Strings.map, 15, this);
        new MenuItem(Strings.inspect, 13, this);
        menuBtn = new MenuItem(Strings.menu, 14, this);
        menuSize = 21;
        menuGap = 2;
        // A 21 px menu button 2 px from the top-right corner, placed at screenWidth-21.
        menuX = GameCanvas.screenWidth - menuSize - menuGap;
        menuY = 1;
        menuBtn.initWithIcon(menuX + menuGap, menuY, menuSize, menuSize,
                btnIcons[1], 2, btnFocusIcons[1], 2, (byte) 1);
        Engine.sidePanel.reset();
        if (Engine.compact) {
            // On compact screens the chat button sits under the HUD background image, at the HUD
            // inset.
            int itemY = GameImage.heightOf(iconBack.image) + Icons.chat.height / 2 + 5;
            chatBtn.initWithLabel(Engine.hudOffset(), itemY, "", Icons.chat, 2, 0);
            mapBtn.configure(0, 1, 30, 20, mapBtn.text);
        }
        // The toggle button's spot depends on whether the joystick is in use.
        setPanelLayout(miniMapMode);

    }

    /**
     * On wide screens the target button goes left of all SlotHandler.count slots. Example: width
     * 480, count 7, btnSize 21, spacing 14 gives 480-5-7*35-21 = 209. btn3Y keeps the value from
     * resetTimer.
     */
    public final void layoutMapSlot() {
        if (Engine.isWideScreen()) {
            btn3X = GameCanvas.screenWidth - 5 - SlotHandler.count * (btnSize + slotSpacing) - btnSize;
            mapSlot = new SkillSlot(btn3X, btn3Y, (byte) 4, btnIcons[2], btnFocusIcons[2], true);
        } else {
            mapSlot = new SkillSlot(btn3X, btn3Y, (byte) 4, btnIcons[2], btnFocusIcons[2], true);
        }
    }

    /**
     * Replaces Player.itemSlots (one handler per slotPositions row) and Player.quickSlots
     * (slotTotal = 6) with new empty handlers, then builds the slot buttons for the current screen
     * shape.
     */
    private void initSlotLayout() {
        slotTotal = 6;
        Player.itemSlots = new SlotHandler[slotPositions.length];
        for (int i = 0; i < Player.itemSlots.length; i++)
            Player.itemSlots[i] = new SlotHandler();
        Player.quickSlots = new SlotHandler[slotTotal];
        for (int i = 0; i < Player.quickSlots.length; i++) {
            Player.quickSlots[i] = new SlotHandler();
        }
        if (!Engine.isWideScreen()) {
            // Narrow layout uses two columns (firstX, secondX) and two rows (firstY, secondY).
            // Second-page slots reuse first-page spots: 3 over 1, 4 over 2, 6 over 0, and 5 at the
            // attack/guard spot.
            int firstX = GameCanvas.screenWidth - btnGap - 3 * btnSize,
                    firstY = GameCanvas.screenHeight - btnGap - btnGap / 2 - 5,
                    secondX = GameCanvas.screenWidth - btnGap - btnSize,
                    secondY = GameCanvas.screenHeight - btnGap - 2 * btnGap - 5;
            slotPositions[0][0] = firstX;
            slotPositions[0][1] = firstY;
            slotPositions[1][0] = firstX;
            slotPositions[1][1] = secondY;
            slotPositions[2][0] = secondX;
            slotPositions[2][1] = secondY;
            slotPositions[3][0] = firstX;
            slotPositions[3][1] = secondY;
            slotPositions[4][0] = secondX;
            slotPositions[4][1] = secondY;
            slotPositions[5][0] = secondX;
            slotPositions[5][1] = firstY;
            slotPositions[6][0] = firstX;
            slotPositions[6][1] = firstY;
            slotsA = new SkillSlot[slotPositions.length];
            for (int i = 0; i < slotsA.length; i++)
                slotsA[i] = new SkillSlot(slotPositions[i][0], slotPositions[i][1], (byte) 0, null, null,
                        true);

            // Alt slots 0-2 match slotsA, 3 takes slot 5's spot, and 4 and 5 form an extra column
            // two button widths left of slot 0.
            slotsB = new SkillSlot[slotTotal];
            for (int i = 0; i < slotsB.length; i++) {
                int x = slotPositions[0][0] - 2 * btnSize;
                if (i == 5) {
                    slotsB[i] = new SkillSlot(x, slotPositions[1][1], (byte) 0, null, null,
                            true);
                } else if (i == 4) {
                    slotsB[i] = new SkillSlot(x, slotPositions[0][1], (byte) 0, null, null,
                            true);
                } else if (i == 3) {
                    slotsB[i] = new SkillSlot(slotPositions[5][0], slotPositions[5][1], (byte) 0, null,
                            null,
                            true);
                } else {
                    slotsB[i] = new SkillSlot(slotPositions[i][0], slotPositions[i][1], (byte) 0, null, null,
                            true);
                }
            }
        } else {

            // Wide layout is one row from the right, 35 px per slot: x = screenWidth-5-i*35-21 and
            // y = screenHeight-21-14. Example: width 480 puts slot 0 at 454 and slot 1 at 419.
            slotSpacing = 14;
            int firstX2 = GameCanvas.screenWidth - 5, firstY2 = GameCanvas.screenHeight - btnGap - slotSpacing;
            slotsA = new SkillSlot[slotPositions.length];
            for (int i = 0; i < slotsA.length; i++) {
                slotPositions[i][0] = firstX2 - i * (btnSize + slotSpacing) - btnSize;
                slotPositions[i][1] = firstY2;
                slotsA[i] = new SkillSlot(slotPositions[i][0], slotPositions[i][1], (byte) 0, null, null,
                        true);
            }
            slotsB = new SkillSlot[slotTotal];
            for (int i = 0; i < slotsB.length; i++) {
                // Rewrites the first six slotPositions rows with the same values computed just
                // above.
                slotPositions[i][0] = firstX2 - i * (btnSize + slotSpacing) - btnSize;
                slotPositions[i][1] = firstY2;
                slotsB[i] = new SkillSlot(slotPositions[i][0], slotPositions[i][1], (byte) 0, null, null,
                        true);
            }
            // The chat field starts at x 2 and is firstX2-10 wide, capped at half the screen
            // height. The extra button sits 2 px to its right.
            int maxTextWidth = firstX2 - 10,
                    y = firstY2;
            if (maxTextWidth > GameCanvas.halfHeight) {
                maxTextWidth = GameCanvas.halfHeight;
            }
            chatPanel = new TextField();
            chatPanel.title = Strings.chatHint;
            chatPanel.visible = false;
            chatPanel.width = maxTextWidth;
            chatPanel.x = 2;
            chatPanel.y = y;
            chatPanel.setFocused(false);
            chatPanel.setMaxLength(70);
            chatPanel.setText(Strings.chatHint);
            chatBoxX = chatPanel.x + chatPanel.width + 2;
            chatBoxY = chatPanel.y;
            extraSlot = new SkillSlot(chatBoxX, chatBoxY, (byte) 2, btnIcons[1],
                    btnFocusIcons[1], false);
            // All four list bars share one rectangle, a third of the screen tall, resting on top
            // of the chat field. Each bar's indicator runs down its right edge.
            barWidth = chatPanel.width - 4;
            barHeight = GameCanvas.screenHeight / 3;
            barX = chatPanel.x + 2;
            barY = chatPanel.y - barHeight;
            barLength = barHeight;

            hpBar = new ScrollBar(barX, barY, barWidth, barHeight, 0, 0, 0, true);
            hpBarFill.setRegion(barX + barWidth, barY, barHeight, -8948105);
            mpBar = new ScrollBar(barX, barY, barWidth, barHeight, 0, 0, 0, true);
            mpBarFill.setRegion(barX + barWidth, barY, barHeight, -8948105);
            expBar = new ScrollBar(barX, barY, barWidth, barHeight, 0, 0, 0, true);
            expBarFill.setRegion(barX + barWidth, barY, barHeight, -8948105);
            targetHpBar = new ScrollBar(barX, barY, barWidth, barHeight, 0, 0, 0, true);
            targetHpBarFill.setRegion(barX + barWidth, barY, barHeight, -8948105);
        }

    }

    /**
     * Handles a touch on the game world. It does nothing when the touch lands on any HUD zone.
     * Otherwise, on touch-down and when the player is not busy, it focuses or interacts with the
     * best character under the point, or walks there.
     */
    private void handleTouchSlot(int touchIndex) {
        {
            int i = touchIndex;
            if (!Engine.isWideScreen()) {
                {
                    if (miniMapMode) {

                        // With the joystick on, its bounding box is passed to the circle test.
                        if (Engine.pointerInCircle(miniMap.startX - miniMap.radius, miniMap.startY - miniMap.radius,
                                2 * miniMap.radius,
                                2 * miniMap.radius, i)) {
                            return;
                        }
                    } else {
                        // Left cluster zone: from 30 px left of btn1 and 15 px above the toggle
                        // row, 3 buttons plus 60 px wide, 4 gaps plus 50 px tall.
                        if (Engine.pointerInRect(btn1X - 30, skillBtnY - 15, 3 * btnSize + 60,
                                4 * btnGap + 30 + 20, i)) {
                            return;
                        }
                    }
                    // Right cluster zone around the slot buttons, reaching 60 px plus a button
                    // width left of slot 0.
                    if (Engine.pointerInRect(slotPositions[0][0] - 60 - btnSize, slotPositions[1][1] - 15,
                            4 * btnSize + 60, 4 * btnGap + 30, i)) {
                        return;
                    }
                }
            } else {

                // On wide screens the full-width band around the slot row is reserved.
                if (Engine.pointerInRect(0, slotPositions[1][1] - 15, GameCanvas.screenWidth,
                        4 * btnGap + 30, i)) {
                    return;
                }

                GameHudScreen m = this;
                {
                    // the open list panel swallows touches
                    if (mode == 2 || m.mode == 1 || m.mode == 4) {
                        if (Engine.pointerInRect(0, barY, barWidth, barHeight + 30, i)) {
                            return;
                        }
                    }
                }
            }
            // The bottom 20 px strip, the left column down past the chat button, the top-left
            // 100x30 status area and a top strip 5 px taller than the menu button all block world
            // taps.
            if (Engine.pointerInRect(0, GameCanvas.screenHeight - 20, GameCanvas.screenWidth, 20, i)) {
                return;
            }
            if (Engine.pointerInRect(0, 0, 20, chatBtn.top + 40, i)) {
                return;
            }
            if (Engine.pointerInRect(0, 0, 100, 30, i)) {
                return;
            }
            if (Engine.pointerInRect(0, 0, GameCanvas.screenWidth, menuSize + 5, i)) {
                return;
            }
            if (Engine.touchDown[i]) {
                if (GameScreen.mainPlayer.isBusy()) {
                    return;
                } else {
                    // Screen coordinates become world coordinates by adding the view offset, and a
                    // tap effect is spawned there.
                    int x = Engine.touchX[i] + MainScreen.screenA.x,
                            y = Engine.touchY[i] + MainScreen.screenA.y;
                    GameScreen.spawnEffect(146, x, y, 0, 0);
                    Character picked = null;
                    Character obj;
                    ObjectList candidates = new ObjectList();
                    for (int j = 0; j < GameScreen.players.size(); j++) {
                        obj = (Character) GameScreen.players.get(j);
                        if (obj != null && !obj.isHidden() && !obj.isBoss() && obj != GameScreen.mainPlayer) {
                            // A character's tap box is 16 px wide on its x and rises from its y by
                            // height+bob+15, plus 15 for kind 0, 18 when flying, 10 for clan roles
                            // below 3 that show a bubble or icon, and 19 each for a chat bubble
                            // and an NPC icon. Example: height 40, kind 0, flying gives 88 px.
                            int yOffset = obj.height + obj.bobOffset + 15;
                            if (obj.kind == 0) {
                                yOffset += 15;
                            }
                            if (obj.flying) {
                                yOffset += 18;
                            }
                            if ((obj.chatTimer > -1 || obj.npcIcon > 0)) {
                                if (obj.clan != null && obj.clan.role < 3)
                                    yOffset += 10;
                            }
                            if (obj.chatTimer > -1) {
                                yOffset += 19;
                            }
                            if (obj.npcIcon > 0) {
                                yOffset += 19;
                            }
                            if (!(x < obj.x - 8 || x > obj.x + 8 || y > obj.y || y < obj.y - yOffset)) {
                                candidates.add(obj);
                            }
                        }
                    }
                    // The candidate with the highest target weight wins. Ties keep the first one
                    // found, and a weight of 0 or less is never chosen.
                    if (candidates.size() > 0) {
                        int bestWeight = 0;
                        for (int k = 0; k < candidates.size(); k++) {
                            Character cand = (Character) candidates.get(k);
                            if (cand != null) {

                                int weight = Player.getTargetType(cand);
                                if (weight > bestWeight) {
                                    bestWeight = weight;
                                    picked = cand;
                                }

                            }
                        }
                    }
                    {
                        if (picked != null) {

                            int dx = MathUtil.abs(GameScreen.mainPlayer.x - picked.x),
                                    dy = MathUtil.abs(GameScreen.mainPlayer.y - picked.y);
                            // Reach comes from a skill looked up for the player's class. The
                            // target must be closer than reach on both axes.
                            short reach = Skill.findSkill(
                                    Skill.costTable[GameScreen.mainPlayer.classIndex][0],
                                    (byte) 3, Skill.activeSkills).updateHeight();
                            boolean withinReach = dx < reach && dy < reach;
                            if (withinReach) {
                                if (GameScreen.mainPlayer != null) {
                                    if (!GameScreen.mainPlayer.transformed) {
                                        // A first tap focuses the character; tapping the focused
                                        // one again interacts with it.
                                        if (GameScreen.focusedEntity != picked) {
                                            GameScreen.setFocusedEntity(picked);
                                        } else {
                                            GameScreen.focusedEntity.interact();
                                        }
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    // Empty taps, targets out of reach and transformed players all fall through to
                    // walking to the tap point.
                    GameScreen.mainPlayer.moveTo(x, y);
                }
            }
        }
    }

    /**
     * Draws the normal skill slots, never while mounted or transformed. On wide screens it draws
     * visibleSlots slots with a highlight and labels. On narrow screens it follows the same
     * skillMode buttons the touch code uses.
     */
    private void drawSlots(ScaledGraphics gfx) {
        if (!uiEnabled) {
            return;
        }
        if (GameScreen.mainPlayer.mounted) {
            return;
        }
        if (GameScreen.mainPlayer.transformed) {
            return;
        }
        if (Engine.isWideScreen()) {
            for (int i = 0; i < visibleSlots; i++) {
                if (!Engine.compact && selectedIndex == i) {
                    gfx.setColor(-855308);
                    gfx.fillRectScaled(slotsA[i].x - 2, slotsA[i].y - 2, slotsA[i].width + 4, slotsA[i].height + 4);
                }
                slotsA[i].paint(gfx);
                // textY is always 22 here, since this branch runs only on wide screens.
                int textY = Engine.isWideScreen() ? 22 : -8;
                String label = String.valueOf(i + 1);
                Fonts font = Fonts.slotNumber;
                // Non-compact screens show key labels from slotLabels; compact screens show
                // numbers from 1 up.
                if (!Engine.compact && i < slotLabels.length) {
                    label = slotLabels[i];
                    font = Fonts.keyLabel;
                }
                font.drawText(gfx, label, slotsA[i].x + slotsA[i].width / 2, slotsA[i].y + textY, 2);
            }
            return;
        }
        if (skillMode == 0) {
            for (int i = 0; i < visibleSlots; i++) {
                if (i == 0) {
                    if (skillOn) {
                        itemSlot.paint(gfx);
                    } else {
                        slotsA[i].paint(gfx);
                    }
                } else {
                    slotsA[i].paint(gfx);
                }
            }
            if (guardOn) {
                attackSlot.paint(gfx);
                return;
            }
            guardSlot.paint(gfx);
            return;
        }
        if (skillMode == 1) {
            // The second page draws from slot 3 up to slotCount-1.
            for (int i = 3; i < slotCount; i++) {
                slotsA[i].paint(gfx);
            }
            return;
        }
        if (skillMode == 2) {
            itemSlot.paint(gfx);
            attackSlot.paint(gfx);
        }
    }

    /**
     * Draws all slotTotal alt buttons, only while mounted or transformed. Non-compact screens add
     * a highlight on selectedIndex and key labels.
     */
    private static void drawSlotsCompact(ScaledGraphics gfx) {
        if (!uiEnabled) {
            return;
        }
        if (!GameScreen.mainPlayer.mounted && !GameScreen.mainPlayer.transformed) {
            return;
        }
        for (int i = 0; i < slotTotal; i++) {
            if (!Engine.compact && selectedIndex == i) {
                gfx.setColor(-855308);
                gfx.fillRectScaled(slotsB[i].x - 2, slotsB[i].y - 2, slotsB[i].width + 4, slotsB[i].height + 4);
            }
            slotsB[i].paint(gfx);
            int textY = Engine.isWideScreen() ? 22 : -8;
            String label = String.valueOf(i + 1);
            Fonts font = Fonts.slotNumber;
            if (!Engine.compact) {
                if (i < slotLabels.length) {
                    label = slotLabels[i];
                }
                font = Fonts.keyLabel;
            }
            font.drawText(gfx, label, slotsB[i].x + slotsB[i].width / 2, slotsB[i].y + textY, 2);
        }
    }

    /**
     * Keyboard path for alt skills. Fire uses selectedIndex on non-compact screens and slot 0 on
     * compact. Five keys map to slots 1-5, and only the first match per call fires.
     */
    public static void handleAltSkillKeys() {
        if (!uiEnabled) {
            return;
        }
        if (!GameScreen.mainPlayer.mounted && !GameScreen.mainPlayer.transformed) {
            return;
        }
        if (Engine.isFirePressed()) {
            if (!Engine.compact) {
                GameScreen.mainPlayer.useAltSkill(selectedIndex);
                return;
            }
            GameScreen.mainPlayer.useAltSkill(0);
            return;
        }
        if (Engine.keyPressed[21]) {
            GameScreen.mainPlayer.useAltSkill(1);
            return;
        }
        if (Engine.keyPressed[23]) {
            GameScreen.mainPlayer.useAltSkill(2);
            return;
        }
        if (Engine.keyPressed[29]) {
            GameScreen.mainPlayer.useAltSkill(3);
            return;
        }
        if (Engine.keyPressed[27]) {
            GameScreen.mainPlayer.useAltSkill(4);
            return;
        }
        if (Engine.keyPressed[10]) {
            GameScreen.mainPlayer.useAltSkill(5);
        }
    }

    /**
     * Boss bar: at most half the screen and 100 px wide, right-aligned 5 px plus inset from the
     * edge. It draws nothing outside the game state or for a dead or friendly boss.
     */
    private static void drawTargetBar(ScaledGraphics gfx, int top) {
        Character boss;
        if ((boss = Character.getBoss()) != null) {
            if (Engine.currentState != Engine.gameState) {
                return;
            }
            if (boss.dead) {
                return;
            }
            if (boss.isFriendly()) {
                return;
            }
            int barW;
            if ((barW = GameCanvas.halfWidth) > 100) {
                barW = 100;
            }
            int y = top + 2 + Engine.hudOffset();
            int x = GameCanvas.screenWidth - barW - 5 - Engine.hudOffset();
            int h = bossBar.frameHeight;
            int w = bossBar.frameWidth;
            bossBar.drawFrameFromStart(0, x, y, 2, 0, gfx);
            bossBar.drawFrameFromStart(0, x + barW - w, y, 0, 0, gfx);
            // Middle pieces fill between the end caps, with the last one snapped against the right
            // cap. Example: barW 100, piece 12 gives 8-2 = 6, plus 1 for the remainder 4, so 7
            // pieces, the last at x+76.
            int pieces = barW / w - 2;
            if (barW % bossBar.frameWidth != 0) {
                pieces++;
            }
            for (int i = 0; i < pieces; i++) {
                int px = x + 10 + i * w;
                if (i == pieces - 1) {
                    px = x + barW - w * 2;
                }
                bossBar.drawFrameFromStart(1, px, y, 0, 0, gfx);
            }
            // The lagging displayHp layer and the current hp layer are each clipped from the right
            // edge, at least 5 px wide.
            if (boss.displayHp > 0) {
                int fill;
                if ((fill = boss.displayHp * barW / boss.maxHpCache) <= 5) {
                    fill = 5;
                } else if (fill > barW) {
                    fill = barW;
                }
                gfx.setClip(x + barW - fill, y, fill, h);
                bossBarFill.drawFrameFromStart(0, x, y, 2, 0, gfx);
                bossBarFill.drawFrameFromStart(0, x + barW - w, y, 0, 0, gfx);
                for (int i = 0; i < pieces; i++) {
                    int px = x + 10 + i * w;
                    if (i == pieces - 1) {
                        px = x + barW - w * 2;
                    }
                    bossBarFill.drawFrameFromStart(1, px, y, 0, 0, gfx);
                }
                Engine.renderHud(gfx);
            }
            int fill;
            if ((fill = boss.hp * barW / boss.maxHpCache) <= 5) {
                fill = 5;
            } else if (fill > barW) {
                fill = barW;
            }
            gfx.setClip(x + barW - fill, y, fill, h);
            bossBar.drawFrameFromStart(2, x, y, 2, 0, gfx);
            bossBar.drawFrameFromStart(2, x + barW - w, y, 0, 0, gfx);
            for (int i = 0; i < pieces; i++) {
                int px = x + 10 + i * w;
                if (i == pieces - 1) {
                    px = x + barW - w * 2;
                }
                bossBar.drawFrameFromStart(3, px, y, 0, 0, gfx);
            }
            Engine.renderHud(gfx);
            // Name, icon, "hp/max" text, and effect icons with level finish the bar.
            selectFont(boss.getNameFont(), 0).drawTextBordered(gfx, boss.name, x + barW, y + h + 1, 1,
                    Fonts.border);
            bossIcon.drawFrameSimple(0, x - bossIcon.frameWidth + 3, y - 1, 0, gfx);
            Fonts.small.drawText(gfx, boss.hp + "/" + boss.maxHpCache, x + barW - 2, y + 2, 1);
            drawTargetName(gfx, boss, x + barW, y + h + 12);
        }
    }

    /**
     * Shows an entity in the nameplate for 4000 ms. A new id slides in from the right by the frame
     * width or the name width, whichever is larger. The same id snaps straight to the resting x.
     */
    public final void showTarget(Character entity) {
        boolean slideIn = true;
        if (targetEntity != null && entity.id == targetEntity.id) {
            slideIn = false;
        }
        targetEntity = entity;
        targetExpire = Engine.frameTimeMillis + 4000;
        targetBaseX = GameCanvas.screenWidth - 10;
        if (slideIn) {
            if (selectFont(targetEntity.nameFontId, 0).width(targetEntity.name) < gemC.frameWidth) {
                targetX = targetBaseX + gemC.frameWidth;
                return;
            }
            targetX = targetBaseX + selectFont(targetEntity.nameFontId, 0).width(targetEntity.name);
            return;
        }
        targetX = targetBaseX;
    }

    /**
     * Effect icons are drawn leftward from x, entry 0 closest. The level text is then
     * right-anchored 2 px left of them. Example: 3 effects, step 13 put icons at x-13, x-26, x-39
     * and the text at x-41.
     */
    private static void drawTargetName(ScaledGraphics gfx, Character entity, int x, int y) {
        if (entity == null) {
            return;
        }
        EffectHolder holder;
        if ((holder = EffectRegistry.find(entity.id)) != null && holder.effects.size() > 0) {
            int step = effectIcons.frameWidth + 1;
            for (int i = holder.effects.size() - 1; i >= 0; i--) {
                EffectPoint effect = (EffectPoint) holder.effects.get(i);
                effectIcons.drawFrameSimple(effect.radius, x - (i + 1) * step, y + 3, 0, gfx);
            }
            x = x - step * holder.effects.size() - 2;
        }
        if (entity.level > 0) {
            selectFont(entity.getNameFont(), 0).drawTextBordered(gfx, Strings.levelPrefix + "." + entity.level, x, y,
                    1, Fonts.border);
        }
    }

    // currency box in the top-right corner
    public final void drawSlotList(ScaledGraphics gfx, Fonts font) {
        // Currency box, top right, skipped while loading or in battle. It shows three eased
        // values, or two on the info screen or layout 1. Its width is the widest measured row plus
        // 14, and its height 25 or 32.
        if (Engine.currentState != Engine.loadingState && Engine.currentState != Engine.battleState) {
            int first = Player.displayedExpBar;
            int second = Player.displayedX;
            int third = Player.displayedZ;
            if (Engine.currentState == Engine.infoScreen || Engine.currentState.layout == 1) {
                first = Player.statSpare3;
                second = Player.statSpare2;
                third = -1;
            }
            // The measured string includes the icon width as digits, so the box grows with that
            // number as well as with the value.
            int w1 = 14 + font.width(currencyIcons.frameWidth + " " + first + " ");
            int w2 = 14 + font.width(currencyIcons.frameWidth + " " + second + " ");
            int width = w1 > w2 ? w1 : w2;
            int height = 25;
            if (third >= 0) {
                int w3;
                if ((w3 = 14 + font.width(currencyIcons.frameWidth + " " + third + " ")) > width) {
                    width = w3;
                }
                height = 32;
            }
            tipY = 0 + Engine.hudOffset();
            tipX = GameCanvas.screenWidth - width - tipY - Engine.hudOffset();
            int y1 = tipY + 3;
            int y2 = tipY + height - currencyIcons.frameHeight - 3;
            int y3 = 0;
            if (third >= 0) {
                y1 = tipY + 3;
                y2 = tipY + 12;
                y3 = tipY + height - currencyIcons.frameHeight - 3;
            }
            // The background box is drawn only outside the main game state.
            if (Engine.currentState != Engine.gameState) {
                drawBox(gfx, 0, tipX, tipY, width, height);
            }
            currencyIcons.drawFrameSimple(0, tipX + 7, y1, 0, gfx);
            currencyIcons.drawFrameSimple(1, tipX + 7, y2, 0, gfx);
            if (third >= 0) {
                currencyIcons.drawFrameSimple(2, tipX + 7, y3, 0, gfx);
            }
            int textX = tipX + 7 + currencyIcons.frameWidth;
            font.drawText(gfx, "" + first, textX, y1, 0);
            font.drawText(gfx, "" + second, textX, y2, 0);
            if (third >= 0) {
                font.drawText(gfx, "" + third, textX, y3, 0);
            }
        }
    }

    /**
     * Handles button and menu actions by id, then always passes the same id to the parent.
     */
    public final void performAction(int action, int param) {
        switch (action) {
            case 0:
                GameScreen.mainPlayer.autoMode = !GameScreen.mainPlayer.autoMode;
                break;
            case 3:
                Engine.shopPanel.tab = (byte) 0;
                Engine.shopScreen.show(Engine.gameState);
                break;
            case 4:
                Engine.showWait(Strings.pleaseWait, false);
                CommandSender.getInstance().requestList((byte) 0);
                Engine.log("PaintInfoGameScreen commandPointer 4");
                break;
            case 5:
                Engine.showWait(Strings.pleaseWait, false);
                CommandSender.getInstance().requestList((byte) 1);
                Engine.log("PaintInfoGameScreen commandPointer 5");
                break;
            case 6: {
                // title picker
                ObjectList menu = new ObjectList("setMenuP");
                // Title frames come in groups of three. The current title is left out, and a
                // "none" entry with param -1 appears while a title is set.
                int count = titleSprites.frameCount / 3;
                for (int i = 0; i < count; i++) {
                    if (GameScreen.mainPlayer.titleIndex != i) {
                        MenuItem item;
                        (item = new MenuItem("", 7, i, this)).setSprite(titleSprites, 3, i * 3, 1, 0, 0, true);
                        menu.add(item);
                    }
                }
                if (GameScreen.mainPlayer.titleIndex != -1) {
                    menu.add(new MenuItem(Strings.none, 7, -1, this));
                }
                Engine.popupMenu.openList(menu, 2, Strings.titleMenu, true);
                break;
            }
            case 7:
                CommandSender.getInstance().setTitle((byte) param);
                Engine.menu.visible = false;
                break;
            case 8:
                Engine.menu.visible = false;
                break;
            case 11:
                Engine.sidePanel.toggle();
                break;
            case 12:
                Engine.showWait(Strings.pleaseWait, false);
                CommandSender.getInstance().requestList((byte) 2);
                Engine.log("PaintInfoGameScreen commandPointer 12");
                break;
            case 13:
                if (GameScreen.focusedEntity != null) {
                    GameScreen.focusedEntity.showInfo();
                }
                break;
            case 14:
                if (GameScreen.mainPlayer != null) {
                    GameScreen.mainPlayer.openMenu();
                }
                break;
            case 15:
                CommandSender.getInstance().openMap();
                break;
            // Admin menu params: 0 hides the HUD, 1 toggles test skill, 2 toggles console logging,
            // 3 toggles id display.
            case 50:
                switch (param) {
                    case 0:
                        menuVisible = !menuVisible;
                        break;
                    case 1:
                        GameScreen.mainPlayer.testSkill = !GameScreen.mainPlayer.testSkill;
                        break;
                    case 2:
                        Engine.sysoutEnabled = !Engine.sysoutEnabled;
                        break;
                    case 3:
                        Character.showIds = !Character.showIds;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        super.performAction(action, param);
    }

    /**
     * Turns the HUD, the slot panel and the slot buttons back on; the argument is not read.
     */
    public static void resetHud(boolean unused) {
        hudEnabled = true;
        panelVisible = true;
        uiEnabled = true;
    }

    /**
     * False while chat, the menu, an input dialog, an overlay, the cutscene or map screen, or the
     * virtual keyboard is up.
     */
    public static boolean canDrawHud() {
        boolean visible = true;
        if (Engine.pendingChat != null) {
            visible = false;
        } else if (Engine.menu.visible) {
            visible = false;
        } else if (Engine.inputDialog != null) {
            visible = false;
        }
        if (Engine.hasOverlay()) {
            visible = false;
        }
        if (Engine.currentState == Engine.cutsceneScreen) {
            visible = false;
        }
        if (Engine.currentState == Engine.mapScreen) {
            visible = false;
        }
        if (VirtualKeyboard.showing) {
            visible = false;
        }
        return visible;
    }

    /**
     * Queues an alert and starts the strip rising to the inset above the bottom. Icon -1 goes to
     * the plain queue, every other icon to the world queue.
     */
    public final void addAlert(String text, String subText, int fontId, int icon) {
        EffectPoint alert;
        (alert = new EffectPoint()).alpha = fontId;
        alert.kind = (byte) icon;
        alert.text = text;
        alert.label = subText;
        alertTargetY = GameCanvas.screenHeight - 14 - Engine.hudOffset();
        if (icon != -1) {
            if (icon == 2) {
                // A queue holding more than 15 drops its oldest entry first, so each queue holds
                // at most 16.
                if (alertQueueWorld.size() > 15) {
                    alertQueueWorld.removeAt(0);
                }
                alertQueueWorld.add(alert);
            } else {
                if (alertQueueWorld.size() > 15) {
                    alertQueueWorld.removeAt(0);
                }
                alertQueueWorld.add(alert);
            }
        } else {
            if (alertQueue.size() > 15) {
                alertQueue.removeAt(0);
            }
            alertQueue.add(alert);
        }
        notifyActive = true;
    }

    /**
     * Text wraps at half the screen width. Several lines anchor at the centre with align 0; one
     * line anchors at the right edge with align 1. It shows for 2000 ms.
     */
    public final void showPopup(String text) {
        popupLines = Fonts.normal.splitLines(text, GameCanvas.halfWidth);
        if (popupLines.length > 1) {
            popupX = GameCanvas.halfWidth - 5 - Engine.hudOffset();
            popupAlign = 0;
        } else {
            popupX = GameCanvas.screenWidth - 5 - Engine.hudOffset();
            popupAlign = 1;
        }
        popupY = 2 + Engine.hudOffset();
        popupActive = true;
        popupExpire = Engine.frameTimeMillis + 2000;
    }

    private void drawPanelText(ScaledGraphics gfx) {
        // Expiry is checked while drawing, so the popup ends on the first draw after its 2000 ms.
        if (Engine.frameTimeMillis - popupExpire > 0) {
            popupActive = false;
            popupLines = null;
            return;
        }
        if (popupLines != null) {
            for (int i = 0; i < popupLines.length; i++) {
                Fonts.normal.drawTextBordered(gfx, popupLines[i], popupX, popupY + i * Engine.lineHeight, popupAlign,
                        Fonts.border);
            }
        }
    }

    /**
     * Queues a notice, keeping at most 11 by dropping the oldest. The type argument is not read,
     * and every call resets the font.
     */
    public final void addNotify(String text, int type) {
        if (notifyQueue.size() > 10) {
            notifyQueue.removeAt(0);
        }
        notifyFont = selectFont(6, 1);
        notifyQueue.add(text);
        notifyShown = true;
    }

    /**
     * Empties all message state and drops targetInfo, so the match bars stop drawing too.
     */
    public final void clearMessages() {
        popupLines = null;
        alertText = "";
        notifyText = "";
        popupActive = false;
        notifyShown = false;
        notifyActive = false;
        notifyQueue.clear();
        alertQueue.clear();
        alertQueueWorld.clear();
        targetInfo = null;
    }

    /**
     * Picks the list for the current mode, falling back to world chat.
     */
    private ObjectList currentList() {
        if (mode == 2 && GameScreen.mainPlayer.clan != null) {
            return GameScreen.mainPlayer.clan.members;
        }
        if (mode == 4 && targetInfo != null) {
            return targetInfo.rows;
        }
        return worldChat;
    }

    /**
     * The score bar shows while notifications are active and targetInfo is kind 1 or 2; kind 3
     * selects the progress bar instead.
     */
    private static boolean isTargetVisible() {
        if (Engine.notifications.isActive()) {
            if (targetInfo.kind == 1) {
                return true;
            }
            if (targetInfo.kind == 2) {
                return true;
            }
        }
        return false;
    }

    private static boolean isTargetMode() {
        if (Engine.notifications.isActive() && targetInfo.kind == 3) {
            return true;
        }
        return false;
    }

    /**
     * Two-sided score bar with a timer badge in the middle. Width is at least one badge plus four
     * segments, and midX is clamped to stay on screen and right of the status image.
     */
    private static void drawBar(ScaledGraphics gfx, int midX, int y1, int barWidth) {
        if (targetInfo == null)
            return;

        if (barWidth < gemA.frameWidth + ((gemB.frameWidth << 2))) {
            barWidth = gemA.frameWidth + ((gemB.frameWidth << 2));
        }
        if (midX > GameCanvas.screenWidth - barWidth / 2 - 5) {
            midX = GameCanvas.screenWidth - barWidth / 2 - 5;
        }
        if (midX < iconBack.getWidth() + barWidth / 2 + 2) {
            midX = iconBack.getWidth() + barWidth / 2 + 2;
        }
        int barHeight = gemB.frameHeight;
        int nameY = y1 + barHeight + 5;
        if (isTargetVisible()) {
            int badgeW = gemA.frameWidth;
            // Example: width 120, badge 20, segment 10 gives leftH 50, left = midX-60, right =
            // midX+10, and 4 segments per side.
            int leftH = barWidth / 2 - badgeW / 2;
            int left = midX - barWidth / 2;
            int right = midX + badgeW / 2;
            int y = y1 + 3;
            int bigHorizontalGap = leftH - gemB.frameWidth;
            int horizontalPatches = bigHorizontalGap / gemB.frameWidth;
            if (bigHorizontalGap % gemB.frameWidth > 0) {
                horizontalPatches++;
            }
            for (int i = 0; i < horizontalPatches; i++) {
                if (i < horizontalPatches - 1) {
                    gemB.drawFrameSimple(1, left + gemB.frameWidth + i * gemB.frameWidth, y, 0, gfx);
                } else {
                    gemB.drawFrameSimple(1, left + bigHorizontalGap, y, 0, gfx);
                }
                if (i < horizontalPatches - 1) {
                    gemB.drawFrameSimple(1, right + i * gemB.frameWidth, y, 0, gfx);
                } else {
                    gemB.drawFrameSimple(1, right + bigHorizontalGap - gemB.frameWidth, y, 0, gfx);
                }
            }
            gemB.drawFrameSimple(0, left, y, 2, gfx);
            gemB.drawFrameSimple(0, right + bigHorizontalGap, y, 0, gfx);
            if (targetInfo.leftScore > 0) {
                int indexOffset = 2;
                int indexOffset2 = 3;
                if (targetInfo.leftTeam == 4) {
                    indexOffset = 4;
                    indexOffset2 = 5;
                }
                // Each side's fill is score*leftH/maxScore, clamped to 0-leftH. The left fill is
                // clipped against the badge so it grows leftward; the right fill grows rightward.
                // Team 4 uses fill frames 4 and 5, others 2 and 3.
                int recovery = (targetInfo.leftScore * leftH) / targetInfo.maxScore;
                if (recovery < 0) {
                    recovery = 0;
                }
                if (recovery > leftH) {
                    recovery = leftH;
                }
                gfx.setClip(left + leftH - recovery, y, recovery, barHeight);
                for (int i = 0; i < horizontalPatches; i++) {
                    if (i < horizontalPatches - 1) {
                        gemB.drawFrameSimple(indexOffset2, left + gemB.frameWidth + i * gemB.frameWidth, y, 0, gfx);
                    } else {
                        gemB.drawFrameSimple(indexOffset2, left + bigHorizontalGap, y, 0, gfx);
                    }
                }
                gemB.drawFrameSimple(indexOffset, left, y, 2, gfx);
                Engine.renderHud(gfx);
            }
            if (targetInfo.rightScore > 0) {
                int indexOffset = 2;
                int indexOffset2 = 3;
                if (targetInfo.rightTeam == 4) {
                    indexOffset = 4;
                    indexOffset2 = 5;
                }
                int recovery = (targetInfo.rightScore * leftH) / targetInfo.maxScore;
                if (recovery < 0) {
                    recovery = 0;
                }
                if (recovery > leftH) {
                    recovery = leftH;
                }
                gfx.setClip(right, y, recovery, barHeight);
                for (int i = 0; i < horizontalPatches; i++) {
                    if (i < horizontalPatches - 1) {
                        gemB.drawFrameSimple(indexOffset2, right + i * gemB.frameWidth, y, 0, gfx);
                    } else {
                        gemB.drawFrameSimple(indexOffset2, right + bigHorizontalGap - gemB.frameWidth, y, 0, gfx);
                    }
                }
                gemB.drawFrameSimple(indexOffset, right + bigHorizontalGap, y, 0, gfx);
                Engine.renderHud(gfx);
            }
            gemA.drawFrameFromStart(0, midX - badgeW / 2, y1, 0, 0, gfx);
            // Team names appear only outside kind 2. Kind 2 adds the lives rows and the ranking
            // panel.
            String barText = MathUtil.format(targetInfo.timeLeft, targetInfo.mode, true);
            Fonts.tiny.drawText(gfx, barText, midX - 1, y1 + gemA.frameHeight / 2 - Fonts.tiny.height() / 2, 2);
            if (targetInfo.kind != 2) {
                selectFont(targetInfo.leftTeam, 1).drawTextBordered(gfx, targetInfo.leftName,
                        midX - tileF.getWidth(), nameY, 1, Fonts.outline);
                selectFont(targetInfo.rightTeam, 1).drawTextBordered(gfx, targetInfo.rightName,
                        midX + tileF.getWidth(), nameY, 0, Fonts.outline);
            }
            int scoreY = y1 + barHeight / 2 - 1;
            Fonts.tiny.drawText(gfx, "" + targetInfo.leftScore, left + leftH / 2, scoreY, 2);
            Fonts.tiny.drawText(gfx, "" + targetInfo.rightScore, right + leftH / 2, scoreY, 2);
            gfx.drawImage(tileF, midX, y1 + gemA.frameHeight + 2, 3);
            if (targetInfo.kind == 2) {
                drawBossHp(gfx, targetInfo.lives, targetInfo.leftTeam, targetInfo.leftLives, midX - 20,
                        targetInfo.rightTeam, targetInfo.rightLives, midX + 20, nameY + 10);
            }
        }
        if (targetInfo.kind == 2) {
            GameScreen.stateManager.drawTargetPanel(gfx, midX, nameY + 17, 200);
        }
    }

    /**
     * One-sided progress bar to the right of the badge at midX. The target value (mode) is drawn
     * first, then the eased value (flags) over it. Each is value*width/progressMax, clamped.
     */
    private static void drawProgressBar(ScaledGraphics gfx, int midX, int y1, int barWidth) {
        if (targetInfo == null) {
            return;
        }
        if (100 < gemA.frameWidth + ((gemB.frameWidth << 2))) {
            barWidth = gemA.frameWidth + ((gemB.frameWidth << 2));
        }
        if (midX > GameCanvas.screenWidth - barWidth / 2 - 5) {
            midX = GameCanvas.screenWidth - barWidth / 2 - 5;
        }
        if (midX < iconBack.getWidth() + barWidth / 2 + 2) {
            midX = iconBack.getWidth() + barWidth / 2 + 2;
        }
        int barHeight = gemB.frameHeight;
        if (isTargetMode()) {
            int leftH = barWidth - gemA.frameWidth;
            int left = midX + gemA.frameWidth;
            int y = y1 + 3;
            int leftBox = leftH - gemB.frameWidth;
            int horizontalPatches = leftBox / gemB.frameWidth;
            if (leftBox % gemB.frameWidth > 0) {
                horizontalPatches++;
            }
            for (int i = 0; i < horizontalPatches; i++) {
                if (i < horizontalPatches - 1) {
                    gemB.drawFrameSimple(1, left + i * gemB.frameWidth, y, 0, gfx);
                } else {
                    gemB.drawFrameSimple(1, left + leftBox - gemB.frameWidth, y, 0, gfx);
                }
            }
            gemB.drawFrameSimple(0, left + leftBox, y, 0, gfx);
            if (targetInfo.mode > 0) {
                int recovery = (targetInfo.mode * leftH) / targetInfo.progressMax;
                if (recovery < 0) {
                    recovery = 0;
                }
                if (recovery > leftH) {
                    recovery = leftH;
                }
                gfx.setClip(left, y, recovery, barHeight);
                for (int i = 0; i < horizontalPatches; i++) {
                    if (i < horizontalPatches - 1) {
                        gemB.drawFrameSimple(5, left + i * gemB.frameWidth, y, 0, gfx);
                    } else {
                        gemB.drawFrameSimple(5, left + leftBox - gemB.frameWidth, y, 0, gfx);
                    }
                }
                gemB.drawFrameSimple(4, left + leftBox, y, 0, gfx);
                Engine.renderHud(gfx);
            }
            if (targetInfo.flags > 0) {
                int recovery = (targetInfo.flags * leftH) / targetInfo.progressMax;
                if (recovery < 0) {
                    recovery = 0;
                }
                if (recovery > leftH) {
                    recovery = leftH;
                }
                gfx.setClip(left, y, recovery, barHeight);
                for (int i = 0; i < horizontalPatches; i++) {
                    if (i < horizontalPatches - 1) {
                        gemB.drawFrameSimple(3, left + i * gemB.frameWidth, y, 0, gfx);
                    } else {
                        gemB.drawFrameSimple(3, left + leftBox - gemB.frameWidth, y, 0, gfx);
                    }
                }
                gemB.drawFrameSimple(2, left + leftBox, y, 0, gfx);
                Engine.renderHud(gfx);
            }
            gemA.drawFrameFromStart(0, midX, y1, 0, 0, gfx);
            String barText = MathUtil.format(targetInfo.timeLeft, targetInfo.mode, true);
            Fonts.tiny.drawText(gfx, barText, midX + gemA.frameWidth / 2,
                    y1 + gemA.frameHeight / 2 - Fonts.tiny.height() / 2, 2);
        }
    }

    // life icons of both teams
    private static void drawBossHp(ScaledGraphics gfx, int count, int leftTeam, int leftLives, int leftX,
            int rightTeam, int rightLives, int rightX, int y) {
        // The life icon image holds three stacked frames: empty, team 6, other team. Left icons
        // extend leftward from leftX, right icons rightward from rightX.
        GameImage icon;
        if ((icon = loadImage("/interface/", "i_charlife")) != null) {
            int size = icon.getHeight() / 3;
            for (int i = 0; i < count; i++) {
                int frame = 0;
                if (i < leftLives) {
                    if (leftTeam == 6) {
                        frame = 1;
                    } else {
                        frame = 2;
                    }
                }
                gfx.drawImageRegion(icon, 0, frame * size, icon.getWidth(), size, 0, leftX - i * size, y, 33);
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
                gfx.drawImageRegion(icon, 0, frame * size, icon.getWidth(), size, 0, rightX + i * size, y, 33);
            }
        }
    }

    // ranking table
    private void drawTargetPanel(ScaledGraphics gfx, int x, int y, int width) {
        // Ranking table under the score bar, drawn only while the side panel is open. Its height
        // is at least the 20 px header, and the scroll bar moves only when the panel's x changes.
        if (!Engine.sidePanel.active) {
            return;
        }
        if (this.panelScroll < 20) {
            this.panelScroll = 20;
        }
        int left = x - 100;
        if (targetHpBar.x != left) {
            ScrollBar bar = targetHpBar;
            bar.x = left;
            bar.y = y;
            bar.width = 200;
            bar.height = this.panelScroll;
            targetHpBarFill.setRegion(
                    left + 200 - 2,
                    y + 1,
                    this.panelScroll,
                    -8948105);
        }

        drawDialogFrame(gfx, left, y, 200, this.panelScroll, -1, 0, 0, true);
        int j = 5;
        int textY = y + 10;
        int xName = left + 5 + 7;
        int xScore = left + 100 - 10;
        int xReward = left + 200 - 7 - 10;
        rankSheet.drawFrameFromStart(1, xName, textY - 1, 0, 3, gfx);
        gfx.drawImageRegion(frameImages[5], 0, 16, 14, 16, 0, xScore, textY, 3);
        rewardIcon.drawFrameFromStart(1, xReward, textY, 0, 3, gfx);
        gfx.setColor(-12311500);
        gfx.fillRectScaled(left, y + 19, 200, 1);
        // Rows are clipped below the header and shifted up by the scroll offset. Every other row
        // is shaded by online state, and rows are the font height plus 5 px tall.
        gfx.setClip(left, y + 20, 200, this.panelScroll - 20);

        gfx.translate(0, -targetHpBar.scrollOffset);
        for (int i = 0; i < targetInfo.rows.size(); i++) {
            RankRow e = (RankRow) targetInfo.rows.get(i);
            if (e != null) {
                Fonts f1 = selectFont(e.fontId, 0);

                {
                    int yy = y + i * (f1.height() + j) + 20;
                    int yyy = yy + 2;
                    if (i % 2 == 0) {
                        if (e.online) {
                            gfx.setColor(-6924746);
                        } else {
                            gfx.setColor(-12502207);
                        }
                        gfx.fillRectScaled(left, yy, 200, f1.height() + j);
                    }
                    f1.drawText(gfx, e.name + "", xName, yyy, 2);
                    f1.drawText(gfx, e.points + "", xScore, yyy, 2);
                    f1.drawText(gfx, e.rank + "", left + 200 - 7, yyy, 1);
                }

            }
        }
        Engine.renderHud(gfx);
        if (targetHpBar.scrollMax > 0) {
            targetHpBarFill.draw(gfx);
        }
        // Drawing the table also throttles the refresh request.
        requestMatchInfo();

    }

    /**
     * With true, the page toggle goes two button widths left of the target button; with false,
     * between the movement buttons as in resetTimer.
     */
    public static void setPanelLayout(boolean wide) {
        if (wide) {
            skillBtnX = btn3X - 2 * btnSize;
            skillBtnY = btn3Y;
            potionSlot = new SkillSlot(skillBtnX, skillBtnY, (byte) 2, btnIcons[1], btnFocusIcons[1], true);
        } else {
            skillBtnX = btn1X + btnSize;
            skillBtnY = slotPositions[1][1];
            potionSlot = new SkillSlot(skillBtnX, skillBtnY, (byte) 2, btnIcons[1], btnFocusIcons[1], true);
        }
    }

    /**
     * Sets scroll limits for a list that just changed. Type 4 also sizes the ranking panel. Other
     * types on wide screens follow the newest row unless the user has scrolled up.
     */
    public final void updateListScroll(int type, ObjectList list) {
        if (list != null) {
            if (type == 4) {
                int contentHeight = list.size() * (selectFont(0, 0).height() + 5);
                if (Engine.isWideScreen()) {
                    int limit = contentHeight - GameScreen.stateManager.barHeight;
                    GameScreen.stateManager.expBar.setLimit(limit);
                }
                if (targetInfo != null && targetInfo.rows != null) {
                    Fonts font = selectFont(0, 0);
                    // Panel height is rows*(font height+5)+20, capped at screen height minus 70
                    // but never below two rows. Example: font 12 and 10 rows give 190; on a 240 px
                    // screen the cap is 170.
                    panelScroll = targetInfo.rows.size() * (font.height() + 5) + 20;
                    panelMaxHeight = GameCanvas.screenHeight - 70;
                    if (panelMaxHeight < 2 * (font.height() + 5) + 20) {
                        panelMaxHeight = 2 * (font.height() + 5) + 20;
                    }
                    if (panelScroll > panelMaxHeight) {
                        panelScroll = panelMaxHeight;
                    }
                }
                int limit = contentHeight + 20 - panelScroll;
                GameScreen.stateManager.targetHpBar.setLimit(limit);
                return;
            }
            if (Engine.isWideScreen()) {
                int limit = ListLayout.contentHeight(list.size(), list) - GameScreen.stateManager.barHeight;
                if (type == 2) {
                    GameScreen.stateManager.hpBar.setLimit(limit);
                } else if (type == 1) {
                    GameScreen.stateManager.mpBar.setLimit(limit);
                }
                GameHudScreen hud;
                if (!(hud = GameScreen.stateManager).barLow) {
                    ObjectList current = hud.currentList();
                    (hud.mode == 1 ? hud.mpBar : hud.hpBar).scrollTo(ListLayout.contentHeight(current.size(), current));
                }
            }
        }
    }

    /**
     * Requests match data at most every 5 s while the map is shown with kind 2 data.
     */
    private static void requestMatchInfo() {
        if (GameScreen.mainPlayer != null && GameScreen.mainPlayer.map != null && GameScreen.mainPlayer.map.isShown()
                && targetInfo.kind == 2 && Engine.frameTimeMillis - hintTime > 0L) {
            CommandSender.getInstance().requestMatch((byte) 2, (byte) 4);
            hintTime = Engine.frameTimeMillis + 5000;
        }
    }

    /**
     * Drops every static reference and flag. cinitclone must run before resetTimer afterwards,
     * since resetTimer loops over btnIcons, which is null here.
     */
    public static void clears() {
        mainIcon = null;
        overlayLayer = null;
        selectedIndex = 0;
        menuVisible = false;
        showUiItem = null;
        testSkillItem = null;
        sysoutItem = null;
        showIdItem = null;
        miniMap = null;
        skillBtnX = 0;
        skillBtnY = 0;
        attackBtnX = 0;
        attackBtnY = 0;
        guardBtnX = 0;
        guardBtnY = 0;
        itemBtnX = 0;
        itemBtnY = 0;
        btn1X = 0;
        btn1Y = 0;
        btn2X = 0;
        btn2Y = 0;
        btn3X = 0;
        btn3Y = 0;
        chatBoxX = 0;
        chatBoxY = 0;
        btnSize = 0;
        btnGap = 0;
        btnIcons = null;
        btnFocusIcons = null;
        skillOn = false;
        guardOn = false;
        itemMenuOn = false;
        toggleOn = false;
        miniMapMode = false;
        panelVisible = false;
        uiEnabled = false;
        inputEnabled = false;
        hudEnabled = false;
        targetMode = false;
        attackBtn = null;
        guardBtn = null;
        pickUpBtn = null;
        chatBtn = null;
        menuBtn = null;
        mapBtn = null;
        menuSlot0 = null;
        menuSlot1 = null;
        attackSlot = null;
        guardSlot = null;
        itemSlot = null;
        potionSlot = null;
        mapSlot = null;
        extraSlot = null;
        slotPositions = null;
        skillMode = 0;
        slotsA = null;
        slotsB = null;
        alertOn = false;
        slotCount = 0;
        slotTotal = 0;
        slotLabels = null;
        targetEntity = null;
        targetExpire = 0L;
        bonusA = 0;
        bonusB = 0;
        popupActive = false;
        pendingCommand = null;
        nextCheckTime = 0L;
        dialogOpen = false;
        targetInfo = null;
        hintTime = 0L;
    }
}

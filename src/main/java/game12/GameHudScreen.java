/*
 * Runs the in-game heads-up display: HP/MP/experience gauges, a rage or stun meter, touch buttons
 * for movement and skills, target health bars, battle score bars, a bottom alert strip, a sliding
 * notice and a short speech line. tick() advances every animation and derived flag once per frame,
 * handleClicks() turns touches into movement, attacks and skill use, and render() paints from the
 * state those two leave behind. init() has to run first, because it loads the button icons, fills
 * layoutPositions through setupSlots() and builds the SkillButton objects that the other two
 * dereference. Most layout state is static and is reached by static helpers through
 * GameScreen.hud; clears() nulls it and cinitclone() restores the defaults.
 */
package game12;

import game.com.team.sttt3.GameCanvas;

public final class GameHudScreen extends Sidebar {
    /**
     * List handed out by currentMenuList() whenever neither the pet skill list (screenState 2) nor
     * the battle item list (screenState 4) applies.
     */
    public ItemList worldChat;
    /**
     * Chooses which scroll bar tick() advances: 2 drives hpScrollBar, 1 mpScrollBar and 4
     * expScrollBar. In those three states handleSlotTouch() also ignores taps that land on the bar
     * area above the input field.
     */
    public byte screenState;
    /**
     * Replaced in setupSlots() when isFeatureDisabled() is true; there it sits at x 2 on the slot
     * row, and its right edge decides where slotH and the scroll bars go.
     */
    public Device inputField;
    public static FrameSprite cursorSprite;
    public static LaneManager laneHandler;
    public static int selectedSlot;
    /**
     * When true, render() draws nothing at all; it is toggled from the menu item with value 0 that
     * handleAdminCommand() builds.
     */
    public static boolean showDebugInfo;
    /**
     * Built only by handleAdminCommand(); each uses command 50 with a value from 0 to 3, which
     * onMove() turns into a debug toggle.
     */
    private static MenuItem showUiItem, testSkillItem, sysoutItem, showIdItem;
    /**
     * Virtual stick used instead of slotA/slotB when compactLayout is set; handleClicks() steers
     * it, and handleSlotTouch() keeps taps inside its circle off the map.
     */
    private static Aimer aimer;
    private String popupText;
    private long popupExpire;
    /**
     * Horizontal pixel offset of the popup text; showPopupText() sets it to 10 and render() lowers
     * it by one per frame, so the text slides 10 px left into place.
     */
    private byte popupOffset;
    /**
     * Button origins in screen pixels, filled by init(), setupSlots(), updateAttackButton() and
     * setSlotVisible(); handleClicks() tests touches against boxes built around them.
     */
    private static int skillBtnX, skillBtnY;
    private static int potionBtnX, potionBtnY;
    private static int shopBtnX, shopBtnY;
    private static int weaponBtnX, weaponBtnY;
    private static int leftBtnX, leftBtnY;
    private static int rightBtnX, rightBtnY;
    private static int bottomBtnX, bottomBtnY;
    private static int extraX, extraY;
    /**
     * Both are 21 after init(). Touch boxes grow a button by 15 px on the left, 5 px on top and 30
     * px in width, so a 21-px button answers to a 51-px-wide box.
     */
    private static int btnWidth, btnHeight;
    /**
     * Index 0 is never loaded because init() starts at 1; index 1 is the normal button face and
     * index 2 the attack face.
     */
    public static FrameSprite[] normalIcons;
    public static FrameSprite[] focusIcons;
    /**
     * When true, quick slot 0 is drawn and handled as the basic-attack button slotF instead of
     * quickSlots[0].
     */
    public static boolean slotOneActive;
    /**
     * In layout mode 0 this picks slotD (true) or slotE (false) as the button that calls
     * swapSkillBar(). When slotOneActive is also true, handleClicks() switches to layout mode 2.
     */
    public static boolean slotTwoActive;
    /**
     * Shows and enables slotC, the toggle between layout modes 0 and 1. handleClicks() turns it
     * off when there are three placements or fewer, in mode 2, and while hudEnabled is false.
     */
    private static boolean skillBarEnabled;
    /**
     * Flipped by tapping slotC; when the two slot flags are not both true it selects layout mode 1
     * instead of 0.
     */
    private static boolean toggleState;
    /**
     * Switches the movement controls between the aimer stick (true) and the slotA/slotB buttons
     * (false); through setSlotVisible() it also moves slotC beside bottomBtnX.
     */
    public static boolean compactLayout;
    /**
     * Cleared by tick() when the player is dead; setDialogFlags() and cinitclone() set it again.
     * It gates drawing and touch handling of the skill buttons.
     */
    public static boolean hudVisible;
    public static boolean hudEnabled;
    /**
     * Mirrors !BattleScreen.finished on each tick and gates both the drawing and the click
     * handling of the menu button.
     */
    private static boolean showGameMenu;
    private static boolean allowSkillBar;
    /**
     * Recomputed on each tick outside the shop and friend screens. It is true only when a
     * non-allied character is selected and the player is neither summoning nor blocked. It shows
     * slotG, which fires skill 10 on release.
     */
    public static boolean aimingMode;
    /**
     * Created by init() with commands 4, 5 and 12, which onMove() turns into the three respawn
     * choices.
     */
    public static MenuItem menuButton, chatButton, bagButton;
    public static MenuItem attackButton;
    /**
     * potionButton carries command 14, which opens the player menu; moveButton carries command 15,
     * which sends overpower.
     */
    private static MenuItem potionButton, moveButton;
    /**
     * slotA is the left movement button, slotB the right one, slotC the layout toggle, slotD/slotE
     * the swap buttons, slotF the basic attack, slotG the skill-10 button, and slotH sits beside
     * the chat input field.
     */
    public static SkillButton slotA;
    private static SkillButton slotB, slotC, slotD, slotE, slotF, slotG, slotH;
    /**
     * One row per quick slot holding its screen x ([k][0]) and y ([k][1]); its length also sizes
     * PlayerCharacter.placements and quickSlots.
     */
    public static int[][] layoutPositions;
    /**
     * 0 shows quick slots 0 to 2 plus a swap button, 1 shows the quick slots from 3 up, and 2
     * shows only the basic attack and swap buttons. It is recomputed at the start of each
     * handleClicks().
     */
    private static byte layoutMode;
    public static SkillButton[] quickSlots;
    /**
     * Buttons used instead of the quick slots while the player is summoning or blocked; tapping
     * one calls setSlot() with its index.
     */
    public static SkillButton[] extraSlots;
    /**
     * Size and gap of the top-right player menu button placed in init().
     */
    private int sideX, sideY, sideSize, sideGap;
    /**
     * Set by tick() when any watched tab has unread content or the settings tab is not open;
     * render() then animates an alert marker on the menu button.
     */
    private static boolean overlayActive;
    /**
     * Touch index that last pressed slotE; it starts at -1.
     */
    public byte activeSlot;
    /**
     * Touch index that last pressed a button of group A (movement and slotC) or group B (skill and
     * swap buttons). A finger that moves off a button or lifts releases that button only when its
     * index matches.
     */
    private int pressedIndexA, pressedIndexB;
    /**
     * slotGap is 0 for the touch cluster and 14 for the row layout; visibleSlots is how many quick
     * slots drawSkillBar() draws in mode 0 or in the row layout.
     */
    private int slotGap, visibleSlots;
    /**
     * Upper bound on visibleSlots and on the quick slots that modes 0 and 1 handle. It is 0 after
     * cinitclone(), so no quick slot shows until it is set.
     */
    public static int slotLimit;
    public static int extraSlotCount;
    /**
     * Key names drawn under the slots in place of 1, 2, 3 and so on when there is no touch
     * pointer; slots beyond its length keep their number.
     */
    public static String[] slotLabels;
    /**
     * Character whose name and health bar slide in at the top right; set by setHoverTarget() and
     * dropped by tick() once hoverExpire passes.
     */
    private static Character hoverTarget;
    private static long hoverExpire;
    /**
     * hoverBarX eases toward hoverBarTargetX on each tick; infoBoxX/Y record where drawInfoBox()
     * last placed its box.
     */
    private int hoverBarX, hoverBarTargetX, infoBoxX, infoBoxY;
    public static int focusX, focusY;
    /**
     * True while the bottom alert strip is shown. It is set by the four-argument addNotification()
     * and cleared by reset() or by tick() on the strip's first step downward.
     */
    private boolean alertActive;
    /**
     * Holds entries of kind -1 (title only); tick() drains this queue before alertChatQueue.
     * Through addNotification() each queue keeps at most 16 entries.
     */
    private ItemList alertQueue;
    /**
     * Entries of every other kind, shown as title and label on one line.
     */
    private ItemList alertChatQueue;
    /**
     * alertY slides one pixel per tick toward alertTargetY and alertX scrolls the text. alertWidth
     * is the text width plus 20 px when an icon is shown, and alertIcon holds the entry's kind.
     */
    private int alertY, alertX, alertWidth, alertTargetY, alertIcon;
    /**
     * Frame time after which the scrolled-in text may leave; it is pushed to now + 500 ms on each
     * step while the text is still sliding in.
     */
    private long alertExpire;
    private Fonts alertFont;
    private String alertText, alertSubText;
    /**
     * Image for kind 1 alerts, fetched from ImageCache the first time such an alert is drawn.
     */
    private CacheEntry2 alertImage;
    /**
     * Wrapped lines of the current speech text; null when none is shown.
     */
    private String[] speechLines;
    /**
     * speechAlign is 0 for multi-line text anchored at panelWidth and 1 for a single line anchored
     * at the right screen edge.
     */
    private int speechX, speechY, speechAlign;
    private static boolean speechVisible;
    private long speechExpire;
    private String notifyText;
    /**
     * The notice is drawn at notifyBaseY + notifyOffsetY. The offset starts at -notifyBaseY (y 0)
     * and changes by notifySpeed, which grows or shrinks by one every other frame.
     */
    private int notifyX, notifyBaseY, notifyOffsetY, notifySpeed;
    private boolean notifyActive;
    private long notifyExpire;
    private Fonts notifyFont;
    /**
     * Pending notice texts, at most 11; the one shown is taken out of the queue.
     */
    private ItemList notifyQueue;
    public static String lastMessage;
    /**
     * Earliest frame time for the next die-info request; tick() spaces those requests 500 ms
     * apart.
     */
    public static long nextAutoAction;
    /**
     * Stops tick() from sending die-info requests, but only while a popup dialog is also open.
     */
    public static boolean autoPaused;
    /**
     * Each gauge pairs a scroll bar with the fill drawn beside it. tick() advances hp, mp and exp
     * according to screenState; the target pair also scrolls the battle member panel in
     * drawChatPanel().
     */
    private ScrollBar hpScrollBar;
    private RectFill hpFill;
    private ScrollBar mpScrollBar;
    private RectFill mpFill;
    private ScrollBar expScrollBar;
    private RectFill expFill;
    private ScrollBar targetScrollBar;
    private RectFill targetFill;
    /**
     * False when the hp or mp bar sits within half a row of its end; in the row layout
     * handleListCommand() then keeps the hp bar scrolled to the end as content grows.
     */
    private boolean barFlag;
    /**
     * Geometry of the scroll area that setupSlots() sets in the row layout: a box one third of the
     * screen high directly above the input field.
     */
    private int barHeight, barX, barY, barWidth, barRowHeight;
    /**
     * Battle or contest shown by the score bars; null hides them. Its kind picks the layout: 1 and
     * 2 use the two-sided bar, 3 the single bar, and 2 also shows the member panel.
     */
    public static Battlefield battle;
    /**
     * Height of the member panel in drawChatPanel(), sized by handleListCommand(); it is never
     * drawn below 20, the header height.
     */
    private int panelHeight;
    private int panelMaxHeight;
    /**
     * Earliest frame time for the next battle info request from pollBattleInfo(), spaced 5000 ms
     * apart.
     */
    public static long nextTipTime;

    static { 
        // Runs at class load. cinitclone() is public, so the same defaults can be applied again
        // after clears() has nulled the fields.
        Static.regClass(5); 
        cinitclone();
    }
    /**
     * Restores the static defaults. The icon arrays come back empty and no buttons are built here,
     * so init() must still run before any drawing or touch handling.
     */
    public static void cinitclone() {
        selectedSlot = 0;
        showDebugInfo = false;
        aimer = new Aimer();
        normalIcons = new FrameSprite[3];
        focusIcons = new FrameSprite[3];
        slotOneActive = true;
        slotTwoActive = true;
        skillBarEnabled = true;
        toggleState = false;
        compactLayout = false;
        hudVisible = true;
        hudEnabled = true;
        showGameMenu = true;
        allowSkillBar = true;
        aimingMode = false;
        // Seven rows, so PlayerCharacter.placements and quickSlots get seven entries; modes 0 and
        // 1 split them into slots 0 to 2 and 3 to 6.
        layoutPositions = ArrayUtils.newSlotArray(7, 2);
        layoutMode = 0;
        overlayActive = false;
        slotLimit = 0;
        extraSlotCount = 0;
        // One label per quick slot in slot order; drawSkillBar() and drawExtraSlots() use them
        // only when there is no touch pointer.
        slotLabels = new String[] {"5", "1", "3", "9", "7", "*", "#"};
        hoverTarget = null;
        lastMessage = "";
    }

    public GameHudScreen() {
        worldChat = new ItemList("PaintInfoGameScreen vecChatWorld");
        popupText = "";

        activeSlot = -1;
        slotGap = 0;
        visibleSlots = 3;
        alertQueue = new ItemList("vec_svAlert");
        alertChatQueue = new ItemList("vec_svAlert_chatworld");
        // Starts just below the visible screen so the first alert slides up from off-screen.
        alertY = GameCanvas.screenHeight + 5;
        alertFont = Fonts.wrapFont;
        alertText = "";
        alertSubText = "";
        notifyText = "";
        notifyFont = Fonts.noticeFont;
        notifyQueue = new ItemList("vec_Notify");
        // In the row layout setupSlots() replaces all four scroll bars with positioned ones; the
        // fills are kept and only given a new position.
        hpScrollBar = new ScrollBar();
        hpFill = new RectFill();
        mpScrollBar = new ScrollBar();
        mpFill = new RectFill();
        expScrollBar = new ScrollBar();
        expFill = new RectFill();
        targetScrollBar = new ScrollBar();
        targetFill = new RectFill();
        barFlag = false;
        panelHeight = 0;
        panelMaxHeight = 0;
    }

    /**
     * Advances every per-frame animation and derived flag and draws nothing. Each eased value
     * moves half way to its target and snaps once it is within 2; for example, a display of 100
     * heading to 20 goes 60, 40, 30, 25, 22 and then 20.
     */
    public final void tick() {
        super.tick();
        Object obj;
        // Update alert banner scrolling
        if (alertActive) {
            // While the strip rises toward its resting row the text stays cleared, so nothing
            // scrolls until it has arrived.
            if (alertY > alertTargetY) {
                alertY--;
                alertText = "";
                alertSubText = "";
            } else if (alertY < alertTargetY) {
                alertY++;
                alertText = "";
                alertSubText = "";
                alertActive = false;
            } else {
                // At rest with no text, the next entry is taken, title-only entries first; its
                // text starts 5 px past the right edge.
                if (alertText.equals("")) {
                    if (alertQueue.size() > 0) {
                        obj = (Sprite) alertQueue.get(0);
                        alertFont = Sidebar.fontFor(((Sprite)obj).originY, 0);
                        alertIcon = ((Sprite)obj).kind;
                        alertText = ((Sprite)obj).title;
                        alertQueue.removeAt(0);
                        alertX = GameCanvas.screenWidth + 5;
                        alertWidth = alertFont.stringWidth(alertText) + (alertIcon != -1 ? 20 : 0);
                    } else if (alertChatQueue.size() > 0) {
                        obj = (Sprite) alertChatQueue.get(0);
                        alertFont = Sidebar.fontFor(((Sprite)obj).originY, 0);
                        alertIcon = ((Sprite)obj).kind;
                        alertText = ((Sprite)obj).title;
                        alertSubText = ((Sprite)obj).label;
                        alertChatQueue.removeAt(0);
                        alertX = GameCanvas.screenWidth + 5;
                        // Chat entries show title and label on one line, so the width covers both,
                        // plus 20 px when there is an icon.
                        alertWidth = alertFont.stringWidth(
                            new StringBuffer(String.valueOf(alertText)).append(alertSubText).toString()) + (alertIcon != -1 ? 20 : 0);
                    }
                }
                if (!alertText.equals("")) {
                    // Stop position for the scroll-in. Text that fits stops at x 10; wider text
                    // stops with its right end 5 px from the right edge, e.g. a 240-px screen and
                    // a 300-px text give 240 - 5 - 300 = -65.
                    int i = 10;
                    if (alertWidth > GameCanvas.screenWidth - 10) {
                        i = GameCanvas.screenWidth - 5 - alertWidth;
                    }
                    if (alertX > i) {
                        alertX -= 2;
                        // While the text slides in at 2 px per tick, the leave time is pushed 500
                        // ms ahead, which gives a half-second pause at the stop. For kind 1 it is
                        // not pushed, so the pause depends on whatever alertExpire already holds.
                        if (alertIcon != 1) {
                            alertExpire = MainGameScreen.frameTime + 500L;
                        }
                    } else if (alertX <= i && MainGameScreen.frameTime - alertExpire > 0L) {
                        // After the pause the text leaves at 4 px per tick until it is wholly past
                        // the left edge. Only then is the next entry taken; if both queues are
                        // empty the strip is sent down.
                        if (alertX + alertWidth > 0) {
                            alertX -= 4;
                        } else {
                            alertText = "";
                            alertSubText = "";
                            if (alertQueue.size() <= 0 && alertChatQueue.size() <= 0) {
                                alertTargetY = GameCanvas.screenHeight + 5;
                            }
                        }
                    }
                }
            }
        }
        // Update notify notification sliding
        if (notifyActive) {
            // A new notice starts at x panelWidth and y 0 (offset -notifyBaseY) and drops toward
            // notifyBaseY, which is ListMenu.screenWidth - 50 but never below 15.
            if (notifyQueue.size() > 0 && notifyText.equals("")) {
                notifyText = (String) notifyQueue.get(0);
                notifyQueue.removeAt(0);
                notifyX = GameCanvas.panelWidth;
                notifyBaseY = ListMenu.screenWidth - 50;
                if (notifyBaseY < 15) notifyBaseY = 15;
                notifyOffsetY = -notifyBaseY;
                notifySpeed = 1;
                notifyExpire = MainGameScreen.frameTime + 2000L;
            }
            if (!notifyText.equals("")) {
                // After the hold ends, notifySpeed falls by one every other frame and turns
                // negative, so the notice speeds upward until it is more than 40 px above the top;
                // the queue then supplies the next notice or the notice turns off.
                if (MainGameScreen.frameTime - notifyExpire > 0L) {
                    if (notifyBaseY + notifyOffsetY < -40) {
                        notifyText = "";
                        if (notifyQueue.size() <= 0) notifyActive = false;
                    } else {
                        if (MainGameScreen.frameCounter % 2 == 0) notifySpeed--;
                        notifyOffsetY += notifySpeed;
                    }
                } else {
                    // While the notice falls in, its speed grows by one every other frame, and the
                    // move that would pass the base snaps the offset to 0. Each frame of movement
                    // pushes the expiry 2000 ms ahead, so the hold lasts about two seconds from
                    // landing.
                    if (notifyOffsetY != 0 && MainGameScreen.frameCounter % 2 == 0) notifySpeed++;
                    if (notifyOffsetY + notifySpeed >= 0) {
                        notifyOffsetY = 0;
                        notifySpeed = 0;
                    } else {
                        notifyExpire = MainGameScreen.frameTime + 2000L;
                        notifyOffsetY += notifySpeed;
                    }
                }
            }
        }
        if (battle != null) {
            // In the single-bar contest (kind 3), valueTarget trails amount with the same halving
            // and snap-within-2 easing as the player gauges.
            if (isSpecialDialog()) {
                Battlefield bf = battle;
                bf.valueTarget = (short)((bf.amount + bf.valueTarget) / 2);
                if (MathUtil.abs(bf.valueTarget - bf.amount) <= 2) {
                    bf.valueTarget = bf.amount;
                }
            }
            // The member list scroll bar steps only while the task screen is dirty and the
            // two-sided bar is showing.
            if (MainGameScreen.taskScreen.dirty && isDialogMode()) {
                targetScrollBar.step();
            }
        }
        // showGameMenu follows the battle result on each frame. tick() clears hudVisible on death
        // but never sets it back.
        if (BattleScreen.finished) {
            showGameMenu = false;
        } else {
            showGameMenu = true;
            if (GameScreen.mainPlayer != null && GameScreen.mainPlayer.isDead) {
                hudVisible = false;
            }
        }
        // Outside the shop and with the main panel idle, the client asks the server for die info
        // when the player is either still flagged alive at 0 HP or dead with no menu or dialog
        // open. It asks at most once per 500 ms, and not while autoPaused is set with a popup
        // open.
        if (MainGameScreen.activeScreen != MainGameScreen.shopScreen &&
            !MainGameScreen.mainPanel.isBusy() && GameScreen.mainPlayer != null &&
            ((!GameScreen.mainPlayer.isDead && GameScreen.mainPlayer.hp <= 0) || (GameScreen.mainPlayer.isDead &&
            !GameScreen.mainPlayer.inMenu && !GameScreen.mainPlayer.inDialog))) {
            if (!autoPaused || MainGameScreen.popupDialog == null) {
                if (MainGameScreen.frameTime - nextAutoAction > 0L) {
                    ServerCommands.getInstance().sendRequestDieInfo();
                    nextAutoAction = MainGameScreen.frameTime + 500L;
                }
            }
        }
        // Request dialogs and comm dialog timers advance only while the player is not blocked.
        if (GameScreen.mainPlayer != null && !GameScreen.mainPlayer.blocked) {
            MenuDialog.updateAll(MainGameScreen.messageBox.miscRequests);
            CommDialog.resetTimer();
        }
        // Each shown number moves half way to its target per frame and snaps once within 2, so the
        // gauge text counts toward a new value over a few frames instead of jumping.
        PlayerCharacter.hpDisplay = (PlayerCharacter.hpTarget + PlayerCharacter.hpDisplay) / 2;
        PlayerCharacter.mpDisplay = (PlayerCharacter.mpTarget + PlayerCharacter.mpDisplay) / 2;
        PlayerCharacter.expDisplay = (PlayerCharacter.expTarget + PlayerCharacter.expDisplay) / 2;
        if (MathUtil.abs(PlayerCharacter.mpDisplay - PlayerCharacter.mpTarget) <= 2) {
            PlayerCharacter.mpDisplay = PlayerCharacter.mpTarget;
        }
        if (MathUtil.abs(PlayerCharacter.hpDisplay - PlayerCharacter.hpTarget) <= 2) {
            PlayerCharacter.hpDisplay = PlayerCharacter.hpTarget;
        }
        if (MathUtil.abs(PlayerCharacter.expDisplay - PlayerCharacter.expTarget) <= 2) {
            PlayerCharacter.expDisplay = PlayerCharacter.expTarget;
        }
        PlayerCharacter.goldDisplay = (PlayerCharacter.goldTarget + PlayerCharacter.goldDisplay) / 2;
        PlayerCharacter.energyDisplay = (PlayerCharacter.energyTarget + PlayerCharacter.energyDisplay) / 2;
        if (MathUtil.abs(PlayerCharacter.energyDisplay - PlayerCharacter.energyTarget) <= 2) {
            PlayerCharacter.energyDisplay = PlayerCharacter.energyTarget;
        }
        if (MathUtil.abs(PlayerCharacter.goldDisplay - PlayerCharacter.goldTarget) <= 2) {
            PlayerCharacter.goldDisplay = PlayerCharacter.goldTarget;
        }
        // A dead target loses an extra 150 ms of display time on each frame, so its bar goes
        // within at most 27 frames instead of four seconds. Otherwise the bar eases half way to
        // its stop and snaps when within 2 px.
        if (hoverTarget != null) {
            if (hoverTarget.isDead) hoverExpire -= 150L;
            if (MainGameScreen.frameTime - hoverExpire > 0L) {
                hoverTarget = null;
            } else {
                hoverBarX = (hoverBarTargetX + hoverBarX) / 2;
                if (MathUtil.abs(hoverBarX - hoverBarTargetX) < 2) {
                    hoverBarX = hoverBarTargetX;
                }
            }
        }
        // barFlag goes false when the bar is within half a row of its end; e.g. a row of 80 and a
        // range of 200 give false above position 160.
        if (screenState == 2) {
            hpScrollBar.advance();
            hpFill.setProgress(hpScrollBar.position, hpScrollBar.range);
            if (hpScrollBar.position > hpScrollBar.range - barRowHeight / 2) {
                barFlag = false;
            } else {
                barFlag = true;
            }
        }
        if (screenState == 1) {
            mpScrollBar.advance();
            mpFill.setProgress(mpScrollBar.position, mpScrollBar.range);
            if (mpScrollBar.position > mpScrollBar.range - barRowHeight / 2) {
                barFlag = false;
            } else {
                barFlag = true;
            }
        }
        if (screenState == 4) {
            expScrollBar.advance();
            expFill.setProgress(expScrollBar.position, expScrollBar.range);
        }
        if (battle != null && isDialogMode()) {
            targetScrollBar.advance();
            targetFill.setProgress(targetScrollBar.position, targetScrollBar.range);
        }
        // Any unread clan, shop or chat tab, or a settings tab that is not open, lights the alert
        // marker drawn on the menu button.
        boolean overlay = false;
        if (MainGameScreen.clanMessageTab != null && MainGameScreen.clanHistoryTab != null
            && (MainGameScreen.clanMessageTab.unread || MainGameScreen.clanHistoryTab.unread)) {
            overlay = true;
        }
        if (MainGameScreen.shopWindow != null && MainGameScreen.shopWindow.unread) overlay = true;
        if (MainGameScreen.chatTab != null && MainGameScreen.chatTab.unread) overlay = true;
        if (MainGameScreen.settingsTab != null && !MainGameScreen.settingsTab.open) overlay = true;
        overlayActive = overlay;
        // aimingMode keeps its last value while the shop or friend screen is active.
        if (MainGameScreen.activeScreen != MainGameScreen.shopScreen &&
            MainGameScreen.activeScreen != MainGameScreen.friendScreen && GameScreen.mainPlayer != null) {
            if (!GameScreen.mainPlayer.summoning && !GameScreen.mainPlayer.blocked &&
                GameScreen.selectedChar != null && !GameScreen.mainPlayer.isAllyOf(GameScreen.selectedChar)) {
                aimingMode = true;
            } else {
                aimingMode = false;
            }
        }
        if (laneHandler != null) laneHandler.update();
        // In a kind 1 battle with the skill timer running, drawOverlay is set only while the
        // player stands inside a fixed world rectangle with exclusive bounds; both branches end
        // tick().
        if (GameScreen.mainPlayer != null && GameScreen.mainPlayer.skillTimer != null && GameScreen.mainPlayer.skillTimer.isActive()) {
            if (battle.kind == 1) {
                if (GameScreen.mainPlayer.posX > 600 && GameScreen.mainPlayer.posX < 980 &&
                    GameScreen.mainPlayer.posY > 110 && GameScreen.mainPlayer.posY < 330) {
                    GameScreen.mainPlayer.drawOverlay = true;
                    return;
                }
                GameScreen.mainPlayer.drawOverlay = false;
                return;
            }
        }
    }
    public final void handleAction() {
        super.handleAction();
    }
    /**
     * Works out the skill layout first and then, with a touch pointer, checks each touch index
     * against every visible button. Most buttons only mark pressed while a finger is down and act
     * when it lifts. Movement, swap and basic attack act on every frame a finger is held on them.
     * Returns at once while the player is in a menu.
     */
    public final void handleClicks() {
        super.handleClicks();
        if (GameScreen.mainPlayer.inMenu) {
            return;
        }
        if (!hudEnabled) {
            skillBarEnabled = false;
        } else {
            GameScreen.mainPlayer.updateDirectionFlags();
            // Both slot flags true selects mode 2, otherwise toggleState selects mode 1, otherwise
            // mode 0. Mode 2 writes both flags back as true, so it persists until other code
            // clears one of them; mode 1 clears both.
            if (slotOneActive && slotTwoActive) {
                layoutMode = 2;
            } else if (toggleState) {
                layoutMode = 1;
            } else {
                layoutMode = 0;
            }
            // With three placements or fewer there is nothing for mode 1 to show, so the toggle is
            // hidden and mode 0 is forced.
            if (Placement.count <= 3) {
                skillBarEnabled = false;
                toggleState = false;
                layoutMode = 0;
            } else {
                skillBarEnabled = true;
            }
            if (layoutMode != 0) {
                if (layoutMode == 1) {
                    slotOneActive = false;
                    slotTwoActive = false;
                } else {
                    slotOneActive = true;
                    slotTwoActive = true;
                    skillBarEnabled = false;
                }
            }
            // The row layout shows one slot per placement and the touch cluster shows three;
            // either way the count never exceeds slotLimit.
            if (MainGameScreen.isFeatureDisabled()) {
                visibleSlots = Placement.count;
            } else {
                visibleSlots = 3;
            }
            if (visibleSlots > slotLimit) visibleSlots = slotLimit;
        }
        if (MainGameScreen.pointerEnabled) {
            if (hudVisible) {
            // In the row layout the touch boxes use width 10 instead of 21.
            if (MainGameScreen.isFeatureDisabled()) {
                btnWidth = 10;
            }
            for (int i = 0; i < MainGameScreen.touchStarted.length; i++) {
                // Taps that miss every HUD area select a target or move the player on the map;
                // this runs for every touch index before the button checks.
                handleSlotTouch(i);
                if (compactLayout) {
                    aimer.steer(0);
                }
                if (MainGameScreen.touchStarted[i] || MainGameScreen.touchDragging[i]) {
                    if (!compactLayout) {
                        // Movement boxes are 20 px taller than the others. Holding slotA calls
                        // moveRight() on every frame and slotB calls moveLeft(); both record
                        // pressedIndexA so the same finger releases them.
                        if (MainGameScreen.isPointInRect(leftBtnX - 15, leftBtnY - 5, btnWidth + 30, btnHeight + 10 + 20, i)) {
                            pressedIndexA = i;
                            slotA.pressed = true;
                            GameScreen.mainPlayer.moveRight();
                        } else if (i == pressedIndexA) {
                            slotA.pressed = false;
                        }
                        if (MainGameScreen.isPointInRect(rightBtnX - 15, rightBtnY - 5, btnWidth + 30, btnHeight + 10 + 20, i)) {
                            pressedIndexA = i;
                            slotB.pressed = true;
                            GameScreen.mainPlayer.moveLeft();
                        } else if (i == pressedIndexA) {
                            slotB.pressed = false;
                        }
                    }
                    // slotG only marks pressed here; its skill fires on release inside the box.
                    if (aimingMode) {
                        if (MainGameScreen.isPointInRect(bottomBtnX - 15, bottomBtnY - 5, btnWidth + 30, btnHeight + 10 + 20, i)) {
                            pressedIndexB = i;
                            slotG.pressed = true;
                        } else if (i == pressedIndexB) {
                            slotG.pressed = false;
                        }
                    }
                    if (skillBarEnabled) {
                        // This branch runs on both touch start and drag, so the flip relies on
                        // clearTouchState(i) ending the touch; otherwise a held finger would flip
                        // toggleState on every frame.
                        if (MainGameScreen.isPointInRect(skillBtnX - 15, skillBtnY - 5, btnWidth + 30, btnHeight + 10, i)) {
                            pressedIndexA = i;
                            toggleState = !toggleState;
                            MainGameScreen.clearTouchState(i);
                            slotC.pressed = true;
                        } else if (i == pressedIndexA) {
                            slotC.pressed = false;
                        }
                    }
                    if (hudEnabled) {
                        // While the player is summoning or blocked the extra slots replace all
                        // quick slots; a press only marks one, and the release calls setSlot().
                        if (GameScreen.mainPlayer.summoning || GameScreen.mainPlayer.blocked) {
                            for (int j = 0; j < extraSlotCount; j++) {
                                if (MainGameScreen.isPointInRect(extraSlots[j].x - 15, extraSlots[j].y - 5, btnWidth + 30, btnHeight + 10, i)) {
                                    pressedIndexB = i;
                                    extraSlots[j].pressed = true;
                                } else if (i == pressedIndexB) {
                                    extraSlots[j].pressed = false;
                                }
                            }
                        } else if (layoutMode == 0) {
                            // potionBtn and shopBtn share one position after init(), so slotD and
                            // slotE occupy the same spot and the flag decides which one answers.
                            // Both call swapSkillBar() on every frame they are held.
                            if (slotTwoActive) {
                                if (MainGameScreen.isPointInRect(potionBtnX - 15, potionBtnY - 5, btnWidth + 30, btnHeight + 10, i)) {
                                    pressedIndexB = i;
                                    slotD.pressed = true;
                                    GameScreen.mainPlayer.swapSkillBar();
                                } else if (i == pressedIndexB) {
                                    slotD.pressed = false;
                                }
                            } else {
                                if (MainGameScreen.isPointInRect(shopBtnX - 15, shopBtnY - 5, btnWidth + 30, btnHeight + 10, i)) {
                                    pressedIndexB = i;
                                    slotE.pressed = true;
                                    activeSlot = (byte)i;
                                    GameScreen.mainPlayer.swapSkillBar();
                                } else if (i == pressedIndexB) {
                                    slotE.pressed = false;
                                }
                            }
                            // Mode 0 covers only slots 0 to 2, and fewer when slotLimit is below
                            // 3.
                            int j = 3;
                            if (slotLimit < 3) j = slotLimit;
                            for (int k = 0; k < j; k++) {
                                if (MainGameScreen.isPointInRect(layoutPositions[k][0] - 15, layoutPositions[k][1] - 5, btnWidth + 30, btnHeight + 10, i)) {
                                    pressedIndexB = i;
                                    // Slot 0 as the basic attack attacks on every held frame; the
                                    // other slots only mark pressed and fire on release.
                                    if (k == 0) {
                                        if (slotOneActive) {
                                            GameScreen.mainPlayer.useBasicAttack();
                                            slotF.pressed = true;
                                        } else {
                                            quickSlots[k].pressed = true;
                                        }
                                    } else {
                                        quickSlots[k].pressed = true;
                                    }
                                    // With no character selected and a pending, unlocked action on
                                    // this placement, the move target is reset.
                                    if (GameScreen.selectedChar == null) {
                                        Placement skill = PlayerCharacter.placements[k];
                                        if (skill.pending != null && !skill.pending.locked) {
                                            GameScreen.mainPlayer.setMoveTarget(false);
                                        }
                                    }
                                } else if (i == pressedIndexB) {
                                    if (k == 0) {
                                        if (slotOneActive) {
                                            slotF.pressed = false;
                                        } else {
                                            quickSlots[k].pressed = false;
                                        }
                                    } else {
                                        quickSlots[k].pressed = false;
                                    }
                                }
                            }
                        } else if (layoutMode == 1) {
                            // Mode 1 covers slot 3 up to the last placement. In the touch cluster
                            // these reuse the spots of slots 1, 2 and 0, and slot 5 takes the swap
                            // button's spot.
                            for (int k = 3; k < PlayerCharacter.placements.length; k++) {
                                if (MainGameScreen.isPointInRect(layoutPositions[k][0] - 15, layoutPositions[k][1] - 5, btnWidth + 30, btnHeight + 10, i)) {
                                    pressedIndexB = i;
                                    if (GameScreen.selectedChar == null) {
                                        Placement skill = PlayerCharacter.placements[k];
                                        if (skill.pending != null && !skill.pending.locked) {
                                            GameScreen.mainPlayer.setMoveTarget(false);
                                        }
                                    }
                                    quickSlots[k].pressed = true;
                                } else if (i == pressedIndexB) {
                                    quickSlots[k].pressed = false;
                                }
                            }
                        } else if (layoutMode == 2) {
                            // Mode 2 has only the swap button and the basic attack at weaponBtn,
                            // which is quick slot 0's spot.
                            if (MainGameScreen.isPointInRect(potionBtnX - 15, potionBtnY - 5, btnWidth + 30, btnHeight + 10, i)) {
                                pressedIndexB = i;
                                slotD.pressed = true;
                                GameScreen.mainPlayer.swapSkillBar();
                            } else if (i == pressedIndexB) {
                                slotD.pressed = false;
                            }
                            if (MainGameScreen.isPointInRect(weaponBtnX - 15, weaponBtnY - 5, btnWidth + 30, btnHeight + 10, i)) {
                                pressedIndexB = i;
                                slotF.pressed = true;
                                GameScreen.mainPlayer.useBasicAttack();
                            } else if (i == pressedIndexB) {
                                slotF.pressed = false;
                            }
                        }
                    }
                }
                // On release a lifted finger fires a button only if it is inside the box and is
                // also the finger that pressed it.
                if (MainGameScreen.touchReleasedFlags[i]) {
                    if (i == pressedIndexA) {
                        if (!compactLayout) {
                            slotA.pressed = false;
                            slotB.pressed = false;
                        }
                        if (skillBarEnabled) {
                            slotC.pressed = false;
                        }
                    }
                    // Skill 10 is used only when the lifting finger is slotG's and is still inside
                    // it.
                    if (aimingMode && MainGameScreen.isPointInRect(slotG.x - 15, slotG.y - 5, btnWidth + 30, btnHeight + 10, i) &&
                        i == pressedIndexB) {
                        GameScreen.mainPlayer.useSkill(10);
                        slotG.pressed = false;
                    }
                    if (hudEnabled) {
                        if (GameScreen.mainPlayer.summoning || GameScreen.mainPlayer.blocked) {
                            for (int j = 0; j < extraSlotCount; j++) {
                                if (MainGameScreen.isPointInRect(extraSlots[j].x - 15, extraSlots[j].y - 5, btnWidth + 30, btnHeight + 10, i) &&
                                    i == pressedIndexB) {
                                    GameScreen.mainPlayer.setSlot(j);
                                    extraSlots[j].pressed = false;
                                }
                            }
                        } else if (layoutMode == 0) {
                            if (slotTwoActive) {
                                if (i == pressedIndexB) {
                                    slotD.pressed = false;
                                }
                            } else {
                                if (i == pressedIndexB) {
                                    slotE.pressed = false;
                                }
                            }
                            int j = 3;
                            if (slotLimit < 3) j = slotLimit;
                            for (int k = 0; k < j; k++) {
                                if (MainGameScreen.isPointInRect(layoutPositions[k][0] - 15, layoutPositions[k][1] - 5, btnWidth + 30, btnHeight + 10, i)) {
                                    if (GameScreen.selectedChar == null) {
                                        Placement skill = PlayerCharacter.placements[k];
                                        if (skill.pending != null && !skill.pending.locked) {
                                            GameScreen.mainPlayer.setMoveTarget(false);
                                        }
                                    }
                                    if (i == pressedIndexB) {
                                        // Slot 0 in basic-attack mode already acted while held, so
                                        // release only unpresses it; any other slot uses its skill
                                        // now.
                                        if (k == 0 && slotOneActive) {
                                            slotF.pressed = false;
                                        } else {
                                            GameScreen.mainPlayer.useSkill(k);
                                            quickSlots[k].pressed = false;
                                        }
                                    }
                                } else if (i == pressedIndexB) {
                                    if (k == 0 && slotOneActive) {
                                        slotF.pressed = false;
                                    } else {
                                        quickSlots[k].pressed = false;
                                    }
                                }
                            }
                        } else if (layoutMode == 1) {
                            // Every mode 1 slot is unpressed when the pressing finger lifts, but
                            // only the slot under the finger is used.
                            if (i == pressedIndexB) {
                                for (int k = 3; k < PlayerCharacter.placements.length; k++) {
                                    if (MainGameScreen.isPointInRect(layoutPositions[k][0] - 15, layoutPositions[k][1] - 5, btnWidth + 30, btnHeight + 10, i)) {
                                        if (GameScreen.selectedChar == null) {
                                            Placement skill = PlayerCharacter.placements[k];
                                            if (skill.pending != null && !skill.pending.locked) {
                                                GameScreen.mainPlayer.setMoveTarget(false);
                                            }
                                        }
                                        GameScreen.mainPlayer.useSkill(k);
                                    }
                                    quickSlots[k].pressed = false;
                                }
                            }
                        } else if (layoutMode == 2) {
                            if (MainGameScreen.isPointInRect(potionBtnX - 15, potionBtnY - 5, btnWidth + 30, btnHeight + 10, i) && i == pressedIndexB) {
                                slotD.pressed = false;
                            }
                            if (MainGameScreen.isPointInRect(weaponBtnX - 15, weaponBtnY - 5, btnWidth + 30, btnHeight + 10, i) && i == pressedIndexB) {
                                slotF.pressed = false;
                            }
                        }
                    }
                }
            }
            }
            // The menu button and the overpower button are checked only with a touch pointer, and
            // the overpower button only once overpowerCharge reaches maxRage.
            if (showGameMenu) {
                attackButton.checkClick();
            }
            if (GameScreen.mainPlayer.overpowerCharge >= GameScreen.mainPlayer.maxRage) {
                moveButton.checkClick();
            }
            try {
                // Only an active alert can be tapped; this return also ends handleClicks().
                if (!alertActive) return;
                // Tapping the alert strip opens the tab the alert belongs to
                int left = slotB.x + 40;
                int w = slotG.x - 10 - left;
                if (w < 0) w = 1;
                // Only touch index 0 is tested. Kind 1 opens chat panel tab 1, kind 2 opens tab 0,
                // kind -1 opens tab 2 and kind 3 opens info screen tab 2. Any exception raised
                // here is caught and ignored, so routing cannot abort handleClicks().
                if (MainGameScreen.isPointInRect(left, GameCanvas.screenHeight - 12, w, 12, 0)) {
                    if (alertIcon == 1) {
                        MainGameScreen.chatPanelTabs.selectedIndex = 1;
                        MainGameScreen.chatPanelTabs.switchTo(MainGameScreen.mainMenu);
                    } else if (alertIcon == 2) {
                        MainGameScreen.chatPanelTabs.selectedIndex = 0;
                        MainGameScreen.chatPanelTabs.switchTo(MainGameScreen.mainMenu);
                    } else if (alertIcon == 3) {
                        MainGameScreen.infoScreen.selectedIndex = 2;
                        MainGameScreen.infoScreen.switchTo(MainGameScreen.mainMenu);
                    } else if (alertIcon == -1) {
                        MainGameScreen.chatPanelTabs.selectedIndex = 2;
                        MainGameScreen.chatPanelTabs.switchTo(MainGameScreen.mainMenu);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns false unless the command equals a fixed string exactly. On a match it opens a
     * four-item menu whose items all carry command 50 with values 0 to 3, which onMove() handles.
     */
    public static boolean handleAdminCommand(String command) {
        if (command.compareTo("/namtaonamstttla") != 0) {
            return false;
        }
        ItemList list = new ItemList();
        showUiItem = new MenuItem("Show UI", 50, 0, GameScreen.hud);
        list.add(showUiItem);
        testSkillItem = new MenuItem("Test Skill", 50, 1, GameScreen.hud);
        list.add(testSkillItem);
        sysoutItem = new MenuItem("Sysout", 50, 2, GameScreen.hud);
        list.add(sysoutItem);
        showIdItem = new MenuItem("Show ID", 50, 3, GameScreen.hud);
        list.add(showIdItem);
        MainGameScreen.tabMenuAlt.openList(list, 2, "Admin Cheat", true);
        return true;
    }
    /**
     * Draws in a fixed order so later layers overlap earlier ones: player panel, battle bars,
     * skill buttons, extra slots, menu button, target or info panel, speech, alert strip and
     * notice. Nothing is drawn while showDebugInfo is on or the player is in a menu.
     */
    public final void render(ScaledGraphics g) {
        if (showDebugInfo) return;
        MainGameScreen.resetGraphics(g);
        if (GameScreen.mainPlayer != null && GameScreen.mainPlayer.inMenu) {
            return;
        }
        // Left edge of the player panel: past the task screen's rows when it is dirty, otherwise
        // the default inset.
        int xBase = MainGameScreen.taskScreen.dirty ? (MainGameScreen.taskScreen.visibleHeight + MainGameScreen.taskScreen.rowCount) : MainGameScreen.getDefaultIndex();
        if (allowSkillBar) {
            int cY = MainGameScreen.getDefaultIndex();
            int cX = xBase;
            g.setColor(-2982612);
            g.fillRect(cX + 1, cY + 1, 27, 17);
            // The rage/stun meter is 17 px high and fills upward from the bottom by current
            // pixels.
            int current = 0;
            if (GameScreen.mainPlayer != null) {
                if (GameScreen.mainPlayer.stunned) {
                    g.setColor(-1685698);
                    // The stun fill is the remaining whole seconds times 17, divided by stunMax /
                    // 10 and clamped to 0..17; e.g. stunMax 50 with 3 s left gives 3 * 17 / 5 = 10
                    // px.
                    int t = MathUtil.abs((int)((GameScreen.mainPlayer.stunUntil - MainGameScreen.frameTime) / 1000L));
                    current = t * 17 / (GameScreen.mainPlayer.stunMax / 10);
                    if (current <= 0) current = 0;
                    else if (current > 17) current = 17;
                } else {
                    // At full rage the fill blinks, using the brighter colour for 7 of every 15
                    // frames.
                    if (GameScreen.mainPlayer.rage >= GameScreen.mainPlayer.maxRage) {
                        if (MainGameScreen.frameCounter % 15 < 7) g.setColor(-1685698);
                        else g.setColor(-2436002);
                    } else {
                        g.setColor(-2436002);
                    }
                    // The rage fill is rage * 17 / maxRage; e.g. 30 of 60 gives 8 px.
                    current = GameScreen.mainPlayer.rage * 17 / GameScreen.mainPlayer.maxRage;
                    if (current <= 0) current = 0;
                    else if (current > 17) current = 17;
                }
            }
            g.fillRect(cX + 1, cY + 1 + 17 - current, 27, current);
            g.setColor(-13990400);
            g.fillRect(cX + 10, cY + 21, 48, 9);
            if (GameScreen.mainPlayer.bonusValue > 0) {
                // A bonus of 100 fills the full 48 px, so a bonus of 25 fills 12 px; any positive
                // bonus fills at least 1 px.
                int dmgWidth = GameScreen.mainPlayer.bonusValue * 48 / 100;
                if (dmgWidth <= 0) dmgWidth = 1;
                else if (dmgWidth > 48) dmgWidth = 48;
                g.setColor(-8329666);
                g.fillRect(cX + 10, cY + 21, dmgWidth, 9);
            }
            int dmgHp = 0;
            int dmgMp;
            // The HP and MP gauges share one image, w pixels wide: its top half is HP and its
            // bottom half MP.
            int w = GameImage.widthOf(Sidebar.slotImageA.image);
            int h = GameImage.heightOf(Sidebar.slotImageA.image) / 2;
            g.drawImage(Sidebar.flameImage, cX, cY, 0);
            // The damage layer from slotImageB is drawn first and the current HP over it, so the
            // part of slotImageB past the HP width stays visible. E.g. w 60, maxHp 200, damageHp
            // 150 and hp 100 give 45 px and 30 px. Both widths stay within 1..w, and neither is
            // drawn when damageHp is not positive.
            if (GameScreen.mainPlayer.damageHp > 0) {
                if (GameScreen.mainPlayer.maxHp > 0) {
                    dmgHp = GameScreen.mainPlayer.damageHp * w / GameScreen.mainPlayer.maxHp;
                }
                if (dmgHp <= 0) dmgHp = 1;
                else if (dmgHp > w) dmgHp = w;
                g.drawRegion(Sidebar.slotImageB, 0, 0, dmgHp, h, 0, cX + 29, cY + 3, 0);
                dmgHp = GameScreen.mainPlayer.hp * w / GameScreen.mainPlayer.maxHp;
                if (dmgHp <= 0) dmgHp = 1;
                else if (dmgHp > w) dmgHp = w;
                g.drawRegion(Sidebar.slotImageA, 0, 0, dmgHp, h, 0, cX + 29, cY + 3, 0);
            }
            // MP uses the same two layers in the lower half, 3 px below the HP gauge.
            if (GameScreen.mainPlayer.damageMp > 0) {
                dmgMp = GameScreen.mainPlayer.damageMp * w / GameScreen.mainPlayer.maxMp;
                if (dmgMp <= 0) dmgMp = 1;
                else if (dmgMp > w) dmgMp = w;
                g.drawRegion(Sidebar.slotImageB, 0, h, dmgMp, h, 0, cX + 29, cY + 3 + 3 + h, 0);
                dmgMp = GameScreen.mainPlayer.mp * w / GameScreen.mainPlayer.maxMp;
                if (dmgMp <= 0) dmgMp = 1;
                else if (dmgMp > w) dmgMp = w;
                g.drawRegion(Sidebar.slotImageA, 0, h, dmgMp, h, 0, cX + 29, cY + 3 + 3 + h, 0);
            }
            Fonts.boldFont.drawString(g, new StringBuffer().append(GameScreen.mainPlayer.hp).toString(), cX + 15, cY + 2, 2);
            Fonts.boldFont.drawString(g, new StringBuffer().append(GameScreen.mainPlayer.mp).toString(), cX + 15, cY + 10, 2);
            String expStr = PlayerCharacter.formatTimer(GameScreen.mainPlayer.expPercent);
            Fonts levelFont = Fonts.boldFont;
            Fonts perFont = Fonts.boldFont;
            Fonts bonusFont = Fonts.boldFont;
            String levelStr = new StringBuffer().append("Lv.").append(GameScreen.mainPlayer.level).toString();
            String bonusStr = new StringBuffer().append("+").append(GameScreen.mainPlayer.bonusValue).toString();
            String perStr = new StringBuffer(String.valueOf(expStr)).append("%").toString();
            // A negative bonus is shown in the warning font with its own minus sign. A zero bonus
            // with a negative experience percent shows "-0", and a positive bonus with a negative
            // percent colours only the percent.
            if (GameScreen.mainPlayer.bonusValue < 0) {
                bonusFont = Fonts.warnFont;
                perFont = Fonts.warnFont;
                bonusStr = new StringBuffer().append(GameScreen.mainPlayer.bonusValue).toString();
            } else if (GameScreen.mainPlayer.bonusValue == 0) {
                if (GameScreen.mainPlayer.expPercent < 0) {
                    bonusFont = Fonts.warnFont;
                    perFont = Fonts.warnFont;
                    bonusStr = new StringBuffer().append("-").append(GameScreen.mainPlayer.bonusValue).toString();
                }
            } else if (GameScreen.mainPlayer.expPercent < 0) {
                perFont = Fonts.warnFont;
            }
            bonusFont.drawLabelRow(g, levelStr, levelFont, perStr, perFont, bonusStr, cX + 34, cY + 22, 2);
            Fonts popupFont = Fonts.boldFont;
            int textY = cY + 22;
            int ix = cX + 65;
            int b;
            int idx;
            // For 2000 ms after showPopupText() the popup takes the place of the shield and poison
            // icons.
            if (MainGameScreen.frameTime - popupExpire <= 0L) {
                // Popup text slides in while it is shown
                if (popupOffset > 0) {
                    popupOffset--;
                } else {
                    popupOffset = 0;
                }
                popupFont.drawString(g, popupText, ix + popupOffset, textY, 0);
            } else {
                int iconY = textY - 1;
                if (PlayerCharacter.shieldCount > 0) {
                    // Status icons blink: frame 0 or 2 shows for 6 of every 17 frames, and frame 1
                    // or 3 for the rest.
                    b = MainGameScreen.frameCounter % 17 > 10 ? 0 : 1;
                    Sidebar.panelTile12.drawFrameSimple(b, ix, iconY, 0, g);
                }
                if (PlayerCharacter.poisonCount > 0) {
                    idx = MainGameScreen.frameCounter % 17 > 10 ? 2 : 3;
                    Sidebar.panelTile12.drawFrameSimple(idx, ix + 11, iconY, 0, g);
                }
            }
            // Draw active effect icons
            for (b = 0; b < GameScreen.mainPlayer.activeEffects.size(); b++) {
                Sprite item = (Sprite) GameScreen.mainPlayer.activeEffects.get(b);
                idx = cX + 10 + b * (Sidebar.panelTile14.frameWidth + 1);
                int iy = cY + 20 + Sidebar.panelTile14.frameHeight;
                Sidebar.panelTile14.drawFrameSimple(item.range, idx, iy, 0, g);
                Sidebar.panelTile15.drawFrameSimple(MainGameScreen.frameCounter / 4 % Sidebar.panelTile15.frameCount, idx, iy, 0, g);
            }
            // The label reads "prefix level - name". It drops the name when that is empty and is
            // empty when the level is negative. It is drawn only when the main menu has no extra
            // button, and its box lifts above the alert strip while an alert is active.
            if (MainGameScreen.taskScreen.dirty) {
                String channel = new StringBuffer(String.valueOf(Strings.levelPrefix)).append(" ").append(MainGameScreen.mainPanel.levelValue).append(" - ").append(MainGameScreen.mainPanel.nameText).toString();
                if (MainGameScreen.mainPanel.nameText == null || MainGameScreen.mainPanel.nameText.equals("")) {
                    if (MainGameScreen.mainPanel.levelValue >= 0) {
                        channel = new StringBuffer(String.valueOf(Strings.levelPrefix)).append(" ").append(MainGameScreen.mainPanel.levelValue).toString();
                    } else {
                        channel = "";
                    }
                }
                if (MainGameScreen.mainMenu.extraButton == null) {
                    int textW = MainGameScreen.measureFont.stringWidth(channel) + 4 + 10;
                    int textH = MainGameScreen.measureFont.fontHeight() + 4;
                    int couponX = cX + 5;
                    int couponY = GameCanvas.screenHeight - textH - (alertActive ? alertFont.fontHeight() + 2 : 0) - 4;
                    Sidebar.drawDialog(g, couponX, couponY, textW, textH, -1, 0, 0, true);
                    Fonts.largeFont.drawString(g, channel, couponX + textW / 2, couponY + 4, 2);
                }
            }
            ItemManager.drawItemInfo(g, Sidebar.flameImage.getWidth() + 3 + xBase, MainGameScreen.getDefaultIndex());
        }
        // Small screens cap the two-sided bar at 100 px; drawBattleBar() still widens it to its
        // minimum.
        int maxWidth = GameCanvas.panelWidth;
        if (MainGameScreen.smallScreen) maxWidth = 100;
        drawBattleBar(g, xBase + GameCanvas.screenWidth / 2, MainGameScreen.getDefaultIndex(), maxWidth);
        drawBattleBarSmall(g, xBase + GameCanvas.panelWidth - 50, MainGameScreen.getDefaultIndex(), 100);
        if (canShowHud() && hudVisible) {
            drawSkillBar(g);
            // The combined condition holds exactly when isFeatureDisabled() is false, so the
            // movement and toggle buttons are drawn only with the touch cluster.
            if ((!MainGameScreen.isFeatureDisabled() || MainGameScreen.activeScreen != MainGameScreen.mainMenu) && !MainGameScreen.isFeatureDisabled()) {
                if (compactLayout) {
                    Aimer c = aimer;
                    GameImage panelImg = Aimer.targetPanel;
                    if (panelImg != null) {
                        g.drawImage(panelImg, c.startX, c.startY, 3);
                    }
                    panelImg = Aimer.panel;
                    if (panelImg != null) {
                        g.drawImage(panelImg, c.targetX, c.targetY, 3);
                    }
                } else {
                    slotA.render(g);
                    slotB.render(g);
                }
                // slotC is hidden in mode 2 and while the player is summoning or blocked.
                if (layoutMode != 2 && skillBarEnabled && !GameScreen.mainPlayer.summoning && !GameScreen.mainPlayer.blocked) {
                    slotC.render(g);
                }
            }
            if (aimingMode) {
                slotG.render(g);
                // Without a touch pointer the key label "0" is drawn beside slotG: 22 px down in
                // the row layout, 8 px up otherwise.
                int sy = MainGameScreen.isFeatureDisabled() ? 22 : -8;
                if (!MainGameScreen.pointerEnabled) {
                    Fonts.yellowFont.drawString(g, "0", slotG.x + slotG.width / 2, slotG.y + sy, 2);
                }
            }
        }
        drawExtraSlots(g);
        if (canShowHud() && showGameMenu) {
            attackButton.paint(g, attackButton.x, attackButton.y, 1);
            // The marker cycles through alertTile frames every 6 frames; it sits beside the menu
            // icon with a pointer and at a fixed spot near the bottom without one.
            if (overlayActive) {
                if (MainGameScreen.pointerEnabled) {
                    Sidebar.alertTile.drawFrameFromStart(MainGameScreen.frameCounter / 6 % Sidebar.alertTile.frameCount,
                        attackButton.x + HudIcons.menuIcon.frameWidth - 2, attackButton.y + HudIcons.menuIcon.frameHeight / 2, 0, 17, g);
                } else {
                    Sidebar.alertTile.drawFrameFromStart(MainGameScreen.frameCounter / 6 % Sidebar.alertTile.frameCount,
                        50, GameCanvas.screenHeight - 15, 0, 17, g);
                }
            }
        }
        // The top-right area shows, in order of precedence, speech, request dialogs, comm dialogs,
        // the leader panel, the hover target bar and finally the info box. The leader panel moves
        // down 20 px when dialogs are also drawn.
        if (!isDialogMode()) {
            if (speechVisible) {
                drawSpeechBubble(g);
            } else if (MainGameScreen.activeScreen == MainGameScreen.mainMenu && GameScreen.mainPlayer != null && !GameScreen.mainPlayer.blocked) {
                if (MainGameScreen.messageBox.miscRequests.size() > 0) {
                    MenuDialog.paintAll(g, MainGameScreen.messageBox.miscRequests);
                    if (MainGameScreen.mainPanel.isVisible()) {
                        drawTargetPanel(g, 20);
                    }
                } else if (CommDialog.instances.size() > 0) {
                    CommDialog.paintAll(g);
                    if (MainGameScreen.mainPanel.isVisible()) {
                        drawTargetPanel(g, 20);
                    }
                } else if (MainGameScreen.mainPanel.isVisible()) {
                    drawTargetPanel(g, 0);
                } else if (hoverTarget != null) {
                    if (hoverTarget != null && MainGameScreen.activeScreen == MainGameScreen.mainMenu) {
                        int mapY = 2 + MainGameScreen.getDefaultIndex();
                        int fillW;
                        int mapX = Sidebar.panelTile10.frameWidth;
                        // The bar's right end sits at hoverBarX, so the slide-in moves the whole
                        // bar from the right into place.
                        int mapLeft = hoverBarX - mapX - MainGameScreen.getDefaultIndex();
                        int mapH = Sidebar.panelTile10.frameHeight;
                        int barTop = mapY + 8 + mapH;
                        Sidebar.panelTile10.drawFrameFromStart(1, mapLeft, barTop, 0, 0, g);
                        // The fill grows from the right end as damageHp * frame width / maxHp, at
                        // least 5 px. Below 30 percent it is visible for 10 of every 17 frames.
                        if (hoverTarget.damageHp > 0) {
                            fillW = hoverTarget.damageHp * mapX / hoverTarget.maxHp;
                            if (fillW <= 5) fillW = 5;
                            else if (fillW > mapX) fillW = mapX;
                            int pct = hoverTarget.damageHp * 100 / hoverTarget.maxHp;
                            g.setClip(mapLeft + mapX - fillW, barTop, fillW, mapH);
                            boolean blink = true;
                            if (pct < 30) {
                                blink = MainGameScreen.frameCounter % 17 < 10;
                            }
                            if (blink) {
                                Sidebar.panelTile10.drawFrameFromStart(0, mapLeft, barTop, 0, 0, g);
                            }
                            MainGameScreen.resetGraphics(g);
                        }
                        int textAnchor = hoverBarX;
                        int textFlags = 1;
                        // Names narrower than the bar are centred over it with anchor 2; longer
                        // names end at hoverBarX with anchor 1.
                        if (Sidebar.fontFor(hoverTarget.getFontId(), 0).stringWidth(hoverTarget.name) < Sidebar.panelTile10.frameWidth) {
                            textAnchor = mapLeft + Sidebar.panelTile10.frameWidth / 2;
                            textFlags = 2;
                        }
                        Sidebar.fontFor(hoverTarget.getFontId(), 0).drawString(g, hoverTarget.name, textAnchor, mapY, textFlags, Fonts.centerFont);
                        drawCharTags(g, hoverTarget, hoverBarX - 2, mapY + 20);
                    }
                } else {
                    drawInfoBox(g, Fonts.boldFont);
                }
            } else {
                drawInfoBox(g, Fonts.boldFont);
            }
        }
        if (speechVisible) {
            drawSpeechBubble(g);
        }
        // The strip is 14 px high plus the default inset and spans the full width; the text shifts
        // 20 px right to leave room for an icon.
        if (alertActive) {
            g.setColor(-15463396);
            g.fillRect(0, alertY, GameCanvas.screenWidth, 14 + MainGameScreen.getDefaultIndex());
            alertFont.drawString(g, new StringBuffer().append(alertText).toString(), alertX + (alertIcon != -1 ? 20 : 0), alertY + 1, 0);
            if (alertIcon != -1) {
                if (alertIcon == 1) {
                    // The kind 1 icon is fetched on first use and drawn once its source image
                    // exists.
                    if (alertImage != null && alertImage.source != null) {
                        g.drawImage(alertImage.source, alertX, alertY + 1, 0);
                    } else {
                        alertImage = ImageCache.getImage((byte)2, (short)90, ImageCache.cache2000);
                    }
                }
                if (alertIcon == 2 && Sidebar.images != null) {
                    g.drawRegion(Sidebar.images[16], 0, 0, 14, 16, 0, alertX, alertY - 1, 0);
                }
                int ix = alertFont.stringWidth(alertText);
                // The label is drawn directly after the title in the default font, and only for
                // entries that have an icon.
                Sidebar.fontFor(0,0).drawString(g, new StringBuffer().append(alertSubText).toString(), alertX + (alertIcon != -1 ? 20 : 0) + ix, alertY + 1, 0);
            }
        }
        // Draw notify notification
        if (notifyActive) {
            notifyFont.drawString(g, new StringBuffer().append(notifyText).toString(), notifyX, notifyBaseY + notifyOffsetY, 2);
        }
    }

    /**
     * Shows text in the player panel for 2000 ms, starting 10 px right of its place.
     */
    public final void showPopupText(String text) {
        popupText = text;
        popupExpire = MainGameScreen.frameTime + 2000L;
        popupOffset = 10;
    }

    /**
     * btnWidth and btnHeight must be set before setupSlots(), which places every slot from them.
     * On a 320x240 screen the cluster puts slot 0 at (236, 204), slots 1 and 2 at (236, 172) and
     * (278, 172), slotA at (21, 204), slotB at (63, 204), slotC at (42, 172) and slotD/slotE at
     * (278, 204).
     */
    public final void init() {
        inputField = new Device();
        btnWidth = 21;
        btnHeight = 21;
        for (int i = 1; i < normalIcons.length; i++) {
            normalIcons[i] = new FrameSprite(GameImage.load(new StringBuffer("/interface/btn_icon/btn_").append(i).append(".png").toString()), 21,
                    21);
            focusIcons[i] = new FrameSprite(GameImage.load(new StringBuffer("/interface/btn_icon/btn_focus_").append(i).append(".png").toString()),
                    21, 21);
        }
        setupSlots();
        bottomBtnX = layoutPositions[0][0] - 2 * btnWidth;
        bottomBtnY = layoutPositions[0][1];
        // In the row layout only bottomBtnX/Y are set here; the other button coordinates keep
        // whatever values they already hold.
        if (!MainGameScreen.isFeatureDisabled()) {
            bottomBtnX = layoutPositions[0][0] - 2 * btnWidth;
            bottomBtnY = layoutPositions[0][1];
            leftBtnX = btnWidth;
            leftBtnY = layoutPositions[0][1];
            rightBtnX = leftBtnX + 2 * btnWidth;
            rightBtnY = leftBtnY;
            skillBtnX = leftBtnX + btnWidth;
            skillBtnY = layoutPositions[1][1];
            shopBtnX = layoutPositions[5][0];
            shopBtnY = layoutPositions[5][1];
            potionBtnX = shopBtnX;
            potionBtnY = shopBtnY;
            weaponBtnX = layoutPositions[0][0];
            weaponBtnY = layoutPositions[0][1];
        }
        slotA = new SkillButton(leftBtnX, leftBtnY, (byte)0, normalIcons[1], focusIcons[1], true);
        slotB = new SkillButton(rightBtnX, rightBtnY, (byte)1, normalIcons[1], focusIcons[1], true);
        slotC = new SkillButton(skillBtnX, skillBtnY, (byte)2, normalIcons[1], focusIcons[1], true);
        slotD = new SkillButton(potionBtnX, potionBtnY, (byte)3, normalIcons[1], focusIcons[1], true);
        slotE = new SkillButton(shopBtnX, shopBtnY, (byte)4, normalIcons[1], focusIcons[1], true);
        slotF = new SkillButton(weaponBtnX, weaponBtnY, (byte)0, normalIcons[2], focusIcons[2], true);
        // Called after setupSlots(), so slotGap is already 14 in the row layout.
        updateAttackButton();
        // These command numbers are the ones onMove() dispatches on. 4, 5 and 12 send the respawn
        // choices, 11 stops the task action, 13 acts on the selected character, 14 opens the
        // player menu and 15 sends overpower.
        bagButton = new MenuItem(Strings.respawnTextA, 4, this);
        menuButton = new MenuItem(Strings.respawnTextB, 5, this);
        chatButton = new MenuItem(Strings.respawnTextC, 12, this);
        attackButton = new MenuItem(Strings.menuText, 11, this);
        moveButton = new MenuItem(Strings.overpowerText, 15, this);
        new MenuItem(Strings.targetMenuText, 13, this);
        potionButton = new MenuItem(Strings.playerMenuText, 14, this);
        // The player menu button's image starts at sideX + sideGap, one button width in from the
        // right edge, at y 1.
        sideSize = 21;
        sideGap = 2;
        sideX = GameCanvas.screenWidth - sideSize - sideGap;
        sideY = 1;
        potionButton.setButtonImages(sideX + sideGap, sideY, sideSize, sideSize, normalIcons[1], 2, focusIcons[1], 2, (byte)1);
        MainGameScreen.taskScreen.initLayout();
        if (MainGameScreen.pointerEnabled) {
            // With a pointer, the menu button sits below the flame panel and the overpower button
            // takes a 30x20 box at the top left.
            int iconY = GameImage.heightOf(Sidebar.flameImage.image) + HudIcons.menuIcon.frameHeight / 2 + 5;
            attackButton.setIconButton(MainGameScreen.getDefaultIndex(), iconY, "", HudIcons.menuIcon, 2, 0);
            moveButton.setBounds(0, 1, 30, 20, moveButton.caption);
        }
        // Places slotC according to the current compactLayout.
        setSlotVisible(compactLayout);
    }

    /**
     * In the row layout slotG goes one slot left of the quick slot row; e.g. width 320, 5
     * placements and gap 14 give 315 - 5 * 35 - 21 = 119. Otherwise it uses bottomBtnX/Y as init()
     * left them.
     */
    public final void updateAttackButton() {
        if (MainGameScreen.isFeatureDisabled()) {
            int rightEdge = GameCanvas.screenWidth - 5;
            bottomBtnX = rightEdge - Placement.count * (btnWidth + slotGap) - btnWidth;
            slotG = new SkillButton(bottomBtnX, bottomBtnY, (byte)4, normalIcons[2], focusIcons[2], true);
            return;
        }
        slotG = new SkillButton(bottomBtnX, bottomBtnY, (byte)4, normalIcons[2], focusIcons[2], true);
    }

    /**
     * Allocates fresh placements for every quick slot and for six extras. It then lays out the
     * buttons either as a two-column cluster at the bottom right or as a single row along the
     * bottom with a chat field.
     */
    private void setupSlots() {
        extraSlotCount = 6;
        PlayerCharacter.placements = new Placement[layoutPositions.length];
        for (int i = 0; i < PlayerCharacter.placements.length; i++) {
            PlayerCharacter.placements[i] = new Placement();
        }
        PlayerCharacter.extraPlacements = new Placement[extraSlotCount];
        for (int i = 0; i < PlayerCharacter.extraPlacements.length; i++) {
            PlayerCharacter.extraPlacements[i] = new Placement();
        }
        if (!MainGameScreen.isFeatureDisabled()) {
            // Two columns on two rows, each column one button width plus a gap from the right
            // edge; 320x240 gives columns 236 and 278 and rows 172 and 204.
            int leftX = GameCanvas.screenWidth - btnHeight - 3 * btnWidth;
            int lowerY = GameCanvas.screenHeight - btnHeight - btnHeight / 2 - 5;
            int rightX = GameCanvas.screenWidth - btnHeight - btnWidth;
            int upperY = GameCanvas.screenHeight - btnHeight - 2 * btnHeight - 5;
            // Slots 3, 4 and 6 share the spots of slots 1, 2 and 0, and slot 5 takes the bottom
            // right, so mode 1 reuses the mode 0 spots.
            layoutPositions[0][0] = leftX;
            layoutPositions[0][1] = lowerY;
            layoutPositions[1][0] = leftX;
            layoutPositions[1][1] = upperY;
            layoutPositions[2][0] = rightX;
            layoutPositions[2][1] = upperY;
            layoutPositions[3][0] = leftX;
            layoutPositions[3][1] = upperY;
            layoutPositions[4][0] = rightX;
            layoutPositions[4][1] = upperY;
            layoutPositions[5][0] = rightX;
            layoutPositions[5][1] = lowerY;
            layoutPositions[6][0] = leftX;
            layoutPositions[6][1] = lowerY;
            quickSlots = new SkillButton[layoutPositions.length];
            for (int i = 0; i < quickSlots.length; i++) {
                quickSlots[i] = new SkillButton(layoutPositions[i][0], layoutPositions[i][1], (byte)0, null, null, true);
            }
            extraSlots = new SkillButton[extraSlotCount];
            for (int i = 0; i < extraSlots.length; i++) {
                // Extras 0 to 2 follow the first three slots, extra 3 takes the bottom right, and
                // extras 4 and 5 form a third column two button widths left of slot 0.
                int innerX = layoutPositions[0][0] - 2 * btnWidth;
                if (i == 5) {
                    extraSlots[i] = new SkillButton(innerX, layoutPositions[1][1], (byte)0, null, null, true);
                } else if (i == 4) {
                    extraSlots[i] = new SkillButton(innerX, layoutPositions[0][1], (byte)0, null, null, true);
                } else if (i == 3) {
                    extraSlots[i] = new SkillButton(layoutPositions[5][0], layoutPositions[5][1], (byte)0, null, null, true);
                } else {
                    extraSlots[i] = new SkillButton(layoutPositions[i][0], layoutPositions[i][1], (byte)0, null, null, true);
                }
            }
            return;
        }
        // In the row layout slot 0 is rightmost and each further slot steps btnWidth + 14 to the
        // left; e.g. width 320 gives 294, 259 and 224.
        slotGap = 14;
        int rightEdge = GameCanvas.screenWidth - 5;
        int rowY = GameCanvas.screenHeight - btnHeight - slotGap;
        quickSlots = new SkillButton[layoutPositions.length];
        for (int i = 0; i < quickSlots.length; i++) {
            layoutPositions[i][0] = rightEdge - i * (btnWidth + slotGap) - btnWidth;
            layoutPositions[i][1] = rowY;
            quickSlots[i] = new SkillButton(layoutPositions[i][0], layoutPositions[i][1], (byte)0, null, null, true);
        }
        extraSlots = new SkillButton[extraSlotCount];
        // The extras use the same row positions as the first six quick slots, writing the same
        // values again.
        for (int i = 0; i < extraSlots.length; i++) {
            layoutPositions[i][0] = rightEdge - i * (btnWidth + slotGap) - btnWidth;
            layoutPositions[i][1] = rowY;
            extraSlots[i] = new SkillButton(layoutPositions[i][0], layoutPositions[i][1], (byte)0, null, null, true);
        }
        // The chat field spans from x 2 to 10 px short of the right edge, capped at maxInputWidth;
        // it is read-only, holds at most 70 characters and shows the hint.
        int fieldWidth = rightEdge - 10;
        int fieldY = rowY;
        if (fieldWidth > GameCanvas.maxInputWidth) {
            fieldWidth = GameCanvas.maxInputWidth;
        }
        inputField = new Device();
        inputField.placeholder = Strings.chatHint;
        inputField.focused = false;
        inputField.width = fieldWidth;
        inputField.x = 2;
        inputField.y = fieldY;
        inputField.setEditable(false);
        inputField.setMaxLength(70);
        inputField.setText(Strings.chatHint);
        extraX = inputField.x + inputField.width + 2;
        extraY = inputField.y;
        slotH = new SkillButton(extraX, extraY, (byte)2, normalIcons[1], focusIcons[1], false);
        // All four scroll areas share one box, one third of the screen high, directly above the
        // field, with the fill strip at its right edge.
        barWidth = inputField.width - 4;
        barRowHeight = GameCanvas.screenHeight / 3;
        barX = inputField.x + 2;
        barY = inputField.y - barRowHeight;
        barHeight = barRowHeight;
        hpScrollBar = new ScrollBar(barX, barY, barWidth, barRowHeight, 0, 0, 0, true);
        hpFill.setFill(barX + barWidth, barY, barRowHeight, -8948105);
        mpScrollBar = new ScrollBar(barX, barY, barWidth, barRowHeight, 0, 0, 0, true);
        mpFill.setFill(barX + barWidth, barY, barRowHeight, -8948105);
        expScrollBar = new ScrollBar(barX, barY, barWidth, barRowHeight, 0, 0, 0, true);
        expFill.setFill(barX + barWidth, barY, barRowHeight, -8948105);
        targetScrollBar = new ScrollBar(barX, barY, barWidth, barRowHeight, 0, 0, 0, true);
        targetFill.setFill(barX + barWidth, barY, barRowHeight, -8948105);
    }

    /**
     * Draws the quick slots of the current layout. They are hidden while the HUD is disabled and
     * while the player is summoning or blocked, when drawExtraSlots() draws instead.
     */
    private void drawSkillBar(ScaledGraphics g) {
        if (!hudEnabled) {
            return;
        }
        if (GameScreen.mainPlayer.summoning) {
            return;
        }
        if (GameScreen.mainPlayer.blocked) {
            return;
        }
        if (MainGameScreen.isFeatureDisabled()) {
            // In the row layout the selected slot gets a 2-px highlight when keys are used. labelY
            // is always 22 here, since this branch runs only when isFeatureDisabled() is true.
            for (int i = 0; i < visibleSlots; i++) {
                if (!MainGameScreen.pointerEnabled && selectedSlot == i) {
                    g.setColor(-855308);
                    g.fillRect(quickSlots[i].x - 2, quickSlots[i].y - 2, quickSlots[i].width + 4, quickSlots[i].height + 4);
                }
                quickSlots[i].render(g);
                int labelY = MainGameScreen.isFeatureDisabled() ? 22 : -8;
                String label = new StringBuffer(String.valueOf(i + 1)).toString();
                Fonts font = Fonts.whiteFont;
                if (!MainGameScreen.pointerEnabled && i < slotLabels.length) {
                    label = slotLabels[i];
                    font = Fonts.yellowFont;
                }
                font.drawString(g, label, quickSlots[i].x + quickSlots[i].width / 2, quickSlots[i].y + labelY, 2);
            }
            return;
        }
        // Mode 0 draws up to visibleSlots cluster slots, with slot 0 as the basic attack when
        // slotOneActive is set, plus one swap button.
        if (layoutMode == 0) {
            for (int i = 0; i < visibleSlots; i++) {
                if (i == 0) {
                    if (slotOneActive) {
                        slotF.render(g);
                    } else {
                        quickSlots[i].render(g);
                    }
                } else {
                    quickSlots[i].render(g);
                }
            }
            if (slotTwoActive) {
                slotD.render(g);
                return;
            }
            slotE.render(g);
            return;
        }
        if (layoutMode == 1) {
            // Mode 1 draws slots 3 through slotLimit - 1.
            for (int i = 3; i < slotLimit; i++) {
                quickSlots[i].render(g);
            }
            return;
        }
        if (layoutMode == 2) {
            slotF.render(g);
            slotD.render(g);
        }
    }

    /**
     * Shown only while the player is summoning or blocked, in place of the quick slots. Unlike
     * drawSkillBar(), it uses the yellow font for every label when there is no pointer.
     */
    private static void drawExtraSlots(ScaledGraphics g) {
        if (!hudEnabled) {
            return;
        }
        if (!GameScreen.mainPlayer.summoning && !GameScreen.mainPlayer.blocked) {
            return;
        }
        for (int i = 0; i < extraSlotCount; i++) {
            if (!MainGameScreen.pointerEnabled && selectedSlot == i) {
                g.setColor(-855308);
                g.fillRect(extraSlots[i].x - 2, extraSlots[i].y - 2, extraSlots[i].width + 4, extraSlots[i].height + 4);
            }
            extraSlots[i].render(g);
            int labelY = MainGameScreen.isFeatureDisabled() ? 22 : -8;
            String label = new StringBuffer(String.valueOf(i + 1)).toString();
            Fonts font = Fonts.whiteFont;
            if (!MainGameScreen.pointerEnabled) {
                if (i < slotLabels.length) {
                    label = slotLabels[i];
                }
                font = Fonts.yellowFont;
            }
            font.drawString(g, label, extraSlots[i].x + extraSlots[i].width / 2, extraSlots[i].y + labelY, 2);
        }
    }

    /**
     * Key input for the extra slots, and only the first matching key acts per call. The select key
     * uses selectedSlot without a pointer and slot 0 with one; five further key indices map to
     * slots 1 to 5.
     */
    public static void handleExtraSlotKeys() {
        if (!hudEnabled) {
            return;
        }
        if (!GameScreen.mainPlayer.summoning && !GameScreen.mainPlayer.blocked) {
            return;
        }
        if (MainGameScreen.isSelectKeyPressed()) {
            if (!MainGameScreen.pointerEnabled) {
                GameScreen.mainPlayer.setSlot(selectedSlot);
                return;
            }
            GameScreen.mainPlayer.setSlot(0);
            return;
        }
        if (MainGameScreen.keyPressed[21]) {
            GameScreen.mainPlayer.setSlot(1);
            return;
        }
        if (MainGameScreen.keyPressed[23]) {
            GameScreen.mainPlayer.setSlot(2);
            return;
        }
        if (MainGameScreen.keyPressed[29]) {
            GameScreen.mainPlayer.setSlot(3);
            return;
        }
        if (MainGameScreen.keyPressed[27]) {
            GameScreen.mainPlayer.setSlot(4);
            return;
        }
        if (MainGameScreen.keyPressed[10]) {
            GameScreen.mainPlayer.setSlot(5);
        }
    }

    /**
     * Turns the skill bar, visibility and enabled flags back on; it is one of the two places here
     * that restore hudVisible after tick() clears it.
     */
    public static void setDialogFlags(boolean flag) {
        allowSkillBar = true;
        hudVisible = true;
        hudEnabled = true;
    }

    /**
     * False while any popup, tab menu, secondary dialog, tab screen, rank screen or board screen
     * is up, or while the hidden setting is on; no later check can turn false back to true.
     */
    public static boolean canShowHud() {
        boolean result = true;
        if (MainGameScreen.popupDialog != null) {
            result = false;
        } else if (MainGameScreen.tabMenu.active) {
            result = false;
        } else if (MainGameScreen.secondaryDialog != null) {
            result = false;
        }
        if (MainGameScreen.isTabScreenActive()) {
            result = false;
        }
        if (MainGameScreen.activeScreen == MainGameScreen.rankScreen) {
            result = false;
        }
        if (MainGameScreen.activeScreen == MainGameScreen.boardScreen) {
            result = false;
        }
        if (Settings.hidden) {
            result = false;
        }
        return result;
    }
    /**
     * Queues a bottom-strip entry in a Sprite: originY carries the font id, kind the icon, and
     * title and label the text. Kind -1 goes to alertQueue and any other kind to alertChatQueue. A
     * queue drops its oldest entry once it holds more than 15, so at most 16 wait.
     */
    public final void addNotification(String title, String label, int fontId, int kind) {
        Sprite entry = new Sprite();
        entry.originY = fontId;
        entry.kind = (byte)kind;
        entry.title = title;
        entry.label = label;
        // Sets the strip's target to its resting row at once, so the strip slides back up from
        // wherever alertY stopped.
        alertTargetY = GameCanvas.screenHeight - 14 - MainGameScreen.getDefaultIndex();
        if (kind != -1) {
            if (kind == 2) {
                if (alertChatQueue.size() > 15) {
                    alertChatQueue.removeAt(0);
                }
                alertChatQueue.add(entry);
            } else {
                if (alertChatQueue.size() > 15) {
                    alertChatQueue.removeAt(0);
                }
                alertChatQueue.add(entry);
            }
        } else {
            if (alertQueue.size() > 15) {
                alertQueue.removeAt(0);
            }
            alertQueue.add(entry);
        }
        alertActive = true;
    }
    /**
     * Wraps the text to panelWidth and shows it at the top for 2000 ms. A single line is anchored
     * at the right screen edge with alignment 1; several lines are anchored at the panel edge with
     * alignment 0.
     */
    public final void showSpeechBubble(String text) {
        speechLines = Fonts.wrapFont.wrapText(text, GameCanvas.panelWidth);
        if (speechLines.length > 1) {
            speechX = GameCanvas.panelWidth - 5 - MainGameScreen.getDefaultIndex();
            speechAlign = 0;
        } else {
            speechX = GameCanvas.screenWidth - 5 - MainGameScreen.getDefaultIndex();
            speechAlign = 1;
        }
        speechY = 2 + MainGameScreen.getDefaultIndex();
        speechVisible = true;
        speechExpire = MainGameScreen.frameTime + 2000L;
    }
    /**
     * Expiry is checked while drawing, so the bubble ends on the first render after its 2000 ms.
     */
    private void drawSpeechBubble(ScaledGraphics g) {
        if (MainGameScreen.frameTime - speechExpire > 0L) {
            speechVisible = false;
            speechLines = null;
        } else if (speechLines != null) {
            for (int i = 0; i < speechLines.length; i++) {
                Fonts.wrapFont.drawString(g, speechLines[i], speechX, speechY + i * MainGameScreen.lineHeight, speechAlign, Fonts.centerFont);
            }
        }
    }
    /**
     * Queues a sliding notice; the queue drops its oldest text once it holds more than 10. Each
     * call also resets the notice font.
     */
    public final void addNotification(String text, int unused) {
        if (notifyQueue.size() > 10) {
            notifyQueue.removeAt(0);
        }
        notifyFont = Sidebar.fontFor(6,1);
        notifyQueue.add(text);
        notifyActive = true;
    }

    /**
     * Empties the alert and notice queues, hides the speech, alert and notice, and drops the
     * battle; alertY and the notice offsets keep their values.
     */
    public final void reset() {
        speechLines = null;
        alertText = "";
        notifyText = "";
        speechVisible = false;
        notifyActive = false;
        alertActive = false;
        notifyQueue.clear();
        alertQueue.clear();
        alertChatQueue.clear();
        battle = null;
    }

    /**
     * List whose content height handleListCommand() uses to keep the hp bar at its end.
     */
    private ItemList currentMenuList() {
        if (screenState == 2 && GameScreen.mainPlayer.petInfo != null) {
            return GameScreen.mainPlayer.petInfo.petSkills;
        }
        if (screenState == 4 && battle != null) {
            return battle.items;
        }
        return worldChat;
    }

    /**
     * True while the main panel is open with a battle of kind 1 or 2; battle is read only once the
     * panel is open.
     */
    private static boolean isDialogMode() {
        if (MainGameScreen.mainPanel.isOpen()) {
            if (battle.kind == 1) {
                return true;
            }
            if (battle.kind == 2) {
                return true;
            }
        }
        return false;
    }

    private static boolean isSpecialDialog() {
        if (MainGameScreen.mainPanel.isOpen() && battle.kind == 3) {
            return true;
        }
        return false;
    }

    /**
     * Two-sided bar centred on x. A cap in the middle holds the timer, and each half fills outward
     * from the centre in proportion to its value over maxValue.
     */
    private static void drawBattleBar(ScaledGraphics gfx, int x, int y, int width) {
        if (battle == null) {
            return;
        }
        // The minimum width is the cap plus four tile widths. x is then clamped so the bar keeps 5
        // px from the right edge and clears the flame panel on the left.
        int maxWidth = Sidebar.panelTile18.frameWidth + (Sidebar.panelTile17.frameWidth << 2);
        if (width < maxWidth) {
            width = maxWidth;
        }
        if (x > GameCanvas.screenWidth - width / 2 - 5) {
            x = GameCanvas.screenWidth - width / 2 - 5;
        }
        if (x < Sidebar.flameImage.getWidth() + width / 2 + 2) {
            x = Sidebar.flameImage.getWidth() + width / 2 + 2;
        }
        int frameH = Sidebar.panelTile17.frameHeight;
        int textY = y + frameH + 5;
        if (isDialogMode()) {
            // E.g. tile 10, cap 20 and width 100 give halfW 40 and innerW 30, with three segments
            // per side; the left half starts at x - 50 and the right at x + 10. The segment count
            // rounds up, and the last segment is drawn flush against the end cap, overlapping its
            // neighbour when innerW is not a whole number of tiles.
            int capW = Sidebar.panelTile18.frameWidth;
            int halfW = width / 2 - capW / 2;
            int leftX = x - width / 2;
            int rightX = x + capW / 2;
            int barTop = y + 3;
            int innerW = halfW - Sidebar.panelTile17.frameWidth;
            int segCount = innerW / Sidebar.panelTile17.frameWidth;
            if (innerW % Sidebar.panelTile17.frameWidth > 0) {
                segCount++;
            }
            for (int i = 0; i < segCount; i++) {
                if (i < segCount - 1) {
                    Sidebar.panelTile17.drawFrameSimple(1, leftX + Sidebar.panelTile17.frameWidth + i * Sidebar.panelTile17.frameWidth, barTop, 0, gfx);
                } else {
                    Sidebar.panelTile17.drawFrameSimple(1, leftX + innerW, barTop, 0, gfx);
                }
                if (i < segCount - 1) {
                    Sidebar.panelTile17.drawFrameSimple(1, rightX + i * Sidebar.panelTile17.frameWidth, barTop, 0, gfx);
                } else {
                    Sidebar.panelTile17.drawFrameSimple(1, rightX + innerW - Sidebar.panelTile17.frameWidth, barTop, 0, gfx);
                }
            }
            Sidebar.panelTile17.drawFrameSimple(0, leftX, barTop, 2, gfx);
            Sidebar.panelTile17.drawFrameSimple(0, rightX + innerW, barTop, 0, gfx);
            // The left fill is clipped from the centre leftward with fillW = curValue * halfW /
            // maxValue, kept within 0..halfW. A side whose font id is 4 uses frames 4 and 5 for
            // its fill instead of 2 and 3.
            if (battle.curValue > 0) {
                int typeA = 2;
                int typeB = 3;
                if (battle.fontA == 4) {
                    typeA = 4;
                    typeB = 5;
                }
                int fillW;
                if ((fillW = battle.curValue * halfW / battle.maxValue) < 0) {
                    fillW = 0;
                }
                if (fillW > halfW) {
                    fillW = halfW;
                }
                gfx.setClip(leftX + halfW - fillW, barTop, fillW, frameH);
                for (int i = 0; i < segCount; i++) {
                    if (i < segCount - 1) {
                        Sidebar.panelTile17.drawFrameSimple(typeB, leftX + Sidebar.panelTile17.frameWidth + i * Sidebar.panelTile17.frameWidth, barTop, 0, gfx);
                    } else {
                        Sidebar.panelTile17.drawFrameSimple(typeB, leftX + innerW, barTop, 0, gfx);
                    }
                }
                Sidebar.panelTile17.drawFrameSimple(typeA, leftX, barTop, 2, gfx);
                MainGameScreen.resetGraphics(gfx);
            }
            // The right fill grows from the centre rightward by damageValue over the same
            // maxValue.
            if (battle.damageValue > 0) {
                int typeA = 2;
                int typeB = 3;
                if (battle.fontB == 4) {
                    typeA = 4;
                    typeB = 5;
                }
                int fillW;
                if ((fillW = battle.damageValue * halfW / battle.maxValue) < 0) {
                    fillW = 0;
                }
                if (fillW > halfW) {
                    fillW = halfW;
                }
                gfx.setClip(rightX, barTop, fillW, frameH);
                for (int i = 0; i < segCount; i++) {
                    if (i < segCount - 1) {
                        Sidebar.panelTile17.drawFrameSimple(typeB, rightX + i * Sidebar.panelTile17.frameWidth, barTop, 0, gfx);
                    } else {
                        Sidebar.panelTile17.drawFrameSimple(typeB, rightX + innerW - Sidebar.panelTile17.frameWidth, barTop, 0, gfx);
                    }
                }
                Sidebar.panelTile17.drawFrameSimple(typeA, rightX + innerW, barTop, 0, gfx);
                MainGameScreen.resetGraphics(gfx);
            }
            Sidebar.panelTile18.drawFrameFromStart(0, x - capW / 2, y, 0, 0, gfx);
            String timer = MathUtil.formatTime(battle.timestamp, battle.amount, true);
            Fonts.tinyFont.drawString(gfx, timer, x - 1, y + Sidebar.panelTile18.frameHeight / 2 - Fonts.tinyFont.fontHeight() / 2, 2);
            // The side labels sit on either side of the versus image; kind 2 shows life icons
            // instead.
            if (battle.kind != 2) {
                Sidebar.fontFor(battle.fontA, 1).drawString(gfx, battle.leftLabel, x - Sidebar.versusImage.getWidth(), textY, 1, Fonts.pinkFont);
                Sidebar.fontFor(battle.fontB, 1).drawString(gfx, battle.rightLabel, x + Sidebar.versusImage.getWidth(), textY, 0, Fonts.pinkFont);
            }
            int dmgY = y + frameH / 2 - 1;
            Fonts.tinyFont.drawString(gfx, new StringBuffer().append(battle.curValue).toString(), leftX + halfW / 2, dmgY, 2);
            Fonts.tinyFont.drawString(gfx, new StringBuffer().append(battle.damageValue).toString(), rightX + halfW / 2, dmgY, 2);
            gfx.drawImage(Sidebar.versusImage, x, y + Sidebar.panelTile18.frameHeight + 2, 3);
            if (battle.kind == 2) {
                drawLifeIcons(gfx, battle.leftIconCount, battle.fontA, battle.leftIconSub, x - 20, battle.fontB, battle.rightIconSub, x + 20, textY + 10);
            }
        }
        // Kind 2 also draws the member panel below, through the shared hud instance, since this
        // method is static.
        if (battle.kind == 2) {
            GameScreen.hud.drawChatPanel(gfx, x, textY + 17, 200);
        }
    }

    /**
     * Single bar starting at x: the cap shows the timer, and the bar to its right fills by amount
     * and by valueTarget over maxAmount.
     */
    private static void drawBattleBarSmall(ScaledGraphics gfx, int x, int y, int width) {
        if (battle == null) {
            return;
        }
        // The test uses the literal 100, the width its only caller passes; when that is below the
        // minimum, the width becomes the minimum.
        if (100 < Sidebar.panelTile18.frameWidth + (Sidebar.panelTile17.frameWidth << 2)) {
            width = Sidebar.panelTile18.frameWidth + (Sidebar.panelTile17.frameWidth << 2);
        }
        if (x > GameCanvas.screenWidth - width / 2 - 5) {
            x = GameCanvas.screenWidth - width / 2 - 5;
        }
        if (x < Sidebar.flameImage.getWidth() + width / 2 + 2) {
            x = Sidebar.flameImage.getWidth() + width / 2 + 2;
        }
        int frameH = Sidebar.panelTile17.frameHeight;
        if (isSpecialDialog()) {
            int capW = Sidebar.panelTile18.frameWidth;
            int remainW = width - capW;
            int rightX = x + capW;
            int barTop = y + 3;
            int innerW = remainW - Sidebar.panelTile17.frameWidth;
            int segCount = innerW / Sidebar.panelTile17.frameWidth;
            if (innerW % Sidebar.panelTile17.frameWidth > 0) {
                segCount++;
            }
            for (int i = 0; i < segCount; i++) {
                if (i < segCount - 1) {
                    Sidebar.panelTile17.drawFrameSimple(1, rightX + i * Sidebar.panelTile17.frameWidth, barTop, 0, gfx);
                } else {
                    Sidebar.panelTile17.drawFrameSimple(1, rightX + innerW - Sidebar.panelTile17.frameWidth, barTop, 0, gfx);
                }
            }
            Sidebar.panelTile17.drawFrameSimple(0, rightX + innerW, barTop, 0, gfx);
            // The amount layer (frames 4 and 5) is drawn first and valueTarget (frames 2 and 3),
            // eased in tick(), is drawn over it, so valueTarget's frames cover the amount layer
            // wherever both reach.
            if (battle.amount > 0) {
                int w;
                if ((w = battle.amount * remainW / battle.maxAmount) < 0) {
                    w = 0;
                }
                if (w > remainW) {
                    w = remainW;
                }
                gfx.setClip(rightX, barTop, w, frameH);
                for (int i = 0; i < segCount; i++) {
                    if (i < segCount - 1) {
                        Sidebar.panelTile17.drawFrameSimple(5, rightX + i * Sidebar.panelTile17.frameWidth, barTop, 0, gfx);
                    } else {
                        Sidebar.panelTile17.drawFrameSimple(5, rightX + innerW - Sidebar.panelTile17.frameWidth, barTop, 0, gfx);
                    }
                }
                Sidebar.panelTile17.drawFrameSimple(4, rightX + innerW, barTop, 0, gfx);
                MainGameScreen.resetGraphics(gfx);
            }
            if (battle.valueTarget > 0) {
                int w;
                if ((w = battle.valueTarget * remainW / battle.maxAmount) < 0) {
                    w = 0;
                }
                if (w > remainW) {
                    w = remainW;
                }
                gfx.setClip(rightX, barTop, w, frameH);
                for (int i = 0; i < segCount; i++) {
                    if (i < segCount - 1) {
                        Sidebar.panelTile17.drawFrameSimple(3, rightX + i * Sidebar.panelTile17.frameWidth, barTop, 0, gfx);
                    } else {
                        Sidebar.panelTile17.drawFrameSimple(3, rightX + innerW - Sidebar.panelTile17.frameWidth, barTop, 0, gfx);
                    }
                }
                Sidebar.panelTile17.drawFrameSimple(2, rightX + innerW, barTop, 0, gfx);
                MainGameScreen.resetGraphics(gfx);
            }
            Sidebar.panelTile18.drawFrameFromStart(0, x, y, 0, 0, gfx);
            String timer = MathUtil.formatTime(battle.timestamp, battle.amount, true);
            Fonts.tinyFont.drawString(gfx, timer, x + Sidebar.panelTile18.frameWidth / 2, y + Sidebar.panelTile18.frameHeight / 2 - Fonts.tinyFont.fontHeight() / 2, 2);
            return;
        }
    }

    /**
     * Draws count icons per side from a three-row sheet. The first cntA (or cntB) icons use row 1
     * for kind 6 and row 2 otherwise, and the rest use row 0; e.g. count 3, cntA 1 and kind 6 give
     * rows 1, 0, 0. The left side steps leftward from baseX and the right side rightward from
     * baseX2, one row height apart.
     */
    private static void drawLifeIcons(ScaledGraphics gfx, int count, int kindA, int cntA, int baseX, int kindB, int cntB, int baseX2, int y) {
        GameImage icon = Sidebar.loadImage("/interface/", "i_charlife");
        if (icon != null) {
            int rowH = icon.getHeight() / 3;
            for (int i = 0; i < count; i++) {
                int idx = 0;
                if (i < cntA) {
                    if (kindA == 6) {
                        idx = 1;
                    } else {
                        idx = 2;
                    }
                }
                gfx.drawRegion(icon, 0, idx * rowH, icon.getWidth(), rowH, 0, baseX - i * rowH, y, 33);
            }
            for (int i = 0; i < count; i++) {
                int idx = 0;
                if (i < cntB) {
                    if (kindB == 6) {
                        idx = 1;
                    } else {
                        idx = 2;
                    }
                }
                gfx.drawRegion(icon, 0, idx * rowH, icon.getWidth(), rowH, 0, baseX2 + i * rowH, y, 33);
            }
        }
    }

    /**
     * Member panel 200 px wide centred on x, drawn only while the task screen is dirty; each row
     * is its item's font height plus 5.
     */
    private void drawChatPanel(ScaledGraphics gfx, int x, int y, int width) {
        if (!MainGameScreen.taskScreen.dirty) {
            return;
        }
        if (panelHeight < 20) {
            panelHeight = 20;
        }
        int panelX = x - 100;
        // The target scroll bar and its fill move only when the panel's x changes.
        if (targetScrollBar.x != panelX) {
            ScrollBar bar = targetScrollBar;
            int barH = panelHeight;
            int barW = 200;
            int barYv = y;
            int barXv = panelX;
            bar.x = barXv;
            bar.y = barYv;
            bar.width = barW;
            bar.height = barH;
            targetFill.setFill(panelX + 200 - 2, y + 1, panelHeight, -8948105);
        }
        Sidebar.drawDialog(gfx, panelX, y, 200, panelHeight, -1, 0, 0, true);
        int rowTextY = y + 10;
        int nameX = panelX + 5 + 7;
        int levelX = panelX + 100 - 10;
        int rankX = panelX + 200 - 7 - 10;
        Sidebar.rankTileSet.drawFrameFromStart(1, nameX, rowTextY - 1, 0, 3, gfx);
        gfx.drawRegion(Sidebar.images[5], 0, 16, 14, 16, 0, levelX, rowTextY, 3);
        Sidebar.panelTile11.drawFrameFromStart(1, rankX, rowTextY, 0, 3, gfx);
        gfx.setColor(-12311500);
        gfx.fillRect(panelX, y + 19, 200, 1);
        // Rows are clipped below the 20-px header and shifted up by the scroll position, e.g. with
        // a 12-px font at y + 20, y + 37, y + 54. Even rows get a shaded background coloured by
        // online state.
        gfx.setClip(panelX, y + 20, 200, panelHeight - 20);
        gfx.translate(0, -targetScrollBar.position);
        for (int i = 0; i < battle.items.size(); i++) {
            ClanMember item = (ClanMember) battle.items.get(i);
            if (item != null) {
                Fonts font = Sidebar.fontFor(item.fontId, 0);
                int rowY = y + i * (font.fontHeight() + 5) + 20;
                int textBase = rowY + 2;
                if (i % 2 == 0) {
                    if (item.online) {
                        gfx.setColor(-6924746);
                    } else {
                        gfx.setColor(-12502207);
                    }
                    gfx.fillRect(panelX, rowY, 200, font.fontHeight() + 5);
                }
                font.drawString(gfx, new StringBuffer().append(item.nameLabel).toString(), nameX, textBase, 2);
                font.drawString(gfx, new StringBuffer().append(item.levelText).toString(), levelX, textBase, 2);
                font.drawString(gfx, new StringBuffer().append(item.rankValue).toString(), panelX + 200 - 7, textBase, 1);
            }
        }
        MainGameScreen.resetGraphics(gfx);
        if (targetScrollBar.range > 0) {
            targetFill.draw(gfx);
        }
        // Drawing the panel is also what polls the server for battle info.
        pollBattleInfo();
    }

    /**
     * The compact layout puts slotC two button widths left of the skill-10 button; otherwise it
     * sits between slotA and slotB on the upper row.
     */
    public static void setSlotVisible(boolean flag) {
        if (flag) {
            skillBtnX = bottomBtnX - 2 * btnWidth;
            skillBtnY = bottomBtnY;
            slotC = new SkillButton(skillBtnX, skillBtnY, (byte)2, normalIcons[1], focusIcons[1], true);
            return;
        }
        skillBtnX = leftBtnX + btnWidth;
        skillBtnY = layoutPositions[1][1];
        slotC = new SkillButton(skillBtnX, skillBtnY, (byte)2, normalIcons[1], focusIcons[1], true);
    }

    /**
     * Recomputes scroll ranges after a list changes. For command 4 rows are font height + 5 tall,
     * so 10 rows of 17 px make 170. panelHeight is the rows plus the 20-px header, capped at
     * screenHeight - 70 but never below two rows. A 200-px screen thus caps 190 at 130, giving a
     * range of 170 + 20 - 130 = 60. In the row layout the exp range is that total minus one row
     * height.
     */
    public final void handleListCommand(int command, ItemList list) {
        if (list == null) return;
        if (command == 4) {
            int itemH = Sidebar.fontFor(0,0).fontHeight() + 5;
            int total = list.size() * itemH;
            if (MainGameScreen.isFeatureDisabled()) {
                int r = total - GameScreen.hud.barRowHeight;
                GameScreen.hud.expScrollBar.setRange(r);
            }
            if (battle != null && battle.items != null) {
                Fonts font = Sidebar.fontFor(0,0);
                panelHeight = battle.items.size() * (font.fontHeight() + 5) + 20;
                panelMaxHeight = GameCanvas.screenHeight - 70;
                if (panelMaxHeight < 2 * (font.fontHeight() + 5) + 20) {
                    panelMaxHeight = 2 * (font.fontHeight() + 5) + 20;
                }
                if (panelHeight > panelMaxHeight) {
                    panelHeight = panelMaxHeight;
                }
            }
            int r = total + 20 - panelHeight;
            GameScreen.hud.targetScrollBar.setRange(r);
            return;
        }
        // In the row layout, commands 2 and 1 set the hp or mp range to the content height minus
        // one row. If the bar was at its end, the hp bar moves to the new end of
        // currentMenuList().
        if (MainGameScreen.isFeatureDisabled()) {
            int h = ChatLine.sumHeightBefore(list.size(), list);
            int r = h - GameScreen.hud.barRowHeight;
            if (command == 2) {
                GameScreen.hud.hpScrollBar.setRange(r);
            } else if (command == 1) {
                GameScreen.hud.mpScrollBar.setRange(r);
            }
            GameHudScreen hud = GameScreen.hud;
            if (!hud.barFlag) {
                ItemList l = hud.currentMenuList();
                hud.hpScrollBar.setOffset(ChatLine.sumHeightBefore(l.size(), l));
            }
        }
    }

    /**
     * Dispatches the menu commands from the buttons and lists built here, then always passes the
     * command on to Sidebar.
     */
    public final void onMove(int command, int value) {
        switch (command) {
            case 0:
                GameScreen.mainPlayer.debugFlagA = !GameScreen.mainPlayer.debugFlagA;
                break;
            case 3: {
                TabInventory bag = (TabInventory) MainGameScreen.bagTab;
                bag.tab = (byte) 0;
                MainGameScreen.mainMenuTabs.switchTo(MainGameScreen.mainMenu);
                break;
            }
            case 4:
                // Each respawn choice shows a text dialog, sends option 0, 1 or 2 and closes the
                // dialog.
                MainGameScreen.showTextDialog(Strings.textDialogTitle, false);
                ServerCommands.getInstance().sendNotifyRespawn((byte) 0);
                MainGameScreen.closeDialog("PaintInfoGameScreen commandPointer 4");
                break;
            case 5:
                MainGameScreen.showTextDialog(Strings.textDialogTitle, false);
                ServerCommands.getInstance().sendNotifyRespawn((byte) 1);
                MainGameScreen.closeDialog("PaintInfoGameScreen commandPointer 5");
                break;
            case 6: {
                ItemList list = new ItemList("setMenuP");
                // Each choice takes three frames of panelTile1, giving frameCount / 3 choices. The
                // current one is left out, and a remove entry (-1) is added when one is set.
                // Choosing sends command 7.
                int count = Sidebar.panelTile1.frameCount / 3;
                for (int i = 0; i < count; i++) {
                    if (GameScreen.mainPlayer.activeSlot != i) {
                        MenuItem slotMenu = new MenuItem("", 7, i, this);
                        slotMenu.setupIcon(Sidebar.panelTile1, 3, i * 3, 1, 0, 0, true);
                        list.add(slotMenu);
                    }
                }
                if (GameScreen.mainPlayer.activeSlot != -1) {
                    list.add(new MenuItem(Strings.removeText, 7, -1, this));
                }
                MainGameScreen.tabMenuAlt.openList(list, 2, Strings.chooseText, true);
                break;
            }
            case 7:
                ServerCommands.getInstance().sendPlayerFlag((byte) value);
                MainGameScreen.tabMenu.active = false;
                break;
            case 8:
                MainGameScreen.tabMenu.active = false;
                break;
            case 11:
                MainGameScreen.taskScreen.stopAction();
                break;
            case 12:
                MainGameScreen.showTextDialog(Strings.textDialogTitle, false);
                ServerCommands.getInstance().sendNotifyRespawn((byte) 2);
                MainGameScreen.closeDialog("PaintInfoGameScreen commandPointer 12");
                break;
            case 13:
                if (GameScreen.selectedChar != null) {
                    GameScreen.selectedChar.onRemoved();
                }
                break;
            case 14:
                if (GameScreen.mainPlayer != null) {
                    GameScreen.mainPlayer.openMenu();
                }
                break;
            case 15:
                ServerCommands.getInstance().sendOverpower();
                break;
            // Values 0 to 3 come from the menu that handleAdminCommand() opens, and each flips one
            // debug flag.
            case 50:
                switch (value) {
                    case 0:
                        showDebugInfo = !showDebugInfo;
                        break;
                    case 1:
                        GameScreen.mainPlayer.debugFlagB = !GameScreen.mainPlayer.debugFlagB;
                        break;
                    case 2:
                        MainGameScreen.debugOverlay = !MainGameScreen.debugOverlay;
                        break;
                    case 3:
                        Character.debugShowIds = !Character.debugShowIds;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        super.onMove(command, value);
    }

    // Touches on HUD areas are consumed here; a tap on the map selects a character or moves the player
    private void handleSlotTouch(int slotIndex) {
        // The first checks cover the controls of the active layout; the ones after them cover the
        // bottom strip, the menu button column, the top-left panel and the top row.
        if (!MainGameScreen.isFeatureDisabled()) {
            if (compactLayout) {
                if (MainGameScreen.isPointInArea(aimer.startX - aimer.radius, aimer.startY - aimer.radius, 2 * aimer.radius, 2 * aimer.radius, slotIndex)) {
                    return;
                }
            } else if (MainGameScreen.isPointInRect(leftBtnX - 30, skillBtnY - 15, 3 * btnWidth + 60, 4 * btnHeight + 30 + 20, slotIndex)) {
                return;
            }
            if (MainGameScreen.isPointInRect(layoutPositions[0][0] - 60 - btnWidth, layoutPositions[1][1] - 15, 4 * btnWidth + 60, 4 * btnHeight + 30, slotIndex)) {
                return;
            }
        } else {
            if (MainGameScreen.isPointInRect(0, layoutPositions[1][1] - 15, GameCanvas.screenWidth, 4 * btnHeight + 30, slotIndex)) {
                return;
            }
            if ((screenState == 2 || screenState == 1 || screenState == 4) && MainGameScreen.isPointInRect(0, barY, barWidth, barRowHeight + 30, slotIndex)) {
                return;
            }
        }
        if (MainGameScreen.isPointInRect(0, GameCanvas.screenHeight - 20, GameCanvas.screenWidth, 20, slotIndex)) {
            return;
        }
        if (MainGameScreen.isPointInRect(0, 0, 20, attackButton.y + 40, slotIndex)) {
            return;
        }
        if (MainGameScreen.isPointInRect(0, 0, 100, 30, slotIndex)) {
            return;
        }
        if (MainGameScreen.isPointInRect(0, 0, GameCanvas.screenWidth, sideSize + 5, slotIndex)) {
            return;
        }
        // A tap in the world: the screen position plus the camera offset gives map coordinates,
        // and an effect is spawned there.
        if (MainGameScreen.touchTapped[slotIndex]) {
            if (GameScreen.mainPlayer.isActionLocked()) {
                return;
            }
            int worldX = MainGameScreen.touchX[slotIndex] + Camera.offset.x;
            int worldY = MainGameScreen.touchY[slotIndex] + Camera.offset.y;
            GameScreen.addEffect(146, worldX, worldY, 0, 0);
            Character best = null;
            ItemList hits = new ItemList();
            for (int i = 0; i < GameScreen.characters.size(); i++) {
                Character c = (Character) GameScreen.characters.get(i);
                if (c != null && !c.isInvisible() && !c.isUntargetable() && c != GameScreen.mainPlayer) {
                    // The hit box is 16 px wide, centred on the character, and reaches up from its
                    // feet by body and head plus 15. It gains 15 in state 0, 18 with a title, 10
                    // for a guild or rank with an early pet stage, and 19 each for guild and rank;
                    // e.g. body 40, head 10, a title and a guild give 102.
                    int height = c.bodyHeight + c.headOffset + 15;
                    if (c.state == 0) {
                        height += 15;
                    }
                    if (c.hasTitle) {
                        height += 18;
                    }
                    if ((c.guildId > -1 || c.rankIcon > 0) && c.petInfo != null && c.petInfo.stage < 3) {
                        height += 10;
                    }
                    if (c.guildId > -1) {
                        height += 19;
                    }
                    if (c.rankIcon > 0) {
                        height += 19;
                    }
                    if (worldX >= c.posX - 8 && worldX <= c.posX + 8 && worldY <= c.posY && worldY >= c.posY - height) {
                        hits.add(c);
                    }
                }
            }
            if (hits.size() > 0) {
                // The highest priorityOf wins and ties keep the first hit; a priority of 0 or less
                // never wins.
                int bestPriority = 0;
                for (int i = 0; i < hits.size(); i++) {
                    Character c = (Character) hits.get(i);
                    int priority;
                    if (c != null && (priority = PlayerCharacter.priorityOf(c)) > bestPriority) {
                        best = c;
                        bestPriority = priority;
                    }
                }
            }
            if (best != null) {
                int dx = MathUtil.abs(GameScreen.mainPlayer.posX - best.posX);
                int dy = MathUtil.abs(GameScreen.mainPlayer.posY - best.posY);
                // The range comes from the class's first skill, and both distances must be
                // strictly below it. In range, a first tap selects the target and a tap on the
                // already selected one calls onClicked(); otherwise the player walks to the tap.
                short range = SkillData.find(SkillData.classSkills[GameScreen.mainPlayer.classId][0], (byte) 3, SkillData.table).getRange();
                boolean inRange = dx < range && dy < range;
                if (inRange && GameScreen.mainPlayer != null && !GameScreen.mainPlayer.blocked) {
                    if (GameScreen.selectedChar != best) {
                        GameScreen.selectTarget(best);
                        return;
                    }
                    GameScreen.selectedChar.onClicked();
                    return;
                }
                GameScreen.mainPlayer.moveTo(worldX, worldY);
                return;
            }
            GameScreen.mainPlayer.moveTo(worldX, worldY);
        }
    }

    /**
     * Health panel for the leader character at the top right, at most 100 px wide; it is skipped
     * when the leader is dead or hidden, or when the main menu is not active.
     */
    private static void drawTargetPanel(ScaledGraphics gfx, int top) {
        Character target = Character.findLeader();
        if (target == null) return;
        if (MainGameScreen.activeScreen != MainGameScreen.mainMenu) return;
        if (target.isDead) return;
        if (target.isHidden()) return;
        int slotW = GameCanvas.panelWidth;
        if (slotW > 100) {
            slotW = 100;
        }
        int y = top + 2 + MainGameScreen.getDefaultIndex();
        int x = GameCanvas.screenWidth - slotW - 5 - MainGameScreen.getDefaultIndex();
        int capH = Sidebar.panelTile8.frameHeight;
        int capW = Sidebar.panelTile8.frameWidth;
        Sidebar.panelTile8.drawFrameFromStart(0, x, y, 2, 0, gfx);
        Sidebar.panelTile8.drawFrameFromStart(0, x + slotW - capW, y, 0, 0, gfx);
        // Middle tiles start 10 px in, and the last one is pulled flush against the right cap;
        // e.g. width 100 and tile 12 give 8 - 2 = 6, plus 1 for the remainder, 7 tiles.
        int n = slotW / capW - 2;
        if (slotW % Sidebar.panelTile8.frameWidth != 0) {
            n++;
        }
        for (int i = 0; i < n; i++) {
            int px = x + 10 + i * capW;
            if (i == n - 1) {
                px = x + slotW - capW * 2;
            }
            Sidebar.panelTile8.drawFrameFromStart(1, px, y, 0, 0, gfx);
        }
        // The damage and HP layers fill from the right end leftward, each at least 5 px and at
        // most the panel width; HP is drawn over the damage layer.
        if (target.damageHp > 0) {
            int fillW;
            if ((fillW = target.damageHp * slotW / target.maxHp) <= 5) {
                fillW = 5;
            } else if (fillW > slotW) {
                fillW = slotW;
            }
            gfx.setClip(x + slotW - fillW, y, fillW, capH);
            Sidebar.panelTile9.drawFrameFromStart(0, x, y, 2, 0, gfx);
            Sidebar.panelTile9.drawFrameFromStart(0, x + slotW - capW, y, 0, 0, gfx);
            for (int i = 0; i < n; i++) {
                int px = x + 10 + i * capW;
                if (i == n - 1) {
                    px = x + slotW - capW * 2;
                }
                Sidebar.panelTile9.drawFrameFromStart(1, px, y, 0, 0, gfx);
            }
            MainGameScreen.resetGraphics(gfx);
        }
        int hpW;
        if ((hpW = target.hp * slotW / target.maxHp) <= 5) {
            hpW = 5;
        } else if (hpW > slotW) {
            hpW = slotW;
        }
        gfx.setClip(x + slotW - hpW, y, hpW, capH);
        Sidebar.panelTile8.drawFrameFromStart(2, x, y, 2, 0, gfx);
        Sidebar.panelTile8.drawFrameFromStart(2, x + slotW - capW, y, 0, 0, gfx);
        for (int i = 0; i < n; i++) {
            int px = x + 10 + i * capW;
            if (i == n - 1) {
                px = x + slotW - capW * 2;
            }
            Sidebar.panelTile8.drawFrameFromStart(3, px, y, 0, 0, gfx);
        }
        MainGameScreen.resetGraphics(gfx);
        Fonts targetFont = Sidebar.fontFor(target.getFontId(), 0);
        targetFont.drawString(gfx, target.name, x + slotW, y + capH + 1, 1, Fonts.centerFont);
        Sidebar.targetIconTile.drawFrameSimple(0, x - Sidebar.targetIconTile.frameWidth + 3, y - 1, 0, gfx);
        Fonts.boldFont.drawString(gfx, new StringBuffer(String.valueOf(target.hp)).append("/").append(target.maxHp).toString(), x + slotW - 2,
                y + 2, 1);
        // The "hp/maxHp" text sits inside the bar's right end, with the name and tags below it.
        drawCharTags(gfx, target, x + slotW, y + capH + 12);
    }

    /**
     * Draws the template's buff icons right to left so the row ends at x, then the level text
     * right-aligned just left of them.
     */
    private static void drawCharTags(ScaledGraphics gfx, Character target, int x, int y) {
        if (target == null) return;
        Bits entry = Monster.findTemplate(target.uid);
        if (entry != null && entry.buffIcons.size() > 0) {
            int iconW = Sidebar.panelTile13.frameWidth + 1;
            for (int i = entry.buffIcons.size() - 1; i >= 0; i--) {
                Sprite sprite = (Sprite) entry.buffIcons.get(i);
                Sidebar.panelTile13.drawFrameSimple(sprite.range, x - (i + 1) * iconW, y + 3, 0, gfx);
            }
            x = x - iconW * entry.buffIcons.size() - 2;
        }
        if (target.level > 0) {
            Fonts font = Sidebar.fontFor(target.getFontId(), 0);
            font.drawString(gfx, new StringBuffer(String.valueOf(Strings.levelShort)).append(".").append(target.level).toString(), x, y, 1, Fonts.centerFont);
        }
    }

    /**
     * Resource box at the top right. It normally shows the HP, MP and experience display values,
     * and gold and energy with no third row on the info screen or any mode 1 screen. Its height is
     * 25 for two rows and 32 for three, and its width fits the widest row.
     */
    public final void drawInfoBox(ScaledGraphics gfx, Fonts font) {
        if (MainGameScreen.activeScreen == MainGameScreen.shopScreen || MainGameScreen.activeScreen == MainGameScreen.friendScreen) {
            return;
        }
        int valueY = PlayerCharacter.hpDisplay;
        int valueX = PlayerCharacter.mpDisplay;
        int valueZ = PlayerCharacter.expDisplay;
        boolean defaultMode = false;
        if (MainGameScreen.activeScreen == MainGameScreen.infoScreen || MainGameScreen.activeScreen.mode == 1) {
            defaultMode = true;
        }
        if (defaultMode) {
            valueY = PlayerCharacter.goldDisplay;
            valueX = PlayerCharacter.energyDisplay;
            valueZ = -1;
        }
        int widthA = 14 + font.stringWidth(new StringBuffer(String.valueOf(Sidebar.panelTile3.frameWidth)).append(" ").append(valueY).append(" ").toString());
        int widthB = 14 + font.stringWidth(new StringBuffer(String.valueOf(Sidebar.panelTile3.frameWidth)).append(" ").append(valueX).append(" ").toString());
        int boxW = widthA > widthB ? widthA : widthB;
        int idx = 0;
        int boxH = 25;
        if (valueZ >= 0) {
            int widthC = 14 + font.stringWidth(new StringBuffer(String.valueOf(Sidebar.panelTile3.frameWidth)).append(" ").append(valueZ).append(" ").toString());
            if (widthC > boxW) {
                boxW = widthC;
            }
            boxH = 32;
        }
        infoBoxY = idx + MainGameScreen.getDefaultIndex();
        // Right-aligned with a right margin of twice the default inset, so with an inset of 0 it
        // touches the right edge.
        infoBoxX = GameCanvas.screenWidth - boxW - infoBoxY - MainGameScreen.getDefaultIndex();
        int rowA = infoBoxY + idx + 3;
        int rowB = infoBoxY + boxH - Sidebar.panelTile3.frameHeight - 3;
        int rowC = 0;
        if (valueZ >= 0) {
            rowA = infoBoxY + 3;
            rowB = infoBoxY + 12;
            rowC = infoBoxY + boxH - Sidebar.panelTile3.frameHeight - 3;
        }
        // The background frame is drawn everywhere except on the main menu.
        if (MainGameScreen.activeScreen != MainGameScreen.mainMenu) {
            Sidebar.drawTiledFrame(gfx, 0, infoBoxX, infoBoxY, boxW, boxH);
        }
        Sidebar.panelTile3.drawFrameSimple(0, infoBoxX + 7, rowA, 0, gfx);
        Sidebar.panelTile3.drawFrameSimple(1, infoBoxX + 7, rowB, 0, gfx);
        if (valueZ >= 0) {
            Sidebar.panelTile3.drawFrameSimple(2, infoBoxX + 7, rowC, 0, gfx);
        }
        int textX = infoBoxX + 7 + Sidebar.panelTile3.frameWidth;
        font.drawString(gfx, new StringBuffer().append(valueY).toString(), textX, rowA, 0);
        font.drawString(gfx, new StringBuffer().append(valueX).toString(), textX, rowB, 0);
        if (valueZ >= 0) {
            font.drawString(gfx, new StringBuffer().append(valueZ).toString(), textX, rowC, 0);
        }
    }
    /**
     * Hovering the same uid again keeps the bar in place and only refreshes the 4000 ms timeout. A
     * new target starts off to the right by its name width or the bar width, whichever is larger,
     * and tick() eases it in; e.g. a stop at 230 and a width of 60 give 290, 260, 245, 237, 233,
     * 231 and then 230.
     */
    public final void setHoverTarget(Character target) {
        boolean changed = true;
        if (hoverTarget != null && target.uid == hoverTarget.uid) {
            changed = false;
        }
        hoverTarget = target;
        hoverExpire = MainGameScreen.frameTime + 4000L;
        hoverBarTargetX = GameCanvas.screenWidth - 10;
        if (changed) {
            if (Sidebar.fontFor(hoverTarget.fontId,0).stringWidth(hoverTarget.name) < Sidebar.panelTile10.frameWidth) {
                hoverBarX = hoverBarTargetX + Sidebar.panelTile10.frameWidth;
            } else {
                hoverBarX = hoverBarTargetX + Sidebar.fontFor(hoverTarget.fontId,0).stringWidth(hoverTarget.name);
            }
        } else {
            hoverBarX = hoverBarTargetX;
        }
    }

    /**
     * Called from drawChatPanel(), so it polls only while that panel is drawn. It sends at most
     * one request per 5000 ms during a kind 2 battle with the skill timer running.
     */
    private static void pollBattleInfo() {
        if (GameScreen.mainPlayer != null && GameScreen.mainPlayer.skillTimer != null && GameScreen.mainPlayer.skillTimer.isActive()
                && battle.kind == 2 && MainGameScreen.frameTime - nextTipTime > 0L) {
            ServerCommands.getInstance().sendBattleRequest((byte) 2, (byte) 4);
            nextTipTime = MainGameScreen.frameTime + 5000L;
        }
    }

    /**
     * Nulls or zeroes every static field; cinitclone() and then init() must run again before the
     * HUD is used.
     */
    public static void clears() {
        cursorSprite = null;
        laneHandler = null;
        selectedSlot = 0;
        showDebugInfo = false;
        showUiItem = null;
        testSkillItem = null;
        sysoutItem = null;
        showIdItem = null;
        aimer = null;
        skillBtnX = 0;
        skillBtnY = 0;
        potionBtnX = 0;
        potionBtnY = 0;
        shopBtnX = 0;
        shopBtnY = 0;
        weaponBtnX = 0;
        weaponBtnY = 0;
        leftBtnX = 0;
        leftBtnY = 0;
        rightBtnX = 0;
        rightBtnY = 0;
        bottomBtnX = 0;
        bottomBtnY = 0;
        extraX = 0;
        extraY = 0;
        btnWidth = 0;
        btnHeight = 0;
        normalIcons = null;
        focusIcons = null;
        slotOneActive = false;
        slotTwoActive = false;
        skillBarEnabled = false;
        toggleState = false;
        compactLayout = false;
        hudVisible = false;
        hudEnabled = false;
        showGameMenu = false;
        allowSkillBar = false;
        aimingMode = false;
        menuButton = null;
        chatButton = null;
        bagButton = null;
        attackButton = null;
        potionButton = null;
        moveButton = null;
        slotA = null;
        slotB = null;
        slotD = null;
        slotE = null;
        slotF = null;
        slotC = null;
        slotG = null;
        slotH = null;
        layoutPositions = null;
        layoutMode = 0;
        quickSlots = null;
        extraSlots = null;
        overlayActive = false;
        slotLimit = 0;
        extraSlotCount = 0;
        slotLabels = null;
        hoverTarget = null;
        hoverExpire = 0L;
        focusX = 0;
        focusY = 0;
        speechVisible = false;
        lastMessage = null;
        nextAutoAction = 0L;
        autoPaused = false;
        battle = null;
        nextTipTime = 0L;
    }

}

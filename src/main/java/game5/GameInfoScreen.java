/*
 * Runs the in-game HUD overlay. It draws the HP/MP/exp panel, the touch movement and skill
 * buttons, the target and boss health bars, the event score bars, the currency box, a sliding
 * alert strip and two kinds of notice. updateTimer advances the per-frame motion (alert slide and
 * scroll, notice drop, eased currency and target positions) and derives flags such as
 * showAttackButton and hasAlert, which renderOverlay and updateWidgets then read. updateWidgets
 * marks a SkillButton pressed while a pointer is on it and fires most actions on release, but only
 * when the releasing pointer index matches the one recorded at press time. Most layout and mode
 * state is static and shared: init must fill buttonPositions, the cells and the MenuItems before
 * input or painting, clears() nulls them, and cinitclone restores the defaults.
 */
package game5;

import com.team.sttt.game.GameLoopCanvas;

public final class GameInfoScreen extends Overlay {
	/**
	 * Chooses which chat scroll bar updateTimer advances (2 topBar, 1 midBar, 4 lowBar) and which
	 * list currentPanelList returns. In the input-ready layout, modes 1, 2 and 4 also make
	 * handleWorldPointer keep taps on the bar area out of the world.
	 */
	public byte panelMode;
	public ChatBox chatBox;

	public static Animation closeButtonIcon;

	public static TrackLevel painter;

    /**
     * Fallback list from currentPanelList when neither the clan pending list (mode 2) nor the
     * battle item list (mode 4) applies.
     */
    public ObjectList chatWorldMessages = new ObjectList("PaintInfoGameScreen vecChatWorld");

	/**
	 * Slot highlighted for key navigation when there is no pointer; handleAltSkillKeys uses it as
	 * the item to use on fire.
	 */
	public static int selectedIndex;
    /**
     * When true, renderOverlay returns before drawing anything; toggled by admin menu item arg 0
     * in onClick.
     */
    public static boolean showDebug;

    private static MenuItem showUiItem;
    private static MenuItem testSkillItem;
    private static MenuItem sysoutItem;
    private static MenuItem showIdItem;

    /**
     * While minimapEnabled, this joystick is drawn in place of the home and alt cells, and taps
     * inside its square are kept out of the world.
     */
    private static VirtualJoystick minimapView;

    /**
     * Short text drawn right of the level line until bubbleExpireTime, sliding left by one pixel
     * per rendered frame from bubbleOffset 10 down to 0.
     */
    private String bubbleText = "";
    private long bubbleExpireTime;
    private byte bubbleOffset;
    /**
     * Screen anchors of the fixed buttons. init and relayoutSkills set them, clears zeroes them,
     * and every hit test pads them 15 px to the left and 5 px above.
     */
    private static int sideButtonX;
    private static int sideButtonY;
    private static int skillButtonX;
    private static int skillButtonY;
    private static int attackButtonX;
    private static int attackButtonY;
    private static int menuButtonX;
    private static int menuButtonY;
    private static int homeButtonX;
    private static int homeButtonY;
    private static int altButtonX;
    private static int altButtonY;
    private static int bottomButtonX;
    private static int bottomButtonY;
    private static int chatBoxX;
    private static int chatBoxY;
    /**
     * 21 after init, but updateWidgets sets it to 10 on every pointer frame while input is ready,
     * which shrinks all hit boxes and later bottom-cell placements.
     */
    private static int buttonSize;
    private static int buttonHeight;
    /**
     * Three entries each; init loads images only into indices 1 and 2, so index 0 stays null.
     */
    public static Animation[] buttonIcons;
    public static Animation[] buttonFocusIcons;

    /**
     * autoAttack and skillEnabled both true puts updateWidgets into actionMode 2; updateWidgets
     * also rewrites both flags to match the mode it picked.
     */
    public static boolean autoAttack;
    public static boolean skillEnabled;
    /**
     * Side toggle cell visibility; updateWidgets forces it off when there are at most three skill
     * slots, in actionMode 2, or when touch is off.
     */
    private static boolean showSideButton;
    /**
     * Flipped by each press on the side cell; selects actionMode 1 (slots 3 and up) when the auto
     * flags don't already give mode 2.
     */
    private static boolean sideToggled;
    /**
     * Switches the left controls between the joystick and the home/alt cells, and makes
     * relayoutSkills place the side cell beside the bottom cell.
     */
    public static boolean minimapEnabled;
    public static boolean showButtons;
    public static boolean touchEnabled;
    /**
     * Recomputed every frame by updateTimer: false while PickerScreen.restartPending, otherwise
     * true.
     */
    private static boolean showBottomBar;
    private static boolean showChatPanel;
    /**
     * Recomputed every frame by updateTimer from the player's state and the focused object; gates
     * the bottom (attack) cell in input and paint.
     */
    public static boolean showAttackButton;
    public static MenuItem wakeNowButton;
    public static MenuItem goHomeButton;
    public static MenuItem menuButton;
    public static MenuItem sideToggle;
    private static MenuItem moreButton;
    public static MenuItem bottomButton;
    public static SkillButton homeCell;
    private static SkillButton altCell;
    private static SkillButton skillCell;
    private static SkillButton attackCell;
    private static SkillButton menuCell;
    private static SkillButton sideCell;
    private static SkillButton bottomCell;
    private static SkillButton chatBoxCell;

	/**
	 * Indexed [slot][0] = x and [slot][1] = y, one row per skill slot. initSlots fills it, and the
	 * row count sets the size of Player.skillSlots and slotButtons.
	 */
	public static int[][] buttonPositions;
    /**
     * 0 shows the first up to three slots plus the skill or attack cell, 1 shows slots 3 and
     * above, and 2 shows only the skill and menu cells.
     */
    private static byte actionMode;
	/**
	 * Parallel to buttonPositions; index i is drawn at row i and fires Player.skillSlots[i]
	 * through useSlot(i).
	 */
	public static SkillButton[] slotButtons;
	/**
	 * itemSlotCount buttons that replace the skill buttons while the player is in a dialog or
	 * waiting; index i fires useItem(i).
	 */
	public static SkillButton[] itemWidgets;

    private int actionButtonX;
    private int actionButtonY;
    private int menuButtonSize;
    private int menuButtonGap;
	private static boolean hasAlert;
    /**
     * Records the pointer index that last pressed the attack cell.
     */
    public byte selectedSlot = -1;
    /**
     * lastPressedIndex follows the movement and side cells, lastHoverIndex the action cells. A
     * highlight is cleared, or a release acts, only for the pointer index stored here.
     */
    private int lastPressedIndex;
    private int lastHoverIndex;
    /**
     * 0 in the key layout; initSlots sets 14 in the input-ready row layout, and createBottomCell
     * uses it to step past the slots.
     */
    private int slotGap = 0;
    public static int slotCount;
    /**
     * Number of slot buttons drawSkillButtons paints: SlotManager.slotCount when input is ready,
     * otherwise 3, never more than slotCount.
     */
    private int visibleSlots = 3;
    public static int itemSlotCount;
    /**
     * Key labels drawn under slots and item widgets instead of 1-based numbers when there is no
     * pointer; index i labels slot i.
     */
    public static String[] slotLabels;
    /**
     * Target shown in the top-right panel; cleared by updateTimer once targetExpireTime passes.
     */
    private static Creature selectedTarget;
    private static long targetExpireTime;
    /**
     * targetX eases halfway toward targetBaseX each frame, so a new target's name slides in from
     * the right edge.
     */
    private int targetX;
    private int targetBaseX;
    /**
     * Written by drawCurrency on each draw: infoX is the box's left edge and infoBoxX its top.
     */
    private int infoX;
    private int infoBoxX;
    public static int itemDialogWidth;
    public static int itemDialogHeight;
    /**
     * Alert strip state. alertY moves one pixel per frame toward alertTargetY, and alertTextX
     * scrolls the current entry right to left across the strip.
     */
    private boolean alertVisible;
    private ObjectList alertQueue = new ObjectList("vec_svAlert");
    private ObjectList chatWorldAlertQueue = new ObjectList("vec_svAlert_chatworld");
    /**
     * Starts 5 px below the screen, so the strip is off-screen until addAlert raises alertTargetY.
     */
    private int alertY = GameLoopCanvas.screenHeight + 5;
    private int alertTextX;
    private int alertTextWidth;
    private int alertTargetY;
    /**
     * Type of the current alert entry: -1 entries come from alertQueue and carry no icon; other
     * types reserve 20 px for an icon and pick the tab opened on tap.
     */
    private int alertType;
    private long alertExpireTime;
    private Font alertFont = Font.regular;
    private String alertText = "";
    private String alertSubText = "";
    private CacheEntry alertIcon;
    /**
     * Wrapped lines of the timed notice set by showNotice; drawNotice clears them once
     * notifyExpireTime passes.
     */
    private String[] notifyLines;
    private int notifyX;
    private int notifyY;
    private int notifyAlign;
    private static boolean notifyVisible;
    private long notifyExpireTime;
    /**
     * Message of the drop-in notice. It falls from above, rests for 2000 ms and rises off-screen;
     * addNotify feeds it through notifyQueue.
     */
    private String notifyMessage = "";
    private int notifyCenterX;
    private int notifyBaseY;
    private int notifyOffsetY;
    private int notifySpeed;
    private boolean notifyActive;
    private long notifyTime;
    private Font notifyFont = Font.notice;
    private ObjectList notifyQueue = new ObjectList("vec_Notify");
	public static String deathMessage;
	public static long nextDieInfoRequestTime;
	public static boolean deathDialogShown;
	public static boolean ladderAbove;
	public static boolean ladderBelow;
	public static boolean skillBarVisible;
	public static boolean altMode;
	public static boolean needsRefresh;
    /**
     * One scroll bar and fill indicator per chat panel mode (top 2, mid 1, low 4), plus exBar for
     * the event scoreboard popup; initSlots gives all four the same bounds.
     */
    private ScrollBar topBar = new ScrollBar();
    private ColorBar topBarFill = new ColorBar();
    private ScrollBar midBar = new ScrollBar();
    private ColorBar midBarFill = new ColorBar();
    private ScrollBar lowBar = new ScrollBar();
    private ColorBar lowBarFill = new ColorBar();
    private ScrollBar exBar = new ScrollBar();
    private ColorBar exBarFill = new ColorBar();
    /**
     * True once the reader has scrolled more than half a bar height above the end; while true,
     * updateScroll stops jumping to the newest line.
     */
    private boolean barIsLow = false;
    private int barSpan;
    private int barX;
    private int barY;
    private int barWidth;
    private int barHeight;
	/**
	 * Event state shared by all event drawing; null outside events, and clearMessages resets it.
	 */
	public static MonsterStats battleInfo;
    /**
     * Scoreboard popup height: updateScroll sets it from the row count and clamps it to
     * popupMaxHeight, and drawScoreBoard keeps it at least 20.
     */
    private int popupHeight = 0;
    private int popupMaxHeight = 0;
	/**
	 * Earliest frame time for the next scoreboard info request; sendHeartbeat pushes it 5000 ms
	 * ahead after each send.
	 */
	public static long nextHeartbeatTime;

	static {
		Static.regClass(5);
		// The defaults live in a separate public method so the same reset can be run again after
		// clears().
		cinitclone();
	}

	/**
	 * Restores mode flags and counters to their defaults and recreates the joystick, the empty
	 * icon arrays and the 7x2 position grid; button anchors and cells are left for init to
	 * rebuild.
	 */
	public static void cinitclone() {
		selectedIndex = 0;
		showDebug = false;
		minimapView = new VirtualJoystick();
		buttonIcons = new Animation[3];
		buttonFocusIcons = new Animation[3];
		autoAttack = true;
		skillEnabled = true;
		showSideButton = true;
		sideToggled = false;
		minimapEnabled = false;
		showButtons = true;
		touchEnabled = true;
		showBottomBar = true;
		showChatPanel = true;
		showAttackButton = false;
		buttonPositions = GridFactory.newGrid(7, 2);
		actionMode = 0;
		hasAlert = false;
		slotCount = 0;
		itemSlotCount = 0;
		// Seven labels, one per buttonPositions row, for the key layout.
		slotLabels = new String[]{"5", "1", "3", "9", "7", "*", "#"};
		selectedTarget = null;
		deathMessage = "";
	}

	/**
	 * Per-frame state update. It runs in this order: alert strip, drop-in notice, event bar
	 * easing, currency easing, target panel, scroll bars, then derived flags, so renderOverlay and
	 * updateWidgets see this frame's values.
	 */
	public final void updateTimer() {
		super.updateTimer();
		// The strip rises while below its target, clearing the text so no stale entry scrolls
		// during the climb. Once the target drops below it (all queues empty), the first step down
		// hides the strip.
		if (alertVisible) {
			if (this.alertY > this.alertTargetY) {
				this.alertY--;
				this.alertText = "";
				this.alertSubText = "";
			} else if (this.alertY < this.alertTargetY) {
				this.alertY++;
				this.alertText = "";
				this.alertSubText = "";
				this.alertVisible = false;
			} else {
				// At rest with nothing showing, the next entry is taken from alertQueue before
				// chatWorldAlertQueue, so type -1 alerts always go first. It starts 5 px past the
				// right edge.
				if (this.alertText.equals("")) {
					if (this.alertQueue.size() > 0) {
						MovingObject entry = (MovingObject) this.alertQueue.get(0);
						this.alertFont = getFont(entry.colorValue, 0);
						this.alertType = entry.type;
						this.alertText = entry.label;
						this.alertQueue.removeAt(0);
						this.alertTextX = GameLoopCanvas.screenWidth + 5;
						this.alertTextWidth = this.alertFont.getWidth(this.alertText) + (this.alertType != -1 ? 20 : 0);
					} else if (this.chatWorldAlertQueue.size() > 0) {
						MovingObject entry = (MovingObject) this.chatWorldAlertQueue.get(0);
						this.alertFont = getFont(entry.colorValue, 0);
						this.alertType = entry.type;
						this.alertText = entry.label;
						this.alertSubText = entry.tag;
						this.chatWorldAlertQueue.removeAt(0);
						this.alertTextX = GameLoopCanvas.screenWidth + 5;
						// Width covers text and sub text together, since renderOverlay draws them
						// end to end.
						this.alertTextWidth = this.alertFont.getWidth(new StringBuffer(String.valueOf(this.alertText)).append(this.alertSubText)
								.toString()) + (this.alertType != -1 ? 20 : 0);
					}
				}
				if (!this.alertText.equals("")) {
					// Entry scrolling stops at x = 10 when the text fits. Otherwise it stops where
					// the right end sits 5 px inside the screen: screen 240 and width 300 give
					// limit 240 - 5 - 300 = -65.
					int limit = 10;
					if (this.alertTextWidth > GameLoopCanvas.screenWidth - 10) {
						limit = GameLoopCanvas.screenWidth - 5 - this.alertTextWidth;
					}
					// The entry moves 2 px per frame. Except for type 1, each step pushes the hold
					// time 500 ms ahead, so the text rests 500 ms after it reaches the limit; type
					// 1 keeps whatever hold time was set before.
					if (this.alertTextX > limit) {
						this.alertTextX -= 2;
						if (this.alertType != 1) {
							this.alertExpireTime = GameCanvas.lastFrameTime + 500L;
						}
					} else if (this.alertTextX <= limit && GameCanvas.lastFrameTime - this.alertExpireTime > 0L) {
						if (this.alertTextX + this.alertTextWidth > 0) {
							this.alertTextX -= 4;
						} else {
							this.alertText = "";
							this.alertSubText = "";
							if (this.alertQueue.size() <= 0 && this.chatWorldAlertQueue.size() <= 0) {
								this.alertTargetY = GameLoopCanvas.screenHeight + 5;
							}
						}
					}
				}
			}
		}
		// Loads the next drop-in notice only when none is showing. It starts at offset
		// -notifyBaseY, so its drawn y is 0, and falls toward notifyBaseY (50 above
		// ChoiceMenu.frameY, at least 15).
		if (this.notifyActive) {
			if ((this.notifyQueue.size() > 0) && (this.notifyMessage.equals(""))) {
				this.notifyMessage = (String) this.notifyQueue.get(0);
				this.notifyQueue.removeAt(0);
				this.notifyCenterX = GameLoopCanvas.halfWidth;
				this.notifyBaseY = (ChoiceMenu.frameY - 50);
				if (this.notifyBaseY < 15) {
					this.notifyBaseY = 15;
				}
				this.notifyOffsetY = (-this.notifyBaseY);
				this.notifySpeed = 1;
				this.notifyTime = (GameCanvas.lastFrameTime + 2000L);
			}
			if (!this.notifyMessage.equals("")) {
				// Once notifyTime passes, the notice rises: the speed drops by one every other
				// frame, so it accelerates upward. When it is over 40 px above the top it is
				// cleared, and notifyActive ends when the queue is empty.
				if (GameCanvas.lastFrameTime - this.notifyTime > 0L) {
					if (this.notifyBaseY + this.notifyOffsetY < -40) {
						this.notifyMessage = "";
						if (this.notifyQueue.size() <= 0) {
							this.notifyActive = false;
						}
					} else {
						if (GameCanvas.frameCounter % 2 == 0) {
							this.notifySpeed -= 1;
						}
						this.notifyOffsetY += this.notifySpeed;
					}
				} else {
					// While falling, the speed grows every other frame. notifyTime keeps moving
					// 2000 ms ahead until the notice lands (offset snaps to 0), so the 2000 ms
					// rest counts from landing.
					if ((this.notifyOffsetY != 0) && (GameCanvas.frameCounter % 2 == 0)) {
						this.notifySpeed += 1;
					}
					if (this.notifyOffsetY + this.notifySpeed >= 0) {
						this.notifyOffsetY = 0;
						this.notifySpeed = 0;
					} else {
						this.notifyTime = (GameCanvas.lastFrameTime + 2000L);
						this.notifyOffsetY += this.notifySpeed;
					}
				}
			}
		}
		if (battleInfo != null) {
			if (isMinimapMode()) {
				// In minimap mode, depth eases halfway toward height and snaps within 2. With
				// height 40 and depth 0 it goes 0, 20, 30, 35, 37, then 40, so the trailing layer
				// in drawEventProgress catches up.
				battleInfo.depth = ((short) ((battleInfo.height + battleInfo.depth) / 2));
				if (Utils.abs(battleInfo.depth - battleInfo.height) <= 2) {
					battleInfo.depth = battleInfo.height;
				}
			}
			// While the quick menu is open in target skill mode, the scoreboard scroll is forced
			// back to 0 every frame.
			if (GameCanvas.quickMenu.active) {
				if (isTargetSkillMode()) {
					this.exBar.setValue(0);
				}
			}
		}
		if (PickerScreen.restartPending) {
			showBottomBar = false;
		} else {
			showBottomBar = true;
			// Hides the skill buttons once the player is away; nothing in this method turns them
			// back on.
			if ((WorldScreen.player != null) && (WorldScreen.player.isAway)) {
				showButtons = false;
			}
		}
		// Asks the server for death info while the player is dead (hp <= 0 and not away) or away,
		// visible and not waiting to revive. It runs off the main screen and not during a map load
		// confirm, at most once per 500 ms, and only while no death dialog is up.
		if ((GameCanvas.currentScreen != GameCanvas.mainScreen) && (!GameCanvas.worldTileMap.isLoadMapConfirm) && (WorldScreen.player != null) &&
				((!WorldScreen.player.isAway && WorldScreen.player.hp <= 0) || (
						(WorldScreen.player.isAway) && (!WorldScreen.player.isHidden) && (!WorldScreen.player.waitingRevive)))) {
			if ((!deathDialogShown || GameCanvas.dialog == null) && GameCanvas.lastFrameTime - nextDieInfoRequestTime > 0L) {
				GameServerClient.getInstance().sendRequestDieInfo();
				nextDieInfoRequestTime = (GameCanvas.lastFrameTime + 500L);
			}
		}
		// Dialog and focus panel bookkeeping runs only while the player isn't waiting.
		if ((WorldScreen.player != null) && (!WorldScreen.player.waiting)) {
			ItemDialog.updateList(GameCanvas.pendingDialog.miscRequests);
			FocusPanel.resetTimer();
		}
		// Each displayed balance moves halfway toward the real one per frame and snaps within 2.
		// From 0 to 1000: 500, 750, 875, 937, 968, 984, 992, 996, then 1000.
		Player.displayGold = (Player.goldBalance + Player.displayGold) / 2;
		Player.displayGems = (Player.gemBalance + Player.displayGems) / 2;
		Player.displayCoins = (Player.coinBalance + Player.displayCoins) / 2;
		if (Utils.abs(Player.displayGems - Player.gemBalance) <= 2) {
			Player.displayGems = Player.gemBalance;
		}
		if (Utils.abs(Player.displayGold - Player.goldBalance) <= 2) {
			Player.displayGold = Player.goldBalance;
		}
		if (Utils.abs(Player.displayCoins - Player.coinBalance) <= 2) {
			Player.displayCoins = Player.coinBalance;
		}
		Player.displayAltGold = (Player.altGoldBalance + Player.displayAltGold) / 2;
		Player.displayAltGems = (Player.altGemBalance + Player.displayAltGems) / 2;
		if (Utils.abs(Player.displayAltGems - Player.altGemBalance) <= 2) {
			Player.displayAltGems = Player.altGemBalance;
		}
		if (Utils.abs(Player.displayAltGold - Player.altGoldBalance) <= 2) {
			Player.displayAltGold = Player.altGoldBalance;
		}
		// A target expires 4000 ms after showTarget. While it is away, each frame moves that
		// expiry 150 ms earlier, so an away target at 60 frames per second clears in well under a
		// second.
		if (selectedTarget != null) {
			if (selectedTarget.isAway) {
				targetExpireTime -= 150L;
			}
			if (GameCanvas.lastFrameTime - targetExpireTime > 0L) {
				selectedTarget = null;
			} else {
				// Slides the panel halfway toward its base x and snaps once within 2 px;
				// showTarget sets the start position.
				this.targetX = ((this.targetBaseX + this.targetX) / 2);
				if (Utils.abs(this.targetX - this.targetBaseX) < 2) {
					this.targetX = this.targetBaseX;
				}
			}
		}
		if (this.panelMode == 2) {
			this.topBar.update();
			this.topBarFill.setScroll(this.topBar.position, this.topBar.maxValue);
			// barIsLow becomes true once the scroll position is more than half a bar height above
			// the maximum. For example, maxValue 300 and barHeight 100 give the threshold 250.
			if (this.topBar.position > this.topBar.maxValue - this.barHeight / 2) {
				this.barIsLow = false;
			} else {
				this.barIsLow = true;
			}
		}
		if (this.panelMode == 1) {
			this.midBar.update();
			this.midBarFill.setScroll(this.midBar.position, this.midBar.maxValue);
			if (this.midBar.position > this.midBar.maxValue - this.barHeight / 2) {
				this.barIsLow = false;
			} else {
				this.barIsLow = true;
			}
		}
		if (this.panelMode == 4) {
			this.lowBar.update();
			this.lowBarFill.setScroll(this.lowBar.position, this.lowBar.maxValue);
		}
		// The scoreboard scroll bar is updated only in target skill mode, matching when
		// drawScoreBoard can appear.
		if ((battleInfo != null) && (isTargetSkillMode())) {
			this.exBar.update();
			this.exBarFill.setScroll(this.exBar.position, this.exBar.maxValue);
		}
		// hasAlert is rebuilt every frame from the clan list, chat widget, quest tab, notice menu
		// and item picker marks; renderOverlay draws the animated coin beside the side toggle when
		// it is set.
		boolean anyAlert = false;
		if ((GameCanvas.clanMemberList != null) && (GameCanvas.chatWidget != null) &&
				(GameCanvas.clanMemberList.marked || GameCanvas.chatWidget.marked)) {
			anyAlert = true;
		}
		if ((GameCanvas.questTab != null) && (GameCanvas.questTab.marked)) {
			anyAlert = true;
		}
		if ((GameCanvas.noticeMenu != null) && (GameCanvas.noticeMenu.marked)) {
			anyAlert = true;
		}
		if ((GameCanvas.itemPicker != null) && (GameCanvas.itemPicker.loginRequired)) {
			anyAlert = true;
		}
		hasAlert = anyAlert;
		// The attack cell is shown only outside the main and character-select screens, while the
		// player is free and has focused an object that isn't a neutral pair.
		if ((GameCanvas.currentScreen != GameCanvas.mainScreen) && (GameCanvas.currentScreen != GameCanvas.charSelectScreen) && (WorldScreen.player != null)) {
			if ((!WorldScreen.player.inDialog) && (!WorldScreen.player.waiting) && (WorldScreen.focusedObj != null)
					&& (!WorldScreen.player.isNeutralPair(WorldScreen.focusedObj))) {
				showAttackButton = true;
			} else {
				showAttackButton = false;
			}
		}
		if (painter != null) {
			painter.update();
		}
		if ((WorldScreen.player != null) && (WorldScreen.player.currentMap != null) &&
				(WorldScreen.player.currentMap.isEventMap())) {
			// On an event map of kind 1, the player is inside the event area when posX is strictly
			// between 600 and 980 and posY strictly between 110 and 330.
			if (battleInfo.kind == 1) {
				if ((WorldScreen.player.posX > 600) && (WorldScreen.player.posX < 980) &&
						(WorldScreen.player.posY > 110) && (WorldScreen.player.posY < 330)) {
					WorldScreen.player.inEventArea = true;
				} else {
					WorldScreen.player.inEventArea = false;
				}
			}
		}
	}

    public final void handleInput() {
		super.handleInput();
	}

    /**
     * Per-frame touch input. Returns at once while the player is hidden. Otherwise it derives
     * actionMode, sizes the visible slot row and runs each pointer through world tapping, button
     * presses and releases, then handles the bottom toggles and the alert strip tap.
     */
    public final void updateWidgets() {
		super.updateWidgets();
        if (WorldScreen.player.isHidden) {
            return;
        }
        if (!touchEnabled) {
            showSideButton = false;
        } else {
            WorldScreen.player.handleInput();
            // Mode 2 when both auto flags are on, mode 1 when the side toggle is on, otherwise 0.
            // With at most three slots, mode 0 and no side cell are forced whatever the flags.
            if (autoAttack && skillEnabled) {
                actionMode = 2;
            } else if (sideToggled) {
                actionMode = 1;
            } else {
                actionMode = 0;
            }
            if (SlotManager.slotCount <= 3) {
                showSideButton = false;
                sideToggled = false;
                actionMode = 0;
            } else {
                showSideButton = true;
            }
            // The chosen mode is written back into the flags: mode 1 turns both auto flags off,
            // mode 2 turns both on and hides the side cell, so next frame chooses the same mode.
            if (actionMode != 0) {
                if (actionMode == 1) {
                    autoAttack = false;
                    skillEnabled = false;
                } else {
                    autoAttack = true;
                    skillEnabled = true;
                    showSideButton = false;
                }
            }
            if (GameCanvas.isInputReady()) {
                visibleSlots = SlotManager.slotCount;
            } else {
                visibleSlots = 3;
            }
            // Caps the row at the HUD's own slotCount: SlotManager.slotCount 5 with slotCount 4
            // shows 4.
            if (visibleSlots > slotCount) {
                visibleSlots = slotCount;
            }
        }
        if (GameCanvas.hasPointer) {
            if (showButtons) {
                if (GameCanvas.isInputReady()) {
                    buttonSize = 10;
                }
                // Each pointer index is handled on its own. handleWorldPointer runs first, so a
                // tap outside the HUD becomes a world action in the same frame.
                for (int idx = 0; idx < GameCanvas.pointerPressed.length; idx++) {
                    handleWorldPointer(idx);
                    if (minimapEnabled) {
                        minimapView.updateJoystick(0);
                    }
                    // Press phase: highlights the cell under the pointer and performs the
                    // continuous actions (move left/right, pressUp, first ready skill). A pointer
                    // that has left a cell clears only the highlight it set.
                    if ((GameCanvas.pointerPressed[idx]) || (GameCanvas.pointerTapped[idx])) {
                        if (!minimapEnabled) {
                            // Movement hit boxes pad 30 px in both directions. A 21 px cell at
                            // (10, 200) is tested as x from -5, width 51, y from 195, height 51.
                            // Other cells get only 10 extra px of height.
                            if (GameCanvas.isPointInRect(homeButtonX - 15, homeButtonY - 5, buttonSize + 30, buttonHeight + 30, idx)) {
                                lastPressedIndex = idx;
                                homeCell.pressed = true;
                                WorldScreen.player.pressLeft();
                            } else if (idx == lastPressedIndex) {
                            	homeCell.pressed = false;
                            }
                            if (GameCanvas.isPointInRect(altButtonX - 15, altButtonY - 5, buttonSize + 30, buttonHeight + 30, idx)) {
                                lastPressedIndex = idx;
                            	altCell.pressed = true;
                                WorldScreen.player.pressRight();
                            } else if (idx == lastPressedIndex) {
                            	altCell.pressed = false;
                            }
                        }
                        if (showAttackButton) {
                            if (GameCanvas.isPointInRect(bottomButtonX - 15, bottomButtonY - 5, buttonSize + 30, buttonHeight + 30, idx)) {
                                lastHoverIndex = idx;
                                bottomCell.pressed = true;
                            } else if (idx == lastHoverIndex) {
                            	bottomCell.pressed = false;
                            }
                        }
                        if (showSideButton) {
                            // Each frame the side cell is under a pressed pointer flips
                            // sideToggled. GameCanvas.clearPointer is then called for that
                            // pointer.
                            if (GameCanvas.isPointInRect(sideButtonX - 15, sideButtonY - 5, buttonSize + 30, buttonHeight + 10, idx)) {
                                lastPressedIndex = idx;
                                sideToggled = (!sideToggled);
                                GameCanvas.clearPointer(idx);
                                sideCell.pressed = true;
                            } else if (idx == lastPressedIndex) {
                                sideCell.pressed = false;
                            }
                        }
                        if (touchEnabled) {
                            // In a dialog or while waiting, only the item widgets react, and they
                            // only highlight here; the item is used on release.
                            if ((WorldScreen.player.inDialog) || (WorldScreen.player.waiting)) {
                                for (int slot = 0; slot < itemSlotCount; slot++) {
                                    if (GameCanvas.isPointInRect(itemWidgets[slot].x - 15, itemWidgets[slot].y - 5, buttonSize + 30, buttonHeight + 10, idx)) {
                                        lastHoverIndex = idx;
                                        itemWidgets[slot].pressed = true;
                                    } else if (idx == lastHoverIndex) {
                                        itemWidgets[slot].pressed = false;
                                    }
                                }
                            } else if (actionMode == 0) {
                                // Mode 0: the skill cell calls pressUp when skills are on,
                                // otherwise the attack cell does and records the pointer in
                                // selectedSlot. Then the first up to three slots are tested.
                                if (skillEnabled) {
                                    if (GameCanvas.isPointInRect(skillButtonX - 15, skillButtonY - 5, buttonSize + 30, buttonHeight + 10, idx)) {
                                        lastHoverIndex = idx;
                                    	skillCell.pressed = true;
                                        WorldScreen.player.pressUp();
                                    } else if (idx == lastHoverIndex) {
                                    	skillCell.pressed = false;
                                    }
                                } else if (GameCanvas.isPointInRect(attackButtonX - 15, attackButtonY - 5, buttonSize + 30, buttonHeight + 10, idx)) {
                                    lastHoverIndex = idx;
                                    attackCell.pressed = true;
                                    selectedSlot = (byte) idx;
                                    WorldScreen.player.pressUp();
                                } else if (idx == lastHoverIndex) {
                                	attackCell.pressed = false;
                                }
                                int count = 3;
                                if (slotCount < 3) {
                                    count = slotCount;
                                }
                                for (int slot = 0; slot < count; slot++) {
                                    if (GameCanvas.isPointInRect(buttonPositions[slot][0] - 15, buttonPositions[slot][1] - 5, buttonSize + 30, buttonHeight + 10, idx)) {
                                        lastHoverIndex = idx;
                                        // Slot 0 under autoAttack is the menu cell and fires the
                                        // first ready skill on press. Every other slot only
                                        // highlights here and fires on release.
                                        if (slot == 0) {
                                            if (autoAttack) {
                                                WorldScreen.player.useFirstReadySkill();
                                                menuCell.pressed = true;
                                            } else {
                                            	slotButtons[slot].pressed = true;
                                            }
                                        } else {
                                        	slotButtons[slot].pressed = true;
                                        }
                                        // Touching a slot whose pending skill is set but inactive,
                                        // with nothing focused, turns off auto attack.
                                        if ((WorldScreen.focusedObj == null) && (Player.skillSlots[slot].pending != null) && (!Player.skillSlots[slot].pending.active)) {
                                            WorldScreen.player.setAutoAttack(false);
                                        }
                                    } else if (idx == lastHoverIndex) {
                                        if (slot == 0) {
                                            if (autoAttack) {
                                            	menuCell.pressed = false;
                                            } else {
                                            	slotButtons[slot].pressed = false;
                                            }
                                        } else {
                                        	slotButtons[slot].pressed = false;
                                        }
                                    }
                                }
                            } else if (actionMode == 1) {
                                // Mode 1 covers the slots beyond the first three, up to
                                // Player.skillSlots.length.
                                for (int slot = 3; slot < Player.skillSlots.length; slot++) {
                                    if (GameCanvas.isPointInRect(buttonPositions[slot][0] - 15, buttonPositions[slot][1] - 5, buttonSize + 30, buttonHeight + 10, idx)) {
                                        lastHoverIndex = idx;
                                        if ((WorldScreen.focusedObj == null) && (Player.skillSlots[slot].pending != null) && (!Player.skillSlots[slot].pending.active)) {
                                            WorldScreen.player.setAutoAttack(false);
                                        }
                                        slotButtons[slot].pressed = true;
                                    } else if (idx == lastHoverIndex) {
                                    	slotButtons[slot].pressed = false;
                                    }
                                }
                            } else if (actionMode == 2) {
                                // Mode 2 has only two cells, and both act on press: pressUp and
                                // the first ready skill.
                                if (GameCanvas.isPointInRect(skillButtonX - 15, skillButtonY - 5, buttonSize + 30, buttonHeight + 10, idx)) {
                                    lastHoverIndex = idx;
                                    skillCell.pressed = true;
                                    WorldScreen.player.pressUp();
                                } else if (idx == lastHoverIndex) {
                                	skillCell.pressed = false;
                                }
                                if (GameCanvas.isPointInRect(menuButtonX - 15, menuButtonY - 5, buttonSize + 30, buttonHeight + 10, idx)) {
                                    lastHoverIndex = idx;
                                    menuCell.pressed = true;
                                    WorldScreen.player.useFirstReadySkill();
                                } else if (idx == lastHoverIndex) {
                                	menuCell.pressed = false;
                                }
                            }
                        }
                    }
                    // Release phase: clears movement and side highlights for the pointer stored at
                    // press. Slot, item and bottom-cell actions fire only if the releasing pointer
                    // is the last one that hovered.
                    if (GameCanvas.pointerReleased[idx]) {
                        if (idx == lastPressedIndex) {
                            if (!minimapEnabled) {
                            	homeCell.pressed = false;
                            	altCell.pressed = false;
                            }
                            if (showSideButton) {
                            	sideCell.pressed = false;
                            }
                        }
                        if ((showAttackButton) && (GameCanvas.isPointInRect(bottomCell.x - 15, bottomCell.y - 5, buttonSize + 30, buttonHeight + 10, idx)) &&
                                (idx == lastHoverIndex)) {
                            // The bottom cell fires fixed slot 10 when released over it.
                            WorldScreen.player.useSlot(10);
                            bottomCell.pressed = false;
                        }
                        if (touchEnabled) {
                            if ((WorldScreen.player.inDialog) || (WorldScreen.player.waiting)) {
                                // Uses the item under the releasing pointer; highlights on other
                                // items stay until a later press elsewhere clears them.
                                for (int slot = 0; slot < itemSlotCount; slot++) {
                                    if ((GameCanvas.isPointInRect(itemWidgets[slot].x - 15, itemWidgets[slot].y - 5, buttonSize + 30, buttonHeight + 10, idx)) &&
                                            (idx == lastHoverIndex)) {
                                        WorldScreen.player.useItem(slot);
                                        itemWidgets[slot].pressed = false;
                                    }
                                }
                            } else if (actionMode == 0) {
                                if (skillEnabled) {
                                    if (idx == lastHoverIndex) {
                                    	skillCell.pressed = false;
                                    }
                                } else if (idx == lastHoverIndex) {
                                	attackCell.pressed = false;
                                }
                                int count = 3;
                                if (slotCount < 3) {
                                    count = slotCount;
                                }
                                for (int slot = 0; slot < count; slot++) {
                                    if (GameCanvas.isPointInRect(buttonPositions[slot][0] - 15, buttonPositions[slot][1] - 5, buttonSize + 30, buttonHeight + 10, idx)) {
                                        if ((WorldScreen.focusedObj == null) && (Player.skillSlots[slot].pending != null) && (!Player.skillSlots[slot].pending.active)) {
                                            WorldScreen.player.setAutoAttack(false);
                                        }
                                        // Slot 0 under autoAttack already acted at press, so
                                        // release only clears the menu cell; every other slot
                                        // fires useSlot here.
                                        if (idx == lastHoverIndex) {
                                            if (slot == 0) {
                                                if (autoAttack) {
                                                    menuCell.pressed = false;
                                                } else {
                                                    WorldScreen.player.useSlot(slot);
                                                    slotButtons[slot].pressed = false;
                                                }
                                            } else {
                                                WorldScreen.player.useSlot(slot);
                                                slotButtons[slot].pressed = false;
                                            }
                                        }
                                    } else if (idx == lastHoverIndex) {
                                        if (slot == 0) {
                                            if (autoAttack) {
                                            	menuCell.pressed = false;
                                            } else {
                                            	slotButtons[slot].pressed = false;
                                            }
                                        } else {
                                        	slotButtons[slot].pressed = false;
                                        }
                                    }
                                }
                            } else if (actionMode == 1) {
                                // Mode 1 clears every highlight from slot 3 up, and uses the one
                                // slot under the releasing pointer.
                                if (idx == lastHoverIndex) {
                                    for (int slot = 3; slot < Player.skillSlots.length; slot++) {
                                        if (GameCanvas.isPointInRect(buttonPositions[slot][0] - 15, buttonPositions[slot][1] - 5, buttonSize + 30, buttonHeight + 10, idx)) {
                                            if ((WorldScreen.focusedObj == null) && (Player.skillSlots[slot].pending != null) &&
                                                    (!Player.skillSlots[slot].pending.active)) {
                                                WorldScreen.player.setAutoAttack(false);
                                            }
                                            WorldScreen.player.useSlot(slot);
                                        }
                                        slotButtons[slot].pressed = false;
                                    }
                                }
                            } else if (actionMode == 2) {
                                // Mode 2 actions already happened at press, so release only clears
                                // the highlights.
                                if ((GameCanvas.isPointInRect(skillButtonX - 15, skillButtonY - 5, buttonSize + 30, buttonHeight + 10, idx)) &&
                                        (idx == lastHoverIndex)) {
                                	skillCell.pressed = false;
                                }
                                if ((GameCanvas.isPointInRect(menuButtonX - 15, menuButtonY - 5, buttonSize + 30, buttonHeight + 10, idx)) && (idx == lastHoverIndex)) {
                                	menuCell.pressed = false;
                                }
                            }
                        }
                    }
                }
            }
            // The side toggle menu item takes input only while the bottom bar shows, and the
            // special button only when fury is full.
            if (showBottomBar) {
                sideToggle.handleInput();
            }
            if (WorldScreen.player.fury >= WorldScreen.player.maxFury) {
                bottomButton.handleInput();
            }
            // Failures in the alert tap handling are caught and ignored, so the rest of the frame
            // continues.
            try {
                if (alertVisible) {
                    // The tap strip runs from 40 px right of the alt cell to 10 px left of the
                    // bottom cell, at least 1 px wide. Alt at x 60 and bottom at x 180 give left
                    // 100 and width 70.
                    int left = altCell.x + 40;

                    int width;
                    if ((width = bottomCell.x - 10 - left) < 0) {
                        width = 1;
                    }
                    // a tap on the alert strip opens the matching tab
                    if (GameCanvas.isPointInRect(left, GameLoopCanvas.screenHeight - 12, width, 12, 0)) {
                        // Type 1 opens chat tab 1, type 2 chat tab 0, type 3 clan tab 2, and type
                        // -1 chat tab 2.
                        if (alertType == 1) {
                            GameCanvas.chatTabScreen.selectedIndex = 1;
                            GameCanvas.chatTabScreen.open(GameCanvas.worldScreen);
                        } else if (alertType == 2) {
                            GameCanvas.chatTabScreen.selectedIndex = 0;
                            GameCanvas.chatTabScreen.open(GameCanvas.worldScreen);
                        } else if (alertType == 3) {
                            GameCanvas.clanTabScreen.selectedIndex = 2;
                            GameCanvas.clanTabScreen.open(GameCanvas.worldScreen);
                        } else if (alertType == -1) {
                            GameCanvas.chatTabScreen.selectedIndex = 2;
                            GameCanvas.chatTabScreen.open(GameCanvas.worldScreen);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

	/**
	 * Returns true and opens the debug toggle menu when input matches the command exactly;
	 * otherwise returns false. The menu items send command 50 with args 0..3, handled in
	 * onClick.
	 */
	public static boolean handleAdminCommand(String input) {
		// The four menu items are rebuilt on every match and kept in the static fields; each
		// routes back to this class's onClick.
		if (input.compareTo("/namtaonamstttla") == 0) {
			ObjectList menu = new ObjectList();
			showUiItem = new MenuItem("Show UI", 50, 0, WorldScreen.gameInfoScreen);
			menu.add(showUiItem);
			testSkillItem = new MenuItem("Test Skill", 50, 1, WorldScreen.gameInfoScreen);
			menu.add(testSkillItem);
			sysoutItem = new MenuItem("Sysout", 50, 2, WorldScreen.gameInfoScreen);
			menu.add(sysoutItem);
			showIdItem = new MenuItem("Show ID", 50, 3, WorldScreen.gameInfoScreen);
			menu.add(showIdItem);
			GameCanvas.secondaryMenu.show(menu, 2, "Admin Cheat", true);
			return true;
		}
		return false;
	}

    /**
     * Paints the HUD layers in order, each later one on top: status panel, event bars, skill and
     * movement cells, item widgets, side toggle, right-side info, timed notice, alert strip,
     * drop-in notice. The camera is applied before the hidden-player check, so that early return
     * still leaves it applied.
     */
    public final void renderOverlay(ScaledGraphics g) {
		if (showDebug) {
			return;
		}
		GameCanvas.applyCamera(g);
		if ((WorldScreen.player != null) && (WorldScreen.player.isHidden)) {
			return;
		}
        // The status panel shifts right past the quick menu while it is open; otherwise it starts
        // at zeroValue().
        int barOrigin = GameCanvas.quickMenu.active ? GameCanvas.quickMenu.x + GameCanvas.quickMenu.width : GameCanvas.zeroValue();
		if (showChatPanel) {
            int topY = GameCanvas.zeroValue();
            int leftX = barOrigin;
			g.setColor(-2982612);
			// Fury gauge: a 27x17 box whose fill grows up from the bottom.
			g.fillRect(leftX + 1, topY + 1, 27, 17);
			int fill = 0;
			if (WorldScreen.player != null) {
				if (WorldScreen.player.cooldownActive) {
					g.setColor(-1685698);
					// During cooldown the fill is seconds left * 17 / (cooldownDuration / 10). For
					// example 5 seconds left with duration 100 gives 5 * 17 / 10 = 8 px, clamped
					// to 0..17.
					int secs = Utils.abs((int) ((WorldScreen.player.cooldownEnd - GameCanvas.lastFrameTime) / 1000L));
					fill = secs * 17 / (WorldScreen.player.cooldownDuration / 10);
					if (fill <= 0) {
						fill = 0;
					} else if (fill > 17) {
						fill = 17;
					}
				} else {
					if (WorldScreen.player.fury >= WorldScreen.player.maxFury) {
						// Full fury flashes: the bright color shows on 7 of every 15 frames.
						if (GameCanvas.frameCounter % 15 < 7) {
							g.setColor(-1685698);
						} else {
							g.setColor(-2436002);
						}
					} else {
						g.setColor(-2436002);
					}
					// The creation scene's stand-in player has no fury cap yet: its gauge stays empty.
					fill = WorldScreen.player.maxFury == 0 ? 0 : WorldScreen.player.fury * 17 / WorldScreen.player.maxFury;
					if (fill <= 0) {
						fill = 0;
					} else if (fill > 17) {
						fill = 17;
					}
				}
			}
			// Top y is top + 1 + 17 - fill, so fill 8 starts at top + 10 and the gauge grows
			// upward.
			g.fillRect(leftX + 1, topY + 1 + 17 - fill, 27, fill);
			g.setColor(-13990400);
			g.fillRect(barOrigin + 10, topY + 21, 48, 9);
			if (WorldScreen.player.expPercent > 0) {
				// The exp bar is 48 px wide. expPercent 50 gives 24 px; any positive value shows
				// at least 1 px and the width is capped at 48.
				int w = WorldScreen.player.expPercent * 48 / 100;
				if (w <= 0) {
					w = 1;
				} else if (w > 48) {
					w = 48;
				}
				g.setColor(-8329666);
				g.fillRect(barOrigin + 10, topY + 21, w, 9);
			}
			int py = topY;
			int px = barOrigin;
			int zero = 0;
			int hpLagFill = 0;
            int cap = 0;
            // The HP and MP bars use the top and bottom halves of the barFill image; barW is the
            // full image width.
            int barW = GameImage.widthOf(barFill.image);
            int halfH = GameImage.heightOf(barFill.image) / 2;
			g.drawImage(barIcon, px, py, zero);
			if (WorldScreen.player.hpDisplay > 0) {
				if (WorldScreen.player.maxHp > 0) {
					// hpDisplay is drawn first with cornerIcon and current hp over it with
					// barFill, so the gap shows the difference. barW 60, maxHp 200 and hpDisplay
					// 150 give 45 px; hp 100 gives 30 px.
					hpLagFill = WorldScreen.player.hpDisplay * barW / WorldScreen.player.maxHp;
				}
				if (hpLagFill <= 0) {
					hpLagFill = 1;
				} else if (hpLagFill > barW) {
					hpLagFill = barW;
				}
				g.drawRegion(cornerIcon, 0, 0, hpLagFill, halfH, 0, px + 29, py + 3, cap);
				int hpW = WorldScreen.player.maxHp > 0 ? WorldScreen.player.hp * barW / WorldScreen.player.maxHp : 0;
				if (hpW <= 0) {
					hpW = 1;
				} else if (hpW > barW) {
					hpW = barW;
				}
				g.drawRegion(barFill, 0, 0, hpW, halfH, 0, px + 29, py + 3, cap);
			}
			if (WorldScreen.player.mpDisplay > 0) {
				int mpLagW = WorldScreen.player.mpDisplay * barW / WorldScreen.player.maxMp;
				if (mpLagW <= 0) {
					mpLagW = 1;
				} else if (mpLagW > barW) {
					mpLagW = barW;
				}
				// The MP pair uses the lower half of each image, 3 px below the HP row.
				g.drawRegion(cornerIcon, 0, halfH, mpLagW, halfH, 0, px + 29, py + 3 + 3 + halfH, cap);
				int mpW = WorldScreen.player.mp * barW / WorldScreen.player.maxMp;
				if (mpW <= 0) {
					mpW = 1;
				} else if (mpW > barW) {
					mpW = barW;
				}
				g.drawRegion(barFill, 0, halfH, mpW, halfH, 0, px + 29, py + 3 + 3 + halfH, cap);
			}
			Font.numberFont.drawText(g, new StringBuffer().append(WorldScreen.player.hp).toString(), barOrigin + 15, topY + 2, 2);
			Font.numberFont.drawText(g, new StringBuffer().append(WorldScreen.player.mp).toString(), barOrigin + 15, topY + 10, 2);
			String levelPct = Player.formatFraction(WorldScreen.player.expFraction);
			Font percentFont = Font.numberFont;
			Font bonusFont = Font.numberFont;
			Font levelFont = Font.numberFont;
			String levelText = new StringBuffer("Lv.").append(WorldScreen.player.level).toString();
			String bonusText = new StringBuffer("+").append(WorldScreen.player.expPercent).toString();
			String percentText = new StringBuffer(String.valueOf(levelPct)).append("%").toString();
			// A negative expPercent turns level and bonus red and prints the number with its own
			// sign. Zero with a negative fraction turns both red and prints "-0". Positive with a
			// negative fraction reddens only the bonus.
			if (WorldScreen.player.expPercent < 0) {
				levelFont = Font.numberRed;
				bonusFont = Font.numberRed;
				bonusText = new StringBuffer().append(WorldScreen.player.expPercent).toString();
			} else if (WorldScreen.player.expPercent == 0) {
				if (WorldScreen.player.expFraction < 0) {
					levelFont = Font.numberRed;
					bonusFont = Font.numberRed;
					bonusText = new StringBuffer("-").append(WorldScreen.player.expPercent).toString();
				}
			} else if (WorldScreen.player.expFraction < 0) {
				bonusFont = Font.numberRed;
			}
			levelFont.drawPair(g, levelText, percentFont, percentText, bonusFont, bonusText, barOrigin + 34, topY + 22, 2);
			Font font = Font.numberFont;
			int textY = topY + 22;
			int textX = barOrigin + 65;
			// While the bubble is live, it is drawn sliding in. Otherwise, unread messages and
			// pending requests each show a two-frame icon that uses its first frame on 6 of every
			// 17 frames.
			if (GameCanvas.lastFrameTime - this.bubbleExpireTime <= 0L) {
				if (this.bubbleOffset > 0) {
					this.bubbleOffset = ((byte) (this.bubbleOffset - 1));
				} else {
					this.bubbleOffset = 0;
				}
				font.drawText(g, this.bubbleText, textX + this.bubbleOffset, textY, 0);
			} else {
				int iconY = textY - 1;
				if (Player.unreadMessages > 0) {
					int frame = (GameCanvas.frameCounter % 17 > 10) ? 0 : 1;
					keySprites.drawFrameAt(frame, textX, iconY, 0, g);
				}
				if (Player.pendingRequests > 0) {
					int frame = (GameCanvas.frameCounter % 17 > 10) ? 2 : 3;
					keySprites.drawFrameAt(frame, textX + 11, iconY, 0, g);
				}
			}
			// Trail items draw as a row of gem icons under the exp bar, each with a shield overlay
			// that advances one frame every 4 frames.
			for (int n = 0; n < WorldScreen.player.trailItems.size(); n++) {
				MovingObject effect = (MovingObject) WorldScreen.player.trailItems.get(n);
				int ix = barOrigin + 10 + n * (gemSprites.frameWidth + 1);
				int iy = topY + 20 + gemSprites.frameHeight;
				gemSprites.drawFrameAt(effect.type, ix, iy, 0, g);
				shieldSprites.drawFrameAt(GameCanvas.frameCounter / 4 % shieldSprites.frameCount, ix, iy, 0, g);
			}
			if (GameCanvas.quickMenu.active) {
				// Zone text is "label id - name". With no name it falls back to "label id", and
				// with a negative id it is empty.
				String zoneText = new StringBuffer(String.valueOf(Images.zoneLabel)).append(" ").append(
						GameCanvas.worldTileMap.zoneId).append(" - ").append(GameCanvas.worldTileMap.tileMapName).toString();
				if ((GameCanvas.worldTileMap.tileMapName == null) || (GameCanvas.worldTileMap.tileMapName.equals(""))) {
					if (GameCanvas.worldTileMap.zoneId >= 0) {
						zoneText = new StringBuffer(String.valueOf(Images.zoneLabel)).append(" ").append(GameCanvas.worldTileMap.zoneId).toString();
					} else {
						zoneText = "";
					}
				}
				if (GameCanvas.worldScreen.leftWidget == null) {
					int boxW = Font.labelFont.getWidth(zoneText) + 4 + 10;
					int boxH = Font.labelFont.getHeight() + 4;
					int boxX = barOrigin + 5;
					// The zone tab sits above the alert strip while the strip is visible, so the
					// two never overlap.
					int boxY = GameLoopCanvas.screenHeight - boxH - (this.alertVisible ? this.alertFont.getHeight() + 2 : 0) - 4;
					drawTab(g, boxX, boxY, boxW, boxH, -1, 0, 0, true);
					Font.labelWhite.drawText(g, zoneText, boxX + boxW / 2, boxY + 4, 2);
				}
			}
			// Menu entries start 3 px right of the panel image.
			MenuPainter.drawEntries(g, barIcon.getWidth() + 3 + barOrigin, GameCanvas.zeroValue());
		}
		// The event score bar gets half the screen width, or 100 px on small screens;
		// drawEventScore widens it if the sprites need more.
		int eventBarW = GameLoopCanvas.halfWidth;
		if (GameCanvas.smallScreen) {
			eventBarW = 100;
		}
		drawEventScore(g, barOrigin + GameLoopCanvas.screenWidth / 2, GameCanvas.zeroValue(), eventBarW);
		drawEventProgress(g, barOrigin + GameLoopCanvas.halfWidth - 50, GameCanvas.zeroValue(), 100);
		if ((canShowHud()) && (showButtons)) {
			drawSkillButtons(g);
			// This condition holds exactly when GameCanvas.isInputReady() is false, so the
			// joystick or home/alt cells and the side cell are drawn only in the key layout.
			if ((!GameCanvas.isInputReady() || GameCanvas.currentScreen != GameCanvas.worldScreen) && !GameCanvas.isInputReady()) {
				if (minimapEnabled) {
					VirtualJoystick joystick = minimapView;
					if (VirtualJoystick.baseImage != null) {
						g.drawImage(VirtualJoystick.baseImage, joystick.startX, joystick.startY, 3);
					}
					if (VirtualJoystick.knobImage != null) {
						g.drawImage(VirtualJoystick.knobImage, joystick.targetX, joystick.targetY, 3);
					}
				} else {
					homeCell.paint(g);
					altCell.paint(g);
				}
				if (actionMode != 2 && showSideButton && !WorldScreen.player.inDialog && !WorldScreen.player.waiting) {
					sideCell.paint(g);
				}
			}
			if (showAttackButton) {
				bottomCell.paint(g);
				// Without a pointer, a "0" key hint is drawn under the attack cell: 22 px below in
				// the input-ready layout, 8 px above otherwise.
				int yOff = GameCanvas.isInputReady() ? 22 : -8;
				if (!GameCanvas.hasPointer) {
					Font.keyFont.drawText(g, "0", bottomCell.x + bottomCell.width / 2, bottomCell.y + yOff, 2);
				}
			}
		}
		// Item widgets are drawn outside the canShowHud check; the method itself draws only while
		// the player is in a dialog or waiting.
		drawAltSkillButtons(g);
		if ((canShowHud()) && (showBottomBar)) {
			sideToggle.drawIcon(g, sideToggle.posX, sideToggle.posY, 1);
			if (hasAlert) {
				if (GameCanvas.hasPointer) {
					// The alert coin sits beside the side toggle arrow with a pointer, or at a
					// fixed spot near the bottom left without one.
					coinSprites.drawFrameFromStart(GameCanvas.frameCounter / 6 % coinSprites.frameCount,
							sideToggle.posX + QuickMenu.arrowIcon.frameWidth - 2, sideToggle.posY + QuickMenu.arrowIcon.frameHeight / 2, 0, 17, g);
				} else {
					coinSprites.drawFrameFromStart(GameCanvas.frameCounter / 6 % coinSprites.frameCount, 50, GameLoopCanvas.screenHeight - 15, 0, 17, g);
				}
			}
		}
		// Right-side info follows a priority order: timed notice, pending item dialogs, focus
		// panels, war map boss bar, selected target, then currency. The boss bar drops to y 20
		// under a dialog or panel, and nothing here draws in target skill mode.
		if (!isTargetSkillMode()) {
			if (notifyVisible) {
				drawNotice(g);
			} else if ((GameCanvas.currentScreen == GameCanvas.worldScreen) && (WorldScreen.player != null) && (!WorldScreen.player.waiting)) {
				if (GameCanvas.pendingDialog.miscRequests.size() > 0) {
					ItemDialog.renderAll(g, GameCanvas.pendingDialog.miscRequests);
					if (GameCanvas.worldTileMap.isWarMap()) {
						drawBossBar(g, 20);
					}
				} else if (FocusPanel.instances.size() > 0) {
					FocusPanel.paintAll(g);
					if (GameCanvas.worldTileMap.isWarMap()) {
						drawBossBar(g, 20);
					}
				} else if (GameCanvas.worldTileMap.isWarMap()) {
					drawBossBar(g, 0);
				} else if (selectedTarget != null) {
					if ((selectedTarget != null) && (GameCanvas.currentScreen == GameCanvas.worldScreen)) {
						int nameY = 2 + GameCanvas.zeroValue();
						int fillOff = 0;
						// The target bar shows frame 1 as background and frame 0 clipped to its
						// rightmost fill pixels, so it empties from the left. hpBarW 80 with a
						// quarter of HP left gives 20 px.
						int hpBarW = digitSprites.frameWidth;
						int hpBarX = this.targetX - hpBarW - GameCanvas.zeroValue();
						int hpBarH = digitSprites.frameHeight;
						int hpBarY = nameY + 8 + hpBarH;
						digitSprites.drawFrameFromStart(1, hpBarX, hpBarY, 0, 0, g);
						if (selectedTarget.hpDisplay > 0) {
							int barFill = selectedTarget.hpDisplay * hpBarW / selectedTarget.maxHp;
							// At least 5 px stay visible while hpDisplay is positive; under 30%,
							// the fill shows on 10 of every 17 frames.
							if (barFill <= 5) {
								barFill = 5;
							} else if (barFill > hpBarW) {
								barFill = hpBarW;
							}
							int pct = selectedTarget.hpDisplay * 100 / selectedTarget.maxHp;
							g.setClip(hpBarX + hpBarW - barFill, hpBarY, barFill, hpBarH);
							int flash = 1;
							if (pct < 30) {
								if (GameCanvas.frameCounter % 17 < 10) {
									flash = 1;
								} else {
									flash = 0;
								}
							}
							if (flash != 0) {
								digitSprites.drawFrameFromStart(0, hpBarX, hpBarY, 0, 0, g);
							}
							// Re-applying the camera resets the clip set for the partial bar, so
							// the name and badges draw unclipped.
							GameCanvas.applyCamera(g);
						}
						int nameX = this.targetX;
						int align = 1;
						// A name narrower than the bar is centred over it; a wider one is anchored
						// at targetX with alignment 1.
						if (getFont(selectedTarget.getLevelDiff(), 0).getWidth(selectedTarget.displayName) < digitSprites.frameWidth) {
							nameX = hpBarX + digitSprites.frameWidth / 2;
							align = 2;
						}
						getFont(selectedTarget.getLevelDiff(), 0).drawTextBordered(g, selectedTarget.displayName, nameX, nameY, align, Font.borderFont);
						drawActorBadges(g, selectedTarget, this.targetX - 2, nameY + 20);
					}
				} else {
					drawCurrency(g, Font.numberFont);
				}
			} else {
				drawCurrency(g, Font.numberFont);
			}
		}
		if (notifyVisible) {
			drawNotice(g);
		}
		// The alert strip is 14 px plus zeroValue() tall across the full width. Text shifts 20 px
		// right when the type has an icon, and the sub text follows the text.
		if (this.alertVisible) {
			g.setColor(-15463396);
			g.fillRect(0, this.alertY, GameLoopCanvas.screenWidth, 14 + GameCanvas.zeroValue());
			this.alertFont.drawText(g, new StringBuffer().append(this.alertText).toString(),
					this.alertTextX + (this.alertType != -1 ? 20 : 0), this.alertY + 1, 0);
			if (this.alertType != -1) {
				if (this.alertType == 1) {
					// The type 1 icon is fetched from ImageCache on each frame it is missing and
					// drawn once its item is non-null.
					if ((this.alertIcon != null) && (this.alertIcon.item != null)) {
						g.drawImage(this.alertIcon.item, this.alertTextX, this.alertY + 1, 0);
					} else {
						this.alertIcon = ImageCache.loadCachedFrame((byte) 2, (short) 90, ImageCache.imageTier2);
					}
				}
				if ((this.alertType == 2) && (frameIcons != null)) {
					g.drawRegion(frameIcons[16], 0, 0, 14, 16, 0, this.alertTextX, this.alertY - 1, 0);
				}
				int textWidth = this.alertFont.getWidth(this.alertText);
				getFont(0, 0).drawText(g, new StringBuffer().append(this.alertSubText).toString(),
						this.alertTextX + (this.alertType != -1 ? 20 : 0) + textWidth, this.alertY + 1, 0);
			}
		}
		// Drop-in notice at the screen centre, at notifyBaseY plus the animated offset from
		// updateTimer.
		if (this.notifyActive) {
			this.notifyFont.drawText(g, new StringBuffer().append(this.notifyMessage).toString(), this.notifyCenterX,
					this.notifyBaseY + this.notifyOffsetY, 2);
		}
	}

	/**
	 * Shows text in the status panel for 2000 ms. renderOverlay slides it in from 10 px right as
	 * each frame lowers bubbleOffset.
	 */
	public final void showBubble(String text) {
		this.bubbleText = text;
		this.bubbleExpireTime = (GameCanvas.lastFrameTime + 2000L);
		this.bubbleOffset = 10;
	}

    /**
     * Builds the HUD and has to run before the first updateWidgets or renderOverlay, which use the
     * cells it creates. initSlots comes first because the anchors read buttonPositions,
     * createBottomCell follows the bottom anchors, and relayoutSkills places the side cell last.
     */
    public final void init() {
		chatBox = new ChatBox();
		buttonSize = 21;
		buttonHeight = 21;
        // Loads only indices 1 and 2 of the icon arrays as 21x21 animations; index 0 stays null.
        for (int idx = 1; idx < buttonIcons.length; idx++) {
            buttonIcons[idx] = new Animation(GameImage.load(new StringBuffer("/interface/btn_icon/btn_").append(idx).append(".png").toString()), 21, 21);
            buttonFocusIcons[idx] = new Animation(GameImage.load(new StringBuffer("/interface/btn_icon/btn_focus_").append(idx).append(".png").toString()), 21, 21);
        }
		initSlots();
		bottomButtonX = (buttonPositions[0][0] - 2 * buttonSize);
		bottomButtonY = buttonPositions[0][1];
		// Key layout anchors on a 240x320 screen: slot 0 at (156, 284), bottom cell at 114, home
		// at 21, alt at 63, side at (42, 252), and attack and skill sharing slot 5 at (198, 284).
		if (!GameCanvas.isInputReady()) {
			bottomButtonX = (buttonPositions[0][0] - 2 * buttonSize);
			bottomButtonY = buttonPositions[0][1];
			homeButtonX = buttonSize;
			homeButtonY = buttonPositions[0][1];
			altButtonX = (homeButtonX + 2 * buttonSize);
			altButtonY = homeButtonY;
			sideButtonX = (homeButtonX + buttonSize);
			sideButtonY = buttonPositions[1][1];
			attackButtonX = buttonPositions[5][0];
			attackButtonY = buttonPositions[5][1];
			skillButtonX = attackButtonX;
			skillButtonY = attackButtonY;
			menuButtonX = buttonPositions[0][0];
			menuButtonY = buttonPositions[0][1];
		}
		homeCell = new SkillButton(homeButtonX, homeButtonY, (byte) 0, buttonIcons[1],
				buttonFocusIcons[1], true);
		altCell = new SkillButton(altButtonX, altButtonY, (byte) 1, buttonIcons[1], buttonFocusIcons[1], true);
		sideCell = new SkillButton(sideButtonX, sideButtonY, (byte) 2, buttonIcons[1],
				buttonFocusIcons[1], true);
		skillCell = new SkillButton(skillButtonX, skillButtonY, (byte) 3, buttonIcons[1],
				buttonFocusIcons[1], true);
		attackCell = new SkillButton(attackButtonX, attackButtonY, (byte) 4, buttonIcons[1],
				buttonFocusIcons[1], true);
		menuCell = new SkillButton(menuButtonX, menuButtonY, (byte) 0, buttonIcons[2],
				buttonFocusIcons[2], true);
		createBottomCell();
		GameInfoScreen hud = this;
		// Command ids passed here reach onClick: 4, 5 and 12 send respawn choices, 11 opens the
		// quick menu, 15 the special action, 13 interacts and 14 activates the player.
		wakeNowButton = new MenuItem(Images.chatLabel, 4, hud);
		goHomeButton = new MenuItem(Images.mapLabel, 5, hud);
		menuButton = new MenuItem(Images.menu, 12, hud);
		sideToggle = new MenuItem(Images.tradeLabel, 11, hud);
		bottomButton = new MenuItem(Images.specialLabel, 15, hud);
		new MenuItem(Images.inspectLabel, 13, hud);
		moreButton = new MenuItem(Images.actionLabel, 14, hud);
		this.menuButtonSize = 21;
		this.menuButtonGap = 2;
		// The more button sits flush with the right edge: on a 240 px screen, actionButtonX is 217
		// and the item starts at 219.
		this.actionButtonX = (GameLoopCanvas.screenWidth - this.menuButtonSize - this.menuButtonGap);
		this.actionButtonY = 1;
		moreButton.initDualIconItem(this.actionButtonX + this.menuButtonGap, this.actionButtonY, this.menuButtonSize,
				this.menuButtonSize, GameInfoScreen.buttonIcons[1], 2,
				GameInfoScreen.buttonFocusIcons[1], 2, (byte) 1);
		// QuickMenu images load before QuickMenu.arrowIcon is read below for the side toggle.
		GameCanvas.quickMenu.loadImages();
		if (GameCanvas.hasPointer) {
			// With a pointer, the side toggle sits under the status panel image at the left edge,
			// and the special button becomes a 30x20 text item at the top left.
			int toggleY = GameImage.heightOf(barIcon.image) + QuickMenu.arrowIcon.frameHeight / 2 + 5;
			sideToggle.initIconLabelItem(GameCanvas.zeroValue(), toggleY,
					"", QuickMenu.arrowIcon, 2, 0);
			bottomButton.initTextItem(0, 1, 30, 20, bottomButton.text);
		}
		relayoutSkills(minimapEnabled);
	}

	/**
	 * In the input-ready layout, the bottom cell goes left of the whole slot row: screen 240, 3
	 * slots, size 21 and gap 14 give 235 - 105 - 21 = 109. Otherwise the anchors set in init are
	 * used unchanged.
	 */
	public final void createBottomCell() {
		if (GameCanvas.isInputReady()) {
			bottomButtonX = ((GameLoopCanvas.screenWidth - 5) - SlotManager.slotCount * (buttonSize + slotGap) - buttonSize);
			bottomCell = new SkillButton(bottomButtonX, bottomButtonY, (byte) 4, buttonIcons[2],
					buttonFocusIcons[2], true);
		} else {
			bottomCell = new SkillButton(bottomButtonX, bottomButtonY, (byte) 4, buttonIcons[2],
					buttonFocusIcons[2], true);
		}
	}

	/**
	 * Creates one SlotManager per buttonPositions row and itemSlotCount item slots, then lays out
	 * slot buttons, item widgets and, in the input-ready layout, the chat box and scroll bars.
	 */
	private void initSlots() {
		itemSlotCount = 6;
		Player.skillSlots = new SlotManager[buttonPositions.length];
        for (int idx = 0; idx < Player.skillSlots.length; idx++) {
            Player.skillSlots[idx] = new SlotManager();
        }
		Player.itemSlots = new SlotManager[itemSlotCount];
        for (int idx = 0; idx < Player.itemSlots.length; idx++) {
            Player.itemSlots[idx] = new SlotManager();
        }
        if (!GameCanvas.isInputReady()) {
            // Key layout: two columns and two rows at the bottom right. Several slots share a spot
            // (0 and 6, 1 and 3, 2 and 4), and the mode decides which of them is drawn.
            int leftX = GameLoopCanvas.screenWidth - buttonHeight - 3 * buttonSize;
            int lowerY = GameLoopCanvas.screenHeight - buttonHeight - buttonHeight / 2 - 5;
            int rightX = GameLoopCanvas.screenWidth - buttonHeight - buttonSize;
            int upperY = GameLoopCanvas.screenHeight - buttonHeight - 2 * buttonHeight - 5;
            buttonPositions[0][0] = leftX;
            buttonPositions[0][1] = lowerY;
            buttonPositions[1][0] = leftX;
            buttonPositions[1][1] = upperY;
            buttonPositions[2][0] = rightX;
            buttonPositions[2][1] = upperY;
            buttonPositions[3][0] = leftX;
            buttonPositions[3][1] = upperY;
            buttonPositions[4][0] = rightX;
            buttonPositions[4][1] = upperY;
            buttonPositions[5][0] = rightX;
            buttonPositions[5][1] = lowerY;
            buttonPositions[6][0] = leftX;
            buttonPositions[6][1] = lowerY;
            slotButtons = new SkillButton[buttonPositions.length];
            for (int idx = 0; idx < slotButtons.length; idx++) {
                slotButtons[idx] = new SkillButton(buttonPositions[idx][0], buttonPositions[idx][1], (byte) 0, null, null, true);
            }
            itemWidgets = new SkillButton[itemSlotCount];
            for (int idx = 0; idx < itemWidgets.length; idx++) {
                // Item widgets 0 to 2 reuse slot spots, widget 3 takes slot 5's spot, and widgets
                // 4 and 5 form a column two button widths left of slot 0.
                int sideX = buttonPositions[0][0] - 2 * buttonSize;
                if (idx == 5) {
                    itemWidgets[idx] = new SkillButton(sideX, buttonPositions[1][1], (byte) 0, null, null, true);
                } else if (idx == 4) {
                    itemWidgets[idx] = new SkillButton(sideX, buttonPositions[0][1], (byte) 0, null, null, true);
                } else if (idx == 3) {
                    itemWidgets[idx] = new SkillButton(buttonPositions[5][0], buttonPositions[5][1], (byte) 0, null, null, true);
                } else {
                    itemWidgets[idx] = new SkillButton(buttonPositions[idx][0], buttonPositions[idx][1], (byte) 0, null, null, true);
                }
            }
            return;
        }
        // Input-ready layout: one row running right to left from 5 px inside the right edge. Size
        // 21 and gap 14 on a 240 px screen give x 214, 179, 144 and so on.
        slotGap = 14;
        int rowRight = GameLoopCanvas.screenWidth - 5;
        int rowY = GameLoopCanvas.screenHeight - buttonHeight - slotGap;
		slotButtons = new SkillButton[buttonPositions.length];
        for (int idx = 0; idx < slotButtons.length; idx++) {
            buttonPositions[idx][0] = rowRight - idx * (buttonSize + slotGap) - buttonSize;
            buttonPositions[idx][1] = rowY;
            slotButtons[idx] = new SkillButton(buttonPositions[idx][0], buttonPositions[idx][1], (byte) 0, null, null, true);
        }
		itemWidgets = new SkillButton[itemSlotCount];
        for (int idx = 0; idx < itemWidgets.length; idx++) {
            // Item widgets rewrite rows 0 to 5 with the same x and y the slot loop used, so both
            // sets overlap.
            buttonPositions[idx][0] = rowRight - idx * (buttonSize + slotGap) - buttonSize;
            buttonPositions[idx][1] = rowY;
			itemWidgets[idx] = new SkillButton(buttonPositions[idx][0], buttonPositions[idx][1], (byte) 0, null, null, true);
        }
        // The chat box sits at x 2 on the slot row, at most quarterHeight wide, with its cell 2 px
        // past its right end.
        int chatWidth = rowRight - 10;
        int chatY = rowY;
		GameInfoScreen hud = this;
		if (chatWidth > GameLoopCanvas.quarterHeight) {
			chatWidth = GameLoopCanvas.quarterHeight;
		}
		hud.chatBox = new ChatBox();
		hud.chatBox.title = Images.chatHint;
		hud.chatBox.active = false;
		hud.chatBox.width = chatWidth;
		hud.chatBox.x = 2;
		hud.chatBox.y = chatY;
		hud.chatBox.setFocused(false);
		hud.chatBox.setMaxLength(70);
		hud.chatBox.setText(Images.chatHint);
		chatBoxX = hud.chatBox.x + hud.chatBox.width + 2;
		chatBoxY = hud.chatBox.y;
		chatBoxCell = new SkillButton(chatBoxX, chatBoxY, (byte) 2, buttonIcons[1],
				buttonFocusIcons[1], false);
		// All four scroll bars share one rectangle stacked above the chat box: width chatBox.width
		// - 4 and height a third of the screen. On a 320 px screen that is 106 px, from rowY -
		// 106. Fill indicators sit on the bar's right edge.
		hud.barWidth = hud.chatBox.width - 4;
		hud.barHeight = GameLoopCanvas.screenHeight / 3;
		hud.barX = hud.chatBox.x + 2;
		hud.barY = hud.chatBox.y - hud.barHeight;
		hud.barSpan = hud.barHeight;
		hud.topBar = new ScrollBar(hud.barX, hud.barY, hud.barWidth, hud.barHeight, 0, 0, 0, true);
		hud.topBarFill.setBounds(hud.barX + hud.barWidth, hud.barY, hud.barHeight, -8948105);
		hud.midBar = new ScrollBar(hud.barX, hud.barY, hud.barWidth, hud.barHeight, 0, 0, 0, true);
		hud.midBarFill.setBounds(hud.barX + hud.barWidth, hud.barY, hud.barHeight, -8948105);
		hud.lowBar = new ScrollBar(hud.barX, hud.barY, hud.barWidth, hud.barHeight, 0, 0, 0, true);
		hud.lowBarFill.setBounds(hud.barX + hud.barWidth, hud.barY, hud.barHeight, -8948105);
		hud.exBar = new ScrollBar(hud.barX, hud.barY, hud.barWidth, hud.barHeight, 0, 0, 0, true);
		hud.exBarFill.setBounds(hud.barX + hud.barWidth, hud.barY, hud.barHeight, -8948105);
    }

	/**
	 * Turns a tap into a world action once the HUD zones are excluded. The tap is mapped to world
	 * coordinates through the camera and marked with an effect. The best creature under it is
	 * focused, or activated if it already had focus, when in range; otherwise the player walks to
	 * the tap.
	 */
	private void handleWorldPointer(int idx) {
		// pointers over HUD controls are not passed on to the world
		if (!GameCanvas.isInputReady()) {
			if (minimapEnabled) {
				if (GameCanvas.isTouchInRegion(minimapView.startX - minimapView.radius, minimapView.startY - minimapView.radius, 2 * minimapView.radius, 2 * minimapView.radius, idx)) {
					return;
				}
			} else if (GameCanvas.isPointInRect(homeButtonX - 30, sideButtonY - 15, 3 * buttonSize + 60,
					4 * buttonHeight + 30 + 20, idx)) {
				return;
			}
			if (GameCanvas.isPointInRect(buttonPositions[0][0] - 60 - buttonSize, buttonPositions[1][1] - 15, 4 * buttonSize + 60,
					4 * buttonHeight + 30, idx)) {
				return;
			}
		} else {
			if (GameCanvas.isPointInRect(0, buttonPositions[1][1] - 15, GameLoopCanvas.screenWidth, 4 * buttonHeight + 30, idx)) {
				return;
			}
			GameInfoScreen hud = this;
			boolean flag = (hud.panelMode == 2) || (hud.panelMode == 1) || (hud.panelMode == 4);
			if ((flag) && (GameCanvas.isPointInRect(0, barY, barWidth, barHeight + 30, idx))) {
				return;
			}
		}
		// Shared HUD zones in both layouts: the bottom 20 px strip, the left 20 px column down to
		// the side toggle, the 100x30 status corner and the top strip as tall as the menu buttons
		// plus 5.
		if (GameCanvas.isPointInRect(0, GameLoopCanvas.screenHeight - 20, GameLoopCanvas.screenWidth, 20, idx)) {
			return;
		}
		if (GameCanvas.isPointInRect(0, 0, 20, sideToggle.posY + 40, idx)) {
			return;
		}
		if (GameCanvas.isPointInRect(0, 0, 100, 30, idx)) {
			return;
		}
		if (GameCanvas.isPointInRect(0, 0, GameLoopCanvas.screenWidth, menuButtonSize + 5, idx)) {
			return;
		}
		if (GameCanvas.pointerTapped[idx]) {
			// Taps while the player is busy do nothing, not even a move.
			if (WorldScreen.player.isBusy()) {
				return;
			}
			int tx = GameCanvas.touchX[idx] + MainScreen.worldCamera.x;
			int ty = GameCanvas.touchY[idx] + MainScreen.worldCamera.y;
			WorldScreen.addSkillEffect(146, tx, ty, 0, 0);
			int ymax = ty;
			int xmid = tx;
			Creature best = null;
			ObjectList cands = new ObjectList();
			for (int n = 0; n < WorldScreen.playerList.size(); n++) {
				Creature ent;
				if ((ent = (Creature) WorldScreen.playerList.get(n)) != null) {
					if ((!ent.isHidden) && (!ent.isServerHidden()) && (ent != WorldScreen.player)) {
						int unused = 0;
						// Pick height grows with what is drawn above a creature. Height 40 and
						// offset 0 give 55; objType 0 adds 15 and a mark adds 18, giving 88. Clan
						// rank, icon and badge add more.
						int hgt = ent.height + ent.offsetY + 15;
						if (ent.objType == 0) {
							hgt += 15;
						}
						if (ent.isMarked) {
							hgt += 18;
						}
						if (((ent.iconId > -1) || (ent.badgeIcon > 0)) && (ent.clanInfo != null) && (ent.clanInfo.rank <
								3)) {
							hgt += 10;
						}
						if (ent.iconId > -1) {
							hgt += 19;
						}
						if (ent.badgeIcon > 0) {
							hgt += 19;
						}
						// A candidate must lie within 8 px of the tap horizontally, and the tap
						// must be between its feet (posY) and posY minus the pick height.
						if ((xmid >= ent.posX - 8) && (xmid <= ent.posX + 8) && (ymax <= ent.posY) && (
								ymax >= ent.posY - hgt)) {
							cands.add(ent);
						}
					}
				}
			}
			if (cands.size() > 0) {
				int bestScore = 0;
				for (int n = 0; n < cands.size(); n++) {
					Creature ent;
					int score;
					// The highest Player.getTypeCode wins, and the first one wins a tie. Since the
					// score must exceed 0, candidates that all score 0 or less leave best null,
					// and the tap becomes a move.
					if ((ent = (Creature) cands.get(n)) != null && (score = Player.getTypeCode(ent)) > bestScore) {
						best = ent;
						bestScore = score;
					}
				}
			}
			Creature target = best;
			if (best != null) {
				int dx = Utils.abs(WorldScreen.player.posX - target.posX);
				int dy = Utils.abs(WorldScreen.player.posY - target.posY);
				// Range comes from the job's first skill and is tested as a square: both |dx| and
				// |dy| must be under it.
				short range = SkillInfo.getSkillById(SkillInfo.pointTable[WorldScreen.player.job][0], (byte) 3, SkillInfo.activeSkills).getRange();
				boolean inRange = (dx < range) && (dy < range);
				if ((inRange) && (WorldScreen.player != null) && (!WorldScreen.player.waiting)) {
					if (WorldScreen.focusedObj != target) {
						WorldScreen.setFocusedObject(target);
					} else {
						WorldScreen.focusedObj.onActivate();
					}
				} else {
					WorldScreen.player.setMoveTarget(tx, ty);
				}
			} else {
				WorldScreen.player.setMoveTarget(tx, ty);
			}
		}
	}

	/**
	 * Draws the slot and action cells. Nothing is drawn while touch is off or while the player is
	 * in a dialog or waiting, because drawAltSkillButtons shows the item widgets then.
	 */
	private void drawSkillButtons(ScaledGraphics g) {
		if (!touchEnabled) {
			return;
		}
		if (WorldScreen.player.inDialog) {
			return;
		}
		if (WorldScreen.player.waiting) {
			return;
		}
		if (GameCanvas.isInputReady()) {
			// Input-ready row: visibleSlots buttons with 1-based numbers, or slotLabels plus a
			// highlight box around selectedIndex when there is no pointer.
			for (int idx = 0; idx < visibleSlots; idx++) {
				if ((!GameCanvas.hasPointer) && (selectedIndex == idx)) {
					g.setColor(-855308);
					g.fillRect(slotButtons[idx].x - 2, slotButtons[idx].y - 2, slotButtons[idx].width + 4, slotButtons[idx].height + 4);
				}
				slotButtons[idx].paint(g);
				int yOff = GameCanvas.isInputReady() ? 22 : -8;
				String label = new StringBuffer(String.valueOf(idx + 1)).toString();
				Font font = Font.slotFont;
				if ((!GameCanvas.hasPointer) && (idx < slotLabels.length)) {
					label = slotLabels[idx];
					font = Font.keyFont;
				}
				font.drawText(g, label, slotButtons[idx].x + slotButtons[idx].width / 2, slotButtons[idx].y + yOff, 2);
			}
		} else if (actionMode == 0) {
			for (int idx = 0; idx < visibleSlots; idx++) {
				if (idx == 0) {
					if (autoAttack) {
						menuCell.paint(g);
					} else {
						slotButtons[idx].paint(g);
					}
				} else {
					slotButtons[idx].paint(g);
				}
			}
			if (skillEnabled) {
				skillCell.paint(g);
			} else {
				attackCell.paint(g);
			}
		} else if (actionMode == 1) {
			// Mode 1 paints slots 3 up to slotCount, not limited by visibleSlots.
			for (int idx = 3; idx < slotCount; idx++) {
				slotButtons[idx].paint(g);
			}
		} else if (actionMode == 2) {
			menuCell.paint(g);
			skillCell.paint(g);
		}
	}

	/**
	 * Mirrors the row drawing for item widgets, but only while the player is in a dialog or
	 * waiting. Without a pointer, keyFont is used even for indexes past slotLabels.
	 */
	private static void drawAltSkillButtons(ScaledGraphics g) {
		if (!touchEnabled) {
			return;
		}
		if ((!WorldScreen.player.inDialog) && (!WorldScreen.player.waiting)) {
			return;
		}
		for (int idx = 0; idx < itemSlotCount; idx++) {
			if ((!GameCanvas.hasPointer) && (selectedIndex == idx)) {
				g.setColor(-855308);
				g.fillRect(itemWidgets[idx].x - 2, itemWidgets[idx].y - 2, itemWidgets[idx].width + 4, itemWidgets[idx].height + 4);
			}
			itemWidgets[idx].paint(g);
			int yOff = GameCanvas.isInputReady() ? 22 : -8;
			String label = new StringBuffer(String.valueOf(idx + 1)).toString();
			Font font = Font.slotFont;
			if (!GameCanvas.hasPointer) {
				if (idx < slotLabels.length) {
					label = slotLabels[idx];
				}
				font = Font.keyFont;
			}
			font.drawText(g, label, itemWidgets[idx].x + itemWidgets[idx].width / 2, itemWidgets[idx].y + yOff, 2);
		}
	}

	/**
	 * Key counterpart of the item widget touches, active under the same dialog or waiting rule.
	 * Fire uses selectedIndex without a pointer or item 0 with one; the other keys map to items 1
	 * to 5, and only the first held key in the chain is used per call.
	 */
	public static void handleAltSkillKeys() {
		if (!touchEnabled) {
			return;
		}
		if ((!WorldScreen.player.inDialog) && (!WorldScreen.player.waiting)) {
			return;
		}
		if (GameCanvas.isFireHeld()) {
			if (!GameCanvas.hasPointer) {
				WorldScreen.player.useItem(selectedIndex);
			} else {
				WorldScreen.player.useItem(0);
			}
		} else if (GameCanvas.keyDown[21]) {
			WorldScreen.player.useItem(1);
		} else if (GameCanvas.keyDown[23]) {
			WorldScreen.player.useItem(2);
		} else if (GameCanvas.keyDown[29]) {
			WorldScreen.player.useItem(3);
		} else if (GameCanvas.keyDown[27]) {
			WorldScreen.player.useItem(4);
		} else if (GameCanvas.keyDown[10]) {
			WorldScreen.player.useItem(5);
		}
	}

	/**
	 * Draws the map's main monster bar at the top right, at most 100 px wide and half the screen.
	 * A lagging hpDisplay layer and a current-hp layer each fill from the right edge, with at
	 * least 5 px shown.
	 */
	private static void drawBossBar(ScaledGraphics g, int y) {
		Creature target;
		if ((target = Creature.getMainMonsterOnMap()) != null) {
			if (GameCanvas.currentScreen != GameCanvas.worldScreen) {
				return;
			}
			if (target.isAway) {
				return;
			}
			if (target.isHidden) {
				return;
			}
			int cnt = 0;
			int slotCnt = 0;
			int barW = GameLoopCanvas.halfWidth;
			if (barW > 100) {
				barW = 100;
			}
			int barTop = y + 2 + GameCanvas.zeroValue();
			int barLeft = GameLoopCanvas.screenWidth - barW - 5 - GameCanvas.zeroValue();
			int capH = badgeSprites.frameHeight;
			int capW = badgeSprites.frameWidth;
			badgeSprites.drawFrameFromStart(0, barLeft, barTop, 2, 0, g);
			badgeSprites.drawFrameFromStart(0, barLeft + barW - capW, barTop, 0, 0, g);
			// Middle pieces fill the space between the caps, plus one for any remainder. With barW
			// 100 and capW 12: 100/12 - 2 = 6, plus 1 for the remainder 4 gives 7. The last piece
			// is pushed flush against the right cap.
			int segs = barW / capW - 2;
			if (barW % badgeSprites.frameWidth != 0) {
				segs++;
			}
			for (int s = 0; s < segs; s++) {
				int sx = barLeft + 10 + s * capW;
				if (s == segs - 1) {
					sx = barLeft + barW - capW * 2;
				}
				badgeSprites.drawFrameFromStart(1, sx, barTop, 0, 0, g);
			}
			if (target.hpDisplay > 0) {
				int fill = target.hpDisplay * barW / target.maxHp;
				if (fill <= 5) {
					fill = 5;
				} else if (fill > barW) {
					fill = barW;
				}
				g.setClip(barLeft + barW - fill, barTop, fill, capH);
				iconSprites.drawFrameFromStart(0, barLeft, barTop, 2, 0, g);
				iconSprites.drawFrameFromStart(0, barLeft + barW - capW, barTop, 0, 0, g);
				for (int s = 0; s < segs; s++) {
					int sx = barLeft + 10 + s * capW;
					if (s == segs - 1) {
						sx = barLeft + barW - capW * 2;
					}
					iconSprites.drawFrameFromStart(1, sx, barTop, 0, 0, g);
				}
				GameCanvas.applyCamera(g);
			}
			// Current HP goes over the lagging layer with badge frames 2 and 3. HP 300 of 1000 on
			// a 100 px bar gives 30 px.
			int fill = target.hp * barW / target.maxHp;
			if (fill <= 5) {
				fill = 5;
			} else if (fill > barW) {
				fill = barW;
			}
			g.setClip(barLeft + barW - fill, barTop, fill, capH);
			badgeSprites.drawFrameFromStart(2, barLeft, barTop, 2, 0, g);
			badgeSprites.drawFrameFromStart(2, barLeft + barW - capW, barTop, 0, 0, g);
			for (int s = 0; s < segs; s++) {
				int sx = barLeft + 10 + s * capW;
				if (s == segs - 1) {
					sx = barLeft + barW - capW * 2;
				}
				badgeSprites.drawFrameFromStart(3, sx, barTop, 0, 0, g);
			}
			GameCanvas.applyCamera(g);
			// Name, wreath, "hp/maxHp" text and badges are drawn after the camera reset, so the
			// bar clip doesn't cut them.
			getFont(target.getLevelDiff(), 0).drawTextBordered(g, target.displayName, barLeft + barW, barTop + capH + 1, 1, Font.borderFont);
			wreathSprites.drawFrameAt(0, barLeft - wreathSprites.frameWidth + 3, barTop - 1, 0, g);
			Font.numberFont.drawText(g, new StringBuffer(String.valueOf(target.hp)).append("/").append(target.maxHp).toString(), barLeft + barW - 2, barTop + 2, 1);
			drawActorBadges(g, target, barLeft + barW, barTop + capH + 12);
			return;
		}
	}

	/**
	 * Sets the top-right target and restarts its 4000 ms lifetime. A new target, or one with a
	 * different charId, starts off-screen right by its name width (or the bar width, if larger) so
	 * updateTimer slides it in. The same target snaps straight to its base x.
	 */
	public final void showTarget(Creature target) {
		boolean fresh = true;
		if ((selectedTarget != null) && (target.charId == selectedTarget.charId)) {
			fresh = false;
		}
		selectedTarget = target;
		targetExpireTime = (GameCanvas.lastFrameTime + 4000L);
		this.targetBaseX = (GameLoopCanvas.screenWidth - 10);
		if (fresh) {
			if (getFont(selectedTarget.getLevelDiff(), 0).getWidth(selectedTarget.displayName) < digitSprites.frameWidth) {
				this.targetX = (this.targetBaseX + digitSprites.frameWidth);
			} else {
				this.targetX = (this.targetBaseX + getFont(selectedTarget.getLevelDiff(), 0).getWidth(selectedTarget.displayName));
			}
		} else {
			this.targetX = this.targetBaseX;
		}
	}

	/**
	 * Draws trail gems from right to left ending at x, then the level text just left of them. With
	 * 3 gems of width 9, the step is 10 and the text lands at x - 32.
	 */
	private static void drawActorBadges(ScaledGraphics g, Creature target, int x, int y) {
		if (target == null) {
			return;
		}
		Creature info;
		if (((info = target) != null) && (info.trailItems.size() > 0)) {
			int step = gemSprites.frameWidth + 1;
			for (int n = info.trailItems.size() - 1; n >= 0; n--) {
				MovingObject effect = (MovingObject) info.trailItems.get(n);
				gemSprites.drawFrameAt(effect.type, x - (n + 1) * step, y + 3, 0, g);
			}
			x = x - step * info.trailItems.size() - 2;
		}
		if (target.level > 0) {
			getFont(target.getLevelDiff(), 0).drawTextBordered(g, new StringBuffer(String.valueOf(Images.levelShort)).append(".").append(target.level).toString(), x, y, 1, Font.borderFont);
		}
	}

	/**
	 * Draws the balance box on any screen except the main and character-select screens: gold, gems
	 * and coins, or only the alt pair on the clan tab or a screen in state 1. The third value -1
	 * hides its row.
	 */
	public final void drawCurrency(ScaledGraphics g, Font font) {
		if ((GameCanvas.currentScreen != GameCanvas.mainScreen) && (GameCanvas.currentScreen != GameCanvas.charSelectScreen)) {
			int first = Player.displayGold;
			int second = Player.displayGems;
			int third = Player.displayCoins;
			int flag = 0;
			if ((GameCanvas.currentScreen == GameCanvas.clanTabScreen) || (GameCanvas.currentScreen.state == 1)) {
				flag = 1;
			}
			if (flag != 0) {
				first = Player.displayAltGold;
				second = Player.displayAltGems;
				third = -1;
			}
			// Each row's width is 14 plus the measured width of the icon frame width, the value
			// and two spaces; the widest row sets the box width.
			int firstW = 14 + font.getWidth(
					new StringBuffer(String.valueOf(tileSprites.frameWidth)).append(" ").append(first).append(" ").toString());
			int secondW = 14 + font.getWidth(
					new StringBuffer(String.valueOf(tileSprites.frameWidth)).append(" ").append(second).append(" ").toString());
			int boxW = firstW > secondW ? firstW : secondW;
			int yTop = 0;
			int boxH = 25;
			// Two rows fit a 25 px box; a third row makes it 32 px, with the rows at 3, 12 and the
			// bottom.
			if (third >= 0) {
				int thirdW;
				if ((thirdW = 14 + font.getWidth(new StringBuffer(String.valueOf(tileSprites.frameWidth)).append(" ").append(third).append(" ").toString())) > boxW) {
					boxW = thirdW;
				}
				boxH = 32;
			}
			// infoBoxX is the box's top y, and infoX right-aligns it against the screen edge.
			infoBoxX = (0 + GameCanvas.zeroValue());
			infoX = (GameLoopCanvas.screenWidth - boxW - infoBoxX - GameCanvas.zeroValue());
			int firstY = infoBoxX + 3;
			int secondY = infoBoxX + boxH - tileSprites.frameHeight - 3;
			int thirdY = 0;
			if (third >= 0) {
				firstY = infoBoxX + 3;
				secondY = infoBoxX + 12;
				thirdY = infoBoxX + boxH - tileSprites.frameHeight - 3;
			}
			// The framed background is drawn only off the world screen; on the world screen the
			// numbers sit over the map.
			if (GameCanvas.currentScreen != GameCanvas.worldScreen) {
				drawSpriteBox(g, 0, infoX, infoBoxX, boxW, boxH);
			}
			tileSprites.drawFrameAt(0, infoX + 7, firstY, 0, g);
			tileSprites.drawFrameAt(1, infoX + 7, secondY, 0, g);
			if (third >= 0) {
				tileSprites.drawFrameAt(2, infoX + 7, thirdY, 0, g);
			}
			int textX = infoX + 7 + tileSprites.frameWidth;
			font.drawText(g, new StringBuffer().append(first).toString(), textX, firstY, 0);
			font.drawText(g, new StringBuffer().append(second).toString(), textX, secondY, 0);
			if (third >= 0) {
				font.drawText(g, new StringBuffer().append(third).toString(), textX, thirdY, 0);
			}
			return;
		}
	}

    /**
     * Handles commands from this class's menu items; super.onClick always runs afterward with the
     * same values.
     */
    public final void onClick(int command, int arg) {
		switch (command) {
			case 0:
				WorldScreen.player.autoMode = !WorldScreen.player.autoMode;
				break;
			// Commands 4, 5 and 12 each send one respawn choice (0, 1, 2), and the wait dialog
			// opened before the send is closed right after it.
			case 4:
				GameCanvas.showTextDialog(Images.pleaseWait, false);
				GameServerClient.getInstance().sendNotifyRespawn((byte) 0);
				GameCanvas.closeDialog("PaintInfoGameScreen commandPointer 4");
				break;
			case 5:
				GameCanvas.showTextDialog(Images.pleaseWait, false);
				GameServerClient.getInstance().sendNotifyRespawn((byte) 1);
				GameCanvas.closeDialog("PaintInfoGameScreen commandPointer 5");
				break;
			case 12:
				GameCanvas.showTextDialog(Images.pleaseWait, false);
				GameServerClient.getInstance().sendNotifyRespawn((byte) 2);
				GameCanvas.closeDialog("PaintInfoGameScreen commandPointer 12");
				break;
			case 14:
				if (WorldScreen.player != null) {
					WorldScreen.player.onActivate();
				}
				break;
			case 15:
				GameServerClient.getInstance().sendActivateOverpower();
				break;
			case 11:
				GameCanvas.quickMenu.show();
				break;
			// Builds a flag picker from smallFrames at 3 frames per flag. 12 frames give 4
			// choices, with the player's current flag skipped and a cancel entry (-1) added when a
			// flag is set.
			case 6:
				GameInfoScreen hud = this;
				ObjectList menu = new ObjectList("setMenuP");
				int cnt = smallFrames.frameCount / 3;
				for (int n = 0; n < cnt; n++) {
					if (WorldScreen.player.badgeIndex != n) {
						MenuItem mb;
						(mb = new MenuItem("", 7, n, hud)).initIconItem(smallFrames, 3, n * 3, 1, 0, 0, true);
						menu.add(mb);
					}
				}
				if (WorldScreen.player.badgeIndex != -1) {
					menu.add(new MenuItem(Images.cancelShort, 7, -1, hud));
				}
				GameCanvas.secondaryMenu.show(menu, 2, Images.changeFlag, true);
				break;
			case 8:
				GameCanvas.activeMenu.active = false;
				break;
			// Sends the chosen flag, or -1 to cancel, then closes the menu.
			case 7:
				GameServerClient.getInstance().sendPlayerFlag((byte) arg);
				GameCanvas.activeMenu.active = false;
				break;
			case 13:
				if (WorldScreen.focusedObj != null) {
					WorldScreen.focusedObj.interact();
				}
				break;
			case 3:
				GameCanvas.playerTabScreen.screenState = (byte) 0;
				GameCanvas.playerTabScreen.open(GameCanvas.worldScreen);
				break;
			// Debug toggles from handleAdminCommand: 0 hides the HUD, 1 toggles test skill, 2
			// console output, 3 creature ids.
			case 50:
				switch (arg) {
					case 0:
						showDebug = !showDebug;
						break;
					case 1:
						WorldScreen.player.testSkill = !WorldScreen.player.testSkill;
						break;
					case 2:
						GameCanvas.sysoutEnabled = !GameCanvas.sysoutEnabled;
						break;
					case 3:
						Creature.showIds = !Creature.showIds;
						break;
				}
				break;
		}
		super.onClick(command, arg);
	}

	/**
	 * Turns the chat panel, buttons and touch back on.
	 */
	public static void resetFlags(boolean flag) {
		showChatPanel = true;
		showButtons = true;
		touchEnabled = true;
	}

	/**
	 * False while any dialog, the active menu, a second dialog, a tab screen, the world map, the
	 * loading screen or a modal state is up; otherwise true.
	 */
	public static boolean canShowHud() {
		boolean visible = true;
		if (GameCanvas.dialog != null) {
			visible = false;
		} else if (GameCanvas.activeMenu.active) {
			visible = false;
		} else if (GameCanvas.secondDialog != null) {
			visible = false;
		}
		if (GameCanvas.isTabScreen()) {
			visible = false;
		}
		if (GameCanvas.currentScreen == GameCanvas.worldMap) {
			visible = false;
		}
		if (GameCanvas.currentScreen == GameCanvas.loadingScreen) {
			visible = false;
		}
		if (ModalState.active) {
			visible = false;
		}
		return visible;
	}

	/**
	 * Queues an alert and raises the strip's target so updateTimer slides it up. Type -1 goes to
	 * alertQueue, and every other type to chatWorldAlertQueue.
	 */
	public final void addAlert(String text, String sub, int fontIndex, int type) {
		MovingObject entry;
		(entry = new MovingObject()).colorValue = fontIndex;
		entry.type = (byte) type;
		entry.label = text;
		entry.tag = sub;
		this.alertTargetY = (GameLoopCanvas.screenHeight - 14 - GameCanvas.zeroValue());
		if (type == -1) {
			// The oldest entry is dropped only when the queue holds more than 15, so a queue can
			// hold at most 16 entries.
			if (this.alertQueue.size() > 15) {
				this.alertQueue.removeAt(0);
			}
			this.alertQueue.add(entry);
		} else if (type == 2) {
			if (this.chatWorldAlertQueue.size() > 15) {
				this.chatWorldAlertQueue.removeAt(0);
			}
			this.chatWorldAlertQueue.add(entry);
		} else {
			if (this.chatWorldAlertQueue.size() > 15) {
				this.chatWorldAlertQueue.removeAt(0);
			}
			this.chatWorldAlertQueue.add(entry);
		}
		this.alertVisible = true;
	}

	/**
	 * Wraps text to half the screen width. Several lines start 5 px left of centre with alignment
	 * 0; a single line goes to the right edge with alignment 1. It shows for 2000 ms.
	 */
	public final void showNotice(String text) {
		this.notifyLines = Font.regular.wrapText(text, GameLoopCanvas.halfWidth);
		if (this.notifyLines.length > 1) {
			this.notifyX = (GameLoopCanvas.halfWidth - 5 - GameCanvas.zeroValue());
			this.notifyAlign = 0;
		} else {
			this.notifyX = (GameLoopCanvas.screenWidth - 5 - GameCanvas.zeroValue());
			this.notifyAlign = 1;
		}
		this.notifyY = (2 + GameCanvas.zeroValue());
		notifyVisible = true;
		this.notifyExpireTime = (GameCanvas.lastFrameTime + 2000L);
	}

	private void drawNotice(ScaledGraphics g) {
		// Expiry is checked only while drawing, so a notice that is never drawn stays flagged
		// visible.
		if (GameCanvas.lastFrameTime - this.notifyExpireTime > 0L) {
			notifyVisible = false;
			this.notifyLines = null;
			return;
		}
		if (this.notifyLines != null) {
			for (int idx = 0; idx < this.notifyLines.length; idx++) {
				Font.regular.drawTextBordered(g, this.notifyLines[idx], this.notifyX, this.notifyY + idx * GameCanvas.tabHeight, this.notifyAlign, Font.borderFont);
			}
			return;
		}
	}

	/**
	 * Queues a drop-in notice, keeping at most 11 (more than 10 drops the oldest first); every
	 * call resets the notice font.
	 */
	public final void addNotify(String text, int arg) {
		if (this.notifyQueue.size() > 10) {
			this.notifyQueue.removeAt(0);
		}
		this.notifyFont = getFont(6, 1);
		this.notifyQueue.add(text);
		this.notifyActive = true;
	}

	/**
	 * Empties all queues and hides every message at once; it also drops battleInfo, which stops
	 * all event drawing.
	 */
	public final void clearMessages() {
		this.notifyLines = null;
		this.alertText = "";
		this.notifyMessage = "";
		notifyVisible = false;
		this.notifyActive = false;
		this.alertVisible = false;
		this.notifyQueue.clear();
		this.alertQueue.clear();
		this.chatWorldAlertQueue.clear();
		battleInfo = null;
	}

	/**
	 * Chooses the list the chat bar should scroll to the end of: clan pending entries in mode 2,
	 * battle items in mode 4, otherwise world chat.
	 */
	private ObjectList currentPanelList() {
		if ((this.panelMode == 2) && (WorldScreen.player.clanInfo != null)) {
			return WorldScreen.player.clanInfo.pending;
		}
		if ((this.panelMode == 4) && (battleInfo != null)) {
			return battleInfo.items;
		}
		return this.chatWorldMessages;
	}

	/**
	 * True on an event map of kind 1 or 2; expects battleInfo to be set whenever the map is an
	 * event map.
	 */
	private static boolean isTargetSkillMode() {
		if (GameCanvas.worldTileMap.isEventMap()) {
			if (battleInfo.kind == 1) {
				return true;
			}
			if (battleInfo.kind == 2) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True on an event map of kind 3, which uses the single progress bar in drawEventProgress.
	 */
	private static boolean isMinimapMode() {
		if ((GameCanvas.worldTileMap.isEventMap()) && (battleInfo.kind == 3)) {
			return true;
		}
		return false;
	}

	/**
	 * Draws the two-team score bar centred on x, clamped so it stays on screen and right of the
	 * status panel. The left half fills from the centre outward and the right half from the centre
	 * toward the right end.
	 */
	private static void drawEventScore(ScaledGraphics g, int x, int y, int width) {
		if (battleInfo == null) {
			return;
		}
		if (width < orbSprites.frameWidth + (starSprites.frameWidth << 2)) {
			width = orbSprites.frameWidth + (starSprites.frameWidth << 2);
		}
		if (x > GameLoopCanvas.screenWidth - width / 2 - 5) {
			x = GameLoopCanvas.screenWidth - width / 2 - 5;
		}
		if (x < barIcon.getWidth() + width / 2 + 2) {
			x = barIcon.getWidth() + width / 2 + 2;
		}
		int flagH = starSprites.frameHeight;
		int nameY = y + flagH + 5;
		if (isTargetSkillMode()) {
			int dotW = orbSprites.frameWidth;
			int halfW = width / 2 - dotW / 2;
			int leftX = x - width / 2;
			int rightX = x + dotW / 2;
			int rowY = y + 3;
			int span;
			// Each half is tiled with star frames. With halfW 50 and frame width 8, span 42 gives
			// 5 whole pieces plus 1 for the remainder, and the last piece is placed flush with the
			// end cap.
			int segs = (span = halfW - starSprites.frameWidth) / starSprites.frameWidth;
			if (span % starSprites.frameWidth > 0) {
				segs++;
			}
			for (int n = 0; n < segs; n++) {
				if (n < segs - 1) {
					starSprites.drawFrameAt(1, leftX + starSprites.frameWidth + n * starSprites.frameWidth, rowY, 0, g);
				} else {
					starSprites.drawFrameAt(1, leftX + span, rowY, 0, g);
				}
				if (n < segs - 1) {
					starSprites.drawFrameAt(1, rightX + n * starSprites.frameWidth, rowY, 0, g);
				} else {
					starSprites.drawFrameAt(1, rightX + span - starSprites.frameWidth, rowY, 0, g);
				}
			}
			starSprites.drawFrameAt(0, leftX, rowY, 2, g);
			starSprites.drawFrameAt(0, rightX + span, rowY, 0, g);
			if (battleInfo.index > 0) {
				int capA = 2;
				int fillA = 3;
				// A team whose speed value is 4 uses frames 4 and 5 for its fill instead of 2 and
				// 3.
				if (battleInfo.speedA == 4) {
					capA = 4;
					fillA = 5;
				}
				int fillW;
				// Fill is score * halfW / level, clamped to 0..halfW. Score 3 of 10 on a 50 px
				// half gives 15 px.
				if ((fillW = battleInfo.index * halfW / battleInfo.level) < 0) {
					fillW = 0;
				}
				if (fillW > halfW) {
					fillW = halfW;
				}
				g.setClip(leftX + halfW - fillW, rowY, fillW, flagH);
				for (int n = 0; n < segs; n++) {
					if (n < segs - 1) {
						starSprites.drawFrameAt(fillA, leftX + starSprites.frameWidth + n * starSprites.frameWidth, rowY, 0, g);
					} else {
						starSprites.drawFrameAt(fillA, leftX + span, rowY, 0, g);
					}
				}
				starSprites.drawFrameAt(capA, leftX, rowY, 2, g);
				GameCanvas.applyCamera(g);
			}
			if (battleInfo.phase > 0) {
				int capB = 2;
				int fillB = 3;
				if (battleInfo.speedB == 4) {
					capB = 4;
					fillB = 5;
				}
				int fillW;
				if ((fillW = battleInfo.phase * halfW / battleInfo.level) < 0) {
					fillW = 0;
				}
				if (fillW > halfW) {
					fillW = halfW;
				}
				g.setClip(rightX, rowY, fillW, flagH);
				for (int n = 0; n < segs; n++) {
					if (n < segs - 1) {
						starSprites.drawFrameAt(fillB, rightX + n * starSprites.frameWidth, rowY, 0, g);
					} else {
						starSprites.drawFrameAt(fillB, rightX + span - starSprites.frameWidth, rowY, 0, g);
					}
				}
				starSprites.drawFrameAt(capB, rightX + span, rowY, 0, g);
				GameCanvas.applyCamera(g);
			}
			orbSprites.drawFrameFromStart(0, x - dotW / 2, y, 0, 0, g);
			// The countdown text goes inside the centre orb; team names go below it except in kind
			// 2, which shows lives and the scoreboard instead.
			String pair = Utils.formatCountdown(battleInfo.timeStamp, battleInfo.width, true);
			Font.eventFont.drawText(g, pair, x - 1, y + orbSprites.frameHeight / 2 - Font.eventFont.getHeight() / 2, 2);
			if (battleInfo.kind != 2) {
				getFont(battleInfo.speedA, 1).drawTextBordered(g, battleInfo.label, x - slotIconActive.getWidth(), nameY, 1, Font.eventBorderFont);
				getFont(battleInfo.speedB, 1).drawTextBordered(g, battleInfo.tag, x + slotIconActive.getWidth(), nameY, 0, Font.eventBorderFont);
			}
			int numY = y + flagH / 2 - 1;
			Font.eventFont.drawText(g, new StringBuffer().append(battleInfo.index).toString(), leftX + halfW / 2, numY, 2);
			Font.eventFont.drawText(g, new StringBuffer().append(battleInfo.phase).toString(), rightX + halfW / 2, numY, 2);
			g.drawImage(slotIconActive, x, y + orbSprites.frameHeight + 2, 3);
			if (battleInfo.kind == 2) {
				drawLives(g, battleInfo.scale, battleInfo.speedA, battleInfo.posX, x - 20, battleInfo.speedB, battleInfo.posY, x + 20, nameY + 10);
			}
		}
		if (battleInfo.kind == 2) {
			WorldScreen.gameInfoScreen.drawScoreBoard(g, x, nameY + 17, 200);
		}
	}

	/**
	 * Draws one progress bar right of the orb. The height layer (frames 5 and 4) goes first, then
	 * the depth layer (frames 3 and 2) over it, both scaled against step; updateTimer eases depth
	 * toward height.
	 */
	private static void drawEventProgress(ScaledGraphics g, int x, int y, int width) {
		if (battleInfo == null) {
			return;
		}
		if (100 < orbSprites.frameWidth + (starSprites.frameWidth << 2)) {
			width = orbSprites.frameWidth + (starSprites.frameWidth << 2);
		}
		if (x > GameLoopCanvas.screenWidth - width / 2 - 5) {
			x = GameLoopCanvas.screenWidth - width / 2 - 5;
		}
		if (x < barIcon.getWidth() + width / 2 + 2) {
			x = barIcon.getWidth() + width / 2 + 2;
		}
		int flagH = starSprites.frameHeight;
		if (isMinimapMode()) {
			int dotW = orbSprites.frameWidth;
			int barLen = width - dotW;
			int startX = x + dotW;
			int rowY = y + 3;
			int span;
			int segs = (span = barLen - starSprites.frameWidth) / starSprites.frameWidth;
			if (span % starSprites.frameWidth > 0) {
				segs++;
			}
			for (int n = 0; n < segs; n++) {
				if (n < segs - 1) {
					starSprites.drawFrameAt(1, startX + n * starSprites.frameWidth, rowY, 0, g);
				} else {
					starSprites.drawFrameAt(1, startX + span - starSprites.frameWidth, rowY, 0, g);
				}
			}
			starSprites.drawFrameAt(0, startX + span, rowY, 0, g);
			if (battleInfo.height > 0) {
				int fillW;
				// height 30 of step 60 on an 80 px bar fills 40 px.
				if ((fillW = battleInfo.height * barLen / battleInfo.step) < 0) {
					fillW = 0;
				}
				if (fillW > barLen) {
					fillW = barLen;
				}
				g.setClip(startX, rowY, fillW, flagH);
				for (int n = 0; n < segs; n++) {
					if (n < segs - 1) {
						starSprites.drawFrameAt(5, startX + n * starSprites.frameWidth, rowY, 0, g);
					} else {
						starSprites.drawFrameAt(5, startX + span - starSprites.frameWidth, rowY, 0, g);
					}
				}
				starSprites.drawFrameAt(4, startX + span, rowY, 0, g);
				GameCanvas.applyCamera(g);
			}
			if (battleInfo.depth > 0) {
				int fillW;
				if ((fillW = battleInfo.depth * barLen / battleInfo.step) < 0) {
					fillW = 0;
				}
				if (fillW > barLen) {
					fillW = barLen;
				}
				g.setClip(startX, rowY, fillW, flagH);
				for (int n = 0; n < segs; n++) {
					if (n < segs - 1) {
						starSprites.drawFrameAt(3, startX + n * starSprites.frameWidth, rowY, 0, g);
					} else {
						starSprites.drawFrameAt(3, startX + span - starSprites.frameWidth, rowY, 0, g);
					}
				}
				starSprites.drawFrameAt(2, startX + span, rowY, 0, g);
				GameCanvas.applyCamera(g);
			}
			orbSprites.drawFrameFromStart(0, x, y, 0, 0, g);
			String pair = Utils.formatCountdown(battleInfo.timeStamp, battleInfo.width, true);
			Font.eventFont.drawText(g, pair, x + orbSprites.frameWidth / 2, y + orbSprites.frameHeight / 2 - Font.eventFont.getHeight() / 2, 2);
			return;
		}
	}

	/**
	 * The life icon image is split into three rows: 0 for a lost life, 1 for a team whose color is
	 * 6, 2 for any other color. Left lives step leftward from leftX and right lives rightward,
	 * each by one row height.
	 */
	private static void drawLives(ScaledGraphics g, int maxLives, int leftColor, int leftLives, int leftX, int rightColor, int rightLives, int rightX, int y) {
		GameImage icons;
		if ((icons = loadIcon("/interface/", "i_charlife")) != null) {
			int rowH = icons.getHeight() / 3;
			for (int n = 0; n < maxLives; n++) {
				int frame = 0;
				if (n < leftLives) {
					if (leftColor == 6) {
						frame = 1;
					} else {
						frame = 2;
					}
				}
				g.drawRegion(icons, 0, frame * rowH, icons.getWidth(), rowH, 0, leftX - n * rowH, y, 33);
			}
			for (int n = 0; n < maxLives; n++) {
				int frame = 0;
				if (n < rightLives) {
					if (rightColor == 6) {
						frame = 1;
					} else {
						frame = 2;
					}
				}
				g.drawRegion(icons, 0, frame * rowH, icons.getWidth(), rowH, 0, rightX + n * rowH, y, 33);
			}
			return;
		}
	}

	/**
	 * Draws the scoreboard popup, 200 px wide and centred on x, only while the quick menu is open.
	 * Rows are clipped below the 20 px header and shifted up by the exBar scroll.
	 */
	private void drawScoreBoard(ScaledGraphics g, int x, int y, int width) {
		if (!GameCanvas.quickMenu.active) {
			return;
		}
		if (this.popupHeight < 20) {
			this.popupHeight = 20;
		}
		int left = x - 100;
		// exBar's bounds are updated only when the popup's left edge moves.
		if (exBar.left != left) {
			ScrollBar bar = exBar;
			bar.left = left;
			bar.top = y;
			bar.right = 200;
			bar.bottom = this.popupHeight;
			exBarFill.setBounds(left + 200 - 2, y + 1, this.popupHeight, -8948105);
		}
		drawTab(g, left, y, 200, this.popupHeight, -1, 0, 0, true);
		int rowY = y + 10;
		int nameX = left + 5 + 7;
		int valX = left + 100 - 10;
		int lvX = left + 200 - 7 - 10;
		bannerSprites.drawFrameFromStart(1, nameX, rowY - 1, 0, 3, g);
		g.drawRegion(frameIcons[5], 0, 16, 14, 16, 0, valX, rowY, 3);
		lockSprites.drawFrameFromStart(1, lvX, rowY, 0, 3, g);
		g.setColor(-12311500);
		g.fillRect(left, y + 19, 200, 1);
		g.setClip(left, y + 20, 200, this.popupHeight - 20);
		g.translate(0, -exBar.position);
		for (int n = 0; n < battleInfo.items.size(); n++) {
			ChatMessage entry;
			if ((entry = (ChatMessage) battleInfo.items.get(n)) != null) {
				Font fnt = getFont(entry.flags, 0);
				int rowTop;
				// Each row is font height + 5 tall, starting 20 px below the top. Even rows are
				// shaded, in a different color for the player's own row.
				int textY = (rowTop = y + n * (fnt.getHeight() + 5) + 20) + 2;
				if (n % 2 == 0) {
					if (entry.isSelf) {
						g.setColor(-6924746);
					} else {
						g.setColor(-12502207);
					}
					g.fillRect(left, rowTop, 200, fnt.getHeight() + 5);
				}
				fnt.drawText(g, new StringBuffer().append(entry.rank).toString(), nameX, textY, 2);
				fnt.drawText(g, new StringBuffer().append(entry.name).toString(), valX, textY, 2);
				fnt.drawText(g, new StringBuffer().append(entry.health).toString(), left + 200 - 7, textY, 1);
			}
		}
		GameCanvas.applyCamera(g);
		if (exBar.maxValue > 0) {
			exBarFill.draw(g);
		}
		// The heartbeat is sent only while the scoreboard is drawn, so requests stop when the
		// popup closes.
		sendHeartbeat();
	}

	/**
	 * true places the side cell two button widths left of the bottom cell; false places it one
	 * width right of the home cell, on slot 1's row.
	 */
	public static void relayoutSkills(boolean flag) {
		if (flag) {
			sideButtonX = bottomButtonX - 2 * buttonSize;
			sideButtonY = bottomButtonY;
			sideCell = new SkillButton(sideButtonX, sideButtonY, (byte) 2, buttonIcons[1], buttonFocusIcons[1], true);
		} else {
			sideButtonX = homeButtonX + buttonSize;
			sideButtonY = buttonPositions[1][1];
			sideCell = new SkillButton(sideButtonX, sideButtonY, (byte) 2, buttonIcons[1],
					buttonFocusIcons[1], true);
		}
	}

	/**
	 * Recomputes scroll limits after a list changes. Kind 4 sizes the scoreboard popup and exBar;
	 * other kinds set the top or mid chat bar when input is ready and jump to the newest line
	 * unless the reader has scrolled back.
	 */
	public final void updateScroll(int kind, ObjectList list) {
		if (list != null) {
			if (kind == 4) {
				// Rows are font height + 5. With height 12, 10 rows give 170; the popup wants 190,
				// and on a 240 px screen it is capped at 170, so exBar's maximum is 170 + 20 - 170
				// = 20.
				int h = list.size() * (getFont(0, 0).getHeight() + 5);
				if (GameCanvas.isInputReady()) {
					int off = h - WorldScreen.gameInfoScreen.barHeight;
					WorldScreen.gameInfoScreen.lowBar.setMaxValue(off);
				}
				GameInfoScreen hud = this;
				if (battleInfo != null && battleInfo.items != null) {
					Font fnt = getFont(0, 0);
					hud.popupHeight = battleInfo.items.size() * (fnt.getHeight() + 5) + 20;
					hud.popupMaxHeight = GameLoopCanvas.screenHeight - 70;
					// Even on short screens, the popup's cap leaves room for two rows plus the
					// header.
					if (hud.popupMaxHeight < 2 * (fnt.getHeight() + 5) + 20) {
						hud.popupMaxHeight = 2 * (fnt.getHeight() + 5) + 20;
					}
					if (hud.popupHeight > hud.popupMaxHeight) {
						hud.popupHeight = hud.popupMaxHeight;
					}
				}
				int maxScroll = h + 20 - this.popupHeight;
				WorldScreen.gameInfoScreen.exBar.setMaxValue(maxScroll);
				return;
			} else if (GameCanvas.isInputReady()) {
				int maxScroll = ChatEntry.sumHeights(list.size(), list) - WorldScreen.gameInfoScreen.barHeight;
				if (kind == 2) {
					WorldScreen.gameInfoScreen.topBar.setMaxValue(maxScroll);
				} else if (kind == 1) {
					WorldScreen.gameInfoScreen.midBar.setMaxValue(maxScroll);
				}
				GameInfoScreen menu;
				// The end position is the total height of the current panel list, and the bar is
				// picked by panelMode, not by kind.
				if (!(menu = WorldScreen.gameInfoScreen).barIsLow) {
					ObjectList panelList = menu.currentPanelList();
					(menu.panelMode == 1 ? menu.midBar : menu.topBar).setValue(ChatEntry.sumHeights(panelList.size(), panelList));
				}
			}
		}
	}

	/**
	 * During a kind 2 event, asks the server for board info at most once per 5000 ms.
	 */
	private static void sendHeartbeat() {
		if ((WorldScreen.player != null) && (WorldScreen.player.currentMap != null) &&
				(WorldScreen.player.currentMap.isEventMap())) {
			if ((battleInfo.kind == 2) && (
					GameCanvas.lastFrameTime - nextHeartbeatTime > 0L)) {
				GameServerClient.getInstance().sendPhuBangInfo((byte) 2, (byte) 4);
				nextHeartbeatTime = (GameCanvas.lastFrameTime + 5000L);
			}
		}
	}

	/**
	 * Nulls or zeroes every static the HUD shares. After this, cinitclone and init have to run
	 * again before drawing, because the icon arrays, cells and position grid are gone.
	 */
	public static void clears() {
		closeButtonIcon = null;
		painter = null;
		selectedIndex = 0;
		showDebug = false;
		showUiItem = null;
		testSkillItem = null;
		sysoutItem = null;
		showIdItem = null;
		minimapView = null;

		sideButtonX = 0;
		sideButtonY = 0;
		skillButtonX = 0;
		skillButtonY = 0;
		attackButtonX = 0;
		attackButtonY = 0;
		menuButtonX = 0;
		menuButtonY = 0;
		homeButtonX = 0;
		homeButtonY = 0;
		altButtonX = 0;
		altButtonY = 0;
		bottomButtonX = 0;
		bottomButtonY = 0;
		chatBoxX = 0;
		chatBoxY = 0;
		buttonSize = 0;
		buttonHeight = 0;
		buttonIcons = null;
		buttonFocusIcons = null;

		autoAttack = false;
		skillEnabled = false;
		showSideButton = false;
		sideToggled = false;
		minimapEnabled = false;
		showButtons = false;
		touchEnabled = false;
		showBottomBar = false;
		showChatPanel = false;
		showAttackButton = false;

		wakeNowButton = null;
		goHomeButton = null;
		menuButton = null;
		sideToggle = null;
		moreButton = null;
		bottomButton = null;
		homeCell = null;
		altCell = null;
		skillCell = null;
		attackCell = null;
		menuCell = null;
		sideCell = null;
		bottomCell = null;
		chatBoxCell = null;

		buttonPositions = null;
		actionMode = 0;
		slotButtons = null;
		itemWidgets = null;
		hasAlert = false;
		slotCount = 0;
		itemSlotCount = 0;
		slotLabels = null;
		selectedTarget = null;
		targetExpireTime = 0L;
		itemDialogWidth = 0;
		itemDialogHeight = 0;
		notifyVisible = false;
		deathMessage = null;
		nextDieInfoRequestTime = 0L;
		deathDialogShown = false;
		battleInfo = null;
		nextHeartbeatTime = 0L;
	}
}

/*
 * Drives the in-game heads-up display: tick advances timed and eased state each frame, updateKeys
 * turns pointer presses into button focus and player actions, and render draws the gauges, skill
 * and item buttons, target panels, alert ticker and notice line. Most layout and flags are static
 * and are shared with other code through GameScreen2.map, GameScreen2.uiManager and GameCanvas.
 * initScreen, with the initSlots call inside it, must run before updateKeys or render, because it
 * creates the buttons and fills the layoutPositions table those methods index. Messages enter
 * through addAlert, addNotify, showBubble and setStatusText, are queued or timestamped, then
 * animated by tick and drawn by render. perform dispatches the action keys of the TimedButtons
 * built here.
 */
package game9;

import game9.com.team.sttt.GameMidlet;

/**
 * Instance fields carry per-screen animation state (ticker, notice line, bubble, scroll panels),
 * while the button layout, mode flags and match data are static and can be read or changed from
 * other classes.
 */
public final class GameScreen extends GameOverlay {
	static {
		// Runs once when the class loads: registers it under id 5, then cinitclone sets the static
		// defaults. clears() later nulls those same fields, and in this class only cinitclone
		// rebuilds minimap, the icon arrays, layoutPositions and keyLabels.
		Static.regClass(5);
		cinitclone();
	}

	public static SpriteFrames cachedImage;

	/**
	 * Updated once per tick when set; nothing in this class draws it.
	 */
	public static LaneBoard overlay;
	/**
	 * Default list returned by currentList when neither the group messages (mode 2) nor the match
	 * records (mode 4) apply.
	 */
	public ObjectList worldChatList;
	
	/**
	 * Highlighted slot for play without pointer events: paintSkillButtons and paintItemButtons
	 * draw a frame behind that index, and useItemByKey uses it when fire is pressed.
	 */
	public static int focusIndex;
	/**
	 * When true, render returns before drawing anything; perform toggles it through action 50 with
	 * value 0.
	 */
	public static boolean debugOverlay;

	/**
	 * Debug menu entries, created only by handleCheat; each sends action 50 to perform with a
	 * value from 0 to 3.
	 */
	private static TimedButton showUiItem;
	private static TimedButton testSkillItem;
	private static TimedButton sysoutItem;
	private static TimedButton showIdItem;

	/**
	 * Used instead of the primary and secondary buttons while minimapMode is on: updateKeys
	 * updates it for each pointer and render draws its base and knob images.
	 */
	private static Joystick minimap;

	/**
	 * Chat panel mode read by tick, handleTouch and currentList: 2 drives hpBar, 1 drives mpBar, 4
	 * drives expBar; other values leave the panels idle.
	 */
	public byte screenMode;
	
	public GameTextField chatBox;
	/**
	 * Short status text from setStatusText, shown for 2000 ms in the top-left HUD. notifyAlpha
	 * starts at 10 and render lowers it by one per drawn frame, using it as a pixel offset so the
	 * text slides left into place.
	 */
	private String notifyText;
	private long notifyUntil;
	private byte notifyAlpha;
	
	/**
	 * Screen positions of the individual SkillButtons. initScreen and placeToggleButton set them
	 * for the layout without a ready pointer, updateKeys reuses them for hit tests, and clears
	 * zeroes them.
	 */
	private static int toggleX;
	private static int toggleY;
	private static int slotX;
	private static int slotY;
	private static int altSlotX;
	private static int altSlotY;
	private static int specialX;
	private static int specialY;
	private static int primaryX;
	private static int primaryY;
	private static int secondaryX;
	private static int secondaryY;
	private static int extraX;
	private static int extraY;
	private static int chatX;
	private static int chatY;

	/**
	 * Both start at 21 in initScreen. Hit boxes in updateKeys are buttonSize + 30 wide and
	 * iconSize + 10 tall, plus 20 for primary, secondary and extra, so a 21 px slot gets a 51 x 31
	 * box and primary 51 x 51. updateKeys lowers buttonSize to 10 when the pointer is ready,
	 * shrinking widths to 40.
	 */
	private static int buttonSize;
	private static int iconSize;
	/**
	 * initScreen loads indexes 1 and 2 and leaves index 0 null; index 2 is used by specialBtn and
	 * extraBtn, index 1 by the other buttons.
	 */
	public static SpriteFrames[] buttonIcons;
	public static SpriteFrames[] buttonFocusIcons;
	/**
	 * Inputs to the skillState choice in updateKeys, which also writes them back once the state is
	 * chosen: state 1 clears both, state 2 sets both.
	 */
	public static boolean skillToggle;
	public static boolean primaryActive;
	private static boolean showAbilityBar;
	/**
	 * Flipped by each press on toggleBtn and cleared when SlotManager.count is 3 or less.
	 */
	private static boolean autoMode;
	/**
	 * Switches the left controls between the joystick and the primary/secondary pair;
	 * placeToggleButton uses it to decide where toggleBtn sits.
	 */
	public static boolean minimapMode;
	/**
	 * Turned off by tick when GameScreen2.map is dead; in this class only showHud and cinitclone
	 * turn it back on.
	 */
	public static boolean controlsVisible;
	/**
	 * Master switch for the skill and item bars: when false, updateKeys hides the ability bar and
	 * the paint and key methods for the bars return at once.
	 */
	public static boolean uiEnabled;
	/**
	 * Recomputed each tick as the inverse of Game2Flags.active; gates both the update and the
	 * painting of dodgeButton.
	 */
	private static boolean showCombatHud;
	/**
	 * Gates the whole top-left block of gauges, level line, effects and zone label in render.
	 */
	private static boolean hudVisible;
	
	/**
	 * True while GameScreen2.map has a non-ally target outside item-bar and special modes; it
	 * enables the extra button's hit test, its release action useSkill(10) and its painting.
	 */
	public static boolean extraActive;
	
	/**
	 * TimedButtons whose second constructor argument is the action key later handed to perform.
	 */
	public static TimedButton attackButton;
	public static TimedButton skillButton;
	public static TimedButton dodgeButton;
	public static TimedButton runButton;
	private static TimedButton menuButton;
	private static TimedButton extraSkillButton;
	
	/**
	 * SkillButtons whose focused flag is set while a pointer presses them and cleared on release
	 * or when that same pointer leaves.
	 */
	public static SkillButton primaryBtn;
	private static SkillButton secondaryBtn;
	private static SkillButton slotBtn;
	private static SkillButton slotBtn2;
	private static SkillButton specialBtn;
	private static SkillButton toggleBtn;
	private static SkillButton extraBtn;
	private static SkillButton chatBtn;
	
	/**
	 * Seven [x, y] slot positions filled by initSlots; indexes 0 to 2 form the first skill page
	 * and 3 to 6 the auto page used by skillState 1.
	 */
	public static int[][] layoutPositions;

	/**
	 * 0 shows the normal page, 1 the auto page of slots 3 and up, 2 only specialBtn and slotBtn;
	 * the value decides both hit testing and painting.
	 */
	private static byte skillState;
	/**
	 * skillBtns has one button per layout slot; itemBtns has itemCount buttons, used when
	 * GameScreen2.map is in item-bar or special mode.
	 */
	public static SkillButton[] skillBtns;
	public static SkillButton[] itemBtns;
	
	private int menuX;
	private int menuY;
	private int menuSize;
	private int menuGap;
	
	/**
	 * True when any inbox, outbox, task or event panel has news, or the news panel is unseen;
	 * render then animates a marker by the dodge button.
	 */
	private static boolean panelBusy;
	/**
	 * selectedSlot records the pointer that pressed slotBtn2. selectedButton and hoveredButton
	 * hold the index of the pointer that last pressed a primary-type or slot-type button, so
	 * release and move-out clear focus only for that same pointer.
	 */
	public byte selectedSlot;
	private int selectedButton;
	private int hoveredButton;
	
	/**
	 * Gap between buttons in the single-row pointer layout: 14 there and 0 otherwise;
	 * createExtraButton reads it.
	 */
	private int buttonGap2;
	
	/**
	 * slotCount limits how many first-page slots are hit-tested and how many auto-page slots are
	 * painted; visibleSlots is clamped to it in updateKeys.
	 */
	public static int slotCount;
	private int visibleSlots;
	public static int itemCount;
	/**
	 * Key names drawn under slots when there are no pointer events, indexed by slot; clears() sets
	 * it to null.
	 */
	public static String[] keyLabels;

	/**
	 * Creature shown in the top-right target panel until focusUntil; focusX eases toward
	 * focusTargetX each tick so the panel slides in.
	 */
	private static Creature focusTarget;
	private static long focusUntil;
	private int focusX;
	private int focusTargetX;
	private int infoX;
	private int infoY;

	public static int savedX;
	public static int savedY;
	
	/**
	 * Keeps the bottom ticker alive: set by addAlert and cleared by tick once the bar starts
	 * sliding back below the screen.
	 */
	private boolean chatVisible;
	private ObjectList systemAlerts;
	private ObjectList worldAlerts;

	/**
	 * Ticker geometry: alertY moves one pixel per tick toward alertTargetY, alertX scrolls the
	 * text, alertTextWidth includes the 20 px icon gap when alertType is not -1, and alertUntil is
	 * the hold deadline.
	 */
	private int alertX;
	private int alertY;
	private int alertTextWidth;
	private int alertTargetY;
	private int alertType;
	private long alertUntil;
	private GameFont alertFont;
	private String alertText;
	private String alertSubText;
	private TimedRef alertIcon;
	
	/**
	 * Wrapped lines from showBubble, drawn until bubbleUntil at bubbleX, bubbleY with bubbleAlign
	 * as the drawText alignment argument.
	 */
	private String[] bubbleLines;
	private int bubbleX;
	private int bubbleY;
	private int bubbleAlign;
	private static boolean bubbleVisible;
	private long bubbleUntil;

	/**
	 * Notice strings are shown one at a time near the top centre; notifyOffset is the vertical
	 * offset from notifyLineY and notifySpeed its change per tick.
	 */
	private String notifyLine;
	private int notifyLineX;
	private int notifyLineY;
	private int notifyOffset;
	private int notifySpeed;
	private boolean notifyVisible;
	private long notifyDeadline;
	private GameFont notifyFont;
	private ObjectList notifyQueue;
	
	/**
	 * nextReviveRequest and nextRankingRequest are millisecond timestamps that space requests 500
	 * ms and 5000 ms apart; waitDialogClose holds revive requests back while a dialog is open.
	 */
	public static String statusMessage;
	public static long nextReviveRequest;
	public static boolean waitDialogClose;

	/**
	 * Scroll state for the chat panel: hpBar for mode 2, mpBar for mode 1, expBar for mode 4 and
	 * targetHpBar for the ranking list, each with a Background indicator. initSlots replaces these
	 * with panel-sized instances in pointer layout.
	 */
	private ScrollPhysics hpBar;
	private Background hpBarBg;
	private ScrollPhysics mpBar;
	private Background mpBarBg;
	private ScrollPhysics expBar;
	private Background expBarBg;
	private ScrollPhysics targetHpBar;
	private Background targetHpBarBg;
	/**
	 * False while the active panel is scrolled to within half a panel of its limit; updateScroll
	 * auto-scrolls to the newest line only in that case.
	 */
	private boolean barsVisible;
	private int panelHeight;
	private int panelX;
	private int panelY;
	private int panelWidth;
	private int panelHeightPx;

	/**
	 * Current match or event data; null hides the versus and progress bars, and clearMessages
	 * drops it. isTargetActive and isMapTarget read matchInfo.mode directly, so they expect it to
	 * be set whenever the map is an arena.
	 */
	public static ItemData matchInfo;
	/**
	 * scrollSize is the ranking box height from updateScroll, raised to at least 20 when drawn;
	 * scrollLimit caps it.
	 */
	private int scrollSize;
	private int scrollLimit;
	
	public static long nextRankingRequest;

	/**
	 * Creates the per-instance lists and default scroll objects; in pointer layout initSlots later
	 * swaps in panel-sized scroll objects.
	 */
	public GameScreen() {
		worldChatList = new ObjectList("PaintInfoGameScreen vecChatWorld");
		notifyText = "";
		notifyLine = "";
		notifyFont = GameFont.notice;
		notifyQueue = new ObjectList("vec_Notify");
		hpBar = new ScrollPhysics();
		hpBarBg = new Background();
		mpBar = new ScrollPhysics();
		mpBarBg = new Background();
		expBar = new ScrollPhysics();
		expBarBg = new Background();
		targetHpBar = new ScrollPhysics();
		targetHpBarBg = new Background();
		scrollSize = 0;
		scrollLimit = 0;
		selectedSlot = -1;
		buttonGap2 = 0;
		visibleSlots = 3;
		// Starts 5 px below the screen, so the ticker stays out of view until addAlert raises
		// alertTargetY.
		alertY = GameMidlet.screenHeight + 5;
		alertText = "";
		alertSubText = "";
		alertFont = GameFont.normal;
		systemAlerts = new ObjectList("vec_svAlert");
		worldAlerts = new ObjectList("vec_svAlert_chatworld");
	}

	/**
	 * Sets the static defaults: controls, HUD and combat HUD on, skillToggle and primaryActive on
	 * (which leads updateKeys to skillState 2 once more than 3 slots exist), and a fresh 7 x 2
	 * layout table.
	 */
	public static void cinitclone() {
		focusIndex = 0;
		debugOverlay = false;
		minimap = new Joystick();
		buttonIcons = new SpriteFrames[3];
		buttonFocusIcons = new SpriteFrames[3];
		skillToggle = true;
		primaryActive = true;
		showAbilityBar = true;
		autoMode = false;
		minimapMode = false;
		controlsVisible = true;
		uiEnabled = true;
		showCombatHud = true;
		hudVisible = true;
		extraActive = false;
		layoutPositions = ArrayUtil.create2D(7, 2);
		skillState = 0;
		panelBusy = false;
		slotCount = 0;
		itemCount = 0;
		// One key label per layout slot, in slot order.
		keyLabels = (new String[] { "5", "1", "3", "9", "7", "*", "#" });
		focusTarget = null;
		statusMessage = "";
	}

	/**
	 * Runs once per frame after the base tick: the bottom ticker, the notice line, match progress
	 * easing, auto revive, action windows, eased counters, the target panel timer, chat scroll
	 * physics, the news flag, the extra-button flag and the event zone test, in that order.
	 */
	public final void tick() {
		super.tick();
		GameScreen screen1 = this;
		// Three phases: slide the bar up toward alertTargetY, show and scroll queued texts while
		// it is in place, then slide it down once the target is reset below the screen.
		if (chatVisible) {
			GameScreen screen2 = screen1;
			if (screen1.alertY > screen2.alertTargetY) {
				screen2.alertY--;
				screen2.alertText = "";
				screen2.alertSubText = "";
			} else if (screen2.alertY < screen2.alertTargetY) {
				screen2.alertY++;
				screen2.alertText = "";
				screen2.alertSubText = "";
				screen2.chatVisible = false;
			} else {
				// A new text is taken only after the previous one is cleared; system alerts (kind
				// -1) go before world alerts, and each starts 5 px past the right edge.
				if (screen2.alertText.equals("")) {
					if (screen2.systemAlerts.size() > 0) {
						Actor actor1 = (Actor) screen2.systemAlerts.get(0);
						screen2.alertFont = GameOverlay.getFont(actor1.spriteIndex, 0);
						screen2.alertType = actor1.kind;
						screen2.alertText = actor1.label;
						screen2.systemAlerts.removeAt(0);
						screen2.alertX = GameMidlet.screenWidth + 5;
						// The 20 px gap reserves room for the icon drawn before typed alerts.
						// World alerts measure text and caption together because render draws the
						// caption right after the text.
						screen2.alertTextWidth = screen2.alertFont
								.stringWidth(screen2.alertText)
								+ (screen2.alertType != -1 ? 20 : 0);
					} else if (screen2.worldAlerts.size() > 0) {
						Actor actor1 = (Actor) screen2.worldAlerts.get(0);
						screen2.alertFont = GameOverlay.getFont(actor1.spriteIndex, 0);
						screen2.alertType = actor1.kind;
						screen2.alertText = actor1.label;
						screen2.alertSubText = actor1.caption;
						screen2.worldAlerts.removeAt(0);
						screen2.alertX = GameMidlet.screenWidth + 5;
						screen2.alertTextWidth = screen2.alertFont
								.stringWidth(screen2.alertText
										+ screen2.alertSubText)
								+ (screen2.alertType != -1 ? 20 : 0);
					}
				}
				if (!screen2.alertText.equals("")) {
					// limit1 is where scrolling pauses: 10 px from the left, or, for text wider
					// than the screen, where its right end sits 5 px inside the right edge.
					// Example: screen 240 and text 300 px give 240 - 5 - 300 = -65.
					int limit1 = 10;
					if (screen2.alertTextWidth > GameMidlet.screenWidth - 10) {
						limit1 = GameMidlet.screenWidth - 5
								- screen2.alertTextWidth;
					}
					// While moving in at 2 px per tick the hold deadline is pushed 500 ms ahead,
					// so the text pauses about half a second after it stops; type 1 alerts skip
					// that refresh.
					if (screen2.alertX > limit1) {
						screen2.alertX -= 2;
						if (screen2.alertType != 1) {
							screen2.alertUntil = GameCanvas.lastFrameMillis + 500L;
						}
					} else if (screen2.alertX <= limit1
							&& GameCanvas.lastFrameMillis - screen2.alertUntil > 0L) {
						// After the hold the text leaves at 4 px per tick; once its right end
						// passes x = 0 it is cleared, and if both queues are empty the bar is sent
						// back below the screen.
						if (screen2.alertX + screen2.alertTextWidth > 0) {
							screen2.alertX -= 4;
						} else {
							screen2.alertText = "";
							screen2.alertSubText = "";
							if (screen2.systemAlerts.size() <= 0
									&& screen2.worldAlerts.size() <= 0) {
								screen2.alertTargetY = GameMidlet.screenHeight + 5;
							}
						}
					}
				}
			}
		}
		// A dequeued line starts with notifyOffset = -notifyLineY so it is drawn at y = 0, drops
		// with speed rising every second frame, holds 2000 ms where it lands, then rises with
		// speed falling every second frame and is dropped once its drawn y is under -40.
		if (screen1.notifyVisible) {
			GameScreen screen2 = screen1;
			if (screen1.notifyQueue.size() > 0 && screen2.notifyLine.equals("")) {
				screen2.notifyLine = (String) screen2.notifyQueue.get(0);
				screen2.notifyQueue.removeAt(0);
				screen2.notifyLineX = GameMidlet.halfWidth;
				// Placed 50 px above ScreenLayout.baseY, but never closer than 15 px to the top.
				screen2.notifyLineY = ScreenLayout.baseY - 50;
				if (screen2.notifyLineY < 15) {
					screen2.notifyLineY = 15;
				}
				screen2.notifyOffset = -screen2.notifyLineY;
				screen2.notifySpeed = 1;
				screen2.notifyDeadline = GameCanvas.lastFrameMillis + 2000L;
			}
			if (!screen2.notifyLine.equals("")) {
				if (GameCanvas.lastFrameMillis - screen2.notifyDeadline > 0L) {
					if (screen2.notifyLineY + screen2.notifyOffset < -40) {
						screen2.notifyLine = "";
						if (screen2.notifyQueue.size() <= 0) {
							screen2.notifyVisible = false;
						}
					} else {
						if (GameCanvas.frameCounter % 2 == 0) {
							screen2.notifySpeed--;
						}
						screen2.notifyOffset += screen2.notifySpeed;
					}
				} else {
					// While falling the deadline keeps moving, so the 2000 ms hold counts from
					// landing; the landing step snaps offset and speed to 0 instead of
					// overshooting.
					if (screen2.notifyOffset != 0) {
						if (GameCanvas.frameCounter % 2 == 0) {
							screen2.notifySpeed++;
						}
					}
					if (screen2.notifyOffset + screen2.notifySpeed >= 0) {
						screen2.notifyOffset = 0;
						screen2.notifySpeed = 0;
					} else {
						screen2.notifyDeadline = GameCanvas.lastFrameMillis + 2000L;
						screen2.notifyOffset += screen2.notifySpeed;
					}
				}
			}
		}
		GameScreen screen2 = this;
		// shownProgress halves its distance to progress each tick and snaps when within 2: from 60
		// toward 100 it goes 80, 90, 95, 97, and the next step, 98, snaps to 100.
		if (matchInfo != null) {
			if (isMapTarget()) {
				ItemData data1;
				(data1 = matchInfo).shownProgress = (short) ((data1.progress + data1.shownProgress) / 2);
				if (MathUtil.abs(data1.shownProgress - data1.progress) <= 2) {
					data1.shownProgress = data1.progress;
				}
			}
			// With the side panel open in a versus mode, the ranking scroll position is reset
			// every tick.
			if (GameCanvas.sidePanel.visible) {
				if (isTargetActive()) {
					screen2.targetHpBar.reset();
				}
			}
		}
		// While Game2Flags.active the dodge button is hidden; otherwise it returns, and a dead
		// GameScreen2.map hides the controls.
		if (Game2Flags.active) {
			showCombatHud = false;
		} else {
			showCombatHud = true;
			if (GameScreen2.map != null) {
				if (GameScreen2.map.dead) {
					controlsVisible = false;
				}
			}
		}
		if (GameCanvas.currentScreen != GameCanvas.loginScreen) {
			if (!GameCanvas.mapInfo.isChanging()) {
				if (GameScreen2.map != null) {
					// Asks for a revive when hp reached 0 before the dead flag arrived, or when
					// dead and neither busy nor waiting to respawn; at most once per 500 ms, and
					// not while waitDialogClose is set and a dialog is open.
					if ((!GameScreen2.map.dead && GameScreen2.map.hp <= 0)
							|| (GameScreen2.map.dead
									&& (!GameScreen2.map.busy && !GameScreen2.map.waitingRespawn))) {
						if (!waitDialogClose || GameCanvas.currentDialog == null) {
							if (GameCanvas.lastFrameMillis - nextReviveRequest > 0L) {
								CommandSender.getInstance().requestRevive();
								nextReviveRequest = GameCanvas.lastFrameMillis + 500L;
							}
						}
					}
				}
			}
		}
		// Action and trade windows advance only outside special mode, matching render, which also
		// hides them there.
		if (GameScreen2.map != null) {
			if (!GameScreen2.map.specialMode) {
				ItemActionWindow.update(GameCanvas.actionWindow.items);
				TradeWindow.update();
			}
		}
		// ease the shown values toward their targets
		PlayerCharacter.shownPrimary = (PlayerCharacter.primaryValue + PlayerCharacter.shownPrimary) / 2;
		PlayerCharacter.shownSecondary = (PlayerCharacter.secondaryValue + PlayerCharacter.shownSecondary) / 2;
		PlayerCharacter.shownTertiary = (PlayerCharacter.tertiaryValue + PlayerCharacter.shownTertiary) / 2;
		if (MathUtil.abs(PlayerCharacter.shownSecondary - PlayerCharacter.secondaryValue) <= 2) {
			PlayerCharacter.shownSecondary = PlayerCharacter.secondaryValue;
		}
		if (MathUtil.abs(PlayerCharacter.shownPrimary - PlayerCharacter.primaryValue) <= 2) {
			PlayerCharacter.shownPrimary = PlayerCharacter.primaryValue;
		}
		if (MathUtil.abs(PlayerCharacter.shownTertiary - PlayerCharacter.tertiaryValue) <= 2) {
			PlayerCharacter.shownTertiary = PlayerCharacter.tertiaryValue;
		}

		// Same halving as above for the event counters; the secondary average is stored inside the
		// condition before its snap test.
		PlayerCharacter.shownEventPrimary = (PlayerCharacter.eventPrimary + PlayerCharacter.shownEventPrimary) / 2;
		if (MathUtil.abs((PlayerCharacter.shownEventSecondary = (PlayerCharacter.eventSecondary
				+ PlayerCharacter.shownEventSecondary)
				/ 2) - PlayerCharacter.eventSecondary) <= 2) {
			PlayerCharacter.shownEventSecondary = PlayerCharacter.eventSecondary;
		}

		if (MathUtil.abs(PlayerCharacter.shownEventPrimary - PlayerCharacter.eventPrimary) <= 2) {
			PlayerCharacter.shownEventPrimary = PlayerCharacter.eventPrimary;
		}
		GameScreen screen3 = this;
		// A dead target loses an extra 150 ms per tick, so its panel closes sooner than the 4000
		// ms set by setFocusTarget.
		if (focusTarget != null) {
			if (focusTarget.dead) {
				focusUntil -= 150L;
			}
			if (GameCanvas.lastFrameMillis - focusUntil > 0L) {
				focusTarget = null;
			} else {
				// The panel x eases halfway toward its target each tick and snaps under 2 px,
				// producing the slide-in that setFocusTarget starts.
				screen3.focusX = (screen3.focusTargetX + screen3.focusX) / 2;
				if (MathUtil.abs(screen3.focusX - screen3.focusTargetX) < 2) {
					screen3.focusX = screen3.focusTargetX;
				}
			}
		}
		GameScreen screen4 = this;
		// Only the scroll object of the current mode is stepped; mode 4 does not touch
		// barsVisible, so it keeps the value left by mode 1 or 2.
		if (screenMode == 2) {
			screen4.hpBar.update();
			screen4.hpBarBg.update(screen4.hpBar.offset, screen4.hpBar.limit);
			if (screen4.hpBar.offset > screen4.hpBar.limit - screen4.panelHeightPx / 2) {
				screen4.barsVisible = false;
			} else {
				screen4.barsVisible = true;
			}
		}
		if (screen4.screenMode == 1) {
			screen4.mpBar.update();
			screen4.mpBarBg.update(screen4.mpBar.offset, screen4.mpBar.limit);
			if (screen4.mpBar.offset > screen4.mpBar.limit - screen4.panelHeightPx / 2) {
				screen4.barsVisible = false;
			} else {
				screen4.barsVisible = true;
			}
		}
		if (screen4.screenMode == 4) {
			screen4.expBar.update();
			screen4.expBarBg.update(screen4.expBar.offset, screen4.expBar.limit);
		}
		// The ranking list scrolls only in the versus modes where it is shown.
		if (matchInfo != null) {
			if (isTargetActive()) {
				screen4.targetHpBar.update();
				screen4.targetHpBarBg.update(screen4.targetHpBar.offset,
						screen4.targetHpBar.limit);
			}
		}
		// Any unread news sets panelBusy for render; a missing panel counts as no news.
		boolean flag1 = false;
		if (GameCanvas.inboxPanel != null && GameCanvas.outboxPanel != null) {
			if (GameCanvas.inboxPanel.hasNews || GameCanvas.outboxPanel.hasNews) {
				flag1 = true;
			}
		}
		if (GameCanvas.taskPanel != null) {
			if (GameCanvas.taskPanel.hasNews) {
				flag1 = true;
			}
		}
		if (GameCanvas.eventPanel != null) {
			if (GameCanvas.eventPanel.hasNews) {
				flag1 = true;
			}
		}
		if (GameCanvas.newsPanel != null) {
			if (!GameCanvas.newsPanel.seen) {
				flag1 = true;
			}
		}
		panelBusy = flag1;
		// Outside the login and character screens, and with GameScreen2.map present, extraActive
		// follows the target; otherwise it keeps its last value.
		if (GameCanvas.currentScreen != GameCanvas.loginScreen) {
			if (GameCanvas.currentScreen != GameCanvas.characterScreen) {
				if (GameScreen2.map != null) {
					if (!GameScreen2.map.itemBarMode && !GameScreen2.map.specialMode
							&& GameScreen2.target != null
							&& !GameScreen2.map.isAlly(GameScreen2.target)) {
						extraActive = true;
					} else {
						extraActive = false;
					}
				}
			}
		}
		if (overlay != null) {
			overlay.update();
		}
		// In event mode 1 the flag tracks whether GameScreen2.map stands strictly inside the box
		// 600 < x < 980, 110 < y < 330; this reads matchInfo.mode, so matchInfo is expected to be
		// set while the event status is active.
		if (GameScreen2.map != null) {
			if (GameScreen2.map.eventStatus != null) {
				if (GameScreen2.map.eventStatus.isActive()) {
					if (matchInfo.mode == 1) {
						if (GameScreen2.map.posX > 600
								&& GameScreen2.map.posX < 980
								&& GameScreen2.map.posY > 110
								&& GameScreen2.map.posY < 330) {
							GameScreen2.map.inZone = true;
						} else {
							GameScreen2.map.inZone = false;
						}
					}
				}
			}
		}
	}

	public final void show() {
		super.show();
	}

	/**
	 * Per-frame input: chooses the skill page, then for each pointer routes world taps through
	 * handleTouch, sets button focus on press or hold, fires some actions on press and others on
	 * release, and finally checks a tap on the bottom ticker. It returns at once while
	 * GameScreen2.map is busy.
	 */
	public final void updateKeys() {
		super.updateKeys();
		if (GameScreen2.map.busy) {
			return;
		}
		GameScreen screen1 = this;
		if (!uiEnabled) {
			showAbilityBar = false;
		} else {
			GameScreen2.map.refreshSkillBar();
			// skillState is 2 when skillToggle and primaryActive are both on, else 1 for autoMode,
			// else 0; with SlotManager.count of 3 or less it is forced to 0 and autoMode is
			// cleared.
			if (skillToggle && primaryActive) {
				skillState = 2;
			} else if (autoMode) {
				skillState = 1;
			} else {
				skillState = 0;
			}
			if (SlotManager.count <= 3) {
				showAbilityBar = false;
				autoMode = false;
				skillState = 0;
			} else {
				showAbilityBar = true;
			}
			// Writing the state back makes it stick next frame: after state 1 both toggles are
			// off, so autoMode alone keeps state 1; state 2 also hides the ability bar.
			if (skillState != 0) {
				if (skillState == 1) {
					skillToggle = false;
					primaryActive = false;
				} else {
					skillToggle = true;
					primaryActive = true;
					showAbilityBar = false;
				}
			}
			// Pointer layout shows all slots, the other layout three, either one capped at
			// slotCount.
			if (GameCanvas.isPointerReady()) {
				screen1.visibleSlots = SlotManager.count;
			} else {
				screen1.visibleSlots = 3;
			}
			if (screen1.visibleSlots > slotCount) {
				screen1.visibleSlots = slotCount;
			}
		}
		// Everything below is pointer handling; builds without pointer events stop here, ticker
		// tap included.
		if (!GameCanvas.hasPointerEvents) {
			return;
		}
		if (controlsVisible) {
			GameScreen screen2 = this;
			if (GameCanvas.isPointerReady()) {
				// Shrinks hit box widths from 51 to 40 px in pointer layout.
				buttonSize = 10;
			}
			// Each pointer index is processed separately, so two fingers can press different
			// buttons in the same frame.
			for (int index1 = 0; index1 < GameCanvas.pointerDown.length; index1++) {
				screen2.handleTouch(index1);
				if (minimapMode) {
					minimap.update(0);
				}
				// On press or hold, a pointer inside a box focuses that button; primary,
				// secondary, slot and special actions fire on every tick the pointer stays inside.
				if (GameCanvas.pointerDown[index1] || GameCanvas.pointerHeld[index1]) {
					if (!minimapMode) {
						if (GameCanvas.isPointerIn(primaryX - 15, primaryY - 5, buttonSize + 30, iconSize
								+ 10 + 20, index1)) {
							screen2.selectedButton = index1;
							SkillButton btn1 = primaryBtn;
							boolean flag1 = true;
							SkillButton btnR1 = btn1;
							btn1.focused = flag1;
							GameScreen2.map.onPrimaryPressed();
						} else if (index1 == screen2.selectedButton) {
							SkillButton btn1 = primaryBtn;
							boolean flag1 = false;
							SkillButton btnR1 = btn1;
							btn1.focused = flag1;
						}
						if (GameCanvas.isPointerIn(secondaryX - 15, secondaryY - 5, buttonSize + 30,
								iconSize + 10 + 20, index1)) {
							screen2.selectedButton = index1;
							SkillButton btnA = secondaryBtn;
							boolean flag1 = true;
							SkillButton btnR1 = btnA;
							btnA.focused = flag1;
							GameScreen2.map.onSecondaryPressed();
						} else if (index1 == screen2.selectedButton) {
							SkillButton btnA = secondaryBtn;
							boolean flag1 = false;
							SkillButton btnR1 = btnA;
							btnA.focused = flag1;
						}
					}
					if (extraActive) {
						if (GameCanvas.isPointerIn(extraX - 15, extraY - 5, buttonSize + 30,
								iconSize + 10 + 20, index1)) {
							screen2.hoveredButton = index1;
							SkillButton btnE = extraBtn;
							boolean flag1 = true;
							SkillButton btnR1 = btnE;
							btnE.focused = flag1;
						} else if (index1 == screen2.hoveredButton) {
							SkillButton btnE = extraBtn;
							boolean flag1 = false;
							SkillButton btnR1 = btnE;
							btnE.focused = flag1;
						}
					}
					// releasePointer stops the same press from flipping autoMode again on the next
					// tick while the finger is held.
					if (showAbilityBar) {
						if (GameCanvas.isPointerIn(toggleX - 15, toggleY - 5, buttonSize + 30,
								iconSize + 10, index1)) {
							screen2.selectedButton = index1;
							autoMode = !autoMode;
							GameCanvas.releasePointer(index1);
							SkillButton toggle1 = toggleBtn;
							boolean flag1 = true;
							SkillButton btnR1 = toggle1;
							toggle1.focused = flag1;
						} else if (index1 == screen2.selectedButton) {
							SkillButton toggle1 = toggleBtn;
							boolean flag1 = false;
							SkillButton btnR1 = toggle1;
							toggle1.focused = flag1;
						}
					}
					if (uiEnabled) {
						// Item buttons replace the skill page in item-bar or special mode; their
						// action waits for release.
						if (GameScreen2.map.itemBarMode || GameScreen2.map.specialMode) {
							for (int index2 = 0; index2 < itemCount; index2++) {
								if (GameCanvas.isPointerIn(itemBtns[index2].x - 15,
										itemBtns[index2].y - 5, buttonSize + 30,
										iconSize + 10, index1)) {
									screen2.hoveredButton = index1;
									SkillButton btnI = itemBtns[index2];
									boolean flag1 = true;
									SkillButton btnR1 = btnI;
									btnI.focused = flag1;
								} else if (index1 == screen2.hoveredButton) {
									SkillButton btnI = itemBtns[index2];
									boolean flag1 = false;
									SkillButton btnR1 = btnI;
									btnI.focused = flag1;
								}
							}
						} else if (skillState == 0) {
							if (primaryActive) {
								if (GameCanvas.isPointerIn(slotX - 15, slotY - 5, buttonSize + 30,
										iconSize + 10, index1)) {
									screen2.hoveredButton = index1;
									SkillButton btnP = slotBtn;
									boolean flag1 = true;
									SkillButton btnR1 = btnP;
									btnP.focused = flag1;
									GameScreen2.map.onSlotPressed();
								} else if (index1 == screen2.hoveredButton) {
									SkillButton btnP = slotBtn;
									boolean flag1 = false;
									SkillButton btnR1 = btnP;
									btnP.focused = flag1;
								}
							} else if (GameCanvas.isPointerIn(altSlotX - 15, altSlotY - 5, buttonSize + 30,
									iconSize + 10, index1)) {
								screen2.hoveredButton = index1;
								SkillButton btnS2 = slotBtn2;
								boolean flag1 = true;
								SkillButton btnR1 = btnS2;
								btnS2.focused = flag1;
								screen2.selectedSlot = (byte) index1;
								GameScreen2.map.onSlotPressed();
							} else if (index1 == screen2.hoveredButton) {
								SkillButton btnS2 = slotBtn2;
								boolean flag1 = false;
								SkillButton btnR1 = btnS2;
								btnS2.focused = flag1;
							}
							// The first page covers slots 0 to 2, or fewer when slotCount is under
							// 3.
							int count1 = 3;
							if (slotCount < 3) {
								count1 = slotCount;
							}
							for (int index3 = 0; index3 < count1; index3++) {
								if (GameCanvas.isPointerIn(layoutPositions[index3][0] - 15,
										layoutPositions[index3][1] - 5, buttonSize
												+ 30, iconSize + 10, index1)) {
									screen2.hoveredButton = index1;
									// Slot 0 shows specialBtn while skillToggle is on, so that
									// button takes the focus and onSpecialPressed fires instead of
									// the slot.
									if (index3 == 0) {
										if (skillToggle) {
											GameScreen2.map.onSpecialPressed();
											SkillButton btnX = specialBtn;
											boolean flag1 = true;
											SkillButton btnR1 = btnX;
											btnX.focused = flag1;
										} else {
											SkillButton btnR1 = skillBtns[index3];
											boolean flag1 = true;
											SkillButton btnR2 = btnR1;
											btnR1.focused = flag1;
										}
									} else {
										SkillButton btnR1 = skillBtns[index3];
										boolean flag1 = true;
										SkillButton btnR2 = btnR1;
										btnR1.focused = flag1;
									}
									// Pressing a skill that needs a target while nothing is
									// targeted turns auto attack off.
									SlotManager slot1;
									if (GameScreen2.target == null
											&& (slot1 = PlayerCharacter.skillSlots[index3]).skill != null
											&& !slot1.skill.selfTarget) {
										GameScreen2.map.setAutoAttack(false);
									}
								} else if (index1 == screen2.hoveredButton) {
									if (index3 == 0) {
										if (skillToggle) {
											SkillButton btnX = specialBtn;
											boolean flag1 = false;
											SkillButton btnR1 = btnX;
											btnX.focused = flag1;
										} else {
											SkillButton btnR1 = skillBtns[index3];
											boolean flag1 = false;
											SkillButton btnR2 = btnR1;
											btnR1.focused = flag1;
										}
									} else {
										SkillButton btnR1 = skillBtns[index3];
										boolean flag1 = false;
										SkillButton btnR2 = btnR1;
										btnR1.focused = flag1;
									}
								}
							}
						} else if (skillState == 1) {
							// Auto page: slots 3 up to the end of skillSlots, which is slot 6 with
							// the seven-slot layout.
							for (int index2 = 3; index2 < PlayerCharacter.skillSlots.length; index2++) {
								if (GameCanvas.isPointerIn(layoutPositions[index2][0] - 15,
										layoutPositions[index2][1] - 5, buttonSize
												+ 30, iconSize + 10, index1)) {
									screen2.hoveredButton = index1;
									SlotManager slot1;
									if (GameScreen2.target == null
											&& (slot1 = PlayerCharacter.skillSlots[index2]).skill != null
											&& !slot1.skill.selfTarget) {
										GameScreen2.map.setAutoAttack(false);
									}
									SkillButton btnR1 = skillBtns[index2];
									boolean flag1 = true;
									SkillButton btnR2 = btnR1;
									btnR1.focused = flag1;
								} else if (index1 == screen2.hoveredButton) {
									SkillButton btnR1 = skillBtns[index2];
									boolean flag1 = false;
									SkillButton btnR2 = btnR1;
									btnR1.focused = flag1;
								}
							}
						} else if (skillState == 2) {
							if (GameCanvas.isPointerIn(slotX - 15, slotY - 5, buttonSize + 30,
									iconSize + 10, index1)) {
								screen2.hoveredButton = index1;
								SkillButton btnP = slotBtn;
								boolean flag1 = true;
								SkillButton btnR1 = btnP;
								btnP.focused = flag1;
								GameScreen2.map.onSlotPressed();
							} else if (index1 == screen2.hoveredButton) {
								SkillButton btnP = slotBtn;
								boolean flag1 = false;
								SkillButton btnR1 = btnP;
								btnP.focused = flag1;
							}
							if (GameCanvas.isPointerIn(specialX - 15, specialY - 5, buttonSize + 30,
									iconSize + 10, index1)) {
								screen2.hoveredButton = index1;
								SkillButton btnSp = specialBtn;
								boolean flag1 = true;
								SkillButton btnR1 = btnSp;
								btnSp.focused = flag1;
								GameScreen2.map.onSpecialPressed();
							} else if (index1 == screen2.hoveredButton) {
								SkillButton btnSp = specialBtn;
								boolean flag1 = false;
								SkillButton btnR1 = btnSp;
								btnSp.focused = flag1;
							}
						}
					}
				}
				// On release, skill and item slots fire if the pointer is still inside and is the
				// one that pressed; primary, secondary and toggle only lose focus here.
				if (GameCanvas.pointerReleased[index1]) {
					if (index1 == screen2.selectedButton) {
						if (!minimapMode) {
							SkillButton btn1 = primaryBtn;
							boolean flag1 = false;
							SkillButton btnR1 = btn1;
							btn1.focused = flag1;
							SkillButton btnA = secondaryBtn;
							boolean flag2 = false;
							SkillButton btnR2 = btnA;
							btnA.focused = flag2;
						}
						if (showAbilityBar) {
							SkillButton toggle1 = toggleBtn;
							boolean flag1 = false;
							SkillButton btnR1 = toggle1;
							toggle1.focused = flag1;
						}
					}
					if (extraActive) {
						if (GameCanvas.isPointerIn(extraBtn.x - 15, extraBtn.y - 5,
								buttonSize + 30, iconSize + 10, index1)) {
							if (index1 == screen2.hoveredButton) {
								// The extra button fires skill slot 10 on release.
								GameScreen2.map.useSkill(10);
								SkillButton btnE = extraBtn;
								boolean flag1 = false;
								SkillButton btnR1 = btnE;
								btnE.focused = flag1;
							}
						}
					}
					if (uiEnabled) {
						if (GameScreen2.map.itemBarMode || GameScreen2.map.specialMode) {
							for (int index2 = 0; index2 < itemCount; index2++) {
								if (GameCanvas.isPointerIn(itemBtns[index2].x - 15,
										itemBtns[index2].y - 5, buttonSize + 30,
										iconSize + 10, index1)) {
									if (index1 == screen2.hoveredButton) {
										GameScreen2.map.useItem(index2);
										SkillButton btnR1 = itemBtns[index2];
										boolean flag1 = false;
										SkillButton btnR2 = btnR1;
										btnR1.focused = flag1;
									}
								}
							}
						} else if (skillState == 0) {
							if (primaryActive) {
								if (index1 == screen2.hoveredButton) {
									SkillButton btnP = slotBtn;
									boolean flag1 = false;
									SkillButton btnR1 = btnP;
									btnP.focused = flag1;
								}
							} else {
								if (index1 == screen2.hoveredButton) {
									SkillButton btnS2 = slotBtn2;
									boolean flag1 = false;
									SkillButton btnR1 = btnS2;
									btnS2.focused = flag1;
								}
							}
							int count1 = 3;
							if (slotCount < 3) {
								count1 = slotCount;
							}
							for (int index3 = 0; index3 < count1; index3++) {
								if (GameCanvas.isPointerIn(layoutPositions[index3][0] - 15,
										layoutPositions[index3][1] - 5, buttonSize
												+ 30, iconSize + 10, index1)) {
									SlotManager slot1;
									if (GameScreen2.target == null
											&& (slot1 = PlayerCharacter.skillSlots[index3]).skill != null
											&& !slot1.skill.selfTarget) {
										GameScreen2.map.setAutoAttack(false);
									}
									// Only the pressing pointer acts. For slot 0 with skillToggle
									// the special button just loses focus, since its action
									// already fired on press; other matches call useSkill and fall
									// through to clear the slot's focus below.
									if (index1 != screen2.hoveredButton) {
										continue;
									}
									if (index3 == 0) {
										if (skillToggle) {
											SkillButton btnX = specialBtn;
											boolean flag1 = false;
											SkillButton btnR1 = btnX;
											btnX.focused = flag1;
											continue;
										}
										GameScreen2.map.useSkill(index3);
									} else {
										GameScreen2.map.useSkill(index3);
									}
								} else {
									// Pointer outside the slot: clear focus for the pressing
									// pointer, with slot 0 mapped to specialBtn while skillToggle
									// is on.
									if (index1 != screen2.hoveredButton) {
										continue;
									}
									if (index3 == 0) {
										if (skillToggle) {
											SkillButton btnX = specialBtn;
											boolean flag1 = false;
											SkillButton btnR1 = btnX;
											btnX.focused = flag1;
											continue;
										}
										SkillButton btnR1 = skillBtns[index3];
										boolean flag1 = false;
										SkillButton btnR2 = btnR1;
										btnR1.focused = flag1;
										continue;
									}
								}
								SkillButton btnR1 = skillBtns[index3];
								boolean flag1 = false;
								SkillButton btnR2 = btnR1;
								btnR1.focused = flag1;
							}
						} else if (skillState == 1) {
							// Fires the slot under the pointer and clears focus on every auto-page
							// slot.
							if (index1 == screen2.hoveredButton) {
								for (int index2 = 3; index2 < PlayerCharacter.skillSlots.length; index2++) {
									if (GameCanvas.isPointerIn(layoutPositions[index2][0] - 15,
											layoutPositions[index2][1] - 5,
											buttonSize + 30, iconSize + 10, index1)) {
										SlotManager slot1;
										if (GameScreen2.target == null
												&& (slot1 = PlayerCharacter.skillSlots[index2]).skill != null
												&& !slot1.skill.selfTarget) {
											GameScreen2.map.setAutoAttack(false);
										}
										GameScreen2.map.useSkill(index2);
									}
									SkillButton btnR1 = skillBtns[index2];
									boolean flag1 = false;
									SkillButton btnR2 = btnR1;
									btnR1.focused = flag1;
								}
							}
						} else if (skillState == 2) {
							if (GameCanvas.isPointerIn(slotX - 15, slotY - 5, buttonSize + 30,
									iconSize + 10, index1)) {
								if (index1 == screen2.hoveredButton) {
									SkillButton btnP = slotBtn;
									boolean flag1 = false;
									SkillButton btnR1 = btnP;
									btnP.focused = flag1;
								}
							}
							if (GameCanvas.isPointerIn(specialX - 15, specialY - 5, buttonSize + 30,
									iconSize + 10, index1)) {
								if (index1 == screen2.hoveredButton) {
									SkillButton btnSp = specialBtn;
									boolean flag1 = false;
									SkillButton btnR1 = btnSp;
									btnSp.focused = flag1;
								}
							}
						}
					}
				}
			}
		}
		// dodgeButton follows the combat HUD flag; extraSkillButton updates only once energy
		// reaches maxRage.
		if (showCombatHud) {
			dodgeButton.update();
		}
		if (GameScreen2.map.energy >= GameScreen2.map.maxRage) {
			extraSkillButton.update();
		}
		// A tap by pointer 0 on the bottom strip between the secondary and extra buttons opens the
		// screen matching the current alert type; the strip width is kept at least 1 px. Any
		// exception in this block ends the method without further effect.
		try {
			if (!chatVisible) {
				return;
			}
			int index1 = 0;
			int index2 = 0;
			int index3 = secondaryBtn.x + 40;
			int width1;
			if ((width1 = extraBtn.x - 10 - index3) < 0) {
				width1 = 1;
			}
			if (!GameCanvas.isPointerIn(index3, GameMidlet.screenHeight - 12, width1, 12,
					0)) {
				return;
			}
			// Types 1, 2 and -1 open messageScreen on tabs 1, 0 and 2; type 3 opens eventScreen on
			// tab 2; other types do nothing.
			if (alertType == 1) {
				GameCanvas.messageScreen.tab = 1;
				GameCanvas.messageScreen.open(GameCanvas.gameScreen);
			} else {
				if (alertType == 2) {
					GameCanvas.messageScreen.tab = 0;
					GameCanvas.messageScreen.open(GameCanvas.gameScreen);
				} else {
					if (alertType == 3) {
						GameCanvas.eventScreen.tab = 2;
						GameCanvas.eventScreen.open(GameCanvas.gameScreen);
					} else {
						if (alertType == -1) {
							GameCanvas.messageScreen.tab = 2;
							GameCanvas.messageScreen.open(GameCanvas.gameScreen);
						}
					}
				}
			}
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * Returns true and shows a four-item debug menu when the command equals the fixed string
	 * (compareTo gives 0); any other input returns false and changes nothing.
	 */
	public static boolean handleCheat(String command) {
		if (command.compareTo("/namtaonamstttla") == 0) {
			ObjectList list1 = new ObjectList();
			showUiItem = new TimedButton("Show UI", 50, 0, GameScreen2.uiManager);
			list1.add(showUiItem);
			testSkillItem = new TimedButton("Test Skill", 50, 1, GameScreen2.uiManager);
			list1.add(testSkillItem);
			sysoutItem = new TimedButton("Sysout", 50, 2, GameScreen2.uiManager);
			list1.add(sysoutItem);
			showIdItem = new TimedButton("Show ID", 50, 3, GameScreen2.uiManager);
			list1.add(showIdItem);
			GameCanvas.menuView.show(list1, 2, "Admin Cheat", true);
			return true;
		}
		return false;
	}

	/**
	 * Draws in layers: top-left gauges, versus and progress bars, skill buttons and joystick, item
	 * buttons, dodge button, top-right panel, speech bubble, bottom ticker and notice line.
	 * Nothing is drawn while debugOverlay is set or GameScreen2.map is busy.
	 */
	public final void render(GameGraphics graphics) {
		if (debugOverlay) {
			return;
		}
		GameCanvas.resetClip(graphics);
		if (GameScreen2.map != null) {
			if (GameScreen2.map.busy) {
				return;
			}
		}
		// Left edge of the HUD: right of the side panel when it is open, otherwise the screen
		// margin.
		int offset1 = GameCanvas.sidePanel.visible ? GameCanvas.sidePanel.x
				+ GameCanvas.sidePanel.width : GameCanvas.getMargin();
		if (hudVisible) {
			int zero1 = GameCanvas.getMargin();
			int x2 = offset1;
			GameGraphics graphics2 = graphics;
			GameScreen screen1 = this;
			int y2 = zero1;
			int x3 = x2;
			GameGraphics graphics3 = graphics2;
			int barH = 0;
			// Rage gauge: a 27 x 17 box filled from the bottom. While rage is active its height
			// counts down with the remaining seconds; otherwise it is rage * 17 / maxRage, so 50
			// of 100 gives 8 px, clamped to 0..17.
			graphics3.setColor(-2982612);
			graphics3.fillRect(x3 + 1, y2 + 1, 27, 17);
			if (GameScreen2.map != null) {
				if (GameScreen2.map.rageActive) {
					graphics3.setColor(-1685698);
					int seconds;
					// Remaining seconds scaled by rageDuration / 10: 15 s left with rageDuration
					// 300 gives 15 * 17 / 30 = 8 px.
					if ((barH = (seconds = MathUtil.abs((int) ((GameScreen2.map.rageEndTime - GameCanvas.lastFrameMillis) / 1000L))) * 17
							/ (GameScreen2.map.rageDuration / 10)) <= 0) {
						barH = 0;
					} else {
						if (barH > 17) {
							barH = 17;
						}
					}
				} else {
					if (GameScreen2.map.rage >= GameScreen2.map.maxRage) {
						// A full gauge blinks, bright for 7 of every 15 frames.
						if (GameCanvas.frameCounter % 15 < 7) {
							graphics3.setColor(-1685698);
						} else {
							graphics3.setColor(-2436002);
						}
					} else {
						graphics3.setColor(-2436002);
					}
					if ((barH = GameScreen2.map.rage * 17 / GameScreen2.map.maxRage) <= 0) {
						barH = 0;
					} else {
						if (barH > 17) {
							barH = 17;
						}
					}
				}
			}
			// The top edge is y + 18 - barH so the fill grows upward from the box bottom.
			graphics3.fillRect(x3 + 1, y2 + 1 + 17 - barH, 27, barH);
			graphics2.setColor(-13990400);
			// 48 px level bar, filled levelPercent * 48 / 100 wide with at least 1 px, so 37 gives
			// 17 px; the fill appears only for a positive percent.
			graphics2.fillRect(x2 + 10, zero1 + 21, 48, 9);
			if (GameScreen2.map.levelPercent > 0) {
				int w1 = 0;
				int w2;
				if ((w2 = GameScreen2.map.levelPercent * 48 / 100) <= 0) {
					w2 = 1;
				} else {
					if (w2 > 48) {
						w2 = 48;
					}
				}
				graphics2.setColor(-8329666);
				graphics2.fillRect(x2 + 10, zero1 + 21, w2, 9);
			}
			int y3 = zero1;
			int x4 = x2;
			GameGraphics graphics4 = graphics2;
			int spare1 = 0;
			int hpShownW = 0;
			int spare2 = 0;
			// iconW1 and iconH1 come from bubbleImage's width and half its height: the top half
			// serves HP and the bottom half MP.
			int iconW1 = GameImage
					.tilesWideOf(GameOverlay.bubbleImage.image);
			int iconH1 = GameImage
					.tilesHighOf(GameOverlay.bubbleImage.image) / 2;
			graphics4.drawImage(GameOverlay.bannerImage, x4, y3, 0);
			// Two layers per stat: the lagging shown value in cornerImage first, then the current
			// value in bubbleImage on top, so a recent drop shows as a trailing strip. Widths are
			// clamped to 1..iconW1.
			if (GameScreen2.map.shownHp > 0) {
				if (GameScreen2.map.maxHp > 0) {
					hpShownW = GameScreen2.map.shownHp * iconW1
							/ GameScreen2.map.maxHp;
				}
				if (hpShownW <= 0) {
					hpShownW = 1;
				} else {
					if (hpShownW > iconW1) {
						hpShownW = iconW1;
					}
				}
				graphics4.drawRegion(GameOverlay.cornerImage, 0, 0, hpShownW,
						iconH1, 0, x4 + 29, y3 + 3, 0);
				int w3;
				if ((w3 = GameScreen2.map.hp * iconW1
						/ GameScreen2.map.maxHp) <= 0) {
					w3 = 1;
				} else {
					if (w3 > iconW1) {
						w3 = iconW1;
					}
				}
				graphics4.drawRegion(GameOverlay.bubbleImage, 0, 0, w3,
						iconH1, 0, x4 + 29, y3 + 3, 0);
			}
			if (GameScreen2.map.shownMp > 0) {
				int w3;
				if ((w3 = GameScreen2.map.shownMp * iconW1
						/ GameScreen2.map.maxMp) <= 0) {
					w3 = 1;
				} else {
					if (w3 > iconW1) {
						w3 = iconW1;
					}
				}
				graphics4.drawRegion(GameOverlay.cornerImage, 0, iconH1, w3,
						iconH1, 0, x4 + 29, y3 + 3 + 3 + iconH1, 0);
				int w4;
				if ((w4 = GameScreen2.map.mp * iconW1
						/ GameScreen2.map.maxMp) <= 0) {
					w4 = 1;
				} else {
					if (w4 > iconW1) {
						w4 = iconW1;
					}
				}
				graphics4.drawRegion(GameOverlay.bubbleImage, 0, iconH1, w4,
						iconH1, 0, x4 + 29, y3 + 3 + 3 + iconH1, 0);
			}
			// HP and MP numbers are centred at x + 15, on rows 2 and 10.
			GameFont.small.drawString(graphics2, new StringBuffer().append(
					GameScreen2.map.hp).toString(), x2 + 15,
					zero1 + 2, 2);
			GameFont.small.drawString(graphics2, new StringBuffer()
					.append(GameScreen2.map.mp).toString(), x2 + 15,
					zero1 + 10, 2);
			String fraction = PlayerCharacter
					.formatDecimal(GameScreen2.map.levelFraction);
			GameFont percentFont = GameFont.small;
			GameFont bonusFont = GameFont.small;
			GameFont levelFont = GameFont.small;
			// The level line is drawn as three parts: level, fraction percent and a signed bonus.
			String levelText = new StringBuffer("Lv.").append(
					GameScreen2.map.level).toString();
			String bonusText = new StringBuffer("+").append(
					GameScreen2.map.levelPercent).toString();
			String percentText = new StringBuffer(String.valueOf(fraction)).append("%")
					.toString();
			// A negative percent turns level and bonus red; zero percent with a negative fraction
			// shows a red "-0"; a positive percent with a negative fraction reddens only the
			// bonus.
			if (GameScreen2.map.levelPercent < 0) {
				levelFont = GameFont.smallRed;
				bonusFont = GameFont.smallRed;
				bonusText = new StringBuffer().append(GameScreen2.map.levelPercent)
						.toString();
			} else {
				if (GameScreen2.map.levelPercent == 0) {
					if (GameScreen2.map.levelFraction < 0) {
						levelFont = GameFont.smallRed;
						bonusFont = GameFont.smallRed;
						bonusText = new StringBuffer("-").append(
								GameScreen2.map.levelPercent).toString();
					}
				} else {
					if (GameScreen2.map.levelFraction < 0) {
						bonusFont = GameFont.smallRed;
					}
				}
			}
			levelFont.drawMulti(graphics2, levelText, percentFont, percentText, bonusFont, bonusText, x2 + 34,
					zero1 + 22, 2);
			GameFont noticeFont = GameFont.small;
			int y4 = zero1 + 22;
			int x5 = x2 + 65;
			GameGraphics graphics5 = graphics2;
			GameScreen screen2 = screen1;
			// Within 2000 ms of setStatusText the text replaces the icons and slides in by
			// notifyAlpha pixels; afterwards blinking icons appear when statusFlag or noticeFlag
			// is positive.
			if (GameCanvas.lastFrameMillis - screen2.notifyUntil <= 0L) {
				if (screen2.notifyAlpha > 0) {
					screen2.notifyAlpha--;
				} else {
					screen2.notifyAlpha = 0;
				}
				noticeFont.drawString(graphics5, screen2.notifyText, x5
						+ screen2.notifyAlpha, y4, 0);
			} else {
				int y5 = y4 - 1;
				if (PlayerCharacter.statusFlag > 0) {
					int frame1 = GameCanvas.frameCounter % 17 > 10 ? 0
							: 1;
					GameOverlay.spriteL.drawFrame(frame1, x5, y5, 0, graphics5);
				}
				if (PlayerCharacter.noticeFlag > 0) {
					int frame1 = GameCanvas.frameCounter % 17 > 10 ? 2
							: 3;
					GameOverlay.spriteL.drawFrame(frame1, x5 + 11, y5, 0,
							graphics5);
				}
			}
			// Active effects are drawn in a row below the level bar, each frameWidth + 1 apart,
			// with an animated overlay that steps every 4 frames.
			for (int effectIndex = 0; effectIndex < GameScreen2.map.effects
					.size(); effectIndex++) {
				Actor actor1 = (Actor) GameScreen2.map.effects
						.get(effectIndex);
				int x6 = x2 + 10 + effectIndex
						* ((GameOverlay.spriteN.frameWidth) + 1);
				int y6 = zero1 + 20 + GameOverlay.spriteN.frameHeight;
				GameOverlay.spriteN.drawFrame(actor1.iconIndex, x6, y6, 0,
						graphics2);
				GameOverlay.spriteO.drawFrame(GameCanvas.frameCounter / 4
						% GameOverlay.spriteO.frameCount, x6, y6, 0, graphics2);
			}
			if (GameCanvas.sidePanel.visible) {
				// Zone label: channel and name, channel only when the name is empty, nothing when
				// zoneId is negative. It is drawn at the bottom left, above the ticker when that
				// shows, and only while no popup menu is open.
				String zoneText = new StringBuffer(
						String.valueOf(Strings.labelChannel)).append(" ")
						.append(GameCanvas.mapInfo.zoneId).append(" - ").append(
								GameCanvas.mapInfo.zoneName).toString();
				if (GameCanvas.mapInfo.zoneName == null
						|| GameCanvas.mapInfo.zoneName.equals("")) {
					if (GameCanvas.mapInfo.zoneId >= 0) {
						zoneText = new StringBuffer(String
								.valueOf(Strings.labelChannel))
								.append(" ").append(GameCanvas.mapInfo.zoneId).toString();
					} else {
						zoneText = "";
					}
				}
				if (GameCanvas.gameScreen.popupMenu == null) {
					int w5 = GameFont.tiny.stringWidth(zoneText) + 4 + 10;
					int h5 = GameFont.tiny.getHeight() + 4;
					int x7 = x2 + 5;
					int y7 = GameMidlet.screenHeight
							- h5
							- (screen1.chatVisible ? screen1.alertFont
									.getHeight() + 2 : 0) - 4;
					GameOverlay.drawFrameWithIndicator(graphics2,
							x7, y7, w5, h5, -1, 0, 0, true);
					GameFont.tinyBold.drawString(graphics2, zoneText, x7 + w5 / 2,
							y7 + 4, 2);
				}
			}
			// EffectManager draws to the right of the banner, 3 px past its width.
			EffectManager.paint(graphics, 3
					+ GameOverlay.bannerImage.getWidth() + offset1,
					GameCanvas.getMargin());
		}
		// Versus bar width is half the screen, or 100 px on small screens; both bar painters
		// return at once without matchInfo.
		int barWidth = GameMidlet.halfWidth;
		if (GameCanvas.smallScreen) {
			barWidth = 100;
		}
		paintVersusBar(graphics, offset1 + GameMidlet.screenWidth / 2, GameCanvas
				.getMargin(), barWidth);
		paintProgressBar(graphics, offset1 + GameMidlet.halfWidth - 50, GameCanvas
				.getMargin(), 100);
		if (isInputAllowed() && controlsVisible) {
			paintSkillButtons(graphics);
			GameGraphics graphics6 = graphics;
			GameScreen screen3 = this;
			// The condition is true exactly when the pointer is not ready, whatever the current
			// screen, so the joystick or primary pair and the toggle are drawn only in that
			// layout.
			if ((!GameCanvas.isPointerReady() || GameCanvas.currentScreen != GameCanvas.gameScreen)
					&& !GameCanvas.isPointerReady()) {
				if (minimapMode) {
					Joystick joy1 = minimap;
					GameGraphics graphics7 = graphics6;
					Joystick joy2 = joy1;
					if (Joystick.lastTarget != null) {
						graphics7.drawImage(Joystick.lastTarget, joy2.baseX,
								joy2.baseY, 3);
					}
					if (Joystick.currentTarget != null) {
						graphics7.drawImage(Joystick.currentTarget, joy2.knobX,
								joy2.knobY, 3);
					}
				} else {
					primaryBtn.paint(graphics6);
					secondaryBtn.paint(graphics6);
				}
				// The toggle is hidden on the special page (state 2) and in item-bar or special
				// mode.
				if (skillState != 2) {
					if (showAbilityBar) {
						if (!GameScreen2.map.itemBarMode) {
							if (!GameScreen2.map.specialMode) {
								toggleBtn.paint(graphics6);
							}
						}
					}
				}
			}
			if (extraActive) {
				extraBtn.paint(graphics);
				// Key hint "0" for play without pointer events, placed 22 px below or 8 px above
				// the button.
				int y8 = GameCanvas.isPointerReady() ? 22 : -8;
				if (!GameCanvas.hasPointerEvents) {
					GameFont.keyLabel
							.drawString(
									graphics,
									"0",
									extraBtn.x + extraBtn.width
											/ 2,
									extraBtn.y + y8,
									2);
				}
			}
		}
		paintItemButtons(graphics);
		if (isInputAllowed()) {
			if (showCombatHud) {
				dodgeButton.paint(graphics, dodgeButton.x, dodgeButton.y,
						1);
				// Animated news marker: beside the dodge button with pointer input, otherwise at a
				// fixed spot near the bottom left.
				if (panelBusy) {
					if (GameCanvas.hasPointerEvents) {
						GameOverlay.spriteU.drawFrameTransformed(
								GameCanvas.frameCounter / 6
										% GameOverlay.spriteU.frameCount,
								dodgeButton.x + MenuScreen.arrowIcon.frameWidth - 2,
								dodgeButton.y + MenuScreen.arrowIcon.frameHeight / 2, 0, 17,
								graphics);
					} else {
						GameOverlay.spriteU.drawFrameTransformed(
								GameCanvas.frameCounter / 6
										% GameOverlay.spriteU.frameCount, 50,
								GameMidlet.screenHeight - 15, 0, 17, graphics);
					}
				}
			}
		}
		// The top-right area is used only when no versus bar is active, in priority: bubble,
		// action window, trade window, boss bar, focused creature, and otherwise the stat panel.
		// The boss bar moves down 20 px when a window is above it.
		if (!isTargetActive()) {
			GameGraphics graphics8 = graphics;
			GameScreen screen4 = this;
			if (bubbleVisible) {
				screen4.paintBubble(graphics8);
			} else {
				if (GameCanvas.currentScreen == GameCanvas.gameScreen
						&& GameScreen2.map != null && !GameScreen2.map.specialMode) {
					if (GameCanvas.actionWindow.items.size() > 0) {
						ItemActionWindow.paint(graphics8, GameCanvas.actionWindow.items);
						if (GameCanvas.mapInfo.hasBoss()) {
							paintBossBar(graphics8, 20);
						}
					} else {
						if (TradeWindow.items.size() > 0) {
							TradeWindow.paint(graphics8);
							if (GameCanvas.mapInfo.hasBoss()) {
								paintBossBar(graphics8, 20);
							}
						} else {
							if (GameCanvas.mapInfo.hasBoss()) {
								paintBossBar(graphics8, 0);
							} else {
								if (focusTarget != null) {
									GameGraphics graphics9 = graphics8;
									GameScreen screen5 = screen4;
									if (focusTarget != null) {
										if (GameCanvas.currentScreen == GameCanvas.gameScreen) {
											int y9 = 2 + GameCanvas
													.getMargin();
											int spacing = 0;
											// Target bar: frame 1 is the empty bar and frame 0 the
											// fill, clipped from the right to shownHp * barW /
											// maxHp with at least 5 px. Below 30% the fill blinks,
											// hidden 7 of every 17 frames.
											int barW = GameOverlay.spriteJ.frameWidth;
											int x9 = screen5.focusX
													- barW - GameCanvas.getMargin();
											int barH2 = GameOverlay.spriteJ.frameHeight;
											int y10 = y9 + 8 + barH2;
											GameOverlay.spriteJ.drawFrameTransformed(
													1, x9, y10, 0, 0,
													graphics9);
											if (focusTarget.shownHp > 0) {
												int w6;
												if ((w6 = focusTarget.shownHp
														* barW
														/ focusTarget.maxHp) <= 5) {
													w6 = 5;
												} else {
													if (w6 > barW) {
														w6 = barW;
													}
												}
												int pct1 = focusTarget.shownHp * 100
														/ focusTarget.maxHp;
												graphics9.setClip(x9 + barW - w6,
														y10, w6, barH2);
												int vis1 = 1;
												if (pct1 < 30) {
													if (GameCanvas.frameCounter % 17 < 10) {
														vis1 = 1;
													} else {
														vis1 = 0;
													}
												}
												if (vis1 != 0) {
													GameOverlay.spriteJ
															.drawFrameTransformed(0, x9, y10, 0, 0,
																	graphics9);
												}
												GameCanvas.resetClip(graphics9);
											}
											int focusX1 = screen5.focusX;
											int align1 = 1;
											// A name narrower than the bar is centred over it; a
											// longer one is aligned at focusX.
											if (GameOverlay.getFont(
													focusTarget.getNameColor(), 0)
													.stringWidth(
															focusTarget.name) < GameOverlay.spriteJ.frameWidth) {
												focusX1 = x9
														+ GameOverlay.spriteJ.frameWidth
														/ 2;
												align1 = 2;
											}
											GameOverlay.getFont(
													focusTarget.getNameColor(), 0).drawText(
													graphics9,
													focusTarget.name, focusX1,
													y9, align1, GameFont.outline);
											// Buffs and level go on the row 20 px under the name.
											paintBuffsAndLevel(graphics9, focusTarget,
													screen5.focusX - 2,
													y9 + 20);
										}
									}
								} else {
									screen4.paintStats(graphics8,
											GameFont.small);
								}
							}
						}
					}
				} else {
					screen4.paintStats(graphics8, GameFont.small);
				}
			}
		}
		GameGraphics graphics10 = graphics;
		GameScreen screen6 = this;
		// The bubble is drawn here whether or not a versus bar is active.
		if (bubbleVisible) {
			screen6.paintBubble(graphics10);
		}
		// Ticker strip: full width at alertY, 14 px plus margin tall. Typed alerts shift the text
		// 20 px right for the icon and add the caption after the text in the default font.
		if (screen6.chatVisible) {
			GameGraphics graphics11 = graphics10;
			GameScreen screen7 = screen6;
			graphics11.setColor(-15463396);
			graphics11.fillRect(0, screen7.alertY, GameMidlet.screenWidth,
					14 + GameCanvas.getMargin());
			screen7.alertFont.drawString(graphics11, new StringBuffer().append(
					screen7.alertText).toString(), screen7.alertX
					+ (screen7.alertType != -1 ? 20 : 0),
					screen7.alertY + 1, 0);
			if (screen7.alertType != -1) {
				if (screen7.alertType == 1) {
					// The type 1 icon is requested from ImageCache on first need and drawn once an
					// image is returned; until then the icon space stays empty.
					if ((screen7.alertIcon == null)
							|| (screen7.alertIcon.image == null)) {
						screen7.alertIcon = ImageCache
								.getImage((byte) 2, (short) 90,
										ImageCache.cache2000);
					} else {
						graphics11.drawImage(screen7.alertIcon.image,
								screen7.alertX, screen7.alertY + 1, 0);
					}
				}
				if (screen7.alertType == 2) {
					if (GameOverlay.uiImages != null) {
						graphics11.drawRegion(GameOverlay.uiImages[16],
								0, 0, 14, 16, 0, screen7.alertX,
								screen7.alertY - 1, 0);
					}
				}
				int w7 = screen7.alertFont
						.stringWidth(screen7.alertText);
				GameOverlay.getFont(0, 0).drawString(graphics11,
						new StringBuffer()
								.append(screen7.alertSubText).toString(),
						screen7.alertX
								+ (screen7.alertType != -1 ? 20 : 0) + w7,
						screen7.alertY + 1, 0);
			}
		}
		// Notice line centred on notifyLineX and moved vertically by notifyOffset from tick.
		if (screen6.notifyVisible) {
			GameGraphics graphics12 = graphics10;
			GameScreen screen8 = screen6;
			screen6.notifyFont.drawString(graphics12, new StringBuffer().append(
					screen8.notifyLine).toString(), screen8.notifyLineX,
					screen8.notifyLineY + screen8.notifyOffset, 2);
		}
	}

	/**
	 * Shows text in the top-left HUD for 2000 ms; notifyAlpha = 10 makes it slide 10 px into place
	 * over 10 drawn frames.
	 */
	public final void setStatusText(String text1) {
		notifyText = text1;
		notifyUntil = GameCanvas.lastFrameMillis + 2000L;
		notifyAlpha = 10;
	}

	/**
	 * Builds the control layout and must run before updateKeys and render: loads icons, lays out
	 * slots, positions the buttons for the layout without a ready pointer, creates every
	 * SkillButton and TimedButton, and places the menu, dodge and toggle buttons.
	 */
	public final void initScreen() {
		chatBox = new GameTextField();
		buttonSize = 21;
		iconSize = 21;
		// Starts at 1, so index 0 of both icon arrays stays null.
		for (int index1 = 1; index1 < buttonIcons.length; index1++) {
			buttonIcons[index1] = new SpriteFrames(GameImage
					.loadImage(new StringBuffer(
							"/interface/btn_icon/btn_").append(index1)
							.append(".png").toString()), 21, 21);
			buttonFocusIcons[index1] = new SpriteFrames(GameImage
					.loadImage(new StringBuffer(
							"/interface/btn_icon/btn_focus_").append(
							index1).append(".png").toString()), 21, 21);
		}
		// initSlots fills layoutPositions, which every line below reads.
		initSlots();
		extraX = layoutPositions[0][0] - 2 * buttonSize;
		extraY = layoutPositions[0][1];
		// Without a ready pointer, primary and secondary sit at the bottom left, 2 * buttonSize
		// apart, with toggle between them on layout row 1; slot and alt slot share layout slot 5
		// and special sits on slot 0. In pointer layout these coordinates are left as they were.
		if (!GameCanvas.isPointerReady()) {
			extraX = layoutPositions[0][0] - 2 * buttonSize;
			extraY = layoutPositions[0][1];
			primaryX = buttonSize;
			primaryY = layoutPositions[0][1];
			secondaryX = primaryX + 2 * buttonSize;
			secondaryY = primaryY;
			toggleX = primaryX + buttonSize;
			toggleY = layoutPositions[1][1];
			altSlotX = layoutPositions[5][0];
			altSlotY = layoutPositions[5][1];
			slotX = altSlotX;
			slotY = altSlotY;
			specialX = layoutPositions[0][0];
			specialY = layoutPositions[0][1];
		}
		primaryBtn = new SkillButton(primaryX, primaryY, (byte) 0,
				buttonIcons[1], buttonFocusIcons[1], true);
		secondaryBtn = new SkillButton(secondaryX, secondaryY, (byte) 1,
				buttonIcons[1], buttonFocusIcons[1], true);
		toggleBtn = new SkillButton(toggleX, toggleY, (byte) 2,
				buttonIcons[1], buttonFocusIcons[1], true);
		slotBtn = new SkillButton(slotX, slotY, (byte) 3,
				buttonIcons[1], buttonFocusIcons[1], true);
		slotBtn2 = new SkillButton(altSlotX, altSlotY, (byte) 4,
				buttonIcons[1], buttonFocusIcons[1], true);
		specialBtn = new SkillButton(specialX, specialY, (byte) 0,
				buttonIcons[2], buttonFocusIcons[2], true);
		createExtraButton();
		GameScreen screen1 = this;
		// The number after each label is the action key passed to perform when the button is used.
		runButton = new TimedButton(Strings.labelWait, 4,
				screen1);
		attackButton = new TimedButton(Strings.labelSkill,
				5, screen1);
		skillButton = new TimedButton(Strings.labelAttack, 12,
				screen1);
		dodgeButton = new TimedButton(Strings.labelClose, 11,
				screen1);
		extraSkillButton = new TimedButton(Strings.labelOk,
				15, screen1);
		new TimedButton(Strings.labelPrompt, 13,
				screen1);
		menuButton = new TimedButton(Strings.labelCancel, 14,
				screen1);
		screen1.menuSize = 21;
		screen1.menuGap = 2;
		// The menu button sits at the top-right corner: for screen width 240, menuX = 240 - 21 - 2
		// = 217 and the button starts at 219, flush with the edge.
		screen1.menuX = GameMidlet.screenWidth - screen1.menuSize
				- screen1.menuGap;
		screen1.menuY = 1;
		menuButton.setImages(screen1.menuX + screen1.menuGap, screen1.menuY,
				screen1.menuSize, screen1.menuSize, buttonIcons[1], 2,
				buttonFocusIcons[1], 2, (byte) 1);
		GameCanvas.sidePanel.reset();
		// With pointer input the dodge button goes under the banner at the left margin, and
		// extraSkillButton takes a 30 x 20 box at the top left.
		if (GameCanvas.hasPointerEvents) {
			int y1 = GameImage
					.tilesHighOf(GameOverlay.bannerImage.image)
					+ MenuScreen.arrowIcon.frameHeight / 2 + 5;
			dodgeButton.setIcon(GameCanvas.getMargin(), y1, "",
					MenuScreen.arrowIcon, 2, 0);
			extraSkillButton.setBounds(0, 1, 30, 20, extraSkillButton.image);
		}
		// Must follow the layout above, since toggle placement reads extraX or primaryX and
		// layoutPositions.
		placeToggleButton(minimapMode);
	}

	/**
	 * In pointer layout the extra button goes one step left of the last slot: x = screenWidth - 5
	 * - count * (buttonSize + gap) - buttonSize, so width 240, 4 slots, 21 px and gap 14 give 235
	 * - 140 - 21 = 74. extraY keeps the value initScreen set.
	 */
	public final void createExtraButton() {
		if (GameCanvas.isPointerReady()) {
			int x1;
			extraX = (x1 = GameMidlet.screenWidth - 5)
					- SlotManager.count
					* (buttonSize + buttonGap2) - buttonSize;
			extraBtn = new SkillButton(extraX, extraY, (byte) 4,
					buttonIcons[2], buttonFocusIcons[2], true);
		} else {
			extraBtn = new SkillButton(extraX, extraY, (byte) 4,
					buttonIcons[2], buttonFocusIcons[2], true);
		}
	}

	/**
	 * Creates the slot managers (seven skill, six item) and places skill and item buttons; the
	 * layout without a ready pointer uses a 2 x 2 grid, pointer layout one bottom row plus the
	 * chat box and chat panels.
	 */
	private void initSlots() {
		itemCount = 6;
		PlayerCharacter.skillSlots = new SlotManager[layoutPositions.length];
		for (int index1 = 0; index1 < PlayerCharacter.skillSlots.length; index1++) {
			PlayerCharacter.skillSlots[index1] = new SlotManager();
		}
		PlayerCharacter.skillSlotsAlt = new SlotManager[itemCount];
		for (int index1 = 0; index1 < PlayerCharacter.skillSlotsAlt.length; index1++) {
			PlayerCharacter.skillSlotsAlt[index1] = new SlotManager();
		}
		if (!GameCanvas.isPointerReady()) {
			// Grid with sizes 21 on a 240 x 320 screen: x1 = 156, x2 = 198, lower row y1 = 284,
			// upper row y2 = 252. Slots 0 and 6 share (x1, y1), 1 and 3 share (x1, y2), 2 and 4
			// share (x2, y2), and 5 is (x2, y1), so the auto page reuses the same places.
			int x1 = GameMidlet.screenWidth - iconSize - 3
					* buttonSize;
			int y1 = GameMidlet.screenHeight - iconSize
					- iconSize / 2 - 5;
			int x2 = GameMidlet.screenWidth - iconSize - buttonSize;
			int y2 = GameMidlet.screenHeight - iconSize
					- 2 * iconSize - 5;
			layoutPositions[0][0] = x1;
			layoutPositions[0][1] = y1;
			layoutPositions[1][0] = x1;
			layoutPositions[1][1] = y2;
			layoutPositions[2][0] = x2;
			layoutPositions[2][1] = y2;
			layoutPositions[3][0] = x1;
			layoutPositions[3][1] = y2;
			layoutPositions[4][0] = x2;
			layoutPositions[4][1] = y2;
			layoutPositions[5][0] = x2;
			layoutPositions[5][1] = y1;
			layoutPositions[6][0] = x1;
			layoutPositions[6][1] = y1;
			skillBtns = new SkillButton[layoutPositions.length];
			for (int index2 = 0; index2 < skillBtns.length; index2++) {
				skillBtns[index2] = new SkillButton(
						layoutPositions[index2][0],
						layoutPositions[index2][1], (byte) 0, null, null,
						true);
			}
			itemBtns = new SkillButton[itemCount];
			for (int index2 = 0; index2 < itemBtns.length; index2++) {
				// Items 0 to 2 reuse slot places, item 3 takes slot 5, and items 4 and 5 sit two
				// buttons left of x1 on the lower and upper rows.
				int x3 = layoutPositions[0][0] - 2 * buttonSize;
				if (index2 == 5) {
					itemBtns[index2] = new SkillButton(x3,
							layoutPositions[1][1], (byte) 0, null, null, true);
				} else if (index2 == 4) {
					itemBtns[index2] = new SkillButton(x3,
							layoutPositions[0][1], (byte) 0, null, null, true);
				} else if (index2 == 3) {
					itemBtns[index2] = new SkillButton(
							layoutPositions[5][0], layoutPositions[5][1],
							(byte) 0, null, null, true);
				} else {
					itemBtns[index2] = new SkillButton(
							layoutPositions[index2][0],
							layoutPositions[index2][1], (byte) 0, null, null,
							true);
				}
			}
			return;
		} else {
			// Pointer layout: one row from the right edge, each slot 35 px left of the previous
			// with sizes 21 and gap 14, at screenWidth - 5 - i * 35 - 21, e.g. 214, 179, 144 for
			// width 240. The item loop rewrites slots 0 to 5 with the same values.
			buttonGap2 = 14;
			int x1 = GameMidlet.screenWidth - 5;
			int y1 = GameMidlet.screenHeight - iconSize
					- buttonGap2;
			skillBtns = new SkillButton[layoutPositions.length];
			for (int index1 = 0; index1 < skillBtns.length; index1++) {
				layoutPositions[index1][0] = x1 - index1
						* (buttonSize + buttonGap2) - buttonSize;
				layoutPositions[index1][1] = y1;
				skillBtns[index1] = new SkillButton(layoutPositions[index1][0],
						layoutPositions[index1][1], (byte) 0, null, null, true);
			}
			itemBtns = new SkillButton[itemCount];
			for (int index1 = 0; index1 < itemBtns.length; index1++) {
				layoutPositions[index1][0] = x1 - index1
						* (buttonSize + buttonGap2) - buttonSize;
				layoutPositions[index1][1] = y1;
				itemBtns[index1] = new SkillButton(layoutPositions[index1][0],
						layoutPositions[index1][1], (byte) 0, null, null, true);
			}
			// The chat box starts at x = 2 and is at most a quarter of the screen wide.
			int index3 = x1 - 10;
			int y3 = y1;
			GameScreen screen1 = this;
			if (index3 > GameMidlet.quarterWidth) {
				index3 = GameMidlet.quarterWidth;
			}
			screen1.chatBox = new GameTextField();
			screen1.chatBox.hint = (Strings.labelEmpty);
			screen1.chatBox.enabled = false;
			screen1.chatBox.width = index3;
			screen1.chatBox.x = 2;
			screen1.chatBox.y = y3;
			screen1.chatBox.setVisible(false);
			screen1.chatBox.setMaxLength(70);
			screen1.chatBox.setText(Strings.labelEmpty);
			chatX = screen1.chatBox.x + screen1.chatBox.width + 2;
			chatY = screen1.chatBox.y;
			chatBtn = new SkillButton(chatX, chatY, (byte) 2, buttonIcons[1],
					buttonFocusIcons[1], false);
			// The chat panel sits right above the chat box, a third of the screen tall; all four
			// scroll objects share this rectangle, each with an indicator at its right edge.
			screen1.panelWidth = screen1.chatBox.width - 4;
			screen1.panelHeightPx = GameMidlet.screenHeight / 3;
			screen1.panelX = screen1.chatBox.x + 2;
			screen1.panelY = screen1.chatBox.y - screen1.panelHeightPx;
			screen1.panelHeight = screen1.panelHeightPx;
			screen1.hpBar = new ScrollPhysics(screen1.panelX, screen1.panelY,
					screen1.panelWidth, screen1.panelHeightPx, 0, 0, 0, true);
			screen1.hpBarBg.setup(screen1.panelX + screen1.panelWidth,
					screen1.panelY, screen1.panelHeightPx, -8948105);
			screen1.mpBar = new ScrollPhysics(screen1.panelX, screen1.panelY,
					screen1.panelWidth, screen1.panelHeightPx, 0, 0, 0, true);
			screen1.mpBarBg.setup(screen1.panelX + screen1.panelWidth,
					screen1.panelY, screen1.panelHeightPx, -8948105);
			screen1.expBar = new ScrollPhysics(screen1.panelX, screen1.panelY,
					screen1.panelWidth, screen1.panelHeightPx, 0, 0, 0, true);
			screen1.expBarBg.setup(screen1.panelX + screen1.panelWidth,
					screen1.panelY, screen1.panelHeightPx, -8948105);
			screen1.targetHpBar = new ScrollPhysics(screen1.panelX,
					screen1.panelY, screen1.panelWidth, screen1.panelHeightPx, 0,
					0, 0, true);
			screen1.targetHpBarBg.setup(screen1.panelX + screen1.panelWidth,
					screen1.panelY, screen1.panelHeightPx, -8948105);
		}
	}

	// taps on the on-screen controls are not forwarded to the world
	private void handleTouch(int index1) {
		// A tap reaches the world only outside every control zone. Without a ready pointer the
		// zones are the joystick square or left cluster, then the right cluster; with one they are
		// the bottom button row and, in modes 1, 2 and 4, the chat panel. Common zones follow: the
		// bottom 20 px, the left column down to the dodge button, the top-left 100 x 30 and the
		// top menu strip.
		if (!GameCanvas.isPointerReady()) {
			if (minimapMode) {
				if (GameCanvas.isPointerInJoystick(minimap.baseX - minimap.radius, minimap.baseY
						- minimap.radius, 2 * minimap.radius, 2 * minimap.radius,
						index1)) {
					return;
				}
			} else {
				if (GameCanvas.isPointerIn(primaryX - 30, toggleY - 15, 3 * buttonSize + 60,
						4 * iconSize + 30 + 20, index1)) {
					return;
				}
			}
			if (GameCanvas.isPointerIn(layoutPositions[0][0] - 60 - buttonSize,
					layoutPositions[1][1] - 15, 4 * buttonSize + 60, 4
							* iconSize + 30, index1)) {
				return;
			}
		} else {
			if (GameCanvas.isPointerIn(0, layoutPositions[1][1] - 15, GameMidlet.screenWidth, 4
					* iconSize + 30, index1)) {
				return;
			}
			GameScreen screen1 = this;
			if ((screen1.screenMode != 2 && screen1.screenMode != 1
					&& screen1.screenMode != 4 ? 0 : 1) != 0) {
				if (GameCanvas.isPointerIn(0, panelY, panelWidth, panelHeightPx + 30,
						index1)) {
					return;
				}
			}
		}
		if (GameCanvas.isPointerIn(0, GameMidlet.screenHeight - 20, GameMidlet.screenWidth, 20,
				index1)) {
			return;
		} else {
			if (GameCanvas.isPointerIn(0, 0, 20, dodgeButton.y + 40,
					index1)) {
				return;
			} else {
				if (GameCanvas.isPointerIn(0, 0, 100, 30, index1)) {
					return;
				} else {
					if (GameCanvas.isPointerIn(0, 0, GameMidlet.screenWidth, menuSize + 5,
							index1)) {
						return;
					}
				}
			}
		}
		// Only a tap acts, and not while GameScreen2.map is acting; the screen point is offset by
		// BaseScreen2.leftCommand x and y, and effect 146 is started there.
		if (GameCanvas.pointerTapped[index1]) {
			if (GameScreen2.map.isActing()) {
				return;
			}
			int x1 = GameCanvas.pointerX[index1]
					+ BaseScreen2.leftCommand.x;
			int y1 = GameCanvas.pointerY[index1]
					+ BaseScreen2.leftCommand.y;
			GameScreen2.startEffect(146, x1, y1, 0, 0);
			int y2 = y1;
			int x2 = x1;
			Creature target1 = null;
			ObjectList list1 = new ObjectList();
			for (int index2 = 0; index2 < GameScreen2.players.size(); index2++) {
				Creature creature2;
				if ((creature2 = (Creature) GameScreen2.players
						.get(index2)) == null) {
					continue;
				}
				if (creature2.isHidden()) {
					continue;
				}
				if (creature2.isRemoved()) {
					continue;
				}
				if (creature2 == GameScreen2.map) {
					continue;
				}
				int unusedHeight = 0;
				// Each creature's hit box spans 8 px either side of posX and rises from posY by
				// body and head height plus 15, then 15 more for mountType 0, 18 for a title, 10
				// for icons with a group role under 3, and 19 per icon. Example: body 40, head 10
				// and mountType 0 give 80 px.
				int height1 = creature2.bodyHeight
						+ creature2.headOffset + 15;
				if (creature2.mountType == 0) {
					height1 += 15;
				}
				if (creature2.hasTitle) {
					height1 += 18;
				}
				if ((creature2.guildIcon > -1 || creature2.rankIcon > 0)
						&& creature2.group != null
						&& creature2.group.role < 3) {
					height1 += 10;
				}
				if (creature2.guildIcon > -1) {
					height1 += 19;
				}
				if (creature2.rankIcon > 0) {
					height1 += 19;
				}
				if (x2 < (creature2.posX - 8)
						|| x2 > (creature2.posX + 8) || y2 > creature2.posY
						|| y2 < (creature2.posY - height1)) {
					continue;
				}
				list1.add(creature2);
			}
			// Among the hits the highest classifyTarget score wins; best starts at 0, so a score
			// of 0 or less never selects a creature.
			if (list1.size() > 0) {
				int best1 = 0;
				for (int index3 = 0; index3 < list1.size(); index3++) {
					Creature creature3;
					if ((creature3 = (Creature) list1
							.get(index3)) == null) {
						continue;
					}
					int score1;
					if ((score1 = PlayerCharacter
							.classifyTarget(creature3)) > best1) {
						target1 = creature3;
						best1 = score1;
					}
				}
			}
			Creature creature4 = target1;
			if (target1 != null) {
				int dx1 = MathUtil.abs(GameScreen2.map.posX
						- creature4.posX);
				int dy1 = MathUtil.abs(GameScreen2.map.posY
						- creature4.posY);
				// Range comes from the skill found for Skill.levelIds[classId][0], and the target
				// must be within it on both axes. In range and outside special mode a new target
				// is selected and the current one gets interact(); otherwise GameScreen2.map moves
				// to the tap.
				short range1 = Skill.findSkill(
						Skill.levelIds[GameScreen2.map.classId][0], (byte) 3,
						Skill.activeSkills).getRange();
				int inRange1 = 0;
				if (dx1 < range1) {
					if (dy1 < range1) {
						inRange1 = 1;
					}
				}
				if (inRange1 != 0
						&& GameScreen2.map != null
						&& !GameScreen2.map.specialMode) {
					if (GameScreen2.target != creature4) {
						GameScreen2.setTarget(creature4);
					} else {
						GameScreen2.target.interact();
					}
				} else {
					GameScreen2.map.moveTo(x1, y1);
				}
			} else {
				GameScreen2.map.moveTo(x1, y1);
			}
		}
		return;
	}

	/**
	 * Nothing is drawn when the UI is off or in item-bar or special mode. Pointer layout draws
	 * visibleSlots buttons with labels, adding key labels and a focus frame when there are no
	 * pointer events; the other layout draws the page chosen by skillState.
	 */
	private void paintSkillButtons(GameGraphics graphics) {
		if (!uiEnabled) {
			return;
		}
		if (GameScreen2.map.itemBarMode) {
			return;
		}
		if (GameScreen2.map.specialMode) {
			return;
		}
		if (GameCanvas.isPointerReady()) {
			for (int index1 = 0; index1 < visibleSlots; index1++) {
				if (!GameCanvas.hasPointerEvents) {
					if (focusIndex == index1) {
						graphics.setColor(-855308);
						graphics.fillRect(skillBtns[index1].x - 2,
								skillBtns[index1].y - 2,
								skillBtns[index1].width + 4,
								skillBtns[index1].height + 4);
					}
				}
				skillBtns[index1].paint(graphics);
				int y1 = GameCanvas.isPointerReady() ? 22 : -8;
				// The default label is the 1-based slot number.
				String label1 = new StringBuffer()
						.append(index1 + 1).toString();
				GameFont font1 = GameFont.slotNumber;
				if (!GameCanvas.hasPointerEvents) {
					if (index1 < keyLabels.length) {
						label1 = keyLabels[index1];
						font1 = GameFont.keyLabel;
					}
				}
				font1.drawString(graphics, label1,
						skillBtns[index1].x + skillBtns[index1].width
								/ 2, skillBtns[index1].y + y1, 2);
			}
		} else {
			// State 0 draws visibleSlots first-page slots, with slot 0 as specialBtn while
			// skillToggle is on, plus slotBtn or slotBtn2; state 1 draws slots 3 to slotCount - 1;
			// state 2 only specialBtn and slotBtn.
			if (skillState == 0) {
				for (int index1 = 0; index1 < visibleSlots; index1++) {
					if (index1 == 0) {
						if (skillToggle) {
							specialBtn.paint(graphics);
						} else {
							skillBtns[index1].paint(graphics);
						}
					} else {
						skillBtns[index1].paint(graphics);
					}
				}
				if (primaryActive) {
					slotBtn.paint(graphics);
				} else {
					slotBtn2.paint(graphics);
				}
			} else {
				if (skillState == 1) {
					for (int index1 = 3; index1 < slotCount; index1++) {
						skillBtns[index1].paint(graphics);
					}
				} else {
					if (skillState == 2) {
						specialBtn.paint(graphics);
						slotBtn.paint(graphics);
					}
				}
			}
		}
	}

	/**
	 * Draws the item buttons only in item-bar or special mode; without pointer events the keyLabel
	 * font is used, labels come from keyLabels, and focusIndex gets a highlight.
	 */
	private static void paintItemButtons(GameGraphics graphics) {
		if (!uiEnabled) {
			return;
		}
		if (!GameScreen2.map.itemBarMode) {
			if (!GameScreen2.map.specialMode) {
				return;
			}
		}
		for (int index1 = 0; index1 < itemCount; index1++) {
			if (!GameCanvas.hasPointerEvents) {
				if (focusIndex == index1) {
					graphics.setColor(-855308);
					graphics.fillRect(itemBtns[index1].x - 2,
							itemBtns[index1].y - 2,
							itemBtns[index1].width + 4,
							itemBtns[index1].height + 4);
				}
			}
			itemBtns[index1].paint(graphics);
			int y1 = GameCanvas.isPointerReady() ? 22 : -8;
			String label1 = new StringBuffer().append(index1 + 1)
					.toString();
			GameFont font1 = GameFont.slotNumber;
			if (!GameCanvas.hasPointerEvents) {
				if (index1 < keyLabels.length) {
					label1 = keyLabels[index1];
				}
				font1 = GameFont.keyLabel;
			}
			font1.drawString(graphics, label1, itemBtns[index1].x
					+ itemBtns[index1].width / 2, itemBtns[index1].y + y1, 2);
		}
	}

	/**
	 * Key shortcut for items in item-bar or special mode: fire uses focusIndex without pointer
	 * events, or item 0 with them; otherwise the first pressed of key indices 21, 23, 29, 27 and
	 * 10 picks items 1 to 5. At most one item is used per call.
	 */
	public static void useItemByKey() {
		if (!uiEnabled) {
			return;
		}
		if (!GameScreen2.map.itemBarMode) {
			if (!GameScreen2.map.specialMode) {
				return;
			}
		}
		if (GameCanvas.isFirePressed()) {
			if (!GameCanvas.hasPointerEvents) {
				GameScreen2.map.useItem(focusIndex);
			} else {
				GameScreen2.map.useItem(0);
			}
		} else {
			if (GameCanvas.keyPressed[21] == true) {
				GameScreen2.map.useItem(1);
			} else {
				if (GameCanvas.keyPressed[23] == true) {
					GameScreen2.map.useItem(2);
				} else {
					if (GameCanvas.keyPressed[29] == true) {
						GameScreen2.map.useItem(3);
					} else {
						if (GameCanvas.keyPressed[27] == true) {
							GameScreen2.map.useItem(4);
						} else {
							if (GameCanvas.keyPressed[10] == true) {
								GameScreen2.map.useItem(5);
							}
						}
					}
				}
			}
		}
		return;
	}

	/**
	 * Draws the boss health bar at the top right, y1 px lower when a window is shown; skipped off
	 * the game screen, without a boss, for a dead boss or a hidden bar. The width is half the
	 * screen capped at 100.
	 */
	private static void paintBossBar(GameGraphics graphics, int y1) {
		Creature creature1;
		if ((creature1 = Creature.getBoss()) != null) {
			if (GameCanvas.currentScreen != GameCanvas.gameScreen) {
				return;
			}
			if (creature1.dead) {
				return;
			} else {
				if (creature1.hideHpBar()) {
					return;
				}
			}
			int spare1 = 0;
			int spare2 = 0;
			int barW;
			if ((barW = GameMidlet.halfWidth) > 100) {
				barW = 100;
			}
			int y2 = y1 + 2 + GameCanvas.getMargin();
			int x1 = (GameMidlet.screenWidth - barW - 5)
					- GameCanvas.getMargin();
			int h1 = GameOverlay.spriteH.frameHeight;
			int w1 = GameOverlay.spriteH.frameWidth;
			GameOverlay.spriteH.drawFrameTransformed(0, x1, y2, 2, 0, graphics);
			GameOverlay.spriteH.drawFrameTransformed(0, x1 + barW - w1, y2, 0, 0,
					graphics);
			// Middle tiles between two caps: barW / w1 - 2, plus one for a remainder, with the
			// last tile pinned one tile before the right cap. Example: barW 100 and w1 12 give 7
			// tiles at +10, +22 ... +70, and the seventh at +76.
			int count1 = barW / w1 - 2;
			if (barW % GameOverlay.spriteH.frameWidth != 0) {
				count1++;
			}
			for (int index1 = 0; index1 < count1; index1++) {
				int x2 = x1 + 10 + index1 * w1;
				if (index1 == (count1 - 1)) {
					x2 = x1 + barW - w1 * 2;
				}
				GameOverlay.spriteH.drawFrameTransformed(1, x2, y2, 0, 0, graphics);
			}
			// Three layers: empty bar, lagging shownHp fill, then the current hp fill. Each fill
			// is clipped to the right part of the bar, at least 5 px wide, so the bar empties from
			// its left end.
			if (creature1.shownHp > 0) {
				int w2;
				if ((w2 = creature1.shownHp * barW / creature1.maxHp) <= 5) {
					w2 = 5;
				} else {
					if (w2 > barW) {
						w2 = barW;
					}
				}
				graphics.setClip(x1 + barW - w2, y2, w2, h1);
				GameOverlay.spriteI.drawFrameTransformed(0, x1, y2, 2, 0, graphics);
				GameOverlay.spriteI.drawFrameTransformed(0, x1 + barW - w1, y2, 0, 0,
						graphics);
				for (int index2 = 0; index2 < count1; index2++) {
					int x3 = x1 + 10 + index2 * w1;
					if (index2 == (count1 - 1)) {
						x3 = x1 + barW - w1 * 2;
					}
					GameOverlay.spriteI.drawFrameTransformed(1, x3, y2, 0, 0, graphics);
				}
				GameCanvas.resetClip(graphics);
			}
			int w3;
			if ((w3 = creature1.hp * barW / creature1.maxHp) <= 5) {
				w3 = 5;
			} else {
				if (w3 > barW) {
					w3 = barW;
				}
			}
			graphics.setClip(x1 + barW - w3, y2, w3, h1);
			GameOverlay.spriteH.drawFrameTransformed(2, x1, y2, 2, 0, graphics);
			GameOverlay.spriteH.drawFrameTransformed(2, x1 + barW - w1, y2, 0, 0,
					graphics);
			for (int index2 = 0; index2 < count1; index2++) {
				int x3 = x1 + 10 + index2 * w1;
				if (index2 == (count1 - 1)) {
					x3 = x1 + barW - w1 * 2;
				}
				GameOverlay.spriteH.drawFrameTransformed(3, x3, y2, 0, 0, graphics);
			}
			GameCanvas.resetClip(graphics);
			// The name goes under the bar's right end, an icon left of the bar, the hp/max text
			// inside its right end, then buffs and level below.
			GameOverlay
					.getFont(creature1.getNameColor(), 0)
					.drawText(
							graphics,
							creature1.name,
							x1 + barW,
							y2 + h1 + 1,
							1,
							GameFont.outline);
			GameOverlay.spriteW.drawFrame(0, x1
					- GameOverlay.spriteW.frameWidth + 3, y2 - 1, 0, graphics);
			GameFont.small.drawString(graphics,
					new StringBuffer(String
							.valueOf(creature1.hp))
							.append("/").append(creature1.maxHp)
							.toString(), x1 + barW - 2, y2 + 2, 1);
			paintBuffsAndLevel(graphics, creature1, x1 + barW, y2
					+ h1 + 12);
		} else {
			return;
		}
	}

	/**
	 * Shows creature1 in the target panel for 4000 ms. A different creature (by id), or none
	 * before, starts focusX past the target by the larger of the name width and the bar width so
	 * tick slides it in; the same creature only refreshes the timer and snaps the panel into
	 * place.
	 */
	public final void setFocusTarget(Creature creature1) {
		int flag1 = 1;
		if (focusTarget != null) {
			if (creature1.id == focusTarget.id) {
				flag1 = 0;
			}
		}
		focusTarget = creature1;
		focusUntil = GameCanvas.lastFrameMillis + 4000L;
		// The panel's resting x is 10 px from the right edge.
		focusTargetX = GameMidlet.screenWidth - 10;
		if (flag1 != 0) {
			if (GameOverlay.getFont(focusTarget.nameColor,
					0).stringWidth(
							(focusTarget.name)) < GameOverlay.spriteJ.frameWidth) {
				focusX = focusTargetX + GameOverlay.spriteJ.frameWidth;
			} else {
				focusX = focusTargetX
						+ GameOverlay
								.getFont(
										focusTarget.nameColor,
										0).stringWidth(
										focusTarget.name);
			}
		} else {
			focusX = focusTargetX;
		}
	}

	/**
	 * Draws the template's effect icons right to left ending at x1, then the level text at the x
	 * left of them. A null creature draws nothing, and a level of 0 or less skips the text.
	 */
	private static void paintBuffsAndLevel(GameGraphics graphics, Creature creature1,
			int x1, int y1) {
		if (creature1 == null) {
			return;
		}
		CharInfo info1;
		if ((info1 = Monster.findTemplate(creature1.id)) != null) {
			if (info1.effects.size() > 0) {
				int step1 = GameOverlay.spriteM.frameWidth + 1;
				for (int index1 = info1.effects.size() - 1; index1 >= 0; index1--) {
					Actor actor1 = (Actor) info1.effects
							.get(index1);
					GameOverlay.spriteM.drawFrame(actor1.iconIndex, x1
							- (index1 + 1) * step1, y1 + 3, 0, graphics);
				}
				x1 = x1 - step1 * info1.effects.size() - 2;
			}
		}
		if (creature1.level > 0) {
			GameOverlay.getFont(creature1
					.getNameColor(), 0).drawText(
					graphics,
					new StringBuffer(
							String.valueOf(Strings.labelPlayer))
							.append(".").append(creature1.level)
							.toString(), x1, y1, 1, GameFont.outline);
		}
	}

	/**
	 * Draws a stat box at the top right with two or three counters, skipped on the login and
	 * character screens. The event screen and screens of kind 1 show the two event values instead,
	 * and z1 = -1 marks the third row as absent.
	 */
	public final void paintStats(GameGraphics graphics, GameFont font1) {
		if (GameCanvas.currentScreen != GameCanvas.loginScreen) {
			if (GameCanvas.currentScreen != GameCanvas.characterScreen) {
				int y1 = PlayerCharacter.shownPrimary;
				int x1 = PlayerCharacter.shownSecondary;
				int z1 = PlayerCharacter.shownTertiary;
				int flag1 = 0;
				if ((GameCanvas.currentScreen == GameCanvas.eventScreen || GameCanvas.currentScreen.kind == 1)) {
					flag1 = 1;
				}
				if (flag1 != 0) {
					y1 = PlayerCharacter.shownEventPrimary;
					x1 = PlayerCharacter.shownEventSecondary;
					z1 = -1;
				}
				// Row width is 14 plus the text width of the icon frame width, the value and
				// spaces; the widest row sets the box width, and the height is 25 for two rows and
				// 32 for three.
				int w1 = 14 + font1
						.stringWidth(new StringBuffer(
								String.valueOf(GameOverlay.spriteC.frameWidth)).append(" ").append(
								y1).append(" ").toString());
				int w2 = 14 + font1
						.stringWidth(new StringBuffer(
								String.valueOf(GameOverlay.spriteC.frameWidth)).append(" ").append(
								x1).append(" ").toString());
				int w3 = w1 > w2 ? w1 : w2;
				int y2 = 0;
				int h1 = 25;
				if (z1 >= 0) {
					int w4;
					if ((w4 = 14 + font1
							.stringWidth(new StringBuffer(
									String.valueOf(GameOverlay.spriteC.frameWidth)).append(
									" ").append(z1).append(" ").toString())) > w3) {
						w3 = w4;
					}
					h1 = 32;
				}
				infoY = 0 + GameCanvas.getMargin();
				infoX = GameMidlet.screenWidth - w3
						- infoY - GameCanvas.getMargin();
				int r1 = infoY + 3;
				int r2 = infoY + h1 - GameOverlay.spriteC.frameHeight - 3;
				int r3 = 0;
				if (z1 >= 0) {
					r1 = infoY + 3;
					r2 = infoY + 12;
					r3 = infoY + h1 - GameOverlay.spriteC.frameHeight - 3;
				}
				// The background panel is drawn only off the game screen.
				if (GameCanvas.currentScreen != GameCanvas.gameScreen) {
					GameOverlay.drawSpritePanel(graphics, 0, infoX, infoY,
							w3, h1);
				}
				GameOverlay.spriteC.drawFrame(0, infoX + 7, r1, 0,
						graphics);
				GameOverlay.spriteC.drawFrame(1, infoX + 7, r2, 0,
						graphics);
				if (z1 >= 0) {
					GameOverlay.spriteC.drawFrame(2, infoX + 7, r3, 0,
							graphics);
				}
				int tx1 = infoX + 7 + GameOverlay.spriteC.frameWidth;
				font1.drawString(graphics, new StringBuffer().append(y1).toString(),
						tx1, r1, 0);
				font1.drawString(graphics, new StringBuffer().append(x1).toString(),
						tx1, r2, 0);
				if (z1 >= 0) {
					font1.drawString(graphics, new StringBuffer().append(z1).toString(),
							tx1, r3, 0);
					return;
				} else {
					return;
				}
			} else {
				return;
			}
		} else {
			return;
		}
	}

	/**
	 * Dispatches TimedButton action keys and then passes every key to the base class too: 0 flips
	 * autoFlag, 3 opens the shop, 4, 5 and 12 request panels 0, 1 and 2 behind a wait dialog, 6
	 * builds the flag icon menu, 7 sends the chosen icon, 11 toggles the side panel, 13 inspects
	 * the target, 14 cancels, 15 uses the special, and 50 runs the debug toggles.
	 */
	public final void perform(int key1, int value1) {
		switch (key1) {
		case 0: {
			GameScreen2.map.autoFlag = !GameScreen2.map.autoFlag;
		}; break;
		case 3: {
			ShopWindow window1 = GameCanvas.shopWindow;
			int zero1 = 0;
			InventoryTab tab1 = (InventoryTab)window1;
			window1.kind = (byte) zero1;
			GameCanvas.shopScreen.open(GameCanvas.gameScreen);
		}; break;
		case 4: {
			GameCanvas.showWaiting(Strings.labelSelect, false);
			CommandSender.getInstance().openPanel((byte) 0);
			GameCanvas.log("PaintInfoGameScreen commandPointer 4");
		}; break;
		case 5: {
			GameCanvas.showWaiting(Strings.labelSelect,
					false);
			CommandSender.getInstance().openPanel((byte) 1);
			GameCanvas.log("PaintInfoGameScreen commandPointer 5");
		}; break;
		case 6: {
			GameScreen screen1 = this;
			ObjectList list1 = new ObjectList(
					"setMenuP");
			// One option per group of three frames in healthBarSprite, skipping the icon already
			// set; each option sends key 7 with its index, and a text option sending -1 appears
			// when an icon is set.
			int count1 = GameOverlay.healthBarSprite.frameCount / 3;
			for (int index1 = 0; index1 < count1; index1++) {
				TimedButton btn1;
				if (GameScreen2.map.flagIcon != index1) {
					(btn1 = new TimedButton("", 7, index1,
							screen1)).setSprite(
							GameOverlay.healthBarSprite, 3, index1 * 3,
							1, 0, 0, true);
					list1.add(btn1);
				}
			}
			if (GameScreen2.map.flagIcon != -1) {
				list1.add(new TimedButton(
						Strings.labelMenu, 7, -1,
						screen1));
			}
			GameCanvas.menuView.show(list1, 2,
					Strings.labelIconMenu, true);
		}; break;
		case 7: {
			CommandSender.getInstance().setFlagIcon((byte) value1);
			GameCanvas.menu.visible = false;
		}; break;
		case 8: {
			GameCanvas.menu.visible = false;
		}; break;
		case 11: {
			GameCanvas.sidePanel.toggle();
		}; break;
		case 12: {
			GameCanvas.showWaiting(Strings.labelSelect,
					false);
			CommandSender.getInstance().openPanel((byte) 2);
			GameCanvas.log("PaintInfoGameScreen commandPointer 12");
		}; break;
		case 13: {
			if (GameScreen2.target != null) {
				GameScreen2.target.inspect();
			}
		}; break;
		case 14: {
			if (GameScreen2.map != null) {
				GameScreen2.map.cancel();
			}
		}; break;
		case 15: {
			CommandSender.getInstance().useSpecial();
		}; break;
		case 50: {
			switch (value1) {
			case 0: {
				debugOverlay = !debugOverlay;
			}; break;
			case 1: {
				GameScreen2.map.testSkill = !GameScreen2.map.testSkill;
			}; break;
			case 2: {
				GameCanvas.showDebug = !GameCanvas.showDebug;
			}; break;
			case 3: {
				Creature.showIds = !Creature.showIds;
			}; break;
			}
		}; break;
		}
		super.perform(key1, value1);
	}

	/**
	 * Turns hudVisible, controlsVisible and uiEnabled on, undoing what tick does on death.
	 */
	public static void showHud(boolean flag1) {
		hudVisible = true;
		controlsVisible = true;
		uiEnabled = true;
	}

	/**
	 * False while any dialog, menu or popup is open, the canvas is busy, the loading or connecting
	 * screen is current, or a message screen is showing; render uses it to hide controls.
	 */
	public static boolean isInputAllowed() {
		boolean flag1 = true;
		if (GameCanvas.currentDialog != null) {
			flag1 = false;
		} else {
			if (GameCanvas.menu.visible) {
				flag1 = false;
			} else {
				if (GameCanvas.popup != null) {
					flag1 = false;
				}
			}
		}
		if (GameCanvas.isBusy()) {
			flag1 = false;
		}
		if (GameCanvas.currentScreen == GameCanvas.loadingScreen) {
			flag1 = false;
		}
		if (GameCanvas.currentScreen == GameCanvas.connectingScreen) {
			flag1 = false;
		}
		if (MessageScreen.showing) {
			flag1 = false;
		}
		return flag1;
	}

	/**
	 * Queues a ticker entry and raises the bar target to the bottom 14 px plus margin. Kind -1
	 * goes to systemAlerts, which are shown first, and every other kind to worldAlerts; each queue
	 * drops its oldest entry once it holds more than 15, so it keeps at most 16.
	 */
	public final void addAlert(String text1, String text2, int value1, int kind1) {
		Actor item1;
		(item1 = new Actor()).spriteIndex = value1;
		item1.kind = (byte) kind1;
		item1.label = text1;
		item1.caption = text2;
		alertTargetY = GameMidlet.screenHeight - 14
				- GameCanvas.getMargin();
		if (kind1 != -1) {
			if (kind1 == 2) {
				if (worldAlerts.size() > 15) {
					worldAlerts.removeAt(0);
				}
				worldAlerts.add(item1);
			} else {
				if (worldAlerts.size() > 15) {
					worldAlerts.removeAt(0);
				}
				worldAlerts.add(item1);
			}
		} else {
			if (systemAlerts.size() > 15) {
				systemAlerts.removeAt(0);
			}
			systemAlerts.add(item1);
		}
		chatVisible = true;
	}

	/**
	 * Wraps text at half the screen width and shows it for 2000 ms at the top: several lines start
	 * near the middle, a single line ends at the right margin.
	 */
	public final void showBubble(String text1) {
		bubbleLines = GameFont.normal.stringWrap(
				text1, GameMidlet.halfWidth);
		if (bubbleLines.length > 1) {
			bubbleX = GameMidlet.halfWidth - 5
					- GameCanvas.getMargin();
			bubbleAlign = 0;
		} else {
			bubbleX = GameMidlet.screenWidth - 5
					- GameCanvas.getMargin();
			bubbleAlign = 1;
		}
		bubbleY = 2 + GameCanvas.getMargin();
		bubbleVisible = true;
		bubbleUntil = GameCanvas.lastFrameMillis + 2000L;
	}

	/**
	 * Expiry is checked while painting, so the bubble clears on the first draw after bubbleUntil.
	 */
	private void paintBubble(GameGraphics graphics) {
		if (GameCanvas.lastFrameMillis - bubbleUntil > 0L) {
			bubbleVisible = false;
			bubbleLines = null;
			return;
		} else if (bubbleLines != null) {
			for (int index1 = 0; index1 < bubbleLines.length; index1++) {
				GameFont.normal.drawText(graphics, bubbleLines[index1], bubbleX, bubbleY
						+ index1 * GameCanvas.lineHeight, bubbleAlign,
						GameFont.outline);
			}
			return;
		} else {
			return;
		}
	}

	/**
	 * Queues a notice line for tick to show; with more than 10 queued the oldest is dropped,
	 * keeping at most 11, and the notice font is set from GameOverlay.getFont(6, 1).
	 */
	public final void addNotify(String text1, int value1) {
		if (notifyQueue.size() > 10) {
			notifyQueue.removeAt(0);
		}
		notifyFont = GameOverlay.getFont(6, 1);
		notifyQueue.add(text1);
		notifyVisible = true;
	}

	/**
	 * Drops the bubble, ticker and notices at once, clears all three queues and matchInfo, which
	 * also hides the versus and progress bars.
	 */
	public final void clearMessages() {
		bubbleLines = null;
		alertText = "";
		notifyLine = "";
		bubbleVisible = false;
		notifyVisible = false;
		chatVisible = false;
		notifyQueue.clear();
		systemAlerts.clear();
		worldAlerts.clear();
		matchInfo = null;
	}

	/**
	 * List behind the active chat panel: group messages in mode 2 when GameScreen2.map has a
	 * group, match records in mode 4 when matchInfo is set, else worldChatList.
	 */
	private ObjectList currentList() {
		if (screenMode == 2) {
			if (GameScreen2.map.group != null) {
				return GameScreen2.map.group.messages;
			}
		}
		if (screenMode == 4) {
			if (matchInfo != null) {
				return matchInfo.records;
			}
		}
		return worldChatList;
	}

	/**
	 * True on arena maps in match mode 1 or 2, the versus layouts.
	 */
	private static boolean isTargetActive() {
		if (GameCanvas.mapInfo.isArena()) {
			if (matchInfo.mode == 1) {
				return true;
			}
			if (matchInfo.mode == 2) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True on arena maps in match mode 3, the single progress layout.
	 */
	private static boolean isMapTarget() {
		if (GameCanvas.mapInfo.isArena()) {
			if (matchInfo.mode == 3) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Two score halves around a centre timer. The width is raised to at least the centre frame
	 * plus four tiles, and the centre is kept 5 px inside the right edge and clear of the banner
	 * on the left.
	 */
	private static void paintVersusBar(GameGraphics graphics, int x1, int y1, int w1) {
		if (matchInfo == null) {
			return;
		}
		if (w1 < GameOverlay.spriteS.frameWidth
				+ (GameOverlay.spriteR.frameWidth << 2)) {
			w1 = GameOverlay.spriteS.frameWidth
					+ (GameOverlay.spriteR.frameWidth << 2);
		}
		if (x1 > GameMidlet.screenWidth - w1 / 2 - 5) {
			x1 = GameMidlet.screenWidth - w1 / 2 - 5;
		}
		if (x1 < (GameOverlay.bannerImage.getWidth()) + w1
				/ 2 + 2) {
			x1 = (GameOverlay.bannerImage.getWidth()) + w1 / 2
					+ 2;
		}
		int h1 = GameOverlay.spriteR.frameHeight;
		int y3 = y1 + h1 + 5;
		if (isTargetActive()) {
			// Each half is half1 = w1 / 2 - centerW / 2 wide, and tiles cover half1 minus one cap,
			// rounded up. Example: w1 120, centerW 20 and tile 10 give half1 50, rem1 40, 4 tiles,
			// and caps at left1 and right1 + 40.
			int centerW = GameOverlay.spriteS.frameWidth;
			int half1 = w1 / 2 - centerW / 2;
			int left1 = x1 - w1 / 2;
			int right1 = x1 + centerW / 2;
			int y4 = y1 + 3;
			int rem1;
			int cnt1 = (rem1 = half1
					- GameOverlay.spriteR.frameWidth)
					/ GameOverlay.spriteR.frameWidth;
			if (rem1 % GameOverlay.spriteR.frameWidth > 0) {
				cnt1++;
			}
			for (int index1 = 0; index1 < cnt1; index1++) {
				if (index1 < cnt1 - 1) {
					GameOverlay.spriteR.drawFrame(
							1,
							left1 + GameOverlay.spriteR.frameWidth + index1
									* GameOverlay.spriteR.frameWidth, y4, 0,
							graphics);
				} else {
					GameOverlay.spriteR.drawFrame(1, left1 + rem1, y4, 0,
							graphics);
				}
				if (index1 < cnt1 - 1) {
					GameOverlay.spriteR.drawFrame(
							1,
							right1 + index1 * GameOverlay.spriteR.frameWidth,
							y4, 0, graphics);
				} else {
					GameOverlay.spriteR.drawFrame(1, right1 + rem1
							- GameOverlay.spriteR.frameWidth, y4, 0, graphics);
				}
			}
			GameOverlay.spriteR.drawFrame(0, left1, y4, 2, graphics);
			GameOverlay.spriteR.drawFrame(0, right1 + rem1, y4, 0,
					graphics);
			// Scores fill outward from the centre: the left clip starts at left1 + half1 - w, the
			// right one at right1, with w = score * half1 / maxScore clamped to 0..half1; team 4
			// uses the alternate frames.
			if (matchInfo.leftScore > 0) {
				int capFrame = 2;
				int fillFrame = 3;
				if (matchInfo.leftTeam == 4) {
					capFrame = 4;
					fillFrame = 5;
				}
				int w2;
				if ((w2 = matchInfo.leftScore * half1 / matchInfo.maxScore) < 0) {
					w2 = 0;
				}
				if (w2 > half1) {
					w2 = half1;
				}
				graphics.setClip(left1 + half1 - w2, y4, w2,
						h1);
				for (int index2 = 0; index2 < cnt1; index2++) {
					if (index2 < cnt1 - 1) {
						GameOverlay.spriteR.drawFrame(
								fillFrame,
								left1 + GameOverlay.spriteR.frameWidth + index2
										* GameOverlay.spriteR.frameWidth, y4, 0,
								graphics);
					} else {
						GameOverlay.spriteR.drawFrame(fillFrame, left1 + rem1, y4,
								0, graphics);
					}
				}
				GameOverlay.spriteR.drawFrame(capFrame, left1, y4, 2, graphics);
				GameCanvas.resetClip(graphics);
			}
			if (matchInfo.rightScore > 0) {
				int capFrame = 2;
				int fillFrame = 3;
				if (matchInfo.rightTeam == 4) {
					capFrame = 4;
					fillFrame = 5;
				}
				int w2;
				if ((w2 = matchInfo.rightScore * half1 / matchInfo.maxScore) < 0) {
					w2 = 0;
				}
				if (w2 > half1) {
					w2 = half1;
				}
				graphics.setClip(right1, y4, w2, h1);
				for (int index2 = 0; index2 < cnt1; index2++) {
					if (index2 < cnt1 - 1) {
						GameOverlay.spriteR.drawFrame(
								fillFrame,
								right1 + index2
										* GameOverlay.spriteR.frameWidth, y4, 0,
								graphics);
					} else {
						GameOverlay.spriteR.drawFrame(fillFrame, right1 + rem1
								- GameOverlay.spriteR.frameWidth, y4, 0, graphics);
					}
				}
				GameOverlay.spriteR.drawFrame(capFrame, right1 + rem1, y4, 0,
						graphics);
				GameCanvas.resetClip(graphics);
			}
			GameOverlay.spriteS.drawFrameTransformed(0, x1 - centerW / 2, y1, 0, 0,
					graphics);
			String timeText = MathUtil.formatTime(matchInfo.progressBase,
					matchInfo.progress, true);
			GameFont.barText.drawString(graphics, timeText, x1 - 1, y1 + GameOverlay.spriteS.frameHeight / 2
					- GameFont.barText.getHeight() / 2, 2);
			// Team names sit under the bar except in mode 2, which shows lives and the ranking
			// instead.
			if (matchInfo.mode != 2) {
				GameOverlay.getFont(matchInfo.leftTeam, 1).drawText(
						graphics,
						matchInfo.leftName,
						x1 - GameOverlay.spriteT.getWidth(),
						y3,
						1,
						GameFont.teamOutline);
				GameOverlay.getFont(matchInfo.rightTeam, 1).drawText(
						graphics,
						matchInfo.rightName,
						x1 + GameOverlay.spriteT.getWidth(),
						y3, 0, GameFont.teamOutline);
			}
			int y5 = y1 + h1 / 2 - 1;
			GameFont.barText.drawString(graphics, new StringBuffer().append(matchInfo.leftScore).toString(),
					left1 + half1 / 2, y5, 2);
			GameFont.barText.drawString(graphics, new StringBuffer().append(matchInfo.rightScore).toString(),
					right1 + half1 / 2, y5, 2);
			graphics.drawImage(GameOverlay.spriteT, x1, y1 + GameOverlay.spriteS.frameHeight + 2, 3);
			if (matchInfo.mode == 2) {
				paintLives(graphics, matchInfo.maxLives,
						matchInfo.leftTeam, matchInfo.leftLives, x1 - 20, matchInfo.rightTeam,
						matchInfo.rightLives, x1 + 20, y3 + 10);
			}
		}
		// The ranking is drawn for mode 2 whether or not the map is an arena.
		if (matchInfo.mode == 2) {
			GameScreen2.uiManager.paintRanking(graphics, x1,
					y3 + 17, 200);
		}
	}

	/**
	 * Single bar for mode 3: the timer frame on the left, then a track of w1 - centerW px. Actual
	 * progress is drawn first with frames 4 and 5, then the eased shownProgress with frames 2 and
	 * 3 on top, each clipped to value * track / maxProgress.
	 */
	private static void paintProgressBar(GameGraphics graphics, int x1, int y1, int w1) {
		if (matchInfo == null) {
			return;
		}
		if (100 < GameOverlay.spriteS.frameWidth
				+ (GameOverlay.spriteR.frameWidth << 2)) {
			w1 = GameOverlay.spriteS.frameWidth + (GameOverlay.spriteR.frameWidth << 2);
		}
		if (x1 > GameMidlet.screenWidth - w1 / 2 - 5) {
			x1 = GameMidlet.screenWidth - w1 / 2 - 5;
		}
		if (x1 < (GameOverlay.bannerImage.getWidth()) + w1 / 2 + 2) {
			x1 = (GameOverlay.bannerImage.getWidth()) + w1 / 2 + 2;
		}
		int h1 = GameOverlay.spriteR.frameHeight;
		if (isMapTarget()) {
			int centerW = GameOverlay.spriteS.frameWidth;
			int rem2 = w1 - centerW;
			int x2 = x1 + centerW;
			int y2 = y1 + 3;
			int rem1;
			int cnt1 = (rem1 = rem2 - GameOverlay.spriteR.frameWidth)
					/ GameOverlay.spriteR.frameWidth;
			if (rem1 % GameOverlay.spriteR.frameWidth > 0) {
				cnt1++;
			}
			for (int index1 = 0; index1 < cnt1; index1++) {
				if (index1 < cnt1 - 1) {
					GameOverlay.spriteR.drawFrame(
							1,
							x2 + index1 * GameOverlay.spriteR.frameWidth, y2,
							0, graphics);
				} else {
					GameOverlay.spriteR.drawFrame(1, x2 + rem1
							- GameOverlay.spriteR.frameWidth, y2, 0, graphics);
				}
			}
			GameOverlay.spriteR.drawFrame(0, x2 + rem1, y2, 0, graphics);
			if (matchInfo.progress > 0) {
				int w2;
				if ((w2 = matchInfo.progress * rem2 / matchInfo.maxProgress) < 0) {
					w2 = 0;
				}
				if (w2 > rem2) {
					w2 = rem2;
				}
				graphics.setClip(x2, y2, w2, h1);
				for (int index2 = 0; index2 < cnt1; index2++) {
					if (index2 < cnt1 - 1) {
						GameOverlay.spriteR.drawFrame(
								5,
								x2 + index2 * GameOverlay.spriteR.frameWidth, y2,
								0, graphics);
					} else {
						GameOverlay.spriteR.drawFrame(5, x2 + rem1
								- GameOverlay.spriteR.frameWidth, y2, 0, graphics);
					}
				}
				GameOverlay.spriteR.drawFrame(4, x2 + rem1, y2, 0,
						graphics);
				GameCanvas.resetClip(graphics);
			}
			if (matchInfo.shownProgress > 0) {
				int w2;
				if ((w2 = matchInfo.shownProgress * rem2 / matchInfo.maxProgress) < 0) {
					w2 = 0;
				}
				if (w2 > rem2) {
					w2 = rem2;
				}
				graphics.setClip(x2, y2, w2, h1);
				for (int index2 = 0; index2 < cnt1; index2++) {
					if (index2 < cnt1 - 1) {
						GameOverlay.spriteR.drawFrame(
								3,
								x2 + index2 * GameOverlay.spriteR.frameWidth, y2,
								0, graphics);
					} else {
						GameOverlay.spriteR.drawFrame(3, x2 + rem1
								- GameOverlay.spriteR.frameWidth, y2, 0, graphics);
					}
				}
				GameOverlay.spriteR.drawFrame(2, x2 + rem1, y2, 0,
						graphics);
				GameCanvas.resetClip(graphics);
			}
			GameOverlay.spriteS.drawFrameTransformed(0, x1, y1, 0, 0, graphics);
			String timeText = MathUtil.formatTime(matchInfo.progressBase,
					matchInfo.progress, true);
			GameFont.barText.drawString(graphics, timeText, x1 + GameOverlay.spriteS.frameWidth / 2, y1
					+ GameOverlay.spriteS.frameHeight / 2 - GameFont.barText.getHeight() / 2, 2);
			return;
		} else {
			return;
		}
	}

	/**
	 * The life image has three rows: 0 empty, 1 for team type 6, 2 for other types. count icons
	 * are drawn per side, the first leftLives or rightLives filled, stepping outward from leftX
	 * and rightX by one row height; nothing is drawn if the image does not load.
	 */
	private static void paintLives(GameGraphics graphics, int count,
			int leftType, int leftLives, int leftX, int rightType, int rightLives, int rightX, int y) {
		GameImage image1;
		if ((image1 = GameOverlay.loadImage("/interface/",
				"i_charlife")) != null) {
			int step1 = image1.getHeight() / 3;
			for (int index1 = 0; index1 < count; index1++) {
				int row1 = 0;
				if (index1 < leftLives) {
					if (leftType == 6) {
						row1 = 1;
					} else {
						row1 = 2;
					}
				}
				graphics.drawRegion(image1, 0, row1 * step1, image1.getWidth(),
						step1, 0, leftX - index1 * step1, y, 33);
			}
			for (int index1 = 0; index1 < count; index1++) {
				int row1 = 0;
				if (index1 < rightLives) {
					if (rightType == 6) {
						row1 = 1;
					} else {
						row1 = 2;
					}
				}
				graphics.drawRegion(image1, 0, row1 * step1, image1.getWidth(),
						step1, 0, rightX + index1 * step1, y, 33);
			}
			return;
		}
	}

	/**
	 * Draws the mode 2 ranking box, 200 px wide and centred on x1, only while the side panel is
	 * open, using targetHpBar as its scroll state. The scroll object is moved only when x changes;
	 * then come header icons, a separator, striped rows clipped below the header and shifted by
	 * the scroll offset, the indicator, and a spaced-out refresh request.
	 */
	private void paintRanking(GameGraphics graphics, int x1, int y1, int w1) {
		if (!GameCanvas.sidePanel.visible) {
			return;
		}
		if (this.scrollSize < 20) {
			this.scrollSize = 20;
		}
		int x2 = x1 - 100;
		if (targetHpBar.x != x2) {
			ScrollPhysics bar1 = targetHpBar;
			int size1 = this.scrollSize;
			int w2 = 200;
			int y2 = y1;
			int x3 = x2;
			ScrollPhysics physics1 = bar1;
			bar1.x = x3;
			physics1.y = y2;
			physics1.width = w2;
			physics1.height = size1;
			targetHpBarBg.setup(x2 + 200 - 2,
					y1 + 1, this.scrollSize, -8948105);
		}
		GameOverlay.drawFrameWithIndicator(graphics, x2, y1, 200,
				this.scrollSize, -1, 0, 0, true);
		int y3 = y1 + 10;
		int x4 = x2 + 5 + 7;
		int x5 = x2 + 100 - 10;
		int x6 = x2 + 200 - 7 - 10;
		GameOverlay.spriteP.drawFrameTransformed(1, x4, y3 - 1, 0, 3,
				graphics);
		graphics.drawRegion(GameOverlay.uiImages[5], 0, 16, 14,
				16, 0, x5, y3, 3);
		GameOverlay.spriteK.drawFrameTransformed(1, x6, y3, 0, 3, graphics);
		graphics.setColor(-12311500);
		graphics.fillRect(x2, y1 + 19, 200, 1);
		graphics.setClip(x2, y1 + 20, 200, this.scrollSize - 20);
		graphics.translate(0, -targetHpBar.offset);
		for (int index1 = 0; index1 < matchInfo.records
				.size(); index1++) {
			GameRecord rec1;
			if ((rec1 = (GameRecord) matchInfo.records
					.get(index1)) != null) {
				GameFont font1 = GameOverlay
						.getFont(rec1.colorIndex, 0);
				int y4;
				// Rows are font height + 5 apart below a 20 px header, and each row's text sits 2
				// px lower at the three header columns.
				int y5 = (y4 = y1 + index1 * (font1.getHeight() + 5) + 20) + 2;
				if (index1 % 2 == 0) {
					if (rec1.highlighted) {
						graphics.setColor(-6924746);
					} else {
						graphics.setColor(-12502207);
					}
					graphics.fillRect(x2, y4, 200, font1.getHeight() + 5);
				}
				font1.drawString(graphics, new StringBuffer().append(
						rec1.leftText).toString(), x4, y5, 2);
				font1.drawString(graphics, new StringBuffer().append(
						rec1.middleText).toString(), x5, y5, 2);
				font1.drawString(graphics, new StringBuffer().append(
						rec1.rightText).toString(), x2 + 200 - 7,
						y5, 1);
			}
		}
		GameCanvas.resetClip(graphics);
		if (targetHpBar.limit > 0) {
			targetHpBarBg.paint(graphics);
		}
		requestRanking();
	}

	/**
	 * Rebuilds toggleBtn: 2 * buttonSize left of the extra button in minimap mode, else one button
	 * right of primary on layout row 1; layoutPositions must already be filled.
	 */
	public static void placeToggleButton(boolean flag1) {
		if (flag1) {
			toggleX = extraX - 2 * buttonSize;
			toggleY = extraY;
			toggleBtn = new SkillButton(toggleX, toggleY, (byte) 2, buttonIcons[1],
					buttonFocusIcons[1], true);
		} else {
			toggleX = primaryX + buttonSize;
			toggleY = layoutPositions[1][1];
			toggleBtn = new SkillButton(toggleX, toggleY, (byte) 2, buttonIcons[1],
					buttonFocusIcons[1], true);
		}
	}

	/**
	 * Recomputes scroll limits after a list changes, acting on the GameScreen2.uiManager instance
	 * rather than this one. Key 4 sizes the ranking box and its scroll; other keys set hpBar (2)
	 * or mpBar (1) limits to ChatLog content height minus the panel height and auto-scroll to the
	 * end while barsVisible is false.
	 */
	public final void updateScroll(int key1, ObjectList list1) {
		if (list1 == null) {
			return;
		} else {
			if (key1 == 4) {
				int total1 = list1.size() * (GameOverlay.getFont(0, 0).getHeight() + 5);
				if (GameCanvas.isPointerReady()) {
					int delta1 = total1 - GameScreen2.uiManager.panelHeightPx;
					GameScreen2.uiManager.expBar.setLimit(delta1);
				}
				GameScreen screen1 = this;
				if (matchInfo != null) {
					if (matchInfo.records != null) {
						GameFont font1 = GameOverlay.getFont(
								0, 0);
						// Box height is rows * (font height + 5) + 20, capped at screenHeight - 70
						// but not below two rows. Example: height 12, 10 records and screen 240
						// give 190, capped to 170, and a scroll limit of 170 + 20 - 170 = 20.
						screen1.scrollSize = matchInfo.records
								.size()
								* (font1.getHeight() + 5) + 20;
						screen1.scrollLimit = GameMidlet.screenHeight - 70;
						if (screen1.scrollLimit < 2 * (font1.getHeight() + 5) + 20) {
							screen1.scrollLimit = 2 * (font1
									.getHeight() + 5) + 20;
						}
						if (screen1.scrollSize > screen1.scrollLimit) {
							screen1.scrollSize = screen1.scrollLimit;
						}
					}
				}
				int delta2 = total1 + 20 - scrollSize;
				GameScreen2.uiManager.targetHpBar.setLimit(delta2);
			} else {
				if (GameCanvas.isPointerReady()) {
					int lineW1;
					int delta3 = (lineW1 = ChatLog.contentHeight(list1
							.size(), list1)) - GameScreen2.uiManager.panelHeightPx;
					if (key1 == 2) {
						GameScreen2.uiManager.hpBar.setLimit(delta3);
					} else {
						if (key1 == 1) {
							GameScreen2.uiManager.mpBar.setLimit(delta3);
						}
					}
					GameScreen screen2;
					if (!(screen2 = GameScreen2.uiManager).barsVisible) {
						ObjectList list2 = screen2.currentList();
						screen2.hpBar
								.scrollTo(ChatLog.contentHeight(list2.size(), list2));
					}
					return;
				} else {
					return;
				}
			}
		}
	}

	/**
	 * Sends a ranking request at most every 5000 ms while the event is active in mode 2.
	 */
	private static void requestRanking() {
		if (GameScreen2.map != null) {
			if (GameScreen2.map.eventStatus != null) {
				if (GameScreen2.map.eventStatus.isActive()) {
					if (matchInfo.mode == 2) {
						if (GameCanvas.lastFrameMillis - nextRankingRequest > 0L) {
							CommandSender.getInstance().requestEventInfo((byte) 2, (byte) 4);
							nextRankingRequest = GameCanvas.lastFrameMillis + 5000L;
							return;
						}
					}
				}
			}
		}
		return;
	}

	/**
	 * Resets every static field to null, zero or false, including the layout table, icon arrays
	 * and keyLabels; instance fields are untouched. updateKeys and render index these, so they
	 * rely on cinitclone and initScreen rebuilding them first.
	 */
	public static void clears() {
		cachedImage = null;
		overlay = null;
		focusIndex = 0;
		debugOverlay = false;
		showUiItem = null;
		testSkillItem = null;
		sysoutItem = null;
		showIdItem = null;
		minimap = null;
		toggleX = 0;
		toggleY = 0;
		slotX = 0;
		slotY = 0;
		altSlotX = 0;
		altSlotY = 0;
		specialX = 0;
		specialY = 0;
		primaryX = 0;
		primaryY = 0;
		secondaryX = 0;
		secondaryY = 0;
		extraX = 0;
		extraY = 0;
		chatX = 0;
		chatY = 0;
		buttonSize = 0;
		iconSize = 0;
		buttonIcons = null;
		buttonFocusIcons = null;
		skillToggle = false;
		primaryActive = false;
		showAbilityBar = false;
		autoMode = false;
		minimapMode = false;
		controlsVisible = false;
		uiEnabled = false;
		showCombatHud = false;
		hudVisible = false;
		extraActive = false;
		attackButton = null;
		skillButton = null;
		runButton = null;
		dodgeButton = null;
		menuButton = null;
		extraSkillButton = null;
		primaryBtn = null;
		secondaryBtn = null;
		slotBtn = null;
		slotBtn2 = null;
		specialBtn = null;
		toggleBtn = null;
		extraBtn = null;
		chatBtn = null;
		layoutPositions = null;
		skillState = 0;
		skillBtns = null;
		itemBtns = null;
		panelBusy = false;
		slotCount = 0;
		itemCount = 0;
		keyLabels = null;
		focusTarget = null;
		focusUntil = 0L;
		savedX = 0;
		savedY = 0;
		bubbleVisible = false;
		statusMessage = null;
		nextReviveRequest = 0L;
		waitDialogClose = false;
		matchInfo = null;
		nextRankingRequest = 0L;
	}
}

/*
 * Shows a modal message box: wrapped text plus a row of MenuItem buttons, or a vertical column of
 * them in menu mode. Each open overload stores a mode code in the inherited mode field and
 * computes the geometry and item positions. renderOverlay, updateTimer and handleInput then branch
 * on that mode each frame. updateTimer runs updateItems and handleInput first, then the
 * frame-based loading timeout, the arrow animation, timed expiry and effects. Clicks come back
 * through onClick using the request id given to each MenuItem. The horizontal scrollBar is only
 * built by open when there are more than three items, so an open call must come before rendering
 * or updating.
 */
package game5;

import com.team.sttt.game.GameLoopCanvas;
import com.team.sttt.game.GameMidlet;

public class MessageDialog extends Dialog {
	private static int padding;
	public String subtitle;
	public String text;
	public int itemGap;
	public MenuItem closeButton;
	private int buttonX, buttonY;
	private int itemWidth, itemHeight;
	private int selectedIndex;
	public int selectedIndexPad;
	public int state = 0;
	public ObjectList items = new ObjectList("MsgChat cmdList");
	public Font font = Font.defaultFont;
	public ScrollBar scrollBar, secondScrollBar;
	private ObjectList effects = new ObjectList();
	private Item sellItem;
	private int timer = 0;
	private static final int ID_OPEN_WEB = 10;
	/**
	 * Starts with empty text and a close button whose request id -1 makes onClick close the
	 * dialog.
	 */
	public MessageDialog() {
		this.text = "";
		this.closeButton = new MenuItem(Images.close, -1, this);
		new MenuItem(Images.cancel, ID_OPEN_WEB, this);
	}

	/**
	 * Both key buffers are cleared first so the key that fired the command is not read again next
	 * frame. Any command other than the web one falls through to closeDialog at the end.
	 */
	public void runCommand(int cmd, int arg) {
		GameCanvas.clearKeyBuffer();
		GameCanvas.clearAllKeys();

		switch (cmd) {
		case 0:
			GameCanvas.worldScreen.show();
			break;

		// Returns early because both the static dialog reference and GameCanvas's own dialog are
		// closed here.
		case ID_OPEN_WEB:
			GameMidlet.openUrl(this.text);
			closeDialog();
			GameCanvas.closeDialog("MsgDialog commandPointer CMD_OPEN_WEB");
			return;
		}
		closeDialog();
	}

	/**
	 * Timed notice: updateTimer fires the callback, or closes the dialog, once lastFrameTime
	 * passes startTime + duration * 1000. A duration of 0 or less never expires. Items are
	 * replaced by a fresh list, so only the close button can appear.
	 */
	public final void open(String text, int duration, MenuItem callbackItem, boolean showClose) {
		mode = TYPE_TIMED;
		startTime = GameCanvas.lastFrameTime;
		this.duration = duration;
		this.callback = callbackItem;
		this.items = new ObjectList("msgdialog setinfo");

		if (showClose) {
			this.closeButton = new MenuItem(Images.close, -1, this);
			this.items.add(this.closeButton);
			this.hotkeyWidget = this.closeButton;
		}

		// Width is screenWidth - 30 capped at 200: a 176-wide screen gives 146, and a 320-wide
		// screen gives 200.
		this.width = GameLoopCanvas.screenWidth - 30;
		if (this.width > 200)
			this.width = 200;
		this.itemGap = 10;
		this.itemWidth = 60;
		this.itemHeight = 30;
		padding = 10;
		this.lines = font.wrapText(text, this.width - 20);
		// Only text lines and padding are counted here, with no extra row for the buttons, unlike
		// the list overload.
		this.height = GameCanvas.tabHeight * this.lines.length + 2 * padding;
		this.left = GameLoopCanvas.halfWidth - this.width / 2;
		this.top = GameLoopCanvas.halfHeight - (GameCanvas.screenWidthUnit + this.height) / 2 - 5;

		// Centres the button row. With width 200, left 20 and two items this gives 20 + 100 + 5 -
		// 2 * 35 = 55. The buttons then span 55..115 and 125..185, centred on 120.
		this.buttonX = this.left + this.width / 2 + this.itemGap / 2
				- (this.items.size() * ((this.itemWidth + this.itemGap) / 2));
		// With more than three buttons the row starts at left + 10 and scrolls. The scroll range
		// is total strip width minus visible width: 5 items give 5 * 70 - 180 = 170.
		if (this.items.size() > 3) {
			this.buttonX = this.left + 10;
			int scrollMax = this.items.size() * (this.itemWidth + this.itemGap) - (this.width - 20);

			this.scrollBar = new ScrollBar(this.left + 10, this.top, this.width - 20, this.height, 0, 0, scrollMax,
					true);
		} else {
			this.buttonX = this.left + this.width / 2 + this.itemGap / 2
					- (this.items.size() * ((this.itemWidth + this.itemGap) / 2));
		}
		// Buttons sit on the bottom edge, inset by padding / 2 = 5.
		this.buttonY = this.top + this.height - this.itemHeight - padding / 2;
		layoutItems(this.itemWidth, this.itemHeight);
	}

	/**
	 * The caller's list is used directly, so adding the close button also changes that list. An
	 * empty result closes the dialog before any layout is done.
	 */
	public final void open(String text, ObjectList list, boolean showClose) {
		mode = TYPE_LIST;
		if (list != null) {
			this.items = list;
		} else {
			this.items = new ObjectList("msgdialog setinfo");
		}

		if (showClose) {
			this.closeButton = new MenuItem(Images.close, -1, this);
			this.items.add(this.closeButton);
			this.hotkeyWidget = this.closeButton;
		}

		if (this.items.size() == 0) {
			GameCanvas.closeDialog("MsgDialog setinfo");
			return;
		}

		this.width = GameLoopCanvas.screenWidth - 30;
		if (this.width > 200)
			this.width = 200;
		this.itemGap = 10;
		this.itemWidth = 60;
		this.itemHeight = 30;
		padding = 10;
		this.lines = font.wrapText(text, this.width - 20);
		// One itemHeight is added so the button row fits below the text.
		this.height = GameCanvas.tabHeight * this.lines.length + 2 * padding + this.itemHeight;
		this.left = GameLoopCanvas.halfWidth - this.width / 2;
		// Anchored to the bottom of the screen, one screenWidthUnit plus 5 above it.
		this.top = GameLoopCanvas.screenHeight - GameCanvas.screenWidthUnit - this.height - 5;

		this.buttonX = this.left + this.width / 2 + this.itemGap / 2
				- (this.items.size() * ((this.itemWidth + this.itemGap) / 2));
		if (this.items.size() > 3) {
			this.buttonX = this.left + 10;
			int scrollMax = this.items.size() * (this.itemWidth + this.itemGap) - (this.width - 20);
			this.scrollBar = new ScrollBar(this.left + 10, this.top, this.width - 20, this.height, 0, 0, scrollMax,
					true);
		} else {
			this.buttonX = this.left + this.width / 2 + this.itemGap / 2
					- (this.items.size() * ((this.itemWidth + this.itemGap) / 2));
		}
		this.buttonY = this.top + this.height - this.itemHeight - padding / 2;
		layoutItems(this.itemWidth, this.itemHeight);
	}

	/**
	 * Vertical menu. On devices without a pointer, a close entry is appended so it can be reached
	 * by keys.
	 */
	public final void open(String text, ObjectList items) {
		mode = TYPE_MENU;
		if (items != null) {
			this.items = items;
		} else {
			this.items = new ObjectList("msgdialog setinfo_menu");
		}

		if (!GameCanvas.hasPointer) {
			this.closeButton = new MenuItem(Images.close, -1, this);
			this.items.add(this.closeButton);
			this.hotkeyWidget = this.closeButton;
		}

		if (this.items.size() == 0) {
			GameCanvas.closeDialog("MsgDialog setinfo_menu");
			return;
		}

		// width is not reset first, so it only grows from any earlier value. It is raised to fit
		// the title + 35, then to at least 120 or the widest item text + 35, and finally capped at
		// screen width.
		int minWidth = 35;
		if (this.width < Font.defaultFont.stringWidth(text) + minWidth) {
			this.width = Font.defaultFont.stringWidth(text) + minWidth;
		}

		int maxWidth = 120;
		for (int i = 0; i < this.items.size(); i++) {
			MenuItem item = (MenuItem) this.items.get(i);
			int itemWidth = Font.defaultFont.stringWidth(item.text) + minWidth;
			if (itemWidth > maxWidth) {
				maxWidth = itemWidth;
			}
		}
		if (this.width < maxWidth) {
			this.width = maxWidth;
		}
		if (this.width > GameLoopCanvas.screenWidth) {
			this.width = GameLoopCanvas.screenWidth;
		}

		this.itemGap = 5;
		this.itemWidth = this.width - 10;
		this.itemHeight = GameCanvas.screenWidthUnit;
		padding = 10;

		this.lines = font.wrapText(text, this.width - 20);
		// One title row plus 5, then one slot of itemHeight + itemGap per item. For example, a
		// unit of 30 and three items add 3 * 35 = 105.
		this.height = GameCanvas.tabHeight + 5 + (this.itemHeight + this.itemGap) * this.items.size();
		this.left = GameLoopCanvas.halfWidth - this.width / 2;
		this.top = GameLoopCanvas.halfHeight - this.height / 2 - 5;

		// Items are width - 10 wide, so centring puts them at left + 5.
		this.buttonX = this.left + this.width / 2 - this.itemWidth / 2;
		this.buttonY = this.top + GameCanvas.tabHeight + 5;

		int w = this.itemWidth;
		int h = this.itemHeight;
		int len = this.items.size();
		for (int i = 0; i < len; i++) {
			MenuItem item = (MenuItem) this.items.get(i);
			item.initTextItem(this.buttonX, this.buttonY + i * (h + this.itemGap), w, h, item.text);
			// On key-driven input the first entry starts hovered so a selection is visible.
			if (GameCanvas.isInputReady() && i == 0) {
				item.hovered = true;
			}
		}
	}

	/**
	 * Mode codes for the inherited mode field. open(String, boolean) uses the literal 1 for its
	 * loading mode.
	 */
	private static final int TYPE_LIST = 0;
	private static final int TYPE_TIMED = 5;
	private static final int TYPE_MENU = 3;
	private static final int TYPE_SELL = 2;
	/**
	 * Inventory slot sent back with the sell request in onClick.
	 */
	private byte sellSlot;

	/**
	 * Sell confirmation with a cancel button (id -1) and a sell button (id 1, built with the
	 * price).
	 */
	public final void open(String text, Item item, int price, byte slot) {
		mode = TYPE_SELL;
		sellSlot = slot;
		items = new ObjectList("msgdialog set_SellIem_info");
		items.add(new MenuItem(Images.cancel, -1, this));
		items.add(new MenuItem(Images.sell, 1, price, this));

		sellItem = item;
		this.width = GameLoopCanvas.screenWidth - 30;
		if (this.width > 200)
			this.width = 200;
		this.itemGap = 10;
		this.itemWidth = 60;
		this.itemHeight = 30;
		padding = 10;
		int itemCount = items.size();

		this.lines = font.wrapText(text, this.width - 20);
		// Button rows are ((count - 1) / 2) + 1. With two buttons this is 1 / 2 + 1 = 1 row of
		// itemHeight.
		this.height = GameCanvas.tabHeight * this.lines.length + 2 * padding + (((itemCount - 1) / 2) + 1) * this.itemHeight;
		this.left = GameLoopCanvas.halfWidth - this.width / 2;
		this.top = GameLoopCanvas.screenHeight - (GameCanvas.screenWidthUnit << 1) - this.height - 5;

		this.buttonX = this.left + this.width / 2 + this.itemGap / 2
				- (this.items.size() * ((this.itemWidth + this.itemGap) / 2));
		this.buttonY = this.top + this.height - this.itemHeight - padding / 2;
		layoutItems(this.itemWidth, this.itemHeight);
	}

	/**
	 * Timed-mode state set by the first open overload and read by updateTimer and renderOverlay.
	 */
	private long startTime;
	private int duration;
	private MenuItem callback;

	/**
	 * Lays items out left to right. Spacing uses the itemWidth field, while each item's size comes
	 * from w and h.
	 */
	private void layoutItems(int w, int h) {
		int len = this.items.size();
		for (int i = 0; i < len; i++) {
			MenuItem item = (MenuItem) this.items.get(i);
			item.initTextItem(this.buttonX + i * (this.itemWidth + this.itemGap), this.buttonY, w, h, item.text);
			if (GameCanvas.isInputReady() && i == 0) {
				item.hovered = true;
			}
		}
	}

	/**
	 * The items list object itself is emptied, so a list handed in through open(String,
	 * ObjectList, boolean) is emptied too.
	 */
	public final void clearState() {
		this.leftWidget = null;
		this.rightWidget = null;
		this.bottomWidget = null;
		this.items.clear();
		if (WorldScreen.player != null) {
			WorldScreen.player.resetAnim();
		}
	}

	/**
	 * Loading indicator (mode 1). The timer in updateTimer closes it after 1000 frames.
	 */
	public final void open(String text, boolean showClose) {
		clearState();
		mode = 1;

		// If looking up the arrow sprites throws, noAnim switches drawArrows to the plain
		// countFrames cycle.
		try {
			this.leftArrowId = ItemSlots.findSlot(6, 10, 3);
			this.rightArrowId = ItemSlots.findSlot(7, 10, 3);
			this.arrowMovingOut = true;
			this.arrowPaused = false;
			this.arrowOffset = 0;
			this.frameCount = 1;
			this.noAnim = false;
			this.arrowAnim = new Animation(6);
			// -1 means no burst frame is currently shown.
			this.arrowFrame = -1;
		} catch (Exception e) {
			this.noAnim = true;
		}

		// Centred panel with a close button. items was just cleared, so it holds only that button,
		// and heightExtra becomes itemHeight.
		if (showClose) {
			this.closeButton = new MenuItem(Images.close, -1, this);
			this.items.add(this.closeButton);
			this.hotkeyWidget = this.closeButton;
			this.width = GameLoopCanvas.screenWidth - 30;
			if (this.width > 200)
				this.width = 200;
			this.itemGap = 10;
			this.itemWidth = 60;
			this.itemHeight = 30;
			padding = 10;

			this.lines = font.wrapText(text, this.width - 20);

			int heightExtra = 0;
			int len = this.items.size();
			if (len > 0) {
				heightExtra = this.itemHeight;
			}

			// Room for the indicator is added as one countFrames frame height.
			this.height = GameCanvas.tabHeight * this.lines.length + 2 * padding + heightExtra
					+ Overlay.countFrames.frameHeight;
			this.left = GameLoopCanvas.halfWidth - this.width / 2;
			this.top = GameLoopCanvas.screenHeight - (GameCanvas.screenWidthUnit << 1) - this.height - 5;
			this.buttonX = this.left + this.width / 2 + this.itemGap / 2
					- (this.items.size() * ((this.itemWidth + this.itemGap) / 2));
			this.buttonY = this.top + this.height - this.itemHeight - padding / 2;
			layoutItems(this.itemWidth, this.itemHeight);
		} else {
			// Without a close button the box is a compact badge in the top-right corner. It holds
			// the text, the indicator frame and 10 pixels, plus 15 more when the arrows animate.
			this.width = Font.defaultFont.stringWidth(text) + Overlay.countFrames.frameWidth + 10;
			if (!this.noAnim) {
				this.width += 15;
			}
			this.height = Overlay.countFrames.frameHeight;
			this.left = GameLoopCanvas.screenWidth - this.width - 5 - GameCanvas.zeroValue();
			this.top = 5 + GameCanvas.zeroValue();
			this.lines = font.wrapText(text, this.width);
		}
	}

	/**
	 * The camera is applied again after the mode-specific frame, before the items are drawn.
	 */
	public void renderOverlay(ScaledGraphics g) {
		GameCanvas.applyCamera(g);

		int startX, startY;

		switch (this.mode) {
		case TYPE_LIST:
			Overlay.drawTab(g, this.left, this.top, this.width, this.height, -1,
					0, 0, true);
			for (int i = 0; i < this.lines.length; i++) {
				this.font.drawText(g, this.lines[i],
						GameLoopCanvas.screenWidth / 2,
						this.top + padding / 2 + i * GameCanvas.tabHeight,
						2);
			}
			break;

		case TYPE_TIMED:
			Overlay.drawTab(g, this.left, this.top, this.width, this.height, -1,
					0, 0, true);
			for (int i = 0; i < this.lines.length; i++) {
				this.font.drawText(g, this.lines[i],
						GameLoopCanvas.screenWidth / 2,
						this.top + padding / 2 + i * GameCanvas.tabHeight,
						2);
			}

			// The countdown is drawn on the row just below the last text line.
			if (this.duration > 0) {
				String timeStr = Utils.formatCountdown(this.startTime, this.duration, false);
				this.font.drawText(g, timeStr,
						GameLoopCanvas.screenWidth / 2,
						this.top + padding / 2 + this.lines.length * GameCanvas.tabHeight,
						2);
			}
			break;

		case TYPE_SELL:
			Overlay.drawTab(g, this.left, this.top, this.width, this.height, -1,
					0, 0, true);
			for (int i = 0; i < this.lines.length; i++) {
				this.font.drawText(g, this.lines[i],
						GameLoopCanvas.screenWidth / 2,
						this.top + padding / 2 + i * GameCanvas.tabHeight,
						2);
			}
			break;

		case TYPE_MENU:
			// Menu mode uses a plain frame, with its title centred on the dialog rather than the
			// screen.
			Overlay.drawFrame(g, this.left, this.top, this.width, this.height, false);
			for (int i = 0; i < this.lines.length; i++) {
				this.font.drawText(g, this.lines[i],
						this.left + this.width / 2,
						this.top + 2 + i * GameCanvas.tabHeight,
						2);
			}
			break;

		case 1:
			Overlay.drawTab(g, this.left, this.top, this.width, this.height, -1,
					0, 0, true);
			// No items means the compact badge: text is drawn from the left edge and the arrows at
			// its right end. Otherwise the text is centred with the arrows below it.
			if (this.items.size() <= 0) {
				for (int i = 0; i < this.lines.length; i++) {
					this.font.drawText(g, this.lines[i],
							this.left + 2,
							this.top + 3 + i * GameCanvas.tabHeight,
							0);
				}
				drawArrows(g, this.left + this.width - Overlay.countFrames.frameWidth + 7, this.top + 8);
			} else {
				for (int i = 0; i < this.lines.length; i++) {
					this.font.drawText(g, this.lines[i],
							GameLoopCanvas.screenWidth / 2,
							this.top + padding / 2 + i * GameCanvas.tabHeight,
							2);
				}
				startX = GameLoopCanvas.halfWidth;
				startY = this.top + 20 + this.lines.length * GameCanvas.tabHeight;
				drawArrows(g, startX, startY);
			}
			break;
		}

		GameCanvas.applyCamera(g);

		// Scrolling rows are clipped to the inner strip and shifted left by the scroll position.
		if (this.items.size() > 3 && this.mode != TYPE_MENU) {

			int y = this.top;
			g.setClip(this.left + 10, y, this.width - 20, this.height);
			g.translate(-this.scrollBar.position, 0);
		}

		if (this.items != null) {
			int count = this.items.size();
			for (int i = 0; i < count; i++) {
				MenuItem item = (MenuItem) this.items.get(i);
				item.render(g, item.posX, item.posY);
			}
		}

		// Only effects still in phase 0 get their begin drawing here.
		int size = this.effects.size();
		for (int i = 0; i < size; i++) {
			Effect eff = (Effect) this.effects.get(i);
			if (eff.phase == 0) {
				eff.onDrawBegin(g);
			}
		}
	}

	/**
	 * Order matters: pointer and scroll updates and key input are handled before the scroll bar
	 * settles and the timers run.
	 */
	public void updateTimer() {
		updateItems();
		handleInput();

		if (this.items.size() > 3 && this.mode != TYPE_MENU) {
			this.scrollBar.settle();
		}

		// timer counts frames. After 1000 frames the dialog closes and an error is shown. When the
		// connection is up away from the main screen, a data-failure text is shown. Otherwise a
		// disconnected dialog offers logout, plus relogin when not on the main screen.
		if (this.mode == 1) {
			this.timer++;
			if (this.timer > 1000) {
				closeDialog();
				if (ServerConnection.getInstance().isConnected()
						&& GameCanvas.currentScreen != GameCanvas.mainScreen) {
					GameCanvas.showTextDialog(Images.dataFail, false);
				} else {
					ObjectList buttons = new ObjectList("msgdialog update");
					if (GameCanvas.currentScreen != GameCanvas.mainScreen) {
						buttons.add(GameCanvas.worldScreen.reloginButton);
					}
					buttons.add(GameCanvas.worldScreen.logoutButton);
					GameCanvas.showDialog(Images.disconnected, buttons, false, false);
				}
			}

			// arrows slide apart, then slide back and play a short burst animation
			if (this.arrowMovingOut) {
				this.frameCount++;
				this.arrowOffset++;
				if (this.arrowOffset > 10) {
					this.arrowOffset = 10;
					this.frameCount = 1;
					this.arrowMovingOut = false;
				}
				this.arrowFrame = -1;
			} else {
				this.frameCount++;
				this.arrowOffset--;

				if (this.arrowOffset <= 6) {
					if (!this.arrowPaused) {
						this.arrowPaused = true;
						this.savedOffset = this.arrowOffset;
						this.velocity = -this.arrowOffset;
					}
				}

				if (this.arrowPaused) {
					this.arrowFrame = this.savedOffset + this.velocity;
					this.velocity += 2;
					this.savedOffset--;
				}

				if (this.arrowOffset < 0) {
					this.arrowOffset = 0;
					this.frameCount = 1;
					this.arrowMovingOut = true;
					this.arrowPaused = false;
					this.arrowFrame = -1;
				}
			}
		}

		if (this.mode == TYPE_TIMED) {
			if (this.duration > 0 && GameCanvas.lastFrameTime - (this.startTime + this.duration * 1000) > 0L) {
				if (this.callback != null) {
					this.callback.onClick();
				} else {
					closeDialog();
				}
			}
		}

		// Effects flagged as removed are dropped during the loop. i and count both step back so
		// the next effect is not skipped.
		int count = this.effects.size();
		for (int i = 0; i < count; i++) {
			Effect eff = (Effect) this.effects.get(i);
			eff.advance();
			if (eff.removed) {
				this.effects.remove(eff);
				i--;
				count--;
			}
		}
	}

	/**
	 * Key navigation only runs without a pointer. Row modes use keys 4 and 6, and menu mode uses
	 * keys 2 and 8 for its vertical list. The index is then clamped with Overlay.clamp against
	 * count - 1.
	 */
	public void handleInput() {
		if (this.items != null) {
			int count = this.items.size();

			if (!GameCanvas.hasPointer && count > 0) {
				if (this.mode != TYPE_MENU) {
					if (GameCanvas.keyDown[4]) {
						this.selectedIndex--;
						GameCanvas.clearKeyAt(4);
					} else if (GameCanvas.keyDown[6]) {
						this.selectedIndex++;
						GameCanvas.clearKeyAt(6);
					}
				} else {
					if (GameCanvas.keyDown[2]) {
						this.selectedIndex--;
						GameCanvas.clearKeyAt(2);
					} else if (GameCanvas.keyDown[8]) {
						this.selectedIndex++;
						GameCanvas.clearKeyAt(8);
					}
				}

				this.selectedIndex = Overlay.clamp(this.selectedIndex, count - 1, false);

				if (!GameCanvas.hasPointer && this.selectedIndex < this.items.size() && this.selectedIndex >= 0) {
					((MenuItem) this.items.get(this.selectedIndex)).hovered = true;
				}
			}
		}

		// Key 5 activates the selected item, and key 13 triggers the close button.
		if (GameCanvas.keyDown[5]) {
			GameCanvas.clearKeyAt(5);
			if (this.items != null && this.selectedIndex < this.items.size()) {
				((MenuItem) this.items.get(this.selectedIndex)).onClick();
			}
		}

		if (this.closeButton != null && GameCanvas.keyDown[13]) {
			this.closeButton.onClick();
			GameCanvas.clearKeyAt(13);
		}

		super.handleInput();
	}

	public void onItemChanged(int itemIdx) {
		super.onItemChanged(itemIdx);
	}

	/**
	 * In menu mode, a tap outside the frame closes the dialog. The frame is grown by 5 on each
	 * side, and its top is raised by padding as well.
	 */
	public void updateItems() {
		if (this.items.size() > 3 && this.mode != TYPE_MENU) {
			this.scrollBar.updateHorizontal();
		}

		if (this.items != null) {
			int count = this.items.size();
			for (int i = 0; i < count; i++) {
				MenuItem item = (MenuItem) this.items.get(i);
				item.handleInput();
				if (this.items.size() > 3 && this.mode != TYPE_MENU) {
					item.setOffsetX(this.scrollBar.position);
				}
			}
		}

		if (this.mode == TYPE_MENU && GameCanvas.pointerTapped[0]
				&& !GameCanvas.isPointInRect(this.left - 5, this.top - 5 - padding, this.width + 10,
						this.height + 10, 0)) {
			GameCanvas.closeDialog("MsgDialog updatePointer");
		}
	}

	/**
	 * Only clears GameCanvas.dialog. Callers that also need GameCanvas's own close call
	 * GameCanvas.closeDialog as well.
	 */
	public static void closeDialog() {
		if (GameCanvas.dialog != null) {
			GameCanvas.dialog = null;
		}
	}

	public void onClick(int requestId, int choiceIndex) {
		super.onClick(requestId, choiceIndex);
		GameCanvas.resetInput();
		switch (requestId) {
		case -1:
			closeDialog();
			break;

		case 0:
			GameCanvas.worldScreen.show();
			closeDialog();
			break;

		// Sell: a wait message is shown and the sale is requested with the stored slot, the item's
		// type and variant, and the clicked item's choiceIndex. Then both dialog references are
		// closed.
		case 1:
			GameCanvas.showTextDialog(Images.pleaseWaitMsg, false);
			if (this.sellItem != null) {
				GameServerClient.getInstance().sendSellItem(this.sellSlot,
						this.sellItem.type, this.sellItem.variant, choiceIndex);
			}
			closeDialog();
			GameCanvas.closeDialog("MsgDialog commandPointer CMD_SELL_ITEM");
			GameCanvas.showTextDialog(Images.pleaseWaitMsg, false);
			break;

		default:
			break;
		}
	}

	/**
	 * Without sprites, cycles countFrames every two timer ticks. Otherwise the two arrows are
	 * drawn arrowOffset apart from midX, the right one with transform 1.
	 */
	private void drawArrows(ScaledGraphics g, int cx, int cy) {
		if (this.noAnim) {
			int index = this.timer / 2 % Overlay.countFrames.frameCount;
			Overlay.drawCount(g, index, cx, cy, 3);
		} else {
			int midX = cx - 15;
			int midY = cy - 5;
			SpriteTable.drawEntry(g, this.leftArrowId,
					midX - this.arrowOffset, midY, 0, 0);
			SpriteTable.drawEntry(g, this.rightArrowId,
					midX + this.arrowOffset, midY,
					1, 0);
			if (this.arrowAnim != null && this.arrowFrame != -1
					&& this.arrowFrame < this.arrowAnim.frameCount - 1 << 1) {
				int frameIdx = this.arrowFrame / 2 % this.arrowAnim.frameCount;
				this.arrowAnim.drawFrame(frameIdx, midX + 7,
						midY + 5,
						0,
						3, g);
			}
		}
	}

	/**
	 * Arrow animation state. arrowOffset is the spread of the arrows, and savedOffset and velocity
	 * together produce arrowFrame during the return.
	 */
	private int arrowOffset;
	private int frameCount;
	private int savedOffset;
	private int velocity;
	private boolean arrowMovingOut;
	private boolean arrowPaused;
	private boolean noAnim;
	private Animation arrowAnim;
	private int arrowFrame;
	private int leftArrowId, rightArrowId;

	/**
	 * Second scroll bar range is content height plus one tab row and 5, minus the view. For
	 * example, 200 + 15 + 5 - 120 = 100. The value is reset to the top.
	 */
	public final void updateScroll(int contentHeight, int viewHeight, int reserved) {
		if (this.secondScrollBar != null) {
			int maxValue = contentHeight + 1 * GameCanvas.tabHeight + 5 - viewHeight;
			this.secondScrollBar.setMaxValue(maxValue);
			this.secondScrollBar.value = 0;
		}
	}

	public static void cinitclone() {
	}

	/**
	 * Resets the shared static padding. Each open overload sets it back to 10 before layout.
	 */
	public static void clears() {
		padding = 0;
	}

	static {
		Static.regClass(76);
		cinitclone();
	}

}

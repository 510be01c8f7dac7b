/*
 * Builds and runs a popup panel in two forms: a centered vertical list (openList) and a bottom
 * dialog with typed-out wrapped text and a row of buttons (openMenu, openDialog). Each open call
 * resets state through resetTimer, sizes and places the panel, lays out its MenuItems, then sets
 * menuReady and shows GameCanvas.activePanel; openList does the last steps only when given items.
 * Per frame, update3 moves the selection and presses items, tick handles clicks, scrolling, easing
 * and timeouts, and draw2 paints the current form. Presses reach onPress, whose key code picks the
 * action.
 */
package game10;

import game10.com.team.sttt.Screen;

public class PopupMenu extends UiPainter {
	private static final byte TYPE_DIALOG = 1;
	private static final byte TYPE_LIST = 0;
	/**
	 * menuEnabled gates update3, and menuReady gates item handling in tick and everything after
	 * the HUD in draw2; clears turns both off and cinitclone turns both on.
	 */
	private static boolean menuEnabled;
	private static boolean menuReady;
	/**
	 * Static, so opening one menu switches the form that update3, tick and draw2 use for every
	 * PopupMenu.
	 */
	private static byte menuType;
	private byte cooldown = 0;
	public boolean isActive;
	/**
	 * Back button with key 1, so activating it reaches onPress case 1 and closes the menu;
	 * resetTimer rebuilds it on every open.
	 */
	public MenuItem closeItem;
	/** Id sent along with the chosen option */
	public short actionId;
	/** Id of the character shown in the dialog header */
	private int iconId;
	/** Icon style code */
	private byte iconStyle;
	/** Slide animation direction */
	private byte showState = 0;
	private int showOffset;
	private int textScroll;
	private int hideTimer;
	public int panelWidth;
	private int contentY;
	public int rowHeight;
	public int posX;
	public int posY;
	private int panelHeight;
	private int headerHeight;
	private int itemStartX;
	private int itemStartY;
	private int itemWidth;
	private int itemHeight;
	private int itemGap;
	/**
	 * openMenu and openDialog keep a reference to the caller's non-empty list here instead of a
	 * copy, so openMenu's back button is appended to that same list.
	 */
	public ObjectList menuItems = new ObjectList("menuItems");
	public int selectedIndex;
	/**
	 * Pixels that can be scrolled; 0 turns off clipping, translation and scroll bar updates.
	 */
	private int scrollRange;
	private int layoutMode;
	/**
	 * In list form, the rows that fit before scrolling; in openMenu, the buttons that fit across
	 * the panel.
	 */
	private int visibleRows;
	private String title = "";
	private String[] titleLines;
	public TypewriterText textBox;
	private ScrollBar scrollBar;
	public String[] optionLabels = null;
	private int pageIndex = 0;
	private boolean overflowing = false;
	private int[] pressTimes = new int[3];
	private int idleTimer;

	static {
		Static.regClass(27);
		cinitclone();
	}

	public static void cinitclone() {
		menuEnabled = true;
		menuReady = true;
	}

	public final void resetTimer() {
		if (GameScreen.mainPlayer != null)
			GameScreen.mainPlayer.clearPlayerLock();

		/** Close item */
		closeItem = new MenuItem(Strings.back, 1, this);

		new MenuItem(Strings.pre, 2, this);

		// Kept false until layout finishes, so tick and draw2 never handle a half-built menu.
		menuReady = false;
		idleTimer = 0;
		textBox = null;
		focusItem = null;
		if (GameCanvas.isPointerMode())
			selectedIndex = 0;
		else
			selectedIndex = -1;
		menuItems.clear();
	}

	/** Opens a vertical list menu built from copies of the given items */
	public final void openList(ObjectList items, int type, String text,
			boolean keepOpen) {
		// With a null or empty list nothing after the reset happens, so menuReady stays false and
		// draw2 draws only the HUD.
		resetTimer();
		menuType = TYPE_LIST;
		this.title = text;
		// Fixed at 2 here, so the switch below always takes the centered case.
		layoutMode = 2;

		if (items != null && items.size() != 0) {
			panelWidth = Screen.screenWidth / 3;
			this.itemHeight = GameCanvas.lineHeight;

			for (int i = 0; i < items.size(); i++) {
				MenuItem source = (MenuItem) items.get(i);
				// Items are copied, so layout changes the copies and leaves the caller's items as
				// they were.
				MenuItem copy = new MenuItem(source.text, source.posX,
						source.posY, source.action);
				if (source.image != null)
					copy.setImage(source.image, source.imageX, source.imageY,
							source.imageWidth, source.imageHeight,
							source.imageAnchor, source.imageFlags);
				if (panelWidth < source.preferredWidth)
					panelWidth = source.preferredWidth;
				if (this.itemHeight < source.preferredHeight)
					this.itemHeight = source.preferredHeight;
				menuItems.add(copy);
			}
			// Width and height have grown to the largest preferred size of any source item; 50
			// pixels of margin are added now.
			panelWidth += 50;

			MenuItem cornerClose = null;
			if (GameCanvas.useTouch)
				cornerClose = closeItem;
			else
				menuItems.add(closeItem);

			isActive = true;
			itemGap = 5;
			rowHeight = GameCanvas.lineHeight;
			// Roughly half the screen height in rows, minus one; with screenHeight 320 and
			// rowHeight 20 this is 160 / 20 - 1 = 7.
			visibleRows = (Screen.screenHeight / 4 << 1) / rowHeight - 1;
			headerHeight = GameCanvas.lineHeight;

			// maxWidth starts at the screen width and only rises for a wider text, so the upper
			// clamp never cuts below the screen width; the lower clamp keeps at least 150 pixels.
			int maxWidth = Screen.screenWidth;
			for (int i = 0; i < menuItems.size(); i++) {
				MenuItem item = (MenuItem) menuItems.get(i);
				int width;
				if ((width = Fonts.font.getWidth(item.text) + 50) > maxWidth)
					maxWidth = width;
			}
			if (panelWidth > maxWidth)
				panelWidth = maxWidth;
			if (panelWidth < 150)
				panelWidth = 150;
			this.itemWidth = panelWidth - 50;

			// Title strip (fontSize + 5), one pitch of itemHeight + itemGap per shown row, and 2
			// pixels; 10 rows with 7 visible, pitch 25 and fontSize 12 give 7 * 25 + 17 + 2 = 194.
			if (menuItems.size() > visibleRows)
				panelHeight = visibleRows * (this.itemHeight + itemGap)
						+ (GameCanvas.fontSize + 5) + 2;
			else
				panelHeight = GameCanvas.fontSize + 5 + menuItems.size()
						* (this.itemHeight + itemGap) + 2;

			switch (layoutMode) {
			case 0:
				posX = 2;
				posY = Screen.screenHeight - GameCanvas.lineHeight
						- panelHeight - 2;
				if (GameCanvas.useTouch)
					posY += GameCanvas.lineHeight;
				break;
			case 1:
				posX = Screen.screenWidth - panelWidth - 2;
				posY = Screen.screenHeight - GameCanvas.lineHeight
						- panelHeight - 2;
				if (GameCanvas.useTouch)
					posY += GameCanvas.lineHeight;
				break;
			case 2:
			case 4:
				posX = Screen.halfWidth - panelWidth / 2;
				posY = Screen.screenHeight / 2 - panelHeight / 2 - 2
						+ rowHeight / 2 + 6 - GameCanvas.lineHeight / 2;
				break;
			case 3:
				posX = 2;
				posY = 2;
				break;
			default:
				break;
			}
			contentY = this.posY;

			if (cornerClose != null) {
				cornerClose.placeIcon(posX + panelWidth - 11, this.posY
						- headerHeight + GameCanvas.lineHeight / 2 + 1 + 3, "",
						Images.closeButton, 2, 0);
				focusItem = cornerClose;
			}

			itemStartX = posX + panelWidth / 2 - this.itemWidth / 2;
			itemStartY = contentY + GameCanvas.fontSize + 7;

			int count = menuItems.size();
			for (int i = 0; i < count; i++) {
				MenuItem item = (MenuItem) menuItems.get(i);
				item.configure(itemStartX, itemStartY + i
						* (this.itemHeight + itemGap), this.itemWidth,
						this.itemHeight, item.text);
				item.setEnabled(true);
				if (GameCanvas.isPointerMode() && i == 0)
					item.hovered = true;
			}

			if (GameCanvas.isPointerMode())
				selectedIndex = 0;
			else
				selectedIndex = -1;

			// The range is the height of the hidden rows: 10 rows with 7 visible and pitch 25 give
			// 3 * 25 = 75.
			if (menuItems.size() > visibleRows) {
				scrollRange = (menuItems.size() - visibleRows)
						* (this.itemHeight + itemGap);
				scrollBar = new ScrollBar(posX, contentY
						+ (GameCanvas.fontSize + 5), panelWidth, panelHeight
						- (GameCanvas.fontSize + 5) - 2, 0, 0, scrollRange,
						true);
			} else {
				scrollRange = 0;
			}

			if (scrollBar != null)
				scrollBar.displayValue = 0;

			menuReady = true;
			clearPresses();

			/** Show panel */
			GameCanvas.setPanel(GameCanvas.activePanel);
		}
	}

	/**
	 * Opens a dialog with one row of buttons under the wrapped text. With isSubmenu set, each item
	 * gets posX 3 and this menu as its action, so activate calls onPress(3, posY) and the item's
	 * posY becomes the NPC choice sent with actionId.
	 */
	public final void openMenu(ObjectList items, String text, short key,
			int icon, byte style, int extra, boolean isSubmenu,
			boolean addCloseItem) {
		resetTimer();
		menuType = TYPE_DIALOG;
		this.title = text;
		this.iconId = icon;
		this.actionId = key;
		this.iconStyle = style;
		this.textScroll = 0;

		if (items.size() == 0)
			this.menuItems = new ObjectList("menuItems");
		else
			this.menuItems = items;

		for (int i = 0; i < this.menuItems.size(); i++) {
			MenuItem item = (MenuItem) this.menuItems.get(i);

			if (isSubmenu) {
				item.posX = 3;
				item.action = this;
			}

			if (i == 0 && !GameCanvas.useTouch)
				item.hovered = true;
		}

		isActive = true;
		rowHeight = 30;
		visibleRows = 0;
		this.itemWidth = 60;
		this.itemHeight = 30;
		itemGap = 10;

		// The back button is added before sizing, so it counts toward the width and is laid out as
		// the last button.
		if (addCloseItem) {
			MenuItem closeRef = this.closeItem;
			this.menuItems.add(closeRef);
		}

		// Each button takes 70 pixels, plus 10 overall; 3 buttons give 220, raised to the 300
		// minimum, and the width never exceeds the screen width minus 5.
		panelWidth = this.menuItems.size() * (this.itemWidth + itemGap) + 10;
		if (panelWidth < 300)
			panelWidth = 300;
		if (panelWidth > Screen.screenWidth - 5)
			panelWidth = Screen.screenWidth - 5;

		titleLines = Fonts.font.wrap(text, panelWidth - 10);
		headerHeight = 10;
		int length = titleLines.length;

		// Room for the wrapped lines plus two, a button row and 20 pixels, capped at half the
		// screen height.
		panelHeight = ((length + 2) * GameCanvas.fontSize)
				+ MenuItem.defaultHeight + 20;

		if (panelHeight > Screen.halfHeight)
			panelHeight = Screen.halfHeight;

		posX = (Screen.halfWidth - panelWidth / 2);
		if (posX < 1)
			posX = 1;
		this.posY = Screen.screenHeight - panelHeight - 12;
		visibleRows = panelWidth / (this.itemWidth + itemGap);

		if (items.size() <= visibleRows) {
			// Centers the row: with posX 10, width 300 and 3 buttons, it starts at 10 + 150 + 5 -
			// 3 * 35 = 60 and ends at 60 + 3 * 70 - 10 = 260, centered on 160.
			itemStartX = (posX + panelWidth / 2 + itemGap / 2 - this.menuItems.size()
					* ((this.itemWidth + itemGap) / 2));
			scrollRange = 0;

		} else {
			// Too many buttons: the row starts at the left margin and scrolls sideways by its
			// width beyond the inner 280-pixel area of a 300-pixel panel.
			itemStartX = (posX + 10);
			scrollRange = items.size() * (this.itemWidth + itemGap)
					- (panelWidth - 20);
			scrollBar = new ScrollBar(posX + 10, this.posY, panelWidth - 20,
					panelHeight, 0, 0, scrollRange, true);
		}
		overflowing = false;

		// When the buttons fit but the uncapped text height exceeds half the screen, the text
		// scrolls instead; if defaultHeight were 30, 20 lines at fontSize 12 need 22 * 12 + 30 +
		// 20 = 314, so with halfHeight 160 the range is 154.
		if (scrollRange == 0) {
			int minHeight = ((length + 2) * GameCanvas.fontSize)
					+ MenuItem.defaultHeight + 20;

			if (minHeight > Screen.halfHeight) {
				scrollRange = minHeight - Screen.halfHeight;
				scrollBar = new ScrollBar(posX + 10, this.posY, panelWidth - 20,
						panelHeight, 0, 0, scrollRange, true);
				overflowing = true;
			}
		}

		if (scrollBar != null)
			scrollBar.displayValue = 0;
		itemStartY = this.posY + panelHeight - this.itemHeight - headerHeight;
		contentY = this.posY;

		textBox = new TypewriterText();
		textBox.start(text, 0, posX + 5, this.posY + 5 + GameCanvas.fontSize,
				panelWidth - 10, Fonts.font);

		int count = this.menuItems.size();
		for (int i = 0; i < count; i++) {
			MenuItem item = (MenuItem) this.menuItems.get(i);
			item.configure(itemStartX + i * (this.itemWidth + itemGap),
					itemStartY, this.itemWidth, this.itemHeight, item.text);
			if (GameCanvas.isPointerMode() && i == 0)
				item.hovered = true;
		}

		if (GameCanvas.isPointerMode())
			selectedIndex = 0;
		else
			selectedIndex = -1;

		menuReady = true;
		clearPresses();

		/** Show panel */
		GameCanvas.setPanel(GameCanvas.activePanel);
	}

	/**
	 * Opens a dialog at most 300 pixels wide with no scrolling; its height always reserves at
	 * least two text lines, and every item gets the same bottom-right rectangle.
	 */
	public final void openDialog(ObjectList items, String text, int icon,
			byte style, boolean autoClose, int extra) {
		resetTimer();
		menuType = TYPE_DIALOG;
		this.title = text;
		this.iconId = icon;
		this.iconStyle = style;
		this.textScroll = 0;

		if (items.size() == 0)
			this.menuItems = new ObjectList("menuItems");
		else
			this.menuItems = items;

		isActive = true;
		rowHeight = GameCanvas.lineHeight;
		if (GameCanvas.useTouch)
			rowHeight = 32;
		visibleRows = 0;

		panelWidth = Screen.screenWidth - 10;
		if (panelWidth > 300)
			panelWidth = 300;

		titleLines = Fonts.font.wrap(text, panelWidth - 20);

		headerHeight = GameCanvas.lineHeight;
		int length = titleLines.length;

		if (length < 2)
			length = 2;
		panelHeight = ((length + 2) * GameCanvas.fontSize)
				+ MenuItem.defaultHeight + 10;
		scrollRange = 0;
		if (scrollBar != null)
			scrollBar.displayValue = 0;

		posX = (Screen.halfWidth - panelWidth / 2);
		posY = Screen.screenHeight - panelHeight - 10;
		contentY = this.posY;

		textBox = new TypewriterText();
		textBox.start(text, 0, posX + 10, this.posY + 10 + GameCanvas.fontSize,
				panelWidth - 20, Fonts.font);

		for (int i = 0; i < items.size(); i++) {
			MenuItem item = (MenuItem) items.get(i);
			item.configure(
					posX + panelWidth - MenuItem.defaultWidth - 10,
					posY + panelHeight - MenuItem.defaultHeight - 10,
					MenuItem.defaultWidth, MenuItem.defaultHeight, item.text);
			item.setHighlighted(true);
		}

		if (GameCanvas.isPointerMode())
			selectedIndex = 0;
		else
			selectedIndex = -1;

		menuReady = true;
		clearPresses();

		/** Show panel */
		GameCanvas.setPanel(GameCanvas.activePanel);
	}

	/**
	 * Moves one page forward when direction is 1 and one back otherwise, rebuilding menuItems and
	 * the typed text; optionLabels must be set first.
	 */
	private void changePage(int direction) {
		MenuItem nextItem = null, prevItem = null;

		if (direction == 1) {
			pageIndex++;
			// Going past the last page closes the menu: with 3 pages, pressing forward on the last
			// one makes pageIndex 3 and closes. Going back from the first page changes nothing.
			if (pageIndex > optionLabels.length - 1) {
				close();
				return;
			}

		} else {
			pageIndex--;
			if (pageIndex < 0) {
				pageIndex = 0;
				return;
			}
		}
		title = optionLabels[pageIndex];
		menuItems = new ObjectList();

		// The forward button keeps key 4 even when it reads back on the last page, so pressing it
		// takes the closing branch above.
		String label1 = "" + Strings.cont + " >>";
		if (pageIndex == optionLabels.length - 1)
			label1 = Strings.back;

		nextItem = new MenuItem(label1, 4, this);

		nextItem.configure(
				posX + panelWidth - MenuItem.defaultWidth - 10,
				posY + panelHeight - MenuItem.defaultHeight - 10,
				MenuItem.defaultWidth, MenuItem.defaultHeight, nextItem.text);
		nextItem.setHighlighted(true);
		menuItems.add(nextItem);

		// The previous button, key 5, exists only after the first page and sits one button width
		// plus 10 left of the forward one.
		if (pageIndex > 0) {
			prevItem = new MenuItem("<<" + Strings.prevPage, 5, this);
			prevItem.configure(
					posX + panelWidth - 2 * (MenuItem.defaultWidth + 10),
					posY + panelHeight - MenuItem.defaultHeight - 10,
					MenuItem.defaultWidth, MenuItem.defaultHeight,
					prevItem.text);
			prevItem.setHighlighted(true);
			menuItems.add(prevItem);
		}

		textBox = new TypewriterText();
		textBox.start(title, 0, posX + 10,
				this.posY + 10 + GameCanvas.fontSize, panelWidth - 20,
				Fonts.font);
	}

	/** Resets key press state and the idle timer */
	public final void clearPresses() {
		for (int i = 0; i < pressTimes.length; i++)
			pressTimes[i] = 0;
		idleTimer = 0;
		// Setting showState to 0 stops any slide animation in progress.
		showState = 0;

		if (GameScreen.mainPlayer != null)
			GameScreen.mainPlayer.clearPlayerLock();
	}

	/** ========== Input ========== */
	public void onPress(int key, int value) {
		// key is the pressed item's posX and value its posY, as passed by activate.
		switch (key) {
		case 0:
			isActive = false;
			activate((MenuItem) menuItems.get(selectedIndex));
			break;

		case 1:
			close();
			break;

		case 2:
			close();
			ObjectList quests = new ObjectList("menuItems");
			MainQuest quest;

			// Gathers the quests whose targetId or altTargetId equals iconId.
			for (int i = 0; i < QuestLog.list.size(); i++) {
				quest = (MainQuest) QuestLog.list.get(i);
				if (quest.targetId == iconId || quest.altTargetId == iconId)
					quests.add(quest);
			}
			break;

		case 3:
			// value is narrowed to a byte, so values outside -128 to 127 wrap; case 100 narrows
			// actionId the same way, turning 300 into 44.
			CommandSender.getInstance()
					.sendNpcChoice(actionId, (byte) value, (byte) 1);
			isActive = false;
			GameCanvas.keyPressed[0] = false;
			break;

		case 4:
			changePage(1);
			break;

		case 5:
			changePage(0);
			break;

		case 100:
			CommandSender.getInstance().sendListPlayerDialogType(
					(byte) actionId, (byte) value);
			close();
			break;

		default:
			break;
		}
		super.onPress(key, value);
	}

	/** ========== Update ========== */
	public void update3() {
		// Disabled or inactive menus ignore input entirely, and cooldown only counts down while
		// the menu is active.
		if (!menuEnabled)
			return;
		if (!isActive)
			return;

		if (cooldown > 0)
			cooldown--;

		if (menuType == TYPE_DIALOG) {

			/** Previous item */
			if (GameCanvas.isDirectionHeld(2)
					|| GameCanvas.isDirectionHeld(1)) {
				// Dialog selection clamps at both ends rather than wrapping; from the initial -1,
				// the previous keys give 0.
				selectedIndex--;
				if (selectedIndex < 0)
					selectedIndex = 0;
				GameCanvas.consumeKey(2);
				GameCanvas.consumeKey(1);
			}

			/** Next item */
			else if (GameCanvas.isDirectionHeld(0)
					|| GameCanvas.isDirectionHeld(3)) {
				selectedIndex++;
				if (selectedIndex > menuItems.size() - 1)
					selectedIndex = menuItems.size() - 1;
				GameCanvas.consumeKey(0);
				GameCanvas.consumeKey(3);
			}

			else if (GameCanvas.prepare()) {
				/** Select current */
				if (selectedIndex < menuItems.size() && selectedIndex >= 0)
					((MenuItem) menuItems.get(selectedIndex)).press();
				GameCanvas.clearOkKey();
			}
			selectedIndex = clamp(selectedIndex, menuItems.size() - 1, false);

		} else if (menuType == TYPE_LIST) {

			// openList sets layoutMode 2, so list menus opened there read direction keys 1 and 3;
			// -1 switches to keys 2 and 0.
			if (layoutMode == -1) {

				/** Previous item, wrapping */
				if (GameCanvas.isDirectionHeld(2)) {
					selectedIndex--;
					// Selection wraps: with 4 items, previous from 0 gives 3 and next from 3 gives
					// 0; from the initial -1, next gives 0 and previous gives the last item.
					if (selectedIndex < 0)
						selectedIndex = menuItems.size() - 1;
					GameCanvas.consumeKey(2);

				}
				/** Next item, wrapping */
				else if (GameCanvas.isDirectionHeld(0)) {
					selectedIndex++;
					if (selectedIndex > menuItems.size() - 1)
						selectedIndex = 0;
					GameCanvas.consumeKey(0);
				}

				else if (GameCanvas.prepare()) {
					/** Select current */
					if (selectedIndex < menuItems.size() && selectedIndex >= 0)
						((MenuItem) menuItems.get(selectedIndex)).press();
					GameCanvas.clearOkKey();
				}

			} else {
				/** Previous item, wrapping */
				if (GameCanvas.isDirectionHeld(1)) {
					selectedIndex--;
					if (selectedIndex < 0)
						selectedIndex = menuItems.size() - 1;
					GameCanvas.consumeKey(1);
				}

				/** Next item, wrapping */
				else if (GameCanvas.isDirectionHeld(3)) {
					selectedIndex++;
					if (selectedIndex > menuItems.size() - 1)
						selectedIndex = 0;
					GameCanvas.consumeKey(3);
				}

				else if (GameCanvas.prepare()) {
					/** Select current */
					if (selectedIndex < menuItems.size() && selectedIndex >= 0)
						((MenuItem) menuItems.get(selectedIndex)).press();
					GameCanvas.clearOkKey();
				}
			}
		}

		if (!GameCanvas.useTouch && selectedIndex < menuItems.size()
				&& selectedIndex >= 0)
			((MenuItem) menuItems.get(selectedIndex)).hovered = true;
		super.handleInput();
	}

	/** ========== Draw ========== */
	public void draw2(ScaledGraphics g) {
		GameCanvas.renderHud(g);

		if (!menuReady)
			return;

		if (menuType == TYPE_DIALOG) {
			int textX = posX + 5;
			int textY = posY + GameCanvas.fontSize;
			UiPainter.drawFramedBox(g, posX, posY, panelWidth, panelHeight,
					true);

			Character speaker;
			// With no character matching iconId and iconStyle only the frame is drawn, with no
			// text or buttons.
			if ((speaker = Character.find(iconId, iconStyle)) != null) {
				speaker.drawPortrait(g, textX, posY);
				UiPainter.drawString(g, speaker.name, textX, textY, 0);

				// Text overflow: clips to the area between the 18-pixel header and the buttons and
				// shifts the text up by the scroll offset.
				if (overflowing && scrollRange > 0) {
					g.setClip(posX, posY + 18, panelWidth, panelHeight
							- MenuItem.defaultHeight - 25 - 18);
					g.translate(0, -scrollBar.displayValue);
				}

				if (textBox != null)
					textBox.draw(g, textScroll);

				GameCanvas.renderHud(g);

				if (scrollRange > 0 && scrollBar != null
						&& scrollBar.displayValue < scrollRange)
					UiPainter.drawScrollArrow(g, posX + panelWidth - 20, posY
							+ panelHeight - 60, 0);

				// Button overflow: clips inside the 10-pixel side margins and shifts the buttons
				// left by the scroll offset.
				if (!overflowing && scrollRange > 0) {
					g.setClip(posX + 10, posY, panelWidth - 20, panelHeight);
					g.translate(-scrollBar.displayValue, 0);
				}

				for (int i = 0; i < menuItems.size(); i++) {
					MenuItem item = (MenuItem) menuItems.get(i);
					item.draw(g, item.left, item.top);
				}
				return;
			}
			return;

		}

		if (menuType == TYPE_LIST) {
			UiPainter.drawFramedBox(g, posX, contentY, panelWidth, panelHeight,
					false);
			Fonts.font_small.drawText(g, title, posX + panelWidth / 2,
					contentY + 4, 2);
			g.setColor(-855308);
			g.fillRectScaled(posX, contentY + 16, panelWidth - 1, 1);

			if (scrollRange > 0) {
				g.setClip(posX, contentY + (GameCanvas.fontSize + 5),
						panelWidth, panelHeight - (GameCanvas.fontSize + 5) - 2);
				g.translate(0, -scrollBar.displayValue);
			}

			for (int i = 0; i < menuItems.size(); i++) {
				MenuItem item = (MenuItem) menuItems.get(i);
				item.draw(g, item.left, item.top);
			}

			GameCanvas.renderHud(g);
			return;
		}

	}

	public final void close() {
		// Only the current menu is deactivated, but key 0's pressed and held states are cleared in
		// every case.
		if (this == GameCanvas.currentMenu) {
			isActive = false;
		}

		GameCanvas.keyPressed[0] = false;
		GameCanvas.keyHeld[0] = false;
	}

	public void tick() {
		// showOffset moves by panelHeight per tick; with width 300 and height 100 it reaches 300
		// in three ticks, where opening stops, while closing stops at 0 and then calls close.
		if (showState > 0) {
			showState++;
			if (showOffset < panelWidth) {
				showOffset += panelHeight;
				if (showOffset >= panelWidth) {
					showOffset = panelWidth;
					showState = 0;
				}
			}
		}

		else if (showState < 0) {
			showState--;
			if (showOffset > 0) {
				showOffset -= panelHeight;
				if (showOffset <= 0) {
					showOffset = 0;
					showState = 0;
					close();
				}
			}
		}

		if (!menuReady)
			return;

		if (menuType == TYPE_DIALOG) {
			if (textBox != null)
				textBox.tick();

			for (int i = 0; i < menuItems.size(); i++) {
				MenuItem item = (MenuItem) menuItems.get(i);
				item.handleClick();

				if (!overflowing && scrollBar != null) {
					item.setOffsetX(scrollBar.displayValue);
				}
			}

			if (scrollRange > 0) {
				// A touch inside the panel drives the scroll bar: the left update for text
				// overflow, the right update for button overflow.
				if (GameCanvas.isTouched(posX, posY, panelWidth, panelHeight, 0)) {
					if (overflowing)
						scrollBar.updateLeft();
					else
						scrollBar.updateRight();
				}

				scrollBar.step();
			}

		} else if (menuType == TYPE_LIST) {
			for (int i = 0; i < menuItems.size(); i++) {
				MenuItem item = (MenuItem) menuItems.get(i);
				item.handleClick();
				if (scrollBar != null)
					item.setOffsetY(scrollBar.displayValue);
			}

			if (scrollRange > 0) {
				if (GameCanvas.isTouched(posX, contentY, panelWidth, panelHeight,
						0))
					scrollBar.updateLeft();
				scrollBar.step();
			}

			// A press outside the panel, widened by 5 pixels on each side and by the header
			// height, closes the current list menu.
			if (GameCanvas.keyPressed[0]
					&& GameCanvas.currentMenu == this)
				if (!GameCanvas.isTouched(posX - 5, contentY - 5
						- headerHeight, panelWidth + 10, panelHeight + 10
						+ headerHeight, 0))
					close();
		}

		// Eases contentY up toward posY by half the gap each frame, at least 1 pixel: a 40-pixel
		// gap shrinks to 20, 10, 5, 3, 2, 1 and 0.
		if (contentY > posY) {
			int dist = (contentY - posY) >> 1;
			if (dist < 1)
				dist = 1;
			contentY -= dist;
		}

		// Runs only while idleTimer is positive; at 0 the menu is deactivated or closed, then any
		// selected item is activated, cooldown is set to 5 and all key state is cleared.
		if (idleTimer > 0) {
			idleTimer--;
			if (idleTimer == 0) {
				if (this == GameCanvas.currentMenu)
					isActive = false;
				else
					close();

				if (selectedIndex >= 0) {
					activate((MenuItem) menuItems.get(selectedIndex));
					cooldown = 5;
					GameCanvas.clearKeys();
					GameCanvas.resetKeys();
					GameCanvas.keyPressed[0] = false;
				}
			}
		}

		super.updateButtons();
	}

	/** Activate selected menu item */
	private static void activate(MenuItem item) {
		if (item != null) {
			// Only items without a parent and with an action are dispatched, as onPress(posX,
			// posY); key 0 is cleared for any non-null item.
			if (item.parent == null && item.action != null)
				item.action.onPress(item.posX, item.posY);
			GameCanvas.keyPressed[0] = false;
		}
	}

	/** Disable popup menus */
	public static void clears() {
		// Turns off input and item drawing for every PopupMenu until cinitclone runs again, and
		// resets the shared form to list.
		menuEnabled = false;
		menuReady = false;
		menuType = TYPE_LIST;
	}
}

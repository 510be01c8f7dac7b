/*
 * Centred window that draws an ObjectList of items as a numbered grid of 40-pixel cells over the
 * clan screen, which it ticks and renders first. setItems sizes the frame to the list, dropping
 * columns when too wide and attaching ScrollPhysics when too tall, then lays out buttons as soft
 * keys or, on pointer devices, along the frame's bottom with close as a corner icon. Cells before
 * selectedIndex are shaded and tiled, and the cell at selectedIndex is highlighted. onPointerPress
 * maps button ids: -1 shows the clan screen, 0 sends daily-gift request 2, and 1 opens a page
 * dialog whose accept button (id 2) sends request 3.
 */
package game9;

import game9.com.team.sttt.ScreenMetrics;

public final class ItemGridWindow extends BaseScreen2 {

	private int originX;
	private int originY;
	private int width;
	private int height;
	private int cellSize;
	private int columns;
	private int padding;
	private int selectedIndex;
	private int pageNo;
	private int pageCount;
	/**
	 * Static, so every window shares the last list given to setItems; clears sets it to null.
	 */
	public static ObjectList currentList;
	private ScrollPhysics scrollbar;
	private TimedButton closeButton;
	private TimedButton confirmButton;
	private TimedButton extraButton8;
	public boolean selectOnly;
	private boolean loginMode;
	static {
		Static.regClass(23);
		cinitclone();
	}
	public static void cinitclone() {
		currentList = new ObjectList();
	}

	/**
	 * Fields get provisional half-screen values; setItems with an empty list then recomputes size,
	 * origin and buttons.
	 */
	public ItemGridWindow() {
		selectOnly = false;
		loginMode = false;
		closeButton = new TimedButton(Strings.closeLabel, -1, this);
		confirmButton = new TimedButton(Strings.confirmLabel, 0, this);
		cellSize = 40;
		padding = 3;
		width = ScreenMetrics.halfWidth;
		height = ScreenMetrics.halfHeight;
		originX = ScreenMetrics.halfWidth - width / 2;
		originY = ScreenMetrics.halfHeight - height / 2;
		title = Strings.gridTitle;
		columns = 4;
		currentList = new ObjectList();
		setItems(currentList, false, 0, 0);
		setSelectOnly(false, 0);
	}

	public final void setSelectOnly(boolean mode, int selected) {
		selectOnly = mode;
		selectedIndex = selected;
	}

	public final void setPaging(boolean enable, int page, int totalPages) {
		try {
			// Paging mode adds a third button with id 1; exceptions here are swallowed, leaving
			// whatever buttons were already set.
			loginMode = enable;
			pageNo = page;
			pageCount = totalPages;
			if (loginMode) {
				extraButton8 = new TimedButton(Strings.loginCheckLabel, 1, this);
			} else
				extraButton8 = null;
			// Without pointer events the buttons become left, right and centre soft keys instead
			// of on-screen buttons.
			if (!GameCanvas.hasPointerEvents) {
				leftButton = closeButton;
				rightButton = confirmButton;
				if (extraButton8 != null)
					centerButton = extraButton8;
				else
					centerButton = null;
			} else {
				if (extraButton8 != null) {
					// With the extra button it sits bottom-left and confirm bottom-right; close's
					// bottom placement is then replaced by the corner icon below.
					extraButton8.setLayout(originX, originY + height,
							TimedButton.defaultWidth,
							TimedButton.defaultHeight, extraButton8.text);
					confirmButton.setLayout(originX + width
							- TimedButton.defaultWidth, originY + height,
							TimedButton.defaultWidth,
							TimedButton.defaultHeight, confirmButton.text);
					closeButton.setLayout(originX + width
							- TimedButton.defaultWidth, originY + height,
							TimedButton.defaultWidth,
							TimedButton.defaultHeight, closeButton.text);
				} else {
					confirmButton.setLayout(originX + width / 2
							- TimedButton.defaultWidth / 2, originY + height,
							TimedButton.defaultWidth,
							TimedButton.defaultHeight, confirmButton.text);
					closeButton.setLayout(originX + width
							- TimedButton.defaultWidth, originY + height,
							TimedButton.defaultWidth,
							TimedButton.defaultHeight, closeButton.text);
				}
				// The close button becomes an icon in the top right corner
				closeButton.setIconText(originX + width
						- GameScreen.cachedImage.target - 5, originY + 5, "",
						GameScreen.cachedImage, 2, 0);
				closeButton.setVisible(false);
				closeButton.setAltDraw(false);
				closeButton.iconMode = 1;
			}
		} catch (Exception localException) {
		}
	}

	public final void setItems(ObjectList items, boolean enableScroll,
			int page, int totalPages) {
		if (items == null)
			return;
		// Runs first so extraButton8 exists before the layout at the end; its positions use the
		// old origin and are redone below.
		setPaging(enableScroll, page, totalPages);
		currentList = items;
		columns = 4;
		// Four columns give 8 + 4 × 43 − 3 = 177 pixels.
		width = 8 + columns * (cellSize + padding) - padding;
		// Rows round up: 9 items in 4 columns give 2 + 1 = 3 rows.
		int k = currentList.size() / columns
				+ (currentList.size() % columns > 0 ? 1 : 0);
		// Header 20 plus padding, each row a cell, padding and label line, plus 2; with font
		// height 12, 3 rows give 20 + 3 + 3 × 55 + 2 = 190.
		height = 20 + padding + k * (cellSize + padding + Font.font.getHeight())
				+ 2;
		int j;
		// Fewer columns when the grid is wider than the screen
		if (width > ScreenMetrics.screenWidth) {
			width = ScreenMetrics.screenWidth;
			// Columns that fit: a 150-pixel screen gives (150 + 3 − 8) / 43 = 3.
			columns = (width + padding - 8) / (cellSize + padding);
			k = currentList.size() / columns
					+ (currentList.size() % columns > 0 ? 1 : 0);
			height = 20
					+ padding
					+ k
					* (cellSize + padding + Font.font.getHeight()) + 2;
		}
		scrollbar = null;
		// Scroll when the grid is taller than the screen
		if (height > ScreenMetrics.screenHeight - 2
				* (TimedButton.defaultHeight + 3)) {
			// Capped to leave room for two button rows; j, the scroll range, is the hidden part of
			// the rows plus header and 5 pixels.
			height = ScreenMetrics.screenHeight - 2
					* (TimedButton.defaultHeight + 3);
			j = k * (cellSize + padding + Font.font.getHeight()) - height
					+ (20 + padding) + 5;
			// The scrollbar is built from the centred origin of the clamped size, the same origin
			// that is recomputed below.
			scrollbar = new ScrollPhysics(ScreenMetrics.halfWidth - width / 2,
					ScreenMetrics.halfHeight - height / 2, width, height
					- (20 + padding), 0, 0, j, true);
		}
		// Recentred after both clamps so drawing, input and buttons use the final size.
		originX = ScreenMetrics.halfWidth - width / 2;
		originY = ScreenMetrics.halfHeight - height / 2;
		if (!GameCanvas.hasPointerEvents) {
			leftButton = closeButton;
			rightButton = confirmButton;
			if (extraButton8 != null)
				centerButton = extraButton8;
			else
				centerButton = null;
		} else {
			if (extraButton8 != null) {
				extraButton8.setLayout(originX, originY + height,
						TimedButton.defaultWidth, TimedButton.defaultHeight,
						extraButton8.text);
				confirmButton.setLayout(
						originX + width - TimedButton.defaultWidth, originY
								+ height, TimedButton.defaultWidth,
						TimedButton.defaultHeight, confirmButton.text);
				closeButton.setLayout(originX + width
						- TimedButton.defaultWidth, originY + height,
						TimedButton.defaultWidth, TimedButton.defaultHeight,
						closeButton.text);
			} else {
				confirmButton.setLayout(originX + width / 2
						- TimedButton.defaultWidth / 2, originY + height,
						TimedButton.defaultWidth, TimedButton.defaultHeight,
						confirmButton.text);
				closeButton.setLayout(originX + width
						- TimedButton.defaultWidth, originY + height,
						TimedButton.defaultWidth, TimedButton.defaultHeight,
						closeButton.text);
			}
			closeButton.setIconText(originX + width
					- GameScreen.cachedImage.target - 5, originY + 5, "",
					GameScreen.cachedImage, 2, 0);
			closeButton.setVisible(false);
			closeButton.setAltDraw(false);
			closeButton.iconMode = 1;
		}
	}

	public final void tick() {
		// The clan screen underneath keeps ticking while this window is open.
		GameCanvas.clanScreen.tick();
		super.tick();
		if (scrollbar != null)
			scrollbar.applyMomentum();
		// Pointer devices poll buttons here, confirm only outside select-only mode; key devices in
		// select-only mode lose the right soft key each tick.
		if (GameCanvas.hasPointerEvents) {
			if (!selectOnly)
				confirmButton.checkClick();
			if (extraButton8 != null)
				extraButton8.checkClick();
			closeButton.checkClick();
		} else if (selectOnly)
			rightButton = null;
	}

	public final void handleInput() {
		super.handleInput();
		// Drag scrolling works only while the pointer is within the frame's horizontal span, at
		// any height.
		if (scrollbar != null
				&& GameCanvas
						.isInArea(originX, 0, width, ScreenMetrics.screenHeight, 0))
			scrollbar.update();
	}

	public final void render(ScaledGraphics g) {
		GameCanvas.clanScreen.render(g);
		super.render(g);
		GameOverlay.drawOrnateFrame(g, originX, originY, width, height, true);
		g.setColor(-805042);
		g.fillRoundRect(originX + 15, originY + 5, width - 30, 16, 4, 4);
		Font.font.drawText(g, title, originX + width / 2, originY + 8, 2);
		// Clip below the header, then shift by the scroll offset so rows move under the fixed
		// title.
		g.setClipRect(originX, originY + 20 + padding, width, height - 30);
		if (scrollbar != null)
			g.translate(0, -scrollbar.currentPos);
		for (int i = 0; i < currentList.size(); i++) {
			Item item = (Item) currentList.get(i);
			if (item != null) {
				int offY, offX;
				offY = originY + 20 + padding;
				// Centres the columns in the frame plus 2 pixels; each label sits above its cell,
				// which starts one label line lower.
				offX = originX + (width - columns * (cellSize + padding)) / 2
						+ 2;
				int x = offX + i % columns * (cellSize + padding);
				int y = offY + i / columns
						* (cellSize + padding + Font.font.getHeight());
				Font.font.drawText(g,
						new StringBuffer(String.valueOf(Strings.cellLabel)).append(" ")
								.append(i + 1).toString(), x + cellSize / 2,
						y - 2, 2);
				y += Font.font.getHeight() - 1;
				// Earlier cells get one fill; the selected cell blinks, taking the first colour 12
				// of every 20 frames, unless selectOnly.
				if (i < selectedIndex) {
					g.setColor(-8041424);
					g.fillRect(x, y, cellSize, cellSize);
				} else if (i == selectedIndex) {
					if (!selectOnly) {
						g.setColor(-2436002);
						g.fillRect(x, y, cellSize, cellSize);
						// Blinking highlight on the current cell
						if (GameCanvas.frameCounter % 20 < 12)
							g.setColor(-10144485);
						else
							g.setColor(-6924746);
						g.fillRect(x + 1, y + 1, cellSize - 2, cellSize - 2);
					} else {
						g.setColor(-6924746);
						g.fillRect(x, y, cellSize, cellSize);
					}
				} else {
					g.setColor(-6924746);
					g.fillRect(x, y, cellSize, cellSize);
				}
				item.draw(g, x, y, cellSize, true, true);
				boolean flag = false;
				// Earlier cells are tiled over too, except in paging mode for items with nonzero
				// reserve.
				if (i < selectedIndex && (!loginMode || item.reserve == 0))
					flag = true;
				if (flag)
					GameOverlay.fillTiles(g, x, y, cellSize, cellSize);
			}
		}
		GameCanvas.render(g);
		if (GameCanvas.hasPointerEvents) {
			if (!selectOnly)
				confirmButton.updateAndDraw(g, confirmButton.offsetX,
						confirmButton.offsetY);
			if (extraButton8 != null)
				extraButton8.updateAndDraw(g, extraButton8.offsetX,
						extraButton8.offsetY);
			closeButton.updateAndDraw(g, closeButton.offsetX,
					closeButton.offsetY);
		}
	}

	public final void onPointerPress(int btnId, int value) {
		super.onPointerPress(btnId, value);
		switch (btnId) {
		// Ids match the buttons: -1 close, 0 confirm, 1 paging button, 2 the dialog's accept.
		case -1:
			GameCanvas.clanScreen.show();
			return;
		case 0:
			CommandSender.getInstance().sendDailyGift((byte) '\002');
			GameCanvas.showMessage(Strings.requestSentMessage, false);
			return;
		case 1:
			ObjectList menuItems = new ObjectList("login check");
			menuItems.add(new TimedButton(Strings.acceptLabel, 2, this));
			// Text is prefix, "page/total" such as 2/5, then suffix.
			GameCanvas.showDialog(
					new StringBuffer(String.valueOf(Strings.pageMessagePrefix)).append(" ")
							.append(pageNo).append("/").append(pageCount)
							.append(" ").append(Strings.pageMessageSuffix).toString(),
					menuItems, true, false);
			return;
		case 2:
			CommandSender.getInstance().sendDailyGift((byte) 3);
			GameCanvas.showMessage(Strings.requestSentMessage, false);
			return;
		default:
			break;
		}
	}
	/**
	 * Drops the shared list; cinitclone makes a new empty one.
	 */
	public static void clears() {
		currentList = null;
	}
}

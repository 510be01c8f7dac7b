/*
 * Shows a centred overlay that lays out the static items list as a grid of day-numbered cells over
 * the world screen, which it keeps updating and drawing underneath. setItems sizes the grid from
 * the item count and screen size and adds a scroll bar when the grid would be too tall. Through
 * setPaging it places the close, confirm and optional login buttons, either as soft-key widgets
 * or, with a pointer, on screen. setSelection marks the current cell and whether confirming is
 * locked. onClick sends daily-gift requests through GameServerClient or returns to the world
 * screen.
 */
package game5;

import com.team.sttt.game.GameLoopCanvas;

public final class ItemPickerPanel extends MainScreen {
	public static ObjectList items;
	public boolean locked = false;
	private int panelX, panelY, panelWidth, panelHeight, cellSize, columns, spacing, selectedIndex;
	public boolean loginRequired;
	private int currentPage, totalPages;
	private ScrollBar scrollBar;
	private MenuItem closeButton, confirmButton, loginButton;

	static {
		Static.regClass(23);
		cinitclone();
	}

	public static void cinitclone() {
		items = new ObjectList();
	}

	public ItemPickerPanel() {
		loginRequired = false;
		closeButton = new MenuItem(Images.close, -1, this);
		confirmButton = new MenuItem(Images.receive, 0, this);
		cellSize = 40;
		spacing = 3;
		// Placeholder geometry; setItems below recomputes size and position from the item count.
		panelWidth = GameLoopCanvas.halfWidth;
		panelHeight = GameLoopCanvas.halfHeight;
		panelX = GameLoopCanvas.halfWidth - panelWidth / 2;
		panelY = GameLoopCanvas.halfHeight - panelHeight / 2;
		title = Images.loginGift;
		columns = 4;
		// items is static, so every panel shares one list, and setItems replaces it.
		items = new ObjectList();
		setItems(items, false, 0, 0);
		setSelection(false, 0);
	}

	public final void setSelection(boolean lock, int index) {
		locked = lock;
		selectedIndex = index;
	}

	public final void setPaging(boolean needsLogin, int current, int total) {
		// Any exception in this layout is swallowed, leaving whatever widgets were already set.
		try {
			loginRequired = needsLogin;
			currentPage = current;
			totalPages = total;
			if (loginRequired) loginButton = new MenuItem(Images.receiveAgain, 1, this);
			else loginButton = null;
			if (!GameCanvas.hasPointer) {
				rightWidget = closeButton;
				bottomWidget = confirmButton;
				if (loginButton != null) leftWidget = loginButton;
				else leftWidget = null;
			} else {
				if (loginButton != null) {
					loginButton.initTextItem(panelX, panelY + panelHeight, MenuItem.defaultWidth, MenuItem.defaultHeight, loginButton.text);
					confirmButton.initTextItem(panelX + panelWidth - MenuItem.defaultWidth, panelY + panelHeight, MenuItem.defaultWidth, MenuItem.defaultHeight, confirmButton.text);
					// Confirm and close both go to the bottom-right, but close is then
					// re-initialised as an icon in the top-right corner, 5 px inside the panel
					// edge.
					closeButton.initTextItem(panelX + panelWidth - MenuItem.defaultWidth, panelY + panelHeight, MenuItem.defaultWidth, MenuItem.defaultHeight, closeButton.text);
				} else {
					confirmButton.initTextItem(panelX + panelWidth / 2 - MenuItem.defaultWidth / 2, panelY + panelHeight, MenuItem.defaultWidth, MenuItem.defaultHeight, confirmButton.text);
					closeButton.initTextItem(panelX + panelWidth - MenuItem.defaultWidth, panelY + panelHeight, MenuItem.defaultWidth, MenuItem.defaultHeight, closeButton.text);
				}
				int iconX = panelX + panelWidth - GameInfoScreen.closeButtonIcon.frameWidth - 5;
				int iconY = panelY + 5;
				closeButton.initIconLabelItem(iconX, iconY, "", GameInfoScreen.closeButtonIcon, 2, 0);
				closeButton.setDrawBackground(false);
				closeButton.setIconMode(false);
				closeButton.drawMode = 1;
			}
		} catch (Exception ex) {
		}
	}

	public final void setItems(ObjectList newItems, boolean needsLogin, int nowPage, int total) {
		// A null list returns before any paging or layout change.
		if (newItems == null) {
			return;
		}
		setPaging(needsLogin, nowPage, total);
		items = newItems;
		columns = 4;
		// Width fits columns cells of cellSize plus spacing, with 8 px of padding less one
		// trailing gap: 4 × 43 + 8 − 3 = 177.
		panelWidth = columns * (cellSize + spacing) + 8 - spacing;
		// Ceiling division: 7 items in 4 columns give one full row plus a partial one, so 2 rows.
		int rows = (items.size() / columns) + ((items.size() % columns > 0) ? 1 : 0);
		// A 15 px title area, a gap of spacing + 5 and a 2 px bottom margin surround the rows,
		// each one cell, one gap and one text line tall.
		panelHeight = 15 + (spacing + 5) + rows * (cellSize + spacing + Font.defaultFont.getHeight()) + 2;
		if (panelWidth > GameLoopCanvas.screenWidth) {
			panelWidth = GameLoopCanvas.screenWidth;
			// Columns shrink to what the screen allows: a 160 px screen gives (160 + 3 − 8) / 43 =
			// 3 columns, and rows are then recounted.
			columns = (panelWidth + spacing - 8) / (cellSize + spacing);
			rows = (items.size() / columns) + ((items.size() % columns > 0) ? 1 : 0);
			panelHeight = 15 + (spacing + 5) + rows * (cellSize + spacing + Font.defaultFont.getHeight()) + 2;
		}
		// Leaves room for two button rows. A scroll bar, placed where the panel is re-centred
		// below, is created only when the grid is taller than that, and dropped when it fits.
		if (panelHeight > GameLoopCanvas.screenHeight - 2 * (MenuItem.defaultHeight + 3)) {
			panelHeight = GameLoopCanvas.screenHeight - 2 * (MenuItem.defaultHeight + 3);
			// Scroll range is the full grid height less the visible height, plus the 23 px title
			// offset and 5 px of slack; the bar itself is 23 px shorter than the panel.
			int maxOffset = rows * (cellSize + spacing + Font.defaultFont.getHeight()) - panelHeight + (20 + spacing) + 5;
			scrollBar = new ScrollBar(GameLoopCanvas.halfWidth - panelWidth / 2, GameLoopCanvas.halfHeight - panelHeight / 2, panelWidth, panelHeight - (20 + spacing), 0, 0, maxOffset, true);
		} else {
			scrollBar = null;
		}
		panelX = GameLoopCanvas.halfWidth - panelWidth / 2;
		panelY = GameLoopCanvas.halfHeight - panelHeight / 2;
		// Repeats setPaging's button layout, which ran against the old geometry, so the final
		// button positions follow the re-centred panel.
		if (!GameCanvas.hasPointer) {
			rightWidget = closeButton;
			bottomWidget = confirmButton;
			if (loginButton != null) leftWidget = loginButton;
			else leftWidget = null;
		} else {
			if (loginButton != null) {
				loginButton.initTextItem(panelX, panelY + panelHeight, MenuItem.defaultWidth, MenuItem.defaultHeight, loginButton.text);
				confirmButton.initTextItem(panelX + panelWidth - MenuItem.defaultWidth, panelY + panelHeight, MenuItem.defaultWidth, MenuItem.defaultHeight, confirmButton.text);
				closeButton.initTextItem(panelX + panelWidth - MenuItem.defaultWidth, panelY + panelHeight, MenuItem.defaultWidth, MenuItem.defaultHeight, closeButton.text);
			} else {
				confirmButton.initTextItem(panelX + panelWidth / 2 - MenuItem.defaultWidth / 2, panelY + panelHeight, MenuItem.defaultWidth, MenuItem.defaultHeight, confirmButton.text);
				closeButton.initTextItem(panelX + panelWidth - MenuItem.defaultWidth, panelY + panelHeight, MenuItem.defaultWidth, MenuItem.defaultHeight, closeButton.text);
			}
			int iconX = panelX + panelWidth - GameInfoScreen.closeButtonIcon.frameWidth - 5;
			int iconY = panelY + 5;
			closeButton.initIconLabelItem(iconX, iconY, "", GameInfoScreen.closeButtonIcon, 2, 0);
			closeButton.setDrawBackground(false);
			closeButton.setIconMode(false);
			closeButton.drawMode = 1;
		}
	}

	public final void updateTimer() {
		// The world screen is updated first, so the game keeps running beneath the panel.
		GameCanvas.worldScreen.updateTimer();
		super.updateTimer();
		if (scrollBar != null) {
			scrollBar.settle();
		}
		if (GameCanvas.hasPointer) {
			// When locked, the confirm button takes no input and is not drawn.
			if (!locked) confirmButton.handleInput();
			if (loginButton != null) loginButton.handleInput();
			closeButton.handleInput();
		} else {
			if (locked) {
				// Without a pointer, locking removes the confirm widget; only setPaging or
				// setItems put it back.
				bottomWidget = null;
			}
		}
	}

	public final void updateWidgets() {
		super.updateWidgets();
		// The scroll bar takes input only when the tested point lies within the panel's horizontal
		// span, over the full screen height.
		if (scrollBar != null && GameCanvas.isPointInRect(panelX, 0, panelWidth, GameLoopCanvas.screenHeight, 0)) scrollBar.update();
	}

	public final void renderOverlay(ScaledGraphics g) {
		GameCanvas.worldScreen.renderOverlay(g);
		super.renderOverlay(g);
		Overlay.drawBorder(g, panelX, panelY, panelWidth, panelHeight, true);
		g.setColor(0xFFF3B74E);
		g.fillRoundRect(panelX + 15, panelY + 5, panelWidth - 30, 16, 4, 4);
		Font.defaultFont.drawText(g, title, panelX + panelWidth / 2, panelY + 8, 2);
		// The clip starts below the 23 px title area, so scrolled cells cannot overdraw the title
		// strip.
		g.setClip(panelX, panelY + 15 + (spacing + 5), panelWidth, panelHeight - 30);
		if (scrollBar != null) g.translate(0, -scrollBar.position);
		for (int i = 0; i < items.size(); i++) {
			Item item;
			if ((item = (Item) items.get(i)) == null) continue;
			// The left offset centres the grid: with width 177 and 4 columns, (177 − 172) / 2 + 2
			// = 4 px.
			int showX = panelX + (panelWidth - columns * (cellSize + spacing)) / 2 + 2;
			int x = showX + i % columns * (cellSize + spacing);
			// Cell i sits at column i % columns and row i / columns; with 4 columns, i = 5 lands
			// in column 1, row 1.
			int y = panelY + 15 + (spacing + 5) + i / columns * (cellSize + spacing + Font.defaultFont.getHeight());
			Font.defaultFont.drawText(g, Images.day + " " + (i + 1), x + cellSize / 2, y - 2, 2);
			y = y + Font.defaultFont.getHeight() - 1;
			// Cells before selectedIndex get their own fill colour, and the selected cell gets a
			// one-pixel light border whose inner colour alternates unless locked. Later cells, and
			// a locked selected cell, get the plain fill.
			if (i < selectedIndex) {
				g.setColor(0xFF854C30);
				g.fillRect(x, y, cellSize, cellSize);
			} else {
				if (i == selectedIndex) {
					if (!locked) {
						g.setColor(0xFFDAD45E);
						g.fillRect(x, y, cellSize, cellSize);
						// The first colour is used for 12 of every 20 frames, which makes the
						// current cell blink.
						if (GameCanvas.frameCounter % 20 < 12) g.setColor(0xFF65351B);
						else g.setColor(0xFF965636);
						g.fillRect(x + 1, y + 1, cellSize - 2, cellSize - 2);
					} else {
						g.setColor(0xFF965636);
						g.fillRect(x, y, cellSize, cellSize);
					}
				} else {
					g.setColor(0xFF965636);
					g.fillRect(x, y, cellSize, cellSize);
				}
			}
			item.draw(g, x, y, cellSize, true, true);
			boolean blockBuy = false;
			if (i < selectedIndex) {
				// Earlier cells are overlaid unless login is required and the item has a nonzero
				// giftStatus.
				if (!loginRequired || item.giftStatus == 0) blockBuy = true;
			}
			if (blockBuy) {
				Overlay.drawTiled(g, x, y, cellSize, cellSize);
			}
		}
		GameCanvas.applyCamera(g);
		if (GameCanvas.hasPointer) {
			if (!locked) confirmButton.render(g, confirmButton.offsetX, confirmButton.offsetY);
			if (loginButton != null) loginButton.render(g, loginButton.offsetX, loginButton.offsetY);
			closeButton.render(g, closeButton.offsetX, closeButton.offsetY);
		}
	}

	public final void onClick(int cmdID, int index) {
		super.onClick(cmdID, index);
		switch (cmdID) {
			case -1: {
				GameCanvas.worldScreen.show();
				break;
			}
			// Confirm sends daily-gift request 2 and shows a wait message.
			case 0: {
				GameServerClient.getInstance().sendDailyGift((byte) 2);
				GameCanvas.showTextDialog(Images.pleaseWaitMsg, false);
				break;
			}
			case 1: {
				// The login button first asks for agreement, showing currentPage/totalPages;
				// agreeing issues command 2, which sends request 3.
				ObjectList options = new ObjectList("login check");
				options.add(new MenuItem(Images.agree, 2, this));
				GameCanvas.showDialog(Images.compensationPrompt + " " + this.currentPage + "/" + this.totalPages + " " + Images.timesSuffix, options, true, false);
				break;
			}
			case 2: {
				GameServerClient.getInstance().sendDailyGift((byte) 3);
				GameCanvas.showTextDialog(Images.pleaseWaitMsg, false);
				break;
			}
		}
	}

	public static void clears() {
		items = null;
	}
}

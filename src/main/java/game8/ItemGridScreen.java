/*
 * Shows a centred panel of labelled cells built from the grid entry strings, where one cell at a
 * time can be selected with key codes or a pointer press, and the panel scrolls vertically when it
 * is too tall. The constructor fills the static list and calls open, which sizes the panel, may
 * reduce the column count and may create a DragTracker. The panel is positioned and the buttons
 * laid out before pageCount is derived. Each frame, handleInput, handleTouch and drawOverlay all
 * read selectedIndex, columns and the scroller's lastPosition. The buttons report ids -1 and 0 to
 * onKey.
 */
package game8;

import com.team.sttt2.GameCanvas;

public final class ItemGridScreen extends GameScreen3 {
	private static ItemList items;
	/**
	 * pageCount is the number of grid rows, not pages; the down key and the drawing layout both
	 * use it as a row count.
	 */
	private int originX, originY, panelWidth, panelHeight, cellSize, columns, pageCount, cellGap, selectedIndex;
	private DragTracker scroller;
	/**
	 * The ids -1 and 0 passed here are the key values that onKey switches on.
	 */
	private UiWidget closeButton = new UiWidget(Strings.closeLabel, -1, this);
	private UiWidget confirmButton = new UiWidget(Strings.confirmLabel, 0, this);

	static {
		Static.regClass(12);
		cinitclone();
	}

	public static void cinitclone() {
		items = new ItemList();
	}

	public ItemGridScreen() {
		cellSize = 40;
		cellGap = 3;
		panelWidth = GameCanvas.halfWidth;
		panelHeight = GameCanvas.halfHeight;
		// This first centring uses a half-screen panel; open recomputes the size and then
		// re-centres.
		originX = GameCanvas.halfWidth - panelWidth / 2;
		originY = GameCanvas.halfHeight - panelHeight / 2;
		title = Strings.gridTitle;
		
		items = new ItemList();
		for (int i = 0; i < Strings.gridEntries.length; i++) {
			Sprite sprite = new Sprite();
			sprite.label = Strings.gridEntries[i][0];
			sprite.caption = Strings.gridEntries[i][1];
			items.add(sprite);
		}
		
		columns = 3;
		open(items);
		// Ceiling division, taken after open so it reflects any reduced column count: 7 items in 3
		// columns gives 2 full rows plus 1, so 3.
		pageCount = items.size() % columns == 0 ? items.size() / columns : items.size() / columns + 1;
		// An empty list gives 0 rows, which is raised to 1.
		pageCount = pageCount < 1 ? 1 : pageCount;
		
		
		selectedIndex = 0;
	}

	// Fits the panel to the list, adds a scroller when it is too tall and lays out the buttons.
	private void open(ItemList list) {
		if (list != null) {
			items = list;
			// For 3 columns of 40 px with a 3 px gap: 3*43 + 10 - 3 = 136.
			panelWidth = columns * (cellSize + cellGap) + 10 - cellGap;
			int rows = items.size() / columns + (items.size() % columns > 0 ? 1 : 0);
			panelHeight = 20 + cellGap + rows * (cellSize + cellGap) + 2;
			if (panelWidth > GameCanvas.screenWidth) {
				panelWidth = GameCanvas.screenWidth;
				// Fits as many columns as the screen allows: for a 120 px screen, (120 + 3 - 8) /
				// 43 = 2.
				columns = (panelWidth + cellGap - 8) / (cellSize + cellGap);
				rows = items.size() / columns + (items.size() % columns > 0 ? 1 : 0);
				panelHeight = 20 + cellGap + rows * (cellSize + cellGap) + 2;
			}
			if (panelHeight > GameCanvas.screenHeight - (UiWidget.buttonHeight + 3)) {
				panelHeight = GameScreen2.touchMode ? GameCanvas.screenHeight - 2 * (UiWidget.buttonHeight + 3)
						: GameCanvas.screenHeight;
				// The maximum scroll is the full content height minus the visible cell area, which
				// excludes the 20 px title band and the gap.
				int maxScroll = rows * (cellSize + cellGap) - panelHeight + (20 + cellGap);
				scroller = new DragTracker(originX, originY, panelWidth, panelHeight - (20 + cellGap), 0, 0, maxScroll, true);
			}
			originX = GameCanvas.halfWidth - panelWidth / 2;
			originY = GameCanvas.halfHeight - panelHeight / 2;
			// Without touch, the buttons fill the screen's soft-button slots. With touch, they sit
			// below the panel, and close also gets a borderless icon near the top-right corner.
			if (!GameScreen2.touchMode) {
				primaryButton = closeButton;
				secondaryButton = confirmButton;
			} else {
				confirmButton.setBounds(originX + panelWidth / 2 - UiWidget.buttonWidth / 2, originY + panelHeight,
						UiWidget.buttonWidth, UiWidget.buttonHeight, confirmButton.label);
				closeButton.setBounds(originX + panelWidth - UiWidget.buttonWidth, originY + panelHeight,
						UiWidget.buttonWidth, UiWidget.buttonHeight, closeButton.label);
				int iconX = originX + panelWidth - Images.closeIcon.width - 5;
				int iconY = originY + 5;
				closeButton.setIcon(iconX, iconY, "", Images.closeIcon, 2, 0);
				closeButton.setBackgroundVisible(false);
				closeButton.setBorderVisible(false);
				closeButton.style = 1;
			}
		}
	}

	public void show() {
		super.show();
	}

	public void update() {
		// The main screen keeps updating underneath this overlay, and scroll momentum advances
		// once per frame.
		GameScreen2.mainScreen.update();
		super.update();
		if (scroller != null) {
			scroller.applyMomentum();
		}
	}

	public void handleInput() {
		super.handleInput();

		// Column and row come from the index before the move, so the edge checks stop wrapping
		// onto another row.
		int col = selectedIndex % columns;
			
		int row = selectedIndex / columns;
		
		if (GameScreen2.isKeyPressed(2)) {
			if(col>0) selectedIndex--;
			
			GameScreen2.clearKey(2);
		} else if (GameScreen2.isKeyPressed(0)) {
			if(col<columns-1) selectedIndex++;
			
			GameScreen2.clearKey(0);
		} else if (GameScreen2.isKeyPressed(1)) {
			if(row>0) selectedIndex -= columns;
			
			GameScreen2.clearKey(1);
		} else if (GameScreen2.isKeyPressed(3)) {
			if(selectedIndex==-1) {
				selectedIndex = 0;
			} else {
				if(row<pageCount-1) selectedIndex += columns;
			}
			GameScreen2.clearKey(3);
		}
		// Clamps after the move. With 7 items in 3 columns, index 5 moved down becomes 8 and is
		// clamped to 6. With an empty list, the clamp ends at -1.
		if(selectedIndex<0) selectedIndex = 0;
		if(selectedIndex>items.size()-1) selectedIndex = items.size() - 1;
	}

	public void handleTouch() {
		super.handleTouch();
		int offset = 0;
		if (GameScreen2.touchMode) {
			if (GameScreen2.popup == null) {
				confirmButton.updateClick();
			}
			closeButton.updateClick();
		} else {
			secondaryButton = confirmButton;
		}
		
		if (scroller != null) {
			// The scroll offset is added to the pointer Y so that a press maps to content rows
			// rather than screen rows.
			offset = scroller.lastPosition;
			if (GameScreen2.isDraggingIn(originX, 0, panelWidth, GameCanvas.screenHeight, 0))
				scroller.updateHorizontal();
		}
		if(GameScreen2.isPressedIn(originX + 5, originY + 20 + cellGap, panelWidth - 10, panelHeight - 28, 0)) {
			// A press 50 px right of the left edge of the cell area lands in column 50 / 43 = 1.
			int tmp = (GameScreen2.pointerX[0] - (originX + 5)) / (cellSize + cellGap);
			int tmp2 = (GameScreen2.pointerY[0] - (originY + 20 + cellGap) + offset) / (cellSize + cellGap);
			int index = tmp + (tmp2 * columns);
			int size = items.size();
			if (index >= 0 && index < size && index != selectedIndex) {
				selectedIndex = index;
			}
		}
	}

	public void drawOverlay(ScaledGraphics グラフィックス) {
		// The main screen is drawn first so the panel covers it.
		GameScreen2.mainScreen.drawOverlay(グラフィックス);
		super.drawOverlay(グラフィックス);
		
		HudRenderer.drawPanel(グラフィックス,originX,originY,panelWidth,panelHeight,true);

		グラフィックス.setColor(-805042);
		グラフィックス.fillRoundRect(originX + 15, originY + 5, panelWidth - 30, 16, 4, 4);

		Font.titleFont.drawString(グラフィックス, title, originX + panelWidth / 2,
				originY + 8, 2);

		// Clipping to the cell area keeps scrolled cells off the title band.
		グラフィックス.setClipRect(originX + 5,
				originY + 20 + cellGap, panelWidth - 10,
				panelHeight - 28);

		if (scroller != null) {
			// Shifts drawing up by the scroll position. The opposite translate after the loop must
			// stay paired with this one.
			グラフィックス.translate(0, -scroller.lastPosition);
		}

		for (int i = 0; i < items.size(); i++) {
			Sprite item = (Sprite) items.get(i);
			if (item != null) {
				// Centres the block of columns horizontally inside the panel.
				int startX = originX + (panelWidth - (columns * (cellSize + cellGap))) / 2 + 2;
				int cx = startX + (i % columns) * (cellSize + cellGap);
				int cy = originY + 20 + cellGap + (i / columns) * (cellSize + cellGap);
				グラフィックス.setColor(-8041424);
				グラフィックス.fillRoundRect(cx, cy, cellSize, cellSize, 4, 4);
				
				// The icon frame plus the label is centred as one unit in the cell.
				int fontWidth = HudRenderer.sliderTrack.width + Font.labelFont.stringWidth(item.label) + 1;
				
				int ux =  cx + cellSize / 2 - fontWidth / 2;
				int uy = cy + 5;
				
				int tx = cx + cellSize / 2 + 2;
				int ty = cy + cellSize - 9;
				
				if(selectedIndex == i) {
					グラフィックス.setColor(-2436002);
					グラフィックス.fillRoundRect(cx, cy, cellSize, cellSize, 4, 4);
					
					// The selected cell alternates between two fills: 12 ticks in one colour, then
					// 8 in the other.
					if (GameScreen2.tick % 20 < 12) {
						グラフィックス.setColor(-10144485);
					} else {
						グラフィックス.setColor(-6924746);
					}
					グラフィックス.fillRoundRect(cx +1, cy +1, cellSize - 2, cellSize - 2, 4, 4);
				}
				
				グラフィックス.setColor(-5281755);
				グラフィックス.fillRoundRect(cx +1, ty -1, cellSize - 2, 9, 4, 4);
				
				HudRenderer.sliderTrack.drawFrame(1, ux, uy, 0, グラフィックス);
				Font.labelFont.drawString(グラフィックス, item.label, ux + HudRenderer.sliderTrack.width + 1, uy + 1, 0);
				Font.captionFont.drawString(グラフィックス, item.caption, tx, ty, 2);
			}
		}
		if (scroller != null) {
			グラフィックス.translate(0, scroller.lastPosition);
		}
		// Restores full-screen clipping for the pointer and buttons.
		グラフィックス.setClipRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		GameScreen2.drawPointer(グラフィックス);
		if (GameScreen2.touchMode) {
			if(GameScreen2.popup == null) confirmButton.draw(グラフィックス, confirmButton.offsetX, confirmButton.offsetY);
			closeButton.draw(グラフィックス, closeButton.offsetX, closeButton.offsetY);
		}
	}

	/**
	 * -1 (close) returns to the main screen; 0 (confirm) shows the confirmation message.
	 */
	public void onKey(int key, int keyVal) {
		super.onKey(key, keyVal);
		switch (key) {
		case -1:
			GameScreen2.mainScreen.show();
			break;
		case 0:
			GameScreen2.showMessage(Strings.confirmMessage, false);
			break;		
		}
	}

	/**
	 * Drops the shared static list; it is refilled by cinitclone or the constructor.
	 */
	public static void clears() {
		items = null;
	}
}

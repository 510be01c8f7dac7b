/*
 * Shows a modal grid of numbered item slots drawn over the current screen, which keeps updating
 * and drawing underneath. open takes the item list, sizes the panel from the item count and screen
 * size, adds a drag scroller when the grid is too tall, centers it and places the buttons, either
 * as soft keys or on screen in touch mode. setSelection picks the current slot and the read-only
 * mode, and setPage sets the option button and the page numbers shown in its dialog. The static
 * itemList is shared by every instance, and onPress turns the close, use, option and confirm codes
 * into server requests or dialogs.
 */
package game8;

import com.team.sttt2.GameCanvas;

// Grid panel that lists items in numbered slots and highlights the current slot.
// Slots before the current one are marked as already taken.
public final class ItemGridPanel2 extends GameScreen3 {
	
	/**
	 * cellSize and padding are in pixels; a grid row is cellSize + padding + font height tall,
	 * because each cell has a slot label above it.
	 */
	private int posX, posY, width, height, cellSize, columns, padding, selectedIndex, pageIndex, pageCount;
	/**
	 * Static, so opening one panel replaces the list that every instance draws.
	 */
	public static ItemList itemList;
	/**
	 * Stays null while the grid fits on screen; it is created only in open.
	 */
	private DragTracker scrollBar;
	/**
	 * The codes given to these widgets in the constructor (-1, 0 and 1) are the cases handled in
	 * onPress.
	 */
	private UiWidget closeButton, useButton, optionButton;
	
	// View-only flag — hides Use button
	public boolean readOnly = false;
	/**
	 * When set, earlier slots are tiled over only if their item has a reqStrength of 0.
	 */
	private boolean multiSelect = false;
	
	static {
		Static.regClass(23);
		initItemList();
	}
	
	public static void initItemList() {
		itemList = new ItemList();
	}
	
	public ItemGridPanel2() {
		this.closeButton = new UiWidget(Strings.closeLabel, -1, this);
		this.useButton = new UiWidget(Strings.useLabel, 0, this);
		
		this.cellSize = 40;
		this.padding = 3;
		this.width = GameCanvas.halfWidth;
		this.height = GameCanvas.halfHeight;
		this.posX = GameCanvas.halfWidth - width / 2;
		this.posY = GameCanvas.halfHeight - height / 2;
		
		this.panelTitle = Strings.panelTitle;
		this.columns = 4;
		// Opening an empty list resets the size, e.g. the width becomes 4 * (40 + 3) + 8 - 3 = 177
		// and the height 20 + 3 + 2 = 25, with no scroller.
		itemList = new ItemList();
		this.open(itemList, false, 0, 0);
		this.setSelection(false, 0);
	}
	
	public final void setSelection(boolean viewOnly, int selectedSlot) {
		// Set view-only flag
		this.readOnly = viewOnly;
		// Set selected slot index
		this.selectedIndex = selectedSlot;
	}
	
	// Sets the option button state and the page numbers shown in its dialog, then lays out the buttons
	public final void setPage(boolean multiSelect, int pageIndex, int pageCount) {
		// Any exception raised while laying out the buttons is swallowed.
		try {
			this.multiSelect = multiSelect;
			this.pageIndex = pageIndex;
			this.pageCount = pageCount;	
			
			if (multiSelect) {
				// A new option widget with code 1 is built on each call, so its dialog always
				// shows the current page numbers.
				optionButton = new UiWidget(Strings.optionLabel, 1, this);
			} else {
				optionButton = null;
			}

			// Without touch the buttons become soft keys; in touch mode they are placed on screen
			if (!GameScreen2.touchMode) {
				this.leftButton = this.closeButton;
				this.rightButton = this.useButton;
				if (this.optionButton != null) {
					this.centerButton = this.optionButton;
				} else {
					this.centerButton = null;
				}
			} else {
				if (this.optionButton != null) {
					this.optionButton.initText(this.posX, this.posY + this.height, UiWidget.defaultWidth, UiWidget.defaultHeight, this.optionButton.label);
					this.useButton.initText(this.posX + this.width - UiWidget.defaultWidth, this.posY + this.height, UiWidget.defaultWidth, UiWidget.defaultHeight, this.useButton.label);
					this.closeButton.initText(this.posX + this.width - UiWidget.defaultWidth, this.posY + this.height, UiWidget.defaultWidth, UiWidget.defaultHeight, this.closeButton.label);
				} else {
					this.useButton.initText(this.posX + this.width / 2 - UiWidget.defaultWidth / 2, this.posY + this.height, UiWidget.defaultWidth, UiWidget.defaultHeight, this.useButton.label);
					this.closeButton.initText(this.posX + this.width - UiWidget.defaultWidth, this.posY + this.height, UiWidget.defaultWidth, UiWidget.defaultHeight, this.closeButton.label);
				}
				// In touch mode the close button is then moved to the panel's top-right corner, 5
				// px inside the frame, as a sprite with no background.
				int drawCloseButtonX = this.posX + this.width - GameScreen.buttonSprite.width - 5;
				int drawCloseButtonY = this.posY + 5;
				this.closeButton.initSpriteLabel(drawCloseButtonX, drawCloseButtonY, "", GameScreen.buttonSprite, 2, 0);
				this.closeButton.setDrawBackground(false);
				this.closeButton.setTextMode(false);
				this.closeButton.drawMode = 1;
			}
		} catch (Exception e) { }
	}
	
	// Loads the items, sizes the panel to fit the screen (adding a scroller if too tall) and centers it
	public final void open(ItemList items, boolean multiSelect, int capX, int capY) {
		// A null list is ignored and the panel keeps its previous state.
		if (items == null) return;
		// setPage lays out the buttons with the previous geometry, so the same layout is repeated
		// below once the new size and position are known.
		this.setPage(multiSelect, capX, capY);
		itemList = items;
		this.columns = 4;
		this.width = this.columns * (this.cellSize + this.padding) + 8 - this.padding;
		// The number of rows is the item count divided by columns, rounded up, e.g. 9 items in 4
		// columns give 2 + 1 = 3 rows.
		int numCol = itemList.size() / this.columns + (itemList.size() % this.columns > 0 ? 1 : 0);
		this.height = 20 + this.padding + numCol * (this.cellSize + this.padding + Font.defaultFont.getHeight()) + 2;
		if (this.width > GameCanvas.screenWidth) {
			this.width = GameCanvas.screenWidth;
			// The columns are refitted to the screen width, e.g. a 130 px screen gives (130 + 3 -
			// 8) / 43 = 2 columns.
			this.columns = (this.width + this.padding - 8) / (this.cellSize + this.padding);
			numCol = itemList.size() / this.columns + (itemList.size() % this.columns > 0 ? 1 : 0);
			this.height = 20 + this.padding + numCol * (this.cellSize + this.padding + Font.defaultFont.getHeight()) + 2;
		}

		// The height is capped so two button rows of defaultHeight + 3 still fit on screen.
		if (this.height > GameCanvas.screenHeight - 2 * (UiWidget.defaultHeight + 3)) {
			this.height = GameCanvas.screenHeight - 2 * (UiWidget.defaultHeight + 3);
			// The scroll range is the height of all rows minus the visible area below the 20 +
			// padding header, plus a 5 px margin.
			int maxVec = numCol * (this.cellSize + this.padding + Font.defaultFont.getHeight()) - this.height + (20 + this.padding) + 5;
			// The scroller is only created here, and it is cleared again when a later list fits
			// on screen.
			scrollBar = new DragTracker(this.posX, this.posY, this.width, this.height - (20 + this.padding), 0, 0, maxVec, true);
		} else {
			scrollBar = null;
		}

		// Centering happens only after the final size is known, so the panel stays in the middle
		// of the screen however much it shrank.
		this.posX = GameCanvas.halfWidth - this.width / 2;
		this.posY = GameCanvas.halfHeight - this.height / 2;

		// Without touch the buttons become soft keys; in touch mode they are placed on screen
		if (!GameScreen2.touchMode) {
			this.leftButton = this.closeButton;
			this.rightButton = this.useButton;
			if (this.optionButton != null) {
				this.centerButton = this.optionButton;
			} else {
				this.centerButton = null;
			}
		} else {
			if (this.optionButton != null) {
				this.optionButton.initText(this.posX, this.posY + this.height, UiWidget.defaultWidth, UiWidget.defaultHeight, this.optionButton.label);
				this.useButton.initText(this.posX + this.width - UiWidget.defaultWidth, this.posY + this.height, UiWidget.defaultWidth, UiWidget.defaultHeight, this.useButton.label);
				this.closeButton.initText(this.posX + this.width - UiWidget.defaultWidth, this.posY + this.height, UiWidget.defaultWidth, UiWidget.defaultHeight, this.closeButton.label);
			} else {
				this.useButton.initText(this.posX + this.width / 2 - UiWidget.defaultWidth / 2, this.posY + this.height, UiWidget.defaultWidth, UiWidget.defaultHeight, this.useButton.label);
				this.closeButton.initText(this.posX + this.width - UiWidget.defaultWidth, this.posY + this.height, UiWidget.defaultWidth, UiWidget.defaultHeight, this.closeButton.label);
			}
			int drawCloseButtonX = this.posX + this.width - GameScreen.buttonSprite.width - 5;
			int drawCloseButtonY = this.posY + 5;
			this.closeButton.initSpriteLabel(drawCloseButtonX, drawCloseButtonY, "", GameScreen.buttonSprite, 2, 0);
			this.closeButton.setDrawBackground(false);
			this.closeButton.setTextMode(false);
			this.closeButton.drawMode = 1;
		}
	}
	
	// Per-frame update: scroll momentum and the on-screen buttons
	public final void update() {
		// The screen underneath is updated first, so the game behind the panel keeps running.
		GameScreen2.currentScreen.update();
		super.update();
		if (this.scrollBar != null) {
			this.scrollBar.applyMomentum();
		}
		if (GameScreen2.touchMode) {
			// In read-only mode the use button takes no clicks in touch mode; without touch the
			// right soft key is cleared instead and stays cleared until setPage or open assigns it
			// again.
			if (!this.readOnly) {
				this.useButton.updateClick();
			}
			if (this.optionButton != null) {
				this.optionButton.updateClick();
			}
			this.closeButton.updateClick();
		} else {
			if (this.readOnly) {
				this.rightButton = null;
			}
		}
	}
	
	public final void updateWidgets() {
		super.updateWidgets();
		if (this.scrollBar != null) {
			// Drags count only when the touch falls within the panel's horizontal span, over the
			// full screen height.
			if (GameScreen2.isTouchInRect(this.posX, 0, this.width, GameCanvas.screenHeight, 0)) {
				this.scrollBar.updateHorizontal();
			}
		}
	}

	
	public final void drawOverlay(ScaledGraphics g) {
		GameScreen2.currentScreen.drawOverlay(g);
		super.drawOverlay(g);
		FrameRenderer.drawLargeFrame(g, this.posX, this.posY, this.width, this.height, true);
		g.setColor(0xfff3b74e);
		g.fillRoundRect(this.posX + 15, this.posY + 5, this.width - 30, 16, 4, 4);
		Font.defaultFont.drawText(g, this.panelTitle, this.posX + this.width / 2, this.posY + 8, 2);
		// The clip keeps the cells below the title bar; when the list scrolls, the cells are
		// shifted up by the scroller's last position.
		g.setClipRect(this.posX, this.posY + 20 + this.padding, this.width, this.height - 30);
		if (this.scrollBar != null) {
			g.translate(0, -this.scrollBar.lastPosition);
		}
		boolean isInBound = false;
		
		for (int i = 0; i < itemList.size(); i++) {
			int drawCellX, drawCellNameY, drawIconY;
			
			Item itm;
			if ((itm = (Item) itemList.get(i)) != null) {
				// The grid is centered in the panel, e.g. width 177 with 4 columns gives an offset
				// of (177 - 172) / 2 + 2 = 4 px.
				int boardX = this.posX + (this.width - this.columns * (this.cellSize + this.padding)) / 2 + 2;
				// Cell i sits in column i % columns and row i / columns, e.g. i = 5 with 4 columns
				// is column 1, row 1; null entries draw nothing but still take their place.
				drawCellX = boardX + i % this.columns * (this.cellSize + this.padding);
				int boardY = this.posY + 20 + this.padding + i / this.columns * (this.cellSize + this.padding + Font.defaultFont.getHeight());
				drawCellNameY = boardY - 2;
				Font.defaultFont.drawText(g, new StringBuffer(String.valueOf(Strings.slotLabel)).append(" ").append(i + 1).toString(), drawCellX + this.cellSize / 2, drawCellNameY, 2);
				drawIconY = boardY + Font.defaultFont.getHeight() - 1;
				if (i < this.selectedIndex) {
					g.setColor(0xff854c30);
					g.fillRect(drawCellX, drawIconY, this.cellSize, this.cellSize);
				} else if (i == this.selectedIndex) {
					if (!this.readOnly) {
						g.setColor(0xffdad45e);
						g.fillRect(drawCellX, drawIconY, this.cellSize, this.cellSize);
						// The inner color of the selected cell changes with frameCount, showing
						// one shade for 12 of every 20 frames and the other for 8, so the slot
						// blinks.
						if (GameScreen2.frameCount % 20 < 12) {
							g.setColor(0xff65351b);
						} else {
							g.setColor(0xff965636);
						}
						g.fillRect(drawCellX + 1, drawIconY + 1, this.cellSize - 2, this.cellSize - 2);
					} else {
						g.setColor(0xff965636);
						g.fillRect(drawCellX, drawIconY, this.cellSize, this.cellSize);
					}
				} else {
					g.setColor(0xff965636);
					g.fillRect(drawCellX, drawIconY, this.cellSize, this.cellSize);
				}
				itm.drawItem(g, drawCellX, drawIconY, this.cellSize, true, true);
				isInBound = false;
				// The tiles are drawn over the item after the icon, so the icon stays partly
				// visible.
				if (i < this.selectedIndex) {
					if (!this.multiSelect) {
						isInBound = true;
					} else if (itm.reqStrength == 0) {
						isInBound = true;
					}
				}
				if (isInBound) {
					HudRenderer.fillTiles(g, drawCellX, drawIconY, this.cellSize, this.cellSize);
				}
			}
		}
		
		GameScreen2.drawOverlay(g);
		if (GameScreen2.touchMode) {
			if (!this.readOnly) {
				this.useButton.draw(g, this.useButton.offsetX, this.useButton.offsetY);
			}
			if (this.optionButton != null) {
				this.optionButton.draw(g, this.optionButton.offsetX, this.optionButton.offsetY);
			}
			this.closeButton.draw(g, this.closeButton.offsetX, this.closeButton.offsetY);
		}
	}
	
	public final void onPress(int keyCode, int timeMS) {
		super.onPress(keyCode, timeMS);
		switch (keyCode) {
		// exit
		case -1:
			// Close asks the underlying screen to close, not this panel.
			GameScreen2.currentScreen.onClose();
			break;
		case 1:
			ItemList boothUI = new ItemList("login check");
			boothUI.add(new UiWidget(Strings.confirmLabel, 2, this));
			// The option dialog shows the page numbers given to setPage and offers a confirm
			// widget with code 2, which comes back into this method.
			GameScreen2.showDialog(new StringBuffer(String.valueOf(Strings.pageLabel)).append(" ").append(this.pageIndex).append("/").append(this.pageCount).append(" ").append(Strings.pageSuffix).toString(), boothUI, true, false);
			break;
		case 0:
			// Use and confirm send the same request with codes 2 and 3, then show the same
			// message.
			NetCommands.getInstance().sendDailyGift((byte) 2);
			GameScreen2.showMessage(Strings.exitMessage, false);
			break;
		case 2:
			NetCommands.getInstance().sendDailyGift((byte) 3);
			GameScreen2.showMessage(Strings.exitMessage, false);
			break;
		}
	}
	
	public static void clearItemList() {
		// After this, initItemList or open must run before drawOverlay, which reads the list on
		// every frame.
		itemList = null;
	}	
	
}

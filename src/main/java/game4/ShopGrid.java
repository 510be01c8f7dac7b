/*
 * Shows a scrollable grid of shop items with a selection cursor, a tooltip and command buttons for
 * the selected item, plus a character preview on tabs 4 and 5. reset and update size a
 * ScrollMotion from the item count. render draws the items, slot frames, locked cells, cursor and
 * buttons, while handleInput and handleClicks move the selection by keys or taps. Each selection
 * change goes through refreshSelection, which clears pending sell popups, scrolls, and rebuilds
 * buttons through release from getInstance. The static preview actor is filled by setFocus and
 * setTarget and is rebuilt by cinitclone after clears.
 */
package game4;

import game.com.team.sttt.GameApp;

public class ShopGrid extends PlayerListPanel {
	public Item selectedItem;
	public ObjectList shopItems;
	public ObjectList infoItems;
	private ObjectList commands;
	/**
	 * Preview actor shared by all grids, drawn by render on tabs 4 and 5.
	 */
	private static Actor styles;
	private int columns;
	private int rowsTotal;
	/**
	 * Pixel size of one cell, taken from the width of HudRenderer.images[4].
	 */
	private int cellSize;
	/**
	 * Pixel position of the selected cell, stored by render and read by onActivate.
	 */
	private int cellX;
	private int cellY;
	/**
	 * Size of the drawn slot frame grid; columns and rowsTotal instead follow the item count.
	 */
	private int visibleColumns;
	private int visibleRows;
	public byte sortMode;
	public byte tabIndex;
	public short filterId;
	private ScrollMotion scrollBar2;
	/**
	 * Pixels taken off the bottom of the grid view, used for its clip, tap area and scroll range.
	 */
	public int scrollOffset;
	/**
	 * Item count at the last layout; update lays out again when it changes.
	 */
	private int lastCount;

	static {
		Static.regClass(47);
		cinitclone();
	}

	public static void cinitclone() {
		styles = new Actor();
	}

	public ShopGrid(String playerName, ObjectList shopItems, int slotCount) {
		this.shopItems = new ObjectList("vecShop");
		this.infoItems = new ObjectList("vecInfoSS");
		this.commands = new ObjectList("vecCmd");
		new BarBackground();
		this.sortMode = 0;
		this.tabIndex = 0;
		this.filterId = 0;
		this.scrollOffset = 0;
		this.lastCount = 0;
		this.playerName = playerName;
		this.shopItems = shopItems;
		this.selectedIndex = 0;
		this.cellSize = ImageUtil.getWidth(HudRenderer.images[4].image);
		// At least one full screen of slots is drawn; with 5 columns, 23 slots give 23 / 5 + 1 = 5
		// rows.
		if (slotCount < PlayerListPanel.COLUMNS * PlayerListPanel.ROWS) {
			slotCount = PlayerListPanel.COLUMNS * PlayerListPanel.ROWS;
		}

		this.visibleColumns = PlayerListPanel.COLUMNS;
		this.visibleRows = slotCount % this.visibleColumns == 0 ? slotCount / this.visibleColumns
				: slotCount / this.visibleColumns + 1;
		this.reset();
	}

	/**
	 * Rows round up and are at least 1, so an empty shop still gets one row; 12 items in 5 columns
	 * make 3 rows. The scroll range is content height minus view height, the view being
	 * GRID_HEIGHT minus offset.
	 */
	private void layoutGrid(int count, int offset) {
		this.columns = PlayerListPanel.COLUMNS;
		this.rowsTotal = count % this.columns == 0 ? count / this.columns : count / this.columns + 1;
		this.rowsTotal = this.rowsTotal < 1 ? 1 : this.rowsTotal;
		int contentH = this.rowsTotal * (this.cellSize + PlayerListPanel.CELL_GAP) - PlayerListPanel.GRID_HEIGHT
				+ offset;
		this.scrollBar2 = new ScrollMotion(PlayerListPanel.GRID_X, PlayerListPanel.GRID_Y, PlayerListPanel.GRID_WIDTH,
				PlayerListPanel.GRID_HEIGHT - offset, 0, 0, contentH, true);
	}

	public final void reset() {
		super.reset();
		this.commands.clear();
		this.resetPanel();
		// With keys usable, selection starts at the first cell and buttons are built when there
		// are items; in pointer-only play nothing is selected until a tap.
		if (GameCanvas.canRunWithoutPointer()) {
			this.selectedIndex = 0;
			if (this.shopItems.size() > 0) {
				this.release(this.getInstance());
			}
		} else {
			this.selectedIndex = -1;
			this.release((ObjectList) null);
			this.selectedItem = null;
		}

		this.layoutGrid(this.shopItems.size(), this.scrollOffset);
	}

	public final void render(ScaledGraphics g) {
		g.setClip(PlayerListPanel.GRID_X, PlayerListPanel.GRID_Y, PlayerListPanel.GRID_WIDTH,
				PlayerListPanel.GRID_HEIGHT - this.scrollOffset);
		// Items, frames and cursor are drawn in content coordinates; the translate scrolls them
		// and the clip hides what lies outside the view.
		g.translate(0, -this.scrollBar2.offset);
		int x0 = PlayerListPanel.GRID_X;
		int y0 = PlayerListPanel.GRID_Y;
		int cols = this.columns;
		int y1 = y0;
		int x1 = x0;
		ScaledGraphics gfx = g;
		ShopGrid self = this;

		for (int index = 0; index < self.shopItems.size(); ++index) {
			Item item;
			if ((item = (Item) self.shopItems.get(index)) != null) {
				int itemX = PlayerListPanel.GRID_X + PlayerListPanel.CELL_GAP;
				int itemY = PlayerListPanel.GRID_Y + PlayerListPanel.CELL_GAP;
				// Item i lands at column i % cols and row i / cols; with 5 columns item 7 is at
				// column 2, row 1.
				item.drawItem(gfx, itemX + index % cols * (self.cellSize + PlayerListPanel.CELL_GAP),
						itemY + index / cols * (self.cellSize + PlayerListPanel.CELL_GAP), self.cellSize, true, true);
			}
		}

		// Frames are drawn for visibleRows by visibleColumns slots, however many items exist.
		for (int row = 0; row < self.visibleRows; ++row) {
			for (int col = 0; col < self.visibleColumns; ++col) {
				int cellLeft = x1 + PlayerListPanel.CELL_GAP + col * (self.cellSize + PlayerListPanel.CELL_GAP);
				int cellTop = y1 + PlayerListPanel.CELL_GAP + row * (self.cellSize + PlayerListPanel.CELL_GAP);
				gfx.drawRegion(HudRenderer.images[4], 0, 0, self.cellSize, self.cellSize, 0, cellLeft, cellTop, 0);
				if (self.mode == 1) {
					// The unlocked limit is Player.maxHp2, or Player.maxMp when sortMode is 4, and
					// applies only in panel mode 1.
					int limit = Player.maxHp2;
					if (self.sortMode == 4) {
						limit = Player.maxMp;
					}

					// slots past the unlocked count are drawn as locked
					if (col + row * self.visibleColumns >= limit) {
						gfx.drawRegion(HudRenderer.backgroundImage, 0, 0, 16, 16, 0, cellLeft + self.cellSize / 2,
								cellTop + self.cellSize / 2, 3);
						if (HudRenderer.dialogImage != null && HudRenderer.dialogImage.image != null) {
							gfx.drawImage(HudRenderer.dialogImage, cellLeft + self.cellSize / 2,
									cellTop + self.cellSize / 2, 3);
						} else {
							// Loaded on first need, so the overlay is drawn from the next frame
							// on.
							HudRenderer.dialogImage = HudRenderer.loadImage("/misc/", "item_bound");
						}
					}
				}
			}
		}

		// The cursor is drawn only in MainScreen state 1, and it stores cellX and cellY for
		// drawCursorBox and onActivate.
		if (MainScreen.matchesState((byte) 1)) {
			int index = self.selectedIndex;
			int perRow = self.columns;
			if (index >= 0) {
				int col = index % perRow;
				int row = index / perRow;
				self.cellX = PlayerListPanel.GRID_X + PlayerListPanel.CELL_GAP
						+ col * (self.cellSize + PlayerListPanel.CELL_GAP);
				self.cellY = PlayerListPanel.GRID_Y + PlayerListPanel.CELL_GAP
						+ row * (self.cellSize + PlayerListPanel.CELL_GAP);
				gfx.drawImage(HudRenderer.cursorImage, self.cellX, self.cellY, 0);
			}
		}

		this.drawTooltip(g, this.selectedItem, this.infoItems, PlayerListPanel.TOOLTIP_X, PlayerListPanel.TOOLTIP_Y, 0);
		GameCanvas.resetCamera(g);
		if (MainScreen.matchesState((byte) 1)) {
			// Drawn after resetCamera, so it is passed the scroll offset to place itself.
			drawCursorBox(g, this.selectedIndex, this.cellX, this.cellY, PlayerListPanel.GRID_Y,
					PlayerListPanel.GRID_HEIGHT - this.scrollOffset, this.cellSize, this.scrollBar2.offset);
		}

		if (this.tabIndex == 4 || this.tabIndex == 5) {
			styles.renderAt(g, PlayerListPanel.GRID_X + PlayerListPanel.GRID_WIDTH / 2,
					PlayerListPanel.GRID_Y + PlayerListPanel.GRID_HEIGHT - 5, 0, true, false);
		}

		super.render(g);
		// Buttons draw only on pointer devices, when idle, and while no sell popup is pending.
		if (GameCanvas.hasPointerEvents && !(this.commands == null)) {
			if (GameCanvas.isIdle()) {
				if (GameCanvas.pendingMessage.sellRequests.size() <= 0) {
					for (int i1 = 0; i1 < this.commands.size(); ++i1) {
						MenuItem btn;
						(btn = (MenuItem) this.commands.get(i1)).updateAndDraw(g, btn.posX, btn.posY);
					}

				}
			}
		}
	}

	public void update() {
		super.update();
		int prevOffset = this.scrollBar2.offset;
		this.scrollBar2.animate();
		// Any scroll movement or drag resets the panel; the idle timer advances only while the
		// grid is still.
		if (this.scrollBar2.offset != prevOffset || this.scrollBar2.active) {
			this.resetPanel();
		} else if (this.selectedItem != null) {
			this.updateIdleTimer();
		}

		if (this.selectedItem != null) {
			this.updateHoldRate(this.selectedItem.panelHeight,
					PlayerListPanel.PANEL_BOTTOM - GameCanvas.bottomBarHeight - 5);
			this.updateCostTracking(this.selectedItem);
		}

		// Keeps the scroll range in step when items are added or removed after layout.
		if (this.shopItems.size() != this.lastCount) {
			this.layoutGrid(this.shopItems.size(), this.scrollOffset);
			this.lastCount = this.shopItems.size();
		}

	}

	/**
	 * Keys move one cell per press, and each direction is released after it is read. Direction 2
	 * at the first column leaves the grid by setting MainScreen state 0. With no selection (-1),
	 * Java's -1 % cols gives column -1 and row 0, so direction 3 picks cell 0 and direction 2
	 * leaves the grid.
	 */
	public final void handleInput() {
		super.handleInput();
		boolean moved = false;
		if (MainScreen.matchesState((byte) 1)) {
			int col = this.selectedIndex % this.columns;
			int row = this.selectedIndex / this.columns;
			if (GameCanvas.isDirectionPressed(2)) {
				if (col > 0) {
					--this.selectedIndex;
				} else {
					MainScreen.setAllState((byte) 0);
				}

				GameCanvas.releaseDirection(2);
				moved = true;
			} else if (GameCanvas.isDirectionPressed(0)) {
				if (col < this.columns - 1) {
					++this.selectedIndex;
				}

				GameCanvas.releaseDirection(0);
				moved = true;
			} else if (GameCanvas.isDirectionPressed(1)) {
				if (row > 0) {
					this.selectedIndex -= this.columns;
				}

				GameCanvas.releaseDirection(1);
				moved = true;
			} else if (GameCanvas.isDirectionPressed(3)) {
				if (this.selectedIndex == -1) {
					this.selectedIndex = 0;
				} else if (row < this.rowsTotal - 1) {
					this.selectedIndex += this.columns;
				}

				GameCanvas.releaseDirection(3);
				moved = true;
			}

			if (moved) {
				this.refreshSelection(true);
			}

		}
	}

	public final void handleClicks() {
		// The scroll bar takes touches anywhere in the grid's column strip, over the full screen
		// height.
		if (GameCanvas.isInsideRect(PlayerListPanel.GRID_X, 0, PlayerListPanel.GRID_WIDTH, GameApp.screenHeight, 0)) {
			this.scrollBar2.update();
		}

		if (GameCanvas.isTapZone0(PlayerListPanel.GRID_X, PlayerListPanel.GRID_Y, PlayerListPanel.GRID_WIDTH,
				PlayerListPanel.GRID_HEIGHT - this.scrollOffset, 0)) {
			// Tap position maps to column plus row times columns, with the scroll added to y: with
			// 32-pixel steps, 5 columns and a tap 70 across and 100 down with no scroll, the index
			// is 2 + 3 * 5 = 17. Taps past the last item are ignored.
			int index = (GameCanvas.touchX[0] - PlayerListPanel.GRID_X) / (this.cellSize + PlayerListPanel.CELL_GAP)
					+ (GameCanvas.touchY[0] - PlayerListPanel.GRID_Y + this.scrollBar2.offset)
					/ (this.cellSize + PlayerListPanel.CELL_GAP) * this.columns;
			int count = this.shopItems.size();
			if (index >= 0 && index < count) {
				if (index != this.selectedIndex) {
					this.selectedIndex = index;
				}

				if (!MainScreen.matchesState((byte) 1)) {
					MainScreen.setAllState((byte) 1);
				}

				this.refreshSelection(false);
			}
		}

		// Button clicks are skipped while sell popups are pending, as in render.
		if (GameCanvas.pendingMessage.sellRequests.size() <= 0) {
			if (!(this.commands == null)) {
				for (int i = 0; i < this.commands.size(); ++i) {
					MenuItem btn;
					(btn = (MenuItem) this.commands.get(i)).handleClick();
				}
			}
		}

		super.handleClicks();
	}

	/**
	 * Uses cellX and cellY as stored by the last render, so they match the selection only after
	 * render has drawn the cursor.
	 */
	public final void onActivate() {
		super.onActivate();
		if (this.selectedItem != null) {
			this.scrollToRow(this.selectedItem.panelHeight, 2);
		}

		this.setPosition(
				this.cellX + PlayerListPanel.CELL + PlayerListPanel.CELL / 2,
				this.cellY + ImageUtil.getHeight(HudRenderer.cursorImage.image) - 5
						+ ImageUtil.getWidth(HudRenderer.images[4].image) + this.cellSize / 2);
	}

	/**
	 * Returns null here, so release gets null and this grid builds no buttons.
	 */
	public ObjectList getInstance() {
		return null;
	}

	public final void onHide() {
		super.onHide();
		// Clamps the selection to the last item; an empty shop gives -1.
		if (this.selectedIndex >= this.shopItems.size()) {
			this.selectedIndex = this.shopItems.size() - 1;
		}

		this.refreshSelection(true);
	}

	/**
	 * Drops all pending mode-2 popups from pendingMessage's sellRequests, then clears and rebuilds
	 * the buttons. When scrollToTop is true, the view scrolls until the selected row's bottom
	 * meets the view's bottom: row 3 with 32-pixel steps and a 200-pixel view gives 96 - (200 -
	 * 32) = -72.
	 */
	public void refreshSelection(boolean scrollToTop) {
		GameCanvas.pendingMessage.setModeAll((byte) 2);
		this.resetPanel();
		this.release((ObjectList) null);
		if (scrollToTop) {
			this.scrollBar2.setOffset(this.selectedIndex / this.columns
					* (PlayerListPanel.CELL + PlayerListPanel.CELL_GAP)
					- (PlayerListPanel.GRID_HEIGHT - this.scrollOffset
							- (PlayerListPanel.CELL + PlayerListPanel.CELL_GAP)));
		}

		if (this.selectedIndex >= 0) {
			this.release(this.getInstance());
		}

	}

	/**
	 * Clears the key-bound buttons and the command list first; null leaves no buttons.
	 */
	public final void release(ObjectList menuItems) {
		this.primaryButton = null;
		this.tertiaryButton = null;
		this.secondaryButton = null;
		this.commands.clear();
		if (menuItems == null) {
			return;
		}

		// too many commands: show them behind the overflow button
		if (menuItems.size() > PlayerListPanel.MAX_ITEMS) {
			// With a pointer only the overflow button is shown; with keys it becomes the tertiary
			// button and commands stays empty.
			if (GameCanvas.hasPointerEvents) {
				this.overflowButton = layoutButton(PlayerListPanel.screenWidth, PlayerListPanel.itemWidth,
						PlayerListPanel.cellSize, PlayerListPanel.commandHeight, PlayerListPanel.rowCount,
						this.overflowButton, 1, PlayerListPanel.MAX_ITEMS, 1);
				this.commands.add(this.overflowButton);
				return;
			}

			this.tertiaryButton = this.overflowButton;
		} else {
			// commands then refers to the caller's list, so the clear at the next release empties
			// that list as well.
			this.commands = menuItems;

			for (int i = 0; i < this.commands.size(); ++i) {
				MenuItem button = (MenuItem) this.commands.get(i);
				if (GameCanvas.hasPointerEvents) {
					layoutButton(PlayerListPanel.screenWidth, PlayerListPanel.itemWidth, PlayerListPanel.cellSize,
							PlayerListPanel.commandHeight, PlayerListPanel.rowCount, button, i,
							PlayerListPanel.MAX_ITEMS, this.commands.size());
				} else {
					// With keys, the first three buttons go to primary, tertiary and secondary in
					// that order; any more are kept in commands only.
					if (i == 0) {
						this.primaryButton = button;
					}

					if (i == 1) {
						this.tertiaryButton = button;
					}

					if (i == 2) {
						this.secondaryButton = button;
					}
				}
			}
		}

	}

	/**
	 * Copies the main character's parts into the preview, then sets mountPart to value; without a
	 * main character the other parts keep what they last held.
	 */
	public static void setFocus(int index, int value) {
		if (GameScreen.mainChar != null) {
			styles.headPart = GameScreen.mainChar.headPart;
			styles.bodyPart = GameScreen.mainChar.bodyPart;
			styles.legPart = GameScreen.mainChar.legPart;
			styles.weaponPart = GameScreen.mainChar.weaponPart;
			styles.wingPart = GameScreen.mainChar.wingPart;
			styles.mountPart = GameScreen.mainChar.mountPart;
		}

		styles.mountPart = (short) value;
	}

	/**
	 * Makes the same copy, then applies ss unless index is -1, which leaves the main character's
	 * look unchanged.
	 */
	public static void setTarget(int index, short[] ss) {
		if (GameScreen.mainChar != null) {
			styles.headPart = GameScreen.mainChar.headPart;
			styles.bodyPart = GameScreen.mainChar.bodyPart;
			styles.legPart = GameScreen.mainChar.legPart;
			styles.weaponPart = GameScreen.mainChar.weaponPart;
			styles.wingPart = GameScreen.mainChar.wingPart;
			styles.mountPart = GameScreen.mainChar.mountPart;
		}

		if (index != -1) {
			styles.applyStyles(ss);
		}

	}

	/**
	 * Action 1 opens the list from getInstance in the secondary panel; here getInstance returns
	 * null, so nothing opens.
	 */
	public void onPressed(int index, int value) {
		super.onPressed(index, value);
		switch (index) {
			case 1 :
				ObjectList list;
				if ((list = this.getInstance()) != null) {
					GameCanvas.secondaryPanel.showList(list, 2, Strings.TITLE_LIST, true);
				}
			default :
		}
	}

	/**
	 * cinitclone must run again before setFocus, setTarget or render on tabs 4 and 5.
	 */
	public static void clears() {
		styles = null;
	}
}

/*
 * Runs a character-info tab made of three parts: an equipment grid of slots, a scrollable list of
 * attribute rows from GameEntity.allVecInfo, and a two-column block of bag values from
 * GameEntity.resistVecInfo under the character figure. Focus moves between the tab list (state 0),
 * the slot grid (state 1) and the attribute list (state 2) through GameScreen3's current state,
 * driven by keys in handleShortcut and touches in updateWidgets. Picking a slot finds the equipped
 * item whose extraValue equals selectedIndex, builds its info and passes its command buttons to
 * setItems. Compact mode swaps the source to Player.fashion and the slot count to maxSlotsCompact.
 * Construction needs cinitclone to have filled the static tables.
 */
package game8;

public final class MyInfoTab extends ListPopup {
	/**
	 * Row of the attribute list under keyboard focus; keys and taps move it, and it is used for
	 * the underline and to centre the scroll.
	 */
	private byte selected;
	/**
	 * Equipped item in the selected slot, or null when the slot is empty or focus has left the
	 * grid.
	 */
	private Item focusedItem;
	private ItemList infoList = new ItemList("Tab_MyInfo vecInfoSS");
	private ItemList cmdList = new ItemList("Tab_MyInfo vecCmd");
	private byte columns;
	private byte rows;
	/**
	 * Vertical scroll of the attribute list; lastPosition is the pixel offset subtracted when
	 * drawing and added when mapping a touch to a row.
	 */
	private DragTracker listScroll;
	public UiWidget buttonA;
	public UiWidget buttonB;
	private UiWidget cancelButton;
	/**
	 * When true, slots come from Player.fashion and only maxSlotsCompact of them are usable.
	 */
	private boolean compactMode = false;
	private int cursorX;
	private int cursorY;
	private int cellSize;
	private int gridWidth;
	private int infoWidth;
	private int centerX;
	private int cmdY;
	private int baseY;
	/**
	 * Set on each list move or touch; update clears it once pulseTimer reaches
	 * ListPopup.openDelay.
	 */
	private boolean pulsing = false;
	private byte pulseTimer = 0;
	/**
	 * Screen x,y of each slot, indexed by slot number; shared by all instances and rebuilt by each
	 * constructor.
	 */
	private static int[][] slotPositions;
	/**
	 * Screen x,y for each bag value, indexed like itemIds and resistVecInfo.
	 */
	private static int[][] itemPositions;
	private static byte[] itemIds;
	public static byte maxSlots;
	public static byte maxSlotsCompact;

	public static void cinitclone() {
		itemIds = new byte[]{15, 16, 17, 18};
		maxSlots = 8;
		maxSlotsCompact = 5;
	}

	/**
	 * Linear scan of itemIds; throws if called after clears and before cinitclone runs again.
	 */
	public static boolean isItemId(int id) {
		for (int idx = 0; idx < itemIds.length; idx++) {
			if (id == itemIds[idx]) {
				return true;
			}
		}
		return false;
	}

	public MyInfoTab(String str) {
		this.menuType = 2;
		this.text = str;
		this.iconIndex = 1;
		this.cellSize = ImageUtil.getWidth(HudRenderer.images[4].image);
		this.selectedIndex = 0;
		this.rows = ListPopup.rowSize;
		// Columns is maxSlots divided by rows, rounded up: with 8 slots and 3 rows, 8 % 3 is 2, so
		// columns is 8 / 3 + 1 = 3.
		this.columns = (byte) (maxSlots % this.rows == 0 ? maxSlots / this.rows : maxSlots / this.rows + 1);
		slotPositions = IntTableFactory.newPairTable(maxSlots, 2);
		for (int i = 0; i < slotPositions.length; i++) {
			// Slots fill row by row: slot i sits at column i % columns and row i / columns, so
			// with 3 columns slot 4 is at column 1, row 1, each step being one cell plus padding.
			slotPositions[i][0] = ListPopup.contentX + ListPopup.padding + i % this.columns * (this.cellSize + ListPopup.padding);
			slotPositions[i][1] = ListPopup.contentY + ListPopup.padding + i / this.columns * (this.cellSize + ListPopup.padding);
		}
		int count = GameEntity.allVecInfo.size();
		// Scroll range is the list height minus the visible height plus padding; 10 rows of 20 px
		// in a 150 px view with padding 4 give 200 - 150 + 4 = 54.
		int maxScroll = count * GameScreen2.rowHeight - ListPopup.contentHeight + ListPopup.padding;
		// The narrow layout scrolls the list inside the lower box; the wide layout has only the
		// list, filling the content area.
		if (!GameScreen2.isWide) {
			this.listScroll = new DragTracker(ListPopup.boxX, ListPopup.boxY, ListPopup.contentWidth, ListPopup.contentHeight, 0, 0, maxScroll, true);
		} else {
			this.listScroll = new DragTracker(ListPopup.contentX, ListPopup.contentY, ListPopup.contentWidth, ListPopup.contentHeight, 0, 0, maxScroll, true);
		}
		this.gridWidth = this.columns * (this.cellSize + 3);
		// The attribute and character area takes whatever width the grid leaves.
		this.infoWidth = ListPopup.contentWidth - this.gridWidth;
		itemPositions = IntTableFactory.newPairTable(itemIds.length, 2);
		// Bag values sit two per row, so the row count is itemIds.length / 2 rounded up: 4 ids
		// give 2 rows, anchored to the content bottom by baseY.
		int itemRows = itemIds.length % 2 == 0 ? itemIds.length / 2 : itemIds.length / 2 + 1;
		this.baseY = ListPopup.contentY + ListPopup.contentHeight - (byte) itemRows * GameScreen2.rowHeight;
		this.centerX = ListPopup.contentX + this.gridWidth + this.infoWidth / 2;
		this.cmdY = this.baseY - 5;
		// Keeps the character anchor no lower than the vertical middle of the content area.
		if (this.cmdY > ListPopup.contentY + ListPopup.contentHeight / 2) {
			this.cmdY = ListPopup.contentY + ListPopup.contentHeight / 2;
		}
		for (int i = 0; i < itemPositions.length; i++) {
			// i % 2 picks the left or right column, a quarter of infoWidth either side of centerX
			// and shifted 3 px left; i / 2 picks the row below baseY.
			itemPositions[i][0] = this.centerX - this.infoWidth / 4 + i % 2 * (this.infoWidth / 2) - 3;
			itemPositions[i][1] = this.baseY + i / 2 * GameScreen2.rowHeight;
		}
	}

	public static void resetBag() {
		// Rebuilds the bag with one zero-valued entry per id, in itemIds order, so entry i is
		// drawn at itemPositions[i].
		GameEntity.resistVecInfo.clear();
		for (int i = 0; i < itemIds.length; i++) {
			PosInfo slot = new PosInfo(itemIds[i], (short) 0, (short) 0, (short) 0);
			GameEntity.resistVecInfo.add(slot);
		}
	}

	/**
	 * Entries match on the attribute id in x; a match is removed and the replacement appended at
	 * the end, so the order changes until sortItems runs.
	 */
	public static void replaceInBag(PosInfo replacement) {
		for (int i = 0; i < GameEntity.resistVecInfo.size(); i++) {
			PosInfo current = (PosInfo) GameEntity.resistVecInfo.get(i);
			if (replacement.x == current.x) {
				GameEntity.resistVecInfo.remove(current);
				GameEntity.resistVecInfo.add(replacement);
			}
		}
	}

	// selection sort, ascending by attribute id
	public static void sortItems() {
		int count = GameEntity.resistVecInfo.size();
		for (int i = 0; i < count - 1; i++) {
			int minIndex = i;
			for (int j = i + 1; j < count; j++) {
				PosInfo current = (PosInfo) GameEntity.resistVecInfo.get(j);
				PosInfo minItem = (PosInfo) GameEntity.resistVecInfo.get(minIndex);
				if (current.x < minItem.x) {
					minIndex = j;
				}
			}
			// Each pass swaps the smallest remaining id into position i; ItemList.set takes the
			// object first and the index second.
			if (minIndex != i) {
				ItemList list = GameEntity.resistVecInfo;
				Object temp = list.get(minIndex);
				list.set(list.get(i), minIndex);
				list.set(temp, i);
			}
		}
	}

	public final void update() {
		// Info text refreshes only when the list scroll has come to rest: momentum left the
		// position unchanged and no drag is in progress.
		int previousScroll = this.listScroll.lastPosition;
		this.listScroll.applyMomentum();
		if (this.listScroll.lastPosition == previousScroll && !this.listScroll.tracking && this.focusedItem != null) {
			this.refreshInfo();
		}
		// Leaving the grid drops the slot's command buttons.
		if (!GameScreen3.isCurrentState((byte)1)) {
			this.setItems((ItemList) null);
		}
		if (this.pulsing) {
			this.pulseTimer++;
			if (this.pulseTimer >= ListPopup.openDelay) {
				this.pulsing = false;
				this.pulseTimer = 0;
			}
		}
		// The focused item's info panel scrolls only while the grid has focus; its visible height
		// is the box height less one row and 5 px.
		if (this.focusedItem != null && GameScreen3.isCurrentState((byte)1)) {
			this.updateInfoScroll(this.focusedItem.infoHeight, ListPopup.boxHeight - GameScreen2.rowHeight - 5);
			checkOverflow(this.focusedItem);
		}
		super.update();
	}

	public final void handleShortcut() {
		if (!GameScreen2.isWide) {
			boolean changed = false;
			if (GameScreen3.isCurrentState((byte)1)) {
				// Grid position comes from the flat slot index, in the same row-major order as
				// slotPositions.
				int col = this.selectedIndex % this.columns;
				int row = this.selectedIndex / this.columns;
				// Key 2 steps one column back; from column 0 it hands focus to the tab list (state
				// 0).
				if (GameScreen2.isKeyDown(2)) {
					if (col > 0) {
						this.selectedIndex--;
					} else {
						GameScreen3.setCurrentState((byte)0);
					}
					GameScreen2.consumeKey(2);
					changed = true;
				} else if (GameScreen2.isKeyDown(0)) {
					// Key 0 steps one column forward unless already at the last column or the last
					// usable slot, where focus passes to the attribute list (state 2).
					if (col < this.columns - 1 && this.selectedIndex + 1 < (this.compactMode ? maxSlotsCompact : maxSlots)) {
						this.selectedIndex++;
					} else {
						GameScreen3.setCurrentState((byte)2);
					}
					GameScreen2.consumeKey(0);
					changed = true;
				} else if (GameScreen2.isKeyDown(1)) {
					if (row > 0) {
						this.selectedIndex -= this.columns;
					}
					GameScreen2.consumeKey(1);
					changed = true;
				} else if (GameScreen2.isKeyDown(3)) {
					// Moving down is checked against the slot count, so selectedIndex stays
					// within maxSlots on a partial last row.
					if (row < this.rows - 1 && this.selectedIndex + this.columns < (this.compactMode ? maxSlotsCompact : maxSlots)) {
						this.selectedIndex += this.columns;
					}
					GameScreen2.consumeKey(3);
					changed = true;
				}
				if (changed) {
					// Any grid key reloads the focused item and its command buttons for the
					// current slot.
					this.refreshItems();
				}
			} else if (GameScreen3.isCurrentState((byte)2)) {
				if (GameScreen2.isKeyDown(2)) {
					GameScreen3.setCurrentState((byte)1);
					GameScreen2.consumeKey(2);
				}
				if (GameScreen2.isKeyDown(1)) {
					this.selected--;
					if (this.selected < 0) {
						this.selected = 0;
					}
					// Centres the selected row: with row 5, 20 px rows and a 100 px view, the
					// scroll goes to 100 - 50 = 50.
					this.listScroll.setPosition(this.selected * GameScreen2.rowHeight - ListPopup.contentHeight / 2);
					this.pulsing = true;
					GameScreen2.consumeKey(1);
				} else if (GameScreen2.isKeyDown(3)) {
					this.selected++;
					// Clamps to the last row; with an empty list this leaves selected at -1.
					if (this.selected > GameEntity.allVecInfo.size() - 1) {
						this.selected = (byte) (GameEntity.allVecInfo.size() - 1);
					}
					this.listScroll.setPosition(this.selected * GameScreen2.rowHeight - ListPopup.contentHeight / 2);
					this.pulsing = true;
					GameScreen2.consumeKey(3);
				}
			}
		} else {
			// In the wide layout there is no grid, so key 2 returns straight to the tab list.
			if (GameScreen2.isKeyDown(2)) {
				GameScreen3.setCurrentState((byte)0);
				GameScreen2.consumeKey(2);
			}
			if (GameScreen2.isKeyDown(1)) {
				this.selected--;
				if (this.selected < 0) {
					this.selected = 0;
				}
				this.listScroll.setPosition(this.selected * GameScreen2.rowHeight - ListPopup.contentHeight / 2);
				this.pulsing = true;
				GameScreen2.consumeKey(1);
			} else if (GameScreen2.isKeyDown(3)) {
				this.selected++;
				if (this.selected > GameEntity.allVecInfo.size() - 1) {
					this.selected = (byte) (GameEntity.allVecInfo.size() - 1);
				}
				this.listScroll.setPosition(this.selected * GameScreen2.rowHeight - ListPopup.contentHeight / 2);
				this.pulsing = true;
				GameScreen2.consumeKey(3);
			}
		}
		super.handleShortcut();
	}

	public final void updateWidgets() {
		if (!GameScreen2.isWide) {
			// Slot taps count only while the grid has focus and a fresh press lands in the grid's
			// column.
			if (GameScreen3.isCurrentState((byte)1) && GameScreen2.tapInArea(ListPopup.contentX, ListPopup.contentY, this.gridWidth, ListPopup.contentHeight, 0) && GameScreen2.pressed[0]) {
				for (int i = 0; i < slotPositions.length; i++) {
					if (GameScreen2.tapInArea(slotPositions[i][0], slotPositions[i][1], ListPopup.rowHeight, ListPopup.rowHeight, 0)) {
						int slot = i;
						byte slotCount = maxSlots;
						if (this.compactMode) {
							slotCount = maxSlotsCompact;
						}
						// Slots past the current slot count, such as those beyond maxSlotsCompact
						// in compact mode, are ignored.
						if (slot >= 0 && slot < slotCount) {
							if (slot != this.selectedIndex) {
								this.selectedIndex = slot;
							}
							if (!GameScreen3.isCurrentState((byte)1)) {
								GameScreen3.setCurrentState((byte)1);
								this.setItems(this.getSelectedItems());
							}
							this.refreshItems();
						}
					}
				}
			}
			// A press or hold to the right of the grid moves focus to the attribute list and drops
			// the focused item.
			if (GameScreen2.isInArea(ListPopup.contentX + this.gridWidth, ListPopup.contentY, ListPopup.contentWidth - this.gridWidth, ListPopup.contentHeight, 0) && (GameScreen2.pressed[0] || GameScreen2.held[0]) && !GameScreen3.isCurrentState((byte)2)) {
				GameScreen3.setCurrentState((byte)2);
				this.focusedItem = null;
			}
			if (this.focusedItem == null && GameScreen2.isInArea(ListPopup.boxX, ListPopup.boxY, ListPopup.contentWidth, ListPopup.contentHeight, 0) && (GameScreen2.pressed[0] || GameScreen2.held[0])) {
				if (!GameScreen3.isCurrentState((byte)2)) {
					GameScreen3.setCurrentState((byte)2);
				}
				if (GameScreen2.pressed[0]) {
					// Row under the finger is the touch y relative to the box top, plus the scroll
					// offset, divided by row height: touchY 130, boxY 50, scroll 40 and 20 px rows
					// give row 6.
					int index = (GameScreen2.touchY[0] - ListPopup.boxY + this.listScroll.lastPosition) / GameScreen2.rowHeight;
					int count = GameEntity.allVecInfo.size();
					if (index >= 0 && index < count) {
						if (this.selected != index) {
							this.selected = (byte) index;
						}
					}
				}
				// Pulses on every press or hold in the box, even when the computed row is out of
				// range.
				this.pulsing = true;
			}
			// Drags scroll the list only while it has focus.
			if (GameScreen3.isCurrentState((byte)2)) {
				this.listScroll.updateHorizontal();
			}
		} else {
			if (GameScreen2.isInArea(ListPopup.contentX, ListPopup.contentY, ListPopup.contentWidth, ListPopup.contentHeight, 0) && (GameScreen2.pressed[0] || GameScreen2.held[0])) {
				if (!GameScreen3.isCurrentState((byte)2)) {
					GameScreen3.setCurrentState((byte)2);
				}
				if (GameScreen2.pressed[0]) {
					int index = (GameScreen2.touchY[0] - ListPopup.contentY + this.listScroll.lastPosition) / GameScreen2.rowHeight;
					int count = GameEntity.allVecInfo.size();
					if (index >= 0 && index < count) {
						if (this.selected != index) {
							this.selected = (byte) index;
						}
					}
				}
				this.pulsing = true;
			}
			if (GameScreen3.isCurrentState((byte)2)) {
				this.listScroll.updateHorizontal();
			}
		}
		int i;
		// Lets each command button in cmdList react to clicks.
		if (this.cmdList != null) {
			for (i = 0; i < this.cmdList.size(); ++i) {
				UiWidget btn;
				(btn = (UiWidget)this.cmdList.get(i)).updateClick();
			}
		}
		super.updateWidgets();
	}

	// slot backgrounds, equipped item icons and slot borders
	private void drawFrame(ScaledGraphics g, int x, int y, int cols, int rowCount) {
		// Tile sizes stay 0 when image 6 is missing, giving zero-height slices.
		int tileH = 0;
		int tileW = 0;
		if (HudRenderer.images[6] != null) {
			tileW = ImageUtil.getWidth(HudRenderer.images[6].image);
			tileH = ImageUtil.getHeight(HudRenderer.images[6].image);
		}
		// First pass draws slot backgrounds. Image 6 is a vertical strip with one slice of height
		// tileH / maxSlots per slot, and slot n uses the slice starting at n times that height.
		for (int row = 0; row < rowCount; row++) {
			for (int col = 0; col < cols; col++) {
				byte slotCount = maxSlots;
				if (this.compactMode) {
					slotCount = maxSlotsCompact;
				}
				if (row * cols + col < slotCount) {
					int cellX = x + ListPopup.padding + col * (this.cellSize + ListPopup.padding);
					int cellY = y + ListPopup.padding + row * (this.cellSize + ListPopup.padding);
					// In compact mode, slots from 4 on take their slices from image 21, starting
					// again at its first slice.
					if (this.compactMode && row * cols + col >= 4) {
						g.drawRegion(HudRenderer.images[21], 0, (row * cols + col - 4) * (tileH / maxSlots), tileW, tileH / maxSlots, 0, cellX + this.cellSize / 2,
								cellY + this.cellSize / 2, 3);
					} else {
						g.drawRegion(HudRenderer.images[6], 0, (row * cols + col) * (tileH / maxSlots), tileW, tileH / maxSlots, 0, cellX + this.cellSize / 2, cellY + this.cellSize / 2,
								3);
					}
				}
			}
		}
		// Second pass draws equipped item icons, placed by each item's extraValue rather than by
		// list order, over the backgrounds.
		for (int i = 0; i < slotPositions.length; i++) {
			ItemList source = Player.equipment;
			if (this.compactMode) {
				source = Player.fashion;
			}
			Item item;
			if ((item = (Item) source.get(i)) != null) {
				item.drawIcon(g, slotPositions[item.extraValue][0], slotPositions[item.extraValue][1], this.cellSize, true, true);
			}
		}
		// Third pass draws the border image over each usable cell, last so it frames the icons.
		for (int row = 0; row < rowCount; row++) {
			for (int col = 0; col < cols; col++) {
				byte slotCount = maxSlots;
				if (this.compactMode) {
					slotCount = maxSlotsCompact;
				}
				if (row * cols + col < slotCount) {
					int cellX = x + ListPopup.padding + col * (this.cellSize + ListPopup.padding);
					int cellY = y + ListPopup.padding + row * (this.cellSize + ListPopup.padding);
					g.drawRegion(HudRenderer.images[4], 0, 0, ImageUtil.getWidth(HudRenderer.images[4].image), ImageUtil.getHeight(HudRenderer.images[4].image), 0, cellX, cellY, 0);
				}
			}
		}
	}

	/**
	 * Precondition: resistVecInfo must not hold more entries than itemPositions, which has one row
	 * per id in itemIds.
	 */
	private static void drawBagItems(ScaledGraphics g) {
		int count = GameEntity.resistVecInfo.size();
		for (int i = 0; i < count; i++) {
			PosInfo slot = (PosInfo)GameEntity.resistVecInfo.get(i);
			int x = itemPositions[i][0];
			int y = itemPositions[i][1];
			Font font = HudRenderer.getFont(0, 1);
			// Each value is formatted by its attribute's valueKind and drawn with icon index i.
			HudRenderer.drawLabelWithIcon(g, Item.formatValue(slot.y, Item.nameAttributes[slot.x].valueKind), font, HudRenderer.toggleOff, 1, i, x + 2, y, 2, 2, null);
		}
	}

	private void drawInfoList(ScaledGraphics g, int x, int y, int width) {
		try {
			// Without a pointer, a 1 px line marks keyboard focus; row r starts at y + r *
			// rowHeight, so the line sits at the top of row selected + 1, under the selected row.
			if (!GameScreen2.hasPointer) {
				g.setColor(-8948105);
				g.fillRect(x - 1, y + (this.selected + 1) * GameScreen2.rowHeight, width - 1, 1);
			}
			int count = GameEntity.allVecInfo.size();
			for (int i = 0; i < count; i++) {
				PosInfo info = (PosInfo) GameEntity.allVecInfo.get(i);
				Font font;
				(font = HudRenderer.getFont(0, info.fontColor)).drawString(g, Item.nameAttributes[info.x].label, x, y + i * GameScreen2.rowHeight, 0);
				font.drawString(g, Item.formatValue(info.y, Item.nameAttributes[info.x].valueKind), x + width - 2, y + i * GameScreen2.rowHeight, 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void drawOverlay(ScaledGraphics g) {
		super.drawOverlay(g);
		if (!GameScreen2.isWide) {
			// Rank points are drawn at the content's right edge; bonus points sit to their left,
			// offset by the rank text width, the medal icon width and 10 px.
			String lvString = new StringBuffer().append(GameScreen4.current.rankPoints).toString();
			int lvX = ListPopup.contentX + ListPopup.contentWidth - 2;
			HudRenderer.drawLabelWithIcon(g, lvString, Font.defaultFont, HudRenderer.medalTiles, 1, 0, lvX, ListPopup.contentY + 2, 1, 2, null);
			String expString = new StringBuffer().append(GameScreen4.current.bonusPoints).toString();
			int expX = lvX - Font.defaultFont.stringWidth(lvString) - HudRenderer.medalTiles.width - 10;
			HudRenderer.drawLabelWithIcon(g, expString, Font.defaultFont, HudRenderer.headerTiles, 1, 0, expX, ListPopup.contentY + 2, 1, 2, null);
		}
		int h;
		UiWidget btn;
		// Command buttons are drawn only on pointer devices and only while GameScreen2 is idle.
		if (GameScreen2.hasPointer && this.cmdList != null && GameScreen2.isIdle()) {
			for (h = 0; h < this.cmdList.size(); ++h) {
				btn = (UiWidget)this.cmdList.get(h);
				btn.draw(g, btn.posX, btn.posY);
			}
		}
		if (!GameScreen2.isWide) {
			if (HudRenderer.ribbonRight != null) {
				g.setClipRect(ListPopup.contentX, ListPopup.contentY, ListPopup.contentWidth, ListPopup.contentHeight);
				HudRenderer.ribbonRight.draw(0, this.centerX, this.cmdY - 10, 0, 3, g);
				GameScreen2.restoreClip(g);
			}
			// The grid is drawn from slotPositions[0] less 2 px with all rows and columns;
			// drawFrame itself skips slots past the count.
			this.drawFrame(g, slotPositions[0][0] - 2, slotPositions[0][1] - 2, this.columns, this.rows);
			HudRenderer.drawSpecialFrame(g, ListPopup.boxX, ListPopup.boxY, ListPopup.boxWidth, ListPopup.boxHeight, 1, ListPopup.rowSize, ListPopup.rowHeight + ListPopup.padding, true);
			// The character is drawn at centerX, cmdY, with the ribbon 10 px above it.
			GameScreen4.current.drawCharacter(g, this.centerX, this.cmdY, 0, true, true);
			g.setClipRect(ListPopup.contentX, ListPopup.contentY + 2, ListPopup.contentWidth, ListPopup.contentHeight - 2);
			drawBagItems(g);
			GameScreen2.restoreClip(g);
			if (GameScreen3.isCurrentState((byte)1)) {
				this.drawSelection(g, this.selectedIndex);
			}
			g.setClipRect(ListPopup.boxX, ListPopup.boxY + 2, ListPopup.boxWidth, ListPopup.contentHeight - 2);
			// The list is drawn shifted up by the scroll offset, clipped to the box.
			g.translate(0, -this.listScroll.lastPosition);
			this.drawInfoList(g, ListPopup.boxX + 2, ListPopup.boxY + 2, ListPopup.boxWidth - 1);
			// The focused item's info is drawn over the list in the same box while the grid has
			// focus.
			if (this.focusedItem != null && GameScreen3.isCurrentState((byte)1)) {
				drawItem(g, this.focusedItem, this.infoList, ListPopup.boxX, ListPopup.boxY, 0);
			}
			if (GameScreen3.isCurrentState((byte)2)) {
				GameScreen2.restoreClip(g);
				return;
			}
			GameScreen2.restoreClip(g);
		} else {
			g.setClipRect(ListPopup.contentX + 1, ListPopup.contentY + 2, ListPopup.contentWidth - 2, ListPopup.contentHeight - 4);
			g.translate(0, -this.listScroll.lastPosition);
			this.drawInfoList(g, ListPopup.contentX + 2, ListPopup.contentY + 2, ListPopup.contentWidth - 1);
			GameScreen2.restoreClip(g);
		}
	}

	private void drawSelection(ScaledGraphics g, int slot) {
		// A negative slot, which resetTimer sets outside item mode, draws no cursor.
		if (slot >= 0) {
			g.setClipRect(ListPopup.contentX, ListPopup.contentY, ListPopup.contentWidth, ListPopup.contentHeight);
			this.cursorX = slotPositions[slot][0];
			this.cursorY = slotPositions[slot][1];
			g.drawImage(HudRenderer.selectionFrame, this.cursorX, this.cursorY, 0);
			ListPopup.drawSlotHighlight(g, slot, this.cursorX, this.cursorY, ListPopup.contentY, ListPopup.contentHeight, this.cellSize, 0);
			GameScreen2.restoreClip(g);
		}
	}

	public final void resetTimer() {
		// The title becomes the player's name when one is set.
		if (GameScreen4.current != null && !GameScreen4.current.playerName.equals("")) {
			this.text = GameScreen4.current.playerName;
		}
		super.resetTimer();
		this.cmdList.clear();
		int count = GameEntity.allVecInfo.size();
		// Recomputes the scroll range because the attribute list may have changed size since
		// construction.
		int maxScroll = count * GameScreen2.rowHeight - ListPopup.contentHeight + ListPopup.padding;
		this.listScroll.setMaxPosition(maxScroll);
		this.resetState();
		// Item mode starts on slot 0 and loads its commands if the source holds any items;
		// otherwise no slot is selected and the command list is reset.
		if (GameScreen2.isItemMode()) {
			this.selectedIndex = 0;
			ItemList source = Player.equipment;
			if (this.compactMode) {
				source = Player.fashion;
			}
			if (source.size() > 0) {
				this.setItems(this.getSelectedItems());
			}
		} else {
			this.selectedIndex = -1;
			this.setItems((ItemList) null);
			this.focusedItem = null;
		}
	}

	private ItemList getSelectedItems() {
		// Unless an active item exists and the grid has focus, this returns null and leaves
		// focusedItem as it is.
		if (GameScreen2.activeItem != null && GameScreen3.isCurrentState((byte)1)) {
			ItemList source = Player.equipment;
			if (this.compactMode) {
				source = Player.fashion;
			}
			if (source.size() <= 0) {
				this.focusedItem = null;
			}

			// Scans for the item whose extraValue equals the selected slot; a match sets
			// focusedItem, scrolls its info, rebuilds infoList and returns its slot items. Without
			// a match, focusedItem ends null and null is returned.
			for (int i = 0; i < source.size(); ++i) {
				Item item;
				if ((item = (Item)source.get(i)) != null) {
					if (item.extraValue == this.selectedIndex) {
						this.focusedItem = item;
						this.scrollTo(this.focusedItem.infoHeight, 2);
						ItemList slotItems;
						slotItems = this.focusedItem.getSlotItems(this.focusedItem.subtype);
						this.infoList = Item.buildInfo(this.focusedItem);
						return slotItems;
					}

					this.focusedItem = null;
				} else {
					this.focusedItem = null;
				}
			}
		}

		return null;
	}

	private void refreshItems() {
		// resetState runs before reloading, so the previous slot's state does not carry over.
		this.resetState();
		this.setItems(this.getSelectedItems());
	}

	public final void setItems(ItemList items) {
		// Soft-key mapping and the command list are rebuilt from scratch on each call.
		leftWidget = null;
		bottomWidget = null;
		this.cmdList.clear();
		int i;
		UiWidget btn;
		// With no item commands, pointer devices get the cancel button alone as a laid-out entry;
		// other devices get it on the bottom soft key.
		if (items == null) {
			if (GameScreen2.hasPointer) {
				this.cmdList.add(this.cancelButton);
				for (i = 0; i < this.cmdList.size(); ++i) {
					btn = (UiWidget)this.cmdList.get(i);
					if (GameScreen2.hasPointer) {
						ListPopup.layoutEntry(ListPopup.panelX, ListPopup.panelY, ListPopup.panelWidth, ListPopup.panelHeight, ListPopup.boxWidth, btn, i, ListPopup.maxItems, this.cmdList.size());
					} else {
						if (i == 0) {
							leftWidget = btn;
						}
						if (i == 1) {
							bottomWidget = btn;
						}
						if (i == 2) {
							rightWidget = btn;
						}
					}
				}
			} else {
				bottomWidget = this.cancelButton;
			}
		} else {
			// The cancel button is appended to the caller's list, so the passed list is changed.
			items.add(this.cancelButton);
			// More entries than ListPopup.maxItems collapse into the single page button.
			if (items.size() > ListPopup.maxItems) {
				if (GameScreen2.hasPointer) {
					pageButton = ListPopup.layoutEntry(ListPopup.panelX, ListPopup.panelY, ListPopup.panelWidth, ListPopup.panelHeight, ListPopup.boxWidth, pageButton, 1, ListPopup.maxItems, 1);
					this.cmdList.add(pageButton);
				} else {
					bottomWidget = pageButton;
				}
			} else {
				// Otherwise the passed list itself becomes cmdList; on pointer devices each entry
				// is laid out by position, and on others entries 0, 1 and 2 go to the left, bottom
				// and right soft keys.
				this.cmdList = items;
				for (i = 0; i < this.cmdList.size(); ++i) {
					btn = (UiWidget)this.cmdList.get(i);
					if (GameScreen2.hasPointer) {
						ListPopup.layoutEntry(ListPopup.panelX, ListPopup.panelY, ListPopup.panelWidth, ListPopup.panelHeight, ListPopup.boxWidth, btn, i, ListPopup.maxItems, this.cmdList.size());
					} else {
						if (i == 0) {
							leftWidget = btn;
						}
						if (i == 1) {
							bottomWidget = btn;
						}
						if (i == 2) {
							rightWidget = btn;
						}
					}
				}
			}
		}
	}

	public final void onOpen() {
		super.onOpen();
		// Restores the info scroll of the focused item when the tab opens again.
		if (this.focusedItem != null) {
			this.scrollTo(this.focusedItem.infoHeight, 2);
		}
	}

	public final void createButtons() {
		// The indices 2, 3 and 4 are the ones onPress switches on.
		this.buttonA = new UiWidget(Strings.labelAction, 2, this);
		this.buttonB = new UiWidget(Strings.labelAction, 3, this);
		this.cancelButton = new UiWidget(Strings.labelCompact, 4, this);
	}

	public final void onPress(int index, int side) {
		ItemList items;
		switch (index) {
			case 1:
				// Index 1 opens a dialog listing the selected slot's items, if there are any.
				if ((items = this.getSelectedItems()) != null) {
					GameScreen2.dialogs.open(items, 2, Strings.labelInfo, true);
				}
				break;
			case 2:
				// Needs a focused item; its instanceId is narrowed to a byte for the request.
				NetCommands.getInstance().sendUnequipItem((byte)this.focusedItem.instanceId);
				break;
			case 3:
				NetCommands.getInstance().sendUnequipFashion((byte)this.focusedItem.instanceId);
				break;
			case 4:
				this.compactMode = !this.compactMode;
				// Entering compact mode clamps the slot to the last compact one and relabels the
				// button: with maxSlotsCompact 5, slot 7 becomes 4.
				if (this.compactMode) {
					this.cancelButton.label = Strings.labelExpanded;
					if (this.selectedIndex > maxSlotsCompact - 1) {
						this.selectedIndex = maxSlotsCompact - 1;
					}
				} else {
					this.cancelButton.label = Strings.labelCompact;
				}
				this.refreshItems();
		}
		super.onPress(index, side);
	}

	public static void clears() {
		// After this, isItemId, resetBag and construction throw until cinitclone runs again.
		itemIds = null;
		maxSlots = 0;
		maxSlotsCompact = 0;
		slotPositions = null;
		itemPositions = null;
	}

	static {
		// Registers the class under id 14 before filling the static tables.
		Static.regClass(14);
		cinitclone();
	}
}

/*
 * Shows shop items in a scrolling grid inside the lobby panel's content area. The inherited tick
 * field holds the selected cell index, with -1 for none. Taps and direction keys change it, and
 * selectAndScroll then scrolls to that cell and rebuilds the command buttons from getInstance
 * through clearRefs. getInstance returns null here, so no commands are built unless a subclass
 * overrides it. The grid and its ScrollPhysics are rebuilt whenever the item count changes. A
 * shared static Creature is copied from the map's parts and drawn in modes 4 and 5.
 */
package game9;

public class ShopWindow extends LobbyPanel {
	public Item selectedItem;
	public ObjectList shopItems = new ObjectList("vecShop");
	public ObjectList infoList = new ObjectList("vecInfoSS");
	private ObjectList commands = new ObjectList("vecCmd");
	/**
	 * Static, so every shop window shares one preview creature; applyRenderState and
	 * applyRenderData change it.
	 */
	private static Creature helper;
	private int columns;
	private int rowCount;
	private int cellSize;
	private int originX;
	private int originY;
	private int visibleColumns;
	private int visibleRows;
	/**
	 * 4 makes the lock limit in render use maxMpBase instead of maxHpBase.
	 */
	public byte kind = 0;
	public byte mode = 0;
	public short filterId = 0;
	private ScrollPhysics scrollBar9;
	/**
	 * Shrinks the visible content height by this many pixels, and layoutGrid adds it back to the
	 * scroll range.
	 */
	public int scrollPos;
	private int lastItemCount;

	static {
		Static.regClass(47);
		cinitclone();
	}

	public static void cinitclone() {
		helper = new Creature();
	}

	/**
	 * The slot frame grid always shows at least one full page. For example, with 5 columns and 4
	 * rows, a count of 7 is raised to 20 and gives 4 rows, while 23 gives 23 / 5 + 1 = 5 rows.
	 */
	public ShopWindow(String name, ObjectList shopItems, int count) {
		new Background();
		scrollPos = 0;
		lastItemCount = 0;
		this.name = name;
		this.shopItems = shopItems;
		tick = 0;
		cellSize = GameImage.tilesWideOf(GameOverlay.uiImages[4].image);
		if (count < LobbyPanel.columnCount * LobbyPanel.rows) {
			count = LobbyPanel.columnCount * LobbyPanel.rows;
		}
		visibleColumns = LobbyPanel.columnCount;
		visibleRows = count % visibleColumns == 0 ? count / visibleColumns : count / visibleColumns + 1;
		resetState();
	}

	/**
	 * rowCount rounds up and is at least 1. The scroll range is the grid height beyond the
	 * viewport. For example, 12 items in 5 columns give 3 rows; with cell 20 and gap 2 that is 66
	 * - contentHeight + scroll.
	 */
	private void layoutGrid(int count, int scroll) {
		columns = LobbyPanel.columnCount;
		rowCount = count % columns == 0 ? count / columns : count / columns + 1;
		rowCount = rowCount < 1 ? 1 : rowCount;
		int totalHeight = rowCount * (cellSize + LobbyPanel.gap) - LobbyPanel.contentHeight + scroll;
		scrollBar9 = new ScrollPhysics(LobbyPanel.contentX, LobbyPanel.contentY, LobbyPanel.contentWidth, LobbyPanel.contentHeight - scroll, 0, 0, totalHeight, true);
	}

	/**
	 * With pointer input the first cell is selected, and commands are built only if there are
	 * items. Without it, nothing is selected and all commands are cleared.
	 */
	public final void resetState() {
		super.resetState();
		commands.clear();
		reset();
		if (GameCanvas.isPointerReady()) {
			tick = 0;
			if (shopItems.size() > 0) {
				clearRefs(getInstance());
			}
		} else {
			tick = -1;
			clearRefs((ObjectList) null);
			selectedItem = null;
		}
		layoutGrid(shopItems.size(), scrollPos);
	}

	public final void render(ScaledGraphics graphics) {
		graphics.setClipRect(LobbyPanel.contentX, LobbyPanel.contentY, LobbyPanel.contentWidth, LobbyPanel.contentHeight - scrollPos);
		// The graphics are translated by the scroll position, so cells are drawn in unscrolled
		// content coordinates.
		graphics.translate(0, -scrollBar9.currentPos);
		int x0 = LobbyPanel.contentX;
		int y0 = LobbyPanel.contentY;
		int cols = this.columns;
		int y1 = y0;
		int x1 = x0;
		ScaledGraphics g2 = graphics;
		ShopWindow self = this;
		for (int index = 0; index < self.shopItems.size(); index++) {
			Item item;
			if ((item = (Item) self.shopItems.get(index)) != null) {
				int startX = LobbyPanel.contentX + LobbyPanel.gap;
				int startY = LobbyPanel.contentY + LobbyPanel.gap;
				item.draw(g2, startX + index % cols * (self.cellSize + LobbyPanel.gap), startY + index / cols * (self.cellSize + LobbyPanel.gap), self.cellSize, true, true);
			}
		}
		// The slot frames are drawn after the items, over every visible row and column, including
		// cells with no item.
		for (int row = 0; row < self.visibleRows; row++) {
			for (int col = 0; col < self.visibleColumns; col++) {
				int cellX = x1 + LobbyPanel.gap + col * (self.cellSize + LobbyPanel.gap);
				int cellY = y1 + LobbyPanel.gap + row * (self.cellSize + LobbyPanel.gap);
				g2.drawRegion(GameOverlay.uiImages[4], 0, 0, self.cellSize, self.cellSize, 0, cellX, cellY, 0);
				if (self.level == 1) {
					int maxCount = PlayerCharacter.maxHpBase;
					if (self.kind == 4) {
						maxCount = PlayerCharacter.maxMpBase;
					}
					// In level 1, cells at or beyond the allowed count get a lock overlay. The
					// overlay image is loaded on first need, so on that frame only its frame is
					// drawn.
					if (col + row * self.visibleColumns >= maxCount) {
						g2.drawRegion(GameOverlay.frameImage, 0, 0, 16, 16, 0, cellX + self.cellSize / 2, cellY + self.cellSize / 2, 3);
						if (GameOverlay.panelImage != null && GameOverlay.panelImage.image != null) {
							g2.drawImage(GameOverlay.panelImage, cellX + self.cellSize / 2, cellY + self.cellSize / 2, 3);
						} else {
							GameOverlay.panelImage = GameOverlay.loadImage("/misc/", "item_bound");
						}
					}
				}
			}
		}
		if (BaseScreen2.isStateOnScreens((byte) 1)) {
			int selected = self.tick;
			int cols1 = self.columns;
			int sel = selected;
			ScaledGraphics g3 = graphics;
			ShopWindow self2 = this;
			if (sel >= 0) {
				int col = sel % cols1;
				int row = sel / cols1;
				// originX and originY are kept, not just drawn, because drawMarker and onIdle use
				// them to place things beside the selected cell.
				self2.originX = LobbyPanel.contentX + LobbyPanel.gap + col * (self2.cellSize + LobbyPanel.gap);
				self2.originY = LobbyPanel.contentY + LobbyPanel.gap + row * (self2.cellSize + LobbyPanel.gap);
				g3.drawImage(GameOverlay.iconImage, self2.originX, self2.originY, 0);
			}
		}
		drawItemInfo(graphics, selectedItem, infoList, LobbyPanel.innerX, LobbyPanel.innerY, 0);
		GameCanvas.restoreClip(graphics);
		if (BaseScreen2.isStateOnScreens((byte) 1)) {
			LobbyPanel.drawMarker(graphics, tick, originX, originY, LobbyPanel.contentY, LobbyPanel.contentHeight - scrollPos, cellSize, scrollBar9.currentPos);
		}
		if (mode == 4 || mode == 5) {
			helper.drawAt(graphics, LobbyPanel.contentX + LobbyPanel.contentWidth / 2, LobbyPanel.contentY + LobbyPanel.contentHeight - 5, 0, true, false);
		}
		super.render(graphics);
		// Command buttons are drawn only on pointer devices, and only while no dialog is open and
		// messageDialog has no pending sell windows.
		if (GameCanvas.hasPointerEvents && commands != null && GameCanvas.isNoDialogOpen() && GameCanvas.messageDialog.sellItems.size() <= 0) {
			for (int i = 0; i < commands.size(); i++) {
				TimedButton button;
				(button = (TimedButton) commands.get(i)).updateAndDraw(graphics, button.posX, button.posY);
			}
			return;
		}
	}

	public void tick() {
		super.tick();
		int prevPos = scrollBar9.currentPos;
		scrollBar9.applyMomentum();
		// While the list still moves or is being dragged, reset runs every tick. idleTick runs
		// only once scrolling has stopped and an item is selected.
		if (scrollBar9.currentPos == prevPos && !scrollBar9.engaged) {
			if (selectedItem != null) {
				idleTick();
			}
		} else {
			reset();
		}
		if (selectedItem != null) {
			trackClick(selectedItem.panelHeight, LobbyPanel.innerHeight - GameCanvas.lineHeight - 5);
			trackHover(selectedItem);
		}
		// When the item count changes, the grid is laid out again, which also creates a new
		// ScrollPhysics.
		if (shopItems.size() != lastItemCount) {
			layoutGrid(shopItems.size(), scrollPos);
			lastItemCount = shopItems.size();
		}
	}

	public final void handleUseKey() {
		super.handleUseKey();
		int i = 0;
		if (BaseScreen2.isStateOnScreens((byte) 1)) {
			int col = tick % columns;
			int row = tick / columns;
			// Key 2 moves back one column; from the first column it sets screen state 0 instead.
			// Key 0 moves forward one column and key 1 moves up one row. Key 3 moves down one row,
			// or selects cell 0 when nothing is selected.
			if (GameCanvas.isKeyPressed(2)) {
				if (col > 0) {
					tick--;
				} else {
					BaseScreen2.setStateOnScreens((byte) 0);
				}
				GameCanvas.clearKey(2);
				i = 1;
			} else if (GameCanvas.isKeyPressed(0)) {
				if (col < columns - 1) {
					tick++;
				}
				GameCanvas.clearKey(0);
				i = 1;
			} else if (GameCanvas.isKeyPressed(1)) {
				if (row > 0) {
					tick -= columns;
				}
				GameCanvas.clearKey(1);
				i = 1;
			} else if (GameCanvas.isKeyPressed(3)) {
				if (tick == -1) {
					tick = 0;
				} else if (row < rowCount - 1) {
					tick += columns;
				}
				GameCanvas.clearKey(3);
				i = 1;
			}
			if (i != 0) {
				selectAndScroll(true);
			}
		}
	}

	public final void handleInput() {
		if (GameCanvas.isDragInRect(LobbyPanel.contentX, 0, LobbyPanel.contentWidth, game9.com.team.sttt.GameCanvas.screenHeight, 0)) {
			scrollBar9.update();
		}
		if (GameCanvas.isTapInRect(LobbyPanel.contentX, LobbyPanel.contentY, LobbyPanel.contentWidth, LobbyPanel.contentHeight - scrollPos, 0)) {
			// Maps a tap to a cell index, with the scroll offset added to y. For example, contentX
			// 10, contentY 40, cell 20, gap 2, 5 columns, scroll 0 and a touch at (55, 70): 45 /
			// 22 = 2 and 30 / 22 = 1, so the index is 1 * 5 + 2 = 7. Taps on cells with no item
			// are ignored.
			int i = (GameCanvas.touchX[0] - LobbyPanel.contentX) / (cellSize + LobbyPanel.gap) + (GameCanvas.touchY[0] - LobbyPanel.contentY + scrollBar9.currentPos) / (cellSize + LobbyPanel.gap) * columns;
			int count = shopItems.size();
			if (i >= 0 && i < count) {
				if (i != tick) {
					tick = i;
				}
				if (!BaseScreen2.isStateOnScreens((byte) 1)) {
					BaseScreen2.setStateOnScreens((byte) 1);
				}
				selectAndScroll(false);
			}
		}
		if (GameCanvas.messageDialog.sellItems.size() <= 0 && commands != null) {
			for (int i = 0; i < commands.size(); i++) {
				TimedButton button;
				(button = (TimedButton) commands.get(i)).checkClick();
			}
		}
		super.handleInput();
	}

	public final void onIdle() {
		super.onIdle();
		if (selectedItem != null) {
			scrollToRow(selectedItem.panelHeight, 2);
		}
		// The target point is derived from originX and originY, so it follows the last highlighted
		// cell.
		moveTo(originX + LobbyPanel.cellWidth + LobbyPanel.cellWidth / 2, originY + GameImage.tilesHighOf(GameOverlay.iconImage.image) - 5 + GameImage.tilesWideOf(GameOverlay.uiImages[4].image) + cellSize / 2);
	}

	public ObjectList getInstance() {
		return null;
	}

	public final void onLeave() {
		super.onLeave();
		// Clamps the selection to the last item. An empty list gives -1, meaning no selection.
		if (tick >= shopItems.size()) {
			tick = shopItems.size() - 1;
		}
		selectAndScroll(true);
	}

	/**
	 * Pending sell windows are dropped first through refreshRequests(2). The scroll target puts
	 * the selected row at the bottom of the viewport. For example, tick 12 in 5 columns is row 2;
	 * with cellWidth 20, gap 2, contentHeight 100 and scrollPos 0 the target is 44 - 78 = -34.
	 */
	public void selectAndScroll(boolean scroll) {
		GameCanvas.messageDialog.refreshRequests((byte) 2);
		reset();
		clearRefs((ObjectList) null);
		if (scroll) {
			scrollBar9.setTargetPos(tick / columns * (LobbyPanel.cellWidth + LobbyPanel.gap) - (LobbyPanel.contentHeight - scrollPos - (LobbyPanel.cellWidth + LobbyPanel.gap)));
		}
		if (tick >= 0) {
			clearRefs(getInstance());
		}
	}

	/**
	 * A list longer than LobbyPanel.layoutMode shows only the back button: laid out and added to
	 * commands on pointer devices, or set as the tertiary button otherwise. Shorter lists are used
	 * as the commands list itself, not a copy. Without pointer input, the first three entries
	 * become the primary, tertiary and secondary buttons in that order.
	 */
	public final void clearRefs(ObjectList items) {
		primaryButton = null;
		tertiaryButton = null;
		secondaryButton = null;
		this.commands.clear();
		if (items == null) {
			return;
		}
		if (items.size() > LobbyPanel.layoutMode) {
			if (GameCanvas.hasPointerEvents) {
				backButton = LobbyPanel.layoutButton(LobbyPanel.panelX, LobbyPanel.panelY, LobbyPanel.panelWidth, LobbyPanel.panelHeight, LobbyPanel.innerWidth, backButton, 1, LobbyPanel.layoutMode, 1);
				this.commands.add(backButton);
				return;
			}
			tertiaryButton = backButton;
			return;
		}
		this.commands = items;
		for (int i = 0; i < this.commands.size(); i++) {
			TimedButton button = (TimedButton) this.commands.get(i);
			if (GameCanvas.hasPointerEvents) {
				LobbyPanel.layoutButton(LobbyPanel.panelX, LobbyPanel.panelY, LobbyPanel.panelWidth, LobbyPanel.panelHeight, LobbyPanel.innerWidth, button, i, LobbyPanel.layoutMode, this.commands.size());
			} else {
				if (i == 0) {
					primaryButton = button;
				}
				if (i == 1) {
					tertiaryButton = button;
				}
				if (i == 2) {
					secondaryButton = button;
				}
			}
		}
	}

	public static void applyRenderState(int renderType, int value) {
		if (GameScreen2.map != null) {
			helper.headPart = GameScreen2.map.headPart;
			helper.bodyPart = GameScreen2.map.bodyPart;
			helper.legPart = GameScreen2.map.legPart;
			helper.weaponPart = GameScreen2.map.weaponPart;
			helper.shieldPart = GameScreen2.map.shieldPart;
			helper.auraPart = GameScreen2.map.auraPart;
		}
		// value always ends up as the aura part, even when no map is loaded.
		helper.auraPart = (short) value;
	}

	public static void applyRenderData(int renderType, short[] data) {
		if (GameScreen2.map != null) {
			helper.headPart = GameScreen2.map.headPart;
			helper.bodyPart = GameScreen2.map.bodyPart;
			helper.legPart = GameScreen2.map.legPart;
			helper.weaponPart = GameScreen2.map.weaponPart;
			helper.shieldPart = GameScreen2.map.shieldPart;
			helper.auraPart = GameScreen2.map.auraPart;
		}
		// The map's parts are copied first, so a renderType of -1 leaves the helper showing just
		// the map's own parts.
		if (renderType != -1) {
			helper.setParts(data);
		}
	}

	public void onPointerPress(int i, int i1) {
		super.onPointerPress(i, i1);
		// Command 1 opens the list dialog with the getInstance list; it does nothing when that
		// list is null.
		switch (i) {
			case 1:
				{
					ObjectList list;
					if ((list = getInstance()) != null) {
						GameCanvas.listDialog.open(list, 2, Strings.listTitle, true);
					}
					break;
				}
			default:
				break;
		}
	}

	public static void clears() {
		// cinitclone must run again before render or the apply methods use the helper.
		helper = null;
	}
}

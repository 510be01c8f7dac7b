/*
 * Shows the player's equipment as a grid of slots pinned to the bottom of the content area, with
 * the avatar and two stat labels above it and the selected item's details in a scrolling panel.
 * The inherited sizeHint is the slot index: keys move it across the grid, touches set it, and each
 * change runs reloadList. There getInstance finds the item whose extra field equals the slot, and
 * release turns that item's buttons plus infoPanel into commands. altMode swaps Player.equipList
 * for Player.fashionList and the limit maxSlots for maxSlotsAlt. Selection, details and slot
 * touches only work while MenuScreen2 is in state 1.
 */
package game6;

public final class EquipTab extends PopupMenu {

	public MenuButton infoPanel;

	private ObjectList infoList = new ObjectList("Tab_Equip vecInfoSS");
	private ObjectList cmdList = new ObjectList("Tab_Equip vecCmd");

	private ScrollBar scroller;
	private byte columns;
	private byte rows;
	private boolean unusedFlag = false;
	private byte unusedByte = 0;
	private boolean altMode = false;
	/**
	 * The item in the slot at sizeHint, or null when that slot is empty or the grid is not
	 * focused.
	 */
	private Item selected;
	/**
	 * Top-left of the slot where the selector was last drawn; onDismiss positions the popup from
	 * it.
	 */
	private int itemX3;
	private int itemY3;
	private int itemSize;
	private int gridWidth;
	private int centerX;
	private int titleY;
	/**
	 * Screen x and y for each slot, shared by all instances, rebuilt by each constructor and
	 * dropped by clears.
	 */
	private static int[][] slotPositions;

	static {
		Static.regClass(22);
		cinitclone();
	}

	public EquipTab(String title) {
		style = 6;
		this.title = title;
		iconId = 1;
		itemSize = ResourceImage.tilesWide(HudRenderer.frameImages[4].image);
		sizeHint = 0;

		columns = PopupMenu.defaultColumns;
		// Ceiling division: 10 slots in 4 columns give 3 rows.
		rows = (byte) (TabInfoScreen.maxSlots % columns == 0 ? (TabInfoScreen.maxSlots / columns) : (TabInfoScreen.maxSlots / columns + 1));

		slotPositions = GridFactory.create(TabInfoScreen.maxSlots, 2);
		for (int i = 0; i < slotPositions.length; i++) {
			slotPositions[i][0] = PopupMenu.contentX + PopupMenu.rowGap + i % columns * (itemSize + PopupMenu.rowGap);
			// Rows are placed so the grid ends at the content bottom. With contentY 40,
			// contentHeight 200, 3 rows, itemSize 20 and rowGap 4, the top row sits at 240 - 72 +
			// 4 = 172 and the last row spans 220 to 240.
			slotPositions[i][1] = PopupMenu.contentY + PopupMenu.contentHeight - rows * (itemSize + PopupMenu.rowGap) + PopupMenu.rowGap + i / columns * (itemSize + PopupMenu.rowGap);
		}

		int totalLines = Actor.vecAllInfo.size();
		// One line per info entry, plus a gap: 20 lines of 12 px in a 200 px area with rowGap 4
		// give 240 - 200 + 4 = 44.
		int maxScroll = totalLines * GameCanvas.lineHeight - PopupMenu.contentHeight + PopupMenu.rowGap;

		this.scroller = new ScrollBar(PopupMenu.itemX, PopupMenu.itemY, PopupMenu.contentWidth, PopupMenu.contentHeight, 0, 0, maxScroll, true);

		this.gridWidth = (itemSize + 3) * columns;
		this.centerX = PopupMenu.contentX + PopupMenu.contentWidth / 2;
		this.titleY = slotPositions[0][1] - 10;
		// The avatar line sits 10 px above the grid but never below the middle of the content
		// area.
		if (titleY > PopupMenu.contentY + PopupMenu.contentHeight / 2) {
			titleY = PopupMenu.contentY + PopupMenu.contentHeight / 2;
		}
	}

	public final void tick() {
		int oldOffset = scroller.offset;
		scroller.update();
		// checkIdle runs only while an item is selected and the view is neither scrolling nor
		// being dragged.
		if (scroller.offset == oldOffset && !scroller.dragging && selected != null) {
			checkIdle();
		}

		// Outside state 1 the command buttons are cleared on every tick.
		if (!MenuScreen2.isState((byte) 1))
			release((ObjectList) null);

		if (selected != null && MenuScreen2.isState((byte) 1)) {
			trackWidth(selected.messageHeight, PopupMenu.itemHeight - GameCanvas.lineHeight - 5);
			trackOverflow(selected);
		}

		super.tick();
	}

	public final void handleAction() {
		boolean moved = false;
		int col = sizeHint % columns;
		int row = sizeHint / columns;

		// Left from column 0 hands focus back with state 0 instead of moving. Every direction
		// counts as a move even when blocked at an edge, so reloadList still runs.
		if (GameCanvas.isDirectionHeld(2)) {
			if (col > 0) {
				sizeHint--;
			} else {
				MenuScreen2.setState((byte) 0);
			}
			GameCanvas.clearDirection(2);
			moved = true;
		} else if (GameCanvas.isDirectionHeld(0)) {
			if (col < columns - 1) {
				sizeHint++;
			}
			GameCanvas.clearDirection(0);
			moved = true;
		} else if (GameCanvas.isDirectionHeld(1)) {
			if (row > 0) {
				sizeHint -= columns;
			}
			GameCanvas.clearDirection(1);
			moved = true;
		} else if (GameCanvas.isDirectionHeld(3)) {
			if (row < rows - 1) {
				sizeHint += columns;
			}
			GameCanvas.clearDirection(3);
			moved = true;
		}

		int limit = TabInfoScreen.maxSlots;
		if (altMode) {
			limit = TabInfoScreen.maxSlotsAlt;
		}

		// Down is allowed from any row but the last, so a partly filled last row can overshoot.
		// With 10 slots in 4 columns, down from slot 7 gives 11, which is clamped to 9. In altMode
		// the smaller limit applies.
		if (sizeHint > limit - 1) {
			sizeHint = limit - 1;
		}

		if (moved) {
			reloadList();
		}
		super.handleAction();
	}

	public final void updateButtons() {
		// Acts only on a finished touch that began inside the grid area while the grid has focus.
		if (MenuScreen2.isState((byte) 1) && GameCanvas.isFirstTouchInside(PopupMenu.contentX, PopupMenu.contentY, gridWidth, PopupMenu.contentHeight, 0) && GameCanvas.touchEnded[0]) {
			for (int i = 0; i < slotPositions.length; i++) {
				if (GameCanvas.isFirstTouchInside(slotPositions[i][0], slotPositions[i][1], PopupMenu.borderWidth, PopupMenu.borderWidth, 0)) {
					int index = i;
					int limit = TabInfoScreen.maxSlots;
					if (altMode) {
						limit = TabInfoScreen.maxSlotsAlt;
					}

					if (index >= 0 && index < limit) {
						if (index != sizeHint) {
							sizeHint = index;
						}
						if (!MenuScreen2.isState((byte) 1)) {
							MenuScreen2.setState((byte) 1);
							release(getInstance());
						}
						reloadList();
					}
				}
			}
		}

		if (cmdList != null) {
			for (int i = 0; i < cmdList.size(); i++) {
				MenuButton btn = (MenuButton) cmdList.get(i);
				btn.checkClick();
			}

		}

		super.updateButtons();
	}

	/**
	 * Draws in three passes so each layer covers the previous one: slot backgrounds, then items,
	 * then the frame border on top.
	 */
	private void drawFrame(ScaledGraphics gfx, int x, int y, int cols, int rows) {
		int tileWidth = 0;
		int tileHeight = 0;

		if (HudRenderer.frameImages[6] != null) {
			tileWidth = ResourceImage.tilesWide(HudRenderer.frameImages[6].image);
			tileHeight = ResourceImage.tilesHigh(HudRenderer.frameImages[6].image);
		}

		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < cols; col++) {
				int limit = TabInfoScreen.maxSlots;
				if (altMode) {
					limit = TabInfoScreen.maxSlotsAlt;
				}
				if (row * cols + col >= limit)
					continue;

				int px = x + PopupMenu.rowGap + col * (itemSize + PopupMenu.rowGap);
				int py = y + PopupMenu.rowGap + row * (itemSize + PopupMenu.rowGap);
				if (altMode && row * cols + col >= 4) {
					// The background image is split into maxSlots equal horizontal strips, one per
					// slot. With a 200 px tall image and 10 slots, slot 3 uses the strip at y 60.
					// In altMode, slots from 4 on take strip index - 4 of image 21 instead.
					gfx.drawImageRegion(HudRenderer.frameImages[21], 0, (row * cols + col - 4) * (tileHeight / TabInfoScreen.maxSlots), tileWidth, tileHeight / TabInfoScreen.maxSlots, 0, px + itemSize / 2,
							py + itemSize / 2, 3);
				} else {
					gfx.drawImageRegion(HudRenderer.frameImages[6], 0, (row * cols + col) * (tileHeight / TabInfoScreen.maxSlots), tileWidth, tileHeight / TabInfoScreen.maxSlots, 0, px + itemSize / 2,
							py + itemSize / 2, 3);
				}
			}
		}

		for (int i = 0; i < slotPositions.length; i++) {
			Item item = null;
			ObjectList list = Player.equipList;
			if (altMode) {
				list = Player.fashionList;
			}

			// Items are drawn at the position given by their extra field, not at their list index.
			if ((item = (Item) list.get(i)) != null) {
				item.draw(gfx, slotPositions[item.extra][0], slotPositions[item.extra][1], itemSize, true, true);
			}
		}

		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < cols; col++) {
				int limit = TabInfoScreen.maxSlots;
				if (altMode) {
					limit = TabInfoScreen.maxSlotsAlt;
				}
				if (row * cols + col >= limit)
					continue;

				int px = x + PopupMenu.rowGap + col * (itemSize + PopupMenu.rowGap);
				int py = y + PopupMenu.rowGap + row * (itemSize + PopupMenu.rowGap);
				gfx.drawImageRegion(HudRenderer.frameImages[4], 0, 0, ResourceImage.tilesWide(HudRenderer.frameImages[4].image), ResourceImage.tilesHigh(HudRenderer.frameImages[4].image), 0, px, py,
						0);
			}
		}
	}

	public final void render(ScaledGraphics gfx) {
		super.render(gfx);
		int right;

		String prText = GameScreen.player.shortVarA + "";
		// The first stat is right-aligned at the top-right. The second is placed left of it by the
		// first stat's text width, its icon width and 10 px.
		right = PopupMenu.contentX + PopupMenu.contentWidth - 2;
		HudRenderer.drawIconLabel(gfx, prText, Font.regular, HudRenderer.boxTiles, 1, 0, right, PopupMenu.contentY + 2, 1, 2, null);
		int prWidth = Font.regular.stringWidth(prText);
		right -= prWidth + HudRenderer.boxTiles.width + 10;

		int ggText = GameScreen.player.shortVarB;
		HudRenderer.drawIconLabel(gfx, ggText + "", Font.regular, HudRenderer.stoneTiles, 1, 0, right, PopupMenu.contentY + 2, 1, 2, null);

		if (GameCanvas.pointerEnabled && cmdList != null && GameCanvas.isNoScreenActive()) {
			for (int i = 0; i < cmdList.size(); i++) {
				MenuButton btn = (MenuButton) cmdList.get(i);
				btn.updateAndDraw(gfx, btn.posX, btn.posY);
			}

		}

		if (HudRenderer.tabTiles != null) {
			gfx.setClip(PopupMenu.contentX, PopupMenu.contentY, PopupMenu.contentWidth, PopupMenu.contentHeight);
			HudRenderer.tabTiles.drawTile(0, centerX, titleY - 10, 0, 3, gfx);
			GameCanvas.applyCamera(gfx);
		}

		drawFrame(gfx, slotPositions[0][0] - 2, slotPositions[0][1] - 2, columns, rows);
		GameScreen.player.drawAvatar(gfx, centerX, titleY, 0, true, true);

		if (MenuScreen2.isState((byte) 1)) {
			this.drawSelector(gfx, sizeHint);
		}

		// Details are clipped 2 px inside the item area and shifted by the scroll offset.
		gfx.setClip(PopupMenu.itemX + 2, PopupMenu.itemY + 2, PopupMenu.contentWidth - 4, PopupMenu.contentHeight - 4);
		gfx.translate(0, -scroller.offset);
		if (selected != null && MenuScreen2.isState((byte) 1)) {
			drawNodeDetails(gfx, selected, infoList, PopupMenu.itemX, PopupMenu.itemY, 0);
		}
	}

	// Draws the cursor over the given slot and remembers its position
	private void drawSelector(ScaledGraphics gfx, int index) {
		gfx.setClip(PopupMenu.contentX, PopupMenu.contentY, PopupMenu.contentWidth, PopupMenu.contentHeight);
		itemX3 = slotPositions[index][0];
		itemY3 = slotPositions[index][1];
		gfx.drawImage(HudRenderer.buttonPressed, itemX3, itemY3, 0);
		PopupMenu.drawSlotHighlight(gfx, index, itemX3, itemY3, PopupMenu.contentY, PopupMenu.contentHeight, itemSize, 0);
		GameCanvas.applyCamera(gfx);
	}

	public final void resetTimer() {
		if (GameScreen.player != null && !GameScreen.player.name.equals("")) {
			this.title = GameScreen.player.name;
		}

		super.resetTimer();
		cmdList.clear();

		int totalLines = Actor.vecAllInfo.size();
		int maxScroll = totalLines * GameCanvas.lineHeight - PopupMenu.contentHeight + PopupMenu.rowGap;
		this.scroller.setMaxOffset(maxScroll);

		init();
		// When input is ready, the first slot is selected and its buttons are built if the current
		// list has items. Otherwise nothing is selected (-1) and release(null) leaves only the
		// infoPanel command.
		if (GameCanvas.isInputReady()) {
			sizeHint = 0;
			ObjectList list = Player.equipList;
			if (altMode) {
				list = Player.fashionList;
			}

			if (list.size() > 0)
				release(getInstance());
		} else {
			sizeHint = -1;
			release((ObjectList) null);
			selected = null;
		}
	}

	private ObjectList getInstance() {
		ObjectList items = null;
		// Returns null without a current screen or outside state 1, leaving selected unchanged.
		if (GameCanvas.currentScreen == null || !MenuScreen2.isState((byte) 1))
			return null;

		items = Player.equipList;
		if (altMode) {
			items = Player.fashionList;
		}

		if (items.size() <= 0)
			selected = null;

		int size = items.size();
		// The first non-null item whose extra equals sizeHint becomes selected, scrolls the
		// details, rebuilds infoList and supplies its slot buttons. Any other item on the way
		// resets selected, so no match ends with null.
		for (int i = 0; i < size; i++) {
			Item item = null;
			if ((item = (Item) items.get(i)) != null) {
				if (item.extra == sizeHint) {
					selected = item;
					scrollTo(selected.messageHeight, 2);
					ObjectList buttons = selected.getSlotList(selected.kind);
					infoList = Item.buildInfoList(selected);
					return buttons;
				}
				selected = null;
			} else {
				selected = null;
			}
		}
		return null;
	}

	private void reloadList() {
		init();
		ObjectList buttons = getInstance();
		release(buttons);
	}

	public final void onHide() {
		super.onHide();
		if (sizeHint >= slotPositions.length) {
			sizeHint = slotPositions.length - 1;
		}
		reloadList();
	}

	public final void release(ObjectList btns) {
		firstButton = null;
		secondButton = null;
		cmdList.clear();

		// With no item buttons, only infoPanel is offered: laid out at position 0 with a pointer,
		// or bound as secondButton without one.
		if (btns == null) {
			if (GameCanvas.pointerEnabled) {
				cmdList.add(infoPanel);
				for (int i = 0; i < cmdList.size(); i++) {
					MenuButton btn = (MenuButton) cmdList.get(i);
					if (GameCanvas.pointerEnabled) {
						layoutButton(PopupMenu.panelX, PopupMenu.panelY, PopupMenu.panelWidth, PopupMenu.panelHeight, PopupMenu.itemWidth, btn, i, PopupMenu.layoutMode, cmdList.size());
					} else {
						if (i == 0) {
							firstButton = btn;
						}
						if (i == 1) {
							secondButton = btn;
						}
						if (i == 2) {
							thirdButton = btn;
						}
					}
				}
			} else {
				secondButton = infoPanel;
			}
		} else {
			// infoPanel is appended to the caller's list itself. If the total then exceeds
			// layoutMode, only a close button is placed.
			btns.add(infoPanel);
			if (btns.size() > PopupMenu.layoutMode) {
				if (GameCanvas.pointerEnabled) {
					closeButton = layoutButton(PopupMenu.panelX, PopupMenu.panelY, PopupMenu.panelWidth, PopupMenu.panelHeight, PopupMenu.itemWidth, closeButton, 1, PopupMenu.layoutMode, 1);
					cmdList.add(closeButton);
				} else {
					secondButton = closeButton;
				}
			} else {
				// Otherwise the caller's list becomes cmdList, so the clear at the start of the
				// next release empties it.
				cmdList = btns;
				for (int i = 0; i < cmdList.size(); i++) {
					MenuButton btn = (MenuButton) cmdList.get(i);

					if (GameCanvas.pointerEnabled) {
						layoutButton(PopupMenu.panelX, PopupMenu.panelY, PopupMenu.panelWidth, PopupMenu.panelHeight, PopupMenu.itemWidth, btn, i, PopupMenu.layoutMode, cmdList.size());
					} else {
						if (i == 0) {
							firstButton = btn;
						}
						if (i == 1) {
							secondButton = btn;
						}
						if (i == 2) {
							thirdButton = btn;
						}
					}
				}
			}
		}
	}

	public final void onDismiss() {
		super.onDismiss();
		if (selected != null) {
			scrollTo(selected.messageHeight, 2);
		}

		// The popup opens below and to the right of the last selector. With borderWidth 20 it sits
		// 30 px right of the slot and 30 px below the selector image.
		this.setPosition(itemX3 + PopupMenu.borderWidth + PopupMenu.borderWidth / 2, itemY3 + ResourceImage.tilesHigh(HudRenderer.buttonPressed.image) + PopupMenu.borderWidth + PopupMenu.borderWidth / 2);
	}

	public final void onHover(int i, int subId) {
		switch (i) {
		default:
			break;
		case 4:
			// Entering altMode clamps the index to the smaller limit, while leaving it keeps the
			// index; both directions reload.
			altMode = !altMode;
			if (altMode) {
				infoPanel.text = Strings.altModeLabel;
				if (sizeHint > TabInfoScreen.maxSlotsAlt - 1) {
					sizeHint = TabInfoScreen.maxSlotsAlt - 1;
				}
			} else {
				infoPanel.text = Strings.defaultModeLabel;
			}
			reloadList();
		}

		super.onHover(i, subId);
	}

	public static void cinitclone() {
	}

	public static void clears() {
		slotPositions = null;
	}
}

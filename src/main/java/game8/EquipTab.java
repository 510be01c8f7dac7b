/*
 * Shows the player's equipment slots as a grid at the bottom of the popup, with the selected
 * item's details in a scrollable box and its actions as command widgets. altMode switches between
 * Player.equipment with MyInfoTab.maxSlots slots and Player.fashion with maxSlotsCompact slots.
 * Keys and taps move selectedIndex; reloadItems then calls getInstance, which finds the item whose
 * extraValue equals that index, sets selected and infoList, and returns that item's actions to
 * setItemList. Most selection handling runs only while GameScreen3 is in state 1, and update
 * clears the commands in other states. The cursor widget is added to each command list, and
 * command 4 toggles altMode.
 */
package game8;

public final class EquipTab extends ListPopup {
	private DragTracker scroll;
	private Item selected;
	private ItemList infoList;
	private ItemList cmdList;
	private int previewX;
	private int previewY;
	private int slotSize;
	private byte rowCount;
	private int gridWidth;
	private int titleX;
	private int titleY;

	public EquipTab(String label) {
		infoList = new ItemList("Tab_Equip vecInfoSS");
		cmdList = new ItemList("Tab_Equip vecCmd");
		altMode = false;
		menuType = 6;
		text = label;
		iconIndex = 1;
		// Slot size is the width of HUD image 4, which drawFrame also draws over each slot.
		slotSize = GameImage.getImageWidth(HudRenderer.images[4].ref);
		selectedIndex = 0;
		columnCount = ListPopup.gridColumns;
		// The row count rounds up, e.g. 10 slots in 4 columns gives 3 rows.
		rowCount = (byte) ((MyInfoTab.maxSlots % columnCount == 0 ? MyInfoTab.maxSlots / columnCount : MyInfoTab.maxSlots / columnCount + 1));
		slotPositions = IntTableFactory.newPairTable(MyInfoTab.maxSlots, 2);
		for (int i8 = 0; i8 < slotPositions.length; i8++) {
			// Slots fill row by row; slot 5 with 4 columns sits in column 1 of row 1.
			slotPositions[i8][0] = ListPopup.contentX + ListPopup.pad + i8 % columnCount * (slotSize + ListPopup.pad);
			// The grid is anchored to the bottom of the content area: its top is rowCount slot
			// heights above the bottom edge, plus one pad.
			slotPositions[i8][1] = ListPopup.contentY + ListPopup.contentHeight - rowCount * (slotSize + ListPopup.pad) + ListPopup.pad + i8 / columnCount * (slotSize + ListPopup.pad);
		}

		// The info scroll limit is one line per entry of GameEntity.allVecInfo, minus the visible
		// height, plus pad; resetTimer recomputes it the same way.
		int i9 = GameEntity.allVecInfo.size();
		i9 *= GameScreen2.lineHeight;
		i9 -= ListPopup.contentHeight;
		i9 += ListPopup.pad;
		scroll = new DragTracker(ListPopup.boxX, ListPopup.boxY, ListPopup.contentWidth, ListPopup.contentHeight, 0, 0, i9, true);
		// The tap area width uses a 3-pixel gap per column rather than pad.
		gridWidth = columnCount * (slotSize + 3);
		titleX = ListPopup.contentX + ListPopup.contentWidth / 2;
		// The title sits 10 pixels above the grid but never lower than the middle of the content
		// area.
		titleY = slotPositions[0][1] - 10;
		if (titleY > ListPopup.contentY + ListPopup.contentHeight / 2) {
			titleY = ListPopup.contentY + ListPopup.contentHeight / 2;
		}
	}

	public final void update() {
		int i8 = scroll.lastPosition;
		scroll.applyMomentum();
		// tick runs only while the info box is at rest: no movement since the last frame and no
		// drag in progress.
		if (scroll.lastPosition == i8 && scroll.tracking == false && selected != null) {
			tick();
		}
		if (!GameScreen3.isCurrentState((byte) 1)) {
			setItemList(null);
		}
		if (selected != null && GameScreen3.isCurrentState((byte) 1)) {
			// Keeps the info scroll within the selected item's info height against the box height
			// less one line and 5 pixels.
			checkScroll(selected.infoHeight, ListPopup.boxHeight - GameScreen2.lineHeight - 5);
			checkOverflow(selected);
		}
		super.update();
	}

	public final void handleShortcut() {
		boolean flag = false;
		// Column and row come from the selection index, e.g. index 6 with 4 columns is column 2,
		// row 1.
		int col = selectedIndex % columnCount;
		int row = selectedIndex / columnCount;
		if (GameScreen2.keyPressed(2)) // left
		{
			if (col > 0) {
				selectedIndex--;
			} else {
				// Left at the first column leaves the grid by setting state 0 instead of moving.
				GameScreen3.setCurrentState((byte) 0);
			}
			GameScreen2.consumeKey(2);
			flag = true;
		} else if (GameScreen2.keyPressed(0)) // right
		{
			if (col < columnCount - 1) {
				selectedIndex++;
			}
			GameScreen2.consumeKey(0);
			flag = true;
		} else if (GameScreen2.keyPressed(1)) // up
		{
			if (row > 0) {
				selectedIndex -= columnCount;
			}
			GameScreen2.consumeKey(1);
			flag = true;
		} else if (GameScreen2.keyPressed(3)) // down
		{
			if (row < rowCount - 1) {
				selectedIndex += columnCount;
			}
			GameScreen2.consumeKey(3);
			flag = true;
		}
		int i11 = MyInfoTab.maxSlots;
		if (altMode) {
			i11 = MyInfoTab.maxSlotsCompact;
		}
		// A move can land past the last existing slot; with 10 slots in 4 columns, down from index
		// 7 gives 11, which is clamped to 9.
		if (selectedIndex > i11 - 1) {
			selectedIndex = i11 - 1;
		}
		// Any handled key rebuilds the selection and commands, even when the index did not change.
		if (flag) {
			reloadItems();
		}
		super.handleShortcut();
	}

	public final void updateWidgets() {
		if (GameScreen3.isCurrentState((byte) 1) && GameScreen2.pointInRect(ListPopup.contentX, ListPopup.contentY, gridWidth, ListPopup.contentHeight, 0)
				&& GameScreen2.buttonDown[0])
		{
			for (int i8 = 0; i8 < slotPositions.length; i8++) {
				// Each slot is hit-tested as a rowHeight square from its top-left corner.
				if (GameScreen2.pointInRect(slotPositions[i8][0], slotPositions[i8][1], ListPopup.rowHeight,
						ListPopup.rowHeight, 0)) {
					int i9 = i8;
					int i10 = MyInfoTab.maxSlots;
					if (altMode)
					{
						i10 = MyInfoTab.maxSlotsCompact;
					}
					// only slots that exist in the current mode can be selected
					if (i9 >= 0 && i9 < i10) {
						if (i9 != selectedIndex) {
							selectedIndex = i9;
						}
						if (!GameScreen3.isCurrentState((byte) 1)) {
							GameScreen3.setCurrentState((byte) 1);
							setItemList(getInstance());
						}
						reloadItems();
					}
				}
			}

		}
		if (cmdList != null) {
			for (int i8 = 0; i8 < cmdList.size(); i8++) {
				((UiWidget) cmdList.get(i8)).updateClick();
			}
		}
		super.updateWidgets();
	}

	/**
	 * Draws in three passes, slot backgrounds, then items, then slot frames, so the frames lie
	 * over the items; the columnCount and rowCount parameters hide the fields of the same name.
	 */
	private void drawFrame(ScaledGraphics g, int x, int y, int columnCount, int rowCount) {
		int imgH = 0;
		int imgW = 0;
		if (HudRenderer.images[6] != null) {
			imgW = GameImage.getImageWidth(HudRenderer.images[6].ref);
			imgH = GameImage.getImageHeight(HudRenderer.images[6].ref);
		}

		for (int i10 = 0; i10 < rowCount; i10++) {
			for (int i11 = 0; i11 < columnCount; i11++) {
				int i12 = MyInfoTab.maxSlots;
				if (this.altMode) {
					i12 = MyInfoTab.maxSlotsCompact;
				}

				if (i10 * columnCount + i11 < i12) {
					int i13 = x + ListPopup.pad + i11 * (slotSize + ListPopup.pad);
					int i14 = y + ListPopup.pad + i10 * (slotSize + ListPopup.pad);
					// The background sheet is split into maxSlots equal bands, one per slot, e.g.
					// a 200-pixel sheet with 10 slots gives 20-pixel bands and slot 3 starts at
					// 60; fashion slots from 4 up take band slot - 4 from image 21, still sized
					// from image 6. Each band is centred in its slot with anchor 3.
					if (this.altMode && i10 * columnCount + i11 >= 4) {
                        g.drawRegion(HudRenderer.images[21], 0, (i10 * columnCount + i11 - 4) * (imgH / MyInfoTab.maxSlots), imgW, imgH / MyInfoTab.maxSlots, 0, i13 + slotSize / 2, i14 + slotSize / 2, 3);
					} else {
						g.drawRegion(HudRenderer.images[6], 0, (i10 * columnCount + i11) * (imgH / MyInfoTab.maxSlots), imgW, imgH / MyInfoTab.maxSlots, 0, i13 + slotSize / 2, i14 + slotSize / 2, 3);
					}
				}
			}
		}

		for (int i10 = 0; i10 < slotPositions.length; i10++) {
			Item item = null;
			ItemList vecEquipBase = Player.equipment;
			if (this.altMode) {
				vecEquipBase = Player.fashion;
			}

			if ((item = (Item) vecEquipBase.get(i10)) != null) {
				// Items are placed by their own extraValue, not by their position in the list.
				item.drawItem(g, slotPositions[item.extraValue][0], slotPositions[item.extraValue][1], this.slotSize, true, true);
			}
		}

		for (int i10 = 0; i10 < rowCount; i10++) {
			for (int i11 = 0; i11 < columnCount; i11++) {
				int i12 = MyInfoTab.maxSlots;
				if (this.altMode) {
					i12 = MyInfoTab.maxSlotsCompact;
				}

				if (i10 * columnCount + i11 < i12) {
					int i13 = x + ListPopup.pad + i11 * (slotSize + ListPopup.pad);
					int i14 = y + ListPopup.pad + i10 * (slotSize + ListPopup.pad);
					// Frames are drawn at the slot's top-left corner with anchor 0.
					g.drawRegion(HudRenderer.images[4], 0, 0, GameImage.getImageWidth(HudRenderer.images[4].ref), GameImage.getImageHeight(HudRenderer.images[4].ref), 0, i13, i14, 0);
				}
			}
		}
	}

	public final void drawOverlay(ScaledGraphics g) {
		super.drawOverlay(g);
        String s8 = (new StringBuffer()).append(Game2.Pointer.currencyA).toString();
        HudRenderer.drawLabelWithIcon(g, s8, Font.defaultFont, HudRenderer.medalTiles, 1, 0, ListPopup.contentX + ListPopup.contentWidth - 2, ListPopup.contentY + 2, 1, 2, null);
        String s9 = (new StringBuffer()).append(Game2.Pointer.currencyB).toString();
        // The second label is placed left of the first by the first label's width, the medal icon
        // width and a 10-pixel gap.
        HudRenderer.drawLabelWithIcon(g, s9, Font.defaultFont, HudRenderer.headerTiles, 1, 0, ListPopup.contentX + ListPopup.contentWidth - 2 - Font.defaultFont.stringWidth(s8) - HudRenderer.medalTiles.width - 10, ListPopup.contentY + 2, 1, 2, null);
		if (GameScreen2.touchLayout && cmdList != null && GameScreen2.isIdle()) {
			for (int i8 = 0; i8 < cmdList.size(); i8++) {
				UiWidget widget = (UiWidget) cmdList.get(i8);
				widget.draw(g, widget.posX, widget.posY);
			}

		}
		if (HudRenderer.ribbonRight != null) {
			g.setClipRect(ListPopup.contentX, ListPopup.contentY, ListPopup.contentWidth, ListPopup.contentHeight);
			HudRenderer.ribbonRight.draw(0, titleX, titleY - 10, 0, 3, g);
			GameScreen2.drawTouchHints(g);
		}
		// The frame origin is 2 pixels up and left of the first slot.
		drawFrame(g, slotPositions[0][0] - 2, slotPositions[0][1] - 2, columnCount, rowCount);
		Game2.Pointer.draw(g, titleX, titleY, 0, true, true);
		if (GameScreen3.isCurrentState((byte) 1)) {
			int selector = selectedIndex;
			g.setClipRect(ListPopup.contentX, ListPopup.contentY, ListPopup.contentWidth, ListPopup.contentHeight);
			// The highlighted slot's position is kept for onOpen, which places the popup relative
			// to it.
			previewX = slotPositions[selector][0];
			previewY = slotPositions[selector][1];
			g.drawImage(HudRenderer.iconImage, previewX, previewY, 0);
			ListPopup.drawSlotHighlight(g, selector, previewX, previewY, ListPopup.contentY, ListPopup.contentHeight, slotSize, 0);
			GameScreen2.drawTouchHints(g);
		}
		g.setClipRect(ListPopup.boxX + 2, ListPopup.boxY + 2, ListPopup.contentWidth - 4, ListPopup.contentHeight - 4);
		// Info content is drawn in list space, shifted up by the scroll offset and clipped 2
		// pixels inside the box.
		g.translate(0, -scroll.lastPosition);
		if (selected != null && GameScreen3.isCurrentState((byte) 1)) {
			drawItem(g, selected, infoList, ListPopup.boxX, ListPopup.boxY, 0);
		}
	}

	public final void resetTimer() {
		// A non-empty displayName replaces the tab title.
		if (Game2.Pointer != null && !Game2.Pointer.displayName.equals("")) {
			text = Game2.Pointer.displayName;
		}
		super.resetTimer();
		cmdList.clear();
		int minPosition = GameEntity.allVecInfo.size();
		minPosition *= GameScreen2.lineHeight;
		minPosition -= ListPopup.contentHeight;
		minPosition += ListPopup.pad;
		scroll.setMaxPosition(minPosition);
		resetState();
		// When GameScreen2.isActive() is false the selection, the commands and the selected item
		// are all cleared.
		if (GameScreen2.isActive()) {
			selectedIndex = 0;
			ItemList vecEquipBase = Player.equipment;
			if (altMode) {
				vecEquipBase = Player.fashion;
			}

			if (vecEquipBase.size() > 0) {
				setItemList(getInstance());
			}
		} else {
			selectedIndex = -1;
			setItemList(null);
			selected = null;
		}
	}

	/**
	 * Leaves selected as it was and returns null unless a dialog is open and the grid is in state
	 * 1; when no item matches, selected ends null and null is returned.
	 */
	private ItemList getInstance() {
		Item item = null;
		ItemList items = null;
		if (GameScreen2.dialog != null && GameScreen3.isCurrentState((byte) 1)) {
			ItemList vecEquipBase = Player.equipment;
			if (altMode) {
				vecEquipBase = Player.fashion;
			}
			if (vecEquipBase.size() <= 0) {
				selected = null;
			}

			for (int i7 = 0; i7 < vecEquipBase.size(); i7++) {
				if ((item = (Item) vecEquipBase.get(i7)) != null) {
					// An item matches when its extraValue equals the selected slot; on a match the
					// info box scrolls to its info height and infoList is rebuilt from it.
					if (item.extraValue == selectedIndex) {
						selected = item;
						scrollTo(selected.infoHeight, 2);
						items = selected.getTypeName(selected.subtype);
						infoList = Item.buildInfo(selected);
						return items;
					}
					selected = null;
				} else {
					selected = null;
				}
			}
		}

		return items;
	}

	private void reloadItems() {
		// resetState runs before the new command list is built.
		resetState();
		setItemList(getInstance());
	}

	public final void clampAndReload() {
		super.clampAndReload();
		// Keeps the selection inside the grid after the superclass adjusts it.
		if (selectedIndex >= slotPositions.length) {
			selectedIndex = slotPositions.length - 1;
		}
		reloadItems();
	}

	public final void setItemList(ItemList list) {
		leftWidget = null;
		bottomWidget = null;
		cmdList.clear();
		if (list == null) {
			// Without actions, touch layouts show the cursor widget alone and key layouts put it
			// in the bottom slot.
			if (GameScreen2.touchLayout) {
				cmdList.add(cursor);
				for (int i7 = 0; i7 < cmdList.size(); i7++) {
					UiWidget widget = (UiWidget) cmdList.get(i7);
					if (GameScreen2.touchLayout) {
						ListPopup.layoutEntry(ListPopup.panelX, ListPopup.panelY, ListPopup.panelWidth, ListPopup.panelHeight, ListPopup.boxWidth, widget, i7, ListPopup.maxItems, cmdList.size());
					} else {
						if (i7 == 0) {
							leftWidget = widget;
						}
						if (i7 == 1) {
							bottomWidget = widget;
						}
						if (i7 == 2) {
							rightWidget = widget;
						}
					}
				}
			} else {
				bottomWidget = cursor;
			}
		} else {
			// The cursor is added to the caller's list itself, so it counts toward the maxItems
			// limit.
			list.add(cursor);
			// Past maxItems entries only the overflow widget is shown.
			if (list.size() > ListPopup.maxItems) {
				if (GameScreen2.touchLayout) {
					overflowWidget = ListPopup.layoutEntry(ListPopup.panelX, ListPopup.panelY, ListPopup.panelWidth, ListPopup.panelHeight, ListPopup.boxWidth, overflowWidget, 1, ListPopup.maxItems, 1);
					cmdList.add(overflowWidget);
				} else {
					bottomWidget = overflowWidget;
				}
			} else {
				// cmdList now refers to the given list object, so the next setItemList call runs
				// clear on that same object.
				cmdList = list;
				for (int i7 = 0; i7 < cmdList.size(); i7++) {
					UiWidget widget = (UiWidget) cmdList.get(i7);
					if (GameScreen2.touchLayout) {
						ListPopup.layoutEntry(ListPopup.panelX, ListPopup.panelY, ListPopup.panelWidth, ListPopup.panelHeight, ListPopup.boxWidth, widget, i7, ListPopup.maxItems, cmdList.size());
					} else {
						if (i7 == 0) {
							leftWidget = widget;
						}
						if (i7 == 1) {
							bottomWidget = widget;
						}
						if (i7 == 2) {
							rightWidget = widget;
						}
					}
				}
			}
		}
	}

	public final void onOpen() {
		super.onOpen();
		if (selected != null) {
			scrollTo(selected.infoHeight, 2);
		}
		// The popup goes one and a half rows right of the highlighted slot and the same distance
		// below its highlight icon, e.g. 30 pixels each with a 20-pixel row height.
		moveTo(previewX + ListPopup.rowHeight + ListPopup.rowHeight / 2, previewY + GameImage.getImageHeight(HudRenderer.iconImage.ref)
				+ ListPopup.rowHeight + ListPopup.rowHeight / 2);
	}

	public final void onPress(int payload, int proId) {
		switch (payload) {
			default:
				break;
			
			// Command 4 swaps equipment and fashion, relabels the cursor and clamps the selection
			// to the compact slot count before reloading.
			case 4:
				altMode = !this.altMode;
				if (altMode) {
					cursor.label = Strings.altModeLabel;
					if (this.selectedIndex > MyInfoTab.maxSlotsCompact - 1) {
						this.selectedIndex = MyInfoTab.maxSlotsCompact - 1;
					}
				} else {
					cursor.label = Strings.normalModeLabel;
				}
				this.reloadItems();
				break;
		}
		super.onPress(payload, proId);
	}

	private boolean altMode;
	/**
	 * Static, so each new instance overwrites the shared slot positions; clears sets it to null.
	 */
	private static int[][] slotPositions;
	/**
	 * Added to every command list by setItemList.
	 */
	public UiWidget cursor;
	private boolean pendingRefresh;
	private byte mode;
	private byte columnCount;
	

	static {
		Static.regClass(22);
		cinitclone();
	}

	{
		// Runs after the superclass constructor and before the constructor body.
		altMode = false;
		pendingRefresh = false;
		mode = 0;
	}

	public static void cinitclone() {
	}

	public static void clears() {
		slotPositions = null;
	}
}

/*
 * Shows a character's equipment as a grid of slots, with a details panel on its right for the
 * selected item and an optional button that switches the grid between the equipment list and the
 * fashion list. The constructor computes the grid geometry once into the static slotPositions
 * table, which painting, pointer hit-testing and the cursor all read. Keyboard moves and pointer
 * drags change selectedIndex and then call refreshSelection, which finds the item whose slotIndex
 * matches and restarts the marquee timers. updateState advances two marquee offsets that wait two
 * seconds, scroll to a limit, then reset.
 */
package game11;

import com.team.sttt4.GameCanvas;

public final class ItemGridScreen extends GameScreen {
	private ObjectList equipList = new ObjectList("vecEquip msg");
	private ObjectList fashionList = new ObjectList("vecFashion msg");
	/**
	 * Top-left corner of each slot, indexed by slot number. It is static, so building another
	 * screen overwrites it, and clears() drops it.
	 */
	private static int[][] slotPositions;
	private Creature owner;
	private Item selectedItem;
	private int panelX;
	private int panelY;
	private int panelWidth;
	private int columns;
	private int rows;
	private MenuItem confirmButton;
	private boolean showFashion = false;
	/**
	 * Marquee state: offsets, end-of-run tick counters and start deadlines. The "down" pair shifts
	 * the star and label line in the details panel; the "up" pair follows the item's listHeight.
	 */
	private int upScrollOffset;
	private int upScrollTicks;
	private int downScrollTicks;
	private int downScrollOffset;
	private long upScrollDeadline;
	private long downScrollDeadline;
	/**
	 * Top-left of the selected slot, rewritten on every paint.
	 */
	private int cursorX;
	private int cursorY;

	public ItemGridScreen(Creature owner, ObjectList equipList, ObjectList fashionList) {
		mode = 4;
		visible = false;
		panelWidth = width = EntryListPanel.panelWidth;
		height = 90;
		// Places the grid just left of the screen centre; the details panel starts 12 px right of
		// the grid's right edge.
		posX = GameCanvas.centerX - width + 2;
		panelX = posX + width + 12;
		panelY = posY = GameCanvas.centerY - height / 2 + 12;
		// The cell size is the width of frame image 4, which paintContent also draws over every
		// cell as its frame.
		cellSize = GameImage
				.getScaledWidth(HudPanels.frameImages[4].image);
		columns = width / cellSize;
		// Ceiling of maxSlots / columns. For example, 10 slots in 4 columns give 10 / 4 + 1 = 3
		// rows.
		rows = (byte) (MyInfoTab.maxSlots % columns == 0 ? MyInfoTab.maxSlots / columns
				: MyInfoTab.maxSlots / columns + 1);
		spacing = 2;
		this.equipList = equipList;
		this.fashionList = fashionList;
		this.owner = owner;
		title = String.valueOf(owner.clanInfo != null ? "[" + owner.clanInfo.name + "] " : "")
				+ owner.name;
		// scroller is still null at this point, so only the timers are reset and selectedItem is
		// looked up.
		refreshSelection();
		slotPositions = IntPairs.createPairs(MyInfoTab.maxSlots, 2);
		for (int i = 0; i < slotPositions.length; i++) {
			// x advances by cellSize + spacing per column and wraps to a new row every `columns`
			// slots.
			slotPositions[i][0] = posX + spacing + i % columns * (cellSize + spacing);
			// The grid is bottom-aligned in the box. With height 90, 3 rows, cellSize 20 and
			// spacing 2, row 0 sits at posY + 90 - 66 + 2 = posY + 26.
			slotPositions[i][1] = posY + height - rows * (cellSize + spacing) + spacing
					+ i / columns * (cellSize + spacing);
		}
		selectedIndex = 0;
		int linkX = posX + width + 5 - EntryListPanel.background.width;
		int linkY = posY - 5 - EntryListPanel.background.height - 1;
		// With pointer input, or when the portal is ready, the close button is a link button above
		// the box's top-right corner. Otherwise it is a text button in the screen's bottom-right
		// corner.
		if (GameScreen2.hasPointerEvents || GameScreen2.isPortalReady()) {
			closeButton.initLinkButton(linkX, linkY, Strings.closeLabel, EntryListPanel.background, 2,
					0);
		} else {
			closeButton.initTextButton(GameCanvas.screenWidth - MenuItem.defaultWidth - 1,
					GameCanvas.screenHeight - MenuItem.defaultHeight - 1,
					MenuItem.defaultWidth, MenuItem.defaultHeight, Strings.closeLabel);
		}
		// The scroller covers the details panel below its first line, which is chatLineHeight + 5
		// tall.
		scroller = new ScrollBar(panelX, panelY + GameScreen2.chatLineHeight + 5,
				panelWidth, height - (GameScreen2.chatLineHeight + 5), 0, 0, 35, true);
		if (selectedItem != null) {
			initScroll(selectedItem.listHeight, height, 1);
		}
		// The toggle button exists only when fashion items exist, and every later use checks for
		// null and a non-empty fashion list. Its code 4 matches the case that handleKeyAction
		// treats as the toggle.
		if (fashionList.size() > 0) {
			int buttonX = posX - 5;
			int buttonY = posY + height + 5;
			confirmButton = new MenuItem(Strings.fashionLabel, 4, this);
			if (GameScreen2.hasPointerEvents || GameScreen2.isPortalReady()) {
				confirmButton.initTextButton(buttonX, buttonY, MenuItem.defaultWidth,
						MenuItem.defaultHeight, Strings.fashionLabel);
			} else {
				confirmButton.initTextButton(0,
						GameCanvas.screenHeight - MenuItem.defaultHeight - 1,
						MenuItem.defaultWidth, MenuItem.defaultHeight, Strings.fashionLabel);
			}
		}
	}

	public final void updateState() {
		super.updateState();
		scroller.updateScroll();
		if(selectedItem != null) {
			// Width needed by the star and label line. For example, 3 stars and a 60 px label give
			// 24 + 60 + 5 = 89; with an 80 px panel the limit is 9, so the offset counts down to
			// -9.
			int requiredWidth = selectedItem.stars * 8 + HudPanels.getFont(selectedItem.icon, 1).getWidth(selectedItem.label) + 5;
			if (requiredWidth > panelWidth) {
				int scrollLimit = requiredWidth - panelWidth;
				if (MathUtil.abs(downScrollOffset) < scrollLimit) {
					// Scrolling waits until the deadline, set 2000 ms after a reset, has passed.
					// Comparing the difference with zero keeps the test correct across wraparound.
					if (downScrollDeadline - GameScreen2.lastFrameTime < 0L) {
						downScrollOffset--;
					}
				} else {
					// After reaching the limit, the marquee holds for 40 updates, then snaps back
					// to 0 and pauses again.
					downScrollTicks++;
					if (downScrollTicks > 40) {
						resetScrollTimers(3);
					}
				}
			}
			int listHeight = selectedItem.listHeight;
			// The list marquee runs only when listHeight exceeds 25, and it holds 50 updates at
			// its end.
			int visibleHeight = 25;
			if (listHeight > visibleHeight) {
				if (MathUtil.abs(upScrollOffset) < listHeight - visibleHeight) {
					if (upScrollDeadline - GameScreen2.lastFrameTime < 0L) {
						upScrollOffset--;
					}
				} else {
					upScrollTicks++;
					if (upScrollTicks > 50) {
						resetScrollTimers(1);
					}
				}
			}
		}

	}

	/**
	 * Sets selectedItem to the entry of the shown list whose slotIndex equals selectedIndex, or to
	 * null if none matches, and sizes the scroller to that item's listHeight.
	 */
	private void refreshSelection() {
		if (scroller != null) {
			scroller.scrollOffset = 0;
		}
		resetScrollTimers(0);
		ObjectList list = equipList;
		if (showFashion) {
			list = fashionList;
		}
		// A null list returns before any lookup, keeping the previous selectedItem.
		if (list == null) {
			return;
		}
		if (list.size() <= 0) {
			selectedItem = null;
		}
		int count = list.size();
		for (int i = 0; i < count; i++) {
			Object item = null;
			Item equipItem;
			// Each non-matching or null entry clears selectedItem, so only a break on a match
			// leaves it set.
			if ((equipItem = (Item) list.get(i)) != null) {
				if (equipItem.slotIndex == selectedIndex) {
					selectedItem = equipItem;
					initScroll(selectedItem.listHeight, height, 1);
					break;
				}
				selectedItem = null;
				continue;
			}
			selectedItem = null;
		}
	}

	public final void handleInput() {
		super.handleInput();
		boolean moved = false;
		int col = selectedIndex % columns;
		int row = selectedIndex / columns;
		// Directions 2, 0, 1 and 3 step left, right, up and down; at an edge the index stays put.
		// Each direction is released, so one press moves only one step.
		if (GameScreen2.isDirectionPressed(2)) {
			if (col > 0) {
				selectedIndex--;
			}
			GameScreen2.releaseDirection(2);
			moved = true;
		} else if (GameScreen2.isDirectionPressed(0)) {
			if (col < columns - 1) {
				selectedIndex++;
			}
			GameScreen2.releaseDirection(0);
			moved = true;
		} else if (GameScreen2.isDirectionPressed(1)) {
			if (row > 0) {
				selectedIndex -= columns;
			}
			GameScreen2.releaseDirection(1);
			moved = true;
		} else if (GameScreen2.isDirectionPressed(3)) {
			if (row < rows - 1) {
				selectedIndex += columns;
			}
			GameScreen2.releaseDirection(3);
			moved = true;
		}
		// Clamps the index to the last slot of the shown list, which has maxSlotsAlt slots in
		// fashion mode.
		byte maxSlots = MyInfoTab.maxSlots;
		if (showFashion) {
			maxSlots = MyInfoTab.maxSlotsAlt;
		}
		if (selectedIndex > maxSlots - 1) {
			selectedIndex = maxSlots - 1;
		}
		if (moved) {
			refreshSelection();
		}
		// Key 12 fires the toggle like a click; releasing it keeps a held key from toggling again
		// on the next frame.
		if (confirmButton != null && fashionList.size() > 0 && GameScreen2.keyHeld[12]) {
			confirmButton.activate();
			GameScreen2.releaseButton(12);
		}
	}

	public final void updateFrame() {
		super.updateFrame();
		if (buttons != null) {
			for (int i = 0; i < buttons.size(); i++) {
				MenuItem menuItem;
				(menuItem = (MenuItem) buttons.get(i)).update();
			}
		}
		// A pointer anywhere in the panel's column, over the full screen height, goes to the
		// details scroller.
		if (GameScreen2.checkPointerRect(panelX, 0, panelWidth, GameCanvas.screenHeight, 0)) {
			scroller.handlePointer();
		}
		// While the pointer drags inside the grid, the slot under it becomes the selection, and
		// refreshSelection runs on every dragged frame over a valid slot.
		if (GameScreen2.isPointerInFirstRect(posX, posY, width, height, 0)
				&& GameScreen2.pointerDragged[0]) {
			for (int i = 0; i < slotPositions.length; i++) {
				if (GameScreen2.isPointerInFirstRect(slotPositions[i][0], slotPositions[i][1], cellSize,
						cellSize, 0)) {
					int slot = i;
					byte slotCount = MyInfoTab.maxSlots;
					if (showFashion) {
						slotCount = MyInfoTab.maxSlotsAlt;
					}
					if (slot >= 0 && slot < slotCount) {
						if (slot != selectedIndex) {
							selectedIndex = slot;
						}
						refreshSelection();
					}
				}
			}
		}
		closeButton.update();
		if (confirmButton != null && fashionList.size() > 0) {
			confirmButton.update();
		}
	}

	/**
	 * Mode 3 resets the label marquee, mode 1 resets the list marquee, and any other value resets
	 * both. Each reset pauses scrolling for 2000 ms from lastFrameTime.
	 */
	private void resetScrollTimers(int mode) {
		if (mode == 3) {
			downScrollOffset = 0;
			downScrollTicks = 0;
			downScrollDeadline = GameScreen2.lastFrameTime + 2000L;
		} else if (mode == 1) {
			upScrollOffset = 0;
			upScrollTicks = 0;
			upScrollDeadline = GameScreen2.lastFrameTime + 2000L;
		} else {
			upScrollOffset = 0;
			downScrollOffset = 0;
			upScrollTicks = 0;
			downScrollTicks = 0;
			downScrollDeadline = upScrollDeadline = GameScreen2.lastFrameTime + 2000L;
		}
	}

	public final void paintContent(ScaledGraphics g) {
		HudPanels.drawSlotBox(g, posX, posY, width, height, 0, 5,
				25, true);
		HudPanels.drawTitledBar(g, posX - 5, posY - 5, width + 10, title, 0);
		// Steps back 2 px from slot 0. Because spacing is 2, cellX and cellY below land exactly on
		// slotPositions.
		int firstX = slotPositions[0][0] - 2;
		int firstY = slotPositions[0][1] - 2;
		int cols = columns;
		int rowCount = rows;
		int colCount = cols;
		int baseY = firstY;
		int baseX = firstX;
		ItemGridScreen self = this;
		int sheetHeight = 0;
		int sheetWidth = 0;
		// Frame 6 is a vertical strip with one slot background per slot, each slice sheetHeight /
		// maxSlots tall. Without the image, the sizes stay 0.
		if(HudPanels.frameImages[6] != null) {
			sheetWidth = GameImage.getScaledWidth(HudPanels.frameImages[6].image);
			sheetHeight = GameImage.getScaledHeight(HudPanels.frameImages[6].image);
		}
		for(int row = 0; row < rowCount; row++) {
			for(int col = 0; col < colCount; col++) {
				byte maxSlots = MyInfoTab.maxSlots;
				if (self.showFashion) {
					maxSlots = MyInfoTab.maxSlotsAlt;
				}
				if (row * colCount + col < maxSlots) {
					int cellX = baseX + self.spacing + col * (self.cellSize + self.spacing);
					int cellY = baseY + self.spacing + row * (self.cellSize + self.spacing);
					// In fashion mode, slots 4 and above take their backgrounds from frame 21,
					// starting at its first slice. Anchor 3 centres each background on its cell.
					if (self.showFashion && row * colCount + col >= 4) {
						g.drawImageRegion(HudPanels.frameImages[21], 0, (row * colCount + col - 4) * (sheetHeight / MyInfoTab.maxSlots), sheetWidth, sheetHeight / MyInfoTab.maxSlots,
								0, cellX + self.cellSize / 2, cellY + self.cellSize / 2, 3);
					} else {
						g.drawImageRegion(HudPanels.frameImages[6], 0, (row * colCount + col) * (sheetHeight / MyInfoTab.maxSlots), sheetWidth, sheetHeight / MyInfoTab.maxSlots,
								0, cellX + self.cellSize / 2, cellY + self.cellSize / 2, 3);
					}
				}
			}
		}
		// Each non-null entry is drawn at the position of its own slotIndex, not at position k.
		for (int k = 0; k < slotPositions.length; k++) {
			Object item = null;
			ObjectList list = self.equipList;
			if (self.showFashion) {
				list = self.fashionList;
			}
			Item equipItem;
			if ((equipItem = (Item) list.get(k)) != null) {
				equipItem.drawItem(g, slotPositions[equipItem.slotIndex][0], slotPositions[equipItem.slotIndex][1],
						self.cellSize, true, true);
			}
		}
		// Cell frames are drawn after the items, so they sit on top of them.
		for(int row = 0; row < rowCount; row++) {
			for(int col = 0; col < colCount; col++) {
				byte maxSlots = MyInfoTab.maxSlots;
				if (self.showFashion) {
					maxSlots = MyInfoTab.maxSlotsAlt;
				}
				if (row * colCount + col < maxSlots) {
					int cellX = baseX + self.spacing + col * (self.cellSize + self.spacing);
					int cellY = baseY + self.spacing + row * (self.cellSize + self.spacing);
					g.drawImageRegion(HudPanels.frameImages[4], 0, 0,
							GameImage.getScaledWidth(HudPanels.frameImages[4].image), GameImage.getScaledHeight(HudPanels.frameImages[4].image),
							0, cellX, cellY, 0);
				}
			}
		}
		if (owner != null) {
			ScaledGraphics g3 = g;
			ItemGridScreen self3 = this;
			int k = 0;
			// HP bar: frame 1 is the empty bar and frame 0 the fill.
			int barWidth = (HudPanels.barFillSprite).width;
			int barX = self3.posX + self3.width - barWidth - 2;
			int barHeight = (HudPanels.barFillSprite).height;
			int barY = self3.posY + barHeight - 3;
			(HudPanels.barFillSprite).drawFrame(1, barX, barY, 0, 0, g3);
			if (self3.owner.maxHpCap > 0) {
				// Fill width, clamped to 5..barWidth. For example, 30 of 120 HP on a 40 px bar
				// gives 10 px. The clip starts at barX + barWidth - k, so the fill grows from the
				// right end.
				k = self3.owner.curHp * barWidth / self3.owner.maxHpCap;
				if (k <= 5) {
					k = 5;
				} else if (k > barWidth) {
					k = barWidth;
				}
				int hpPercent = self3.owner.curHp * 100 / self3.owner.maxHpCap;
				g3.setClipRect(barX + barWidth - k, barY, k, barHeight);
				boolean shouldPaint = true;
				// Below 30 % HP the fill blinks, showing on 10 of every 17 frames.
				if (hpPercent < 30) {
					shouldPaint = GameScreen2.frameCounter % 17 < 10;
				}
				if (shouldPaint) {
					(HudPanels.barFillSprite).drawFrame(0, barX, barY, 0, 0, g3);
				}
				GameScreen2.clipScreen(g3);
				(TextRenderer.textFont).drawString(g3, new StringBuffer(String.valueOf(self3.owner.curHp)).append("/")
								.append(self3.owner.maxHpCap).toString(),
						self3.posX + self3.width - 2, self3.posY + 10, 1);
			}
			(TextRenderer.textFont).drawString(g3, new StringBuffer(String.valueOf(Strings.rankPrefix)).append(".")
							.append(self3.owner.rank).toString(),
					self3.posX + self3.width - 2, self3.posY + 20, 1);
			// Draws the owner figure 15 px above the first slot row.
			owner.paintPart(g, posX + 20, slotPositions[0][1] - 15, 0, true, false);
		}
		int selected = selectedIndex;
		ScaledGraphics g3 = g;
		// The cursor tile is clipped to the grid box.
		g3.setClipRect(self.posX, self.posY, self.width, self.height);
		self.cursorX = slotPositions[selected][0];
		self.cursorY = slotPositions[selected][1];
		g3.drawImage(HudPanels.tileImage, self.cursorX, self.cursorY, 0);
		int cx = self.cursorX;
		int cy = self.cursorY;
		int pY = self.posY;
		int pH = self.height;
		int cell = self.cellSize;
		int pad0 = 0;
		int cellCopy = cell;
		int pHCopy = pH;
		int pYCopy = pY;
		int cyCopy = cy;
		int cxCopy = cx;
		int selCopy = selected;
		ScaledGraphics g4 = g3;
		if(selCopy >= 0) {
			GameScreen2.clipScreen(g4);
			// The pulsing slot image is drawn only while the cursor's y lies within the box. Its
			// offset cycles through 5..10 every 6 frames.
			boolean withinBounds = cyCopy >= pYCopy && cyCopy <= pYCopy + pHCopy;
			if(withinBounds) {
				int pulse = GameScreen2.frameCounter % 6 + 5;
				g4.drawImage(HudPanels.slotImage, cxCopy - cellCopy + pulse,
						cyCopy - cellCopy + pulse, 0);
			}
		}
		GameScreen2.clipScreen(g3);
		if (buttons != null) {
			for (int i = 0; i < buttons.size(); i++) {
				MenuItem menuItem;
				(menuItem = (MenuItem) buttons.get(i)).render(g,
						menuItem.posX, menuItem.posY);
			}
		}
		if (GameScreen2.hasPointerEvents || GameScreen2.isPortalReady()) {
			closeButton.render(g, closeButton.posX, closeButton.posY, 1);
		} else {
			closeButton.render(g, closeButton.posX, closeButton.posY);
		}
		if (confirmButton != null && fashionList.size() > 0) {
			confirmButton.render(g, confirmButton.posX, confirmButton.posY);
		}
		// The details panel is drawn last, so the grid's clip and translation are reset before and
		// after it.
		paintItemInfo(g, selectedItem, panelX, panelY, panelWidth, height);
		GameScreen2.clipScreen(g);
		super.paintContent(g);
	}

	private void paintItemInfo(ScaledGraphics g, Item item, int x, int y, int w, int h) {
		GameScreen2.clipScreen(g);
		// The panel box is drawn even when no item is selected.
		HudPanels.drawSlotBox(g, x, y, w, h, 1,
				height / cellSize - 1, cellSize + spacing, true);
		if (item == null) {
			return;
		}
		g.setClipRect(x, y, w, h);
		// The star and label line shifts left by the label marquee offset.
		item.drawStars(g, x + 2 + downScrollOffset,
				y + 2, 0);
		int lineY = y + GameScreen2.chatLineHeight + 5;
		// Clips below the star line and shifts the list up by the scroll offset, so the list
		// scrolls inside the panel.
		g.setClipRect(x, lineY, w, h - GameScreen2.chatLineHeight - 5);
		g.translate(0, -scroller.scrollOffset);
		for (int i = 0; i < item.infoList.size(); i++) {
			MenuEntry entry = (MenuEntry) item.infoList.get(i);
			int lineX = x;
			// Mode 1 entries are image lines. Align 1 anchors at the right edge, align 2 at the
			// centre, and anything else at the left. Each advances by the larger of the text line
			// height and the image height.
			if (entry.mode == 1) {
				if (entry.align == 1) {
					lineX = x + w - 1;
				} else if (entry.align == 2) {
					lineX = x + w / 2;
				}
				entry.paintAligned(g, lineX, lineY);
				int lineH;
				if ((lineH = GameScreen2.chatLineHeight) < entry.image.height) {
					lineH = entry.image.height;
				}
				lineY += lineH;
			} else {
				int rightX;
				// Text lines anchor at the right edge for align 1 and 2 px inside the left edge
				// otherwise, and each advances one text line.
				if (entry.align == 1) {
					rightX = x + w;
				} else {
					rightX = x + 2;
				}
				entry.paint(g, rightX, lineY, w);
				lineY += GameScreen2.chatLineHeight;
			}
		}
		GameScreen2.clipScreen(g);
	}

	public final void handleKeyAction(int actionType, int commandId) {
		switch (actionType) {
			case 4:
				// The button label names the mode the next press will switch to. Entering fashion
				// mode clamps the selection to the smaller slot range.
				showFashion = !showFashion;
				if (showFashion) {
					confirmButton.label = Strings.equipLabel;
					if (selectedIndex > MyInfoTab.maxSlotsAlt - 1) {
						selectedIndex = MyInfoTab.maxSlotsAlt - 1;
					}
				} else {
					confirmButton.label = Strings.fashionLabel;
				}
				refreshSelection();
			// Case 4 falls into default, and every action then reaches the parent handler.
			default:
				break;
		}
		super.handleKeyAction(actionType, commandId);
	}

	public static void cinitclone() {
	}

	/**
	 * Drops the shared slot table; the next constructor rebuilds it.
	 */
	public static void clears() {
		slotPositions = null;
	}

	static {
		// Registers the class under id 3, then applies the static defaults.
		Static.regClass(3);
		cinitclone();
	}
}

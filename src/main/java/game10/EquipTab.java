/*
 * Runs the equipment tab: a grid of slots that shows either the player's equip list or, after
 * action 4 toggles showAll, the fashion list. The constructor computes the static cellPositions,
 * and each item is drawn in the cell given by its extraValue, not by its list position. The cursor
 * is the inherited pad. Keys and touch move it, then refreshList calls getInstance, which finds
 * the item whose extraValue equals pad, stores it in selected with its info list, and returns its
 * child command list. onSetItems turns that list into touch buttons or soft keys. While MainScreen
 * is in state 1 the grid has focus and the selection details are drawn.
 */
package game10;

/**
 * Tab_Equip - Equipment tab showing equipped items.
 * Displays a grid of equipment slots with scroll panel.
 */
public final class EquipTab extends SelectionMenu {
	private ScrollBar scrollPanel;
	private Item selected;
	private ObjectList infoItems = new ObjectList("Tab_Equip vecInfoSS");
	private ObjectList commands = new ObjectList("Tab_Equip vecCmd");
	private byte columns;
	private byte rows;
	private int selectedX;
	private int selectedY;
	private int slotSize;
	private int gridWidth;
	private int infoX;
	private int infoY;
	private boolean showAll = false;
	/**
	 * Static and shared by all instances: each constructor rebuilds it, and clears nulls it.
	 */
	private static int[][] cellPositions;
	public MenuItem headerItem;
	private boolean hidden = false;
	private byte mode11 = 0;

	static {
		Static.regClass(22);
		cinitclone();
	}

	public EquipTab(String label) {
		this.anchor = 6;
		this.label = label;
		this.iconIndex = 1;
		this.slotSize = GameImage.widthOf(UiPainter.frameImages[4].image);
		this.pad = 0;
		this.columns = SelectionMenu.gridColumns;
		// Rounds up so a partial last row still gets a row; for example 10 cards over 4 columns
		// gives 3 rows.
		this.rows = (byte) (MyInfoTab.maxCards % this.columns == 0 ? MyInfoTab.maxCards / this.columns
				: MyInfoTab.maxCards / this.columns + 1);
		cellPositions = ArrayFactory.newPointArray(MyInfoTab.maxCards, 2);
		for (int i = 0; i < cellPositions.length; i++) {
			cellPositions[i][0] = SelectionMenu.panelX + SelectionMenu.cellGap
					+ i % this.columns * (this.slotSize + SelectionMenu.cellGap);
			// Aligns the grid to the bottom of the panel; with slotSize 20, cellGap 2 and 3 rows,
			// the first row starts 66 - 2 = 64 pixels above the panel bottom.
			cellPositions[i][1] = SelectionMenu.panelY + SelectionMenu.panelHeight - this.rows
					* (this.slotSize + SelectionMenu.cellGap) + SelectionMenu.cellGap + i / this.columns
					* (this.slotSize + SelectionMenu.cellGap);
		}
		int count;
		// The scroll range is the total height of the character lines minus the panel height plus
		// one gap.
		int startY = (count = Character.list.size()) * GameCanvas.lineHeight - SelectionMenu.panelHeight
				+ SelectionMenu.cellGap;
		this.scrollPanel = new ScrollBar(SelectionMenu.contentX, SelectionMenu.contentY, SelectionMenu.panelWidth,
				SelectionMenu.panelHeight, 0, 0, startY, true);
		this.gridWidth = this.columns * (this.slotSize + 3);
		this.infoX = SelectionMenu.panelX + SelectionMenu.panelWidth / 2;
		// Places the player figure 10 pixels above the first cell row, but never lower than the
		// middle of the panel.
		this.infoY = cellPositions[0][1] - 10;
		if (this.infoY > SelectionMenu.panelY + SelectionMenu.panelHeight / 2) {
			this.infoY = SelectionMenu.panelY + SelectionMenu.panelHeight / 2;
		}
	}

	public final void update() {
		int savedOffset = this.scrollPanel.offset;
		this.scrollPanel.update();
		// The idle tick runs only while the scroll offset stayed still this frame and an item is
		// selected.
		if (this.scrollPanel.offset == savedOffset && !this.scrollPanel.moving && this.selected != null) {
			tickIdle();
		}
		if (!MainScreen.isState((byte) 1)) {
			// Outside state 1 the commands are rebuilt every frame with no item list, which leaves
			// only the header command.
			onSetItems((ObjectList) null);
		}
		if (this.selected != null && MainScreen.isState((byte) 1)) {
			trackMouse(this.selected.height, SelectionMenu.contentHeight - GameCanvas.lineHeight - 5);
			checkOverflow(this.selected);
		}
		super.update();
	}

	public final void handleInput() {
		boolean changed = false;
		// The column and row come from pad before any move, so the edge checks use the old
		// position.
		int col = this.pad % this.columns;
		int row = this.pad / this.columns;
		if (GameCanvas.isKeyPressed(2)) {
			if (col > 0) {
				this.pad--;
			} else {
				// Left on the first column returns focus out of the grid by switching to state 0.
				MainScreen.setState((byte) 0);
			}
			GameCanvas.clearKey(2);
			changed = true;
		} else if (GameCanvas.isKeyPressed(0)) {
			if (col < this.columns - 1) {
				this.pad++;
			}
			GameCanvas.clearKey(0);
			changed = true;
		} else if (GameCanvas.isKeyPressed(1)) {
			if (row > 0) {
				this.pad -= this.columns;
			}
			GameCanvas.clearKey(1);
			changed = true;
		} else if (GameCanvas.isKeyPressed(3)) {
			if (row < this.rows - 1) {
				this.pad += this.columns;
			}
			GameCanvas.clearKey(3);
			changed = true;
		}
		byte limit = MyInfoTab.maxCards;
		if (this.showAll) {
			limit = MyInfoTab.maxCardsAlt;
		}
		// Clamps moves into the partial last row; for example with 4 columns and 10 cards,
		// pressing down from pad 7 gives 11, which is clamped to 9.
		if (this.pad > limit - 1) {
			this.pad = limit - 1;
		}
		if (changed) {
			// The selection and commands are recomputed only when a direction key was handled;
			// each handled key is cleared before super.handleInput runs.
			refreshList();
		}
		super.handleInput();
	}

	public final void updateButtons() {
		if (MainScreen.isState((byte) 1)) {
			// Check if touch is anywhere in the grid area
			if (GameCanvas.isTouchInRect(SelectionMenu.panelX, SelectionMenu.panelY, this.gridWidth,
					SelectionMenu.panelHeight, 0)) {
				if (GameCanvas.touchDown[0]) {
					for (int i = 0; i < cellPositions.length; i++) {
						// Check if touch is over a cell
						if (GameCanvas.isTouchInRect(cellPositions[i][0], cellPositions[i][1],
								SelectionMenu.itemHeight, SelectionMenu.itemHeight, 0)) {
							int idx = i;
							byte limit2 = MyInfoTab.maxCards;
							if (this.showAll) {
								limit2 = MyInfoTab.maxCardsAlt;
							}
							// Cells past the current limit are ignored, so in fashion mode only
							// the first maxCardsAlt cells respond.
							if (idx >= 0 && idx < limit2) {
								if (idx != this.pad) {
									this.pad = idx;
								}
								if (!MainScreen.isState((byte) 1)) {
									MainScreen.setState((byte) 1);
									onSetItems(getInstance());
								}
								refreshList();
							}
						}
					}
				}
			}
		}
		if (this.commands != null) {
			// Every command gets a click check each frame, whether it came from the header or from
			// the selected item.
			for (int i = 0; i < this.commands.size(); i++) {
				MenuItem item;
				(item = (MenuItem) this.commands.get(i)).handleClick();
			}
		}
		super.updateButtons();
	}

	private void drawFrame(ScaledGraphics g, int x, int y, int cols, int rowCount) {
		int frameW = 0;
		int frameH = 0;
		// If sheet 6 is missing, frameW and frameH stay 0, so every background strip is drawn with
		// zero size.
		if (UiPainter.frameImages[6] != null) {
			frameW = GameImage.widthOf(UiPainter.frameImages[6].image);
			frameH = GameImage.heightOf(UiPainter.frameImages[6].image);
		}
		for (int row = 0; row < rowCount; row++) {
			for (int col = 0; col < cols; col++) {
				byte limit = MyInfoTab.maxCards;
				if (this.showAll) {
					limit = MyInfoTab.maxCardsAlt;
				}
				if (row * cols + col < limit) {
					int cellX = x + SelectionMenu.cellGap + col * (this.slotSize + SelectionMenu.cellGap);
					int cellY = y + SelectionMenu.cellGap + row * (this.slotSize + SelectionMenu.cellGap);
					if (this.showAll && row * cols + col >= 4) {
						// In fashion mode, cells from index 4 on take their backgrounds from sheet
						// 21, starting again at strip 0; for example cell 5 uses strip 1.
						g.drawImageRegion(UiPainter.frameImages[21], 0,
								(row * cols + col - 4) * (frameH / MyInfoTab.maxCards), frameW,
								frameH / MyInfoTab.maxCards, 0,
								cellX + this.slotSize / 2, cellY + this.slotSize / 2, 3);
					} else {
						// The sheet is cut into maxCards horizontal strips, one per cell; with
						// frameH 100 and 10 cards, cell 3 uses rows 30 to 39.
						g.drawImageRegion(UiPainter.frameImages[6], 0,
								(row * cols + col) * (frameH / MyInfoTab.maxCards), frameW,
								frameH / MyInfoTab.maxCards, 0,
								cellX + this.slotSize / 2, cellY + this.slotSize / 2, 3);
					}
				}
			}
		}
		for (int i = 0; i < cellPositions.length; i++) {
			Object obj = null;
			ObjectList eq = Player.equip;
			if (this.showAll) {
				eq = Player.fashion;
			}
			Item eItem;
			if ((eItem = (Item) eq.get(i)) != null) {
				// The item's extraValue picks the cell, so list order does not affect placement;
				// extraValue must be a valid cell index.
				eItem.drawItem(g, cellPositions[eItem.extraValue][0], cellPositions[eItem.extraValue][1], this.slotSize,
						true, true);
			}
		}
		// This third pass draws the slot frame over the items, so borders stay visible on top.
		for (int row = 0; row < rowCount; row++) {
			for (int col = 0; col < cols; col++) {
				byte limit = MyInfoTab.maxCards;
				if (this.showAll) {
					limit = MyInfoTab.maxCardsAlt;
				}
				if (row * cols + col < limit) {
					int cellX = x + SelectionMenu.cellGap + col * (this.slotSize + SelectionMenu.cellGap);
					int cellY = y + SelectionMenu.cellGap + row * (this.slotSize + SelectionMenu.cellGap);
					g.drawImageRegion(UiPainter.frameImages[4], 0, 0,
							GameImage.widthOf(UiPainter.frameImages[4].image),
							GameImage.heightOf(UiPainter.frameImages[4].image), 0, cellX,
							cellY, 0);
				}
			}
		}
	}

	public final void draw(ScaledGraphics g) {
		super.draw(g);
		String str = new StringBuffer().append(GameScreen.mainPlayer.primaryCurrency).toString();
		int anchorX = SelectionMenu.panelX + SelectionMenu.panelWidth - 2;
		UiPainter.drawLabelWithIcon(g, str, Fonts.main, UiPainter.tileF, 1, 0, anchorX, SelectionMenu.panelY + 2, 1, 2,
				null);
		String str2 = new StringBuffer().append(GameScreen.mainPlayer.secondaryCurrency).toString();
		// The secondary currency sits left of the primary one; the offset is the primary text
		// width plus the icon width plus 10 pixels.
		int anchorX2 = anchorX - Fonts.main.stringWidth(str) - UiPainter.tileF.width - 10;
		UiPainter.drawLabelWithIcon(g, str2, Fonts.main, UiPainter.tileG, 1, 0, anchorX2, SelectionMenu.panelY + 2, 1,
				2, null);
		if (GameCanvas.touchScreen && this.commands != null && GameCanvas.buttonsVisible()) {
			for (int idx = 0; idx < this.commands.size(); idx++) {
				MenuItem item;
				(item = (MenuItem) this.commands.get(idx)).update(g, item.left, item.top);
			}
		}
		if (UiPainter.tileE != null) {
			g.setClip(SelectionMenu.panelX, SelectionMenu.panelY, SelectionMenu.panelWidth, SelectionMenu.panelHeight);
			UiPainter.tileE.drawAt(0, this.infoX, this.infoY - 10, 0, 3, g);
			GameCanvas.renderHud(g);
		}
		// The -2 offsets cancel out part of drawFrame's added cellGap, so frame cells line up near
		// cellPositions.
		drawFrame(g, cellPositions[0][0] - 2, cellPositions[0][1] - 2, this.columns, this.rows);
		GameScreen.mainPlayer.drawFigure(g, this.infoX, this.infoY, 0, true, true);
		if (MainScreen.isState((byte) 1)) {
			int sel = this.pad;
			ScaledGraphics g2 = g;
			EquipTab st = this;
			g2.setClip(SelectionMenu.panelX, SelectionMenu.panelY, SelectionMenu.panelWidth, SelectionMenu.panelHeight);
			// Reads cellPositions[pad], so pad must be a valid cell index whenever state 1 is
			// active; onClose also uses these saved coordinates.
			st.selectedX = cellPositions[sel][0];
			st.selectedY = cellPositions[sel][1];
			g2.drawImage(UiPainter.iconLock, st.selectedX, st.selectedY, 0);
			SelectionMenu.drawArrow(g2, sel, st.selectedX, st.selectedY, SelectionMenu.panelY, SelectionMenu.panelHeight,
					st.slotSize, 0);
			GameCanvas.renderHud(g2);
		}
		g.setClip(SelectionMenu.contentX + 2, SelectionMenu.contentY + 2, SelectionMenu.panelWidth - 4,
				SelectionMenu.panelHeight - 4);
		// The details are drawn in scrolled content space inside a clip inset 2 pixels from the
		// panel.
		g.translate(0, -this.scrollPanel.offset);
		if (this.selected != null && MainScreen.isState((byte) 1)) {
			drawItem(g, this.selected, this.infoItems, SelectionMenu.contentX, SelectionMenu.contentY, 0);
		}
	}

	public final void resetTimer() {
		// The tab label becomes the player's name only when that name is non-empty.
		if (GameScreen.mainPlayer != null && !GameScreen.mainPlayer.name.equals("")) {
			this.label = GameScreen.mainPlayer.name;
		}
		super.resetTimer();
		this.commands.clear();
		int count = Character.list.size();
		EquipTab st = this;
		int startY = count * GameCanvas.lineHeight - SelectionMenu.panelHeight + SelectionMenu.cellGap;
		st.scrollPanel.setContentHeight(startY);
		resetForShow();
		// Key navigation starts on cell 0 with that cell's commands; touch starts with no cell
		// (pad -1) and only the header command.
		if (GameCanvas.keyNavigation()) {
			this.pad = 0;
			ObjectList eq = Player.equip;
			if (this.showAll) {
				eq = Player.fashion;
			}
			if (eq.size() > 0) {
				onSetItems(getInstance());
			}
		} else {
			this.pad = -1;
			onSetItems((ObjectList) null);
			this.selected = null;
		}
	}

	private ObjectList getInstance() {
		Object obj = null;
		// Nothing is looked up unless a current screen exists and the grid has focus; otherwise
		// the result is null and selected is left as it was.
		if (GameCanvas.current != null && MainScreen.isState((byte) 1)) {
			ObjectList eq = Player.equip;
			if (this.showAll) {
				eq = Player.fashion;
			}
			if (eq.size() <= 0) {
				this.selected = null;
			}
			int count = eq.size();
			for (int i = 0; i < count; i++) {
				Object obj2 = null;
				Item eq2;
				if ((eq2 = (Item) eq.get(i)) != null) {
					// Any non-matching or null entry clears selected, so it ends as the matching
					// item or null.
					if (eq2.extraValue == this.pad) {
						this.selected = eq2;
						scrollTo(this.selected.height, 2);
						ObjectList itemList = this.selected.getChildAt(this.selected.subtype);
						this.infoItems = Item.getInfoList(this.selected);
						// The returned list is the selected item's child list at its subtype
						// index, and onSetItems will append the header to it.
						return itemList;
					}

					this.selected = null;
				} else {
					this.selected = null;
				}
			}
		}

		return null;
	}

	private void refreshList() {
		resetForShow();
		onSetItems(getInstance());
	}

	public final void onHide() {
		super.onHide();
		// Keeps pad inside cellPositions before the list is refreshed.
		if (this.pad >= cellPositions.length) {
			this.pad = cellPositions.length - 1;
		}
		refreshList();
	}

	/**
	 * Lays out the action commands for the selected equipment slot.
	 */
	public final void onSetItems(ObjectList itemList) {
		this.firstButton = null;
		this.secondButton = null;
		this.commands.clear();
		// With no item list, touch screens get only the header as a laid-out button, and key
		// screens get it as the second soft key.
		if (itemList == null) {
			if (GameCanvas.touchScreen) {
				this.commands.add(this.headerItem);
				for (int i = 0; i < this.commands.size(); i++) {
					MenuItem item = (MenuItem) this.commands.get(i);
					if (GameCanvas.touchScreen) {
						layoutButton(menuX, menuY, menuWidth, menuHeight, contentWidth, item, i, mode,
								this.commands.size());
					} else {
						if (i == 0) {
							this.firstButton = item;
						}
						if (i == 1) {
							this.secondButton = item;
						}
						if (i == 2) {
							this.thirdButton = item;
						}
					}
				}
				return;
			}
			this.secondButton = this.headerItem;
			return;
		}
		itemList.add(this.headerItem);
		// When the list holds more than mode entries, it collapses into the single okButton
		// instead of separate buttons.
		if (itemList.size() > mode) {
			if (GameCanvas.touchScreen) {
				this.okButton = layoutButton(menuX, menuY, menuWidth, menuHeight, contentWidth, this.okButton, 1, mode,
						1);
				this.commands.add(this.okButton);
				return;
			}
			this.secondButton = this.okButton;
			return;
		}
		// The passed list becomes the command list itself, not a copy.
		this.commands = itemList;
		for (int i = 0; i < this.commands.size(); i++) {
			MenuItem item = (MenuItem) this.commands.get(i);
			if (GameCanvas.touchScreen) {
				layoutButton(menuX, menuY, menuWidth, menuHeight, contentWidth, item, i, mode, this.commands.size());
			} else {
				if (i == 0) {
					this.firstButton = item;
				}
				if (i == 1) {
					this.secondButton = item;
				}
				if (i == 2) {
					this.thirdButton = item;
				}
			}
		}
	}

	public final void onClose() {
		super.onClose();
		if (this.selected != null) {
			scrollTo(this.selected.height, 2);
		}
		// Places the position 1.5 item heights right of the selected cell, and below it by the
		// lock icon's height plus 1.5 item heights.
		clampPosition(this.selectedX + SelectionMenu.itemHeight + SelectionMenu.itemHeight / 2,
				this.selectedY + GameImage.heightOf(UiPainter.iconLock.image) + SelectionMenu.itemHeight
						+ SelectionMenu.itemHeight / 2);
	}

	public final void onPress(int action, int arg) {
		switch (action) {
			case 4:
				// Switches between the equip and fashion lists, relabels the header, and clamps
				// pad to the fashion limit when entering fashion mode.
				this.showAll = !this.showAll;
				if (this.showAll) {
					this.headerItem.text = Strings.equipAltLabel;
					if (this.pad > MyInfoTab.maxCardsAlt - 1) {
						this.pad = MyInfoTab.maxCardsAlt - 1;
					}
				} else {
					this.headerItem.text = Strings.equipLabel;
				}
				refreshList();
				break;
		}
		super.onPress(action, arg);
	}

	public static void cinitclone() {

	}

	public static void clears() {
		// Needs a new EquipTab before drawing or touch hit tests can run again.
		cellPositions = null;
	}
}

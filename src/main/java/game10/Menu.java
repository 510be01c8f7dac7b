/*
 * Runs a scrollable list of ChatLine history entries that share one selection index, pad. Keys and
 * taps move pad through ChatLine.findSibling, and selectEntry then fetches that entry's line. Its
 * buildActions list goes to onSetItems, which turns it into touch buttons or soft keys.
 * getInstance must run after the history list changes, so the scroll range matches the content
 * height. update copies the panel's offset into the scroll-bar Timer every frame.
 */
package game10;

// Clan history tab (Tab_Clan_History): a scrollable list of entries with actions
public class Menu extends SelectionMenu {
	private ScrollBar scrollPanel;
	private Timer scrollBar;
	private ObjectList historyList;
	private ObjectList commandList;
	private int pageIndex;
	public MenuItem upButton;
	public MenuItem downButton;
	public MenuItem clearButton;
	public MenuItem closeButton2;
	public ChatLine historyFormat;

	public Menu(String label, ObjectList historyList) {
		this.scrollBar = new Timer();
		this.historyList = new ObjectList();
		this.commandList = new ObjectList("Tab_Clan_History cmdList");
		this.iconIndex = 4;
		this.label = label;
		this.historyList = historyList;
		this.pageIndex = 0;
		this.scrollPanel = new ScrollBar(SelectionMenu.panelX, SelectionMenu.panelY, SelectionMenu.panelWidth,
				SelectionMenu.panelHeight, 0, 0, 0, true);
		// The bar sits just right of the panel, over its full height, and uses the same color as
		// the selection highlight.
		this.scrollBar.setup(SelectionMenu.panelX + SelectionMenu.panelWidth, SelectionMenu.panelY,
				SelectionMenu.panelHeight, -8948105);
	}

	public final void resetTimer() {
		super.resetTimer();
		this.commandList.clear();
		onSetItems(currentHistory());
		resetForShow();
	}

	public final void getInstance() {
		int total;
		// The scroll limit is the content height minus the panel height; for example 300 pixels of
		// entries in a 200-pixel panel gives 100.
		int offset = (total = ChatLine.heightBefore(this.historyList.size(), this.historyList))
				- SelectionMenu.panelHeight;
		this.scrollPanel.setContentHeight(offset);
	}

	public final void update() {
		super.update();
		this.scrollPanel.update();
		this.scrollBar.setScroll(this.scrollPanel.offset, this.scrollPanel.maxOffset);
		// highlighted is cleared once the list is scrolled to within 5 pixels of the bottom.
		if (this.scrollPanel.offset > this.scrollPanel.maxOffset - 5 && this.highlighted) {
			this.highlighted = false;
		}
	}

	public final void draw(ScaledGraphics g) {
		super.draw(g);
		g.setClip(SelectionMenu.panelX, SelectionMenu.panelY, SelectionMenu.panelWidth, SelectionMenu.panelHeight);
		int extra = 0;
		// When there is something to scroll, the highlight is drawn 3 pixels narrower so it leaves
		// the scroll bar uncovered.
		if (this.scrollPanel.maxOffset > 0) {
			this.scrollBar.paint(g);
			extra = 3;
		}
		g.translate(0, -this.scrollPanel.offset);
		if (this.pad >= 0) {
			// The highlight covers the whole block of the selected entry, starting at its line's
			// yPos in content coordinates.
			int blockHeight = ChatLine.heightOfBlock(this.pad, this.historyList);
			ChatLine line;
			if ((line = (ChatLine) this.historyList.get(this.pad)) != null) {
				g.setColor(-8948105);
				g.fillRectScaled(SelectionMenu.panelX, line.yPos, SelectionMenu.panelWidth - extra, blockHeight);
			}
		}
		// The last two arguments are the visible top and bottom in content coordinates, after the
		// translate above.
		ChatLine.drawAll(g, this.historyList, SelectionMenu.panelX + 5, SelectionMenu.panelY,
				SelectionMenu.panelWidth + -10, SelectionMenu.panelY + this.scrollPanel.offset,
				SelectionMenu.panelY + SelectionMenu.panelHeight + this.scrollPanel.offset);
		GameCanvas.renderHud(g);
		if (GameCanvas.touchScreen && this.commandList != null && GameCanvas.buttonsVisible()) {
			for (int idx = 0; idx < this.commandList.size(); idx++) {
				MenuItem item;
				(item = (MenuItem) this.commandList.get(idx)).update(g, item.left, item.top);
			}
			return;
		}

	}

	public final void onEvent(int i) {
		super.onEvent(i);
	}

	public final void handleInput() {
		super.handleInput();
		boolean changed = false;
		if (GameCanvas.isKeyPressed(2)) {
			// Leaving to state 0 does not end the method, so an up or down key pressed in the same
			// frame is still handled.
			MainScreen.setState((byte) 0);
			GameCanvas.clearKey(2);
		}
		if (GameCanvas.isKeyPressed(1)) {
			this.pad = ChatLine.findSibling(1, this.historyList, this.pad);
			changed = true;
			GameCanvas.clearKey(1);
		} else if (GameCanvas.isKeyPressed(3)) {
			this.pad = ChatLine.findSibling(0, this.historyList, this.pad);
			changed = true;
			GameCanvas.clearKey(3);
		}
		if (changed) {
			selectEntry(true);
		}
	}

	public final void updateButtons() {
		super.updateButtons();
		this.scrollPanel.handleTouch();
		if (GameCanvas.isTouchInRect(SelectionMenu.panelX, SelectionMenu.panelY, SelectionMenu.panelWidth,
				SelectionMenu.panelHeight, 0)) {
			int i = 0;
			// Scans from the end for the first entry whose top is at or above the tap in content
			// coordinates; with tops 0, 20 and 45, a tap at 30 picks entry 1.
			for (int idx = this.historyList.size(); idx >= 0; idx--) {
				if (GameCanvas.touchY[0] - SelectionMenu.panelY + this.scrollPanel.offset >= ChatLine.heightBefore(idx,
						this.historyList)) {
					i = idx;
					break;
				}
			}
			int count = this.historyList.size();
			// A tap below the last entry matches index size and is rejected here.
			if (i >= 0 && i < count) {
				this.pad = ChatLine.findSibling(2, this.historyList, i);
				// A tap selects the entry without scrolling; only keys scroll it into view.
				selectEntry(false);
			}
		}
		if (this.commandList != null) {
			for (int i = 0; i < this.commandList.size(); i++) {
				MenuItem item;
				(item = (MenuItem) this.commandList.get(i)).handleClick();
			}
			return;
		}

	}

	private void selectEntry(boolean scroll) {
		if (scroll) {
			resetTimers(0);
			// Scrolls the selected entry's top to the top of the panel.
			this.scrollPanel.scrollToOffset(ChatLine.heightBefore(this.pad, this.historyList));
		}
		this.historyFormat = ChatLine.getLine(this.historyList, this.pad);
		onSetItems(currentHistory());
	}

	public final void onSetItems(ObjectList action) {
		this.firstButton = null;
		this.secondButton = null;
		this.thirdButton = null;
		this.commandList.clear();
		if (action == null) {
			return;
		}
		// More than mode - 1 actions collapse into the single okButton, laid out as slot 1.
		if (action.size() > SelectionMenu.mode - 1) {
			if (GameCanvas.touchScreen) {
				this.okButton = SelectionMenu.layoutButton(SelectionMenu.menuX, SelectionMenu.menuY,
						SelectionMenu.menuWidth, SelectionMenu.menuHeight, -12, this.okButton, 1,
						SelectionMenu.mode - 1, 1);
				this.commandList.add(this.okButton);
				return;
			}
			this.secondButton = this.okButton;
			return;
		}
		this.commandList = action;
		for (int idx = 0; idx < this.commandList.size(); idx++) {
			MenuItem menuItem = (MenuItem) this.commandList.get(idx);
			int slot = 0;
			if (idx > 0) {
				// The first action takes layout slot 0 and every later one takes slot 2.
				slot = 2;
			}
			if (GameCanvas.touchScreen) {
				SelectionMenu.layoutButton(SelectionMenu.menuX, SelectionMenu.menuY, SelectionMenu.menuWidth,
						SelectionMenu.menuHeight, -12, menuItem, slot, SelectionMenu.mode - 1, this.commandList.size());
			}

			else {
				if (idx == 0) {
					this.firstButton = menuItem;
				}
				if (idx == 1) {
					this.secondButton = menuItem;
				}
				if (idx == 2) {
					this.thirdButton = menuItem;
				}
			}
		}
	}

	private ObjectList currentHistory() {
		ObjectList vector = new ObjectList();
		// With no selected line this returns an empty list, never null, so onSetItems clears the
		// commands and adds none.
		if (this.historyFormat != null) {
			vector = this.historyFormat.buildActions();
		}
		return vector;
	}

	public void onPress(int action, int arg) {
		switch (action) {
			case 1:
				ObjectList vector;
				if ((vector = currentHistory()) != null) {
					// Opens a popup of the selected entry's actions, titled with the actions
					// label.
					GameCanvas.popupMenu.show(vector, 2, Strings.actionsTitle, true);
				}
				break;
		}
		super.onPress(action, arg);
	}

}

/*
 * Lists the player's quests in two sections, taken quests first and then quests that can still be
 * taken, each sorted by state. A popup shows details of the selected quest. rebuildLists fills
 * both lists from PlayerCharacter.questList and sizes the scroll range. One selectedIndex covers
 * both lists: values below mainCount index mainList, and the rest index receivableList from zero.
 * Key and touch input change the index and then call getInstance, which resolves the quest,
 * rebuilds the command buttons, places the highlight and sizes the popup. rowHeight, rowGap and
 * the section header height (line height + 2) are used together in every position formula.
 */
package unnamed;

public final class QuestPanel extends GameBoard {
	private ScrollBar scroller18;
	private MainQuest selected;
	public static MenuItem pointer;
	private ObjectList mainList = new ObjectList("vecMain");
	private ObjectList receivableList = new ObjectList("vecCanReceive");
	private int listX3;
	private int listY4;
	private int padding;
	private int receiveY;
	private int mainCount;
	private int cursorX;
	private int cursorY;
	private int rowHeight;
	private int rowWidth;
	private int itemCount;
	private int rowGap;
	private Font font;
	private ObjectList commandList = new ObjectList("vecCmd");
	private boolean redrawPending;

	/**
	 * The shared GameBoard.cellGap is set to 10 before rowHeight is computed, so a row is two text
	 * lines plus 10 px.
	 */
	public QuestPanel(String title) {
		this.dir = (byte) 5;
		this.title = title;
		this.scroller18 = new ScrollBar();
		this.level = (short) 4;
		this.font = HudRenderer.getFont(0, 2);
		GameBoard.cellGap = 10;
		this.rowHeight = 2 * GameScreen.lineHeight + GameBoard.cellGap;
		this.rowWidth = GameBoard.listWidth - 10;
		// pointer is built with the value 2, which onMove handles in case 2.
		pointer = new MenuItem(unnamed.Constants.menuLabel, 2, this);
		this.listX3 = GameBoard.listX + 5;
		this.padding = 5;
		this.listY4 = GameBoard.listY + this.padding;
		this.rowGap = 5;
	}

	public static void cinitclone() {
	}

	/**
	 * Clears the command buttons, then rebuilds both lists, which also resets the selection to 0.
	 */
	public final void resetTimer() {
		super.resetTimer();
		this.commandList.clear();
		prepare();
		rebuildLists();
	}

	/**
	 * When the scroll has not moved and is not being dragged, idle handling runs; otherwise
	 * prepare runs again.
	 */
	public final void tick() {
		super.tick();
		int oldPosition = this.scroller18.position;
		this.scroller18.update();
		if (this.scroller18.position == oldPosition && !this.scroller18.dragged) {
			handleIdle();
		} else {
			prepare();
		}
		if (this.selected != null) {
			// The popup content height is one text line per step plus the quest's own height at
			// the popup width, compared against the popup height less 5.
			updateCounter(this.selected.stepValues.length * GameScreen.lineHeight + this.selected.getHeight(GameBoard.popupWidth, true), GameBoard.popupHeight - 5);
		}
	}

	/**
	 * Arrows act only in state 1 (list focus). Up and down clamp to 0 and itemCount - 1; with no
	 * quests, down leaves -1, which getInstance treats as no selection.
	 */
	public final void handleInput() {
		super.handleInput();
		int moved = 0;
		if (GameScreen3.isStateForCurrent((byte) 1)) {
			if (GameScreen.isDirectionHeld(1)) {
				GameScreen.clearDirection(1);
				this.selectedIndex -= 1;
				if (this.selectedIndex < 0)
					this.selectedIndex = 0;
				moved = 1;
			} else if (GameScreen.isDirectionHeld(3)) {
				GameScreen.clearDirection(3);
				this.selectedIndex += 1;
				if (this.selectedIndex > this.itemCount - 1)
					this.selectedIndex = (byte) (this.itemCount - 1);
				moved = 1;
			}
			// Direction 2 hands focus back to state 0.
			if (GameScreen.isDirectionHeld(2)) {
				GameScreen3.setStateForCurrent((byte) 0);
				GameScreen.clearDirection(2);
				moved = 1;
			}
			// redrawPending makes getInstance scroll the new row into view.
			if (moved != 0) {
				this.redrawPending = true;
				getInstance();
			}
		}
	}

	/**
	 * Touches scroll the list, click command buttons while no modal dialog has items, and select
	 * the touched row.
	 */
	public final void handleDrag() {
		super.handleDrag();
		if (GameScreen.isPointInRect(GameBoard.listX, GameBoard.listY, GameBoard.listWidth, GameBoard.listHeight, (byte) 0))
			this.scroller18.handleTap();
		if (this.commandList != null && GameScreen.modalDialog.instance.size() <= 0)
			for (int i = 0; i < this.commandList.size(); i++) {
				MenuItem item = (MenuItem) this.commandList.get(i);
				item.checkClick();
			}
		if (GameScreen.hitTestSlotZero(this.listX3, GameBoard.listY, GameBoard.listWidth, GameBoard.listHeight, (byte) 0)) {
			int slot = 0;
			// The receivable section is checked first because it lies below the main one; receiveY
			// is only read while that section has quests.
			if (this.receivableList.size() > 0 && GameScreen.touchY[0] > this.receiveY - this.scroller18.position) {
				placeCursor(this.receiveY - this.scroller18.position, this.mainCount);
				return;
			}
			if (this.mainList.size() > 0 && GameScreen.touchY[0] > this.listY4 - this.scroller18.position) {
				placeCursor(this.listY4 - this.scroller18.position, 0);
				return;
			}
		}
	}

	/**
	 * Maps a touch to a row in the section starting at offsetY. For example, with 30 px rows, a 5
	 * px gap and a touch 80 px below the section top, 80 / 35 = 2, plus baseIndex.
	 */
	private void placeCursor(int offsetY, int baseIndex) {
		int index = (GameScreen.touchY[0] - offsetY) / (this.rowHeight + this.rowGap) + baseIndex;
		int count = this.itemCount;
		if (index >= 0 && index < count) {
			if (index != this.selectedIndex)
				this.selectedIndex = (byte) index;
			if (!GameScreen3.isStateForCurrent((byte) 1))
				GameScreen3.setStateForCurrent((byte) 1);
			// A touch selects without auto-scrolling, since the row is already visible.
			this.redrawPending = false;
			getInstance();
		}
	}

	// Selection sort by quest state, in the order given by priorities
	private static ObjectList sortByType(ObjectList list) {
		// Rank is a state's position in priorities: 1 first, then 0, then 2. Any other state ranks
		// 4 and sorts last, and null entries are not compared. Sorts in place and returns the same
		// list.
		int count = list.size();
		int[] priorities = { 1, 0, 2 };
		for (int i = 0; i < count - 1; i++) {
			int minIndex = i;
			for (int j = count - 1; j > i; j--) {
				MainQuest qa = (MainQuest) list.get(minIndex);
				MainQuest qb = (MainQuest) list.get(j);
				if (qa != null && qb != null) {
					int rankA = priorities.length + 1;
					int rankB = priorities.length + 1;
					for (int k = 0; k < priorities.length; k++) {
						if (qa.state == priorities[k])
							rankA = k;
						if (qb.state == priorities[k])
							rankB = k;
					}
					if (rankB < rankA)
						minIndex = j;
				}
			}
			if (minIndex != i)
				MathUtil.swapItems(list, i, minIndex);
		}
		return list;
	}

	/**
	 * Main quests are types 1 and 2; receivable ones are type 0 and not active. Other quests are
	 * left out.
	 */
	public final void rebuildLists() {
		this.selectedIndex = 0;
		this.mainList.clear();
		this.receivableList.clear();
		for (int i = 0; i < PlayerCharacter.questList.size(); i++) {
			MainQuest quest;
			if ((quest = (MainQuest) PlayerCharacter.questList.get(i)) != null)
				if (quest.type == 1 || quest.type == 2) {
					this.mainList.add(quest);
				} else if (!quest.isActive() && quest.type == 0) {
					this.receivableList.add(quest);
				}
		}
		this.redrawPending = false;
		sortByType(this.mainList);
		sortByType(this.receivableList);
		this.itemCount = this.mainList.size() + this.receivableList.size();
		int groups = 1;
		if (this.receivableList.size() > 0)
			groups = 2;
		if (this.receivableList.size() > 0)
			this.receiveY = this.listY4 + this.mainList.size() * (this.rowHeight + this.rowGap) + (this.font.getLineHeight() + 2);
		// Content height minus the view. For example, 3 main and 2 receivable quests, with 35 px
		// stride and 12 px lines, give 5 × 35 + 2 × 14 = 203, less listHeight + 5.
		int maxScroll = this.itemCount * (this.rowHeight + this.rowGap) + groups * (this.font.getLineHeight() + 2) - (GameBoard.listHeight + this.padding);
		this.scroller18 = new ScrollBar(GameBoard.listX, GameBoard.listY, GameBoard.listWidth, GameBoard.listHeight, 0, 0, maxScroll, true);
		this.mainCount = this.mainList.size();
		getInstance();
	}

	/**
	 * scrollIndex is the section's first overall index, so row == selectedIndex - scrollIndex
	 * marks the selected row.
	 */
	private void drawList(GraphicsWrapper graphics, ObjectList list, int x, int y, int scrollIndex) {
		for (int row = 0; row < list.size(); row++) {
			int rowY = y + row * (this.rowHeight + this.rowGap);
			MainQuest quest = (MainQuest) list.get(row);
			// The selected row skips its own background and status icon, because renderOverlay
			// draws the highlight panel under it at cursorY.
			if (row != this.selectedIndex - scrollIndex) {
				HudRenderer.drawPanel(graphics, x, rowY, this.rowWidth, this.rowHeight, 0, false, 0);
				// States 1 and 5 show the check icon; any other state shows a healthFrame frame
				// chosen by quest.resetTimer().
				if (quest.state == 1 || quest.state == 5) {
					graphics.drawImage(HudRenderer.checkIcon, x + this.rowWidth - HudRenderer.checkIcon.getWidth(), rowY + this.rowHeight - HudRenderer.checkIcon.getHeight() - 1, 0);
				} else {
					HudRenderer.healthFrame.drawFrameDirect(quest.resetTimer(), x + this.rowWidth - HudRenderer.healthFrame.frameWidth, rowY + this.rowHeight - HudRenderer.healthFrame.frameHeight - 1, 0, graphics);
				}
			}
			// Several labels start one line above the row's middle; a single label is centred. For
			// example, with 34 px rows and 12 px lines, two labels sit at rowY + 5 and rowY + 17.
			if (quest.stepLabels.length > 1) {
				for (int line = 0; line < quest.stepLabels.length; line++)
					this.font.drawText(graphics, quest.stepLabels[line], x + 5, rowY + this.rowHeight / 2 + line * this.font.getLineHeight() - this.font.getLineHeight(), 0);
				continue;
			}
			this.font.drawText(graphics, quest.stepLabels[0], x + 5, rowY + this.rowHeight / 2 - this.font.getLineHeight() / 2, 0);
		}
	}

	/**
	 * Draws the rows in content coordinates inside a clip that leaves out the top 2 px, then the
	 * detail popup and touch command buttons with the full clip.
	 */
	public final void renderOverlay(GraphicsWrapper graphics) {
		super.renderOverlay(graphics);
		graphics.setClipRect(GameBoard.listX, GameBoard.listY + 2, GameBoard.listWidth, GameBoard.listHeight - 2);
		graphics.translate(0, -this.scroller18.position);
		if (this.selected != null)
			HudRenderer.drawPanel(graphics, this.listX3, this.cursorY, this.rowWidth, this.rowHeight, 0, true, 0);
		drawList(graphics, this.mainList, this.listX3, this.listY4, 0);
		if (this.receivableList.size() > 0) {
			// The header sits one line plus 2 px above receiveY, the same space rebuildLists adds
			// to the layout.
			this.font.drawTextInFont(graphics, new StringBuffer(String.valueOf(unnamed.Constants.listLabel)).append(" ").append(unnamed.Constants.countLabel).append(":").toString(), GameBoard.listX + GameBoard.listWidth / 2, this.receiveY - this.font.getLineHeight() - 2, 2, HudRenderer.getFont(7, 2));
			drawList(graphics, this.receivableList, this.listX3, this.receiveY, this.mainCount);
		}
		GameScreen.applyCameraClip(graphics);
		drawItemInfo(graphics, this.selected, GameBoard.popupX, GameBoard.popupY);
		GameScreen.applyCameraClip(graphics);
		if (GameScreen.pointerSupported && this.commandList != null && GameScreen.isNoDialogOpen() && GameScreen.modalDialog.instance.size() <= 0)
			for (int i = 0; i < this.commandList.size(); i++) {
				MenuItem item = (MenuItem) this.commandList.get(i);
				item.render(graphics, item.posX, item.posY);
			}
	}

	/**
	 * Clamps a selection that the list no longer holds, then refreshes it.
	 */
	public final void onExit() {
		super.onExit();
		if (this.selectedIndex >= this.itemCount)
			this.selectedIndex = this.itemCount - 1;
		getInstance();
	}

	/**
	 * selected is cleared first, so the command buttons are rebuilt on every call and stay empty
	 * when the index is out of range.
	 */
	private void getInstance() {
		prepare();
		this.commandList.clear();
		this.selected = null;
		if (this.selectedIndex >= 0 && this.selectedIndex < this.itemCount) {
			resetTimers(0);
			MainQuest quest;
			if (this.selectedIndex >= this.mainCount) {
				quest = (MainQuest) this.receivableList.get(this.selectedIndex - this.mainCount);
			} else {
				quest = (MainQuest) this.mainList.get(this.selectedIndex);
			}
			if (this.selected == null || this.selected != quest) {
				this.selected = quest;
				if (this.selected != null)
					releaseRefs(buildActions());
			}
			int row = 0;
			int group;
			// Receivable rows sit one header height lower, so group adds that offset. Row
			// mainCount + k ends up at receiveY + k × stride, matching drawList.
			if (this.selectedIndex >= this.mainCount) {
				group = 1;
			} else {
				group = 0;
			}
			if (this.redrawPending) {
				// Scrolls so the selected row's bottom meets the bottom of the list area.
				this.scroller18.scrollToOffset(this.selectedIndex * (this.rowHeight + this.rowGap) + group * (this.font.getLineHeight() + 2) + this.rowGap - (GameBoard.listHeight - this.padding - (this.rowHeight + this.rowGap)));
				this.redrawPending = false;
			}
			this.cursorX = this.listX3 + GameBoard.listWidth;
			this.cursorY = this.listY4 + this.selectedIndex * (this.rowHeight + this.rowGap) + group * (this.font.getLineHeight() + 2);
			if (this.selected != null)
				scrollTo(this.selected.stepValues.length * GameScreen.lineHeight + this.selected.getHeight(GameBoard.popupWidth, true), (byte) 0);
		}
	}

	/**
	 * Resolves the quest at selectedIndex again and sizes the popup for it; getInstance calls it
	 * only after checking the index range. Returns null without a quest.
	 */
	private ObjectList buildActions() {
		ObjectList actions = null;
		MainQuest quest;
		if (this.selectedIndex >= this.mainCount) {
			quest = (MainQuest) this.receivableList.get(this.selectedIndex - this.mainCount);
		} else {
			quest = (MainQuest) this.mainList.get(this.selectedIndex);
		}
		if (quest != null) {
			this.selected = quest;
			scrollTo(this.selected.stepValues.length * GameScreen.lineHeight + this.selected.getHeight(GameBoard.popupWidth, true), (byte) 0);
		} else {
			this.selected = null;
		}
		if (this.selected != null) {
			MainQuest current = this.selected;
			ObjectList commands = new ObjectList("mainquest 3");
			// Only quests of non-zero type, the main section, get the pointer command.
			if (current.type != 0)
				commands.add(pointer);
			actions = commands;
			this.infoScroller.anchor = (byte) 0;
		}
		return actions;
	}

	/**
	 * Same as in the chat panel, except the limit here is maxButtons and each action is laid out
	 * in the slot equal to its index.
	 */
	public final void releaseRefs(ObjectList list) {
		this.leftButton = null;
		this.centerButton = null;
		this.commandList.clear();
		if (list == null)
			return;
		if (list.size() > GameBoard.maxButtons) {
			if (GameScreen.pointerSupported) {
				this.rightButtons = GameBoard.layoutButton(GameBoard.panelX, GameBoard.panelY, GameBoard.panelWidth, GameBoard.panelHeight, GameBoard.popupWidth, this.rightButtons, 1, GameBoard.maxButtons, 1);
				this.commandList.add(this.rightButtons);
			} else {
				this.centerButton = this.rightButtons;
			}
		} else {
			// The panel keeps the caller's list itself, so the clear at the top of the next call
			// empties it.
			this.commandList = list;
			for (int i = 0; i < this.commandList.size(); i++) {
				MenuItem item = (MenuItem) this.commandList.get(i);
				if (GameScreen.pointerSupported) {
					GameBoard.layoutButton(GameBoard.panelX, GameBoard.panelY, GameBoard.panelWidth, GameBoard.panelHeight, GameBoard.popupWidth, item, i, GameBoard.maxButtons, this.commandList.size());
				} else {
					if (i == 0)
						this.leftButton = item;
					if (i == 1)
						this.centerButton = item;
					if (i == 2)
						this.rightButton = item;
				}
			}
		}
	}

	public final void onStart() {
		super.onStart();
		if (this.selected != null)
			scrollTo(this.selected.stepValues.length * GameScreen.lineHeight + this.selected.getHeight(GameBoard.popupWidth, true), (byte) 0);
		// Clamps using the highlight position plus one and a half rows, and the scaled tile icon
		// width added vertically.
		clampPosition(this.cursorX + this.rowHeight + this.rowHeight / 2, this.cursorY + GameImage.scaledHeightOf(HudRenderer.tileIcon.frameWidth) + this.rowHeight + this.rowHeight / 2);
	}

	public final void onMove(int command, int param) {
		super.onMove(command, param);
		switch (command) {
		// Command 1 opens the quest commands as a list in the backup view.
		case 1:
			ObjectList actions;
			if ((actions = buildActions()) != null) {
				GameScreen.backupView.openList(actions, 2, unnamed.Constants.listTitle, true);
				return;
			}
			break;
		// Command 2 shows the text dialog, copies the modal dialog's items into a new list, opens
		// a modal view for the selected quest id with them, closes the dialog and shows the text
		// dialog again.
		case 2:
			GameScreen.showTextDialog(unnamed.Constants.dialogTitle, false);
			QuestPanel panel = this;
			ObjectList actions2 = new ObjectList();
			actions2.addAll(GameScreen.modalDialog.items);
			GameScreen.showModalWithView(unnamed.Constants.questDialogTitle, null, panel.selected.id, actions2);
			GameScreen.closeDialog("Tab_Quest commandPointer 2");
			GameScreen.showTextDialog(unnamed.Constants.dialogTitle, false);
			break;
		}
	}

	/**
	 * Drops the shared pointer; a new panel creates it again.
	 */
	public static void clears() {
		pointer = null;
	}

	static {
		// Registers the class under id 82.
		Static.regClass(82);
		cinitclone();
	}
}

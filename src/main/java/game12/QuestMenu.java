/*
 * Shows the player's quests as a scrollable list with a detail panel and command buttons for the
 * selected one. rebuildLists splits PlayerCharacter.quests into a main list (types 1 and 2) and a
 * receivable list (type 0 quests not yet active), sorts both by state, and sizes a fresh ScrollBar
 * to fit them. A single selectedIndex spans both lists: values below mainCount index mainItems and
 * the rest index receiveItems at selectedIndex - mainCount. Key presses, taps and closing all
 * funnel into updateSelection, which resolves the quest, rebuilds commands through buildCommands
 * and setTabs, and moves the cursor and scroll. render draws rows at fixed stride rowHeight +
 * rowGap, with the receivable list below a header line.
 */
package game12;

public final class QuestMenu extends ListMenu {
	private ScrollBar viewport;
	private MainQuest selectedItem;
	/**
	 * Single shared command button added by buildCommands for every non-type-0 quest; clears nulls
	 * it, so a new QuestMenu must be built before it is used again.
	 */
	public static MenuItem itemPanel;
	private ItemList mainItems = new ItemList("vecMain");
	private ItemList receiveItems = new ItemList("vecCanReceive");
	private int listX;
	private int listY;
	private int padding;
	/**
	 * Top of the receivable list in unscrolled content coordinates; only recomputed when that list
	 * is non-empty.
	 */
	private int receiveListY;
	/**
	 * Number of main-list rows, the boundary where selectedIndex switches to the receivable list.
	 */
	private int mainCount;
	private int cursorX;
	private int cursorY;
	private int rowHeight;
	private int cellWidth;
	private int totalCount;
	private int rowGap;
	private Fonts font;
	private ItemList commands = new ItemList("vecCmd");
	/**
	 * When true the next updateSelection scrolls the list to the selection; key moves set it, taps
	 * and rebuilds clear it.
	 */
	private boolean scrollPending;

	static {
		Static.regClass(82);
		cinitclone();
	}

	public static void cinitclone() {
	}

	public QuestMenu(final String s) {
		super();
		this.spare = 5;
		this.label = s;
		this.viewport = new ScrollBar();
		this.itemIcon = 4;
		this.font = Sidebar.fontFor(0, 2);
		// Writes a static shared by every ListMenu, and rowHeight below depends on it: two text
		// lines plus this spacing.
		ListMenu.cellSpacing = 10;
		this.rowHeight = MainGameScreen.lineHeight * 2 + ListMenu.cellSpacing;
		this.cellWidth = ListMenu.contentWidth - 10;
		QuestMenu.itemPanel = new MenuItem(Strings.tabLabelQuest, 2, this);
		this.listX = ListMenu.contentX + 5;
		this.padding = 5;
		this.listY = ListMenu.contentY + this.padding;
		this.rowGap = 5;
	}

	public final void resetTimer() {
		super.resetTimer();
		this.commands.clear();
		this.clearDetailList();
		this.rebuildLists();
	}

	public final void tick() {
		super.tick();
		final int position = this.viewport.position;
		this.viewport.update();
		// While the list scrolls or is dragged the detail text is cleared instead of updated.
		if (this.viewport.position != position || this.viewport.dragging) {
			this.clearDetailList();
		} else {
			this.updateDetail();
		}
		if (this.selectedItem != null) {
			this.setDetailExtent(this.selectedItem.namesB.length * MainGameScreen.lineHeight + this.selectedItem.getHeight(ListMenu.innerWidth, true), ListMenu.innerHeight - 5);
		}
	}

	public final void handleAction() {
		super.handleAction();
		boolean b = false;
		if (MainScreen.isStateCurrent((byte) 1)) {
			if (MainGameScreen.isDirectionHeld(1)) {
				MainGameScreen.clearDirection(1);
				--this.selectedIndex;
				// Up stops at the first row and down at the last; with no rows down leaves
				// selectedIndex at -1, which updateSelection treats as no selection.
				if (this.selectedIndex < 0) {
					this.selectedIndex = 0;
				}
				b = true;
			} else if (MainGameScreen.isDirectionHeld(3)) {
				MainGameScreen.clearDirection(3);
				++this.selectedIndex;
				if (this.selectedIndex > this.totalCount - 1) {
					this.selectedIndex = (byte)(this.totalCount - 1);
				}
				b = true;
			}
			if (MainGameScreen.isDirectionHeld(2)) {
				MainScreen.setStateIfCurrent((byte) 0);
				MainGameScreen.clearDirection(2);
				b = true;
			}
			if (b) {
				this.scrollPending = true;
				this.updateSelection();
			}
		}
	}

	public final void handleClicks() {
		super.handleClicks();
		if (MainGameScreen.isPointInRect(ListMenu.contentX, ListMenu.contentY, ListMenu.contentWidth, ListMenu.contentHeight, 0)) {
			this.viewport.onTouch();
		}
		// Command buttons only take clicks while no message box screen is open.
		if (this.commands != null && MainGameScreen.messageBox.screenState.size() <= 0) {
			for (int i = 0; i < this.commands.size(); ++i) {
				((MenuItem)this.commands.get(i)).checkClick();
			}
		}
		if (MainGameScreen.isTapInRect(this.listX, ListMenu.contentY, ListMenu.contentWidth, ListMenu.contentHeight, 0)) {
			int n = 0;
			// Taps are compared in scrolled coordinates, so each list top is shifted by the scroll
			// position; the receivable list is tested first because it lies below the main list.
			if (this.receiveItems.size() > 0 && MainGameScreen.touchY[0] > this.receiveListY - this.viewport.position) {
				n = this.mainCount;
				this.selectAtPointer(this.receiveListY - this.viewport.position, n);
				return;
			}
			if (this.mainItems.size() > 0 && MainGameScreen.touchY[0] > this.listY - this.viewport.position) {
				this.selectAtPointer(this.listY - this.viewport.position, 0);
			}
		}
	}

	private void selectAtPointer(final int n, final int n2) {
		// Row = distance below the list top divided by the row stride, plus the list's base index.
		// With stride 40, top 100 and a tap at 185 that is 85 / 40 = 2; in the receivable list
		// with mainCount 3 it becomes 5. A tap in the gap after a row counts as that row.
		final int n3 = (MainGameScreen.touchY[0] - n) / (this.rowHeight + this.rowGap) + n2;
		final int totalCount = this.totalCount;
		if (n3 >= 0 && n3 < totalCount) {
			if (n3 != this.selectedIndex) {
				this.selectedIndex = (byte)n3;
			}
			if (!MainScreen.isStateCurrent((byte) 1)) {
				MainScreen.setStateIfCurrent((byte) 1);
			}
			// A tapped row is already visible, so no scroll is requested.
			this.scrollPending = false;
			this.updateSelection();
		}
	}

	// selection sort by state priority: 1 first, then 0, then 2
	private static ItemList sortByType(final ItemList list) {
		final int size = list.size();
		final int[] array = { 1, 0, 2 };
		for (int i = 0; i < size - 1; ++i) {
			int j = i;
			for (int n = size - 1; n > i; --n) {
				final MainQuest mainQuest = (MainQuest)list.get(j);
				final MainQuest mainQuest2 = (MainQuest)list.get(n);
				if (mainQuest != null && mainQuest2 != null) {
					// States not in the priority table rank after all listed ones; null entries
					// are never moved by comparison.
					int n2 = array.length + 1;
					int n3 = array.length + 1;
					for (int k = 0; k < array.length; ++k) {
						if (mainQuest.state == array[k]) {
							n2 = k;
						}
						if (mainQuest2.state == array[k]) {
							n3 = k;
						}
					}
					if (n3 < n2) {
						j = n;
					}
				}
			}
			if (j != i) {
				MathUtil.swap(list, i, j);
			}
		}
		return list;
	}

	public final void rebuildLists() {
		this.selectedIndex = 0;
		this.mainItems.clear();
		this.receiveItems.clear();
		for (int i = 0; i < PlayerCharacter.quests.size(); ++i) {
			final MainQuest mainQuest;
			if ((mainQuest = (MainQuest)PlayerCharacter.quests.get(i)) != null) {
				// Type 0 quests that are active, and quests of other types, appear in neither
				// list.
				if (mainQuest.type == 1 || mainQuest.type == 2) {
					this.mainItems.add(mainQuest);
				} else {
					if (!mainQuest.isActive()) {
						if (mainQuest.type == 0) {
							this.receiveItems.add(mainQuest);
						}
					}
				}
			}
		}
		this.scrollPending = false;
		sortByType(this.mainItems);
		sortByType(this.receiveItems);
		this.totalCount = this.mainItems.size() + this.receiveItems.size();
		// Number of header lines counted in the scroll extent: one normally, two when the
		// receivable list and its title are shown.
		int n = 1;
		if (this.receiveItems.size() > 0) {
			n = 2;
		}
		if (this.receiveItems.size() > 0) {
			this.receiveListY = this.listY + this.mainItems.size() * (this.rowHeight + this.rowGap) + (this.font.getLineHeight() + 2);
		}
		// Scroll range = height of all rows and headers minus the visible height and padding. With
		// 5 rows, stride 40 and a font line of 12 plus a header gap of 2 that is 200 + 2 * 14 -
		// (contentHeight + 5); it goes negative when everything fits.
		final int n2 = this.totalCount * (this.rowHeight + this.rowGap) + n * (this.font.getLineHeight() + 2) - (ListMenu.contentHeight + this.padding);
		this.viewport = new ScrollBar(ListMenu.contentX, ListMenu.contentY, ListMenu.contentWidth, ListMenu.contentHeight, 0, 0, n2, true);
		this.mainCount = this.mainItems.size();
		this.updateSelection();
	}

	private void drawItems(final ScaledGraphics scaledGraphics, final ItemList list, final int x, final int y, final int indexOffset) {
		for (int i = 0; i < list.size(); ++i) {
			final int rowY = y + i * (this.rowHeight + this.rowGap);
			final MainQuest mainQuest = (MainQuest)list.get(i);
			// The selected row skips its normal panel because render has already drawn a
			// highlighted panel at cursorY.
			if (i != this.selectedIndex - indexOffset) {
				Sidebar.drawPanel(scaledGraphics, x, rowY, this.cellWidth, this.rowHeight, 0, false, 0);
				if (mainQuest.state != 1 && mainQuest.state != 5) {
					Sidebar.questStateIcons.drawFrame(mainQuest.getIconFrame(), x + this.cellWidth - Sidebar.questStateIcons.frameWidth, rowY + this.rowHeight - Sidebar.questStateIcons.frameHeight - 1, 0, scaledGraphics);
				} else {
					scaledGraphics.drawImage(Sidebar.questDoneImage, x + this.cellWidth - Sidebar.questDoneImage.getWidth(), rowY + this.rowHeight - Sidebar.questDoneImage.getHeight() - 1, 0);
				}
			}
			// Multi-line names start one line above the row's middle, so two lines sit centred on
			// it; a single line is centred by half its height.
			if (mainQuest.nameLines.length > 1) {
				for (int k = 0; k < mainQuest.nameLines.length; ++k) {
					this.font.drawText(scaledGraphics, mainQuest.nameLines[k], x + 5, rowY + this.rowHeight / 2 + k * this.font.getLineHeight() - this.font.getLineHeight(), 0);
				}
			} else {
				this.font.drawText(scaledGraphics, mainQuest.nameLines[0], x + 5, rowY + this.rowHeight / 2 - this.font.getLineHeight() / 2, 0);
			}
		}
	}

	public final void render(final ScaledGraphics scaledGraphics) {
		super.render(scaledGraphics);
		scaledGraphics.setClip(ListMenu.contentX, ListMenu.contentY + 2, ListMenu.contentWidth, ListMenu.contentHeight - 2);
		// List drawing happens in unscrolled content coordinates shifted up by the scroll
		// position; applyCamera is called before the detail panel and again before the command
		// buttons.
		scaledGraphics.translate(0, -this.viewport.position);
		if (this.selectedItem != null) {
			Sidebar.drawPanel(scaledGraphics, this.listX, this.cursorY, this.cellWidth, this.rowHeight, 0, true, 0);
		}
		this.drawItems(scaledGraphics, this.mainItems, this.listX, this.listY, 0);
		if (this.receiveItems.size() > 0) {
			this.font.drawTextOutlined(scaledGraphics, Strings.countLabel + " " + Strings.countTitle + ":", ListMenu.contentX + ListMenu.contentWidth / 2, this.receiveListY - this.font.getLineHeight() - 2, 2, Sidebar.fontFor(7, 2));
			this.drawItems(scaledGraphics, this.receiveItems, this.listX, this.receiveListY, this.mainCount);
		}
		MainGameScreen.applyCamera(scaledGraphics);
		this.drawQuestDetail(scaledGraphics, this.selectedItem, ListMenu.innerX, ListMenu.innerY);
		MainGameScreen.applyCamera(scaledGraphics);
		if (MainGameScreen.pointerEnabled && this.commands != null && MainGameScreen.noOverlayOpen() && MainGameScreen.messageBox.screenState.size() <= 0) {
			for (int i = 0; i < this.commands.size(); ++i) {
				final MenuItem menuItem = (MenuItem)this.commands.get(i);
				menuItem.draw(scaledGraphics, menuItem.posX, menuItem.posY);
			}
		}
	}

	public final void onClose() {
		super.onClose();
		// The lists may have shrunk while the menu was away, so the index is pulled back to the
		// last row before reselecting.
		if (this.selectedIndex >= this.totalCount) {
			this.selectedIndex = this.totalCount - 1;
		}
		this.updateSelection();
	}

	private void updateSelection() {
		this.clearDetailList();
		this.commands.clear();
		this.selectedItem = null;
		// Out-of-range indices, including -1 and any value when both lists are empty, leave no
		// quest selected and no commands.
		if (this.selectedIndex >= 0 && this.selectedIndex < this.totalCount) {
			this.resetCounters(0);
			MainQuest selectedItem;
			if (this.selectedIndex >= this.mainCount) {
				selectedItem = (MainQuest)this.receiveItems.get(this.selectedIndex - this.mainCount);
			} else {
				selectedItem = (MainQuest)this.mainItems.get(this.selectedIndex);
			}
			if (this.selectedItem == null || this.selectedItem != selectedItem) {
				if ((this.selectedItem = selectedItem) != null) {
					this.setTabs(this.buildCommands());
				}
			}
			int n;
			if (this.selectedIndex >= this.mainCount) {
				n = 1;
			} else {
				n = 0;
			}
			if (this.scrollPending) {
				// Scrolls so the selected row lands near the bottom of the visible area: its top
				// offset, plus any header, minus the view height that remains above one row.
				this.viewport.setPosition(this.selectedIndex * (this.rowHeight + this.rowGap) + n * (this.font.getLineHeight() + 2) + this.rowGap - (ListMenu.contentHeight - this.padding - (this.rowHeight + this.rowGap)));
				this.scrollPending = false;
			}
			this.cursorX = this.listX + ListMenu.contentWidth;
			// For a receivable row n is 1, and this equals receiveListY + (selectedIndex -
			// mainCount) * stride, since receiveListY already adds mainCount rows and one header.
			this.cursorY = this.listY + this.selectedIndex * (this.rowHeight + this.rowGap) + n * (this.font.getLineHeight() + 2);
			if (this.selectedItem != null) {
				this.scrollTo(this.selectedItem.namesB.length * MainGameScreen.lineHeight + this.selectedItem.getHeight(ListMenu.innerWidth, true), 0);
			}
		}
	}

	/**
	 * Resolves the quest at selectedIndex the same way updateSelection does and also sets
	 * selectedItem and the detail scroll; it returns null only when that slot holds null, and an
	 * empty list for type 0 quests.
	 */
	private ItemList buildCommands() {
		ItemList itemList = null;
		MainQuest selectedItem;
		if (this.selectedIndex >= this.mainCount) {
			selectedItem = (MainQuest)this.receiveItems.get(this.selectedIndex - this.mainCount);
		} else {
			selectedItem = (MainQuest)this.mainItems.get(this.selectedIndex);
		}
		if (selectedItem != null) {
			this.selectedItem = selectedItem;
			this.scrollTo(this.selectedItem.namesB.length * MainGameScreen.lineHeight + this.selectedItem.getHeight(ListMenu.innerWidth, true), 0);
		} else {
			this.selectedItem = null;
		}
		if (this.selectedItem != null) {
			final MainQuest selectedItem2 = this.selectedItem;
			final ItemList itemList2 = new ItemList("mainquest 3");
			if (selectedItem2.type != 0) {
				itemList2.add(QuestMenu.itemPanel);
			}
			itemList = itemList2;
			// Each new command list starts with the command scroller at its top.
			this.scroller.offset = 0;
		}
		return itemList;
	}

	public final void onActivate() {
		super.onActivate();
		if (this.selectedItem != null) {
			this.scrollTo(this.selectedItem.namesB.length * MainGameScreen.lineHeight + this.selectedItem.getHeight(ListMenu.innerWidth, true), 0);
		}
		this.clampPosition(this.cursorX + this.rowHeight + this.rowHeight / 2, this.cursorY + GameImage.getScaledHeight(Sidebar.slotImageD.image) + this.rowHeight + this.rowHeight / 2);
	}

	public final void onItemTap(final int n, final int n2) {
		super.onItemTap(n, n2);
		switch (n) {
			case 1: {
				final ItemList buildCommands = this.buildCommands();
				if (buildCommands != null) {
					// Shows the selected quest's commands in the alternate tab menu rather than
					// inline.
					MainGameScreen.tabMenuAlt.showList(buildCommands, 2, Strings.title, true);
					return;
				}
				break;
			}
			case 2: {
				MainGameScreen.closeDialog(Strings.questTabName, false);
				final QuestMenu questMenu = this;
				final ItemList itemList;
				(itemList = new ItemList()).add(MainGameScreen.messageBox.showDebugInfo);
				// Requires a selected quest, since its id is read directly.
				MainGameScreen.showQuestDialog(Strings.questTabTitle, null, questMenu.selectedItem.id, itemList);
				MainGameScreen.log("Tab_Quest commandPointer 2");
				MainGameScreen.closeDialog(Strings.questTabName, false);
				break;
			}
		}
	}

	public final void setTabs(final ItemList list) {
		this.firstButton = null;
		this.secondaryButton = null;
		this.commands.clear();
		if (list == null) {
			return;
		}
		// When there are more commands than fit in one row only a More button is offered, laid out
		// for pointer input or mapped to the secondary key otherwise.
		if (list.size() > ListMenu.layoutColumns) {
			if (MainGameScreen.pointerEnabled) {
				this.moreButton = ListMenu.layoutButton(ListMenu.panelX, ListMenu.panelY, ListMenu.panelWidth, ListMenu.panelHeight, ListMenu.innerWidth, this.moreButton, 1, ListMenu.layoutColumns, 1);
				this.commands.add(this.moreButton);
				return;
			} else {
				this.secondaryButton = this.moreButton;
				return;
			}
		} else {
			// The caller's list itself becomes commands, so later clears in this class empty that
			// same list.
			this.commands = list;
		}
		for (int i = 0; i < this.commands.size(); ++i) {
			final MenuItem menuItem = (MenuItem)this.commands.get(i);
			if (MainGameScreen.pointerEnabled) {
				ListMenu.layoutButton(ListMenu.panelX, ListMenu.panelY, ListMenu.panelWidth, ListMenu.panelHeight, ListMenu.innerWidth, menuItem, i, ListMenu.layoutColumns, this.commands.size());
			} else {
				// Without pointer input the first three commands map to the first, secondary and
				// third buttons in order.
				if (i == 0) {
					this.firstButton = menuItem;
				}
				if (i == 1) {
					this.secondaryButton = menuItem;
				}
				if (i == 2) {
					this.thirdButton = menuItem;
				}
			}
		}
	}

	public static void clears() {
		QuestMenu.itemPanel = null;
	}
}

package game5;

/**
 * Quest tab: shows active and available quests in a scrollable list with a
 * detail panel for the selected quest.
 */
public final class QuestTab extends ChoiceMenu {

    private ScrollBar scrollBar;                    // panel scrolling state
    private MainQuest selectedQuest;                 // currently selected quest
    private ObjectList mainQuests;         // progress quests
    private ObjectList canReceiveQuests;     // quests available to start
    private int listX;              // left list x position
    private int listY;              // left list y position
    private int padding;               // drawing offset
    private int canReceiveY;       // y start of can receive list
    private int mainCount;     // number of active quests
    private int detailX;            // detail panel x position
    private int detailY;            // detail panel y position
    private int rowHeight;              // height of each row in the quest list
    private int rowWidth;           // width of each quest row
    private int totalCount;          // total quests listed
    private int rowGap;              // vertical gap between rows
    private Font font;                  // font for quest text
    private ObjectList commands;                 // action buttons for selected quest
    private boolean needsRedraw;             // scroll the selection into view on next refresh

    public static MenuItem focusButton; // Button used for focusing quests

	static {
        Static.regClass(82);
        cinitclone();
    }
	
	public static void cinitclone() { }
	
    public QuestTab(String title) {
        mainQuests = new ObjectList("vecMain");
        canReceiveQuests = new ObjectList("vecCanReceive");
        commands = new ObjectList("vecCmd");
		kind = 5;
        this.label = title;
        this.scrollBar = new ScrollBar();
        this.iconIndex = 4;
        this.font = Overlay.getFont(0, 2);
        this.gap = 10;
        this.rowHeight = GameCanvas.tabHeight * 2 + this.gap;
        this.rowWidth = this.frameWidth - 10;
        this.focusButton = new MenuItem(Images.cancel, 2, this);
        this.listX = this.frameX + 5;
        this.padding = 5;
        this.listY = this.frameY + this.padding;
        this.rowGap = 5;
    }

    // --- Lifecycle ---
    /**
     * Resets scroll/selection state and reloads quest lists.
     */
    public final void resetTimer() {
        super.resetTimer();
		commands.clear();
        reset();
        this.rebuildLists();
    }

    /**
     * Per-frame update: scrollbar drag handling and popup positioning.
     */
    public final void updateTimer() {
        super.updateTimer();
        int oldOffset = this.scrollBar.position;
        this.scrollBar.settle();
        // The timer ticks only while the list is still; any scroll movement or drag stops it.
        if (this.scrollBar.position == oldOffset && !this.scrollBar.active) {
            tickClose();
        } else {
            this.reset();
        }
		// Keep popup visible if selected quest has tall content
        if (this.selectedQuest != null) {
            int needed = this.selectedQuest.detailLines.length * GameCanvas.tabHeight + this.selectedQuest.getHeight(this.innerWidth, true);
            updateAutoScrollY(needed, this.innerHeight - 5);
        }
    }

    /**
     * Handle keyboard scrolling/selection of quest rows.
     */
    public final void handleInput() {
        super.handleInput();
        boolean moved = false;
        if (MainScreen.isState((byte) 1)) {
            if (GameCanvas.isDirectionHeld(1)) {
                GameCanvas.clearDirection(1);
                this.cursorIndex--;
                if (this.cursorIndex < 0) {
                    this.cursorIndex = 0;
                }
                moved = true;
            } else if (GameCanvas.isDirectionHeld(3)) {
                GameCanvas.clearDirection(3);
                this.cursorIndex++;
                // With an empty list totalCount - 1 is -1, so down leaves cursorIndex at -1 and
                // instance() then selects nothing.
                if (this.cursorIndex > this.totalCount - 1) {
                    this.cursorIndex = (byte) (this.totalCount - 1);
                }
                moved = true;
            }
			// Back to close
            if (GameCanvas.isDirectionHeld(2)) {
                MainScreen.setState((byte) 0);
                GameCanvas.clearDirection(2);
                moved = true;
            }
			// Reselect quest if changed
            if (moved) {
                this.needsRedraw = true;
                this.instance();
            }
        }
    }

    /**
     * Handle touch scrolling and tapping on quest rows.
     */
    public final void updateWidgets() {
        super.updateWidgets();
		// Allow drag-to-scroll
        if (GameCanvas.isPointInRect(
				this.frameX,
				this.frameY,
				this.frameWidth,
				this.frameHeight,
				0)) {
            this.scrollBar.update();
        }
		// Let the command buttons handle input
        if (this.commands != null && GameCanvas.pendingDialog.sellRequests.size() <= 0) {
            for (int i = 0; i < this.commands.size(); ++i) {
                MenuItem button = (MenuItem) this.commands.get(i);
                button.handleInput();
            }
        }
		// Determine tapped quest row
        if (GameCanvas.isTapInRegion(this.listX, this.frameY, this.frameWidth, this.frameHeight, 0)) {
            int subtract = 0;
			// Can receive quest?
            if (this.canReceiveQuests.size() > 0 && GameCanvas.touchY[0] > this.canReceiveY - this.scrollBar.position) {
                this.scrollToItem(this.canReceiveY - this.scrollBar.position, this.mainCount);
                return;
            }
			// Main quest?
            if (this.mainQuests.size() > 0 && GameCanvas.touchY[0] > this.listY - this.scrollBar.position) {
                this.scrollToItem(this.listY - this.scrollBar.position, 0);
            }
        }
    }

    private void scrollToItem(int yOffset, int sectionOffset) {
        // Row index from touch depth, e.g. touch 80px below the section top with rowHeight 30 and
        // rowGap 5 gives 80 / 35 = 2, plus the section offset so available rows continue after
        // mainCount.
        int idx = (GameCanvas.touchY[0] - yOffset)
					/ (this.rowHeight + this.rowGap) + sectionOffset;
        int listSize = this.totalCount;
        // Taps past the last row, or above the section, fall outside 0..totalCount-1 and are
        // ignored.
        if (idx >= 0 && idx < listSize) {
            if (idx != this.cursorIndex) {
                this.cursorIndex = (byte) idx;
            }
            if (!MainScreen.isState((byte) 1)) {
                MainScreen.setState((byte) 1);
            }
            // A tap leaves the scroll where it is; only keyboard moves set needsRedraw to scroll
            // the selection into view.
            this.needsRedraw = false;
            this.instance();
        }
    }

    /**
     * Sort a list of quests by state.
     */
    private static ObjectList sortQuests(ObjectList list) {
        int size = list.size();
        // State ranking for the sort: state 1 first, then 0, then 2; any other state ranks after
        // all three (rank order.length + 1) and keeps no defined order among equals.
        int[] order = new int[]{1, 0, 2};
        for (int i = 0; i < size - 1; ++i) {
            int swapIdx = i;
            // Selection sort scanning from the end: swapIdx tracks the best-ranked entry in the
            // unsorted tail, so one swap per position at most. Null entries are never chosen as
            // better.
            for (int j = size - 1; j > i; --j) {
                MainQuest first = (MainQuest) list.get(swapIdx);
                MainQuest second = (MainQuest) list.get(j);
                if (first != null && second != null) {
                    int firstRank = order.length + 1;
                    int secondRank = order.length + 1;
					// Determine order weights
                    for (int k = 0; k < order.length; ++k) {
                        if (first.state == order[k]) {
                            firstRank = k;
                        }
                        if (second.state == order[k]) {
                            secondRank = k;
                        }
                    }
					// Compare and set swap index
                    if (secondRank < firstRank) {
                        swapIdx = j;
                    }
                }
            }
			// Perform swap if needed
            if (swapIdx != i) {
                Utils.swap(list, i, swapIdx);
            }
        }
        return list;
    }

    /**
     * Rebuilds both quest lists and the scroll range.
     */
    public final void rebuildLists() {
        this.cursorIndex = 0;
        this.mainQuests.clear();
        this.canReceiveQuests.clear();
        for (int i = 0; i < Player.quest.size(); ++i) {
            MainQuest quest;
            if ((quest = (MainQuest) Player.quest.get(i)) == null) {
                continue;
            }
			// Categorize quests
            if (quest.type == 1 || quest.type == 2) {
                this.mainQuests.add(quest);
            } else if (!quest.isFinished() && quest.type == 0) {
                this.canReceiveQuests.add(quest);
            }
        }
        this.needsRedraw = false;
        sortQuests(this.mainQuests);
        sortQuests(this.canReceiveQuests);
        this.totalCount = this.mainQuests.size() + this.canReceiveQuests.size();
		// Determine number of headers
        int headerCount = 1;
        if (this.canReceiveQuests.size() > 0) {
            headerCount = 2;
        }
		// Set y start of receive list
        if (this.canReceiveQuests.size() > 0) {
            // The available list starts below every main row plus one header line, e.g. 3 main
            // rows, rowHeight 30, rowGap 5, font height 12: listY + 105 + 14.
            this.canReceiveY = this.listY 
				+ this.mainQuests.size()
				* (this.rowHeight + this.rowGap)
				+ (this.font.getHeight() + 2);
        }
		// Calculate total height for scrolling
        int totalHeight = this.totalCount 
				* (this.rowHeight + this.rowGap)
				+ headerCount * (this.font.getHeight() + 2) 
				- (this.frameHeight + this.padding);
        this.scrollBar = new ScrollBar(
				this.frameX,
				this.frameY,
				this.frameWidth,
				this.frameHeight,
				0,
				0,
				totalHeight,
				true);
        // mainCount must be set before instance(), which uses it to split cursorIndex between
        // the two lists.
        this.mainCount = this.mainQuests.size();
        this.instance();
    }

    private void drawList(ScaledGraphics g, ObjectList quests, 
						int x, int y, int offset) {
        for (int i = 0; i < quests.size(); ++i) {
            int rowTop = y + i * (this.rowHeight + this.rowGap);
            MainQuest quest = (MainQuest) quests.get(i);
			// Draw background
            if (i != this.cursorIndex - offset) {
                Overlay.drawPanel(g, x, rowTop, this.rowWidth, this.rowHeight, 0, false, 0);
				// Draw state icon
                if (quest.state == 1 || quest.state == 5) {
                    g.drawImage(Overlay.slotIcon,
							x + this.rowWidth 
							- Overlay.slotIcon.getWidth(),
							rowTop + this.rowHeight 
							- Overlay.slotIcon.getHeight() - 1, 0);
                } else {
                    Overlay.flagSprites.drawFrameAt(
							quest.getDisplayState(),
							x + this.rowWidth - Overlay.flagSprites.frameWidth,
							rowTop + this.rowHeight - Overlay.flagSprites.frameHeight - 1,
							0,
							g);
                }
            }
			// Draw quest text lines
            if (quest.titleLines.length > 1) {
                for (int j = 0; j < quest.titleLines.length; ++j) {
					this.font.drawString(g, quest.titleLines[j],
							x + 5, 
							rowTop + this.rowHeight / 2 
							+ j * this.font.getHeight() - this.font.getHeight(),
							0);
                }
            } else {
                this.font.drawString(g, quest.titleLines[0], 
						x + 5,
						rowTop + this.rowHeight / 2 - this.font.getHeight() / 2,
						0);
            }
        }
    }

    /**
     * Draw the quest lists, the selected quest's details and the command buttons.
     */
    public final void renderOverlay(ScaledGraphics g) {
        super.renderOverlay(g);
        g.setClip(this.frameX, this.frameY + 2, this.frameWidth, this.frameHeight - 2);
        // Lists are drawn in scrolled coordinates; applyCamera restores the frame before the
        // detail panel and buttons.
        g.translate(0, -this.scrollBar.position);
        if (this.selectedQuest != null) {
            Overlay.drawPanel(g, this.listX, this.detailY, this.rowWidth, 
					this.rowHeight, 0, true, 0);
        }
		// Draw main quests
        this.drawList(g, this.mainQuests, this.listX, this.listY, 0);
		// Draw header for available quests
		if (this.canReceiveQuests.size() > 0) {
            String header = new StringBuffer()
					.append(Images.canReceive)
					.append(" ")
					.append(Images.questLabel)
					.append(":")
					.toString();
            this.font.drawShadowed(g, header, 
					this.frameX + this.frameWidth / 2,
					this.canReceiveY - this.font.getHeight() - 2, 2, Overlay.getFont(7, 2));
            this.drawList(g, this.canReceiveQuests,
					this.listX, this.canReceiveY, this.mainCount);
        }
		// Draw details for selected quest
        GameCanvas.applyCamera(g);
        this.renderDetails(g, this.selectedQuest, this.innerX, this.innerY);
        GameCanvas.applyCamera(g);
		// Draw pointer buttons
        if (GameCanvas.hasPointer 
			&& this.commands != null
				&& GameCanvas.isNoDialogOpen()
				&& GameCanvas.pendingDialog.sellRequests.size() <= 0) {
            for (int i = 0; i < this.commands.size(); ++i) {
                MenuItem button = (MenuItem) this.commands.get(i);
                button.render(g, button.posX, button.posY);
            }
        }
    }

    /**
     * Clamp the selection when the tab loses focus.
     */
    public final void onLeave() {
        super.onLeave();
        if (this.cursorIndex >= this.totalCount) {
            this.cursorIndex = this.totalCount - 1;
        }
        this.instance();
    }

    /**
     * Refresh selected quest and build its popup/button menu.
     */
    private void instance() {
        this.reset();
		this.commands.clear();
        this.selectedQuest = null;
        // An out-of-range index, including -1 for an empty list, leaves no selection and no
        // commands.
        if (this.cursorIndex < 0 || this.cursorIndex >= this.totalCount) {
            return;
        }
        this.resetTimers(0);
        MainQuest quest;
        // Indices from mainCount upward address the available list, matching the order the two
        // lists are drawn in.
        if (this.cursorIndex >= this.mainCount) {
            quest = (MainQuest) this.canReceiveQuests.get(this.cursorIndex - this.mainCount);
        } else {
            quest = (MainQuest) this.mainQuests.get(this.cursorIndex);
        }
		// Set newly selected quest
        if (this.selectedQuest == null || this.selectedQuest != quest) {
            this.selectedQuest = quest;
            if (this.selectedQuest != null) {
                this.clearRefs(this.loadSelectedQuest());
            }
        }
        int typeOffset = 0;
        if (this.cursorIndex >= this.mainCount) {
            typeOffset = 1;
        }
        if (this.needsRedraw) {
            // Scrolls so the selected row sits at the bottom of the frame; the extra header height
            // is added for rows in the available section.
            this.scrollBar.setValue(this.cursorIndex * (this.rowHeight + this.rowGap)
						+ typeOffset * (this.font.getHeight() + 2) + this.rowGap
						- (this.frameHeight - this.padding - (this.rowHeight + this.rowGap)));
            this.needsRedraw = false;
        }
        // Store quest detail position
			this.detailX = this.listX + this.frameWidth;
        // Row top in list coordinates, the same formula drawList uses plus the header for
        // available rows.
        this.detailY = this.listY + this.cursorIndex * (this.rowHeight + this.rowGap)
					+ typeOffset * (this.font.getHeight() + 2);
        if (this.selectedQuest != null) {
            int neededY = this.selectedQuest.detailLines.length * GameCanvas.tabHeight 
						+ this.selectedQuest.getHeight(this.innerWidth, true);
            scrollTo(neededY, 0);
        }
    }

    /**
     * Selects the quest at the current index and builds its command list.
     * Quests of type 0 get no focus button.
     */
    private ObjectList loadSelectedQuest() {
        ObjectList opts = null;
        MainQuest quest;
		// Get quest object
        if (this.cursorIndex >= this.mainCount) {
            quest = (MainQuest) this.canReceiveQuests.get(this.cursorIndex
						- this.mainCount);
        } else {
            quest = (MainQuest) this.mainQuests.get(this.cursorIndex);
        }
        if (quest != null) {
            this.selectedQuest = quest;
            scrollTo(this.selectedQuest.detailLines.length * GameCanvas.tabHeight
						+ this.selectedQuest.getHeight(this.innerWidth, true), 0);
        } else {
            this.selectedQuest = null;
        }
		// Add actions for quest type
        if (this.selectedQuest != null) {
			MainQuest currentQuest = this.selectedQuest;
            opts = new ObjectList("mainquest 3");
            // Available quests (type 0) get no focus button.
            if (currentQuest.type != 0) {
                opts.add(focusButton);
            }
            ScrollBar scroller;
			(scroller = this.scroller).value = 0;
        }
        return opts;
    }

    /**
     * Recompute the popup size and position when the tab closes.
     */
    public final void onClose() {
        super.onClose();
        if (this.selectedQuest != null) {
            this.scrollTo(this.selectedQuest.detailLines.length * GameCanvas.tabHeight
						+ this.selectedQuest.getHeight(this.innerWidth, true), 0);
        }
        this.clampPosition(this.detailX + this.rowHeight + this.rowHeight / 2,
						this.detailY + GameImage.heightOf(Overlay.headerIcon.image) 
						+ this.rowHeight + this.rowHeight / 2);
    }

    /**
     * Handle commands from the quest menu. Command 1 opens the quest's action
     * menu, command 2 opens the option screen for the selected quest.
     */
    public final void onClick(int id, int arg) {
        super.onClick(id, arg);
        switch (id) {
            case 1: {
				ObjectList buttons;
				if ((buttons = this.loadSelectedQuest()) != null) {
					GameCanvas.secondaryMenu.show(buttons, 2, Images.select, true);
				}
                break;
            }
            case 2: {
                GameCanvas.showTextDialog(Images.pleaseWaitMsg, false);
                QuestTab self = this;
                ObjectList opts = new ObjectList();
                opts.add(GameCanvas.pendingDialog.confirmCancelQuestButton);
                GameCanvas.showOptionScreen(Images.questWarning, null,
						self.selectedQuest.id, opts);
                GameCanvas.closeDialog("Tab_Quest commandPointer 2");
                GameCanvas.showTextDialog(Images.pleaseWaitMsg, false);
            }
        }
    }

    /**
     * Builds bottom buttons using ChoiceMenu layout for stacked buttons.
     */
    public final void clearRefs(ObjectList opts) {
        this.leftWidget = null;
        this.bottomWidget = null;
        this.commands.clear();
        if (opts == null) {
            return;
        }
        // More options than rows: only the back button is shown instead of the list.
        if (opts.size() > this.rowCount) {
            if (GameCanvas.hasPointer) {
                this.backButton = ChoiceMenu.layoutButton(this.panelX, 
								this.panelY, this.panelWidth,
								this.panelHeight,
								this.innerWidth, this.backButton, 1,
								this.rowCount, 1);
				this.commands.add(this.backButton);
            } else {
                this.bottomWidget = this.backButton;
            }
        } else {
            // The option list itself becomes the command list, so later commands.clear() calls
            // empty that list.
            this.commands = opts;
            for (int i = 0; i < this.commands.size(); ++i) {
                MenuItem button = (MenuItem) this.commands.get(i);
                if (GameCanvas.hasPointer) {
                    ChoiceMenu.layoutButton(this.panelX, this.panelY,
							this.panelWidth, this.panelHeight,
							this.innerWidth, button, i, this.rowCount, this.commands.size());
                } else {
                    // Without a pointer only the first three options map to key buttons; the rest
                    // get none.
                    if (i == 0) {
                        this.leftWidget = button;
                    }
                    if (i == 1) {
                        this.bottomWidget = button;
                    }
                    if (i == 2) {
                        this.rightWidget = button;
                    }
                }
            }
        }
    }

    public static void clears() {
        focusButton = null;
    }
}

/*
 * Quest tab that lists the player's quests in two sections, the main list and, under a header, the
 * quests that can still be received, and draws details of the selected quest. refreshList rebuilds
 * both lists from Player.quests, sorts them by status, and recomputes the layout and the scroll
 * range. extraOffset is a single index across both lists; values from mainCount up point into
 * canReceiveList. Key and tap handlers change extraOffset and call refreshSelection. That method
 * resolves the quest, scrolls the list when dirty is set, records the row position in
 * cursorX/cursorY, and rebuilds the command buttons through loadSelected and release. Every row
 * step in layout, hit tests and drawing uses the pitch itemSpacing + padding2.
 */
package game4;

public final class QuestScreen extends PlayerListPanel {

    /**
     * refreshList replaces this with one sized to the current lists.
     */
    private ScrollMotion scrollArea;

    private MainQuest selected;

    /**
     * Static and rebuilt by each constructor. loadSelected offers it only for quests whose
     * questType is not 0.
     */
    public static MenuItem menuItem;

    private ObjectList mainList = new ObjectList("vecMain");
    private ObjectList canReceiveList = new ObjectList("vecCanReceive");
    private int listX;
    private int listY;
    /**
     * Gap between the content top and the first row; it is also subtracted in the scroll maths.
     */
    private int cmdOffset;
    /**
     * Top of the first canReceiveList row in list space, just below its header. It is only updated
     * while that list is non-empty.
     */
    private int canReceiveY;
    /**
     * Size of mainList at the last refresh. Selections at or above this index belong to
     * canReceiveList.
     */
    private int mainCount;
    /**
     * Position of the selected row, set by refreshSelection and read by render and onActivate.
     */
    private int cursorX;
    private int cursorY;
    /**
     * Height of one row: two text lines plus padding.
     */
    private int itemSpacing;
    private int itemWidth;
    /**
     * Total entries in both lists; the key handler keeps extraOffset below this.
     */
    private int count;
    private int padding2;
    private Fonts icon2;

    private ObjectList cmdList = new ObjectList("vecCmd");
    /**
     * When true, the next refreshSelection scrolls the list to show the selection. Taps leave it
     * false so the list does not jump.
     */
    private boolean dirty;

    static {
        Static.regClass(82);
        initStatics();
    }

    public static void initStatics() {
    }

    public QuestScreen(String localPlayerName) {
        this.mode = 5;
        this.playerName = localPlayerName;
        this.scrollArea = new ScrollMotion();
        this.rank = 4;

        this.icon2 = HudRenderer.getFont(0, 2);
        // Writes the shared static padding, so every reader of PlayerListPanel.padding sees 10.
        // Example: lineHeight 12 gives itemSpacing 34 and, with padding2 5, a row pitch of 39.
        PlayerListPanel.padding = 10;

        this.itemSpacing = 2 * GameCanvas.lineHeight + PlayerListPanel.padding;
        this.itemWidth = PlayerListPanel.contentWidth - 10;

        QuestScreen.menuItem = new MenuItem(Strings.questMenuLabel, 2, this);

        this.listX = PlayerListPanel.contentX + 5;
        this.cmdOffset = 5;
        this.listY = PlayerListPanel.contentY + cmdOffset;
        this.padding2 = 5;
    }

    /**
     * Drops the old command buttons before rebuilding the lists; refreshList also resets the
     * selection to the first entry.
     */
    public final void reset() {
        super.reset();
        this.cmdList.clear();
        this.updateLayout();
        this.refreshList();
    }

    public final void update() {
        super.update();

        final int oldOffset = this.scrollArea.offset;
        this.scrollArea.animate();

        // scrollToRowStep runs once the scroll has come to rest; updateLayout runs instead while
        // it is moving.
        if (this.scrollArea.offset == oldOffset && !this.scrollArea.active) {
            this.scrollToRowStep();
        } else {
            this.updateLayout();
        }

        // Detail height is the quest's extra lines plus its body height at boxWidth.
        if (this.selected != null) {
            this.updateHoldRate(this.selected.extraLines.length * GameCanvas.lineHeight + this.selected.getHeight(PlayerListPanel.boxWidth, true), PlayerListPanel.boxHeight - 5);
        }
    }

    public final void handleInput() {
        super.handleInput();

        boolean refresh = false;

        // Keys only act while the list has focus (FocusState 1); direction 2 hands focus back to
        // state 0.
        if (FocusState.isActive((byte) 1)) {
            if (GameCanvas.isDirectionPressed(1)) {
                GameCanvas.releaseDirection(1);
                this.extraOffset -= 1;
                if (this.extraOffset < 0) {
                    this.extraOffset = 0;
                }
                refresh = true;
            } else if (GameCanvas.isDirectionPressed(3)) {
                GameCanvas.releaseDirection(3);
                this.extraOffset += 1;
                // With an empty list, count - 1 is -1, so refreshSelection finds no quest and
                // leaves the selection empty.
                if (this.extraOffset > this.count - 1) {
                    this.extraOffset = (byte) (this.count - 1);
                }
                refresh = true;
            }
            if (GameCanvas.isDirectionPressed(2)) {
                FocusState.setActive((byte) 0);
                GameCanvas.releaseDirection(2);
                refresh = true;
            }
            if (refresh) {
                // Key moves set dirty so the list scrolls to follow the selection.
                this.dirty = true;
                this.refreshSelection();
            }
        }
    }

    public final void handleClicks() {
        super.handleClicks();

        if (GameCanvas.isInsideRect(PlayerListPanel.contentX, PlayerListPanel.contentY, PlayerListPanel.contentWidth, PlayerListPanel.contentHeight, 0)) {
            this.scrollArea.reset();
        }

        // Command buttons ignore clicks while pendingMessage still has updates queued; render
        // hides them under the same test.
        if (this.cmdList != null && GameCanvas.pendingMessage.updatePending.size() <= 0) {
            for (int i = 0; i < this.cmdList.size(); ++i) {
                final MenuItem button;
                (button = (MenuItem) this.cmdList.get(i)).handleClick();
            }
        }

        if (GameCanvas.isTapZone0(this.listX, PlayerListPanel.contentY, PlayerListPanel.contentWidth, PlayerListPanel.contentHeight, 0)) {
            int top = 0;
            // The lower section is tested first. A touch below canReceiveY in screen space picks
            // from canReceiveList, whose combined indices start at mainCount.
            if (this.canReceiveList.size() > 0 && GameCanvas.touchY[0] > this.canReceiveY - this.scrollArea.offset) {
                top = this.canReceiveY - this.scrollArea.offset;
                this.scrollItem(top, this.mainCount);
                return;
            }
            if (this.mainList.size() > 0 && GameCanvas.touchY[0] > this.listY - this.scrollArea.offset) {
                top = this.listY - this.scrollArea.offset;
                this.scrollItem(top, 0);
            }
        }
    }

    private void scrollItem(int top, int firstIndex) {
        // Gets the row from the distance to the section top. Example: top 100, touch 180 and pitch
        // 39 give 80 / 39 = 2, the third row of the section.
        int index = (GameCanvas.touchY[0] - top) / (this.itemSpacing + this.padding2) + firstIndex;
        int total = this.count;
        if (index >= 0 && index < total) {
            if (index != this.extraOffset) {
                this.extraOffset = (byte) index;
            }
            if (!FocusState.isActive((byte) 1)) {
                FocusState.setActive((byte) 1);
            }
            // Taps leave dirty false so the list does not scroll to the tapped row.
            this.dirty = false;
            this.refreshSelection();
        }
    }

    /**
     * Sorts a list of MainQuest objects based on their status priority.
     * <p>
     * The sorting order is determined by the predefined status values in statusPriorities.
     * Quests with status matching earlier values in statusPriorities are sorted before those with later values.
     * If a quest's status is not found in statusPriorities, it is sorted after all listed statuses.
     *
     * @param quests the list of MainQuest objects to be sorted
     * @return the sorted list of MainQuest objects
     */
    private static ObjectList sortList(final ObjectList quests) {
        final int n = quests.size();
        // A status ranks by its position in this array: status 1 first, then 0, then 2. Any other
        // status ranks 4, after all of them.
        final int[] statusPriorities = {1, 0, 2};
        for (int i = 0; i < n - 1; ++i) {
            // Find the index of the quest with the highest priority in the remaining unsorted portion
            int highestPriorityIndex = i;
            // Only a strictly better rank replaces the current best, and the scan runs from the
            // end, so quests with equal status can change order. Example: statuses 2,0,1,0 become
            // 1,0,0,2.
            for (int j = n - 1; j > i; --j) {
                final MainQuest quest1 = (MainQuest) quests.get(highestPriorityIndex);
                final MainQuest quest2 = (MainQuest) quests.get(j);
                // A pair with a null entry is skipped, so a null at position i stays there for
                // that pass.
                if (quest1 == null || quest2 == null) continue;
                final int status1 = quest1.status;
                final int status2 = quest2.status;
                int position1 = statusPriorities.length + 1;
                int position2 = statusPriorities.length + 1;

                // Determine positions for comparison based on statusPriorities
                for (int k = 0; k < statusPriorities.length; ++k) {
                    if (status1 == statusPriorities[k]) position1 = k;
                    if (status2 == statusPriorities[k]) position2 = k;
                }
                // Update the index of the quest with the highest priority if quest2 has higher priority
                if (position2 < position1) highestPriorityIndex = j;
            }
            // Swap the highest priority quest to the current position if necessary
            if (highestPriorityIndex != i) {
                MathUtil.swap(quests, i, highestPriorityIndex);
            }
        }
        // Sorting is done in place; the return value is the same list.
        return quests;
    }

    public final void refreshList() {
        // The selection goes back to the first entry on every rebuild.
        this.extraOffset = 0;

        this.mainList.clear();
        this.canReceiveList.clear();

        for (int i = 0; i < Player.quests.size(); ++i) {
            MainQuest quest;
            if ((quest = (MainQuest) Player.quests.get(i)) != null) {
                // Types 1 and 2 go to the main list and unfinished type 0 quests to
                // canReceiveList; any other quest is not shown.
                if (quest.questType == 1 || quest.questType == 2) {
                    this.mainList.add(quest);
                } else if (!quest.isFinished() && quest.questType == 0) {
                    this.canReceiveList.add(quest);
                }
            }
        }

        this.dirty = false;
        sortList(this.mainList);
        sortList(this.canReceiveList);

        this.count = this.mainList.size() + this.canReceiveList.size();

        // One header height is always counted in the scroll range, and two when the receive
        // section exists.
        int headerCount = 1;
        if (this.canReceiveList.size() > 0) {
            headerCount = 2;
        }

        if (this.canReceiveList.size() > 0) {
            // Sits below the main rows and one header. Example: 3 main rows, pitch 39 and font
            // height 12 give listY + 117 + 14.
            this.canReceiveY = this.listY + this.mainList.size() * (this.itemSpacing + this.padding2) + (this.icon2.getHeight() + 2);
        }

        // The range is the content height minus the view height and cmdOffset, and it is negative
        // when everything fits. Example: 5 rows at pitch 39, two headers of 14 and contentHeight
        // 200 give 195 + 28 - 205 = 18.
        int max = this.count * (this.itemSpacing + this.padding2) + headerCount * (this.icon2.getHeight() + 2) - (PlayerListPanel.contentHeight + this.cmdOffset);
        // A new ScrollMotion drops the previous scroll offset.
        this.scrollArea = new ScrollMotion(PlayerListPanel.contentX, PlayerListPanel.contentY, PlayerListPanel.contentWidth, PlayerListPanel.contentHeight, 0, 0, max, true);
        // mainCount must match mainList before refreshSelection splits extraOffset between the two
        // lists.
        this.mainCount = this.mainList.size();

        refreshSelection();
    }

    // Draws the rows of one quest list; the selected row's background is drawn by render.
    private void drawList(final ScaledGraphics g, final ObjectList list, final int x, final int y, final int indexOffset) {
        for (int row = 0; row < list.size(); ++row) {
            final int rowY = y + row * (this.itemSpacing + this.padding2);
            final MainQuest quest = (MainQuest) list.get(row);
            // row + indexOffset is the combined index. The selected row gets no plain panel and no
            // status icon, because render has already drawn its highlighted panel.
            if (row != this.extraOffset - indexOffset) {
                HudRenderer.drawPanel(g, x, rowY, this.itemWidth, this.itemSpacing, 0, false, 0);
                // Statuses 1 and 5 use the single status image; other statuses take a frame from
                // getIconFrame. Both are aligned to the row's bottom-right corner.
                if (quest.status != 1 && quest.status != 5) {
                    HudRenderer.statusIcons.drawFrame(quest.getIconFrame(), x + this.itemWidth - HudRenderer.statusIcons.width, rowY + this.itemSpacing - HudRenderer.statusIcons.height - 1, 0, g);
                } else {
                    g.drawImage(HudRenderer.statusImage, x + this.itemWidth - HudRenderer.statusImage.getWidth(), rowY + this.itemSpacing - HudRenderer.statusImage.getHeight() - 1, 0);
                }
            }
            // Multi-line titles start one font height above the row's middle, which centres two
            // lines; a single line is centred on the middle.
            if (quest.titleLines.length > 1) {
                for (int line = 0; line < quest.titleLines.length; ++line) {
                    this.icon2.drawText(g, quest.titleLines[line], x + 5, rowY + this.itemSpacing / 2 + line * this.icon2.getHeight() - this.icon2.getHeight(), 0);
                }
            } else {
                this.icon2.drawText(g, quest.titleLines[0], x + 5, rowY + this.itemSpacing / 2 - this.icon2.getHeight() / 2, 0);
            }
        }
    }

    public final void render(final ScaledGraphics g) {
        super.render(g);

        // The clip skips 2 pixels at the top of the content area.
        g.setClip(PlayerListPanel.contentX, PlayerListPanel.contentY + 2, PlayerListPanel.contentWidth, PlayerListPanel.contentHeight - 2);
        g.translate(0, -this.scrollArea.offset);

        // The highlighted panel for the selected row is drawn before the lists so their text lands
        // on top.
        if (this.selected != null) {
            HudRenderer.drawPanel(g, this.listX, this.cursorY, this.itemWidth, this.itemSpacing, 0, true, 0);
        }

        this.drawList(g, this.mainList, this.listX, this.listY, 0);

        if (this.canReceiveList.size() > 0) {
            // Section header centred over the content, ending 2 pixels above canReceiveY.
            this.icon2.drawText(g, Strings.receiveHeaderPrefix + " " + Strings.receiveHeaderSuffix + ":", PlayerListPanel.contentX + PlayerListPanel.contentWidth / 2, this.canReceiveY - this.icon2.getHeight() - 2, 2, HudRenderer.getFont(7, 2));
            // An indexOffset of mainCount makes the selection test use combined indices.
            this.drawList(g, this.canReceiveList, this.listX, this.canReceiveY, this.mainCount);
        }

        // Details and buttons are drawn in screen space.
        GameCanvas.resetCamera(g);
        this.drawDetails(g, this.selected, PlayerListPanel.posX, PlayerListPanel.posY);

        GameCanvas.resetCamera(g);
        if (GameCanvas.hasPointerEvents && this.cmdList != null && GameCanvas.isIdle() && GameCanvas.pendingMessage.updatePending.size() <= 0) {
            for (int i = 0; i < this.cmdList.size(); ++i) {
                final MenuItem button = (MenuItem) this.cmdList.get(i);
                button.updateAndDraw(g, button.posX, button.posY);
            }
        }
    }

    public final void onHide() {
        super.onHide();
        // Keeps the selection inside a list that may have shrunk. With an empty list it becomes -1
        // and nothing is selected.
        if (this.extraOffset >= this.count) {
            this.extraOffset = this.count - 1;
        }
        this.refreshSelection();
    }

    /**
     * Rebuilds the selection state from extraOffset. An index outside 0 to count-1 leaves selected
     * null with no commands.
     */
    private void refreshSelection() {
        this.updateLayout();
        this.cmdList.clear();
        this.selected = null;
        if (this.extraOffset >= 0 && this.extraOffset < this.count) {
            this.setDetailScroll(0);

            MainQuest quest;
            // Indices from mainCount up belong to canReceiveList.
            if (this.extraOffset >= this.mainCount) {
                quest = (MainQuest) this.canReceiveList.get(this.extraOffset - this.mainCount);
            } else {
                quest = (MainQuest) this.mainList.get(this.extraOffset);
            }
            if (this.selected == null || this.selected != quest) {
                this.selected = quest;
                if (this.selected != null) {
                    this.release(this.loadSelected());
                }
            }

            int headerCount;
            // Rows in the lower section sit one header height further down.
            if (this.extraOffset >= this.mainCount) {
                headerCount = 1;
            } else {
                headerCount = 0;
            }

            if (this.dirty) {
                // Scrolls so the selected row sits near the bottom of the view. Example:
                // extraOffset 6, pitch 39, header 14, padding2 5, contentHeight 200 and cmdOffset
                // 5 give 234 + 14 + 5 - (200 - 5 - 39) = 97.
                this.scrollArea.setOffset(this.extraOffset * (this.itemSpacing + this.padding2) + headerCount * (this.icon2.getHeight() + 2) + this.padding2 - (PlayerListPanel.contentHeight - this.cmdOffset - (this.itemSpacing + this.padding2)));
                this.dirty = false;
            }

            this.cursorX = this.listX + PlayerListPanel.contentWidth;
            // Row top in list space; render draws the highlight here after translating by the
            // scroll offset.
            this.cursorY = this.listY + this.extraOffset * (this.itemSpacing + this.padding2) + headerCount * (this.icon2.getHeight() + 2);

            if (this.selected != null) {
                this.scrollToRow(this.selected.extraLines.length * GameCanvas.lineHeight + this.selected.getHeight(PlayerListPanel.boxWidth, true), 0);
            }
        }
    }

    /**
     * Resolves the quest for extraOffset, makes it selected, scrolls the details, and returns its
     * commands: menuItem for a questType other than 0, or an empty list for type 0. Returns null
     * only when no quest is found.
     */
    private ObjectList loadSelected() {

        ObjectList list = null;

        MainQuest quest;
        if (this.extraOffset >= this.mainCount) {
            quest = (MainQuest) this.canReceiveList.get(this.extraOffset - this.mainCount);
        } else {
            quest = (MainQuest) this.mainList.get(this.extraOffset);
        }

        if (quest != null) {
            this.selected = quest;
            this.scrollToRow(this.selected.extraLines.length * GameCanvas.lineHeight + this.selected.getHeight(PlayerListPanel.boxWidth, true), 0);
        } else {
            this.selected = null;
        }

        if (this.selected != null) {
            final MainQuest current = this.selected;
            final ObjectList commands = new ObjectList("mainquest 3");

            if (current.questType != 0) {
                commands.add(QuestScreen.menuItem);
            }
            list = commands;

            // Resets the detail view's target offset to its top.
            final ScrollMotion scroll;
            (scroll = this.detailScroll).targetOffset = 0;
        }
        return list;
    }

    public final void onActivate() {
        super.onActivate();

        if (this.selected != null) {
            this.scrollToRow(this.selected.extraLines.length * GameCanvas.lineHeight + this.selected.getHeight(PlayerListPanel.boxWidth, true), 0);
        }

        // Places the pointer one and a half row heights to the right of the list's right edge.
        // Vertically it goes the same distance below the selected row, plus the cursor image
        // height.
        this.setPosition(this.cursorX + this.itemSpacing + this.itemSpacing / 2, this.cursorY + GraphicsUtil.scaledHeight(HudRenderer.cursorImage.image) + this.itemSpacing + this.itemSpacing / 2);
    }

    public final void onPressed(final int commandPointer, final int choice) {
        super.onPressed(commandPointer, choice);
        switch (commandPointer) {
            // Command 1 rebuilds the selected quest's commands and shows them in the secondary
            // panel.
            case 1: {
                final ObjectList commands;
                if ((commands = this.loadSelected()) != null) {
                    GameCanvas.secondaryPanel.showCommands(commands, 2, Strings.actionsTitle, true);
                    return;
                }
                break;
            }

            // Reached through menuItem, which loadSelected only offers with a quest selected; this
            // branch reads selected.questId, so a selection is required. The dialog receives a
            // list holding pendingMessage.data.
            case 2: {
                GameCanvas.showPromptDialog(Strings.promptText, false);
                final QuestScreen screen = this;
                final ObjectList list;
                (list = new ObjectList()).add(GameCanvas.pendingMessage.data);

                GameCanvas.showDialogWithList(Strings.questDialogTitle, null, screen.selected.questId, list);
                GameCanvas.log("Tab_Quest commandPointer 2");
                GameCanvas.showPromptDialog(Strings.promptText, false);
                break;
            }
        }
    }

    @Override
    public final void release(final ObjectList dialogText) {
        this.firstCommand = null;
        this.secondCommand = null;
        this.cmdList.clear();

        if (dialogText == null) {
            return;
        }
        // Works like ChatScreen.release, except that the limit is layoutMode and each button is
        // laid out in slot i.
        if (dialogText.size() > PlayerListPanel.layoutMode) {
            if (GameCanvas.hasPointerEvents) {
                this.cancelButton = PlayerListPanel.layoutButton(PlayerListPanel.panelX, PlayerListPanel.panelY, PlayerListPanel.panelWidth, PlayerListPanel.panelHeight, PlayerListPanel.boxWidth, this.cancelButton, 1, PlayerListPanel.layoutMode, 1);
                this.cmdList.add(this.cancelButton);
                return;
            }
            this.secondCommand = this.cancelButton;
            return;
        }
        this.cmdList = dialogText;
        for (int i = 0; i < this.cmdList.size(); ++i) {
            final MenuItem button = (MenuItem) this.cmdList.get(i);
            if (!GameCanvas.hasPointerEvents) {
                switch (i) {
                    case 0: {
                        this.firstCommand = button;
                        break;
                    }
                    case 1: {
                        this.secondCommand = button;
                        break;
                    }
                    case 2: {
                        this.thirdCommand = button;
                        break;
                    }
                }
            } else {
                PlayerListPanel.layoutButton(PlayerListPanel.panelX, PlayerListPanel.panelY, PlayerListPanel.panelWidth, PlayerListPanel.panelHeight, PlayerListPanel.boxWidth, button, i, PlayerListPanel.layoutMode, this.cmdList.size());
            }
        }
    }

    /**
     * After this, menuItem stays null until the next constructor runs.
     */
    public static void resetStatics() {
        QuestScreen.menuItem = null;
    }

}

/*
 * Quest popup that splits the player's quest pool into two sorted lists shown one after another in
 * a scrollable column, with a header line above the second list. One selectedIndex spans both:
 * indices below mainCount address mainList and the rest address receiveList at selectedIndex -
 * mainCount. buildLists fills the lists and sizes the scroller. Keys, taps and layout changes
 * route through refreshSelection, which picks the quest, rebuilds the commands, moves the
 * highlight and, when needsRefresh is set, scrolls to the row. The selected quest's details are
 * drawn in the side box with their own scroller.
 */
package game8;

/**
 * Quest popup combining the active quest list (vecMain) with the receivable quest list
 * (vecCanReceive). Extends ListPopup and manages a DragTracker for the scrollable list.
 **/
public final class QuestScreen extends ListPopup {
    private DragTracker scroller;
    private MainQuest selected;
    /**
     * Static command created by each constructor; buildActionList offers it for quests whose type
     * is not 0, and clears drops it.
     */
    public static UiWidget menuItem;
    /** Quests of type 1 or 2. */
    private ItemList mainList = new ItemList("vecMain");
    /** Unfinished quests of type 0. */
    private ItemList receiveList = new ItemList("vecCanReceive");
    private int listX;
    private int mainListY;
    private int receiveListY;
    /**
     * Top margin of the list, added to mainListY and used in the scroll range and auto-scroll
     * sums.
     */
    private int receiveListYOffset;
    /**
     * Number of main-list rows, which is the boundary between the two index ranges.
     */
    private int mainCount;
    private int cursorX;
    private int cursorY;
    /**
     * Height of one quest row, two text lines plus rowPad; rows repeat every rowHeight5 + rowGap
     * pixels.
     */
    private int rowHeight5;
    private int rowWidth;
    private int itemCount;
    private int rowGap;
    private Font font;
    private ItemList commandList = new ItemList("vecCmd");
    /**
     * Set by key navigation so the next refreshSelection scrolls the selected row into view; taps
     * and rebuilds clear it.
     */
    private boolean needsRefresh;

    static { Static.regClass(82); cinitclone(); }
    public static void cinitclone() {}

    public QuestScreen(String title) {
        super();
        visibleRows = 5;
        text = title;
        scroller = new DragTracker();
        iconIndex = 4;
        font = HudRenderer.getFont(0, 2);
        rowPad = 10;
        // With lineHeight 12 and rowPad 10 a row is 34 px tall, so with rowGap 5 rows repeat every
        // 39 px.
        rowHeight5 = 2 * GameScreen2.lineHeight + rowPad;
        rowWidth = contentWidth - 10;
        menuItem = new UiWidget(Strings.questTitle, 2, this);
        listX = contentX + 5;
        receiveListYOffset = 5;
        mainListY = contentY + receiveListYOffset;
        rowGap = 5;
    }

    /** Clear and rebuild both lists, resetting selection and scroll. */
    public final void resetTimer() {
        super.resetTimer();
        commandList.clear();
        resetSelection();
        buildLists();
    }

    public final void update() {
        super.update();
        int oldY = scroller.position;
        scroller.applyMomentum();
        boolean consumed = false;
        // While the list moves or is being dragged the selection is reset; once it rests the
        // selection is clamped instead.
        if (scroller.position != oldY || scroller.tracking) {
            consumed = true;
        }
        if (consumed) {
            resetSelection();
        } else {
            clampSelection();
        }
        if (selected != null) {
            // Detail content height is one line per quest image plus the measured text, scrolled
            // within the box height less 5.
            updateDetailScroll(selected.images.length * GameScreen2.lineHeight
                    + selected.measureHeight(boxWidth, true), boxHeight - 5);
        }
    }

    public final void handleShortcut() {
        super.handleShortcut();
        boolean moved = false;
        // Key navigation acts only in state 1, which tapping a row also enters; key 2 goes back to
        // state 0.
        if (GameScreen3.isCurrentState((byte) 1)) {
            if (GameScreen2.isFireKeyHeld(1)) {
                GameScreen2.clearFireKey(1);
                selectedIndex--;
                if (selectedIndex < 0) selectedIndex = 0;
                moved = true;
            } else if (GameScreen2.isFireKeyHeld(3)) {
                GameScreen2.clearFireKey(3);
                selectedIndex++;
                // Moving down stops at the last row of the combined lists.
                if (selectedIndex > itemCount - 1) selectedIndex = (byte) (itemCount - 1);
                moved = true;
            }
            if (GameScreen2.isFireKeyHeld(2)) {
                GameScreen3.setCurrentState((byte) 0);
                GameScreen2.clearFireKey(2);
                moved = true;
            }
            if (moved) {
                // Key moves ask refreshSelection to scroll the row into view.
                needsRefresh = true;
                refreshSelection();
            }
        }
    }

    public final void handleTouch() {
        super.handleTouch();
        if (GameScreen2.isTouchInRect(contentX, contentY, contentWidth, contentHeight, 0)) {
            scroller.updateHorizontal();
        }
        // Command widgets update only while player status is 0 or below, matching the check in
        // drawOverlay.
        if (commandList != null && GameScreen2.playerState.status.get() <= 0) {
            for (int i = 0; i < commandList.size(); i++) {
                UiWidget w = (UiWidget) commandList.get(i);
                w.update();
            }
        }
        if (GameScreen2.isDragInRect(listX, contentY, contentWidth, contentHeight, 0)) {
            // The receive list lies below the main list, so it is tested first; a touch below its
            // top maps into it with mainCount added to the row index.
            if (receiveList.size() > 0 && GameScreen2.touchY[0] > receiveListY - scroller.position) {
                selectByPointer(receiveListY - scroller.position, mainCount);
                return;
            }
            if (mainList.size() > 0 && GameScreen2.touchY[0] > mainListY - scroller.position) {
                int base = mainListY - scroller.position;
                selectByPointer(base, 0);
            }
        }
    }

    /**
     * Row index is the pointer's distance from the list top divided by the row stride, plus the
     * global offset; 80 px below a receive list that follows 3 main rows gives 80 / 39 = 2, so
     * index 5. Out-of-range results are ignored, and needsRefresh is cleared because the tapped
     * row is already visible.
     */
    private void selectByPointer(int base, int offset) {
        int index = (GameScreen2.touchY[0] - base) / (rowHeight5 + rowGap) + offset;
        int max = itemCount;
        if (index < 0 || index >= max) return;
        if (index != selectedIndex) {
            selectedIndex = (byte) index;
        }
        if (!GameScreen3.isCurrentState((byte) 1)) {
            GameScreen3.setCurrentState((byte) 1);
        }
        needsRefresh = false;
        refreshSelection();
    }

    /** Selection sort by status priority: status 1, then 0, then 2, any other status last. */
    private static ItemList sortQuests(ItemList list) {
        int count = list.size();
        // Weights are each status's position in this array; other statuses weigh priority.length +
        // 1 = 4 and sort after all listed ones.
        int[] priority = {1, 0, 2};
        for (int i = 0; i < count - 1; i++) {
            int best = i;
            // The scan runs from the end and replaces best only on a strictly lower weight, so
            // among equal weights the later element wins and ties do not keep their order.
            // Statuses 2, 0, 1 become 1, 0, 2 after one swap. Null entries are skipped in the
            // comparison; sorting is in place and the same list is returned.
            for (int j = count - 1; j > i; j--) {
                MainQuest qi = (MainQuest) list.get(best);
                MainQuest qj = (MainQuest) list.get(j);
                if (qi != null && qj != null) {
                    int wi = priority.length + 1;
                    int wj = priority.length + 1;
                    for (int k = 0; k < priority.length; k++) {
                        if (qi.status == priority[k]) wi = k;
                        if (qj.status == priority[k]) wj = k;
                    }
                    if (wj < wi) best = j;
                }
            }
            if (best != i) {
                MathUtil.swap(list, i, best);
            }
        }
        return list;
    }

    /** Rebuild mainList/receiveList from the player's quest pool and compute scroll range. */
    public final void buildLists() {
        // Selection restarts at the first row on every rebuild.
        selectedIndex = 0;
        mainList.clear();
        receiveList.clear();
        for (int i = 0; i < Player.questList.size(); i++) {
            MainQuest q = (MainQuest) Player.questList.get(i);
            if (q != null) {
                // Type 1 and 2 quests go to the main list in any state; type 0 quests go to the
                // receive list only while not finished; other types are left out.
                if (q.type == 1 || q.type == 2) {
                    mainList.add(q);
                } else if (!q.isFinishedState() && q.type == 0) {
                    receiveList.add(q);
                }
            }
        }
        needsRefresh = false;
        sortQuests(mainList);
        sortQuests(receiveList);
        itemCount = mainList.size() + receiveList.size();
        int headerCount = 1;
        if (receiveList.size() > 0) headerCount = 2;
        if (receiveList.size() > 0) {
            // The second list starts after all main rows plus one header line of font height plus
            // 2; with mainListY 55, 3 rows of 39 and a 12 px font that is 55 + 117 + 14 = 186.
            // When the receive list is empty this keeps its earlier value, which touch and draw
            // code do not read then.
            receiveListY = mainListY + mainList.size() * (rowHeight5 + rowGap)
                         + (font.lineHeight() + 2);
        }
        // The range is total row height plus one or two header allowances, minus the view height
        // and top margin; 5 rows of 39 and two headers of 14 in a 150 px view give 195 + 28 - 155
        // = 68. A new DragTracker replaces the old one, so the scroll position restarts.
        int maxScroll = itemCount * (rowHeight5 + rowGap)
                        + headerCount * (font.lineHeight() + 2)
                        - (contentHeight + receiveListYOffset);
        scroller = new DragTracker(contentX, contentY, contentWidth, contentHeight,
                                   0, 0, maxScroll, true);
        mainCount = mainList.size();
        refreshSelection();
    }

    /** Render a row for each item in list starting at (rowX, startY). startIndex is the global offset. */
    private void drawRows(ScaledGraphics g, ItemList list, int rowX, int startY, int startIndex) {
        for (int i = 0; i < list.size(); i++) {
            int rowY = startY + i * (rowHeight5 + rowGap);
            MainQuest q = (MainQuest) list.get(i);
            // The selected row skips its plain frame because drawOverlay already drew the
            // highlighted frame at cursorY; subtracting startIndex maps the global index into this
            // list.
            if (i != selectedIndex - startIndex) {
                HudRenderer.drawFrame(g, rowX, rowY, rowWidth, rowHeight5, 0, false, 0);
                // Status 1 or 5 shows the arrow image at the row's bottom-right corner; other
                // statuses draw the quest title there with statusSprite.
                if (q.status == 1 || q.status == 5) {
                    g.drawImage(HudRenderer.arrowImage, rowX + rowWidth - HudRenderer.arrowImage.width(),
                                rowY + rowHeight5 - HudRenderer.arrowImage.height() - 1, 0);
                } else {
                    HudRenderer.statusSprite.drawText(q.title(), rowX + rowWidth - HudRenderer.statusSprite.width,
                                            rowY + rowHeight5 - HudRenderer.statusSprite.height - 1, 0, g);
                }
            }
            // Multi-line titles start one line above the row's middle, so two lines sit either
            // side of it; a single line is centred on it.
            if (q.titleLines.length > 1) {
                for (int j = 0; j < q.titleLines.length; j++) {
                    font.drawText(g, q.titleLines[j], rowX + 5,
                                  rowY + rowHeight5 / 2 + j * font.lineHeight() - font.lineHeight(), 0);
                }
            } else {
                font.drawText(g, q.titleLines[0], rowX + 5, rowY + rowHeight5 / 2 - font.lineHeight() / 2, 0);
            }
        }
    }

    public final void drawOverlay(ScaledGraphics g) {
        super.drawOverlay(g);
        // The clip starts 2 px below the content top, and the translation puts rows in list
        // coordinates.
        g.setClipRect(contentX, contentY + 2, contentWidth, contentHeight - 2);
        g.translate(0, -scroller.position);
        if (selected != null) {
            HudRenderer.drawFrame(g, listX, cursorY, rowWidth, rowHeight5, 0, true, 0);
        }
        drawRows(g, mainList, listX, mainListY, 0);
        if (receiveList.size() > 0) {
            // The receive header is centred horizontally in its header line just above
            // receiveListY.
            font.drawText(g, String.valueOf(Strings.receiveTitle) + " "
                          + Strings.receiveCount + ":",
                          contentX + contentWidth / 2,
                          receiveListY - font.lineHeight() - 2, 2, HudRenderer.getFont(7, 2));
            drawRows(g, receiveList, listX, receiveListY, mainCount);
        }
        GameScreen2.resetClip(g);
        drawQuestDetail(g, selected, boxX, boxY);
        GameScreen2.resetClip(g);
        // Command widgets are drawn only in layout mode, when idle and while player status is 0 or
        // below.
        if (!GameScreen2.isLayoutActive || commandList == null || !GameScreen2.isIdle()
                || GameScreen2.playerState.status.get() > 0) return;
        for (int p = 0; p < commandList.size(); p++) {
            UiWidget item = (UiWidget) commandList.get(p);
            item.drawCursor(g, item.cursorX, item.cursorY);
        }
    }

    public final void layoutButtons() {
        super.layoutButtons();
        // Keeps the index inside the combined lists after a layout change; with no quests it
        // becomes -1 and refreshSelection leaves nothing selected.
        if (selectedIndex >= itemCount) {
            selectedIndex = itemCount - 1;
        }
        refreshSelection();
    }

    /**
     * Selects the current quest row: updates selected, scrolls to it if requested, and rebuilds the
     * action list.
     */
    private void refreshSelection() {
        resetSelection();
        commandList.clear();
        selected = null;
        // An index outside both lists leaves no quest selected and no commands.
        if (selectedIndex < 0 || selectedIndex >= itemCount) return;
        setFocusIndex(0);
        MainQuest q;
        if (selectedIndex >= mainCount) {
            q = (MainQuest) receiveList.get(selectedIndex - mainCount);
        } else {
            q = (MainQuest) mainList.get(selectedIndex);
        }
        if (selected == null || selected != q) {
            selected = q;
            if (selected != null) {
                // buildActionList looks up the same quest again, re-initialises the detail scroll
                // and stops its momentum before the commands are laid out.
                setCommands(buildActionList());
            }
        }
        int divider = 0;
        if (selectedIndex >= mainCount) {
            divider = 1;
        }
        if (needsRefresh) {
            // Scrolls so the selected row sits at the bottom of the view: its top, including the
            // header allowance for receive rows, plus rowGap, minus the view height left after the
            // margin and one row. With index 4, divider 1, stride 39, a 12 px font and a 150 px
            // view this is 156 + 14 + 5 - 106 = 69.
            scroller.setPosition(selectedIndex * (rowHeight5 + rowGap)
                                 + divider * (font.lineHeight() + 2) + rowGap
                                 - (contentHeight - receiveListYOffset - (rowHeight5 + rowGap)));
            needsRefresh = false;
        }
        cursorX = listX + contentWidth;
        // cursorY matches the row's own top in drawRows, because receiveListY adds the same header
        // allowance after mainCount rows.
        cursorY = mainListY + selectedIndex * (rowHeight5 + rowGap)
                  + divider * (font.lineHeight() + 2);
        if (selected != null) {
            initDetailScroll(selected.images.length * GameScreen2.lineHeight
                     + selected.measureHeight(boxWidth, true), 0);
        }
    }

    /** Selects the quest at selectedIndex and returns its action commands, or null when there is none. */
    private ItemList buildActionList() {
        MainQuest q;
        if (selectedIndex >= mainCount) {
            q = (MainQuest) receiveList.get(selectedIndex - mainCount);
        } else {
            q = (MainQuest) mainList.get(selectedIndex);
        }
        if (q != null) {
            selected = q;
            initDetailScroll(selected.images.length * GameScreen2.lineHeight
                     + selected.measureHeight(boxWidth, true), 0);
        } else {
            selected = null;
        }
        ItemList result = null;
        if (selected != null) {
            ItemList list = new ItemList("mainquest 3");
            // Type 0 quests get an empty list; other types get the single shared menuItem.
            if (selected.type != 0) {
                list.add(menuItem);
            }
            result = list;
            detailScroller.momentum = 0;
        }
        return result;
    }

    public final void onOpen() {
        super.onOpen();
        if (selected != null) {
            initDetailScroll(selected.images.length * GameScreen2.lineHeight
                     + selected.measureHeight(boxWidth, true), 0);
        }
        // Places the cursor one and a half rows right of cursorX and below cursorY by the icon
        // image height plus one and a half rows.
        drawCursor(cursorX + rowHeight5 + rowHeight5 / 2,
                   cursorY + GameImage.getImageHeight(HudRenderer.iconImage.image)
                       + rowHeight5 + rowHeight5 / 2);
    }

    public final void onPress(int i, int button) {
        super.onPress(i, button);
        switch (i) {
            // Command 1 opens the options list for the selected quest's commands.
            case 1:
                ItemList cmds = buildActionList();
                if (cmds != null) {
                    GameScreen2.openList.open(cmds, 2, Strings.optionsTitle, true);
                }
                break;
            // Command 2 needs a selected quest: it opens a list for its listTarget with the
            // player's quest state as argument, turning the close dialog off before and after.
            case 2:
                GameScreen2.setDialogActive(Strings.questClose, false);
                QuestScreen screen = this;
                ItemList args = new ItemList();
                args.add(GameScreen2.playerState.quests);
                GameScreen2.showList(Strings.questTitle2, null, screen.selected.listTarget, args);
                GameScreen2.trace("Tab_Quest commandPointer 2");
                GameScreen2.setDialogActive(Strings.questClose, false);
                break;
        }
    }

    /**
     * Clears the first two button slots and the command list. More than pageSize commands shows
     * only the overflow button. Otherwise, in layout mode each command is placed by layoutEntry
     * with its own index as offset, or else it goes into the first, second and third slots. The
     * list passed in is kept as commandList, so the next call clears it.
     */
    public final void setCommands(ItemList commands) {
        firstButton = null;
        secondButton = null;
        commandList.clear();
        if (commands == null) return;
        if (commands.size() > pageSize) {
            if (GameScreen2.isLayoutActive) {
                overflowButton = layoutEntry(panelX, panelY, panelWidth, panelHeight, boxWidth,
                                            overflowButton, 1, pageSize, 1);
                commandList.add(overflowButton);
            } else {
                secondButton = overflowButton;
            }
            return;
        }
        commandList = commands;
        for (int i = 0; i < commandList.size(); i++) {
            UiWidget w = (UiWidget) commandList.get(i);
            if (GameScreen2.isLayoutActive) {
                layoutEntry(panelX, panelY, panelWidth, panelHeight, boxWidth, w, i, pageSize, commandList.size());
            } else {
                if (i == 0) firstButton = w;
                if (i == 1) secondButton = w;
                if (i == 2) thirdButton = w;
            }
        }
    }

    /**
     * Drops the shared menuItem; the next QuestScreen constructor creates it again.
     */
    public static void clears() {
        menuItem = null;
    }
}

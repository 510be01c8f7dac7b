/*
 * Lists the player's quests in two sections: quests of type 1 or 2 first, then inactive type-0
 * quests under a second heading, each section sorted by state. It shows details and commands for
 * the selected quest. rebuildList fills both lists from PlayerCharacter.questList, computes the
 * second section's top and the scroll range, and selects index 0. tick holds one index across both
 * lists, and values at or above mainCount point into receivableList. refreshSelection turns that
 * index into the selected quest, its command buttons and the highlight position, scrolling to it
 * when needsRedraw is set.
 */
package game9;

/**
 * Quest tab listing the current quests and the quests that can be received.
 */
public final class QuestTab extends LobbyPanel {
    private ScrollPhysics scrollView;
    private MainQuest selected;

    /**
     * Shared by every instance and replaced by each constructor. It is added only for quests whose
     * type is not 0.
     */
    public static TimedButton acceptButton;

    private ObjectList mainList;
    private ObjectList receivableList;
    private int listX;
    private int listY;
    /**
     * Top padding between contentY and the first row.
     */
    private int rowSpacing;
    /**
     * Top of the first receivable row in content coordinates. It is updated only when that list is
     * non-empty.
     */
    private int secondListY;
    /**
     * Size of mainList at the last rebuild. Indexes at or above it address receivableList.
     */
    private int mainCount;
    /**
     * Position of the selected row. render uses it for the highlight panel and onIdle for its
     * target.
     */
    private int panelX4;
    private int panelY4;
    private int rowHeight;
    private int panelWidth2;
    /**
     * Number of rows across both lists.
     */
    private int totalCount;
    private int rowGap;
    private Font font;
    private ObjectList commandList;
    /**
     * When set, the next refreshSelection scrolls to the selected row and then clears this flag.
     * Key moves set it; touch selection clears it.
     */
    private boolean needsRedraw;

    static {
        // Registers the class under id 82 and runs its static setup.
        Static.regClass(82);
        cinitclone();
    }

    public static void cinitclone() {
    }

    /**
     * A row fits two text lines plus the gap, so a line height of 14 and a gap of 10 give 38, and
     * rows sit rowHeight + rowGap = 43 apart. rebuildList later replaces this scroll view with one
     * sized to the lists.
     */
    public QuestTab(String iname) {
        mainList = new ObjectList("vecMain");
        receivableList = new ObjectList("vecCanReceive");
        commandList = new ObjectList("vecCmd");
        level = 5;
        name = iname;
        scrollView = new ScrollPhysics();
        iconIndex = 4;
        font = GameOverlay.getFont(0, 2);
        gap = 10;
        rowHeight = (2 * GameCanvas.lineHeight) + gap;
        panelWidth2 = contentWidth - 10;
        QuestTab.acceptButton = new TimedButton(Strings.questActionLabel, 2, this);
        listX = contentX + 5;
        rowSpacing = 5;
        listY = contentY + rowSpacing;
        rowGap = 5;
    }

    /**
     * Drops the old commands, then rebuilds both lists and reselects the first quest.
     */
    @Override
    public final void resetState() {
        super.resetState();
        commandList.clear();
        resetLayout();
        rebuildList();
    }

    /**
     * The layout is reset while the scroll moves or is held, and kept otherwise. With a quest
     * selected, its text lines plus its measured body are passed to trackClick along with
     * innerHeight - 5.
     */
    @Override
    public final void tick() {
        super.tick();
        int oldY = scrollView.currentPos;
        scrollView.applyMomentum();
        if (oldY != scrollView.currentPos || scrollView.engaged) {
            resetLayout();
        } else {
            keepLayout();
        }
        if (selected != null) {
            int desiredHeight = selected.maybeTexts.length * GameCanvas.lineHeight + selected.measureHeight(innerWidth, true);
            int clampedHeight = innerHeight - 5;
            trackClick(desiredHeight, clampedHeight);
        }
    }

    /**
     * Acts only in screen state 1. Keys 1 and 3 move the index, clamped to 0 and totalCount - 1,
     * and key 2 returns to state 0. Each move sets needsRedraw so the row scrolls into view. With
     * no quests the down key clamps to -1, and then nothing is selected.
     */
    @Override
    public final void handleUseKey() {
        super.handleUseKey();
        boolean changed = false;
        if (BaseScreen2.isStateOnScreens((byte) 1)) {
            if (GameCanvas.isKeyPressed(1)) {
                changed = true;
                GameCanvas.consumeKey(1);
                tick--;
                if (tick < 0) {
                    tick = 0;
                }
            } else if (GameCanvas.isKeyPressed(3)) {
                changed = true;
                GameCanvas.consumeKey(3);
                tick++;
                if (tick > totalCount - 1) {
                    tick = (byte) (totalCount - 1);
                }
            }
            if (GameCanvas.isKeyPressed(2)) {
                changed = true;
                BaseScreen2.setStateOnScreens((byte) 0);
                GameCanvas.consumeKey(2);
            }
            if (changed) {
                needsRedraw = true;
                refreshSelection();
            }
        }
    }

    @Override
    public final void handleInput() {
        super.handleInput();
        if (GameCanvas.pointerInside(contentX, contentY, contentWidth, contentHeight, 0)) {
            scrollView.update();
        }
        if (commandList != null) {
            // Command buttons react only while the message dialog has no entries.
            if (GameCanvas.messageDialog.state.size() <= 0) {
                for (int i3 = 0; i3 < commandList.size(); i3++) {
                    ((TimedButton) commandList.get(i3)).checkClick();
                }
            }
        }
        // A touch below the receivable section's top selects from that list, offset by mainCount.
        // Otherwise a touch below the first list's top selects from mainList. Both tops are
        // shifted by the scroll offset into screen space.
        if (GameCanvas.pointerInsideRect(listX, contentY, contentWidth, contentHeight, 0)) {
            if (receivableList.size() > 0 && GameCanvas.touchY[0] > (secondListY - scrollView.currentPos)) {
                selectAt(secondListY - scrollView.currentPos, mainCount);
            } else if (mainList.size() > 0 && GameCanvas.touchY[0] > (listY - scrollView.currentPos)) {
                selectAt(listY - scrollView.currentPos, 0);
            }
        }
    }

    /**
     * Divides the touch's distance from a section top by the row pitch and adds the section
     * offset. With pitch 43, a touch 100 px below the receivable top and mainCount 3 gives 100 /
     * 43 = 2, so index 5. An out-of-range result is ignored. A valid one enters state 1 and
     * refreshes without auto-scrolling.
     */
    private void selectAt(int startY, int offset) {
        int idx = ((GameCanvas.touchY[0] - startY) / (rowHeight + rowGap)) + offset;
        int len = totalCount;
        if (idx >= 0 && idx < len) {
            if (idx != tick) {
                tick = (byte) idx;
            }
            if (!BaseScreen2.isStateOnScreens((byte) 1)) {
                BaseScreen2.setStateOnScreens((byte) 1);
            }
            needsRedraw = false;
            refreshSelection();
        }
    }

    /**
     * Sorts the list in place by selection sort, ranking each quest by its state's position in
     * order; any other state ranks after those three. A pair with a null entry is skipped. Only a
     * strictly lower rank replaces the current best, so the order is not stable. States [2,1,0]
     * become [1,2,0], then [1,0,2].
     */
    private static ObjectList sortByRank(ObjectList src) {
        int len = src.size();
        // quest states in display order; other states go last
        int[] order = new int[]{1, 0, 2};
        for (int i = 0; i < len - 1; i++) {
            int bestIdx = i;
            for (int j = len - 1; j > i; j--) {
                MainQuest m1 = (MainQuest) src.get(bestIdx);
                MainQuest m2 = (MainQuest) src.get(j);
                if (m1 != null && m2 != null) {
                    int p1 = order.length + 1;
                    int p2 = order.length + 1;
                    for (int k = 0; k < order.length; k++) {
                        if (m1.state == order[k]) {
                            p1 = k;
                        }
                        if (m2.state == order[k]) {
                            p2 = k;
                        }
                    }
                    if (p2 < p1) {
                        bestIdx = j;
                    }
                }
            }
            if (bestIdx != i) {
                MathUtil.swap(src, i, bestIdx);
            }
        }
        return src;
    }

    /**
     * Collects type 1 and 2 quests into mainList and inactive type-0 quests into receivableList,
     * skipping nulls, then sorts both in place. Content height counts each row pitch plus one
     * heading per section. 3 + 2 rows at pitch 43 with a 12 px font give 5*43 + 2*14 = 243, and
     * the scroll maximum is that minus contentHeight + rowSpacing.
     */
    public final void rebuildList() {
        tick = 0;
        mainList.clear();
        receivableList.clear();
        for (int i = 0; i < PlayerCharacter.questList.size(); i++) {
            MainQuest q = (MainQuest) PlayerCharacter.questList.get(i);
            if (q != null) {
                if (q.questType == 1 || q.questType == 2) {
                    mainList.add(q);
                } else if (!q.isActiveState() && q.questType == 0) {
                    receivableList.add(q);
                }
            }
        }
        needsRedraw = false;
        sortByRank(mainList);
        sortByRank(receivableList);
        totalCount = mainList.size() + receivableList.size();
        int headers = 1;
        if (receivableList.size() > 0) {
            headers = 2;
        }
        if (receivableList.size() > 0) {
            // The receivable heading sits below the last main row, and its rows start one heading
            // height further down.
            secondListY = listY + (mainList.size() * (rowHeight + rowGap)) + (font.getHeight() + 2);
        }
        int contentSize = (totalCount * (rowHeight + rowGap)) + (headers * (font.getHeight() + 2));
        int visibleHeight = contentHeight + rowSpacing;
        int maxPos = contentSize - visibleHeight;
        scrollView = new ScrollPhysics(contentX, contentY, contentWidth, contentHeight, 0, 0, maxPos, true);
        mainCount = mainList.size();
        refreshSelection();
    }

    /**
     * Draws each row at startY plus i pitches. The selected row (tick - idxOffset in this list)
     * gets no panel or icon here because render already drew its highlighted panel, but its text
     * is still drawn. Rows in state 1 or 5 show the highlight image at the bottom-right; other
     * rows show a frame of the quest icon sprite.
     */
    private void paintList(Graphics2 g, ObjectList list, int x, int startY, int idxOffset) {
        for (int i = 0; i < list.size(); i++) {
            int y = startY + (i * (rowHeight + rowGap));
            MainQuest q = (MainQuest) list.get(i);
            if (i != tick - idxOffset) {
                GameOverlay.drawPanel(g, x, y, panelWidth2, rowHeight, 0, false, 0);
                if (q.state == 1 || q.state == 5) {
                    g.drawImage(GameOverlay.highlightImage, ((x + panelWidth2) - GameOverlay.highlightImage.getWidth()), ((y + rowHeight) - GameOverlay.highlightImage.getHeight()) - 1, 0);
                } else {
                    GameOverlay.questIconSprite.drawFrame(q.iconFrame(), ((x + panelWidth2) - GameOverlay.questIconSprite.frameWidth), (((y + rowHeight) - GameOverlay.questIconSprite.frameHeight) - 1), 0, g);
                }
            }
            // A multi-line title starts one font height above the row middle, and each line is one
            // font height lower. A single line is centred vertically.
            if (q.itemTexts.length > 1) {
                for (int j = 0; j < q.itemTexts.length; j++) {
                    font.drawString(g, q.itemTexts[j], x + 5, ((y + (rowHeight / 2)) + (j * font.getHeight())) - font.getHeight(), 0);
                }
            } else {
                font.drawString(g, q.itemTexts[0], x + 5, (y + (rowHeight / 2)) - (font.getHeight() / 2), 0);
            }
        }
    }

    /**
     * Clips below the top two pixels of the content area and draws in scrolled coordinates. The
     * highlight is painted before the lists so their text lands on top. Details are drawn at the
     * inner area. Buttons appear only on touch devices with no dialog open and an empty message
     * dialog.
     */
    @Override
    public final void render(Graphics2 g) {
        super.render(g);
        g.setClip(contentX, contentY + 2, contentWidth, contentHeight - 2);
        g.translate(0, -scrollView.currentPos);
        if (selected != null) {
            GameOverlay.drawPanel(g, listX, panelY4, panelWidth2, rowHeight, 0, true, 0);
        }
        paintList(g, mainList, listX, listY, 0);
        if (receivableList.size() > 0) {
            font.drawStringWithShadow(g, new StringBuffer(String.valueOf(Strings.receivableTitleStart)).append(" ").append(Strings.receivableTitleEnd).append(":").toString(), contentX + (contentWidth / 2), (secondListY - font.getHeight()) - 2, 2, GameOverlay.getFont(7, 2));
            paintList(g, receivableList, listX, secondListY, mainCount);
        }
        GameCanvas.renderOverlay(g);
        drawQuestDetails(g, selected, innerX, innerY);
        GameCanvas.renderOverlay(g);
        if (GameCanvas.hasPointerEvents && commandList != null && GameCanvas.isNoDialogOpen()) {
            if (GameCanvas.messageDialog.state.size() <= 0) {
                for (int i2 = 0; i2 < commandList.size(); i2++) {
                    TimedButton b2 = (TimedButton) commandList.get(i2);
                    b2.render(g, b2.posX, b2.posY);
                }
            }
        }
    }

    /**
     * Clamps the index to the last row, or -1 with no quests, before refreshing.
     */
    @Override
    public final void onLeave() {
        super.onLeave();
        if (tick >= totalCount) {
            tick = totalCount - 1;
        }
        refreshSelection();
    }

    /**
     * Clears the commands and the selection. For an index in range, it resolves the quest from
     * either list, rebuilds its commands, scrolls if needsRedraw is set, and records the highlight
     * position. An index out of range leaves nothing selected.
     */
    private void refreshSelection() {
        resetLayout();
        commandList.clear();
        selected = null;
        if (tick >= 0 && tick < totalCount) {
            scrollToRow(0);
            MainQuest q;
            if (tick >= mainCount) {
                q = (MainQuest) receivableList.get(tick - mainCount);
            } else {
                q = (MainQuest) mainList.get(tick);
            }
            if (selected == null || selected != q) {
                selected = q;
                if (selected != null) {
                    clearRefs(buildCommands());
                }
            }
            boolean singleRow = false;
            if (tick >= mainCount) {
                singleRow = true;
            }
            if (needsRedraw) {
                // The target lines the selected row's lower edge up with the bottom of the visible
                // area. With index 5 in the main list, pitch 43 and contentHeight 200: 5*43 + 5 =
                // 220, visible is 195, so the target is 220 - 152 = 68.
                int target = (tick * (rowHeight + rowGap)) + ((singleRow ? 1 : 0) * (font.getHeight() + 2)) + rowGap;
                int visible = contentHeight - rowSpacing;
                target -= visible - (rowHeight + rowGap);
                scrollView.setTargetPos(target);
                needsRedraw = false;
            }
            panelX4 = listX + contentWidth;
            // Receivable rows are shifted down by one heading height.
            panelY4 = listY + (tick * (rowHeight + rowGap)) + ((singleRow ? 1 : 0) * (font.getHeight() + 2));
            if (selected != null) {
                int desired = selected.maybeTexts.length * GameCanvas.lineHeight + selected.measureHeight(innerWidth, true);
                setDetailContentHeight(desired, 0);
            }
        }
    }

    /**
     * Resolves the same quest as refreshSelection, sizes the detail area for it and resets the
     * detail scroll. Quests whose type is not 0 get the accept button. Type-0 quests get an empty
     * list, and a null entry yields null.
     */
    private ObjectList buildCommands() {
        MainQuest q;
        if (tick >= mainCount) {
            q = (MainQuest) receivableList.get(tick - mainCount);
        } else {
            q = (MainQuest) mainList.get(tick);
        }
        if (q != null) {
            selected = q;
            int maxLine = selected.maybeTexts.length * GameCanvas.lineHeight;
            int desiredPos = maxLine + selected.measureHeight(innerWidth, true);
            setDetailContentHeight(desiredPos, 0);
        } else {
            selected = null;
        }
        if (selected != null) {
            MainQuest q2 = selected;
            ObjectList list = new ObjectList("mainquest 3");
            if (q2.questType != 0) {
                list.add(QuestTab.acceptButton);
            }
            detailScroll.offset = 0;
            return list;
        }
        return null;
    }

    /**
     * Keeps the detail height current. It then moves to a point one and a half rows right of and
     * below the highlight position, plus the icon image's height in tiles.
     */
    @Override
    public final void onIdle() {
        super.onIdle();
        if (selected != null) {
            int lineHeight = selected.maybeTexts.length * GameCanvas.lineHeight;
            int totalHeight = lineHeight + selected.measureHeight(innerWidth, true);
            setDetailContentHeight(totalHeight, 0);
        }
        int offsetX = panelX4 + rowHeight + (rowHeight / 2);
        int offsetY = panelY4 + GameImage.tilesHighOf(GameOverlay.iconImage.image) + rowHeight + (rowHeight / 2);
        moveTo(offsetX, offsetY);
    }

    /**
     * Command 1 opens the action menu with the selected quest's commands. Command 2 hides the
     * quest tab and opens a dialog for the selected quest's id with the message dialog's items; it
     * expects a quest to be selected.
     */
    @Override
    public final void onPointerPress(int command, int detailId) {
        super.onPointerPress(command, detailId);
        switch (command) {
            case 1:
                ObjectList list = buildCommands();
                if (list != null) {
                    GameCanvas.actionMenu.showMenu(list, 2, Strings.menuTitle, true);
                    return;
                }
                return;
            case 2:
                GameCanvas.setTabVisible(Strings.questTabTitle, false);
                QuestTab tab = this;
                ObjectList list2 = new ObjectList();
                list2.add(GameCanvas.messageDialog.listItems);
                GameCanvas.openDialog(Strings.questDialogTitle, null, tab.selected.shortId, list2);
                GameCanvas.logDebug("Tab_Quest commandPointer 2");
                GameCanvas.setTabVisible(Strings.questTabTitle, false);
                return;
            default:
                return;
        }
    }

    /**
     * Works like the chat tab's version, but the collapse threshold is layoutMode and each button
     * is laid out at its own index. After a normal pass, commandList is src itself.
     */
    public final void clearRefs(ObjectList src) {
        firstButton = null;
        secondButton = null;
        commandList.clear();
        if (src == null) {
            return;
        }
        if (src.size() > layoutMode) {
            if (GameCanvas.hasPointerEvents) {
                header = layoutButton(panelX, panelY, panelWidth, panelHeight, innerWidth, header, 1, layoutMode, 1);
                commandList.add(header);
            } else {
                secondButton = header;
            }
            return;
        }
        commandList = src;
        for (int i = 0; i < commandList.size(); i++) {
            TimedButton btn = (TimedButton) commandList.get(i);
            if (GameCanvas.hasPointerEvents) {
                layoutButton(panelX, panelY, panelWidth, panelHeight, innerWidth, btn, i, layoutMode, commandList.size());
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

    /**
     * Drops the shared accept button. A QuestTab built afterwards creates a new one.
     */
    public static void clears() {
        QuestTab.acceptButton = null;
    }
}

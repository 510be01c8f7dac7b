/*
 * Shows the player's skills as a scrollable panel in one of two layouts: mode 0 draws three
 * vertical columns (left, center, right) joined by connector lines, and mode 1 draws a grid of at
 * most three columns. The inherited pad field is the selected index into the active list, and
 * column picks which mode-0 list that is. Keys and taps change them and then call
 * refreshSelection, which resolves the Skill, shows its details and builds command buttons through
 * getInstance and onSetItems. Input is handled only while MainScreen is in state 1, and moving
 * left out of the first column returns focus to state 0. The action command sends the panel mode
 * and the selected skill id to the game service.
 */
package game10;

/**
 * Панель со списком скилов
 */
public final class SkillPanel extends SelectionMenu {

    /**
     * Skill whose details and commands are shown. It is null when nothing is picked or when the
     * picked slot has templateId -1.
     */
    private Skill selected;
    private ObjectList infoList = new ObjectList("vecInfoSS");
    /**
     * The constructor replaces these lists with the caller's. In mode 0 skillList is the center
     * column; in mode 1 it is the whole grid, and the left and right lists are not read.
     */
    private ObjectList skillList = new ObjectList("vecSkill");
    private ObjectList leftList = new ObjectList("vecSkill_Left");
    private ObjectList rightList = new ObjectList("vecSkill_Right");
    /**
     * Commands shown as buttons. After onSetItems it can be the same list object that was passed
     * in, so a later clear() on cmdList empties that list as well.
     */
    private ObjectList cmdList = new ObjectList("vecCmd");
    public MenuItem cmdTarget;
    /**
     * Layout switch: 0 is the three-column view and 1 is the grid. Other values get no scroll bar
     * in resetTimer.
     */
    private byte mode;
    /**
     * The top-left of the selection frame is stored here by draw, and showOptions reads it to
     * place the popup, so it reflects the last drawn frame.
     */
    private int highlightY;
    /**
     * Vertical space between mode-0 rows, so the row pitch is itemSize + rowGap = 25.
     */
    private int rowGap;
    private int listY;
    private int headerHeight;
    private int itemSize;
    /**
     * In mode 1 this gap is used both between columns and between rows, so the grid pitch is
     * itemSize + colGap in each direction.
     */
    private int colGap;
    private int columnCount;
    private int rowCount;
    /**
     * Length of the connector line drawn between a side column and the center column.
     */
    private int lineWidth;
    private int rightX;
    private int leftX;
    private int centerX;
    private int highlightX;
    public static GameImage iconImage;
    private ScrollBar scroll;
    /**
     * Mode-0 column: 0 is left, 1 is center and 2 is right. It is a byte, so decrementing from 0
     * gives -1, which handleInput clamps back.
     */
    private byte column;

    public SkillPanel(String tabLabel, ObjectList source, ObjectList left, ObjectList right, byte panelMode) {
        anchor = 3;
        mode = panelMode;
        if (mode == 0) {
            iconIndex = 2;
        } else {
            iconIndex = 3;
        }
        label = tabLabel;
        skillList = source;
        leftList = left;
        rightList = right;
        // The action item is kept in cmdTarget. The detail and close items are built with this
        // panel as handler but not stored here.
        cmdTarget = new MenuItem(Strings.actionLabel, 2, this);
        new MenuItem(Strings.detailLabel, 3, this);
        new MenuItem(Strings.closeLabel, 4, this);
        rowGap = 5;
        headerHeight = 20;
        itemSize = 20;
        // Layout example with contentX 0 and contentWidth 200: centerX = 100 - 10 = 90, lineWidth
        // = (100 - 20 - 10) / 2 = 35, leftX = 90 - 20 - 35 = 35 and rightX = 90 + 20 + 35 = 145.
        // The left line then runs from 55 to 90 and the right line from 110 to 145.
        centerX = SelectionMenu.contentX + SelectionMenu.contentWidth / 2 - itemSize / 2;
        listY = SelectionMenu.contentY + headerHeight;
        lineWidth = (SelectionMenu.contentWidth / 2 - itemSize - itemSize / 2) / 2;
        leftX = centerX - itemSize - lineWidth;
        rightX = centerX + itemSize + lineWidth;
    }

    /**
     * Rebuilds the scroll range from the current list size and resets the selection. With keys,
     * focus starts on the first center skill; in pointer mode nothing is selected.
     */
    public final void resetTimer() {
        super.resetTimer();
        cmdList.clear();
        int count = skillList.size();
        if (mode == 0) {
            // Content height minus the visible height. For example, 10 skills with contentHeight
            // 200 give 10*25 - 180 = 70. The result is negative when every row fits.
            int scrollMax = (count * (itemSize + rowGap)) - (SelectionMenu.contentHeight - headerHeight);
            scroll = new ScrollBar(SelectionMenu.contentX, listY, SelectionMenu.contentWidth, SelectionMenu.contentHeight - headerHeight, 0, 0, scrollMax, true);
        } else if (mode == 1 && mode == 1) {
            columnCount = 3;
            // Caps the column count below SelectionMenu.maxColumns. For example, a maxColumns of 3
            // gives 2 columns.
            if (columnCount >= SelectionMenu.maxColumns) {
                columnCount = SelectionMenu.maxColumns - 1;
            }
            // Ceiling division: 7 skills in 3 columns give 7/3 = 2, plus 1 for the remainder, so 3
            // rows.
            rowCount = (byte) (((count % columnCount) == 0) ? ((count / columnCount) + 0) : ((count / columnCount) + 1));
            // Spreads the leftover width over columnCount + 1 gaps. For example, width 200 with 3
            // icons of 20 gives (200 - 60) / 4 = 35.
            colGap = (SelectionMenu.contentWidth - (columnCount * itemSize)) / (columnCount + 1);
            int scrollMax = (rowCount * (itemSize + colGap)) - (SelectionMenu.contentHeight - headerHeight);
            scroll = new ScrollBar(SelectionMenu.contentX, listY, SelectionMenu.contentWidth, SelectionMenu.contentHeight - headerHeight, 0, 0, scrollMax, true);
        }
        
        scroll.velocity = 0;
        resetForShow();
        // Column 1 makes getActiveList return skillList, which is the list whose size is checked
        // just below, so getInstance reads a valid index 0.
        column = 1;
        if (!GameCanvas.isPointerMode()) {
            pad = 0;
            if (skillList.size() > 0) {
                onSetItems(getInstance());
                return;
            }
            return;
        } else {
            // A pad of -1 means no slot is selected. refreshSelection and draw both treat it as
            // out of range.
            pad = -1;
            onSetItems((ObjectList) null);
            selected = null;
        }
    }

    /**
     * Clears the selection, optionally scrolls so the pad row sits at the bottom of the view, then
     * selects the skill at pad in the active list and rebuilds its commands.
     */
    private void refreshSelection(boolean scrollTo) {
        Skill skill;
        ObjectList list;
        resetForShow();
        selected = null;
        cmdList.clear();
        if (scrollTo) {
            if (mode == 0) {
                // This puts the selected row's bottom at the view's bottom edge. For example, pad
                // 10 with a visible height of 180 gives 250 - (180 - 25) = 95.
                scroll.scrollTo(pad * (itemSize + rowGap) - (SelectionMenu.contentHeight - headerHeight - (itemSize + rowGap)));
            } else {
                scroll.scrollTo(pad / columnCount * (itemSize + colGap) - (SelectionMenu.contentHeight - headerHeight - (itemSize + colGap)));
            }
        }
        list = getActiveList();
        // An index outside the active list, including -1 or an index past a shorter column after a
        // column change, leaves nothing selected and no commands.
        if (pad < 0 || pad >= list.size()) {
            return;
        }
        resetTimers(0);
        skill = (Skill) list.get(pad);
        // A templateId of -1 marks an empty slot, which cannot be selected.
        if (skill.templateId == -1) {
            selected = null;
            return;
        }
        // Since selected was cleared at the top, this branch always runs when the slot is filled.
        if (selected == null || selected != skill) {
            selected = skill;
            if (selected != null) {
                selected.showDetail(SelectionMenu.infoWidth);
                onSetItems(getInstance());
            }
        }

    }

    /**
     * Precondition: pad must be a valid index into the active list, because it is read without a
     * bounds check. The method sets selected, scrolls the info pane to the skill's info and
     * returns its getEquipped(mode) items, or null for an empty slot.
     */
    private ObjectList getInstance() {
        ScrollBar sc;
        Skill skill;
        ObjectList list;
        ObjectList list2 = null;
        list = getActiveList();
        skill = (Skill) list.get(pad);
        if (skill.templateId == -1) {
            selected = null;
            list2 = null;
            return list2;
        }

        selected = skill;
        if (selected != null) {
            scrollTo(selected.infoId, 2);
            list2 = selected.getEquipped(mode);
            sc = scrollPane;
            sc.velocity = 0;
        }
        return list2;
    }

    /**
     * Turns a command list into buttons. It first clears the old left and center keys and
     * commands, then stops with none when the list is empty or the player has no points to spend
     * (statPoints in mode 0, statStr in mode 1).
     */
    public final void onSetItems(ObjectList items) {
        leftButton = null;
        centerButton = null;
        cmdList.clear();
        if (items == null || items.size() == 0) {
            return;
        }
        if (mode == 0) {
            if (Player.statPoints <= 0) {
                return;
            }
        } else if (mode == 1 && Player.statStr <= 0) {
            return;
        }
        // When there are more items than button slots, only okButton is offered, either laid out
        // as a single touch button or put on the center soft key.
        if (items.size() > SelectionMenu.maxButtons) {
            if (GameCanvas.showTouchButtons) {
                okButton = SelectionMenu.layoutButton(SelectionMenu.buttonAreaX, SelectionMenu.buttonAreaY, SelectionMenu.buttonAreaWidth, SelectionMenu.buttonAreaHeight, SelectionMenu.infoWidth, okButton, 1, SelectionMenu.maxButtons, 1);
                cmdList.add(okButton);
                return;
            }
            centerButton = okButton;
            return;
        }

        cmdList = items;
        for (int i = 0; i < cmdList.size(); i++) {
            MenuItem item = (MenuItem) cmdList.get(i);
            if (GameCanvas.showTouchButtons) {
                SelectionMenu.layoutButton(SelectionMenu.buttonAreaX, SelectionMenu.buttonAreaY, SelectionMenu.buttonAreaWidth, SelectionMenu.buttonAreaHeight, SelectionMenu.infoWidth, item, i, SelectionMenu.maxButtons, cmdList.size());
                
            } else {
                // Without touch buttons only the first three items map to the left, center and
                // right keys. Any further items stay in cmdList but get no key.
                if (i == 0) {
                    leftButton = item;
                }
                if (i == 1) {
                    centerButton = item;
                }
                if (i == 2) {
                    rightButton = item;
                }
            }
        }

    }

    /**
     * Every frame the scroll bar is advanced. While the list moves or is dragged the panel is
     * reset for display; otherwise the idle timer runs. The info pane follows the selected skill,
     * bounded above the command bar.
     */
    public final void update() {
        super.update();
        int precheck;
        precheck = scroll.offset;
        scroll.update();
        if (scroll.offset != precheck || scroll.dragging) {
            resetForShow();
        } else {
            tickIdle();
        }
        if (selected != null) {
            trackMouse(selected.infoId, SelectionMenu.infoBottom - GameCanvas.commandBarHeight - 5);
            checkOverflow(selected);
        }
    }

    public final void handleInput() {
        ObjectList list;
        super.handleInput();
        // key codes: 0 right, 1 up, 2 left, 3 down
        if (MainScreen.isState((byte) 1)) {
            if (mode == 0) {
                boolean changed;
                changed = false;
                // Left and right are tested independently, so both can apply in one pass. Up and
                // down are exclusive.
                if (GameCanvas.isDirectionHeld(2)) {
                    column--;
                    if (column < 0) {
                        column = 0;
                        // Moving left past the first column hands focus back to the main screen
                        // state 0.
                        MainScreen.setState((byte) 0);
                    }
                    GameCanvas.releaseKey(2);
                    changed = true;
                }
                if (GameCanvas.isDirectionHeld(0)) {
                    column++;
                    if (column > 2) {
                        column = 2;
                    }
                    GameCanvas.releaseKey(0);
                    changed = true;
                }
                list = getActiveList();
                if (GameCanvas.isDirectionHeld(1)) {
                    pad--;
                    if (pad < 0) {
                        pad = 0;
                    }
                    GameCanvas.releaseKey(1);
                    changed = true;
                } else if (GameCanvas.isDirectionHeld(3)) {
                    pad++;
                    if (pad > (list.size() - 1)) {
                        // On an empty list this sets pad to -1, leaving nothing selected.
                        pad = (byte) (list.size() - 1);
                    }
                    GameCanvas.releaseKey(3);
                    changed = true;
                }
                if (changed) {
                    refreshSelection(true);
                    return;
                }
                return;
            } else if (mode == 1) {
                boolean changed;
                int currentRow, currentCol;
                changed = false;
                // For pad -1 Java's remainder gives currentCol -1 and currentRow 0, so Left
                // returns focus to state 0 and Right or Down select index 0.
                currentCol = pad % columnCount;
                currentRow = pad / columnCount;
                if (GameCanvas.isDirectionHeld(2)) {
                    if (currentCol > 0) {
                        pad--;
                    } else {
                        MainScreen.setState((byte) 0);
                    }
                    GameCanvas.releaseKey(2);
                    changed = true;
                } else if (GameCanvas.isDirectionHeld(0)) {
                    // Only the column limit is checked, not the skill count. A move onto a cell
                    // past the last skill leaves nothing selected in refreshSelection.
                    if (currentCol < (columnCount - 1)) {
                        pad++;
                    }
                    GameCanvas.releaseKey(0);
                    changed = true;
                } else if (GameCanvas.isDirectionHeld(1)) {
                    if (currentRow > 0) {
                        pad -= columnCount;
                    }
                    GameCanvas.releaseKey(1);
                    changed = true;
                } else if (GameCanvas.isDirectionHeld(3)) {
                    if (pad == -1) {
                        pad = 0;
                    } else if (currentRow < (rowCount - 1)) {
                        pad += columnCount;
                    }
                    GameCanvas.releaseKey(3);
                    changed = true;
                }
                if (changed) {
                    refreshSelection(true);
                }
                return;
            }
            return;
        } else {
            // Without focus on this panel the selection is dropped each pass.
            selected = null;
        }
    }

    /**
     * Picks the list that pad indexes. In mode 0 it follows column, and in mode 1 it is always
     * skillList.
     */
    private ObjectList getActiveList() {
        new ObjectList("set_vecSkill");
        Object placeholder = null;
        ObjectList list;
        if (mode == 0) {
            if (column == 0) {
                list = leftList;
            } else if (column == 2) {
                list = rightList;
            } else {
                list = skillList;
            }
        } else {
            list = skillList;
        }
        return list;
    }

    /**
     * Handles pointer input: a drag over the content column scrolls, and a tap picks a cell, takes
     * focus and refreshes the selection. Each command then checks its own click.
     */
    public final void updateButtons() {
        super.updateButtons();
        if (GameCanvas.isDraggedIn(SelectionMenu.contentX, 0, SelectionMenu.contentWidth, h.com.team.sttt.MainApp.screenHeight, 0)) {
            scroll.drag();
        }
        if (mode == 0) {
            if (GameCanvas.isTappedIn(SelectionMenu.contentX, SelectionMenu.contentY, SelectionMenu.contentWidth, SelectionMenu.contentHeight, 0)) {
                // Row from the tap height in scrolled content. For example, a tap 60 px below
                // listY at offset 0 gives 60 / 25 = row 2. Java division truncates toward zero, so
                // a tap up to 24 px above listY, in the header, also gives row 0.
                int row = (GameCanvas.pointerY[0] - listY + scroll.offset) / (itemSize + rowGap);
                // Hit bands reach 5 px left and 10 px right of each side icon. Any other x picks
                // the center column.
                if (GameCanvas.pointerX[0] > (leftX - 5) && GameCanvas.pointerX[0] < (leftX + itemSize + 10)) {
                    column = 0;
                } else if (GameCanvas.pointerX[0] > (rightX - 5) && GameCanvas.pointerX[0] < (rightX + itemSize + 10)) {
                    column = 2;
                } else {
                    column = 1;
                }
                ObjectList list = getActiveList();
                int count = list.size();
                // The row is checked against the list of the column just chosen, so the same
                // height can be valid in one column and not in another.
                if (row >= 0 && row < count) {
                    if (row != pad) {
                        pad = (byte) row;
                    }
                    if (!MainScreen.isState((byte) 1)) {
                        MainScreen.setState((byte) 1);
                    }
                    refreshSelection(false);
                }
            }

        } else if (mode == 1) {
            if (GameCanvas.isTappedIn(SelectionMenu.contentX, SelectionMenu.contentY, SelectionMenu.contentWidth, SelectionMenu.contentHeight, 0)) {
                // Cell column and row use the grid pitch itemSize + colGap; the index is column +
                // row * columnCount. A tap in a gap counts toward the preceding cell.
                int x = (GameCanvas.pointerX[0] - (SelectionMenu.contentX + colGap)) / (itemSize + colGap);
                int y = (GameCanvas.pointerY[0] - listY + scroll.offset) / (itemSize + colGap);
                int row = (x) + y * columnCount;
                int count = skillList.size();
                if (row >= 0 && row < count) {
                    if (row != pad) {
                        pad = (byte) row;
                    }
                    if (!MainScreen.isState((byte) 1)) {
                        MainScreen.setState((byte) 1);
                    }
                    refreshSelection(false);
                }
            }
        }

        if (cmdList != null) {
            for (int i = 0; i < cmdList.size(); i++) {
                MenuItem item = (MenuItem) cmdList.get(i);
                item.handleClick();
            }
        }

    }

    /**
     * On hide the selection is rebuilt and the view scrolled to the pad row, so the panel reopens
     * on the same item.
     */
    public final void onHide() {
        super.onHide();
        refreshSelection(true);
    }

    /**
     * Draws the header value, the scrolled list or grid, the selection frame, level badges, the
     * info pane, the pointer arrow and the touch buttons, in that order.
     */
    public final void draw(ScaledGraphics g) {
        super.draw(g);
        // The header value ends just left of the rank frame, which sits against the right edge of
        // the right column.
        int textX = rightX + itemSize - UiPainter.rankA.frameWidth - 2;
        int textY = SelectionMenu.contentY + 2;
        if (mode == 0) {
            String points = new StringBuffer().append(Player.statPoints).toString();
            Fonts.plain.drawString(g, points, textX, textY, 1);
            int rankX = (rightX + itemSize) - UiPainter.rankA.frameWidth;
            UiPainter.rankA.drawFrame(0, rankX, textY + 1, 0, g);
            // The clip starts 1 px above the header's bottom edge, so scrolled rows never paint
            // over the header.
            g.setClip(SelectionMenu.contentX, SelectionMenu.contentY + headerHeight - 1, SelectionMenu.contentWidth, SelectionMenu.contentHeight - headerHeight + 1);
            // Everything drawn after this moves up by the scroll offset, so list coordinates are
            // written unscrolled.
            g.translate(0, -scroll.offset);
            drawList(g, leftList, leftX, listY, 1, false);
            drawList(g, rightList, rightX, listY, 2, false);
            drawList(g, skillList, centerX, listY, 0, true);
        } else if (mode == 1) {
            String strength = new StringBuffer().append(Player.statStr).toString();
            Fonts.plain.drawString(g, strength, textX, textY, 1);
            int rankX = (rightX + itemSize) - UiPainter.rankA.frameWidth;
            UiPainter.rankA.drawFrame(2, rankX, textY + 1, 0, g);
            g.setClip(SelectionMenu.contentX, SelectionMenu.contentY + headerHeight - 1, SelectionMenu.contentWidth, SelectionMenu.contentHeight - headerHeight + 1);
            g.translate(0, -scroll.offset);
            drawGrid(g, SelectionMenu.contentX, listY);
        }
        if (MainScreen.isState((byte) 1)) {
            int selIndex = pad;
            ScaledGraphics target = g;
            if (selIndex >= 0) {
                if (mode == 0) {
                    if (column == 0) {
                        highlightX = leftX - 1;
                    } else if (column == 2) {
                        highlightX = rightX - 1;
                    } else {
                        highlightX = centerX - 1;
                    }
                    // The frame starts 1 px before the cell and is itemSize + 1 wide, so it
                    // surrounds the icon by one pixel.
                    highlightY = (listY + selIndex * (itemSize + rowGap)) - 1;
                } else if (mode == 1) {
                    int col = selIndex % columnCount;
                    int row = selIndex / columnCount;
                    highlightX = (SelectionMenu.contentX + colGap + col * (itemSize + colGap)) - 1;
                    highlightY = (listY + row * (itemSize + colGap)) - 1;
                }
                target.setColor(-855308);
                target.drawRectFrame(highlightX, highlightY, itemSize + 1, itemSize + 1);
            }
        }
        // Badges are drawn after the frame, so they stay on top of it.
        if (mode == 0) {
            drawSelectedIcons(g, leftList, leftX, listY);
            drawSelectedIcons(g, rightList, rightX, listY);
            drawSelectedIcons(g, skillList, centerX, listY);
        } else if (mode == 1) {
            drawSelectedIcons(g, skillList, SelectionMenu.contentX, listY);
        }

        drawInfo(g, selected, infoList, SelectionMenu.infoX, SelectionMenu.infoY, 1);
        if (MainScreen.isState((byte) 1)) {
            SelectionMenu.drawArrow(g, pad, highlightX, highlightY, listY, SelectionMenu.contentHeight - headerHeight, itemSize, scroll.offset - 2);
        }

        // Touch buttons are painted at their laid-out positions only when no dialog is open.
        if (GameCanvas.showTouchButtons && cmdList != null && GameCanvas.isNoDialogOpen()) {
            for (int i = 0; i < cmdList.size(); i++) {
                MenuItem item = (MenuItem) cmdList.get(i);
                item.update(g, item.left, item.top);
            }
        }


    }

    /**
     * Draws one mode-0 column, one row per entry. Null entries are skipped but keep their row, so
     * the columns stay aligned by index.
     */
    private void drawList(ScaledGraphics g, ObjectList list, int iconX, int iconTopY, int side, boolean selectable) {
        for (int i = 0; i < list.size(); i++) {
            Skill skill;
            if ((skill = (Skill) list.get(i)) != null) {
                // Side 1 draws the line from the right edge of the left icon toward the center,
                // and side 2 draws it from the right edge of the center icon toward the right
                // column. Side 0 draws no line.
                if (side != 0) {
                    int lineX;
                    int lineY;
                    lineX = 0;
                    if (side == 1) {
                        lineX = leftX;
                    } else {
                        lineX = centerX;
                    }
                    // A 2 px line centered on the icon's middle height.
                    lineY = (listY + i * (itemSize + rowGap)) + itemSize / 2 - 1;
                    // The line takes the second colour when the skill is locked or at level 2 or
                    // above.
                    if (skill.locked || skill.level >= 2) {
                        g.setColor(-2436002);
                    } else {
                        g.setColor(-8948105);
                    }
                    g.fillRectScaled(lineX + itemSize, lineY, lineWidth, 2);
                }
                // Only the center column gets a filled background, coloured by whether the skill
                // is active.
                if (selectable) {
                    if (skill.active) {
                        g.setColor(-2982612);
                    } else {
                        g.setColor(-8948105);
                    }
                    g.fillRectScaled(iconX, iconTopY + i * (itemSize + rowGap), itemSize, itemSize);
                }
                skill.paintIcon(g, (byte) 4, iconX, iconTopY + i * (itemSize + rowGap), itemSize);
                // Active or locked sub-skills (kinds 5 and 6) get a different frame colour from
                // other kinds.
                if (skill.active || skill.locked) {
                    if (skill.kind == 5 || skill.kind == 6) {
                        g.setColor(-13990400);
                    } else {
                        g.setColor(-1392637);
                    }
                } else {
                    g.setColor(-8948105);
                }
                g.drawRectFrame(iconX - 1, (iconTopY + i * (itemSize + rowGap)) - 1, itemSize + 1, itemSize + 1);
            }
        }

    }

    /**
     * Draws the mode-1 grid row by row, left to right, with the same pitch in both directions.
     */
    private void drawGrid(ScaledGraphics g, int gridX, int gridY) {
        for (int i = 0; i < skillList.size(); i++) {
            Skill skill;
            if ((skill = (Skill) skillList.get(i)) != null) {
                int colX = gridX + colGap;
                int rowY = gridY;
                   // For example, with 3 columns and pitch 55, index 4 falls at column 1, row 1,
                   // which is 55 px right and 55 px down from the first cell.
                   skill.paintIcon(g,(byte) 6,colX + i % columnCount * (itemSize + colGap),rowY + i / columnCount * (itemSize + colGap),itemSize);
                g.setColor(-13990400);
                g.drawRectFrame((colX + i % columnCount * (itemSize + colGap)) - 1, (rowY + i / columnCount * (itemSize + colGap)) - 1, itemSize + 1, itemSize + 1);
            }
        }

    }

    /**
     * Puts a level badge on each active skill, using the same cell positions as drawList or
     * drawGrid for the mode.
     */
    private void drawSelectedIcons(ScaledGraphics g, ObjectList list, int iconX, int iconTopY) {
        if (mode == 0) {
            for (int i = 0; i < list.size(); i++) {
                Skill skill;
                if ((skill = (Skill) list.get(i)) != null && skill.active) {
                    drawNumber(g, skill.level, (byte) 0, iconX + itemSize / 2, (iconTopY + i * (itemSize + rowGap)) + itemSize / 2);
                }
            }

        } else if (mode == 1) {
            for (int i = 0; i < list.size(); i++) {
                Skill skill;
                if ((skill = (Skill) list.get(i)) != null && skill.active) {
                    int colX = iconX + colGap;
                    drawNumber(g, skill.level, (byte) 0, (colX + i % columnCount * (itemSize + colGap)) + itemSize / 2, (iconTopY + i / columnCount * (itemSize + colGap)) + itemSize / 2);
                }
            }

        }

    }

    /**
     * Negative values draw nothing. The static iconImage must be loaded before any badge is drawn.
     */
    private void drawNumber(ScaledGraphics g, int value, byte style, int baseX, int baseY) {
        Fonts font;
        int iconW;
        int iconH;
        if (value < 0) {
            return;
        }
        font = Fonts.badge;
        iconW = GameImage.getWidth(iconImage.image);
        iconH = GameImage.getHeight(iconImage.image);
        // This aligns the badge's right edge 2 px past the icon's right edge. For example, icon
        // center 100 with a 12 px badge gives posX = 100 + 10 - 12 + 2 = 100, so the badge ends at
        // 112, against the icon edge at 110.
        int posX = baseX + itemSize / 2 - iconW + 2;
        int posY = baseY + itemSize / 2 - iconH + 2;
        g.drawImage(iconImage, posX, posY, 0);
        font.drawString(g, new StringBuffer().append(value).toString(), posX + iconW / 2 - 1, posY + 1, 2);
    }

    /**
     * Scrolls the info pane to the selected skill and opens the popup below and to the right of
     * the last drawn selection frame.
     */
    public final void showOptions() {
        super.showOptions();
        if (selected != null) {
            scrollTo(selected.infoId, 2);
        }
        openPopupAt(highlightX + itemSize + itemSize / 2, highlightY + GameImage.getHeight(UiPainter.menuImage.image) + itemSize + itemSize / 2);
    }

    /**
     * For id 1 a popup lists the selected skill's items, if there are any. For id 2 the selected
     * skill is sent to the server with this panel's mode. Other ids only reach the superclass.
     */
    public final void performAction(int id, int param) {
        super.performAction(id, param);
        switch (id) {
            case 1: {
                ObjectList items;
                // getInstance reads the slot at pad, so pad must be in range when this runs.
                if ((items = getInstance()) != null) {
                    GameCanvas.popupMenu.show(items, 2, Strings.selectTitle, true);
                    return;
                }
                break;
            }
            case 2:
                if (selected != null) {
                    GameService.getInstance().sendSkillAction(mode, selected.skillId);
                }
                break;
            default:
                break;
        }
    }

    public static void cinitclone() {
    }

    static {
        // register class
        Static.regClass(63);
        // Runs the empty hook right after registration at class load.
        cinitclone();
    }

    /**
     * Drops the shared badge image. It must be set again before any active skill's level is drawn.
     */
    public static void clears() {
        iconImage = null;
    }
}

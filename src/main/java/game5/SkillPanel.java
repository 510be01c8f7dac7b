/*
 * A menu page that shows the player's skills, either as a middle list with left and right branch
 * columns (mode 0) or as a grid (mode 1). It shows the chosen skill's info and offers that skill's
 * actions and an upgrade request. resetTimer sizes the list scroller and sets the starting cursor.
 * handleInput (keys) and updateWidgets (taps) move cursorIndex and column, then call
 * refreshSelection, which scrolls the list, sets selectedItem and, through selectCurrentSkill and
 * clearRefs, rebuilds the command buttons. renderOverlay draws the skill area clipped and shifted
 * by the scroll offset, and undoes both before drawing the info pane. onClick opens the action
 * menu or sends the upgrade request.
 */
package game5;

import com.team.sttt.game.GameLoopCanvas;

public final class SkillPanel extends ChoiceMenu {

    /**
     * The skill whose info is shown and which an upgrade click applies to; it is null when the
     * cursor rests on a placeholder (itemId -1), is out of range, or the panel lacks focus.
     */
    private SkillInfo selectedItem;
    private ObjectList infoList;
    /**
     * The middle list in mode 0 and the whole grid in mode 1; the lists passed to the constructor
     * are kept by reference, so changes made to them elsewhere show on the next draw.
     */
    private ObjectList skillList;
    /**
     * Branch lists are drawn row by row beside the middle list, so entry i of each sits level with
     * middle entry i.
     */
    private ObjectList leftList;
    private ObjectList rightList;
    /**
     * Buttons for the selected skill; updateWidgets passes input to them and renderOverlay draws
     * them.
     */
    private ObjectList cmdList;
    public MenuItem menu;
    // 0: middle list with left and right branch lists, 1: grid of skills
    private byte mode;
    /**
     * The top-left corner of the last drawn cursor box, one pixel outside the cell; drawMarker and
     * onClose reuse it.
     */
    private int cursorX;
    private int cursorY;
    /**
     * The vertical gap between mode-0 rows; one row step is cellSize + rowGap in scrolling,
     * tapping and drawing alike.
     */
    private int rowGap;
    private int listX;
    private int listY;
    private int infoHeight;
    private int leftColumnX;
    private int rightColumnX;
    private int columnGap;
    private int columns;
    private int rows;
    /**
     * The gap between grid cells in mode 1, also used as the grid's left margin and row spacing;
     * set in resetTimer.
     */
    private int cellGap;
    private int cellSize;
    /**
     * The vertical offset of the skill area; drawing translates by -position and the tap math adds
     * position back, so both agree on where each row is.
     */
    private ScrollBar listScroller;
    /**
     * The badge image behind level numbers, shared by all panels; it must be set before drawNumber
     * runs.
     */
    public static GameImage cursorImage;
    // selected column in mode 0: 0 left, 1 middle, 2 right
    private byte column;

    static {
        Static.regClass(63);
        cinitclone();
    }

    public SkillPanel(String label, ObjectList skillList, ObjectList leftList, ObjectList rightList, byte mode) {
        this.infoList = new ObjectList("vecInfoSS");
        this.skillList = new ObjectList("vecSkill");
        this.leftList = new ObjectList("vecSkill_Left");
        this.rightList = new ObjectList("vecSkill_Right");
        this.cmdList = new ObjectList("vecCmd");
        this.kind = 3;
        this.mode = mode;
        if (this.mode == 0) {
            this.iconIndex = 2;
        } else {
            this.iconIndex = 3;
        }
        this.label = label;
        this.skillList = skillList;
        this.leftList = leftList;
        this.rightList = rightList;
        this.menu = new MenuItem(Images.upgrade, 2, this);
        new MenuItem(Images.bindKey, 3, this);
        new MenuItem(Images.unbindKey, 4, this);
        // Fixed sizes: rows 5 pixels apart, a 20-pixel info strip above the list, and 20-pixel
        // square cells.
        this.rowGap = 0x05;
        this.infoHeight = 0x14;
        this.cellSize = 0x14;
        // Centres the middle column, putting its left edge half a cell left of the frame's
        // midline.
        this.listX = ChoiceMenu.frameX + (ChoiceMenu.frameWidth / 2) - (this.cellSize / 2);
        this.listY = ChoiceMenu.frameY + this.infoHeight;
        // Leaves one cell of room for each side column and splits the rest evenly between the gap
        // to the middle cell and the gap to the frame edge; with frameWidth 160, (80 - 20 - 10) /
        // 2 = 25, so the left column starts at listX - 45 and the right at listX + 45.
        this.columnGap = ((ChoiceMenu.frameWidth / 2 - this.cellSize) - (this.cellSize / 2)) / 2;
        this.leftColumnX = this.listX - this.cellSize - this.columnGap;
        this.rightColumnX = this.listX + this.cellSize + this.columnGap;
    }

    /**
     * Prepares the panel when it opens: sizes the list scroller for the current list length,
     * returns the column to the middle, and either preselects the first entry or starts with
     * nothing selected.
     */
    public final void resetTimer() {
        super.resetTimer();
        this.cmdList.clear();
        int count = this.skillList.size();
        if (this.mode == 0x00) {
            // The scroll range is the content height minus the visible height below the info
            // strip; with 10 skills and frameHeight 140 it is 10 * 25 - 120 = 130, and it turns
            // negative when all rows fit.
            int scrollMax = count * (this.cellSize + this.rowGap) - (ChoiceMenu.frameHeight - this.infoHeight);
            listScroller = new ScrollBar(ChoiceMenu.frameX, listY, ChoiceMenu.frameWidth,
                    ChoiceMenu.frameHeight - infoHeight, 0, 0, scrollMax, true);
        } else if (this.mode == 0x01) {
            if (this.mode == 0x01) {
                this.columns = 0x03;
                // Columns never reach ChoiceMenu.columns; the cap leaves it one below.
                if (this.columns >= ChoiceMenu.columns) {
                    this.columns = ChoiceMenu.columns - 1;
                }
                // Rounds up, so 7 skills in 3 columns give 3 rows.
                this.rows = (byte) (((count % this.columns) == 0) ? (count / this.columns)
                        : (count / this.columns + 1));
                // Spreads the free width over columns + 1 equal gaps, one at each edge and one
                // between each pair of cells; frameWidth 160 gives (160 - 60) / 4 = 25.
                this.cellGap = (ChoiceMenu.frameWidth - (this.columns * this.cellSize)) / (this.columns + 1);
                int scrollMax = this.rows * (this.cellSize + this.cellGap) - (ChoiceMenu.frameHeight - this.infoHeight);
                listScroller = new ScrollBar(ChoiceMenu.frameX, listY, ChoiceMenu.frameWidth,
                        ChoiceMenu.frameHeight - infoHeight, 0, 0, scrollMax, true);
            }
        }
        listScroller.value = 0;
        
        reset();
        // The column must be the middle one before selectCurrentSkill runs, because that method
        // reads through currentList and so picks from skillList, the list whose size is checked
        // next.
        column = 1;
        // Without ready input the first entry is preselected; otherwise the cursor starts at -1,
        // and the first up or down key in the list layout, or down or right in the grid, moves it
        // to 0.
        if (!GameCanvas.isInputReady()) {
            cursorIndex = 0;
            if (this.skillList.size() > 0) {
                clearRefs(selectCurrentSkill());
                return;
            }
        } else {
            cursorIndex = -1;
            clearRefs(null);
            selectedItem = null;
        }
    }

    /**
     * Re-derives the selection after the cursor or column changes: clears the old selection and
     * buttons, optionally scrolls so the cursor row stays in view, then selects the entry under
     * the cursor and rebuilds its commands.
     */
    private void refreshSelection(boolean scroll) {
        reset();
        selectedItem = null;
        cmdList.clear();
        if (scroll) {
            if (mode == 0) {
                // Puts the cursor row at the bottom of the visible area: the row top minus the
                // visible height less one row step; with frameHeight 140, cursor 6 gives 150 - 95
                // = 55.
                listScroller.setValue(
                        (cursorIndex * (cellSize + rowGap)) - (frameHeight - infoHeight - (cellSize + rowGap)));
            } else {
                // Grid scrolling works per row, so index 7 in 3 columns scrolls to row 2.
                int row = cursorIndex / columns;
                listScroller.setValue(
                        (row * (cellSize + cellGap)) - (frameHeight - infoHeight - (cellSize + cellGap)));
            }
        }
        ObjectList list = currentList();
        // An out-of-range index, such as -1 or a row beyond a shorter branch list after a column
        // switch, leaves nothing selected and no commands.
        if (cursorIndex >= 0 && cursorIndex < list.size()) {
            resetTimers(0);
            SkillInfo skill;
            // An itemId of -1 marks a placeholder entry that can hold the cursor but shows no info
            // and offers no commands.
            if ((skill = (SkillInfo) list.get(cursorIndex)).itemId == -1) {
                selectedItem = null;
                return;
            }
            // Since selectedItem was cleared at the top, every real entry gets its info laid out
            // at the inner width and its commands rebuilt here.
            if (selectedItem == null || selectedItem != skill) {
                selectedItem = skill;
                if (selectedItem != null) {
                    selectedItem.showInfo(ChoiceMenu.innerWidth);
                    clearRefs(selectCurrentSkill());
                }
            }
        }
    }

    /**
     * Looks up the cursor entry in the current list, makes it the selection, scrolls the info pane
     * to fit its text, and returns its actions for the current mode, or null for a placeholder.
     * cursorIndex must be a valid index into the current list.
     */
    private ObjectList selectCurrentSkill() {
        ObjectList subInfo;
        SkillInfo skill;
        ObjectList skills = currentList();
        if ((skill = (SkillInfo) skills.get(this.cursorIndex)).itemId == -1) {
            this.selectedItem = null;
            return null;
        }
        this.selectedItem = skill;
        subInfo = null;
        if (this.selectedItem != null) {
            this.scrollTo(this.selectedItem.infoListHeight, 2);
            subInfo = this.selectedItem.getInventoryActions(mode);
            // This is the inherited scroller, separate from listScroller; it restarts at 0 for
            // each new selection.
            this.scroller.value = 0;
        }
        return subInfo;
    }

    /**
     * Rebuilds the command widgets from a list of MenuItems. The old widgets are removed first, so
     * a null or empty list, or no unspent points for the mode (bonusAtk in mode 0, bonusDef in
     * mode 1), leaves the skill without commands.
     */
    public final void clearRefs(ObjectList cmdsParam) {
        ObjectList buttons;
        this.leftWidget = null;
        this.rightWidget = null;
        this.bottomWidget = null;
        this.cmdList.clear();
        if (cmdsParam == null) {
            return;
        }
        if (cmdsParam.size() == 0) {
            return;
        }
        if (this.mode == 0) {
            if (Player.bonusAtk <= 0) {
                return;
            }
        } else if (this.mode == 1) {
            if (Player.bonusDef <= 0) {
                return;
            }
        }
        // When there are more commands than panel rows, only backButton is offered: laid out in
        // the panel with a pointer, or as the right soft key without one.
        if (cmdsParam.size() > ChoiceMenu.rowCount) {
            if (GameCanvas.hasPointer) {
                buttons = this.cmdList;
                MenuItem button;
                int buttonX = ChoiceMenu.panelX;
                int buttonY = ChoiceMenu.panelY;
                int buttonW = ChoiceMenu.panelWidth;
                int buttonH = ChoiceMenu.panelHeight;
                int innerW = ChoiceMenu.innerWidth;
                button = backButton;
                int idx = 1;
                int count = ChoiceMenu.rowCount;
                int row = 1;
                backButton = ChoiceMenu.layoutButton(
                        buttonX,
                        buttonY,
                        buttonW,
                        buttonH,
                        innerW,
                        button,
                        idx,
                        count,
                        row);
                // cmdList then holds just backButton, so updateWidgets and renderOverlay handle
                // only that button.
                buttons.add(backButton);
                return;
            }
            this.rightWidget = backButton;
            return;
        }
        // The given list is kept by reference, so later cmdList.clear() calls act on that same
        // object.
        this.cmdList = cmdsParam;
        MenuItem button;
        for (int i = 0; i < this.cmdList.size(); i++) {
            button = (MenuItem) this.cmdList.get(i);
            // Pointer devices get each button placed in the panel grid by its index; key devices
            // map the first three onto the left, right and bottom widgets, and the check above
            // keeps the count at most rowCount.
            if (GameCanvas.hasPointer) {
                ChoiceMenu.layoutButton(
                        ChoiceMenu.panelX,
                        ChoiceMenu.panelY,
                        ChoiceMenu.panelWidth,
                        ChoiceMenu.panelHeight,
                        ChoiceMenu.innerWidth,
                        button,
                        i,
                        ChoiceMenu.rowCount,
                        cmdList.size());
            } else {
                if (i == 0)
                    leftWidget = button;
                if (i == 1)
                    rightWidget = button;
                if (i == 2)
                    bottomWidget = button;
            }
        }
    }

    public final void updateTimer() {
        super.updateTimer();
        // Advances the list scroller each tick; while it moved this tick or is still active,
        // reset() runs in place of tickClose().
        int lastOffsetY = this.listScroller.position;
        this.listScroller.settle();
        if (this.listScroller.position != lastOffsetY || this.listScroller.active) {
            reset();
        } else {
            tickClose();
        }
        if (this.selectedItem != null) {
            // The info pane scrolls by itself within the inner height, less the tab bar and 5
            // pixels.
            updateAutoScrollY(this.selectedItem.infoListHeight, ChoiceMenu.innerHeight - GameCanvas.tabHeight - 5);
            updateAutoScrollX(this.selectedItem);
        }
    }

    /**
     * Moves the cursor with direction keys, but only while MainScreen is in state 1; in any other
     * state the selection is dropped.
     */
    public final void handleInput() {
        super.handleInput();
        if (MainScreen.isState((byte) 1)) {
            byte currentMode = this.mode;
            boolean usedCoin = false;
            // In the list layout, directions 2 and 0 step between the left, middle and right
            // columns, and 1 and 3 move up and down the current list.
            if (currentMode == 0) {
                if (GameCanvas.isDirectionHeld(2)) {
                    column--;
                    // Stepping left past column 0 keeps column 0 and hands focus back by setting
                    // state 0.
                    if (this.column < 0) {
                        column = 0;
                        MainScreen.setState((byte) 0);
                    }
                    // Each handled key is cleared so that one press moves one step; usedCoin
                    // records that a key was handled.
                    GameCanvas.clearDirection(2);
                    usedCoin = true;
                }
                if (GameCanvas.isDirectionHeld(0)) {
                    column++;
                    if (this.column > 2) {
                        this.column = 2;
                    }
                    GameCanvas.clearDirection(0);
                    usedCoin = true;
                }
                // Read after any column change, so up and down act on the newly chosen list; a
                // column change alone does not clamp the cursor index to that list.
                ObjectList list = currentList();
                if (GameCanvas.isDirectionHeld(1)) {
                    this.cursorIndex--;
                    if (this.cursorIndex < 0) {
                        this.cursorIndex = 0;
                    }
                    GameCanvas.clearDirection(1);
                    usedCoin = true;
                } else if (GameCanvas.isDirectionHeld(3)) {
                    this.cursorIndex++;
                    // Clamped to the last entry; on an empty list this gives -1.
                    if (this.cursorIndex > list.size() - 1) {
                        this.cursorIndex = (byte) (list.size() - 1);
                    }
                    GameCanvas.clearDirection(3);
                    usedCoin = true;
                }

                // refreshSelection(true) scrolls the list so the moved cursor stays visible.
                if (usedCoin) {
                    refreshSelection(true);
                }
                return;
            }
            if (this.mode == 1) {
                // In the grid, the column and row come from the flat index; at -1, Java gives col
                // -1 and row 0, so right or down lead to 0 and left hands focus back.
                int col = this.cursorIndex % this.columns;
                int row = this.cursorIndex / this.columns;
                if (GameCanvas.isDirectionHeld(2)) {
                    if (col > 0) {
                        this.cursorIndex--;
                    } else {
                        MainScreen.setState((byte) 0);
                    }
                    GameCanvas.clearDirection(2);
                    usedCoin = true;
                } else if (GameCanvas.isDirectionHeld(0)) {
                    // Right stops at the last column, up at the first row and down at the last
                    // row; each move is one cell, or one row of columns.
                    if (col < (columns - 1)) {
                        this.cursorIndex++;
                    }
                    GameCanvas.clearDirection(0);
                    usedCoin = true;
                } else if (GameCanvas.isDirectionHeld(1)) {
                    if (row > 0) {
                        this.cursorIndex -= this.columns;
                    }
                    GameCanvas.clearDirection(1);
                    usedCoin = true;
                } else if (GameCanvas.isDirectionHeld(3)) {
                    if (this.cursorIndex == -1) {
                        this.cursorIndex = 0;
                    } else if (row < (rows - 1)) {
                        this.cursorIndex += this.columns;
                    }
                    GameCanvas.clearDirection(3);
                    usedCoin = true;
                }

                if (usedCoin) {
                    refreshSelection(true);
                }
                return;
            }
        } else {
            this.selectedItem = null;
        }
    }

    /**
     * Chooses the list that the cursor index refers to: by column in mode 0, and skillList in any
     * other mode.
     */
    private ObjectList currentList() {
        ObjectList result = new ObjectList("set_vecSkill");
        result = null;
        if (mode == 0) {
            if (column == 0) {
                result = leftList;
            } else if (column == 2) {
                result = rightList;
            } else {
                result = skillList;
            }
        } else {
            result = skillList;
        }
        return result;
    }

    /**
     * Handles pointer input: drags over the frame move the list scroller, a tap in the frame picks
     * the entry under it and takes focus, and every command button gets its input.
     */
    public final void updateWidgets() {
        SkillPanel panel;
        super.updateWidgets();
        // The drag region spans the frame's width and the whole screen height.
        if (GameCanvas.isPointInRect(ChoiceMenu.frameX, 0, ChoiceMenu.frameWidth, GameLoopCanvas.screenHeight, 0)) {
            listScroller.update();
        }
        if (this.mode == 0) {
            panel = this;
            if (GameCanvas.isTapInRegion(ChoiceMenu.frameX, ChoiceMenu.frameY, ChoiceMenu.frameWidth,
                    ChoiceMenu.frameHeight, 0)) {
                // Converts the tap to a row by undoing the scroll; with listY 40, position 30 and
                // touchY 90, (90 - 40 + 30) / 25 = 3.
                int indexY = (GameCanvas.touchY[0] - panel.listY + panel.listScroller.position)
                        / (panel.cellSize + panel.rowGap);
                // Hit areas run from 5 pixels left of a side column to 10 pixels past its right
                // edge, and anything else picks the middle column; the column is set before the
                // range check, so a tap below the end of a list still switches columns.
                if (GameCanvas.touchX[0] > panel.leftColumnX - 5 && GameCanvas.touchX[0] < panel.leftColumnX + panel.cellSize + 10) {
                    panel.column = 0;
                } else if (GameCanvas.touchX[0] > panel.rightColumnX - 5
                        && GameCanvas.touchX[0] < panel.rightColumnX + panel.cellSize + 10) {
                    panel.column = 2;
                } else {
                    panel.column = 1;
                }
                ObjectList list = panel.currentList();
                int count = list.size();
                // Only a tap on an existing entry of the chosen list moves the cursor;
                // refreshSelection(false) leaves the scroll where the user put it.
                if (indexY >= 0 && indexY < count) {
                    if (indexY != panel.cursorIndex) {
                        panel.cursorIndex = (byte) indexY;
                    }
                    if (!MainScreen.isState((byte) 1)) {
                        MainScreen.setState((byte) 1);
                    }
                    panel.refreshSelection(false);
                }
            }
        } else if (this.mode == 1) {
            panel = this;
            if (GameCanvas.isTapInRegion(ChoiceMenu.frameX, ChoiceMenu.frameY, ChoiceMenu.frameWidth,
                    ChoiceMenu.frameHeight, 0)) {
                int row = (GameCanvas.touchY[0] - panel.listY + panel.listScroller.position)
                        / (panel.cellSize + panel.cellGap);
                // Finds the grid column from x, skipping the left margin of one cellGap; with
                // cellGap 25, a tap 80 pixels into the frame gives (80 - 25) / 45 = 1.
                int col = (GameCanvas.touchX[0] - (ChoiceMenu.frameX + panel.cellGap))
                        / (panel.cellSize + panel.cellGap);
                // Uses the same row-major index as drawSkillGrid: row 2, column 1 in 3 columns is
                // index 7.
                int index = col + (row * panel.columns);
                int count = panel.skillList.size();
                if (index >= 0 && index < count) {
                    if (index != panel.cursorIndex) {
                        panel.cursorIndex = (byte) index;
                    }
                    if (!MainScreen.isState((byte) 1)) {
                        MainScreen.setState((byte) 1);
                    }
                    panel.refreshSelection(false);
                }
            }
        }

        // Command buttons receive input on every call, whether or not the tap hit the list.
        if (this.cmdList != null) {
            for (int i = 0; i < this.cmdList.size(); i++) {
                MenuItem button = (MenuItem) this.cmdList.get(i);
                button.handleInput();
            }
            return;
        }
    }

    public final void onLeave() {
        super.onLeave();
        // Refreshes the selection and scrolls the cursor row into view.
        refreshSelection(true);
    }

    /**
     * Draws the points counter, then the skill area clipped below the info strip and shifted by
     * the scroll, the cursor box and the level badges; it then restores translation and clip
     * before drawing the info pane, the focus marker and the pointer buttons.
     */
    public final void renderOverlay(ScaledGraphics gfx) {
        super.renderOverlay(gfx);
        // Places the points text 2 pixels left of where the key sprite is drawn at the right
        // column's right edge.
        int x = rightColumnX + cellSize - Overlay.keySprites.frameWidth - 2;
        int y = ChoiceMenu.frameY + 2;
        String pointsText;
        if (mode == 0) {
            pointsText = new StringBuffer().append(Player.bonusAtk).toString();
            Font.regular.drawString(gfx, pointsText, x, y, 1);
            x = (rightColumnX + cellSize) - Overlay.keySprites.frameWidth;
            Overlay.keySprites.drawFrameAt(0, x, y + 1, 0, gfx);
            // The clip starts one pixel above listY so the top row's outline, drawn one pixel
            // above its cell, stays visible.
            gfx.setClip(ChoiceMenu.frameX, (ChoiceMenu.frameY + this.infoHeight) - 1,
                    ChoiceMenu.frameWidth,
                    (ChoiceMenu.frameHeight - this.infoHeight) + 1);
            // List content is shifted up by the scroll offset; drawing from here until the
            // translation is undone is in scrolled coordinates.
            gfx.translate(0, -listScroller.position);
            // Branch lists are drawn first, then the middle list with backdrops; the mode values 1
            // and 2 tell drawList which side's connectors to draw.
            drawList(gfx, leftList, leftColumnX, listY, 1, false);
            drawList(gfx, rightList, rightColumnX, listY, 2, false);
            drawList(gfx, skillList, listX, listY, 0, true);
        } else if (mode == 1) {
            // The grid shows bonusDef with key sprite frame 2, while the list layout shows
            // bonusAtk with frame 0.
            pointsText = new StringBuffer().append(Player.bonusDef).toString();
            Font.regular.drawString(gfx, pointsText, x, y, 1);
            x = (this.rightColumnX + this.cellSize) - Overlay.keySprites.frameWidth;
            Overlay.keySprites.drawFrameAt(2, x, y + 1, 0, gfx);
            gfx.setClip(ChoiceMenu.frameX, (ChoiceMenu.frameY + this.infoHeight) - 1,
                    ChoiceMenu.frameWidth,
                    (ChoiceMenu.frameHeight - this.infoHeight) + 1);
            gfx.translate(0, -listScroller.position);
            drawSkillGrid(gfx, ChoiceMenu.frameX, listY);
        }
        if (MainScreen.isState((byte) 1)) {
            // The cursor box is computed in scrolled coordinates, since the translation is still
            // in effect, and sits one pixel outside the cell.
            int index = this.cursorIndex;
            if (index >= 0) {
                if (this.mode == 0) {
                    if (this.column == 0x00) {
                        cursorX = this.leftColumnX - 1;
                    } else if (this.column == 0X02) {
                        cursorX = this.rightColumnX - 1;
                    } else {
                        cursorX = this.listX - 1;
                    }
                    cursorY = this.listY + index * (this.cellSize + this.rowGap) - 1;
                } else if (this.mode == 0x01) {
                    int col = index % this.columns;
                    int row = index / this.columns;
                    // Uses the same cell origin as drawSkillGrid; index 4 with 3 columns and
                    // cellGap 25 puts the box 69 pixels right of frameX and 44 below listY.
                    cursorX = ChoiceMenu.frameX + this.cellGap + col * (this.cellSize + this.cellGap) - 1;
                    cursorY = this.listY + row * (this.cellSize + this.cellGap) - 1;
                }
                gfx.setColor(0xfff2f2f4);
                gfx.drawThickRect(cursorX, cursorY, this.cellSize + 1, this.cellSize + 1);
            }
        }
        // Badges are drawn while still translated so they scroll with their cells; afterwards the
        // translation is undone and the clip widened to the whole screen before the unscrolled
        // parts are drawn.
        if (mode == 0) {
            drawItems(gfx, leftList, leftColumnX, listY);
            drawItems(gfx, rightList, rightColumnX, listY);
            drawItems(gfx, skillList, listX, listY);
            gfx.translate(0, listScroller.position);
            gfx.setClip(0, 0, GameLoopCanvas.screenWidth, GameLoopCanvas.screenHeight);
        } else if (mode == 1) {
            drawItems(gfx, skillList, ChoiceMenu.frameX, listY);
            gfx.translate(0, listScroller.position);
            gfx.setClip(0, 0, GameLoopCanvas.screenWidth, GameLoopCanvas.screenHeight);
        }
        renderEntry(gfx, selectedItem, infoList, ChoiceMenu.innerX, ChoiceMenu.innerY, 1);
        if (MainScreen.isState((byte) 1)) {
            ChoiceMenu.drawMarker(gfx, this.cursorIndex, this.cursorX, this.cursorY, this.listY,
                    ChoiceMenu.frameHeight - infoHeight, this.cellSize, this.listScroller.position - 2);
        }
        // Command buttons are drawn here only on pointer devices and only when no dialog is open.
        if (!GameCanvas.hasPointer) {
            return;
        }
        if (this.cmdList == null) {
            return;
        }
        if (!GameCanvas.isNoDialogOpen()) {
            return;
        }
        for (int i = 0; i < this.cmdList.size(); i++) {
            MenuItem button = (MenuItem) this.cmdList.get(i);
            button.render(gfx, button.posX, button.posY);
        }
    }

    /**
     * Draws one column of skill cells, one row step apart: mode 0 is the middle list, 1 the left
     * branch and 2 the right branch, and bgBox adds a filled backdrop. Null entries are skipped
     * but still take up their row.
     */
    private void drawList(ScaledGraphics gfx, ObjectList list, int x, int y, int mode, boolean bgBox) {
        SkillInfo skillInfo;
        for (int i = 0; i < list.size(); i++) {
            if ((skillInfo = (SkillInfo) list.get(i)) == null) {
                continue;
            }
            // connector line from a branch cell towards the next column
            if (mode != 0) {
                // Left-branch lines run from the left cell's right edge and end exactly at listX;
                // right-branch lines start at the middle cell's right edge and end at
                // rightColumnX, since each is columnGap wide.
                int outlineX = mode == 1 ? leftColumnX : listX;
                // The line is two pixels tall and centred on the row; with cellSize 20 it starts 9
                // pixels below the row top.
                int drawY = listY + i * (cellSize + rowGap) + (cellSize / 2) - 1;
                // A branch line is grey when its skill is locked and below level 2, and gold
                // otherwise.
                if (!skillInfo.unlocked && skillInfo.level < 2) {
                    gfx.setColor(0xff777677);
                } else {
                    gfx.setColor(0xffdad45e);
                }
                gfx.fillRect(outlineX + cellSize, drawY, columnGap, 2);
            }
            if (bgBox) {
                gfx.setColor(skillInfo.selected ? 0xffd27d2c : 0xff777677);
                gfx.fillRect(x, y + i * (cellSize + rowGap), cellSize, cellSize);
            }
            skillInfo.drawIcon(gfx, (byte) 4, x, y + i * (cellSize + rowGap), cellSize);
            // The outline is grey when a skill is neither selected nor unlocked; otherwise it is
            // green for kinds 5 and 6 and yellow for the rest.
            if (!skillInfo.selected && !skillInfo.unlocked) {
                gfx.setColor(0xff777677);
            } else {
                if (skillInfo.skillType == 5 || skillInfo.skillType == 6) {
                    gfx.setColor(0xff2a8600);
                } else {
                    gfx.setColor(0xffeac003);
                }
            }
            gfx.drawThickRect(x - 1, y + i * (cellSize + rowGap) - 1, cellSize + 1, cellSize + 1);
        }
    }

    /**
     * Lays skillList out row-major across columns, so entry 4 with 3 columns and cellGap 25 lands
     * at x + 70, y + 45; every cell gets a green outline.
     */
    private void drawSkillGrid(ScaledGraphics gfx, int x, int y) {
        SkillInfo skillInfo;
        for (int i = 0; i < skillList.size(); i++) {
            if ((skillInfo = (SkillInfo) skillList.get(i)) == null) {
                continue;
            }
            int gridX = x + cellGap;
            int gridY = y;
            skillInfo.drawIcon(
                    gfx,
                    (byte) 6,
                    gridX + i % columns * (cellSize + cellGap),
                    gridY + i / columns * (cellGap + cellSize),
                    cellSize);
            gfx.setColor(0xff2a8600);
            gfx.drawThickRect(gridX + (i % columns) * (cellSize + cellGap) - 1,
                    gridY + (i / columns) * (cellGap + cellSize) - 1,
                    cellSize + 1,
                    cellSize + 1);
        }
    }

    /**
     * Draws level badges only for selected entries, passing the cell centre computed as in
     * drawList or drawSkillGrid; drawNumber then moves the badge towards the cell's corner.
     */
    private void drawItems(ScaledGraphics gfx, ObjectList list, int x, int y) {
        SkillInfo skillInfo;
        if (mode == 0) {
            for (int i = 0; i < list.size(); i++) {
                if ((skillInfo = (SkillInfo) list.get(i)) == null || !skillInfo.selected) {
                    continue;
                }
                drawNumber(gfx, skillInfo.level, (byte) 0,
                        x + cellSize / 2,
                        y + i * (cellSize + rowGap) + cellSize / 2);
            }
        } else if (mode == 1) {
            for (int i = 0; i < list.size(); i++) {
                if ((skillInfo = (SkillInfo) list.get(i)) == null || !skillInfo.selected) {
                    continue;
                }
                int gridX = x + cellGap;
                drawNumber(gfx, skillInfo.level, (byte) 0,
                        gridX + i % columns * (cellSize + cellGap) + cellSize / 2,
                        y + i / columns * (cellGap + cellSize) + cellSize / 2);
            }
        }
    }

    /**
     * Pins the badge to the lower-right: x and y arrive as the cell centre, so adding cellSize / 2
     * reaches the cell edge; with cellSize 20, a cell at x 100 and imgW 12, posX = 120 - 12 + 2 =
     * 110. Negative numbers draw nothing.
     */
    private void drawNumber(ScaledGraphics gfx, int number, byte mode, int x, int y) {
        if (number < 0) {
            return;
        }
        Font font = Font.badge;
        int imgW = GameImage.widthOf(cursorImage.image);
        int imgH = GameImage.heightOf(cursorImage.image);
        int posX = (x + cellSize / 2) - imgW + 2;
        int posY = (y + cellSize / 2) - imgH + 2;
        gfx.drawImage(cursorImage, posX, posY, 0);
        // The number sits one pixel left of the badge's horizontal middle and one pixel below its
        // top.
        font.drawString(gfx, new StringBuffer().append(number).toString(),
                posX + (imgW / 2) - 1,
                posY + 1,
                2);
    }

    /**
     * Scrolls the info pane to fit the selected item, then passes clampPosition a point one and a
     * half cells right of the cursor box, and below it by the header icon height plus one and a
     * half cells.
     */
    public final void onClose() {
        super.onClose();
        if (this.selectedItem != null) {
            scrollTo(this.selectedItem.infoListHeight, 2);
        }
        clampPosition(
            this.cursorX + this.cellSize + this.cellSize / 2,
            this.cursorY + GameImage.heightOf(Overlay.headerIcon.image) + this.cellSize + this.cellSize / 2
        );
    }

    /**
     * idx 1 opens the secondary menu with the cursor entry's actions and does nothing for a
     * placeholder; idx 2 asks the server to upgrade the selected skill, sending the panel mode
     * with its item id.
     */
    public final void onClick(int idx, int param) {
        super.onClick(idx, param);
        SkillInfo selected;
        ObjectList detailList;

        switch (idx) {
            case 1:
                // selectCurrentSkill also makes the cursor entry the selection and resets the info
                // scroll.
                detailList = selectCurrentSkill();
                if (detailList != null) {
                    GameCanvas.secondaryMenu.show(detailList, 2, Images.select, true);
                    return;
                }
                break;
            case 2:
                selected = selectedItem;
                if (selected != null) {
                    GameServerClient.getInstance().sendUpgradeSkill(mode, selected.itemId);
                }
                break;
            default:
                break;
        }
    }

    public static void cinitclone() {
    }

    /**
     * Drops the shared badge image, which must be set again before drawNumber draws any level
     * badge.
     */
    public static void clears() {
        cursorImage = null;
    }

}

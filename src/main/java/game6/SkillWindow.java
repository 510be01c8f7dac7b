/*
 * Popup that lists skills and lets the player pick one and upgrade it. Mode 0 shows three vertical
 * columns (leftList, skillList in the centre, rightList) joined by connector lines; mode 1 shows
 * skillList as a grid. sizeHint is the selected index in the list chosen by currentList, and
 * activeColumn picks that list in mode 0. Direction keys in handleAction and touches in
 * updateButtons change these, then call selectAt. selectAt scrolls, sets selected and rebuilds the
 * command buttons through getInstance and release. render draws the list under a clip shifted by
 * the scroll offset, then restores the clip before the detail panel and cursor.
 */
package game6;

import game.com.team.sttt.GameView;

public final class SkillWindow extends PopupMenu {
    // Currently selected skill
    private Skill selected;

    // Info list for the detail panel, and the skill lists for the centre, left and right columns
    private VectorList infoList = new VectorList("vecInfoSS");
    private VectorList skillList = new VectorList("vecSkill");
    private VectorList leftList = new VectorList("vecSkill_Left");
    private VectorList rightList = new VectorList("vecSkill_Right");

    /**
     * Buttons shown for the current selection. release may make this the very list object it
     * receives, not a copy.
     */
    private VectorList cmdList = new VectorList("vecCmd");

    public MenuButton cmdBar;
    /**
     * 0 selects the three-column layout and 1 the grid; each layout branch below tests for one of
     * these values.
     */
    private byte mode;

    // Top-left corner of the highlighted cell (in scrollable coordinates)
    private int highlightX;
    private int highlightY;

    /**
     * Vertical gap between mode-0 rows, so the row pitch there is cellSize + cellGap.
     */
    private int cellGap;
    private int centerX;
    /**
     * Screen y of the first row, topOffset below the top of the content area.
     */
    private int listY;
    private int topOffset;
    private int leftColX;
    private int rightColX;
    private int lineWidth; // length of the connector line between columns

    // Grid geometry for mode 1
    private int columns;
    private int rows;
    private int colGap;
    private int cellSize;

    private ScrollBar scroll;

    /**
     * Shared badge drawn behind each level count by drawCount; clears drops it.
     */
    public static ResourceImage sprite;

    /**
     * Focused mode-0 column: 0 left, 1 centre, 2 right. Mode 1 ignores it.
     */
    private byte activeColumn;

    static {
        Static.regClass(63);
        cinitclone();
    }

    public SkillWindow(String title, VectorList flatList, VectorList gridLeft, VectorList gridRight, byte mode) {
        this.style = 3;
        this.mode = mode;

        // Header icon depends on the mode
        if (this.mode == 0) {
            this.iconId = 2;
        } else {
            this.iconId = 3;
        }

        this.title = title;
        this.skillList = flatList;
        this.leftList = gridLeft;
        this.rightList = gridRight;

        SkillWindow dummy = this;
        // cmdBar keeps the first button; the other two are built with this window but not kept in
        // a field.
        cmdBar = new MenuButton(Strings.upgradeLabel, 2, dummy);
        new MenuButton(Strings.secondCommandLabel, 3, dummy);
        new MenuButton(Strings.thirdCommandLabel, 4, dummy);

        cellGap = 5;
        topOffset = 20;
        cellSize = 20;
        centerX = contentX + contentWidth / 2 - cellSize / 2;
        listY = contentY + topOffset;
        // Half the content width, less one and a half cells, is halved to give the connector
        // length. With contentWidth 200 and cellSize 20, lineWidth = (100 - 20 - 10) / 2 = 35, so
        // leftColX = centerX - 55 and rightColX = centerX + 55.
        lineWidth = (contentWidth / 2 - cellSize - cellSize / 2) / 2;
        leftColX = centerX - cellSize - lineWidth;
        rightColX = centerX + cellSize + lineWidth;
    }

    /**
     * Rebuilds the scroll bar for the current list size and resets focus and selection. Run it
     * after the lists or content size change.
     */
    public final void resetTimer() {
        super.resetTimer();

        cmdList.clear();
        int count = skillList.size();

        SkillWindow dummy = this;
        if (mode == 0) {
            // Scroll range is the full height of the rows minus the visible list height. For
            // example, 10 skills at pitch 25 in a 130-pixel view give 250 - 130 = 120.
            int maxScroll = count * (dummy.cellSize + dummy.cellGap) - (contentHeight - dummy.topOffset);
            dummy.scroll = new ScrollBar(contentX, dummy.listY, contentWidth, contentHeight - dummy.topOffset, 0, 0,
                    maxScroll, true);
        } else if (dummy.mode == 1) {
            if (dummy.mode == 1) {
                dummy.columns = 3;
                // Caps the grid at one column fewer than maxCols when 3 would reach it.
                if (dummy.columns >= maxCols) {
                    dummy.columns = maxCols - 1;
                }

                // Rows round up: 7 skills in 3 columns give 7 / 3 + 1 = 3 rows.
                dummy.rows = (byte) (count % dummy.columns == 0 ? count / dummy.columns : count / dummy.columns + 1);
                // Leftover width is split into columns + 1 equal gaps, one before each column and
                // one after the last. For example, (200 - 60) / 4 = 35. The same gap is used
                // between grid rows.
                dummy.colGap = (contentWidth - dummy.columns * dummy.cellSize) / (dummy.columns + 1);

                int maxScroll = dummy.rows * (dummy.cellSize + dummy.colGap) - (contentHeight - dummy.topOffset);
                dummy.scroll = new ScrollBar(contentX, dummy.listY, contentWidth, contentHeight - dummy.topOffset, 0, 0,
                        maxScroll, true);
            }
        }

        ScrollBar bar;
        (bar = this.scroll).position = 0;
        initRepeatHandler();
        activeColumn = 1;

        // When input is not ready, the first entry is preselected and, if the list has skills, its
        // buttons are built. Otherwise sizeHint -1 means no selection, and all buttons are
        // cleared.
        if (!GameCanvas.isInputReady()) {
            sizeHint = 0;
            if (skillList.size() > 0) {
                release(getInstance());
                return;
            }
        } else {
            sizeHint = -1;
            release((VectorList) null);
            selected = null;
        }

    }

    /**
     * Updates the selection from the current index; when scrollToSelection
     * is set, the list also scrolls so the selection is visible.
     */
    private void selectAt(boolean scrollToSelection) {
        initRepeatHandler();
        selected = null;
        cmdList.clear();

        if (scrollToSelection) {
            if (mode == 0) {
                // Scrolls so the selected row sits at the bottom of the view: the row's top minus
                // (visible height less one row pitch). For index 6, pitch 25 and visible height
                // 130, the target is 150 - 105 = 45.
                scroll.scrollTo(sizeHint * (cellSize + cellGap)
                        - (contentHeight - topOffset - (cellSize + cellGap)));
            } else {
                // Grid rows are sizeHint / columns, with colGap as the row gap.
                scroll.scrollTo(sizeHint / columns * (cellSize + colGap)
                        - (contentHeight - topOffset - (cellSize + colGap)));
            }
        }

        VectorList list = currentList();

        // Out-of-range indices, including -1 and empty grid cells, leave selected null and cmdList
        // empty.
        if (sizeHint >= 0 && sizeHint < list.size()) {
            Skill skill;
            resetCounters(0);

            // An entry whose index is -1 cannot be selected.
            if ((skill = (Skill) list.get(sizeHint)).index == -1) {
                selected = null;
                return;
            }

            // selected was cleared above, so this branch runs for every selectable entry: it
            // redraws the details at itemWidth and rebuilds the buttons.
            if (selected == null || selected != skill) {
                selected = skill;
                if (selected != null) {
                    selected.drawDetails(itemWidth);
                    release(getInstance());
                }
            }
        }
    }

    /**
     * Makes the skill at sizeHint the selection, resets the detail pane's scroll and returns that
     * skill's sub-list for the current mode. It returns null for an entry whose index is -1.
     * Callers must keep sizeHint inside the current list.
     */
    private VectorList getInstance() {
        VectorList result = null;
        VectorList list;
        Skill skill;

        if ((skill = (Skill) (list = currentList()).get(sizeHint)).index == -1) {
            selected = null;
            return null;
        }

        selected = skill;
        if (selected != null) {
            scrollTo(selected.rowIndex, 2);
            result = selected.getSubList(mode);

            ScrollBar bar;
            (bar = scrollPane).position = 0;
        }

        return result;
    }

    /**
     * Soft-key slots A and B and the button list are cleared first, so buttons from the previous
     * selection never remain.
     */
    public final void release(VectorList list) {
        buttonA = null;
        buttonB = null;
        cmdList.clear();

        // Nothing is offered for an empty list, or when Player.bonusStr (mode 0) or
        // Player.bonusDex (mode 1) is not positive.
        if (list == null || list.size() == 0) {
            return;
        }

        if (mode == 0) {
            if (Player.bonusStr <= 0) {
                return;
            }
        } else if (mode == 1 && Player.bonusDex <= 0) {
            return;
        }

        // A list longer than layoutMode gets only the close button. On pointer devices it is laid
        // out into cmdList; otherwise it is put on soft key B.
        if (list.size() > layoutMode) {
            if (GameCanvas.pointerEnabled) {
                closeButton = layoutButton(panelX, panelY, panelWidth, panelHeight, itemWidth, closeButton, 1, layoutMode, 1);
                cmdList.add(closeButton);
            } else {
                buttonB = closeButton;
            }
            return;
        }

        cmdList = list;

        // On pointer devices every button is placed by layoutButton. Otherwise the first three go
        // to soft keys A, B and C, and any further ones get no key.
        for (int idx = 0; idx < cmdList.size(); ++idx) {
            MenuButton button = (MenuButton) cmdList.get(idx);
            if (GameCanvas.pointerEnabled) {
                layoutButton(panelX, panelY, panelWidth, panelHeight, itemWidth, button, idx, layoutMode, cmdList.size());
            } else {
                if (idx == 0) {
                    buttonA = button;
                }

                if (idx == 1) {
                    buttonB = button;
                }

                if (idx == 2) {
                    buttonC = button;
                }
            }
        }

    }

    public final void tick() {
        super.tick();
        // Comparing offsets before and after update shows whether the list scrolled this frame.
        // Only a still list that is not flagged as moved reaches checkIdle; movement restarts the
        // repeat handler instead.
        int previousOffset = scroll.offset;
        scroll.update();

        if (scroll.offset == previousOffset && !scroll.moved) {
            checkIdle();
        } else {
            initRepeatHandler();
        }

        // Keeps the detail view tracking the selected skill's row each frame.
        if (selected != null) {
            trackWidth(selected.rowIndex, itemHeight - GameCanvas.lineHeight - 5);
            trackSkill(selected);
        }

    }

    /**
     * Direction keys move the cursor only while MenuScreen2 is in state 1; any other state drops
     * the selection. Each handled key is cleared so it acts once.
     */
    public final void handleAction() {
        super.handleAction();
        if (MenuScreen2.isState((byte) 1)) {
            if (mode == 0) {
                SkillWindow dummy = this;
                int moved = 0;
                if (GameCanvas.isDirectionHeld(2)) {
                    // Stepping left past column 0 stays at 0 and hands focus back by setting
                    // MenuScreen2 state 0. sizeHint is kept across columns, and selectAt ignores
                    // it where the new column is shorter.
                    dummy.activeColumn--;
                    if (dummy.activeColumn < 0) {
                        dummy.activeColumn = 0;
                        MenuScreen2.setState((byte) 0);
                    }

                    GameCanvas.clearDirection(2);
                    moved = 1;
                }

                if (GameCanvas.isDirectionHeld(0)) {
                    dummy.activeColumn++;
                    if (dummy.activeColumn > 2) {
                        dummy.activeColumn = 2;
                    }

                    GameCanvas.clearDirection(0);
                    moved = 1;
                }

                VectorList list = dummy.currentList();
                if (GameCanvas.isDirectionHeld(1)) {
                    dummy.sizeHint--;
                    if (dummy.sizeHint < 0) {
                        dummy.sizeHint = 0;
                    }

                    GameCanvas.clearDirection(1);
                    moved = 1;
                } else if (GameCanvas.isDirectionHeld(3)) {
                    dummy.sizeHint++;
                    // An empty column caps the index at -1, so nothing is selected.
                    if (dummy.sizeHint > list.size() - 1) {
                        dummy.sizeHint = (byte) (list.size() - 1);
                    }

                    GameCanvas.clearDirection(3);
                    moved = 1;
                }

                // Any handled key, even one clamped at an edge, reselects and scrolls to the
                // selection.
                if (moved != 0) {
                    dummy.selectAt(true);
                }

                return;
            }

            if (mode == 1) {
                SkillWindow dummy = this;
                int moved = 0;
                // Grid position from the flat index: with 3 columns, index 7 is column 1 of row 2.
                int col = dummy.sizeHint % dummy.columns;
                int row = dummy.sizeHint / dummy.columns;
                if (GameCanvas.isDirectionHeld(2)) {
                    if (col > 0) {
                        dummy.sizeHint--;
                    } else {
                        // At column 0 the left key leaves the grid by setting MenuScreen2 state 0
                        // instead of wrapping.
                        MenuScreen2.setState((byte) 0);
                    }

                    GameCanvas.clearDirection(2);
                    moved = 1;
                } else if (GameCanvas.isDirectionHeld(0)) {
                    // Moves right and down test only grid bounds, so they can reach an empty cell
                    // in a partly filled last row, where selectAt finds no skill.
                    if (col < dummy.columns - 1) {
                        dummy.sizeHint++;
                    }

                    GameCanvas.clearDirection(0);
                    moved = 1;
                } else if (GameCanvas.isDirectionHeld(1)) {
                    if (row > 0) {
                        dummy.sizeHint -= dummy.columns;
                    }

                    GameCanvas.clearDirection(1);
                    moved = 1;
                } else if (GameCanvas.isDirectionHeld(3)) {
                    // With no selection, the down key enters the grid at its first cell.
                    if (dummy.sizeHint == -1) {
                        dummy.sizeHint = 0;
                    } else if (row < dummy.rows - 1) {
                        dummy.sizeHint += dummy.columns;
                    }

                    GameCanvas.clearDirection(3);
                    moved = 1;
                }

                if (moved != 0) {
                    dummy.selectAt(true);
                }

                return;
            }
        } else {
            selected = null;
        }

    }

    /**
     * In mode 0, activeColumn 0 maps to leftList, 2 to rightList and any other value to skillList.
     * Every other mode uses skillList.
     */
    private VectorList currentList() {
        new VectorList("set_vecSkill");
        Object unused = null;
        VectorList list;
        if (mode == 0) {
            if (activeColumn == 0) {
                list = leftList;
            } else if (activeColumn == 2) {
                list = rightList;
            } else {
                list = skillList;
            }
        } else {
            list = skillList;
        }

        return list;
    }

    public final void updateButtons() {
        super.updateButtons();
        int row;
        // A pointer anywhere in the content's horizontal span, over the full view height, stops
        // the scroll bar.
        if (GameCanvas.isPointInRect(contentX, 0, contentWidth, GameView.viewHeight, 0)) {
            scroll.stop();
        }

        int idx;
        if (mode == 0) {
            SkillWindow dummy = this;
            if (GameCanvas.isFirstTouchInside(contentX, contentY, contentWidth, contentHeight, 0)) {
                // Row from the touch in list coordinates. With listY 60, offset 45 and pitch 25, a
                // touch at y 90 gives (90 - 60 + 45) / 25 = 3.
                row = (GameCanvas.touchY[0] - dummy.listY + dummy.scroll.offset) / (dummy.cellSize + dummy.cellGap);
                // A side column accepts touches from 5 pixels left of its cell to 10 pixels past
                // its cell's right edge; anything else focuses the centre column.
                if (GameCanvas.touchX[0] > dummy.leftColX - 5 && GameCanvas.touchX[0] < dummy.leftColX + dummy.cellSize + 10) {
                    dummy.activeColumn = 0;
                } else if (GameCanvas.touchX[0] > dummy.rightColX - 5 && GameCanvas.touchX[0] < dummy.rightColX + dummy.cellSize + 10) {
                    dummy.activeColumn = 2;
                } else {
                    dummy.activeColumn = 1;
                }

                VectorList list;
                int count = (list = dummy.currentList()).size();
                if (row >= 0 && row < count) {
                    if (row != dummy.sizeHint) {
                        dummy.sizeHint = (byte) row;
                    }

                    // A valid touch also enters state 1, the state handleAction needs, then
                    // selects without auto-scrolling.
                    if (!MenuScreen2.isState((byte) 1)) {
                        MenuScreen2.setState((byte) 1);
                    }

                    dummy.selectAt(false);
                }
            }
        } else if (mode == 1) {
            SkillWindow dummy = this;
            if (GameCanvas.isFirstTouchInside(contentX, contentY, contentWidth, contentHeight, 0)) {
                // Index = touch column + touch row × columns, each using pitch cellSize + colGap.
                // With colGap 35 and cellSize 20, x 100 past contentX gives column (100 - 35) / 55
                // = 1. Truncation toward zero also maps touches just left of the first cell to
                // column 0.
                row = (GameCanvas.touchX[0] - (dummy.contentX + dummy.colGap)) / (dummy.cellSize + dummy.colGap)
                        + (GameCanvas.touchY[0] - dummy.listY + dummy.scroll.offset) / (dummy.cellSize + dummy.colGap)
                        * dummy.columns;
                int count = dummy.skillList.size();
                if (row >= 0 && row < count) {
                    if (row != dummy.sizeHint) {
                        dummy.sizeHint = (byte) row;
                    }

                    if (!MenuScreen2.isState((byte) 1)) {
                        MenuScreen2.setState((byte) 1);
                    }

                    dummy.selectAt(false);
                }
            }
        }

        // Every current button gets its click check, whether or not a list touch was handled
        // above.
        if (cmdList != null) {
            for (idx = 0; idx < cmdList.size(); ++idx) {
                MenuButton button;
                (button = (MenuButton) cmdList.get(idx)).checkClick();
            }
        }

    }

    public final void onHide() {
        super.onHide();
        selectAt(true);
    }

    /* Paint method */
    public final void render(ScaledGraphics graphics) {
        super.render(graphics);

        // The counter text ends 2 pixels left of the level tile, which is drawn flush with the
        // right column's right edge.
        int labelX = rightColX + cellSize - HudRenderer.levelTiles.tileWidth - 2;
        int labelY = contentY + 2;

        int x;
        int y;
        if (mode == 0) {
            String text = new StringBuffer().append(Player.bonusStr).toString();
            Font.textFont.drawString(graphics, text, labelX, labelY, 1);

            x = rightColX + cellSize - HudRenderer.levelTiles.tileWidth;
            HudRenderer.levelTiles.drawTile(0, x, labelY + 1, 0, graphics);

            // Clips to the list area below the header, one pixel higher so the first row's border
            // at listY - 1 stays visible. It then shifts drawing up by the scroll offset so rows
            // use unscrolled positions.
            graphics.setClip(contentX, contentY + topOffset - 1, contentWidth, contentHeight - topOffset + 1);
            graphics.translate(0, -scroll.offset);

            // Side 1 and 2 draw the connectors of the left and right columns; only the centre
            // column gets filled boxes.
            paintList(graphics, leftList, leftColX, listY, 1, false);
            paintList(graphics, rightList, rightColX, listY, 2, false);
            paintList(graphics, skillList, centerX, listY, 0, true);
        } else if (mode == 1) {
            String text = new StringBuffer().append(Player.bonusDex).toString();
            Font.textFont.drawString(graphics, text, labelX, labelY, 1);

            x = rightColX + cellSize - HudRenderer.levelTiles.tileWidth;
            HudRenderer.levelTiles.drawTile(2, x, labelY + 1, 0, graphics);

            graphics.setClip(contentX, contentY + topOffset - 1, contentWidth, contentHeight - topOffset + 1);
            graphics.translate(0, -scroll.offset);

            paintSkillGrid(graphics, contentX, listY);
        }

        // The highlight position is only recomputed in state 1. The stored value is also used by
        // drawCursor and onDismiss.
        if (MenuScreen2.isState((byte) 1)) {
            int idx = sizeHint;
            if (idx >= 0) {
                if (mode == 0) {
                    if (activeColumn == 0) {
                        highlightX = leftColX - 1;
                    } else if (activeColumn == 2) {
                        highlightX = rightColX - 1;
                    } else {
                        highlightX = centerX - 1;
                    }

                    // For example, index 3 at pitch 25 puts the highlight at listY + 74.
                    highlightY = listY + idx * (cellSize + cellGap) - 1;
                } else if (mode == 1) {
                    x = idx % columns;
                    y = idx / columns;
                    // For example, with 3 columns, colGap 35 and cellSize 20, index 4 has its
                    // highlight at contentX + 35 + 55 - 1 and listY + 55 - 1.
                    highlightX = contentX + colGap + x * (cellSize + colGap) - 1;
                    highlightY = listY + y * (cellSize + colGap) - 1;
                }

                graphics.setColor(-855308);
                graphics.drawThickRect(highlightX, highlightY, cellSize + 1, cellSize + 1);
            }
        }

        // Level counts are drawn after the highlight, so they appear over it.
        if (mode == 0) {
            paintSelectedIcons(graphics, leftList, leftColX, listY);
            paintSelectedIcons(graphics, rightList, rightColX, listY);
            paintSelectedIcons(graphics, skillList, centerX, listY);
        } else if (mode == 1) {
            paintSelectedIcons(graphics, skillList, contentX, listY);
        }

        // Undoes the scroll shift and clip, so the detail panel and cursor are drawn in unshifted
        // view coordinates.
        if (mode == 0 || mode == 1) {
            graphics.translate(0, scroll.offset);
            graphics.setClip(0, 0, GameView.viewWidth, GameView.viewHeight);
        }

        drawSkillInfo(graphics, selected, infoList, itemX, itemY, 1);
        if (MenuScreen2.isState((byte) 1)) {
            drawCursor(graphics, sizeHint, highlightX, highlightY, listY, contentHeight - topOffset, cellSize,
                    scroll.offset - 2);
        }

        // Buttons are drawn only on pointer devices when no other screen is active.
        if (GameCanvas.pointerEnabled && cmdList != null && GameCanvas.isNoScreenActive()) {
            for (int idx = 0; idx < cmdList.size(); ++idx) {
                MenuButton button;
                (button = (MenuButton) cmdList.get(idx)).updateAndDraw(graphics, button.posX, button.posY);
            }
        }

    }

    /**
     * Draws one column of cells at pitch cellSize + cellGap from y. The left connector starts at
     * the left column's right edge, the right one at the centre column's right edge; both span
     * lineWidth and take their row from listY.
     */
    private void paintList(ScaledGraphics graphics, VectorList list, int x, int y, int side, boolean showBox) {
        for (int idx = 0; idx < list.size(); ++idx) {
            Skill skill;
            if ((skill = (Skill) list.get(idx)) != null) {
                if (side != 0) {
                    int sideX = side == 1 ? leftColX : centerX;
                    int rowY = listY + idx * (cellSize + cellGap) + cellSize / 2 - 1;

                    // Connectors use one colour for a skill that is unavailable with level below
                    // 2, and another otherwise.
                    if (!skill.available && skill.level < 2) {
                        graphics.setColor(-8948105);
                    } else {
                        graphics.setColor(-2436002);
                    }

                    graphics.fillRect(sideX + cellSize, rowY, lineWidth, 2);
                }

                if (showBox) {
                    if (skill.active) {
                        graphics.setColor(-2982612);
                    } else {
                        graphics.setColor(-8948105);
                    }

                    graphics.fillRect(x, y + idx * (cellSize + cellGap), cellSize, cellSize);
                }

                skill.drawIcon(graphics, (byte) 4, x, y + idx * (cellSize + cellGap), cellSize);
                // The border has one colour for a skill that is neither active nor available.
                // Otherwise type2 5 or 6 gets a colour distinct from the rest.
                if (!skill.active && !skill.available) {
                    graphics.setColor(-8948105);
                } else if (skill.type2 != 5 && skill.type2 != 6) {
                    graphics.setColor(-1392637);
                } else {
                    graphics.setColor(-13990400);
                }

                graphics.drawThickRect(x - 1, y + idx * (cellSize + cellGap) - 1, cellSize + 1, cellSize + 1);
            }
        }

    }

    /**
     * Cell idx sits at column idx % columns and row idx / columns, each step being cellSize +
     * colGap after the leading colGap. Every border uses a single colour.
     */
    private void paintSkillGrid(ScaledGraphics graphics, int x, int y) {
        for (int idx = 0; idx < skillList.size(); ++idx) {
            Skill skill;
            if ((skill = (Skill) skillList.get(idx)) != null) {
                int cellX = x + colGap;
                int cellY = y;
                skill.drawIcon(graphics, (byte) 6, cellX + idx % columns * (cellSize + colGap),
                        cellY + idx / columns * (cellSize + colGap), cellSize);

                graphics.setColor(-13990400);
                graphics.drawThickRect(cellX + idx % columns * (cellSize + colGap) - 1,
                        cellY + idx / columns * (cellSize + colGap) - 1, cellSize + 1, cellSize + 1);
            }
        }

    }

    /**
     * Puts a level count on the centre of each active skill's cell, using the column layout in
     * mode 0 and the grid layout in mode 1.
     */
    private void paintSelectedIcons(ScaledGraphics graphics, VectorList list, int x, int y) {
        if (mode == 0) {
            for (int idx = 0; idx < list.size(); ++idx) {
                Skill skill;
                if ((skill = (Skill) list.get(idx)) != null && skill.active) {
                    drawCount(graphics, skill.level, (byte) 0, x + cellSize / 2,
                            y + idx * (cellSize + cellGap) + cellSize / 2);
                }
            }
            return;
        }
        if (mode == 1) {
            for (int idx = 0; idx < list.size(); ++idx) {
                Skill skill;
                if ((skill = (Skill) list.get(idx)) != null && skill.active) {
                    int cellX = x + colGap;
                    drawCount(graphics, skill.level, (byte) 0, cellX + idx % columns * (cellSize + colGap) + cellSize / 2,
                            y + idx / columns * (cellSize + colGap) + cellSize / 2);
                }
            }
            return;
        }
    }

    /**
     * (x, y) is a cell centre, so adding cellSize / 2 reaches its lower-right corner. The badge is
     * pulled back by its tile size, then 2 pixels out again. With cellSize 20, tiles 10 by 8 and
     * centre (50, 50), the badge goes at (52, 54). Negative counts draw nothing.
     */
    private void drawCount(ScaledGraphics graphics, int count, byte type, int x, int y) {
        if (count < 0) {
            return;
        }

        Font font = Font.numberFont;
        int spriteWidth = ResourceImage.tilesWide(sprite.image);
        int spriteHeight = ResourceImage.tilesHigh(sprite.image);
        x = x + cellSize / 2 - spriteWidth;
        y = y + cellSize / 2 - spriteHeight;
        x += 2;
        y += 2;
        graphics.drawImage(sprite, x, y, 0);
        font.drawString(graphics, new StringBuffer().append(count).toString(), x + spriteWidth / 2 - 1, y + 1, 2);
    }

    public final void onDismiss() {
        super.onDismiss();
        if (selected != null) {
            scrollTo(selected.rowIndex, 2);
        }

        // Positions relative to the last highlight: one and a half cells to its right, and below
        // it by the pressed-button image height plus one and a half cells.
        setPosition(highlightX + cellSize + cellSize / 2,
                highlightY + ResourceImage.tilesHigh(HudRenderer.buttonPressed.image) + cellSize + cellSize / 2);
    }

    public final void onHover(int action, int param) {
        super.onHover(action, param);
        // Action 1 opens the selected skill's sub-list in previousMenu when sizeHint is in range
        // and the list exists. Action 2 sends an upgrade request for the selected skill with this
        // window's mode.
        switch (action) {
            case 1: {
                if (sizeHint < 0 || sizeHint >= currentList().size()) {
                    break;
                }
                VectorList list;
                if ((list = getInstance()) != null) {
                    GameCanvas.previousMenu.showList(list, 2, Strings.skillListTitle, true);
                    return;
                }
                break;
            }
            case 2: {
                if (selected != null) {
                    ServerCommands.getInstance().sendUpgradeSkill(mode, selected.skillId);
                    break;
                }
                break;
            }
        }

    }

    public static void cinitclone() {
    }

    /**
     * drawCount needs sprite set again before the window is next drawn.
     */
    public static void clears() {
        sprite = null;
    }
}

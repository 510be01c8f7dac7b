/*
 * Shows a skill popup in one of two layouts: mode 0 draws three vertical columns (left, centre and
 * right lists) joined by connector lines, and mode 1 draws the single skills list as a grid.
 * resetDelay sizes the scroll bar and sets the first cursor position. The key and touch handlers
 * move the inherited cursor index spacing and, in mode 0, the column sideIndex. moveCursor then
 * scrolls to the cursor, loads the chosen skill's details and rebuilds the command buttons through
 * getInstance and clearTargets. drawPanels paints everything, and onTap opens the command menu or
 * passes the selection to PacketSender.
 */
package game7;

import game.com.team.sttt2.GameCanvas;

public final class SkillPanel extends PopupMenu
{

    /**
     * infoList and cmdList keep their new empty lists, while the three skill lists are replaced at
     * once by the caller's lists. The inherited selected starts at 2 in mode 0 and at 3 in any
     * other mode.
     */
    public SkillPanel(String title, ItemList skills, ItemList leftSkills, ItemList rightSkills, byte mode)
    {
		infoList = new ItemList("vecInfoSS");
		this.skills = new ItemList("vecSkill");
		this.leftSkills = new ItemList("vecSkill_Left");
		this.rightSkills = new ItemList("vecSkill_Right");
		cmdList = new ItemList("vecCmd");
        flags = 3;
        this.mode = mode;
        if(mode == 0)
        {
            selected = 2;
        } else
        {
            selected = 3;
        }
        this.title = title;
        this.skills = skills;
        this.leftSkills = leftSkills;
        this.rightSkills = rightSkills;
        cmdView = new MenuItem(Strings.cmdLabel, 2, this);
        new MenuItem(Strings.skillLabel, 3, this);
        new MenuItem(Strings.infoLabel, 4, this);
        gap2 = 5;
        rowHeight = 20;
        cellSize = 20;
        // Left edge of the centre column: with contentX 10, contentWidth 200 and cellSize 20,
        // centerX is 10 + 100 - 10 = 100.
        centerX = contentX + contentWidth / 2 - cellSize / 2;
        top = contentY + rowHeight;
        // width of the connector between the centre column and a side column
        sideWidth2 = (contentWidth / 2 - cellSize - cellSize / 2) / 2;
        // Continuing the example, sideWidth2 is (100 - 30) / 2 = 35, so leftX3 is 100 - 55 = 45
        // and rightX4 is 155.
        leftX3 = centerX - cellSize - sideWidth2;
        rightX4 = centerX + cellSize + sideWidth2;
    }

    /**
     * Rebuilds the scroll range and the starting selection after the base reset.
     */
    public void resetDelay()
    {
        super.resetDelay();
        cmdList.clear();
        // Only the centre list's size is used for the scroll range, even in mode 0 where the side
        // lists are drawn too.
        int col = skills.size();
        if(mode == 0)
        {
            // Each row is cellSize + gap2 high, and the visible area excludes the title row: 10
            // skills, cell 20, gap 5 and 200 px visible give 250 - 200 = 50 px of scroll.
            int maxscroll = col * (cellSize + gap2) - (contentHeight - rowHeight);
            scroll = new ScrollBar(contentX, top, contentWidth, contentHeight - rowHeight, 0, 0, maxscroll, true);
        } else
        if(mode == 1)
        {
            columns = 3;
            // columns is fixed at 3 but is capped one below maxColumns.
            if(columns >= maxColumns)
                columns = maxColumns - 1;
            // Ceiling division: 7 skills in 3 columns give 3 rows.
            rows = (byte)(col % columns != 0 ? col / columns + 1 : col / columns);
            // The leftover width is split evenly around and between the columns: width 200 with 3
            // cells of 20 gives 140 / 4 = 35.
            colGap = (contentWidth - columns * cellSize) / (columns + 1);
            int maxscroll = rows * (cellSize + colGap) - (contentHeight - rowHeight);
            scroll = new ScrollBar(contentX, top, contentWidth, contentHeight - rowHeight, 0, 0, maxscroll, true);
        }
        scroll.index = 0;
        prepare();
        // Mode 0 starts on the centre column.
        sideIndex = 1;
        // When MainCanvas is not ready, the cursor starts on the first item and its commands are
        // built if there are any skills. Otherwise the panel starts with no selection (spacing -1)
        // and no buttons.
        if(!MainCanvas.isReady())
        {
            spacing = 0;
            if(skills.size() > 0)
            {
                ItemList list = getInstance();
                clearTargets(list);
            }
        } else
        {
            spacing = -1;
            clearTargets(null);
            selected3 = null;
        }
    }

    /**
     * With move true, the scroll is first set so that the cursor row is the last fully visible
     * one. Then, for an in-range cursor on a skill whose slot is not -1, that skill's details are
     * drawn and its commands rebuilt; a slot of -1 leaves nothing selected.
     */
    private void moveCursor(boolean move)
    {
        prepare();
        selected3 = null;
        cmdList.clear();
        if(move)
        {
            if(mode == 0)
            {
                // Offset that puts row spacing at the bottom of the view: spacing 8, cell 20, gap
                // 5 and 200 px visible give 200 - (200 - 25) = 25.
                int maxscroll = spacing * (cellSize + gap2) - (contentHeight - rowHeight - (cellSize + gap2));
                scroll.setOffset(maxscroll);
            } else
            {
                // Mode 1 does the same for the grid row spacing / columns, so all cells of one row
                // share an offset.
                int maxscroll = spacing / columns * (cellSize + colGap) - (contentHeight - rowHeight - (cellSize + colGap));
                scroll.setOffset(maxscroll);
            }
        }
        ItemList list = activeList();
        // A cursor of -1 (no selection) skips this block.
        if(spacing >= 0 && spacing < list.size())
        {
            resetCounters(0);
            Skill info = (Skill)list.get(spacing);
            if(info.slot == -1)
            {
                selected3 = null;
            } else
            {
                if(selected3 == null || selected3 != info)
                {
                    selected3 = info;
                    if(selected3 != null)
                    {
                        info.drawDetails(popupWidth);
                        ItemList ls = getInstance();
                        clearTargets(ls);
                    }
                }
                return;
            }
        }
    }

    /**
     * Sets selected3 to the skill under the cursor in the active list and returns that skill's
     * command list for the current mode. A skill with slot -1 clears the selection and returns
     * null. The list is read with no bounds check, so callers must keep spacing in range.
     */
    private ItemList getInstance()
    {
        ItemList list = null;
        ItemList items = activeList();
        Skill sk = (Skill)items.get(spacing);
        if(sk.slot == -1)
        {
            selected3 = null;
            return null;
        }
        selected3 = sk;
        if(selected3 != null)
        {
            // Scrolls the detail popup to the skill's saved position and restarts the command
            // scroller at its top.
            scrollTo(selected3.scrollPos, 2);
            list = selected3.getCommands(mode);
            scroller.index = 0;
        }
        return list;
    }

    /**
     * Clears the three soft-key buttons and rebuilds the command buttons from itemList. Nothing is
     * built for a null or empty list, or when the mode's counter (PlayerCharacter.skillCooldownA
     * in mode 0, skillCooldownB in mode 1) is zero or less.
     */
    public void clearTargets(ItemList itemList)
    {
        leftButton = null;
        middleButton = null;
        rightButton = null;
        cmdList.clear();
        if(itemList == null || itemList.size() == 0)
        {
            return;
        }
        if(mode == 0)
        {
            if(PlayerCharacter.skillCooldownA <= 0)
                return;
        } else
        if(mode == 1 && PlayerCharacter.skillCooldownB <= 0)
            return;
        int listsize = itemList.size();
        // When there are more commands than layoutMode, only closeButton is offered: placed on
        // screen for pointer devices, or mapped to the middle soft key otherwise.
        if(listsize > layoutMode)
        {
            int x = panelX;
            int y = panelY;
            int w = panelWidth;
            int h = panelHeight;
            int pw = popupWidth;
            if(MainCanvas.hasPointerEvents)
            {
                closeButton = placeButton(x, y, w, h, pw, closeButton, 1, layoutMode, 1);
                cmdList.add(closeButton);
            } else
            {
                middleButton = closeButton;
            }
        } else
        {
            // cmdList now refers to the caller's own list object, so later cmdList.clear() calls
            // act on that same object.
            cmdList = itemList;
            for(int i = 0; i < cmdList.size(); i++)
            {
                MenuItem item = (MenuItem)cmdList.get(i);
                int x = panelX;
                int y = panelY;
                int w = panelWidth;
                int h = panelHeight;
                int pw = popupWidth;
                if(MainCanvas.hasPointerEvents)
                {
                    item = placeButton(x, y, w, h, pw, item, i, layoutMode, cmdList.size());
                } else
                {
                    // Without pointer input, the first three commands map to the left, middle and
                    // right soft keys, and any further ones get no key.
                    if(i == 0)
                        leftButton = item;
                    if(i == 1)
                        middleButton = item;
                    if(i == 2)
                        rightButton = item;
                }
            }
        }
    }

    /**
     * The view is rebuilt while the scroll bar moves or has a pending change; otherwise the idle
     * tick runs. A selected skill's detail popup then follows drags within popupHeight minus one
     * font line and 5 px.
     */
    public void tick()
    {
        super.tick();
        int oldoffset = scroll.offset;
        scroll.update();
        if(scroll.offset != oldoffset || scroll.pending)
        {
            prepare();
        } else
        {
            tickIdle();
        }
        if(selected3 != null)
        {
            trackDrag(selected3.scrollPos, popupHeight - MainCanvas.fontSize - 5);
            updateSelected(selected3);
        }
    }

    /**
     * Cursor keys act only in state 1, and any other state drops the selected skill. After any
     * move, moveCursor(true) scrolls to the new position.
     */
    public void handleKeys()
    {
        super.handleKeys();
        if(BaseScreen.isState((byte)1))
        {
            if(mode == 0)
            {
                boolean moved = false;
                // Key 2 steps one column to the left, and stepping past the left column leaves
                // state 1 through setState(0).
                if(MainCanvas.isKeyDown(2))
                {
                    sideIndex--;
                    if(sideIndex < 0)
                    {
                        sideIndex = 0;
                        BaseScreen.setState((byte)0);
                    }
                    MainCanvas.releaseKey(2);
                    moved = true;
                }
                // Key 0 steps right, stopping at the right column (2).
                if(MainCanvas.isKeyDown(0))
                {
                    sideIndex++;
                    if(sideIndex > 2)
                        sideIndex = 2;
                    MainCanvas.releaseKey(0);
                    moved = true;
                }
                // The list is read after the column change, so up and down clamp to the new
                // column's length.
                ItemList list = activeList();
                if(MainCanvas.isKeyDown(1))
                {
                    spacing--;
                    if(spacing < 0)
                        spacing = 0;
                    MainCanvas.releaseKey(1);
                    moved = true;
                } else
                if(MainCanvas.isKeyDown(3))
                {
                    spacing++;
                    // With an empty list this clamps spacing to -1.
                    if(spacing > list.size() - 1)
                        spacing = (byte)(list.size() - 1);
                    MainCanvas.releaseKey(3);
                    moved = true;
                }
                if(moved)
                    moveCursor(true);
                return;
            }
            if(mode == 1)
            {
                boolean moved = false;
                // Grid position from the linear index: spacing 7 with 3 columns is column 1, row
                // 2.
                int col = spacing % columns;
                int row = spacing / columns;
                if(MainCanvas.isKeyDown(2))
                {
                    // From the first column, the left key leaves state 1 instead of moving.
                    if(col > 0)
                        spacing--;
                    else
                        BaseScreen.setState((byte)0);
                    MainCanvas.releaseKey(2);
                    moved = true;
                } else
                if(MainCanvas.isKeyDown(0))
                {
                    if(col < columns - 1)
                        spacing++;
                    MainCanvas.releaseKey(0);
                    moved = true;
                } else
                if(MainCanvas.isKeyDown(1))
                {
                    if(row > 0)
                        spacing -= columns;
                    MainCanvas.releaseKey(1);
                    moved = true;
                } else
                if(MainCanvas.isKeyDown(3))
                {
                    // Moving down from no selection (-1) lands on the first cell.
                    if(spacing == -1)
                        spacing = 0;
                    else
                    if(row < rows - 1)
                        spacing += columns;
                    MainCanvas.releaseKey(3);
                    moved = true;
                }
                if(moved)
                    moveCursor(true);
                return;
            }
        } else
        {
            selected3 = null;
        }
    }

    /**
     * A release inside the content turns the touch point into a cursor index, enters state 1 and
     * refreshes the selection without scrolling. Every command button then checks for its own
     * click.
     */
    public void handleTouch()
    {
        super.handleTouch();
        // A press anywhere in the content's horizontal span, at any height, starts a scroll drag.
        if(MainCanvas.isPointInRect(contentX, 0, contentWidth, GameCanvas.screenTilesHeight, 0))
            scroll.startDrag();
        if(mode == 0)
        {
            if(MainCanvas.isReleasedInRect(contentX, contentY, contentWidth, contentHeight, 0))
            {
                // Row from the release y in content coordinates: y 90, top 40, offset 50, cell 20
                // and gap 5 give (90 - 40 + 50) / 25 = 4.
                int row = (MainCanvas.touchY[0] - top + scroll.offset) / (cellSize + gap2);
                // Each side column's hit zone reaches 5 px left and 10 px right of its cell;
                // anything else picks the centre column.
                if(MainCanvas.touchX[0] > leftX3 - 5 && MainCanvas.touchX[0] < leftX3 + cellSize + 10)
                    sideIndex = 0;
                else
                if(MainCanvas.touchX[0] > rightX4 - 5 && MainCanvas.touchX[0] < rightX4 + cellSize + 10)
                    sideIndex = 2;
                else
                    sideIndex = 1;
                ItemList itemList = activeList();
                int size = itemList.size();
                if(row >= 0 && row < size)
                {
                    if(row != spacing)
                        spacing = (byte)row;
                    if(!BaseScreen.isState((byte)1))
                    {
                        BaseScreen.setState((byte)1);
                    }
                    moveCursor(false);
                }
            }
        } else
        if(mode == 1 && MainCanvas.isReleasedInRect(contentX, contentY, contentWidth, contentHeight, 0))
        {
            // Index is the column plus row * columns, with the column taken from x and the row
            // from y: x 100, contentX 10 and colGap 35 give column (100 - 45) / 55 = 1.
            int row = (MainCanvas.touchX[0] - (contentX + colGap)) / (cellSize + colGap) + (MainCanvas.touchY[0] - top + scroll.offset) / (cellSize + colGap) * columns;
            // Bounds use skills, the only list shown in mode 1.
            int size = skills.size();
            if(row >= 0 && row < size)
            {
                if(row != spacing)
                    spacing = (byte)row;
                if(!BaseScreen.isState((byte)1))
                {
                    BaseScreen.setState((byte)1);
                }
                moveCursor(false);
            }
        }
        if(cmdList != null)
        {
            for(int i = 0; i < cmdList.size(); i++)
            {
                MenuItem item = (MenuItem)cmdList.get(i);
                item.handleClick();
            }

            return;
        }
    }

    /**
     * After the base handler, re-runs moveCursor with scrolling so the view returns to the cursor
     * and its details and commands are rebuilt.
     */
    public void onLeave()
    {
        super.onLeave();
        moveCursor(true);
    }

    /**
     * Draws the mode's counter and badge in fixed screen space first, then clips to the area under
     * the title row and shifts by -scroll.offset so the cells scroll. The cursor frame position is
     * stored in dragX and dragY, which drawIcon and onAfterShow reuse.
     */
    public void drawPanels(ScaledGraphics g)
    {
        super.drawPanels(g);
        // The counter and badge sit at the right edge of the right column, 2 px below the content
        // top.
        int x = rightX4 + cellSize - Hud.badgeTileD.width - 2;
        int y = contentY + 2;
        if(mode == 0)
        {
            String cooldown = "" + PlayerCharacter.skillCooldownA;
            Font.defaultFont.drawText(g, cooldown, x, y, 1);
            int cx = rightX4 + cellSize - Hud.badgeTileD.width;
            Hud.badgeTileD.drawAt(0, cx, y + 1, 0, g);
            // The clip starts one pixel above the first row so that the 1 px outer frames of the
            // top cells stay visible.
            g.setClip(contentX, contentY + rowHeight - 1, contentWidth, contentHeight - rowHeight + 1);
            g.translate(0, -scroll.offset);
            drawColumn(g, leftSkills, leftX3, top, 1, false);
            drawColumn(g, rightSkills, rightX4, top, 2, false);
            // The centre column is drawn last, after both side columns, and only it gets the
            // filled background.
            drawColumn(g, skills, centerX, top, 0, true);
        } else
        if(mode == 1)
        {
            String cooldown = "" + PlayerCharacter.skillCooldownB;
            Font.defaultFont.drawText(g, cooldown, x, y, 1);
            int cx = rightX4 + cellSize - Hud.badgeTileD.width;
            Hud.badgeTileD.drawAt(2, cx, y + 1, 0, g);
            g.setClip(contentX, contentY + rowHeight - 1, contentWidth, contentHeight - rowHeight + 1);
            g.translate(0, -scroll.offset);
            drawSkillGrid(g, contentX, top);
        }
        // Local copy of spacing that is also passed to drawIcon below.
        int index = spacing;
        if(BaseScreen.isState((byte)1) && index >= 0)
        {
            if(mode == 0)
            {
                if(sideIndex == 0)
                    dragX = leftX3 - 1;
                else
                if(sideIndex == 2)
                    dragX = rightX4 - 1;
                else
                    dragX = centerX - 1;
                // The cursor frame sits 1 px outside its cell: index 2, top 40, cell 20 and gap 5
                // give y 40 + 50 - 1 = 89.
                dragY = top + index * (cellSize + gap2) - 1;
            } else
            if(mode == 1)
            {
                int col = index % columns;
                int row = index / columns;
                // Same grid formula as drawSkillGrid, shifted by 1 px for the frame.
                dragX = contentX + colGap + col * (cellSize + colGap) - 1;
                dragY = top + row * (cellSize + colGap) - 1;
            }
            g.setColor(0xfff2f2f4);
            g.drawThickRect(dragX, dragY, cellSize + 1, cellSize + 1);
        }
        // Count badges are drawn after the cursor frame so that they stay on top of it.
        if(mode == 0)
        {
            drawHighlight(g, leftSkills, leftX3, top);
            drawHighlight(g, rightSkills, rightX4, top);
            drawHighlight(g, skills, centerX, top);
        } else
        if(mode == 1)
        {
            drawHighlight(g, skills, contentX, top);
        }
        drawDetailPanel(g, selected3, infoList, popupX, popupY, 1);
        if(BaseScreen.isState((byte)1))
            PopupMenu.drawIcon(g, index, dragX, dragY, top, contentHeight - rowHeight, cellSize, scroll.offset - 2);
        // Pointer buttons are drawn only while MainCanvas reports idle.
        if(MainCanvas.hasPointerEvents && cmdList != null && MainCanvas.isIdle())
        {
            for(int i = 0; i < cmdList.size(); i++)
            {
                MenuItem item = (MenuItem)cmdList.get(i);
                item.render(g, item.posX, item.posY);
            }

            return;
        }
    }

    /**
     * Draws one column of skill icons at x, stacked cellSize + gap2 apart from y. A side of 1 or 2
     * adds a connector toward the centre column, and heighlight fills a background behind each
     * icon: orange for a selected skill, grey otherwise.
     */
    private void drawColumn(ScaledGraphics g, ItemList skills, int x, int y, int side, boolean heighlight)
    {
        for(int i = 0; i < skills.size(); i++)
        {
            Skill sk = (Skill)skills.get(i);
            if(sk == null)
                continue;
            if(side != 0)
            {
                // connector line between the side column and the centre column
                int cx = side != 1 ? centerX : leftX3;
                // The connector is 2 px tall, centred on the cell, and starts at the right edge of
                // the left cell of the pair: leftX3 for side 1, centerX for side 2.
                int cy = top + i * (cellSize + gap2) + cellSize / 2 - 1;
                // The connector is grey only when the skill is unavailable and its count is below
                // 2; otherwise it is gold.
                if(!sk.available && sk.count < 2)
                    g.setColor(0xff777677);
                else
                    g.setColor(0xffdad45e);
                g.fillRect(cx + cellSize, cy, sideWidth2, 2);
            }
            if(heighlight)
            {
                if(sk.selected)
                    g.setColor(0xffd27d2c);
                else
                    g.setColor(0xff777677);
                g.fillRect(x, y + i * (cellSize + gap2), cellSize, cellSize);
            }
            sk.drawIcon(g, (byte)4, x, y + i * (cellSize + gap2), cellSize);
            // Frame colour: grey when the skill is neither selected nor available, green for types
            // 5 and 6, otherwise gold.
            if(!sk.selected && !sk.available)
                g.setColor(0xff777677);
            else
            if(sk.skillType == 5 || sk.skillType == 6)
                g.setColor(0xff2a8600);
            else
                g.setColor(0xffeac003);
            g.drawThickRect(x - 1, y + i * (cellSize + gap2) - 1, cellSize + 1, cellSize + 1);
        }

    }

    /**
     * Lays the skills out left to right, columns per row, starting colGap in from cx, so index 4
     * with 3 columns lands in column 1, row 1; every frame is green.
     */
    private void drawSkillGrid(ScaledGraphics g, int cx, int cy)
    {
        for(int i = 0; i < skills.size(); i++)
        {
            Skill sk = (Skill)skills.get(i);
            if(sk == null)
                continue;
            int x = cx + colGap;
            int y = cy;
            sk.drawIcon(g, (byte)6, x + i % columns * (cellSize + colGap), y + i / columns * (cellSize + colGap), cellSize);
            g.setColor(0xff2a8600);
            g.drawThickRect(x + i % columns * (cellSize + colGap) - 1, y + i / columns * (cellSize + colGap) - 1, cellSize + 1, cellSize + 1);
        }

    }

    /**
     * Draws a count badge only on selected skills, at the cell centre given by the layout of the
     * current mode.
     */
    private void drawHighlight(ScaledGraphics g, ItemList skills, int cx, int cy)
    {
        if(mode == 0)
        {
            for(int i = 0; i < skills.size(); i++)
            {
                Skill sk = (Skill)skills.get(i);
                if(sk == null)
                    continue;
                if(sk.selected)
                    drawNumber(g, sk.count, (byte)0, cx + cellSize / 2, cy + i * (cellSize + gap2) + cellSize / 2);
            }

        } else
        if(mode == 1)
        {
            for(int i = 0; i < skills.size(); i++)
            {
                Skill sk = (Skill)skills.get(i);
                if(sk == null)
                    continue;
                if(sk.selected)
                {
                    int x = cx + colGap;
                    drawNumber(g, sk.count, (byte)0, x + i % columns * (cellSize + colGap) + cellSize / 2, cy + i / columns * (cellSize + colGap) + cellSize / 2);
                }
            }

        }
    }

    /**
     * Negative numbers draw nothing. Here cx and cy are the cell centre, so the badge image is
     * anchored near the cell's lower-right corner with the number centred over it.
     */
    private void drawNumber(ScaledGraphics g, int number, byte state, int cx, int cy)
    {
        if(number < 0)
            return;
        Font f = Font.iconFont;
        int w = GameImage.tileWidthOf(icon.image);
        int h = GameImage.tileHeightOf(icon.image);
        // cx + cellSize / 2 is the cell's right edge, and subtracting the badge width minus 2 lets
        // the badge overhang that edge by 2 px.
        int x = cx + cellSize / 2 - w + 2;
        int y = cy + cellSize / 2 - h + 2;
        g.drawImage(icon, x, y, 0);
        f.drawText(g, "" + number, x + w / 2 - 1, y + 1, 2);
    }

    // in mode 0 the list depends on which of the three columns is selected
    private ItemList activeList()
    {
		new ItemList("set_vecSkill");
        ItemList skills = null;
        // In mode 0, side 0 picks the left list, side 2 the right list and any other value the
        // centre list; mode 1 always uses the centre list.
        if(mode == 0)
        {
            if(sideIndex == 0)
                skills = leftSkills;
            else
            if(sideIndex == 2)
                skills = rightSkills;
            else
                skills = this.skills;
        } else
        {
            skills = this.skills;
        }
        return skills;
    }

    /**
     * Restores the detail scroll for the selected skill, then hands clampPosition a point one and
     * a half cells right of the cursor frame, and below it by the check sprite's height plus one
     * and a half cells.
     */
    public void onAfterShow()
    {
        super.onAfterShow();
        if(selected3 != null)
        {
            scrollTo(selected3.scrollPos, 2);
        }
        int myX = dragX + cellSize + cellSize / 2;
        int myY = dragY + GameImage.tileHeightOf(Hud.checkSprite.image) + cellSize + cellSize / 2;
        clampPosition(myX, myY);
    }

    /**
     * After the base handler, key 1 opens the cursor skill's command list in the menu layer, and
     * key 2 passes the mode and the selected skill's code to PacketSender.sendSkillSelect. Other
     * keys return without further action.
     */
    public void onTap(int KEY, int type)
    {
        super.onTap(KEY, type);
        switch(KEY)
        {
        case 1:
            // The range check comes first because getInstance reads the list unchecked, and a slot
            // of -1 yields null, so no menu opens.
            ItemList list = spacing >= 0 && spacing < activeList().size() ? getInstance() : null;
            if(list != null)
                MainCanvas.menuLayer.show(list, 2, Strings.skillTitle, true);
            break;

        case 2:
            if(selected3 != null)
                PacketSender.getInstance().sendSkillSelect(mode, selected3.skillCode);
            break;

        default:
            return;
        }
    }

    /**
     * Releases the shared badge image used by drawNumber.
     */
    public static void clears(){icon = null;}
    public static void cinitclone(){}
    static{ Static.regClass(63);cinitclone(); }
    /**
     * Top-left of the last cursor frame drawn, 1 px outside the cell.
     */
    private int dragX;
    private int dragY;
    /**
     * Vertical gap between rows in mode 0.
     */
    private int gap2;
    private int centerX;
    private int top;
    private int rowHeight;
    private int leftX3;
    private int rightX4;
    /**
     * Connector width between the centre column and each side column.
     */
    private int sideWidth2;
    private int columns;
    private int rows;
    /**
     * Gap between cells, both across and down, in the mode 1 grid.
     */
    private int colGap;
    private int cellSize;
    /**
     * Skill whose details are shown; null when nothing is chosen or the chosen skill has slot -1.
     */
    private Skill selected3;
    private ScrollBar scroll;
    public static GameImage icon;
    /**
     * Mode 0 column under the cursor: 0 left, 1 centre, 2 right.
     */
    private byte sideIndex;
    private byte mode;
    private ItemList infoList;
    private ItemList skills;
    private ItemList leftSkills;
    private ItemList rightSkills;
    /**
     * Command buttons currently shown; may be the same object as a skill's command list.
     */
    private ItemList cmdList;
    public MenuItem cmdView;
}

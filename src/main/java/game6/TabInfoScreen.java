/*
 * Shows a tab with a grid of item slots drawn from Player.equipList, a scrollable list of stat
 * rows from Actor.vecAllInfo, the character figure and the command values from Actor.vecResist.
 * Popup state 1 gives focus to the slot grid, with sizeHint as the chosen slot; state 2 gives it
 * to the stat list, with selected as its row. Key moves and touches change those indexes, then
 * refreshItems finds the item in the chosen slot through getSlotItems and rebuilds the command
 * buttons through release. compactMode switches the grid to Player.fashionList and maxSlotsAlt. On
 * small screens only the stat list is shown and handled.
 */
package game6;

public final class TabInfoScreen extends PopupMenu
{

    public TabInfoScreen(String s)
    {
        infoItems = new ObjectList("Tab_MyInfo vecInfoSS");
        commands = new ObjectList("Tab_MyInfo vecCmd");
        compactMode = false;
        scrolling = false;
        scrollTimer = 0;
        style = 2;
        title = s;
        iconId = 1;
        cellSize = ResourceImage.tilesWide(HudRenderer.frameImages[4].image);
        sizeHint = 0;
        rows = PopupMenu.visibleRows;
        // columns is maxSlots divided by the visible rows, rounded up: with maxSlots 8 and 3 rows,
        // 8 % 3 is 2, so 8 / 3 + 1 gives 3 columns and the last row holds 2 slots.
        columns = (byte)(maxSlots % rows != 0 ? (maxSlots / rows) + 1 : maxSlots / rows);
        // slotPositions is static, so each new instance rewrites the coordinates shared by all
        // instances; slot i sits in column i % columns and row i / columns, with cells cellSize
        // plus rowGap apart.
        slotPositions = GridFactory.create(maxSlots, 2);
        for(int i = 0; i < slotPositions.length; i++)
        {
            slotPositions[i][0] = PopupMenu.contentX + PopupMenu.rowGap + i % columns * (cellSize + PopupMenu.rowGap);
            slotPositions[i][1] = PopupMenu.contentY + PopupMenu.rowGap + i / columns * (cellSize + PopupMenu.rowGap);
        }

        int j = Actor.vecAllInfo.size();
        // The maximum scroll offset is the full list height minus the visible height plus a gap:
        // 10 rows of 14 px in a 100 px area with a gap of 4 give 44, and a shorter list gives a
        // negative value.
        int k = j * GameCanvas.lineHeight - PopupMenu.contentHeight + PopupMenu.rowGap;
        // Large screens place the list in the item area beside the grid, and small screens give it
        // the whole content area, matching where drawInfo draws in each case.
        if(!GameCanvas.smallScreen)
            scroller = new ScrollBar(PopupMenu.itemX, PopupMenu.itemY, PopupMenu.contentWidth, PopupMenu.contentHeight, 0, 0, k, true);
        else
            scroller = new ScrollBar(PopupMenu.contentX, PopupMenu.contentY, PopupMenu.contentWidth, PopupMenu.contentHeight, 0, 0, k, true);
        // gridWidth reserves columns cells of cellSize plus 3 px; the width right of it is the
        // list column, used to centre the figure and the command values.
        gridWidth = columns * (cellSize + 3);
        listWidth = PopupMenu.contentWidth - gridWidth;
        invPositions = GridFactory.create(cmdIds.length, 2);
        int l;
        // Command values are laid out two per row, so four ids take two rows, and listY lifts them
        // that many lines above the bottom of the content area.
        int halfCount = cmdIds.length % 2 != 0 ? (cmdIds.length / 2) + 1 : cmdIds.length / 2;
        listY = (PopupMenu.contentY + PopupMenu.contentHeight) - ((byte)halfCount) * GameCanvas.lineHeight;
        centerX = PopupMenu.contentX + gridWidth + listWidth / 2;
        l = listY - 5;
        // The figure is drawn at titleY, just above the command rows but never lower than the
        // vertical middle of the content area.
        titleY = l;
        if(l > PopupMenu.contentY + PopupMenu.contentHeight / 2)
            titleY = PopupMenu.contentY + PopupMenu.contentHeight / 2;
        for(int n = 0; n < invPositions.length; n++)
        {
            // Even indexes go a quarter of listWidth left of centerX and odd ones a quarter right,
            // each pair one line lower: with four ids, index 3 sits right of centre on the second
            // row.
            invPositions[n][0] = centerX - listWidth / 4 + (n % 2) * (listWidth / 2) - 3;
            invPositions[n][1] = listY + (n / 2) * GameCanvas.lineHeight;
        }

    }

    /**
     * Linear search; true only for an id listed in cmdIds, the same ids resetCommands seeds into
     * Actor.vecResist.
     */
    public static boolean isCmdId(int i)
    {
        for(int j = 0; j < cmdIds.length; j++)
            if(i == cmdIds[j])
                return true;

        return false;
    }

    /**
     * Replaces Actor.vecResist with one ActorSpec per id in cmdIds, in cmdIds order and with zero
     * values, so drawCommands has exactly one entry for each position in invPositions.
     */
    public static void resetCommands()
    {
        Actor.vecResist.clear();
        for(int i = 0; i < cmdIds.length; i++)
        {
            ActorSpec spec = new ActorSpec(cmdIds[i], (short)0, (short)0, (short)0);
            Actor.vecResist.add(spec);
        }

    }

    /**
     * A stored spec whose x matches the new one is removed and the new one appended, so the list
     * is no longer ordered by x until getInstance sorts it again; a spec whose x matches nothing
     * is not added.
     */
    public static void updateCommand(ActorSpec spec)
    {
        for(int i = 0; i < Actor.vecResist.size(); i++)
        {
            ActorSpec existing = (ActorSpec)Actor.vecResist.get(i);
            if(spec.x != existing.x)
                continue;
            Actor.vecResist.remove(existing);
            Actor.vecResist.add(spec);
        }

    }

    // selection sort of Actor.vecResist by x, ascending
    public static void getInstance()
    {
        int count = Actor.vecResist.size();
        for(int j = 0; j < count - 1; j++)
        {
            int min = j;
            for(int n = j + 1; n < count; n++)
            {
                ActorSpec candidate = (ActorSpec)Actor.vecResist.get(n);
                ActorSpec current = (ActorSpec)Actor.vecResist.get(min);
                if(candidate.x < current.x)
                    min = n;
            }

            if(min != j)
            {
                ObjectList list = Actor.vecResist;
                int from = min;
                int to = j;
                // ObjectList.set takes the value first and the index second; the two calls
                // exchange the entries at from and to using the saved reference.
                Object swapped = list.get(from);
                list.set(list.get(to), from);
                list.set(swapped, to);
            }
        }

    }

    /**
     * Runs init, then rebuilds the command buttons from the actions of the item in slot sizeHint;
     * when no item is there getSlotItems returns null and release offers only the toggle button.
     */
    private void refreshItems()
    {
        init();
        release(getSlotItems());
    }

    public final void onHover(int i, int i1)
    {
        // The action ids are those given in createButtons: 2 sends the ordinary unequip request
        // and 3 the fashion one, both with the selected item's subId, and 4 switches compactMode.
        switch(i)
        {
        case 2: // '\002'
            ServerCommands.getInstance().sendUnequipItem((byte)selectedItem.subId);
            break;

        case 3: // '\003'
            ServerCommands.getInstance().sendUnequipFashion((byte)selectedItem.subId);
            break;

        case 4: // '\004'
            compactMode = !compactMode;
            if(compactMode)
            {
                buttonToggle.text = Strings.toggleLabelAlt;
                // The compact grid has fewer slots, so the chosen slot is pulled into range: with
                // maxSlotsAlt 5, slot 7 becomes 4.
                if(sizeHint > maxSlotsAlt - 1)
                    sizeHint = maxSlotsAlt - 1;
            } else
            {
                buttonToggle.text = Strings.toggleLabel;
            }
            refreshItems();
            break;

        case 1: // '\001'
            ObjectList slotItems;
            // Id 1 opens the previous menu with the chosen slot's action list; when getSlotItems
            // finds nothing, nothing opens.
            if((slotItems = getSlotItems()) != null)
            {
                GameCanvas.previousMenu.show(slotItems, 2, Strings.slotListTitle, true);
                break;
            }
            break;

        default:
            break;
        }
        super.onHover(i, i1);
    }

    public final void tick()
    {
        int oldOffset = scroller.offset;
        scroller.update();
        if(scroller.offset == oldOffset && !scroller.atEnd && selectedItem != null)
            checkIdle();
        // Whenever the grid lacks focus, the buttons are reset to the toggle alone on every tick.
        if(!isState((byte)1))
            release(null);
        // scrolling stays set for PopupMenu.timeout ticks after the last list move, then clears
        // along with its counter.
        if(scrolling)
        {
            scrollTimer++;
            if(scrollTimer >= PopupMenu.timeout)
            {
                scrolling = false;
                scrollTimer = 0;
            }
        }
        if(selectedItem != null && isState((byte)1))
        {
            // While the grid has focus, the selected item's detail text is laid out every tick in
            // the item height minus one line and a 5 px margin.
            layoutDetails(selectedItem.messageHeight, PopupMenu.itemHeight - GameCanvas.lineHeight - 5);
            trackOverflow(selectedItem);
        }
        super.tick();
    }

    public final void handleAction()
    {
        if(!GameCanvas.smallScreen)
        {
            // Direction 2 steps back a column, 0 forward a column, 1 up a row and 3 down a row;
            // moved makes the slot lookup run once per handled press.
            boolean moved = false;
            if(isState((byte)1))
            {
                int i = sizeHint % columns;
                int j = sizeHint / columns;
                int slotLimit = compactMode ? maxSlotsAlt : maxSlots;
                if(GameCanvas.isDirectionHeld(2))
                {
                    // Stepping back from column 0 hands focus to state 0; stepping forward past
                    // the last column or last slot hands it to the stat list. Example: with 3
                    // columns and sizeHint 5 the column is 2, so a forward move goes to state 2.
                    if(i > 0)
                        sizeHint--;
                    else
                        setState((byte)0);
                    GameCanvas.clearDirection(2);
                    moved = true;
                } else
                if(GameCanvas.isDirectionHeld(0))
                {
                    if(i < columns - 1 && sizeHint + 1 < slotLimit)
                        sizeHint++;
                    else
                        setState((byte)2);
                    GameCanvas.clearDirection(0);
                    moved = true;
                } else
                if(GameCanvas.isDirectionHeld(1))
                {
                    // Vertical moves stay inside the grid; a move down is refused when the slot
                    // below is past the slot limit, for example slot 3 with 3 columns and 5
                    // compact slots, since 6 is not below 5.
                    if(j > 0)
                        sizeHint -= columns;
                    GameCanvas.clearDirection(1);
                    moved = true;
                } else
                if(GameCanvas.isDirectionHeld(3))
                {
                    if(j < rows - 1 && sizeHint + columns < slotLimit)
                        sizeHint += columns;
                    GameCanvas.clearDirection(3);
                    moved = true;
                }
                if(moved)
                    refreshItems();
            } else
            if(isState((byte)2))
            {
                // In the stat list, direction 2 returns focus to the grid, and 1 and 3 move
                // selected within the list bounds, scrolling so that row sits near the middle of
                // the visible area.
                if(GameCanvas.isDirectionHeld(2))
                {
                    setState((byte)1);
                    GameCanvas.clearDirection(2);
                }
                if(GameCanvas.isDirectionHeld(1))
                {
                    selected--;
                    if(selected < 0)
                        selected = 0;
                    // Example: row 10 with 14 px lines in a 100 px area asks for offset 140 - 50 =
                    // 90.
                    scroller.scrollTo(selected * GameCanvas.lineHeight - PopupMenu.contentHeight / 2);
                    scrolling = true;
                    GameCanvas.clearDirection(1);
                } else
                if(GameCanvas.isDirectionHeld(3))
                {
                    selected++;
                    if(selected > Actor.vecAllInfo.size() - 1)
                        selected = (byte)(Actor.vecAllInfo.size() - 1);
                    scroller.scrollTo(selected * GameCanvas.lineHeight - PopupMenu.contentHeight / 2);
                    scrolling = true;
                    GameCanvas.clearDirection(3);
                }
            }
        } else
        {
            // Small screens have no grid: direction 2 leaves to state 0, and the list moves the
            // same way as in state 2.
            if(GameCanvas.isDirectionHeld(2))
            {
                setState((byte)0);
                GameCanvas.clearDirection(2);
            }
            if(GameCanvas.isDirectionHeld(1))
            {
                selected--;
                if(selected < 0)
                    selected = 0;
                scroller.scrollTo(selected * GameCanvas.lineHeight - PopupMenu.contentHeight / 2);
                scrolling = true;
                GameCanvas.clearDirection(1);
            } else
            if(GameCanvas.isDirectionHeld(3))
            {
                selected++;
                if(selected > Actor.vecAllInfo.size() - 1)
                    selected = (byte)(Actor.vecAllInfo.size() - 1);
                scroller.scrollTo(selected * GameCanvas.lineHeight - PopupMenu.contentHeight / 2);
                scrolling = true;
                GameCanvas.clearDirection(3);
            }
        }
        super.handleAction();
    }

    public final void updateButtons()
    {
        if(!GameCanvas.smallScreen)
        {
            // A finished touch inside the grid area, while the grid has focus, picks the slot
            // whose borderWidth square at its top-left corner contains the touch; slots past the
            // active slot count are ignored.
            if(isState((byte)1) && GameCanvas.isFirstTouchInside(PopupMenu.contentX, PopupMenu.contentY, gridWidth, PopupMenu.contentHeight, 0) && GameCanvas.touchEnded[0])
            {
                for(int i = 0; i < slotPositions.length; i++)
                {
                    if(!GameCanvas.isFirstTouchInside(slotPositions[i][0], slotPositions[i][1], PopupMenu.borderWidth, PopupMenu.borderWidth, 0))
                        continue;
                    int j = i;
                    byte slotLimit = maxSlots;
                    if(compactMode)
                        slotLimit = maxSlotsAlt;
                    if(j >= 0 && j < slotLimit)
                    {
                        if(j != sizeHint)
                            sizeHint = j;
                        if(!isState((byte)1))
                        {
                            setState((byte)1);
                            release(getSlotItems());
                        }
                        refreshItems();
                    }
                }

            }
            // A touch or drag right of the grid moves focus to the stat list and drops the
            // selected item, which lets the row hit test below run.
            if(GameCanvas.isTouchInside(PopupMenu.contentX + gridWidth, PopupMenu.contentY, PopupMenu.contentWidth - gridWidth, PopupMenu.contentHeight, 0) && (GameCanvas.touchEnded[0] || GameCanvas.touchDragged[0]) && !isState((byte)2))
            {
                setState((byte)2);
                selectedItem = null;
            }
            if(selectedItem == null && GameCanvas.isTouchInside(PopupMenu.itemX, PopupMenu.itemY, PopupMenu.contentWidth, PopupMenu.contentHeight, 0) && (GameCanvas.touchEnded[0] || GameCanvas.touchDragged[0]))
            {
                if(!isState((byte)2))
                    setState((byte)2);
                if(GameCanvas.touchEnded[0])
                {
                    // The touched row counts from the list top including the scroll offset: a
                    // touch 30 px below itemY with offset 40 and 14 px lines gives 70 / 14 = 5,
                    // accepted only if the list has more than five rows.
                    int k = (GameCanvas.touchY[0] - PopupMenu.itemY + scroller.offset) / GameCanvas.lineHeight;
                    int l = Actor.vecAllInfo.size();
                    if(k >= 0 && k < l && selected != k)
                        selected = (byte)k;
                }
                scrolling = true;
            }
            if(isState((byte)2))
                scroller.reset();
        } else
        {
            if(GameCanvas.isTouchInside(PopupMenu.contentX, PopupMenu.contentY, PopupMenu.contentWidth, PopupMenu.contentHeight, 0) && (GameCanvas.touchEnded[0] || GameCanvas.touchDragged[0]))
            {
                if(!isState((byte)2))
                    setState((byte)2);
                if(GameCanvas.touchEnded[0])
                {
                    int row = (GameCanvas.touchY[0] - PopupMenu.contentY + scroller.offset) / GameCanvas.lineHeight;
                    int count = Actor.vecAllInfo.size();
                    if(row >= 0 && row < count && selected != row)
                        selected = (byte)row;
                }
                scrolling = true;
            }
            if(isState((byte)2))
                scroller.reset();
        }
        // Each command button checks its own click after the touch handling above.
        if(commands != null)
        {
            for(int l = 0; l < commands.size(); l++)
            {
                MenuButton button;
                (button = (MenuButton)commands.get(l)).checkClick();
            }

        }
        super.updateButtons();
    }

    /**
     * Draws the slot grid in three passes so each layer covers the one before: slot backgrounds,
     * then items, then the frame image on each cell. Cells whose index reaches the active slot
     * count are skipped.
     */
    private void drawFrame(ScaledGraphics g, int originX, int originY, int colCount, int rowCount)
    {
        int tileHeight = 0;
        int tileWidth = 0;
        if(HudRenderer.frameImages[6] != null)
        {
            tileWidth = ResourceImage.tilesWide(HudRenderer.frameImages[6].image);
            tileHeight = ResourceImage.tilesHigh(HudRenderer.frameImages[6].image);
        }
        for(int row = 0; row < rowCount; row++)
        {
            for(int col = 0; col < colCount; col++)
            {
                byte slotLimit = maxSlots;
                if(compactMode)
                    slotLimit = maxSlotsAlt;
                if(row * colCount + col >= slotLimit)
                    continue;
                int x = originX + PopupMenu.rowGap + col * (cellSize + PopupMenu.rowGap);
                int y = originY + PopupMenu.rowGap + row * (cellSize + PopupMenu.rowGap);
                // The background sheet is cut into maxSlots strips stacked vertically, one per
                // slot: with a 160 px sheet and maxSlots 8, slot 3 uses the 20 px strip starting
                // at 60. In compact mode slots from 4 on take strips from frameImages[21],
                // counting again from 0.
                if(compactMode && row * colCount + col >= 4)
                    g.drawImageRegion(HudRenderer.frameImages[21], 0, (row * colCount + col - 4) * (tileHeight / maxSlots), tileWidth, tileHeight / maxSlots, 0, x + cellSize / 2, y + cellSize / 2, 3);
                else
                    g.drawImageRegion(HudRenderer.frameImages[6], 0, (row * colCount + col) * (tileHeight / maxSlots), tileWidth, tileHeight / maxSlots, 0, x + cellSize / 2, y + cellSize / 2, 3);
            }

        }

        for(int slot = 0; slot < slotPositions.length; slot++)
        {
            ObjectList items = Player.equipList;
            if(compactMode)
                items = Player.fashionList;
            Item item;
            // Items are placed by their extra field, which is matched against slot indexes
            // elsewhere, not by their order in the list.
            if((item = (Item)items.get(slot)) != null)
                item.draw(g, slotPositions[item.extra][0], slotPositions[item.extra][1], cellSize, true, true);
        }

        for(int row = 0; row < rowCount; row++)
        {
            for(int col = 0; col < colCount; col++)
            {
                byte slotLimit = maxSlots;
                if(compactMode)
                    slotLimit = maxSlotsAlt;
                if(row * colCount + col >= slotLimit)
                    continue;
                int x = originX + PopupMenu.rowGap + col * (cellSize + PopupMenu.rowGap);
                int y = originY + PopupMenu.rowGap + row * (cellSize + PopupMenu.rowGap);
                // The frame is drawn at the cell's top-left corner while backgrounds are drawn
                // around its centre, both sized by the same cellSize.
                g.drawImageRegion(HudRenderer.frameImages[4], 0, 0, ResourceImage.tilesWide(HudRenderer.frameImages[4].image), ResourceImage.tilesHigh(HudRenderer.frameImages[4].image), 0, x, y, 0);
            }

        }

    }

    public final void render(ScaledGraphics g)
    {
        super.render(g);
        if(!GameCanvas.smallScreen)
        {
            // Two numeric player values go at the top right; the second is placed left of the
            // first by the first one's text width plus further spacing.
            String s = (new StringBuffer()).append(GameScreen.player.shortVarA).toString();
            int j = PopupMenu.contentX + PopupMenu.contentWidth - 2;
            HudRenderer.drawIconLabel(g, s, Font.defaultFont, HudRenderer.boxTiles, 1, 0, j, PopupMenu.contentY + 2, 1, 2, null);
            String s1 = (new StringBuffer()).append(GameScreen.player.shortVarB).toString();
            int secondX = j - Font.defaultFont.stringWidth(s) - HudRenderer.boxTiles.image - 10;
            HudRenderer.drawIconLabel(g, s1, Font.defaultFont, HudRenderer.lockSprites, 1, 0, secondX, PopupMenu.contentY + 2, 1, 2, null);
        }
        if(GameCanvas.pointerEnabled && commands != null && GameCanvas.isNoScreenActive())
        {
            for(int i = 0; i < commands.size(); i++)
            {
                MenuButton button;
                (button = (MenuButton)commands.get(i)).updateAndDraw(g, button.posX, button.posY);
            }

        }
        if(!GameCanvas.smallScreen)
        {
            if(HudRenderer.tabTiles != null)
            {
                // Each clip or translate below is followed by GameCanvas.applyCamera before the
                // next part is drawn with a different clip.
                g.setClip(PopupMenu.contentX, PopupMenu.contentY, PopupMenu.contentWidth, PopupMenu.contentHeight);
                HudRenderer.tabTiles.drawTiles(0, centerX, titleY - 10, 0, 3, g);
                GameCanvas.applyCamera(g);
            }
            drawFrame(g, slotPositions[0][0] - 2, slotPositions[0][1] - 2, columns, rows);
            HudRenderer.drawFramedBox(g, PopupMenu.itemX, PopupMenu.itemY, PopupMenu.itemWidth, PopupMenu.itemHeight, 1, PopupMenu.visibleRows, PopupMenu.borderWidth + PopupMenu.rowGap, true);
            GameScreen.player.drawCharacter(g, centerX, titleY, 0, true, true);
            g.setClip(PopupMenu.contentX, PopupMenu.contentY + 2, PopupMenu.contentWidth, PopupMenu.contentHeight - 2);
            drawCommands(g);
            GameCanvas.applyCamera(g);
            if(isState((byte)1))
            {
                int slot;
                // sizeHint is -1 when resetTimer found input not ready, so no slot cursor is drawn
                // then.
                if((slot = sizeHint) >= 0)
                {
                    g.setClip(PopupMenu.contentX, PopupMenu.contentY, PopupMenu.contentWidth, PopupMenu.contentHeight);
                    itemX2 = slotPositions[slot][0];
                    itemY2 = slotPositions[slot][1];
                    g.drawImage(HudRenderer.buttonPressed, itemX2, itemY2, 0);
                    PopupMenu.drawCursor(g, slot, itemX2, itemY2, PopupMenu.contentY, PopupMenu.contentHeight, cellSize, 0);
                    GameCanvas.applyCamera(g);
                }
            }
            g.setClip(PopupMenu.itemX, PopupMenu.itemY + 2, PopupMenu.itemWidth, PopupMenu.contentHeight - 2);
            // The stat list is shifted up by the scroll offset inside its clip, matching the row
            // arithmetic used for touches in updateButtons.
            g.translate(0, -scroller.offset);
            drawInfo(g, PopupMenu.itemX + 2, PopupMenu.itemY + 2, PopupMenu.itemWidth - 1);
            if(selectedItem != null && isState((byte)1))
                drawNodeDetails(g, selectedItem, infoItems, PopupMenu.itemX, PopupMenu.itemY, 0);
            if(isState((byte)2))
            {
                GameCanvas.applyCamera(g);
                return;
            }
            GameCanvas.applyCamera(g);
        } else
        {
            g.setClip(PopupMenu.contentX + 1, PopupMenu.contentY + 2, PopupMenu.contentWidth - 2, PopupMenu.contentHeight - 4);
            g.translate(0, -scroller.offset);
            drawInfo(g, PopupMenu.contentX + 2, PopupMenu.contentY + 2, PopupMenu.contentWidth - 1);
            GameCanvas.applyCamera(g);
        }
    }

    private static void drawCommands(ScaledGraphics g)
    {
        // One value is drawn per vecResist entry at invPositions[j], so the list may hold no more
        // entries than cmdIds has ids, as resetCommands ensures.
        int i = Actor.vecResist.size();
        for(int j = 0; j < i; j++)
        {
            Font font = null;
            ActorSpec spec = (ActorSpec)Actor.vecResist.get(j);
            int x = invPositions[j][0];
            int y = invPositions[j][1];
            font = HudRenderer.selectFont(0, 1);
            // Each value is formatted with the value type of the itemNames entry indexed by the
            // spec's x.
            HudRenderer.drawIconLabel(g, Item.formatValue(spec.y, Item.itemNames[spec.x].valueType), font, HudRenderer.scoreTiles, 1, j, x + 2, y, 2, 2, null);
        }

    }

    private void drawInfo(ScaledGraphics g, int i, int j, int k)
    {
        try
        {
            // Without a pointer, a 1 px line under the selected row marks the keyboard selection:
            // row 2 with 14 px lines puts it at j + 42.
            if(!GameCanvas.pointerEnabled)
            {
                g.setColor(-8948105);
                g.fillRect(i - 1, j + (selected + 1) * GameCanvas.lineHeight, k - 1, 1);
            }
            int count = Actor.vecAllInfo.size();
            for(int row = 0; row < count; row++)
            {
                Font font = null;
                ActorSpec spec = (ActorSpec)Actor.vecAllInfo.get(row);
                // Each row's font follows spec.kind; the label is drawn at x i and the formatted
                // value at the far edge, 2 px inside the width k.
                font = HudRenderer.selectFont(0, spec.kind);
                font.drawString(g, Item.itemNames[spec.x].label, i, j + row * GameCanvas.lineHeight, 0);
                font.drawString(g, Item.formatValue(spec.y, Item.itemNames[spec.x].valueType), (i + k) - 2, j + row * GameCanvas.lineHeight, 1);
            }

        }
        catch(Exception e)
        {
            // An exception while drawing rows is printed and ends only this list pass, so render
            // carries on.
            e.printStackTrace();
        }
    }

    /**
     * Takes the player's name as the title when it is not empty, recomputes the scroll limit for
     * the current stat count and resets the slot selection.
     */
    public final void resetTimer()
    {
        if(GameScreen.player != null && !GameScreen.player.name.equals(""))
            title = GameScreen.player.name;
        super.resetTimer();
        commands.clear();
        int i = Actor.vecAllInfo.size();
        int j = i * GameCanvas.lineHeight - PopupMenu.contentHeight + PopupMenu.rowGap;
        scroller.setMaxOffset(j);
        init();
        // When input is ready the first slot is chosen and, if the active list holds any item, its
        // buttons are built; otherwise the slot index goes to -1 and only the toggle button
        // remains.
        if(GameCanvas.isInputReady())
        {
            sizeHint = 0;
            ObjectList items = Player.equipList;
            if(compactMode)
                items = Player.fashionList;
            if(items.size() > 0)
                release(getSlotItems());
        } else
        {
            sizeHint = -1;
            release(null);
            selectedItem = null;
        }
    }

    /**
     * Returns the action list of the item whose extra field equals sizeHint, and on a match sets
     * selectedItem, scrolls to its detail text and rebuilds infoItems. It returns null with no
     * current screen, outside state 1, or when no item matches, leaving selectedItem null in that
     * last case.
     */
    private ObjectList getSlotItems()
    {
        if(GameCanvas.currentScreen == null || !isState((byte)1))
            return null;
        ObjectList items = Player.equipList;
        if(compactMode)
            items = Player.fashionList;
        if(items.size() <= 0)
            selectedItem = null;
        int i = items.size();
        for(int j = 0; j < i; j++)
        {
            Item item = null;
            if((item = (Item)items.get(j)) != null)
            {
                if(item.extra == sizeHint)
                {
                    selectedItem = item;
                    scrollTo(selectedItem.messageHeight, 2);
                    ObjectList slotList = selectedItem.getSlotList(selectedItem.kind);
                    infoItems = Item.buildInfoList(selectedItem);
                    return slotList;
                }
                selectedItem = null;
            } else
            {
                selectedItem = null;
            }
        }

        return null;
    }

    /**
     * With no list, only the toggle button is offered, laid out on screen with a pointer or bound
     * as the bottom soft key without one. Otherwise the toggle is appended to the given list; if
     * that pushes the count past PopupMenu.layoutMode only closeButton is offered, else the list
     * itself becomes commands.
     */
    public final void release(ObjectList objects)
    {
        topButton = null;
        bottomButton = null;
        commands.clear();
        if(objects == null)
        {
            if(GameCanvas.pointerEnabled)
            {
                commands.add(buttonToggle);
                for(int i = 0; i < commands.size(); i++)
                {
                    MenuButton button = (MenuButton)commands.get(i);
                    if(GameCanvas.pointerEnabled)
                        PopupMenu.layoutButton(PopupMenu.panelX, PopupMenu.panelY, PopupMenu.panelWidth, PopupMenu.panelHeight, PopupMenu.itemWidth, button, i, PopupMenu.layoutMode, commands.size());
                    else
                    {
                        if(i == 0)
                            topButton = button;
                        if(i == 1)
                            bottomButton = button;
                        if(i == 2)
                            sideButton = button;
                    }
                }

            } else
            {
                bottomButton = buttonToggle;
            }
            return;
        }
        objects.add(buttonToggle);
        if(objects.size() > PopupMenu.layoutMode)
        {
            if(GameCanvas.pointerEnabled)
            {
                closeButton = PopupMenu.layoutButton(PopupMenu.panelX, PopupMenu.panelY, PopupMenu.panelWidth, PopupMenu.panelHeight, PopupMenu.itemWidth, closeButton, 1, PopupMenu.layoutMode, 1);
                commands.add(closeButton);
                return;
            }
            bottomButton = closeButton;
            return;
        }
        // commands now refers to the caller's list, so the next release clears that same list;
        // without a pointer, indexes 0, 1 and 2 become the top, bottom and side buttons.
        commands = objects;
        for(int j = 0; j < commands.size(); j++)
        {
            MenuButton button = (MenuButton)commands.get(j);
            if(GameCanvas.pointerEnabled)
                PopupMenu.layoutButton(PopupMenu.panelX, PopupMenu.panelY, PopupMenu.panelWidth, PopupMenu.panelHeight, PopupMenu.itemWidth, button, j, PopupMenu.layoutMode, commands.size());
            else
            {
                if(j == 0)
                    topButton = button;
                if(j == 1)
                    bottomButton = button;
                if(j == 2)
                    sideButton = button;
            }
        }

    }

    public final void onDismiss()
    {
        super.onDismiss();
        // After the base dismissal, the detail text is scrolled back to the selected item.
        if(selectedItem != null)
            scrollTo(selectedItem.messageHeight, 2);
    }

    public final void createButtons()
    {
        // Ids 2, 3 and 4 are the action ids handled in onHover.
        buttonInfo = new MenuButton(Strings.unequipLabel, 2, this);
        buttonCmd = new MenuButton(Strings.unequipLabel, 3, this);
        buttonToggle = new MenuButton(Strings.toggleLabel, 4, this);
    }

    private ScrollBar scroller;
    private byte columns;
    private byte rows;
    private ObjectList infoItems;
    private ObjectList commands;
    private Item selectedItem;
    /**
     * Row index into Actor.vecAllInfo, stored as a byte.
     */
    private byte selected;
    private int gridWidth;
    private int listWidth;
    private int titleY;
    private int centerX;
    private int listY;
    private int itemX2;
    private int itemY2;
    private int cellSize;
    /**
     * Slot counts for the normal and the compact grid; compactMode picks which one limits moves,
     * touches and drawing.
     */
    public static byte maxSlots;
    public static byte maxSlotsAlt;
    /**
     * Shared by all instances and rebuilt by each constructor; indexed by slot or command
     * position, with x at [0] and y at [1].
     */
    private static int slotPositions[][];
    private static int invPositions[][];
    private MenuButton buttonToggle;
    private boolean compactMode;
    private boolean scrolling;
    /**
     * Ticks since the last list move, compared with PopupMenu.timeout in tick.
     */
    private byte scrollTimer;
    public MenuButton buttonInfo;
    public MenuButton buttonCmd;
    private static byte cmdIds[];

    static 
    {
        // Registers the class under id 14 and sets the static defaults; clears empties them, so
        // cinitclone must run again before a constructor, isCmdId or resetCommands reads cmdIds.
        Static.regClass(14);
        cinitclone();
    }

    public static void cinitclone()
    {
        cmdIds = (new byte[] {
            15, 16, 17, 18
        });
        maxSlots = 8;
        maxSlotsAlt = 5;
    }

    public static void clears()
    {
        cmdIds = null;
        maxSlots = 0;
        maxSlotsAlt = 0;
        slotPositions = (int[][])null;
        invPositions = (int[][])null;
    }
}

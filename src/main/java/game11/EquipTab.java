/*
 * Shows the player's equipment slots as a grid under the player figure, with currency totals at
 * the top and a scrollable detail list for the item in the selected slot. bigMode switches the
 * grid between the equipment and fashion lists and sets how many slots are active. Key moves,
 * pointer drags and resetTimer all pass through refreshItems or getInstance. getInstance finds the
 * item in slot slotCount, stores it in selectedItem and returns its commands. release then lays
 * those commands out with the toggle button panel. Selection and details apply only while
 * GameScreen3 state 1 is active, and tick drops back to the toggle button alone when it is not.
 */
package game11;

public final class EquipTab extends EntryListPanel
{

    /**
     * Scrolls the detail text of the selected item. Its limit comes from the number of lines in
     * Creature.allInfoVec.
     */
    private ScrollBar scrollBar;
    /**
     * The item in the selected slot, or null when that slot is empty or no slot is selected.
     */
    private Item selectedItem;
    /**
     * Detail lines built from selectedItem by getInstance and drawn by drawFeatureDetail.
     */
    private ObjectList infoSelectList = new ObjectList("Tab_Equip vecInfoSS");
    private ObjectList cmdList = new ObjectList("Tab_Equip vecCmd");
    private byte cols;
    private byte rows;
    private int itemX;
    private int itemY;
    private int cellSize;
    private int gridWidth;
    private int infoX;
    private int infoY;
    /**
     * When true, the grid shows the fashion list and is capped at maxSlotsAlt slots; otherwise it
     * shows the equipment list and is capped at maxSlots.
     */
    private boolean bigMode = false;
    /**
     * Top-left corner of each slot cell, shared by drawing and pointer hit tests. clears nulls it,
     * so the constructor must run again before drawing.
     */
    private static int slotPositions[][];
    /**
     * The toggle button for bigMode. release appends it to every command set.
     */
    public MenuItem panel;
    private boolean dirty = false;
    private byte mode = 0;

    public EquipTab(String title)
    {
        priority = 6;
        label = title;
        iconIndex = 1;
        cellSize = GameImage.getScaledWidth(HudPanels.vecFrameImages[4].target);
        slotCount = 0;
        cols = maxCols;
        // Rounds up so that a partial last row still gets a row. For example, 10 slots in 4
        // columns give 3 rows.
        rows = (byte)(MyInfoTab.maxSlots % cols != 0 ? MyInfoTab.maxSlots / cols + 1 : MyInfoTab.maxSlots / cols);
        slotPositions = IntPairs.createPairs(MyInfoTab.maxSlots, 2);
        // the slot grid sits at the bottom of the content area
        for(int i = 0; i < slotPositions.length; i++)
        {
            // Slots fill left to right and then wrap. Each cell advances by cellSize plus cellGap.
            slotPositions[i][0] = contentX + cellGap + (i % cols) * (cellSize + cellGap);
            // Subtracting the full grid height from the content bottom anchors the last row to the
            // bottom edge.
            slotPositions[i][1] = (contentY + contentHeight) - rows * (cellSize + cellGap) + cellGap + (i / cols) * (cellSize + cellGap);
        }

        int lineCount;
        // The scroll range is the total height of the info lines beyond the view, plus one gap.
        int maxOffset = (lineCount = Creature.allInfoVec.size()) * GameScreen2.chatLineHeight - contentHeight + cellGap;
        scrollBar = new ScrollBar(detailX, detailY, contentWidth, contentHeight, 0, 0, maxOffset, true);
        gridWidth = cols * (cellSize + 3);
        infoX = contentX + contentWidth / 2;
        // Places the player figure 10 pixels above the grid, but never lower than the middle of
        // the content area.
        infoY = slotPositions[0][1] - 10;
        if(infoY > contentY + contentHeight / 2)
            infoY = contentY + contentHeight / 2;
    }

    public final void tick()
    {
        int previousOffset = scrollBar.offset;
        scrollBar.update();
        // While the scroll bar is resting and not being dragged, its position is synced to the
        // selected item.
        if(scrollBar.offset == previousOffset && !scrollBar.dragging && selectedItem != null)
            syncScroll();
        if(!GameScreen3.hasState((byte)1))
            release(null);
        if(selectedItem != null && GameScreen3.hasState((byte)1))
        {
            trackDrag(selectedItem.listHeight, screenBottom - GameScreen2.chatLineHeight - 5);
            trackHeight(selectedItem);
        }
        super.tick();
    }

    public final void handleActions()
    {
        int moved = 0;
        int column = slotCount % cols;
        int row = slotCount / cols;
        if(GameScreen2.isDirectionPressed(2))
        {
            // Moving left from the first column leaves the grid by switching to state 0 instead of
            // wrapping.
            if(column > 0)
                slotCount--;
            else
                GameScreen3.setState((byte)0);
            GameScreen2.releaseDirection(2);
            moved = 1;
        } else
        if(GameScreen2.isDirectionPressed(0))
        {
            if(column < cols - 1)
                slotCount++;
            GameScreen2.releaseDirection(0);
            moved = 1;
        } else
        if(GameScreen2.isDirectionPressed(1))
        {
            if(row > 0)
                slotCount -= cols;
            GameScreen2.releaseDirection(1);
            moved = 1;
        } else
        if(GameScreen2.isDirectionPressed(3))
        {
            if(row < rows - 1)
                slotCount += cols;
            GameScreen2.releaseDirection(3);
            moved = 1;
        }
        // All four directions can step past the active slot count in a partial last row, so
        // slotCount is clamped after the move.
        byte slotLimit = MyInfoTab.maxSlots;
        if(bigMode)
            slotLimit = MyInfoTab.maxSlotsAlt;
        if(slotCount > slotLimit - 1)
            slotCount = slotLimit - 1;
        // moved is also set when the cursor stays at an edge, so the commands are rebuilt anyway.
        if(moved != 0)
            refreshItems();
        super.handleActions();
    }

    public final void updateButtons()
    {
        // Slot picking by pointer needs state 1, a press inside the grid's width and the drag flag
        // on the first pointer.
        if(GameScreen3.hasState((byte)1) && GameScreen2.isPointerInFirstRect(contentX, contentY, gridWidth, contentHeight, 0) && GameScreen2.pointerDragged[0])
        {
            for(int i = 0; i < slotPositions.length; i++)
                if(GameScreen2.isPointerInFirstRect(slotPositions[i][0], slotPositions[i][1], slotSize, slotSize, 0))
                {
                    int slot = i;
                    byte slotLimit = MyInfoTab.maxSlots;
                    if(bigMode)
                        slotLimit = MyInfoTab.maxSlotsAlt;
                    // Cells beyond the active mode's slot count are ignored even though their
                    // positions exist.
                    if(slot < 0 || slot >= slotLimit)
                        continue;
                    if(slot != slotCount)
                        slotCount = slot;
                    if(!GameScreen3.hasState((byte)1))
                    {
                        GameScreen3.setState((byte)1);
                        release(getInstance());
                    }
                    refreshItems();
                }

        }
        if(cmdList != null)
        {
            for(int i = 0; i < cmdList.size(); i++)
            {
                MenuItem command;
                (command = (MenuItem)cmdList.get(i)).update();
            }

        }
        super.updateButtons();
    }

    /**
     * Draws the grid in three passes so that items sit above the slot icons and the frames sit
     * above both. Slots at or past the active limit are skipped in the icon and frame passes.
     */
    private void drawSlots(ScaledGraphics g, int x, int y, int columns, int rowCount)
    {
        int iconWidth = 0;
        int iconHeight = 0;
        if(HudPanels.vecFrameImages[6] != null)
        {
            iconWidth = GameImage.getScaledWidth(HudPanels.vecFrameImages[6].target);
            iconHeight = GameImage.getScaledHeight(HudPanels.vecFrameImages[6].target);
        }
        for(int row = 0; row < rowCount; row++)
        {
            for(int column = 0; column < columns; column++)
            {
                byte slotLimit = MyInfoTab.maxSlots;
                if(bigMode)
                    slotLimit = MyInfoTab.maxSlotsAlt;
                // Stops cells past the active limit from being drawn in a partial last row.
                if(row * columns + column >= slotLimit)
                    continue;
                int cellX = x + cellGap + column * (cellSize + cellGap);
                int cellY = y + cellGap + row * (cellSize + cellGap);
                // Each slot icon is one horizontal band of a sheet cut into maxSlots equal bands.
                // For example, with a 200-high sheet and 10 slots, slot 3 uses rows 60 to 79. In
                // fashion mode, slots from index 4 on use sheet 21 with the band index shifted
                // down by 4. Each icon is centred on its cell.
                if(bigMode && row * columns + column >= 4)
                    g.drawImageRegion(HudPanels.vecFrameImages[21], 0, ((row * columns + column) - 4) * (iconHeight / MyInfoTab.maxSlots), iconWidth, iconHeight / MyInfoTab.maxSlots, 0, cellX + cellSize / 2, cellY + cellSize / 2, 3);
                else
                    g.drawImageRegion(HudPanels.vecFrameImages[6], 0, (row * columns + column) * (iconHeight / MyInfoTab.maxSlots), iconWidth, iconHeight / MyInfoTab.maxSlots, 0, cellX + cellSize / 2, cellY + cellSize / 2, 3);
            }

        }

        for(int i = 0; i < slotPositions.length; i++)
        {
            ObjectList items = PlayerActor.equipment;
            if(bigMode)
                items = PlayerActor.fashion;
            Item item;
            // Items are placed by their own slotIndex, not by their position in the list.
            if((item = (Item)items.get(i)) != null)
                item.drawItem(g, slotPositions[item.slotIndex][0], slotPositions[item.slotIndex][1], cellSize, true, true);
        }

        for(int row = 0; row < rowCount; row++)
        {
            for(int column = 0; column < columns; column++)
            {
                byte slotLimit = MyInfoTab.maxSlots;
                if(bigMode)
                    slotLimit = MyInfoTab.maxSlotsAlt;
                if(row * columns + column >= slotLimit)
                    continue;
                int cellX = x + cellGap + column * (cellSize + cellGap);
                int cellY = y + cellGap + row * (cellSize + cellGap);
                g.drawImageRegion(HudPanels.vecFrameImages[4], 0, 0, GameImage.getScaledWidth(HudPanels.vecFrameImages[4].target), GameImage.getScaledHeight(HudPanels.vecFrameImages[4].target), 0, cellX, cellY, 0);
            }

        }

    }

    public final void renderHud(ScaledGraphics g)
    {
        super.renderHud(g);
        String primary = (new StringBuffer()).append(Game2.player.primaryCurrency).toString();
        int primaryX = contentX + contentWidth - 2;
        HudPanels.drawLabeledIcon(g, primary, TextRenderer.font, HudPanels.flagSprite, 1, 0, primaryX, contentY + 2, 1, 2, null);
        String secondary = (new StringBuffer()).append(Game2.player.secondaryCurrency).toString();
        // The second amount sits left of the first. Its x is the first amount's text width, the
        // flag sprite width and a 10-pixel gap further left.
        int secondaryX = primaryX - TextRenderer.font.stringWidth(primary) - HudPanels.flagSprite.width - 10;
        HudPanels.drawLabeledIcon(g, secondary, TextRenderer.font, HudPanels.ringSprite, 1, 0, secondaryX, contentY + 2, 1, 2, null);
        if(GameScreen2.hasPointerEvents && cmdList != null && GameScreen2.isDialogClosed())
        {
            for(int i = 0; i < cmdList.size(); i++)
            {
                MenuItem command;
                (command = (MenuItem)cmdList.get(i)).render(g, command.posX, command.posY);
            }

        }
        if(HudPanels.scrollSprite != null)
        {
            g.setClipRect(contentX, contentY, contentWidth, contentHeight);
            HudPanels.scrollSprite.draw(0, infoX, infoY - 10, 0, 3, g);
            GameScreen2.clipScreen(g);
        }
        // The 2-pixel shift lines the grid up with the slot positions, which already include a
        // cellGap.
        drawSlots(g, slotPositions[0][0] - 2, slotPositions[0][1] - 2, cols, rows);
        Game2.player.draw(g, infoX, infoY, 0, true, true);
        if(GameScreen3.hasState((byte)1))
        {
            int index = slotCount;
            g.setClipRect(contentX, contentY, contentWidth, contentHeight);
            // The slot cursor is cached here so that onActivate can place itself next to the
            // selected cell.
            itemX = slotPositions[index][0];
            itemY = slotPositions[index][1];
            g.drawImage(HudPanels.tileImage, itemX, itemY, 0);
            drawMarker(g, index, itemX, itemY, contentY, contentHeight, cellSize, 0);
            GameScreen2.clipScreen(g);
        }
        g.setClipRect(detailX + 2, detailY + 2, contentWidth - 4, contentHeight - 4);
        // The detail list is clipped 2 pixels inside its box and shifted by the scroll offset.
        g.translate(0, -scrollBar.offset);
        if(selectedItem != null && GameScreen3.hasState((byte)1))
            drawFeatureDetail(g, selectedItem, infoSelectList, detailX, detailY, 0);
    }

    public final void resetTimer()
    {
        // The tab title becomes the player's name when one is set.
        if(Game2.player != null && !Game2.player.displayName.equals(""))
            label = Game2.player.displayName;
        super.resetTimer();
        cmdList.clear();
        int lineCount;
        int maxOffset = (lineCount = Creature.allInfoVec.size()) * GameScreen2.chatLineHeight - contentHeight + cellGap;
        scrollBar.setMaxOffset(maxOffset);
        prepare();
        // When interaction is allowed, the selection resets to the first slot. Otherwise slotCount
        // becomes -1 and only the toggle button remains.
        if(GameScreen2.canInteract())
        {
            slotCount = 0;
            ObjectList items = PlayerActor.equipment;
            if(bigMode)
                items = PlayerActor.fashion;
            if(items.size() > 0)
                release(getInstance());
        } else
        {
            slotCount = -1;
            release(null);
            selectedItem = null;
        }
    }

    /**
     * Outside a scene or outside state 1 it returns null, which gives the toggle-only command set.
     */
    private ObjectList getInstance()
    {
        if(GameScreen2.currentScene != null && GameScreen3.hasState((byte)1))
        {
            ObjectList items = PlayerActor.equipment;
            if(bigMode)
                items = PlayerActor.fashion;
            // Any item that does not match clears selectedItem, so if no item sits in the selected
            // slot, selectedItem ends up null and null is returned.
            if(items.size() <= 0)
                selectedItem = null;
            int count = items.size();
            for(int i = 0; i < count; i++)
            {
                Item item = null;
                if((item = (Item)items.get(i)) != null)
                {
                    if(item.slotIndex == slotCount)
                    {
                        selectedItem = item;
                        // Scrolls the detail view to the item and builds its detail lines before
                        // handing back its commands.
                        scrollTo(selectedItem.listHeight, 2);
                        ObjectList commands = selectedItem.getInfoByIndex(selectedItem.subtype);
                        infoSelectList = Item.buildInfoList(selectedItem);
                        return commands;
                    }
                    selectedItem = null;
                } else
                {
                    selectedItem = null;
                }
            }

            return null;
        }
        return null;
    }

    private void refreshItems()
    {
        prepare();
        release(getInstance());
    }

    public final void onHide()
    {
        super.onHide();
        // The selection is clamped to the last grid cell before the commands are rebuilt.
        if(slotCount >= slotPositions.length)
            slotCount = slotPositions.length - 1;
        refreshItems();
    }

    public final void release(ObjectList commands)
    {
        firstCommand = null;
        secondCommand = null;
        cmdList.clear();
        // With no commands, only the toggle button is offered. On pointer devices it is laid out
        // as a button, and otherwise it becomes the second soft key.
        if(commands == null)
        {
            if(GameScreen2.hasPointerEvents)
            {
                cmdList.add(panel);
                for(int i = 0; i < cmdList.size(); i++)
                {
                    MenuItem command = (MenuItem)cmdList.get(i);
                    if(GameScreen2.hasPointerEvents)
                    {
                        layoutButton(buttonX, buttonY, buttonWidth, buttonHeight, buttonSpacing, command, i, maxButtons, cmdList.size());
                    } else
                    {
                        if(i == 0)
                            firstCommand = command;
                        if(i == 1)
                            secondCommand = command;
                        if(i == 2)
                            thirdCommand = command;
                    }
                }

            } else
            {
                secondCommand = panel;
            }
            return;
        }
        // The toggle button is added to the caller's list, so it counts toward the button limit.
        commands.add(panel);
        // If more buttons are needed than fit, only okButton is shown, laid out as a single button
        // or given to the second soft key.
        if(commands.size() > maxButtons)
        {
            if(GameScreen2.hasPointerEvents)
            {
                okButton = layoutButton(buttonX, buttonY, buttonWidth, buttonHeight, buttonSpacing, okButton, 1, maxButtons, 1);
                cmdList.add(okButton);
            } else
            {
                secondCommand = okButton;
            }
            return;
        }
        cmdList = commands;
        for(int i = 0; i < cmdList.size(); i++)
        {
            MenuItem command = (MenuItem)cmdList.get(i);
            if(GameScreen2.hasPointerEvents)
            {
                layoutButton(buttonX, buttonY, buttonWidth, buttonHeight, buttonSpacing, command, i, maxButtons, cmdList.size());
            } else
            {
                if(i == 0)
                    firstCommand = command;
                if(i == 1)
                    secondCommand = command;
                if(i == 2)
                    thirdCommand = command;
            }
        }

    }

    public final void onActivate()
    {
        super.onActivate();
        if(selectedItem != null)
            scrollTo(selectedItem.listHeight, 2);
        // Positioned one and a half slots right of the cursor cell and below the cursor image.
        placeAt(itemX + slotSize + slotSize / 2, itemY + GameImage.getScaledHeight(HudPanels.tileImage.target) + slotSize + slotSize / 2);
    }

    public final void onPointerDown(int action, int param)
    {
        switch(action)
        {
        default:
            break;

        case 4:
            // switch between the equipment and the fashion slots
            bigMode = !bigMode;
            if(bigMode)
            {
                panel.label = Strings.toggleOnLabel;
                // The fashion grid can hold fewer active slots, so the selection is pulled back
                // inside it.
                if(slotCount > MyInfoTab.maxSlotsAlt - 1)
                    slotCount = MyInfoTab.maxSlotsAlt - 1;
            } else
            {
                panel.label = Strings.toggleOffLabel;
            }
            refreshItems();
            break;
        }
        super.onPointerDown(action, param);
    }

    public static void cinitclone()
    {
    }

    public static void clears()
    {
        slotPositions = null;
    }

    static 
    {
        // Registers this class with the shared registry under id 22.
        Static.regClass(22);
        cinitclone();
    }
}

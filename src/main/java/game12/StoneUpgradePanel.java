/*
 * Shows stones that qualify for upgrading in a scrollable grid under one result slot, and builds
 * command buttons for whichever is focused. getInstance refills the grid from the stone list,
 * layoutGrid sizes and places it, and updateSelection picks the selected item from the slot or the
 * grid cell and rebuilds the commands through buildItemList and clearReferences. handleAction
 * moves focus by direction keys, handleClicks by touch, and onMove runs the chosen command, such
 * as preview or confirm. onInventoryChanged switches to mode 1, where tick plays a timed effect on
 * the slot. render computes cursorX and cursorY, which updateSelection and onActivate read
 * afterwards.
 */
package game12;

public final class StoneUpgradePanel extends ListMenu {

    private ScrollBar scroller12;
    private ItemList commandList = new ItemList("Tab_Clan_Home cmdList");
    /**
     * Static command items offered by buildItemList; they are shared by all instances and nulled
     * by clears.
     */
    public static MenuItem levelUpItemSlot;
    public static MenuItem resultItemSlot;
    public static MenuItem fusionItemSlot;
    private int columns;
    private int rows;
    private int headerHeight;
    private int cellSize;
    private int cursorX;
    private int cursorY;
    /**
     * Set to 4 when Up leaves the top grid row; render draws the slot cursor only while it is 0 or
     * more.
     */
    private int exitDirection;
    /**
     * Index into items of the focused grid cell.
     */
    private int cursorIndex;
    /**
     * gridX and gridY are the top-left corner of the result slot, centred above the grid.
     */
    private int gridX;
    private int gridY;
    /**
     * Y of the first grid row in unscrolled content coordinates.
     */
    private int gridTop;
    /**
     * 0 for normal browsing, 1 after onInventoryChanged; picks the command set and turns on the
     * timed slot effect in tick.
     */
    private int mode;
    /**
     * Gates the focus marker drawn in render.
     */
    private boolean showEffect;
    private int modeTimer;
    private ItemList items;
    private ItemList stoneItems;
    private Item selected;
    /**
     * Preview shown in the result slot, made with Item.copyAs(item, 1).
     */
    private Item pendingResult;

    public StoneUpgradePanel(String label, ItemList stoneItems) {
        showEffect = false;
        items = new ItemList("Tab_lvupStone vecItem");
        this.stoneItems = new ItemList("Tab_lvupStone vecItem");
        flagged = true;
        itemIcon = 7;
        spare = 9;
        this.stoneItems = stoneItems;
        this.label = label;
        scroller12 = new ScrollBar(ListMenu.contentX, ListMenu.contentY, ListMenu.contentWidth, ListMenu.contentHeight, 0, 0, 10, true);
        // Cells are as wide as the slot frame image.
        cellSize = GameImage.getScaledWidth(Sidebar.images[4].image);
        headerHeight = 20;
        gridX = ListMenu.contentX + (ListMenu.contentWidth - cellSize) / 2;
        gridY = ListMenu.contentY + headerHeight;
        layoutGrid();
        updateSelection(false);
        // Set after updateSelection, so grid focus holds even though the still-empty grid made
        // updateSelection pick the slot and leave selected null.
        unusedInt = 1;
        cursorIndex = 0;
        exitDirection = 0;
        mode = 0;
        modeTimer = 0;
        showEffect = true;
    }

    /**
     * Rebuilds the grid from stoneItems, keeping only non-null items of itemType 3 with kills
     * above 0, each added as a copy made with copyAs(item, 0); the preview is dropped.
     */
    public final void getInstance() {
        pendingResult = null;
        StoneUpgradePanel panel = this;
        items.clear();

        for (int i = 0; i < panel.stoneItems.size(); i++) {
            Item item = (Item) panel.stoneItems.get(i);
            if (item != null) {
                Item scratch = new Item();
                scratch = null;
                if (item.itemType == 3 && item.kills > 0) {
                    Item copy = Item.copyAs(item, (short) 0);
                    panel.items.add(copy);
                }
            }
        }

        // Rows depend on the item count, so the layout is redone after the refill.
        panel.layoutGrid();
        unusedInt = 1;
        cursorIndex = 0;
        exitDirection = 0;
        mode = 0;
        modeTimer = 0;
        // If no stone qualified, updateSelection moves focus back to the empty result slot.
        updateSelection(true);
        showEffect = true;
    }

    private void layoutGrid() {
        int itemCount = items.size();
        columns = ListMenu.gridColumns;
        // Rows are rounded up and never fewer than 2; with 4 columns, 7 items give 2 rows and 9
        // give 3.
        rows = itemCount % columns == 0 ? itemCount / columns : itemCount / columns + 1;
        if (rows < 2) {
            rows = 2;
        }

        // Aligns the grid's bottom with the content bottom, then 486 keeps it at least two headers
        // and one cell below contentY so it never rises into the result slot.
        gridTop = ListMenu.contentY + (ListMenu.contentHeight - rows * (cellSize + ListMenu.cellSpacing));
        if (gridTop < ListMenu.contentY + ((headerHeight << 1) + cellSize)) {
            gridTop = ListMenu.contentY + ((headerHeight << 1) + cellSize);
        }

        // The grid bottom's overshoot becomes the maximum scroll. With contentY 0, height 200,
        // cell 30 and spacing 2: 6 rows put gridTop at the minimum 70, so the overshoot is 70 +
        // 192 - 200 = 62; 2 rows give gridTop 136 and an overshoot of 0.
        int overflow = gridTop + rows * (cellSize + ListMenu.cellSpacing) - (ListMenu.contentY + ListMenu.contentHeight);
        scroller12.setMaxScroll(overflow);
    }

    private void setPreview(Item item) {
        if (item != null) {
            pendingResult = new Item();
            pendingResult = Item.copyAs(item, (short) 1);
        } else {
            pendingResult = null;
        }
    }

    public final void tick() {
        super.tick();
        int prevOffset = scroller12.offset;
        scroller12.update();
        // The selected item's idle tick runs only while the scroll offset stays put and no drag is
        // in progress; any scrolling resets state instead.
        if (scroller12.offset == prevOffset && !scroller12.dragging) {
            if (selected != null) {
                tickIdle();
            }
        } else {
            resetState();
        }

        if (selected != null) {
            tickScroll(selected.lineHeight, ListMenu.detailWidth - MainGameScreen.lineHeight - 5);
            checkOverflow(selected);
        }

        int scrollY = 0;
        if (scroller12 != null) {
            scrollY = scroller12.offset;
        }

        // In mode 1, tick 2 spawns effect 155 at the centre of the result slot, shifted by the
        // scroll offset, and tick 20 turns the marker back on; later ticks only keep counting.
        if (mode == 1) {
            ++modeTimer;
            if (modeTimer == 2) {
                addWidget(155, 0, gridX + cellSize / 2, gridY + cellSize / 2 - scrollY, 0, 0);
            }

            if (modeTimer == 20) {
                showEffect = true;
            }
        }

    }

    public final void resetTimer() {
        super.resetTimer();
        commandList.clear();
        // Commands are rebuilt for the current focus after the base reset.
        clearReferences(buildItemList());
        resetState();
    }

    public final void render(ScaledGraphics graphics) {
        super.render(graphics);
        graphics.setClip(ListMenu.contentX, ListMenu.contentY, ListMenu.contentWidth, ListMenu.contentHeight);
        // Drawing below is shifted by the scroll offset and clipped to the content area.
        graphics.translate(0, -scroller12.offset);
        ScaledGraphics gfx = graphics;
        StoneUpgradePanel panel = this;

        int i;
        for (i = 0; i < panel.items.size(); i++) {
            Item item = (Item) panel.items.get(i);
            if (item != null) {
                // Item i sits at column i % columns and row i / columns; with 4 columns, item 5 is
                // at column 1, row 1.
                int x0 = ListMenu.contentX + ListMenu.cellSpacing;
                int y0 = panel.gridTop;
                x0 = x0 + i % panel.columns * (panel.cellSize + ListMenu.cellSpacing);
                y0 = y0 + i / panel.columns * (panel.cellSize + ListMenu.cellSpacing);
                item.drawItem(gfx, x0, y0, panel.cellSize, true, true);
            }
        }

        // A frame is drawn over every cell of rows × columns, empty cells included, on top of the
        // items.
        for (i = 0; i < panel.rows; i++) {
            for (int i1 = 0; i1 < panel.columns; i1++) {
                int x = ListMenu.contentX + ListMenu.cellSpacing + i1 * (panel.cellSize + ListMenu.cellSpacing);
                int y = panel.gridTop + i * (panel.cellSize + ListMenu.cellSpacing);
                gfx.drawRegion(Sidebar.images[4], 0, 0, panel.cellSize, panel.cellSize, 0, x, y, 0);
            }
        }

        if (panel.pendingResult != null) {
            panel.pendingResult.drawItem(gfx, panel.gridX, panel.gridY, panel.cellSize, true, false);
        }

        gfx.drawRegion(Sidebar.images[4], 0, 0, panel.cellSize, panel.cellSize, 0, panel.gridX, panel.gridY, 0);

        // The cursor is drawn only while MainScreen state 1 is current, and cursorX and cursorY
        // are updated only here.
        if (MainScreen.isStateCurrent((byte) 1)) {
            if (unusedInt == 0) {
                int dir = this.exitDirection;
                ScaledGraphics gfx2 = graphics;
                StoneUpgradePanel panel2 = this;
                if (dir >= 0) {
                    panel2.cursorX = panel2.gridX;
                    panel2.cursorY = panel2.gridY;
                    gfx2.drawImage(Sidebar.slotImageD, panel2.cursorX, panel2.cursorY, 0);
                }
            } else if (unusedInt == 1) {
                int cursor = this.cursorIndex;
                int cols = this.columns;
                int idx = cursor;
                ScaledGraphics gfx3 = graphics;
                StoneUpgradePanel panel2 = this;

                if (idx >= 0) {
                    int col = idx % cols;
                    int row = idx / cols;
                    panel2.cursorX = ListMenu.contentX + ListMenu.cellSpacing + col * (panel2.cellSize + ListMenu.cellSpacing);
                    panel2.cursorY = panel2.gridTop + row * (panel2.cellSize + ListMenu.cellSpacing);
                    gfx3.drawImage(Sidebar.slotImageD, panel2.cursorX, panel2.cursorY, 0);
                }
            }
        }

        drawWidgets(graphics, 0);
        drawSlotDetail(graphics, selected, null, ListMenu.innerX, ListMenu.innerY, 0);
        MainGameScreen.applyCamera(graphics);
        // The marker also needs showEffect, which stays off in mode 1 until tick reaches 20.
        if (showEffect && MainScreen.isStateCurrent((byte) 1)) {
            ListMenu.drawMarker(graphics, unusedInt, cursorX, cursorY, ListMenu.contentY, ListMenu.contentHeight,
                    cellSize, scroller12.offset);
        }

        // Buttons are drawn only in pointer mode, with no overlay open and no queued messages.
        if (MainGameScreen.pointerEnabled && commandList != null && MainGameScreen.noOverlayOpen() && MainGameScreen.messageBox.pendingMessages.size() <= 0) {
            for (int i2 = 0; i2 < commandList.size(); i2++) {
                MenuItem button = (MenuItem) commandList.get(i2);
                button.draw(graphics, button.posX, button.posY);
            }
        }

    }

    public final void handleAction() {
        super.handleAction();
        boolean moved = false;
        // Direction 2 moves left, 0 right, 1 up and 3 down; each key is cleared once handled so it
        // acts once per press.
        if (MainScreen.isStateCurrent((byte) 1)) {
            int col = cursorIndex % columns;
            int row = cursorIndex / columns;
            // On the result slot, Left leaves the panel's state and Down goes to the first grid
            // cell.
            if (unusedInt == 0) {
                if (MainGameScreen.isDirectionHeld(2)) {
                    MainScreen.setStateIfCurrent((byte) 0);
                    MainGameScreen.clearDirection(2);
                    moved = true;
                } else if (MainGameScreen.isDirectionHeld(3)) {
                    unusedInt = 1;
                    cursorIndex = 0;
                    MainGameScreen.clearDirection(3);
                    moved = true;
                }
            } else if (unusedInt == 1) {
                if (MainGameScreen.isDirectionHeld(2)) {
                    // Left past the first column leaves the panel's state instead of wrapping to
                    // the row above.
                    if (col > 0) {
                        cursorIndex--;
                    } else {
                        MainScreen.setStateIfCurrent((byte) 0);
                    }

                    MainGameScreen.clearDirection(2);
                    moved = true;
                } else if (MainGameScreen.isDirectionHeld(0)) {
                    // Right stops at the last column and at the last item, so the index never
                    // lands past the end of the list on a short row.
                    if (col < columns - 1 && cursorIndex + 1 < items.size()) {
                        ++cursorIndex;
                    }

                    MainGameScreen.clearDirection(0);
                    moved = true;
                } else if (MainGameScreen.isDirectionHeld(1)) {
                    // Up from the top row moves focus to the result slot.
                    if (row > 0) {
                        cursorIndex -= columns;
                    } else {
                        exitDirection = 4;
                        unusedInt = 0;
                    }

                    MainGameScreen.clearDirection(1);
                    moved = true;
                } else if (MainGameScreen.isDirectionHeld(3)) {
                    // Down is taken only when the cell below holds an item; an index of -1 is
                    // reset to 0.
                    if (cursorIndex == -1) {
                        cursorIndex = 0;
                    } else if (row < rows - 1 && cursorIndex + columns < items.size()) {
                        cursorIndex += columns;
                    }

                    MainGameScreen.clearDirection(3);
                    moved = true;
                }
            }

            if (moved) {
                updateSelection(true);
            }
        }

    }

    public final void handleClicks() {
        super.handleClicks();
        scroller12.handleTouch();
        int i;
        // Buttons accept clicks only while no messages are queued.
        if (MainGameScreen.messageBox.pendingMessages.size() <= 0 && commandList != null) {
            for (i = 0; i < commandList.size(); i++) {
                MenuItem button = (MenuItem) commandList.get(i);
                button.checkClick();
            }
        }

        if (MainGameScreen.isTapInRect(ListMenu.contentX, ListMenu.contentY, ListMenu.contentWidth, ListMenu.contentHeight,
                0)) {
            // A tap on the result slot focuses it.
            if (MainGameScreen.isPointInRect(gridX, gridY, cellSize, cellSize, 0)) {
                unusedInt = 0;
                exitDirection = 0;
                updateSelection(false);
                if (!MainScreen.isStateCurrent((byte) 1)) {
                    MainScreen.setStateIfCurrent((byte) 1);
                }
            }

            // grid cell under the touch point
            i = (MainGameScreen.touchX[0] - ListMenu.contentX) / (cellSize + ListMenu.cellSpacing) + (MainGameScreen.touchY[0] - gridTop + scroller12.offset) / (cellSize + ListMenu.cellSpacing) * columns;
            // With cellSize 30 and spacing 2, a tap 70 px right of contentX and 40 px below
            // gridTop at scroll 0 gives column 2, row 1, index 6 for 4 columns; only indices below
            // the item count focus a cell, so taps on empty frames are ignored.
            int count = items.size();
            if (i >= 0 && i < count) {
                unusedInt = 1;
                if (cursorIndex != i) {
                    cursorIndex = i;
                }

                updateSelection(false);
                if (!MainScreen.isStateCurrent((byte) 1)) {
                    MainScreen.setStateIfCurrent((byte) 1);
                }
            }
        }

    }

    /**
     * Resets state and commands, then picks selected from the focused place; an empty grid forces
     * focus to the slot, where selected is the preview and may be null.
     */
    private void updateSelection(boolean z) {
        MainGameScreen.messageBox.setMode((byte) 2);
        resetState();
        clearReferences(null);
        if (items.size() <= 0) {
            unusedInt = 0;
        }

        if (unusedInt == 0) {
            selected = pendingResult;
            clearReferences(buildItemList());
        } else if (unusedInt == 1) {
            selected = (Item) items.get(cursorIndex);
            clearReferences(buildItemList());
        }

        // When asked, scrolls so that cursorY, as last set by render, is brought into view.
        if (z) {
            scroller12.ensureVisible(cursorY - ListMenu.contentHeight);
        }

    }

    /**
     * Builds the commands for the current focus; it stays empty while no screen is active.
     */
    private ItemList buildItemList() {
        ItemList list = new ItemList();
        if (MainGameScreen.activeScreen != null) {
            if (mode == 0) {
                // Level-up is offered only for a focused grid stone that passes the same test as
                // getInstance's filter.
                if (unusedInt == 1 && selected != null && selected.itemType == 3 && selected.kills > 0) {
                    list.add(levelUpItemSlot);
                }

                if (pendingResult != null) {
                    list.add(resultItemSlot);
                }

                // Stops the inherited scroller's momentum whenever mode-0 commands are rebuilt.
                ScrollBar scroll = scroller;
                scroll.velocity = 0;
            } else if (mode == 1) {
                list.add(fusionItemSlot);
            }
        }

        return list;
    }

    public final void onActivate() {
        super.onActivate();
        if (selected != null) {
            scrollTo(selected.lineHeight, 2);
        }

        // Places the popup beside the cursor position from the last render, offset right by 1.5
        // shadow widths and down by the cursor image height less 5, the slot image width and half
        // a cell.
        clampPosition(cursorX + ListMenu.shadowSize + ListMenu.shadowSize / 2,
                cursorY + GameImage.getScaledHeight(Sidebar.slotImageD.image) - 5 + GameImage.getScaledWidth(Sidebar.images[4].image) + cellSize / 2);
    }

    public final void clearReferences(ItemList list) {
        firstCommand = null;
        secondCommand = null;
        commandList.clear();
        if (list != null) {
            // A list with more than layoutColumns - 1 entries is not laid out; only the close
            // button is offered, as a laid-out button in pointer mode or as the second soft
            // command otherwise.
            if (list.size() > ListMenu.layoutColumns - 1) {
                if (MainGameScreen.pointerEnabled) {
                    closeButton = ListMenu.layoutButton(ListMenu.panelX, ListMenu.panelY, ListMenu.panelWidth,
                            ListMenu.panelHeight, -12, closeButton, 1, ListMenu.layoutColumns - 1, 1);
                    commandList.add(closeButton);
                } else {
                    secondCommand = closeButton;
                }

            } else {
                // The list itself becomes commandList, so the next clear() on commandList also
                // empties it.
                commandList = list;
                for (int i = 0; i < commandList.size(); i++) {
                    MenuItem button = (MenuItem) commandList.get(i);
                    int i1 = 0;
                    // The first button takes layout slot 0 and every later one slot 2.
                    if (i > 0) {
                        i1 = 2;
                    }

                    if (MainGameScreen.pointerEnabled) {
                        ListMenu.layoutButton(ListMenu.panelX, ListMenu.panelY, ListMenu.panelWidth, ListMenu.panelHeight, -12,
                                button, i1, ListMenu.layoutColumns - 1, commandList.size());
                    } else {
                        // Without a pointer, the first three commands go to the three soft-command
                        // fields in order.
                        if (i == 0) {
                            firstCommand = button;
                        }

                        if (i == 1) {
                            secondCommand = button;
                        }

                        if (i == 2) {
                            thirdCommand = button;
                        }
                    }
                }

            }
        }
    }

    public final void onMove(int i, int k) {
        // Command 1 opens the command menu, 2 previews the selected item, 3 asks to confirm the
        // upgrade of the preview, and 4 refills the grid.
        switch (i) {
            case 1:
                ItemList list = buildItemList();
                MainGameScreen.tabMenuAlt.open(list, 2, Strings.commandMenuTitle, true);
                break;
            case 2:
                if (selected != null) {
                    setPreview(selected);
                }

                updateSelection(false);
                break;
            case 3:
                StoneUpgradePanel panel = this;
                // The confirm popup is shown only when a preview exists; it carries the preview
                // and the message box's items.
                if (pendingResult != null) {
                    String name = panel.pendingResult.displayName;
                    String message = Strings.upgradePromptStart + " " + Strings.upgradePromptAction + " " + Strings.upgradePromptTarget + " " + name + " " + Strings.upgradePromptCost + " 2 "
                            + Strings.upgradePromptUnit + "?";
                    ItemList itemList = new ItemList();
                    itemList.add(panel.pendingResult);
                    ItemList selection = new ItemList();
                    selection.add(MainGameScreen.messageBox.items);
                    MainGameScreen.showConfirmPopup(message, itemList, selection);
                }
                break;
            case 4:
                getInstance();
        }

        super.onMove(i, k);
    }

    /**
     * Replaces the grid with list, previews item and switches to mode 1 with the slot focused;
     * showEffect stays off until tick turns it back on at 20.
     */
    public final void onInventoryChanged(Item item, ItemList list) {
        setPreview(item);
        items.clear();
        items = list;
        layoutGrid();
        unusedInt = 0;
        cursorIndex = 0;
        exitDirection = 0;
        mode = 1;
        modeTimer = 0;
        showEffect = false;
        updateSelection(true);
    }

    public static void cinitclone() {
    }

    /**
     * Drops the shared command items; buildItemList adds whatever these fields then hold.
     */
    public static void clears() {
        levelUpItemSlot = null;
        resultItemSlot = null;
        fusionItemSlot = null;
    }

    static {
        // Registers the class, then runs cinitclone, which has no work to do here.
        Static.regClass(19);
        cinitclone();
    }
}

/*
 * Runs a tab where items from a source list are laid out in a scrolling grid beneath a single
 * upgrade slot; the player picks a grid item by keys or touch, places it in the slot and confirms.
 * getInstance and onAttach rebuild the grid, layout sizes it and the scroll range, and refresh
 * picks the selected item and rebuilds the command buttons through buildItemList and releaseRefs.
 * renderOverlay records the cursor position in dragX and dragY, which refresh, onStart and the
 * bubble read later, so those values follow the last drawn frame. Mode 0 is selection; onAttach
 * sets mode 1, which tick animates and which offers a single command.
 */
package unnamed;

public final class ClanHomeTab extends GameBoard {

    private ScrollBar scroll;
    /**
     * Buttons currently drawn and hit-tested; releaseRefs clears it and may replace it with the
     * list it is given.
     */
    private ObjectList cmdList = new ObjectList("Tab_Clan_Home cmdList");
    /**
     * Commands offered by buildItemList: A when a usable grid item is selected, B when the slot
     * holds an item, C alone in mode 1; clears sets all three to null.
     */
    public static MenuItem dragItemA;
    public static MenuItem dragItemB;
    
    
    public static MenuItem dragItemC;
    private int columns;
    private int rows;
    private int headerHeight;
    private int cellSize;
    private int dragX;
    private int dragY;
    /**
     * Set to 4 when moving up from the top grid row into the slot; renderOverlay draws the slot
     * cursor only while it is not negative.
     */
    private int pendingMode;
    /**
     * Grid cell under the cursor, row-major: cell i sits at column i % columns and row i /
     * columns.
     */
    private int gridIndex;
    private int slotX;
    private int slotY;
    private int gridTop;
    private int mode;
    private int modeTimer;
    /**
     * Gates the bubble drawn in renderOverlay; onAttach clears it and tick sets it again 20 ticks
     * into mode 1.
     */
    private boolean needsRedraw = false;
    /**
     * Grid contents; getInstance fills it with copies of usable source items, while onAttach
     * replaces it with the list it receives.
     */
    private ObjectList slotList = new ObjectList("Tab_lvupStone vecItem");
    private ObjectList sourceList = new ObjectList("Tab_lvupStone vecItem");
    /**
     * Item whose details and commands are shown: the slot item when selectedIndex is 0, the grid
     * item at gridIndex when it is 1.
     */
    private Item selectedItem;
    private Item previewItem;

    /**
     * The slot is centred horizontally and sits headerHeight below the list top, so cellSize and
     * headerHeight must be set before layout, which uses both. refresh(false) runs while slotList
     * is still empty, so it forces selectedIndex to 0 before the constructor sets it back to 1.
     */
    public ClanHomeTab(String title, ObjectList items) {
        hovered = true;
        level = 7;
        dir = 9;
        sourceList = items;
        this.title = title;
        scroll = new ScrollBar(listX, listY, listWidth, listHeight, 0, 0, 10, true);
        cellSize = GameImage.scaledWidthOf(HudRenderer.iconImages[4].image);
        headerHeight = 20;
        slotX = listX + (listWidth - cellSize) / 2;
        slotY = listY + headerHeight;
        layout();
        refresh(false);
        selectedIndex = 1;
        gridIndex = 0;
        pendingMode = 0;
        mode = 0;
        modeTimer = 0;
        needsRedraw = true;
    }

    /**
     * Rebuilds the grid from sourceList, keeping only entries of kind 3 with durability above
     * zero, empties the slot and puts the cursor on the first grid cell; refresh(true) then
     * scrolls using the cursor position from the last render.
     */
    public void getInstance() {
        previewItem = null;
        slotList.clear();
        for (int i = 0; i < sourceList.size(); i++) {
            Item src;
            if ((src = (Item) sourceList.get(i)) != null) {
                Item tmp = new Item();
                tmp = null;
                if (src.kind == 3 && src.currentDurability > 0) {
                    Item copy = Item.copyItem(src, (short) 0);
                    slotList.add(copy);
                }
            }
        }
        layout();
        selectedIndex = 1;
        gridIndex = 0;
        pendingMode = 0;
        mode = 0;
        modeTimer = 0;
        refresh(true);
        needsRedraw = true;
    }

    /**
     * Rows are rounded up and never fewer than 2, so an empty grid still shows two rows of frames.
     * The grid is bottom-aligned in the list but never starts above the area kept for the slot
     * (two headers plus one cell). Example: 9 items in 4 columns give 3 rows; maxScroll is how far
     * the last row reaches past the list bottom, and it is negative when everything fits.
     */
    private void layout() {
        int itemCount;
        int totalRows;
        int maxScroll;
        itemCount = slotList.size();
        columns = gridColumns;
        totalRows = itemCount % columns == 0 ? itemCount / columns : itemCount / columns + 1;
        rows = totalRows < 2 ? 2 : totalRows;

        gridTop = listY + (listHeight - rows * (cellSize + cellGap));
        if (gridTop < listY + ((headerHeight << 1) + cellSize)) {
            gridTop = listY + ((headerHeight << 1) + cellSize);
        }
        maxScroll = gridTop + rows * (cellSize + cellGap) - (listY + listHeight);
        scroll.setMaxScroll(maxScroll);
    }

    /**
     * Fills the slot using Item.copyItem with flag 1, where grid entries use flag 0; null empties
     * the slot.
     */
    private void setPreviewItem(Item item) {
        if (item != null) {
            previewItem = new Item();
            previewItem = Item.copyItem(item, (short) 1);
            return;
        }
        previewItem = null;
    }

    /**
     * The detail popup is updated only while the scroll position is steady and not being dragged;
     * any scroll movement closes it. In mode 1, tick 2 starts effect 155 at the slot centre, moved
     * up by the scroll offset to match the scrolled list, and tick 20 allows the bubble again.
     */
    public void tick() {
        int prevScroll;
        int scrollDelta = 0;
        super.tick();
        prevScroll = scroll.offset;
        scroll.update();
        if (scroll.offset == prevScroll && !scroll.dragging) {
            if (selectedItem != null) {
                updatePopup();
            }
        } else {
            closePopup();
        }

        if (selectedItem != null) {
            setDetailSize(selectedItem.listHeight, popupHeight - GameScreen.lineHeight - 5);
            setDetailItem(selectedItem);
        }

        if (scroll != null) {
            scrollDelta = scroll.offset;
        }

        if (mode == 1) {
            modeTimer++;
            if (modeTimer == 2) {
                addEffect(155, 0, slotX + cellSize / 2, slotY + cellSize / 2 - scrollDelta, 0, 0);
            }
            if (modeTimer == 20) {
                needsRedraw = true;
            }
        }
    }

    /**
     * Drops the old buttons and rebuilds them from the current selection, then hides the popup.
     */
    public void resetTimer() {
        super.resetTimer();
        cmdList.clear();
        releaseRefs(buildItemList());
        closePopup();
    }

    public void renderOverlay(GraphicsWrapper g) {
        super.renderOverlay(g);
        // Everything up to applyCameraClip is clipped to the list and drawn in scrolled content
        // coordinates.
        g.setClipRect(listX, listY, listWidth, listHeight);
        g.translate(0, -scroll.offset);
        renderList(g);

        // Draw the upgrade slot frame
        g.drawRegion(HudRenderer.iconImages[4], 0, 0, cellSize, cellSize, 0x00, slotX, slotY, 0x00);

        // The cursor appears only while this tab holds focus state 1; its position is kept in
        // dragX and dragY for refresh, onStart and drawBubble.
        if (GameScreen3.isStateForCurrent((byte) 1)) {
            if (selectedIndex == 0) {
                if (pendingMode >= 0) {
                    dragX = slotX;
                    dragY = slotY;
                    g.drawImage(HudRenderer.tileIcon, dragX, dragY, 0);
                }
            } else if (selectedIndex == 1 && gridIndex >= 0) {
                int col = gridIndex % columns;
                int row = gridIndex / columns;
                dragX = listX + cellGap + col * (cellSize + cellGap);
                dragY = gridTop + row * (cellSize + cellGap);
                g.drawImage(HudRenderer.tileIcon, dragX, dragY, 0);
            }
        }
        super.drawSprites(g, 0);
        super.drawDetail(g, selectedItem, null, popupX, popupY, 0);
        GameScreen.applyCameraClip(g);

        // The bubble follows the cursor; right after onAttach it stays hidden until tick sets
        // needsRedraw.
        if (needsRedraw && GameScreen3.isStateForCurrent((byte) 1)) {      
            super.drawBubble(g, selectedIndex, dragX, dragY, listY, listHeight, cellSize, scroll.offset);
        }
        
        // On-screen buttons are drawn only on pointer devices and only when no dialog is open and
        // the modal dialog has no entries, matching the hit-testing in handleDrag.
        if (GameScreen.pointerSupported && cmdList != null && GameScreen.isNoDialogOpen() && GameScreen.modalDialog.items.size() <= 0) {
            for (int i = 0; i < cmdList.size(); i++) {
                MenuItem menuItem;
                menuItem = (MenuItem) cmdList.get(i);
                menuItem.render(g, menuItem.posX, menuItem.posY);
            }
        }
    }

    // Draws the grid items, the empty cell frames and the item in the upgrade slot
    private void renderList(GraphicsWrapper g) {
        for (int i = 0; i < slotList.size(); i++) {
            Item item;
            if ((item = (Item) slotList.get(i)) != null) {
                int left = listX + cellGap;
                int top = gridTop;
                item.drawIcon(g, left + i % columns * (cellSize + cellGap), top + i / columns * (cellSize + cellGap), cellSize, true, true);
            }
        }
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < columns; col++) {
                int x = listX + cellGap + col * (cellSize + cellGap);
                int y = gridTop + row * (cellSize + cellGap);
                g.drawRegion(HudRenderer.iconImages[4], 0, 0, cellSize, cellSize, 0x00, x, y, 0x00);
            }
        }
        if (previewItem != null) {
            previewItem.drawIcon(g, slotX, slotY, cellSize, true, false);
        }
    }

    /**
     * Direction 2 moves left, 0 right, 1 up and 3 down. Leaving the slot to the left, or moving
     * left from the first column, drops focus to state 0; moving up from the top row enters the
     * slot. Each direction is cleared once used, so one press moves one step, and any move
     * rebuilds the commands and scrolls.
     */
    public void handleInput() {
        int col;
        int row;
        boolean moved;
        moved = false;
        super.handleInput();
        if (GameScreen3.isStateForCurrent((byte) 1)) {
            col = gridIndex % columns;
            row = gridIndex / columns;
            if (selectedIndex == 0) {
                if (GameScreen.isDirectionHeld(2)) {
                    GameScreen3.setStateForCurrent((byte) 0);
                    GameScreen.clearDirection(2);
                    moved = true;
                } else if (GameScreen.isDirectionHeld(3)) {
                    selectedIndex = 1;
                    gridIndex = 0;
                    GameScreen.clearDirection(3);
                    moved = true;
                }
            } else if (selectedIndex == 1) {
                if (GameScreen.isDirectionHeld(2)) {
                    if (col > 0) {
                        gridIndex--;
                    } else {
                        GameScreen3.setStateForCurrent((byte) 0);
                    }
                    GameScreen.clearDirection(2);
                   
                    moved = true;
                } else if (GameScreen.isDirectionHeld(0)) {
                    if (col < columns - 1) {
                        gridIndex++;
                    }
                    GameScreen.clearDirection(0);
                    moved = true;
                } else if (GameScreen.isDirectionHeld(1)) {
                    if (row > 0) {
                        gridIndex -= columns;
                    } else {
                        pendingMode = 4;
                        selectedIndex = 0;
                    }
                    GameScreen.clearDirection(1);
                    moved = true;
                } else if (GameScreen.isDirectionHeld(3)) {
                    if (gridIndex == -1) {
                        gridIndex = 0;
                    } else if (row < rows - 1) {
                        gridIndex += columns;
                    }
                    GameScreen.clearDirection(3);
                    moved = true;
                }
            }
            if (moved) {
                refresh(true);
            }
        }
    }

    /**
     * Button clicks are checked only when the modal dialog has no entries. A touch inside the list
     * selects the slot or a grid cell, and either choice takes focus state 1 if the tab lacks it.
     */
    public void handleDrag() {
        int selectedSlot;
        int maxSlot;
        super.handleDrag();
        scroll.handleTouch();
        if (GameScreen.modalDialog.items.size() <= 0) {
            MenuItem menuItem;
            if (cmdList != null) {
                for (int i = 0; i < cmdList.size(); i++) {
                    menuItem = (MenuItem) cmdList.get(i);
                    menuItem.checkClick();
                }
            }
        }
        if (GameScreen.hitTestSlotZero(listX, listY, listWidth, listHeight, 0)) {
            if (GameScreen.isPointInRect(slotX, slotY, cellSize, cellSize, 0)) {
                // Click on upgrade item
                selectedIndex = 0;
                pendingMode = 0;
                refresh(false);
                if (!GameScreen3.isStateForCurrent((byte) 1)) {
                    GameScreen3.setStateForCurrent((byte) 1);
                }
            }

            // Adding the scroll offset turns screen Y into content Y. Example: cellSize 30,
            // cellGap 2, 4 columns, a touch 70 px right of listX and 40 px below gridTop with no
            // scroll gives column 2, row 1, slot 6.
            selectedSlot = (GameScreen.touchX[0] - listX) / (cellSize + cellGap)
                    + (GameScreen.touchY[0] - gridTop + scroll.offset) / (cellSize + cellGap)
                    * columns;
            maxSlot = slotList.size();
            // Only indices of existing items select a grid cell.
            if (selectedSlot >= 0 && selectedSlot < maxSlot) {
                // Click on item inside list
                selectedIndex = 1;
                if (gridIndex != selectedSlot) {
                    gridIndex = selectedSlot;
                }
                refresh(false);
                if (!GameScreen3.isStateForCurrent((byte) 1)) {
                    GameScreen3.setStateForCurrent((byte) 1);
                }
            }

        }
    }

    /**
     * Called after every selection change. Passing null to releaseRefs clears the soft keys and
     * buttons first, and an empty grid forces the slot to be selected. The scroll target is dragY
     * minus listHeight, taken from the cursor position recorded by the last render.
     */
    private void refresh(boolean scrollToEnd) {
        GameScreen.modalDialog.setState((byte) 2);
        closePopup();
        ObjectList list;
        list = null;
        releaseRefs(list);
        if (slotList.size() <= 0) {
            selectedIndex = 0;
        }
        if (selectedIndex == 0) {
            selectedItem = previewItem;
            releaseRefs(buildItemList());
        } else if (selectedIndex == 1) {
            selectedItem = (Item) slotList.get(gridIndex);
            releaseRefs(buildItemList());
        }
        if (scrollToEnd) {
            scroll.scrollTo(dragY - listHeight);
        }
    }

    /**
     * Returns an empty list when there is no current screen; in mode 0 it also stops the scroller.
     */
    private ObjectList buildItemList() {
        ObjectList menu = new ObjectList();
        if (GameScreen.currentScreen != null) {
            if (mode == 0) {
                if (selectedIndex == 1 && selectedItem != null && selectedItem.kind == 3 && selectedItem.currentDurability > 0) {
                    menu.add(dragItemA);
                }
                if (previewItem != null) {
                    menu.add(dragItemB);
                }
                scroller.velocity = 0;
            } else if (mode == 1) {
                
                menu.add(dragItemC);
            }
        }
        return menu;
    }

    public void onStart() {
        super.onStart();
        if (selectedItem != null) {
            initDetail(selectedItem.listHeight, 2);
        }
        // The cursor is placed relative to the last drawn cursor cell, shifted right by padding
        // and down by the tile icon height and about one and a half cells.
        setCursor(dragX + rowPadding + rowPadding / 2, dragY + GameImage.scaledHeightOf(HudRenderer.tileIcon.image) - 5 + GameImage.scaledWidthOf(HudRenderer.iconImages[4].image) + cellSize / 2);
    }

    @Override
public void releaseRefs(ObjectList v) {
    leftSoftKey = null;
    rightSoftKey = null;

    cmdList.clear();

    if (v == null) {
        return;
    }

    // When the list has more entries than debugMode - 1, only rightButtons is shown, laid out as a
    // button on pointer devices and otherwise set as the right soft key.
    if (v.size() > debugMode - 1) {
        if (GameScreen.pointerSupported) {
            rightButtons = layoutButton(
                    panelX,
                    panelY,
                    panelWidth,
                    panelHeight,
                    -12,
                    rightButtons,
                    1,
                    debugMode - 1,
                    1
            );
            cmdList.add(rightButtons);
        } else {
            rightSoftKey = rightButtons;
        }
        return;
    }

    // cmdList now shares the caller's list, so later clear calls empty that list as well.
    cmdList = v;

    for (int i = 0; i < cmdList.size(); i++) {
        MenuItem item = (MenuItem) cmdList.get(i);
        // The first button gets alignment 0 and the rest 2; without a pointer, the first three
        // entries become the left, right and middle soft keys.
        int alignment = (i > 0) ? 2 : 0;

        if (GameScreen.pointerSupported) {
            layoutButton(
                    panelX,
                    panelY,
                    panelWidth,
                    panelHeight,
                    -12,
                    item,
                    alignment,
                    debugMode - 1,
                    cmdList.size()
            );
        } else {
            if (i == 0) leftSoftKey = item;
            if (i == 1) rightSoftKey = item;
            if (i == 2) middleSoftKey = item;
        }
    }
}
    @Override
    public void onMove(int pr, int param) {
        ObjectList menu;
        switch (pr) {
            case 1: // Show the command menu
                menu = buildItemList();
                GameScreen.backupView.show(menu, 2, Texts.menuTitle, true);
                break;
            case 2: // Put the selected item into the upgrade slot
                if (selectedItem != null) {
                    setPreviewItem(selectedItem);
                }
                refresh(false);
                break;
            case 3: { // Ask for confirmation
                if (previewItem != null) {
                    String s;
                    ObjectList menuItems;
                    ObjectList variants;
                    String itemName = previewItem.name;
                    // The confirmation text names the slot item and a fixed amount of 2 in
                    // Texts.confirmUnit; the dialog receives the item and the modal dialog's
                    // current entries.
                    s = new StringBuffer(String.valueOf(Texts.confirmPrefix)).append(" ").append(Texts.confirmVerb).append(" ").append(Texts.confirmObject).append(" ").append(itemName).append(" ").append(Texts.confirmFor).append(" 2 ").append(Texts.confirmUnit).append("?").toString();
                    menuItems = new ObjectList();
                    menuItems.add(previewItem);
                    variants = new ObjectList();
                    variants.add(GameScreen.modalDialog.entries);
                    GameScreen.showModalTwoViews(s, menuItems, variants);
                }
                break;
        }
            case 4: // Rebuild the item list
                getInstance();
                break;
        }
        super.onMove(pr, param);
    }

    /**
     * Shows a result: the slot gets the item and the grid is replaced by the given list, focus
     * moves to the slot, and mode 1 starts the tick animation with the bubble hidden.
     */
    public void onAttach(Item item, ObjectList list) {
        setPreviewItem(item);
        slotList.clear();
        slotList = list;
        layout();
        selectedIndex = 0;
        gridIndex = 0;
        pendingMode = 0;
        mode = 1;
        modeTimer = 0;
        needsRedraw = false;
        refresh(true);
    }
    
        static {  
        // Registers the class under id 19 when it loads.
        Static.regClass(19);  
        cinitclone();  
    } 
            
    public static void cinitclone(){

    }
    public static void clears(){
        dragItemA = null;
        dragItemB = null;
        dragItemC = null;
        
    }
}

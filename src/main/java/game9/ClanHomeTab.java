/*
 * Runs a lobby tab that shows one separate slot above a scrollable grid of items, with a cursor
 * the player moves by keys or touch. getInstance fills the grid with copies of the source items
 * that have kind 3 and positive progress, and layoutItems sizes the grid and the scroll range.
 * Selection changes go through updateSelection, which takes selectedItem from the slot (tick 0) or
 * the grid cell (tick 1) and rebuilds the command buttons through buildItemList and clearRefs.
 * onPointerPress dispatches menu actions, and onDataChange swaps in a new list and sets mode 1,
 * which tick then plays out frame by frame.
 */
package game9;

public final class ClanHomeTab extends LobbyPanel {

    /**
     * Vertical scroll of the grid; render subtracts currentPos when drawing and handleInput adds
     * it back when mapping a touch.
     */
    private ScrollPhysics scrollBar;
    /**
     * Buttons currently offered; replaced by clearRefs, ticked in handleInput and drawn in render
     * on pointer devices.
     */
    private ObjectList commandList;
    /**
     * Shared buttons that buildItemList puts into menus; clears sets all three to null.
     */
    public static TimedButton stackItem;
    public static TimedButton pendingItem;
    public static TimedButton ingredientItem;
    /**
     * Copied from LobbyPanel.columnCount on every layout, so layoutItems needs it above zero.
     */
    private int columns;
    /**
     * Number of grid rows whose frames are drawn, never below two.
     */
    private int rows3;
    private int padding;
    private int iconSize;
    /**
     * Cursor position in grid coordinates as drawn on the last render; updateSelection and onIdle
     * read it afterwards.
     */
    private int cursorX;
    private int cursorY;
    /**
     * Set to 4 when the cursor leaves the top grid row; render draws the slot cursor only while
     * this is zero or more.
     */
    private int exitDirection;
    /**
     * Grid index under the cursor; meaningful while tick is 1.
     */
    private int selectedIndex;
    /**
     * Top-left of the single slot: centred across the content width, padding below the content
     * top.
     */
    private int gridX;
    private int gridY;
    /**
     * Y of the first grid row, set by layoutItems.
     */
    private int gridTop;
    /**
     * 0 for normal use, 1 after onDataChange; picks the buttons buildItemList offers and turns on
     * the frame counter in tick.
     */
    private int mode;
    private int modeFrames;
    /**
     * Gates drawMarker in render; onDataChange clears it and tick sets it again on the 20th frame
     * of mode 1.
     */
    private boolean showAnimation;
    private ObjectList items;
    /**
     * List that getInstance filters; it is held by reference, not copied.
     */
    private ObjectList sourceItems;
    private Item selectedItem;
    /**
     * The item placed in the single slot, a type-1 copy made by setCandidate.
     */
    private Item candidateItem;

    static {
        Static.regClass(19);
        cinitclone();
    }

    /**
     * Builds the scroll view over the content area, places the slot and lays out the still-empty
     * grid; the grid is filled only when getInstance runs.
     */
    public ClanHomeTab(String tabName, ObjectList sourceItems) {
        enabled = true;
        iconIndex = 7;
        level = 9;
        commandList = new ObjectList("Tab_Clan_Home cmdList");
        showAnimation = false;
        items = new ObjectList("Tab_lvupStone vecItem");
        this.sourceItems = new ObjectList("Tab_lvupStone vecItem");
        this.sourceItems = sourceItems;
        name = tabName;
        scrollBar = new ScrollPhysics(LobbyPanel.contentX, LobbyPanel.contentY, LobbyPanel.contentWidth, LobbyPanel.contentHeight, 0, 0, 10, true);
        // The icon size is the width of uiImages[4], the same frame image render draws over every
        // cell and the slot.
        iconSize = GameImage.tilesWideOf(GameOverlay.uiImages[4].image);
        padding = 20;
        // Example: contentWidth 200 and iconSize 40 put the slot at contentX + 80.
        gridX = LobbyPanel.contentX + (LobbyPanel.contentWidth - iconSize) / 2;
        gridY = LobbyPanel.contentY + padding;
        layoutItems();
        // With no items yet this forces tick to 0 and selects the null candidate; the lines below
        // then set the focus fields for the first real fill.
        updateSelection(false);
        tick = 1;
        selectedIndex = 0;
        exitDirection = 0;
        mode = 0;
        modeFrames = 0;
        showAnimation = true;
    }

    /**
     * Drops the slot item, rebuilds the grid from sourceItems, then resets focus to the first grid
     * cell.
     */
    public void getInstance() {
        candidateItem = null;
        items.clear();
        for (int i = 0; i < sourceItems.size(); i++) {
            Item item;
            if ((item = (Item) sourceItems.get(i)) != null) {
                Item copy = new Item();
                copy = null;
                // Same test buildItemList applies before offering stackItem; null entries and any
                // other item are left out.
                if (item.kind == 3 && item.progress > 0) {
                    copy = Item.cloneAsType(item, (short) 0);
                    items.add(copy);
                }
            }
        }
        // Layout must follow the refill so rows3, gridTop and the scroll limit match the new count
        // before the cursor is placed.
        layoutItems();
        tick = 1;
        selectedIndex = 0;
        exitDirection = 0;
        mode = 0;
        modeFrames = 0;
        // If nothing passed the filter, updateSelection moves focus back to the slot.
        updateSelection(true);
        showAnimation = true;
    }

    /**
     * Sizes the grid for the current item count and sets how far the list may scroll.
     */
    private void layoutItems() {
        int count = items.size();
        columns = LobbyPanel.columnCount;
        // Ceiling division: 7 items in 4 columns gives 1 + 1 = 2 rows.
        rows3 = count % columns == 0 ? count / columns : count / columns + 1;
        // always show at least two rows of slots
        if (rows3 < 2) {
            rows3 = 2;
        }
        // The grid is bottom-aligned in the content area, then pushed down so it starts below the
        // slot. Example: contentHeight 300, iconSize 40, gap 5, padding 20, 2 rows gives
        // contentHeight minus 90, so gridTop = contentY + 210 and the scroll limit is 0; with 8
        // rows 300 - 360 = -60 is clamped up to contentY + 80, giving a limit of 80 + 360 - 300 =
        // 140.
        gridTop = LobbyPanel.contentY + (LobbyPanel.contentHeight - rows3 * (iconSize + LobbyPanel.gap));
        if (gridTop < LobbyPanel.contentY + ((padding << 1) + iconSize)) {
            gridTop = LobbyPanel.contentY + ((padding << 1) + iconSize);
        }
        int maxScroll = gridTop + rows3 * (iconSize + LobbyPanel.gap) - (LobbyPanel.contentY + LobbyPanel.contentHeight);
        scrollBar.setMaxPos(maxScroll);
    }

    /**
     * The slot keeps its own type-1 copy of the item; null empties the slot.
     */
    private void setCandidate(Item item) {
        if (item != null) {
            candidateItem = new Item();
            candidateItem = Item.cloneAsType(item, (short) 1);
        } else {
            candidateItem = null;
        }
    }

    /**
     * Per-frame update: while the scroll position changes or is held, reset is called, otherwise
     * idleTick runs for the selected item.
     */
    public void tick() {
        super.tick();
        int pos = scrollBar.currentPos;
        scrollBar.applyMomentum();
        if (scrollBar.currentPos != pos || scrollBar.engaged) {
            reset();
        } else if (selectedItem != null) {
            idleTick();
        }
        if (selectedItem != null) {
            trackClick(selectedItem.panelHeight, LobbyPanel.innerHeight - GameCanvas.lineHeight - 5);
            trackHover(selectedItem);
        }
        int offset = 0;
        if (scrollBar != null) {
            offset = scrollBar.currentPos;
        }
        // In mode 1, frame 2 adds child 155 at the slot centre, shifted by the scroll offset into
        // screen space, and frame 20 shows the marker again.
        if (mode == 1) {
            modeFrames++;
            if (modeFrames == 2) {
                addChild(155, 0, gridX + iconSize / 2, gridY + iconSize / 2 - offset, 0, 0);
            }
            if (modeFrames == 20) {
                showAnimation = true;
            }
        }
    }

    /**
     * Clears the buttons, then rebuilds them for the current focus before resetting.
     */
    public void resetState() {
        super.resetState();
        commandList.clear();
        clearRefs(buildItemList());
        reset();
    }

    /**
     * Draws grid items, cell frames, the slot and the cursor in scrolled space, then undoes the
     * scroll to draw children, item info, the overlay, the marker and touch buttons in fixed
     * space.
     */
    public void render(ScaledGraphics g) {
        int i;
        super.render(g);
        g.setClipRect(LobbyPanel.contentX, LobbyPanel.contentY, LobbyPanel.contentWidth, LobbyPanel.contentHeight);
        // Everything drawn until the translation is undone below is in grid coordinates and moves
        // with the scroll position.
        g.translate(0, -scrollBar.currentPos);
        ScaledGraphics sg = g;
        for (i = 0; i < items.size(); ++i) {
            Item item;
            if ((item = (Item) items.get(i)) != null) {
                // Index to cell: column i % columns, row i / columns; with 4 columns, item 6 lands
                // in column 2 of row 1.
                item.draw(sg, LobbyPanel.contentX + LobbyPanel.gap + i % columns * (iconSize + LobbyPanel.gap),
                        gridTop + i / columns * (iconSize + LobbyPanel.gap), iconSize, true, true);
            }
        }
        // Frames cover all rows3 × columns cells, empty ones included, and are drawn over the
        // items.
        for (i = 0; i < rows3; ++i) {
            int left = LobbyPanel.contentX + LobbyPanel.gap;
            int top = gridTop;
            int cellStep = iconSize + LobbyPanel.gap;
            for (int col = 0; col < columns; ++col) {
                sg.drawRegion(GameOverlay.uiImages[4], 0, 0, iconSize, iconSize, 0, left + col * cellStep,
                        top + i * cellStep, 0);
            }
        }
        // The slot is drawn inside the translated region, so it scrolls together with the grid.
        if (candidateItem != null) {
            candidateItem.draw(sg, gridX, gridY, iconSize, true, false);
        }
        sg.drawRegion(GameOverlay.uiImages[4], 0, 0, iconSize, iconSize, 0, gridX, gridY, 0);
        // The cursor is drawn only while screen state 1 is set; its position is kept for the
        // marker, onIdle and the next scroll target.
        if (BaseScreen2.isStateOnScreens((byte) 1)) {
            if (tick == 0) {
                if (exitDirection >= 0) {
                    cursorX = gridX;
                    cursorY = gridY;
                    sg.drawImage(GameOverlay.iconImage, cursorX, cursorY, 0);
                }
            } else if (tick == 1) {
                int index = selectedIndex;
                int cols = columns;
                if (index >= 0) {
                    int col = index % cols;
                    int row = index / cols;
                    cursorX = LobbyPanel.contentX + LobbyPanel.gap + col * (iconSize + LobbyPanel.gap);
                    cursorY = gridTop + row * (iconSize + LobbyPanel.gap);
                    sg.drawImage(GameOverlay.iconImage, cursorX, cursorY, 0);
                }
            }
        }
        // Undo the scroll translation before drawing the parts fixed on screen.
        g.translate(0, scrollBar.currentPos);
        g.setClipRect(LobbyPanel.panelX, LobbyPanel.panelY, LobbyPanel.panelWidth, LobbyPanel.panelHeight);
        drawChildren(g, 0);
        drawItemInfo(g, selectedItem, null, LobbyPanel.innerX, LobbyPanel.innerY, 0);
        GameCanvas.drawOverlay(g);
        // The translation is already undone here, so the marker receives the scroll position as an
        // argument.
        if (showAnimation && BaseScreen2.isStateOnScreens((byte) 1)) {
            LobbyPanel.drawMarker(g, tick, cursorX, cursorY, LobbyPanel.contentY, LobbyPanel.contentHeight, iconSize,
                    scrollBar.currentPos);
        }
        // Touch buttons are drawn only on pointer devices with no dialog open and no queued
        // messages.
        if (GameCanvas.hasPointerEvents && commandList != null && GameCanvas.isNoDialogOpen() && GameCanvas.messageDialog.messageList.size() <= 0) {
            for (i = 0; i < commandList.size(); ++i) {
                TimedButton button;
                (button = (TimedButton) commandList.get(i)).updateAndDraw(g, button.posX, button.posY);
            }
        }
    }

    /**
     * Moves the cursor with keys. On the slot (tick 0), key 2 hands focus back by setting screen
     * state 0 and key 3 enters the grid at index 0. In the grid, keys 2 and 0 move left and right
     * within the row, key 1 moves up or to the slot from the top row, and key 3 moves down.
     * Handled keys are consumed, and any move re-selects and scrolls.
     */
    public void handleUseKey() {
        super.handleUseKey();
        boolean moved = false;
        if (BaseScreen2.isStateOnScreens((byte) 1)) {
            int col = selectedIndex % columns;
            int row = selectedIndex / columns;
            if (tick == 0) {
                if (GameCanvas.isKeyPressed(2)) {
                    BaseScreen2.setStateOnScreens((byte) 0);
                    GameCanvas.consumeKey(2);
                    moved = true;
                } else if (GameCanvas.isKeyPressed(3)) {
                    // On an empty grid the following updateSelection sets tick back to 0.
                    tick = 1;
                    selectedIndex = 0;
                    GameCanvas.consumeKey(3);
                    moved = true;
                }
            } else if (tick == 1) {
                if (GameCanvas.isKeyPressed(2)) {
                    if (col > 0) {
                        selectedIndex--;
                    } else {
                        // Key 2 in the first column hands focus out of the panel instead of
                        // wrapping.
                        BaseScreen2.setStateOnScreens((byte) 0);
                    }
                    GameCanvas.consumeKey(2);
                    moved = true;
                } else if (GameCanvas.isKeyPressed(0)) {
                    // Example: 4 columns, 6 items, cursor on 5 (column 1): 5 + 1 is not below 6,
                    // so it stays put.
                    if (col < columns - 1 && selectedIndex + 1 < items.size()) {
                        selectedIndex++;
                    }
                    GameCanvas.consumeKey(0);
                    moved = true;
                } else if (GameCanvas.isKeyPressed(1)) {
                    if (row > 0) {
                        selectedIndex -= columns;
                    } else {
                        exitDirection = 4;
                        tick = 0;
                    }
                    GameCanvas.consumeKey(1);
                    moved = true;
                } else if (GameCanvas.isKeyPressed(3)) {
                    if (selectedIndex == -1) {
                        selectedIndex = 0;
                    } else if (row < rows3 - 1 && selectedIndex + columns < items.size()) {
                        selectedIndex += columns;
                    }
                    GameCanvas.consumeKey(3);
                    moved = true;
                }
            }
            if (moved) {
                updateSelection(true);
            }
        }
    }

    /**
     * Updates scroll dragging, ticks the buttons unless messages are queued, then maps a touch in
     * the content area to the slot or to a grid cell.
     */
    public void handleInput() {
        super.handleInput();
        scrollBar.update();
        if (GameCanvas.messageDialog.messageList.size() <= 0 && commandList != null) {
            for (int i = 0; i < commandList.size(); i++) {
                TimedButton btn = (TimedButton) commandList.get(i);
                btn.tick();
            }
        }
        if (GameCanvas.touchInRect(LobbyPanel.contentX, LobbyPanel.contentY, LobbyPanel.contentWidth, LobbyPanel.contentHeight, 0)) {
            if (GameCanvas.touchReleasedIn(gridX, gridY, iconSize, iconSize, 0)) {
                tick = 0;
                exitDirection = 0;
                updateSelection(false);
                if (!BaseScreen2.isStateOnScreens((byte) 1)) {
                    BaseScreen2.setStateOnScreens((byte) 1);
                }
            }
            // map the touch point to a slot of the scrolled grid
            int index = (GameCanvas.touchX[0] - LobbyPanel.contentX) / (iconSize + LobbyPanel.gap) + (GameCanvas.touchY[0] - gridTop + scrollBar.currentPos) / (iconSize + LobbyPanel.gap) * columns;
            // The y test rejects touches above the grid, which integer division would otherwise
            // round to row 0.
            if (GameCanvas.touchY[0] - gridTop + scrollBar.currentPos >= 0 && index >= 0 && index < items.size()) {
                tick = 1;
                if (selectedIndex != index) {
                    selectedIndex = index;
                }
                updateSelection(false);
                if (!BaseScreen2.isStateOnScreens((byte) 1)) {
                    BaseScreen2.setStateOnScreens((byte) 1);
                }
            }
        }
    }

    /**
     * Central re-selection: sets the dialog mode, resets, clears buttons, falls back to the slot
     * when the grid is empty, picks selectedItem for the focus and rebuilds the buttons. With
     * scroll set it targets cursorY minus the content height, so cursorY 400 with height 300 aims
     * at 100; cursorY is from the last render.
     */
    private void updateSelection(boolean scroll) {
        GameCanvas.messageDialog.setMode((byte) 2);
        reset();
        clearRefs(null);
        if (items.size() <= 0) {
            tick = 0;
        }
        if (tick == 0) {
            selectedItem = candidateItem;
            clearRefs(buildItemList());
        } else if (tick == 1) {
            // With tick 1 this assumes selectedIndex is a valid item index; key moves stop at the
            // last item.
            selectedItem = (Item) items.get(selectedIndex);
            clearRefs(buildItemList());
        }
        if (scroll) {
            scrollBar.setTargetPos(cursorY - LobbyPanel.contentHeight);
        }
    }

    /**
     * Returns a fresh list, empty when no screen is current. In mode 0 it offers stackItem for a
     * qualifying grid item and pendingItem while the slot holds something, and resets listView to
     * the top; in mode 1 it offers only ingredientItem.
     */
    private ObjectList buildItemList() {
        ObjectList menu = new ObjectList();
        if (GameCanvas.currentScreen != null) {
            if (mode == 0) {
                if (tick == 1 && selectedItem != null && selectedItem.kind == 3 && selectedItem.progress > 0) {
                    menu.add(stackItem);
                }
                if (candidateItem != null) {
                    menu.add(pendingItem);
                }
                ScrollPhysics view;
                (view = listView).targetPos = 0;
            } else if (mode == 1) {
                menu.add(ingredientItem);
            }
        }
        return menu;
    }

    /**
     * Scrolls to the selected item's panel height, then moves to a point one and a half cells
     * right of the cursor and below it.
     */
    public void onIdle() {
        super.onIdle();
        if (selectedItem != null) {
            scrollToRow(selectedItem.panelHeight, 2);
        }
        // y adds the cursor icon height minus 5, the frame image width and half an icon to
        // cursorY.
        moveTo(cursorX + LobbyPanel.cellWidth + LobbyPanel.cellWidth / 2, cursorY + GameImage.tilesHighOf(GameOverlay.iconImage.image) - 5 + GameImage.tilesWideOf(GameOverlay.uiImages[4].image) + iconSize / 2);
    }

    /**
     * Resets the soft buttons and commandList, then installs the given list; null leaves no
     * buttons. A list longer than layoutMode - 1 is replaced by the back button alone, laid out
     * and added on pointer devices or put in the second soft key otherwise. Example: layoutMode 3
     * allows up to 2 commands.
     */
    public void clearRefs(ObjectList list) {
        firstButton = secondButton = null;
        commandList.clear();
        if (list == null) {
            return;
        }
        if (list.size() > LobbyPanel.layoutMode - 1) {
            if (GameCanvas.hasPointerEvents) {
                backButton = LobbyPanel.layoutButton(LobbyPanel.panelX, LobbyPanel.panelY, LobbyPanel.panelWidth, LobbyPanel.panelHeight, -12, backButton, 1, LobbyPanel.layoutMode - 1, 1);
                commandList.add(backButton);
                return;
            }
            secondButton = backButton;
        } else {
            // The given list is adopted by reference as the new commandList.
            commandList = list;
            for (int i = 0; i < commandList.size(); i++) {
                TimedButton menuItem = (TimedButton) commandList.get(i);
                int anchor = 0;
                // The first button gets anchor 0 and every later one anchor 2.
                if (i > 0) {
                    anchor = 2;
                }
                if (GameCanvas.hasPointerEvents) {
                    LobbyPanel.layoutButton(LobbyPanel.panelX, LobbyPanel.panelY, LobbyPanel.panelWidth, LobbyPanel.panelHeight, -12, menuItem, anchor, LobbyPanel.layoutMode - 1, commandList.size());
                } else {
                    // Without touch only the first three commands get soft keys.
                    if (i == 0) {
                        firstButton = menuItem;
                    }
                    if (i == 1) {
                        secondButton = menuItem;
                    }
                    if (i == 2) {
                        thirdButton = menuItem;
                    }
                }
            }
            return;
        }
    }


    /**
     * Action 3 asks to confirm using the slot item, 2 moves the selected item into the slot, 1
     * opens the same commands as a popup, 4 rebuilds the grid; every action is then passed to
     * super.
     */
    public void onPointerPress(int action, int value) {
        switch (action) {
            case 3: {
                if (candidateItem != null) {
                    String msg = candidateItem.name;
                    msg = new StringBuffer(String.valueOf(Strings.confirmPrefix)).append(" ").append(Strings.confirmWord1).append(" ").append(Strings.confirmWord2).append(" ").append(msg).append(" ").append(Strings.confirmWord3).append(" ").append(2).append(" ").append(Strings.confirmSuffix).append("?").toString();
                    ObjectList targets;
                    (targets = new ObjectList()).add(candidateItem);
                    ObjectList extras;
                    (extras = new ObjectList()).add(GameCanvas.messageDialog.messageItems);
                    // The slot item and the dialog's current message items go along with the
                    // confirmation.
                    GameCanvas.showConfirm(msg, targets, extras);
                }
                break;
            }
            case 2:
                if (selectedItem != null) {
                    setCandidate(selectedItem);
                }
                updateSelection(false);
                break;
            case 1: {
                ObjectList menu = buildItemList();
                GameCanvas.popupMenu.open(menu, 2, Strings.clanHomeTitle, true);
                break;
            }
            case 4:
                getInstance();
                break;
        }
        super.onPointerPress(action, value);
    }

    /**
     * Puts item in the slot, adopts newItems by reference as the grid, focuses the slot and enters
     * mode 1 with the marker hidden until tick re-enables it.
     */
    public void onDataChange(Item item, ObjectList newItems) {
        setCandidate(item);
        items.clear();
        items = newItems;
        tick = 0;
        selectedIndex = 0;
        exitDirection = 0;
        mode = 1;
        modeFrames = 0;
        showAnimation = false;
        updateSelection(true);
    }

    public static void cinitclone() {}

    /**
     * Releases the shared buttons.
     */
    public static void clears() {
        stackItem = null;
        pendingItem = null;
        ingredientItem = null;
    }
}

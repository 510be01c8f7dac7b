/*
 * Shows shopItems as a scrollable grid of cells. resizeGrid rebuilds the ScrollBar from the item
 * count, and tick repeats that whenever the count changes. The selection lives in hoverIndex;
 * direction keys in handleActions and pointer taps in updateButtons move it and then call
 * refreshGrid. refreshGrid clears queued sell menus, optionally scrolls to the selected row and
 * reloads the commands through getInstance and release. getInstance returns null in this class, so
 * commands appear only when a subclass supplies them. The static sprite is restyled by applyStyle
 * and applyStyleArray and previewed for categories 4 and 5.
 */
package game11;

import com.team.sttt4.GameCanvas;

/**
 * Grid panel listing shop items. Handles the selection cursor, scrolling
 * and the commands offered for the selected item.
 */
public class ShopPanel extends EntryListPanel {
    /** Items shown in the grid. */
    public ObjectList shopItems = new ObjectList("vecShop");

    /** Detail lines drawn for the selected item. */
    public ObjectList infoItems = new ObjectList("vecInfoSS");

    /** Item whose details are drawn below the grid. */
    public Item selectedItem;

    /** Commands offered for the selected item. */
    private ObjectList commands = new ObjectList("vecCmd");

    /** Appearance preview drawn for categories 4 and 5. */
    private static Creature sprite;

    /**
     * Copied from gridCols by resizeGrid; used for all index-to-cell math.
     */
    private int columns;

    /**
     * Rows needed for the items, rounded up and never less than 1.
     */
    private int rows;

    /**
     * Edge of one cell, taken from the width of frameImages[4].
     */
    private int cellSize;

    /**
     * Pixel position of the selected cell, updated while drawing and later read by drawMarker and
     * onActivate.
     */
    private int cursorX;

    private int cursorY;

    /**
     * visibleCols and visibleRows3 set how many empty slot frames are drawn, which can be more
     * than the number of items.
     */
    private int visibleCols;

    private int visibleRows3;

    /**
     * A value of 4 switches the slot limit from PlayerActor.maxHp to PlayerActor.maxMp2.
     */
    public byte filterMode = 0;

    public byte category = 0;

    public short pageIndex = (short)0;

    private ScrollBar scrollBar;

    /**
     * Pixels taken off the bottom of the grid viewport for clipping, scrolling and hit tests.
     */
    public int scrollOffset7 = 0;

    /**
     * Item count at the last resize; tick rebuilds the scroll bar when the count differs.
     */
    private int lastShopSize = 0;

    /**
     * colCount is raised to at least gridCols*visibleRows so the frames fill the view, then turned
     * into rows, rounding up. For example, 5 columns and 12 slots give 3 rows.
     */
    public ShopPanel(String title, ObjectList vecShop, int colCount) {
        new Timer();
        this.label = title;
        this.shopItems = vecShop;
        hoverIndex = 0;
        cellSize = GameImage.getScaledWidth(frameImages[4].image);
        if (colCount < gridCols * visibleRows) {
            colCount = gridCols * visibleRows;
        }
        visibleCols = gridCols;
        visibleRows3 = colCount % visibleCols == 0 ? colCount / visibleCols : colCount
                / visibleCols + 1;
        resetTimer();
    }

    private void resizeGrid(int count, int offset) {
        columns = gridCols;
        // Ceiling division, so 12 items in 5 columns need 3 rows.
        rows = count % columns == 0 ? count / columns : count / columns + 1;
        rows = rows < 1 ? 1 : rows;
        // The scrollable extra height is the content height minus the viewport. For example, 3
        // rows of a 30 px cell with a 2 px gap, an 80 px grid and offset 0 give 96 - 80 = 16 px.
        int contentHeight = rows * (cellSize + gapSize) - gridHeight + offset;
        scrollBar = new ScrollBar(gridX, gridY, gridWidth, gridHeight - offset, 0, 0, contentHeight, true);
    }

    /**
     * Selects the first cell and loads its commands only when interaction is allowed and there are
     * items; otherwise it clears the selection and the commands. It always ends by resizing the
     * grid.
     */
    public final void resetTimer() {
        super.resetTimer();
        commands.clear();
        prepare();
        if (GameScreen2.canInteract()) {
            hoverIndex = 0;
            if (shopItems.size() > 0) {
                release(getInstance());
            }
        } else {
            hoverIndex = -1;
            release((ObjectList)null);
            selectedItem = null;
        }
        resizeGrid(shopItems.size(), scrollOffset7);
    }

    public final void renderHud(GameGraphics g) {
        g.setClipRect(gridX, gridY, gridWidth, gridHeight - scrollOffset7);
        // Everything drawn until clipScreen is shifted up by the scroll offset and clipped to the
        // viewport.
        g.translate(0, -scrollBar.offset);
        int x0 = gridX;
        int y0 = gridY;
        int cols = this.columns;
        int y1 = y0;
        int x1 = x0;
        GameGraphics gfx = g;
        ShopPanel panel = this;

        // Draw item icons
        for (int i = 0; i < panel.shopItems.size(); i++) {
            Item entry = null;
            if ((entry = (Item) panel.shopItems.get(i)) != null) {
                int x = gridX + gapSize;
                int y = gridY + gapSize;
                // Item i goes to column i % cols and row i / cols; with 5 columns, i = 7 lands at
                // column 2, row 1.
                entry.drawItem(gfx, x + (i % cols) * (panel.cellSize + gapSize), y
                        + (i / cols) * (panel.cellSize + gapSize), panel.cellSize, true, true);
            }
        }

        for (int i = 0; i < panel.visibleRows3; i++) {
            for (int j = 0; j < panel.visibleCols; j++) {
                int x = x1 + gapSize + j * (panel.cellSize + gapSize);
                int y = y1 + gapSize + i * (panel.cellSize + gapSize);
                gfx.drawImageRegion(HudPanels.frameImages[4], 0, 0, panel.cellSize, panel.cellSize, 0, x, y, 0);

                // Slots past the limit get the bound overlay
                if (panel.priority == 1) {
                    int limit = PlayerActor.maxHp;
                    if (panel.filterMode == 4) {
                        limit = PlayerActor.maxMp2;
                    }
                    // When priority is 1, slots at or beyond the limit get a marker. The bound
                    // image is loaded the first time it is missing and drawn on later frames.
                    if (j + i * panel.visibleCols >= limit) {
                        gfx.drawImageRegion(HudPanels.markerImage, 0, 0, 16, 16, 0, x
                                + panel.cellSize / 2, y + panel.cellSize / 2, 3);
                        if (HudPanels.panelImage == null || HudPanels.panelImage.image == null) {
                            HudPanels.panelImage = HudPanels.loadImage("/misc/", "item_bound");
                        } else {
                            gfx.drawImage(HudPanels.panelImage, x + panel.cellSize / 2, y
                                    + panel.cellSize / 2, 3);
                        }
                    }
                }
            }
        }

        // The cursor is drawn only while GameScreen3 is in state 1, where the grid has focus, and
        // something is selected.
        if (GameScreen3.hasState((byte) 1)) {
            int sel = hoverIndex;
            int cols1 = this.columns;
            int sel2 = sel;
            GameGraphics g3 = g;
            ShopPanel panel2 = this;
            if (sel2 >= 0) {
                int col = sel2 % cols1;
                int row = sel2 / cols1;
                panel2.cursorX = gridX + gapSize + col * (panel2.cellSize + gapSize);
                panel2.cursorY = gridY + gapSize + row * (panel2.cellSize + gapSize);
                g3.drawImage(HudPanels.tileImage, panel2.cursorX, panel2.cursorY, 0);
            }
        }

        drawFeatureDetail(g, selectedItem, infoItems, labelX, labelY, 0);
        GameScreen2.clipScreen(g);

        if (GameScreen3.hasState((byte) 1)) {
            // The marker is drawn after clipScreen, so it gets the scroll offset passed in
            // explicitly.
            drawMarker(g, hoverIndex, cursorX, cursorY, gridY, gridHeight - scrollOffset7,
                    cellSize, scrollBar.offset);
        }

        if (category == 4 || category == 5) {
            // Appearance preview
            sprite.paintPart(g, gridX + gridWidth / 2, gridY + gridHeight - 5, 0, true, false);
        }

        super.renderHud(g);

        // Command buttons are drawn only with pointer input, no dialog open and no queued sell
        // menus.
        if (!GameScreen2.hasPointerEvents
                || commands == null
                || !GameScreen2.isDialogClosed()
                || GameScreen2.pendingDialog.sellRequests.size() > 0) {
            return;
        }
        for (int i = 0; i < commands.size(); i++) {
            MenuItem btn;
            (btn = (MenuItem) commands.get(i)).render(g, btn.posX, btn.posY);
        }
    }

    public void tick() {
        super.tick();
        int scrollPos = scrollBar.offset;
        scrollBar.update();
        // An idle tick runs only while the scroll bar is still and not being dragged; any scroll
        // movement runs prepare instead.
        if (scrollBar.offset == scrollPos && !scrollBar.dragging) {
            if (this.selectedItem != null) {
                tickIdle();
            }
        } else {
            prepare();
        }
        if (this.selectedItem != null) {
            trackDrag(this.selectedItem.listHeight, this.labelH - GameScreen2.bottomBarHeight - 5);
            trackHeight(this.selectedItem);
        }
        if (this.shopItems.size() == this.lastShopSize) {
            return;
        }
        resizeGrid(this.shopItems.size(), this.scrollOffset7);
        this.lastShopSize = this.shopItems.size();
    }

    /**
     * Moves hoverIndex one cell per press and releases each direction after handling it. Direction
     * 2 at column 0 hands focus away with setState(0). Direction 3 with nothing selected selects
     * cell 0. Any move calls refreshGrid with scrolling.
     */
    public final void handleActions() {
        super.handleActions();
        int moved = 0;
        if (GameScreen3.hasState((byte) 1)) {
            int col = hoverIndex % columns;
            int row = hoverIndex / columns;
            if (GameScreen2.isDirectionPressed(2)) {
                if (col > 0) {
                    hoverIndex--;
                } else {
                    GameScreen3.setState((byte) 0);
                }
                GameScreen2.releaseDirection(2);
                moved = 1;
            } else if (GameScreen2.isDirectionPressed(0)) {
                if (col < columns - 1) {
                    hoverIndex++;
                }
                GameScreen2.releaseDirection(0);
                moved = 1;
            } else if (GameScreen2.isDirectionPressed(1)) {
                if (row > 0) {
                    hoverIndex -= columns;
                }
                GameScreen2.releaseDirection(1);
                moved = 1;
            } else if (GameScreen2.isDirectionPressed(3)) {
                if (hoverIndex == -1) {
                    hoverIndex = 0;
                } else if (row < rows - 1) {
                    hoverIndex += columns;
                }
                GameScreen2.releaseDirection(3);
                moved = 1;
            }
            if (moved != 0) {
                refreshGrid(true);
            }
        }
    }

    public final void updateButtons() {
        // Pointer events anywhere in the grid's column go to the scroll bar.
        if (GameScreen2.checkPointerRect(gridX, 0, gridWidth, GameCanvas.screenHeight, 0)) {
            scrollBar.handlePointer();
        }
        int sx = gridX;
        int sy = gridY;
        int scrollOff = scrollOffset7;
        if (GameScreen2.isPointerInFirstRect(
                sx, sy, gridWidth,
                gridHeight - scrollOff, 0)) {
            // Maps the pointer to a cell, with the scroll offset added to y. For example, with a
            // 30 px cell and 2 px gap, 70 px right and 40 px down with scroll 20 gives column 2,
            // row 60/32 = 1, so index 7 in 5 columns.
            int idx = (GameScreen2.pointerX[0] - gridX) / (cellSize + gapSize)
                    + ((GameScreen2.pointerY[0] - gridY + scrollBar.offset) / (cellSize + gapSize)) * columns;
            int count = shopItems.size();
            // Only taps on real items change the selection and take grid focus.
            if (idx >= 0 && idx < count) {
                if (idx != hoverIndex) {
                    hoverIndex = idx;
                }
                if (!GameScreen3.hasState((byte) 1)) {
                    GameScreen3.setState((byte) 1);
                }
                refreshGrid(false);
            }
        }

        // While sell menus are queued, the command buttons are not updated.
        if (GameScreen2.pendingDialog.sellRequests.size() > 0 || commands == null) {
            super.updateButtons();
            return;
        }
        for (int i = 0; i < commands.size(); i++) {
            MenuItem btn;
            (btn = (MenuItem) commands.get(i)).update();
        }
        super.updateButtons();
    }

    public final void onActivate() {
        super.onActivate();
        if (this.selectedItem != null) {
            scrollTo(this.selectedItem.listHeight, 2);
        }
        // Positions the popup relative to the selected cell's cursor position.
        setPopupPosition(this.cursorX + gridHeader + gridHeader / 2,
                this.cursorY + GameImage.getScaledHeight(HudPanels.tileImage.image) - 5
                + GameImage.getScaledWidth(HudPanels.frameImages[4].image) + this.cellSize / 2);
    }

    public ObjectList getInstance() {
        return null;
    }

    public final void onHide() {
        super.onHide();
        // Keeps the selection on the last item after items are removed, or at -1 when the list is
        // empty.
        if (hoverIndex >= shopItems.size()) {
            hoverIndex = shopItems.size() - 1;
        }
        refreshGrid(true);
    }

    public void refreshGrid(boolean z) {
        // Removes every queued sell menu (type 2) before the commands for the new selection are
        // loaded.
        GameScreen2.pendingDialog.refreshByType((byte) 2);
        prepare();
        release((ObjectList) null);
        if (z) {
            // Scrolls so the selected row sits at the bottom of the viewport. For example, row 4
            // with a gridHeader of 30, a gap of 2 and a 80 px viewport gives 128 - (80 - 32) = 80.
            scrollBar.scrollToOffset(((hoverIndex / columns) * (gridHeader + gapSize))
                    - (gridHeight - scrollOffset7 - (gridHeader + gapSize)));
        }
        if (hoverIndex >= 0) {
            release(getInstance());
        }
    }

    /**
     * Clears the key-assigned buttons and the command list first, so a null list leaves no
     * commands. More than maxCommands collapses into okButton: it is laid out as a button with
     * pointer input, or becomes the action key otherwise. A shorter list becomes commands itself;
     * each entry is laid out for pointer input, or its first three entries go to the top, action
     * and bottom keys.
     */
    public final void release(ObjectList list) {
        topButton = null;
        actionButton = null;
        bottomButton = null;
        commands.clear();
        if (list == null) {
            return;
        }
        if (list.size() > maxCommands) {
            if (GameScreen2.hasPointerEvents) {
                okButton = layoutButton(commandX, commandY, commandWidth,
                        commandHeight, commandMargin, okButton, 1, maxCommands, 1);
                commands.add(okButton);
                return;
            }
            actionButton = okButton;
            return;
        }
        commands = list;
        for (int i = 0; i < commands.size(); i++) {
            MenuItem btn = (MenuItem) commands.get(i);
            if (GameScreen2.hasPointerEvents) {
                layoutButton(commandX, commandY, commandWidth, commandHeight, commandMargin, btn, i, maxCommands, commands.size());
            } else {
                if (i == 0) {
                    topButton = btn;
                }
                if (i == 1) {
                    actionButton = btn;
                }
                if (i == 2) {
                    bottomButton = btn;
                }
            }
        }
    }

    /**
     * Copies the player's equipment onto the preview sprite when a player exists, then always sets
     * the cape to partId.
     */
    public static void applyStyle(int index, int partId) {
        if (GameWorld.player != null) {
            sprite.weaponId = GameWorld.player.weaponId;
            sprite.bodyPartId = GameWorld.player.bodyPartId;
            sprite.weaponAltId = GameWorld.player.weaponAltId;
            sprite.shieldId = GameWorld.player.shieldId;
            sprite.helmId = GameWorld.player.helmId;
            sprite.capeId = GameWorld.player.capeId;
        }
        sprite.capeId = (short) partId;
    }

    public static void applyStyleArray(int index, short[] parts) {
        if (GameWorld.player != null) {
            sprite.weaponId = GameWorld.player.weaponId;
            sprite.bodyPartId = GameWorld.player.bodyPartId;
            sprite.weaponAltId = GameWorld.player.weaponAltId;
            sprite.shieldId = GameWorld.player.shieldId;
            sprite.helmId = GameWorld.player.helmId;
            sprite.capeId = GameWorld.player.capeId;
        }
        // An index of -1 keeps only the player's copied parts; any other index applies the array.
        if (index != -1) {
            sprite.setPartsArray(parts);
        }
    }

    public void onPointerDown(int action, int value) {
        super.onPointerDown(action, value);
        switch (action) {
            case 1:
                ObjectList list;
                if ((list = getInstance()) != null) {
                    // Action 1 opens the command menu with the current item's commands when
                    // getInstance supplies a list.
                    GameScreen2.commandMenu.show(list, 2, Strings.commandMenuTitle, true);
                }
                break;
        }
    }

    public static void clears() {
        // The preview sprite stays null until cinitclone runs again.
        sprite = null;
    }

    static {
        Static.regClass(47);
        // Creates the preview sprite when the class loads, so renderHud and applyStyle can use it.
        cinitclone();
    }

    public static void cinitclone() {
        sprite = new Creature();
    }
}

/*
 * Shows stone items in a scrolling grid, with a separate preview cell above it; the selection
 * drives a detail panel and a set of action buttons. getInstance fills the grid with copies of
 * usable stones, and layoutGrid sizes it and sets the scroll range. Keys in handleAction and
 * touches in updateButtons move the cursor between the preview cell (sizeHint 0) and grid cells
 * (sizeHint 1), then call refreshSelection. That method sets selected and rebuilds the buttons
 * through buildMenuItems and release. onHover carries out the button actions. onBind swaps in
 * another item list and enters mode 1, a short timed phase that tick plays out. render records the
 * cursor position that later scrolling and onDismiss depend on.
 */
package game6;

public final class StoneUpgradeTab extends PopupMenu {

    private ScrollBar scroller;
    private VectorList items4 = new VectorList("Tab_Clan_Home cmdList");
    public static MenuButton primaryIcon;
    public static MenuButton bagIcon;
    public static MenuButton backIcon;
    /**
     * Grid size from layoutGrid; rows is never below 2.
     */
    private int columns;
    private int rows;
    private int headerHeight;
    /**
     * Edge length of a cell, shared by the preview cell and the grid, taken from frame image 4.
     */
    private int cellSize;
    private int cursorX;
    private int cursorY;
    /**
     * Set to 4 when the cursor leaves the grid upward and to 0 elsewhere; render draws the
     * preview-cell cursor only while it is not negative.
     */
    private int lastDirection;
    /**
     * Grid index of the selected slot while sizeHint is 1; handleAction and updateButtons only
     * move it to indices below slots.size().
     */
    private int selectedIndex;
    /**
     * Top-left of the preview cell: centred horizontally, headerHeight below the content top.
     */
    private int originX;
    private int originY;
    private int gridTop;
    /**
     * 0 while browsing, 1 after onBind; it picks the buttons buildMenuItems offers and drives the
     * frame count in tick.
     */
    private int mode;
    private int modeFrames;
    /**
     * While false, render skips the cursor; onBind clears it and tick sets it again 20 frames
     * later.
     */
    private boolean needsRefresh = false;
    /**
     * slots holds the items drawn in the grid; stones is the source list that getInstance filters
     * into slots.
     */
    private VectorList slots = new VectorList("Tab_lvupStone vecItem");
    private VectorList stones = new VectorList("Tab_lvupStone vecItem");

    /**
     * selected is the item whose details and buttons are shown; preview is a copy kept in the
     * preview cell.
     */
    private Item selected;
    private Item preview;

    static {
        Static.regClass(19);
        cinitclone();
    }

    /**
     * slots is still empty here, so layoutGrid gives two rows and refreshSelection falls back to
     * the preview cell. The later lines point the selection at grid cell 0 for when getInstance
     * fills the grid. With contentX 10, contentWidth 200 and cellSize 40, originX is 10 + 80 = 90.
     */
    public StoneUpgradeTab(String title, VectorList stones) {
        super();
        this.visible = true;
        this.iconId = 7;
        this.style = 9;
        this.stones = stones;
        this.title = title;
        this.scroller = new ScrollBar(PopupMenu.contentX, PopupMenu.contentY, PopupMenu.contentWidth, PopupMenu.contentHeight, 0, 0, 10, true);
        this.cellSize = ResourceImage.tilesWide(HudRenderer.frameImages[4].image);

        this.headerHeight = 20;
        this.originX = PopupMenu.contentX + (PopupMenu.contentWidth - this.cellSize) / 2;
        this.originY = PopupMenu.contentY + this.headerHeight;
        this.layoutGrid();
        this.refreshSelection(false);
        this.sizeHint = 1;
        this.selectedIndex = 0;
        this.lastDirection = 0;
        this.mode = 0;
        this.modeFrames = 0;
        this.needsRefresh = true;
    }

    /**
     * Rebuilds the grid, keeping a copy of each non-null stone with type 3 and currentUse above 0.
     * It then clears the preview, resets the cursor to grid cell 0, scrolls to it and shows the
     * cursor again.
     */
    public final void getInstance() {
        this.preview = null;
        StoneUpgradeTab me = this;

        me.slots.clear();

        for (int i = 0; i < me.stones.size(); i++) {
            Item src;
            if ((src = (Item)me.stones.get(i)) != null) {
                Item item = new Item();
                if (src.type == 3 && src.currentUse > 0) {

                    item = Item.copyItem(src, (short)0);
                    me.slots.add(item);
                }

            }
        }


        me.layoutGrid();
        this.sizeHint = 1;
        this.selectedIndex = 0;
        this.lastDirection = 0;
        this.mode = 0;
        this.modeFrames = 0;
        this.refreshSelection(true);
        this.needsRefresh = true;
    }

    private void layoutGrid() {
        int count = slots.size();
        columns = PopupMenu.gridColumns;
        // Rows are the item count divided by columns, rounded up, with a minimum of 2; with 4
        // columns, 7 items give 2 rows and 9 give 3.
        rows = (count % columns == 0) ? (count / columns) : (count / columns + 1);

        if (rows < 2) {
            rows = 2;
        }

        // The grid is pushed to the bottom of the content area, but never above the room taken by
        // two header heights and one cell. With contentY 30, contentHeight 200, 3 rows, cellSize
        // 40 and rowGap 4: 30 + 200 - 132 = 98, raised to the minimum of 30 + 40 + 40 = 110.
        gridTop = PopupMenu.contentY + (PopupMenu.contentHeight - rows * (cellSize + PopupMenu.rowGap));
        if (gridTop < PopupMenu.contentY + (headerHeight << 1) + cellSize) {
            gridTop = PopupMenu.contentY + (headerHeight << 1) + cellSize;
        }

        // Scroll range is how far the grid's bottom passes the content bottom; for the numbers
        // above, 110 + 132 - 230 = 12.
        int scrollMax = gridTop + rows * (cellSize + PopupMenu.rowGap) - (PopupMenu.contentY + PopupMenu.contentHeight);
        scroller.setMaxScroll(scrollMax);
    }

    /**
     * The preview cell holds a copy, not the item itself; null empties it.
     */
    private void setPreview(Item item) {
        if (item != null) {
            this.preview = new Item();
            preview = Item.copyItem(item, (short)1);
        } else {
            preview = null;
        }
    }

    public final void tick() {
        super.tick();

        int offset = scroller.offset;
        scroller.update();
        // A scroll change or drag re-initialises the view; otherwise the selected item's idle
        // check runs.
        if (scroller.offset != offset || scroller.dragging) {
            this.init();
        } else if (this.selected != null) {
            this.checkIdle();
        }

        if (this.selected != null) {
            this.trackWidth(this.selected.messageHeight, PopupMenu.itemHeight - GameCanvas.lineHeight - 5);
            this.trackOverflow(this.selected);
        }

        int scrollOffset = 0;
        if (this.scroller != null) {
            scrollOffset = this.scroller.offset;
        }

        // Mode 1 timeline: on frame 2 an effect is added at the preview cell's centre, shifted by
        // the scroll offset, and on frame 20 the cursor is shown again. modeFrames keeps counting
        // after that, so each fires once per onBind.
        if (this.mode == 1) {
            this.modeFrames++;
            if (this.modeFrames == 2) {
                this.addItem(155, 0, this.originX + this.cellSize / 2, this.originY + this.cellSize / 2 - scrollOffset, 0, 0);
            }
            if (this.modeFrames == 20) {
                this.needsRefresh = true;
            }
        }
    }

    /**
     * Clears the buttons, then lays out the ones for the current selection again.
     */
    public final void resetTimer() {
        super.resetTimer();

        this.items4.clear();

        this.release(this.buildMenuItems());
        this.init();
    }

    public final void render(ScaledGraphics g) {
        int nextHeight;

        super.render(g);

        // Everything up to drawChildren is drawn clipped to the content area and shifted up by the
        // scroll offset, so the grid and the preview cell scroll together.
        g.setClip(PopupMenu.contentX, PopupMenu.contentY, PopupMenu.contentWidth, PopupMenu.contentHeight);
        g.translate(0, -scroller.offset);

        StoneUpgradeTab me = this;
        for (int i = 0; i < me.slots.size(); i++) {
            Item item;
            if ((item = (Item)me.slots.get(i)) != null) {
                // Cells run left to right, then top to bottom; with 4 columns, index 5 is column
                // 1, row 1.
                int x = PopupMenu.contentX + PopupMenu.rowGap + i % me.columns * (me.cellSize + PopupMenu.rowGap);
                int y = me.gridTop + i / me.columns * (me.cellSize + PopupMenu.rowGap);

                item.draw(g, x, y, me.cellSize, true, true);
            }
        }


        // Frames are drawn over every cell of the rows-by-columns grid, empty ones included, so at
        // least two rows of frames always show.
        for (int i = 0; i < this.rows; i++) {
            for (int col = 0; col < this.columns; col++) {
                // nextY holds the cell's x and nextHeight its y, matching the slot positions
                // above.
                int nextY = PopupMenu.contentX + PopupMenu.rowGap + col * (this.cellSize + PopupMenu.rowGap);
                nextHeight = this.gridTop + i * (this.cellSize + PopupMenu.rowGap);
                g.drawImageRegion(HudRenderer.frameImages[4], 0, 0, this.cellSize, this.cellSize, 0, nextY, nextHeight, 0);
            }
        }
        if (this.preview != null) {
            this.preview.draw(g, this.originX, this.originY, this.cellSize, true, false);
        }

        g.drawImageRegion(HudRenderer.frameImages[4], 0, 0, cellSize, cellSize, 0, originX, originY, 0);

        // Only in menu state 1. cursorX and cursorY are stored here and read later by
        // refreshSelection's scroll and by onDismiss, so those use the position from the last
        // render.
        if (MenuScreen2.isState((byte) 1)) {
            if (sizeHint == 0 && lastDirection >= 0) {
                cursorX = originX;
                cursorY = originY;

                g.drawImage(HudRenderer.buttonPressed, cursorX, cursorY, 0);
            } else if (sizeHint == 1 && selectedIndex >= 0) {
                int selCol = selectedIndex % columns;
                int selRow = selectedIndex / columns;
                cursorX = PopupMenu.contentX + PopupMenu.rowGap + selCol * (cellSize + PopupMenu.rowGap);
                cursorY = gridTop + selRow * (cellSize + PopupMenu.rowGap);

                g.drawImage(HudRenderer.buttonPressed, cursorX, cursorY, 0);
            }
        }

        drawChildren(g, 0);
        drawNodeDetails(g, selected, null, PopupMenu.itemX, PopupMenu.itemY, 0);
        GameCanvas.applyCamera(g);

        // Skipped while needsRefresh is false, which is during mode 1's first 20 frames;
        // drawCursor is given the scroll offset directly.
        if (needsRefresh && MenuScreen2.isState((byte) 1)) {
            PopupMenu.drawCursor(g, sizeHint, cursorX, cursorY, PopupMenu.contentY, PopupMenu.contentHeight, cellSize, scroller.offset);
        }

        // Touch buttons are drawn only with pointer input, with no other screen active and no
        // dialog open.
        if (GameCanvas.pointerEnabled && this.items4 != null && GameCanvas.isNoScreenActive() && GameCanvas.dialogLayer.dialogs.size() <= 0) {
            for (int i = 0; i < this.items4.size(); i++) {
                MenuButton btn;
                btn = (MenuButton)this.items4.get(i);
                btn.updateAndDraw(g, btn.posX, btn.posY);
            }
        }
    }

    public final void handleAction() {
        int step;
        super.handleAction();
        int moveAmount = 0;

        if (MenuScreen2.isState((byte) 1)) {
            // step is the selected column and row the selected row.
            step = selectedIndex % columns;
            int row = selectedIndex / columns;

            // On the preview cell, left hands focus to menu state 0 and down enters the grid at
            // cell 0.
            if (sizeHint == 0) {
                if (GameCanvas.isDirectionHeld(2)) { // left
                    MenuScreen2.setState((byte) 0);
                    GameCanvas.clearDirection(2);
                    moveAmount = 1;
                } else if (GameCanvas.isDirectionHeld(3)) { // down
                    sizeHint = 1;
                    this.selectedIndex = 0;
                    GameCanvas.clearDirection(3);
                    moveAmount = 1;
                }
            } else if (sizeHint == 1) {
                if (GameCanvas.isDirectionHeld(2)) { // left
                    // Left at column 0 leaves the grid and hands focus to menu state 0.
                    if (step > 0) {
                        selectedIndex--;
                    } else {
                        MenuScreen2.setState((byte) 0);
                    }
                    GameCanvas.clearDirection(2);

                    moveAmount = 1;
                } else if (GameCanvas.isDirectionHeld(0)) { // right
                    // Right stops at the last column or at the last item, whichever comes first.
                    if (step < columns - 1 && selectedIndex + 1 < slots.size()) {
                        selectedIndex++;
                    }
                    GameCanvas.clearDirection(0);

                    moveAmount = 1;
                } else if (GameCanvas.isDirectionHeld(1)) { // up
                    // Up from the top row moves the cursor to the preview cell.
                    if (row > 0) {
                        selectedIndex -= columns;
                    } else {
                        lastDirection = 4;
                        sizeHint = 0;
                    }
                    GameCanvas.clearDirection(1);
                    moveAmount = 1;
                } else if (GameCanvas.isDirectionHeld(3)) { // down
                    if (selectedIndex == -1) {
                        this.selectedIndex = 0;
                    } else if (row < rows - 1 && selectedIndex + columns < slots.size()) {
                        selectedIndex += columns;
                    }
                    GameCanvas.clearDirection(3);
                    moveAmount = 1;
                }
            }

            // Each handled key is cleared so it acts once per press; any move rebuilds the
            // selection and scrolls to the cursor.
            if (moveAmount != 0) {
                this.refreshSelection(true);
            }
        }
    }

    public final void updateButtons() {
        int hoverX;
        int hoverY;

        super.updateButtons();
        scroller.handlePointer();

        if (GameCanvas.dialogLayer.dialogs.size() <= 0 && this.items4 != null) {
            for (int i = 0; i < this.items4.size(); i++) {
                MenuButton btn = (MenuButton)this.items4.get(i);
                btn.checkClick();
            }
        }

        // Touches inside the content area select either the preview cell or a grid cell and switch
        // the menu to state 1.
        if (GameCanvas.isFirstTouchInside(PopupMenu.contentX, PopupMenu.contentY, PopupMenu.contentWidth, PopupMenu.contentHeight, 0)) {
            if (GameCanvas.isPointInRect(this.originX, this.originY, this.cellSize, this.cellSize, 0)) {
                sizeHint = 0;
                this.lastDirection = 0;
                this.refreshSelection(false);

                if (!MenuScreen2.isState((byte) 1)) {
                    MenuScreen2.setState((byte) 1);
                }
            }

            // Touch-to-cell mapping divides the offsets from contentX and from gridTop, plus the
            // scroll offset, by the cell pitch. With contentX 10, cellSize 40 and rowGap 4, a
            // touch at x 100 gives column 90 / 44 = 2.
            hoverX = (GameCanvas.touchX[0] - PopupMenu.contentX) / (this.cellSize + PopupMenu.rowGap);
            hoverY = (GameCanvas.touchY[0] - this.gridTop + this.scroller.offset) / (this.cellSize + PopupMenu.rowGap);
            int index = hoverX + hoverY * this.columns;
            int total = this.slots.size();

            // Only an index inside the slot list selects; touches on empty frames change nothing
            // here.
            if (index >= 0 && index < total) {
                sizeHint = 1;
                if (this.selectedIndex != index) {
                    this.selectedIndex = index;
                }

                this.refreshSelection(false);

                if (!MenuScreen2.isState((byte) 1)) {
                    MenuScreen2.setState((byte) 1);
                }
            }
        }
    }

    private void refreshSelection(boolean scrollTo) {
        // Sets the dialog layer to state 2 and clears the old buttons before the selection is
        // recomputed.
        GameCanvas.dialogLayer.setState((byte)2);

        this.init();
        this.release(null);

        // With no slots the grid can't be selected, so focus falls back to the preview cell.
        if (this.slots.size() <= 0) {
            sizeHint = 0;
        }

        if (sizeHint == 0) {
            this.selected = this.preview;
            this.release(this.buildMenuItems());
        } else if (sizeHint == 1) {
            // Needs selectedIndex to be a valid slot index; the callers keep it within range.
            this.selected = (Item)this.slots.get(this.selectedIndex);
            this.release(this.buildMenuItems());
        }

        if (scrollTo) {
            // Scrolls using the cursorY recorded by the last render, not the new selection's
            // position.
            this.scroller.scrollToPosition(this.cursorY - PopupMenu.contentHeight);
        }
    }

    /**
     * Returns an empty list when there is no current screen. In mode 0, primaryIcon is offered for
     * a usable stone selected in the grid and bagIcon whenever a preview exists. Mode 1 offers
     * only backIcon. These buttons are static and shared by every instance.
     */
    private VectorList buildMenuItems() {
        VectorList menu = new VectorList();
        ScrollBar pane;

        if (GameCanvas.currentScreen != null) {
            if (this.mode == 0) {
                if (sizeHint == 1 && this.selected != null
                        && this.selected.type == 3
                        && this.selected.currentUse > 0) {
                    menu.add(StoneUpgradeTab.primaryIcon);
                }

                if (this.preview != null) {
                    menu.add(StoneUpgradeTab.bagIcon);
                }

                pane = this.scrollPane;
                pane.speed = 0;
            } else if (this.mode == 1) {
                menu.add(StoneUpgradeTab.backIcon);
            }
        }

        return menu;
    }

    public final void onDismiss() {
        super.onDismiss();

        if (this.selected != null) {
            this.scrollTo(this.selected.messageHeight, 2);
        }

        // Places the detail panel beside the cursor: one and a half border widths to the right,
        // and below it by the pressed-button height minus 5, plus a frame width and half a cell.
        this.setPosition(cursorX + PopupMenu.borderWidth + PopupMenu.borderWidth / 2, cursorY + ResourceImage.tilesHigh(HudRenderer.buttonPressed.image) - 5 + ResourceImage.tilesWide(HudRenderer.frameImages[4].image) + cellSize / 2);
    }

    public final void release(VectorList items2) {
        // Drops the first and second button bindings and the touch button list before laying out
        // the new set.
        this.firstButton = null;
        this.secondButton = null;
        this.items4.clear();

        if (items2 == null) {
            // no items to layout
        } else if (items2.size() > PopupMenu.layoutMode - 1) {
            if (GameCanvas.pointerEnabled) {
                this.closeButton = PopupMenu.layoutButton(PopupMenu.panelX, PopupMenu.panelY, PopupMenu.panelWidth, PopupMenu.panelHeight, -12, this.closeButton, 1, PopupMenu.layoutMode - 1, 1);
                this.items4.add(this.closeButton);
            } else {
                this.secondButton = this.closeButton;
            }
        } else {
            // items4 takes the given list itself, so the next release clears that same list.
            this.items4 = items2;

            for (int i = 0; i < this.items4.size(); i++) {
                MenuButton btn = (MenuButton)this.items4.get(i);
                int align = 0;
                // The first button is laid out with align 0 and the rest with align 2.
                if (i > 0) {
                    align = 2;
                }

                if (GameCanvas.pointerEnabled) {
                    PopupMenu.layoutButton(PopupMenu.panelX, PopupMenu.panelY, PopupMenu.panelWidth, PopupMenu.panelHeight, -12, btn, align, PopupMenu.layoutMode - 1, this.items4.size());
                } else {
                    // Without pointer input, the first three buttons are bound to the first,
                    // second and third button slots.
                    if (i == 0) {
                        this.firstButton = btn;
                    }
                    if (i == 1) {
                        this.secondButton = btn;
                    }
                    if (i == 2) {
                        this.thirdButton = btn;
                    }
                }
            }
        }
    }

    public final void onHover(int action, int param) {
        VectorList panelItems;
        String confirmText;
        String msg;
        VectorList confirmItems;

        // Action 1 opens the menu again with the current buttons, 2 copies the selection into the
        // preview cell, 3 asks for confirmation on the preview, and 4 rebuilds the grid.
        switch (action) {
            case 1:
                panelItems = this.buildMenuItems();

                GameCanvas.previousMenu.open(panelItems, 2, Strings.menuTitle, true);
                break;

            case 2:
                if (this.selected != null) {
                    this.setPreview(this.selected);
                }

                this.refreshSelection(false);
                break;

            case 3:
                if (this.preview != null) {
                    msg = this.preview.name;
                    // The prompt joins the confirmation strings, the preview's name and a fixed "
                    // 2 " into one question; the dialog shows the preview item with the confirm
                    // button.
                    confirmText = (new StringBuffer(String.valueOf(Strings.confirmOpening))).append(" ").append(Strings.confirmAction).append(" ").append(Strings.confirmObject).append(" ").append(msg).append(" ").append(Strings.confirmLevelPrefix).append(" 2 ").append(Strings.confirmClosing).append("?").toString();

                    confirmItems = new VectorList();
                    confirmItems.add(this.preview);

                    VectorList buttons = new VectorList();
                    buttons.add(GameCanvas.dialogLayer.confirmButton);

                    GameCanvas.showTwoPanelDialog(confirmText, confirmItems, buttons);
                }
                break;

            case 4:
                this.getInstance();
                break;
        }

        // The base handler runs for every action, after this class's own handling.
        super.onHover(action, param);
    }

    /**
     * Puts the given item in the preview cell and shows repository in the grid with the preview
     * selected. It enters mode 1 with the cursor hidden until tick's frame 20.
     */
    public final void onBind(Item src, VectorList repository) {
        this.setPreview(src);
        this.slots.clear();
        // repository is held by reference, so a later getInstance or onBind clears it.
        this.slots = repository;
        sizeHint = 0;

        this.selectedIndex = 0;
        this.lastDirection = 0;
        this.mode = 1;
        this.modeFrames = 0;
        this.needsRefresh = false;

        this.refreshSelection(true);
    }

    public static void cinitclone() {}

    /**
     * Drops the three button references shared by all instances.
     */
    public static void clears() {
        primaryIcon = null;
        bagIcon = null;
        backIcon = null;
    }
}

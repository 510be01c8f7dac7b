/*
 * Shows a list of items as a scrollable grid of square cells inside a ListPopup, with a details
 * box for the selected item and a set of command buttons. The constructor and resetTimer size the
 * grid, and layoutScroll builds a DragTracker whose position shifts both drawing and touch
 * hit-testing vertically. update advances the scroll and redoes the layout when the item count
 * changes. handleShortcut and updateWidgets move selectedIndex by key or by touch, then call
 * select, which scrolls and rebuilds the buttons through setButtons. drawOverlay stores the cursor
 * position that onOpen reads later, so a draw must come before onOpen for that position to be
 * current.
 */
package game8;

import com.team.sttt2.GameCanvas;

public class ItemGrid extends ListPopup {

    public Item selectedItem;
    public ItemList shopItems;
    public ItemList infoList;
    private ItemList cmdButtons;
    /**
     * A single shared entity that previews an outfit in modes 4 and 5. applyStyleA and applyStyleB
     * write into it, clears drops it, and cinitclone replaces it.
     */
    private static GameEntity renderer;
    private int cols;
    private int rows;
    private int cellSize;
    private int cursorX;
    private int cursorY;
    private int gridCols;
    private int gridRows;
    public byte tab;
    public byte mode;
    public short kind;
    private DragTracker scrollPanel;
    /**
     * Height taken off the bottom of the content area. The clip, the touch area and the scroll
     * range all shrink by this amount.
     */
    public int scrollPos;
    /**
     * Item count at the last scroll layout. update compares the current count against it to detect
     * additions and removals.
     */
    private int lastCount;


    public ItemGrid(String text, ItemList items, int i){
        this.shopItems = new ItemList("vecShop");
        this.infoList = new ItemList("vecInfoSS");
        this.cmdButtons = new ItemList("vecCmd");
        this.tab = 0;
        this.mode = 0;
        this.kind = 0;
        new Backdrop();
        this.scrollPos = 0;
        this.lastCount = 0;

        this.text = text;
        // Replaces the list created a few lines above, so the grid shows the caller's list itself.
        this.shopItems = items;
        this.selectedIndex = 0;
        // Cell size comes from the width of slot image 4, so the whole grid scales with that
        // image.
        this.cellSize = GameImage.getImageWidth(HudRenderer.images[4].image);
        // The slot count is raised to at least gridColumns times minRows, so a short list still
        // shows a full minimum grid of empty frames.
        if(i < ListPopup.gridColumns * ListPopup.minRows){
            i = ListPopup.gridColumns * ListPopup.minRows;
        }
        this.gridCols = ListPopup.gridColumns;
        // Rows are slots divided by columns, rounded up. For example, 23 slots in 5 columns gives
        // 4 full rows plus 1, so 5 rows.
        this.gridRows = i % this.gridCols == 0 ? i / this.gridCols : (i / this.gridCols) + 1;
        resetTimer();
    }

    private void layoutScroll(final int i, final int scrollY){
        this.cols = ListPopup.gridColumns;
        this.rows = (i % this.cols == 0 ? i / this.cols : (i / this.cols) + 1);
        // An empty list still gets one row, which keeps the scroll range computed from at least
        // one row of cells.
        this.rows = rows < 1 ? 1 : rows;
        // The maximum scroll is the total row height minus the visible height, plus scrollY. For
        // example, 4 rows of cell 40 with padding 4 is 176; minus contentHeight 150 and plus 0
        // gives 26 pixels. The value is negative when every row fits.
        final int scrollLimit = this.rows * (this.cellSize + ListPopup.cellPadding) - ListPopup.contentHeight + scrollY;
        this.scrollPanel = new DragTracker(ListPopup.contentX, ListPopup.contentY, ListPopup.contentWidth, ListPopup.contentHeight - scrollY, 0, 0, scrollLimit, true);
    }

    @Override
    public final void resetTimer(){
        super.resetTimer();
        this.cmdButtons.clear();
        // Without a connection the selection is cleared to -1 and no buttons are shown. With a
        // connection the first cell is selected. In both cases the scroll tracker is rebuilt from
        // the current item count.
        rebuildGrid();
        if (GameScreen2.isConnected()) {
            this.selectedIndex = 0;
            if (this.shopItems.size() > 0) {
                // getInstance returns null in this class, so here setButtons only clears the
                // buttons unless a subclass overrides getInstance.
                setButtons(getInstance());
            }
        } else {
            this.selectedIndex = -1;
            setButtons(null);
            this.selectedItem = null;
        }
        layoutScroll(this.shopItems.size(), this.scrollPos);
    }

    @Override
    public final void drawOverlay(final ScaledGraphics graphics)
    {
        // Clipping to the content rect and translating by the negative tracker position makes the
        // cells move up as the scroll grows, and hides those that scroll outside the area.
        graphics.setClipRect(ListPopup.contentX, ListPopup.contentY, ListPopup.contentWidth, ListPopup.contentHeight - this.scrollPos);
        graphics.translate(0, -this.scrollPanel.lastPosition);
        int x0 = ListPopup.contentX;
        int y0 = ListPopup.contentY;
        int cols0 = this.cols;
        int cellY0 = y0;
        int cellX0 = x0;
        ScaledGraphics canvas = graphics;
        ItemGrid grid = this;
        for (int index = 0; index < grid.shopItems.size(); ++index) {
            final Item item;
            if ((item = (Item)grid.shopItems.get(index)) != null) {
                final int left = ListPopup.contentX + ListPopup.cellPadding;
                final int top = ListPopup.contentY + ListPopup.cellPadding;
                // Cell index maps to column index % cols and row index / cols. For example, index
                // 7 with 5 columns lands in column 2, row 1.
                item.drawItem(canvas,
                        left + index % cols0 * (grid.cellSize + ListPopup.cellPadding), top + index / cols0 * (grid.cellSize + ListPopup.cellPadding),
                        grid.cellSize, true, true);
            }
        }
        final int gridRows = grid.gridRows;
        final int gridCols = grid.gridCols;
		// The slot frames are drawn after the items, covering the full gridRows by gridCols grid,
		// including empty slots past the item count.
		for (int row = 0; row < gridRows; ++row) {
            for (int col = 0; col < gridCols; ++col) {
                final int x = cellX0 + ListPopup.cellPadding + col * (grid.cellSize + ListPopup.cellPadding);
                final int y = cellY0 + ListPopup.cellPadding + row * (grid.cellSize + ListPopup.cellPadding);
                canvas.drawRegion(HudRenderer.images[4], 0, 0, grid.cellSize, grid.cellSize, 0, x, y, 0);
                if (grid.limitMode == 1) {
                    int slotLimit = Player.baseHpRate;
                    // Tab 4 uses baseMpRate as the limit, and every other tab uses baseHpRate.
                    // With a limit of 12 and 5 columns, the slot in row 2, column 2 (index 12) is
                    // the first one marked.
                    if (grid.tab == 4) {
                        slotLimit =Player.baseMpRate;
                    }
                    // Slots beyond the unlocked count are marked as locked
                    if (col + row * grid.gridCols >= slotLimit) {
                        canvas.drawRegion(HudRenderer.starImage, 0, 0, 16, 16, 0, x + grid.cellSize / 2, y + grid.cellSize / 2, 3);
                        if (HudRenderer.coinImage != null && HudRenderer.coinImage.image != null) {
                            canvas.drawImage(HudRenderer.coinImage, x + grid.cellSize / 2, y + grid.cellSize / 2, 3);
                        } else {
                            // The overlay image loads lazily: the frame that finds it missing
                            // loads it, and it is drawn from the next frame on.
                            HudRenderer.coinImage = HudRenderer.loadImage("/misc/", "item_bound");
                        }
                    }
                }
            }
        }
        if (GameScreen3.isCurrentState((byte) 1)) {
            // The cursor position is kept in fields because drawGridCursor below and onOpen both
            // read it.
            int index = selectedIndex;
            int colCount = this.cols;
            if (index >= 0) {
                final int col = index % colCount;
                final int row = index / colCount;
                this.cursorX = ListPopup.contentX + ListPopup.cellPadding + col * (this.cellSize + ListPopup.cellPadding);
                this.cursorY = ListPopup.contentY + ListPopup.cellPadding + row * (this.cellSize + ListPopup.cellPadding);
                graphics.drawImage(HudRenderer.iconImage, this.cursorX, this.cursorY, 0);
            }
        }
        drawItem(graphics, this.selectedItem, this.infoList, ListPopup.boxX, ListPopup.boxY, 0);
        GameScreen2.drawOverlay(graphics);
        if (GameScreen3.isCurrentState((byte) 1)) {
            ListPopup.drawGridCursor(
                graphics, this.selectedIndex, this.cursorX, this.cursorY, ListPopup.contentY,
                ListPopup.contentHeight - this.scrollPos, this.cellSize, this.scrollPanel.lastPosition
            );
        }
        if (mode == 4 || mode == 5) {
            renderer.drawEntity(graphics, ListPopup.contentX + ListPopup.contentWidth / 2, ListPopup.contentY + ListPopup.contentHeight - 5,
                0, true, false);
        }
        super.drawOverlay(graphics);
        // Touch buttons are drawn only in touch mode, while the screen is idle and the player has
        // no pending requests.
        if (GameScreen2.touchMode && this.cmdButtons != null && GameScreen2.isIdle() && GameScreen2.player.pendingRequests.size() <= 0) {
            for (int i = 0; i < this.cmdButtons.size(); ++i) {
                UiWidget widget = (UiWidget)this.cmdButtons.get(i);
                widget.draw(graphics, widget.posX, widget.posY);
            }
        }
    }

    @Override
    public void update() {
        super.update();
        // The position is saved before momentum is applied. While the tracker moves or is being
        // dragged, the grid is rebuilt every frame. Once it is still and an item is selected, only
        // the selection is refreshed.
        final int lastPos = this.scrollPanel.lastPosition;
        this.scrollPanel.applyMomentum();
        if (this.scrollPanel.lastPosition == lastPos && !this.scrollPanel.tracking) {
            if (this.selectedItem != null) {
                this.refreshSelection();
            }
        } else {
            this.rebuildGrid();
        }
        if (this.selectedItem != null) {
            // The details text may scroll as far as the item's info height allows, within the box
            // height minus the status bar and a 5-pixel margin.
            this.checkScroll(this.selectedItem.infoHeight, ListPopup.boxHeight - GameScreen2.statusBarHeight - 5);
            this.checkOverflow(this.selectedItem);
        }
        if (this.shopItems.size() != this.lastCount) {
            this.layoutScroll(this.shopItems.size(), this.scrollPos);
            this.lastCount = this.shopItems.size();
        }
    }

    @Override
    public final void handleShortcut() {
        super.handleShortcut();
        boolean b = false;
        if (GameScreen3.isCurrentState((byte) 1)) {
            // Column and row come from the linear index, using the item-based column count.
            final int col = this.selectedIndex % this.cols;
            final int row = this.selectedIndex / this.cols;
            // Key 2 moves back one column. At the first column it hands focus to state 0 instead.
            if (GameScreen2.isKeyPressed(2)) {
                if (col > 0) {
                    --this.selectedIndex;
                } else {
                    GameScreen3.setCurrentState((byte) 0);
                }
                GameScreen2.consumeKey(2);
                b = true;
            } else if (GameScreen2.isKeyPressed(0)) {
                // Key 0 moves forward only within the current row, so it never wraps to the next
                // row.
                if (col < this.cols - 1) {
                    ++this.selectedIndex;
                }
                GameScreen2.consumeKey(0);
                b = true;
            } else if (GameScreen2.isKeyPressed(1)) {
                // Key 1 moves up one whole row, but only if the selection is not already in the
                // top row.
                if (row > 0) {
                    this.selectedIndex -= this.cols;
                }
                GameScreen2.consumeKey(1);
                b = true;
            } else if (GameScreen2.isKeyPressed(3)) {
                // Key 3 selects the first cell from no selection (-1); otherwise it moves down a
                // row unless the selection is already in the last row.
                if (this.selectedIndex == -1) {
                    this.selectedIndex = 0;
                } else if (row < this.rows - 1) {
                    this.selectedIndex += this.cols;
                }
                GameScreen2.consumeKey(3);
                b = true;
            }
            if (b) {
                // Any handled key calls select(true), which scrolls the new selection into view
                // and rebuilds the buttons.
                this.select(true);
            }
        }
    }

    @Override
    public final void updateWidgets() {
        // Any touch within the content's horizontal span, at any screen height, is passed to the
        // scroll tracker.
        if (GameScreen2.isTouchInRect(ListPopup.contentX, 0, ListPopup.contentWidth, GameCanvas.screenHeight, 0)) {
            this.scrollPanel.updateHorizontal();
        }
        if (GameScreen2.isPressInRect(ListPopup.contentX, ListPopup.contentY, ListPopup.contentWidth,
                ListPopup.contentHeight - this.scrollPos, 0)) {
            // The touch point plus the scroll offset maps to a cell. For example, with cell plus
            // padding 44 and 5 columns, an x offset of 100 gives column 2; a y offset of 30 plus
            // scroll 60 gives 90, which is row 2, so the index is 12.
            final int index = (GameScreen2.touchX[0] - ListPopup.contentX) / (this.cellSize + ListPopup.cellPadding)
                    + (GameScreen2.touchY[0] - ListPopup.contentY + this.scrollPanel.lastPosition) / (this.cellSize + ListPopup.cellPadding)
                    * this.cols;
            // Touches past the last item are ignored. A valid touch gives focus to state 1 and
            // selects without auto-scrolling, because the cell is already in view.
            if (index >= 0 && index < this.shopItems.size()) {
                if (index != this.selectedIndex) {
                    this.selectedIndex = index;
                }
                if (!GameScreen3.isCurrentState((byte) 1)) {
                    GameScreen3.setCurrentState((byte) 1);
                }
                this.select(false);
            }
        }
        // Buttons take clicks only while the player has no pending requests.
        if (GameScreen2.player.pendingRequests.size() <= 0 && this.cmdButtons != null) {
            for (int i = 0; i < this.cmdButtons.size(); ++i) {
                UiWidget widget = (UiWidget)this.cmdButtons.get(i);
                widget.updateClick();
            }
        }
        super.updateWidgets();
    }

    @Override
    public final void onOpen() {
        super.onOpen();
        if (this.selectedItem != null) {
            // Opening scrolls the details to the selected item's info height.
            this.scrollTo(this.selectedItem.infoHeight, 2);
        }
        // The target point lies right of and below the cursor position that drawOverlay last
        // stored.
        this.moveTo(
            this.cursorX + ListPopup.rowHeight + ListPopup.rowHeight / 2,
            this.cursorY + GameImage.getImageHeight(HudRenderer.iconImage.image) - 5 + GameImage.getImageWidth(HudRenderer.images[4].image)
                + this.cellSize / 2);
    }

    public ItemList getInstance() {
        // Returns null here, which leaves the grid without command buttons.
        return null;
    }

    @Override
    public final void relayout() {
        super.relayout();
        // Clamps the selection after the list shrinks. On an empty list it becomes -1, and select
        // then shows no buttons.
        if (this.selectedIndex >= this.shopItems.size()) {
            this.selectedIndex = this.shopItems.size() - 1;
        }
        this.select(true);
    }

    public void select(final boolean b) {
        // Puts the player in mode 2 and clears the buttons before deciding whether the selection
        // gets new ones.
        GameScreen2.player.setMode((byte) 2);
        this.rebuildGrid();
        this.setButtons(null);
        if (b) {
            // Scrolls so the selected row sits at the bottom of the visible area. For example,
            // index 12 with 5 columns is row 2; with rowHeight 40 and padding 4 that is 88 minus
            // (150 − 0 − 44), so the position is −18.
            this.scrollPanel.setPosition(this.selectedIndex / this.cols * (ListPopup.rowHeight + ListPopup.cellPadding) - (ListPopup.contentHeight - this.scrollPos - (ListPopup.rowHeight + ListPopup.cellPadding)));
        }
        if (this.selectedIndex >= 0) {
            this.setButtons(this.getInstance());
        }
    }

    public final void setButtons(ItemList buttons) {
        // All three key slots and the button list are cleared first, so a null argument leaves no
        // buttons at all.
        this.firstButton = null;
        this.secondButton = null;
        this.thirdButton = null;
        this.cmdButtons.clear();
        if (buttons == null) {
            return;
        }
        // More buttons than maxVisible collapse into a single overflow button. In touch mode it is
        // laid out and listed; in key mode it takes the second slot.
        if (buttons.size() > ListPopup.maxVisible) {
            if (GameScreen2.touchMode) {
                this.overflowButton = ListPopup.layoutButton(
                    ListPopup.panelX, ListPopup.panelY, ListPopup.panelWidth, ListPopup.panelHeight, ListPopup.boxWidth,
                    this.overflowButton, 1, ListPopup.maxVisible, 1
                );
                this.cmdButtons.add(this.overflowButton);
            } else {
                this.secondButton = this.overflowButton;
            }
        } else {
            // cmdButtons now refers to the caller's own list, so the next setButtons call clears
            // that list itself.
            this.cmdButtons = buttons;
            for (int i = 0; i < this.cmdButtons.size(); ++i) {
                final UiWidget widget = (UiWidget)this.cmdButtons.get(i);
                if (GameScreen2.touchMode) {
                    ListPopup.layoutButton(ListPopup.panelX, ListPopup.panelY, ListPopup.panelWidth, ListPopup.panelHeight, ListPopup.boxWidth,
                        widget, i, ListPopup.maxVisible, this.cmdButtons.size());
                } else {
                    // In key mode only the first three widgets get soft-key slots; widgets past
                    // the third get none.
                    if (i == 0) {
                        this.firstButton = widget;
                    }
                    if (i == 1) {
                        this.secondButton = widget;
                    }
                    if (i == 2) {
                        this.thirdButton = widget;
                    }
                }
            }
        }
    }

    /**
     * Copies the appearance ids from GameScreen4.pointer when it exists, then sets the accessory
     * id to i1 in every case.
     */
    public static void applyStyleA(final int i, final int i1) {
        if (GameScreen4.pointer != null) {
            ItemGrid.renderer.headId = GameScreen4.pointer.headId;
            ItemGrid.renderer.bodyId = GameScreen4.pointer.bodyId;
            ItemGrid.renderer.legsId = GameScreen4.pointer.legsId;
            ItemGrid.renderer.weaponId = GameScreen4.pointer.weaponId;
            ItemGrid.renderer.wingId = GameScreen4.pointer.wingId;
            ItemGrid.renderer.accessoryId = GameScreen4.pointer.accessoryId;
        }
        ItemGrid.renderer.accessoryId = (short)i1;
    }

    /**
     * Copies the same appearance ids from the pointer when present, then applies the style array
     * unless i is -1.
     */
    public static void applyStyleB(final int i, final short[] ss) {
        if (GameScreen4.pointer != null) {
            ItemGrid.renderer.headId = GameScreen4.pointer.headId;
            ItemGrid.renderer.bodyId = GameScreen4.pointer.bodyId;
            ItemGrid.renderer.legsId = GameScreen4.pointer.legsId;
            ItemGrid.renderer.weaponId = GameScreen4.pointer.weaponId;
            ItemGrid.renderer.wingId = GameScreen4.pointer.wingId;
            ItemGrid.renderer.accessoryId = GameScreen4.pointer.accessoryId;
        }
        if (i != -1) {
            ItemGrid.renderer.applyStyle(ss);
        }
    }

    @Override
    public void onPress(int action, int value) {
        super.onPress(action, value);
        switch (action) {
            // Action 1 opens the dialog host with the commands from getInstance, titled
            // labelTitle, when that list is not null. Other actions go only to the superclass.
            case 1:
                ItemList commands;
                if ((commands = this.getInstance()) != null) {
                    GameScreen2.dialogHost.open(commands, 2, Strings.labelTitle, true);
                }
                break;
            default:
                break;
        }
    }

    public static void clears() {
        ItemGrid.renderer = null;
    }

    static {
        // Registers the class under 47 and creates the shared preview entity.
        Static.regClass(47);
        cinitclone();
    }

    public static void cinitclone() {
        ItemGrid.renderer = new GameEntity();
    }

}

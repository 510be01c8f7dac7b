/*
 * Shows a scrollable grid of shop items with a details area and command buttons, and is driven by
 * keys or touch. The inherited pad field is the index of the highlighted cell, or -1 for none.
 * handleInput and updateButtons move pad, and refreshSelection then drops pending sell banners,
 * realigns the scroll bar and rebuilds the commands through getInstance and onSetItems.
 * rebuildScrollBar derives the columns and rows from the item count; drawing, input and touch
 * mapping all share them, and update rebuilds them whenever that count changes. A static Character
 * serves as a preview sprite that setPalette and setPaletteArray restyle.
 */
package game10;

import game10.com.team.sttt.Screen;

public class ShopView extends SelectionMenu {

    /**
     * Item whose details draw shows in the content area; resetTimer clears it when the canvas is
     * not ready.
     */
    public Item        selectedItem;
    /**
     * Items shown in the grid; the constructor replaces its own empty list with the caller's list,
     * so both keep referring to the same list.
     */
    public ObjectList  shopItems;
    public ObjectList  infoItems;
    /**
     * Buttons drawn and clicked in touch mode; onSetItems may swap in the very list it is given.
     */
    private ObjectList commandButtons;
    /**
     * Preview sprite shared by all instances; created in cinitclone and set to null by clears.
     */
    private static Character cursorSprite;

    /**
     * Grid width and row count, recomputed by rebuildScrollBar; rows is never below 1.
     */
    private int           columns;
    private int           rows;
    /**
     * Pixel size of one square cell, taken from the width of frame image 4.
     */
    private int           cellSize;
    /**
     * Top-left of the highlighted cell, written by draw and read by drawArrow and onClose.
     */
    private int           gridX;
    private int           gridY;
    /**
     * Size of the framed slot area, fixed in the constructor regardless of how many items there
     * are.
     */
    private int           visibleCols;
    private int           visibleRows;
    /**
     * The value 4 makes draw compare slot indices with Player.baseExp instead of Player.baseLevel.
     */
    public byte        filterMode;
    /**
     * The values 4 and 5 make draw show the preview sprite below the grid.
     */
    public byte        state;
    public short             sortKey;
    private ScrollBar scrollBar;
    /**
     * Pixels taken off the bottom of the panel height for clipping, scrolling and touch hit tests.
     */
    public int             scrollPos;
    /**
     * Item count seen by the last update, so a changed count triggers a scroll bar rebuild.
     */
    private int           itemCount;

    /**
     * visible is the number of slots to frame; it is raised to at least gridWidth*gridCols and
     * turned into rows by rounding up, e.g. with gridWidth 5 and visible 12, 12 % 5 is 2 so
     * visibleRows is 12/5 + 1 = 3.
     */
    public ShopView(final String title, final ObjectList list, int visible) {
        this.shopItems = new ObjectList("vecShop");
        this.infoItems = new ObjectList("vecInfoSS");
        this.commandButtons = new ObjectList("vecCmd");
        this.filterMode = 0;
        new Timer();
        this.scrollPos = 0;
        this.itemCount = 0;
        this.label = title;
        this.shopItems = list;
        this.pad = 0;
        this.cellSize = GameImage.widthOf(UiPainter.frameImages[4].image);
        if (visible < SelectionMenu.gridWidth * SelectionMenu.gridCols) {
            visible = SelectionMenu.gridWidth * SelectionMenu.gridCols;
        }
        this.visibleCols = SelectionMenu.gridWidth;
        this.visibleRows = visible % this.visibleCols == 0 ? visible / this.visibleCols : visible / this.visibleCols + 1;
        // resetTimer must come last because it reads shopItems and cellSize and builds the first
        // scroll bar.
        this.resetTimer();
    }

    /**
     * Rounds the item count up to whole rows, keeping at least one row for an empty list, and sets
     * the scroll range so the last row can reach the bottom of the shortened viewport. Example: 12
     * items, 5 columns, cellSize 30, cellGap 2, panelHeight 100 and offset 0 give 3 rows and maxY
     * = 3*32 - 100 = -4, below zero because every row fits.
     */
    private void rebuildScrollBar(final int total, final int offset) {
        this.columns = SelectionMenu.gridWidth;
        this.rows = total % this.columns == 0 ? total / this.columns : total / this.columns + 1;
        this.rows = ((this.rows < 1) ? 1 : this.rows);
        final int maxY = this.rows * (this.cellSize + SelectionMenu.cellGap) - SelectionMenu.panelHeight + offset;
        this.scrollBar = new ScrollBar(SelectionMenu.panelX, SelectionMenu.panelY, SelectionMenu.panelWidth, SelectionMenu.panelHeight - offset, 0, 0, maxY, true);
    }

    /**
     * Restores the view for showing. If the canvas is ready, the highlight goes to the first cell
     * and, when there are items, the commands come from getInstance. Otherwise pad becomes -1, the
     * commands are cleared and the details pane is emptied. The scroll bar is rebuilt in both
     * cases.
     */
    @Override
    public final void resetTimer() {
        super.resetTimer();
        this.commandButtons.clear();
        this.resetForShow();
        if (GameCanvas.isReady()) {
            this.pad = 0;
            if (this.shopItems.size() > 0) {
                this.onSetItems(this.getInstance());
            }
        } else {
            this.pad = -1;
            this.onSetItems(null);
            this.selectedItem = null;
        }
        this.rebuildScrollBar(this.shopItems.size(), this.scrollPos);
    }

    @Override
    public final void draw(final ScaledGraphics g) {
        // The clip matches the viewport that updateButtons hit-tests, and translating by the
        // scroll offset lets the cells be placed at plain grid coordinates.
        g.setClip(SelectionMenu.panelX, SelectionMenu.panelY, SelectionMenu.panelWidth, SelectionMenu.panelHeight - this.scrollPos);
        g.translate(0, -this.scrollBar.offset);
        final int panelX = SelectionMenu.panelX;
        final int panelY = SelectionMenu.panelY;
        final int columns = this.columns;
        final int yBase = panelY;
        final int xBase = panelX;
        final ScaledGraphics gfx = g;
        final ShopView self = this;
        // Item i sits at column i % columns and row i / columns; e.g. with 5 columns, item 7 is
        // drawn in column 2 of row 1.
        for (int i = 0; i < self.shopItems.size(); ++i) {
            final Item item = (Item) self.shopItems.get(i);
            if (item != null) {
                final int startX = SelectionMenu.panelX + SelectionMenu.cellGap;
                final int startY = SelectionMenu.panelY + SelectionMenu.cellGap;
                item.drawItem(gfx, startX + i % columns * (self.cellSize + SelectionMenu.cellGap), startY + i / columns * (self.cellSize + SelectionMenu.cellGap), self.cellSize, true, true);
            }
        }
        // Frames cover the fixed visibleRows by visibleCols area, so empty slots still get an
        // outline.
        for (int j = 0; j < self.visibleRows; ++j) {
            for (int k = 0; k < self.visibleCols; ++k) {
                final int x = xBase + SelectionMenu.cellGap + k * (self.cellSize + SelectionMenu.cellGap);
                final int y = yBase + SelectionMenu.cellGap + j * (self.cellSize + SelectionMenu.cellGap);
                gfx.drawImageRegion(UiPainter.frameImages[4], 0, 0, self.cellSize, self.cellSize, 0, x, y, 0);
                if (self.anchor == 1) {
                    // When anchor is 1, slots whose linear index reaches the limit get overlays;
                    // e.g. with limit 8 and 5 columns, marking starts at row 1, column 3.
                    int limit = Player.baseLevel;
                    if (self.filterMode == 4) {
                        limit = Player.baseExp;
                    }
                    // slots past the usable count are drawn as locked
                    if (k + j * self.visibleCols >= limit) {
                        gfx.drawImageRegion(UiPainter.iconStar, 0, 0, 16, 16, 0, x + self.cellSize / 2, y + self.cellSize / 2, 3);
                        // The mark image is loaded on first need, so on that frame the slot shows
                        // only the star and later frames add the mark.
                        if (UiPainter.iconMark == null || UiPainter.iconMark.image == null) {
                            UiPainter.iconMark = UiPainter.loadImage("/misc/", "item_bound");
                        } else {
                            gfx.drawImage(UiPainter.iconMark, x + self.cellSize / 2, y + self.cellSize / 2, 3);
                        }
                    }
                }
            }
        }
        // The highlight and arrow appear only while MainScreen is in state 1, the state that
        // handleInput and updateButtons use for the grid having focus.
        if (MainScreen.isState((byte) 1)) {
            final int pad = this.pad;
            final int columns2 = this.columns;
            if (pad >= 0) {
                final int col = pad % columns2;
                final int row = pad / columns2;
                // These coordinates are kept for drawArrow below and for onClose.
                this.gridX = SelectionMenu.panelX + SelectionMenu.cellGap + col * (this.cellSize + SelectionMenu.cellGap);
                this.gridY = SelectionMenu.panelY + SelectionMenu.cellGap + row * (this.cellSize + SelectionMenu.cellGap);
                g.drawImage(UiPainter.iconLock, this.gridX, this.gridY, 0);
            }
        }
        this.drawItem(g, this.selectedItem, this.infoItems, SelectionMenu.contentX, SelectionMenu.contentY, 0);
        GameCanvas.renderHud(g);
        if (MainScreen.isState((byte) 1)) {
            SelectionMenu.drawArrow(g, this.pad, this.gridX, this.gridY, SelectionMenu.panelY, SelectionMenu.panelHeight - this.scrollPos, this.cellSize, this.scrollBar.offset);
        }
        if (this.state == 4 || this.state == 5) {
            cursorSprite.drawAt(g, SelectionMenu.panelX + SelectionMenu.panelWidth / 2, SelectionMenu.panelY + SelectionMenu.panelHeight - 5, 0, true, false);
        }
        super.draw(g);
        // Touch buttons are hidden while a sell request is pending, matching updateButtons, which
        // ignores their clicks under the same condition.
        if (GameCanvas.touchMode && this.commandButtons != null && GameCanvas.isNoDialogOpen() && GameCanvas.tradePanel.sellRequests.size() <= 0) {
            for (int i = 0; i < this.commandButtons.size(); ++i) {
                final MenuItem button = (MenuItem) this.commandButtons.get(i);
                button.update(g, button.left, button.top);
            }
        }
    }

    /**
     * Steps the scroll bar first; a scroll or drag resets the show state, otherwise the selected
     * item's idle state ticks.
     */
    @Override
    public void update() {
        super.update();
        final int offset2 = this.scrollBar.offset;
        this.scrollBar.step();
        if (this.scrollBar.offset != offset2 || this.scrollBar.moved) {
            this.resetForShow();
        } else if (this.selectedItem != null) {
            this.tickIdle();
        }
        if (this.selectedItem != null) {
            // The item's height and the content height, less the bottom pad and 5 pixels, bound
            // the detail view's tracking.
            this.trackMouse(this.selectedItem.height, SelectionMenu.contentHeight - GameCanvas.bottomPad - 5);
            this.checkOverflow(this.selectedItem);
        }
        // Comparing with itemCount catches items added or removed elsewhere, since shopItems is
        // shared with the caller.
        if (this.shopItems.size() != this.itemCount) {
            this.rebuildScrollBar(this.shopItems.size(), this.scrollPos);
            this.itemCount = this.shopItems.size();
        }
    }

    /**
     * Moves the highlight only while MainScreen is in state 1; judging by how pad changes,
     * direction 2 is left, 0 right, 1 up and 3 down. With 5 columns and pad 7 (column 2, row 1),
     * left gives 6, right 8, up 2, and down 12 if a row 2 exists. Any handled key is consumed and
     * triggers refreshSelection with scrolling.
     */
    @Override
    public final void handleInput() {
        super.handleInput();
        boolean selectionChanged = false;
        if (MainScreen.isState((byte) 1)) {
            final int pad = this.pad;
            final int totalItems = this.columns;
            final int curCol = pad % totalItems;
            final int curRow = pad / totalItems;
            if (GameCanvas.isDirectionHeld(2)) {
                if (curCol > 0) {
                    --this.pad;
                } else {
                    // Moving left from column 0 leaves the grid by setting state 0; with pad -1,
                    // Java's remainder gives column -1, so left also takes this branch.
                    MainScreen.setState((byte) 0);
                }
                GameCanvas.consumeKey(2);
                selectionChanged = true;
            } else if (GameCanvas.isDirectionHeld(0)) {
                final int columnsPerRow = this.columns;
                if (curCol < columnsPerRow - 1) {
                    ++this.pad;
                }
                GameCanvas.consumeKey(0);
                selectionChanged = true;
            } else if (GameCanvas.isDirectionHeld(1)) {
                if (curRow > 0) {
                    this.pad -= this.columns;
                }
                GameCanvas.consumeKey(1);
                selectionChanged = true;
            } else if (GameCanvas.isDirectionHeld(3)) {
                // A down key with no highlight selects the first cell instead of moving.
                if (this.pad == -1) {
                    this.pad = 0;
                } else if (curRow < this.rows - 1) {
                    this.pad += this.columns;
                }
                GameCanvas.consumeKey(3);
                selectionChanged = true;
            }
            if (selectionChanged) {
                this.refreshSelection(true);
            }
        }
    }

    /**
     * Maps a touch to a cell by dividing the screen offsets by the cell pitch, after adding the
     * scroll offset to y. Example: cellSize 30, cellGap 2, 5 columns, a touch 70 pixels right and
     * 40 down from the panel origin, and scroll offset 60 give column 2, row 100/32 = 3 and index
     * 17. Only indices inside the item list move the highlight; the grid then gets focus and
     * refreshSelection runs without scrolling, because the tapped cell is already visible.
     */
    @Override
    public final void updateButtons() {
        // Any touch in the panel's column, at any height on the screen, goes to the scroll bar so
        // a drag can begin.
        if (GameCanvas.isTouchInRect(SelectionMenu.panelX, 0, SelectionMenu.panelWidth, Screen.screenHeight, 0)) {
            this.scrollBar.press();
        }
        if (GameCanvas.isTouchInArea(SelectionMenu.panelX, SelectionMenu.panelY, SelectionMenu.panelWidth, SelectionMenu.panelHeight - this.scrollPos, 0)) {
            final int column = (GameCanvas.touchX[0] - SelectionMenu.panelX) / (this.cellSize + SelectionMenu.cellGap);
            final int rowH = GameCanvas.touchY[0] - SelectionMenu.panelY + this.scrollBar.offset;
            final int row = rowH / (this.cellSize + SelectionMenu.cellGap);
            final int index = row * this.columns + column;
            final int size = this.shopItems.size();
            if (index >= 0 && index < size) {
                if (index != this.pad) {
                    this.pad = index;
                }
                if (!MainScreen.isState((byte) 1)) {
                    MainScreen.setState((byte) 1);
                }
                this.refreshSelection(false);
            }
        }
        if (GameCanvas.tradePanel.sellRequests.size() <= 0 && this.commandButtons != null) {
            for (int i = 0; i < this.commandButtons.size(); ++i) {
                final MenuItem button = (MenuItem) this.commandButtons.get(i);
                button.handleClick();
            }
        }
        super.updateButtons();
    }

    /**
     * Scrolls the details to the selected item, then clamps the position using gridX and gridY
     * from the last draw, so the result follows the highlighted cell.
     */
    @Override
    public final void onClose() {
        super.onClose();
        if (this.selectedItem != null) {
            this.scrollTo(this.selectedItem.height, 2);
        }
        this.clampPosition(this.gridX + SelectionMenu.itemHeight + SelectionMenu.itemHeight / 2, this.gridY + GameImage.heightOf(UiPainter.iconLock.image) - 5 + GameImage.widthOf(UiPainter.frameImages[4].image) + this.cellSize / 2);
    }

    /**
     * Source of the highlighted item's commands; here it returns null, so onSetItems leaves no
     * commands and onPress action 1 shows no popup.
     */
    public ObjectList getInstance() {
        return null;
    }

    /**
     * Pulls pad back to the last item if the list has shrunk; an empty list leaves pad at -1,
     * which refreshSelection treats as no selection.
     */
    @Override
    public final void onHide() {
        super.onHide();
        if (this.pad >= this.shopItems.size()) {
            this.pad = this.shopItems.size() - 1;
        }
        this.refreshSelection(true);
    }

    /**
     * Drops pending sell-request banners and clears the details and commands. When scroll is true,
     * it sets the offset so the highlighted row sits at the bottom of the viewport; e.g. row 4,
     * itemHeight 30, cellGap 2, panelHeight 200 and scrollPos 0 give 4*32 - (200 - 32) = -40.
     * Commands are fetched only when pad is at least 0.
     */
    public void refreshSelection(final boolean scroll) {
        GameCanvas.tradePanel.refreshRequests((byte) 2);
        this.resetForShow();
        this.onSetItems((ObjectList)null);
        if (scroll) {
            this.scrollBar.setOffset(this.pad / this.columns * (SelectionMenu.itemHeight + SelectionMenu.cellGap) - (SelectionMenu.panelHeight - this.scrollPos - (SelectionMenu.itemHeight + SelectionMenu.cellGap)));
        }
        if (this.pad >= 0) {
            this.onSetItems(this.getInstance());
        }
    }

    /**
     * Always clears the soft-key commands and buttons first, so a null list leaves none. A list
     * longer than SelectionMenu.mode is replaced by the single okButton, laid out as a touch
     * button or bound to the center soft key. Otherwise the given list becomes commandButtons
     * itself, so the next call's clear() empties the caller's list too. In touch mode each button
     * is laid out by its index; with keys, the first three go to left, center and right.
     */
    @Override
    public final void onSetItems(final ObjectList list) {
        this.leftCommand = null;
        this.centerCommand = null;
        this.rightCommand = null;
        this.commandButtons.clear();
        if (list == null) {
            return;
        }
        // too many commands: offer a single menu button instead
        if (list.size() > SelectionMenu.mode) {
            if (GameCanvas.touchMode) {
                this.okButton = SelectionMenu.layoutButton(SelectionMenu.menuX, SelectionMenu.menuY, SelectionMenu.menuWidth, SelectionMenu.menuHeight, SelectionMenu.contentWidth, this.okButton, 1, SelectionMenu.mode, 1);
                this.commandButtons.add(this.okButton);
            } else {
                this.centerCommand = this.okButton;
            }
        } else {
            this.commandButtons = list;
            for (int i = 0; i < this.commandButtons.size(); ++i) {
                final MenuItem button = (MenuItem) this.commandButtons.get(i);
                if (GameCanvas.touchMode) {
                    SelectionMenu.layoutButton(SelectionMenu.menuX, SelectionMenu.menuY, SelectionMenu.menuWidth, SelectionMenu.menuHeight, SelectionMenu.contentWidth, button, i, SelectionMenu.mode, this.commandButtons.size());
                } else {
                    if (i == 0) {
                        this.leftCommand = button;
                    }
                    if (i == 1) {
                        this.centerCommand = button;
                    }
                    if (i == 2) {
                        this.rightCommand = button;
                    }
                }
            }
        }
    }

    /**
     * Copies the main player's equipment parts onto the preview sprite when a player exists, then
     * sets the hair part to v, which overrides the copied hair.
     */
    public static void setPalette(final int n, final int v) {
        if (GameScreen.mainPlayer != null) {
            ShopView.cursorSprite.weaponPart = GameScreen.mainPlayer.weaponPart;
            ShopView.cursorSprite.headPart = GameScreen.mainPlayer.headPart;
            ShopView.cursorSprite.bodyPart = GameScreen.mainPlayer.bodyPart;
            ShopView.cursorSprite.legPart = GameScreen.mainPlayer.legPart;
            ShopView.cursorSprite.shieldPart = GameScreen.mainPlayer.shieldPart;
            ShopView.cursorSprite.hairPart = GameScreen.mainPlayer.hairPart;
        }
        ShopView.cursorSprite.hairPart = (short) v;
    }

    /**
     * Copies the main player's parts as setPalette does, then applies the given parts array unless
     * index is -1.
     */
    public static void setPaletteArray(final int index, final short[] array) {
        if (GameScreen.mainPlayer != null) {
            ShopView.cursorSprite.weaponPart = GameScreen.mainPlayer.weaponPart;
            ShopView.cursorSprite.headPart = GameScreen.mainPlayer.headPart;
            ShopView.cursorSprite.bodyPart = GameScreen.mainPlayer.bodyPart;
            ShopView.cursorSprite.legPart = GameScreen.mainPlayer.legPart;
            ShopView.cursorSprite.shieldPart = GameScreen.mainPlayer.shieldPart;
            ShopView.cursorSprite.hairPart = GameScreen.mainPlayer.hairPart;
        }
        if (index != -1) {
            ShopView.cursorSprite.applyParts(array);
        }
    }

    /**
     * Action 1 opens the list popup with the highlighted item's commands when getInstance yields
     * any.
     */
    @Override
    public void onPress(final int n, final int n2) {
        super.onPress(n, n2);
        switch (n) {
            case 1: {
                final ObjectList items = this.getInstance();
                if (items != null) {
                    GameCanvas.listPopup.show(items, 2, Strings.labelMenu, true);
                }
            }
            default: {
            }
        }
    }

    static {
        // Passes 47 to Static.regClass and creates the shared preview sprite; cinitclone can
        // rebuild the sprite after clears has released it.
        Static.regClass(47);
        cinitclone();
    }
    public static void cinitclone() {
        cursorSprite = new Character();
    }
    public static void clears() {
        ShopView.cursorSprite = null;
    }
}

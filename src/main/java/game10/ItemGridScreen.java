/*
 * Shows a selectable grid of item cells, each with a header text drawn after an icon and a label
 * underneath, over the parent screen. The constructor fills the shared static list from the paired
 * string entries, then sizes and centres the panel; a scroll bar is added only when the rows do
 * not fit the screen height. Each frame, keys or touches move selectedIndex, update steps the
 * scroll bar, and draw paints the cells shifted by the scroll bar's displayValue. The key codes
 * set on the two menu items in the constructor are the ones onKeyPressed switches on.
 */
package game10;

public final class ItemGridScreen extends MainScreen {
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    private int cellSize;
    private int columns;
    /**
     * Holds the number of grid rows; processKeys uses it as the upper bound for moving down.
     */
    private int pageCount;
    private int gap;
    private int selectedIndex;
    /**
     * Static, so every instance and the static helpers share one list; the constructor replaces it
     * on each construction.
     */
    private static ObjectList items;

    static {
        Static.regClass(12);
        initItems();
    }
    private MenuItem backButton;
    private MenuItem okButton;
    private ScrollBar scrollBar;

    /**
     * Gives the list a fresh empty value; it also runs once from the static initializer, so the
     * field is non-null before any screen is built.
     */
    public static void initItems() {
        items = new ObjectList();
    }

    /**
     * The back item gets key code -1 and the OK item gets 0; onKeyPressed switches on these same
     * codes.
     */
    public ItemGridScreen() {
        this.backButton = new MenuItem(Strings.labelBack, -1, this);
        this.okButton = new MenuItem(Strings.labelOk, 0, this);
        this.cellSize = 40;
        this.gap = 3;
        this.panelWidth = game10.com.team.sttt.GameMain.halfWidth;
        this.panelHeight = game10.com.team.sttt.GameMain.halfHeight;
        this.panelX = game10.com.team.sttt.GameMain.halfWidth - this.panelWidth / 2;
        this.panelY = game10.com.team.sttt.GameMain.halfHeight - this.panelHeight / 2;
        this.title = Strings.itemGridTitle;
        items = new ObjectList();
        for (int i = 0; i < Strings.itemGridEntries.length; ++i) {
            EffectPoint ef = new EffectPoint();
            ef.text = Strings.itemGridEntries[i][0];
            ef.label = Strings.itemGridEntries[i][1];
            items.add(ef);
        }
        this.columns = 3;
        // Ceiling division of entries by columns, e.g. 7 entries over 3 columns gives 2 + 1 = 3
        // rows; the next line keeps it at least 1 when the list is empty.
        this.pageCount = items.size() % this.columns == 0 ? items.size() / this.columns : items.size() / this.columns + 1;
        this.pageCount = this.pageCount < 1 ? 1 : this.pageCount;
        ObjectList list = items;
        ItemGridScreen screen = this;
        if (list != null) {
            items = list;
            // size the panel to the grid, shrinking to the screen and adding a scroll bar when needed
            screen.panelWidth = screen.columns * (screen.cellSize + screen.gap) + 10 - screen.gap;
            // Rows use the same ceiling rule; with 3 columns the width above is 3 * 43 + 10 - 3 =
            // 136, and 7 entries give 3 rows and a height of 20 + 3 + 3 * 43 + 2 = 154.
            int rows = items.size() / screen.columns + (items.size() % screen.columns > 0 ? 1 : 0);
            screen.panelHeight = 20 + screen.gap + rows * (screen.cellSize + screen.gap) + 2;
            if (screen.panelWidth > game10.com.team.sttt.GameMain.screenWidth) {
                screen.panelWidth = game10.com.team.sttt.GameMain.screenWidth;
                // Fits as many whole cells as the screen width allows, e.g. a 120-wide screen
                // gives (120 + 3 - 8) / 43 = 2 columns, after which rows and height are recomputed
                // for the new column count.
                screen.columns = (screen.panelWidth + screen.gap - 8) / (screen.cellSize + screen.gap);
                rows = items.size() / screen.columns + (items.size() % screen.columns > 0 ? 1 : 0);
                screen.pageCount = rows < 1 ? 1 : rows;
                screen.panelHeight = 20 + screen.gap + rows * (screen.cellSize + screen.gap) + 2;
            }
            // Leaves room below the panel for one menu item row plus a 3 pixel margin.
            if (screen.panelHeight > game10.com.team.sttt.GameMain.screenHeight - (MenuItem.defaultHeight + 3)) {
                screen.panelHeight = game10.com.team.sttt.GameMain.screenHeight - (MenuItem.defaultHeight + 3);
                // The scroll range is the full grid height minus the visible cell area (panel
                // height minus the 20 + gap header), so the scroll bar can reach the last row.
                int scrollRange = rows * (screen.cellSize + screen.gap) - screen.panelHeight + (20 + screen.gap);
                screen.scrollBar = new ScrollBar(screen.panelX, screen.panelY, screen.panelWidth, screen.panelHeight - (20 + screen.gap), 0, 0, scrollRange, true);
            }
            // Centring comes after the size changes so that the final width and height are used.
            screen.panelX = game10.com.team.sttt.GameMain.halfWidth - screen.panelWidth / 2;
            screen.panelY = game10.com.team.sttt.GameMain.halfHeight - screen.panelHeight / 2;
            // Without touch the two items become the soft-key commands; with touch they are laid
            // out as on-screen buttons under the panel.
            if (!GameCanvas.touchMode) {
                screen.leftCommand = screen.backButton;
                screen.rightCommand = screen.okButton;
            } else {
                screen.okButton.configure(screen.panelX + screen.panelWidth / 2 - MenuItem.defaultWidth / 2, screen.panelY + screen.panelHeight, MenuItem.defaultWidth, MenuItem.defaultHeight, screen.okButton.text);
                screen.backButton.configure(screen.panelX + screen.panelWidth - MenuItem.defaultWidth, screen.panelY + screen.panelHeight, MenuItem.defaultWidth, MenuItem.defaultHeight, screen.backButton.text);
                // The back button is moved to an icon at the panel's top-right corner, replacing
                // the position set just above.
                int iconX = screen.panelX + screen.panelWidth - GameHudScreen.mainIcon.width - 5;
                int iconY = screen.panelY + 5;
                screen.backButton.initWithIcon(iconX, iconY, "", GameHudScreen.mainIcon, 2, 0);
                screen.backButton.setVisible(false);
                screen.backButton.setInlineDraw(false);
                screen.backButton.style = 1;
            }
        }
        this.selectedIndex = 0;
    }

    @Override
    public final void show() {
        super.show();
    }

    @Override
    public final void update() {
        // The parent screen keeps updating under this overlay, as it is also drawn first in draw.
        GameCanvas.parentScreen.update();
        super.update();
        if (this.scrollBar != null) {
            this.scrollBar.step();
        }
    }

    @Override
    public final void processKeys() {
        super.processKeys();
        // Column and row come from the selection before the move; each branch releases its
        // direction so one press moves a single cell.
        int column = this.selectedIndex % this.columns;
        int row = this.selectedIndex / this.columns;
        if (GameCanvas.isDirectionHeld(2)) {
            if (column > 0) {
                --this.selectedIndex;
            }
            GameCanvas.releaseDirection(2);
        } else if (GameCanvas.isDirectionHeld(0)) {
            if (column < this.columns - 1) {
                ++this.selectedIndex;
            }
            GameCanvas.releaseDirection(0);
        } else if (GameCanvas.isDirectionHeld(1)) {
            if (row > 0) {
                this.selectedIndex -= this.columns;
            }
            GameCanvas.releaseDirection(1);
        } else if (GameCanvas.isDirectionHeld(3)) {
            // Down from -1 restarts at the first cell; otherwise it moves only while a lower row
            // exists.
            if (this.selectedIndex == -1) {
                this.selectedIndex = 0;
            } else if (row < this.pageCount - 1) {
                this.selectedIndex += this.columns;
            }
            GameCanvas.releaseDirection(3);
        }
        // Clamping also covers a move into a partial last row, which lands on the last entry; with
        // an empty list the result is -1.
        if (this.selectedIndex < 0) {
            this.selectedIndex = 0;
        }
        if (this.selectedIndex > items.size() - 1) {
            this.selectedIndex = items.size() - 1;
        }
    }

    @Override
    public final void handleInput() {
        super.handleInput();
        // Stays 0 when there is no scroll bar, so touch mapping and drawing use the same offset.
        int scrollOffset = 0;
        if (GameCanvas.touchMode) {
            if (GameCanvas.activePopup == null) {
                this.okButton.handleClick();
            }
            this.backButton.handleClick();
        } else {
            this.rightCommand = this.okButton;
        }
        if (this.scrollBar != null) {
            scrollOffset = this.scrollBar.displayValue;
            // Dragging anywhere in the panel's column of the screen moves the scroll bar.
            if (GameCanvas.isDragInside(this.panelX, 0, this.panelWidth, game10.com.team.sttt.GameMain.screenHeight, 0)) {
                this.scrollBar.updateLeft();
            }
        }
        if (GameCanvas.isPointerInside(this.panelX + 5, this.panelY + 20 + this.gap, this.panelWidth - 10, this.panelHeight - 28, 0)) {
            // map the touch point to a cell index, taking the scroll offset into account
            int touchedIndex = (GameCanvas.touchX[0] - (this.panelX + 5)) / (this.cellSize + this.gap) + (GameCanvas.touchY[0] - (this.panelY + 20 + this.gap) + scrollOffset) / (this.cellSize + this.gap) * this.columns;
            // Example: a touch 50 pixels right of and 100 pixels below the cell area's top-left
            // corner, with no scroll, gives 50 / 43 = 1 and 100 / 43 = 2, so index 1 + 2 * 3 = 7;
            // indexes outside the list are ignored.
            int count = items.size();
            if (touchedIndex >= 0 && touchedIndex < count && touchedIndex != this.selectedIndex) {
                this.selectedIndex = touchedIndex;
            }
        }
    }

    @Override
    public final void draw(ScaledGraphics g) {
        // Draws the parent screen first so this panel shows over it.
        GameCanvas.parentScreen.draw(g);
        super.draw(g);
        UiPainter.drawFrame(g, this.panelX, this.panelY, this.panelWidth, this.panelHeight, true);
        g.setColor(-805042);
        g.fillRoundRect(this.panelX + 15, this.panelY + 5, this.panelWidth - 30, 16, 4, 4);
        Fonts.titleFont.drawString(g, this.title, this.panelX + this.panelWidth / 2, this.panelY + 8, 2);
        // Clips to the cell area so rows scrolled past its edges are not drawn over the title or
        // frame.
        g.setClip(this.panelX + 5, this.panelY + 20 + this.gap, this.panelWidth - 10, this.panelHeight - 28);
        if (this.scrollBar != null) {
            g.translate(0, -this.scrollBar.displayValue);
        }
        for (int index = 0; index < items.size(); ++index) {
            EffectPoint entry = (EffectPoint) items.get(index);
            if (entry != null) {
                // Centres the grid in the panel, e.g. (136 - 129) / 2 + 2 = 5 pixels from the
                // panel's left edge.
                int gridLeft = this.panelX + (this.panelWidth - this.columns * (this.cellSize + this.gap)) / 2 + 2;
                int cellX = gridLeft + index % this.columns * (this.cellSize + this.gap);
                int cellY = this.panelY + 20 + this.gap + index / this.columns * (this.cellSize + this.gap);
                g.setColor(-8041424);
                g.fillRoundRect(cellX, cellY, this.cellSize, this.cellSize, 4, 4);
                int headerWidth = UiPainter.barFillA.width + Fonts.itemFont.stringWidth(entry.text) + 1;
                int headerX = cellX + this.cellSize / 2 - headerWidth / 2;
                int headerY = cellY + 5;
                int labelX = cellX + this.cellSize / 2 + 2;
                int labelY = cellY + this.cellSize - 9;
                if (this.selectedIndex == index) {
                    g.setColor(-2436002);
                    g.fillRoundRect(cellX, cellY, this.cellSize, this.cellSize, 4, 4);
                    // The selected cell's inner colour changes every 20 frames: one colour for 12
                    // frames, the other for 8.
                    if (GameCanvas.frameCounter % 20 < 12) {
                        g.setColor(-10144485);
                    } else {
                        g.setColor(-6924746);
                    }
                    g.fillRoundRect(cellX + 1, cellY + 1, this.cellSize - 2, this.cellSize - 2, 4, 4);
                }
                g.setColor(-5281755);
                g.fillRoundRect(cellX + 1, labelY - 1, this.cellSize - 2, 9, 4, 4);
                UiPainter.barFillA.drawFrame(1, headerX, headerY, 0, g);
                Fonts.itemFont.drawString(g, entry.text, headerX + UiPainter.barFillA.width + 1, headerY + 1, 0);
                Fonts.labelFont.drawString(g, entry.label, labelX, labelY, 2);
            }
        }
        if (this.scrollBar != null) {
            g.translate(0, this.scrollBar.displayValue);
        }
        // Restores the full-screen clip for the HUD and the buttons.
        g.setClip(0, 0, game10.com.team.sttt.GameMain.screenWidth, game10.com.team.sttt.GameMain.screenHeight);
        GameCanvas.renderHud(g);
        if (GameCanvas.touchMode) {
            if (GameCanvas.activePopup == null) {
                this.okButton.update(g, this.okButton.offsetX, this.okButton.offsetY);
            }
            this.backButton.update(g, this.backButton.offsetX, this.backButton.offsetY);
        }
    }

    @Override
    public final void onKeyPressed(int keyCode, int button) {
        super.onKeyPressed(keyCode, button);
        // The back code returns to the parent screen; the OK code shows a message and leaves this
        // screen open.
        switch (keyCode) {
            case -1:
                GameCanvas.parentScreen.show();
                break;
            case 0:
                GameCanvas.showMessage(Strings.itemGridMessage, false);
        }
    }

    /**
     * Drops the shared list; initItems or a new constructor has to assign it again before this
     * screen is used.
     */
    public static void clears() {
        items = null;
    }
}

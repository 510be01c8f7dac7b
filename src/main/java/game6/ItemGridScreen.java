/*
 * Builds a modal grid of label/value entries from a string table and lays out a centered panel for
 * three columns, dropping columns when the panel is wider than the screen and adding a scroll bar
 * when it is too tall. The constructor fixes all geometry once, then handleInput, update and
 * render share selectedIndex, columns, rows, the panel bounds and the static items list. Keys move
 * the selection by cell, touches map a point to a row-major index after adding the scroll offset,
 * and render draws the cells under a clip shifted by the same scroll value. Button action ids -1
 * and 0 come back through onAction, which returns to the login screen or opens a message dialog.
 */
package game6;

import game.com.team.sttt.ScreenInfo;

/**
 * Grid selection screen.
 * Displays a grid of entries the player can choose from.
 * Uses PointEffect objects for entry data (label + value).
 * Supports scrolling and keyboard/touch selection.
 */
public final class ItemGridScreen extends Screen {

    // --- Panel geometry ---
    private int panelX, panelY;
    private int panelWidth, panelHeight;

    // --- Grid layout ---
    private int cellSize = 40;
    private int cellGap = 3;
    /**
     * Starts at 3 and is lowered only when the panel would be wider than the screen.
     */
    private int columns;
    /**
     * Kept at least 1 so the Down check row < rows - 1 works for an empty list.
     */
    private int rows;
    /**
     * Row-major index into items; after handleInput it lies in 0..size-1, or is -1 when the list
     * is empty.
     */
    private int selectedIndex;

    // --- Static item list ---
    private static ObjectList items;

    // --- Pointer scrolling ---
    private ScrollBar scrollBar;

    // --- Buttons ---
    private MenuButton okButton = new MenuButton(Strings.ok, -1, this);
    /**
     * The ids -1 and 0 are the actionId values that onAction switches on.
     */
    private MenuButton cancelButton = new MenuButton(Strings.cancel, 0, this);

    // ========================================================================
    // Construction
    // ========================================================================

    public ItemGridScreen() {
        panelWidth = ScreenInfo.halfWidth;
        panelHeight = ScreenInfo.halfHeight;
        panelX = ScreenInfo.halfWidth - panelWidth / 2;
        panelY = ScreenInfo.halfHeight - panelHeight / 2;

        // Fill the item list from the entry table
        title = Strings.itemGridTitle;
        // Each construction replaces the shared list; column 0 of every table row becomes the
        // label and column 1 the value.
        items = new ObjectList();
        for (int i = 0; i < Strings.itemGridEntries.length; i++) {
            PointEffect effect = new PointEffect();
            effect.label = Strings.itemGridEntries[i][0];
            effect.value = Strings.itemGridEntries[i][1];
            items.add(effect);
        }

        columns = 3;
        // Ceiling division, e.g. 7 entries in 3 columns give 2 with remainder 1, so 3 rows.
        rows = items.size() % columns == 0
                ? items.size() / columns
                : items.size() / columns + 1;
        rows = rows < 1 ? 1 : rows;

        // Lay out the panel for the item list
        ObjectList list = items;
        ItemGridScreen self = this;
        if (list != null) {
            items = list;
            // With 3 columns: 3 * (40 + 3) + 10 - 3 = 136 pixels.
            self.panelWidth = self.columns * (self.cellSize + self.cellGap) + 10 - self.cellGap;
            int numRows = items.size() / self.columns + (items.size() % self.columns > 0 ? 1 : 0);
            // Leaves 20 pixels for the caption bar drawn at panelY + 5 with height 16, e.g. 3 rows
            // give 20 + 3 + 129 + 2 = 154.
            self.panelHeight = 20 + self.cellGap + numRows * (self.cellSize + self.cellGap) + 2;

            // Clamp width
            if (self.panelWidth > ScreenInfo.width) {
                self.panelWidth = ScreenInfo.width;
                // Counts how many cells fit in the screen width, e.g. width 120 gives (120 + 3 -
                // 8) / 43 = 2 columns.
                self.columns = (self.panelWidth + self.cellGap - 8) / (self.cellSize + self.cellGap);
                numRows = items.size() / self.columns + (items.size() % self.columns > 0 ? 1 : 0);
                self.rows = numRows < 1 ? 1 : numRows;
                self.panelHeight = 20 + self.cellGap + numRows * (self.cellSize + self.cellGap) + 2;
            }

            // Clamp height and create scroll bar
            if (self.panelHeight > ScreenInfo.height - (MenuButton.defaultHeight + 3)) {
                // The panel takes the full screen height and the grid scrolls inside it.
                self.panelHeight = ScreenInfo.height;
                int viewportH = self.panelHeight - (20 + self.cellGap);
                // Content height minus the visible grid height, e.g. 7 rows on a 160-pixel screen:
                // 301 - 137 = 164.
                int scrollRange = numRows * (self.cellSize + self.cellGap) - self.panelHeight + (20 + self.cellGap);
                self.scrollBar = new ScrollBar(self.panelX, self.panelY, self.panelWidth, viewportH,
                        0, 0, scrollRange, true);
            }

            // Center dialog
            self.panelX = ScreenInfo.halfWidth - self.panelWidth / 2;
            self.panelY = ScreenInfo.halfHeight - self.panelHeight / 2;

            if (!GameCanvas.pointerEnabled) {
                // Without a pointer, the buttons are handed to the inherited soft-key slots
                // instead of being placed on screen.
                self.sideButton = self.okButton;
                self.bottomButton = self.cancelButton;
            } else {
                // Position cancel button below panel center, ok button at bottom-right
                self.cancelButton.setBounds(
                        self.panelX + self.panelWidth / 2 - MenuButton.defaultWidth / 2,
                        self.panelY + self.panelHeight,
                        MenuButton.defaultWidth,
                        MenuButton.defaultHeight,
                        self.cancelButton.text);

                self.okButton.setBounds(
                        self.panelX + self.panelWidth - MenuButton.defaultWidth,
                        self.panelY + self.panelHeight,
                        MenuButton.defaultWidth,
                        MenuButton.defaultHeight,
                        self.okButton.text);

                // Close button at top-right of panel
                int closeX = self.panelX + self.panelWidth - GameHud.cursorIcon.width - 5;
                int closeY = self.panelY + 5;
                self.okButton.setIcon(closeX, closeY, "",
                        GameHud.cursorIcon, 2, 0);
                self.okButton.setShowBackground(false);
                self.okButton.setShowBorder(false);
                self.okButton.drawMode = 1;
            }
        }

        selectedIndex = 0;
    }

    // ========================================================================
    // Screen interface — lifecycle
    // ========================================================================

    public void show() {
        super.show();
    }

    public void tick() {
        // The login screen keeps ticking because render draws it behind the panel.
        GameCanvas.loginScreen.tick();
        super.tick();
        if (scrollBar != null) {
            // scrollBar stays null when the whole grid fits, so each use checks for null.
            scrollBar.animate();
        }
    }

    public void handleInput() {
        super.handleInput();

        // Computed before the move, so the bounds checks use the old position, e.g. index 4 with 3
        // columns is column 1, row 1.
        int col = selectedIndex % columns;
        int row = selectedIndex / columns;

        // The else-if chain handles at most one direction per call.
        if (GameCanvas.isKeyPressed(2)) { // Left
            if (col > 0) selectedIndex--;
            GameCanvas.clearKeyPressed(2);
        } else if (GameCanvas.isKeyPressed(0)) { // Right
            if (col < columns - 1) selectedIndex++;
            GameCanvas.clearKeyPressed(0);
        } else if (GameCanvas.isKeyPressed(1)) { // Up
            if (row > 0) selectedIndex -= columns;
            GameCanvas.clearKeyPressed(1);
        } else if (GameCanvas.isKeyPressed(3)) { // Down
            if (selectedIndex == -1) {
                selectedIndex = 0;
            } else if (row < rows - 1) {
                // On a partial last row this can overshoot, e.g. 7 entries and index 5 become 8,
                // which the clamp below cuts to 6.
                selectedIndex += columns;
            }
            GameCanvas.clearKeyPressed(3);
        }

        // Clamp selection
        if (selectedIndex < 0) selectedIndex = 0;
        // With an empty list the first clamp gives 0 and this one gives -1, which is why the Down
        // branch checks for -1.
        if (selectedIndex > items.size() - 1) selectedIndex = items.size() - 1;
    }

    public void update() {
        super.update();

        // Buttons in pointer mode
        int scrollOffset = 0;
        if (GameCanvas.pointerEnabled) {
            // Cancel is handled only while no dialog is open, the same condition render uses to
            // draw it.
            if (GameCanvas.activeDialog == null) {
                cancelButton.checkClick();
            }
            okButton.checkClick();
        } else {
            // Keep cancel button as bottom button in key mode
            bottomButton = cancelButton;
        }

        // Scroll bar update
        if (scrollBar != null) {
            // The offset is read before updateFromInput, so touch mapping uses the value the grid
            // was last drawn with.
            scrollOffset = scrollBar.value;
            if (GameCanvas.isPointInRect(panelX, 0, panelWidth, ScreenInfo.height, 0)) {
                scrollBar.updateFromInput();
            }
        }
        // Touch selection of grid items
        if (GameCanvas.isFirstTouchInside(panelX + 5, panelY + 20 + cellGap,
                panelWidth - 10, panelHeight - 28, 0)) {
            // Converts the touch point to a cell, e.g. panelX 52 and touch x 100 give (100 - 57) /
            // 43 = column 1; the row adds the scroll offset to map back to content space.
            int col = (GameCanvas.touchX[0] - (panelX + 5)) / (cellSize + cellGap);
            int row = (GameCanvas.touchY[0] - (panelY + 20 + cellGap) + scrollOffset) / (cellSize + cellGap);
            int touchIndex = col + row * columns;
            int maxIndex = items.size();
            // Rejects touches on the empty slots of a partial last row.
            if (touchIndex >= 0 && touchIndex < maxIndex && touchIndex != selectedIndex) {
                selectedIndex = touchIndex;
            }
        }
    }

    public void render(ScaledGraphics g) {
        // Render login screen as background
        GameCanvas.loginScreen.render(g);

        // Render dialog over it
        super.render(g);

        // Body panel with border
        HudRenderer.drawBorderedFrame(g, panelX, panelY, panelWidth, panelHeight, true);

        // Caption bar
        g.setColor(0xFFF3B74E);
        // The caption bar spans y + 5 to y + 21, which is why the grid starts at panelY + 20 +
        // cellGap.
        g.fillRoundRect(panelX + 15, panelY + 5, panelWidth - 30, 16, 4, 4);

        // Caption text
        Font.captionFont.drawString(g, title,
                panelX + panelWidth / 2, panelY + 8, 2);

        // Apply clipping for grid area
        g.setClip(panelX + 5, panelY + 20 + cellGap, panelWidth - 10, panelHeight - 28);
        if (scrollBar != null) {
            // Shifts drawing up by the scroll amount so cells can be placed at unscrolled content
            // positions.
            g.translate(0, -scrollBar.value);
        }

        // Render grid items — offset entire grid to center it in the panel
        for (int i = 0; i < items.size(); i++) {
            PointEffect effect = (PointEffect) items.get(i);
            if (effect == null) continue;
            // Centers the grid horizontally, e.g. width 136 with 3 columns gives (136 - 129) / 2 +
            // 2 = 5.
            int pad = (panelWidth - columns * (cellSize + cellGap)) / 2 + 2;
            int cellX = panelX + pad + (i % columns) * (cellSize + cellGap);
            int cellY = panelY + 20 + cellGap + (i / columns) * (cellSize + cellGap);

            // Cell background
            g.setColor(0xFF854C30);
            g.fillRoundRect(cellX, cellY, cellSize, cellSize, 4, 4);

            // Entry label with icon
            int nameWidth = HudRenderer.arrowTiles.width
                    + Font.labelFont.getWidth(effect.label) + 1;
            // Centers the icon and label together within the cell.
            int iconX = cellX + cellSize / 2 - nameWidth / 2;
            int iconY = cellY + 5;
            int costX = cellX + cellSize / 2 + 2;
            int costY = cellY + cellSize - 9;

            // Selection highlight
            if (selectedIndex == i) {
                // Outer border
                g.setColor(0xFFDAD45E);
                g.fillRoundRect(cellX, cellY, cellSize, cellSize, 4, 4);
                // Animated inner border
                if (GameCanvas.frameCount % 20 < 12) {
                    g.setColor(0xFF65351B);
                } else {
                    g.setColor(0xFF965636);
                }
                g.fillRoundRect(cellX + 1, cellY + 1, cellSize - 2, cellSize - 2, 4, 4);
            }

            // Value badge
            g.setColor(0xFFAF6825);
            // A 9-pixel strip behind the value, starting one pixel above costY.
            g.fillRoundRect(cellX + 1, costY - 1, cellSize - 2, 9, 4, 4);

            // Render icon and texts
            HudRenderer.arrowTiles.drawFrame(1, iconX, iconY, 0, g);
            Font.labelFont.drawString(g, effect.label,
                    iconX + HudRenderer.arrowTiles.width + 1, iconY + 1, 0);
            Font.valueFont.drawString(g, effect.value, costX, costY, 2);
        }

        // Reset clip and camera
        GameCanvas.applyCamera(g);

        // Buttons in pointer mode
        if (GameCanvas.pointerEnabled) {
            if (GameCanvas.activeDialog == null) {
                // Drawn under the same no-dialog condition that update uses for its click check.
                cancelButton.updateAndDraw(g, cancelButton.offsetX, cancelButton.offsetY);
            }
            okButton.updateAndDraw(g, okButton.offsetX, okButton.offsetY);
        }
    }

    public void onAction(int actionId, int subIndex) {
        super.onAction(actionId, subIndex);

        switch (actionId) {
            // Sent by okButton, which in pointer mode is placed at the panel's top-right as an
            // icon.
            case -1: // Close
                GameCanvas.loginScreen.show();
                break;
            // Sent by cancelButton.
            case 0: // Show message dialog
                GameCanvas.showCommandDialog(Strings.itemGridMessage, false);
                break;
        }
    }

    /** Clears static item list. */
    public static void clears() {
        // The list stays null until a constructor or cinitclone assigns a new one.
        items = null;
    }

    // ========================================================================
    // Static init
    // ========================================================================

    /**
     * Creates an empty item list.
     */
    public static void cinitclone() {
        items = new ObjectList();
    }

    // Static initializer
    static {
        Static.regClass(12);
        // Gives the static list a value before any instance is created.
        cinitclone();
    }
}

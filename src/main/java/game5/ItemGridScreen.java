/*
 * Shows a centred panel, drawn over the world screen, that lays out the entries of
 * Images.gemPackages as a grid of cells, each with a label and a tag. The player picks one with
 * the direction keys or by tapping. The constructor fills the shared items list and sizes the
 * panel, cutting columns to fit the screen width and adding a scroll bar when the rows do not fit
 * the height. Each frame, handleInput and updateWidgets move selected and renderOverlay draws the
 * grid clipped and shifted by the scroll position. onClick closes the panel on event -1 or shows a
 * wait dialog on event 0.
 */
package game5;

import com.team.sttt.game.GameLoopCanvas;

public final class ItemGridScreen extends MainScreen {

    private int x;
    private int y;
    private int width;
    private int height;
    private int cellSize;
    private int columns;
    private int rows;
    private int padding;
    /**
     * Index of the highlighted cell; handleInput clamps it to 0..items.size()-1, which leaves -1
     * when the list is empty.
     */
    private int selected;
    /**
     * Static, so all instances share one list; each constructor replaces it and clears sets it to
     * null, so the screen must not be updated or drawn after clears until a new instance is built.
     */
    private static ObjectList items;
    /**
     * Created only when the grid is taller than the space available; every use checks for null,
     * and its position is used as the scroll offset in pixels.
     */
    private ScrollBar scrollBar;

    /**
     * The ids -1 and 0 are the event ids onClick dispatches on: -1 closes the panel, 0 shows the
     * wait dialog.
     */
    private MenuItem closeButton = new MenuItem(Images.close, -1, this);
    private MenuItem actionButton = new MenuItem(Images.buy, 0, this);

    static {
        Static.regClass(12);
        cinitclone();
    }

    public static void cinitclone() {
        items = new ObjectList();
    }

    public ItemGridScreen() {
        cellSize = 40;
        padding = 3;
        width = GameLoopCanvas.halfWidth;
        height = GameLoopCanvas.halfHeight;
        // Provisional centring from the half-screen size; the code below recomputes width and
        // height and centres the panel again.
        x = GameLoopCanvas.halfWidth - width / 2;
        y = GameLoopCanvas.halfHeight - height / 2;
        title = Images.buyGemsTitle;

        items = new ObjectList();
        for (int i = 0; i < Images.gemPackages.length; i++) {
            MovingObject gemPackage = new MovingObject();
            gemPackage.label = Images.gemPackages[i][0];
            gemPackage.tag = Images.gemPackages[i][1];
            items.add(gemPackage);
        }

        columns = 3;
        // rows is the ceiling of items / columns, e.g. 7 items in 3 columns give 2 full rows plus
        // 1.
        if (items.size() % columns == 0) {
            rows = items.size() / columns;
        } else {
            rows = items.size() / columns + 1;
        }
        rows = rows < 1 ? 1 : rows;
        ItemGridScreen.items = items;
        if (items != null) {
            // With cellSize 40 and padding 3 this is 3 * 43 + 10 - 3 = 136 pixels: the cells, a 5
            // pixel margin on each side, and no gap after the last column.
            width = columns * (cellSize + padding) + 10 - padding;
            // The field takes the count again, so a narrower screen's extra rows can be reached.
            rows = items.size() / columns + (items.size() % columns > 0 ? 1 : 0);
            // Height is the 20 pixel title strip, one padding gap, the rows and a 2 pixel bottom
            // margin; 7 items give 3 rows and 20 + 3 + 129 + 2 = 154.
            height = 20 + padding + (rows * (cellSize + padding)) + 2;
            if (width > GameLoopCanvas.screenWidth) {
                width = GameLoopCanvas.screenWidth;
                // Columns are refit to the capped width, e.g. a 120 pixel screen gives (120 + 3 -
                // 8) / 43 = 2 columns, and rows and height are then recomputed for that count.
                columns = (width + padding - 8) / (cellSize + padding);
                rows = items.size() / columns + (items.size() % columns > 0 ? 1 : 0);
                height = 20 + padding + (rows * (cellSize + padding)) + 2;
            }
            // Leaves room under the panel for one button row of MenuItem.defaultHeight plus 3
            // pixels.
            if (height > GameLoopCanvas.screenHeight - (MenuItem.defaultHeight + 3)) {
                height = GameLoopCanvas.screenHeight - (MenuItem.defaultHeight + 3);
                // dy is how far the content exceeds the visible grid area of height - 23, e.g. 5
                // rows are 215 pixels high, and with height 150 the scroll range is 215 - 150 + 23
                // = 88.
                int dy = rows * (cellSize + padding) - height + (20 + padding);
                scrollBar = new ScrollBar(x, y, width, height - (20 + padding), 0, 0, dy, true);
            }
            // Centring is redone with the final width and height.
            x = GameLoopCanvas.halfWidth - width / 2;
            y = GameLoopCanvas.halfHeight - height / 2;

            // With a pointer, both buttons are placed under the panel; without one, they are bound
            // to the inherited rightWidget and bottomWidget slots instead.
            if (GameCanvas.hasPointer) {
                actionButton.initTextItem(x + width / 2 - MenuItem.defaultWidth / 2, y + height, MenuItem.defaultWidth, MenuItem.defaultHeight, actionButton.text);
                closeButton.initTextItem(x + width - MenuItem.defaultWidth, y + height, MenuItem.defaultWidth, MenuItem.defaultHeight, closeButton.text);
                // close icon in the top right corner of the panel
                int cx = x + width - GameInfoScreen.closeButtonIcon.frameWidth - 5;
                int cy = y + 5;
                // This second init replaces the close button's placement from two lines above with
                // an icon-only item in the panel corner, drawn without a background.
                closeButton.initIconLabelItem(cx, cy, "", GameInfoScreen.closeButtonIcon, 2, 0);
                closeButton.setDrawBackground(false);
                closeButton.setIconMode(false);
                closeButton.drawMode = 1;
            } else {
                rightWidget = closeButton;
                bottomWidget = actionButton;
            }
        }
        selected = 0;
    }

    public final void show() {
        super.show();
    }

    public final void updateTimer() {
        // The world screen keeps updating under this panel before the panel does its own timer
        // work.
        GameCanvas.worldScreen.updateTimer();
        super.updateTimer();
        if (scrollBar != null) {
            scrollBar.settle();
        }
    }

    public final void handleInput() {
        super.handleInput();

        // Row and column come from the index before the move, so edges are tested against the
        // current cell and a move never wraps into another row.
        int targetRow = selected / columns;
        int targetCol = selected % columns;
        // Only one direction is handled per call, and clearing it afterwards makes each hold move
        // the selection by one cell; 2 and 0 step left and right, 1 and 3 step up and down.
        if (GameCanvas.isDirectionHeld(2)) {
            if (targetCol > 0) {
                selected--;
            }
            GameCanvas.clearDirection(2);
        } else if (GameCanvas.isDirectionHeld(0)) {
            if (targetCol < columns - 1) {
                selected++;
            }
            GameCanvas.clearDirection(0);
        } else if (GameCanvas.isDirectionHeld(1)) {
            if (targetRow > 0) {
                selected -= columns;
            }
            GameCanvas.clearDirection(1);
        } else if (GameCanvas.isDirectionHeld(3)) {
            // -1 only occurs for an empty list; down resets it to 0, and the clamp below then sets
            // it back to -1.
            if (selected == -1) {
                selected = 0;
            } else if (targetRow < rows - 1) {
                selected += columns;
            }
            GameCanvas.clearDirection(3);
        }
        if (selected < 0) {
            selected = 0;
        }
        // Moving down from above a short last row can overshoot, e.g. with 7 items in 3 columns,
        // cell 4 plus 3 is 7, which is clamped to 6.
        if (selected > items.size() - 1) {
            selected = items.size() - 1;
        }
    }

    public final void updateWidgets() {
        super.updateWidgets();
        int dScrollY = 0;
        if (GameCanvas.hasPointer) {
            // The buy button ignores input while a dialog, such as the wait dialog from onClick,
            // is open; close stays active.
            if (GameCanvas.dialog == null) {
                actionButton.handleInput();
            }
            closeButton.handleInput();
        } else {
            bottomWidget = actionButton;
        }
        if (scrollBar != null) {
            // The offset is read before update(), so the tap test below uses the scroll position
            // from before this frame's drag.
            dScrollY = scrollBar.position;
            if (GameCanvas.isPointInRect(x, 0, width, GameLoopCanvas.screenHeight, 0)) {
                scrollBar.update();
            }
        }
        if (GameCanvas.isTapInRegion(x + 5, y + 20 + padding, width - 10, height - 28, 0)) {
            // Tap to cell: with x and y at 0, padding 3 and no scroll, a tap at (50, 70) gives col
            // 45 / 43 = 1 and row 47 / 43 = 1, so index 1 + 1 * 3 = 4; taps past the last item
            // change nothing.
            int col = (GameCanvas.touchX[0] - (x + 5)) / (cellSize + padding);
            int row = (GameCanvas.touchY[0] - (y + 20 + padding) + dScrollY) / (cellSize + padding);
            int toSelect = col + (row * columns);
            int size = items.size();
            if (toSelect >= 0 && toSelect < size && toSelect != selected) {
                selected = toSelect;
            }
        }
    }

    public final void renderOverlay(ScaledGraphics g) {
        // The world is drawn first so it stays visible around the panel.
        GameCanvas.worldScreen.renderOverlay(g);
        super.renderOverlay(g);
        Overlay.drawBorder(g, x, y, width, height, true);

        g.setColor(0xFFF3B74E);
        g.fillRoundRect(x + 15, y + 5, width - 30, 16, 4, 4);
        Font.titleFont.drawString(g, title, x + width / 2, y + 8, 2);
        int dy = 0;
        // Clips to the grid area under the title strip, the same rectangle updateWidgets tests
        // taps against, so scrolled cells do not draw over the title or the border.
        g.setClip(x + 5, y + 20 + padding, width - 10, height - 28);

        if (scrollBar != null) {
            dy = -scrollBar.position;
            // Shifting the whole grid up by the scroll position lets the cell loop use unscrolled
            // coordinates.
            g.translate(0, dy);
        }
        for (int i = 0; i < items.size(); i++) {
            MovingObject gemPackage = (MovingObject) items.get(i);
            if (gemPackage == null) {
                continue;
            }
            // ox centres the grid in the panel, e.g. (136 - 3 * 43) / 2 = 3 pixels.
            int ox = (width - columns * (cellSize + padding)) / 2;
            int px = x + ox + 2;
            px += (i % columns) * (cellSize + padding);
            int py = y + 20 + padding + ((i / columns) * (cellSize + padding));
            g.setColor(0xFF854C30);
            g.fillRoundRect(px, py, cellSize, cellSize, 4, 4);
            // This local width, the icon plus label width, hides the panel width inside the loop
            // and is used only to centre the icon and label in the cell.
            int width = Overlay.tileSprites.frameWidth + Font.labelFont.stringWidth(gemPackage.label) + 1;

            int tx = px + cellSize / 2 - width / 2;
            int tY = py + 5;
            int descX = px + cellSize / 2 + padding - 1;
            int descY = py + cellSize - 9;

            if (selected == i) {
                g.setColor(0xFFDAD45E);
                g.fillRoundRect(px, py, cellSize, cellSize, 4, 4);
                // The inner fill of the selected cell flashes: the darker colour for 12 of every
                // 20 frames, the lighter one for the other 8.
                if (GameCanvas.frameCounter % 20 < 12) {
                    g.setColor(0xFF65351B);
                } else {
                    g.setColor(0xFF965636);
                }
                g.fillRoundRect(px + 1, py + 1, cellSize - 2, cellSize - 2, 4, 4);
            }
            g.setColor(0xFFAF6825);
            // Strip behind the tag text along the cell's lower edge, 9 pixels high.
            g.fillRoundRect(px + 1, descY - 1, cellSize - 2, 3 * 3, 4, 4);

            Overlay.tileSprites.drawFrameAt(1, tx, tY, 0, g);
            Font.labelFont.drawString(g, gemPackage.label, tx + Overlay.tileSprites.frameWidth + 1, tY + 1, 0);

            Font.tagFont.drawString(g, gemPackage.tag, descX, descY, 2);
        }

        GameCanvas.applyCamera(g);
        if (GameCanvas.hasPointer) {
            if (GameCanvas.dialog == null) {
                actionButton.render(g, actionButton.offsetX, actionButton.offsetY);
            }
            closeButton.render(g, closeButton.offsetX, closeButton.offsetY);
        }
    }

    public final void onClick(int eventId, int value) {
        super.onClick(eventId, value);
        switch (eventId) {
            case -1:
                // Close hands control back to the world screen and returns before any other
                // handling.
                GameCanvas.worldScreen.show();
                return;
            case 0:
                // Buy shows the wait message as a dialog; while it is up, updateWidgets and
                // renderOverlay skip the buy button.
                GameCanvas.showTextDialog(Images.pleaseWaitMsg, false);
                break;
            default:
                break;
        }
    }

    public static void clears() {
        // After this, the list exists again only once the constructor runs.
        items = null;
    }

}

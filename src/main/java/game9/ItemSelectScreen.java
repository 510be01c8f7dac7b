/*
 * Shows a centred, modal grid of entries built from Strings.itemEntries, drawn over the clan
 * screen, which is ticked and rendered underneath. The constructor fills the shared static list
 * and hands it to initialize, which sizes the panel to fit the grid. initialize reduces the column
 * count when the panel is too wide and adds a ScrollPhysics scroller when it is too tall. update
 * moves selectedIndex with keys, handleInput maps a pointer press (offset by the scroll position)
 * to a cell, and render draws the cells with the same geometry. The close action returns to the
 * clan screen; the select action shows a message.
 */
package game9;

import game9.com.team.sttt.ScreenSize;

public final class ItemSelectScreen extends BaseScreen2 {

    private int x;
    private int y;
    private int width;
    private int height;
    private int columns;
    private int rows;
    private int gap;
    private int cellSize;

    /**
     * Index into items; update clamps it to 0..size-1, so an empty list leaves it at -1.
     */
    private int selectedIndex;

    /**
     * The ids -1 and 0 given here match the two cases onAction handles.
     */
    private TimedButton closeButton = new TimedButton(Strings.close, -1, this);
    private TimedButton selectButton = new TimedButton(Strings.select, 0, this);

    /**
     * Static, so every instance shares it; the constructor replaces it, and cinitclone and clears
     * reset it.
     */
    private static ObjectList items;
    /**
     * Stays null unless initialize finds the grid taller than the space available, so every use
     * checks for null.
     */
    private ScrollPhysics scroller;

    static {
        Static.regClass(12);
        cinitclone();
    }

    public static void cinitclone() {
        items = new ObjectList();
    }

    public  ItemSelectScreen() {
        this.cellSize = 40;
        this.gap = 3;
        // Provisional size and position; initialize recomputes all four once the item count is
        // known.
        this.width = ScreenSize.halfWidth;
        this.height = ScreenSize.halfHeight;
        this.x = ScreenSize.halfWidth - width / 2;
        this.y = ScreenSize.halfHeight - height / 2;
        this.title = Strings.itemSelectTitle;
        items = new ObjectList();

        for (int index = 0; index < Strings.itemEntries.length; index++) {
            Actor item = new Actor();
            item.label = Strings.itemEntries[index][0];
            item.caption = Strings.itemEntries[index][1];
            items.add(item);
        }
        this.columns = 3;
        // Ceiling division, e.g. 7 items in 3 columns gives 2 + 1 = 3 rows.
        this.rows = ((items.size() % columns == 0) ? items.size() / columns : items.size() / columns + 1);
        this.rows = ((rows < 1) ? 1 : rows);
        // Must run after columns is set, because initialize divides by it.
        initialize(items);

        this.selectedIndex = 0;
    }

    public  void show() {
        super.show();
    }

    public  void tick() {
        GameCanvas.clanScreen.tick();
        super.tick();
        if (scroller != null) {
            scroller.applyMomentum();
        }
    }

    public  void update() {
        super.update();
        // Row and column come from the index before the move, so left and right stop at the row
        // edges instead of wrapping.
        int col = selectedIndex % columns;
        int row = selectedIndex / columns;
        if (GameCanvas.isKeyPressed(2)) {
            if (col > 0) {
                selectedIndex -= 1;
            }
            GameCanvas.clearKey(2);
        } else if (GameCanvas.isKeyPressed(0)) {
           if (col < columns - 1) {
                selectedIndex += 1;
            }
            GameCanvas.clearKey(0);
        } else if (GameCanvas.isKeyPressed(1)) {
            if (row > 0) {
                selectedIndex -= columns;
            }
            GameCanvas.clearKey(1);
        } else if (GameCanvas.isKeyPressed(3)) {
            if (selectedIndex == -1)
            { selectedIndex = 0; } 
          else if (row < rows - 1) {
                selectedIndex += columns;
            }
            GameCanvas.clearKey(3);
        }

        // Clamps moves that overshoot a partial last row, e.g. with 7 items, pressing down from
        // index 5 gives 8, which becomes 6.
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        if (selectedIndex > items.size() - 1) {
            selectedIndex = items.size() - 1;
        }
    }

    public  void handleInput() {
        super.handleInput();
        // Stays 0 without a scroller, so the hit test uses unscrolled coordinates.
        int scroll = 0;
        if (GameCanvas.hasPointerEvents) {
            if (GameCanvas.dialog == null) {
                selectButton.checkClick();
            }
            closeButton.checkClick();
        } else {
            // Without a pointer, the middle soft key triggers the select button.
            middleCommand = selectButton;
        }

        if (scroller != null) {
            scroll = scroller.currentPos;
            // The scroller only follows drags inside the panel's column, over the full screen
            // height.
            if(GameCanvas.isPointerDraggingIn(x, 0, width, ScreenSize.screenHeight, 0)) scroller.update();
        }
		if (GameCanvas.isPointerPressedIn(x + 5, y + 20 + gap, width - 10, height - 28, 0)) // pointer inside the item grid
		{
			// Cell pitch is cellSize + gap = 43, e.g. a touch 50 px right of x + 5 gives column 1;
			// 30 px down plus a scroll of 60 gives 90 / 43 = row 2, so rowStart is 6 and select is
			// 7.
			int col = (GameCanvas.touchX[0] - (x + 5)) / (cellSize + gap);
			int rowStart = (((GameCanvas.touchY[0] - (y + 20 + gap)) + scroll)/ (cellSize + gap)) * columns;
			int select = col + rowStart;
			int size = items.size();
			// Presses past the last item are ignored; the column cannot exceed columns - 1 because
			// the hit area is columns * 43 - 3 wide.
			if (select >= 0 && select < size) {
				if (select != selectedIndex) {
					selectedIndex = select;
				}
			} 
		}
    }

    public  void render(ScaledGraphics g) {
        // The clan screen is drawn first so the panel covers it.
        GameCanvas.clanScreen.render(g);
        super.render(g);
        GameOverlay.drawOrnateFrame(g, x, y, this.width, this.height, true);
        g.setColor(0xFFF3B74E);
        g.fillRoundRect(x + 15, y + 5, this.width - 30, 16, 4, 4);
        Font.titleFont.drawString(g, title, x + this.width / 2, y + 8, 2);

        // Clips to the grid area so cells scrolled above or below it are hidden.
        g.setClipRect(x + 5, y + 20 + gap, this.width - 10, height - 28);

        if (scroller != null) {
            g.translate(0, -scroller.currentPos);
        }

        for (int index = 0; index < items.size(); index++) {
            Actor item = (Actor) items.get(index);
            if (item == null) {
                continue;
            }
            // Centres the grid in the panel; with the width from initialize this works out to x +
            // 5, the same origin handleInput uses.
            int startX = x + (width - columns * (cellSize + gap)) / 2 + 2;
            int startY = y + 20 + gap;
            int itemX = startX + (index % columns) * (cellSize + gap);
            int itemY = startY + (index / columns) * (cellSize + gap);

            g.setColor(0xFF854C30);
            g.fillRoundRect(itemX, itemY, cellSize, cellSize, 4, 4);

            int txtWidth = GameOverlay.spriteC.width
                    + Font.smallFont.stringWidth(item.label);
            // Centres the icon and label together horizontally in the cell.
            int txtX = itemX + cellSize / 2 - (txtWidth + 1) / 2;
            int txtY = itemY + 5;
            int capX = itemX + cellSize / 2 + 2;
            int capY = itemY + cellSize - 9;
			
			// The selected cell gets a light fill, then a fill inset by 1 px, leaving a light
			// border.
			if(selectedIndex == index){
				g.setColor(0xFFDAD45E);
				g.fillRoundRect(itemX, itemY, cellSize, cellSize, 4, 4);
				
				// blinking highlight for the selected cell
				if (GameCanvas.frameCounter % 20 < 12) {
                    // Dark for 12 of every 20 frames and lighter for the other 8.
                    g.setColor(0xFF65351B);
                } else {
                    g.setColor(0xFF965636);
                }
                g.fillRoundRect(itemX + 1, itemY + 1, cellSize - 2, cellSize - 2, 4, 4);
			}

            g.setColor(0xFFAF6825);
            // Strip behind the caption along the bottom of the cell.
            g.fillRoundRect(itemX + 1, capY - 1, cellSize - 2, 9, 4, 4);

            GameOverlay.spriteC.drawFrame(1, txtX, txtY, 0, g);
            Font.smallFont.drawString(g, item.label, txtX + GameOverlay.spriteC.width + 1, txtY + 1, 0);
            Font.captionFont.drawString(g, item.caption, capX, capY, 2);
        }
        GameCanvas.paintOverlay(g);
        if (GameCanvas.hasPointerEvents) {
            if (GameCanvas.dialog == null) {
                selectButton.updateAndDraw(g, selectButton.offsetX, selectButton.offsetY);
            }
            closeButton.updateAndDraw(g, closeButton.offsetX, closeButton.offsetY);
        }
    }

    public  void onAction(int id, int mode) {
        super.onAction(id, mode);
        switch (id) {
            case -1:
                // Close returns to the clan screen.
                GameCanvas.clanScreen.show();
                break;
            case 0:
			GameCanvas.showMessage(Strings.selectMessage, false);
				break;
            default:
                break;
        }
    }

    private  void initialize(ObjectList pItems) {
        if (pItems != null) {
            items = pItems;
            // Columns times pitch, minus the trailing gap, plus a 10 px margin, e.g. 3 * 43 - 3 +
            // 10 = 136.
            this.width = this.columns * (this.cellSize + this.gap) + 10 - this.gap;
            // 20 px header, plus gap, plus rows times pitch, plus 2, e.g. 7 items gives 23 + 3 *
            // 43 + 2 = 154.
            this.height = 20 + this.gap + (items.size() / this.columns
                    + ((items.size() % this.columns > 0) ? 1 : 0))
                    * (this.cellSize + this.gap) + 2;

            if (this.width > ScreenSize.screenWidth) {
                this.width = ScreenSize.screenWidth;
                // Fits as many 43 px columns as the screen width allows.
                this.columns = (this.width + this.gap - 8) / (this.cellSize + this.gap);
                this.height = 20 + this.gap + (items.size() / this.columns
                        + ((items.size() % this.columns > 0) ? 1 : 0))
                        * (this.cellSize + this.gap) + 2;
            }

            // grid taller than the screen: make it scrollable
            if (this.height > ScreenSize.screenHeight - (TimedButton.defaultHeight + 3)) {
                // Leaves room below the panel for the button row, which is laid out at y + height.
                this.height = ScreenSize.screenHeight - (TimedButton.defaultHeight + 3);
                // Maximum scroll, i.e. full content height minus the visible grid height, e.g. 10
                // rows (430) with height 200 gives 430 - 200 + 23 = 253.
                int totalH = ((items.size() / this.columns + ((items.size() % this.columns > 0) ? 1 : 0)) * (this.cellSize + this.gap) - this.height + (20 + this.gap));

                this.scroller = new ScrollPhysics(this.x, this.y, this.width, this.height - (20 + this.gap), 0, 0, totalH, true);
            }

            // Recentred only now that the final width and height are known.
            this.x = ScreenSize.halfWidth - this.width / 2;
            this.y = ScreenSize.halfHeight - this.height / 2;
            if (!GameCanvas.hasPointerEvents) {
                rightCommand = closeButton;
                middleCommand = selectButton;
            } else {
                this.selectButton.setLayout(this.x + this.width / 2 - TimedButton.defaultWidth / 2,
                                this.y + this.height, TimedButton.defaultWidth,
                                TimedButton.defaultHeight, selectButton.text);
                this.closeButton.setLayout(this.x + this.width - TimedButton.defaultWidth,
                                this.y + this.height, TimedButton.defaultWidth,
                                TimedButton.defaultHeight, closeButton.text);
                // Places the close icon 5 px inside the panel's top-right corner.
                int imgX = this.x + this.width - GameScreen.cachedImage.width - 5;
                int imgY = this.y + 5;
                this.closeButton.setIconText(imgX, imgY, "", GameScreen.cachedImage, 2, 0);
                this.closeButton.setVisible(false);
                this.closeButton.setAltDraw(false);
                this.closeButton.iconMode = 1;
            }
        }
    }

    public static void clears() {
        // The constructor or cinitclone must supply a new list before another instance uses it.
        items = null;
    }
}

/*
 * Shows a grid of option cells built from Strings.optionEntries, each cell drawn with a title and
 * a label, over the main menu, which keeps ticking and drawing behind it. The constructor fills
 * the shared list, and setItems then sizes the panel, picks the column count, adds a scroll bar if
 * needed and places the buttons. Each frame, update moves the selection with direction keys, and
 * handleInput moves it by tap. Both use the same cell pitch of cellSize + gap that render uses to
 * lay out the cells. The help and close buttons send soft-key codes 0 and -1 to onSoftKey.
 */
package game12;

import game.com.team.sttt3.GameCanvas;

public final class OptionsTab extends MainScreen
{
    private ScrollBar scrollBar;
    /**
     * Static, so every instance shares one list; each constructor call replaces it.
     */
    private static ItemList items;

    private int x;
    private int y; 
    private int width;
    private int height; 
    private int cellSize; 
    private int gap;
    private int columns;
    /**
     * Index into items of the highlighted cell, kept in 0..size-1 by update.
     */
    private int selected;
    /**
     * Despite its name, this holds the number of grid rows, and update uses it as the lower bound
     * for moving down.
     */
    private int pageCount;

    static {
        Static.regClass(12);
        cinitclone();
    }

    public static void cinitclone()
    {
        // Gives the static list an empty value before any screen is built; clears can later set it
        // back to null.
        items = new ItemList();
    }

    public OptionsTab()
    {
        // Width and height set here are placeholders, since setItems recomputes both from the cell
        // grid.
        this.cellSize = 40;
        this.gap = 3;
        this.width = GameCanvas.cx;
        this.height = GameCanvas.cy;
        this.x = GameCanvas.cx - this.width / 2;
        this.y = GameCanvas.cy - this.height / 2;
        this.title = Strings.optionsTitle;
        items = new ItemList();

        // Each entry is a pair: index 0 becomes the cell title and index 1 its label.
        for (int i = 0; i < Strings.optionEntries.length; i++) {
            final Sprite sprite = new Sprite();
            sprite.title = Strings.optionEntries[i][0];
            sprite.label = Strings.optionEntries[i][1];
            items.add(sprite);
        }

        this.columns = 3;
        // Rounds the row count up, e.g. 7 entries in 3 columns give 7/3 + 1 = 3 rows; the next
        // line keeps at least one row for an empty list.
        this.pageCount = (items.size() % this.columns == 0) ? (items.size() / this.columns)
            : (items.size() / this.columns + 1);
        this.pageCount = ((this.pageCount < 1) ? 1 : this.pageCount);
        // The buttons used inside setItems already exist here, because the instance initializer at
        // the bottom runs before this constructor body.
        setItems(items);
        this.selected = 0;
    }

    // Sizes the panel to fit the grid, adding a scroll bar when it is taller than the screen.
    private void setItems(ItemList items)
    {
        if (items != null) {
            OptionsTab.items = items;
            // With 3 columns the width is 3*43 + 10 - 3 = 136.
            this.width = this.columns * (this.cellSize + this.gap) + 10 - this.gap;
            int maxHeight = (OptionsTab.items.size() / this.columns + ((OptionsTab.items.size() % this.columns > 0) ? 1 : 0));
            // The 20 + gap term is the title strip above the grid; 3 rows give 20 + 3 + 129 + 2 =
            // 154.
            this.height = 20 + this.gap + maxHeight * (this.cellSize + this.gap) + 2;

            if (this.width > GameCanvas.maxWidth) {
                this.width = GameCanvas.maxWidth;
                // Columns recomputed to fit the clamped width; pageCount follows the new row count.
                this.columns = (this.width + this.gap - 8) / (this.cellSize + this.gap);
                maxHeight = (OptionsTab.items.size() / this.columns + ((OptionsTab.items.size() % this.columns > 0) ? 1 : 0));
                this.pageCount = ((maxHeight < 1) ? 1 : maxHeight);
                this.height = 20 + this.gap + maxHeight * (this.cellSize + this.gap) + 2;
            }

            if (this.height > GameCanvas.cheight - (MenuItem.defaultHeight + 3)) {
                this.height = GameCanvas.cheight;
                // Scroll range is the full grid height minus the visible part below the title
                // strip.
                int maxPos = maxHeight * (this.cellSize + this.gap) - this.height
                    + (20 + this.gap);
                this.scrollBar = new ScrollBar(GameCanvas.cx - this.width / 2, GameCanvas.cy - this.height / 2,
                    this.width, this.height - (20 + this.gap), 0, 0, maxPos, true);
            }

            this.x = GameCanvas.cx - this.width / 2;
            this.y = GameCanvas.cy - this.height / 2;

            if (!MainGameScreen.pointerEnabled) {
                this.rightButton = this.nextButton;
                this.leftButton = this.prevButton;
            } else {
                // In pointer mode the help button sits centered under the panel.
                this.prevButton.setupText(this.x + this.width / 2 - MenuItem.defaultWidth / 2, this.y
                    + this.height, MenuItem.defaultWidth, MenuItem.defaultHeight, this.prevButton.text);
                this.nextButton.setupText(this.x + this.width - MenuItem.defaultWidth, this.y
                    + this.height, MenuItem.defaultWidth, MenuItem.defaultHeight, this.nextButton.text);
                // The close button is first placed at the bottom right, then moved here into the
                // panel's top-right corner as the close icon.
                final int xx = this.x + this.width - GameHudScreen.closeIcon.width - 5;
                final int yx = this.y + 5;
                this.nextButton.setupTextIcon(xx, yx, "", GameHudScreen.closeIcon, 2, 0);
                this.nextButton.setVisible(false);
                this.nextButton.setFlat(false);
                this.nextButton.iconMode = 1;
            }
        }
    }

    public final void show()
    {
        super.show();
    }

    public final void tick()
    {
        // The main menu keeps ticking underneath this screen.
        MainGameScreen.mainMenu.tick();
        super.tick();

        if (this.scrollBar != null) {
            this.scrollBar.step();
        }
    }

    public final void update()
    {
        super.update();

        // m is the selected cell's column and n its row.
        final int m = this.selected % this.columns;
        final int n = this.selected / this.columns;

        // Direction 2 moves left, 0 right, 1 up a row and 3 down a row. Each direction is cleared
        // once handled, so one press moves one cell, and only one direction counts per frame.
        if (MainGameScreen.isDirectionHeld(2)) {
            if (m > 0)
                this.selected -= 1;
            MainGameScreen.clearDirection(2);
        } else if (MainGameScreen.isDirectionHeld(0)) {
            if (m < this.columns - 1)
                this.selected += 1;
            MainGameScreen.clearDirection(0);
        } else if (MainGameScreen.isDirectionHeld(1)) {
            if (n > 0)
                this.selected -= this.columns;
            MainGameScreen.clearDirection(1);
        } else if (MainGameScreen.isDirectionHeld(3)) {
            // A selection of -1 counts as none, so down picks the first cell.
            if (this.selected == -1)
                this.selected = 0;
            else if (n < this.pageCount - 1) {
                this.selected += this.columns;
            }
            MainGameScreen.clearDirection(3);
        }

        // The clamps keep a shorter last row safe: with 7 items, moving down from index 5 gives 8,
        // which is cut to 6. With an empty list the result is -1.
        if (this.selected < 0)
            this.selected = 0;
        if (this.selected > this.items.size() - 1)
            this.selected = this.items.size() - 1;
    }

    public final void handleInput()
    {
        super.handleInput();

        int h_dragged = 0;

        if (MainGameScreen.pointerEnabled) {
            if (MainGameScreen.dialogPopup == null)
                this.prevButton.checkClick();
            this.nextButton.checkClick();
        } else {
            // Without a pointer, the left soft key is reset to the help button every frame.
            this.leftButton = this.prevButton;
        }

        if (this.scrollBar != null) {
            // The scroll offset is read before this frame's scroll update, so the hit test uses
            // the offset that was last drawn.
            h_dragged = this.scrollBar.currentPos;
            // The scroll bar only takes input while the pointer is within the panel's column.
            if (MainGameScreen.isPointInRect(this.x, 0, this.width, GameCanvas.cheight, 0))
                this.scrollBar.update();
        }

        // This rectangle is the same as the clip used in render.
        if (MainGameScreen.isTapInRect(this.x + 5, this.y + 20 + this.gap, this.width - 10,
            this.height - 28, 0)) {
            final int lastX = MainGameScreen.touchX[0] - (this.x + 5);
            // Adding the scroll offset maps screen y to grid y. For example, a tap 50 px in and
            // 100 px down with scroll 20 gives col 50/43 = 1, row 120/43 = 2, index 2*3 + 1 = 7.
            final int lastY = MainGameScreen.touchY[0] - (this.y + 20 + this.gap) + h_dragged;
            final int col = lastX / (this.cellSize + this.gap);
            final int row = lastY / (this.cellSize + this.gap);
            final int i = row * this.columns + col;
            final int count = this.items.size();

            // Taps past the last item leave the selection unchanged.
            if (i >= 0 && i < count) {
                if (i != this.selected)
                    this.selected = i;
            }
        }
    }

    public final void render(ScaledGraphics g)
    {
        MainGameScreen.mainMenu.render(g);
        super.render(g);
        Sidebar.drawBorder(g, this.x, this.y, this.width, this.height, true);

        g.setColor(-805042);
        g.fillRoundRect(this.x + 15, this.y + 5, this.width - 30, 16, 4, 4);
        Fonts.titleFont.drawString(g, this.title, this.x + this.width / 2, this.y + 8, 2);

        // Cells are clipped to the area under the title strip, and shifted up by the scroll offset
        // when a scroll bar exists.
        g.setClip(this.x + 5, this.y + 20 + this.gap, this.width - 10, this.height - 28);
        int yOffset = 0;
        if (this.scrollBar != null) {
            yOffset = this.scrollBar.currentPos;
            g.translate(0, -yOffset);
        }
        for (int i = 0; i < this.items.size(); i++) {
            final Sprite item = (Sprite) this.items.get(i);
            if (item == null)
                continue;

            // This centers the grid. With width 136 the offset is (136 - 129)/2 + 2 = 5, which
            // matches the x + 5 origin used in handleInput.
            int offX = (this.width - this.columns * (this.cellSize + this.gap)) / 2;
            offX += 2;
            final int xx = this.x + offX + i % this.columns * (this.cellSize + this.gap);
            final int yx = this.y + 20 + this.gap + i / this.columns * (this.cellSize + this.gap);

            g.setColor(-8041424);
            g.fillRoundRect(xx, yx, this.cellSize, this.cellSize, 4, 4);

            int twd = Fonts.smallFont.getWidth(item.title);
            // The measured width includes the icon drawn before the title, so the icon and the
            // text are centered together.
            twd += Sidebar.panelTile3.width + 1;
            final int xxx = xx + (this.cellSize / 2 - twd / 2);
            final int yxx = yx + 5;

            final int xxxx = xx + this.cellSize / 2 + 2;
            final int yxxx = yx + this.cellSize - 9;

            if (this.selected == i) {
                g.setColor(-2436002);
                g.fillRoundRect(xx, yx, this.cellSize, this.cellSize, 4, 4);
                // The inner fill blinks: the first color shows for 12 of every 20 frames and the
                // second for the other 8.
                if (MainGameScreen.frameCounter % 20 < 20 * 3 / 5)
                    g.setColor(-10144485);
                else
                    g.setColor(-6924746);
                g.fillRoundRect(xx + 1, yx + 1, this.cellSize - 2, this.cellSize - 2, 4, 4);
            }

            g.setColor(-5281755);
            g.fillRoundRect(xx + 1, yxxx - 1, this.cellSize - 2, 9, 4, 4);
            Sidebar.panelTile3.drawFrame(1, xxx, yxx, 0, g);
            Fonts.smallFont.drawString(g, item.title, xxx + Sidebar.panelTile3.width + 1, yxx + 1, 0);

            Fonts.labelFont.drawString(g, item.label, xxxx, yxxx, 2);

        }

        MainGameScreen.applyCamera(g);

        // In pointer mode the buttons are drawn last, each at its own offset. Help is hidden while
        // a dialog popup is open, matching its click check.
        if (MainGameScreen.pointerEnabled) {
            if (MainGameScreen.dialogPopup == null)
                this.prevButton.draw(g, this.prevButton.offsetX, this.prevButton.offsetY);
            this.nextButton.draw(g, this.nextButton.offsetX, this.nextButton.offsetY);
        }
    }

    public final void onSoftKey(int code, int p)
    {
        super.onSoftKey(code, p);
        switch (code) {
        // Code 0 comes from the help button, and code -1 from the close button, which returns to
        // the main menu.
        case 0:
            MainGameScreen.showTextDialog(Strings.helpText, false);
            break;
        case -1:
            MainGameScreen.mainMenu.show();
            break;
        }
    }

    public static void clears()
    {
        // This drops the shared list; cinitclone or a new instance builds a fresh one.
        OptionsTab.items = null;
    }

    private MenuItem nextButton;
    private MenuItem prevButton;

    {
        // The second argument is the soft-key code this button sends to onSoftKey.
        this.nextButton = new MenuItem(Strings.close, -1, this);
        this.prevButton = new MenuItem(Strings.help, 0, this);
    }

}

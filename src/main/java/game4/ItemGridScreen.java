/*
 * Builds a grid of labelled cells from Strings.gridEntries and shows it in a centred frame, with a
 * highlighted cell the player moves by direction keys or by tapping. The constructor fills the
 * shared static item list and sizes the frame from cell size, gap and column count. When the rows
 * do not fit on the screen, it adds a ScrollBar. Soft keys are used without pointer support and
 * on-screen buttons with it. Each frame, update animates the scroll panel, handleKeys and
 * handleTouch change selectedIndex, and render draws the cells shifted by the scroll offset.
 * onSoftKey reacts to the ids the two buttons were created with.
 */
package game4;

public final class ItemGridScreen extends MainScreen {
    private int originX, originY;
    private int width, height;
    /**
     * pageCount actually holds the number of grid rows, which is items rounded up to whole rows
     * and at least 1; handleKeys uses it to stop downward moves.
     */
    private int cellSize = 40, columns, pageCount, gap = 3, selectedIndex;
    /**
     * Static, so all instances share it; each constructor call replaces it, and clears() sets it
     * to null.
     */
    private static ObjectList items;
    private ScrollBar scrollPanel;
    private MenuItem nextButton;
    private MenuItem prevButton;

    static {
        Static.regClass(12);
        cinitclone();
    }

    public static void cinitclone() {
        items = new ObjectList();
    }

    public ItemGridScreen() {
        this.nextButton = new MenuItem(Strings.closeLabel, -1, this);
        this.prevButton = new MenuItem(Strings.actionLabel, 0, this);
        // These provisional sizes are overwritten below, because items is non-null by then and the
        // sizing block always runs.
        this.width = game4.com.team.sttt.MainCanvas.halfWidth;
        this.height = game4.com.team.sttt.MainCanvas.halfHeight;
        this.originX = game4.com.team.sttt.MainCanvas.halfWidth - this.width / 2;
        this.originY = game4.com.team.sttt.MainCanvas.halfHeight - this.height / 2;
        this.title = Strings.gridTitle;
        items = new ObjectList();

        int i = 0;
        while (i < Strings.gridEntries.length) {
            Particle item = new Particle();
            item.text = Strings.gridEntries[i][0];
            item.label = Strings.gridEntries[i][1];
            items.add(item);
            ++i;
        }
        this.columns = 3;
        // Ceiling division, e.g. 7 items over 3 columns gives 7/3 = 2 plus 1 for the remainder, so
        // 3 rows.
        this.pageCount = this.items.size() % this.columns == 0 ? this.items.size() / this.columns : this.items.size() / this.columns + 1;
        this.pageCount = (this.pageCount < 1) ? 1 : this.pageCount;
        ObjectList objectList = this.items;
        ItemGridScreen itemGridScreen = this;
        if (objectList != null) {
            // Fit the grid to the screen; add a scroll panel when it is taller than the screen
            itemGridScreen.items = objectList;
            // 5 pixels of padding on each side, and no gap after the last column; 3 columns give
            // 3*(40+3)+10-3 = 136.
            itemGridScreen.width = itemGridScreen.columns * (itemGridScreen.cellSize + itemGridScreen.gap) + 10 - itemGridScreen.gap;
            int n8 = itemGridScreen.items.size() / itemGridScreen.columns + ((itemGridScreen.items
                    .size() % itemGridScreen.columns > 0) ? 1 : 0);
            // A 20-pixel title strip plus a gap, then one cell-plus-gap per row and 2 pixels of
            // border; 3 rows give 20+3+129+2 = 154.
            itemGridScreen.height = 20 + itemGridScreen.gap + n8 * (itemGridScreen.cellSize + itemGridScreen.gap) + 2;
            if (itemGridScreen.width > game4.com.team.sttt.MainCanvas.screenWidth) {
                itemGridScreen.width = game4.com.team.sttt.MainCanvas.screenWidth;
                // Fits as many columns as the screen width allows, e.g. a 120-pixel screen gives
                // (120+3-8)/43 = 2 columns, so the row count is recomputed.
                itemGridScreen.columns = (itemGridScreen.width + itemGridScreen.gap - 8) / (itemGridScreen.cellSize + itemGridScreen.gap);
                n8 = itemGridScreen.items.size() / itemGridScreen.columns + ((itemGridScreen.items
                        .size() % itemGridScreen.columns > 0) ? 1 : 0);
                itemGridScreen.pageCount = (n8 < 1) ? 1 : n8;
                itemGridScreen.height = 20 + itemGridScreen.gap + n8 * (itemGridScreen.cellSize + itemGridScreen.gap) + 2;
            }
            // Leaves room for one button row; on touch devices the frame shrinks by two button
            // rows, otherwise it takes the full screen height.
            if (itemGridScreen.height > game4.com.team.sttt.MainCanvas.screenHeight - (MenuItem.defaultHeight + 3)) {
                itemGridScreen.height = game4.com.team.sttt.MainCanvas.screenHeight
                        - (GameCanvas.hasPointerEvents ? 2 * (MenuItem.defaultHeight + 3) : 0);
                // The maximum scroll is how far the rows' total height exceeds the visible area
                // below the title strip, e.g. 6 rows in a 200-pixel frame give 258-(200-23) = 81.
                final int offset = n8 * (itemGridScreen.cellSize + itemGridScreen.gap) - itemGridScreen.height + (20 + itemGridScreen.gap);
                itemGridScreen.scrollPanel = new ScrollBar(itemGridScreen.originX, itemGridScreen.originY, itemGridScreen.width, itemGridScreen.height - (20 + itemGridScreen.gap),
                        0, 0, offset, true);
            }
            // The frame is re-centred only after its final width and height are known, so the
            // scroll panel above keeps the earlier origin.
            itemGridScreen.originX = game4.com.team.sttt.MainCanvas.halfWidth - itemGridScreen.width / 2;
            itemGridScreen.originY = game4.com.team.sttt.MainCanvas.halfHeight - itemGridScreen.height / 2;
            if (!GameCanvas.hasPointerEvents) {
                itemGridScreen.leftSoftKey = itemGridScreen.nextButton;
                itemGridScreen.rightSoftKey = itemGridScreen.prevButton;
            } else {
                // The action button is centred just below the frame and the other button sits at
                // its right edge, also below the frame.
                itemGridScreen.prevButton.initWrapped(itemGridScreen.originX + itemGridScreen.width / 2 - MenuItem.defaultWidth / 2,
                        itemGridScreen.originY + itemGridScreen.height,
                        MenuItem.defaultWidth, MenuItem.defaultHeight,
                        itemGridScreen.prevButton.label);
                itemGridScreen.nextButton.initWrapped(itemGridScreen.originX + itemGridScreen.width - MenuItem.defaultWidth,
                        itemGridScreen.originY + itemGridScreen.height,
                        MenuItem.defaultWidth, MenuItem.defaultHeight,
                        itemGridScreen.nextButton.label);
                // nextButton is then set up again as a boxless icon item inset 5 pixels from the
                // frame's top-right corner.
                final int n9 = itemGridScreen.originX + itemGridScreen.width - HudScreen.btnIcons.width - 5;
                final int n10 = itemGridScreen.originY + 5;
                itemGridScreen.nextButton.initIconItem(n9, n10, "", HudScreen.btnIcons, 2, 0);
                itemGridScreen.nextButton.setShowBox(false);
                itemGridScreen.nextButton.setDrawAsText(false);
                itemGridScreen.nextButton.style = 1;
            }
        }
        this.selectedIndex = 0;
    }

    public void show() {
        super.show();
    }

    public void update() {
        GameCanvas.hudPanel.update();
        super.update();
        if (this.scrollPanel != null) {
            this.scrollPanel.animate();
        }
    }

    public void handleKeys() {
        super.handleKeys();
        // The column and row are taken before any move, so each press changes selectedIndex by at
        // most one step.
        final int column = this.selectedIndex % this.columns;
        final int row = this.selectedIndex / this.columns;
        // Direction 2 moves left and 0 moves right within the row, while 1 and 3 move a whole row
        // up or down; each branch releases its direction so that one press moves once.
        if (GameCanvas.isDirectionPressed(2)) {
            if (column > 0) {
                --this.selectedIndex;
            }
            GameCanvas.releaseDirection(2);
        } else if (GameCanvas.isDirectionPressed(0)) {
            if (column < this.columns - 1) {
                ++this.selectedIndex;
            }
            GameCanvas.releaseDirection(0);
        } else if (GameCanvas.isDirectionPressed(1)) {
            if (row > 0) {
                this.selectedIndex -= this.columns;
            }
            GameCanvas.releaseDirection(1);
        } else if (GameCanvas.isDirectionPressed(3)) {
            if (this.selectedIndex == -1) {
                this.selectedIndex = 0;
            } else if (row < this.pageCount - 1) {
                this.selectedIndex += this.columns;
            }
            GameCanvas.releaseDirection(3);
        }
        // Clamping covers moves into a partial last row; with 7 items in 3 columns, moving down
        // from index 4 gives 7, which is cut back to 6.
        if (this.selectedIndex < 0) {
            this.selectedIndex = 0;
        }
        if (this.selectedIndex > this.items.size() - 1) {
            this.selectedIndex = this.items.size() - 1;
        }
    }

    public void handleTouch() {
        super.handleTouch();
        int n = 0;
        if (GameCanvas.hasPointerEvents) {
            if (GameCanvas.activeDialog == null) {
                this.prevButton.handleClick();
            }
            this.nextButton.handleClick();
        } else {
            this.rightSoftKey = this.prevButton;
        }
        if (this.scrollPanel != null) {
            // The current scroll offset is kept so that the tap's y position maps to content
            // coordinates rather than screen ones.
            n = this.scrollPanel.offset;
            // The scroll panel follows the pointer only while the pointer is inside the frame's
            // horizontal band, across the full screen height.
            if (GameCanvas.isInsideRect(this.originX, 0, this.width, game4.com.team.sttt.MainCanvas.screenHeight, 0)) {
                this.scrollPanel.update();
            }
        }
        // The tap zone is the same rectangle render clips the cells to.
        if (GameCanvas.isTapZone0(this.originX + 5, this.originY + 20 + this.gap,
                this.width - 10, this.height - 28, 0)) {
            // The column comes from x and the row from y plus the scroll, e.g. x 50 and y 90 with
            // offset 10 give column 1 and row 2, which is index 1+2*3 = 7.
            final int n2 = (GameCanvas.touchX[0] - (this.originX + 5)) / (this.cellSize + this.gap) + ((GameCanvas.touchY[0] - (this.originY + 20 + this.gap) + n) / (this.cellSize + this.gap)) * this.columns;
            final int size = this.items.size();
            if (n2 >= 0 && n2 < size && n2 != this.selectedIndex) {
                this.selectedIndex = n2;
            }
        }
    }

    public void render(final ScaledGraphics g) {
        GameCanvas.hudPanel.render(g);
        super.render(g);
        // The frame is drawn first, then the title bar, and then the clipped content.
        HudRenderer.drawFrame(g, this.originX, this.originY, this.width, this.height, true);
        g.setColor(-805042);
        g.fillRoundRect(this.originX + 15, this.originY + 5, this.width - 30, 16, 4, 4);
        Fonts.titleFont.drawString(g, this.title, this.originX + this.width / 2, this.originY + 8, 2);
        // Clipping keeps the scrolled cells out of the title strip and the border.
        g.setClip(this.originX + 5, this.originY + 20 + this.gap, this.width - 10, this.height - 28);
        if (this.scrollPanel != null) {
            // The cells are shifted up by the scroll offset; resetCamera after the loop undoes
            // this before the buttons are drawn.
            g.translate(0, -this.scrollPanel.offset);
        }
        int i = 0;
        while (i < this.items.size()) {
            final Particle particle = (Particle) this.items.get(i);
            if (particle != null) {
                // The grid is centred in the frame: half the space left over after
                // columns*(cellSize+gap), plus 2, then the column offset.
                final int n = this.originX + (this.width - this.columns * (this.cellSize + this.gap)) / 2 + 2 + i % this.columns * (this.cellSize + this.gap);
                final int n2 = this.originY + 20 + this.gap + i / this.columns * (this.cellSize + this.gap);
                g.setColor(-8041424);
                g.fillRoundRect(n, n2, this.cellSize, this.cellSize, 4, 4);
                // The combined width of the check sprite and the text is used to centre the pair
                // horizontally in the cell.
                final int n3 = HudRenderer.checkSprite.width + Fonts.textFont.stringWidth(particle.text) + 1;
                final int n4 = n + this.cellSize / 2 - n3 / 2;
                final int n5 = n2 + 5;
                final int a = n + this.cellSize / 2 + 2;
                final int n6 = n2 + this.cellSize - 9;
                if (this.selectedIndex == i) {
                    g.setColor(-2436002);
                    g.fillRoundRect(n, n2, this.cellSize, this.cellSize, 4, 4);
                    // Blinks the inner fill: 12 of every 20 frames use one colour and the other 8
                    // use the second.
                    if (GameCanvas.frameCounter % 20 < 12) {
                        g.setColor(-10144485);
                    } else {
                        g.setColor(-6924746);
                    }
                    g.fillRoundRect(n + 1, n2 + 1, this.cellSize - 2, this.cellSize - 2, 4, 4);
                }
                g.setColor(-5281755);
                // A 9-pixel strip at the bottom of the cell holds the label.
                g.fillRoundRect(n + 1, n6 - 1, this.cellSize - 2, 9, 4, 4);
                HudRenderer.checkSprite.paint(1, n4, n5, 0, g);
                Fonts.textFont.drawString(g, particle.text, n4 + HudRenderer.checkSprite.width + 1, n5 + 1, 0);
                Fonts.labelFont.drawString(g, particle.label, a, n6, 2);
            }
            ++i;
        }
        GameCanvas.resetCamera(g);
        if (GameCanvas.hasPointerEvents) {
            if (GameCanvas.activeDialog == null) {
                this.prevButton.updateAndDraw(g, this.prevButton.offsetX, this.prevButton.offsetY);
            }
            this.nextButton.updateAndDraw(g, this.nextButton.offsetX, this.nextButton.offsetY);
        }
    }

    public void onSoftKey(final int n, final int n2) {
        // Case 0 matches the action button's id and case -1 the other button's id, both set in the
        // constructor.
        super.onSoftKey(n, n2);
        switch (n) {
            case 0: {
                GameCanvas.showPromptDialog(Strings.actionPrompt, false);
                break;
            }
            case -1: {
                GameCanvas.hudPanel.hide();
                break;
            }
            default: {
                break;
            }
        }
    }

    public static void clears() {
        // Releases the shared list.
        items = null;
    }
}

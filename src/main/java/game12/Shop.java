/*
 * Shows items as a modal grid over the main menu, one numbered cell per entry in the shared static
 * items list. setItems sizes the panel to the list, cutting columns to fit the screen width and
 * adding a scroll bar when too tall, then centers it and places the buttons. Cells before selected
 * draw as done and the selected one blinks unless locked. Button ids -1, 0, 1 and 2 reach onMove,
 * which sends the matching request or returns to the main menu.
 */
package game12;

public final class Shop extends Screen {

    /**
     * selected is the current cell and lower indices count as done; page and pages only feed the
     * extra prompt text.
     */
    private int x, y, width, height, selected, page, pages;
    /**
     * Shared by every Shop; the constructor and setItems replace it, and clearItems sets it to
     * null.
     */
    public static ItemList items;
    /**
     * Null unless the grid is taller than the room on screen; setItems rebuilds it on each call.
     */
    private ScrollBar scroll;
    private int padding, cellSize, columns;
    /**
     * While locked, the confirm button is neither clicked nor painted in pointer mode, and in
     * keypad mode its soft key is cleared on each tick.
     */
    public boolean locked = false;
    private Button closeButton, confirmButton, extraButton;
    private boolean showExtra = false;

    static {
        Static.regClass(23);
        initItems();
    }

    public static void initItems() {
        items = new ItemList();
    }
    
    /**
     * Size and position here are interim; setItems recomputes them from the empty list straight
     * after.
     */
    public Shop() {
        this.closeButton = new Button(Strings.closeText, -1, this);
        this.confirmButton = new Button(Strings.confirmText, 0, this);
        this.cellSize = 40;
        this.padding = 3;
        this.width = game.com.team.sttt3.GameCanvas.centerX;
        this.height = game.com.team.sttt3.GameCanvas.centerY;
        this.x = game.com.team.sttt3.GameCanvas.centerX - this.width / 2;
        this.y = game.com.team.sttt3.GameCanvas.centerY - this.height / 2;
        this.title = Strings.shopTitle;
        this.columns = 4;
        Shop.items = new ItemList();
        this.setItems(Shop.items, false, 0, 0);
        this.setSelection(false, 0);
    }

    public final void setSelection(final boolean locked, final int selected) {
        this.locked = locked;
        this.selected = selected;
    }

    /**
     * Creates the extra button (id 1) only when showExtra is set, then maps the buttons to soft
     * keys without a pointer or to bounds just below the panel with one. setItems calls this
     * before resizing and repeats the placement afterwards; any exception is ignored.
     */
    public final void setPaging(final boolean showExtra, final int page, final int pages) {
        try {
            this.showExtra = showExtra;
            this.page = page;
            this.pages = pages;
            if (this.showExtra) {
                this.extraButton = new Button(Strings.extraText, 1, this);
            }
            else {
                this.extraButton = null;
            }
            if (!MainGameScreen.pointerEnabled) {
                this.rightCommand = this.closeButton;
                this.centerCommand = this.confirmButton;
                if (this.extraButton != null) {
                    this.leftCommand = this.extraButton;
                    return;
                }
                this.leftCommand = null;
            }
            else {
                if (this.extraButton != null) {
                    this.extraButton.setBounds(this.x, this.y + this.height, Button.defaultWidth, Button.defaultHeight, this.extraButton.text);
                    this.confirmButton.setBounds(this.x + this.width - Button.defaultWidth, this.y + this.height, Button.defaultWidth, Button.defaultHeight, this.confirmButton.text);
                    this.closeButton.setBounds(this.x + this.width - Button.defaultWidth, this.y + this.height, Button.defaultWidth, Button.defaultHeight, this.closeButton.text);
                }
                else {
                    this.confirmButton.setBounds(this.x + this.width / 2 - Button.defaultWidth / 2, this.y + this.height, Button.defaultWidth, Button.defaultHeight, this.confirmButton.text);
                    this.closeButton.setBounds(this.x + this.width - Button.defaultWidth, this.y + this.height, Button.defaultWidth, Button.defaultHeight, this.closeButton.text);
                }
                // The close button also shows as an icon in the top right corner
                final int iconX = this.x + this.width - GameHudScreen.closeIcon.width - 5;
                final int iconY = this.y + 5;
                this.closeButton.setIcon(iconX, iconY, "", GameHudScreen.closeIcon, 2, 0);
                this.closeButton.setBackgroundVisible(false);
                this.closeButton.setBorderVisible(false);
                this.closeButton.iconMode = 1;
            }
        }
        catch (Exception ex) {}
    }

    public final void setItems(final ItemList list, final boolean showExtra, final int page, final int pages) {
        // A null list leaves the panel, its paging and the shared items unchanged.
        if (list == null) {
            return;
        }
        this.setPaging(showExtra, page, pages);
        Shop.items = list;
        this.columns = 4;
        // With cellSize 40, padding 3 and 4 columns the width is 4*43 + 8 - 3 = 177.
        this.width = this.columns * (this.cellSize + this.padding) + 8 - this.padding;
        // Rows are size/columns rounded up, each taking a cell, the padding and one font line h:
        // 10 items give 3 rows and a height of 20 + 3 + 3*(43 + h) + 2.
        this.height = 20 + this.padding + (Shop.items.size() / this.columns + ((Shop.items.size() % this.columns > 0) ? 1 : 0)) * (this.cellSize + this.padding + Fonts.mainFont.getHeight()) + 2;
        if (this.width > game.com.team.sttt3.GameCanvas.screenWidth) {
            this.width = game.com.team.sttt3.GameCanvas.screenWidth;
            // Fits as many columns as the screen allows, e.g. a width of 160 gives (160 + 3 -
            // 8)/43 = 3 columns, then recomputes the rows for that count.
            this.columns = (this.width + this.padding - 8) / (this.cellSize + this.padding);
            this.height = 20 + this.padding + (Shop.items.size() / this.columns + ((Shop.items.size() % this.columns > 0) ? 1 : 0)) * (this.cellSize + this.padding + Fonts.mainFont.getHeight()) + 2;
        }
        this.scroll = null;
        // Too tall for the screen: clamp the height and scroll the rest
        if (this.height > game.com.team.sttt3.GameCanvas.screenHeight - 2 * (Button.defaultHeight + 3)) {
            this.height = game.com.team.sttt3.GameCanvas.screenHeight - 2 * (Button.defaultHeight + 3);
            // The last size passed is the full height of all rows minus the visible grid area
            // (height minus the 23-pixel title part) plus 5.
            this.scroll = new ScrollBar(this.x, this.y, this.width, this.height - (20 + this.padding), 0, 0, (Shop.items.size() / this.columns + ((Shop.items.size() % this.columns > 0) ? 1 : 0)) * (this.cellSize + this.padding + Fonts.mainFont.getHeight()) - this.height + (20 + this.padding) + 5, true);
        }
        this.x = game.com.team.sttt3.GameCanvas.centerX - this.width / 2;
        this.y = game.com.team.sttt3.GameCanvas.centerY - this.height / 2;
        if (!MainGameScreen.pointerEnabled) {
            this.rightCommand = this.closeButton;
            this.centerCommand = this.confirmButton;
            if (this.extraButton != null) {
                this.leftCommand = this.extraButton;
                return;
            }
            this.leftCommand = null;
        }
        else {
            if (this.extraButton != null) {
                this.extraButton.setBounds(this.x, this.y + this.height, Button.defaultWidth, Button.defaultHeight, this.extraButton.text);
                this.confirmButton.setBounds(this.x + this.width - Button.defaultWidth, this.y + this.height, Button.defaultWidth, Button.defaultHeight, this.confirmButton.text);
                this.closeButton.setBounds(this.x + this.width - Button.defaultWidth, this.y + this.height, Button.defaultWidth, Button.defaultHeight, this.closeButton.text);
            }
            else {
                this.confirmButton.setBounds(this.x + this.width / 2 - Button.defaultWidth / 2, this.y + this.height, Button.defaultWidth, Button.defaultHeight, this.confirmButton.text);
                this.closeButton.setBounds(this.x + this.width - Button.defaultWidth, this.y + this.height, Button.defaultWidth, Button.defaultHeight, this.closeButton.text);
            }
            final int iconX = this.x + this.width - GameHudScreen.closeIcon.width - 5;
            final int iconY = this.y + 5;
            this.closeButton.setIcon(iconX, iconY, "", GameHudScreen.closeIcon, 2, 0);
            this.closeButton.setBackgroundVisible(false);
            this.closeButton.setBorderVisible(false);
            this.closeButton.iconMode = 1;
        }
    }

    /**
     * Ticks the main menu under the panel first. In pointer mode the buttons are polled for
     * clicks, confirm only while unlocked; in keypad mode a locked panel loses its center command
     * until setItems or setPaging sets it again.
     */
    public final void tick() {
        MainGameScreen.mainMenu.tick();
        super.tick();
        if (this.scroll != null) {
            this.scroll.update();
        }
        if (MainGameScreen.pointerEnabled) {
            if (!this.locked) {
                this.confirmButton.checkClick();
            }
            if (this.extraButton != null) {
                this.extraButton.checkClick();
            }
            this.closeButton.checkClick();
        }
        else if (this.locked) {
            this.centerCommand = null;
        }
    }

    public final void handleClicks() {
        super.handleClicks();
        // The scroll bar takes pointer input only inside the panel's horizontal span, over the
        // whole screen height.
        if (this.scroll != null && MainGameScreen.isPointInRect(this.x, 0, this.width, game.com.team.sttt3.GameCanvas.screenHeight, 0)) {
            this.scroll.handlePointer();
        }
    }

    public final void render(final ScaledGraphics scaledGraphics) {
        MainGameScreen.mainMenu.render(scaledGraphics);
        super.render(scaledGraphics);
        Sidebar.drawBorder(scaledGraphics, this.x, this.y, this.width, this.height, true);
        scaledGraphics.setColor(-805042);
        scaledGraphics.fillRoundRect(this.x + 15, this.y + 5, this.width - 30, 16, 4, 4);
        Fonts.mainFont.drawString(scaledGraphics, this.title, this.x + this.width / 2, this.y + 8, 2);
        // Clips drawing to the grid below the title and shifts it up by the scroll offset, so rows
        // scrolled past are cut off.
        scaledGraphics.setClip(this.x, this.y + 20 + this.padding, this.width, this.height - 30);
        if (this.scroll != null) {
            scaledGraphics.translate(0, -this.scroll.offset);
        }
        for (int i = 0; i < Shop.items.size(); ++i) {
            final Item item;
            if ((item = (Item)Shop.items.get(i)) != null) {
                // Centers the grid and steps one cell plus padding per column: with width 177 and
                // 4 columns the first cell starts at x + 4, and item 5 (column 1, row 1) at x +
                // 47.
                final int cellX = this.x + (this.width - this.columns * (this.cellSize + this.padding)) / 2 + 2 + i % this.columns * (this.cellSize + this.padding);
                // Each label carries a 1-based number, e.g. item 0 shows cellLabel and 1; cellY
                // puts the cell h + 1 pixels below its label.
                final int labelY = this.y + 20 + this.padding + i / this.columns * (this.cellSize + this.padding + Fonts.mainFont.getHeight()) - 2;
                Fonts.mainFont.drawString(scaledGraphics, Strings.cellLabel + " " + (i + 1), cellX + this.cellSize / 2, labelY, 2);
                final int cellY = this.y + 20 + this.padding + i / this.columns * (this.cellSize + this.padding + Fonts.mainFont.getHeight()) + Fonts.mainFont.getHeight() - 1;
                if (i < this.selected) {
                    scaledGraphics.setColor(-8041424);
                    scaledGraphics.fillRect(cellX, cellY, this.cellSize, this.cellSize);
                }
                else if (i == this.selected) {
                    if (!this.locked) {
                        scaledGraphics.setColor(-2436002);
                        scaledGraphics.fillRect(cellX, cellY, this.cellSize, this.cellSize);
                        // Blinking highlight for the current cell
                        if (MainGameScreen.frameCounter % 20 < 12) {
                            scaledGraphics.setColor(-10144485);
                        }
                        else {
                            scaledGraphics.setColor(-6924746);
                        }
                        scaledGraphics.fillRect(cellX + 1, cellY + 1, this.cellSize - 2, this.cellSize - 2);
                    }
                    else {
                        scaledGraphics.setColor(-6924746);
                        scaledGraphics.fillRect(cellX, cellY, this.cellSize, this.cellSize);
                    }
                }
                else {
                    scaledGraphics.setColor(-6924746);
                    scaledGraphics.fillRect(cellX, cellY, this.cellSize, this.cellSize);
                }
                item.drawItem(scaledGraphics, cellX, cellY, this.cellSize, true, true);
                // Cells before the current one get the "done" overlay
                boolean done = false;
                // A cell is done when it lies before selected and either no extra button is shown
                // or the item's defense is 0; any other cell falls through to done = false.
                markDone: {
                    if (i < this.selected) {
                        if (!this.showExtra) {
                            done = true;
                            break markDone;
                        }
                        if (item.defense == 0) {
                            done = true;
                            break markDone;
                        }
                    }
                    done = false;
                }
                if (done) {
                    Sidebar.drawTiledArea(scaledGraphics, cellX, cellY, this.cellSize, this.cellSize);
                }
            }
        }
        MainGameScreen.applyCamera(scaledGraphics);
        if (MainGameScreen.pointerEnabled) {
            if (!this.locked) {
                this.confirmButton.paint(scaledGraphics, this.confirmButton.offsetX, this.confirmButton.offsetY);
            }
            if (this.extraButton != null) {
                this.extraButton.paint(scaledGraphics, this.extraButton.offsetX, this.extraButton.offsetY);
            }
            this.closeButton.paint(scaledGraphics, this.closeButton.offsetX, this.closeButton.offsetY);
        }
    }

    /**
     * Ids come from the buttons: -1 close, 0 confirm, 1 extra and 2 the accept button made in the
     * extra prompt; other ids do nothing beyond the base handling.
     */
    public final void onMove(final int id, final int param) {
        super.onMove(id, param);
        switch (id) {
            case -1: {
                MainGameScreen.mainMenu.show();
                return;
            }
            case 0: {
                ServerCommands.getInstance().sendDailyGift((byte)2);
                MainGameScreen.showTextDialog(Strings.waitText, false);
                return;
            }
            case 1: {
                final ItemList list;
                (list = new ItemList("login check")).add(new Button(Strings.acceptText, 2, this));
                // The prompt puts the current page over the page count between the two prompt
                // strings, e.g. page 2 of 5 reads "2/5"; its accept button reports id 2 back here.
                MainGameScreen.showListDialog(Strings.extraPromptStart + " " + this.page + "/" + this.pages + " " + Strings.extraPromptEnd, list, true, false);
                return;
            }
            case 2: {
                ServerCommands.getInstance().sendDailyGift((byte)3);
                MainGameScreen.showTextDialog(Strings.waitText, false);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * render reads Shop.items, so setItems or initItems must give a list again before the next
     * frame.
     */
    public static void clearItems() {
        Shop.items = null;
    }
}

/*
 * Shows a centred dialog with a grid of numbered item cells taken from the shared currentItems
 * list, and marks progress through selectedIndex. Cells before it are drawn as taken, the one at
 * it is highlighted, and the rest are drawn plain. setItems sizes the grid to the item count and
 * the screen, adding a scroll bar when it is too tall, and setPage wires the close, confirm and
 * optional extra buttons. On devices without pointer events those buttons become soft keys, and
 * otherwise they are laid out under the dialog. onPressed turns button command ids into server
 * requests or a confirmation list.
 */
package game4;

public final class ItemPageDialog
extends MainScreen {
    /**
     * The dialog rectangle is set from half the screen in the constructor, then recomputed by
     * setItems from the grid size.
     */
    private int posX;
    private int posY;
    private int width;
    private int height;
    private int cellSize;
    private int columns;
    private int gap;
    /**
     * Cells with a lower index are drawn as taken, and the cell at this index is drawn as current.
     */
    private int selectedIndex;
    private int currentPage;
    private int pageCount;
    /**
     * A static list shared through the class; the constructor and setItems both replace it.
     */
    public static ObjectList currentItems;
    /**
     * Created only when the grid is too tall for the screen. update, handleClicks and render all
     * check it for null.
     */
    private ScrollMotion scrollBar;
    private MenuItem closeButton;
    private MenuItem confirmButton;
    private MenuItem extraButton3;
    /**
     * While set, the confirm button is neither handled nor drawn, and the current cell gets no
     * blinking highlight.
     */
    public boolean locked = false;
    private boolean hasExtraButton = false;

    static {
        Static.regClass(23);
        ItemPageDialog.cinitclone();
    }

    public static void cinitclone() {
        currentItems = new ObjectList();
    }

    /**
     * The constructor's final size comes from setItems with an empty list: width is 4*(40+3)+8-3 =
     * 177, and with zero rows height is 20+3+0+2 = 25.
     */
    public ItemPageDialog() {
        this.closeButton = new MenuItem(Strings.closeText, -1, this);
        this.confirmButton = new MenuItem(Strings.confirmText, 0, this);
        this.cellSize = 40;
        this.gap = 3;
        this.width = app.com.team.sttt.GameMidlet.halfWidth;
        this.height = app.com.team.sttt.GameMidlet.halfHeight;
        this.posX = app.com.team.sttt.GameMidlet.halfWidth - this.width / 2;
        this.posY = app.com.team.sttt.GameMidlet.halfHeight - this.height / 2;
        this.title = Strings.giftDialogTitle;
        this.columns = 4;
        currentItems = new ObjectList();
        this.setItems(currentItems, false, 0, 0);
        this.setLockedSelection(false, 0);
    }

    public final void setLockedSelection(boolean locked, int selected) {
        this.locked = locked;
        this.selectedIndex = selected;
    }

    /**
     * On devices without pointer events this only maps close, confirm and extra to the left, right
     * and centre soft keys, then returns. With pointer events the buttons are laid out along the
     * dialog's bottom edge.
     */
    public final void setPage(boolean hasExtra, int page, int pages) {
        try {
            this.hasExtraButton = hasExtra;
            this.currentPage = page;
            this.pageCount = pages;
            // The button command ids are -1 for close, 0 for confirm and 1 for extra, and
            // onPressed dispatches on these ids.
            this.extraButton3 = this.hasExtraButton ? new MenuItem(Strings.extraText, 1, this) : null;
            if (!GameCanvas.hasPointerEvents) {
                this.leftButton = this.closeButton;
                this.rightButton = this.confirmButton;
                if (this.extraButton3 != null) {
                    this.centerButton = this.extraButton3;
                } else {
                    this.centerButton = null;
                }
                return;
            }
            if (this.extraButton3 != null) {
                this.extraButton3.initWrapped(this.posX, this.posY + this.height, MenuItem.defaultWidth, MenuItem.defaultHeight, this.extraButton3.label);
                this.confirmButton.initWrapped(this.posX + this.width - MenuItem.defaultWidth, this.posY + this.height, MenuItem.defaultWidth, MenuItem.defaultHeight, this.confirmButton.label);
                this.closeButton.initWrapped(this.posX + this.width - MenuItem.defaultWidth, this.posY + this.height, MenuItem.defaultWidth, MenuItem.defaultHeight, this.closeButton.label);
            } else {
                // With no extra button, confirm is centred under the dialog.
                this.confirmButton.initWrapped(this.posX + this.width / 2 - MenuItem.defaultWidth / 2, this.posY + this.height, MenuItem.defaultWidth, MenuItem.defaultHeight, this.confirmButton.label);
                this.closeButton.initWrapped(this.posX + this.width - MenuItem.defaultWidth, this.posY + this.height, MenuItem.defaultWidth, MenuItem.defaultHeight, this.closeButton.label);
            }
            int iconX = this.posX + this.width - HudScreen.btnIcons.width - 5;
            int iconY = this.posY + 5;
            // The close button is then set up as an icon near the dialog's top-right corner, 5
            // pixels in from the right and top edges.
            this.closeButton.initIconItem(iconX, iconY, "", HudScreen.btnIcons, 2, 0);
            this.closeButton.setShowBox(false);
            this.closeButton.setDrawAsText(false);
            this.closeButton.style = 1;
        } catch (Exception ex) {
        }
    }

    /**
     * A null list is ignored and the previous layout stays. setPage runs first using the old
     * position, and the buttons are laid out again below once the new position is known.
     */
    public final void setItems(ObjectList itemList, boolean extraButtonVisible, int page, int pages) {
        if (itemList == null) {
            return;
        }
        this.setPage(extraButtonVisible, page, pages);
        ItemPageDialog.currentItems = itemList;
        this.columns = 4;
        // Each column takes cellSize plus gap, with an 8-pixel border and no gap after the last
        // column; 4 columns give 4*43+8-3 = 177.
        this.width = this.columns * (this.cellSize + this.gap) + 8 - this.gap;
        // This is a ceiling division: 9 items in 4 columns give 9/4 = 2, plus 1 for the remainder,
        // so 3 rows.
        int rows = ItemPageDialog.currentItems.size() / this.columns + (ItemPageDialog.currentItems.size() % this.columns > 0 ? 1 : 0);
        // Height is the 20-pixel title plus gap, plus one cell and a caption line per row, plus 2.
        // With a font height of 12, 3 rows give 20+3+3*55+2 = 190.
        this.height = 20 + this.gap + rows * (this.cellSize + this.gap + Fonts.normal.getHeight()) + 2;
        // too wide for the screen: fit as many columns as possible
        if (this.width > app.com.team.sttt.GameMidlet.screenWidth) {
            this.width = app.com.team.sttt.GameMidlet.screenWidth;
            // This inverts the width formula. A screen width of 128 gives (128+3-8)/43 = 2
            // columns.
            this.columns = (this.width + this.gap - 8) / (this.cellSize + this.gap);
            rows = ItemPageDialog.currentItems.size() / this.columns + (ItemPageDialog.currentItems.size() % this.columns > 0 ? 1 : 0);
            this.height = 20 + this.gap + rows * (this.cellSize + this.gap + Fonts.normal.getHeight()) + 2;
        }
        // too tall: clamp the height and scroll the grid instead
        if (this.height > app.com.team.sttt.GameMidlet.screenHeight - 2 * (MenuItem.defaultHeight + 3)) {
            this.height = app.com.team.sttt.GameMidlet.screenHeight - 2 * (MenuItem.defaultHeight + 3);
            int contentHeight = rows * (this.cellSize + this.gap + Fonts.normal.getHeight()) - this.height + (20 + this.gap) + 5;
            this.scrollBar = new ScrollMotion(this.posX, this.posY, this.width, this.height - (20 + this.gap), 0, 0, contentHeight, true);
        }
        // The dialog is centred only after width and height are final.
        this.posX = app.com.team.sttt.GameMidlet.halfWidth - this.width / 2;
        this.posY = app.com.team.sttt.GameMidlet.halfHeight - this.height / 2;
        if (!GameCanvas.hasPointerEvents) {
            this.leftButton = this.closeButton;
            this.rightButton = this.confirmButton;
            if (this.extraButton3 != null) {
                this.centerButton = this.extraButton3;
            } else {
                this.centerButton = null;
            }
            return;
        }
        if (this.extraButton3 != null) {
            this.extraButton3.initWrapped(this.posX, this.posY + this.height, MenuItem.defaultWidth, MenuItem.defaultHeight, this.extraButton3.label);
            this.confirmButton.initWrapped(this.posX + this.width - MenuItem.defaultWidth, this.posY + this.height, MenuItem.defaultWidth, MenuItem.defaultHeight, this.confirmButton.label);
            this.closeButton.initWrapped(this.posX + this.width - MenuItem.defaultWidth, this.posY + this.height, MenuItem.defaultWidth, MenuItem.defaultHeight, this.closeButton.label);
        } else {
            this.confirmButton.initWrapped(this.posX + this.width / 2 - MenuItem.defaultWidth / 2, this.posY + this.height, MenuItem.defaultWidth, MenuItem.defaultHeight, this.confirmButton.label);
            this.closeButton.initWrapped(this.posX + this.width - MenuItem.defaultWidth, this.posY + this.height, MenuItem.defaultWidth, MenuItem.defaultHeight, this.closeButton.label);
        }
        int iconX = this.posX + this.width - HudScreen.btnIcons.width - 5;
        int iconY = this.posY + 5;
        this.closeButton.initIconItem(iconX, iconY, "", HudScreen.btnIcons, 2, 0);
        this.closeButton.setShowBox(false);
        this.closeButton.setDrawAsText(false);
        this.closeButton.style = 1;
    }

    /**
     * The HUD panel is updated before the dialog. On key-only devices a locked dialog drops the
     * right soft key, which comes back only when setPage or setItems runs again.
     */
    public final void update() {
        GameCanvas.hudPanel.update();
        super.update();
        if (this.scrollBar != null) {
            this.scrollBar.animate();
        }
        if (GameCanvas.hasPointerEvents) {
            if (!this.locked) {
                this.confirmButton.handleClick();
            }
            if (this.extraButton3 != null) {
                this.extraButton3.handleClick();
            }
            this.closeButton.handleClick();
        } else if (this.locked) {
            this.rightButton = null;
        }
    }

    public final void handleClicks() {
        super.handleClicks();
        // The scroll bar takes input only while the pointer is inside the dialog's horizontal
        // span, at any height on screen.
        if (this.scrollBar != null && GameCanvas.isInsideRect(this.posX, 0, this.width, app.com.team.sttt.GameMidlet.screenHeight, 0)) {
            this.scrollBar.update();
        }
    }

    public final void render(ScaledGraphics g2d) {
        GameCanvas.hudPanel.render(g2d);
        super.render(g2d);
        HudRenderer.drawFrame(g2d, this.posX, this.posY, this.width, this.height, true);
        g2d.setColor(-805042);
        g2d.fillRoundRect(this.posX + 15, this.posY + 5, this.width - 30, 16, 4, 4);
        Fonts.normal.drawString(g2d, this.title, this.posX + this.width / 2, this.posY + 8, 2);
        // The clip leaves out the title bar. When scrolling, the whole grid is shifted up by the
        // scroll offset.
        g2d.setClip(this.posX, this.posY + 20 + this.gap, this.width, this.height - 30);
        if (this.scrollBar != null) {
            g2d.translate(0, -this.scrollBar.offset);
        }
        // grid of cells, each captioned with its number; cells before the selection are already taken
        for (int i = 0; i < ItemPageDialog.currentItems.size(); ++i) {
            Item item = (Item)ItemPageDialog.currentItems.get(i);
            // A null entry is skipped but still uses up its grid position, because the layout is
            // computed from i.
            if (item == null) continue;
            // The grid is centred in the dialog: with width 177 and 4 columns, the left margin is
            // (177-172)/2+2 = 4 pixels.
            int x = this.posX + (this.width - this.columns * (this.cellSize + this.gap)) / 2 + 2;
            int cellX = x + i % this.columns * (this.cellSize + this.gap);
            // Each row advances by one cell, one gap and one caption line.
            int y = this.posY + 20 + this.gap + i / this.columns * (this.cellSize + this.gap + Fonts.normal.getHeight());
            int cellY = y - 2;
            // Cell captions are numbered from 1, so index 0 shows the prefix followed by " 1".
            Fonts.normal.drawString(g2d, new StringBuffer(String.valueOf(Strings.cellPrefix)).append(" ").append(i + 1).toString(), cellX + this.cellSize / 2, cellY, 2);
            int iconY = y + Fonts.normal.getHeight() - 1;
            if (i < this.selectedIndex) {
                g2d.setColor(-8041424);
                g2d.fillRect(cellX, iconY, this.cellSize, this.cellSize);
            } else if (i == this.selectedIndex) {
                if (!this.locked) {
                    g2d.setColor(-2436002);
                    g2d.fillRect(cellX, iconY, this.cellSize, this.cellSize);
                    // blinking highlight on the current cell
                    if (GameCanvas.frameCounter % 20 < 12) {
                        g2d.setColor(-10144485);
                    } else {
                        g2d.setColor(-6924746);
                    }
                    g2d.fillRect(cellX + 1, iconY + 1, this.cellSize - 2, this.cellSize - 2);
                } else {
                    g2d.setColor(-6924746);
                    g2d.fillRect(cellX, iconY, this.cellSize, this.cellSize);
                }
            } else {
                g2d.setColor(-6924746);
                g2d.fillRect(cellX, iconY, this.cellSize, this.cellSize);
            }
            item.drawItem(g2d, cellX, iconY, this.cellSize, true, true);
            boolean hideForExtra = false;
            if (i < this.selectedIndex) {
                // A taken cell is covered with tiles unless the extra button is shown and the
                // item's stock is non-zero.
                hideForExtra = !this.hasExtraButton || item.stock == 0;
            }
            if (hideForExtra) {
                HudRenderer.fillTiles(g2d, cellX, iconY, this.cellSize, this.cellSize);
            }
        }
        // The buttons are drawn after GameCanvas.resetCamera, outside the grid loop.
        GameCanvas.resetCamera(g2d);
        if (GameCanvas.hasPointerEvents) {
            if (!this.locked) {
                this.confirmButton.updateAndDraw(g2d, this.confirmButton.offsetX, this.confirmButton.offsetY);
            }
            if (this.extraButton3 != null) {
                this.extraButton3.updateAndDraw(g2d, this.extraButton3.offsetX, this.extraButton3.offsetY);
            }
            this.closeButton.updateAndDraw(g2d, this.closeButton.offsetX, this.closeButton.offsetY);
        }
    }

    /**
     * Close re-lays out the HUD slots. Confirm sends code 2 and shows a waiting prompt. Extra
     * opens a list titled with currentPage/pageCount that holds an accept entry with command 2,
     * and choosing that entry sends code 3 and shows the same prompt.
     */
    public final void onPressed(int commandId, int extra) {
        super.onPressed(commandId, extra);
        switch (commandId) {
            case -1: {
                GameCanvas.hudPanel.layoutSlots();
                break;
            }
            case 0: {
                ServerCommands.getInstance().sendDailyGift((byte) 2);
                GameCanvas.showPromptDialog(Strings.waitText, false);
                break;
            }
            case 1: {
                ObjectList items = new ObjectList("login check");
                items.add(new MenuItem(Strings.acceptText, 2, this));
                GameCanvas.showListDialog(new StringBuffer(String.valueOf(Strings.pageTextStart)).append(" ").append(this.currentPage).append("/").append(this.pageCount).append(" ").append(Strings.pageTextEnd).toString(), items, true, false);
                break;
            }
            case 2: {
                ServerCommands.getInstance().sendDailyGift((byte) 3);
                GameCanvas.showPromptDialog(Strings.waitText, false);
            }
        }
    }

    /**
     * currentItems stays null until cinitclone or the constructor sets it again, so render must
     * not run before that.
     */
    public static void clears() {
        currentItems = null;
    }
}

/*
 * Shows a scrollable grid of item cells with a movable selection, a detail panel for selectedItem,
 * a row of command buttons and, in view modes 4 and 5, a preview of the player's character.
 * unusedInt holds the selected cell index, or -1 for none. Key navigation, taps and onClose change
 * it and call refreshView, which can scroll to it and rebuilds the command list through
 * getInstance and clearReferences. buildGrid derives the grid geometry from the item count, and
 * tick reruns it whenever that count changes. The static preview character copies the main
 * player's parts through setShopState or applyShopState.
 */
package game12;

import game.com.team.sttt3.GameCanvas;

public class ShopPanel extends ListMenu {
    public Item selectedItem;
    public ItemList shopItems = new ItemList("vecShop");
    public ItemList infoSnapshots = new ItemList("vecInfoSS");
    private ItemList commands = new ItemList("vecCmd");
    private static Character shopCharacter;
    private int columns;
    private int rows;
    private int cellSize;
    private int cursorX;
    private int cursorY;
    private int visibleCols;
    private int visibleRows;
    public byte tab = (byte)0;
    public byte viewMode = (byte)0;
    public short filter = (byte)0;
    private ScrollBar scrollBar;
    public int scrollY;
    private int lastCount;

    static {
        Static.regClass(47);
        cinitclone();
    }

    public static void cinitclone() {
        shopCharacter = new Character();
    }

    /**
     * i is the minimum number of background cells, raised to a full page of gridColumns by
     * gridRows, and visibleRows rounds i up to whole rows. With 5 columns and 3 rows, i = 12
     * becomes 15 and gives 3 rows, while i = 17 gives 4. These counts shape only the background
     * grid; item placement comes from buildGrid.
     */
    public ShopPanel(String label, ItemList items, int i) {
        new RectFill();
        this.scrollY = 0;
        this.lastCount = 0;
        this.label = label;
        this.shopItems = items;
        this.unusedInt = 0;
        this.cellSize = GameImage.getScaledWidth(Sidebar.images[4].image);
        if (i < gridColumns * gridRows) {
            i = gridColumns * gridRows;
        }
        this.visibleCols = gridColumns;
        this.visibleRows = i % this.visibleCols == 0 ? i / this.visibleCols : i / this.visibleCols + 1;
        this.resetTimer();
    }

    /**
     * rows is the item count rounded up to whole rows of gridColumns, at least 1. The new
     * ScrollBar gets the content height minus the visible panel height plus the height i1 taken
     * off the panel. With 4 rows, cellSize 30, cellGap 2 and panelHeight 100, that is 4 * 32 - 100
     * + 0 = 28.
     */
    private void buildGrid(int i, int i1) {
        this.columns = gridColumns;
        this.rows = i % this.columns == 0 ? i / this.columns : i / this.columns + 1;
        this.rows = this.rows < 1 ? 1 : this.rows;
        int height = this.rows * (this.cellSize + cellGap) - panelHeight + i1;
        this.scrollBar = new ScrollBar(panelX, panelY, panelWidth, panelHeight - i1, 0, 0, height, true);
    }

    /**
     * The constructor calls this, so scrollBar exists before render, tick or the input handlers
     * use it. On the tab screen the selection starts at cell 0 and its commands are loaded when
     * items exist; elsewhere the selection, commands and selectedItem are cleared.
     */
    public final void resetTimer() {
        super.resetTimer();
        this.commands.clear();
        this.clearSlots();
        if (MainGameScreen.isTabScreenActive()) {
            this.unusedInt = 0;
            if (this.shopItems.size() > 0) {
                this.clearReferences(this.getInstance());
            }
        } else {
            this.unusedInt = -1;
            this.clearReferences((ItemList)null);
            this.selectedItem = null;
        }
        this.buildGrid(this.shopItems.size(), this.scrollY);
    }

    public final void render(ScaledGraphics graphics) {
        ScaledGraphics scaledGraphics = graphics;
        // The visible area is the panel minus scrollY at the bottom. Translating by
        // -scrollBar.position scrolls everything drawn after this point.
        graphics.setClip(panelX, panelY, panelWidth, panelHeight - this.scrollY);
        scaledGraphics.translate(0, -this.scrollBar.position);
        int x = panelX;
        int y = panelY;
        int cols = this.columns;
        int startY = y;
        int startX = x;
        for (int i = 0; i < this.shopItems.size(); i++) {
            Item entry = (Item)this.shopItems.get(i);
            if (entry == null) {
                continue;
            }
            int ix = panelX + cellGap;
            int iy = panelY + cellGap;
            // Item i goes to column i % columns and row i / columns; with 5 columns, item 7 lands
            // in column 2, row 1.
            entry.drawItem(scaledGraphics, ix + i % cols * (this.cellSize + cellGap), iy + i / cols * (this.cellSize + cellGap), this.cellSize, true, true);
        }
        for (int r = 0; r < this.visibleRows; r++) {
            for (int c = 0; c < this.visibleCols; c++) {
                int cx = startX + cellGap + c * (this.cellSize + cellGap);
                int cy = startY + cellGap + r * (this.cellSize + cellGap);
                scaledGraphics.drawRegion(Sidebar.images[4], 0, 0, this.cellSize, this.cellSize, 0, cx, cy, 0);
                // In displayMode 1, background cells whose index c + r * visibleCols is at or past
                // the unlocked count get a lock overlay; tab 4 uses the storage count instead.
                // slotImageF is loaded the first time it is found missing, so its overlay appears
                // from the next frame on.
                if (this.displayMode != 1) continue;
                int limit = PlayerCharacter.unlockedSlots;
                if (this.tab == (byte)4) {
                    limit = PlayerCharacter.unlockedStorageSlots;
                }
                if (c + r * this.visibleCols < limit) continue;
                scaledGraphics.drawRegion(Sidebar.slotImageE, 0, 0, 16, 16, 0, cx + this.cellSize / 2, cy + this.cellSize / 2, 3);
                if (Sidebar.slotImageF != null && Sidebar.slotImageF.image != null) {
                    scaledGraphics.drawImage(Sidebar.slotImageF, cx + this.cellSize / 2, cy + this.cellSize / 2, 3);
                    continue;
                }
                Sidebar.slotImageF = Sidebar.loadImage("/misc/", "item_bound");
            }
        }
        if (InputFocus.isVisible((byte)1)) {
            // The cursor is drawn only for a selection of 0 or more. Its cell position is kept in
            // cursorX and cursorY for the marker and for onActivate's tooltip.
            int index = this.unusedInt;
            int col = this.columns;
            int i = index;
            if (i >= 0) {
                int sx = panelX + cellGap + i % col * (this.cellSize + cellGap);
                int sy = panelY + cellGap + i / col * (this.cellSize + cellGap);
                this.cursorX = sx;
                this.cursorY = sy;
                scaledGraphics.drawImage(Sidebar.slotImageD, this.cursorX, this.cursorY, 0);
            }
        }
        drawSlotDetail(graphics, this.selectedItem, this.infoSnapshots, detailX, detailY, 0);
        MainGameScreen.applyCamera(graphics);
        if (InputFocus.isVisible((byte)1)) {
            ListMenu.drawMarker(graphics, this.unusedInt, this.cursorX, this.cursorY, panelY, panelHeight - this.scrollY, this.cellSize, this.scrollBar.position);
        }
        if (this.viewMode == (byte)4 || this.viewMode == (byte)5) {
            shopCharacter.drawPreview(graphics, panelX + panelWidth / 2, panelY + panelHeight - 5, 0, true, false);
        }
        super.render(graphics);
        if (!MainGameScreen.pointerEnabled) {
            return;
        }
        // Buttons are drawn only in pointer mode, and only while no overlay is open and the
        // message box has no queued sell prompts. handleClicks uses the same condition for clicks.
        if (this.commands == null || !MainGameScreen.noOverlayOpen() || MainGameScreen.messageBox.sellRequests.size() > 0) {
            return;
        }
        for (int i = 0; i < this.commands.size(); i++) {
            MenuItem button = (MenuItem)this.commands.get(i);
            button.render(graphics, button.posX, button.posY);
        }
    }

    public void tick() {
        super.tick();
        // While the scroll bar moves or is dragged, the slots are cleared; the detail text scrolls
        // only when the bar is still.
        int f = this.scrollBar.position;
        this.scrollBar.update();
        if (this.scrollBar.position != f || this.scrollBar.moving) {
            this.clearSlots();
        } else if (this.selectedItem != null) {
            this.tickScroll();
        }
        if (this.selectedItem != null) {
            this.clampPosition(this.selectedItem.lineHeight, contentBottom - MainGameScreen.bottomBarHeight - 5);
            this.checkOverflow(this.selectedItem);
        }
        if (this.shopItems.size() != this.lastCount) {
            this.buildGrid(this.shopItems.size(), this.scrollY);
            this.lastCount = this.shopItems.size();
        }
    }

    public final void handleAction() {
        super.handleAction();
        boolean moved = false;
        if (InputFocus.isVisible((byte)1)) {
            // A selection of -1 gives col -1 and row 0 in Java. Direction 0 then moves it to cell
            // 0, direction 3 handles -1 by itself, and direction 2 hands focus back to state 0
            // because col is not above 0.
            int col = this.unusedInt % this.columns;
            int row = this.unusedInt / this.columns;
            if (MainGameScreen.isDirectionHeld(2)) {
                if (col > 0) {
                    --this.unusedInt;
                } else {
                    InputFocus.setStateIfCurrent((byte)0);
                }
                MainGameScreen.clearDirection(2);
                moved = true;
            } else if (MainGameScreen.isDirectionHeld(0)) {
                if (col < this.columns - 1) {
                    ++this.unusedInt;
                }
                MainGameScreen.clearDirection(0);
                moved = true;
            } else if (MainGameScreen.isDirectionHeld(1)) {
                if (row > 0) {
                    this.unusedInt -= this.columns;
                }
                MainGameScreen.clearDirection(1);
                moved = true;
            } else if (MainGameScreen.isDirectionHeld(3)) {
                if (this.unusedInt == -1) {
                    this.unusedInt = 0;
                } else if (row < this.rows - 1) {
                    this.unusedInt += this.columns;
                }
                MainGameScreen.clearDirection(3);
                moved = true;
            }
            // Every handled direction clears its key and refreshes with scrolling, even when the
            // index did not change.
            if (moved) {
                this.refreshView(true);
            }
        }
    }

    public final void handleClicks() {
        int index;
        // A press anywhere in the panel's column, over the full screen height, starts a scroll-bar
        // drag.
        if (MainGameScreen.isPointInRect(panelX, 0, panelWidth, GameCanvas.screenHeight, 0)) {
            this.scrollBar.startDrag();
        }
        // map the tap position to a grid cell index
        if (MainGameScreen.isTapInRect(panelX, panelY, panelWidth, panelHeight - this.scrollY, 0) && (index = (MainGameScreen.touchX[0] - panelX) / (this.cellSize + cellGap) + (MainGameScreen.touchY[0] - panelY + this.scrollBar.position) / (this.cellSize + cellGap) * this.columns) >= 0 && index < this.shopItems.size()) {
            if (index != this.unusedInt) {
                this.unusedInt = index;
            }
            if (!InputFocus.isVisible((byte)1)) {
                InputFocus.setStateIfCurrent((byte)1);
            }
            this.refreshView(false);
        }
        if (MainGameScreen.noOverlayOpen() && MainGameScreen.messageBox.sellRequests.size() <= 0 && this.commands != null) {
            for (int i = 0; i < this.commands.size(); i++) {
                MenuItem button = (MenuItem)this.commands.get(i);
                button.checkClick();
            }
        }
        super.handleClicks();
    }

    public final void onActivate() {
        super.onActivate();
        if (this.selectedItem != null) {
            this.layoutDetail(this.selectedItem.lineHeight, 2);
        }
        this.setTooltipPosition(this.cursorX + slotSize + slotSize / 2, this.cursorY + GameImage.getScaledHeight(Sidebar.slotImageD.image) - 5 + GameImage.getScaledWidth(Sidebar.images[4].image) + this.cellSize / 2);
    }

    /**
     * Returns no list here, so selection changes leave the command list empty and case 1 of onMove
     * shows nothing.
     */
    public ItemList getInstance() {
        return null;
    }

    public final void onClose() {
        super.onClose();
        // Clamps the selection to the last item; with no items it becomes -1.
        if (this.unusedInt >= this.shopItems.size()) {
            this.unusedInt = this.shopItems.size() - 1;
        }
        this.refreshView(true);
    }

    public void refreshView(boolean z) {
        // Removes the queued sell prompts (type 2) from the message box before the commands are
        // rebuilt.
        MainGameScreen.messageBox.clearByType((byte)2);
        this.clearSlots();
        this.clearReferences((ItemList)null);
        if (z) {
            // Scrolls so the selected row sits at the bottom of the visible area. Row 5 with step
            // 32 and 100 px visible gives 160 - 68 = 92; the step here uses slotSize, not
            // cellSize.
            this.scrollBar.scrollTo(this.unusedInt / this.columns * (slotSize + cellGap) - (panelHeight - this.scrollY - (slotSize + cellGap)));
        }
        if (this.unusedInt >= 0) {
            this.clearReferences(this.getInstance());
        }
    }

    /**
     * Resets the three key-mode entries and the command list. A list longer than maxButtons is
     * replaced by the close button alone, laid out in the button area in pointer mode or taken as
     * secondEntry otherwise. A shorter list becomes the command list itself, not a copy, so the
     * next call's clear also empties the caller's list. Pointer mode lays each button out in the
     * area, and key mode keeps the first three as the entries.
     */
    public final void clearReferences(ItemList items) {
        this.firstEntry = null;
        this.secondEntry = null;
        this.thirdEntry = null;
        this.commands.clear();
        if (items == null) {
            return;
        }
        if (items.size() > maxButtons) {
            if (MainGameScreen.pointerEnabled) {
                this.closeButton = ListMenu.layoutButton(buttonAreaX, buttonAreaY, buttonAreaWidth, buttonAreaHeight, buttonMargin, this.closeButton, 1, maxButtons, 1);
                this.commands.add((Object)this.closeButton);
            } else {
                this.secondEntry = this.closeButton;
            }
            return;
        }
        this.commands = items;
        int i = 0;
        while (i < this.commands.size()) {
            MenuItem button = (MenuItem)this.commands.get(i);
            if (MainGameScreen.pointerEnabled) {
                ListMenu.layoutButton(buttonAreaX, buttonAreaY, buttonAreaWidth, buttonAreaHeight, buttonMargin, button, i, maxButtons, this.commands.size());
            } else {
                if (i == 0) {
                    this.firstEntry = button;
                }
                if (i == 1) {
                    this.secondEntry = button;
                }
                if (i == 2) {
                    this.thirdEntry = button;
                }
            }
            ++i;
        }
    }

    /**
     * Copies the main player's parts when a main player exists, then always overrides extraPart
     * with i1.
     */
    public static void setShopState(int i, int i1) {
        if (GameScreen.mainPlayer != null) {
            shopCharacter.headPart = GameScreen.mainPlayer.headPart;
            shopCharacter.bodyPart = GameScreen.mainPlayer.bodyPart;
            shopCharacter.legPart = GameScreen.mainPlayer.legPart;
            shopCharacter.weaponPart = GameScreen.mainPlayer.weaponPart;
            shopCharacter.hatPart = GameScreen.mainPlayer.hatPart;
            shopCharacter.extraPart = GameScreen.mainPlayer.extraPart;
        }
        shopCharacter.extraPart = (short)i1;
    }

    /**
     * Starts from the main player's look as setShopState does, then applies the parts in ss unless
     * i is -1.
     */
    public static void applyShopState(int i, short[] ss) {
        if (GameScreen.mainPlayer != null) {
            shopCharacter.headPart = GameScreen.mainPlayer.headPart;
            shopCharacter.bodyPart = GameScreen.mainPlayer.bodyPart;
            shopCharacter.legPart = GameScreen.mainPlayer.legPart;
            shopCharacter.weaponPart = GameScreen.mainPlayer.weaponPart;
            shopCharacter.hatPart = GameScreen.mainPlayer.hatPart;
            shopCharacter.extraPart = GameScreen.mainPlayer.extraPart;
        }
        if (i != -1) {
            shopCharacter.setParts(ss);
        }
    }

    public void onMove(int action, int value) {
        super.onMove(action, value);
        switch (action) {
            case 1: {
                ItemList list;
                // Action 1 opens the alternate tab menu with the list from getInstance, when that
                // list is not null.
                if ((list = this.getInstance()) == null) break;
                MainGameScreen.tabMenuAlt.show(list, 2, Strings.select, true);
                break;
            }
        }
    }

    /**
     * Drops the preview character. cinitclone must run again before setShopState, applyShopState
     * or a render in view mode 4 or 5 uses it.
     */
    public static void clears() {
        shopCharacter = null;
    }
}

/*
 * Shows the player's equipment, or fashion items when altMode is on, in a grid of cells. The grid
 * sits beside the player figure, two counters and a scrolled detail panel for the chosen item. The
 * constructor computes the cell positions into a static array. Keys and pointer drags move
 * selectedIndex, and rebuildCells then turns that index into the item whose extraEffect matches
 * it. It loads that item's info lines and passes its sub-items to releaseRefs, which builds the
 * command buttons. Action 4 toggles between the two item lists and their slot counts, and every
 * mode-dependent check reads altMode again at the time it runs.
 */
package unnamed;

public final class EquipTab extends GameBoard {

    /**
     * Detail lines for selectedItem, replaced by Item.getMainInfo whenever a matching item is
     * found.
     */
    private ObjectList infoList;
    private ScrollBar scrollBar;
    /**
     * The item whose extraEffect equals selectedIndex, or null when no item in the current list
     * matches.
     */
    private Item selectedItem;
    /**
     * Appended to every command list in releaseRefs; onMove swaps its label to show the current
     * mode.
     */
    public MenuItem cursorButton;
    // Grid layout, computed in the constructor
    private byte cols;
    private byte rows;
    /**
     * Top-left of the selected cell, recorded during renderOverlay and read by onStart.
     */
    private int iconBaseX;
    private int iconBaseY;
    private int cellSize;
    private int infoX;
    private int infoY;
    /**
     * Built from the column count, and used as the width of the grid's drag hit area.
     */
    private int gridHeight;
    private ObjectList cmdList;
    /**
     * Top-left corner per slot, shared by all instances; every constructor rewrites it and clears
     * sets it to null.
     */
    private static int[][] cellPositions;
    private boolean pendingFlag;
    private byte pendingValue;
    // false: equipment slots, true: fashion slots
    private boolean altMode;

    static {
        Static.regClass(22);
        cinitclone();
    }

    public EquipTab(String title) {
        this.infoList = new ObjectList("Tab_Equip vecInfoSS");
        this.cmdList = new ObjectList("Tab_Equip vecCmd");
        this.altMode = false;
        this.pendingFlag = false;
        this.pendingValue = 0;
        this.dir = 6;
        this.title = title;
        this.level = 1;
        // Cell size is the scaled width of the frame image drawn over each cell.
        this.cellSize = GameImage.scaledWidth(HudRenderer.iconImages[4].data);
        this.selectedIndex = 0;
        this.cols = GameBoard.defaultCols;
        // Ceiling division: for example, 10 slots in 4 columns give 3 rows, the last one partial.
        this.rows = (byte)(MyInfoTab.maxSlots % this.cols == 0?MyInfoTab.maxSlots / this.cols:MyInfoTab.maxSlots / this.cols + 1);
        cellPositions = PointArrayFactory.newPairArray(MyInfoTab.maxSlots, 2);

        for(int i = 0; i < cellPositions.length; ++i) {
            // The column is i % cols; for example, with 4 columns, slot 5 is column 1, row 1.
            cellPositions[i][0] = GameBoard.listX + GameBoard.cellGap + i % this.cols * (this.cellSize + GameBoard.cellGap);
            // The grid is anchored to the bottom of the list area: its top is lifted by rows full
            // cell steps, and each row then steps down by one cell plus the gap.
            cellPositions[i][1] = GameBoard.listY + GameBoard.listHeight - this.rows * (this.cellSize + GameBoard.cellGap) + GameBoard.cellGap + i / this.cols * (this.cellSize + GameBoard.cellGap);
        }

        // Content height minus the visible height plus one gap; this is negative when the content
        // fits.
        int scrollRange = Character.catalogAll.size() * GameScreen.lineHeight - GameBoard.listHeight + GameBoard.cellGap;
        this.scrollBar = new ScrollBar(GameBoard.popupX, GameBoard.popupY, GameBoard.listWidth, GameBoard.listHeight, 0, 0, scrollRange, true);
        this.gridHeight = this.cols * (this.cellSize + 3);
        this.infoX = GameBoard.listX + GameBoard.listWidth / 2;
        // Player figure goes 10 px above the top row, but never lower than the vertical middle of
        // the list.
        this.infoY = cellPositions[0][1] - 10;
        if(this.infoY > GameBoard.listY + GameBoard.listHeight / 2) {
            this.infoY = GameBoard.listY + GameBoard.listHeight / 2;
        }

    }

    public final void tick() {
        int lastPosition = this.scrollBar.position;
        this.scrollBar.update();
        // The idle handler runs only on a tick where the bar neither moved nor is locked and an
        // item is selected.
        if(this.scrollBar.position == lastPosition && !this.scrollBar.locked && this.selectedItem != null) {
            this.handleIdle();
        }

        // Outside state 1 the selection's commands are dropped, leaving only the cursor button.
        if(!GameScreen3.isStateForCurrent((byte)1)) {
            this.releaseRefs((ObjectList)null);
        }

        if(this.selectedItem != null && GameScreen3.isStateForCurrent((byte)1)) {
            this.updateCounter(this.selectedItem.listHeight, GameBoard.popupHeight - GameScreen.lineHeight - 5);
            this.updateBar(this.selectedItem);
        }

        super.tick();
    }

    /**
     * Direction 2 moves a column back, 0 a column forward, 1 a row up and 3 a row down; each held
     * direction is cleared once handled.
     */
    public final void handleInput() {
        boolean moved = false;
        int column = this.selectedIndex % this.cols;
        int row = this.selectedIndex / this.cols;
        if(GameScreen.isDirectionHeld(2)) {
            if(column > 0) {
                --this.selectedIndex;
            } else {
                // At the leftmost column, moving back leaves the grid by switching the screen to
                // state 0 instead.
                GameScreen3.setStateForCurrent((byte)0);
            }

            GameScreen.clearDirection(2);
            moved = true;
        } else if(GameScreen.isDirectionHeld(0)) {
            if(column < this.cols - 1) {
                ++this.selectedIndex;
            }

            GameScreen.clearDirection(0);
            moved = true;
        } else if(GameScreen.isDirectionHeld(1)) {
            if(row > 0) {
                this.selectedIndex -= this.cols;
            }

            GameScreen.clearDirection(1);
            moved = true;
        } else if(GameScreen.isDirectionHeld(3)) {
            if(row < this.rows - 1) {
                this.selectedIndex += this.cols;
            }

            GameScreen.clearDirection(3);
            moved = true;
        }

        byte slotCount = MyInfoTab.maxSlots;
        if(this.altMode) {
            slotCount = MyInfoTab.compactSlots;
        }

        // Moving right or down can land past the last slot in use, and fashion mode has fewer
        // slots. For example, index 9 with 6 slots becomes 5.
        if(this.selectedIndex > slotCount - 1) {
            this.selectedIndex = slotCount - 1;
        }

        if(moved) {
            // Commands are rebuilt only when a direction was handled, not on every input tick.
            this.rebuildCells();
        }

        super.handleInput();
    }

    public final void handleDrag() {
        // Works only in state 1 while the first pointer is dragged inside the grid area; each cell
        // is then tested for a rowPadding-square hit from its corner.
        if(GameScreen3.isStateForCurrent((byte)1) && GameScreen.hitTestSlotZero(GameBoard.listX, GameBoard.listY, this.gridHeight, GameBoard.listHeight, 0) && GameScreen.pointerDragged[0]) {
            for(int cell = 0; cell < cellPositions.length; ++cell) {
                if(GameScreen.hitTestSlotZero(cellPositions[cell][0], cellPositions[cell][1], GameBoard.rowPadding, GameBoard.rowPadding, 0)) {
                    byte slotCount = MyInfoTab.maxSlots;
                    if(this.altMode) {
                        slotCount = MyInfoTab.compactSlots;
                    }

                    // Cells past the mode's slot count are ignored, so a touch on an unused
                    // fashion cell selects nothing.
                    if(cell >= 0 && cell < slotCount) {
                        if(cell != this.selectedIndex) {
                            this.selectedIndex = cell;
                        }

                        if(!GameScreen3.isStateForCurrent((byte)1)) {
                            GameScreen3.setStateForCurrent((byte)1);
                            this.releaseRefs(this.getInstance());
                        }

                        this.rebuildCells();
                    }
                }
            }
        }

        if(this.cmdList != null) {
            for(int i = 0; i < this.cmdList.size(); ++i) {
                ((MenuItem)this.cmdList.get(i)).checkClick();
            }
        }

        super.handleDrag();
    }

    /**
     * Draws in three passes so that the frames lie over the items and the items over the slot
     * backgrounds.
     */
    private void drawCells(GraphicsWrapper g, int x, int y, int columns, int rowCount) {
        int height = 0;
        int width = 0;
        // Without icon 6 the width and height stay 0, so the background regions are empty.
        if(HudRenderer.iconImages[6] != null) {
            width = GameImage.scaledWidth(HudRenderer.iconImages[6].data);
            height = GameImage.scaledHeight(HudRenderer.iconImages[6].data);
        }

        // Slot backgrounds: the strip image holds one frame per slot
        for(int row = 0; row < rowCount; ++row) {
            for(int column = 0; column < columns; ++column) {
                byte slotCount = MyInfoTab.maxSlots;
                if(this.altMode) {
                    slotCount = MyInfoTab.compactSlots;
                }

                if(row * columns + column < slotCount) {
                    int cellX = x + GameBoard.cellGap + column * (this.cellSize + GameBoard.cellGap);
                    int cellY = y + GameBoard.cellGap + row * (this.cellSize + GameBoard.cellGap);
                    if(this.altMode && row * columns + column >= 4) {
                        // In fashion mode, slots 4 and up take frames from icon 21, counting from
                        // 0 again. For example, slot 6 uses frame 2 of that strip. Each frame is
                        // height / maxSlots tall and drawn at the cell centre.
                        g.drawRegion(HudRenderer.iconImages[21], 0, (row * columns + column - 4) * (height / MyInfoTab.maxSlots), width, height / MyInfoTab.maxSlots, 0, cellX + this.cellSize / 2, cellY + this.cellSize / 2, 3);
                    } else {
                        g.drawRegion(HudRenderer.iconImages[6], 0, (row * columns + column) * (height / MyInfoTab.maxSlots), width, height / MyInfoTab.maxSlots, 0, cellX + this.cellSize / 2, cellY + this.cellSize / 2, 3);
                    }
                }
            }
        }

        for(int i = 0; i < cellPositions.length; ++i) {
            ObjectList slots = PlayerCharacter.equipList;
            if(this.altMode) {
                slots = PlayerCharacter.fashionList;
            }

            Item item;
            if((item = (Item)slots.get(i)) != null) {
                // Each item is placed by its own extraEffect slot, not by its position in the
                // list.
                item.drawItem(g, cellPositions[item.extraEffect][0], cellPositions[item.extraEffect][1], this.cellSize, true, true);
            }
        }

        // Cell frames on top of the items
        for(int row = 0; row < rowCount; ++row) {
            for(int column = 0; column < columns; ++column) {
                byte slotCount = MyInfoTab.maxSlots;
                if(this.altMode) {
                    slotCount = MyInfoTab.compactSlots;
                }

                if(row * columns + column < slotCount) {
                    int cellX = x + GameBoard.cellGap + column * (this.cellSize + GameBoard.cellGap);
                    int cellY = y + GameBoard.cellGap + row * (this.cellSize + GameBoard.cellGap);
                    // Frame drawn at the cell's top-left with anchor 0, over the item drawn in the
                    // previous pass.
                    g.drawRegion(HudRenderer.iconImages[4], 0, 0, GameImage.scaledWidth(HudRenderer.iconImages[4].data), GameImage.scaledHeight(HudRenderer.iconImages[4].data), 0, cellX, cellY, 0);
                }
            }
        }

    }

    public final void renderOverlay(GraphicsWrapper g) {
        super.renderOverlay(g);
        String statusText = "" + GameScreen4.myPlayer.unusedShortB;
        int statusX = GameBoard.listX + GameBoard.listWidth - 2;
        HudRenderer.drawLabeledIcon(g, statusText, Font.font, HudRenderer.statusFrame, 1, 0, statusX, GameBoard.listY + 2, 1, 2, (int[])null);
        String toolText = "" + GameScreen4.myPlayer.unusedShort;
        // The tool counter sits left of the status counter, separated by the status text width,
        // its frame width and 10 px.
        int toolX = statusX - Font.font.stringWidth(statusText) - HudRenderer.statusFrame.width - 10;
        HudRenderer.drawLabeledIcon(g, toolText, Font.font, HudRenderer.toolFrame, 1, 0, toolX, GameBoard.listY + 2, 1, 2, (int[])null);
        if(GameScreen.pointerSupported && this.cmdList != null && GameScreen.isNoDialogOpen()) {
            for(int i = 0; i < this.cmdList.size(); ++i) {
                MenuItem button;
                (button = (MenuItem)this.cmdList.get(i)).render(g, button.posX, button.posY);
            }
        }

        if(HudRenderer.hudFrame != null) {
            // The HUD frame is clipped to the list area, then applyCameraClip restores the normal
            // clip.
            g.setClipRect(GameBoard.listX, GameBoard.listY, GameBoard.listWidth, GameBoard.listHeight);
            HudRenderer.hudFrame.drawTo(0, this.infoX, this.infoY - 10, 0, 3, g);
            GameScreen.applyCameraClip(g);
        }

        this.drawCells(g, cellPositions[0][0] - 2, cellPositions[0][1] - 2, this.cols, this.rows);
        GameScreen4.myPlayer.drawAt(g, this.infoX, this.infoY, 0, true, true);
        if(GameScreen3.isStateForCurrent((byte)1)) {
            int selected = this.selectedIndex;
            g.setClipRect(GameBoard.listX, GameBoard.listY, GameBoard.listWidth, GameBoard.listHeight);
            // Stored so that onStart can place the pointer next to this cell.
            this.iconBaseX = cellPositions[selected][0];
            this.iconBaseY = cellPositions[selected][1];
            g.drawImage(HudRenderer.tileIcon, this.iconBaseX, this.iconBaseY, 0);
            GameBoard.drawBubble(g, selected, this.iconBaseX, this.iconBaseY, GameBoard.listY, GameBoard.listHeight, this.cellSize, 0);
            GameScreen.applyCameraClip(g);
        }

        g.setClipRect(GameBoard.popupX + 2, GameBoard.popupY + 2, GameBoard.listWidth - 4, GameBoard.listHeight - 4);
        // Shifts drawing up by the scroll position so that the detail panel scrolls inside the
        // popup clip.
        g.translate(0, -this.scrollBar.position);
        if(this.selectedItem != null && GameScreen3.isStateForCurrent((byte)1)) {
            this.drawDetail(g, this.selectedItem, this.infoList, GameBoard.popupX, GameBoard.popupY, 0);
        }

    }

    /**
     * Pointer devices start at slot 0 and build its commands if the list has items. Other devices
     * start with no selection (-1) and only the cursor command.
     */
    public final void resetTimer() {
        if(GameScreen4.myPlayer != null && !GameScreen4.myPlayer.name.equals("")) {
            this.title = GameScreen4.myPlayer.name;
        }

        super.resetTimer();
        this.cmdList.clear();
        int count = Character.catalogAll.size();
        // Same scroll range formula as the constructor, recomputed in case the catalog size
        // changed.
        int scrollRange = count * GameScreen.lineHeight - GameBoard.listHeight + GameBoard.cellGap;
        this.scrollBar.setOffset(scrollRange);
        this.prepare();
        if(GameScreen.canUsePointer()) {
            this.selectedIndex = 0;
            ObjectList slots = PlayerCharacter.equipList;
            if(this.altMode) {
                slots = PlayerCharacter.fashionList;
            }

            if(slots.size() > 0) {
                this.releaseRefs(this.getInstance());
            }
        } else {
            this.selectedIndex = -1;
            this.releaseRefs((ObjectList)null);
            this.selectedItem = null;
        }

    }

    /**
     * Only in state 1. Scans the current list for the item whose extraEffect equals selectedIndex,
     * stores it, scrolls to it and loads its info. It returns the item's sub-items at its tier as
     * the command list. When no item matches, selectedItem is null and the result is null; outside
     * state 1, selectedItem is left as it was.
     */
    private ObjectList getInstance() {
        if(GameScreen.currentScreen != null && GameScreen3.isStateForCurrent((byte)1)) {
            ObjectList slots = PlayerCharacter.equipList;
            if(this.altMode) {
                slots = PlayerCharacter.fashionList;
            }

            if(slots.size() <= 0) {
                this.selectedItem = null;
            }

            int count = slots.size();

            for(int i = 0; i < count; ++i) {
                Item item;
                if((item = (Item)slots.get(i)) != null) {
                    if(item.extraEffect == this.selectedIndex) {
                        this.selectedItem = item;
                        this.scrollTo(this.selectedItem.listHeight, 2);
                        ObjectList commands = this.selectedItem.getSubItemsAt(this.selectedItem.tier);
                        this.infoList = Item.getMainInfo(this.selectedItem);
                        return commands;
                    }

                    this.selectedItem = null;
                } else {
                    this.selectedItem = null;
                }
            }

            return null;
        }

        return null;
    }

    /**
     * prepare runs first, then the selection is looked up and its commands laid out.
     */
    private void rebuildCells() {
        this.prepare();
        this.releaseRefs(this.getInstance());
    }

    public final void onExit() {
        super.onExit();
        // Keeps the index inside the grid before the commands are rebuilt.
        if(this.selectedIndex >= cellPositions.length) {
            this.selectedIndex = cellPositions.length - 1;
        }

        this.rebuildCells();
    }

    public final void onStart() {
        super.onStart();
        if(this.selectedItem != null) {
            this.scrollTo(this.selectedItem.listHeight, 2);
        }

        // Target is the selected cell's top-left, pushed right by 1.5 rowPadding and down by the
        // tile icon height plus 1.5 rowPadding. For example, a rowPadding of 10 adds 15 on each
        // axis.
        this.clampPosition(this.iconBaseX + GameBoard.rowPadding + GameBoard.rowPadding / 2, this.iconBaseY + GameImage.scaledHeight(HudRenderer.tileIcon.data) + GameBoard.rowPadding + GameBoard.rowPadding / 2);
    }

    /**
     * Case 4 has no break, so super.onMove always runs as well.
     */
    public final void onMove(int action, int param) {
        switch(action) {
        case 4:
            this.altMode = !this.altMode;
            if(this.altMode) {
                this.cursorButton.label = Constants.altModeLabel;
                // Fashion mode has fewer slots, so a selection beyond them is pulled back to the
                // last one.
                if(this.selectedIndex > MyInfoTab.compactSlots - 1) {
                    this.selectedIndex = MyInfoTab.compactSlots - 1;
                }
            } else {
                this.cursorButton.label = Constants.normalModeLabel;
            }

            this.rebuildCells();
        default:
            super.onMove(action, param);
        }
    }

    /**
     * With null, the commands are only the cursor button: laid out on pointer devices, or the
     * centre button otherwise. With a list, the cursor button is appended to the caller's list. If
     * the list then holds more than debugMode entries, only the overflow button is shown;
     * otherwise each entry is laid out, or the first three are mapped to the left, centre and
     * right buttons.
     */
    public final void releaseRefs(ObjectList commands) {
        this.leftButton = null;
        this.centerButton = null;
        this.cmdList.clear();
        if(commands == null) {
            if(GameScreen.pointerSupported) {
                this.cmdList.add(this.cursorButton);

                for(int i = 0; i < this.cmdList.size(); ++i) {
                    MenuItem button = (MenuItem)this.cmdList.get(i);
                    if(GameScreen.pointerSupported) {
                        GameBoard.layoutButton(GameBoard.panelX, GameBoard.panelY, GameBoard.panelWidth, GameBoard.panelHeight, GameBoard.popupWidth, button, i, GameBoard.debugMode, this.cmdList.size());
                    } else {
                        if(i == 0) {
                            this.leftButton = button;
                        }

                        if(i == 1) {
                            this.centerButton = button;
                        }

                        if(i == 2) {
                            this.rightButton = button;
                        }
                    }
                }
            } else {
                this.centerButton = this.cursorButton;
            }

        } else {
            commands.add(this.cursorButton);
            if(commands.size() > GameBoard.debugMode) {
                // Too many commands: show only the overflow button
                if(GameScreen.pointerSupported) {
                    this.rightButtons = GameBoard.layoutButton(GameBoard.panelX, GameBoard.panelY, GameBoard.panelWidth, GameBoard.panelHeight, GameBoard.popupWidth, this.rightButtons, 1, GameBoard.debugMode, 1);
                    this.cmdList.add(this.rightButtons);
                } else {
                    this.centerButton = this.rightButtons;
                }

            } else {
                // cmdList now is the caller's list itself, so the next clear() empties that list
                // too.
                this.cmdList = commands;

                for(int i = 0; i < this.cmdList.size(); ++i) {
                    MenuItem button = (MenuItem)this.cmdList.get(i);
                    if(GameScreen.pointerSupported) {
                        GameBoard.layoutButton(GameBoard.panelX, GameBoard.panelY, GameBoard.panelWidth, GameBoard.panelHeight, GameBoard.popupWidth, button, i, GameBoard.debugMode, this.cmdList.size());
                    } else {
                        if(i == 0) {
                            this.leftButton = button;
                        }

                        if(i == 1) {
                            this.centerButton = button;
                        }

                        if(i == 2) {
                            this.rightButton = button;
                        }
                    }
                }

            }
        }
    }

    public static void cinitclone() {
    }

    /**
     * Cell positions are gone until an EquipTab is constructed again.
     */
    public static void clears() {
        cellPositions = (int[][])null;
    }

}

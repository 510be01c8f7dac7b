/*
 * Drives a player info tab: a grid of equipment slots, a scrolled list of info rows from
 * Creature.allInfoVec, stat text lines from Creature.resistVec, and a few command buttons.
 * Directional input arrives through handleActions and pointer input through updateButtons. Both
 * change slotCount or selected and then call refresh, which runs buildCmdList for the item in the
 * chosen slot and hands the result to release to lay out as buttons. The global GameScreen3 state
 * sets the focus: 0 hands it back to the tab list, 1 is the slot grid and 2 is the info list.
 * altMode switches the grid between PlayerActor.equipment with maxSlots cells and
 * PlayerActor.fashion with maxSlotsAlt cells.
 */
package game11;

public final class MyInfoTab extends EntryListPanel {
    /**
     * populateCmds turns each id into one zero-valued resistVec entry. The length also sets how
     * many stat text positions exist, two per row.
     */
    private static byte[] cmdIds;
    private ScrollBar scroll;
    /**
     * Index of the highlighted row in Creature.allInfoVec; the arrow handlers clamp it at 0 below
     * and at the last row above.
     */
    private byte selected;
    /**
     * Item in the current slot, or null when no item matches the slot; buildCmdList sets and
     * clears it.
     */
    private Item selectedItem;
    /**
     * Detail lines for selectedItem, rebuilt by buildCmdList and passed to drawSelectedItem.
     */
    private ObjectList infoList;
    /**
     * Buttons laid out for pointer input; release either fills it itself or replaces it with the
     * list it is given.
     */
    private ObjectList cmdList;
    /**
     * rows comes from the panel's visible row count and the constructor derives cols from it.
     */
    private byte cols;
    private byte rows;
    /**
     * Cell counts of the grid in equipment mode and in fashion mode.
     */
    public static byte maxSlots;
    public static byte maxSlotsAlt;
    private int itemX;
    private int itemY;
    private int cellSize;
    /**
     * The grid width allows a 3-pixel gap per cell. gridRight is the panel width left over beside
     * the grid, and centerX is the middle of that strip, where the figure and title are drawn.
     */
    private int gridWidth;
    private int gridRight;
    private int centerX;
    private int titleY;
    /**
     * Y of the first stat text row, placed so that all rows end at the bottom of the panel.
     */
    private int gridTop;
    /**
     * Top-left corner of each slot cell, rebuilt by every constructor. slotTextPos holds where
     * drawInventory writes each resistVec line.
     */
    private static int[][] slotPos;
    private static int[][] slotTextPos;
    public MenuItem buttonLeft;
    public MenuItem buttonRight;
    private MenuItem emptyCmd;
    /**
     * False shows equipment and true shows fashion; button event 4 flips it.
     */
    private boolean altMode;
    /**
     * Set whenever the info selection moves; tick clears it after idleLimit ticks.
     */
    private boolean highlight;
    private byte highlightTimer;

    static {
        // Fills the static tables at class load, before any constructor reads cmdIds or maxSlots.
        Static.regClass(14);
        MyInfoTab.cinitclone();
    }

    public MyInfoTab(String label) {
        super();
        this.infoList = new ObjectList("Tab_MyInfo vecInfoSS");
        this.cmdList = new ObjectList("Tab_MyInfo vecCmd");
        this.altMode = false;
        this.highlight = false;
        this.highlightTimer = 0;
        priority = 2;
        this.label = label;
        iconIndex = 1;
        // Every slot cell is the size of the slot frame image.
        this.cellSize = GameImage.getScaledWidth(HudPanels.frameImages[4].image);
        slotCount = 0;
        this.rows = EntryListPanel.visibleRows;
        // Takes the ceiling of maxSlots / rows. With 8 slots and 3 rows, 8 % 3 = 2, so cols = 8 /
        // 3 + 1 = 3; with 4 rows it is exactly 2.
        byte colCount = (byte)(MyInfoTab.maxSlots % ((int)this.rows) == 0 ? MyInfoTab.maxSlots / ((int)this.rows) : MyInfoTab.maxSlots / ((int)this.rows) + 1);
        this.cols = colCount;
        MyInfoTab.slotPos = IntPairs.createPairs(MyInfoTab.maxSlots, 2);
        // Slots fill row by row: slot i sits in column i % cols and row i / cols, and each step is
        // one cell plus rowGap. With 3 columns, slot 4 lands at column 1, row 1.
        for(int i = 0; i < MyInfoTab.slotPos.length; ++i) {
            MyInfoTab.slotPos[i][0] = EntryListPanel.panelX5 + EntryListPanel.rowGap + i % this.cols * (this.cellSize + EntryListPanel.rowGap);
            MyInfoTab.slotPos[i][1] = EntryListPanel.panelY5 + EntryListPanel.rowGap + i / this.cols * (this.cellSize + EntryListPanel.rowGap);
        }

        // Scroll range is the full info list height less the visible panel, plus rowGap; it goes
        // negative when the list fits.
        int scrollLength = Creature.allInfoVec.size() * GameScreen2.chatLineHeight - EntryListPanel.panelHeight + EntryListPanel.rowGap;
        // Large screens scroll the content box beside the grid. Small screens draw only the list
        // and scroll the whole panel.
        if(!GameScreen2.isSmallScreen) {
            this.scroll = new ScrollBar(EntryListPanel.contentX, EntryListPanel.contentY, EntryListPanel.panelWidth, EntryListPanel.panelHeight, 0, 0, scrollLength, true);
        }
        else {
            this.scroll = new ScrollBar(EntryListPanel.panelX5, EntryListPanel.panelY5, EntryListPanel.panelWidth, EntryListPanel.panelHeight, 0, 0, scrollLength, true);
        }

        this.gridWidth = this.cols * (this.cellSize + 3);
        this.gridRight = EntryListPanel.panelWidth - this.gridWidth;
        MyInfoTab.slotTextPos = IntPairs.createPairs(MyInfoTab.cmdIds.length, 2);
        // Stat lines go two per row, so 4 ids need 2 rows.
        byte cmdRows = (byte)(MyInfoTab.cmdIds.length % 2 == 0 ? MyInfoTab.cmdIds.length / 2 : MyInfoTab.cmdIds.length / 2 + 1);
        this.gridTop = EntryListPanel.panelY5 + EntryListPanel.panelHeight - cmdRows * GameScreen2.chatLineHeight;
        this.centerX = EntryListPanel.panelX5 + this.gridWidth + this.gridRight / 2;
        this.titleY = this.gridTop - 5;
        // Keeps the title no lower than the vertical middle of the panel.
        if(this.titleY > EntryListPanel.panelY5 + EntryListPanel.panelHeight / 2) {
            this.titleY = EntryListPanel.panelY5 + EntryListPanel.panelHeight / 2;
        }

        // The left text column sits a quarter of gridRight left of centerX, and the right column
        // half of gridRight further on, both shifted 3 pixels left. Rows step down by
        // chatLineHeight from gridTop.
        for(int i = 0; i < MyInfoTab.slotTextPos.length; ++i) {
            MyInfoTab.slotTextPos[i][0] = this.centerX - this.gridRight / 4 + i % 2 * (this.gridRight / 2) - 3;
            MyInfoTab.slotTextPos[i][1] = this.gridTop + i / 2 * GameScreen2.chatLineHeight;
        }
    }

    /**
     * Linear search of cmdIds; returns false when id is absent.
     */
    public static boolean isCmdId(int id) {
        boolean found = false;
        int i = 0;
        while(i < MyInfoTab.cmdIds.length) {
            if(id == MyInfoTab.cmdIds[i]) {
                found = true;
                break;
            }

            ++i;
        }

        return found;
    }

    /**
     * Resets resistVec to one placeholder per command id, in cmdIds order, with the other fields
     * zero. replaceItem later swaps in real values.
     */
    public static void populateCmds() {
        Object placement;
        Creature.resistVec.clear();
        int i = 0;
        while(i < MyInfoTab.cmdIds.length) {
            placement = new Placement2(MyInfoTab.cmdIds[i], ((short)0), ((short)0), ((short)0));
            Creature.resistVec.add(placement);
            ++i;
        }
    }

    /**
     * Each entry whose x equals item.x is removed and item is appended at the end, so the list is
     * no longer ordered by x until getInstance runs.
     */
    public static void replaceItem(Placement2 item) {
        int i;
        for(i = 0; i < Creature.resistVec.size(); ++i) {
            Placement2 existing = (Placement2)Creature.resistVec.get(i);
            if(item.x == existing.x) {
                Creature.resistVec.remove(existing);
                Creature.resistVec.add(item);
            }
        }
    }

    // Sorts resistVec by x in ascending order (selection sort).
    public static void getInstance() {
        // With x values 17, 15, 16, the first pass finds 15 at index 1 and swaps it to the front.
        // The second pass finds 16 and swaps it with 17, giving 15, 16, 17.
        int count = Creature.resistVec.size();
        int i;
        for(i = 0; i < count - 1; ++i) {
            int minIndex = i;
            int j;
            for(j = i + 1; j < count; ++j) {
                Placement2 candidate = (Placement2)Creature.resistVec.get(j);
                Placement2 current = (Placement2)Creature.resistVec.get(minIndex);
                if(candidate.x < current.x) {
                    minIndex = j;
                }
            }

            if(minIndex != i) {
                ObjectList list = Creature.resistVec;
                Object moved = list.get(minIndex);
                // ObjectList.set takes the element first and the index second. The element from
                // minIndex is held in moved so that the two-step swap keeps it.
                list.set(list.get(i), minIndex);
                list.set(moved, i);
            }
        }
    }

    public final void tick() {
        // Idle work runs only when an item is selected and the scroll bar neither changed offset
        // this tick nor is still moving.
        int previousOffset = this.scroll.offset;
        this.scroll.update();
        if((this.scroll.offset == previousOffset) && (!this.scroll.moving) && (this.selectedItem != null)) {
            this.tickIdle();
        }

        // Outside the slot grid, the buttons are reset every tick to the mode toggle alone.
        if(!GameScreen3.hasState(((byte)1))) {
            this.release(null);
        }

        // highlightTimer counts ticks since the last move; at idleLimit both values reset.
        if(this.highlight) {
            ++this.highlightTimer;
            if(this.highlightTimer >= EntryListPanel.idleLimit) {
                this.highlight = false;
                this.highlightTimer = 0;
            }
        }

        // While the grid has focus, drag and height tracking follow the selected item's
        // listHeight. The drag is bounded by the content height less one line and 5 pixels.
        if((this.selectedItem != null) && (GameScreen3.hasState(((byte)1)))) {
            this.trackDrag(this.selectedItem.listHeight, EntryListPanel.contentHeight - GameScreen2.chatLineHeight - 5);
            this.trackHeight(this.selectedItem);
        }

        super.tick();
    }

    public final void handleActions() {
        int moved = 0;
        // Small screens have only the info list. Direction 2 returns focus to the tab list, and
        // directions 1 and 3 move the selected row.
        if(GameScreen2.isSmallScreen) {
            if(GameScreen2.isDirectionPressed(2)) {
                GameScreen3.setState(((byte)0));
                GameScreen2.releaseDirection(2);
            }

            if(GameScreen2.isDirectionPressed(1)) {
                --this.selected;
                if(this.selected < 0) {
                    this.selected = 0;
                }

                // Centres the selected row: with line height 12 and panel height 100, row 5 gives
                // an offset of 60 - 50 = 10.
                this.scroll.setOffset(this.selected * GameScreen2.chatLineHeight - EntryListPanel.panelHeight / 2);
                this.highlight = true;
                GameScreen2.releaseDirection(1);
            }
            else if(GameScreen2.isDirectionPressed(3)) {
                ++this.selected;
                if(this.selected > Creature.allInfoVec.size() - 1) {
                    this.selected = ((byte)(Creature.allInfoVec.size() - 1));
                }

                this.scroll.setOffset(this.selected * GameScreen2.chatLineHeight - EntryListPanel.panelHeight / 2);
                this.highlight = true;
                GameScreen2.releaseDirection(3);
            }
        }
        else if(GameScreen3.hasState(((byte)1))) {
            // Grid coordinates of the current slot; with 3 columns, slot 4 is column 1, row 1.
            int column = this.slotCount % this.cols;
            int row = this.slotCount / this.cols;
            // Direction 2 moves one column left; at column 0 it hands focus to the tab list.
            if(GameScreen2.isDirectionPressed(2)) {
                if(column > 0) {
                    --this.slotCount;
                }
                else {
                    GameScreen3.setState(((byte)0));
                }

                GameScreen2.releaseDirection(2);
                moved = 1;
            }
            else if(GameScreen2.isDirectionPressed(0)) {
                if(column < this.cols - 1) {
                    ++this.slotCount;
                }
                else {
                    GameScreen3.setState(((byte)2));
                }

                GameScreen2.releaseDirection(0);
                moved = 1;
            }
            else if(GameScreen2.isDirectionPressed(1)) {
                // Up subtracts a full row; on the top row the slot stays.
                if(row > 0) {
                    this.slotCount -= this.cols;
                }

                GameScreen2.releaseDirection(1);
                moved = 1;
            }
            else if(GameScreen2.isDirectionPressed(3)) {
                if((row < this.rows - 1) && (this.slotCount + this.cols < (this.altMode ? MyInfoTab.maxSlotsAlt : MyInfoTab.maxSlots))) {
                    // Moving down stays put when the slot below lies past the last slot of a
                    // partial row.
                    this.slotCount += this.cols;
                }

                GameScreen2.releaseDirection(3);
                moved = 1;
            }

            // Any handled direction rebuilds the commands, even when the slot did not change.
            if(moved != 0) {
                this.refresh();
            }
        }
        else if(GameScreen3.hasState(((byte)2))) {
            // With the info list focused, direction 2 returns to the grid, and up and down move
            // the row as on small screens.
            if(GameScreen2.isDirectionPressed(2)) {
                GameScreen3.setState(((byte)1));
                GameScreen2.releaseDirection(2);
            }

            if(GameScreen2.isDirectionPressed(1)) {
                --this.selected;
                if(this.selected < 0) {
                    this.selected = 0;
                }

                this.scroll.setOffset(this.selected * GameScreen2.chatLineHeight - EntryListPanel.panelHeight / 2);
                this.highlight = true;
                GameScreen2.releaseDirection(1);
            }
            else if(GameScreen2.isDirectionPressed(3)) {
                ++this.selected;
                if(this.selected > Creature.allInfoVec.size() - 1) {
                    this.selected = ((byte)(Creature.allInfoVec.size() - 1));
                }

                this.scroll.setOffset(this.selected * GameScreen2.chatLineHeight - EntryListPanel.panelHeight / 2);
                this.highlight = true;
                GameScreen2.releaseDirection(3);
            }
        }

        super.handleActions();
    }

    public final void updateButtons() {
        if(!GameScreen2.isSmallScreen) {
            // A drag inside the grid while it has focus selects the slot whose cell holds the
            // pointer. Each hit test uses a lineHeight square at the cell corner and skips slots
            // past the current mode's count.
            if((GameScreen3.hasState(((byte)1))) && (GameScreen2.isPointerInFirstRect(EntryListPanel.panelX5, EntryListPanel.panelY5, this.gridWidth, EntryListPanel.panelHeight, 0)) && (GameScreen2.pointerDragged[0])) {
                int slot = 0;
                while(slot < MyInfoTab.slotPos.length) {
                    if((GameScreen2.isPointerInFirstRect(MyInfoTab.slotPos[slot][0], MyInfoTab.slotPos[slot][1], EntryListPanel.lineHeight, EntryListPanel.lineHeight, 0)) && (slot >= 0) && (slot < (this.altMode ? MyInfoTab.maxSlotsAlt : MyInfoTab.maxSlots))) {
                        if(slot != this.slotCount) {
                            this.slotCount = slot;
                        }

                        if(!GameScreen3.hasState(((byte)1))) {
                            GameScreen3.setState(((byte)1));
                            this.release(this.buildCmdList());
                        }

                        // refresh runs on every hit, even when the slot is unchanged.
                        this.refresh();
                    }

                    ++slot;
                }
            }

            // Any drag or move in the area right of the grid moves focus to the info list and
            // drops the selected item.
            if((GameScreen2.isPointerInRect(EntryListPanel.panelX5 + this.gridWidth, EntryListPanel.panelY5, EntryListPanel.panelWidth - this.gridWidth, EntryListPanel.panelHeight, 0)) && (((GameScreen2.pointerDragged[0]) || (GameScreen2.pointerMoved[0]))) && (!GameScreen3.hasState(((byte)2)))) {
                GameScreen3.setState(((byte)2));
                this.selectedItem = null;
            }

            if((this.selectedItem == null) && (GameScreen2.isPointerInRect(EntryListPanel.contentX, EntryListPanel.contentY, EntryListPanel.panelWidth, EntryListPanel.panelHeight, 0)) && (((GameScreen2.pointerDragged[0]) || (GameScreen2.pointerMoved[0])))) {
                if(!GameScreen3.hasState(((byte)2))) {
                    GameScreen3.setState(((byte)2));
                }

                if(GameScreen2.pointerDragged[0]) {
                    // Pointer y is taken relative to the list top and shifted by the scroll offset
                    // before dividing. A pointer 40 px below contentY, with offset 20 and line
                    // height 12, selects row 60 / 12 = 5.
                    int row = (GameScreen2.pointerY[0] - EntryListPanel.contentY + this.scroll.offset) / GameScreen2.chatLineHeight;
                    if((row >= 0) && (row < Creature.allInfoVec.size()) && (this.selected != row)) {
                        this.selected = ((byte)row);
                    }
                }

                this.highlight = true;
            }

            if(GameScreen3.hasState(((byte)2))) {
                this.scroll.snap();
            }
        }
        else {
            // Small screens treat the whole panel as the list and measure rows from panelY5.
            if((GameScreen2.isPointerInRect(EntryListPanel.panelX5, EntryListPanel.panelY5, EntryListPanel.panelWidth, EntryListPanel.panelHeight, 0)) && (((GameScreen2.pointerDragged[0]) || (GameScreen2.pointerMoved[0])))) {
                if(!GameScreen3.hasState(((byte)2))) {
                    GameScreen3.setState(((byte)2));
                }

                if(GameScreen2.pointerDragged[0]) {
                    int row = (GameScreen2.pointerY[0] - EntryListPanel.panelY5 + this.scroll.offset) / GameScreen2.chatLineHeight;
                    if((row >= 0) && (row < Creature.allInfoVec.size()) && (this.selected != row)) {
                        this.selected = ((byte)row);
                    }
                }

                this.highlight = true;
            }

            if(GameScreen3.hasState(((byte)2))) {
                this.scroll.snap();
            }
        }

        // Every command button gets its per-frame update on both screen sizes.
        if(this.cmdList != null) {
            int i = 0;
            while(i < this.cmdList.size()) {
                MenuItem item = (MenuItem)this.cmdList.get(i);
                item.update();
                ++i;
            }
        }

        super.updateButtons();
    }

    /**
     * Draws the grid in three passes so that items sit above their backgrounds and below the cell
     * borders. The passes are the per-slot background strips, then the equipped items, then the
     * frameImages[4] border of each cell. Cells past the current mode's slot count are skipped in
     * both cell passes.
     */
    private void drawFrame(ScaledGraphics g, int x, int y, int cols, int rows) {
        int frameHeight = 0;
        // A missing background image leaves both width and height at 0.
        int frameWidth = HudPanels.frameImages[6] != null ? GameImage.getScaledWidth(HudPanels.frameImages[6].image) : 0;
        if(HudPanels.frameImages[6] != null) {
            frameHeight = GameImage.getScaledHeight(HudPanels.frameImages[6].image);
        }

        int row = 0;
        while(row < rows) {
            int col = 0;
            while(col < cols) {
                byte slotLimit = (byte)(this.altMode ? MyInfoTab.maxSlotsAlt : MyInfoTab.maxSlots);
                if(row * cols + col < slotLimit) {
                    int cellX = x + EntryListPanel.rowGap + col * (this.cellSize + EntryListPanel.rowGap);
                    int cellY = y + EntryListPanel.rowGap + row * (this.cellSize + EntryListPanel.rowGap);
                    if((!this.altMode) || (row * cols + col < 4)) {
                        // The background image is cut into maxSlots equal horizontal strips, one
                        // per slot. With height 160 and 8 slots, slot 3 uses the 20-pixel strip at
                        // y 60.
                        g.drawImageRegion(HudPanels.frameImages[6], 0, (row * cols + col) * (frameHeight / MyInfoTab.maxSlots), frameWidth, frameHeight / MyInfoTab.maxSlots, 0, cellX + this.cellSize / 2, cellY + this.cellSize / 2, 3);
                    }
                    else {
                        // Fashion slots from index 4 on take strips of another image, counted from
                        // its top, so slot 4 uses that image's first strip.
                        g.drawImageRegion(HudPanels.frameImages[21], 0, (row * cols + col - 4) * (frameHeight / MyInfoTab.maxSlots), frameWidth, frameHeight / MyInfoTab.maxSlots, 0, cellX + this.cellSize / 2, cellY + this.cellSize / 2, 3);
                    }
                }

                ++col;
            }

            ++row;
        }

        int slot = 0;
        while(slot < MyInfoTab.slotPos.length) {
            // Items are placed by their own equipSlot, not by their index in the list.
            ObjectList items = PlayerActor.equipment;
            if(this.altMode) {
                items = PlayerActor.fashion;
            }

            Item item = (Item)items.get(slot);
            if(item != null) {
                item.drawItem(g, MyInfoTab.slotPos[item.equipSlot][0], MyInfoTab.slotPos[item.equipSlot][1], this.cellSize, true, true);
            }

            ++slot;
        }

        row = 0;
        while(row < rows) {
            int col = 0;
            while(col < cols) {
                byte slotLimit = (byte)(this.altMode ? MyInfoTab.maxSlotsAlt : MyInfoTab.maxSlots);
                if(row * cols + col < slotLimit) {
                    int cellX = x + EntryListPanel.rowGap + col * (this.cellSize + EntryListPanel.rowGap);
                    int cellY = y + EntryListPanel.rowGap + row * (this.cellSize + EntryListPanel.rowGap);
                    g.drawImageRegion(HudPanels.frameImages[4], 0, 0, GameImage.getScaledWidth(HudPanels.frameImages[4].image), GameImage.getScaledHeight(HudPanels.frameImages[4].image), 0, cellX, cellY, 0);
                }

                ++col;
            }

            ++row;
        }
    }

    public final void renderHud(ScaledGraphics g) {
        super.renderHud(g);
        if(!GameScreen2.isSmallScreen) {
            // Head and body ids are drawn right-aligned along the panel top. The body label sits
            // left of the head label by the head text width, the icon width and 10 pixels.
            String headText = new StringBuffer().append(ActionQueue.pointer.headId).toString();
            int headX = EntryListPanel.panelX5 + EntryListPanel.panelWidth - 2;
            HudPanels.drawLabeledIcon(g, headText, TextRenderer.font, HudPanels.flagSprite, 1, 0, headX, EntryListPanel.panelY5 + 2, 1, 2, null);
            String bodyText = new StringBuffer().append(ActionQueue.pointer.bodyId).toString();
            int bodyX = headX - TextRenderer.font.stringWidth(headText) - HudPanels.flagSprite.width - 10;
            HudPanels.drawLabeledIcon(g, bodyText, TextRenderer.font, HudPanels.ringSprite, 1, 0, bodyX, EntryListPanel.panelY5 + 2, 1, 2, null);
        }

        // Command buttons are drawn only with pointer input and no dialog open.
        if((GameScreen2.hasPointerEvents) && (this.cmdList != null) && (GameScreen2.isDialogClosed())) {
            int i = 0;
            while(i < this.cmdList.size()) {
                MenuItem item = (MenuItem)this.cmdList.get(i);
                item.render(g, item.posX, item.posY);
                ++i;
            }
        }

        if(!GameScreen2.isSmallScreen) {
            if(HudPanels.scrollSprite != null) {
                // The scroll sprite is drawn 10 pixels above the title and clipped to the panel.
                g.setClipRect(EntryListPanel.panelX5, EntryListPanel.panelY5, EntryListPanel.panelWidth, EntryListPanel.panelHeight);
                HudPanels.scrollSprite.draw(0, this.centerX, this.titleY - 10, 0, 3, g);
                GameScreen2.clipScreen(g);
            }

            // The grid origin is 2 pixels up and left of the first slot.
            this.drawFrame(g, MyInfoTab.slotPos[0][0] - 2, MyInfoTab.slotPos[0][1] - 2, this.cols, this.rows);
            HudPanels.drawSlotBox(g, EntryListPanel.contentX, EntryListPanel.contentY, EntryListPanel.contentWidth, EntryListPanel.contentHeight, 1, EntryListPanel.visibleRows, EntryListPanel.lineHeight + EntryListPanel.rowGap, true);
            ActionQueue.pointer.paintPart(g, this.centerX, this.titleY, 0, true, true);
            g.setClipRect(EntryListPanel.panelX5, EntryListPanel.panelY5 + 2, EntryListPanel.panelWidth, EntryListPanel.panelHeight - 2);
            MyInfoTab.drawInventory(g);
            GameScreen2.clipScreen(g);
            // The selection marker appears only while the grid has focus. A slotCount of -1, set
            // by resetTimer when interaction is not allowed, hides it.
            if(GameScreen3.hasState(((byte)1))) {
                int slot = this.slotCount;
                if(slot >= 0) {
                    g.setClipRect(EntryListPanel.panelX5, EntryListPanel.panelY5, EntryListPanel.panelWidth, EntryListPanel.panelHeight);
                    this.itemX = MyInfoTab.slotPos[slot][0];
                    this.itemY = MyInfoTab.slotPos[slot][1];
                    g.drawImage(HudPanels.tileImage, this.itemX, this.itemY, 0);
                    EntryListPanel.drawMarker(g, slot, this.itemX, this.itemY, EntryListPanel.panelY5, EntryListPanel.panelHeight, this.cellSize, 0);
                    GameScreen2.clipScreen(g);
                }
            }

            g.setClipRect(EntryListPanel.contentX, EntryListPanel.contentY + 2, EntryListPanel.contentWidth, EntryListPanel.panelHeight - 2);
            // The list is drawn in scrolled coordinates, so rows above the offset fall outside the
            // clip.
            g.translate(0, -this.scroll.offset);
            this.drawItemList(g, EntryListPanel.contentX + 2, EntryListPanel.contentY + 2, EntryListPanel.contentWidth - 1);
            if((this.selectedItem != null) && (GameScreen3.hasState(((byte)1)))) {
                this.drawSelectedItem(g, this.selectedItem, this.infoList, EntryListPanel.contentX, EntryListPanel.contentY, 0);
            }

            if(GameScreen3.hasState(((byte)2))) {
                GameScreen2.clipScreen(g);
            }
        }
        else {
            // Small screens draw only the info list, inset within the panel.
            g.setClipRect(EntryListPanel.panelX5 + 1, EntryListPanel.panelY5 + 2, EntryListPanel.panelWidth - 2, EntryListPanel.panelHeight - 4);
            g.translate(0, -this.scroll.offset);
            this.drawItemList(g, EntryListPanel.panelX5 + 2, EntryListPanel.panelY5 + 2, EntryListPanel.panelWidth - 1);
            GameScreen2.clipScreen(g);
        }

    }

    /**
     * Writes one value per resistVec entry at the matching slotTextPos, formatted with the flags
     * of the item info entry at entry.x. The list must hold no more entries than cmdIds, which is
     * the count populateCmds creates.
     */
    private static void drawInventory(ScaledGraphics g) {
        int count = Creature.resistVec.size();
        int i;
        for(i = 0; i < count; ++i) {
            Placement2 entry = (Placement2)Creature.resistVec.get(i);
            int textX = MyInfoTab.slotTextPos[i][0];
            int textY = MyInfoTab.slotTextPos[i][1];
            TextRenderer font = HudPanels.getFont(0, 1);
            HudPanels.drawLabeledIcon(g, Item.formatValue(entry.y, Item.itemInfoTable[entry.x].flags), font, HudPanels.swordSprite, 1, i, textX + 2, textY, 2, 2, null);
        }
    }

    private void drawItemList(ScaledGraphics g, int rectX, int rectY, int rectWidth) {
        try {
            // Without pointer input, a 1-pixel grey line marks the bottom of the selected row: row
            // 2 with line height 12 draws at rectY + 36.
            if(!GameScreen2.hasPointerEvents) {
                g.setColor(0xFF777677);
                g.fillRect(rectX - 1, rectY + (this.selected + 1) * GameScreen2.chatLineHeight, rectWidth - 1, 1);
            }

            int count = Creature.allInfoVec.size();
            int i;
            // Each entry shows its item info label at the left and its formatted value at the
            // right edge, in the font chosen by entry.kind.
            for(i = 0; i < count; ++i) {
                Placement2 entry = (Placement2)Creature.allInfoVec.get(i);
                TextRenderer font = HudPanels.getFont(0, entry.kind);
                font.drawText(g, Item.itemInfoTable[entry.x].label, rectX, rectY + i * GameScreen2.chatLineHeight, 0);
                font.drawText(g, Item.formatValue(entry.y, Item.itemInfoTable[entry.x].flags), rectX + rectWidth - 2, rectY + i * GameScreen2.chatLineHeight, 1);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }

    }

    public final void resetTimer() {
        // The tab label takes the pointer's name only when that name is non-empty.
        if((ActionQueue.pointer != null) && !ActionQueue.pointer.name.equals("")) {
            this.label = ActionQueue.pointer.name;
        }

        super.resetTimer();
        this.cmdList.clear();
        int infoCount = Creature.allInfoVec.size();
        // The info list may have changed size since construction, so the scroll length is
        // recomputed with the same formula.
        int scrollLength = infoCount * GameScreen2.chatLineHeight - EntryListPanel.panelHeight + EntryListPanel.rowGap;
        this.scroll.setLength(scrollLength);
        this.prepare();
        // Without interaction, the grid has no selection (-1) and only the mode toggle is offered.
        // Otherwise the first slot is selected, and its commands are built if the current mode's
        // list has items.
        if(!GameScreen2.canInteract()) {
            this.slotCount = -1;
            this.release(null);
            this.selectedItem = null;
        }
        else {
            this.slotCount = 0;
            ObjectList items = PlayerActor.equipment;
            if(this.altMode) {
                items = PlayerActor.fashion;
            }

            if(items.size() > 0) {
                this.release(this.buildCmdList());
            }
        }
    }

    /**
     * Looks for the item in the current mode's list whose equipSlot equals slotCount. On a match
     * it makes that item selectedItem, calls scrollTo with its listHeight, rebuilds infoList and
     * returns the commands from getInfoByIndex(subtype). With the grid focused and no match,
     * selectedItem ends null and null is returned. Without a scene or grid focus, it returns null
     * and leaves selectedItem untouched.
     */
    private ObjectList buildCmdList() {
        if((GameScreen2.currentScene != null) && (GameScreen3.hasState(((byte)1)))) {
            ObjectList items = PlayerActor.equipment;
            if(this.altMode) {
                items = PlayerActor.fashion;
            }

            if(items.size() <= 0) {
                this.selectedItem = null;
            }

            int count = items.size();
            int i;
            for(i = 0; i < count; ++i) {
                Item item = (Item)items.get(i);
                if(item != null) {
                    // The first match wins; earlier non-matching items have already set
                    // selectedItem to null.
                    if(item.equipSlot == this.slotCount) {
                        this.selectedItem = item;
                        this.scrollTo(this.selectedItem.listHeight, 2);
                        ObjectList cmds = this.selectedItem.getInfoByIndex(this.selectedItem.subtype);
                        this.infoList = Item.buildInfoList(this.selectedItem);
                        return cmds;
                    }

                    this.selectedItem = null;
                }
                else {
                    this.selectedItem = null;
                }
            }

            return null;
        }

        return null;
    }

    private void refresh() {
        this.prepare();
        this.release(this.buildCmdList());
    }

    /**
     * Replaces the visible commands. With null, only the mode toggle emptyCmd is offered, laid out
     * as one button under pointer input or put on the centre key otherwise. With a list, emptyCmd
     * is appended; if the list then exceeds layoutMode entries only okButton is shown.
     */
    public final void release(ObjectList cmds) {
        this.leftButton = null;
        this.centerButton = null;
        this.cmdList.clear();
        if(cmds == null) {
            if(GameScreen2.hasPointerEvents) {
                this.cmdList.add(this.emptyCmd);
                int i = 0;
                while(i < this.cmdList.size()) {
                    MenuItem item = (MenuItem)this.cmdList.get(i);
                    if(GameScreen2.hasPointerEvents) {
                        EntryListPanel.layoutButton(EntryListPanel.listLeft, EntryListPanel.listTop, EntryListPanel.listWidth, EntryListPanel.listHeight, EntryListPanel.contentWidth, item, i, EntryListPanel.layoutMode, this.cmdList.size());
                    }
                    else {
                        if(i == 0) {
                            this.leftButton = item;
                        }

                        if(i == 1) {
                            this.centerButton = item;
                        }

                        if(i == 2) {
                            this.rightButton = item;
                        }
                    }

                    ++i;
                }

                return;
            }

            this.centerButton = this.emptyCmd;
            return;
        }

        // The caller's list is modified: commands A and B become A, B, emptyCmd.
        cmds.add(this.emptyCmd);
        if(cmds.size() > EntryListPanel.layoutMode) {
            if(GameScreen2.hasPointerEvents) {
                this.okButton = EntryListPanel.layoutButton(EntryListPanel.listLeft, EntryListPanel.listTop, EntryListPanel.listWidth, EntryListPanel.listHeight, EntryListPanel.contentWidth, this.okButton, 1, EntryListPanel.layoutMode, 1);
                this.cmdList.add(this.okButton);
                return;
            }

            this.centerButton = this.okButton;
            return;
        }

        // From here cmdList is the very list passed in.
        this.cmdList = cmds;
        int i = 0;
        while(i < this.cmdList.size()) {
            MenuItem item = (MenuItem)this.cmdList.get(i);
            if(GameScreen2.hasPointerEvents) {
                EntryListPanel.layoutButton(EntryListPanel.listLeft, EntryListPanel.listTop, EntryListPanel.listWidth, EntryListPanel.listHeight, EntryListPanel.contentWidth, item, i, EntryListPanel.layoutMode, this.cmdList.size());
            }
            else {
                // Entries go to the left, centre and right keys by index 0, 1 and 2; entries past
                // index 2 get no key.
                if(i == 0) {
                    this.leftButton = item;
                }

                if(i == 1) {
                    this.centerButton = item;
                }

                if(i == 2) {
                    this.rightButton = item;
                }
            }

            ++i;
        }
    }

    public final void onActivate() {
        super.onActivate();
        if(this.selectedItem != null) {
            // Coming back to the tab calls scrollTo again for the selected item's listHeight.
            this.scrollTo(this.selectedItem.listHeight, 2);
        }
    }

    public final void createButtons() {
        // Event codes 2, 3 and 4 are the cases onPointerDown switches on. emptyCmd must exist
        // before release runs.
        this.buttonLeft = new MenuItem(Strings.unequipLabel, 2, this);
        this.buttonRight = new MenuItem(Strings.unequipLabel, 3, this);
        this.emptyCmd = new MenuItem(Strings.equipmentModeLabel, 4, this);
    }

    public final void onPointerDown(int buttonEvent, int itemIndex) {
        switch(buttonEvent) {
            case 1: {
                // Event 1 opens the current item's commands in a dialog menu, if it has any.
                ObjectList cmds = this.buildCmdList();
                if(cmds != null) {
                    GameScreen2.dialogMenu.open(cmds, 2, Strings.menuTitle, true);
                }

                break;
            }
            case 2: {
                // Events 2 and 3 send the selected item's variant as a byte, so both need
                // selectedItem to be set.
                ServerCommands.getInstance().sendUnequipItem(((byte)this.selectedItem.variant));
                break;
            }
            case 3: {
                ServerCommands.getInstance().sendUnequipFashion(((byte)this.selectedItem.variant));
                break;
            }
            case 4: {
                // Event 4 flips the mode and relabels the toggle. Entering fashion mode clamps the
                // slot to its last cell, so slot 7 becomes 4.
                this.altMode = !this.altMode;
                if(this.altMode) {
                    this.emptyCmd.label = Strings.fashionModeLabel;
                    if(this.slotCount > MyInfoTab.maxSlotsAlt - 1) {
                        this.slotCount = MyInfoTab.maxSlotsAlt - 1;
                    }
                }
                else {
                    this.emptyCmd.label = Strings.equipmentModeLabel;
                }

                this.refresh();
                break;
            }
            default: {
                break;
            }
        }

        super.onPointerDown(buttonEvent, itemIndex);
    }

    public static void clears() {
        // Drops the static tables. cinitclone must run again before another instance is built,
        // because the constructor reads cmdIds.length and maxSlots.
        MyInfoTab.cmdIds = null;
        MyInfoTab.maxSlots = 0;
        MyInfoTab.maxSlotsAlt = 0;
        MyInfoTab.slotPos = null;
        MyInfoTab.slotTextPos = null;
    }

    public static void cinitclone() {
        // Sets the command ids and both slot counts; the static block calls this at class load.
        MyInfoTab.cmdIds = new byte[]{15, 16, 17, 18};
        MyInfoTab.maxSlots = 8;
        MyInfoTab.maxSlotsAlt = 5;
    }
}

/*
 * Shows the player's equipment, or in alt mode the fashion set, as a grid of slots on the left,
 * the character sprite with a block of values from Actor.equipInfos on the right, and a scrolling
 * list of Actor.bagInfos entries. Screen state 1 puts focus on the grid and state 2 on the list;
 * input and taps move between them and call refreshItemsTab. refreshItemsTab finds the item whose
 * cost field equals the highlighted slot and hands that item's actions to release, which rebuilds
 * the on-screen buttons. Slot geometry is held in statics that the constructor fills from the
 * counts cinitclone sets, and clears() empties them.
 */
package game4;

public final class MyInfoTab extends PlayerListPanel {

    /**
     * Detail lines for the selected item, rebuilt by Item.buildInfo in selectItemsForTab and drawn
     * by drawTooltip while the grid has focus.
     */
    private ObjectList infoList;
    /**
     * Buttons currently shown and forwarded clicks; release either refills it or replaces it with
     * the action list it was given.
     */
    private ObjectList cmdList;
    /**
     * Number of grid columns, the ceiling of maxSlots divided by rows, so every equipment slot has
     * a cell.
     */
    private byte columns;
    private byte rows;
    private int itemX;
    private int itemY;
    private int cellSize;
    /**
     * Width of the grid area on the left; rightWidth is the rest of the content width and holds
     * the character and value rows.
     */
    private int leftWidth;
    private int rightWidth;
    private int centerX;
    private int infoY;
    /**
     * Top of the equipInfos value rows, placed so that the last row ends at the bottom of the
     * content area.
     */
    private int gridY;
    /**
     * Item in the highlighted slot, or null when that slot is empty, focus is elsewhere or no slot
     * is highlighted.
     */
    private Item selectedItem;
    private ScrollMotion scrollView;
    /**
     * Highlighted row of the bag list, clamped to the list bounds by handleInput and set from taps
     * in handleClicks.
     */
    private byte scrollIndex;
    /**
     * False shows Player.equipment limited to maxSlots; true shows Player.fashion limited to
     * maxSlotsAlt.
     */
    private boolean altMode;
    public MenuItem leftButton;
    public MenuItem rightButton;
    private MenuItem defaultButton;
    /**
     * Set whenever the list highlight moves; update clears it again after delayTicks frames.
     */
    private boolean flashing;
    private byte flashTimer;
    /**
     * Top-left corner of each grid cell, indexed by slot number in row-major order; sized for
     * maxSlots even in alt mode.
     */
    private static int[][] cellPositions;
    /**
     * Position of each value row, laid out two per line, one entry per slot id.
     */
    private static int[][] slotPositions;
    private static byte[] slotIds;
    public static byte maxSlots;
    public static byte maxSlotsAlt;

    /**
     * Computes all layout once from the static slot counts, so cinitclone must have run before an
     * instance is built.
     */
    public MyInfoTab(String playerName) {
        this.infoList = new ObjectList("Tab_MyInfo vecInfoSS");
        this.cmdList = new ObjectList("Tab_MyInfo vecCmd");
        this.altMode = false;
        this.flashing = false;
        this.flashTimer = 0;

        mode = 2;
        this.playerName = playerName;
        rank = 1;
        cellSize = GameImage.scaledWidth(HudRenderer.images[4].image);
        extraOffset = 0;

        rows = PlayerListPanel.rowCount;
        // Ceiling division; for example maxSlots 8 with 3 rows gives 8 % 3 = 2, so 8 / 3 + 1 = 3
        // columns.
        columns = (byte)(MyInfoTab.maxSlots % rows == 0 ? MyInfoTab.maxSlots / rows : MyInfoTab.maxSlots / rows + 1);

        cellPositions = PointGrid.createPositionArray(MyInfoTab.maxSlots, 2);
        for (int i = 0; i < cellPositions.length; i++) {
            // Cell i sits at column i % columns and row i / columns; with 3 columns, slot 4 lands
            // in column 1, row 1.
            cellPositions[i][0] = PlayerListPanel.contentX + PlayerListPanel.padding + (i % columns) * (cellSize + PlayerListPanel.padding);
            cellPositions[i][1] = PlayerListPanel.contentY + PlayerListPanel.padding + (i / columns) * (cellSize + PlayerListPanel.padding);
        }

        // Maximum scroll offset is the full list height minus the visible height plus padding; for
        // example 10 entries of 12 px, a 100 px view and padding 2 give 22, and a short list gives
        // a negative value.
        int tz = (Actor.bagInfos.size() * GameCanvas.lineHeight - PlayerListPanel.contentHeight) + PlayerListPanel.padding;
        // With the grid shown the list area is anchored at posX/posY; in low-res mode there is no
        // grid, so the list fills the content rectangle.
        if (!GameCanvas.lowResMode) {
            scrollView = new ScrollMotion(PlayerListPanel.posX, PlayerListPanel.posY, PlayerListPanel.contentWidth, PlayerListPanel.contentHeight, 0, 0, tz, true);
        } else {
            scrollView = new ScrollMotion(PlayerListPanel.contentX, PlayerListPanel.contentY, PlayerListPanel.contentWidth, PlayerListPanel.contentHeight, 0, 0, tz, true);
        }

        // Grid width uses a fixed 3 px gap per cell rather than the padding used for the cell
        // positions.
        leftWidth = columns * (cellSize + 3);
        rightWidth = PlayerListPanel.contentWidth - leftWidth;
        slotPositions = PointGrid.createPositionArray(MyInfoTab.slotIds.length, 2);

        // Rows needed for the value block at two per row, rounded up; four slot ids give 2 rows.
        int n = (MyInfoTab.slotIds.length % 2 == 0 ? (byte)(MyInfoTab.slotIds.length / 2) : (byte)(MyInfoTab.slotIds.length / 2 + 1));
        gridY = PlayerListPanel.contentY + PlayerListPanel.contentHeight - n * GameCanvas.lineHeight;
        centerX = PlayerListPanel.contentX + leftWidth + rightWidth / 2;
        // Character baseline sits just above the value rows but no lower than the vertical middle
        // of the content area.
        infoY = gridY - 5;
        if (infoY > PlayerListPanel.contentY + PlayerListPanel.contentHeight / 2) {
            infoY = PlayerListPanel.contentY + PlayerListPanel.contentHeight / 2;
        }

        for (int i = 0; i < slotPositions.length; i++) {
            // Even entries go a quarter width left of centerX and odd entries a quarter width
            // right, shifted 3 px left; centerX 150 and rightWidth 80 give x = 127 or 167.
            slotPositions[i][0] = centerX - rightWidth / 4 + (i % 2) * (rightWidth / 2) - 3;
            slotPositions[i][1] = gridY + (i / 2) * GameCanvas.lineHeight;
        }
    }

    /**
     * Linear search of slotIds for the given id.
     */
    public static boolean isSlotId(int id) {
        for (int i = 0; i < MyInfoTab.slotIds.length; i++) {
            if (id == MyInfoTab.slotIds[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds equipInfos with one zero-valued entry per slot id, in slotIds order, which is the
     * order paintItems uses to pick each entry's position and icon.
     */
    public static void resetSlots() {
        Actor.equipInfos.clear();
        for (int i = 0; i < MyInfoTab.slotIds.length; i++) {
            ItemInfo newEquip = new ItemInfo(MyInfoTab.slotIds[i], (short)0, (short)0, (short)0);
            Actor.equipInfos.add(newEquip);
        }
    }

    /**
     * Replaces the entry whose x matches the new one; the replacement is appended at the end, so
     * the list leaves slot order until getInstance sorts it by x again.
     */
    public static void replaceSlot(ItemInfo newEquip) {
        for (int i = 0; i < Actor.equipInfos.size(); i++) {
            ItemInfo equip = (ItemInfo)Actor.equipInfos.get(i);
            if (newEquip.x == equip.x) {
                Actor.equipInfos.remove(equip);
                Actor.equipInfos.add(newEquip);
            }
        }
    }

    // sorts equipInfos by slot type (selection sort)
    public static void getInstance() {
        // Ascending order by x keeps entry i lined up with slotPositions[i] and icon frame i when
        // drawn, given ascending slot ids.
        int n = Actor.equipInfos.size();
        for (int i = 0; i < n - 1; i++) {
            int minIndex = i;
            for (int j = i + 1; j < n; j++) {
                if (((ItemInfo)Actor.equipInfos.get(j)).x < ((ItemInfo)Actor.equipInfos.get(minIndex)).x) {
                    minIndex = j;
                }
            }
            if (minIndex != i) {
                ObjectList aeq = Actor.equipInfos;
                Object tmp = aeq.get(minIndex);
                // ObjectList.set takes the value first and the index second, as used in this swap.
                aeq.set(aeq.get(i), minIndex);
                aeq.set(tmp, i);
            }
        }
    }

    public final void update() {
        int prevOffset = scrollView.offset;
        scrollView.animate();
        // The idle timer only advances when the list neither moved this frame nor is being
        // dragged, and an item is selected.
        if (scrollView.offset == prevOffset && !scrollView.active && selectedItem != null) {
            updateIdleTimer();
        }
        // Whenever focus is not on the grid the button set is reset every frame to the
        // no-selection buttons.
        if (!MainScreen.matchesState((byte)1)) {
            release(null);
        }
        if (flashing) {
            flashTimer++;
            if (flashTimer >= PlayerListPanel.delayTicks) {
                flashing = false;
                flashTimer = 0;
            }
        }
        if (selectedItem != null && MainScreen.matchesState((byte)1)) {
            // Places the tooltip for the selected item, leaving a line plus 5 px at the bottom of
            // the box.
            setTooltipPosition(selectedItem.panelHeight, PlayerListPanel.boxHeight - GameCanvas.lineHeight - 5);
            updateCostTracking(selectedItem);
        }
        super.update();
    }

    public final void handleInput() {
        if (!GameCanvas.lowResMode) {
            boolean changed = false;
            if (MainScreen.matchesState((byte)1)) {
                // Column and row of the highlighted cell, derived from the slot index.
                int col = extraOffset % columns;
                int row = extraOffset / columns;
                byte slots = MyInfoTab.maxSlots;
                // Alt mode shows fewer slots, so movement is limited to maxSlotsAlt cells.
                if (altMode) {
                    slots = MyInfoTab.maxSlotsAlt;
                }
                if (GameCanvas.isDirectionPressed(2)) {
                    if (col > 0) {
                        extraOffset--;
                    } else {
                        // Moving left from column 0 hands focus to state 0, the tab strip.
                        MainScreen.setAllState((byte)0);
                    }
                    GameCanvas.releaseDirection(2);
                    changed = true;
                } else if (GameCanvas.isDirectionPressed(0)) {
                    // Moving right needs both a further column and an existing slot; with 5 slots
                    // and 3 columns, slot 4 is in column 1 but 4 + 1 < 5 fails, so focus passes to
                    // the list.
                    if (col < columns - 1 && extraOffset + 1 < slots) {
                        extraOffset++;
                    } else {
                        MainScreen.setAllState((byte)2);
                    }
                    GameCanvas.releaseDirection(0);
                    changed = true;
                } else if (GameCanvas.isDirectionPressed(1)) {
                    if (row > 0) {
                        // Moving up or down stays within the active slot count of maxSlots or
                        // maxSlotsAlt.
                        extraOffset -= columns;
                    }
                    GameCanvas.releaseDirection(1);
                    changed = true;
                } else if (GameCanvas.isDirectionPressed(3)) {
                    // Moving down needs the target slot to exist; with 8 slots and 3 columns, slot
                    // 5 cannot move to 8.
                    if (row < rows - 1 && extraOffset + columns < slots) {
                        extraOffset += columns;
                    }
                    GameCanvas.releaseDirection(3);
                    changed = true;
                }
                // Any handled direction re-selects the item under the cursor and rebuilds its
                // buttons.
                if (changed) {
                    refreshItemsTab();
                }
            } else if (MainScreen.matchesState((byte)2)) {
                if (GameCanvas.isDirectionPressed(2)) {
                    MainScreen.setAllState((byte)1);
                    GameCanvas.releaseDirection(2);
                }
                if (GameCanvas.isDirectionPressed(1)) {
                    scrollIndex--;
                    if (scrollIndex < 0) {
                        scrollIndex = 0;
                    }
                    // Centres the highlighted row: row 5 with 12 px lines and a 100 px view gives
                    // offset 60 - 50 = 10.
                    scrollView.setOffset((scrollIndex * GameCanvas.lineHeight) - PlayerListPanel.contentHeight / 2);
                    flashing = true;
                    GameCanvas.releaseDirection(1);
                } else if (GameCanvas.isDirectionPressed(3)) {
                    scrollIndex++;
                    // Clamps to the last bag entry; with an empty bag the clamp yields -1.
                    if (scrollIndex > Actor.bagInfos.size() - 1) {
                        scrollIndex = (byte)(Actor.bagInfos.size() - 1);
                    }
                    scrollView.setOffset((scrollIndex * GameCanvas.lineHeight) - PlayerListPanel.contentHeight / 2);
                    flashing = true;
                    GameCanvas.releaseDirection(3);
                }
            }
        } else {
            // Low-res mode shows only the list, so left goes straight back to the tab strip.
            if (GameCanvas.isDirectionPressed(2)) {
                MainScreen.setAllState((byte)0);
                GameCanvas.releaseDirection(2);
            }
            if (GameCanvas.isDirectionPressed(1)) {
                scrollIndex--;
                if (scrollIndex < 0) {
                    scrollIndex = 0;
                }
                scrollView.setOffset((scrollIndex * GameCanvas.lineHeight) - PlayerListPanel.contentHeight / 2);
                flashing = true;
                GameCanvas.releaseDirection(1);
            } else if (GameCanvas.isDirectionPressed(3)) {
                scrollIndex++;
                if (scrollIndex > Actor.bagInfos.size() - 1) {
                    scrollIndex = (byte)(Actor.bagInfos.size() - 1);
                }
                scrollView.setOffset((scrollIndex * GameCanvas.lineHeight) - PlayerListPanel.contentHeight / 2);
                flashing = true;
                GameCanvas.releaseDirection(3);
            }
        }
        super.handleInput();
    }

    public final void handleClicks() {
        if (!GameCanvas.lowResMode) {
            // A tap inside the grid area while the grid has focus is hit-tested against every
            // cell.
            if (MainScreen.matchesState((byte)1) && GameCanvas.isTapZone0(PlayerListPanel.contentX, PlayerListPanel.contentY, leftWidth, PlayerListPanel.contentHeight, 0) && GameCanvas.pointerClicked[0]) {
                for (int i = 0; i < cellPositions.length; i++) {
                    // The hit box is a lineHeight square at the cell's top-left, not the full cell
                    // size.
                    if (GameCanvas.isTapZone0(cellPositions[i][0], cellPositions[i][1], PlayerListPanel.lineHeight, PlayerListPanel.lineHeight, 0)) {
                        int itemIndex = i;
                        byte slots = MyInfoTab.maxSlots;
                        if (altMode) {
                            slots = MyInfoTab.maxSlotsAlt;
                        }
                        // Cells past the active slot count, such as the hidden cells in alt mode,
                        // are ignored.
                        if (itemIndex >= 0 && itemIndex < slots) {
                            if (itemIndex != extraOffset) {
                                extraOffset = itemIndex;
                            }
                            if (!MainScreen.matchesState((byte)1)) {
                                MainScreen.setAllState((byte)1);
                                release(selectItemsForTab());
                            }
                            refreshItemsTab();
                        }
                    }
                }
            }
            // A tap or drag in the area right of the grid moves focus to the list and drops the
            // selected item.
            if (GameCanvas.isTapInRect(PlayerListPanel.contentX + leftWidth, PlayerListPanel.contentY, PlayerListPanel.contentWidth - leftWidth, PlayerListPanel.contentHeight, 0)
                    && (GameCanvas.pointerClicked[0] || GameCanvas.pointerDragging[0])
                    && !MainScreen.matchesState((byte)2)) {
                MainScreen.setAllState((byte)2);
                selectedItem = null;
            }
            if (selectedItem == null && GameCanvas.isTapInRect(PlayerListPanel.posX, PlayerListPanel.posY, PlayerListPanel.contentWidth, PlayerListPanel.contentHeight, 0)
                    && (GameCanvas.pointerClicked[0] || GameCanvas.pointerDragging[0])) {
                if (!MainScreen.matchesState((byte)2)) {
                    MainScreen.setAllState((byte)2);
                }
                if (GameCanvas.pointerClicked[0]) {
                    // List row under the tap, allowing for scrolling: touchY 150, posY 100, offset
                    // 10 and 12 px lines give (50 + 10) / 12 = 5.
                    int idx = (GameCanvas.touchY[0] - PlayerListPanel.posY + scrollView.offset) / GameCanvas.lineHeight;
                    int cnt = Actor.bagInfos.size();
                    if (idx >= 0 && idx < cnt && scrollIndex != idx) {
                        scrollIndex = (byte)idx;
                    }
                }
                flashing = true;
            }
            // Drag scrolling is only fed while the list has focus.
            if (MainScreen.matchesState((byte)2)) {
                scrollView.update();
            }
        } else {
            if (GameCanvas.isTapInRect(PlayerListPanel.contentX, PlayerListPanel.contentY, PlayerListPanel.contentWidth, PlayerListPanel.contentHeight, 0)
                    && (GameCanvas.pointerClicked[0] || GameCanvas.pointerDragging[0])) {
                if (!MainScreen.matchesState((byte)2)) {
                    MainScreen.setAllState((byte)2);
                }
                if (GameCanvas.pointerClicked[0]) {
                    // Same row calculation as above, measured from the top of the content area
                    // used in low-res mode.
                    int idx = (GameCanvas.touchY[0] - PlayerListPanel.contentY + scrollView.offset) / GameCanvas.lineHeight;
                    int cnt = Actor.bagInfos.size();
                    if (idx >= 0 && idx < cnt && scrollIndex != idx) {
                        scrollIndex = (byte)idx;
                    }
                }
                flashing = true;
            }
            if (MainScreen.matchesState((byte)2)) {
                scrollView.update();
            }
        }
        // Clicks are passed to every visible button.
        if (cmdList != null) {
            for (int i = 0; i < cmdList.size(); i++) {
                MenuItem ddb = (MenuItem)cmdList.get(i);
                ddb.handleClick();
            }
        }
        super.handleClicks();
    }

    /**
     * Draws in three passes so items sit between layers: slot background bands, then the equipped
     * items, then the cell frame image over each cell.
     */
    private void drawFrame(ScaledGraphics g, int x, int y, int cols, int rowsVisible) {
        int frameW = 0;
        int frameH = 0;
        // Without the background strip image the band size stays zero.
        if (HudRenderer.images[6] != null) {
            frameW = GameImage.scaledWidth(HudRenderer.images[6].image);
            frameH = GameImage.scaledHeight(HudRenderer.images[6].image);
        }

        for (int rr = 0; rr < rowsVisible; rr++) {
            for (int cc = 0; cc < cols; cc++) {
                byte slots = MyInfoTab.maxSlots;
                if (altMode) {
                    slots = MyInfoTab.maxSlotsAlt;
                }
                if (rr * cols + cc < slots) {
                    int cellX = x + PlayerListPanel.padding + cc * (cellSize + PlayerListPanel.padding);
                    int cellY = y + PlayerListPanel.padding + rr * (cellSize + PlayerListPanel.padding);
                    if (altMode && rr * cols + cc >= 4) {
                        // The strip is split into maxSlots equal bands; alt slots from 4 upward
                        // take band index minus 4 from images[21], so slot 4 uses band 0.
                        g.drawRegion(HudRenderer.images[21], 0, (rr * cols + cc - 4) * (frameH / MyInfoTab.maxSlots), frameW, frameH / MyInfoTab.maxSlots, 0, cellX + cellSize / 2, cellY + cellSize / 2, 3);
                    } else {
                        // Equipment slot n uses band n of the strip in images[6].
                        g.drawRegion(HudRenderer.images[6], 0, (rr * cols + cc) * (frameH / MyInfoTab.maxSlots), frameW, frameH / MyInfoTab.maxSlots, 0, cellX + cellSize / 2, cellY + cellSize / 2, 3);
                    }
                }
            }
        }

        for (int ei = 0; ei < cellPositions.length; ei++) {
            ObjectList equipSet = Player.equipment;
            if (altMode) {
                equipSet = Player.fashion;
            }
            Item it = (Item)equipSet.get(ei);
            if (it != null) {
                // The item is placed by its own cost field used as a slot number, not by its
                // position in the list.
                it.drawItem(g, cellPositions[it.cost][0], cellPositions[it.cost][1], cellSize, true, true);
            }
        }

        for (int rr = 0; rr < rowsVisible; rr++) {
            for (int cc = 0; cc < cols; cc++) {
                byte slots = MyInfoTab.maxSlots;
                if (altMode) {
                    slots = MyInfoTab.maxSlotsAlt;
                }
                if (rr * cols + cc < slots) {
                    int cellX = x + PlayerListPanel.padding + cc * (cellSize + PlayerListPanel.padding);
                    int cellY = y + PlayerListPanel.padding + rr * (cellSize + PlayerListPanel.padding);
                    // The frame image is drawn at each active cell's top-left with anchor 0.
                    g.drawRegion(HudRenderer.images[4], 0, 0, GameImage.scaledWidth(HudRenderer.images[4].image),
                            GameImage.scaledHeight(HudRenderer.images[4].image), 0, cellX, cellY, 0);
                }
            }
        }
    }

    public final void render(ScaledGraphics g) {
        super.render(g);
        if (!GameCanvas.lowResMode) {
            // Gold is right-aligned near the top edge; coin text goes to its left, past the gold
            // text width, its icon width and a 10 px gap.
            String goldStr = "" + GameScreen.mainChar.goldAmount;
            int rightX = PlayerListPanel.contentX + PlayerListPanel.contentWidth - 2;
            HudRenderer.drawTextWithIcon(g, goldStr, Fonts.defaultFont, HudRenderer.wallSprite, 1, 0, rightX, PlayerListPanel.contentY + 2, 1, 2, null);

            String coinStr = "" + GameScreen.mainChar.coinAmount;
            int coinX = rightX - Fonts.defaultFont.stringWidth(goldStr) - HudRenderer.wallSprite.width - 10;
            HudRenderer.drawTextWithIcon(g, coinStr, Fonts.defaultFont, HudRenderer.floorSprite, 1, 0, coinX, PlayerListPanel.contentY + 2, 1, 2, null);
        }

        // Buttons are drawn only on pointer devices and only while the canvas is idle.
        if (GameCanvas.hasPointerEvents && cmdList != null && GameCanvas.isIdle()) {
            for (int bi = 0; bi < cmdList.size(); bi++) {
                MenuItem btn = (MenuItem)cmdList.get(bi);
                btn.updateAndDraw(g, btn.posX, btn.posY);
            }
        }

        if (!GameCanvas.lowResMode) {
            if (HudRenderer.doorSprite != null) {
                // Backdrop sprite drawn behind the character, clipped to the content area.
                g.setClip(PlayerListPanel.contentX, PlayerListPanel.contentY, PlayerListPanel.contentWidth, PlayerListPanel.contentHeight);
                HudRenderer.doorSprite.drawAt(0, centerX, infoY - 10, 0, 3, g);
                GameCanvas.resetCamera(g);
            }

            // Origin is 2 px above and left of the first cell; drawFrame adds the padding back to
            // each cell.
            drawFrame(g, cellPositions[0][0] - 2, cellPositions[0][1] - 2, columns, rows);
            HudRenderer.drawTabFrame(g, PlayerListPanel.posX, PlayerListPanel.posY, PlayerListPanel.boxWidth, PlayerListPanel.boxHeight, 1,
                    PlayerListPanel.rowCount, PlayerListPanel.lineHeight + PlayerListPanel.padding, true);

            GameScreen.mainChar.drawAt(g, centerX, infoY, 0, true, true);
            g.setClip(PlayerListPanel.contentX, PlayerListPanel.contentY + 2, PlayerListPanel.contentWidth, PlayerListPanel.contentHeight - 2);
            paintItems(g);
            GameCanvas.resetCamera(g);

            // The cursor is drawn only with grid focus and a real slot; -1 means no slot is
            // highlighted.
            if (MainScreen.matchesState((byte)1) && extraOffset >= 0) {
                g.setClip(PlayerListPanel.contentX, PlayerListPanel.contentY, PlayerListPanel.contentWidth, PlayerListPanel.contentHeight);
                itemX = cellPositions[extraOffset][0];
                itemY = cellPositions[extraOffset][1];
                g.drawImage(HudRenderer.cursorImage, itemX, itemY, 0);
                PlayerListPanel.drawSelection(g, extraOffset, itemX, itemY, PlayerListPanel.contentY, PlayerListPanel.contentHeight, cellSize, 0);
                GameCanvas.resetCamera(g);
            }

            g.setClip(PlayerListPanel.posX, PlayerListPanel.posY + 2, PlayerListPanel.boxWidth, PlayerListPanel.contentHeight - 2);
            // The list is drawn shifted up by the scroll offset, so rows scroll within the clip.
            g.translate(0, -scrollView.offset);
            paintList(g, PlayerListPanel.posX + 2, PlayerListPanel.posY + 2, PlayerListPanel.boxWidth - 1);
            if (selectedItem != null && MainScreen.matchesState((byte)1)) {
                drawTooltip(g, selectedItem, infoList, PlayerListPanel.posX, PlayerListPanel.posY, 0);
            }
            if (MainScreen.matchesState((byte)2)) {
                GameCanvas.resetCamera(g);
            }
        } else {
            // Low-res layout draws only the scrolling list inside the content rectangle.
            g.setClip(PlayerListPanel.contentX + 1, PlayerListPanel.contentY + 2, PlayerListPanel.contentWidth - 2, PlayerListPanel.contentHeight - 4);
            g.translate(0, -scrollView.offset);
            paintList(g, PlayerListPanel.contentX + 2, PlayerListPanel.contentY + 2, PlayerListPanel.contentWidth - 1);
            GameCanvas.resetCamera(g);
        }
    }

    /**
     * Each equipInfos entry i is drawn at slotPositions[i] with icon frame i, its value formatted
     * by its type's valueFormat, so the entry count must not exceed the slot id count.
     */
    private static void paintItems(ScaledGraphics g) {
        int n = Actor.equipInfos.size();
        for (int i = 0; i < n; i++) {
            ItemInfo iq = (ItemInfo)Actor.equipInfos.get(i);
            String valStr = Item.formatValue(iq.y, Item.typeTable[iq.x].valueFormat);
            int tx = slotPositions[i][0];
            int ty = slotPositions[i][1];
            Fonts af = HudRenderer.getFont(0, 1);
            HudRenderer.drawTextWithIcon(g, valStr, af, HudRenderer.frameIcons, 1, i, tx + 2, ty, 2, 2, null);
        }
    }

    private void paintList(ScaledGraphics g, int x, int y, int width) {
        try {
            if (!GameCanvas.hasPointerEvents) {
                g.setColor(-8948105);
                // Without a pointer a 1 px line marks the bottom of the highlighted row, at y +
                // (scrollIndex + 1) * lineHeight.
                g.fillRect(x - 1, y + (scrollIndex + 1) * GameCanvas.lineHeight, width - 1, 1);
            }

            int n = Actor.bagInfos.size();
            for (int i = 0; i < n; i++) {
                ItemInfo t = (ItemInfo)Actor.bagInfos.get(i);
                // The font depends on the entry's level; the type name is left-aligned and the
                // value right-aligned at the row's right edge.
                Fonts af2 = HudRenderer.getFont(0, t.level);
                af2.drawText(g, Item.typeTable[t.x].name, x, y + i * GameCanvas.lineHeight, 0);

                String valStr = Item.formatValue(t.y, Item.typeTable[t.x].valueFormat);
                af2.drawText(g, valStr, x + width - 2, y + i * GameCanvas.lineHeight, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void refreshSelection() {
        // Adopts the main character's name only when it is set and non-empty.
        if (GameScreen.mainChar != null && !GameScreen.mainChar.name.equals("")) {
            playerName = GameScreen.mainChar.name;
        }
        super.refreshSelection();
        cmdList.clear();
        // Bag size may have changed, so the scroll limit is recomputed with the same formula as
        // the constructor.
        int listH = (Actor.bagInfos.size() * GameCanvas.lineHeight - PlayerListPanel.contentHeight) + PlayerListPanel.padding;
        scrollView.setMaxOffset(listH);
        resetPanel();

        // With focus navigation the cursor starts on slot 0 and its item's actions are shown;
        // otherwise no slot is highlighted and the selection is cleared.
        if (GameCanvas.isFocusEnabled()) {
            extraOffset = 0;
            ObjectList sel = Player.equipment;
            if (altMode) {
                sel = Player.fashion;
            }
            if (sel.size() > 0) {
                ObjectList items = selectItemsForTab();
                release(items);
            }
        } else {
            extraOffset = -1;
            release(null);
            selectedItem = null;
        }
    }

    /**
     * Scans the shown set for the item whose cost equals the highlighted slot; on a match it
     * stores it, scrolls to it, builds its info lines and returns its actions. Each non-matching
     * entry resets selectedItem, so a stale selection never survives, and null is returned when
     * nothing matches or the grid lacks focus.
     */
    private ObjectList selectItemsForTab() {
        if (GameCanvas.currentScreen != null && MainScreen.matchesState((byte)1)) {
            ObjectList eq = Player.equipment;
            if (altMode) {
                eq = Player.fashion;
            }
            if (eq.size() > 0) {
                int n = eq.size();
                for (int i = 0; i < n; i++) {
                    Item use = null;
                    use = (Item)eq.get(i);
                    if (use != null) {
                        if (use.cost == extraOffset) {
                            selectedItem = use;
                            scrollToRow(selectedItem.panelHeight, 2);
                            ObjectList thisActs = selectedItem.getActions(selectedItem.actionMode);
                            infoList = Item.buildInfo(selectedItem);
                            return thisActs;
                        }
                        selectedItem = null;
                    } else {
                        selectedItem = null;
                    }
                }
            } else {
                selectedItem = null;
            }
        }
        return null;
    }

    private void refreshItemsTab() {
        resetPanel();
        // release consumes the action list that selectItemsForTab returns, so the selection must
        // be made first.
        ObjectList items = selectItemsForTab();
        release(items);
    }

    /**
     * Rebuilds buttons in three cases: no actions shows only the default toggle button; too many
     * actions shows only cancelButton; otherwise the actions plus the toggle are laid out or
     * mapped to softkeys.
     */
    public final void release(ObjectList actList) {
        primaryButton = null;
        tertiaryButton = null;
        cmdList.clear();

        if (actList == null) {
            if (GameCanvas.hasPointerEvents) {
                cmdList.add(defaultButton);
                for (int i = 0; i < cmdList.size(); i++) {
                    MenuItem ddb = (MenuItem)cmdList.get(i);
                    if (GameCanvas.hasPointerEvents) {
                        PlayerListPanel.layoutButton(PlayerListPanel.panelX, PlayerListPanel.panelY, PlayerListPanel.panelWidth, PlayerListPanel.panelHeight, PlayerListPanel.boxWidth, ddb, i, PlayerListPanel.layoutMode, cmdList.size());
                        continue;
                    }
                    if (i == 0) {
                        primaryButton = ddb;
                    }
                    if (i == 1) {
                        tertiaryButton = ddb;
                    }
                    if (i == 2) {
                        secondaryButton = ddb;
                    }
                }
            } else {
                // Without a pointer the toggle button is bound to the tertiary softkey.
                tertiaryButton = defaultButton;
            }
            return;
        }

        // The toggle button is appended to the caller's list, so it counts toward the layout limit
        // checked next.
        actList.add(defaultButton);
        if (actList.size() > PlayerListPanel.layoutMode) {
            if (GameCanvas.hasPointerEvents) {
                cancelButton = PlayerListPanel.layoutButton(PlayerListPanel.panelX, PlayerListPanel.panelY, PlayerListPanel.panelWidth, PlayerListPanel.panelHeight, PlayerListPanel.boxWidth, cancelButton, 1, PlayerListPanel.layoutMode, 1);
                cmdList.add(cancelButton);
            } else {
                tertiaryButton = cancelButton;
            }
            return;
        }

        // cmdList now refers to the caller's list object itself, so a later clear of cmdList also
        // empties that list.
        cmdList = actList;
        for (int i = 0; i < cmdList.size(); i++) {
            MenuItem ddb = (MenuItem)cmdList.get(i);
            if (GameCanvas.hasPointerEvents) {
                PlayerListPanel.layoutButton(PlayerListPanel.panelX, PlayerListPanel.panelY, PlayerListPanel.panelWidth, PlayerListPanel.panelHeight, PlayerListPanel.boxWidth, ddb, i, PlayerListPanel.layoutMode, cmdList.size());
                continue;
            }
            // On key-only devices action 0 maps to the primary softkey, 1 to tertiary and 2 to
            // secondary.
            if (i == 0) {
                primaryButton = ddb;
            }
            if (i == 1) {
                tertiaryButton = ddb;
            }
            if (i == 2) {
                secondaryButton = ddb;
            }
        }
    }

    public final void onActivate() {
        super.onActivate();
        if (selectedItem != null) {
            // Re-scrolls to the selected item when the tab is shown again.
            scrollToRow(selectedItem.panelHeight, 2);
        }
    }

    public final void createButtons() {
        // The numbers passed are the command codes onPressed receives: 2 unequips an item, 3
        // unequips a fashion piece, and 4 toggles the view.
        leftButton = new MenuItem(Texts.removeLabel, 2, this);
        rightButton = new MenuItem(Texts.removeLabel, 3, this);
        defaultButton = new MenuItem(Texts.fashionLabel, 4, this);
    }

    public final void onPressed(int eActCmd, int nIndSlot) {
        switch (eActCmd) {
            case 1: {
                ObjectList lu = selectItemsForTab();
                if (lu != null) {
                    // Opens the selected item's action list in the secondary panel when a slot
                    // item is selected.
                    GameCanvas.secondaryPanel.showActions(lu, 2, Texts.actionsTitle, true);
                }
                break;
            }
            case 2: {
                // The item's instance id is sent narrowed to a byte.
                ServerCommands.getInstance().sendUnequipItem((byte)selectedItem.instanceId);
                break;
            }
            case 3: {
                ServerCommands.getInstance().sendUnequipFashion((byte)selectedItem.instanceId);
                break;
            }
            case 4: {
                // toggles between the equipment and the fashion slots
                altMode = !altMode;
                if (altMode) {
                    defaultButton.label = Texts.equipmentLabel;
                    // Keeps the cursor inside the smaller fashion grid; with 5 fashion slots, slot
                    // 7 moves to 4.
                    if (extraOffset > MyInfoTab.maxSlotsAlt - 1) {
                        extraOffset = MyInfoTab.maxSlotsAlt - 1;
                    }
                } else {
                    defaultButton.label = Texts.fashionLabel;
                }
                // Re-selects under the cursor so the buttons match the set now shown.
                refreshItemsTab();
                break;
            }
            default:
                break;
        }
        super.onPressed(eActCmd, nIndSlot);
    }

    public static void clears() {
        // After this, cinitclone must run again before a new instance is constructed, since the
        // constructor reads slotIds and the slot counts.
        slotIds = null;
        MyInfoTab.maxSlots = 0;
        MyInfoTab.maxSlotsAlt = 0;
        cellPositions = null;
        slotPositions = null;
    }

    static {
        // Runs once at class load: passes 14 to Static.regClass, then fills the static slot data.
        Static.regClass(14);
        cinitclone();
    }

    // (re)initialises the static state
    public static void cinitclone() {
        // Four value slot ids; the grid holds 8 equipment slots or 5 fashion slots, and all layout
        // arrays are sized from the 8.
        MyInfoTab.slotIds = new byte[] { 15, 16, 17, 18 };
        MyInfoTab.maxSlots = 8;
        MyInfoTab.maxSlotsAlt = 5;
    }
}

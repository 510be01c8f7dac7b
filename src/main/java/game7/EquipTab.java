/*
 * Equipment panel: a grid of item slots under the player's avatar, two icon labels from the
 * player's nameStyle and chatStyle at the top, and a scrolling detail list for the item in the
 * selected slot. The selected slot index lives in spacing. Key and touch input change it, then
 * refreshView calls getInstance, which finds the item whose exp equals that index, builds its info
 * list and returns its action list. clearTargets turns that list into buttons with backButton3
 * appended. Toggling showingAlt through onTap switches the grid between the equipment and fashion
 * lists, which have different slot counts.
 */
package game7;

public final class EquipTab extends PopupMenu {

    private ScrollBar scrollBar;
    /**
     * Item in the selected slot, or null when that slot holds nothing; drives the detail list and
     * the idle and drag handling in tick.
     */
    private Item selectedItem;
    /**
     * Detail lines for selectedItem, rebuilt by Item.buildInfo whenever a slot with an item is
     * chosen.
     */
    private ItemList infoList = new ItemList("Tab_Equip vecInfoSS");
    /**
     * Buttons shown now. clearTargets may replace this reference with the list it receives.
     */
    private ItemList cmdList = new ItemList("Tab_Equip vecCmd");
    private byte columns;
    private byte rows;
    /**
     * Top-left of the selected cell, recorded while drawing the marker and read by onAfterShow.
     */
    private int posX;
    private int posY;
    private int cellSize;
    /**
     * Width of the touch area treated as the grid: columns times cell size plus 3.
     */
    private int viewWidth;
    private int infoX;
    private int infoY;
    /**
     * false shows PlayerCharacter.equipment with maxItems slots; true shows
     * PlayerCharacter.fashion with maxItemsCompact slots.
     */
    private boolean showingAlt = false;
    /**
     * Top-left corner of each slot, one row per slot holding x then y. It is static, so all
     * instances share it, and each constructor call refills it.
     */
    private static int[][] cellPositions;
    public MenuItem backButton3;
    private boolean pendingRefresh = false;
    private byte mode = 0;

    public EquipTab(String name) {
        flags = 6;
        title = name;
        selected = 1;
        cellSize = GameImage.tileWidthOf(Hud.sprites[4].image);
        spacing = 0;
        columns = PopupMenu.defaultColumns;
        // Rows is maxItems divided by columns, rounded up; e.g. 10 slots in 4 columns gives 3
        // rows.
        rows = (byte) (MyInfoTab.maxItems % columns == 0 ? MyInfoTab.maxItems / columns : MyInfoTab.maxItems / columns + 1);
        cellPositions = PointArrayFactory.newPairArray(MyInfoTab.maxItems, 2);
        for (int idx = 0; idx < cellPositions.length; idx++) {
            // Cells run left to right with gap between them and between the grid and the content
            // edge.
            cellPositions[idx][0] = PopupMenu.contentX + PopupMenu.gap
                    + (idx % columns) * (cellSize + PopupMenu.gap);
            // The grid is bottom-aligned. With contentY 0, height 300, 3 rows, 40 px cells and gap
            // 4, row 0 starts at 300 - 132 + 4 = 172.
            cellPositions[idx][1] = PopupMenu.contentY + PopupMenu.contentHeight
                    - rows * (cellSize + PopupMenu.gap)
                    + PopupMenu.gap
                    + (idx / columns) * (cellSize + PopupMenu.gap);
        }
        int count;
        // The detail scroll starts one font line per Actor.allInfo entry, less the visible height
        // plus a gap; e.g. 30 entries at 12 px in 300 px with gap 4 gives 64.
        int startY = (count = Actor.allInfo.size()) * MainCanvas.fontSize - PopupMenu.contentHeight + PopupMenu.gap;
        scrollBar = new ScrollBar(PopupMenu.popupX,
                PopupMenu.popupY,
                PopupMenu.contentWidth,
                PopupMenu.contentHeight,
                0, 0, startY, true);
        viewWidth = columns * (cellSize + 3);
        // The avatar is centred horizontally, 10 px above the grid, but never lower than the
        // middle of the content area.
        infoX = PopupMenu.contentX + PopupMenu.contentWidth / 2;
        infoY = cellPositions[0][1] - 10;
        if (infoY > PopupMenu.contentY + PopupMenu.contentHeight / 2) {
            infoY = PopupMenu.contentY + PopupMenu.contentHeight / 2;
        }
    }

    public final void tick() {
        int before = scrollBar.position;
        scrollBar.update();
        // tickIdle runs only when the bar did not move this tick, is not being dragged and an item
        // is selected.
        if (scrollBar.position == before && !scrollBar.dragging && selectedItem != null) {
            tickIdle();
        }
        // Outside state 1 the buttons are cleared every tick. In state 1 drag tracking and width
        // adjustment follow the selected item's infoHeight.
        if (!BaseScreen.isState((byte) 1)) {
            clearTargets((ItemList) null);
        }
        if (selectedItem != null) {
            if (BaseScreen.isState((byte) 1)) {
                trackDrag(selectedItem.infoHeight, PopupMenu.popupHeight - MainCanvas.fontSize - 5);
                adjustWidth(selectedItem);
            }
        }
        super.tick();
    }

    /**
     * spacing is a row-major grid index; col and row are derived from it. Left from column 0
     * leaves via state 0. Moves past the other edges keep the index unchanged.
     */
    public final void handleMenuKey() {
        int moved = 0;
        int col = spacing % columns;
        int row = spacing / columns;
        if (MainCanvas.isDirectionHeld(2)) {
            if (col > 0) {
                spacing--;
            } else {
                BaseScreen.setState((byte) 0);
            }
            MainCanvas.clearDirection(2);
            moved = 1;
        } else if (MainCanvas.isDirectionHeld(0)) {
            if (col < columns - 1) {
                spacing++;
            }
            MainCanvas.clearDirection(0);
            moved = 1;
        } else if (MainCanvas.isDirectionHeld(1)) {
            if (row > 0) {
                spacing -= columns;
            }
            MainCanvas.clearDirection(1);
            moved = 1;
        } else if (MainCanvas.isDirectionHeld(3)) {
            if (row < rows - 1) {
                spacing += columns;
            }
            MainCanvas.clearDirection(3);
            moved = 1;
        }
        // The index is capped to the active slot count because the last row can be partly filled;
        // e.g. 10 slots in 4 columns, down from 7 gives 11, cut to 9.
        byte max = MyInfoTab.maxItems;
        if (showingAlt) {
            max = MyInfoTab.maxItemsCompact;
        }
        if (spacing > max - 1) {
            spacing = max - 1;
        }
        // Any handled direction refreshes, even one blocked at an edge.
        if (moved != 0) {
            refreshView();
        }
        super.handleMenuKey();
    }

    public final void handleTouch() {
        // Only in state 1 is a release inside the grid's width tested against each cell, a square
        // of side cornerSize; a hit below the active slot count becomes the selection and
        // refreshes the view.
        if (BaseScreen.isState((byte) 1)) {
            if (MainCanvas.isReleasedInRect(PopupMenu.contentX,
                    PopupMenu.contentY,
                    viewWidth, PopupMenu.contentHeight, 0)) {
                if (MainCanvas.touchReleased[0]) {
                    for (int idx = 0; idx < cellPositions.length; idx++) {
                        if (MainCanvas.isReleasedInRect(
                                cellPositions[idx][0],
                                cellPositions[idx][1],
                                PopupMenu.cornerSize,
                                PopupMenu.cornerSize, 0)) {
                            int cell = idx;
                            byte max = MyInfoTab.maxItems;
                            if (showingAlt) {
                                max = MyInfoTab.maxItemsCompact;
                            }
                            if (cell >= 0) {
                                if (cell < max) {
                                    if (cell != spacing) {
                                        spacing = cell;
                                    }
                                    if (!BaseScreen.isState((byte) 1)) {
                                        BaseScreen.setState((byte) 1);
                                        clearTargets(getInstance());
                                    }
                                    refreshView();
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every button gets its click check, whatever the touch hit.
        if (cmdList != null) {
            for (int idx = 0; idx < cmdList.size(); idx++) {
                MenuItem button;
                button = (MenuItem) cmdList.get(idx);
                button.handleClick();
            }
        }
        super.handleTouch();
    }

    /**
     * Draws the grid in three passes: slot background icons, then the items of the active list,
     * then the cell frame sprite over each cell. Only indexes below the active slot count get a
     * cell, so a partial last row stays empty.
     */
    private void drawFrameAt(ScaledGraphics g, int x, int y, int cols, int rows) {
        int tileH = 0;
        int tileW = 0;
        if (Hud.sprites[6] != null) {
            tileW = GameImage.tileWidthOf(Hud.sprites[6].image);
            tileH = GameImage.tileHeightOf(Hud.sprites[6].image);
        }
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                byte max = MyInfoTab.maxItems;
                if (showingAlt) {
                    max = MyInfoTab.maxItemsCompact;
                }
                if (row * cols + col < max) {
                    int cellX = x + PopupMenu.gap + col * (cellSize + PopupMenu.gap);
                    int cellY = y + PopupMenu.gap + row * (cellSize + PopupMenu.gap);
                    if (!showingAlt || (row * cols + col) < 4) {
                        // The background for slot n is the horizontal strip of sprite 6 starting
                        // at y = n * (tileH / maxItems); e.g. tileH 200 with 10 slots gives 20 px
                        // strips, slot 3 at y 60.
                        g.drawRegion(Hud.sprites[6], 0, (row * cols + col) * (tileH / MyInfoTab.maxItems), tileW, tileH / MyInfoTab.maxItems, 0, cellX + cellSize / 2, cellY + cellSize / 2, 3);
                    } else {
                        // In the alternate view, slots from 4 on take their strips from sprite 21,
                        // counting again from strip 0.
                        g.drawRegion(Hud.sprites[21], 0, (row * cols + col - 4) * (tileH / MyInfoTab.maxItems), tileW, tileH / MyInfoTab.maxItems, 0, cellX + cellSize / 2, cellY + cellSize / 2, 3);
                    }
                }
            }
        }
        for (int idx = 0; idx < EquipTab.cellPositions.length; idx++) {
            ItemList list = PlayerCharacter.equipment;
            if (showingAlt) {
                list = PlayerCharacter.fashion;
            }
            Item item;
            item = (Item) list.get(idx);
            if (item != null) {
                // Items are placed by their exp value, not by their list position, so list index
                // and slot can differ.
                item.drawItem(g, cellPositions[item.exp][0], cellPositions[item.exp][1], cellSize, true, true);
            }
        }
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                byte max = MyInfoTab.maxItems;
                if (showingAlt) {
                    max = MyInfoTab.maxItemsCompact;
                }
                if (row * cols + col < max) {
                    int cellX = x + PopupMenu.gap + col * (cellSize + PopupMenu.gap);
                    int cellY = y + PopupMenu.gap + row * (cellSize + PopupMenu.gap);
                    g.drawRegion(Hud.sprites[4], 0, 0, GameImage.tileWidthOf(Hud.sprites[4].image), GameImage.tileHeightOf(Hud.sprites[4].image), 0, cellX, cellY, 0);
                }
            }
        }
    }

    /**
     * Draws the two top labels, the touch buttons, the tile behind the avatar, the grid, the
     * avatar, the selection marker in state 1, and last the scrolled detail list. Clips set for
     * the tile and marker are reset with applyCamera.
     */
    public final void drawPanels(ScaledGraphics g) {
        super.drawPanels(g);
        String nameLabel = new StringBuffer().append(GameScreen.player.nameStyle).toString();
        int rightX = PopupMenu.contentX + PopupMenu.contentWidth - 2;
        Hud.drawIconLabel(g, nameLabel, Font.defaultFont, Hud.coinTileC, 1, 0, rightX, PopupMenu.contentY + 2, 1, 2, null);
        String chatLabel = new StringBuffer().append(GameScreen.player.chatStyle).toString();
        // The second label sits left of the first: its x is the first label's right edge minus
        // that label's text width, its icon width and 10 px.
        int chatX = rightX - Font.defaultFont.stringWidth(nameLabel) - Hud.coinTileC.width - 10;
        Hud.drawIconLabel(g, chatLabel, Font.defaultFont, Hud.coinTileD, 1, 0, chatX, PopupMenu.contentY + 2, 1, 2, null);
        if (MainCanvas.hasPointerEvents && cmdList != null && MainCanvas.isIdle()) {
            for (int idx = 0; idx < cmdList.size(); idx++) {
                MenuItem button;
                button = (MenuItem) cmdList.get(idx);
                button.render(g, button.posX, button.posY);
            }
        }
        if (Hud.coinTileB != null) {
            g.setClip(PopupMenu.contentX, PopupMenu.contentY, PopupMenu.contentWidth, PopupMenu.contentHeight);
            Hud.coinTileB.drawTile(0, infoX, infoY - 10, 0, 3, g);
            MainCanvas.applyCamera(g);
        }
        drawFrameAt(g, cellPositions[0][0] - 2, cellPositions[0][1] - 2, columns, rows);
        GameScreen.player.drawAvatar(g, infoX, infoY, 0, true, true);
        if (BaseScreen.isState((byte) 1)) {
            int sel = spacing;
            ScaledGraphics gr = g;
            EquipTab tab = this;
            gr.setClip(PopupMenu.contentX, PopupMenu.contentY, PopupMenu.contentWidth, PopupMenu.contentHeight);
            // Records the selected cell's corner for onAfterShow, then draws the check sprite and
            // the slot icon there.
            tab.posX = cellPositions[sel][0];
            tab.posY = cellPositions[sel][1];
            gr.drawImage(Hud.checkSprite, tab.posX, tab.posY, 0);
            PopupMenu.drawIcon(gr, sel, tab.posX, tab.posY, PopupMenu.contentY, PopupMenu.contentHeight, tab.cellSize, 0);
            MainCanvas.applyCamera(gr);
        }
        // The detail list is clipped 2 px inside the popup and shifted by the scroll position.
        g.setClip(PopupMenu.popupX + 2, PopupMenu.popupY + 2, PopupMenu.contentWidth - 4, PopupMenu.contentHeight - 4);
        g.translate(0, -scrollBar.position);
        if (selectedItem != null) {
            if (BaseScreen.isState((byte) 1)) {
                drawDetailList(g, selectedItem, infoList, PopupMenu.popupX, PopupMenu.popupY, 0);
            }
        }
    }

    /**
     * Uses the player's name as the title when it is non-empty, then resets the details scroll to
     * the constructor's start value. When MainCanvas.isReady, selects slot 0 and builds buttons
     * only if the active list has entries. Otherwise sets spacing to -1 and clears the buttons and
     * the selected item.
     */
    public final void resetDelay() {
        if (GameScreen.player != null) {
            if (!GameScreen.player.name.equals("")) {
                title = GameScreen.player.name;
            }
        }
        super.resetDelay();

        cmdList.clear();
        EquipTab tab = this;
        int count = Actor.allInfo.size();
        int startY = count * MainCanvas.fontSize - PopupMenu.contentHeight + PopupMenu.gap;
        tab.scrollBar.setPosition(startY);

        prepare();

        if (MainCanvas.isReady()) {
            spacing = 0;
            ItemList list = PlayerCharacter.equipment;
            if (showingAlt) {
                list = PlayerCharacter.fashion;
            }
            if (list.size() > 0) {
                clearTargets(getInstance());
                return;
            }
        } else {
            spacing = -1;
            clearTargets((ItemList) null);
            selectedItem = null;
            return;
        }
    }

    /**
     * Finds the item in the active list whose exp equals spacing, stores it as selectedItem,
     * scrolls to its infoHeight, rebuilds infoList and returns its type-name action list. Each
     * non-matching item visited sets selectedItem to null, so a failed search ends with it null.
     * With no current screen or outside state 1, it returns null and leaves selectedItem as it
     * was.
     */
    private ItemList getInstance() {
        Item item;
        if (MainCanvas.currentScreen != null) {
            if (BaseScreen.isState((byte) 1)) {
                ItemList list = PlayerCharacter.equipment;
                if (showingAlt) {
                    list = PlayerCharacter.fashion;
                }
                if (list.size() <= 0) {
                    selectedItem = null;
                }
                int count = list.size();
                for (int idx = 0; idx < count; idx++) {
                    item = (Item) list.get(idx);
                    if (item != null) {
                        if (item.exp == spacing) {
                            selectedItem = item;
                            scrollTo(selectedItem.infoHeight, 2);
                            ItemList itemList = selectedItem.getItemTypeName(selectedItem.subtype);
                            infoList = Item.buildInfo(selectedItem);
                            return itemList;
                        }
                        selectedItem = null;
                    } else {
                        selectedItem = null;
                    }
                }
                return null;
            }
        }
        return null;
    }

    /**
     * Called after each selection change so the details and buttons follow spacing.
     */
    private void refreshView() {
        prepare();
        clearTargets(getInstance());
    }

    public final void onLeave() {
        super.onLeave();
        // Caps spacing to the last cell before the lookup.
        if (spacing >= cellPositions.length) {
            spacing = cellPositions.length - 1;
        }
        refreshView();
    }

    /**
     * With null, pointer devices get backButton3 alone, laid out at index 0, and key devices get
     * it as the secondary soft key. Otherwise backButton3 is appended to the given list. If that
     * makes it longer than layoutMode, only the close button is offered. Else the list becomes
     * cmdList, and each button is placed by index or mapped to the primary, secondary and tertiary
     * slots.
     */
    public final void clearTargets(ItemList list) {
        primaryButton = null;
        secondaryButton = null;
        cmdList.clear();
        if (list == null) {
            if (MainCanvas.hasPointerEvents) {
                cmdList.add(backButton3);
                for (int idx = 0; idx < cmdList.size(); idx++) {
                    MenuItem button;
                    button = (MenuItem) cmdList.get(idx);
                    if (MainCanvas.hasPointerEvents) {
                        PopupMenu.placeButton(PopupMenu.buttonX,
                                PopupMenu.panelY,
                                PopupMenu.panelWidth,
                                PopupMenu.panelHeight,
                                PopupMenu.popupWidth,
                                button, idx,
                                PopupMenu.layoutMode, cmdList.size());
                    } else {
                        if (idx == 0) {
                            primaryButton = button;
                        }
                        if (idx == 1) {
                            secondaryButton = button;
                        }
                        if (idx == 2) {
                            tertiaryButton = button;
                        }
                    }
                }
            } else {
                secondaryButton = backButton3;
            }
        } else {
            // This appends to the list object the caller passed in.
            list.add(backButton3);
            if (list.size() > PopupMenu.layoutMode) {
                if (MainCanvas.hasPointerEvents) {
                    closeButton = PopupMenu.placeButton(PopupMenu.buttonX,
                            PopupMenu.panelY,
                            PopupMenu.panelWidth,
                            PopupMenu.panelHeight,
                            PopupMenu.popupWidth,
                            closeButton, 1,
                            PopupMenu.layoutMode, 1);
                    cmdList.add(closeButton);
                } else {
                    secondaryButton = closeButton;
                }
            } else {
                cmdList = list;
                for (int idx = 0; idx < cmdList.size(); idx++) {
                    MenuItem button;
                    button = (MenuItem) cmdList.get(idx);
                    if (MainCanvas.hasPointerEvents) {
                        PopupMenu.placeButton(PopupMenu.buttonX,
                                PopupMenu.panelY,
                                PopupMenu.panelWidth,
                                PopupMenu.panelHeight,
                                PopupMenu.popupWidth,
                                button, idx,
                                PopupMenu.layoutMode, cmdList.size());
                    } else {
                        if (idx == 0) {
                            primaryButton = button;
                        }
                        if (idx == 1) {
                            secondaryButton = button;
                        }
                        if (idx == 2) {
                            tertiaryButton = button;
                        }
                    }
                }
            }
        }
    }

    public final void onAfterShow() {
        super.onAfterShow();
        if (selectedItem != null) {
            scrollTo(selectedItem.infoHeight, 2);
        }
        // Passes clampPosition a point beyond the selected cell: posX plus 1.5 cornerSize, and
        // posY plus the check sprite height plus 1.5 cornerSize; e.g. cornerSize 16 adds 24.
        clampPosition(posX + PopupMenu.cornerSize + PopupMenu.cornerSize / 2, posY + GameImage.tileHeightOf(Hud.checkSprite.image) + PopupMenu.cornerSize + PopupMenu.cornerSize / 2);
    }

    public final void onTap(int code, int arg) {
        switch (code) {
            // Flips between equipment and fashion, relabels backButton3 and caps spacing to the
            // compact slot count before refreshing.
            case 4:
                showingAlt = !showingAlt;
                if (showingAlt) {
                    backButton3.text = Strings.altLabel;
                    if (spacing > MyInfoTab.maxItemsCompact - 1) {
                        spacing = MyInfoTab.maxItemsCompact - 1;
                    }
                } else {
                    backButton3.text = Strings.normalLabel;
                }
                refreshView();
                break;
        }
        super.onTap(code, arg);
    }

    public static void cinitclone() {
    }

    /**
     * Drops the shared cell table; the next EquipTab construction refills it.
     */
    public static void clears() {
        cellPositions = null;
    }

    static {
        Static.regClass(22);
        cinitclone();
    }
}

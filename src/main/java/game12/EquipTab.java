/*
 * Shows the player's equipment grid, or the fashion set when showAllItems is toggled, under a
 * drawing of the player, along with coin and gem totals and an item detail pane. The selected slot
 * index lives in unusedInt. Key moves and taps change it, and refreshList then looks for the item
 * whose maxDurability equals that slot. The found item goes into selectedItem with its info list,
 * and its effects plus the title17 toggle become command buttons. Slot pixel positions are
 * computed by the constructor into the static slotPositions table, which the drawing, tap and
 * close code read. The cursor, the detail pane and the item buttons are drawn only while
 * MainScreen state 1 is current.
 */
package game12;

public final class EquipTab extends ListMenu {
    private Item selectedItem;
    private ItemList infoList;
    private ItemList commandList;
    private byte slotsPerRow;
    /**
     * Number of grid rows, rounded up so that a partial last row still counts.
     */
    private byte rowCount;
    private int cursorX;
    private int cursorY;
    private int slotSize;
    private int gridWidth;
    private int listX;
    private int listY;
    /**
     * When true, the fashion list is shown and the usable slots are capped at maxSlotsCompact
     * instead of maxSlots.
     */
    private boolean showAllItems;
    private ScrollBar scrollArea;
    /**
     * Pixel position of each slot as {x, y}, shared by every instance and rebuilt by each
     * constructor.
     */
    private static int[][] slotPositions;
    /**
     * Toggle button appended to every command list; onMove switches its text between the two mode
     * labels.
     */
    public MenuItem title17;
    private boolean locked;
    private byte mode;

    static {
        Static.regClass(22);
        cinitclone();
    }

    public EquipTab(final String title) {
        this.infoList = new ItemList("Tab_Equip vecInfoSS");
        this.commandList = new ItemList("Tab_Equip vecCmd");
        this.showAllItems = false;
        this.locked = false;
        this.mode = 0;
        this.spare = (byte) 6;
        this.label = title;
        this.itemIcon = 1;
        // Slot size is the width of sidebar image 4, the frame that drawFrame lays over each slot.
        this.slotSize = GameImage.getScaledWidth(Sidebar.images[4].image);
        this.unusedInt = 0;
        this.slotsPerRow = ListMenu.columnCount;
        // Ceiling division: 10 slots at 4 per row give 3 rows, and 8 slots give 2.
        this.rowCount = (byte) ((MyInfoTab.maxSlots % this.slotsPerRow == 0) ? (MyInfoTab.maxSlots / this.slotsPerRow) : (MyInfoTab.maxSlots / this.slotsPerRow + 1));
        this.slotPositions = ArrayUtils.newSlotArray(MyInfoTab.maxSlots, 2);
        for (int i = 0; i < this.slotPositions.length; ++i) {
            // The grid is bottom-aligned in the content area. For example, with slotSize 30,
            // spacing 2, 3 rows, contentY 0 and height 200, rows start at y 106, 138 and 170.
            this.slotPositions[i][0] = ListMenu.contentX + ListMenu.cellSpacing + i % this.slotsPerRow * (this.slotSize + ListMenu.cellSpacing);
            this.slotPositions[i][1] = ListMenu.contentY + ListMenu.contentHeight - this.rowCount * (this.slotSize + ListMenu.cellSpacing) + ListMenu.cellSpacing + i / this.slotsPerRow * (this.slotSize + ListMenu.cellSpacing);
        }
        int maxSS = 0;
        // Maximum scroll for the detail pane is one line height per list entry minus the visible
        // height, plus one cell spacing.
        maxSS = Character.listEntries.size() * MainGameScreen.lineHeight - ListMenu.contentHeight + ListMenu.cellSpacing;
        this.scrollArea = new ScrollBar(ListMenu.innerX, ListMenu.innerY, ListMenu.contentWidth, ListMenu.contentHeight, 0, 0, maxSS, true);
        // The grid width uses a fixed 3 px gap per slot and sets the width of the tap region in
        // handleClicks.
        this.gridWidth = this.slotsPerRow * (this.slotSize + 3);
        this.listX = ListMenu.contentX + ListMenu.contentWidth / 2;
        // The player is drawn centred, 10 px above the top slot row but no lower than the middle
        // of the content area.
        this.listY = this.slotPositions[0][1] - 10;
        if (this.listY > ListMenu.contentY + ListMenu.contentHeight / 2) {
            this.listY = ListMenu.contentY + ListMenu.contentHeight / 2;
        }
    }

    @Override
    public final void tick() {
        // The offset is kept from before update, so the idle tick runs only on frames where the
        // scroll did not move, is not pressed and an item is selected.
        final int actualSS = this.scrollArea.offset;
        this.scrollArea.update();
        if (this.scrollArea.offset == actualSS && !this.scrollArea.pressed && this.selectedItem != null) {
            this.tickIdle();
        }
        if (!MainScreen.isStateCurrent((byte) 1)) {
            // Outside state 1 the item buttons are dropped, leaving only what clearReferences
            // builds for null.
            this.clearReferences((ItemList) null);
        }
        if (this.selectedItem != null && MainScreen.isStateCurrent((byte) 1)) {
            // The visible height passed on is the inner height less one line and 5 px.
            this.tickScroll(this.selectedItem.lineHeight, ListMenu.innerHeight - MainGameScreen.lineHeight - 5);
            this.checkOverflow(this.selectedItem);
        }
        super.tick();
    }

    @Override
    public final void handleAction() {
        boolean refresh = false;
        // Column and row of the selected slot in the grid.
        final int x = this.unusedInt % this.slotsPerRow;
        final int y = this.unusedInt / this.slotsPerRow;
        if (MainGameScreen.isDirectionHeld(2)) {
            // Left from column 0 leaves the grid by setting the menu state to 0. The other moves
            // stop at the grid edges, and only one direction is handled per call.
            if (x > 0) {
                --this.unusedInt;
            }
            else {
                MainScreen.setStateIfCurrent((byte) 0);
            }
            MainGameScreen.clearDirection(2);
            refresh = true;
        }
        else if (MainGameScreen.isDirectionHeld(0)) {
            if (x < this.slotsPerRow - 1) {
                ++this.unusedInt;
            }
            MainGameScreen.clearDirection(0);
            refresh = true;
        }
        else if (MainGameScreen.isDirectionHeld(1)) {
            if (y > 0) {
                this.unusedInt -= this.slotsPerRow;
            }
            MainGameScreen.clearDirection(1);
            refresh = true;
        }
        else if (MainGameScreen.isDirectionHeld(3)) {
            if (y < this.rowCount - 1) {
                this.unusedInt += this.slotsPerRow;
            }
            MainGameScreen.clearDirection(3);
            refresh = true;
        }
        byte maxNum = MyInfoTab.maxSlots;
        if (this.showAllItems) {
            maxNum = MyInfoTab.maxSlotsCompact;
        }
        // The index is clamped to the slot count of the current mode. A partial last row needs
        // this: with 10 slots at 4 per row, moving down from slot 7 gives 11, which is clamped to
        // 9.
        if (this.unusedInt > maxNum - 1) {
            this.unusedInt = maxNum - 1;
        }
        if (refresh) {
            this.refreshList();
        }
        super.handleAction();
    }

    @Override
    public final void handleClicks() {
        // Slot taps count only in state 1, inside the grid width, and on a fresh tap.
        if (MainScreen.isStateCurrent((byte) 1) && MainGameScreen.isTapInRect(ListMenu.contentX, ListMenu.contentY, this.gridWidth, ListMenu.contentHeight, 0) && MainGameScreen.tapped[0]) {
            for (int i = 0; i < this.slotPositions.length; ++i) {
                // Each slot is tested as a shadowSize square at its stored position.
                if (MainGameScreen.isTapInRect(this.slotPositions[i][0], this.slotPositions[i][1], ListMenu.shadowSize, ListMenu.shadowSize, 0)) {
                    int idx = i;
                    byte maxNum = MyInfoTab.maxSlots;
                    if (this.showAllItems) {
                        maxNum = MyInfoTab.maxSlotsCompact;
                    }
                    // Slots beyond the current mode's count are ignored, so fashion mode cannot
                    // select slots past maxSlotsCompact.
                    if (idx >= 0 && idx < maxNum) {
                        if (idx != this.unusedInt) {
                            this.unusedInt = idx;
                        }
                        if (!MainScreen.isStateCurrent((byte) 1)) {
                            MainScreen.setStateIfCurrent((byte) 1);
                            this.clearReferences(this.findSelectedCommands());
                        }
                        this.refreshList();
                    }
                }
            }
        }
        if (this.commandList != null) {
            for (int i = 0; i < this.commandList.size(); ++i) {
                MenuItem materialing;
                (materialing = (MenuItem) this.commandList.get(i)).checkClick();
            }
        }
        super.handleClicks();
    }

    /**
     * Draws in three passes: slot backgrounds, then the equipped item icons, then the slot frames
     * on top, so each frame overlaps its icon.
     */
    private void drawFrame(final ScaledGraphics g, final int startX, final int startY, final int cols, final int rows) {
        int w = 0;
        int h = 0;
        // If image 6 is missing, w and h stay 0 and the background bands have no size.
        if (Sidebar.images[6] != null) {
            w = GameImage.getScaledWidth(Sidebar.images[6].image);
            h = GameImage.getScaledHeight(Sidebar.images[6].image);
        }
        for (int y = 0; y < rows; ++y) {
            for (int x = 0; x < cols; ++x) {
                byte itemsNum = MyInfoTab.maxSlots;
                if (this.showAllItems) {
                    itemsNum = MyInfoTab.maxSlotsCompact;
                }
                if (y * cols + x < itemsNum) {
                    final int iX = startX + ListMenu.cellSpacing + x * (this.slotSize + ListMenu.cellSpacing);
                    final int iY = startY + ListMenu.cellSpacing + y * (this.slotSize + ListMenu.cellSpacing);
                    if (this.showAllItems && y * cols + x >= 4) {
                        // Each strip image is cut into maxSlots equal bands, and a slot uses the
                        // band at its index; fashion slots from index 4 on take bands from image
                        // 21, starting again at band 0. For example, h = 300 with 10 slots gives
                        // 30 px bands, so slot 3 starts at y = 90. Bands are positioned by the
                        // slot centre.
                        g.drawRegion(Sidebar.images[21], 0, (y * cols + x - 4) * (h / MyInfoTab.maxSlots), w, h / MyInfoTab.maxSlots, 0, iX + this.slotSize / 2, iY + this.slotSize / 2, 3);
                    }
                    else {
                        g.drawRegion(Sidebar.images[6], 0, (y * cols + x) * (h / MyInfoTab.maxSlots), w, h / MyInfoTab.maxSlots, 0, iX + this.slotSize / 2, iY + this.slotSize / 2, 3);
                    }
                }
            }
        }
        for (int i = 0; i < EquipTab.slotPositions.length; ++i) {
            Object equippedItem = null;
            ItemList target = PlayerCharacter.equipment;
            if (this.showAllItems) {
                target = PlayerCharacter.fashion;
            }
            // An item is drawn at the slot named by its maxDurability, not at its list position.
            if ((equippedItem = target.get(i)) != null) {
                ((Item) equippedItem).drawItem(g, EquipTab.slotPositions[((Item) equippedItem).maxDurability][0], EquipTab.slotPositions[((Item) equippedItem).maxDurability][1], this.slotSize, true, true);
            }
        }
        for (int y2 = 0; y2 < rows; ++y2) {
            for (int x2 = 0; x2 < cols; ++x2) {
                byte itemsNum2 = MyInfoTab.maxSlots;
                if (this.showAllItems) {
                    itemsNum2 = MyInfoTab.maxSlotsCompact;
                }
                if (y2 * cols + x2 < itemsNum2) {
                    final int iX = startX + ListMenu.cellSpacing + x2 * (this.slotSize + ListMenu.cellSpacing);
                    final int iY2 = startY + ListMenu.cellSpacing + y2 * (this.slotSize + ListMenu.cellSpacing);
                    g.drawRegion(Sidebar.images[4], 0, 0, GameImage.getScaledWidth(Sidebar.images[4].image), GameImage.getScaledHeight(Sidebar.images[4].image), 0, iX, iY2, 0);
                }
            }
        }
    }

    @Override
    public final void render(final ScaledGraphics g) {
        super.render(g);
        // The coin total ends 2 px inside the right edge. The gem total is placed left of it by
        // the coin text width, the icon width and 10 px; for example, 30 px of text and a 12 px
        // icon put the gems 52 px further left.
        final String currentCoins = new StringBuffer().append(GameScreen.mainPlayer.coins).toString();
        final int startTop = ListMenu.contentX + ListMenu.contentWidth - 2;
        Sidebar.drawIconLabel(g, currentCoins, Fonts.regular, Sidebar.panelTile22, 1, 0, startTop, ListMenu.contentY + 2, 1, 2, null);
        final String currentGems = new StringBuffer().append(GameScreen.mainPlayer.gems).toString();
        final int startTop2 = startTop - Fonts.regular.stringWidth(currentCoins) - Sidebar.panelTile22.width - 10;
        Sidebar.drawIconLabel(g, currentGems, Fonts.regular, Sidebar.panelTile23, 1, 0, startTop2, ListMenu.contentY + 2, 1, 2, null);
        if (MainGameScreen.pointerEnabled && this.commandList != null && MainGameScreen.noOverlayOpen()) {
            for (int i = 0; i < this.commandList.size(); ++i) {
                MenuItem materialing;
                (materialing = (MenuItem) this.commandList.get(i)).draw(g, materialing.posX, materialing.posY);
            }
        }
        if (Sidebar.panelTile21 != null) {
            g.setClip(ListMenu.contentX, ListMenu.contentY, ListMenu.contentWidth, ListMenu.contentHeight);
            // The backdrop tile behind the player is drawn 10 px above the player's position and
            // clipped to the content area.
            Sidebar.panelTile21.drawTile(0, this.listX, this.listY - 10, 0, 3, g);
            MainGameScreen.applyCamera(g);
        }
        this.drawFrame(g, EquipTab.slotPositions[0][0] - 2, EquipTab.slotPositions[0][1] - 2, this.slotsPerRow, this.rowCount);
        GameScreen.mainPlayer.drawAt(g, this.listX, this.listY, 0, true, true);
        // In state 1 the cursor image and marker are drawn on the selected slot, and the cursor
        // position is kept for onActivate.
        if (MainScreen.isStateCurrent((byte) 1)) {
            final int selected = this.unusedInt;
            final ScaledGraphics g2 = g;
            final EquipTab equipTab = this;
            g2.setClip(ListMenu.contentX, ListMenu.contentY, ListMenu.contentWidth, ListMenu.contentHeight);
            equipTab.cursorX = EquipTab.slotPositions[selected][0];
            equipTab.cursorY = EquipTab.slotPositions[selected][1];
            g2.drawImage(Sidebar.slotImageD, equipTab.cursorX, equipTab.cursorY, 0);
            ListMenu.drawMarker(g2, selected, equipTab.cursorX, equipTab.cursorY, ListMenu.contentY, ListMenu.contentHeight, equipTab.slotSize, 0);
            MainGameScreen.applyCamera(g2);
        }
        // The detail pane is clipped 2 px inside the inner area and shifted by the pane's scroll
        // offset.
        g.setClip(ListMenu.innerX + 2, ListMenu.innerY + 2, ListMenu.contentWidth - 4, ListMenu.contentHeight - 4);
        g.translate(0, -this.scrollArea.offset);
        if (this.selectedItem != null && MainScreen.isStateCurrent((byte) 1)) {
            this.drawSlotDetail(g, this.selectedItem, this.infoList, ListMenu.innerX, ListMenu.innerY, 0);
        }
    }

    @Override
    public final void resetTimer() {
        // The tab title becomes the player's name when one is set.
        if (GameScreen.mainPlayer != null && !GameScreen.mainPlayer.name.equals("")) {
            this.label = GameScreen.mainPlayer.name;
        }
        super.resetTimer();
        this.commandList.clear();
        int maxSS = 0;
        final int itemsToBeListed = Character.listEntries.size();
        final EquipTab equipTab2 = this;
        // The maximum scroll is recomputed because the number of list entries may have changed
        // since construction.
        maxSS = itemsToBeListed * MainGameScreen.lineHeight - ListMenu.contentHeight + ListMenu.cellSpacing;
        equipTab2.scrollArea.setMaxScroll(maxSS);
        this.resetState();
        // When input can be handled, selection starts at slot 0 and buttons are built only if the
        // list has items; otherwise there is no selection (-1), no item and no item buttons.
        if (MainGameScreen.canHandleInput()) {
            this.unusedInt = 0;
            ItemList target = PlayerCharacter.equipment;
            if (this.showAllItems) {
                target = PlayerCharacter.fashion;
            }
            if (target.size() > 0) {
                this.clearReferences(this.findSelectedCommands());
            }
        }
        else {
            this.unusedInt = -1;
            this.clearReferences((ItemList) null);
            this.selectedItem = null;
        }
    }

    /**
     * Returns null unless a screen is active and state 1 is current. Every entry that does not
     * match resets selectedItem, so when no item sits in the selected slot, or the list is empty,
     * selectedItem ends up null and null is returned. On a match the detail pane scrolls to the
     * item and its info list is built. The effects for its subKind are then returned.
     */
    private ItemList findSelectedCommands() {
        ItemList command = null;
        if (MainGameScreen.activeScreen != null && MainScreen.isStateCurrent((byte) 1)) {
            ItemList target = PlayerCharacter.equipment;
            if (this.showAllItems) {
                target = PlayerCharacter.fashion;
            }
            if (target.size() <= 0) {
                this.selectedItem = null;
            }
            for (int size = target.size(), i = 0; i < size; ++i) {
                Item thisItem;
                if ((thisItem = (Item) target.get(i)) != null) {
                    if (thisItem.maxDurability == this.unusedInt) {
                        this.selectedItem = thisItem;
                        this.scrollTo(this.selectedItem.lineHeight, 2);
                        command = this.selectedItem.getEffects(this.selectedItem.subKind);
                        this.infoList = Item.buildInfoList(this.selectedItem);
                        return command;
                    }
                    this.selectedItem = null;
                }
                else {
                    this.selectedItem = null;
                }
            }
        }
        return command;
    }

    private void refreshList() {
        // The state is reset before the lookup, so the buttons are rebuilt from a fresh state.
        this.resetState();
        this.clearReferences(this.findSelectedCommands());
    }

    @Override
    public final void onClose() {
        super.onClose();
        // Keeps the selection within the slot table before refreshing.
        if (this.unusedInt >= EquipTab.slotPositions.length) {
            this.unusedInt = EquipTab.slotPositions.length - 1;
        }
        this.refreshList();
    }

    @Override
    public final void clearReferences(final ItemList newCommands) {
        this.firstButton = null;
        this.secondButton = null;
        this.commandList.clear();
        if (newCommands == null) {
            if (MainGameScreen.pointerEnabled) {
                this.commandList.add(this.title17);
                for (int i = 0; i < this.commandList.size(); ++i) {
                    final MenuItem materialing = (MenuItem) this.commandList.get(i);
                    if (MainGameScreen.pointerEnabled) {
                        ListMenu.layoutButton(ListMenu.panelX, ListMenu.panelY, ListMenu.panelWidth, ListMenu.panelHeight, ListMenu.innerWidth, materialing, i, ListMenu.layoutColumns, this.commandList.size());
                    }
                    else {
                        if (i == 0) {
                            this.firstButton = materialing;
                        }
                        if (i == 1) {
                            this.secondButton = materialing;
                        }
                        if (i == 2) {
                            this.thirdButton = materialing;
                        }
                    }
                }
            }
            else {
                this.secondButton = this.title17;
            }
        }
        else {
            newCommands.add(this.title17);
            if (newCommands.size() <= ListMenu.layoutColumns) {
                this.commandList = newCommands;
                for (int j = 0; j < this.commandList.size(); ++j) {
                    final MenuItem materialing = (MenuItem) this.commandList.get(j);
                    if (MainGameScreen.pointerEnabled) {
                        ListMenu.layoutButton(ListMenu.panelX, ListMenu.panelY, ListMenu.panelWidth, ListMenu.panelHeight, ListMenu.innerWidth, materialing, j, ListMenu.layoutColumns, this.commandList.size());
                    }
                    else {
                        if (j == 0) {
                            this.firstButton = materialing;
                        }
                        if (j == 1) {
                            this.secondButton = materialing;
                        }
                        if (j == 2) {
                            this.thirdButton = materialing;
                        }
                    }
                }
            }
            else if (MainGameScreen.pointerEnabled) {
                this.closeButton = ListMenu.layoutButton(ListMenu.panelX, ListMenu.panelY, ListMenu.panelWidth, ListMenu.panelHeight, ListMenu.innerWidth, this.closeButton, 1, ListMenu.layoutColumns, 1);
                this.commandList.add(this.closeButton);
            }
            else {
                this.secondButton = this.closeButton;
            }
        }
    }

    @Override
    public final void onActivate() {
        super.onActivate();
        // Scrolls the pane back to the selected item, then clamps using a point 1.5 shadow sizes
        // right of the cursor and 1.5 shadow sizes below the cursor image.
        if (this.selectedItem != null) {
            this.scrollTo(this.selectedItem.lineHeight, 2);
        }
        this.clampPosition(this.cursorX + ListMenu.shadowSize + ListMenu.shadowSize / 2, this.cursorY + GameImage.getScaledHeight(Sidebar.slotImageD.image) + ListMenu.shadowSize + ListMenu.shadowSize / 2);
    }

    @Override
    public final void onMove(final int actX, final int actY) {
        switch (actX) {
            case 4: {
                // Action 4 switches between equipment and fashion. Entering fashion mode pulls the
                // selection back inside the compact slot count, and the toggle text and buttons
                // are refreshed for the new list.
                this.showAllItems = !this.showAllItems;
                if (this.showAllItems) {
                    this.title17.text = Strings.bd;
                    if (this.unusedInt > MyInfoTab.maxSlotsCompact - 1) {
                        this.unusedInt = MyInfoTab.maxSlotsCompact - 1;
                    }
                }
                else {
                    this.title17.text = Strings.L;
                }
                this.refreshList();
                break;
            }
        }
        super.onMove(actX, actY);
    }

    public static void cinitclone() {
    }

    public static void clears() {
        // Drops the shared position table; the next EquipTab constructor builds it again.
        EquipTab.slotPositions = null;
    }
}

/*
 * Shows the player's equipment tab: a grid of equip or fashion slots, a few resist values under
 * the player figure, and a scrollable list of every stat entry. Small screens show only the stat
 * list. Focus is a MainScreen state: 0 is the tab list, 1 is the slot grid and 2 is the stat list.
 * handleInput (keys) and updateWidgets (touch) move cursorIndex and scrollIndex. refreshSelection
 * then turns the focused slot into selectedItem and a button set through collectSelection and
 * clearRefs. The static slot ids and counts are filled by cinitclone and must be set before the
 * constructor, because it lays out slotPositions and listPositions from them.
 */
package game5;

public final class MyInfoTab extends ChoiceMenu
{
    /**
     * Ids of the resist entries. fillSlots makes one Cell per id, isSlotId tests membership, and
     * the constructor sizes listPositions from its length. cinitclone sets it to four ids.
     */
    private static byte[] slotIds;

    /**
     * Scrolls the stat list. Its maximum is content height minus visible height plus gap,
     * recomputed in resetTimer from the current list size.
     */
    private ScrollBar scrollPane;

    /**
     * Row of the stat list that has the key cursor. The key and tap handlers keep it within the
     * list's size.
     */
    private byte scrollIndex;

    /**
     * Item equipped in the slot under cursorIndex, or null. collectSelection sets it, and a touch
     * on the stat list clears it.
     */
    private Item selectedItem;

    /**
     * Detail lines for selectedItem, built by Item.buildInfo and drawn by renderEntry.
     */
    private ObjectList infoItems = new ObjectList("Tab_MyInfo vecInfoSS");

    /**
     * Buttons shown for the current focus. clearRefs either refills this list or replaces it with
     * the list it is given.
     */
    private ObjectList commands = new ObjectList("Tab_MyInfo vecCmd");

    /**
     * Grid shape: rows equals ChoiceMenu.paddingY and columns is maxSlots divided by rows, rounded
     * up.
     */
    private byte columns;

    private byte rows;

    /**
     * Slot count in equip mode. drawFrame also uses it to cut the frame strip images into one band
     * per slot.
     */
    public static byte maxSlots;

    /**
     * Slot count reachable while compactMode shows the fashion list.
     */
    public static byte maxSlotsLocked;

    /**
     * Corner of the highlighted slot, stored by renderOverlay each frame it draws the highlight.
     */
    private int itemX;

    private int itemY;

    /**
     * Slot edge length, taken from the width of frame icon 4.
     */
    private int itemSize;

    /**
     * Width of the slot grid area, columns * (itemSize + 3). rightWidth is the rest of the frame,
     * and touches there go to the stat list.
     */
    private int leftWidth;

    private int rightWidth;

    /**
     * Horizontal middle of the right area, where the ribbon and the player figure are drawn.
     */
    private int centerX;

    /**
     * Vertical anchor of the player figure: 5 px above baseY, but no lower than the middle of the
     * frame.
     */
    private int infoY;

    /**
     * Top of the resist value rows. Each pair of resist ids takes one tabHeight row up from the
     * frame bottom.
     */
    private int baseY;

    /**
     * Top-left screen corner of each slot, indexed by slot number, which is the value items carry
     * in extra.
     */
    private static int[][] slotPositions;

    /**
     * Draw point of each resist value, two values per row.
     */
    private static int[][] listPositions;

    /**
     * Buttons created in createButtons with click ids 2 and 3. onClick turns these ids into
     * unequip requests for selectedItem.
     */
    public MenuItem infoButton;

    public MenuItem cmdButton;

    /**
     * Click id 4 switches compactMode. clearRefs appends it to every button set it builds.
     */
    private MenuItem viewToggleButton;

    /**
     * When true, the grid shows Player.fashion with maxSlotsLocked slots instead of Player.equip
     * with maxSlots.
     */
    private boolean compactMode = false;

    /**
     * Set whenever the stat list cursor or touch moves. updateTimer counts flashTimer up to
     * ChoiceMenu.openDelay and then clears both.
     */
    private boolean scrollFlash = false;

    private byte flashTimer = 0;

    public MyInfoTab(String pLabel)
    {
        kind = 2;
        label = pLabel;
        iconIndex = 1;

        itemSize = GameImage.widthOf(Overlay.frameIcons[4].image);

        cursorIndex = 0;
        rows = ChoiceMenu.paddingY;
        // Ceiling division: maxSlots 8 with rows 3 gives 8 / 3 = 2, remainder 2, so 3 columns.
        columns = ((byte)(maxSlots % rows == 0 ? maxSlots / rows : maxSlots / rows + 1));
        slotPositions = GridFactory.newGrid(maxSlots, 2);
        for (int i = 0; i < slotPositions.length; i++) {
            // Slot i sits at column i % columns and row i / columns, stepping itemSize + gap each
            // way. With 4 columns, slot 5 is column 1, row 1.
            slotPositions[i][0] = (ChoiceMenu.frameX + ChoiceMenu.gap + i % columns * (itemSize + ChoiceMenu.gap));
            slotPositions[i][1] = (ChoiceMenu.frameY + ChoiceMenu.gap + i / columns * (itemSize + ChoiceMenu.gap));
        }
        int count;
        // Largest scroll offset: full list height minus visible frame height plus gap. It is
        // negative when the list fits.
        int max = (count = Creature.vecAllInfo.size()) * GameCanvas.tabHeight - ChoiceMenu.frameHeight + ChoiceMenu.gap;

        // On large screens the list lives in the inner area beside the grid. On small screens it
        // fills the whole frame.
        if (!GameCanvas.smallScreen) {
            scrollPane = new ScrollBar(ChoiceMenu.innerX, ChoiceMenu.innerY, ChoiceMenu.frameWidth, ChoiceMenu.frameHeight, 0, 0, max, true);
        }
        else {
            scrollPane = new ScrollBar(ChoiceMenu.frameX, ChoiceMenu.frameY, ChoiceMenu.frameWidth, ChoiceMenu.frameHeight, 0, 0, max, true);
        }

        leftWidth = columns * (itemSize + 3);
        rightWidth = ChoiceMenu.frameWidth - leftWidth;

        listPositions = GridFactory.newGrid(slotIds.length, 2);
        // Rows needed for the resist values at two per row, rounded up: 4 ids give 2 rows, and 5
        // would give 3.
        int half = slotIds.length % 2 == 0 ? slotIds.length / 2 : slotIds.length / 2 + 1;
        baseY = (ChoiceMenu.frameY + ChoiceMenu.frameHeight - (byte)half * GameCanvas.tabHeight);
        centerX = (ChoiceMenu.frameX + leftWidth + rightWidth / 2);
        infoY = (baseY - 5);
        if (infoY > ChoiceMenu.frameY + ChoiceMenu.frameHeight / 2)
            infoY = (ChoiceMenu.frameY + ChoiceMenu.frameHeight / 2);
        for (int i = 0; i < listPositions.length; i++) {
            // The two columns sit at the quarter points of the right area, 3 px left. Column 0 is
            // at centerX - rightWidth/4 - 3, and column 1 is rightWidth/2 further right.
            listPositions[i][0] = (centerX - rightWidth / 4 + i % 2 * (rightWidth / 2) - 3);
            listPositions[i][1] = (baseY + i / 2 * GameCanvas.tabHeight);
        }
    }

    /**
     * Linear search of slotIds for the given id.
     */
    public static boolean isSlotId(int pElementId)
    {
        for (int j = 0; j < slotIds.length; j++) {
            if (pElementId == slotIds[j])
                return true;
        }
        return false;
    }

    /**
     * Resets vecAllInfoResist to one zero-valued Cell per slot id, in slotIds order.
     * paintSlotItems reads listPositions by list index, so this list should hold no more entries
     * than slotIds.
     */
    public static void fillSlots()
    {
        Creature.vecAllInfoResist.clear();
        for (int j = 0; j < slotIds.length; j++) {
            Cell cell = new Cell(slotIds[j], (short)0, (short)0, (short)0);
            Creature.vecAllInfoResist.add(cell);
        }
    }

    /**
     * Finds the cell whose id (x) matches and swaps in the new one, appended at the end. The
     * list's order changes, which instance() restores by sorting on id. An id with no match adds
     * nothing.
     */
    public static void replaceSlot(Cell pNewCell)
    {
        for (int i = 0; i < Creature.vecAllInfoResist.size(); i++) {
            Cell oldCell = (Cell)Creature.vecAllInfoResist.get(i);
            if (pNewCell.x == oldCell.x) {
                Creature.vecAllInfoResist.remove(oldCell);
                Creature.vecAllInfoResist.add(pNewCell);
            }
        }
    }

    // selection sort of the resist entries by their id
    public static void instance()
    {
        int count = Creature.vecAllInfoResist.size();
        for (int i = 0; i < count - 1; i++) {
            int min = i;

            for (int j = i + 1; j < count; j++) {
                Cell candidate = (Cell)Creature.vecAllInfoResist.get(j);
                Cell smallest = (Cell)Creature.vecAllInfoResist.get(min);
                if (candidate.x < smallest.x) {
                    min = j;
                }
            }
            if (min != i) {
                ObjectList list = Creature.vecAllInfoResist;

                Object temp = list.get(min);
                // ObjectList.set takes the value first and the index second. The entry at min is
                // saved in temp before its place is overwritten.
                list.set(list.get(i), min);
                list.set(temp, i);
            }
        }
    }

    public final void updateTimer() {
        // Compares the scroll offset before and after settle. When the list has stopped moving, no
        // drag is active and an item is selected, tickClose runs.
        int oldOffset = scrollPane.position;
        scrollPane.settle();
        if ((scrollPane.position == oldOffset) && (!scrollPane.active) && (selectedItem != null)) {
            tickClose();
        }
        // This runs every tick while focus is off the slots, so the button set stays cut down to
        // the mode toggle.
        if (!MainScreen.isState((byte)1)) {
            clearRefs(null);
        }
        if (scrollFlash) {
            flashTimer = ((byte)(flashTimer + 1));
            if (flashTimer >= ChoiceMenu.openDelay) {
                scrollFlash = false;
                flashTimer = 0;
            }
        }
        if ((selectedItem != null) && (MainScreen.isState((byte)1))) {
            // Keeps the selected item's detail panel scrolled inside the inner height, less one
            // row and 5 px.
            updateAutoScrollY(selectedItem.infoListHeight, ChoiceMenu.innerHeight - GameCanvas.tabHeight - 5);
            updateAutoScrollX(selectedItem);
        }
        super.updateTimer();
    }

    public final void handleInput()
    {
        // Set to 1 when any direction was handled in the slot grid, so refreshSelection rebuilds
        // the selection once per press.
        int selectedType = 0;
        if (!GameCanvas.smallScreen) {
            int col;
            int row;
            if (MainScreen.isState((byte)1))
            {
                // cursorIndex is the selected slot index, read as a row and column of the grid.
                row = cursorIndex / columns;
                col = cursorIndex % columns;

                // Left from the first column moves focus back to the tab list (state 0). Right
                // from the last column, or from the last slot, moves it to the stat list (state 2).
                if (GameCanvas.isDirectionHeld(2)) {
                    if (col > 0) {
                        cursorIndex -= 1;
                    }
                    else {
                        MainScreen.setState((byte)0);
                    }
                    selectedType = 1;
                    GameCanvas.clearDirection(2);
                }
                else if (GameCanvas.isDirectionHeld(0)) {
                    // The bound is the slot count of the current mode. With 8 slots and 4 columns,
                    // cursor 3 is in the last column, so Right moves focus to the stat list.
                    if (col < columns - 1 && cursorIndex + 1 < (compactMode ? maxSlotsLocked : maxSlots)) {
                        cursorIndex += 1;
                    }
                    else {
                        MainScreen.setState((byte)2);
                    }
                    selectedType = 1;
                    GameCanvas.clearDirection(0);
                }
                else if (GameCanvas.isDirectionHeld(1)) {
                    // Up on the top row does nothing, and the grid never wraps.
                    if (row > 0) {
                        cursorIndex -= columns;
                    }
                    selectedType = 1;
                    GameCanvas.clearDirection(1);
                }
                else if (GameCanvas.isDirectionHeld(3))
                {
                    // Stays put when the slot below lies past the last slot of a partial row.
                    if (row < rows - 1 && cursorIndex + columns < (compactMode ? maxSlotsLocked : maxSlots)) {
                        cursorIndex += columns;
                    }
                    selectedType = 1;
                    GameCanvas.clearDirection(3);
                }

                if (selectedType != 0)
                    refreshSelection();
            }
            else if (MainScreen.isState((byte)2)) {
                if (GameCanvas.isDirectionHeld(2)) {
                    MainScreen.setState((byte)1);
                    GameCanvas.clearDirection(2);
                }

                if (GameCanvas.isDirectionHeld(1)) {
                    scrollIndex = ((byte)(scrollIndex - 1));
                    if (scrollIndex < 0) {
                        scrollIndex = 0;
                    }
                    // Centres the cursor row in the frame. With tabHeight 20 and frameHeight 120,
                    // row 6 gives 120 - 60 = 60.
                    scrollPane.setValue(scrollIndex * GameCanvas.tabHeight - ChoiceMenu.frameHeight / 2);
                    scrollFlash = true;
                    GameCanvas.clearDirection(1);
                }
                else if (GameCanvas.isDirectionHeld(3)) {
                    scrollIndex += 1;
                    // Clamped to the last entry of vecAllInfo.
                    if (scrollIndex > Creature.vecAllInfo.size() - 1) {
                        scrollIndex = ((byte)(Creature.vecAllInfo.size() - 1));
                    }
                    scrollPane.setValue(scrollIndex * GameCanvas.tabHeight - ChoiceMenu.frameHeight / 2);
                    scrollFlash = true;
                    GameCanvas.clearDirection(3);
                }
            }
        }
        else
        {
            // Small screens have no slot grid, so Left goes straight to the tab list and Up/Down
            // work as in the stat list state.
            if (GameCanvas.isDirectionHeld(2)) {
                MainScreen.setState((byte)0);
                GameCanvas.clearDirection(2);
            }

            if (GameCanvas.isDirectionHeld(1)) {
                scrollIndex = ((byte)(scrollIndex - 1));
                if (scrollIndex < 0) {
                    scrollIndex = 0;
                }
                scrollPane.setValue(scrollIndex * GameCanvas.tabHeight - ChoiceMenu.frameHeight / 2);
                scrollFlash = true;
                GameCanvas.clearDirection(1);
            }
            else if (GameCanvas.isDirectionHeld(3)) {
                scrollIndex += 1;
                if (scrollIndex > Creature.vecAllInfo.size() - 1) {
                    scrollIndex = ((byte)(Creature.vecAllInfo.size() - 1));
                }
                scrollPane.setValue(scrollIndex * GameCanvas.tabHeight - ChoiceMenu.frameHeight / 2);
                scrollFlash = true;
                GameCanvas.clearDirection(3);
            }

        }

        super.handleInput();
    }

    public final void updateWidgets()
    {
        if (!GameCanvas.smallScreen)
        {
            // A tap inside the grid area is tested against each slot's square, textSize on a side,
            // from its corner.
            if ((GameCanvas.isTapInRegion(ChoiceMenu.frameX, ChoiceMenu.frameY, leftWidth, ChoiceMenu.frameHeight, 0)) && (GameCanvas.pointerTapped[0]))
            {
                for (int i = 0; i < slotPositions.length; i++) {
                    if (GameCanvas.isTapInRegion(slotPositions[i][0], slotPositions[i][1], ChoiceMenu.textSize, ChoiceMenu.textSize, 0))
                    {
                        byte limit;
                        // Slots past the current mode's count are ignored, so in compact mode a
                        // tap on slot 6 does nothing.
                        if (i >= 0 && i < (limit = compactMode ? maxSlotsLocked : maxSlots))
                        {
                            if (i != cursorIndex)
                                cursorIndex = i;
                            // A tap from the tab list or the attribute list moves the focus to
                            // the slots.
                            if (!MainScreen.isState((byte)1))
                            {
                                MainScreen.setState((byte)1);
                                clearRefs(collectSelection());
                            }
                            // The selection is rebuilt on every slot tap, even when the slot is
                            // already current.
                            refreshSelection();
                        }
                    }
                }
            }

            // A touch or drag on the right side gives focus to the stat list. It also drops
            // selectedItem, which stops the detail panel and its auto-scroll.
            if ((GameCanvas.isTouchInRegion(ChoiceMenu.frameX + leftWidth, ChoiceMenu.frameY, ChoiceMenu.frameWidth - leftWidth, ChoiceMenu.frameHeight, 0)) && ((GameCanvas.pointerTapped[0]) || (GameCanvas.pointerMoved[0])) && (!MainScreen.isState((byte)2)))
            {
                MainScreen.setState((byte)2);
                selectedItem = null;
            }

            // Only while no item is selected. The tapped row is (touchY - innerY + scroll offset)
            // / tabHeight: touchY 150, innerY 50, offset 40 and tabHeight 20 give row 7.
            if ((selectedItem == null) && (GameCanvas.isTouchInRegion(ChoiceMenu.innerX, ChoiceMenu.innerY, ChoiceMenu.frameWidth, ChoiceMenu.frameHeight, 0)) && ((GameCanvas.pointerTapped[0]) || (GameCanvas.pointerMoved[0])))
            {
                int index;
                if (!MainScreen.isState((byte)2)) {
                    MainScreen.setState((byte)2);
                }
                if (GameCanvas.pointerTapped[0]) {
                    int itemCount = Creature.vecAllInfo.size();
                    if ((((index = (GameCanvas.touchY[0] - ChoiceMenu.innerY + scrollPane.position) / GameCanvas.tabHeight) >= 0) && (index < itemCount)) &&
                            (scrollIndex != index)) {
                        scrollIndex = ((byte)index);
                    }
                }
                scrollFlash = true;
            }

            // The scroll bar follows drags only while the stat list has focus.
            if (MainScreen.isState((byte)2)) {
                scrollPane.update();
            }
        }
        else
        {
            // Same row hit test as above, measured from frameY because the list fills the frame
            // here.
            if ((GameCanvas.isTouchInRegion(ChoiceMenu.frameX, ChoiceMenu.frameY, ChoiceMenu.frameWidth, ChoiceMenu.frameHeight, 0)) && ((GameCanvas.pointerTapped[0]) || (GameCanvas.pointerMoved[0])))
            {
                if (!MainScreen.isState((byte)2)) {
                    MainScreen.setState((byte)2);
                }
                int index;
                if (GameCanvas.pointerTapped[0]) {
                    int itemCount = Creature.vecAllInfo.size();
                    if ((((index = (GameCanvas.touchY[0] - ChoiceMenu.frameY + scrollPane.position) / GameCanvas.tabHeight) >= 0) && (index < itemCount)) &&
                            (scrollIndex != index)) {
                        scrollIndex = ((byte)index);
                    }
                }
                scrollFlash = true;
            }
            if (MainScreen.isState((byte)2)) {
                scrollPane.update();
            }
        }
        // Each visible button gets its touch handling every frame.
        if (commands != null) {
            for (int i = 0; i < commands.size(); i++) {
                ((MenuItem)commands.get(i)).handleInput();
            }
        }
        super.updateWidgets();
    }

    /**
     * Draws the grid in three passes: slot backgrounds, then equipped items, then the frame icon,
     * so frames lie over items. Only cells below the current mode's slot count are drawn, leaving
     * a partial last row empty.
     */
    private void drawFrame(ScaledGraphics graphics, int pOffsetX, int pOffsetY, int pCols, int pRows) {
        int imgWidth = 0;
        int imgHeight = 0;

        // Both sizes stay 0 when frame icon 6 is missing, and then the background regions are
        // empty.
        if (Overlay.frameIcons[6] != null) {
            imgWidth = GameImage.widthOf(Overlay.frameIcons[6].image);
            imgHeight = GameImage.heightOf(Overlay.frameIcons[6].image);
        }

        for (int i = 0; i < pRows; i++) {
            for (int j = 0; j < pCols; j++) {
                byte limit;
                if (i * pCols + j < (limit = compactMode ? maxSlotsLocked : maxSlots))
                {
                    int x = pOffsetX + ChoiceMenu.gap + j * (itemSize + ChoiceMenu.gap);
                    int y = pOffsetY + ChoiceMenu.gap + i * (itemSize + ChoiceMenu.gap);
                    // Compact mode draws slots 4 and up from strip icon 21, starting its bands at
                    // 0. Each band is imgHeight / maxSlots tall, measured on icon 6: with height
                    // 160 and 8 slots, compact slot 5 reads the 20 px band at y 20.
                    if ((compactMode) && (i * pCols + j >= 4)) {
                        graphics.drawRegion(Overlay.frameIcons[21], 0, (i * pCols + j - 4) * (imgHeight / maxSlots), imgWidth, imgHeight / maxSlots, 0, x + itemSize / 2, y + itemSize / 2, 3);
                    }
                    else {
                        // Each region is drawn at the slot's centre point, x + itemSize / 2 and y
                        // + itemSize / 2.
                        graphics.drawRegion(Overlay.frameIcons[6], 0, (i * pCols + j) * (imgHeight / maxSlots), imgWidth, imgHeight / maxSlots, 0, x + itemSize / 2, y + itemSize / 2, 3);
                    }
                }
            }
        }

        for (int i = 0; i < slotPositions.length; i++) {
            ObjectList equipedItems = Player.equip;
            if (compactMode) {
                equipedItems = Player.fashion;
            }
            Item item;
            // An item is placed by its extra value, not by its position in the list.
            if ((item = (Item)equipedItems.get(i)) != null) {
                item.draw(graphics, slotPositions[item.extra][0], slotPositions[item.extra][1], itemSize, true, true);
            }
        }

        for (int i = 0; i < pRows; i++) {
            for (int j = 0; j < pCols; j++) {
                byte limit;
                if (i * pCols + j < (limit = compactMode ? maxSlotsLocked : maxSlots))
                {
                    int x = pOffsetX + ChoiceMenu.gap + j * (itemSize + ChoiceMenu.gap);
                    int y = pOffsetY + ChoiceMenu.gap + i * (itemSize + ChoiceMenu.gap);
                    // The whole frame icon 4 is drawn at each slot's top-left corner.
                    graphics.drawRegion(Overlay.frameIcons[4], 0, 0, GameImage.widthOf(Overlay.frameIcons[4].image), GameImage.heightOf(Overlay.frameIcons[4].image), 0, x, y, 0);
                }
            }
        }
    }

    public final void renderOverlay(ScaledGraphics graphics) {
        super.renderOverlay(graphics);
        String name;
        int x;
        int y;
        if (!GameCanvas.smallScreen) {
            // Large screens show the gold balance at the top right and the gem balance to its
            // left. The gap between them is the gold text width plus one wreath frame plus 10 px.
            name = "" + Player.goldBalance;
            x = ChoiceMenu.frameX + ChoiceMenu.frameWidth - 2;
            y = ChoiceMenu.frameY + 2;
            Overlay.drawIconLabel(graphics, name, Font.defaultFont, Overlay.wreathSprites, 1, 0, x, y, 1, 2, null);
            int goldX;
            String gold = "" + Player.gemBalance;

            goldX = x - Font.defaultFont.stringWidth(name) - Overlay.wreathSprites.frameWidth - 10;
            Overlay.drawIconLabel(graphics, gold, Font.defaultFont, Overlay.lockSprites, 1, 0, goldX, y, 1, 2, null);
        }

        // Touch buttons are drawn only with a pointer and while no dialog is open.
        if ((GameCanvas.hasPointer) && (commands != null) && (GameCanvas.isNoDialogOpen())) {
            for (int i = 0; i < commands.size(); i++) {
                MenuItem item;
                (item = (MenuItem)commands.get(i)).render(graphics, item.posX, item.posY);
            }
        }

        if (!GameCanvas.smallScreen) {
            if (Overlay.ribbonSprites != null) {
                graphics.setClip(ChoiceMenu.frameX, ChoiceMenu.frameY, ChoiceMenu.frameWidth, ChoiceMenu.frameHeight);
                Overlay.ribbonSprites.drawFrame(0, centerX, infoY - 10, 0, 3, graphics);
                GameCanvas.applyCamera(graphics);
            }

            // The grid origin is 2 px up and left of the first slot's corner.
            drawFrame(graphics, slotPositions[0][0] - 2, slotPositions[0][1] - 2, columns, rows);

            Overlay.drawTab(graphics, ChoiceMenu.innerX, ChoiceMenu.innerY, ChoiceMenu.innerWidth, ChoiceMenu.innerHeight, 1, ChoiceMenu.paddingY, ChoiceMenu.textSize + ChoiceMenu.gap, true);

            WorldScreen.player.drawAtFrame(graphics, centerX, infoY, 0, true, true);

            graphics.setClip(ChoiceMenu.frameX, ChoiceMenu.frameY + 2, ChoiceMenu.frameWidth, ChoiceMenu.frameHeight - 2);
            paintSlotItems(graphics);
            GameCanvas.applyCamera(graphics);

            if (MainScreen.isState((byte)1)) {
                int selected;
                // resetTimer sets cursorIndex to -1 when input is not ready, which skips the
                // highlight.
                if ((selected = cursorIndex) >= 0) {
                    graphics.setClip(ChoiceMenu.frameX, ChoiceMenu.frameY, ChoiceMenu.frameWidth, ChoiceMenu.frameHeight);
                    itemX = slotPositions[selected][0];
                    itemY = slotPositions[selected][1];
                    graphics.drawImage(Overlay.headerIcon, itemX, itemY, 0);
                    ChoiceMenu.drawMarker(graphics, selected, itemX, itemY, ChoiceMenu.frameY, ChoiceMenu.frameHeight, itemSize, 0);
                    GameCanvas.applyCamera(graphics);
                }
            }

            graphics.setClip(ChoiceMenu.innerX, ChoiceMenu.innerY + 2, ChoiceMenu.innerWidth, ChoiceMenu.frameHeight - 2);
            // Shifts drawing up by the scroll offset, so paintInfoList can lay rows out from the
            // list top.
            graphics.translate(0, -scrollPane.position);
            paintInfoList(graphics, ChoiceMenu.innerX + 2, ChoiceMenu.innerY + 2, ChoiceMenu.innerWidth - 1);
            // The detail entry of the selected item is drawn over the list only while the slots
            // have focus.
            if ((selectedItem != null) && (MainScreen.isState((byte)1))) {
                renderEntry(graphics, selectedItem, infoItems, ChoiceMenu.innerX, ChoiceMenu.innerY, 0);
            }
            GameCanvas.applyCamera(graphics);
        }
        else {
            graphics.setClip(ChoiceMenu.frameX + 1, ChoiceMenu.frameY + 2, ChoiceMenu.frameWidth - 2, ChoiceMenu.frameHeight - 4);
            graphics.translate(0, -scrollPane.position);
            paintInfoList(graphics, ChoiceMenu.frameX + 2, ChoiceMenu.frameY + 2, ChoiceMenu.frameWidth - 1);
            GameCanvas.applyCamera(graphics);
        }
    }

    private static void paintSlotItems(ScaledGraphics graphics) {
        for (int i = 0; i < Creature.vecAllInfoResist.size(); i++) {
            Cell cell = (Cell)Creature.vecAllInfoResist.get(i);
            int pX = listPositions[i][0];
            int pY = listPositions[i][1];
            Font font = Overlay.getFont(0, 1);
            // Each resist value is formatted with its nameTable format and drawn with coin icon
            // frame i, 2 px right of its list position.
            Overlay.drawIconLabel(graphics, Item.formatValue(cell.y, Item.nameTable[cell.x].valueFormat), font, Overlay.coinSprites, 1, i, pX + 2, pY, 2, 2,   null);
        }
    }

    private void paintInfoList(ScaledGraphics graphics, int pStartX, int pStartY, int pWidth) {
        try {
            // Without a pointer, a 1 px line at the bottom of row scrollIndex marks the key
            // cursor: y = start + (scrollIndex + 1) * tabHeight.
            if (!GameCanvas.hasPointer) {
                graphics.setColor(-8948105);
                graphics.fillRect(pStartX - 1, pStartY + (scrollIndex + 1) * GameCanvas.tabHeight, pWidth - 1, 1);
            }
            int itemCount = Creature.vecAllInfo.size();
            for (int i = 0; i < itemCount; i++) {
                Cell cell = (Cell)Creature.vecAllInfo.get(i);
                Font font = Overlay.getFont(0, cell.fontStyle);
                // Each row shows the name at the left edge and the formatted value at pStartX +
                // pWidth - 2.
                font.drawText(graphics, Item.nameTable[cell.x].label, pStartX, pStartY + i * GameCanvas.tabHeight, 0);
                font.drawText(graphics, Item.formatValue(cell.y, Item.nameTable[cell.x].valueFormat), pStartX + pWidth - 2, pStartY + i * GameCanvas.tabHeight, 1);
            }
        }
        catch (Exception e) {
            // Any exception is printed and ends the drawing of the rest of the list for this
            // frame.
            e.printStackTrace();
        }
    }

    public final void resetTimer() {
        // The tab title becomes the player's display name when it is non-empty.
        if ((WorldScreen.player != null) && (!WorldScreen.player.displayName.equals(""))) {
            label = WorldScreen.player.displayName;
        }
        super.resetTimer();
        commands.clear();
        // The scroll range is recomputed from the current size of vecAllInfo.
        int max = Creature.vecAllInfo.size() * GameCanvas.tabHeight - ChoiceMenu.frameHeight + ChoiceMenu.gap;
        scrollPane.setMaxValue(max);

        reset();
        // When input is ready the cursor restarts on the first slot. Otherwise the selection is
        // cleared and cursorIndex is set to -1, which renderOverlay uses to skip the highlight.
        if (GameCanvas.isInputReady()) {
            cursorIndex = 0;
            ObjectList result = Player.equip;
            if (compactMode) {
                result = Player.fashion;
            }
            // With an empty slot list, the buttons stay as cleared above.
            if (result.size() > 0) {
                clearRefs(collectSelection());
            }
        }
        else {
            cursorIndex = -1;
            clearRefs(null);
            selectedItem = null;
        }
    }

    /**
     * Only with a current screen and slot focus: finds the item whose extra equals cursorIndex,
     * then sets selectedItem, scrolls its panel, builds infoItems and returns its equip actions.
     * Otherwise it returns null, which clearRefs treats as toggle only.
     */
    private ObjectList collectSelection()
    {
        ObjectList result = null;
        if ((GameCanvas.currentScreen != null) && (MainScreen.isState((byte)1)))
        {
            ObjectList equipedItems = Player.equip;
            if (compactMode) {
                equipedItems = Player.fashion;
            }
            if (equipedItems.size() <= 0) {
                selectedItem = null;
            }
            for (int j = 0; j < equipedItems.size(); j++) {
                Item item = null;
                if ((item = (Item)equipedItems.get(j)) != null) {
                    if (item.extra == cursorIndex) {
                        selectedItem = item;

                        scrollTo(selectedItem.infoListHeight, 2);
                        result = selectedItem.getEquipActions(selectedItem.subtype);

                        infoItems = Item.buildInfo(selectedItem);
                        break;
                    }
                    // Each non-matching entry resets selectedItem, so it ends null unless a match
                    // breaks the loop.
                    selectedItem = null;
                }
                else {
                    selectedItem = null;
                }
            }

        }

        return result;
    }

    private void refreshSelection() {
        // Resets the base menu, then derives selectedItem and its buttons from cursorIndex.
        reset();
        clearRefs(collectSelection());
    }

    /**
     * Rebuilds the soft keys and touch buttons. A null list leaves only the mode toggle
     * (viewToggleButton). viewToggleButton is added to every non-null list.
     */
    public final void clearRefs(ObjectList newCommands) {
        // Every call starts from no soft keys and no buttons.
        leftWidget = null;
        bottomWidget = null;
        commands.clear();

        if (newCommands == null) {
            // With a pointer, the toggle is laid out as the only button. Without one, it becomes
            // the bottom soft key.
            if (GameCanvas.hasPointer)
            {
                commands.add(viewToggleButton);
                for (int i = 0; i < commands.size(); i++) {
                    MenuItem item = (MenuItem)commands.get(i);
                    if (GameCanvas.hasPointer) {
                        ChoiceMenu.layoutButton(panelX, panelY, panelWidth, panelHeight, innerWidth, item, i, rowCount, commands.size());
                    }
                    else {
                        if (i == 0) {
                            leftWidget = item;
                        }
                        if (i == 1) {
                            bottomWidget = item;
                        }
                        if (i == 2)
                            rightWidget = item;
                    }
                }
            }
            else
            {
                bottomWidget = viewToggleButton;
            }

            return;
        }
        // The toggle is appended to the caller's own list.
        newCommands.add(viewToggleButton);
        // If the set has more entries than rowCount, only backButton is shown and none of the
        // list's entries are added.
        if (newCommands.size() > rowCount)
        {
            if (GameCanvas.hasPointer) {
                backButton = ChoiceMenu.layoutButton(panelX, panelY, panelWidth, panelHeight, innerWidth, backButton, 1, rowCount, 1);
                commands.add(backButton);
            }
            else {
                bottomWidget = backButton;
            }

        }
        else
        {
            // commands now refers to the passed list itself. Without a pointer, entries 0, 1 and 2
            // become the left, bottom and right soft keys.
            commands = newCommands;
            for (int i = 0; i < commands.size(); i++) {
                MenuItem item = (MenuItem)commands.get(i);
                if (GameCanvas.hasPointer) {
                    ChoiceMenu.layoutButton(panelX, panelY, panelWidth, panelHeight, innerWidth, item, i, rowCount, commands.size());
                }
                else {
                    if (i == 0) {
                        leftWidget = item;
                    }
                    if (i == 1) {
                        bottomWidget = item;
                    }
                    if (i == 2)
                        rightWidget = item;
                }
            }
        }
    }

    public final void onClose() {
        super.onClose();
        // Restores the scroll of the selected item's detail panel after the base close.
        if (selectedItem != null)
            scrollTo(selectedItem.infoListHeight, 2);
    }

    public final void createButtons()
    {
        // Ids 2 and 3 request unequip of equipment and of fashion. Id 4 switches the view mode.
        infoButton = new MenuItem(Images.unequip, 2, this);
        cmdButton = new MenuItem(Images.unequip, 3, this);
        viewToggleButton = new MenuItem(Images.fashion, 4, this);
    }

    public final void onClick(int itemId, int rawKey) {
        ObjectList newCommands;
        switch (itemId) {
            case 1:
                // Id 1 opens the secondary menu with the selected slot's actions, and only when
                // there are any.
                if ((newCommands = collectSelection()) != null) {
                    GameCanvas.secondaryMenu.show(newCommands, 2, Images.select, true);
                }
                break;
            case 2:
                // Cases 2 and 3 read selectedItem, so they rely on a slot item being selected. Its
                // variant is sent cast to a byte.
                GameServerClient.getInstance().sendUnequipItem((byte)selectedItem.variant);
                break;
            case 3:
                GameServerClient.getInstance().sendUnequipFashion((byte)selectedItem.variant);
                break;
            case 4:
                compactMode = (!compactMode);
                if (compactMode) {
                    viewToggleButton.text = Images.equipLabel;
                    // Pulls the cursor into the smaller fashion range: cursor 7 with 5 locked
                    // slots becomes 4.
                    if (cursorIndex > maxSlotsLocked - 1)
                        cursorIndex = (maxSlotsLocked - 1);
                }
                else {
                    viewToggleButton.text = Images.fashion;
                }
                refreshSelection();
        }

        super.onClick(itemId, rawKey);
    }

    static
    {
        // Registers this class under id 14, then sets the static defaults.
        Static.regClass(14);

        cinitclone();
    }

    /**
     * Empties the static layout and counts. cinitclone must run again before a new MyInfoTab is
     * built, since the constructor reads slotIds and maxSlots.
     */
    public static void clears()
    {
        slotIds = null;

        maxSlots = 0;
        maxSlotsLocked = 0;

        slotPositions = null;
        listPositions = null;
    }

    public static void cinitclone()
    {
        slotIds = new byte[] { 15, 16, 17, 18 };

        maxSlots = 8;
        maxSlotsLocked = 5;
    }
}

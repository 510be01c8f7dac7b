/*
 * Shows the player's equipped items in a grid of slots at the bottom of the content area. A
 * character preview sits above the grid, gold and gem counts are at the top, and a scrolling info
 * panel describes the item in the selected slot. The inherited tick holds the selected slot. Key,
 * touch, leave and toggle handlers change it and call refresh, which lays out the grid, uses
 * getInstance to find the item whose spare value equals tick, and rebuilds the command buttons
 * through clearRefs. showAlt switches lookups from equipList to fashionList and limits selection
 * to compactSlotCount slots. Selection is shown and used only in screen state 1.
 */
package game9;

// Equipment tab
public final class EquipTab extends LobbyPanel {
    private ScrollPhysics infoList;
    private Item selected;
    private ObjectList infoItems;
    private ObjectList cmdList;
    private byte columns;
    private byte rows4;
    /**
     * Top-left of the cursor cell last drawn by render; onIdle moves relative to it.
     */
    private int dragX;
    private int dragY;
    private int slotSize;
    private int gridWidth;
    private int previewX;
    private int previewY;
    private boolean showAlt;
    /**
     * Static, so every instance shares the positions written by the latest constructor; clears
     * sets it to null.
     */
    private static int[][] slotPositions;  // [slot][x, y]
    /**
     * The toggle button added to each command list that has room; onPointerPress swaps its label.
     */
    public TimedButton icon;
    private boolean needsRefresh;
    private byte lastPage;

    static {
        Static.regClass(22);
        cinitclone();
    }

    public EquipTab(final String name) {
        super();
        this.infoItems = new ObjectList("Tab_Equip vecInfoSS");
        this.cmdList = new ObjectList("Tab_Equip vecCmd");
        this.showAlt = false;
        this.needsRefresh = false;
        this.lastPage = 0;
        this.level = 6;
        this.name = name;
        this.iconIndex = 1;
        this.slotSize = GameImage.tilesWideOf(GameOverlay.uiImages[4].image);
        this.tick = 0;
        this.columns = LobbyPanel.cellsPerRow;
        // Rows are the slot count divided by columns, rounded up, so 10 slots in 4 columns give 3
        // rows.
        this.rows4 = (byte)((MyInfoTab.slotCount % this.columns == 0) ? (MyInfoTab.slotCount / this.columns) : (MyInfoTab.slotCount / this.columns + 1));
        EquipTab.slotPositions = ArrayFactory.newIntPairs(MyInfoTab.slotCount, 2);
        for (int i = 0; i < EquipTab.slotPositions.length; ++i) {
            // Slots fill left to right, then downward, stepping by slot size plus gap.
            EquipTab.slotPositions[i][0] = LobbyPanel.contentX + LobbyPanel.gap + i % this.columns * (this.slotSize + LobbyPanel.gap);
            // The grid is bottom-aligned. With contentY 40, contentHeight 200, 3 rows, slotSize 30
            // and gap 2, row 0 starts at 240 - 96 + 2 = 146 and row 2 starts at 210, so its bottom
            // meets 240.
            EquipTab.slotPositions[i][1] = LobbyPanel.contentY + LobbyPanel.contentHeight - this.rows4 * (this.slotSize + LobbyPanel.gap) + LobbyPanel.gap + i / this.columns * (this.slotSize + LobbyPanel.gap);
        }
        final int size = EquipInfo.lines.size();
        // The info panel's scroll limit is the info line count times line height, less the visible
        // height, plus one gap.
        final int maxPos = size * GameCanvas.lineHeight - LobbyPanel.contentHeight + LobbyPanel.gap;
        this.infoList = new ScrollPhysics(LobbyPanel.innerX, LobbyPanel.innerY, LobbyPanel.contentWidth, LobbyPanel.contentHeight, 0, 0, maxPos, true);
        // The touch area width uses a spacing of 3 rather than gap.
        this.gridWidth = this.columns * (this.slotSize + 3);
        this.previewX = LobbyPanel.contentX + LobbyPanel.contentWidth / 2;
        // The preview sits 10 pixels above the first slot row, but no lower than the middle of the
        // content area.
        this.previewY = EquipTab.slotPositions[0][1] - 10;
        if (this.previewY > LobbyPanel.contentY + LobbyPanel.contentHeight / 2) {
            this.previewY = LobbyPanel.contentY + LobbyPanel.contentHeight / 2;
        }
    }

    public final void tick() {
        // The position is saved before momentum. If it did not move, is not being dragged, and an
        // item is selected, idleTick runs.
        final int currentPos = this.infoList.currentPos;
        this.infoList.applyMomentum();
        if (this.infoList.currentPos == currentPos && !this.infoList.engaged && this.selected != null) {
            this.idleTick();
        }
        // Outside state 1, the commands shrink to the toggle icon on every tick.
        if (!BaseScreen2.isStateOnScreens((byte) 1)) {
            this.clearRefs(null);
        }
        if (this.selected != null && BaseScreen2.isStateOnScreens((byte) 1)) {
            // trackClick and trackHover run only with a selection in state 1.
            this.trackClick(this.selected.panelHeight, LobbyPanel.infoAreaBottom - GameCanvas.lineHeight - 5);
            this.trackHover(this.selected);
        }
        super.tick();
    }

    public final void handleUseKey() {
        boolean keyDown = false;
        // col and row are taken before the move. With tick at -1 (set by resetState), col is -1
        // and row is 0. Right then moves to slot 0, down moves to columns - 1, and left changes
        // the screen state.
        final int col = this.tick % this.columns;
        final int row = this.tick / this.columns;
        // Only one direction is handled per call; moving left from the first column sets screen
        // state 0.
        if (GameCanvas.keyDown(2)) {
            if (col > 0) {
                --this.tick;
            }
            else {
                BaseScreen2.setStateOnScreens((byte) 0);
            }
            GameCanvas.consumeKey(2);
            keyDown = true;
        }
        else if (GameCanvas.keyDown(0)) {
            if (col < this.columns - 1) {
                ++this.tick;
            }
            GameCanvas.consumeKey(0);
            keyDown = true;
        }
        else if (GameCanvas.keyDown(1)) {
            if (row > 0) {
                this.tick -= this.columns;
            }
            GameCanvas.consumeKey(1);
            keyDown = true;
        }
        else if (GameCanvas.keyDown(3)) {
            if (row < this.rows4 - 1) {
                this.tick += this.columns;
            }
            GameCanvas.consumeKey(3);
            keyDown = true;
        }
        int max = MyInfoTab.slotCount;
        if (this.showAlt) {
            max = MyInfoTab.compactSlotCount;
        }
        // The last row can be partial, so moves past the end are clamped: with 10 slots in 4
        // columns, down from slot 7 gives 11, then 9.
        if (this.tick > max - 1) {
            this.tick = max - 1;
        }
        // refresh runs only after a handled key.
        if (keyDown) {
            this.refresh();
        }
        super.handleUseKey();
    }

    public final void handleInput() {
        // Touches count only on release, inside the grid's width, while state 1 is active.
        if (BaseScreen2.isStateOnScreens((byte) 1) && GameCanvas.hitTest(LobbyPanel.contentX, LobbyPanel.contentY, this.gridWidth, LobbyPanel.contentHeight, 0) && GameCanvas.touchReleased[0]) {
            for (int i = 0; i < EquipTab.slotPositions.length; ++i) {
                // Each hit box is cellWidth square at the slot position; in fashion mode, slots at
                // or past compactSlotCount are ignored.
                if (GameCanvas.hitTest(EquipTab.slotPositions[i][0], EquipTab.slotPositions[i][1], LobbyPanel.cellWidth, LobbyPanel.cellWidth, 0)) {
                    final int slot = i;
                    int max = MyInfoTab.slotCount;
                    if (this.showAlt) {
                        max = MyInfoTab.compactSlotCount;
                    }
                    if (slot >= 0 && slot < max) {
                        if (slot != this.tick) {
                            this.tick = slot;
                        }
                        if (!BaseScreen2.isStateOnScreens((byte) 1)) {
                            BaseScreen2.setStateOnScreens((byte) 1);
                            this.clearRefs(this.getInstance());
                        }
                        this.refresh();
                    }
                }
            }
        }
        // Command buttons are checked on every call, whether or not the grid was touched.
        if (this.cmdList != null) {
            for (int j = 0; j < this.cmdList.size(); ++j) {
                final TimedButton timedButton = (TimedButton)this.cmdList.get(j);
                timedButton.checkClick();
            }
        }
        super.handleInput();
    }

    /**
     * Draws three layers in order: a background strip per cell, then the items, then the
     * uiImages[4] frame on top.
     */
    private void drawFrame(final ScaledGraphics scaledGraphics, final int originX, final int originY, final int cols, final int rows) {
        int tilesHigh = 0;
        int tilesWide = 0;
        // A missing uiImages[6] leaves both sizes at 0, so each strip has no height.
        if (GameOverlay.uiImages[6] != null) {
            tilesWide = GameImage.tilesWideOf(GameOverlay.uiImages[6].image);
            tilesHigh = GameImage.tilesHighOf(GameOverlay.uiImages[6].image);
        }
        for (int i = 0; i < rows; ++i) {
            for (int j = 0; j < cols; ++j) {
                int max = MyInfoTab.slotCount;
                if (this.showAlt) {
                    max = MyInfoTab.compactSlotCount;
                }
                if (i * cols + j < max) {
                    final int cellX = originX + LobbyPanel.gap + j * (this.slotSize + LobbyPanel.gap);
                    final int cellY = originY + LobbyPanel.gap + i * (this.slotSize + LobbyPanel.gap);
                    if (this.showAlt && i * cols + j >= 4) {
                        // Background images hold stacked vertical strips, one per slot, each
                        // tilesHigh / slotCount tall; at 300 high with 10 slots, slot 3 reads y 90
                        // to 120. In fashion mode, slots from 4 on read uiImages[21] starting at
                        // strip 0, so slot 5 uses strip 1. Strips are drawn with anchor 3 at the
                        // cell centre.
                        scaledGraphics.drawRegion(GameOverlay.uiImages[21], 0, (i * cols + j - 4) * (tilesHigh / MyInfoTab.slotCount), tilesWide, tilesHigh / MyInfoTab.slotCount, 0, cellX + this.slotSize / 2, cellY + this.slotSize / 2, 3);
                    }
                    else {
                        scaledGraphics.drawRegion(GameOverlay.uiImages[6], 0, (i * cols + j) * (tilesHigh / MyInfoTab.slotCount), tilesWide, tilesHigh / MyInfoTab.slotCount, 0, cellX + this.slotSize / 2, cellY + this.slotSize / 2, 3);
                    }
                }
            }
        }
        // Each item is placed by its own spare value, not by its position in the list.
        for (int k = 0; k < EquipTab.slotPositions.length; ++k) {
            Item item = null;
            ObjectList list = PlayerCharacter.equipList;
            if (this.showAlt) {
                list = PlayerCharacter.fashionList;
            }
            if ((item = (Item)list.get(k)) != null) {
                item.draw(scaledGraphics, EquipTab.slotPositions[item.spare][0], EquipTab.slotPositions[item.spare][1], this.slotSize, true, true);
            }
        }
        for (int l = 0; l < rows; ++l) {
            for (int col = 0; col < cols; ++col) {
                int max2 = MyInfoTab.slotCount;
                if (this.showAlt) {
                    max2 = MyInfoTab.compactSlotCount;
                }
                if (l * cols + col < max2) {
                    final int cellX = originX + LobbyPanel.gap + col * (this.slotSize + LobbyPanel.gap);
                    final int cellY = originY + LobbyPanel.gap + l * (this.slotSize + LobbyPanel.gap);
                    // The overlay is drawn at each cell's top-left with anchor 0.
                    scaledGraphics.drawRegion(GameOverlay.uiImages[4], 0, 0, GameImage.tilesWideOf(GameOverlay.uiImages[4].image), GameImage.tilesHighOf(GameOverlay.uiImages[4].image), 0, cellX, cellY, 0);
                }
            }
        }
    }

    public final void render(final ScaledGraphics scaledGraphics) {
        super.render(scaledGraphics);
        // The gold text's x is 2 pixels inside the right content edge. The gem text goes left of
        // it by the gold text width, spriteW's srcX and 10 more pixels.
        final String goldText = new StringBuffer().append(GameScreen2.map.gold).toString();
        final int goldX = LobbyPanel.contentX + LobbyPanel.contentWidth - 2;
        GameOverlay.drawSpriteWithText(scaledGraphics, goldText, Font.font, GameOverlay.spriteW, 1, 0, goldX, LobbyPanel.contentY + 2, 1, 2, null);
        final String gemText = new StringBuffer().append(GameScreen2.map.gem).toString();
        final int gemX = goldX - Font.font.stringWidth(goldText) - GameOverlay.spriteW.srcX - 10;
        GameOverlay.drawSpriteWithText(scaledGraphics, gemText, Font.font, GameOverlay.spriteX, 1, 0, gemX, LobbyPanel.contentY + 2, 1, 2, null);
        if (GameCanvas.hasPointerEvents && this.cmdList != null && GameCanvas.isNoDialogOpen()) {
            for (int i = 0; i < this.cmdList.size(); ++i) {
                final TimedButton timedButton = (TimedButton)this.cmdList.get(i);
                timedButton.updateAndDraw(scaledGraphics, timedButton.posX, timedButton.posY);
            }
        }
        // The preview backdrop is clipped to the content area and drawn 10 pixels above previewY.
        if (GameOverlay.spriteV != null) {
            scaledGraphics.setClipRect(LobbyPanel.contentX, LobbyPanel.contentY, LobbyPanel.contentWidth, LobbyPanel.contentHeight);
            GameOverlay.spriteV.drawSprite(0, this.previewX, this.previewY - 10, 0, 3, scaledGraphics);
            GameCanvas.resetClip(scaledGraphics);
        }
        // The frame starts 2 pixels up and left of slot 0.
        this.drawFrame(scaledGraphics, EquipTab.slotPositions[0][0] - 2, EquipTab.slotPositions[0][1] - 2, this.columns, this.rows4);
        GameScreen2.map.drawAt(scaledGraphics, this.previewX, this.previewY, 0, true, true);
        // In state 1, the cursor is drawn on the slot at tick, and its position is kept in dragX
        // and dragY for onIdle.
        if (BaseScreen2.isStateOnScreens((byte) 1)) {
            final int slot = this.tick;
            scaledGraphics.setClipRect(LobbyPanel.contentX, LobbyPanel.contentY, LobbyPanel.contentWidth, LobbyPanel.contentHeight);
            this.dragX = EquipTab.slotPositions[slot][0];
            this.dragY = EquipTab.slotPositions[slot][1];
            scaledGraphics.drawImage(GameOverlay.iconImage, this.dragX, this.dragY, 0);
            LobbyPanel.drawCursorMarker(scaledGraphics, slot, this.dragX, this.dragY, LobbyPanel.contentY, LobbyPanel.contentHeight, this.slotSize, 0);
            GameCanvas.resetClip(scaledGraphics);
        }
        // The info panel is clipped 2 pixels inside the inner area and shifted by the scroll
        // offset.
        scaledGraphics.setClipRect(LobbyPanel.innerX + 2, LobbyPanel.innerY + 2, LobbyPanel.contentWidth - 4, LobbyPanel.contentHeight - 4);
        scaledGraphics.translate(0, -this.infoList.currentPos);
        if (this.selected != null && BaseScreen2.isStateOnScreens((byte) 1)) {
            this.drawItemInfo(scaledGraphics, this.selected, this.infoItems, LobbyPanel.innerX, LobbyPanel.innerY, 0);
        }
    }

    @Override
    public final void onLeave() {
        super.onLeave();
        // tick is clamped to the last slot position before refresh.
        if (this.tick >= EquipTab.slotPositions.length) {
            this.tick = EquipTab.slotPositions.length - 1;
        }
        this.refresh();
    }

    public final void clearRefs(final ObjectList list) {
        // Bindings and cmdList are reset first. A null list gives only the icon button, laid out
        // in slot 0 on pointer devices or bound as button2 otherwise.
        this.button1 = null;
        this.button2 = null;
        this.cmdList.clear();
        if (list == null) {
            if (GameCanvas.hasPointerEvents) {
                this.cmdList.add((Object)this.icon);
                for (int i = 0; i < this.cmdList.size(); ++i) {
                    final TimedButton tb = (TimedButton)this.cmdList.get(i);
                    if (GameCanvas.hasPointerEvents) {
                        LobbyPanel.layoutButton(LobbyPanel.buttonX, LobbyPanel.buttonY, LobbyPanel.buttonWidth, LobbyPanel.buttonHeight, LobbyPanel.buttonOffset, tb, i, LobbyPanel.maxButtons, this.cmdList.size());
                    }
                    else {
                        if (i == 0) {
                            this.button1 = tb;
                        }
                        if (i == 1) {
                            this.button2 = tb;
                        }
                        if (i == 2) {
                            this.button3 = tb;
                        }
                    }
                }
            }
            else {
                this.button2 = this.icon;
            }
            return;
        }
        // The icon is appended to the caller's list itself, which becomes cmdList when it fits
        // maxButtons; each button's list position is its layout slot.
        list.add((Object)this.icon);
        if (list.size() <= LobbyPanel.maxButtons) {
            this.cmdList = list;
            for (int i = 0; i < this.cmdList.size(); ++i) {
                final TimedButton tb = (TimedButton)this.cmdList.get(i);
                if (GameCanvas.hasPointerEvents) {
                    LobbyPanel.layoutButton(LobbyPanel.buttonX, LobbyPanel.buttonY, LobbyPanel.buttonWidth, LobbyPanel.buttonHeight, LobbyPanel.buttonOffset, tb, i, LobbyPanel.maxButtons, this.cmdList.size());
                }
                else {
                    if (i == 0) {
                        this.button1 = tb;
                    }
                    if (i == 1) {
                        this.button2 = tb;
                    }
                    if (i == 2) {
                        this.button3 = tb;
                    }
                }
            }
        }
        else if (GameCanvas.hasPointerEvents) {
            // An over-long list is replaced by the back button alone, without the icon.
            this.backButton = LobbyPanel.layoutButton(LobbyPanel.buttonX, LobbyPanel.buttonY, LobbyPanel.buttonWidth, LobbyPanel.buttonHeight, LobbyPanel.buttonOffset, this.backButton, 1, LobbyPanel.maxButtons, 1);
            this.cmdList.add((Object)this.backButton);
        }
        else {
            this.button2 = this.backButton;
        }
    }

    @Override
    public final void resetState() {
        // A non-empty player name becomes the tab name before the base reset.
        if (GameScreen2.map != null && !GameScreen2.map.playerName.equals("")) {
            this.name = GameScreen2.map.playerName;
        }
        super.resetState();
        this.cmdList.clear();
        // The scroll range is recomputed from the current number of info lines.
        final int size = EquipInfo.lines.size();
        final int maxPos = size * GameCanvas.lineHeight - LobbyPanel.contentHeight + LobbyPanel.gap;
        this.infoList.setMaxPos(maxPos);
        this.layoutGrid();
        // When isSoundReady is true, slot 0 is selected, but buttons are rebuilt only if the
        // active list has entries; an empty list leaves cmdList cleared.
        if (GameCanvas.isSoundReady()) {
            this.tick = 0;
            ObjectList list = PlayerCharacter.equipList;
            if (this.showAlt) {
                list = PlayerCharacter.fashionList;
            }
            if (list.size() > 0) {
                this.clearRefs(this.getInstance());
                return;
            }
        }
        else {
            // Otherwise no slot is selected (tick -1), and only the icon button remains.
            this.tick = -1;
            this.clearRefs(null);
            this.selected = null;
        }
    }

    private ObjectList getInstance() {
        ObjectList subItems = null;
        // A null result makes clearRefs show only the icon.
        if (GameCanvas.currentScreen == null || !BaseScreen2.isStateOnScreens((byte) 1)) {
            return null;
        }
        ObjectList list = PlayerCharacter.equipList;
        if (this.showAlt) {
            list = PlayerCharacter.fashionList;
        }
        if (list.size() <= 0) {
            this.selected = null;
        }
        // Each null entry, or entry in another slot, clears selected, so it ends non-null only
        // when some item's spare equals tick, which stops the loop. On a match, the info panel
        // scrolls to the item's row, infoItems is rebuilt, and the item's sub-items become the
        // command list.
        for (int i = list.size(), j = 0; j < i; ++j) {
            Item selected = null;
            if ((selected = (Item)list.get(j)) != null) {
                if (selected.spare == this.tick) {
                    this.selected = selected;
                    this.scrollToRow(this.selected.panelHeight, 2);
                    subItems = this.selected.getSubItems(this.selected.subType);
                    this.infoItems = Item.buildMainInfoList(this.selected);
                    break;
                }
                this.selected = null;
            }
            else {
                this.selected = null;
            }
        }
        return subItems;
    }

    private void refresh() {
        // The key, touch, leave and toggle handlers all end here.
        this.layoutGrid();
        this.clearRefs(this.getInstance());
    }

    @Override
    public final void onIdle() {
        super.onIdle();
        if (this.selected != null) {
            this.scrollToRow(this.selected.panelHeight, 2);
        }
        // The target is one and a half cells right of the cursor, and one and a half cells plus
        // the icon height below it; with cellWidth 30, x is dragX + 45.
        this.moveTo(this.dragX + LobbyPanel.cellWidth + LobbyPanel.cellWidth / 2, this.dragY + GameImage.tilesHighOf(GameOverlay.iconImage.image) + LobbyPanel.cellWidth + LobbyPanel.cellWidth / 2);
    }

    public final void onPointerPress(final int type, final int value) {
        switch (type) {
            case 4: {
                // Type 4 flips between the equipment and fashion lists and swaps the toggle label;
                // entering fashion mode clamps tick to the last compact slot.
                this.showAlt = !this.showAlt;
                if (this.showAlt) {
                    this.icon.text = Strings.bd;
                    if (this.tick > MyInfoTab.compactSlotCount - 1) {
                        this.tick = MyInfoTab.compactSlotCount - 1;
                    }
                }
                else {
                    this.icon.text = Strings.L;
                }
                this.refresh();
                break;
            }
        }
        super.onPointerPress(type, value);
    }

    public static void clears() {
        // The next constructor call rebuilds the positions.
        EquipTab.slotPositions = null;
    }

    public static void cinitclone() {
    }
}

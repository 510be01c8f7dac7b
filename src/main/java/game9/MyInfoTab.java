/*
 * Implements a lobby tab with three focus areas, chosen by the shared screen state. State 1 is a
 * grid of equipment slots, state 2 is a scrolling list of creature attributes beside a portrait
 * and a stat block, and state 0 hands focus back to the enclosing tab list. Key and touch handlers
 * move either the slot cursor (tick) or the list row (selectedIndex). Moving the cursor calls
 * reloadList, which finds the item in that slot, builds its info list and passes its commands to
 * clearRefs, which lays out the buttons. A mode toggle swaps the equip list for the fashion list
 * and lowers the usable slot count. The layout arrays are static: the constructor fills them and
 * clearStatics empties them.
 */
package game9;

public final class MyInfoTab extends LobbyPanel {
    /**
     * Stat ids shown in the stat block. refillSlots seeds one zero-valued entry per id, and
     * isSlotId tests membership against this array.
     */
    private static byte[] equipIds;
    private ObjectList infoList;
    private Item selectedItem;
    /**
     * Highlighted row of the attribute list. The key handlers clamp it to the last attribute
     * index, and touch sets it directly from the tapped row.
     */
    private byte selectedIndex;
    private ScrollPhysics scroller;
    private ObjectList commandList;
    /**
     * Grid width in cells, derived in the constructor from slotCount and the shared row count.
     */
    private byte columns;
    private byte rows2;
    /**
     * Usable cells in the normal grid. compactSlotCount is the smaller limit used while
     * compactMode is on.
     */
    public static byte slotCount;
    public static byte compactSlotCount;
    private int drawX, drawY;
    private int cellSize;
    private int listWidth, gridWidth;
    private int centerX, titleY, startY;
    /**
     * Top-left corner of each grid cell, indexed by slot number. It is static, so all instances
     * share the layout written by the most recently constructed one.
     */
    private static int[][] cellPositions;
    /**
     * Anchor point of each stat-block entry, laid out two per row below the portrait.
     */
    private static int[][] slotPositions;
    public TimedButton primaryButton2;
    public TimedButton secondaryButton2;
    private TimedButton modeButton;
    /**
     * When true, the grid draws and selects from PlayerCharacter.fashionList and stops at
     * compactSlotCount, instead of using equipList and slotCount.
     */
    private boolean compactMode;
    /**
     * Set whenever the list is scrolled by key or touch. tick clears it again after idleLimit
     * frames.
     */
    private boolean scrolling;
    private byte scrollTimer;

    /**
     * Runs from the static initializer, and can run again after clearStatics to restore the
     * default ids and slot counts.
     */
    public static void initStatics() {
        equipIds = new byte[] { 15, 16, 17, 18 };
        slotCount = 8;
        compactSlotCount = 5;
    }
    /**
     * Sizes the grid from slotCount and the shared row count, then lays out the grid cells, the
     * attribute-list scroller and the stat block. GameOverlay.uiImages[4] must already be loaded,
     * because its width sets the cell size.
     */
    public MyInfoTab(String title) {
        this.infoList = new ObjectList("Tab_MyInfo vecInfoSS");
        this.commandList = new ObjectList("Tab_MyInfo vecCmd");
        this.compactMode = false;
        this.scrolling = false;
        this.scrollTimer = 0;
        this.level = 2;
        this.name = title;
        this.iconIndex = 1;
        this.cellSize = ImageUtil.tilesWideOf(GameOverlay.uiImages[4].image);
        this.tick = 0;
        this.rows2 = LobbyPanel.rows;
        // Ceiling division: slots that do not fill a whole row still get a column. For example, 8
        // slots over 3 rows gives 8 % 3 = 2, so 8 / 3 + 1 = 3 columns.
        this.columns = (byte)(slotCount % this.rows2 == 0 ? slotCount / this.rows2 : (slotCount / this.rows2) + 1);
        cellPositions = ArrayFactory.newIntPairs(slotCount, 2);
        for (int i=0; i<cellPositions.length; i++) {
            // Slots fill the grid row by row: column is i % columns and row is i / columns. With 3
            // columns, slot 4 lands at column 1, row 1.
            cellPositions[i][0] = LobbyPanel.contentX + LobbyPanel.gap + (i % this.columns) * (this.cellSize + LobbyPanel.gap);
            cellPositions[i][1] = LobbyPanel.contentY + LobbyPanel.gap + (i / this.columns) * (this.cellSize + LobbyPanel.gap);
        }
        // Maximum scroll offset: the full list height minus the visible height, plus one gap of
        // padding. It is zero or negative when the list fits.
        int contentHeight = (Creature.attributes.size() * GameCanvas.lineHeight) - LobbyPanel.contentHeight + LobbyPanel.gap;
        // In normal mode the list lives in the inner area beside the grid. Low-res mode draws no
        // grid, so the scroller covers the whole content area.
        if (!GameCanvas.lowResMode) {
            this.scroller = new ScrollPhysics(LobbyPanel.innerX, LobbyPanel.innerY, LobbyPanel.contentWidth, LobbyPanel.contentHeight, 0, 0, contentHeight, true);
        } else { //low-res mode
            this.scroller = new ScrollPhysics(LobbyPanel.contentX, LobbyPanel.contentY, LobbyPanel.contentWidth, LobbyPanel.contentHeight, 0, 0, contentHeight, true);
        }

        // listWidth is the part of the content width taken by the grid. gridWidth is what is left
        // on the right for the portrait and stat block.
        this.listWidth = this.columns * (this.cellSize + 3);
        this.gridWidth = LobbyPanel.contentWidth - this.listWidth;
        slotPositions = ArrayFactory.newIntPairs(equipIds.length, 2);
        
        // Stat entries sit two per row, so this is a ceiling of half the id count. Four ids give 2
        // rows.
        int rowCount = (equipIds.length % 2 == 0) ? (equipIds.length / 2) : (equipIds.length / 2) + 1;
        // The stat block is anchored to the bottom of the content area, rising by one line per
        // row.
        this.startY = LobbyPanel.contentY + LobbyPanel.contentHeight - (byte)rowCount * GameCanvas.lineHeight;
        this.centerX = LobbyPanel.contentX + this.listWidth + this.gridWidth / 2;
        this.titleY = this.startY-5;
        // The title and portrait sit just above the stat block, but never below the vertical
        // middle of the content area.
        if (this.titleY > LobbyPanel.contentY + LobbyPanel.contentHeight/2) {
        	this.titleY = LobbyPanel.contentY + LobbyPanel.contentHeight/2;
        }
        
        for (int i=0; i<slotPositions.length; i++) {
            // Even entries go a quarter of gridWidth left of centre, and odd entries a quarter
            // right, both shifted 3 px left. For example, centerX 200 and gridWidth 80 give x =
            // 177 or 217.
            slotPositions[i][0] = this.centerX - this.gridWidth/4 + (i % 2) * (this.gridWidth/2) - 3;
            slotPositions[i][1] = this.startY + (i / 2) * GameCanvas.lineHeight;
        }
    }
    /**
     * Linear scan. Any id not in equipIds returns false.
     */
    public static boolean isSlotId(int id) {
        for (int i=0; i<equipIds.length; i++) {
            if (id == equipIds[i]) {
                return true;
            }
        }
        return false;
    }
    /**
     * Replaces the stat entries with zero-valued placeholders in equipIds order, so that entry i
     * lines up with slotPositions[i] in drawItems.
     */
    public static void refillSlots() {
        Creature.statItems.clear();

        for (int i=0; i<equipIds.length; i++) {
            ActorInfo itemInfo = new ActorInfo(equipIds[i], (short)0, (short)0, (short)0);
            Creature.statItems.add(itemInfo);
        }
    }
    /**
     * Matches on offsetX, which drawItems uses to index Item.textDefs. newItem is only added when
     * an entry with the same offsetX already exists; otherwise the list is unchanged.
     */
    public static void replaceItem(ActorInfo newItem) {
        for (int i=0; i<Creature.statItems.size(); i++) {
            ActorInfo item = (ActorInfo) Creature.statItems.get(i);
            if (newItem.offsetX == item.offsetX) {
                Creature.statItems.remove(item);
                Creature.statItems.add(newItem);
            }
        }
    }
    // selection sort of statItems by offsetX
    public static void getInstance() {
        int itemCount= Creature.statItems.size();
        for (int i=0; i<itemCount-1; i++) {
            int minIndex=i;
            for (int j=i+1; j<itemCount; j++) {
                ActorInfo itemB = (ActorInfo) Creature.statItems.get(j);
                ActorInfo itemA = (ActorInfo) Creature.statItems.get(minIndex);
                if(itemB.offsetX < itemA.offsetX){
                    minIndex=j;
                }
            }
            if (minIndex != i) {
                ObjectList items = Creature.statItems;
                int a = minIndex;
                int b = i;
                ObjectList list = items;
                // ObjectList.set takes the value first and then the index, so these two calls
                // exchange the entries at a and b.
                Object tmp = items.get(a);
                list.set(list.get(b),a);
                list.set(tmp, b);
            }
        }
    }
    /**
     * Runs once per frame. It advances scroll momentum and ages the scrolling flag. While the grid
     * has focus and an item is selected, it keeps the item detail's click and hover tracking
     * current. Outside the grid it resets the buttons to the tab default.
     */
    public final void tick() {
    	int prevPos = this.scroller.currentPos;
        this.scroller.applyMomentum();
        // idleTick only fires when the list did not move this frame, is not being dragged, and an
        // item is selected.
        if (this.scroller.currentPos == prevPos && !this.scroller.engaged && this.selectedItem != null) {
            idleTick();
        }
        // Runs on every frame that the grid lacks focus, so the item-specific buttons never
        // outlive the grid focus.
        if (!BaseScreen2.isStateOnScreens((byte)1)) {
            clearRefs((ObjectList)null);
        }
        if (this.scrolling) {
            this.scrollTimer++;
            if (this.scrollTimer >= LobbyPanel.idleLimit) {
                this.scrolling = false;
                this.scrollTimer = 0;
            }
        }
        if (this.selectedItem != null && BaseScreen2.isStateOnScreens((byte)1)) {
            // The item's panel height is bounded by the visible list height less one line and a 5
            // px margin.
            trackClick(this.selectedItem.panelHeight, LobbyPanel.innerHeight - GameCanvas.lineHeight - 5);
            trackHover(this.selectedItem);
        }
        super.tick();
    }
    /**
     * Normal mode moves the grid cursor while state 1 has focus, or the list row while state 2 has
     * focus. Low-res mode has only the list.
     */
    public final void handleUseKey() {
    	boolean hasMoved = false;
        if (!GameCanvas.lowResMode) {
        	if (BaseScreen2.isStateOnScreens((byte)1)) {
                int col = this.tick % this.columns;
                int row = this.tick / this.columns;
                // The cursor must stay below this limit, so compact mode hides the trailing cells.
                int slotLimit = this.compactMode ? compactSlotCount : slotCount;
                if (GameCanvas.isKeyDown(2)) {
                    // Key 2 steps one column back. At column 0 it gives focus to the tab list
                    // (state 0) instead.
                    if (col > 0) {
                        this.tick--;
                    } else {
                        BaseScreen2.setStateOnScreens((byte)0);
                    }
                    GameCanvas.consumeKey(2);
                    hasMoved = true;
                } else if (GameCanvas.isKeyDown(0)) {
                    // Key 0 steps one column forward. At the last column, or at the last usable
                    // slot, it moves focus to the attribute list. For example, with 3 columns in
                    // compact mode, tick 4 equals slotLimit - 1, so focus moves on.
                    if (col < this.columns-1 && this.tick < slotLimit-1) {
                        this.tick++;
                    } else {
                        BaseScreen2.setStateOnScreens((byte)2);
                    }
                    GameCanvas.consumeKey(0);
                    hasMoved = true;
                } else if (GameCanvas.isKeyDown(1)) {
                    if (row > 0) { // 需要往上移动时
                        this.tick -= this.columns;
                    }
                    GameCanvas.consumeKey(1);
                    hasMoved = true;
                } else if (GameCanvas.isKeyDown(3)) {
                    // Moves down a row only if the target slot exists. With 3 columns and
                    // slotLimit 5, tick 2 would become 5, so it stays put.
                    if (row < this.rows2-1 && this.tick + this.columns < slotLimit) {
                        this.tick += this.columns;
                    }
                    GameCanvas.consumeKey(3);
                    hasMoved = true;
                }
                
                // Any of the four keys reloads, even if the cursor did not move because it was at
                // an edge.
                if (hasMoved) {
                    reloadList();
                }
            } else if (BaseScreen2.isStateOnScreens((byte)2)) {
                if (GameCanvas.isKeyDown(2)) {
                    BaseScreen2.setStateOnScreens((byte)1);
                    GameCanvas.consumeKey(2);
                }
                if (GameCanvas.isKeyDown(1)) {
                    this.selectedIndex--;
                    if (this.selectedIndex < 0) {
                        this.selectedIndex = 0;
                    }
                    // Targets a scroll position that puts the selected row mid-view. Row 6 with
                    // lineHeight 15 and contentHeight 80 gives 90 - 40 = 50.
                    this.scroller.setTargetPos((this.selectedIndex * GameCanvas.lineHeight - (LobbyPanel.contentHeight / 2)));
                    this.scrolling = true;
                    GameCanvas.consumeKey(1);
                } else if (GameCanvas.isKeyDown(3)) {
                    this.selectedIndex++;
                    // Clamps to the last row. When the attribute list is empty this sets -1.
                    if (this.selectedIndex > Creature.attributes.size() - 1) {
                        this.selectedIndex = (byte)(Creature.attributes.size() - 1);
                    }
                    this.scroller.setTargetPos((this.selectedIndex * GameCanvas.lineHeight - (LobbyPanel.contentHeight / 2)));
                    this.scrolling = true;
                    GameCanvas.consumeKey(3);
                }
            }
        } else { //low-res mode
            // Without a grid, key 2 always returns focus to the tab list.
            if (GameCanvas.isKeyDown(2)) {
                BaseScreen2.setStateOnScreens((byte)0);
                GameCanvas.consumeKey(2);
            }
            if (GameCanvas.isKeyDown(1)) {
                this.selectedIndex--;
                if (this.selectedIndex < 0) {
                    this.selectedIndex = 0;
                }
                this.scroller.setTargetPos((this.selectedIndex * GameCanvas.lineHeight - (LobbyPanel.contentHeight / 2)));
                this.scrolling = true;
                GameCanvas.consumeKey(1);
            } else if (GameCanvas.isKeyDown(3)) {
                this.selectedIndex++;
                if (this.selectedIndex > Creature.attributes.size() - 1) {
                    this.selectedIndex = (byte)(Creature.attributes.size() - 1);
                }
                this.scroller.setTargetPos((this.selectedIndex * GameCanvas.lineHeight - (LobbyPanel.contentHeight / 2)));
                this.scrolling = true;
                GameCanvas.consumeKey(3);
            }
        }

        super.handleUseKey();
    }
    /**
     * Routes touch input to grid cells, the list area and the command buttons, in that order.
     */
    public final void handleInput() {
        if (!GameCanvas.lowResMode) {
            // Reacts only to a release inside the grid area while the grid already has focus.
            if (BaseScreen2.isStateOnScreens((byte)1) && GameCanvas.isTouchPressedIn(LobbyPanel.contentX, LobbyPanel.contentY, this.listWidth, LobbyPanel.contentHeight, 0) && GameCanvas.touchReleased[0]) {
                for (int i=0; i<cellPositions.length; i++) {
                    // Each cell is hit-tested as a cellWidth-sided square at its stored corner.
                    if (GameCanvas.isTouchPressedIn(cellPositions[i][0], cellPositions[i][1], LobbyPanel.cellWidth, LobbyPanel.cellWidth, 0)) {
                        int slotIndex = i;                        
                        byte slotLimit = slotCount;
                        if (this.compactMode) {
                            slotLimit = compactSlotCount;
                        }
                        // Cells past the active slot limit ignore touches.
                        if (slotIndex >= 0 && slotIndex < slotLimit) {
                            if (slotIndex != this.tick) {
                                this.tick = slotIndex;
                            }
                            if (!BaseScreen2.isStateOnScreens((byte)1)) {
                                BaseScreen2.setStateOnScreens((byte)1);
                                clearRefs(getSelectedCommands());
                            }
                            reloadList();
                        }
                    }
                }
            }

            // A touch on the right-hand side moves focus to the list and drops the selected item,
            // so the detail panel closes.
            if (GameCanvas.isTouchActiveIn(LobbyPanel.contentX + this.listWidth, LobbyPanel.contentY, LobbyPanel.contentWidth - this.listWidth, LobbyPanel.contentHeight, 0) && (GameCanvas.touchReleased[0] || GameCanvas.touchMoved[0]) && !BaseScreen2.isStateOnScreens((byte)2)) {
                BaseScreen2.setStateOnScreens((byte)2);
                this.selectedItem = null;
            }

            if (this.selectedItem == null && GameCanvas.isTouchActiveIn(LobbyPanel.innerX, LobbyPanel.innerY, LobbyPanel.contentWidth, LobbyPanel.contentHeight, 0) && (GameCanvas.touchReleased[0] || GameCanvas.touchMoved[0])) {
                if (!BaseScreen2.isStateOnScreens((byte)2)) {
                    BaseScreen2.setStateOnScreens((byte)2);
                }
                if (GameCanvas.touchReleased[0]) {
                    // Converts screen y to a list row by adding the scroll offset. Touch y 100,
                    // innerY 40, offset 30 and lineHeight 15 give (100 - 40 + 30) / 15 = 6.
                    int clickRow = (GameCanvas.touchY[0] - LobbyPanel.innerY + this.scroller.currentPos) / GameCanvas.lineHeight;
                    int itemCount = Creature.attributes.size();
                    if (clickRow >= 0 && clickRow < itemCount && this.selectedIndex != clickRow) {
                        this.selectedIndex = (byte)clickRow;
                    }
                }
                this.scrolling = true;
            }

            // The scroller only follows drags while the list has focus.
            if (BaseScreen2.isStateOnScreens((byte)2)) {
                this.scroller.update();
            }
        } else { //low-res mode
            if (GameCanvas.isTouchActiveIn(LobbyPanel.contentX, LobbyPanel.contentY, LobbyPanel.contentWidth, LobbyPanel.contentHeight, 0) && (GameCanvas.touchReleased[0] || GameCanvas.touchMoved[0])) {
                if (!BaseScreen2.isStateOnScreens((byte)2)) {
                    BaseScreen2.setStateOnScreens((byte)2);
                }
                if (GameCanvas.touchReleased[0]) {
                    int clickRow = (GameCanvas.touchY[0] - LobbyPanel.contentY + this.scroller.currentPos) / GameCanvas.lineHeight;
                    int itemCount = Creature.attributes.size();
                    if (clickRow >= 0 && clickRow < itemCount && this.selectedIndex != clickRow) {
                        this.selectedIndex = (byte)clickRow;
                    }
                }
                this.scrolling = true;
            }
            if (BaseScreen2.isStateOnScreens((byte)2)) {
                this.scroller.update();
            }
        }

        // Each command button checks for its own click here, every frame.
        if (this.commandList != null) {
            for (int i=0; i<this.commandList.size(); i++) {
                TimedButton button = (TimedButton)this.commandList.get(i);
                button.checkClick();
            }
        }
        super.handleInput();
    }

    /**
     * Draws the grid in three passes. First come the cell backgrounds, then the item icons, then a
     * frame overlay from uiImages[4] on each usable cell. Background strips are tileHeight /
     * slotCount tall, and slot k uses strip k.
     */
    private void drawFrame(ScaledGraphics gfx, int startX, int startY, int columns, int rows) {
        int tileWidth = 0;
        int tileHeight = 0;
        // If uiImages[6] is missing, the tile size stays 0 and every strip has zero size.
        if (GameOverlay.uiImages[6] != null) {
            tileWidth = ImageUtil.tilesWideOf(GameOverlay.uiImages[6].image);
            tileHeight = ImageUtil.tilesHighOf(GameOverlay.uiImages[6].image);
        }

        int tmpX;
        int tmpY;
        for (int row=0; row<rows; row++) {
            for (int col=0; col<columns; col++) {
                byte maxSlots = slotCount;
                if (this.compactMode) {
                    maxSlots = compactSlotCount;
                }
                if (row * columns + col < maxSlots) {
                    tmpX = startX + LobbyPanel.gap + col * (this.cellSize + LobbyPanel.gap);
                    tmpY = startY + LobbyPanel.gap + row * (this.cellSize + LobbyPanel.gap);
                    // In compact mode, slots 4 and above take their strips from uiImages[21],
                    // counting from that image's top. Slot 4 uses strip 0.
                    if (this.compactMode && row * columns + col >= 4) {
                        gfx.drawRegion(GameOverlay.uiImages[21], 0, (row * columns + col - 4) * (tileHeight / this.slotCount), tileWidth, tileHeight / this.slotCount, 0, tmpX + this.cellSize / 2, tmpY + this.cellSize / 2, 3);
                    } else {
                        gfx.drawRegion(GameOverlay.uiImages[6], 0, (row * columns + col) * (tileHeight / this.slotCount), tileWidth, tileHeight / this.slotCount, 0, tmpX + this.cellSize / 2, tmpY + this.cellSize / 2, 3);
                    }
                }
            }
        }

        for (int i=0; i<cellPositions.length; i++) {
            ObjectList equipList = PlayerCharacter.equipList;
            if (this.compactMode) {
                equipList = PlayerCharacter.fashionList;
            }
            Item item = (Item)equipList.get(i);
            if (item != null) {
                // Icons are placed by the item's own slot number (spare), not by its position in
                // the list.
                item.drawIcon(gfx, cellPositions[item.spare][0], cellPositions[item.spare][1], this.cellSize, true, true);
            }
        }

        for (int row=0; row<rows; row++) {
            for (int col=0; col<columns; col++) {
                byte maxSlots2 = slotCount;
                if (this.compactMode) {
                    maxSlots2 = compactSlotCount;
                }
                if (row * columns + col < maxSlots2) {
                    tmpX = startX + LobbyPanel.gap + col * (this.cellSize + LobbyPanel.gap);
                    tmpY = startY + LobbyPanel.gap + row * (this.cellSize + LobbyPanel.gap);
                    gfx.drawRegion(GameOverlay.uiImages[4], 0, 0, ImageUtil.tilesWideOf(GameOverlay.uiImages[4].image), ImageUtil.tilesHighOf(GameOverlay.uiImages[4].image), 0, tmpX, tmpY, 0);
                }
            }
        }
    }
    /**
     * Draws in layers: currency, buttons, portrait, grid, stat block, cursor, and then the
     * scrolled attribute list with the optional item detail. Each layer sets its own clip before
     * drawing.
     */
    public final void render(ScaledGraphics gfx) {
        super.render(gfx);
        if (!GameCanvas.lowResMode) {  // currency amounts
            // The currencies are right-aligned at the top. The second sits left of the first by
            // the first text's width plus one sprite width plus 10 px.
            String moneyText1 =new StringBuffer().append(GameScreen2.map.currencyA).toString();
            int moneyX1 = LobbyPanel.contentX + LobbyPanel.contentWidth - 2;
            GameOverlay.drawSpriteWithText(gfx, moneyText1, Font.defaultFont, GameOverlay.spriteW, 1, 0, moneyX1, LobbyPanel.contentY + 2, 1, 2, null);

            String moneyText2 = new StringBuffer().append(GameScreen2.map.currencyB).toString();
            int moneyX2 = moneyX1 - Font.defaultFont.stringWidth(moneyText1) - GameOverlay.spriteW.width - 10;
            GameOverlay.drawSpriteWithText(gfx, moneyText2, Font.defaultFont, GameOverlay.spriteX, 1, 0, moneyX2, LobbyPanel.contentY + 2, 1, 2, null);
        }
        if (GameCanvas.hasPointerEvents && this.commandList != null && GameCanvas.isNoDialogOpen()) {
            for (int i=0; i<this.commandList.size(); i++) {
                TimedButton cmdItem = (TimedButton)this.commandList.get(i);
                cmdItem.updateAndDraw(gfx, cmdItem.posX, cmdItem.posY);
            }
        }
        if (!GameCanvas.lowResMode) {
            if (GameOverlay.spriteV != null) {
                gfx.setClipRect(LobbyPanel.contentX, LobbyPanel.contentY, LobbyPanel.contentWidth, LobbyPanel.contentHeight);
                GameOverlay.spriteV.drawAt(0, this.centerX, this.titleY - 10, 0, 3, gfx);
                GameCanvas.flushRender(gfx);
            }
            // The grid frame starts 2 px up and left of cell 0, so the overlay border wraps the
            // cells.
            drawFrame(gfx, cellPositions[0][0] - 2, cellPositions[0][1] - 2, this.columns, this.rows2);
            GameOverlay.drawFrameWithIndicator(gfx, LobbyPanel.innerX, LobbyPanel.innerY, LobbyPanel.innerWidth, LobbyPanel.innerHeight, 1, LobbyPanel.rows, LobbyPanel.cellWidth + LobbyPanel.gap, true);
            GameScreen2.map.drawPortrait(gfx, this.centerX, this.titleY, 0, true, true);
            gfx.setClipRect(LobbyPanel.contentX, LobbyPanel.contentY + 2, LobbyPanel.contentWidth, LobbyPanel.contentHeight - 2);
            drawItems(gfx);
            GameCanvas.flushRender(gfx);
            // A tick of -1, set by resetState when no pointer is ready, hides the cursor.
            if (BaseScreen2.isStateOnScreens((byte)1) && this.tick >= 0) {
                gfx.setClipRect(LobbyPanel.contentX, LobbyPanel.contentY, LobbyPanel.contentWidth, LobbyPanel.contentHeight);
                this.drawX = cellPositions[this.tick][0];
                this.drawY = cellPositions[this.tick][1];
                gfx.drawImage(GameOverlay.iconImage, this.drawX, this.drawY, 0);
                LobbyPanel.drawMarker(gfx, this.tick, this.drawX, this.drawY, LobbyPanel.contentY, LobbyPanel.contentHeight, this.cellSize, 0);
                GameCanvas.flushRender(gfx);
            }

            gfx.setClipRect(LobbyPanel.innerX, LobbyPanel.innerY + 2, LobbyPanel.innerWidth, LobbyPanel.contentHeight - 2);
            // Drawing after this translate shifts up by the scroll offset, so the list scrolls
            // within the clip.
            gfx.translate(0, -this.scroller.currentPos);
            drawSlotList(gfx, LobbyPanel.innerX + 2, LobbyPanel.innerY + 2, LobbyPanel.innerWidth - 1);
            
            if (this.selectedItem != null && BaseScreen2.isStateOnScreens((byte)1)) {
                drawItemInfo(gfx, this.selectedItem, this.infoList, LobbyPanel.innerX, LobbyPanel.innerY, 0);
            }
            if (BaseScreen2.isStateOnScreens((byte)2)) {
                GameCanvas.flushRender(gfx);
            }
        } else { //lowResMode
            gfx.setClipRect(LobbyPanel.contentX + 1, LobbyPanel.contentY + 2, LobbyPanel.contentWidth - 2, LobbyPanel.contentHeight - 4);
            gfx.translate(0, -this.scroller.currentPos);
            drawSlotList(gfx, LobbyPanel.contentX + 2, LobbyPanel.contentY + 2, LobbyPanel.contentWidth - 1);
            GameCanvas.flushRender(gfx);
        }
    }
    /**
     * Draws one stat entry per element of Creature.statItems at the matching slotPositions anchor.
     * The list must not be longer than equipIds.
     */
    private static void drawItems(ScaledGraphics gfx) {
        Font font = null;
        int itemCount = Creature.statItems.size();

        for (int i=0; i<itemCount; i++) {
            ActorInfo item = (ActorInfo) Creature.statItems.get(i);
            int drawX = slotPositions[i][0];
            int drawY = slotPositions[i][1];
            font = GameOverlay.getFont(0, 1);
            // The value is formatted with the level taken from the text definition for the entry's
            // offsetX.
            GameOverlay.drawSpriteWithText(gfx, Item.formatValue(item.offsetY, Item.textDefs[item.offsetX].level), font, GameOverlay.spriteM, 1, i, drawX + 2, drawY, 2, 2, null);
        }
    }
    /**
     * Draws each attribute as a left-aligned label and a right-aligned value, one per line.
     * Exceptions are printed and the rest of the list is skipped.
     */
    private void drawSlotList(ScaledGraphics gfx, int startX, int startY, int width) {
        try {
            Font font = null;
            // Key-only devices get a 1 px rule under the selected row: row 2 draws it at startY +
            // 3 * lineHeight.
            if (!GameCanvas.hasPointerEvents) {
                gfx.setColor(0xFF777677);
                gfx.fillRect(startX - 1, startY + (this.selectedIndex + 1) * GameCanvas.lineHeight, width - 1, 1);
            }
            int count = Creature.attributes.size();
            for (int i=0; i<count; i++) {
                ActorInfo item = (ActorInfo) Creature.attributes.get(i);
                // The font is chosen by the attribute's kind.
                font = GameOverlay.getFont(0, item.kind);
                font.drawString(gfx, Item.textDefs[item.offsetX].label, startX, startY + i * GameCanvas.lineHeight, 0);
                font.drawString(gfx, Item.formatValue(item.offsetY, Item.textDefs[item.offsetX].level), startX + width - 2, startY + i * GameCanvas.lineHeight, 1);
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }
    /**
     * Re-enters the tab. It takes the player name when one is set, recomputes the scroll range for
     * the current attributes and resets the base panel. Pointer devices then start the cursor on
     * slot 0 with that slot's commands loaded. Key-only devices hide the cursor (tick -1), drop
     * the selection and fall back to the default buttons.
     */
    public final void resetState() {
        if (GameScreen2.map != null && !GameScreen2.map.playerName.equals("")) {
            this.name = GameScreen2.map.playerName;
        }
        super.resetState();
        this.commandList.clear();
        // The same scroll-range formula as the constructor, rerun because the attribute count may
        // have changed.
        int height = (Creature.attributes.size() * GameCanvas.lineHeight) - LobbyPanel.contentHeight + LobbyPanel.gap;
        this.scroller.setMaxPos(height);
        reset();
        if (GameCanvas.isPointerReady()) {
            this.tick = 0;
            ObjectList equipList = PlayerCharacter.equipList;
            if (this.compactMode) {
                equipList = PlayerCharacter.fashionList;
            }
            if (equipList.size() > 0) {
                clearRefs(getSelectedCommands());
            }
        } else {
            this.tick = -1;
            clearRefs((ObjectList)null);
            this.selectedItem = null;
        }
    }
    /**
     * Returns null unless the grid has focus. Otherwise it scans the active list for the item
     * whose slot number equals tick, selects it, scrolls to it, rebuilds infoList and returns its
     * sub-commands. When no item matches, selectedItem ends up null.
     */
    private ObjectList getSelectedCommands() {
        if (GameCanvas.currentScreen != null && BaseScreen2.isStateOnScreens((byte)1)) {
            ObjectList equipList = PlayerCharacter.equipList;
            if (this.compactMode) {
                equipList = PlayerCharacter.fashionList;
            }
            if (equipList.size() > 0) {
                int itemCount = equipList.size();

                for (int i = 0; i < itemCount; ++i) {
                    Item item2 = null;
                    if ((item2 = (Item)equipList.get(i)) != null) {
                        if (item2.spare == this.tick) {
                            this.selectedItem = item2;
                            scrollToRow(this.selectedItem.panelHeight, 2);
                            ObjectList commands = this.selectedItem.getSubItems(this.selectedItem.subType);
                            this.infoList = Item.buildMainInfoList(this.selectedItem);
                            return commands;
                        }
                        this.selectedItem = null;
                    } else {
                        this.selectedItem = null;
                    }
                }
            } else {
                this.selectedItem = null;
            }
        }
        return null;
    }
    /**
     * Resets the base panel, then rebuilds the buttons for whatever slot tick now points at.
     */
    private void reloadList() {
        reset();
        clearRefs(getSelectedCommands());
    }
    /**
     * With null, only the mode button is shown: laid out on pointer devices, or as the tertiary
     * button otherwise. With a list, the mode button is appended. If that makes more entries than
     * layoutMode, only the back button is shown. Otherwise the list becomes commandList and its
     * first three entries fill primary, tertiary and secondary on key-only devices.
     */
    public final void clearRefs(ObjectList commandList) {
        this.primaryButton = null;
        this.tertiaryButton = null;
        this.commandList.clear();
        if (commandList == null) {
            if (GameCanvas.hasPointerEvents) { // 添加命令，之后生成按钮
                this.commandList.add(modeButton);
                for (int i=0; i<this.commandList.size(); i++) {
                    TimedButton button = (TimedButton)this.commandList.get(i);
                    if (GameCanvas.hasPointerEvents) {
                        layoutButton(LobbyPanel.panelX, LobbyPanel.panelY, LobbyPanel.panelWidth, LobbyPanel.panelHeight, LobbyPanel.innerWidth, button, i, LobbyPanel.layoutMode, this.commandList.size());
                    } else {
                        if (i == 0) {
                            this.primaryButton = button;
                        }
                        if (i == 1) {
                            this.tertiaryButton = button;
                        }
                        if (i == 2) {
                            this.secondaryButton = button;
                        }
                    }
                }
            } else {
                this.tertiaryButton = modeButton;
            }
        } else {
            commandList.add(modeButton);
            // For example, with layoutMode 3, two item commands plus the mode button make 3
            // entries, which still fit.
            if (commandList.size() > LobbyPanel.layoutMode) { // 命令过多时，只放 backButton
                if (GameCanvas.hasPointerEvents) {
                    this.backButton = layoutButton(LobbyPanel.panelX, LobbyPanel.panelY, LobbyPanel.panelWidth, LobbyPanel.panelHeight, LobbyPanel.innerWidth, this.backButton, 1, LobbyPanel.layoutMode, 1);
                    this.commandList.add(this.backButton);
                } else {
                    this.tertiaryButton = this.backButton;
                }
            } else {
                // commandList now refers to the caller's list, so the next clearRefs clears that
                // list itself.
                this.commandList = commandList;
                for (int i = 0; i < this.commandList.size(); i++) {
                    TimedButton button = (TimedButton)this.commandList.get(i);
                    if (GameCanvas.hasPointerEvents) {
                        layoutButton(LobbyPanel.panelX, LobbyPanel.panelY, LobbyPanel.panelWidth, LobbyPanel.panelHeight, LobbyPanel.innerWidth, button, i, LobbyPanel.layoutMode, this.commandList.size());
                    } else {
                        if (i == 0) {
                            this.primaryButton = button;
                        }
                        if (i == 1) {
                            this.tertiaryButton = button;
                        }
                        if (i == 2) {
                            this.secondaryButton = button;
                        }
                    }
                }
            }
        }
    }
    /**
     * After the base idle handling, it scrolls back to the selected item's row.
     */
    public final void onIdle() {
        super.onIdle();
        if (this.selectedItem != null) {
            scrollToRow(this.selectedItem.panelHeight, 2);
        }
    }

    /**
     * The ids 2, 3 and 4 given here are the cases handled in onPointerPress.
     */
    public final void createButtons() {
        this.primaryButton2 = new TimedButton(Strings.buttonTextA, 2, this);
        this.secondaryButton2 = new TimedButton(Strings.buttonTextA, 3, this);
        this.modeButton = new TimedButton(Strings.buttonTextB, 4, this);
    }
    /**
     * Id 1 opens a popup of the selected slot's commands. Ids 2 and 3 send unequip requests for
     * the selected item. Id 4 toggles compact mode.
     */
    public final void onPointerPress(int i, int i1) {
        switch (i) {
            case 1: 
                ObjectList commandList;
                if ((commandList = getSelectedCommands()) != null) {
                    GameCanvas.menuPopup.show(commandList, 2, Strings.popupTitle, true);
                }
                break;

            case 2: 
                // selectedItem must be set. Its instanceId is narrowed to a byte for the request.
                CommandSender.getInstance().sendUnequipItem((byte)this.selectedItem.instanceId);
                break;

            case 3: 
                CommandSender.getInstance().sendUnequipFashion((byte)this.selectedItem.instanceId);
                break;

            case 4:
                this.compactMode = !this.compactMode;
                if (this.compactMode) {
                    this.modeButton.text = Strings.compactButtonText;
                    // Pulls the cursor into the smaller grid: tick 7 becomes compactSlotCount - 1,
                    // which is 4 with the defaults.
                    if (this.tick > compactSlotCount - 1) {
                        this.tick = compactSlotCount - 1;
                    }
                } else {
                    this.modeButton.text = Strings.buttonTextB;
                }
                reloadList();
                break;

            default:
        }

        super.onPointerPress(i, i1);
    }

    /**
     * Resets all statics. initStatics and a new constructor call must run before the tab is used
     * again.
     */
    public static void clearStatics() {
        equipIds = null;
        slotCount = 0;
        compactSlotCount = 0;
        cellPositions = null;
        slotPositions = null;
    }
    static {
        // Registers the class under id 14, then sets the static defaults.
        Static.regClass(14);
        initStatics();
    }
}

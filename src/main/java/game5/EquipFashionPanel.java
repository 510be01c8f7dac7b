package game5;

import com.team.sttt.game.GameLoopCanvas;

/** 
 * Overview panel showing all equipment slots and the selected item's details.
 * Supports switching between normal and fashion (cosmetic) equipment views.
 */
public final class EquipFashionPanel extends MessageDialog {

    //==========================================================================
    //  Fields
    //==========================================================================

    /** The creature whose equipment is shown. */
    private Creature player;

    /** List of normal equipment items. */
    private ObjectList equipList = new ObjectList("vecEquip msg");

    /** List of fashion (cosmetic) items. */
    private ObjectList fashionList = new ObjectList("vecFashion msg");

    /** Currently selected item. */
    private Item selectedItem;

    /** True when viewing fashion items instead of normal equipment. */
    private boolean fashionMode = false;

    /** Offset stepped down while the selected item's height exceeds 25. */
    private int equipScrollX;

    /** Frames waited at the end of the equipScrollX run before it resets. */
    private int equipScrollTimer;

    /** Frames waited at the end of the name scroll before it resets. */
    private int equipHintTimer;

    /** Horizontal offset of the selected item's name when it is wider than the box. */
    private int scrollOffset;

    /** Time before which equipScrollX is not stepped. */
    private long equipDelayUntil;

    /** Time before which scrollOffset is not stepped. */
    private long fashionDelayUntil;

    /** Cursor X/Y for the selection highlight. */
    private int cursorX;
    private int cursorY;

    /** X position of the selected-item detail box. */
    private int boxX;

    /** Y position of the selected-item detail box. */
    private int boxY;

    /** Width of the selected-item detail box. */
    private int boxW;

    /** Number of columns in the slot grid. */
    private int columns;

    /** Number of rows in the slot grid. */
    private int rows;

    /** Slot cell size and the gap around cells. */
    private int cellSize;
    private int padding;

    /** Index of the selected slot. */
    private int selectedIndex;

    /** Button to toggle between equipment and fashion view. */
    private MenuItem scrollButton;

    /** Per-slot [x, y] screen positions computed during construction. */
    private static int[][] slotPositions;

    static {
        Static.regClass(3);
        cinitclone();
    }

    //==========================================================================
    //  Construction
    //==========================================================================

    /**
     * Creates the equipment overview panel.
     *
     * @param player      the creature whose equipment is shown
     * @param equipList   the normal equipment items
     * @param fashionList the fashion (cosmetic) items
     */
    public EquipFashionPanel(final Creature player, final ObjectList equipList, final ObjectList fashionList) {
        super.mode = 4;
        this.hasConfirmButton = false;

        super.width = ChoiceMenu.frameWidth;
        this.boxW = super.width;
        super.height = 90;
        // The panel sits left of centre, which leaves room for the detail box placed 12 pixels to
        // its right.
        super.left = GameLoopCanvas.halfWidth - super.width + 2;
        this.boxX = super.left + super.width + 12;
        this.boxY = super.top = GameLoopCanvas.halfHeight - super.height / 2 + 12;

        this.cellSize = GameImage.widthOf(Overlay.frameIcons[4].image);
        // Columns are the whole number of cells that fit across the panel width.
        this.columns = super.width / this.cellSize;
        // Rows are rounded up, so 10 slots in 4 columns give 3 rows, the last one partly filled.
        this.rows = (byte)((MyInfoTab.maxSlots % this.columns == 0) ? (MyInfoTab.maxSlots / this.columns) : (MyInfoTab.maxSlots / this.columns + 1));
        this.padding = 2;

        this.equipList = equipList;
        this.fashionList = fashionList;
        this.player = player;

        super.text = ((player.clanInfo != null) ? ("[" + player.clanInfo.name + "] ") : "") + player.displayName;

        // The scroll bar does not exist yet here, so refreshSelection skips its scroll reset and
        // updateScroll gets called again once it is built.
        this.refreshSelection();

        // Compute per-slot screen positions
        slotPositions = GridFactory.newGrid(MyInfoTab.maxSlots, 2);
        for (int i = 0; i < slotPositions.length; ++i) {
            slotPositions[i][0] = super.left + this.padding + i % this.columns * (this.cellSize + this.padding);
            // Rows are laid out from the bottom edge of the panel upward, so the grid hugs the
            // bottom and leaves space above for the character sprite.
            slotPositions[i][1] = super.top + super.height - this.rows * (this.cellSize + this.padding) + this.padding + i / this.columns * (this.cellSize + this.padding);
        }

        this.selectedIndex = 0;

        final int labelX = super.left + super.width + 5 - ChoiceMenu.anchor.frameWidth;
        final int labelY = super.top - 5 - ChoiceMenu.anchor.frameHeight - 1;

        if (GameCanvas.hasPointer || GameCanvas.hasKeyboard()) {
            super.closeButton.initIconLabelItem(labelX, labelY, Images.back, ChoiceMenu.anchor, 2, 0);
        } else {
            super.closeButton.initTextItem(GameLoopCanvas.screenWidth - MenuItem.defaultWidth - 1, GameLoopCanvas.screenHeight - MenuItem.defaultHeight - 1, MenuItem.defaultWidth, MenuItem.defaultHeight, Images.back);
        }

        this.secondScrollBar = new ScrollBar(this.boxX, this.boxY + GameCanvas.tabHeight + 5, this.boxW, this.height - (GameCanvas.tabHeight + 5), 0, 0, 35, true);

        if (this.selectedItem != null) {
            this.updateScroll(this.selectedItem.infoListHeight, this.height, 1);
        }

        // The toggle button exists only when fashion items were given; every later use checks it
        // for null.
        if (fashionList.size() > 0) {
            final int drawX = 0;
            final int drawY = GameLoopCanvas.screenHeight - MenuItem.defaultHeight - 1;

            if (GameCanvas.hasPointer || GameCanvas.hasKeyboard()) {
                this.scrollButton = new MenuItem(Images.selectLabel, 4, this);
                this.scrollButton.initTextItem(super.left - 5, super.top + super.height + 5, MenuItem.defaultWidth, MenuItem.defaultHeight, Images.selectLabel);
            } else {
                this.scrollButton = new MenuItem(Images.selectLabel, 4, this);
                this.scrollButton.initTextItem(drawX, drawY, MenuItem.defaultWidth, MenuItem.defaultHeight, Images.selectLabel);
            }
        }
    }

    //==========================================================================
    //  Update
    //==========================================================================

    /**
     * Handles scrolling of the selected-item detail box.
     * Scrolls the item name if it's wider than the box, and steps
     * equipScrollX while the item's height exceeds 25.
     */
    public void updateTimer() {
        super.updateTimer();

        this.secondScrollBar.settle();

        if (this.selectedItem == null) {
            return;
        }

        // Scroll the item name if it overflows the box width
        final int totalWidth = Overlay.getFont(this.selectedItem.iconId, 1).measure(this.selectedItem.label) + this.selectedItem.stackCount * 8 + 5;
        // The name only scrolls when icon, label and stack marks overflow the box width.
        if (totalWidth > this.boxW) {
            final int overflow = totalWidth - this.boxW;
            // The offset counts down one pixel per frame until it has moved by the overflow, then
            // waits 40 frames before jumping back.
            if (Utils.abs(this.scrollOffset) < overflow) {
                // Comparing the difference with zero instead of comparing the times directly keeps
                // the test right when the millisecond clock wraps.
                if (this.fashionDelayUntil - GameCanvas.lastFrameTime < 0L) {
                    --this.scrollOffset;
                }
            } else {
                if (++this.equipHintTimer > 40) {
                    this.resetTimers(3);
                }
            }
        }

        // Step equipScrollX while the item's height exceeds 25
        final int iconHeight = this.selectedItem.infoListHeight;
        if (iconHeight > 25) {
            // With a height of 40 the offset walks to -15, then holds for 50 frames before reset.
            if (Utils.abs(this.equipScrollX) < iconHeight - 25) {
                if (this.equipDelayUntil - GameCanvas.lastFrameTime < 0L) {
                    --this.equipScrollX;
                }
            } else if (++this.equipScrollTimer > 50) {
                this.resetTimers(1);
            }
        }
    }

    //==========================================================================
    //  Selection
    //==========================================================================

    /**
     * Updates the selected item based on the current grid selection index
     * and the current view mode (equipment vs fashion).
     */
    private void refreshSelection() {
        if (this.secondScrollBar != null) {
        	this.secondScrollBar.position = 0;
        }
        // A new selection restarts both scroll runs with a 2000 ms pause before motion.
        this.resetTimers(0);

        ObjectList activeList = this.equipList;
        if (this.fashionMode) {
            activeList = this.fashionList;
        }

        if (activeList == null) {
            return;
        }

        // An empty list clears the selection; the loop below then does nothing.
        if (activeList.size() <= 0) {
            this.selectedItem = null;
        }

        // Find the item at the selected grid index
        for (int i = 0, size = activeList.size(); i < size; ++i) {
            final Object obj = null;
            final Item item;
            if ((item = (Item)activeList.get(i)) != null) {
                // Items are matched by their extra field, the slot index, not by their position in
                // the list.
                if (item.extra == this.selectedIndex) {
                    this.selectedItem = item;
                    this.updateScroll(this.selectedItem.infoListHeight, this.height, 1);
                    return;
                }
                // The selection is cleared for every item that does not match, so a miss leaves it
                // null.
                this.selectedItem = null;
            } else {
                this.selectedItem = null;
            }
        }
    }

    //==========================================================================
    //  Game Loop
    //==========================================================================

    /**
     * The per-frame update method.
     * Handles arrow-key grid navigation and the view toggle key.
     */
    public void handleInput() {
        super.handleInput();

        // Arrow-key grid navigation
        boolean selectionChanged = false;
        final int selCol = this.selectedIndex % this.columns;
        final int selRow = this.selectedIndex / this.columns;

        // Only one direction is taken per tick, and it is cleared so a held key moves one cell per
        // press.
        if (GameCanvas.isDirectionHeld(2)) {
            if (selCol > 0) {
                --this.selectedIndex;
            }
            GameCanvas.clearDirection(2);
            selectionChanged = true;
        } else if (GameCanvas.isDirectionHeld(0)) {
            if (selCol < this.columns - 1) {
                ++this.selectedIndex;
            }
            GameCanvas.clearDirection(0);
            selectionChanged = true;
        } else if (GameCanvas.isDirectionHeld(1)) {
            if (selRow > 0) {
                this.selectedIndex -= this.columns;
            }
            GameCanvas.clearDirection(1);
            selectionChanged = true;
        } else if (GameCanvas.isDirectionHeld(3)) {
            if (selRow < this.rows - 1) {
                this.selectedIndex += this.columns;
            }
            GameCanvas.clearDirection(3);
            selectionChanged = true;
        }

        // Clamp the selected index to valid range
        int maxIndex = MyInfoTab.maxSlots;
        if (this.fashionMode) {
            maxIndex = MyInfoTab.maxSlotsLocked;
        }
        if (this.selectedIndex > maxIndex - 1) {
            this.selectedIndex = maxIndex - 1;
        }

        if (selectionChanged) {
            this.refreshSelection();
        }

        // Key 12 presses the toggle button (switches fashion mode)
        if (this.scrollButton != null && this.fashionList.size() > 0 && GameCanvas.keyDown[12]) {
            this.scrollButton.onClick();
            GameCanvas.clearKeyAt(12);
        }
    }

    //==========================================================================
    //  Input
    //==========================================================================

    /**
     * Handles taps on screen buttons, scrollbar, grid slots, back button
     * and toggle button.
     */
    public void updateItems() {
        super.updateItems();

        // Screen buttons
        if (super.items != null) {
            for (int i = 0; i < super.items.size(); ++i) {
                ((MenuItem)super.items.get(i)).handleInput();
            }
        }

        // Scrollbar drag
        if (GameCanvas.isPointInRect(this.boxX, 0, this.boxW, GameLoopCanvas.screenHeight, 0)) {
        	this.secondScrollBar.update();
        }

        // Slot grid taps
        if (GameCanvas.isTapInRegion(super.left, super.top, super.width, super.height, 0) && GameCanvas.pointerTapped[0]) {
            // The slot loop runs only while the pointer is dragged inside the panel.
            for (int j = 0; j < slotPositions.length; ++j) {
                if (GameCanvas.isTapInRegion(slotPositions[j][0], slotPositions[j][1], this.cellSize, this.cellSize, 0)) {
                    final int tappedIndex = j;
                    int maxIndex = MyInfoTab.maxSlots;
                    if (this.fashionMode) {
                        maxIndex = MyInfoTab.maxSlotsLocked;
                    }
                    if (tappedIndex >= 0 && tappedIndex < maxIndex) {
                        if (tappedIndex != this.selectedIndex) {
                            this.selectedIndex = tappedIndex;
                        }
                        this.refreshSelection();
                    }
                }
            }
        }

        // Back button
        super.closeButton.handleInput();

        // Toggle button tap
        if (this.scrollButton != null && this.fashionList.size() > 0) {
            this.scrollButton.handleInput();
        }
    }

    //==========================================================================
    //  Scroll Timers
    //==========================================================================

    /**
     * Resets scroll timers for the specified category.
     *
     * @param category 3 = name scroll, 1 = equipScrollX, anything else = all
     */
    private void resetTimers(final int category) {
        // The timer categories are 3 for the name scroll, 1 for equipScrollX, and anything else
        // resets both.
        if (category == 3) {
            this.scrollOffset = 0;
            this.equipHintTimer = 0;
            this.fashionDelayUntil = GameCanvas.lastFrameTime + 2000L;
        } else if (category == 1) {
            this.equipScrollX = 0;
            this.equipScrollTimer = 0;
            this.equipDelayUntil = GameCanvas.lastFrameTime + 2000L;
        } else {
            this.equipScrollX = 0;
            this.scrollOffset = 0;
            this.equipScrollTimer = 0;
            this.equipHintTimer = 0;
            final long delayUntil = GameCanvas.lastFrameTime + 2000L;
            this.fashionDelayUntil = delayUntil;
            this.equipDelayUntil = delayUntil;
        }
    }

    //==========================================================================
    //  Rendering
    //==========================================================================

    /**
     * Renders the equipment panel, slot grid, HP bar, cursor highlight,
     * buttons and selected item details.
     *
     * @param g the graphics context
     */
    public void renderOverlay(final ScaledGraphics g) {
        // Panel background
        Overlay.drawTab(g, super.left, super.top, super.width, super.height, 0, 5, 25, true);

        // Title bar
        Overlay.drawLabeledBar(g, super.left - 5, super.top - 5, super.width + 10, super.text, 0);

        // Slot backgrounds (fashion mode takes slots from the fourth on from a second sheet)
        final int contentX = slotPositions[0][0] - 2;
        final int contentY = slotPositions[0][1] - 2;
        final int gridCols = this.columns;
        final int gridRows = this.rows;
		int contentW = 0;
		int contentH = 0;
		if (Overlay.frameIcons[6] != null) {
			contentW = GameImage.widthOf(Overlay.frameIcons[6].image);
			contentH = GameImage.heightOf(Overlay.frameIcons[6].image);
		}
        for (int r = 0; r < gridRows; ++r) {
            for (int c = 0; c < gridCols; ++c) {
                int slotLimit = MyInfoTab.maxSlots;
                if (this.fashionMode) {
                    slotLimit = MyInfoTab.maxSlotsLocked;
                }
                if (r * gridCols + c < slotLimit) {
                    final int cellX = contentX + this.padding + c * (this.cellSize + this.padding);
                    final int cellY = contentY + this.padding + r * (this.cellSize + this.padding);
                    if (this.fashionMode && r * gridCols + c >= 4) {
                    	// Fashion slots from index 4 on take their backgrounds from a second
                    	// sheet, counted from row zero of that sheet.
                    	g.drawRegion(Overlay.frameIcons[21], 0, (r * gridCols + c - 4) * (contentH / MyInfoTab.maxSlots), contentW, contentH / MyInfoTab.maxSlots, 0, cellX + this.cellSize / 2, cellY + this.cellSize / 2, 3);

                    } else {
						// The background sheet is cut into maxSlots equal horizontal strips, one
						// per slot index.
						g.drawRegion(Overlay.frameIcons[6], 0, (r * gridCols + c) * (contentH / MyInfoTab.maxSlots), contentW, contentH / MyInfoTab.maxSlots, 0, cellX + this.cellSize / 2, cellY + this.cellSize / 2, 3);
                    }
                }
            }
        }

        // Draw items into slots
        for (int k = 0; k < slotPositions.length; ++k) {
            final Object obj = null;
            ObjectList activeList = this.equipList;
            if (this.fashionMode) {
                activeList = this.fashionList;
            }
            final Item item;
            if ((item = (Item)activeList.get(k)) != null) {
                // Items are placed by their own slot index, not by their position in the list.
                item.draw(g, slotPositions[item.extra][0], slotPositions[item.extra][1], this.cellSize, true, true);
            }
        }

        // Frame overlays on top of items
        for (int r = 0; r < gridRows; ++r) {
            for (int c = 0; c < gridCols; ++c) {
                int slotLimit = MyInfoTab.maxSlots;
                if (this.fashionMode) {
                    slotLimit = MyInfoTab.maxSlotsLocked;
                }
                if (r * gridCols + c < slotLimit) {
                    final int cellX = contentX + this.padding + c * (this.cellSize + this.padding);
                    final int cellY = contentY + this.padding + r * (this.cellSize + this.padding);
					g.drawRegion(Overlay.frameIcons[4], 0, 0, GameImage.widthOf(Overlay.frameIcons[4].image), GameImage.heightOf(Overlay.frameIcons[4].image), 0, cellX, cellY, 0);
                }
            }
        }

        // HP bar, blinking below 30%
        if (this.player != null) {
            final ScaledGraphics gfx = g;
            final EquipFashionPanel panel = this;
            final int iconX = 0;
            final int hpBarWidth = Overlay.digitSprites.frameWidth;
            final int hpBarLeft = panel.left + panel.width - hpBarWidth - 2;
            final int hpBarTop = Overlay.digitSprites.frameHeight;
            final int hpBarBottom = panel.top + hpBarTop - 3;
            Overlay.digitSprites.drawFrame(1, hpBarLeft, hpBarBottom, 0, 0, gfx);

            if (panel.player.maxHp > 0) {
                // The fill is kept at least 5 pixels so even a nearly empty bar stays visible.
                int hpFill = panel.player.hp * hpBarWidth / panel.player.maxHp;
                if (hpFill <= 5) {
                    hpFill = 5;
                } else if (hpFill > hpBarWidth) {
                    hpFill = hpBarWidth;
                }
                final int hpPercent = panel.player.hp * 100 / panel.player.maxHp;
                
				// The clip exposes the right-hand hpFill pixels, so the bar empties from left to
				// right.
				gfx.setClip(hpBarLeft + hpBarWidth - hpFill, hpBarBottom, hpFill, hpBarTop);
                boolean showHpSprite = true;
                if (hpPercent < 30) {
                    // Below 30 percent the bar shows for 10 frames out of every 17, making it
                    // blink.
                    showHpSprite = (GameCanvas.frameCounter % 17 < 10);
                }
                if (showHpSprite) {
                    Overlay.digitSprites.drawFrame(0, hpBarLeft, hpBarBottom, 0, 0, gfx);
                }
				// This restores the clip and camera state that setClip changed.
				GameCanvas.applyCamera(gfx);
                Font.normalFont.drawText(gfx, panel.player.hp + "/" + panel.player.maxHp, panel.left + panel.width - 2, panel.top + 10, 1);
            }

            // Level indicator
            Font.normalFont.drawText(gfx, Images.levelShort + "." + panel.player.level, panel.left + panel.width - 2, panel.top + 20, 1);

            // Character sprite
            this.player.drawAtFrame(g, super.left + 20, slotPositions[0][1] - 15, 0, true, false);
        }

        // Cursor highlight
        final int selIdx = this.selectedIndex;
        final ScaledGraphics gfx = g;
        final EquipFashionPanel panel = this;
        gfx.setClip(panel.left, panel.top, panel.width, panel.height);
        panel.cursorX = slotPositions[selIdx][0];
        panel.cursorY = slotPositions[selIdx][1];
		gfx.drawImage(Overlay.headerIcon, panel.cursorX, panel.cursorY, 0);
        final int curScreenX = panel.cursorX;
        final int curScreenY = panel.cursorY;
		final int panelTop = panel.top;
		final int panelHeight = panel.height;
		final int cellSide = panel.cellSize;
        final int cFrm = 0;
        if (selIdx >= 0) {
            GameCanvas.applyCamera(gfx);
            // The animated edge is drawn only while the cursor row lies inside the panel's
            // vertical span.
            if (curScreenY >= panelTop && curScreenY <= panelTop + panelHeight) {
				gfx.drawImage(Overlay.edgeIcon, curScreenX - cellSide + 5 + GameCanvas.frameCounter % 6, curScreenY - cellSide + 5 + GameCanvas.frameCounter % 6, 0);
            }
        }
        GameCanvas.applyCamera(gfx);

        // Screen buttons
        if (super.items != null) {
            for (int i = 0; i < super.items.size(); ++i) {
                final MenuItem menuItem;
                (menuItem = (MenuItem)super.items.get(i)).render(g, menuItem.posX, menuItem.posY);
            }
        }

        // Back button
        if (GameCanvas.hasPointer || GameCanvas.hasKeyboard()) {
            super.closeButton.drawIcon(g, super.closeButton.posX, super.closeButton.posY, 1);
        } else {
            super.closeButton.render(g, super.closeButton.posX, super.closeButton.posY);
        }

        // Fashion toggle button
        if (this.scrollButton != null && this.fashionList.size() > 0) {
            this.scrollButton.render(g, this.scrollButton.posX, this.scrollButton.posY);
        }

		// Selected item detail box
        this.drawSelectedItem(g, this.selectedItem, this.boxX, this.boxY, this.boxW, this.height);
        GameCanvas.applyCamera(g);
        super.renderOverlay(g);
    }

    /**
     * Draws the selected item's icon, name, and info list in the detail box.
     *
     * @param g    the graphics context
     * @param item the item to display (may be null)
     * @param x    box X
     * @param y    box Y
     * @param w    box width
     * @param h    box height
     */
    private void drawSelectedItem(final ScaledGraphics g, final Item item, final int x, final int y, final int w, final int h) {
        GameCanvas.applyCamera(g);

        // Detail box background
        Overlay.drawTab(g, x, y, w, h, 1, this.height / this.cellSize - 1, this.cellSize + this.padding, true);

    	if (item == null) {
            return;
        }

        // Item icon and name
        g.setClip(x, y, w, h);
        item.drawStack(g, x + 2 + this.scrollOffset, y + 2, 0);

        // Scrollable info list
        final int infoStartY = y + GameCanvas.tabHeight + 5;
        final int infoH = h - GameCanvas.tabHeight - 5;
        g.setClip(x, infoStartY, w, infoH);
        // The info lines are shifted up by the scroll position inside the clip.
        g.translate(0, -this.secondScrollBar.position);
		
        // Draw each info line
        int lineY = infoStartY;
        for (int j = 0; j < item.infoList.size(); ++j) {
            final InfoLine line = (InfoLine)item.infoList.get(j);
            int lineX = x;
            if (line.mode == 1) {
                if (line.align == 1) {
                    lineX = x + w - 1;
                } else if (line.align == 2) {
                    lineX = x + w / 2;
                }
                line.drawIconText(g, lineX, lineY);
                int advance = GameCanvas.tabHeight;
                // Icon lines advance by the taller of the tab height and the icon height.
                if (advance < line.icon.frameHeight) {
                    advance = line.icon.frameHeight;
                }
                lineY += advance;
            } else {
                int textX;
                if (line.align == 1) {
                    textX = x + w;
                } else {
                    textX = x + 2;
                }
                line.drawRow(g, textX, lineY, w);
				lineY += GameCanvas.tabHeight;
            }
        }

        GameCanvas.applyCamera(g);
    }

    //==========================================================================
    //  Actions
    //==========================================================================

    /**
     * Handles action 4 (the toggle button) by switching between
     * equipment and fashion view modes, then passes the action on.
     *
     * @param button the action id
     * @param value  passed on to the base handler
     */
    public void onClick(final int button, final int value) {
        switch (button) {
            case 4: {
                this.fashionMode = !this.fashionMode;
                if (this.fashionMode) {
                    this.scrollButton.text = Images.unequip;

                    // Entering fashion mode clamps the selection at once, so the index never
                    // points past the locked limit.
                    if (this.selectedIndex > MyInfoTab.maxSlotsLocked - 1) {
                        this.selectedIndex = MyInfoTab.maxSlotsLocked - 1;
                    }
                } else {
                    this.scrollButton.text = Images.selectLabel;
                }
                this.refreshSelection();
                break;
            }
        }

        // The action goes on to the base handler in every case, including after a toggle.
        super.onClick(button, value);
    }

    public static void cinitclone() {
    }

    public static void clears() {
        slotPositions = null;
    }

}

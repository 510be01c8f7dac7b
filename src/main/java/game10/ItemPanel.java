/*
 * Lays out a grid of item slots beside an info panel, tracks the selected slot and draws both. The
 * constructor fixes the frame geometry and fills the static slotPositions table. Keys and pointer
 * releases change selectedIndex, and refreshSelection then looks up the matching item in the equip
 * or fashion list. update advances timed scroll counters for that item. paint draws slot
 * backgrounds, items, slot frames, owner stats, cursor, buttons and the info panel, in that order.
 */
package game10;

import h.com.team.sttt.GameCanvas;

/**
 * Panel showing a character's equipment or fashion items in a grid, together with the
 * owner's name, clan, level, HP and the details of the selected item.
 */
public final class ItemPanel extends Panel {
    // <editor-fold defaultstate="collapsed" desc="Fields">
    private Character owner;
    /**
     * Item in the active list whose slot field equals selectedIndex, or null when none matches;
     * only refreshSelection sets it.
     */
    private Item selected;

    /**
     * Top-left of the info panel: 12 pixels right of the grid frame's right edge and level with
     * its top.
     */
    private int panelX;
    private int panelY;
    private int panelWidth;
    /**
     * columns is how many whole slots fit across the frame; rows is how many rows
     * MyInfoTab.maxCards slots need.
     */
    private int columns;
    private int rows;
    /**
     * Mode toggle button, created only when the fashion list is non-empty at construction.
     */
    private MenuItem actionButton;
    /**
     * When true, the fashion list is shown and the slot limit is MyInfoTab.maxCardsAlt instead of
     * MyInfoTab.maxCards.
     */
    private boolean fashionMode = false;
    private int equipScroll;
    private int equipScrollTimer;
    /**
     * Horizontal offset of the selected item's name; drawItemInfo adds it to the name's x in both
     * modes.
     */
    private int fashionScroll;
    private int fashionScrollTimer;
    /**
     * Times before which the matching scroll counter may not move; each reset puts them 2000 past
     * Engine.now.
     */
    private long equipDeadline;
    private long fashionDeadline;
    private int cursorX;
    private int cursorY;

    private NamedVector equipList = new NamedVector("vecEquip msg");
    private NamedVector fashionList = new NamedVector("vecFashion msg");

    /**
     * Top-left of each slot, indexed by slot number; static, so the layout of the most recently
     * built panel is what every instance draws and hit-tests with.
     */
    private static int[][] slotPositions;
    // </editor-fold>

    static {
        Static.regClass(3);
        cinitclone();
    }

    public ItemPanel(Character owner, NamedVector equipItems, NamedVector fashionItems) {
        this.cursor = 4;
        this.visible = false;
        // In this class baseX is the grid frame's width, baseY its left x, width its top y and
        // height its height, as paint's setClip call shows.
        this.baseX = SelectionMenu.panelWidth;
        this.panelWidth = this.baseX;
        this.height = 90;
        // The frame's right edge, baseY + baseX, falls 2 pixels right of GameCanvas.halfWidth.
        this.baseY = GameCanvas.halfWidth - this.baseX + 2;
        // With height 90 the frame's top is 33 pixels above GameCanvas.halfHeight.
        this.width = GameCanvas.halfHeight - this.height / 2 + 12;
        this.panelX = this.baseY + this.baseX + 12;
        this.panelY = this.width;
        this.slotSize = GameImage.getWidth(UiPainter.frameImages[4].image);
        // Rows round up: 10 slots over 4 columns gives 10 % 4 = 2, so 10 / 4 + 1 = 3 rows.
        this.columns = this.baseX / this.slotSize;
        this.rows = (byte) (MyInfoTab.maxCards % this.columns == 0 ? MyInfoTab.maxCards / this.columns : MyInfoTab.maxCards / this.columns + 1);
        this.slotGap = 2;
        this.equipList = equipItems;
        this.fashionList = fashionItems;
        this.owner = owner;

        String clanPrefix;
        if (owner.clan != null) {
            clanPrefix = new StringBuffer("[").append(owner.clan.name).append("] ").toString();
        } else {
            clanPrefix = "";
        }
        this.title = new StringBuffer(clanPrefix).append(owner.name).toString();
        // scrollBar is only assigned further down, so refreshSelection skips its offset reset when
        // it is null.
        this.refreshSelection();
        slotPositions = ArrayFactory.newPointArray(MyInfoTab.maxCards, 2);
        for (int i2 = 0; i2 < ItemPanel.slotPositions.length; ++i2) {
            // Slots fill left to right, then top to bottom, with the grid aligned to the frame's
            // bottom. With slotSize 20, slotGap 2, 4 columns, 3 rows and top 100, slot 5 lands at
            // x = baseY + 2 + 22 and y = 100 + 90 - 66 + 2 + 22 = 148.
            ItemPanel.slotPositions[i2][0] = this.baseY + this.slotGap + i2 % this.columns * (this.slotSize + this.slotGap);
            ItemPanel.slotPositions[i2][1] = this.width + this.height - this.rows * (this.slotSize + this.slotGap) + this.slotGap + i2 / this.columns * (this.slotSize + this.slotGap);
        }
        this.selectedIndex = 0;
        final int btnX = this.baseY + this.baseX + 5 - SelectionMenu.cursorImage.width;
        final int btnY = this.width - 5 - SelectionMenu.cursorImage.height - 1;
        // Without pointer or touch input, close sits at the screen's bottom-right and the mode
        // button at its bottom-left.
        if (!Engine.pointerEnabled && !Engine.isTouchScreen()) {
            this.closeButton.setBounds(GameCanvas.screenWidth - MenuItem.defaultWidth - 1, GameCanvas.screenHeight - MenuItem.defaultHeight - 1, MenuItem.defaultWidth, MenuItem.defaultHeight, Texts.closeLabel);
        } else {
            this.closeButton.setIconBounds(btnX, btnY, Texts.closeLabel, SelectionMenu.cursorImage, 2, 0);
        }
        // The scroll bar covers the info panel below its name line, the same area drawItemInfo
        // clips the description to.
        this.scrollBar = new ScrollBar(this.panelX, this.panelY + Engine.fontHeight + 5, this.panelWidth, this.height - (Engine.fontHeight + 5), 0, 0, 35, true);
        if (this.selected != null) {
            this.setScrollContent(this.selected.height, this.height, 1);
        }
        if (fashionItems.size() > 0) {
            // Built with code 4, the code keyPressed uses to toggle fashionMode.
            this.actionButton = new MenuItem(Texts.fashionLabel, 4, this);
            if (!Engine.pointerEnabled && !Engine.isTouchScreen()) {
                this.actionButton.setBounds(0, GameCanvas.screenHeight - MenuItem.defaultHeight - 1, MenuItem.defaultWidth, MenuItem.defaultHeight, Texts.fashionLabel);
            } else {
                this.actionButton.setBounds(this.baseY - 5, this.width + this.height + 5, MenuItem.defaultWidth, MenuItem.defaultHeight, Texts.fashionLabel);
            }
        }
    }

    public final void update() {
        super.update();
        this.scrollBar.update();

        // Scrolls the item name sideways when it is wider than the info panel
        if (this.selected != null) {
            // Name width is the text width plus titleIndent * 8 and a 5 pixel margin.
            final int nameWidth = (this.selected.titleIndent << 3)
                    + UiPainter.selectFont(this.selected.colorType, 1).getWidth(this.selected.altText) + 5;
            if (nameWidth > this.panelWidth) {
                // Example: nameWidth 130 against panelWidth 100 leaves 30 pixels. Once the
                // deadline passes, the name moves 1 pixel left per update until it reaches -30. It
                // then holds for more than 40 updates before resetScroll(3) puts it back and
                // restarts the wait.
                if (MathUtil.abs(this.fashionScroll) < nameWidth - this.panelWidth) {
                    if (this.fashionDeadline - Engine.now < 0L) {
                        --this.fashionScroll;
                    }
                } else if (++this.fashionScrollTimer > 40) {
                    this.resetScroll(3);
                }
            }
        }

        //Item info scroll
        if (this.selected != null) {
            final int descHeight = this.selected.height;
            final int visibleHeight = 25;
            // Same pattern for descriptions taller than 25 pixels, with a hold of more than 50
            // updates and resetScroll(1).
            if (descHeight > visibleHeight) {
                if (MathUtil.abs(this.equipScroll) < descHeight - visibleHeight) {
                    if (this.equipDeadline - Engine.now < 0L) {
                        --this.equipScroll;
                    }
                } else if (++this.equipScrollTimer > 50) {
                    this.resetScroll(1);
                }
            }
        }
    }

    /**
     * Matches by each item's slot field, not by list position; the last item examined overwrites
     * selected, so selected ends null when nothing matches.
     */
    private void refreshSelection() {
        if (this.scrollBar != null) {
            this.scrollBar.offset = 0;
        }
        this.resetScroll(0);
        NamedVector targetList = this.equipList;
        if (this.fashionMode) {
            targetList = this.fashionList;
        }
        // A null list returns early and keeps the previous selected item.
        if (targetList == null) {
            return;
        }
        if (targetList.size() <= 0) {
            this.selected = null;
        }
        for (int size = targetList.size(), slot = 0; slot < size; ++slot) {
            Item item = null;
            if ((item = (Item) targetList.elementAt(slot)) != null) {
                if (item.slot == this.selectedIndex) {
                    this.selected = item;
                    this.setScrollContent(this.selected.height, this.height, 1);
                    break;
                }
                this.selected = null;
            } else {
                this.selected = null;
            }
        }
    }

    public final void handleKeys() {
        super.handleKeys();
        // Set once a direction key is handled; a true value is what makes refreshSelection run
        // below.
        boolean suppressRefresh = false;
        // column and row are taken before the move. Left and right therefore stop at the row's
        // ends instead of wrapping, and up and down stop at the first and last rows.
        final int column = this.selectedIndex % this.columns;
        final int row = this.selectedIndex / this.columns;

        // Only one direction is handled per call: code 2 moves left, 0 right, 1 up and 3 down, and
        // each clears its press.
        if (Engine.isKeyPressed(2)) {
            if (column > 0) {
                --this.selectedIndex;
            }
            Engine.clearKeyPressed(2);
            suppressRefresh = true;
        } else if (Engine.isKeyPressed(0)) {
            if (column < this.columns - 1) {
                ++this.selectedIndex;
            }
            Engine.clearKeyPressed(0);
            suppressRefresh = true;
        } else if (Engine.isKeyPressed(1)) {
            if (row > 0) {
                this.selectedIndex -= this.columns;
            }
            Engine.clearKeyPressed(1);
            suppressRefresh = true;
        } else if (Engine.isKeyPressed(3)) {
            if (row < this.rows - 1) {
                this.selectedIndex += this.columns;
            }
            Engine.clearKeyPressed(3);
            suppressRefresh = true;
        }
        byte maxSlots = MyInfoTab.maxCards;
        if (this.fashionMode) {
            maxSlots = MyInfoTab.maxCardsAlt;
        }
        // The clamp runs on every call. With 4 columns and 10 slots, moving down from index 6
        // gives 10, which is clamped to 9.
        if (this.selectedIndex > maxSlots - 1) {
            this.selectedIndex = maxSlots - 1;
        }
        if (suppressRefresh) {
            this.refreshSelection();
        }
        // Held key 12 activates the mode button, then the hold is cleared.
        if (this.actionButton != null && this.fashionList.size() > 0 && Engine.keyHeld[12]) {
            this.actionButton.activate();
            Engine.clearKeyHeld(12);
        }
    }

    public final void handlePointer() {
        super.handlePointer();
        if (this.buttons != null) {
            for (int i = 0; i < this.buttons.size(); ++i) {
                ((MenuItem) this.buttons.elementAt(i)).handlePointer();
            }
        }
        // A press anywhere in the info panel's column, from the top to the bottom of the screen,
        // goes to the scroll bar.
        if (Engine.isPointerDownIn(this.panelX, 0, this.panelWidth, GameCanvas.screenHeight, 0)) {
            this.scrollBar.handlePointer();
        }
        // On release inside the frame, a slot under the pointer within the mode's limit becomes
        // selected. refreshSelection runs even when it already was selected, which restarts the
        // scroll waits.
        if (Engine.isPointerIn(this.baseY, this.width, this.baseX, this.height, 0) && Engine.pointerReleased[0]) {
            for (int i = 0; i < ItemPanel.slotPositions.length; ++i) {
                if (Engine.isPointerIn(ItemPanel.slotPositions[i][0], ItemPanel.slotPositions[i][1], this.slotSize, this.slotSize, 0)) {
                    int n = i;
                    byte maxSlots = MyInfoTab.maxCards;
                    if (this.fashionMode) {
                        maxSlots = MyInfoTab.maxCardsAlt;
                    }
                    if (n >= 0 && n < maxSlots) {
                        if (n != this.selectedIndex) {
                            this.selectedIndex = n;
                        }
                        this.refreshSelection();
                    }
                }
            }
        }
        this.closeButton.handlePointer();
        if (this.actionButton != null && this.fashionList.size() > 0) {
            this.actionButton.handlePointer();
        }
    }

    /**
     * Mode 3 resets only the name scroll and mode 1 only the description scroll; any other value
     * resets both.
     */
    private void resetScroll(int mode) {
        if (mode == 3) {
            this.fashionScrollTimer = 0;
            this.fashionScroll = 0;
            this.fashionDeadline = 2000L + Engine.now;
            return;
        }
        if (mode == 1) {
            this.equipScroll = 0;
            this.equipScrollTimer = 0;
            this.equipDeadline = 2000L + Engine.now;
            return;
        }
        this.equipScroll = 0;
        this.equipScrollTimer = 0;
        this.fashionScroll = 0;
        this.fashionScrollTimer = 0;
        this.fashionDeadline = 2000L + Engine.now;
        this.equipDeadline = 2000L + Engine.now;
    }

    public final void paint(ScaledGraphics g) {
        UiPainter.drawDialogFrame(g, this.baseY, this.width, this.baseX, this.height, 0, 5, 25, true);
        UiPainter.drawTitle(g, this.baseY - 5, this.width - 5, this.baseX + 10, this.title, 0);
        // Subtracting 2 cancels the slotGap added per cell below, so cells line up with
        // slotPositions while slotGap is 2.
        final int startX = slotPositions[0][0] - 2;
        final int startY = ItemPanel.slotPositions[0][1] - 2;
        final int cols = this.columns;
        final int rows = this.rows;
        int backImgW = 0;
        int backImgH = 0;
        if (UiPainter.frameImages[6] != null) {
            backImgW = GameImage.getWidth(UiPainter.frameImages[6].image);
            backImgH = GameImage.getHeight(UiPainter.frameImages[6].image);
        }

        // Slot k's background is band k of an image split into maxCards equal bands, drawn centred
        // on the slot. In fashion mode, slots from 4 upward use band k - 4 of frameImages[21]
        // instead.
        for (int row = 0; row < rows; ++row) {//Item backgrounds
            for (int column = 0; column < cols; ++column) {
                byte maxSlots2 = MyInfoTab.maxCards;
                if (this.fashionMode) {
                    maxSlots2 = MyInfoTab.maxCardsAlt;
                }
                if (row * cols + column < maxSlots2) {
                    final int drawX2 = startX + this.slotGap + column * (this.slotSize + this.slotGap);
                    final int drawY2 = startY + this.slotGap + row * (this.slotSize + this.slotGap);
                    if (this.fashionMode && row * cols + column >= 4) {
                        g.drawImageRegion(UiPainter.frameImages[21], 0, (row * cols + column - 4) * (backImgH / MyInfoTab.maxCards), backImgW, backImgH / MyInfoTab.maxCards, 0, drawX2 + this.slotSize / 2, drawY2 + this.slotSize / 2, 3);
                    } else {
                        g.drawImageRegion(UiPainter.frameImages[6], 0, (row * cols + column) * (backImgH / MyInfoTab.maxCards), backImgW, backImgH / MyInfoTab.maxCards, 0, drawX2 + this.slotSize / 2, drawY2 + this.slotSize / 2, 3);
                    }
                }
            }
        }

        //Draw equipment
        for (int i = 0; i < ItemPanel.slotPositions.length; ++i) {
            Item item = null;
            NamedVector sourceList = this.equipList;
            if (this.fashionMode) {
                sourceList = this.fashionList;
            }
            if ((item = (Item) sourceList.elementAt(i)) != null) {
                // Items are placed by their own slot field rather than by list position.
                item.drawItem(g, ItemPanel.slotPositions[item.slot][0], ItemPanel.slotPositions[item.slot][1], this.slotSize, true, true);
            }
        }

        // Slot frames go last so they overlay both the backgrounds and the item icons.
        for (int i = 0; i < rows; ++i) {//Draw slots
            for (int j = 0; j < cols; ++j) {
                byte maxSlots3 = MyInfoTab.maxCards;
                if (this.fashionMode) {
                    maxSlots3 = MyInfoTab.maxCardsAlt;
                }
                if (i * cols + j < maxSlots3) {
                    final int drawX3 = startX + this.slotGap + j * (this.slotSize + this.slotGap);
                    final int drawY3 = startY + this.slotGap + i * (this.slotSize + this.slotGap);
                    g.drawImageRegion(UiPainter.frameImages[4], 0, 0, GameImage.getWidth(UiPainter.frameImages[4].image), GameImage.getHeight(UiPainter.frameImages[4].image), 0, drawX3, drawY3, 0);
                }
            }
        }
        //Owner HP bar, level and avatar
        if (this.owner != null) {
            UiPainter.gemC.drawFrame(1, this.baseY + this.baseX - UiPainter.gemC.width - 2, this.width + UiPainter.gemC.height - 3, 0, 0, g);
            if (this.owner.maxHp > 0) {
                // The fill is hp scaled to the bar width and held between 5 and the full width.
                // The clip keeps its right-hand part, so the bar shrinks from the left. Example:
                // width 40, hp 30, maxHp 120 gives 10 pixels and 25 percent.
                int barWidth = this.owner.hp * UiPainter.gemC.width / this.owner.maxHp;
                if (barWidth <= 5) {
                    barWidth = 5;
                } else if (barWidth > UiPainter.gemC.width) {
                    barWidth = UiPainter.gemC.width;
                }
                final int pct = this.owner.hp * 100 / this.owner.maxHp;
                g.setClip(this.baseY + this.baseX - UiPainter.gemC.width - 2 + UiPainter.gemC.width - barWidth, this.width + UiPainter.gemC.height - 3, barWidth, UiPainter.gemC.height);
                // Low HP makes the bar blink
                boolean flash = true;
                // Below 30 percent, the fill is hidden on 7 of every 17 ticks, when tick % 17 is
                // 10 to 16.
                if (pct < 30 && Engine.tick % 17 >= 10) {
                    flash = false;
                }
                if (flash) {
                    UiPainter.gemC.drawFrame(0, this.baseY + this.baseX - UiPainter.gemC.width - 2, this.width + UiPainter.gemC.height - 3, 0, 0, g);
                }
                Engine.resetClip(g);
                Fonts.regular.drawString(g, new StringBuffer(String.valueOf(this.owner.hp)).append("/").append(this.owner.maxHp).toString(), this.baseY + this.baseX - 2, this.width + 10, 1);
            }
            Fonts.regular.drawString(g, new StringBuffer(String.valueOf(Texts.levelLabel)).append(".").append(this.owner.level).toString(), this.baseY + this.baseX - 2, this.width + 20, 1);
            this.owner.drawAvatar(g, this.baseY + 20, ItemPanel.slotPositions[0][1] - 15, 0, true, false);
        }
        g.setClip(this.baseY, this.width, this.baseX, this.height);
        // The selected slot's position is saved for the bouncing pointer below.
        final int drawX4 = ItemPanel.slotPositions[this.selectedIndex][0];
        this.cursorX = drawX4;
        final int drawY4 = ItemPanel.slotPositions[this.selectedIndex][1];
        this.cursorY = drawY4;
        g.drawImage(UiPainter.iconLock, drawX4, drawY4, 0);
        // Bouncing pointer next to the selected slot
        if (this.selectedIndex >= 0) {
            Engine.resetClip(g);
            if (this.cursorY >= this.width && this.cursorY <= this.width + this.height) {
                // bounce cycles from 5 to 10 over 6 ticks, and the arrow is drawn only while the
                // slot's y lies within the frame's vertical span.
                final int bounce = Engine.tick % 6 + 5;
                g.drawImage(UiPainter.pointerArrow, this.cursorX - this.slotSize + bounce, this.cursorY - this.slotSize + bounce, 0);
            }
        }
        Engine.resetClip(g);
        if (this.buttons != null) {
            for (int i2 = 0; i2 < this.buttons.size(); ++i2) {
                final MenuItem item2;
                (item2 = (MenuItem) this.buttons.elementAt(i2)).paint(g, item2.posX, item2.posY);
            }
        }
        if (!Engine.pointerEnabled && !Engine.isTouchScreen()) {
            this.closeButton.paint(g, this.closeButton.posX, this.closeButton.posY);
        } else {
            this.closeButton.paintStyled(g, this.closeButton.posX, this.closeButton.posY, 1);
        }
        if (this.actionButton != null && this.fashionList.size() > 0) {
            this.actionButton.paint(g, this.actionButton.posX, this.actionButton.posY);
        }
        this.drawItemInfo(g, this.selected, this.panelX, this.panelY, this.panelWidth, this.height);
        Engine.resetClip(g);
        super.paint(g);
    }

    // Draws the selected item's name and description lines
    private void drawItemInfo(ScaledGraphics g, Item item, int x, int y, int width, int height) {
        Engine.resetClip(g);
        UiPainter.drawDialogFrame(g, x, y, width, height, 1, this.height / this.slotSize - 1, this.slotSize + this.slotGap, true);
        // With no item, only the empty frame is drawn.
        if (item == null) {
            return;
        }

        g.setClip(x, y, width, height);
        // fashionScroll is zero or negative, sliding the name left under the panel clip.
        item.drawName(g, x + 2 + this.fashionScroll, y + 2, 0);
        //Draw item info

        int offsetY = y + Engine.fontHeight + 5;

        g.setClip(x, offsetY, width, height - Engine.fontHeight - 5);
        // Description lines shift up by the scroll bar's offset, clipped to the area below the
        // name line.
        g.translate(0, -this.scrollBar.offset);
        for (int i = 0; i < item.descLines.size(); ++i) {
            final DescLine itemDesc = (DescLine) item.descLines.elementAt(i);
            int xc = x;
            // Kind 1 lines are icons. Align 1 anchors at the right edge less 1, align 2 at the
            // centre, and others at the left. Each advances by the taller of the icon and the
            // font.
            if (itemDesc.kind == 1) {
                if (itemDesc.align == 1) {
                    xc = x + width - 1;
                } else if (itemDesc.align == 2) {
                    xc = x + width / 2;
                }
                itemDesc.paintIcon(g, xc, offsetY);
                offsetY += ((Engine.fontHeight < itemDesc.icon.height) ? itemDesc.icon.height : Engine.fontHeight);
            } else {
                int overrideX;
                // Text anchors at the right edge for align 1 and 2 pixels in otherwise; each line
                // advances one font height.
                if (itemDesc.align == 1) {
                    overrideX = x + width;
                } else {
                    overrideX = x + 2;
                }
                itemDesc.paintText(g, overrideX, offsetY, width);
                offsetY += Engine.fontHeight;
            }
        }
        Engine.resetClip(g);
    }

    public final void keyPressed(final int keyCode, final int n) {
        switch (keyCode) {
            case 4: {
                // The button shows equipLabel while fashion items are shown and fashionLabel
                // otherwise.
                this.fashionMode = !this.fashionMode;
                if (this.fashionMode) {
                    this.actionButton.label = Texts.equipLabel;
                    // Entering fashion mode clamps selectedIndex to the fashion limit before
                    // refreshSelection looks it up.
                    if (this.selectedIndex > MyInfoTab.maxCardsAlt - 1) {
                        this.selectedIndex = MyInfoTab.maxCardsAlt - 1;
                    }
                } else {
                    this.actionButton.label = Texts.fashionLabel;
                }
                this.refreshSelection();
                break;
            }
        }
        // Every code, 4 included, is passed on to the base class.
        super.keyPressed(keyCode, n);
    }

    public static void cinitclone() {
    }

    public static void clears() {
        // After this, paint and handlePointer need a newly built ItemPanel to refill the table.
        slotPositions = null;
    }
}

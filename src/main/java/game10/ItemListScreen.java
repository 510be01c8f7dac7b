/*
 * Shows one item at the top of a panel and, below it, a list of related items, with a detail pane
 * that shows the text rows of whichever entry is selected. open() computes all geometry, builds
 * the soft keys and command buttons, creates both scroll bars and only then shows the screen. Key
 * and touch input change selectedIndex, where -1 means the header item. refreshSelection() then
 * brings selectedItem, the list scroll and the detail scroll into line. update() drives the scroll
 * bars, the three scrolling-text timers and the effect overlays. resetTimer() plays an effect on
 * the selected row and reloads the list from the inventory after an action.
 */
package game10;

import game10.com.team.sttt.MainCanvas;

public final class ItemListScreen extends MainScreen {
    /**
     * Rows drawn in the panel. When it is null, only the header item can be selected and the list
     * drawing and hit tests are skipped.
     */
    private ObjectList items = new ObjectList("vecItem msg");
    /**
     * Entry whose text rows fill the detail pane: this.item when selectedIndex is -1, otherwise
     * the list entry at selectedIndex.
     */
    private Item selectedItem;
    /**
     * Header item drawn at the top of the panel; its itemId is the first argument of the command
     * sent from onPress.
     */
    private Item item;
    /**
     * Top-left corner of the detail pane; listWidth and listHeight below give its size.
     */
    private int cmdX;
    private int cmdY;
    private int listWidth;
    private int listHeight;
    private int panelWidth;
    private int panelHeight;
    private int panelX;
    private int panelY;
    private int rowHeight;
    private int iconSize;
    private int gap;
    private int headerHeight;
    /**
     * -1 selects the header item; 0 and up index into items.
     */
    private int selectedIndex;
    public byte mode13;
    /**
     * Cleared in open only when mode13 is 1. refreshSelection passes it to updateScroll as the
     * number of title lines above the detail rows.
     */
    private boolean drawBorder = true;
    private String title13 = "";
    private MenuItem softKeys;
    /**
     * Scrolls the list rows; its offset is added in touch hit tests and subtracted when drawing
     * rows and placing effects.
     */
    private ScrollBar itemScroll;
    /**
     * Scrolls the detail rows under the title line; paintItemList translates by its offset.
     */
    private ScrollBar cmdScroll;


    /**
     * Command buttons from buildCommands, plus the Menu button in touch mode. Every entry gets
     * handleClick each frame, and the list is drawn only in touch mode.
     */
    private ObjectList cmdList = new ObjectList("ItemListScr cmdList");
    /**
     * Effect objects advanced in update and drawn in paintOverlays.
     */
    private ObjectList overlays = new ObjectList();


    private MenuItem cmdMenu;
    /**
     * Three scrolling-text channels, each with an offset, a pause counter and a start deadline. A
     * moves the selected item vertically, B moves the selected row's text in the list, and C moves
     * the detail title. scrollCountA, scrollOffsetB and scrollOffsetC hold the offsets;
     * scrollTicksA, scrollCountB and scrollTicksC count frames spent at the end.
     */
    private int scrollCountA;
    private int scrollTicksA;
    private int scrollCountB;
    private int scrollOffsetB;
    private int scrollTicksC;
    private int scrollOffsetC;
    private long deadlineA;
    private long deadlineB;
    private long deadlineC;

    /**
     * Creates a Back soft key with command id -1 so the screen has one before open; open and
     * layoutCommands replace it.
     */
    public ItemListScreen() {
        softKeys = new MenuItem(Strings.back, -1, this);
    }

    /**
     * Resets the main player's state before the base class makes this screen current.
     */
    public final void showAfter(MainScreen ms) {
        GameScreen.mainPlayer.resetState();
        super.showAfter(ms);
    }

    public final void open(MainScreen ms, byte mode13, Item item, String title13, ObjectList items) {
        this.mode13 = (byte) 0;
        this.item = item;
        this.items = items;
        this.title13 = title13;
        if (this.mode13 == 1) {
            this.drawBorder = false;
        }
        // Rows are 23 px and the header is 35 px; the icon size is the width of the slot frame
        // image drawn behind each item.
        this.rowHeight = 23;
        this.iconSize = GameImage.getWidth(UiPainter.frameImages[4].image);
        this.gap = 0;
        this.headerHeight = 35;
        // Defaults that each mode branch below overwrites.
        this.panelWidth = SelectionMenu.panelWidth + 15;
        this.panelHeight = SelectionMenu.panelHeight;
        this.panelX = MainCanvas.halfWidth - this.panelWidth / 2;
        this.panelY = MainCanvas.halfHeight - this.panelHeight / 2 + 12;
        // Places the list panel left of centre with the detail pane 12 px to its right. With
        // halfWidth 120 and panelWidth 100, panelX = 120 - 100 + 2 = 22 and cmdX = 22 + 100 + 12 =
        // 134.
        if (this.mode13 == 0) {
            this.panelWidth = SelectionMenu.panelWidth;
            this.panelHeight = SelectionMenu.panelHeight;
            this.listWidth = this.panelWidth;
            this.listHeight = this.panelHeight;
            this.panelX = MainCanvas.halfWidth - this.panelWidth + 2;
            this.cmdX = this.panelX + this.panelWidth + 12;

            this.panelY = MainCanvas.halfHeight - this.panelHeight / 2 + 12;

            this.cmdY = this.panelY;
        } else if (this.mode13 == 1) {
            this.headerHeight = 45;
            this.panelWidth = SelectionMenu.panelWidth;
            this.panelHeight = SelectionMenu.panelHeight;
            this.listWidth = this.panelWidth;
            this.listHeight = this.panelHeight - this.headerHeight;
            this.panelX = MainCanvas.halfWidth - this.panelWidth / 2;
            this.panelY = MainCanvas.halfHeight - this.panelHeight / 2 + 12;

            this.cmdX = this.panelX;
            this.cmdY = this.panelY + this.headerHeight;
        }

        // Needs panelX, panelY and panelWidth from above, because it places the Back icon and the
        // touch buttons relative to the panel.
        layoutCommands();
        int n;
        int n2;
        this.softKeys = new MenuItem(Strings.back, -1, this);
        // Back icon corner: its right edge sits 5 px right of the panel, and it sits just above
        // the panel's top edge.
        n = this.panelX + this.panelWidth + 5 - SelectionMenu.cursorImage.width;
        n2 = this.panelY - 5 - SelectionMenu.cursorImage.height - 1;
        // Without touch or keyboard input, Back becomes the right soft key; otherwise it is an
        // icon button at the corner computed above.
        if (!GameCanvas.touchMode && !GameCanvas.usesKeyboard()) {

            this.rightButton = this.softKeys;
        } else {
            this.softKeys.initWithIcon(n, n2, Strings.back, SelectionMenu.cursorImage, 2, 0);
        }

        if (items != null) {
            // Selection starts on the first row.
            this.selectedIndex = 0;
            this.selectedItem = (Item) items.get(this.selectedIndex);
            // Maximum list scroll = height of all rows minus the visible list height. With 10
            // rows, panelHeight 200 and header 35: 230 - 200 + 35 = 65 px. When the rows fit, the
            // value is zero or negative.
            n = items.size() * this.rowHeight - this.panelHeight + this.headerHeight;
            this.itemScroll = new ScrollBar(this.panelX, this.panelY + this.headerHeight, this.panelWidth, this.panelHeight - this.headerHeight, 0, 0, n, true);
            // The detail scroll area starts below the title line (lineHeight + 5). Its maximum of
            // 35 is replaced by updateScroll once an item is selected.
            this.cmdScroll = new ScrollBar(this.cmdX, this.cmdY + GameCanvas.lineHeight + 5, this.listWidth, this.panelHeight - (GameCanvas.lineHeight + 5), 0, 0, 35, true);
            if (this.selectedItem != null) {
                // Reserves one title line in the detail height.
                updateScroll(this.selectedItem.height, this.listHeight, 1);
            }
        } else {
            // With no list, the header item is selected and the list scroll is sized as a single
            // row.
            this.selectedIndex = -1;
            this.selectedItem = this.item;
            n = 1 * this.rowHeight - this.panelHeight + this.headerHeight;
            this.itemScroll = new ScrollBar(this.panelX, this.panelY + this.headerHeight, this.panelWidth, this.listHeight, 0, 0, n, true);
            this.cmdScroll = new ScrollBar(this.cmdX, this.cmdY + GameCanvas.lineHeight + 5, this.listWidth, this.panelHeight - (GameCanvas.lineHeight + 5), 0, 0, 35, true);
            if (this.selectedItem != null) {
                updateScroll(this.selectedItem.height, this.listHeight, 0);
            }
        }
        // Shown last, so the first frame uses the final layout.
        showAfter(ms);
    }

    /**
     * Sets the detail maximum scroll to n (content height) + n3 title lines × lineHeight + 5 − n2
     * (visible height). With 120, 1 line of 15 and 100 visible: 120 + 15 + 5 − 100 = 40. Velocity
     * is zeroed so a fling on the previous item doesn't carry over.
     */
    private void updateScroll(int n, int n2, int n3) {
        int n4;
        if (this.cmdScroll != null) {
            n4 = n + n3 * GameCanvas.lineHeight + 5 - n2;
            this.cmdScroll.setMaxScroll(n4);

            (this.cmdScroll).velocity = 0;
        }
    }

    /**
     * Called after every selection change: it moves the detail pane to the top, restarts all
     * text-scroll timers, and scrolls the list to the selected row if needed.
     */
    private void refreshSelection(boolean bl) {
        boolean bl2;
        int n;
        if (this.cmdScroll != null) {
            (this.cmdScroll).offset = 0;
        }
        resetTimers(0);
        // n is the selected row's top inside the panel. Row 8 with header 35 and rows of 23 gives
        // 35 + 184 = 219.
        n = this.headerHeight + this.selectedIndex * this.rowHeight;
        bl2 = false;
        // The row is out of view if it starts below the bottom visible row or above the scroll
        // offset. With panelHeight 200 and offset 0, 219 > 177, so the list scrolls to 184.
        if (n > this.panelHeight + this.itemScroll.offset - this.rowHeight || n - this.headerHeight < this.itemScroll.offset) {
            bl2 = true;
        }
        if (bl2) {
            this.itemScroll.scrollTo(this.selectedIndex * this.rowHeight);
        }
        // For the header (-1), selectedItem keeps its previous value when there is no header item.
        if (this.selectedIndex < 0) {
            if (this.item != null) {
                this.selectedItem = this.item;
            }
        } else {
            this.selectedItem = (Item) this.items.get(this.selectedIndex);
        }
        if (this.selectedItem != null) {
            bl2 = false;
            if (this.drawBorder) {
                bl2 = true;
            }
            updateScroll(this.selectedItem.height, this.listHeight, (int) (bl2 ? 1 : 0));
        }
    }

    /**
     * Builds a fresh list on each call: Enchant (id 2) in mode 0 or Use (id 3) in mode 1, added
     * only when a header item exists. Any other mode gives an empty list.
     */
    private ObjectList buildCommands() {
        ObjectList objectList = new ObjectList();
        switch (this.mode13) {
            case 0: {
                MenuItem menuItem = new MenuItem(Strings.enchant, 2, this);
                if (this.item != null) {
                    objectList.add(menuItem);
                }

            }
            break;
            case 1: {
                MenuItem menuItem = new MenuItem(Strings.use, 3, this);
                if (this.item != null) {
                    objectList.add(menuItem);
                }
            }
            break;

        }
        return objectList;
    }

    /**
     * Rebuilds Back and the command buttons from scratch; resetTimer calls it again after the
     * header item changes.
     */
    private void layoutCommands() {
        int n;
        int n2;
        this.softKeys = new MenuItem(Strings.back, -1, this);
        n = this.panelX + this.panelWidth + 5 - SelectionMenu.cursorImage.width;
        n2 = this.panelY - 5 - SelectionMenu.cursorImage.height - 1;
        if (!GameCanvas.touchMode && !GameCanvas.usesKeyboard()) {

            this.rightButton = this.softKeys;
        } else {
            this.softKeys.initWithIcon(n, n2, Strings.back, SelectionMenu.cursorImage, 2, 0);
        }
        // Clears the soft-key slots so commands from an earlier layout don't stay bound.
        this.leftButton = null;
        this.centerButton = null;
        this.cmdList.clear();
        this.cmdList = buildCommands();
        // More than two commands are folded into one Menu button (id 1), which opens them as a
        // popup in onPress. It is a laid-out button appended to cmdList in touch mode, and the
        // center soft key otherwise.
        if (this.cmdList.size() > 2) {
            this.cmdMenu = new MenuItem(Strings.menu, 1, this);
            if (GameCanvas.touchMode) {
                this.cmdMenu = SelectionMenu.layoutButton(this.panelX - 5, this.panelY + 5, this.panelWidth + 10, this.panelHeight, -2, this.cmdMenu, 1, 2, 1);
                this.cmdList.add(this.cmdMenu);
            } else {
                this.centerButton = this.cmdMenu;
            }
        } else {
            // In touch mode each command becomes a laid-out button, the first with style 0 and the
            // rest with 2. Otherwise position picks the soft key: 0 left, 1 center, 2 right,
            // replacing Back.
            for (int i = 0; i < this.cmdList.size(); ++i) {
                MenuItem menuItem = (MenuItem) this.cmdList.get(i);
                int n3 = 0;
                if (i > 0) {
                    n3 = 2;
                }
                if (GameCanvas.touchMode) {
                    SelectionMenu.layoutButton(this.panelX - 5, this.panelY + 5, this.panelWidth + 10, this.panelHeight, -2, menuItem, n3, 2, this.cmdList.size());
                    continue;
                }
                if (i == 0) {
                    this.leftButton = menuItem;
                }
                if (i == 1) {
                    this.centerButton = menuItem;
                }
                if (i != 2) continue;
                this.rightButton = menuItem;
            }
        }
    }

    /**
     * Runs the base screen and both scroll bars first, then the scrolling-text channels for the
     * selected item, then the overlays.
     */
    public final void update() {
        GameCanvas.effects.update();
        super.update();
        (this.itemScroll).update();
        (this.cmdScroll).update();
        if (this.selectedItem != null) {
            // Texts wider than their area scroll after a delay, then wait and restart.
            int n;
            // Text width = count × 8 + altText width + 5. With count 2 and text 60 px: 16 + 60 + 5
            // = 81. Against panelWidth 100 and icon 23, the overflow is 81 − 77 = 4, so
            // scrollOffsetB falls to −4, waits 40 frames, then resets.
            n = (this.selectedItem.count << 3) + UiPainter.selectFont(this.selectedItem.imageIndex, 1).stringWidth(this.selectedItem.altText) + 5;
            if (n > this.panelWidth - this.iconSize) {
                n -= this.panelWidth - this.iconSize;
                if (Math.abs(this.scrollOffsetB) < n) {
                    // Compared as a difference, so the offset starts moving only after the 2000 ms
                    // delay set by resetTimers.
                    if (this.deadlineB - GameCanvas.frameTimeMillis < 0) {
                        --this.scrollOffsetB;
                    }
                } else {
                    ++this.scrollCountB;
                    if (this.scrollCountB > 40) {
                        resetTimers(2);
                    }
                }
            }
            // The same width checked against the detail pane width for the title channel C.
            if ((n = (this.selectedItem.count << 3) + UiPainter.selectFont(this.selectedItem.imageIndex, 1).stringWidth(this.selectedItem.altText) + 5) > this.listWidth) {
                n -= this.listWidth;
                if (Math.abs(this.scrollOffsetC) < n) {
                    if (this.deadlineC - GameCanvas.frameTimeMillis < 0) {
                        --this.scrollOffsetC;
                    }
                } else {
                    ++this.scrollTicksC;
                    if (this.scrollTicksC > 40) {
                        resetTimers(3);
                    }
                }
            }
            // Items taller than 25 px scroll vertically by their excess and pause 50 frames at the
            // end.
            if (this.selectedItem.height > 25) {
                if (Math.abs(this.scrollCountA) < this.selectedItem.height - 25) {
                    if (this.deadlineA - GameCanvas.frameTimeMillis < 0) {
                        --this.scrollCountA;
                    }
                } else {
                    ++this.scrollTicksA;
                    if (this.scrollTicksA > 50) {
                        resetTimers(1);
                    }
                }
            }
        }
        // Advances every overlay, then removes those whose active flag is set; stepping i back
        // keeps the next element from being skipped.
        for (int i = 0; i < this.overlays.size(); ++i) {
            Projectile p1 = (Projectile) this.overlays.get(i);
            p1.advance();
            if (!p1.active) continue;
            this.overlays.remove(p1);
            --i;
        }
    }

    /**
     * Up (1) can move past row 0 to the header at -1; down (3) stops at the last row. The key is
     * consumed so each press moves one row.
     */
    public final void handleInput() {
        super.handleInput();
        boolean bl = false;
        if (this.items != null) {
            if (GameCanvas.isDirectionHeld(1)) {
                --this.selectedIndex;
                if (this.selectedIndex < -1) {
                    this.selectedIndex = -1;
                }

                bl = true;
                GameCanvas.consumeKey(1);
            } else if (GameCanvas.isDirectionHeld(3)) {
                ++this.selectedIndex;
                if (this.selectedIndex > this.items.size() - 1) {
                    this.selectedIndex = this.items.size() - 1;
                }

                bl = true;
                GameCanvas.consumeKey(3);
            }
        }
        // Runs after any handled key, even when clamping left the index unchanged.
        if (bl) {
            this.refreshSelection(true);
        }
    }

    public final void updateButtons() {
        int n;
        super.updateButtons();
        if (this.items != null) {
            // A press anywhere in the panel's column feeds the list scroll drag.
            if (GameCanvas.isPressIn(this.panelX, 0, this.panelWidth, MainCanvas.screenHeight, 0)) {
                (this.itemScroll).handleDrag();
            }
            if (GameCanvas.isDragIn(this.panelX, this.panelY + this.headerHeight, this.panelWidth, this.panelHeight - this.headerHeight, 0)) {
                // Row under the finger = (touch y − list top + scroll offset) / rowHeight. With
                // touch 120, panelY 40, header 35 and offset 23: (120 − 75 + 23) / 23 = 2.
                int n2 = (GameCanvas.touchY[0] - this.panelY - this.headerHeight + this.itemScroll.offset) / this.rowHeight;
                n = 0;
                int n3 = this.items.size();
                // Touches below the last row are ignored.
                if (n2 >= 0 && n2 < n3) {
                    if (n2 != this.selectedIndex) {
                        n = 0;
                        this.selectedIndex = n2;
                    }
                    this.refreshSelection(n != 0);
                }
            }
        }
        // A press in the detail pane's column drags the detail scroll.
        if (GameCanvas.isPressIn(this.cmdX, 0, this.listWidth, MainCanvas.screenHeight, 0)) {
            (this.cmdScroll).handleDrag();
        }
        // Dragging on the header area selects the header item.
        if (GameCanvas.isDragIn(this.panelX, this.panelY, this.panelWidth, this.headerHeight, 0)) {
            this.selectedIndex = -1;
            this.refreshSelection(false);
        }
        if (this.cmdList != null) {
            for (n = 0; n < this.cmdList.size(); ++n) {
                MenuItem btn = (MenuItem) this.cmdList.get(n);

                btn.handleClick();
            }
        }
        // Back is processed after the command buttons.
        this.softKeys.handleClick();
    }

    /**
     * 1 restarts channel A, 2 restarts B, 3 restarts C, and any other value restarts all three.
     * Each gets a fresh 2000 ms delay before it moves.
     */
    private void resetTimers(int n) {
        if (n == 3) {
            this.scrollOffsetC = 0;
            this.scrollTicksC = 0;
            this.deadlineC = GameCanvas.frameTimeMillis + 2000;
        } else if (n == 1) {
            this.scrollCountA = 0;
            this.scrollTicksA = 0;
            this.deadlineA = GameCanvas.frameTimeMillis + 2000;
        } else if (n == 2) {
            this.scrollOffsetB = 0;
            this.scrollCountB = 0;
            this.deadlineB = GameCanvas.frameTimeMillis + 2000;
        } else {
            this.scrollCountA = 0;
            this.scrollOffsetB = 0;
            this.scrollOffsetC = 0;
            this.scrollTicksA = 0;
            this.scrollCountB = 0;
            this.scrollTicksC = 0;
            this.deadlineC = this.deadlineB = this.deadlineA = GameCanvas.frameTimeMillis + 2000;
        }
    }

    /**
     * Draw order: background effects, panel frame, title, Back icon, mode-specific content,
     * overlays, HUD, then touch buttons and the base screen on top.
     */
    public final void draw(ScaledGraphics g) {
        int n;
        GameCanvas.effects.draw(g);
        UiPainter.drawDialogFrame(g, this.panelX, this.panelY, this.panelWidth, this.panelHeight, 0, 5, 25, true);




        UiPainter.drawLabel(g, this.panelX - 5, this.panelY - 5, this.panelWidth + 10, this.title13, 0);


        this.softKeys.drawIconState(g, this.softKeys.left, this.softKeys.top, 1);
        int n2 = 0;
        if (this.mode13 == 0) {
            ScaledGraphics g2;
            n2 = 0;
            g2 = g;
            ItemListScreen self;
            int n3;
            int n4;
            // The header icon is centered horizontally, 2 px below the panel top.
            n3 = this.panelX + this.panelWidth / 2 - this.iconSize / 2;
            n4 = this.panelY + 2;
            if (this.item != null) {
                this.item.drawStars(g2, n3 + this.iconSize / 2, n4 + this.iconSize, 2);
                this.item.drawItem(g2, n3, n4, this.iconSize, true, true);
            }
            g2.drawImageRegion(UiPainter.frameImages[4], 0, 0, GameImage.getWidth(UiPainter.frameImages[4].image), GameImage.getHeight(UiPainter.frameImages[4].image), n2, n3, n4, 0);
            g2.setColor(-11063742);
            // 2 px separator along the bottom of the header.
            g2.fillRectScaled(this.panelX + 1, this.panelY + this.headerHeight - 2, this.panelWidth - 2, 2);
            // The header gets the same marker that list rows get when selected.
            if (this.selectedIndex == -1) {
                g2.drawImage(UiPainter.iconLock, n3, n4, n2);
            }
            self = this;
            n = this.panelY + this.headerHeight;
            // Clips to the list area and shifts by the list scroll offset, so row positions below
            // are in unscrolled coordinates.
            g2.setClip(self.panelX, n, self.panelWidth, self.panelHeight - self.headerHeight);
            g2.translate(n2, -self.itemScroll.offset);

            if (self.selectedIndex >= 0) {
                g2.setColor(-12502207);
                g2.fillRectScaled(self.panelX + 1, n + self.selectedIndex * self.rowHeight, self.panelWidth, self.rowHeight);
            }

            int n5;
            Item item;
            int n6;
            int n7;
            Fonts f;
            for (n5 = 0; n5 < self.items.size(); n5++) {
                item = (Item) self.items.get(n5);
                if (item == null) continue;
                n6 = self.panelX + 2;
                // Row y = list top + 3 + index × rowHeight, the same formula resetTimer uses to
                // place its effect.
                n7 = n + 3 + n5 * self.rowHeight;
                int n8 = 0;
                // Only the selected row's text uses scrolling offset B.
                if (n5 == self.selectedIndex) {
                    n8 = self.scrollOffsetB;
                }
                item.drawStars(g2, n6 + self.iconSize + n8, n7, n2);
                g2.drawImageRegion(UiPainter.frameImages[4], 0, 0, GameImage.getWidth(UiPainter.frameImages[4].image), GameImage.getHeight(UiPainter.frameImages[4].image), n2, n6, n7, 0);
                item.drawItem(g2, n6, n7, self.iconSize, true, true);
                // Shows uses as "used/max" beside the icon, in the highlight font once used
                // reaches max (for example 3/3).
                if (item.maxUses > 0) {
                    f = Fonts.normal;
                    if (item.used >= item.maxUses) {
                        f = Fonts.highlight;
                    }
                    char c;
                    StringBuffer completeComponent = new StringBuffer(String.valueOf(item.used));
                    c = '/';
                    f.drawString(g2, (completeComponent)
                            .append(c)
                            .append(item.maxUses).toString(), n6 + self.iconSize, n7 + self.iconSize - Fonts.normal.getHeight(), 0);
                }
                if (self.selectedIndex == n5) {
                    g2.drawImage(UiPainter.iconLock, n6, n7, n2);
                }
            }
            // Mode 0 shows the selected entry's details in a framed pane to the right.
            n = 0;
            self = this;
            item = this.selectedItem;
            n5 = this.cmdX;
            n6 = this.cmdY;
            n7 = this.listWidth;

            int n9 = this.panelHeight;
            self.paintItemList(g, item, n5 + n, n6, n7, n9, true);
        } else if (this.mode13 == 1) {
            ScaledGraphics g2;
            n2 = 0;
            g2 = g;


            int n3;
            int n4;
            n3 = this.panelX + this.panelWidth / 2 - this.iconSize / 2;
            n4 = this.panelY + 2;
            if (this.item != null) {
                this.item.drawStars(g2, n3 + this.iconSize / 2, n4 + this.iconSize, 2);
                this.item.drawItem(g2, n3, n4, this.iconSize, true, true);
                UiPainter.drawLabelWithIcon(g2, "" + this.item.price, Fonts.highlight, UiPainter.barFillA, 1, 0, n3, n4 + this.iconSize + 10, 0, 0, null);
            }
            ScaledGraphics g3=g;

            g3.drawImageRegion(UiPainter.frameImages[4], 0, 0, GameImage.getWidth(UiPainter.frameImages[4].image), GameImage.getHeight(UiPainter.frameImages[4].image), n2, n3, n4, 0);
            g3.setColor(-11063742);
            g3.fillRectScaled(this.panelX + 1, this.panelY + this.headerHeight - 2, this.panelWidth, 2);
            if (this.selectedIndex == -1) {
                g3.drawImage(UiPainter.iconLock, n3, n4, n2);
            }
            n = 0;
            g3 = g;
            this.paintItemList(g3, this.item, this.cmdX + n, this.cmdY, this.listWidth, this.listHeight, false);
        }

        this.paintOverlays(g, (int) n2);
        GameCanvas.renderHud(g);
        // In touch mode the command buttons and Back icon are drawn again so they sit above
        // everything else.
        if (GameCanvas.touchMode) {
            if (this.cmdList != null) {
                for (int i = 0; i < this.cmdList.size(); ++i) {
                    MenuItem menuItem = (MenuItem) this.cmdList.get(i);
                    menuItem.update(g, menuItem.left, menuItem.top);
                }
            }
            this.softKeys.drawIconState(g, this.softKeys.left, this.softKeys.top, 1);
        }
        super.draw(g);
    }

    /**
     * Fills or frames the pane at (n, n2) of size n3 × n4 depending on bl. Outside mode 1 it draws
     * a title line scrolled by offset C, then draws the item's rows scrolled by the detail scroll.
     */
    private void paintItemList(ScaledGraphics g, Item item, int n, int n2, int n3, int n4, boolean bl) {
        int n5;
        GameCanvas.renderHud(g);
        if (!bl) {
            ScaledGraphics g2 = g;
            int n6 = n;
            int n7 = n2;
            int n8 = n3;
            int n9 = n4;
            g2.setColor(-11646386);
            g2.fillRectScaled(n6, n7, n8, n9);
        } else {
            UiPainter.drawDialogFrame(g, n, n2, n3, n4, 1, this.panelHeight / this.iconSize, this.iconSize, true);
        }
        // With no item, the pane is left empty.
        if (item == null) {
            return;
        }
        g.setClip(n, n2, n3, n4);
        n5 = 0;
        if (this.mode13 != 1) {
            item.drawStars(g, n + 2 + this.scrollOffsetC, n2 + 2, 0);
            // The title takes lineHeight + 5, matching the title offset used for cmdScroll in open
            // and in updateScroll.
            n5 = GameCanvas.lineHeight + 5;
        }
        n2 += n5;
        g.setClip(n, n2, n3, n4 - n5);
        g.translate(0, -this.cmdScroll.offset);
        for (int i = 0; i < item.lines.size(); ++i) {
            int n10;
            ListRow line = (ListRow) item.lines.get(i);
            int n11 = n;
            // Selectable rows draw an icon label anchored at the left, the right edge (align 1) or
            // the center (align 2). They advance by the larger of lineHeight and the icon height,
            // so a 20 px icon with a 15 px line advances 20.
            if (line.selectable == 1) {
                if (line.align == 1) {
                    n11 = n + n3 - 1;
                } else if (line.align == 2) {
                    n11 = n + n3 / 2;
                }
                line.drawIconLabel(g, n11, n2);
                n2 += (n10 = GameCanvas.lineHeight) < line.icon.height ? line.icon.height : n10;
                continue;
            }
            int n12 = 0;
            // Other rows are right-anchored at the pane edge for align 1 and 2 px in from the left
            // otherwise, advancing one line each.
            if (line.align == 1) {
                n12 = n + n3;
            } else {
                n12 = n + 2;
            }
            line.drawRow(g, n12, n2, n3);
            n2 += GameCanvas.lineHeight;
        }
        GameCanvas.renderHud(g);
    }

    private void paintOverlays(ScaledGraphics g, int n) {
        for (int i = 0; i < this.overlays.size(); ++i) {
            Projectile p1 = (Projectile) this.overlays.get(i);
            // Overlays still counting down their delay are not drawn.
            if (p1.delayTicks != 0) continue;
            p1.drawBase(g);
        }
    }

    /**
     * -1 returns to the previous screen. 1 opens the commands as a popup. 2 and 3 both send the
     * enchant request with the header item's id and the selected item's id; case 2 requires both
     * items.
     */
    public final void onPress(int n, int n2) {
        switch (n) {
            case -1: {
                GameCanvas.currentScreen.previous.showAfter(GameCanvas.currentScreen.previous);
            }
            break;
            case 1: {
                ObjectList list = this.buildCommands();
                GameCanvas.popups.show(list, 2, Strings.menuTitle, true);
            }
            break;
            case 2: {
                if (this.selectedItem != null && this.item != null) {
                    CommandSender.getInstance().sendEnchantStone(this.item.itemId, this.selectedItem.itemId);
                }

            }
            break;
            case 3: {
                if (this.selectedItem == null) break;
                CommandSender.getInstance().sendEnchantStone(this.item.itemId, this.selectedItem.itemId);
            }
            break;

        }
        super.onPress(n, n2);
    }

    // Plays the effect on the selected row and reloads the list from the inventory.
    public final void resetTimer() {
        // n becomes 1 only when the list was reloaded; otherwise Back is activated at the end.
        int n = 0;
        PlayEffect playEffect;
        if (this.selectedItem != null) {
            n = 0;
            int n2 = 0;
            if (this.itemScroll != null) {
                n2 = this.itemScroll.offset;
            }
            int n3 = this.panelX + 2 + this.iconSize / 2;
            // Center of the selected row's icon on screen: row top from the drawing formula plus
            // half an icon, minus the list scroll offset.
            int n4 = this.panelY + this.headerHeight + 3 + this.selectedIndex * this.rowHeight + this.iconSize / 2 - n2;
            playEffect = new PlayEffect(155, 2, n3, n4, 0, n);
            this.overlays.add(playEffect);
        }
        if (this.item != null) {
            // The old row count decides below whether the list scroll bar is rebuilt.
            int n2 = this.items != null ? this.items.size() : 0;
            Item item = null;
            // Looks up the header item again by kind and typeId. When the lookup fails, matches
            // come from the old header object.
            item = GameScreen.findItemByKey(this.item.kind, this.item.typeId);
            ObjectList objectList = null;

            if (item != null) {
                objectList = item.getMatchingItems();
            } else {
                objectList = this.item.getMatchingItems();
            }
            if (objectList.size() > 0) {
                // The header becomes the lookup result, which is null when the lookup found
                // nothing.
                this.item = item;
                this.items = objectList;
                // Keeps the old index, clamped to the shorter list; -1 keeps the header item.
                if (this.selectedIndex >= this.items.size()) {
                    this.selectedIndex = this.items.size() - 1;
                }
                this.selectedItem = this.selectedIndex < 0 ? this.item : (Item) this.items.get(this.selectedIndex);
                int n6 = this.items.size() * this.rowHeight - this.panelHeight + this.headerHeight;
                // A changed row count gets a new scroll bar with its offset reset; the same count
                // keeps the scroll position and only updates the maximum.
                if (n2 != this.items.size()) {
                    this.itemScroll = new ScrollBar(this.panelX, this.panelY + this.headerHeight, this.panelWidth, this.panelHeight - this.headerHeight, 0, 0, n6, true);
                } else if (this.itemScroll != null) {
                    this.itemScroll.setMaxScroll(n6);
                }
                this.refreshSelection(true);
                // The commands are rebuilt because they depend on whether a header item exists.
                this.layoutCommands();
                n = 1;
            }
        }

        if (n == 0) {
            this.softKeys.activate();
        }
    }
}

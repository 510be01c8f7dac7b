/*
 * Shows a scrollable grid of items with a single slot above it that holds a previewed item.
 * getInstance fills the grid from the inventory, and onChange replaces it with a given list. The
 * field spacing selects which area has focus: 0 for the slot and 1 for the grid. refresh() turns
 * that focus into currentItem and into command buttons, which buildCommands() chooses and
 * clearTargets() lays out. Key presses and taps move selected2 or switch focus and then call
 * refresh, while drawPanels records the cursor position that refresh and onAfterShow read later.
 */
package game7;

public final class ItemGridTab extends BaseTab {
    private Scroller scroller5;
    private ObjectList commands = new ObjectList("Tab_Clan_Home cmdList");
    public static Command stoneCommand;
    public static Command equipCommand;
    public static Command pickCommand;
    private int columns;
    private int rows;
    private int cellHeight;
    private int cellSize;
    private int cursorX;
    private int cursorY;
    /**
     * Only checked for being non-negative when the slot cursor is drawn; moving up from the top
     * grid row sets it to 4.
     */
    private int focusArea;
    /**
     * Index into items of the highlighted grid cell.
     */
    private int selected2;
    /**
     * Top-left corner of the preview slot, centred horizontally and one cellHeight below the
     * content top, in scrolled content coordinates.
     */
    private int buttonX;
    private int buttonY;
    private boolean showCursor = false;
    /**
     * Y of the first grid row in content coordinates, set by layoutGrid.
     */
    private int gridTop;
    private ObjectList items = new ObjectList("Tab_lvupStone vecItem");
    private ObjectList inventory = new ObjectList("Tab_lvupStone vecItem");
    /**
     * Item whose details and commands are shown: the pending item when the slot has focus,
     * otherwise the selected grid item.
     */
    private Item currentItem;
    /**
     * Copy of the previewed item shown in the slot, made by setPreview.
     */
    private Item pendingItem;
    /**
     * 0 for normal browsing and 1 after onChange; modeTimer counts ticks spent in mode 1.
     */
    private int mode;
    private int modeTimer;

    static {
       // Registers with id 19; cinitclone has nothing to set up.
       Static.regClass(19);
       cinitclone();
    }

    /**
     * cellSize is read from the sprite before buttonX and layoutGrid use it, and scroller5 has to
     * exist before layoutGrid sets its range. The grid is still empty here, so layoutGrid reserves
     * two rows and refresh moves focus to the slot; spacing is set back to 1 only afterwards.
     */
    public ItemGridTab(String title, ObjectList inventory) {
       this.hidesHud = true;
       this.type = 7;
       this.level = 9;
       this.inventory = inventory;
       this.title = title;
       this.scroller5 = new Scroller(contentX, contentY, contentWidth, contentHeight, 0, 0, 10, true);
       this.cellSize = GameImage.tileWidthOf(Assets.sprites[4].image);
       this.cellHeight = 20;
       this.buttonX = contentX + (contentWidth - this.cellSize) / 2;
       this.buttonY = contentY + this.cellHeight;
       this.layoutGrid();
       this.refresh(false);
       this.spacing = 1;
       this.selected2 = 0;
       this.focusArea = 0;
       this.mode = 0;
       this.modeTimer = 0;
       this.showCursor = true;
    }

    /**
     * Rebuilds the grid from the inventory, keeping only entries of kind 3 with a positive count,
     * each added through Item.copyOf. The slot is emptied and focus returns to the first cell
     * before refresh scrolls to the cursor.
     */
    public final void getInstance() {
       this.pendingItem = null;
       this.items.clear();

       for(int i = 0; i < this.inventory.size(); ++i) {
          Item item;
          if ((item = (Item)this.inventory.get(i)) != null) {
             new Item();
             if (item.kind == 3 && item.count > 0) {
                Item copy = Item.copyOf(item, (short)0);
                this.items.add(copy);
             }
          }
       }

       this.layoutGrid();
       this.spacing = 1;
       this.selected2 = 0;
       this.focusArea = 0;
       this.mode = 0;
       this.modeTimer = 0;
       this.refresh(true);
       this.showCursor = true;
    }

    /**
     * Worked example with 4 columns: 7 items give (7 + 3) / 4 = 2 rows, 9 items give 3, and 0
     * items still get the minimum of 2.
     */
    private void layoutGrid() {
       int count = this.items.size();
       this.columns = BaseTab.gridColumns;
       this.rows = (count + this.columns - 1) / this.columns;
       if (this.rows < 2) {
          this.rows = 2;
       }

       // The grid sits at the bottom of the content area but never starts higher than two
       // cellHeights plus one cell below the top, which keeps room for the slot. With contentY 40,
       // contentHeight 200, a 26-pixel pitch and 2 rows, gridTop is 40 + 200 - 52 = 188 against a
       // floor of 104 when cellHeight is 20 and cellSize 24.
       this.gridTop = contentY + (contentHeight - this.rows * (this.cellSize + BaseTab.cellGap));
       if (this.gridTop < contentY + ((this.cellHeight << 1) + this.cellSize)) {
          this.gridTop = contentY + ((this.cellHeight << 1) + this.cellSize);
       }

       // The scroll range is how far the grid's bottom passes the content bottom; in the example
       // above it is 188 + 52 - 240 = 0.
       int maxOffset = this.gridTop + this.rows * (this.cellSize + BaseTab.cellGap) - (contentY + contentHeight);
       this.scroller5.setMaxOffset(maxOffset);
    }

    /**
     * Passing null empties the slot.
     */
    private void setPreview(Item item) {
       if (item != null) {
          this.pendingItem = new Item();
          this.pendingItem = Item.copyOf(item, (short)1);
       } else {
          this.pendingItem = null;
       }
    }

    /**
     * prepare() runs only on ticks where the scroller neither moved nor is being dragged; any
     * scroll movement calls tickIdle instead.
     */
    public final void tick() {
       super.tick();
       int offset = this.scroller5.offset;
       this.scroller5.update();
       if (this.scroller5.offset == offset && !this.scroller5.dragging) {
          if (this.currentItem != null) {
             this.prepare();
          }
       } else {
          this.tickIdle();
       }

       if (this.currentItem != null) {
          this.trackDrag(this.currentItem.info, footerY - MainCanvas.fontSize - 5);
          this.adjustWidth(this.currentItem);
       }

       int scroll = 0;
       if (this.scroller5 != null) {
          scroll = this.scroller5.offset;
       }

       // In mode 1, tick 2 calls addRect once at the slot centre shifted up by the scroll offset,
       // and tick 20 shows the cursor that onChange hid.
       if (this.mode == 1) {
          ++this.modeTimer;
          if (this.modeTimer == 2) {
             this.addRect(155, 0, this.buttonX + this.cellSize / 2, this.buttonY + this.cellSize / 2 - scroll, 0, 0);
          }

          if (this.modeTimer == 20) {
             this.showCursor = true;
          }
       }

    }

    /**
     * Rebuilds the command buttons for the current focus after the base reset.
     */
    public final void resetDelay() {
       super.resetDelay();
       this.commands.clear();
       this.clearTargets(this.buildCommands());
       this.tickIdle();
    }

    public final void drawPanels(ScaledGraphics g) {
       super.drawPanels(g);
       // Clips to the content area and shifts by the scroll offset, so everything drawn below uses
       // content coordinates.
       g.setClip(contentX, contentY, contentWidth, contentHeight);
       g.translate(0, -this.scroller5.offset);

       for(int i = 0; i < this.items.size(); ++i) {
          Item item;
          if ((item = (Item)this.items.get(i)) != null) {
             int x = contentX + BaseTab.cellGap;
             int y = this.gridTop;
             // Cells fill row by row: with 4 columns, index 5 lands in column 1 of row 1.
             x += i % this.columns * (this.cellSize + BaseTab.cellGap);
             y += i / this.columns * (this.cellSize + BaseTab.cellGap);
             item.draw(g, x, y, this.cellSize, true, true);
          }
       }

       // The cell frame is drawn over every cell of every row, filled or not, after the items.
       for(int row = 0; row < this.rows; ++row) {
          for(int col = 0; col < this.columns; ++col) {
             int x = contentX + BaseTab.cellGap + col * (this.cellSize + BaseTab.cellGap);
             int y = this.gridTop + row * (this.cellSize + BaseTab.cellGap);
             g.drawRegion(Assets.sprites[4], 0, 0, this.cellSize, this.cellSize, 0, x, y, 0);
          }
       }

       if (this.pendingItem != null) {
          this.pendingItem.draw(g, this.buttonX, this.buttonY, this.cellSize, true, false);
       }

       // The slot frame is drawn after, and so over, the pending item.
       g.drawRegion(Assets.sprites[4], 0, 0, this.cellSize, this.cellSize, 0, this.buttonX, this.buttonY, 0);
       // The cursor is drawn only in input mode 1, and its position is stored in cursorX and
       // cursorY for refresh, onAfterShow and drawIcon.
       if (InputMode.isMode((byte)1)) {
          if (this.spacing == 0) {
             if (this.focusArea >= 0) {
                this.cursorX = this.buttonX;
                this.cursorY = this.buttonY;
                g.drawImage(Assets.checkSprite, this.cursorX, this.cursorY, 0);
             }
          } else if (this.spacing == 1) {
             int index = this.selected2;
             if (index >= 0) {
                int col = index % this.columns;
                int row = index / this.columns;
                this.cursorX = contentX + BaseTab.cellGap + col * (this.cellSize + BaseTab.cellGap);
                this.cursorY = this.gridTop + row * (this.cellSize + BaseTab.cellGap);
                g.drawImage(Assets.checkSprite, this.cursorX, this.cursorY, 0);
             }
          }
       }

       this.drawChildren(g, 0);
       this.drawDetailList(g, this.currentItem, null, detailX, detailY, 0);
       MainCanvas.drawOverlay(g);
       if (this.showCursor && InputMode.isMode((byte)1)) {
          BaseTab.drawIcon(g, this.spacing, this.cursorX, this.cursorY, contentY, contentHeight, this.cellSize, this.scroller5.offset);
       }

       // Touch buttons are drawn only while no popup is open.
       if (MainCanvas.touchMode && this.commands != null && MainCanvas.showsButtons() && MainCanvas.popupLayer.popups.size() <= 0) {
          for(int i = 0; i < this.commands.size(); ++i) {
             Command command;
             (command = (Command)this.commands.get(i)).draw(g, command.x, command.y);
          }
       }
    }

    /**
     * Key 2 moves left, 0 right, 1 up and 3 down. In the slot, left hands input back to mode 0 and
     * down enters the grid at cell 0. In the grid, left from column 0 hands input back, up from
     * row 0 moves focus to the slot, and right or down stop where no item follows. With 4 columns
     * and 10 items, down from cell 6 would reach 10, so the selection stays put.
     */
    public final void handleMenuKey() {
       super.handleMenuKey();
       boolean changed = false;
       if (InputMode.isMode((byte)1)) {
          int col = this.selected2 % this.columns;
          int row = this.selected2 / this.columns;
          if (this.spacing == 0) {
             if (MainCanvas.isKeyPressed(2)) {
                InputMode.setMode((byte)0);
                MainCanvas.clearKey(2);
                changed = true;
             } else if (MainCanvas.isKeyPressed(3)) {
                this.spacing = 1;
                this.selected2 = 0;
                MainCanvas.clearKey(3);
                changed = true;
             }
          } else if (this.spacing == 1) {
             if (MainCanvas.isKeyPressed(2)) {
                if (col > 0) {
                   --this.selected2;
                } else {
                   InputMode.setMode((byte)0);
                }

                MainCanvas.clearKey(2);
                changed = true;
             } else if (MainCanvas.isKeyPressed(0)) {
                // Moving right stops at the last column and at the last item.
                if (col < this.columns - 1 && this.selected2 + 1 < this.items.size()) {
                   ++this.selected2;
                }

                MainCanvas.clearKey(0);
                changed = true;
             } else if (MainCanvas.isKeyPressed(1)) {
                if (row > 0) {
                   this.selected2 -= this.columns;
                } else {
                   this.focusArea = 4;
                   this.spacing = 0;
                }

                MainCanvas.clearKey(1);
                changed = true;
             } else if (MainCanvas.isKeyPressed(3)) {
                // A selected2 of -1 counts as no selection, and down then picks the first cell.
                if (this.selected2 == -1) {
                   this.selected2 = 0;
                } else if (row < this.rows - 1 && this.selected2 + this.columns < this.items.size()) {
                   this.selected2 += this.columns;
                }

                MainCanvas.clearKey(3);
                changed = true;
             }
          }

          if (changed) {
             this.refresh(true);
          }
       }
    }

    /**
     * Command buttons get click handling only while no popup is open. Taps count only inside the
     * content area, and the slot's hit box is moved up by the scroll offset because the slot is
     * drawn in scrolled coordinates.
     */
    public final void handleTouch() {
       super.handleTouch();
       this.scroller5.tick();
       if (MainCanvas.popupLayer.popups.size() <= 0 && this.commands != null) {
          for(int i = 0; i < this.commands.size(); ++i) {
             Command command;
             (command = (Command)this.commands.get(i)).handleClick();
          }
       }

       if (MainCanvas.isPointerIn(contentX, contentY, contentWidth, contentHeight, 0)) {
          if (MainCanvas.isTapped(this.buttonX, this.buttonY - this.scroller5.offset, this.cellSize, this.cellSize, 0)) {
             this.spacing = 0;
             this.focusArea = 0;
             this.refresh(false);
             if (!InputMode.isMode((byte)1)) {
                InputMode.setMode((byte)1);
             }
          }

          // Cell under the pointer, taking the scroll offset into account
          int index = (MainCanvas.pointerX[0] - contentX) / (this.cellSize + BaseTab.cellGap) + (MainCanvas.pointerY[0] - this.gridTop + this.scroller5.offset) / (this.cellSize + BaseTab.cellGap) * this.columns;
          int count = this.items.size();
          // Integer division rounds toward zero, so a tap just above gridTop would compute row 0;
          // the last check drops such taps. With a 26-pixel pitch and 4 columns, a tap 60 pixels
          // right of contentX and 30 below gridTop gives column 2, row 1, index 6.
          if (index >= 0 && index < count && MainCanvas.pointerY[0] - this.gridTop + this.scroller5.offset >= 0) {
             this.spacing = 1;
             if (this.selected2 != index) {
                this.selected2 = index;
             }

             this.refresh(false);
             if (!InputMode.isMode((byte)1)) {
                InputMode.setMode((byte)1);
             }
          }
       }
    }

    /**
     * Puts the popup layer into state 2 and clears the buttons before rebuilding them for the
     * current focus. An empty grid forces focus to the slot, so items.get is never reached with
     * nothing to select.
     */
    private void refresh(boolean scrollToCursor) {
       MainCanvas.popupLayer.setState((byte)2);
       this.tickIdle();
       this.clearTargets((ObjectList)null);
       if (this.items.size() <= 0) {
          this.spacing = 0;
       }

       if (this.spacing == 0) {
          this.currentItem = this.pendingItem;
          this.clearTargets(this.buildCommands());
       } else if (this.spacing == 1) {
          this.currentItem = (Item)this.items.get(this.selected2);
          this.clearTargets(this.buildCommands());
       }

       // cursorY comes from the last drawPanels call, so the scroll follows where the cursor was
       // last drawn.
       if (scrollToCursor) {
          this.scroller5.setOffset(this.cursorY - contentHeight);
       }

    }

    /**
     * Returns an empty list while MainCanvas.player is null. In mode 0 the stone command appears
     * only for a grid item of kind 3 with a positive count, and the equip command only while the
     * slot is filled; mode 1 offers the pick command alone.
     */
    private ObjectList buildCommands() {
       ObjectList commands = new ObjectList();
       if (MainCanvas.player != null) {
          if (this.mode == 0) {
             if (this.spacing == 1 && this.currentItem != null && this.currentItem.kind == 3 && this.currentItem.count > 0) {
                commands.add(stoneCommand);
             }

             if (this.pendingItem != null) {
                commands.add(equipCommand);
             }

             Scroller menu = this.menuScroller;
             // Building the list in mode 0 also resets the tab's menu scroller to the top.
             menu.pos = 0;
          } else if (this.mode == 1) {
             commands.add(pickCommand);
          }

       }
       return commands;
    }

    public final void onAfterShow() {
       super.onAfterShow();
       if (this.currentItem != null) {
          this.showInfo(this.currentItem.info, 2);
       }

       this.drawRail(this.cursorX + hintMargin + hintMargin / 2, this.cursorY + GameImage.tileHeightOf(Assets.checkSprite.image) - 5 + GameImage.tileWidthOf(Assets.sprites[4].image) + this.cellSize / 2);
    }

    /**
     * Takes list itself as the new commands list. Lists longer than maxButtons - 1 collapse to
     * moreCommand: in touch mode it becomes the only button, placed in slot 1; otherwise it
     * becomes secondaryItem with no primaryItem. Shorter lists use slot 0 for the first command
     * and slot 2 for the rest in touch mode, or else fill the primary, secondary and tertiary
     * items in order. A null list only clears.
     */
    public final void clearTargets(ObjectList list) {
       this.primaryItem = null;
       this.secondaryItem = null;
       this.commands.clear();
       if (list != null) {
          if (list.size() > BaseTab.maxButtons - 1) {
             if (MainCanvas.touchMode) {
                this.moreCommand = BaseTab.placeButton(BaseTab.buttonAreaX, BaseTab.buttonAreaY, BaseTab.buttonAreaWidth, BaseTab.buttonAreaHeight, -12, this.moreCommand, 1, BaseTab.maxButtons - 1, 1);
                this.commands.add(this.moreCommand);
                return;
             }

             this.secondaryItem = this.moreCommand;
          } else {
             this.commands = list;

             for(int i = 0; i < this.commands.size(); ++i) {
                Command command = (Command)this.commands.get(i);
                int slot = 0;
                if (i > 0) {
                   slot = 2;
                }

                if (MainCanvas.touchMode) {
                   BaseTab.placeButton(BaseTab.buttonAreaX, BaseTab.buttonAreaY, BaseTab.buttonAreaWidth, BaseTab.buttonAreaHeight, -12, command, slot, BaseTab.maxButtons - 1, this.commands.size());
                } else {
                   if (i == 0) {
                      this.primaryItem = command;
                   }

                   if (i == 1) {
                      this.secondaryItem = command;
                   }

                   if (i == 2) {
                      this.tertiaryItem = command;
                   }
                }
             }

          }
       }
    }

    /**
     * Action 1 opens the menu with the commands for the current focus. Action 2 copies currentItem
     * into the slot and refreshes. Action 3 asks for confirmation about the pending item, with a
     * message holding its name and the literal count 2. Action 4 reloads the grid from the
     * inventory. Every action is then passed on to the base class.
     */
    public final void onTap(int action, int arg) {
       ObjectList list;
       switch(action) {
       case 1:
          list = this.buildCommands();
          MainCanvas.menu.show(list, 2, Strings.menuTitle, true);
          break;
       case 2:
          if (this.currentItem != null) {
             this.setPreview(this.currentItem);
          }

          this.refresh(false);
          break;
       case 3:
          if (this.pendingItem != null) {
             String name = this.pendingItem.name;
             String message = new StringBuffer(String.valueOf(Strings.askPrefix)).append(" ").append(Strings.askVerb).append(" ").append(Strings.askObject).append(" ").append(name).append(" ").append(Strings.askCount).append(" 2 ").append(Strings.askSuffix).append("?").toString();
             list = new ObjectList();
             list.add(this.pendingItem);
             ObjectList buttons;
             (buttons = new ObjectList()).add(MainCanvas.popupLayer.okCommand);
             MainCanvas.showConfirm(message, list, buttons);
          }
          break;
       case 4:
          this.getInstance();
          break;
       default:
          break;
       }

       super.onTap(action, arg);
    }

    /**
     * Empties the old item list before taking the given one, fills the slot from item, and enters
     * mode 1 with focus on the slot and the cursor hidden until modeTimer reaches 20.
     */
    public final void onChange(Item item, ObjectList list) {
       this.setPreview(item);
       this.items.clear();
       this.items = list;
       this.spacing = 0;
       this.selected2 = 0;
       this.focusArea = 0;
       this.mode = 1;
       this.modeTimer = 0;
       this.showCursor = false;
       this.refresh(true);
    }

    public static void cinitclone() {}

    /**
     * Releases the three shared commands; cinitclone does not recreate them.
     */
    public static void clears() {
       stoneCommand = null;
       equipCommand = null;
       pickCommand = null;
    }

}

/*
 * Runs a tab that shows a scrollable grid of items above which sits a single preview slot, and
 * lets the player move a cursor between the slot and the grid by keys or touch. Input handlers
 * change pad, selectedIndex or focusIndex and then call refresh, which picks selectedItem from
 * that focus and rebuilds the command buttons through buildMenu and setItems. paint draws the
 * grid, the slot and the cursor, and records cursorX and cursorY, which refresh, drawLabel and the
 * hint arrow then read. reset fills the grid from the list given to the constructor, while open
 * shows a caller's list in mode 1 with the item in the preview slot.
 */
package game10;

public final class ItemGridTab extends game10.SelectionMenu {
    private ScrollBar scroller;
    /**
     * Buttons shown for the current focus; setItems may replace this with the caller's list, so a
     * later clear empties that list.
     */
    private ObjectList commandList = new ObjectList("Tab_Clan_Home cmdList");
    /**
     * Shared command entries that buildMenu picks from; clears sets all three to null.
     */
    public static MenuItem upgradeIcon;
    public static MenuItem previewIcon;
    public static MenuItem stoneIcon;
    private int columns;
    private int rows;
    private int rowHeight;
    private int cellSize;
    /**
     * Screen position of the cursor cell in unscrolled content coordinates, written only by paint.
     */
    private int cursorX;
    private int cursorY;
    /**
     * Focus inside the preview slot when pad is 0; input sets it to 0 or 4, and paint draws the
     * cursor only while it is not negative.
     */
    private int focusIndex;
    /**
     * Grid index of the cursor when pad is 1; column is index % columns and row is index /
     * columns.
     */
    private int selectedIndex;
    /**
     * Top-left of the preview slot, centred horizontally and one rowHeight below the panel top.
     */
    private int originX, originY;
    /**
     * Y of the first grid row, kept at least one rowHeight below the preview slot.
     */
    private int gridTop;
    /**
     * 0 for the normal tab, 1 after open; it changes which commands buildMenu offers and starts
     * the timed steps in update.
     */
    private int mode;
    private int frameCounter;
    private boolean showHint = false;
    /**
     * Grid contents: clones built by reset, or the caller's list adopted by open.
     */
    private ObjectList items = new ObjectList("Tab_lvupStone vecItem");
    /**
     * Source list from the constructor; reset reads it but never changes it.
     */
    private ObjectList initialItems = new ObjectList("Tab_lvupStone vecItem");
    private Item selectedItem;
    /**
     * Clone held in the preview slot; paint draws it and refresh uses it as selectedItem when pad
     * is 0.
     */
    private Item previewItem;

    static {
        Static.regClass(19);
        cinitclone();
    }

    /**
     * The constructor does not fill the grid, so it starts empty until reset or open runs.
     */
    public ItemGridTab(String label, ObjectList itemList) {
        this.pressed = true;
         this.iconIndex = (byte) 7;
         this.anchor = (byte) 9;
       this.initialItems = itemList;
        this.label = label;
        this.scroller = new ScrollBar(panelX, panelY, panelWidth, panelHeight, 0, 0, 10, true);
        // Cells are square and take the width of frame image 4.
        this.cellSize = GameImage.width(UiPainter.frameImages[4].handle);
         this.rowHeight = 20;
       // For example panelWidth 176 and cellSize 30 give originX = panelX + 73.
       this.originX = panelX + (panelWidth - this.cellSize) / 2;
        this.originY = panelY + this.rowHeight;
         this.layoutGrid();
         // refresh runs before pad is set to 1; with the grid still empty it forces pad to 0 and
         // selectedItem to previewItem.
         this.refresh(false);
         this.pad = 1;
         this.selectedIndex = 0;
         this.focusIndex = 0;
        this.mode = 0;
        this.frameCounter = 0;
         this.showHint = true;
     }

    /**
     * Drops the preview, rebuilds the grid from initialItems and returns the cursor to the first
     * cell.
     */
    public final void reset() {
        this.previewItem = null;
        ItemGridTab handler = this;
        handler.items.clear();
        for(int i = 0; i < handler.initialItems.size(); ++i) {
            Item item;
            if ((item = (Item)handler.initialItems.get(i)) != null) {
                new Item();
                 // Only kind 3 items with used above 0 are copied, each cloned with flag 0, so the
                 // grid may hold fewer entries than initialItems.
                 if (item.kind == 3 && item.used > 0) {
                    Item tmp = Item.cloneItem(item,(short)0);
                     handler.items.add(tmp);
                    
                }
            }
        }
        handler.layoutGrid();
         this.pad = 1;
        this.selectedIndex = 0;
        this.focusIndex = 0;
        this.mode = 0;
         this.frameCounter = 0;
            this.refresh(true);
        this.showHint = true;
    }


    /**
     * Derives columns, rows, gridTop and the scroll range from the item count; columns comes from
     * SelectionMenu.gridColumns, which must be above 0 or the modulo throws.
     */
    private void layoutGrid() {
        int count;
            count = this.items.size();
        // Rows are rounded up: 7 items in 4 columns give 7 / 4 + 1 = 2 rows, while 8 items give
        // exactly 2.
        if((count % (this.columns = SelectionMenu.gridColumns)) == 0) {
            this.rows = count / this.columns;
         } else {
            this.rows = count / this.columns + 1;
        }

        // At least two rows of empty frames are drawn even for zero or few items.
        if(this.rows < 2) {
            this.rows = 2;
        }

        // Places the grid so that its bottom meets the panel bottom.
        this.gridTop = panelY + (panelHeight - this.rows * (this.cellSize + cellGap));

        // A tall grid would overlap the preview slot, so its top is pushed down to panelY + 2 *
        // rowHeight + cellSize and the overflow becomes scrollable.
        if(this.gridTop < panelY + (this.rowHeight << 1) + this.cellSize) {
            this.gridTop = panelY + (this.rowHeight << 1) + this.cellSize;
        }

        // Range is how far the grid bottom passes the panel bottom; an unclamped gridTop gives
        // exactly 0.
        this.scroller.setRange(this.gridTop + this.rows * (this.cellSize + cellGap) - (panelY + panelHeight));
     }

    /**
     * Stores a clone made with flag 1, so later changes to the grid item do not reach the slot.
     */
    private void setPreview(Item item) {
        if(item != null) {
            this.previewItem = new Item();
             this.previewItem = Item.cloneItem(item, (short)1);
        } else {
            this.previewItem = null;
         }
    }

    /**
     * Each tick advances the scroll bar, keeps the detail view of selectedItem in range and runs
     * the timed steps of mode 1.
     */
    public final void update() {
        super.update();
        int scrollPos = this.scroller.offset;
        this.scroller.advance();
        // tickIdle runs only while the scroll bar is still; any scroll movement calls resetForShow
        // instead.
        if(this.scroller.offset == scrollPos && !this.scroller.animating) {
            if(this.selectedItem != null) {
                this.tickIdle();
             }
        } else {
            this.resetForShow();
         }

        if(this.selectedItem != null) {
            // The upper bound is the content height less the screen height and 5 pixels.
            this.trackMouse(this.selectedItem.height, contentHeight - GameCanvas.screenHeight - 5);
            this.checkOverflow(this.selectedItem);
        }

        int scrollOffset = 0;

        if(this.scroller != null) {
            scrollOffset = this.scroller.offset;
        }

        // frameCounter only grows in mode 1, so each step fires once per open: the rect at the
        // slot centre on tick 2 and the hint arrow on tick 20.
        if(this.mode == 1) {
            ++this.frameCounter;
            if(this.frameCounter == 2) {
                this.addRect(155, 0, this.originX + this.cellSize / 2, this.originY + this.cellSize / 2 - scrollOffset, 0, 0);
             }

            if(this.frameCounter == 20) {
                this.showHint = true;
            }
        }

    }
    
    /**
     * Clears the old buttons before building them for the current focus.
     */
    public final void onShow() {
        super.onShow();
        this.commandList.clear();
         this.setItems(this.buildMenu());
        this.resetForShow();
    }


    /**
     * Draws everything shifted up by the scroll offset inside the panel clip, then the cursor, the
     * detail view, the HUD, the hint and the touch buttons.
     */
    public final void paint(ScaledGraphics gfx) {
        super.paint(gfx);
        gfx.setClip(panelX, panelY, panelWidth, panelHeight);
        // Grid and slot positions below are in content coordinates; this translate turns them into
        // scrolled screen positions.
        gfx.translate(0, -this.scroller.offset);

        ItemGridTab handler = this;
        int i;
        Item item;
          for(i = 0; i < handler.items.size(); ++i) {
             if ((item = (Item)handler.items.get(i))  != null) {
                // With 4 columns, index 6 lands in column 2 and row 1, so x = panelX + cellGap + 2
                // * (cellSize + cellGap).
                item.drawItem(gfx, panelX + cellGap + i % handler.columns * (handler.cellSize + cellGap), handler.gridTop + i / handler.columns * (handler.cellSize + cellGap), handler.cellSize, true, true);
             }
        }

        // A frame is drawn over every cell of every row, including cells with no item.
        for(i = 0; i < handler.rows; ++i) {
            int col;
            int x;
            int y;
            for(col = 0; col < handler.columns; ++col) {
                x = panelX + cellGap + col * (handler.cellSize + cellGap);
                y = handler.gridTop + i * (handler.cellSize + cellGap);
                gfx.drawImageRegion(UiPainter.frameImages[4], 0, 0, handler.cellSize, handler.cellSize, 0, x, y, 0);
            }
        }

        if(handler.previewItem != null) {
            handler.previewItem.drawItem(gfx, handler.originX, handler.originY, handler.cellSize, true, false);
         }

        // The slot frame is drawn after the preview item so that it sits on top.
        gfx.drawImageRegion(UiPainter.frameImages[4], 0, 0, handler.cellSize, handler.cellSize, 0, handler.originX, handler.originY, 0);
          // The cursor shows only in state 1; its position is saved here for refresh, drawLabel
          // and drawArrow to use.
          if(MainScreen.isState((byte)1)) {
            if(this.pad == 0) {
                i = this.focusIndex;
                if(i >= 0) {
                    handler.cursorX = handler.originX;
                     handler.cursorY = handler.originY;
                     gfx.drawImage(UiPainter.iconLock, handler.cursorX, handler.cursorY, 0);
                   }
            } else if(this.pad == 1){
                i = this.selectedIndex;
                int row = this.columns;
                if(i >= 0) {
                    int col = i % row;
                    row = i / row;
                      handler.cursorX = panelX + cellGap + col * (handler.cellSize + cellGap);
                    handler.cursorY = handler.gridTop + row * (handler.cellSize + cellGap);
                     gfx.drawImage(UiPainter.iconLock, handler.cursorX, handler.cursorY, 0);
                 }
            }
        }

        this.drawItems(gfx, 0 );
        this.drawItem(gfx, this.selectedItem, null, contentX, contentY, 0);
        GameCanvas.renderHud(gfx);
        // Hidden from open until update reaches tick 20 of mode 1.
        if(this.showHint  && MainScreen.isState((byte)1)) {
            this.drawArrow(gfx, this.pad, this.cursorX, this.cursorY, panelY, panelHeight, this.cellSize, this.scroller.offset);
         }

        // Touch buttons are drawn only when touch is active, no dialog is open and the screen
        // stack is empty.
        if(!GameCanvas.touching || this.commandList == null || !GameCanvas.isNoDialogOpen() || GameCanvas.screenStack.currentScreen.size() > 0) {
            return;
        }

        i = 0;

        while(i < this.commandList.size()) {
            MenuItem cmd;
            (cmd = (MenuItem)this.commandList.get(i)).update(gfx, cmd.left, cmd.top);
            ++i;
        }

    }

    /**
     * Keys act only in state 1; each key that is used is cleared so that holding it does not
     * repeat it on the next frame.
     */
    public final void handleInput() {
        super.handleInput();
        boolean changed = false;
        int currentCol;
        int currentRow;
        int lastVisibleIndex;
        if(MainScreen.isState((byte)1)) {
            lastVisibleIndex = this.selectedIndex;
            currentCol = lastVisibleIndex % this.columns;
            currentRow = lastVisibleIndex / this.columns;
            if(this.pad == 0) {
                if(GameCanvas.isDirectionHeld(2)) {
                    // Direction 2 from the slot hands focus back to the outer screen.
                    MainScreen.setState((byte)0);
                    GameCanvas.clearKey(2);
                    changed = true;
                } else if(GameCanvas.isDirectionHeld(3)) {
                    // Direction 3 from the slot moves the cursor to the first grid cell.
                    this.pad = 1;
                    this.selectedIndex = 0;
                    GameCanvas.clearKey(3);
                    changed = true;
                }

            } else if(this.pad == 1) {
                if(GameCanvas.isDirectionHeld(2)) {
                    if(currentCol > 0) {
                        // Direction 2 moves one cell back within the row; from column 0 it leaves
                        // the tab.
                        --this.selectedIndex;
                     } else {
                        MainScreen.setState((byte)0);
                    }
                    GameCanvas.clearKey(2);
                    changed = true;
                } else if(GameCanvas.isDirectionHeld(0)) {
                    // Right stops at the last column or the last item. Down stops at the last row
                    // that still holds an item in the cursor's column.
                    if(currentCol < this.columns - 1 && this.selectedIndex + 1 < this.items.size())
                        ++this.selectedIndex;
                    GameCanvas.clearKey(0);
                    changed = true;
                } else if(GameCanvas.isDirectionHeld(1)) {
                    if(currentRow > 0) {
                        this.selectedIndex -= this.columns;
                     } else {
                        // Direction 1 from the top row moves focus up to the preview slot.
                        this.focusIndex = 4;
                        this.pad = 0;
                           }
                    GameCanvas.clearKey(1);
                    changed = true;
                } else if(GameCanvas.isDirectionHeld(3)) {
                    // An index of -1 is mapped to the first cell.
                    if(this.selectedIndex == -1) {
                        this.selectedIndex = 0;
                     } else if(currentRow < this.rows - 1 && this.selectedIndex + this.columns < this.items.size()) {
                        this.selectedIndex += this.columns;
                    }

                    GameCanvas.clearKey(3);
                    changed = true;
                }
            }

            // refresh(true) also scrolls so that the cursor stays in view.
            if(changed) {
                this.refresh(true);
            }
        }

    }

    /**
     * Sends clicks to the touch buttons, then checks the panel for taps on the slot or a grid
     * cell.
     */
    public final void handleTouch() {
        super.handleTouch();
        this.scroller.tick();
          // Buttons respond only when the screen stack is empty, matching when paint draws them.
          if (GameCanvas.screenStack.currentScreen.size() <= 0) {
            if (this.commandList != null) {
                int i = 0;
                 while (i < this.commandList.size()) {
                    MenuItem cmd;
                       (cmd = (MenuItem)this.commandList.get(i)).handleClick();  
                    ++i;
                 }
             }
         }

         if (GameCanvas.isInsideRect(panelX, panelY, panelWidth, panelHeight, 0)){
             // The slot rectangle is moved up by the scroll offset to compare it with the screen
             // touch point.
             if (GameCanvas.isTapAt(this.originX  , this.originY - this.scroller.offset , this.cellSize, this.cellSize, 0)) {
                this.pad = 0;
                this.focusIndex = 0;
                this.refresh(false);

                if (!MainScreen.isState((byte)1)) {
                    MainScreen.setState((byte)1);
                 }
              }

                    int columns = this.columns;

             // grid cell under the touch point, taking the scroll offset into account
             int i = (GameCanvas.touchX[0] - panelX)/ (this.cellSize + cellGap) + ((GameCanvas.touchY[0] - this.gridTop + this.scroller.offset) / (this.cellSize + cellGap)) * columns;
              int count = this.items.size();

             // For example with a step of 32 and 4 columns, a touch 70 across and 40 down into the
             // scrolled grid gives 2 + 1 * 4 = 6; any index outside 0 to count - 1 is ignored.
             if (i >= 0 && i < count) {

                this.pad = 1;

                if (this.selectedIndex != i) {
                     this.selectedIndex = i;
                 }

                     this.refresh(false);  

                         if (!MainScreen.isState((byte)1)) {
                  MainScreen.setState((byte)1);
            }
         }
                 }
              }

    /**
     * Rebuilds selectedItem and the commands from pad; visible additionally scrolls toward the
     * cursor.
     */
    private void refresh(boolean visible) {
         GameCanvas.screenStack.setMode((byte)2);
        this.resetForShow();
        this.setItems((ObjectList)null);
        // An empty grid has no cell to select, so focus moves to the preview slot.
        if(this.items.size() <= 0) {
            this.pad = 0;
        }

        if(this.pad == 0) {
            this.selectedItem = this.previewItem;
             this.setItems(this.buildMenu());
        } else if(this.pad == 1) {
            this.selectedItem = (Item)this.items.get(this.selectedIndex);
             this.setItems(this.buildMenu());
        }

        if(visible) {
            // cursorY comes from the last paint, so this scrolls to where the cursor was last
            // drawn.
            this.scroller.scrollTo(this.cursorY - panelHeight);
        }

     }

    /**
     * Returns an empty list when no dialog is current; in mode 1 only stoneIcon is offered.
     */
    private ObjectList buildMenu() {
        ObjectList tmpList = new ObjectList();
         // upgradeIcon needs grid focus and an item of kind 3 with used above 0, the same test
         // reset uses.
         if (GameCanvas.currentDialog != null) {
            if (this.mode == 0) {
                   if (this.pad == 1 && this.selectedItem != null) {
                    if (this.selectedItem.kind == 3 && this.selectedItem.used > 0) {
                         tmpList.add(upgradeIcon);
                       }
                 }

                 if (this.previewItem !=  null) {
                      tmpList.add(previewIcon);
                 }

                // Mode 0 also puts the scroll pane back to the top.
                this.scrollPane.displayOffset = 0;
             } else if (this.mode == 1) {
                tmpList.add(stoneIcon);
            }

        }

        return tmpList;
   }
     /**
      * Keeps the label view on the selected item and positions it just below and right of the
      * cursor.
      */
     public final void drawLabel() {
        super.drawLabel();
        if(this.selectedItem != null) {
            this.scrollTo(this.selectedItem.height, 2);
        }

        this.clampPosition(this.cursorX + SelectionMenu.margin + SelectionMenu.margin / 2, this.cursorY + GameImage.height(UiPainter.iconLock.handle) - 5 + GameImage.width(UiPainter.frameImages[4].handle) + this.cellSize / 2);
    }

    /**
     * Resets the soft-key buttons and command list, then fills them from list; null only clears
     * them.
     */
    public final void setItems(ObjectList list) {
        this.backButton = null;
         this.closeButton = null;
         this.commandList.clear();
          if (list == null) {
            return ;
        }

        // A list longer than mode - 1 is replaced by the single more button, placed for touch or
        // used as the close key otherwise.
        if (list.size() > SelectionMenu.mode - 1){
             if (!GameCanvas.touching) {
                 this.closeButton = this.moreButton;
            } else {
                this.moreButton = SelectionMenu.layoutButton(menuX, menuY, menuWidth, menuHeight, -12, this.moreButton, 1, SelectionMenu.mode - 1, 1);
                this.commandList.add(this.moreButton);
            }

         } else {
             // The caller's list is kept as is, not copied.
             this.commandList = list;
            int i = 0;

         while (i < this.commandList.size()) {
                MenuItem cmdItem = (MenuItem)this.commandList.get(i);
                int align = 0;
                   if (i > 0) {
                    align = 2;
                   }
                

                // Without touch the first three entries become the back, close and ok keys; with
                // touch each is laid out, the first with align 0 and the rest with align 2.
                if (!GameCanvas.touching) {
                    if (i == 0) {
                           this.backButton = cmdItem;
                       }

                      if (i == 1) {
                        this.closeButton = cmdItem;
                    }

                     if (i == 2) {
                        this.okButton = cmdItem;
                    }
                 } else {
                    layoutButton(menuX, menuY, menuWidth, menuHeight, -12, cmdItem, align, SelectionMenu.mode - 1, this.commandList.size());
                }
                   ++i;
            }
         }

    }

    /**
     * Handles the tab's four actions and then always forwards the same action to the superclass.
     */
    public final void onCommand(int action, int param){
        switch (action) {
            case 1:
                ObjectList menu = this.buildMenu();
                 GameCanvas.dialog.showList(menu, 2,  Strings.optionsTitle , true);
                break;

            case 2:
                if(this.selectedItem != null) {
                setPreview(this.selectedItem);
                }

                this.refresh(false);
                break;
            case 3:
                ItemGridTab handler = this;
                if (handler.previewItem != null) {
                     String name = handler.previewItem.displayName;
                    // Joins confirmPrefix, confirmAction, confirmTarget, the item name,
                    // confirmWith, "2" and confirmUnit with single spaces and appends "?" without
                    // one.
                    String detail = String.valueOf(new StringBuffer(String.valueOf(String.valueOf(new StringBuffer(String.valueOf(String.valueOf(new StringBuffer(String.valueOf(String.valueOf(new StringBuffer(String.valueOf(String.valueOf(new StringBuffer(String.valueOf(Strings.confirmPrefix)).append(  " ") .append(Strings.confirmAction)))) .append(  " ") .append(Strings.confirmTarget  ).append(  " ") .append(name)))) .append(  " ") .append(Strings.confirmWith   ) .append(  " ") .append("2")))) .append(  " ") .append(Strings.confirmUnit )))) .append("?"));

                    ObjectList items = new ObjectList();
                    items.add(handler.previewItem);

                    ObjectList chosenItems = new ObjectList();
                    // The confirm call gets the preview item and the current screen stack
                    // selection as two separate lists.
                    chosenItems.add(GameCanvas.screenStack.selection);

                    GameCanvas.showConfirm(detail, items, chosenItems);
                  }
                break;

            case 4:
                this.reset();
                break;
            default:
                break;
        }

        super.onCommand(action, param);
     }
    /**
     * Shows list as the grid with item in the preview slot, and starts mode 1 with focus on the
     * slot and the hint hidden.
     */
    public final void open(Item item, ObjectList list) {
        this.setPreview(item);
        // The list held before is emptied, so a list passed to an earlier open is cleared here.
        if (this.items != list) {
            this.items.clear();
        }
       this.items = list;
        this.layoutGrid();
        this.pad = 0;
        this.selectedIndex = 0;
        this.focusIndex = 0;
         this.mode = 1;
        this.frameCounter = 0;
        this.showHint = false;
        this.refresh(true);
     }
    public static void cinitclone() {
    }

    /**
     * Drops the shared command entries.
     */
    public static void clears() {
        upgradeIcon = null;
        previewIcon = null;
        stoneIcon = null;
    }
}

/*
 * Builds the character information tab of a tab screen: a grid of equipment slots with a cursor,
 * the player figure with a two-column summary of chosen attributes, and a scrollable list of bag
 * attributes. Screen state 1 puts input on the slot grid and state 2 on the attribute list, while
 * a left move off the first column hands focus back with state 0. Moving the cursor or toggling
 * fashion mode runs refreshSelection, which finds the item in the chosen slot, builds its detail
 * list and rebuilds the command buttons through clearReferences. The static tables are filled by
 * cinitclone from the static initializer and must be set before the constructor, which sizes both
 * position tables from them.
 */
package game12;

public final class MyInfoTab extends ListMenu {

   /**
    * Attribute ids summarized under the slot grid; initEquippedItems creates one entry per id in
    * this order, and itemPositions has one cell per id.
    */
   private static byte[] equipIds;
   /**
    * Slot count of the normal equipment grid; it also sizes slotPositions and sets how many bands
    * each slot background image is cut into.
    */
   public static byte maxSlots;
   /**
    * Selectable slot count while fashionMode is on; taps, frame drawing and the cursor clamp in
    * onMove use it instead of maxSlots.
    */
   public static byte maxSlotsCompact;
   /**
    * Highlighted row of the bag attribute list, kept between 0 and the last row by the up and down
    * handlers and set by taps.
    */
   private byte scrollIndex;
   /**
    * Item in the slot under the cursor, or null when that slot is empty; only getSelectedItems and
    * a list touch change it.
    */
   private Item selectedItem;
   /**
    * Detail lines of selectedItem, rebuilt by getSelectedItems and drawn by drawSlotDetail.
    */
   private ItemList infoList = new ItemList("Tab_MyInfo vecInfoSS");
   /**
    * Buttons drawn and clicked in pointer mode; clearReferences may replace it with the list it
    * was given.
    */
   private ItemList commandList = new ItemList("Tab_MyInfo vecCmd");
   private byte columns;
   private byte rows;
   private int cursorX;
   private int cursorY;
   private int cellSize;
   private int iconColumns;
   private int listX;
   private int listY;
   private int textY;
   private int iconRows;
   private ScrollBar scroller;
   /**
    * Top-left corner of each grid slot, in row-major order, filled by each construction.
    */
   private static int[][] slotPositions;
   /**
    * Label position for each equipIds entry, in two columns under the player figure.
    */
   private static int[][] itemPositions;
   public MenuItem equipButton;
   public MenuItem unequipButton;
   private MenuItem editorButton;
   /**
    * When true the grid shows PlayerCharacter.fashion instead of PlayerCharacter.equipment.
    */
   private boolean fashionMode = false;
   /**
    * Set whenever the bag list is scrolled or tapped, and cleared by update after idleLimit
    * updates, counted in animTimeCount.
    */
   private boolean highlightActive = false;
   private byte animTimeCount = 0;

   /**
    * Lays out the screen from the static slot tables and the current ListMenu metrics; cinitclone
    * must already have run so equipIds is not null.
    */
   public MyInfoTab(String title) {
      this.spare = (byte)2;
      this.label = title;
      this.itemIcon = 1;
      this.cellSize = GameImage.getScaledWidth(Sidebar.images[4].image);
      this.unusedInt = 0;
      this.rows = ListMenu.cellCountY;
      // Columns needed to hold maxSlots in the given rows, rounded up: with 8 slots and 3 rows, 8
      // / 3 is 2 with remainder 2, giving 3 columns.
      this.columns = (byte)(maxSlots % this.rows == 0 ? maxSlots / this.rows : maxSlots / this.rows + 1);
      slotPositions = ArrayUtils.newSlotArray(maxSlots, 2);

       int i;
       for(i = 0; i < slotPositions.length; ++i) {
           // Slot i sits at column i % columns and row i / columns, each cell stepping by cellSize
           // plus padding.
           slotPositions[i][0] = ListMenu.contentX + ListMenu.padding + i % this.columns * (this.cellSize + ListMenu.padding);
           slotPositions[i][1] = ListMenu.contentY + ListMenu.padding + i / this.columns * (this.cellSize + ListMenu.padding);
       }

      // Scroll range is the bag list height minus the visible height plus padding; it is negative
      // when the list fits, e.g. 5 rows of 15 against 100 gives -25 plus padding.
      int maxScroll = Character.bagItems.size() * MainGameScreen.lineHeight - ListMenu.contentHeight + ListMenu.padding;
      // On larger screens the list scroller covers the side panel; on small screens it takes the
      // whole content area.
      if(!MainGameScreen.smallScreen) {
         this.scroller = new ScrollBar(ListMenu.panelX, ListMenu.panelY, ListMenu.contentWidth, ListMenu.contentHeight, 0, 0, maxScroll, true);
      } else {
         this.scroller = new ScrollBar(ListMenu.contentX, ListMenu.contentY, ListMenu.contentWidth, ListMenu.contentHeight, 0, 0, maxScroll, true);
      }

      // Pixel width taken by the slot grid, with 3 pixels per column gap; iconRows then holds the
      // content width left to its right, which centers listX.
      this.iconColumns = this.columns * (this.cellSize + 3);
      this.iconRows = ListMenu.contentWidth - this.iconColumns;
      itemPositions = ArrayUtils.newSlotArray(equipIds.length, 2);
      // Two labels per row, rounded up: four ids give 2 rows, placed so the last row ends at the
      // bottom of the content area.
      byte pairRows = equipIds.length % 2 == 0?(byte)(equipIds.length / 2):(byte)(equipIds.length / 2 + 1);
      this.listY = ListMenu.contentY + ListMenu.contentHeight - pairRows * MainGameScreen.lineHeight;
      this.listX = ListMenu.contentX + this.iconColumns + this.iconRows / 2;
      // The figure baseline sits 5 pixels above the labels but never below the vertical middle of
      // the content area.
      this.textY = this.listY - 5;
      if(this.textY > ListMenu.contentY + ListMenu.contentHeight / 2) {
         this.textY = ListMenu.contentY + ListMenu.contentHeight / 2;
      }

       // two columns of attribute labels below the slot grid
       for(i = 0; i < itemPositions.length; ++i) {
           // Even entries go left and odd entries right, a quarter of the free width to each side
           // of listX, shifted 3 pixels left.
           itemPositions[i][0] = this.listX - this.iconRows / 4 + i % 2 * (this.iconRows / 2) - 3;
           itemPositions[i][1] = this.listY + i / 2 * MainGameScreen.lineHeight;
       }

   }

   /**
    * Linear search of equipIds; true only when type equals one of the summarized attribute ids.
    */
   public static boolean isItemType(int type) {

       for(int i = 0; i < equipIds.length; ++i) {
           if(type == equipIds[i]) {
               return true;
           }
       }

      return false;
   }

   /**
    * Resets the summary to one zero-valued entry per equipIds id, in the same order, so
    * drawItemIcons finds an itemPositions cell for each entry.
    */
   public static void initEquippedItems() {
      Character.equippedItems.clear();

       for(int i = 0; i < equipIds.length; ++i) {
         ItemInfo2 info = new ItemInfo2(equipIds[i], (short)0, (short)0, (short)0);
          Character.equippedItems.add(info);
       }

   }

   /**
    * Replaces the entry whose attribute id x matches info by removing it and appending info at the
    * end, which breaks the id order until getInstance sorts again; an info with no matching id is
    * not added.
    */
   public static void addItem(ItemInfo2 info) {
       for(int i = 0; i < Character.equippedItems.size(); ++i) {
           ItemInfo2 existing = (ItemInfo2)Character.equippedItems.get(i);
           if(info.x == existing.x) {
               Character.equippedItems.remove(existing);
               Character.equippedItems.add(info);
           }
       }

   }

   // selection sort of the equipped entries by attribute id
   public static void getInstance() {
      // Example with ids 17, 15, 16: the first pass finds 15 at index 1 and swaps it to the front,
      // the second swaps 16 ahead of 17, leaving 15, 16, 17, the order an appended entry from
      // addItem disturbs.
      int count = Character.equippedItems.size();

      for(int i = 0; i < count - 1; ++i) {
         int minIndex = i;

          for(int j = i + 1; j < count; ++j) {
              ItemInfo2 candidate = (ItemInfo2)Character.equippedItems.get(j);
              ItemInfo2 current = (ItemInfo2)Character.equippedItems.get(minIndex);
              if(candidate.x < current.x) {
                  minIndex = j;
              }
          }

          if(minIndex != i) {
              ItemList list = Character.equippedItems;
              Object tmp = list.get(minIndex);
              // ItemList.set takes the value first and the index second; the two calls swap
              // positions minIndex and i through tmp.
              list.set(list.get(i), minIndex);
              list.set(tmp, i);
          }
      }

   }

   /**
    * Per-update logic: advances the list scroller, idles the selection, keeps command buttons
    * matched to the focus state, counts down the list highlight and scrolls the detail panel, then
    * runs the base update.
    */
   public final void update() {
      int scrollY = this.scroller.offset;
      this.scroller.update();
       // tickIdle runs only when the list neither moved nor is being dragged, and only while a
       // slot item is selected.
       if(this.scroller.offset == scrollY && !this.scroller.dragging && this.selectedItem != null) {
           this.tickIdle();
       }

       // Outside slot focus the command row is rebuilt on each update with only the mode button.
       if(!MainScreen.isStateCurrent((byte) 1)) {
           this.clearReferences((ItemList) null);
       }

       if(this.highlightActive) {
           ++this.animTimeCount;
           if(this.animTimeCount >= ListMenu.idleLimit) {
               this.highlightActive = false;
               this.animTimeCount = 0;
           }
       }

       // Detail scrolling uses the item's lineHeight and the panel height less one line and 5
       // pixels as its window.
       if(this.selectedItem != null && MainScreen.isStateCurrent((byte) 1)) {
           this.tickScroll(this.selectedItem.lineHeight, ListMenu.panelHeight - MainGameScreen.lineHeight - 5);
           this.checkOverflow(this.selectedItem);
       }

      super.update();
   }

   /**
    * Key navigation. On large screens, state 1 moves the slot cursor held in unusedInt and state 2
    * moves the bag list row; small screens have only the list, where a left press returns to the
    * tab strip.
    */
   public final void handleAction() {
      boolean moved = false;
       if(!MainGameScreen.smallScreen) {
           int x;
           int y;
           if(MainScreen.isStateCurrent((byte)1)) {
               // Cursor index to grid cell: with 3 columns, index 7 is column 1, row 2.
               x = this.unusedInt % this.columns;
               y = this.unusedInt / this.columns;
               if(MainGameScreen.isDirectionHeld(2)) {
                   // A left press at column 0 leaves the grid with state 0 instead of moving.
                   if(x > 0) {
                       --this.unusedInt;
                   } else {
                       MainScreen.setStateIfCurrent((byte)0);
                   }

                   MainGameScreen.clearDirection(2);
                   moved = true;
               } else if(MainGameScreen.isDirectionHeld(0)) {
                   // Right stops at the last column or the last slot and passes focus to the list
                   // with state 2; with 8 slots in 3 columns, index 7 is in column 1 but there is
                   // no index 8, so focus moves.
                   if(x < this.columns - 1 && this.unusedInt + 1 < maxSlots) {
                       ++this.unusedInt;
                   } else {
                       MainScreen.setStateIfCurrent((byte)2);
                   }

                   MainGameScreen.clearDirection(0);
                   moved = true;
               } else if(MainGameScreen.isDirectionHeld(1)) {
                   // Up and down move one row at a time and stop at the grid edges. A move
                   // down is skipped when the cell below is at or beyond the slot count.
                   if(y > 0) {
                       this.unusedInt -= this.columns;
                   }

                   MainGameScreen.clearDirection(1);
                   moved = true;
               } else if(MainGameScreen.isDirectionHeld(3)) {
                   if(y < this.rows - 1 && this.unusedInt + this.columns < maxSlots) {
                       this.unusedInt += this.columns;
                   }

                   MainGameScreen.clearDirection(3);
                   moved = true;
               }

               // Any arrow press handled above, even one blocked at an edge, reselects the slot
               // and rebuilds the buttons.
               if(moved) {
                   this.refreshSelection();
               }
           } else if(MainScreen.isStateCurrent((byte)2)) {
               if(MainGameScreen.isDirectionHeld(2)) {
                   MainScreen.setStateIfCurrent((byte)1);
                   MainGameScreen.clearDirection(2);
               }

               // The row is clamped to the bag list and the scroller is asked to center it: row 10
               // at 15 pixels per line in a 100 pixel area scrolls to 150 - 50 = 100.
               if(MainGameScreen.isDirectionHeld(1)) {
                   --this.scrollIndex;
                   if(this.scrollIndex < 0) {
                       this.scrollIndex = 0;
                   }

                   this.scroller.scrollTo(this.scrollIndex * MainGameScreen.lineHeight - ListMenu.contentHeight / 2);
                   this.highlightActive = true;
                   MainGameScreen.clearDirection(1);
               } else if(MainGameScreen.isDirectionHeld(3)) {
                   ++this.scrollIndex;
                   // Clamp to the last bag row; the byte cast matches the type of scrollIndex.
                   if(this.scrollIndex > Character.bagItems.size() - 1) {
                       this.scrollIndex = (byte)(Character.bagItems.size() - 1);
                   }

                   this.scroller.scrollTo(this.scrollIndex * MainGameScreen.lineHeight - ListMenu.contentHeight / 2);
                   this.highlightActive = true;
                   MainGameScreen.clearDirection(3);
               }
           }
       } else {
           if(MainGameScreen.isDirectionHeld(2)) {
               MainScreen.setStateIfCurrent((byte)0);
               MainGameScreen.clearDirection(2);
           }

           if(MainGameScreen.isDirectionHeld(1)) {
               --this.scrollIndex;
               if(this.scrollIndex < 0) {
                   this.scrollIndex = 0;
               }

               this.scroller.scrollTo(this.scrollIndex * MainGameScreen.lineHeight - ListMenu.contentHeight / 2);
               this.highlightActive = true;
               MainGameScreen.clearDirection(1);
           } else if(MainGameScreen.isDirectionHeld(3)) {
               ++this.scrollIndex;
               if(this.scrollIndex > Character.bagItems.size() - 1) {
                   this.scrollIndex = (byte)(Character.bagItems.size() - 1);
               }

               this.scroller.scrollTo(this.scrollIndex * MainGameScreen.lineHeight - ListMenu.contentHeight / 2);
               this.highlightActive = true;
               MainGameScreen.clearDirection(3);
           }
       }

      super.handleAction();
   }

   /**
    * Pointer input. On large screens a tap on a slot moves the cursor there and selects it, a
    * touch right of the grid or in the side panel gives the list focus, and a tap in the list
    * picks the row under the finger; afterwards every command button runs its click check.
    */
   public final void handleClicks() {
       int count;
       int row;
       if(!MainGameScreen.smallScreen) {
           if(MainScreen.isStateCurrent((byte)1) && MainGameScreen.isTapInRect(ListMenu.contentX, ListMenu.contentY, this.iconColumns, ListMenu.contentHeight, 0) &&
                   MainGameScreen.tapped[0]) {
               // Each slot's hit box is shadowSize square from its top-left corner; slots at or
               // past the limit for the current mode are ignored.
               for(int slot = 0; slot < slotPositions.length; ++slot) {
                   if(MainGameScreen.isTapInRect(slotPositions[slot][0], slotPositions[slot][1], ListMenu.shadowSize, ListMenu.shadowSize, 0)) {
                       int index = slot;
                       byte limit = maxSlots;
                       if(this.fashionMode) {
                           limit = maxSlotsCompact;
                       }

                       if(index >= 0 && index < limit) {
                           if(index != this.unusedInt) {
                               this.unusedInt = index;
                           }

                           if(! MainScreen.isStateCurrent((byte)1)) {
                               MainScreen.setStateIfCurrent((byte)1);
                               this.clearReferences(this.getSelectedItems());
                           }

                           this.refreshSelection();
                       }
                   }
               }
           }

           // Touching the area right of the grid moves focus to the list and drops the selected
           // item, which also lets the panel check below run.
           if(MainGameScreen.isTouchedIn(ListMenu.contentX + this.iconColumns, ListMenu.contentY, ListMenu.contentWidth - this.iconColumns, ListMenu.contentHeight, 0) &&
                   (MainGameScreen.tapped[0] || MainGameScreen.touchDragging[0]) && !MainScreen.isStateCurrent((byte)2)) {
               MainScreen.setStateIfCurrent((byte)2);
               this.selectedItem = null;
           }

           if(this.selectedItem == null && MainGameScreen.isTouchedIn(ListMenu.panelX, ListMenu.panelY, ListMenu.contentWidth, ListMenu.contentHeight, 0) &&
                   (MainGameScreen.tapped[0] || MainGameScreen.touchDragging[0])) {

               if(!MainScreen.isStateCurrent((byte)2)) {
                   MainScreen.setStateIfCurrent((byte)2);
               }

               if(MainGameScreen.tapped[0]) {
                   // The row under the finger counts from the panel top plus the scroll offset:
                   // touchY 130, panelY 100, offset 15 and 15 pixel lines give (30 + 15) / 15 =
                   // row 3. Rows past the bag list are ignored.
                   row = (MainGameScreen.touchY[0] - ListMenu.panelY + this.scroller.offset) / MainGameScreen.lineHeight;
                   count = Character.bagItems.size();
                   if(row >= 0 && row < count && this.scrollIndex != row) {
                       this.scrollIndex = (byte)row;
                   }
               }

               this.highlightActive = true;
           }

          // The scroller takes drag input only while the list has focus.
          if(MainScreen.isStateCurrent((byte)2)) {
             this.scroller.handlePointer();
         }
      } else {
           // Small screens have no grid, so any touch in the content area goes to the list, with
           // the same row rule measured from contentY.
           if(MainGameScreen.isTouchedIn(ListMenu.contentX, ListMenu.contentY, ListMenu.contentWidth, ListMenu.contentHeight, 0) && (MainGameScreen.tapped[0] || MainGameScreen.touchDragging[0])) {
               if(! MainScreen.isStateCurrent((byte)2)) {
                   MainScreen.setStateIfCurrent((byte)2);
               }

               if(MainGameScreen.tapped[0]) {
                   row = (MainGameScreen.touchY[0] - ListMenu.contentY + this.scroller.offset) / MainGameScreen.lineHeight;
                   count = Character.bagItems.size();
                   if(row >= 0 && row < count && this.scrollIndex != row) {
                       this.scrollIndex = (byte)row;
                   }
               }

               this.highlightActive = true;
           }

          if(MainScreen.isStateCurrent((byte)2)) {
             this.scroller.handlePointer();
         }
      }

       // Every command button checks for its own click, whichever area was touched.
       if(this.commandList != null) {
           for(int i = 0; i < this.commandList.size(); ++i) {
               MenuItem menuItem;
               (menuItem = (MenuItem)this.commandList.get(i)).checkClick();
           }
       }

      super.handleClicks();
   }

   /**
    * Draws the slot grid in three passes so items sit between background and frame: a background
    * band per slot, each equipped or fashion item at its slot, then the frame image at every
    * slot's top-left. left and top are offset by padding in the same way as slotPositions.
    */
   private void drawFrame(ScaledGraphics g, int left, int top, int cols, int rowCount) {
      int frameHeight = 0;
      int frameWidth = 0;
      // The background image is a vertical strip cut into maxSlots equal bands, band k for slot k;
      // without the image both sizes stay 0 and the cut regions are empty.
      if(Sidebar.images[6] != null) {
         frameWidth = GameImage.getScaledWidth(Sidebar.images[6].image);
         frameHeight = GameImage.getScaledHeight(Sidebar.images[6].image);
      }

       for(int i = 0; i < rowCount; ++i) {
           for(int j = 0; j < cols; ++j) {
               byte limit = maxSlots;
              if(this.fashionMode) {
                  limit = maxSlotsCompact;
              }

               if(i * cols + j < limit) {
               int x = left + ListMenu.padding + j * (this.cellSize + ListMenu.padding);
               int y = top + ListMenu.padding + i * (this.cellSize + ListMenu.padding);
               // In fashion mode slots from index 4 take their band from the fashion strip,
               // starting again at band 0 for slot 4.
               if(this.fashionMode && i * cols + j >= 4) {
                  g.drawRegion(Sidebar.images[21], 0, (i * cols + j - 4) * (frameHeight / maxSlots), frameWidth, frameHeight / maxSlots, 0, x + this.cellSize / 2, y + this.cellSize / 2, 3);
               } else {
                  g.drawRegion(Sidebar.images[6], 0, (i * cols + j) * (frameHeight / maxSlots), frameWidth, frameHeight / maxSlots, 0, x + this.cellSize / 2, y + this.cellSize / 2, 3);
               }
            }
         }
      }

       for(int i = 0; i < slotPositions.length; ++i) {
           ItemList equipment = PlayerCharacter.equipment;
           if(this.fashionMode) {
               equipment = PlayerCharacter.fashion;
           }

           Item item;
           if((item = (Item)equipment.get(i)) != null) {
               // An item's maxDurability field serves as its slot index, so placement does not
               // depend on its position in the list.
               item.drawItem(g, slotPositions[item.maxDurability][0], slotPositions[item.maxDurability][1], this.cellSize, true, true);
           }
       }

       for(int i = 0; i < rowCount; ++i) {
           for(int j = 0; j < cols; ++j) {
               byte limit = maxSlots;
               if(this.fashionMode) {
                   limit = maxSlotsCompact;
               }

              if(i * cols + j < limit) {
                  int x = left + ListMenu.padding + j * (this.cellSize + ListMenu.padding);
                  int y = top + ListMenu.padding + i * (this.cellSize + ListMenu.padding);
                  g.drawRegion(Sidebar.images[4], 0, 0, GameImage.getScaledWidth(Sidebar.images[4].image), GameImage.getScaledHeight(Sidebar.images[4].image), 0, x, y, 0);
              }
           }
       }

   }

   /**
    * Draws, in order: currency labels, pointer buttons, the figure backdrop, the slot grid, the
    * panel dialog, the player figure, the attribute summary, the slot cursor, then the scrolled
    * bag list and, with slot focus, the selected item's details. Each clipped or translated pass
    * is followed by applyCamera before the next one.
    */
   public final void paint(ScaledGraphics g) {
      super.paint(g);
       if(!MainGameScreen.smallScreen) {
           // Both amounts are aligned from near the right edge; the second label's x moves left by
           // the first text's width, its icon width and 10 pixels so the two do not overlap.
           String text = new StringBuffer().append(GameScreen.mainPlayer.primaryCurrency).toString();
           int x = ListMenu.contentX + ListMenu.contentWidth - 2;
           Sidebar.drawIconLabel(g, text, Fonts.defaultFont, Sidebar.panelTile22, 1, 0, x, ListMenu.contentY + 2, 1, 2, null);
           String text2 = new StringBuffer().append(GameScreen.mainPlayer.secondaryCurrency).toString();
           int x2 = x - Fonts.defaultFont.stringWidth(text) - Sidebar.panelTile22.width - 10;
           Sidebar.drawIconLabel(g, text2, Fonts.defaultFont, Sidebar.panelTile23, 1, 0, x2, ListMenu.contentY + 2, 1, 2, null);
       }

       // Buttons are painted only with pointer input and no overlay open.
       if(MainGameScreen.pointerEnabled && this.commandList != null && MainGameScreen.noOverlayOpen()) {
           for(int i = 0; i < this.commandList.size(); ++i) {
               MenuItem menuItem;
               (menuItem = (MenuItem) this.commandList.get(i)).draw(g, menuItem.posX, menuItem.posY);
           }
       }

       if(!MainGameScreen.smallScreen) {
           if(Sidebar.panelTile21 != null) {
               g.setClip(ListMenu.contentX, ListMenu.contentY, ListMenu.contentWidth, ListMenu.contentHeight);
               Sidebar.panelTile21.draw(0, this.listX, this.textY - 10, 0, 3, g);
               MainGameScreen.applyCamera(g);
           }

           this.drawFrame(g, slotPositions[0][0] - 2, slotPositions[0][1] - 2, this.columns, this.rows);
           Sidebar.drawDialog(g, ListMenu.panelX, ListMenu.panelY, ListMenu.panelWidth, ListMenu.panelHeight, 1, ListMenu.cellCountY, ListMenu.shadowSize + ListMenu.padding, true);
           GameScreen.mainPlayer.drawAt(g, this.listX, this.textY, 0, true, true);
           g.setClip(ListMenu.contentX, ListMenu.contentY + 2, ListMenu.contentWidth, ListMenu.contentHeight - 2);
           drawItemIcons(g);
           MainGameScreen.applyCamera(g);
           if(MainScreen.isStateCurrent((byte)1)) {
               // unusedInt is -1 when input is off, as set in resetTimer, which hides the cursor.
               int index = this.unusedInt;
              if(index >= 0) {
                  g.setClip(ListMenu.contentX, ListMenu.contentY, ListMenu.contentWidth, ListMenu.contentHeight);
                  this.cursorX = slotPositions[index][0];
                  this.cursorY = slotPositions[index][1];
                  g.drawImage(Sidebar.slotImageD, this.cursorX, this.cursorY, 0);
                  ListMenu.drawMarker(g, index, this.cursorX, this.cursorY, ListMenu.contentY, ListMenu.contentHeight, this.cellSize, 0);
                  MainGameScreen.applyCamera(g);
              }
          }

         g.setClip(ListMenu.panelX, ListMenu.panelY + 2, ListMenu.panelWidth, ListMenu.contentHeight - 2);
         // Shifting by the scroll offset lets drawInfoList place rows at their unscrolled y.
         g.translate(0, -this.scroller.offset);
         this.drawInfoList(g, ListMenu.panelX + 2, ListMenu.panelY + 2, ListMenu.panelWidth - 1);
          if(this.selectedItem != null && MainScreen.isStateCurrent((byte)1)) {
               drawSlotDetail(g, this.selectedItem, this.infoList, ListMenu.panelX, ListMenu.panelY, 0);
           }

           if(MainScreen.isStateCurrent((byte)2)) {
               MainGameScreen.applyCamera(g);
             return;
         }
      } else {
         // Small screens draw only the bag list, inside the content area.
         g.setClip(ListMenu.contentX + 1, ListMenu.contentY + 2, ListMenu.contentWidth - 2, ListMenu.contentHeight - 4);
         g.translate(0, -this.scroller.offset);
         this.drawInfoList(g, ListMenu.contentX + 2, ListMenu.contentY + 2, ListMenu.contentWidth - 1);
         MainGameScreen.applyCamera(g);
      }

   }

   /**
    * Draws each summary value in its attribute's format at the matching itemPositions cell,
    * passing the entry index to drawIconLabel; it expects no more entries than itemPositions
    * holds, which initEquippedItems ensures.
    */
   private static void drawItemIcons(ScaledGraphics g) {
      int count = Character.equippedItems.size();

       for(int i = 0; i < count; ++i) {
           ItemInfo2 equippedItem = (ItemInfo2)Character.equippedItems.get(i);
           int x = itemPositions[i][0];
           int y = itemPositions[i][1];
           Fonts font = Sidebar.fontFor(0, 1);
           Sidebar.drawIconLabel(g, Item.formatValue(equippedItem.y, Item.attrDefs[equippedItem.x].format), font, Sidebar.panelTile13, 1, i, x + 2, y, 2, 2, null);
       }

   }

   /**
    * Draws one row per bag attribute: its name at x and its formatted value at the right edge, in
    * the font picked by the entry's colorIndex. Any exception is printed and skips the remaining
    * rows for that paint.
    */
   private void drawInfoList(ScaledGraphics g, int x, int y, int width) {
      try {
          // Without pointer input a 1-pixel line marks the bottom of the highlighted row: row 2
          // draws at y plus 3 lines.
          if(!MainGameScreen.pointerEnabled) {
             g.setColor(-8948105);
             g.fillRect(x - 1, y + (this.scrollIndex + 1) * MainGameScreen.lineHeight, width - 1, 1);
         }

         int count = Character.bagItems.size();

          for(int i = 0; i < count; ++i) {
            ItemInfo2 info = (ItemInfo2)Character.bagItems.get(i);
              Fonts font;
              (font = Sidebar.fontFor(0, info.colorIndex)).drawString(g, Item.attrDefs[info.x].name, x, y + i * MainGameScreen.lineHeight, 0);
              font.drawString(g, Item.formatValue(info.y, Item.attrDefs[info.x].format), x + width - 2, y + i * MainGameScreen.lineHeight, 1);
          }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Called when the tab is shown again: takes the player's name as title if set, refits the list
    * scroller to the current bag size and rebuilds the selection. With input available the cursor
    * returns to slot 0; otherwise it becomes -1 and only the mode button remains.
    */
   public final void resetTimer() {
       if(GameScreen.mainPlayer != null && !GameScreen.mainPlayer.displayName.equals("")) {
           this.label = GameScreen.mainPlayer.displayName;
       }

      super.resetTimer();
      this.commandList.clear();
      int maxScroll = Character.bagItems.size() * MainGameScreen.lineHeight - ListMenu.contentHeight + ListMenu.padding;
      this.scroller.setContentHeight(maxScroll);
      this.resetState();
       if(MainGameScreen.canHandleInput()) {
           this.unusedInt = 0;
           ItemList slots = PlayerCharacter.equipment;
           if(this.fashionMode) {
               slots = PlayerCharacter.fashion;
           }

           // With an empty slot list the command list cleared above stays empty.
           if(slots.size() > 0) {
               this.clearReferences(this.getSelectedItems());
           }
       } else {
           this.unusedInt = -1;
           this.clearReferences((ItemList)null);
           this.selectedItem = null;
       }

   }

   /**
    * Only under slot focus: finds the item whose maxDurability equals the cursor index in the
    * active list, stores it in selectedItem, rebuilds infoList and returns the list from
    * getEffects, which clearReferences turns into buttons. When no item matches, selectedItem ends
    * null and null is returned, so the caller shows just the mode button.
    */
   private ItemList getSelectedItems() {
       if(MainGameScreen.activeScreen != null && MainScreen.isStateCurrent((byte)1)) {
           ItemList slots = PlayerCharacter.equipment;
           if(this.fashionMode) {
               slots = PlayerCharacter.fashion;
           }

           if(slots.size() <= 0) {
               this.selectedItem = null;
           }

           int count = slots.size();

           for(int i = 0; i < count; ++i) {
              Item item;
              if((item = (Item)slots.get(i)) != null) {
                   if(item.maxDurability == this.unusedInt) {
                       this.selectedItem = item;
                       this.scrollTo(this.selectedItem.lineHeight, 2);
                       ItemList effects = this.selectedItem.getEffects(this.selectedItem.subKind);
                       this.infoList = Item.buildInfoList(this.selectedItem);
                       return effects;
                   }

                   this.selectedItem = null;
               } else {
                   this.selectedItem = null;
               }
           }

           return null;
       }

       return null;
   }

   /**
    * Resets the base menu state, then rebuilds the command buttons from whatever item is now under
    * the cursor.
    */
   private void refreshSelection() {
      this.resetState();
      this.clearReferences(this.getSelectedItems());
   }

   /**
    * Rebuilds the command buttons. A null list leaves only the mode button; otherwise the mode
    * button is appended to the given commands. With pointer input buttons are laid out in the menu
    * strip; with keys the first three go to the left, center and right soft keys.
    */
   public final void clearReferences(ItemList commands) {
      this.leftButton = null;
      this.centerButton = null;
      this.commandList.clear();
      MenuItem button;
       if(commands == null) {
           if(MainGameScreen.pointerEnabled) {
               this.commandList.add(this.editorButton);

               for(int i = 0; i < this.commandList.size(); ++i) {
                   button = (MenuItem)this.commandList.get(i);
                   if(MainGameScreen.pointerEnabled) {
                       ListMenu.layoutButton(ListMenu.menuX, ListMenu.menuY, ListMenu.menuWidth, ListMenu.menuHeight, ListMenu.panelWidth, button, i, ListMenu.maxButtons, this.commandList.size());
                   } else {
                       if(i == 0) {
                           this.leftButton = button;
                       }

                       if(i == 1) {
                           this.centerButton = button;
                       }

                       if(i == 2) {
                           this.rightButton = button;
                       }
                   }
               }
           } else {
               this.centerButton = this.editorButton;
           }
       } else {
           commands.add(this.editorButton);
           // Too many commands are replaced by the single moreButton, laid out at position 1 of a
           // one-button row.
           if(commands.size() > ListMenu.maxButtons) {
               if(MainGameScreen.pointerEnabled) {
                   moreButton = ListMenu.layoutButton(ListMenu.menuX, ListMenu.menuY, ListMenu.menuWidth, ListMenu.menuHeight, ListMenu.panelWidth, moreButton, 1, ListMenu.maxButtons, 1);
                   this.commandList.add(moreButton);
               } else {
                   this.centerButton = moreButton;
               }
           } else {

               // From here commandList is the caller's list object, so the clear at the start of
               // the next call empties that list too.
               this.commandList = commands;

               for(int i = 0; i < this.commandList.size(); ++i) {
                   button = (MenuItem)this.commandList.get(i);
                   if(MainGameScreen.pointerEnabled) {
                       ListMenu.layoutButton(ListMenu.menuX, ListMenu.menuY, ListMenu.menuWidth, ListMenu.menuHeight, ListMenu.panelWidth, button, i, ListMenu.maxButtons, this.commandList.size());
                   } else {
                       if(i == 0) {
                           this.leftButton = button;
                       }

                       if(i == 1) {
                           this.centerButton = button;
                       }

                       if(i == 2) {
                           this.rightButton = button;
                       }
                   }
               }
           }
       }

   }

   /**
    * On activation the detail view is scrolled for the selected item again.
    */
   public final void onActivate() {
      super.onActivate();
       if(this.selectedItem != null) {
           this.scrollTo(this.selectedItem.lineHeight, 2);
       }

   }

   /**
    * Equip and unequip share one label and differ by action code 2 and 3; the mode button uses
    * code 4, matching the cases in onMove.
    */
   public final void createButtons() {
      this.equipButton = new MenuItem(Strings.itemActionLabel, 2, this);
      this.unequipButton = new MenuItem(Strings.itemActionLabel, 3, this);
      this.editorButton = new MenuItem(Strings.fashionLabel, 4, this);
   }

   /**
    * Acts on a button code: 1 opens the selected item's effects in the alternate tab menu, 2 and 3
    * send an equip or unequip request with the item's sub id, and 4 switches between equipment and
    * fashion.
    */
   public final void onMove(int subMenu, int param) {
       switch(subMenu) {
       case 1:
           ItemList effects;
           if((effects = this.getSelectedItems()) != null) {
               MainGameScreen.tabMenuAlt.open(effects, 2, Strings.detailTitle, true);
           }
           break;
       case 2:
           // Needs a selected item; the sub id is cast to a byte.
           Network.getInstance().equipSlot((byte)this.selectedItem.itemSubId);
           break;
       case 3:
           Network.getInstance().unequipSlot((byte)this.selectedItem.itemSubId);
           break;
       case 4:
           this.fashionMode = !this.fashionMode;
           if(this.fashionMode) {
               this.editorButton.text = Strings.equipmentLabel;

               // Entering fashion mode clamps the cursor into the smaller grid: with 5 slots,
               // index 7 becomes 4.
               if(this.unusedInt > maxSlotsCompact - 1) {
                   this.unusedInt = maxSlotsCompact - 1;
               }
           } else {
               this.editorButton.text = Strings.fashionLabel;
           }

           this.refreshSelection();
           break;
       default:
           break;
       }

      super.onMove(subMenu, param);
   }

   /**
    * Sets the static slot tables that the constructor and isItemType need; clears resets them to
    * null and zero.
    */
   public static void cinitclone() {
      equipIds = new byte[] {15, 16, 17, 18};
      maxSlots = 8;
      maxSlotsCompact = 5;
   }

   public static void clears() {
      equipIds = null;
      maxSlots = 0;
      maxSlotsCompact = 0;
      slotPositions = (int[][])null;
      itemPositions = (int[][])null;
   }

   static {
      // Runs when the class loads, so the tables are filled before any instance is built.
      Static.regClass(14);
      cinitclone();
   }
}

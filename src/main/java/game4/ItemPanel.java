/*
 * Shows a scrollable grid of items filtered from a source list, plus one staged slot above the
 * grid, and turns the current selection into command buttons. Keyboard input, taps and the action
 * codes in onPressed all change the shared selection state (extraOffset for slot versus grid,
 * selectedIndex, stagedItem) and then call refresh. refresh sets selectedItem and rebuilds the
 * commands through buildItemList and release. layoutGrid must run whenever itemList changes,
 * because render, tap handling and scrolling all rely on its listTop and rows. render stores the
 * cursor position that refresh and onActivate later read.
 */
package game4;

public final class ItemPanel extends PlayerListPanel {
   private int margin;
   /**
    * These static command entries are shared by every panel instance. buildItemList picks among
    * them by state, and clears() nulls all three.
    */
   public static MenuItem sourceItem;
   public static MenuItem resultItem;
   public static MenuItem lockedItem;
   /**
    * Content-space y of the first grid row, set by layoutGrid. Cell drawing, tap hit-testing and
    * cursor placement all offset from it.
    */
   private int listTop;
   /**
    * Is 0 while the grid is browsed (set by the constructor and getInstance) and 1 after onBind.
    * It chooses which commands buildItemList offers and enables the frame counter in update.
    */
   private int mode2;
   private int frameCounter;
   private int columns;
   private int rows;
   /**
    * When true and the screen is in state 1, render draws the highlight cursor. In mode2 1 it
    * turns back on 20 frames after onBind cleared it.
    */
   private boolean highlightPending = false;
   private int cellSize;
   /**
    * The cursor position is stored in unscrolled content coordinates. Only render writes it, so
    * refresh and onActivate read the value from the last drawn frame.
    */
   private int cursorX;
   private int cursorY;
   private int focusIndex;
   private int selectedIndex;
   private int buttonX;
   private int buttonY;
   /**
    * Holds a copy of the item placed in the slot above the grid, or null when the slot is empty.
    * In extraOffset 0 it becomes selectedItem.
    */
   private Item stagedItem;
   private ObjectList cmdList = new ObjectList("Tab_Clan_Home cmdList");
   private ObjectList itemList = new ObjectList("Tab_lvupStone vecItem");
   private ObjectList sourceList = new ObjectList("Tab_lvupStone vecItem");
   private Item selectedItem;
   private ScrollMotion scroller;

   /**
    * The grid starts from the fields' own empty itemList. The passed sourceList is kept until
    * getInstance filters it into itemList.
    */
   public ItemPanel(String playerName, ObjectList sourceList) {
      this.visible = true;
      this.rank = 7;
      this.mode = 9;
      this.sourceList = sourceList;
      this.playerName = playerName;
      // The scroller covers exactly the content rectangle, so its offset is the vertical shift
      // applied to every grid and slot coordinate.
      this.scroller = new ScrollMotion(PlayerListPanel.contentX, PlayerListPanel.contentY, PlayerListPanel.contentWidth, PlayerListPanel.contentHeight, 0, 0, 10, true);
      this.cellSize = GameImage.scaledWidth(HudRenderer.images[4].image);
      this.margin = 20;
      // Centres the staged slot horizontally and places it one margin below the content top.
      // layoutGrid keeps the grid below this slot.
      this.buttonX = PlayerListPanel.contentX + (PlayerListPanel.contentWidth - this.cellSize) / 2;
      this.buttonY = PlayerListPanel.contentY + this.margin;
      // Layout must precede refresh so that rows and listTop exist before any scroll or cursor
      // math.
      this.layoutGrid();
      this.refresh(false);
      // When the list is empty, refresh forces extraOffset to 0. These assignments afterwards
      // still leave the cursor in the grid at index 0.
      this.extraOffset = 1;
      this.selectedIndex = 0;
      this.focusIndex = 0;
      this.mode2 = 0;
      this.frameCounter = 0;
      this.highlightPending = true;
   }

   /**
    * Rebuilds itemList from sourceList, empties the staged slot and returns to mode2 0 with the
    * cursor on the first grid cell.
    */
   public final void getInstance() {
      this.stagedItem = null;
      ItemPanel panel;
      (panel = this).itemList.clear();

      for(int index = 0; index < panel.sourceList.size(); ++index) {
         Item source;
         if ((source = (Item)panel.sourceList.get(index)) != null) {
            new Item();
            Object discarded = null;
            // Only non-null entries of kind 3 with positive progress are copied. Every other entry
            // is left out of the grid.
            if (source.kind == 3 && source.progress > 0) {
               Item copy = Item.copyAs(source, (short)0);
               panel.itemList.add(copy);
            }
         }
      }

      // The grid is re-laid out before refresh, because the item count may have changed and
      // refresh indexes itemList.
      panel.layoutGrid();
      this.extraOffset = 1;
      this.selectedIndex = 0;
      this.focusIndex = 0;
      this.mode2 = 0;
      this.frameCounter = 0;
      this.refresh(true);
      this.highlightPending = true;
   }

   /**
    * Sizes the grid from the item count and positions it so it does not overlap the staged slot.
    * It then tells the scroller how far content extends past the view.
    */
   private void layoutGrid() {
      int count = this.itemList.size();
      this.columns = PlayerListPanel.gridColumns;
      // Rounds up to whole rows. For example, 7 items in 4 columns gives 2 rows and 9 items gives
      // 3. The minimum of 2 rows keeps a small or empty list drawn as a full block.
      this.rows = count % this.columns == 0 ? count / this.columns : count / this.columns + 1;
      if (this.rows < 2) {
         this.rows = 2;
      }

      // This first bottom-aligns the grid inside the content area.
      this.listTop = PlayerListPanel.contentY + (PlayerListPanel.contentHeight - this.rows * (this.cellSize + PlayerListPanel.padding));
      // The clamp keeps the grid top at least one margin below the staged slot, whose bottom is
      // contentY + margin + cellSize.
      if (this.listTop < PlayerListPanel.contentY + ((this.margin << 1) + this.cellSize)) {
         this.listTop = PlayerListPanel.contentY + ((this.margin << 1) + this.cellSize);
      }

      // When the bottom-aligned position held, the grid bottom equals the content bottom and
      // overflow is 0. Only the clamp makes it positive and the panel scrollable.
      int overflow = this.listTop + this.rows * (this.cellSize + PlayerListPanel.padding) - (PlayerListPanel.contentY + PlayerListPanel.contentHeight);
      this.scroller.setMaxOffset(overflow);
   }

   /**
    * The staged slot always keeps its own copy made with copyAs(item, 1), so later changes to the
    * grid entry do not reach it.
    */
   private void setStagedItem(Item item) {
      if (item != null) {
         this.stagedItem = new Item();
         this.stagedItem = Item.copyAs(item, (short)1);
      } else {
         this.stagedItem = null;
      }

   }

   /**
    * Runs per frame. It advances the scroll animation, keeps tooltip timing in step with
    * selectedItem, and drives the delayed effects that follow onBind.
    */
   public final void update() {
      super.update();
      int previousOffset = this.scroller.offset;
      this.scroller.animate();
      // Any scroll movement resets the panel. The idle timer only advances while the content is
      // still.
      if (this.scroller.offset != previousOffset || this.scroller.active) {
         this.resetPanel();
      } else if (this.selectedItem != null) {
         super.updateIdleTimer();
      }

      if (this.selectedItem != null) {
         super.updateHoldRate(this.selectedItem.panelHeight, PlayerListPanel.boxHeight - GameCanvas.lineHeight - 5);
         super.updateCostTracking(this.selectedItem);
      }

      int scrollOffset = 0;
      if (this.scroller != null) {
         scrollOffset = this.scroller.offset;
      }

      // The counter runs only in mode2 1 and is restarted by onBind and getInstance.
      if (this.mode2 == 1) {
         ++this.frameCounter;
         if (this.frameCounter == 2) {
            // Frame 2 adds a hit box at the slot centre in screen coordinates, hence the scroll
            // offset is subtracted.
            this.addHitBox(155, 0, this.buttonX + this.cellSize / 2, this.buttonY + this.cellSize / 2 - scrollOffset, 0, 0);
         }

         if (this.frameCounter == 20) {
            this.highlightPending = true;
         }
      }

   }

   /**
    * Clears the buttons, then rebuilds them for the current state, so a reset keeps the same
    * command set.
    */
   public final void reset() {
      super.reset();
      this.cmdList.clear();
      this.release(this.buildItemList());
      this.resetPanel();
   }

   /**
    * Everything up to resetCamera is drawn in content coordinates under a clip and a translation
    * by the scroll offset. The cursor highlight afterwards gets the offset passed in explicitly.
    */
   public final void render(ScaledGraphics g) {
      super.render(g);
      g.setClip(PlayerListPanel.contentX, PlayerListPanel.contentY, PlayerListPanel.contentWidth, PlayerListPanel.contentHeight);
      g.translate(0, -this.scroller.offset);

      ScaledGraphics graphics = g;
      ItemPanel panel = this;

      for(int index = 0; index < panel.itemList.size(); ++index) {
         Item item;
         if ((item = (Item)panel.itemList.get(index)) != null) {
            int left = PlayerListPanel.contentX + PlayerListPanel.padding;
            int top = panel.listTop;
            int column = index % panel.columns;
            int row = index / panel.columns;
            item.drawItem(graphics, left + column * (panel.cellSize + PlayerListPanel.padding), top + row * (panel.cellSize + PlayerListPanel.padding), panel.cellSize, true, true);
         }
      }

      // Cell frames are drawn over every rows × columns position after the items. Empty trailing
      // cells and the minimum two rows show as empty frames.
      for(int row = 0; row < panel.rows; ++row) {
         for(int column = 0; column < panel.columns; ++column) {
            int cellX = PlayerListPanel.contentX + PlayerListPanel.padding + column * (panel.cellSize + PlayerListPanel.padding);
            int cellY = panel.listTop + row * (panel.cellSize + PlayerListPanel.padding);
            graphics.drawRegion(HudRenderer.images[4], 0, 0, panel.cellSize, panel.cellSize, 0, cellX, cellY, 0);
         }
      }

      if (panel.stagedItem != null) {
         panel.stagedItem.drawItem(graphics, panel.buttonX, panel.buttonY, panel.cellSize, true, false);
      }

      // The slot frame is drawn after the staged item so it sits on top, the same order as the
      // grid.
      graphics.drawRegion(HudRenderer.images[4], 0, 0, panel.cellSize, panel.cellSize, 0, panel.buttonX, panel.buttonY, 0);
      // The cursor shows only in screen state 1. Its position is also saved for refresh,
      // onActivate and the highlight below.
      if (MainScreen.matchesState((byte)1)) {
         if (extraOffset == 0) {
            int focus = panel.focusIndex;
            if (focus >= 0) {
               panel.cursorX = panel.buttonX;
               panel.cursorY = panel.buttonY;
               graphics.drawImage(HudRenderer.cursorImage, panel.cursorX, panel.cursorY, 0);
            }
         } else if (extraOffset == 1) {
            int selected = panel.selectedIndex;
            int columnCount = panel.columns;
            if (selected >= 0) {
               int column = selected % columnCount;
               int row = selected / columnCount;
               panel.cursorX = PlayerListPanel.contentX + PlayerListPanel.padding + column * (panel.cellSize + PlayerListPanel.padding);
               panel.cursorY = panel.listTop + row * (panel.cellSize + PlayerListPanel.padding);
               graphics.drawImage(HudRenderer.cursorImage, panel.cursorX, panel.cursorY, 0);
            }
         }
      }

      this.drawEntries(g, 0);
      this.drawTooltip(g, this.selectedItem, null, PlayerListPanel.posX, PlayerListPanel.posY, 0);
      GameCanvas.resetCamera(g);
      if (this.highlightPending && MainScreen.matchesState((byte)1)) {
         PlayerListPanel.drawCursor(g, this.extraOffset, this.cursorX, this.cursorY, PlayerListPanel.contentY, PlayerListPanel.contentHeight, this.cellSize, this.scroller.offset);
      }

      // Command buttons are drawn here only on pointer devices, and only when the canvas is idle
      // with no pending message entries.
      if (GameCanvas.hasPointerEvents && this.cmdList != null && GameCanvas.isIdle() && GameCanvas.pendingMessage.pendingEntries.size() <= 0) {
         for(int index = 0; index < this.cmdList.size(); ++index) {
            MenuItem command;
            (command = (MenuItem)this.cmdList.get(index)).updateAndDraw(g, command.posX, command.posY);
         }
      }

   }

   /**
    * Moves the cursor between the staged slot (extraOffset 0) and the grid (extraOffset 1).
    * Leaving the panel sets screen state 0. Any change refreshes with scrolling.
    */
   public final void handleInput() {
      super.handleInput();
      boolean changed = false;
      if (MainScreen.matchesState((byte)1)) {
         int column = this.selectedIndex % this.columns;
         int row = this.selectedIndex / this.columns;
         // From the slot, left leaves the panel and down enters the grid at index 0.
         if (extraOffset == 0) {
            if (GameCanvas.isDirectionPressed(2)) {
               MainScreen.setAllState((byte)0);
               GameCanvas.releaseDirection(2);
               changed = true;
            } else if (GameCanvas.isDirectionPressed(3)) {
               extraOffset = 1;
               this.selectedIndex = 0;
               GameCanvas.releaseDirection(3);
               changed = true;
            }
         } else if (extraOffset == 1) {
            // Left on the first column leaves the panel instead of wrapping.
            if (GameCanvas.isDirectionPressed(2)) {
               if (column > 0) {
                  --this.selectedIndex;
               } else {
                  MainScreen.setAllState((byte)0);
               }

               GameCanvas.releaseDirection(2);
               changed = true;
            } else if (GameCanvas.isDirectionPressed(0)) {
               // Right and down also check itemList.size(), so on a partial last row the index
               // never lands on an empty slot.
               if (column < this.columns - 1 && this.selectedIndex + 1 < this.itemList.size()) {
                  ++this.selectedIndex;
               }

               GameCanvas.releaseDirection(0);
               changed = true;
            } else if (GameCanvas.isDirectionPressed(1)) {
               // Up from the top row moves the cursor to the staged slot rather than scrolling.
               if (row > 0) {
                  this.selectedIndex -= this.columns;
               } else {
                  this.focusIndex = 4;
                  extraOffset = 0;
               }

               GameCanvas.releaseDirection(1);
               changed = true;
            } else if (GameCanvas.isDirectionPressed(3)) {
               // Index -1 is never assigned in the shown code. This branch only recovers the first
               // cell if it occurs.
               if (this.selectedIndex == -1) {
                  this.selectedIndex = 0;
               } else if (row < this.rows - 1 && this.selectedIndex + this.columns < this.itemList.size()) {
                  this.selectedIndex += this.columns;
               }

               GameCanvas.releaseDirection(3);
               changed = true;
            }
         }

         // refresh(true) scrolls using cursorY, which render has not yet updated for the new
         // index.
         if (changed) {
            this.refresh(true);
         }
      }

   }

   /**
    * The scroller handles drag first. A tap in the content area can then select the staged slot, a
    * grid cell, or neither.
    */
   public final void handleClicks() {
      super.handleClicks();
      this.scroller.update();
      if (GameCanvas.pendingMessage.pendingEntries.size() <= 0 && this.cmdList != null) {
         for(int index = 0; index < this.cmdList.size(); ++index) {
            MenuItem command;
            (command = (MenuItem)this.cmdList.get(index)).handleClick();
         }
      }

      if (GameCanvas.isTapZone0(PlayerListPanel.contentX, PlayerListPanel.contentY, PlayerListPanel.contentWidth, PlayerListPanel.contentHeight, 0)) {
         // The slot scrolls with the content, so its screen y is buttonY minus the offset.
         if (GameCanvas.isInsideRect(this.buttonX, this.buttonY - this.scroller.offset, this.cellSize, this.cellSize, 0)) {
            extraOffset = 0;
            this.focusIndex = 0;
            refresh(false);
            if (!MainScreen.matchesState((byte)1)) {
               MainScreen.setAllState((byte)1);
            }
         }

         // The grid cell is found by integer division of content-space touch coordinates by the
         // cell pitch. For example, with a 40-pixel cell and 4-pixel padding, a touch 90 pixels
         // right of contentX gives column 2.
         int column = (GameCanvas.touchX[0] - PlayerListPanel.contentX) / (this.cellSize + PlayerListPanel.padding);
         // Java division truncates toward zero. A touch 10 pixels above the grid gives -10 / 44 =
         // 0, which is why the next test separately checks for a non-negative distance. Slot taps
         // also land above the grid and fail that test.
         int row = (GameCanvas.touchY[0] - this.listTop + this.scroller.offset) / (this.cellSize + PlayerListPanel.padding);
         int tapped = column + row * this.columns;
         int count = this.itemList.size();
         // Taps on empty cells or outside the list bounds are ignored. Taps above the grid top
         // are ignored as well.
         if (tapped >= 0 && tapped < count && GameCanvas.touchY[0] - this.listTop + this.scroller.offset >= 0) {
            extraOffset = 1;
            if (this.selectedIndex != tapped) {
               this.selectedIndex = tapped;
            }

            refresh(false);
            if (!MainScreen.matchesState((byte)1)) {
               MainScreen.setAllState((byte)1);
            }
         }
      }

   }

   /**
    * Sets selectedItem from the slot or the grid and rebuilds the buttons. When asked, it moves
    * the scroller to the last drawn cursor position.
    */
   private void refresh(boolean scrollToCursor) {
      GameCanvas.pendingMessage.setMode((byte)2);
      this.resetPanel();
      this.release(null);
      // An empty grid forces slot mode, so itemList.get is never called on an empty list.
      if (this.itemList.size() <= 0) {
         extraOffset = 0;
      }

      if (extraOffset == 0) {
         this.selectedItem = this.stagedItem;
         this.release(this.buildItemList());
      } else if (extraOffset == 1) {
         this.selectedItem = (Item)this.itemList.get(this.selectedIndex);
         this.release(this.buildItemList());
      }

      if (scrollToCursor) {
         // The target offset is cursorY minus the content height. For example, cursorY 400 with a
         // height of 300 gives 100.
         this.scroller.setOffset(this.cursorY - PlayerListPanel.contentHeight);
      }

   }

   /**
    * Returns a fresh command list for the current state. It is empty when no screen is current.
    */
   private ObjectList buildItemList() {
      ObjectList commands = new ObjectList();
      if (GameCanvas.currentScreen != null) {
         if (this.mode2 == 0) {
            // The source command needs a grid selection that still passes the kind-3,
            // positive-progress filter. The onBind lists are not filtered, so this check matters
            // there.
            if (extraOffset == 1 && this.selectedItem != null && this.selectedItem.kind == 3 && this.selectedItem.progress > 0) {
               commands.add(sourceItem);
            }

            if (this.stagedItem != null) {
               commands.add(resultItem);
            }

            // Each rebuild in mode2 0 scrolls the command list back to its start.
            this.commandScroller.targetOffset = 0;
         } else if (this.mode2 == 1) {
            commands.add(lockedItem);
         }
      }

      return commands;
   }

   /**
    * Places the panel beside the last drawn cursor, below the cursor image and one cell frame.
    */
   public final void onActivate() {
      super.onActivate();
      if (this.selectedItem != null) {
         super.scrollToRow(this.selectedItem.panelHeight, 2);
      }

      this.setPosition(this.cursorX + PlayerListPanel.lineHeight + PlayerListPanel.lineHeight / 2, this.cursorY + GameImage.scaledHeight(HudRenderer.cursorImage.image) - 5 + GameImage.scaledWidth(HudRenderer.images[4].image) + this.cellSize / 2);
   }

   /**
    * Turns a command list into buttons. A null list only clears them.
    */
   public final void release(ObjectList commands) {
      this.primaryButton = null;
      this.secondaryButton = null;
      this.cmdList.clear();
      if (commands != null) {
         // When there are more commands than layoutMode - 1 slots, only the cancel button is
         // offered. Pointer devices get it laid out, and others map it to the secondary key.
         if (commands.size() > PlayerListPanel.layoutMode - 1) {
            if (GameCanvas.hasPointerEvents) {
               this.cancelButton = PlayerListPanel.layoutButton(PlayerListPanel.panelX, PlayerListPanel.panelY, PlayerListPanel.panelWidth, PlayerListPanel.panelHeight, -12, this.cancelButton, 1, PlayerListPanel.layoutMode - 1, 1);
               this.cmdList.add(this.cancelButton);
            } else {
               this.secondaryButton = this.cancelButton;
            }
         } else {
            // cmdList now refers to the caller's list, so the next clear() empties that list too.
            this.cmdList = commands;

            for(int index = 0; index < this.cmdList.size(); ++index) {
               MenuItem command = (MenuItem)this.cmdList.get(index);
               int layoutFlag = 0;
               // The first button gets layout flag 0 and every later one gets flag 2.
               if (index > 0) {
                  layoutFlag = 2;
               }

               if (GameCanvas.hasPointerEvents) {
                  PlayerListPanel.layoutButton(PlayerListPanel.panelX, PlayerListPanel.panelY, PlayerListPanel.panelWidth, PlayerListPanel.panelHeight, -12, command, layoutFlag, PlayerListPanel.layoutMode - 1, this.cmdList.size());
               } else {
                  // Without pointer events, only the first three commands reach the primary,
                  // secondary and tertiary keys.
                  if (index == 0) {
                     this.primaryButton = command;
                  }

                  if (index == 1) {
                     this.secondaryButton = command;
                  }

                  if (index == 2) {
                     this.tertiaryButton = command;
                  }
               }
            }

         }
      }
   }

   /**
    * Dispatches the action codes. The superclass handler always runs afterwards.
    */
   public final void onPressed(int action, int arg) {
      switch(action) {
      case 1:
         ObjectList commands = this.buildItemList();
         // Shows the same command set as a list in the secondary panel.
         GameCanvas.secondaryPanel.showList(commands, 2, Strings.titleText, true);
         break;
      case 2:
         if (this.selectedItem != null) {
            // Copies the current selection into the staged slot. The refresh then adds the result
            // command.
            this.setStagedItem(this.selectedItem);
         }

         this.refresh(false);
         break;
      case 3:
         ItemPanel panel;
         if ((panel = this).stagedItem != null) {
            String name = panel.stagedItem.displayName;
            // The prompt is built by joining string resources around the staged item's display
            // name. The dialog then shows that item together with the pending message items.
            String prompt = (new StringBuffer(String.valueOf(Strings.questionPrefix))).append(" ").append(Strings.itemLabel).append(" ").append(Strings.quantityLabel).append(" ").append(name).append(" ").append(Strings.unitLabel).append(" 2 ").append(Strings.questionSuffix).append("?").toString();
            ObjectList items;
            (items = new ObjectList()).add(panel.stagedItem);
            ObjectList extras;
            (extras = new ObjectList()).add(GameCanvas.pendingMessage.pendingItems);
            GameCanvas.showTwoListDialog(prompt, items, extras);
         }
         break;
      case 4:
         // Rebuilds the grid from the original source list, leaving the locked mode entered by
         // onBind.
         this.getInstance();
      }

      super.onPressed(action, arg);
   }

   /**
    * Swaps in an externally supplied item list and staged item, puts the cursor on the slot and
    * enters mode2 1. Highlighting is held off until update counts 20 frames.
    */
   public final void onBind(Item item, ObjectList items) {
      this.setStagedItem(item);
      this.itemList.clear();
      // The previous list is cleared before the reference is replaced, so any other holder of it
      // also sees it empty.
      this.itemList = items;
      this.layoutGrid();
      this.extraOffset = 0;
      this.selectedIndex = 0;
      this.focusIndex = 0;
      this.mode2 = 1;
      this.frameCounter = 0;
      this.highlightPending = false;
      this.refresh(true);
   }

   public static void cinitclone() {
   }

   /**
    * Drops the shared command entries. buildItemList adds whatever these fields hold, so they
    * should be set again before the panel is used.
    */
   public static void clears() {
      sourceItem = null;
      resultItem = null;
      lockedItem = null;
   }

   static {
      // Registers the class under id 19, then runs the empty static initialiser.
      Static.regClass(19);
      cinitclone();
   }
}

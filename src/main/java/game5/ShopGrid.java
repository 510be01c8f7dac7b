/*
 * Draws shop items in a fixed grid of square slots inside the ChoiceMenu frame, scrolled by a
 * vertical ScrollBar, and moves a selection cursor by direction keys or taps. Each selection
 * change runs setSelected, which drops pending sell banners, may scroll the cursor row into view
 * and rebuilds the command buttons through instance() and clearRefs. updateTimer keeps the scroll
 * range matched to the item count, while renderOverlay draws items, slot frames, lock marks, the
 * cursor, the selected item's details and, on pointer devices, the command buttons. A shared
 * Creature sprite, dressed by the static setCursorState methods, is drawn as a preview when
 * subMode is 4 or 5.
 */
package game5;

import com.team.sttt.game.GameLoopCanvas;

/**
 * Scrollable grid of shop item cells. cursorIndex is the selected cell index, with -1 meaning no
 * selection.
 */
public class ShopGrid extends ChoiceMenu {
   public Item selectedItem;
   public ObjectList shopItems;
   public ObjectList itemInfos;
   private ObjectList commands;
   /**
    * Columns and rows of actual items, set by layoutScroll; cursor moves and taps use these.
    */
   private int columns;
   private int rows;
   /**
    * Side of a square slot, taken from the width of the slot frame image.
    */
   private int cellSize;
   private int cursorX;
   private int cursorY;
   /**
    * Slot grid drawn whether or not each slot is filled, fixed at construction.
    */
   private int gridCols;
   private int gridRows;
   public byte mode;
   public byte subMode;
   public short count;
   public ScrollBar scrollBar;
   /**
    * Pixels taken off the bottom of the visible grid area; also added to the scroll range.
    */
   public int scrollPos;
   /**
    * Item count at the last layout, so updateTimer lays out again only when it changes.
    */
   private int lastCount;
   private static Creature cellSprite;

   /**
    * label and items are kept as given; total is the number of slots to draw.
    */
   public ShopGrid(String label, ObjectList items, int total) {
      this.shopItems = new ObjectList("vecShop");
      this.itemInfos = new ObjectList("vecInfoSS");
      this.commands = new ObjectList("vecCmd");
      this.mode = 0;
      this.subMode = 0;
      this.count = 0;
      // the instance is not kept
      new ColorBar();
      this.scrollPos = 0;
      this.lastCount = 0;
      this.label = label;
      this.shopItems = items;
      this.cursorIndex = 0;
      this.cellSize = GameImage.widthOf(Overlay.frameIcons[4].image);
      if (total < ChoiceMenu.columns * ChoiceMenu.paddingY) {
         total = ChoiceMenu.columns * ChoiceMenu.paddingY;
      }

      this.gridCols = ChoiceMenu.columns;
      // Rounds up: with 5 columns, 12 slots need 3 rows.
      this.gridRows = total % this.gridCols == 0 ? total / this.gridCols : total / this.gridCols + 1;
      // resetTimer also builds the scroll bar that renderOverlay and updateTimer read, so it must
      // run here.
      this.resetTimer();
   }

   /**
    * Rows are rounded up, with a minimum of 1 even for no items. h is the content height less the
    * visible height, plus scroll: 3 rows of 30 px cells with 2 px gaps in a 100 px frame at scroll
    * 0 give 96 - 100 = -4.
    */
   private void layoutScroll(int count, int scroll) {
      this.columns = ChoiceMenu.columns;
      this.rows = count % this.columns == 0 ? count / this.columns : count / this.columns + 1;
      this.rows = this.rows < 1 ? 1 : this.rows;
      int h = this.rows * (this.cellSize + gap) - frameHeight + scroll;
      this.scrollBar = new ScrollBar(frameX, frameY, frameWidth, frameHeight - scroll, 0, 0, h, true);
   }

   @Override
   public final void resetTimer() {
      super.resetTimer();
      this.commands.clear();
      this.reset();
      // With input ready the first cell is selected and gets commands when items exist; otherwise
      // nothing is selected and no commands or item are shown.
      if (GameCanvas.isInputReady()) {
         this.cursorIndex = 0;
         if (this.shopItems.size() > 0) {
            this.clearRefs(this.instance());
         }
      } else {
         this.cursorIndex = -1;
         this.clearRefs(null);
         this.selectedItem = null;
      }

      this.layoutScroll(this.shopItems.size(), this.scrollPos);
   }

   @Override
   public final void renderOverlay(ScaledGraphics g) {
      // The bottom scrollPos pixels are clipped off and the content is shifted up by the bar
      // position, so lower cells scroll into view.
      g.setClip(frameX, frameY, frameWidth, frameHeight - this.scrollPos);
      g.translate(0, -this.scrollBar.position);
      int left = frameX;
      int top = frameY;
      int perRow = this.columns;
      int offX = left;
      int offY = top;

      for (int index = 0; index < this.shopItems.size(); index++) {
         Item item = (Item)this.shopItems.get(index);
         if (item != null) {
            int dx = frameX + gap;
            int dy = frameY + gap;
            // Cells map row-major: with 5 per row, index 7 is column 2, row 1.
            dx += index % perRow * (this.cellSize + gap);
            dy += index / perRow * (this.cellSize + gap);
            item.draw(g, dx, dy, this.cellSize, true, true);
         }
      }

      for (int row = 0; row < this.gridRows; row++) {
         for (int col = 0; col < this.gridCols; col++) {
            int x = offX + gap + col * (this.cellSize + gap);
            int y = offY + gap + row * (this.cellSize + gap);
            // Slot frames are drawn after the items, over every slot of the fixed grid, including
            // empty ones.
            g.drawRegion(Overlay.frameIcons[4], 0, 0, this.cellSize, this.cellSize, 0, x, y, 0);
            // For kind 1, slots at or beyond a cap from Player are marked: baseHpCap normally,
            // baseMpCap in mode 4.
            if (this.kind == 1) {
               int limit = Player.baseHpCap;
               if (this.mode == 4) {
                  limit = Player.baseMpCap;
               }

               if (col + row * this.gridCols >= limit) {
                  g.drawRegion(Overlay.footerIcon, 0, 0, 16, 16, 0, x + this.cellSize / 2, y + this.cellSize / 2, 3);
                  if (Overlay.tabIcon != null && Overlay.tabIcon.image != null) {
                     g.drawImage(Overlay.tabIcon, x + this.cellSize / 2, y + this.cellSize / 2, 3);
                  } else {
                     // The lock icon loads on demand: on a frame where it is missing only the
                     // footer mark is drawn, and the icon shows from a later frame.
                     Overlay.tabIcon = loadIcon("/misc/", "item_bound");
                  }
               }
            }
         }
      }

      // The cursor highlight is drawn only in MainScreen state 1; cursorX and cursorY are kept for
      // drawMarker and onClose.
      if (MainScreen.isState((byte)1)) {
         int selected = this.cursorIndex;
         perRow = this.columns;
         if (selected >= 0) {
            int col = selected % perRow;
            int row = selected / perRow;
            this.cursorX = frameX + gap + col * (this.cellSize + gap);
            this.cursorY = frameY + gap + row * (this.cellSize + gap);
            g.drawImage(Overlay.headerIcon, this.cursorX, this.cursorY, 0);
         }
      }

      this.renderEntry(g, this.selectedItem, this.itemInfos, innerX, innerY, 0);
      GameCanvas.applyCamera(g);
      if (MainScreen.isState((byte)1)) {
         drawMarker(g, this.cursorIndex, this.cursorX, this.cursorY, frameY, frameHeight - this.scrollPos, this.cellSize, this.scrollBar.position);
      }

      if (this.subMode == 4 || this.subMode == 5) {
         cellSprite.drawAtFrame(g, frameX + frameWidth / 2, frameY + frameHeight - 5, 0, true, false);
      }

      super.renderOverlay(g);
      // Command buttons show only on pointer devices, with no dialog open and no pending sell
      // banner, the same sell test updateWidgets uses for their input.
      if (GameCanvas.hasPointer && this.commands != null && GameCanvas.isNoDialogOpen() && GameCanvas.pendingDialog.sellRequests.size() <= 0) {
         for (int i = 0; i < this.commands.size(); i++) {
            MenuItem it = (MenuItem)this.commands.get(i);
            it.render(g, it.posX, it.posY);
         }
      }
   }

   @Override
   public void updateTimer() {
      super.updateTimer();
      int oldPosition = this.scrollBar.position;
      // While the bar moves or is held, reset() runs every tick; only a still bar lets tickClose
      // advance for a selected item.
      this.scrollBar.settle();
      if (this.scrollBar.position != oldPosition || this.scrollBar.active) {
         this.reset();
      } else if (this.selectedItem != null) {
         this.tickClose();
      }

      if (this.selectedItem != null) {
         this.updateAutoScrollY(this.selectedItem.infoListHeight, ChoiceMenu.innerHeight - GameCanvas.tabHeight - 5);
         this.updateAutoScrollX(this.selectedItem);
      }

      // Rebuilds the bar only when the item count has changed since the last layout.
      if (this.shopItems.size() != this.lastCount) {
         this.layoutScroll(this.shopItems.size(), this.scrollPos);
         this.lastCount = this.shopItems.size();
      }
   }

   @Override
   public final void handleInput() {
      super.handleInput();
      boolean update = false;
      // Direction 2 moves left, 0 right, 1 up a row and 3 down a row. With no selection (-1), Java
      // gives col -1 and row 0, so right or down selects cell 0, up does nothing and left hands
      // focus back with setState(0), as it does from the first column.
      if (MainScreen.isState((byte)1)) {
         int col = this.cursorIndex % this.columns;
         int row = this.cursorIndex / this.columns;
         if (GameCanvas.isDirectionHeld(2)) {
            if (col > 0) {
               this.cursorIndex--;
            } else {
               MainScreen.setState((byte)0);
            }

            GameCanvas.clearDirection(2);
            update = true;
         } else if (GameCanvas.isDirectionHeld(0)) {
            if (col < this.columns - 1) {
               this.cursorIndex++;
            }

            GameCanvas.clearDirection(0);
            update = true;
         } else if (GameCanvas.isDirectionHeld(1)) {
            if (row > 0) {
               this.cursorIndex -= this.columns;
            }

            GameCanvas.clearDirection(1);
            update = true;
         } else if (GameCanvas.isDirectionHeld(3)) {
            if (this.cursorIndex == -1) {
               this.cursorIndex = 0;
            } else if (row < this.rows - 1) {
               this.cursorIndex += this.columns;
            }

            GameCanvas.clearDirection(3);
            update = true;
         }

         // Any direction press, even one stopped at an edge, reselects and scrolls the cursor row
         // into view.
         if (update) {
            this.setSelected(true);
         }
      }
   }

   @Override
   public final void updateWidgets() {
      // The bar takes pointer input anywhere in the frame's column, over the full screen height.
      if (GameCanvas.isPointInRect(frameX, 0, frameWidth, GameLoopCanvas.screenHeight, 0)) {
         this.scrollBar.update();
      }

      if (GameCanvas.isTapInRegion(frameX, frameY, frameWidth, frameHeight - this.scrollPos, 0)) {
         // Maps a tap to a cell: with 30 px cells, 2 px gaps and 5 columns, a tap 70 px right of
         // frameX and 40 px below frameY with the bar at 0 gives column 2 and row 1, so index 7.
         int i = (GameCanvas.touchX[0] - frameX) / (this.cellSize + gap) + (GameCanvas.touchY[0] - frameY + this.scrollBar.position) / (this.cellSize + gap) * this.columns;
         int total = this.shopItems.size();
         // Taps past the last item are ignored; a valid tap selects without scrolling and moves
         // focus to state 1.
         if (i >= 0 && i < total) {
            if (i != this.cursorIndex) {
               this.cursorIndex = i;
            }

            if (!MainScreen.isState((byte)1)) {
               MainScreen.setState((byte)1);
            }

            this.setSelected(false);
         }
      }

      if (GameCanvas.pendingDialog.sellRequests.size() <= 0) {
         if (this.commands != null) {
            for (int i = 0; i < this.commands.size(); i++) {
               MenuItem it = (MenuItem)this.commands.get(i);
               it.handleInput();
            }
         }
      }

      super.updateWidgets();
   }

   @Override
   public final void onClose() {
      super.onClose();
      if (this.selectedItem != null) {
         this.scrollTo(this.selectedItem.infoListHeight, 2);
      }

      this.clampPosition(
         this.cursorX + ChoiceMenu.textSize + ChoiceMenu.textSize / 2,
         this.cursorY + GameImage.heightOf(Overlay.headerIcon.image) - 5 + GameImage.widthOf(Overlay.frameIcons[4].image) + this.cellSize / 2
      );
   }

   public ObjectList instance() {
      return null;
   }

   @Override
   public final void onLeave() {
      super.onLeave();
      // Pulls the cursor onto the last item; with no items this gives -1.
      if (this.cursorIndex >= this.shopItems.size()) {
         this.cursorIndex = this.shopItems.size() - 1;
      }

      this.setSelected(true);
   }

   public void setSelected(boolean scroll) {
      // Each selection change first drops every pending sell banner of GameCanvas.pendingDialog.
      GameCanvas.pendingDialog.resetByType((byte)2);
      this.reset();
      this.clearRefs(null);
      if (scroll) {
         // Scrolls so the cursor row sits at the bottom of the visible area, rows taken as gap +
         // textSize high. With gap 2, textSize 30, frameHeight 100 and scrollPos 0, row 4 gives
         // 128 - 68 = 60.
         this.scrollBar.setValue(
            this.cursorIndex / this.columns * (gap + ChoiceMenu.textSize) - (frameHeight - this.scrollPos - (gap + ChoiceMenu.textSize))
         );
      }

      // Commands are rebuilt only while a cell is selected.
      if (this.cursorIndex >= 0) {
         this.clearRefs(this.instance());
      }
   }

   /**
    * Clears the three soft-key widgets and the command list, then fills them from list; null
    * leaves no commands.
    */
   public final void clearRefs(ObjectList list) {
      this.leftWidget = null;
      this.bottomWidget = null;
      this.rightWidget = null;
      this.commands.clear();
      if (list == null) {
         return;
      }

      // More options than rowCount collapse into the single back button, laid out on pointer
      // devices and put on the bottom soft key otherwise.
      if (list.size() > ChoiceMenu.rowCount) {
         if (GameCanvas.hasPointer) {
            this.backButton = layoutButton(
               ChoiceMenu.panelX,
               ChoiceMenu.panelY,
               ChoiceMenu.panelWidth,
               ChoiceMenu.panelHeight,
               ChoiceMenu.innerWidth,
               this.backButton,
               1,
               ChoiceMenu.rowCount,
               1
            );
            this.commands.add(this.backButton);
         } else {
            this.bottomWidget = this.backButton;
         }
      } else {
         // commands now refers to the caller's list itself, so the clear() at the start of the
         // next call empties that list.
         this.commands = list;

         for (int i = 0; i < this.commands.size(); i++) {
            MenuItem it = (MenuItem)this.commands.get(i);
            if (GameCanvas.hasPointer) {
               layoutButton(
                  ChoiceMenu.panelX,
                  ChoiceMenu.panelY,
                  ChoiceMenu.panelWidth,
                  ChoiceMenu.panelHeight,
                  ChoiceMenu.innerWidth,
                  it,
                  i,
                  ChoiceMenu.rowCount,
                  this.commands.size()
               );
            } else {
               // Without a pointer only the first three entries get soft keys: left, bottom,
               // right.
               if (i == 0) {
                  this.leftWidget = it;
               }

               if (i == 1) {
                  this.bottomWidget = it;
               }

               if (i == 2) {
                  this.rightWidget = it;
               }
            }
         }
      }
   }

   public static void setCursorState(int i, int state) {
      // Dresses the preview sprite in the player's parts when there is a player; without one only
      // wingPartId changes.
      if (WorldScreen.player != null) {
         cellSprite.bodyPartId = WorldScreen.player.bodyPartId;
         cellSprite.headPartId = WorldScreen.player.headPartId;
         cellSprite.weaponPartId = WorldScreen.player.weaponPartId;
         cellSprite.shieldPartId = WorldScreen.player.shieldPartId;
         cellSprite.hatPartId = WorldScreen.player.hatPartId;
         cellSprite.wingPartId = WorldScreen.player.wingPartId;
      }

      // wingPartId is always overwritten by state, even after it was copied from the player.
      cellSprite.wingPartId = (short)state;
   }

   public static void setCursorStateArray(int i, short[] parts) {
      if (WorldScreen.player != null) {
         cellSprite.bodyPartId = WorldScreen.player.bodyPartId;
         cellSprite.headPartId = WorldScreen.player.headPartId;
         cellSprite.weaponPartId = WorldScreen.player.weaponPartId;
         cellSprite.shieldPartId = WorldScreen.player.shieldPartId;
         cellSprite.hatPartId = WorldScreen.player.hatPartId;
         cellSprite.wingPartId = WorldScreen.player.wingPartId;
      }

      // An i of -1 keeps the player's parts; any other value applies parts over them.
      if (i != -1) {
         cellSprite.setPartIdsArray(parts);
      }
   }

   @Override
   public void onClick(int command, int value) {
      super.onClick(command, value);
      // Command 1 shows the options for the selected cell in the secondary menu, when instance()
      // gives any.
      switch (command) {
         case 1:
            ObjectList options = this.instance();
            if (options != null) {
               GameCanvas.secondaryMenu.show(options, 2, Images.select, true);
            }
      }
   }

   /**
    * Drops the shared sprite; cinitclone, also run by the static initializer, makes a new one.
    */
   public static void clears() {
      cellSprite = null;
   }

   static {
      Static.regClass(47);
      cinitclone();
   }

   public static void cinitclone() {
      cellSprite = new Creature();
   }
}

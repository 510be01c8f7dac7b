/*
 * Shows a popup grid of shop items in a scrolled view, where a cell is chosen by touch or by
 * direction keys and its details and command buttons are shown. Every change of selection goes
 * through selectCell. It dismisses pending sell-request bars in the shared item menu, optionally
 * scrolls the cell into view, and reloads the commands from getInstance. That method returns null
 * in this class, so no commands appear unless it is overridden. clearTargets lays the commands out
 * as touch buttons or maps the first three to soft keys. A static Actor copies the player's body
 * parts for a preview portrait on tabs 4 and 5. The grid is rebuilt whenever the item count
 * changes.
 */
package game7;

import game.com.team.sttt2.GameCanvas;

public class ShopScreen extends PopupMenu {
   public Item selectedItem;
   public ItemList shopItems = new ItemList("vecShop");
   public ItemList infoItems = new ItemList("vecInfoSS");
   private ItemList commandSlots = new ItemList("vecCmd");
   /**
    * Shared preview actor, filled from the player by setShared and setSharedList and drawn on tabs
    * 4 and 5.
    */
   private static Actor playerState;
   private int columns;
   private int rows;
   /**
    * Side of one cell, taken from the width of the slot-frame sprite.
    */
   private int cellSize;
   private int gridX;
   private int gridY;
   /**
    * Number of empty slot frames drawn per row and number of rows; the rows cover at least
    * wrapLen*barThickness cells, whatever the item count.
    */
   private int visibleCols;
   private int visibleRows;
   public byte viewMode = 0;
   public byte tabIndex = 0;
   public short pageIndex = 0;
   private ScrollBar scrollBar;
   /**
    * Pixels taken from the bottom of the grid view; the clip, the hit area and the scroll range
    * all shrink by this amount.
    */
   public int scrollPos;
   /**
    * Item count at the last layout; tick compares against it to rebuild the grid.
    */
   private int lastCount;

   static {
      Static.regClass(47);
      cinitclone();
   }

   public static void cinitclone() {
      playerState = new Actor();
   }

   public ShopScreen(String title, ItemList items, int slotCount) {
      new Timer();
      this.scrollPos = 0;
      this.lastCount = 0;
      this.title = title;
      this.shopItems = items;
      this.selectedIndex = 0;
      this.cellSize = GameImage.tileWidthOf(Hud.sprites[4].image);
      // Raises the slot count to the minimum that fills the visible frames.
      if(slotCount < PopupMenu.wrapLen * PopupMenu.barThickness) {
         slotCount = PopupMenu.wrapLen * PopupMenu.barThickness;
      }

      this.visibleCols = PopupMenu.wrapLen;
      // Rounds up: 13 slots in 5 columns give 3 rows.
      this.visibleRows = slotCount % this.visibleCols == 0?slotCount / this.visibleCols:slotCount / this.visibleCols + 1;
      this.resetDelay();
   }

   /**
    * Rows are rounded up and kept at 1 or more. The scroll range is the content height minus the
    * view height. For example, with 4 rows, cell 30, gap 2, innerHeight 100 and margin 0, the
    * range is 128 - 100 = 28 px. A new ScrollBar is built on each call.
    */
   private void updateGrid(int count, int margin) {
      this.columns = PopupMenu.wrapLen;
      this.rows = count % this.columns == 0?count / this.columns:count / this.columns + 1;
      this.rows = this.rows < 1?1:this.rows;
      int contentHeight = this.rows * (this.cellSize + PopupMenu.gap) - PopupMenu.innerHeight + margin;
      this.scrollBar = new ScrollBar(PopupMenu.innerX, PopupMenu.innerY, PopupMenu.innerWidth, PopupMenu.innerHeight - margin, 0, 0, contentHeight, true);
   }

   public final void resetDelay() {
      super.resetDelay();
      this.commandSlots.clear();
      this.prepare();
      // When MainCanvas is ready, the first cell is selected and its commands loaded if there are
      // items. Otherwise the selection is -1 and the detail item is cleared.
      if(MainCanvas.isReady()) {
         this.selectedIndex = 0;
         if(this.shopItems.size() > 0) {
            this.clearTargets(this.getInstance());
         }
      } else {
         this.selectedIndex = -1;
         this.clearTargets((ItemList)null);
         this.selectedItem = null;
      }

      this.updateGrid(this.shopItems.size(), this.scrollPos);
   }

   public final void drawPanels(ScaledGraphics graphics) {
      graphics.setClip(PopupMenu.innerX, PopupMenu.innerY, PopupMenu.innerWidth, PopupMenu.innerHeight - this.scrollPos);
      // Everything until applyCamera is drawn shifted up by the scroll offset, inside the grid
      // clip.
      graphics.translate(0, -this.scrollBar.offset);
      int originX = PopupMenu.innerX;
      int originY = PopupMenu.innerY;
      int columns = this.columns;

      for(int index = 0; index < this.shopItems.size(); ++index) {
         Item item;
         if((item = (Item)this.shopItems.get(index)) != null) {
            int left = PopupMenu.innerX + PopupMenu.gap;
            int top = PopupMenu.innerY + PopupMenu.gap;
            // Item i goes to column i % columns and row i / columns; with 5 columns, index 7 lands
            // at column 2, row 1.
            item.drawItem(graphics, left + index % columns * (this.cellSize + PopupMenu.gap), top + index / columns * (this.cellSize + PopupMenu.gap), this.cellSize, true, true);
         }
      }

      for(int row = 0; row < this.visibleRows; ++row) {
         for(int col = 0; col < this.visibleCols; ++col) {
            int cellX = originX + PopupMenu.gap + col * (this.cellSize + PopupMenu.gap);
            int cellY = originY + PopupMenu.gap + row * (this.cellSize + PopupMenu.gap);
            graphics.drawRegion(Hud.sprites[4], 0, 0, this.cellSize, this.cellSize, 0, cellX, cellY, 0);
            // With flags 1, cells whose index reaches the unlocked count get a lock overlay; the
            // count is maxRage, or maxFocus in view mode 4.
            if(this.flags == 1) {
               int unlocked = PlayerCharacter.maxRage;
               if(this.viewMode == 4) {
                  unlocked = PlayerCharacter.maxFocus;
               }

               // cells past the unlocked count are marked as locked
               if(col + row * this.visibleCols >= unlocked) {
                  graphics.drawRegion(Hud.closeSprite, 0, 0, 16, 16, 0, cellX + this.cellSize / 2, cellY + this.cellSize / 2, 3);
                  if(Hud.arrowSprite != null && Hud.arrowSprite.image != null) {
                     graphics.drawImage(Hud.arrowSprite, cellX + this.cellSize / 2, cellY + this.cellSize / 2, 3);
                  } else {
                     // The overlay sprite is loaded when missing, so the icon shows from a later
                     // frame.
                     Hud.arrowSprite = Hud.loadSprite("/misc/", "item_bound");
                  }
               }
            }
         }
      }

      // The highlight shows only in state 1; gridX and gridY are kept for drawIcon and
      // onAfterShow.
      if(BaseScreen.isState((byte)1)) {
         int selected = this.selectedIndex;
         int selectedColumns = this.columns;
         if(selected >= 0) {
            int col = selected % selectedColumns;
            int row = selected / selectedColumns;
            this.gridX = PopupMenu.innerX + PopupMenu.gap + col * (this.cellSize + PopupMenu.gap);
            this.gridY = PopupMenu.innerY + PopupMenu.gap + row * (this.cellSize + PopupMenu.gap);
            graphics.drawImage(Hud.checkSprite, this.gridX, this.gridY, 0);
         }
      }

      drawDetailList(graphics, this.selectedItem, this.infoItems, PopupMenu.popupWidth, PopupMenu.popupHeight, 0);
      MainCanvas.applyCamera(graphics);
      if(BaseScreen.isState((byte)1)) {
         drawIcon(graphics, this.selectedIndex, this.gridX, this.gridY, PopupMenu.innerY, PopupMenu.innerHeight - this.scrollPos, this.cellSize, this.scrollBar.offset);
      }

      if(this.tabIndex == 4 || this.tabIndex == 5) {
         playerState.drawPortrait(graphics, PopupMenu.innerX + PopupMenu.innerWidth / 2, PopupMenu.innerY + PopupMenu.innerHeight - 5, 0, true, false);
      }

      super.drawPanels(graphics);
      // Command buttons are drawn only with pointer input, while idle, and while no sell-request
      // bar is queued.
      if(MainCanvas.hasPointerEvents && this.commandSlots != null && MainCanvas.isIdle() && MainCanvas.itemMenu.sellItems.size() <= 0) {
         for(int index = 0; index < this.commandSlots.size(); ++index) {
            MenuItem slot;
            (slot = (MenuItem)this.commandSlots.get(index)).render(graphics, slot.posX, slot.posY);
         }
      }

   }

   public void tick() {
      super.tick();
      // If the scroll bar did not move and is not idle, the selected item ticks; any other result
      // refreshes the layout through prepare.
      int previousOffset = this.scrollBar.offset;
      this.scrollBar.advance();
      if(this.scrollBar.offset == previousOffset && !this.scrollBar.idle) {
         if(this.selectedItem != null) {
            this.tickIdle();
         }
      } else {
         this.prepare();
      }

      if(this.selectedItem != null) {
         // The detail text height drives dragging of the info panel down to just above the bottom
         // line.
         this.trackDrag(this.selectedItem.infoHeight, PopupMenu.bottomY - MainCanvas.fontSize - 5);
         this.adjustWidth(this.selectedItem);
      }

      if(this.shopItems.size() != this.lastCount) {
         this.updateGrid(this.shopItems.size(), this.scrollPos);
         this.lastCount = this.shopItems.size();
      }

   }

   /**
    * Touching anywhere in the grid's column band starts a scroll press. A release inside the view
    * picks a cell from the touch point plus the scroll offset. For example, with cell 30, gap 2
    * and 5 columns, a touch 70 px right and 40 px down at offset 25 gives column 2, row 2, cell
    * 12.
    */
   public final void handleTouch() {
      if(MainCanvas.isPointInRect(PopupMenu.innerX, 0, PopupMenu.innerWidth, GameCanvas.screenTilesHeight, 0)) {
         this.scrollBar.press();
      }

      if(MainCanvas.isReleasedInRect(PopupMenu.innerX, PopupMenu.innerY, PopupMenu.innerWidth, PopupMenu.innerHeight - this.scrollPos, 0)) {
         int cell = (MainCanvas.touchX[0] - PopupMenu.innerX) / (this.cellSize + PopupMenu.gap) + (MainCanvas.touchY[0] - PopupMenu.innerY + this.scrollBar.offset) / (this.cellSize + PopupMenu.gap) * this.columns;
         int count = this.shopItems.size();
         // Releases outside the filled cells change nothing.
         if(cell >= 0 && cell < count) {
            if(cell != this.selectedIndex) {
               this.selectedIndex = cell;
            }

            if(!BaseScreen.isState((byte)1)) {
               BaseScreen.setState((byte)1);
            }

            this.selectCell(false);
         }
      }

      // Command buttons take clicks only while no sell-request bar is queued.
      if(MainCanvas.itemMenu.sellItems.size() <= 0 && this.commandSlots != null) {
         for(int index = 0; index < this.commandSlots.size(); ++index) {
            MenuItem slot;
            (slot = (MenuItem)this.commandSlots.get(index)).handleClick();
         }
      }

      super.handleTouch();
   }

   /**
    * In state 1, direction 2 moves left, or leaves the grid to state 0 from the first column; 0
    * moves right, 1 moves up and 3 moves down. Up and down stay within the rows, and any move
    * reselects and scrolls.
    */
   public final void handleMenuKey() {
      super.handleMenuKey();
      boolean moved = false;
      if(BaseScreen.isState((byte)1)) {
         int col = this.selectedIndex % this.columns;
         int row = this.selectedIndex / this.columns;
         if(MainCanvas.isDirectionHeld(2)) {
            if(col > 0) {
               --this.selectedIndex;
            } else {
               BaseScreen.setState((byte)0);
            }

            MainCanvas.clearDirection(2);
            moved = true;
         } else if(MainCanvas.isDirectionHeld(0)) {
            if(col < this.columns - 1) {
               ++this.selectedIndex;
            }

            MainCanvas.clearDirection(0);
            moved = true;
         } else if(MainCanvas.isDirectionHeld(1)) {
            if(row > 0) {
               this.selectedIndex -= this.columns;
            }

            MainCanvas.clearDirection(1);
            moved = true;
         } else if(MainCanvas.isDirectionHeld(3)) {
            // Moving down with no selection selects the first cell.
            if(this.selectedIndex == -1) {
               this.selectedIndex = 0;
            } else if(row < this.rows - 1) {
               this.selectedIndex += this.columns;
            }

            MainCanvas.clearDirection(3);
            moved = true;
         }

         if(moved) {
            this.selectCell(true);
         }

      }
   }

   public final void onAfterShow() {
      super.onAfterShow();
      if(this.selectedItem != null) {
         // Scrolls the detail panel by the selected item's info height.
         this.scrollTo(this.selectedItem.infoHeight, 2);
      }

      this.clampPosition(this.gridX + PopupMenu.slotSize + PopupMenu.slotSize / 2, this.gridY + GameImage.tileHeightOf(Hud.checkSprite.image) - 5 + GameImage.tileWidthOf(Hud.sprites[4].image) + this.cellSize / 2);
   }

   public ItemList getInstance() {
      return null;
   }

   /**
    * Clamps the selection to the last item; an empty list gives -1, which selectCell treats as no
    * selection.
    */
   public final void onLeave() {
      super.onLeave();
      if(this.selectedIndex >= this.shopItems.size()) {
         this.selectedIndex = this.shopItems.size() - 1;
      }

      this.selectCell(true);
   }

   /**
    * Scrolling puts the selected row at the bottom of the view. For example, row 5 with slot 30,
    * gap 2, innerHeight 100 and scrollPos 0 gives 160 - 68 = 92.
    */
   public void selectCell(boolean scroll) {
      MainCanvas.itemMenu.notifyMode((byte)2);
      this.prepare();
      // The commands are cleared first, so a selection of -1 ends with none.
      this.clearTargets((ItemList)null);
      if(scroll) {
         this.scrollBar.scrollTo(this.selectedIndex / this.columns * (PopupMenu.slotSize + PopupMenu.gap) - (PopupMenu.innerHeight - this.scrollPos - (PopupMenu.slotSize + PopupMenu.gap)));
      }

      if(this.selectedIndex >= 0) {
         this.clearTargets(this.getInstance());
      }

   }

   /**
    * More commands than maxItems collapse to a single close button: a placed touch button, or the
    * second soft key. Otherwise the given list itself becomes commandSlots, so a later
    * clearTargets or resetDelay empties it.
    */
   public final void clearTargets(ItemList commands) {
      this.firstButton = null;
      this.secondButton = null;
      this.thirdButton = null;
      this.commandSlots.clear();
      if(commands != null) {
         if(commands.size() > PopupMenu.maxItems) {
            if(MainCanvas.hasPointerEvents) {
               this.closeButton = PopupMenu.placeButton(PopupMenu.panelX, PopupMenu.panelY, PopupMenu.panelWidth, PopupMenu.panelHeight, PopupMenu.tailWidth, this.closeButton, 1, PopupMenu.maxItems, 1);
               this.commandSlots.add(this.closeButton);
            } else {
               this.secondButton = this.closeButton;
            }
         } else {
            this.commandSlots = commands;

            for(int index = 0; index < this.commandSlots.size(); ++index) {
               MenuItem slot = (MenuItem)this.commandSlots.get(index);
               if(MainCanvas.hasPointerEvents) {
                  PopupMenu.placeButton(PopupMenu.panelX, PopupMenu.panelY, PopupMenu.panelWidth, PopupMenu.panelHeight, PopupMenu.tailWidth, slot, index, PopupMenu.maxItems, this.commandSlots.size());
               } else {
                  // Without pointer input only the first three commands are reachable, through the
                  // three soft-key buttons.
                  if(index == 0) {
                     this.firstButton = slot;
                  }

                  if(index == 1) {
                     this.secondButton = slot;
                  }

                  if(index == 2) {
                     this.thirdButton = slot;
                  }
               }
            }

         }
      }
   }

   /**
    * Copies the player's parts when a player exists, then always replaces the helm part.
    */
   public static void setShared(int slot, int helmPart) {
      if(GameScreen.player != null) {
         playerState.bodyPartHead = GameScreen.player.bodyPartHead;
         playerState.bodyPartArm = GameScreen.player.bodyPartArm;
         playerState.bodyPartLeg = GameScreen.player.bodyPartLeg;
         playerState.bodyPartWeapon = GameScreen.player.bodyPartWeapon;
         playerState.bodyPartShield = GameScreen.player.bodyPartShield;
         playerState.bodyPartHelm = GameScreen.player.bodyPartHelm;
      }

      playerState.bodyPartHelm = (short)helmPart;
   }

   public static void setSharedList(int slot, short[] parts) {
      if(GameScreen.player != null) {
         playerState.bodyPartHead = GameScreen.player.bodyPartHead;
         playerState.bodyPartArm = GameScreen.player.bodyPartArm;
         playerState.bodyPartLeg = GameScreen.player.bodyPartLeg;
         playerState.bodyPartWeapon = GameScreen.player.bodyPartWeapon;
         playerState.bodyPartShield = GameScreen.player.bodyPartShield;
         playerState.bodyPartHelm = GameScreen.player.bodyPartHelm;
      }

      // Parts are applied only when slot is not -1; otherwise the preview just mirrors the player.
      if(slot != -1) {
         playerState.setEquipment(parts);
      }

   }

   /**
    * Action 1 opens the commands from getInstance in a dialog; with null commands nothing opens.
    */
   public void onTap(int action, int value) {
      super.onTap(action, value);
      switch(action) {
      case 1:
         ItemList commands;
         if((commands = this.getInstance()) != null) {
            MainCanvas.dialogs.showDialog(commands, 2, Strings.SHOP_DIALOG_TITLE, true);
         }
         break;
      default:
      }
   }

   /**
    * After this, cinitclone must run again before the preview or the setShared methods are used.
    */
   public static void clears() {
      playerState = null;
   }
}

/*
 * Shows a character's equipment as a grid of slots beside an info panel for the item in the
 * selected slot, with a toggle between two item lists. The constructor lays the grid out into the
 * static slotPositions table, which paint, handleTouch and the cursor all read, so a panel must be
 * built before any of them runs. Keys, taps and the toggle change selectedIndex and then call
 * refreshSelection, which finds the item whose maxDurability equals that index and resets the
 * scroll timers. update advances those timers each frame, and paintInfo uses them to slide the
 * item title and text.
 */
package game12;

import game.com.team.sttt3.GameCanvas;

public final class ItemGridPanel extends NpcDialog {
   /**
    * Items shown in the normal mode; each item's maxDurability is read as its slot index.
    */
   private ItemList equipMsgs = new ItemList("vecEquip msg");
   private ItemList fashionMsgs = new ItemList("vecFashion msg");
   private int infoW;
   private int infoX;
   private int infoY;
   /**
    * Pixel x and y of each slot's top-left corner, indexed by slot. It is static, so each new
    * panel overwrites it, and clears sets it to null.
    */
   private static int[][] slotPositions;
   private int rows;
   private int columns;
   /**
    * Mode toggle button. It is only created when the second list has entries, so every use checks
    * it for null.
    */
   private Button tooltip;
   private GameCharacter owner;
   /**
    * When true, the second list and the smaller maxSlotsCompact slot count are used.
    */
   private boolean fashionMode = false;
   /**
    * Together with hHoldTicks and hDeadline, this drives the scrolling of tall item text. hScroll
    * steps down by one per frame once hDeadline has passed, and hHoldTicks counts the resting
    * frames after the end is reached.
    */
   private int hScroll;
   private int hHoldTicks;
   /**
    * For the title the roles swap: vHoldTicks is the negative x offset passed to drawStack, and
    * vScroll counts the resting frames.
    */
   private int vScroll;
   private int vHoldTicks;
   /**
    * MainGameScreen.frameTime values before which the matching offset stays still. Each reset sets
    * them 2000 later.
    */
   private long hDeadline;
   private long vDeadline;
   /**
    * Last drawn cursor slot position, recomputed in every paint.
    */
   private int cursorX;
   private int cursorY;
   /**
    * Item in the selected slot of the current list, or null when that slot is empty.
    */
   private Item selected;

   public final void update() {
      super.update();
      this.scroller.tick();
      if (this.selected != null) {
         Item item = this.selected;
         // Scrolls the selected item's title when it is wider than the info panel.
         int textWidth;
         // The width counts 8 pixels per stack unit (stackCount shifted left by 3), plus the
         // label's width in the item's font, plus 5 of margin.
         if ((textWidth = (item.stackCount << 3) + Sidebar.fontFor(item.itemId, 1).stringWidth(item.label) + 5) > this.infoW) {
            int overflow = textWidth - this.infoW;
            // Example: infoW 100 and textWidth 130 give an overflow of 30. After the deadline the
            // offset moves from 0 to -30 one pixel per frame. vScroll then counts 41 frames before
            // resetTimers(3) puts the offset back at 0 and starts a new wait.
            if (MathUtil.absValue(this.vHoldTicks) < overflow) {
               if (this.vDeadline - MainGameScreen.frameTime < 0L) {
                  --this.vHoldTicks;
               }
            } else {
               ++this.vScroll;
               if (this.vScroll > 40) {
                  this.resetTimers(3);
               }
            }
         }

         // The same scheme applies vertically: content taller than 25 pixels moves by its excess
         // and rests 51 frames before resetTimers(1).
         int contentHeight = this.selected.lineHeight;
         if (contentHeight > 25) {
            if (MathUtil.absValue(this.hScroll) < contentHeight - 25) {
               if (this.hDeadline - MainGameScreen.frameTime < 0L) {
                  --this.hScroll;
               }
            } else {
               ++this.hHoldTicks;
               if (this.hHoldTicks > 50) {
                  this.resetTimers(1);
               }
            }
         }

      }
   }

   /**
    * Builds a hidden dialog. The owner supplies the title, the HP bar and the figure, and the two
    * lists fill the two modes.
    */
   public ItemGridPanel(GameCharacter owner, ItemList equipMsgs, ItemList fashionMsgs) {
      this.state = 4;
      this.visible = false;
      this.width = ListMenu.contentWidth;
      this.height = 90;
      // The panel sits left of the screen centre so that the info panel, of the same width, fits
      // 12 pixels to its right.
      this.x = GameCanvas.centerX - this.width + 2;
      this.infoX = this.x + this.width + 12;
      this.y = GameCanvas.centerY - this.height / 2 + 12;
      this.infoY = this.y;
      // The cell size comes from the slot frame image, so the grid follows that image's width.
      this.cellSize = GameImage.getScaledWidth(Sidebar.images[4].image);
      this.columns = this.width / this.cellSize;
      // This rounds up: maxSlots 16 with 5 columns gives 3 full rows plus a remainder, so 4 rows.
      this.rows = (byte)(ItemManager.maxSlots % this.columns == 0 ? ItemManager.maxSlots / this.columns : ItemManager.maxSlots / this.columns + 1);
      this.cellGap = 2;
      this.infoW = this.width;
      this.equipMsgs = equipMsgs;
      this.fashionMsgs = fashionMsgs;
      this.owner = owner;
      // The title is "[clan] name" when the owner has a clan, otherwise just the name.
      this.title = new StringBuffer(String.valueOf(owner.clan != null ? new StringBuffer("[").append(owner.clan.name).append("] ").toString() : "")).append(owner.name).toString();
      // This runs before the scroller exists, which is why refreshSelection checks it for null.
      // setupSelection is called again below once the scroller is made.
      this.refreshSelection();
      slotPositions = ArrayUtils.newSlotArray(ItemManager.maxSlots, 2);

      // Slots fill row by row, and the grid is bottom-aligned in the panel, with the top row
      // starting rows * (cellSize + cellGap) above the bottom edge. Example: with cellSize 20,
      // cellGap 2 and 5 columns, slot 7 is column 2, row 1, at x + 2 + 44 and y + height - rows *
      // 22 + 2 + 22.
      for(int slot = 0; slot < slotPositions.length; ++slot) {
         slotPositions[slot][0] = this.x + this.cellGap + slot % this.columns * (this.cellSize + this.cellGap);
         slotPositions[slot][1] = this.y + this.height - this.rows * (this.cellSize + this.cellGap) + this.cellGap + slot / this.columns * (this.cellSize + this.cellGap);
      }

      this.selectedIndex = 0;
      int backX = this.x + this.width + 5 - ListMenu.background.width;
      int backY = this.y - 5 - ListMenu.background.height - 1;
      // Without pointer input and before isLoadingDone, the back button is a text button in the
      // bottom-right screen corner. Otherwise it is an image button just above the panel's
      // top-right.
      if (!MainGameScreen.pointerEnabled && !MainGameScreen.isLoadingDone()) {
         this.backButton.setupText(GameCanvas.screenWidth - Button.defaultWidth - 1, GameCanvas.screenHeight - Button.defaultHeight - 1, Button.defaultWidth, Button.defaultHeight, Strings.back);
      } else {
         this.backButton.setupWithImage(backX, backY, Strings.back, ListMenu.background, 2, 0);
      }

      // The scroll area starts below the title line, so its height is the panel height minus
      // lineHeight + 5.
      this.scroller = new ScrollBar(this.infoX, this.infoY + MainGameScreen.lineHeight + 5, this.infoW, this.height - (MainGameScreen.lineHeight + 5), 0, 0, 35, true);
      if (this.selected != null) {
         this.setupSelection(this.selected.lineHeight, this.height, 1);
      }

      // The toggle exists only when the second list has entries at construction time.
      if (this.fashionMsgs.size() > 0) {
         int toggleX = this.x - 5;
         int toggleY = this.y + this.height + 5;
         this.tooltip = new Button(Strings.equipModeLabel, 4, this);
         if (!MainGameScreen.pointerEnabled && !MainGameScreen.isLoadingDone()) {
            this.tooltip.setupText(0, GameCanvas.screenHeight - Button.defaultHeight - 1, Button.defaultWidth, Button.defaultHeight, Strings.equipModeLabel);
         } else {
            this.tooltip.setupText(toggleX, toggleY, Button.defaultWidth, Button.defaultHeight, Strings.equipModeLabel);
         }
      }

   }

   /**
    * Finds the selected item by searching the current list for the item whose maxDurability equals
    * selectedIndex, so list order does not matter. Each miss sets selected to null and a hit stops
    * the loop, so selected ends null when nothing matches. A null list leaves selected unchanged.
    * The scroll offset and every timer are reset first, so a new selection starts unscrolled.
    */
   private void refreshSelection() {
      if (this.scroller != null) {
         this.scroller.scrollOffset = 0;
      }

      this.resetTimers(0);
      ItemList list = this.equipMsgs;
      if (this.fashionMode) {
         list = this.fashionMsgs;
      }

      if (list == null) {
         return;
      }

      if (list.size() <= 0) {
         this.selected = null;
      }

      int count = list.size();

      for(int i = 0; i < count; ++i) {
         Item item;
         if ((item = (Item)list.get(i)) != null) {
            if (item.maxDurability == this.selectedIndex) {
               this.selected = item;
               // Sizes the scroller from the item's content height.
               this.setupSelection(this.selected.lineHeight, this.height, 1);
               break;
            }

            this.selected = null;
         } else {
            this.selected = null;
         }
      }

   }

   /**
    * Moves the selection one cell per press (direction 2 left, 0 right, 1 up, 3 down), each
    * blocked at the grid edge. Clearing the direction makes a held key count only once.
    */
   public final void handleKeys() {
      super.handleKeys();
      int moved = 0;
      int column = this.selectedIndex % this.columns;
      int row = this.selectedIndex / this.columns;
      if (MainGameScreen.isDirectionHeld(2)) {
         if (column > 0) {
            --this.selectedIndex;
         }

         MainGameScreen.clearDirection(2);
         moved = 1;
      } else if (MainGameScreen.isDirectionHeld(0)) {
         if (column < this.columns - 1) {
            ++this.selectedIndex;
         }

         MainGameScreen.clearDirection(0);
         moved = 1;
      } else if (MainGameScreen.isDirectionHeld(1)) {
         if (row > 0) {
            this.selectedIndex -= this.columns;
         }

         MainGameScreen.clearDirection(1);
         moved = 1;
      } else if (MainGameScreen.isDirectionHeld(3)) {
         if (row < this.rows - 1) {
            this.selectedIndex += this.columns;
         }

         MainGameScreen.clearDirection(3);
         moved = 1;
      }

      // Clamps to the last slot of the current mode. Example: with 16 slots and 5 columns,
      // selectedIndex 12 is on row 2 of 4; down gives 17, which is cut to 15.
      byte slotCount = ItemManager.maxSlots;
      if (this.fashionMode) {
         slotCount = ItemManager.maxSlotsCompact;
      }

      if (this.selectedIndex > slotCount - 1) {
         this.selectedIndex = slotCount - 1;
      }

      // Only a move triggers a refresh, so the timers keep running while the user is idle.
      if (moved != 0) {
         this.refreshSelection();
      }

      // Key 12 works the mode toggle just like a tap on it.
      if (this.tooltip != null && this.fashionMsgs.size() > 0 && MainGameScreen.keyHeldFlags[12]) {
         this.tooltip.onClick();
         MainGameScreen.clearKey(12);
      }
   }

   public final void handleTouch() {
      super.handleTouch();
      if (this.menuItems != null) {
         for(int i = 0; i < this.menuItems.size(); ++i) {
            Button button;
            (button = (Button)this.menuItems.get(i)).checkClick();
         }
      }

      // Any pointer inside the info panel's column, at any height, is passed to the scroller.
      if (MainGameScreen.isPointInRect(this.infoX, 0, this.infoW, GameCanvas.screenHeight, 0)) {
         this.scroller.onPress();
      }

      // Every slot rectangle is tested, but slots beyond the current mode's count are ignored. A
      // tap on the already selected slot still refreshes it, which restarts its scrolling.
      if (MainGameScreen.isTapInRect(this.x, this.y, this.width, this.height, 0) && MainGameScreen.tapped[0]) {
         for(int i = 0; i < slotPositions.length; ++i) {
            if (MainGameScreen.isTapInRect(slotPositions[i][0], slotPositions[i][1], this.cellSize, this.cellSize, 0)) {
               int slot = i;
               byte slotCount = ItemManager.maxSlots;
               if (this.fashionMode) {
                  slotCount = ItemManager.maxSlotsCompact;
               }

               if (slot >= 0 && slot < slotCount) {
                  if (slot != this.selectedIndex) {
                     this.selectedIndex = slot;
                  }

                  this.refreshSelection();
               }
            }
         }
      }

      this.backButton.checkClick();
      if (this.tooltip != null && this.fashionMsgs.size() > 0) {
         this.tooltip.checkClick();
      }

   }

   /**
    * Mode 3 restarts only the title scroll, mode 1 only the text scroll, and any other value
    * restarts both. Each restart holds still for 2000 frameTime units before moving again.
    */
   private void resetTimers(int mode) {
      if (mode == 3) {
         this.vHoldTicks = 0;
         this.vScroll = 0;
         this.vDeadline = MainGameScreen.frameTime + 2000L;
      } else if (mode == 1) {
         this.hScroll = 0;
         this.hHoldTicks = 0;
         this.hDeadline = MainGameScreen.frameTime + 2000L;
      } else {
         this.hScroll = 0;
         this.vHoldTicks = 0;
         this.hHoldTicks = 0;
         this.vScroll = 0;
         this.hDeadline = MainGameScreen.frameTime + 2000L;
         this.vDeadline = this.hDeadline;
      }
   }

   /**
    * Draws in layers: frame and title, slot placeholder icons, items, slot frames, owner stats and
    * figure, cursor, buttons, then the info panel.
    */
   public final void paint(ScaledGraphics g) {
      Sidebar.drawDialog(g, this.x, this.y, this.width, this.height, 0, 5, 25, true);
      Sidebar.drawLabel(g, this.x - 5, this.y - 5, this.width + 10, this.title, 0);
      // gridX plus cellGap lands each cell back on its slotPositions entry, because the
      // constructor sets cellGap to 2.
      int gridX = slotPositions[0][0] - 2;
      int gridY = slotPositions[0][1] - 2;
      int columnCount = this.columns;
      int rowCount = this.rows;
      int iconHeight = 0;
      int iconWidth = 0;
      // The placeholder image holds maxSlots icons stacked vertically. Each cell draws the icon
      // whose number is its slot index, centred in the cell with anchor 3.
      if (Sidebar.images[6] != null) {
         iconWidth = GameImage.getScaledWidth(Sidebar.images[6].image);
         iconHeight = GameImage.getScaledHeight(Sidebar.images[6].image);
      }

      for(int row = 0; row < rowCount; ++row) {
         for(int column = 0; column < columnCount; ++column) {
            byte slotCount = ItemManager.maxSlots;
            if (this.fashionMode) {
               slotCount = ItemManager.maxSlotsCompact;
            }

            if (row * columnCount + column < slotCount) {
               int cellX = gridX + this.cellGap + column * (this.cellSize + this.cellGap);
               int cellY = gridY + this.cellGap + row * (this.cellSize + this.cellGap);
               // In the second mode, slots from 4 upward take their icons from image 21, starting
               // with its first icon.
               if (this.fashionMode && row * columnCount + column >= 4) {
                  g.drawRegion(Sidebar.images[21], 0, (row * columnCount + column - 4) * (iconHeight / ItemManager.maxSlots), iconWidth, iconHeight / ItemManager.maxSlots, 0, cellX + this.cellSize / 2, cellY + this.cellSize / 2, 3);
               } else {
                  g.drawRegion(Sidebar.images[6], 0, (row * columnCount + column) * (iconHeight / ItemManager.maxSlots), iconWidth, iconHeight / ItemManager.maxSlots, 0, cellX + this.cellSize / 2, cellY + this.cellSize / 2, 3);
               }
            }
         }
      }

      for(int i = 0; i < slotPositions.length; ++i) {
         ItemList list = this.equipMsgs;
         if (this.fashionMode) {
            list = this.fashionMsgs;
         }

         Item item;
         // Items are placed by their maxDurability slot, not by their list position.
         if ((item = (Item)list.get(i)) != null) {
            item.drawItem(g, slotPositions[item.maxDurability][0], slotPositions[item.maxDurability][1], this.cellSize, true, true);
         }
      }

      // Frames are drawn after the items so they sit on top.
      for(int row = 0; row < rowCount; ++row) {
         for(int column = 0; column < columnCount; ++column) {
            byte slotCount = ItemManager.maxSlots;
            if (this.fashionMode) {
               slotCount = ItemManager.maxSlotsCompact;
            }

            if (row * columnCount + column < slotCount) {
               int cellX = gridX + this.cellGap + column * (this.cellSize + this.cellGap);
               int cellY = gridY + this.cellGap + row * (this.cellSize + this.cellGap);
               g.drawRegion(Sidebar.images[4], 0, 0, GameImage.getScaledWidth(Sidebar.images[4].image), GameImage.getScaledHeight(Sidebar.images[4].image), 0, cellX, cellY, 0);
            }
         }
      }

      if (this.owner != null) {
         int barWidth = Sidebar.panelTile10.width;
         int barX = this.x + this.width - barWidth - 2;
         int barHeight = Sidebar.panelTile10.height;
         int barY = this.y + barHeight - 3;
         Sidebar.panelTile10.drawFrameCorners(1, barX, barY, 0, 0, g);
         // The maxHp > 0 check guards the two divisions below.
         if (this.owner.maxHp > 0) {
            int fillWidth;
            // The fill is the HP share of barWidth, at least 5 and at most barWidth. Example: hp
            // 30, maxHp 120 and barWidth 40 give 10.
            if ((fillWidth = this.owner.hp * barWidth / this.owner.maxHp) <= 5) {
               fillWidth = 5;
            } else if (fillWidth > barWidth) {
               fillWidth = barWidth;
            }

            int percent = this.owner.hp * 100 / this.owner.maxHp;
            // The clip keeps only the rightmost fillWidth pixels, so the bar empties from the
            // left.
            g.setClip(barX + barWidth - fillWidth, barY, fillWidth, barHeight);
            // Below 30 percent the bar blinks.
            int showFill = 1;
            if (percent < 30) {
               // The fill is shown 10 of every 17 frames.
               if (MainGameScreen.frameCounter % 17 < 10) {
                  showFill = 1;
               } else {
                  showFill = 0;
               }
            }

            if (showFill != 0) {
               Sidebar.panelTile10.drawFrameCorners(0, barX, barY, 0, 0, g);
            }

            MainGameScreen.applyCamera(g);
            Fonts.main.drawText(g, this.owner.hp + "/" + this.owner.maxHp, this.x + this.width - 2, this.y + 10, 1);
         }

         Fonts.main.drawText(g, Strings.levelPrefix + "." + this.owner.level, this.x + this.width - 2, this.y + 20, 1);
         // The owner's figure is drawn 15 pixels above the top slot row.
         this.owner.paint(g, this.x + 20, slotPositions[0][1] - 15, 0, true, false);
      }

      int cursorIndex = this.selectedIndex;
      g.setClip(this.x, this.y, this.width, this.height);
      this.cursorX = slotPositions[cursorIndex][0];
      this.cursorY = slotPositions[cursorIndex][1];
      g.drawImage(Sidebar.slotImageD, this.cursorX, this.cursorY, 0);
      if (cursorIndex >= 0) {
         MainGameScreen.applyCamera(g);
         if (this.cursorY >= this.y && this.cursorY <= this.y + this.height) {
            // The pointer image sits one cell up and left of the slot and sways between 5 and 10
            // pixels with frameCounter % 6.
            int bounce = MainGameScreen.frameCounter % 6 + 5;
            g.drawImage(Sidebar.slotImageC, this.cursorX - this.cellSize + bounce, this.cursorY - this.cellSize + bounce, 0);
         }
      }

      MainGameScreen.applyCamera(g);
      if (this.menuItems != null) {
         for(int i = 0; i < this.menuItems.size(); ++i) {
            Button button;
            (button = (Button)this.menuItems.get(i)).draw(g, button.posX, button.posY);
         }
      }

      if (!MainGameScreen.pointerEnabled && !MainGameScreen.isLoadingDone()) {
         this.backButton.draw(g, this.backButton.posX, this.backButton.posY);
      } else {
         this.backButton.drawStyled(g, this.backButton.posX, this.backButton.posY, 1);
      }

      if (this.tooltip != null && this.fashionMsgs.size() > 0) {
         this.tooltip.draw(g, this.tooltip.posX, this.tooltip.posY);
      }

      this.paintInfo(g, this.selected, this.infoX, this.infoY, this.infoW, this.height);
      MainGameScreen.applyCamera(g);
      super.paint(g);
   }

   /**
    * Draws the info box. For a non-null item it then draws the title shifted by vHoldTicks, and
    * the info entries below the title line, clipped and moved up by the scroller's offset.
    */
   private void paintInfo(ScaledGraphics g, Item item, int panelX, int panelY, int panelW, int panelH) {
      MainGameScreen.applyCamera(g);
      Sidebar.drawDialog(g, panelX, panelY, panelW, panelH, 1, this.height / this.cellSize - 1, this.cellSize + this.cellGap, true);
      if (item != null) {
         g.setClip(panelX, panelY, panelW, panelH);
         item.drawStack(g, panelX + 2 + this.vHoldTicks, panelY + 2, 0);
         int lineY = panelY + MainGameScreen.lineHeight + 5;
         g.setClip(panelX, lineY, panelW, panelH - MainGameScreen.lineHeight - 5);
         g.translate(0, -this.scroller.scrollOffset);

         for(int i = 0; i < item.infoList.size(); ++i) {
            MenuEntry entry = (MenuEntry)item.infoList.get(i);
            int entryX = panelX;
            // Mode 1 entries are icon labels aligned left, right (style 1) or centre (style 2),
            // and each takes the taller of a text line and its icon. Other entries are one text
            // line high, anchored at the right edge for style 1.
            if (entry.mode == 1) {
               if (entry.style == 1) {
                  entryX = panelX + panelW - 1;
               } else if (entry.style == 2) {
                  entryX = panelX + panelW / 2;
               }

               entry.drawIconLabel(g, entryX, lineY);
               int rowHeight;
               if ((rowHeight = MainGameScreen.lineHeight) < entry.icon.height) {
                  rowHeight = entry.icon.height;
               }

               lineY += rowHeight;
            } else {
               entry.drawRow(g, entry.style == 1 ? panelX + panelW : panelX + 2, lineY, panelW);
               lineY += MainGameScreen.lineHeight;
            }
         }

         MainGameScreen.applyCamera(g);
      }

   }

   /**
    * Action 4, which the toggle button was built with, flips the mode, swaps the label, clamps the
    * selection to the compact slot count and refreshes. Every action then reaches the base
    * handler.
    */
   public final void keyPressed(int action, int value) {
      switch(action) {
      case 4:
         this.fashionMode = !this.fashionMode;
         if (this.fashionMode) {
            this.tooltip.text = Strings.fashionModeLabel;
            if (this.selectedIndex > ItemManager.maxSlotsCompact - 1) {
               this.selectedIndex = ItemManager.maxSlotsCompact - 1;
            }
         } else {
            this.tooltip.text = Strings.equipModeLabel;
         }

         this.refreshSelection();
         break;
      default:
         break;
      }

      super.keyPressed(action, value);
   }

   static {
      Static.regClass(3);
      cinitclone();
   }

   public static void cinitclone() {
   }

   /**
    * Drops the slot table, so paint and handleTouch need a newly built panel afterwards.
    */
   public static void clears() {
      slotPositions = null;
   }
}

/*
 * Shows an entity's equipment as a grid of slot cells beside a detail panel for the selected item,
 * and can switch the grid to a second list of fashion items. Each constructor call lays out the
 * static slotPositions table, which paint, handleTouch and refreshSelection all read. Keys and
 * touches move selectedSlot, and refreshSelection then finds the item in the active list whose
 * slotIndex matches it and restarts the marquee timers. updateLogic scrolls an overlong title and
 * info text. paint draws slot backgrounds, items, frames, the owner's health and level, the
 * cursor, the buttons and the detail panel, in that order.
 */
package game8;

import com.team.sttt2.GameCanvas;

public final class ItemGridPanel extends BaseScreen {
   private ItemList equipItems = new ItemList("vecEquip msg");
   private ItemList fashionItems = new ItemList("vecFashion msg");
   /**
    * Shared by every instance; each constructor call replaces it with the positions for the new
    * layout, and clears sets it to null.
    */
   private static int[][] slotPositions;
   private GameEntity owner;
   /**
    * Item in the active list whose slotIndex equals selectedSlot, or null when no item matches.
    */
   private Item selectedItem;
   private int panelX;
   private int panelY;
   private int panelWidth;
   /**
    * columns is how many cells fit across anchor; rows is maxSlots divided by columns, rounded up.
    */
   private int columns;
   private int rows;
   private UiWidget actionButton;
   private boolean fashionMode = false;
   /**
    * The A fields drive the sideways title scroll and the B fields the info scroll. Each has an
    * offset, a count of frames spent holding at the end, and a start time that resetIdleTimers
    * sets two seconds ahead.
    */
   private int scrollOffsetB;
   private int idleFramesB;
   private int idleFramesA;
   private int scrollOffsetA;
   private long idleTimerB;
   private long idleTimerA;
   /**
    * Last drawn cursor position, set in paint.
    */
   private int cursorX;
   private int cursorY;
   static {
      Static.regClass(3);
      cinitclone();
   }
   public ItemGridPanel(GameEntity owner, ItemList equipItems, ItemList fashionItems) {
      this.selectedIndex = 4;
      this.visible = false;
      // anchor is the grid width and this.width serves as the panel height. The grid sits left of
      // screen center and the detail panel starts 12 pixels to its right, so halfWidth 120 and
      // anchor 100 give x 22 and panelX 134.
      this.panelWidth = this.anchor = ListPopup.contentWidth;
      this.width = 90;
      this.x = GameCanvas.halfWidth - this.anchor + 2;
      this.panelX = this.x + this.anchor + 12;
      // Centers the 90-pixel height vertically and then shifts it down 12, so halfHeight 160 gives
      // y 127.
      this.panelY = this.y = GameCanvas.halfHeight - this.width / 2 + 12;
      // Cell size equals the width of image 4, which paint draws as the frame on each cell.
      this.cellSize = GameImage.getImageWidth(HudRenderer.images[4].image);
      this.columns = this.anchor / this.cellSize;
      // Rounds up: 10 slots over 4 columns give 2 full rows plus 1, so 3 rows.
      this.rows = (byte)(ItemManager.maxSlots % this.columns == 0?ItemManager.maxSlots / this.columns:ItemManager.maxSlots / this.columns + 1);
      this.gap = 2;
      this.equipItems = equipItems;
      this.fashionItems = fashionItems;
      this.owner = owner;
      // The title reads "[tag] name" when the owner has guild info, otherwise just the name.
      this.title = new StringBuffer(String.valueOf(owner.guildInfo != null?new StringBuffer("[").append(owner.guildInfo.tag).append("] ").toString():"")).append(owner.displayName).toString();
      // Runs before the scroller is created, which is why refreshSelection checks it for null.
      this.refreshSelection();
      slotPositions = IntTableFactory.newPairTable(ItemManager.maxSlots, 2);

      for(int i = 0; i < slotPositions.length; ++i) {
         // Column offset from the left edge: with cellSize 20, gap 2 and 4 columns, slot 5 is in
         // column 1 and lands at x + 2 + 22.
         slotPositions[i][0] = this.x + this.gap + i % this.columns * (this.cellSize + this.gap);
         // Rows are packed against the bottom of the panel: the grid's top is y + width minus the
         // grid's total height, which leaves room above it where paint draws the owner sprite and
         // stats.
         slotPositions[i][1] = this.y + this.width - this.rows * (this.cellSize + this.gap) + this.gap + i / this.columns * (this.cellSize + this.gap);
      }

      this.selectedSlot = 0;
      int closeX = this.x + this.anchor + 5 - ListPopup.scrollBar.width;
      int closeY = this.y - 5 - ListPopup.scrollBar.height - 1;
      // Without touch or pointer input, the close button becomes a text softkey in the
      // bottom-right screen corner; otherwise it is a sprite just above the grid's top-right
      // corner.
      if(!GameScreen2.isTouchLayout && !GameScreen2.isPointerMode()) {
         this.closeButton.initText(GameCanvas.screenWidth - UiWidget.defaultWidth - 1, GameCanvas.screenHeight - UiWidget.defaultHeight - 1, UiWidget.defaultWidth, UiWidget.defaultHeight, Strings.closeLabel);
      } else {
         this.closeButton.initSpriteLabel(closeX, closeY, Strings.closeLabel, ListPopup.scrollBar, 2, 0);
      }

      // The scroll area is the detail panel below its title line.
      this.scroller = new DragTracker(this.panelX, this.panelY + GameScreen2.fontHeight + 5, this.panelWidth, this.width - (GameScreen2.fontHeight + 5), 0, 0, 35, true);
      if(this.selectedItem != null) {
         this.setScrollRange(this.selectedItem.infoHeight, this.width, 1);
      }

      // The action button exists only when there are fashion items. Its id 4 is the key that
      // onKeyPressed treats as the mode toggle.
      if(fashionItems.size() > 0) {
         int buttonX = this.x - 5;
         int buttonY = this.y + this.width + 5;
         this.actionButton = new UiWidget(Strings.actionLabel, 4, this);
         if(!GameScreen2.isTouchLayout && !GameScreen2.isPointerMode()) {
            // Placed in the bottom-left corner in softkey layouts, and just below the grid
            // otherwise.
            this.actionButton.initText(0, GameCanvas.screenHeight - UiWidget.defaultHeight - 1, UiWidget.defaultWidth, UiWidget.defaultHeight, Strings.actionLabel);
         } else {
            this.actionButton.initText(buttonX, buttonY, UiWidget.defaultWidth, UiWidget.defaultHeight, Strings.actionLabel);
         }
      }

   }

   /**
    * Called each frame. It applies the scroller's momentum, then advances the title and info
    * marquees for the selected item.
    */
   public final void updateLogic() {
      super.updateLogic();
      this.scroller.applyMomentum();
      if(this.selectedItem != null) {
         Item item = this.selectedItem;
         int titleWidth;
         // scroll the title sideways while it is wider than the detail panel
         if((titleWidth = (item.slotCount << 3) + HudRenderer.getFont(item.imageId, 1).getWidth(item.subtitle) + 5) > this.panelWidth) {
            // With panelWidth 100 and titleWidth 130, overflow is 30. After the two-second delay
            // the offset drops by 1 each frame to -30, holds for 40 frames, and then
            // resetIdleTimers(3) snaps it back to 0 and restarts the delay.
            int overflow = titleWidth - this.panelWidth;
            if(MathUtil.abs(this.scrollOffsetA) < overflow) {
               // Scrolling waits until frameTimeMillis passes idleTimerA.
               if(this.idleTimerA - GameScreen2.frameTimeMillis < 0L) {
                  --this.scrollOffsetA;
               }
            } else {
               ++this.idleFramesA;
               if(this.idleFramesA > 40) {
                  this.resetIdleTimers(3);
               }
            }
         }

         int infoHeight = this.selectedItem.infoHeight;
         // Info text taller than 25 pixels scrolls the same way, but it holds for 50 frames before
         // resetIdleTimers(1) is called.
         if(infoHeight > 25) {
            if(MathUtil.abs(this.scrollOffsetB) < infoHeight - 25) {
               if(this.idleTimerB - GameScreen2.frameTimeMillis < 0L) {
                  --this.scrollOffsetB;
                  return;
               }
            } else {
               ++this.idleFramesB;
               if(this.idleFramesB > 50) {
                  this.resetIdleTimers(1);
               }
            }
         }
      }

   }

   /**
    * Zeroes the scroller position and both marquees, then searches the active list for the item in
    * selectedSlot. A null list keeps the previous selectedItem. An empty list or no match leaves
    * it null, because every non-matching entry clears it and only a match breaks the loop.
    */
   private void refreshSelection() {
      if(this.scroller != null) {
         this.scroller.lastPosition = 0;
      }

      this.resetIdleTimers(0);
      ItemList list = this.equipItems;
      if(this.fashionMode) {
         list = this.fashionItems;
      }

      if(list == null) {
         return;
      }

      if(list.size() <= 0) {
         this.selectedItem = null;
      }

      int count = list.size();

      for(int i = 0; i < count; ++i) {
         Item item = (Item)list.get(i);
         if(item != null) {
            if(item.slotIndex == this.selectedSlot) {
               this.selectedItem = item;
               this.setScrollRange(this.selectedItem.infoHeight, this.width, 1);
               break;
            }

            this.selectedItem = null;
         } else {
            this.selectedItem = null;
         }
      }

   }

   /**
    * Keys 2 and 0 move one column left and right, and keys 1 and 3 move one row up and down,
    * stopping at the grid edges. Only one direction is handled per call.
    */
   public final void handleKeys() {
      super.handleKeys();
      boolean dirty = false;
      // With 4 columns, selectedSlot 5 is column 1, row 1.
      int column = this.selectedSlot % this.columns;
      int row = this.selectedSlot / this.columns;
      if(GameScreen2.isKeyPressed(2)) {
         if(column > 0) {
            --this.selectedSlot;
         }

         GameScreen2.consumeKey(2);
         dirty = true;
      } else if(GameScreen2.isKeyPressed(0)) {
         if(column < this.columns - 1) {
            ++this.selectedSlot;
         }

         GameScreen2.consumeKey(0);
         dirty = true;
      } else if(GameScreen2.isKeyPressed(1)) {
         if(row > 0) {
            this.selectedSlot -= this.columns;
         }

         GameScreen2.consumeKey(1);
         dirty = true;
      } else if(GameScreen2.isKeyPressed(3)) {
         if(row < this.rows - 1) {
            this.selectedSlot += this.columns;
         }

         GameScreen2.consumeKey(3);
         dirty = true;
      }

      // This clamp runs on every call, not only after a move, so moving down into cells beyond the
      // active slot count lands on the last valid slot. Fashion mode uses maxSlotsCompact instead
      // of maxSlots.
      byte slotCount = ItemManager.maxSlots;
      if(this.fashionMode) {
         slotCount = ItemManager.maxSlotsCompact;
      }

      if(this.selectedSlot > slotCount - 1) {
         this.selectedSlot = slotCount - 1;
      }

      // Only a move re-resolves the item and restarts the marquees.
      if(dirty) {
         this.refreshSelection();
      }

      // Key state 12 triggers the action button from the keypad, and the key is cleared after it
      // fires.
      if(this.actionButton != null && this.fashionItems.size() > 0 && GameScreen2.keyStates[12]) {
         this.actionButton.activate();
         GameScreen2.clearKey(12);
      }

   }

   /**
    * Passes clicks to the child buttons, drives horizontal drags in the detail column, selects a
    * touched slot, and then updates the close and action buttons.
    */
   public final void handleTouch() {
      super.handleTouch();
      if(this.childButtons != null) {
         for(int i = 0; i < this.childButtons.size(); ++i) {
            UiWidget widget = (UiWidget)this.childButtons.get(i);
            widget.updateClick();
         }
      }

      // The hit area is the detail panel's column across the full screen height.
      if(GameScreen2.isTouchInRect(this.panelX, 0, this.panelWidth, GameCanvas.screenHeight, 0)) {
         this.scroller.updateHorizontal();
      }

      // Slots are hit-tested only while touchStates[0] is set and the touch lies inside the grid
      // area.
      if(GameScreen2.isTouchInArea(this.x, this.y, this.anchor, this.width, 0) && GameScreen2.touchStates[0]) {
         for(int i = 0; i < slotPositions.length; ++i) {
            if(GameScreen2.isTouchInArea(slotPositions[i][0], slotPositions[i][1], this.cellSize, this.cellSize, 0)) {
               int slot = i;
               byte slotCount = ItemManager.maxSlots;
               if(this.fashionMode) {
                  slotCount = ItemManager.maxSlotsCompact;
               }

               // Slots past the active slot count are ignored. Touching the already selected slot
               // still calls refreshSelection, which restarts the marquees.
               if(slot >= 0 && slot < slotCount) {
                  if(slot != this.selectedSlot) {
                     this.selectedSlot = slot;
                  }

                  this.refreshSelection();
               }
            }
         }
      }

      this.closeButton.updateClick();
      if(this.actionButton != null && this.fashionItems.size() > 0) {
         this.actionButton.updateClick();
      }

   }

   /**
    * Mode 3 resets only the title marquee, mode 1 only the info marquee, and any other value both.
    * Each restart waits 2000 ms from the current frame time.
    */
   private void resetIdleTimers(int mode) {
      if(mode == 3) {
         this.scrollOffsetA = 0;
         this.idleFramesA = 0;
         this.idleTimerA = GameScreen2.frameTimeMillis + 2000L;
      } else if(mode == 1) {
         this.scrollOffsetB = 0;
         this.idleFramesB = 0;
         this.idleTimerB = GameScreen2.frameTimeMillis + 2000L;
      } else {
         this.scrollOffsetB = 0;
         this.scrollOffsetA = 0;
         this.idleFramesB = 0;
         this.idleFramesA = 0;
         this.idleTimerA = this.idleTimerB = GameScreen2.frameTimeMillis + 2000L;
      }
   }

   /**
    * Order matters: items are drawn over the slot backgrounds, frames over the items, and the
    * detail panel and base class last.
    */
   public final void paint(ScaledGraphics g) {
      HudRenderer.drawSpecialFrame(g, this.x, this.y, this.anchor, this.width, 0, 5, 25, true);
      HudRenderer.drawTextBar(g, this.x - 5, this.y - 5, this.anchor + 10, this.title, 0);
      // The grid origin is 2 pixels up and left of the first slot; the cell loops add that back as
      // gap.
      int gridX = slotPositions[0][0] - 2;
      int gridY = slotPositions[0][1] - 2;
      int cols = this.columns;
      int rowCount = this.rows;
      int iconHeight = 0;
      int iconWidth = 0;
      // Image 6 is a vertical strip of maxSlots icons. If it is missing, both sizes stay 0.
      if(HudRenderer.images[6] != null) {
         iconWidth = GameImage.getImageWidth(HudRenderer.images[6].image);
         iconHeight = GameImage.getImageHeight(HudRenderer.images[6].image);
      }

      // slot background icons
      for(int row = 0; row < rowCount; ++row) {
         for(int col = 0; col < cols; ++col) {
            byte slotCount = ItemManager.maxSlots;
            if(this.fashionMode) {
               slotCount = ItemManager.maxSlotsCompact;
            }

            // Cells beyond the active slot count get no background.
            if(row * cols + col < slotCount) {
               int cellX = gridX + this.gap + col * (this.cellSize + this.gap);
               int cellY = gridY + this.gap + row * (this.cellSize + this.gap);
               // In fashion mode, slots from index 4 take their icon from image 21, counting from
               // 4. With iconHeight 200 and maxSlots 10 each strip is 20 pixels, so slot 6 reads
               // from y 40 of image 21. Anchor 0x3 is HCENTER|VCENTER, which centers the icon on
               // the cell.
               if(this.fashionMode && row * cols + col >= 4) {
                  g.drawRegion(HudRenderer.images[21], 0, (row * cols + col - 4) * (iconHeight / ItemManager.maxSlots), iconWidth, iconHeight / ItemManager.maxSlots, 0, cellX + this.cellSize / 2, cellY + this.cellSize / 2, 0x3);
               } else {
                  g.drawRegion(HudRenderer.images[6], 0, (row * cols + col) * (iconHeight / ItemManager.maxSlots), iconWidth, iconHeight / ItemManager.maxSlots, 0, cellX + this.cellSize / 2, cellY + this.cellSize / 2, 0x3);
               }
            }
         }
      }

      for(int i = 0; i < slotPositions.length; ++i) {
         ItemList list = this.equipItems;
         if(this.fashionMode) {
            list = this.fashionItems;
         }

         // Each item is drawn at the slot its slotIndex names, not at list position i.
         Item item = (Item)list.get(i);
         if(item != null) {
            item.drawItem(g, slotPositions[item.slotIndex][0], slotPositions[item.slotIndex][1], this.cellSize, true, true);
         }
      }

      // slot frames
      for(int row = 0; row < rowCount; ++row) {
         for(int col = 0; col < cols; ++col) {
            byte slotCount = ItemManager.maxSlots;
            if(this.fashionMode) {
               slotCount = ItemManager.maxSlotsCompact;
            }

            if(row * cols + col < slotCount) {
               int cellX = gridX + this.gap + col * (this.cellSize + this.gap);
               int cellY = gridY + this.gap + row * (this.cellSize + this.gap);
               g.drawRegion(HudRenderer.images[4], 0, 0, GameImage.getImageWidth(HudRenderer.images[4].image), GameImage.getImageHeight(HudRenderer.images[4].image), 0, cellX, cellY, 0);
            }
         }
      }

      if(this.owner != null) {
         int barWidth = HudRenderer.checkMark.width;
         int barX = this.x + this.anchor - barWidth - 2;
         int barHeight = HudRenderer.checkMark.height;
         int barY = this.y + barHeight - 3;
         HudRenderer.checkMark.drawFrame(1, barX, barY, 0, 0, g);
         if(this.owner.maxHp > 0) {
            int fillWidth;
            // Fill width is hp scaled to barWidth, kept between 5 and barWidth, so hp 40 of 100 on
            // a 50-pixel bar gives 20. The clip keeps the right-hand part, so the fill shrinks
            // toward the bar's right edge.
            if((fillWidth = this.owner.hp * barWidth / this.owner.maxHp) <= 5) {
               fillWidth = 5;
            } else if(fillWidth > barWidth) {
               fillWidth = barWidth;
            }

            int percent = this.owner.hp * 100 / this.owner.maxHp;
            g.setClipRect(barX + barWidth - fillWidth, barY, fillWidth, barHeight);
            boolean showFill = true;
            // blink the bar when health is low
            if(percent < 30) {
               // Below 30 percent, the fill shows for 10 of every 17 frames.
               if(GameScreen2.frameCount % 17 < 10) {
                  showFill = true;
               } else {
                  showFill = false;
               }
            }

            if(showFill) {
               HudRenderer.checkMark.drawFrame(0, barX, barY, 0, 0, g);
            }

            GameScreen2.drawOverlay(g);
            Font.normalFont.drawText(g, new StringBuffer(String.valueOf(this.owner.hp)).append("/").append(this.owner.maxHp).toString(), this.x + this.anchor - 2, this.y + 10, 1);
         }

         // The level line sits 10 pixels below the hp text.
         Font.normalFont.drawText(g, new StringBuffer(String.valueOf(Strings.levelLabel)).append(".").append(this.owner.level).toString(), this.x + this.anchor - 2, this.y + 20, 1);
         // The owner sprite is drawn 15 pixels above the first slot row.
         this.owner.draw(g, this.x + 20, slotPositions[0][1] - 15, 0, true, false);
      }

      int slot = this.selectedSlot;
      // Confines the cursor and its marker to the grid area.
      g.setClipRect(this.x, this.y, this.anchor, this.width);
      this.cursorX = slotPositions[slot][0];
      this.cursorY = slotPositions[slot][1];
      g.drawImage(HudRenderer.iconImage, this.cursorX, this.cursorY, 0);
      if(slot >= 0) {
         GameScreen2.drawOverlay(g);
         if(this.cursorY >= this.y && this.cursorY <= this.y + this.width) {
            // The offset cycles from 5 to 10 every six frames, which makes the marker bob.
            int bounce = GameScreen2.frameCount % 6 + 5;
            g.drawImage(HudRenderer.barImage, this.cursorX - this.cellSize + bounce, this.cursorY - this.cellSize + bounce, 0);
         }
      }

      GameScreen2.drawOverlay(g);
      if(this.childButtons != null) {
         for(int i = 0; i < this.childButtons.size(); ++i) {
            UiWidget widget = (UiWidget)this.childButtons.get(i);
            widget.draw(g, widget.posX, widget.posY);
         }
      }

      if(!GameScreen2.isTouchLayout && !GameScreen2.isPointerMode()) {
         this.closeButton.draw(g, this.closeButton.posX, this.closeButton.posY);
      } else {
         this.closeButton.draw(g, this.closeButton.posX, this.closeButton.posY, 1);
      }

      if(this.actionButton != null && this.fashionItems.size() > 0) {
         this.actionButton.draw(g, this.actionButton.posX, this.actionButton.posY);
      }

      this.drawItemDetail(g, this.selectedItem, this.panelX, this.panelY, this.panelWidth, this.width);
      GameScreen2.drawOverlay(g);
      super.paint(g);
   }

   /**
    * Draws the detail frame. For a non-null item it then draws the star title shifted by the title
    * marquee, and below that the info rows, shifted up by the scroller position and clipped to the
    * panel.
    */
   private void drawItemDetail(ScaledGraphics g, Item item, int x, int y, int w, int h) {
      GameScreen2.drawOverlay(g);
      HudRenderer.drawSpecialFrame(g, x, y, w, h, 1, this.width / this.cellSize - 1, this.cellSize + this.gap, true);
      if(item == null) {
         return;
      }

      g.setClipRect(x, y, w, h);
      item.drawStars(g, x + 2 + this.scrollOffsetA, y + 2, 0);
      int lineY = y + GameScreen2.fontHeight + 5;
      g.setClipRect(x, lineY, w, h - GameScreen2.fontHeight - 5);
      g.translate(0, -this.scroller.lastPosition);

      for(int i = 0; i < item.infoList.size(); ++i) {
         ListItem listItem = (ListItem)item.infoList.get(i);
         int lineX = x;
         // Kind 1 rows are icons: style 1 anchors at the right edge, style 2 at the center, and
         // any other style at the left. Each such row is as tall as the larger of the font and the
         // icon.
         if(listItem.kind == 1) {
            if(listItem.style == 1) {
               lineX = x + w - 1;
            } else if(listItem.style == 2) {
               lineX = x + w / 2;
            }

            listItem.drawIconAt(g, lineX, lineY);
            int rowHeight = GameScreen2.fontHeight;
            if(rowHeight < listItem.icon.height) {
               rowHeight = listItem.icon.height;
            }

            lineY += rowHeight;
         } else {
            int textX;
            // Text rows with style 1 use the right edge; other text rows start 2 pixels in. Each
            // advances one font height.
            if(listItem.style == 1) {
               textX = x + w;
            } else {
               textX = x + 2;
            }

            listItem.drawRow(g, textX, lineY, w);
            lineY += GameScreen2.fontHeight;
         }
      }

      GameScreen2.drawOverlay(g);
   }

   /**
    * Key 4, sent by the action button, flips between the equip and fashion lists, relabels the
    * button, pulls the selection into the compact slot range, and re-resolves the item. Every key
    * then reaches the base handler.
    */
   public final void onKeyPressed(int key, int button) {
      switch(key) {
      case 4:
         this.fashionMode = !this.fashionMode;
         if(this.fashionMode) {
            this.actionButton.label = Strings.fashionLabel;
            if(this.selectedSlot > ItemManager.maxSlotsCompact - 1) {
               this.selectedSlot = ItemManager.maxSlotsCompact - 1;
            }
         } else {
            this.actionButton.label = Strings.actionLabel;
         }

         this.refreshSelection();
         break;
      default:
         break;
      }

      super.onKeyPressed(key, button);
   }
   public static void cinitclone() {
   }
   /**
    * Releases the shared slot table; the next constructor call rebuilds it.
    */
   public static void clears() {
      slotPositions = null;
   }
}

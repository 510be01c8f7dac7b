/*
 * Shows an actor's equipment, or its fashion items after a toggle, as a grid of slots beside a
 * details pane for the selected slot. The constructor lays the grid out into the static
 * slotPositions table, which render and handleInput then share. Arrow keys in tick or taps in
 * handleInput move selectedSlot, and refreshSelection then looks up the item in that slot. update
 * drives a timed sideways scroll of a long item name and a timed counter for tall content. render
 * draws the frame, slots, icons, health bar, cursor, buttons and details, in that order.
 */
package game7;

import game.com.team.sttt2.GameCanvas;

public final class InventoryPanel extends BaseScreen2 {
   private ItemList equipList = new ItemList("vecEquip msg");
   private ItemList fashionList = new ItemList("vecFashion msg");
   /**
    * Shared by all instances and rebuilt by each constructor; row i holds the top-left x and y of
    * slot i, and clears() drops it.
    */
   private static int[][] slotPositions;
   private Actor owner;
   private Item selectedItem;
   private int listX;
   private int listY;
   private int listWidth;
   private int columns;
   private int rows;
   private MenuItem actionButton;
   private boolean showFashion = false;
   /**
    * Stepped down by update while content is taller than 25; fashionScrollTicks counts the hold at
    * the end before a reset.
    */
   private int fashionScroll;
   private int fashionScrollTicks;
   /**
    * equipScrollTicks is the sideways offset of the item name that drawDetails applies;
    * equipScroll counts the hold once the name has scrolled fully.
    */
   private int equipScroll;
   private int equipScrollTicks;
   /**
    * Frame times before which the matching scroll may not start; each reset sets them 2000 ms
    * ahead.
    */
   private long fashionDeadline;
   private long equipDeadline;
   private int cursorX;
   private int cursorY;

   static {
      Static.regClass(3);
      cinitclone();
   }

   public InventoryPanel(Actor owner, ItemList equipList, ItemList fashionList) {
      this.selectedIndex = 4;
      this.visible = false;
      this.listWidth = this.originX = PopupMenu.panelWidth;
      // width serves as the panel's height, 90, and is used as the vertical extent throughout.
      this.width = 90;
      this.posX = GameCanvas.halfTilesWidth - this.originX + 2;
      this.listX = this.posX + this.originX + 12;
      this.listY = this.posY = GameCanvas.halfTilesHeight - this.width / 2 + 12;
      this.slotSize = GameImage.tileWidthOf(Hud.sprites[4].image);
      // Columns are how many whole slots fit across the panel.
      this.columns = this.originX / this.slotSize;
      // Rows round up, so 10 slots over 4 columns give 3 rows.
      this.rows = (byte)(MyInfoTab.maxItems % this.columns == 0 ? MyInfoTab.maxItems / this.columns : MyInfoTab.maxItems / this.columns + 1);
      this.slotGap = 2;
      this.equipList = equipList;
      this.fashionList = fashionList;
      this.owner = owner;
      this.title = new StringBuffer(String.valueOf(owner.clan != null ? new StringBuffer("[").append(owner.clan.name).append("] ").toString() : "")).append(owner.name).toString();
      // Runs before the scroll bar exists, which refreshSelection allows for; the range is set
      // again below once the bar is built.
      this.refreshSelection();
      slotPositions = PointArrayFactory.newPairArray(MyInfoTab.maxItems, 2);

      // slots are laid out row by row, aligned to the bottom of the panel
      for(int i = 0; i < slotPositions.length; ++i) {
         slotPositions[i][0] = this.posX + this.slotGap + i % this.columns * (this.slotSize + this.slotGap);
         // With slotSize 20, gap 2 and 3 rows, the first row sits at posY + 90 - 66 + 2, that is
         // posY + 26, and the last row ends at posY + 90.
         slotPositions[i][1] = this.posY + this.width - this.rows * (this.slotSize + this.slotGap) + this.slotGap + i / this.columns * (this.slotSize + this.slotGap);
      }

      this.selectedSlot = 0;
      int arrowX = this.posX + this.originX + 5 - PopupMenu.arrowImage.width;
      int arrowY = this.posY - 5 - PopupMenu.arrowImage.height - 1;
      // Keypad devices get a text back button in the bottom-right screen corner; pointer devices
      // get the arrow icon above the panel's top-right corner.
      if (!MainCanvas.hasPointerEvents && !MainCanvas.isPointerMode()) {
         this.closeButton.setBounds(GameCanvas.longWindowScreenTilesWidth - MenuItem.defaultWidth - 1, GameCanvas.longWindowScreenTilesHeight - MenuItem.defaultHeight - 1, MenuItem.defaultWidth, MenuItem.defaultHeight, Strings.backLabel);
      } else {
         this.closeButton.setIconBounds(arrowX, arrowY, Strings.backLabel, PopupMenu.arrowImage, 2, 0);
      }

      this.scrollBar = new ScrollBar(this.listX, this.listY + MainCanvas.fontHeight + 5, this.listWidth, this.width - (MainCanvas.fontHeight + 5), 0, 0, 35, true);
      if (this.selectedItem != null) {
         this.setScrollRange(this.selectedItem.contentHeight, this.width, 1);
      }

      // The toggle button exists only when there are fashion items, so later uses check it for
      // null.
      if (fashionList.size() > 0) {
         int buttonX = this.posX - 5;
         int buttonY = this.posY + this.width + 5;
         this.actionButton = new MenuItem(Strings.fashionLabel, 4, this);
         if (MainCanvas.hasPointerEvents || MainCanvas.isPointerMode()) {
            this.actionButton.setBounds(buttonX, buttonY, MenuItem.defaultWidth, MenuItem.defaultHeight, Strings.fashionLabel);
            return;
         }

         // Without pointer input the toggle sits in the bottom-left screen corner.
         this.actionButton.setBounds(0, GameCanvas.longWindowScreenTilesHeight - MenuItem.defaultHeight - 1, MenuItem.defaultWidth, MenuItem.defaultHeight, Strings.fashionLabel);
      }

   }

   public final void update() {
      super.update();
      this.scrollBar.update();
      if (this.selectedItem != null) {
         Item item = this.selectedItem;
         int titleWidth;
         // a title wider than the list scrolls sideways, pausing at each end
         if ((titleWidth = (item.badgeCount << 3) + Hud.getFont(item.rarity, 1).stringWidth(item.displayName) + 5) > this.listWidth) {
            // For example, a title 130 wide in a 100-wide list gives an overflow of 30. Once
            // equipDeadline passes, the offset steps from 0 to -30, one per update, then
            // equipScroll counts 41 updates before resetScrollTimers(3) returns it to 0 with a
            // fresh 2 s wait.
            int overflow = titleWidth - this.listWidth;
            if (MathUtil.abs(this.equipScrollTicks) < overflow) {
               if (this.equipDeadline - MainCanvas.frameTime < 0L) {
                  this.equipScrollTicks--;
               }
            } else {
               ++this.equipScroll;
               if (this.equipScroll > 40) {
                  this.resetScrollTimers(3);
               }
            }
         }

         // The same pattern applies to content taller than 25: fashionScroll steps down to
         // -(contentHeight - 25), holds for 51 updates, then resets with a 2 s wait.
         int contentHeight = this.selectedItem.contentHeight;
         if (contentHeight > 25) {
            if (MathUtil.abs(this.fashionScroll) < contentHeight - 25) {
               if (this.fashionDeadline - MainCanvas.frameTime < 0L) {
                  --this.fashionScroll;
                  return;
               }
            } else {
               ++this.fashionScrollTicks;
               if (this.fashionScrollTicks > 50) {
                  this.resetScrollTimers(1);
               }
            }
         }
      }

   }

   /**
    * Leaves selectedItem as the item in the active list whose slot equals selectedSlot, or null
    * when none matches or the list is empty. A match also sets the scroll range to that item's
    * content height. Each call restarts both scroll timers and, once the bar exists, scrolls the
    * details back to the top.
    */
   private void refreshSelection() {
      if (this.scrollBar != null) {
         this.scrollBar.scrollY = 0;
      }

      this.resetScrollTimers(0);
      ItemList items = this.equipList;
      if (this.showFashion) {
         items = this.fashionList;
      }

      if (items == null) {
         return;
      }

      if (items.size() <= 0) {
         this.selectedItem = null;
      }

      int count = items.size();
      // Each non-matching entry clears the selection, so an item is kept only when a match ends
      // the loop.
      for(int i = 0; i < count; ++i) {
         Item item;
         if ((item = (Item)items.elementAt(i)) != null) {
            if (item.slot == this.selectedSlot) {
               this.selectedItem = item;
               this.setScrollRange(this.selectedItem.contentHeight, this.width, 1);
               return;
            }

            this.selectedItem = null;
         } else {
            this.selectedItem = null;
         }
      }

   }

   /**
    * Moves the selection by at most one step per call: direction 2 goes left, 0 right, 1 up and 3
    * down, each blocked at the grid edge. The direction is then cleared, so a held key does not
    * repeat.
    */
   public final void tick() {
      super.tick();
      boolean moved = false;
      int column = this.selectedSlot % this.columns;
      int row = this.selectedSlot / this.columns;
      if (MainCanvas.isDirectionHeld(2)) {
         if (column > 0) {
            --this.selectedSlot;
         }

         MainCanvas.clearDirection(2);
         moved = true;
      } else if (MainCanvas.isDirectionHeld(0)) {
         if (column < this.columns - 1) {
            ++this.selectedSlot;
         }

         MainCanvas.clearDirection(0);
         moved = true;
      } else if (MainCanvas.isDirectionHeld(1)) {
         if (row > 0) {
            this.selectedSlot -= this.columns;
         }

         MainCanvas.clearDirection(1);
         moved = true;
      } else if (MainCanvas.isDirectionHeld(3)) {
         if (row < this.rows - 1) {
            this.selectedSlot += this.columns;
         }

         MainCanvas.clearDirection(3);
         moved = true;
      }

      // Moving down into a partly filled last row can pass the slot count, so the index is
      // clamped. The fashion view has maxItemsCompact slots.
      int slotCount = MyInfoTab.maxItems;
      if (this.showFashion) {
         slotCount = MyInfoTab.maxItemsCompact;
      }

      if (this.selectedSlot > slotCount - 1) {
         this.selectedSlot = slotCount - 1;
      }

      if (moved) {
         this.refreshSelection();
      }

      // Key 12 works as a shortcut for the toggle button.
      if (this.actionButton != null && this.fashionList.size() > 0 && MainCanvas.keyDown[12]) {
         this.actionButton.activate();
         MainCanvas.clearHeldKey(12);
      }

   }

   public final void handleInput() {
      super.handleInput();
      if (this.buttons != null) {
         for(int i = 0; i < this.buttons.size(); ++i) {
            MenuItem button;
            (button = (MenuItem)this.buttons.elementAt(i)).handleInput();
         }
      }

      // A drag anywhere in the list's column moves the detail scroll bar.
      if (MainCanvas.isPointInRect(this.listX, 0, this.listWidth, GameCanvas.longWindowScreenTilesHeight, 0)) {
         this.scrollBar.handleDrag();
      }

      // A release inside the panel selects the tapped slot, and slots past the active view's count
      // are ignored. Tapping the current slot still refreshes it, which resets scrolling.
      if (MainCanvas.isReleasedInRect(this.posX, this.posY, this.originX, this.width, 0) && MainCanvas.touchReleased[0]) {
         for(int i = 0; i < slotPositions.length; ++i) {
            if (MainCanvas.isReleasedInRect(slotPositions[i][0], slotPositions[i][1], this.slotSize, this.slotSize, 0)) {
               int slot = i;
               int slotCount = MyInfoTab.maxItems;
               if (this.showFashion) {
                  slotCount = MyInfoTab.maxItemsCompact;
               }

               if (slot >= 0 && slot < slotCount) {
                  if (slot != this.selectedSlot) {
                     this.selectedSlot = slot;
                  }

                  this.refreshSelection();
               }
            }
         }
      }

      this.closeButton.handleInput();
      if (this.actionButton != null && this.fashionList.size() > 0) {
         this.actionButton.handleInput();
      }

   }

   /**
    * Mode 3 restarts the name scroll, mode 1 the content counter, and any other value both. Each
    * restart waits 2000 ms of frame time before anything moves again.
    */
   private void resetScrollTimers(int which) {
      if (which == 3) {
         this.equipScrollTicks = 0;
         this.equipScroll = 0;
         this.equipDeadline = MainCanvas.frameTime + 2000L;
      } else if (which == 1) {
         this.fashionScroll = 0;
         this.fashionScrollTicks = 0;
         this.fashionDeadline = MainCanvas.frameTime + 2000L;
      } else {
         this.fashionScroll = 0;
         this.equipScrollTicks = 0;
         this.fashionScrollTicks = 0;
         this.equipScroll = 0;
         this.equipDeadline = this.fashionDeadline = MainCanvas.frameTime + 2000L;
      }

   }

   public final void render(ScaledGraphics g) {
      Hud.drawFrameAt(g, this.posX, this.posY, this.originX, this.width, 0, 5, 25, true);
      Hud.drawTitle(g, this.posX - 5, this.posY - 5, this.originX + 10, this.title, 0);
      // Subtracting 2 here and adding slotGap back below puts each cell exactly at its
      // slotPositions entry while the gap is 2.
      int gridX = slotPositions[0][0] - 2;
      int gridY = slotPositions[0][1] - 2;
      int gridColumns = this.columns;
      int gridRows = this.rows;
      int frameHeight = 0;
      int frameWidth = 0;
      // The background sheet is a vertical stack of maxItems equal strips, one per slot index.
      if (Hud.sprites[6] != null) {
         frameWidth = GameImage.tileWidthOf(Hud.sprites[6].image);
         frameHeight = GameImage.tileHeightOf(Hud.sprites[6].image);
      }

      // slot backgrounds; fashion slots from the fifth on use their own sheet
      for(int row = 0; row < gridRows; ++row) {
         for(int column = 0; column < gridColumns; ++column) {
            int slotCount = MyInfoTab.maxItems;
            if (this.showFashion) {
               slotCount = MyInfoTab.maxItemsCompact;
            }

            if (row * gridColumns + column < slotCount) {
               int cellX = gridX + this.slotGap + column * (this.slotSize + this.slotGap);
               int cellY = gridY + this.slotGap + row * (this.slotSize + this.slotGap);
               // For example, a sheet 200 high with maxItems 10 gives 20 px strips, so fashion
               // slot 5 takes strip 1, at y 20, of sprites[21]. Anchor 3 centres the strip on the
               // cell.
               if (this.showFashion && row * gridColumns + column >= 4) {
                  g.drawRegion(Hud.sprites[21], 0, (row * gridColumns + column - 4) * (frameHeight / MyInfoTab.maxItems), frameWidth, frameHeight / MyInfoTab.maxItems, 0, cellX + this.slotSize / 2, cellY + this.slotSize / 2, 3);
               } else {
                  g.drawRegion(Hud.sprites[6], 0, (row * gridColumns + column) * (frameHeight / MyInfoTab.maxItems), frameWidth, frameHeight / MyInfoTab.maxItems, 0, cellX + this.slotSize / 2, cellY + this.slotSize / 2, 3);
               }
            }
         }
      }

      for(int i = 0; i < slotPositions.length; ++i) {
         ItemList items = this.equipList;
         if (this.showFashion) {
            items = this.fashionList;
         }

         Item item;
         if ((item = (Item)items.elementAt(i)) != null) {
            // Icons are placed by each item's own slot field, not by its position in the list.
            item.drawIcon(g, slotPositions[item.slot][0], slotPositions[item.slot][1], this.slotSize, true, true);
         }
      }

      for(int row = 0; row < gridRows; ++row) {
         for(int column = 0; column < gridColumns; ++column) {
            int slotCount = MyInfoTab.maxItems;
            if (this.showFashion) {
               slotCount = MyInfoTab.maxItemsCompact;
            }

            if (row * gridColumns + column < slotCount) {
               int cellX = gridX + this.slotGap + column * (this.slotSize + this.slotGap);
               int cellY = gridY + this.slotGap + row * (this.slotSize + this.slotGap);
               // Slot borders go on top of the icons, with a top-left anchor.
               g.drawRegion(Hud.sprites[4], 0, 0, GameImage.tileWidthOf(Hud.sprites[4].image), GameImage.tileHeightOf(Hud.sprites[4].image), 0, cellX, cellY, 0);
            }
         }
      }

      if (this.owner != null) {
         int barWidth = Hud.child.width;
         int barX = this.posX + this.originX - barWidth - 2;
         int barHeight = Hud.child.height;
         int barY = this.posY + barHeight - 3;
         Hud.child.drawFrame(1, barX, barY, 0, 0, g);
         // maxHp must be above 0 before it is used as a divisor.
         if (this.owner.maxHp > 0) {
            int fillWidth;
            // For example, hp 30 of 120 with a bar 40 wide gives a fill of 10 and 25 percent. The
            // fill is kept between 5 and the bar width, and the clip keeps the bar's right-hand
            // part, so the bar shrinks toward its right edge.
            if ((fillWidth = this.owner.hp * barWidth / this.owner.maxHp) <= 5) {
               fillWidth = 5;
            } else if (fillWidth > barWidth) {
               fillWidth = barWidth;
            }

            int percent = this.owner.hp * 100 / this.owner.maxHp;
            g.setClip(barX + barWidth - fillWidth, barY, fillWidth, barHeight);
            // the bar blinks below 30 percent
            boolean showFill = true;
            if (percent < 30) {
               // Below 30 percent the fill shows for 10 of every 17 frames.
               if (MainCanvas.frameCounter % 17 < 10) {
                  showFill = true;
               } else {
                  showFill = false;
               }
            }

            if (showFill) {
               Hud.child.drawFrame(0, barX, barY, 0, 0, g);
            }

            MainCanvas.applyCamera(g);
            Font.regular.drawString(g, new StringBuffer(String.valueOf(this.owner.hp)).append("/").append(this.owner.maxHp).toString(), this.posX + this.originX - 2, this.posY + 10, 1);
         }

         Font.regular.drawString(g, new StringBuffer(String.valueOf(Strings.levelLabel)).append(".").append(this.owner.level).toString(), this.posX + this.originX - 2, this.posY + 20, 1);
         this.owner.draw(g, this.posX + 20, slotPositions[0][1] - 15, 0, true, false);
      }

      // A check mark is drawn at the selected slot. A second marker sits up and left of it by
      // slotSize minus a bounce that cycles from 5 to 10 every 6 frames, and it is drawn only
      // while its y lies inside the panel.
      int slot = this.selectedSlot;
      g.setClip(this.posX, this.posY, this.originX, this.width);
      this.cursorX = slotPositions[slot][0];
      this.cursorY = slotPositions[slot][1];
      g.drawImage(Hud.checkSprite, this.cursorX, this.cursorY, 0);
      if (slot >= 0) {
         MainCanvas.applyCamera(g);
         if (this.cursorY >= this.posY && this.cursorY <= this.posY + this.width) {
            int bounce = MainCanvas.frameCounter % 6 + 5;
            g.drawImage(Hud.iconSprite, this.cursorX - this.slotSize + bounce, this.cursorY - this.slotSize + bounce, 0);
         }
      }

      MainCanvas.applyCamera(g);
      if (this.buttons != null) {
         for(int i = 0; i < this.buttons.size(); ++i) {
            MenuItem button;
            (button = (MenuItem)this.buttons.elementAt(i)).render(g, button.drawX, button.drawY);
         }
      }

      // Keypad layouts render the text back button; pointer layouts use the icon variant.
      if (!MainCanvas.hasPointerEvents && !MainCanvas.isPointerMode()) {
         this.closeButton.render(g, this.closeButton.drawX, this.closeButton.drawY);
      } else {
         this.closeButton.render(g, this.closeButton.drawX, this.closeButton.drawY, 1);
      }

      if (this.actionButton != null && this.fashionList.size() > 0) {
         this.actionButton.render(g, this.actionButton.drawX, this.actionButton.drawY);
      }

      this.drawDetails(g, this.selectedItem, this.listX, this.listY, this.listWidth, this.width);
      MainCanvas.applyCamera(g);
      super.render(g);
   }

   /**
    * Draws the details frame and, for a non-null item, its name on the first row shifted by the
    * sideways offset. The item's lines follow below the name, clipped to the pane and moved up by
    * the scroll bar's scrollY.
    */
   private void drawDetails(ScaledGraphics g, Item item, int x, int y, int w, int h) {
      MainCanvas.applyCamera(g);
      Hud.drawFrameAt(g, x, y, w, h, 1, this.width / this.slotSize - 1, this.slotSize + this.slotGap, true);
      if (item == null) {
         return;
      }

      g.setClip(x, y, w, h);
      item.drawName(g, x + 2 + this.equipScrollTicks, y + 2, 0);
      int lineY = y + MainCanvas.fontHeight + 5;
      g.setClip(x, lineY, w, h - MainCanvas.fontHeight - 5);
      g.translate(0, -this.scrollBar.scrollY);

      for(int i = 0; i < item.lines.size(); ++i) {
         MenuItem2 line = (MenuItem2)item.lines.elementAt(i);
         int lineX = x;
         // Kind 1 lines carry an icon: align 1 anchors them at the right edge, 2 at the centre,
         // and any other value at the left. The row is as tall as the font or the icon, whichever
         // is taller.
         if (line.kind == 1) {
            if (line.align == 1) {
               lineX = x + w - 1;
            } else if (line.align == 2) {
               lineX = x + w / 2;
            }

            line.draw(g, lineX, lineY);
            int rowHeight;
            if ((rowHeight = MainCanvas.fontHeight) < line.icon.height) {
               rowHeight = line.icon.height;
            }

            lineY += rowHeight;
         } else {
            int textX;
            // Other lines are text given the pane width, right-anchored at x + w for align 1 and
            // otherwise placed 2 px in from the left.
            if (line.align == 1) {
               textX = x + w;
            } else {
               textX = x + 2;
            }

            line.draw(g, textX, lineY, w);
            lineY += MainCanvas.fontHeight;
         }
      }

      MainCanvas.applyCamera(g);
   }

   /**
    * Event 4 switches between equipment and fashion and relabels the button with the view it now
    * leads to. It also clamps the selection to the smaller fashion grid and reloads the item.
    * Every event is then passed to the base class.
    */
   public final void onAction(int event, int arg) {
      switch(event) {
      case 4:
         this.showFashion = !this.showFashion;
         if (this.showFashion) {
            this.actionButton.label = Strings.equipLabel;
            if (this.selectedSlot > MyInfoTab.maxItemsCompact - 1) {
               this.selectedSlot = MyInfoTab.maxItemsCompact - 1;
            }
         } else {
            this.actionButton.label = Strings.fashionLabel;
         }

         this.refreshSelection();
         break;
      default:
         break;
      }

      super.onAction(event, arg);
   }

   public static void cinitclone() {
   }

   /**
    * Drops the shared slot table; a new panel must be built before render or handleInput use it
    * again.
    */
   public static void clears() {
      slotPositions = null;
   }
}

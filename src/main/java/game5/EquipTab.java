/*
 * Shows the player's equipment grid, together with gold and gem balances, the player figure and a
 * scrollable info panel for the item in the cursor slot. altMode switches the grid between
 * Player.equip and Player.fashion. Key moves, slot taps, onLeave and the mode toggle all end in
 * refreshItems(). refreshItems() runs collectSelection() to find the item whose extra equals
 * cursorIndex, then clearRefs() to lay out its actions plus keyLabel as buttons. Selection and
 * info only work while MainScreen is in state 1; in any other state, updateTimer cuts the buttons
 * down to keyLabel each tick.
 */
package game5;

public final class EquipTab extends ChoiceMenu {
   private ScrollBar scrollBar;
   /**
    * Item in the active list whose extra matches cursorIndex, or null; it drives the info panel
    * and the auto-scroll.
    */
   private Item selectedItem;
   /**
    * Info rows for selectedItem, rebuilt by collectSelection().
    */
   private ObjectList infoList = new ObjectList("Tab_Equip vecInfoSS");
   private ObjectList cmdList = new ObjectList("Tab_Equip vecCmd");
   private byte columns;
   private byte rows;
   private int itemX;
   private int itemY;
   private int itemSize;
   private int gridWidth;
   private int infoX;
   private int infoY;
   /**
    * False shows Player.equip with MyInfoTab.maxSlots slots; true shows Player.fashion limited to
    * MyInfoTab.maxSlotsLocked.
    */
   private boolean altMode = false;
   /**
    * Top-left corner of each slot, indexed by slot number; it is static, so every constructor
    * rebuilds it for all instances.
    */
   private static int[][] slotPositions;
   /**
    * Button appended to every command list; onClick swaps its text on action 4.
    */
   public MenuItem keyLabel;
   private boolean refreshPending = false;
   private byte mode = 0;

   public static void cinitclone() {
   }

   static {
      Static.regClass(22);
      cinitclone();
   }

   public EquipTab(String label) {
      this.kind = 6;
      this.label = label;
      this.iconIndex = 1;
      this.itemSize = GameImage.widthOf(Overlay.frameIcons[4].image);
      this.cursorIndex = 0;
      this.columns = ChoiceMenu.columns;
      // Ceiling division: 10 slots in 4 columns give 3 rows.
      this.rows = (byte)(MyInfoTab.maxSlots % this.columns == 0 ? MyInfoTab.maxSlots / this.columns : MyInfoTab.maxSlots / this.columns + 1);
      slotPositions = GridFactory.newGrid(MyInfoTab.maxSlots, 2);

      for(int i = 0; i < slotPositions.length; ++i) {
         // Slots fill row by row, each column spaced itemSize plus gap.
         slotPositions[i][0] = frameX + gap + i % this.columns * (this.itemSize + gap);
         // The grid is anchored to the frame bottom. With 3 rows, itemSize 20 and gap 2, the first
         // row starts 64 above the bottom edge.
         slotPositions[i][1] = frameY + frameHeight - this.rows * (this.itemSize + gap) + gap + i / this.columns * (this.itemSize + gap);
      }

      int infoCount = Creature.vecAllInfo.size();
      // Range is the info count times the tab height, less the frame height, plus gap; resetTimer
      // recomputes it the same way.
      int maxOffset = infoCount * GameCanvas.tabHeight - frameHeight + gap;
      this.scrollBar = new ScrollBar(innerX, innerY, frameWidth, frameHeight, 0, 0, maxOffset, true);
      // Tap area of the grid for updateWidgets, counting 3 pixels of spacing per slot.
      this.gridWidth = this.columns * (this.itemSize + 3);
      this.infoX = frameX + frameWidth / 2;
      // The figure is anchored 10 above the first slot row, but never lower than the frame middle.
      this.infoY = slotPositions[0][1] - 10;
      if (this.infoY > frameY + frameHeight / 2) {
         this.infoY = frameY + frameHeight / 2;
      }

   }

   public final void updateTimer() {
      int previousOffset = this.scrollBar.position;
      this.scrollBar.update();
      // Once scrolling has stopped and an item is selected, tickClose runs on every tick.
      if (this.scrollBar.position == previousOffset && !this.scrollBar.active && this.selectedItem != null) {
         this.tickClose();
      }

      if (!MainScreen.isState((byte)1)) {
         this.clearRefs((ObjectList)null);
      }

      if (this.selectedItem != null && MainScreen.isState((byte)1)) {
         // Keeps the info list and the item in view; the vertical limit is the inner height less
         // one tab and 5 pixels.
         this.updateAutoScrollY(this.selectedItem.infoListHeight, innerHeight - GameCanvas.tabHeight - 5);
         this.updateAutoScrollX(this.selectedItem);
      }

      super.updateTimer();
   }

   public final void handleInput() {
      boolean moved = false;
      // cursorIndex is a slot number laid out row-major.
      int column = this.cursorIndex % this.columns;
      int row = this.cursorIndex / this.columns;
      // Direction 2 moves left, or at column 0 sets state 0; directions 0, 1 and 3 move right, up
      // and down and stop at the grid edges. Any handled direction counts as a move, even at an
      // edge.
      if (GameCanvas.isDirectionHeld(2)) {
         if (column > 0) {
            --this.cursorIndex;
         } else {
            MainScreen.setState((byte)0);
         }

         GameCanvas.clearDirection(2);
         moved = true;
      } else if (GameCanvas.isDirectionHeld(0)) {
         if (column < this.columns - 1) {
            ++this.cursorIndex;
         }

         GameCanvas.clearDirection(0);
         moved = true;
      } else if (GameCanvas.isDirectionHeld(1)) {
         if (row > 0) {
            this.cursorIndex -= this.columns;
         }

         GameCanvas.clearDirection(1);
         moved = true;
      } else if (GameCanvas.isDirectionHeld(3)) {
         if (row < this.rows - 1) {
            this.cursorIndex += this.columns;
         }

         GameCanvas.clearDirection(3);
         moved = true;
      }

      // The last row may be partly empty, so the cursor is clamped to the active mode's last slot.
      // With 10 slots in 4 columns, moving down from 7 gives 11, which is clamped to 9.
      byte maxSlots = MyInfoTab.maxSlots;
      if (this.altMode) {
         maxSlots = MyInfoTab.maxSlotsLocked;
      }

      if (this.cursorIndex > maxSlots - 1) {
         this.cursorIndex = maxSlots - 1;
      }

      if (moved) {
         this.refreshItems();
      }

      super.handleInput();
   }

   public final void updateWidgets() {
      // Slot taps count only in state 1, inside the grid width, on a tap.
      if (MainScreen.isState((byte)1) && GameCanvas.isTapInRegion(frameX, frameY, this.gridWidth, frameHeight, 0) && GameCanvas.pointerTapped[0]) {
         for(int i = 0; i < slotPositions.length; ++i) {
            // Each slot is hit-tested as a textSize square at its top-left corner.
            if (GameCanvas.isTapInRegion(slotPositions[i][0], slotPositions[i][1], textSize, textSize, 0)) {
               int slot = i;
               byte maxSlots = MyInfoTab.maxSlots;
               if (this.altMode) {
                  maxSlots = MyInfoTab.maxSlotsLocked;
               }

               // Taps on slots beyond the active mode's count are ignored.
               if (slot >= 0 && slot < maxSlots) {
                  if (slot != this.cursorIndex) {
                     this.cursorIndex = slot;
                  }

                  if (!MainScreen.isState((byte)1)) {
                     MainScreen.setState((byte)1);
                     this.clearRefs(this.collectSelection());
                  }

                  // The selection is rebuilt even when the same slot is tapped again.
                  this.refreshItems();
               }
            }
         }
      }

      // Each button handles its own pointer input.
      if (this.cmdList != null) {
         for(int i = 0; i < this.cmdList.size(); ++i) {
            MenuItem command;
            (command = (MenuItem)this.cmdList.get(i)).handleInput();
         }
      }

      super.updateWidgets();
   }

   /**
    * Draws the grid in three passes, so each item sits over its background and under the frame
    * icon.
    */
   private void drawFrame(ScaledGraphics graphics, int x, int y, int gridColumns, int gridRows) {
      int sheetHeight = 0;
      int sheetWidth = 0;
      if (Overlay.frameIcons[6] != null) {
         sheetWidth = GameImage.widthOf(Overlay.frameIcons[6].image);
         sheetHeight = GameImage.heightOf(Overlay.frameIcons[6].image);
      }

      // Slot backgrounds: each slot draws its own band of the background sheet.
      for(int row = 0; row < gridRows; ++row) {
         for(int column = 0; column < gridColumns; ++column) {
            byte maxSlots = MyInfoTab.maxSlots;
            if (this.altMode) {
               maxSlots = MyInfoTab.maxSlotsLocked;
            }

            // Cells past the active slot count stay empty.
            if (row * gridColumns + column < maxSlots) {
               int cellX = x + gap + column * (this.itemSize + gap);
               int cellY = y + gap + row * (this.itemSize + gap);
               if (this.altMode && row * gridColumns + column >= 4) {
                  // In altMode, slots from 4 on use frameIcons[21], shifted by 4 so that slot 4
                  // takes that sheet's first band; the band height is still divided by maxSlots.
                  graphics.drawRegion(Overlay.frameIcons[21], 0, (row * gridColumns + column - 4) * (sheetHeight / MyInfoTab.maxSlots), sheetWidth, sheetHeight / MyInfoTab.maxSlots, 0, cellX + this.itemSize / 2, cellY + this.itemSize / 2, 3);
               } else {
                  // Bands are sheetHeight / maxSlots tall and centred in the cell. A 200 pixel
                  // sheet with 10 slots gives 20 pixel bands, with slot 3 starting at 60.
                  graphics.drawRegion(Overlay.frameIcons[6], 0, (row * gridColumns + column) * (sheetHeight / MyInfoTab.maxSlots), sheetWidth, sheetHeight / MyInfoTab.maxSlots, 0, cellX + this.itemSize / 2, cellY + this.itemSize / 2, 3);
               }
            }
         }
      }

      for(int i = 0; i < slotPositions.length; ++i) {
         ObjectList items = Player.equip;
         if (this.altMode) {
            items = Player.fashion;
         }

         Item item;
         if ((item = (Item)items.get(i)) != null) {
            // Each item is placed by its extra field, taken as its slot number, not by its list
            // position.
            item.draw(graphics, slotPositions[item.extra][0], slotPositions[item.extra][1], this.itemSize, true, true);
         }
      }

      for(int row = 0; row < gridRows; ++row) {
         for(int column = 0; column < gridColumns; ++column) {
            byte maxSlots = MyInfoTab.maxSlots;
            if (this.altMode) {
               maxSlots = MyInfoTab.maxSlotsLocked;
            }

            if (row * gridColumns + column < maxSlots) {
               int cellX = x + gap + column * (this.itemSize + gap);
               int cellY = y + gap + row * (this.itemSize + gap);
               // The frame icon is anchored top-left at the cell corner, over both the background
               // and the item.
               graphics.drawRegion(Overlay.frameIcons[4], 0, 0, GameImage.widthOf(Overlay.frameIcons[4].image), GameImage.heightOf(Overlay.frameIcons[4].image), 0, cellX, cellY, 0);
            }
         }
      }

   }

   public final void renderOverlay(ScaledGraphics graphics) {
      super.renderOverlay(graphics);
      // Gold is right-aligned at the frame edge; the gem label ends left of it by the gold text
      // width, the wreath icon width and 10 pixels.
      String primary = (new StringBuffer()).append(Player.goldBalance).toString();
      int right = frameX + frameWidth - 2;
      Overlay.drawIconLabel(graphics, primary, Font.normal, Overlay.wreathSprites, 1, 0, right, frameY + 2, 1, 2, null);
      String secondary = (new StringBuffer()).append(Player.gemBalance).toString();
      int left = right - Font.normal.stringWidth(primary) - Overlay.wreathSprites.frameWidth - 10;
      Overlay.drawIconLabel(graphics, secondary, Font.normal, Overlay.lockSprites, 1, 0, left, frameY + 2, 1, 2, null);
      if (GameCanvas.hasPointer && this.cmdList != null && GameCanvas.isNoDialogOpen()) {
         for(int i = 0; i < this.cmdList.size(); ++i) {
            MenuItem command;
            (command = (MenuItem)this.cmdList.get(i)).render(graphics, command.posX, command.posY);
         }
      }

      if (Overlay.ribbonSprites != null) {
         graphics.setClip(frameX, frameY, frameWidth, frameHeight);
         Overlay.ribbonSprites.drawFrame(0, this.infoX, this.infoY - 10, 0, 3, graphics);
         GameCanvas.applyCamera(graphics);
      }

      // The grid frame starts 2 pixels up and left of the first slot.
      this.drawFrame(graphics, slotPositions[0][0] - 2, slotPositions[0][1] - 2, this.columns, this.rows);
      WorldScreen.player.drawAtFrame(graphics, this.infoX, this.infoY, 0, true, true);
      // resetTimer sets the cursor to -1 when no slot is selected: then no cursor is drawn.
      if (MainScreen.isState((byte)1) && this.cursorIndex >= 0) {
         int slot = this.cursorIndex;
         graphics.setClip(frameX, frameY, frameWidth, frameHeight);
         // The cursor slot position is kept for onClose's clampPosition.
         this.itemX = slotPositions[slot][0];
         this.itemY = slotPositions[slot][1];
         graphics.drawImage(Overlay.headerIcon, this.itemX, this.itemY, 0);
         ChoiceMenu.drawMarker(graphics, slot, this.itemX, this.itemY, frameY, frameHeight, this.itemSize, 0);
         GameCanvas.applyCamera(graphics);
      }

      // The info panel is clipped to the inner area inset by 2 and shifted up by the scroll
      // position.
      graphics.setClip(innerX + 2, innerY + 2, frameWidth - 4, frameHeight - 4);
      graphics.translate(0, -this.scrollBar.position);
      if (this.selectedItem != null && MainScreen.isState((byte)1)) {
         this.renderEntry(graphics, this.selectedItem, this.infoList, innerX, innerY, 0);
      }

   }

   public final void resetTimer() {
      // The title becomes the player's name when one is set.
      if (WorldScreen.player != null && !WorldScreen.player.displayName.equals("")) {
         this.label = WorldScreen.player.displayName;
      }

      super.resetTimer();
      this.cmdList.clear();
      int infoCount = Creature.vecAllInfo.size();
      this.scrollBar.setMaxValue(infoCount * GameCanvas.tabHeight - frameHeight + gap);
      this.reset();
      // When input is ready, the cursor starts on slot 0 and that slot's actions are shown if the
      // list has items; otherwise no slot is selected and only keyLabel remains.
      if (GameCanvas.isInputReady()) {
         this.cursorIndex = 0;
         ObjectList items = Player.equip;
         if (this.altMode) {
            items = Player.fashion;
         }

         if (items.size() > 0) {
            this.clearRefs(this.collectSelection());
         }
      } else {
         this.cursorIndex = -1;
         this.clearRefs((ObjectList)null);
         this.selectedItem = null;
      }

   }

   /**
    * Returns the actions for the item in the cursor slot. It returns null outside state 1 or when
    * no item has that slot, and clearRefs then shows keyLabel alone.
    */
   private ObjectList collectSelection() {
      Object result = null;
      if (GameCanvas.currentScreen != null && MainScreen.isState((byte)1)) {
         ObjectList items = Player.equip;
         if (this.altMode) {
            items = Player.fashion;
         }

         if (items.size() <= 0) {
            this.selectedItem = null;
         }

         int count = items.size();

         for(int i = 0; i < count; ++i) {
            Item item;
            // The search stops at the first item whose extra equals cursorIndex. Each miss resets
            // selectedItem, so it ends null unless a match is found.
            if ((item = (Item)items.get(i)) != null) {
               if (item.extra == this.cursorIndex) {
                  this.selectedItem = item;
                  this.scrollTo(this.selectedItem.infoListHeight, 2);
                  // The item's actions depend on its subtype.
                  result = this.selectedItem.getEquipActions(this.selectedItem.subtype);
                  this.infoList = Item.buildInfo(this.selectedItem);
                  break;
               }

               this.selectedItem = null;
            } else {
               this.selectedItem = null;
            }
         }

         return (ObjectList)result;
      } else {
         return null;
      }
   }

   private void refreshItems() {
      this.reset();
      this.clearRefs(this.collectSelection());
   }

   public final void onLeave() {
      super.onLeave();
      // The cursor is kept inside the grid before the selection is rebuilt.
      if (this.cursorIndex >= slotPositions.length) {
         this.cursorIndex = slotPositions.length - 1;
      }

      this.refreshItems();
   }

   public final void clearRefs(ObjectList commands) {
      this.leftWidget = null;
      this.bottomWidget = null;
      this.cmdList.clear();
      // With no actions, pointer devices get keyLabel as the only laid-out button, and key devices
      // get it as the bottom widget.
      if (commands == null) {
         if (GameCanvas.hasPointer) {
            this.cmdList.add(this.keyLabel);

            for(int i = 0; i < this.cmdList.size(); ++i) {
               MenuItem command = (MenuItem)this.cmdList.get(i);
               if (GameCanvas.hasPointer) {
                  layoutButton(panelX, panelY, panelWidth, panelHeight, innerWidth, command, i, rowCount, this.cmdList.size());
               } else {
                  if (i == 0) {
                     this.leftWidget = command;
                  }

                  if (i == 1) {
                     this.bottomWidget = command;
                  }

                  if (i == 2) {
                     this.rightWidget = command;
                  }
               }
            }
         } else {
            this.bottomWidget = this.keyLabel;
         }

      } else {
         // This adds keyLabel into the caller's list, which may be the list that collectSelection()
         // just returned.
         commands.add(this.keyLabel);
         // keyLabel counts toward the limit; more than rowCount commands show only the back
         // button.
         if (commands.size() > rowCount) {
            if (GameCanvas.hasPointer) {
               this.backButton = layoutButton(panelX, panelY, panelWidth, panelHeight, innerWidth, this.backButton, 1, rowCount, 1);
               this.cmdList.add(this.backButton);
            } else {
               this.bottomWidget = this.backButton;
            }
         } else {
            // From here cmdList refers to the caller's list.
            this.cmdList = commands;

            for(int i = 0; i < this.cmdList.size(); ++i) {
               MenuItem command = (MenuItem)this.cmdList.get(i);
               if (GameCanvas.hasPointer) {
                  // Buttons are laid out in list order, with index i as the position.
                  layoutButton(panelX, panelY, panelWidth, panelHeight, innerWidth, command, i, rowCount, this.cmdList.size());
               } else {
                  if (i == 0) {
                     this.leftWidget = command;
                  }

                  if (i == 1) {
                     this.bottomWidget = command;
                  }

                  if (i == 2) {
                     this.rightWidget = command;
                  }
               }
            }
         }

      }
   }

   public final void onClose() {
      super.onClose();
      if (this.selectedItem != null) {
         this.scrollTo(this.selectedItem.infoListHeight, 2);
      }

      // Clamps to a point one and a half textSize right of the cursor slot, and below it by the
      // header icon height plus one and a half textSize.
      this.clampPosition(this.itemX + textSize + textSize / 2, this.itemY + GameImage.heightOf(Overlay.headerIcon.image) + textSize + textSize / 2);
   }

   public final void onClick(int action, int param) {
      switch(action) {
      case 4:
         // Action 4 toggles between equip and fashion; keyLabel then names the mode it would
         // switch to, and the cursor is pulled into the smaller locked range.
         this.altMode = !this.altMode;
         if (this.altMode) {
            this.keyLabel.text = Images.equipLabel;
            if (this.cursorIndex > MyInfoTab.maxSlotsLocked - 1) {
               this.cursorIndex = MyInfoTab.maxSlotsLocked - 1;
            }
         } else {
            this.keyLabel.text = Images.fashion;
         }

         this.refreshItems();
      // No break: after the toggle, the action also reaches the superclass.
      default:
         super.onClick(action, param);
      }
   }

   public static void clears() {
      // Drops the shared grid; the next EquipTab constructor rebuilds it.
      slotPositions = null;
   }
}

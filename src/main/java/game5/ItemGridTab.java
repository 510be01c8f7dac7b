package game5;

public final class ItemGridTab extends ChoiceMenu {
   private ScrollBar scroll;
   private ObjectList commands;
   public static MenuItem selectedSlot;
   public static MenuItem stashSlot;
   public static MenuItem altSlot;
   private int columns;
   private int rows;
   private int rowHeight;
   private int cellSize;
   private int cursorX;
   private int cursorY;
   private int pendingIndex;
   private int selectedIndex;
   private int gridX;
   private int gridY;
   private int gridTop;
   private int mode;
   private int modeTicks;
   private boolean showCursor;
   private ObjectList itemList;
   private ObjectList sourceList;
   private Item selectedItem;
   private Item pendingItem;

   static {
      Static.regClass(19);
      cinitclone();
   }

   public ItemGridTab(String label, ObjectList sourceList) {
      this.commands = new ObjectList("Tab_Clan_Home cmdList");
      this.showCursor = false;
      this.itemList = new ObjectList("Tab_lvupStone vecItem");
      this.sourceList = new ObjectList("Tab_lvupStone vecItem");
      this.backToInventory = true;
      this.iconIndex = 7;
      this.kind = 9;
      this.sourceList = sourceList;
      this.label = label;
      this.scroll = new ScrollBar(ChoiceMenu.frameX, ChoiceMenu.frameY, ChoiceMenu.frameWidth, ChoiceMenu.frameHeight, 0, 0, 10, true);
      this.cellSize = GameImage.widthOf(Overlay.frameIcons[4].image);
      this.rowHeight = 20;
      this.gridX = ChoiceMenu.frameX + (ChoiceMenu.frameWidth - this.cellSize) / 2;
      this.gridY = ChoiceMenu.frameY + this.rowHeight;
      this.layoutGrid();
      this.refresh(false);
      this.cursorIndex = 1;
      this.selectedIndex = 0;
      this.pendingIndex = 0;
      this.mode = 0;
      this.modeTicks = 0;
      this.showCursor = true;
   }

   public final void instance() {
      this.pendingItem = null;
      this.itemList.clear();

      for(int idx = 0; idx < this.sourceList.size(); ++idx) {
         Item item;
         if ((item = (Item)this.sourceList.get(idx)) != null) {
            new Item();
            if (item.type == 3 && item.usedCount > 0) {
               Item copy = Item.convert(item, (short)0);
               this.itemList.add(copy);
            }
         }
      }

      this.layoutGrid();
      this.cursorIndex = 1;
      this.selectedIndex = 0;
      this.pendingIndex = 0;
      this.mode = 0;
      this.modeTicks = 0;
      this.refresh(true);
      this.showCursor = true;
   }

   private void layoutGrid() {
      int count = this.itemList.size();
      this.columns = ChoiceMenu.columns;
      this.rows = count % this.columns == 0 ? count / this.columns : count / this.columns + 1;
      if (this.rows < 2) {
         this.rows = 2;
      }

      this.gridTop = ChoiceMenu.frameY + (ChoiceMenu.frameHeight - this.rows * (this.cellSize + ChoiceMenu.gap));
      if (this.gridTop < ChoiceMenu.frameY + ((this.rowHeight << 1) + this.cellSize)) {
         this.gridTop = ChoiceMenu.frameY + ((this.rowHeight << 1) + this.cellSize);
      }

      int scrollMax = this.gridTop + this.rows * (this.cellSize + ChoiceMenu.gap) - (ChoiceMenu.frameY + ChoiceMenu.frameHeight);
      this.scroll.setMaxValue(scrollMax);
   }

   private void setPending(Item item) {
      if (item != null) {
         this.pendingItem = new Item();
         this.pendingItem = Item.convert(item, (short)1);
      } else {
         this.pendingItem = null;
      }

   }

   public final void updateTimer() {
      super.updateTimer();
      int prevOffset = this.scroll.position;
      this.scroll.settle();
      if (this.scroll.position == prevOffset && !this.scroll.active) {
         if (this.selectedItem != null) {
            this.tickClose();
         }
      } else {
         this.reset();
      }

      if (this.selectedItem != null) {
         this.updateAutoScrollY(this.selectedItem.infoListHeight, ChoiceMenu.innerHeight - GameCanvas.tabHeight - 5);
         this.updateAutoScrollX(this.selectedItem);
      }

      int offset = 0;
      if (this.scroll != null) {
         offset = this.scroll.position;
      }

      if (this.mode == 1) {
         ++this.modeTicks;
         if (this.modeTicks == 2) {
            this.addEntry(155, 0, this.gridX + this.cellSize / 2, this.gridY + this.cellSize / 2 - offset, 0, 0);
         }

         if (this.modeTicks == 20) {
            this.showCursor = true;
         }
      }

   }

   public final void resetTimer() {
      super.resetTimer();
      this.commands.clear();
      this.clearRefs(this.buildCommandList());
      this.reset();
   }

   public final void renderOverlay(ScaledGraphics g) {
      super.renderOverlay(g);
      g.setClip(ChoiceMenu.frameX, ChoiceMenu.frameY, ChoiceMenu.frameWidth, ChoiceMenu.frameHeight);
      g.translate(0, -this.scroll.position);

      for(int idx = 0; idx < this.itemList.size(); ++idx) {
         Item item;
         if ((item = (Item)this.itemList.get(idx)) != null) {
            int baseX = ChoiceMenu.frameX + ChoiceMenu.gap;
            int baseY = this.gridTop;
            item.draw(g, baseX + idx % this.columns * (this.cellSize + ChoiceMenu.gap), baseY + idx / this.columns * (this.cellSize + ChoiceMenu.gap), this.cellSize, true, true);
         }
      }

      for(int row = 0; row < this.rows; ++row) {
         for(int col = 0; col < this.columns; ++col) {
            int cellX = ChoiceMenu.frameX + ChoiceMenu.gap + col * (this.cellSize + ChoiceMenu.gap);
            int cellY = this.gridTop + row * (this.cellSize + ChoiceMenu.gap);
            g.drawRegion(Overlay.frameIcons[4], 0, 0, this.cellSize, this.cellSize, 0, cellX, cellY, 0);
         }
      }

      if (this.pendingItem != null) {
         this.pendingItem.draw(g, this.gridX, this.gridY, this.cellSize, true, false);
      }

      g.drawRegion(Overlay.frameIcons[4], 0, 0, this.cellSize, this.cellSize, 0, this.gridX, this.gridY, 0);
      if (MainScreen.isState((byte)1)) {
         if (this.cursorIndex == 0) {
            if (this.pendingIndex >= 0) {
               this.cursorX = this.gridX;
               this.cursorY = this.gridY;
               g.drawImage(Overlay.headerIcon, this.cursorX, this.cursorY, 0);
            }
         } else if (this.cursorIndex == 1) {
            int index = this.selectedIndex;
            int cols = this.columns;
            if (index >= 0) {
               int col = index % cols;
               int row = index / cols;
               this.cursorX = ChoiceMenu.frameX + ChoiceMenu.gap + col * (this.cellSize + ChoiceMenu.gap);
               this.cursorY = this.gridTop + row * (this.cellSize + ChoiceMenu.gap);
               g.drawImage(Overlay.headerIcon, this.cursorX, this.cursorY, 0);
            }
         }
      }

      this.drawEntries(g, 0);
      this.renderEntry(g, this.selectedItem, (ObjectList)null, ChoiceMenu.innerX, ChoiceMenu.innerY, 0);
      GameCanvas.applyCamera(g);
      if (this.showCursor && MainScreen.isState((byte)1)) {
         drawMarker(g, this.cursorIndex, this.cursorX, this.cursorY, ChoiceMenu.frameY, ChoiceMenu.frameHeight, this.cellSize, this.scroll.position);
      }

      if (GameCanvas.hasPointer && this.commands != null && GameCanvas.isNoDialogOpen() && GameCanvas.pendingDialog.sellRequests.size() <= 0) {
         for(int idx = 0; idx < this.commands.size(); ++idx) {
            MenuItem button;
            (button = (MenuItem)this.commands.get(idx)).render(g, button.posX, button.posY);
         }
      }

   }

   public final void handleInput() {
      super.handleInput();
      int moved = 0;
      if (MainScreen.isState((byte)1)) {
         int col = this.selectedIndex % this.columns;
         int row = this.selectedIndex / this.columns;
         if (this.cursorIndex == 0) {
            if (GameCanvas.isDirectionHeld(2)) {
               MainScreen.setState((byte)0);
               GameCanvas.clearDirection(2);
               moved = 1;
            } else if (GameCanvas.isDirectionHeld(3)) {
               this.cursorIndex = 1;
               this.selectedIndex = 0;
               GameCanvas.clearDirection(3);
               moved = 1;
            }
         } else if (this.cursorIndex == 1) {
            if (GameCanvas.isDirectionHeld(2)) {
               if (col > 0) {
                  --this.selectedIndex;
               } else {
                  MainScreen.setState((byte)0);
               }

               GameCanvas.clearDirection(2);
               moved = 1;
            } else if (GameCanvas.isDirectionHeld(0)) {
               // Right and down stop at the last item, not on an empty slot of the last rows.
               if (col < this.columns - 1 && this.selectedIndex + 1 < this.itemList.size()) {
                  ++this.selectedIndex;
               }

               GameCanvas.clearDirection(0);
               moved = 1;
            } else if (GameCanvas.isDirectionHeld(1)) {
               if (row > 0) {
                  this.selectedIndex -= this.columns;
               } else {
                  this.pendingIndex = 4;
                  this.cursorIndex = 0;
               }

               GameCanvas.clearDirection(1);
               moved = 1;
            } else if (GameCanvas.isDirectionHeld(3)) {
               if (this.selectedIndex == -1) {
                  this.selectedIndex = 0;
               } else if (row < this.rows - 1 && this.selectedIndex + this.columns < this.itemList.size()) {
                  this.selectedIndex += this.columns;
               }

               GameCanvas.clearDirection(3);
               moved = 1;
            }
         }

         if (moved != 0) {
            this.refresh(true);
         }
      }

   }

   public final void updateWidgets() {
      super.updateWidgets();
      this.scroll.update();
      if (GameCanvas.pendingDialog.sellRequests.size() <= 0 && this.commands != null) {
         for(int idx = 0; idx < this.commands.size(); ++idx) {
            MenuItem button;
            (button = (MenuItem)this.commands.get(idx)).handleInput();
         }
      }

      if (GameCanvas.isTapInRegion(ChoiceMenu.frameX, ChoiceMenu.frameY, ChoiceMenu.frameWidth, ChoiceMenu.frameHeight, 0)) {
         if (GameCanvas.isPointInRect(this.gridX, this.gridY - this.scroll.position, this.cellSize, this.cellSize, 0)) {
            this.cursorIndex = 0;
            this.pendingIndex = 0;
            this.refresh(false);
            if (!MainScreen.isState((byte)1)) {
               MainScreen.setState((byte)1);
            }
         }

         // grid cell under the touch point, accounting for the scroll offset
         int index = (GameCanvas.touchX[0] - ChoiceMenu.frameX) / (this.cellSize + ChoiceMenu.gap) + (GameCanvas.touchY[0] - this.gridTop + this.scroll.position) / (this.cellSize + ChoiceMenu.gap) * this.columns;
         int count = this.itemList.size();
         // A touch above the grid top would truncate to row 0, so it selects no cell.
         if (index >= 0 && index < count && GameCanvas.touchY[0] - this.gridTop + this.scroll.position >= 0) {
            this.cursorIndex = 1;
            if (this.selectedIndex != index) {
               this.selectedIndex = index;
            }

            this.refresh(false);
            if (!MainScreen.isState((byte)1)) {
               MainScreen.setState((byte)1);
            }
         }
      }

   }

   private void refresh(boolean scrollToSelection) {
      GameCanvas.pendingDialog.resetByType((byte)2);
      this.reset();
      this.clearRefs((ObjectList)null);
      if (this.itemList.size() <= 0) {
         this.cursorIndex = 0;
      }

      if (this.cursorIndex == 0) {
         this.selectedItem = this.pendingItem;
         this.clearRefs(this.buildCommandList());
      } else if (this.cursorIndex == 1) {
         this.selectedItem = (Item)this.itemList.get(this.selectedIndex);
         this.clearRefs(this.buildCommandList());
      }

      if (scrollToSelection) {
         this.scroll.setValue(this.cursorY - ChoiceMenu.frameHeight);
      }

   }

   private ObjectList buildCommandList() {
      ObjectList list = new ObjectList();
      if (GameCanvas.currentScreen != null) {
         if (this.mode == 0) {
            if (this.cursorIndex == 1 && this.selectedItem != null && this.selectedItem.type == 3 && this.selectedItem.usedCount > 0) {
               list.add(selectedSlot);
            }

            if (this.pendingItem != null) {
               list.add(stashSlot);
            }

            this.scroller.top = 0;
         } else if (this.mode == 1) {
            list.add(altSlot);
         }

      }
      return list;
   }

   public final void onClose() {
      super.onClose();
      if (this.selectedItem != null) {
         this.scrollTo(this.selectedItem.infoListHeight, 2);
      }

      this.clampPosition(this.cursorX + ChoiceMenu.textSize + ChoiceMenu.textSize / 2, this.cursorY + GameImage.heightOf(Overlay.headerIcon.image) - 5 + GameImage.widthOf(Overlay.frameIcons[4].image) + this.cellSize / 2);
   }

   public final void clearRefs(ObjectList list) {
      this.leftWidget = null;
      this.bottomWidget = null;
      this.commands.clear();
      if (list == null) {
         return;
      }
      if (list.size() > ChoiceMenu.rowCount - 1) {
         if (GameCanvas.hasPointer) {
            this.backButton = ChoiceMenu.layoutButton(ChoiceMenu.panelX, ChoiceMenu.panelY, ChoiceMenu.panelWidth, ChoiceMenu.panelHeight, -12, this.backButton, '\u0001', ChoiceMenu.rowCount - 1, 1);
            this.commands.add(this.backButton);
         } else {
            this.bottomWidget = this.backButton;
         }
         return;
      }
      this.commands = list;
      for(int idx = 0; idx < this.commands.size(); ++idx) {
         MenuItem button;
         char kindArg;
         if (GameCanvas.hasPointer) {
            button = (MenuItem)this.commands.get(idx);
            kindArg = '\u0000';
            if (idx > 0) {
               kindArg = '\u0002';
            }
            ChoiceMenu.layoutButton(ChoiceMenu.panelX, ChoiceMenu.panelY, ChoiceMenu.panelWidth, ChoiceMenu.panelHeight, -12, button, kindArg, ChoiceMenu.rowCount - 1, this.commands.size());
         } else {
            if (idx == 0) {
               this.leftWidget = (MenuItem)this.commands.get(0);
            }
            if (idx == 1) {
               this.bottomWidget = (MenuItem)this.commands.get(1);
            }
            if (idx == 2) {
               this.rightWidget = (MenuItem)this.commands.get(2);
            }
         }
      }
   }

   public final void onClick(int code, int extra) {
      switch(code) {
         case 1:
            ObjectList list = this.buildCommandList();
            GameCanvas.secondaryMenu.show(list, '\u0002', Images.select, true);
            break;
         case 2:
            if (this.selectedItem != null) {
               this.setPending(this.selectedItem);
            }
            this.refresh(false);
            break;
         case 3:
            if (this.pendingItem != null) {
               String name = this.pendingItem.name;
               String message = new StringBuffer(String.valueOf(Images.wantTakeQuestion)).append(" ").append(Images.gemSocket).append(" ").append(Images.exitWord).append(" ").append(name).append(" ").append(Images.with).append(" 2 ").append(Images.gems).append("?").toString();
               ObjectList shownItems;
               (shownItems = new ObjectList()).add(this.pendingItem);
               ObjectList buttons;
               (buttons = new ObjectList()).add(GameCanvas.pendingDialog.confirmRemoveGemButton);
               GameCanvas.showTwoPanelDialog(message, shownItems, buttons);
            }
            break;
         case 4:
            this.instance();
            break;
      }

      super.onClick(code, extra);
   }

   public final void onAttach(Item item, ObjectList list) {
      this.setPending(item);
      this.itemList.clear();
      this.itemList = list;
      this.layoutGrid();
      this.cursorIndex = 0;
      this.selectedIndex = 0;
      this.pendingIndex = 0;
      this.mode = 1;
      this.modeTicks = 0;
      this.showCursor = false;
      this.refresh(true);
   }

   public static void cinitclone() {
   }

   public static void clears() {
      selectedSlot = null;
      stashSlot = null;
      altSlot = null;
   }
}

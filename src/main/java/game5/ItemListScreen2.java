package game5;

import com.team.sttt.game.GameLoopCanvas;

public final class ItemListScreen2 extends MainScreen {
   public byte mode;
   private Item selected;
   private Item target;
   private int x;
   private int y;
   private int width2;
   private int height2;
   private int width;
   private int height;
   private int left;
   private int top;
   private int itemHeight;
   private int iconWidth;
   private int offset;
   private int oddOffset;
   private int selectIndex;
   private ScrollBar itemBar;
   private ScrollBar scrollBar;
   private ObjectList items;
   private ObjectList objectList;
   private ObjectList objects;
   private String title;
   private MenuItem closeBtn;
   private MenuItem menuBtn;
   private boolean showMsg;
   private int selectLeft;
   private int startStr;
   private int lastLeft;
   private int leftCount;
   private int endStr;
   private int showMsgTimer;
   private long endLeftCount;
   private long leftCountTimer;
   private long endLeftTimer;

   public ItemListScreen2() {
      this.items = new ObjectList("vecItem msg");
      this.showMsg = true;
      this.title = "";
      this.objectList = new ObjectList("ItemListScr cmdList");
      this.objects = new ObjectList();
      this.closeBtn = new MenuItem(Images.close, -1, this);
   }

   public final void open(MainScreen var1) {
      GameScreen2.player.resetAnim();
      super.open(var1);
   }

   public final void open(MainScreen var1, byte var2, Item var3, String var4, ObjectList var5) {
	   this.mode=0;
      this.target = var3;
      this.items = var5;
      this.title = var4;
      // mode is set to 0 on the line above, so this mode-1 branch and the later mode-1 layout are
      // never taken from open; the byte argument is not used.
      if (this.mode == 1) {
         this.showMsg = false;
      }

      // Rows are 23 pixels tall; every row position, hit test and scroll limit below divides or
      // multiplies by this value.
      this.itemHeight = 23;
      this.iconWidth = GameImage.widthOf(Overlay.frameIcons[4].image);
      this.offset = 0;
      // oddOffset is the height of the header band holding the target icon; the item list starts
      // this many pixels below top.
      this.oddOffset = 35;
      this.width = ChoiceMenu.frameWidth + 15;
      this.height = ChoiceMenu.frameHeight;
      this.left = GameLoopCanvas.halfWidth - this.width / 2;
      this.top = GameLoopCanvas.halfHeight - this.height / 2 + 12;
      // Mode 0 puts the list on the left half and the detail pane to its right, at x = left +
      // width + 12.
      if (this.mode == 0) {
         this.width2 = this.width = ChoiceMenu.frameWidth;
         this.height2 = this.height = ChoiceMenu.frameHeight;
         this.left = GameLoopCanvas.halfWidth - this.width + 2;
         this.x = this.left + this.width + 12;
         this.y = this.top = GameLoopCanvas.halfHeight - this.height / 2 + 12;
      } else if (this.mode == 1) {
         // Mode 1 stacks the detail pane under a taller 45-pixel header and drops the item list.
         this.oddOffset = 45;
         this.width2 = this.width = ChoiceMenu.frameWidth;
         this.height = ChoiceMenu.frameHeight;
         this.height2 = this.height - this.oddOffset;
         this.left = GameLoopCanvas.halfWidth - this.width / 2;
         this.top = GameLoopCanvas.halfHeight - this.height / 2 + 12;
         this.x = this.left;
         this.y = this.top + this.oddOffset;
      }

      this.layoutCommands();
      this.closeBtn = new MenuItem(Images.close, -1, this);
      int var6 = this.left + this.width + 5 - ChoiceMenu.anchor.frameWidth;
      int var8 = this.top - 5 - ChoiceMenu.anchor.frameHeight - 1;
      // Without a pointer (and outside debug builds) close is bound to a soft key; otherwise it is
      // placed as a tappable icon at the frame's top-right corner.
      if (!GameCanvas.hasPointer && !GameCanvas.isDebugBuild()) {
         this.rightWidget = this.closeBtn;
      } else {
         this.closeBtn.initIconLabelItem(var6, var8, Images.close, ChoiceMenu.anchor, 2, 0);
      }

      int var7;
      if (var5 != null) {
         this.selectIndex = 0;
         this.selected = (Item)var5.get(this.selectIndex);
         // Maximum list scroll is total row height minus visible height, plus the header; for
         // example 10 rows with height 150 and offset 35 gives 230 - 150 + 35 = 115.
         var7 = var5.size() * this.itemHeight - this.height + this.oddOffset;
         this.itemBar = new ScrollBar(this.left, this.top + this.oddOffset, this.width, this.height - this.oddOffset, 0, 0, var7, true);
         this.scrollBar = new ScrollBar(this.x, this.y + GameCanvas.tabHeight + 5, this.width2, this.height - (GameCanvas.tabHeight + 5), 0, 0, 35, true);
         if (this.selected != null) {
            this.scrollTitle(this.selected.top_height, this.height2, 1);
         }
      } else {
         // With no list, index -1 means the header target is the selection.
         this.selectIndex = -1;
         this.selected = var3;
         // Scroll range is computed as for a single row, which is negative for any frame taller
         // than itemHeight + oddOffset.
         var7 = 1 * this.itemHeight - this.height + this.oddOffset;
         this.itemBar = new ScrollBar(this.left, this.top + this.oddOffset, this.width, this.height2, 0, 0, var7, true);
         this.scrollBar = new ScrollBar(this.x, this.y + GameCanvas.tabHeight + 5, this.width2, this.height - (GameCanvas.tabHeight + 5), 0, 0, 35, true);
         if (this.selected != null) {
            this.scrollTitle(this.selected.top_height, this.height2, 0);
         }
      }

      this.open(var1);
   }

   /**
    * Sets the detail pane's scroll limit to the content height, plus one tab row when withTab is 1
    * (var3), plus 5, minus the visible height; speed is zeroed so no leftover fling continues.
    */
   private void scrollTitle(int var1, int var2, int var3) {
      if (this.scrollBar != null) {
         int var4 = var1 + var3 * GameCanvas.tabHeight + 5 - var2;
         this.scrollBar.setMaxValue(var4);
         this.scrollBar.value = 0;
      }

   }

   /**
    * Despite its name, this spawns a highlight effect on the selected row and then reloads the
    * list from the current copy of the target item.
    */
   public final void resetTimer() {
      boolean var1 = false;
      if (this.selected != null) {
         int var2 = 0;
         if (this.itemBar != null) {
            var2 = this.itemBar.position;
         }

         int var3 = this.left + 2 + this.iconWidth / 2;
         // The effect is centred on the selected row's icon in screen space, so the list's scroll
         // offset is subtracted.
         int var4 = this.top + this.oddOffset + 3 + this.selectIndex * this.itemHeight + this.iconWidth / 2 - var2;
         this.objects.add(new SkillEffect3(155, 2, var3, var4, 0, 0));
      }

      if (this.target != null) {
         int var5 = this.items.size();
         // The target is looked up again by type and id so the list reflects the latest state; if
         // it is gone, the old target's slot list is used.
         Item var6 = GameScreen2.findItem(this.target.type, this.target.itemId);
         ObjectList var7 = new ObjectList();
         if (var6 != null) {
            var7 = var6.getSameSlotItems();
         } else {
            var7 = this.target.getSameSlotItems();
         }

         if (var7.size() > 0) {
            var1 = true;
            // target may become null here when the lookup failed, which disables the action
            // commands built afterwards.
            this.target = var6;
            this.items = var7;
            // selectIndex is reused, moved onto the last row when the new list is shorter.
            if (this.selectIndex >= this.items.size()) {
               this.selectIndex = this.items.size() - 1;
            }
            this.selected = (Item)this.items.get(this.selectIndex);
            int var8 = this.items.size() * this.itemHeight - this.height + this.oddOffset;
            // A new scroll bar is made only when the row count changed; otherwise the old one
            // keeps its scroll position and only its limit is updated.
            if (var5 != this.items.size()) {
               this.itemBar = new ScrollBar(this.left, this.top + this.oddOffset, this.width, this.height - this.oddOffset, 0, 0, var8, true);
            } else if (this.itemBar != null) {
               this.itemBar.setMaxValue(var8);
            }

            this.refresh(true);
            this.layoutCommands();
         }
      }

      // The close button is only updated when no reload happened this call.
      if (!var1) {
         this.closeBtn.onClick();
      }

   }

   /**
    * Resets the detail pane and text marquees, keeps the selected row visible, and reselects from
    * selectIndex; the argument is not read.
    */
   private void refresh(boolean var1) {
      if (this.scrollBar != null) {
         this.scrollBar.position = 0;
      }

      this.resetTimers(0);
      int var2 = this.oddOffset + this.selectIndex * this.itemHeight;
      // True when the selected row lies below the visible window or above its top.
      boolean var3 = var2 > this.height + this.itemBar.position - this.itemHeight || var2 - this.oddOffset < this.itemBar.position;
      if (var3) {
         this.itemBar.setValue(this.selectIndex * this.itemHeight);
      }

      // Index -1 selects the header target; if there is no target the previous selection stays.
      if (this.selectIndex < 0) {
         if (this.target != null) {
            this.selected = this.target;
         }
      } else {
         this.selected = (Item)this.items.get(this.selectIndex);
      }

      if (this.selected != null) {
         int var4 = 0;
         if (this.showMsg) {
            var4 = 1;
         }

         this.scrollTitle(this.selected.top_height, this.height2, var4);
      }

   }

   private ObjectList buildCommands() {
      ObjectList var1 = new ObjectList();
      switch(this.mode) {
      // Case 1 falls through to default after adding its command, so both return the same list.
      case 1:
         MenuItem var2 = new MenuItem(Images.split, 3, this);
         if (this.target != null) {
            var1.add(var2);
         }
      default:
         return var1;
      case 0:
         MenuItem var3 = new MenuItem(Images.gemSet, 2, this);
         if (this.target != null) {
            var1.add(var3);
         }

         return var1;
      }
   }

   private void layoutCommands() {
      this.closeBtn = new MenuItem(Images.close, -1, this);
      int var1 = this.left + this.width + 5 - ChoiceMenu.anchor.frameWidth;
      int var2 = this.top - 5 - ChoiceMenu.anchor.frameHeight - 1;
      if (!GameCanvas.hasPointer && !GameCanvas.isDebugBuild()) {
         this.rightWidget = this.closeBtn;
      } else {
         this.closeBtn.initIconLabelItem(var1, var2, Images.close, ChoiceMenu.anchor, 2, 0);
      }

      this.leftWidget = this.bottomWidget = null;
      this.objectList.clear();
      this.objectList = this.buildCommands();
      // With more than two commands they are folded behind a single menu button that opens them in
      // a popup (onClick case 1).
      if (this.objectList.size() > 2) {
         this.menuBtn = new MenuItem(Images.menu, 1, this);
         if (GameCanvas.hasPointer) {
            this.menuBtn = ChoiceMenu.layoutButton(this.left - 5, this.top + 5, this.width + 10, this.height, -2, this.menuBtn, 1, 2, 1);
            this.objectList.add(this.menuBtn);
         } else {
            this.bottomWidget = this.menuBtn;
         }
      } else {
         for(int var3 = 0; var3 < this.objectList.size(); ++var3) {
            MenuItem var4 = (MenuItem)this.objectList.get(var3);
            int var5 = 0;
            // The first button gets layout slot 0; every later one shares slot 2.
            if (var3 > 0) {
               var5 = 2;
            }

            if (GameCanvas.hasPointer) {
               ChoiceMenu.layoutButton(this.left - 5, this.top + 5, this.width + 10, this.height, -2, var4, var5, 2, this.objectList.size());
            } else {
               if (var3 == 0) {
                  this.leftWidget = var4;
               }

               if (var3 == 1) {
                  this.bottomWidget = var4;
               }

               if (var3 == 2) {
                  this.rightWidget = var4;
               }
            }
         }
      }

   }

   public final void updateTimer() {
      GameCanvas.gameLogic.updateTimer();
      super.updateTimer();
      this.itemBar.settle();
      this.scrollBar.settle();
      // Scrolls over-long texts of the selected item, pausing at the end before starting again
      if (this.selected != null) {
         Item var3 = this.selected;
         // Text width is the label width plus 8 pixels per stack count plus 5 pixels of padding.
         int var8 = (var3.stackCount << 3) + Overlay.getFont(var3.iconId, 1).stringWidth(var3.label) + 5;
         if (var8 > this.width - this.iconWidth) {
            int var4 = var8 - (this.width - this.iconWidth);
            if (Utils.abs(this.endStr) < var4) {
               if (this.leftCountTimer - GameCanvas.lastFrameTime < 0L) {
                  --this.endStr;
               }
            } else {
               ++this.leftCount;
               if (this.leftCount > 40) {
                  this.resetTimers(2);
               }
            }
         }

         Item var6 = this.selected;
         var8 = (var6.stackCount << 3) + Overlay.getFont(var6.iconId, 1).stringWidth(var6.label) + 5;
         if (var8 > this.width2) {
            int var9 = var8 - this.width2;
            if (Utils.abs(this.selectLeft) < var9) {
               if (this.endLeftTimer - GameCanvas.lastFrameTime < 0L) {
                  --this.selectLeft;
               }
            } else {
               ++this.lastLeft;
               if (this.lastLeft > 40) {
                  this.resetTimers(3);
               }
            }
         }

         int var7 = this.selected.top_height;
         // Descriptions taller than 25 pixels are scrolled vertically by the overflow amount.
         if (var7 > 25) {
            if (Utils.abs(this.showMsgTimer) < var7 - 25) {
               if (this.endLeftCount - GameCanvas.lastFrameTime < 0L) {
                  --this.showMsgTimer;
               }
            } else {
               ++this.startStr;
               if (this.startStr > 50) {
                  this.resetTimers(1);
               }
            }
         }
      }

      // Finished effects are removed in place; the index is stepped back so the next element is
      // not skipped.
      for(int var12 = 0; var12 < this.objects.size(); ++var12) {
         SkillEffect4 var16 = (SkillEffect4)this.objects.get(var12);
         var16.advance();
         if (var16.removed) {
            this.objects.remove(var16);
            --var12;
         }
      }

   }

   public final void handleInput() {
      super.handleInput();
      boolean var1 = false;
      if (this.items != null) {
         if (GameCanvas.isDirectionHeld(1)) {
            --this.selectIndex;
            // Moving up stops at -1, the header row, not at 0.
            if (this.selectIndex < -1) {
               this.selectIndex = -1;
            }

            var1 = true;
            GameCanvas.clearDirection(1);
         } else if (GameCanvas.isDirectionHeld(3)) {
            ++this.selectIndex;
            // Moving down stops at the last row; on an empty list this gives -1.
            if (this.selectIndex > this.items.size() - 1) {
               this.selectIndex = this.items.size() - 1;
            }

            var1 = true;
            GameCanvas.clearDirection(3);
         }
      }

      if (var1) {
         this.refresh(true);
      }

   }

   public final void updateWidgets() {
      super.updateWidgets();
      if (this.items != null) {
         if (GameCanvas.isPointInRect(this.left, 0, this.width, GameLoopCanvas.screenHeight, 0)) {
            this.itemBar.update();
         }

         if (GameCanvas.isTouchInRegion0(this.left, this.top + this.oddOffset, this.width, this.height - this.oddOffset, 0)) {
            // Converts the touch y into a row index by undoing the header offset and the list
            // scroll.
            int var1 = (GameCanvas.touchY[0] - this.top - this.oddOffset + this.itemBar.position) / this.itemHeight;
            int var2 = this.items.size();
            if (var1 >= 0 && var1 < var2) {
               if (var1 != this.selectIndex) {
                  this.selectIndex = var1;
               }

               this.refresh(false);
            }
         }
      }

      if (GameCanvas.isPointInRect(this.x, 0, this.width2, GameLoopCanvas.screenHeight, 0)) {
         this.scrollBar.update();
      }

      // Tapping the header band selects the target (index -1).
      if (GameCanvas.isTouchInRegion0(this.left, this.top, this.width, this.oddOffset, 0)) {
         this.selectIndex = -1;
         this.refresh(false);
      }

      if (this.objectList != null) {
         for(int var3 = 0; var3 < this.objectList.size(); ++var3) {
            MenuItem var4 = (MenuItem)this.objectList.get(var3);
            var4.handleInput();
         }
      }

      this.closeBtn.handleInput();
   }

   /**
    * Code 3 restarts the detail-title marquee, 1 the description scroll, 2 the list-row marquee,
    * and any other value restarts all three; each restart waits 2000 ms.
    */
   private void resetTimers(int var1) {
      if (var1 == 3) {
         this.selectLeft = 0;
         this.lastLeft = 0;
         this.endLeftTimer = GameCanvas.lastFrameTime + 2000L;
      } else if (var1 == 1) {
         this.showMsgTimer = 0;
         this.startStr = 0;
         this.endLeftCount = GameCanvas.lastFrameTime + 2000L;
      } else if (var1 == 2) {
         this.endStr = 0;
         this.leftCount = 0;
         this.leftCountTimer = GameCanvas.lastFrameTime + 2000L;
      } else {
         this.showMsgTimer = 0;
         this.endStr = 0;
         this.selectLeft = 0;
         this.startStr = 0;
         this.leftCount = 0;
         this.lastLeft = 0;
         long var2 = GameCanvas.lastFrameTime + 2000L;
         this.endLeftCount = var2;
         this.leftCountTimer = var2;
         this.endLeftTimer = var2;
      }

   }

   public final void renderOverlay(ScaledGraphics var1) {
      GameCanvas.gameLogic.renderOverlay(var1);
      Overlay.drawTab(var1, this.left, this.top, this.width, this.height, 0, 5, 25, true);
      Overlay.drawLabeledBar(var1, this.left - 5, this.top - 5, this.width + 10, this.title, 0);
      this.closeBtn.drawIcon(var1, this.closeBtn.posX, this.closeBtn.posY, 1);
      int var2;
      int var3;
      int var4;
      if (this.mode == 0) {
         var2 = this.left + this.width / 2 - this.iconWidth / 2;
         var3 = this.top + 2;
         if (this.target != null) {
            this.target.drawStack(var1, var2 + this.iconWidth / 2, var3 + this.iconWidth, 2);
            this.target.draw(var1, var2, var3, this.iconWidth, true, true);
         }

         var1.drawRegion(Overlay.frameIcons[4], 0, 0, GameImage.widthOf(Overlay.frameIcons[4].image), GameImage.heightOf(Overlay.frameIcons[4].image), 0, var2, var3, 0);
         var1.setColor(-11063742);
         var1.fillRect(this.left + 1, this.top + this.oddOffset - 2, this.width - 2, 2);
         if (this.selectIndex == -1) {
            var1.drawImage(Overlay.headerIcon, var2, var3, 0);
         }

         var3 = this.top + this.oddOffset;
         var4 = this.width;
         int var7 = this.height - this.oddOffset;
         var1.setClip(this.left, var3, var4, var7);
         // The list is drawn in content coordinates; the translate shifts it by the scroll amount
         // and the clip keeps rows inside the list area.
         var1.translate(0, -this.itemBar.position);
         if (this.selectIndex >= 0) {
            var1.setColor(-12502207);
            var1.fillRect(this.left + 1, var3 + this.selectIndex * this.itemHeight, this.width, this.itemHeight);
         }

         for(int var8 = 0; var8 < this.items.size(); ++var8) {
            Item var5;
            if ((var5 = (Item)this.items.get(var8)) != null) {
               int var6 = this.left + 2;
               int var10 = var3 + 3 + var8 * this.itemHeight;
               var4 = 0;
               if (var8 == this.selectIndex) {
                  // Only the selected row is shifted by the marquee offset.
                  var4 = this.endStr;
               }

               var5.drawStack(var1, var6 + this.iconWidth + var4, var10, 0);
               var1.drawRegion(Overlay.frameIcons[4], 0, 0, GameImage.widthOf(Overlay.frameIcons[4].image), GameImage.heightOf(Overlay.frameIcons[4].image), 0, var6, var10, 0);
               var5.draw(var1, var6, var10, this.iconWidth, true, true);
               if (var5.maxCount > 0) {
                  Font var11 = Font.normal;
                  // A row whose used count has reached its maximum uses the highlight font.
                  if (var5.usedCount >= var5.maxCount) {
                     var11 = Font.highlight;
                  }

                  var11.drawString(var1, var5.usedCount + "/" + var5.maxCount, var6 + this.iconWidth, var10 + this.iconWidth - Font.normal.getHeight(), 0);
               }

               if (this.selectIndex == var8) {
                  var1.drawImage(Overlay.headerIcon, var6, var10, 0);
               }
            }
         }

         // In mode 0 the detail pane uses the full frame height, not height2.
         this.paintItem(var1, this.selected, this.x, this.y, this.width2, this.height, true);
      } else if (this.mode == 1) {
         var2 = this.left + this.width / 2 - this.iconWidth / 2;
         var3 = this.top + 2;
         if (this.target != null) {
            this.target.drawStack(var1, var2 + this.iconWidth / 2, var3 + this.iconWidth, 2);
            this.target.draw(var1, var2, var3, this.iconWidth, true, true);
            var4 = var2;
            int var9 = var3 + this.iconWidth + 10;
            Overlay.drawIconLabel(var1, this.target.price + "", Font.highlight, Overlay.tileSprites, 1, 0, var4, var9, 0, 0, (int[])null);
         }

         var1.drawRegion(Overlay.frameIcons[4], 0, 0, GameImage.widthOf(Overlay.frameIcons[4].image), GameImage.heightOf(Overlay.frameIcons[4].image), 0, var2, var3, 0);
         var1.setColor(-11063742);
         var1.fillRect(this.left + 1, this.top + this.oddOffset - 2, this.width, 2);
         if (this.selectIndex == -1) {
            var1.drawImage(Overlay.headerIcon, var2, var3, 0);
         }

         this.paintItem(var1, this.target, this.x, this.y, this.width2, this.height2, false);
      }

      this.paintOverlays(var1, 0);
      GameCanvas.applyCamera(var1);
      if (GameCanvas.hasPointer) {
         MenuItem var12;
         if (this.objectList != null) {
            for(var3 = 0; var3 < this.objectList.size(); ++var3) {
               var12 = (MenuItem)this.objectList.get(var3);
               var12.render(var1, var12.posX, var12.posY);
            }
         }

         var12 = this.closeBtn;
         this.closeBtn.drawIcon(var1, var12.posX, var12.posY, 1);
      }

      super.renderOverlay(var1);
   }

   private void paintItem(ScaledGraphics var1, Item var2, int var3, int var4, int var5, int var6, boolean var7) {
      GameCanvas.applyCamera(var1);
      if (!var7) {
         var1.setColor(-11646386);
         var1.fillRect(var3, var4, var5, var6);
      } else {
         // Decorated panes are tiled from icon-sized blocks, height / iconWidth of them.
         Overlay.drawTab(var1, var3, var4, var5, var6, 1, this.height / this.iconWidth, this.iconWidth, true);
      }

      if (var2 != null) {
         var1.setClip(var3, var4, var5, var6);
         int var8 = 0;
         // Outside mode 1 a title line is drawn first, and the info rows start one tab height plus
         // 5 pixels lower.
         if (this.mode != 1) {
            var2.drawStack(var1, var3 + 2 + this.selectLeft, var4 + 2, 0);
            var8 = GameCanvas.tabHeight + 5;
         }

         int var9 = var4 + var8;
         var1.setClip(var3, var9, var5, var6 - var8);
         var1.translate(0, -this.scrollBar.position);

         for(int var12 = 0; var12 < var2.infoList.size(); ++var12) {
            MenuItem2 var11 = (MenuItem2)var2.infoList.get(var12);
            int var14 = var3;
            int var13;
            if (var11.mode == 1) {
               if (var11.align == 1) {
                  var14 = var3 + var5 - 1;
               } else if (var11.align == 2) {
                  var14 = var3 + var5 / 2;
               }

               var11.drawIconText(var1, var14, var9);
               var13 = GameCanvas.tabHeight;
               // Icon rows are at least one tab high and grow to fit a taller icon.
               if (var13 < var11.icon.frameHeight) {
                  var13 = var11.icon.frameHeight;
               }

               var9 += var13;
            } else {
               if (var11.align == 1) {
                  var14 = var3 + var5;
               } else {
                  var14 = var3 + 2;
               }

               var11.drawRow(var1, var14, var9, var5);
               var9 += GameCanvas.tabHeight;
            }
         }

         // Resets the translate and clip set for the info rows before later drawing.
         GameCanvas.applyCamera(var1);
      }

   }

   private void paintOverlays(ScaledGraphics var1, int var2) {
      for(int var3 = 0; var3 < this.objects.size(); ++var3) {
         SkillEffect4 var4;
         // Only effects whose delay has run out are drawn.
         if ((var4 = (SkillEffect4)this.objects.get(var3)).phase == 0) {
            var4.onDrawBegin(var1);
         }
      }

   }

   public final void onClick(int var1, int var2) {
      switch(var1) {
      case -1:
         // Close returns to the parent of the rank screen, not to the screen that opened this one.
         GameCanvas.rankScreen.parent.open(GameCanvas.rankScreen.parent);
         break;
      case 1:
         ObjectList var3 = this.buildCommands();
         GameCanvas.secondaryMenu.show(var3, 2, Images.select, true);
         break;
      case 2:
         // The server is sent the target's variant and the chosen item's variant.
         if (this.selected != null && this.target != null) {
            GameServerClient.getInstance().sendEnchantStone(this.target.variant, this.selected.variant);
         }
         break;
      case 3:
         // Unlike case 2 this reads target.variant without checking target; it is only offered
         // when a target existed at build time.
         if (this.selected != null) {
            GameServerClient.getInstance().sendEnchantStone(this.target.variant, this.selected.variant);
         }
      }

      super.onClick(var1, var2);
   }
}

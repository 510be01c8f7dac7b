/*
 * Shows an item detail popup: a scrollable list of items inside a frame with the chosen item's
 * info rows in a side panel (mode 0), or a single item with its value above a plain info panel
 * (mode 1). open computes the layout fields, builds the two DragTrackers and the command widgets,
 * then enters the screen. Each frame, update applies scroll momentum and advances the sideways and
 * vertical marquee offsets and the popup effects. updateWidgets and handleShortcut change
 * selectedIndex and call selectItem, and drawOverlay paints everything from the shared layout
 * fields. onPress sends the enchant request for the primary item and the selected one.
 */
package game8;

import com.team.sttt2.GameCanvas;

public final class ItemDetailScreen extends GameScreen3 {
   /**
    * Rows shown in the list; replaced by open and by resetTimer, and read by position through
    * selectedIndex.
    */
   private ItemList items = new ItemList("vecItem msg");
   /**
    * Item whose info rows fill the side panel: items[selectedIndex], or the primary item when the
    * index is -1.
    */
   private Item selectedItem;
   /**
    * Primary item drawn in the header; its instanceId is the first argument of the enchant
    * request.
    */
   private Item item;
   private int itemPanelX;
   private int itemPanelY;
   private int itemPanelWidth;
   private int itemPanelHeight;
   private int boxWidth;
   private int boxHeight;
   private int boxX;
   private int boxY;
   private int rowHeight;
   private int iconWidth;
   private int scrollOffset;
   private int headerHeight;
   /**
    * Ranges from -1 to items.size()-1, where -1 selects the header (primary item) rather than a
    * list row.
    */
   private int selectedIndex;
   /**
    * Layout mode: 0 draws the list plus a framed side panel, 1 draws the single item with a value
    * label; open sets it before computing layout.
    */
   public byte mode9;
   private boolean firstOpen = true;
   private String title9 = "";
   private UiWidget commands;
   private DragTracker itemScroll;
   private DragTracker popupScroll;
   private ItemList itemCommands = new ItemList("ItemListScr cmdList");
   private ItemList popups = new ItemList();
   private UiWidget listCommand;
   /**
    * Each offset, counter and expire triple drives one marquee: the offset drops by one per frame
    * once frameTimeMillis passes its expire time, the counter then counts held frames, and
    * resetTimers restarts the triple.
    */
   private int popupOffset;
   private int popupCounter;
   /**
    * hpOffset shifts what drawStars paints for the selected list row; attackOffset does the same
    * for the side panel header.
    */
   private int hpCounter;
   private int hpOffset;
   private int attackCounter;
   private int attackOffset;
   private long popupExpireAt;
   private long hpExpireAt;
   private long attackExpireAt;

   public ItemDetailScreen() {
      this.commands = new UiWidget(Strings.defaultLabel, -1, this);
   }

   /**
    * Clears GameScreen4.pointer first, then lets the base class perform the screen switch.
    */
   public final void enterFrom(GameScreen3 from) {
      GameScreen4.pointer.reset();
      super.enterFrom(from);
   }

   /**
    * Sets up the screen for item and list, then enters it; list may be null, in which case only
    * item is selectable, at index -1.
    */
   public final void open(GameScreen3 from, byte mode, Item item, String title, ItemList list) {
      this.mode9 = 0;
      this.item = item;
      this.items = list;
      this.title9 = title;
      if(this.mode9 == 1) {
         this.firstOpen = false;
      }

      // Base layout is a box centred on screen and moved 12 px down; the mode branches below
      // override it.
      this.rowHeight = 23;
      this.iconWidth = GameImage.getImageWidth(HudRenderer.images[4].image);
      this.scrollOffset = 0;
      this.headerHeight = 35;
      this.boxWidth = ListPopup.contentWidth + 15;
      this.boxHeight = ListPopup.contentHeight;
      this.boxX = GameCanvas.halfWidth - this.boxWidth / 2;
      this.boxY = GameCanvas.halfHeight - this.boxHeight / 2 + 12;
      // Mode 0 moves the list box left of centre and the panel right of it: with halfWidth 120 and
      // contentWidth 100, boxX is 22 and itemPanelX is 134.
      if(this.mode9 == 0) {
         this.itemPanelWidth = this.boxWidth = ListPopup.contentWidth;
         this.itemPanelHeight = this.boxHeight = ListPopup.contentHeight;
         this.boxX = GameCanvas.halfWidth - this.boxWidth + 2;
         this.itemPanelX = this.boxX + this.boxWidth + 12;
         this.itemPanelY = this.boxY = GameCanvas.halfHeight - this.boxHeight / 2 + 12;
      } else if(this.mode9 == 1) {
         this.headerHeight = 45;
         this.itemPanelWidth = this.boxWidth = ListPopup.contentWidth;
         this.boxHeight = ListPopup.contentHeight;
         this.itemPanelHeight = this.boxHeight - this.headerHeight;
         this.boxX = GameCanvas.halfWidth - this.boxWidth / 2;
         this.boxY = GameCanvas.halfHeight - this.boxHeight / 2 + 12;
         this.itemPanelX = this.boxX;
         this.itemPanelY = this.boxY + this.headerHeight;
      }

      this.layoutCommands();
      this.commands = new UiWidget(Strings.defaultLabel, -1, this);
      // Places the command widget at the box's top right corner using the scroll bar sprite's size
      // in touch or pointer mode; without a pointer it becomes the side soft key.
      int labelX = this.boxX + this.boxWidth + 5 - ListPopup.scrollBar.width;
      int labelY = this.boxY - 5 - ListPopup.scrollBar.height - 1;
      if(GameScreen2.touchMode || GameScreen2.hasPointer()) {
         this.commands.initSpriteLabel(labelX, labelY, Strings.defaultLabel, ListPopup.scrollBar, 2, 0);
      } else {
         this.sideButton = this.commands;
      }

      if(list != null) {
         this.selectedIndex = 0;
         this.selectedItem = (Item)list.get(this.selectedIndex);
         // Max list scroll is the rows' total height minus the visible part: 10 rows of 23 with
         // boxHeight 150 and header 35 give 115.
         int i2 = list.size() * this.rowHeight - this.boxHeight + this.headerHeight;
         this.itemScroll = new DragTracker(this.boxX, this.boxY + this.headerHeight, this.boxWidth, this.boxHeight - this.headerHeight, 0, 0, i2, true);
         // Info scroll starts below one header line (lineHeight + 5), the same shift paintItemList
         // applies; its max of 35 is then replaced by updateScroll.
         this.popupScroll = new DragTracker(this.itemPanelX, this.itemPanelY + GameScreen2.lineHeight + 5, this.itemPanelWidth, this.boxHeight - (GameScreen2.lineHeight + 5), 0, 0, 35, true);
         if(this.selectedItem != null) {
            this.updateScroll(this.selectedItem.infoHeight, this.itemPanelHeight, 1);
         }
      } else {
         // Without a list the primary item is the only selection, and the list tracker is sized as
         // if for a single row.
         this.selectedIndex = -1;
         this.selectedItem = item;
         int i2 = 1 * this.rowHeight - this.boxHeight + this.headerHeight;
         this.itemScroll = new DragTracker(this.boxX, this.boxY + this.headerHeight, this.boxWidth, this.itemPanelHeight, 0, 0, i2, true);
         this.popupScroll = new DragTracker(this.itemPanelX, this.itemPanelY + GameScreen2.lineHeight + 5, this.itemPanelWidth, this.boxHeight - (GameScreen2.lineHeight + 5), 0, 0, 35, true);
         if(this.selectedItem != null) {
            this.updateScroll(this.selectedItem.infoHeight, this.itemPanelHeight, 0);
         }
      }

      this.enterFrom(from);
   }

   /**
    * Sets the info scroll range and rewinds it to the top: infoHeight 200, lineHeight 15, row 1
    * and height 150 give a max of 70.
    */
   private void updateScroll(int infoHeight, int height, int row) {
      if(this.popupScroll != null) {
         int maxPosition = infoHeight + row * GameScreen2.lineHeight + 5 - height;
         this.popupScroll.setMaxPosition(maxPosition);
         DragTracker scroll;
         (scroll = this.popupScroll).position = 0;
      }
   }

   /**
    * Adds an effect on the selected row, then reloads the matching items for the primary item and
    * reselects; if nothing was reloaded the command widget is activated instead.
    */
   public final void resetTimer() {
      int handled = 0;
      if(this.selectedItem != null) {
         int scrollPos = 0;
         if(this.itemScroll != null) {
            scrollPos = this.itemScroll.lastPosition;
         }

         // Screen centre of the selected row's icon, with the list scroll subtracted, where the
         // effect of type 155 and size 2 is spawned for paintPopups to draw.
         int rawX = this.boxX + 2 + this.iconWidth / 2;
         int rawY = this.boxY + this.headerHeight + 3 + this.selectedIndex * this.rowHeight + this.iconWidth / 2 - scrollPos;
         int unusedA = 0;
         int unusedB = 0;
         int effectY = rawY;
         int effectX = rawX;
         int effectSize = 2;
         int effectType = 155;
         ItemDetailScreen self = this;
         SkillEffect2 effect = new SkillEffect2(155, 2, effectX, effectY, 0, 0);
         self.popups.add(effect);
      }

      if(this.item != null) {
         // The old count decides whether the list tracker is rebuilt or only gets a new max.
         int oldCount = this.items.size();
         // Looks up the current copy of the primary item by kind and template; if none is found,
         // the held item supplies the matching list.
         Item found = GameScreen4.findItem(this.item.kind, this.item.templateId);
         new ItemList();
         Object placeholder = null;
         ItemList list;
         if(found != null) {
            list = found.getMatchingItems();
         } else {
            list = this.item.getMatchingItems();
         }

         // An empty match list leaves the screen as it is and falls through to activating the
         // command widget.
         if(list.size() > 0) {
            this.item = found;
            this.items = list;
            this.selectedItem = (Item)this.items.get(this.selectedIndex);
            // Same max-scroll formula as in open, recomputed for the new row count.
            int newHeight = this.items.size() * this.rowHeight - this.boxHeight + this.headerHeight;
            if(oldCount != this.items.size()) {
               this.itemScroll = new DragTracker(this.boxX, this.boxY + this.headerHeight, this.boxWidth, this.boxHeight - this.headerHeight, 0, 0, newHeight, true);
            } else if(this.itemScroll != null) {
               this.itemScroll.setMaxPosition(newHeight);
            }

            this.selectItem(true);
            this.layoutCommands();
            handled = 1;
         }
      }

      if(handled == 0) {
         this.commands.activate();
      }

   }

   /**
    * Makes selectedIndex current: resets all marquees, scrolls the list so the row is visible,
    * picks selectedItem and resizes the info scroll.
    */
   private void selectItem(boolean byKey) {
      ItemDetailScreen self = this;
      if(this.popupScroll != null) {
         self.popupScroll.lastPosition = 0;
      }

      self.resetTimers(0);
      // Row is visible when it lies between scroll and scroll plus box height minus one row:
      // header 35, row 23, box 150, scroll 0 shows index 4 (127 <= 127) but index 5 (150) scrolls
      // to 115.
      int selectY = self.headerHeight + self.selectedIndex * self.rowHeight;
      int outOfView;
      if(selectY <= self.boxHeight + self.itemScroll.lastPosition - self.rowHeight && selectY - self.headerHeight >= self.itemScroll.lastPosition) {
         outOfView = 0;
      } else {
         outOfView = 1;
      }

      if(outOfView != 0) {
         self.itemScroll.setPosition(self.selectedIndex * self.rowHeight);
      }

      // Index -1 picks the primary item; if that is null, the previous selectedItem stays.
      if(self.selectedIndex < 0) {
         if(self.item != null) {
            self.selectedItem = self.item;
         }
      } else {
         self.selectedItem = (Item)self.items.get(self.selectedIndex);
      }

      if(self.selectedItem != null) {
         int flag = 0;
         // firstOpen adds one line of room to the info scroll range through updateScroll's row
         // argument.
         if(self.firstOpen) {
            flag = 1;
         }

         self.updateScroll(self.selectedItem.infoHeight, self.itemPanelHeight, flag);
      }
   }

   /**
    * Returns the action buttons for the mode, and only when a primary item exists: mode 0 adds one
    * button for command 2, mode 1 one for command 3.
    */
   private ItemList buildCommands() {
      ItemList list = new ItemList();
      switch(this.mode9) {
      case 0:
         UiWidget button = new UiWidget(Strings.primaryLabel, 2, this);
         if(this.item != null) {
            list.add(button);
         }
         break;
      case 1:
         button = new UiWidget(Strings.secondaryLabel, 3, this);
         if(this.item != null) {
            list.add(button);
         }
      }

      return list;
   }

   /**
    * Rebuilds the command widgets and assigns them to touch placement or soft-key slots; called by
    * open and after resetTimer installs a new list.
    */
   private void layoutCommands() {
      this.commands = new UiWidget(Strings.defaultLabel, -1, this);
      int labelX = this.boxX + this.boxWidth + 5 - ListPopup.scrollBar.width;
      int labelY = this.boxY - 5 - ListPopup.scrollBar.height - 1;
      if(GameScreen2.touchMode || GameScreen2.hasPointer()) {
         this.commands.initSpriteLabel(labelX, labelY, Strings.defaultLabel, ListPopup.scrollBar, 2, 0);
      } else {
         this.sideButton = this.commands;
      }

      // Soft-key slots are cleared before reassignment so buttons from an earlier layout do not
      // stay bound.
      this.topButton = null;
      this.bottomButton = null;
      this.itemCommands.clear();
      this.itemCommands = this.buildCommands();
      // More than two commands are collapsed behind a single menu button
      if(this.itemCommands.size() > 2) {
         this.listCommand = new UiWidget(Strings.moreLabel, 1, this);
         if(GameScreen2.touchMode) {
            this.listCommand = ListPopup.placeButton(this.boxX - 5, this.boxY + 5, this.boxWidth + 10, this.boxHeight, -2, this.listCommand, 1, 2, 1);
            this.itemCommands.add(this.listCommand);
         } else {
            this.bottomButton = this.listCommand;
         }

      } else {
         // Touch mode stacks buttons with placeButton, the first at offset 0 and later ones at 2;
         // key mode maps indices 0, 1 and 2 to the top, bottom and side keys.
         for(int idx = 0; idx < this.itemCommands.size(); ++idx) {
            UiWidget button = (UiWidget)this.itemCommands.get(idx);
            int rowOffset = 0;
            if(idx > 0) {
               rowOffset = 2;
            }

            if(GameScreen2.touchMode) {
               ListPopup.placeButton(this.boxX - 5, this.boxY + 5, this.boxWidth + 10, this.boxHeight, -2, button, rowOffset, 2, this.itemCommands.size());
            } else {
               if(idx == 0) {
                  this.topButton = button;
               }

               if(idx == 1) {
                  this.bottomButton = button;
               }

               if(idx == 2) {
                  this.sideButton = button;
               }
            }
         }

      }
   }

   /**
    * Runs per frame: the UI manager, the base update, momentum on both trackers, three marquees
    * for the selected item, then effect advance.
    */
   public final void update() {
      GameScreen2.uiManager.update();
      super.update();
      this.itemScroll.applyMomentum();
      this.popupScroll.applyMomentum();
      if(this.selectedItem != null) {
         Item selected = this.selectedItem;
         ItemDetailScreen self = this;
         int needed;
         // Sideways marquee when the stars plus subtitle outgrow the row: needed 120 against 100
         // free gives excess 20, so after 2 s the offset walks to -20, holds 41 frames, then
         // restarts.
         if((needed = (selected.starCount << 3) + HudRenderer.getFont(selected.imageId, 1).stringWidth(selected.subtitle) + 5) > self.boxWidth - self.iconWidth) {
            int excess = needed - (self.boxWidth - self.iconWidth);
            if(MathUtil.abs(self.hpOffset) < excess) {
               if(self.hpExpireAt - GameScreen2.frameTimeMillis < 0L) {
                  --self.hpOffset;
               }
            } else {
               ++self.hpCounter;
               if(self.hpCounter > 40) {
                  self.resetTimers(2);
               }
            }
         }

         Item selected2 = this.selectedItem;
         ItemDetailScreen self2 = this;
         int needed2;
         // Same marquee for the side panel header, measured against the full panel width.
         if((needed2 = (selected2.starCount << 3) + HudRenderer.getFont(selected2.imageId, 1).stringWidth(selected2.subtitle) + 5) > self2.itemPanelWidth) {
            int excess2 = needed2 - self2.itemPanelWidth;
            if(MathUtil.abs(self2.attackOffset) < excess2) {
               if(self2.attackExpireAt - GameScreen2.frameTimeMillis < 0L) {
                  --self2.attackOffset;
               }
            } else {
               ++self2.attackCounter;
               if(self2.attackCounter > 40) {
                  self2.resetTimers(3);
               }
            }
         }

         // Vertical ticker over the info height: beyond 25 px it scrolls up by the excess, holds
         // for 50 frames, then restarts.
         int infoHeight = this.selectedItem.infoHeight;
         int threshold = 25;
         int heightNeeded = infoHeight;
         ItemDetailScreen self3 = this;
         if(heightNeeded > 25) {
            if(MathUtil.abs(self3.popupOffset) < heightNeeded - 25) {
               if(self3.popupExpireAt - GameScreen2.frameTimeMillis < 0L) {
                  --self3.popupOffset;
               }
            } else {
               ++self3.popupCounter;
               if(self3.popupCounter > 50) {
                  self3.resetTimers(1);
               }
            }
         }
      }

      ItemDetailScreen self = this;

      // Each effect advances once; those whose active flag is then set are removed, and idx steps
      // back so the entry after the removed one is not skipped.
      for(int idx = 0; idx < self.popups.size(); ++idx) {
         EffectSkill effect;
         (effect = (EffectSkill)self.popups.get(idx)).advance();
         if(effect.active) {
            self.popups.remove(effect);
            --idx;
         }
      }

   }

   /**
    * Keys 1 and 3 move the selection up and down; up stops at -1 (the header) and down at the last
    * row, and each key is consumed so it acts once.
    */
   public final void handleShortcut() {
      super.handleShortcut();
      boolean moved = false;
      if(this.items != null) {
         if(GameScreen2.isKeyPressed(1)) {
            --this.selectedIndex;
            if(this.selectedIndex < -1) {
               this.selectedIndex = -1;
            }

            moved = true;
            GameScreen2.consumeKey(1);
         } else if(GameScreen2.isKeyPressed(3)) {
            ++this.selectedIndex;
            if(this.selectedIndex > this.items.size() - 1) {
               this.selectedIndex = this.items.size() - 1;
            }

            moved = true;
            GameScreen2.consumeKey(3);
         }
      }

      if(moved) {
         this.selectItem(true);
      }

   }

   public final void updateWidgets() {
      super.updateWidgets();
      if(this.items != null) {
         // A touch anywhere in the list column, over the full screen height, feeds the list
         // tracker.
         if(GameScreen2.isTouchInRect(this.boxX, 0, this.boxWidth, GameCanvas.screenHeight, 0)) {
            this.itemScroll.updateHorizontal();
         }

         if(GameScreen2.isDragInRect(this.boxX, this.boxY + this.headerHeight, this.boxWidth, this.boxHeight - this.headerHeight, 0)) {
            // Row under the touch point, taking the list scroll into account
            int index = (GameScreen2.touchCoords[0] - this.boxY - this.headerHeight + this.itemScroll.lastPosition) / this.rowHeight;
            int count = this.items.size();
            // Touches past the last row are ignored: boxY 50, header 35, scroll 0 and a touch
            // coordinate of 120 give row 1.
            if(index >= 0 && index < count) {
               if(index != this.selectedIndex) {
                  this.selectedIndex = index;
               }

               this.selectItem(false);
            }
         }
      }

      // A touch in the panel column feeds the info tracker the same way.
      if(GameScreen2.isTouchInRect(this.itemPanelX, 0, this.itemPanelWidth, GameCanvas.screenHeight, 0)) {
         this.popupScroll.updateHorizontal();
      }

      // A drag over the header strip selects the primary item at index -1.
      if(GameScreen2.isDragInRect(this.boxX, this.boxY, this.boxWidth, this.headerHeight, 0)) {
         this.selectedIndex = -1;
         this.selectItem(false);
      }

      if(this.itemCommands != null) {
         for(int idx = 0; idx < this.itemCommands.size(); ++idx) {
            UiWidget button;
            (button = (UiWidget)this.itemCommands.get(idx)).updateClick();
         }
      }

      this.commands.updateClick();
   }

   /**
    * Kinds 1, 2 and 3 restart only the vertical, list-row or panel-header marquee; any other value
    * restarts all three; each waits 2000 ms before moving.
    */
   private void resetTimers(int kind) {
      if(kind == 3) {
         this.attackOffset = 0;
         this.attackCounter = 0;
         this.attackExpireAt = GameScreen2.frameTimeMillis + 2000L;
      } else if(kind == 1) {
         this.popupOffset = 0;
         this.popupCounter = 0;
         this.popupExpireAt = GameScreen2.frameTimeMillis + 2000L;
      } else if(kind == 2) {
         this.hpOffset = 0;
         this.hpCounter = 0;
         this.hpExpireAt = GameScreen2.frameTimeMillis + 2000L;
      } else {
         this.popupOffset = 0;
         this.hpOffset = 0;
         this.attackOffset = 0;
         this.popupCounter = 0;
         this.hpCounter = 0;
         this.attackCounter = 0;
         long expire = GameScreen2.frameTimeMillis + 2000L;
         this.popupExpireAt = expire;
         this.hpExpireAt = expire;
         this.attackExpireAt = expire;
      }

   }

   /**
    * Paints the frame, title bar and command widget, then the mode's content, the effects and, in
    * touch mode, the buttons, before the base overlay.
    */
   public final void drawOverlay(ScaledGraphics g) {
      GameScreen2.uiManager.drawOverlay(g);
      HudRenderer.drawSpecialFrame(g, this.boxX, this.boxY, this.boxWidth, this.boxHeight, 0, 5, 25, true);
      HudRenderer.drawTextBar(g, this.boxX - 5, this.boxY - 5, this.boxWidth + 10, this.title9, 0);
      this.commands.drawSprite(g, this.commands.posX, this.commands.posY, 1);
      if(this.mode9 == 0) {
         ScaledGraphics gr = g;
         ItemDetailScreen self = this;
         int panelX = self.boxX + self.boxWidth / 2 - self.iconWidth / 2;
         int panelY = self.boxY + 2;
         if(self.item != null) {
            // The primary item is centred at the top of the box, with stars under its icon.
            self.item.drawStars(gr, panelX + self.iconWidth / 2, panelY + self.iconWidth, 2);
            self.item.drawItem(gr, panelX, panelY, self.iconWidth, true, true);
         }

         gr.drawRegion(HudRenderer.images[4], 0, 0, GameImage.getImageWidth(HudRenderer.images[4].image), GameImage.getImageHeight(HudRenderer.images[4].image), 0, panelX, panelY, 0);
         gr.setColor(-11063742);
         gr.fillRect(self.boxX + 1, self.boxY + self.headerHeight - 2, self.boxWidth - 2, 2);
         if(self.selectedIndex == -1) {
            gr.drawImage(HudRenderer.iconImage, panelX, panelY, 0);
         }

         // List rows are clipped below the header and shifted up by the list scroll, so row
         // positions stay in content coordinates.
         int clipY = self.boxY + self.headerHeight;
         gr.setClipRect(self.boxX, clipY, self.boxWidth, self.boxHeight - self.headerHeight);
         gr.translate(0, -self.itemScroll.lastPosition);
         if(self.selectedIndex >= 0) {
            gr.setColor(-12502207);
            gr.fillRect(self.boxX + 1, clipY + self.selectedIndex * self.rowHeight, self.boxWidth, self.rowHeight);
         }

         for(int idx = 0; idx < self.items.size(); ++idx) {
            Item entry;
            if((entry = (Item)self.items.get(idx)) != null) {
               int iconX = self.boxX + 2;
               int iconY = clipY + 3 + idx * self.rowHeight;
               int hover = 0;
               if(idx == self.selectedIndex) {
                  hover = self.hpOffset;
               }

               entry.drawStars(gr, iconX + self.iconWidth + hover, iconY, 0);
               gr.drawRegion(HudRenderer.images[4], 0, 0, GameImage.getImageWidth(HudRenderer.images[4].image), GameImage.getImageHeight(HudRenderer.images[4].image), 0, iconX, iconY, 0);
               entry.drawItem(gr, iconX, iconY, self.iconWidth, true, true);
               // Charged items show "charges/max", in the full font once charges reach the max.
               if(entry.maxCharges > 0) {
                  Font font = Font.normalFont;
                  if(entry.charges >= entry.maxCharges) {
                     font = Font.fullFont;
                  }

                  font.drawText(gr, (new StringBuffer(String.valueOf(entry.charges))).append("/").append(entry.maxCharges).toString(), iconX + self.iconWidth, iconY + self.iconWidth - Font.normalFont.getHeight(), 0);
               }

               if(self.selectedIndex == idx) {
                  gr.drawImage(HudRenderer.iconImage, iconX, iconY, 0);
               }
            }
         }

         // Mode 0 frames the panel at full box height; mode 1 below fills it plain and uses the
         // shorter panel height.
         self.paintItemList(gr, self.selectedItem, self.itemPanelX, self.itemPanelY, self.itemPanelWidth, self.boxHeight, true);
      } else if(this.mode9 == 1) {
         ScaledGraphics gr = g;
         ItemDetailScreen self = this;
         int panelX = self.boxX + self.boxWidth / 2 - self.iconWidth / 2;
         int panelY = self.boxY + 2;
         if(self.item != null) {
            self.item.drawStars(gr, panelX + self.iconWidth / 2, panelY + self.iconWidth, 2);
            self.item.drawItem(gr, panelX, panelY, self.iconWidth, true, true);
            int labelX = panelX;
            int labelY = panelY + self.iconWidth + 10;
            // Mode 1 shows the item's value as a label under its icon.
            HudRenderer.drawLabelWithIcon(gr, (new StringBuffer()).append(self.item.value).toString(), Font.fullFont, HudRenderer.sliderTrack, 1, 0, labelX, labelY, 0, 0, (GameImage)null);
         }

         gr.drawRegion(HudRenderer.images[4], 0, 0, GameImage.getImageWidth(HudRenderer.images[4].image), GameImage.getImageHeight(HudRenderer.images[4].image), 0, panelX, panelY, 0);
         gr.setColor(-11063742);
         gr.fillRect(self.boxX + 1, self.boxY + self.headerHeight - 2, self.boxWidth, 2);
         if(self.selectedIndex == -1) {
            gr.drawImage(HudRenderer.iconImage, panelX, panelY, 0);
         }

         self.paintItemList(gr, self.item, self.itemPanelX, self.itemPanelY, self.itemPanelWidth, self.itemPanelHeight, false);
      }

      // Effects are drawn after the content so they appear over the list.
      this.paintPopups(g, 0);
      GameScreen2.drawOverlay(g);
      // In touch mode the action buttons and the command widget are drawn on top of everything.
      if(GameScreen2.touchMode) {
         if(this.itemCommands != null) {
            for(int idx = 0; idx < this.itemCommands.size(); ++idx) {
               UiWidget button;
               (button = (UiWidget)this.itemCommands.get(idx)).drawSprite(g, button.posX, button.posY);
            }
         }

         this.commands.drawSprite(g, this.commands.posX, this.commands.posY, 1);
      }

      super.drawOverlay(g);
   }

   /**
    * Draws item's info rows in a panel, framed or filled, clipped to it and scrolled by
    * popupScroll.
    */
   private void paintItemList(ScaledGraphics g, Item item, int x, int y, int w, int h, boolean framed) {
      GameScreen2.drawOverlay(g);
      if(!framed) {
         int hh = h;
         int ww = w;
         int yy = y;
         int xx = x;
         ScaledGraphics gr = g;
         g.setColor(-11646386);
         gr.fillRect(xx, yy, ww, hh);
      } else {
         HudRenderer.drawSpecialFrame(g, x, y, w, h, 1, this.boxHeight / this.iconWidth, this.iconWidth, true);
      }

      if(item != null) {
         g.setClipRect(x, y, w, h);
         int headerShift = 0;
         // Outside mode 1 a header line with the stars is drawn and shifts the rows down by
         // lineHeight + 5, the offset popupScroll assumes.
         if(this.mode9 != 1) {
            item.drawStars(g, x + 2 + this.attackOffset, y + 2, 0);
            headerShift = GameScreen2.lineHeight + 5;
         }

         int listY = y + headerShift;
         g.setClipRect(x, listY, w, h - headerShift);
         g.translate(0, -this.popupScroll.lastPosition);

         for(int idx = 0; idx < item.infoList.size(); ++idx) {
            ListItem row = (ListItem)item.infoList.get(idx);
            int colX = x;
            // Icon rows align by style (1 right edge, 2 centre, otherwise left) and advance by the
            // larger of lineHeight and the icon height; text rows advance by lineHeight.
            if(row.kind == 1) {
               if(row.style == 1) {
                  colX = x + w - 1;
               } else if(row.style == 2) {
                  colX = x + w / 2;
               }

               row.drawIconAt(g, colX, listY);
               int rowH;
               if((rowH = GameScreen2.lineHeight) < row.icon.height) {
                  rowH = row.icon.height;
               }

               listY += rowH;
            } else {
               int rowX;
               if(row.style == 1) {
                  rowX = x + w;
               } else {
                  rowX = x + 2;
               }

               row.drawRow(g, rowX, listY, w);
               listY += GameScreen2.lineHeight;
            }
         }

         GameScreen2.drawOverlay(g);
      }
   }

   /**
    * Draws only the effects whose accumulated value is 0.
    */
   private void paintPopups(ScaledGraphics g, int layer) {
      for(int idx = 0; idx < this.popups.size(); ++idx) {
         EffectSkill effect;
         if((effect = (EffectSkill)this.popups.get(idx)).accumulated == 0) {
            effect.drawOverlay(g);
         }
      }

   }

   /**
    * Command -1 re-enters the current screen, 1 opens the built commands as a menu, and 2 and 3
    * send the enchant request for the primary and selected items.
    */
   public final void onPress(int command, int extra) {
      switch(command) {
      case -1:
         GameScreen2.screenManager.currentScreen.enterFrom(GameScreen2.screenManager.currentScreen);
         break;
      case 1:
         ItemList list = this.buildCommands();
         GameScreen2.menuManager.open(list, (byte)2, Strings.popupTitle, true);
         break;
      case 2:
         if(this.selectedItem != null && this.item != null) {
            NetCommands.getInstance().sendEnchantStone(this.item.instanceId, this.selectedItem.instanceId);
         }
         break;
      case 3:
         if(this.selectedItem != null) {
            NetCommands.getInstance().sendEnchantStone(this.item.instanceId, this.selectedItem.instanceId);
         }
      }

      super.onPress(command, extra);
   }
}

/*
 * Shows a modal screen over the world view that lists the items sharing a slot with a target item,
 * with a detail pane for the current choice, and sends an enchant-stone request to the game
 * server. The five-argument open lays out the list frame and the detail pane from the mode, builds
 * both scroll bars and the command buttons, then shows the screen. Input, tap and timer callbacks
 * then move selectIndex, where -1 stands for the target drawn in the header band. refresh keeps
 * selected, the list scroll and the detail scroll in step with selectIndex. resetTimer reloads the
 * slot list from the world's current copy of the target, or closes the screen when there is
 * nothing to reload, and updateTimer drives marquee scrolling of long texts and ages the visual
 * effects.
 */
package game5;

import com.team.sttt.game.GameLoopCanvas;

public final class GemInlayScreen extends MainScreen {
   /**
    * Layout selector: 0 puts the list and the detail pane side by side, 1 stacks the detail pane
    * under a taller header.
    */
   public byte mode;
   /**
    * Item shown in the detail pane; equals the target when selectIndex is -1.
    */
   private Item selected;
   private Item target;
   private int x;
   private int y;
   private int detailWidth;
   private int detailHeight;
   private int width;
   private int height;
   private int left;
   private int top;
   private int itemHeight;
   private int iconWidth;
   /**
    * Scroll bar of the item list; its position is subtracted from row y coordinates when drawing
    * and added back when mapping taps to rows.
    */
   private int offset;
   private int headerHeight;
   /**
    * Row index into items, or -1 when the header target is chosen.
    */
   private int selectIndex;
   private ScrollBar itemBar;
   /**
    * Scroll bar of the detail pane, reset to the top each time the selection changes.
    */
   private ScrollBar scrollBar;
   private ObjectList items;
   private ObjectList commands;
   private ObjectList effects;
   private String title;
   private MenuItem closeBtn;
   private MenuItem menuBtn;
   private boolean showTitle;
   private int titleScroll;
   private int textPause;
   private int titlePause;
   private int rowPause;
   /**
    * The three scroll/pause/start-time groups are independent marquees for the selected list row,
    * the detail title and the info text; each is reset through resetTimers with its own code.
    */
   private int rowScroll;
   private int textScroll;
   private long textStartTime;
   private long rowStartTime;
   private long titleStartTime;

   /**
    * Sets placeholder lists and a close button; the five-argument open replaces the lists, title
    * and button before the screen is shown.
    */
   public GemInlayScreen() {
      this.items = new ObjectList("vecItem msg");
      this.showTitle = true;
      this.title = "";
      this.commands = new ObjectList("ItemListScr cmdList");
      this.effects = new ObjectList();
      this.closeBtn = new MenuItem(Images.close, -1, this);
   }

   /**
    * Resets the player's animation before the base class shows the screen; the five-argument open
    * ends by calling this.
    */
   public final void open(MainScreen screen) {
      WorldScreen.player.resetAnim();
      super.open(screen);
   }

   /**
    * Fields must be laid out before layoutCommands and the ScrollBar constructors run, because
    * both read left, top, width and height.
    */
   public final void open(MainScreen screen, byte requestedMode, Item targetItem, String caption, ObjectList itemList) {
	   this.mode=0;
      this.target = targetItem;
      this.items = itemList;
      this.title = caption;
      if (this.mode == 1) {
         this.showTitle = false;
      }

      this.itemHeight = 23;
      this.iconWidth = GameImage.widthOf(Overlay.frameIcons[4].image);
      this.offset = 0;
      // headerHeight is the height of the header band holding the target icon; the item list starts
      // this many pixels below top.
      this.headerHeight = 35;
      this.width = ChoiceMenu.frameWidth + 15;
      this.height = ChoiceMenu.frameHeight;
      // Default placement centres the frame horizontally and drops it 12 pixels below vertical
      // centre; the mode branches below overwrite it.
      this.left = GameLoopCanvas.halfWidth - this.width / 2;
      this.top = GameLoopCanvas.halfHeight - this.height / 2 + 12;
      if (this.mode == 0) {
         this.detailWidth = this.width = ChoiceMenu.frameWidth;
         this.detailHeight = this.height = ChoiceMenu.frameHeight;
         // Mode 0 places the list frame so it ends 2 pixels right of screen centre and the detail
         // pane starts 12 pixels past its right edge; with halfWidth 120 and a frame width of 100,
         // left is 22 and x is 134.
         this.left = GameLoopCanvas.halfWidth - this.width + 2;
         this.x = this.left + this.width + 12;
         this.y = this.top = GameLoopCanvas.halfHeight - this.height / 2 + 12;
      } else if (this.mode == 1) {
         // Mode 1 uses a taller header and puts the detail pane directly under it, so the pane's
         // height is the frame height less the header.
         this.headerHeight = 45;
         this.detailWidth = this.width = ChoiceMenu.frameWidth;
         this.height = ChoiceMenu.frameHeight;
         this.detailHeight = this.height - this.headerHeight;
         this.left = GameLoopCanvas.halfWidth - this.width / 2;
         this.top = GameLoopCanvas.halfHeight - this.height / 2 + 12;
         this.x = this.left;
         this.y = this.top + this.headerHeight;
      }

      this.layoutCommands();
      this.closeBtn = new MenuItem(Images.close, -1, this);
      int closeX = this.left + this.width + 5 - ChoiceMenu.anchor.frameWidth;
      int closeY = this.top - 5 - ChoiceMenu.anchor.frameHeight - 1;
      // Without a pointer or keyboard the close action goes to the right soft key; otherwise it is
      // positioned as an icon just above the frame's top-right corner.
      if (!GameCanvas.hasPointer && !GameCanvas.hasKeyboard()) {
         this.rightWidget = this.closeBtn;
      } else {
         this.closeBtn.initIconLabelItem(closeX, closeY, Images.close, ChoiceMenu.anchor, 2, 0);
      }

      int maxScroll;
      if (itemList != null) {
         this.selectIndex = 0;
         this.selected = (Item)itemList.get(this.selectIndex);
         // Scroll range is the total row height minus the visible list height; 10 rows in a
         // 200-pixel frame give 230 - 200 + 35 = 65.
         maxScroll = itemList.size() * this.itemHeight - this.height + this.headerHeight;
         this.itemBar = new ScrollBar(this.left, this.top + this.headerHeight, this.width, this.height - this.headerHeight, 0, 0, maxScroll, true);
         // The detail bar starts with a limit of 35, which scrollTitle then replaces with one
         // derived from the selected item's info height.
         this.scrollBar = new ScrollBar(this.x, this.y + GameCanvas.tabHeight + 5, this.detailWidth, this.height - (GameCanvas.tabHeight + 5), 0, 0, 35, true);
         if (this.selected != null) {
            // Passes 1 to count the title tab row in the detail scroll range; the no-list branch
            // below passes 0.
            this.scrollTitle(this.selected.infoListHeight, this.detailHeight, 1);
         }
      } else {
         // With no list the header target is the only choice, so selectIndex is -1.
         this.selectIndex = -1;
         this.selected = targetItem;
         // Scroll range is computed as for a single row, which is negative for any frame taller
         // than itemHeight + headerHeight.
         maxScroll = 1 * this.itemHeight - this.height + this.headerHeight;
         this.itemBar = new ScrollBar(this.left, this.top + this.headerHeight, this.width, this.detailHeight, 0, 0, maxScroll, true);
         this.scrollBar = new ScrollBar(this.x, this.y + GameCanvas.tabHeight + 5, this.detailWidth, this.height - (GameCanvas.tabHeight + 5), 0, 0, 35, true);
         if (this.selected != null) {
            this.scrollTitle(this.selected.infoListHeight, this.detailHeight, 0);
         }
      }

      this.open(screen);
   }

   /**
    * Sets the detail pane's scroll limit to the content height, plus one tab row when withTab is 1,
    * plus 5, minus the visible height; speed is zeroed so no leftover fling continues.
    */
   private void scrollTitle(int contentHeight, int visibleHeight, int withTab) {
      if (this.scrollBar != null) {
         int maxScroll = contentHeight + withTab * GameCanvas.tabHeight + 5 - visibleHeight;
         this.scrollBar.setMaxValue(maxScroll);
         this.scrollBar.value = 0;
      }

   }

   /**
    * Plays an effect on the current row, then rebuilds items from the slot list of the world's
    * copy of the target; if that list is empty the close button is triggered, which closes the
    * screen.
    */
   public final void resetTimer() {
      boolean reloaded = false;
      if (this.selected != null) {
         int scrollPos = 0;
         if (this.itemBar != null) {
            scrollPos = this.itemBar.position;
         }

         int effectX = this.left + 2 + this.iconWidth / 2;
         // Effect centre is the middle of the chosen row's icon, shifted up by the list scroll so
         // it lands where the row is drawn.
         int effectY = this.top + this.headerHeight + 3 + this.selectIndex * this.itemHeight + this.iconWidth / 2 - scrollPos;
         this.effects.add(new VisualEffect(155, 2, effectX, effectY, 0, 0));
      }

      if (this.target != null) {
         int oldCount = this.items.size();
         // Looks up the world's current copy of the target by type and id so the reloaded list
         // reflects its present state; when none is found the old target's slot list is used.
         Item latest = WorldScreen.findItem(this.target.type, this.target.itemId);
         ObjectList slotItems = new ObjectList();
         if (latest != null) {
            slotItems = latest.getSameSlotItems();
         } else {
            slotItems = this.target.getSameSlotItems();
         }

         if (slotItems.size() > 0) {
            reloaded = true;
            this.target = latest;
            this.items = slotItems;
            // selectIndex is reused, moved onto the last row when the new list is shorter.
            if (this.selectIndex >= this.items.size()) {
               this.selectIndex = this.items.size() - 1;
            }
            this.selected = (Item)this.items.get(this.selectIndex);
            int maxScroll = this.items.size() * this.itemHeight - this.height + this.headerHeight;
            // A changed row count gets a fresh list scroll bar back at the top; an unchanged count
            // keeps the user's scroll position and only updates the limit.
            if (oldCount != this.items.size()) {
               this.itemBar = new ScrollBar(this.left, this.top + this.headerHeight, this.width, this.height - this.headerHeight, 0, 0, maxScroll, true);
            } else if (this.itemBar != null) {
               this.itemBar.setMaxValue(maxScroll);
            }

            this.refresh(true);
            this.layoutCommands();
         }
      }

      if (!reloaded) {
         this.closeBtn.onClick();
      }

   }

   /**
    * Runs after every change of selectIndex: resets the marquees, scrolls the list so the chosen
    * row is visible, picks selected and resizes the detail scroll range.
    */
   private void refresh(boolean var1) {
      if (this.scrollBar != null) {
         this.scrollBar.position = 0;
      }

      this.resetTimers(0);
      int rowTop = this.headerHeight + this.selectIndex * this.itemHeight;
      // The row is out of view when its top lies below the last fully visible row slot or above
      // the scroll position; with height 200, scroll 0 and index 8, rowTop 219 exceeds 177, so the
      // list scrolls to 184.
      boolean outOfView = rowTop > this.height + this.itemBar.position - this.itemHeight || rowTop - this.headerHeight < this.itemBar.position;
      if (outOfView) {
         this.itemBar.setValue(this.selectIndex * this.itemHeight);
      }

      // Index -1 shows the target; a null target leaves the previous selection in place.
      if (this.selectIndex < 0) {
         if (this.target != null) {
            this.selected = this.target;
         }
      } else {
         this.selected = (Item)this.items.get(this.selectIndex);
      }

      if (this.selected != null) {
         int withTab = 0;
         // The title tab row is counted in the scroll range only when the title is shown.
         if (this.showTitle) {
            withTab = 1;
         }

         this.scrollTitle(this.selected.infoListHeight, this.detailHeight, withTab);
      }

   }

   /**
    * Builds a new button list on each call, holding one action button when a target exists; mode 1
    * falls through to the shared return.
    */
   private ObjectList buildCommands() {
      ObjectList list = new ObjectList();
      switch(this.mode) {
      case 1:
         MenuItem splitButton = new MenuItem(Images.split, 3, this);
         if (this.target != null) {
            list.add(splitButton);
         }
      default:
         return list;
      case 0:
         MenuItem gemSetButton = new MenuItem(Images.gemSet, 2, this);
         if (this.target != null) {
            list.add(gemSetButton);
         }

         return list;
      }
   }

   /**
    * Rebuilds the close button and the command buttons; soft-key and bottom widgets are cleared
    * first so buttons from an earlier layout do not linger.
    */
   private void layoutCommands() {
      this.closeBtn = new MenuItem(Images.close, -1, this);
      int closeX = this.left + this.width + 5 - ChoiceMenu.anchor.frameWidth;
      int closeY = this.top - 5 - ChoiceMenu.anchor.frameHeight - 1;
      if (!GameCanvas.hasPointer && !GameCanvas.hasKeyboard()) {
         this.rightWidget = this.closeBtn;
      } else {
         this.closeBtn.initIconLabelItem(closeX, closeY, Images.close, ChoiceMenu.anchor, 2, 0);
      }

      this.leftWidget = this.bottomWidget = null;
      this.commands.clear();
      this.commands = this.buildCommands();
      // More than two commands collapse into one menu button, which on pointer devices is laid out
      // and kept in commands so it is drawn and tapped, and otherwise takes the bottom soft key.
      if (this.commands.size() > 2) {
         this.menuBtn = new MenuItem(Images.menu, 1, this);
         if (GameCanvas.hasPointer) {
            this.menuBtn = ChoiceMenu.layoutButton(this.left - 5, this.top + 5, this.width + 10, this.height, -2, this.menuBtn, 1, 2, 1);
            this.commands.add(this.menuBtn);
         } else {
            this.bottomWidget = this.menuBtn;
         }
      } else {
         // Two or fewer buttons are placed directly: the first at slot 0 and the rest at slot 2,
         // or on soft keys when there is no pointer.
         for(int i = 0; i < this.commands.size(); ++i) {
            MenuItem button = (MenuItem)this.commands.get(i);
            int pos = 0;
            if (i > 0) {
               pos = 2;
            }

            if (GameCanvas.hasPointer) {
               ChoiceMenu.layoutButton(this.left - 5, this.top + 5, this.width + 10, this.height, -2, button, pos, 2, this.commands.size());
            } else {
               if (i == 0) {
                  this.leftWidget = button;
               }

               if (i == 1) {
                  this.bottomWidget = button;
               }

               if (i == 2) {
                  this.rightWidget = button;
               }
            }
         }
      }

   }

   public final void updateTimer() {
      GameCanvas.worldScreen.updateTimer();
      super.updateTimer();
      // Both scroll bars settle every tick, before the marquee steps read their positions.
      this.itemBar.settle();
      this.scrollBar.settle();
      // Scrolls over-long texts of the selected item, pausing at the end before starting again
      if (this.selected != null) {
         Item item = this.selected;
         // Text width is 8 pixels per stackCount plus the label width plus a 5-pixel margin; it
         // scrolls only when wider than the row space beside the icon.
         int textWidth = (item.stackCount << 3) + Overlay.getFont(item.iconId, 1).stringWidth(item.label) + 5;
         if (textWidth > this.width - this.iconWidth) {
            int overflow = textWidth - (this.width - this.iconWidth);
            if (Utils.abs(this.rowScroll) < overflow) {
               // Scrolling waits until the start time set by resetTimers has passed, then moves
               // one pixel left per tick.
               if (this.rowStartTime - GameCanvas.lastFrameTime < 0L) {
                  --this.rowScroll;
               }
            } else {
               // Once fully scrolled, the row holds for 40 ticks before resetTimers(2) snaps it
               // back and sets a new start delay.
               ++this.rowPause;
               if (this.rowPause > 40) {
                  this.resetTimers(2);
               }
            }
         }

         Item titleItem = this.selected;
         textWidth = (titleItem.stackCount << 3) + Overlay.getFont(titleItem.iconId, 1).stringWidth(titleItem.label) + 5;
         // The title marquee uses the same width rule against the full detail-pane width and also
         // holds 40 ticks at the end.
         if (textWidth > this.detailWidth) {
            int overflow = textWidth - this.detailWidth;
            if (Utils.abs(this.titleScroll) < overflow) {
               if (this.titleStartTime - GameCanvas.lastFrameTime < 0L) {
                  --this.titleScroll;
               }
            } else {
               ++this.titlePause;
               if (this.titlePause > 40) {
                  this.resetTimers(3);
               }
            }
         }

         int textHeight = this.selected.infoListHeight;
         // Info text scrolls only when taller than 25 pixels and holds 50 ticks at its end before
         // restarting.
         if (textHeight > 25) {
            if (Utils.abs(this.textScroll) < textHeight - 25) {
               if (this.textStartTime - GameCanvas.lastFrameTime < 0L) {
                  --this.textScroll;
               }
            } else {
               ++this.textPause;
               if (this.textPause > 50) {
                  this.resetTimers(1);
               }
            }
         }
      }

      // Effects flagged as removed after advancing are dropped, and i is stepped back so the
      // element that shifts into the slot is not skipped.
      for(int i = 0; i < this.effects.size(); ++i) {
         Effect effect = (Effect)this.effects.get(i);
         effect.advance();
         if (effect.removed) {
            this.effects.remove(effect);
            --i;
         }
      }

   }

   public final void handleInput() {
      super.handleInput();
      boolean moved = false;
      if (this.items != null) {
         // Up moves the choice toward the header, stopping at -1; down stops at the last row.
         // Clearing the direction makes each press move exactly one step.
         if (GameCanvas.isDirectionHeld(1)) {
            --this.selectIndex;
            if (this.selectIndex < -1) {
               this.selectIndex = -1;
            }

            moved = true;
            GameCanvas.clearDirection(1);
         } else if (GameCanvas.isDirectionHeld(3)) {
            ++this.selectIndex;
            if (this.selectIndex > this.items.size() - 1) {
               this.selectIndex = this.items.size() - 1;
            }

            moved = true;
            GameCanvas.clearDirection(3);
         }
      }

      if (moved) {
         this.refresh(true);
      }

   }

   public final void updateWidgets() {
      super.updateWidgets();
      if (this.items != null) {
         // Drags anywhere in the list's screen column scroll the list.
         if (GameCanvas.isPointInRect(this.left, 0, this.width, GameLoopCanvas.screenHeight, 0)) {
            this.itemBar.update();
         }

         if (GameCanvas.isTapInRegion(this.left, this.top + this.headerHeight, this.width, this.height - this.headerHeight, 0)) {
            // Maps the tap to a row by undoing the frame offset and the scroll; a tap 50 pixels
            // below the header with scroll 0 gives 50 / 23 = row 2.
            int row = (GameCanvas.touchY[0] - this.top - this.headerHeight + this.itemBar.position) / this.itemHeight;
            int count = this.items.size();
            if (row >= 0 && row < count) {
               if (row != this.selectIndex) {
                  this.selectIndex = row;
               }

               // refresh runs even when the same row is tapped, which restarts its marquees.
               this.refresh(false);
            }
         }
      }

      // Drags in the detail pane's column scroll the detail text.
      if (GameCanvas.isPointInRect(this.x, 0, this.detailWidth, GameLoopCanvas.screenHeight, 0)) {
         this.scrollBar.update();
      }

      // A tap in the header band chooses the target.
      if (GameCanvas.isTapInRegion(this.left, this.top, this.width, this.headerHeight, 0)) {
         this.selectIndex = -1;
         this.refresh(false);
      }

      if (this.commands != null) {
         for(int i = 0; i < this.commands.size(); ++i) {
            MenuItem button = (MenuItem)this.commands.get(i);
            button.handleInput();
         }
      }

      this.closeBtn.handleInput();
   }

   /**
    * Code 1 resets the info text marquee, 2 the list row, 3 the title, and any other code resets
    * all three; each reset delays the next scroll by 2000 past the current frame time.
    */
   private void resetTimers(int code) {
      if (code == 3) {
         this.titleScroll = 0;
         this.titlePause = 0;
         this.titleStartTime = GameCanvas.lastFrameTime + 2000L;
      } else if (code == 1) {
         this.textScroll = 0;
         this.textPause = 0;
         this.textStartTime = GameCanvas.lastFrameTime + 2000L;
      } else if (code == 2) {
         this.rowScroll = 0;
         this.rowPause = 0;
         this.rowStartTime = GameCanvas.lastFrameTime + 2000L;
      } else {
         this.textScroll = 0;
         this.rowScroll = 0;
         this.titleScroll = 0;
         this.textPause = 0;
         this.rowPause = 0;
         this.titlePause = 0;
         long startTime = GameCanvas.lastFrameTime + 2000L;
         this.textStartTime = startTime;
         this.rowStartTime = startTime;
         this.titleStartTime = startTime;
      }

   }

   /**
    * Draws the world view underneath, then the frame, title bar and close icon, then the mode's
    * layout, effects and buttons.
    */
   public final void renderOverlay(ScaledGraphics g) {
      GameCanvas.worldScreen.renderOverlay(g);
      Overlay.drawTab(g, this.left, this.top, this.width, this.height, 0, 5, 25, true);
      Overlay.drawLabeledBar(g, this.left - 5, this.top - 5, this.width + 10, this.title, 0);
      this.closeBtn.drawIcon(g, this.closeBtn.posX, this.closeBtn.posY, 1);
      int iconX;
      int var3;
      int var4;
      if (this.mode == 0) {
         // The target icon is centred horizontally in the header band, 2 pixels below the frame
         // top.
         iconX = this.left + this.width / 2 - this.iconWidth / 2;
         var3 = this.top + 2;
         if (this.target != null) {
            this.target.drawStack(g, iconX + this.iconWidth / 2, var3 + this.iconWidth, 2);
            this.target.draw(g, iconX, var3, this.iconWidth, true, true);
         }

         g.drawRegion(Overlay.frameIcons[4], 0, 0, GameImage.widthOf(Overlay.frameIcons[4].image), GameImage.heightOf(Overlay.frameIcons[4].image), 0, iconX, var3, 0);
         g.setColor(-11063742);
         g.fillRect(this.left + 1, this.top + this.headerHeight - 2, this.width - 2, 2);
         // The header icon marks the target as the current choice.
         if (this.selectIndex == -1) {
            g.drawImage(Overlay.headerIcon, iconX, var3, 0);
         }

         var3 = this.top + this.headerHeight;
         var4 = this.width;
         int listHeight = this.height - this.headerHeight;
         // Rows are clipped to the list area and shifted up by the list scroll.
         g.setClip(this.left, var3, var4, listHeight);
         g.translate(0, -this.itemBar.position);
         if (this.selectIndex >= 0) {
            g.setColor(-12502207);
            g.fillRect(this.left + 1, var3 + this.selectIndex * this.itemHeight, this.width, this.itemHeight);
         }

         for(int i = 0; i < this.items.size(); ++i) {
            Item item;
            if ((item = (Item)this.items.get(i)) != null) {
               int rowX = this.left + 2;
               int rowY = var3 + 3 + i * this.itemHeight;
               var4 = 0;
               if (i == this.selectIndex) {
                  var4 = this.rowScroll;
               }

               // Only the chosen row's text is offset by the row marquee.
               item.drawStack(g, rowX + this.iconWidth + var4, rowY, 0);
               g.drawRegion(Overlay.frameIcons[4], 0, 0, GameImage.widthOf(Overlay.frameIcons[4].image), GameImage.heightOf(Overlay.frameIcons[4].image), 0, rowX, rowY, 0);
               item.draw(g, rowX, rowY, this.iconWidth, true, true);
               // Items with a limit show used/limit under the label, in the highlight font once
               // the limit is reached.
               if (item.maxCount > 0) {
                  Font font = Font.normal;
                  if (item.usedCount >= item.maxCount) {
                     font = Font.highlight;
                  }

                  font.drawString(g, item.usedCount + "/" + item.maxCount, rowX + this.iconWidth, rowY + this.iconWidth - Font.normal.getHeight(), 0);
               }

               if (this.selectIndex == i) {
                  g.drawImage(Overlay.headerIcon, rowX, rowY, 0);
               }
            }
         }

         // In mode 0 the detail pane uses the full frame height, not detailHeight.
         this.paintItem(g, this.selected, this.x, this.y, this.detailWidth, this.height, true);
      } else if (this.mode == 1) {
         // Mode 1 shows the target with its price under the icon, and the detail pane always
         // describes the target.
         iconX = this.left + this.width / 2 - this.iconWidth / 2;
         var3 = this.top + 2;
         if (this.target != null) {
            this.target.drawStack(g, iconX + this.iconWidth / 2, var3 + this.iconWidth, 2);
            this.target.draw(g, iconX, var3, this.iconWidth, true, true);
            int priceY = var3 + this.iconWidth + 10;
            Overlay.drawIconLabel(g, this.target.price + "", Font.highlight, Overlay.tileSprites, 1, 0, iconX, priceY, 0, 0, (int[])null);
         }

         g.drawRegion(Overlay.frameIcons[4], 0, 0, GameImage.widthOf(Overlay.frameIcons[4].image), GameImage.heightOf(Overlay.frameIcons[4].image), 0, iconX, var3, 0);
         g.setColor(-11063742);
         g.fillRect(this.left + 1, this.top + this.headerHeight - 2, this.width, 2);
         if (this.selectIndex == -1) {
            g.drawImage(Overlay.headerIcon, iconX, var3, 0);
         }

         this.paintItem(g, this.target, this.x, this.y, this.detailWidth, this.detailHeight, false);
      }

      // Effects are drawn over the panes but before the buttons.
      this.paintOverlays(g, 0);
      GameCanvas.applyCamera(g);
      if (GameCanvas.hasPointer) {
         MenuItem button;
         if (this.commands != null) {
            for(var3 = 0; var3 < this.commands.size(); ++var3) {
               button = (MenuItem)this.commands.get(var3);
               button.render(g, button.posX, button.posY);
            }
         }

         button = this.closeBtn;
         this.closeBtn.drawIcon(g, button.posX, button.posY, 1);
      }

      super.renderOverlay(g);
   }

   /**
    * Paints an item's title and info lines into a pane; decorated selects a tab frame over a flat
    * fill.
    */
   private void paintItem(ScaledGraphics g, Item item, int paneX, int paneY, int paneWidth, int paneHeight, boolean decorated) {
      GameCanvas.applyCamera(g);
      if (!decorated) {
         g.setColor(-11646386);
         g.fillRect(paneX, paneY, paneWidth, paneHeight);
      } else {
         Overlay.drawTab(g, paneX, paneY, paneWidth, paneHeight, 1, this.height / this.iconWidth, this.iconWidth, true);
      }

      if (item != null) {
         g.setClip(paneX, paneY, paneWidth, paneHeight);
         int titleHeight = 0;
         // Mode 1 draws no title, so the info lines start at the pane top.
         if (this.mode != 1) {
            item.drawStack(g, paneX + 2 + this.titleScroll, paneY + 2, 0);
            titleHeight = GameCanvas.tabHeight + 5;
         }

         int rowY = paneY + titleHeight;
         g.setClip(paneX, rowY, paneWidth, paneHeight - titleHeight);
         // Info lines are clipped below the title and shifted up by the detail scroll.
         g.translate(0, -this.scrollBar.position);

         for(int i = 0; i < item.infoList.size(); ++i) {
            InfoLine info = (InfoLine)item.infoList.get(i);
            int textX = paneX;
            int rowHeight;
            // Icon lines align 1 to the right edge less one pixel and 2 to the centre, otherwise
            // the left edge; their height is the larger of the tab height and the icon frame
            // height.
            if (info.mode == 1) {
               if (info.align == 1) {
                  textX = paneX + paneWidth - 1;
               } else if (info.align == 2) {
                  textX = paneX + paneWidth / 2;
               }

               info.drawIconText(g, textX, rowY);
               rowHeight = GameCanvas.tabHeight;
               if (rowHeight < info.icon.frameHeight) {
                  rowHeight = info.icon.frameHeight;
               }

               rowY += rowHeight;
            } else {
               // Text lines align 1 to the right edge and otherwise sit 2 pixels in, each one tab
               // height tall.
               if (info.align == 1) {
                  textX = paneX + paneWidth;
               } else {
                  textX = paneX + 2;
               }

               info.drawRow(g, textX, rowY, paneWidth);
               rowY += GameCanvas.tabHeight;
            }
         }

         GameCanvas.applyCamera(g);
      }

   }

   /**
    * Only effects in phase 0 are drawn here.
    */
   private void paintOverlays(ScaledGraphics g, int var2) {
      for(int i = 0; i < this.effects.size(); ++i) {
         Effect effect;
         if ((effect = (Effect)this.effects.get(i)).phase == 0) {
            effect.onDrawBegin(g);
         }
      }

   }

   /**
    * Action -1 closes by reopening the parent screen, 1 opens a fresh command list in the
    * secondary menu, and 2 and 3 send the target's and the chosen item's variants to the server.
    */
   public final void onClick(int action, int param) {
      switch(action) {
      case -1:
         GameCanvas.gemInlayScreen.parent.open(GameCanvas.gemInlayScreen.parent);
         break;
      case 1:
         ObjectList commandList = this.buildCommands();
         GameCanvas.secondaryMenu.show(commandList, 2, Images.select, true);
         break;
      case 2:
         if (this.selected != null && this.target != null) {
            GameServerClient.getInstance().sendEnchantStone(this.target.variant, this.selected.variant);
         }
         break;
      case 3:
         if (this.selected != null) {
            GameServerClient.getInstance().sendEnchantStone(this.target.variant, this.selected.variant);
         }
      }

      super.onClick(action, param);
   }
}

/*
 * Shows a two-column screen that pairs a source item with a list of candidate items. The left
 * panel has the source item in a header and a scrollable list of rows below it, and the right
 * panel shows the details of whichever entry is selected. open() computes the layout, builds the
 * commands and both scrollers, and enters the screen. After that, update(), handleInput(),
 * handleClicks() and render() run every frame and share selectedIndex, currentItem and the two
 * ScrollMotion objects. Key and tap changes go through refreshSelection(), and confirming sends
 * the source and selected instance ids to the server through applyItem.
 */
package game4;

import game4.com.team.sttt.ScreenSize;

public final class ItemListScreen extends MainScreen {

   /**
    * Candidate entries drawn as rows. It may be null, in which case only the source item is shown
    * and the list ignores keys and taps.
    */
   private ObjectList items = new ObjectList("vecItem msg");
   /**
    * Item whose details fill the right panel: the row at selectedIndex, or the source item while
    * the header is selected.
    */
   private Item currentItem;
   private Item sourceItem;
   private int rightX;
   private int rightY;
   private int width;
   private int height;
   private int panelWidth;
   private int panelHeight;
   private int panelX;
   private int panelY;
   private int rowHeight;
   private int iconSize;
   private int scrollOffset;
   private int headerHeight;
   /**
    * Index of the highlighted row, where -1 stands for the header, meaning the source item.
    */
   private int selectedIndex;
   public byte mode;
   private boolean autoSelect = true;
   private String title2 = "";
   private MenuItem mainCommand;
   /**
    * Vertical scroller for the rows; its offset is subtracted when rows are drawn and added back
    * when a tap is mapped to a row.
    */
   private ScrollMotion itemsScroll;
   /**
    * Scroller for the detail lines that sit below the title row of the right panel.
    */
   private ScrollMotion detailScroll;
   private ObjectList commandList = new ObjectList("ItemListScr cmdList");
   private ObjectList sprites = new ObjectList();
   private MenuItem extraCommand;
   /**
    * Marquee state for labels that do not fit. Each *Scroll field is a pixel shift that only grows
    * negative, each *Hold counts frames spent at the end, and each *Deadline is the frame time
    * before which the shift stays still. resetScroll() rewinds them.
    */
   private int rightScroll;
   private int rightHold;
   private int topHold;
   private int topScroll;
   private int bottomHold;
   private int bottomScroll;
   private long rightDeadline;
   private long topDeadline;
   private long bottomDeadline;


   /**
    * Creating the back command here keeps mainCommand non-null even before open() replaces it.
    */
   public ItemListScreen() {

      this.mainCommand = new MenuItem(Strings.back, -1, this);
   }

   public final void enter(MainScreen savedScreen) {

      // The player character is halted first so it does not keep moving while this screen is
      // shown.
      GameScreen.mainChar.stopMoving();
      super.enter(savedScreen);
   }

   public final void open(MainScreen savedScreen, byte mode, Item sourceItem, String title, ObjectList items) {
      // the list layout is always used; the requested mode is not applied
      this.mode = 0;
      this.sourceItem = sourceItem;
      this.items = items;
      this.title2 = title;
      if (this.mode == 1) {
         this.autoSelect = false;
      }
      // Rows are 23 pixels high, icons are as wide as the frame image, and the header takes 35
      // pixels.
      this.rowHeight = 23;
      this.iconSize = GameImage.scaledWidth(HudRenderer.images[4].image);
      this.scrollOffset = 0;
      this.headerHeight = 35;
      this.panelWidth = PlayerListPanel.contentWidth + 15;
      this.panelHeight = PlayerListPanel.contentHeight;
      this.panelX = ScreenSize.halfWidth - this.panelWidth / 2;
      this.panelY = ScreenSize.halfHeight - this.panelHeight / 2 + 12;
      // In the list layout the panel's right edge sits near screen center (panelX = halfWidth -
      // panelWidth + 2), and the detail panel starts 12 pixels to its right at the same top.
      if (this.mode == 0) {
         this.width = this.panelWidth = PlayerListPanel.contentWidth;
         this.height = this.panelHeight = PlayerListPanel.contentHeight;
         this.panelX = ScreenSize.halfWidth - this.panelWidth + 2;
         this.rightX = this.panelX + this.panelWidth + 12;
         this.panelY = ScreenSize.halfHeight - this.panelHeight / 2 + 12;
         this.rightY = this.panelY;
      } else if (this.mode == 1) {
         this.headerHeight = 45;
         this.width = this.panelWidth = PlayerListPanel.contentWidth;
         this.panelHeight = PlayerListPanel.contentHeight;
         this.height = this.panelHeight - this.headerHeight;
         this.panelX = ScreenSize.halfWidth - this.panelWidth / 2;
         this.panelY = ScreenSize.halfHeight - this.panelHeight / 2 + 12;
         this.rightX = this.panelX;
         this.rightY = this.panelY + this.headerHeight;
      }

      this.layoutCommands();
      this.mainCommand = new MenuItem(Strings.back, -1, this);
      // The back icon goes just above the panel's top-right corner on pointer or touch devices;
      // otherwise it becomes the bottom soft key.
      int cmdX = this.panelX + this.panelWidth + 5 - PlayerListPanel.icon.width;
      int cmdY = this.panelY - 5 - PlayerListPanel.icon.height - 1;
      if (GameCanvas.hasPointerEvents || GameCanvas.hasTouchScreen()) {
         this.mainCommand.initIconItem(cmdX, cmdY, Strings.back, PlayerListPanel.icon, 2, 0);
      } else {
         this.bottomButton = this.mainCommand;
      }

      if (items != null) {
         this.selectedIndex = 0;
         this.currentItem = (Item)items.get(this.selectedIndex);
         // The scroll limit is the rows' total height minus the visible list height. For example,
         // 10 rows of 23 in a 200-high panel with a 35 header gives 230 - 200 + 35 = 65.
         int overflow = items.size() * this.rowHeight - this.panelHeight + this.headerHeight;
         this.itemsScroll = new ScrollMotion(this.panelX, this.panelY + this.headerHeight,
                                             this.panelWidth, this.panelHeight - this.headerHeight, 0, 0, overflow, true);
         // The detail scroller starts below the title row (one line plus 5 pixels), with a
         // provisional limit of 35 that setDetailPosition then replaces.
         this.detailScroll = new ScrollMotion(this.rightX, this.rightY + GameCanvas.lineHeight + 5,
                                              this.width, this.panelHeight - (GameCanvas.lineHeight + 5), 0, 0, 35, true);
         if (this.currentItem != null) {
            this.setDetailPosition(this.currentItem.panelHeight, this.height, 1);
         }
      } else {
         // Without a list, the header entry is selected and the source item is shown; the scroll
         // limit is computed as if there were a single row.
         this.selectedIndex = -1;
         this.currentItem = sourceItem;
         int overflow2 = 1 * this.rowHeight - this.panelHeight + this.headerHeight;
         this.itemsScroll = new ScrollMotion(this.panelX, this.panelY + this.headerHeight,
                                             this.panelWidth, this.height, 0, 0, overflow2, true);
         this.detailScroll = new ScrollMotion(this.rightX, this.rightY + GameCanvas.lineHeight + 5,
                                              this.width, this.panelHeight - (GameCanvas.lineHeight + 5), 0, 0, 35, true);
         if (this.currentItem != null) {
            this.setDetailPosition(this.currentItem.panelHeight, this.height, 0);
         }
      }

      this.enter(savedScreen);
   }

   /**
    * Sets the detail scroller's limit and scrolls it back to the top. The limit is the content
    * height (callers pass the item's panelHeight as itemId) plus offsetY title lines and 5 pixels,
    * minus the visible height given as radius. For example, 120 + 1 * 15 + 5 - 100 = 40.
    */
   private void setDetailPosition(int itemId, int radius, int offsetY) {
      if (this.detailScroll != null) {
         int maxY = itemId + offsetY * GameCanvas.lineHeight + 5 - radius;
         this.detailScroll.setMaxOffset(maxY);
         this.detailScroll.targetOffset = 0;
      }

   }

   /**
    * Plays an effect over the selected row's icon, then looks up the source item again by kind and
    * id and rebuilds the list from its matching equips. When there is no source item, or no match
    * remains, the back command is activated instead.
    */
   public final void reset() {
      boolean handled = false;
      if (this.currentItem != null) {
         int itemsAnim = 0;
         if (this.itemsScroll != null) {
            itemsAnim = this.itemsScroll.offset;
         }

         int sprX = this.panelX + 2 + this.iconSize / 2;
         // Icon center of the selected row in screen space: the list top plus the row offset,
         // minus the list scroll. With -1 selected it lands one row above the first row, over the
         // header.
         int sprY = this.panelY + this.headerHeight + 3 + this.selectedIndex * this.rowHeight + this.iconSize / 2 - itemsAnim;
         SkillEffect3 skillEffect3 = new SkillEffect3(155, 2, sprX, sprY, 0, 0);
         this.sprites.add(skillEffect3);
      }

      if (this.sourceItem != null) {
         int oldCount = this.items != null ? this.items.size() : 0;
         // When the lookup finds nothing, the stored source item supplies the matching equips.
         Item item = GameScreen.findItemByIdAndType(this.sourceItem.kind, this.sourceItem.itemId);
         ObjectList list = new ObjectList();
         list = item != null?item.getMatchingEquips():this.sourceItem.getMatchingEquips();
         if (list.size() > 0) {
            this.sourceItem = item;
            this.items = list;
            this.currentItem = (Item)this.items.get(this.selectedIndex);
            int overflow = this.items.size() * this.rowHeight - this.panelHeight + this.headerHeight;
            // A changed row count gets a new scroller built as in open(); an unchanged count keeps
            // the current scroller and only updates its limit.
            if (oldCount != this.items.size()) {
               this.itemsScroll = new ScrollMotion(this.panelX, this.panelY + this.headerHeight, this.panelWidth, this.panelHeight - this.headerHeight, 0, 0, overflow, true);
            } else if (this.itemsScroll != null) {
               this.itemsScroll.setMaxOffset(overflow);
            }

            this.refreshSelection(true);
            this.layoutCommands();
            handled = true;
         }
      }

      if (!handled) {
         this.mainCommand.activate();
      }

   }

   /**
    * Rewinds the detail scroll and all marquees, scrolls the list so the selected row is visible,
    * picks currentItem and resizes the detail scroller. A row counts as hidden when it starts
    * below the visible bottom less one row, or above the scroll offset. For example, with header
    * 35, rows 23, height 200 and offset 0, row 8 gives 219 > 177, so the list jumps to offset 184.
    */
   private void refreshSelection(boolean needsReset) {
      if (this.detailScroll != null) {
         this.detailScroll.offset = 0;
      }

      this.resetScroll(0);
      int itemY = this.headerHeight + this.selectedIndex * this.rowHeight;
      boolean dragActive = itemY > this.panelHeight + this.itemsScroll.offset - this.rowHeight || itemY - this.headerHeight < this.itemsScroll.offset;
      if (dragActive) {
         this.itemsScroll.setOffset(this.selectedIndex * this.rowHeight);
      }

      // With the header selected, the source item is shown if there is one; otherwise the previous
      // currentItem stays.
      if (this.selectedIndex < 0) {
         if (this.sourceItem != null) {
            this.currentItem = this.sourceItem;
         }
      } else {
         this.currentItem = (Item)this.items.get(this.selectedIndex);
      }

      if (this.currentItem != null) {
         int offsetY = 0;
         // autoSelect adds one title line to the detail height; it is false only in layout 1,
         // where paintList draws no title row.
         if (this.autoSelect) {
            offsetY = 1;
         }

         this.setDetailPosition(this.currentItem.panelHeight, this.height, offsetY);
      }

   }

   /**
    * Returns at most one action: confirm (id 2) in the list layout or accept (id 3) in layout 1.
    * Neither is added when there is no source item.
    */
   private ObjectList buildCommands() {
      ObjectList commands = new ObjectList();
      MenuItem minusItem;
      switch(this.mode) {
      case 0:
         minusItem = new MenuItem(Strings.confirm, 2, this);
         if (this.sourceItem != null) {
            commands.add(minusItem);
         }
         break;
      case 1:
         minusItem = new MenuItem(Strings.accept, 3, this);
         if (this.sourceItem != null) {
            commands.add(minusItem);
         }
      }

      return commands;
   }

   /**
    * Rebuilds the back command, clears the soft-key slots and lays out the actions. On pointer
    * devices each action gets a button along the panel; otherwise the first three fill the top,
    * second-bottom and bottom soft keys. More than two actions are replaced by a single "more"
    * command whose press shows them as a menu.
    */
   private void layoutCommands() {
      this.mainCommand = new MenuItem(Strings.back, -1, this);
      int cmdX = this.panelX + this.panelWidth + 5 - PlayerListPanel.icon.width;
      int cmdY = this.panelY - 5 - PlayerListPanel.icon.height - 1;
      if (!GameCanvas.hasPointerEvents && !GameCanvas.hasTouchScreen()) {
         this.bottomButton = this.mainCommand;
      } else {
         this.mainCommand.initIconItem(cmdX, cmdY, Strings.back, PlayerListPanel.icon, 2, 0);
      }

      this.topButton = null;
      this.bottomButton2 = null;
      this.commandList.clear();
      this.commandList = this.buildCommands();
      if (this.commandList.size() > 2) {
         this.extraCommand = new MenuItem(Strings.more, 1, this);
         if (GameCanvas.hasPointerEvents) {
            this.extraCommand = PlayerListPanel.layoutButton(this.panelX - 5, this.panelY + 5, this.panelWidth + 10, this.panelHeight, -2, this.extraCommand, 1, 2, 1);
            this.commandList.add(this.extraCommand);
         } else {
            this.bottomButton2 = this.extraCommand;
         }
      } else {
         for(int idx = 0; idx < this.commandList.size(); ++idx) {
            MenuItem activeButton2 = (MenuItem)this.commandList.get(idx);
            int buttonCount = 0;
            // The first button passes 0 to layoutButton and later ones pass 2.
            if (idx > 0) {
               buttonCount = 2;
            }

            if (GameCanvas.hasPointerEvents) {
               PlayerListPanel.layoutButton(this.panelX - 5, this.panelY + 5, this.panelWidth + 10, this.panelHeight, -2, activeButton2, buttonCount, 2, this.commandList.size());
            } else {
               if (idx == 0) {
                  this.topButton = activeButton2;
               }

               if (idx == 1) {
                  this.bottomButton2 = activeButton2;
               }

               if (idx == 2) {
                  this.bottomButton = activeButton2;
               }
            }
         }
      }

   }

   /**
    * Advances both scrollers, runs three marquees for content wider or taller than its space, and
    * ages the effects.
    */
   public final void update() {
      GameCanvas.background.update();
      super.update();
      this.itemsScroll.animate();
      this.detailScroll.animate();
      int width;
      if (this.currentItem != null) {
         // Estimated label width is the font width, plus 8 pixels per count (count << 3), plus 5.
         // It is compared with the text space in a list row, panelWidth minus the icon.
         width = HudRenderer.getFont(this.currentItem.iconId, 1).getWidth(this.currentItem.label) + (this.currentItem.count << 3) + 5;
         if (width > this.panelWidth - this.iconSize) {
            ItemListScreen isAtRight = this;
            // After the deadline the shift grows by one pixel per frame until it covers the
            // overflow. It then holds for 40 frames and restarts after a 2-second pause; for
            // example, a 150-pixel label in 120 pixels scrolls for 30 frames.
            int timeEnd = width - (this.panelWidth - this.iconSize);
            if (MathUtil.abs(this.topScroll) < timeEnd) {
               if (this.topDeadline - GameCanvas.frameTimeMillis < 0L) {
                  --isAtRight.topScroll;
               }
            } else {
               ++isAtRight.topHold;
               if (isAtRight.topHold > 40) {
                  isAtRight.resetScroll(2);
               }
            }
         }

         // The same width, compared with the detail panel width, drives the title marquee that
         // paintList draws.
         width = HudRenderer.getFont(this.currentItem.iconId, 1).getWidth(this.currentItem.label) + (this.currentItem.count << 3) + 5;
         if (width > this.width) {
            ItemListScreen screen = this;
            int overflow = width - this.width;
            if (MathUtil.abs(screen.bottomScroll) < overflow) {
               if (screen.bottomDeadline - GameCanvas.frameTimeMillis < 0L) {
                  --screen.bottomScroll;
               }
            } else {
               ++screen.bottomHold;
               if (screen.bottomHold > 40) {
                  screen.resetScroll(3);
               }
            }
         }

         // Vertical counter: content taller than 25 pixels steps rightScroll until it reaches
         // height - 25, then holds for 50 frames before restarting.
         width = this.currentItem.panelHeight;
         byte isAtRight1 = 25;
         ItemListScreen owner = this;
         if (width > isAtRight1) {
            if (MathUtil.abs(owner.rightScroll) < width - 25) {
               if (owner.rightDeadline - GameCanvas.frameTimeMillis < 0L) {
                  --owner.rightScroll;
               }
            } else {
               ++owner.rightHold;
               if (owner.rightHold > 50) {
                  owner.resetScroll(1);
               }
            }
         }
      }

      // Each effect advances once per frame. Those with active set are removed, and the index
      // steps back so the following effect is not skipped.
      for(width = 0; width < this.sprites.size(); ++width) {
         Effect isAtRight2 = (Effect)this.sprites.get(width);
         isAtRight2.advance();
         if (isAtRight2.active) {
            this.sprites.remove(isAtRight2);
            --width;
         }
      }

   }

   /**
    * Direction 1 moves the selection one row back, no further than -1 (the header); direction 3
    * moves it forward, no further than the last row. Releasing the direction makes a held key step
    * only once.
    */
   public final void handleInput() {
      super.handleInput();
      boolean moved = false;
      if (this.items != null) {
         if (GameCanvas.isDirectionPressed(1)) {
            --this.selectedIndex;
            if (this.selectedIndex < -1) {
               this.selectedIndex = -1;
            }

            moved = true;
            GameCanvas.releaseDirection(1);
         } else if (GameCanvas.isDirectionPressed(3)) {
            ++this.selectedIndex;
            if (this.selectedIndex > this.items.size() - 1) {
               this.selectedIndex = this.items.size() - 1;
            }

            moved = true;
            GameCanvas.releaseDirection(3);
         }
      }

      if (moved) {
         this.refreshSelection(true);
      }

   }

   public final void handleClicks() {
      super.handleClicks();
      if (this.items != null) {
         // A drag anywhere in the list's column, over the full screen height, moves the list
         // scroller.
         if (GameCanvas.isInsideRect(this.panelX, 0, this.panelWidth, ScreenSize.screenHeight, 0)) {
            this.itemsScroll.update();
         }

         if (GameCanvas.isTapZone0(this.panelX, this.panelY + this.headerHeight, this.panelWidth, this.panelHeight - this.headerHeight, 0)) {
            // Tapped row is the distance below the list top plus the scroll offset, divided by the
            // row height. For example, panelY 50, touchY 140 and offset 23 give (140 - 85 + 23) /
            // 23 = 3.
            int row = (GameCanvas.touchY[0] - this.panelY - this.headerHeight + this.itemsScroll.offset) / this.rowHeight;
            int count = this.items.size();
            if (row >= 0 && row < count) {
               if (row != this.selectedIndex) {
                  this.selectedIndex = row;
               }

               this.refreshSelection(false);
            }
         }
      }

      if (GameCanvas.isInsideRect(this.rightX, 0, this.width, ScreenSize.screenHeight, 0)) {
         this.detailScroll.update();
      }

      // A tap on the header selects the source item.
      if (GameCanvas.isTapZone0(this.panelX, this.panelY, this.panelWidth, this.headerHeight, 0)) {
         this.selectedIndex = -1;
         this.refreshSelection(false);
      }

      if (this.commandList != null) {
         for(int idx = 0; idx < this.commandList.size(); ++idx) {
            MenuItem command = (MenuItem)this.commandList.get(idx);
            command.handleClick();
         }
      }

      // The back command is checked after the action buttons.
      this.mainCommand.handleClick();
   }

   /**
    * Type 1 rewinds the vertical counter, 2 the list-row marquee and 3 the detail-title marquee;
    * any other value rewinds all three. Each restarts 2000 ms after the current frame time.
    */
   private void resetScroll(int type) {
      if (type == 3) {
         this.bottomHold = 0;
         this.bottomScroll = 0;
         this.bottomDeadline = GameCanvas.frameTimeMillis + 2000L;
      } else if (type == 1) {
         this.rightScroll = 0;
         this.rightHold = 0;
         this.rightDeadline = GameCanvas.frameTimeMillis + 2000L;
      } else if (type == 2) {
         this.topScroll = 0;
         this.topHold = 0;
         this.topDeadline = GameCanvas.frameTimeMillis + 2000L;
      } else {
         this.topScroll = 0;
         this.rightScroll = 0;
         this.bottomScroll = 0;
         this.topHold = 0;
         this.rightHold = 0;
         this.bottomHold = 0;
         this.topDeadline = GameCanvas.frameTimeMillis + 2000L;
         this.rightDeadline = this.topDeadline;
         this.bottomDeadline = this.topDeadline;
      }

   }

   public final void render(ScaledGraphics g) {
      GameCanvas.background.paint(g);
      HudRenderer.drawTabFrame(g, this.panelX, this.panelY, this.panelWidth, this.panelHeight, 0, 5, 25, true);
      HudRenderer.drawLabeledBox(g, this.panelX - 5, this.panelY - 5, this.panelWidth + 10, this.title2, 0);
      this.mainCommand.drawIconState(g, this.mainCommand.posX, this.mainCommand.posY, 1);
      int x0;
      // List layout: the header with the source item centered, a separator, then the clipped and
      // scrolled rows, and the detail panel to the right.
      if (this.mode == 0) {
         x0 = this.panelX + this.panelWidth / 2 - this.iconSize / 2;
         int y0 = this.panelY + 2;
         if (this.sourceItem != null) {
            this.sourceItem.drawStacks(g, x0 + this.iconSize / 2, y0 + this.iconSize, 2);
            this.sourceItem.drawItem(g, x0, y0, this.iconSize, true, true);
         }

         g.drawRegion(HudRenderer.images[4], 0, 0, GameImage.scaledWidth(HudRenderer.images[4].image), GameImage.scaledHeight(HudRenderer.images[4].image), 0, x0, y0, 0);
         g.setColor(-11063742);
         g.fillRect(this.panelX + 1, this.panelY + this.headerHeight - 2, this.panelWidth - 2, 2);
         if (this.selectedIndex == -1) {
            g.drawImage(HudRenderer.cursorImage, x0, y0, 0);
         }

         int listY = this.panelY + this.headerHeight;
         // The list area is clipped and shifted up by the scroll offset, so rows can be placed in
         // unscrolled coordinates.
         g.setClip(this.panelX, listY, this.panelWidth, this.panelHeight - this.headerHeight);
         g.translate(0, -this.itemsScroll.offset);
         if (this.selectedIndex >= 0) {
            g.setColor(-12502207);
            g.fillRect(this.panelX + 1, listY + this.selectedIndex * this.rowHeight, this.panelWidth, this.rowHeight);
         }

         // Like the header, this loop skips a missing list and null entries.
         for(x0 = 0; this.items != null && x0 < this.items.size(); ++x0) {
            Item renderOffset = (Item)this.items.get(x0);
            if (renderOffset != null) {
               int y1 = this.panelX + 2;
               int selectY = listY + 3 + x0 * this.rowHeight;
               int dx = 0;
               if (x0 == this.selectedIndex) {
                  // Only the selected row's label takes the marquee shift.
                  dx = this.topScroll;
               }

               renderOffset.drawStacks(g, y1 + this.iconSize + dx, selectY, 0);
               g.drawRegion(HudRenderer.images[4], 0, 0, GameImage.scaledWidth(HudRenderer.images[4].image), GameImage.scaledHeight(HudRenderer.images[4].image), 0, y1, selectY, 0);
               renderOffset.drawItem(g, y1, selectY, this.iconSize, true, true);
               // Items with a progress goal show progress/goal, in the highlight font once the
               // goal is reached.
               if (renderOffset.maxProgress > 0) {
                  Fonts title3 = Fonts.plain;
                  if (renderOffset.progress >= renderOffset.maxProgress) {
                     title3 = Fonts.highlight;
                  }

                  title3.drawText(g, new StringBuffer(String.valueOf(renderOffset.progress)).append("/").append(renderOffset.maxProgress).toString(), y1 + this.iconSize, selectY + this.iconSize - Fonts.plain.getHeight(), 0);
               }

               if (this.selectedIndex == x0) {
                  g.drawImage(HudRenderer.cursorImage, y1, selectY, 0);
               }
            }
         }

         this.paintList(g, this.currentItem, this.rightX, this.rightY, this.width, this.panelHeight, true);
      } else if (this.mode == 1) {
         x0 = this.panelX + this.panelWidth / 2 - this.iconSize / 2;
         int y0 = this.panelY + 2;
         if (this.sourceItem != null) {
            this.sourceItem.drawStacks(g, x0 + this.iconSize / 2, y0 + this.iconSize, 2);
            this.sourceItem.drawItem(g, x0, y0, this.iconSize, true, true);
            HudRenderer.drawTextWithIcon(g, new StringBuffer().append(this.sourceItem.price).toString(), Fonts.highlight, HudRenderer.checkSprite, 1, 0, x0, y0 + this.iconSize + 10, 0, 0, null);
         }

         g.drawRegion(HudRenderer.images[4], 0, 0, GameImage.scaledWidth(HudRenderer.images[4].image), GameImage.scaledHeight(HudRenderer.images[4].image), 0, x0, y0, 0);
         g.setColor(-11063742);
         g.fillRect(this.panelX + 1, this.panelY + this.headerHeight - 2, this.panelWidth, 2);
         if (this.selectedIndex == -1) {
            g.drawImage(HudRenderer.cursorImage, x0, y0, 0);
         }

         this.paintList(g, this.sourceItem, this.rightX, this.rightY, this.width, this.height, false);
      }

      // Effects and commands come after resetCamera, so the list's clip and translation do not
      // affect them.
      this.paintSprites(g, 0);
      GameCanvas.resetCamera(g);
      if (GameCanvas.hasPointerEvents) {
         MenuItem cmd2;
         if (this.commandList != null) {
            for(x0 = 0; x0 < this.commandList.size(); ++x0) {
               cmd2 = (MenuItem)this.commandList.get(x0);
               cmd2.updateAndDraw(g, cmd2.posX, cmd2.posY);
            }
         }

         this.mainCommand.drawIconState(g, this.mainCommand.posX, this.mainCommand.posY, 1);
      }

      // The base class draws last, on top of this screen.
      super.render(g);
   }

   /**
    * Draws a detail panel for pItem at lX, lY, sized scrSize by pdH: a plain fill when detail is
    * false, a tab frame otherwise. The background is drawn even when pItem is null.
    */
   private void paintList(ScaledGraphics g, Item pItem, int lX, int lY, int scrSize, int pdH, boolean detail) {
      GameCanvas.resetCamera(g);
      if (!detail) {
         g.setColor(-11646386);
         g.fillRect(lX, lY, scrSize, pdH);
      } else {
         HudRenderer.drawTabFrame(g, lX, lY, scrSize, pdH, 1, this.panelHeight / this.iconSize, this.iconSize, true);
      }

      if (pItem == null) {
         return;
      }

      g.setClip(lX, lY, scrSize, pdH);
      int ty = 0;
      // The title row is shifted sideways by bottomScroll and takes one line plus 5 pixels; layout
      // 1 skips it.
      if (this.mode != 1) {
         pItem.drawStacks(g, lX + 2 + this.bottomScroll, lY + 2, 0);
         ty = GameCanvas.lineHeight + 5;
      }

      int tty = lY + ty;
      // Detail lines are clipped below the title and shifted by the detail scroll.
      g.setClip(lX, tty, scrSize, pdH - ty);
      g.translate(0, -this.detailScroll.offset);

      for(int str = 0; str < pItem.infoList.size(); ++str) {
         ListItem inList2 = (ListItem)pItem.infoList.get(str);
         int inScrDP2 = lX;
         // Kind 1 lines are icons: align 1 anchors them at the right edge, 2 at the center, and
         // anything else at the left. Each takes the taller of a text line and the icon. Other
         // lines are text, right-aligned for align 1 and otherwise 2 pixels in, one line each.
         if (inList2.kind == 1) {
            if (inList2.align == 1) {
               inScrDP2 = lX + scrSize - 1;
            } else if (inList2.align == 2) {
               inScrDP2 = lX + scrSize / 2;
            }

            inList2.drawIcon(g, inScrDP2, tty);
            inScrDP2 = GameCanvas.lineHeight;
            if (inScrDP2 < inList2.icon.height) {
               inScrDP2 = inList2.icon.height;
            }

            tty += inScrDP2;
         } else {
            if (inList2.align == 1) {
               inScrDP2 = lX + scrSize;
            } else {
               inScrDP2 = lX + 2;
            }

            inList2.drawRow(g, inScrDP2, tty, scrSize);
            tty += GameCanvas.lineHeight;
         }
      }

      // Clip and translation are reset so later drawing is unaffected.
      GameCanvas.resetCamera(g);
   }

   /**
    * Only effects whose offsetY is 0 are drawn.
    */
   private void paintSprites(ScaledGraphics g, int lID) {
      for(int i = 0; i < this.sprites.size(); ++i) {
         Effect sprite = (Effect)this.sprites.get(i);
         if (sprite.offsetY == 0) {
            sprite.drawBase(g);
         }
      }

   }

   /**
    * Button -1 returns to the screen manager's main screen, 1 shows the actions as a menu, and 2
    * and 3 send the source and selected instance ids to applyItem. The base class then handles the
    * press as well.
    */
   public final void onPressed(int iBtn, int key) {
      ObjectList main2;
      switch(iBtn) {
      case -1:
         GameCanvas.screenManager.mainScreen.enter(GameCanvas.screenManager.mainScreen);
         break;
      case 1:
         main2 = this.buildCommands();
         GameCanvas.menu.show(main2, 2, Strings.menuTitle, true);
         break;
      case 2:
         if (this.currentItem != null && this.sourceItem != null) {
            ServerCommands.getInstance().applyItem(this.sourceItem.instanceId, this.currentItem.instanceId);
         }
         break;
      case 3:
         if (this.currentItem != null) {
            ServerCommands.getInstance().applyItem(this.sourceItem.instanceId, this.currentItem.instanceId);
         }
      }

      super.onPressed(iBtn, key);
   }


}

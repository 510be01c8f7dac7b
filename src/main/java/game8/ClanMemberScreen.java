/*
 * Popup listing clan members in 25 px rows, over a DragTracker that scrolls the content
 * vertically. A member is selected with the up and down directions or a tap. Each selection goes
 * through scrollToSelection, which brings the row into view, records the entry and rebuilds the
 * command widgets in subList from getInstance. update runs scroll momentum, the shared cooldown
 * countdown, a periodic resync and the hasNotice flag. drawOverlay paints rows in a clipped,
 * scrolled area and the widgets in camera space, and onPress carries out the chosen command.
 */
package game8;

public final class ClanMemberScreen extends ListPopup {

   private DragTracker list;
   private ItemList items = new ItemList();
   private ItemList subList = new ItemList("Tab_CLan_Member cmdList");
   private int memberRowHeight;
   private int topPadding;
   private int rowGap;
   private ChatEntry selectedItem;
   /**
    * Shared by all instances. While it is above zero, key selection and touch handling return
    * early. update lowers it by one per frame, and resetTimer zeroes it.
    */
   private static int cooldown;
   public static UiWidget defaultMenuItem;
   public static UiWidget otherMenuItem;


   public ClanMemberScreen(String clanName, ItemList memberList) {
      iconIndex = 10;
      super.text = clanName;
      items = memberList;
      memberRowHeight = 25;
      rowGap = 0;
      topPadding = 5;
      // The scroll range is how far the rows overflow the view. For example, 10 members take 250
      // px, so a 200 px view scrolls 50 px.
      int totalHeight = items.size() * memberRowHeight - contentHeight;
      list = new DragTracker(contentX, contentY, contentWidth, contentHeight, 0, 0, totalHeight, true);
   }

   public final void resetTimer() {
      super.resetTimer();
      cooldown = 0;
   }

   public final void onLayout() {
      int totalHeight = items.size() * memberRowHeight - contentHeight;
      list.setMaxPosition(totalHeight);
      DragTracker list = this.list;
      // Layout also returns the list to the top.
      list.position = 0;
   }

   public final void update() {
      super.update();
      list.applyMomentum();
      if(cooldown > 0) {
         --cooldown;
      }

      // Every 500 frames, the selection is scrolled into view again and its commands are rebuilt.
      if(MainCanvas.frameCount % 500 == 0) {
         this.scrollToSelection(true);
      }

      for(int i = 0; i < items.size(); ++i) {
         ChatEntry entry = null;
         entry = (ChatEntry)items.get(i);
         // The loop stops at the first online member, with hasNotice set true. It is set false
         // only when the last entry is reached, non-null and offline. A null last entry or an
         // empty list leaves the flag unchanged.
         if(entry != null) {
            if(entry.isOnline) {
               hasNotice = true;
               return;
            }

            if(i == items.size() - 1) {
               hasNotice = false;
            }
         }
      }

   }

   public final void drawOverlay(ScaledGraphics grfx) {
      super.drawOverlay(grfx);
      grfx.setClipRect(contentX, contentY, contentWidth, contentHeight);
      // Rows are drawn in content coordinates shifted up by the scroll offset. applyCamera below
      // undoes this before the widgets are drawn.
      grfx.translate(0, -list.lastPosition);
      int i = contentX + 5;
      int j = contentY + topPadding;
      int k = contentWidth - 10;
      // Boxes are inset 5 px on each side and are 20 px tall, leaving 5 px between rows.
      int l = memberRowHeight - 5;
      if(items.size() > 0 && selectedRow >= 0) {
         HudRenderer.drawBox(grfx, i, j + selectedRow * memberRowHeight, k, l, 0, true, 0);
      }

      for(int i1 = 0; i1 < items.size(); ++i1) {
         ChatEntry entry = (ChatEntry)items.get(i1);
         int i2 = i + 5;
         int j2 = j + i1 * memberRowHeight;
         if(selectedRow != i1) {
            HudRenderer.drawBox(grfx, i, j2, k, l, 0, false, 0);
         }

         Font font = HudRenderer.getFont(0, 2);
         font.drawText(grfx, "" + entry.name, i2, j2 + 3, 0, HudRenderer.getFont(7, 2));
         if(entry.isOnline) {
            // The ribbon frame advances every 6 frames and wraps at the sprite's frame count.
            HudRenderer.ribbonLeft.drawFrameNoOffset(MainCanvas.frameCount / 6 % HudRenderer.ribbonLeft.frameCount, i2 + k - 10, j2 + l - 5, 0, 33, grfx);
         }
      }

      MainCanvas.applyCamera(grfx);
      if(MainCanvas.hasPointerEvents && this.subList != null && MainCanvas.isIdle()) {
         for(int k2 = 0; k2 < this.subList.size(); ++k2) {
            UiWidget widget = (UiWidget)this.subList.get(k2);
            widget.draw(grfx, widget.posX, widget.posY);
         }
      }

   }

   public final void handleShortcut() {
      super.handleShortcut();
      // Direction 2 switches to state 0. It is checked before the cooldown, so it works during
      // cooldown too.
      if(MainCanvas.isDirectionHeld(2)) {
         GameState.setCurrentState((byte)0);
         MainCanvas.clearDirection(2);
      }

      if(cooldown > 0) {
         return;
      }

      boolean moved = false;
      if(MainCanvas.isDirectionHeld(1)) {
         --selectedRow;
         if(selectedRow < 0) {
            selectedRow = 0;
         }

         moved = true;
         MainCanvas.clearDirection(1);
      } else if(MainCanvas.isDirectionHeld(3)) {
         ++selectedRow;
         if(selectedRow > items.size() - 1) {
            selectedRow = items.size() - 1;
         }

         moved = true;
         MainCanvas.clearDirection(3);
      }

      if(moved) {
         this.scrollToSelection(true);
      }

   }

   public final void updateWidgets() {
      super.updateWidgets();
      if(cooldown > 0) {
         return;
      }

      list.updateHorizontal();
      if(MainCanvas.isReleasedInRect(contentX, contentY, contentWidth, contentHeight, 0)) {
         // Maps a tap to a row. touchY 130 with contentY 100, padding 5 and scroll 50 gives (130 -
         // 105 + 50) / 25 = row 3. Division truncates toward zero, so with no scroll, a tap in the
         // 5 px padding above the first row still yields row 0.
         int row = MainCanvas.touchY[0];
         row = row - (contentY + topPadding) + list.lastPosition;
         row /= memberRowHeight;
         int count = items.size();
         if(row >= 0 && row < count) {
            if(row != selectedRow) {
               selectedRow = row;
            }

            // Runs even when the row is unchanged, so its commands are rebuilt.
            this.scrollToSelection(false);
         }
      }

      if(this.subList != null) {
         for(int n = 0; n < this.subList.size(); ++n) {
            UiWidget widget = (UiWidget)this.subList.get(n);
            widget.updateClick();
         }
      }

   }

   private void scrollToSelection(boolean byKey) {
      this.setMode(0);
      int rowTop = selectedRow * memberRowHeight;
      boolean needScroll;
      // A row counts as visible when its top lies between the offset and offset + contentHeight -
      // 25. With offset 50 and a 200 px view, rows with tops from 50 to 225 are left in place; any
      // other row is scrolled to the top.
      if(rowTop <= contentHeight + list.lastPosition - memberRowHeight && rowTop >= list.lastPosition) {
         needScroll = false;
      } else {
         needScroll = true;
      }

      if(needScroll) {
         list.setPosition(selectedRow * memberRowHeight);
      }

      selectedItem = (ChatEntry)items.get(selectedRow);
      this.setMemberList(this.getInstance());
   }

   public final void setMemberList(ItemList commands) {
      firstMenuItem = null;
      secondMenuItem = null;
      this.subList.clear();
      if(commands != null) {
         // With more commands than maxVisibleRows, only the shared scrollWidget is placed. It is
         // laid out for touch, or bound to the second key slot otherwise.
         if(commands.size() > maxVisibleRows) {
            if(MainCanvas.hasPointerEvents) {
               scrollWidget = layoutEntry(panelX, panelY, panelWidth, panelHeight, -12, scrollWidget, 1, maxVisibleRows - 1, 1);
               this.subList.add(scrollWidget);
            } else {
               secondMenuItem = scrollWidget;
            }

         } else {
            // subList now refers to the list passed in, so the clear() at the next call empties
            // that list. getInstance builds a new list each time.
            this.subList = commands;

            for(int n = 0; n < this.subList.size(); ++n) {
               UiWidget widget = (UiWidget)this.subList.get(n);
               int slot = 0;
               if(n > 0) {
                  slot = 2;
               }

               if(MainCanvas.hasPointerEvents) {
                  layoutEntry(panelX, panelY, panelWidth, panelHeight, -12, widget, slot, maxVisibleRows - 1, this.subList.size());
               } else {
                  if(n == 0) {
                     firstMenuItem = widget;
                  }

                  if(n == 1) {
                     secondMenuItem = widget;
                  }

                  if(n == 2) {
                     thirdMenuItem = widget;
                  }
               }
            }

         }
      }
   }

   /**
    * Returns commands only when a selected member exists and is not the player's own entry;
    * otherwise the list is empty.
    */
   private ItemList getInstance() {
      ItemList commands = new ItemList();
      if(this.selectedItem != null && !this.selectedItem.isSelf) {
         commands.add(defaultMenuItem);
         commands.add(otherMenuItem);
      }

      return commands;
   }

   public final void onPress(int action, int arg) {
      switch(action) {
      // Action 1 opens the same commands in the menu panel. Actions 2 and 3 need a selected
      // member. super.onPress runs for every action.
      case 1:
         ItemList commands = this.getInstance();
         MainCanvas.menuPanel.openList(commands, 2, Strings.D, true);
         break;
      case 2:
         if(this.selectedItem != null) {
            NetCommands net = NetCommands.getInstance();
            net.sendRequestInfo(this.selectedItem.id);
         }
         break;
      case 3:
         if(this.selectedItem != null) {
            DetailScreen.openDetail(this.selectedItem.id, this.selectedItem.name);
         }
      }

      super.onPress(action, arg);
   }

   public static void cinitclone() {
   }

   public static void clears() {
      cooldown = 0;
      defaultMenuItem = null;
      otherMenuItem = null;
   }

   static {
      Static.regClass(1);
      cinitclone();
   }
}

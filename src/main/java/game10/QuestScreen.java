/*
 * Quest tab listing the player's quests in two sections: active quests (status 1 or 2), then,
 * under a header, quests that can be taken (status 0 and not finished). Both sections are sorted
 * by kind. The selection pad indexes one combined range: 0 to mainCount-1 is the first section and
 * the rest maps into the second. rebuildList fills both lists and sizes the scroller. getInstance
 * turns pad into the focused quest, its command buttons, the highlight position and, when dirty, a
 * scroll that brings the row into view. Rows are rowHeight + spacing apart, and each header adds
 * font height + 2.
 */
package game10;

public final class QuestScreen extends SelectionMenu {
   private ScrollBar layout;
   private MainQuest focusedQuest;
   public static MenuItem cursor;
   private ObjectList mainList = new ObjectList("vecMain");
   private ObjectList canReceiveList = new ObjectList("vecCanReceive");
   private int listX;
   private int listY;
   private int padding;
   private int subListY;
   private int mainCount;
   private int detailX;
   private int detailY;
   private int rowHeight;
   private int rowWidth;
   private int total;
   private int spacing;
   private Fonts font;
   private ObjectList cmdList = new ObjectList("vecCmd");
   private boolean dirty;

   static {
      Static.regClass(82);
      cinitclone();
   }

   public static void cinitclone() {
   }

   public QuestScreen(String label) {
      this.anchor = 5;
      this.label = label;
      this.layout = new ScrollBar();
      this.iconIndex = 4;
      this.font = UiPainter.selectFont(0, 2);
      cellGap = 10;
      // Each row holds two text lines plus the cell gap. For example, a line height of 12 gives 34
      // px, and with spacing 5 a row stride of 39.
      this.rowHeight = 2 * GameCanvas.lineHeight + cellGap;
      this.rowWidth = panelWidth - 10;
      // The one quest action button is shared by all instances through a static field; clears
      // drops it.
      cursor = new MenuItem(Strings.questActionText, 2, this);
      this.listX = panelX + 5;
      this.padding = 5;
      this.listY = panelY + this.padding;
      this.spacing = 5;
   }

   /**
    * Showing the tab clears old commands and rebuilds both lists from Player.quest.
    */
   public final void resetTimer() {
      super.resetTimer();
      this.cmdList.clear();
      this.resetForShow();
      this.rebuildList();
   }

   public final void update() {
      super.update();
      int previousOffset = this.layout.offset;
      this.layout.update();
      // While the list is being scrolled or dragged the idle timer is reset; otherwise it ticks.
      if (this.layout.offset != previousOffset || this.layout.dragging) {
         this.resetForShow();
      } else {
         this.tickIdle();
      }

      if (this.focusedQuest != null) {
         // The detail area's tracking height is the description lines plus the quest's measured
         // extra height.
         this.trackMouse(this.focusedQuest.descriptionLines.length * GameCanvas.lineHeight + this.focusedQuest.measureHeight(contentWidth, true), contentHeight - 5);
      }

   }

   public final void handleInput() {
      super.handleInput();
      boolean changed = false;
      // Keys move the selection only in main state 1. Up and down move pad by one, kept between 0
      // and total-1. Direction 2 goes back to state 0. Any change sets dirty so getInstance
      // scrolls the new row into view.
      if (MainScreen.isState((byte)1)) {
         if (GameCanvas.isDirectionHeld(1)) {
            GameCanvas.clearKey(1);
            --pad;
            if (pad < 0) {
               pad = 0;
            }

            changed = true;
         } else if (GameCanvas.isDirectionHeld(3)) {
            GameCanvas.clearKey(3);
            ++pad;
            if (pad > total - 1) {
               pad = (byte)(total - 1);
            }

            changed = true;
         }

         if (GameCanvas.isDirectionHeld(2)) {
            MainScreen.setState((byte)0);
            GameCanvas.clearKey(2);
            changed = true;
         }

         if (changed) {
            this.dirty = true;
            this.getInstance();
         }
      }

   }

   public final void updateButtons() {
      super.updateButtons();
      if (GameCanvas.isPointerIn(panelX, panelY, panelWidth, panelHeight, 0)) {
         this.layout.handleTouch();
      }

      int index;
      MenuItem item;
      // Command buttons take clicks only when no overlay dialog is open.
      if (this.cmdList != null && GameCanvas.overlay.dialogs.size() <= 0) {
         for(index = 0; index < this.cmdList.size(); ++index) {
            (item = (MenuItem)this.cmdList.get(index)).handleClick();
         }
      }

      if (GameCanvas.isTapIn(this.listX, panelY, panelWidth, panelHeight, 0)) {
         index = 0;
         // The lower section is tested first: a tap below its top is a receivable row, counted
         // from mainCount. Only otherwise is the tap tested against the first section.
         if (this.canReceiveList.size() > 0 && GameCanvas.touchY[0] > this.subListY - this.layout.offset) {
            this.selectAt(this.subListY - this.layout.offset, this.mainCount);
            return;
         }

         if (this.mainList.size() > 0 && GameCanvas.touchY[0] > this.listY - this.layout.offset) {
            this.selectAt(this.listY - this.layout.offset, 0);
         }
      }

   }

   /**
    * Turns the tap's y into a row: (touchY - top) / stride + firstIndex. For example, top 100,
    * touchY 190 and stride 39 give row 2 + firstIndex. Rows past total are ignored. A hit enters
    * state 1 and refocuses without dirty, so the view does not scroll.
    */
   private void selectAt(int top, int firstIndex) {
      int row = (GameCanvas.touchY[0] - top) / (this.rowHeight + this.spacing) + firstIndex;
      int count = this.total;
      if (row >= 0) {
         if (row >= count) {
            return;
         }

         if (row != pad) {
            pad = (byte)row;
         }

         if (!MainScreen.isState((byte)1)) {
            MainScreen.setState((byte)1);
         }

         this.dirty = false;
         this.getInstance();
      }

   }

   // Selection sort by quest kind in the order 1, 0, 2; other kinds go last.
   private static ObjectList sortByType(ObjectList list) {
      // Rank is a kind's position in order. Kinds not in order get rank 4, behind all listed ones.
      // For example, kinds [0, 2, 1] become [1, 2, 0] after the first pass and [1, 0, 2] after the
      // second. Null entries are never compared, the list is changed in place, and the same list
      // is returned.
      int size = list.size();
      int[] order = new int[]{1, 0, 2};

      for(int i = 0; i < size - 1; ++i) {
         int best = i;

         for(int j = size - 1; j > i; --j) {
            MainQuest first = (MainQuest)list.get(best);
            MainQuest second = (MainQuest)list.get(j);
            if (first != null && second != null) {
               int firstRank = order.length + 1;
               int secondRank = order.length + 1;

               for(int k = 0; k < order.length; ++k) {
                  if (first.kind == order[k]) {
                     firstRank = k;
                  }

                  if (second.kind == order[k]) {
                     secondRank = k;
                  }
               }

               if (secondRank < firstRank) {
                  best = j;
               }
            }
         }

         if (best != i) {
            MathUtil.swap(list, i, best);
         }
      }

      return list;
   }

   public final void rebuildList() {
      // Rebuilding always puts the selection back on the first row.
      pad = 0;
      this.mainList.clear();
      this.canReceiveList.clear();

      MainQuest quest;
      for(int i = 0; i < Player.quest.size(); ++i) {
         if ((quest = (MainQuest)Player.quest.get(i)) != null) {
            // Quests of any other status that are finished, or whose status is neither 0, 1 nor 2,
            // are left out of both lists.
            if (quest.status == 1 || quest.status == 2) {
               this.mainList.add(quest);
            } else if (!quest.isFinished()) {
               if (quest.status == 0) {
                  this.canReceiveList.add(quest);
               }
            }
         }
      }

      this.dirty = false;
      sortByType(this.mainList);
      sortByType(this.canReceiveList);
      this.total = this.mainList.size() + this.canReceiveList.size();
      // One header height is always counted, and a second is added when there is a receivable
      // section.
      int headerCount = 1;
      if (this.canReceiveList.size() > 0) {
         headerCount = 2;
      }

      if (this.canReceiveList.size() > 0) {
         // The receivable section starts below every first-section row plus its own header.
         this.subListY = this.listY + this.mainList.size() * (this.rowHeight + this.spacing) + (this.font.getHeight() + 2);
      }

      // The scroll range is the content height minus panelHeight + padding. It is negative when
      // everything fits.
      int scrollRange = this.total * (this.rowHeight + this.spacing) + headerCount * (this.font.getHeight() + 2) - (panelHeight + this.padding);
      this.layout = new ScrollBar(panelX, panelY, panelWidth, panelHeight, 0, 0, scrollRange, true);
      this.mainCount = this.mainList.size();
      this.getInstance();
   }

   private void drawList(ScaledGraphics g, ObjectList list, int x, int top, int firstIndex) {
      for(int i = 0; i < list.size(); ++i) {
         int y = top + i * (this.rowHeight + this.spacing);
         MainQuest quest = (MainQuest)list.get(i);
         // The selected row gets no panel here; draw paints its highlighted panel at detailY
         // before the lists. Kinds 1 and 5 get the corner image and the other kinds a rank sheet
         // frame chosen by the quest.
         if (i != pad - firstIndex) {
            UiPainter.drawPanel(g, x, y, this.rowWidth, this.rowHeight, 0, false, 0);
            if (quest.kind != 1 && quest.kind != 5) {
               UiPainter.rankSheetAlt.drawFrame(quest.resetTimer(), x + this.rowWidth - UiPainter.rankSheetAlt.frameWidth, y + this.rowHeight - UiPainter.rankSheetAlt.frameHeight - 1, 0, g);
            } else {
               g.drawImage(UiPainter.cornerAltImage, x + this.rowWidth - UiPainter.cornerAltImage.getWidth(), y + this.rowHeight - UiPainter.cornerAltImage.getHeight() - 1, 0);
            }
         }

         // Multi-line titles start one font height above the row's middle; a single line is
         // centred on it.
         if (quest.titleLines.length > 1) {
            for(int line = 0; line < quest.titleLines.length; ++line) {
               this.font.drawString(g, quest.titleLines[line], x + 5, y + this.rowHeight / 2 + line * this.font.getHeight() - this.font.getHeight(), 0);
            }
         } else {
            this.font.drawString(g, quest.titleLines[0], x + 5, y + this.rowHeight / 2 - this.font.getHeight() / 2, 0);
         }
      }

   }

   public final void draw(ScaledGraphics g) {
      super.draw(g);
      g.setClip(panelX, panelY + 2, panelWidth, panelHeight - 2);
      // After this shift everything is drawn in content coordinates, matching listY, subListY and
      // detailY.
      g.translate(0, -this.layout.offset);
      if (this.focusedQuest != null) {
         UiPainter.drawPanel(g, this.listX, this.detailY, this.rowWidth, this.rowHeight, 0, true, 0);
      }

      this.drawList(g, this.mainList, this.listX, this.listY, 0);
      if (this.canReceiveList.size() > 0) {
         this.font.drawStringOutlined(g, Strings.receivableText + " " + Strings.questText + ":", panelX + panelWidth / 2, this.subListY - this.font.getHeight() - 2, 2, UiPainter.selectFont(7, 2));
         this.drawList(g, this.canReceiveList, this.listX, this.subListY, this.mainCount);
      }

      GameCanvas.renderHud(g);
      this.drawDetail(g, this.focusedQuest, contentX, contentY);
      GameCanvas.renderHud(g);
      // Touch command buttons are drawn only when no dialog of any kind is open.
      if (!GameCanvas.touchMode || this.cmdList == null || !GameCanvas.isNoDialogOpen() || GameCanvas.overlay.dialogs.size() > 0) {
         return;
      }

      for(int i = 0; i < this.cmdList.size(); ++i) {
         MenuItem item;
         (item = (MenuItem)this.cmdList.get(i)).update(g, item.left, item.top);
      }

   }

   public final void onHide() {
      super.onHide();
      // pad is pulled back to the last row; with no quests it becomes -1 and nothing is focused.
      if (pad >= this.total) {
         pad = this.total - 1;
      }

      this.getInstance();
   }

   /**
    * Works out the selected quest and its command buttons from pad and clears the old selection
    * first. Out-of-range pad values leave nothing focused.
    */
   private void getInstance() {
      this.resetForShow();
      this.cmdList.clear();
      this.focusedQuest = null;
      if (pad >= 0 && pad < this.total) {
         this.resetTimers(0);
         MainQuest quest;
         if (pad >= this.mainCount) {
            quest = (MainQuest)this.canReceiveList.get(pad - this.mainCount);
         } else {
            quest = (MainQuest)this.mainList.get(pad);
         }

         if (this.focusedQuest == null || this.focusedQuest != quest) {
            this.focusedQuest = quest;
            if (this.focusedQuest != null) {
               this.onSetItems(this.buildCommands());
            }
         }

         // Number of section headers above the selected row.
         byte headers = 0;
         if (pad >= this.mainCount) {
            ++headers;
         }

         if (this.dirty) {
            // Scrolls so the selected row's bottom sits near the panel bottom: its top position
            // minus the panel height less one row stride and the padding. This happens only when
            // dirty, that is after keyboard moves.
            this.layout.moveTo(pad * (this.rowHeight + this.spacing) + headers * (this.font.getHeight() + 2) + this.spacing - (panelHeight - this.padding - (this.rowHeight + this.spacing)));
            this.dirty = false;
         }

         this.detailX = this.listX + panelWidth;
         // detailY is where draw puts the highlighted panel behind the selected row, counting the
         // header for the second section.
         this.detailY = this.listY + pad * (this.rowHeight + this.spacing) + headers * (this.font.getHeight() + 2);
         if (this.focusedQuest != null) {
            this.scrollTo(this.focusedQuest.descriptionLines.length * GameCanvas.lineHeight + this.focusedQuest.measureHeight(contentWidth, true), 0);
         }
      }

   }

   /**
    * Finds the quest under pad and makes it the focused one. The command list holds the shared
    * action button only when the quest's status is not 0, so receivable quests get an empty list.
    * With no quest, null is returned.
    */
   private ObjectList buildCommands() {
      ObjectList commands = null;
      MainQuest quest;
      if (pad >= this.mainCount) {
         quest = (MainQuest)this.canReceiveList.get(pad - this.mainCount);
      } else {
         quest = (MainQuest)this.mainList.get(pad);
      }

      if (quest != null) {
         this.focusedQuest = quest;
         this.scrollTo(this.focusedQuest.descriptionLines.length * GameCanvas.lineHeight + this.focusedQuest.measureHeight(contentWidth, true), 0);
      } else {
         this.focusedQuest = null;
      }

      MainQuest current;
      if ((current = this.focusedQuest) != null) {
         ObjectList list = new ObjectList("mainquest 3");
         if (current.status != 0) {
            list.add(cursor);
         }

         commands = list;
         // Stops any momentum left in the detail scroll when the quest changes.
         this.detailScroll.velocity = 0;
      }

      return commands;
   }

   public final void onClose() {
      super.onClose();
      if (this.focusedQuest != null) {
         this.scrollTo(this.focusedQuest.descriptionLines.length * GameCanvas.lineHeight + this.focusedQuest.measureHeight(contentWidth, true), 0);
      }

      // Limits the position to about one and a half rows right of and below the highlighted row,
      // plus the lock icon's scaled height.
      this.clampPosition(this.detailX + this.rowHeight + this.rowHeight / 2, this.detailY + GameImage.scale(UiPainter.iconLock.height) + this.rowHeight + this.rowHeight / 2);
   }

   public final void onPress(int command, int arg) {
      super.onPress(command, arg);
      ObjectList list;
      switch(command) {
      case 1:
         if ((list = this.buildCommands()) != null) {
            GameCanvas.popupMenu.show(list, 2, Strings.optionsTitle, true);
         }
         break;
      // Command 2 shows the loading notice and opens the quest dialog for the focused quest's id,
      // with the overlay owner as the only list entry.
      case 2:
         GameCanvas.showNotice(Strings.loadingText, false);
         QuestScreen screen = this;
         list = new ObjectList();
         list.add(GameCanvas.overlay.owner);
         GameCanvas.showDialog(Strings.questDialogTitle, null, screen.focusedQuest.id, list);
         GameCanvas.log("Tab_Quest commandPointer 2");
         GameCanvas.showNotice(Strings.loadingText, false);
      }

   }

   /**
    * Same button rules as the chat tab, but the single-button cut-off is more than mode commands,
    * and each touch button gets its list index as its slot. cmdList takes the caller's list
    * itself, so the next call's clear() empties that list too.
    */
   public final void onSetItems(ObjectList commands) {
      this.leftButton = null;
      this.centerButton = null;
      this.cmdList.clear();
      if (commands == null) {
         return;
      }

      if (commands.size() > mode) {
         if (GameCanvas.touchMode) {
            this.okButton = layoutButton(menuX, menuY, menuWidth, menuHeight, contentWidth, this.okButton, 1, mode, 1);
            this.cmdList.add(this.okButton);
         } else {
            this.centerButton = this.okButton;
         }

      } else {
         this.cmdList = commands;

         for(int i = 0; i < this.cmdList.size(); ++i) {
            MenuItem item = (MenuItem)this.cmdList.get(i);
            if (GameCanvas.touchMode) {
               layoutButton(menuX, menuY, menuWidth, menuHeight, contentWidth, item, i, mode, this.cmdList.size());
            } else {
               if (i == 0) {
                  this.leftButton = item;
               }

               if (i == 1) {
                  this.centerButton = item;
               }

               if (i == 2) {
                  this.rightButton = item;
               }
            }
         }

      }
   }

   public static void clears() {
      cursor = null;
   }
}

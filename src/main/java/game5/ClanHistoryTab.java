/*
 * Shows a clan history list as a clipped, scrollable column of ChatEntry rows with one highlighted
 * entry, plus command buttons built from that entry's actions. instance() sets the scroll range
 * from the total entry height, and updateTimer() settles the scroll each tick. Key moves and taps
 * both change cursorIndex and then call refreshSelection(). refreshSelection() stores the chosen
 * entry in listAdapter and rebuilds the buttons through clearRefs(currentItems()).
 */
package game5;

/**
 * Scrollable clan history list; cursorIndex is the index of the highlighted entry.
 */
public class ClanHistoryTab extends ChoiceMenu {
   private ScrollBar scroll;
   private ColorBar divider = new ColorBar();
   private ObjectList history = new ObjectList();
   private ObjectList cmdList = new ObjectList("Tab_Clan_History cmdList");
   private int selectedIndex;
   public MenuItem primaryCommand;
   public MenuItem secondaryCommand;
   public MenuItem tertiaryCommand;
   public MenuItem quaternaryCommand;
   /**
    * Entry under the cursor; its getActions() supplies both the command buttons and the popup menu
    * opened in onClick.
    */
   public ChatEntry listAdapter;

   public ClanHistoryTab(String label, ObjectList history) {
      this.iconIndex = 4;
      this.label = label;
      this.history = history;
      this.selectedIndex = 0;
      // The bar covers the list frame; instance() sets its range later.
      this.scroll = new ScrollBar(frameX, frameY, frameWidth, frameHeight, 0, 0, 0, true);
      // The divider sits just right of the frame and uses the same colour value as the highlight
      // fill in renderOverlay.
      this.divider.setBounds(frameX + frameWidth, frameY, frameHeight, -8948105);
   }

   public final void resetTimer() {
      super.resetTimer();
      this.cmdList.clear();
      this.clearRefs(this.currentItems());
      this.reset();
   }

   public final void instance() {
      // Total entry height less the visible height. For example, entries summing to 150 in a 200
      // frame give -50, and renderOverlay treats any value that is not positive as no scrolling.
      int maxOffset = ChatEntry.sumHeights(this.history.size(), this.history) - frameHeight;
      this.scroll.setMaxValue(maxOffset);
   }

   public final void renderOverlay(ScaledGraphics graphics) {
      super.renderOverlay(graphics);
      graphics.setClip(frameX, frameY, frameWidth, frameHeight);
      // Width kept free for the divider; the highlight is narrowed by it only when the list can
      // scroll.
      int barWidth = 0;
      if (this.scroll.maxValue > 0) {
         barWidth = 3;
         this.divider.draw(graphics);
      }

      // From here on entries are drawn in list coordinates, so the visible window runs from frameY
      // plus the scroll position, which is the range passed to drawEntries.
      graphics.translate(0, -this.scroll.position);
      ChatEntry entry;
      if (this.cursorIndex >= 0) {
         // The highlight's height is summed from the cursor entry onward; its top comes from the
         // entry's own y.
         int entryHeight = ChatEntry.sumHeightsFrom(this.cursorIndex, this.history);
         if ((entry = (ChatEntry)this.history.get(this.cursorIndex)) != null) {
            graphics.setColor(-8948105);
            graphics.fillRect(frameX, entry.y, frameWidth - barWidth, entryHeight);
         }
      }

      ChatEntry.drawEntries(graphics, this.history, frameX + 5, frameY, frameWidth - 10, frameY + this.scroll.position, frameY + frameHeight + this.scroll.position);
      GameCanvas.applyCamera(graphics);
      // Buttons are drawn only on pointer devices while no dialog is open; key devices use the
      // widgets set in clearRefs.
      if (GameCanvas.hasPointer && this.cmdList != null && GameCanvas.isNoDialogOpen()) {
         for(int i = 0; i < this.cmdList.size(); ++i) {
            MenuItem command;
            (command = (MenuItem)this.cmdList.get(i)).render(graphics, command.posX, command.posY);
         }
      }

   }

   public final void onItemChanged(int index) {
      super.onItemChanged(index);
   }

   public final void handleInput() {
      super.handleInput();
      boolean moved = false;
      // Each direction is cleared once handled, so one press acts once; direction 2 sets the main
      // screen state to 0.
      if (GameCanvas.isDirectionHeld(2)) {
         MainScreen.setState((byte)0);
         GameCanvas.clearDirection(2);
      }

      // Only one of directions 1 and 3 is handled per call.
      if (GameCanvas.isDirectionHeld(1)) {
         this.cursorIndex = ChatEntry.findEntry(1, this.history, this.cursorIndex);
         moved = true;
         GameCanvas.clearDirection(1);
      } else if (GameCanvas.isDirectionHeld(3)) {
         this.cursorIndex = ChatEntry.findEntry(0, this.history, this.cursorIndex);
         moved = true;
         GameCanvas.clearDirection(3);
      }

      // Only key moves scroll the list to the new entry.
      if (moved) {
         this.refreshSelection(true);
      }

   }

   public final void updateWidgets() {
      super.updateWidgets();
      this.scroll.update();
      if (GameCanvas.isTapInRegion(frameX, frameY, frameWidth, frameHeight, 0)) {
         int touched = 0;

         // Pick the last entry whose top lies at or above the touch point.
         for(int i = this.history.size(); i >= 0; --i) {
            if (GameCanvas.touchY[0] - frameY + this.scroll.position >= ChatEntry.sumHeights(i, this.history)) {
               touched = i;
               break;
            }
         }

         // When the touch lies below the last entry, the loop picks i equal to the entry count;
         // this range check drops that case.
         int count = this.history.size();
         if (touched >= 0 && touched < count) {
            // Taps pass false because the touched row is already visible.
            this.cursorIndex = ChatEntry.findEntry(2, this.history, touched);
            this.refreshSelection(false);
         }
      }

      if (this.cmdList != null) {
         for(int i = 0; i < this.cmdList.size(); ++i) {
            MenuItem command;
            (command = (MenuItem)this.cmdList.get(i)).handleInput();
         }
      }

   }

   private void refreshSelection(boolean scrollToSelection) {
      if (scrollToSelection) {
         this.resetTimers(0);
         this.scroll.setValue(ChatEntry.sumHeights(this.cursorIndex, this.history));
      }

      this.listAdapter = ChatEntry.entryAt(this.history, this.cursorIndex);
      this.clearRefs(this.currentItems());
   }

   public final void updateTimer() {
      super.updateTimer();
      this.scroll.settle();
      this.divider.setScroll(this.scroll.position, this.scroll.maxValue);
      // marked is cleared once the view is within 5 of the bottom; with maxValue 300, any position
      // above 295 clears it.
      if (this.scroll.position > this.scroll.maxValue - 5 && this.marked) {
         this.marked = false;
      }

   }

   /**
    * Up to rowCount - 1 commands become buttons; a longer list shows only the back button.
    */
   public final void clearRefs(ObjectList commands) {
      this.leftWidget = null;
      this.bottomWidget = null;
      this.rightWidget = null;
      this.cmdList.clear();
      if (commands != null) {
         if (commands.size() > rowCount - 1) {
            if (GameCanvas.hasPointer) {
               this.backButton = layoutButton(panelX, panelY, panelWidth, panelHeight, -12, this.backButton, 1, rowCount - 1, 1);
               this.cmdList.add(this.backButton);
            } else {
               this.bottomWidget = this.backButton;
            }
         } else {
            // From here cmdList refers to the caller's list itself.
            this.cmdList = commands;

            for(int i = 0; i < this.cmdList.size(); ++i) {
               MenuItem command = (MenuItem)this.cmdList.get(i);
               // The first button takes position 0 and every later one takes position 2.
               int position = i > 0 ? 2 : 0;
               if (GameCanvas.hasPointer) {
                  layoutButton(panelX, panelY, panelWidth, panelHeight, -12, command, position, rowCount - 1, this.cmdList.size());
               } else {
                  // Without a pointer, only the first three commands map to soft widgets.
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

   private ObjectList currentItems() {
      ObjectList actions = new ObjectList();
      if (this.listAdapter != null) {
         actions = this.listAdapter.getActions();
      }

      return actions;
   }

   /**
    * Action 1 opens the entry's actions as a secondary menu and stops there; any other action, or
    * a null list, goes to the superclass.
    */
   public void onClick(int action, int param) {
      ObjectList actions;
      switch(action) {
      case 1:
         if ((actions = this.currentItems()) != null) {
            GameCanvas.secondaryMenu.show(actions, 2, Images.select, true);
            break;
         }
      }

      super.onClick(action, param);
   }
}

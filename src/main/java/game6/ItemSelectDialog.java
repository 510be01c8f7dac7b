/*
 * Shows a grid of items over the login screen, which keeps ticking and drawing underneath, with a
 * numbered label above each cell. setItems sizes and centres the dialog from the item count,
 * clamping it to the view and adding a scroll bar when the grid is too tall. setPage lays out the
 * close, cancel and optional extra buttons, either as soft-key commands or, when pointer input is
 * enabled, as on-screen buttons. Button presses arrive in onHover by button id and either send
 * daily reward requests or return to the login screen. The item list is static and is replaced by
 * each constructor and setItems call.
 */
package game6;

import game.com.team.sttt.GameView;

public final class ItemSelectDialog extends MenuScreen2 {

   /**
    * Geometry is in pixels: cells are cellSize square with cellGap between them, and setItems
    * recomputes columns. selectedIndex splits the entries into earlier, current and later ones for
    * drawing.
    */
   private int dialogX, dialogWidth, dialogHeight, cellSize, dialogY, cellGap, columns, selectedIndex, pageNo, pageCount;
    public static VectorList items;
   private ScrollBar scrollBar;
   private MenuButton closeButton;
   private MenuButton cancelButton;
   private MenuButton extraButton;
   /**
    * When true, the cancel button is neither checked nor drawn, and the selected cell is drawn
    * without its blinking highlight.
    */
   public boolean hidden = false;
   private boolean hasExtra = false;

   public static void clears() {
      items = null;
   }

   static {
      Static.regClass(23);
      initStatics();
   }

   public static void initStatics() {
      items = new VectorList();
   }

   public ItemSelectDialog() {
      // Button ids -1, 0 and 1 (close, cancel and extra) are the ids dispatched in onHover.
      this.closeButton = new MenuButton(Strings.closeLabel, -1, this);
      this.cancelButton = new MenuButton(Strings.cancelLabel, 0, this);
      this.cellSize = 40;
      this.cellGap = 3;
      this.dialogWidth = GameView.viewHalfWidth;
      this.dialogHeight = GameView.viewHalfHeight;
      this.dialogX = GameView.viewHalfWidth - this.dialogWidth / 2;
      this.dialogY = GameView.viewHalfHeight - this.dialogHeight / 2;
      this.subtitle = Strings.itemSelectTitle;
      this.columns = 4;
      items = new VectorList();
      // With the new empty list, setItems gives the minimum size: width 4*(40+3)+8-3 = 177 and
      // height 20+3+0+2 = 25, centred in the view.
      this.setItems(items, false, 0, 0);
      this.setSelection(false, 0);
   }

   public final void setSelection(boolean hidden, int selectedIndex) {
      this.hidden = hidden;
      this.selectedIndex = selectedIndex;
   }

   public final void setPage(boolean hasExtra, int pageNo, int pageCount) {
      try {
         this.hasExtra = hasExtra;
         this.pageNo = pageNo;
         this.pageCount = pageCount;
         // The extra button is recreated on each call and dropped when hasExtra is false, so tick
         // and render skip it.
         if (this.hasExtra) {
            this.extraButton = new MenuButton(Strings.extraLabel, 1, this);
         } else {
            this.extraButton = null;
         }

         // Without pointer input the buttons become soft-key commands: close on the right, cancel
         // in the centre, and extra or nothing on the left.
         if (!GameCanvas.pointerEnabled) {
            this.rightCommand = this.closeButton;
            this.centerCommand = this.cancelButton;
            if (this.extraButton != null) {
               this.leftCommand = this.extraButton;
            } else {
               this.leftCommand = null;
            }
         } else {
            // Buttons sit just below the dialog's bottom edge, using the current dialogX and
            // dialogY. With an extra button, extra takes the left corner and cancel the right;
            // without one, cancel is centred.
            if (this.extraButton != null) {
               this.extraButton.setBoundsWithText(this.dialogX, this.dialogY + this.dialogHeight, MenuButton.defaultWidth, MenuButton.defaultHeight, this.extraButton.text);
               this.cancelButton.setBoundsWithText(this.dialogX + this.dialogWidth - MenuButton.defaultWidth, this.dialogY + this.dialogHeight, MenuButton.defaultWidth, MenuButton.defaultHeight, this.cancelButton.text);
               this.closeButton.setBoundsWithText(this.dialogX + this.dialogWidth - MenuButton.defaultWidth, this.dialogY + this.dialogHeight, MenuButton.defaultWidth, MenuButton.defaultHeight, this.closeButton.text);
            } else {
               this.cancelButton.setBoundsWithText(this.dialogX + this.dialogWidth / 2 - MenuButton.defaultWidth / 2, this.dialogY + this.dialogHeight, MenuButton.defaultWidth, MenuButton.defaultHeight, this.cancelButton.text);
               this.closeButton.setBoundsWithText(this.dialogX + this.dialogWidth - MenuButton.defaultWidth, this.dialogY + this.dialogHeight, MenuButton.defaultWidth, MenuButton.defaultHeight, this.closeButton.text);
            }

            // the close button is shown as an icon in the top-right corner
            int iconX = this.dialogX + this.dialogWidth - HudIcons.cursorIcon.frameWidth - 5;
            int iconY = this.dialogY + 5;
            this.closeButton.setTextWithIcon(iconX, iconY, "", HudIcons.cursorIcon, 2, 0);
            this.closeButton.setShowBackground(false);
            this.closeButton.setDrawTextOnly(false);
            this.closeButton.drawMode = 1;
         }
      } catch (Exception e) {
      }
   }

   public final void setItems(VectorList list, boolean hasExtra, int pageNo, int pageCount) {
      // A null list changes nothing. setPage runs first but lays the buttons out with the old
      // geometry, so the layout block at the end repeats that work for the new size and position.
      if (list != null) {
         this.setPage(hasExtra, pageNo, pageCount);
         items = list;
         this.columns = 4;
         // Width fits the columns plus 8 px of padding minus the trailing gap: 4 columns give
         // 4*43+8-3 = 177.
         this.dialogWidth = this.columns * (this.cellSize + this.cellGap) + 8 - this.cellGap;
         // Rows round up: 10 items in 4 columns give 2 full rows plus 1, so 3 rows.
         int rows = items.size() / this.columns + (items.size() % this.columns > 0 ? 1 : 0);
         // Each row is a cell, a gap and a label line of font height. With a 12 px font, 3 rows
         // give 20+3+3*55+2 = 190.
         this.dialogHeight = 20 + this.cellGap + rows * (this.cellSize + this.cellGap + Font.font.getHeight()) + 2;
         if (this.dialogWidth > GameView.viewWidth) {
            this.dialogWidth = GameView.viewWidth;
            // Inverts the width formula to fit the view: a 160 px view gives (160+3-8)/43 = 3
            // columns. The row count and height are then recomputed for that column count.
            this.columns = (this.dialogWidth + this.cellGap - 8) / (this.cellSize + this.cellGap);
            rows = items.size() / this.columns + (items.size() % this.columns > 0 ? 1 : 0);
            this.dialogHeight = 20 + this.cellGap + rows * (this.cellSize + this.cellGap + Font.font.getHeight()) + 2;
         }

         // Cleared on every call, so a list that now fits drops any scroll bar left from an
         // earlier call.
         this.scrollBar = null;
         // Room is kept for two button rows of defaultHeight plus 3 px each. The scroll range is
         // the full grid height, minus the visible area below the 23 px title band, plus 5 px.
         if (this.dialogHeight > GameView.viewHeight - 2 * (MenuButton.defaultHeight + 3)) {
            this.dialogHeight = GameView.viewHeight - 2 * (MenuButton.defaultHeight + 3);
            int scrollRange = rows * (this.cellSize + this.cellGap + Font.font.getHeight()) - this.dialogHeight + (20 + this.cellGap) + 5;
            this.scrollBar = new ScrollBar(GameView.viewHalfWidth - this.dialogWidth / 2, GameView.viewHalfHeight - this.dialogHeight / 2, this.dialogWidth, this.dialogHeight - (20 + this.cellGap), 0, 0, scrollRange, true);
         }

         // Centring uses the final width and height, after any clamping.
         this.dialogX = GameView.viewHalfWidth - this.dialogWidth / 2;

         this.dialogY = GameView.viewHalfHeight - this.dialogHeight / 2;
         if (!GameCanvas.pointerEnabled) {
            this.rightCommand = this.closeButton;
            this.centerCommand = this.cancelButton;
            if (this.extraButton != null) {
               this.leftCommand = this.extraButton;
            } else {
               this.leftCommand = null;
            }
         } else {
            if (this.extraButton != null) {
               this.extraButton.setBoundsWithText(this.dialogX, this.dialogY + this.dialogHeight, MenuButton.defaultWidth, MenuButton.defaultHeight, this.extraButton.text);
               this.cancelButton.setBoundsWithText(this.dialogX + this.dialogWidth - MenuButton.defaultWidth, this.dialogY + this.dialogHeight, MenuButton.defaultWidth, MenuButton.defaultHeight, this.cancelButton.text);
               this.closeButton.setBoundsWithText(this.dialogX + this.dialogWidth - MenuButton.defaultWidth, this.dialogY + this.dialogHeight, MenuButton.defaultWidth, MenuButton.defaultHeight, this.closeButton.text);
            } else {
               this.cancelButton.setBoundsWithText(this.dialogX + this.dialogWidth / 2 - MenuButton.defaultWidth / 2, this.dialogY + this.dialogHeight, MenuButton.defaultWidth, MenuButton.defaultHeight, this.cancelButton.text);
               this.closeButton.setBoundsWithText(this.dialogX + this.dialogWidth - MenuButton.defaultWidth, this.dialogY + this.dialogHeight, MenuButton.defaultWidth, MenuButton.defaultHeight, this.closeButton.text);
            }

            int iconX = this.dialogX + this.dialogWidth - HudIcons.cursorIcon.frameWidth - 5;
            int iconY = this.dialogY + 5;
            this.closeButton.setTextWithIcon(iconX, iconY, "", HudIcons.cursorIcon, 2, 0);
            this.closeButton.setShowBackground(false);
            this.closeButton.setDrawTextOnly(false);
            this.closeButton.drawMode = 1;
         }

      }
   }

   @Override
   public final void tick() {
      // The login screen behind the dialog keeps updating while the dialog is open.
      GameCanvas.loginScreen.tick();
      super.tick();
      if (this.scrollBar != null) {
         this.scrollBar.update();
      }

      // With pointer input, cancel accepts clicks only while not hidden. Without it, hiding
      // removes the centre cancel command, and only setPage or setItems assign that command again.
      if (GameCanvas.pointerEnabled) {
         if (!this.hidden) {
            this.cancelButton.checkClick();
         }

         if (this.extraButton != null) {
            this.extraButton.checkClick();
         }

         this.closeButton.checkClick();
      } else if (this.hidden) {
         this.centerCommand = null;
      }

   }

   @Override
   public final void updateButtons() {
      super.updateButtons();
      if (this.scrollBar != null) {
         // Touches anywhere in the dialog's column, over the whole view height, go to the scroll
         // bar.
         if (GameCanvas.isPointInRect(this.dialogX, 0, this.dialogWidth, GameView.viewHeight, 0)) {
            this.scrollBar.onTouch();
         }
      }

   }

   @Override
   public final void render(ScaledGraphics g) {
      GameCanvas.loginScreen.render(g);
      super.render(g);
      HudRenderer.drawBorderedFrame(g, this.dialogX, this.dialogY, this.dialogWidth, this.dialogHeight, true);
      g.setColor(-805042);
      g.fillRoundRect(this.dialogX + 15, this.dialogY + 5, this.dialogWidth - 30, 16, 4, 4);
      Font.font.drawString(g, this.subtitle, this.dialogX + this.dialogWidth / 2, this.dialogY + 8, 2);
      // Clips to the grid below the title bar and gap, so scrolled cells do not draw over the
      // title; the translation moves the grid up by the scroll offset.
      g.setClip(this.dialogX, this.dialogY + 20 + this.cellGap, this.dialogWidth, this.dialogHeight - 30);
      if (this.scrollBar != null) {
         g.translate(0, -this.scrollBar.scrollOffset);
      }

      for(int i = 0; i < items.size(); ++i) {
         Item item;
         // Null entries are skipped but still keep their grid position, since x and y are computed
         // from the index.
         if ((item = (Item)items.get(i)) != null) {
            // Centres the columns in the dialog and then adds 2 px. With width 177 and 4 columns,
            // (177-172)/2 = 2, so column c starts at dialogX+4+c*43.
            int x = this.dialogX + (this.dialogWidth - this.columns * (this.cellSize + this.cellGap)) / 2;
            x += 2;
            x += i % this.columns * (this.cellSize + this.cellGap);
            int gridTop = this.dialogY + 20 + this.cellGap;
            // Each row is cellSize+cellGap plus one font line for the 1-based label drawn above
            // the cell.
            int cellY = gridTop + i / this.columns * (this.cellSize + this.cellGap + Font.font.getHeight());
            Font.font.drawString(g, Strings.itemIndexPrefix + " " + (i + 1), x + this.cellSize / 2, cellY - 2, 2);
            cellY += Font.font.getHeight() - 1;
            // Earlier entries, the current one and later ones get different fills. Unless hidden,
            // the current one gets a border whose inner colour alternates: one colour for 12 of
            // every 20 frames and the other for the remaining 8.
            if (i < this.selectedIndex) {
               g.setColor(-8041424);
               g.fillRect(x, cellY, this.cellSize, this.cellSize);
            } else if (i == this.selectedIndex) {
               if (this.hidden) {
                  g.setColor(-6924746);
                  g.fillRect(x, cellY, this.cellSize, this.cellSize);
               } else {
                  g.setColor(-2436002);
                  g.fillRect(x, cellY, this.cellSize, this.cellSize);
                  // blinking highlight on the current entry
                  if (GameCanvas.frameCount % 20 < 12) {
                     g.setColor(-10144485);
                  } else {
                     g.setColor(-6924746);
                  }

                  g.fillRect(x + 1, cellY + 1, this.cellSize - 2, this.cellSize - 2);
               }
            } else {
               g.setColor(-6924746);
               g.fillRect(x, cellY, this.cellSize, this.cellSize);
            }

            item.draw(g, x, cellY, this.cellSize, true, true);
            // Entries before selectedIndex get the grid overlay; when the extra button is present,
            // only those whose statB is 0 get it.
            boolean dimmed = false;
            if (i >= this.selectedIndex) {
               dimmed = false;
            } else {
               dimmed = true;
               if (this.hasExtra) {
                  dimmed = item.statB == 0;
               }
            }

            if (dimmed) {
               HudRenderer.fillBackgroundGrid(g, x, cellY, this.cellSize, this.cellSize);
            }
         }
      }

      GameCanvas.applyCamera(g);
      // On-screen buttons are drawn only with pointer input, matching the clicks checked in tick.
      if (GameCanvas.pointerEnabled) {
         if (!this.hidden) {
            this.cancelButton.updateAndDraw(g, this.cancelButton.offsetX, this.cancelButton.offsetY);
         }

         if (this.extraButton != null) {
            this.extraButton.updateAndDraw(g, this.extraButton.offsetX, this.extraButton.offsetY);
         }

         this.closeButton.updateAndDraw(g, this.closeButton.offsetX, this.closeButton.offsetY);
      }

   }

   @Override
   public final void onHover(int id, int param) {
      super.onHover(id, param);
      // Dispatches by button id: -1 (close) returns to the login screen, and 0 (cancel) sends
      // daily reward request 2. Id 1 (extra) asks for confirmation through a new button of id 2,
      // and id 2 sends request 3.
      switch(id) {
      case -1:
         GameCanvas.loginScreen.show();
         return;
      case 0:
         ServerCommands.getInstance().sendDailyReward((byte)2);
         GameCanvas.showCommandDialog(Strings.sentMessage, false);
         return;
      case 1:
         VectorList buttons;
         (buttons = new VectorList("login check")).add(new MenuButton(Strings.confirmLabel, 2, this));
         // The confirmation text shows the page as pageNo/pageCount, for example 2/5, between the
         // prefix and suffix strings.
         GameCanvas.showDialogWithFlags(Strings.confirmPrefix + " " + this.pageNo + "/" + this.pageCount + " " + Strings.confirmSuffix, buttons, true, false);
         return;
      case 2:
         ServerCommands.getInstance().sendDailyReward((byte)3);
         GameCanvas.showCommandDialog(Strings.sentMessage, false);
      default:
      }
   }
}

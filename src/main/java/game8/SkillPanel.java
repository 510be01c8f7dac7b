/*
 * Shows a scrollable skill panel in one of two layouts chosen by mode. Mode 0 draws three vertical
 * lists (left, center, right) joined by connector lines; mode 1 draws the center list as a grid.
 * resetTimer builds the DragTracker and selects the first entry. Key and touch handlers move
 * selectedIndex, and column in mode 0, then call updateSelection, which loads the chosen skill's
 * child commands into the button slots through setList. paint draws cells in scrolled coordinates
 * and stores the cursor position that onOpen later reuses.
 */
package game8;

import com.team.sttt2.GameCanvas;

public final class SkillPanel extends ListPopup {
   private Skill selectedCell;
   private ItemList infoList = new ItemList("vecInfoSS");
   private ItemList skillList = new ItemList("vecSkill");
   private ItemList leftList = new ItemList("vecSkill_Left");
   private ItemList rightList = new ItemList("vecSkill_Right");
   private ItemList cmdList = new ItemList("vecCmd");
   public UiWidget cmdMenu;
   /**
    * 0 selects the three-column layout and 1 the grid; resetTimer, the key and touch handlers and
    * paint all branch on it.
    */
   private byte mode;
   /**
    * Top-left of the focus frame, one pixel outside the cell, in scrolled content coordinates;
    * paint writes it and onOpen reads it.
    */
   private int cursorX;
   private int cursorY;
   /**
    * Vertical gap between rows in mode 0, so one row step is cellSize + cellGap, 25 pixels.
    */
   private int cellGap;
   private int centerX;
   private int rowY;
   private int headerH;
   private int leftColX;
   private int rightColX;
   /**
    * Horizontal gap between mode 0 columns, which is also the length of each connector line.
    */
   private int colGap;
   private int columns;
   private int rows;
   /**
    * Mode 1 gap, used both between grid columns and between grid rows.
    */
   private int cellSpacing;
   private int cellSize;
   private DragTracker scroll;
   public static GameImage iconSheet;
   /**
    * Which mode 0 list has focus: 0 left, 1 center, 2 right, as mapped by getActiveList.
    */
   private byte column;

   static {
      Static.regClass(63);
      initClass();
   }

   public SkillPanel(String title, ItemList skills, ItemList leftSkills, ItemList rightSkills, byte mode) {
      this.popupType = 3;
      this.mode = mode;
      // Mode 0 uses layoutType 2; every other mode uses 3.
      if (this.mode == 0) {
         this.layoutType = 2;
      } else {
         this.layoutType = 3;
      }

      this.title = title;
      this.skillList = skills;
      this.leftList = leftSkills;
      this.rightList = rightSkills;
      // Only the first widget is kept in a field; the other two are built with this popup passed
      // in, and no reference to them is kept here.
      this.cmdMenu = new UiWidget(Strings.cmdLabel, 2, this);
      new UiWidget(Strings.infoLabel, 3, this);
      new UiWidget(Strings.closeLabel, 4, this);
      this.cellGap = 5;
      this.headerH = 20;
      this.cellSize = 20;
      this.centerX = ListPopup.contentX + ListPopup.contentWidth / 2 - this.cellSize / 2;
      this.rowY = ListPopup.contentY + this.headerH;
      // colGap halves what is left of half the width after one and a half cells. With contentWidth
      // 160 and cellSize 20 it is (80 - 20 - 10) / 2 = 25. That gives leftColX = contentX + 25,
      // centerX = contentX + 70 and rightColX = contentX + 115, so both side margins are 25.
      this.colGap = (ListPopup.contentWidth / 2 - this.cellSize - this.cellSize / 2) / 2;
      this.leftColX = this.centerX - this.cellSize - this.colGap;
      this.rightColX = this.centerX + this.cellSize + this.colGap;
   }

   public final void resetTimer() {
      super.resetTimer();
      this.cmdList.clear();
      int count = this.skillList.size();
      if (this.mode == 0) {
         // Largest scroll offset is the total row height minus the visible height below the
         // header. With 10 entries and 100 visible pixels it is 10 * 25 - 100 = 150; it goes
         // negative when all rows fit.
         int maxScroll = count * (this.cellSize + this.cellGap) - (ListPopup.contentHeight - this.headerH);
         this.scroll = new DragTracker(ListPopup.contentX, this.rowY, ListPopup.contentWidth, ListPopup.contentHeight - this.headerH, 0, 0, maxScroll, true);
      } else if (this.mode == 1) {
         this.columns = 3;
         // The column count is capped one below ListPopup.maxColumns.
         if (this.columns >= ListPopup.maxColumns) {
            this.columns = ListPopup.maxColumns - 1;
         }

         // Rows round up, so 7 skills in 3 columns give 7 / 3 + 1 = 3 rows.
         this.rows = (byte)(count % this.columns == 0 ? count / this.columns : count / this.columns + 1);
         // spread the grid cells evenly across the content width
         this.cellSpacing = (ListPopup.contentWidth - this.columns * this.cellSize) / (this.columns + 1);
         // Same bound as mode 0 but counted per grid row. For a 160-pixel width, cellSpacing is
         // (160 - 3 * 20) / 4 = 25, so a row step is 45.
         int maxScroll = this.rows * (this.cellSize + this.cellSpacing) - (ListPopup.contentHeight - this.headerH);
         this.scroll = new DragTracker(ListPopup.contentX, this.rowY, ListPopup.contentWidth, ListPopup.contentHeight - this.headerH, 0, 0, maxScroll, true);
      }

      // Every reset starts at the top, on the center column.
      this.scroll.position = 0;
      this.resetState();
      this.column = 1;
      // When unlocked, the first entry is selected and its commands are loaded if the list has
      // entries. When locked, the selection, the commands and the selected cell are all cleared.
      if (!GameScreen2.isLocked()) {
         this.selectedIndex = 0;
         if (this.skillList.size() > 0) {
            this.setList(this.getSubList());
            return;
         }
      } else {
         this.selectedIndex = -1;
         this.setList((ItemList)null);
         this.selectedCell = null;
      }

   }

   /**
    * Refreshes selectedCell and its command buttons from selectedIndex in the active list. With
    * scrollToSelection, the view scrolls so that the selected row sits at the bottom of the
    * visible area.
    */
   private void updateSelection(boolean scrollToSelection) {
      this.resetState();
      this.selectedCell = null;
      this.cmdList.clear();
      if (scrollToSelection) {
         if (this.mode == 0) {
            // Mode 0 example: index 8 with 100 visible pixels gives 8 * 25 - (100 - 25) = 125. The
            // window then spans 125 to 225, and the row at 200 to 225 is its last row.
            this.scroll.setPosition(this.selectedIndex * (this.cellSize + this.cellGap) - (ListPopup.contentHeight - this.headerH - (this.cellSize + this.cellGap)));
         } else {
            this.scroll.setPosition(this.selectedIndex / this.columns * (this.cellSize + this.cellSpacing) - (ListPopup.contentHeight - this.headerH - (this.cellSize + this.cellSpacing)));
         }
      }

      ItemList list = this.getActiveList();
      // An index outside the active list leaves selectedCell null and the commands cleared.
      if (this.selectedIndex >= 0 && this.selectedIndex < list.size()) {
         this.setMode(0);
         Skill skill = (Skill)list.get(this.selectedIndex);
         // A skill with slotIndex -1 is never selected and loads no commands.
         if (skill.slotIndex == -1) {
            this.selectedCell = null;
            return;
         }

         // selectedCell was cleared above, so this branch runs for every skill that reaches it and
         // reloads the commands on each call.
         if (this.selectedCell == null || this.selectedCell != skill) {
            this.selectedCell = skill;
            if (this.selectedCell != null) {
               this.selectedCell.setSelected(ListPopup.boxWidth);
               this.setList(this.getSubList());
            }
         }
      }

   }

   /**
    * Returns the child command list of the skill at selectedIndex in the active list, after
    * scrolling the popup to that skill's row and resetting listView to its start. It returns null
    * for slotIndex -1. selectedIndex is not range-checked here, so callers must keep it inside the
    * active list.
    */
   private ItemList getSubList() {
      ItemList children = null;
      ItemList list = this.getActiveList();
      Skill skill = (Skill)list.get(this.selectedIndex);
      if (skill.slotIndex == -1) {
         this.selectedCell = null;
         return null;
      } else {
         this.selectedCell = skill;
         if (this.selectedCell != null) {
            this.scrollTo(this.selectedCell.rowIndex, 2);
            children = this.selectedCell.getChildren(this.mode);
            this.listView.position = 0;
         }

         return children;
      }
   }

   /**
    * Loads commands into the button slots after clearing the three static button references and
    * cmdList.
    */
   public final void setList(ItemList commands) {
      firstButton = null;
      secondButton = null;
      thirdButton = null;
      this.cmdList.clear();
      // Nothing is shown when commands is null or empty, or when the points for the mode
      // (dailyLimit for mode 0, bonusA for mode 1) are zero or less.
      if (commands != null && commands.size() != 0) {
         if (this.mode == 0) {
            if (Player.dailyLimit <= 0) {
               return;
            }
         } else if (this.mode == 1 && Player.bonusA <= 0) {
            return;
         }

         // When there are more commands than fit a page, pagingButton stands in for them. In
         // keyboard mode it is laid out and listed; otherwise it goes in the second slot.
         if (commands.size() > ListPopup.pageSize) {
            if (GameScreen2.keyboardMode) {
               this.pagingButton = ListPopup.createButton(ListPopup.panelX, ListPopup.panelY, ListPopup.panelWidth, ListPopup.panelHeight, ListPopup.boxWidth, this.pagingButton, 1, ListPopup.pageSize, 1);
               this.cmdList.add(this.pagingButton);
               return;
            }

            secondButton = this.pagingButton;
            return;
         }

         // cmdList now refers to the caller's own list, so later clear calls in this class act on
         // that list.
         this.cmdList = commands;

         for(int index = 0; index < this.cmdList.size(); ++index) {
            UiWidget button = (UiWidget)this.cmdList.get(index);
            // Keyboard mode lays out each button by its index against the panel. Touch mode fills
            // only the first three slots, so a fourth command gets no slot.
            if (GameScreen2.keyboardMode) {
               ListPopup.createButton(ListPopup.panelX, ListPopup.panelY, ListPopup.panelWidth, ListPopup.panelHeight, ListPopup.boxWidth, button, index, ListPopup.pageSize, this.cmdList.size());
            } else {
               if (index == 0) {
                  firstButton = button;
               }

               if (index == 1) {
                  secondButton = button;
               }

               if (index == 2) {
                  thirdButton = button;
               }
            }
         }

      }
   }

   /**
    * An unchanged lastPosition with no drag in progress counts as a stopped scroll; any movement
    * resets the state instead.
    */
   public final void update() {
      super.update();
      int previousPosition = this.scroll.lastPosition;
      this.scroll.update();
      if (this.scroll.lastPosition == previousPosition && !this.scroll.tracking) {
         this.onScrollStopped();
      } else {
         this.resetState();
      }

      // Keeps the selected cell's row above screenBottom, less the screen offset and 5 pixels,
      // then checks the cell for overflow.
      if (this.selectedCell != null) {
         this.checkScroll(this.selectedCell.rowIndex, ListPopup.screenBottom - GameScreen2.screenOffsetY - 5);
         this.checkOverflow(this.selectedCell);
      }

   }

   /**
    * Keys move the selection only while ScreenGame3Holder is in state 1; in any other state the
    * selected cell is dropped.
    */
   public final void handleKeys() {
      super.handleKeys();
      if (ScreenGame3Holder.isCurrentState((byte)1)) {
         if (this.mode == 0) {
            boolean moved = false;
            // Key 2 moves one column left, and stepping past the left column hands focus away by
            // setting state 0. Key 0 moves right, up to column 2.
            if (GameScreen2.isKeyPressed(2)) {
               --this.column;
               if (this.column < 0) {
                  this.column = 0;
                  ScreenGame3Holder.setCurrentState((byte)0);
               }

               GameScreen2.consumeKey(2);
               moved = true;
            }

            if (GameScreen2.isKeyPressed(0)) {
               ++this.column;
               if (this.column > 2) {
                  this.column = 2;
               }

               GameScreen2.consumeKey(0);
               moved = true;
            }

            // Up and down step within the list chosen after any column change. The column change
            // keeps selectedIndex as it was, and updateSelection ignores it if the new list is
            // shorter.
            ItemList list = this.getActiveList();
            if (GameScreen2.isKeyPressed(1)) {
               --this.selectedIndex;
               if (this.selectedIndex < 0) {
                  this.selectedIndex = 0;
               }

               GameScreen2.consumeKey(1);
               moved = true;
            } else if (GameScreen2.isKeyPressed(3)) {
               ++this.selectedIndex;
               if (this.selectedIndex > list.size() - 1) {
                  // On an empty list this sets -1.
                  this.selectedIndex = (byte)(list.size() - 1);
               }

               GameScreen2.consumeKey(3);
               moved = true;
            }

            if (moved) {
               this.updateSelection(true);
            }

            return;
         }

         if (this.mode == 1) {
            boolean moved = false;
            // Grid position comes from the index; with 3 columns, index 7 is column 1, row 2.
            int col = this.selectedIndex % this.columns;
            int row = this.selectedIndex / this.columns;
            // Key 2 at column 0 hands focus away. Key 3 from -1 restarts at 0; otherwise it moves
            // one row down only when a lower row exists.
            if (GameScreen2.isKeyPressed(2)) {
               if (col > 0) {
                  --this.selectedIndex;
               } else {
                  ScreenGame3Holder.setCurrentState((byte)0);
               }

               GameScreen2.consumeKey(2);
               moved = true;
            } else if (GameScreen2.isKeyPressed(0)) {
               if (col < this.columns - 1) {
                  ++this.selectedIndex;
               }

               GameScreen2.consumeKey(0);
               moved = true;
            } else if (GameScreen2.isKeyPressed(1)) {
               if (row > 0) {
                  this.selectedIndex -= this.columns;
               }

               GameScreen2.consumeKey(1);
               moved = true;
            } else if (GameScreen2.isKeyPressed(3)) {
               if (this.selectedIndex == -1) {
                  this.selectedIndex = 0;
               } else if (row < this.rows - 1) {
                  this.selectedIndex += this.columns;
               }

               GameScreen2.consumeKey(3);
               moved = true;
            }

            if (moved) {
               this.updateSelection(true);
            }

            return;
         }
      } else {
         this.selectedCell = null;
      }

   }

   /**
    * Mode 0 maps column 0 to leftList, column 2 to rightList and any other value to skillList.
    * Mode 1 always uses skillList.
    */
   private ItemList getActiveList() {
      new ItemList("set_vecSkill");
      ItemList list;
      if (this.mode == 0) {
         if (this.column == 0) {
            list = this.leftList;
         } else if (this.column == 2) {
            list = this.rightList;
         } else {
            list = this.skillList;
         }
      } else {
         list = this.skillList;
      }

      return list;
   }

   /**
    * Touches map to an index through the same geometry that paint uses, including the scroll
    * offset. A hit inside the list sets focus state 1 and updates the selection without scrolling.
    */
   public final void handleTouch() {
      super.handleTouch();
      // A touch anywhere within the content column's horizontal band, at any height, feeds the
      // scroll momentum.
      if (GameScreen2.isTouchInRect(ListPopup.contentX, 0, ListPopup.contentWidth, GameCanvas.screenHeight, 0)) {
         this.scroll.applyMomentum();
      }

      if (this.mode == 0) {
         if (GameScreen2.isTouchInRectPressed(ListPopup.contentX, ListPopup.contentY, ListPopup.contentWidth, ListPopup.contentHeight, 0)) {
            // The row comes from the touch height: 60 pixels below rowY with scroll 0 gives 60 /
            // 25 = row 2. A side column's hit band runs from 5 pixels left of its cell to 10
            // pixels past the cell's right edge, with both bounds excluded.
            int index = (GameScreen2.touchY[0] - this.rowY + this.scroll.lastPosition) / (this.cellSize + this.cellGap);
            // the touched column picks the left, right or center skill list
            if (GameScreen2.touchX[0] > this.leftColX - 5 && GameScreen2.touchX[0] < this.leftColX + this.cellSize + 10) {
               this.column = 0;
            } else if (GameScreen2.touchX[0] > this.rightColX - 5 && GameScreen2.touchX[0] < this.rightColX + this.cellSize + 10) {
               this.column = 2;
            } else {
               this.column = 1;
            }

            ItemList list = this.getActiveList();
            int count = list.size();
            // Rows outside the active list are ignored, and the previous selection stays.
            if (index >= 0 && index < count) {
               if (index != this.selectedIndex) {
                  this.selectedIndex = (byte)index;
               }

               if (!ScreenGame3Holder.isCurrentState((byte)1)) {
                  ScreenGame3Holder.setCurrentState((byte)1);
               }

               this.updateSelection(false);
            }
         }
      } else if (this.mode == 1) {
         if (GameScreen2.isTouchInRectPressed(ListPopup.contentX, ListPopup.contentY, ListPopup.contentWidth, ListPopup.contentHeight, 0)) {
            // The grid index uses both axes. With contentX 0, cellSpacing 25 and a step of 45, a
            // touch at x 55 and y rowY + 50 with scroll 0 gives column 30 / 45 = 0 and row 50 / 45
            // = 1, so the index is 0 + 1 * 3 = 3.
            int index = (GameScreen2.touchX[0] - (ListPopup.contentX + this.cellSpacing)) / (this.cellSize + this.cellSpacing)
                  + (GameScreen2.touchY[0] - this.rowY + this.scroll.lastPosition) / (this.cellSize + this.cellSpacing) * this.columns;
            int count = this.skillList.size();
            if (index >= 0 && index < count) {
               if (index != this.selectedIndex) {
                  this.selectedIndex = (byte)index;
               }

               if (!ScreenGame3Holder.isCurrentState((byte)1)) {
                  ScreenGame3Holder.setCurrentState((byte)1);
               }

               this.updateSelection(false);
            }
         }
      }

      // Every command button gets its click check after the cell hit test.
      if (this.cmdList != null) {
         for(int index = 0; index < this.cmdList.size(); ++index) {
            ((UiWidget)this.cmdList.get(index)).updateClick();
         }

         return;
      }
   }

   public final void onShow() {
      super.onShow();
      this.updateSelection(true);
   }

   /**
    * Draws the points header, then the scrolled cell area clipped below the header, then the focus
    * frame and count badges. Last, in screen coordinates, it draws the info box, the selection
    * marker and the keyboard buttons.
    */
   public final void paint(ScaledGraphics g) {
      super.paint(g);
      // The points text sits just left of the header icon, which is aligned to the right edge of
      // the right column.
      int textX = this.rightColX + this.cellSize - HudRenderer.radioOn.width - 2;
      int textY = ListPopup.contentY + 2;
      if (this.mode == 0) {
         String points = (new StringBuffer()).append(Player.dailyLimit).toString();
         Font.normalFont.drawText(g, points, textX, textY, 1);
         int iconX = this.rightColX + this.cellSize - HudRenderer.radioOn.width;
         HudRenderer.radioOn.draw(0, iconX, textY + 1, 0, g);
         // The clip starts one pixel above the cell area so the first row's frames at -1 stay
         // visible. The translate lets cells be drawn at their unscrolled content positions.
         g.setClipRect(ListPopup.contentX, ListPopup.contentY + this.headerH - 1, ListPopup.contentWidth, ListPopup.contentHeight - this.headerH + 1);
         g.translate(0, -this.scroll.lastPosition);
         // Left entries use branch 1 and right entries branch 2 to draw connectors toward the
         // neighbouring column; only the center list gets filled backgrounds.
         this.drawCells(g, this.leftList, this.leftColX, this.rowY, 1, false);
         this.drawCells(g, this.rightList, this.rightColX, this.rowY, 2, false);
         this.drawCells(g, this.skillList, this.centerX, this.rowY, 0, true);
      } else if (this.mode == 1) {
         String points = (new StringBuffer()).append(Player.bonusA).toString();
         Font.normalFont.drawText(g, points, textX, textY, 1);
         int iconX = this.rightColX + this.cellSize - HudRenderer.radioOn.width;
         HudRenderer.radioOn.draw(2, iconX, textY + 1, 0, g);
         g.setClipRect(ListPopup.contentX, ListPopup.contentY + this.headerH - 1, ListPopup.contentWidth, ListPopup.contentHeight - this.headerH + 1);
         g.translate(0, -this.scroll.lastPosition);
         this.drawSkillRow(g, ListPopup.contentX, this.rowY);
      }

      if (ScreenGame3Holder.isCurrentState((byte)1)) {
         int index = this.selectedIndex;
         if (index >= 0) {
            if (this.mode == 0) {
               // The stored cursor position is what onOpen later uses to place the popup.
               if (this.column == 0) {
                  this.cursorX = this.leftColX - 1;
               } else if (this.column == 2) {
                  this.cursorX = this.rightColX - 1;
               } else {
                  this.cursorX = this.centerX - 1;
               }

               // The frame sits one pixel up and left of the cell, matching the cell borders drawn
               // by drawCells.
               this.cursorY = this.rowY + index * (this.cellSize + this.cellGap) - 1;
            } else if (this.mode == 1) {
               int col = index % this.columns;
               int row = index / this.columns;
               this.cursorX = ListPopup.contentX + this.cellSpacing + col * (this.cellSize + this.cellSpacing) - 1;
               this.cursorY = this.rowY + row * (this.cellSize + this.cellSpacing) - 1;
            }

            g.setColor(-855308);
            g.drawThickRect(this.cursorX, this.cursorY, this.cellSize + 1, this.cellSize + 1);
         }
      }

      if (this.mode == 0) {
         this.drawCellIcons(g, this.leftList, this.leftColX, this.rowY);
         this.drawCellIcons(g, this.rightList, this.rightColX, this.rowY);
         this.drawCellIcons(g, this.skillList, this.centerX, this.rowY);
      } else if (this.mode == 1) {
         this.drawCellIcons(g, this.skillList, ListPopup.contentX, this.rowY);
      }

      // Undoes the translate and the clip so the remaining parts draw in screen coordinates.
      g.translate(0, this.scroll.lastPosition);
      g.setClipRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      drawItem(g, this.selectedCell, this.infoList, ListPopup.boxX, ListPopup.boxY, 1);
      if (ScreenGame3Holder.isCurrentState((byte)1)) {
         ListPopup.drawSelection(g, this.selectedIndex, this.cursorX, this.cursorY, this.rowY, ListPopup.contentHeight - this.headerH, this.cellSize, this.scroll.lastPosition - 2);
      }

      // In keyboard mode the command buttons are drawn at their laid-out positions, but only while
      // GameScreen2 reports idle.
      if (GameScreen2.keyboardMode && this.cmdList != null && GameScreen2.isIdle()) {
         for(int index = 0; index < this.cmdList.size(); ++index) {
            UiWidget button = (UiWidget)this.cmdList.get(index);
            button.draw(g, button.posX, button.posY);
         }

         return;
      }
   }

   /**
    * Draws one mode 0 column at x, one row step apart. Branch 1 adds a connector from the left
    * column to the center, and branch 2 from the center to the right column, each colGap long.
    * framed adds the filled background used for the center list.
    */
   private void drawCells(ScaledGraphics g, ItemList list, int x, int y, int branch, boolean framed) {
      for(int index = 0; index < list.size(); ++index) {
         Skill skill = (Skill)list.get(index);
         if (skill != null) {
            if (branch != 0) {
               // connector line from a side column towards its neighbour
               int lineX = branch == 1 ? this.leftColX : this.centerX;
               int lineY = this.rowY + index * (this.cellSize + this.cellGap) + this.cellSize / 2 - 1;
               // Connector colour depends on availability; an unavailable skill with a count below
               // 2 gets the dimmed colour.
               if (!skill.available && skill.count < 2) {
                  g.setColor(-8948105);
               } else {
                  g.setColor(-2436002);
               }

               g.fillRect(lineX + this.cellSize, lineY, this.colGap, 2);
            }

            if (framed) {
               if (skill.selected) {
                  g.setColor(-2982612);
               } else {
                  g.setColor(-8948105);
               }

               g.fillRect(x, y + index * (this.cellSize + this.cellGap), this.cellSize, this.cellSize);
            }

            skill.paintIcon(g, (byte)4, x, y + index * (this.cellSize + this.cellGap), this.cellSize);
            // Border colour: a skill neither selected nor available gets the dim colour, kind4 5
            // or 6 gets its own colour, and the rest get a third.
            if (!skill.selected && !skill.available) {
               g.setColor(-8948105);
            } else if (skill.kind4 != 5 && skill.kind4 != 6) {
               g.setColor(-1392637);
            } else {
               g.setColor(-13990400);
            }

            g.drawThickRect(x - 1, y + index * (this.cellSize + this.cellGap) - 1, this.cellSize + 1, this.cellSize + 1);
         }
      }

   }

   /**
    * Draws the mode 1 grid, where index % columns picks the column and index / columns the row.
    * With 3 columns and a 45-pixel step, index 4 lands at x + 25 + 45, y + 45.
    */
   private void drawSkillRow(ScaledGraphics g, int x, int y) {
      for(int index = 0; index < this.skillList.size(); ++index) {
         Skill skill = (Skill)this.skillList.get(index);
         if (skill != null) {
            int left = x + this.cellSpacing;
            int top = y;
            skill.paintIcon(g, (byte)6, left + index % this.columns * (this.cellSize + this.cellSpacing), top + index / this.columns * (this.cellSize + this.cellSpacing), this.cellSize);
            g.setColor(-13990400);
            g.drawThickRect(left + index % this.columns * (this.cellSize + this.cellSpacing) - 1, top + index / this.columns * (this.cellSize + this.cellSpacing) - 1, this.cellSize + 1, this.cellSize + 1);
         }
      }

   }

   /**
    * Puts a count badge on each selected skill, passing drawNumber the cell centre from the same
    * layout each mode uses for its cells.
    */
   private void drawCellIcons(ScaledGraphics g, ItemList list, int x, int y) {
      if (this.mode == 0) {
         for(int index = 0; index < list.size(); ++index) {
            Skill skill = (Skill)list.get(index);
            if (skill != null && skill.selected) {
               this.drawNumber(g, skill.count, (byte)0, x + this.cellSize / 2, y + index * (this.cellSize + this.cellGap) + this.cellSize / 2);
            }
         }

         return;
      }

      if (this.mode == 1) {
         for(int index = 0; index < list.size(); ++index) {
            Skill skill = (Skill)list.get(index);
            if (skill != null && skill.selected) {
               int left = x + this.cellSpacing;
               this.drawNumber(g, skill.count, (byte)0, left + index % this.columns * (this.cellSize + this.cellSpacing) + this.cellSize / 2, y + index / this.columns * (this.cellSize + this.cellSpacing) + this.cellSize / 2);
            }
         }

         return;
      }
   }

   /**
    * Draws iconSheet with the number on it, so the image ends 2 pixels past the right and bottom
    * edges of the cell centred on x, y. Negative numbers draw nothing. iconSheet must hold an
    * image by then, and clearStatics resets it to null.
    */
   private void drawNumber(ScaledGraphics g, int number, byte anchor, int x, int y) {
      if (number < 0) {
         return;
      }

      Font font = Font.titleFont;
      int width = GameImage.getImageWidth(iconSheet.image);
      int height = GameImage.getImageHeight(iconSheet.image);
      int iconX = x + this.cellSize / 2 - width + 2;
      int iconY = y + this.cellSize / 2 - height + 2;
      g.drawImage(iconSheet, iconX, iconY, 0);
      font.drawText(g, (new StringBuffer()).append(number).toString(), iconX + width / 2 - 1, iconY + 1, 2);
   }

   /**
    * Scrolls to the selected cell's row, then moves the popup beside the cursor frame from the
    * last paint. It goes one and a half cells right of the frame, and the cursor image height plus
    * one and a half cells below it.
    */
   public final void onOpen() {
      super.onOpen();
      if (this.selectedCell != null) {
         this.scrollTo(this.selectedCell.rowIndex, 2);
      }

      this.moveTo(this.cursorX + this.cellSize + this.cellSize / 2, this.cursorY + GameImage.getImageHeight(HudRenderer.cursorImage.image) + this.cellSize + this.cellSize / 2);
   }

   /**
    * Action 1 opens the selected skill's child list in GameScreen2.itemPopup when there is one.
    * Action 2 sends the mode and the selected skillId through Network. Other actions only get the
    * parent handling.
    */
   public final void onPress(int action, int value) {
      super.onPress(action, value);
      switch (action) {
         case 1: {
            ItemList children;
            if ((children = this.getSubList()) != null) {
               GameScreen2.itemPopup.showList(children, 2, Strings.titleLabel, true);
               return;
            }
            break;
         }
         case 2:
            if (this.selectedCell != null) {
               Network.getInstance().sendSkillAction(this.mode, this.selectedCell.skillId);
            }
            break;
         default:
            break;
      }
   }

   public static void initClass() {
   }

   public static void clearStatics() {
      iconSheet = null;
   }
}

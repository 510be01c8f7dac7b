/*
 * Lays out and draws a framed panel made of a square-cell grid, a column of tabs on its left and a
 * detail area on its right, and scrolls that detail area. The constructor derives the layout into
 * static fields from screen metrics and panel image sizes, so all instances and the static
 * drawList share one layout, and building any new instance, including the lazy singleton,
 * recomputes it. drawList draws one tab per entry from each entry's name, iconId and hasNotice.
 * drawDetail and drawItemInfo fill the detail area, which is scrolled by listView and by the
 * marquee offsets that trackClick, trackHover and resetTimers drive. tick advances listView
 * momentum and the child effects queued by addChild, while clears and cinitclone reset or seed the
 * static state.
 */
package game9;

import game9.com.team.sttt.ScreenMetrics;

/**
 * Each instance also serves as a tab entry for drawList, which reads its name, iconId and
 * hasNotice.
 */
public class LobbyPanel extends GameOverlay {
   public byte kind;
   /**
    * Selects the tab icon: values below 10 index rows of panel image 5, and higher values index
    * rows of panel image 16 after subtracting 10.
    */
   public byte iconId = 0;
   public int index = -1;
   /**
    * Tab label; when this entry is the selected one in drawList, it becomes the text shown in the
    * box above the panel.
    */
   public String name = "";
   /**
    * Created lazily by getInstance and dropped by clears.
    */
   private static LobbyPanel instance;
   /**
    * Outer frame of the grid: the content rectangle grown on every side by the border thickness,
    * which is the tile height of panel image 2.
    */
   public static int panelX;
   public static int panelY;
   public static int panelWidth;
   public static int panelHeight;
   /**
    * Grid area itself, sized from columns, rows, gap and the cell size.
    */
   public static int contentX;
   public static int contentY;
   public static int contentWidth;
   public static int contentHeight;
   public static int headerHeight;
   /**
    * Detail area to the right of the grid; moveTo can relocate it only when the panel is not
    * compact.
    */
   public static int innerX;
   public static int innerY;
   public static int innerWidth;
   public static int innerHeight;
   /**
    * Width of one grid cell, taken from panel image 4; the drawn frames use cellWidth + gap as the
    * cell pitch.
    */
   public static int cellWidth;
   /**
    * Width of the tab column drawn left of panelX; the constructor clamps it to 20..32.
    */
   public static int labelWidth;
   public int value;
   public TimedButton closeButton;
   /**
    * Back control: an on-screen icon on pointer devices, otherwise the overlay's secondary button.
    */
   public static TimedButton scrollBar;
   public static byte columns;
   public static byte rows;
   public static byte gap;
   /**
    * When false, drawDetail and drawItemInfo draw nothing and idleTick counts toward showing the
    * panel again.
    */
   private boolean visible = true;
   /**
    * True unless GameCanvas.lowResMode was set at construction; it picks the grid-style frame and
    * the side-by-side layout.
    */
   private boolean compact = true;
   /**
    * Makes drawList animate the notice sprite at the right end of this entry's tab.
    */
   public boolean hasNotice = false;
   public boolean active = false;
   /**
    * Counts idleTick calls while hidden; it is compared against idleLimit.
    */
   private byte idleTicks15 = 0;
   public static byte idleLimit;
   /**
    * Vertical scroller for the detail area; its currentPos is subtracted through translate when
    * drawing.
    */
   public ScrollPhysics listView;
   /**
    * Sprite for the back icon; it must be assigned before a LobbyPanel is built on a pointer
    * device, because the constructor reads its frame size.
    */
   public static SpriteFrames background;
   /**
    * Name of the tab drawn as selected on the latest drawList call; it is kept across calls, so it
    * stays unchanged when no entry matches the selected index.
    */
   private static String selectedName;
   /**
    * Vertical marquee offset, stepped toward minus the overflow by trackClick and added to each
    * text row.
    */
   private int scrollOffset;
   /**
    * Calls spent holding at the end of the vertical scroll; past 50 the scroll restarts.
    */
   private int clickCount;
   /**
    * Calls spent holding at the end of the horizontal scroll; past 40 it restarts.
    */
   private int hoverCount;
   /**
    * Horizontal marquee offset for the star-row title, stepped by trackHover.
    */
   private int dragCount;
   /**
    * Time, on the GameCanvas.lastFrameMillis clock, before which the vertical scroll does not
    * move; each restart sets it 2000 ahead.
    */
   private long clickDeadline;
   /**
    * Same wait for the horizontal scroll.
    */
   private long hoverDeadline;
   public static int layoutMode;
   /**
    * Effects added by addChild; tick advances and prunes them, and drawChildren renders them.
    */
   private ObjectList children = new ObjectList();

   /**
    * Returns the shared instance and constructs it on first use; that construction recomputes
    * every static layout field.
    */
   private static LobbyPanel getInstance() {
      if (instance == null) {
         instance = new LobbyPanel();
      }

      return instance;
   }

   /**
    * Clears this panel's state, then also restarts both marquees on the shared instance before
    * setting the menu state.
    */
   public void resetState() {
      this.reset();
      this.listView.targetPos = 0;
      getInstance().resetTimers(0);
      GameCanvas.menuState.setState((byte)2);
   }

   public void onEnter() {
   }

   /**
    * Order matters: grid size first, then position, then the bottom-edge correction, then the
    * inner area, listView and buttons, and last the tab width, which depends on the final panelX.
    */
   public LobbyPanel() {
      // Six columns when the space beside the side bar exceeds 20 px, else five.
      if (ScreenMetrics.screenWidth - GameCanvas.sideWidth > 20) {
         columns = 6;
      } else {
         columns = 5;
      }

      // Example: with 100 px below the top bar, rows would be 100 / 20 + 4 = 9, which the cap
      // below cuts to 8; with 60 px it is 7.
      if (ScreenMetrics.screenHeight - GameCanvas.topHeight > 45) {
         rows = (byte)((ScreenMetrics.screenHeight - GameCanvas.topHeight) / 20 + 4);
      } else {
         rows = 4;
      }

      if (rows > 8) {
         rows = 8;
      }

      gap = 2;
      cellWidth = GameImage.tilesWideOf(GameOverlay.panelImages[4].image);
      // Cells are square, since both dimensions use the cell width of panel image 4. Example: 6
      // columns, gap 2 and cell width 20 give 7 * 2 + 6 * 20 = 134.
      contentWidth = (columns + 1) * gap + columns * GameImage.tilesWideOf(GameOverlay.panelImages[4].image);
      contentHeight = (rows + 1) * gap + rows * GameImage.tilesWideOf(GameOverlay.panelImages[4].image);
      headerHeight = GameImage.tilesHighOf(GameOverlay.panelImages[10].image) + GameImage.tilesHighOf(GameOverlay.panelImages[3].image);
      if (!GameCanvas.lowResMode) {
         // Detail width starts from the space beside the side bar plus 85 and is capped at the
         // grid width.
         innerWidth = ScreenMetrics.screenWidth - GameCanvas.sideWidth - 20 + 85;
         if (innerWidth > contentWidth) {
            innerWidth = contentWidth;
         }
      } else {
         this.compact = false;
      }

      innerHeight = contentHeight;
      // When the detail area sits beside the grid, the grid moves left by half the detail width so
      // that the pair stays roughly centered.
      int halfInner = this.compact ? innerWidth / 2 : 0;
      contentX = ScreenMetrics.halfWidth - contentWidth / 2 - halfInner + 2;
      contentY = ScreenMetrics.halfHeight - contentHeight / 2 + headerHeight / 2;
      // Keeps the grid from starting at or above the top of the screen.
      if (contentY <= 0) {
         contentY = GameImage.tilesHighOf(GameOverlay.panelImages[2].image);
      }

      panelX = contentX - GameImage.tilesHighOf(GameOverlay.panelImages[2].image);
      panelY = contentY - GameImage.tilesHighOf(GameOverlay.panelImages[2].image);
      panelWidth = contentWidth + 2 * GameImage.tilesHighOf(GameOverlay.panelImages[2].image);
      panelHeight = contentHeight + 2 * GameImage.tilesHighOf(GameOverlay.panelImages[2].image);
      // keep the panel above the button bar at the bottom of the screen
      if (panelY + panelHeight > ScreenMetrics.screenHeight - TimedButton.defaultHeight) {
         // Example: if the frame bottom is 300 and the limit is 280, contentY moves up by 20 + 5 =
         // 25 and panelY follows it.
         contentY = contentY - (panelY + panelHeight - (ScreenMetrics.screenHeight - TimedButton.defaultHeight)) - 5;
         panelY = contentY - GameImage.tilesHighOf(GameOverlay.panelImages[2].image);
      }

      // Both branches place the detail area just right of the frame border plus the tile height of
      // panel image 3; only the non-compact branch sets its width to the grid height.
      if (this.compact) {
         innerX = contentX + contentWidth + 2 * GameImage.tilesHighOf(GameOverlay.panelImages[2].image) + GameImage.tilesHighOf(GameOverlay.panelImages[3].image);
         innerY = contentY;
      } else {
         innerX = contentX + contentWidth + 2 * GameImage.tilesHighOf(GameOverlay.panelImages[2].image) + GameImage.tilesHighOf(GameOverlay.panelImages[3].image);
         innerY = contentY;
         innerWidth = contentHeight;
      }

      idleLimit = 40;
      // The scroller covers the detail area below a header of one text line plus 5 px.
      this.listView = new ScrollPhysics(innerX, innerY + GameCanvas.lineHeight + 5, innerWidth, innerHeight - (GameCanvas.lineHeight + 5), 0, 0, 35, true);
      scrollBar = new TimedButton(Strings.backLabel, 0, this);
      // Pointer devices show the back control as an icon just above the frame's top-right corner,
      // using frame 2 of background.
      if (GameCanvas.hasPointerEvents) {
         int iconX = panelX + panelWidth - background.frameWidth;
         int iconY = panelY - background.frameHeight - 1;
         scrollBar.setIconText(iconX, iconY, Strings.backLabel, background, 2, 0);
      } else {
         this.secondaryButton = scrollBar;
      }

      this.closeButton = new TimedButton(Strings.closeLabel, 1, this);
      // Example: panelX 40 gives 40, then 35 to leave 5 px, then 32 by the cap; panelX 10 keeps
      // the seeded 16, drops to 5, then rises to the floor of 20.
      if (panelX > 16) {
         labelWidth = panelX;
      }

      if (panelX - labelWidth < 5) {
         labelWidth = panelX - 5;
      }

      if (labelWidth > 32) {
         labelWidth = 32;
      }

      if (labelWidth < 20) {
         labelWidth = 20;
      }

   }

   /**
    * Sets the scroll limit so that rowCount text lines after top, plus 5 px, just fit the grid
    * height, and sends the target back to the start. Example: top 0, 10 rows of 12 px and
    * contentHeight 100 give 125 - 100 = 25.
    */
   public final void scrollToRow(int top, int rowCount) {
      int maxPos = top + rowCount * GameCanvas.lineHeight + 5 - contentHeight;
      this.listView.setMaxPos(maxPos);
      this.listView.targetPos = 0;
   }

   public void onKey(int key) {
   }

   /**
    * Draws the grid frame, then the tab column, clipped to the strip left of the frame and shifted
    * up by scrollY. Tabs are 20 px high on a 19 px pitch, so neighbors overlap by 1 px. Every
    * element of entries must be a LobbyPanel, because the second pass casts each one.
    */
   public static void drawList(ScaledGraphics g, ObjectList entries, int selected, int scrollY) {
      GameOverlay.drawFrameWithIndicator(g, contentX, contentY, contentWidth, contentHeight, 0, columns, cellWidth + gap, true);
      g.setClipRect(panelX - labelWidth, contentY, labelWidth + 2, contentHeight);
      g.translate(0, -scrollY);
      // number of 5px middle pieces needed to fill a tab between its end caps
      int segments = (labelWidth - 8 - 4) % 5 == 0 ? (labelWidth - 8 - 4) / 5 : (labelWidth - 8 - 4) / 5 + 1;

      // The first pass draws every unselected tab from the lower strip of panel image 0, so the
      // selected tab drawn in the second pass lies over its neighbors. Example: labelWidth 32
      // needs (32 - 12) / 5 = 4 pieces; labelWidth 20 gives 8 / 5 rounded up, which is 2.
      for(int i = 0; i < entries.size(); ++i) {
         entries.get(i);
         Object entry = null;
         if (selected != i) {
            for(int k = 0; k < segments; ++k) {
               // The last piece is pinned against the right cap instead of following k, so the run
               // always closes the gap even when its width is not a multiple of 5.
               if (k == segments - 1) {
                  g.drawRegion(GameOverlay.panelImages[0], 8, 20, 5, 20, 0, panelX - 4 - 5, panelY + i * 19 + 5, 0);
               } else {
                  g.drawRegion(GameOverlay.panelImages[0], 8, 20, 5, 20, 0, panelX - labelWidth + 8 + k * 5, panelY + i * 19 + 5, 0);
               }
            }

            // Left cap is 8 px wide at the column's left edge; the right cap is 4 px wide at
            // panelX - 4.
            g.drawRegion(GameOverlay.panelImages[0], 0, 20, 8, 20, 0, panelX - labelWidth, panelY + i * 19 + 5, 0);
            g.drawRegion(GameOverlay.panelImages[0], 13, 20, 4, 20, 0, panelX - 4, panelY + i * 19 + 5, 0);
         }
      }

      for(int i = 0; i < entries.size(); ++i) {
         LobbyPanel entry = (LobbyPanel)entries.get(i);
         if (selected == i) {
            for(int k = 0; k < segments; ++k) {
               if (k == segments - 1) {
                  // Selected tabs use the upper strip, a 7 px closing piece and a right cap
                  // shifted 2 px right, so they reach 2 px further toward the grid.
                  g.drawRegion(GameOverlay.panelImages[0], 8, 0, 7, 20, 0, panelX - 4 - 5, panelY + i * 19 + 5, 0);
               } else {
                  g.drawRegion(GameOverlay.panelImages[0], 8, 0, 5, 20, 0, panelX - labelWidth + 8 + k * 5, panelY + i * 19 + 5, 0);
               }
            }

            g.drawRegion(GameOverlay.panelImages[0], 0, 0, 8, 20, 0, panelX - labelWidth, panelY + i * 19 + 5, 0);
            g.drawRegion(GameOverlay.panelImages[0], 13, 0, 4, 20, 0, panelX - 4 + 2, panelY + i * 19 + 5, 0);
            selectedName = entry.name;
         }

         if (entry.iconId < 10) {
            // Icons are 14x16 cells stacked vertically, so the row starts at iconId * 16. Example:
            // iconId 12 draws row 2 of image 16, at y 32.
            g.drawRegion(GameOverlay.panelImages[5], 0, entry.iconId << 4, 14, 16, 0, panelX - labelWidth / 2 + 1, panelY + i * 19 + 10 - 3, 17);
         } else {
            int icon = entry.iconId - 10;
            g.drawRegion(GameOverlay.panelImages[16], 0, icon << 4, 14, 16, 0, panelX - labelWidth / 2 + 1, panelY + i * 19 + 10 - 3, 17);
         }

         if (entry.hasNotice) {
            // The frame advances once every 6 frames and wraps at the sprite's frame count.
            GameOverlay.noticeSprite.drawFrameFromStart(GameCanvas.frameCounter / 6 % GameOverlay.noticeSprite.frameCount, panelX - 5, panelY + i * 19 + 10 - 1, 0, 17, g);
         }
      }

      // The clip is reset first so that the selected name is not cut to the tab column.
      GameCanvas.resetClip(g);
      GameOverlay.drawTextBox(g, panelX, panelY, panelWidth, selectedName, 0);
      if (GameCanvas.hasPointerEvents) {
         scrollBar.drawIconState(g, scrollBar.posX, scrollBar.posY, 1);
      }

   }

   public void onLeave_() {
   }

   /**
    * Draws the detail area for a quest: its frame, a state badge in the top-right corner, the text
    * lines and two grids of item slots, all scrolled by listView and scrollOffset. Nothing is
    * drawn while the panel is hidden; with no quest, or while state 0 is on screen, a wrapped hint
    * is shown instead.
    */
   public final void drawDetail(ScaledGraphics g, MainQuest quest, int x, int y) {
      if (this.visible) {
         int width = innerWidth;
         int height = innerHeight;
         // Non-compact panels get a tile frame 1 px larger on each side and 2 px larger above and
         // below; compact ones reuse the grid frame with rows cells.
         if (!this.compact) {
            GameCanvas.resetClip(g);
            drawFrame(g, x - 1, y - 2, width + 2, height + 4);
         } else {
            GameCanvas.resetClip(g);
            GameOverlay.drawFrameWithIndicator(g, x, y, width, height, 1, rows, cellWidth + gap, true);
         }

         if (quest != null && !BaseScreen2.isStateOnScreens((byte)0)) {
            g.setClipRect(x, y, width, height);
            // State 1 shows the done image; other states show the frame that quest.getIconFrame
            // picks.
            if (quest.state == 1) {
               g.drawRegion(GameOverlay.doneImage, 0, 0, GameOverlay.doneImage.tilesWide(), GameOverlay.doneImage.tilesHigh(), 1, x + width - GameOverlay.doneImage.tilesWide(), y + 1, 0);
            } else {
               GameOverlay.questStateSprite.drawFrameSimple(quest.getIconFrame(), x + width - GameOverlay.questStateSprite.frameWidth, y + 1, 1, g);
            }

            int textY = y + 2;
            g.setClipRect(x, textY, width, height - 2);
            g.translate(0, -this.listView.currentPos);

            for(int i = 0; i < quest.maybeTexts.length; ++i) {
               GameOverlay.getFont(0, 0).drawText(g, quest.maybeTexts[i], x + 2, textY + i * GameCanvas.lineHeight + this.scrollOffset, 0);
            }

            if (quest.vecItem != null && quest.vecItem.size() > 0) {
               int itemsY = textY + quest.maybeTexts.length * GameCanvas.lineHeight + 5 + this.scrollOffset;
               int[][] slots;
               // lay the item slots out in rows that fit the panel width
               if (quest.vecItem.size() > 0) {
                  // Slots sit on a pitch of slot width plus 5, with at least one per row. Example:
                  // width 100 and slot width 20 give pitch 25 and 4 per row, so item 5 lands in
                  // column 1, row 1.
                  int step = GameOverlay.panelImages[4].tilesWide() + 5;
                  int perRow;
                  if ((perRow = width / step) <= 0) {
                     perRow = 1;
                  }

                  int[][] grid = ArrayFactory.newIntPairs(quest.vecItem.size(), 2);

                  for(int i = 0; i < grid.length; ++i) {
                     grid[i][0] = x + 2 + i % perRow * step;
                     grid[i][1] = itemsY + i / perRow * step;
                  }

                  slots = grid;
               } else {
                  slots = null;
               }

               for(int i = 0; i < quest.vecItem.size(); ++i) {
                  Item item = (Item)quest.vecItem.get(i);
                  // A null item leaves its slot empty but keeps the positions of the items after
                  // it. The item is drawn first and the slot image over it.
                  if (item != null) {
                     int slotX = slots[i][0];
                     int slotY = slots[i][1];
                     item.draw(g, slotX, slotY, GameImage.tilesWideOf(GameOverlay.panelImages[4].image), true, false);
                     g.drawImage(GameOverlay.panelImages[4], slotX, slotY, 0);
                  }
               }
            }

            if (quest.vecMaybeItem != null && quest.vecMaybeItem.size() > 0) {
               // The second list starts below the first, offset by quest.getMaybeHeight for the
               // inner width, after a label line.
               int labelY = textY + quest.maybeTexts.length * GameCanvas.lineHeight + 5 + this.scrollOffset + quest.getMaybeHeight(innerWidth, false);
               GameOverlay.getFont(0, 0).drawText(g, Strings.emptyText, x + 2, labelY, 0);
               int itemsY = labelY + GameCanvas.lineHeight + 5;
               int[][] slots;
               if (quest.vecMaybeItem.size() > 0) {
                  int step = GameOverlay.panelImages[4].tilesWide() + 5;
                  int perRow;
                  if ((perRow = width / step) <= 0) {
                     perRow = 1;
                  }

                  int[][] grid = ArrayFactory.newIntPairs(quest.vecMaybeItem.size(), 2);

                  for(int i = 0; i < grid.length; ++i) {
                     grid[i][0] = x + 2 + i % perRow * step;
                     grid[i][1] = itemsY + i / perRow * step;
                  }

                  slots = grid;
               } else {
                  slots = null;
               }

               for(int i = 0; i < quest.vecMaybeItem.size(); ++i) {
                  Item item = (Item)quest.vecMaybeItem.get(i);
                  if (item != null) {
                     int slotX = slots[i][0];
                     int slotY = slots[i][1];
                     item.draw(g, slotX, slotY, GameImage.tilesWideOf(GameOverlay.panelImages[4].image), true, false);
                     g.drawImage(GameOverlay.panelImages[4], slotX, slotY, 0);
                  }
               }
            }

            GameCanvas.resetClip(g);
         } else {
            // The hint is wrapped to the width minus 4 px of padding and drawn from 4 px in.
            String hint = Strings.hints[2];
            String[] lines = Font.sharedFont.wrapLines(hint, width - 4);

            for(int i = 0; i < lines.length; ++i) {
               Font.sharedFont.drawText(g, lines[i], x + 4, y + 4 + i * Font.sharedFont.lineHeight(), 0);
            }
         }
      }

   }

   /**
    * Uses the same frame logic as drawDetail but fills the area with an item: a star-row title
    * shifted left by dragCount, then its info lines below a header of one line plus 5 px. The
    * return after the lines skips the hint, so the hint shows only when item is null or state 0 is
    * on screen; mode 1 picks the alternative text.
    */
   public final void drawItemInfo(ScaledGraphics g, Item item, ObjectList list, int x, int y, int mode) {
      if (this.visible) {
         int width = innerWidth;
         int height = innerHeight;
         if (!this.compact) {
            GameCanvas.resetClip(g);
            drawFrame(g, x - 1, y - 2, width + 2, height + 4);
         } else {
            GameCanvas.resetClip(g);
            GameOverlay.drawFrameWithIndicator(g, x, y, width, height, 1, rows, cellWidth + gap, true);
         }

         if (item != null && !BaseScreen2.isStateOnScreens((byte)0)) {
            g.setClipRect(x + 1, y, width - 2, height);
            item.drawStarRow(g, x + 2 + this.dragCount, y + 2, 0);
            int rowY = y + GameCanvas.lineHeight + 5;
            g.setClipRect(x, rowY, width, height - GameCanvas.lineHeight - 5);
            g.translate(0, -this.listView.currentPos);

            for(int i = 0; i < item.infoLines.size(); ++i) {
               MenuEntry entry = (MenuEntry)item.infoLines.get(i);
               int lineX = x;
               // Kind 1 lines carry an icon and may be right aligned, 2 px from the edge, or
               // centered; their row height is the larger of the line height and the icon height.
               if (entry.kind == 1) {
                  if (entry.align == 1) {
                     lineX = x + width - 2;
                  } else if (entry.align == 2) {
                     lineX = x + width / 2;
                  }

                  entry.drawWithIcon(g, lineX, rowY + this.scrollOffset);
                  int lineHeight = GameCanvas.lineHeight;
                  if (lineHeight < entry.icon.height) {
                     lineHeight = entry.icon.height;
                  }

                  rowY += lineHeight;
               } else {
                  int textX;
                  // Other lines are right aligned only for align 1, else start 2 px in, and always
                  // advance one line height.
                  if (entry.align == 1) {
                     textX = x + width - 2;
                  } else {
                     textX = x + 2;
                  }

                  entry.drawRow(g, textX, rowY + this.scrollOffset, width);
                  rowY += GameCanvas.lineHeight;
               }
            }

            return;
         }

         String hint = Strings.hints[0];
         if (mode == 1) {
            hint = Strings.hints[1];
         }

         String[] lines = Font.sharedFont.wrapLines(hint, width - 4);

         for(int i = 0; i < lines.length; ++i) {
            Font.sharedFont.drawText(g, lines[i], x + 4, y + 4 + i * Font.sharedFont.lineHeight(), 0);
         }
      }

   }

   /**
    * Runs a horizontal marquee for a title wider than the detail area; the text width is 8 px per
    * star plus the label width plus 5. After hoverDeadline passes, each call moves dragCount 1 px
    * left until it reaches the overflow, and then the title holds for 41 calls before
    * resetTimers(2) brings it back and waits 2 s again. Example: an overflow of 10 takes 10 moving
    * calls. item must be non-null while the panel is visible.
    */
   public final void trackHover(Item item) {
      if (this.visible) {
         int textWidth = (item.starCount << 3) + GameOverlay.getFont(item.iconIndex, 1).measureWidth(item.label) + 5;
         if (textWidth > innerWidth) {
            int overflow = MathUtil.abs(textWidth - innerWidth);
            if (MathUtil.abs(this.dragCount) < overflow) {
               if (this.hoverDeadline - GameCanvas.lastFrameMillis < 0L) {
                  --this.dragCount;
               }
            } else {
               ++this.hoverCount;
               if (this.hoverCount > 40) {
                  this.resetTimers(2);
               }
            }
         }
      }

   }

   /**
    * Vertical counterpart of trackHover for scrollOffset. It runs only without pointer input or
    * when the panel is not compact, and only if totalHeight exceeds visibleHeight; the hold at the
    * end lasts 51 calls before resetTimers(1).
    */
   public final void trackClick(int totalHeight, int visibleHeight) {
      if (this.visible && (!GameCanvas.hasPointerEvents || !this.compact) && totalHeight > visibleHeight) {
         int overflow = MathUtil.abs(totalHeight - visibleHeight);
         if (MathUtil.abs(this.scrollOffset) < overflow) {
            if (this.clickDeadline - GameCanvas.lastFrameMillis < 0L) {
               --this.scrollOffset;
            }
         } else {
            ++this.clickCount;
            if (this.clickCount > 50) {
               this.resetTimers(1);
            }
         }
      }

   }

   /**
    * 1 restarts the vertical marquee, 2 the horizontal one, and any other value both; each restart
    * sets a 2000 ms wait from the last frame time.
    */
   public final void resetTimers(int which) {
      if (which == 1) {
         this.scrollOffset = 0;
         this.clickCount = 0;
         this.clickDeadline = GameCanvas.lastFrameMillis + 2000L;
      } else if (which == 2) {
         this.dragCount = 0;
         this.hoverCount = 0;
         this.hoverDeadline = GameCanvas.lastFrameMillis + 2000L;
      } else {
         this.scrollOffset = 0;
         this.dragCount = 0;
         this.clickCount = 0;
         this.hoverCount = 0;
         this.clickDeadline = GameCanvas.lastFrameMillis + 2000L;
         this.hoverDeadline = GameCanvas.lastFrameMillis + 2000L;
      }

   }

   public void onTick() {
   }

   /**
    * Draws a tile frame: panel image 13 holds four corner tiles stacked vertically, and image 18
    * holds four edge strips (top, left, right, bottom). Sizes below three tiles are raised to
    * three tiles.
    */
   private static void drawFrame(ScaledGraphics g, int x, int y, int width, int height) {
      int tileW = GameOverlay.panelImages[13].tilesWide();
      int tileH = GameOverlay.panelImages[13].tilesHigh() / 4;
      if (width < tileW * 3) {
         width = tileW * 3;
      }

      if (height < tileH * 3) {
         height = tileH * 3;
      }

      int spanX = width - tileW * 2;
      int spanY = height - tileH * 2;
      g.setColor(-11646386);
      g.fillRect(x + 1, y + 1, width - 2, height - 2);
      // The edge tile count is spanX / tileW rounded up; the last tile is pinned to end against
      // the right corner and overlaps the previous one rather than overshooting. Example: tileW 10
      // and width 75 give span 55 and 6 tiles, the last at x + 55.
      int countX = spanX / tileW;
      if (spanX % tileW > 0) {
         ++countX;
      }

      for(int i = 0; i < countX; ++i) {
         if (i < countX - 1) {
            g.drawRegion(GameOverlay.panelImages[18], 0, 0, tileW, tileH, 0, x + tileW + i * tileW, y, 0);
            g.drawRegion(GameOverlay.panelImages[18], 0, tileH * 3, tileW, tileH, 0, x + tileW + i * tileW, y + height - tileH, 0);
         } else {
            g.drawRegion(GameOverlay.panelImages[18], 0, 0, tileW, tileH, 0, x + spanX, y, 0);
            g.drawRegion(GameOverlay.panelImages[18], 0, tileH * 3, tileW, tileH, 0, x + spanX, y + height - tileH, 0);
         }
      }

      int countY = spanY / tileH;
      if (spanY % tileH > 0) {
         ++countY;
      }

      for(int i = 0; i < countY; ++i) {
         if (i < countY - 1) {
            g.drawRegion(GameOverlay.panelImages[18], 0, tileH, tileW, tileH, 0, x, y + tileH + i * tileW, 0);
            g.drawRegion(GameOverlay.panelImages[18], 0, tileH * 2, tileW, tileH, 0, x + width - tileW, y + tileH + i * tileW, 0);
         } else {
            g.drawRegion(GameOverlay.panelImages[18], 0, tileH, tileW, tileH, 0, x, y + spanY, 0);
            g.drawRegion(GameOverlay.panelImages[18], 0, tileH * 2, tileW, tileH, 0, x + width - tileW, y + spanY, 0);
         }
      }

      // corners: top-left, top-right, bottom-right, bottom-left
      g.drawRegion(GameOverlay.panelImages[13], 0, 0, tileW, tileH, 0, x, y, 0);
      g.drawRegion(GameOverlay.panelImages[13], 0, tileH, tileW, tileH, 0, x + width - tileW, y, 0);
      g.drawRegion(GameOverlay.panelImages[13], 0, tileH * 2, tileW, tileH, 0, x + width - tileW, y + height - tileH, 0);
      g.drawRegion(GameOverlay.panelImages[13], 0, tileH * 3, tileW, tileH, 0, x, y + height - tileH, 0);
   }

   public void render(ScaledGraphics g) {
      super.render(g);
   }

   /**
    * Order is base tick, scroller momentum, then effects; each effect is advanced once and removed
    * when it reports finished.
    */
   public void tick() {
      super.tick();
      this.listView.applyMomentum();
      LobbyPanel panel = this;

      for(int i = 0; i < panel.children.size(); ++i) {
         Projectile effect = (Projectile)panel.children.get(i);
         effect.advance();
         if (effect.finished) {
            panel.children.remove(effect);
            // Steps back so that the element which moved into slot i is not skipped.
            --i;
         }
      }

   }

   public void handleUseKey() {
      super.handleUseKey();
   }

   public void handleInput() {
      super.handleInput();
      // The scroller reacts only to pointer input inside the detail column over the full screen
      // height; the back control is checked on every call.
      if (GameCanvas.isPointInside(innerX, 0, innerWidth, ScreenMetrics.screenHeight, 0)) {
         this.listView.update();
      }

      scrollBar.checkClick();
   }

   /**
    * Compact panels start visible; non-compact ones start hidden and reappear through idleTick.
    */
   public final void reset() {
      if (this.compact) {
         this.visible = true;
      } else {
         this.visible = false;
      }

      this.idleTicks15 = 0;
      this.listView.currentPos = 0;
      this.resetTimers(0);
      this.onTick();
   }

   /**
    * Counts hidden ticks; on reaching idleLimit (40 after construction, 0 before) the panel shows
    * and onIdle runs. While hidden, each tick also pushes the shared instance's vertical scroll
    * deadline 2 s ahead.
    */
   public final void idleTick() {
      if (!this.visible) {
         ++this.idleTicks15;
         if (this.idleTicks15 >= idleLimit) {
            this.visible = true;
            this.onIdle();
         }

         getInstance().clickDeadline = GameCanvas.lastFrameMillis + 2000L;
      } else {
         this.idleTicks15 = 0;
      }

   }

   /**
    * Drops the three overlay button references.
    */
   public void clearRefs(ObjectList list) {
      this.primaryButton = null;
      this.tertiaryButton = null;
      this.secondaryButton = null;
   }

   public void onIdle() {
   }

   /**
    * Only non-compact panels move. innerX is clamped to 8 px from both screen edges, with the left
    * limit winning when both apply; innerY is clamped below topMargin and above topMargin + 20
    * from the bottom, with the bottom limit winning. Example: screen width 176, innerWidth 100 and
    * x 90 give innerX 68.
    */
   public final void moveTo(int x, int y) {
      if (!this.compact) {
         innerX = x;
         if (innerX + innerWidth > ScreenMetrics.screenWidth - 8) {
            innerX = ScreenMetrics.screenWidth - innerWidth - 8;
         }

         if (innerX < 8) {
            innerX = 8;
         }

         innerY = y;
         if (innerY < GameCanvas.topMargin) {
            innerY = GameCanvas.topMargin;
         }

         if (innerY + innerHeight > ScreenMetrics.screenHeight - GameCanvas.topMargin - 20) {
            innerY = ScreenMetrics.screenHeight - GameCanvas.topMargin - 20 - innerHeight;
         }

      }
   }

   /**
    * Draws the shadow image only when index is not negative and y, after scrolling, lies within
    * top..top + range.
    */
   public static void drawMarker(ScaledGraphics g, int index, int x, int y, int top, int range, int offset, int scrollY) {
      if (index >= 0) {
         GameCanvas.resetClip(g);
         if (y - scrollY >= top && y - scrollY <= top + range) {
            // small bobbing offset every few frames
            int bob = GameCanvas.frameCounter % 7 > 5 ? 1 : 0;
            // Example: frameCounter 13 gives 13 % 7 = 6 and an offset of 6; every other residue
            // gives 5.
            bob += 5;
            g.drawImage(GameOverlay.shadowImage, x - offset + bob, y - offset - scrollY + bob, 0);
         }
      }
   }

   /**
    * Action 0 walks back from whichever known screen is current to its parent; the checks are
    * separate ifs, not else-if. From the shop screen with its owner enabled, it instead resets the
    * shop window kind to 0 and shows the root screen. Action 0 has no break, so it also falls into
    * the base handler.
    */
   public void onPointerPress(int action, int arg) {
      switch(action) {
      case 0:
         if (GameCanvas.currentScreen == GameCanvas.rootScreen) {
            GameCanvas.rootScreen.parent.showFrom(GameCanvas.rootScreen.parent);
         }

         if (GameCanvas.currentScreen == GameCanvas.shopScreen) {
            if (GameCanvas.shopScreen.owner.enabled) {
               ShopWindow shopWindow = GameCanvas.shopWindow;
               byte kind = 0;
               InventoryTab tab = (InventoryTab)shopWindow;
               shopWindow.kind = (byte)kind;
               GameCanvas.rootScreen.idleTicks = 0;
               GameCanvas.rootScreen.showFrom(GameCanvas.clanScreen);
            } else {
               GameCanvas.shopScreen.parent.showFrom(GameCanvas.shopScreen.parent);
            }
         }

         if (GameCanvas.currentScreen == GameCanvas.questScreen) {
            GameCanvas.questScreen.parent.showFrom(GameCanvas.questScreen.parent);
         }

         if (GameCanvas.currentScreen == GameCanvas.craftScreen) {
            GameCanvas.craftScreen.parent.showFrom(GameCanvas.craftScreen.parent);
         }

         GameCanvas.menuState.setState((byte)2);
      default:
         super.onPointerPress(action, arg);
      }
   }

   /**
    * Positions button and returns it. For three or more buttons, the right and center cases use
    * width plus extraWidth plus 12. Align values other than 0, 1 and 2 leave the button unchanged.
    */
   public static TimedButton layoutButton(int x, int y, int width, int offsetY, int extraWidth, TimedButton button, int align, int count, int mode) {
      int top = y + offsetY;
      boolean lowRes = GameCanvas.lowResMode;
      // with fewer than three buttons low-res screens pack them next to each other
      if (count < 3) {
         if (align == 0) {
            button.setLayout(x, top, TimedButton.defaultWidth, TimedButton.defaultHeight, button.text);
         } else if (align == 2) {
            int left = x + width - TimedButton.defaultWidth;
            if (lowRes && mode != 1) {
               // Shift binds looser than +, so this is (defaultWidth + 3) * 2, the third slot.
               // Example: defaultWidth 40 gives x + 86, and the center case below gives x + 43.
               left = x + (TimedButton.defaultWidth + 3 << 1);
            }

            button.setLayout(left, top, TimedButton.defaultWidth, TimedButton.defaultHeight, button.text);
         } else if (align == 1) {
            int left = x + (width - TimedButton.defaultWidth) / 2;
            if (lowRes && mode != 1) {
               left = x + TimedButton.defaultWidth + 3;
            }

            button.setLayout(left, top, TimedButton.defaultWidth, TimedButton.defaultHeight, button.text);
         }
      } else if (align == 0) {
         button.setLayout(x, top, TimedButton.defaultWidth, TimedButton.defaultHeight, button.text);
      } else if (align == 2) {
         button.setLayout(x + width + extraWidth - TimedButton.defaultWidth + 12, top, TimedButton.defaultWidth, TimedButton.defaultHeight, button.text);
      } else if (align == 1) {
         button.setLayout(x + (width + extraWidth - TimedButton.defaultWidth + 12) / 2, top, TimedButton.defaultWidth, TimedButton.defaultHeight, button.text);
      }

      return button;
   }

   /**
    * Creates an effect that moves from the start point to the end point and queues it in children
    * for tick and drawChildren.
    */
   public final void addChild(int startX, int startY, int endX, int endY, int type, int flags) {
      SkillEffect2 effect = new SkillEffect2(startX, startY, endX, endY, 0, 0);
      this.children.add(effect);
   }

   /**
    * Renders only the effects whose stepY is 0.
    */
   public final void drawChildren(ScaledGraphics g, int layer) {
      for(int i = 0; i < this.children.size(); ++i) {
         Projectile effect;
         if ((effect = (Projectile)this.children.get(i)).stepY == 0) {
            effect.render(g);
         }
      }

   }

   public void onItemChange(int slot, Item item) {
   }

   public void onDataChange(Item item, ObjectList list) {
   }

   /**
    * Drops the singleton and zeroes or nulls every static field, including background and
    * scrollBar; cinitclone seeds the defaults again.
    */
   public static void clears() {
      instance = null;
      panelX = 0;
      panelY = 0;
      panelWidth = 0;
      panelHeight = 0;
      contentX = 0;
      contentY = 0;
      contentWidth = 0;
      contentHeight = 0;
      headerHeight = 0;
      innerX = 0;
      innerY = 0;
      innerWidth = 0;
      innerHeight = 0;
      cellWidth = 0;
      labelWidth = 0;
      scrollBar = null;
      columns = 0;
      rows = 0;
      gap = 0;
      idleLimit = 0;
      background = null;
      selectedName = null;
      layoutMode = 0;
   }

   /**
    * Seeds the defaults: labelWidth 16 as the constructor's starting value, idleLimit 0 until a
    * constructor sets 40, an empty selected name, and layoutMode 3 on non-low-res pointer devices,
    * else 2.
    */
   public static void cinitclone() {
      labelWidth = 16;
      idleLimit = 0;
      selectedName = "";
      layoutMode = !GameCanvas.lowResMode && GameCanvas.hasPointerEvents ? 3 : 2;
   }

   static {
      // Registers the class, then seeds the static defaults.
      Static.regClass(71);
      cinitclone();
   }
}

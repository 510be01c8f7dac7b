/*
 * Lays out and draws a bordered grid panel with a strip of rank tabs down its left edge and a side
 * box that shows either quest details or an item tooltip. The constructor computes all shared
 * static geometry from the screen size, and the drawing and input methods then read those statics.
 * Long text in the side box auto-scrolls through two offset counters, which are advanced per call
 * and reset after a pause. In non-compact mode the side box stays hidden until an idle counter
 * reaches the delay. A list of effect entries is advanced and pruned each update.
 */
package game4;

import app.com.team.sttt.Screen;

public class PlayerListPanel extends HudRenderer {
   public byte mode;
   public byte rank = 0;
   public int selection = -1;
   public String playerName = "";
   private static PlayerListPanel instance;
   /**
    * Panel, content, side-box and tab geometry are static, so every instance shares the layout
    * from the most recent constructor run until clears() zeroes it.
    */
   public static int panelX;
   public static int panelY;
   public static int panelWidth;
   public static int panelHeight;
   public static int contentX;
   public static int contentY;
   public static int contentWidth;
   public static int contentHeight;
   public static int headerHeight;
   public static int posX;
   public static int posY;
   public static int boxWidth;
   public static int boxHeight;
   public static int lineHeight;
   public static int labelWidth;
   public int extraOffset;
   public MenuItem cancelButton;
   public static MenuItem actionButton;
   public static byte columnCount;
   public static byte rowCount;
   public static byte padding;
   private boolean active = true;
   private boolean compact = true;
   public boolean animated = false;
   public boolean visible = false;
   private byte idleTicks2 = 0;
   public static byte delayTicks;
   public ScrollMotion scrollBar;
   public static IconSprite icon;
   private static String hoverName;
   /**
    * Left budget and strikes drive the vertical auto-scroll offset used in the side box; the right
    * pair drive the horizontal shift of an item name. Each deadline is the frame time before which
    * the budget may not move.
    */
   private int leftBudget;
   private int leftStrikes;
   private int rightStrikes;
   private int rightBudget;
   private long leftDeadline;
   private long rightDeadline;
   public static int layoutMode;
   /**
    * Holds effect objects added by addHitBox; update advances and prunes them, and drawEntries
    * draws them.
    */
   private ObjectList entries = new ObjectList();

   static {
      // cinitclone runs at class load so labelWidth, hoverName and layoutMode have defaults before
      // any constructor reads them.
      Static.regClass(71);
      cinitclone();
   }

   /**
    * Created lazily; building it runs the constructor, which rewrites all static layout fields.
    */
   private static PlayerListPanel getInstance() {
      if (instance == null) {
         instance = new PlayerListPanel();
      }

      return instance;
   }

   @Override
   public void reset() {
      // resetPanel already zeroes the scroll offset and counters; targetOffset is cleared
      // separately so the scroll bar does not animate back toward an old target.
      this.resetPanel();
      this.scrollBar.targetOffset = 0;
      getInstance().resetCounters(0);
      GameCanvas.pendingMessage.setMode((byte)2);
   }

   @Override
   public void onShow() {
   }

   public PlayerListPanel() {
      // Six columns fit only when the screen exceeds the reference width by more than 20 pixels.
      if (Screen.width - GameCanvas.screenWidth2 > 20) {
         columnCount = 6;
      } else {
         columnCount = 5;
      }

      if (Screen.height - GameCanvas.screenHeight2 > 45) {
         // Each extra 20 pixels of height adds a row above the base of four, capped at eight
         // below. For example, a 100-pixel surplus gives 100/20+4 = 9, which is then cut to 8.
         rowCount = (byte)((Screen.height - GameCanvas.screenHeight2) / 20 + 4);
      } else {
         rowCount = 4;
      }

      if (rowCount > 8) {
         rowCount = 8;
      }

      padding = 2;
      lineHeight = GameImage.scaledWidth(images[4].image);
      // Cells are square, using the cell image's width, with padding before, between and after
      // them. Five columns of 24-pixel cells with padding 2 give 6*2+5*24 = 132.
      contentWidth = (columnCount + 1) * padding + columnCount * GameImage.scaledWidth(images[4].image);
      contentHeight = (rowCount + 1) * padding + rowCount * GameImage.scaledWidth(images[4].image);
      headerHeight = GameImage.scaledHeight(images[10].image) + GameImage.scaledHeight(images[3].image);
      // Low-res screens use non-compact mode, where the side box floats and starts hidden;
      // otherwise the side box width is capped at the grid width.
      if (!GameCanvas.lowResMode) {
         boxWidth = Screen.width - GameCanvas.screenWidth2 - 20 + 85;
         if (boxWidth > contentWidth) {
            boxWidth = contentWidth;
         }
      } else {
         this.compact = false;
      }

      boxHeight = contentHeight;
      // In compact mode the grid shifts left by half the side box so that grid and box sit
      // centered together.
      int halfBox = this.compact ? boxWidth / 2 : 0;
      contentX = Screen.halfWidth - contentWidth / 2 - halfBox + 2;
      contentY = Screen.halfHeight - contentHeight / 2 + headerHeight / 2;
      if (contentY <= 0) {
         contentY = GameImage.scaledHeight(images[2].image);
      }

      panelX = contentX - GameImage.scaledHeight(images[2].image);
      panelY = contentY - GameImage.scaledHeight(images[2].image);
      panelWidth = contentWidth + 2 * GameImage.scaledHeight(images[2].image);
      panelHeight = contentHeight + 2 * GameImage.scaledHeight(images[2].image);
      // keep the panel above the soft-button row
      if (panelY + panelHeight > Screen.height - MenuItem.buttonHeight) {
         // Lifts the content by the overflow plus a 5-pixel gap and recomputes panelY; panelHeight
         // is unchanged.
         contentY -= panelY + panelHeight - (Screen.height - MenuItem.buttonHeight);
         contentY -= 5;
         panelY = contentY - GameImage.scaledHeight(images[2].image);
      }

      if (this.compact) {
         posX = contentX + contentWidth + 2 * GameImage.scaledHeight(images[2].image) + GameImage.scaledHeight(images[3].image);
         posY = contentY;
      } else {
         posX = contentX + contentWidth + 2 * GameImage.scaledHeight(images[2].image) + GameImage.scaledHeight(images[3].image);
         posY = contentY;
         // In non-compact mode the side box becomes square, sized to the content height.
         boxWidth = contentHeight;
      }

      delayTicks = 40;
      // The scroll area starts one text line plus 5 pixels below the box top, leaving room for the
      // title row.
      this.scrollBar = new ScrollMotion(posX, posY + GameCanvas.lineHeight + 5, boxWidth, boxHeight - (GameCanvas.lineHeight + 5), 0, 0, 35, true);
      actionButton = new MenuItem(Strings.actionLabel, 0, this);
      if (GameCanvas.hasPointerEvents) {
         // Pointer devices get the action as an icon just above the panel's top-right corner;
         // other devices map it to the secondary soft button.
         int iconX = panelX + panelWidth - icon.width;
         int iconY = panelY - icon.frameHeight - 1;
         actionButton.initIconItem(iconX, iconY, Strings.actionLabel, icon, 2, 0);
      } else {
         secondaryButton = actionButton;
      }

      this.cancelButton = new MenuItem(Strings.cancelLabel, 1, this);
      // The tab strip's width is fitted to the space left of the panel. It takes panelX when that
      // exceeds 16, keeps a 5-pixel margin, and is then forced into 20..32. For example, with
      // panelX 12 the width stays 16, drops to 7, then rises to 20.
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

   public final void scrollToRow(int row, int index) {
      // The offset targets the row's line position minus the visible content height, which brings
      // that line to the bottom of the view.
      row = row + index * GameCanvas.lineHeight + 5 - contentHeight;
      this.scrollBar.setOffset(row);
      this.scrollBar.targetOffset = 0;
   }

   @Override
   public void onIndexChanged(int index) {
   }

   public static void drawList(ScaledGraphics g, ObjectList list, int selected, int scrollY) {
      // Tabs are 19 pixels apart vertically, starting 5 below panelY. They are clipped to the
      // strip left of the panel and shifted up by scrollY.
      drawTabFrame(g, contentX, contentY, contentWidth, contentHeight, 0, columnCount, lineHeight + padding, true);
      g.setClip(panelX - labelWidth, contentY, labelWidth + 2, contentHeight);
      g.translate(0, -scrollY);
      // This is the number of 5-pixel middle slices, rounded up, after the 8-pixel left cap and
      // 4-pixel right cap. Width 32 gives 20/5 = 4; width 20 gives 8, which rounds up to 2.
      int segments = (labelWidth - 8 - 4) % 5 == 0 ? (labelWidth - 8 - 4) / 5 : (labelWidth - 8 - 4) / 5 + 1;

      // unselected tabs first, so the selected one is drawn on top of them
      for (int row = 0; row < list.size(); row++) {
         list.get(row);
         if (selected != row) {
            for (int segment = 0; segment < segments; segment++) {
               // The last slice is pinned against the right cap instead of continuing the run, so
               // rounding up never draws past the cap.
               if (segment == segments - 1) {
                  g.drawRegion(
                     images[0], 8, 20, 5, 20, 0, panelX - 4 - 5, panelY + row * 19 + 5, 0
                  );
               } else {
                  g.drawRegion(
                     images[0], 8, 20, 5, 20, 0, panelX - labelWidth + 8 + segment * 5, panelY + row * 19 + 5, 0
                  );
               }
            }

            g.drawRegion(images[0], 0, 20, 8, 20, 0, panelX - labelWidth, panelY + row * 19 + 5, 0);
            g.drawRegion(images[0], 13, 20, 4, 20, 0, panelX - 4, panelY + row * 19 + 5, 0);
         }
      }

      for (int row = 0; row < list.size(); row++) {
         PlayerListPanel entry = (PlayerListPanel)list.get(row);
         // Selected tabs use the sprite row at y 0 instead of 20, and their right cap sits 2
         // pixels further right so the tab looks joined to the panel. The selected entry's name is
         // kept for the label box drawn below.
         if (selected == row) {
            for (int segment = 0; segment < segments; segment++) {
               if (segment == segments - 1) {
                  g.drawRegion(
                     images[0], 8, 0, 7, 20, 0, panelX - 4 - 5, panelY + row * 19 + 5, 0
                  );
               } else {
                  g.drawRegion(
                     images[0], 8, 0, 5, 20, 0, panelX - labelWidth + 8 + segment * 5, panelY + row * 19 + 5, 0
                  );
               }
            }

            g.drawRegion(images[0], 0, 0, 8, 20, 0, panelX - labelWidth, panelY + row * 19 + 5, 0);
            g.drawRegion(images[0], 13, 0, 4, 20, 0, panelX - 4 + 2, panelY + row * 19 + 5, 0);
            hoverName = entry.playerName;
         }

         // Ranks 0-9 come from one sheet and higher ranks from a second one, each a column of
         // 16-pixel-tall glyphs. For example, rank 12 uses row 2, at source y 32.
         if (entry.rank < 10) {
            g.drawRegion(
               images[5],
               0,
               entry.rank << 4,
               14,
               16,
               0,
               panelX - labelWidth / 2 + 1,
               panelY + row * 19 + 10 - 3,
               17
            );
         } else {
            int rankRow = entry.rank - 10;
            g.drawRegion(
               images[16], 0, rankRow << 4, 14, 16, 0, panelX - labelWidth / 2 + 1, panelY + row * 19 + 10 - 3, 17
            );
         }

         if (entry.animated) {
            // The frame advances once every 6 frames and wraps around the sprite's frame count.
            keySprite
               .drawFrameFromStart(GameCanvas.frameCounter / 6 % keySprite.frameCount, panelX - 5, panelY + row * 19 + 10 - 1, 0, 17, g);
         }
      }

      // Undoes the scroll translation so the label box and button draw in screen coordinates.
      GameCanvas.resetCamera(g);
      drawLabeledBox(g, panelX, panelY, panelWidth, hoverName, 0);
      if (GameCanvas.hasPointerEvents) {
         actionButton.drawIconState(g, actionButton.posX, actionButton.posY, 1);
      }
   }

   public void onHide() {
   }

   /**
    * Does nothing while the side box is inactive. Content scrolls by the scroll bar offset, plus
    * leftBudget as an extra vertical shift.
    */
   public final void drawDetails(ScaledGraphics g, MainQuest quest, int x, int y) {
      if (this.active) {
         int width = boxWidth;
         int height = boxHeight;
         GameCanvas.resetCamera(g);
         if (!this.compact) {
            drawFrame(g, x - 1, y - 2, width + 2, height + 4);
         } else {
            drawTabFrame(g, x, y, width, height, 1, rowCount, lineHeight + padding, true);
         }

         // With no quest, or in main-screen state 0, the box shows a wrapped hint and nothing
         // else.
         if (quest == null || MainScreen.matchesState((byte)0)) {
            String hint = Strings.emptyHints[2];
            String[] lines = Fonts.regular.wrap(hint, width - 4);

            for (int line = 0; line < lines.length; line++) {
               Fonts.regular.draw(g, lines[line], x + 4, y + 4 + line * Fonts.regular.getHeight(), 0);
            }

            return;
         }

         g.setClip(x, y, width, height);
         if (quest.status == 1) {
            g.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), 1, x + width - arrowImage.getWidth(), y + 1, 0);
         } else {
            // The coin frame index is whatever quest.reset() returns.
            coinSprite.drawFrameSimple(quest.reset(), x + width - coinSprite.width, y + 1, 1, g);
         }

         int top = y + 2;
         g.setClip(x, top, width, height - 2);
         g.translate(0, -this.scrollBar.offset);

         for (int line = 0; line < quest.extraLines.length; line++) {
            getFont(0, 0).draw(g, quest.extraLines[line], x + 2, top + line * GameCanvas.lineHeight + this.leftBudget, 0);
         }

         if (quest.items != null && quest.items.size() > 0) {
            int gridY = top + quest.extraLines.length * GameCanvas.lineHeight + 5 + this.leftBudget;
            int gridX = x + 2;
            int[][] positions;
            if (quest.items.size() > 0) {
               int cell = images[4].getWidth() + 5;
               int columns;
               // Items sit in a grid of cells one cell-image width plus 5 wide; at least one
               // column is used even when the box is narrower than a cell. With width 100 and cell
               // 29 there are 3 columns, so index 4 lands at column 1, row 1.
               if ((columns = width / cell) <= 0) {
                  columns = 1;
               }

               int[][] grid = PointGrid.createPositionArray(quest.items.size(), 2);

               for (int index = 0; index < grid.length; index++) {
                  grid[index][0] = gridX + index % columns * cell;
                  grid[index][1] = gridY + index / columns * cell;
               }

               positions = grid;
            } else {
               positions = null;
            }

            for (int index = 0; index < quest.items.size(); index++) {
               Item item;
               // A null item leaves its grid slot empty and does not shift later items.
               if ((item = (Item)quest.items.get(index)) != null) {
                  int itemX = positions[index][0];
                  int itemY = positions[index][1];
                  item.drawItem(g, itemX, itemY, GameImage.scaledWidth(images[4].image), true, false);
                  g.drawImage(images[4], itemX, itemY, 0);
               }
            }
         }

         if (quest.maybeItems != null && quest.maybeItems.size() > 0) {
            // The second item section starts below the text lines and the first item section,
            // whose height quest.getHeight reports.
            int titleY = top + quest.extraLines.length * GameCanvas.lineHeight + 5 + this.leftBudget + quest.getHeight(boxWidth, false);
            getFont(0, 0).draw(g, Strings.extraItemsTitle, x + 2, titleY, 0);
            int gridY = titleY + GameCanvas.lineHeight + 5;
            int gridX = x + 2;
            int[][] positions;
            if (quest.maybeItems.size() > 0) {
               int cell = images[4].getWidth() + 5;
               int columns;
               if ((columns = width / cell) <= 0) {
                  columns = 1;
               }

               int[][] grid = PointGrid.createPositionArray(quest.maybeItems.size(), 2);

               for (int index = 0; index < grid.length; index++) {
                  grid[index][0] = gridX + index % columns * cell;
                  grid[index][1] = gridY + index / columns * cell;
               }

               positions = grid;
            } else {
               positions = null;
            }

            for (int index = 0; index < quest.maybeItems.size(); index++) {
               Item item;
               if ((item = (Item)quest.maybeItems.get(index)) != null) {
                  int itemX = positions[index][0];
                  int itemY = positions[index][1];
                  item.drawItem(g, itemX, itemY, GameImage.scaledWidth(images[4].image), true, false);
                  g.drawImage(images[4], itemX, itemY, 0);
               }
            }
         }

         GameCanvas.resetCamera(g);
      }
   }

   /**
    * Shares the frame and empty-hint logic with drawDetails. hintIndex 1 selects the second hint
    * text, and any other value selects the first. The name is shifted horizontally by rightBudget.
    */
   public final void drawTooltip(ScaledGraphics g, Item item, ObjectList list, int x, int y, int hintIndex) {
      if (this.active) {
         int width = boxWidth;
         int height = boxHeight;
         GameCanvas.resetCamera(g);
         if (!this.compact) {
            drawFrame(g, x - 1, y - 2, width + 2, height + 4);
         } else {
            drawTabFrame(g, x, y, width, height, 1, rowCount, lineHeight + padding, true);
         }

         if (item == null || MainScreen.matchesState((byte)0)) {
            String hint = Strings.emptyHints[0];
            if (hintIndex == 1) {
               hint = Strings.emptyHints[1];
            }

            String[] lines = Fonts.regular.wrap(hint, width - 4);

            for (int line = 0; line < lines.length; line++) {
               Fonts.regular.draw(g, lines[line], x + 4, y + 4 + line * Fonts.regular.getHeight(), 0);
            }

            return;
         }

         g.setClip(x + 1, y, width - 2, height);
         item.drawName(g, x + 2 + this.rightBudget, y + 2, 0);
         int rowY = y + GameCanvas.lineHeight + 5;
         g.setClip(x, rowY, width, height - GameCanvas.lineHeight - 5);
         g.translate(0, -this.scrollBar.offset);

         for (int index = 0; index < item.infoList.size(); index++) {
            ListItem row = (ListItem)item.infoList.get(index);
            int rowX = x;
            // Icon rows align right (align 1), center (align 2) or left. Each advances by the
            // taller of a text line and the icon frame; text rows advance one line.
            if (row.type == 1) {
               if (row.align == 1) {
                  rowX = x + width - 2;
               } else if (row.align == 2) {
                  rowX = x + width / 2;
               }

               row.drawIcon(g, rowX, rowY + this.leftBudget);
               int step;
               if ((step = GameCanvas.lineHeight) < row.icon.frameHeight) {
                  step = row.icon.frameHeight;
               }

               rowY += step;
            } else {
               int textX;
               if (row.align == 1) {
                  textX = x + width - 2;
               } else {
                  textX = x + 2;
               }

               row.drawRow(g, textX, rowY + this.leftBudget, width);
               rowY += GameCanvas.lineHeight;
            }
         }
      }
   }

   public final void updateCostTracking(Item item) {
      if (this.active) {
         // Needed width is 8 pixels per count, plus the label's width in the chosen font, plus a
         // 5-pixel margin.
         int width = (item.count << 3) + HudRenderer.getFont(item.iconId, 1).stringWidth(item.label) + 5;
         if (width > boxWidth) {
            // Once the 2-second deadline has passed, the name slides one pixel left per call until
            // it has moved by the overflow. It then holds for 40 more calls before
            // resetCounters(2) returns it to the start with a new delay.
            width = MathUtil.abs(width - boxWidth);
            if (MathUtil.abs(this.rightBudget) < width) {
               if (this.rightDeadline - GameCanvas.frameTimeMillis < 0L) {
                  this.rightBudget--;
               }
            } else {
               this.rightStrikes++;
               if (this.rightStrikes > 40) {
                  this.resetCounters(2);
               }
            }
         }
      }
   }

   public final void updateHoldRate(int textWidth, int limit) {
      // Vertical auto-scroll runs only without pointer input or in non-compact mode, since there
      // touch scrolling is not available.
      if (this.active && (!GameCanvas.hasPointerEvents || !this.compact)) {
         if (textWidth > limit) {
            // With textWidth 130 and limit 100 the overflow is 30, so leftBudget steps from 0 to
            // -30 one per call after the deadline. After 51 more calls it resets and waits another
            // 2000 ms.
            textWidth = MathUtil.abs(textWidth - limit);
            if (MathUtil.abs(this.leftBudget) < textWidth) {
               if (this.leftDeadline - GameCanvas.frameTimeMillis < 0L) {
                  this.leftBudget--;
               }
            } else {
               this.leftStrikes++;
               if (this.leftStrikes > 50) {
                  this.resetCounters(1);
               }
            }
         }
      }
   }

   /**
    * Mode 1 resets the vertical counters, mode 2 the horizontal ones, and any other value both.
    * Each reset also restarts its 2000 ms wait before scrolling begins.
    */
   public final void resetCounters(int drawLeftMode) {
      if (drawLeftMode == 1) {
         this.leftBudget = 0;
         this.leftStrikes = 0;
         this.leftDeadline = GameCanvas.frameTimeMillis + 2000L;
      } else if (drawLeftMode == 2) {
         this.rightBudget = 0;
         this.rightStrikes = 0;
         this.rightDeadline = GameCanvas.frameTimeMillis + 2000L;
      } else {
         this.leftBudget = this.rightBudget = 0;
         this.leftStrikes = this.rightStrikes = 0;
         this.rightDeadline = this.leftDeadline = GameCanvas.frameTimeMillis + 2000L;
      }
   }

   @Override
   public void onOpen() {
   }

   private static void drawFrame(ScaledGraphics g, int x, int y, int width, int height) {
      int tileWidth = images[13].getWidth();
      int tileHeight = images[13].getHeight() / 4;
      // Each side is at least three tiles, one corner on either end plus one edge, so the corner
      // images never overlap.
      if (width < tileWidth * 3) {
         width = tileWidth * 3;
      }

      if (height < tileHeight * 3) {
         height = tileHeight * 3;
      }

      int innerWidth = width - tileWidth * 2;
      int innerHeight = height - tileHeight * 2;
      g.setColor(-11646386);
      g.fillRect(x + 1, y + 1, width - 2, height - 2);
      // The edge tile count is rounded up, and the last tile is placed flush against the far
      // corner. With tileWidth 8 and width 30, innerWidth is 14, so two tiles are drawn: at x+8
      // and x+14, the second ending at x+22 where the right corner starts.
      int count = innerWidth / tileWidth;
      if (innerWidth % tileWidth > 0) {
         count++;
      }

      int index;
      for (index = 0; index < count; index++) {
         if (index < count - 1) {
            g.drawRegion(images[18], 0, 0, tileWidth, tileHeight, 0, x + tileWidth + index * tileWidth, y, 0);
            g.drawRegion(
               images[18], 0, tileHeight * 3, tileWidth, tileHeight, 0, x + tileWidth + index * tileWidth, y + height - tileHeight, 0
            );
         } else {
            g.drawRegion(images[18], 0, 0, tileWidth, tileHeight, 0, x + innerWidth, y, 0);
            g.drawRegion(images[18], 0, tileHeight * 3, tileWidth, tileHeight, 0, x + innerWidth, y + height - tileHeight, 0);
         }
      }

      count = innerHeight / tileHeight;
      if (innerHeight % tileHeight > 0) {
         count++;
      }

      for (index = 0; index < count; index++) {
         if (index < count - 1) {
            g.drawRegion(images[18], 0, tileHeight, tileWidth, tileHeight, 0, x, y + tileHeight + index * tileWidth, 0);
            g.drawRegion(
               images[18], 0, tileHeight * 2, tileWidth, tileHeight, 0, x + width - tileWidth, y + tileHeight + index * tileWidth, 0
            );
         } else {
            g.drawRegion(images[18], 0, tileHeight, tileWidth, tileHeight, 0, x, y + innerHeight, 0);
            g.drawRegion(images[18], 0, tileHeight * 2, tileWidth, tileHeight, 0, x + width - tileWidth, y + innerHeight, 0);
         }
      }

      // Corners go last so they cover the ends of the edge tiles.
      g.drawRegion(images[13], 0, 0, tileWidth, tileHeight, 0, x, y, 0);
      g.drawRegion(images[13], 0, tileHeight, tileWidth, tileHeight, 0, x + width - tileWidth, y, 0);
      g.drawRegion(images[13], 0, tileHeight * 2, tileWidth, tileHeight, 0, x + width - tileWidth, y + height - tileHeight, 0);
      g.drawRegion(images[13], 0, tileHeight * 3, tileWidth, tileHeight, 0, x, y + height - tileHeight, 0);
   }

   @Override
   public void render(ScaledGraphics g) {
      super.render(g);
   }

   @Override
   public void update() {
      super.update();
      this.scrollBar.animate();

      // Entries whose active flag is set after advancing are removed. The index is stepped back so
      // the element that shifts into this slot is not skipped.
      for (int index = 0; index < this.entries.size(); index++) {
         SkillEffect3 effect;
         (effect = (SkillEffect3)this.entries.get(index)).advance();
         if (effect.active) {
            this.entries.remove(effect);
            index--;
         }
      }
   }

   @Override
   public void handleInput() {
      super.handleInput();
   }

   @Override
   public void handleClicks() {
      super.handleClicks();
      // The scroll bar takes input only when the pointer is inside the side box's full-height
      // column.
      if (GameCanvas.isInsideRect(posX, 0, boxWidth, Screen.height, 0)) {
         this.scrollBar.update();
      }

      actionButton.handleClick();
   }

   public final void resetPanel() {
      // Compact panels are active at once; non-compact ones wait for updateIdleTimer to count up
      // to delayTicks.
      if (this.compact) {
         this.active = true;
      } else {
         this.active = false;
      }

      this.idleTicks2 = 0;
      this.scrollBar.offset = 0;
      this.resetCounters(0);
      this.onOpen();
   }

   public final void updateIdleTimer() {
      if (!this.active) {
         this.idleTicks2++;
         // Activation fires onActivate once, when the count first reaches the delay; while active
         // the counter is held at 0.
         if (this.idleTicks2 >= delayTicks) {
            this.active = true;
            this.onActivate();
         }

         PlayerListPanel shared = getInstance();
         shared.leftDeadline = GameCanvas.frameTimeMillis + 2000L;
      } else {
         this.idleTicks2 = 0;
      }
   }

   @Override
   public void release(ObjectList list) {
      primaryButton = null;
      tertiaryButton = null;
      secondaryButton = null;
   }

   @Override
   public void onActivate() {
   }

   public final void setPosition(int x, int y) {
      // Only the floating (non-compact) box is movable. It is clamped to an 8-pixel margin
      // horizontally and between topMargin and topMargin+20 from the bottom vertically; if both
      // vertical limits conflict, the bottom check wins.
      if (!this.compact) {
         posX = x;
         if (x + boxWidth > Screen.width - 8) {
            posX = Screen.width - boxWidth - 8;
         }

         if (posX < 8) {
            posX = 8;
         }

         posY = y;
         if (y < GameCanvas.topMargin) {
            posY = GameCanvas.topMargin;
         }

         if (posY + boxHeight > Screen.height - GameCanvas.topMargin - 20) {
            posY = Screen.height - GameCanvas.topMargin - 20 - boxHeight;
         }
      }
   }

   public static void clears() {
      // Dropping the instance makes the next getInstance rebuild the layout from the current
      // screen.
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
      posX = 0;
      posY = 0;
      boxWidth = 0;
      boxHeight = 0;
      lineHeight = 0;
      labelWidth = 0;
      actionButton = null;
      columnCount = 0;
      rowCount = 0;
      padding = 0;
      delayTicks = 0;
      icon = null;
      hoverName = null;
      layoutMode = 0;
   }

   public static void cinitclone() {
      labelWidth = 16;
      delayTicks = 0;
      hoverName = "";
      // Layout 3 is used on pointer devices that are not low-res, and 2 otherwise.
      layoutMode = !GameCanvas.lowResMode && GameCanvas.hasPointerEvents ? 3 : 2;
   }

   public static void drawMarker(ScaledGraphics g, int index, int x, int y, int top, int height, int inset, int scrollY) {
      if (index >= 0) {
         GameCanvas.resetCamera(g);
         // The marker is drawn only when its scrolled y falls within [top, top+height].
         if (y - scrollY >= top && y - scrollY <= top + height) {
            int bob = 0;
            // The marker shifts by 1 pixel on one frame in seven (remainder 6), giving a small
            // bob.
            if (GameCanvas.frameCounter % 7 > 5) {
               bob = 1;
            }

            int shift = bob + 5;
            g.drawImage(iconImage, x - inset + shift, y - inset - scrollY + shift, 0);
         }
      }
   }

   public void onPressed(int id, int value) {
      // Case 0 has no break, so after handling the cancel-style navigation it continues into
      // default, and the parent handler also runs.
      switch (id) {
         case 0:
            if (GameCanvas.currentScreen == GameCanvas.mainTab) {
               GameCanvas.mainTab.parent.switchTo(GameCanvas.mainTab.parent);
            }

            if (GameCanvas.currentScreen == GameCanvas.clanTab) {
               // On the clan tab with its list panel open, id 0 resets the sort mode and main-tab
               // state and returns to the HUD instead of to the parent.
               if (GameCanvas.clanTab.listPanel.visible) {
                  GameCanvas.bagTab.sortMode = 0;
                  GameCanvas.mainTab.state = 0;
                  GameCanvas.mainTab.switchTo(GameCanvas.hudPanel);
               } else {
                  GameCanvas.clanTab.parent.switchTo(GameCanvas.clanTab.parent);
               }
            }

            if (GameCanvas.currentScreen == GameCanvas.chatTab) {
               GameCanvas.chatTab.parent.switchTo(GameCanvas.chatTab.parent);
            }

            if (GameCanvas.currentScreen == GameCanvas.socialTab) {
               GameCanvas.socialTab.parent.switchTo(GameCanvas.socialTab.parent);
            }

            GameCanvas.pendingMessage.setMode((byte)2);
         default:
            super.onPressed(id, value);
      }
   }

   public static MenuItem layoutButton(
      int x, int y, int width, int offsetY, int extraWidth, MenuItem item, int align, int layout, int style
   ) {
      // Layouts below 3 place the button left, right or centered within width. On low-res screens,
      // except style 1, they use fixed slots instead: one button width plus 3 for centered, and
      // twice that for right. With buttonWidth 40 those are x+43 and x+86.
      y += offsetY;
      boolean lowRes = GameCanvas.lowResMode;
      if (layout < 3) {
         if (align == 0) {
            item.initWrapped(x, y, MenuItem.buttonWidth, MenuItem.buttonHeight, item.label);
         } else if (align == 2) {
            int left = x + width - MenuItem.buttonWidth;
            if (lowRes && style != 1) {
               left = x + (MenuItem.buttonWidth + 3 << 1);
            }

            item.initWrapped(left, y, MenuItem.buttonWidth, MenuItem.buttonHeight, item.label);
         } else if (align == 1) {
            int left = x + (width - MenuItem.buttonWidth) / 2;
            if (lowRes && style != 1) {
               left = x + MenuItem.buttonWidth + 3;
            }

            item.initWrapped(left, y, MenuItem.buttonWidth, MenuItem.buttonHeight, item.label);
         }
      } else if (align == 0) {
         item.initWrapped(x, y, MenuItem.buttonWidth, MenuItem.buttonHeight, item.label);
      } else if (align == 2) {
         // Layout 3 and above widen the span by extraWidth plus 12 before right- or
         // center-aligning.
         item.initWrapped(x + width + extraWidth - MenuItem.buttonWidth + 12, y, MenuItem.buttonWidth, MenuItem.buttonHeight, item.label);
      } else if (align == 1) {
         item.initWrapped(x + (width + extraWidth - MenuItem.buttonWidth + 12) / 2, y, MenuItem.buttonWidth, MenuItem.buttonHeight, item.label);
      }

      return item;
   }

   public void onItem(int index, Item item) {
   }

   @Override
   public void onBind(Item item, ObjectList list) {
   }

   public final void addHitBox(int x, int y, int w, int h, int extra1, int extra2) {
      // The hit box is stored as an effect entry, so update advances it and drawEntries draws it.
      SpellEffect effect = new SpellEffect(x, y, w, h, 0, 0);
      this.entries.add(effect);
   }

   public final void drawEntries(ScaledGraphics g, int layer) {
      for (int index = 0; index < this.entries.size(); index++) {
         SkillEffect3 effect;
         // Only entries with offsetY 0 are drawn here.
         if ((effect = (SkillEffect3)this.entries.get(index)).offsetY == 0) {
            effect.drawBase(g);
         }
      }
   }
}

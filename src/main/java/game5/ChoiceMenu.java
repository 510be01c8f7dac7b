/*
 * Lays out and draws a choice menu overlay: a grid panel with a strip of selectable tabs on its
 * left and a details pane beside it, which is docked or floats on small screens. The constructor
 * derives all shared static geometry from the screen size and the frame icon sizes, and the static
 * and instance drawing methods read that geometry. renderList draws the tabs from a list of
 * ChoiceMenu entries. renderDetails and renderEntry draw quest or item text, shifted by offsets
 * that updateAutoScrollX, updateAutoScrollY and resetTimers keep. The reset, tickClose and
 * updateTimer methods manage the pane's open state, its scroll bar and a list of effects, while
 * clears and cinitclone reset the static state.
 */
package game5;

import com.team.sttt.game.GameLoopCanvas;

public class ChoiceMenu extends Overlay {

  public byte kind;

  /**
   * Picks the tab icon in renderList: values below 10 take a 16 px row of frameIcons[5], and
   * higher values take a row of frameIcons[16]; for example, 12 reads from y 32 of frameIcons[16].
   */
  public byte iconIndex = 0;

  public int tick = -1;

  /**
   * Shown in the label bar over the panel while this entry is the selected tab in renderList.
   */
  public String label = "";

  /**
   * Shared menu created on first use by instance() and dropped by clears().
   */
  private static ChoiceMenu instance;

  /**
   * Panel bounds are the frame bounds grown on every side by the height of frameIcons[2].
   */
  public static int panelX;

  public static int panelY;

  public static int panelWidth;

  public static int panelHeight;

  public static int frameX;

  public static int frameY;

  public static int frameWidth;

  public static int frameHeight;

  /**
   * Sum of the heights of frameIcons[10] and frameIcons[3]; the frame is moved down by half of it.
   */
  public static int headerHeight;

  /**
   * Pane bounds; undocked panes can be moved by clampPosition.
   */
  public static int innerX;

  public static int innerY;

  public static int innerWidth;

  public static int innerHeight;

  /**
   * Width of the frameIcons[4] cell image, used as the grid step together with gap.
   */
  public static int textSize;

  /**
   * Width of the tab strip drawn left of the panel; the constructor clamps it to 20..32.
   */
  public static int columnWidth;

  public int cursorIndex;

  public MenuItem backButton;

  public static MenuItem closeButton;

  /**
   * Grid columns: 6 when screenWidth - halfWidth exceeds 20, else 5.
   */
  public static byte columns;

  /**
   * Grid rows, kept between 4 and 8 by the constructor.
   */
  public static byte paddingY;

  public static byte gap;

  /**
   * Drawing and auto-scroll methods return at once while this is false.
   */
  private boolean open;

  /**
   * Cleared on small screens, where the pane floats with a tiled frame instead of a tab.
   */
  private boolean docked;

  /**
   * Marked entries get an animated scroll sprite on their tab in renderList.
   */
  public boolean marked;

  /**
   * Read by onClick on the current tab of tabScreenB to choose where closing goes.
   */
  public boolean backToInventory;

  /**
   * Counts tickClose calls while the pane is closed.
   */
  private byte hiddenTicks;

  /**
   * Number of tickClose calls before a closed pane reopens; 40 after construction, 0 after
   * cinitclone or clears.
   */
  public static byte openDelay;

  public ScrollBar scroller;

  public static Animation anchor;

  /**
   * Set to the selected entry's label during renderList, then drawn in the label bar.
   */
  private static String selectedLabel;

  /**
   * Auto-scroll state: the offsets are zero or negative pixels, the hold counters count calls at
   * full scroll, and the start times are compared with GameCanvas.lastFrameTime.
   */
  private int autoScrollY;

  private int autoScrollHoldY;

  private int autoScrollHoldX;

  private int autoScrollX;

  private long autoScrollStartY;

  private long autoScrollStartX;

  /**
   * 3 on larger screens with a pointer, else 2, as set by cinitclone.
   */
  public static int rowCount;

  /**
   * Effect objects advanced by updateTimer and drawn by drawEntries.
   */
  private ObjectList entries;

  /**
   * Constructing the menu rewrites every static layout field, so the first call after clears
   * recomputes the shared geometry.
   */
  private static ChoiceMenu instance() {
    if(instance == null)
      instance = new ChoiceMenu();
    return instance;
  }

  /**
   * Resets this menu and its scroll bar, but restarts the timers of the shared instance, which may
   * be a different object.
   */
  public void resetTimer() {
    reset();
    this.scroller.value = 0;
    instance().resetTimers(0);
    GameCanvas.pendingDialog.resetByType((byte)2);
  }

  public void onHide() {}

  public void onEnter() {}

  /**
   * Every layout field set here is static, so each construction overwrites the geometry seen by
   * all menus.
   */
  public ChoiceMenu() {
    this.open = true;
    this.docked = true;
    this.marked = false;
    this.backToInventory = false;
    this.hiddenTicks = 0;
    this.entries = new ObjectList();
    if(GameLoopCanvas.screenWidth - GameCanvas.halfWidth > 20)
      columns = 6;
    else
      columns = 5;
    // Rows grow with free height: with 100 px free, 100/20+4 = 9 is capped to 8; with 60 px free
    // it is 7; at 45 px or less it is 4.
    if(GameLoopCanvas.screenHeight - GameCanvas.halfHeight > 45)
      paddingY = (byte)((GameLoopCanvas.screenHeight - GameCanvas.halfHeight) / 20 + 4);
    else
      paddingY = 4;
    if(paddingY > 8)
      paddingY = 8;
    gap = 2;
    textSize = GameImage.widthOf(Overlay.frameIcons[4].image);
    // For example, 6 columns of 16 px cells with a 2 px gap give 7*2 + 6*16 = 110 px.
    frameWidth = (columns + 1) * gap + columns * GameImage.widthOf(Overlay.frameIcons[4].image);
    frameHeight = (paddingY + 1) * gap + paddingY * GameImage.widthOf(Overlay.frameIcons[4].image);
    headerHeight = GameImage.heightOf(Overlay.frameIcons[10].image) + GameImage.heightOf(Overlay.frameIcons[3].image);
    if(!GameCanvas.smallScreen) {
      innerWidth = GameLoopCanvas.screenWidth - GameCanvas.halfWidth - 20 + 85;
      if(innerWidth > frameWidth)
        innerWidth = frameWidth;
    } else {
      this.docked = false;
    }
    innerHeight = frameHeight;
    // When docked, the frame moves left by half the pane width so that the frame and pane together
    // sit centred.
    int centerOffset = this.docked ? innerWidth / 2 : 0;
    frameX = GameLoopCanvas.halfWidth - frameWidth / 2 - centerOffset + 2;
    frameY = GameLoopCanvas.halfHeight - frameHeight / 2 + headerHeight / 2;
    // A frame pushed off the top is placed one border thickness down.
    if(frameY <= 0)
      frameY = GameImage.heightOf(Overlay.frameIcons[2].image);
    panelX = frameX - GameImage.heightOf(Overlay.frameIcons[2].image);
    panelY = frameY - GameImage.heightOf(Overlay.frameIcons[2].image);
    panelWidth = frameWidth + 2 * GameImage.heightOf(Overlay.frameIcons[2].image);
    panelHeight = frameHeight + 2 * GameImage.heightOf(Overlay.frameIcons[2].image);
    // If the panel would overlap the bottom row of buttons, the frame moves up by the overlap plus
    // 5 px and the panel follows.
    if(panelY + panelHeight > GameLoopCanvas.screenHeight - MenuItem.defaultHeight) {
      frameY = frameY - (panelY + panelHeight - (GameLoopCanvas.screenHeight - MenuItem.defaultHeight)) - 5;
      panelY = frameY - GameImage.heightOf(Overlay.frameIcons[2].image);
    }
    // Both branches place the pane just right of the panel; only the undocked pane takes
    // frameHeight as its width.
    if(this.docked) {
      innerX = frameX + frameWidth + 2 * GameImage.heightOf(Overlay.frameIcons[2].image) + GameImage.heightOf(Overlay.frameIcons[3].image);
      innerY = frameY;
    } else {
      innerX = frameX + frameWidth + 2 * GameImage.heightOf(Overlay.frameIcons[2].image) + GameImage.heightOf(Overlay.frameIcons[3].image);
      innerY = frameY;
      innerWidth = frameHeight;
    }
    openDelay = 40;
    // The scroll bar sits below a header strip of tabHeight + 5 px.
    this.scroller = new ScrollBar(innerX, innerY + GameCanvas.tabHeight + 5, innerWidth, innerHeight - (
      GameCanvas.tabHeight + 5), 0, 0, 35, true);
    closeButton = new MenuItem(Images.close, 0, this);
    // With a pointer, close becomes an icon above the panel's top-right corner; without one, it is
    // bound to the right soft key.
    if(GameCanvas.hasPointer) {
      int iconX = panelX + panelWidth - anchor.frameWidth;
      int iconY = panelY - anchor.frameHeight - 1;
      closeButton.initIconLabelItem(iconX, iconY, Images.close, anchor, 2, 0);
    } else {
      this.rightWidget = closeButton;
    }
    this.backButton = new MenuItem(Images.select, 1, this);
    // columnWidth starts from its static value (16 from cinitclone). For example, panelX 40 gives
    // 40, then 35 to keep a 5 px margin, then 32 after the cap. panelX 10 keeps 16, then becomes
    // 5, then is raised to 20.
    if(panelX > 16)
      columnWidth = panelX;
    if(panelX - columnWidth < 5)
      columnWidth = panelX - 5;
    if(columnWidth > 32)
      columnWidth = 32;
    if(columnWidth < 20)
      columnWidth = 20;
  }

  public final void scrollTo(int index, int offset) {
    // For example, index 0, offset 10, tabHeight 15 and frameHeight 100 give 0 + 150 + 5 - 100 =
    // 55; the drawn position then restarts at 0.
    int y = index + offset * GameCanvas.tabHeight + 5 - frameHeight;
    this.scroller.setValue(y);
    this.scroller.position = 0;
  }

  public void onItemChanged(int i) {}

  /**
   * Each tab is 19 px tall, starts at panelY + 5 and is shifted by scrollY. Drawing is clipped to
   * the strip left of the panel.
   */
  public static void renderList(ScaledGraphics g, ObjectList items, int selectedIndex, int scrollY) {
    Overlay.drawTab(g, frameX, frameY, frameWidth, frameHeight, 0, columns, textSize + gap, true);
    g.setClip(panelX - columnWidth, frameY, columnWidth + 2, frameHeight);
    g.translate(0, -scrollY);
    // Rounds (columnWidth - 12) / 5 up: 32 gives 4 middle segments, and 30 gives 18/5 rounded up
    // to 4. The last segment is drawn against the right cap.
    int middleSegments = (columnWidth - 8 - 4) % 5 == 0 ? (columnWidth - 8 - 4) / 5 : (columnWidth - 8 - 4) / 5 + 1;
    // Unselected tabs first, so the selected tab is drawn over them.
    for(int i = 0; i < items.size(); i++) {
      items.get(i);
      if(selectedIndex != i) {
        for(int j = 0; j < middleSegments; j++)
          if(j == middleSegments - 1)
            g.drawRegion(Overlay.frameIcons[0], 8, 20, 5, 20, 0, panelX - 4 - 5, panelY + i * 19 + 5, 0);
          else
            g.drawRegion(Overlay.frameIcons[0], 8, 20, 5, 20, 0, panelX - columnWidth + 8 + j * 5, panelY + i * 19 + 5, 0);
        g.drawRegion(Overlay.frameIcons[0], 0, 20, 8, 20, 0, panelX - columnWidth, panelY + i * 19 + 5, 0);
        g.drawRegion(Overlay.frameIcons[0], 13, 20, 4, 20, 0, panelX - 4, panelY + i * 19 + 5, 0);
      }
    }
    // Selected tabs use source row 0 instead of row 20, with a 7 px last segment and the right cap
    // 2 px further right. Icons and markers are drawn for every entry in this pass.
    for(int i = 0; i < items.size(); i++) {
      ChoiceMenu entry = (ChoiceMenu)items.get(i);
      if(selectedIndex == i) {
        for(int j = 0; j < middleSegments; j++)
          if(j == middleSegments - 1)
            g.drawRegion(Overlay.frameIcons[0], 8, 0, 7, 20, 0, panelX - 4 - 5, panelY + i * 19 + 5, 0);
          else
            g.drawRegion(Overlay.frameIcons[0], 8, 0, 5, 20, 0, panelX - columnWidth + 8 + j * 5, panelY + i * 19 + 5, 0);
        g.drawRegion(Overlay.frameIcons[0], 0, 0, 8, 20, 0, panelX - columnWidth, panelY + i * 19 + 5, 0);
        g.drawRegion(Overlay.frameIcons[0], 13, 0, 4, 20, 0, panelX - 4 + 2, panelY + i * 19 + 5, 0);
        selectedLabel = entry.label;
      }
      if(entry.iconIndex < 10)
        g.drawRegion(Overlay.frameIcons[5], 0, entry.iconIndex << 4, 14, 16, 0, panelX - columnWidth / 2 +
          1, panelY + i * 19 + 10 - 3, 17);
      else
        g.drawRegion(Overlay.frameIcons[16], 0, entry.iconIndex - 10 << 4, 14, 16, 0, panelX - columnWidth / 2 +
          1, panelY + i * 19 + 10 - 3, 17);
      // The marker frame advances once every 6 frames and wraps at the sprite's frame count.
      if(entry.marked)
        Overlay.scrollSprites.drawFrameFromStart(GameCanvas.frameCounter / 6 %
          Overlay.scrollSprites.frameCount, panelX - 5, panelY + i * 19 + 10 -
          1, 0, 17, g);
    }
    GameCanvas.applyCamera(g);
    // If no entry matches selectedIndex, the label from an earlier call is drawn.
    Overlay.drawLabeledBar(g, panelX, panelY, panelWidth, selectedLabel, 0);
    if(GameCanvas.hasPointer)
      closeButton.drawIcon(g, closeButton.posX, closeButton.posY, 1);
  }

  public void onLeave() {}

  /**
   * Without a quest, or in MainScreen state 0, it shows the wrapped hint text. Otherwise it draws
   * the state icon at the top right, then the detail lines one tabHeight apart, shifted by
   * autoScrollY and the scroll bar, then the item grid and the reward grid below.
   */
  public final void renderDetails(ScaledGraphics g, MainQuest task, int x, int y) {
    if(!this.open)
      return;
    int h = innerHeight;
    int w = innerWidth;
    int wx = x;
    int wy = y;
    MainQuest q = task;
    ScaledGraphics gfx = g;
    final ChoiceMenu self = this;
    GameCanvas.applyCamera(gfx);
    if(!self.docked)
      drawFrame(gfx, wx - 1, wy - 2, w + 2, h + 4);
    else
      Overlay.drawTab(gfx, wx, wy, w, h, 1, paddingY, textSize + gap, true);
    if(q == null || MainScreen.isState((byte)0)) {
      String text = Images.selectItemHints[2];
      String[] lines = Font.defaultFont.wrapText(text, w - 4);
      for(int k = 0; k < lines.length; k++)
        Font.defaultFont.drawText(gfx, lines[k], wx + 4, wy + 4 + k * Font.defaultFont.getLineHeight(), 0);
      return;
    }
    gfx.setClip(wx, wy, w, h);
    // State 1 draws slotIcon; other states draw the flagSprites frame chosen by getDisplayState.
    if(q.state == 1)
      gfx.drawRegion(Overlay.slotIcon, 0, 0, Overlay.slotIcon.getWidth(), Overlay.slotIcon.getHeight(), 1, wx + w - Overlay.slotIcon.getWidth(), wy + 1, 0);
    else
      Overlay.flagSprites.drawFrameAt(q.getDisplayState(), wx + w - Overlay.flagSprites.frameWidth, wy + 1, 1, gfx);
    y = wy + 2;
    gfx.setClip(wx, y, w, h - 2);
    gfx.translate(0, -self.scroller.position);
    for(int i = 0; i < q.detailLines.length; i++)
      Overlay.getFont(0, 0).drawText(gfx, q.detailLines[i], wx + 2, y + i * GameCanvas.tabHeight + self.autoScrollY, 0);
    if(q.items != null && q.items.size() > 0) {
      int iy = y + q.detailLines.length * GameCanvas.tabHeight + 5 + self.autoScrollY;
      int sx = wx + 2;
      int sy = iy;
      int[][] cells = null;
      if(q.items.size() > 0) {
        int itemSize = Overlay.frameIcons[4].getWidth() + 5;
        // For example, a 100 px pane with 16 px icons gives 100/21 = 4 columns, so item 5 lands in
        // column 1 of row 1; a pane narrower than one cell still gets 1 column.
        int cols = w / itemSize;
        if(cols <= 0)
          cols = 1;
        cells = GridFactory.newGrid(q.items.size(), 2);
        for(int i = 0; i < cells.length; i++) {
          cells[i][0] = sx + i % cols * itemSize;
          cells[i][1] = sy + i / cols * itemSize;
        }
      }
      for(int i = 0; i < q.items.size(); i++) {
        Item item;
        if((item = (Item)q.items.get(i)) != null) {
          int curX = cells[i][0];
          int curY = cells[i][1];
          item.draw(gfx, curX, curY, GameImage.widthOf(Overlay.frameIcons[4].image), true, false);
          gfx.drawImage(Overlay.frameIcons[4], curX, curY, 0);
        }
      }
    }
    if(q.itemRewards != null && q.itemRewards.size() > 0) {
      // Rewards start below the space reported by q.getHeight for the pane width, then below a
      // prompt line of tabHeight + 5 px.
      int iy = y + q.detailLines.length * GameCanvas.tabHeight + 5 + self.autoScrollY + q.getHeight(innerWidth, false);
      Overlay.getFont(0, 0).drawText(gfx, Images.chooseOnePrompt, wx + 2, iy, 0);
      iy += GameCanvas.tabHeight + 5;
      int mW = w;
      int sx = wx + 2;
      int sy = iy;
      int[][] cells = null;
      if(q.itemRewards.size() > 0) {
        int itemSize = Overlay.frameIcons[4].getWidth() + 5;
        int cols = mW / itemSize;
        if(cols <= 0)
          cols = 1;
        cells = GridFactory.newGrid(q.itemRewards.size(), 2);
        for(int i = 0; i < cells.length; i++) {
          cells[i][0] = sx + i % cols * itemSize;
          cells[i][1] = sy + i / cols * itemSize;
        }
      }
      for(int i = 0; i < q.itemRewards.size(); i++) {
        Item item;
        if((item = (Item)q.itemRewards.get(i)) != null) {
          int curX = cells[i][0];
          int curY = cells[i][1];
          item.draw(gfx, curX, curY, GameImage.widthOf(Overlay.frameIcons[4].image), true, false);
          gfx.drawImage(Overlay.frameIcons[4], curX, curY, 0);
        }
      }
    }
    GameCanvas.applyCamera(gfx);
  }

  /**
   * Mode 1 chooses the second hint string when no item is shown. Otherwise the item stack heads
   * the pane, scrolled sideways by autoScrollX, and the info lines follow below, scrolled by
   * autoScrollY and the scroll bar.
   */
  public final void renderEntry(ScaledGraphics g, Item item, ObjectList items, int x, int y, int mode) {
    if(!this.open)
      return;
    int w = innerWidth;
    int h = innerHeight;
    int flag = mode;
    int hh = h;
    int ww = w;
    int px = x;
    int py = y;
    Item it = item;
    ScaledGraphics gfx = g;
    final ChoiceMenu self = this;
    GameCanvas.applyCamera(gfx);
    if(!self.docked)
      drawFrame(gfx, px - 1, py - 2, ww + 2, hh + 4);
    else
      Overlay.drawTab(gfx, px, py, ww, hh, 1, paddingY, textSize + gap, true);
    if(it == null || MainScreen.isState((byte)0)) {
      String text = Images.selectItemHints[0];
      if(flag == 1)
        text = Images.selectItemHints[1];
      String[] lines = Font.defaultFont.wrapText(text, ww - 4);
      for(int k = 0; k < lines.length; k++)
        Font.defaultFont.drawText(gfx, lines[k], px + 4, py + 4 + k * Font.defaultFont.getLineHeight(), 0);
      return;
    }
    gfx.setClip(px + 1, py, ww - 2, hh);
    it.drawStack(gfx, px + 2 + self.autoScrollX, py + 2, 0);
    py += GameCanvas.tabHeight + 5;
    gfx.setClip(px, py, ww, hh - GameCanvas.tabHeight - 5);
    gfx.translate(0, -self.scroller.position);
    for(int k = 0; k < it.infoList.size(); k++) {
      InfoLine line = (InfoLine)it.infoList.get(k);
      int lx = px;
      // Icon lines align right for 1, centre for 2 and at the pane's left edge otherwise. Each
      // takes the taller of tabHeight and its icon frame height.
      if(line.mode == 1) {
        if(line.align == 1) {
          lx = px + ww - 2;
        } else if(line.align == 2) {
          lx = px + ww / 2;
        }
        line.drawIconText(gfx, lx, py + self.autoScrollY);
        int rowHeight = GameCanvas.tabHeight;
        if((rowHeight = GameCanvas.tabHeight) < line.icon.frameHeight)
          rowHeight = line.icon.frameHeight;
        py += rowHeight;
      } else {
        // Plain rows align right for 1 and otherwise 2 px in from the left; each takes one
        // tabHeight.
        if(line.align == 1) {
          lx = px + ww - 2;
        } else {
          lx = px + 2;
        }
        line.drawRow(gfx, lx, py + self.autoScrollY, ww);
        py += GameCanvas.tabHeight;
      }
    }
  }

  public final void updateAutoScrollX(Item item) {
    if(!this.open)
      return;
    int needed;
    // Width the label needs is 8 px per stack item, plus its text, plus 5 px. If it does not fit,
    // autoScrollX scrolls it left one pixel per call once autoScrollStartX has passed. At full
    // scroll autoScrollHoldX counts idle calls, and after 40 the scroll restarts with a new 2-s
    // pause.
    if((needed = (item.stackCount << 3) + Overlay.getFont(item.iconId, 1).stringWidth(item.label) + 5) > innerWidth) {
      // For example, needed 130 in a 100 px pane gives diff 30, so autoScrollX runs from 0 to -30.
      int diff = Utils.abs(needed - innerWidth);
      if(Utils.abs(this.autoScrollX) < diff) {
        // Scrolling waits until lastFrameTime passes the start time set by resetTimers.
        if(this.autoScrollStartX - GameCanvas.lastFrameTime < 0L)
          this.autoScrollX--;
      } else {
        this.autoScrollHoldX++;
        if(this.autoScrollHoldX > 40)
          resetTimers(2);
      }
    }
  }

  /**
   * Vertical auto-scroll works the same way: autoScrollY steps up while contentHeight exceeds
   * viewHeight, then it holds for 50 calls and restarts. It is skipped for a docked pane on
   * pointer devices, where the user scrolls by hand.
   */
  public final void updateAutoScrollY(int contentHeight, int viewHeight) {
    if(!this.open || GameCanvas.hasPointer && this.docked)
      return;
    // For example, content 150 in a 100 px view lets autoScrollY reach -50, then the menu holds
    // for 51 calls before resetTimers(1).
    if(contentHeight > viewHeight) {
      int diff = Utils.abs(contentHeight - viewHeight);
      if(Utils.abs(this.autoScrollY) < diff) {
        if(this.autoScrollStartY - GameCanvas.lastFrameTime < 0L)
          this.autoScrollY--;
      } else {
        this.autoScrollHoldY++;
        if(this.autoScrollHoldY > 50)
          resetTimers(1);
      }
    }
  }

  /**
   * Mode 1 restarts the vertical scroll, mode 2 the horizontal one, and any other value both. Each
   * restart sets its start time 2000 past lastFrameTime, so scrolling waits before it begins.
   */
  public final void resetTimers(int mode) {
    if(mode == 1) {
      this.autoScrollY = 0;
      this.autoScrollHoldY = 0;
      this.autoScrollStartY = GameCanvas.lastFrameTime + 2000L;
    } else if(mode == 2) {
      this.autoScrollX = 0;
      this.autoScrollHoldX = 0;
      this.autoScrollStartX = GameCanvas.lastFrameTime + 2000L;
    } else {
      this.autoScrollY = 0;
      this.autoScrollX = 0;
      this.autoScrollHoldY = 0;
      this.autoScrollHoldX = 0;
      this.autoScrollStartY = GameCanvas.lastFrameTime + 2000L;
      this.autoScrollStartX = GameCanvas.lastFrameTime + 2000L;
    }
  }

  // Tiled border: edges from frameIcons[18], corners from frameIcons[13].
  private static void drawFrame(ScaledGraphics g, int x, int y, int w, int h) {
    int cornerW = Overlay.frameIcons[13].getWidth();
    int cornerH = Overlay.frameIcons[13].getHeight() / 4;
    if(w < cornerW * 3)
      w = cornerW * 3;
    if(h < cornerH * 3)
      h = cornerH * 3;
    int innerW = w - cornerW * 2;
    int innerH = h - cornerH * 2;
    g.setColor(0xFF4E4A4E);
    g.fillRect(x + 1, y + 1, w - 2, h - 2);
    int cols = innerW / cornerW;
    if(innerW % cornerW > 0)
      cols++;
    // The last tile of each edge is placed flush against the far corner and overlaps the one
    // before. For example, w 50 and a corner width of 8 give innerW 34 and 5 tiles at x+8, 16, 24,
    // 32 and x+34.
    for(int i = 0; i < cols; i++) {
      if(i < cols - 1) {
        g.drawRegion(Overlay.frameIcons[18], 0, 0, cornerW, cornerH, 0, x + cornerW + i * cornerW, y, 0);
        g.drawRegion(Overlay.frameIcons[18], 0, cornerH * 3, cornerW, cornerH, 0, x + cornerW + i * cornerW, y + h - cornerH, 0);
      } else {
        g.drawRegion(Overlay.frameIcons[18], 0, 0, cornerW, cornerH, 0, x + innerW, y, 0);
        g.drawRegion(Overlay.frameIcons[18], 0, cornerH * 3, cornerW, cornerH, 0, x + innerW, y + h - cornerH, 0);
      }
    }
    int rows = innerH / cornerH;
    if(innerH % cornerH > 0)
      rows++;
    for(int i = 0; i < rows; i++) {
      if(i < rows - 1) {
        g.drawRegion(Overlay.frameIcons[18], 0, cornerH, cornerW, cornerH, 0, x, y + cornerH + i * cornerH, 0);
        g.drawRegion(Overlay.frameIcons[18], 0, cornerH << 1, cornerW, cornerH, 0, x + w - cornerW, y + cornerH + i * cornerH, 0);
      } else {
        g.drawRegion(Overlay.frameIcons[18], 0, cornerH, cornerW, cornerH, 0, x, y + innerH, 0);
        g.drawRegion(Overlay.frameIcons[18], 0, cornerH << 1, cornerW, cornerH, 0, x + w - cornerW, y + innerH, 0);
      }
    }
    g.drawRegion(Overlay.frameIcons[13], 0, 0, cornerW, cornerH, 0, x, y, 0);
    g.drawRegion(Overlay.frameIcons[13], 0, cornerH, cornerW, cornerH, 0, x + w - cornerW, y, 0);
    g.drawRegion(Overlay.frameIcons[13], 0, cornerH << 1, cornerW, cornerH, 0, x + w - cornerW, y + h - cornerH, 0);
    g.drawRegion(Overlay.frameIcons[13], 0, cornerH * 3, cornerW, cornerH, 0, x, y + h - cornerH, 0);
  }

  public void renderOverlay(ScaledGraphics g) {
    super.renderOverlay(g);
  }

  public void updateTimer() {
    super.updateTimer();
    this.scroller.settle();
    final ChoiceMenu self = this;
    // After removing a finished effect, i steps back so that the next effect, now at this index,
    // is not skipped.
    for(int i = 0; i < self.entries.size(); i++) {
      Effect effect;
      (effect = (Effect)self.entries.get(i)).advance();
      if(effect.removed) {
        self.entries.remove(effect);
        i--;
      }
    }
  }

  public void handleInput() {
    super.handleInput();
  }

  public void updateWidgets() {
    super.updateWidgets();
    // The scroll bar reacts only when the pointer is within the pane's horizontal span, at any
    // height.
    if(GameCanvas.isPointInRect(innerX, 0, innerWidth, GameLoopCanvas.screenHeight, 0))
      this.scroller.update();
    closeButton.handleInput();
  }

  /**
   * A docked pane stays open, while an undocked one closes until tickClose reopens it.
   */
  public final void reset() {
    if(this.docked)
      this.open = true;
    else
      this.open = false;
    this.hiddenTicks = 0;
    this.scroller.position = 0;
    resetTimers(0);
    onEnter();
  }

  /**
   * Each call while closed counts toward openDelay and pushes the shared instance's vertical start
   * time 2000 past lastFrameTime. With openDelay 40, the pane reopens on the 40th call and onClose
   * runs. With openDelay 0, it reopens on the first call.
   */
  public final void tickClose() {
    if(!this.open) {
      this.hiddenTicks++;
      if(this.hiddenTicks >= openDelay) {
        this.open = true;
        onClose();
      }
      instance().autoScrollStartY = GameCanvas.lastFrameTime + 2000L;
    } else {
      this.hiddenTicks = 0;
    }
  }

  public void clearRefs(ObjectList items) {
    // Drops the three soft-key widget references held by the overlay.
    this.leftWidget = null;
    this.bottomWidget = null;
    this.rightWidget = null;
  }

  public void onClose() {}

  /**
   * Only undocked panes move. The pane keeps an 8 px margin at each side, and the left check runs
   * last so that it wins when the pane is too wide. Vertically it stays between screenWidthUnit
   * and the screen bottom minus screenWidthUnit and 20.
   */
  public final void clampPosition(int x, int y) {
    if(this.docked)
      return;
    innerX = x;
    if(innerX + innerWidth > GameLoopCanvas.screenWidth - 8)
      innerX = GameLoopCanvas.screenWidth - innerWidth - 8;
    if(innerX < 8)
      innerX = 8;
    innerY = y;
    if(innerY < GameCanvas.screenWidthUnit)
      innerY = GameCanvas.screenWidthUnit;
    if(innerY + innerHeight > GameLoopCanvas.screenHeight - GameCanvas.screenWidthUnit - 20)
      innerY = GameLoopCanvas.screenHeight - GameCanvas.screenWidthUnit - 20 - innerHeight;
  }

  public static void drawMarker(ScaledGraphics g, int a, int x, int y, int top, int height, int offX, int offY) {
    if(a < 0)
      return;
    GameCanvas.applyCamera(g);
    // Skipped when a is negative or when y - offY falls outside top..top+height.
    if(y - offY < top || y - offY > top + height)
      return;
    // Small flicker offset every few frames.
    int flick = 0;
    // The extra pixel appears on one frame in seven, when frameCounter % 7 is 6. offX is taken
    // from both coordinates and offY from y only.
    if(GameCanvas.frameCounter % 7 > 5)
      flick = 1;
    int pad = flick + 5;
    g.drawImage(Overlay.edgeIcon, x - offX + pad, y - offX - offY + pad, 0);
  }

  /**
   * Index 0 is the close or OK action: it returns from whichever scene is current to that scene's
   * parent, or to the game logic for tabScreenB when its current tab is flagged.
   */
  public void onClick(int index, int button) {
    switch(index) {
      case 0:
        if(GameCanvas.currentScreen == GameCanvas.playerTabScreen)
          GameCanvas.playerTabScreen.parent.open(GameCanvas.playerTabScreen.parent);
        if(GameCanvas.currentScreen == GameCanvas.tabScreenB) {
          // Flagged tabs reset the inventory mode and selected tab to 0 and open playerTabScreen
          // with worldScreen; other tabs return to their parent.
          if(GameCanvas.tabScreenB.currentTab.backToInventory) {
            GameCanvas.inventoryTab.mode = 0;
            GameCanvas.playerTabScreen.selectedIndex = 0;
            GameCanvas.playerTabScreen.open(GameCanvas.worldScreen);
          } else {
            GameCanvas.tabScreenB.parent.open(GameCanvas.tabScreenB.parent);
          }
        }
        if(GameCanvas.currentScreen == GameCanvas.clanTabScreen)
          GameCanvas.clanTabScreen.parent.open(GameCanvas.clanTabScreen.parent);
        if(GameCanvas.currentScreen == GameCanvas.chatTabScreen)
          GameCanvas.chatTabScreen.parent.open(GameCanvas.chatTabScreen.parent);
        // Every close path also clears any pending dialog of type 2 before the base class handles
        // the click.
        GameCanvas.pendingDialog.resetByType((byte)2);
        break;
    }
    super.onClick(index, button);
  }

  public static MenuItem layoutButton(int x, int y, int w, int h, int align, MenuItem item, int pos, int count, int flag) {
    int by = y + h;
    boolean small = GameCanvas.smallScreen;
    // With fewer than 3 buttons, small screens pack them from the left in MenuItem.defaultWidth + 3 steps
    // unless flag is 1. Otherwise they are spread across the width, widened by align plus 12.
    if(count < 3) {
      if(pos == 0) {
        item.initTextItem(x, by, MenuItem.defaultWidth, MenuItem.defaultHeight, item.text);
      } else if(pos == 2) {
        // On small screens, for example with defaultWidth 40, pos 2 lands at x + 86 and pos 1 at x
        // + 43.
        int bx = x + w - MenuItem.defaultWidth;
        if(small && flag != 1)
          bx = x + (3 + MenuItem.defaultWidth << 1);
        item.initTextItem(bx, by, MenuItem.defaultWidth, MenuItem.defaultHeight, item.text);
      } else if(pos == 1) {
        int bx = x + (w - MenuItem.defaultWidth) / 2;
        if(small && flag != 1)
          bx = x + 3 + MenuItem.defaultWidth;
        item.initTextItem(bx, by, MenuItem.defaultWidth, MenuItem.defaultHeight, item.text);
      }
    } else if(pos == 0) {
      item.initTextItem(x, by, MenuItem.defaultWidth, MenuItem.defaultHeight, item.text);
    } else if(pos == 2) {
      // For example, w 200, align 0 and defaultWidth 40 put pos 2 at x + 172 and pos 1 at x + 86.
      item.initTextItem(x + w + align - MenuItem.defaultWidth + 12, by, MenuItem.defaultWidth, MenuItem.defaultHeight, item.text);
    } else if(pos == 1) {
      item.initTextItem(x + (w + align - MenuItem.defaultWidth + 12) / 2, by, MenuItem.defaultWidth, MenuItem.defaultHeight, item.text);
    }
    return item;
  }

  public final void addEntry(int x, int y, int w, int h, int kind, int value) {
    // The new effect is advanced and removed by updateTimer and drawn by drawEntries.
    VisualEffect entry = new VisualEffect(x, y, w, h, 0, 0);
    this.entries.add(entry);
  }

  public final void drawEntries(ScaledGraphics g, int pass) {
    for(int i = 0; i < this.entries.size(); i++) {
      Effect effect;
      // Only effects still in phase 0 get their onDrawBegin call.
      if((effect = (Effect)this.entries.get(i)).phase == 0)
        effect.onDrawBegin(g);
    }
  }

  public void setSomething(int i, Item item) {}

  public void onSelect(Item item, ObjectList items) {}

  /**
   * Zeroes the shared layout and drops the shared instance, so the next instance() rebuilds the
   * geometry. columnWidth and openDelay become 0 rather than the cinitclone defaults.
   */
  public static void clears() {
    instance = null;
    panelX = 0;
    panelY = 0;
    panelWidth = 0;
    panelHeight = 0;
    frameX = 0;
    frameY = 0;
    frameWidth = 0;
    frameHeight = 0;
    headerHeight = 0;
    innerX = 0;
    innerY = 0;
    innerWidth = 0;
    innerHeight = 0;
    textSize = 0;
    columnWidth = 0;
    closeButton = null;
    columns = 0;
    paddingY = 0;
    gap = 0;
    openDelay = 0;
    anchor = null;
    selectedLabel = null;
    rowCount = 0;
  }

  static {
    // Registers the class with Static, then applies the cinitclone defaults.
    Static.regClass(71);
    cinitclone();
  }

  public static void cinitclone() {
    columnWidth = 16;
    openDelay = 0;
    selectedLabel = "";
    // 3 only when the screen is not small and a pointer is present.
    rowCount = !GameCanvas.smallScreen && GameCanvas.hasPointer ? 3 : 2;
  }

}

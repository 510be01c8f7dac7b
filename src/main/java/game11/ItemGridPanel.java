/*
 * Shows a single base-item slot above a scrollable grid of items, with a cursor that keyboard or
 * pointer input moves between the slot (focus 0) and the grid cells (focus 1). The grid is filled
 * in one of two ways. getInstance filters the source list. onBind sets the base item, swaps in a
 * new list and switches to mode 1. Whenever the items change, layoutGrid recomputes columns, rows,
 * gridTop and the scroll range. renderHud, handleActions and updateButtons all use that same cell
 * geometry. After each cursor or content change, refresh picks selectedItem from focus and
 * cursorIndex, then rebuilds the command buttons through buildDisplayList and release.
 */
package game11;

/**
 * 物品网格面板：上方为一个基础物品槽位，下方为可滚动的物品网格。
 */
public final class ItemGridPanel extends EntryListPanel
{

  /**
   * Vertical scroll over the panel area. renderHud translates by minus its offset, and pointer hit
   * tests add the offset back, so every position stored in this class is in unscrolled content
   * coordinates.
   */
  private ScrollBar scroll;
  
  /**
   * Buttons currently laid out and drawn. release replaces this field, and it can end up as the
   * very list that was passed to release.
   */
  private ObjectList commands = new ObjectList("Tab_Clan_Home cmdList");
  
  /**
   * Used as buttons by buildDisplayList: this one when the focused grid item has type 3 and some
   * charge left, equipSlotIcon when a base item exists, and selectedSlotIcon in mode 1.
   * clearStatics sets all three to null.
   */
  public static MenuItem lockedSlotIcon;
  public static MenuItem equipSlotIcon;
  public static MenuItem selectedSlotIcon;
  
  /**
   * columns comes from the inherited columnCount; layoutGrid never lets rows drop below 2.
   */
  private int columns;
  private int rows;
  
  private int headerHeight;
  private int cellSize;
  /**
   * Cursor top-left as last drawn by renderHud, in content coordinates. refresh and onActivate
   * read these values, so they reflect the previous frame's drawing.
   */
  private int cursorX;
  private int cursorY;
  /**
   * Set to 4 when the cursor leaves the top grid row for the base slot and to 0 elsewhere. Because
   * the field is private and only those two values are assigned, the pendingMove >= 0 check in
   * renderHud passes whenever focus is 0.
   */
  private int pendingMove;
  /**
   * Index into items; it is meaningful only while focus is 1.
   */
  private int cursorIndex;
  
  /**
   * Top-left of the base slot, centred horizontally: panelX5 + (panelWidth - cellSize) / 2, so a
   * 200 px panel with 40 px cells places it at panelX5 + 80.
   */
  private int detailX;
  private int detailY;
  private int gridTop;
  /** 模式：0=普通网格，1=由 onBind 进入 */
  private int mode;
  /** mode 1 下的帧计数 */
  private int frameCount;
  /**
   * Gates the selection marker in renderHud. onBind clears it and tick sets it again on mode-1
   * frame 20.
   */
  private boolean animating = false;
  
  /**
   * Cells shown in the grid; sourceItems is the unfiltered list that getInstance filters from.
   */
  private ObjectList items = new ObjectList("Tab_lvupStone vecItem");
  private ObjectList sourceItems = new ObjectList("Tab_lvupStone vecItem");
  /**
   * Chosen by refresh: baseItem under focus 0, items[cursorIndex] under focus 1. Its details are
   * drawn and its listHeight drives drag tracking.
   */
  private Item selectedItem;
  /** 基础槽位中的物品 */
  private Item baseItem;
  
  /**
   * items is still empty here, so layoutGrid yields 2 rows and refresh forces focus 0. The lines
   * after refresh then set focus back to 1.
   */
  public ItemGridPanel(String groupName, ObjectList itemList)
  {
    this.enabled = true;
    this.iconIndex = 7;
    this.priority = 9;

    this.sourceItems = itemList;
    this.label = groupName;

    this.scroll = new ScrollBar(panelX5, panelY5,
                                panelWidth, panelHeight,
                                0, 0, 10, true);

    // cellSize equals the scaled width of frame image 4, which is the border drawn around every
    // cell and around the base slot.
    this.cellSize = GameImage.getScaledWidth(HudPanels.frameImages[4].image);

    this.headerHeight = 20;
    this.detailX = panelX5 + (panelWidth - cellSize) / 2;
    this.detailY = panelY5 + headerHeight;
    layoutGrid();
    refresh(false);

    // 初始选中网格第一格
    this.focus = 1;
    this.cursorIndex = 0;
    this.pendingMove = 0;
    this.mode = 0;
    this.frameCount = 0;
    this.animating = true;
  }

  /**
   * 从源物品列表中筛选出 type 为 3 且仍有充能的物品
   */
  public final void getInstance()
  {
    // Rebuilds the grid from sourceItems, keeping only non-null entries with type 3 and
    // currentCharge > 0. Each kept entry is added as Item.convertItem(item, 0); the base slot uses
    // flag 1 instead. It also empties the base slot and returns to mode 0 with the cursor on the
    // first cell. handleAction code 4 calls it.
    Item item;

    this.baseItem = null;
    this.items.clear();

    for (int i = 0; i < this.sourceItems.size(); i++)
    {
      item = (Item) this.sourceItems.get(i);
      if (item != null)
      {
        new Item();
        if ((item.type == 3) && (item.currentCharge > 0))
        {
          Item converted = Item.convertItem(item, (short) 0);
          this.items.add(converted);
        }
      }
    }

    // Must follow the rebuild so that rows and the scroll range match the new item count before
    // refresh(true) scrolls.
    layoutGrid();

    this.focus = 1;
    this.cursorIndex = 0;
    this.pendingMove = 0;
    this.mode = 0;
    this.frameCount = 0;

    refresh(true);
    this.animating = true;
  }

  /**
   * 计算网格行列数、网格顶部位置和滚动范围
   */
  private void layoutGrid() {

    // Each cell occupies cellSize plus rowGap vertically and horizontally.
    int gridCellSize = cellSize + rowGap;

    int itemCount = this.items.size();
    columns = columnCount;
    // Ceiling division: 7 items in 3 columns give 7 / 3 + 1 = 3 rows. Zero items give 0 rows,
    // which is then raised to 2.
    rows = itemCount % columns == 0 ? itemCount / columns : itemCount / columns + 1;
    if(rows < 2) {
      rows = 2;
    }

    // Aligns the grid to the panel bottom. With panelHeight 300, cellSize 40 and rowGap 4, 3 rows
    // use 132 px, so gridTop = panelY5 + 168.
    this.gridTop = panelY5 + (panelHeight - rows * gridCellSize);

    // The grid may not start above the base slot plus two header heights. With headerHeight 20 and
    // cellSize 40 the limit is panelY5 + 80, which keeps the grid clear of the slot drawn at
    // panelY5 + 20.
    if(this.gridTop < panelY5 + (headerHeight * 2 + cellSize)) {
      this.gridTop = panelY5 + (headerHeight * 2 + cellSize);
    }

    // 网格底边超出面板底边的部分即为最大滚动量
    int fullViewportCursor = gridTop + rows * gridCellSize;
    int viewportBottom = panelY5 + panelHeight;

    // The overflow past the panel bottom becomes the scroll range. In the 3-row example it is 168
    // + 132 - 300 = 0. With 10 rows the grid starts at the +80 limit and ends at +520, giving 220.
    int adjustedCursor1 = fullViewportCursor - viewportBottom;

    this.scroll.setMaxOffset(adjustedCursor1);

  }

  /**
   * Stores Item.convertItem(item, 1) as the base-slot item, or empties the slot when item is null.
   */
  private void setTabItems(Item item)
  {
    if (item != null)
    {
      this.baseItem = new Item();
      this.baseItem = Item.convertItem(item, (short) 1);
    }
    else
    {
      this.baseItem = null;
    }
  }

  /**
   * Per-frame update. A scroll movement or a drag calls prepare; otherwise tickIdle runs while an
   * item is selected. Drag and height tracking follow the selected item. In mode 1, frameCount
   * advances on every tick, so its frame-2 and frame-20 actions each fire once per onBind.
   */
  public final void tick()
  {
    super.tick();
    // Captured before update so a change in offset during this frame can be detected.
    int oldOffset = this.scroll.offset;
    this.scroll.update();

    if ((this.scroll.offset != oldOffset) || (this.scroll.dragging))
    {
      prepare();
    }
    else
    {
      if (this.selectedItem != null)
      {
        tickIdle();
      }
    }

    if (this.selectedItem != null)
    {
      int dx = EntryListPanel.contentHeight - GameScreen2.chatLineHeight - 5;
      trackDrag(this.selectedItem.listHeight, dx);
      trackHeight(this.selectedItem);
    }

    // 获取面板滚动偏移量
    int scrollY = 0;
    if (this.scroll != null)
    {
      scrollY = this.scroll.offset;
    }

    if (this.mode == 1)
    {
      this.frameCount++;

      if (this.frameCount == 2)
      {
        int cx = this.detailX + this.cellSize / 2;
        // detailY is in content coordinates, so the scroll offset is subtracted to place the hit
        // area (id 155) at the base slot's on-screen centre.
        int cy = this.detailY + this.cellSize / 2 - scrollY;
        addHitArea(155, 0, cx, cy, 0, 0);
      }
      if (this.frameCount == 20)
      {
        this.animating = true;
      }
    }
  }

  /**
   * 重建按钮列表
   */
  public final void resetTimer()
  {
    // Clears the buttons first, then rebuilds them for the current mode and focus.
    super.resetTimer();

    this.commands.clear();

    ObjectList list = buildDisplayList();
    release(list);
    prepare();
  }

  /**
   * 渲染入口
   *
   * <ol>
   *   <li>裁剪区设置为面板区域</li>
   *   <li>遍历 items 绘制每个物品格子</li>
   *   <li>绘制网格线框</li>
   *   <li>绘制基础物品槽位</li>
   *   <li>绘制 cursor</li>
   *   <li>绘制子面板和物品详情</li>
   *   <li>绘制标记与按钮</li>
   * </ol>
   */
  public final void renderHud(ScaledGraphics g)
  {
    // Everything up to clipScreen is drawn clipped to the panel and shifted up by the scroll
    // offset. Items, grid frames and the base slot can therefore use the same content coordinates
    // as layoutGrid and the pointer math.
    super.renderHud(g);

    // ====================================================================
    // 裁剪区设置
    // ====================================================================

    g.setClipRect(panelX5, panelY5, panelWidth, panelHeight);
    g.translate(0, -scroll.offset);

    // ====================================================================
    // 绘制物品网格
    // ====================================================================

    for (int i = 0; i < items.size(); i++)
    {
      Item item = (Item) items.get(i);
      if (item != null)
      {
        // Item i sits at column i % columns and row i / columns; with 4 columns, i = 6 lands at
        // column 2, row 1.
        item.drawItem(
            g,
            panelX5 + rowGap + (i % columns) * (cellSize + rowGap),
            gridTop + (i / columns) * (cellSize + rowGap),
            cellSize, true, true);
      }
    }

    // ====================================================================
    // 绘制槽位网格线框
    // ====================================================================

    for (int r = 0; r < rows; r++)
    {
      for (int c = 0; c < columns; c++)
      {
        // Frames are drawn for all rows * columns cells, including empty ones, and on top of the
        // items already drawn.
        int cellX = panelX5 + rowGap + c * (cellSize + rowGap);
        int cellY = gridTop + r * (cellSize + rowGap);
        g.drawImageRegion(HudPanels.frameImages[4], 0, 0,
                           cellSize, cellSize, 0, cellX, cellY, 0);
      }
    }

    // ====================================================================
    // 绘制基础物品槽位
    // ====================================================================

    if (baseItem != null)
    {
      baseItem.drawItem(g, detailX, detailY, cellSize, true, false);
    }

    // 基础物品框
    g.drawImageRegion(HudPanels.frameImages[4], 0, 0,
                       cellSize, cellSize, 0, detailX, detailY, 0);

    // ====================================================================
    // cursor 绘制
    // ====================================================================

    if (GameScreen3.hasState((byte) 1))
    {
      // The cursor is drawn only in GameScreen3 state 1, which handleActions and the pointer
      // handling use as the panel's active state. Its position is saved for the marker, refresh
      // and onActivate.
      if (focus == 0)
      {
        // 基础槽位选中状态 — cursor 跟随基础槽位
        if (pendingMove >= 0)
        {
          cursorX = detailX;
          cursorY = detailY;
          g.drawImage(HudPanels.tileImage, cursorX, cursorY, 0);
        }
      }
      else if (focus == 1)
      {
        // 物品网格选中状态 — cursor 跟随选中格子
        int curIdx = cursorIndex;
        int cols = columns;
        if (curIdx >= 0)
        {
          int col = curIdx % cols;
          int row = curIdx / cols;
          cursorX = panelX5 + rowGap + col * (cellSize + rowGap);
          cursorY = gridTop + row * (cellSize + rowGap);
          g.drawImage(HudPanels.tileImage, cursorX, cursorY, 0);
        }
      }
    }

    // 绘制子面板
    drawChildren(g, 0);

    // ====================================================================
    // 物品详情绘制
    // ====================================================================

    drawFeatureDetail(g, selectedItem, null,
                         contentX, contentY, 0);

    // ====================================================================
    // 裁剪重置
    // ====================================================================

    GameScreen2.clipScreen(g);

    // ====================================================================
    // 选中标记
    // ====================================================================

    if (animating && GameScreen3.hasState((byte) 1))
    {
      // Drawn after the clip reset; the scroll offset is passed so the marker can account for the
      // content shift.
      drawMarker(g, focus, cursorX, cursorY,
                    panelY5, panelHeight, cellSize, scroll.offset);
    }

    // ====================================================================
    // 按钮渲染
    // ====================================================================

    if (GameScreen2.hasPointerEvents && commands != null
        && GameScreen2.isDialogClosed())
    {
      // Buttons are hidden while the pending dialog has items.
      if (GameScreen2.pendingDialog.dialogItems.size() > 0)
        return;

      for (int i = 0; i < commands.size(); i++)
      {
        MenuItem cmd = (MenuItem) commands.get(i);
        cmd.render(g, cmd.posX, cmd.posY);
      }
    }
  }

  /**
   * 处理方向键移动 cursor
   */
  public final void handleActions()
  {
    // Runs only in state 1. Direction codes are 0 right, 1 up, 2 left and 3 down. Each handled key
    // is released so that one press moves one step, and any move calls refresh(true) to scroll
    // toward the cursor.
    super.handleActions();

    boolean needRefresh = false;

    if(GameScreen3.hasState((byte)1))
    {
      // Row and column are computed once, from the index before the move.
      int col = cursorIndex % columns;
      int row = cursorIndex / columns;

      if (focus == 0)
      {
        if (GameScreen2.isDirectionPressed(2)) // 方向键左
        {
          // Left from the base slot, or from grid column 0, sets GameScreen3 state 0, which stops
          // this method and cursor drawing until the state returns to 1.
          GameScreen3.setState((byte) 0);
          GameScreen2.releaseDirection(2);
          needRefresh = true;
        }
        else if (GameScreen2.isDirectionPressed(3)) // 方向键下
        {
          focus = 1;
          cursorIndex = 0;
          GameScreen2.releaseDirection(3);
          needRefresh = true;
        }
      }
      else if (focus == 1)
      {
        if (GameScreen2.isDirectionPressed(2)) // 方向键左
        {
          if (col > 0)
          {
            cursorIndex--;
          }
          else
          {
            GameScreen3.setState((byte) 0);
          }
          GameScreen2.releaseDirection(2);
          needRefresh = true;
        }
        else if (GameScreen2.isDirectionPressed(0)) // 方向键右
        {
          // Right stays within the row and never passes the last item. With 3 columns and 7 items,
          // index 6 cannot move right because 7 is not below 7.
          if (col < columns - 1 && cursorIndex + 1 < items.size())
          {
            cursorIndex++;
          }
          GameScreen2.releaseDirection(0);
          needRefresh = true;
        }
        else if (GameScreen2.isDirectionPressed(1)) // 方向键上
        {
          if (row > 0)
          {
            cursorIndex -= columns;
          }
          else
          {
            // Up from the top row moves focus to the base slot.
            pendingMove = 4;
            focus = 0;
          }
          GameScreen2.releaseDirection(1);
          needRefresh = true;
        }
        else if (GameScreen2.isDirectionPressed(3)) // 方向键下
        {
          if (cursorIndex == -1)
          {
            cursorIndex = 0;
          }
          // Moving down adds a full row only when an item exists in that cell.
          else if (row < rows - 1 && cursorIndex + columns < items.size())
          {
            cursorIndex += columns;
          }
          GameScreen2.releaseDirection(3);
          needRefresh = true;
        }
      }
      if (needRefresh)
      {
        refresh(true);
      }
    }
  }

  /**
   * 更新按钮状态并处理指针点击
   */
  public final void updateButtons()
  {
    // Ticks the scroll bar and, while no dialog items are pending, the buttons. A pointer press
    // inside the panel then moves focus to the base slot or to a grid cell.
    super.updateButtons();
    this.scroll.tick();

    if (GameScreen2.pendingDialog.dialogItems.size() <= 0 && this.commands != null)
    {
      for (int i = 0; i < this.commands.size(); i++)
      {
        MenuItem cmd = (MenuItem) this.commands.get(i);
        cmd.tick();
      }
    }

    if (GameScreen2.isPointerInFirstRect(panelX5, panelY5, panelWidth, panelHeight, 0))
    {
      // The slot's y is shifted by the scroll offset because the pointer is in screen coordinates
      // and detailY is not.
      if (GameScreen2.checkPointerRect(this.detailX, this.detailY - this.scroll.offset, this.cellSize, this.cellSize, 0))
      {
        focus = 0;
        this.pendingMove = 0;
        refresh(false);
        // Entering state 1 turns keyboard handling and cursor drawing back on.
        if (!GameScreen3.hasState((byte) 1))
          GameScreen3.setState((byte) 1);
      }
      // Converts the pointer to a cell. With cellSize 40 and rowGap 4, x = panelX5 + 90 gives
      // column 2. A content y 50 px below gridTop gives row 1, so with 4 columns the index is 6.
      // Points above gridTop give row -1, so a press on the base slot never also selects a cell.
      int col = (GameScreen2.pointerX[0] - panelX5) / (this.cellSize + EntryListPanel.rowGap);
      int row = (GameScreen2.pointerY[0] - this.gridTop + this.scroll.offset) < 0 ? -1 : (GameScreen2.pointerY[0] - this.gridTop + this.scroll.offset) / (this.cellSize + EntryListPanel.rowGap);
      int index = row * this.columns + col;

      int itemListSize = this.items.size();
      // Pointer indices are limited to existing items, as keyboard moves are.
      if ((index >= 0) && (index < itemListSize))
      {
        focus = 1;
        if (this.cursorIndex != index)
        {
          this.cursorIndex = index;
        }
        refresh(false);
        if (!GameScreen3.hasState((byte) 1))
          GameScreen3.setState((byte) 1);
      }
    }
  }

  /**
   * 刷新显示
   *
   * @param forceScrollUpdate 是否强制滚动区域更新
   */
  private void refresh(boolean forceScrollUpdate)
  {
    // Sets dialog state 2, calls prepare and clears the buttons. An empty grid forces focus 0, so
    // items.get(cursorIndex) only runs on a non-empty list.
    GameScreen2.pendingDialog.setState((byte) 2);
    prepare();
    release(null);

    if (this.items.size() <= 0)
    {
      this.focus = 0;
    }
    if (this.focus == 0)
    {
      // 基础槽位选中 — 使用 baseItem
      this.selectedItem = this.baseItem;
      ObjectList tempList = buildDisplayList();
      release(tempList);
    }
    else if (this.focus == 1)
    {
      // 网格选中 — 使用 items[cursorIndex]
      this.selectedItem = (Item) this.items.get(this.cursorIndex);
      ObjectList tempList = buildDisplayList();
      release(tempList);
    }
    if (forceScrollUpdate)
    {
      // Uses cursorY as saved by the last renderHud, not the position produced by this refresh.
      this.scroll.setTop(this.cursorY - this.panelHeight);
    }
  }

  /**
   * 构建按钮显示列表
   *
   * <p>根据当前 mode 和选中状态决定显示哪些按钮。</p>
   *
   * @return 按钮显示列表，当前场景为 null 时返回空列表
   */
  private ObjectList buildDisplayList()
  {
    // Returns an empty list when there is no current scene. Mode 1 offers only selectedSlotIcon.
    // Mode 0 also resets the inherited scrollBar field, which is a different object from scroll.
    ObjectList list = new ObjectList();
    Game game = GameScreen2.currentScene;

    if (game == null)
    {
      return list;
    }

    if (this.mode == 0)
    {
      if (focus == 1)
      {
        // 选中的网格物品 type 为 3 且仍有充能
        if (selectedItem != null &&
            selectedItem.type == 3 &&
            selectedItem.currentCharge > 0)
        {
          list.add(lockedSlotIcon);
        }
      }

      if (this.baseItem != null)
      {
        list.add(equipSlotIcon);
      }

      ScrollBar scrollBar;
      scrollBar = this.scrollBar;
      scrollBar.startOffset = 0;

    }
    else if (this.mode == 1)
    {
      list.add(selectedSlotIcon);
    }

    return list;
  }

  @Override
  public final void onActivate()
  {
    // Scrolls the detail view to the selected item's list height, then places the panel's popup
    // just below the cursor. The x offset is 1.5 times markerMargin, so a margin of 8 gives +12.
    // The y offset adds the tile height minus 5, the frame width (equal to cellSize) and half a
    // cell.
    super.onActivate();

    if(this.selectedItem != null)
    {
      scrollTo(this.selectedItem.listHeight, 2);
    }

    placeAt(this.cursorX + EntryListPanel.markerMargin + EntryListPanel.markerMargin / 2,
        this.cursorY + GameImage.getScaledHeight(HudPanels.tileImage.image) - 5
            + GameImage.getScaledWidth(HudPanels.frameImages[4].image) + this.cellSize / 2);

  }

  /**
   * 布局底部按钮
   *
   * 传入 null 时只清空按钮。
   * 按钮数超过 layoutMode - 1 时只显示 "更多" 按钮；
   * 否则逐项布局（指针模式）或分配到第一/第二/第三按钮。
   *
   * @param vecObjects 要布局的按钮列表
   */
  public final void release(ObjectList vecObjects)
  {
    // Passing null only clears the buttons. A list longer than layoutMode - 1 collapses into
    // moreButton: with layoutMode 3, three buttons exceed the limit of 2.
    this.firstButton = null;
    this.secondButton = null;
    this.commands.clear();

    if (vecObjects == null)
    {
      return;
    }

    // 判断是否需要打包为 "更多" 按钮
    if (vecObjects.size() > (layoutMode - 1))
    {
      if (GameScreen2.hasPointerEvents)
      {
        this.moreButton = layoutButton(
            listLeft, listTop, listWidth,
            listHeight, -12, moreButton,
            1, layoutMode - 1, 1);
        this.commands.add(this.moreButton);
      }
      else
      {
        this.secondButton = this.moreButton;
      }
    }
    else
    {
      // 直接使用传入按钮
      this.commands = vecObjects;

      for (int i = 0; i < this.commands.size(); i++)
      {
        MenuItem button = (MenuItem) this.commands.get(i);

        // In pointer mode the first button gets layout flag 0 and every later one gets 2. Without
        // pointer events the first three buttons become the first, second and third soft buttons.
        int layoutFlag = 0;
        if (i > 0)
          layoutFlag = 2;

        if (GameScreen2.hasPointerEvents)
        {
          layoutButton(listLeft, listTop,
                             listWidth, listHeight,
                             -12, button, layoutFlag,
                             layoutMode - 1, this.commands.size());
        }
        else
        {
          if (i == 0)
          {
            this.firstButton = button;
          }
          if (i == 1)
          {
            this.secondButton = button;
          }
          if (i == 2)
          {
            this.thirdButton = button;
          }
        }
      }
    }
  }
  
  /**
   * Code 1 opens a tab with the current button list. Code 2 copies the selected item into the base
   * slot. Code 3 asks for confirmation to sell the base item with quantity 2. Code 4 reloads the
   * grid. The superclass handler runs afterwards for every code.
   */
  public final void handleAction(int actionCode, int targetId)
  {
    switch (actionCode)
    {
      case 1:
        ObjectList list = buildDisplayList();
        GameScreen2.tabScreen.openTab(list, 2, Strings.tabTitle, true);
        break;
       case 2:
        if (this.selectedItem != null)
        {
          setTabItems(this.selectedItem);
        }
        refresh(false);
        break;
       case 3:
        if (this.baseItem != null)
        {
          String itemName = this.baseItem.itemName;
          StringBuffer buffer = new StringBuffer();
          // The message joins the prefix, verb, target, item name, quantity label, the number 2
          // and the suffix with single spaces, then ends with "?".
          String message = buffer.append(Strings.sellPrefix).append(" ").append(Strings.sellVerb).append(" ").append(Strings.sellTarget).append(" ").append(itemName).append(" ").append(Strings.sellQuantityLabel).append(" 2 ").append(Strings.sellSuffix).append("?").toString();
          ObjectList selectedList = new ObjectList();
          selectedList.add(this.baseItem);
          ObjectList pendingList = new ObjectList();
          pendingList.add(GameScreen2.pendingDialog.dialogOptions);
          GameScreen2.openDialog(message, selectedList, pendingList);
        }

        break;
       case 4:
        getInstance();
        break;
       default:
        break;
    }
    super.handleAction(actionCode, targetId);
  }

  /**
   * Binds a new base item and a new item list, then enters mode 1 with focus on the base slot. The
   * marker stays hidden until tick reaches frame 20. The clear empties the list that was bound
   * before this call.
   */
  public final void onBind(Item item, ObjectList list)
  {
    setTabItems(item);
    this.items.clear();
    this.items = list;
    layoutGrid();
    this.focus = 0;
    this.cursorIndex = 0;
    this.pendingMove = 0;
    this.mode = 1;
    this.frameCount = 0;
    this.animating = false;
    refresh(true);
  }

  public static void initClassData()
  {

  }

  public static void clearStatics()
  {
    ItemGridPanel.lockedSlotIcon = null;
    ItemGridPanel.equipSlotIcon = null;
    ItemGridPanel.selectedSlotIcon = null;
  }

  /**
   * Registers class id 19 and then runs initClassData, which does nothing.
   */
  static
  {
    Static.regClass(19);
    initClassData();
  }
}

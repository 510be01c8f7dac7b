/*
 * Builds a scrollable grid of items with one slot above it, and shows an info box and command
 * buttons for the selected cell or the slot. getInstance fills the grid with copies of the source
 * items of kind 3 that have charges left. setSource fills it from a given list and switches to
 * mode 1. Arrow keys and touches set focusArea (0 for the slot, 1 for the grid) and selectedIndex.
 * reloadSelection turns these into currentItem and a command list. The scroller's lastPosition
 * feeds layoutGrid's scroll limit, the drawing offset and the touch-to-cell math. onPress handles
 * commands 1 to 4.
 */
package game8;

public final class ClanHomeTab extends ListPopup
{
  // Command buttons for the current selection.
  private ItemList commandList = new ItemList("Tab_Clan_Home cmdList");
  /**
   * Button widgets that collectSlotItems offers for the current state; clears sets all three to
   * null.
   */
  public static UiWidget primaryBonus;
  public static UiWidget secondaryBonus;
  public static UiWidget tertiaryBonus;
  /**
   * Grid size set by layoutGrid; rows is never below 2, so drawOverlay frames at least two rows of
   * cells even when few items exist.
   */
  private int columns;
  private int rows;
  private int headerHeight;
  private int cellSize;
  /**
   * Cursor position in unscrolled content coordinates; only drawOverlay writes it, and
   * drawSelection, onOpen and reloadSelection's scroll read it, so they see the position from the
   * last draw.
   */
  private int cursorX;
  private int cursorY;
  /**
   * Set to 0 or 4 when focus moves to the slot; drawOverlay only checks that it is not negative.
   */
  private int lastIndex;
  private int selectedIndex;
  /**
   * Top-left of the single slot, centred horizontally one header height below the content top.
   */
  private int slotX;
  private int slotY;
  private int gridTop;
  /**
   * 0 in normal use; setSource sets 1, after which update counts modeTimer up once per call and
   * collectSlotItems offers only tertiaryBonus.
   */
  private int mode;
  private int modeTimer;
  /**
   * Gates the selection highlight drawn by drawSelection at the end of drawOverlay.
   */
  private boolean showPending = false;
  /**
   * Items shown in the grid, indexed by selectedIndex; rebuilt by getInstance or replaced by
   * setSource.
   */
  private ItemList backpackItems = new ItemList("Tab_lvupStone vecItem");
  private ItemList sourceItems = new ItemList("Tab_lvupStone vecItem");
  private Item currentItem;
  /**
   * Item shown in the slot; setPendingItem stores a copy here, not the caller's object.
   */
  private Item pendingItem;

  /**
   * Vertical scroll state; lastPosition is subtracted when drawing the grid and added back when
   * mapping touches to cells.
   */
  private DragTracker scroller;

  static
  {
    Static.regClass(19);
    cinitclone();
  }

  public ClanHomeTab(String title, ItemList source)
  {
    this.visible = true;
    this.iconIndex = 7;
    this.rowLimit = 9;

    this.sourceItems = source;
    this.text = title;
    this.scroller = new DragTracker(ListPopup.contentX, ListPopup.contentY, ListPopup.contentWidth, ListPopup.contentHeight,
      0, 0, 10, true);
    // The cell size is the width of frame image 4, the same image drawn as every cell's and the
    // slot's border.
    this.cellSize = GameImage.getImageWidth(HudRenderer.images[4].image);
    this.headerHeight = 20;
    // Example: contentX 10, contentWidth 200 and cellSize 40 give slotX = 10 + 160 / 2 = 90.
    this.slotX = (ListPopup.contentX + (ListPopup.contentWidth - this.cellSize) / 2);
    this.slotY = (ListPopup.contentY + this.headerHeight);
    layoutGrid();
    // The grid is still empty here, so reloadSelection falls back to slot focus; getInstance, also
    // reached through command 4, fills it from the source list.
    reloadSelection(false);
    this.focusArea = 1;
    this.selectedIndex = 0;
    this.lastIndex = 0;
    this.mode = 0;
    this.modeTimer = 0;
    this.showPending = true;
  }

  // Rebuilds the grid from the source items of kind 3 that still have charges and resets the selection.
  public final void getInstance()
  {
    this.pendingItem = null;
    this.backpackItems.clear();

    // Null source entries are skipped, and each kept entry is added as the result of
    // Item.copyItem, not as the source object.
    for (int i = 0; i < this.sourceItems.size(); i++) {
      Item gem;
      Item copy;
      if ((gem = (Item)this.sourceItems.get(i)) != null)
      {
        new Item();
        copy = null;
        if ((gem.kind == 3) && (gem.charges > 0))
        {
          copy = Item.copyItem(gem, (short)0);
          this.backpackItems.add(copy);
        }
      }
    }

    // After a rebuild the cursor returns to the first grid cell and the view scrolls to it.
    layoutGrid();
    this.focusArea = 1;
    this.selectedIndex = 0;
    this.lastIndex = 0;
    this.mode = 0;
    this.modeTimer = 0;
    reloadSelection(true);
    this.showPending = true;
  }

  // Computes the grid size, its top position and the scroll limit.
  private void layoutGrid()
  {
    int count = this.backpackItems.size();
    this.columns = ListPopup.maxColumns;
    // Ceiling division: 7 items in 4 columns give 7 / 4 + 1 = 2 rows, and 8 items give exactly 2.
    this.rows = (count % this.columns == 0 ? count / this.columns : count / this.columns + 1);

    if (this.rows < 2) {
      this.rows = 2;
    }

    // The grid is bottom-aligned, so its last row ends at the content bottom.
    this.gridTop = (ListPopup.contentY + (ListPopup.contentHeight - this.rows * (this.cellSize + ListPopup.cellGap)));

    // The grid may not start higher than two header heights plus one cell below the content top;
    // this keeps room for the slot above it. Example: contentY 50 and cell 40 give a limit of 50 +
    // 40 + 40 = 130.
    if (this.gridTop < ListPopup.contentY + (this.headerHeight << 1) + this.cellSize) {
      this.gridTop = (ListPopup.contentY + (this.headerHeight << 1) + this.cellSize);
    }

    // This is how far the grid's bottom passes the content bottom. An unclamped grid gives 0.
    // Example: contentHeight 300, cell 40, gap 4 and 6 rows give gridTop 86, clamped to 130, so
    // maxPos = 130 + 264 - 350 = 44.
    int maxPos = this.gridTop + this.rows * (this.cellSize + ListPopup.cellGap) - (ListPopup.contentY + ListPopup.contentHeight);

    this.scroller.setMaxPosition(maxPos);
  }

  // Puts a copy of the item into the slot, or empties the slot.
  private void setPendingItem(Item item)
  {
    if (item != null) {
      this.pendingItem = new Item();
      this.pendingItem = Item.copyItem(item, (short)1);
    }
    else {
      this.pendingItem = null;
    }
  }

  // Scrolls list or refreshes current selection.
  public final void update()
  {
    super.update();

    // Records the offset before momentum so a scroll during this frame can be detected.
    int prevPos = this.scroller.lastPosition;
    this.scroller.applyMomentum();

    // While the list moves or is being dragged, the whole selection is refreshed; otherwise only
    // the current item is refreshed.
    if ((this.scroller.lastPosition != prevPos) || (this.scroller.tracking)) {
      refreshSelection();
    } else if (this.currentItem != null) {
      refreshCurrent();
    }

    if (this.currentItem != null)
    {
      // Lets the info text scroll when its height exceeds the box height minus the footer and a
      // 5-pixel margin.
      checkScroll(this.currentItem.infoHeight, ListPopup.boxHeight - GameScreen2.footerHeight - 5);
      checkOverflow(this.currentItem);
    }

    int listOffset = 0;

    if (this.scroller != null) {
      listOffset = this.scroller.lastPosition;
    }

    // Each step fires only when modeTimer equals it exactly, so the entry at 2 and the highlight
    // at 20 happen once per setSource, which resets the timer.
    if (this.mode == 1) {
      this.modeTimer += 1;
      if (this.modeTimer == 2) {
        // The entry is placed at the slot's centre, shifted by the scroll offset, because entries
        // are drawn after the grid translation is undone.
        addEntry(155, 0, this.slotX + this.cellSize / 2, this.slotY + this.cellSize / 2 - listOffset, 0, 0);
      }
      if (this.modeTimer == 20)
        this.showPending = true;
    }
  }

  public final void resetTimer()
  {
    super.resetTimer();
    // The command buttons are cleared and rebuilt from the current state.
    this.commandList.clear();
    setItems(collectSlotItems());
    refreshSelection();
  }

  // Draws the popup UI.
  public final void drawOverlay(ScaledGraphics graphics)
  {
    super.drawOverlay(graphics);

    // Grid drawing is clipped to the content area and shifted up by the scroll offset, so the
    // loops below use unscrolled coordinates.
    graphics.setClipRect(ListPopup.contentX, ListPopup.contentY, ListPopup.contentWidth, ListPopup.contentHeight);
    graphics.translate(0, -this.scroller.lastPosition);

    ScaledGraphics gfx2 = graphics;

    // Items are drawn before the frames, so each frame lies over its item.
    for (int idx = 0; idx < this.backpackItems.size(); idx++) {
      Item item;
      if ((item = (Item)this.backpackItems.get(idx)) != null) {
        int x0 = ListPopup.contentX + ListPopup.cellGap;
        int top = this.gridTop;
        item.drawItem(gfx2, 
          x0 + idx % this.columns * (this.cellSize + ListPopup.cellGap), 
          top + idx / this.columns * (this.cellSize + ListPopup.cellGap), 
          this.cellSize, true, true);
      }
    }

    // Frames are drawn for every rows × columns cell, including cells with no item.
    for (int row = 0; row < this.rows; row++) {
      for (int col = 0; col < this.columns; col++) {
        int x = ListPopup.contentX + ListPopup.cellGap + col * (this.cellSize + ListPopup.cellGap);
        int y = this.gridTop + row * (this.cellSize + ListPopup.cellGap);
        gfx2.drawRegion(HudRenderer.images[4], 0, 0, this.cellSize, this.cellSize, 0, x, y, 0);
      }

    }

    if (this.pendingItem != null) {
      this.pendingItem.drawItem(gfx2, this.slotX, this.slotY, this.cellSize, true, false);
    }

    gfx2.drawRegion(HudRenderer.images[4], 0, 0, this.cellSize, this.cellSize, 0, this.slotX, this.slotY, 0);

    // The cursor is drawn, and cursorX/cursorY updated, only in state 1.
    if (GameScreen3.isCurrentState((byte)1))
    {
      if (this.focusArea == 0)
      {
        if (this.lastIndex >= 0) {
          this.cursorX = this.slotX;
          this.cursorY = this.slotY;

          gfx2.drawImage(HudRenderer.iconImage, this.cursorX, this.cursorY, 0);
        }
      }
      else if (this.focusArea == 1)
      {
        int sel = this.selectedIndex;
        int cols = this.columns;
        int idx = sel;
        ScaledGraphics gfx3 = graphics;
        ClanHomeTab self = this;

        // The cell position is found the same way as in the item loop: column = index % columns,
        // row = index / columns.
        if (idx >= 0) {
          int col = idx % cols;
          int row = idx / cols;

          self.cursorX = (ListPopup.contentX + ListPopup.cellGap + col * (self.cellSize + ListPopup.cellGap));
          self.cursorY = (self.gridTop + row * (self.cellSize + ListPopup.cellGap));

          gfx3.drawImage(HudRenderer.iconImage, 
            self.cursorX, 
            self.cursorY, 0);
        }

      }

    }

    // The translation is undone and the clip widened, so the entries, info box and overlay below
    // draw in screen coordinates.
    graphics.translate(0, this.scroller.lastPosition);
    graphics.setClipRect(0, 0, Short.MAX_VALUE, Short.MAX_VALUE);

    drawEntries(graphics, 0);
    drawItem(graphics, this.currentItem, null, ListPopup.boxX, ListPopup.boxY, 0);
    GameScreen2.drawOverlay(graphics);

    if ((this.showPending) && (GameScreen3.isCurrentState((byte)1))) {
      ListPopup.drawSelection(graphics, this.focusArea, this.cursorX, this.cursorY, 
        ListPopup.contentY, ListPopup.contentHeight, this.cellSize, this.scroller.lastPosition);
    }
    // In touch mode, draw the command buttons.
    if ((!GameScreen2.touchMode) || (this.commandList == null) || (!GameScreen2.isIdle()) || (GameScreen2.session.queue.size() > 0))
      return;

    
    for (int i = 0; i < this.commandList.size(); i++)
    {
      UiWidget button;
      (button = (UiWidget)this.commandList.get(i)).draw(graphics, button.posX, button.posY);
    }
  }
  
  public final void handleShortcut()
  {
    super.handleShortcut();
    int pressed = 0;
    
    // Key codes act as directions: 2 moves the column left, 0 right, 1 up a row and 3 down a row.
    if (GameScreen3.isCurrentState((byte) 1))
    {
      // Column and row come from the index before any move this call.
      int col = selectedIndex % columns;
      int row = selectedIndex / columns;
      
      if (this.focusArea == 0)
      {
        // From the slot, left leaves state 1 and down enters the grid at its first cell.
        if (GameScreen2.isKeyPressed(2))
        {
          GameScreen3.setCurrentState((byte) 0);
          GameScreen2.consumeKey(2);
          pressed = 1;
        }
        else if (GameScreen2.isKeyPressed(3))
        {
          this.focusArea = 1;
          this.selectedIndex = 0;
          GameScreen2.consumeKey(3);
          pressed = 1;
        }
      }
      else if (this.focusArea == 1)
      {
        if (GameScreen2.isKeyPressed(2))
        {
          // Left at column 0 leaves state 1 instead of wrapping.
          if (col > 0)
          {
            this.selectedIndex -= 1;
          }
          else
          {
            GameScreen3.setCurrentState((byte) 0);
          }
          
          GameScreen2.consumeKey(2);
          pressed = 1;
        }
        else if (GameScreen2.isKeyPressed(0))
        {
          // Right stops at the last column and at the last item, so it never lands on an empty
          // cell.
          if ((col < this.columns - 1) && (this.selectedIndex + 1 < this.backpackItems.size()))
          {
            this.selectedIndex += 1;
          }
          
          GameScreen2.consumeKey(0);
          pressed = 1;
        }
        else if (GameScreen2.isKeyPressed(1))
        {
          // Up from the top row moves focus to the slot.
          if (row > 0)
          {
            this.selectedIndex -= this.columns;
          }
          else
          {
            this.lastIndex = 4;
            this.focusArea = 0;
          }
          
          GameScreen2.consumeKey(1);
          pressed = 1;
        }
        else if (GameScreen2.isKeyPressed(3))
        {
          if (this.selectedIndex == -1)
          {
            this.selectedIndex = 0;
          }
          else if ((row < this.rows - 1) && (this.selectedIndex + this.columns < this.backpackItems.size()))
          {
            this.selectedIndex += this.columns;
          }
          
          GameScreen2.consumeKey(3);
          pressed = 1;
        }
      }
      
      // Any handled key reloads the selection and scrolls toward the cursor.
      if (pressed != 0)
      {
        reloadSelection(true);
      }
    }
  }
  
  public final void updateWidgets()
  {
    super.updateWidgets();
    this.scroller.update();
    
    // Buttons take clicks only while the session queue is empty.
    if ((GameScreen2.session.queue.size() <= 0) && (this.commandList != null))
    {
      for (int i = 0; i < this.commandList.size(); i++)
      {
        UiWidget button;
        (button = (UiWidget) this.commandList.get(i)).updateClick();
      }
    }
    
    if (GameScreen2.isRectPressed(ListPopup.contentX, ListPopup.contentY,
      ListPopup.contentWidth, ListPopup.contentHeight, 0))
    {
      // A touch on the slot selects it; the cell math below still runs for the same touch.
      if (GameScreen2.isTouchInRect(this.slotX, this.slotY, this.cellSize, this.cellSize, 0))
      {
        this.focusArea = 0;
        this.lastIndex = 0;
        reloadSelection(false);
        if (!GameScreen3.isCurrentState((byte) 1))
        {
          GameScreen3.setCurrentState((byte) 1);
        }
      }
      
      // Grid cell under the touch point.
      int i = (GameScreen2.touchX[0] - 
        ListPopup.contentX) / (this.cellSize + 
        ListPopup.cellGap) + (GameScreen2.touchY[0] - 
        this.gridTop + this.scroller.lastPosition) / (this.cellSize + 
        ListPopup.cellGap) * this.columns;
      int count = this.backpackItems.size();
      
      // Only indexes of filled cells are accepted.
      if ((i >= 0) && (i < count))
      {
        this.focusArea = 1;
        
        if (this.selectedIndex != i)
        {
          this.selectedIndex = i;
        }
        
        reloadSelection(false);
        if (!GameScreen3.isCurrentState((byte) 1))
        {
          GameScreen3.setCurrentState((byte) 1);
        }
      }
    }
  }
  
  private void reloadSelection(boolean scrollToCursor)
  {
    // Rebuilds from scratch: session state 2, a selection refresh, then a cleared command list
    // before the new one is set.
    GameScreen2.session.setState((byte) 2);
    refreshSelection();
    setItems((ItemList) null);
    
    // An empty grid forces slot focus, so the grid lookup below never runs on an empty list.
    if (this.backpackItems.size() <= 0)
    {
      this.focusArea = 0;
    }
    
    if (this.focusArea == 0)
    {
      this.currentItem = this.pendingItem;
      setItems(collectSlotItems());
    }
    else if (this.focusArea == 1)
    {
      // selectedIndex must be below the item count here; the arrow keys only step onto filled cells.
      this.currentItem = ((Item)this.backpackItems.get(this.selectedIndex));
      setItems(collectSlotItems());
    }
    
    if (scrollToCursor)
    {
      // cursorY is the position from the last draw, so the scroll targets where the cursor was
      // then drawn.
      this.scroller.setPosition(this.cursorY - ListPopup.contentHeight);
    }
  }
  
  private ItemList collectSlotItems()
  {
    ItemList commands = new ItemList();
    
    // No commands are offered while no object is selected.
    if (GameScreen2.selectedObj != null)
    {
      if (this.mode == 0)
      {
        // The use button needs grid focus on an item of kind 3 that still has charges, the same
        // filter getInstance applies.
        if ((this.focusArea == 1) && (this.currentItem != null) && (this.currentItem.kind == 3) && 
          (this.currentItem.charges > 0))
        {
          commands.add(primaryBonus);
        }
        
        if (this.pendingItem != null)
        {
          commands.add(secondaryBonus);
        }
        
        // Resets the inherited dragTracker, which is a separate object from this tab's scroller.
        DragTracker tracker;
        (tracker = this.dragTracker).position = 0;
      }
      else if (this.mode == 1)
      {
        commands.add(tertiaryBonus);
      }
    }
    
    return commands;
  }
  
  public final void onOpen()
  {
    super.onOpen();
    
    if (this.currentItem != null)
    {
      scrollTo(this.currentItem.infoHeight, 2);
    }
    
    moveTo(this.cursorX + 
      ListPopup.rowHeight + 
      ListPopup.rowHeight / 2, 
      this.cursorY + 
      GameImage.getImageHeight(HudRenderer.iconImage.image) - 5 + 
      GameImage.getImageWidth(HudRenderer.images[4].image) + this.cellSize / 2);
  }
  
  /**
   * Touch mode lays the buttons out in the panel; other modes assign them to firstButton,
   * secondButton and thirdButton instead.
   */
  public final void setItems(ItemList list)
  {
    this.firstButton = null;
    this.secondButton = null;
    this.commandList.clear();
    
    if (list == null)
    {
      return;
    }
    
    // A list with more than maxEntries - 1 entries is not shown directly; only the "more" button
    // appears.
    if (list.size() > ListPopup.maxEntries - 1)
    {
      if (GameScreen2.touchMode)
      {
        this.moreButton = ListPopup.layoutItem(
          ListPopup.panelX, ListPopup.panelY, ListPopup.panelWidth, 
          ListPopup.panelHeight, -12, 
          this.moreButton, 1, 
          ListPopup.maxEntries - 1, 1);
        this.commandList.add(this.moreButton);
      }
      else
      {
        this.secondButton = this.moreButton;
      }
    }
    else
    {
      // The given list object itself becomes commandList, so later clears in this class also empty
      // it.
      this.commandList = list;
      
      for (int i = 0; i < this.commandList.size(); i++)
      {
        UiWidget button = (UiWidget) this.commandList.get(i);
        int layout = 0;
        
        // The first button gets layout 0 and every later one layout 2.
        if (i > 0)
        {
          layout = 2;
        }
        
        if (GameScreen2.touchMode)
        {
          ListPopup.layoutItem(
            ListPopup.panelX, ListPopup.panelY, ListPopup.panelWidth, 
            ListPopup.panelHeight, -12, 
            button, layout, ListPopup.maxEntries - 1, 
            this.commandList.size());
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
  
  public final void onPress(int command, int arg)
  {
    switch (command)
    {
      case 1:
        ItemList commands = collectSlotItems();

        // Command 1 opens the same commands as a list popup titled with the clan title.
        GameScreen2.popupManager.openList(commands, 2, Strings.clanTitle, true);
        break;
      case 2:
        // Command 2 copies the selected item into the slot and rebuilds the commands.
        if (this.currentItem != null)
        {
          setPendingItem(this.currentItem);
        }
        
        reloadSelection(false);
        break;
      case 3:
        ClanHomeTab self = this;
        
        if (self.pendingItem != null)
        {
          String name = self.pendingItem.displayName;
          

          // The message is joined from text pieces with single spaces, the pending item's name and
          // a literal amount of 2.
          String message = new StringBuffer(String.valueOf(Strings.confirmPrefix)).append(" ").append(Strings.confirmItem).append(" ").append(Strings.confirmCount).append(" ").append(name).append(" ").append(Strings.confirmCurrency).append(" 2 ").append(Strings.confirmSuffix).append("?").toString();

          ItemList sellList;
          (sellList = new ItemList()).add(self.pendingItem);
          

          ItemList coinList;
          (coinList = new ItemList()).add(GameScreen2.session.selectedItems);

          
          // The confirmation gets the slot item and the session's selected items as two separate
          // lists.
          GameScreen2.showConfirm(message, sellList, coinList);
        }
        
        break;
      case 4:
        getInstance();
        break;
    }
    
    // The parent handler runs after every command, handled or not.
    super.onPress(command, arg);
  }
  
  public final void setSource(Item item, ItemList list)
  {
    setPendingItem(item);
    this.backpackItems.clear();
    // The old list is cleared before the new one replaces it. rows and gridTop are not recomputed
    // here.
    this.backpackItems = list;
    this.focusArea = 0;
    this.selectedIndex = 0;
    this.lastIndex = 0;
    this.mode = 1;
    this.modeTimer = 0;
    this.showPending = false;
    // Focus goes to the slot with the highlight hidden; update shows it again 20 calls later.
    reloadSelection(true);
  }
  
  public static void cinitclone()
  {
  }
  
  public static void clears()
  {
    primaryBonus = null;
    secondaryBonus = null;
    tertiaryBonus = null;
  }
}

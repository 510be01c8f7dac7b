/*
 * Shows an actor's equipped items in a slot grid aligned to the bottom of the panel, with an info
 * column beside it that describes the selected item, and a button that switches the grid between
 * the equip list and the fashion list. The constructor lays out the shared static slotPositions
 * table, which handleInput, processTouch and paint all index. Keys and taps change selectedIndex
 * and then call refreshSelection, which finds the item whose equipSlot matches and sizes the
 * scroll bar for it. updateTimers advances the name-scroll and message counters that paintItemInfo
 * reads. Toggling the mode through onKeyPress clamps the index and reruns refreshSelection.
 */
package game6;

import game.com.team.sttt.GameView;

// ------------------------------------------------------------------------
// Equipment view of an actor.
// Mode toggle: normal vs fashion.
// ------------------------------------------------------------------------
public final class EquipPanel extends BaseScreen {
  // ---- Panel State ----
  private VectorList equipItems  = new VectorList("vecEquip msg");
  private VectorList fashionItems = new VectorList("vecFashion msg");

  /**
   * Static, so every panel shares one table and each new panel overwrites it; clears drops it.
   * Each row holds the screen x and y of one slot.
   */
  private static int[][] slotPositions; // grid cell positions
  private Actor owner; // player de xem
private Item selectedItem; // item dang chon
private int infoX;         // info panel x
private int infoY;         // info panel y
private int infoWidth;    // info panel width

  // Grid
private int columns;
private int rows;

private MenuButton actionButton; // mode toggle button
private boolean fashionMode = false; // true = xem fashion items

/**
 * Scroll counters: fashionHoverCount is the name's zero-or-negative x offset and equipHoverCount
 * is its end pause. equipHoverTicks and fashionHoverTicks play the same two roles for message
 * height. The two Until times hold when scrolling may start.
 */
private int equipHoverTicks;
private int fashionHoverTicks;
private int equipHoverCount;
private int fashionHoverCount;
private long equipHoverUntil;
private long fashionHoverUntil;
private int selectedX;
private int selectedY;

  static {
    Static.regClass(3);
    cinitclone();
  }

  public EquipPanel(Actor owner, VectorList equipItems, VectorList fashionItems) {
    mode    = 4;
    this.visible = false;
    this.infoWidth = this.width = PopupMenu.panelWidth;
    this.height = 90;
    this.x = GameView.viewHalfWidth - this.width + 2;
    // The info column reuses the panel width and starts 12 pixels to the right of the grid panel.
    this.infoX = this.x + this.width + 12;
    this.infoY = this.y = GameView.viewHalfHeight - this.height / 2 + 12;

    // cellSize must be set before columns and rows are derived from it.
    cellSize = ResourceImage.tilesWide(HudRenderer.frameImages[4].image);

    columns = this.width / cellSize;
    // rows is maxSlots divided by columns, rounded up: 10 slots in 4 columns gives 2 full rows
    // plus 1, so 3.
    rows = (byte)(TabInfoScreen.maxSlots % columns == 0 ? TabInfoScreen.maxSlots / columns : TabInfoScreen.maxSlots / columns + 1);
    this.gap = 2;

    this.equipItems   = equipItems;
    this.fashionItems = fashionItems;
    this.owner = owner;
    
    // Set title with clan
    title = new StringBuffer(owner.guild != null ? new StringBuffer("[").append(owner.guild.name).append("] ").toString() : "")
      .append(owner.name).toString();

    // This runs before scrollBar exists, which the null check inside refreshSelection allows for;
    // the scroll sizing is repeated below once the bar is built.
    refreshSelection();
    slotPositions = GridFactory.create(TabInfoScreen.maxSlots, 2);

    for (int i = 0; i < slotPositions.length; i++) {
      slotPositions[i][0] = this.x + this.gap + i % columns * (cellSize + this.gap);
      // Rows are packed against the panel bottom: the first row starts rows*(cellSize+gap) above
      // the bottom edge. Slot i lies at column i%columns and row i/columns.
      slotPositions[i][1] = this.y + this.height - rows * (cellSize + this.gap) + this.gap + i / columns * (cellSize + this.gap);
    }

    selectedIndex = 0;

    // Close button
    int cx = this.x + this.width + 5 - PopupMenu.cursorImage.width;
    int cy = this.y - 5 - PopupMenu.cursorImage.height - 1;
    // With pointer input or that check, the close icon sits above the panel's top right corner;
    // otherwise a text button goes to the bottom right of the screen.
    if (GameCanvas.pointerEnabled || GameCanvas.isDbReady()) {
      closeButton.setTextWithIcon(cx, cy, Strings.closeText, PopupMenu.cursorImage, 2, 0);
    } else {
      closeButton.setBoundsWithText(GameView.viewWidth - MenuButton.defaultWidth - 1, GameView.viewHeight - MenuButton.defaultHeight - 1, MenuButton.defaultWidth, MenuButton.defaultHeight, Strings.closeText);
    }

    // The scroll area starts one text line plus 5 below infoY, leaving room for the item name row.
    scrollBar = new ScrollBar(infoX, infoY + GameCanvas.lineHeight + 5, infoWidth, this.height - (GameCanvas.lineHeight + 5), 0, 0, 35, true);

    if (selectedItem != null) setScrollContent(selectedItem.messageHeight, this.height, 1);

    // The toggle button exists only when there are fashion items; input and paint check it for
    // null before using it.
    if (fashionItems.size() > 0) {
      int fx = this.x - 5;
      int fy = this.y + this.height + 5;
      // Built with action 4, the same key code that onKeyPress treats as the mode toggle.
      actionButton = new MenuButton(Strings.toggleFashionText, 4, this);
      if (GameCanvas.pointerEnabled || GameCanvas.isDbReady()) {
        actionButton.setBoundsWithText(fx, fy, MenuButton.defaultWidth, MenuButton.defaultHeight, Strings.toggleFashionText);
      } else {
        actionButton.setBoundsWithText(0, GameView.viewHeight - MenuButton.defaultHeight - 1, MenuButton.defaultWidth, MenuButton.defaultHeight, Strings.toggleFashionText);
      }
    }
  }

  // ---- Timers ----

  public final void updateTimers() {
    super.updateTimers();
    scrollBar.update();

    if (selectedItem != null) {
      Item item = selectedItem;
      
      // Name width is 8 pixels per star plus the text width plus 5. When it exceeds infoWidth, the
      // name scrolls left one pixel per tick once fashionHoverUntil has passed, pauses 40 ticks,
      // then resets. Example: 2 stars, text 60 and infoWidth 70 give 81, an overflow of 11, so the
      // offset walks from 0 to -11.
      int nameW = (item.starCount << 3) + HudRenderer.selectFont(item.iconId, 1).stringWidth(item.label) + 5;
      if (nameW > this.infoWidth) {
        int over = nameW - this.infoWidth;
        if (MathUtil.abs(fashionHoverCount) < over) {
          if (fashionHoverUntil - GameCanvas.frameTime < 0) fashionHoverCount--;
        } else {
          equipHoverCount++;
          if (equipHoverCount > 40) resetHoverTimers(3);
        }
      }

      // Message heights above 25 use the same scheme: equipHoverTicks walks down to minus the
      // overflow after equipHoverUntil, then pauses 50 ticks before resetting.
      int lines = selectedItem.messageHeight;
      int lineH = 25;
      if (lines > lineH) {
        int over = lines - 25;
        if (MathUtil.abs(equipHoverTicks) < over) {
          if (equipHoverUntil - GameCanvas.frameTime < 0) equipHoverTicks--;
        } else {
          fashionHoverTicks++;
          if (fashionHoverTicks > 50) resetHoverTimers(1);
        }
      }
    }
  }

  // ---- Refresh item info when selection changes ----

  private void refreshSelection() {
    // Every selection change restarts the scroll position and the scroll timers.
    if (scrollBar != null) scrollBar.scrollOffset = 0;
    resetHoverTimers(0);

    VectorList list = equipItems;
    if (fashionMode) list = fashionItems;
    // With no list the previous selection is kept; an empty list clears it.
    if (list == null) return;
    if (list.size() <= 0) selectedItem = null;

    int count = list.size();
    int i = 0;
    // Linear search for the item whose equipSlot equals selectedIndex, not for its list position.
    // Each entry that does not match leaves selectedItem null, so it stays null when nothing
    // matches.
    while (i < count) {
      Item item = null;
      if ((item = (Item) list.get(i)) != null) {
        if (((Item) item).equipSlot == selectedIndex) {
          selectedItem = item;
          setScrollContent(selectedItem.messageHeight, this.height, 1);
          return;
        }
        selectedItem = null;
      } else {
        selectedItem = null;
      }
      ++i;
    }
  }

  // ---- Input ----

  public final void handleInput() {
    super.handleInput();
    boolean moved = false;
    // Movement is bounded to the grid: horizontal moves stop at the column edges and vertical
    // moves at the first and last row. Each handled direction is cleared, so a press moves one
    // cell.
    int col = selectedIndex % columns;
    int row = selectedIndex / columns;

    if (GameCanvas.isDirectionHeld(2)) {      if (col > 0) selectedIndex--;
      GameCanvas.clearDirection(2); moved = true;
    } else if (GameCanvas.isDirectionHeld(0)) {
      if (col < columns - 1) selectedIndex++;
      GameCanvas.clearDirection(0); moved = true;
    } else if (GameCanvas.isDirectionHeld(1)) {
      if (row > 0) selectedIndex -= columns;
      GameCanvas.clearDirection(1); moved = true;
    } else if (GameCanvas.isDirectionHeld(3)) {
      if (row < rows - 1) selectedIndex += columns;
      GameCanvas.clearDirection(3); moved = true;
    }

    int maxSlot = TabInfoScreen.maxSlots;
    if (fashionMode) maxSlot = TabInfoScreen.maxSlotsAlt;
    // The grid can have more cells than the active mode has slots, so the index is clamped.
    // Example: 10 slots in 4 columns gives 12 cells, and index 11 becomes 9.
    if (selectedIndex > maxSlot - 1) selectedIndex = maxSlot - 1;
    // Only a key move triggers refreshSelection, which also restarts scrolling.
    if (moved) refreshSelection();

    // Mode toggle
    if (actionButton != null && fashionItems.size() > 0 && GameCanvas.keyHeld[12]) {
      actionButton.activate();
      GameCanvas.clearHeldKey(12);
    }
  }

  public final void processTouch() {
    super.processTouch();

    if (buttonList != null) {
      for (int bi = 0; bi < buttonList.size(); ++bi) {
        MenuButton btn;
        ((MenuButton) (btn = (MenuButton) buttonList.get(bi))).checkClick();
      }
    }

    // Touches anywhere in the info column's x range, over the full screen height, go to the scroll
    // bar.
    if (GameCanvas.isPointInRect(infoX, 0, infoWidth, GameView.viewHeight, 0))
      scrollBar.handleTouch();

    // A slot tap counts only when the first touch began inside the panel and has ended; each slot
    // is tested against its cached position and cellSize.
    if (GameCanvas.isFirstTouchInside(x, y, width, height, 0) && GameCanvas.touchEnded[0]) {
      for (int i = 0; i < slotPositions.length; i++) {
        if (GameCanvas.isFirstTouchInside(slotPositions[i][0], slotPositions[i][1], cellSize, cellSize, 0)) {
          int slot = i;
          int maxSlot = TabInfoScreen.maxSlots;
          if (fashionMode) maxSlot = TabInfoScreen.maxSlotsAlt;
          // Slots beyond the active mode's count are ignored; tapping the already selected slot
          // still refreshes.
          if (slot >= 0 && slot < maxSlot) {
            if (slot != selectedIndex) selectedIndex = slot;
            refreshSelection();
          }
        }
      }
    }

    closeButton.checkClick();
    if (actionButton != null && fashionItems.size() > 0)
      actionButton.checkClick();
    return;
  }

  /**
   * Mode 3 restarts name scrolling, mode 1 restarts message scrolling, and any other value
   * restarts both. Each start waits until 2000 past the current frameTime.
   */
  private void resetHoverTimers(int mode) {
    if (mode == 3) {
      fashionHoverCount = 0; equipHoverCount = 0;
      fashionHoverUntil = GameCanvas.frameTime + 2000;
    } else if (mode == 1) {
      equipHoverTicks = 0; fashionHoverTicks = 0;
      equipHoverUntil = GameCanvas.frameTime + 2000;
    } else {
      equipHoverTicks = 0; fashionHoverCount = 0;
      fashionHoverTicks = 0; equipHoverCount = 0;
      equipHoverUntil = fashionHoverUntil = GameCanvas.frameTime + 2000;
    }
  }

  public final void paint(ScaledGraphics g) {
    HudRenderer.drawPanel(g, this.x, this.y, this.width, this.height, 0, 5, 25, true);
    HudRenderer.drawTitle(g, this.x - 5, this.y - 5, this.width + 10, title, 0);

    // baseX is the first slot's x minus 2; with gap 2 that cancels, so each cell's px and py equal
    // its slotPositions entry.
    int startX = slotPositions[0][0] - 2;
    int startY = slotPositions[0][1] - 2;
    int cols = columns;
    int rowCount = rows;
    int baseX = startX;
    int baseY = startY;
    ScaledGraphics gfx = g;
    EquipPanel self = this;
    int imgW = 0; int imgH = 0;

    // Slot background
    if (HudRenderer.frameImages[6] != null) {
      imgW = ResourceImage.tilesWide(HudRenderer.frameImages[6].image);
      imgH = ResourceImage.tilesHigh(HudRenderer.frameImages[6].image);
    }

    for (int row = 0; row < rowCount; row++) {
      for (int col = 0; col < cols; col++) {
        int maxSlot = TabInfoScreen.maxSlots;
        if (self.fashionMode) maxSlot = TabInfoScreen.maxSlotsAlt;
        if (row * cols + col < maxSlot) {
          int px = baseX + self.gap + col * (self.cellSize + self.gap);
          int py = baseY + self.gap + row * (self.cellSize + self.gap);
          // Backgrounds are vertical strips imgH/maxSlots high, one per slot index; in fashion
          // mode, slots from index 4 on use frameImages[21], counted from its first strip.
          // Example: imgH 200 and maxSlots 10 give 20-pixel strips, so fashion slot 6 draws the
          // strip at y 40.
          if (self.fashionMode && row * cols + col >= 4) {
            gfx.drawImageRegion(HudRenderer.frameImages[21], 0, (row * cols + col - 4) * (imgH / TabInfoScreen.maxSlots),
              imgW, imgH / TabInfoScreen.maxSlots, 0, px + self.cellSize / 2, py + self.cellSize / 2, 3);
          } else {
            gfx.drawImageRegion(HudRenderer.frameImages[6], 0, (row * cols + col) * (imgH / TabInfoScreen.maxSlots),
              imgW, imgH / TabInfoScreen.maxSlots, 0, px + self.cellSize / 2, py + self.cellSize / 2, 3);
          }
        }
      }
    }

    // Draw items
    for (int i = 0; i < slotPositions.length; i++) {
      Item item = null;
      VectorList list = self.equipItems;
      if (self.fashionMode) {
        list = self.fashionItems;
      }
      if ((item = (Item) list.get(i)) != null) {
        // Items are placed at their own equipSlot's cell, so an entry's position in the list does
        // not decide where it appears.
        item.draw(gfx, slotPositions[item.equipSlot][0], slotPositions[item.equipSlot][1], self.cellSize, true, true);
      }
    }

    // Draw slot borders
    for (int row = 0; row < rowCount; row++) {
      for (int col = 0; col < cols; col++) {
        int maxSlot = TabInfoScreen.maxSlots;
        if (self.fashionMode) {
          maxSlot = TabInfoScreen.maxSlotsAlt;
        }
        if (row * cols + col < maxSlot) {
          int px = baseX + self.gap + col * (self.cellSize + self.gap);
          int py = baseY + self.gap + row * (self.cellSize + self.gap);
          gfx.drawImageRegion(HudRenderer.frameImages[4], 0, 0, ResourceImage.tilesWide(HudRenderer.frameImages[4].image),
            ResourceImage.tilesHigh(HudRenderer.frameImages[4].image), 0, px, py, 0);
        }
      }
    }

    // Avatar, stats info
    ScaledGraphics gr = g;
    if (owner != null) {
      int barW = HudRenderer.sHealthBar.width;
      int barX = this.x + this.width - barW - 2;
      int barH = HudRenderer.sHealthBar.height;
      int barY = this.y + barH - 3;
      HudRenderer.sHealthBar.drawFrame(1, barX, barY, 0, 0, gr);

      // HP bar
      if (owner.maxHp > 0) {
        // Fill width is proportional to hp, at least 5 and at most barW: hp 300 of 1000 on an
        // 80-pixel bar gives 24.
        int hpW = owner.hp * barW / owner.maxHp;
        if (hpW <= 5) hpW = 5;
        else if (hpW > barW) hpW = barW;
        
        int hpPct = owner.hp * 100 / owner.maxHp;
        // The clip keeps the rightmost hpW pixels, so the fill stays anchored to the bar's right
        // edge.
        gr.setClip(barX + barW - hpW, barY, hpW, barH);
        boolean blink = true;
        // Below 30 percent the fill shows on 10 of every 17 frames, so it blinks; hp 250 of 1000
        // gives 25 and blinks.
        if (hpPct < 30) blink = (GameCanvas.frameCount % 17 < 10);
        if (blink) {
          HudRenderer.sHealthBar.drawFrame(0, barX, barY, 0, 0, gr);
        }

        GameCanvas.applyCamera(gr);
        int infoX = this.x + this.width - 2;
        int infoY = this.y + 10;
        String hpText = new StringBuffer(String.valueOf(owner.hp)).append("/").append(owner.maxHp).toString();
        Font.normal.drawString(gr, hpText, infoX, infoY, 1);
      }

      String powerText = new StringBuffer(String.valueOf(Strings.statPrefix)).append(".").append(owner.shortVarD).toString();
      Font.normal.drawString(gr, powerText, this.x + this.width - 2, this.y + 20, 1);
      owner.paintPreview(g, this.x + 20, slotPositions[0][1] - 15, 0, true, false);
    }

    // Selected item highlight
    int sel = this.selectedIndex;
    // The highlight is clipped to the panel before it is drawn at the selected slot.
    gr.setClip(this.x, this.y, this.width, this.height);
    this.selectedX = slotPositions[sel][0];
    this.selectedY = slotPositions[sel][1];
    gr.drawImage(HudRenderer.buttonPressed, this.selectedX, this.selectedY, 0);

    // Animated cursor over the selected slot
    int gx = this.selectedX;
    int gy = this.selectedY;
    int gx2 = this.y;
    int gy2 = this.height;
    int area = this.cellSize;
    int exp = area;
    int exp2 = area;
    if (sel >= 0) {
      GameCanvas.applyCamera(gr);
      if (gy >= gx2 && gy <= gx2 + gy2) {
        // The cursor is drawn one cell up and left of the slot, then shifted back by 5 to 10
        // pixels cycling with the frame count. It appears only while the slot's y lies within the
        // panel's vertical span.
        int pulse = GameCanvas.frameCount % 6 + 5;
        gr.drawImage(HudRenderer.buttonFace, gx - exp + pulse, gy - exp2 + pulse, 0);
      }
    }

    GameCanvas.applyCamera(gr);

    // Draw buttons
    if (this.buttonList != null) {
      for (int bi = 0; bi < this.buttonList.size(); ++bi) {
        MenuButton btn;
        btn = (MenuButton) this.buttonList.get(bi);
        btn.updateAndDraw(g, btn.posX, btn.posY);
      }
    }

    // Close button
    if (GameCanvas.pointerEnabled || GameCanvas.isDbReady()) {
      this.closeButton.drawIconState(g, this.closeButton.posX, this.closeButton.posY, 1);
    } else {
      this.closeButton.updateAndDraw(g, this.closeButton.posX, this.closeButton.posY);
    }

    // Mode toggle button + item info panel
    if (this.actionButton != null && this.fashionItems.size() > 0)
      this.actionButton.updateAndDraw(g, this.actionButton.posX, this.actionButton.posY);
    // The info column is drawn after the grid, the stats and the buttons.
    this.paintItemInfo(g, this.selectedItem, this.infoX, this.infoY, this.infoWidth, this.height);

    // Base popup
    GameCanvas.applyCamera(g);
    super.paint(g);
  }

  // ---- Item info panel (paintItemInfo) ----

  private void paintItemInfo(ScaledGraphics g, Item item, int x0, int y0, int w, int h) {
    GameCanvas.applyCamera(g);
    // Background panel
    HudRenderer.drawPanel(g, x0, y0, w, h, 1, this.height / cellSize - 1, cellSize + gap, true);

    // Without a selection, only the empty background is drawn.
    if (item == null) return;

    g.setClip(x0, y0, w, h);
    // Item icon + name
    item.drawName(g, x0 + 2 + fashionHoverCount, y0 + 2, 0);

    int listY = y0 + GameCanvas.lineHeight + 5;
    g.setClip(x0, listY, w, h - GameCanvas.lineHeight - 5);
    // The entry list is clipped below the name row and shifted up by the scroll offset.
    g.translate(0, -scrollBar.scrollOffset);

    for (int k = 0; k < item.infoList.size(); k++) {
      MenuEntry entry = (MenuEntry) item.infoList.get(k);
      int entryX = x0;
      // Kind 1 entries align right at align 1 or centre at align 2, and advance by the taller of a
      // text line and their icon. Other entries get the full width and advance by one line.
      if (entry.kind == 1) {
        // Entry with its own height
        if (entry.align == 1) {
          entryX = x0 + w - 1;
        } else if (entry.align == 2) {
          entryX = x0 + w / 2;
        }
        entry.drawAt(g, entryX, listY);
        int lineH = GameCanvas.lineHeight;
        if (lineH < entry.icon.height) lineH = entry.icon.height;
        listY += lineH;
      } else {
        // Single-line entry
        int entryX2;
        if (entry.align == 1) {
          entryX2 = x0 + w;
        } else {
          entryX2 = x0 + 2;
        }
        entry.drawInWidth(g, entryX2, listY, w);
        listY += GameCanvas.lineHeight;
      }
    }
    GameCanvas.applyCamera(g);
    return;
  }

  // ---- Key mode switch ----

  public final void onKeyPress(int key, int arg) {
    switch (key) {
    case 4: // toggle mode
      // Switching relabels the button with the other mode's text and clamps selectedIndex to the
      // alternate slot count before reselecting.
      fashionMode = !fashionMode;
      if (fashionMode) {
        actionButton.text = Strings.toggleEquipText;
        if (selectedIndex > TabInfoScreen.maxSlotsAlt - 1)
          selectedIndex = TabInfoScreen.maxSlotsAlt - 1;
      } else {
        actionButton.text = Strings.toggleFashionText;
      }
      refreshSelection();
    }
    super.onKeyPress(key, arg);
  }

  public static void cinitclone() {}

  /**
   * Releases the shared slot table; the next panel constructed recreates it.
   */
  public static void clears() {
    slotPositions = null;
  }

} // end final class

/*
 * Shows an item list as a centred grid of numbered slots, sized from the item count and screen
 * size, with a scroll bar when the rows don't fit. setItems sizes the grid, and initPaging chooses
 * the buttons: soft-key commands without pointer events, or on-screen buttons under the frame plus
 * a close icon in the top-right corner. selectedIndex splits the slots into earlier, current and
 * later ones for drawing, and locked hides OK. Button presses reach onPointerDown by menu id.
 * items is static, shared by every instance and replaced by each setItems call.
 */
package game11;

import com.team.sttt4.GameCanvas;

public final class ItemGridWindow extends GameScreen3
{
  private int left;
  private int top;
  private int width;
  private int height;
  private int slotSize;
  private int columns;
  private int gap;
  private int selectedIndex;
  private int pageNumber;
  private int pageCount;
  /**
   * Shared by every instance; the constructor and setItems replace it, and clearItems sets it to
   * null.
   */
  public static ObjectList items;
  /**
   * Created only when the content is taller than the allowed height; its scrollOffset shifts the
   * grid while drawing.
   */
  private ScrollBar scrollPane;
  private MenuItem closeButton;
  private MenuItem backButton;
  private MenuItem extraButton;
  /**
   * While set, the selected slot is drawn plain, and the OK button is neither updated nor drawn;
   * in key mode tick also clears the right soft key.
   */
  public boolean locked = false;
  private boolean paged = false;

  static {
      Static.regClass(23);
      initStatics();
  }

  public static void initStatics() {
    items = new ObjectList();
  }


  /**
   * The centre-based width and height only seed left and top, because setItems with the new empty
   * list recomputes the size; setState then starts unlocked with slot 0 selected.
   */
  public ItemGridWindow()
  {
    this.closeButton = new MenuItem(Strings.close, -1, this);
    this.backButton = new MenuItem(Strings.ok, 0, this);
    this.slotSize = 40;
    this.gap = 3;
    this.width = GameCanvas.centerX;
    this.height = GameCanvas.centerY;
    this.left = (GameCanvas.centerX - this.width / 2);
    this.top = (GameCanvas.centerY - this.height / 2);
    this.title = Strings.title;
    this.columns = 4;
    items = new ObjectList();
    setItems(items, false, 0, 0);
    setState(false, 0);
  }

  public final void setState(boolean flag, int i)
  {
    this.locked = flag;
    this.selectedIndex = i;
  }

  /**
   * firstIndex and lastIndex become the page number and page count shown in the extra button's
   * dialog; paging adds that button with menu id 1.
   */
  public final void initPaging(boolean flag, int firstIndex, int lastIndex)
  {
    try {
      this.paged = flag;
      this.pageNumber = firstIndex;
      this.pageCount = lastIndex;
      if (this.paged) {
        this.extraButton = new MenuItem(Strings.extra, 1, this);
      } else
        this.extraButton = null;
      if (!Game.hasPointerEvents) {
        this.leftCommand = this.closeButton;
        this.rightCommand = this.backButton;
        if (this.extraButton != null)
          this.centerCommand = this.extraButton;
        else
          this.centerCommand = null;
      } else {
        // When reached through setItems, this placement is redone after the window is resized and
        // recentred, so only those later positions remain.
        if (this.extraButton != null) {
          this.extraButton.initTextButton(this.left, this.top + this.height, MenuItem.defaultWidth, MenuItem.defaultHeight, this.extraButton.label);
          this.backButton.initTextButton(this.left + this.width - MenuItem.defaultWidth, this.top + this.height, MenuItem.defaultWidth, MenuItem.defaultHeight, this.backButton.label);
          this.closeButton.initTextButton(this.left + this.width - MenuItem.defaultWidth, this.top + this.height, MenuItem.defaultWidth, MenuItem.defaultHeight, this.closeButton.label);
        }
        else
        {
          this.backButton.initTextButton(this.left + this.width / 2 - MenuItem.defaultWidth / 2, this.top + this.height, MenuItem.defaultWidth, MenuItem.defaultHeight, this.backButton.label);
          this.closeButton.initTextButton(this.left + this.width - MenuItem.defaultWidth, this.top + this.height, MenuItem.defaultWidth, MenuItem.defaultHeight, this.closeButton.label);
        }

        // The close button becomes an icon-only link in the top-right corner, 5 pixels in from the
        // edges, replacing its text-button placement above.
        int i = this.left + this.width - GameState.cursorImage.width - 5;
        int j = this.top + 5;
        this.closeButton.initLinkButton(i, j, "", GameState.cursorImage, 2, 0);
        this.closeButton.setShowText(false);
        this.closeButton.setIconMode(false);
        this.closeButton.alignment = 1;
      }
    } catch (Exception ignored) {
    }
  }

  public final void setItems(ObjectList itemList, boolean paged, int index, int size)
  {
    if (itemList == null) return;

    initPaging(paged, index, size);

    items = itemList;

    this.columns = 4;
    // Width fits the columns plus an 8-pixel margin, less the trailing gap: 4 × (40 + 3) + 8 − 3 =
    // 177.
    this.width = (this.columns * (this.slotSize + this.gap) + 8 - this.gap);
    // number of rows, rounded up
    int y = items.size() / this.columns + (items.size() % this.columns > 0 ? 1 : 0);
    // Each row holds a label line, a slot and a gap, plus 25 pixels for the title and border; 10
    // items make 3 rows, so the height is 25 + 3 × (43 + font height).
    this.height = (20 + this.gap + y * (this.slotSize + this.gap + TextRenderer.font.getHeight()) + 2);
    // On a narrow screen the column count is recomputed, so 160 pixels gives (160 + 3 − 8) / 43 =
    // 3 columns, and the rows and height follow.
    if (this.width > GameCanvas.screenWidth) {
      this.width = GameCanvas.screenWidth;
      this.columns = ((this.width + this.gap - 8) / (this.slotSize + this.gap));
      y = items.size() / this.columns + (items.size() % this.columns > 0 ? 1 : 0);
      this.height = (20 + this.gap + y * (this.slotSize + this.gap + TextRenderer.font.getHeight()) + 2);
    }
    // The height is capped to leave two rows of defaultHeight + 3 for buttons; scrollMax is the
    // hidden content height plus 28 for the title band and margin.
    if (this.height > GameCanvas.screenHeight - 2 * (MenuItem.defaultHeight + 3)) {
      this.height = (GameCanvas.screenHeight - 2 * (MenuItem.defaultHeight + 3));
      int scrollMax = y * (this.slotSize + this.gap + TextRenderer.font.getHeight()) - this.height + (20 + this.gap) + 5;
      this.scrollPane = new ScrollBar(
              this.left,
              this.top,
              this.width,
              this.height - (20 + this.gap),
              0, 0, scrollMax, true);
    }
    // Centring happens after sizing, so the buttons below are placed against the final frame.
    this.left = (GameCanvas.centerX - this.width / 2);
    this.top = (GameCanvas.centerY - this.height / 2);
    if (!Game.hasPointerEvents) {
      this.leftCommand = this.closeButton;
      this.rightCommand = this.backButton;
      if (this.extraButton != null)
        this.centerCommand = this.extraButton;
      else
        this.centerCommand = null;
    } else {
      if (this.extraButton != null) {
        this.extraButton.initTextButton(this.left, this.top + this.height, MenuItem.defaultWidth, MenuItem.defaultHeight, this.extraButton.label);
        this.backButton.initTextButton(this.left + this.width - MenuItem.defaultWidth, this.top + this.height, MenuItem.defaultWidth, MenuItem.defaultHeight, this.backButton.label);
        this.closeButton.initTextButton(this.left + this.width - MenuItem.defaultWidth, this.top + this.height, MenuItem.defaultWidth, MenuItem.defaultHeight, this.closeButton.label);
      }
      else
      {
        this.backButton.initTextButton(this.left + this.width / 2 - MenuItem.defaultWidth / 2, this.top + this.height, MenuItem.defaultWidth, MenuItem.defaultHeight, this.backButton.label);
        this.closeButton.initTextButton(this.left + this.width - MenuItem.defaultWidth, this.top + this.height, MenuItem.defaultWidth, MenuItem.defaultHeight, this.closeButton.label);
      }

      int i = this.left + this.width - GameState.cursorImage.width - 5;
      int j = this.top + 5;
      this.closeButton.initLinkButton(i, j, "", GameState.cursorImage, 2, 0);
      this.closeButton.setShowText(false);
      this.closeButton.setIconMode(false);
      this.closeButton.alignment = 1;
    }
  }

  public final void tick() {
    Game.globalLogic.tick();
    super.tick();
    if (this.scrollPane != null) this.scrollPane.tick();
    // In pointer mode the on-screen buttons update every tick, with OK skipped while locked; in
    // key mode locking removes the right soft key until a later setItems restores it.
    if (Game.hasPointerEvents) {
      if (!this.locked) this.backButton.update();
      if (this.extraButton != null) this.extraButton.update();
      this.closeButton.update();
    }
    else if (this.locked)
    {
      this.rightCommand = null;
    }
  }

  public final void updateButtons()
  {
    super.updateButtons();
    // The scroll bar reacts only to pointers inside the window's horizontal span, at any height on
    // the screen.
    if ((this.scrollPane != null) && (Game.checkPointerRect(this.left, 0, this.width, GameCanvas.screenHeight, 0)))
    {
      this.scrollPane.update();
    }
  }

  public final void renderHud(ScaledGraphics g)
  {
    Game.globalLogic.render(g);
    super.renderHud(g);

    HudPanels.drawDecoratedFrame(g, this.left, this.top, this.width, this.height, true);
    g.setColor(-805042);
    g.fillRoundRect(this.left + 15, this.top + 5, this.width - 30, 16, 4, 4);
    TextRenderer.font.drawText(g, this.title, this.left + this.width / 2, this.top + 8, 2);
    // Clipping starts below the title band, so scrolled slots never draw over it, and the
    // translation moves the whole grid up by the scroll offset.
    g.setClipRect(this.left, this.top + 20 + this.gap, this.width, this.height - 30);
    if (this.scrollPane != null) g.translate(0, -this.scrollPane.scrollOffset);
    for (int i = 0; i < items.size(); i++) {
      Item item;
      if ((item = (Item)items.get(i)) == null) continue;
      // x centres the grid in the frame; slot i sits at column i % columns and row i / columns, so
      // with 4 columns slot 5 is in column 1, row 1.
      int x = this.left + (this.width - this.columns * (this.slotSize + this.gap)) / 2 + 2;
      int x1 = x + i % this.columns * (this.slotSize + this.gap);
      int y = this.top + 20 + this.gap + i / this.columns * (this.slotSize + this.gap + TextRenderer.font.getHeight());
      // Labels count from 1 and sit above the slot, which is then pushed down by the font height
      // less one.
      TextRenderer.font.drawText(g, Strings.slot + " " + (i + 1), x1 + this.slotSize / 2, y - 2, 2);
      y += TextRenderer.font.getHeight() - 1;
      // Slots before selectedIndex get one fill; the selected slot blinks unless locked, and later
      // slots get the plain fill.
      if (i < this.selectedIndex)
      {
        g.setColor(-8041424);
        g.fillRect(x1, y, this.slotSize, this.slotSize);
      } else if (i == this.selectedIndex) {
        if (!this.locked) {
          g.setColor(-2436002);
          g.fillRect(x1, y, this.slotSize, this.slotSize);
          // blinking highlight of the current slot
          if (Game.frameCounter % 20 < 12)
            g.setColor(-10144485);
          else
            g.setColor(-6924746);
          // The inner square is inset by 1 pixel so the outer fill shows as a border; the first
          // colour shows for 12 of every 20 frames.
          g.fillRect(x1 + 1, y + 1, this.slotSize - 2, this.slotSize - 2);
        } else {
          g.setColor(-6924746);
          g.fillRect(x1, y, this.slotSize, this.slotSize);
        }
      } else {
        g.setColor(-6924746);
        g.fillRect(x1, y, this.slotSize, this.slotSize);
      }
      item.drawItem(g, x1, y, this.slotSize, true, true);
      boolean flag = false;
      // Earlier slots get a tiled overlay, except in paged mode, where items with a nonzero
      // maxStack stay uncovered.
      if ((i < this.selectedIndex) && ((!this.paged) || (item.maxStack == 0))) flag = true;
      if (flag) HudPanels.fillTiled(g, x1, y, this.slotSize, this.slotSize);
    }
    Game.clipScreen(g);
    if (Game.hasPointerEvents) {
      if (!this.locked) this.backButton.render(g, this.backButton.offsetX, this.backButton.offsetY);
      if (this.extraButton != null) this.extraButton.render(g, this.extraButton.offsetX, this.extraButton.offsetY);
      this.closeButton.render(g, this.closeButton.offsetX, this.closeButton.offsetY);
    }
  }

  public final void onPointerDown(int action, int id)
  {
    super.onPointerDown(action, id);
    // action is the MenuItem id: -1 close, 0 OK, 1 extra, and 2 the login entry of the page
    // dialog.
    switch (action) {
      case 1:
        ObjectList cmds = new ObjectList("login check");
        cmds.add(new MenuItem(Strings.login, 2, this));
        Game.openDialog(Strings.page + " " + this.pageNumber + "/" + this.pageCount + " " + Strings.pages, cmds, true, false);
        break;
      case 2:
        // The login entry and OK both send a daily-gift request, with arguments 3 and 2, and then
        // show the same notice.
        ServerCommands.getInstance().sendDailyGift((byte) 3);
        Game.showNotice(Strings.back, false); break;
      case -1:
        Game.globalLogic.goBack();
        break;
      case 0:
        ServerCommands.getInstance().sendDailyGift((byte) 2);
        Game.showNotice(Strings.back, false);
    }
  }

  public static void clearItems()
  {
    items = null;
  }

}
